/*
 * Runs a configured web service call for one endpoint key on behalf of a servlet request. The
 * constructor loads the library's endpoint config. A processEndpoint variant resolves the
 * endpoint's authentication. Then doServiceEndpoint builds headers, query parameters, body and
 * URL, checks a per-session response cache, executes the HTTP request and reshapes the JSON reply
 * into a result-set array. Endpoint-type authentication is itself an endpoint call whose token is
 * kept in the HTTP session under the method's session key and reused until a call fails, while the
 * raw variants skip caching and parsing and stream the upstream reply into the servlet response.
 */
package com.jaldelor.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.Predicate;
import com.jayway.jsonpath.spi.json.GsonJsonProvider;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.webservice.auth.AuthFactory;
import com.jaldelor.webservice.auth.AuthenticationData;
import com.jaldelor.webservice.auth.IWebServiceAuth;
import com.jaldelor.webservice.auth.WebServiceAuthNotAvailableException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WebServiceProcessor {
	private static Logger log = LogManager.getLogger(WebServiceProcessor.class);
	/**
	 * Key of the endpoint to run, looked up in config by the one-argument processEndpoint, by
	 * processEndpointRaw and by handleUnauthorized.
	 */
	public String serviceKey;
	/**
	 * Library folder name under WEB-INF/classes; the config is loaded from it, and it is passed on
	 * to visitor lookup, auth services and user invalidation.
	 */
	public String lib;
	public HttpServletRequest request;
	public HttpServletResponse response;
	public ServletContext context;
	/**
	 * Null when loading failed or the library path resolved outside WEB-INF/classes, so callers
	 * must check it before processing.
	 */
	public WebServiceConfig config;
	/**
	 * Pretty-printing Gson used only to format the parsed result set for the log buffer.
	 */
	public Gson gson = new GsonBuilder().setPrettyPrinting().create();
	
	/**
	 * Workflow parameters handed to auth services; must be non-null because mergeHeadersAndParms
	 * reads its contentType entry.
	 */
	Map<String,Object> parms;

	/**
	 * HTML-formatted trace of the call, published to the request as the test-logger attribute once
	 * a service call is made.
	 */
	public StringBuffer logger = new StringBuffer("");

	
	/**
	 * Config is loaded before the constructor returns, so config is already set or null for the
	 * caller to test.
	 */
	public WebServiceProcessor (String serviceKey, HttpServletRequest request, ServletContext context, Map<String,Object> parms, HttpServletResponse response,String lib) {
		this.serviceKey = serviceKey;
		this.request = request;
		this.context = context;
		this.parms = parms;
		this.response = response;
		this.lib = lib;
		loadConfig();
	}
	
	public void loadConfig () {
		String basePath = context.getRealPath("/WEB-INF" +File.separator + "classes");
		String path = context.getRealPath("/WEB-INF" +File.separator + "classes" + File.separator + this.lib);
		// Rejects a lib whose resolved folder is not inside the classes folder: for example, lib
		// "../../x" normalizes to a path beside WEB-INF, so loading is skipped and config stays
		// null.
		if (path != null && !isWithinFolder(basePath, path)) {
			appendLogString("Unable to load mrc-webservices.json for library: " + this.lib + ". The library folder is outside of WEB-INF/classes");
			return;
		}
		config = WebServiceUtil.getConfig(path);
		if (config == null) {
			appendLogString("Unable to load mrc-webservices.json from path: " + path + ". The file may not exist");
		}
	}
	
	/**
	 * Both paths are made absolute and normalized so ".." segments are resolved before comparing.
	 * Path.startsWith matches whole name elements, so /app/WEB-INF/classes2 does not count as
	 * inside /app/WEB-INF/classes. Returns false when the base cannot be resolved.
	 */
	private static boolean isWithinFolder (String basePath, String path) {
		if (basePath == null) {
			return false;
		}
		Path base = Paths.get(basePath).toAbsolutePath().normalize();
		Path target = Paths.get(path).toAbsolutePath().normalize();
		return target.startsWith(base);
	}
	
	/**
	 * Runs the endpoint named by serviceKey; for endpoint-type auth it reuses a session token and
	 * fetches a new one only when none is stored.
	 */
	public WebServiceResponse processEndpoint (String requestBody) throws WebServiceAuthNotAvailableException {
		appendLogString("Processed service endpoint: " + serviceKey);
		AuthenticationMethod auth = null;
		ServiceEndpoint endpoint = WebServiceUtil.getServiceEndpoint(config, serviceKey);
		String authKey = endpoint.getAuth();
		HttpSession session = request.getSession();
		AuthenticationData authData = new AuthenticationData();
		List<BasicNameValuePair> otherData = new ArrayList<>();
		
		// if no body was passed in, and the endpoint has one, use it
		if (requestBody == null) {
			requestBody = endpoint.getBody();
		}
		
		// check to see in an authentication method is required
		if (!StringUtils.isBlank(authKey)) {
			appendLogString("Do authentication method: " + authKey);
			auth = WebServiceUtil.getAuthenticationMethod(config,authKey);
			
			// if this is an endpoint authentication method type, a token needs to be retrieved first
			if (Objects.equals(auth.getType(), "endpoint")) {
				String sessionKey = auth.getSessionKey();
				String token = (String) session.getAttribute(sessionKey);
				if(token == null || token.isEmpty()) {
					WebServiceResponse serviceResponse =  doEndpointAuthenticationMethod(auth);
					
					// if the endpoint authorization fails, return the failed response
					if(serviceResponse != null && serviceResponse.hasError) {
						serviceResponse.setContents("[]");
						return serviceResponse;
					}
					// Read back from the session because the fetch stores the new token there
					// rather than returning it to this method.
					token = (String) session.getAttribute(sessionKey);
				}
				// The token reaches doServiceEndpoint inside authData's other data, named by the
				// session key.
				otherData.add(new BasicNameValuePair(sessionKey, token));
				authData.setOtherData(otherData);
			}
			else {
				// Other auth types get their headers and URL parameters from the auth service that
				// AuthFactory picks for the method.
				authData = doAuthenticationMethod(auth);	
			}
			if (authData == null) {
				appendLogString("Authentication method may have failed. No auth data was returned");
			}
		}
		else {
			appendLogString("This endpoint is not configured to use an authentication method");
		}
		WebServiceResponse serviceResponse = doServiceEndpoint(endpoint, auth, authData, requestBody);
		
		// if the call failed, clear the token stored in the session
		if (auth != null && Objects.equals(auth.getType(), "endpoint") && (serviceResponse == null ||(serviceResponse.isHasError() &&  serviceResponse.getStatusCode() >299))) {
			session.setAttribute(auth.getSessionKey(), null);
		}
		return serviceResponse;
	}
	
	/**
	 * Variant for an explicit endpoint, used by doEndpointAuthenticationMethod to call a token
	 * endpoint; it runs the same auth steps but skips the session pre-check.
	 */
	public WebServiceResponse processEndpoint (String requestBody,ServiceEndpoint endpoint) throws WebServiceAuthNotAvailableException {
		appendLogString("Processed service endpoint: " + serviceKey);
		AuthenticationMethod auth = null;
		String authKey = endpoint.getAuth();
		AuthenticationData authData = new AuthenticationData();
		List<BasicNameValuePair> otherData = new ArrayList<>();
		HttpSession session = request.getSession();
		// if no body was passed in, and the endpoint has one, use it
		if (requestBody == null) {
			requestBody = endpoint.getBody();
		}
		if (!StringUtils.isBlank(authKey)) {
			appendLogString("Do authentication method: " + authKey);
			auth = WebServiceUtil.getAuthenticationMethod(config,authKey);
			if (Objects.equals(auth.getType(), "endpoint")) {
				// Called unconditionally here; it returns null at once when a token is already
				// stored, and the null check below lets that case through.
				WebServiceResponse serviceResponse =  doEndpointAuthenticationMethod(auth);
				if (serviceResponse != null && serviceResponse.hasError) {
					log.info("The authentication endpoint failed. See other logging for details");
					serviceResponse.setContents("[]");
					return serviceResponse;
				}
				String sessionKey = auth.getSessionKey();
				String token = (String) session.getAttribute(sessionKey);
				otherData.add(new BasicNameValuePair(sessionKey, token));
				authData.setOtherData(otherData);
			}
			else {
				authData = doAuthenticationMethod(auth);	
			}
			if (authData == null) {
				appendLogString("Authentication method may have failed. No auth data was returned");
			}
		}
		else {
			appendLogString("This endpoint is not configured to use an authentication method");
		}
		WebServiceResponse serviceResponse = doServiceEndpoint(endpoint, auth, authData, requestBody);	
		if (auth != null && Objects.equals(auth.getType(), "endpoint") && (serviceResponse == null ||(serviceResponse.isHasError() &&  serviceResponse.getStatusCode() >299))) {
			session.setAttribute(auth.getSessionKey(), null);
		}
		return serviceResponse;
		
	}
	
	/**
	 * Same auth steps as processEndpoint, but the reply goes straight to the given response
	 * through doServiceEndpointRaw, with no caching or parsing.
	 */
	public void processEndpointRaw (String requestBody, HttpServletResponse response) throws WebServiceAuthNotAvailableException {
		appendLogString("Processing raw service endpoint: " + serviceKey);
		AuthenticationMethod auth = null;
		ServiceEndpoint endpoint = WebServiceUtil.getServiceEndpoint(config, serviceKey);
		String authKey = endpoint.getAuth();
		HttpSession session = request.getSession();
		AuthenticationData authData = new AuthenticationData();
		List<BasicNameValuePair> otherData = new ArrayList<>();

		// if no body was passed in, and the endpoint has one, use it
		if (requestBody == null) {
			requestBody = endpoint.getBody();
		}
		
		// check to see in an authentication method is required
		if (!StringUtils.isBlank(authKey)) {
			appendLogString("Do authentication method: " + authKey);
			auth = WebServiceUtil.getAuthenticationMethod(config,authKey);
			// if this is an endpoint authentication method type, a token needs to be retrieved first
			if (Objects.equals(auth.getType(), "endpoint")) {
				String sessionKey = auth.getSessionKey();
				String token = (String) session.getAttribute(sessionKey);
				if(token == null || token.isEmpty()) {
					WebServiceResponse serviceResponse =  doEndpointAuthenticationMethod(auth);
					
					// if the endpoint authorization fails, clear the response contents
					if(serviceResponse!= null && serviceResponse.hasError){
						serviceResponse.setContents("[]");
					}
					token = (String) session.getAttribute(sessionKey);
				}
				otherData.add(new BasicNameValuePair(sessionKey, token));
				authData.setOtherData(otherData);
			}
			else {
				authData = doAuthenticationMethod(auth);	
			}
			if (authData == null) {
				appendLogString("Authentication method may have failed. No auth data was returned");
			}
		}
		else {
			appendLogString("This endpoint is not configured to use an authentication method");
		}
		doServiceEndpointRaw(endpoint, auth, authData, requestBody, response);
	}
	
	/**
	 * When the endpoint's auth method has a redirect handler, sends the client to its URL. A URL
	 * containing .Login first invalidates the user for this library.
	 */
	public WebServiceResponse handleUnauthorized (String requestBody) {
		WebServiceResponse serviceResponse = null;
		
		ServiceEndpoint endpoint = WebServiceUtil.getServiceEndpoint(config, serviceKey);
		String authKey = endpoint.getAuth();
		if (authKey != null && !authKey.trim().isEmpty()) {
			AuthenticationMethod auth = WebServiceUtil.getAuthenticationMethod(config, authKey);
			
		    UnauthorizedHandler handler = auth.getUnauthorizedHandler();
			if (handler.getType().equals("redirect")) {
				String url = handler.getUrl();
				if(url.contains(".Login")) {
					WebServiceUtil.invalidateUser(this.request, this.lib);
				}
				try {
					response.sendRedirect(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return serviceResponse;
	}
	
	/**
	 * Delegates to whichever IWebServiceAuth AuthFactory builds for the method; a null result is
	 * only logged by the callers.
	 */
	public AuthenticationData doAuthenticationMethod (AuthenticationMethod auth) throws WebServiceAuthNotAvailableException {
		IWebServiceAuth authService = AuthFactory.getAuthService(auth,request,context,parms,lib);
		return authService.doWebServiceAuth();
	}
	
	/**
	 * Returns null without a call when the session already holds a token. Otherwise it runs the
	 * method's token endpoint through the two-argument processEndpoint and stores the response's
	 * authToken, which parseResponseFields sets when that endpoint's result field is a JSON
	 * primitive. An error response is returned with nothing stored.
	 */
	public WebServiceResponse doEndpointAuthenticationMethod (AuthenticationMethod auth) throws WebServiceAuthNotAvailableException {
		String endpointName = auth.getEndpointName();
		
		WebServiceResponse serviceResponse = null;
		String sessionKey = auth.getSessionKey();
		HttpSession session = request.getSession();
		String token = (String) session.getAttribute(sessionKey);
		if (token != null && !token.isEmpty()) {
			return null;
		}
		else {
			ServiceEndpoint serviceEndpoint = WebServiceUtil.getServiceEndpoint(config, endpointName);
			serviceResponse =  processEndpoint(null, serviceEndpoint);
			if(serviceResponse.isHasError()){
				return serviceResponse;
			}
			token = serviceResponse.getAuthToken();
			session.setAttribute(sessionKey,token);
		
			return serviceResponse;
		}
	}
	
	/**
	 * Order matters here. Query parameters are built first because mergeHeadersAndParms appends
	 * auth URL parameters to that list. Header substitution runs after the merge, so auth and
	 * Content-Type headers are substituted too. The URL is completed before the cache lookup
	 * because the cache key is the full URL.
	 */
	public WebServiceResponse doServiceEndpoint (ServiceEndpoint endpoint, AuthenticationMethod auth, AuthenticationData authData, String requestBody) {
		String apiUrl = WebServiceUtil.getAPIUrl(config, endpoint);
		int methodTypeCode = endpoint.getHttpMethodNumber();
		Visitor vis = WebServiceUtil.getVisitor(request, lib);
		WebServiceResponse jsonResponse =null;

		//add query parameter from authData
        List<BasicNameValuePair> queryParms = WebServiceUtil.getQueryParmList(endpoint, request, vis, authData);
        List<HttpHeader> allHeaders = mergeHeadersAndParms(endpoint, auth, authData,queryParms);
        WebServiceUtil.subHeaderParameters(endpoint,request,vis, allHeaders,authData);		
		requestBody = WebServiceUtil.subBodyParameters(endpoint, request, vis,requestBody,authData);
		apiUrl =  WebServiceUtil.addRequestParametersToURL (request, apiUrl, vis);
		// A cache hit returns the stored response before any HTTP call, logging or parsing.
		jsonResponse =  checkResponseCache(endpoint,apiUrl);
		if(jsonResponse != null) {
			return jsonResponse;
		}
	    String logMsg = "Call service endpoint with HTTP method: " + endpoint.getHttpMethod();
	    log.info(logMsg);
		appendLogString(logMsg);
		// Exposes this same buffer object to later request processing, so entries appended after
		// this point are visible through the attribute.
		request.setAttribute("test-logger",logger);
		log.info(apiUrl);
		HttpRequestBase  requester = WebServiceUtil.getRequester(this.request, apiUrl, methodTypeCode, allHeaders,queryParms);
       
		// Subclass hook, run after the requester is built and before the request executes.
		handleRequestContent(endpoint, this.request, methodTypeCode);
		
		jsonResponse = WebServiceUtil.executeRequest(requester, requestBody, queryParms);
		appendLogString("Raw Service Response: " + jsonResponse.getContents());
		
		// Parsing fills the result set, the error flags and, for authentication endpoints,
		// authToken; caching runs afterwards, so the stored response already carries them.
		parseResponseFields(endpoint,jsonResponse);
		cacheResponse(jsonResponse,endpoint,apiUrl);
		return jsonResponse;
	}
	
	/**
	 * Raw counterpart of doServiceEndpoint with the same header, parameter, body and URL steps,
	 * but with no cache, no hook and no parsing; executeRequestRaw writes the reply to the given
	 * servlet response.
	 */
	public void doServiceEndpointRaw (ServiceEndpoint endpoint, AuthenticationMethod auth, AuthenticationData authData, String requestBody, HttpServletResponse response) {
		String apiUrl = WebServiceUtil.getAPIUrl(config, endpoint);
		int methodTypeCode = endpoint.getHttpMethodNumber();
		Visitor vis = WebServiceUtil.getVisitor(request, lib);
		
		 List<BasicNameValuePair> queryParms = WebServiceUtil.getQueryParmList(endpoint, request, vis, authData);
		 log.info(queryParms);
	     List<HttpHeader> allHeaders = mergeHeadersAndParms(endpoint, auth, authData,queryParms);
	     WebServiceUtil.subHeaderParameters(endpoint,request,vis, allHeaders,authData);		
		 requestBody = WebServiceUtil.subBodyParameters(endpoint, request, vis,requestBody,authData);
		 apiUrl =  WebServiceUtil.addRequestParametersToURL (request, apiUrl, vis);
		
		 String logMsg = "Call service endpoint with HTTP method: " + endpoint.getHttpMethod();
		 log.info(logMsg);
		 appendLogString(logMsg);
		 request.setAttribute("test-logger",logger);
		 log.info(apiUrl);
		
		 HttpRequestBase  requester = WebServiceUtil.getRequester(this.request, apiUrl, methodTypeCode, allHeaders,queryParms);
		 WebServiceUtil.executeRequestRaw(requester, requestBody, queryParms,response);
	}
	
	/**
	 * Builds outgoing headers in this order: auth headers, then the endpoint's configured headers,
	 * then a Content-Type taken from the contentType workflow parameter when present. Auth URL
	 * parameters are appended to the caller's queryParms list in place rather than returned, and a
	 * null authData contributes nothing.
	 */
	public List<HttpHeader> mergeHeadersAndParms (ServiceEndpoint endpoint, AuthenticationMethod auth, AuthenticationData authData,List<BasicNameValuePair> queryParms) {
		List<HttpHeader> allHeaders = new ArrayList<HttpHeader>();
		List<BasicNameValuePair> urlParms = authData != null ? authData.getUrlParms() : null;
	    List<HttpHeader> securityHeaders = authData != null ? authData.getHeaders() : null;
		List<HttpHeader> endpointHeaders = endpoint.getHeaders();
		String contentTypeFromWorkflow = (String) this.parms.get("contentType");
		
		if(urlParms != null) {
			for (BasicNameValuePair urlParm : urlParms) {
				queryParms.add(urlParm);
			}
		}
				
		if (securityHeaders != null) {
			for (HttpHeader header : securityHeaders) {
				allHeaders.add(header);
			}
		}
		if (endpointHeaders != null) {
			for (HttpHeader header : endpointHeaders) {
				allHeaders.add(header);
			}
		}
		// set Content Type from workflow
		if(contentTypeFromWorkflow != null) {
			  HttpHeader header = new HttpHeader();
			  header.setName("Content-Type");
			  header.setValue(contentTypeFromWorkflow);
			  allHeaders.add(header);
		}
		return allHeaders;
	}
	
	// hook for subclasses; does nothing by default
	public void handleRequestContent (ServiceEndpoint endpoint, HttpServletRequest request, int methodTypeCode) {
	}
	
	/**
	 * Stores the response as a JSON array string in the result set. Blank text, or text whose
	 * first non-space character is not { or [, yields [] with an error message and stops there.
	 */
	public void parseResponseFields (ServiceEndpoint endpoint, WebServiceResponse jsonResponse) {
		JsonElement obj = null;
		String resultSetFieldKey = endpoint.getResultSetField();
		String errorFieldKey = endpoint.getErrorField();
		String contents = jsonResponse.getContents();
		
		
		if (StringUtils.isBlank(contents)) {
			jsonResponse.setError("The requested web service did not provide a response. An error may have occurred.");
			jsonResponse.setResultSet("[]");
			appendLogString("Parsed Service Response: " + "[]");
			return;
		}
		
		if (!contents.trim().startsWith("{") && !contents.trim().startsWith("[")) {
			jsonResponse.setError("Unable to parse result set. The response is not formatted as JSON.");
			jsonResponse.setResultSet("[]");
			appendLogString("Parsed Service Response: " + "[]");
			return;
		}
		
		// SUPPRESS_EXCEPTIONS makes a missing path read as null instead of throwing, so an absent
		// error field leaves the response untouched.
		Configuration conf = Configuration.builder()
				.jsonProvider(new GsonJsonProvider())
				.build()
				.addOptions(Option.SUPPRESS_EXCEPTIONS);
		if (errorFieldKey != null && !errorFieldKey.trim().isEmpty()) {
			 // The key is appended to "$.", so a configured value such as meta.error reads a
			 // nested field.
			 JsonElement errorElement =JsonPath.using(conf).parse(contents).read("$." + errorFieldKey,new Predicate[0]);
			 String error = null;
			 if(errorElement != null) {
				 // toString gives JSON text, so a string value keeps its quotes (for example
				 // "\"Bad key\"") and an object is serialized whole.
				 error = errorElement.toString(); 
			 }
			 if (error != null && !error.trim().isEmpty()) {
				 jsonResponse.setError(error);
				 jsonResponse.setHasError(true);
			 }
		}
		
		try {
			if (resultSetFieldKey != null && !resultSetFieldKey.trim().isEmpty()) {
				 obj =  JsonPath.using(conf).parse(contents).read("$." + resultSetFieldKey,new Predicate[0]);
			}
			else {
				 obj =  JsonPath.using(conf).parse(contents).read("$",new Predicate[0]);
			}
		} catch (Exception e) {
			String parseErrorMessage = "An error occurred while parsing the service result set. Be sure you have set you the appropriate parsing parameters for this web service response"; 
			jsonResponse.setError(parseErrorMessage);
			jsonResponse.setHasError(true);
			jsonResponse.setResultSet(new JsonArray().toString());
			log.error("Unable to parse response field using key: " + resultSetFieldKey);
		}
		JsonArray ary = new JsonArray();
	
		// Makes the result an array: an object such as {"id":1} becomes [{"id":1}], and an array
		// is used as is.
		if (obj instanceof JsonObject jObj) {
			ary.add(jObj);
		}
		else if (obj instanceof JsonArray) {
			ary = (JsonArray) obj;
		}
		else if (obj instanceof JsonPrimitive) {
			if (endpoint.isAuthenticationEndpoint()) {
				String value = ((JsonPrimitive) obj).getAsString();
				jsonResponse.setAuthToken(value);
				jsonResponse.setResultSet("[]");
			}
		}
		else if (obj == null) {
			log.error("Unable to parse a response object using key: " + resultSetFieldKey);

		}
		
		if (obj != null) {
			try {
				appendLogString("Parsed Service Response: " + gson.toJson(ary));
			} catch (Exception e) {
				
			}
		
			jsonResponse.setResultSet(ary.toString());
		}
			
	}
	
	/**
	 * Returns the session-cached response for this exact URL when the endpoint enables caching. An
	 * init request parameter above 0 (0 when absent) forces a fresh call, and because the key
	 * includes the full URL, different request parameters map to separate entries.
	 */
	public WebServiceResponse checkResponseCache (ServiceEndpoint endpoint, String url) {
		WebServiceResponse serviceResponse;
		int init = Util.getRequestParam(request,"init", 0);
		
		// if init param is greater than 0, do not retrieve from the session cache
		if (init > 0) {
			return null;
		}
		if (endpoint.isCacheResponse()) {
			String sessionKey = "service-response-cache-key" + url;
			HttpSession session = request.getSession();
			 serviceResponse = (WebServiceResponse) session.getAttribute(sessionKey);
			 return serviceResponse;
		 }
		 else {
			 return null;
		 }
		 
	}
	
	/**
	 * Stores only responses with status 299 or lower, under the same URL-based key that
	 * checkResponseCache reads.
	 */
	public void cacheResponse (WebServiceResponse jsonResponse, ServiceEndpoint endpoint, String url) {
		if (!endpoint.isCacheResponse()) {
			return;
		}
		
		if (jsonResponse == null || jsonResponse.getStatusCode() > 299) {
			return;
		}
		
		String sessionKey = "service-response-cache-key" + url;
		HttpSession session = request.getSession();
		session.setAttribute(sessionKey,jsonResponse);
	}
	
	/**
	 * Entries are separated by two HTML line breaks.
	 */
	public void appendLogString (String log) {
		this.logger.append(log + "<br/><br/>");
	}

	public StringBuffer getLogger() {
		return logger;
	}

	/**
	 * Replacing the buffer after doServiceEndpoint has published it as test-logger leaves that
	 * attribute pointing at the old buffer.
	 */
	public void setLogger(StringBuffer logger) {
		this.logger = logger;
	}

}
