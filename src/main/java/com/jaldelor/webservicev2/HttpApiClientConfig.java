package com.jaldelor.webservicev2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration for HTTP API Client.
 * Defines default settings for the client.
 */
public class HttpApiClientConfig {
    private String baseUrl;
    /**
     * The getters return these collections themselves, so changes a caller makes through them
     * alter this config.
     */
    private Map<String, String> defaultHeaders = new HashMap<>();
    private AuthConfig defaultAuth;
    private RequestConfig defaultRequestConfig = new RequestConfig();
    private RetryPolicy defaultRetryPolicy = RetryPolicy.defaultPolicy();
    private List<HttpInterceptor> interceptors = new ArrayList<>();
    private TokenCache tokenCache = new InMemoryTokenCache();
    private boolean enableMetrics = false;
    private boolean enableLogging = false;
    private LogLevel logLevel = LogLevel.INFO;
    
    /**
     * Instances come only from Builder, which fills in the fields below as defaults.
     */
    private HttpApiClientConfig() {}
    
    public String getBaseUrl() {
        return baseUrl;
    }
    
    public Map<String, String> getDefaultHeaders() {
        return defaultHeaders;
    }
    
    public AuthConfig getDefaultAuth() {
        return defaultAuth;
    }
    
    public RequestConfig getDefaultRequestConfig() {
        return defaultRequestConfig;
    }
    
    public RetryPolicy getDefaultRetryPolicy() {
        return defaultRetryPolicy;
    }
    
    public List<HttpInterceptor> getInterceptors() {
        return interceptors;
    }
    
    public TokenCache getTokenCache() {
        return tokenCache;
    }
    
    public boolean isEnableMetrics() {
        return enableMetrics;
    }
    
    public boolean isEnableLogging() {
        return enableLogging;
    }
    
    public LogLevel getLogLevel() {
        return logLevel;
    }
    
    /**
     * Builder for HttpApiClientConfig.
     */
    public static class Builder {
        /**
         * The builder wraps one config object, and build() returns that same object. Builder calls
         * made after build() still change the built config, and calling build() twice yields one
         * instance.
         */
        private HttpApiClientConfig config = new HttpApiClientConfig();
        
        /**
         * Sets the base URL for all requests.
         * @param url Base URL
         * @return Builder for chaining
         */
        public Builder baseUrl(String url) {
            config.baseUrl = url;
            return this;
        }
        
        /**
         * Adds a default header for all requests.
         * @param key Header key
         * @param value Header value
         * @return Builder for chaining
         */
        public Builder defaultHeader(String key, String value) {
            // A repeated key overwrites the earlier value. HashMap keys are case-sensitive, so
            // "Content-Type" and "content-type" are kept as two separate entries.
            config.defaultHeaders.put(key, value);
            return this;
        }
        
        /**
         * Adds multiple default headers.
         * @param headers Headers map
         * @return Builder for chaining
         */
        public Builder defaultHeaders(Map<String, String> headers) {
            // Entries are merged, not replaced, with incoming values winning on duplicate keys. A
            // null map throws NullPointerException.
            config.defaultHeaders.putAll(headers);
            return this;
        }
        
        /**
         * Sets default authentication.
         * @param auth Authentication config
         * @return Builder for chaining
         */
        public Builder defaultAuth(AuthConfig auth) {
            config.defaultAuth = auth;
            return this;
        }
        
        /**
         * Sets default request configuration.
         * @param requestConfig Default request config
         * @return Builder for chaining
         */
        public Builder defaultRequestConfig(RequestConfig requestConfig) {
            // No null check is made, so passing null replaces the non-null default.
            config.defaultRequestConfig = requestConfig;
            return this;
        }
        
        /**
         * Sets default retry policy.
         * @param retryPolicy Default retry policy
         * @return Builder for chaining
         */
        public Builder defaultRetryPolicy(RetryPolicy retryPolicy) {
            config.defaultRetryPolicy = retryPolicy;
            return this;
        }
        
        /**
         * Adds an interceptor.
         * @param interceptor Interceptor instance
         * @return Builder for chaining
         */
        public Builder addInterceptor(HttpInterceptor interceptor) {
            // Interceptors keep insertion order, and the same instance can be added more than
            // once.
            config.interceptors.add(interceptor);
            return this;
        }
        
        /**
         * Enables metrics collection.
         * @return Builder for chaining
         */
        public Builder enableMetrics() {
            // The builder offers no way to turn metrics off again once enabled.
            config.enableMetrics = true;
            return this;
        }
        
        /**
         * Enables request/response logging.
         * @param level Log level
         * @return Builder for chaining
         */
        public Builder enableLogging(LogLevel level) {
            // The level is set only together with enabling logging. Without this call it stays
            // INFO and logging stays off.
            config.enableLogging = true;
            config.logLevel = level;
            return this;
        }
        
        /**
         * Sets custom token cache.
         * @param cache Token cache
         * @return Builder for chaining
         */
        public Builder tokenCache(TokenCache cache) {
            // Replacing the cache drops the default in-memory cache created with this config.
            config.tokenCache = cache;
            return this;
        }
        
        /**
         * Builds the config.
         * @return HttpApiClientConfig instance
         */
        public HttpApiClientConfig build() {
            return config;
        }
    }
}
