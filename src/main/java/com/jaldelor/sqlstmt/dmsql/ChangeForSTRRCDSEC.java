/*
 * Appends one equality filter on a configured column to an existing SqlStatement's WHERE text and
 * returns that same statement. getSql looks the column up in the field list to get its table
 * alias, quotes the column with the database's delimiters, and joins the filter with AND or WHERE
 * depending on whether a WHERE already exists.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

public class ChangeForSTRRCDSEC implements IClientSqlBuilder {
	
	private List appfields;
	private IPageAttr attr;
	private SqlStatement sql;
	private String condition;
	private String secCol;

	public ChangeForSTRRCDSEC(List appfields, IPageAttr attr, SqlStatement sql, String condition, String secColumn) {
		this.appfields = appfields;
		this.attr = attr;
		this.sql = sql;
		this.condition = condition;
		this.secCol = secColumn;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		// A null or blank condition returns the statement untouched, so no filter is added.
		if (condition == null || condition.trim().length() == 0)
			return sql;
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();

		// generate WHERE
		if (attr == null) {
		}
		AppField appfield = AppField.appFieldFromList(secCol, appfields);
		String Txx = utilSql.Txx(appfield.fileNumber);
		String fldname = Txx + leftChar + secCol + rightChar;
		// The condition text is inserted as given after "=", e.g. fileNumber 2, column X, quotes [
		// ] and condition 'A' give T02.[X]='A'.
		String cond = fldname + "=" + condition;
		
		String andwhere = sql.where.trim().length() > 0 ? " AND "
				: " WHERE ";
		if (cond != null && cond.trim().length() > 0)
			sql.where += (andwhere + cond);

		return sql;
	}
}
