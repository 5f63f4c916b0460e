/*
 * Runtime exception that carries an error category and a message meant for end users, kept apart
 * from the technical message passed to the superclass. Each category supplies a default user
 * message, which is used unless the four-argument constructor is given its own text.
 */
package com.jaldelor.ai.exception;

public class AIServiceException extends RuntimeException {
    private final ErrorType errorType;
    private final String userFriendlyMessage;

    public enum ErrorType {
        API_RATE_LIMIT("Rate limit exceeded. Please try again in a few moments."),
        API_ERROR("Service temporarily unavailable. Please try again later."),
        CONTENT_RETRIEVAL_ERROR("Unable to retrieve relevant content."),
        SYSTEM_PROMPT_ERROR("System configuration error."),
        MEMORY_ERROR("Conversation history error."),
        UNKNOWN_ERROR("An unexpected error occurred.");
        
        private final String defaultMessage;
        
        ErrorType(String defaultMessage) {
            this.defaultMessage = defaultMessage;
        }
        
        public String getDefaultMessage() {
            return defaultMessage;
        }
    }

    public AIServiceException(ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        // The three-argument form always takes the user text from the category, e.g.
        // API_RATE_LIMIT yields the rate limit wording.
        this.userFriendlyMessage = errorType.getDefaultMessage();
    }
    
    public AIServiceException(ErrorType errorType, String message, String userFriendlyMessage, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        this.userFriendlyMessage = userFriendlyMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
    
    public String getUserFriendlyMessage() {
        return userFriendlyMessage;
    }
}
