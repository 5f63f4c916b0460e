/*
 * Turns chat, conversation-history and health requests for one named assistant into JAX-RS
 * responses. handleChat runs validateRequest, fills in a random conversation ID when none is
 * given, passes the message to the supplied BaseAssistant and wraps its reply. Any
 * AIServiceException is mapped to an HTTP status by handleAIServiceException, and every other
 * exception becomes a 500. All error bodies come from createErrorResponse, so they share the same
 * four keys and are tagged with the assistant name fixed at construction.
 */
package com.jaldelor.ai.framework;

import com.jaldelor.ai.chat.BaseAssistant;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.exception.AIServiceException;
import com.jaldelor.api.utils.RequestDataHolder;

import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Resilient controller for chat endpoints with comprehensive error handling
 * Provides common functionality for all assistant chat endpoints
 */
public class ResilientChatController {
    
    private static final Logger log = LogManager.getLogger(ResilientChatController.class);
    
    /**
     * Fixed at construction; it appears in every error body, the health map and the log lines, and
     * is lowercased for the assistantType of successful replies.
     */
    private final String assistantName;
    
    public ResilientChatController(String assistantName) {
        this.assistantName = assistantName;
    }
    
    /**
     * Handle chat request with resilient error handling
     */
    public Response handleChat(ChatRequest chatRequest, String mrclib, BaseAssistant assistant) {
        // Exceptions thrown anywhere below, including by the assistant, are caught here, so this
        // method returns a Response instead of throwing.
        try {
            // Validate request
            Response validation = validateRequest(chatRequest);
            // validateRequest returns null when the request passes and a ready 400 response
            // otherwise.
            if (validation != null) {
                return validation;
            }
            
            // Ensure conversation ID exists
            if (chatRequest.getConversationId() == null || chatRequest.getConversationId().isEmpty()) {
                // The new ID is written back into the request object itself, so both the assistant
                // call and the reply use it, and a client that sent none learns the ID from the
                // reply.
                chatRequest.setConversationId(UUID.randomUUID().toString());
            }
            
            // Get response from assistant
            String response = assistant.chat(chatRequest.getConversationId(), chatRequest.getMessage());
            
            // Build response
            ChatResponse chatResponse = new ChatResponse();
            chatResponse.setMessage(response);
            chatResponse.setConversationId(chatRequest.getConversationId());
            // The type is the constructor name in lower case, so a name of "Support" gives
            // "support".
            chatResponse.setAssistantType(assistantName.toLowerCase());
            
            return Response.ok(chatResponse).build();
            
        } catch (AIServiceException e) {
            // The exception's error type selects the HTTP status; see handleAIServiceException.
            return handleAIServiceException(e);
        } catch (Exception e) {
            log.error("{}: Unexpected error", assistantName, e);
            return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, 
                "Internal server error", "An unexpected error occurred. Please try again later.");
        }
    }
    
    /**
     * Get conversation history
     */
    public Response getConversation(String conversationID) {
        if (conversationID == null || conversationID.isEmpty()) {
            return createErrorResponse(Response.Status.BAD_REQUEST, 
                "Missing conversationID", "Please provide a conversationID parameter");
        }
        
        // The history object becomes the response entity as is, and a null result is reported as a
        // missing conversation.
        Object history = ChatService.getConversationHistory(conversationID);
        
        if (history == null) {
            return createErrorResponse(Response.Status.NOT_FOUND,
                "Conversation not found", "No conversation found with ID: " + conversationID);
        }
        
        return Response.ok(history).build();
    }
    
    /**
     * Health check endpoint
     */
    public Response healthCheck() {
        Map<String, Object> health = new HashMap<>();
        health.put("status", "healthy");
        health.put("assistant", assistantName);
        health.put("timestamp", System.currentTimeMillis());
        
        try {
            // Quick state check
            if (RequestDataHolder.get() != null) {
                health.put("contextAvailable", true);
            }
            
        } catch (Exception e) {
            health.put("contextAvailable", false);
        }
        
        return Response.ok(health).build();
    }
    
    /**
     * Validate request
     */
    private Response validateRequest(ChatRequest chatRequest) {
        if (chatRequest == null) {
            return createErrorResponse(Response.Status.BAD_REQUEST, 
                "Invalid request", "Request body is required");
        }
        
        // The trim makes a message of only whitespace count as empty.
        if (chatRequest.getMessage() == null || chatRequest.getMessage().trim().isEmpty()) {
            return createErrorResponse(Response.Status.BAD_REQUEST, 
                "Missing message", "Message cannot be empty");
        }
        
        // The limit applies to the untrimmed length in chars: a 10000-char message passes and a
        // 10001-char message is rejected.
        if (chatRequest.getMessage().length() > 10000) {
            return createErrorResponse(Response.Status.BAD_REQUEST, 
                "Message too long", "Message exceeds maximum length of 10000 characters");
        }
        
        // null tells handleChat that the request is valid.
        return null;
    }
    
    /**
     * Handle AI service exceptions
     */
    private Response handleAIServiceException(AIServiceException e) {
        Response.Status status;
        // Kept only for rate-limit and API errors; the other cases replace it with a fixed text.
        String userMessage = e.getUserFriendlyMessage();
        
        switch (e.getErrorType()) {
            // Rate limits become 429 and API errors 503, both with the exception's own
            // user-friendly message.
            case API_RATE_LIMIT -> status = Response.Status.TOO_MANY_REQUESTS;
            case API_ERROR -> status = Response.Status.SERVICE_UNAVAILABLE;
            // Retrieval and memory failures get status 503 with the error map, since no answer
            // was generated.
            case CONTENT_RETRIEVAL_ERROR -> {
                status = Response.Status.SERVICE_UNAVAILABLE;
                userMessage = "No response could be generated due to a retrieval error. Please try again.";
                log.warn("{}: Content retrieval failed, no response generated", assistantName, e);
            }
            case MEMORY_ERROR -> {
                // No answer was produced, so this is reported as a failure
                status = Response.Status.SERVICE_UNAVAILABLE;
                userMessage = "No response could be generated due to a conversation history error. Please try again.";
                log.warn("{}: Memory error, no response generated", assistantName, e);
            }
            // Any other error type, such as UNKNOWN_ERROR, gets a 500 with a generic message.
            default -> {
                status = Response.Status.INTERNAL_SERVER_ERROR;
                userMessage = "An unexpected error occurred. Please try again.";
            }
        }
        
        // The exception's internal message goes in the error field, and the user-facing text goes
        // in the message field.
        return createErrorResponse(status, e.getMessage(), userMessage);
    }
    
    /**
     * Create error response
     */
    private Response createErrorResponse(Response.Status status, String error, String userMessage) {
        Map<String, Object> errorResponse = new HashMap<>();
        errorResponse.put("error", error);
        errorResponse.put("message", userMessage);
        // The timestamp is epoch milliseconds at the moment the error body is built.
        errorResponse.put("timestamp", System.currentTimeMillis());
        errorResponse.put("assistant", assistantName);
        
        return Response.status(status).entity(errorResponse).build();
    }
}
