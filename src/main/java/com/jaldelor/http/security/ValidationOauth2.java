/*
 * Builds the browser redirect URL for an OAuth login against a named datasource. Settings are read
 * from runtime properties under the prefix oauth_<datasource>_, and a discovery document can
 * supply the authorization endpoint instead. A random state value is stored in the session. The
 * datasource is also stored under a key made from that state, along with the page to show after
 * login, so a later callback can tie the provider's response to this request. An empty string is
 * returned when the datasource or the authorization endpoint is missing.
 */
package com.jaldelor.http.security;

import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class ValidationOauth2 {
	private static final Logger log = LogManager.getLogger(ValidationOauth2.class);
	/**
	 * Attribute name for the page to show after login. A value set on the request is copied into
	 * the session; otherwise a default is stored.
	 */
	public static String REQ_LOGIN_DEST = "google-oath-loginDestination";

	public static final String  AUTHORIZATION_PROP_ERROR = "Authorization URL or discovery URL property not configured in mrc-runtime.properties for Oauth validation";
	public static final String  DATASOURCE_PROP_ERROR   = "Datasource property not configured in mrcSignon2.xml for Oauth validation";

	public String getOAuthUrl(HttpServletRequest req, String datasource) {
		if (datasource == null ||  datasource.isEmpty()) {
			log.error(DATASOURCE_PROP_ERROR);
			return "";
		}

		// For datasource google the prefix is oauth_google_, so the client id comes from the
		// property oauth_google_client_id.
		String propKeyPrefix = "oauth_" + datasource + "_";
		log.info("Validate using property prefix: " + propKeyPrefix);

		// Each placeholder is replaced below with StringUtils.replace. The nonce placeholder
		// receives the same value as the state.
		String url = "{auth_url}?client_id={client_id}&redirect_uri={redirect_uri}&response_type={response_type}&scope={scope}&state={state}&nonce={nonce}";

		String discoveryURL       = AppRuntimeProperties.getProperty(propKeyPrefix + "discovery_url");
		String clientID           = AppRuntimeProperties.getProperty(propKeyPrefix + "client_id");
		String authorizationUrl   = AppRuntimeProperties.getProperty(propKeyPrefix + "authorization_endpoint");
		String OAuthCallback      = AppRuntimeProperties.getProperty(propKeyPrefix + "callback_url");
		String scopeValues        = AppRuntimeProperties.getProperty(propKeyPrefix + "scope");
		String responseTypes      = AppRuntimeProperties.getProperty(propKeyPrefix + "response_type");
		String responseMode       = AppRuntimeProperties.getProperty(propKeyPrefix + "response_mode");
		String additionalParms    = AppRuntimeProperties.getProperty(propKeyPrefix + "additional_parms");

		// when a discovery url is set, take the authorization endpoint from the discovery document
		if (!discoveryURL.isEmpty()) {

			// If the discovery lookup returns null, the configured authorization_endpoint value is
			// kept.
			OAuthDiscovery discovery = OAuthUtil.getOAuthDiscovery(discoveryURL);
			if (discovery != null)
				authorizationUrl = discovery.getAuthorizationEndpoint();
		}

		if (authorizationUrl == null || authorizationUrl.isEmpty()) {
			log.error(AUTHORIZATION_PROP_ERROR);
			return "";
		}

		// state parameter is requested to prevent cross-site request forgery (csrf)
		String state = new BigInteger(130, new SecureRandom()).toString(32);
		// 130 random bits written in base 32 give at most 26 characters. Only the latest state is
		// held under "state", so a second login attempt in the same session replaces it, while the
		// datasource entry is keyed per state.
		req.getSession().setAttribute("state", state);

		// set the datasource so it can be retrieved in the callback
		req.getSession().setAttribute("oauth-datasource" + state, datasource);

		// space separated list of scopes
		StringTokenizer scopeTokens = new StringTokenizer(scopeValues, ",");
		// Comma-separated scopes become space-separated, e.g. openid,email becomes openid email.
		// StringTokenizer skips empty tokens, so openid,,email gives the same result.
		Collection<String> scopes = new ArrayList<>();
		while (scopeTokens.hasMoreTokens()) {
			scopes.add(scopeTokens.nextToken());
		}
		String scope = String.join(" ", scopes);

		// additional params joined as query string pairs
		StringTokenizer parmPairs = new StringTokenizer(additionalParms, ",");
		// Each token is expected to be a ready name=value pair. For example,
		// prompt=login,access_type=offline becomes prompt=login&access_type=offline.
		Collection<String> parmList = new ArrayList<>();
		while (parmPairs.hasMoreTokens()) {
			parmList.add(parmPairs.nextToken());
		}
		String additionalParmStr = String.join("&", parmList);

		// Response types are joined with spaces like the scopes, e.g. code,id_token becomes code
		// id_token.
		StringTokenizer responseTypeTokens = new StringTokenizer(responseTypes, ",");
		Collection<String> responseTypeList = new ArrayList<>();
		while (responseTypeTokens.hasMoreTokens()) {
			responseTypeList.add(responseTypeTokens.nextToken());
		}
		String responseType = String.join(" ", responseTypeList);

		// The login destination falls back to /mrc.Login when the request carries none.
		if ( req.getAttribute(REQ_LOGIN_DEST) != null ) {
			req.getSession().setAttribute(REQ_LOGIN_DEST, (String)req.getAttribute(REQ_LOGIN_DEST) );
		}
		else {
			req.getSession().setAttribute(REQ_LOGIN_DEST, "/mrc.Login" );
		}

		url = StringUtils.replace(url, "{auth_url}", authorizationUrl);
		url = StringUtils.replace(url, "{client_id}", clientID);
		url = StringUtils.replace(url, "{redirect_uri}", OAuthCallback);
		url = StringUtils.replace(url, "{response_type}", responseType);
		url = StringUtils.replace(url, "{scope}", scope);
		url = StringUtils.replace(url, "{state}", state);
		url = StringUtils.replace(url, "{nonce}", state);

		// response_mode and the extra parameters are appended only when non-empty, after the fixed
		// placeholders have been filled.
		if (!responseMode.isEmpty()) {
			url = url + "&response_mode=" + responseMode;
		}

		if (!additionalParmStr.isEmpty()) {
			url = url + "&" + additionalParmStr;
		}

		log.debug( url);

		return url;
	}
}
