package com.jaldelor.http.security;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserInfoTable {
	private static final Logger log = LogManager.getLogger(UserInfoTable.class);
	private String qtable;
	private String dstype;
	private String userEmail;
	private String userPhone;
	
	public UserInfoTable(String qtable, String dstype) {
		this.qtable = qtable;
		this.dstype = dstype;
	}
	
	/**
	 * Load email and phone columns from the table with the given user.
	 * @param colUser column name that stores user
	 * @param colEmail column name that stores email
	 * @param colPhone column name that stores phone
	 * @param loginUser the given user
	 * @return a msg if no row is found for the user, otherwise null.
	 */
	public String load(String colUser, String colEmail, String colPhone, String loginUser) {
		String msg = null;
		// Table and column names are spliced into the SQL as given; only loginUser is bound. UPPER
		// on both sides matches the user case-insensitively, and only the first row is read.
		String sql = "SELECT * FROM " + qtable + " WHERE UPPER(" + colUser + ")=UPPER(?)";
		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(dstype);
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, loginUser);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				userEmail = rs.getString(colEmail);
				userPhone = rs.getString(colPhone);
			} else {
				msg = "email/phone info not found in " + qtable;
			}
		} catch (SQLException e) {
			// An SQL error is only logged and leaves msg null, the same result as a found row.
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e);
			}
		}
		return msg;
	}
	
	public String getUserEmail() {
		// Empty for a null column or when no row was loaded.
		if (userEmail == null) return "";
		return userEmail;
	}
	
	public String getUserPhone() {
		if (userPhone == null) return "";
		return userPhone;
	}
	
	public static void main(String[] args) {
		UserInfoTable vv = new UserInfoTable("MRCJAVA4.MRCSEC1", "as400_remote1");
		String msg = vv.load("USERID", "USEREMAIL", "USERLAST", "user01");
		System.out.println("msg=" + msg);
	}
}
