package com.jaldelor.util;

import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClientLoggerInfo {
	private static final Logger log = LogManager.getLogger(URLContent.class);
	String host, visid, sessionID, url, user;
	HttpServletRequest request;
	String res, lang, agent, datasourceType, browser, query,
			referer, device, library, appName;
	int appNumber, deviceType;
	/**
	 * The date and time are taken once, when the object is built, so mydate and time both show
	 * that moment; time reads like "14:05:09".
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
	Date date = new Date(); 
	String mydate = dateFormat.format(date);
	DateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss"); 
	String time = dateFormat2.format(date);
	
	/**
	 Constructor to capture a particular set of report parameters
	 @param request   HttpServletRequest
	 @param appName    the application name
	 @param appNumber  the specific application/project number
	 @param user		the user
	 */	  
	public ClientLoggerInfo(HttpServletRequest request, String library,
			String appName, int appNumber, String user, String datasourceType, int deviceType) {
		host = request.getRemoteHost();
		this.user = user;
		this.request = request;
		this.datasourceType = datasourceType;
		this.deviceType = deviceType;
		this.appName = appName;
		this.appNumber = appNumber;
		this.library = library;
		// getSession() creates a session if the request has none, so sessionID is never taken from
		// a missing session.
		sessionID = request.getSession().getId();
		url = request.getRequestURI();
		res = "";
		// For "en-US,en;q=0.9" only "en" is kept; a missing header leaves lang null.
		lang = request.getHeader("Accept-Language");
		// keep only the two-letter language code
		if (lang != null && lang.length() >= 2) lang = lang.substring(0,2);
		agent = request.getHeader("User-Agent");
		browser = getBrowser(agent == null ? "" : agent);
		query = request.getQueryString();
		// URLEncoder.encode does not accept null, so an absent query string becomes "" first;
		// "a=1&b=2" is stored as "a%3D1%26b%3D2".
		if(query == null) query = "";
		try {
			query = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		referer = request.getHeader("referer");
		if(referer == null) referer = "";
	}

	/**
	 * Example user agent string 
	 * User-Agent: Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_7;
	 *  en-us) AppleWebKit/534.16+ (KHTML, like Gecko) Version/5.0.4 Safari/533.20.27 
	 * Mozilla/5.0 (iPhone; CPU iPhone OS 10_3_1 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.0 Mobile/14E304 Safari/602.1
	 * Mozilla/5.0 (iPad; CPU OS 10_3_1 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.0 Mobile/14E304 Safari/602.1
	 */
	public static String getBrowser(String agent) {
		// agent must not be null. Chrome agents also contain "Safari", so Chrome is tested before
		// Safari.
		int isIE = agent.indexOf("MSIE");
		// Chrome/3.0.195.38, Mozilla Plugin 1.0.0.120
		int isFF = agent.indexOf("Firefox");
		int isChrome = agent.indexOf("Chrome");
		int isApple = agent.indexOf("Apple");
		int isSafari = agent.indexOf("Safari");
		int isMobile = agent.indexOf("Mobile");
		String browser = "unknown";
		// Keeps six characters from "MSIE", so "MSIE 8.0" gives "MSIE 8".
		if (isIE >= 0)
			browser = agent.substring(isIE, isIE + 6);
		else if (isFF >= 0)
			browser = "Firefox";
		else if (isChrome >= 0)
			browser = "Chrome";
		else if (isSafari >= 0)
			browser = "Safari";
		// " Mobile" is added to any result, so an unmatched agent can give "unknown Mobile".
		if(isMobile >= 0) browser += " Mobile";
		return browser;
	}

	/**
	 * Method to return content
	 * 
	 * @param urlString Original buildURL
	 * @return String the contents
	 */
	public static String httpContent(String urlString, 
			String session, String agent, String lang) {

		log.info("Get content of " + Util.scrubForLogging(urlString));
		HttpURLConnection uconn = null;
		String incoming = "";
		// fudge here untill we pass an encoded url
		urlString = urlString.replaceAll("&amp;", "&");
		urlString = urlString.replaceAll(" ", "%20");
		URLContent.handleSSL(urlString);
		
		try {
			URL url = new URL(urlString);
			uconn = (HttpURLConnection) url.openConnection();
			String sess = session;
			String cookieString = "JSESSIONID=" + sess;
			cookieString += ";MPSESSIONID=1";
			if (cookieString != null) {
				uconn.setRequestProperty("Cookie", cookieString);
			}
			uconn.setDoOutput(true);
			uconn.setDoInput(true);
			String userAgent = "Mozilla";
			// The lang argument is not used: Accept-Language is always sent as "en", and
			// User-Agent is the caller's agent.
			lang = "en";
			userAgent = agent;
			uconn.setRequestProperty("User-Agent", userAgent);
			uconn.setRequestProperty("Accept-Language", lang);
			DataInputStream dis = new DataInputStream(uconn.getInputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(dis));
			String line = "";
			StringBuffer sb = new StringBuffer();
			// Each line ends in "\r\n", including the last one, whatever line endings the response
			// used.
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\r\n");
			}
			incoming = sb.toString();
			in.close();
			uconn.disconnect();
		} catch (Exception e) {
			// Failures are not thrown; callers get text starting with "error:  " in place of the
			// content.
			incoming = "error:  " + e.getMessage();
			log.error(e);
		}
		return incoming;
	}

}
