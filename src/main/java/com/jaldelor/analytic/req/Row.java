package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped row dimension: the field the report breaks on and its sort order (ASC/DESC).
 */
public class Row {
	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("sortType")
	@Expose
	private String sortType;

	public Row() {
	}

	public String getField() {
		return field;
	}

	public String getSortType() {
		return sortType;
	}
}
