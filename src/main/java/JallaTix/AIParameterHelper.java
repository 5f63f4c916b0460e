/*
 * Serves parameter-help chat by sending the user's message, the source application, the target
 * application and the target template to ChatService.parameterAssistant, then wrapping the reply
 * in a single ChatResponse. When the reply parses as JSON, its "message" and "parameters" entries
 * become the response message and content. Otherwise the raw text is the message and the content
 * stays empty.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.chat.ParameterHelpRequest;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/parameterHelper")
public class AIParameterHelper {

	private static final Logger log = LogManager.getLogger(AIParameterHelper.class);

	@Context
	ServletContext context;

	@Context
	HttpServletRequest request;

	@Context
	HttpServletResponse servletResponse;
	
	 /**
	  * A single Gson instance is shared by all requests; Gson instances are thread-safe.
	  */
	 public static  Gson gson = new Gson();
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getHTML(ParameterHelpRequest chatRequest, @PathParam("mrclib") String mrclib) {
		// When init reports false the client still gets HTTP 200, carrying status "error", the
		// AI-disabled text and an empty data list.
		if (!ChatService.init()) {
			ResponseJson disabled = new ResponseJson("error", AIConstants.AI_DISABLED_MESSAGE, new ArrayList<>());
			return Response.ok(disabled).build();
		}
		RequestDataHolder.set(new RequestData(this.request, this.servletResponse, this.context, mrclib, null));
		String conversationId = chatRequest.getConversationId();
		// Without an ID a random UUID opens a new conversation; a supplied ID is passed through
		// unchecked.
		if (conversationId == null || conversationId.isEmpty()) {
			conversationId = UUID.randomUUID().toString();
		}
		String aiReponseText = ChatService.parameterAssistant.chat(conversationId, chatRequest.getMessage(), chatRequest.getFromApplication(), chatRequest.getToApplication(), chatRequest.getToTemplate());
		String message = aiReponseText;
		String content = "";
		// A JSON reply carries the message and the suggested parameters separately
		if(aiReponseText != null && isJson(aiReponseText)){
	        Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
	        Map<String, Object> map = gson.fromJson(aiReponseText, mapType);
	        // A key missing from the JSON yields null for that field instead of falling back to
	        // the raw text.
	        message = (String) map.get("message");
	        content = (String) map.get("parameters");
		}        
		ChatResponse chatResponse = new ChatResponse();
		chatResponse.setMessage(message);
		chatResponse.setContent(content);
		chatResponse.setConversationId(conversationId);
		List<Object> data = new ArrayList<>();
		data.add(chatResponse);
		ResponseJson resp = new ResponseJson("success", "", data);
		return Response.ok(resp).build();
	}

	/**
	 * Returns true exactly when JsonParser.parseString does not throw JsonSyntaxException for the
	 * string.
	 */
	public boolean isJson(String jsonString) {
		try {
			JsonParser.parseString(jsonString);
			return true;
		} catch (JsonSyntaxException ex) {
			return false;
		}
	}
	
}
