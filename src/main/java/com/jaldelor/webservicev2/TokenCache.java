package com.jaldelor.webservicev2;

/**
 * Interface for caching OAuth2 tokens.
 * Provides storage and retrieval of tokens to minimize token requests.
 */
public interface TokenCache {
    /**
     * Retrieves a cached token for the given auth configuration.
     * 
     * @param authConfig authentication configuration
     * @return cached token or null if not found
     */
    OAuth2Token getToken(AuthConfig authConfig);
    
    /**
     * Stores a token in the cache.
     * 
     * @param authConfig authentication configuration
     * @param token token to cache
     */
    void putToken(AuthConfig authConfig, OAuth2Token token);
    
    /**
     * Removes a token from the cache.
     * 
     * @param authConfig authentication configuration
     */
    void invalidateToken(AuthConfig authConfig);
    
    /**
     * Clears all cached tokens.
     */
    void clear();
}
