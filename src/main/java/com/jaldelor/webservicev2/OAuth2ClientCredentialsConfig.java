/*
 * Authenticates requests with an OAuth2 client credentials token. apply first looks for a token in
 * the given cache. It fetches a new one when there is none, or when the cached one ends within 60
 * seconds, and stores the new token back. It then sets a Bearer header. fetchToken posts a form to
 * the token endpoint with the client id and secret both in a Basic header and in the form body. It
 * reads access_token and the optional fields from the JSON reply, and any failure comes back as an
 * HttpApiException.
 */
package com.jaldelor.webservicev2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * OAuth2 client credentials grant with the client id and secret given in code. The token is
 * fetched from the token endpoint on a cache miss, or when it expires within the refresh
 * threshold, and kept in the client's token cache.
 */
public class OAuth2ClientCredentialsConfig extends AuthConfig {
    private static final Gson gson = new Gson();

    private final String tokenEndpoint;
    private final String clientId;
    private final String clientSecret;
    private String scope;
    /** Seconds before expiry at which a cached token is renewed. */
    private static final int TOKEN_REFRESH_THRESHOLD = 60;

    public OAuth2ClientCredentialsConfig(String tokenEndpoint, String clientId, String clientSecret) {
        this.tokenEndpoint = tokenEndpoint;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Sets the scope requested with the token.
     * @param scope space separated scopes
     * @return this config for chaining
     */
    public OAuth2ClientCredentialsConfig withScope(String scope) {
        this.scope = scope;
        return this;
    }

    @Override
    public void apply(HttpRequestBase request, TokenCache tokenCache) throws HttpApiException {
        // With no cache supplied, a token is fetched on every call and thrown away afterwards; the
        // lookup passes this config to the cache.
        OAuth2Token token = tokenCache != null ? tokenCache.getToken(this) : null;
        // With expires_in of 3600, the token is renewed once fewer than 60 seconds remain, about
        // 3540 seconds after it was fetched. A token with no expires_in is never renewed here.
        if (token == null || token.isExpired(TOKEN_REFRESH_THRESHOLD)) {
            token = fetchToken();
            if (tokenCache != null) {
                tokenCache.putToken(this, token);
            }
        }
        request.setHeader("Authorization", "Bearer " + token.getAccessToken());
    }

    private OAuth2Token fetchToken() throws HttpApiException {
        // A new client is created for each fetch and closed by try-with-resources when the fetch
        // ends.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(tokenEndpoint);
            // Id and secret go in a Basic header here and again in the form fields below; the
            // endpoint can read them from either place.
            String credentials = clientId + ":" + clientSecret;
            post.setHeader("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));

            // LinkedHashMap keeps the fields in insertion order, giving a body such as
            // grant_type=client_credentials&client_id=...&client_secret=...
            Map<String, String> params = new LinkedHashMap<>();
            params.put("grant_type", "client_credentials");
            params.put("client_id", clientId);
            params.put("client_secret", clientSecret);
            if (scope != null && !scope.trim().isEmpty()) {
                params.put("scope", scope);
            }
            List<String> form = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Values are URL-encoded, so the scope "read write" is sent as "read+write". Keys
                // are fixed ASCII names and need no encoding.
                form.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
            }
            post.setEntity(new StringEntity(String.join("&", form)));
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");

            try (CloseableHttpResponse response = httpClient.execute(post)) {
                // The body is read before the status is checked so that the error message can
                // include the server's reply.
                String responseBody = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : "";
                int status = response.getStatusLine().getStatusCode();
                // Anything other than exactly 200, including other 2xx codes, is a failure that
                // carries the status.
                if (status != 200) {
                    throw new HttpApiException("Failed to obtain OAuth2 token: " + responseBody, status);
                }
                JsonObject json = gson.fromJson(responseBody, JsonObject.class);
                OAuth2Token token = new OAuth2Token();
                // access_token is required: a reply without it fails here, and the catch below
                // wraps that failure with status 0.
                token.setAccessToken(json.get("access_token").getAsString());
                if (json.has("token_type")) {
                    token.setTokenType(json.get("token_type").getAsString());
                }
                if (json.has("expires_in")) {
                    token.setExpiresIn(json.get("expires_in").getAsLong());
                }
                if (json.has("scope")) {
                    token.setScope(json.get("scope").getAsString());
                }
                return token;
            }
        } catch (HttpApiException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpApiException("Error fetching client credentials token", e);
        }
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public String getClientId() {
        return clientId;
    }
}
