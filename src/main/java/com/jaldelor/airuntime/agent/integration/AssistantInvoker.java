/*
 * Calls a sub-agent app through MrcAppContent.get and turns its reply into plain text. invoke
 * builds the target URL from the SubAgent and the shared ScopeManager, makes the call with the
 * servlet request and response held by the instance, extracts the answer from the body, and
 * records the exchange in ConversationHistory when the scope has a conversation id. buildUrl is
 * where the parent passes state down: the agent, chat, agentContextId and agentContext parameters
 * that AgentIntegrationV2 reads on the other side, an optional conversation id, context from
 * ContextManager, mapped scope values, and raw extra parameters.
 */
package com.jaldelor.airuntime.agent.integration;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.ConversationHistory;
import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ContextManager;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.http.MrcAppContent;

import dev.langchain4j.model.chat.ChatModel;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Invokes external assistants via MrcAppContent.get().
 */
public class AssistantInvoker {

	private static final Logger log = Logger.getLogger(AssistantInvoker.class);

	/**
	 * The current servlet request and response are handed to MrcAppContent.get on every call, so
	 * an instance is tied to the request it was built with.
	 */
	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final String library;
	private final ContextManager contextManager;
	private final AgentConfig agentConfig;
	private final ChatModel chatModel;

	/**
	 * Constructor for AssistantInvoker.
	 *
	 * @param request HttpServletRequest - passed to MrcAppContent
	 * @param response HttpServletResponse - passed to MrcAppContent
	 * @param library Library name
	 * @param agentConfig Agent configuration (for context building)
	 * @param chatModel Chat model for context building
	 */
	public AssistantInvoker(HttpServletRequest request, HttpServletResponse response,
	                       String library, AgentConfig agentConfig, ChatModel chatModel) {
		this.request = request;
		this.response = response;
		this.library = library;
		this.agentConfig = agentConfig;
		this.chatModel = chatModel;
		// Each invoker owns its own ContextManager, whose refer call produces the
		// agentContextContent text for every URL this invoker builds.
		this.contextManager = new ContextManager();
	}

	/**
	 * Invoke assistant via HTTP GET.
	 *
	 * @param agent Agent configuration
	 * @param scope Current scope
	 * @return Response from assistant
	 * @throws Exception if invocation fails
	 */
	public String invoke(SubAgent agent, ScopeManager scope) throws Exception {
		// 1. Build URL
		String url = buildUrl(agent, scope);

		// The full URL, including the encoded context and mapped values, goes to the info log.
		log.info("Invoking assistant via MrcAppContent: " + url);

		try {
			// 2. Make HTTP call via MrcAppContent
			String responseContent = MrcAppContent.get(request, response, url);

			// 3. Extract AI response from JSON
			String aiResponse = extractAiResponse(responseContent);

			// 4. Track in conversation history
			if (scope.getConversationId() != null) {
				// userMessage is read from scope at call time and may be null if nothing stored
				// it; null is passed on as is.
				String userMessage = scope.getValue("userMessage");
				ConversationHistory.addExchange(
					scope.getConversationId(),
					agent.getApp(),
					agent.getDescription(),
					userMessage,
					null,  // No parent reference
					aiResponse
				);
			}

			return aiResponse;

		} catch (Exception e) {
			// The failure is logged here and rethrown unchanged, so retrying stays with the
			// caller, such as invokeWithRetry.
			log.error("Failed to invoke assistant " + agent.getApp() + ": " + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Build URL for agent execution.
	 *
	 * @param agent Agent configuration
	 * @param scope Current scope
	 * @return Complete URL with parameters
	 * @throws Exception if URL building fails
	 */
	private String buildUrl(SubAgent agent, ScopeManager scope) throws Exception {
		StringBuilder url = new StringBuilder();

		// Base URL
		String appName = agent.getApp();
		// Add library prefix if not present
		if (!appName.contains(".")) {
			// Example: app Orders in library SALES becomes SALES.Orders, while a name that already
			// holds a dot is left as is.
			appName = library + "." + appName;
		}

		url.append(appName);

		// REQUIRED PARAMETERS
		url.append("?agent=1");       // Sub-agent call
		url.append("&chat=1");        // Enable chat mode
		// The scope id lets the sub-agent find this same ScopeManager, so values it stores become
		// visible to the parent.
		url.append("&agentContextId=").append(scope.getScopeId());  // For field retrieval
		url.append("&agentContext=true");  // Signal V2 subagent mode

		// SHARED MEMORY CONVERSATION ID (if enabled)
		if (scope.isSharedMemory() && scope.getConversationId() != null) {
			url.append("&conversationId=").append(scope.getConversationId());
			log.debug("Added conversationId for shared memory: " + scope.getConversationId());
		}

		// CONTEXT (parent agent context for the sub-agent)
		String context = contextManager.refer(agent, scope, agentConfig, chatModel);
		if (context != null && !context.isEmpty()) {
			// Encoding with UTF-8 keeps newlines, ampersands and equals signs in the context from
			// breaking the query string.
			url.append("&agentContextContent=")
			   .append(URLEncoder.encode(context, "UTF-8"));
			log.debug("Added context (length: " + context.length() + ")");
		}

		// FIELD MAPPINGS (Map scope variables to URL parameters)
		if (agent.getFieldMappings() != null) {
			for (java.util.Map.Entry<String, String> mapping : agent.getFieldMappings().entrySet()) {
				String urlParam = mapping.getKey();
				String scopeVar = mapping.getValue();
				String value = scope.getValue(scopeVar);

				// Only non-empty values are sent. The mapping key is appended as the parameter
				// name without encoding; only the value is encoded.
				if (value != null && !value.isEmpty()) {
					url.append("&").append(urlParam).append("=");
					url.append(URLEncoder.encode(value, "UTF-8"));

					log.debug("Added field mapping: " + urlParam + " = " + value);
				}
			}
		}

		// Add advanced parameters from extraParms (key=value pairs)
		if (agent.getExtraParms() != null && !agent.getExtraParms().isEmpty()) {
			// Append the extra parameters as-is
			url.append("&").append(agent.getExtraParms());
			// extraParms is appended verbatim after an ampersand, so it must already be in
			// key=value&key2=value2 form, with any needed encoding done.
			log.debug("Added extra parameters: " + agent.getExtraParms());
		}

		return url.toString();
	}

	/**
	 * Extract AI response from agent=1 JSON response.
	 *
	 * Uses the "aiResponse", "response" or "message" field if present,
	 * otherwise the raw (trimmed) response.
	 *
	 * @param responseContent Raw response from assistant
	 * @return Extracted AI response text
	 */
	private String extractAiResponse(String responseContent) {
		// A null or blank body yields an empty string, never null.
		if (responseContent == null || responseContent.trim().isEmpty()) {
			return "";
		}

		String result = responseContent.trim();

		// Try to parse as JSON first
		try {
			JSONParser parser = new JSONParser();
			// A body that is valid JSON but not an object, such as an array, fails this cast and
			// falls to the catch, which keeps the raw trimmed text.
			JSONObject json = (JSONObject) parser.parse(result);

			// Extract aiResponse field
			if (json.containsKey("aiResponse")) {
				// Keys are checked in the order aiResponse, response, message, and the first
				// present key wins even if its value is null. A non-string value throws
				// ClassCastException before the assignment, which also falls back to the raw text.
				result = (String) json.get("aiResponse");
				log.debug("Extracted aiResponse from JSON");
			} else if (json.containsKey("response")) {
				result = (String) json.get("response");
				log.debug("Extracted response from JSON");
			} else if (json.containsKey("message")) {
				result = (String) json.get("message");
				log.debug("Extracted message from JSON");
			}
		} catch (Exception e) {
			// Not JSON or doesn't have AI response field - use raw response
			log.debug("Response is not JSON or doesn't have AI response field - using raw response");
		}

		// When the JSON parses but none of the three keys exists, the trimmed JSON text itself is
		// returned.
		return result;
	}
}
