/*
 * Holder for a maintainer REST reply, serialized with its message, SQL, error text and per-field
 * messages.
 */
package com.jaldelor.model;

import java.util.Map;

/**
 * Result of a maintainer REST call: the page message, the SQL used (or null), the error flag and
 * the error of each field keyed by its name.
 */
public class RESTfulResponse {
	private String message;
	private String sql;
	/**
	 * The error is a string, not a boolean; it stays null unless setError is called.
	 */
	private String error;
	private Map<String, String> fieldMessages;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public RESTfulResponse() {
	}

	/**
	 * sql has no setter, so this constructor is the only way to set it.
	 */
	public RESTfulResponse(String message, String sql) {
		this.message = message;
		this.sql = sql;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSql() {
		return sql;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public Map<String, String> getFieldMessages() {
		return fieldMessages;
	}
	public void setFieldMessages(Map<String, String> fieldMessages) {
		this.fieldMessages = fieldMessages;
	}
}
