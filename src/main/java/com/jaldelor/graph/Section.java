/*
 * Gauge band bean with four string properties that start null; value1 and value2 are stored as
 * given, with no check of their order.
 */
package com.jaldelor.graph;

/**
 * A coloured band of a gauge: from value1 to value2, with its colour (hex) and label.
 */
public class Section {
	private String value1;
	private String value2;
	private String color;
	private String label;

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
