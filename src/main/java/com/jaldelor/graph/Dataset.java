/*
 * Series bean whose name, colour and renderAs start null and are set one by one. The data list is
 * created with the object and has no setter, so points are added to the list getData returns.
 */
package com.jaldelor.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a chart as the graph templates write it: its name, colour (hex), how it renders
 * in a combination chart (renderAs, e.g. "line"; "" for the chart's own type) and its data points,
 * one per category.
 */
public class Dataset {
	private String seriesname;
	private String color;
	private String renderAs;
	private List<DataSetData> data = new ArrayList<DataSetData>();

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getRenderAs() {
		return renderAs;
	}

	public void setRenderAs(String renderAs) {
		this.renderAs = renderAs;
	}

	public List<DataSetData> getData() {
		return data;
	}
}
