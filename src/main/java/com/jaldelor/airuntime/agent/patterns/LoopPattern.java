/*
 * Runs the whole sub-agent list again and again, up to maxIterations rounds, and stops early when
 * the configured exit condition holds against the scope after a round. Each round goes through
 * executeIteration, which calls invokeWithRetry on every agent in order, so outputs a round stores
 * in scope are seen by the next round and by the exit check. The scope also carries
 * iteration_count and iteration so agents and conditions can see the round number. The answer is
 * the finalOutput scope value, or else the last result from the final round.
 */
package com.jaldelor.airuntime.agent.patterns;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.integration.AssistantInvoker;
import com.jaldelor.airuntime.agent.util.ConditionEvaluator;

import dev.langchain4j.model.chat.ChatModel;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Repeatedly executes agents until exit conditions are met or iteration limit reached.
 */
public class LoopPattern extends BasePatternExecutor {

	private static final Logger log = Logger.getLogger(LoopPattern.class);
	private final int maxIterations;
	private final ConditionEvaluator conditionEvaluator;
	private final SequentialPattern sequentialExecutor;

	/**
	 * Constructor for LoopPattern.
	 *
	 * @param assistantInvoker Handles agent invocation
	 * @param maxIterations Maximum number of iterations (configurable)
	 */
	public LoopPattern(AssistantInvoker assistantInvoker, int maxIterations) {
		super(assistantInvoker);
		// A zero or negative limit falls back to five rounds, so the loop always runs at least
		// once.
		this.maxIterations = maxIterations > 0 ? maxIterations : 5; // Default: 5
		this.conditionEvaluator = new ConditionEvaluator();
		this.sequentialExecutor = new SequentialPattern(assistantInvoker);
	}

	/**
	 * Execute agents repeatedly until exit condition or iteration limit.
	 *
	 * Algorithm:
	 * 1. For each iteration (up to max):
	 *    a. Execute all agents in sequence
	 *    b. Check exit condition
	 *    c. If exit condition met, stop
	 * 2. Return finalOutput or the last result
	 *
	 * @param config Agent configuration
	 * @param scope Shared scope for variables
	 * @param chatModel AI model (passed to each iteration)
	 * @return Final response after loop completion
	 * @throws Exception if execution fails
	 */
	@Override
	public String execute(AgentConfig config, ScopeManager scope, ChatModel chatModel) throws Exception {
		log.info("=== Executing Loop Pattern ===");
		log.info("Max iterations: " + maxIterations);

		List<SubAgent> agents = config.getSubAgents();

		if (agents == null || agents.isEmpty()) {
			throw new IllegalStateException("No agents configured for loop pattern");
		}

		String lastResult = null;
		int iteration = 0;

		// Initialize iteration counter in scope
		scope.setValue("iteration_count", "0");

		// Main loop
		while (iteration < maxIterations) {
			iteration++;
			log.info("=== Loop Iteration " + iteration + "/" + maxIterations + " ===");

			// Update iteration counter in scope
			scope.setValue("iteration_count", String.valueOf(iteration));
			// Both names hold the same round number, counted from 1 and set before the round runs.
			scope.setValue("iteration", String.valueOf(iteration));

			// Execute all agents in this iteration (sequentially)
			try {
				// Each round replaces lastResult. A round in which every agent failed yields null,
				// which then replaces an earlier round's answer.
				lastResult = executeIteration(config, scope, chatModel);

				// Check exit condition
				if (shouldExit(config, scope)) {
					// The exit check runs only after a round finishes, so a condition that is
					// already true at the start still allows one full round.
					log.info("Exit conditions met after iteration " + iteration);
					break;
				}

			} catch (Exception e) {
				// An exception here, whether from the round or from the exit check, skips the exit
				// decision for this round and moves on to the next round.
				log.error("Error in iteration " + iteration + ": " + e.getMessage());
				// Log and continue to next iteration
			}
		}

		// This also holds when the exit condition was met on the last allowed round, so the
		// message does not prove the limit cut the loop short.
		if (iteration >= maxIterations) {
			log.info("Reached maximum iterations limit: " + maxIterations);
		}

		// Use finalOutput if specified, otherwise return last result
		String finalOutput = getFinalOutput(config, scope, lastResult);
		log.info("Loop pattern completed after " + iteration + " iterations");

		return finalOutput;
	}

	/**
	 * Execute one iteration of all agents.
	 * Failing agents are logged and skipped.
	 *
	 * @param config Agent configuration
	 * @param scope Shared scope
	 * @param chatModel AI model
	 * @return Response from last successful agent in iteration
	 * @throws Exception if execution fails
	 */
	private String executeIteration(AgentConfig config, ScopeManager scope, ChatModel chatModel) throws Exception {
		String lastResult = null;

		// Execute all agents in sequence for this iteration
		for (com.jaldelor.airuntime.agent.SubAgent agent : config.getSubAgents()) {
			log.debug("Executing agent in loop: " + agent.getApp());

			try {
				// Use configured retry count, default to 3
				int retries = config.getNumRetries() != null ? config.getNumRetries() : 3;
				// Each agent gets a fresh retry budget every round: 3 agents, 3 attempts and 5
				// rounds allow up to 45 calls.
				String result = invokeWithRetry(agent, scope, retries);
				lastResult = result;

			} catch (Exception e) {
				log.error("Failed to execute agent " + agent.getApp() + " in loop: " + e.getMessage());
				// Continue with next agent
			}
		}

		return lastResult;
	}

	/**
	 * Check if exit conditions are met.
	 *
	 * @param config Agent configuration with exitCondition
	 * @param scope Current scope
	 * @return true if loop should exit
	 */
	private boolean shouldExit(AgentConfig config, ScopeManager scope) {
		// With no exit condition, the loop always runs exactly maxIterations rounds.
		if (config.getExitCondition() == null || config.getExitCondition().isEmpty()) {
			return false;  // No exit condition specified, continue until maxIterations
		}

		// Reuse ConditionEvaluator for exit condition evaluation
		boolean shouldExit = conditionEvaluator.evaluateExitConditions(config.getExitCondition(), scope);

		if (shouldExit) {
			log.info("Exit conditions evaluated to true");
		}

		return shouldExit;
	}

	/**
	 * Get the final output value.
	 *
	 * <p>If finalOutput is specified at the app level, returns the value of that
	 * scope variable. Otherwise returns the last agent's result.</p>
	 *
	 * @param config Agent configuration with finalOutput
	 * @param scope Current scope
	 * @param lastResult Last agent's response
	 * @return finalOutput value if specified, otherwise lastResult
	 */
	private String getFinalOutput(AgentConfig config, ScopeManager scope, String lastResult) {
		String finalOutputVar = config.getFinalOutput();

		// A null or empty name means no finalOutput is used.
		if (finalOutputVar != null && !finalOutputVar.isEmpty()) {
			// Return value from specified scope variable
			String value = scope.getValue(finalOutputVar);
			// The value is read after the last round, so it holds whatever was stored last under
			// that name, even if that happened in an earlier round.
			if (value != null) {
				log.info("Returning finalOutput variable '" + finalOutputVar + "'");
				return value;
			}
			log.warn("finalOutput variable '" + finalOutputVar + "' not found in scope");
		}

		// Fallback to last result
		return lastResult;
	}

	/**
	 * Get pattern type.
	 *
	 * @return "loop"
	 */
	@Override
	public String getPatternType() {
		return "loop";
	}
}
