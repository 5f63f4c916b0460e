/*
 * Checks the two-factor cookie round trip: setCookie writes a cookie through a response that
 * records it, and mrcCookieValue reads it back from a request that offers it. The read answers
 * with the expiry time, a session marker, or null for a lapsed or unrecognised cookie.
 */
package com.jaldelor.http.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The two-factor cookie lets a browser skip the code: only a cookie this server set, and that has
 * not expired, may count.
 */
class MrcCookieUtilTest {

	/**
	 * A dynamic proxy that records addCookie and returns null for every other method; a method
	 * with a primitive return type would throw NullPointerException, so setCookie cannot rely on
	 * such calls here.
	 */
	private static HttpServletResponse response(List<Cookie> added) {
		return (HttpServletResponse) Proxy.newProxyInstance(MrcCookieUtilTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("addCookie")) added.add((Cookie) args[0]);
					return null;
				});
	}

	/**
	 * Answers getCookies with the given array and null for anything else; called with no
	 * arguments, the array is empty, not null.
	 */
	private static HttpServletRequest request(Cookie... cookies) {
		return (HttpServletRequest) Proxy.newProxyInstance(MrcCookieUtilTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getCookies") ? cookies : null);
	}

	@Test
	void cookieSetByServerIsTrustedUntilItExpires() {
		List<Cookie> added = new ArrayList<Cookie>();
		// A null value lets setCookie make its own; 30 days gives a max age of 30 * 24 * 60 * 60 =
		// 2592000 seconds, and the value read back is a millisecond time still in the future.
		MrcCookieUtil.setCookie(response(added), null, 30, true);
		Cookie cookie = added.get(0);
		assertEquals(30 * 24 * 60 * 60, cookie.getMaxAge());
		String value = MrcCookieUtil.mrcCookieValue(request(cookie));
		assertNotNull(value);
		assertTrue(Long.parseLong(value) > System.currentTimeMillis());

		added.clear();
		// A time one second in the past is written by the same setCookie path, so the cookie is
		// well formed; mrcCookieValue still answers null because that time has passed.
		MrcCookieUtil.setCookie(response(added), Long.toString(System.currentTimeMillis() - 1000), 30, true);
		assertNull(MrcCookieUtil.mrcCookieValue(request(added.get(0))));
	}

	@Test
	void madeUpCookieIsNotTrusted() {
		// A bare far-future millisecond count under the right cookie name is refused, so the
		// stored value cannot be the plain number; a request with no cookies also gives null.
		Cookie forged = new Cookie(MrcCookieUtil.TWO_FACTOR_COOKIE, "99999999999999");
		assertNull(MrcCookieUtil.mrcCookieValue(request(forged)));
		assertNull(MrcCookieUtil.mrcCookieValue(request()));
	}

	@Test
	void cookieForOneSessionEndsWithSignOff() {
		List<Cookie> added = new ArrayList<Cookie>();
		// -1 days yields a max age of -1, a browser-session cookie, and the value read back is the
		// EXPIRE_ON_LOGOUT_COOKIE marker instead of a time.
		MrcCookieUtil.setCookie(response(added), null, -1, true);
		assertEquals(-1, added.get(0).getMaxAge());
		assertEquals(MrcCookieUtil.EXPIRE_ON_LOGOUT_COOKIE, MrcCookieUtil.mrcCookieValue(request(added.get(0))));
	}
}
