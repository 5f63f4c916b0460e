/*
 * A shared contract for database credential checks: implementations return error text, or null
 * when the user may connect.
 */
package com.jaldelor.validation;

public interface IValidation {

	/**
	 * This method verifies if user/pswd are valid to connect to the database
	 * @param user
	 * @param pswd
	 * @return error message, or null if the user is valid
	 */
	public abstract String validateUser(String user, String pswd);
}
