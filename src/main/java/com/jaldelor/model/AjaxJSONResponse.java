/*
 * Gson holder for an ajax maintainer reply; it has only setters, and a map or message that is left
 * unset stays null.
 */
package com.jaldelor.model;

import java.util.Map;

/**
 * Answer to an ajax maintainer request (Gson): the field values by name, the page error and the
 * error of each field.
 */
public class AjaxJSONResponse {
	private Map<String, String> fields;
	private String error;
	private Map<String, String> fieldErrors;

	public void setFields(Map<String, String> fields) {
		this.fields = fields;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setFieldErrors(Map<String, String> fieldErrors) {
		this.fieldErrors = fieldErrors;
	}
}
