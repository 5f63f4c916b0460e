/*
 * Checks and changes IBM i user passwords through the AS400 toolbox, against the host given at
 * construction. checkExpiration signs on with the user's password and reads the profile's expiry
 * date. It returns a message once that date falls within the system's warning days. change calls
 * the toolbox password change. Both methods return null on success and otherwise a text, and both
 * always disconnect all services afterwards.
 */
package com.jaldelor.http.security;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.User;

import java.util.Calendar;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChangePasswordAS400 extends ChangePasswordAbs {
    private static final Logger log=LogManager.getLogger(ChangePasswordAS400.class);
	private String ip;
	/**
	 * Validation type; the value 1 keeps change on the configured host even when running on an
	 * OS/400 JVM. It stays 0 with the one-argument constructor.
	 */
	private int vltype;
	//constructor when we do not know whether we are on AS/400.
	public ChangePasswordAS400(String ip) {
		this.ip = ip;
		log.info("Created a ValidationAS400User. ip=" + ip);
	}
	
	public ChangePasswordAS400(String ip, int vltype) {
		this.ip = ip;
		this.vltype = vltype;
		log.info("Created a ValidationAS400User. ip=" + ip
				+ ", vltype=" + vltype);
	}

	//return null means it passed check.
	//Otherwise, it returns error
	//if within PasswordExpirationWarningDays, return the remaining days
	@Override
	public String checkExpiration(String user, String pswd) {
		String errors = null;
		String system = ip;
		AS400 as400 = new AS400(system, user, pswd);
		try {
			//no GUI prompts on the server
			as400.setGuiAvailable(false);
			User us = new User(as400, user);		
			int warn = AS400.getPasswordExpirationWarningDays();
			int interval = us.getPasswordExpirationInterval();
			Date expDate0 = us.getPasswordExpireDate(); 
			if (expDate0 == null) return null; //assuming no expiration now.
			Calendar expDate = Calendar.getInstance();
			expDate.setTime(expDate0);
			Calendar today = Calendar.getInstance();
			long d1 = expDate.getTimeInMillis();
			if (d1 < 0) return null; //an invalid date
			long d2 = today.getTimeInMillis();
			// Whole days to expiry, counted up by adding one to the truncated quotient: 36 hours
			// away gives 1 + 1 = 2, and 12 hours past gives 1 + 0 = 1.
			long diffInDays = 1 + (d1 - d2) / (1000L * 60 * 60 * 24);
			if (diffInDays <= warn) {
				errors = "Days until password expires: " + diffInDays;
			}
			log.info("getPasswordExpirationInterval=" + interval
					+ ", days to expire=" + diffInDays
					+ ", PasswordExpirationWarningDays=" + warn);
		} catch (Exception exc) {
			exc.printStackTrace();
			// Sign-on or lookup failures come back as the exception message, so a non-null result
			// is not always an expiry warning.
			errors = exc.getMessage();
			log.info("Check user failed for: " + user
					+ ". Reason: " + errors);
		} finally {
			if (as400 != null) {
				as400.disconnectAllServices();
				as400 = null;//make it gc.
			}
		}		
		return errors;
	}
	
	//pswdOld: old password; pswdNew: new password
	//return null means successful. Otherwise, return errors
	@Override
	public String change(String user, String pswdOld, String pswdNew) {
		String errors = null;
		// Defaults to the configured host; when os.name is like OS/400, with "400" found past
		// index 0, and vltype is not 1, localhost is used instead.
		String system = ip;
        //vltype 1: not an AS/400 validation type
        if (System.getProperty("os.name").indexOf("400") > 0 && vltype != 1) {
        	//if running on 400, make sure system to local host
			system = "localhost";
		}
		// No password is given here; changePassword receives both the old and the new password.
		AS400 as400 = new AS400(system, user);
		try {
			as400.changePassword(pswdOld, pswdNew);
			log.info("Changed password for: " + user);
		} catch (Exception exc) {
			errors = exc.getMessage();
			log.info("change password failed for " + user
					+ ". Reason: " + errors);
		} finally {
			if (as400 != null) {
				as400.disconnectAllServices();
				as400 = null;//make it gc.
			}
		}		
		return errors;//null if successful
	}
	
	public static void main(String []argv) {
		ChangePasswordAS400 v = new ChangePasswordAS400("192.168.0.170" );
		String msg = v.change("testuser", "x", "x");
		System.out.println("msg=" + msg);
	}
}
