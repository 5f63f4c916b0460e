/*
 * Exposes a POST endpoint that sends the user's message and any supplied content to the chart
 * assistant. It splits the assistant's markdown reply into a message, a data url and a code block.
 * Request data, including the chat context, is published through RequestDataHolder before the
 * assistant runs, so code reached during the chat can read it.
 */
package JallaTix;

import com.google.gson.Gson;
import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.MarkdownResponseParser;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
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
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/aiChartCreator")
public class AIChartCreator {
  private static final Logger log = LogManager.getLogger(AIChartCreator.class);
  @Context
  ServletContext context;
  @Context
  HttpServletRequest servletRequest;
  @Context
  HttpServletResponse servletResponse;
  public static Gson gson = new Gson();

  @POST
  @Consumes("application/json")
  @Produces("application/json")
  public Response getCompletion(
      ChatRequest request,
      @PathParam("mrclib") String mrclib) {

    // A disabled AI service, or one that fails to start, yields an error ResponseJson with HTTP
    // 200.
    if (!ChatService.init()) {
      ResponseJson disabled = new ResponseJson("error", AIConstants.AI_DISABLED_MESSAGE, new ArrayList<>());
      return Response.ok(disabled).build();
    }
    RequestDataHolder.set(new RequestData(servletRequest, servletResponse, context, mrclib, request.getChatContext()));
    // A missing or empty id starts a fresh conversation, and the id is returned so later requests
    // continue it.
    String conversationId = request.getConversationId();
    if (conversationId == null || conversationId.isEmpty()) {
      conversationId = UUID.randomUUID().toString();
    }
    // Unlike the app runner, this endpoint passes the request content to the assistant along with
    // the message.
    String aiResponseText = ChatService.chartAssistant.chat(conversationId, request.getMessage(), request.getContent());
    String message = aiResponseText;
    String content = "";
    String url = "";

    // Each section is taken only if it is present. Without a message section the whole reply is
    // the message, and missing data url or code sections leave url and content empty. A null reply
    // gives a null message with an empty url and content.
    if (aiResponseText != null) {
      if (MarkdownResponseParser.hasSection(aiResponseText, "message")) {
        message = MarkdownResponseParser.extractSection(aiResponseText, "message");
      }
      if (MarkdownResponseParser.hasSection(aiResponseText, "data url")) {
        url = MarkdownResponseParser.extractSection(aiResponseText, "data url");
      }
      if (MarkdownResponseParser.hasSection(aiResponseText, "code")) {
        content = MarkdownResponseParser.extractCode(aiResponseText, "code");
      }
    }

    ChatResponse chatResponse = new ChatResponse();
    chatResponse.setMessage(message);
    chatResponse.setContent(content);
    chatResponse.setUrl(url);
    chatResponse.setConversationId(conversationId);
    List<Object> data = new ArrayList<>();
    data.add(chatResponse);
    ResponseJson resp = new ResponseJson("success", "", data);
    return Response.ok(resp).build();

  }

}
