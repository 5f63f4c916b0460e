/*
 * Contract shared by the sequential, conditional and loop executors. execute runs a whole pattern
 * against an AgentConfig and a shared ScopeManager, and supports lets a caller pick the executor
 * whose type name matches a configured pattern.
 */
package com.jaldelor.airuntime.agent.patterns;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.core.ScopeManager;

import dev.langchain4j.model.chat.ChatModel;

/**
 * Interface for pattern execution.
 * Each pattern (sequential, conditional, loop, ...) implements this.
 */
public interface PatternExecutor {

	/**
	 * Execute the pattern.
	 * Pattern may invoke sub-agents, make AI decisions, etc.
	 *
	 * @param config Agent configuration
	 * @param scope Shared scope for variables and context
	 * @param chatModel AI model for decision-making (LLM)
	 * @return Final response from agent execution
	 * @throws Exception if pattern execution fails
	 */
	String execute(
		AgentConfig config,
		ScopeManager scope,
		ChatModel chatModel) throws Exception;

	/**
	 * Get the pattern type this executor handles.
	 *
	 * @return Pattern type (e.g. sequential, conditional, loop)
	 */
	String getPatternType();

	/**
	 * Check if this executor supports the given pattern.
	 *
	 * @param patternType Pattern type to check
	 * @return true if this executor handles the pattern
	 */
	default boolean supports(String patternType) {
		// The comparison ignores case, so Loop and LOOP both match loop. A null argument gives
		// false, while a null getPatternType would throw.
		return getPatternType().equalsIgnoreCase(patternType);
	}
}
