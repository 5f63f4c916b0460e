/*
 * For PostgreSQL statements, puts double quotes around column names containing '#' across every
 * clause and the update, delete and insert SQL, then returns the changed statement. Only the
 * GARTANIA library or MRCX libraries are rewritten. A FROM clause naming MRCSEC, or MRCPRIV in any
 * case, counts as GARTANIA. quotePoundDerby is a separate variant that keeps the upper-case names.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import mrc.common.Platform;

import org.springframework.util.StringUtils;

public class ChangeForPound implements IClientSqlBuilder {

	private IPageAttr attr;
	private SqlStatement sql;

	public ChangeForPound(IPageAttr attr, SqlStatement sql) {
		this.attr = attr;
		this.sql = sql;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
        int dbtype = sql.getDbtype();
        if (dbtype != Platform.POSTGRESQL) return sql;
	
    	String select0 = sql.from;
    	String lib = sql.workLibrary;
    	if (select0.indexOf("MRCSEC") > 0 || select0.toUpperCase().indexOf("MRCPRIV") > 0) {
    		lib = "GARTANIA";
    	}
    	// Only the GARTANIA library or libraries starting with MRCX are rewritten.
    	if (lib == null || (!lib.equals("GARTANIA") && !lib.startsWith("MRCX"))) {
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

	public static String[] poundFields = {"csat#r", "csat#g", "file#", "csapp#", "sappl#", "tappl#", "tobsq#", "obseq#", "reseq#"};
    public String quotePound(String url) {
		// A clause that already holds any lower-case pound name past its first character is
		// returned unchanged. Otherwise all double quotes are stripped and each upper-case name is
		// replaced by its quoted lower-case form, so WHERE CSAPP# = 1 becomes WHERE "csapp#" = 1.
		if (url == null || url.trim().length() == 0) return url;
		for (int i = 0; i < poundFields.length; i++) {
			String replace = poundFields[i];
			if (url.indexOf(replace) > 0) {
				return url;
			}
		}
		String url0 = url.replaceAll("\"", "");
    	int pos0 = url.indexOf("#");
    	// Text without '#' comes back with only its double quotes stripped.
    	if (pos0 < 0) return url0;
    	
    	for (int i = 0; i < poundFields.length; i++) {
    		String replace = poundFields[i];
    		String repby = "\"" + replace + "\"";
    		url0 = url0.replaceAll(replace.toUpperCase(),repby);
		}
		// Bare CSAT#, which the list does not cover, is quoted only when followed by a comma, a
		// space or an equals sign.
		url0 = url0.replaceAll("CSAT#,", "\"csat#\",");
		url0 = url0.replaceAll("CSAT# ", "\"csat#\" ");
		url0 = url0.replaceAll("CSAT#=", "\"csat#\"=");
		return url0;
	}
    
    public String quotePoundDerby(String url) {
		if (url == null || url.trim().length() == 0) return url;
		String url0 = url;
    	int pos0 = url.indexOf("#");
    	if (pos0 < 0) return url0;
    	// Each upper-case name is quoted only if its quoted form is not yet present; CSAT#
    	// followed by a space is quoted on each such pass.
    	for (int i = 0; i < poundFields.length; i++) {
    		String replace = poundFields[i].toUpperCase();
    		String repby = "\"" + replace + "\"";
    		int pos = url0.indexOf(repby);
    		if (pos < 0) {
    			url0 = url0.replaceAll("CSAT# ", "\"CSAT#\" ");
    			url0 = StringUtils.replace(url0, replace, repby);
    		}
		}
		return url0;
	}
   
}
