/*
 * Login servlet for embedded databases that replies with JSON instead of forwarding to pages.
 * doGet derives the embedded data-source name from the session's db properties and returns user
 * and dictionary data for a logged-in session. On login it runs checkUserAndGetLib, setPool and
 * setLoginData before replying. checkUserAndGetLib can return early for cloud accounts or report
 * that the embedded database must be configured first. In embedded mode, setPool and
 * checkUserAndGetLib use the licensed db type stored in the session, and checkLatestUpdate looks
 * up the connection description in the update properties.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.session.UserSessionStore;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.validation.CompareIPs;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mrc.common.DBConnProperties;
import mrc.common.DbTypes;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC001EMBEDDED extends MRC001Base {
  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(this.getClass());

  final static String classname = MRC001EMBEDDED.class.getSimpleName();

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // Holds the JSON payload; it stays empty when only an error is returned.
    List<Object> data = new ArrayList<Object>();
    String program = request.getParameter("program");
    String errors = null;
    log.debug(" Login to EMBEDDED.");

    if ((program != null) && program.equals("MRC007_jsp")) {
      // returned from setup with a possibly changed library
      String userLib = request.getParameter("MRC007_lib");

      String user = this.getUserFromSession(request);
      updateLib(user, userLib, request);

      gotoPage("/screens/mrcMainmenu.jsp", request, response); // this is a clean exit.
      return;

    }

    // Verify logged in via session remains, else go to login screen
    HttpSession ses = request.getSession();
    // This is read before the logged-in check, so every request past the setup return needs the db
    // properties in the session and a numeric portDsp.
    DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");

    String dbSeq = dbprop.portDsp;
    int seq   = Integer.parseInt(dbSeq);
    String dbname = DbTypes.dbName(dbprop.dbtype);
    // The name joins "mrcdb_", the db type name and the sequence; for a portDsp of "3" it ends in
    // "3".
    String embeddedDS = "mrcdb_"+dbname+seq;

    Application application = (Application) ses.getAttribute("SES_KEY_APPLICATION");
    if (application != null) {
      // An existing session is answered with data for the user already stored in the Application,
      // without reading the login parameters.
      Map<String, Object> userData = getUserAndDictionaries(application.getUser(), embeddedDS);
      data.add(userData);
      doJSON(request, response, errors, classname, data);
      return;
    }

    if ((program != null) && program.equals("login")){
      String user = request.getParameter("MRCUSER");
      String pswd = request.getParameter("MRCPSWD");

      AbstractDriver driver = DriverFactory.getDriver(dbprop, "");
      // check for the user in the MRCAPPLLIB.MRCPRFIL table
      String[] lib = { "" };
      String libql = "MRCAPPLLIB" + ".";

      // This uses the overload that also takes the response; 11 is stored as the session db type.
      errors = checkUserAndGetLib(user, pswd, lib, driver, libql, request, response, 11);
      // "config" means no embedded database exists yet. The client gets a needsConfig flag and a
      // fixed message instead of the raw marker.
      if ((errors != null) && errors.equals("config")) {
        Map<String, Boolean> dataMap = new HashMap<>();
        dataMap.put("needsConfig", true);
        data.add(dataMap);
        doJSON(request, response, "m-Power database must be configured first", classname, data);
        return;
      }
      if ((errors != null) && errors.equals("appllib_created")) {
        // The application library was just created: restart at MRC001Init.
        String url = "GARTANIA.MRC001Init";
        response.sendRedirect(response.encodeRedirectURL(url));
        return;
      }

      if (errors != null) {
        // Go back to login with an error message
        doJSON(request, response, errors, classname, data);
        return;
      }
      String userLib = lib[0];

      errors = setPool(user, pswd, userLib, request, driver);

      // The data list is still empty, so the error reply carries no user data.
      if (errors != null) {
        doJSON(request, response, errors, classname, data);
        return;
      }
      Map<String, Object> userData = getUserAndDictionaries(user, embeddedDS);
      // Update and license fields are added to the same map before it is sent.
      setLoginData(userData, request);
      data.add(userData);
      doJSON(request, response, errors, classname, data);
      return;
    }

    // Last resort if user not logged in, restricted area (rights), and logged out
    doJSON(request, response, errors, classname, data);
  }

  /**
   * Copies update status, license description, current version, template compile count and
   * notification flag from the session into the user data map.
   */
  public void setLoginData(Map<String, Object> userData, HttpServletRequest request) {
    HttpSession session = request.getSession();
    String hasUpdate = "true";
    // Any failure in the update check is ignored and leaves the flag at "true".
    try { hasUpdate = checkLatestUpdate(session); } catch ( Exception e ) { }
    List<String> notifications = new ArrayList<String>();
    String notify = (String)session.getAttribute("mrc-notifications");

    userData.put("hasLatestUpdate", hasUpdate);
    userData.put("licdesc",(String)session.getAttribute("license-description"));
    userData.put("currentUpdate", (String)session.getAttribute("currentVersion"));
    userData.put("tplCount", (String)session.getAttribute("tpl_compile_count"));
    // A missing notification setting is reported as "true".
    userData.put("notify", notify == null ? "true" : notify );
  }

  /**
   * Returns "true" or "false" as text and also stores it in the session as "db-has-update". The
   * key into the update properties is the connection description, or dbName when there is none,
   * with spaces turned into underscores: "Main DB" looks up "Main_DB". An absent key gives
   * "false".
   */
  public String checkLatestUpdate(HttpSession session) {
      DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
      String description = "";
      if(dbprop != null){
          description = dbprop.description;
        if (description == null){
          description = dbprop.dbName;
        }
          session.setAttribute("license-description",description);
      }

      Properties prop = MRC001.getUpdateProperties(this.getServletContext());
      // This covers both a missing dbprop and a null dbName.
      description = (description == null) ? "" : description;
      description = description.replaceAll(" ","_");        // Replace spaces with underscore
      String dbHasUpdate = prop.getProperty(description);
      if (dbHasUpdate == null) dbHasUpdate = "false";

      String checkApplyUpdate = MrcToolProperties.getToolProperty("check_apply_update");    //false forces the update flag on
      // A tool property of "false" forces the flag to "true", whatever the update properties say.
      if (checkApplyUpdate.equals("false")) dbHasUpdate = "true";

      session.setAttribute("db-has-update",dbHasUpdate);
      return dbHasUpdate;
  }

  /**
   * Builds a new pool on every call, not a shared one, then writes the session data. Returns the
   * exception message on failure, or null on success.
   */
  @Override
  protected String setPool(String user, String pswd, String userLib, HttpServletRequest request,
      AbstractDriver driver) {
    String errors = null;
    MRCConnPool mrcConnPool = null;
    String lib = null;
    HttpSession ses = request.getSession();

    try {
      int initConn = 1;
      String driverName = driver.getDriverName();
      String user2 = user;
      String pswd2 = pswd;
      String needsLogin = MrcToolProperties.getToolProperty("ads_logins_required");
      // When the driver name contains "jdbc.advantage" and logins are not required, the pool
      // connects with empty credentials; the typed ones are still stored in the session below.
      if(driverName.contains("jdbc.advantage")  && needsLogin.toLowerCase().equals("false")){
        user2 = "";
        pswd2 = "";
      }

      String urlName = driver.getURL();
      String active_dir = MrcToolProperties.getToolProperty("active_directory").trim();
      // In embedded mode with Active Directory and a SQL Server driver, the pool is built with no
      // arguments, so the typed credentials are not given to it.
      if(Embedded.isEmbedded() && active_dir.equals("true") && driverName.contains("sqlserver")) {
        mrcConnPool = new MRCConnPool();
      }else
        mrcConnPool = new MRCConnPool(user2, pswd2, driverName, urlName, initConn, lib);

      ses.setAttribute("jdbc-driver-name", driverName);
      ses.setAttribute("jdbc-url", urlName);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors = e.getMessage();
    }
    if (errors != null)
      return errors;
    Integer dbtypeObj = 0;
    dbtypeObj = (Integer)ses.getAttribute("db-type-of-session");
    int dbtype = dbtypeObj;
    // Embedded mode replaces the session db type with the licensed one, which must then be present
    // in the session.
    if(Embedded.isEmbedded()){
      dbtype = (Integer)ses.getAttribute("db-type-of-session_licensed");
    }
    this.SetDataInSession(user, pswd, userLib, request, mrcConnPool, dbtype);
    return null;
  }

  /**
   * Records session settings, then finds the user's library. Returns null, "config" or a message.
   * In the cloud it only maps the user to an uppercased account name and returns before any
   * database check or session registration.
   */
  protected String checkUserAndGetLib(String user, String pswd, String[] userLib, AbstractDriver driver, String appQualifier, HttpServletRequest request, HttpServletResponse response, int dbtype) {

      HttpSession ses = request.getSession();
      ses.setAttribute("db-type-of-session", new Integer(dbtype));
      String targetLoc = driver.getTargetLoc();
      ses.setAttribute("target_location", targetLoc);
      String classpath = driver.getDBClasspath();
      ses.setAttribute("compile-classpath", classpath);

      String errors = null;
      int dbtypeLic = dbtype;

      if(Embedded.isEmbedded()){
        // The licensed type is used only to name the data source registered below; the schema
        // check still uses the passed type.
        dbtypeLic = (Integer)ses.getAttribute("db-type-of-session_licensed");
      }

      boolean cloud = CloudUtil.isCloud();
      if(cloud){
        // If this is an cloud environment then all we need to check is if the user is an account in the cloud DB
        String account = CloudUtil.accountByUser(user);
        if(account != null){
          userLib[0] = account.toUpperCase();
        }else
          errors = "User account not found in cloud DB";
        return errors;
      }

      Connection conn = null;
      String sql = "";
      MRCCRTDCT crtdct;
      DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");

      try{
        String dbSeq = dbprop.portDsp;
        int seq = Integer.parseInt(dbSeq);
        // check if embedded db exist
        String msg = Embedded.embeddedExist(seq, dbprop.dbtype);
        // A non-null message means there is no embedded database for this sequence and type. A
        // blank MRC00 field is put in the session and "config" is returned, which skips the lookup
        // and the registration.
        if(msg != null){
          // No embedded db yet: the configuration page is needed first
          MRC00.Field fld = new MRC00.Field();
          fld.error = "";
          ses.setAttribute("ses_key_mrc00", fld);
          String url = "GARTANIA.MRC00";
          msg = "config";
          return msg;
        }
        conn = Embedded.conn(dbSeq, dbprop.dbtype, user);

        log.debug(" Connecting for checking user and getting userLib.");
        // Comparing UPPER(USRPRF) with the uppercased name makes the match case-insensitive.
        sql = "SELECT * FROM MRCAPPLLIB.MRCPRFIL WHERE UPPER(USRPRF)=?";
          PreparedStatement stmt2 = conn.prepareStatement(sql);
          stmt2.setString(1, user.toUpperCase());
          ResultSet rs2 = stmt2.executeQuery();
          if (rs2.next()) {
              userLib[0] = rs2.getString(4).trim();
          }
          else {
              String configuredError = MrcToolProperties.getToolProperty("db_mpower_user_mismatch_error").trim();
              // A non-empty configured message replaces the default text for a user without a
              // profile row.
              errors = (!configuredError.isEmpty()) ? configuredError : "User \"" + user + "\" is a valid DB user, but is not setup as an m-Power user";
          }
          stmt2.close();
        crtdct = new MRCCRTDCT();
        boolean exist   = crtdct.schemaExists("Library", userLib[0], conn, dbtype);
        // A missing library schema falls back to MRCMPOWER.
        if (!exist) userLib[0] = "MRCMPOWER";

      } catch (Exception e){
          errors = (e.getMessage() != null) ? e.getMessage() : e.toString();
          log.error(errors, e);
      } finally {
          Embedded.closeConn(conn);
      }         
      // Register the user's session with its data source
      String sessionid = ses.getId();
      // Registration happens after the lookup even when it produced an error. It uses the licensed
      // type, the resolved library and 0.
      String datasourceName = DbTypes.dataSourceName(dbtypeLic, userLib[0], 0);
      UserSessionStore.addUser(user, datasourceName, sessionid);
      // With Active Directory on this db type, the client address is checked as well
      String active_directory = MrcToolProperties.getToolProperty("active_directory");
      active_directory = active_directory.trim();
      if (active_directory.equals("true") && dbprop.dbtype == Platform.MS_SQL_SERVER) {
        CompareIPs comp = new CompareIPs(dbprop);
        String err = comp.compare();
        // A message from the address check replaces any earlier error; a null result keeps the
        // earlier one.
        errors = err == null ? errors : err;
      }
    return errors;
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    doGet(req, res);
  }
}
