/*
 * Holds one column dimension that Gson reads, exposes it only through getters, and can turn it
 * into an Available that keeps the same field and sort.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped column dimension of a pivot: the field and its sort order (ASC/DESC).
 */
public class Column {
	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("sortType")
	@Expose
	private String sortType;

	public Column() {
	}

	public String getField() {
		return field;
	}

	public String getSortType() {
		return sortType;
	}

	/**
	 * The column dimension as an available one, for when a non-pivot view moves the columns back
	 * to the available list.
	 */
	public static Available columnFrom(Column column) {
		// Builds a fresh Available on each call, so changing it leaves the column as it was; a
		// null column throws NullPointerException.
		Available available = new Available();
		available.setField(column.getField());
		available.setSortType(column.getSortType());
		return available;
	}
}
