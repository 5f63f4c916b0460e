/*
 * Extends ChangeForLIBL for summary reports. The work library and the report's summary-file
 * library, in quoted "lib." form, are removed from the delete SQL before ChangeForLIBL rewrites
 * the shared statement, and from the insert SQL afterwards.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

public class ChangeForLIBLSummary implements IClientSqlBuilder {

	private PageAttrRpt attr;
	private int tablename_fmt;
	private SqlStatement sql;

	public ChangeForLIBLSummary(PageAttrRpt attr, int tablename_fmt, SqlStatement sql) {
		this.attr = attr;
		this.tablename_fmt = tablename_fmt;
		this.sql = sql;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
        if (tablename_fmt == 0) {
        	return sql;
        }
        String deleteSql = sql.deleteSql;
    	deleteSql = removeLib(deleteSql,sql.workLibrary,dbSpecifics);
    	deleteSql = removeLib(deleteSql,attr.getSumflib(),dbSpecifics);
    	sql.deleteSql = deleteSql;
    	IClientSqlBuilder clientBuilder = new ChangeForLIBL(attr, tablename_fmt, sql);
    	clientBuilder.getSql(dbSpecifics);
    	String inserSql = sql.insertSql;
    	inserSql = removeLib(inserSql,sql.workLibrary,dbSpecifics);
    	inserSql = removeLib(inserSql,attr.getSumflib(),dbSpecifics);
    	sql.insertSql = inserSql;
    	return sql;
	}

    /**
     * Builds the qualifier as leftChar + lib + rightChar + ".", for example `WRK`. with backticks,
     * and removes every occurrence; a null or blank library leaves the text unchanged.
     */
    String removeLib(String sqlstr, String worklib,DbSpecifics dbSpecifics) {
		String sql = sqlstr;
    	if (worklib != null && worklib.trim().length() > 0) {
    		String lib = dbSpecifics.getLeftChar() + worklib + dbSpecifics.getRightChar() + ".";
	    	sql = Util.replace(sql,lib,"");
    	}
    	return sql;
    }
}
