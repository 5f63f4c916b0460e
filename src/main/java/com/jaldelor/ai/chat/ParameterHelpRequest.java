/*
 * Read-only bean: it has getters only, so its fields are filled when the request body is bound and
 * are never changed by code; any part missing from the body stays null.
 */
package com.jaldelor.ai.chat;

/**
 * JSON body of the parameter help and app runner endpoints: the user's message plus the
 * applications (and target template) that parameters are passed between.
 */
public class ParameterHelpRequest {

    private String message;
    private String conversationId;
    private String fromApplication;
    private String toApplication;
    private String toTemplate;

    public String getMessage() {
        return message;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFromApplication() {
        return fromApplication;
    }

    public String getToApplication() {
        return toApplication;
    }

    public String getToTemplate() {
        return toTemplate;
    }
}
