/*
 * Returns code completions over JSON under a per-library path. A request carries a message, a code
 * context, a language and an optional conversation id. Once ChatService reports it is available,
 * the code-completion assistant produces text for that conversation. The text goes back in a
 * ChatResponse that also carries the conversation id, so a client can send the id again to
 * continue the same exchange.
 */
package JallaTix;

import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.pojo.CompletionRequest;
import com.jaldelor.api.model.ResponseJson;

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

@Path("/{mrclib}/codeCompletion")
public class AICodeCompletion {
    /**
     * The logger is declared here but never called in this class.
     */
    private static final Logger log = LogManager.getLogger(AICodeCompletion.class);

    @Context
    ServletContext context;
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse servletResponse;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCompletion(CompletionRequest request, @PathParam("mrclib") String mrclib) {
        // Unlike the chat endpoint, the disabled case returns HTTP 200 with status "error", the
        // disabled message, and an empty data list.
        if (!ChatService.init()) {
            ResponseJson disabled = new ResponseJson("error",
                    AIConstants.AI_DISABLED_MESSAGE,
                    new ArrayList<>());
            return Response.ok(disabled).build();
        }
        String conversationId = request.getConversationId();
        // A missing or empty id is replaced with a fresh UUID, which is then echoed back in the
        // response for the client to reuse.
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = UUID.randomUUID().toString();
        }

        // No RequestData is stored here, unlike the chat controller.
        String completion = ChatService.codeCompletionAssistant.generateCompletion(
                conversationId,
                request.getMessage(),
                request.getCodeContext(),
                request.getLanguage());

        ChatResponse chatResponse = new ChatResponse();
        chatResponse.setMessage(completion);
        // The id is set explicitly so that a newly generated one reaches the client.
        chatResponse.setConversationId(conversationId);

        List<Object> data = new ArrayList<>();
        data.add(chatResponse);

        ResponseJson resp = new ResponseJson("success",
                "",
                data);
        return Response.ok(resp).build();
    }
}
