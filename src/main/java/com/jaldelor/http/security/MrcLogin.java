/*
 * Decides for each request whether the visitor is signed on and, if not, where to send them: a
 * null result lets the request proceed, and any other string is a redirect target. checkLogin
 * tries these in order: a user kept in the session, a one-time request token, then the sign-on
 * config file. For a visitor with no login user, it next checks the session's schema-to-user map
 * and then the method named by group_validationType, such as LDAP, an SSO provider, a visitor
 * shared through the session, SAML, OAuth or Kerberos. The SAML and Kerberos paths and type 15
 * call finishLogin, which records the user in that session map so later requests pass early. A
 * last check may send the user to the two-factor screen.
 */
package com.jaldelor.http.security;

import com.jaldelor.SAML.GetUser;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.saml.SAMLData;
import com.jaldelor.http.security.sso.MrcSSO;
import com.jaldelor.http.security.sso.SSOFactory;
import com.jaldelor.http.security.sso.SSOInfo;
import com.jaldelor.http.security.sso.SSOProfile;
import com.jaldelor.http.security.sso.UserSessionStore;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.messaging.EncryptionUtil;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.Utils;

import belnelor.DominoInfo;
import belnelor.DominoUserProfile;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import mrc.CustomLogin;
import mrc.LoginFilter;
import mrc.TwoFactorAuthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcLogin implements ILogin, Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(MrcLogin.class);
	public static final String LOGIN_CONF_NAME = "mrcSignon2.xml";
	private static final String LOGIN_SERVLET = "mrc.Login";

	private static final String sep = File.separator;
	private static final String INTERFACE_URL_SUFFIX = "/webapp/mrc/servlet/GARTANIA.MRC001";
	public static final String GOOGLE_OAUTH_ERR = "Error: ";
	public static final String LOGIN_SELECTION_TYPE = "login-selection-type";
	/**
	 * OAUTH_TYPE and SAML_TYPE are matched both as group_validationType strings ("16", "18") and
	 * as the Integer stored in the session under LOGIN_SELECTION_TYPE.
	 */
	public static final int OAUTH_TYPE = 16;
	public static final int SAML_TYPE = 18;
	
	
	/**
	 * Checks whether the request is authenticated according to mrcSignon2.xml
	 * and the configured validation type.
	 * @param req - Request
	 * @param visitor - Authentication information; on success visitor.loginUser is set
	 * @return the URL to redirect to, or null when the request may proceed
	 */
	@Override
	public String checkLogin(HttpServletRequest req, Visitor visitor) {
		// A user already kept under lib + "-" + dbtype + "jj" ends the check at once; nothing
		// below runs, not even the two-factor test.
		String lib = visitor.getLibrary();
		String ds = visitor.getDatasourceType();
		int dbtype = DbTypes.dbType(ds);
		String key = lib + "-" + dbtype + "jj";
		String olduser = (String)req.getSession().getAttribute(key);
		if(olduser != null) {
			visitor.setLoginUser(olduser);
			return null;
		}
		// A non-empty mrc_sec_val that validateTokenAndDelete accepts lets the request through
		// with the request attribute mrc_security set, but without setting a login user.
		String token1 = Util.getRequestParam(req, "mrc_sec_val", ""); 
		if(!token1.equals("")) {
			boolean valid = EncryptionUtil.validateTokenAndDelete(token1);
			if(valid) {
				req.setAttribute("mrc_security", "true");
				return null;
			}
		}
		String redirectUrl = null;
		// The sign-on file is looked up first on disk as <real path>/<lib>/mrcSignon2.xml, then as
		// the classpath resource /<lib>/mrcSignon2.xml; in the latter case loginXml becomes
		// "utility_" plus the resource path, the form passed on to LoginConfig.instance.
		String loginXml = visitor.getContextRealPath() + sep + lib + sep + LOGIN_CONF_NAME; 
		
		boolean loginXmlExist = (new File(loginXml)).exists();
		if (!loginXmlExist) {
			String appConfRcs = "/" + lib + "/" + LOGIN_CONF_NAME;
			try(InputStream in = this.getClass().getResourceAsStream(appConfRcs)) {
				if(in == null) loginXmlExist = false;
				else {
					loginXmlExist = true;
					loginXml = "utility_" + appConfRcs;
				}
			} catch (IOException ex) {
				loginXmlExist = false;
			}
		}
		// This branch runs only for a visitor with no login user; the else-if below re-checks a
		// visitor who already has one.
		if (loginXmlExist && visitor.getLoginUser() == null) {
			
			LoginConfig loginConfig = visitor.getLoginConfig();
			// The parsed config is cached on the visitor and read again only when it is absent or
			// the request carries init > 0.
			int init = Util.getRequestParam(req, "init", 0);
			if(loginConfig == null || init > 0) {
				loginConfig = LoginConfig.instance(loginXml);
				visitor.setLoginConfig(loginConfig);
			}
			// Apps listed in noSingonApps skip sign-on entirely; the app is the text after the
			// last '/' of the request URL, so a URL ending in /servlet/APP1 gives APP1.
			if(!loginConfig.noSingonApps.isEmpty()) {
				String requestUrl = req.getRequestURL().toString();
				int pos = requestUrl.lastIndexOf('/');
				String app = requestUrl.substring(pos+1);
				if(loginConfig.noSingonApps.contains(app)) {
					visitor.setLoginConfig(loginConfig);
					visitor.setSkipSingon(true);
					return null;
				}
			}
			String loginSchema = loginConfig.loginSchema(visitor.getDatasourceType());
			// This session map from login schema to user is the one finishLogin fills, so a user
			// recorded there under this schema passes without signing on again.
			@SuppressWarnings("unchecked") Map<String, String> schemaMap = (Map<String, String>) req.getSession().getAttribute("ses-key-login-schemas");
			if(schemaMap != null && schemaMap.containsKey(loginSchema)) {
				String user = schemaMap.get(loginSchema);
				visitor.setLoginUser(user);
				visitor.setLoginConfig(loginConfig);
				
				RuntimeMenuUtil.refreshUserRoles(req, lib, visitor);
				return null;
			}
			// unauthenticated server-side call gets a JSON error
			if(Util.getRequestParam(req, "reqtype", 0) == 23) {
				throw new ServersideCallException(401, "{\"error\": \"Not authenticated\"}");
			}
			// Type "100" is trimmed before comparing while the other types are compared exactly; a
			// failed custom token check falls through to the later type tests.
			String vliType = loginConfig.group_validationType;
			if(vliType != null && vliType.trim().equals("100")) {
				CustomLogin cl = new CustomLogin();
				Boolean valid = cl.checkSecurityToken(req, lib);
				if (valid != null && valid){
					req.setAttribute("mrc_security", "true");
					return null;
				}


			}
			log.debug("Validation type is: " + vliType);
			// Type 7 builds a profile lookup from the config's LDAP settings and ssoUrl; a found
			// profile's common name becomes the login user, otherwise the later tests run.
			if(vliType != null && vliType.equals("7")) {
				// configure sso information from obtained credentials
				String dominoServer = loginConfig.ssoUrl;
				DominoInfo dominoInfo = new DominoInfo();
				dominoInfo.LDAPServer = loginConfig.LDAPServer;
				dominoInfo.LDAPsearchBase = loginConfig.LDAPsearchBase;
				dominoInfo.LDAPUser = loginConfig.LDAPUser;
				dominoInfo.LDAPPassword = loginConfig.LDAPPassword;
				DominoLoginInfo sso = new DominoLoginInfo(dominoInfo);
				DominoUserProfile userProfile = sso.doFilter(req, dominoServer);
				if(userProfile != null) {
					String user = userProfile.getCommonName();
					visitor.setLoginUser(user);
					req.getSession().setAttribute("ses-key-library", visitor.getLibrary());
					return null;
				}
			}

			// Default redirect is the request URI with its last segment replaced, e.g.
			// /ctx/servlet/LIB.PAGE becomes /ctx/servlet/mrc.Login, or /ctx/servlet/LIB.Login when
			// LoginFilter.USE_FILTER is set; later types return this value when they fail.
			String requestUri = req.getRequestURI();
			int pos = requestUri.lastIndexOf('/');
			redirectUrl = requestUri.substring(0, pos) + "/" + LOGIN_SERVLET;
			if(LoginFilter.USE_FILTER) redirectUrl = requestUri.substring(0, pos) + "/" + lib + ".Login";
			
			// The requested URI plus query string, or getAltRequestUrl when set, is kept on the
			// visitor; checkRequestedUrl fills ${requestedUrl} from it and finishLogin uses it as
			// the post-signon target.
			String qs = req.getQueryString();
			qs = (qs == null ? "" : "?" + qs);
			String requestUrl = requestUri + qs;
			visitor.setRequestUrl(requestUrl);
			String alternateRequestUrl = visitor.getAltRequestUrl();
			if(alternateRequestUrl != null) visitor.setRequestUrl(alternateRequestUrl);
			visitor.setLoginConfig(loginConfig);
			
			// Type 9 delegates to the SSO implementation picked by ssoType; a returned profile
			// signs the user in directly, otherwise the configured ssoLoginRedirect is returned.
			if(vliType != null && vliType.equals("9")) {
				// configure sso information from obtained credentials
				SSOInfo ssoInfo = new SSOInfo();
				String ssoUrl = loginConfig.ssoUrl;
				ssoInfo.setSsoUrl(ssoUrl);
				ssoInfo.setUser(loginConfig.ssoUser);
				ssoInfo.setPassword(loginConfig.ssoPassword);
				ssoInfo.setSsoCookieName(loginConfig.ssoCookieName);
				
				String ssoType = loginConfig.ssoType;
				MrcSSO mrcSSO = SSOFactory.getSSOConfig(ssoType, ssoInfo);
				SSOProfile userProfile = mrcSSO.checkValidUser(req);
				if(userProfile != null) {
					
					HttpSession session = req.getSession();
					String user = userProfile.getUsername();
					String datasource = userProfile.getDbtype();
					// A non-blank datasource from the profile gets "1" appended, e.g. "abc"
					// becomes "abc1", and that name sets the session datasource and dbtype.
					if(datasource != null && !datasource.trim().equals("")) {
						// configuring properties for the specific datasource - append 1  
						datasource = datasource + "1";
						visitor.setSessionDs(datasource);
						int dbnum = DbTypes.dbType(datasource);
						visitor.setDbtype(dbnum);
						session.setAttribute("sessionDatasource",datasource);
					}
					
					visitor.setLoginUser(user);
					visitor.setUser(user);
					session.setAttribute("ses-key-library", visitor.getLibrary());
					Utils.checkUserPrivileges(visitor, req);
					return null;
				}
				String loginRedirect = loginConfig.ssoLoginRedirect;
				// Order matters: checkCookieValue must replace ${sessid} with the SSO cookie value
				// before checkRequestedUrl, which blanks any ${sessid} still left.
				if(ssoType.equals("2")) loginRedirect = checkCookieValue(loginConfig, req, loginRedirect);
				loginRedirect = checkRequestedUrl(loginRedirect, visitor);
				// An ssoUrl of "mpower", in any case and with spaces trimmed, replaces the
				// configured redirect with the local server's interface page.
				if(ssoUrl.toLowerCase().trim().equals("mpower")) {
					// redirect to the local server's interface page
					loginRedirect = Utils.getLocalServerString(req, null);
					loginRedirect = loginRedirect + INTERFACE_URL_SUFFIX;
				}
				redirectUrl = loginRedirect;
				return redirectUrl;
			}
			// Type 10 copies the identity of the visitor stored by GARTANIA and saves the copy under
			// this library's session key; without an GARTANIA user it goes to the interface page.
			if(vliType != null && vliType.equals("10")) {
				Visitor visitor1 = getVisitorGARTANIA(req);
				if(visitor1 == null || visitor1.getUser() == null) {
					String loginRedirect = Utils.getLocalServerString(req, null);
					loginRedirect = loginRedirect + INTERFACE_URL_SUFFIX;
					return loginRedirect;
				} else {
					String library = visitor.getLibrary();
					visitor.setUser(visitor1.getUser());
					visitor.setLoginUser(visitor1.getLoginUser());
					visitor.setDatasourceType(visitor1.getDatasourceType());
					visitor.setSessionDs(visitor1.getSessionDs());
					visitor.setDbtype(visitor1.getDbtype());
					// Applied after the copy so that, for WELTEVAN, the documentation datasource
					// overrides the copied one.
					visitor = checkDocumentationDs(visitor, library);
					// add visitor to this application's session
					String sesKeyVisitor = library + "ses-key-visitor";
					HttpSession session = req.getSession();
					session.setAttribute(sesKeyVisitor, visitor);
					return null;
				}
			}
			// Type 11 only requires an GARTANIA user and copies nothing; otherwise it falls through.
			if(vliType != null && vliType.equals("11")) {
				Visitor visitor1 = getVisitorGARTANIA(req);
				if(visitor1 == null || visitor1.getUser() == null) {
					String loginRedirect = Utils.getLocalServerString(req, null);
					loginRedirect = loginRedirect + INTERFACE_URL_SUFFIX;
					return loginRedirect;
				}
			}
			
			// With sign-on selection on and no choice stored in the session (read as -1), the user
			// is sent to the login servlet to choose; this check follows types 100, 7, 9, 10 and
			// 11 but precedes 15 to 18.
			boolean useLoginSelection = loginConfig.doSignonSelection;
			Integer loginSelectionValue = (Integer) req.getSession().getAttribute(LOGIN_SELECTION_TYPE);
			//  Used if no value has been selected by user
			loginSelectionValue = loginSelectionValue == null ? -1 : loginSelectionValue;
			if(useLoginSelection && loginSelectionValue == -1) {
				return redirectUrl;
			}

			if(vliType != null && vliType.equals("15")) {
				// Type 15 takes the user from GetUser.getUser() and calls finishLogin with a null
				// response, so the session is updated but no redirect is sent, and null lets the
				// request proceed.
				String samlUser = GetUser.getUser();
				log.debug("~~THE CURRENT USER IS " + samlUser + "~~");
				visitor.setLoginUser(samlUser);
				finishLogin(req, null, visitor, lib, null);
				return null;
			}

			if( (vliType != null && vliType.equals(Integer.toString(OAUTH_TYPE))) || 
				 (useLoginSelection && loginSelectionValue == OAUTH_TYPE)) {
				// The original URI is saved in the session before the provider URL is returned;
				// the source is oauthName when non-empty, else the config datasource.
				req.getSession().setAttribute("google-oauth-login-dest", requestUri);
				ValidationOauth2 oauth = new ValidationOauth2();
				String source = !loginConfig.oauthName.isEmpty() ? loginConfig.oauthName : loginConfig.datasource;
				String url = oauth.getOAuthUrl(req, source);
				// An empty URL or one starting with GOOGLE_OAUTH_ERR only prints a stack trace;
				// the URL is still returned as the redirect.
				if(url.startsWith(GOOGLE_OAUTH_ERR) || url.isEmpty()) {
					try {
						throw new Exception("Invalid Oauth URL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return url;
			}


			if (vliType != null && vliType.equals("17")){
				Map<String,String> dataMap = new HashMap<>();
				KerberosAD kerbAuthentication = new KerberosAD();
				kerbAuthentication.getUserFromKerberos(req,dataMap);
				String kerbUser = dataMap.get("user");
				if(kerbUser != null && dataMap.get("error") == null) {
					int slashPos = kerbUser.indexOf("\\");

					if (slashPos >= 0) kerbUser = kerbUser.substring(slashPos+1);
					log.debug("~~THE CURRENT USER IS " + kerbUser + "~~");
					visitor.setLoginUser(kerbUser);
					finishLogin(req, null, visitor, lib, null);
					return null;
				}else {

					log.info("Kerberos or AD SSO error occured: " + dataMap.get("error"));
					return redirectUrl;
				}


			}
			
			if( (vliType != null && vliType.equals(Integer.toString(SAML_TYPE))) || 
					 (useLoginSelection && loginSelectionValue == SAML_TYPE)) {
				HttpSession session = req.getSession();
				// The SAML data stored under lib + "saml-data" is used once: a non-blank nameid
				// signs the user in and the entry is then cleared; otherwise the error page is
				// returned.
				SAMLData samlData = (SAMLData) session.getAttribute(lib + "saml-data");
				if(samlData != null) {
					String username = samlData.getNameid();
					if(username != null && !username.trim().isEmpty()) {
						
						visitor.setLoginUser(username);
						finishLogin(req, null, visitor, lib, null);
						session.setAttribute(lib + "saml-data", null);
						return null;
					}
				}
				redirectUrl = "/mrcjava/errorpage.jsp";
				return redirectUrl;
			}
			
		} else if (loginXmlExist && visitor.getLoginUser() != null) {
			// For a visitor already signed on, only noSingonApps and the token cookies of types 7
			// and 9 are checked.
			LoginConfig loginConfig = visitor.getLoginConfig();
			if(loginConfig == null) {
				loginConfig = LoginConfig.instance(loginXml);
				if(visitor.getLoginConfig() == null) visitor.setLoginConfig(loginConfig);
			}
			if(!loginConfig.noSingonApps.isEmpty()) {
				String requestUrl = req.getRequestURL().toString();
				int pos = requestUrl.lastIndexOf('/');
				String app = requestUrl.substring(pos+1);
				if(loginConfig.noSingonApps.contains(app)) {
					visitor.setLoginConfig(loginConfig);
					visitor.setSkipSingon(true);
					return null;
				}
			}
			String vliType = loginConfig.group_validationType;
			// Type 7 passes while an LtpaToken cookie exists; without it redirectUrl is set to the
			// login servlet and returned at the end.
			if(vliType != null && vliType.equals("7")) {
				String cookieName = "LtpaToken";
				String ltpaToken = Util.cookieValue2(req, cookieName);
				if(ltpaToken != null) {
					return null;
				}
				String requestUri = req.getRequestURI();
				int pos = requestUri.lastIndexOf('/');
				redirectUrl = requestUri.substring(0, pos) + "/" + LOGIN_SERVLET;
				String qs = req.getQueryString();
				qs = (qs == null ? "" : "?" + qs);
				String requestUrl = requestUri + qs;
				visitor.setRequestUrl(requestUrl);
				visitor.setLoginConfig(loginConfig);
			}
			if(vliType != null && vliType.equals("9")) {
				String cookieName = loginConfig.ssoCookieName;
				String token = Util.cookieValue2(req, cookieName);
				// With ssoType "2" each request refreshes the last-activity time of the cookie
				// token; a missing cookie sends the user to ssoLoginRedirect, or to the local
				// interface page for "mpower".
				if(loginConfig.ssoType.equals("2")) {
					UserSessionStore.updateLastActivity(token);
				}
				if(token == null) {
					String loginRedirect = loginConfig.ssoLoginRedirect;
					if(loginConfig.ssoUrl.toLowerCase().trim().equals("mpower")) {
						loginRedirect = Utils.getLocalServerString(req, null);
						loginRedirect = loginRedirect + INTERFACE_URL_SUFFIX;
					}
					redirectUrl = loginRedirect;
					return redirectUrl;
				}
			}
		}

		//show the authentication screen if two_factor_authentication is setup. 
		LoginConfig loginConfig = visitor.getLoginConfig();
		// The first branch sets redirectUrl before its later type tests, so the two-factor screen
		// is shown only when redirectUrl stayed null and no two-factor cookie value is found.
		if(redirectUrl == null && 
				loginConfig != null &&
				loginConfig.twoFactorAuthentication) {
				String twoFactorCookieTime = MrcCookieUtil.mrcCookieValue(req);
				if(twoFactorCookieTime == null) return TwoFactorAuthentication.AUTH_SCREEN;
		}
		
		return redirectUrl;
	}
	
	/**
	 * Only library WELTEVAN is affected, and only when mrc_documentation_datasource is non-empty.
	 */
	protected Visitor checkDocumentationDs(Visitor visitor, String library) {
		if(library.equals("WELTEVAN")) {
			String customDs = AppRuntimeProperties.getProperty("mrc_documentation_datasource");
			if(!customDs.isEmpty()) {
				int dbType = DbTypes.dbType(customDs);
				visitor.setDatasourceType(customDs);
				visitor.setSessionDs(customDs);
				visitor.setDbtype(dbType);
			}
		}
		return visitor;
	}
	
	/**
	 * Reads the visitor stored by library GARTANIA, under the same key pattern as library +
	 * "ses-key-visitor".
	 */
	protected Visitor getVisitorGARTANIA(HttpServletRequest req) {
		HttpSession ses = req.getSession();
		String sesKeyVisitor = "MRCPSses-key-visitor";
		return (Visitor)ses.getAttribute(sesKeyVisitor);
	}
	
	/**
	 * Fills ${requestedUrl} with visitor.getRequestUrl(), which checkLogin sets beforehand, and
	 * blanks ${sessid}; String.replace rejects a null replacement.
	 */
	public String checkRequestedUrl(String loginRedirect, Visitor visitor) {
		loginRedirect = loginRedirect.replace("${requestedUrl}", visitor.getRequestUrl());
		loginRedirect = loginRedirect.replace("${sessid}", "");
		return loginRedirect;
	}
	
	/**
	 * Fills ${sessid} with the value of the first cookie named ssoCookieName, or with an empty
	 * string when none matches; with no cookies at all the text is returned unchanged.
	 */
	public String checkCookieValue(LoginConfig config, HttpServletRequest request, String loginRedirect) {
		Cookie[] cookies = request.getCookies();
		if(cookies == null) return loginRedirect;
		boolean cookieFound = false;
		for(int i = 0; i < cookies.length; i++) {
			String cookieName = cookies[i].getName();
			if(cookieName.equals(config.ssoCookieName)) {
				String cookieValue = cookies[i].getValue();
				loginRedirect = loginRedirect.replace("${sessid}", cookieValue);
				cookieFound = true;
				break;
			}
		}
		if(!cookieFound) loginRedirect = loginRedirect.replace("${sessid}", "");
		return loginRedirect;
	}

	/**
	 * Finishes the authentication process: stores the login user in the session
	 * and determines the page to go to after signon.
	 */
	public static void finishLogin(HttpServletRequest req, HttpServletResponse res, Visitor visitor, String lib,
			ServletContext context) {
		HttpSession ses = req.getSession();
		
		String ds = visitor.getDatasourceType();
		int dbtype = DbTypes.dbType(ds);
		// The user is stored under lib + "-" + dbtype, computed from the visitor's current
		// datasource type.
		String key = lib + "-" + dbtype;
		ses.setAttribute(key, visitor.getLoginUser());
		
		RuntimeMenuUtil.refreshUserRoles(req, lib, visitor);
		
		String loginSchema = visitor.getLoginConfig().loginSchema(visitor.getDatasourceType());
		log.debug("Login schema used is: " + loginSchema);
		// This is the schema-to-user map checkLogin reads before trying any validation type; a
		// newly made map is a Hashtable, which rejects null keys and values.
		@SuppressWarnings("unchecked") Map<String, Object> schemaMap = (Map<String, Object>) req.getSession().getAttribute("ses-key-login-schemas");
		if(schemaMap == null) schemaMap = new Hashtable<String, Object>();
			schemaMap.put(loginSchema, (Object)visitor.getLoginUser());
		// save in session
		req.getSession().setAttribute("ses-key-login-schemas", schemaMap);
		String proc = visitor.getLoginConfig().callrpg_aftersignon;

		String url = visitor.getRequestUrl();

		String urllib = (String) ses.getAttribute("urllib");
		String uri = req.getRequestURI();
		log.debug("redirect url=" + url + "---" + visitor.getLoginConfig().signonPassPage);
		// The signon pass page replaces the target when no request URL was saved, or on a
		// mrc.Login request whose session holds a non-blank urllib, both only without
		// LoginFilter.USE_FILTER; forceSignonPassPage below overrides in every case.
		if((url == null) || ((uri != null) && uri.indexOf("mrc.Login") > 0 && (urllib != null) && (urllib.trim().length() > 0))){
			if (! LoginFilter.USE_FILTER)
				url = visitor.getLoginConfig().signonPassPage;
		}
		if(visitor.getLoginConfig().forceSignonPassPage) {
			url = visitor.getLoginConfig().signonPassPage;
		}
		// The target is stored under lib + MRCSIGN2_SIGNURL_KEY before the null-response return,
		// so it is kept even when no redirect is sent.
		ses.setAttribute(lib + LoginFilter.MRCSIGN2_SIGNURL_KEY, url);
		
		Utils.checkUserPrivileges(visitor, req);
		
		
		if(res == null) return;
		
		try {
			res.sendRedirect(url);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	

}
