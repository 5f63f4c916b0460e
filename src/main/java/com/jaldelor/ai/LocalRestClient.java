/*
 * Calls another resource inside the same web application without going over HTTP. It builds the
 * target path with a query string, wraps the current request so it carries the JSON body and that
 * path, and captures the output in a string response wrapper. It then dispatches with include and
 * returns the captured body, or throws RestClientException for a non-2xx status or a servlet or
 * I/O failure. Each instance is bound to the one request and response it was created with.
 */
package com.jaldelor.ai;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LocalRestClient {

    private final ServletContext servletContext;
    private final HttpServletRequest originalRequest;
    private final HttpServletResponse originalResponse;

    public LocalRestClient(ServletContext servletContext,
                           HttpServletRequest originalRequest,
                           HttpServletResponse originalResponse) {
        this.servletContext   = servletContext;
        this.originalRequest  = originalRequest;
        this.originalResponse = originalResponse;
    }

    /**
     * Posts JSON to the in-process RESTful resource at fullRequestPath,
     * and returns back whatever JSON was written.
     */
    public String postJson(String jsonBody,
                           String fullRequestPath, Map<String, String> queryParams)
            throws RestClientException {
        try {
        	// 1) build path + query‐string
            StringBuilder pathWithQs = new StringBuilder(fullRequestPath);
            // Parameters are added in the map's iteration order and form-encoded as UTF-8, so {q:
            // "a b"} becomes "?q=a+b".
            if (queryParams != null && !queryParams.isEmpty()) {
                pathWithQs.append('?');
                boolean first = true;
                for (Map.Entry<String, String> e : queryParams.entrySet()) {
                    if (!first) {
                        pathWithQs.append('&');
                    }
                    // URL‐encode both key and value
                    pathWithQs.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8.name()));
                    pathWithQs.append('=');
                    pathWithQs.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8.name()));
                    first = false;
                }
            }
            String fullPath = pathWithQs.toString();
            String contextPath = originalRequest.getContextPath();
            // getRequestDispatcher takes a path relative to the context, so with context "/app"
            // the path "/app/webapp/x" is dispatched as "/webapp/x".
            String dispatchPath = fullPath.startsWith(contextPath) ? fullPath.substring(contextPath.length()) : fullPath;
            JsonBodyHttpServletRequestWrapper reqWrapper = new JsonBodyHttpServletRequestWrapper(originalRequest, dispatchPath, jsonBody);
            StringResponseWrapper respWrapper = new StringResponseWrapper(originalResponse);

            RequestDispatcher dispatcher = servletContext.getRequestDispatcher(dispatchPath);
            dispatcher.include(reqWrapper, respWrapper);

            int status = respWrapper.getStatus();
            String responseBody = respWrapper.getOutput();
            // Any status outside 200–299 fails, and the response body goes into the exception
            // message.
            if (status < 200 || status >= 300) {
            	throw new RestClientException("Error status " + status + ": " + responseBody);
            }
            return responseBody;
        } catch (ServletException | IOException e) {
            throw new RestClientException("Failed to invoke endpoint: " + e.getMessage(), e);
        }
    }
}
