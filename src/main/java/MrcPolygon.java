/*
 * Wraps a java.awt.Polygon built from a point array, together with a color: fill paints it in that
 * color and draw outlines it at half strength.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

class MrcPolygon extends MrcShape
{
	Polygon pBase;
	Color color;
	public MrcPolygon(Point[] points, Color c)
	{
		this.color = c;
		pBase = new Polygon();
		for (int j=0; j<points.length; j++)
			pBase.addPoint(points[j].x, points[j].y);
	}
	
	void draw(Graphics g, int yScaleRatio, int depth)
	{
		// Works on a copy from g.create(), so the color set here does not change the caller's
		// Graphics.
		g = g.create();
		g.setColor(darker(color, .5));
		g.drawPolygon(pBase);
	}
	void fill(Graphics g, int yScaleRatio, int depth)
	{
		g = g.create();
		g.setColor(color);
		g.fillPolygon(pBase);
	}
	Color brighter(Color c, double factor)
	{
		// Divides each component by factor and caps it at 255, e.g. factor 0.5 turns 100 into 200.
		return new Color(Math.min((int)(c.getRed() * (1/factor)), 255),
		                 Math.min((int)(c.getGreen() * (1/factor)), 255),
		                 Math.min((int)(c.getBlue() * (1/factor)), 255));
	}
	Color darker(Color c, double factor)
	{
		return new Color(Math.max((int)(c.getRed() * factor), 0),
		                 Math.max((int)(c.getGreen() * factor), 0),
		                 Math.max((int)(c.getBlue() * factor), 0));
	}
}
