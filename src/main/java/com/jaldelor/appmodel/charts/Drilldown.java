/*
 * Holds the on/off flag and target url of a chart drill-down, read from json through Gson. enabled
 * is a primitive, so a json without that key reads as false.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The drill-down link of a chart: when enabled, a click on a point opens the url with the point's
 * values as parameters.
 */
public class Drilldown {

	@SerializedName("enabled")
	@Expose
	private boolean enabled;
	@SerializedName("url")
	@Expose
	private String url;

	public boolean isEnabled() {
		return enabled;
	}

	public String getUrl() {
		return url;
	}
}
