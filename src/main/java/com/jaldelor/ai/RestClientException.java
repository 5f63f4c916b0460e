/*
 * A checked exception, so every caller must catch or declare it; the cause form keeps an
 * underlying failure attached to the message.
 */
package com.jaldelor.ai;

/**
 * Thrown by LocalRestClient when the in-process resource cannot be invoked or answers with a
 * status outside 2xx. The message carries the status and the response body.
 */
public class RestClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public RestClientException(String message) {
        super(message);
    }

    public RestClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
