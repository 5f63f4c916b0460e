/*
 * Stores named views of an app in browser cookies. Each view is a cookie named
 * mrcview-<appname>-<URL-encoded view name>, and its value is the URL-encoded query string.
 * Lookups read the request's cookies, while save and delete add cookies to the response, so a
 * change shows up only in a later request.
 */
package com.jaldelor.util;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppViewCookie {
	private static final Logger log = LogManager.getLogger(AppViewCookie.class);
	private HttpServletRequest request;
	private HttpServletResponse response;
	private static String APPNAME = "appname";
	private static String VIEWNAME = "viewname";
	private static String VIEWURL = "viewurl";

	public AppViewCookie(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * User can define (create and maintain) many views for each mrc web app.
	 * You can choose a view to use it when you run the app.
	 * Views will be saved to your browsers as a cookie.
	 */
	public String getUserDefinedView(String viewName, String appname) {
		// Returns the value of the first cookie whose name matches, still URL-encoded as encodeQs
		// stored it, or "" when none matches.
		String viewUrl = "";
		String cookieName = cookieName(viewName, appname);
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return "";
		}

		for (int i = 0; i < cookies.length; i++) {
			String name = cookies[i].getName();
			if (name.equals(cookieName)) {
				viewUrl = cookies[i].getValue();
				break;
			}
		}

		return viewUrl;
	}

	public List<AppViewRecord> appViews(String appname0) {
		Cookie[] cookies = request.getCookies();
		List<AppViewRecord> appViews = new ArrayList<AppViewRecord>();

		if (cookies == null) {
			return appViews;
		}

		// Get all cookies starts with mrcview-$(appname)-$(viewname)
		for (int i = 0; i < cookies.length; i++) {
			String name = cookies[i].getName();
			if (!name.startsWith("mrcview-")) {
				continue;
			}
			
			AppViewRecord record = new AppViewRecord();

			// Drops the 8-character mrcview- prefix and splits at the first hyphen, so the app
			// part never contains a hyphen; e.g. mrcview-INV01-My+View gives app INV01 and view
			// "My View".
			String name1 = name.substring(8);
			int pos = name1.indexOf("-");

			String appname = "unknow";
			String viewname = "unknow";

			// With no hyphen, or one right after the prefix, both parts stay "unknow", and the
			// record is kept only if appname0 is "unknow".
			if (pos > 0) {
				appname = name1.substring(0, pos);
				viewname = name1.substring(pos + 1);
			}

			if (appname0.equals(appname)) {
				// The cookie value is taken as stored, so viewurl is still URL-encoded.
				String viewurl = cookies[i].getValue();
				record.setViewurl(viewurl);
				record.setAppname(appname);

				try {
					viewname = viewname = URLDecoder.decode(viewname, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				record.setViewname(viewname);
				appViews.add(record);
			}
		}

		return appViews;
	}

	// User defined run time views
	public void saveUserDefinedView(String viewName, String appname, String queryString) {
		String cookieName = cookieName(viewName, appname);
		queryString = encodeQs(queryString);
		LongLiveCookie longCookie = new LongLiveCookie(cookieName, queryString);
		response.addCookie(longCookie);
	}

	public void deleteUserDefinedView(String viewName, String appname) {
		if (viewName == null || appname == null) {
			log.warn("viewName=" + viewName + ", appname=" + appname + ", Cannot delete view");
			return;
		}
		String cookieName = cookieName(viewName, appname);

		LongLiveCookie longCookie = new LongLiveCookie(cookieName, "");
		// A max age of 0 under the same name tells the browser to delete the cookie.
		longCookie.setMaxAge(0);
		response.addCookie(longCookie);
	}

	/**
	 * Only viewName is URL-encoded, so spaces become +, while appname goes in unchanged. A null
	 * viewName makes encode throw; deleteUserDefinedView checks for null before calling this.
	 */
	public String cookieName(String viewName, String appname) {

		try {
			viewName = viewName = URLEncoder.encode(viewName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String cookieName = "mrcview-" + appname + "-" + viewName;

		return cookieName;
	}

	public String encodeQs(String queryString) {
		try {
			// Encoding keeps separators out of the cookie value, e.g. a=1&b=2 becomes
			// a%3D1%26b%3D2.
			queryString = URLEncoder.encode(queryString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return queryString;
	}
}
