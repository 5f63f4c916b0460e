/*
 * Gives servlets shared helpers for database connections, session state, response writing,
 * template parsing and configuration seeding. getConn, getSpringConn and getConnAlt pick a
 * connection source from the runtime mode: embedded, cloud, a licensed data source held by the
 * session's Visitor, or the MRCConnPool pool. Each has a matching release method (disconnect,
 * disconnectSpring, disConnAlt) that mirrors how the connection was obtained, so a connection
 * should go back through the partner of the method that produced it. Many helpers read attributes
 * that other code puts in the HttpSession, such as the DBConnProperties, Visitor, MRCConnUser and
 * the Integer db type. Other helpers pull key=value settings from template lines, write text or
 * JSON responses, and copy "-dist" configuration files into place when the live copy is missing.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Visitor;
import com.jaldelor.upddct.SchemaList;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.Utils;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN40;
import mrc.dictionary.FENNELIN88;
import mrc.dictionary.FENNELINBase;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHST;

import org.jfree.util.Log;

/**
 * Subclasses inherit these helpers; apart from sep and timeConnected, the methods read what they
 * need from the request, session or static utilities rather than from fields of this instance.
 */
public class GARTANIABaseServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /**
   * Platform path separator used when the check* methods build directory and file paths.
   */
  String sep = File.separator;

  long timeConnected;

  /**
   * Returns true if executing on AS/400, or executing on local on remote Client/Server test
   * environment
   * 
   * @return true/false
   */
  public boolean isDB2OS400() {
    return MrcUtilComm.isRunningOnAS400 || MrcUtilComm.isBEDRunRemote;
  }

  public String checkPound(String sql, HttpServletRequest request) {
    return Application.checkPound(sql, request);
  }

  public String getQualifiedTable(String table, HttpServletRequest request) {
    return Application.getQualifiedTable(table, request);
  }

  public static String getUserLibFileQualifier(HttpServletRequest request) {
    return Application.getUserLibFileQualifier(request);
  }

  /**
   * Upper-cases the field for database types 0 and 1
   * 
   * @param fld String
   * @return String
   */
  public String checkCase(HttpServletRequest req, String fld) {
    // A null field is returned at once, before the session is read for the db type.
    if (fld == null)
      return fld;

    int dbtype = getDbtype(req);

    // Only the two OS/400 access types from Platform upper-case the value, so "name" becomes
    // "NAME" there and stays "name" for every other type.
    if (dbtype != Platform.DB2_OS400_CLIENT_ACCESS && dbtype != Platform.DB2_OS400_LOCAL_ACCESS)
      return fld;

    return fld.toUpperCase();
  }

  /**
   * Uses println, so a line separator follows the text; the writer is closed afterwards, so
   * nothing more can be added to this response.
   */
  public static void sendAjaxText(HttpServletRequest request, HttpServletResponse response,
      String text) throws IOException {
    response.setContentType("text/html");
    response.setHeader("Cache-Control", "no-cache"); // no caching
    PrintWriter out = response.getWriter();
    out.println(text);
    out.close();
  }

  /**
   * Gson serializes the whole ResponseJson into one JSON string sent as "text/json" with caching
   * disabled; the writer is closed after one line.
   */
  public static void sendJsonData(HttpServletRequest request, HttpServletResponse response,
      ResponseJson jResponse) throws IOException {
    response.setContentType("text/json");
    response.setHeader("Cache-Control", "no-cache"); // no caching
    PrintWriter out = response.getWriter();
    Gson gson = new Gson();
    String json = gson.toJson(jResponse);
    out.println(json);
    out.close();
  }


  public String ridNull(String s) {
    return (s == null) ? "" : s;
  }

  /**
   * Left-pads the trimmed value with zeros to five characters, e.g. " 42 " gives "00042"; an empty
   * value or one longer than five falls to the default branch and yields "". A null argument
   * throws because trim is called first.
   */
  public String make5digit(String s) {
    String sr = "";
    int len = s.trim().length();
    switch (len) {
      case 1:
        sr = "0000" + s.trim();
        break;
      case 2:
        sr = "000" + s.trim();
        break;
      case 3:
        sr = "00" + s.trim();
        break;
      case 4:
        sr = "0" + s.trim();
        break;
      case 5:
        sr = s.trim();
        break;
      default:
        break;
    }

    return sr;
  }



  /**
   * Hands '#' to varReplace for replacement by its URL escape "%23", e.g. "A#B" gives "A%23B";
   * indexOf skips the call when no '#' is present. A null field throws at indexOf.
   */
  public String encodeField(String fld) {
    String c = fld;

    int pos = fld.indexOf("#");
    if (pos >= 0) {
      c = varReplace(c, "#", "%23");
    }

    return c;
  }


  /**
   * Tries sources in order: in embedded mode, any RemoteUser except "licensed-db" gets a cloud or
   * embedded connection at once. In embedded mode with "licensed-db", the Visitor's licensed data
   * source is tried. Every other case, and a licensed lookup that is null or fails, falls through
   * to MRCConnPool for the session user. RemoteUser must not be null because equals is called on
   * it.
   */
  public Connection getConn(HttpServletRequest request, String RemoteUser) {

    String user = getUserFromSession(request);
    HttpSession ses = request.getSession(); // server get session
    DBConnProperties dbprop =
        (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
    // portDsp is read before any branch, so a session without the DBConnProperties attribute
    // throws here even when the pool path would be taken.
    String dbSeq = dbprop.portDsp;

    if (Embedded.isEmbedded() && !RemoteUser.equals("licensed-db")) {
      boolean cloud = CloudUtil.isCloud();
      if (cloud) {
        return CloudUtil.cloudConn(user);
      } else {
        return Embedded.conn(dbSeq, dbprop.dbtype, user);
      }

    }


    if (Embedded.isEmbedded() && RemoteUser.equals("licensed-db")) {

      Visitor visitor = (Visitor) ses.getAttribute("MRCPSses-key-visitor");

      String dsLic = visitor.getSessionDsLicensed();

      if (dsLic != null) {
        try {
          Connection connLic = MrcConnection.getConnection(dsLic);
          return connLic;
        } catch (Exception ex) {
          // A failed licensed lookup is only printed; control continues to the pool below instead
          // of returning null.
          ex.printStackTrace();
        }

      }

    }

    // If getServletContext throws, the context stays null and the pool is still asked for a
    // connection with it.
    ServletContext context = null;
    try {
      context = this.getServletContext();
    } catch (Exception e) {
      // no servlet context available
    }
    Connection conn = null;
    try {
      String caller = this.getClass().getName();
      conn = MRCConnPool.getConnection(user, context, request, caller);
    } catch (Exception ex) {

      prt(this.getClass().getName() + "getConn() error:", ex);
    }
    // The logged value is null when the pool call failed, and that null is what the caller
    // receives.
    Log.info("Get Lic DB conn:" + conn);

    return conn;

  }

  /**
   * Each frame is prefixed with a line separator, so the result starts with one; the frames
   * include Thread.getStackTrace and this method themselves.
   */
  public String getStackTrace() {
    StringBuilder message = new StringBuilder("");
    for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
      message.append(System.lineSeparator() + stackTraceElement.toString());
    }
    return message.toString();
  }


  /**
   * Unlike getConn, this never borrows from MRCConnPool. Outside embedded mode it uses the
   * Visitor's regular session data source; in embedded mode with "licensed-db" it uses the
   * licensed one. It returns null when that name is null or the connection fails. disconnectSpring
   * is the matching release.
   */
  public Connection getSpringConn(HttpServletRequest request, String RemoteUser) {

    String user = getUserFromSession(request);
    HttpSession ses = request.getSession(); // server get session

    DBConnProperties dbprop =
        (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
    String dbSeq = dbprop.portDsp;
    Connection conn = null;

    if (Embedded.isEmbedded() && !RemoteUser.equals("licensed-db")) {

      boolean cloud = CloudUtil.isCloud();
      if (cloud) {
        conn = CloudUtil.cloudConn(user);
        return conn;
      } else {
        conn = Embedded.conn(dbSeq, dbprop.dbtype, user);
        return conn;
      }



    }


    // Reached only when not embedded or when RemoteUser is "licensed-db"; the Visitor must be in
    // the session because it is dereferenced at once.
    Visitor visitor = (Visitor) ses.getAttribute("MRCPSses-key-visitor");

    String dsLic = visitor.getSessionDsLicensed();

    // Outside embedded mode the licensed name read above is replaced by the regular session data
    // source.
    if (!Embedded.isEmbedded()) {
      dsLic = visitor.getSessionDs();
    }


    if (dsLic != null) {
      try {
        conn = MrcConnection.getConnection(dsLic);
        return conn;
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }

    Log.info("Get Lic DB conn:" + conn);

    return conn;




  }


  /**
   * Does nothing for a null connection. In embedded mode, for a request not marked "licensed-db",
   * server mode closes through Embedded.closeConn. Otherwise the same close is used when the
   * connection's class text contains "embedconnection", or, in cloud mode, the DBCP poolable
   * connection class. Any connection left then has the marker cleared and is either closed
   * directly (embedded) or returned to MRCConnPool.
   */
  public void disconnect(Connection conn, HttpServletRequest request) {

    if (conn == null) {
      return;
    }


    // The request is dereferenced here, so callers must pass a non-null request for any non-null
    // connection.
    String licdb = (String) request.getAttribute("request-key-licensed-db");


    if (Embedded.isEmbedded() && !Objects.equals(licdb, "licensed-db")) {
      if (Embedded.isEmbedded()) {

        // embedded so we do not pool
        if (request == null) {
          // null request we must close
        } else {

          boolean serverMode = Embedded.serverMode();
          if (serverMode) {
            Embedded.closeConn(conn);
            return;

          } else {

            // The connection's kind is recognised from its lowercased toString text, so the match
            // ignores case.
            String connStr = conn.toString();
            if (connStr != null) {
              if (connStr.toLowerCase().indexOf("embedconnection") >= 0) {
                Embedded.closeConn(conn);
                return;
              }

            }
            boolean cloud = CloudUtil.isCloud();

            if (cloud) {

              connStr = conn.toString();
              if (connStr != null) {
                if (connStr.toLowerCase()
                    .indexOf("org.apache.commons.dbcp.poolableconnection") >= 0) {
                  Embedded.closeConn(conn);
                  return;
                }

              }



            }
          }
        }

      }
    }

    // Clearing the marker means a later disconnect with this same request no longer sees
    // "licensed-db".
    if (request != null) {
      request.setAttribute("request-key-licensed-db", null);
    }



    // In embedded mode connections are not pooled: an open one is closed, and errors from isClosed
    // or close are printed and swallowed.
    if (Embedded.isEmbedded()) {
      try {
        if (conn.isClosed() == false) {

          conn.close();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    } else {

      Log.info("Return Lic DB conn:" + conn);

      String loginUser = getUserFromSession(request);
      ServletContext context = null;
      try {
        context = this.getServletContext();
      } catch (Exception e) {
        // no servlet context available
      }
      String caller = this.getClass().getName();

      // Outside embedded mode the connection goes back to the pool under the session user and this
      // servlet's class name, the same keys getConn used to borrow it.
      MRCConnPool.disconnect(loginUser, conn, context, request, caller);
    }



  }

  /**
   * Follows disconnect step for step until the last branch, where a non-embedded connection is
   * closed directly and errors ignored instead of returning to MRCConnPool, matching
   * getSpringConn, which never borrows from the pool.
   */
  public void disconnectSpring(Connection conn, HttpServletRequest request) {

    if (conn == null) {
      return;
    }


    String licdb = (String) request.getAttribute("request-key-licensed-db");


    if (Embedded.isEmbedded() && !Objects.equals(licdb, "licensed-db")) {
      if (Embedded.isEmbedded()) {

        // embedded so we do not pool
        if (request == null) {
          // null request we must close
        } else {

          boolean serverMode = Embedded.serverMode();
          if (serverMode) {
            Embedded.closeConn(conn);
            return;

          } else {

            String connStr = conn.toString();
            if (connStr != null) {
              if (connStr.toLowerCase().indexOf("embedconnection") >= 0) {
                Embedded.closeConn(conn);
                return;
              }

            }
            boolean cloud = CloudUtil.isCloud();

            if (cloud) {

              connStr = conn.toString();
              if (connStr != null) {
                if (connStr.toLowerCase()
                    .indexOf("org.apache.commons.dbcp.poolableconnection") >= 0) {
                  Embedded.closeConn(conn);
                  return;
                }

              }



            }
          }
        }

      }
    }

    if (request != null) {
      request.setAttribute("request-key-licensed-db", null);
    }



    if (Embedded.isEmbedded()) {
      try {
        if (conn.isClosed() == false) {

          conn.close();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    } else {


      try {
        conn.close();

      } catch (Exception ex) {
      }


      return;
    }



  }


  /**
   * Copies session state into the FENNELINBase fields. The application number comes from the int
   * overload with default 0, so a stored number that does not parse throws NumberFormatException
   * here.
   */
  public void setScreenAttr(FENNELINBase fennelin, HttpServletRequest request) {
    fennelin.lib = getFenneLin(request);
    fennelin.user = getUserFromSession(request);
    fennelin.qtype = getAppQtype(request);
    fennelin.retrn = getAppNumber(request, 0);
    fennelin.appdesc = getAppDescription(request);
  }

  /**
   * Returns the sentinel "no-user-in-session" both when no MRCConnUser is stored and when any
   * exception occurs, such as a null request or an attribute of another type.
   */
  public String getUserFromSession(HttpServletRequest request) {
    try {
      HttpSession session = request.getSession(); // server get session
      MRCConnUser mrcuser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
      if (mrcuser == null) {
        return "no-user-in-session";
      } else {
        return mrcuser.getUser();
      }

    } catch (Exception e) {
      return "no-user-in-session";
    }

  }

  /**
   * This and the getters below return a fixed sentinel string instead of null when the session
   * attribute is absent, so callers never receive null from them.
   */
  public String getFenneLin(HttpServletRequest request) {
    HttpSession ses = request.getSession();
    String dct = (String) ses.getAttribute("keymrcdct");
    if (dct == null)
      return "DCT_IS_NULL";

    return dct;

  }

  public String getAppDescription(HttpServletRequest request) {
    HttpSession ses = request.getSession();
    String desc = (String) ses.getAttribute("keyappdesc001");
    if (desc == null)
      return "DESC_IS_NULL";

    return desc;

  }

  /**
   * This variant trims the stored number, so " 12 " gives "12".
   */
  public String getAppNumber(HttpServletRequest request) {
    HttpSession ses = request.getSession();
    String num = (String) ses.getAttribute("keyappnumber001");
    if (num == null)
      return "NUM_IS_NULL";

    return num.trim();

  }

  /**
   * Unlike the String variant, this one does not trim: " 12" makes Integer.parseInt throw, and
   * only an absent attribute yields dft.
   */
  public int getAppNumber(HttpServletRequest request, int dft) {
    HttpSession ses = request.getSession();
    String num = (String) ses.getAttribute("keyappnumber001");
    if (num == null)
      return dft;

    return Integer.parseInt(num);

  }

  public String getAppQtype(HttpServletRequest request) {
    HttpSession ses = request.getSession();
    String qtype = (String) ses.getAttribute("keyqtype001");
    if (qtype == null)
      return "QTYPE_IS_NULL";

    return qtype;

  }

  /**
   * Unboxing the stored Integer throws NullPointerException when "db-type-of-session" is absent,
   * and a value of another type fails the cast.
   */
  public int getDbtype(HttpServletRequest request) {

    HttpSession ses = request.getSession();

    Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");

    int dbtype = dbTypeObj;

    return dbtype;
  }

  public String varReplace(String output, String find, String replace) {
    return Utils.varReplace(output, find, replace);
  }

  /**
   * Alternates by parity: rows 0, 1, 2 give "one", "two", "one". A negative odd number leaves
   * remainder -1, which is not 0, so it also gives "two".
   */
  public String getClassName(int i) {
    String name = "one";
    int rown = i % 2;
    if (rown == 0) {
      name = "one";
    } else {
      name = "two";
    }
    return name;
  }

  /**
   * Null or non-numeric text returns 0, so "0" and "abc" cannot be told apart.
   */
  public int getInt(String s) {
    int inte = 0;
    try {
      inte = Integer.parseInt(s);
    } catch (Exception e) {
      // Ignore
    }
    return inte;
  }

  /**
   * Any exception from lookup or forward, including ServletException, is caught and dropped, so
   * the caller gets no signal when the forward fails. gotoPage below has the same body.
   */
  public void gotoServlet(String addr, HttpServletRequest req, HttpServletResponse res)
      throws ServletException {
    try {
      RequestDispatcher dsp = req.getRequestDispatcher(addr);
      dsp.forward(req, res);
    } catch (Exception e) {
    }
  }

  public void gotoPage(String addr, HttpServletRequest req, HttpServletResponse res)
      throws ServletException {
    try {
      RequestDispatcher dsp = req.getRequestDispatcher(addr);
      dsp.forward(req, res);
    } catch (Exception e) {
    }
  }

  /**
   * Only an absent parameter gets the default; an empty string is returned as is.
   */
  public String getRequestParam(HttpServletRequest request, String name, String defaultValue) {
    String val = request.getParameter(name);
    return (val == null) ? defaultValue : val;
  }

  /**
   * The default is returned for an absent or non-integer parameter, e.g. "12" gives 12 and "1.5"
   * gives defaultValue; the initial 999999999 is never returned.
   */
  public int getRequestParam(HttpServletRequest request, String name, int defaultValue) {
    int parmVal = 999999999;
    String val = request.getParameter(name);
    if (val == null) {
      return defaultValue;
    }
    try {
      parmVal = Integer.parseInt(val);
      return parmVal;
    } catch (NumberFormatException ex) {
      // Ignore
    }
    return defaultValue;
  }


  /**
   * Both prt overloads tag the message with the runtime subclass name, so log lines show the
   * concrete servlet.
   */
  public void prt(String msg) {
    GARTANIAUtil.logInfo(this.getClass().getName(), msg);
  }

  public void prt(String msg, Exception e) {
    GARTANIAUtil.logerr(this.getClass().getName(), msg, e);
  }


  /**
   * Takes the user_file="..." value from lineString through getStringValue. For "header.html" in
   * any case it adds a lowercase prefix per qtype, e.g. qtype "R" gives "rheader.html". A null
   * qtype throws only on that path. The name is resolved as a classpath resource relative to this
   * runtime class.
   */
  public String getUserFileAsStr(String nameEqual, String lineString, PrintWriter pw,
      String default_Path, String qtype) {

    String file_name = getStringValue("user_file", lineString, "").trim();

    if (file_name.equalsIgnoreCase("header.html")) {
      if (qtype.equals("I")) {
        file_name = "i" + file_name;
      } else if (qtype.equals("R")) {
        file_name = "r" + file_name;
      } else if (qtype.equals("S")) {
        file_name = "s" + file_name;
      } else if (qtype.equals("M")) {
        file_name = "m" + file_name;
      }
    }


    String result = "";
    if (file_name != null && file_name.length() > 0) {
      try {
        InputStream is = this.getClass().getResourceAsStream(file_name);
        BufferedReader br1 = new BufferedReader(new InputStreamReader(is));
        String line = null;
        // Lines are joined with no separator, so a resource holding "a" and "b" on two lines
        // yields "ab". A missing resource makes the reader constructor throw, which is logged, and
        // "" is returned.
        while (br1.ready()) {
          line = br1.readLine();
          if (line != null) {
            result = result + (line);
          }
        }

        br1.close();

      } catch (Exception ex) {
        prt("getUserFileAsStr() error: ", ex);
      }

    }

    return result;

  }

  /**
   * Same loading as the five-argument version but without the qtype prefix, so "header.html" is
   * looked up under that exact name.
   */
  public String getUserFileAsStr(String nameEqual, String lineString, PrintWriter pw,
      String default_Path) {

    String file_name = "";
    file_name = getStringValue("user_file", lineString, "").trim();

    String result = "";
    if (file_name != null && file_name.length() > 0) {
      try {
        InputStream is = this.getClass().getResourceAsStream(file_name);
        BufferedReader br1 = new BufferedReader(new InputStreamReader(is));
        String line = null;
        while (br1.ready()) {
          line = br1.readLine();
          if (line != null) {
            result = result + (line);
          }
        }

        br1.close();

      } catch (Exception ex) {
        prt("getUserFileAsStr() error: ", ex);
      }

    }

    return result;

  }

  /**
   * Get string value from String
   * 
   * @param nameEqual = name and the character "="
   * @param lineString = string containing nameEqual
   * @param defString = default String.
   * @return the quoted value, or defString if none is found
   */

  public String getStringValue(String nameEqual, String lineString, String defString) {
    // Finds nameEqual, then the first '=' at or after it, then the first quote after that. The
    // text between that quote and the next matching one is trimmed and returned. Example: `a
    // user_file = "top.html" b` gives "top.html". With no quote after '=' the default stays. An
    // unclosed quote followed by more text, or an empty "" followed by more text, gives "". A bare
    // "" at the end keeps the default because its length is not over 2.
    int pos = lineString.indexOf(nameEqual);
    String result = defString;
    if (pos >= 0) {
      pos = lineString.indexOf('=', pos);
      if (pos > 0) {
        String temp = lineString.substring(pos).trim();

        for (int i = 0; i < temp.length(); i++) {
          char c = temp.charAt(i);
          if (c == '"' || c == '\'') {
            temp = temp.substring(i).trim();
            char quot = c;
            int len = temp.length();
            if (len > 2) {
              pos = temp.indexOf(quot, 1);
              if (pos >= 2) {
                result = temp.substring(1, pos).trim();
              } else {
                result = "";
              }
            }
            break;
          }

        }

      }
    }
    return result;
  }

  /**
   * Writes the loaded file only when it is non-empty; println appends a line separator.
   */
  public void insertUserFile(String nameEqual, String lineString, PrintWriter pw,
      String default_Path, String qtype) {

    String fl = getUserFileAsStr(nameEqual, lineString, pw, default_Path, qtype);
    if (fl.length() > 0)
      pw.println(fl);
  }

  public void insertUserFile(String nameEqual, String lineString, PrintWriter pw,
      String default_Path) {

    String fl = getUserFileAsStr(nameEqual, lineString, pw, default_Path);
    if (fl.length() > 0)
      pw.println(fl);
  }

  /**
   * Removes only the space character, so "a b\tc" gives "ab\tc".
   */
  public String cutSpaces(String s) {
    String temps = "";
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != ' ')
        temps += c;
    }
    return temps;
  }

  /**
   * Get next record position for action for this record position, unit size
   */

  public int getRecPos(int action, int recpos, int rows) {
    // rows of 0 returns 0 before the modulo, which would otherwise divide by zero.
    if (rows == 0)
      return 0;
    int mod = recpos % rows;
    // Action 0 goes to 0. Action 1 aligns down to a page start, e.g. recpos 23 with rows 10 gives
    // 20. Action 2 steps back: aligned 30 gives 10, unaligned 23 gives 23-(10+3)=10, and rows 1
    // subtracts 2. Actions 4, 5 and 6 keep recpos, any other action resets to 0, and the result is
    // clamped at 0.
    switch (action) {
      case 0:
        recpos = 0;
        break;

      case 1:
        if (rows > 1) {
          if (mod > 0)
            recpos -= mod;
        }
        break;

      case 2:
        if (rows > 1) {
          if (mod == 0)
            recpos -= rows * 2;
          else
            recpos -= rows + mod;
        } else {
          recpos -= 2;
        }

        break;

      case 4:
        break;

      case 5:
        break;
      case 6:
        break;
      default:
        recpos = 0;
        break;
    }

    if (recpos < 0)
      recpos = 0;
    return recpos;
  }

  /**
   * Get integer value from String
   * 
   * @param valueEqual = value and the character "="
   * @param lineString = string containing valueEqual
   * @param dv = default value.
   * @return the parsed value, or dv if none is found
   */

  public int getValue(String valueEqual, String lineString, int dv) {
    // From the first '=' after valueEqual, keeps digits, '-' and '.' and skips other characters,
    // e.g. `rows = "25"` gives 25 and `x=1a2;` gives 12. A '.' makes parseInt fail, so "1.5" keeps
    // dv.
    int pos = lineString.indexOf(valueEqual);
    int result = dv;
    if (pos >= 0) {
      pos = lineString.indexOf('=', pos);
      if (pos >= 0) {
        String s = lineString.substring(pos);
        String temp = "";
        for (int i = 0; i < s.length(); i++) {
          char c = s.charAt(i);
          if (c >= '0' && c <= '9' || c == '-' || c == '.') {
            temp += c;
          } else if (c == '/' || c == ';' || (c == ' ' || c == '"' || c == '\'') && temp.length() > 0)
            break;
        }
        if (temp.length() > 0) {
          try {
            result = Integer.parseInt(temp);
          } catch (NumberFormatException e) {
            // Ignore
          }
        }

      }
    }
    return result;
  }

  /**
   * Get action (how to modify current posiion)
   * 
   * @param request
   * @return 2 for previous, 1 for next, otherwise 0
   */

  public int getAct(HttpServletRequest request) {
    // Values must match exactly: "Previous" wins when both are sent, and "previous" or "next" in
    // lower case give 0.
    int act = 0;
    String p = request.getParameter("previous");
    String n = request.getParameter("next");
    if (p != null && p.equals("Previous")) {
      act = 2;
    } else if (n != null && n.equals("Next")) {
      act = 1;
    }

    return act;
  }

  /**
   * Matching is case sensitive. The leading '&' of each code becomes "&#38", e.g. "&LT" becomes
   * "&#38LT", so the code is shown literally rather than read as an entity.
   */
  public String encodeEq(String eq) {
    String newEq = eq;
    String[] htmlCodes = {"&REG", "&QUOT", "&LT", "&GT", "&COPY"};
    for (int i = 0; i < htmlCodes.length; i++) {
      String code = htmlCodes[i];
      // Presence is tested on the unmodified input, while each replacement builds on newEq, so
      // several codes in one string are all rewritten in list order.
      int index = eq.indexOf(code);
      if (index >= 0) {
        newEq = varReplace(newEq, code, "&#38" + code.substring(1));
      }
    }
    return newEq;

  }

  /**
   * Removes the F_F_RI_ and F_F_VI_ placeholders for each name; replaceSearch fills the same
   * placeholders with request values instead.
   */
  protected String initSearch(HttpServletRequest request, String names[], String pt1) {
    String pt = pt1;
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      pt = varReplace(pt, "F_F_RI_" + name, "");
      pt = varReplace(pt, "F_F_VI_" + name, "");
    }
    return pt;
  }

  /**
   * For each name, the rls_<name> and val_<name> request parameters replace the F_F_RI_<name> and
   * F_F_VI_<name> placeholders, e.g. name "CITY" takes the parameters rls_CITY and val_CITY.
   */
  protected String replaceSearch(HttpServletRequest request, String names[], String pt1) {
    String pt = pt1;
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      String rel = request.getParameter("rls_" + name);
      String val = request.getParameter("val_" + name);
      pt = varReplace(pt, "F_F_RI_" + name, rel);
      pt = varReplace(pt, "F_F_VI_" + name, val);
    }
    return pt;
  }

  /**
   * "a<b>" gives "a&ltb&gt". Ampersands are left as they are.
   */
  public String encodeString(String eq) {
    String newEq = eq;
    int index = eq.indexOf("<");
    if (index >= 0) {
      eq = varReplace(eq, "<", "&lt");
      newEq = eq;
    }
    // The '>' check runs on the text already rewritten for '<', so both replacements combine;
    // newEq starts as the input so text with neither character comes back as given.
    index = eq.indexOf(">");
    if (index >= 0) {
      newEq = varReplace(eq, ">", "&gt");
    }

    return newEq;

  }

  public void setNoCache(HttpServletResponse res) {
    res.setHeader("Expires", "Sat, 6 May 1995 12:00:00 GMT");
    res.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
    // addHeader keeps the Cache-Control value set just before and adds a second one, where
    // setHeader would replace it.
    res.addHeader("Cache-Control", "post-check=0, pre-check=0");
    res.setHeader("Pragma", "no-cache");
  }

  /**
   * Checks library and environment for update.
   * 
   * @param request HttpServletRequest
   * @param userLib String
   */
  public void checkLibForUpdate(HttpServletRequest request, String userLib) {
    // When the request carries "DD-granted-to-user", nothing is checked and the session is left as
    // it was.
    String libGranted2User = (String) request.getAttribute("DD-granted-to-user");
    if (libGranted2User != null)
      return;

    HttpSession ses = request.getSession();
    // A fresh ConditionalNav replaces any stored under this key, e.g. userLib "LIB1" gives
    // "keynav001_LIB1_null_0".
    String appKey = "keynav001_" + userLib + "_null_0";
    ConditionalNav navObj = new ConditionalNav();
    ses.setAttribute(appKey, navObj);

    // RemoteUser " " is not "licensed-db", so getConn takes the embedded/cloud or pool path.
    Connection conn = getConn(request, " ");

    // The history list is refreshed for every db type, before the type check decides whether to go
    // on.
    setUserAppHistoryInSession(conn, ses, request);

    Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
    int dbtype = dbTypeObj;
    // For types other than the two OS/400 ones the connection is released and msg is left
    // untouched.
    if (dbtype == Platform.DB2_OS400_LOCAL_ACCESS || dbtype == Platform.DB2_OS400_CLIENT_ACCESS) {
    } else {
      disconnect(conn, request);
      return;
    }
    String msg = (String) ses.getAttribute("msg");
    boolean isMpowerDCT;
    String dct = "FENNELIN02";
    SchemaList sl = new SchemaList();
    try {
      // When the SchemaList check for FENNELIN02 returns false, msg becomes an HTML warning;
      // otherwise, or if the check throws, the message read from the session is written back
      // unchanged.
      isMpowerDCT = sl.checkForField(conn, null, userLib, dct, "FIELD", 50);
      if (!isMpowerDCT) {
        msg =
            "Warning: The current Data Dictionary was not created with m-Power.  Please proceed to either: <br /> 1. Change your current Data Dictionary"
                + " to one created with m-Power or <br /> 2. Copy your current Data Dictionary to an m-Power Data Dictionary using <a class=mrc001a "
                + "target=\"_blank\" href=\"http://docs.example/members/manual/servletmanual/Additional_Resources/Converting%20PS%20Dictionaries%20to%20m-Power%20Dictionaries.htm\">"
                + "<span style=\"color:red\" >these instructions</span></a>. <br />";
      }

    } catch (Exception ex) {
      ex.printStackTrace();

    }
    // The connection is released before msg is stored, so the session update does not depend on
    // the database.
    disconnect(conn, request);
    ses.setAttribute("msg", msg);
  }



  /**
   * Runs the four seeding checks first, then takes the install root from the real path up to
   * "mrcwebgui", e.g. "/opt/app/mrcwebgui/" gives "/opt/app/"; without that marker after position
   * 0 the fixed Windows default is used. mrcSqlFns.xml is then copied from its -dist file in
   * proddata/conf only when missing.
   */
  public void checkFuncXmlFile(HttpServletRequest req, ServletContext context) {

    checkDeviceDefineFile(req);
    checkAppViewsFile(req);
    checkLangFiles(req, context);
    checkSqlIgnore(req, context);

    String path0 = context.getRealPath("");

    String mpowerRoot = "c:\\m-power\\proddata\\conf\\";
    int pos = path0.indexOf("mrcwebgui");
    if (pos > 0) {
      mpowerRoot = path0.substring(0, pos);
    }



    String dir = mpowerRoot + "proddata" + sep + "conf";
    String tofile = "mrcSqlFns.xml";
    boolean exist = new File(dir + sep + tofile).exists();
    if (exist) {
      return;
    }

    String frfile = "mrcSqlFns-dist.xml";
    MrcUtilComm.copyFile(dir, dir, frfile, tofile);

  }


  /**
   * Looks under the classes folder of the target location for the session's DBConnProperties and
   * copies the -dist definitions file only when the live one is absent, so an existing file is
   * never overwritten.
   */
  public void checkDeviceDefineFile(HttpServletRequest req) {
    HttpSession ses = req.getSession();
    DBConnProperties dbprop =
        (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
    String targetLoc = MRC934.getTargetLocationForDB(dbprop);

    String dir = targetLoc + sep + "classes" + sep;
    String toFile = "mrc-device-definitions.xml";
    boolean exist = new File(dir + sep + toFile).exists();
    if (exist) {
      return;
    }

    String fromfile = "mrc-device-definitions-dist.xml";
    MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

  }

  /**
   * Same seeding rule as checkDeviceDefineFile, applied to the app views file in the same classes
   * folder.
   */
  public void checkAppViewsFile(HttpServletRequest req) {
    HttpSession ses = req.getSession();
    DBConnProperties dbprop =
        (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
    String targetLoc = MRC934.getTargetLocationForDB(dbprop);

    String dir = targetLoc + sep + "classes" + sep;
    String toFile = "mrc-app-views.xml";
    boolean exist = new File(dir + sep + toFile).exists();
    if (exist) {
      return;
    }

    String fromfile = "mrc-app-views-dist.xml";
    MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

  }


  /**
   * Checks five language files in proddata/languages separately, so each missing one is copied
   * from its -dist file while present ones are kept.
   */
  public void checkLangFiles(HttpServletRequest req, ServletContext context) {

    String mpowerRoot = MrcUtilComm.mpowerRoot(context);

    String dir = mpowerRoot + "proddata" + sep + "languages";
    String fromfile = "language-config-dist.properties";
    String toFile = "language-config.properties";
    boolean exist = new File(dir + sep + toFile).exists();
    if (!exist) {

      MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

    }

    fromfile = "app_constants_en_US-dist.properties";
    toFile = "app_constants_en_US.properties";
    exist = new File(dir + sep + toFile).exists();
    if (!exist) {

      MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

    }


    fromfile = "app_messages_en_US-dist.properties";
    toFile = "app_messages_en_US.properties";
    exist = new File(dir + sep + toFile).exists();
    if (!exist) {

      MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

    }

    fromfile = "app_labels_en_US-dist.properties";
    toFile = "app_labels_en_US.properties";
    exist = new File(dir + sep + toFile).exists();
    if (!exist) {

      MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

    }

    fromfile = "protected-words-dist.txt";
    toFile = "protected-words.txt";
    exist = new File(dir + sep + toFile).exists();
    if (!exist) {

      MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

    }

  }

  /**
   * Seeds the SQL-error ignore list in proddata/conf from its -dist file when the live file does
   * not exist.
   */
  public void checkSqlIgnore(HttpServletRequest req, ServletContext context) {

    String mpowerRoot = MrcUtilComm.mpowerRoot(context);

    String dir = mpowerRoot + "proddata" + sep + "conf";
    String fromfile = "mrc-ignore-sql-errors-dist.properties";
    String toFile = "mrc-ignore-sql-errors.properties";
    boolean exist = new File(dir + sep + toFile).exists();
    if (!exist) {

      MrcUtilComm.copyFile(dir, dir, fromfile, toFile);

    }



  }

  /**
   * In embedded mode the Visitor's licensed data source is used; the first getSessionDs result is
   * overwritten before use. Otherwise getConn with "" goes to the pool. disConnAlt is the matching
   * release.
   */
  public Connection getConnAlt(HttpServletRequest req) {

    Connection connLic = null;
    HttpSession ses = req.getSession();
    if (Embedded.isEmbedded()) {

      String sesKeyVisitor = "MRCPSses-key-visitor";
      Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
      String datasourceType = visitor.getSessionDs();
      datasourceType = visitor.getSessionDsLicensed();
      try {
        connLic = MrcConnection.getConnection(datasourceType);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      connLic = getConn(req, "");

    }

    return connLic;
  }


  /**
   * In embedded mode the connection is closed directly; a null one makes close throw inside the
   * try, where it is printed. Otherwise disconnect handles the release.
   */
  public void disConnAlt(Connection connLic, HttpServletRequest req) {

    if (Embedded.isEmbedded()) {

      try {
        connLic.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      disconnect(connLic, req);
    }


  }

  /**
   * Reads the user's rows from the qualified MRCDCTHST table, newest HID first. Columns 2 to 5 are
   * taken by position as type, app number, description and user profile. The list is stored under
   * "ses-user-history" only when the query completes; on failure the error is logged and any
   * earlier list stays.
   */
  public void setUserAppHistoryInSession(Connection conn, HttpSession session,
      HttpServletRequest req) {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List<MRCDCTHST> historyList = new ArrayList<MRCDCTHST>();
    MRCConnUser mrcUser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
    // The MRCConnUser must be in the session; this call sits outside the try, so a missing user
    // throws to the caller.
    String username = mrcUser.getUser();
    String dct = getQualifiedTable("MRCDCTHST", req);
    String sql = "SELECT * FROM " + dct + " WHERE USERPRF = ? ORDER BY HID DESC";
    try {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, username);
      rs = stmt.executeQuery();
      while (rs.next()) {

        String qtype = rs.getString(2);
        int retrn = rs.getInt(3);
        String desc = rs.getString(4);
        String user = rs.getString(5);

        MRCDCTHST history = new MRCDCTHST();
        history.setqType(qtype);
        history.setAppNum(retrn);
        history.setDescription(desc);
        history.setUserProfile(user);

        historyList.add(history);
      }

      session.setAttribute("ses-user-history", historyList);
      Log.info("App history successfully updated in session!");

    } catch (Exception ex) {
      Log.error("Failed to save app history into session", ex);
    } finally {

      // Closing the statement also closes its result set under JDBC, so the later close of rs is
      // covered either way.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception ex) {
        }
      }

      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ex) {
        }
      }

    }
  }

  /**
   * Replace all our codes with the class names for current situation
   * 
   * @param row String
   * @return String
   */
  public String replaceNavSubstitutions(String row, ConditionalNav navObj) {
    // Each F_ placeholder is swapped for the matching class name or divider from navObj; a
    // placeholder missing from row leaves it unchanged.
    row = varReplace(row, "F_SEQ_CLASS", navObj.getSeqClass());
    row = varReplace(row, "F_ADDL_OPT_CLASS", navObj.getAddlOptionsClass());
    row = varReplace(row, "F_BUILD_CLASS", navObj.getBuildClass());
    row = varReplace(row, "F_DATA_CLASS", navObj.getDataClass());
    row = varReplace(row, "F_DATA_SEQ_DIVIDER", navObj.getDataSeqDivider());
    row = varReplace(row, "F_SEQ_ADDL_DIVIDER", navObj.getSeqAddlDivider());
    row = varReplace(row, "F_SETTINGS_DATA_DIVIDER", navObj.getSettingsDataDivider());
    row = varReplace(row, "F_ADDL_BUILD_DIVIDER", navObj.getAddlBuildDivider());

    navObj.getUserPrivileges();

    return row;
  }

  /**
   * Borrows a connection through getConn, runs the check with it, and releases it through
   * disconnect even when the answer is false.
   */
  protected boolean isMemoryMode(HttpServletRequest request, String qtype, int retrn) {

    boolean isMemoryMode = false;
    Connection conn = getConn(request, " ");
    isMemoryMode = isMemoryMode2(conn, request, qtype, retrn);
    disconnect(conn, request);
    return isMemoryMode;

  }

  protected boolean isMemoryMode2(Connection conn, HttpServletRequest request, String qtype,
      int retrn) {
    // Only qtype "R" can be in memory mode, and only when exactly one distinct record backs the
    // application; zero or several records give false.
    if (!qtype.equals("R"))
      return false;

    String qli = Application.getUserLibFileQualifier(request);
    List<String> records = FENNELINField.distinctRecords(qli, qtype, retrn, conn);
    if (records.size() != 1)
      return false;
    String record = records.get(0);
    int dbtype = getDbtype(request);
    FENNELIN40 dct40 = FENNELIN40.record(qli, record, conn, dbtype);
    if (dct40 == null)
      return false;
    // The record's csappn names the application whose settings isMemoryMode3 reads.
    int csAppNum = dct40.csappn;

    return isMemoryMode3(conn, request, csAppNum, dbtype);

  }

  public static boolean isMemoryMode3(Connection conn, HttpServletRequest request, int csAppNum,
      int dbtype) {
    String qliapp = Application.getAPPLLIBFileQualifier(request);
    // True only when the "S" application row exists in the application library and its CSVBF1,
    // trimmed, equals "SUMJAV-MEM".
    FENNELIN88 dct88 = FENNELIN88.recordByApp(qliapp, "S", csAppNum, dbtype, conn);
    if (dct88 == null)
      return false;
    String javTpl = dct88.CSVBF1;
    if (!javTpl.trim().equals("SUMJAV-MEM"))
      return false;
    return true;
  }

  /**
   * Check that the user is logged in to interfaces
   * 
   * @param request HttpServletRequest
   * @return boolean (true=user is logged in)
   */
  public boolean checkInterfaceLogin(HttpServletRequest request) {
    // The result is true only for a session holding the Application object with a non-empty user
    // library.
    HttpSession ses = request.getSession();
    Application app = (Application) ses.getAttribute("SES_KEY_APPLICATION");
    String schema = app == null ? null : app.getUserLib();
    if (schema == null || schema.isEmpty())
      return false;
    else
      return true;
  }

  /**
   * Writes a JSON response with status, errors and data.
   * 
   * @param request
   * @param response
   * @param errors
   * @param classname - not used
   * @param data
   * @throws IOException
   */
  public void doJSON(HttpServletRequest request, HttpServletResponse response, String errors,
      String classname, List<Object> data) throws IOException {

    // A null errors value becomes "". Whitespace-only errors still count as "success", e.g. "  "
    // gives status "success" with errors "  ".
    errors = (errors == null) ? "" : errors;
    String status = (errors.trim().isEmpty()) ? "success" : "error";

    ResponseJson resp = new ResponseJson(status, errors, data);

    try {
      // Unlike sendJsonData, this sets no Cache-Control and leaves the writer open, and a write
      // failure is printed rather than thrown.
      response.setContentType("text/json");
      PrintWriter writer = response.getWriter();
      Gson gson = new Gson();
      String respStr = gson.toJson(resp);
      writer.print(respStr);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
