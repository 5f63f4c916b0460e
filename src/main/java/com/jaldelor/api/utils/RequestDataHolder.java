/*
 * Stores one RequestData per thread through a ThreadLocal. clear removes it, so a reused thread
 * does not see a previous request's data.
 */
package com.jaldelor.api.utils;

/**
 * This class holds data in thread local
 */
public class RequestDataHolder {

	private static final ThreadLocal<RequestData> THREAD_LOCAL = new ThreadLocal<>();

	public static void set(RequestData requestData) {
		THREAD_LOCAL.set(requestData);
	}

	public static RequestData get() {
		return THREAD_LOCAL.get();
	}

	public static void clear() {
		THREAD_LOCAL.remove();
	}
}
