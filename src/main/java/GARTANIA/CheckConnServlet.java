/*
 * Diagnostic page that loads the native DB2 JDBC driver and connects to the local database with
 * system naming. It adds two libraries to the job's library list, then prints rows of CUSTSUM and
 * MRCPRFIL as HTML. A failed driver load and SQL errors are written into the page as text, and the
 * connection is closed in the finally block.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

/**
 * Test servlet that connects through the native DB2 driver, adds the
 * work and application libraries to the library list and queries
 * CUSTSUM and MRCPRFIL.
 **/
public class CheckConnServlet extends HttpServlet {
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

      //  Retrieve a Writer from the Response
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();

      //  Start the HTML in the output page
      out.println("<html> <body bgcolor=\"#FDf5e6\"> <head>");
      out.println("<title> Check Connection test </title>  </head> <body>");
      out.println("<h1> Check Connection using native driver </h1>");
      out.println("<h2> Query MRCPRFIL in MRCAPPLLIB </h2>");

      // open the database connection
      Connection conn = null;

      // load the native driver
      String db2Driver = "com.ibm.db2.jdbc.app.DB2Driver";
      // With naming=SYSTEM, unqualified table names resolve through the library list, which is why
      // both setUserLib calls must run before the SELECT statements.
      String db2URL = "jdbc:db2://*LOCAL;naming=SYSTEM;translate binary=true";

      try {
         Class.forName(db2Driver);
      } catch (ClassNotFoundException exc) {
         // A load failure is only reported. The connection attempt below then fails, and its
         // SQLException is printed by the outer catch.
         out.println("Error in loading driver:" + exc);
      }

      Properties prop = System.getProperties();
      String version = prop.getProperty("os.version");
      out.println("OS Version is: <b>" + version + "</b><br>");
      boolean isV4R5 = false;
      if (version.startsWith("V4R5"))
         isV4R5 = true;

      try {
         out.println("Get conn using url: " + db2URL + "<br>");
         conn = DriverManager.getConnection(db2URL);

         // Create a Statement
         Statement stmt = conn.createStatement();
         setUserLib(conn,out, "MRCWORKLIB");
         String appl = "MRCAPPLLIB" ;
         setUserLib(conn,out, appl);

         ResultSet rs = stmt.executeQuery( "SELECT * FROM CUSTSUM" );
         // CUSTSUM shows its first two columns. MRCPRFIL below shows columns 1 and 4.
         while (rs.next())
         out.println("C1=" + rs.getString(1) + " C2=" + rs.getString(2) + "<br>");

         rs = stmt.executeQuery( "SELECT * FROM MRCPRFIL" );
         while (rs.next()) {
            out.println("User=" + rs.getString(1) + " Lib=" + rs.getString(4) + "<br>");
         }

         rs.close();

      } catch (SQLException exc) {
         out.println("SQL Error:  " + exc);
      } finally {
         // Errors raised while closing are ignored, so the page still ends with the time stamp.
         try { 
            if (conn != null) {
            conn.close();
           out.println(" <br> connection closed."); }
         }catch (SQLException sqle) {}
      }

      out.println(" <br> Time: " + new Date());

      out.println("</body>");
      out.println("</html>");
   }

    /**
     * QCMDEXC takes the command text and its length as a decimal with five fractional digits. The
     * 14 counts "ADDLIBLE LIB(" and the closing ")". For MRCWORKLIB, 10 + 14 = 24, which is padded
     * to "0000000024" and sent as 0000000024.00000. An error whose message contains "already" is
     * only printed, so adding a library that is already listed does not abort. Any other error is
     * rethrown after printing.
     */
    private void setUserLib(Connection conn, PrintWriter out, String lib) throws SQLException {
        Statement s = conn.createStatement();
        String strLength = Integer.toString(lib.length() + 14);
        strLength = "0000000000" + strLength;
        strLength = strLength.substring(strLength.length() - 10);
        String sqlString = "CALL QSYS/QCMDEXC('ADDLIBLE LIB(" + lib +")', " + strLength + ".00000)";
        try {
            s.executeUpdate(sqlString);
            out.println(" Called cmd: " + sqlString + "<br>");
        } catch (SQLException sqle) {
            String msg = sqle.getMessage();
            out.println(" SQL Error in call cmd: " + msg + "<br>");
            if (msg.indexOf("already") < 0)
               throw sqle;
        } finally {
            s.close();
        }
    }

}
