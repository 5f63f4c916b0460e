/*
 * Validates a user by trying a driver connection through SimpleValidation with the given
 * connection properties.
 */
package com.jaldelor.validation;

import mrc.common.DBConnProperties;

public class MySQLValidation implements IValidation {

	private DBConnProperties dbProp = null;
	
	private MySQLValidation() {
		
	}
	
	public MySQLValidation(DBConnProperties dbProp) {
		super();
		this.dbProp = dbProp;
	}

	/* (non-Javadoc)
	 * @see com.jaldelor.validation.IValidation#validateUser(java.lang.String, java.lang.String)
	 */
	@Override
	public String validateUser(String user, String pswd) {
		// A connection that opens means the credentials are valid; SimpleValidation closes it
		// before this returns.
		SimpleValidation val = new SimpleValidation(dbProp);
		return val.validateUser(user, pswd);
	}

	public static void main(String[] args) {

	}

}
