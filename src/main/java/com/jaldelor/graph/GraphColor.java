/*
 * Supplies chart colours as six-digit hex strings without '#'. Series colours come from a built-in
 * 23-entry palette or from a comma-separated override, and an index past the end wraps around.
 * getHexColor turns one of thirteen colour names into hex through the AWT Color constants returned
 * by getColor(String, Color), and returns any other text unchanged.
 */
package com.jaldelor.graph;

import java.awt.Color;

public class GraphColor {

	public static String getColor(int index, String series_color) {
		String[] colors = {"AFD8F8", "F6BD0F", "8BBA00", "FF8E46", "008E8E", "D64646", "8E468E", "588526", "B3AA00", "008ED6", "9D080D", "A186BE",
			"CC6600", "FDC689", "ABA000", "F26D7D", "FFF200", "0054A6", "F7941C", "CC3300", "006600", "663300", "6DCFF6"};
		if (series_color != null) {
			colors = series_color.split(",");
		}
		// Wraps past the end: with the 23 default colours, index 25 becomes 25 % 23 = 2 and gives
		// "8BBA00". Override entries are used exactly as split, spaces included.
		if (index > colors.length - 1) {
			index = index % colors.length;
		}
		return colors[index];
	}

	public static String[] getColorSeries(String series_color) {
			String[] colors = {"AFD8F8", "F6BD0F", "8BBA00", "FF8E46", "008E8E", "D64646", "8E468E", "588526", "B3AA00", "008ED6", "9D080D", "A186BE",
				"CC6600", "FDC689", "ABA000", "F26D7D", "FFF200", "0054A6", "F7941C", "CC3300", "006600", "663300", "6DCFF6"};
			if (series_color != null) {
				colors = series_color.split(",");
			}
			return colors;
	}

	public static String getHexColor(String colorName) {
		String hex = "CC0000";
		Color color = GraphColor.getColor(colorName, null);
		if (color
			== null) {
			return colorName;
		}
		// getRGB packs alpha into the top byte, so green gives "ff00ff00" and dropping two
		// characters leaves "00ff00". Every named colour here is opaque, so the string is always
		// eight characters long.
		String hexstr = Integer.toHexString(color.getRGB());
		if (hexstr.length() > 6) {
			hex = hexstr.substring(2);
		}
		return hex;
	}

	static Color getColor(String name, Color defaultColor) {
		if (name == null || name.trim().length() == 0) {
			return defaultColor;
		}
		name = name.trim().toLowerCase();
		if (name.charAt(0)
			== '#') {
			name = name.substring(1);
		}
		if (name.equals("black")) {
			return Color.black;
		}
		if (name.equals("blue")) {
			return Color.blue;
		}
		if (name.equals("cyan")) {
			return Color.cyan;
		}
		if (name.equals("darkgray")) {
			return Color.darkGray;
		}
		if (name.equals("gray")) {
			return Color.gray;
		}
		if (name.equals("green")) {
			return Color.green;
		}
		if (name.equals("lightgray")) {
			return Color.lightGray;
		}
		if (name.equals("magenta")) {
			return Color.magenta;
		}
		if (name.equals("orange")) {
			return Color.orange;
		}
		if (name.equals("pink")) {
			return Color.pink;
		}
		if (name.equals("red")) {
			return Color.red;
		}
		if (name.equals("white")) {
			return Color.white;
		}
		if (name.equals("yellow")) {
			return Color.yellow;
		}
		// Hex codes such as "#ff0000" also land here, so getHexColor returns them as given.
		return defaultColor;
	}

	public static void main(String[] args) {
		String hex = GraphColor.getHexColor("green");
        System.out.println(hex);
	}
}
