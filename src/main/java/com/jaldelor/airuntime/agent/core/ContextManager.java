package com.jaldelor.airuntime.agent.core;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.ConversationHistory;
import com.jaldelor.airuntime.agent.SubAgent;

import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.chat.response.ChatResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Decides whether a sub-agent receives a context string and builds it from the conversation
 * history, optionally shortened by the chat model. Every path that fails or finds nothing returns
 * null, never an empty string.
 */
public class ContextManager {
    private static final Logger log = Logger.getLogger(ContextManager.class);
    
    /**
     * Generate context string for ReactAgent based on subAgent.context field
     * 
     * The context field can be:
     * - null or empty list: Use the subAgent's summarizeContext boolean value,
     *   falling back to agentConfig.summarizeContext
     * - list of app names: Include conversation history filtered to those agents
     * 
     * @param subAgent The subAgent configuration
     * @param scopeManager The scope containing conversation info
     * @param agentConfig The agent configuration (for fallback summarizeContext)
     * @param chatModel The model used to summarize the context
     * @return Formatted context string, or null if no context needed
     */
    public String refer(SubAgent subAgent, ScopeManager scopeManager, AgentConfig agentConfig, ChatModel chatModel) {
        // If shared memory is used, return null - agent accesses history directly
        if (scopeManager.isSharedMemory()) {
            log.debug("Shared memory enabled - agent will access history directly");
            return null;
        }
        
        // Check if this agent needs any context
        boolean needsContext = shouldProvideContext(subAgent, scopeManager);
        // The agent-level flag has two effects: it supplies the full history when the sub-agent
        // asks for nothing, and it turns on summarization for whatever raw context was built, a
        // filtered list included.
        boolean useAgentConfig = agentConfig != null && 
                                Boolean.TRUE.equals(agentConfig.getSummarizeContext());
        
        // With neither source of context, no history lookup happens at all.
        if (!needsContext && !useAgentConfig) {
            log.debug("No context configured for agent " + subAgent.getApp());
            return null;
        }
        
        try {
            // Build raw context first (no summarization)
            String rawContext = buildRawContext(subAgent, scopeManager, useAgentConfig);
            
            // A missing conversation ID and an empty history both arrive here as null or blank
            // text and end as null.
            if (rawContext == null || rawContext.trim().isEmpty()) {
                log.debug("No context available for agent " + subAgent.getApp());
                return null;
            }
            
            log.info("Built raw context for " + subAgent.getApp() + " (length: " + rawContext.length() + ")");
            
            // Summarize context only when agentConfig.summarizeContext = true
            String finalContext = rawContext;
            // Only the agent-level flag triggers summarization. A sub-agent's own
            // summarizeContext=true selects the full history but passes it on at full length.
            if (useAgentConfig) {
                log.info("agentConfig.summarizeContext=true - summarizing context via LLM");
                finalContext = summarizeContext(rawContext, chatModel);
                log.info("Context summarized from " + rawContext.length() + " to " + finalContext.length() + " characters");
            }
            
            log.info("Generated final context for " + subAgent.getApp() + " (length: " + finalContext.length() + ")");
            return finalContext;
            
        } catch (Exception e) {
            // Any exception, including one from the chat model, becomes null, so callers cannot
            // tell an error from "no context".
            log.error("Failed to generate context: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Determine if a subAgent should receive context
     */
    private boolean shouldProvideContext(SubAgent subAgent, ScopeManager scopeManager) {
        // Check subAgent.context field
        if (subAgent.getContext() != null && !subAgent.getContext().isEmpty()) {
            // Specific conversation history requested
            log.debug("Agent " + subAgent.getApp() + " has specific context list");
            // A non-empty list wins, and the sub-agent's summarizeContext value is then not
            // consulted.
            return true;
        }
        
        // Check subAgent.summarizeContext boolean
        if (Boolean.TRUE.equals(subAgent.getSummarizeContext())) {
            log.debug("Agent " + subAgent.getApp() + " requests summarized context");
            return true;
        }
        
        return false;
    }
    
    /**
     * Build raw context without summarization
     * This method gathers conversation history based on filtering rules only.
     * Summarization is handled separately at the top level.
     * 
     * @param subAgent The subAgent being invoked
     * @param scopeManager The scope manager
     * @param useAgentConfig Whether agentConfig.summarizeContext is enabled (affects behavior when subAgent.summarizeContext is not set)
     * @return Raw context string, or null if not needed
     */
    private String buildRawContext(SubAgent subAgent, ScopeManager scopeManager, boolean useAgentConfig) {
        StringBuilder contextBuilder = new StringBuilder();
        
        // Add conversation history based on filtering rules
        String conversationContext = getConversationHistory(subAgent, scopeManager, useAgentConfig);
        if (conversationContext != null && !conversationContext.isEmpty()) {
            contextBuilder.append(conversationContext);
        }
        
        String fullContext = contextBuilder.toString();
        if (fullContext.isEmpty()) {
            return null;
        }
        
        return fullContext;
    }
    
    /**
     * Get conversation history based on context filtering rules
     * 
     * Rules:
     * - context = ["app1", "app2"]: Return history filtered to those apps
     * - context = null or []:
     *   - If subAgent.summarizeContext=true: return all history
     *   - Else if useAgentConfig=true: return all history
     *   - Else: return null
     * 
     * @param subAgent The subAgent configuration
     * @param scopeManager The scope manager
     * @param useAgentConfig Whether agentConfig.summarizeContext is enabled
     * @return Filtered conversation history, or null if no conversation ID
     */
    private String getConversationHistory(SubAgent subAgent, ScopeManager scopeManager, boolean useAgentConfig) {
        String conversationId = scopeManager.getConversationId();
        
        // Without a conversation ID there is no history to read, whatever the flags say.
        if (conversationId == null || conversationId.isEmpty()) {
            return null;
        }
        
        try {
            String history = null;
            
            // Check subAgent.context field first (most specific)
            if (subAgent.getContext() != null && !subAgent.getContext().isEmpty()) {
                // Specific apps list provided
                log.debug("Getting filtered history for apps: " + subAgent.getContext());
                history = ConversationHistory.buildContext(conversationId, subAgent.getContext());
            }
            // Check subAgent.summarizeContext field
            else if (Boolean.TRUE.equals(subAgent.getSummarizeContext())) {
                // Return entire conversation
                log.debug("Getting all conversation history (subAgent.summarizeContext=true)");
                history = ConversationHistory.buildContext(conversationId);
            }
            // Check agentConfig.summarizeContext (only if useAgentConfig is true)
            else if (useAgentConfig) {
                // Reached only when the sub-agent has neither an app list nor its own flag set.
                log.debug("Getting all conversation history (agentConfig.summarizeContext=true fallback)");
                history = ConversationHistory.buildContext(conversationId);
            }
            // else: no context for this agent
            
            return history;
            
        } catch (Exception e) {
            // Lookup errors are swallowed, so refer() sees the same null as for an empty
            // conversation.
            log.error("Failed to get conversation history: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Summarize context using LLM
     */
    public String summarizeContext(String context, ChatModel chatModel) {
        // Null and anything under 1000 characters pass through unchanged. A 999-character context
        // is never sent to the model; a 1000-character one is.
        if (context == null || context.length() < 1000) {
            return context; // Don't summarize short context
        }
        
        try {
            String prompt = "Provide a concise summary of the following conversation context, " +
                          "focusing on key information and decisions made:\n\n" + context;
            
            List<ChatMessage> messages = new ArrayList<>();
            messages.add(new SystemMessage("You are a helpful assistant that creates clear, concise summaries."));
            messages.add(new UserMessage(prompt));
            
            // One stateless call: a fixed system instruction plus the whole context in a single
            // user message.
            ChatResponse response = chatModel.chat(messages);
            String summary = response.aiMessage().text();
            
            log.info("Summarized context from " + context.length() + " to " + summary.length() + " characters");
            return summary;
            
        } catch (Exception e) {
            // A failure, including a null reply text hitting length() above, returns the original
            // full-length text. A non-null input therefore never yields null.
            log.error("Failed to summarize context: " + e.getMessage());
            return context; // Return original on error
        }
    }
}
