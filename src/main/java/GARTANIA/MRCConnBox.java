/*
 * Hands out one JDBC connection per MRCConnUser for the toolbox driver, caching each one in a
 * static table shared by all requests. The credentials come from the MRCConnUser in the session. A
 * cached connection is returned as it is; otherwise a new one is opened and stored.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import mrc.common.MrcUtilComm;

/**
 * "MRCConnBox" keeps a hashtable of conns for each user.
 * Before creating a new connection, see if an existing connection
 * is available. This gets the toolbox connection for a user.
 */
public class MRCConnBox {

  private String driver = "com.ibm.as400.access.AS400JDBCDriver";
  /**
   * A Hashtable is synchronized, so concurrent requests can read and write it safely. Its entries
   * are never removed here.
   */
  private static Hashtable table = new Hashtable();

  public static Connection getToolBoxConn( HttpServletRequest request ) {
    Connection conn;
    HttpSession session = request.getSession();
    MRCConnUser mrcUser = (MRCConnUser)session.getAttribute("mrc-user-pswd");

    // Lookup depends on how MRCConnUser defines equals and hashCode.
    conn = (Connection)table.get(mrcUser);
    if ( conn != null ) {
      return conn;
    }
    System.out.println("MRCConnBox: get conn for user: " + mrcUser.getUser());
    System.out.println("MRCConnBox: get conn for url : " + mrcUser.getUrl());

    try{
       // Loads the driver class by name before calling DriverManager.
       Class.forName("com.ibm.as400.access.AS400JDBCDriver");

       conn = DriverManager.getConnection( 
                    mrcUser.getUrl(),
                    mrcUser.getUser(),
                    mrcUser.getPswd());
       // Only a successful connection is cached, so a failure is retried on the next call.
       table.put(mrcUser, conn);
       GARTANIAUtil.logInfo("MRCConnBox", "Got toolBox conn: " + conn);

    }
    catch ( ClassNotFoundException exc ) {
        System.out.println("load driver failed in MRCConnBox"+exc);
        exc.printStackTrace();
    }
    catch ( SQLException sqle ) {
        System.out.println("load driver failed in MRCConnBox"+sqle);
        sqle.printStackTrace();
    }
    catch ( Exception e ) {
      MrcUtilComm.log("MRCConnBox.getToolBoxConn(): req=" + request);
      MrcUtilComm.log("MRCConnBox.getToolBoxConn(): Session=" + session);
      MrcUtilComm.log("MRCConnBox.getToolBoxConn(): mrcUser=" + mrcUser);
      MrcUtilComm.log("MRCConnBox.getToolBoxConn(): table=" + table);
      MrcUtilComm.log("MRCConnBox.getToolBoxConn(): conn=" + conn);
      MrcUtilComm.log("Exception in MRCConnBox", e);

    }
    // Returns null when loading the driver or opening the connection failed, since every exception
    // is logged and swallowed.
    return conn;
  }

}
