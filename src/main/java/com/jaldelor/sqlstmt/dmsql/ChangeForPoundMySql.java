/*
 * For GARTANIA statements, wraps the CSAPP# column in backticks in the select, from, where,
 * order-by and group-by clauses. It then rewrites || concatenation with CSAPP# into concat() calls
 * in the select and order-by clauses. A FROM naming both MRCSEC1 and MRCSEC2 counts as GARTANIA,
 * and the database type is not checked.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import org.apache.commons.lang.StringUtils;

public class ChangeForPoundMySql implements IClientSqlBuilder {

	private IPageAttr attr;
	private SqlStatement sql;

	public ChangeForPoundMySql(IPageAttr attr, SqlStatement sql) {
		this.attr = attr;
		this.sql = sql;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
    	String select0 = sql.from;
    	String lib = sql.workLibrary;
    	if (select0.indexOf("MRCSEC1") > 0 && select0.indexOf("MRCSEC2") > 0) {
    		lib = "GARTANIA";
    	}
    	if (lib == null || !lib.equals("GARTANIA")) {
            return sql;
        }
    	String select = quotePound(sql.select);
		String from = quotePound(sql.from);
		String where = quotePound(sql.where);
		String orderby = quotePound(sql.orderby);
		String groupby = quotePound(sql.groupby);
		
		if (select.indexOf("`CSAPP#`") > 0) {
			// Matches the exact two-space spacing left by quotePound: "'00'  ||  CSAPP# " first
			// becomes "'00'  ||  `CSAPP#` ", then "concat('00',  `CSAPP#`) ".
			select = StringUtils.replace(select, "'00'  ||  `CSAPP#`", "concat('00',  `CSAPP#`)");
			select = StringUtils.replace(select, "'0'  ||  `CSAPP#`", "concat('0',  `CSAPP#`)");
			sql.select = select;
			orderby = StringUtils.replace(orderby, "'00'  ||  `CSAPP#`", "concat('00',  `CSAPP#`)");
			orderby = StringUtils.replace(orderby, "'0'  ||  `CSAPP#`", "concat('0',  `CSAPP#`)");
					sql.orderby = orderby;
		}
		
		sql.select = select;
		sql.from = from;
		sql.where = where;
		sql.orderby = orderby;
		sql.groupby = groupby;
		return sql;
	}

    /**
     * Quotes the CSAPP# column with backticks.
     * @param url - the clause in which to quote the field
     * @return the clause with the field quoted
     */
    public String quotePound(String url) {
		if (url == null || url.trim().length() == 0) return url;
		String url0 = url;
		String replace1 = " CSAPP# ";
		// Only occurrences with a space on each side are quoted.
		if (url.indexOf(replace1) < 0) return url0;
		String replace2 = replace1.trim();
		url0 = StringUtils.replace(url0, replace1, " `" + replace2 + "` ");
		return url0;
	}
}
