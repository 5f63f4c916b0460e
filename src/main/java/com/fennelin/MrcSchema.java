package com.fennelin;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.util.MrcUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MrcSchema -- create, drop and look up schemas (Oracle users)
 *
 */
public class MrcSchema {
	
	/**
	 * Create a schema (user) with the connection.
	 * Oracle needs a lot more help and access for this to work!
	 * @param schema
	 * @param conn
	 */
	public static String  createSchema(String schema,
								   Connection conn) {
		// Always returns ""; failures are printed, not thrown.
		String  sql = "";
		try {
			Statement stmt = conn.createStatement();
			// Simple names stay unquoted. Other names are double-quoted and so stay
			// case-sensitive.
			String user = stmt.enquoteIdentifier(schema, false);
			sql = "CREATE USER " + user
					+ " identified by \"" + GARTANIA.oth.MRCCRTDCTBasic.newPassword() + "\""
					+ " default tablespace users temporary tablespace temp";
			stmt.executeUpdate(sql);

			// Grants unlimited space on the users tablespace set as the user's default above.
			sql = "alter user " + user + " quota unlimited on users " ;
			stmt.executeUpdate(sql);

			System.out.println("Granted " + schema + " quota.");
			stmt.close();
		}
		catch (SQLException exc) {
			MrcUtil.prt(Class.class.getClass().getName() 
					+ ".schemaExist() ", exc);
		}

		return "";
	}

	
	/**
	 * Always returns ""; failures are printed, not thrown.
	 */
	public static String  dropSchema(String schema,
								   Connection conn) {
		String  sql = "";
		Statement stmt = null;
		try {

			stmt = conn.createStatement();
			sql = "DROP USER " + stmt.enquoteIdentifier(schema, false) ;  
			stmt.executeUpdate(sql);

			stmt.close();
		}
		catch (SQLException exc) {
			MrcUtil.prt(Class.class.getClass().getName() 
					+ ".dropSchema() ", exc);
		}

		return "";
	}
	/**
	 * Determine if a schema exists with the connection's DatabaseMetaData
	 * @param schema  -- schema to look for
	 * @param conn
	 * @return true if schema exists false otherwise
	 */
	public boolean schemaExist(String schema, Connection conn) {
		// schema must not be null. Names are compared trimmed and case-sensitively, and the scan
		// stops at the first match.
		boolean exist = false;

		try {
			DatabaseMetaData dbMeta = conn.getMetaData();
			String sche;
			ResultSet rs = dbMeta.getSchemas();
			while (rs.next()) {
				sche = rs.getString(1);
				if (sche.trim().equals(schema.trim())) {
					exist = true;
					break;
				}
			}
		}
		catch (SQLException ec) {
			MrcUtil.prt(getClass().getName() + ".schemaExist() ", ec);
		}
		return exist;
	}

	/**
	 * main -- use to test this class alone
     */
	public static void main(String[] args) {
		Connection conn;

		AbstractDriver driver = null; 

		try {

			driver = DriverFactory.getDriver(7, "DUMMYLIB");
			conn = driver.getConnection();

			String user = "MRCEDUCATE";
			// A failed drop is only printed, so the create still runs.
			MrcSchema.dropSchema(user, conn);
            System.out.println("User " + user + " dropped.");
			MrcSchema.createSchema(user, conn);
			System.out.println("User " + user + " created.");
		}
		catch (ClassNotFoundException exc) {
			System.out.println("jdbc driver:  not found.");
		}
		catch (IOException exc) {
			System.out.println("jdbc driver:  not found.");
		}
		catch (SQLException exc) {
			System.out.println("SQL Error: " + exc.getMessage());
		}
		finally {
			if (driver != null) {
				driver.closeConnection();
			}
		}
	}
}
