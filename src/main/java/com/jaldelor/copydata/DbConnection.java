/*
 * Holds a JDBC driver class name, URL, user and password, taken from properties with a to_ or
 * from_ prefix or from explicit arguments, and opens connections with them. getConnection loads
 * the driver class by name and calls DriverManager; any failure is logged and produces null
 * instead of an exception. disconnect closes a connection and ignores null.
 */
package com.jaldelor.copydata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbConnection {

	private static final Logger log = LogManager.getLogger(DbConnection.class);

	private String driver;
	private String dburl;
	private String user;
	private String pswd;

	/**
	 * toFrom must be exactly "to" or "from"; any other value leaves all four fields null.
	 */
	public DbConnection(Properties prop, String toFrom) {
		if (toFrom.equals("to")) {
			this.driver = prop.getProperty("to_driver");
			this.dburl = prop.getProperty("to_url");
			this.user = prop.getProperty("to_user");
			this.pswd = prop.getProperty("to_password");
		}
		else if (toFrom.equals("from")) {
			this.driver = prop.getProperty("from_driver");
			this.dburl = prop.getProperty("from_url");
			this.user = prop.getProperty("from_user");
			this.pswd = prop.getProperty("from_password");
		}
	}

	public DbConnection(String driver, String dburl, String user, String pswd) {
		this.driver = driver;
		this.dburl = dburl;
		this.user = user;
		this.pswd = pswd;
	}

	/**
	 * Opens a new connection on every call, which the caller owns and must close. Returns null
	 * when the driver class is missing or the connection fails.
	 */
	public Connection getConnection() {
		log.info("Connect using driver=" + driver + "\n      url=" + dburl);

		Connection conn = null;

		try {
			Class.forName(this.driver);
			log.info("Driver " + this.driver + " loaded.");

			conn = DriverManager.getConnection(dburl, user, pswd);

			log.debug("Connected to: " + dburl + " using user: " + user);
		}
		catch (ClassNotFoundException exc) {
			log.error("driver: " + this.driver + " not found.", exc);
		}
		catch (SQLException exc) {
			log.error("SQL error:", exc);
		}

		return conn;
	}

	/**
	 * Passing null does nothing, and close errors are logged rather than thrown.
	 */
	public void disconnect(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
				log.info("connection closed.");
			}
		}
		catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		}

	}

}
