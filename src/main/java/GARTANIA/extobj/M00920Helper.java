package GARTANIA.extobj;

import GARTANIA.I00920s;
import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the list of dictionary records offered for a query type.
 */
public class M00920Helper {
	private Logger log = LogManager.getLogger(M00920Helper.class);
		
    public M00920Helper(){
    }
	
	/**
	 * Returns one Field per FENNELIN01 record. When createTableRelation is "y" every record is
	 * returned, otherwise only records holding a field of the application. createTableRelation
	 * must not be null. The field lookups run in both cases.
	 */
	public List<I00920s.Field> records(int dbtype,String lib, String qtype, String retrnp,HttpServletRequest request,Connection conn,String createTableRelation)
	{
		String qli = Application.getUserLibFileQualifier(request);
		Set<String> appFields = appFields(dbtype,lib, request, conn, qtype, retrnp);
		Set<String> DCT03records = records(request,conn,appFields);
		List<FENNELIN01> DCT01records = new ArrayList();
		List<FENNELIN01> DCT01s = FENNELIN01.allRecord(qli,conn);
		for(FENNELIN01 dct01:DCT01s)
		{
			String recrd = dct01.RECRD;
			if(createTableRelation.equals("y"))
			{
				DCT01records.add(dct01);
			}else
			{
				if(DCT03records.contains(recrd)) DCT01records.add(dct01);
			}
		}
		List<I00920s.Field> records = new ArrayList();
		for(FENNELIN01 dct01:DCT01records)
		{
			I00920s.Field row = new I00920s.Field();
			row.setFILNM_o(dct01.FILNM);
			row.setRECRD_o(dct01.RECRD);
			row.setFILNB_o(new BigDecimal(dct01.FILNB));
			row.setLIBRA_o(dct01.LIBRA);
			row.setFILDS_o(dct01.FILDS);
			row.setFILRSQ_o(new BigDecimal(dct01.FILRSQ));
			row.setCORETBL_o(dct01.CORETBL);
	        records.add(row);
		}
        return records;
	}
		
	
	
	/**
	 * Returns the distinct RECRD values of FENNELIN03 rows whose FIELD, trimmed and upper-cased, is
	 * in appFields. On a SQL error the records found so far are returned.
	 */
	Set<String> records(HttpServletRequest request,Connection conn,Set<String> appFields)
	{
	 	Set<String> records = new HashSet();
	    String sql = "";
	    String fennelin = Application.getQualifiedTable("FENNELIN03",request); 
		 try {
			    Statement stmt = conn.createStatement();    
			     sql = "SELECT RECRD,FIELD FROM "+fennelin;
    			 ResultSet rs = stmt.executeQuery(sql);
    			 while(rs.next())
    			 {
    				 String fld = rs.getString(2).trim().toUpperCase();
    				 if(appFields.contains(fld))
    				 {
    					 records.add(rs.getString(1).trim()); 
    				 }
    			 }
    			 rs.close();
    			 stmt.close();
		  } catch (SQLException sqle) {
			   log.error("sql="+sql,sqle);
		  }		
		  return records;
	}
	
	
    /**
     * Returns the fields of retrnp in the query type's field table, plus their FENNELIN11 synonyms
     * found through FIELD1. Values are trimmed and upper-cased to match the FENNELIN03 scan.
     */
    public Set<String> appFields(int dbtype,String lib,HttpServletRequest request,Connection conn,String qtype,String retrnp)
    {
    	String pgm = GARTANIABase.getFieldsDCT(qtype);
    	pgm =  Application.getQualifiedTable(pgm,request); 
		String dct11 = Application.getQualifiedTable("FENNELIN11",request);
	    String sql = "";
        Set<String> appFields = new HashSet();
		try {
			sql = "select RETRN, FIELD from "+pgm+" where RETRN=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, retrnp);
			ResultSet rs = stmt.executeQuery();
			while(rs.next())
			{
				appFields.add(rs.getString(2).trim().toUpperCase());
			}
			rs.close();
			stmt.close();
			sql = "SELECT X.FIELD1 FROM  "+dct11+" X join "+pgm+" Y on X.FIELD=Y.FIELD WHERE RETRN=?";
			PreparedStatement stmt1 = conn.prepareStatement(sql);
			stmt1.setString(1, retrnp);
			rs = stmt1.executeQuery();
			while(rs.next())
			{
				appFields.add(rs.getString(1).trim().toUpperCase());
			}
			rs.close();
			stmt1.close();			
		} catch (SQLException sqle) {
			// A failure in the first query also skips the synonym query, and the set built so far
			// is still returned.
			log.warn("sql="+sql+"--->"+sqle.getMessage());
		}       
		return appFields;		
    }
    /**
     * dbtype 3 adds the dbo schema: lib "LIB1" gives "LIB1.dbo.", any other type gives "LIB1.".
     */
    public String getQli(String lib,int dbtype)
	{
		String dbo = "";
		if(dbtype==Platform.MS_SQL_SERVER) dbo = "dbo.";
		return lib+"."+dbo;
	}
   
}
