/*
 * Holds the name, type and default value of one SQL model parameter, read from json through Gson.
 * It has only getters, so values come from deserialization alone, and each one is null when its
 * key is absent.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The default value of a parameter of an SQL model, used in its place when the SQL is parsed. A
 * type other than "Numeric" makes the value a quoted string.
 */
public class SQLDefault implements Serializable {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("defaultValue")
	@Expose
	private String defaultValue;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
