/*
 * Holds a drill-down request read from JSON; it has only getters, so Gson is the only thing that
 * sets its values.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson-mapped drill-down request: the level drilled into (null when not drilling) and the key
 * values of the row drilled on, outermost first. The key list starts empty.
 */
public class Drilldown {
	@SerializedName("level")
	@Expose
	private String level;

	/**
	 * getDrillKeys returns this list itself, so any change a caller makes to it shows in the
	 * object.
	 */
	@SerializedName("drillKeys")
	@Expose
	private List<String> drillKeys = new ArrayList<>();

	public Drilldown() {
	}

	public String getLevel() {
		return level;
	}

	public List<String> getDrillKeys() {
		return drillKeys;
	}
}
