package com.fennelin;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.driver.MSSQLDriver;
import com.jaldelor.util.MrcUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Install_mrcappl -- Insert the application data rows into a library
 *
 */
public class Install_mrcappl {

	/**
	 * getConnection sets dbo to "dbo." for an MSSQLDriver. slashDot separates the library from the
	 * rest of the table name.
	 */
	private String dbo = "";
	private String slashDot = "";
	private Logger log = LogManager.getLogger(getClass());
		
	public static void main(String[] args) {
		new Install_mrcappl("", ".").run();
	}

	public Install_mrcappl(String dbo, String slashDot) {
		this.dbo =  dbo;
		this.slashDot = slashDot;
	}
	
	/**
	 * Only opens and closes a connection; no rows are inserted here.
	 */
	void run() {
		Connection conn = getConnection();
		try {
			if (conn != null) {
				conn.close();
				System.out.println("Conn closed.");
			}
		}
		catch (SQLException exc) {
			MrcUtil.prt(getClass().getName(), exc);
		}
	}

	/**
	 * Insert the records read from mpowerLoc into the library, skipping
	 * FENNELIN00 rows, then insert a single FENNELIN00 row into MRCAPPLLIB.
	 * @param lib -- library to fill the rows for.
	 * @param mpowerLoc -- location of the data to insert
	 * 
	 */
	public void insertDataIntoAppl(Connection conn,
								   String lib,
								   String mpowerLoc) {
		Vector allData = MrcUtilComm.getAppllibData(mpowerLoc);
		int size = allData.size();

		Statement stmt = null;
		String sql = "";
		try {
			stmt = conn.createStatement();
			// Each element must hold the table name and the rest of the INSERT. For example, lib
			// "X", slashDot "." and dbo "dbo." give "INSERT INTO X.dbo." followed by the element.
			for (int i=0; i < size; i++) {
				String sqlstr = "" + allData.elementAt(i);
				sql = "INSERT INTO " + lib + slashDot + dbo + sqlstr;
				// FENNELIN00 rows are skipped because one fixed FENNELIN00 row is inserted after the
				// loop.
				if (!sqlstr.trim().split("[\\s(]", 2)[0].equals("FENNELIN00")) {
					stmt.executeUpdate(sql);	
				}	
			}

			// This row always goes to MRCAPPLLIB, whatever lib is.
			sql = "INSERT INTO MRCAPPLLIB" + slashDot + dbo + "FENNELIN00 VALUES('$',"
					+ "'                               $ ,  0.00')";
			int count = stmt.executeUpdate(sql);
			log.info("Inserted " + count  + " record using: " + sql);
			stmt.close();
		}
		catch (SQLException exc) {
			// A failure stops the remaining inserts, and sql holds the last statement built.
			log.error("sql=" + sql, exc);
		}
		catch (Exception exc) {
			log.error("sql=" + sql, exc);
		}
	}

	/**
	 * Returns null when no connection could be made.
	 */
	private Connection getConnection() {
		Connection conn = null;
		try {
			AbstractDriver driver = DriverFactory.getDriver(4, "");
			conn = driver.getConnection();
			if (driver instanceof MSSQLDriver) {
				dbo = "dbo.";
			}
		}
		catch (ClassNotFoundException exc) {
			MrcUtil.prt(getClass().getName(), exc);
		}
		catch (IOException exc) {
			MrcUtil.prt(getClass().getName(), exc);
		}
		catch (SQLException exc) {
			MrcUtil.prt(getClass().getName(), exc);
		}
		catch (Exception exc) {
			MrcUtil.prt(getClass().getName(), exc);
		}
		return conn;
	}
}
