/*
 * Sends workflow rule actions to external HTTP endpoints and returns the reply as text. call can
 * turn a page grid's field values into a flat JSON object, then hands off to sendData for GET,
 * which URL-encodes the body and appends it to the URL, or to postData for POST, which writes the
 * body unencoded. Both helpers run headers through setHeaders, pass HTTPS connections to
 * URLContent.handleSSL, and on an I/O failure append "[]" to whatever was read. callService
 * instead drives a WebServiceProcessor endpoint and returns only an error string.
 */
package com.jaldelor.workflow;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.util.URLContent;
import com.jaldelor.webservice.ServiceEndpoint;
import com.jaldelor.webservice.WebServiceProcessor;
import com.jaldelor.webservice.WebServiceResponse;
import com.jaldelor.webservice.auth.WebServiceAuthNotAvailableException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no instance state; every method works only from its arguments and the static logger.
 */
public class RuleActionApi implements Serializable {
	/**
	 * Only the "json" value makes call build the body from the grid; any other bodyType, including
	 * "custom", sends rawBody as given.
	 */
	public static final String BOTY_TYPE_JSON = "json";
	public static final String BOTY_TYPE_CUSTOM = "custom";
	private final static Logger log = LogManager.getLogger(RuleActionApi.class);
	
	/**
	 * Returns the response text for apiType "GET" or "POST" (exact case) and null for any other
	 * value, because msg is then never assigned.
	 */
	String call(String apiType, String bodyType, PageAttrGrid attrmnt, String apiUrl, String rawBody,List<String> headers) {
		String body = rawBody;
		if (Objects.equals(bodyType, BOTY_TYPE_JSON)) { // build body, if type json, from grid records
			body = "";
			String comma = "";
			String cell = "\"%s\":\"%s\"";
			List<FieldMnt> records = attrmnt.getRecords();
			List<AppField> appfields = attrmnt.getAppfields();
			
			// Pairs are emitted field by field, then record by record, so several records repeat
			// the same key; e.g. fields a and b with one record where a=x and b is null give
			// {"a":"x"}.
			for (AppField fld: appfields) {
				String name = fld.getName();
				for (FieldMnt fldm: records) {
					String value = fldm.fldValue(name);
					if (value != null) {
						// comma starts empty and becomes "," after the first pair, so separators
						// fall only between pairs; only the value passes through jsonEscape.
						String ce = comma+String.format(cell, name, jsonEscape(value));
						comma = ",";
						body+= ce;
					}
				}
			}
			body = "{"+body+"}";
		}
		String msg = null;
		// apiUrl, headers and body must be non-null here, because their lengths and size are read
		// for this log line.
		log.debug("Workflow API call url length is: " + apiUrl.length() + ", # of headers: " + headers.size() + ", body size is: " + body.length());
		if (Objects.equals(apiType, "GET"))
			msg = sendData("", apiUrl, body,headers);
		else if (Objects.equals(apiType, "POST"))
			msg = postData("", apiUrl, body,headers);
		return msg;
	}
	
	/**
	 * Returns null on success, otherwise an error text. On a 401 reply handleUnauthorized runs,
	 * and if it reports an error the original response's error is returned. If the processor
	 * throws WebServiceAuthNotAvailableException, the same handler runs and its own error is
	 * returned; if it has none, wresponse is still null and the result is null.
	 */
	public String callService(String body,  String serviceName,  String contentType,HttpServletRequest request,HttpServletResponse response,ServletContext context,String lib,
			WebServiceProcessor serviceProcessor,ServiceEndpoint endpoint) {
		String error = null;
		WebServiceResponse  authwresponse = null;
	    WebServiceResponse wresponse = null;
	   
		try{
			  wresponse = serviceProcessor.processEndpoint(body, endpoint );
	            if (wresponse != null && wresponse.getStatusCode() == HttpServletResponse.SC_UNAUTHORIZED) {
	            	 authwresponse =  serviceProcessor.handleUnauthorized(null);
	            	 if (authwresponse != null && authwresponse.hasError) {
	            		error = wresponse.getError();
	            		 return error;
	            	 }
	            }
		}catch(WebServiceAuthNotAvailableException ex) {
			authwresponse =  serviceProcessor.handleUnauthorized(null);
       	 if (authwresponse != null && authwresponse.hasError) {
       		error = authwresponse.getError();
       		 return error;
       	 }
		}
        if (wresponse != null && wresponse.hasError) {
        	error = wresponse.getError();
        }
        return error;
	}

	/**
	 * Decides by the first non-blank character: '{' or '[' means JSON and anything else, including
	 * an empty string, means form-encoded; null falls back to JSON.
	 */
	static String getContentType(String body) {
		String contentType = "application/json";
	    if (body == null) 
	        return contentType;
	    
	    body = body.trim();
	   
	    if (body.startsWith("{") || body.startsWith("[")) 
	        contentType = "application/json";
	    else 
	    	contentType = "application/x-www-form-urlencoded";
	       
	        return contentType;

	}
	
	/**
	 * Backslashes are doubled first so the backslashes added for quotes and control characters are
	 * not doubled again; other control characters pass through unchanged.
	 */
	private static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}

	// Sets each "name:value" entry as a request header. An entry that does not split on ':' into
	// exactly two parts is skipped.
	private static void setHeaders(HttpURLConnection httpConn, List<String> headers) {
		for (String head:headers) {
			String ss[] = head.split(":");
			if (ss.length != 2)
				continue;
			String headkey = ss[0].trim();
			String headtxt = ss[1].trim();
			log.debug("SEtting API Header: " + headkey);
			httpConn.setRequestProperty(headkey, headtxt);
		}
	}

	/**
	 * Performs a GET by appending the URL-encoded value directly to apiUrl. Response lines are
	 * joined with no separator between them.
	 */
	String sendData(String key, String apiUrl,  String value,List<String> headers) {
		String encodedKey = key, encodedStoreName = apiUrl, jsonStr = value;
		try {
			encodedKey = URLEncoder.encode(encodedKey,"UTF-8");
			encodedStoreName = URLEncoder.encode(encodedStoreName,"UTF-8");
			jsonStr = URLEncoder.encode(jsonStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		try {
			final String uri =apiUrl+jsonStr;
			URL url = new URL(uri);
			log.debug("Call API using URL: " + uri);
			final URLConnection connection = url.openConnection();
			final HttpURLConnection httpConn;

			if (connection instanceof HttpsURLConnection) {
				httpConn = URLContent.handleSSL(uri, connection);
			} else {
				httpConn = (HttpURLConnection) connection;
			}

			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			setHeaders(httpConn, headers);
			// Headers are set before Accept, so a caller-supplied Accept header is overwritten
			// with application/json.
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Accept", "application/json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			httpConn.disconnect();
		} catch (IOException e) {
			// Any I/O failure, including an error status raised by getInputStream, appends "[]" to
			// the text read so far, and that text is still returned.
			sb.append("[]");
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Sends value unencoded as the POST body and returns the response with a carriage return after
	 * every line.
	 */
	public String postData(String key, String apiUrl,  String value,List<String> headers) {
		String encodedKey = key, encodedStoreName = apiUrl, jsonStr = value;
		String parms = "";
		try {
			encodedKey = URLEncoder.encode(encodedKey,"UTF-8");
			encodedStoreName = URLEncoder.encode(encodedStoreName,"UTF-8");
			parms += jsonStr;
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		StringBuilder response = new StringBuilder();
		try {
			String uri =apiUrl;
			log.debug("Call API using URL: " + uri);
			URL url = new URL(uri);
			final URLConnection connection = url.openConnection();
			final HttpURLConnection httpConn;

			if (connection instanceof HttpsURLConnection) {
				httpConn = URLContent.handleSSL(uri, connection);
			} else {
				httpConn = (HttpURLConnection) connection;
			}
			
			setHeaders(httpConn, headers);
			
			httpConn.setRequestMethod("POST");
			// The length counts UTF-8 bytes, not characters, because those same bytes are written
			// below; e.g. "é" is one character but two bytes.
			httpConn.setRequestProperty("Content-Length", "" + parms.getBytes(StandardCharsets.UTF_8).length);
			httpConn.setRequestProperty("Content-Language", "en-US");
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			// Send request
			DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
			log.debug("Setting API data: " + parms);
			dos.write(parms.getBytes(StandardCharsets.UTF_8));
			dos.flush();
			dos.close();
			
			InputStream is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
            	
                response.append(line);
                response.append('\r');
            }
            br.close();
			httpConn.disconnect();
		} catch (IOException e) {
			// As in sendData, a failure appends "[]" after any partial response instead of
			// throwing.
			response.append("[]");
			e.printStackTrace();
		}
		return response.toString();
	}
	
	}
