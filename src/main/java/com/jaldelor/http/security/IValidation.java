/*
 * Validates a user and password with two case-fixing flags and returns a String.
 */
package com.jaldelor.http.security;

public interface IValidation {
	public String validateUser(String user, String pwd, boolean fixID, boolean fixPwd);
}
