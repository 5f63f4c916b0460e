/*
 * Completes the authorization-code step of OAuth2 for a library, where the provider sends the
 * browser to doGet with code, state and lib parameters. doGet checks lib and any provider error,
 * then matches state against a one-time session attribute. It loads the named authentication
 * method from the library's web service configuration through loadAuthenticationMethod and lets
 * exchangeCodeForToken post the code to the token URL. The returned OAuth2TokenRecord is passed,
 * with the library's datasource, to OAuth2TokenStore.storeTokens. Every outcome ends in a small
 * page, and failures go through sendErrorResponse and escapeHtml.
 */
package com.jaldelor.oauth2;

import com.jaldelor.analytic.req.AuthCheck;
import com.jaldelor.http.Util;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.WebServiceConfig;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/*
 * Class Name :OAuth2CallbackServlet
 * Function :Servlet to handle OAuth2 authorization code callback
 * 			 This servlet receives the authorization code from the OAuth provider,
 * 			 exchanges it for access and refresh tokens, and stores them in the database.
 */
public class OAuth2CallbackServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(OAuth2CallbackServlet.class);
	/** Session attribute (+ library + "." + method name) of the state OAuth2AuthorizeServlet sent. */
	static final String STATE_ATTRIBUTE = "oauth2-state.";

	/**
	 * Each check before the token exchange writes a page and returns, so only one body is
	 * produced. The order matters because lib is part of the state key and state supplies the
	 * method name.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Initialize CheckEmbedded with servlet context
		CheckEmbedded.setup(getServletContext());
		
		// Get parameters
		String error = Util.getRequestParam(request, "error", "");
		// A null default, unlike the empty defaults of the other parameters, lets a missing lib be
		// told apart. That case writes a single plain sentence rather than an HTML page, and it is
		// tested before any provider error.
		String lib = Util.getRequestParam(request, "lib", null);
		
		// Validate lib parameter
		if (lib == null) {
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println("A library must be specified");
			return;
		}
		
		// Check for error from OAuth provider
		if (!error.isEmpty()) {
			String errorDescription = Util.getRequestParam(request, "error_description", "");
			log.error("OAuth2 authorization failed: " + error + " - " + errorDescription);
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println("<html><body>");
			out.println("<h2>OAuth2 Authorization Failed</h2>");
			out.println("<p><strong>Error:</strong> " + escapeHtml(error) + "</p>");
			out.println("<p><strong>Description:</strong> " + escapeHtml(errorDescription) + "</p>");
			out.println("<p><a href='javascript:window.close()'>Close this window</a></p>");
			out.println("</body></html>");
			return;
		}
		
		// Get authorization code and state
		String code = Util.getRequestParam(request, "code", "");
		String state = Util.getRequestParam(request, "state", "");
		
		if (code.isEmpty()) {
			log.error("No authorization code received in OAuth2 callback");
			sendErrorResponse(response, "No authorization code received");
			return;
		}
		
		if (state.isEmpty()) {
			log.error("No state parameter received in OAuth2 callback");
			sendErrorResponse(response, "Invalid callback - missing state parameter");
			return;
		}
		
		// The state is a random part, a dot and the authentication method name; it must be the one the
		// authorization request of this session sent (OAuth2AuthorizeServlet)
		String authMethodName = state.substring(state.indexOf('.') + 1);
		// The method name is everything after the first dot of state. For example, state
		// "x7.MyAuth" gives "MyAuth" and the key "oauth2-state.<lib>.MyAuth". With no dot, indexOf
		// gives -1, so the whole state becomes the name. getSession(false) creates no session, so
		// a callback without one is rejected.
		HttpSession session = request.getSession(false);
		if (session == null || !state.equals(session.getAttribute(STATE_ATTRIBUTE + lib + "." + authMethodName))) {
			log.error("OAuth2 callback state does not match an authorization request of this session");
			sendErrorResponse(response, "Invalid callback - state does not match the authorization request");
			return;
		}
		// Removing the attribute after a match means a second callback with the same state in this
		// session fails the check above.
		session.removeAttribute(STATE_ATTRIBUTE + lib + "." + authMethodName);
		
		log.info("OAuth2 callback received for auth method: " + authMethodName);
		
		try {
			// Load authentication method configuration
			AuthenticationMethod authMethod = loadAuthenticationMethod(authMethodName, lib);
			if (authMethod == null) {
				log.error("Authentication method not found: " + authMethodName);
				sendErrorResponse(response, "Authentication method not found: " + authMethodName);
				return;
			}
			
			// Both the type and the grant type must match exactly, so any other method is refused
			// before a network call is made.
			if (!"oauth2".equals(authMethod.getType())) {
				log.error("Authentication method is not OAuth2 type: " + authMethodName);
				sendErrorResponse(response, "Invalid authentication method type");
				return;
			}
			
			if (!"authorizationCode".equals(authMethod.getOauth2GrantType())) {
				log.error("OAuth2 grant type is not authorization code: " + authMethodName);
				sendErrorResponse(response, "Invalid OAuth2 grant type");
				return;
			}
			
			// Exchange authorization code for tokens
			OAuth2TokenRecord tokenRecord = exchangeCodeForToken(authMethod, code);
			
			// exchangeCodeForToken returns null for every failure it meets, including a non-200
			// status and an unparsable body, so this one check covers them all.
			if (tokenRecord == null) {
				log.error("Failed to exchange authorization code for tokens");
				sendErrorResponse(response, "Failed to obtain access token");
				return;
			}
			
			// Store tokens in database
			// Get datasource for the library
			String datasource = AuthCheck.getDatasource(lib, request, getServletContext());
			boolean stored = OAuth2TokenStore.storeTokens(lib, tokenRecord, datasource);
			
			if (!stored) {
				log.error("Failed to store OAuth2 tokens in database");
				sendErrorResponse(response, "Failed to store tokens");
				return;
			}
			
			// Success - show success page
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println("<html><body>");
			out.println("<h2>OAuth2 Authorization Successful</h2>");
			out.println("<p>Authentication has been completed successfully.</p>");
			// If the token response has no expires_in, the expiry equals the moment of the
			// exchange, so that moment is what this line shows.
			out.println("<p>Access token expires: " + new Date(tokenRecord.getAccessTokenExpiry()) + "</p>");
			out.println("<p>You can now close this window and return to the application.</p>");
			out.println("</body></html>");
			
			log.info("OAuth2 authorization successful for: " + authMethodName);
			
		} catch (Exception e) {
			// Exceptions from the configuration lookup, the datasource lookup or storage land
			// here, and sendErrorResponse escapes the message before showing it.
			log.error("Error processing OAuth2 callback", e);
			sendErrorResponse(response, "Error processing callback: " + e.getMessage());
		}
	}
	
	/*
	 * Method Name :exchangeCodeForToken
	 * Function :Exchange authorization code for access and refresh tokens
	 */
	private OAuth2TokenRecord exchangeCodeForToken(AuthenticationMethod authMethod, String code) {
		try {
			String tokenUrl = authMethod.getOauth2TokenUrl();
			String clientId = authMethod.getOauth2ClientId();
			String clientSecret = authMethod.getOauth2ClientSecret();
			String redirectUri = authMethod.getOauth2RedirectUri();
			
			// Build request body
			Map<String, String> params = new HashMap<>();
			// The client id and secret go in the form body and also, below, in a Basic
			// Authorization header. HashMap gives no fixed order, so the parameter order in the
			// body may vary. Only the values are URL-encoded, because the keys are constants.
			params.put("grant_type", "authorization_code");
			params.put("code", code);
			params.put("redirect_uri", redirectUri);
			params.put("client_id", clientId);
			params.put("client_secret", clientSecret);
			
			String requestBody = params.entrySet().stream()
				.map(e -> e.getKey() + "=" + urlEncode(e.getValue()))
				.collect(Collectors.joining("&"));
			
			// Make HTTP request
			URL url = new URL(tokenUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			
			// Basic authentication with client credentials
			String auth = clientId + ":" + clientSecret;
			// The header value is Base64 of "id:secret" in UTF-8, and neither part is URL-encoded
			// first.
			String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
			conn.setRequestProperty("Authorization", "Basic " + encodedAuth);
			
			try (OutputStream os = conn.getOutputStream()) {
				byte[] input = requestBody.getBytes(StandardCharsets.UTF_8);
				os.write(input, 0, input.length);
			}
			
			// Only status 200 counts as success. Any other status, including 201, is logged and
			// returns null without the body being read.
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				log.error("Token exchange failed with status: " + responseCode);
				return null;
			}
			
			// Parse response
			String responseBody = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// A body that is not a JSON object makes the parse or the cast throw, and the outer
			// catch turns that into null.
			JSONParser parser = new JSONParser();
			JSONObject jsonResponse = (JSONObject) parser.parse(responseBody);
			
			String accessToken = (String) jsonResponse.get("access_token");
			String refreshToken = (String) jsonResponse.get("refresh_token");
			long currentTime = System.currentTimeMillis();
			
			// Both expiries start at the current time and move forward only when the response
			// gives a lifetime.
			long accessTokenExpiry = currentTime;
			long refreshTokenExpiry = currentTime;
			
			// Calculate access token expiry
			Object expiresIn = jsonResponse.get("expires_in");
			if (expiresIn != null) {
				long expiresInSeconds = ((Number) expiresIn).longValue();
				// Lifetimes are in seconds, so expires_in 3600 gives currentTime + 3,600,000 ms.
				accessTokenExpiry = currentTime + (expiresInSeconds * 1000);
			}
			
			// Calculate refresh token expiry
			Object refreshExpiresIn = jsonResponse.get("refresh_expires_in");
			// Without refresh_expires_in, the refresh expiry is fixed at 90 days, which is 90 ×
			// 86,400,000 = 7,776,000,000 ms ahead.
			if (refreshExpiresIn != null) {
				long refreshExpiresInSeconds = ((Number) refreshExpiresIn).longValue();
				refreshTokenExpiry = currentTime + (refreshExpiresInSeconds * 1000);
			} else {
				// If no refresh token expiry provided, set it to 90 days
				refreshTokenExpiry = currentTime + (90L * 24 * 60 * 60 * 1000);
			}
			
			// Get OAuth_ID for key
			String tokenStorageKey = authMethod.getName();
			
			// The record is keyed by the method's name. A missing refresh token is stored as an
			// empty string, while a missing access token stays null.
			OAuth2TokenRecord record = new OAuth2TokenRecord(
				tokenStorageKey,
				accessToken,
				accessTokenExpiry,
				refreshToken != null ? refreshToken : "",
				refreshTokenExpiry
			);
			
			log.info("Successfully exchanged code for tokens. Access token expires: " + 
			         new Date(accessTokenExpiry));
			
			return record;
			
		} catch (Exception e) {
			log.error("Error exchanging authorization code for token", e);
			return null;
		}
	}
	
	/*
	 * Method Name :loadAuthenticationMethod
	 * Function :Load authentication method configuration for the library
	 */
	static AuthenticationMethod loadAuthenticationMethod(String name, String lib) {
		// Every failure here, from an unset root to an exception, yields null, which doGet reports
		// as a method that was not found.
		try {
			String mpowerRoot = AppRuntimeProperties.mpowerRoot;
			if (mpowerRoot == null || mpowerRoot.trim().isEmpty()) {
				log.error("mpowerRoot not set in AppRuntimeProperties");
				return null;
			}
			
			// Path to the library's configuration
			String sep = File.separator;
			// classesPath is mpowerRoot/mrcjava/WEB-INF/classes, built with the platform
			// separator.
			String classesPath = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes";
			
			// The library must name a folder directly inside the classes folder
			Path basePath = Paths.get(classesPath).toAbsolutePath().normalize();
			Path libPath = basePath.resolve(lib).normalize();
			// After normalizing, the parent of the resolved path must equal the base. For example,
			// lib "sales" passes, while "a/b" has the parent base/a and "../x" has a parent
			// outside the base, so both are refused.
			if (!basePath.equals(libPath.getParent())) {
				log.error("Invalid library name: " + lib);
				return null;
			}
			String configPath = classesPath + sep + lib;
			
			// Load web service configuration
			WebServiceConfig config = WebServiceUtil.getConfig(configPath);
			// A null configuration and an unknown method name both give null to the caller.
			if (config == null) {
				log.error("Failed to load web service configuration from: " + configPath);
				return null;
			}
			
			// Get authentication method by name
			return WebServiceUtil.getAuthenticationMethod(config, name);
			
		} catch (Exception e) {
			log.error("Error loading authentication method: " + name, e);
			return null;
		}
	}
	
	/*
	 * Method Name :sendErrorResponse
	 * Function :Send error response to user
	 */
	private void sendErrorResponse(HttpServletResponse response, String message) throws IOException {
		// Only the content type is set here, not a status code. The message is escaped because it
		// can hold request-derived text such as the method name or an exception message.
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<html><body>");
		out.println("<h2>OAuth2 Error</h2>");
		out.println("<p>" + escapeHtml(message) + "</p>");
		out.println("<p><a href='javascript:window.close()'>Close this window</a></p>");
		out.println("</body></html>");
	}
	
	/*
	 * Method Name :escapeHtml
	 * Function :Escape HTML special characters in text written to the page
	 */
	private String escapeHtml(String value) {
		// A null input is passed through as null rather than turned into an empty string.
		if (value == null) {
			return null;
		}
		// Ampersand is replaced first so that the entities added by the later replacements are not
		// escaped again. For example, "<a&b>" becomes "&lt;a&amp;b&gt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/*
	 * Method Name :urlEncode
	 * Function :URL encode a string
	 */
	private String urlEncode(String value) {
		try {
			// The charset-name overload can throw UnsupportedEncodingException. On any exception
			// the value is returned unencoded.
			return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
		} catch (Exception e) {
			return value;
		}
	}
}
