/*
 * Strips library qualifiers from a statement's SQL text when tablename_fmt is non-zero, changing
 * and returning the statement it was given. By default, each "lib." prefix of the page's SQL files
 * is removed from the FROM, update, delete and prepared SQL strings through replaceLib and
 * replaceLib2. After setDoProcnameFmt(true), the other mode runs instead. In that mode, qualifiers
 * are cut from UDF names in every clause, and if any field is calculated, the work library and
 * MRCAPPLLIB prefixes are removed too.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChangeForLIBL implements IClientSqlBuilder {

	private IPageAttr attr;
	private int tablename_fmt;
	private SqlStatement sql;
	private boolean doProcnameFmt = false;

	public ChangeForLIBL(IPageAttr attr, int tablename_fmt, SqlStatement sql) {
		this.attr = attr;
		this.tablename_fmt = tablename_fmt;
		this.sql = sql;
	}
	
	public SqlStatement getSql(DbSpecifics dbSpecifics) {
        if (tablename_fmt == 0) {
        	return sql;
        }
        String from = sql.from;
    	String updateSql = sql.updateSql;
    	String deleteSql = sql.deleteSql;
    	String psql = sql.psql;
    	
    	List files = attr.sqlFiles();
    	String file1 = (String)files.get(0);
        // For a webservice-schema first file the rewritten FROM is not stored, though the other
        // three strings still are.
        boolean isWebservice = file1.toLowerCase().contains("webserviceschema");
	
        if (!doProcnameFmt) {
        	int n = files.size();
        	for (int i=0; i<n; i++) {
        		String qfile = (String)files.get(i);
        		int pos = qfile.indexOf(".");
        		// Names without a dot, or starting with one, carry no library and are skipped;
        		// "LIB1.ORDERS" yields the prefix "LIB1.".
        		if (pos > 0) {
        			String libAndDot = qfile.substring(0,pos+1);
        			from = replaceLib(libAndDot,from);
        			if (updateSql != null) {
        				updateSql = replaceLib(libAndDot,updateSql);
                	}
                	if (deleteSql != null) {
                		deleteSql = replaceLib(libAndDot,deleteSql);
                	}
                	if (psql != null) {
                		psql = replaceLib(libAndDot,psql);
                	}
        		}
        	}
        	if (!isWebservice) sql.from = from;
        	sql.updateSql = updateSql;
        	sql.deleteSql = deleteSql;
        	sql.psql = psql;
        }
        if (doProcnameFmt) {
        	String select = sql.select;
    		String where = sql.where;
    		String orderby = sql.orderby;
    		String groupby = sql.groupby;
    		String extSql = sql.extSql;
    		String extSqlChg = sql.extSqlChg;
            
    		List fields = attr.getAppfields();
    		// When getAppfields() returns null, the field list falls back to appFields().
    		fields = (fields == null)? attr.appFields() : fields;
    		boolean hasCalc = false;
    		int n = fields.size();
    		for (int i=0; i<n; i++) {
    			AppField afld = (AppField)fields.get(i);
    			if (afld.isCalc) {
    				hasCalc = true;
    			}
    			if (afld.udfName != null) {
    				int pos = afld.udfName.indexOf(".");
    				if (pos >= 0) {
    					// drop the qualifier before the UDF name
    					String udfname = afld.udfName.substring(pos+1);
        				select = Util.replace(select,afld.udfName,udfname);
        				where = Util.replace(where,afld.udfName,udfname);
        				orderby = Util.replace(orderby,afld.udfName,udfname);
        				groupby = Util.replace(groupby,afld.udfName,udfname);
        				extSql = Util.replace(extSql,afld.udfName,udfname);
        				extSqlChg = Util.replace(extSqlChg,afld.udfName,udfname);
        				from = Util.replace(from,afld.udfName,udfname);
    				}
    			}
    		}
    		// extSql and extSqlChg keep these library prefixes; only select, where, orderby,
    		// groupby and from are cleaned.
    		if (hasCalc && sql.workLibrary != null) {
    			String lib1 = sql.workLibrary + ".";
    			String lib2 = "MRCAPPLLIB" + ".";
    			select = Util.replace(select,lib1,"");
    			select = Util.replace(select,lib2,"");
    			where = Util.replace(where,lib1,"");
    			where = Util.replace(where,lib2,"");
    			orderby = Util.replace(orderby,lib1,"");
    			orderby = Util.replace(orderby,lib2,"");
    			groupby = Util.replace(groupby,lib1,"");
    			groupby = Util.replace(groupby,lib2,"");
    			from = Util.replace(from,lib1,"");
    			from = Util.replace(from,lib2,"");
    		}
    		sql.select = select;
    		sql.where = where;
    		sql.orderby = orderby;
    		sql.groupby = groupby;
    		sql.extSql = extSql;
    		sql.extSqlChg = extSqlChg;
    		sql.from = from;
        }
        return sql;
	}
	/**
	 * Removes "lib.dbo." when that form occurs in the text, else plain "lib.", then removes
	 * "MRCAPPLLIB.dbo." or plain "MRCAPPLLIB.". With LIB1., "SELECT * FROM LIB1.dbo.T" becomes
	 * "SELECT * FROM T".
	 */
	String replaceLib(String libAndDot,String sqlstr) {
		String sqlstr0 = sqlstr;
		String libdbo = libAndDot + "dbo.";
		if (sqlstr.indexOf(libdbo) >= 0) {
			sqlstr0 = replaceLib2(libdbo, sqlstr0);
		}
		else sqlstr0 = replaceLib2(libAndDot, sqlstr0);
		String applib = "MRCAPPLLIB.";
		String appdbo = applib + "dbo.";
		if (sqlstr.indexOf(appdbo) >= 0) {
			sqlstr0 = StringUtils.replace(sqlstr0, appdbo,"");
		}
		else sqlstr0 = StringUtils.replace(sqlstr0, applib, "");
		return sqlstr0;
	}

	String replaceLib2(String libAndDot, String sqlstr0) {
		// Statements starting with "UPDATE " or "ADD " lose only the first occurrence of the
		// prefix; any other text loses every occurrence.
		if (sqlstr0.startsWith("UPDATE ") || sqlstr0.startsWith("ADD ")) {
			sqlstr0 = StringUtils.replaceOnce(sqlstr0, libAndDot, "");
		}
		else sqlstr0 = StringUtils.replace(sqlstr0, libAndDot, "");
		return sqlstr0;
	}
	/**
	 * Switches getSql to the UDF and calc mode; it must be set before getSql is called.
	 */
	public void setDoProcnameFmt(boolean doProcnameFmt) {
		this.doProcnameFmt = doProcnameFmt;
	}

}
