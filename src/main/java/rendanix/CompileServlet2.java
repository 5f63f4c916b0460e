/*
 * Command-line builder that loads an application definition from the database and compiles it with
 * CompileApp2. main sets up library, numeric code, queue type and optional classpath, and run
 * opens a connection, compiles and prints the result, closing the connection in finally. The
 * static initializer sets the native flag, target location and default classpath once from
 * os.name. getConn reads the native flag to pick the JDBC driver and URL, and on V4R5 it builds
 * the library list with QCMDEXC after connecting.
 */
package rendanix;

import com.jaldelor.generator.CompileException;
import com.jaldelor.generator2.CompileApp2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import mrc.common.Application;
import mrc.common.MrcLogger;
import mrc.common.MrcUtilComm;

/**
 * Class to build (compile) a web application.
 */
class CompileServlet2 {

	/** 
	 * true - M-Power system (conf location under m-power/proddata/conf) <br>
	 * false - running natively on AS400
	 */
	private static boolean isMPower = true;

	/** 
	 * Set to true if the system uses the m-power directory as conf location.
	 */
	public static boolean isGartaniaUserUsingMPower = false;

	private static boolean isAS400Native = false; 		// indicates if the app server is AS400
	private static String targetLocation = "C:\\m-power\\mrcjava\\WEB-INF";  // target for applications
														// for local compile
	private static String classpath =".;C:\\m-power\\mrcjava\\WEB-INF\\lib\\mrcjs11.jar;C:\\m-power\\proddata\\lib\\servlet.jar";
	
	static{

		String os = System.getProperty("os.name"); 

		// Runs after the field initializers above, so on a system whose os.name contains "400"
		// these values take their place. Elsewhere only the logger's conf folder is set.
		if (os.indexOf("400")>=0){			
			isAS400Native = true;
			targetLocation = "/mrcjava/WEB-INF";
			classpath =".:/mrcjava/WEB-INF/lib/rendanix.jar:/mrcjava/proddata/lib/servlet.jar";	
			isMPower = false;
		}else{
			MrcLogger.setMrcLogger("C:\\m-power\\proddata\\conf"); 
		}
	}
	/**
	 * Main method.
	 * @param args  Command-line arguments.
	 */
	public static void  main(String[] args) throws Exception{
		System.out.println("starting main()...");
		// The second slot must parse as an int in run.
		String[] st = {"MRCJAVALIB","114" ,"I",null}; // DEFAULT DATA
		for(int i=0;i<args.length;i++){

			System.out.println("str[" + i + "]="+ args[i] );
		}	
		
		// Arguments replace the defaults only when there are exactly three or four; with three the
		// classpath slot stays null and run uses the static default.
		if ( args.length == 3) {
			st[0] = args[0];   // library name
			st[1] = args[1];
			st[2] = args[2];   // queue type, default: I
		}
	
		if ( args.length == 4) {
			st[0] = args[0];
			st[1] = args[1];
			st[2] = args[2];
			st[3] = args[3];
		}

		new CompileServlet2().run(st);

	}

	private void run(String[] args) throws Exception {
		
		String msg  = "";
		String mmdir = "C:\\m-power";
		MrcUtilComm.setMrc_conf_location(isMPower,isGartaniaUserUsingMPower,mmdir);
		
		String lib = args[0];
		// A non-numeric code fails here with NumberFormatException before any connection is
		// opened.
		int retrn = Integer.parseInt(args[1]);
		String qtype = args[2];
		String cp = args[3];
		if (cp ==null) {
			cp = classpath;
		}
		
		Connection conn = null;
		try {
			conn = getConn(lib);
			System.out.println("conn=" + conn);
			msg = compile(lib,retrn,qtype,cp,conn);
		} catch (ClassNotFoundException exc) {
			System.out.println("driver not found");
			throw exc;
		} catch (SQLException sqle) {
			System.out.println(getClass().getName() + ".run() - error. ");
			sqle.printStackTrace();
			throw sqle;
		} catch (Exception exc) {
			System.out.println(getClass().getName() + ".run() - error:  " + exc.getMessage());
			exc.printStackTrace();
			throw exc;
		} finally {	
			// Also runs when getConn threw and conn is still null, which disconnect skips.
			disconnect(conn);
		}

		// When compile returns null (success or skipped build), varReplace returns "" and "OK" is
		// printed; otherwise the SQL error text is printed with <br> turned into newlines.
		String s1 = varReplace(msg,"<br>","\n");
		s1 = (s1.trim().length() == 0) ? "OK" : s1;
		System.out.println("compile message: " + s1); 
	}

	/**
	 * Compiles the application; throws CompileException when the compiler reports errors.
	 * 
	 */
	private String compile(String lib,int retrn, String qtype, String cp, Connection conn) throws Exception {
		String errMsg = null;

		Application application = new Application(conn,"",qtype,retrn);
		
		try {
			CompileApp2 compile = new CompileApp2();
			application.wrklib = lib;
			application.setDbo("");
			application.setDbtype(0);			
			application.setHost("*LOCAL");
			application.setOverwriteHTML("R");
			application.setClasspath(cp);
			application.loadApplication();			
			
			System.out.println(
			   "compile application: " + application);
       
            // if m-Power user then build; if not, skip when BLDCS is "N"
            if (! MrcUtilComm.isM_PowerUser ) {
                if (application.BLDCS != null && application.BLDCS.equals("N")){
                    return errMsg;                  
                }           	
            }	
			// The compiler's non-null return is its error text; it becomes a CompileException with
			// <br> tags converted to line breaks.
			errMsg = compile.compile(application);
			if (errMsg != null) {
				String s1 = varReplace(errMsg,"<br>","\n");
				throw new CompileException(s1);
			}
		} catch (SQLException sqle) {
			// An SQL failure is reported through the return value rather than thrown, so run
			// prints it as the compile message.
			errMsg = "Error in compiling application. " + sqle.getMessage();
			System.out.println(getClass().getName() + "SQL error in compile(). ");
			sqle.printStackTrace();
		}
		return errMsg;
	}


	private Connection getConn(String lib) throws SQLException, ClassNotFoundException {
		
		Properties prop = System.getProperties();
		String version = prop.getProperty("os.version");
		
		boolean isV4R5 = false;
		// On V4R5 the native URL carries no library list; the list is added with setUserLib once
		// connected.
		if (version.startsWith("V4R5")) {
			isV4R5 = true;
		}
		
		String driver = "com.ibm.as400.access.AS400JDBCDriver";
		// For the remote driver, lib is appended after QGPL:MRCAPPLLIB.
		// the IBM i the toolbox connects to, and its sign-on: system properties as400.host, as400.user, as400.password
		String url = "jdbc:as400://" + System.getProperty("as400.host", "192.168.0.170") + ";translate binary=true;naming=SYSTEM;libraries=QGPL:MRCAPPLLIB:" + lib;

		if (isAS400Native) {
	
			driver = "com.ibm.db2.jdbc.app.DB2Driver";
			url = "jdbc:db2://*LOCAL;translate binary=true;naming=SYSTEM";
			String userLib = lib;  
			
			if (! isV4R5 ) {
				// Native library lists use commas with lib trimmed and placed first, so lib
				// "APPLIB " yields libraries=APPLIB,MRCAPPLLIB,QGPL.
				url = url + ";libraries=" + lib.trim() + ",MRCAPPLLIB,QGPL"; 
			}

		}

		System.out.println(" Conn url: " + url);

		Connection conn = null;
		try {
			
			Class.forName(driver);     
	
			if (isAS400Native) {     
				conn = DriverManager.getConnection(url); 			
				// on V4R5 the library list is set with ADDLIBLE instead of the URL
				if (isV4R5) {
				 	// ADDLIBLE adds at the front of the library list by default, so this order
				 	// leaves lib ahead of MRCAPPLLIB.
				 	setUserLib(conn, "MRCAPPLLIB");
				 	setUserLib(conn, lib);		
				}				
			} else {     
				conn = DriverManager.getConnection(url, System.getProperty("as400.user", "DBUSER"), System.getProperty("as400.password", "PASSWORD"));
			}
		} catch (ClassNotFoundException exc) {
			System.out.println("Error:'" + exc.getMessage());
			System.out.println("driver: " + driver + ",   url: " + url );
			exc.printStackTrace();			
			throw exc;
		} catch (SQLException exc) {
			System.out.println("Error:'" + exc.getMessage());
			System.out.println("driver: " + driver + ",   url: " + url);
			// No stack trace is printed here; run logs this SQLException before rethrowing it.
			throw exc;
		}
		System.out.println("Got connection." );
		return conn;
	}


	private void disconnect(Connection conn) {
		try {
			if (conn != null) {	
				conn.close();
			}
		} catch (SQLException exc) {
			System.out.println("disconnection failed:'" + exc.getMessage() + "'");
			exc.printStackTrace();
		}
	}

	private void setUserLib(Connection conn, String lib) throws SQLException {
		Statement s = conn.createStatement() ;
		// The length passed to QCMDEXC is that of the whole command: 14 covers "ADDLIBLE LIB(" and
		// ")". A 6-character lib gives 20, then "0000000020" after zero-padding to ten digits.
		String strLength = Integer.toString(lib.length() + 14);
		strLength = "0000000000" + strLength;
		strLength = strLength.substring(strLength.length()-10);
		
		String sqlString = "CALL QSYS/QCMDEXC('ADDLIBLE LIB(" + lib + ")', " + strLength + ".00000)" ;
		try {
			s.executeUpdate(sqlString);
			System.out.println(" Called cmd: "+ sqlString ) ;
		} catch (SQLException sqle) {
			String msg = sqle.getMessage();
			System.out.println( " SQL Error in call cmd: " + msg + "<br>");
		    // Messages containing "already" are logged and ignored; any other SQLException
		    // propagates once finally closes the statement.
		    if (msg.indexOf("already") < 0 ) {
		    	throw sqle;
	        }
		} finally {	
			s.close();
		}
	}
	

	/**
	 * Replaces every occurrence of find with replace, so "x<br>y" with "\n" gives "x\ny". Null
	 * find returns output as is, null replace appends a marker to it, and null output returns "".
	 */
	private String varReplace(String output, String find, String replace) 
	{
		if ((find == null) || (find == "")) 
		{
			return output;
		}
		if (replace == null)
		{
			System.err.println ("   find=" + find + "   replace" + replace);
			return output + "replace is null!";
		}
		if ((output == null) || (output == "")) 
		{
			return "";
		}
		StringBuffer outputBuffer = new StringBuffer(output);
	
		int findLength = find.length();
		int replaceLength = replace.length();
		int starte = 0; 

		int start = output.indexOf(find,0);
		// Each later search runs on the modified buffer, starting one character after the previous
		// match's start.
		for (; start >= 0; start = outputBuffer.toString().indexOf(find,starte)) 
		{		
			starte = start + findLength;
			outputBuffer.replace(start,starte,replace);   
			starte = start + 1; 
		}
		return outputBuffer.toString();
	}

}
