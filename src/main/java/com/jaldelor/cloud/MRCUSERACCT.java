/*
 * Reads and writes rows of the cloud user-account table through a caller-owned JDBC connection
 * that these methods never close. Each method logs SQL errors and returns a default value instead
 * of throwing.
 */
package com.jaldelor.cloud;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCUSERACCT {
	public static final String TABLE = "MRCCLOUD.MRCCLOUDACCT";
	public static Logger log = LogManager.getLogger(MRCUSERACCT.class);

	public static String accountByUser(String userid, Connection conn) {
		String account = null;
		// Matching ignores case because both the column and the argument are upper-cased, so "abc"
		// finds "ABC". Only the first matching row's ACCOUNT is returned; the result is null when
		// nothing matches or on error.
		String sql = "SELECT * FROM " + TABLE + " WHERE UPPER(USERID)=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, userid.toUpperCase());
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				account = rs.getString("ACCOUNT");
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		return account;
	}

	public static boolean exist(String userid, String account, Connection conn) {
		boolean exist = false;

		// Unlike accountByUser, this compares userid and account without upper-casing either side;
		// on error it returns false.
		String sql = "SELECT * FROM " + TABLE + " WHERE userid=? AND account=?";

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, userid);
			stmt.setString(2, account);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				exist = true;
				log.info(" record is already in " + TABLE + ". sql=" + sql);
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		return exist;
	}

	public static String insertUserAccount(String userid, String account, Connection conn) {

		// Relies on the table's column order: userid, account, then today's date as a yyyy-MM-dd
		// string.
		String sql = "INSERT INTO " + TABLE + " VALUES(?,?,?)";

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateFormat.format(date);

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, userid);
			stmt.setString(2, account);
			stmt.setString(3, dateString);
			int rowCount = stmt.executeUpdate();
			stmt.close();
			log.info(rowCount + " record inserted into " + TABLE + " by: " + sql);
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}

		// The account argument is returned whether or not the insert succeeded.
		return account;
	}
}
