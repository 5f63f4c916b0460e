/*
 * Response bean that each chat endpoint fills through setters; fields not set stay null or false,
 * so a client sees only what the endpoint chose to fill. The boolean flags tell which payload
 * fields to read.
 */
package com.jaldelor.ai.chat;

import java.util.Map;

/**
 * Answer of the builder's chat endpoints, returned inside ResponseJson.data. Besides the
 * assistant's message it carries what the endpoint produced: generated content, a URL, the
 * application context, a created application or the objects collected in the conversation.
 */
public class ChatResponse {

    private String message;
    private String conversationId;
    /**
     * Set by the endpoint to name which assistant answered; nothing here restricts its values.
     */
    private String assistantType;
    private String content;
    private String url;
    private ChatContext chatContext;
    /**
     * False unless set; appDetails is the payload that goes with it when an application was
     * created.
     */
    private boolean appCreated;
    private Map<String, Object> appDetails;
    /**
     * Kept apart from collectedObjects: neither setter touches the other field, so an endpoint has
     * to set both for them to agree.
     */
    private boolean hasCollectedObjects;
    private PojoCollector.CollectedObjects collectedObjects;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getAssistantType() {
        return assistantType;
    }

    public void setAssistantType(String assistantType) {
        this.assistantType = assistantType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ChatContext getChatContext() {
        return chatContext;
    }

    public void setChatContext(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public boolean isAppCreated() {
        return appCreated;
    }

    public void setAppCreated(boolean appCreated) {
        this.appCreated = appCreated;
    }

    public Map<String, Object> getAppDetails() {
        return appDetails;
    }

    public void setAppDetails(Map<String, Object> appDetails) {
        this.appDetails = appDetails;
    }

    /**
     * The "is" prefix on a boolean makes the bean property name hasCollectedObjects, matching the
     * field.
     */
    public boolean isHasCollectedObjects() {
        return hasCollectedObjects;
    }

    public void setHasCollectedObjects(boolean hasCollectedObjects) {
        this.hasCollectedObjects = hasCollectedObjects;
    }

    public PojoCollector.CollectedObjects getCollectedObjects() {
        return collectedObjects;
    }

    public void setCollectedObjects(PojoCollector.CollectedObjects collectedObjects) {
        this.collectedObjects = collectedObjects;
    }
}
