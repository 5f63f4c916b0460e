/*
 * Checks a user id and password against a database table. It runs a parameterized SELECT on the
 * given connection and returns null when a matching row exists, or an error message otherwise. The
 * WHERE clause is adjusted for Oracle CHAR padding and for case-insensitive matching. The password
 * may first be hashed by SHAHash with the configured encryption type. The connection is closed
 * after the query, so each instance validates only once.
 */
package com.jaldelor.http.security;

import com.jaldelor.util.AppRuntimeProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationTable implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationTable.class);
	private Connection conn;
	private String qtable, colUser, colPswd, encryption_type;
	private String dstype;

	public ValidationTable(Connection conn, String qtable, String colUser, String colPswd, String dstype) {
		this.conn = conn;
		this.qtable = qtable;
		this.colUser = colUser;
		this.colPswd = colPswd;
		this.dstype = dstype;
		log.debug("Created a ValidationTable. table=" + qtable + ", colUser=" + colUser + ", colpswd=" + colPswd);
	}

	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {
		String msg = null;
		user = user.replaceAll("'", "''");
		pswd = pswd.replaceAll("'", "''");
		// Hashing happens only when setEncryption_type received a non-blank value, so the stored
		// column must then hold the hash.
		if(encryption_type!=null&&encryption_type.trim().length()>0){
			SHAHash hash = new SHAHash();
			pswd = hash.hash(pswd,encryption_type) ;
		}
		String usesCharUserField = AppRuntimeProperties.getProperty("oracle_char");
		// an oracle security table may keep the user id in a padded CHAR field, so pad the parameter unless oracle_char is false
		String userCond = colUser + "=?";
		String pswdCond = colPswd + "=?";
		String rpadQmark = "?";
		// For a dstype such as oracle_remote, the user condition becomes colUser=RPAD(?, 50, ' ')
		// to match a 50-character CHAR column.
		if (dstype.toLowerCase().contains("oracle") && !usesCharUserField.equals("false")) {
			rpadQmark = "RPAD(?, 50, ' ')";
			userCond = colUser + "=" + rpadQmark;
		}

		// This replaces the condition built above but keeps any RPAD wrapper, e.g.
		// UPPER(USR)=UPPER(RPAD(?, 50, ' ')).
		if (!idcase) {
			userCond = "UPPER(" + colUser + ")=UPPER(" + rpadQmark + ")";
		}
		if (!pswdcase) {
			pswdCond = "UPPER(" + colPswd + ")=UPPER(?)";
		}

		// Table and column names are joined into the SQL text. User and password are bound as
		// parameters 1 and 2, matching the order of the two conditions.
		String sql = "SELECT " + colUser + "," + colPswd + " FROM " + qtable
				+ " WHERE " + userCond + " AND " + pswdCond;
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, user);
			pstmt.setString(2, pswd);
			ResultSet rs = pstmt.executeQuery();

			// Any returned row counts as success and leaves msg null.
			if (!rs.next()) {
				msg = "Invalid user id or password.";
			}
		} catch (SQLException e) {
			// A SQL failure returns the driver's message as the validation error.
			msg = e.getMessage();
			log.error(e);
		} finally {
			try {
				// The connection handed in by the caller is closed here on every path.
				if(conn!=null) conn.close();
			}
			catch(Exception e){
				log.error(e);
			}
		}
		return msg;
	}

	public void setEncryption_type(String encryption_type) {
		this.encryption_type = encryption_type;
	}

	public static void main(String str[]){
		ValidationTable v = new ValidationTable(null, "TT","UU","PP", "as400_remote1");
		String msg = v.validateUser("j","j", true,false) ;
		System.out.println("msg="+msg);
	}
}
