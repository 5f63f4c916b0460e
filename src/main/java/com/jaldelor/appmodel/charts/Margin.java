/*
 * Holds the four plot margins, read from json through Gson, with one getter each and no setters,
 * so the values are fixed once the json is read. Nothing here parses them as numbers, so malformed
 * text passes through unchanged.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The space around the plot of a chart, read by the chart template. Each side is kept as text as
 * supplied; a side left out stays null.
 */
public class Margin {

	@SerializedName("top")
	@Expose
	private String top;
	@SerializedName("right")
	@Expose
	private String right;
	@SerializedName("bottom")
	@Expose
	private String bottom;
	@SerializedName("left")
	@Expose
	private String left;

	public String getTop() {
		return top;
	}

	public String getRight() {
		return right;
	}

	public String getBottom() {
		return bottom;
	}

	public String getLeft() {
		return left;
	}
}
