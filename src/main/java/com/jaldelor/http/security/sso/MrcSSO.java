/*
 * Base for SSO checkers: checkValidUser starts each check with a fresh SSOProfile and hands it to
 * the subclass's callSSOSecurity. That method chooses the check URL and calls
 * addSessionAndCheckUser, which in turn calls verifyResponse. Subclasses return the filled profile
 * on success and null on failure.
 */
package com.jaldelor.http.security.sso;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MrcSSO {

	public SSOInfo ssoInfo;
	private static final Logger log = LogManager.getLogger(MrcSSO.class);

	public MrcSSO(SSOInfo ssoInfo) {
		this.ssoInfo = ssoInfo;
	}	
	
	
	public SSOProfile checkValidUser(HttpServletRequest request) {
		
		SSOProfile profile = new SSOProfile();
		
		profile = callSSOSecurity(request,profile);
		
		return profile;
	}

	public abstract SSOProfile callSSOSecurity(HttpServletRequest request, SSOProfile profile);

	public abstract SSOProfile verifyResponse(String jsonResponse, SSOProfile profile);
	
	public abstract SSOProfile addSessionAndCheckUser(String urlString, HttpServletRequest request, SSOProfile profile );
}
