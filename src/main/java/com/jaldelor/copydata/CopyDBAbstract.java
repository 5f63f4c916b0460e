/*
 * Base for copy jobs that recreate a source table on a target connection and bulk-insert its rows.
 * A subclass's copy opens the connections and runs a SELECT. It then calls getCreateTableSQL to
 * build DDL and fill a column-attribute list, followed by dropTable, createTable and
 * insertTableData in that order, all on the same result set. The list built by getCreateTableSQL
 * is 1-based, with null at index 0, and insertTableData depends on that. Table names include the
 * shared static CopyDBToDB.dbo prefix. The drop, create and insert steps log SQL errors instead of
 * throwing them.
 */
package com.jaldelor.copydata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Properties;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class CopyDBAbstract {

	/**
	 * Target platform code compared against Platform constants; here only MYSQL changes behavior,
	 * switching the identifier quote to a backtick.
	 */
	int targetdbtype = 3;

	private static final Logger log = LogManager.getLogger(CopyDBAbstract.class);

	public abstract void copy(Properties prop, String[] args);

	/**
	 * Returns null for a null result set. colAttrs must start empty so that colAttrs.get(i)
	 * matches JDBC column i. Character and LOB types become CHAR(display size), date and time
	 * types keep their names, and everything else becomes NUMERIC(precision,scale). Only metadata
	 * is read, so the cursor stays before the first row for insertTableData.
	 */
	public String getCreateTableSQL(ResultSet rs, String tableLib, String table, List<ColumnAttr> colAttrs)
			throws SQLException {
		if (rs == null) {
			return null;
		}

		String quote = "\"";
		if (targetdbtype == Platform.MYSQL) {
			quote = "`";
		}

		// placeholder so that column attributes can be looked up by 1-based JDBC index
		colAttrs.add(null);

		StringBuffer sb = new StringBuffer();
		// dbo is empty unless CopyDBToDB.copy set it to "dbo." for a Microsoft driver, giving for
		// example "CREATE TABLE LIB.dbo.ORDERS(".
		sb.append("CREATE TABLE " + tableLib + "." + CopyDBToDB.dbo + table);
		sb.append("(");

		ResultSetMetaData metaData = rs.getMetaData();
		int cols = metaData.getColumnCount();
		String comma = "";
		for (int i = 1; i <= cols; i++) {
			String name = metaData.getColumnName(i);
			String label = metaData.getColumnLabel(i);
			int type = metaData.getColumnType(i);
			int scale = metaData.getScale(i);
			int presision = metaData.getPrecision(i);
			int dspsize = metaData.getColumnDisplaySize(i);

			name = quote + name + quote;
			sb.append(comma + name);
			// The separator starts empty so the first column has no leading comma.
			comma = ",";

			if (type == Types.CHAR || type == Types.BLOB || type == Types.CLOB || type == Types.BINARY
					|| type == Types.VARCHAR || type == Types.LONGVARCHAR) {

				sb.append(" CHAR(" + dspsize + ")");
			}
			else if (type == Types.DATE) {
				sb.append(" DATE");
			}
			else if (type == Types.TIME) {
				sb.append(" TIME");
			}
			else if (type == Types.TIMESTAMP) {
				sb.append(" TIMESTAMP");
			}
			else {
				sb.append(" NUMERIC(" + presision + "," + scale + ")");
			}
			// Only the type, precision and scale are recorded, because insertTableData needs only
			// the type to choose a binder.
			colAttrs.add(new ColumnAttr(type, presision, scale));
		}
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Reads rs from its current position to the end and binds each row through one reused prepared
	 * statement. Returns null for a null result set and otherwise an empty string.
	 */
	public String insertTableData(ResultSet rs, Connection targetConn, List<ColumnAttr> colAttrs, String toLib,
			String table) {
		if (rs == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		try {

			ResultSetMetaData metaData = rs.getMetaData();
			int cols = metaData.getColumnCount();

			String sql = getInsertSQL(cols, toLib, table);

			log.info(sql);

			int count = 0;
			int countBach = 0;
			PreparedStatement pstmt = targetConn.prepareStatement(sql);
			while (rs.next()) {
				for (int i = 1; i <= cols; i++) {
					// Indexing with the 1-based JDBC position works only because getCreateTableSQL
					// put null at index 0.
					int type = colAttrs.get(i).type;

					// getInt returns 0 for SQL NULL, so the wasNull check replaces the bound 0
					// with a real NULL.
					if (type == Types.INTEGER) {
						pstmt.setInt(i, rs.getInt(i));
						if (rs.wasNull()) {
							pstmt.setNull(i, Types.INTEGER);
						}
					}
					else if (type == Types.NUMERIC) {
						pstmt.setBigDecimal(i, rs.getBigDecimal(i));
					}
					else {
						// All other types, including dates, are bound as strings, so the target
						// driver or session settings decide how they convert.
						pstmt.setString(i, rs.getString(i));
					}
				}
				pstmt.addBatch();

				count++;
				countBach++;

				// The batch is flushed every 200 rows; for example, 450 rows go out as 200, 200,
				// and then 50 after the loop.
				if (countBach >= 200) {
					int[] updCnt = pstmt.executeBatch();

					log.info(updCnt.length + " records inserted into " + toLib + "." + CopyDBToDB.dbo + table);

					pstmt.clearBatch();
					countBach = 0;
				}
			}

			// Sends the remainder. With zero rows, or an exact multiple of 200, this is an empty
			// batch and is logged as 0 records.
			int[] updCnt = pstmt.executeBatch();

			log.info(updCnt.length + " records inserted into " + toLib + "." + CopyDBToDB.dbo + table);

			pstmt.clearBatch();
		}
		catch (SQLException e) {
			// Walks the getNextException chain so that every chained driver error is logged with
			// its SQLState and code. Rows still in the unsent batch are not retried.
			SQLException ex = e;
			log.error("\n--- SQLException caught ---");
			while (ex != null) {
				String msg = ex.getMessage();
				log.error("Message:   " + msg);
				log.error("SQLState:  " + ex.getSQLState());
				log.error("ErrorCode: " + ex.getErrorCode());
				ex = ex.getNextException();
				log.error("");
			}
		}
		return sb.toString();
	}

	/**
	 * Adds one placeholder per column with no column list, so the target's column order must match
	 * the source's; for example, cols=3 with an empty dbo gives "INSERT INTO LIB.T VALUES(?,?,?)".
	 */
	public String getInsertSQL(int cols, String toLib, String table) {
		String sql = "INSERT INTO " + toLib + "." + CopyDBToDB.dbo + table + " VALUES(";
		String comma = "";
		for (int i = 1; i <= cols; i++) {
			sql = sql + comma + "?";
			comma = ",";
		}
		sql = sql + ")";

		return sql;
	}

	/**
	 * A failure is only logged, so the caller goes on to insertTableData anyway.
	 */
	public void createTable(Connection targetConn, String sql) {
		try {
			Statement stmt = targetConn.createStatement();
			stmt.executeUpdate(sql);

			log.info("Created table using sql:\n      " + sql);
		}
		catch (SQLException sqle) {
			log.error(" + sql=" + sql, sqle);
		}
	}

	/**
	 * The DROP fails when the target table does not exist yet; because the error is only logged,
	 * the copy continues to createTable.
	 */
	public void dropTable(Connection targetConn, String sql) {
		try {
			Statement stmt = targetConn.createStatement();
			stmt.executeUpdate(sql);

			log.info("Dropped table using sql:\n      " + sql);
		}
		catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
	}

}
