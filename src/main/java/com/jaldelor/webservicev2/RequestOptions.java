package com.jaldelor.webservicev2;

import java.util.Map;

/**
 * Request-level options including parameters, headers, body, and auth override.
 * Provides a fluent builder pattern for configuring requests.
 */
public class RequestOptions {
    private Map<String, Object> params;
    private Map<String, String> headers;
    private Object body;
    private ContentType contentType;
    private AuthConfig auth;
    /**
     * Null means no per-request timeout was set; a set value is in milliseconds.
     */
    private Integer timeout;
    private RetryPolicy retryPolicy;
    
    /**
     * Private so that instances are obtained only through create().
     */
    private RequestOptions() {
    }
    
    /**
     * Creates a new RequestOptions instance
     * 
     * @return new RequestOptions for fluent configuration
     */
    public static RequestOptions create() {
        return new RequestOptions();
    }
    
    /**
     * Sets URL parameters (for query string or path substitution)
     * 
     * @param params map of parameter key-value pairs
     * @return this RequestOptions for chaining
     */
    public RequestOptions withParams(Map<String, Object> params) {
        // The map is stored by reference, so later changes by the caller show up in this request.
        this.params = params;
        return this;
    }
    
    /**
     * Sets request headers
     * 
     * @param headers map of header key-value pairs
     * @return this RequestOptions for chaining
     */
    public RequestOptions withHeaders(Map<String, String> headers) {
        // Stored by reference, like params.
        this.headers = headers;
        return this;
    }
    
    /**
     * Sets request body
     * 
     * @param body request body object
     * @return this RequestOptions for chaining
     */
    public RequestOptions withBody(Object body) {
        this.body = body;
        return this;
    }
    
    /**
     * Sets multipart request body for file uploads
     * 
     * @param multipartBody multipart body builder
     * @return this RequestOptions for chaining
     */
    public RequestOptions withMultipartBody(MultipartBody multipartBody) {
        this.body = multipartBody;
        // Also forces MULTIPART. A later withContentType call overrides it, and a later withBody
        // replaces the body but leaves MULTIPART set.
        this.contentType = ContentType.MULTIPART;
        return this;
    }
    
    /**
     * Overrides content type for this request only
     * 
     * @param contentType content type to use
     * @return this RequestOptions for chaining
     */
    public RequestOptions withContentType(ContentType contentType) {
        this.contentType = contentType;
        return this;
    }
    
    /**
     * Overrides authentication for this request only
     * 
     * @param auth authentication configuration
     * @return this RequestOptions for chaining
     */
    public RequestOptions withAuth(AuthConfig auth) {
        this.auth = auth;
        return this;
    }
    
    /**
     * Sets request timeout in seconds
     * 
     * @param timeoutSeconds timeout duration in seconds
     * @return this RequestOptions for chaining
     */
    public RequestOptions withTimeout(int timeoutSeconds) {
        // Stored in milliseconds: 30 gives 30000. The int product overflows above 2,147,483
        // seconds.
        this.timeout = timeoutSeconds * 1000;
        return this;
    }
    
    /**
     * Sets retry policy for this request
     * 
     * @param retryPolicy retry policy configuration
     * @return this RequestOptions for chaining
     */
    public RequestOptions withRetry(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }
    
    /**
     * Gets the URL parameters
     * 
     * @return parameter map or null
     */
    public Map<String, Object> getParams() {
        return params;
    }
    
    /**
     * Gets the request headers
     * 
     * @return headers map or null
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    /**
     * Gets the request body
     * 
     * @return request body or null
     */
    public Object getBody() {
        return body;
    }
    
    /**
     * Gets the content type override
     * 
     * @return content type or null
     */
    public ContentType getContentType() {
        return contentType;
    }
    
    /**
     * Gets the authentication override
     * 
     * @return auth config or null
     */
    public AuthConfig getAuth() {
        return auth;
    }
    
    /**
     * Gets the timeout in milliseconds
     * 
     * @return timeout in millis or null
     */
    public Integer getTimeout() {
        return timeout;
    }
    
    /**
     * Gets the retry policy
     * 
     * @return retry policy or null
     */
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}
