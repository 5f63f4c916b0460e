/*
 * Holds what an authenticator produces: headers for the request, URL parameters and other
 * name/value data. Fields are public as well as exposed by getters and setters, and any list stays
 * null until it is set.
 */
package com.jaldelor.webservice.auth;

import com.jaldelor.webservice.HttpHeader;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AuthenticationData {
	public List<HttpHeader> headers;
	public List<BasicNameValuePair> urlParms; 
	public List<BasicNameValuePair> otherData;
	public List<BasicNameValuePair> getOtherData() {
		return otherData;
	}
	public void setOtherData(List<BasicNameValuePair> otherData) {
		this.otherData = otherData;
	}
	public List<HttpHeader> getHeaders() {
		return headers;
	}
	public void setHeaders(List<HttpHeader> headers) {
		this.headers = headers;
	}
	public List<BasicNameValuePair> getUrlParms() {
		return urlParms;
	}
	public void setUrlParms(List<BasicNameValuePair> urlParms) {
		this.urlParms = urlParms;
	}
	
	
}
