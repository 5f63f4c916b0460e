/*
 * Holds the gauge's list of ranges, read from json through Gson. The list starts null and stays
 * null when the json has no ranges key.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The arc of a gauge chart: its colored ranges, which also give the gauge's min and max.
 */
public class Arc {

	@SerializedName("ranges")
	@Expose
	private List<Range> ranges = null;

	public List<Range> getRanges() {
		return ranges;
	}
}
