/*
 * Changes a password in the configured user table in two steps. The old password is checked
 * through the table validator from ValidatorStore. Only when that check returns no message is the
 * new password written with an UPDATE. Every method returns null for success and a message text
 * otherwise.
 */
package com.jaldelor.http.security;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Changes a password kept in the sign-on table of mrcSignon2.xml (validation type 5, the validate tag): the old
 * password must pass the table's sign-on check, the new one is stored as PasswordReset stores it (hashed with the
 * table's encryption type, if it has one).
 */
public class ChangePasswordTable extends ChangePasswordAbs {
	private LoginConfig config;
	private String dstype;

	public ChangePasswordTable(LoginConfig config, String dstype) {
		this.config = config;
		this.dstype = dstype;
	}

	/** The table keeps no expiry date. */
	@Override
	public String checkExpiration(String user, String pswd) {
		return null;
	}

	@Override
	public String change(String user, String pswdOld, String pswdNew) {
		IValidation check = ValidatorStore.getTableValidator(dstype, config.validate_table, config.validate_coluser,
				config.validate_colpswd, config.validate_encryption_type);
		// A null validator is reported as a connection failure. A non-null result from
		// validateUser is passed back unchanged as the refusal. The two case flags are true only
		// when idcase or pwcase is exactly "1".
		String msg = check == null ? "Can not connect to " + dstype
				: check.validateUser(user, pswdOld, config.input_idcase.equals("1"), config.input_pwcase.equals("1"));
		if (msg != null) {
			return msg;
		}
		String pswd = pswdNew;
		// A blank encryption type stores the new password as typed. Otherwise it stores the hex
		// digest; for example, SHA-256 gives a 64-character value, so the column must be wide
		// enough.
		if (config.validate_encryption_type.trim().length() > 0) {
			pswd = new SHAHash().hash(pswdNew, config.validate_encryption_type);
		}
		// The user is matched case-insensitively through UPPER on both sides, so "joe" updates the
		// row "JOE". Table and column names come from the configuration, and the values are bound
		// parameters.
		String sql = "UPDATE " + config.validate_table + " SET " + config.validate_colpswd + "=? WHERE UPPER("
				+ config.validate_coluser + ")=UPPER(?)";
		try (Connection conn = MrcConnection.getConnection(dstype); PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setString(1, pswd);
			ps.setString(2, user);
			// Exactly one updated row counts as success. Zero rows, or several rows whose names
			// differ only in case, both return the refusal text.
			return ps.executeUpdate() == 1 ? null : "The password of " + user + " was not changed.";
		} catch (SQLException e) {
			return e.getMessage();
		}
	}
}
