package com.jaldelor.http;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpSession;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Request handed to an app that is run inside another request (MrcAppContent, messaging). It
 * carries its own parameters, request URL and attributes, and takes the rest (session, headers,
 * cookies) from the original request.
 */
public class MrcRequest extends HttpServletRequestWrapper {

	private Map<String, String[]> parameterMap;
	private StringBuffer requestURL;
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public MrcRequest(HttpServletRequest request) {
		super(request);
		parameterMap = new HashMap<String, String[]>(request.getParameterMap());
		requestURL = request.getRequestURL();
		Enumeration<String> names = request.getAttributeNames();
		while (names != null && names.hasMoreElements()) {
			String name = names.nextElement();
			attributes.put(name, request.getAttribute(name));
		}
	}

	/**
	 * A copy for a thread that runs on after the servlet has returned, when the container has recycled the
	 * request: besides the parameters, request URL and attributes, it keeps the session, method and content type.
	 */
	public static HttpServletRequest copyForThread(HttpServletRequest request) {
		HttpSession session = request.getSession();
		String method = request.getMethod();
		String contentType = request.getContentType();
		return new MrcRequest(request) {
			@Override
			public HttpSession getSession() {
				return session;
			}

			@Override
			public HttpSession getSession(boolean create) {
				return session;
			}

			@Override
			public String getMethod() {
				return method;
			}

			@Override
			public String getContentType() {
				return contentType;
			}
		};
	}

	/**
	 * The map is kept, not copied, so entries the caller adds later are seen by the app.
	 */
	public void setParameterMap(Map<String, String[]> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public void setRequestURL(StringBuffer requestURL) {
		this.requestURL = requestURL;
	}

	@Override
	public StringBuffer getRequestURL() {
		return requestURL == null ? null : new StringBuffer(requestURL);
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameterMap.get(name);
		return (values == null || values.length == 0) ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameterMap.get(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(parameterMap);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameterMap.keySet());
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public Enumeration<String> getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	@Override
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@Override
	public void removeAttribute(String name) {
		attributes.remove(name);
	}
}
