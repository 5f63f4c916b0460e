package com.jaldelor.messaging;

import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility functions for security tokens
 * <br>
 *
 */
public final class EncryptionUtil {
	private static final Logger log = LogManager.getLogger(EncryptionUtil.class);

	public static final List<String> securityTokens = new ArrayList<String>();

	/**
	 * These maps are used as concurrent sets, with value equal to key. Tokens never expire; they
	 * leave only through a validate-and-delete call. 15000 is the initial capacity, not a limit.
	 */
	private static final Map<String, String> tokenMap = new ConcurrentHashMap<String, String>(15000);

	/**
	 * SQL tokens are kept apart, so a token from createSQLToken never passes validateToken or
	 * validateTokenAndDelete, and the reverse.
	 */
	private static final Map<String, String> sqlTokenMap = new ConcurrentHashMap<String, String>(15000);


	/**
	 * Generate a security token that is stored in the current list
	 * @return - a String with the current random token
	 */
	public static String createToken() {
		String token = EncryptionUtil.getTokenString();
		EncryptionUtil.saveSecurityToken(token);
		return token;
	}

	/**
	 * Generate a security token that is stored in the list indicating this was created for SQL purposes
	 * @return - a String with the current random token
	 */
	public static String createSQLToken() {
		String token = EncryptionUtil.getTokenString();
		EncryptionUtil.saveSQLToken(token);
		return token;
	}

	/**
	 * Save the token in the security list
	 * @param token
	 */
	public static void saveSecurityToken(String token) {
		tokenMap.put(token, token);
	}

	/**
	 * Save the token in the sql list
	 * @param token
	 */
	public static void saveSQLToken(String token) {
		sqlTokenMap.put(token, token);
	}
	/**
	 * Get a random string to be used as a security token
	 * @return - current random string
	 */
	public static String getTokenString() {
		SecureRandom random = new SecureRandom();
		// 130 random bits in base 32 give at most 26 characters (130 / 5). Leading zero digits are
		// dropped, so some tokens are shorter, but none is empty.
		return new BigInteger(130, random).toString(32);
	}

	/**
	 * Validate the token passed into the request
	 * @param request
	 * @return - true if token is valid
	 */
	public static boolean validateToken(HttpServletRequest request) {
		// A missing parameter yields "", which is never stored, so it fails. The token is not
		// removed here and stays valid for later checks.
		String token = Util.getRequestParam(request, "mrc_sec_val", "");
		return tokenMap.containsKey(token);
	}

	/**
	 * Validate the token and delete the token from the list
	 * @param token
	 * @return - true if token is valid
	 */
	public static boolean validateTokenAndDelete(String token) {
		// A valid token is single use and is removed on its first successful check.
		boolean tokenValid	= tokenMap.remove(token) != null;
		if(!tokenValid){
			log.debug("Security token is not valid: " + token);
		}
		return tokenValid;
	}

	/**
	 * Validate the SQL token and delete the token from the list
	 * @param token
	 * @return - true if token is valid
	 */
	public static boolean validateSQLTokenAndDelete(String token) {
		boolean tokenValid	= sqlTokenMap.remove(token) != null;
		if(!tokenValid){
			log.debug("SQL token is not valid: " + token);
		}
		return tokenValid;
	}

	/**
	 * Check if the request has a valid value for the mrc_sec_val and if it does then update the urlString to have a security token appended
	 * <br>
	 * @param urlString - String with the value to navigate to
	 * @param request - HttpServletRequest object for the user's web request
	 * @return the url, with a new security token appended when the request carried a valid one
	 */
	public static String checkRequestForSecurity(String urlString, HttpServletRequest request){
		String val = Util.getRequestParam(request, "mrc_sec_val", "");
		// A new token is added only when the incoming request carried an mrc_sec_val issued here:
		// one still stored, or one the sign-on check already took (it marks the request mrc_security).
		if(!val.equals("") && (validateToken(request) || request.getAttribute("mrc_security") != null)){
			String token = createToken(); //Create and save a token that will be checked by any engine that receives this URL
			// A "?" at index 0 does not count, so "?a=1" gets a second "?" appended.
			if(urlString.indexOf("?") > 0){
				urlString = urlString + "&mrc_sec_val=" + token;
			}else{
				urlString = urlString + "?mrc_sec_val=" + token;
			}
		}
		return urlString;
	}
}
