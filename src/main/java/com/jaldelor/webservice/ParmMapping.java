/*
 * Gson-bound bean for one parameter mapping. Its name, value and defaultValue map to JSON members
 * of the same names, and each is null when its member is absent from the file.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Maps a parameter of a service call to its value. A value written as "{key}" is looked up at
 * call time (privileges, session, request); the default is used when the lookup finds nothing.
 * Bound by Gson from mrc-webservices.json.
 */
public class ParmMapping {
	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("value")
	@Expose
	private String value;

	@SerializedName("defaultValue")
	@Expose
	private String defaultValue;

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
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
