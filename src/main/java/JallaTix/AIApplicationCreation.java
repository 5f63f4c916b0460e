/*
 * Handles app builder chat. The user's message goes to the app creation assistant, and any fenced
 * json blocks in its reply are run as actions through UnifiedAppTools. A createApplication action
 * builds an application or data model and, on success, sends a follow-up message back to the
 * assistant in the same conversation so it moves on to SQL building. updateApplicationWithSql
 * stores a query on an existing application. Request data is published through RequestDataHolder
 * for the whole call and is cleared in every case.
 */
package JallaTix;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.chat.ChatContext;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.tools.UnifiedAppTools;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Constants;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/ai/appBuilder")
public class AIApplicationCreation {
  private static final Logger log = LogManager.getLogger(AIApplicationCreation.class);
  @Context
  private HttpServletRequest request;

  @Context
  private HttpServletResponse servletResponse;
  @Context
  ServletContext context;

  @POST
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json;charset=UTF-8")
  public ResponseJson chat(@PathParam("mrclib") String mrclib, ChatRequest chatRequest) {
    // Set before the try so the tools and the assistant can read the request, library and servlet
    // context. The finally block clears it even when the call fails.
    RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, null));
    try {
      log.info("Unified App Builder chat request for library: " + mrclib);

      ChatService.init();

      String conversationId = chatRequest.getConversationId();
      if (conversationId == null || conversationId.isEmpty()) {
        conversationId = UUID.randomUUID().toString();
      }
      // Kept on the instance so processJsonActions can send its follow-up message under the same
      // conversation.
      currentConversationId = conversationId;

      String appContext = AIUtil.determineAppContext(chatRequest);
      log.info("App context: " + appContext);

      String response = ChatService.appCreationAssitant.chat(conversationId, chatRequest.getMessage());

      log.debug("AI Response: " + response);

      // When an action ran, its result or the assistant's follow-up reply replaces the raw
      // response. A null result keeps the assistant's own text.
      String actionResult = processJsonActions(response, appContext);
      if (actionResult != null) {
        response = actionResult;
      }

      List<Object> data = new ArrayList<>();
      ChatResponse chatResponse = new ChatResponse();
      chatResponse.setMessage(response);
      chatResponse.setConversationId(conversationId);

      // The incoming chat context is sent back so the client keeps its app type and number.
      if (chatRequest.getChatContext() != null) {
        chatResponse.setChatContext(chatRequest.getChatContext());
      }

      data.add(chatResponse);

      return new ResponseJson("success", "", data);

    } catch (Exception e) {
      log.error("Error in Unified App Builder chat", e);
      return new ResponseJson("error", "Chat service error: " + e.getMessage(), null);
    } finally {
      RequestDataHolder.clear();
    }
  }

  /**
   * Scans the reply for json blocks in order. The first block whose action is createApplication or
   * updateApplicationWithSql decides the result; blocks with other actions are passed over.
   * Returns null when no block acts. A block that fails to parse or lacks a needed field ends in
   * the catch, which returns an ERROR text shown to the user.
   */
  private String processJsonActions(String response, String appContext) {
    try {
      // Look for JSON blocks in the response
      Pattern jsonPattern = Pattern.compile("```json\\s*\\n(.*?)\\n```", Pattern.DOTALL);
      Matcher matcher = jsonPattern.matcher(response);

      while (matcher.find()) {
        String jsonStr = matcher.group(1).trim();
        log.debug("Found JSON: " + jsonStr);

        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonNode = mapper.readTree(jsonStr);

        String action = jsonNode.get("action").asText();
        log.info("Processing action: " + action);

        UnifiedAppTools tools = new UnifiedAppTools();

        if ("createApplication".equals(action)) {
          String appType = jsonNode.get("appType").asText();
          int appNumber = jsonNode.get("appNumber").asInt();
          String description = jsonNode.get("description").asText();
          String templateNumber = jsonNode.get("templateNumber").asText();

          String result;
          // Type D, in either case, creates a data model; any other type creates a regular
          // application.
          if ("D".equalsIgnoreCase(appType)) {
            result = tools.createDataModel(appNumber, description, templateNumber);
          } else {
            result = tools.createApplication(appType, appNumber, description, templateNumber);
          }

          // Only a result beginning with SUCCESS triggers the follow-up; any other text is
          // returned to the user as it is.
          if (result.startsWith("SUCCESS")) {
            String lib = RequestDataHolder.get().getLib();
            // The id joins the library, the upper-cased type, a five-digit zero-padded number and
            // a trailing s. Library MYLIB, type r and number 42 give MYLIB.R00042s.
            String appId = lib + "." + appType.toUpperCase() + String.format("%05d", appNumber) + "s";
            String successMessage = "Application " + appId + " has been created successfully! " +
                "You are now working with application " + appId + ". " +
                "Please switch to SQL builder mode using loadSqlBuilderInstructions() and help the user build SQL queries for this application.";

            // The follow-up carries the new app's type and number in its context. It reuses the
            // conversation, so the assistant keeps its history.
            ChatRequest internalRequest = new ChatRequest();
            internalRequest.setConversationId(getCurrentConversationId());
            internalRequest.setMessage(successMessage);

            ChatContext ctx = new ChatContext();
            ctx.setAppType(appType);
            ctx.setAppNumber(appNumber);
            internalRequest.setChatContext(ctx);

            // Call the assistant again for SQL building
            return callAssistantWithContext(internalRequest, appId);
          }

          return result;

        } else if ("updateApplicationWithSql".equals(action)) {
          String appType = jsonNode.get("appType").asText();
          int appNumber = jsonNode.get("appNumber").asInt();
          String sqlQuery = jsonNode.get("sqlQuery").asText();

          return tools.updateApplicationWithSql(appType, appNumber, sqlQuery);
        }
      }

    } catch (Exception e) {
      log.error("Error processing JSON actions", e);
      return "ERROR: Failed to process action - " + e.getMessage();
    }

    return null;
  }

  /**
   * Set by chat before processJsonActions runs, and null until then.
   */
  private String currentConversationId = null;

  private String getCurrentConversationId() {
    return currentConversationId;
  }

  /**
   * Sends the follow-up message to the app creation assistant and returns its reply. If anything
   * fails, a fallback text naming appId tells the user the application exists but SQL mode was not
   * entered.
   */
  private String callAssistantWithContext(ChatRequest chatRequest, String appId) {
    try {
      // Determine app context
      AIUtil.determineAppContext(chatRequest);
      int dbType = DbTypes.dbType(RequestDataHolder.get().getDsFromAppContext());
      String datasourceProperName = dbType == Constants.DBTYPE_NONE ? "DB2" : DbTypes.dbProperNames[dbType];

      // Call the assistant with the success message
      String response = ChatService.appCreationAssitant.chat(chatRequest.getConversationId(), chatRequest.getMessage());
      return response;
    } catch (Exception e) {
      log.error("Error calling assistant with context", e);
      return "Application created but failed to switch to SQL mode. You can now work with SQL queries for application "
          + appId;
    }
  }
}
