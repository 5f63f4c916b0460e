/*
 * Answers JSON chat posts for the messaging assistant under a library path segment, and every
 * outcome comes back as a ResponseJson whose status field says success or error. handleChat runs a
 * fixed sequence: reject an empty message, initialise ChatService, bind the servlet objects and
 * chat context into RequestDataHolder, and settle a conversation ID. It then records the user turn
 * in the HTTP session, calls the assistant, attaches any objects the call left on the request and
 * records the reply. Failures in context binding, session storage and object serialization are
 * only logged, while assistant failures are mapped to HTTP status codes through
 * createErrorResponse.
 */
package JallaTix;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.assistant.MessagingAssistant;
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
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * REST endpoint for AI Messaging Assistant.
 * Handles natural language messaging requests and manages messaging objects.
 */
@Path("/{mrclib}/ai/messaging")
public class AIMessaging {

	private static final Logger log = LogManager.getLogger(AIMessaging.class);

	/**
	 * JAX-RS injects these per request and all three are handed to RequestData; the request also
	 * supplies the session and the created-objects attribute.
	 */
	@Context
	ServletContext context;
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse servletResponse;

	/**
	 * Handle chat messages for messaging object creation and support
	 *
	 * @param chatRequest The chat request containing user message and context
	 * @param mrclib The library identifier
	 * @return Response containing the AI response
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response handleChat(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {

		// This check runs before ChatService is touched, so a blank or whitespace-only message
		// gets a 400 without initialising anything.
		if (chatRequest == null || chatRequest.getMessage() == null || chatRequest.getMessage().trim().isEmpty()) {
			return createErrorResponse(Response.Status.BAD_REQUEST, "Invalid request", "Message cannot be empty");
		}

		// Initialize chat service
		try {
			ChatService.init();
		} catch (Exception e) {
			log.error("Failed to initialize ChatService", e);
			return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, "Service initialization failed",
					"The AI service is currently unavailable. Please try again later.");
		}

		// Set up request context
		try {
			// The chat context from the body travels with the request data; if binding fails the
			// failure is only logged and the request still proceeds.
			RequestDataHolder.set(new RequestData(this.request, this.servletResponse, this.context, mrclib, chatRequest.getChatContext()));
		} catch (Exception e) {
			log.error("Failed to set request context", e);
		}

		// Resolve conversation ID
		String conversationId = chatRequest.getConversationId();
		// A missing or empty ID starts a new conversation with a random UUID; a supplied one must
		// parse as a UUID, or the call ends with 400 before anything is written to the session.
		if (conversationId == null || conversationId.isEmpty()) {
			conversationId = UUID.randomUUID().toString();
		} else {
			if (!isValidConversationId(conversationId)) {
				return createErrorResponse(Response.Status.BAD_REQUEST, "Invalid conversation ID",
						"The provided conversation ID is invalid");
			}
		}

		// Get assistant and process request
		MessagingAssistant assistant = ChatService.messagingAssistant;

		if (assistant == null) {
			log.error("Messaging assistant is null");
			return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE, "Assistant not available",
					"The AI assistant is currently unavailable. Please try again later.");
		}

		// Store user message in session
		try {
			// The user turn is stored under the "user" role before the assistant runs;
			// request.getSession() creates a session if none exists.
			AIUtil.setChatMemoryMesage(conversationId, "user", chatRequest.getMessage(), request.getSession());
		} catch (Exception e) {
			log.error("Failed to store user message in session", e);
			// Continue processing even if session storage fails
		}

		// Process chat with AI assistant
		String responseMessage;
		try {
			responseMessage = assistant.chat(conversationId, chatRequest.getMessage(), mrclib);

			// A null or blank reply is replaced by a fixed apology, so the client and the session
			// memory always receive non-empty text.
			if (responseMessage == null || responseMessage.trim().isEmpty()) {
				log.warn("Received empty response from assistant");
				responseMessage = "I apologize, but I couldn't generate a response. Please try again.";
			}

		} catch (AIServiceException e) {
			// AIServiceException is caught first and answered with 503 and its own user-friendly
			// text.
			log.error("AI service error for conversation {}: {}", conversationId, e.getMessage(), e);
			return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE, "AI service error",
					e.getUserFriendlyMessage());
		} catch (Exception e) {
			log.error("Unexpected error processing chat for conversation {}", conversationId, e);
			// Other failures are classified by their lower-cased message text. For example, "Read
			// Timeout" becomes "read timeout" and yields 504, text containing "rate limit" yields
			// 429, and anything else, including a null message, yields 500.
			String errorMsg = e.getMessage() != null ? e.getMessage().toLowerCase() : "";

			if (errorMsg.contains("timeout")) {
				return createErrorResponse(Response.Status.GATEWAY_TIMEOUT, "Request timeout",
						"The request took too long to process. Please try again.");
			} else if (errorMsg.contains("rate limit")) {
				return createErrorResponse(Response.Status.TOO_MANY_REQUESTS, "Rate limit exceeded",
						"Too many requests. Please wait a moment before trying again.");
			} else {
				return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, "Processing error",
						"An error occurred while processing your request. Please try again.");
			}
		}

		// Build successful response
		ChatResponse chatResponse = new ChatResponse();
		chatResponse.setMessage(responseMessage);
		chatResponse.setConversationId(conversationId);

		// Check if any messaging objects were created and add serialized content
		try {
			// The attribute is read only after assistant.chat returns, so objects stored under it
			// on the same request during that call are picked up here; a wrong element type or a
			// Jackson failure is caught below and the reply goes out without content.
			@SuppressWarnings("unchecked")
			List<Object> createdObjects = (List<Object>) request.getAttribute("ai_created_messaging_objects");
			if (createdObjects != null && !createdObjects.isEmpty()) {
				// Serialize created objects to JSON string for content
				ObjectMapper mapper = new ObjectMapper();
				// The whole list becomes one JSON array string in the content field; for example,
				// two objects give a two-element array.
				String createdObjectsJson = mapper.writeValueAsString(createdObjects);
				chatResponse.setContent(createdObjectsJson);
				log.info("Found {} created objects, serialized to content", createdObjects.size());
			}
		} catch (Exception e) {
			log.error("Error serializing created objects: {}", e.getMessage());
			// Continue without content - not critical
		}

		// Store assistant response in session
		try {
			// The reply, or the fallback apology, is stored under the "chatbot" role in the same
			// conversation as the user turn written earlier.
			AIUtil.setChatMemoryMesage(conversationId, "chatbot", responseMessage, request.getSession());
		} catch (Exception e) {
			log.error("Failed to store AI response in session", e);
			// Don't fail the request for session storage issues
		}

		// Return successful response
		List<Object> data = new ArrayList<>();
		data.add(chatResponse);

		// On success the data list always holds exactly one ChatResponse.
		ResponseJson resp = new ResponseJson("success", "", data);
		return Response.ok(resp).build();
	}

	/**
	 * Create error response with structured error information
	 */
	private Response createErrorResponse(Response.Status status, String error, String userMessage) {
		// The returned entity has status "error", the user-facing text as its message, and a
		// one-element list whose AISupport.ErrorDetail pairs the short error label with that text;
		// the HTTP status is chosen by the caller.
		ResponseJson errorResp = new ResponseJson("error", userMessage, null);
		List<Object> errorDetails = new ArrayList<>();
		errorDetails.add(new AISupport.ErrorDetail(error, userMessage));
		errorResp = new ResponseJson("error", userMessage, errorDetails);

		return Response.status(status).entity(errorResp).build();
	}

	/**
	 * Validate conversation ID format
	 */
	private boolean isValidConversationId(String conversationId) {
		// UUID validation
		try {
			// Any string that UUID.fromString accepts passes; its IllegalArgumentException is the
			// only rejection signal.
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
		/**
		 * These fields are immutable once built; timestamp is the epoch milliseconds taken in the
		 * constructor, so it marks when the error detail was created.
		 */
		private final String error;
		private final String message;
		private final long timestamp;

		public ErrorDetail(String error, String message) {
			this.error = error;
			this.message = message;
			this.timestamp = System.currentTimeMillis();
		}

		public String getError() {
			return error;
		}

		public String getMessage() {
			return message;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}
}
