/*
 * Receives the identity provider's SAML response after SAMLFilter has sent the browser to log in,
 * and turns it into a session login. doPost processes the response with the Auth from
 * SAMLFilter.getAuth and takes the user name from the NameID or from a configured attribute. It
 * then stores a SAMLData under the library name plus SAML_DATA, which SAMLFilter later finds and
 * lets requests through. The return page comes from a local RelayState or from the session keys
 * SAMLFilter wrote, with isLocalRedirect and getLoginConfig supporting that choice. Failures are
 * written back as HTML text through sendResponse.
 */
package com.jaldelor.http.security.saml;

import com.jaldelor.http.Util;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Utils;
import com.onelogin.saml2.Auth;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import mrc.LoginFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SAMLCallback extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(SAMLCallback.class);
	/**
	 * Suffix of the session key that holds SAMLData; the full key is the library name followed by
	 * this value, e.g. "main" + "saml-data".
	 */
	public static final String SAML_DATA = "saml-data";
	String sep = File.separator;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletContext context = getServletContext();
		String mpowerRoot = Utils.mpowerRoot(context);
		AppRuntimeProperties.setup(mpowerRoot);
		
		// Collects the messages from each failed check, so the text finally sent carries earlier
		// parse errors ahead of later ones.
		StringBuffer errorString = new StringBuffer("");
		
		HttpSession session = request.getSession(true);
		Auth auth = null;
		
		request.getHeaderNames();
		
		// getAuth returns null when it fails, and if processResponse throws, auth keeps that
		// instance; in both cases the checks below decide success through isAuthenticated.
		try {
			auth = SAMLFilter.getAuth(request, response);
			auth.processResponse();
			
		} catch (Exception e) {
			log.debug(e.getMessage());
			e.printStackTrace();
			// Parameters are dumped at debug level so the raw posted SAML response can be
			// inspected when processing throws.
			logParameters(request);
		}
		
		if (auth != null) {
			log.debug("SAML request has been parsed successfully");
			if (!auth.isAuthenticated()) {
				errorString.append("SAML response parsing resulted in a user that is not authenticated");
				errorString.append(StringUtils.join(auth.getErrors(), "<br/> "));
				errorString.append(auth.getLastErrorReason());
				log.debug(errorString.toString());
				log.debug(auth.getLastResponseXML());
				log.debug(auth.getLastValidationException());
			}
		}

		if (auth != null && auth.isAuthenticated()) {
			String samlUserKey = AppRuntimeProperties.getProperty("SAML_username_key");
			Map<String, List<String>> attributes = auth.getAttributes();
			String userName = "";
			
			
			// An empty property or "nameid" in any case selects the assertion's NameID; any other
			// value names an attribute.
			if (samlUserKey.isEmpty() || samlUserKey.equalsIgnoreCase("nameid"))
				userName = auth.getNameId();
			else {
				Collection<String> keys = attributes.keySet();
				for (String name : keys) {
					log.debug("SAML attribute name: " + name);
					List<String> values = attributes.get(name);
					// Takes the first value of the attribute whose name equals the key, ignoring
					// case; break leaves only the inner loop, so the remaining attributes are
					// still logged.
					for (String value : values) {
						log.debug("SAML attribute value: " + value);
						if (name.equalsIgnoreCase(samlUserKey)) {
							userName = value;
							log.debug("SAML attribute name matches configed prop");
							break;
						}
					}

				}
			}

			// A blank user name stops the login with an error page; this includes the case where
			// no attribute matched and the initial "" remains.
			if (userName == null || userName.trim().isEmpty()) {
				errorString.append("Unable to retrieve username from SAML assertion.<br/>");
				errorString.append("SAML configuration attempted to retrieve username from SAML attribute: " + samlUserKey + "<br/>");
				errorString.append("See debug logging for more information");
				log.debug(errorString.toString());
				this.sendResponse(response, errorString.toString());
				return;
			} else {
				log.debug("Username parsed from SAML response. Username is : " + userName);
			}

			// RelayState carries the page SAMLFilter passed to auth.login; a value that points
			// elsewhere is dropped, so the redirect cannot leave this server.
			String redirectUrl = Util.getRequestParam(request, "RelayState", "");
			if (!redirectUrl.equals("") && !isLocalRedirect(request, redirectUrl)) {
				log.debug("RelayState parameter does not point to this application and is ignored: " + redirectUrl);
				redirectUrl = "";
			}
			// Library name that SAMLFilter stored before starting the login; it is null when the
			// identity provider started the flow without one.
			String lib = (String)session.getAttribute("ses-key-library");
			log.debug("Session lib in callback is : |" + lib + "|");
			
			LoginConfig loginConfig = null;
			log.debug("Session id is: " + session.getId());
			if (redirectUrl.equals("")) {
				log.debug("RelayState parameter not found in SAML request");
				if(lib == null) {
					errorString.append("The requested application is unknown. If the IDP initiated the SAML request, it did not provide a RelayState parameter");
					this.sendResponse(response, errorString.toString());
					return;
				}

				// Without a usable RelayState, the page is the sign-on URL SAMLFilter saved for
				// this library; the configured pass page replaces it when none was saved or the
				// configuration forces it.
				redirectUrl = (String)session.getAttribute(lib + LoginFilter.MRCSIGN2_SIGNURL_KEY);
				loginConfig = getLoginConfig(context, lib, response);
				if(redirectUrl == null || (loginConfig != null && loginConfig.forceSignonPassPage)) {
					redirectUrl = loginConfig.signonPassPage;
				}
				
			}else {
				if(lib == null) {
					int pos = redirectUrl.lastIndexOf(".");
					int pos2 = redirectUrl.lastIndexOf("/");
					if (pos <= pos2)
						pos = redirectUrl.length();
					lib = redirectUrl.substring(pos2+1, pos);
				}
			}

			SAMLData samlData = new SAMLData(userName, attributes);
			// Keyed by library, so one session can hold separate SAML logins for different
			// libraries; SAMLFilter checks this same key.
			session.setAttribute(lib + SAML_DATA, samlData);

			log.info("SAML Authentication successful, redirect to requested page and complete login");
			log.debug("SAML redirecting to: " + redirectUrl);
			response.sendRedirect(redirectUrl);
		} else {
			String authError = "Unable to authenticate user via SAML";
			log.debug("SAML Authentication failed for an unknown reason");
			log.error(authError);
			log.debug(authError);
			errorString.append(authError);
			this.sendResponse(response, errorString.toString());
		}

	}
	
	

	/**
	 * True for a relative URL with no authority and no leading "//", such as "/app/main.jsp". Also
	 * true for an http or https URL whose host equals the request's server name, ignoring case.
	 * Ports are not compared, and an unparsable URL gives false.
	 */
	private static boolean isLocalRedirect(HttpServletRequest request, String url) {
		try {
			URI target = new URI(url);
			if (target.getScheme() == null) {
				return target.getRawAuthority() == null && !url.startsWith("//");
			}
			String scheme = target.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& target.getHost() != null
					&& target.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Loads WEB-INF/classes/<lib>/mrcSignon2.xml; when the file is missing it sends a 500 error on
	 * the response and returns null.
	 */
	public LoginConfig getLoginConfig(ServletContext context, String lib, HttpServletResponse response) throws IOException {
		String loginXml = context.getRealPath("/WEB-INF") +sep+"classes"+sep+lib+ sep + "mrcSignon2.xml";
		boolean loginXmlExist = new File(loginXml).exists();
		if (!loginXmlExist) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "mrcSignon2.xml not found in " + lib);
			return null;
		}
		return LoginConfig.instance(loginXml);
	}
	
	/**
	 * Writes the text as an HTML body; a failure to get the writer is only printed, so the caller
	 * still returns normally.
	 */
	public void sendResponse(HttpServletResponse response, String responseText) {
		
		response.setContentType("text/html");
		try {
			PrintWriter writer = response.getWriter();
			writer.println(responseText);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logParameters(HttpServletRequest request) {
		Enumeration<String> parameterNames = request.getParameterNames();
		
		while (parameterNames.hasMoreElements()) {
 
			String paramName = parameterNames.nextElement();
			String[] paramValues = request.getParameterValues(paramName);
			for (int i = 0; i < paramValues.length; i++) {
				
				String paramValue = paramValues[i];
				log.debug("Parameter : " + paramName + ", Parameter Value: " + paramValue);
				
			}
		}
		
	}
	
}
