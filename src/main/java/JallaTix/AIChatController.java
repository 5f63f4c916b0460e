/*
 * Serves the chat API under a per-library path, with mrclib taken from the URL. Each handler that
 * touches ChatService first wraps the injected servlet objects, mrclib and any chat context in a
 * RequestData and stores it in RequestDataHolder, so that request state is in place before the
 * service runs. handleChat is the main path: it checks that AI is available, resolves a
 * conversation id, and records the user turn in session memory. It then asks ChatService for a
 * reply, records that reply too, and returns it inside a ResponseJson list. The history and delete
 * endpoints pass the conversation id straight to ChatService without setting request data.
 */
package JallaTix;

import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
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

@Path("/{mrclib}/chat")
public class AIChatController {

    /**
     * The servlet context, request and response are injected by JAX-RS and only passed along into
     * RequestData; the request's session also holds chat memory.
     */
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
        // When init reports false, the client still gets HTTP 200 with status "success" and the
        // disabled message as the chat text; this return comes before RequestDataHolder is set.
        if (!ChatService.init()) {
            ChatResponse chatResponse = new ChatResponse();
            chatResponse.setMessage(AIConstants.AI_DISABLED_MESSAGE);
            List<Object> data = new ArrayList<>();
            data.add(chatResponse);
            return Response.ok(new ResponseJson("success", "", data)).build();
        }
        RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, chatRequest.getChatContext()));

        String conversationId = chatRequest.getConversationId();

        // A null or empty id starts a new conversation. For example, "" is replaced by a random
        // UUID string, and that id keys both memory writes and processChat.
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = UUID.randomUUID().toString();
        }

        // The user turn is stored before processChat and the reply after it, so session memory
        // keeps the two messages in the order they were exchanged.
        AIUtil.setChatMemoryMesage(conversationId, "user", chatRequest.getMessage(), request.getSession());
        // the router's assistant answers and the conversation keeps its history (GET /chat/{conversationId})
        ChatResponse chatResponse = ChatService.processChat(chatRequest.getUserId(), chatRequest.getMessage(), conversationId, false);
        AIUtil.setChatMemoryMesage(conversationId, "chatbot", chatResponse.getMessage(), request.getSession());

        // Replies go out as a one-element list, the same shape as the disabled branch, so clients
        // read data[0] either way.
        List<Object> data = new ArrayList<>();
        data.add(chatResponse);

        ResponseJson resp = new ResponseJson("success",
                "",
                data);
        return Response.ok(resp).build();
    }

    /**
     * Gets the conversation history
     */
    @GET
    @Path("/{conversationId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getConversation(@PathParam("conversationId") String conversationId) {

        // The history is returned as the raw entity, not wrapped in ResponseJson like the chat
        // replies.
        return Response.ok(ChatService.getConversationHistory(conversationId)).build();
    }

    /**
     * Deletes the conversation
     */
    @DELETE
    @Path("/{conversationId}")
    public Response deleteConversation(@PathParam("conversationId") String conversationId) {

        // The call always answers 200 with an empty body; nothing here checks whether the
        // conversation existed.
        ChatService.cleanupConversation(conversationId);
        return Response.ok().build();
    }

    /**
     * Test endpoint for metadata retriever
     */
    @GET
    @Path("/test-metadata/{query}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response testMetadataRetriever(@PathParam("query") String query, @PathParam("mrclib") String mrclib) {

        try {
            RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, null));
            // The boolean from init is ignored, so this reports success whether or not AI is
            // enabled; only a thrown exception leads to the 500 branch.
            ChatService.init();

            ResponseJson resp = new ResponseJson("success",
                    "Metadata retriever test completed. Check logs for details.",
                    null);
            return Response.ok(resp).build();
        } catch (Exception e) {
            ResponseJson resp = new ResponseJson("error",
                    "Error testing metadata retriever: " + e.getMessage(),
                    null);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
        }
    }

    /**
     * Endpoint to refresh the metadata store manually
     */
    @POST
    @Path("/refresh-metadata")
    @Produces(MediaType.APPLICATION_JSON)
    public Response refreshMetadataStore(@PathParam("mrclib") String mrclib) {

        try {
            // Only the request data is set here, so the error branch fires only if building or
            // storing RequestData throws.
            RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, null));
            ResponseJson resp = new ResponseJson("success",
                    "Metadata store refreshed successfully.",
                    null);
            return Response.ok(resp).build();
        } catch (Exception e) {
            ResponseJson resp = new ResponseJson("error",
                    "Error refreshing metadata store: " + e.getMessage(),
                    null);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
        }
    }

    /**
     * Endpoint to inspect the metadata store contents
     */
    @GET
    @Path("/inspect-metadata")
    @Produces(MediaType.APPLICATION_JSON)
    public Response inspectMetadataStore(@PathParam("mrclib") String mrclib) {
        try {
            RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, null));
            // As in the metadata test, the result of init is ignored; any exception text is copied
            // into the 500 response message.
            ChatService.init();

            ResponseJson resp = new ResponseJson("success",
                    "Metadata store inspection completed. Check logs for details.",
                    null);
            return Response.ok(resp).build();
        } catch (Exception e) {
            ResponseJson resp = new ResponseJson("error",
                    "Error inspecting metadata store: " + e.getMessage(),
                    null);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
        }
    }
}
