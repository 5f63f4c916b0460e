/*
 * Resolves the Domino user profile for a request and caches it in the HTTP session under
 * DOMINO_PROFILE_SESSION_KEY. doFilter reuses a cached profile, or builds one and refreshes it
 * from the request and server. It returns the profile only when valid. continueFilter is a hook
 * that, when overridden to return true, hands back the cached profile (possibly null) without any
 * checks.
 */
package com.jaldelor.http.security;

import belnelor.DominoInfo;
import belnelor.DominoUserProfile;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DominoLoginInfo {
    private static final Logger log=LogManager.getLogger(DominoLoginInfo.class);
	public static final String DOMINO_PROFILE_SESSION_KEY = "DominoUserProfile";
	private DominoInfo dominoInfo;
	
	public DominoLoginInfo(DominoInfo dominoInfo) {
		this.dominoInfo = dominoInfo;
	}
	
	public DominoUserProfile doFilter(
			ServletRequest servletRequest, String dominoServer) {
		DominoUserProfile dominoUserProfile = null;

		//get the user's http session and any stored profile
		HttpServletRequest http = (HttpServletRequest)servletRequest;
		// getSession(true) creates a session if none exists, so a new profile can be stored for
		// later requests.
		HttpSession session = http.getSession(true);
		dominoUserProfile = (DominoUserProfile)session.getAttribute(
				DOMINO_PROFILE_SESSION_KEY);

		if (continueFilter(http, dominoUserProfile)) {
			//for disable authentication
			return dominoUserProfile;
		}
		boolean storeInSession = false;
		if (dominoUserProfile == null) {
			log.info("No existing DominoUserProfile in session!" +
					" Check LtpaToken cookie");
			dominoUserProfile = new DominoUserProfile();
			dominoUserProfile.setDominoInfo(dominoInfo);
			dominoUserProfile.refresh(http, dominoServer);
			storeInSession = true;
		}
		if (!dominoUserProfile.isValid()) {
			return null;
		}
		// Only a newly built profile that passed isValid is cached; an invalid one yields null and
		// is not stored, so the next request builds it again.
		if (storeInSession) {
			session.setAttribute(DOMINO_PROFILE_SESSION_KEY, dominoUserProfile);
			log.debug("Storing a DominoUserProfile in session.");
		}
		
		log.info("Welcome, " + dominoUserProfile.getCommonName());
				return dominoUserProfile;
	}
	
	public boolean continueFilter(HttpServletRequest request,
			DominoUserProfile dominoUserProfile) {
		return false;
	}
}
