/*
 * Converts GraphColor's default series into opaque AWT paints in the same order; each string must
 * be plain hex RGB, e.g. FF0000 becomes 0xFF0000 (red), while a # prefix would throw
 * NumberFormatException.
 */
package com.dalvalix.image;

import com.jaldelor.graph.GraphColor;

import java.awt.Color;
import java.awt.Paint;

/**
 * Series colours for the JFreeChart images, the same default series as the HTML charts use
 * (GraphColor).
 */
public class MrcChartColor {

	/**
	 * The default series colours, in order, as paints.
	 */
	public static Paint[] createDefaultPaintArray() {
		String[] colors = GraphColor.getColorSeries(null);
		Paint[] paints = new Paint[colors.length];
		for (int i = 0; i < colors.length; i++) {
			paints[i] = new Color(Integer.parseInt(colors[i], 16));
		}
		return paints;
	}
}
