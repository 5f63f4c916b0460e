/*
 * Handles login for this connection type in three cases: a return from the setup screen, a session
 * that is already logged in, or a login attempt. A login checks the user through
 * checkUserAndGetLib, which writes the library into the one-element array. It then builds the
 * connection pool with setPool, runs checkLibForUpdate and forwards to the main menu; any error
 * text goes to doHTML instead. The db properties must already be in the session under
 * "ses_key_mrc001_dbprop", because both the driver lookup and the library change read them.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.ibm.as400.access.AS400;
import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class MRC001DB2N extends MRC001Base {
  protected static final String classname = MRC001DB2N.class.getSimpleName();

  AS400 as400;

  public MRC001DB2N() {
    as400 = new AS400();
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String program = request.getParameter("program");
    String errors = null;
    HttpSession ses = request.getSession();

    if ((program != null) && program.equals("MRC007_jsp")) {
      // returned from setup with a possibly changed library

      String userLib = request.getParameter("MRC007_lib");
      // The library in use before setup is read from "keymrcdct". Only a different trimmed value
      // rebuilds the pool, so resubmitting the same library does not reconnect.
      String oldLib = (String) ses.getAttribute("keymrcdct");

      String user = getUserFromSession(request);
      if (!userLib.trim().equals(oldLib.trim())) {
        // Upon entering this if, the compile library changed.
        MRCConnUser mrcUser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");

        String pswd = mrcUser.getPswd();
        // Need to re-create the connection pool.
        DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");

        AbstractDriver driver = DriverFactory.getDriver(dbprop, "");

        // updateLib runs before the error check, so the stored library changes whether or not the
        // new pool could be built.
        errors = setPool(user, pswd, userLib, request, driver);
        updateLib(user, userLib, request);
        if (errors != null) {
          doHTML(request, response, errors, classname);
          return;
        }
      }
      checkLibForUpdate(request, userLib);
      gotoPage("/screens/mrcMainmenu.jsp", request, response); // this is a clean exit.
      return;
    }

    // Verify logged in via session remains, else go to login screen
    Application application = (Application) ses.getAttribute("SES_KEY_APPLICATION");
    if (application != null) {
      gotoPage("/screens/mrcMainmenu.jsp", request, response);
      return;
    }

    if ((program != null) && program.equals("login")) {
      // The user name is uppercased before it is checked and before it is used for the pool; the
      // password is passed as typed.
      String user = request.getParameter("MRCUSER").toUpperCase();
      String pswd = request.getParameter("MRCPSWD");
      DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");

      AbstractDriver driver = DriverFactory.getDriver(dbprop, "");
      // sets up session variables: dbtype, target location, compile classpath
      String[] lib = { "" };
      // This qualifier ends in "/" rather than the "." the other login servlets use, and it is
      // passed with db type 0.
      String libql = "MRCAPPLLIB" + "/";

      System.out.println("applql=" + libql);
      errors = checkUserAndGetLib(user, pswd, lib, driver, libql, request, 0);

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

      checkLibForUpdate(request, userLib);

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
