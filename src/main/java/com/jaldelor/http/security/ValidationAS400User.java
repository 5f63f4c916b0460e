package com.jaldelor.http.security;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SecureAS400;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Validates a sign-on against an AS400 system.
 */
public class ValidationAS400User implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationAS400User.class);
	private String ip;
	/**
	 * Defaults to 0, so the one-argument constructor also switches to localhost when running on an
	 * AS400.
	 */
	private int vltype;
	private boolean useSecure = false;

	/**
	 * Construct a validation with AS400 info.
	 * @param ip system's ip address
	 */
	public ValidationAS400User(String ip) {
		this.ip = ip;
		log.info("Created a ValidationAS400User. ip=" + ip);
	}
	
	/**
	 * Construct a validation with AS400 info.
	 * @param ip system's ip address
	 * @param vltype 1 = always validate against ip, otherwise validate against localhost when running on an AS400.
	 */
	public ValidationAS400User(String ip, int vltype) {
		this.ip = ip;
		this.vltype = vltype;
		log.info("Created a ValidationAS400User. ip=" + ip + ", vltype=" + vltype);
	}
	
	/**
	 * Construct a validation with AS400 info.
	 * @param ip system's ip address
	 * @param vltype 1 = always validate against ip, otherwise validate against localhost when running on an AS400.
	 * @param useSecure "true" = use SecureAS400, "false" = use AS400.
	 */
	public ValidationAS400User(String ip, int vltype, boolean useSecure) {
		this.ip = ip;
		this.vltype = vltype;
		this.useSecure = useSecure;
		log.info("Created a ValidationAS400User. ip=" + ip + ", vltype=" + vltype);
	}

	@Override
	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {
		String errors = null;
		String system = ip;
		// indexOf > 0 matches when "400" follows the first character, as in "OS/400"; vltype 1
		// forces the configured ip.
		if (System.getProperty("os.name").indexOf("400") > 0 && vltype != 1) {
			system = "localhost";
		}
		AS400 as400 = null;
		
		try {
			if (!useSecure) {
				as400 = new AS400(system);
				as400.validateSignon(user, pswd);
			} else {
				as400 = new SecureAS400(system);
				as400.validateSignon(user, pswd);
			}
			log.debug("Check user: " + user + " OKed.");
		} catch(Exception exc) {
			// The real reason goes only to the debug log; callers always get the same generic
			// text. Returns null on success.
			errors = exc.getMessage();
			log.debug("Check user failed for " + user +  ". Reason: " + errors);
			errors = "User authentication failed";
		} finally {
			// Disconnects after every attempt, passed or failed.
			if (as400 != null) {
				as400.disconnectAllServices();
				as400 = null;
			}
		}
		return errors;
	}
	
	public static void main (String[] args) {
		ValidationAS400User v = new ValidationAS400User("192.168.0.170");
		String msg = v.validateUser("x", "x", false, false);
		System.out.println("msg=" + msg);
	}
}
