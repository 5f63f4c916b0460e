/*
 * Base class for external objects, whose insert, update and delete hooks are empty here and meant
 * to be overridden. Each hook receives the field values in pValue, an open JDBC connection and a
 * database type. The request and Visitor given at construction are kept on the instance, and the
 * Visitor feeds the schema lookup in getAutoSeq. getAutoSeq computes the next value of a sequence
 * column from its current maximum, and setBlankTo delegates to MrcObjUtil.
 */
package com.dalvalix.extobjs;

import com.jaldelor.http.Visitor;
import com.dalvalix.sql.MrcSQLStmt;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The objects to be triggered later, they implement insert, update, delete, etc.
 * methods.
 * 
 */

public class MrcExtObj {
    private static final Logger log = LogManager.getLogger(MrcExtObj.class);
    private HttpServletRequest req;
    private Visitor visitor;
    
    public MrcExtObj() {
	super();
    }

    public MrcExtObj(HttpServletRequest req, Visitor visitor) {
	super();
	this.req = req;
	this.visitor = visitor;
    }

    public MrcExtObj(HttpServletRequest req) {
	super();
	this.req = req;
    }

    public MrcExtObj(Visitor visitor) {
	super();
	this.visitor = visitor;
    }
    
    public void setReq(HttpServletRequest req) {
	this.req = req;
    }

    public HttpServletRequest getReq() {
	return req;
    }

    public void setVisitor(Visitor visitor) {
	this.visitor = visitor;
    }
    public Visitor setVisitor() {
	return visitor;
    }

    /**
     * Run SELECT MAX(autoseq_field) FROM TABLE_NAME WHERE field1 op1 'value1'
     * AND field2 op2 value2 .... on the target table, add the increment
     * (pValue[4], default 1) to it and store the result in pValue[0].
     * Conditions follow in groups of four: field, operator, value, type.
     */
    public void getAutoSeq(String[] pValue, Connection conn, int dbtype){
	// pValue needs a length of at least 5, since indexes 1 to 4 are read unconditionally. A
	// non-numeric pValue[4] throws NumberFormatException before any query runs.
	int len = pValue.length;

	// dbtype 3 needs the "dbo." owner prefix
	String dbo = dbtype == Platform.MS_SQL_SERVER ? "dbo." : "";
	
	// The schema comes from getSessinoLibName, using the Visitor, pValue[1] and pValue[2]. When it
	// yields blank, the table name is left unqualified.
	String schema = MrcMethod.getSessinoLibName(visitor, pValue[1], pValue[2]);
	if(schema == null || schema.trim().length() == 0)
	    schema = "";
	else
	    schema = MrcMethod.getQuotedName(schema, dbtype) + ".";
	
	String tableName = MrcMethod.getQuotedName(pValue[2], dbtype);
	String seqFiled = MrcMethod.getQuotedName(pValue[3], dbtype);
	int increatment = pValue[4] != null && pValue[4].trim().length() > 0 ? 
		Integer.parseInt(pValue[4].trim()) : 1; 
	
	String sql = "SELECT MAX(" + seqFiled + ") FROM " + schema
			+ dbo + tableName;
	
	int k = 5; // pValue index 0-4 reserved
	// Integer division drops an incomplete trailing group: length 13 gives two groups, at indexes
	// 5-8 and 9-12, and length 11 gives one.
	int conds = (len - 5) / 4;
	if(conds > 0) {
    	String [] sqlconds = new String[conds];
    	boolean withconds = false;
	    // Calculat cond stmt array
    	for(int i=0; i < conds; i++){
	    	int c = k + 4 * i;
	    	// A group is skipped when its field, operator or type is blank or its value is null. A
	    	// blank value is still allowed.
	    	if(pValue[c] != null && pValue[c].trim().length() > 0 
	    		&& pValue[c+1] != null && pValue[c+1].trim().length() > 0 
	    		&& pValue[c+2] != null && pValue[c+3] != null 
	    		&& pValue[c+3].trim().length() > 0){
	    		sqlconds[i] = MrcSQLStmt.getFieldCondStr1(pValue[c], pValue[c+1], 
	    			pValue[c+2], Integer.parseInt(pValue[c+3]), dbtype, true, null);
	    		withconds = true;
	    	}
	    }
	    
	    // calculate the conds sql stmt array
	    if(withconds) {
		sql = sql + " WHERE ";
		for (int i = 0; i < conds; i++) {
		    if (sqlconds[i] != null) {
				sql = sql + sqlconds[i] + " AND ";
	            }
		}
		// Cuts the final "AND " off the trailing " AND ", leaving one trailing space; for example,
		// "... WHERE a = 1 AND " becomes "... WHERE a = 1 ".
		sql = sql.substring(0, sql.length() - 4);
		
	    }
	}
    	try{
	    Statement stmt = conn.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    if(rs.next()){
	    	// MAX over no rows is SQL NULL, which getInt reports as 0, so an empty table yields
	    	// the increment itself. Otherwise a maximum of 41 with increment 1 stores "42".
	    	increatment += rs.getInt(1);
	    }
	    pValue[0] = Integer.toString(increatment);

     	    rs.close();
	    stmt.close();
    	}catch (SQLException sqle) {
		String msg1 = "PGM: " + "MrcExtObj.getAutoSeq" + "- " + sqle;
		log.error(msg1, sqle);
    	} catch (Exception e) {
    		String msg1 = "PGM: " + "MrcExtObj.getAutoSeq" + "- " + e;
    		log.error(msg1, e);
    	}
    	
    }

    /**
     * Assign default value or object name to a field when its current value is blank,
     * else keep current value.
     */
    public void setBlankTo(String[] pValue){
    	MrcObjUtil.setBlankTo(pValue);
    }
    
    /**
     * This method will be overridden in sub-class if any extobj extends this method.
     * This is an empty method.
     */
    public void insert(String[] pValue, Connection conn, int dbtype){
    	
    }

    /**
     * This method will be overridden in sub-class if any extobj extends this method.
     * This is an empty method.
     */
    public void update(String[] pValue, Connection conn, int dbtype){
    	
    }
    
    /**
     * This method will be overridden in sub-class if any extobj extends this method.
     * This is an empty method.
     */
    public void delete(String[] pValue, Connection conn, int dbtype){
    	
    }
}
