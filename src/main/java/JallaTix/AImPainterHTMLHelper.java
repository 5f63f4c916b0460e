/*
 * Exposes two JAX-RS POST endpoints that forward requests to chat assistants held by ChatService.
 * On success, each wraps the reply in a "success" ResponseJson holding one ChatResponse. The main
 * endpoint picks one of two conversational assistants by a query flag and keeps or mints a
 * conversation id. It then tries to unpack a JSON reply, optionally fenced in a ```json block,
 * into separate message and content fields. The merge endpoint fills a classpath prompt template
 * with four HTML fragments and sends it to a stateless assistant.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.ai.AIConstants;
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
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/ai/mpainterHTMLAssistant") 
public class AImPainterHTMLHelper {
	
    private static final Logger log = LogManager.getLogger(AImPainterHTMLHelper.class);
	@Context
	ServletContext context;
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse servletResponse;
	
	/**
	 * Shared by every request, both to parse assistant replies into maps and to reserialize
	 * non-string values in asText.
	 */
	public static Gson gson = new Gson();

	
	 @POST
	 @Consumes(MediaType.APPLICATION_JSON)
	 @Produces(MediaType.APPLICATION_JSON)
	 public Response getHTML(ChatRequest chatRequest,
	 						 			    @PathParam("mrclib") String mrclib,
            @QueryParam("isAssistant") boolean isAssistant) {

		// A disabled service still answers with HTTP 200, carrying an "error" envelope instead of
		// an error status.
		if (!ChatService.init()) {
			ResponseJson disabled = new ResponseJson("error", AIConstants.AI_DISABLED_MESSAGE, new ArrayList<>());
			return Response.ok(disabled).build();
		}
        // Stores the request, response, servlet context, path segment and chat context before
        // either assistant is called, so the data is in place while the chat runs.
        RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, chatRequest.getChatContext()));

		String conversationId = chatRequest.getConversationId();
		// A missing or empty id gets a fresh random UUID, which is returned in the response so the
		// client can continue the same conversation.
		if (conversationId == null || conversationId.isEmpty()) {
			conversationId = UUID.randomUUID().toString();
		}

		String aiReponseText = "";
		// An absent isAssistant query parameter binds to false, which selects the HTML assistant.
		if (isAssistant) {
			aiReponseText = ChatService.mpainterSystemPromptAssistant.chat(conversationId, chatRequest.getMessage(), chatRequest.getContent());
		} else {
			aiReponseText = ChatService.mpainterHTMLAssistant.chat(conversationId, chatRequest.getMessage(), chatRequest.getContent());
		}

		// If no JSON object can be extracted, the whole reply becomes the message and content
		// stays empty.
		String message = aiReponseText; // Default to raw response
		String content = ""; // Default content

		// Try to extract JSON from markdown if needed
		if (aiReponseText != null) {
			// First, try to extract JSON from markdown code blocks
			String jsonString = extractJsonFromMarkdown(aiReponseText);

			// isJson runs first so a parse failure takes the fallback path instead of throwing,
			// and isJsonObject rejects arrays or primitives such as "[1]" that cannot become a
			// map.
			if (jsonString != null && isJson(jsonString) && JsonParser.parseString(jsonString).isJsonObject()) {
				Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
				Map<String, Object> map = gson.fromJson(jsonString, mapType);
				// Missing keys yield null, and non-string values such as nested objects are turned
				// back into JSON text.
				message = asText(map.get("message"));
				content = asText(map.get("content"));
			}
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
	
	 @POST
	 @Path("/merge")
	 @Consumes(MediaType.APPLICATION_JSON)
	 @Produces(MediaType.APPLICATION_JSON)
	 public Response mergeHTML(Map<String, String> mergeRequest,
	 						  @PathParam("mrclib") String mrclib) {

		// Unlike getHTML, the result of init() is ignored here.
		ChatService.init();

		try {
			// Extract values from request
			String selector = mergeRequest.getOrDefault("selector", "");
			// Defaults apply only when a key is absent; a key sent with a null value makes the
			// later replace call throw, which ends in the 500 branch.
			String element1HTML = mergeRequest.getOrDefault("element1HTML", "<!-- Element did not exist in original file -->");
			String element2HTML = mergeRequest.getOrDefault("element2HTML", "");
			String element3HTML = mergeRequest.getOrDefault("element3HTML", "<!-- Element does not exist in source file -->");
			
			// Load prompt template
			String promptTemplate = loadPromptTemplate();
			
			// Replace tokens in template
			String prompt = promptTemplate
				.replace("group-selector", selector)
				.replace("element-1-HTML", element1HTML)
				.replace("element-2-HTML", element2HTML)
				.replace("element-3-HTML", element3HTML);
			
			// Call AI with the merge prompt (stateless)
			String aiReponseText = ChatService.mergeAssistant.chat(prompt);
			
			// Return raw response as message
			ChatResponse chatResponse = new ChatResponse();
			// No JSON extraction happens here: the raw reply is the message, and content and
			// conversation id stay unset.
			chatResponse.setMessage(aiReponseText);
			
			List<Object> data = new ArrayList<>();
			data.add(chatResponse);
			
			ResponseJson resp = new ResponseJson("success", "", data);
			return Response.ok(resp).build();
			
		} catch (Exception e) {
			log.error("Error in HTML merge", e);
			List<Object> data = new ArrayList<>();
			ResponseJson resp = new ResponseJson("error", "Failed to merge HTML: " + e.getMessage(), data);
			// Any failure, including a missing prompt template, becomes HTTP 500 with the
			// exception message in the envelope.
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
		}
	 }
	
	private String loadPromptTemplate() {
		try {
			InputStream inputStream = getClass().getClassLoader()
				.getResourceAsStream("com/jaldelor/ai/systemprompts/mpainter-merge-assistant.txt");
			if (inputStream == null) {
				throw new RuntimeException("Could not find mpainter-merge-assistant.txt");
			}
			// The "\A" delimiter matches only at input start, so next() returns the whole stream
			// as one string; an empty file yields "".
			Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			log.error("Error loading prompt template", e);
			throw new RuntimeException("Failed to load prompt template: " + e.getMessage());
		}
	}

	private String asText(Object value) {
		// Strings pass through unchanged and null stays null; a number such as 3, which Gson reads
		// into the map as a Double, becomes "3.0".
		return value == null || value instanceof String ? (String) value : gson.toJson(value);
	}

	public boolean isJson(String jsonString) {
		try {
			JsonParser.parseString(jsonString);
			return true;
		} catch (JsonSyntaxException e) {
			return false;
		}
	}

	/**
	 * Extract JSON from markdown code blocks.
	 * Handles formats like:
	 * - ```json\n{...}\n```
	 * - ```JSON\n{...}\n```
	 * - Plain JSON without markdown
	 */
	private String extractJsonFromMarkdown(String text) {
		if (text == null || text.trim().isEmpty()) {
			return text;
		}

		String trimmed = text.trim();

		// Check if text starts with markdown code block
		if (trimmed.startsWith("```json") || trimmed.startsWith("```JSON")) {
			// Find the first newline after the opening ```json
			int startIndex = trimmed.indexOf('\n', 3);
			if (startIndex == -1) {
				return text; // No newline found, return original
			}

			// Find the closing ```
			int endIndex = trimmed.lastIndexOf("```");
			// When the only fence is the opening one, endIndex is 0, so the original text comes
			// back. For "```json\n{"a":1}\n```", startIndex is 7 and endIndex is 16, and the
			// trimmed substring is {"a":1}.
			if (endIndex <= startIndex) {
				return text; // No proper closing found, return original
			}

			// Extract content between opening and closing markers
			String jsonContent = trimmed.substring(startIndex + 1, endIndex).trim();
			log.debug("Extracted JSON from markdown code block");
			return jsonContent;
		}

		// Not in markdown format, return as-is
		return text;
	}
}
