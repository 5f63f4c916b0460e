package com.jaldelor.webservice.auth;

/** Thrown when the authenticator has no authentication data available in session. */
public class WebServiceAuthNotAvailableException extends Exception {
	
}
