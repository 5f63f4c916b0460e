/*
 * Runs every configured sub-agent once, in list order, each through invokeWithRetry, so an agent
 * can read from scope whatever earlier agents stored under their outputName. A failing agent is
 * logged and skipped rather than stopping the run. The answer is the finalOutput scope value when
 * it is set, and otherwise the last successful agent's reply, which is null when all agents
 * failed.
 */
package com.jaldelor.airuntime.agent.patterns;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.integration.AssistantInvoker;

import dev.langchain4j.model.chat.ChatModel;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Executes agents in fixed order, one after another.
 *
 * No intelligence needed - just execute each agent in sequence.
 * Each failed invocation is retried up to numRetries attempts (default: 3).
 */
public class SequentialPattern extends BasePatternExecutor {

	/**
	 * This hides the base class logger, so only messages logged from this class use this category.
	 */
	private static final Logger log = Logger.getLogger(SequentialPattern.class);

	/**
	 * Constructor for SequentialPattern.
	 *
	 * @param assistantInvoker Handles agent invocation
	 */
	public SequentialPattern(AssistantInvoker assistantInvoker) {
		super(assistantInvoker);
	}

	/**
	 * Execute agents sequentially.
	 *
	 * Agents are executed in order:
	 * 1. Process field mappings
	 * 2. Invoke assistant
	 * 3. Store output in scope (if outputName is specified)
	 * 4. Move to next agent
	 *
	 * A failing agent is logged and the remaining agents still run.
	 *
	 * @param config Agent configuration
	 * @param scope Shared scope for variables
	 * @param chatModel AI model (not used in sequential pattern)
	 * @return finalOutput value if found, otherwise response from last successful agent
	 * @throws Exception if no agents are configured
	 */
	@Override
	public String execute(AgentConfig config, ScopeManager scope, ChatModel chatModel) throws Exception {
		log.info("=== Executing Sequential Pattern ===");

		List<SubAgent> agents = config.getSubAgents();

		if (agents == null || agents.isEmpty()) {
			throw new IllegalStateException("No agents configured for sequential pattern");
		}

		String lastResult = null;
		int agentIndex = 0;
		int totalAgents = agents.size();

		// Execute agents one by one
		for (SubAgent agent : agents) {
			// agentIndex counts agents attempted, failures included, so the completion log reports
			// the list size, not the number of successes.
			agentIndex++;
			log.info("Executing agent " + agentIndex + "/" + totalAgents + ": " + agent.getApp());

			try {
				// Use configured retry count, default to 3
				int retries = config.getNumRetries() != null ? config.getNumRetries() : 3;

				// Execute agent (retried on failure)
				String result = invokeWithRetry(agent, scope, retries);
				// Only successes update lastResult, so a failure at the end leaves the previous
				// agent's reply as the answer.
				lastResult = result;

				log.info("Agent " + agent.getApp() + " completed successfully");

			} catch (Exception e) {
				log.error("Failed to execute agent " + agent.getApp() + ": " + e.getMessage());

				// Continue with next agent and log the error
				log.warn("Continuing with remaining agents despite failure");
			}
		}

		log.info("Sequential pattern completed. Executed " + agentIndex + " agents.");

		// Use finalOutput if specified, otherwise return last result
		if (config.getFinalOutput() != null) {
			// A configured finalOutput whose variable was never set falls back to lastResult.
			String finalOutputValue = scope.getValue(config.getFinalOutput());
			if (finalOutputValue != null) {
				log.info("Returning value from finalOutput scope variable: " + config.getFinalOutput());
				return finalOutputValue;
			}
			log.warn("finalOutput variable '" + config.getFinalOutput() + "' not found in scope, using last result");
		}

		// This is null when every agent failed; in that case no exception reaches the caller.
		return lastResult;
	}

	/**
	 * Get pattern type.
	 *
	 * @return "sequential"
	 */
	@Override
	public String getPatternType() {
		return "sequential";
	}
}
