/*
 * Base for JAX-RS chat endpoints: subclasses supply an assistant and a name, and the protected
 * methods implement chat, history lookup and a health check on top of them. A chat request passes
 * through validation, service init, request context setup, conversation id checks, storing the
 * user turn in the HTTP session, the assistant call and storing the reply, and comes back wrapped
 * in a ResponseJson. Failures become error responses from createErrorResponse, with the status
 * chosen by the kind of failure, while failures in storing messages or setting context are only
 * logged. Conversation ids are UUID strings throughout.
 */
package com.jaldelor.ai.framework;

import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.chat.BaseAssistant;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.exception.AIServiceException;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractAIChatController {
    
    private static final Logger log = LogManager.getLogger(AbstractAIChatController.class);
    
    /**
     * Injected by the JAX-RS runtime, as are the request and response fields below.
     */
    @Context
    protected ServletContext context;
    
    @Context
    protected HttpServletRequest request;
    
    @Context
    protected HttpServletResponse servletResponse;
    
    /**
     * May return null; handleChatInternal and healthCheckInternal both treat null as the service
     * being unavailable.
     */
    protected abstract BaseAssistant getAssistant();
    
    protected abstract String getAssistantName();
    
    /**
     * Overridable hook; handleChatInternal calls it on every chat request and maps any exception
     * from it to a 500 response.
     */
    protected void initializeService() throws Exception {
        ChatService.init();
    }
    
    protected Response validateRequest(ChatRequest chatRequest) {
        // Whitespace-only messages are rejected too, since trim leaves an empty string.
        if (chatRequest == null || chatRequest.getMessage() == null || chatRequest.getMessage().trim().isEmpty()) {
            return createErrorResponse(
                Response.Status.BAD_REQUEST, 
                "Invalid request",
                "Message cannot be empty"
            );
        }
        // Null means no error response, which is how handleChatInternal tells a pass from a
        // failure.
        return null; // Validation passed
    }
    
    /**
     * mrclib is only passed through into the request context.
     */
    protected Response handleChatInternal(ChatRequest chatRequest, String mrclib) {
        // Validate request
        Response validationError = validateRequest(chatRequest);
        if (validationError != null) {
            return validationError;
        }
        
        // Initialize service
        try {
            initializeService();
        } catch (Exception e) {
            log.error("{}: Failed to initialize service", getAssistantName(), e);
            return createErrorResponse(
                Response.Status.INTERNAL_SERVER_ERROR,
                "Service initialization failed",
                "The AI service is currently unavailable. Please try again later."
            );
        }
        
        // Set request context
        try {
            // Runs before the conversation id is checked, so the context is already set for
            // requests later rejected with 400.
            RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, chatRequest.getChatContext()));
        } catch (Exception e) {
            log.error("{}: Failed to set request context", getAssistantName(), e);
            // Continue - this shouldn't block the request
        }
        
        // Handle conversation ID
        String conversationId = chatRequest.getConversationId();
        // An absent id starts a new conversation with a fresh random UUID, which the response
        // returns so the client can continue it.
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = UUID.randomUUID().toString();
        } else if (!isValidConversationId(conversationId)) {
            return createErrorResponse(
                Response.Status.BAD_REQUEST,
                "Invalid conversation ID",
                "The provided conversation ID is invalid"
            );
        }
        
        // Get assistant
        BaseAssistant assistant = getAssistant();
        if (assistant == null) {
            log.error("{}: Assistant is null", getAssistantName());
            return createErrorResponse(
                Response.Status.SERVICE_UNAVAILABLE,
                "Assistant not available",
                "The AI assistant is currently unavailable. Please try again later."
            );
        }
        
        // Store user message
        try {
            // Stored before the assistant call, so the session keeps this user turn even when the
            // call below fails; getSession creates a session if none exists.
            AIUtil.setChatMemoryMesage(conversationId, "user", chatRequest.getMessage(), request.getSession());
        } catch (Exception e) {
            log.error("{}: Failed to store user message in session", getAssistantName(), e);
            // Continue - this shouldn't block the conversation
        }
        
        // Process chat with detailed error handling
        String responseMessage;
        try {
            responseMessage = assistant.chat(conversationId, chatRequest.getMessage());
            // A null or blank reply is replaced with a fallback text that is still returned as
            // success and stored as the chatbot turn.
            if (responseMessage == null || responseMessage.trim().isEmpty()) {
                log.warn("{}: Received empty response from assistant", getAssistantName());
                responseMessage = "I apologize, but I couldn't generate a response. Please try again.";
            }
        } catch (AIServiceException e) {
            // AIServiceException carries its own user text, which goes to the client with 503
            // whatever its category.
            log.error("{}: AI service error for conversation {}: {}", getAssistantName(), conversationId, e.getMessage(), e);
            return createErrorResponse(
                Response.Status.SERVICE_UNAVAILABLE,
                "AI service error",
                e.getUserFriendlyMessage()
            );
        } catch (Exception e) {
            log.error("{}: Unexpected error processing chat for conversation {}", getAssistantName(), conversationId, e);
            
            // Provide different messages based on error type
            String errorMsg = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            if (errorMsg.contains("timeout")) {
                return createErrorResponse(
                    Response.Status.GATEWAY_TIMEOUT,
                    "Request timeout",
                    "The request took too long to process. Please try again."
                );
            } else if (errorMsg.contains("rate limit")) {
                return createErrorResponse(
                    Response.Status.TOO_MANY_REQUESTS,
                    "Rate limit exceeded",
                    "Too many requests. Please wait a moment before trying again."
                );
            } else {
                return createErrorResponse(
                    Response.Status.INTERNAL_SERVER_ERROR,
                    "Processing error",
                    "An error occurred while processing your request. Please try again."
                );
            }
        }
        
        // Create response
        ChatResponse chatResponse = new ChatResponse();
        chatResponse.setMessage(responseMessage);
        chatResponse.setConversationId(conversationId);
        
        // Store AI response
        try {
            // The reply is stored under the role "chatbot", matching the "user" role used for the
            // request above.
            AIUtil.setChatMemoryMesage(conversationId, "chatbot", responseMessage, request.getSession());
        } catch (Exception e) {
            log.error("{}: Failed to store AI response in session", getAssistantName(), e);
            // Continue - the user still gets their response
        }
        
        // The success payload is a one-element list holding the ChatResponse, with an empty
        // message string.
        List<Object> data = new ArrayList<>();
        data.add(chatResponse);
        ResponseJson resp = new ResponseJson("success", "", data);
        return Response.ok(resp).build();
    }
    
    /**
     * Same UUID rule as chat requests, but a missing id is an error here instead of starting a new
     * conversation.
     */
    protected Response getConversationInternal(String conversationID) {
        if (conversationID == null || conversationID.trim().isEmpty()) {
            return createErrorResponse(
                Response.Status.BAD_REQUEST,
                "Invalid request",
                "Conversation ID is required"
            );
        }
        
        if (!isValidConversationId(conversationID)) {
            return createErrorResponse(
                Response.Status.BAD_REQUEST,
                "Invalid conversation ID",
                "The provided conversation ID is invalid"
            );
        }
        
        try {
            List<Object> data = new ArrayList<>();
            // Any exception while reading history, including from getSession, becomes a 500 with a
            // generic message.
            data.addAll(AIUtil.getChatMemoryMessages(conversationID, request.getSession()));
            ResponseJson resp = new ResponseJson("success", "", data);
            return Response.ok(resp).build();
        } catch (Exception e) {
            log.error("{}: Error retrieving conversation {}", getAssistantName(), conversationID, e);
            return createErrorResponse(
                Response.Status.INTERNAL_SERVER_ERROR,
                "Retrieval error",
                "Unable to retrieve conversation history"
            );
        }
    }
    
    /**
     * Healthy means only that getAssistant returns non-null; no model call is made.
     */
    protected Response healthCheckInternal() {
        try {
            // Try to verify the assistant is properly initialized
            BaseAssistant assistant = getAssistant();
            boolean isHealthy = assistant != null;
            
            if (isHealthy) {
                // The success body carries no data list.
                return Response.ok(new ResponseJson("success", "Service is healthy", null)).build();
            } else {
                return createErrorResponse(
                    Response.Status.SERVICE_UNAVAILABLE,
                    "Service unhealthy",
                    "AI service is not properly initialized"
                );
            }
        } catch (Exception e) {
            log.error("{}: Health check failed", getAssistantName(), e);
            return createErrorResponse(
                Response.Status.INTERNAL_SERVER_ERROR,
                "Health check failed",
                "Unable to determine service health"
            );
        }
    }
    
    /**
     * Creates a standardized error response
     */
    protected Response createErrorResponse(Response.Status status, String error, String userMessage) {
        // The entity's message holds the user text and its data holds one ErrorDetail with the
        // short error label, so clients get both.
        List<Object> errorDetails = new ArrayList<>();
        errorDetails.add(new ErrorDetail(error, userMessage));
        
        ResponseJson errorResp = new ResponseJson("error", userMessage, errorDetails);
        return Response.status(status).entity(errorResp).build();
    }
    
    /**
     * Validates a conversation ID
     */
    protected boolean isValidConversationId(String conversationId) {
        // Only IllegalArgumentException is caught, so both callers check for null before calling
        // this.
        try {
            UUID.fromString(conversationId);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    
    /**
     * Error detail class for structured error responses
     */
    public static class ErrorDetail {
        private final String error;
        private final String message;
        /**
         * Milliseconds since the epoch at the moment the error response is built.
         */
        private final long timestamp;
        
        public ErrorDetail(String error, String message) {
            this.error = error;
            this.message = message;
            this.timestamp = System.currentTimeMillis();
        }
        
        public String getError() { return error; }
        public String getMessage() { return message; }
        public long getTimestamp() { return timestamp; }
    }
}
