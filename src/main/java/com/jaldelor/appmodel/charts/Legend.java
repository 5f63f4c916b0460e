/*
 * Holds one text value, the legend position, read from json through Gson. It is null when the json
 * omits it, which falls to the centered case.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The legend of a chart; position "bottom" or "right" places it there, any other value centers it.
 */
public class Legend {

	@SerializedName("position")
	@Expose
	private String position;

	public String getPosition() {
		return position;
	}
}
