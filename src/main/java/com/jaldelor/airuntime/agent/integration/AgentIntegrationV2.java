/*
 * Static helpers that let a servlet request take part in agent orchestration, either as the
 * top-level agent or as a sub-agent called back with agent=1. At the top level,
 * shouldTriggerOrchestration decides and executeOrchestration hands off to a new
 * AgentOrchestrator. A sub-agent request carrying agentContext=true can add the parent's context
 * to its user message with injectAgentContext, read shared values with getFieldValueFromScope, and
 * publish its parsed fields with storeParsedFieldsInScope. The shared state is a ScopeManager,
 * looked up first from the v2_scope_manager request attribute and then by the agentContextId
 * parameter, the same parameters AssistantInvoker puts on sub-agent URLs.
 */
package com.jaldelor.airuntime.agent.integration;

import com.jaldelor.airuntime.agent.AgentOrchestrator;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;

import dev.langchain4j.model.chat.ChatModel;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Integration helper for V2 agent orchestration with existing assistant code.
 *
 * <p>This class provides methods to start V2 orchestration, to pass parent
 * agent context into sub-agent calls and to share field values through the
 * V2 scope.</p>
 */
public class AgentIntegrationV2 {

	private static final Logger log = Logger.getLogger(AgentIntegrationV2.class);

	/**
	 * Check if orchestration should be triggered.
	 *
	 * <p>Orchestration triggers when:</p>
	 * <ul>
	 *   <li>the agent parameter is NOT 1 (not a sub-agent call)</li>
	 *   <li>the app's AI properties mark it as an agent</li>
	 * </ul>
	 *
	 * @param request HTTP servlet request
	 * @param appModel Application model
	 * @return true if orchestration should be triggered
	 */
	public static boolean shouldTriggerOrchestration(HttpServletRequest request, AppModel appModel) {
		// An absent parameter is null, and the constant-first equals below treats that as not a
		// sub-agent call.
		String agentParam = request.getParameter("agent");

		// If agent=1, this is a sub-agent call - don't trigger orchestration
		if ("1".equals(agentParam)) {
			return false;
		}

		// Check if app is configured as an agent
		if (appModel.getAiProperties() != null &&
		    Boolean.TRUE.equals(appModel.getAiProperties().getIsAgent())) {
			// Boolean.TRUE.equals counts a null isAgent flag as false instead of unboxing it into
			// a NullPointerException.
			return true;
		}

		return false;
	}

	/**
	 * Execute agent orchestration.
	 *
	 * <p>Creates an AgentOrchestrator and runs the orchestration pattern.</p>
	 *
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * @param appModel Application model
	 * @param chatModel LangChain4J chat model
	 * @param lib Library name
	 * @param conversationId Conversation ID (nullable)
	 * @return Final response string
	 * @throws Exception if orchestration fails
	 */
	public static String executeOrchestration(
			HttpServletRequest request,
			HttpServletResponse response,
			AppModel appModel,
			ChatModel chatModel,
			String lib,
			String conversationId) throws Exception {

		// A new orchestrator is built on every call, so nothing carries over between requests
		// through this helper.
		AgentOrchestrator orchestrator = new AgentOrchestrator(
			request, response, appModel, chatModel, lib, conversationId);

		return orchestrator.orchestrate();
	}

	/**
	 * Inject agent context into user message.
	 *
	 * <p>If agentContext=true parameter is present, append the context
	 * to the user message with special formatting.</p>
	 *
	 * @param request HTTP servlet request
	 * @param userMessage Original user message
	 * @return Message with context appended
	 */
	public static String injectAgentContext(HttpServletRequest request, String userMessage) {
		String agentContext = request.getParameter("agentContext");

		// agentContext must be exactly the string true; any other value, or no value, returns the
		// message untouched.
		if (!"true".equals(agentContext)) {
			return userMessage;
		}

		String contextContent = request.getParameter("agentContextContent");
		// An absent or empty context also leaves the message unchanged. Example: message Hi with
		// context C gives Hi, a blank line, a --- separator, a blank line, the instruction
		// sentence, a blank line, then C.
		if (contextContent == null || contextContent.isEmpty()) {
			return userMessage;
		}

		// Append context with clear separator
		return userMessage + "\n\n---\n\nRespond to the user message above " +
		       "considering the following conversation context:\n\n" + contextContent;
	}

	/**
	 * Retrieve field value from V2 scope if in sub-agent mode.
	 *
	 * <p><strong>IMPORTANT:</strong> This method only returns a value when agentContext=true.</p>
	 * <p>It allows app code to retrieve parent agent context when executing
	 * as a sub-agent.</p>
	 *
	 * @param request HTTP servlet request
	 * @param fieldName The field name to retrieve
	 * @return Field value from V2 scope, or null if not in sub-agent mode
	 */
	public static String getFieldValueFromScope(HttpServletRequest request, String fieldName) {
		String agentContext = request.getParameter("agentContext");

		// ONLY if we're in V2 sub-agent mode
		if (!"true".equals(agentContext)) {
			return null;
		}

		// Get scope manager from request attribute
		ScopeManager scope = (ScopeManager) request.getAttribute("v2_scope_manager");
		// The request attribute is tried first. When it is absent, the agentContextId parameter is
		// resolved through ScopeManager.getById, which is how a sub-agent reached over HTTP finds
		// the parent's scope.
		if (scope == null) {
			// Try to retrieve from scope ID parameter
			String scopeId = request.getParameter("agentContextId");
			if (scopeId != null && !scopeId.isEmpty()) {
				scope = ScopeManager.getById(scopeId);
			}
		}

		// With no scope this returns null, the same result as not being in sub-agent mode, so
		// callers cannot tell the two apart; the warning is the only sign.
		if (scope == null) {
			log.warn("No V2 ScopeManager found for field retrieval - check if scope was registered");
			return null;
		}

		// Retrieve field value from scope
		String value = scope.getValue(fieldName);

		return value;
	}

	/**
	 * Check if current request is a V2 subagent call.
	 *
	 * @param request HTTP servlet request
	 * @return true if agent=1
	 */
	public static boolean isSubAgentCall(HttpServletRequest request) {
		// This is the same agent=1 test as shouldTriggerOrchestration, so a request for which this
		// returns true never triggers orchestration.
		return "1".equals(request.getParameter("agent"));
	}

	/**
	 * Check if V2 engine should be used.
	 *
	 * @param request HTTP servlet request
	 * @param appModel Application model
	 * @return always true; the v2 parameter does not change the result
	 */
	public static boolean useV2(HttpServletRequest request, AppModel appModel) {
		String v2Param = request.getParameter("v2");
		if ("true".equals(v2Param) || "1".equals(v2Param)) return true;
		return true;
	}

	/**
	 * Store parsed fields from PageAttrGrid into V2 scope.
	 *
	 * <p>Stores all non-empty field values of the parsed records into the
	 * V2 ScopeManager, where they are available to parent agents and to
	 * field retrieval.</p>
	 *
	 * @param request HTTP servlet request
	 * @param attr PageAttrGrid with parsed fields
	 */
	public static void storeParsedFieldsInScope(HttpServletRequest request, PageAttrGrid attr) {
		// The gating and scope lookup match getFieldValueFromScope, except that a missing scope
		// returns silently, without a warning.
		String agentContext = request.getParameter("agentContext");

		// Only store if we're in V2 sub-agent mode
		if (!"true".equals(agentContext)) {
			return;
		}

		// Get scope manager
		ScopeManager scope = (ScopeManager) request.getAttribute("v2_scope_manager");
		if (scope == null) {
			String scopeId = request.getParameter("agentContextId");
			if (scopeId != null && !scopeId.isEmpty()) {
				scope = ScopeManager.getById(scopeId);
			}
		}

		if (scope == null) {
			return;
		}

		// Get records from attr
		List<FieldMnt> fieldResults = attr.getRecords();
		// A null list and an empty list both mean nothing was parsed, and nothing is stored.
		if (fieldResults == null || fieldResults.isEmpty()) {
			return;
		}

		// Store each field value into scope
for (FieldMnt field : fieldResults) {
				// An exception while reading one record ends that record's fields, and the loop
				// goes on with the next record.
				try {
				// Every record is crossed with every app field. With several records, a later
				// record's non-empty value overwrites an earlier one under the same realName:
				// records holding city A and then city B leave B in scope.
				for (AppField fld : attr.appFields()) {
					String name = fld.realName();
					String value = field.fldValue(name);

					// Null and empty values are skipped, so an empty field never erases a value
					// already in scope.
					if (value != null && !value.isEmpty()) {
						// Store in scope (ScopeManager.setValue expects String)
						String fieldValue = value;
						scope.setValue(name, fieldValue);

					}
				}
				} catch (Exception e) {
				}
			}
	}
}
