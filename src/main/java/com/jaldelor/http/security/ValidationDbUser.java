/*
 * Validates a user by opening a JDBC connection with that user's own name and password. Success
 * means the connection opened, and it is closed again right away. The result is null on success,
 * or the exception message.
 */
package com.jaldelor.http.security;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationDbUser implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationDbUser.class);
	private String driver;
	private String url;

	/**
	 * Construct a validation with database info.
	 * @param driver class name of the driver
	 * @param url url of the database
	 */
	public ValidationDbUser(String driver, String url) {
		this.driver = driver;
		this.url = url;
		log.info("Created a ValidationDbUser. driver=" + driver + ", url=" + url);
	}

	@Override
	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {
		String msg = null;
		Connection conn = null;
		try {
			// Loading the class lets drivers that register themselves statically become visible to
			// DriverManager.
			Class.forName(driver);
			conn = DriverManager.getConnection(url, user, pswd);
		} catch (ClassNotFoundException e) {
			msg = e.getMessage();
			log.error(e);
		} catch (SQLException e) {
			msg = e.getMessage();
		} finally {
			try {
				// Closing in finally means a successful check does not leave a connection open.
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e);
			}
		}
		return msg;
	}
	
	public static void main (String[] args) {
		ValidationDbUser v = new ValidationDbUser("com.mysql.jdbc.Driver", "jdbc:mysql://localhost/mysql");
		String msg = v.validateUser("root", "x", false, false);
		System.out.println("msg=" + msg);
	}
}
