/*
 * Resolves a single-sign-on login locally: the request's SSO cookie value is looked up as a
 * session id in the in-memory UserSessionStore, and a hit copies that user's name and session id
 * into the profile. callSSOSecurity reads the SSO URL, but the lookup in addSessionAndCheckUser
 * makes no network call. The string-based verifyResponse always yields null, so only the
 * MpowerUser overload produces a result.
 */
package com.jaldelor.http.security.sso;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BWSSO extends MrcSSO {

private static final Logger log = LogManager.getLogger(MpowerSSO.class);
	
	public BWSSO(SSOInfo ssoInfo) {
		super(ssoInfo);
	}
	
	@Override
	public SSOProfile callSSOSecurity(HttpServletRequest request, SSOProfile profile) {
		
		String response = "";	
		String urlString = ssoInfo.getSsoUrl();
		
		profile = addSessionAndCheckUser(urlString, request, profile);
		
		return profile;
	}
	
	/**
	 * Returns the caller's profile filled in, or null when no user was found, so callers see a
	 * failed check.
	 */
	public SSOProfile verifyResponse(MpowerUser user, SSOProfile profile) {
		
		if(user != null) {			
			profile.setUsername(user.getUsername());
			profile.setSessionid(user.getSessionid());
		} else {
			profile = null;
		}
		
		return profile;
	}
	
	@Override
	public SSOProfile addSessionAndCheckUser(String urlString, HttpServletRequest request, SSOProfile profile ) {
		String securityCheckResponse = "";	

		String ssoCookieName = ssoInfo.getSsoCookieName();
		
		Cookie[] cookies = request.getCookies();
		if(cookies == null) {
			profile = null;
			return profile;		
		}
		// Each cookie with the configured name is tried in order. The first whose value is a known
		// session id wins; if none matches, the loop falls through to null.
		for(int i =0; i < cookies.length; i++ ) {
			String cookieName = cookies[i].getName();
			
			if(cookieName.equals(ssoCookieName)) {
				String  cookieValue = cookies[i].getValue();
				
				MpowerUser user = UserSessionStore.lookupSessionId(cookieValue);
				if(user != null) {
					return verifyResponse(user, profile);
				}
			}
		}
		
		return null;
	}
	
	@Override
	public SSOProfile verifyResponse(String jsonResponse, SSOProfile profile) {
		return null;
	}

}
