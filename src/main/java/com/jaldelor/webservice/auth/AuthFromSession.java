/*
 * Supplies authentication headers that were stored earlier in the HTTP session. The session
 * attribute is named by a fixed prefix followed by the configured session key. If no list is
 * stored there, doWebServiceAuth throws WebServiceAuthNotAvailableException instead of returning
 * empty data.
 */
package com.jaldelor.webservice.auth;

import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.HttpHeader;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuthFromSession implements IWebServiceAuth {
	private static final Logger log = LogManager.getLogger(AuthFromSession.class);
	private AuthenticationMethod authMethod;
	private HttpServletRequest request;
	private Map<String,Object> parms;
	
	public AuthFromSession(AuthenticationMethod authMethod, HttpServletRequest request, Map<String,Object> parms) {
		this.authMethod=authMethod;
		this.request = request;
		this.parms = parms;
	}
	
	@Override
	public AuthenticationData doWebServiceAuth() throws WebServiceAuthNotAvailableException {
		// Under the servlet API getSession() creates a session when none exists; a new session
		// holds no headers, which leads to the exception.
		HttpSession session = request.getSession();
		String sessionKey = authMethod.getSessionKey();
		AuthenticationData authData = new AuthenticationData();
		//if headers exist in session, grab those
		@SuppressWarnings("unchecked")
		List<HttpHeader> headers = (List<HttpHeader>) session.getAttribute("auth-session-value-key"+sessionKey);
		authData.setHeaders(headers);
		if (headers==null) {
			log.debug("Auth headers were not found in session, throwing exception");
			// The data object built above is discarded when this is thrown.
			throw new WebServiceAuthNotAvailableException();
		}
		return authData;
	}

}
