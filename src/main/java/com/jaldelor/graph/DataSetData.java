/*
 * Mutable bean filled through its setters; every value is a string that stays null until set, so
 * an unset tooltip or link reads as null.
 */
package com.jaldelor.graph;

/**
 * One data point of a chart series: its value, the tooltip text and the link it opens.
 */
public class DataSetData {
	private String value;
	private String tooltext;
	private String link;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTooltext() {
		return tooltext;
	}

	public void setTooltext(String tooltext) {
		this.tooltext = tooltext;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
