/*
 * Validates credentials by signing on to the host named in the connection properties. The
 * as400_ssl tool property chooses between the plain AS400 object and the SecureAS400 one. Any
 * exception becomes the returned error text, and null means the sign-on succeeded.
 */
package com.jaldelor.validation;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SecureAS400;
import com.jaldelor.util.MrcToolProperties;

import mrc.common.DBConnProperties;

public class DB2AS400RemoteValidation implements IValidation {

	AS400 as400 = new AS400();
	SecureAS400 as400SSL = new SecureAS400();

	private DBConnProperties dbProp = null;
	
	private DB2AS400RemoteValidation() {
		
	}
	
	public DB2AS400RemoteValidation(DBConnProperties dbProp) {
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
			String system = dbProp.HostIP;
			// Only the exact text "true" after trimming selects SSL, so "TRUE" or "yes" use the
			// plain connection. An exception while reading the property is caught below like a
			// sign-on failure.
			boolean doSecureAS400 = MrcToolProperties.getToolProperty("as400_ssl").trim().equals("true");
			if (!doSecureAS400) {
				as400.setSystemName(system);
				as400.validateSignon(user, pswd);
			} else {
				as400SSL.setSystemName(system);
				as400SSL.validateSignon(user, pswd);
			}
		} catch (Exception exc) {
			// toString is used when the exception has no message, so a failure always yields
			// non-null text.
			errors = exc.getMessage() != null ? exc.getMessage() : exc.toString();
			exc.printStackTrace();
		}
		return errors;
	}

	public static void main(String[] args) {

	}

}
