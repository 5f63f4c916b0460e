/*
 * Holds the bounds of the value axis, read from json through Gson, with one getter each. min and
 * max are independent, so one bound may be set while the other is left null to scale freely.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The value axis of a chart, read by the chart template: its min and max, kept as text as
 * supplied; null lets the chart scale itself.
 */
public class Yaxis {

	@SerializedName("min")
	@Expose
	private String min;
	@SerializedName("max")
	@Expose
	private String max;

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}
}
