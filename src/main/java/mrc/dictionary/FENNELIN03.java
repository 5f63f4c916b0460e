/*
 * Manages the FENNELIN03 rows that record which fields belong to which table; each row holds a
 * table name, a number, a field name and a sequence. Static methods query by table or by field,
 * check whether a field is in use, add rows with a sequence taken from nextSeq, and delete rows.
 * Every database method takes a qualifier prefixed to the table names and a connection supplied by
 * the caller, logs SQLException and returns a default value instead of throwing. List helpers
 * filter rows that are already loaded, and getFieldList with buildFieldSelectList turn a table's
 * fields into an HTML select element.
 */
package mrc.dictionary;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  For FENNELIN03 - Dictionary File Fields Attributes (Table Field Attr)
 */

public class FENNELIN03 extends FENNELINBase
{
   private static Logger log = LogManager.getLogger(FENNELIN03.class);
	   
   public String RECRD; // table name
   /**
    * Set to the same value as FLDRSQ when rows are added through addDCT03.
    */
   public int  NUMBR;
   public String FIELD; // field name
   /**
    * nextSeq hands out values in steps of 10, e.g. 10, 20, 30.
    */
   public int FLDRSQ; // sequence - 10
   /**
    * FLDLN, FLDDC and FLDDS are filled only by fieldsWithAttr, from the joined FENNELIN02 row; the
    * other loaders leave them at their defaults.
    */
   public int FLDLN; // field length
   public String FLDDC;
   public String FLDDS; // field description
   
   public String getRECRD()
   {
	   return RECRD;
   }
   
   public FENNELIN03()
   {	   
   }
   
   public FENNELIN03(String recrd,int numbr,String field,int fldrsq)
   {
	   RECRD = recrd;
	   NUMBR = numbr;
	   FIELD = field;
	   FLDRSQ = fldrsq;
   }
   
   /**
    * Measures the trimmed field name, not the stored FLDLN; e.g. FIELD "CUSNO  " gives 5.
    */
   public int fldLength()
   {
	   return FIELD.trim().length();
   }
   
   /**
    * Only the first four columns are read, by position, in FLDRSQ order, with table and field
    * names trimmed. On an error the failure is logged and the rows read so far are returned.
    */
   public static List<FENNELIN03> recordsByRECRD(String qualifier,String RECRD,Connection conn)
   {
      FENNELIN03 dct = null;
      List<FENNELIN03> records = new ArrayList<FENNELIN03>();
 
      String sql = "";
      try
      {
      	 sql = "SELECT * FROM " + qualifier+"FENNELIN03 WHERE RECRD=? order by FLDRSQ";
      	 PreparedStatement stmt = conn.prepareStatement(sql);
      	 stmt.setString(1, RECRD.trim());
         ResultSet rs = stmt.executeQuery();
         
         while (rs.next()) 
         {
        	 dct = new FENNELIN03(rs.getString(1).trim(),rs.getInt(2),rs.getString(3).trim(),rs.getInt(4));            	
            // add to list
            records.add(dct);
         } 
         rs.close();
         stmt.close();
      }
      catch (SQLException sqle)
      {
         log.error("sql=" +sql, sqle);
      }
      return records;
   }
   
   public static List<FENNELIN03> records(String qualifier,Connection conn)
   {
      FENNELIN03 dct = null;
      List<FENNELIN03> records = new ArrayList<FENNELIN03>();
 
      String sql = "";
      try
      {
      	 Statement stmt = conn.createStatement(); 	 
      	 // Ordered by table name only, so the order of fields within one table is whatever the
      	 // database returns.
      	 sql = "SELECT * FROM " + qualifier+"FENNELIN03 order by RECRD";       	        
         ResultSet rs = stmt.executeQuery(sql);
         
         while (rs.next()) 
         {
        	 dct = new FENNELIN03(rs.getString(1).trim(),rs.getInt(2),rs.getString(3).trim(),rs.getInt(4));            	
            // add to list
            records.add(dct);
         } 
         rs.close();
         stmt.close();
      }
      catch (SQLException sqle)
      {
         log.error("sql=" +sql, sqle);
      }
      return records;
   }
   
   public static List<String> uniqueRecords(String qualifier,Connection conn)
   {
      List<String> records = new ArrayList<String>();
 
      String sql = "";
      try
      {
      	 Statement stmt = conn.createStatement(); 	 
      	 // Each table name appears once, trimmed and sorted.
      	 sql = "SELECT DISTINCT(RECRD) FROM " + qualifier+"FENNELIN03 order by RECRD";       	        
         ResultSet rs = stmt.executeQuery(sql);
         
         while (rs.next()) 
         {
        	 String dct = rs.getString(1).trim();          	
            // add to list
            records.add(dct);
         } 
         rs.close();
         stmt.close();
      }
      catch (SQLException sqle)
      {
         log.error("sql=" +sql, sqle);
      }
      return records;
   }
   
   // fields with attr 
   public static List<FENNELIN03> fieldsWithAttr(String qualifier,String RECRD,Connection conn)
   {
      FENNELIN03 dct = null;
      List<FENNELIN03> records = new ArrayList<FENNELIN03>();
 
      String sql = "";
      try
      {
      	 sql = "SELECT * FROM " + qualifier+"FENNELIN03 A join "+qualifier+
      	       "FENNELIN02 B on A.FIELD=B.FIELD WHERE UPPER(RECRD)=? AND FLDTP <> 'U' order by A.FIELD";
      	 PreparedStatement stmt = conn.prepareStatement(sql);
      	 stmt.setString(1, RECRD.trim().toUpperCase());
         ResultSet rs = stmt.executeQuery();
         
         while (rs.next()) 
         {
        	 dct = new FENNELIN03();
        	 // Stores the trimmed argument, not the database value, so its case follows the
        	 // caller's.
        	 dct.RECRD = RECRD.trim();
        	 dct.FIELD = rs.getString("FIELD");
        	 dct.FLDDC = rs.getString("FLDDC");
        	 dct.FLDLN = rs.getInt("FLDLN");
        	 dct.FLDDS = rs.getString("FLDDS");
        	 
            // add to list
            records.add(dct);
         } 
         rs.close();
         stmt.close();
      }
      catch (SQLException sqle)
      {
         log.error("sql=" +sql, sqle);
      }
      return records;
   }
   
   public static void addDCT03(String qualifier,FENNELIN03 dct03,Connection conn)
   {
	   StringBuffer sb = new StringBuffer();
	   // The sequence is computed before the insert, so any NUMBR and FLDRSQ already set on dct03
	   // are ignored and both columns receive the new value.
	   int seq = nextSeq(qualifier,dct03.RECRD,conn);
	   sb.append("INSERT INTO " + qualifier + "FENNELIN03 VALUES(?,?,?,?)");
                 
       String sql = sb.toString();
       try
       {
         PreparedStatement stmt = conn.prepareStatement(sql);
         stmt.setString(1, dct03.RECRD.trim());
         stmt.setInt(2, seq);
         stmt.setString(3, dct03.FIELD.trim());
         stmt.setInt(4, seq);
          int irow = stmt.executeUpdate();
          log.info(" add  " + irow + " sql:"+sql);
          stmt.close();
       }
       catch (SQLException sqle)
       {
          log.error("sql=" + sql, sqle);
       }
   }
   
   /**
    * The zero passed for number and sequence is replaced with the value from nextSeq inside the
    * other addDCT03 overload.
    */
   public static void addDCT03(String qualifier,String recrd,String field,Connection conn)
   {
	   StringBuffer sb = new StringBuffer();
	   int seq = 0;
	   FENNELIN03 dct03 = new FENNELIN03(recrd,seq,field,seq);
	   addDCT03(qualifier,dct03,conn);
   }
   
   /**
    * Returns the table's highest FLDRSQ plus 10; e.g. a maximum of 30 gives 40. For a table with
    * no rows MAX yields NULL, getInt reads that as 0, and the result is 10. The same 10 is
    * returned if the query fails.
    */
   public static int nextSeq(String qualifier,String RECRD,Connection conn)
   {
	  int nextSeq = 10;
	  PreparedStatement stmt;
	try {
		String sql = "SELECT MAX(FLDRSQ) FROM "+qualifier+"FENNELIN03 WHERE RECRD=?";
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, RECRD.trim());
		ResultSet rs = stmt.executeQuery();
		if (rs.next())
		{nextSeq = rs.getInt(1)+10;}
		rs.close();
		stmt.close();
	} catch (SQLException sqle) {
		log.error("error ", sqle);
	}
	  return nextSeq;
   }
   
   /**
    * True when at least one row pairs this table with this field. Both names are compared as
    * given, without trimming. Also returns false on a query error.
    */
   public static boolean fieldUsedInFile(String qualifier,String RECRD,String field,Connection conn)
   {
	   String sql = "";
	   boolean used = false;
	   try
	      {
	    	 sql = "SELECT * FROM " + qualifier+"FENNELIN03 WHERE RECRD=? AND FIELD=?";
	    	 PreparedStatement stmt = conn.prepareStatement(sql);
	    	 stmt.setString(1, RECRD);
	    	 stmt.setString(2, field);
	        ResultSet rs = stmt.executeQuery();
	         
	    	if (rs.next())
	        {
	    		used = true;
	        } 
	          rs.close();
	          stmt.close();
	          
	       }
	      catch (SQLException sqle)
	      {
	         log.error("sql=" +sql, sqle);
	      }
	      
	      return used;
	   }
   
   /**
    * True if any table in FENNELIN03 lists the field.
    */
   public static boolean fieldUsed(String qualifier,String RECRD,String field,Connection conn)
   {
	   String sql = "";
	   boolean used = false;
	   try
	      {
	    	 sql = "SELECT * FROM " + qualifier+"FENNELIN03 WHERE FIELD=?";
	    	 PreparedStatement stmt = conn.prepareStatement(sql);
	    	 stmt.setString(1, field);
	        ResultSet rs = stmt.executeQuery();
	         
	    	if (rs.next())
	        {
	    		used = true;
	        } 
	          rs.close();
	          stmt.close();
	          
	       }
	      catch (SQLException sqle)
	      {
	         log.error("sql=" +sql, sqle);
	      }
	      
	      return used;
	   }
   
   /**
    * True when the field appears in any table other than the PFILE recorded in FENNELIN40 for the
    * given RETRN. If that subquery finds no row, the comparison with NULL is never true and the
    * result is false.
    */
   public static boolean fieldUsedInOtherApps(String qualifier,int retrn,String field,Connection conn)
   {
	   String sql = "";
	   boolean used = false;
	   try
	      {
	    	 sql = "SELECT * FROM " + qualifier+"FENNELIN03 WHERE FIELD=? AND RECRD <> (select PFILE from "
	    			 +qualifier+"fennelin40 WHERE RETRN="+retrn+")";	 
	    	 log.info("sql="+sql);
	    	 PreparedStatement stmt = conn.prepareStatement(sql);
	    	 stmt.setString(1, field);
	        ResultSet rs = stmt.executeQuery();
	         
	    	if (rs.next())
	        {
	    		used = true;
	        } 
	          rs.close();
	          stmt.close();
	          
	       }
	      catch (SQLException sqle)
	      {
	         log.error("sql=" +sql, sqle);
	      }
	      
	      return used;
	   }
   
   public static List<String> fieldsInUse(String qualifier,Connection conn)
   {
      List<String> records = new ArrayList<String>();
 
      // Each field name appears once, trimmed, in no guaranteed order.
      String sql = "SELECT DISTINCT FIELD FROM " + qualifier+"FENNELIN03";
      try
      {
         Statement stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery(sql);
         
         while (rs.next()) 
         {
            records.add(rs.getString(1).trim());
         } 
         rs.close();
         stmt.close();
      }
      catch (SQLException sqle)
      {
         log.error("sql=" +sql, sqle);
      }
      
      return records;
   }
   
   /**
    * Returns the number of rows removed; this is 0 when none matched or when the delete failed.
    */
   public static int deleteRecordByKey(String qualifier,String recrd,String field,Connection conn)
   {
	   int a = 0;
	      
	   try
	   {
	   	  String sql = "DELETE FROM " + qualifier+"FENNELIN03  WHERE RECRD=? AND FIELD=?";
	   	  PreparedStatement stmt = conn.prepareStatement(sql);
	   	  stmt.setString(1, recrd);
	   	  stmt.setString(2, field);

	      // execute query
	        a = stmt.executeUpdate();

	        log.info(" deleted " + a + " DCT03 records.");

	        stmt.close();
	   }
	   catch (SQLException sqle)
	   {
	        log.error("error", sqle);
	   }
	   
	   return a;
   }

   /**
    * Scans the whole list without stopping, so when several FENNELIN02 entries share the name, the
    * last one's FLDTP wins. Names are compared exactly, without trimming, and an empty string is
    * returned when none matches.
    */
   public static String fieldType(String field,List dct02s)
   {
	   String type = "";
	   FENNELIN02 dct02 = null;
	   int n = dct02s.size();
	   for (int i=0;i<n;i++)
	   {
		   dct02 = (FENNELIN02)dct02s.get(i);		   
		   if (dct02.FIELD.equals(field))
		   {
			   type = dct02.FLDTP;
		   }
	   }
	   return type;
   }

   /**
    * Only tables that also exist in FENNELIN01 are returned, each carrying just RECRD and LIBRA,
    * untrimmed.
    */
   public static List<FENNELIN01> tablesByField(String qualifier,String field,Connection conn)
   {		
	    List<FENNELIN01> records = new ArrayList<FENNELIN01>();
	 
	    String sql = "SELECT A.RECRD, B.LIBRA FROM "+qualifier+"FENNELIN03 A inner join "
	    +qualifier+"FENNELIN01 B on A.RECRD=B.RECRD WHERE A.FIELD=? ORDER BY A.RECRD";
	    String fieldValue = field.trim();
	    
	    try
	    {
	      PreparedStatement stmt = conn.prepareStatement(sql);
	      stmt.setString(1, fieldValue);
	      ResultSet rs = stmt.executeQuery();
	      FENNELIN01 dct = null;
	      while (rs.next()) 
	      {
	    	  dct = new FENNELIN01();
	    	  dct.RECRD = rs.getString(1);
	    	  dct.LIBRA = rs.getString(2);
	    	  
	         	records.add(dct);
	      } 
	      rs.close();
	      stmt.close();
	    }
	    catch (SQLException sqle)
	    {
	         log.error("sql=" +sql, sqle);
	    }
	 
	    return records;
	}
   
   /**
    * Returns the first entry whose trimmed name equals the trimmed argument, or null when none
    * does.
    */
   public static FENNELIN03 fieldFromList(String fld,List<FENNELIN03> list)
	{
		FENNELIN03 dct03 = null;
		for (FENNELIN03 d03:list)
		{
			if (d03.FIELD.trim().equals(fld.trim()))
			{
				dct03 = d03;
				break;
			}
		}
		return dct03;
	}
	
	/**
	 * Keeps every entry whose trimmed table name equals the trimmed argument, in list order; the
	 * input list is not changed.
	 */
	public static List<FENNELIN03> recordsFromList(String recrd,List<FENNELIN03> list0)
	{
		List<FENNELIN03> list = new ArrayList<FENNELIN03>();
		for (FENNELIN03 d03:list0)
		{
			if (d03.RECRD.trim().equals(recrd.trim()))
			{
				list.add(d03);				
			}			
		}
		return list;
	}
	
	
	/**
	 * Drops everything up to and including the first dot, so "LIB.CUSTMAST" becomes "CUSTMAST",
	 * then loads the fields with attributes using the user's library qualifier. The connection is
	 * opened from the request and disconnected before the method returns.
	 */
	public static List<FENNELIN03> getFieldList(HttpServletRequest request,String tableName)
	{
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		String table = tableName.contains(".")? tableName.substring(tableName.indexOf('.')+1):tableName;
		List<FENNELIN03> fields = FENNELIN03.fieldsWithAttr(qli, table,conn);
		serv.disconnect(conn, request);
		return fields;
	}
	
	/**
	 * Builds an HTML select named selName with a blank first option and one option per field. Each
	 * label is "field-description", or just the field when the two match ignoring case; e.g. CUSNO
	 * with description "Customer number" gives "CUSNO-Customer number". The option whose field
	 * equals fld0 ignoring case is marked selected, and a null fld0 selects none.
	 */
	public static String buildFieldSelectList(List<FENNELIN03> fields, String fld0,String selName)
	{
		StringBuilder str = new StringBuilder();
		String blankOption = "<option value=\"\"></option>\n";
		str.append(blankOption);
		for (FENNELIN03 field:fields)
	 	{
			String fld = field.FIELD== null? "":field.FIELD.trim();
	 		// Writes the trimmed description back into the caller's object, so null descriptions
	 		// become empty strings in the list that was passed in.
	 		field.FLDDS = field.FLDDS== null? "":field.FLDDS.trim();
	 		String selec = fld.equalsIgnoreCase(fld0)? " selected":"";

	 		String desc = fld.equalsIgnoreCase(field.FLDDS) ?
					      fld : fld+"-"+field.FLDDS;

	 		String option = "<option value=\"%s\" %s>%s</option>\n";
	 		option = String.format(option, fld, selec, desc);
	 		str.append(option);
		}
	    // The name is filled in by replacing the $SELECT_NAME marker after all options are
	    // assembled.
	    String sel = "<select name=\"$SELECT_NAME\">"+str.toString()+"</select>";
	    sel = StringUtils.replace(sel, "$SELECT_NAME", selName);
	    return sel;
	}
   
   @Override
   public String toString()
   {
	   // Gives table-field(sequence) - length,FLDDC; e.g. "CUSTMAST-CUSNO(20) - 0,null" for a row
	   // loaded without attributes.
	   return RECRD+"-"+FIELD+"("+FLDRSQ+") - "+FLDLN+","+FLDDC;
   }

}
