/*
 * Builds two queries for one autoseq field and returns them in the given SqlStatement. updateSql
 * tests whether the field's current value already exists, and deleteSql holds the column maximum.
 * Both keep only rows matching the values of the key fields ranked before this field in a
 * composite key. SqlBuilderAdd2 runs the deleteSql maximum through JDBC.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.math.BigDecimal;
import java.util.List;

public class SqlBuilderCheckAutoseq2 extends SqlBuilderMnt implements IClientSqlBuilder {
	private SqlStatement sqlstmt;
	private AppFieldMnt appfld;

	public SqlBuilderCheckAutoseq2(PageAttrGrid attrmnt, SqlStatement sqlstmt, AppFieldMnt appfld) {
		super(attrmnt);
		this.sqlstmt = sqlstmt;
		this.appfld = appfld;
	}

	@Override
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		leftChar = checkRemoveQuotes(leftChar);
		rightChar = checkRemoveQuotes(rightChar);
		String dbo = dbSpecifics.getDbo();

		List sqlFiles = attrmnt.getAttr().sqlFiles();
		sqlFiles = check4Interface(sqlFiles);
		String file = utilSql.quoteMntFile1("" + sqlFiles.get(0), leftChar, rightChar, dbo);
		// table name without schema prefix
		int tableFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		if (tableFmt == 1) {
			int pos = file.indexOf(".");
			if (pos > 0)
				file = file.substring(pos + 1);
		}

		
		String column = leftChar + appfld.name() + rightChar; // col
		String  sql = "SELECT " + column + " FROM " + file;
		String sqlmax = "SELECT MAX(" + column + ") FROM " + file;
		int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
		// With no current value, the existence check is replaced by the MAX query, so updateSql
		// also yields the maximum.
		if(appfld.value1!=null) {
			// value
			String fvalue = fixValue0(appfld, appfld.value1, dbtype, useBind);
			sql += " WHERE " + column + "=" + fvalue;
		} else 
			sql = sqlmax;

		// restrict to the preceding key fields
		AppField fld = appfld.getAppField();
		int keyseq = 0;
		if(fld.key!=null)
			keyseq = fld.key.getSeqno();
		String where = "";
		// Example: for key seqno 3 with earlier keys A (numeric, 7) and B (text, X), the where
		// becomes A=7 AND B='X' with the database's identifier quotes.
		if (fld.key != null && keyseq > 1) { 
			List appfieldsmnt = attrmnt.getAppfieldsMnt();
			List<AppField> keys = AppField.keyFields(attrmnt.getAppfields());
			String and="";
			for( int ki=0; ki<keyseq-1; ki++ ) { // all except last
				AppField key = keys.get(ki);
				AppFieldMnt key1m = AppFieldMnt.fieldFromList(key.realName(), appfieldsmnt);
				String col1 = leftChar + key.name + rightChar;
				String val1 = key1m.value1;
				String quote = "'";
				if(key.datatype==0) {
					quote = "";
					val1 = numericValue(val1);
				} else if(val1!=null)
					val1 = val1.replace("'", "''");
				where += and + col1 + "=" + quote + val1 + quote;
				and = " AND ";
			}
			String andwhere = " AND ";
			// The key filter joins with AND when the value test already opened a WHERE; otherwise
			// it opens one.
			if(sql.indexOf(" WHERE ") < 0) {
				andwhere = " WHERE ";
			} 
			sql = sql +andwhere + where;
			// sqlmax is rebuilt with the key filter, so both queries cover the same parent key.
			sqlmax = "SELECT max("+column+") FROM " + file + " WHERE " + where;
			if(appfld.value1==null)
				sql = sqlmax;
		}
		sqlstmt.updateSql = sql;
		sqlstmt.deleteSql = sqlmax;
		return sqlstmt;
	}

	/**
	 * Blank input is returned as is and a valid number is trimmed; anything else is quoted with
	 * its inner quotes doubled.
	 */
	private static String numericValue(String val) {
		if (val == null || val.trim().isEmpty())
			return val;
		String v = val.trim();
		try {
			new BigDecimal(v);
			return v;
		} catch (NumberFormatException e) {
			return "'" + val.replace("'", "''") + "'";
		}
	}
}
