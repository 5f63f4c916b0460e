/*
 * Suppresses MeterPlot's value label when needleValuesVisible is false; the flag defaults to true,
 * so the plot draws like a plain MeterPlot until a caller turns the label off.
 */
package com.dalvalix.image;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.MeterPlot;

/**
 * A meter plot whose needle value, the number written under the needle, can be hidden
 * (showNeedleValue of the graph properties).
 */
public class MrcMeterPlot extends MeterPlot {
	private static final long serialVersionUID = 1L;

	private boolean needleValuesVisible = true;

	public void setNeedleValuesVisible(boolean needleValuesVisible) {
		this.needleValuesVisible = needleValuesVisible;
	}

	@Override
	protected void drawValueLabel(Graphics2D g2, Rectangle2D area) {
		if (needleValuesVisible)
			super.drawValueLabel(g2, area);
	}
}
