/*
 * Copies a table into a target database only when the target table is absent; otherwise it reports
 * whether the existing target's columns match the source's. copyTable removes "dbo." from both
 * names, wraps the target name in the platform's delimiters, and probes the target with a query
 * that returns no rows. A null probe result means the query failed and is treated as a missing
 * table. copyTableData then builds a CREATE TABLE from the source metadata through
 * ColumnAttr.columnString, runs it, and batch-inserts every source row with type-specific binders.
 * SQL failures are logged and swallowed, so callers see them only as null results or missing rows.
 */
package com.jaldelor.copydata;

import com.jaldelor.sqlstmt.Delimiter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyTable {

	private static final Logger log = LogManager.getLogger(CopyTable.class);

	/**
	 * copyTable returns TABLE_CREATED, TABLES_SAME or TABLES_DIFFERENT.
	 */
	public static enum TABLE_STATUS {
		TABLE_EXIST, TABLE_CREATED, TABLES_DIFFERENT, TABLES_SAME,
	}

	public TABLE_STATUS copyTable(int dbtypeTo, Connection connFrom, Connection connTo, String libFrom, String libTo,
			String tableFrom, String tableTo) {

		// StringUtils.replace removes every occurrence, not only the leading one; for example,
		// "dbo.x_dbo.y" becomes "x_y".
		if (tableTo.startsWith("dbo.")) {
			tableTo = StringUtils.replace(tableTo, "dbo.", "");
		}
		if (tableFrom.startsWith("dbo.")) {
			tableFrom = StringUtils.replace(tableFrom, "dbo.", "");
		}

		String[] deli = Delimiter.delimiters(dbtypeTo);
		tableTo = deli[0] + tableTo + deli[1];

		// " WHERE 1=2" matches no rows, so only metadata is fetched; resultSet returns null when
		// the query throws.
		ResultSet rsTo = resultSet(connTo, libTo, tableTo, " WHERE 1=2");

		// target table does not exist: ok to copy
		if (rsTo == null) {
			// Any SQLException in the probe, not only a missing table, leads to this branch and a
			// CREATE attempt.
			copyTableData(dbtypeTo, connFrom, connTo, libFrom, libTo, tableFrom, tableTo);
			return TABLE_STATUS.TABLE_CREATED;
		}

		// The source query has no WHERE clause, but only its metadata is used here.
		ResultSet rsFrom = resultSet(connFrom, libFrom, tableFrom, "");

		List<ColumnAttr> colAttrsFrom = ColumnAttr.columnAttr(rsFrom);
		List<ColumnAttr> colAttrsTo = ColumnAttr.columnAttr(rsTo);

		TABLE_STATUS status = ColumnAttr.compareTables(colAttrsFrom, colAttrsTo);

		return status;
	}

	/**
	 * Column order in the CREATE follows the source metadata, which the positional INSERT depends
	 * on. Always returns null.
	 */
	public String copyTableData(int dbtypeTo, Connection connFrom, Connection connTo, String libFrom, String libTo,
			String tableFrom, String tableTo) {

		ResultSet rsFrom = resultSet(connFrom, libFrom, tableFrom, "");

		List<ColumnAttr> colAttrsFrom = ColumnAttr.columnAttr(rsFrom);
		String cols = ColumnAttr.columnString(dbtypeTo, colAttrsFrom);

		// SQL SERVER 
		if (dbtypeTo == Platform.MS_SQL_SERVER) {
			// Appends ".dbo" unless the library or the table already contains it; for example,
			// libTo "SALES" with tableTo "T" gives "SALES.dbo.T".
			if (libTo.indexOf(".dbo") < 0 && tableTo.indexOf("dbo.") < 0) {
				libTo = libTo + ".dbo";
			}
		}

		String createSql = "CREATE TABLE " + libTo + "." + tableTo + "(" + cols + ")";

		dosql(connTo, createSql);

		insertTableData(dbtypeTo, rsFrom, connTo, colAttrsFrom, libTo, tableTo);

		return null;
	}

	/**
	 * colAttrs comes from ColumnAttr.columnAttr and is 0-based, so list index i maps to JDBC
	 * column i+1, unlike the base-class version.
	 */
	public String insertTableData(int dbtypeTo, ResultSet rs, Connection connTo, List<ColumnAttr> colAttrs,
			String toLib, String tableTo) {

		int cols = colAttrs.size();

		String sql = getInsertSQL(cols, toLib, tableTo);

		try {
			// Create a statement
			int countBach = 0;
			PreparedStatement pstmt = connTo.prepareStatement(sql);

			while (rs.next()) {
				for (int i = 0; i < cols; i++) {
					int type = colAttrs.get(i).type;

					int colIndex = i + 1;
					// getInt returns 0 for SQL NULL, so wasNull decides between setNull and
					// setInt.
					if (type == Types.INTEGER) {
						int intValue = rs.getInt(colIndex);
						if (rs.wasNull()) {
							pstmt.setNull(colIndex, Types.INTEGER);
						}
						else {
							pstmt.setInt(colIndex, intValue);
						}
					}
					else if (type == Types.NUMERIC) {
						pstmt.setBigDecimal(colIndex, rs.getBigDecimal(colIndex));
					}
					else if (type == Types.DATE) {
						pstmt.setDate(colIndex, rs.getDate(colIndex));
					}
					else if (type == Types.TIME) {
						pstmt.setTime(colIndex, rs.getTime(colIndex));
					}
					else if (type == Types.TIMESTAMP) {
						pstmt.setTimestamp(colIndex, rs.getTimestamp(colIndex));
					}
					else {
						String str = rs.getString(colIndex);
						pstmt.setString(colIndex, str);
					}
				}
				pstmt.addBatch();

				countBach++;

				// Flushes every 200 rows to keep each batch bounded; for example, 450 rows are
				// sent as 200, 200, and then 50.
				if (countBach >= 200) {
					int[] updCnt = pstmt.executeBatch();
					log.info(updCnt.length + " records inserted into " + toLib + CopyDBToDB.dbo + tableTo);

					pstmt.clearBatch();
					countBach = 0;
				}
			}

			// Sends whatever the last partial batch holds, which may be nothing.
			int[] updCnt = pstmt.executeBatch();
			log.info(updCnt.length + " records inserted into " + toLib + "." + tableTo);

			pstmt.clearBatch();

		}
		catch (SQLException ex) {
			log.error("sql=" + sql, ex);
		}

		return null;
	}

	/**
	 * Adds one placeholder per column, so the target must have exactly cols columns in source
	 * order.
	 */
	String getInsertSQL(int cols, String toLib, String tableTo) {
		String sql = "INSERT INTO " + toLib + "." + tableTo + " VALUES(";
		String comma = "";
		for (int i = 1; i <= cols; i++) {
			sql = sql + comma + "?";
			comma = ",";
		}
		sql = sql + ")";

		return sql;
	}

	void deleteTable(Connection conn, String lib, String table) {
		String sql = "DELETE TABLE " + lib + "." + table;

		dosql(conn, sql);
	}

	/**
	 * Returns null when the query fails. The statement is left open because closing it would also
	 * close the returned result set.
	 */
	ResultSet resultSet(Connection conn, String lib, String table, String where) {
		ResultSet rs = null;

		String sql = "SELECT * FROM " + lib + "." + table + where;

		try {
			Statement stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);

		}
		catch (SQLException sqle) {
			log.error("sql = " + sql + ". " + sqle.getMessage());
		}
		return rs;
	}

	/**
	 * The statement is closed only on success, and failures are logged with their message alone.
	 */
	void dosql(Connection conn, String sql) {
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			log.info("Executed: " + sql);
			stmt.close();
		}
		catch (SQLException sqle) {
			log.error("sql = " + sql + ". " + sqle.getMessage());
		}
	}

}
