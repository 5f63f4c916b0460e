/*
 * Holds the display settings for one column of a user-defined view, read from one entry of the
 * spec's udfields object. UserSpecUtil uses these values to relabel header cells, add width,
 * background and font-colour styles, attach conditional classes, and order fields by seq.
 */
package com.jaldelor.userspec;

import org.json.simple.JSONObject;

public class UserSpecField {
	
	public UserSpecField (JSONObject obj) {
		this.fieldName = (String) obj.get("fieldName");
		this.fieldDesc = (String) obj.get("fieldDesc");
		this.backgroundColor = (String) obj.get("backgroundColor");
		this.fontColor = (String) obj.get("fontColor");
		this.columnWidth = (String) obj.get("columnWidth");
		this.columnClass = (String) obj.get("columnClass");
		// json-simple parses JSON whole numbers as Long, so seq must be a whole number in the
		// spec; the other keys are read as strings.
		this.seq = (Long) obj.get("seq");
	}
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
		// Returns empty rather than null, so getConditionalClasses can call trim() and
		// setCellClass can call equals() without a null check.
		if(columnClass == null) {
			return "";
		} else {
			return columnClass;
		}
	}
	public void setColumnClass(String columnClass) {
		this.columnClass = columnClass;
	}
	public String fieldName;
	public String fieldDesc;
	public long getSeq() {
		return seq;
	}
	public void setSeq(long seq) {
		this.seq = seq;
	}
	public String backgroundColor;
	public String fontColor;
	public String columnWidth;
	public String columnClass;
	public long seq;
	
	
}
