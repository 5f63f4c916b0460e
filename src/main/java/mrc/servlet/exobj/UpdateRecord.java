/*
 * Copies an existing event row into later weeks of a database table, or checks those weekly dates
 * for booking conflicts. The insert and repeatCheckTime overloads borrow a pooled connection when
 * none is passed, and give it back afterwards. Each then calls a five-argument form that stores
 * the connection, library and table in fields, reads the source row by EVID, resets several
 * columns, takes the next ID from MAX(EVID) and moves the date forward one week per copy. Every
 * query helper reuses the shared rs field, and each reassignment overwrites the previous result
 * set.
 */
package mrc.servlet.exobj;

import mrc.common.Platform;
import mrc.servlet.MrcDateTime;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import rendanix.MrcJDBCConnPool;
import rendanix.MrcJDBCDrivers;
import rendanix.MrcServlet;

public class UpdateRecord {
	public MrcServlet mrcMethods;
	private String libName, tblName;
	/**
	 * driverIndex starts at 7 until setVars or a five-argument call replaces it; debug is never
	 * assigned in this class, so it stays 0.
	 */
	private int driverIndex = 7, h_offset, debug;
	private MrcDateTime datetime;
	private String errmsg = "";
	private Connection connection;
	private int columns = 18;
	/**
	 * Holds one type code per column; getFieldValue reads it when loading rows and insertRecords
	 * reads it when binding them.
	 */
	private int[] dataType = new int[columns];

	public UpdateRecord() {
	}

	public UpdateRecord(MrcServlet mrcMethods) {
		setVars(mrcMethods);
	}

	/**
	 * A null servlet keeps the default driver index and offset, but datetime is still built.
	 * Entries 0, 1, 11 and 13 stay 0, so getFieldValue turns blank values in those columns into
	 * "0"; every other entry becomes 1.
	 */
	void setVars(MrcServlet mrcMethods) {
		if (mrcMethods != null) {
			this.mrcMethods = mrcMethods;
			driverIndex = mrcMethods.driverIndex;
			h_offset = mrcMethods.h_offset;
			libName = mrcMethods.library;
		}
		datetime = new MrcDateTime(driverIndex, h_offset);
		for (int i = 0; i < columns; i++) {
			if (i == 0 || i == 1 || i == 11 || i == 13)
				continue;
			dataType[i] = 1;
		}
	}

	/**
	 * Writes the servlet user into pValue[0], so mrcMethods must be set.
	 */
	public void getUserId(String[] pValue) {
		if (pValue != null)
			pValue[0] = mrcMethods.getUsername();
	}

	/**
	 * The connection goes back under the current driverIndex, which a five-argument call may
	 * already have changed.
	 */
	void disconnect(Connection con) {
		if (con != null)
			MrcJDBCConnPool.returnConnection(driverIndex, con);
		con = null;
		connection = null;
	}

	public void insert(String[] pValue) {
		insert(pValue, null);
	}

	/**
	 * A connection taken from the pool here is always returned in the finally block, even if the
	 * insert throws; a caller-supplied connection is left open for the caller.
	 */
	public void insert(String[] pValue, Connection conn) {
		if (conn == null) {
			conn = MrcJDBCConnPool.getConnection(driverIndex);
			try {
				insert(pValue, conn, "nudar", "events", driverIndex);
			} finally {
				disconnect(conn);
				conn = null;
			}
		} else {
			insert(pValue, conn, "nudar", "events", driverIndex);
		}
	}

	public void insert(String[] pValue, Connection conn, String libName, String tblName,
			int driverIndex) {
		connection = conn;
		this.driverIndex = driverIndex;
		this.libName = libName;
		this.tblName = tblName;
		// pValue[0] is the EVID of the row to copy, [1] is the user (blank falls back to the
		// servlet user) and [2] is the number of weekly copies.
		int evid = Integer.parseInt(pValue[0]);
		String userName = (pValue[1] != null && pValue[1].length() > 0) ? pValue[1]
				: mrcMethods.getUsername();
		int weeklyCopies = Integer.parseInt(pValue[2]);
		if (weeklyCopies == 0)
			return;
		// If no row matches, table[0][1] stays null and the parseInt below throws
		// NumberFormatException.
		String table[][] = getThisRecord(conn, "EVID", evid);
		int ymd = Integer.parseInt(table[0][1]);
		// For example, 20240315 gives year 2024, md 315, month 3 and day 15.
		int year = ymd / 10000, md = ymd % 10000;
		int month = md / 100, day = md % 100;
		datetime = new MrcDateTime(driverIndex, h_offset);
		table[0][7] = table[0][8] = table[0][9] = "";
		table[0][10] = userName;
		table[0][11] = datetime.getDefaultDatetime(null, 24, 14, h_offset);
		table[0][12] = "";
		table[0][13] = "0";
		String tableName = libName + "." + tblName;
		Calendar cDate = datetime.getWorkCalendar(year, month, day, 14);
		int increment = 1;
		// IDs continue from the current maximum: with a MAX(EVID) of 120 and three copies, the new
		// rows get 121, 122 and 123.
		evid = getNewId(conn, increment);
		for (int i = 0; i < weeklyCopies; i++) {
			// Adding one WEEK_OF_MONTH moves the date seven days, so 2024-03-15 becomes 20240322
			// for the first copy. MONTH is zero-based, hence the +1.
			cDate.add(Calendar.WEEK_OF_MONTH, 1);
			int EVDATE = cDate.get(Calendar.YEAR) * 10000 + (cDate.get(Calendar.MONTH) + 1) * 100
					+ cDate.get(Calendar.DATE);
			table[0][1] = EVDATE + "";
			table[0][0] = (evid + i * increment) + "";
			// Each copy is sent through its own insertRecords call, which prepares a fresh
			// statement.
			insertRecords(conn, table, tableName, dataType);
		}
		connection = null;
	}

	public void repeatCheckTime(String[] pValue) {
		repeatCheckTime(pValue, null);
	}

	public void repeatCheckTime(String[] pValue, Connection conn) {
		if (conn == null) {
			conn = MrcJDBCConnPool.getConnection(driverIndex);
			try {
				repeatCheckTime(pValue, conn, "nudar", "events", driverIndex);
			} finally {
				disconnect(conn);
				conn = null;
			}
		} else {
			repeatCheckTime(pValue, conn, "nudar", "events", driverIndex);
		}
	}

	public void repeatCheckTime(String pValue[], Connection conn, String libName, String tblName,
			int driverIndex) {
		connection = conn;
		this.driverIndex = driverIndex;
		this.libName = libName;
		this.tblName = tblName;
		// In this layout pValue[0] receives any conflict message, [1] is the EVID, [2] the user,
		// [3] the copy count and an optional [4] a flag passed on to checkTime.
		String OFLAG = (pValue.length > 4 && pValue[4] != null) ? pValue[4] : "";
		int evid = Integer.parseInt(pValue[1]);
		String userName = (pValue[2] != null && pValue[2].length() > 0) ? pValue[2] : mrcMethods
				.getUsername();
		int weeklyCopies = Integer.parseInt(pValue[3]);
		if (weeklyCopies == 0)
			return;
		String table[][] = getThisRecord(conn, "EVID", evid);
		int ymd = Integer.parseInt(table[0][1]);
		int year = ymd / 10000, md = ymd % 10000;
		int month = md / 100, day = md % 100;
		datetime = new MrcDateTime(driverIndex, h_offset);
		table[0][7] = table[0][8] = table[0][9] = "";
		table[0][10] = userName;
		table[0][11] = datetime.getDefaultDatetime(null, 24, 14, h_offset);
		table[0][12] = "";
		table[0][13] = "0";
		String tableName = libName + "." + tblName;
		Calendar cDate = datetime.getWorkCalendar(year, month, day, 14);
		int increment = 1;
		evid = getNewId(conn, increment);
		String msg = "This event cannot be repeated due to double-booking. Please confirm the event and retry.";
		ValidateBookTime booktime = new ValidateBookTime(mrcMethods,
				14, true, msg);
		boolean isOK = true;
		String evtable[][] = new String[weeklyCopies][table[0].length];
		for (int i = 0; i < weeklyCopies; i++) {
			evtable[i] = table[0];
			cDate.add(Calendar.WEEK_OF_MONTH, 1);
			int EVDATE = cDate.get(Calendar.YEAR) * 10000 + (cDate.get(Calendar.MONTH) + 1) * 100
					+ cDate.get(Calendar.DATE);
			table[0][1] = EVDATE + "";
			table[0][0] = (evid + i * increment) + "";
			evtable[i][1] = table[0][1];
			evtable[i][0] = table[0][0];
			// checkTime receives the flag, an empty value, column 14, the new date, columns 2 and
			// 3 and the new EVID. A non-empty p[0] after the call marks a clash.
			String[] p = new String[7];
			p[0] = OFLAG;
			p[1] = "";
			p[2] = table[0][14];
			p[3] = table[0][1];
			p[4] = table[0][2];
			p[5] = table[0][3];
			p[6] = table[0][0];
			booktime.checkTime(p);
			// The first clashing week copies its message to pValue[0] and stops the loop. This
			// method writes no rows.
			if (p[0] != null && p[0].length() > 0) {
				pValue[0] = p[0];
				isOK = false;
				break;
			}
		}
		connection = null;
	}

	/**
	 * Reads only the first matching row into an 18-column array through the shared connection
	 * field. JDBC column k is j+1. An SQLException leaves any remaining cells null.
	 */
	String[][] getThisRecord(Connection conn, String keyName, int keyVal) {
		String sql = "SELECT * FROM " + libName + "." + tblName + " WHERE ";
		sql += keyName + "=" + keyVal;
		rs = getResultSet(connection, sql);
		int rows = 1;
		String resultData[][] = new String[rows][columns];
		if (rs != null)
			;
		int i = 0, j = 0;
		try {
			for (i = 0; i < rows; i++) {
				if (rs.next()) {
					int k = 0;
					for (j = 0; j < columns; j++) {
						k++;
						resultData[i][j] = getFieldValue(dataType[j], k, rs, driverIndex);
					}
				}
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (rs != null)
					rs.getStatement().close();
			} catch (SQLException e) {
			}
		}
		return resultData;
	}

	/**
	 * Every branch reads the column as a string. Type 0 also maps a blank value to "0", and a null
	 * from any type becomes "".
	 */
	public String getFieldValue(int type, int col, ResultSet rs, int driver) {
		String fieldValue = "";
		Date tempStr = null;
		try {
			switch (type) {
			case 0:
				fieldValue = rs.getString(col);
				if (fieldValue == null || fieldValue.trim().length() == 0)
					fieldValue = "0";
				break;
			case 1:
				fieldValue = rs.getString(col);
				break;
			default:
				fieldValue = rs.getString(col);
				break;
			}
		} catch (SQLException e) {
			System.err.println("err11=" + e);
		}
		if (fieldValue == null)
			fieldValue = "";
		return fieldValue;
	}

	/**
	 * The increment is added to the current maximum, so an empty table yields 1 when the increment
	 * is 1.
	 */
	int getNewId(Connection conn, int increment) {
		return getMaxIDNum(connection) + increment;
	}

	ResultSet rs = null;

	/**
	 * The result set is left open. Callers close it through its statement.
	 */
	ResultSet getResultSet(Connection connection, String sql) {
		/* reset resultset */
		rs = null;
		try {
			PreparedStatement pstmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = pstmt.executeQuery();
		} catch (SQLException e) {
			System.out.println(e);
		}
		return rs;
	}

	/**
	 * Returns 0 when the table is empty or the query fails.
	 */
	int getMaxIDNum(Connection connection) {
		int count = 0;
		String sql = "SELECT MAX(EVID) FROM " + libName + "." + tblName;
		try {
			rs = getResultSet(connection, sql);
			if (rs != null && rs.next()) {
				String id = rs.getString(1);
				if (id != null && id.trim().length() > 0)
					count = Integer.parseInt(rs.getString(1));
			}
			if (rs != null)
				rs.getStatement().close();
		} catch (SQLException e) {
			System.out.println(e);
		}
		return count;
	}

	/**
	 * Prepares one statement and executes it once per row, binding columns left to right to
	 * parameters 1..cols.
	 */
	void insertRecords(Connection conn, String table[][], String tableName, int[] dataType) {
		int rows = table.length;
		if (rows == 0)
			return;
		int cols = table[0].length;
		String insertStatement = getInsertStatement(table, null, tableName, dataType);
		try {
			PreparedStatement ostmt = conn.prepareStatement(insertStatement);
			for (int i = 0; i < rows; i++) {
				int k = 1;
				for (int j = 0; j < cols; j++) {
					String tsv = table[i][j].trim();
					// setVars only ever stores 0 or 1 here, so each column reaches the default
					// branch and is bound untrimmed.
					switch (dataType[j]) {
					case 10:
						ostmt.setString(k, tsv);
						break;
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
						if (tsv.length() == 0)
							tsv = "1900-01-01";
						else
							tsv = datetime.getDefaultDatetime(tsv, dataType[j],
									24, h_offset);
						ostmt.setDate(k, java.sql.Date.valueOf(tsv));
						break;
					case 30:
					case 31:
					case 32:
						if (tsv.length() == 0)
							tsv = "00:00:00";
						else
							tsv = datetime.getDefaultDatetime(tsv, dataType[j],
									30, h_offset);
						ostmt.setTime(k, Time.valueOf(tsv));
						break;
					case 40:
						if (tsv.length() == 0)
							tsv = "1900-01-10 00:00:00.000000";
						else {
							tsv = datetime.getDefaultDatetime(tsv, dataType[j],
									40, h_offset);
							// For a value shaped like 2024-03-15-10.30.00.000000, the dots become
							// colons, index 10 becomes a space and index 19 becomes a point,
							// giving 2024-03-15 10:30:00.000000.
							tsv = tsv.replace('.', ':');
							StringBuffer sb = new StringBuffer(tsv);
							sb = sb.replace(10, 11, " "); // space between date and time
							sb = sb.replace(19, 20, "."); // point before the fraction
							tsv = sb.toString();
						}
						ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
						break;
					default:
						ostmt.setString(k, table[i][j]);
						break;
					}
					k++;
				}
				ostmt.execute();
			}
			// Messages build up across calls, each one prefixed with <br>.
			String errmsg = this.errmsg;
			this.errmsg = errmsg + "<br>" + rows + " records have been inserted";
			ostmt.close();
			ostmt = null;
		} catch (SQLException e) {
			String errmsg = this.errmsg;
			this.errmsg = errmsg + "<br>insertRecords--" + insertStatement + "--" + e;
			System.err.println("<br>insertRecords--" + insertStatement + "--" + e);
		}
	}

	/**
	 * Builds one placeholder per column and drops the last ", ", so three columns give "INSERT
	 * INTO t VALUES(?, ?, ?)".
	 */
	String getInsertStatement(String[][] table, String schema, String tableName, int[] dataType) {
		int cols = table[0].length;
		if (schema != null && schema.length() > 0)
			tableName = schema + "." + tableName;
		String insertStatement = "INSERT INTO " + tableName + " VALUES(";
		for (int j = 0; j < cols; j++) {
			insertStatement += "?, ";
		}
		insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
		insertStatement += ")";
		if (debug == 1)
			System.err.println("Insert Record sql=" + insertStatement);
		return insertStatement;
	}

	/**
	 * Initializes the pool once. With db_login it asks for a connection using the given
	 * credentials. Otherwise it registers the pool for dindex on first use, and rebuilds it when
	 * the connection is null, closed or its check throws.
	 */
	public static Connection getConnectionFromPool(int dindex, boolean db_login, String dName,
			String DBUrl, String userid, String password) {
		Connection conn = null;
		if (!MrcJDBCConnPool.initialized)
			MrcJDBCConnPool.init();
		if (db_login) {
			conn = MrcJDBCConnPool.getConnection(dindex, dName, DBUrl, userid, password);
		} else {
			if (!MrcJDBCConnPool.registered[dindex])
				MrcJDBCConnPool.createPool(dindex, dName, DBUrl, userid, password);
			conn = MrcJDBCConnPool.getConnection(dindex);
			try {
				if (conn == null || conn.isClosed()) {
					MrcJDBCConnPool.createPool(dindex, dName, DBUrl, userid, password);
					conn = MrcJDBCConnPool.getConnection(dindex);
				}
			} catch (SQLException e) {
				MrcJDBCConnPool.createPool(dindex, dName, DBUrl, userid, password);
				conn = MrcJDBCConnPool.getConnection(dindex);
			}
		}
		return conn;
	}

	/**
	 * Opens a default MySQL connection and copies event 47 into three following weeks as testuser.
	 */
	public static void main(String[] args) {
		/* Setup default database */
		int driverIndex = Platform.MYSQL;
		String userid = "root", password = "PASSWORD_PLACEHOLDER", sysDBName = "203.0.113.10/mysql";
		String dName = MrcJDBCDrivers.getDriverName(driverIndex); // JDBC driver
		String dburl = MrcJDBCDrivers.getDatabaseURL(driverIndex, sysDBName);
		System.err.println("driverIndex=" + driverIndex);
		System.err.println("dburl=" + dburl);
		Connection conn = UpdateRecord.getConnectionFromPool(driverIndex, false, dName, dburl,
				userid, password);
		if (conn != null)
			System.err.println("connection OKKOK");
		UpdateRecord tt = new UpdateRecord(null);
		String pValue[] = { "47", "testuser", "3" };
		String libName = "nudar", tblName = "events";
		tt.insert(pValue, conn, libName, tblName, driverIndex);
	}
}
