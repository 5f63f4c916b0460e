package com.jaldelor.http.security;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.security.SecureRandom;

public class ValidationGoogleUauth20 {
	
	public static String REQ_LOGIN_DEST="google-oath-loginDestination";
	
	private static String validateClassName = "mrc.google_oauth.ValidationGoogleOAuth";
	private static String method = "googleOAuthUrl";
	
	/**
	 * Get an oauth 2.0 url with an anti-forgery state token. The url is built by
	 * googleOAuthUrl of mrc.google_oauth.ValidationGoogleOAuth, called by reflection.
	 * @param req
	 * @return google auth 2.0 url.
	 */
	public String googleOAuthUrl(HttpServletRequest req) {
		// 130 random bits written in base 32, at most 26 characters since each digit carries 5
		// bits.
		String state = new BigInteger(130, new SecureRandom()).toString(32);
		req.getSession().setAttribute("state", state);
		// A destination set on the request is carried into the session; otherwise the session gets
		// "/mrc.Login".
		if(req.getAttribute(REQ_LOGIN_DEST)!=null) {
			req.getSession().setAttribute(REQ_LOGIN_DEST,(String)req.getAttribute(REQ_LOGIN_DEST));
		}else {
			req.getSession().setAttribute(REQ_LOGIN_DEST,"/mrc.Login");	
		}
		String[] parms = {state};
		// Errors arrive as "Error: ..." text from StringFromReflection, not as exceptions.
		return StringFromReflection.get(validateClassName, method, parms);
	}
}
