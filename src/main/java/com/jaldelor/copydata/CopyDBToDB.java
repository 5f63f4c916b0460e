/*
 * Copies one table between two JDBC databases described by a properties object, whose from_* and
 * to_* keys give the drivers, URLs, credentials, libraries and table names. It selects every
 * source row, derives the CREATE TABLE SQL, and then drops, recreates and fills the target through
 * the inherited helpers. The public static dbo prefix becomes "dbo." when the target driver name
 * contains "microsoft", and the base class and CopyTable read it when building table names.
 */
package com.jaldelor.copydata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyDBToDB extends CopyDBAbstract {

	private static final Logger log = LogManager.getLogger(CopyDBAbstract.class);

	public static String dbo = "";

	@Override
	public void copy(Properties prop, String[] args) {

		String toDriver = prop.getProperty("to_driver");

		// Case-sensitive substring match on the driver class name; dbo keeps its value for later
		// copies because it is static.
		if (toDriver.indexOf("microsoft") >= 0) {
			dbo = "dbo.";
		}

		String fromLib = prop.getProperty("from_lib");
		String fromTable = prop.getProperty("from_table");

		String toLib = prop.getProperty("to_lib");
		String toTable = prop.getProperty("to_table");

		DbConnection dbConnFrom = new DbConnection(prop, "from");
		DbConnection dbConnTo = new DbConnection(prop, "to");

		Connection fromConn = null;
		Connection toConn = null;

		try {
			fromConn = dbConnFrom.getConnection();
			toConn = dbConnTo.getConnection();

			Statement stmt = fromConn.createStatement();

			String sql = "SELECT * FROM " + fromLib + "." + fromTable;

			ResultSet rs = stmt.executeQuery(sql);

			String dropSql = "DROP TABLE " + toLib + "." + dbo + toTable;

			List<ColumnAttr> colAttrs = new ArrayList<ColumnAttr>();
			// Fills colAttrs from the SELECT metadata; insertTableData later reuses it to choose
			// how each column is bound.
			String createSql = getCreateTableSQL(rs, toLib, toTable, colAttrs);

			// Sets the Oracle session's date format before the inserts, because the base
			// insertTableData binds date values as strings.
			if (toDriver.indexOf("oracle") >= 0) {
				Statement oracleStmt = toConn.createStatement();
				oracleStmt.execute("alter session set NLS_DATE_FORMAT = 'MM/dd/yy'");
				oracleStmt.close();
			}

			dropTable(toConn, dropSql);

			createTable(toConn, createSql);

			insertTableData(rs, toConn, colAttrs, toLib, toTable);
		}
		catch (SQLException s) {
			log.error(s);
		}
		finally {
			// Both connections are closed here even after an error, and close failures are
			// ignored.
			if (toConn != null) {
				try {
					toConn.close();
				}
				catch (SQLException e) {
				}
			}
			if (fromConn != null) {
				try {
					fromConn.close();
				}
				catch (SQLException e) {
				}
			}
		}
	}

}
