/*
 * Handles login for a PostgreSQL database and sends the user on to the main menu. A library-change
 * request from the MRC007 screen is handled first, then a session that already holds an
 * Application is passed straight through. A "login" request builds a driver from the
 * DBConnProperties that MRC001v2 stored in the session, and checkUserAndGetLib checks the user
 * against the MRCPRFIL table and finds their library. The configured database name may then
 * replace the driver's hostname, and setPool prepares the pool. Any error string stops the flow
 * and is shown through doHTML.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import mrc.common.DBConnProperties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC001POSTGRESQL  extends MRC001Base {
	
	private Logger log = LogManager.getLogger(this.getClass());
	
	private static final String classname = "MRC001POSTGRESQL";

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    String program = request.getParameter("program");
		String errors = null;
		log.info(" Login to PostgreSQL.");
		// The library-change path runs before the logged-in check, so a user who is already signed
		// in can still switch library.
		if ((program!=null) && (program.equals("MRC007_jsp"))){

		    String userLib = request.getParameter("MRC007_lib");
		    String user = this.getUserFromSession(request);

		    this.updateLib(user, userLib, request);
		    this.gotoPage("/screens/mrcMainmenu.jsp", request, response);
		    return;
		}
		HttpSession ses = request.getSession();
		Application application = (Application)ses.getAttribute("SES_KEY_APPLICATION");
		// An Application object in the session marks a finished login, so every other request goes
		// straight to the main menu.
		if (application!=null) {
			// -- previously logined
			this.gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
        
        if ((program!=null) && (program.equals("login"))){

            String user  = request.getParameter("MRCUSER");
            String pswd  = request.getParameter("MRCPSWD");

            DBConnProperties dbprop = (DBConnProperties)ses.getAttribute(MRC001v2.KEY_SES_DB_PROPERTY);
            AbstractDriver driver = DriverFactory.getDriver(dbprop, "");
            if (driver == null){
            	errors = "Driver is null. Check mrcjava/proddata/conf/mrctool.properties. <br> Re-start server after making changes.";
            	this.doHTML(request, response, errors, classname);
            	return;
            }
            
            // This one-element array is an output slot: checkUserAndGetLib writes the user's
            // library into lib[0], which starts as "".
            String lib[] = new String[] {""};
            String libql = "MRCAPPLLIB.";
            // The 8 is stored in the session as "db-type-of-session" and is also passed to the
            // schema-existence check.
            errors = this.checkUserAndGetLib(user, pswd, lib, driver, libql, request, 8);
			// "appllib_created" is a control marker rather than an error message, and it redirects
			// the browser to MRC001Init.
			if (errors != null && errors.equals("appllib_created")) {
				String url = "GARTANIA.MRC001Init";
				response.sendRedirect(response.encodeRedirectURL(url));
				return;
			}
            
            
            if (errors!=null) {
            	this.doHTML(request, response, errors, classname);
            	return;
            }
            String userLib = lib[0];
            
            MpowerConfig mconf = new MpowerConfig();
            String sep = File.separator;
            String mpowerRoot = Embedded.getmPowerLoc();
        	String mpowerConf = mpowerRoot + "proddata" + sep + "conf" + sep;
            // The lookup uses the user's library as its key under proddata/conf. A non-empty
            // postgres_db_name becomes the driver's hostname before setPool runs, while the ""
            // default leaves the driver unchanged.
            String sid0 = mconf.stringProperty(mpowerConf, userLib, "Application_Options.postgres_db_name[@value]", "");
            if (!Objects.equals(sid0, "")) {
            	driver.setHostname(sid0);
            }
            // setPool receives the driver after any hostname change, and a non-null result is
            // shown as the error.
            errors = this.setPool(user, pswd, userLib, request, driver);
            if (errors!=null) {
            	this.doHTML(request, response, errors, classname);
            	return;
            }
            this.gotoPage("/screens/mrcMainmenu.jsp", request, response);
        	return;
        }
		// Reached when program is missing or unrecognised, so doHTML is called with errors still
		// null.
		this.doHTML(request, response, errors, classname);
	}

	/**
	 * Checks the credentials by opening a connection with them, then reads the user's profile row
	 * and picks a library. Session attributes for the database type, target location and compile
	 * classpath are written before connecting, so they are set even when the login fails. It
	 * returns null on success and a message otherwise.
	 */
	protected String checkUserAndGetLib(String user, String pswd, String[] userLib, AbstractDriver driver, String appQualifier, HttpServletRequest request, int dbtype) {
		HttpSession ses = request.getSession();
		DBConnProperties dbprop = (DBConnProperties)ses.getAttribute(MRC001v2.KEY_SES_DB_PROPERTY);
		
		ses.setAttribute("db-type-of-session", Integer.valueOf(dbtype));
		String targetLoc = driver.getTargetLoc();
		ses.setAttribute("target_location", targetLoc);
		String classpath = driver.getDBClasspath();
		ses.setAttribute("compile-classpath", classpath);
		
        String errors = null;
		Connection conn = null;

    	String sql = "";
    	// progress records how far the work got; a value of 1 means the profile query was being
    	// built or run, so a failure adds the SQL text to the message.
    	int progress = 0;
    	boolean appllibCreated = false;
    	try {
            conn = driver.getConnection(user, pswd);
            if (appllibCreated) {
    			errors = "appllib_created";
    			String info[] = {user, pswd, userLib[0], appQualifier};
    			ses.setAttribute("ses-key-info", info);
    			
            } else {
            	log.info(" Connecting for checking user and getting userLib.");
                progress = 1;
        		sql = "SELECT * FROM " + appQualifier 
                          + " MRCPRFIL WHERE USRPRF=?";
        		PreparedStatement stmt = conn.prepareStatement(sql);
        		// The user name is bound in upper case, so the lookup matches USRPRF values
        		// whatever case was typed.
        		stmt.setString(1, user.toUpperCase());
    			ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    // Only the first matching row is used, and column 4 is taken as the library
                    // with surrounding blanks removed.
                    userLib[0] = rs.getString(4).trim();
                }else{
    				// This sets the error but carries on to the schema check with userLib[0] still
    				// "".
    				errors = "User \"" + user + "\" is a valid DB user, " +
    		        "but is not setup as an m-Power user";
                }
                progress = 2;
                MRCCRTDCT crtdct = new MRCCRTDCT();
    			// A library whose schema is missing, including the empty one left by an unknown
    			// user, is replaced by "MRCMPOWER".
    			boolean exist = crtdct.schemaExists("Library", userLib[0], conn, dbtype);
    			if (!exist){
    				userLib[0] = "MRCMPOWER";
    			}
    			
                
            }
        } catch (Exception e) {
            // Any exception, such as rejected credentials from getConnection, becomes the message
            // that is returned.
            errors = e.getMessage();
            if (progress == 1 ){
                errors += "<br> query string = " + sql;
            }
            log.error(errors, e);
        }
        finally{
        	// The connection is always closed, and a failure to close is only logged, leaving the
        	// returned errors unchanged.
        	if (conn != null)
        		try {
        			conn.close();
        			GARTANIAUtil.logInfo(this.getClass().getName(), "Close connection.");
				} catch (SQLException e) {
					GARTANIAUtil.logerr(this.getClass().getName(), "error", e);
				}
        }
        return errors;
	}


	/**
	 * POST requests follow exactly the same path as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}

}
