/*
 * Base for password services: checkExpiration returns null or an expiry message, and change
 * returns null on success or an error text.
 */
package com.jaldelor.http.security;

public abstract class ChangePasswordAbs {

	/**
	 * @param user
	 * @param pswd
	 * @return null if not about to expire. Else an expiration message
	 */
	public abstract String checkExpiration(String user, String pswd);
	
	/**
	 * 
	 * @param user
	 * @param pswdOld: old password
	 * @param pswdNew: new password
	 * @return null if successfully changed password
	 */
	public abstract String change(String user, String pswdOld, String pswdNew);
}
