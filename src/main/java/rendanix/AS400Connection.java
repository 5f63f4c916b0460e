/*
 * Opens and closes JDBC connections to the IBM i database. When the JVM's os.name contains "400"
 * it uses the native DB2 driver with no sign-on; otherwise it uses the remote Toolbox driver with
 * a user and password. getConn prints the driver and URL and returns null if the driver class is
 * missing or the connection fails, so callers must handle null. disconnect accepts null.
 */
package rendanix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Class to get a DB connection on AS400
 * 
 */
public class AS400Connection {

	/**
	* Main method.
	*/
	 public static void main(String[] args) {
	 }

 
	public static Connection getConn(String lib) {
		boolean isAS400Native = false;

		String os = System.getProperty("os.name");
		
		if (os.indexOf("400") >= 0) {
			isAS400Native = true;
		}

		String driver = "com.ibm.as400.access.AS400JDBCDriver";
		// the IBM i the toolbox connects to, and its sign-on: system properties as400.host, as400.user, as400.password
		String url = "jdbc:as400://" + System.getProperty("as400.host", "192.168.0.170") + ";translate binary=true;naming=SYSTEM;libraries=QGPL:MRCAPPLLIB";
		if (isAS400Native) {
			driver = "com.ibm.db2.jdbc.app.DB2Driver";
			url = "jdbc:db2://*LOCAL;translate binary=true;naming=SYSTEM;libraries=QGPL:MRCAPPLLIB";
		}

		// lib joins the library list after MRCAPPLLIB with a colon, so lib "WORK" gives
		// libraries=QGPL:MRCAPPLLIB:WORK. A null lib leaves the list unchanged.
		if (lib != null) {
			url = url + ":" + lib;
		}

		Connection conn = null;
		try {
			Class.forName(driver);
			if (isAS400Native) {
				conn = DriverManager.getConnection(url);
			} else {
				conn = DriverManager.getConnection(url, System.getProperty("as400.user", "DBUSER"), System.getProperty("as400.password", "PASSWORD"));
			}		
			
		} catch (ClassNotFoundException exc) {
			System.out.println("driver: " + driver + ",   url: " + url);
			exc.printStackTrace();
		} catch (SQLException exc) {
			System.out.println("driver: " + driver + ",   url: " + url);

			exc.printStackTrace();
		}
		return conn;
	}

	public static void disconnect(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException exc) {
			System.out.println("disconnection failed:'" + exc.getMessage() + "'");
			exc.printStackTrace();
		}
	}

}
