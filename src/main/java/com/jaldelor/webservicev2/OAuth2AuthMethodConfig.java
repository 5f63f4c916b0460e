package com.jaldelor.webservicev2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.oauth2.OAuth2TokenRecord;
import com.jaldelor.oauth2.OAuth2TokenStore;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.webservice.AuthenticationMethod;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * OAuth2 authentication configuration built from WebServiceConfig AuthenticationMethod.
 * Supports both clientCredentials (fetch token via client_id/secret) and authorizationCode
 * (refresh token from MRCSEC9 when expired).
 * 
 * <p><b>Client Credentials Grant:</b></p>
 * <ul>
 *   <li>Uses client_id and client_secret from AuthenticationMethod</li>
 *   <li>Fetches new token from oauth2TokenUrl when cache miss or expired</li>
 * </ul>
 * 
 * <p><b>Authorization Code Grant:</b></p>
 * <ul>
 *   <li>Retrieves tokens from MRCSEC9 using key = AuthenticationMethod.name</li>
 *   <li>If the access token is expired (or refresh on every call is set), uses the refresh token
 *       to obtain a new access token</li>
 *   <li>Stores refreshed tokens back to MRCSEC9</li>
 *   <li>Fails if no tokens found in MRCSEC9 (user must authorize first)</li>
 * </ul>
 * 
 * <p><b>Encrypted Values:</b></p>
 * <p>If the client secret has its encrypted flag set, it is decrypted using TripleDES
 * with the password.encryption.key property.</p>
 */
public class OAuth2AuthMethodConfig extends AuthConfig {
    
    private static final Logger log = LogManager.getLogger(OAuth2AuthMethodConfig.class);
    /**
     * Gson instances are thread-safe, so one shared parser serves every config.
     */
    private static final Gson gson = new Gson();
    
    private AuthenticationMethod authMethod;
    private String lib;
    private String datasource;
    
    /**
     * Token refresh threshold in seconds. Tokens expiring within this time will be refreshed.
     * Default: 60 seconds.
     */
    private int tokenRefreshThreshold = 60;
    
    /**
     * Creates OAuth2AuthMethodConfig from an AuthenticationMethod.
     * 
     * @param authMethod AuthenticationMethod with OAuth2 configuration
     * @param lib Library containing MRCSEC9
     * @param datasource Datasource for MRCSEC9
     * @throws IllegalArgumentException if authMethod is null
     */
    public OAuth2AuthMethodConfig(AuthenticationMethod authMethod, String lib, String datasource) {
        // lib and datasource may be null; they are only passed on to OAuth2TokenStore on the
        // authorizationCode path.
        if (authMethod == null) {
            throw new IllegalArgumentException("AuthenticationMethod cannot be null");
        }
        this.authMethod = authMethod;
        this.lib = lib;
        this.datasource = datasource;
    }
    
    /**
     * Sets token refresh threshold.
     * Tokens with less than this many seconds until expiry will be refreshed.
     * 
     * @param seconds number of seconds before expiry to trigger refresh
     * @return this instance for chaining
     */
    public OAuth2AuthMethodConfig withTokenRefreshThreshold(int seconds) {
        // Only the clientCredentials path reads this value; authorizationCode uses the stored
        // record's own expiry check. There is no range check, so zero or negative values are kept
        // as given.
        this.tokenRefreshThreshold = seconds;
        return this;
    }
    
    @Override
    public void apply(HttpRequestBase request, TokenCache tokenCache) throws HttpApiException {
        // Grant type is matched case-sensitively; null or any other spelling ends in the 400
        // below.
        String grantType = authMethod.getOauth2GrantType();
        
        if ("clientCredentials".equals(grantType)) {
            applyClientCredentials(request, tokenCache);
        } else if ("authorizationCode".equals(grantType)) {
            applyAuthorizationCode(request);
        } else {
            throw new HttpApiException("Unsupported OAuth2 grant type: " + grantType, 400);
        }
    }
    
    /**
     * The cache is read and written with this config object as its key. A new token is fetched
     * only on a miss or when isExpired(tokenRefreshThreshold) is true. Fetch errors propagate and
     * nothing is cached.
     */
    private void applyClientCredentials(HttpRequestBase request, TokenCache tokenCache) 
            throws HttpApiException {
        //Try to get cached token
        OAuth2Token token = tokenCache.getToken(this);
        
        //Check if token is expired or will expire soon
        if (token == null || token.isExpired(tokenRefreshThreshold)) {
            //Fetch new token from oauth2TokenUrl
            token = fetchClientCredentialsToken();
            // Stored before use so later requests through the same cache reuse it.
            tokenCache.putToken(this, token);
        }
        
        //Apply the bearer token
        request.setHeader("Authorization", "Bearer " + token.getAccessToken());
    }
    
    private void applyAuthorizationCode(HttpRequestBase request) throws HttpApiException {
        // Every exception below, including the 401 for a missing record, is caught at the end and
        // rewrapped, so callers see the "Error applying Authorization Code OAuth2" prefix.
        try {
            //Retrieve tokens from MRCSEC9 using authentication method name as key
            String tokenStorageKey = authMethod.getName();
            OAuth2TokenRecord tokenRecord = OAuth2TokenStore.retrieveTokens(lib, tokenStorageKey, datasource);
            
            if (tokenRecord == null) {
                throw new HttpApiException(
                    "No OAuth2 tokens found in MRCSEC9 for key: " + tokenStorageKey + 
                    ". User must authorize via OAuth2 callback flow first.",
                    401
                );
            }
            
            // Determine if refresh is needed
            boolean needsRefresh = tokenRecord.isAccessTokenExpired();
            
            // Check if we should force refresh on every call
            Boolean refreshOnEveryCall = authMethod.getOauth2RefreshOnEveryCall();
            // A null flag counts as false. When true, every request costs a refresh round trip and
            // a store write.
            if (refreshOnEveryCall != null && refreshOnEveryCall.booleanValue()) {
                needsRefresh = true;
            }
            
            // Fallback value: if the refresh or the store write fails, this existing token is
            // still sent, even when expired.
            String accessToken = tokenRecord.getAccessToken();
            
            // Refresh if needed
            if (needsRefresh) {
                log.info("Access token expired or refresh forced for key: " + tokenStorageKey + ", refreshing...");
                // Returns null instead of throwing on any failure, so a failed refresh never
                // aborts the request here.
                OAuth2TokenRecord refreshedRecord = refreshAuthorizationCodeToken(tokenRecord);
                
                if (refreshedRecord != null) {
                    // Store refreshed tokens back to MRCSEC9
                    boolean stored = OAuth2TokenStore.storeTokens(lib, refreshedRecord, datasource);
                    // The refreshed token is used only once it has been persisted; an unsaved
                    // refresh is discarded and the old token sent.
                    if (stored) {
                        accessToken = refreshedRecord.getAccessToken();
                        log.info("Access token refreshed and stored successfully for key: " + tokenStorageKey);
                    } else {
                        log.warn("Failed to store refreshed token for key: " + tokenStorageKey);
                    }
                } else {
                    log.warn("Failed to refresh token for key: " + tokenStorageKey + ", using existing token");
                }
            }
            
            // Apply the bearer token
            request.setHeader("Authorization", "Bearer " + accessToken);
            
        } catch (Exception e) {
            throw new HttpApiException(
                "Error applying Authorization Code OAuth2: " + e.getMessage(),
                e
            );
        }
    }
    
    private OAuth2Token fetchClientCredentialsToken() throws HttpApiException {
        // A new client is created and closed for each token fetch, so no connection is reused
        // between fetches.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            String tokenUrl = authMethod.getOauth2TokenUrl();
            String clientId = authMethod.getOauth2ClientId();
            String clientSecret = getDecryptedClientSecret();
            
            HttpPost post = new HttpPost(tokenUrl);
            
            // Basic auth with client_id and client_secret
            String credentials = clientId + ":" + clientSecret;
            // Example: client id "a" and secret "b" give "a:b", which encodes to "YTpi".
            String encodedCredentials = Base64.getEncoder().encodeToString(
                credentials.getBytes("UTF-8")
            );
            // The secret goes out twice, in this Basic header and again in the form body.
            post.setHeader("Authorization", "Basic " + encodedCredentials);
            
            // Form body
            Map<String, String> params = new HashMap<>();
            params.put("grant_type", "client_credentials");
            params.put("client_id", clientId);
            params.put("client_secret", clientSecret);
            
            // Add scope if specified
            String scope = authMethod.getOauth2Scope();
            // A blank scope is omitted entirely; a non-blank scope is sent untrimmed.
            if (scope != null && !scope.trim().isEmpty()) {
                params.put("scope", scope);
            }
            
            // Keys come from a HashMap, so parameter order in the body is unspecified.
            String formBody = buildFormBody(params);
            // After URL encoding the body is pure ASCII, so the entity's default charset does not
            // alter it.
            post.setEntity(new StringEntity(formBody));
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            
            // Execute request
            try (CloseableHttpResponse response = httpClient.execute(post)) {
                HttpEntity entity = response.getEntity();
                String responseBody = EntityUtils.toString(entity);
                
                // Only exactly 200 counts as success. This exception is caught by the outer catch
                // and becomes the cause of the wrapped one.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new HttpApiException(
                        "Failed to obtain OAuth2 token: " + responseBody,
                        response.getStatusLine().getStatusCode()
                    );
                }
                
                // Parse response
                JsonObject json = gson.fromJson(responseBody, JsonObject.class);
                
                OAuth2Token token = new OAuth2Token();
                // A missing access_token makes get return null and this line throws, which
                // surfaces as the wrapped exception below.
                token.setAccessToken(json.get("access_token").getAsString());
                
                if (json.has("token_type")) {
                    token.setTokenType(json.get("token_type").getAsString());
                }
                if (json.has("expires_in")) {
                    // Without expires_in the expiry setter is never called.
                    token.setExpiresIn(json.get("expires_in").getAsLong());
                }
                if (json.has("scope")) {
                    token.setScope(json.get("scope").getAsString());
                }
                
                return token;
            }
            
        } catch (Exception e) {
            throw new HttpApiException("Error fetching client credentials token", e);
        }
    }
    
    /**
     * Refreshes an Authorization Code OAuth2 token using the refresh token.
     * 
     * @param currentRecord Current token record with refresh_token
     * @return Updated token record with new access_token, or null on failure
     */
    private OAuth2TokenRecord refreshAuthorizationCodeToken(OAuth2TokenRecord currentRecord) {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // Use oauth2RefreshUrl if specified, otherwise use oauth2TokenUrl
            String tokenUrl = authMethod.getOauth2RefreshUrl();
            // A blank refresh URL falls back to the token URL.
            if (tokenUrl == null || tokenUrl.trim().isEmpty()) {
                tokenUrl = authMethod.getOauth2TokenUrl();
            }
            
            String clientId = authMethod.getOauth2ClientId();
            String clientSecret = getDecryptedClientSecret();
            
            HttpPost post = new HttpPost(tokenUrl);
            
            // Basic auth with client_id and client_secret
            String credentials = clientId + ":" + clientSecret;
            String encodedCredentials = Base64.getEncoder().encodeToString(
                credentials.getBytes("UTF-8")
            );
            post.setHeader("Authorization", "Basic " + encodedCredentials);
            
            // Form body with refresh_token grant
            Map<String, String> params = new HashMap<>();
            params.put("grant_type", "refresh_token");
            params.put("client_id", clientId);
            params.put("client_secret", clientSecret);
            params.put("refresh_token", currentRecord.getRefreshToken());
            
            // Add scope if specified
            String scope = authMethod.getOauth2Scope();
            if (scope != null && !scope.trim().isEmpty()) {
                params.put("scope", scope);
            }
            
            String formBody = buildFormBody(params);
            post.setEntity(new StringEntity(formBody));
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            
            // Execute request
            try (CloseableHttpResponse response = httpClient.execute(post)) {
                HttpEntity entity = response.getEntity();
                String responseBody = EntityUtils.toString(entity);
                
                // Non-200 is logged with the response body and reported as null, never thrown.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    log.error("Failed to refresh token: " + responseBody);
                    return null;
                }
                
                // Parse response
                JsonObject json = gson.fromJson(responseBody, JsonObject.class);
                
                // Create updated token record
                String newAccessToken = json.get("access_token").getAsString();
                // The lifetime defaults to 3600 seconds when expires_in is absent. Example:
                // expires_in 1800 gives an expiry of now plus 1,800,000 ms.
                long expiresIn = json.has("expires_in") ? json.get("expires_in").getAsLong() : 3600;
                long newExpiry = System.currentTimeMillis() + (expiresIn * 1000);
                
                OAuth2TokenRecord updatedRecord = new OAuth2TokenRecord();
                // The key is carried over so storeTokens writes under the same key retrieveTokens
                // read.
                updatedRecord.setKey(currentRecord.getKey());
                updatedRecord.setAccessToken(newAccessToken);
                updatedRecord.setAccessTokenExpiry(newExpiry);
                
                // If new refresh token provided, update it
                if (json.has("refresh_token")) {
                    String newRefreshToken = json.get("refresh_token").getAsString();
                    updatedRecord.setRefreshToken(newRefreshToken);
                    
                    // Update refresh token expiry if provided
                    if (json.has("refresh_expires_in")) {
                        long refreshExpiresIn = json.get("refresh_expires_in").getAsLong();
                        long newRefreshExpiry = System.currentTimeMillis() + (refreshExpiresIn * 1000);
                        updatedRecord.setRefreshTokenExpiry(newRefreshExpiry);
                    } else {
                        // A rotated refresh token without refresh_expires_in inherits the old
                        // expiry.
                        updatedRecord.setRefreshTokenExpiry(currentRecord.getRefreshTokenExpiry());
                    }
                } else {
                    // Keep existing refresh token
                    updatedRecord.setRefreshToken(currentRecord.getRefreshToken());
                    updatedRecord.setRefreshTokenExpiry(currentRecord.getRefreshTokenExpiry());
                }
                
                return updatedRecord;
            }
            
        } catch (Exception e) {
            // Any failure, including network errors and malformed JSON, ends as null so the caller
            // keeps the current token.
            log.error("Error refreshing authorization code token", e);
            return null;
        }
    }
    
    /**
     * Both token requests decrypt on every call; the result is not kept.
     */
    private String getDecryptedClientSecret() {
        String clientSecret = authMethod.getOauth2ClientSecret();
        Boolean isEncrypted = authMethod.getOauth2ClientSecretEncrypted();
        
        if (isEncrypted != null && isEncrypted.booleanValue()) {
            try {
                // The property is read on each call. When it is unset, no decryption is attempted.
                String encryptionKey = AppRuntimeProperties.getProperty(
                    "password.encryption.key", 
                    null
                );
                if (encryptionKey == null || encryptionKey.isEmpty()) {
                    log.error("password.encryption.key is not configured; cannot decrypt client secret");
                    return clientSecret;
                }
                
                TripleDES encryptor = new TripleDES(encryptionKey);
                return encryptor.decrypt(clientSecret);
            } catch (Exception e) {
                log.error("Error decrypting client secret", e);
                return clientSecret;  // Return as-is if decryption fails
            }
        }
        
        return clientSecret;
    }
    
    private String buildFormBody(Map<String, String> params) {
        List<String> formParams = new ArrayList<>();
        
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Only values are encoded; keys are fixed ASCII names. Example: scope "read write"
            // becomes scope=read+write.
            formParams.add(entry.getKey() + "=" + urlEncode(entry.getValue()));
        }
        
        return String.join("&", formParams);
    }
    
    private String urlEncode(String value) {
        try {
            // URLEncoder turns spaces into '+' and reserved characters into %XX using UTF-8. Any
            // exception, including one for a null value, returns the input unchanged.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
    
    /**
     * Gets the AuthenticationMethod this config was created from.
     * 
     * @return AuthenticationMethod
     */
    public AuthenticationMethod getAuthMethod() {
        return authMethod;
    }
    
    /**
     * Gets the library containing MRCSEC9.
     * 
     * @return library name
     */
    public String getLib() {
        return lib;
    }
    
    /**
     * Gets the datasource for MRCSEC9 access.
     * 
     * @return datasource name
     */
    public String getDatasource() {
        return datasource;
    }
}
