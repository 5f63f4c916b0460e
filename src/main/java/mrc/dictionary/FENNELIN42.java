/*
 * Checks whether a field belongs to an application, using the FENNELIN42 table.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN42 extends FENNELINBase 
{
	private static Logger log = LogManager.getLogger(FENNELIN42.class);
    public String PROFL;
    public int RETRN;
    public int SEQNO;
    public String RECRD;
    public String FIELD;
    
    /**
     * True when any row for the RETRN holds the field in either FIELD or FDNAME, both compared
     * exactly. Returns false when no row does or the query fails. RETRN is written into the SQL
     * text as a number, while the field name is bound as a parameter.
     */
    public static boolean fieldInApp(String qualifier,int retrn,String field,Connection conn)
    {
	   boolean used = false;
	   String sql = "";
	   try
	   {
	    	 sql = "SELECT * FROM " + qualifier+"FENNELIN42 WHERE  RETRN="+retrn
	    			 +" AND  (FIELD=? OR FDNAME=?)";
	    	 PreparedStatement stmt = conn.prepareStatement(sql);
	    	 stmt.setString(1, field);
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
	   
  
}
