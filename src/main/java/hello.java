/*
 * Diagnostic page. doGet can store sessionlib in the session, then prints the OS name, sample
 * connection parameters and heap figures. It tries to load the class named by driver and calls
 * connectTest when both driver and ip are given. It ends by listing every system property.
 * connectTest builds a JDBC URL from the driver's class-name prefix and returns either a success
 * line or the error text. Request text is passed through escapeHtml before it reaches the page.
 */
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class hello extends HttpServlet {
	
  
	private static final long serialVersionUID = 1L;
    /**
     * Shared by all requests to this servlet instance and used only for the console line counting
     * runs.
     */
    private int counter;
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {

    	//put sessionDatasource in session	
    	HttpSession ses = request.getSession();  //creates session if needed	
    	String seslib = request.getParameter("sessionlib");
    	// Without the parameter, any earlier sessionDatasource stays as it was.
    	if(seslib != null){
    	    ses.setAttribute("sessionDatasource",seslib);
    	}

        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        String os = System.getProperty("os.name");
        out.println("<html><head><title> mrc test servlet  </title></head> <body bgcolor=\"#FDf5e6\">");
        out.println("<h4>Test Servlet Running.   </h4>");
        out.println("<h4> Your operating system is : \"" + os + "\". </h4>");
        out.println("<b>To test a connection, append the following to this URL: </b>" +
                    "?driver=YOUR_DRIVER&ip=YOUR_IP&db=DB_NAME&user=USERID&pswd=PASSWORD<br><br>");

        out.println("Example: <br>");
        out.println("<b>DB2 net </b>: " +"?driver=COM.ibm.db2.jdbc.net.DB2Driver&ip=192.168.0.170&db=TESTDB&user=UUU&pswd=PPP  <br>");
        out.println("<b>AS400 native </b>: "+"?driver=com.ibm.db2.jdbc.app.DB2Driver&ip=192.168.0.170&db=&user=UUU&pswd=PPP  <br>");
        out.println("<b>Toolbox </b>: "+"?driver=com.ibm.as400.access.AS400JDBCDriver&ip=192.168.0.170&db=&user=UUU&pswd=PPP <br>");
        out.println("<b>Oracle </b>: "+"?driver=oracle.jdbc.driver.OracleDriver&ip=192.168.0.170&db=testdb&user=UUU&pswd=PPP  <br>");
        out.println("<b>SQL Server </b>: "+"?driver=com.microsoft.jdbc.sqlserver.SQLServerDriver&ip=192.168.0.170&db=&user=UUU&pswd=PPP  <br><br>");
  
        
        // Divided by 1000, not 1024, so the figures are thousands of bytes; e.g. 268435456 bytes
        // shows as 268435 kb.
        long heapSize      = Runtime.getRuntime().totalMemory() / 1000;
        long heapMaxSize   = Runtime.getRuntime().maxMemory() / 1000;
        long heapFreeSize  = Runtime.getRuntime().freeMemory() / 1000;
        
        out.println("<b>Total Memory:</b> &nbsp;"+ heapSize + " kb <br>");
        out.println("<b>  Max Memory:</b> &nbsp;"+ heapMaxSize + " kb <br>");
        out.println("<b> Free Memory:</b> &nbsp;"+ heapFreeSize + " kb <br>");
        
        
        //test driver
        String driver = request.getParameter("driver");
        String msg = "";
        if(driver != null){
            try {
                // An unknown class name is caught and reported on the page, and the rest of the
                // page is still written.
                Class.forName(driver);
                msg ="<b>driver </b>\"" + escapeHtml(driver) + "\" <b> is loaded.</b>";
            } catch (ClassNotFoundException exc) {
                msg = "<b>driver </b>\"" + escapeHtml(driver) + "\" <b> not found. </b>"+escapeHtml(String.valueOf(exc));
            }
            out.println(msg +"   <br><br>");
        } 
        
        // Post-increment logs the count before this run, so the first request prints 0.
        System.out.println(" mrc test servlet ran "+ (counter++) +" times.");
        
        
        //test driver and db connection
        String ip   = request.getParameter("ip");
        // The non-short-circuit & only joins two null checks, so the result is the same as with
        // &&.
        boolean b  = (driver != null & ip != null);
        if( b ){
            String db   = request.getParameter("db");
            String user = request.getParameter("user");
            String pswd = request.getParameter("pswd");
           
            // Runs even if the driver failed to load above; connectTest then reports that failure
            // itself.
            msg = connectTest(driver,ip,db,user,pswd);
             // Escaped here because msg can hold the ip, the db name and exception text.
             out.println( escapeHtml(msg) + "<br><br>");             
        }
        
        
        
        //display system properties
        out.println("<h4> System Properties: </h4>");

        Properties prop = System.getProperties();
        String version =  prop.getProperty("os.version");
        out.println("<b> OS version:  </b> " + version + "<br>");
        
        Properties pros = System.getProperties();
        // Walks every property name, including names that come from default properties.
        Enumeration enumx = pros.propertyNames();
        while (enumx.hasMoreElements()) {
          String name = (String) enumx.nextElement();
          out.println("<b>"+name + "</b> = " + pros.getProperty(name) + "<BR>");
        }
     
        out.println("</body></html>");

    }
    
    // escape text taken from the request before writing it into the page
    private static String escapeHtml(String s) {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        String text = String.valueOf(s);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Replaces the five characters that can end HTML text or a quoted attribute; all
            // others are copied unchanged.
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
   
    /*
     * return error message if an error is found.
     */
    String connectTest(String driver,String ip, String db, String user, String pswd){
        
        
        Connection conn = null;
        // Starts as the success message and is replaced only when an exception is caught.
        String er = "connection to " + ip + "/" + db + " OK!";
   
        try {
        
          Class.forName(driver);
          
          //build system name
          String sys = "";
          if(driver.startsWith("com.ibm.as400")){     //toolbox
          	sys = "jdbc:as400://" + ip;
          }
          else if(driver.startsWith("com.ibm.db2")){
          	sys = "jdbc:db2://" + ip;
          }
          else if(driver.startsWith("COM.ibm.db2")){  //db2 driver 
          	sys = "jdbc:db2://" + ip+"/"+db;
          }
          else if(driver.startsWith("com.microsoft.jdbc.sqlserver")){
          	sys = "jdbc:microsoft:sqlserver://" +ip;
          }
          else if(driver.startsWith("oracle.jdbc.driver")){
          	// Port 1521 is fixed here; e.g. ip host1 and db testdb give
          	// jdbc:oracle:thin:@host1:1521:testdb.
          	sys = "jdbc:oracle:thin:@"+ip+":1521:"+db;
          }
         
        
          // If no prefix matched, sys stays empty, DriverManager throws SQLException, and its
          // message becomes the result.
          conn=DriverManager.getConnection(sys,user,pswd);
          System.out.println("Connecting to: " + sys);
          System.out.println("Connection ="+conn);
          
        } 
        catch (ClassNotFoundException exc) {
          System.out.println("jdbc driver: "+ driver + " not found.");
          er = exc.getMessage() + "jdbc driver: "+ driver + " not found.";
        }
        catch (SQLException exc) {
          System.out.println("Error:'"+exc.getMessage()+"'"); 
          er = exc.getMessage();
        } 
        finally{
        	// The connection is opened only to prove it works, so it is closed on every path. An
        	// error while closing is ignored, and the result keeps its earlier value.
        	try{
        		 if(conn != null) {
        		 conn.close();
        		 System.out.println("connection closed.");
        		 }
        	}catch(SQLException sqle){}
        }
       
        return er;
        
     }
    
}
