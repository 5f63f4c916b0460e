/*
 * Holds the action taken when a service call is refused as unauthorized. Gson fills type and url
 * from the JSON keys of the same names, and the setters let code build one directly.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What to do when a service call is unauthorized. Type "redirect" sends the browser to url.
 * Bound by Gson from mrc-webservices.json.
 */
public class UnauthorizedHandler {
	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("url")
	@Expose
	private String url;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
