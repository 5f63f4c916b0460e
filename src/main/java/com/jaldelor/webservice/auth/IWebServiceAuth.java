/*
 * Contract for authenticators that return request data or throw when none exists.
 */
package com.jaldelor.webservice.auth;

public interface IWebServiceAuth {
	public AuthenticationData doWebServiceAuth() throws WebServiceAuthNotAvailableException;
}
