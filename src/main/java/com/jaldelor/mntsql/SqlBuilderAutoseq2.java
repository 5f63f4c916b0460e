/*
 * Stores a SELECT MAX query over the main table on each editable autoseq field for later use. For
 * a field that is a later part of a composite key, the query keeps only rows sharing the current
 * values of the key fields before it. The table list first passes through check4Interface, and a
 * where made only of blanks is dropped. The SqlStatement handed in is returned as is; the output
 * lives only on the fields.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;
import com.jaldelor.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class SqlBuilderAutoseq2 extends SqlBuilderMnt implements IClientSqlBuilder {
	private SqlStatement sqlstmt;

	public SqlBuilderAutoseq2(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		super(attrmnt);
		this.sqlstmt = sqlstmt;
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
		// check4Interface may replace the table list before its first entry is quoted.
		sqlFiles = check4Interface(sqlFiles);
		String file = utilSql.quoteMntFile1("" + sqlFiles.get(0), leftChar, rightChar, dbo);
		// table name without schema prefix
		int tableFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		if (tableFmt == 1) {
			int pos = file.indexOf(".");
			if (pos > 0)
				file = file.substring(pos + 1);
		}

		//// AutoSeqSQL
		List appfieldsmnt = attrmnt.getAppfieldsMnt();
		int n = appfieldsmnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
			if (!appfld.isAutoseqField() || !appfld.isEditable())
				continue;
			// Audit autoseq fields are included only when their description contains "ADD".
			if (appfld.isAuditField() && appfld.desc().indexOf("ADD") < 0) {
				continue;
			}
			String column = leftChar + appfld.name() + rightChar; // col

			// generate autoseq sql
			SqlStatement sqlf = new SqlStatement(dbtype);
			AppField fld = appfld.getAppField();
			String where = "";
			// Example: with key seqno 2 and a numeric first key field holding 5, the where is that
			// column =5.
			if (fld.key != null && fld.key.getSeqno() > 1) {
				List<AppField> keys = AppField.keyFields(attrmnt.getAppfields());
				String and = "";
				int keyseq = fld.key.getSeqno();
				// keys.get(ki) expects at least seqno-1 key fields, each with a matching
				// maintenance field in appfieldsmnt.
				for (int ki = 0; ki < keyseq - 1; ki++) { // all except last
					AppField key = keys.get(ki);
					AppFieldMnt key1m = AppFieldMnt.fieldFromList(key.realName(), appfieldsmnt);
					String col1 = leftChar + key.name + rightChar;
					String val1 = key1m.value1;
					String quote = "'";
					// A datatype 0 key is left unquoted when its value parses as a number; in text
					// values single quotes are doubled.
					if (key.datatype == 0) {
						quote = "";
						val1 = numericValue(val1);
					} else if (val1 != null)
						val1 = val1.replace("'", "''");
					where += and + col1 + "=" + quote + val1 + quote;
					and = " AND ";
				}
				sqlf.where = where;
			}
			sqlf.select = "SELECT MAX(" + column + ")";
			sqlf.from = file;

			sqlf.workLibrary = attrmnt._library;
			int tableNameFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
			SqlUtil.checkForInterface(sqlf, attrmnt.getAttr(), tableNameFmt, dbtype);
			Utils.checkSessionLib(sqlf, attrmnt.getAttr().sessionLib, sqlf.workLibrary);

			String sql = sqlf.select + " FROM " + sqlf.from;
			// A where made only of spaces adds no WHERE clause.
			if (sqlf.where != null && sqlf.where.trim().length() > 0) {
				sql += " WHERE " + sqlf.where;
			}
			appfld.setAutoSeqSQL(sql);

		} // for n fields

		return sqlstmt;
	}

	/**
	 * Blank input is returned as is and a number comes back trimmed; anything else becomes a
	 * quoted literal with its quotes doubled, e.g. O'K gives 'O''K'.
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
