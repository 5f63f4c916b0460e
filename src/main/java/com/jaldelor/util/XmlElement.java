/*
 * Serializable name/value pair fixed at construction; it has no setters, so both strings keep the
 * values the constructor received.
 */
package com.jaldelor.util;

import java.io.Serializable;

/**
 * Name and value of one element read from a configuration file (MpowerConfig.elementObject), e.g.
 * an enabled language or a date format.
 */
public class XmlElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public XmlElement(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
