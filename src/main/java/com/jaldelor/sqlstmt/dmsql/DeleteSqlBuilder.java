/*
 * Builds a DELETE for the first table in the page's SQL file list, restricted by every key field's
 * current value. The text is split between SqlStatement.select, holding DELETE FROM plus the table
 * and alias, and SqlStatement.where. If any key field has no value, getSql stops early and returns
 * a statement that carries the error message and the select text only.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

public class DeleteSqlBuilder implements IClientSqlBuilder {
	private List appfields;
	private IPageAttr attr;

	public DeleteSqlBuilder(List appfields, IPageAttr attr) {
		this.appfields = appfields;
		this.attr = attr;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {

		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		String dbo = dbSpecifics.getDbo();

		SqlStatement sqlstmt = new SqlStatement(dbtype);

		String sql = "DELETE FROM ";

		// generate DELETE FROM..
		List sqlFiles = attr.sqlFiles();
		sql = sql + utilSql.quoteMntFile("" + sqlFiles.get(0), leftChar, rightChar, dbo);

		sqlstmt.select = sql;

		// generate 'WHERE'
		String condition = "";
		String and = "";
		// needs all key fields to delete
		for (int i = 0; i < appfields.size(); i++) {
			AppField appfld = (AppField) appfields.get(i);

			if (appfld.key == null)
				continue;
			String fname = utilSql.Txx(appfld.fileNumber) + leftChar + appfld.name + rightChar;
			if (appfld.value == null) {
				// needs complete keys for record delete
				sqlstmt.error = "Cannot delete record. key " + appfld.name + " missing value";
				return sqlstmt;
			}
			String fvalu = appfld.value;
			// A blank value for a numeric field (datatype 0) is sent as 0 rather than an empty
			// literal.
			if (appfld.value.trim().length() == 0 && appfld.datatype == 0)
				fvalu = "0";

			condition += (and + fname + "=" + sqlLiteral(fvalu, appfld.datatype));
			and = " AND ";

		}
		sqlstmt.where = " WHERE " + condition;

		return sqlstmt;
	}

	public void finalize() {
	}

	/**
	 * For datatype 0, a null or a value matching the numeric pattern (e.g. -12.5, .5, 1e3) is
	 * emitted bare; anything else is wrapped in single quotes with embedded quotes doubled, so
	 * it's becomes 'it''s'.
	 */
	private static String sqlLiteral(String value, int datatype) {
		if (datatype == 0 && (value == null
				|| value.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")))
			return String.valueOf(value);
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
