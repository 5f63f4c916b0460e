/*
 * Holds one return-data entry: a tafield name, a safield name and a value; setValue escapes the
 * value for JavaScript before storing it, while setValue2 stores it unchanged.
 */
package com.jaldelor.http;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

public class ReturnDataField implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tafieldName;
	private String safieldName;
	private String value;
	
	public ReturnDataField(String tafieldName, String safieldName) {
		this.tafieldName = tafieldName;
		this.safieldName = safieldName;
	}

	public String getSafieldName() {
		return safieldName;
	}

	public String getTafieldName() {
		return tafieldName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		value = StringEscapeUtils.escapeJavaScript(value);
		this.value = value;
	}

	public void setValue2(String value) {
		this.value = value;
	}

}
