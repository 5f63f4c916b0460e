/*
 * Handles the outbound HTTP and token work for OAuth logins. It fetches and caches provider
 * discovery documents, verifies an id_token's expiry, audience and signature, and reads RSA public
 * keys from PEM files. Verification settings come from AppRuntimeProperties under the per-provider
 * key prefix, and a cached discovery document replaces the configured JWKS endpoint. get and post
 * both go through execute, which makes one request with a fresh client and rejects any non-200
 * reply.
 */
package com.jaldelor.http.security;

import com.auth0.jwk.Jwk;
import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.UrlJwkProvider;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.gson.Gson;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OAuthUtil {

	/**
	 * Shared public Gson instance used to map discovery JSON onto OAuthDiscovery.
	 */
	public static Gson gson = new Gson();

	private static final Logger log = LogManager.getLogger(OAuthUtil.class);

	public static OAuthDiscovery getOAuthDiscovery(String url) {

		String responseBody = "";
		OAuthDiscovery discovery = ConfigCache.getCacheOAuthDiscovery(url);
		
		// A cached document is reused only when its authorization endpoint is non-empty. Otherwise
		// the document is fetched again and the cache entry is replaced.
		if (discovery != null && discovery.getAuthorizationEndpoint().isEmpty() == false)
			return discovery;		
		
		try {
			log.info("Call Oauth Discovery Endpoint: " + url);
			// The discovery request carries no Authorization header, because the bearer token
			// passed is null.
			responseBody = OAuthUtil.get(url, null);
			discovery = gson.fromJson(responseBody, OAuthDiscovery.class);
			ConfigCache.setCacheOAuthDiscovery(url, discovery);
			return discovery;
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch(NullPointerException e) {
			throw new RuntimeException("Unable to parse json " + responseBody);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * decides the best way/where to validate the token
	 * 
	 * @param token
	 *            JWT
	 * @return true if valid, otherwise false
	 */
	public static boolean validateToken(String token, String keyPrefix, ServletContext context) {

		String discoveryURL = AppRuntimeProperties.getProperty(keyPrefix + "discovery_url");

		String clientId = AppRuntimeProperties.getProperty(keyPrefix + "client_id");
		String clientSecret = AppRuntimeProperties.getProperty(keyPrefix + "client_secret");

		String jwksEndpoint = AppRuntimeProperties.getProperty(keyPrefix + "jwks_endpoint");
		// The verification type chooses the key source: "secret" uses HMAC256 with the client
		// secret, "pem" uses an RSA key file, and "uri" looks the key up in the JWKS. An empty
		// value is treated as "uri".
		String verificationType = AppRuntimeProperties.getProperty(keyPrefix + "jwt_verification_type");
		String certFileName = AppRuntimeProperties.getProperty(keyPrefix + "jwt_cert");
		// The key file name is resolved under WEB-INF/classes of the deployed application.
		String filePath = context.getRealPath("/WEB-INF") + File.separator + "classes" + File.separator + certFileName;

		if (Objects.equals(verificationType, ""))
			verificationType = "uri";

		OAuthDiscovery discovery = ConfigCache.getCacheOAuthDiscovery(discoveryURL);
		if (discovery != null) {
			jwksEndpoint = discovery.getJwksUri();
		}

		// JWT.decode parses the token without checking its signature, so the expiry and audience
		// checks below run on claims that are not yet verified.
		DecodedJWT jwt = JWT.decode(token);

		// check if the token has expired. If it has, no point in validating
		// further
		if (jwt.getExpiresAt().before(Calendar.getInstance().getTime())) {
			// Expiry is checked against local time before any key lookup, so an expired token
			// never triggers a JWKS request.
			throw new RuntimeException("Token has expired");
		}

		// check clientID/audience value to make sure it matches what SPL
		// expects
		if (!jwt.getAudience().get(0).equals(clientId)) {
			// Only the first audience entry is compared with the configured client ID.
			log.debug("Audience is: " + jwt.getAudience().get(0));
			log.debug("Client id is: " + clientId);
			throw new RuntimeException("Audience claim does not match client ID");
		}

		// Validate against the matching public key supplied by the Authorization
		// server.

		if (verificationType.equals("uri") && (jwksEndpoint == null || jwksEndpoint.isEmpty())) {
			log.error("Jwks oauth endpoint not found from discovery or in property file. Unable to authenticate token");
			throw new RuntimeException("Unable to verify web token");
		}

		// Stays null when the verification type matches none of the three modes, which is then
		// reported as an error.
		Algorithm algorithm = null;

		
		try {
			if (verificationType.equals("secret")) {
				algorithm = Algorithm.HMAC256(clientSecret);			
			} else if (verificationType.equals("pem")) {
				File pemFile = new File(filePath);
				RSAPublicKey publicKey = readCertificate(pemFile);
				algorithm = Algorithm.RSA256(publicKey, null);
			} else if (verificationType.equals("uri")) {
				// get the signing key from the jwks endpoint
				URL urlEndpoint = new URL(jwksEndpoint);
				JwkProvider provider = new UrlJwkProvider(urlEndpoint);
				// The key ID in the token header selects the signing key from the provider's JWK
				// set.
				Jwk jwk = provider.get(jwt.getKeyId());
				algorithm = Algorithm.RSA256((RSAPublicKey) jwk.getPublicKey(), null);
			}

			if (algorithm == null) {
				throw new RuntimeException(
						"Unable to verify web token. An error occured while trying to construct the security algorithm");
			}

			// verify checks only the signature, because expiry and audience were already checked
			// above.
			algorithm.verify(jwt);
			log.debug("JWT is verified.");
			return true;
		} catch (MalformedURLException e1) {
			// A malformed JWKS URL is the only path that returns false. Every other failure throws
			// a RuntimeException.
			e1.printStackTrace();
		} catch (JwkException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to verify web token");
		} catch (TokenExpiredException e) {
			throw new RuntimeException("Token has expired");
		} catch (JWTVerificationException e) {
			throw new RuntimeException("Token is invalid");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to verify web token");
		}
		return false;
	}

	public static String get(String url, String bearerToken) throws ClientProtocolException, IOException {

		HttpRequestBase request = new HttpGet(url);

		// add request header
		if (bearerToken != null)
			request.setHeader("Authorization", "Bearer " + bearerToken);

		return execute(request);
	}

	public static String post(String url, Map<String, String> formParameters)
			throws ClientProtocolException, IOException {

		HttpPost request = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (String key : formParameters.keySet()) {
			nvps.add(new BasicNameValuePair(key, formParameters.get(key)));
		}

		request.setEntity(new UrlEncodedFormEntity(nvps));

		return execute(request);
	}

	/**
	 * A new HttpClient is built for each request. The body is read in full before the status check
	 * so that it can be included in the error.
	 */
	private static String execute(HttpRequestBase request) throws ClientProtocolException, IOException {

		HttpClient httpClient = HttpClientBuilder.create().build();
		HttpResponse response = httpClient.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity);
		// Any status other than 200, including other 2xx codes, raises a RuntimeException that
		// carries the body.
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new RuntimeException(
					"Expected 200 but got " + response.getStatusLine().getStatusCode() + ", with body " + body);
		}
		return body;
	}

	/**
	 * Accepts either a PEM public key or a PEM certificate.
	 */
	public static RSAPublicKey readCertificate(File file) throws Exception {

		String key = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());

		// Strips the PEM markers and line separators so that only the base64 body is left for the
		// decoder.
		String publicKeyPEM = key.replace("-----BEGIN PUBLIC KEY-----", "")
				.replace("-----BEGIN CERTIFICATE-----", "").replaceAll(System.lineSeparator(), "")
				.replace("-----END CERTIFICATE-----", "").replace("-----END PUBLIC KEY-----", "");

		byte[] decoded = Base64.getDecoder().decode(publicKeyPEM.getBytes());

		// A certificate is parsed as X.509 and its public key extracted. Anything else is read as
		// an X.509-encoded RSA public key.
		if (key.contains("-----BEGIN CERTIFICATE-----")) {
			return (RSAPublicKey) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(decoded)).getPublicKey();
		}

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);

		return (RSAPublicKey) keyFactory.generatePublic(keySpec);

	}
}
