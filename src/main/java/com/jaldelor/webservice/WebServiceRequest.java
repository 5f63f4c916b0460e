/*
 * Both fields are public with no accessors, and both start null.
 */
package com.jaldelor.webservice;

/**
 * Stores the request method and the body payload of a web service request.
 */
public class WebServiceRequest {
	
     public String method;
     public String body;

}
