package com.jaldelor.http.security;

import belnelor.LtpaToken;

import jakarta.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Login with the given info. <br>
 * Constructor parms<br>
 * 1. ssoUrl, the url used to retrieve LtpaToken.<br>
 * 2. ltpaTokenCookieDomain, cookie domain for the LtpaToken.<br>
 * 3. response - the HttpServletResponse.
 */
public class ValidationDominoSSO implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationDominoSSO.class);
	private String ssoUrl;
	private HttpServletResponse response;
	private String ltpaTokenCookieDomain = "";

	public ValidationDominoSSO(String ssoUrl, String ltpaTokenCookieDomain, HttpServletResponse res) {
		this.ssoUrl = ssoUrl;
		this.ltpaTokenCookieDomain = ltpaTokenCookieDomain;
		this.response = res;
		log.info("Created a ValidationDominoSSO.");
	}

	/**
	 * @return the Domino error text, or null if the login succeeded.
	 */
	@Override
	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {
		// Only the token's dominoErrorText decides the result: null or empty means success and
		// null is returned; any other text is returned unchanged as the error.
		LtpaToken ltpaToken = new LtpaToken(ssoUrl, user, pswd);
		String msg = ltpaToken.dominoErrorText;
		if (msg != null && msg.length() > 0) {
			return msg;
		}
		ltpaToken.setCookie(response, ltpaTokenCookieDomain);
		return null;
	}

	public static void main (String[] args) {
		
	}
}
