/*
 * Plain bean: key and value start null and are set only through their setters, with no checks.
 */
package com.jaldelor.json2web;

/**
 * One entry of a hard-coded quick list: the key is the value submitted, the value is the text
 * shown.
 */
public class KeyValue {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
