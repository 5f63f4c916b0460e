/*
 * Holds a fully read HTTP response. bodyAsString turns the bytes into text using the charset named
 * in contentType, which is parsed on each call rather than stored.
 */
package com.jaldelor.webservicev2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A response read fully into memory: status, headers, content type, body bytes and the time the
 * call took.
 */
public class HttpResponse {
    private int statusCode;
    private String statusMessage;
    /**
     * Starts empty rather than null, so lookups work on a response whose headers were never set.
     */
    private Map<String, List<String>> headers = new HashMap<>();
    private String contentType;
    private byte[] body;
    private long responseTime;

    /**
     * True for a 2xx status.
     * @return true if the call succeeded
     */
    public boolean isSuccess() {
        // 204 counts as success; 199, 301 and 404 do not.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * The body as text, decoded with the charset named in the Content-Type header, else UTF-8. An
     * absent body gives an empty string.
     * @return the body text
     */
    public String bodyAsString() {
        if (body == null) {
            return "";
        }
        return new String(body, charset());
    }

    private Charset charset() {
        if (contentType != null) {
            // Splits the header on ";" and trims each part, so "text/html; charset=\"ISO-8859-1\""
            // yields the part charset="ISO-8859-1", and the quotes are stripped to give
            // ISO-8859-1.
            for (String part : contentType.split(";")) {
                String p = part.trim();
                // The "charset=" prefix is matched without regard to case, so "Charset=utf-8" is
                // found as well.
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring("charset=".length()).replace("\"", "").trim());
                    } catch (Exception e) {
                        // An unknown or malformed charset name stops the search and falls back to
                        // UTF-8 instead of failing.
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
}
