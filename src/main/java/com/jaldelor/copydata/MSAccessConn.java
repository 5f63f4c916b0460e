/*
 * Builds a UCanAccess JDBC URL from the given file path and returns a new connection from
 * DriverManager, opened non-exclusive and read-only; the caller owns the connection and must close
 * it.
 */
package com.jaldelor.copydata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens a Microsoft Access file (.mdb or .accdb) through the UCanAccess JDBC driver, read only.
 */
public class MSAccessConn {

	private static final Logger log = LogManager.getLogger(MSAccessConn.class);

	public static Connection getAccessDBConnection(String file) throws SQLException {
		log.info("Connect to Access file " + file);
		return DriverManager.getConnection("jdbc:ucanaccess://" + file + ";openExclusive=false;readOnly=true");
	}
}
