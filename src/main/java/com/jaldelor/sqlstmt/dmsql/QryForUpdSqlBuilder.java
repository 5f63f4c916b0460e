/*
 * Builds a SELECT that reads and locks the header row identified by the key values. select lists
 * every field with fileNumber 0 or 1 under alias T01, from takes the first SQL file with its
 * alias, where matches all key fields, and forupdate names the non-key header fields; the parts
 * are returned separately in a new SqlStatement.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

public class QryForUpdSqlBuilder implements IClientSqlBuilder {

	private List appfields;
	private IPageAttr attr;

	public QryForUpdSqlBuilder(List appfields, IPageAttr attr) {
		this.appfields = appfields;
		this.attr = attr;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {

		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		String dbo = dbSpecifics.getDbo();

		SqlStatement sqlstmt = new SqlStatement(dbtype);

		// 'SELECT' 'FROM' 'WHERE' and 'FOR UPDATE' parts are built separately.

		// generate 'SELECT'
		String sql = "SELECT ";
		for (int i = 0, n = appfields.size(); i < n; i++) {
			AppField appfld = (AppField) appfields.get(i);

			// Each header field is appended with a trailing comma, which the substring below
			// removes.
			if (appfld.fileNumber <=1)  // Header fields only
				sql = sql + " T01." + leftChar + appfld.name + rightChar + ",";
		}
		sqlstmt.select = sql.substring(0, sql.length() - 1);

		// generate FROM..
		List sqlFiles = attr.sqlFiles();
		String file = utilSql.quoteMntFile("" + sqlFiles.get(0), leftChar, rightChar, dbo);
		sqlstmt.from = "FROM " + file;

		sql = "";

		// generate 'WHERE'
		String and = "";
		for (int i = 0, n = appfields.size(); i < n; i++) {
			AppField appfld = (AppField) appfields.get(i);

			// Unlike the delete and update builders, there is no null check here and a blank
			// numeric value is not replaced by 0.
			if (appfld.key != null) {
				sql = sql + and + " T01."  + leftChar + appfld.name + rightChar;
				sql = sql + "=" + sqlLiteral(appfld.value, appfld.datatype);     // needs value given for key field
				
				and = " AND ";
			}
		}
		
		sqlstmt.where = "WHERE " + sql;

		// generate 'FOR UPDATE'
		String forupd = "FOR UPDATE OF ";
		String comma = "";
		for (int i = 0; i < appfields.size(); i++) {
			AppField appfld = (AppField) appfields.get(i);
			// FOR UPDATE OF names are written without quotes or alias, unlike the select list.
			if (appfld.fileNumber <= 1 && appfld.key == null) {
				forupd += comma + appfld.name;
				comma = ", ";
			}
		}
		sqlstmt.forupdate = forupd;

		return sqlstmt;
	}

	/**
	 * Same rule as in DeleteSqlBuilder: numeric-pattern values bare for datatype 0, otherwise
	 * single-quoted with embedded quotes doubled.
	 */
	private static String sqlLiteral(String value, int datatype) {
		if (datatype == 0 && (value == null
				|| value.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")))
			return String.valueOf(value);
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
