/*
 * Request bean filled from the JSON body; only message, conversationId and chatContext have
 * setters, so code can change those but can only read userId, content and objectType.
 */
package com.jaldelor.ai.chat;

/**
 * JSON body of the builder's chat endpoints. conversationId is empty on the first message; the
 * endpoint then starts a new conversation. content carries extra input of some endpoints: the
 * database type, the code of an external object or an existing schema.
 */
public class ChatRequest {

    private String message;
    private String conversationId;
    private String userId;
    private String content;
    private String objectType;
    /**
     * Null until set or bound, so read its type and number only after a null check.
     */
    private ChatContext chatContext;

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

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getObjectType() {
        return objectType;
    }

    public ChatContext getChatContext() {
        return chatContext;
    }

    public void setChatContext(ChatContext chatContext) {
        this.chatContext = chatContext;
    }
}
