/*
 * Login validator that does not check credentials at all. Instead it sends the browser a redirect
 * to a configured Salesforce URL, using the response it was built with. validateUser ignores all
 * of its arguments.
 */
package com.jaldelor.http.security;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationSalesforceSSO implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationSalesforceSSO.class);
	private String salesforceURL;
	private HttpServletRequest request;
	private HttpServletResponse response;

	public ValidationSalesforceSSO(String url, HttpServletRequest req, HttpServletResponse res) {
		this.setSalesforceURL(url);
		this.setRequest(req);
		this.setResponse(res);

		log.info("Created a ValidationSalesforceSSO.");
	}

	@Override
	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {

		try {
			// A failed redirect is only logged. Null is returned whether or not the redirect
			// succeeded.
			response.sendRedirect(getSalesforceURL());
		} catch (IOException e) {
			log.error(e);
		}
		return null;
	}
	public String getSalesforceURL() {
		return salesforceURL;
	}
	public void setSalesforceURL(String salesforceURL) {
		this.salesforceURL = salesforceURL;
	}
	public HttpServletRequest getRequest() {
		return request;
	}
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	public HttpServletResponse getResponse() {
		return response;
	}
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	public static Logger getLog() {
		return log;
	}
}
