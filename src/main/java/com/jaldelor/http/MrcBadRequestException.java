/*
 * Unchecked exception for a request whose target cannot be run, such as a loaded class that is not
 * an HttpServlet. Every constructor hands its arguments unchanged to RuntimeException.
 */
package com.jaldelor.http;

public class MrcBadRequestException extends RuntimeException {
    
	/**
	 * for "implement Serializable"
	 */
	private static final long serialVersionUID = 1L;

	public MrcBadRequestException() {
    }

    public MrcBadRequestException(String message) {
        super(message);
    }


    public MrcBadRequestException(Throwable cause) {
        super(cause);
    }

    public MrcBadRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public MrcBadRequestException(String message, Throwable cause, 
                                  boolean enableSuppression, 
                                  boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
