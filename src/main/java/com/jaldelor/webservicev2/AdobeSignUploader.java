package com.jaldelor.webservicev2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldelor.oauth2.OAuth2TokenRecord;
import com.jaldelor.oauth2.OAuth2TokenStore;
import com.jaldelor.util.AppRuntimeProperties;

import java.io.File;
import java.net.URLEncoder;
import java.util.Base64;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * AdobeSignUploader
 * 
 * Uploads a document to Adobe Sign and creates an agreement.
 * Handles OAuth2 token management and token refresh automatically.
 */
public class AdobeSignUploader {
	
	private static final Logger log = LogManager.getLogger(AdobeSignUploader.class);
	
	// Default configuration
	private static final String TOKEN_KEY = "adobeSign";
	/**
	 * The library of the token table when adobesign.token.library is unset. The same library value
	 * is passed to both the token read and the refresh write-back, so both touch the same token table.
	 */
	private static final String TOKEN_TABLE_LIBRARY = "LIB";
	
	/**
	 * Upload a document from the folder adobesign.document.folder (c:/temp/) to Adobe Sign and create an agreement
	 * 
	 * @param args Command line arguments: args[0] should be the filename
	 * @param datasource The datasource holding the OAuth2 tokens
	 * @return The agreement ID if successful, null otherwise
	 */
	public static String uploadAndCreateAgreement(String[] args, String datasource) {
		if (args == null || args.length == 0) {
			log.error("No filename provided");
			return null;
		}
		
		String filename = args[0];
		// Only args[0] is read and is joined to the folder as given, with no separator added, so a
		// name containing slashes resolves to a subpath.
		File file = new File(AppRuntimeProperties.getProperty("adobesign.document.folder", "c:/temp/") + filename);
		String library = AppRuntimeProperties.getProperty("adobesign.token.library", TOKEN_TABLE_LIBRARY);
		
		// Every failure path in this method returns null and writes only a log line, so callers
		// cannot tell which step failed.
		if (!file.exists()) {
			log.error("File not found: " + file.getAbsolutePath());
			return null;
		}
		
		try {
			// Retrieve OAuth2 tokens
			OAuth2TokenRecord tokenRecord = OAuth2TokenStore.retrieveTokens(
				library, TOKEN_KEY, datasource);
			
			if (tokenRecord == null) {
				log.error("No OAuth2 tokens found for key: " + TOKEN_KEY);
				return null;
			}
			
			log.info("Retrieved OAuth2 tokens for: " + TOKEN_KEY);
			
			// Check if access token is expired and refresh if needed
			String accessToken = tokenRecord.getAccessToken();
			// A refresh happens only when the record reports expiry. Otherwise the stored access
			// token is used unchanged and no network call is made for it.
			if (tokenRecord.isAccessTokenExpired()) {
				log.info("Access token expired, refreshing...");
				accessToken = refreshAccessToken(tokenRecord, library, datasource);
				if (accessToken == null) {
					log.error("Failed to refresh access token");
					return null;
				}
			}
			
			// Get Adobe Sign API base URL from properties
			String baseUrl = AppRuntimeProperties.getProperty(
				"adobesign.api.url", 
				"https://api.na1.adobesign.com"
			);
			
			// Upload document to transient documents endpoint
			log.info("Uploading document: " + file.getName());
			// The transient upload must come first, because the agreement request refers to the
			// document only by the ID returned here.
			String transientDocumentId = uploadTransientDocument(file, accessToken, baseUrl);
			
			if (transientDocumentId == null) {
				log.error("Failed to upload transient document");
				return null;
			}
			
			log.info("Transient document uploaded successfully. ID: " + transientDocumentId);
			
			// Create agreement
			log.info("Creating agreement...");
			String agreementId = createAgreement(
				transientDocumentId, file.getName(), accessToken, baseUrl);
			
			if (agreementId == null) {
				log.error("Failed to create agreement");
				return null;
			}
			
			log.info("Agreement created successfully. Agreement ID: " + agreementId);
			return agreementId;
			
		} catch (Exception e) {
			// This catch turns any unexpected exception, including store or property errors, into
			// the same null result.
			log.error("Error uploading document and creating agreement", e);
			return null;
		}
	}
	
	/**
	 * Refresh the access token using the refresh token
	 */
	private static String refreshAccessToken(OAuth2TokenRecord tokenRecord, String library, String datasource) {
		try {
			String clientId = AppRuntimeProperties.getProperty("adobesign.client.id");
			String clientSecret = AppRuntimeProperties.getProperty("adobesign.client.secret");
			String tokenUrl = AppRuntimeProperties.getProperty(
				"adobesign.token.url",
				"https://api.na1.adobesign.com/oauth/v2/refresh"
			);
			
			// The token URL has a built-in default, but the client ID and secret do not. They are
			// checked before any request is built.
			if (clientId == null || clientSecret == null) {
				log.error("Adobe Sign client ID or secret not configured in properties");
				return null;
			}
			
			// Build Basic Auth header: base64(clientId:clientSecret)
			String credentials = clientId + ":" + clientSecret;
			// The credentials are Base64-encoded from their UTF-8 bytes. For example "a:b" becomes
			// "YTpi". The same ID and secret are also sent in the form body below.
			String encodedCredentials = Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8"));
			
			// Build request body - use URL encoding
			String requestBody = "grant_type=refresh_token&" +
				"client_id=" + urlEncode(clientId) + "&" +
				"client_secret=" + urlEncode(clientSecret) + "&" +
				"refresh_token=" + urlEncode(tokenRecord.getRefreshToken());
			
			// Make token refresh request
			HttpRequest request = new HttpRequest.Builder()
				.url(tokenUrl)
				.method(HttpMethod.POST)
				.header("Authorization", "Basic " + encodedCredentials)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.body(requestBody)
				.build();
			
			HttpApiClient client = new HttpApiClientImpl();
			HttpResponse response = client.execute(request);
			
			if (!response.isSuccess()) {
				log.error("Failed to refresh token. Status: " + response.getStatusCode() + " - " + response.getStatusMessage());
				return null;
			}
			
			JsonObject jsonResponse = JsonParser.parseString(response.bodyAsString()).getAsJsonObject();
			// If "access_token" or "expires_in" is absent, get returns null and the next call
			// throws. The catch below turns that into a null return.
			String newAccessToken = jsonResponse.get("access_token").getAsString();
			long expiresIn = jsonResponse.get("expires_in").getAsLong();
			
			// Update token record
			long newExpiry = System.currentTimeMillis() + (expiresIn * 1000L);
			// expires_in is in seconds, so it is multiplied to get an absolute millisecond expiry.
			// For example, 3600 gives now + 3,600,000 ms. The record is changed in place before it
			// is persisted.
			tokenRecord.setAccessToken(newAccessToken);
			tokenRecord.setAccessTokenExpiry(newExpiry);
			
			// Persist updated tokens
			OAuth2TokenStore.storeTokens(library, tokenRecord, datasource);
			
			log.info("Access token refreshed successfully");
			return newAccessToken;
			
		} catch (Exception e) {
			log.error("Error refreshing access token", e);
			return null;
		}
	}
	
	/**
	 * Upload a document as a transient document to Adobe Sign
	 */
	private static String uploadTransientDocument(File file, String accessToken, String baseUrl) {
		try {
			String url = baseUrl + "/api/rest/v6/transientDocuments";
			
			// Create multipart body using MultipartBody utility
			MultipartBody multipartBody = new MultipartBody();
			// The part name "File" is the form field the server receives the content under.
			multipartBody.addFile("File", file);
			
			// Create request
			HttpRequest request = new HttpRequest.Builder()
				.url(url)
				.method(HttpMethod.POST)
				.header("Authorization", "Bearer " + accessToken)
				.contentType(ContentType.MULTIPART)
				.body(multipartBody)
				.build();
			
			HttpApiClient client = new HttpApiClientImpl();
			HttpResponse response = client.execute(request);
			
			if (!response.isSuccess()) {
				log.error("Failed to upload transient document. Status: " + response.getStatusCode() + " - " + response.getStatusMessage());
				log.error("Response: " + response.bodyAsString());
				return null;
			}
			
			// Parse response
			JsonObject jsonResponse = JsonParser.parseString(response.bodyAsString()).getAsJsonObject();
			// A success response without "transientDocumentId" throws here and ends as a null
			// return.
			return jsonResponse.get("transientDocumentId").getAsString();
			
		} catch (Exception e) {
			log.error("Error uploading transient document", e);
			return null;
		}
	}
	
	/**
	 * Create an agreement using the transient document ID
	 */
	private static String createAgreement(String transientDocumentId, String fileName, String accessToken, String baseUrl) {
		try {
			String url = baseUrl + "/api/rest/v6/agreements";
			// When the property is unset, the agreement goes to the built-in default recipient.
			String recipientEmail = AppRuntimeProperties.getProperty("adobesign.recipient.email", "test@example.com");
			
			// Build agreement JSON body
			JsonObject agreementInfo = new JsonObject();
			agreementInfo.addProperty("name", "Agreement for " + fileName);
			agreementInfo.addProperty("signatureType", "ESIGN");
			// The agreement is created in state IN_PROCESS with exactly one signer set (order 1)
			// that holds one member.
			agreementInfo.addProperty("state", "IN_PROCESS");
			
			// File infos
			JsonArray fileInfos = new JsonArray();
			JsonObject fileInfo = new JsonObject();
			fileInfo.addProperty("transientDocumentId", transientDocumentId);
			fileInfos.add(fileInfo);
			agreementInfo.add("fileInfos", fileInfos);
			
			// Participant sets info
			JsonArray participantSetsInfo = new JsonArray();
			JsonObject participantSet = new JsonObject();
			participantSet.addProperty("order", 1);
			participantSet.addProperty("role", "SIGNER");
			
			JsonArray memberInfos = new JsonArray();
			JsonObject memberInfo = new JsonObject();
			memberInfo.addProperty("email", recipientEmail);
			memberInfos.add(memberInfo);
			participantSet.add("memberInfos", memberInfos);
			
			participantSetsInfo.add(participantSet);
			agreementInfo.add("participantSetsInfo", participantSetsInfo);
			
			JsonObject requestBody = new JsonObject();
			requestBody.add("agreementInfo", agreementInfo);
			
			// Create request
			HttpRequest request = new HttpRequest.Builder()
				.url(url)
				.method(HttpMethod.POST)
				.header("Authorization", "Bearer " + accessToken)
				.header("Content-Type", "application/json")
				.body(requestBody.toString())
				.build();
			
			HttpApiClient client = new HttpApiClientImpl();
			HttpResponse response = client.execute(request);
			
			if (!response.isSuccess()) {
				log.error("Failed to create agreement. Status: " + response.getStatusCode() + " - " + response.getStatusMessage());
				log.error("Response: " + response.bodyAsString());
				return null;
			}
			
			// Parse response
			JsonObject jsonResponse = JsonParser.parseString(response.bodyAsString()).getAsJsonObject();
			return jsonResponse.get("id").getAsString();
			
		} catch (Exception e) {
			log.error("Error creating agreement", e);
			return null;
		}
	}
	
	/**
	 * URL encode a string
	 */
	private static String urlEncode(String value) {
		try {
			// URLEncoder uses form encoding, so a space becomes "+". UTF-8 is always supported, so
			// the fallback that returns the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
	
	/**
	 * Command-line entry point
	 */
	public static void main(String[] args) {
		// Run from the install's mrcjava/WEB-INF/classes, as the batch reports: the settings are its
		// mrc-runtime.properties, the tokens are read from the datasource adobesign.datasource.
		AppRuntimeProperties.setup(new File("../../..").getAbsolutePath());
		String agreementId = uploadAndCreateAgreement(args, AppRuntimeProperties.getProperty("adobesign.datasource", "ms_sqlserver1"));
		if (agreementId != null) {
			System.out.println("Successfully created agreement with ID: " + agreementId);
		} else {
			System.out.println("Failed to create agreement");
		}
	}
}
