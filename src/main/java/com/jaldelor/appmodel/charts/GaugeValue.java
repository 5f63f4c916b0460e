/*
 * Holds the gauge's format text, read from json through Gson. Unlike the other chart settings it
 * has a setter, so the format can be replaced after loading.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How a gauge shows its value: the format text, where "{value}" stands for the formatted value.
 */
public class GaugeValue {

	@SerializedName("format")
	@Expose
	private String format;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
