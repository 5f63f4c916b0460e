/*
 * Holds one edit code that is built through its constructor and then only read, since no setters
 * exist. The @SerializedName keys fix the json names code, description and pattern when Gson
 * writes it.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One edit code offered to the designer (see JEditCodes): the code, its description (a sample of
 * the edited value, or the date format's value) and the edit pattern, "" for date formats.
 */
public class JEditCode implements Serializable {

	/**
	 * Fixed serialization version, so a serialized edit code reads back as long as the fields keep
	 * their shape.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("code")
	@Expose
	private String code;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("pattern")
	@Expose
	private String pattern;

	/**
	 * Takes the values in the order code, description, pattern and checks none of them, so nulls
	 * pass through.
	 */
	public JEditCode(String code, String description, String pattern) {
		this.code = code;
		this.description = description;
		this.pattern = pattern;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getPattern() {
		return pattern;
	}
}
