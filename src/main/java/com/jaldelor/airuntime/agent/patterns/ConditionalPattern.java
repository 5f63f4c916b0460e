/*
 * Runs, in list order, each configured sub-agent whose conditions pass against the current scope,
 * through invokeWithRetry. Every run writes into the shared scope, so a condition on a later agent
 * can depend on output stored by an earlier one. The result is a fixed message when nothing ran
 * and the last failure when everything that ran failed. Otherwise it is the finalOutput scope
 * value or the last successful answer.
 */
package com.jaldelor.airuntime.agent.patterns;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.Condition;
import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.integration.AssistantInvoker;
import com.jaldelor.airuntime.agent.util.ConditionEvaluator;

import dev.langchain4j.model.chat.ChatModel;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Executes agents conditionally based on evaluation of conditions.
 *
 * Each agent can have a list of conditions, evaluated by ConditionEvaluator.
 * If an agent has no conditions, it always executes.
 */
public class ConditionalPattern extends BasePatternExecutor {

	/**
	 * This hides the base class logger, so only messages logged from this class use this category.
	 */
	private static final Logger log = Logger.getLogger(ConditionalPattern.class);

	private final ConditionEvaluator conditionEvaluator;

	/**
	 * Constructor for ConditionalPattern.
	 *
	 * @param assistantInvoker Handles agent invocation
	 */
	public ConditionalPattern(AssistantInvoker assistantInvoker) {
		super(assistantInvoker);
		this.conditionEvaluator = new ConditionEvaluator();
	}

	/**
	 * Execute agents conditionally.
	 *
	 * Algorithm:
	 * 1. For each agent:
	 *    - Evaluate agent conditions
	 *    - If conditions met or no conditions: execute agent
	 * 2. Return result from last executed agent
	 *
	 * @param config Agent configuration
	 * @param scope Shared scope for variables
	 * @param chatModel AI model (not used in conditional pattern)
	 * @return Final response
	 * @throws Exception if execution fails
	 */
	@Override
	public String execute(AgentConfig config, ScopeManager scope, ChatModel chatModel) throws Exception {
		List<SubAgent> agents = config.getSubAgents();

		if (agents == null || agents.isEmpty()) {
			throw new IllegalStateException("No agents configured for conditional pattern");
		}

		// lastResult changes only on success, so a later failing agent does not erase an earlier
		// answer.
		String lastResult = null;
		int executedCount = 0;
		int skippedCount = 0;
		int succeededCount = 0;
		Exception lastError = null;

		// Execute agents based on conditions
		for (SubAgent agent : agents) {
			// Conditions are evaluated just before each agent runs, after earlier agents have
			// already updated scope.
			boolean shouldExecute = evaluateAgentConditions(agent, scope);

			if (shouldExecute) {
				executedCount++;
				try {
					// Use configured retry count, default to 3
					int retries = config.getNumRetries() != null ? config.getNumRetries() : 3;
					String result = invokeWithRetry(agent, scope, retries);
					lastResult = result;
					succeededCount++;
				} catch (Exception e) {
					log.error("Failed to execute agent " + agent.getApp() + ": " + e.getMessage());
					lastError = e;
					// Continue with next agent even if this fails
				}
			} else {
				skippedCount++;
			}
		}

		log.info("Conditional pattern completed. Executed: " + executedCount + ", Skipped: " + skippedCount);

		// If no agents executed, return a message
		if (executedCount == 0) {
			// This is returned as an ordinary answer, not an error, so the caller cannot tell it
			// from agent output by its type.
			return "No agents met the execution conditions for this request.";
		}

		// If every executed agent failed, report the failure to the caller
		if (succeededCount == 0) {
			// lastError is non-null here, because at least one agent ran and none succeeded. It
			// holds only the last failing agent's exception; earlier ones are dropped.
			throw lastError;
		}

		// Return finalOutput scope variable if configured, otherwise return last agent's result
		if (config.getFinalOutput() != null) {
			// A finalOutput name whose variable was never set falls back to lastResult.
			String finalOutputValue = scope.getValue(config.getFinalOutput());
			if (finalOutputValue != null) {
				return finalOutputValue;
			}
			log.warn("finalOutput variable '" + config.getFinalOutput() + "' not found in scope, using last result");
		}

		return lastResult;
	}

	/**
	 * Evaluate conditions for an agent.
	 *
	 * @param agent Agent to evaluate
	 * @param scope Current scope
	 * @return result of the condition evaluation, or true if no conditions
	 */
	private boolean evaluateAgentConditions(SubAgent agent, ScopeManager scope) {
		List<com.jaldelor.airuntime.agent.Condition> conditions = agent.getConditions();

		// No conditions means always execute
		if (conditions == null || conditions.isEmpty()) {
			return true;
		}

		// All condition semantics, including how several conditions combine, live in
		// ConditionEvaluator.
		return conditionEvaluator.evaluateConditions(conditions, scope);
	}

	/**
	 * Get pattern type.
	 *
	 * @return "conditional"
	 */
	@Override
	public String getPatternType() {
		return "conditional";
	}
}
