/*
 * Both values are fixed at construction. No message or cause is passed to RuntimeException, so
 * getMessage returns null and callers read the status and the JSON through the getters.
 */
package com.jaldelor.http.security;

/**
 * <p>Exception carrying an HTTP status code and a JSON message for failures
 * of server-side calls.</p>
 */
public class ServersideCallException extends RuntimeException {

	
	private final int statusCode;
	private final String jsonMessage;	
	
	/** Standard constructor for generating new exceptions */
	public ServersideCallException( int statusCode, String jsonMessage ) {

		this.statusCode = statusCode;
		this.jsonMessage = jsonMessage;
	}

	/** Gets the HTTP status code to return to the original requestor
	 * @return The status code to return
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/** Gets the JSON message to return to the original requestor
	 * @return The JSON message to return
	 */
	public String getJsonMessage() {
		return jsonMessage;
	}
}
