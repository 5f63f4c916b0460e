/*
 * Guards page requests whose last path segment has a file extension, using that segment's base
 * name as the library, and starts a SAML login for sessions that are not logged in. doFilter lets
 * requests straight through for opt-out and SAML endpoints, for unconfigured libraries, and for
 * sessions that did not choose selection 18 when sign-on selection is on. It also lets through
 * sessions with a logged-in Visitor, a SAMLData or a valid server-side token. Otherwise it records
 * the library and requested page in the session for SAMLCallback and calls Auth.login. getAuth,
 * shared with SAMLCallback, builds the Auth from the keystore properties; init must run first
 * because config feeds the checks.
 */
package com.jaldelor.http.security.saml;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.KeystoreUtil;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Utils;
import com.onelogin.saml2.Auth;
import com.onelogin.saml2.exception.SettingsException;
import com.onelogin.saml2.model.KeyStoreSettings;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;

import mrc.LoginFilter;

import org.apache.felix.http.javaxwrappers.HttpServletRequestWrapper;
import org.apache.felix.http.javaxwrappers.HttpServletResponseWrapper;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SAMLFilter implements Filter {
	
	FilterConfig config = null;
	ServletContext servletContext = null;
	/**
	 * Path fragments that always pass through, so requests to the assertion consumer endpoint and
	 * to metadata are never redirected into a new login.
	 */
	public String[] samlEndpoints = {"saml/acs", "saml/metadata"};
	
	public static final String SAML_JKS_PROP = "saml_keystore";
	public static final String SAML_JKS_P_PROP = "saml_keystore_p";
	public static final String SAML_JKS_ALIAS_PROP = "saml_keystore_alias";
	
	private static final Logger log = LogManager.getLogger(SAMLFilter.class);

	public void init(FilterConfig filterConfig) throws ServletException {
		this.config = filterConfig;
		this.servletContext = config.getServletContext();
		AppRuntimeProperties.setup(Utils.mpowerRoot(servletContext));
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		log.debug("Starting SAML Filter");

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		HttpSession session = httpRequest.getSession();
		Auth auth = null;
		
		String uri = httpRequest.getRequestURI();
		int pos = uri.lastIndexOf(".");
		int pos2 = uri.lastIndexOf("/");
		
		log.debug("Filter URI is " + uri);
		
		// For "/app/main.jsp" the last dot is at 9 and the last slash at 4, so processing
		// continues with dd "main" and redirectUrl "main.jsp". "/app/", "/main.jsp" and
		// "/a.b/page" all pass straight through.
		if (isOptOutEndpoint(uri) || pos <= 0 || pos2 <= 0 || pos < pos2) {
			chain.doFilter(request, response);
			return;
		}
		String dd = uri.substring(pos2 + 1, pos);
		String redirectUrl = uri.substring(pos2 + 1);
		
		LoginConfig loginConfig = getLoginConfig(dd);
		if(loginConfig != null && loginConfig.doSignonSelection) {
			int loginSelection = Util.getRequestParam(httpRequest, "loginSelection", -1);
			Integer savedSelection = (Integer)session.getAttribute("login-selection-type");
			// A request with loginSelection 18 saves that choice in the session. Otherwise SAML
			// applies only if an earlier request saved 18, and every other request goes on
			// unfiltered.
			if (loginSelection != -1 && loginSelection == 18)
			{
				session.setAttribute("login-selection-type", loginSelection);
			}
			else if (savedSelection == null || savedSelection != 18) {
				chain.doFilter(request, response);
				return;
			}
		}
		
		if (!isConfigedDictionary(dd)) {
			log.debug("This dictionary: " + dd + " is not configured for SAML, skip SAML processing");
			chain.doFilter(request, response);
			return;
		}

		log.debug("Library for saml filter is: |"+dd+"|");
		log.debug("Session id is: " + session.getId());
		
		Visitor visitor = (Visitor) session.getAttribute(new StringBuilder().append(dd).append("ses-key-visitor").toString());
		SAMLData samlData = (SAMLData)session.getAttribute(new StringBuilder().append(dd).append(SAMLCallback.SAML_DATA).toString());
		// A request carrying a token that EncryptionUtil validates counts as logged in and skips
		// SAML.
		boolean isServersideSecureRequest = EncryptionUtil.validateToken(httpRequest);
		
		// check via visitor object in session
		if (visitor != null) {
			String user = visitor.getLoginUser();
			if (user != null && !user.trim().isEmpty()) {
				chain.doFilter(request, response);
				return;
			}
		}
		if(samlData != null || isServersideSecureRequest) { // user is logged in (SSO user or secure user)
			chain.doFilter(request, response);
			return;
		}

		log.debug("Setting session lib as: |" + dd +"|");
		// SAMLCallback reads these two keys to find the library, and the page to return to when
		// the response carries no RelayState.
		session.setAttribute("ses-key-library", dd);
		session.setAttribute(dd + LoginFilter.MRCSIGN2_SIGNURL_KEY, redirectUrl);

	        if(loginConfig != null && loginConfig.forceSignonPassPage ) {
    			// Replaces the last path segment with the pass page, so "/app/main.jsp" becomes
    			// "/app/" + signonPassPage.
    			uri = uri.substring(0, pos2 + 1) + loginConfig.signonPassPage;
    		}
		
		try {
			auth = getAuth(httpRequest, httpResponse);
			// The URI is given as the login's return target, which comes back as RelayState and,
			// being a path on this server, passes SAMLCallback's local check. The chain is not
			// continued because the response now redirects to the identity provider.
			auth.login(uri);
		} catch (SettingsException  e) {
			e.printStackTrace();
			log.error(e.getMessage());
			httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN, "An error occurred while initiating SAML authentication");
			return;
		}

		return;
	}

	/**
	 * Without a saml_keystore property, Auth uses its default settings. Otherwise the keystore is
	 * loaded with the saml_keystore_p password and used with the saml_keystore_alias entry. Any
	 * exception is printed and null is returned, which SAMLCallback treats as a failed login.
	 */
	public static Auth getAuth(HttpServletRequest request, HttpServletResponse response) {
		Auth auth = null;
		String kp = AppRuntimeProperties.getProperty(SAML_JKS_P_PROP);
		String alias = AppRuntimeProperties.getProperty(SAML_JKS_ALIAS_PROP);
		String jksfile = AppRuntimeProperties.getProperty(SAML_JKS_PROP);
		try {
			log.debug("Initiate SAML authentication request");
			if (jksfile == null || jksfile.isEmpty()) {
				auth = new Auth(new HttpServletRequestWrapper(request), new HttpServletResponseWrapper(response));
			} else {
				KeyStore keystore = KeystoreUtil.getKeyStore(jksfile, kp);
				KeyStoreSettings keyStoreSettings = new KeyStoreSettings(keystore, alias, kp);
				auth = new Auth(keyStoreSettings, new HttpServletRequestWrapper(request), new HttpServletResponseWrapper(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return auth;
	}
	
	/**
	 * A missing or blank "dictionaries" init parameter enables every library. Otherwise it is a
	 * comma-separated list compared trimmed and ignoring case, so "sales, HR" matches "hr".
	 */
	public boolean isConfigedDictionary(String currentDD) {
		
		String dictionaryConfigStr = config.getInitParameter("dictionaries");
		if(dictionaryConfigStr == null || dictionaryConfigStr.trim().isEmpty()) {
			return true;
		}
		
		String [] ddList = dictionaryConfigStr.split(",");
		for(String configedDD: ddList) {
			if(configedDD.trim().equalsIgnoreCase(currentDD)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Matches by substring anywhere in the URI. The "opt-out-urls" entries are not trimmed, so a
	 * space after a comma becomes part of that entry.
	 */
	public boolean isOptOutEndpoint(String uri) {
		String optOutEndpoints = config.getInitParameter("opt-out-urls");

		for(String  endpoint: samlEndpoints) {
			if(uri.contains(endpoint)) {
				return true;
			}
		}
		
		if(optOutEndpoints == null || optOutEndpoints.trim().isEmpty()) {
			return false;
		}
		
		String [] urlList = optOutEndpoints.split(",");
		
		for(String urlPart: urlList) {
			if(uri.contains(urlPart)) {
				return true;
			}
		}
		
		return false;
	}
	

	public void destroy() {}
	
	/**
	 * Builds the same WEB-INF/classes/<lib>/mrcSignon2.xml path as SAMLCallback.getLoginConfig and
	 * passes it straight to LoginConfig.instance.
	 */
	public LoginConfig getLoginConfig(String lib) {
		String loginXml = servletContext.getRealPath("/WEB-INF") +File.separator+"classes"+File.separator+lib+ File.separator + "mrcSignon2.xml";
		return LoginConfig.instance(loginXml);
	}

}
