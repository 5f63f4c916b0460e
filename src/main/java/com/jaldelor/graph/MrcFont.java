/*
 * Font bean whose name is fixed by the constructor and has no setter; every other property is a
 * string that stays null until its setter runs.
 */
package com.jaldelor.graph;

/**
 * A font style of a chart, applied to the chart part it is named after (e.g. "caption"): its type
 * ("font"), font name, size, colour (hex), and bold and italic ("1" when set).
 */
public class MrcFont {
	private String name;
	private String type;
	private String font;
	private String size;
	private String color;
	/**
	 * Bold and italic are strings, not booleans, so an unset one reads as null rather than false.
	 */
	private String bold;
	private String italic;

	public MrcFont(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBold() {
		return bold;
	}

	public void setBold(String bold) {
		this.bold = bold;
	}

	public String getItalic() {
		return italic;
	}

	public void setItalic(String italic) {
		this.italic = italic;
	}
}
