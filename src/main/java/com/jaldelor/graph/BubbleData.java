/*
 * Immutable point: the constructor sets all four values, and only getters read them, all kept as
 * the strings passed in.
 */
package com.jaldelor.graph;

/**
 * One point of a bubble or scatter chart: x and y, the bubble size z ("" for a scatter point) and
 * its label (the category).
 */
public class BubbleData {
	private String x;
	private String y;
	private String z;
	private String label;

	public BubbleData(String x, String y, String z, String label) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.label = label;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getZ() {
		return z;
	}

	public String getLabel() {
		return label;
	}
}
