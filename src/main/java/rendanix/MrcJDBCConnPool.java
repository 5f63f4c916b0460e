/*
 * Keeps the state of every slot in parallel static arrays indexed by dindex (driver, URL, user,
 * password, size, idle list) and guards it with the class lock. createPool or updateConnectionPool
 * must run before getConnection(dindex), which otherwise returns null. getConnection reuses the
 * newest idle connection or opens a new one through DriverManager. returnConnection commits
 * pending work when releaseAll is 0, then parks the connection or closes it. The pool keeps no
 * track of connections it has handed out, so closePool leaves those with their callers.
 */
package rendanix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JDBC connection pools, one for each driver index (the index of MrcJDBCDrivers.driverName).
 * A pool is created with the driver, URL, user and password of its first caller and keeps up to
 * max_conns idle connections; a database login (db_login) gets a connection of its own, which
 * the caller closes.
 * releaseAll[index] is the iSeries lock option of the Properties servlet: 0 (Default) ends the
 * open unit of work of a connection when it comes back to the pool, so its locks are released;
 * 1 (Keep Shared Locks) returns it as it is.
 */
public class MrcJDBCConnPool {

	private static Logger log = LogManager.getLogger(MrcJDBCConnPool.class);

	/** number of pools: every driver index, and one more slot used by MrcConnectionPool */
	static final int POOLS = 33;

	/**
	 * The static block runs init, so every later call to init returns at once.
	 */
	public static boolean initialized = false;
	/**
	 * registered[i] is true between createPool and closePool of slot i; an unregistered slot hands
	 * out no pooled connection and parks none that come back.
	 */
	public static boolean[] registered = new boolean[POOLS];
	/**
	 * Every slot starts at 0, which commits open work on return; any other value returns the
	 * connection untouched.
	 */
	public static int[] releaseAll = new int[POOLS];

	private static String[] driver = new String[POOLS];
	private static String[] url = new String[POOLS];
	private static String[] user = new String[POOLS];
	private static String[] password = new String[POOLS];
	private static int[] maxConns = new int[POOLS];
	/**
	 * One idle list per slot, filled by init; each list works as a stack, so the last connection
	 * returned is the first reused.
	 */
	private static List<List<Connection>> idle = new ArrayList<List<Connection>>();

	static {
		init();
	}

	public static synchronized void init() {
		if (initialized) return;
		for (int i = 0; i < POOLS; i++) {
			idle.add(new ArrayList<Connection>());
			// Every slot may park 10 idle connections until updateConnectionPool sets a positive
			// size.
			maxConns[i] = 10;
		}
		initialized = true;
	}

	/**
	 * (Re)creates the pool of driver index dindex; idle connections of an earlier pool are closed.
	 */
	public static synchronized void createPool(int dindex, String dName, String DBUrl, String userid, String passwd) {
		// Idle connections are closed first because they were opened with the old URL and login;
		// connections already handed out are not touched, and when returned they join the new
		// pool.
		closeIdle(dindex);
		// An empty driver name skips registration, and connect then relies on a driver
		// DriverManager already knows for the URL.
		if (dName != null && dName.length() > 0)
			MrcJDBCDrivers.registerDriver(dName);
		driver[dindex] = dName;
		url[dindex] = DBUrl;
		user[dindex] = userid;
		password[dindex] = passwd;
		registered[dindex] = true;
		log.debug("Created pool " + dindex + " for " + DBUrl);
	}

	/**
	 * Sets the size of pool dindex and recreates it when driver, URL, user or password changed.
	 */
	public static synchronized void updateConnectionPool(int dindex, int max_conns, String dName, String DBUrl,
			String userid, String passwd) {
		// A size of 0 or less keeps the current size; a smaller size closes no idle connections,
		// it only stops more from being parked.
		if (max_conns > 0)
			maxConns[dindex] = max_conns;
		// The pool is recreated only on a change, so the same settings sent again keep the idle
		// connections; a new password with the same URL and user recreates it and closes them.
		if (!registered[dindex] || !same(driver[dindex], dName) || !same(url[dindex], DBUrl)
				|| !same(user[dindex], userid) || !same(password[dindex], passwd))
			createPool(dindex, dName, DBUrl, userid, passwd);
	}

	/**
	 * A pooled connection of pool dindex: an idle one that is still open, else a new one. Returns
	 * null when the pool was not created or the database cannot be reached.
	 */
	public static Connection getConnection(int dindex) {
		String dName, DBUrl, userid, passwd;
		// Only the list work and the reading of the settings hold the class lock; the slower
		// connect runs outside it, so other callers are not held up.
		synchronized (MrcJDBCConnPool.class) {
			if (!registered[dindex]) return null;
			List<Connection> list = idle.get(dindex);
			while (!list.isEmpty()) {
				// A connection that is closed, or whose isClosed check throws, is dropped, and the
				// next one is tried.
				Connection con = list.remove(list.size() - 1);
				try {
					if (!con.isClosed()) return con;
				} catch (SQLException e) {
					log.debug("Dropped pooled connection: " + e);
				}
			}
			dName = driver[dindex];
			DBUrl = url[dindex];
			userid = user[dindex];
			passwd = password[dindex];
		}
		// Null when DriverManager fails; a new connection joins the idle list only when it is
		// returned.
		return connect(dName, DBUrl, userid, passwd);
	}

	/**
	 * A connection of its own for a user that signs on to the database (db_login); it is not
	 * pooled, the caller closes it.
	 */
	public static Connection getConnection(int dindex, String dName, String DBUrl, String userid, String passwd) {
		if (dName != null && dName.length() > 0)
			MrcJDBCDrivers.registerDriver(dName);
		return connect(dName, DBUrl, userid, passwd);
	}

	/**
	 * Gives a connection back to pool dindex; it is closed when the pool already holds max_conns
	 * idle connections or no longer exists.
	 */
	public static void returnConnection(int dindex, Connection con) {
		// Null, as a failed getConnection gives, and closed connections are simply ignored.
		if (con == null) return;
		try {
			if (con.isClosed()) return;
			// In auto-commit mode nothing is pending. A failing commit is only logged, and the
			// connection is still parked.
			if (releaseAll[dindex] == 0 && !con.getAutoCommit())
				con.commit();
		} catch (SQLException e) {
			log.error("returnConnection(" + dindex + "): " + e);
		}
		synchronized (MrcJDBCConnPool.class) {
			List<Connection> list = idle.get(dindex);
			// The contains check keeps one connection from being put on the stack twice, where two
			// callers would later get the same one.
			if (registered[dindex] && list.size() < maxConns[dindex] && !list.contains(con)) {
				list.add(con);
				return;
			}
		}
		// Reached when the connection was not parked, for example because the slot is full or
		// unregistered; it is closed outside the lock.
		close(con);
	}

	/** Closes the idle connections of pool dindex; the next caller creates the pool again. */
	public static synchronized void closePool(int dindex) {
		closeIdle(dindex);
		registered[dindex] = false;
	}

	/**
	 * Its callers hold the class lock; only idle connections are closed, never the ones handed
	 * out.
	 */
	private static void closeIdle(int dindex) {
		List<Connection> list = idle.get(dindex);
		for (Connection con : list)
			close(con);
		list.clear();
	}

	private static Connection connect(String dName, String DBUrl, String userid, String passwd) {
		try {
			// dName is used only in the log message; DriverManager picks the driver from the URL.
			return DriverManager.getConnection(DBUrl, userid, passwd);
		} catch (SQLException e) {
			log.error("Connect to " + DBUrl + " (" + dName + ") failed: " + e);
			return null;
		}
	}

	private static void close(Connection con) {
		try {
			con.close();
		} catch (SQLException e) {
			log.debug("close: " + e);
		}
	}

	private static boolean same(String a, String b) {
		// Two nulls count as the same, so an unset password sent again as null does not recreate
		// the pool.
		return a == null ? b == null : a.equals(b);
	}
}
