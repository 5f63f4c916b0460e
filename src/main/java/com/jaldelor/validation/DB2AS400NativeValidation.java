/*
 * Validates credentials by signing on to the local system through the shared AS400 object; any
 * exception becomes the returned message, and null means success.
 */
package com.jaldelor.validation;

import com.ibm.as400.access.AS400;

import mrc.common.DBConnProperties;

public class DB2AS400NativeValidation implements IValidation {

	AS400 as400 = new AS400();
	private DBConnProperties dbProp = null;
	
	private DB2AS400NativeValidation() {
		
	}
	
	public DB2AS400NativeValidation(DBConnProperties dbProp) {
		super();
		this.dbProp = dbProp;
	}

	/* (non-Javadoc)
	 * @see com.jaldelor.validation.IValidation#validateUser(java.lang.String, java.lang.String)
	 */
	@Override
	public String validateUser(String user, String pswd) {
		String errors = null;
		try {
			// Set on every call because one AS400 instance serves all calls on this validator.
			as400.setSystemName("localhost");
			as400.validateSignon(user, pswd);
		} catch (Exception exc) {
			// Falls back to toString when the exception has no message, so a failure always
			// returns non-null text.
			errors = exc.getMessage() != null ? exc.getMessage() : exc.toString();
		}
		return errors;
	}

	public static void main(String[] args) {

	}

}
