/*
 * For Progress and Derby statements in the GARTANIA library, double-quotes the upper-case pound
 * column names throughout every clause and the update, delete and insert SQL, then returns the
 * changed statement. A FROM naming both MRCSEC1 and MRCSEC2 counts as GARTANIA.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.http.Util;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import mrc.common.Platform;

public class ChangeForPoundProgress implements IClientSqlBuilder {

	private IPageAttr attr;
	private SqlStatement sql;

	public ChangeForPoundProgress(IPageAttr attr, SqlStatement sql) {
		this.attr = attr;
		this.sql = sql;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
        int dbtype = sql.getDbtype();
        if (dbtype != Platform.PROGRESS && dbtype != Platform.DERBY) {
        	return sql;
        }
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
		String extsql = quotePound(sql.extSql);
		String extsqlchg = quotePound(sql.extSqlChg);
		sql.updateSql = quotePound(sql.updateSql);
		sql.deleteSql = quotePound(sql.deleteSql);
		sql.insertSql = quotePound(sql.insertSql);
		sql.select = select;
		sql.from = from;
		sql.where = where;
		sql.orderby = orderby;
		sql.groupby = groupby;
		sql.extSql = extsql;
		sql.extSqlChg = extsqlchg;
		return sql;
	}

	public static String[] poundFields = {"CSAT#R", "CSAT#G", "FILE#", "CSAPP#", "SAPPL#", "TAPPL#", "TOBSQ#", "OBSEQ#", "RESEQ#"};
    public String quotePound(String url) {
		if (url == null || url.trim().length() == 0) return url;
		if (url.indexOf("#") < 0) return url;
		for (int i = 0; i < poundFields.length; i++) {
			String replace = "\"" + poundFields[i] + "\"";
			if (url.indexOf(replace) > 0) {
			}
		}
		// All existing double quotes are stripped before quoting again, so names already quoted
		// are not wrapped twice.
		String url0 = url.replaceAll("\"","");
    	int pos0 = url.indexOf("#");
    	if (pos0 < 0) return url0;
    	
    	for (int i = 0; i < poundFields.length; i++) {
    		String replace = poundFields[i];
    		String repby = "\"" + replace + "\"";
    		url0 = url0.replaceAll(replace.toUpperCase(),repby);
		}
		// Bare CSAT# is quoted only before a comma or an equals sign.
		url0 = url0.replaceAll("CSAT#,", "\"CSAT#\",");
		url0 = url0.replaceAll("CSAT#=", "\"CSAT#\"=");
		// With exactly two spaces after ||, the quoted CSAPP# is cast: "'0' ||  "CSAPP#"" becomes
		// "'0' || CAST ("CSAPP#" AS CHAR(3))"; a match at index 0 is left alone.
		String toReplace = "||  \"CSAPP#\"";
		int pos = url0.indexOf(toReplace);
    	if (pos > 0) {
    		String replaceBy = "|| CAST (\"CSAPP#\" AS CHAR(3))";
    		url0 = Util.replace(url0, toReplace, replaceBy);
    	}

		return url0;
	}
}
