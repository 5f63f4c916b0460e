/*
 * Holds the ordered parameter rows attached to a user-defined field and moves them between the
 * FENNELIN02U table and memory. recordByFIELD loads a field's rows in UDFPSEQ order, addRecords
 * and addRecord insert rows, and deleteRecordByKey removes every row for a field. Each database
 * method takes a qualifier prefixed to the table name and a connection supplied by the caller.
 * recordFromList and mapValue then work on a loaded list without going back to the database.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN02U extends FENNELINBase 
{
	private static Logger log = LogManager.getLogger(FENNELIN02U.class);

	public String FIELD; // user-defined field
    public String UDFNAME;
    public int UDFPSEQ;  //parm sequence
    public String UDFPARM;
    public String UDFPMAP; //mapping
    public String UDFPVAL; //value
    
	public FENNELIN02U()
	{
		
	}
	
	/**
	 * Columns are read by position 2 to 6, so the table's column order must run UDFNAME, UDFPSEQ,
	 * UDFPARM, UDFPMAP, UDFPVAL after FIELD. On SQLException the error is logged and the rows read
	 * so far are returned, so an empty list can mean either no rows or a failure.
	 */
	public static List<FENNELIN02U> recordByFIELD(String qualifier,String FIELD,Connection conn)
	{
      List<FENNELIN02U> records = new ArrayList<FENNELIN02U>();
      String sql = "";
      try
      {
    	 FENNELIN02U dct = null;
      	 sql = "SELECT * FROM " + qualifier+"FENNELIN02U WHERE FIELD=? ORDER BY UDFPSEQ";
      	 PreparedStatement stmt = conn.prepareStatement(sql);
      	 stmt.setString(1, FIELD.trim());
         ResultSet rs = stmt.executeQuery();
         
         while (rs.next()) 
         {  dct = new FENNELIN02U();
        	// Takes the caller's argument rather than the column value, so any padding the
        	// argument had is kept even though the query used the trimmed form.
        	dct.FIELD = FIELD;
        	dct.UDFNAME = rs.getString(2).trim();
        	dct.UDFPSEQ = rs.getInt(3);
        	dct.UDFPARM = rs.getString(4).trim();
        	dct.UDFPMAP = rs.getString(5).trim();
        	dct.UDFPVAL = rs.getString(6).trim();
        	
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
	
	
	/**
	 * Inserts the rows in list order and stops at the first insert that fails, returning that
	 * failure's message. Returns null when every insert succeeds or the list is empty. Rows
	 * inserted before a failure are not removed by this method.
	 */
	public static String addRecords(String qli,List records,Connection conn)
	{
	  String msg = null;
	  int n = records.size();
	  for (int i=0;i<n;i++)
	  {
		 FENNELIN02U dct02u = (FENNELIN02U)records.get(i);
		 msg = addRecord(qli,dct02u,conn);
		 if (msg != null)
			 break;
	  }
	  
	  return msg;
	}
		
	public static String addRecord(String qualifier,FENNELIN02U dct02u,Connection conn)
    {	    
	  String msg = null;
      StringBuffer sb = new StringBuffer();
      
      // generate SQL
      sb.append("INSERT INTO " + qualifier + "FENNELIN02U VALUES(?,?,?,?,?,?)");
      String sql = sb.toString();
      
      try
      {
		 PreparedStatement stmt = conn.prepareStatement(sql);
		 // Values are bound in the table's column order because the INSERT names no columns.
		 stmt.setString(1, dct02u.FIELD);
		 stmt.setString(2, dct02u.UDFNAME);
		 stmt.setInt(3, dct02u.UDFPSEQ);
		 stmt.setString(4, dct02u.UDFPARM);
		 stmt.setString(5, dct02u.UDFPMAP);
		 stmt.setString(6, dct02u.UDFPVAL);
  	     stmt.executeUpdate();
  	     stmt.close();
	    
		}
		catch (SQLException sqle)
		{
			log.error("sql="+sql,sqle);
			// The driver message becomes the return value; null means the row was inserted.
			msg = sqle.getMessage();
		}
		
		return msg;
    }
	
	
	public static void deleteRecordByKey(String qualifier,String field,Connection conn)
    {
      String sql = "";
      try
      {
    	  sql = "DELETE FROM " + qualifier+"FENNELIN02U WHERE FIELD=?";
    	  PreparedStatement stmt = conn.prepareStatement(sql);
    	  stmt.setString(1, field);
      
         // execute query
         int a = stmt.executeUpdate();
         log.info(" Deleted " + a + " FENNELIN02U records.");
         stmt.close();
      }
      catch (SQLException sqle)
      {
         log.error("sql=" +sql, sqle);
      }
    }
	
	/**
	 * Compares UDFPARM exactly and case-sensitively. Returns null when no entry has the name.
	 */
	public static FENNELIN02U recordFromList(String parmName,List dct02us)
	{
		FENNELIN02U dct02u = null;
		int n = dct02us.size();
		for (int i=0;i<n;i++)
		{
			dct02u = (FENNELIN02U)dct02us.get(i);
			if (dct02u.UDFPARM.equals(parmName))
				break;
			// Reset on each miss so that finishing the loop without a match returns null.
			dct02u = null;
		}
		
		return dct02u;
	}
	
	/**
	 * Returns the mapping when it has any non-blank text, otherwise the literal value; e.g.
	 * UDFPMAP "  " with UDFPVAL "ABC" gives "ABC", and both null gives null.
	 */
	public String mapValue()
	{	
		String val = UDFPMAP;
		if (val == null || val.trim().length() == 0)
			val = UDFPVAL;
		return val;
	}
}
