package com.jaldelor.webservicev2;

import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.HttpHeader;
import com.jaldelor.webservice.ServiceEndpoint;
import com.jaldelor.webservice.WebServiceConfig;
import com.jaldelor.webservice.WebServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Configuration object for V1 web service endpoints.
 * Bridges the V1 WebServiceConfig/ServiceEndpoint XML configuration system
 * with the V2 request DSL.
 * 
 * <p>This class parses:</p>
 * <ul>
 *   <li>Resolved URL from WebServiceConfig and ServiceEndpoint</li>
 *   <li>HTTP method from ServiceEndpoint.httpMethod</li>
 *   <li>Content type from ServiceEndpoint.contentType</li>
 *   <li>Authentication from ServiceEndpoint.auth -&gt; AuthenticationMethod</li>
 *   <li>Headers from ServiceEndpoint.headers</li>
 *   <li>Body template from ServiceEndpoint.body</li>
 * </ul>
 */
public class ServiceEndpointConfig {
    
    private static final Logger log = LogManager.getLogger(ServiceEndpointConfig.class);
    
    private WebServiceConfig config;
    private ServiceEndpoint endpoint;
    private String lib;
    private String datasource;
    
    /**
     * Resolved full URL (from WebServiceUtil.getAPIUrl).
     */
    private String resolvedUrl;
    
    /**
     * Parsed authentication configuration.
     */
    private AuthConfig authConfig;
    
    /**
     * Creates a new ServiceEndpointConfig from a web service configuration and endpoint name.
     * 
     * @param config WebServiceConfig loaded from XML
     * @param serviceEndpointName Name of the service endpoint to use
     * @param lib Library for MRCSEC9 access (if OAuth2 authorizationCode is used)
     * @param datasource Datasource for MRCSEC9 access
     * @throws HttpApiException if configuration cannot be parsed
     */
    public ServiceEndpointConfig(WebServiceConfig config, String serviceEndpointName, 
                                  String lib, String datasource) throws HttpApiException {
        if (config == null) {
            throw new HttpApiException("WebServiceConfig cannot be null", 400);
        }
        if (serviceEndpointName == null || serviceEndpointName.trim().isEmpty()) {
            throw new HttpApiException("Service endpoint name cannot be null or empty", 400);
        }
        
        // Fields are assigned before createAuthConfig, which reads config, lib and datasource.
        this.config = config;
        this.lib = lib;
        this.datasource = datasource;
        
        //Get service endpoint from config
        this.endpoint = WebServiceUtil.getServiceEndpoint(config, serviceEndpointName);
        // The endpoint must be resolved first because the URL lookup and the auth setup both read
        // it. An unknown name gives 404; bad input gives 400.
        if (this.endpoint == null) {
            throw new HttpApiException("Service endpoint not found: " + serviceEndpointName, 404);
        }
        
        //Resolve full URL
        this.resolvedUrl = WebServiceUtil.getAPIUrl(config, endpoint);
        if (this.resolvedUrl == null || this.resolvedUrl.trim().isEmpty()) {
            throw new HttpApiException("Unable to resolve URL for endpoint: " + serviceEndpointName, 400);
        }
        
        //Parse authentication configuration
        this.authConfig = createAuthConfig();
    }
    
    /**
     * Creates an HttpRequest.Builder pre-configured from this service endpoint.
     * Includes resolved URL, HTTP method, content type, headers, and auth.
     * 
     * <p>You can further customize the request by calling builder methods before build().</p>
     * 
     * @return configured HttpRequest.Builder
     * @throws HttpApiException if configuration is invalid
     */
    public HttpRequest.Builder toRequestBuilder() throws HttpApiException {
        // Each call returns a fresh builder, but every builder gets the same authConfig object, so
        // an OAuth2 token cached against it is reused across requests.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        
        //Set URL (resolved full URL)
        builder.url(resolvedUrl);
        
        //Set HTTP method
        String methodStr = endpoint.getHttpMethod();
        if (methodStr != null && !methodStr.trim().isEmpty()) {
            try {
                // Upper-casing makes the match case-insensitive: "post" becomes POST. Unknown
                // names fall back to GET with a warning instead of failing.
                HttpMethod method = HttpMethod.valueOf(methodStr.toUpperCase());
                builder.method(method);
            } catch (IllegalArgumentException e) {
                log.warn("Invalid HTTP method: " + methodStr + ", defaulting to GET");
                builder.method(HttpMethod.GET);
            }
        } else {
            builder.method(HttpMethod.GET);
        }
        
        //Set content type
        String contentTypeStr = endpoint.getContentType();
        if (contentTypeStr != null && !contentTypeStr.trim().isEmpty()) {
            ContentType contentType = parseContentType(contentTypeStr);
            // An unrecognized content type leaves the builder's content type untouched.
            if (contentType != null) {
                builder.contentType(contentType);
            }
        }
        
        //Add custom headers
        if (endpoint.getHeaders() != null) {
            Map<String, String> headers = new HashMap<>();
            for (HttpHeader header : endpoint.getHeaders()) {
                // Headers with a null name or value are skipped. For duplicate names, the last one
                // listed wins.
                if (header.getName() != null && header.getValue() != null) {
                    headers.put(header.getName(), header.getValue());
                }
            }
            if (!headers.isEmpty()) {
                builder.headers(headers);
            }
        }
        
        //Set auth
        if (authConfig != null) {
            builder.auth(authConfig);
        }
        
        //Note: body template is NOT set here - it should be parsed and set by caller
        //after reading the endpoint.getBody() template and applying parameters
        
        return builder;
    }
    
    /**
     * Gets the resolved full URL.
     * 
     * @return resolved URL
     */
    public String getResolvedUrl() {
        return resolvedUrl;
    }
    
    /**
     * Gets the service endpoint configuration.
     * 
     * @return ServiceEndpoint object from WebServiceConfig
     */
    public ServiceEndpoint getEndpoint() {
        return endpoint;
    }
    
    /**
     * Gets the parsed authentication configuration.
     * 
     * @return AuthConfig, or null if no authentication is configured
     */
    public AuthConfig getAuthConfig() {
        return authConfig;
    }
    
    /**
     * Gets the HTTP method.
     * 
     * @return HttpMethod enum
     */
    public HttpMethod getHttpMethod() {
        // Must parse the same way as toRequestBuilder so that both report the same method.
        String methodStr = endpoint.getHttpMethod();
        if (methodStr != null && !methodStr.trim().isEmpty()) {
            try {
                return HttpMethod.valueOf(methodStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                log.warn("Invalid HTTP method: " + methodStr + ", defaulting to GET");
            }
        }
        return HttpMethod.GET;
    }
    
    /**
     * Gets the content type as string from XML.
     * 
     * @return content type string (e.g., "json", "xml")
     */
    public String getContentType() {
        return endpoint.getContentType();
    }
    
    /**
     * Gets the body template from the endpoint configuration.
     * This is the raw template that should be parsed and populated with parameters.
     * 
     * @return body template string from XML
     */
    public String getBodyTemplate() {
        return endpoint.getBody();
    }
    
    //Private helper methods
    
    private AuthConfig createAuthConfig() throws HttpApiException {
        String authName = endpoint.getAuth();
        // A blank auth name means no authentication.
        if (authName == null || authName.trim().isEmpty()) {
            return null; //No authentication required
        }
        
        //Get AuthenticationMethod from config
        AuthenticationMethod authMethod = WebServiceUtil.getAuthenticationMethod(config, authName);
        // Misconfigured auth never fails construction. Here and in each case below, a warning is
        // logged, null is returned and requests go out unauthenticated.
        if (authMethod == null) {
            log.warn("Authentication method not found: " + authName + ", proceeding without authentication");
            return null;
        }
        
        String authType = authMethod.getType();
        if (authType == null) {
            log.warn("Authentication type not specified for: " + authName + ", proceeding without authentication");
            return null;
        }
        
        // Type is matched case-insensitively, so "OAuth2" and "BASIC" both work.
        switch (authType.toLowerCase()) {
            case "oauth2":
                //OAuth2 configuration
                return new OAuth2AuthMethodConfig(authMethod, lib, datasource);
                
            case "basic":
                //Basic auth - extract username and password from AuthenticationMethod
                String username = authMethod.getUser();
                String password = authMethod.getP();
                
                // Only null is rejected; empty strings are passed through.
                if (username != null && password != null) {
                    return new BasicAuthConfig(username, password);
                } else {
                    log.warn("Basic auth missing username or password for: " + authName);
                    return null;
                }
                
            case "bearer":
                //Bearer token auth
                String token = authMethod.getTokenValue();
                // Unlike basic, a blank token is rejected here.
                if (token != null && !token.trim().isEmpty()) {
                    return new BearerAuthConfig(token);
                } else {
                    log.warn("Bearer auth missing token for: " + authName);
                    return null;
                }
                
            case "apikey":
                //API key auth - check for custom headers
                if (authMethod.getKeys() != null && !authMethod.getKeys().isEmpty()) {
                    // The list is kept by reference and read again each time apply runs.
                    return new ApiKeyAuthConfig(authMethod.getKeys());
                } else {
                    log.warn("API Key auth missing keys for: " + authName);
                    return null;
                }
                
            default:
                log.warn("Unsupported authentication type: " + authType + " for: " + authName);
                return null;
        }
    }
    
    private static ContentType parseContentType(String contentTypeStr) {
        if (contentTypeStr == null || contentTypeStr.trim().isEmpty()) {
            return null;
        }
        
        //Handle both short form (xml, json, form) and MIME form (text/xml, application/json)
        String normalized = contentTypeStr.toLowerCase().trim();
        
        //Check if it matches a MIME type exactly
        for (ContentType ct : ContentType.values()) {
            // An exact MIME match wins first, then the enum name, then the substring checks.
            if (ct.getMimeType().equalsIgnoreCase(normalized)) {
                return ct;
            }
        }
        
        //Try enum name match (uppercase)
        try {
            // Uses the untrimmed input, so a padded value like " json " misses here and falls
            // through to the substring checks.
            return ContentType.valueOf(contentTypeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            //No enum match
        }
        
        //Check for partial match in MIME type
        if (normalized.contains("json")) return ContentType.JSON;
        // Order matters: "text/xml; charset=UTF-8" contains both "xml" and "text" and resolves to
        // XML because xml is tested first.
        if (normalized.contains("xml")) return ContentType.XML;
        if (normalized.contains("form-urlencoded") || normalized.contains("urlencoded")) return ContentType.FORM_URLENCODED;
        if (normalized.contains("multipart")) return ContentType.MULTIPART;
        if (normalized.contains("text")) return ContentType.TEXT;
        if (normalized.contains("octet-stream") || normalized.contains("binary")) return ContentType.BINARY;
        
        //Unknown content type
        log.warn("Unknown content type: " + contentTypeStr + ", will not set content type");
        return null;
    }
    
    /**
     * Internal AuthConfig for API Key authentication.
     * Sets custom headers from the keys list.
     */
    private static class ApiKeyAuthConfig extends AuthConfig {
        private List<HttpHeader> keys;
        
        public ApiKeyAuthConfig(List<HttpHeader> keys) {
            this.keys = keys;
        }
        
        @Override
        public void apply(HttpRequestBase request, TokenCache tokenCache) {
            // Entries with a null name or value are skipped.
            if (keys != null) {
                for (HttpHeader key : keys) {
                    if (key.getName() != null && key.getValue() != null) {
                        // setHeader replaces any header of the same name already on the request.
                        request.setHeader(key.getName(), key.getValue());
                    }
                }
            }
        }
    }
}
