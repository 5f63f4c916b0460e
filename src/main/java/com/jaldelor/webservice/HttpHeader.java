/*
 * Gson-bound name/value pair. Both fields map to JSON members of the same name and stay null when
 * the member is absent. Setters let code build entries directly.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A name/value pair of the web service config, used for HTTP headers and for the keys of an
 * authentication method. Bound by Gson from mrc-webservices.json.
 */
public class HttpHeader {
	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("value")
	@Expose
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
