/*
 * Passes every call on to one fixed slot of MrcJDBCConnPool, the last one, and tracks in
 * registered whether the pool was set up through this class. Call createPool or
 * updateConnectionPool before getConnection(), because until then the slot is unregistered and
 * gives null. Connections from getConnection() go back through returnConnection.
 */
package rendanix;

import java.sql.Connection;

/**
 * The single JDBC connection pool of the servlets that connect without a driver index
 * (MrcServlet.getConnection(boolean, ...), the GARTANIA inquiry and maintainer servlets). It is
 * kept in its own slot of MrcJDBCConnPool, apart from the pools of the driver indexes.
 */
public class MrcConnectionPool {

	/**
	 * POOLS - 1: with POOLS of 33 this is slot 32, so the driver indexes must stay below 32 or
	 * they would share this pool.
	 */
	static final int SLOT = MrcJDBCConnPool.POOLS - 1;

	/**
	 * Changes only through the calls of this class; creating or closing slot 32 directly on
	 * MrcJDBCConnPool leaves this flag as it was.
	 */
	public static boolean registered = false;

	public static synchronized void createPool(String dName, String DBUrl, String userid, String passwd) {
		MrcJDBCConnPool.createPool(SLOT, dName, DBUrl, userid, passwd);
		registered = true;
	}

	public static synchronized void updateConnectionPool(int max_conns, String dName, String DBUrl, String userid,
			String passwd) {
		MrcJDBCConnPool.updateConnectionPool(SLOT, max_conns, dName, DBUrl, userid, passwd);
		registered = true;
	}

	/** A pooled connection, or null when the pool was not created or the database is not reached. */
	public static Connection getConnection() {
		return MrcJDBCConnPool.getConnection(SLOT);
	}

	/** A connection of its own for a database login; the caller closes it. */
	public static Connection getConnection(String dName, String DBUrl, String userid, String passwd) {
		// The connection never joins the slot's idle list here, and the pool's stored settings are
		// left alone.
		return MrcJDBCConnPool.getConnection(SLOT, dName, DBUrl, userid, passwd);
	}

	public static void returnConnection(Connection con) {
		MrcJDBCConnPool.returnConnection(SLOT, con);
	}

	public static synchronized void closePool() {
		MrcJDBCConnPool.closePool(SLOT);
		registered = false;
	}
}
