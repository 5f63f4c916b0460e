/*
 * Wraps a live request so that a resource reached by an in-process dispatch sees a different
 * method, body, path and query string. The constructor encodes the body once and splits
 * dispatchPath, and the overridden getters answer from those fields while all other calls fall
 * through to the original request. getRequestURL builds on getRequestURI and getPathInfo on
 * getServletPath, so changing one affects the other.
 */
package com.jaldelor.ai;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Presents the original request to an included resource as a POST of a JSON body to
 * dispatchPath (a context-relative path that may carry a query string). Everything else, such as
 * the session and the user, comes from the original request.
 */
public class JsonBodyHttpServletRequestWrapper extends HttpServletRequestWrapper {

    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * UTF-8 bytes of the JSON; a null body becomes an empty array, giving a content length of 0
     * and streams that end at once.
     */
    private final byte[] body;
    private final String path;
    private final String queryString;

    public JsonBodyHttpServletRequestWrapper(HttpServletRequest request, String dispatchPath, String jsonBody) {
        super(request);
        this.body = (jsonBody != null ? jsonBody : "").getBytes(StandardCharsets.UTF_8);
        // "/rest/x?a=1" gives path "/rest/x" and query string "a=1".
        int q = dispatchPath.indexOf('?');
        // Only the first '?' splits, so "/x?a=1?b" gives query "a=1?b" and "/x?" gives an empty
        // query rather than null; dispatchPath must not be null.
        this.path = q >= 0 ? dispatchPath.substring(0, q) : dispatchPath;
        this.queryString = q >= 0 ? dispatchPath.substring(q + 1) : null;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getCharacterEncoding() {
        return StandardCharsets.UTF_8.name();
    }

    @Override
    public int getContentLength() {
        return body.length;
    }

    @Override
    public long getContentLengthLong() {
        return body.length;
    }

    @Override
    public String getHeader(String name) {
        // Names compare case-insensitively, so "content-type" also hits the override; other
        // headers are the original request's.
        if ("Content-Type".equalsIgnoreCase(name)) {
            return CONTENT_TYPE;
        }
        if ("Content-Length".equalsIgnoreCase(name)) {
            return String.valueOf(body.length);
        }
        return super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        if ("Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name)) {
            // A single value, hiding any multiple values the original sent for these headers.
            return Collections.enumeration(Collections.singletonList(getHeader(name)));
        }
        return super.getHeaders(name);
    }

    @Override
    public String getRequestURI() {
        // path is context-relative, so the context path goes in front: "/app" and "/rest/x" give
        // "/app/rest/x".
        return getContextPath() + path;
    }

    @Override
    public StringBuffer getRequestURL() {
        StringBuffer url = new StringBuffer();
        url.append(getScheme()).append("://").append(getServerName()).append(':').append(getServerPort());
        url.append(getRequestURI());
        return url;
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    /**
     * The target is taken to sit under the same servlet mapping as the original request when its
     * path starts with that servlet path; otherwise the whole path is the servlet path.
     */
    @Override
    public String getServletPath() {
        String servletPath = super.getServletPath();
        // Servlet path "/rest" with path "/rest/x" keeps "/rest", while path "/other" becomes the
        // servlet path itself. The added "/" stops "/restful" from matching "/rest".
        if (servletPath != null && !servletPath.isEmpty() && path.startsWith(servletPath + "/")) {
            return servletPath;
        }
        return path;
    }

    @Override
    public String getPathInfo() {
        String servletPath = getServletPath();
        // What follows the servlet path: "/rest/x" under "/rest" gives "/x"; when the servlet path
        // is the whole path, null.
        return path.length() > servletPath.length() ? path.substring(servletPath.length()) : null;
    }

    @Override
    public ServletInputStream getInputStream() {
        // Each call opens a new stream at the first byte, so the body can be read more than once;
        // isFinished is true once no bytes remain.
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }

            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                throw new UnsupportedOperationException("Asynchronous reading is not supported");
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        // Also fresh on every call and independent of getInputStream, so both may be used on one
        // wrapper.
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), StandardCharsets.UTF_8));
    }
}
