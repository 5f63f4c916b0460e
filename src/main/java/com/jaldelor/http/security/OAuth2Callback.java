/*
 * Completes an OAuth2/OpenID Connect login. It checks the provider's error and state parameters,
 * looks up the per-datasource provider settings, exchanges an authorization code for tokens when
 * needed, and takes the user name from the verified id_token payload or from the userinfo
 * endpoint. Token verification and all outbound HTTP calls go through OAuthUtil, and discovery
 * data is only read from ConfigCache, so a discovery document must already be cached for its
 * endpoints to replace the configured ones. On success the name is set on the session's Visitor
 * and MrcLogin.finishLogin completes the login; failures surface as RuntimeExceptions.
 */
package com.jaldelor.http.security;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class OAuth2Callback extends HttpServlet {

	private static final Logger log = LogManager.getLogger(OAuth2Callback.class);
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST callbacks, such as form_post responses, are handled exactly like GET.
		doGet(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		log.info("OAuth callback initiated...");

		String error = Util.getRequestParam(req, "error", null);
		String stateFromRequest = Util.getRequestParam(req, "state", "");
		// getSession() creates a session if none exists, so a callback without an earlier login
		// start has no stored state and is rejected below.
		String stateFromSession = (String) req.getSession().getAttribute("state");

		if (error != null) {
			// plain text so the echoed parameter is never rendered as markup
			resp.setContentType("text/plain;charset=UTF-8");
			resp.getWriter().println(error);
			return;
		} else if (stateFromSession == null || !stateFromRequest.equals(stateFromSession)) {
			log.error("The state parameter was not provided or does not match session value");
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}

		// The datasource chosen at login start is stored under a key suffixed with the state, so
		// each pending login keeps its own provider. For example, datasource "abc" gives property
		// keys like "oauth_abc_client_id".
		String datasource = (String) req.getSession().getAttribute("oauth-datasource" + stateFromSession);
		String keyPrefix = "oauth_" + datasource + "_";
		String discoveryURL = AppRuntimeProperties.getProperty(keyPrefix + "discovery_url");

		String clientId = AppRuntimeProperties.getProperty(keyPrefix + "client_id");
		String clientSecret = AppRuntimeProperties.getProperty(keyPrefix + "client_secret");
		String OAuthCallback = AppRuntimeProperties.getProperty(keyPrefix + "callback_url");
		String OAuthUserEndPoint = AppRuntimeProperties.getProperty(keyPrefix + "user_endpoint");
		String accessTokenUrl = AppRuntimeProperties.getProperty(keyPrefix + "token_endpoint");
		String OAuthGrantType = AppRuntimeProperties.getProperty(keyPrefix + "grant_type");
		String OAuthJsonUserNameKey = AppRuntimeProperties.getProperty(keyPrefix + "name_key");
		String OAuthJsonUserEmailKey = AppRuntimeProperties.getProperty(keyPrefix + "email_key");

		// When a discovery document is cached, its userinfo and token endpoints take precedence
		// over the configured properties.
		OAuthDiscovery discovery = ConfigCache.getCacheOAuthDiscovery(discoveryURL);
		if (discovery != null) {
			OAuthUserEndPoint = discovery.getUserinfoEndpoint();
			accessTokenUrl = discovery.getTokenEndpoint();
		}

		String code = Util.getRequestParam(req, "code", null);
		String accessToken = Util.getRequestParam(req, "access_token", null);
		String idToken = Util.getRequestParam(req, "id_token", null);

		/*
		 * code is present when auth flow finishes and returns to our callback endpoint
		 * with this code, we can call the token request service, who will return a
		 * access_token and id_token
		 */
		if (code != null && idToken == null) {

			// The token request is sent as a form-encoded POST, and grant_type is left out when it
			// is not configured.
			Map<String, String> formParameters = new HashMap<String, String>();

			formParameters.put("code", code);
			formParameters.put("client_id", clientId);
			formParameters.put("client_secret", clientSecret);
			formParameters.put("redirect_uri", OAuthCallback);
			if (OAuthGrantType != null && !OAuthGrantType.trim().isEmpty()) {
				formParameters.put("grant_type", OAuthGrantType);
			}

			log.info("Calling ouath token endpoint for access_token...");
			// OAuthUtil.post throws on any non-200 reply, so body here is always the body of a 200
			// response.
			String body = OAuthUtil.post(accessTokenUrl, formParameters);
			JSONObject jsonObject = null;
			try {
				jsonObject = (JSONObject) new JSONParser().parse(body);
			} catch (ParseException e) {
				throw new RuntimeException("Unable to parse json " + body);
			}

			// we will let go as long as we got an access token
			accessToken = (String) jsonObject.get("access_token");
			try {

				// The token is URL-encoded before it is stored in the session and sent as the
				// bearer value to the userinfo endpoint.
				accessToken = URLEncoder.encode(accessToken, "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			idToken = (String) jsonObject.get("id_token");
		}

		// When neither the code exchange nor an access_token request parameter supplied a token,
		// null is stored.
		req.getSession().setAttribute("access_token", accessToken);

		String name = null;
		String email = null;
		String userJson = null;
		JSONParser parser = new JSONParser();

		if (idToken != null && !idToken.trim().isEmpty()) {

			// validate the JWT token to prevent fraud
			if (!OAuthUtil.validateToken(idToken, keyPrefix, getServletContext())) {
				throw new RuntimeException("Unable to verify web token");
			}

			String[] split_string = idToken.split("\\."); // Splitting header,
															// payload and
															// signature
			String base64EncodedBody = split_string[1];
			// Base64(true) uses the URL-safe alphabet, which is how JWT segments are encoded;
			// index 1 of the dot-split token is the payload.
			Base64 base64Url = new Base64(true);

			// The decoded bytes are turned into a string with the platform default charset.
			userJson = new String(base64Url.decode(base64EncodedBody));
			log.debug("Decoded token is: " + userJson);

			try {
				Object obj = parser.parse(userJson);
				JSONObject jb = (JSONObject) obj;
				// The claim key is configured per provider. A non-string claim value makes this
				// cast throw ClassCastException.
				name = (String) jb.get(OAuthJsonUserNameKey);
			} catch (ParseException e) {
				throw new RuntimeException("Unable to parse json " + userJson);
			}

			// If the id_token lacks the configured claim, the userinfo endpoint is queried with
			// the access token instead.
			if (name == null) {
				// try calling the userinfo API if there is one
				userJson = callUserInfoAPI(OAuthUserEndPoint, accessToken);

				try {
					log.debug(userJson);
					Object obj = parser.parse(userJson);
					JSONObject jb = (JSONObject) obj;
					name = (String) jb.get(OAuthJsonUserNameKey);
				} catch (ParseException e) {
					throw new RuntimeException("Unable to parse json " + userJson);
				}
			}

		} else {
			// there is no id_token. try calling the userinfo API instead

			userJson = callUserInfoAPI(OAuthUserEndPoint, accessToken);

			try {
				log.debug(userJson);
				Object obj = parser.parse(userJson);
				JSONObject jb = (JSONObject) obj;
				name = (String) jb.get(OAuthJsonUserNameKey);
			} catch (ParseException e) {
				throw new RuntimeException("Unable to parse json " + userJson);
			}

		}
		// Every branch reaches this point with a possibly null name. A missing name stops the
		// login here instead of creating a nameless session.
		if (name == null) {
			throw new RuntimeException(
					"User authenticated, but the authentication service provider did not share the user name nor email. Check your OAuth scope or user profile setting. ");
		}

		// everything worked out, we can login the user

		HttpSession ses = req.getSession();
		String lib = (String) ses.getAttribute("ses-key-library");
		// The visitor is stored under a key prefixed with the library name kept in the session, so
		// that attribute must be set before the callback arrives.
		Visitor visitor = (Visitor) ses.getAttribute(lib + "ses-key-visitor");

		// A blank but non-null name skips setLoginUser, yet it is still stored and passed on to
		// finishLogin.
		if (name != null && !name.trim().isEmpty()) {
			log.info("Oauth callback successful. User has been logged in");
			log.debug("Log in user: " + name);
			visitor.setLoginUser(name);
		}

		ses.setAttribute("google-oauth-login-user-name", name);
		MrcLogin.finishLogin(req, resp, visitor, lib, getServletContext());

	}

	/**
	 * Logs and swallows IOException and returns null to the caller. Non-200 replies still throw a
	 * RuntimeException from OAuthUtil.execute.
	 */
	private String callUserInfoAPI(String OAuthUserEndPoint, String accessToken) {
		String userInfo = null;

		try {
			userInfo = OAuthUtil.get(OAuthUserEndPoint, accessToken);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return userInfo;
	}
}
