/*
 * Checks credentials by getting a driver from DriverFactory and opening a connection with them. A
 * connection that opens means success, and it is closed at once in the finally block.
 */
package com.jaldelor.validation;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import java.sql.Connection;
import java.sql.SQLException;

import mrc.common.DBConnProperties;

public class SimpleValidation implements IValidation {

	private int dbType;
	private DBConnProperties dbProp = null;
	
	public SimpleValidation(DBConnProperties dbProp) {
		this.dbProp = dbProp;
	}
	/**
	 * With this constructor dbProp stays null, so validateUser falls back to dbType.
	 */
	public SimpleValidation(int dbType) {
		this.dbType = dbType;
	}
	
	/* (non-Javadoc)
	 * @see com.jaldelor.validation.IValidation#validateUser(java.lang.String, java.lang.String)
	 */
	@Override
	public String validateUser(String user, String pswd) {
		String errors = null;
		AbstractDriver driver = null;
		Connection conn = null;
		try {
			// dbProp takes precedence whenever it was supplied; dbType is used only after the int
			// constructor.
			if (dbProp != null) {
				driver = DriverFactory.getDriver(dbProp, "");	
			} else {
				driver = DriverFactory.getDriver(dbType, "");
			}
			conn = driver.getConnection(user, pswd);
		} catch (Exception e) {
			// Logs the user, driver and connection but leaves the password value out.
			System.out.println(this.getClass().getName() + ": u=" + user + " p= driver="
					+ driver + " conn=" + conn);
			// The exception message becomes the text returned to the caller.
			errors = e.getMessage();
		} finally {
			if (conn != null) {
				try {
					// Closing here releases the test connection on success and after a failure
					// that still produced one.
					conn.close();
				} catch (SQLException sqle) {
					System.out.println(this.getClass().getName() + sqle);
					sqle.printStackTrace();
				}
			}
		}
		return errors;
	}

	public static void main(String[] args) {

	}

}
