package com.jaldelor.webservicev2;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bearer token authentication configuration.
 */
public class BearerAuthConfig extends AuthConfig {
    private String token;
    /**
     * Expiry is stored in epoch seconds, and 0 means no expiry is tracked.
     */
    private long expiresAt;
    
    /**
     * Creates a Bearer auth config with a token (no expiry tracking).
     * @param token The bearer token
     */
    public BearerAuthConfig(String token) {
        this.token = token;
        this.expiresAt = 0;
    }
    
    /**
     * Creates a Bearer auth config with token and expiry.
     * @param token The bearer token
     * @param expiresAt Token expiration timestamp (seconds since epoch)
     */
    public BearerAuthConfig(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }
    
    @Override
    public void apply(HttpRequestBase request, TokenCache tokenCache) {
        // The token cache is not used. The stored token is sent as-is, even if isExpired() would
        // report true.
        request.setHeader("Authorization", "Bearer " + token);
    }
    
    public String getToken() {
        return token;
    }
    
    public long getExpiresAt() {
        return expiresAt;
    }
    
    public boolean isExpired() {
        if (expiresAt == 0) {
            return false;
        }
        // Milliseconds are truncated to whole seconds. With expiresAt = 1000, the token counts as
        // expired from 1,000,000 ms onward.
        return System.currentTimeMillis() / 1000 >= expiresAt;
    }
}
