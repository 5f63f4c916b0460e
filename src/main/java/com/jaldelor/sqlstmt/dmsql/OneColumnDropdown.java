/*
 * Fills a caller-supplied SqlStatement with SELECT, GROUP BY and ORDER BY on a single column,
 * giving a grouped, sorted list of that column's values. getSql resolves the column's table alias
 * and may replace the plain column with a UDF call, a logical expression or a formatted
 * calculation; that same expression is used in all three clauses.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.ILogicalExpression;
import com.jaldelor.sqlstmt.LogicalExpression;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

public class OneColumnDropdown implements IClientSqlBuilder {
	private List appfields;
	private SqlStatement sql;
	private String colname;
	private ILogicalExpression logicalExpr = new LogicalExpression();
	private String aord;

	public OneColumnDropdown(List appfields, SqlStatement sql, String colName) {
		this.appfields = appfields;
		this.sql = sql;
		this.colname = colName;
	}

	public OneColumnDropdown(List appfields, SqlStatement sql, String colName, String aOrD) {
		this(appfields, sql, colName);
		aord = aOrD;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();

		// Only one column; defaults to the first field
		if (colname == null)
			colname = ((AppField) appfields.get(0)).name;
		String Txx = null;
		// A prefix before the first dot, as in T02.CUST, is kept as the alias T02. and CUST is
		// used for the lookup; with no dot the alias comes from the field's fileNumber.
		int pos = colname.indexOf(".");
		if (pos > 0) {  // table name has been attached
			Txx = colname.substring(0, pos + 1);
			colname = colname.substring(pos + 1);
		}
		
		AppField appfield = AppField.appFieldFromList(colname, appfields);
		if (pos < 0)
			Txx = utilSql.Txx(appfield.fileNumber);
		String fldname = Txx + leftChar + colname + rightChar;
		if (appfield.udfName != null) {
			fldname = appfield.udfFieldFull();
		} else if (appfield.logicalString != null) {
			fldname = logicalExpr.logicalExpr(appfield.fileNumber,
					appfield.logicalString, dbtype);
		} else if (appfield.isSimpleCalc == true) {
			SqlBuilder builder0 = SqlBuilderFactory.instance(dbtype);
			fldname = builder0.formatFld(appfield, false);
		}

		sql.select = "SELECT " + fldname;

		sql.groupby = "GROUP BY " + fldname;

		// "ORDER/GROUP BY ..."
		String ascDesc = (aord == null) ? "A" : aord;
		if (ascDesc.equals("D")) {
			ascDesc = " DESC ";
		} else {
			ascDesc = " ASC ";
		}

		sql.orderby = "ORDER BY " + fldname + ascDesc;

		return sql;
	}
}
