/*
 * Hands out JDBC connections under the object's monitor. getConnection moves a connection from the
 * available list to the busy list, or opens a new one while the total is below the maximum, and
 * free moves it back and wakes waiting threads. New connections come only from makeNewConnection,
 * which loads the driver class, connects and may add libraries by calling QCMDEXC. Every
 * connection taken must come back through free, or it stays counted as busy until
 * closeAllConnections.
 */
package GARTANIA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Pool of JDBC connections of one user to one database URL, kept in the session's Application.
 * Connections are opened up to maxConnections; when all are busy, getConnection waits for a free
 * one (waitIfBusy) or fails. With userLib set (IBM i without library list in the URL) each new
 * connection gets MRCAPPLLIB and userLib added to its library list.
 */
public class ConnectionPool {
	private static Logger log = LogManager.getLogger(ConnectionPool.class);

	private String driver, url, username, password, userLib;
	private int maxConnections;
	private boolean waitIfBusy;
	/**
	 * Idle connections sit in availableConnections and handed-out ones in busyConnections.
	 * totalConnections adds the two sizes, and that total is what maxConnections limits.
	 */
	private List<Connection> availableConnections = new ArrayList<Connection>();
	private List<Connection> busyConnections = new ArrayList<Connection>();

	/**
	 * A pool without a database: used where connections come from elsewhere (embedded mode);
	 * getConnection on it fails.
	 */
	public ConnectionPool() {
	}

	public ConnectionPool(String driver, String url, String username, String password,
			int initialConnections, int maxConnections, boolean waitIfBusy, String userLib) throws SQLException {
		this.driver = driver;
		this.url = url;
		this.username = username;
		this.password = password;
		this.maxConnections = maxConnections;
		this.waitIfBusy = waitIfBusy;
		this.userLib = userLib;
		// The initial count is capped: asking for 10 initial connections with a maximum of 4 opens
		// only 4.
		if (initialConnections > maxConnections) {
			initialConnections = maxConnections;
		}
		for (int i = 0; i < initialConnections; i++) {
			availableConnections.add(makeNewConnection());
		}
	}

	public synchronized Connection getConnection() throws SQLException {
		while (!availableConnections.isEmpty()) {
			// The most recently freed connection is taken first, from the end of the list.
			Connection existingConnection = availableConnections.remove(availableConnections.size() - 1);
			// a connection closed by the database is dropped and the next one is tried
			if (!existingConnection.isClosed()) {
				busyConnections.add(existingConnection);
				return existingConnection;
			}
			notifyAll(); // freed a slot for anybody waiting
		}
		// Reached only when no open connection was free. Closed connections dropped above no
		// longer count toward the total.
		if (totalConnections() < maxConnections) {
			Connection connection = makeNewConnection();
			busyConnections.add(connection);
			return connection;
		}
		if (!waitIfBusy) {
			throw new SQLException("Connection limit reached");
		}
		try {
			// wait releases the monitor until free, or the dropping of a closed connection, calls
			// notifyAll.
			wait();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			throw new SQLException("Interrupted while waiting for a connection");
		}
		// After waking, the whole check runs again, because another waiting thread may have taken
		// the freed connection first.
		return getConnection();
	}

	private Connection makeNewConnection() throws SQLException {
		if (url == null) {
			throw new SQLException("The connection pool has no database");
		}
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException cnfe) {
			throw new SQLException("Can't find class for driver: " + driver);
		}
		Connection connection = DriverManager.getConnection(url, username, password);
		if (userLib != null && userLib.trim().length() > 0) {
			// ADDLIBLE adds at the front, so userLib ends up ahead of MRCAPPLLIB
			addLibrary(connection, "MRCAPPLLIB");
			addLibrary(connection, userLib.trim());
		}
		return connection;
	}

	private void addLibrary(Connection conn, String lib) throws SQLException {
		// QCMDEXC takes the command length as DECIMAL(15,5); "ADDLIBLE LIB()" has 14 characters
		String strLength = "0000000000" + (lib.length() + 14);
		// The length is padded to ten digits. For library ABC, 3 + 14 = 17 gives 0000000017, sent
		// as 0000000017.00000.
		strLength = strLength.substring(strLength.length() - 10);
		String sql = "CALL QSYS/QCMDEXC('ADDLIBLE LIB(" + lib + ")', " + strLength + ".00000)";
		try (Statement s = conn.createStatement()) {
			s.executeUpdate(sql);
		} catch (SQLException sqle) {
			// a library already in the list is not an error
			if (sqle.getMessage() == null || sqle.getMessage().indexOf("already") < 0) {
				// Any other failure, or one without a message, is passed on to the caller of
				// makeNewConnection.
				throw sqle;
			}
		}
	}

	public synchronized void free(Connection connection) {
		if (connection == null) {
			return;
		}
		busyConnections.remove(connection);
		// Putting the connection back and calling notifyAll lets threads waiting in getConnection
		// retry.
		availableConnections.add(connection);
		notifyAll();
	}

	public synchronized int totalConnections() {
		return availableConnections.size() + busyConnections.size();
	}

	public synchronized void closeAllConnections() {
		closeConnections(availableConnections);
		// Both lists are replaced by empty ones, so the pool can open new connections afterwards,
		// up to the maximum.
		availableConnections = new ArrayList<Connection>();
		closeConnections(busyConnections);
		busyConnections = new ArrayList<Connection>();
	}

	private void closeConnections(List<Connection> connections) {
		for (Connection connection : connections) {
			try {
				if (!connection.isClosed()) {
					connection.close();
				}
			} catch (SQLException sqle) {
				// A failure to close one connection is only logged, so the remaining connections
				// are still closed.
				log.warn("Error closing a pooled connection: " + sqle.getMessage());
			}
		}
	}

	@Override
	public synchronized String toString() {
		return "ConnectionPool(" + url + "," + username + ")" + ", available=" + availableConnections.size()
				+ ", busy=" + busyConnections.size() + ", max=" + maxConnections;
	}
}
