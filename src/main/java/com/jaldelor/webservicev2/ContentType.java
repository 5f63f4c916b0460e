/*
 * Fixed set of request body kinds; each constant carries the MIME string that getMimeType returns
 * for use in a Content-Type header.
 */
package com.jaldelor.webservicev2;

/**
 * Request body content types the HTTP API client can send, each with its MIME type.
 */
public enum ContentType {
    JSON("application/json"),
    XML("application/xml"),
    FORM_URLENCODED("application/x-www-form-urlencoded"),
    MULTIPART("multipart/form-data"),
    TEXT("text/plain"),
    BINARY("application/octet-stream");

    private final String mimeType;

    ContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
