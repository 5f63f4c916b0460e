/*
 * Builds the query statement for one maintenance record. getSql joins the key-based where clause
 * with the statement's own where and stores the result back on the statement given to the
 * constructor. For statements backed by JSON, setWhereForExtSql then writes that clause, plus
 * login and session values, into the external SQL text and stores it in extSqlChg.
 */
package com.jaldelor.maintainer;

import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mntsql.SqlBuilderMnt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.ParseSql;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.util.Utils;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * Class for building SQL statements to query a record.
 */
public class SqlBuilderMntQuery extends SqlBuilderMnt implements IClientSqlBuilder {

	/**
	 * Instantiates a new sql builder mnt query.
	 *
	 * @param attrmnt the attrmnt
	 * @param sqlstmt the sqlstmt
	 */
	public SqlBuilderMntQuery(PageAttrGrid attrmnt, SqlStatement sqlstmt) {
		super(attrmnt);
		this.sqlstmt = sqlstmt;
	}

	public SqlStatement getSql(DbSpecifics ds) {
		ds.getDbtype();
		ds.getLeftChar();
		ds.getRightChar();
		ds.getDbo();
		String where = "";
		where = whereByKey(ds, null, null, null);

		// append the statement's own where clause to the key where clause
		String whr = sqlstmt.where;
		if (whr != null && whr.trim().length() > 0) {
			// The statement's own clause arrives with its WHERE keyword, and swapping it for AND
			// chains it after the key conditions: "WHERE STATUS='A'" becomes " AND  STATUS='A'".
			whr = StringUtils.replace(whr, "WHERE", " AND "); // QUERY- WHERE may be replaced
			where += whr;
		}
		// The statement is changed in place, so getSql returns the same object it changed.
		sqlstmt.where = where;
		if (sqlstmt.isJsonSQL())
			setWhereForExtSql(sqlstmt, where);
		return sqlstmt;
	}
	
	public void setWhereForExtSql(SqlStatement stmt2, String where) {
		if (stmt2.extSql == null)
			return;
		String sqlp = "";
		Object[] vals = null;
		ParseSql ps = stmt2.getParseSql();
		String wherep = "";
		// With bind variables and a parsed statement, the parsed SQL text replaces the passed
		// clause, after system values are calculated into it when app fields exist; a blank result
		// becomes a single space.
		if (ps!=null && stmt2.isUseBindVariables()) {
				wherep = ps.sqlstr();
				if (wherep != null) {
					if (stmt2.getAppfields() != null)
						wherep = CalcSystemValue.setCalcInSql(stmt2.getAppfields(), wherep, "");
					where = wherep.trim().length() == 0 ? " " : " " + wherep;
				}
		}
		stmt2.extSqlChg = stmt2.extSql;
		if (stmt2.extSqlChg.indexOf("${user}") > 0)
			stmt2.extSqlChg = StringUtils.replace(stmt2.extSqlChg, "${user}", escapeQuotes(stmt2.getVisitor().getLoginUser()));
		if (stmt2.extSqlChg.indexOf("${sessionid}") > 0)
			stmt2.extSqlChg = StringUtils.replace(stmt2.extSqlChg, "${sessionid}", escapeQuotes(stmt2.getVisitor().getSessionID()));
		Iterator<SqlStatement.SqlVar> iter = stmt2.extSqlVars.iterator();
		while (iter.hasNext()) {
			SqlStatement.SqlVar var = iter.next();
			// Order-by placeholders are left as they are here.
			if (var.isOrderby)
				continue;
			String addOn = "";
			where = StringUtils.replace(where, "WHERE ", ""); // strip the WHERE
			// A placeholder marked as a where gets its own WHERE keyword; any other placeholder
			// extends an existing condition with AND.
			if (var.isWhere)
				addOn = " WHERE " + where;
			else
				addOn = " AND " + where;
			// An empty clause replaces the placeholder with nothing, so that spot adds no filter.
			if (where != null && where.trim().length() != 0) {
				stmt2.setSelectWhere(where);
			} else {
				addOn = "";
			}
			stmt2.extSqlChg = Utils.varReplace(stmt2.extSqlChg, var.var, addOn);
		}


	}
	
	private static String escapeQuotes(String value) {
		// Doubles single quotes so a value can sit inside a quoted SQL literal: a'b becomes a''b.
		return StringUtils.replace(value, "'", "''");
	}

	protected String qFieldName(String fname, int fileNumber) {
		// Pads single-digit numbers so aliases read T01 to T09, then T10 onward: file 3 gives
		// T03.fname, and 12 gives T12.fname.
		String t = fileNumber < 10 ? "T0"+fileNumber :"T"+fileNumber;
		return t+"."+fname;
	}

}
