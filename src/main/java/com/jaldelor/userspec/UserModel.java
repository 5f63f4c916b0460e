/*
 * Plain holder of one field's display settings, filled through setters and read through getters,
 * with no checks or conversion between the two.
 */
package com.jaldelor.userspec;

/**
 * Default display settings of one field for the user's column settings (the same properties a
 * saved UserSpecField holds): name, description, colors, column width and class, and order.
 */
public class UserModel {

	private String fieldName;
	private String fieldDesc;
	private String backgroundColor;
	private String fontColor;
	/**
	 * Width and class are held as text, exactly as set, with no parsing or validation.
	 */
	private String columnWidth;
	private String columnClass;
	/**
	 * Defaults to 0 when never set.
	 */
	private int seq;

	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldDesc() {
		return fieldDesc;
	}
	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public String getFontColor() {
		return fontColor;
	}
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	public String getColumnWidth() {
		return columnWidth;
	}
	public void setColumnWidth(String columnWidth) {
		this.columnWidth = columnWidth;
	}
	public String getColumnClass() {
		return columnClass;
	}
	public void setColumnClass(String columnClass) {
		this.columnClass = columnClass;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
}
