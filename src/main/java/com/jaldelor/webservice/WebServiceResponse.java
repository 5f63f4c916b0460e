/*
 * Holds what one endpoint call produced, set piece by piece through its setters. hasError marks a
 * failed call and error carries the message. resultSet is the data parsed from contents. authToken
 * is only filled for calls that authenticate. It is Serializable so it can sit in the HTTP
 * session.
 */
package com.jaldelor.webservice;

import java.io.Serializable;

/**
 * Result of one service endpoint call: HTTP status, raw contents, the result set parsed from
 * them, an error message and, for authentication endpoints, the token read from the response.
 * Kept in the session when the endpoint caches its response.
 */
public class WebServiceResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int statusCode;
	private String contents;
	private String resultSet;
	private String error;
	/**
	 * Public as well as having accessors, so code may read or set it directly; isHasError and
	 * setHasError work on this same field.
	 */
	public boolean hasError;
	private String authToken;

	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getResultSet() {
		return resultSet;
	}
	public void setResultSet(String resultSet) {
		this.resultSet = resultSet;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public boolean isHasError() {
		return hasError;
	}
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
