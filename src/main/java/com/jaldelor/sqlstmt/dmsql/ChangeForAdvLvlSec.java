/*
 * Adds a record-level security condition to an existing SqlStatement and returns that same
 * statement, changed in place. The condition text holds a _SEC_COL_ placeholder, which getSql
 * replaces with the security column's SQL expression. The result is appended to the WHERE clause
 * and registered as a ParseSqlPstmt. When the statement carries external SQL, it is also injected
 * into extSqlChg at each SqlVar placeholder. Marker words in the condition pick the mode:
 * rec-lvl-show-all leaves the statement untouched, and rec-lvl-show-none forces a predicate that
 * no row can meet.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.ILogicalExpression;
import com.jaldelor.sqlstmt.LogicalExpression;
import com.jaldelor.sqlstmt.ParseSqlPstmt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlGroup;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChangeForAdvLvlSec implements IClientSqlBuilder {

	private List appfields;
	private IPageAttr attr;
	private SqlStatement sql = null;
	private String condition;
	private String secCol;

	public ChangeForAdvLvlSec(List appfields, IPageAttr attr, SqlStatement sql, String condition, String secColumn) {
		this.appfields = appfields;
		this.attr = attr;
		this.sql = sql;
		this.condition = condition;
		// The column is kept in the form AppField.originalName returns, and getSql looks it up in
		// appfields by that form.
		secColumn = AppField.originalName(secColumn);
		this.secCol = secColumn;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		String extSql = sql.extSql;
		if (condition != null && condition.indexOf("rec-lvl-show-all") >= 0) {
			return sql;
		}
        int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
        String rightChar = dbSpecifics.getRightChar();
        if (this.attr == null) {

        }
        AppField appfield = AppField.appFieldFromList(this.secCol, appfields);
        String tXX = utilSql.Txx(appfield.fileNumber);
        String oldname = leftChar + "_SEC_COL_" + rightChar;
        String oldname2 = "`_SEC_COL_`";
        // The default expression is the table prefix from Txx plus the quoted column. A simple
        // calculated field replaces it with its calc expression, and a non-blank logical string
        // replaces either one, since it is applied last.
        String fldname = tXX + leftChar + secCol + rightChar;
        if (appfield.isSimpleCalc) {
        	SqlBuilder builder0 = SqlBuilderFactory.instance(dbtype);
        	String sql = builder0.calcExpr(appfield, true);
        	fldname = sql;
        }
        String logical = appfield.logicalString;
        if (logical != null && logical.trim().length() > 0) {
        	ILogicalExpression logicalBuilder = new LogicalExpression();
        	String logicalExpr = logicalBuilder.logicalExpr(appfield.fileNumber, appfield.logicalString, appfield.dbtype);
            fldname = logicalExpr;
        }
        String cond = Util.replace(condition, oldname, fldname);
        String desc = appfield.desc;
        if (desc != null && desc.toLowerCase().indexOf("*rightjust") >= 0) {
        	cond = Utils.padLeadSpaceInSql(cond, appfield.length, desc);
        }
    	String[] sqlw = new String[1];
        SqlGroup[] sqlGroup = new SqlGroup[1];
        sqlGroup[0] = null;
        sqlw[0] = cond;
        ParseSqlPstmt psql = new ParseSqlPstmt();
        List<AppField> values = new ArrayList<AppField>();
        values.add(appfield);
    	psql.setData(values, sqlw, sqlGroup);
        // The parse data is added only when no external SQL exists; with external SQL the
        // condition is spliced into extSqlChg below instead.
        psql.setRcdLvlSec(true);
        if (extSql == null || extSql.length() == 0) {
       		sql.addParseSql(psql);
        }
    	String extSqlCond = "";
    	String extSqlCond2 = "";
		String andwhere = ((sql.where.trim().length() > 0)? " AND " : " WHERE ");
        if (cond != null && cond.trim().length() > 0) {
        	sql.where += andwhere + "(" + cond + ")";
        }
        
        // A column cannot be both NULL and NOT NULL, so this replaces the whole WHERE, including
        // the condition just appended, with one that matches no rows.
        if (condition != null && condition.indexOf("rec-lvl-show-none") >= 0) {
        	sql.where = " WHERE " + fldname + " IS NULL AND " + fldname + " IS NOT NULL";
        }
		String extSqlChg = sql.extSqlChg;
		extSqlChg = (extSqlChg == null)? "" : extSqlChg;
		if (extSql != null && extSql.length() > 0) {
        	Iterator iter = sql.extSqlVars.iterator();
        	while (iter.hasNext()) {
        		SqlStatement.SqlVar var = (SqlStatement.SqlVar)iter.next();
        		// Order-by placeholders are simply removed from both external strings.
        		if (var.isOrderby) {
    	        	extSql = StringUtils.replace(extSql, var.var,"");
        			extSqlChg = StringUtils.replace(extSqlChg, var.var, "");
        			continue;
        		}
            	if (cond != null && cond.trim().length() > 0) {
            		if (var.isWhere) extSqlCond = " WHERE (" + cond + ")";
            		else extSqlCond = " AND (" + cond + ")";
                	extSqlCond2 = " (" + cond + ") AND ";
            	}
                // In show-none mode the injected text always starts with WHERE, whatever
                // var.isWhere says.
                if (condition != null && condition.indexOf("rec-lvl-show-none") >= 0) {
                	String nonCond = fldname + " IS NULL AND " + fldname + " IS NOT NULL ";
                	extSqlCond = " WHERE " + nonCond;
                	extSqlCond2 = " (" + nonCond + ") AND ";
                }
                // When the select already has a WHERE, the condition is inserted as "(cond) AND "
                // right after every " WHERE " in both strings, and the placeholder itself is not
                // replaced.
                if (sql.getSelectWhere() != null) { //has `WHERE ` already
		        	extSql = StringUtils.replace(extSql, " WHERE ", " WHERE " + extSqlCond2);
        			extSqlChg = StringUtils.replace(extSqlChg, " WHERE ", " WHERE " + extSqlCond2);
                	continue;
                }
        		boolean mismatch = false;
        		// If the placeholder exists only in extSql, extSqlChg is overwritten with the
        		// rewritten extSql so the condition still reaches it; sql.extSql itself is never
        		// written back.
        		if (extSql.contains(var.var) && !extSqlChg.contains(var.var)) {
        			mismatch = true;
        		}
	        	extSql = StringUtils.replace(extSql, var.var, extSqlCond);
	        	extSqlChg = StringUtils.replace(extSqlChg, var.var, extSqlCond);
	        	if (mismatch) extSqlChg = extSql;
        	}
        	sql.extSqlChg = extSqlChg;
        }
        return sql;
	}
}
