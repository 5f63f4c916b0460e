/*
 * Shared machinery for the pattern executors. Each subclass decides which SubAgents run and in
 * what order, and calls invokeWithRetry for each one. A call copies mapped scope values, invokes
 * the agent through the shared AssistantInvoker, records the outcome in the ScopeManager, and
 * stores the answer under the agent's outputName, so later agents and finalOutput lookups can read
 * it from scope. getUserMessage and formatAgentsForPrompt build prompt text from the same scope
 * and agent list.
 */
package com.jaldelor.airuntime.agent.patterns;

import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.integration.AssistantInvoker;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base implementation for pattern executors.
 *
 * Provides common functionality:
 * - Logging
 * - Utility methods
 * - Assistant invocation with retry logic
 */
public abstract class BasePatternExecutor implements PatternExecutor {

	/**
	 * Subclasses declare their own log field that hides this one, so messages from these base
	 * methods always log under BasePatternExecutor's category.
	 */
	protected static final Logger log = Logger.getLogger(BasePatternExecutor.class);

	protected final AssistantInvoker assistantInvoker;

	/**
	 * Constructor for BasePatternExecutor.
	 *
	 * @param assistantInvoker Handles agent invocation via MrcAppContent
	 */
	public BasePatternExecutor(AssistantInvoker assistantInvoker) {
		this.assistantInvoker = assistantInvoker;
	}

	/**
	 * Process field mappings for an agent.
	 * Copies each mapped scope variable into scope under its URL parameter name.
	 *
	 * @param agent Agent configuration
	 * @param scope Current scope
	 */
	protected void processFieldMappings(SubAgent agent, ScopeManager scope) {
		Map<String, String> fieldMappings = agent.getFieldMappings();
		if (fieldMappings == null || fieldMappings.isEmpty()) {
			return;
		}

		log.debug("Processing field mappings for " + agent.getApp());

		// Example: a mapping from orderId to selectedOrder copies the value of selectedOrder into
		// scope as orderId. A missing value leaves orderId untouched.
		fieldMappings.forEach((urlParam, scopeVar) -> {
			String value = scope.getValue(scopeVar);
			if (value != null) {
				scope.setValue(urlParam, value);
				log.debug("Mapped " + scopeVar + " to " + urlParam + ": " + value);
			}
		});
	}

	/**
	 * Store agent output in scope.
	 * If agent has an outputName, store the response in scope with that name.
	 *
	 * @param agent Agent configuration
	 * @param output Agent response
	 * @param scope Current scope
	 */
	protected void storeOutput(SubAgent agent, String output, ScopeManager scope) {
		// A null output, or an agent with no outputName, stores nothing, so an earlier value under
		// that name survives.
		if (agent.getOutputName() != null && output != null) {
			scope.setValue(agent.getOutputName(), output);
			log.info("Stored output as '" + agent.getOutputName() + "' (length: " + output.length() + ")");
		}
	}

	/**
	 * Invoke agent with retry logic.
	 *
	 * @param agent Agent to invoke
	 * @param scope Current scope
	 * @param maxRetries Maximum number of attempts
	 * @return Agent response
	 * @throws Exception if all retries fail
	 */
	protected String invokeWithRetry(SubAgent agent, ScopeManager scope, int maxRetries) throws Exception {
		Exception lastException = null;
		int attempts = 0;

		// maxRetries counts total attempts, not extra ones: 3 means up to three calls. Zero or
		// less makes no call and throws at once, with a null cause.
		while (attempts < maxRetries) {
			attempts++;
			try {
				log.info("Invoking agent " + agent.getApp() + " (attempt " + attempts + "/" + maxRetries + ")");

				// Process field mappings
				processFieldMappings(agent, scope);

				// Invoke assistant
				String result = assistantInvoker.invoke(agent, scope);

				// Track in scope
				scope.recordInvocation(agent.getApp(), agent.getDescription(), null, result, true);

				// Store output if configured
				storeOutput(agent, result, scope);

				return result;

			} catch (Exception e) {
				lastException = e;
				log.error("Agent invocation failed (attempt " + attempts + "): " + e.getMessage());
				// Every failed attempt is recorded as well, so the scope can show several failures
				// before one success for the same agent.
				scope.recordInvocation(agent.getApp(), agent.getDescription(), null, e.getMessage(), false);

				// The wait grows by one second per failed attempt, and no wait follows the last
				// attempt: with 3 attempts the sleeps are 1 s and then 2 s.
				if (attempts < maxRetries) {
					// Wait before retry (linear backoff)
					Thread.sleep(1000 * attempts);
				}
			}
		}

		log.error("All retry attempts failed for agent: " + agent.getApp());
		throw new Exception("Failed to invoke agent " + agent.getApp() + " after " + maxRetries + " attempts", lastException);
	}

	/**
	 * Get user message from scope.
	 *
	 * @param scope Current scope
	 * @return User message
	 */
	protected String getUserMessage(ScopeManager scope) {
		// The keys userMessage, user_message, message and query are tried in that order, and the
		// first non-null value is returned; the result is null if none is set.
		String message = scope.getValue("userMessage");
		if (message == null) {
			message = scope.getValue("user_message");
		}
		if (message == null) {
			message = scope.getValue("message");
		}
		if (message == null) {
			message = scope.getValue("query");
		}
		return message;
	}

	/**
	 * Format agent list for AI prompt.
	 *
	 * @param agents List of available agents
	 * @return Formatted string for prompt
	 */
	protected String formatAgentsForPrompt(List<SubAgent> agents) {
		StringBuilder sb = new StringBuilder();
		sb.append("Available agents:\n");

		for (SubAgent agent : agents) {
			// Example: agent App1 with description D and inputs a and b gives a bullet with the
			// bold name, then Description: D, then Required inputs: a b, listed in the map's key
			// order with a trailing space.
			sb.append("\n• **").append(agent.getApp()).append("**");

			if (agent.getDescription() != null) {
				sb.append("\n  Description: ").append(agent.getDescription());
			}

			if (agent.getInputs() != null && !agent.getInputs().isEmpty()) {
				sb.append("\n  Required inputs: ");
				agent.getInputs().keySet().forEach(input -> sb.append(input).append(" "));
			}

			sb.append("\n");
		}

		return sb.toString();
	}
}
