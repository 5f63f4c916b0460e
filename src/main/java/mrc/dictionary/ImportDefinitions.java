/*
 * Connects to a database over JDBC with a fixed driver class and URL, prints the name of every
 * catalog, and then lists the tables of type TABLE in the last catalog it printed. getFromDBConn
 * loads the driver class and opens the connection. On failure it logs the error and returns null,
 * and main then stops.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportDefinitions {

	private Logger log =  LogManager.getLogger(this.getClass());


	public static void main(String[] args) {
		
		Connection conn = null;
		String driver = "simba.jdbc.SimbaDriver";
		String sys = "jdbc:simba://192.168.0.125:1583/illuminate ODBC demo";
		
		try {
			// A null result means either the driver class failed to load or the connection failed;
			// getFromDBConn has already logged which one.
			conn = new ImportDefinitions().getFromDBConn(driver, sys);
			if (conn == null) {
				return;
			}
			DatabaseMetaData dbMeta = conn.getMetaData();
			ResultSet rs =    dbMeta.getCatalogs();
			String catalog  = "";
			// The loop leaves catalog set to the last catalog name returned, and that is the only
			// catalog whose tables are listed below.
			while (rs.next()) {
			    catalog  = rs.getString(1);
			    System.out.println("lib=" + catalog);
			}
			String[] types = {"TABLE"};
			// Null schema and name patterns mean no filter on those; only the "TABLE" type is
			// asked for.
			ResultSet tableRs =  dbMeta.getTables(catalog, null, null, types);
			while (tableRs.next()) {
			    // Column 3 of a JDBC getTables result is TABLE_NAME.
			    String table =  tableRs.getString(3);
			    System.out.println("  table=" + table);
			}
			
			conn.close();
			
		} catch (SQLException exc) {
			System.out.println("Error:'" + exc.getMessage() + "'");
		} finally {
			try {
				if (conn != null) {
					conn.close();
					System.out.println("connection closed.");
				}
			} catch (SQLException exc2) {
			}
		}
		
	}
	
	/**
	 * Opens the connection with an empty user name and password, and returns null instead of
	 * throwing when the driver class or the connection fails.
	 */
	Connection getFromDBConn(String jdbcDriver, String url) {
		Connection conn = null;
		try {
			Class.forName(jdbcDriver);
			log.info("Driver " + jdbcDriver + " loaded.");
			conn = DriverManager.getConnection(url, "", "");
			log.info("Connecting to: " + url);
		}catch (ClassNotFoundException exc) {
			log.error("jdbc driver: ", exc);
		} catch (SQLException exc) {
			log.error("jdbc error: ", exc);
		}
		 	
		return conn;
		
	}
	
	List getTables(Connection conn) {
		List tables = new ArrayList();
		
		try {
			conn.getMetaData();
		} catch (SQLException exc) {
			log.error("jdbc error: ", exc);
		}
		
		
		return tables;
	}
	
	
}
