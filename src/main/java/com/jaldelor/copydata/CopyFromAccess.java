/*
 * Copies a list of tables from a Microsoft Access file into a target JDBC database. The
 * to_dictionary property names the target library, from_access_file the source file, and
 * from_tables a comma-separated table list. Each table is selected in full, then dropped,
 * recreated and filled on the target with the base-class helpers, using one pair of connections
 * for the whole list.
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

public class CopyFromAccess extends CopyDBAbstract {

	private static final Logger log = LogManager.getLogger(CopyDBAbstract.class);

	@Override
	public void copy(Properties prop, String[] args) {

		String toLib = prop.getProperty("to_dictionary");
		String fromFile = prop.getProperty("from_access_file");
		String fromTables = prop.getProperty("from_tables");

		// The split does not trim, so "A, B" yields "A" and " B", with a leading space that ends
		// up in the generated SQL.
		String[] tables = fromTables.split(",");

		DbConnection dbConn = new DbConnection(prop, "to");

		Connection toConn = null;
		Connection fromConn = null;
		try {
			toConn = dbConn.getConnection();

			fromConn = MSAccessConn.getAccessDBConnection(fromFile);

			// Each table gets a new statement and a fresh column list, because getCreateTableSQL
			// expects an empty list to build its 1-based indexes.
			for (String table : tables) {

				Statement stmt = fromConn.createStatement();

				String sql = "SELECT * FROM " + table;

				ResultSet rs = stmt.executeQuery(sql);

				String dropSql = "DROP TABLE " + toLib + "." + table;

				List<ColumnAttr> colAttrs = new ArrayList<ColumnAttr>();
				String createSql = getCreateTableSQL(rs, toLib, table, colAttrs);

				dropTable(toConn, dropSql);

				createTable(toConn, createSql);

				insertTableData(rs, toConn, colAttrs, toLib, table);
			}
		}
		catch (SQLException s) {
			// An SQLException from any table ends the loop, so the remaining tables are not
			// copied.
			log.error(s);
		}
		finally {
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
