/*
 * Serializable holder of one key string and its value; both are set only by the constructor and
 * may be null.
 */
package com.jaldelor.util;

import java.io.Serializable;

/**
 * One key and its value, e.g. a parent key field handed to a child maintainer.
 */
public class KeyValuePair implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
