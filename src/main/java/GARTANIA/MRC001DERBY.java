/*
 * Derby login servlet that overrides the base pool setup and user lookup. doGet sends a return
 * from setup through updateLib and forwards a logged-in session to the menu. On login it calls
 * checkUserAndGetLib and then setPool, both with a DerbyDriver2 built from the session's db
 * properties. checkUserAndGetLib records the db type, target location and compile classpath in the
 * session, and setPool later reads the db type, so the two must run in that order. Both connect
 * with fixed Derby credentials; the typed user name is only matched against the profile table.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DerbyDriver2;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.DBConnProperties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC001DERBY extends MRC001Base {

    private static final long serialVersionUID = 1L;	
	private Logger log = LogManager.getLogger(this.getClass());

    private static final String classname = MRC001DERBY.class.getSimpleName();
	
    public MRC001DERBY() { }
	
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String program = request.getParameter("program");
        String errors = null;
		log.info(" Login to DERBY.");

		if ((program != null) && program.equals("MRC007_jsp")){
			// returned from setup with a possibly changed library
            String userLib = request.getParameter("MRC007_lib");

            String user = this.getUserFromSession(request); //after we returned from MRC007
			updateLib(user, userLib, request);
			
            gotoPage("/screens/mrcMainmenu.jsp", request, response); //this is a clean exit.
            return;			
			
		}
        // Verify logged in via session remains, else go to login screen
		HttpSession ses = request.getSession();	
        Application application = (Application)ses.getAttribute("SES_KEY_APPLICATION");
		if (application != null) {
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		if ((program != null) && program.equals("login")){
			String user = request.getParameter("MRCUSER");
            String pswd = request.getParameter("MRCPSWD");
			DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
			
			// The driver is built directly instead of through DriverFactory, so here it is always
			// a DerbyDriver2.
			AbstractDriver driver = new DerbyDriver2(dbprop);
			//check for the user in the MRCAPPLLIB.MRCPRFIL table
			String[] lib = {""};
			String libql = "MRCAPPLLIB" + ".";
			
			errors = checkUserAndGetLib(user, pswd, lib, driver, libql, request, 11);
			if (errors != null && errors.equals("appllib_created")){
				// The application library was just created: restart at MRC001Init.
				String url = "GARTANIA.MRC001Init";
				response.sendRedirect(response.encodeRedirectURL(url));
				return;				
			}
			
			if (errors != null) {
				// Go back to login with an error message
				doHTML(request, response, errors, classname);
				return;
			}
			String userLib = lib[0];
			
			
		    // This is reached only after a successful lookup, so the db type that setPool reads is
		    // already in the session.
		    errors = setPool(user, pswd, userLib, request, driver);
			
			if (errors != null) {
				// Go back to login with an error message
				doHTML(request, response, errors, classname);
				return;
			}			
			
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}        
		
		// Last resort if user not logged in, restricted area (rights), and logged out
        doHTML(request, response, errors, classname);
    }
	
    /**
     * Builds or reuses a pool, then stores the login data in the session. Returns the exception
     * message on failure, or null on success.
     */
    @Override
    protected String setPool(String user, String pswd, String userLib, HttpServletRequest request, AbstractDriver driver) {
		String errors = null;    
		MRCConnPool mrcConnPool=null;
		HttpSession ses = request.getSession();
		
		// This is unboxed outside the try, so checkUserAndGetLib must already have set the
		// attribute.
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
		String lib=null;

		try{
		   int initConn=1;
		   String driverName = driver.getDriverName();
		   String urlName = driver.getURL();
		   String DERBYUser = "sa";
		   String DERBYPswd = "<DERBY_PASSWORD>";

		   // Check if we have a ConnectionPool in our servlet context
		   ServletContext context = this.getServletContext();
		   // The pool is kept in the servlet context, not the session. The first login creates it,
		   // and every later login reuses it whatever the user.
		   mrcConnPool = (MRCConnPool) context.getAttribute("mrcConnPool-");

		   if (mrcConnPool == null) {
			 mrcConnPool = new MRCConnPool(DERBYUser, DERBYPswd, driverName, urlName, initConn, lib);
			 context.setAttribute("mrcConnPool-", mrcConnPool);
		   }

		   ses.setAttribute("jdbc-driver-name", driverName);
		   ses.setAttribute("jdbc-url", urlName);
		} catch (Exception e){
			errors = e.getMessage();
            GARTANIAUtil.logerr(this.getClass().getName(), errors, e);
		}
		// Session data is written only when the pool step succeeded.
		if (errors != null) return errors;
		this.SetDataInSession(user, pswd, userLib, request, mrcConnPool, dbtype);

		return null;
	}	
	
    /**
     * Confirms that the login user has a row in the MRCPRFIL profile table under the given
     * qualifier, and returns that row's column 4 as the library through userLib[0]. Returns null
     * on success, a message when the user has no profile row, or the exception message. A failure
     * during the query appends the SQL after a "<br>".
     */
    @Override
    protected String checkUserAndGetLib(String user, String pswd, String[] userLib, AbstractDriver driver, String appQualifier, HttpServletRequest request, int dbtype) {
		HttpSession ses =  request.getSession();		
		ses.setAttribute("db-type-of-session", new Integer(dbtype));
		String targetLoc = driver.getTargetLoc();
		ses.setAttribute("target_location", targetLoc);
		String classpath = driver.getDBClasspath();
		ses.setAttribute("compile-classpath", classpath);

		String errors = null;
		PreparedStatement stmt;
		ResultSet rs;
		Connection conn = null;
		String sql = "";
		MRCCRTDCT crtdct;
		int progress=0;
		boolean appllibCreated=false;
		try {
            {
				String DERBYUser = "sa";
				String DERBYPswd = "<DERBY_PASSWORD>";
				conn = driver.getConnection(DERBYUser, DERBYPswd);
				
				if (appllibCreated) {
					errors = "appllib_created";
					String[] info = {user, pswd, userLib[0], appQualifier};
					ses.setAttribute("ses-key-info", info);
				}
				else {
					log.info(" Connecting for checking user and getting userLib.");
					progress = 1;
					// The user is matched by uppercased name, so USRPRF values must be stored in
					// uppercase to be found.
					sql = "SELECT * FROM " + appQualifier + " MRCPRFIL WHERE USRPRF=?";

					stmt = conn.prepareStatement(sql);
					stmt.setString(1, user.toUpperCase());
					rs = stmt.executeQuery();
					
					if (rs.next()) {
						userLib[0] = rs.getString(4).trim();
					}
					else {
						errors = "User \"" + user + "\" is a valid DB user, but is not setup as an m-Power user";
					}
					// The schema check still runs when no profile row was found, and the
					// missing-profile message stays the result. From here on, a failure no longer
					// appends the query text.
					progress = 2;
		            crtdct = new MRCCRTDCT();
		            boolean exist = crtdct.schemaExists("Library", userLib[0], conn, dbtype);
		            if (!exist) {
		              // When the library schema does not exist, the user gets MRCMPOWER, so login
		              // continues with that library instead of failing.
		              userLib[0] = "MRCMPOWER";
		            }
				}
			}
		}  catch (Exception e){
			errors = e.getMessage();
			if (progress == 1)
					errors += "<br> query string = " + sql;
			log.error(errors, e);
		} finally {
            // The connection is used only for this check and is closed on every path. A failure to
            // close is logged and does not change the returned result.
            if (conn != null) {
                try {
                    conn.close();
                    log.info("Close connection.");
                } catch (SQLException sqle) {
                    log.error("error", sqle);
                }
            }		
		}
		return errors;				
	}
	
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }
}
