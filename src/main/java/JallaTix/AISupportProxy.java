/*
 * Serves the same support chat contract, but forwards each message to an external HTTP gateway at
 * a fixed endpoint instead of calling an assistant in process. A chat POST passes through these
 * steps in order: it validates the message and checks the enable_ai tool property. It settles a
 * conversation ID and reads the gateway key, then sends a form-encoded POST with a bearer header.
 * It then maps the gateway's HTTP status and JSON status onto the reply. Only after a successful
 * reply are the user message and the answer written to session chat memory, which the GET endpoint
 * reads back. /health probes the gateway with a HEAD request, and all errors use the same
 * createErrorResponse envelope.
 */
package JallaTix;

import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.URLContent;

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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

@Path("/{mrclib}/ai/support-proxy")
public class AISupportProxy {

    private static final Logger log = LogManager.getLogger(AISupportProxy.class);
    /**
     * Both chat and the health check target this address; the timeouts below are in milliseconds.
     */
    private static final String SUPPORT_ENDPOINT = "https://ai-gateway.example:8888/aigateway/servlet/GATEWAY.I00321s";
    /**
     * The connect timeout is 30000 ms and the read timeout 60000 ms; exceeding either raises
     * SocketTimeoutException, which handleChat turns into 504.
     */
    private static final int CONNECTION_TIMEOUT = 30000; // 30 seconds
    private static final int READ_TIMEOUT = 60000; // 60 seconds

    @Context
    ServletContext context;
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse servletResponse;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response handleChat(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {
        // Validate request
        if (chatRequest == null || chatRequest.getMessage() == null || chatRequest.getMessage().trim().isEmpty()) {
            return createErrorResponse(Response.Status.BAD_REQUEST, "Invalid request", "Message cannot be empty");
        }

        // Check if AI is enabled in properties
        String enableAI = MrcToolProperties.getToolProperty("enable_ai", "true");
        if (!enableAI.equals("true")) {
            ChatResponse chatResponse = new ChatResponse();
            chatResponse.setMessage("Support assistant is disabled. Please contact your administrator for assistance.");
            List<Object> data = new ArrayList<>();
            data.add(chatResponse);
            ResponseJson resp = new ResponseJson("success", "", data);
            return Response.ok(resp).build();
        }

        // Generate or validate conversation ID
        String conversationId = chatRequest.getConversationId();
        // A missing ID gets a fresh random UUID, and a supplied ID must parse as a UUID or the
        // call ends with 400.
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = UUID.randomUUID().toString();
        } else if (!isValidConversationId(conversationId)) {
            return createErrorResponse(Response.Status.BAD_REQUEST,
                "Invalid conversation ID",
                "The provided conversation ID is invalid");
        }

        try {
            // First check if API key is configured
            String apiKey = MrcToolProperties.getToolProperty("mrc_gateway_api_key");
            // With no usable key, no outbound request is made, and the client gets a 200 success
            // with guidance text; nothing is written to session memory.
            if (apiKey == null || apiKey.trim().isEmpty()) {
                log.warn("No API key configured for property: mrc_gateway_api_key");
                // Return a friendly message without calling external service
                ChatResponse chatResponse = new ChatResponse();
                chatResponse.setMessage("A Northwind AI API key has not been configured. Please contact Northwind to obtain your AI API key.");
                chatResponse.setConversationId(conversationId);
                List<Object> data = new ArrayList<>();
                data.add(chatResponse);
                ResponseJson resp = new ResponseJson("success", "", data);
                return Response.ok(resp).build();
            }

            // Prepare the URL-encoded form data for external service
            String userMessage = URLEncoder.encode(chatRequest.getMessage(), StandardCharsets.UTF_8.toString());
            String convIdParam = URLEncoder.encode(conversationId, StandardCharsets.UTF_8.toString());
            // Base64 encode the current timestamp
            String timestamp = String.valueOf(System.currentTimeMillis());
            String encodedTimestamp = Base64.getEncoder().encodeToString(timestamp.getBytes(StandardCharsets.UTF_8));
            String timestampParam = URLEncoder.encode(encodedTimestamp, StandardCharsets.UTF_8.toString());

            // The resulting body looks like
            // userMessage=Hello+there&conversationId=<uuid>&chat=1&t=<encoded time>.
            String formData = String.format("userMessage=%s&conversationId=%s&chat=1&t=%s",
                userMessage, convIdParam, timestampParam);

            // Make HTTP POST request to external service
            URL url = new URL(SUPPORT_ENDPOINT);
            // An HTTPS connection is passed to URLContent.handleSSL, which returns the
            // HttpURLConnection used from here on; a plain HTTP connection is used as is.
            URLConnection urlConn = (HttpURLConnection) url.openConnection();

            HttpURLConnection connection;
            if (urlConn instanceof HttpsURLConnection) {
                connection = URLContent.handleSSL(SUPPORT_ENDPOINT, urlConn);
            } else {
                connection = (HttpURLConnection) urlConn;
            }

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept", "application/json");
            // Every field was URL-encoded into ASCII, so the character count of formData equals
            // its UTF-8 byte count.
            connection.setRequestProperty("Content-Length", String.valueOf(formData.length()));

            // Add API key as Authorization Bearer header
            connection.setRequestProperty("Authorization", "Bearer " + apiKey);
            // The key goes only into the header; this log line does not include it.
            log.debug("Added Authorization header for secured assistant call");

            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Output must be enabled before getOutputStream can be used to write the request body.
            connection.setDoOutput(true);

            // Send form data
            try (OutputStream os = connection.getOutputStream()) {
                byte[] postData = formData.getBytes(StandardCharsets.UTF_8);
                os.write(postData);
                os.flush();
            }

            // Read response
            int responseCode = connection.getResponseCode();
            StringBuilder response = new StringBuilder();

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                        responseCode >= 200 && responseCode < 300 ?
                            connection.getInputStream() :
                            connection.getErrorStream(),
                        StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }

            // For a non-2xx reply, the full gateway body is logged, and the client gets a generic
            // message. If the body contains "invalid api" in any letter case, the client instead
            // gets a message about the gateway key.
            if (responseCode < 200 || responseCode >= 300) {
                // Log detailed error for admin, but give generic message to user
                String errorMessage = "The support service is temporarily unavailable. Please try again later.";
                log.error("External service returned error code {}: {}", responseCode, response.toString());
                
                // Check if it's an API key issue and provide better user message
                if (response.toString().toLowerCase().contains("invalid api")) {
                    errorMessage = "Your Northwind AI API gateway key is either invalid or blank. Please obtain an AI API gateway key from the Northwind customer portal or contact Northwind support.";
                }
                
                // The gateway's code is reused as this response's status, so a gateway 401 reaches
                // the client as 401.
                return createErrorResponse(Response.Status.fromStatusCode(responseCode),
                    "External service error",
                    errorMessage);
            }

            // Parse the JSON response from external service
            JSONObject jsonResponse = new JSONObject(response.toString());

            // Extract status and message
            String status = jsonResponse.optString("status", "error");
            String message = jsonResponse.optString("message", "");
            String returnedConversationId = jsonResponse.optString("conversationId", conversationId);
            String content = jsonResponse.optString("content", "");

            // Any status other than exactly "success" ends with 503, carrying the gateway's
            // message or a generic one when that is empty.
            if (!"success".equals(status)) {
                // Log the actual error for admin visibility
                log.error("External service returned error status: {}", message);
                
                // Return the error message from external service directly
                return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE,
                    "Service error",
                    message.isEmpty() ? "The support service encountered an error" : message);
            }

            // Store user message and response in session memory
            try {
                // The user message is filed under the local ID and the reply under the ID the
                // gateway returned, so the two differ whenever the gateway assigns a different ID.
                AIUtil.setChatMemoryMesage(conversationId, "user", chatRequest.getMessage(), request.getSession());
                AIUtil.setChatMemoryMesage(returnedConversationId, "chatbot", message, request.getSession());
            } catch (Exception e) {
                log.error("Failed to store AI response in session", e);
            }

            // Create response for our client
            ChatResponse chatResponse = new ChatResponse();
            chatResponse.setMessage(message);
            chatResponse.setConversationId(returnedConversationId);
            // Content is attached only when it is non-empty and not the literal text "null";
            // otherwise the field stays unset.
            if (!content.isEmpty() && !"null".equals(content)) {
                chatResponse.setContent(content);
            }

            List<Object> data = new ArrayList<>();
            data.add(chatResponse);
            ResponseJson resp = new ResponseJson("success", "", data);
            return Response.ok(resp).build();

        } catch (SocketTimeoutException e) {
            log.error("Timeout calling external support service", e);
            return createErrorResponse(Response.Status.GATEWAY_TIMEOUT,
                "Request timeout",
                "The request took too long to process. Please try again.");
        } catch (Exception e) {
            log.error("Error calling external support service", e);
            return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
                "Processing error",
                "An error occurred while processing your request. Please try again.");
        }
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

        // History comes only from session memory, so it holds exchanges that succeeded through
        // this endpoint, with no call to the gateway.
        if (!isValidConversationId(conversationID)) {
            return createErrorResponse(Response.Status.BAD_REQUEST,
                "Invalid conversation ID",
                "The provided conversation ID is invalid");
        }

        try {
            List<Object> data = new ArrayList<>();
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

    /**
     * The probe sends a HEAD request with 5000 ms timeouts and no Authorization header, so its
     * result depends on how the gateway answers an unauthenticated HEAD. Only 2xx counts as
     * reachable, and both other codes and exceptions yield 503.
     */
    @GET
    @Path("/health")
    @Produces(MediaType.APPLICATION_JSON)
    public Response healthCheck() {
        try {
            // Try to reach the endpoint with a simple HEAD request
            URL url = new URL(SUPPORT_ENDPOINT);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            int responseCode = connection.getResponseCode();
            // The status code has already been read, so the connection is released before the
            // result is mapped.
            connection.disconnect();

            if (responseCode >= 200 && responseCode < 300) {
                return Response.ok(new ResponseJson("success", "External support service is reachable", null)).build();
            } else {
                return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE,
                    "Service unreachable",
                    "External support service is not responding properly");
            }
        } catch (Exception e) {
            log.error("Health check failed", e);
            return createErrorResponse(Response.Status.SERVICE_UNAVAILABLE,
                "Health check failed",
                "Unable to verify external service availability");
        }
    }

    /**
     * The envelope carries status "error" and the user message, plus a one-item list with an
     * ErrorDetail holding the label, the message and its creation time.
     */
    private Response createErrorResponse(Response.Status status, String error, String userMessage) {
        ResponseJson errorResp = new ResponseJson("error", userMessage, null);

        List<Object> errorDetails = new ArrayList<>();
        errorDetails.add(new ErrorDetail(error, userMessage));
        errorResp = new ResponseJson("error", userMessage, errorDetails);

        return Response.status(status).entity(errorResp).build();
    }

    /**
     * A supplied ID is valid only if UUID.fromString accepts it; an IllegalArgumentException
     * yields false.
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
         * Epoch milliseconds, taken when the detail is built.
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
