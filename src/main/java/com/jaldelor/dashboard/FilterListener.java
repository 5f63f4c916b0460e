/*
 * Pairs an option's unique id with the field of its app that a filter value goes to; the
 * no-argument constructor lets it be created from JSON before its fields are filled.
 */
package com.jaldelor.dashboard;

/**
 * An option listening to a dashboard filter: the option's unique id and the field of its app the
 * filter value goes to.
 */
public class FilterListener {
	private String uniqueID;
	private String field;

	public FilterListener() {
	}

	public FilterListener(String uniqueID, String field) {
		this.uniqueID = uniqueID;
		this.field = field;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
