/*
 * Validates a single-sign-on login by asking a remote security-check service over HTTP.
 * callSSOSecurity installs process-wide credentials from SSOInfo and picks the check URL.
 * addSessionAndCheckUser appends each matching cookie value to that URL and fetches the reply, and
 * verifyResponse parses the JSON reply into the profile. The URL must end where the encoded
 * session id belongs, such as after a trailing query parameter. A null result means no cookie, no
 * usable server reply, a parse failure or an unknown session.
 */
package com.jaldelor.http.security.sso;

import com.jaldelor.util.MrcAuthenticator;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.net.Authenticator;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

	/*
     * URL obtained from ssoinfo
     * set sessionid in URL as query string
     * 
     * Username and password from ssoinfo
     * Uses MrcAuthenticator to set userid and password
     * 
     * Response returned from site is json as follows:
	 * {"responsecode":"1","username":"...","datasource":"..."}
     * 
     * 
     * */

public class MpowerSSO extends MrcSSO {

	private static final Logger log = LogManager.getLogger(MpowerSSO.class);
	
	public MpowerSSO(SSOInfo ssoInfo) {
		super(ssoInfo);
	}
	
	@Override
	public SSOProfile callSSOSecurity(HttpServletRequest request, SSOProfile profile) {
		
		String response = "";
		
		String user = ssoInfo.getUser();
		String password = ssoInfo.getPassword();
		String urlString = ssoInfo.getSsoUrl();
		// Authenticator.setDefault is global to the JVM, so these credentials apply to any
		// java.net connection in the process that requests authentication after this call.
		Authenticator.setDefault(new MrcAuthenticator(user, password));
		
	    // The keyword "mpower" (any case, surrounding spaces ignored) switches to this server's
	    // own securitycheck endpoint, built from Utils.getLocalServerString for this request, so
	    // the session id lands after "session=".
	    if(urlString.toLowerCase().trim().equals("mpower")){
	    	
	    	urlString = Utils.getLocalServerString(request, null);
	    	urlString = urlString + "/webapp/mrc/securitycheck?session=";
	    }

	    profile = addSessionAndCheckUser(urlString, request, profile);
	    	    	
		return profile;
	}
	
	@Override
	public SSOProfile verifyResponse(String jsonResponse, SSOProfile profile) {
		
		// A reply not starting with "{" is treated as a failed connection rather than a JSON body.
		if(!jsonResponse.startsWith("{")) {
			log.info("Connection to SSO Server URL: " + ssoInfo.getSsoUrl() + " could not be made");
			profile = null; // connection not made to server
		} else {
			JSONParser parser = new JSONParser();
			 try { 
				 	JSONObject jsonObj = (JSONObject) parser.parse(jsonResponse);
			 
				 	String statusCode = (String) jsonObj.get("responsecode");
				 	// Response code "1" writes username and datasource into the profile and "0"
				 	// clears it. Any other code returns the profile unchanged.
				 	if(statusCode.equals("1")) {
				 		String user = (String) jsonObj.get("username");
				 		String dbtype = (String) jsonObj.get("datasource");
				 		profile.setUsername(user);
				 		profile.setDbtype(dbtype);
				 		log.info("Connection to SSO Server URL Successful for user: " + user);
				 		
				 	} else if(statusCode.equals("0")) { // user does not exist
				 		profile = null;
				 		log.info("Connection to SSO Server URL Successful, user not found for sessionid");
				 	}				 	
			 } catch(ParseException e) {
				 
				 e.printStackTrace();
				 profile = null;
			 }
		}
		
		return profile;
	}	
	
	@Override
	public SSOProfile addSessionAndCheckUser(String urlString, HttpServletRequest request, SSOProfile profile ) {
		String securityCheckResponse = "";	
		
		String ssoCookieName = ssoInfo.getSsoCookieName();
		
		Cookie[] cookies = request.getCookies();
		if(cookies == null) {
			profile = null;
			return profile;		
		}
		boolean foundCookie = false;
		// inputProfile keeps the caller's profile, so a null from one rejected cookie is not
		// passed into the next verifyResponse call.
		SSOProfile inputProfile = profile;
		for(int i =0; i < cookies.length; i++ ) {
			String cookieName = cookies[i].getName();
			if(cookieName.equals(ssoCookieName)) {
				foundCookie = true;
				String  cookieValue = cookies[i].getValue();
				// The cookie value is URL-encoded as UTF-8, so characters such as '+' or '&' stay
				// part of the session parameter.
				String checkUrl = urlString + URLEncoder.encode(cookieValue, StandardCharsets.UTF_8);
				securityCheckResponse = URLContent.httpContent(checkUrl);
				
				profile = verifyResponse(securityCheckResponse, inputProfile);
								
				// The loop stops at the first cookie the server accepts; later same-named cookies
				// are tried only after a rejection.
				if(profile != null) {
					break;
				}
			}
		}		
		// Without a matching cookie, profile would still be the caller's empty object, so it is
		// cleared here to signal failure.
		if(! foundCookie) {
			profile = null;		
		} 
		
		return profile;
	}
}
