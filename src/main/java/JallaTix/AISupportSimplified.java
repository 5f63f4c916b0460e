/*
 * Exposes chat, history and health for the support assistant by running each call on one
 * ResilientChatController inside RequestContextHelper.executeWithContext. That helper receives the
 * servlet request, the response, the context, mrclib and, for chat, the ChatRequest, together with
 * a lambda that produces the Response. The topics endpoint skips that wrapper and returns a fixed
 * list.
 */
package JallaTix;

import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.framework.RequestContextHelper;
import com.jaldelor.ai.framework.ResilientChatController;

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

/**
 * Simplified AI Support endpoint that delegates to a ResilientChatController
 * within the request context.
 */
@Path("/{mrclib}/ai/support/simple")
public class AISupportSimplified {
    
    /**
     * Each instance of this resource builds its own controller, labelled "SupportAssistant", and
     * all three delegating endpoints share it.
     */
    private final ResilientChatController controller = new ResilientChatController("SupportAssistant");
    
    @Context
    private ServletContext context;
    @Context
    private HttpServletRequest request;
    @Context
    private HttpServletResponse servletResponse;
    
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response handleChat(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {
        // ChatService.supportAssistant is read when the lambda runs inside the helper, not when
        // handleChat is entered.
        return RequestContextHelper.executeWithContext(
            request, servletResponse, context, mrclib, chatRequest,
            () -> controller.handleChat(chatRequest, mrclib, ChatService.supportAssistant)
        );
    }
    
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getConversation(@QueryParam("conversationID") String conversationID, 
                                   @PathParam("mrclib") String mrclib) {
        // This overload takes no ChatRequest; mrclib is still passed to the helper even though the
        // controller call does not use it.
        return RequestContextHelper.executeWithContext(
            request, servletResponse, context, mrclib,
            () -> controller.getConversation(conversationID)
        );
    }
    
    @GET
    @Path("/health")
    @Produces(MediaType.APPLICATION_JSON)
    public Response healthCheck(@PathParam("mrclib") String mrclib) {
        return RequestContextHelper.executeWithContext(
            request, servletResponse, context, mrclib,
            () -> controller.healthCheck()
        );
    }
    
    /**
     * Returns a fixed list of support topics.
     */
    @GET
    @Path("/topics")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSupportTopics() {
        // The four names are returned as a JSON array in this fixed order, with no ResponseJson
        // envelope.
        return Response.ok(new String[]{
            "Installation", 
            "Configuration", 
            "Troubleshooting", 
            "Best Practices"
        }).build();
    }
}
