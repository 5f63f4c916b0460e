/*
 * Login servlet whose return from setup only stores the new library and goes to the main menu; it
 * does not compare libraries or rebuild the pool. A login attempt records session settings and
 * looks up the user's library through checkUserAndGetLib, then builds the pool with setPool. The
 * special result "appllib_created" redirects the browser to MRC001Init instead of showing an
 * error. Any other error returns to the login page through doHTML.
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

public class MRC001DB2Net extends MRC001Base {
  private static final String classname = MRC001DB2Net.class.getSimpleName();

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    String program = request.getParameter("program");
    String errors = null;
    GARTANIAUtil.logFine(this.getClass().getName(), " I am db2 net!");

    if ((program != null) && program.equals("MRC007_jsp")) {
      // returned from setup with a possibly changed library

      String userLib = request.getParameter("MRC007_lib");
      String user = getUserFromSession(request);

      // No pool is rebuilt here; only the library stored for the user changes.
      updateLib(user, userLib, request);

      gotoPage("/screens/mrcMainmenu.jsp", request, response); // this is a clean exit.
      return;
    }

    // Verify logged in via session remains, else go to login screen
    HttpSession ses = request.getSession();
    Application application = (Application) ses.getAttribute("SES_KEY_APPLICATION");
    if (application != null) {
      gotoPage("/screens/mrcMainmenu.jsp", request, response);
      return;
    }

    if ((program != null) && program.equals("login")) {
      // The user name is kept as typed, not uppercased, and the qualifier below uses "." with db
      // type 5.
      String user = request.getParameter("MRCUSER");
      String pswd = request.getParameter("MRCPSWD");
      DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");

      AbstractDriver driver = DriverFactory.getDriver(dbprop, "");
      // sets up session variables: dbtype, target location, compile classpath
      String[] lib = { "" };
      String libql = "MRCAPPLLIB" + ".";

      errors = checkUserAndGetLib(user, pswd, lib, driver, libql, request, 5);
      // The marker must be tested before the general error check, or it would be shown to the user
      // as an error message.
      if ((errors != null) && errors.equals("appllib_created")) {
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

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doGet(request, response);
  }

}
