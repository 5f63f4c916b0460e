/*
 * Creates a user's first library (called a Database on MS SQL Server and a Schema otherwise) and
 * registers the user, after a login handler has redirected here with the "appllib_created" marker.
 * doGet shows the creation form when there is no "library" parameter and shows it again for a
 * blank name. Otherwise it reads the login data saved under "ses-key-info", creates the schema
 * through MRCCRTDCT, writes the user's rows with initAPPLFile, builds the pool with setPool and
 * forwards to the main menu. Errors return to the same form, with "libval" holding the name to
 * redisplay.
 */
package GARTANIA;

import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.driver.AbstractDriver;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import mrc.common.Platform;

/**
 * 
 * This servlet is called after the user is authenticated for the first time.
 * 
 * It creates the initial library/schema (depending upon the backend
 * database type) and registers the user in the application files.
 */


public class MRC001Init extends MRC001Base {
	private static final String applLib = "MRCAPPLLIB";
	private static final String LIB_ALIAS = "libAlias";
	private static final String ERROR = "error";


	public void doGet(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		String lib = req.getParameter("library");
		req.getParameter("USRPRF");
		req.getParameter("FUNC");

		String libAlias = "Schema";
		HttpSession ses = req.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		// libAlias labels the form and is also passed to createSchema as the kind of object to
		// create.
		if (dbtype == Platform.MS_SQL_SERVER) libAlias = "Database";
		req.setAttribute(LIB_ALIAS, libAlias);

		// error starts empty rather than null because the check after the try block calls length()
		// on it.
		String error = "";
		if (lib == null) {
			// create library form
			req.setAttribute(ERROR, error);
			req.setAttribute("libval", "");
			gotoPage("/screens/mrccrtdct_init.jsp", req, res);
			return;
		}
		else {
			// The name is upper-cased before the blank check, and it is trimmed only for that
			// check. So " sales " is redisplayed as " SALES ", while initAPPLFile and setPool use
			// "SALES".
			lib = lib.toUpperCase();
			if (lib.trim().length() == 0) {
				error = "Enter a dictionary name.";
				req.setAttribute(ERROR, error);
				req.setAttribute("libval", lib);
				gotoPage("/screens/mrccrtdct_init.jsp", req, res);
				return;
				} //if
			} //else

		// The array is laid out as {user, password, library, qualifier}, as checkUserAndGetLib
		// stores it. A missing attribute makes the next line throw.
		String[] info = (String[]) ses.getAttribute("ses-key-info");
		String user = info[0];
		String pswd = info[1];

		AbstractDriver driver = null;
		 Connection conn = null;
		try {
			 conn = driver.getConnection(user, pswd);
			 MRCCRTDCT crtdct = new MRCCRTDCT();
			// Any text returned by createSchema becomes error, which sends the user back to the
			// form further down.
			error = crtdct.createSchema(libAlias, lib, conn, dbtype);
		initAPPLFile(conn, info, lib);
		}
		catch (Exception e) {
			GARTANIAUtil.logerr(getClass().getName(), ".doGet()- ", e);
		}
		finally {
			try {
				if (conn != null) {
					conn.close();
					GARTANIAUtil.logInfo(getClass().getName(), " Close init connection.");
					} // if
				} catch (SQLException sqle) {
					GARTANIAUtil.logerr(getClass().getName(), "Close init conn error: ", sqle);
				} // catch
			} // finally


		// On failure the typed name is kept in "libval" so the form can show it again.
		if (error.length() > 0) {
			req.setAttribute(ERROR, error);
			req.setAttribute("libval", lib);
			gotoPage("/screens/mrccrtdct_init.jsp", req, res);
			return;
			} //if

		// The pool is built for the trimmed library. A pool error clears "libval" instead of
		// keeping the name.
		String errors = setPool(user, pswd, lib.trim(), req, driver);
		if (errors != null) {
			req.setAttribute(ERROR, errors);
			req.setAttribute("libval", "");
			gotoPage("/screens/mrccrtdct_init.jsp", req, res);
			return;
			} //if

		gotoPage("/screens/mrcMainmenu.jsp", req, res);
		return;
		} // doGet

	/**
	 * Inserts a MRCPRFIL profile row (user, fixed defaults, library in the fourth column) and a
	 * MRCPRDCT row pairing user and library. Both values are upper-cased. Returns "" on success or
	 * the exception message.
	 */
	public String initAPPLFile(Connection conn, String[] initInfo, String lib) {

		String user = initInfo[0];
		String pswd = initInfo[1];
		String appQualifier = initInfo[3];
		String errors = "";
		String sql = "";
		try {
			sql = "INSERT INTO "+appQualifier+" MRCPRFIL VALUES(?, 'QPRINT', 'QBATCH', ?, 'MRCJOBD','Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y')";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, user.toUpperCase());
			stmt.setString(2, lib.toUpperCase().trim());
			int count = stmt.executeUpdate();
			GARTANIAUtil.logInfo(getClass().getName(), ". " + count + " user inserted into MRCPRFIL.");
			// sql is reassigned before each insert, so the error log shows the statement that
			// failed.
			sql = "INSERT INTO "+appQualifier+" MRCPRDCT VALUES(?,?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, user.toUpperCase());
			stmt.setString(2, lib.toUpperCase().trim());
			count = stmt.executeUpdate();
			GARTANIAUtil.logInfo(getClass().getName(), ". " + count + " record inserted into MRCPRDCT.");
			}
		catch (Exception e) {
			errors = e.getMessage();
			GARTANIAUtil.logerr(getClass().getName() + " sql=" + sql, errors, e);
			} // catch
		return errors;
		} // initAPPLFile


	public void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		doGet(req, res); // same as doGet
		}
	}
