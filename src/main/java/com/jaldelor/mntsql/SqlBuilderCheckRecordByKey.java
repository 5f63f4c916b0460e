/*
 * Builds a SELECT * on the main table that matches every key field against its current value and
 * leaves it in sqlstmt.updateSql. Each key value passes through fixValue0, optional upper-casing,
 * FormatDate.dbPattern and rightJust before it is quoted. Conditions are joined with AND in
 * field-list order.
 */
package com.jaldelor.mntsql;

import com.jaldelor.http.FormatDate;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SqlBuilderCheckRecordByKey extends SqlBuilderMnt implements IClientSqlBuilder {
	private SqlStatement sqlstmt;

	public SqlBuilderCheckRecordByKey(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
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

		// where by key only
		List<String> sqlFiles = attrmnt.getAttr().sqlFiles();
		String file0 = sqlFiles.get(0);
		// A table under GARTANIA. is moved to the work library, and the rewritten name is also
		// stored in sqlstmt.from.
		if (file0.startsWith("GARTANIA."))
		{
			file0 = StringUtils.replace(file0, "GARTANIA.", attrmnt.getWorkLib() + ".");
			sqlstmt.from = file0;	
		}
		String file = utilSql.quoteMntFile1(file0, leftChar, rightChar, dbo);
		// table name without schema prefix
		int tableFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		if (tableFmt == 1) {
			int pos = file.indexOf(".");
			if (pos > 0)
				file = file.substring(pos + 1);
		}
		String checkSql = "SELECT * FROM " + file + " WHERE ";
		List<AppFieldMnt> appfieldsmnt = attrmnt.getAppfieldsMnt();
		String and = "";
		int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
 
		int n = appfieldsmnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfld = appfieldsmnt.get(i);
			if (appfld.isKey()) {
				String colName = leftChar + appfld.name() + rightChar;
				// Datatype 0 and 50 values are compared unquoted; all others are wrapped in single
				// quotes here.
				String quote = appfld.datatype() == 0 || appfld.datatype() == 50 ? "" : "'";
				
				String fvalue = fixValue0(appfld, appfld.value1, dbtype, useBind);
				// Upper-casing applies only to datatype 1 fields flagged upperCase, e.g. abc
				// becomes ABC.
				if(appfld.upperCase && appfld.datatype()==1)
					fvalue = fvalue.toUpperCase();
				AppField appfield = appfld.getAppField();
				// dbPattern gets the field's date format and its database date, timestamp and time
				// patterns with an EQ comparison; its result replaces fvalue before
				// right-justification.
				String val0 = FormatDate.dbPattern(appfield.datatype, fvalue, appfield.datefmt, appfield.dBDatePattern, appfield.dBTimestampPattern, "EQ", " ", appfield.dBTimePattern);
				fvalue = val0;
				fvalue = rightJust(appfld.datatype(), fvalue, appfld.desc(), appfld.length());
				String qvalue = quote + fvalue + quote;
				checkSql += and + colName + "=" + qvalue;
				and = " AND ";
			}
		}
		sqlstmt.updateSql = checkSql;
		return sqlstmt;
	}
}
