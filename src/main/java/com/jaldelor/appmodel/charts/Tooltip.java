/*
 * Holds the tooltip switch, read from json through Gson. It is a Boolean object, so it has three
 * states: true, false, or null when absent.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The tooltip of a chart, read by the chart template: whether it is shown.
 */
public class Tooltip {

	@SerializedName("enabled")
	@Expose
	private Boolean enabled;

	public Boolean getEnabled() {
		return enabled;
	}
}
