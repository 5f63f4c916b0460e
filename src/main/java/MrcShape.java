/*
 * Abstract shape that subclasses draw in outline or filled at an x, y position.
 */
import java.awt.Graphics;

abstract class MrcShape {
	abstract void draw(Graphics g,int x,int y);
	abstract void fill(Graphics g,int x,int y);
}
