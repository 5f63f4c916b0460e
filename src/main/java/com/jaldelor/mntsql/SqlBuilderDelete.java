/*
 * Builds a DELETE for the table at sqlstmt.fileNumber, a 1-based index into sqlFiles. The first
 * table gets a key-based where and later tables a join-based where. sqlstmt receives deleteSql,
 * where, psql and, when binding is on, the values. When the table has no editable field, deleteSql
 * and values are cleared instead.
 */
package com.jaldelor.mntsql;

import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.sqlstmt.dmsql.utilSql;

import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

public class SqlBuilderDelete extends SqlBuilderMnt implements IClientSqlBuilder {
	private SqlStatement sqlstmt;

	public SqlBuilderDelete(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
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
		String sql = "DELETE FROM ";
		List sqlFiles = attrmnt.getAttr().sqlFiles();
		String filename = "" + sqlFiles.get(sqlstmt.fileNumber - 1);
		// strip the table alias
		if (dbtype == Platform.ADVANTAGE) {
			String chkname = filename;
			int pos = chkname.indexOf(" T");
			if (pos > 0) {
				filename = filename.substring(0, pos);
			}
		}
		sql += utilSql.quoteMntFile1(filename, leftChar, rightChar, dbo);

		List<Object> values = new ArrayList();
		List<Integer> types = new ArrayList();

		/// psql: prepare sql
		String[] pwhere  = new String[1];
		// deleteSql keeps only the DELETE FROM part; the where text is stored separately in
		// sqlstmt.where.
		sqlstmt.deleteSql = sql; // save

		if (sqlstmt.fileNumber == 1)
			sqlstmt.where = whereByKey(dbSpecifics, types, values, pwhere);
		else
			sqlstmt.where = whereByJoin(dbSpecifics, sqlstmt.fileNumber, types, values, pwhere);

		boolean	hasEditField = false;
		List appfieldsmnt = attrmnt.getAppfieldsMnt();
		int n = appfieldsmnt.size();
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfld = (AppFieldMnt) appfieldsmnt.get(i);
			if (appfld.fileNumber() != sqlstmt.fileNumber || !appfld.isEditable())
				continue;
			hasEditField = true;
			break;
		}

		if (!hasEditField) {
			sqlstmt.deleteSql = null;
			sqlstmt.values = null;
		} else {
			int useBind = attrmnt.appConfigMnt.appConfigRet.use_bind_variable;
			// Values are attached only when the bind-variable setting is 1; types and psql are set
			// either way.
			if (useBind == 1) {
				sqlstmt.values = values.toArray();
			}
			sqlstmt.setTypes(types);
			sqlstmt.psql = sql + " " + pwhere[0];	
		}

		return sqlstmt;
	}
}
