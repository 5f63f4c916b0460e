/*
 * Opens one connection through DriverFactory.getDriver(4, "DUMMYLIB"), closes it, and prints any
 * IOException, ClassNotFoundException or SQLException; closeConnection runs only if getConnection
 * returns normally.
 */
package com.jaldelor.driver;

import java.io.IOException;
import java.sql.SQLException;

public class Test {

	public static void main(String[] args) {
		try {
			AbstractDriver driver = DriverFactory.getDriver(4,  "DUMMYLIB");
			driver.getConnection();
			driver.closeConnection();
		} catch (IOException ioe) {
			System.err.println("error:" + ioe);
			ioe.printStackTrace(); 
		} catch (ClassNotFoundException ioe) {
			System.err.println("error:" + ioe);
			ioe.printStackTrace();
		} catch (SQLException ioe) {
			System.err.println("error:" + ioe);
			ioe.printStackTrace();
		}

	}

}
