/*
 * Holds the value-label position text, read from json through Gson and exposed through its only
 * getter. It is null when the json omits it, which places the labels above.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the value labels of a chart are placed: "inside" the bar, else above it (see
 * ChartCreator.getLabelPosition).
 */
public class ValueLabels {

	@SerializedName("position")
	@Expose
	private String position;

	public String getPosition() {
		return position;
	}
}
