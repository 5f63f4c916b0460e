/*
 * Holds one sort entry that Gson reads and writes and that setters can change.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped sort on one field. order is "ASC" or "DESC"; adHoc marks a sort the user picked on
 * the result (a column header click) rather than the design's own.
 */
public class Sort {
	@SerializedName("field")
	@Expose
	private String field;

	/**
	 * Kept exactly as given; nothing here checks that it is ASC or DESC.
	 */
	@SerializedName("order")
	@Expose
	private String order;

	/**
	 * Boxed, so it is null when the key is missing; test it with Boolean.TRUE.equals rather than
	 * by unboxing.
	 */
	@SerializedName("adHoc")
	@Expose
	private Boolean adHoc;

	public Sort() {
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public Boolean getAdHoc() {
		return adHoc;
	}

	public void setAdHoc(Boolean adHoc) {
		this.adHoc = adHoc;
	}
}
