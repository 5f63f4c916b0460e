/*
 * Loads the web-service JSON configuration and uses it to build and send outbound HTTP calls, and
 * also authenticates inbound web-service callers. On the outbound path, getConfig reads the file,
 * decrypts its {{encrypt(...)}} tokens and caches it in production. The endpoint and base URL are
 * then resolved, and query, header and body placeholders are filled from session privileges, the
 * session Visitor, request parameters and AuthenticationData. The request is then built with
 * Apache HttpClient, sent, and its result wrapped in a WebServiceResponse. On the inbound path,
 * Authorization headers are parsed and bearer tokens are checked against a table, a hashed API key
 * or a signed JWT; on success the user is written into the session Visitor.
 */
package com.jaldelor.webservice;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.gson.Gson;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.webservice.auth.AuthenticationData;
import com.jaldelor.webservice.auth.UserTokenThread;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.LoginPage;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers only; the one shared instance state is the random source and encoder below, which
 * getBasicToken uses.
 */
public class WebServiceUtil {
  
  private static Logger log = LogManager.getLogger(WebServiceUtil.class);
  /**
   * Source of the random bytes for getBasicToken.
   */
  private static final SecureRandom secureRandom = new SecureRandom(); //threadsafe
  /**
   * URL-safe alphabet, so generated tokens contain '-' and '_' instead of '+' and '/' and can go
   * into URLs and headers unescaped.
   */
  private static final Base64.Encoder base64Encoder = Base64.getUrlEncoder(); //threadsafe
  /**
   * These codes are compared with LoginConfig.webserviceValidationType in validateBearerToken; a
   * value outside 1 to 3 runs no check there and yields null.
   */
  public static final int TABLE_VALIDATION = 1;
  public static final int API_KEY = 2;
  public static final int JSON_WEB_TOKEN = 3;
  
  /**
   * File name looked up inside the folder passed to getConfig; it is also the cache key in
   * production.
   */
  public static final String CONFIG_FILE = "mrc-webservices.json";
  
  /**
   * The path is joined with the file name, and then every occurrence of one fixed folder name is
   * swapped for another. Both folder spellings therefore read the same file.
   */
  public static WebServiceConfig getConfig(String path) {
    String jsonFile = path + File.separator + CONFIG_FILE;
    jsonFile = StringUtils.replace(jsonFile, "mrcwebgui", "mrcjava");
    WebServiceConfig config = null;
        
    // For production, check cache for config
    if (AppRuntimeProperties.isProduction()) {
      // The cache key is the bare file name rather than the full path, so once a config is cached,
      // every path argument gets that same cached object back.
      config = ConfigCache.getCacheConfigWebService(CONFIG_FILE);
      if (config != null) {
        return config;
      } 
    } 
    
    File file = new File(jsonFile);
    // A missing file yields null, while a read or parse failure yields an empty WebServiceConfig,
    // so callers must handle both outcomes.
    if (!file.exists()) {
      return null;
    } 
    
    try {
      String json = FileUtils.readFileToString(file);
      // Encrypted tokens are decrypted before parsing, so the resulting config objects hold plain
      // values.
      json = replaceDecryptTokensRuntime(json);
      Gson gson = new Gson();
      config = gson.fromJson(json, WebServiceConfig.class);
      // Only a successful parse is cached; outside production the file is re-read and re-decrypted
      // on every call.
      if(AppRuntimeProperties.isProduction()){
        ConfigCache.setCacheConfigWebService(CONFIG_FILE, config);
      }
    } catch (Exception e) {
      config = new WebServiceConfig();
    }
    return config;
  }
  /**
   * Requires CheckEmbedded.appWebinfClassesFolder to be set first (see setup); if it is null, the
   * string join yields a path beginning with "null" and getConfig most likely finds no file.
   */
  public static WebServiceConfig getConfigOnly(String lib) {
    String path = CheckEmbedded.appWebinfClassesFolder + File.separator + lib;
    return getConfig(path);
  }
  
	/**
	 * Linear search with a case-sensitive exact name match; the first match wins and null means no
	 * endpoint has that name.
	 */
	public static ServiceEndpoint getServiceEndpoint(WebServiceConfig config, String key){
		for(ServiceEndpoint endpoint : config.getServiceEndpoints()){
			if(endpoint.getName().equals(key)){
				return endpoint;
			}
		}
		return null;
	}
	
	/**
	 * Returns "" rather than null when no base URL has the name; getAPIUrl then produces "/"
	 * followed by the endpoint path.
	 */
	public static String getBaseUrl(WebServiceConfig config, String name){
		for(BaseURL base : config.getBaseURLs()){
			if(base.getName().equals(name)){
				return base.getUrl();
			}
		}
		return "";
	}
	
	public static AuthenticationMethod getAuthenticationMethod(WebServiceConfig config, String name){
		for(AuthenticationMethod auth : config.getAuthenticationMethods()){
			if(auth.getName().equals(name)){
				return auth;
			}
		}
		return null;
	}
	
	/**
	 * Codes for requestType are 0 GET, 1 POST, 2 PUT, 3 DELETE and 4 PATCH. Non-empty queryParms
	 * are URL-encoded into the query string before the request object is created. Headers are
	 * added afterwards in list order.
	 */
	public static HttpRequestBase getRequester(HttpServletRequest request, String url, int requestType, List<HttpHeader> headers, List<BasicNameValuePair> queryParms) {
		StringBuffer logger = null;
		// When the request carries a StringBuffer under "test-logger", an HTML trace separated by
		// <br/> tags is appended to it. A null request or a missing attribute skips the trace.
		if(request != null) {
			logger = (StringBuffer) request.getAttribute("test-logger");
		}
		if(queryParms.size() > 0) {
			//format query parms in case there are some in the URL as well
			url += (url.contains("?") ? "&" : "?");
      url += URLEncodedUtils.format(queryParms, "utf-8");
		}
    HttpUriRequest httpRequest;
		switch(requestType) {
			case 0: {
			  log.debug("Final service URL: " + url);
				httpRequest = new HttpGet(url);
				break;
			} case 1: {
        log.debug("Final service URL: " + url);
			  httpRequest = new HttpPost(url);
				break;
			} case 2: {
        log.debug("Final service URL: " + url);
			  httpRequest = new HttpPut(url);
				break;
			} case 3: {
			  // org.apache.http.client.methods.HttpDelete does not implement
				// HttpEntityEnclosingRequest interface, so query parms are passed in the URL
				url += (url.contains("?") ? "" : "?");
        url += URLEncodedUtils.format(queryParms, "utf-8");
				httpRequest = new HttpDelete(url);
				break;
			} case 4: {
				httpRequest = new HttpPatch(url);
				break;
			}
			default: {
				log.error("Invalid call type passed: " + requestType);
				// Unknown codes return null, so callers must check before executing.
				return null;
			}
		}
		if(logger != null) logger.append("Final URL with parms is: " + url + "<br/><br/>");
		//set headers if there are any
		for(HttpHeader header : headers) {
			((HttpRequestBase) httpRequest).addHeader(header.getName(), header.getValue());
			log.debug("Adding header to request: " + header.getName() + ":" + header.getValue());
			if(logger != null) logger.append("Adding header to request: " + header.getName() + ":" + header.getValue() + "<br/><br/>");
		}
		// The cast holds because every branch above builds a subclass of HttpRequestBase.
		return (HttpRequestBase) httpRequest;
	}
	
	/**
	 * Statuses above 299 are treated as errors: the body is kept if it starts with "{" or "[",
	 * otherwise contents become "[]", so callers can still parse JSON.
	 */
	public static WebServiceResponse getResponseFromAPI(CloseableHttpResponse response) throws IOException {
		BufferedReader br = null;
		String output;
		StringBuilder jsonResponse = new StringBuilder();
		WebServiceResponse serviceResponse = new WebServiceResponse();
	
		int status = response.getStatusLine().getStatusCode();
		serviceResponse.setHasError(false);
		serviceResponse.setStatusCode(status);

		if (status > 299) {
			String err = "API call failed with HTTP error code " + response.getStatusLine().getStatusCode() + ", " + response.getStatusLine().getReasonPhrase();
			log.error(err);
			String errorBody = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
			serviceResponse.setHasError(true);
			serviceResponse.setError(err);
			if(errorBody != null && errorBody.trim().startsWith("{") || errorBody.trim().startsWith("[")) serviceResponse.setContents(errorBody);
			else serviceResponse.setContents("[]");
			return serviceResponse;
		}

		HttpEntity httpEntity = response.getEntity();
		// With no entity, for example a 204 reply, the result is a success with empty contents.
		if(httpEntity == null) {
			serviceResponse.setContents("");
			return serviceResponse;
		}

		// Uses the platform default charset. Lines are joined without separators, so
		// "{\n\"a\":1\n}" arrives as "{\"a\":1}"; text relying on line breaks loses them.
		br = new BufferedReader(new InputStreamReader((httpEntity.getContent())));

		while ((output = br.readLine()) != null) {
			jsonResponse.append(output);
		}
		serviceResponse.setContents(jsonResponse.toString());
		return serviceResponse;
	}
	
	
	/**
	 * A fresh default client is created per call and closed by try-with-resources. Body
	 * classification: text starting with "{", "[" or "<" is sent raw; other non-empty text such as
	 * "a=1&b=2" is parsed into form pairs; null or blank text sends no body. GET and DELETE ignore
	 * the body.
	 */
	public static WebServiceResponse executeRequest(HttpRequestBase requestObj, String body, List<BasicNameValuePair> queryParms) {
		CloseableHttpResponse response = null;
		HttpEntity bodyOfCall = null;
		WebServiceResponse serviceResponse = null;
		UrlEncodedFormEntity entity = null;
		try(CloseableHttpClient client = HttpClients.createDefault()) {
			if(body != null) {
			  // if body starts with < then it's actually HTML to set as response body, not as form parms
			  body = body.trim();
			  log.debug("POST Body is: " + body);
				if(body.startsWith("{") || body.startsWith("[") || body.startsWith("<")) {
				  bodyOfCall = new StringEntity(body);
				} else if(!body.isEmpty()){
				  //otherwise the body holds URL-encoded name/value pairs
          List<NameValuePair> params = URLEncodedUtils.parse(body, Charset.forName("UTF-8"));
          bodyOfCall = new UrlEncodedFormEntity(params, Consts.UTF_8);
				}
			}
			if(requestObj instanceof HttpGet) {
	            response = client.execute((HttpGet) requestObj);
			} else if(requestObj instanceof HttpPost) {
				HttpPost postRequest = (HttpPost) requestObj;
				// The query params are first set as a form entity, then replaced by the body when
				// one exists; for POST the params also already sit in the URL from getRequester.
				postRequest.setEntity(new UrlEncodedFormEntity(queryParms));
				if(bodyOfCall != null) {
					postRequest.setEntity(bodyOfCall);
				}
				response = client.execute(postRequest);
			} else if(requestObj instanceof HttpPatch) {
				HttpPatch patchRequest = (HttpPatch) requestObj;
				patchRequest.setEntity(new UrlEncodedFormEntity(queryParms));
				if(bodyOfCall != null) {
					patchRequest.setEntity(bodyOfCall);
				}
				response = client.execute(patchRequest);
			} else if(requestObj instanceof HttpPut) {
				HttpPut putRequest = (HttpPut) requestObj;
				putRequest.setEntity(new UrlEncodedFormEntity(queryParms));
				if(bodyOfCall != null) {
					putRequest.setEntity(bodyOfCall);
				}
				response = client.execute(putRequest);
			} else if(requestObj instanceof HttpDelete) {
				HttpDelete deleteRequest = (HttpDelete) requestObj;
	            response = client.execute(deleteRequest);
			} else {
			  log.error("Invalid call type: " + requestObj.getClass());
			  // This path returns null: the fallback assigned in finally changes the local
			  // variable, but the return value was already evaluated.
			  return null;
			}
			serviceResponse = WebServiceUtil.getResponseFromAPI(response);
			if(serviceResponse != null) log.debug("Service response is: " + serviceResponse.getContents());
		} catch(UnsupportedEncodingException ex) {
			log.error("Failed to set body StringEntity of request", ex);
      log.debug("Body: " + body);
		} catch (IOException ex) {
			log.error("Failed to talk to API", ex);
		} finally {
		  if(response != null) {
				try { response.close(); } catch(IOException ex) {}
			}
      // After a caught IOException the caller receives an error response with status 999 and empty
      // contents instead of null.
      if (serviceResponse == null) {
        serviceResponse = new WebServiceResponse();
        serviceResponse.setError("An unknown error occurred while calling service endpoint");
        serviceResponse.setContents("");
        serviceResponse.setHasError(true);
        serviceResponse.setStatusCode(999);
      }
		}
		return serviceResponse;
	}
	
  /**
   * Executes a call to the client or gateway URL and writes it back to the response.
   * @param requestObj
   * @param body
   * @param queryParms
   * @param responseParameter
   */
  public static void executeRequestRaw(HttpRequestBase requestObj, String body, List<BasicNameValuePair> queryParms, HttpServletResponse responseParameter) {
    CloseableHttpResponse response = null;
    HttpEntity bodyOfCall = null;
    WebServiceResponse serviceResponse = null;
    try (CloseableHttpClient client = HttpClients.createDefault()) {
      if (body != null) {
        // if body starts with < then it's actually HTML to set as response body, not as form parms
        body = body.trim();
        log.debug("POST Body is: " + body);
        if (body.startsWith("{") || body.startsWith("[") || body.startsWith("<")) {
          bodyOfCall = new StringEntity(body);
        } else if (!body.isEmpty()) {
          //otherwise the body holds URL-encoded name/value pairs
          List<NameValuePair> params = URLEncodedUtils.parse(body, Charset.forName("UTF-8"));
          bodyOfCall = new UrlEncodedFormEntity(params, Consts.UTF_8);
        }
      }
      if (requestObj instanceof HttpGet) {
        response = client.execute((HttpGet) requestObj);
      } else if (requestObj instanceof HttpPost postRequest) {
        postRequest.setEntity(new UrlEncodedFormEntity(queryParms));
        if (bodyOfCall != null) {
          postRequest.setEntity(bodyOfCall);
        }
        response = client.execute(postRequest);
      } else {
        log.error("Invalid call type: " + requestObj.getClass());
        return;
      }
      HttpEntity payload = response.getEntity();
      // The content length is cast to int; an entity of unknown length reports -1.
      responseParameter.setContentLength((int) payload.getContentLength());
      Header responseType = payload.getContentType();
      Header encoding = payload.getContentEncoding();
      
      // Expects the upstream entity to declare a content type, since its value is read without a
      // null check.
      responseParameter.setContentType(responseType.getValue());
      if(encoding != null) responseParameter.setCharacterEncoding(encoding.getValue());
      payload.writeTo(responseParameter.getOutputStream());
    } catch (UnsupportedEncodingException ex) {
      log.error("Failed to set body StringEntity of request", ex);
      log.debug("Body: " + body);
    } catch (IOException ex) {
      log.error("Failed to talk to API", ex);
    } finally {
      if (response != null) {
        try {
          response.close();
        } catch (IOException ex) {
        }
      }
      if (serviceResponse == null) {
        serviceResponse = new WebServiceResponse();
        serviceResponse.setError("An unknown error occurred while calling service endpoint");
        serviceResponse.setContents("");
        serviceResponse.setHasError(true);
        serviceResponse.setStatusCode(999);
      }
    }
  }
	
	public static String getAPIUrl(WebServiceConfig config, ServiceEndpoint endpoint) {
		String baseUrlName = endpoint.getBaseUrlName();
		String serviceUrl = endpoint.getUrl().trim();
		if(baseUrlName != null && !baseUrlName.trim().isEmpty()) {
			String baseURL = getBaseUrl(config, baseUrlName);
			serviceUrl = StringUtils.stripStart(serviceUrl, "/");
			baseURL = StringUtils.stripEnd(baseURL, "/");
			serviceUrl = baseURL + "/" + serviceUrl;
		}
		return serviceUrl;
	}
	
	public static String addQueryParameters(String url, ServiceEndpoint endpoint, HttpServletRequest request, Visitor vis) {
		String queryParms = "";
		String user = vis.getLoginUser();
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		for(ParmMapping mapping : endpoint.getParmMappings()) {
			String key = mapping.getValue();
			String name = mapping.getName();
			String dft = mapping.getDefaultValue();
			if(key.startsWith("{")) {
				String value = "";
				key = StringUtils.stripStart(value, "{");
				key = StringUtils.stripEnd(value, "}");
				String privVal = privileges.property(key);
				String sessionVal = vis.property(key);
				String reqval = Util.getRequestParam(request, value, "");
				if(key.equals("mpower_user")) reqval = user;
				if(StringUtils.isNotBlank(privVal)) {
					queryParms += "&" + name +"=" + privVal;
				} else if(StringUtils.isNotBlank(sessionVal)) {
					queryParms += "&" + name +"=" + sessionVal;
				} else if(StringUtils.isNotBlank(reqval)) {
					queryParms += "&" + name +"=" + reqval;
				} else if(StringUtils.isNotBlank(dft)) {
					queryParms += "&" + name +"=" + dft;
				}
			}
		}
		return url;
	}
	
	/**
	 * Each mapping value wrapped in braces is resolved in this order: session privileges, the
	 * Visitor's property, the request parameter (or the login user for the special user key),
	 * AuthenticationData, then the mapping default. If all are blank, the parameter is left out.
	 * Values without braces are sent literally. For example, mapping name "cust" with value
	 * "{custno}" and request ?custno=42 adds cust=42.
	 */
	public static List<BasicNameValuePair> getQueryParmList(ServiceEndpoint endpoint, HttpServletRequest request, Visitor vis, AuthenticationData authData) {
		List<BasicNameValuePair> params = new LinkedList<>();
		String user = vis.getLoginUser();
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		for(ParmMapping mapping : endpoint.getParmMappings()) {
			String key = mapping.getValue();
			String name = mapping.getName();
			String dft = mapping.getDefaultValue();
			if(key.startsWith("{")) {
				// stripStart and stripEnd remove every leading "{" and trailing "}", so "{{id}}"
				// and "{id}" both resolve the key "id".
				key = StringUtils.stripStart(key, "{");
				key = StringUtils.stripEnd(key, "}");
				String privVal = privileges.property(key);
				String sessionVal = vis.property(key);
				String reqval = Util.getRequestParam(request, key, "");
				String authDataVal = getOtherDataValue(key, authData);// AuthenticationData holds dynamic key vals (e.g. API Keys)
				// Privilege and session values still take precedence over the login user, because
				// they are checked first.
				if(key.equals("mpower_user")) reqval = user;
				if(StringUtils.isNotBlank(privVal)) {
					params.add(new BasicNameValuePair(name, privVal));
				} else if(StringUtils.isNotBlank(sessionVal)) {
				  params.add(new BasicNameValuePair(name, sessionVal));
				} else if(StringUtils.isNotBlank(reqval)) {
				  params.add(new BasicNameValuePair(name, reqval));
				} else if(StringUtils.isNotBlank(authDataVal)) {
          params.add(new BasicNameValuePair(name, authDataVal));
        } else if(StringUtils.isNotBlank(dft)) {
					params.add(new BasicNameValuePair(name, dft));
				} 
			} else {
        params.add(new BasicNameValuePair(name, key));
      }
		}
		return params;
	}
	
	/**
	 * Headers are changed in place on the caller's list. The order differs from getQueryParmList:
	 * AuthenticationData comes first, then privileges, session and request, and there is no
	 * default. A header with no value found keeps its literal "{key}" text.
	 */
	public static void subHeaderParameters(ServiceEndpoint endpoint, HttpServletRequest request, Visitor vis, List<HttpHeader> allHeaders, AuthenticationData authData) {
		String user = vis.getLoginUser();
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		for(HttpHeader pair : allHeaders) {
			String key = pair.getValue();
			if(key.startsWith("{")) {
				key = StringUtils.stripStart(key, "{");
				key = StringUtils.stripEnd(key, "}");
				String privVal = privileges.property(key);
				String sessionVal = vis.property(key);
				String reqval = Util.getRequestParam(request, key, "");
				String authDataVal = getOtherDataValue(key, authData);// AuthenticationData holds dynamic key vals (e.g. API Keys)
				if(key.equals("mpower_user")) reqval = user;
				if(StringUtils.isNotBlank(authDataVal)) {
          pair.setValue(authDataVal);
        } else if(StringUtils.isNotBlank(privVal)) {
          pair.setValue(privVal);
        } else if(StringUtils.isNotBlank(sessionVal)) {
          pair.setValue(sessionVal);
        } else if(StringUtils.isNotBlank(reqval)) {
          pair.setValue(reqval);
        }
			}
		}
	}
	

	/**
	 * Only {{word}} placeholders made of letters, digits and underscores match, so
	 * {{encrypt(...)}} tokens are untouched. Unresolved keys become empty strings. For example,
	 * the body {"id":"{{custno}}"} with custno=42 becomes {"id":"42"}.
	 */
	public static String subBodyParameters(ServiceEndpoint endpoint, HttpServletRequest request, Visitor vis, String body, AuthenticationData authData) {
	    String user = vis.getLoginUser();
	    UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
	    String regex = "\\{\\{(\\w+)\\}\\}";
	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(body);
	    StringBuffer result = new StringBuffer();
	    
	    while (matcher.find()) {
	        String key = matcher.group(1);
	        String replacement = ""; // default to empty
	        
	        String privVal = privileges.property(key);
	        String sessionVal = vis.property(key);
	        String reqval = Util.getRequestParam(request, key, "");
	        String authDataVal = getOtherDataValue(key, authData);
	        
	        if (key.equals("mpower_user")) {
	            reqval = user;
	        }
	        
	        // find first non-empty value
	        if (StringUtils.isNotBlank(authDataVal)) {
	            replacement = authDataVal;
	        } else if (StringUtils.isNotBlank(privVal)) {
	            replacement = privVal;
	        } else if (StringUtils.isNotBlank(sessionVal)) {
	            replacement = sessionVal;
	        } else if (StringUtils.isNotBlank(reqval)) {
	            replacement = reqval;
	        }
	        
	        // quoteReplacement keeps "$" and "\" in values literal instead of treating them as
	        // group references.
	        matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
	    }
	    matcher.appendTail(result);
	    return result.toString();
	}
	/**
	 * A null authData has no values. The first pair with a matching name wins, and null means absent.
	 */
	public static String getOtherDataValue(String key, AuthenticationData authData) {
		List<BasicNameValuePair> otherData = authData == null ? null : authData.getOtherData();
		if(otherData == null) return null;
		for(BasicNameValuePair pair : otherData) {
			if(pair.getName().equals(key)) return pair.getValue();
		}
		return null;
	}
	
   /**
    * Fills each {name} placeholder, matched non-greedily, with the URL-encoded value from
    * privileges, the session or the request. The special user key always takes the login user.
    * StringUtils.replace swaps every occurrence of a placeholder, so a repeated one is filled on
    * its first match. For example, "/cust/{id}" with id "A B" becomes "/cust/A+B".
    */
   public static String addRequestParametersToURL(HttpServletRequest request, String url, Visitor vis) {
     log.info("Before adding request parameters, url is " + url);
     Pattern pattern = Pattern.compile("\\{(.*?)\\}");
     Matcher matcher = pattern.matcher(url);
     String user = vis.getLoginUser();
     UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
     String name = "";
     String oldPattern = "";
     String value= "";
     String newPattern = "";
     String newURL = url;
     while(matcher.find()){
       try{
         name = matcher.group(1);
         oldPattern = '{' + name + '}';
         String privVal = privileges.property(name);
         String sessionVal = vis.property(name);
         String reqval = Util.getRequestParam(request, name, "");
         // The value starts as the request parameter or "", so a name found nowhere becomes an
         // empty path segment.
         value = Util.getRequestParam(request, name, "");
         if(StringUtils.isNotBlank(privVal)) {
           value = privVal;
         } else if(StringUtils.isNotBlank(sessionVal)) {
           value = sessionVal;
         } else if(StringUtils.isNotBlank(reqval)) {
           value = reqval;
         }
         newPattern = URLEncoder.encode(value, "UTF-8");
         if (name.equals("mpower_user")) {
           newPattern = URLEncoder.encode(user, "UTF-8");
         }
         newURL = StringUtils.replace(newURL, oldPattern, newPattern);
       }catch(Exception ex){
         log.error("Failed to add request parm to URL, parm is " + oldPattern + ", value is "+value, ex);
       }
     }
     log.info("After adding request parameters, url is " + newURL);
     return newURL;
   }
  
  
  /**
   * The scheme check ignores case and the header is cut after five characters. The split limit of
   * 2 keeps colons inside the password: "user:pa:ss" yields ["user", "pa:ss"]. A missing header,
   * another scheme or credentials without a colon give null. Malformed Base64 makes the decoder
   * throw IllegalArgumentException, which is not caught here.
   */
  public static String[] checkBasicAuth(HttpServletRequest request) {
    String authorization = request.getHeader("Authorization");
    if (authorization != null && authorization.toLowerCase().startsWith("basic")) {
      // Authorization: Basic base64credentials
      String base64Credentials = authorization.substring("Basic".length()).trim();
      byte[] credDecoded = Base64.getDecoder().decode(base64Credentials);
      String credentials = new String(credDecoded, StandardCharsets.UTF_8);
      // credentials = username:password
      final String[] values = credentials.split(":", 2);
      if (values.length == 2) {
        return values;
      }
    }
    return null;
  }
  
  /**
   * Returns the text after the six-character scheme, trimmed, or null when the header is absent or
   * uses another scheme.
   */
  public static String checkBearerAuth(HttpServletRequest request) {
    String authorization = request.getHeader("Authorization");
    if (authorization != null && authorization.toLowerCase().startsWith("bearer")) {
      return authorization.substring("Bearer".length()).trim();
    }
    return null;
  }
  
  /**
   * Signs an HMAC-SHA256 token with the jwt_secret runtime property, using the user as subject, a
   * fixed issuer, and an expiry of now plus session_timeout minutes. There is no fallback for 0
   * here, unlike updateExpiration, so a zero timeout sets the expiry to the current time. Returns
   * "" if signing fails.
   */
  public static String generateWebToken(String user, LoginConfig loginConfig) {
    final String sec = AppRuntimeProperties.getProperty("jwt_secret");
    Calendar cal = Calendar.getInstance();
    int timeout = loginConfig.session_timeout;
    cal.setTime(new Date());
    cal.add(Calendar.MINUTE, timeout);
    
    try {
      Algorithm algorithm = Algorithm.HMAC256(sec);
      return JWT.create().withSubject(user).withIssuer("mpower").withExpiresAt(cal.getTime()).sign(algorithm);
    } catch (JWTCreationException e) {
      e.printStackTrace();
  } return "";
  }
  /**
   * A null result means the signature, issuer and expiry all passed. The subclass
   * TokenExpiredException is caught before its parent so that expiry gets its own message.
   */
  public static String verifyWebToken(String token) {
    final String sec = AppRuntimeProperties.getProperty("jwt_secret");
    try {
      Algorithm algorithm = Algorithm.HMAC256(sec);
     JWTVerifier verifier = JWT.require(algorithm).withIssuer("mpower").build();
     verifier.verify(token);
     return null;
    } catch (TokenExpiredException e) {
      log.info(e.getMessage());
      return "Token has expired";
    } catch (JWTVerificationException e2) {
      log.info(e2.getMessage());
      return "Token is invalid";
    }
  }
  
  /**
   * Decodes without checking the signature, so it should only follow a successful verifyWebToken,
   * as in doJWTValidation. Undecodable input yields "".
   */
  public static String getUserFromToken(String token) {
    String user = "";
    try {
     DecodedJWT jwt = JWT.decode(token);
     user = jwt.getSubject();
    } catch (JWTDecodeException e) {
    }
    return user;
  }
  
  /**
   * Null means success for the three known types; any other text is an error message for the
   * caller to return.
   */
  public static String validateBearerToken(Visitor visitor, String dstype, String token, ServletContext context) {
    LoginConfig loginConfig = visitor.getLoginConfig();
    int validationType = loginConfig.webserviceValidationType;
    String msg = null;
    if (validationType == TABLE_VALIDATION) {
      msg = doTableValidation(visitor, dstype, token, context);
    } else if (validationType == API_KEY) {
      msg = doAPIKeyValidation(visitor, dstype, token, context);
    } else if (validationType == JSON_WEB_TOKEN) {
      msg = doJWTValidation(visitor, dstype, token, context);
    }
    return msg;
  }
  /*
   *for table user and tokens
   * */
  public static String doTableValidation(Visitor visitor, String dstype, String token, ServletContext context) {
    LoginConfig loginConfig = visitor.getLoginConfig();
    String qtable = loginConfig.validate_table;
    String colUser = loginConfig.validate_coluser;
    String colToken = loginConfig.validate_coltoken;
    String msg = null;
    String user = null;
    Timestamp expires = null;
    boolean tokenExpired = false;
    try(Connection conn = MrcConnection.getConnection(dstype)) {
      
      String sql = "SELECT " + colUser + ", EXPIRES" + " FROM " + qtable + " WHERE " + colToken + "= ?";
      
      PreparedStatement pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, token);
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
        user = rs.getString(1);
        expires = rs.getTimestamp(2);
        user = user != null ? user.trim() : user;
        visitor.setLoginUser(user);
        visitor.setUser(user);
        tokenExpired = checkTokenExpired(expires);
      }
      
      // An unknown token is reported before expiry is considered; the Visitor has already been
      // given the user by the loop even when the token proves expired.
      if (user == null) {
        msg = "Token is invalid";
      } else if (tokenExpired) {
        msg = "Token has expired";
      } else {
        //update token expiration
        ExecutorService executor = (ExecutorService) context.getAttribute("taskExecutor");
        if (executor == null) {
          updateExpiration(loginConfig, dstype, token, user);
        } else {
          UserTokenThread mThread = new UserTokenThread(loginConfig, dstype, token, user); // updates the expiration in the background
          executor.submit(mThread);
        }
      }
      
    } catch (SQLException e) {
      log.error(e);
      e.printStackTrace();
    } return msg;
  }
  /**
   * The presented key is hashed with SHA-256 before the lookup, so the table stores hashes rather
   * than raw keys. No expiry is checked, and no expiry update follows.
   */
  public static String doAPIKeyValidation(Visitor visitor, String dstype, String token, ServletContext context) {
    LoginConfig loginConfig = visitor.getLoginConfig();
    String qtable = loginConfig.validate_table;
    String colUser = loginConfig.validate_coluser;
    String colToken = loginConfig.validate_coltoken;
    String msg = null;
    String user = null;
    SHAHash hasher = new SHAHash();
    token = hasher.hash(token, "SHA-256");
    try(Connection conn = MrcConnection.getConnection(dstype)) {
      
      String sql = "SELECT " + colUser  + " FROM " + qtable + " WHERE " + colToken + "= ?";
      
      PreparedStatement pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, token);
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
        user = rs.getString(1);
        user = user != null ? user.trim() : user;
        visitor.setLoginUser(user);
        visitor.setUser(user);
      }
      
      if (user == null) {
        msg = "Token is invalid";
      } 
    } catch (SQLException e) {
      log.error(e);
      e.printStackTrace();
    } return msg;
  }
  /**
   * Needs no database: the signature and expiry are verified first, then the subject becomes the
   * Visitor's login user and user. A null return is success.
   */
  public static String doJWTValidation(Visitor visitor, String dstype, String token, ServletContext context) {
    String user = null;
    String msg = null;
    msg = verifyWebToken(token);
    if (msg != null) return msg;
    user = getUserFromToken(token);
    if (user.isEmpty()) return "Unable to retrieve user from token";
    user = user != null ? user.trim() : user;
    visitor.setLoginUser(user);
    visitor.setUser(user);
    return msg;
  }

  /**
   * Only an expiry strictly before now counts as expired; an expiry equal to the current instant
   * is still valid.
   */
  public static boolean checkTokenExpired(Timestamp expiredDate) {
    Date expiredDateUtil = new Date(expiredDate.getTime());
    if (expiredDateUtil.compareTo(new Date()) < 0) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * 24 random bytes encode to exactly 32 URL-safe Base64 characters with no padding, since 24 is
   * divisible by 3.
   */
  public static String getBasicToken() {
    byte[] randomBytes = new byte[24];
    secureRandom.nextBytes(randomBytes);
    return base64Encoder.encodeToString(randomBytes);
  }
  
  /**
   * Sets EXPIRES to now plus session_timeout minutes, or 30 minutes when the timeout is 0; for
   * example, a call at 10:00 with timeout 0 stores 10:30. The WHERE clause matches on the user, so
   * every row for that user receives this token and expiry.
   */
  public static void updateExpiration(LoginConfig loginConfig, String dstype, String token, String user) {
    String qtable = loginConfig.validate_table;
    String colToken = loginConfig.validate_coltoken;
    String colUser = loginConfig.validate_coluser;
    int tokenExpiration = loginConfig.session_timeout == 0 ? 30 : loginConfig.session_timeout;
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    cal.add(Calendar.MINUTE, tokenExpiration);

    try (Connection conn = MrcConnection.getConnection(dstype)){
      
        String sql = "UPDATE " + qtable + " SET EXPIRES = ?, "  + " " + colToken + "=? " +" WHERE " + colUser + "= ?";
        
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setTimestamp(1, new Timestamp( cal.getTime().getTime() ));
        pstmt.setString(2, token);
        pstmt.setString(3, user);
      pstmt.executeUpdate();
    } catch (SQLException e){
      log.error(e);
      e.printStackTrace();
    }
  }
  
  /**
   * Issues a JWT for the page's user, stores it in the token column and returns it as
   * {"access_token":"..."}, or null on an SQL error. A datasource in the login config overrides
   * the Visitor's. input_idcase "1" upper-cases the user id and "2" lower-cases it.
   */
  public static String getTokenResponse(Visitor visitor, LoginConfig loginConfig, LoginPage page) {
    String mrcuser = page.getMrcuser();
    String qtable = loginConfig.validate_table;
    String colUser = loginConfig.validate_coluser;
    String colToken = loginConfig.validate_coltoken;
    String token = null;
    String dataSource = visitor.getDatasourceType();
    String dsInLogin = visitor.getLoginConfig().datasource;
    String idcase = visitor.getLoginConfig().input_idcase;
    String pscase = visitor.getLoginConfig().input_pwcase;
    boolean idcaseb = idcase.equals("1");
    if(dsInLogin != null && dsInLogin.trim().length() > 0) dataSource = dsInLogin;
    
    if(idcase.equals("1")) mrcuser = mrcuser.toUpperCase();
    else if(idcase.equals("2")) mrcuser = mrcuser.toLowerCase();
    
    String usesCharUserField = AppRuntimeProperties.getProperty("oracle_char");
    String userCond = colUser + "=?";
    String rpadQmark = "?";
    // For Oracle, unless oracle_char is "false", the bound user is right-padded to 50 characters
    // so it compares equal to a padded CHAR column value.
    if(dataSource.toLowerCase().contains("oracle") && !(usesCharUserField.equals("false"))) {
      rpadQmark = "RPAD(?, 50, ' ')";
      userCond = colUser + "=" + rpadQmark;
    }
    // When ids are not forced to upper case, both sides are upper-cased: idcase "2" with "Bob"
    // binds "bob" and compares UPPER(col) to UPPER(?).
    if(!idcaseb) {
      //TODO test Oracle ignore case against RPAD, might have to have RPAD on the var binding
      userCond = "UPPER(" + colUser + ")=UPPER(" + rpadQmark + ")";
    }
    
    token = generateWebToken(mrcuser, loginConfig);
    
    try(Connection conn = MrcConnection.getConnection(dataSource)) {

        String sql = "UPDATE " + qtable + " SET " + colToken + " = ? " + " WHERE  " + userCond;
        
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, token);
        pstmt.setString(2, mrcuser);
        pstmt.executeUpdate();
        
    } catch (SQLException e){
          log.error(e);
          e.printStackTrace();
          return null;
    }
    return "{\"access_token\":\"" + token + "\"}";
  }
  
  /**
   * Clears only the login user on the session Visitor for this library; if no Visitor existed, a
   * new one is created first and then cleared.
   */
  public static void invalidateUser(HttpServletRequest request, String lib){
    Visitor vis = getVisitor(request, lib);
    vis.setLoginUser(null);
  }
  
  /**
   * The session key is prefixed with the library name, so each library keeps its own Visitor
   * within one session. getSession creates a session when none exists. The library is set only
   * when the Visitor is created.
   */
  public static Visitor getVisitor(HttpServletRequest request, String lib){
    HttpSession ses = request.getSession();
    String sesKeyVisitor = lib + "ses-key-visitor";
    Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
    if (visitor == null) {
      visitor = new Visitor(request);
      ses.setAttribute(sesKeyVisitor, visitor);
      visitor.setLibrary(lib);
    }
    return visitor;
  }
  
  /**
   * Encrypts the inner text of each {{encrypt(...)}} token and stores it as Base64, keeping the
   * wrapper so replaceDecryptTokens or replaceDecryptTokensRuntime can later reverse it. Matching
   * stops at the first ")}}". Any failure returns the whole input unchanged, including tokens
   * already processed.
   */
  public static String replaceEncryptTokens(String input) {
    TripleDES encryptor = null;
    try {
      encryptor = new TripleDES("TRIPLEDES_KEY_PLACEHOLDER_VALUE");
      String regex = "\\{\\{encrypt\\((.*?)\\)\\}\\}";
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(input);
      StringBuffer result = new StringBuffer();
      
      while (matcher.find()) {
        String stringToEncrypt = matcher.group(1);
        String encryptedString = encryptor.encrypt(stringToEncrypt);
        encryptedString = Base64.getEncoder().encodeToString(encryptedString.getBytes("utf-8"));
        
        String fullMatch = matcher.group(0);
        String updatedMatch = fullMatch.replace(stringToEncrypt, encryptedString);
        
        matcher.appendReplacement(result, Matcher.quoteReplacement(updatedMatch));
      }
      matcher.appendTail(result);
      return result.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return input;
    }
  }
  /**
   * Reverses replaceEncryptTokens but keeps the {{encrypt(...)}} wrapper around the plain text, so
   * the output can be encrypted again. Any bad token makes the original input come back whole.
   */
  public static String replaceDecryptTokens(String input) {
    TripleDES decryptor = null;
    try {
      decryptor = new TripleDES("TRIPLEDES_KEY_PLACEHOLDER_VALUE");
      String regex = "\\{\\{encrypt\\((.*?)\\)\\}\\}";
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(input);
      StringBuffer result = new StringBuffer();
      
      while (matcher.find()) {
        String stringToEDecrypt = matcher.group(1);
        String fullMatch = matcher.group(0);
        
        byte[] valBytes = Base64.getDecoder().decode(stringToEDecrypt);
        String decryptedString = new String(valBytes, "UTF-8");
        decryptedString = decryptor.decrypt(decryptedString);
        String updatedMatch = fullMatch.replace(stringToEDecrypt, decryptedString);
        
        matcher.appendReplacement(result, Matcher.quoteReplacement(updatedMatch));
      }
      matcher.appendTail(result);
      return result.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return input;
    }
  }
  /**
   * Unlike replaceDecryptTokens, this replaces the whole token, wrapper included, with the
   * decrypted text, which is the form getConfig needs before parsing. A single undecodable token
   * leaves the entire input unchanged.
   */
  public static String replaceDecryptTokensRuntime(String input) {
    TripleDES decryptor = null;
    try {
      decryptor = new TripleDES("TRIPLEDES_KEY_PLACEHOLDER_VALUE");
      String regex = "\\{\\{encrypt\\((.*?)\\)\\}\\}";
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(input);
      StringBuffer result = new StringBuffer();
      
      while (matcher.find()) {
        String stringToEDecrypt = matcher.group(1);
        byte[] valBytes = Base64.getDecoder().decode(stringToEDecrypt);
        stringToEDecrypt = new String(valBytes, "UTF-8");
        stringToEDecrypt = decryptor.decrypt(stringToEDecrypt);
        matcher.appendReplacement(result, Matcher.quoteReplacement(stringToEDecrypt));
      }
      matcher.appendTail(result);
      return result.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return input;
    }
  }
  /**
   * Initializes the classes folder once from the servlet context; it must run before getConfigOnly
   * builds its path.
   */
  public static void setup(HttpServletRequest request) {
    if (CheckEmbedded.appWebinfClassesFolder == null) {
      CheckEmbedded.setup(request.getServletContext());
    }
  }
}
