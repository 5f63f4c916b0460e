/*
 * Handles login requests for an HSQLDB backend: a "MRC007_jsp" request changes the user's library,
 * a session that already holds an Application goes straight to the main menu, and a "login"
 * request runs checkUserAndGetLib and then setPool before forwarding to the menu.
 * checkUserAndGetLib stores the db type, target location and compile classpath in the session,
 * then finds the user's library in MRCPRFIL. If that library's schema does not exist, it falls
 * back to "MRCMPOWER". setPool reads the db type that checkUserAndGetLib stored, so the two must
 * run in that order. Any returned error string stops the chain and is shown through doHTML.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.HSQLDBDriver2;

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

public class MRC001HSQLDB extends MRC001Base {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass() );
	private static final String classname = "MRC001HSQLDB";

	public void doGet(HttpServletRequest request,
	                  HttpServletResponse response) throws ServletException, IOException {
		String program = request.getParameter("program");
		String errors = null;

		log.info(" Login to HSQLDB.");

		// Set library
		if ( program != null && program.equals("MRC007_jsp") ) {
			// This branch is tested before the session check below, so it is taken even when the
			// session already holds an Application.
			String userLib = request.getParameter("MRC007_lib");
			String user = getUserFromSession(request);
			updateLib(user, userLib, request);
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
			}

		HttpSession ses = request.getSession();
		// When an Application is already stored under "SES_KEY_APPLICATION", credentials are not
		// checked again.
		Application application = (Application) ses.getAttribute("SES_KEY_APPLICATION");
		if (application != null) {
			// Got the application object.
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
			}

		if ( program != null && program.equals("login") ) {
			String user = request.getParameter("MRCUSER");
			String pswd = request.getParameter("MRCPSWD");
			DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
			// The driver is built with a constructor rather than a factory, so unlike the other
			// login handlers it can never be null here.
			AbstractDriver driver = new HSQLDBDriver2(dbprop);
			// A one-element array lets checkUserAndGetLib write the user's library back into
			// lib[0].
			String[] lib = {""};
			String libql = "MRCAPPLLIB.";  // qualified name:  schema.table_name
			// The 10 is stored by checkUserAndGetLib as the session's "db-type-of-session", which
			// setPool later reads.
			errors = checkUserAndGetLib(user, pswd, lib, driver, libql, request, 10);

			// "appllib_created" is a marker, not error text: it sends the user to MRC001Init to
			// create a first library.
			if (errors != null && errors.equals("appllib_created")) {
				String url = "GARTANIA.MRC001Init";
				response.sendRedirect(response.encodeRedirectURL(url));
				return;
				}
			if (errors != null) {
				doHTML(request, response, errors, "MRC001HSQLDB");
				return;
				}

			String userLib = lib[0];
			errors = setPool(user, pswd, userLib, request, driver);
			if (errors != null) {
				doHTML(request, response, errors, "MRC001HSQLDB");
				return;
				}
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
			}
		else {
			// Any other program value, or none, renders the login page with errors still null.
			doHTML(request, response, errors, "MRC001HSQLDB");
			return;
			}
		} // doGet()

	   // use MRCConnPool.java
	@Override
	protected String setPool(String user, String pswd, String userLib,
							HttpServletRequest request, AbstractDriver driver) {
		String errors = null;
		MRCConnPool mrcConnPool = null;

		HttpSession ses = request.getSession();
		// Unboxing throws if the attribute is absent, so checkUserAndGetLib must have run earlier
		// in this session.
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String lib = null; // always null for HSQLDB

		try {
			int initConn = 1;
			String driverName = driver.getDriverName();
			String urlName = driver.getURL();
			String hsqlUser = "sa";
			String hsqlPswd = "<hsqldb-password>";

			mrcConnPool = new MRCConnPool(hsqlUser,hsqlPswd, driverName,
			                                urlName, initConn, lib);

			ses.setAttribute("jdbc-driver-name", driverName);
			ses.setAttribute("jdbc-url", urlName);
			}
		catch (Exception e) {
			// The exception message becomes the result, and a non-null result skips
			// SetDataInSession.
			errors = e.getMessage();
			GARTANIAUtil.logerr(getClass().getName(), errors, e);
			}

		if (errors != null) return errors;

		SetDataInSession(user, pswd, userLib, request, mrcConnPool, dbtype);
		return null;
		}

	@Override
	protected String checkUserAndGetLib(String user, String pswd, String[] userLib,
	                                 AbstractDriver driver, String appQualifier, 
									// MS SQL Server uses a 3-part qualified name
	                                 HttpServletRequest request, int dbtype) {

		HttpSession ses = request.getSession();
		// This is stored first because setPool reads it back later from the session.
		ses.setAttribute("db-type-of-session", new Integer(dbtype));
		String targetLoc = driver.getTargetLoc();
		ses.setAttribute("target_location", targetLoc);

		String classpath = driver.getDBClasspath();
		ses.setAttribute("compile-classpath", classpath);
		String errors = null;
		Connection conn = null;
		String sql = "";
		int progress = 0;

		boolean appllibCreated = false;
		try {
			String hsqlUser = "sa";
			String hsqlPswd = "<hsqldb-password>";
			conn = driver.getConnection(hsqlUser, hsqlPswd);
			if (appllibCreated) {
				errors = "appllib_created";
				String[] info = {user, pswd, userLib[0], appQualifier};
				ses.setAttribute("ses-key-info", info);
				}
			else {
				log.info(" Connecting for checking user and getting userLib.");
				progress = 1;
				// The qualifier is put in front of the table name, and USRPRF is matched against
				// the upper-cased login, so "admin" looks up "ADMIN".
				sql = "SELECT * FROM "+appQualifier+" MRCPRFIL WHERE USRPRF=?";
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, user.toUpperCase());
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					// Column 4 is the library; MRC001Init.initAPPLFile writes the library into the
					// fourth position of this table.
					userLib[0] = rs.getString(4).trim();
					}
				else {
					// A missing row sets the error but does not end the try block. The schema
					// check still runs on the empty library, while the caller stops because of the
					// error.
					errors = "User \"" + user + "\" is a valid DB user, but is not setup as an m-Power user";
					}
				progress = 2;
				MRCCRTDCT crtdct = new MRCCRTDCT();
				// A stored library with no matching schema is replaced by "MRCMPOWER" rather than
				// reported as an error.
				boolean exist = crtdct.schemaExists("Library", userLib[0], conn, dbtype);
				if (!exist) userLib[0] = "MRCMPOWER";
				} //else
			} // try
		catch (Exception e) {
			errors = e.getMessage();
			// The SQL is appended only for failures after progress reached 1. Failures while
			// connecting (progress 0) or in the schema check (progress 2) report just the message.
			if (progress == 1)
				errors += "<br> query string = " + sql;

			log.error(errors, e);
			} // catch

		finally {
			try {
				if (conn != null) {
					// The connection is used only for the lookup and is closed on every path,
					// before errors is returned.
					conn.close();
					log.info("Close connection.");
					}
				} catch(SQLException sqle) {log.error("error", sqle);}
			} // finally

		return errors;
		}

	public void doPost(HttpServletRequest request,	HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response); // same as doGet
		}

}
