/*
 * Checked exception for the HTTP API client. Only the constructor that takes a status sets one;
 * the others leave it at 0.
 */
package com.jaldelor.webservicev2;

/**
 * Thrown by the HTTP API client when a request cannot be built, authenticated or sent. The status
 * code is the HTTP status the failure stands for, or 0 when there is none (I/O failures).
 */
public class HttpApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private int statusCode;

    public HttpApiException(String message) {
        super(message);
    }

    public HttpApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * Wraps the underlying failure as the cause and leaves the status at 0.
     */
    public HttpApiException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the HTTP status code of this failure, or 0 if it has none.
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }
}
