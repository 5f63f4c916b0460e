/*
 * A read-only name/value pair that Gson fills; both parts are strings, so whoever reads a numeric
 * property must parse it.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One name/value property of a chart (see Chart.getChartProperty).
 */
public class ChartProperty implements Serializable {

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("value")
	@Expose
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
