/*
 * Carries one key field and its sort type between browser and server; Gson fills it through the
 * no-argument constructor, and Column.columnFrom also builds one.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped dimension field not yet placed on the rows or columns of the report.
 */
public class Available {
	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("sortType")
	@Expose
	private String sortType;

	public Available() {
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
