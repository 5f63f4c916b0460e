package com.jaldelor.webservicev2;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Abstract base class for authentication configurations.
 */
public abstract class AuthConfig {
    /**
     * Auto-refresh defaults to on. This class only stores the flag, and acting on it is left to
     * subclasses or callers.
     */
    protected boolean autoRefresh = true;
    
    /**
     * Applies authentication to the request.
     * @param request The HTTP request
     * @param tokenCache The token cache for refresh
     * @throws HttpApiException if authentication fails
     */
    public abstract void apply(HttpRequestBase request, TokenCache tokenCache) 
        throws HttpApiException;
    
    /**
     * Returns whether auto-refresh is enabled.
     * @return true if auto-refresh enabled
     */
    public boolean isAutoRefresh() {
        return autoRefresh;
    }
    
    /**
     * Sets whether to automatically refresh tokens.
     * @param autoRefresh True to enable auto-refresh
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
