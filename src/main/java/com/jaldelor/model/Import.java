/*
 * Immutable name and URL pair for an app import, set once in the constructor; it is Serializable
 * with the app configuration.
 */
package com.jaldelor.model;

import java.io.Serializable;

/**
 * One imports.importN entry of an app configuration: the page data name and the URL whose
 * content is put under that name.
 */
public class Import implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;

	public Import(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
}
