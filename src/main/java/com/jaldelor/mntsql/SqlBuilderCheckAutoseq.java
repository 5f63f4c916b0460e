/*
 * Builds a query for one field that selects the main-table rows whose column equals the field's
 * current value. The query is left in sqlstmt.updateSql for the caller to run; nothing is executed
 * here.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.util.List;

public class SqlBuilderCheckAutoseq extends SqlBuilderMnt implements IClientSqlBuilder {
	private SqlStatement sqlstmt;
	private AppFieldMnt appfld;

	public SqlBuilderCheckAutoseq(PageAttrGrid attrmnt, SqlStatement sqlstmt, AppFieldMnt appfld) {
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
		String file = utilSql.quoteMntFile1("" + sqlFiles.get(0), leftChar, rightChar, dbo);
		// table name without schema prefix
		int tableFmt = attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		if (tableFmt == 1) {
			int pos = file.indexOf(".");
			if (pos > 0)
				file = file.substring(pos + 1);
		}

		int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;

		String column = leftChar + appfld.name() + rightChar; // col
		String sql = "SELECT " + column + " FROM " + file;
		// value
		String fvalue = fixValue0(appfld, appfld.value1, dbtype, useBind);
		sql += " WHERE " + column + "=" + fvalue;
		// updateSql carries this SELECT; it holds no UPDATE.
		sqlstmt.updateSql = sql;
		
		return sqlstmt;
	}
}
