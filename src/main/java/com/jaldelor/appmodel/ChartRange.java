/*
 * A read-only range that Gson fills. from and to are kept as strings, so whoever draws the chart
 * must parse them, and nothing here checks that from is below to.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One range of a chart: the values from..to drawn in the color with the text as its name.
 */
public class ChartRange implements Serializable {

	@SerializedName("from")
	@Expose
	private String from;

	@SerializedName("to")
	@Expose
	private String to;

	@SerializedName("color")
	@Expose
	private String color;

	@SerializedName("text")
	@Expose
	private String text;

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getColor() {
		return color;
	}

	public String getText() {
		return text;
	}
}
