/*
 * Holds a chart field's name, label and labelType, read from json through Gson and exposed through
 * getters only. labelType is a primitive, so a json without that key leaves it 0, which is neither
 * of the two label modes.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A field or group field of a chart. With labelType 1 the label is text shown as is; with 2 it
 * names the field whose value in the row is the label (see ChartCreator).
 */
public class ChartField {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("label")
	@Expose
	private String label;
	@SerializedName("labelType")
	@Expose
	int labelType;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getLabelType() {
		return labelType;
	}
}
