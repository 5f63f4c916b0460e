/*
 * Sets the SELECT and ORDER BY of a caller-supplied statement to two columns, colname[0] and
 * colname[1], each qualified with the alias from the fileNumber of the field that appFieldFromList
 * returns for it, and sorts by the first. colName needs at least two entries.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

public class TwoColumnDropdown implements IClientSqlBuilder {
	private List appfields;
	private SqlStatement sql;
	private String[] colname;

	public TwoColumnDropdown(List appfields, SqlStatement sql, String[] colName) {
		this.appfields = appfields;
		this.sql = sql;
		this.colname = colName;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();

		AppField appfield = AppField.appFieldFromList(colname[0], appfields);
		String Txx = utilSql.Txx(appfield.fileNumber);
		String fldname = Txx + leftChar + colname[0] + rightChar;

		appfield = AppField.appFieldFromList(colname[1], appfields);
		Txx = utilSql.Txx(appfield.fileNumber);
		String fldname2 = Txx + leftChar + colname[1] + rightChar;

		sql.select = "SELECT " + fldname + "," + fldname2;

		sql.orderby = "ORDER BY " + fldname;

		return sql;
	}
}
