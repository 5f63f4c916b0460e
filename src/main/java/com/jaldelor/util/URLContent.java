/*
 * Makes server-side HTTP calls on behalf of a servlet request, forwarding the caller's session
 * cookies, user agent and language, and returns the response body as text. The httpContent
 * variants and httpCall each fill a map with the keys url, userAgent, lang and cookieString, then
 * pass it to getResource, which opens the connection, applies handleSSL to HTTPS connections and
 * reads the body line by line. makePostCall does the same as a form POST through Apache
 * HttpClient, preferring a Base64-decoded MRCSESSIONID cookie as the JSESSIONID value.
 * contentExist and getIt are standalone fetches that send no cookies.
 */
package com.jaldelor.util;

import com.jaldelor.http.Util;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.model.PageAttrRpt;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Simple URL Utility Class
 */

public class URLContent {
	// Obtaining a reference to the logger for each class
	private static final Logger log = LogManager.getLogger(URLContent.class);

	// get content of url
	public static String httpContent(String urlString, HttpServletRequest request) {
		// Starts from getCookieString and then appends the LtpaToken, LtpaToken2 and cp_us values
		// that Util.cookieValue2 finds, each prefixed with ";". For example, "JSESSIONID=abc" with
		// an LtpaToken of "x" becomes "JSESSIONID=abc;LtpaToken=x".
		Map<String, String> dataMap = new HashMap<String, String>();
		
		String cookieString = getCookieString(request);
	
		// The URL actually fetched is whatever EncryptionUtil.checkRequestForSecurity returns, not
		// the argument as passed.
		urlString = EncryptionUtil.checkRequestForSecurity(urlString, request);
		
		String ltpaToken = "LtpaToken";
		String token = Util.cookieValue2(request, ltpaToken);
		if ( token != null )
			cookieString += ";" + ltpaToken + "=" + token;
		
		ltpaToken = "LtpaToken2";
		String token2 = Util.cookieValue2(request, ltpaToken);
		if ( token2 != null )
			cookieString += ";" + ltpaToken + "=" + token2;
		
		String bluewaterToken = "cp_us";
		token = Util.cookieValue2(request, bluewaterToken);
		if ( token != null )
			cookieString += ";" + bluewaterToken + "=" + token;
		
		// The "Mozilla"/"en" defaults apply only without a request; with a request, the headers
		// always replace them, and getHeader yields null for an absent header.
		String userAgent="Mozilla";
		String lang="en";
		if ( request != null ) {
			userAgent = request.getHeader("User-Agent");
			lang = request.getHeader("Accept-Language");
		}

		dataMap.put("url", urlString);
		dataMap.put("userAgent", userAgent);
		dataMap.put("lang",lang);
		dataMap.put("cookieString", cookieString);
		return getResource(dataMap);
	}
	
	// get content of url
	public static String httpContent(String urlString) {
		// The cookie string is empty rather than null, so getResource still sets a Cookie header.
		Map<String, String> dataMap = new HashMap<String, String>();
		
		String userAgent="Mozilla";
		String lang="en";

		dataMap.put("url", urlString);
		dataMap.put("userAgent", userAgent);
		dataMap.put("lang",lang);
		dataMap.put("cookieString", "");
		return getResource(dataMap);
	}

	// get content of url
	public static String httpContent2(String urlString, PageAttrRpt attr) {
		Map<String, String> dataMap = new HashMap<String, String>();
		
		// The cookie is built from the stored session id plus a fixed MPSESSIONID=1.
		// ltpaTokenCookie is appended verbatim, with no separator added, and only when it is
		// non-blank.
		String sess = attr.reqSSID;
		String cookieString = "JSESSIONID=" + sess;		
		cookieString+=";MPSESSIONID=1";
		if ( attr.ltpaTokenCookie != null && attr.ltpaTokenCookie.trim().length() > 0)
			cookieString += attr.ltpaTokenCookie;
		
		String userAgent="Mozilla";
		String lang= "en";
			// The values stored in attr always replace the defaults set just above.
			userAgent = attr.reqUserAgent;
			lang = attr.reqLang;
			
		dataMap.put("url", urlString);
		dataMap.put("userAgent", userAgent);
		dataMap.put("lang",lang);
		dataMap.put("cookieString", cookieString);
		return getResource(dataMap);
	}
	
	/**
	 * Reads the lowercase keys "cookiestring" and "useragent", unlike the camel-case keys
	 * getResource reads. A missing agent becomes "Mozilla" and a missing lang "en-US". A missing
	 * cookie string stays null, so no Cookie header is sent.
	 */
	public static String httpContent(Map<String, String> requestData, String urlString) {
		Map<String, String> dataMap = new HashMap<String, String>();
		
		String cookieString = requestData.get("cookiestring");
		String userAgent = requestData.get("useragent");
		String lang = requestData.get("lang");

		dataMap.put("url", urlString);
		dataMap.put("userAgent", userAgent == null ? "Mozilla" : userAgent);
		dataMap.put("lang", lang == null ? "en-US" : lang);
		dataMap.put("cookieString", cookieString);
		return getResource(dataMap);
	}
	
	/**
	 * For example, session "abc" yields the cookie "JSESSIONID=abc;MPSESSIONID=1", with agent and
	 * lang passed through unchanged.
	 */
	public static String httpContent(String urlString, String session, String agent, String lang) {
		Map<String, String> dataMap = new HashMap<String, String>();

		String sess = session;
		String cookieString = "JSESSIONID=" + sess;		
		cookieString+=";MPSESSIONID=1";


		dataMap.put("url", urlString);
		dataMap.put("userAgent", agent);
		dataMap.put("lang",lang);
		dataMap.put("cookieString", cookieString);
		return getResource(dataMap);
	}
	
	/**
	 * Issues the call for its side effects only: getResource's result, including any "error:"
	 * text, is discarded. getSession() creates a session if none exists, so a session id is always
	 * available here.
	 */
	public static void httpCall(String urlString, HttpServletRequest request) {
		Map<String, String> dataMap = new HashMap<String, String>();

		HttpSession session = request.getSession();
		String sess = session.getId();
		
		String cookieString = "JSESSIONID=" + sess;		
		cookieString+=";MPSESSIONID=1";
		
		log.debug("session cookie built for server side call");

		// for LtpaToken and LtpaToken2
		String ltpaToken = "LtpaToken";
		String token = Util.cookieValue2(request, ltpaToken);
		if ( token != null )
			cookieString += ";" + ltpaToken + "=" + token;
		
		ltpaToken = "LtpaToken2";
		String token2 = Util.cookieValue2(request, ltpaToken);
		if ( token2 != null )
			cookieString += ";" + ltpaToken + "=" + token2;
		
		String bluewaterToken = "cp_us";
		token = Util.cookieValue2(request, bluewaterToken);
		if ( token != null )
			cookieString += ";" + bluewaterToken + "=" + token;

		// The defaults go into the map first and are overwritten below only by non-null header
		// values, so a missing header keeps "Mozilla" or "en".
		String ua="Mozilla";
		dataMap.put("userAgent", ua);
		String lng="en";
		dataMap.put("lang",lng);
		
		String userAgent="";
		String lang="";
		if ( request != null ) {
			userAgent = request.getHeader("User-Agent");
			lang = request.getHeader("Accept-Language");
		}

		dataMap.put("url", urlString);
		if ( userAgent != null )
			dataMap.put("userAgent", userAgent);
		if ( lang != null )
			dataMap.put("lang",lang);
		dataMap.put("cookieString", cookieString);
		getResource(dataMap);
	}
	
	/**
	 * Expects a non-null "url" entry, since replaceAll is called on it. Returns the body with each
	 * line ending in "\r\n". Any exception is caught and returned as "error:  " plus its message,
	 * so callers must inspect the text to detect failure.
	 */
	public static String getResource(Map<String, String> dataMap) {
		String returnContent = "";
		String urlString = dataMap.get("url");
		String cookieString = dataMap.get("cookieString");
		String userAgent = dataMap.get("userAgent");
		String lang = dataMap.get("lang");
		
		// fix bad request
		urlString = urlString.replaceAll("&amp;", "&");
		// replaceAll takes regular expressions, but neither pattern has special characters. For
		// example, "p?a=1&amp;b=2 c" becomes "p?a=1&b=2%20c".
		urlString = urlString.replaceAll(" ","%20");
		
		// URLs containing "MrcLastRun" are fetched without the info-level log line.
		if (!urlString.contains("MrcLastRun"))
			log.info("Calling URL:"+Util.scrubForLogging(urlString));

		try {
			URL url = new URL(urlString);
			URLConnection uconn = url.openConnection();
			HttpURLConnection httpConn;
		
			// Set machine SSL to allow
			if (uconn instanceof HttpsURLConnection) {			
				// handleSSL returns the same connection object, cast to HTTPS, possibly given its
				// own socket factory and hostname verifier.
				httpConn = handleSSL(urlString, uconn);
			}else {
				httpConn = (HttpURLConnection)uconn;
			}
			// uconn and httpConn are the same object, so the header set here is sent with the
			// request. A null cookie string skips the header entirely.
			if ( cookieString != null ){
				uconn.setRequestProperty("Cookie", cookieString);
				log.debug(" cookiestring is set");
			}
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setRequestProperty("User-Agent", userAgent);
			httpConn.setRequestProperty("Accept-Language", lang);
			httpConn.setRequestProperty( "Content-Type", "text/html; charset=utf-8" );
			// The body is decoded as UTF-8 whatever charset the server declares. readLine strips
			// line terminators, and "\r\n" is re-added after every line, including the last.
			DataInputStream dis = new DataInputStream(httpConn.getInputStream());
			InputStreamReader isr = new InputStreamReader(dis, "utf-8");
			BufferedReader in = new BufferedReader(isr);
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}
			returnContent = sb.toString();
			in.close();
			isr.close();
			dis.close();
			httpConn.disconnect();
		} catch (Exception e) {
			returnContent = "error:  " + e.getMessage();
			log.error(e);
		}

		return returnContent;
	}
	
	// set machine SSL to allow self-signed certificates when self_sign_ssl is true
	public static void handleSSL(String urlString) {
		// Unlike the two-argument overload, this changes the JVM-wide defaults used by every later
		// HttpsURLConnection. It acts only when the URL contains "https:" and self_sign_ssl is
		// "true", ignoring case and surrounding spaces.
		String handleSSL = AppRuntimeProperties.getProperty("self_sign_ssl");
		if ( urlString != null && urlString.indexOf("https:") >= 0 && handleSSL.trim().equalsIgnoreCase("true")) {
			// The check methods return without throwing, so every certificate chain passes.
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
						public java.security.cert.X509Certificate[] getAcceptedIssuers() {
							return null;
						}

						public void checkClientTrusted(X509Certificate[] certs, String authType) {
						}

						public void checkServerTrusted(X509Certificate[] certs, String authType) {
						}
					} };
			try {
				// If creating or initialising the context fails, the stack trace is printed and
				// the hostname verifier below is still installed.
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}


			HostnameVerifier hv = new HostnameVerifier() {
				public boolean verify(String urlHostName, SSLSession session) {
					return true;
				}
			};
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		}
	}
	
	// get cookie String
	public static String getCookieString(HttpServletRequest request) {
		// Returns null when there is no session and "JSESSIONID=<session id>" when the request has
		// no cookies. Otherwise it joins cookies as name=value with ";". When the websphere
		// property is "true", only names starting with "JSESSION" are kept. For example, cookies
		// JSESSIONID=a and x=b give "JSESSIONID=a" with websphere true and "JSESSIONID=a;x=b"
		// without it.
		Cookie[] cookies = request.getCookies();
		
		if (  request.getSession() == null )
			return null;
		
		if ( cookies == null )
			return "JSESSIONID=" + request.getSession().getId();
		
		String cookieString = "";
		for (int i = 0; i < cookies.length; i++) {
			String cname = cookies[i].getName();
			String cvalue = cookies[i].getValue();

			String websphereprop = AppRuntimeProperties.getProperty("websphere");
			boolean isWebsphere = websphereprop.toLowerCase().equals("true");
			if ( (isWebsphere && cname.startsWith("JSESSION")) || !isWebsphere) {
				if ( !cookieString.trim().equals("") )
					cookieString += ";";

				if ( cname != null )
					cookieString += cname +  "=" + cvalue;
			}
		}
		
		// If the filter kept no cookies, the session id is used instead.
		if ( cookieString.equals("") )
			cookieString = "JSESSIONID=" + request.getSession().getId();
		
		return cookieString;

	}
	
	// set the connection's SSL to allow self-signed certificates when self_sign_ssl is true
	public static HttpsURLConnection handleSSL(String urlString, URLConnection conn) {
		// Changes only this connection, not the JVM defaults. The cast requires an HTTPS
		// connection, which getResource checks before calling. When self_sign_ssl is not "true",
		// the connection is returned untouched.
		HttpsURLConnection httpsConnection  = (HttpsURLConnection)conn;
		
		String handleSSL = AppRuntimeProperties.getProperty("self_sign_ssl");

		if ( !handleSSL.trim().equalsIgnoreCase("true") )
			return httpsConnection;
		
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						return null;
					}

					public void checkClientTrusted(X509Certificate[] certs, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] certs, String authType) {
					}
				} };
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new java.security.SecureRandom());
			httpsConnection.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

		HostnameVerifier hv = new HostnameVerifier() {
			public boolean verify(String urlHostName, SSLSession session) {
				return true;
			}
		};
		
		httpsConnection.setHostnameVerifier(hv);
		return httpsConnection;
	}
	
	/**
	 * Returns the HTTP status code, or -1 if the URL is malformed, not HTTP, or the connection
	 * fails. Redirects are followed, so the final target's code is reported. No cookies or
	 * handleSSL settings are applied.
	 */
	public static int contentExist( String urlString ) {
		int response = -1; // unsuccessful

		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			if (!(conn instanceof HttpURLConnection)) {
				throw new IOException ("Not an HTTP connection");
			}

			HttpURLConnection httpConn = (HttpURLConnection)conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Sends each map entry as a form-encoded POST field. Exceptions from checkRequestForSecurity,
	 * entity creation or execute propagate to the caller. Errors while reading the body are logged
	 * and leave the result "". The finally block closes both the response and the client.
	 */
	public static String makePostCall(String url, Map<String, String> data, HttpServletRequest request) throws ClientProtocolException, IOException {
		
		
		CloseableHttpClient httpclient = HttpClients.createDefault();
		String htmlResult = "";
		
			url = EncryptionUtil.checkRequestForSecurity(url, request);
			
			
			log.info("Get content of "+Util.scrubForLogging(url));
			
			HttpPost httpPost = new HttpPost(url);
			List <NameValuePair> parms = new ArrayList <NameValuePair>();
			
			for ( Map.Entry<String, String> entry : data.entrySet()) {
				parms.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
	
			httpPost.setEntity(new UrlEncodedFormEntity(parms));
			
			// mimic browser cookie string
			HttpSession session = request.getSession();
			String sess = session.getId();
			
			// A decoded MRCSESSIONID cookie takes precedence and becomes the only cookie sent, as
			// "JSESSIONID=<value>". Otherwise all cookies come from getCookieString.
			String mrcjavaSess = getMrcjavaSession(request);
			String cookieString = mrcjavaSess != null ? "JSESSIONID="+mrcjavaSess : getCookieString(request);
			
			log.debug("sessionId present=" + (sess != null));

			if ( cookieString !=null ) {
				log.debug("Cookie String for serverside call is set");
				httpPost.setHeader("Cookie", cookieString);
			}
			
			String userAgent="Mozilla";
			String lang="en";
			if ( request != null ) {
				userAgent = request.getHeader("User-Agent");
				lang = request.getHeader("Accept-Language");
			}	
			httpPost.setHeader("User-Agent", userAgent);
			httpPost.setHeader("Accept-Language", lang);
			
			CloseableHttpResponse response = httpclient.execute(httpPost);
		try {
			
			HttpEntity httpEntity = response.getEntity();
			// Unlike getResource, this reader uses the platform default charset rather than UTF-8.
			BufferedReader br = new BufferedReader(new InputStreamReader((httpEntity.getContent())));
	
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}
			htmlResult = sb.toString();
			br.close();
			EntityUtils.consume(httpEntity);
				
		}catch( Exception e ) {
			log.error(e);
		} finally {
			response.close();
			httpclient.close();
		}
		return htmlResult;
	}
	
	/**
	 * Returns null when there is no MRCSESSIONID cookie; if the name repeats, the last cookie
	 * wins. Base64.getDecoder throws IllegalArgumentException on malformed input, and that
	 * exception is not caught here.
	 */
	private static String getMrcjavaSession(HttpServletRequest request) {
		
		String mrcjavaSess = null;
		Cookie[] cookies = request.getCookies();
		if ( cookies == null )
			return null;
		for (Cookie cookie: cookies) {
			if ( cookie.getName().equals("MRCSESSIONID") ) {
				mrcjavaSess = new String(Base64.getDecoder().decode(cookie.getValue().getBytes(StandardCharsets.UTF_8)));
			}
		}
		return mrcjavaSess;
	}
	
	/**
	 * A plain GET with no cookies or custom headers, after the same "&amp;" and space cleanup as
	 * getResource. Lines are joined with "\n", and failures come back as "Error when loading:  "
	 * plus the exception message.
	 */
	public static String getIt(String urlString) {
		
		// fix bad request
		urlString = urlString.replaceAll("&amp;", "&");
		urlString = urlString.replaceAll(" ","%20");
		
		String incoming = "";

		try {
			URL url = new URL(urlString);

			DataInputStream dis = new DataInputStream(url.openConnection().getInputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(dis));
			String line = "";
			while ((line = in.readLine()) != null) {
				incoming += line + "\n";
			}
			in.close();

		} catch (Exception e) {
			incoming = "Error when loading:  " + e.getMessage();
			log.error(e);
		}

		return incoming;
	}
	
	/**
	 * Round-trips a Base64 string the same way getMrcjavaSession decodes cookies. "ABC-123" prints
	 * as QUJDLTEyMw== and then decodes back to "ABC-123".
	 */
	public static void main(String[] args) {
		String test = "ABC-123";
		String testEnc = Base64.getEncoder().encodeToString(test.getBytes(StandardCharsets.UTF_8));
	
		String testDec = new String( Base64.getDecoder().decode(testEnc.getBytes(StandardCharsets.UTF_8)));
		System.out.println(test);
		System.out.println(testEnc);
		System.out.println(testDec);
	}


}
