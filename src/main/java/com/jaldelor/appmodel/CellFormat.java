/*
 * Holds one cell format read from the application JSON. It has only getters, so Gson or Java
 * serialization supplies every value, and nothing here applies the styles or tests the conditions.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * How a field's cell is shown at one report level (a key name, or the detail level): fixed
 * styles, styles that apply when color conditions hold, and, when hasContents is set, contents
 * that replace the value.
 */
public class CellFormat implements Serializable {

	@SerializedName("level")
	@Expose
	private String level;

	@SerializedName("styles")
	@Expose
	private String styles;

	/**
	 * No empty list is set, so this is null when the key is missing.
	 */
	@SerializedName("colorConditions")
	@Expose
	private List<JColorCondition> colorConditions;

	/**
	 * Primitive, so a format without the key reads as false.
	 */
	@SerializedName("hasContents")
	@Expose
	private boolean hasContents;

	@SerializedName("contents")
	@Expose
	private String contents;

	public String getLevel() {
		return level;
	}

	public String getStyles() {
		return styles;
	}

	public List<JColorCondition> getColorConditions() {
		return colorConditions;
	}

	public boolean isHasContents() {
		return hasContents;
	}

	public String getContents() {
		return contents;
	}
}
