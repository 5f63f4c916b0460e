/*
 * Cookie whose path is the server root and whose max age is one year in seconds (31,536,000), so
 * it outlives the browser session.
 */
package com.jaldelor.util;

import jakarta.servlet.http.Cookie;

/**
 * A cookie for the whole server that the browser keeps for a year, used for the saved views.
 */
public class LongLiveCookie extends Cookie {
	private static final long serialVersionUID = 1L;

	private static final int ONE_YEAR = 365 * 24 * 60 * 60;

	public LongLiveCookie(String name, String value) {
		super(name, value);
		setPath("/");
		setMaxAge(ONE_YEAR);
	}
}
