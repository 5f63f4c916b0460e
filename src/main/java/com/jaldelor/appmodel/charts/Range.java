/*
 * Holds the start, end and color of one range, read from json through Gson and exposed through
 * getters only. Nothing here checks the values, so a start above the end or non-numeric text
 * reaches its readers unchanged.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One colored range of a chart, from startValue to endValue. The values are kept as text as
 * supplied; ChartCreator reads them as whole numbers.
 */
public class Range {

	@SerializedName("startValue")
	@Expose
	private String startValue;
	@SerializedName("endValue")
	@Expose
	private String endValue;
	@SerializedName("color")
	@Expose
	private String color;

	public String getStartValue() {
		return startValue;
	}

	public String getEndValue() {
		return endValue;
	}

	public String getColor() {
		return color;
	}
}
