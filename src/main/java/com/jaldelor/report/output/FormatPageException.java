package com.jaldelor.report.output;

/**
 * Checked exception whose constructors pass their arguments straight to Exception.
 */
public class FormatPageException extends Exception {

	/**
	 * format page exception
	 */
	private static final long serialVersionUID = 5060409425900589222L;

	/**
     * constructor with no parameters
     */
	public FormatPageException() {
		super();
	}
	
    /**
     * constructor with a message
     * @param message
     */
    public FormatPageException(String message) {
      super(message);
    }
    
    /**
     * constructor with a cause
     * @param cause
     */
    public FormatPageException(Throwable cause) {
      super(cause);
    }
    
    /**
     * constructor with a message and a cause
     * @param message
     * @param cause
     */
    public FormatPageException(String message, Throwable cause) {
      super(message, cause);
    }
}
