/*
 * Builds an UPDATE of the first SQL file's table that sets non-key header fields to their current
 * values and restricts it by all key fields. select holds the UPDATE and SET text, with the alias
 * dropped through quoteMntFile1 so columns are unqualified, and where holds the key condition; a
 * key with a null value aborts with an error message.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

public class UpdateSqlBuilder implements IClientSqlBuilder {

	private List appfields;
	private IPageAttr attr;

	public UpdateSqlBuilder(List appfields, IPageAttr attr) {
		this.appfields = appfields;
		this.attr = attr;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {

		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		String dbo = dbSpecifics.getDbo();

		SqlStatement sqlstmt = new SqlStatement(dbtype);

		// "UPDATE mainfile SET fdd = XX, fds = X";
		String sql = "UPDATE ";

		// generate UPDATE
		List sqlFiles = attr.sqlFiles();
		sql = sql + utilSql.quoteMntFile1("" + sqlFiles.get(0), leftChar, rightChar, dbo);
		sql += " SET ";  

		// Only F01 fields
		String comma = "";
		for (int i = 0; i < appfields.size(); i++) {
			AppField appfld = (AppField) appfields.get(i);
			
			// Only non-key fields with a value and fileNumber 0 or 1 are set, so null-valued
			// fields keep their stored value; a blank numeric becomes 0, e.g. datatype 0 with " "
			// gives [QTY]=0.
			if (appfld.key == null && appfld.value != null && appfld.fileNumber <= 1) {
				
				String fname = leftChar + appfld.name + rightChar;
				String fvalu = appfld.value;
				if (appfld.value.trim().length() == 0 && appfld.datatype == 0)
					fvalu = "0";
				
				sql = sql+comma + fname + "=" + sqlLiteral(fvalu, appfld.datatype);
				comma = ",";
			}
		}
		
		sqlstmt.select = sql; // contains UPDATE and SET CLAUSE

		// generate 'WHERE'
		String condition = "";
		comma = "";
		
		// Each key field adds [name]=literal; the variable comma carries the AND separator after
		// the first key.
		for (int i = 0; i < appfields.size(); i++) {
			AppField appfld = (AppField) appfields.get(i);

			if (appfld.key == null)
				continue;
			String fname = leftChar + appfld.name + rightChar;
			if (appfld.value == null) {
				sqlstmt.error = "Cannot update record. key " + appfld.name + " missing value";
				return sqlstmt;
			}
			
			String fvalu = appfld.value;
			if (appfld.value.trim().length() == 0 && appfld.datatype == 0)
				fvalu = "0";
			
			condition = condition + comma + fname + "="
					+ sqlLiteral(fvalu, appfld.datatype);
			comma = " AND ";
		}
		sqlstmt.where = " WHERE " + condition;

		return sqlstmt;
	}

	/**
	 * Same literal rule as the other builders: numeric-pattern values bare for datatype 0,
	 * otherwise single-quoted with quotes doubled.
	 */
	private static String sqlLiteral(String value, int datatype) {
		if (datatype == 0 && (value == null
				|| value.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")))
			return String.valueOf(value);
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
