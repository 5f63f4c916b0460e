/*
 * Reads single rows from the FENNELIN40 table keyed by PFILE, using a qualifier prefixed to the
 * table name and a connection supplied by the caller.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN40 extends FENNELINBase
{
   private static Logger log = LogManager.getLogger(FENNELIN40.class);
   
   /**
    * Filled from the CSAPP# column by record.
    */
   public int csappn;
   
   
   /**
    * Returns RPTNAM from the first row for the file, or an empty string when no row matches or the
    * query fails.
    */
   public static String fieldInApp(String qualifier,String pfile,Connection conn)
   {
	   String pgm = "";
	   String sql = "";
	   try
       {
       	 sql = "SELECT * FROM " + qualifier+"FENNELIN40 WHERE PFILE=?";
       	 PreparedStatement stmt = conn.prepareStatement(sql);
       	 stmt.setString(1, pfile);
          ResultSet rs = stmt.executeQuery();
         
          if (rs.next()) 
          {
        	 pgm = rs.getString("RPTNAM");  
        	 
          } 
          rs.close();
          stmt.close();
       }
       catch (SQLException sqle)
       {
          log.error("sql=" +sql, sqle);
       }
       
       return pgm;
	   }
   
   /**
    * Returns null when no row matches or the query fails; otherwise only retrn and csappn are set,
    * from the first matching row.
    */
   public static FENNELIN40 record(String qualifier,String pfile,Connection conn,int dbtype)
   {
	   String sql = "";
	   FENNELIN40 dct40 = null;
	   
	   try
       {
       	 sql = "SELECT * FROM " + qualifier+"FENNELIN40 WHERE PFILE=?";
       	 PreparedStatement stmt = conn.prepareStatement(sql);
       	 stmt.setString(1, pfile);
          ResultSet rs = stmt.executeQuery();
          
         
          if (rs.next()) 
          {
        	 dct40 = new FENNELIN40();
        	 dct40.retrn = rs.getInt("RETRN");
        	 dct40.csappn  = rs.getInt("CSAPP#");        	 
         	 
          } 
          rs.close();
          stmt.close();
       }
       catch (SQLException sqle)
       {
          log.error("sql=" +sql, sqle);
       }
       
       return dct40;
	   }
}
