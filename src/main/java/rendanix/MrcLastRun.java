/*
 * Records, at most once a day per key, that a return was run, by reading and rewriting one row of
 * a header table that holds a last-run date (DATLST) and a run count (TIMESR). The update method
 * checks a static in-memory cache of keys and their last update dates, and only on a miss calls
 * updateHeaderFile. That method resolves the table through getHeaderDCT and getQTable, reads the
 * row, and writes today's date and an incremented count when needed. dateToday must run before
 * updateHeaderFile because it sets todayValue, which the UPDATE writes. Any SQL failure turns off
 * all later header updates for the life of the class.
 */
package rendanix;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import mrc.common.Platform;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class MrcLastRun extends HttpServlet {
  /**
   * Maps each key to the yyyymmdd date it was last handled; shared by all callers and read and
   * written only inside the synchronized update.
   */
  private static java.util.Hashtable lastUpdateByKey = new java.util.Hashtable() ;
  /**
   * Set true on the first SQLException and never reset here, so from then on update returns at
   * once.
   */
  private static boolean noHeaderFileToUpdate = false;
  /**
   * Today as an MMDDYY number; as an int it drops a leading zero, so January values have five
   * digits.
   */
  private static int todayValue ;

  public void run() {

  }

  
  public static synchronized void update
    (String lib, String qtype, int retrn, int driver, Connection conn)
  {
    if (noHeaderFileToUpdate) return;
    if (conn == null) return;

    boolean doupdate = true;
    String todayDate = dateToday();
    // get key (lib,qtype,driver,retrn)
    String key = lib + qtype + driver + "-" + retrn;
    String updDate = (String) lastUpdateByKey.get(key);
    // Plain string comparison is enough because both values are fixed-width yyyymmdd; a cached
    // date of today or later means the row was already handled.
    if ((updDate != null) && (todayDate.compareTo(updDate) <= 0)) {
      doupdate = false;  // don't look anymore
    }
    
    if (doupdate) {
      // need to go to file to look to see if last access for today
      updateHeaderFile(lib, qtype, retrn, driver, conn, todayDate);
      // put todays date in hash table
      lastUpdateByKey.put(key, todayDate);
    }
  }

  public static void updateHeaderFile
    (String lib, String qtype, int retrn, int driver, Connection conn,
     String todayDate)
  {
     // An unrecognised qtype gives an empty table name.
     String hfile = getHeaderDCT(qtype);
     String hfileq = getQTable(lib, hfile, driver); 
    
    String sql = "SELECT DATLST,TIMESR FROM "
                 + hfileq 
                 + " WHERE RETRN="  // this just one record
                 + retrn;
    String dlast; // date last run, read from the header file
    int times;
    Statement stmt = null;
    ResultSet rs = null;

    try {

      // get statement used in update 
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);
      if (rs.next()) {  // read first row
        dlast = rs.getString(1);
        times = rs.getInt(2);
        if (dlast != null) {
          // Pads to six digits and reorders MMDDYY into yyyymmdd, e.g. stored 11599 becomes
          // "011599", year "99" becomes 1999, result "19990115".
          dlast = "000000" + dlast.trim();
          dlast = dlast.substring(dlast.length() - 6);   // as MMDDYY
          dlast = handle2000(dlast.substring(4)) + dlast.substring(0, 4);
        } else {
          // Sorts below any real date, so a null date always triggers the update.
          dlast = "00000000";  // not used so lower than todayDate
        }
       

           // A count of zero forces the write even when the stored date is not earlier than today.
           if ((todayDate.compareTo(dlast) > 0) || (times == 0)) 
        { // need to update file, use 6 digit MMDDYY value
          times = times + 1;
          sql = "UPDATE " 
                 + hfileq
                 + " SET DATLST=" 
                 + todayValue
                 + ",TIMESR="
                 + times
                 + " WHERE RETRN=" 
                 + retrn;
          // execute update
          stmt.executeUpdate(sql);
        }  
      }
    }
    catch (SQLException sqle) {
         // A failed statement also leaves the cache entry set by update.
         noHeaderFileToUpdate = true;  // stop any further header updates
         System.err.println("sql=" + sql);
         sqle.printStackTrace();
    } //catch end
    finally {
      // The result set is closed before its statement.
      try {
          if (rs != null) 
          { rs.close(); }
          if (stmt != null) 
          { stmt.close(); }
      }
      catch (SQLException sqle) {
          System.err.println("sql- error" + sqle);
      }
    } // finally end
  }

   /**
    * Values of 100 or more are returned unchanged; negative values also get 2000 added.
    */
   static int handle2000(int year) 
   {
     // two digit years: 39 -> 2039, 40 -> 1940
     if (year < 40) {
       year = year + 2000;
     } else if (year < 100) {
       year = year + 1900;
     }
     return (year);
   }
    
   static String handle2000(String yearText) {
      // Non-digit text makes parseInt throw NumberFormatException, which the SQLException handler
      // in updateHeaderFile does not catch.
      int year = handle2000(Integer.parseInt(yearText));
      return ("" + year);  // as string
   }

   public static String dateToday() 
   {  // dateToday = yyyymmdd
        java.util.Calendar cal= new java.util.GregorianCalendar();
        int year= cal.get(java.util.Calendar.YEAR);
        int month= cal.get(java.util.Calendar.MONTH)+1; // add one
        int day= cal.get(java.util.Calendar.DAY_OF_MONTH);
        String mm = (month > 9) ? ("" + month) : ("0" + month) ;
        String dd = (day > 9) ? ("" + day) : ("0" + day) ;
        // Side effect: refreshes todayValue on every call.
        todayValue = Integer.parseInt(mm + dd + ("" + year).substring(2));
        return ("" + year) + mm + dd ;
    }


    /**
     * MS Access uses the bare name, SQL Server uses lib.dbo.file, and every other driver uses
     * lib.file.
     */
    public static String getQTable(String lib,String file,int driver) {
            String qtable = file;
            switch (driver) {
            case Platform.MS_ACCESS:
                qtable = file;
                break;
            case Platform.MS_SQL_SERVER:
                qtable = lib + ".dbo." + file;
                break;
            default:
                qtable = lib + "." + file;
            }
            return qtable;
    }

    public static String getHeaderDCT(String qtype) {
        String dct = "";
        if (qtype.equals("I") || qtype.equals("G")) 
        {
            dct = "FENNELIN14";
        }
        else if (qtype.equals("R")) 
        {
            dct = "FENNELIN24";
        }
        else if (qtype.equals("S")) 
        {
            dct = "FENNELIN40";
        }
        else if (qtype.equals("M")) 
        {
            dct = "FENNELIN50";
        }
        return dct;
    } 

   /**
    * Reads the parameters but only writes a fixed HTML page; a missing or non-numeric RETRN or
    * DRIVER makes parseInt throw before the closing tags are written.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException 
   {
	String remUser = request.getRemoteUser();  // security userid
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
      
	out.println
        ("<html><head><title> test update header file </title></head> <body bgcolor=\"#FDf5e6\">");

        out.println("<h3> Hello from mrc!  </h3>");

	// getting the variables
	String lib, qtype, retrnp, driverType;
	
        lib = request.getParameter("LIB");
	qtype = request.getParameter("QTYPE");
        retrnp = request.getParameter("RETRN");
        int retrn = Integer.parseInt(retrnp);
       	driverType = request.getParameter("DRIVER"); 
        int driver = Integer.parseInt(driverType);
      
        out.println ("</body></html>");
    }  // doget end
}  // class end
