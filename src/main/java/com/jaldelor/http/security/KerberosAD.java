/*
 * Finds the user the container authenticated and records it in the caller's map. The request's
 * principal name is tried first, then getRemoteUser. Only when both are blank is an error chosen,
 * based on the Authorization header. Nothing is validated here; the map entries are the only
 * output.
 */
package com.jaldelor.http.security;

import jakarta.servlet.http.HttpServletRequest;

import java.security.Principal;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Validation type 17 (Kerberos / Active Directory single sign-on). The Windows authentication is
 * done by the container's SPNEGO authenticator in front of the app; the user it authenticated
 * comes with the request, as DOMAIN\\user or user@REALM.
 */
public class KerberosAD {
	private static final Logger log = LogManager.getLogger(KerberosAD.class);

	/**
	 * Puts the authenticated user under "user", or the reason under "error". A user@REALM name is
	 * cut at the "@"; the DOMAIN\\ prefix is left to the caller.
	 */
	public void getUserFromKerberos(HttpServletRequest req, Map<String, String> dataMap) {
		String user = null;
		Principal principal = req.getUserPrincipal();
		if (principal != null) {
			user = principal.getName();
		}
		if (user == null || user.trim().isEmpty()) {
			user = req.getRemoteUser();
		}
		if (user == null || user.trim().isEmpty()) {
			String auth = req.getHeader("Authorization");
			// A missing or non-Negotiate header means the browser sent no ticket. A Negotiate
			// header with no resulting user means the container rejected the ticket.
			String error = (auth == null || !auth.startsWith("Negotiate"))
					? "No Kerberos ticket was sent (Negotiate authentication is not set up for this context)"
					: "The Kerberos ticket was not accepted by the server";
			dataMap.put("error", error);
			log.debug(error);
			return;
		}
		user = user.trim();
		int at = user.indexOf('@');
		if (at > 0) {
			user = user.substring(0, at);
		}
		dataMap.put("user", user);
	}
}
