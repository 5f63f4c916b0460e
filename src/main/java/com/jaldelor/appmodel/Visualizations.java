/*
 * Gson-bound holder for two lists, maps and charts, under those JSON keys; both stay null until
 * set or deserialized, since neither has an initializer.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Visualizations {

	@SerializedName("maps")
	@Expose
	private List<GeoMap> maps;

	@SerializedName("charts")
	@Expose
	private List<Chart> charts;

	public List<GeoMap> getMaps() {
		return maps;
	}

	public void setMaps(List<GeoMap> maps) {
		this.maps = maps;
	}

	public List<Chart> getCharts() {
		return charts;
	}

	public void setCharts(List<Chart> charts) {
		this.charts = charts;
	}

}
