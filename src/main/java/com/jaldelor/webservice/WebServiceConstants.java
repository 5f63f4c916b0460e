/*
 * Shared constants for web-service handling: the integer request codes that
 * ServiceEndpoint.getHttpMethodNumber returns, authentication type and cache key strings, the
 * config file name, and integer codes for JSON value kinds.
 */
package com.jaldelor.webservice;

public class WebServiceConstants {

	/**
	 * GET_REQUEST is 0, the same value getHttpMethodNumber returns for a null method, so the two
	 * cases cannot be told apart by their code.
	 */
	public static final int GET_REQUEST = 0;
	public static final int POST_REQUEST = 1;
	public static final int PUT_REQUEST = 2;
	public static final int DELETE_REQUEST = 3;
	public static final int PATCH_REQUEST = 4;

	public static final String AUTH_TYPE_SESSION = "session";
	public static final String AUTH_TYPE_CUSTOM = "custom";
	public static final String AUTH_TYPE_CUSTOM_HEADER = "header";
	public static final String AUTH_TYPE_URL_PARM = "url";
	public static final String AUTH_TYPE_ENDPOINT = "endpoint";
	public static final String AUTH_TYPE_BEARER = "bearer";
	public static final String AUTH_TYPE_BASIC = "basic";
	/**
	 * This is the only AUTH_TYPE value in mixed case, so an exact string match needs "APIKey" as
	 * written.
	 */
	public static final String AUTH_TYPE_APIKEY = "APIKey";
	public static final String AUTH_TYPE_OAUTH = "oauth";
	public static final String SERVICE_RESPONSE_CACHE_KEY = "service-response-cache-key";
	public static final String AUTH_SESSION_VALUE_KEY = "auth-session-value-key";

	public static final String UNAUTHORIZED_TYPE_REDIRECT = "redirect";

	public static final String WEB_SERVICE_CONFIG_FILE = "mrc-webservices.json";

	/**
	 * These codes are not contiguous (1, 2, 3, 6, 10, 20), so they cannot index a dense array.
	 */
	public static final int JSON_STRING = 1;
	public static final int JSON_NUMBER = 2;
	public static final int JSON_BOOLEAN = 3;
	public static final int JSON_OBJECT = 10;
	public static final int JSON_ARRAY = 20;
	public static final int UNKNOWN_TYPE = 6;
	
}
