/*
 * Serves chat with ChatService.sqlAssistant for building SQL-backed applications in a library,
 * plus a status probe. chat sends the message and the database type from the content field to the
 * assistant, then detectAndProcessAppCreation looks for JSON in the reply. JSON whose
 * ready_to_create is true is handed to SqlQueryTools.createSqlApplication. Each of the three
 * outcomes (created, failed creation, plain reply) becomes one ChatResponse. Every answer,
 * including errors, is HTTP 200 with the outcome in the ResponseJson status, and request data is
 * bound for the call and cleared in finally.
 */
package JallaTix;

import com.jaldelor.ai.MarkdownResponseParser;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.pojo.AppCreationResult;
import com.jaldelor.ai.tools.SqlQueryTools;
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
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

@Path("/{mrclib}/ai/sqlBuilder")
public class AISqlApplicationBuilder {
    
    private static final Logger log = LogManager.getLogger(AISqlApplicationBuilder.class);
    
    @Context
    private HttpServletRequest request;
    
    @Context
    private HttpServletResponse servletResponse;
    
    @Context
    private ServletContext context;
    
  
    
    /**
     * Endpoint for AI SQL Application Builder chat
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response chat(@PathParam("mrclib") String mrclib, ChatRequest chatRequest) {
        try {
            log.info("AI SQL Builder chat request for library: " + mrclib);
            
            // Initialize chat service
            ChatService.init();
            
            // Set up request context
            RequestDataHolder.set(new RequestData(this.request, this.servletResponse, this.context, mrclib, null));
            
            String message = chatRequest.getMessage();
            String conversationId = chatRequest.getConversationId();
            // The request's content field carries the database type passed to the assistant.
            String dbType = chatRequest.getContent();
            
            // Generate conversation ID if not provided
            if (conversationId == null || conversationId.isEmpty()) {
                // Only absence is checked here; any supplied ID is passed through as is.
                conversationId = UUID.randomUUID().toString();
            }
            
            // Validate message
            if (message == null || message.trim().isEmpty()) {
                // A rejected message still returns HTTP 200, so the client must read the "error"
                // status.
                ResponseJson resp = new ResponseJson("error", "Chat message is required", new ArrayList<>());
                return Response.ok(resp).build();
            }
            
            // Get response from AI SQL builder assistant
            String aiResponse = ChatService.sqlAssistant.chat(conversationId, message, dbType);
            log.debug("AI Response: " + aiResponse);
            
            // Check if AI indicated application creation and handle it
            AppCreationResult creationResult = detectAndProcessAppCreation(aiResponse, mrclib);
            
            // chat branches on the detection result: null means an ordinary reply, success true
            // means the app was created, and success false means creation was attempted and
            // failed.
            List<Object> data = new ArrayList<>();
            
            // Check if we should process application creation
            if (creationResult != null && creationResult.isSuccess()) {
                // Application was created successfully
                ChatResponse chatResponse = new ChatResponse();
                // On success the creation result's message replaces the assistant's text entirely,
                // and the app details are attached.
                chatResponse.setMessage(creationResult.getMessage());
                chatResponse.setAppCreated(true);
                chatResponse.setAppDetails(creationResult.getAppDetails());
                chatResponse.setConversationId(conversationId);
                
                log.info("SQL application created successfully via AI assistant");
                data.add(chatResponse);
                ResponseJson response = new ResponseJson("success", "", data);
                return Response.ok(response).build();
            } else if (creationResult != null && !creationResult.isSuccess()) {
                // Application creation failed
                ChatResponse chatResponse = new ChatResponse();
                // On failure the assistant's text is kept, and the failure reason is appended
                // after a blank line under a bold markdown heading.
                chatResponse.setMessage(aiResponse + "\n\n❌ **Application Creation Failed**: " + creationResult.getMessage());
                chatResponse.setAppCreated(false);
                chatResponse.setConversationId(conversationId);
                
                data.add(chatResponse);
                ResponseJson response = new ResponseJson("success", "", data);
                return Response.ok(response).build();
            } else {
                // Regular chat response
                ChatResponse chatResponse = new ChatResponse();
                chatResponse.setMessage(aiResponse);
                chatResponse.setAppCreated(false);
                chatResponse.setConversationId(conversationId);
                
                data.add(chatResponse);
                ResponseJson response = new ResponseJson("success", "", data);
                return Response.ok(response).build();
            }
            
        } catch (Exception e) {
            log.error("Error in SQL application builder chat", e);
            ResponseJson errorResponse = new ResponseJson("error", 
                "Error processing request: " + e.getMessage(), new ArrayList<>());
            // Any exception, including one from init or the assistant, still yields HTTP 200 with
            // status "error" and the exception message.
            return Response.ok(errorResponse).build();
        } finally {
            // Clean up context
            RequestDataHolder.clear();
        }
    }
    
    /**
     * Get status of the AI SQL builder service
     */
    @GET
    @Path("/status")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStatus() {
        try {
            // The status reflects whether init left sqlAssistant non-null; the response is
            // "success" either way, with "active" or "inactive" in the message.
            ChatService.init();
            ResponseJson response = new ResponseJson("success",  
                "SQL Application Builder Assistant is " + (ChatService.sqlAssistant != null ? "active" : "inactive"), 
                new ArrayList<>());
            return Response.ok(response).build();
        } catch (Exception e) {
            log.error("Error getting status", e);
            ResponseJson errorResponse = new ResponseJson("error", "Error getting status: " + e.getMessage(),  new ArrayList<>());
            return Response.ok(errorResponse).build();
        }
    }
    
    /**
     * Detect if AI response contains application creation request and process it
     */
    private AppCreationResult detectAndProcessAppCreation(String aiResponse, String mrclib) {
        try {
            // Try to extract JSON from markdown code blocks first
            String jsonStr = MarkdownResponseParser.extractJsonFromMarkdown(aiResponse);
            
            // If no JSON found, return null (regular chat)
            if (jsonStr == null) {
                // A reply with no extractable JSON is a normal chat turn, so null tells chat to
                // pass the text through unchanged.
                return null;
            }
            
            // Parse JSON to check if ready_to_create is true
            JSONObject json = new JSONObject(jsonStr);
            
            // Check if this is a creation confirmation
            if (!json.optBoolean("ready_to_create", false)) {
                return null; // Not ready to create yet
            }
            
            log.info("Detected application creation request in AI response");
            
            // Use the existing SqlQueryTools builder to create the app
            SqlQueryTools sqlTools = new SqlQueryTools();
            // The builder receives the same JSON string, not the parsed object.
            AppCreationResult result = sqlTools.createSqlApplication(jsonStr);
            
            return result;
            
        } catch (Exception e) {
            log.error("Error processing application creation from AI response", e);
            // Exceptions from parsing or creation become a result with success false and the
            // exception message, which chat appends to the assistant's reply.
            AppCreationResult errorResult = new AppCreationResult();
            errorResult.setSuccess(false);
            errorResult.setMessage("Error processing application creation: " + e.getMessage());
            return errorResult;
        }
    }
}
