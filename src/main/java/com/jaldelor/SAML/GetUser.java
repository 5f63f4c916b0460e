package com.jaldelor.SAML;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.saml.SAMLCredential;

public class GetUser {
	
	/**
	 * Works only after a SAML login; otherwise the cast fails, or getAuthentication() returns
	 * null.
	 */
	public static String getUser() {
		//Get the authentication object from the security context and get the username from that
		SAMLCredential credential =  (SAMLCredential)SecurityContextHolder.getContext().getAuthentication().getCredentials();
		return credential.getNameID().getValue();
	}

	

}
