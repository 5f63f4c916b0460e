/*
 * Handles login requests for a MySQL backend: a library change, then the existing-session
 * shortcut, then "login". For a login it gets the driver from DriverFactory and stops on a null
 * driver. It then runs the inherited checkUserAndGetLib and setPool, forwarding or showing an
 * error after each. Table names use a two-part "schema.table" prefix, and 7 is stored as the
 * session db type.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class MRC001MYSQL extends MRC001Base {


			private static final String classname = "MRC001MYSQL";

			public void doGet(HttpServletRequest request,
			                  HttpServletResponse response) throws ServletException, IOException {
				String program = request.getParameter("program");
				String errors = null;

				GARTANIAUtil.logFine(getClass().getName(), " This is MYSQL!");

				// The session is fetched before the library branch, but only the shortcut and
				// login paths below use it.
				HttpSession ses = request.getSession();
				// Set library
				if ( program != null && program.equals("MRC007_jsp") ) {
					String userLib = request.getParameter("MRC007_lib");
					String user = getUserFromSession(request);
					// The library change is applied and the main menu is shown without any check
					// of credentials.
					updateLib(user, userLib, request);
					gotoPage("/screens/mrcMainmenu.jsp", request, response);
					return;
					}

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
					AbstractDriver driver = DriverFactory.getDriver(dbprop, "");
					// A null driver is reported on the login page instead of reaching
					// checkUserAndGetLib.
					if (driver == null) {
						errors = "Driver is null. Check mrcjava/proddata/conf/mrctool.properties. <br> Re-start server after making changes.";
						doHTML(request, response, errors, "MRC001MYSQL");
						return;
						}
					String[] lib = {""};
					String libql = "MRCAPPLLIB."; // schema.table_name
					// The 7 becomes "db-type-of-session", which setPool and MRC001Init read later.
					errors = checkUserAndGetLib(user, pswd, lib, driver, libql, request, 7);

					// The marker redirects to MRC001Init to create the user's first library.
					if (errors != null && errors.equals("appllib_created")) {
						String url = "GARTANIA.MRC001Init";
						response.sendRedirect(response.encodeRedirectURL(url));
						return;
						}
					if (errors != null) {
						doHTML(request, response, errors, "MRC001MYSQL");
						return;
						}

					String userLib = lib[0];
					// Runs only when the user's library was found, with lib[0] filled in by
					// checkUserAndGetLib.
					errors = setPool(user, pswd, userLib, request, driver);
					if (errors != null) {
						doHTML(request, response, errors, "MRC001MYSQL");
						return;
						}
					gotoPage("/screens/mrcMainmenu.jsp", request, response);
					return;
					}
				else {
					// Any other request shows the login page with errors still null.
					doHTML(request, response, errors, "MRC001MYSQL");
					return;
					}
				} // doGet()

			public void doPost(HttpServletRequest request,	HttpServletResponse response)
			throws ServletException, IOException {
				doGet(request, response); // same as doGet
				}

			}
