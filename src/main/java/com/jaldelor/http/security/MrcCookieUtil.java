/*
 * Writes, reads and clears the two-factor trust cookie. setCookie builds the plain value from the
 * day count, encrypts it with TripleDES and adds it with path "/". mrcCookieValue decrypts the
 * first cookie with that name and checks it against the clock. remove2FACookie overwrites the
 * cookie with an empty one that expires at once. Set and remove use the same name and path, so the
 * browser treats them as one cookie.
 */
package com.jaldelor.http.security;

import com.jaldelor.http.security.sso.TripleDES;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.security.GeneralSecurityException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The cookie that marks a browser as having passed two-factor authentication. Its value is the
 * time until which the browser is trusted, or EXPIRE_ON_LOGOUT_COOKIE when the check is asked again
 * after each sign-off; it is stored Triple DES encrypted so that it can not be made up.
 */
public class MrcCookieUtil {
	private static final Logger log = LogManager.getLogger(MrcCookieUtil.class);

	public static final String TWO_FACTOR_COOKIE = "mrc2fa";
	public static final String EXPIRE_ON_LOGOUT_COOKIE = "expire-on-logout";

	/**
	 * 86,400 seconds, used for both the cookie's max age and the millisecond expiry value.
	 */
	private static final int SECONDS_PER_DAY = 24 * 60 * 60;

	/**
	 * Returns the value of a valid two-factor cookie (its expiry time in milliseconds, or
	 * EXPIRE_ON_LOGOUT_COOKIE), or null when there is none, it can not be read or it has expired.
	 */
	public static String mrcCookieValue(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		// Only the first cookie named mrc2fa is checked. Every path through the loop body returns,
		// so a second cookie with the same name is never examined.
		for (Cookie cookie : cookies) {
			if (!TWO_FACTOR_COOKIE.equals(cookie.getName())) {
				continue;
			}
			String value;
			try {
				// A value that fails to decrypt, such as one typed in by hand, ends the check with
				// null.
				value = new TripleDES().decrypt(cookie.getValue());
			} catch (GeneralSecurityException e) {
				log.warn("Two-factor cookie can not be read");
				return null;
			}
			if (EXPIRE_ON_LOGOUT_COOKIE.equals(value)) {
				return value;
			}
			try {
				long expires = Long.parseLong(value);
				// The stored time is an absolute epoch millisecond value. Once that moment passes,
				// the cookie no longer counts even if the browser still sends it.
				return expires > System.currentTimeMillis() ? value : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Sets the two-factor cookie. A null value is made from days: -1 gives a cookie that lasts until
	 * sign-off (or the browser closes), any other number one that trusts the browser that many days.
	 */
	public static void setCookie(HttpServletResponse response, String value, int days, boolean httpOnly) {
		// Example: days 30 gives maxAge 2,592,000 seconds and a value 2,592,000,000 ms ahead. days
		// -1 gives maxAge -1, a browser-session cookie. days 0 gives maxAge 0, which tells the
		// browser to drop the cookie at once.
		int maxAge = days < 0 ? -1 : days * SECONDS_PER_DAY;
		if (value == null) {
			value = days < 0 ? EXPIRE_ON_LOGOUT_COOKIE
					: Long.toString(System.currentTimeMillis() + (long) days * SECONDS_PER_DAY * 1000L);
		}
		try {
			Cookie cookie = new Cookie(TWO_FACTOR_COOKIE, new TripleDES().encrypt(value));
			cookie.setPath("/");
			cookie.setMaxAge(maxAge);
			cookie.setHttpOnly(httpOnly);
			response.addCookie(cookie);
		} catch (GeneralSecurityException e) {
			log.error("Can not set the two-factor cookie", e);
		}
	}

	public static void remove2FACookie(HttpServletRequest request, HttpServletResponse response) {
		// Same name and path with max age 0, so the browser deletes the existing cookie.
		Cookie cookie = new Cookie(TWO_FACTOR_COOKIE, "");
		cookie.setPath("/");
		cookie.setMaxAge(0);
		cookie.setHttpOnly(true);
		response.addCookie(cookie);
	}
}
