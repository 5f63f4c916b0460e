/*
 * Serves a support chat over REST by calling an in-process assistant held in the static
 * ChatService.supportAssistant. A chat POST passes through these steps in order: it validates the
 * message and calls ChatService.init. It stores the request data in RequestDataHolder and settles
 * a conversation ID. It records the user message in session chat memory, asks the assistant,
 * records the reply and returns it in a ResponseJson envelope. A GET reads that session memory
 * back by conversation ID, and /health reports only whether the assistant field is set. Every
 * failure goes through createErrorResponse, so clients always receive the same error shape.
 */
package JallaTix;

import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.assistant.SupportAssistant;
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
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mrclib path segment is passed into the request data, and the nested /health path shares this
 * prefix.
 */
@Path("/{mrclib}/ai/support")
public class AISupport {

    private static final Logger log = LogManager.getLogger(AISupport.class);

    /**
     * JAX-RS injects these three per request; all three go into RequestData, and
     * request.getSession() is where chat memory is kept.
     */
    @Context
    ServletContext context;
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse servletResponse;

    /**
     * On success this returns 200 with status "success" and a data list holding one ChatResponse
     * with the reply and the conversation ID; every other outcome is an error envelope with a
     * matching HTTP status.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response handleChat(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {
        // Validate request
        if (chatRequest == null || chatRequest.getMessage() == null || chatRequest.getMessage().trim().isEmpty()) {
            // The message is trimmed before the check, so a whitespace-only message such as "   "
            // is rejected with 400 just like a null one.
            return createErrorResponse(Response.Status.BAD_REQUEST, "Invalid request", "Message cannot be empty");
        }

        // Ensure ChatService is initialized for this request
        try {
            // Init runs on every chat call, before supportAssistant is read below; if it throws,
            // the caller gets 500 and nothing has been written to session memory.
            ChatService.init();
        } catch (Exception e) {
            log.error("Failed to initialize ChatService", e);
            return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
                "Service initialization failed",
                "The AI service is currently unavailable. Please try again later.");
        }

        // Store request context for tools to access
        try {
            // A failure here is only logged, and the chat still goes ahead without this request
            // data.
            RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, chatRequest.getChatContext()));
        } catch (Exception e) {
            log.error("Failed to set request context", e);
            // Continue anyway - context is optional
        }

        // Generate or validate conversation ID
        String conversationId = chatRequest.getConversationId();
        // A missing or empty ID starts a new conversation with a random UUID, which is returned in
        // the response so the client can send it next time; a non-empty ID must parse as a UUID or
        // the call ends with 400.
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = UUID.randomUUID().toString();
        } else if (!isValidConversationId(conversationId)) {
            return createErrorResponse(Response.Status.BAD_REQUEST,
                "Invalid conversation ID",
                "The provided conversation ID is invalid");
        }

        // Process chat with error handling
        SupportAssistant assistant = ChatService.supportAssistant;
        // The field is read after init, so a null here means init finished without providing an
        // assistant, and the caller gets 503.
        if (assistant == null) {
            log.error("Support assistant is null");
            return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE,
                "Assistant not available",
                "The AI assistant is currently unavailable. Please try again later.");
        }

        // Add user message to memory
        try {
            // The user message is stored before the assistant is called, so it remains in history
            // even when the call below fails; if storing fails, that is only logged.
            AIUtil.setChatMemoryMesage(conversationId, "user", chatRequest.getMessage(), request.getSession());
        } catch (Exception e) {
            log.error("Failed to store user message in session", e);
        }

        String responseMessage;
        try {
            // Get response from assistant
            responseMessage = assistant.chat(conversationId, chatRequest.getMessage());

            // A null or blank reply is replaced with a fixed apology, so the client and the
            // session memory always get a non-empty message.
            if (responseMessage == null || responseMessage.trim().isEmpty()) {
                log.warn("Received empty response from assistant");
                responseMessage = "I apologize, but I couldn't generate a response. Please try again.";
            }

        } catch (AIServiceException e) {
            // This exception type carries its own user-facing text, which is passed through with
            // 503.
            log.error("AI service error for conversation {}: {}", conversationId, e.getMessage(), e);
            return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE,
                "AI service error",
                e.getUserFriendlyMessage());

        } catch (Exception e) {
            log.error("Unexpected error processing chat for conversation {}", conversationId, e);

            // Check for specific error types
            String errorMsg = e.getMessage() != null ? e.getMessage().toLowerCase() : "";

            // Other failures are sorted by substrings of the lowercased exception message, with
            // timeout checked first. For example, "Read Timeout" becomes "read timeout" and yields
            // 504, and "Rate limit hit" yields 429. A message containing both words yields 504,
            // and a null message becomes "" and falls through to 500.
            if (errorMsg.contains("timeout")) {
                return createErrorResponse(Response.Status.GATEWAY_TIMEOUT,
                    "Request timeout",
                    "The request took too long to process. Please try again.");
            } else if (errorMsg.contains("rate limit")) {
                return createErrorResponse(Response.Status.TOO_MANY_REQUESTS,
                    "Rate limit exceeded",
                    "Too many requests. Please wait a moment before trying again.");
            }

            return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
                "Processing error",
                "An error occurred while processing your request. Please try again.");
        }

        // Build the response
        ChatResponse chatResponse = new ChatResponse();
        chatResponse.setMessage(responseMessage);
        chatResponse.setConversationId(conversationId);

        // The reply is stored under the role "chatbot" after the response object is built; if
        // storing fails, the reply is still returned.
        try {
            // Add response to memory
            AIUtil.setChatMemoryMesage(conversationId, "chatbot", responseMessage, request.getSession());
        } catch (Exception e) {
            log.error("Failed to store AI response in session", e);
            // Continue anyway - response can still be returned
        }

        List<Object> data = new ArrayList<>();
        data.add(chatResponse);
        ResponseJson resp = new ResponseJson("success", "", data);
        return Response.ok(resp).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getConversation(@QueryParam("conversationID") String conversationID) {
        // Validate conversation ID
        if (conversationID == null || conversationID.trim().isEmpty()) {
            return createErrorResponse(Response.Status.BAD_REQUEST,
                "Invalid request",
                "Conversation ID is required");
        }

        // Validation here matches handleChat, except that a missing ID is an error instead of a
        // reason to create one.
        if (!isValidConversationId(conversationID)) {
            return createErrorResponse(Response.Status.BAD_REQUEST,
                "Invalid conversation ID",
                "The provided conversation ID is invalid");
        }

        try {
            List<Object> data = new ArrayList<>();
            // History is read through the caller's HTTP session, and the list AIUtil returns
            // becomes the data array as is.
            data.addAll(AIUtil.getChatMemoryMessages(conversationID, request.getSession()));
            ResponseJson resp = new ResponseJson("success", "", data);
            return Response.ok(resp).build();
        } catch (Exception e) {
            log.error("Error retrieving conversation {}", conversationID, e);
            return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
                "Retrieval error",
                "Unable to retrieve conversation history");
        }
    }

    @GET
    @Path("/health")
    @Produces(MediaType.APPLICATION_JSON)
    public Response healthCheck() {
        try {
            // Only the static field is checked, and init is not called, so the answer reflects
            // whatever earlier chat requests left behind.
            boolean isHealthy = ChatService.supportAssistant != null;
            if (isHealthy) {
                return Response.ok(new ResponseJson("success", "Service is healthy", null)).build();
            } else {
                return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE,
                    "Service unhealthy",
                    "AI service is not properly initialized");
            }
        } catch (Exception e) {
            log.error("Health check failed", e);
            return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
                "Health check failed",
                "Unable to determine service health");
        }
    }

    /**
     * The envelope carries status "error" and the user message at the top level, plus a one-item
     * list with an ErrorDetail holding the short error label, the same message and its creation
     * time.
     */
    private Response createErrorResponse(Response.Status status, String error, String userMessage) {
        ResponseJson errorResp = new ResponseJson("error", userMessage, null);

        List<Object> errorDetails = new ArrayList<>();
        errorDetails.add(new ErrorDetail(error, userMessage));
        errorResp = new ResponseJson("error", userMessage, errorDetails);

        return Response.status(status).entity(errorResp).build();
    }

    /**
     * Any string that UUID.fromString accepts is valid, such as
     * "123e4567-e89b-12d3-a456-426614174000"; "abc" throws IllegalArgumentException and yields
     * false.
     */
    private boolean isValidConversationId(String conversationId) {
        try {
            UUID.fromString(conversationId);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // Inner class for error details
    public static class ErrorDetail {
        private final String error;
        private final String message;
        /**
         * Time in epoch milliseconds, taken when the detail is built.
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
