/*
 * Gates each user message before the supervisor by asking a chat model whether enough information
 * is present, and returns its verdict as a DialogResult. The validate method checks the
 * dialog-manager config first. When the feature is enabled, it builds a system prompt from every
 * sub-agent's description and required inputs, then adds that conversation's stored turns and the
 * new user message. It sends all of this to the model, appends the exchange to memory and parses
 * the JSON reply. The turn store is static and keyed by conversation ID, so every instance shares
 * it, and it is wiped wholesale once 30 minutes have passed since the last wipe. Any exception in
 * prompting, calling or parsing yields a result that proceeds with no collected data.
 */
package com.jaldelor.airuntime.agent.dialog;

import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.DialogManagerConfig;
import com.jaldelor.airuntime.agent.InputDefinition;
import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ScopeManager;

import dev.langchain4j.data.message.AiMessage;
import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.chat.response.ChatResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Dialog Manager - Validates user input before passing to Supervisor
 * Keeps a per-conversation chat message history
 */
public class DialogManager {
    private static final Logger log = Logger.getLogger(DialogManager.class);
    
    // Chat memory store - conversation ID to chat messages
    private static final Map<String, List<ChatMessage>> memoryStore = new ConcurrentHashMap<>();
    
    // Cleanup interval for old memories (30 minutes)
    private static final long MEMORY_CLEANUP_INTERVAL = 30 * 60 * 1000;
    /**
     * Static and shared by all instances; it starts at class load, so the first wipe cannot happen
     * until at least 30 minutes after that.
     */
    private static long lastCleanup = System.currentTimeMillis();
    
    /**
     * Used for every validate call; histories live in the static store, so instances holding
     * different models still share turns for the same conversation ID.
     */
    private final ChatModel chatModel;
    
    public DialogManager(ChatModel chatModel) {
        this.chatModel = chatModel;
    }
    
    /**
     * Result of dialog manager validation
     */
    public static class DialogResult {
        private final boolean proceedToSupervisor;
        private final String message;
        private final Map<String, String> collectedInputs;
        private final String intent;
        private final List<String> identifiedAgents;
        private final String agentRationale;
        
        /**
         * Null inputs and agents become empty mutable collections so callers can iterate without
         * null checks; message, intent and rationale may stay null, as in every pass-through
         * result built with all nulls.
         */
        public DialogResult(boolean proceed, String message, Map<String, String> inputs, 
                          String intent, List<String> agents, String rationale) {
            this.proceedToSupervisor = proceed;
            this.message = message;
            this.collectedInputs = inputs != null ? inputs : new HashMap<>();
            this.intent = intent;
            this.identifiedAgents = agents != null ? agents : new ArrayList<>();
            this.agentRationale = rationale;
        }
        
        public boolean shouldProceed() { return proceedToSupervisor; }
        public String getMessage() { return message; }
        public Map<String, String> getCollectedInputs() { return collectedInputs; }
        public String getIntent() { return intent; }
        public List<String> getIdentifiedAgents() { return identifiedAgents; }
        public String getAgentRationale() { return agentRationale; }
    }
    
    /**
     * Process user message through dialog manager
     * @param userMessage The user's message
     * @param config The agent configuration
     * @param scopeManager Scope manager for conversation context
     * @return Result indicating if we should proceed or need user interaction
     */
    public DialogResult validate(String userMessage, AgentConfig config, ScopeManager scopeManager) {
        log.info("=== Dialog Manager Validation ===");
        
        DialogManagerConfig dmConfig = config.getDialogManager();
        // isEnabled is compared with Boolean.TRUE, so a null value counts as disabled and the
        // message goes straight on with an empty result.
        if (dmConfig == null || !Boolean.TRUE.equals(dmConfig.isEnabled())) {
            // No dialog manager configured, proceed to supervisor
            return new DialogResult(true, null, null, null, null, null);
        }
        
        // Clean up old memories periodically
        cleanupOldMemories();
        
        // Everything from prompt building to parsing sits in this try, so a model outage or a bad
        // sub-agent definition still lets the request continue to the supervisor.
        try {
            // Build the system prompt from configuration
            String prompt = buildDialogPrompt(userMessage, config, dmConfig);
            
            // Get or create conversation memory
            String conversationId = scopeManager.getConversationId();
            // A null conversation ID gets a throwaway list, so that request is judged without any
            // earlier turns.
            List<ChatMessage> memory = getOrCreateMemory(conversationId);
            
            // Create messages for LLM
            List<ChatMessage> messages = new ArrayList<>();
            // The system prompt is rebuilt from the current config on each call and never stored,
            // so config changes take effect on the next turn; only user and AI messages are kept
            // in memory.
            messages.add(new SystemMessage(prompt));
            
            // Add conversation history from memory
            synchronized (memory) {
                // Copying happens while holding the list's own lock, the same lock used for the
                // append below, because concurrent requests on one conversation share this list.
                messages.addAll(memory);
            }
            
            // Add current user message
            messages.add(new UserMessage(userMessage));
            
            // Get response from LLM
            ChatResponse response = chatModel.chat(messages);
            // The raw reply text is what gets stored, so even a reply that later fails to parse
            // becomes part of the history the model sees next turn.
            String responseText = response.aiMessage().text();
            
            // Update memory with this conversation turn
            synchronized (memory) {
                // Appending only after a successful chat call means a failed call leaves memory
                // untouched; each successful turn adds exactly two messages until the next wipe.
                memory.add(new UserMessage(userMessage));
                memory.add(new AiMessage(responseText));
            }
            
            log.info("Dialog Manager response: " + responseText);
            
            // Parse structured response
            return parseDialogResponse(responseText);
            
        } catch (Exception e) {
            log.error("Dialog Manager validation failed: " + e.getMessage(), e);
            // On error, default to proceeding to supervisor
            return new DialogResult(true, null, null, null, null, null);
        }
    }
    
    /**
     * Build the system prompt for dialog manager based on configuration
     */
    private String buildDialogPrompt(String userMessage, AgentConfig config, DialogManagerConfig dmConfig) {
        StringBuilder prompt = new StringBuilder();
        
        // Dialog Manager role and constraints
        prompt.append("You are a Dialog Manager validating user input before agent orchestration.\n");
        prompt.append("Your role is to ensure you have the sufficient information based on agent definitions to hand the request off to a supervisor for agent execution.\n\n");
        
        // Add system context if provided
        if (dmConfig.getContext() != null && !dmConfig.getContext().isEmpty()) {
            prompt.append("Context:\n").append(dmConfig.getContext()).append("\n\n");
        }
        
        // List available agents with their requirements
        prompt.append("Available agents for this system:\n");
        // Every sub-agent is listed; only entries whose InputDefinition is non-null and required
        // are shown. If a non-empty inputs map has none required, the "Required inputs:" header
        // still appears with nothing beneath it.
        for (SubAgent subAgent : config.getSubAgents()) {
            prompt.append("• ").append(subAgent.getApp());
            if (subAgent.getDescription() != null) {
                prompt.append(": ").append(subAgent.getDescription());
            }
            
            // Show required inputs
            if (subAgent.getInputs() != null && !subAgent.getInputs().isEmpty()) {
                prompt.append("\n  Required inputs:");
                for (Map.Entry<String, Object> entry : subAgent.getInputs().entrySet()) {
                    InputDefinition def = InputDefinition.fromObject(entry.getValue());
                    if (def != null && def.isRequired()) {
                        prompt.append("\n    - ").append(entry.getKey());
                        if (def.getDescription() != null) {
                            prompt.append(": ").append(def.getDescription());
                        }
                    }
                }
            }
            prompt.append("\n");
        }
        
        // Key decision logic
        prompt.append("\nCRITICAL DECISION RULE:\n");
        prompt.append("If you have identified an agent AND extracted ALL its required inputs from the user message, ");
        prompt.append("you MUST set proceedToSupervisor=true immediately.\n\n");
        prompt.append("DO NOT ask for information beyond what's listed as \"Required inputs\" in the agent definition. ");
        prompt.append("The agents will gather any additional details they need.\n\n");
        prompt.append("Decision Flow:\n");
        prompt.append("1. Is there an agent that can handle this? → If NO, ask for clarification\n");
        prompt.append("2. Do I have ALL required inputs for that agent? → If YES, proceed to supervisor\n");
        prompt.append("3. Missing required inputs? → Ask ONLY for those specific inputs\n\n");

        prompt.append("Remember: Your role is validating minimum requirements, not gathering comprehensive information. ");
        prompt.append("Once requirements are met, hand off immediately.");
        
        // The chat memory will handle conversation history
        
        // Response format
        prompt.append("Respond with a JSON object:\n");
        prompt.append("```json\n");
        prompt.append("{\n");
        prompt.append("  \"proceedToSupervisor\": true/false,  // Can we proceed with the request?\n");
        prompt.append("  \"intent\": {\n");
        prompt.append("    \"summary\": \"Brief summary of what the user wants\"\n");
        prompt.append("  },\n");
        prompt.append("  \"identifiedAgents\": [\"agent1\", \"agent2\"],  // Agents likely needed\n");
        prompt.append("  \"agentRationale\": \"Why these agents were identified\",\n");
        prompt.append("  \"collectedInputs\": {  // Information extracted from user message\n");
        prompt.append("    \"field1\": \"value1\",\n");
        prompt.append("    \"field2\": \"value2\"\n");
        prompt.append("  },\n");
        prompt.append("  \"message\": \"Message to user if not proceeding or need clarification\"\n");
        prompt.append("}\n");
        prompt.append("```\n\n");
        prompt.append("Guidelines:\n");
        prompt.append(" - If the intent is clear and you have enough information, set proceedToSupervisor=true\n");
        prompt.append(" - If you need clarification, set proceedToSupervisor=false and provide a helpful message\n");
        prompt.append(" - Extract any relevant inputs from the user message into collectedInputs\n");
        prompt.append(" - Be helpful but concise in your messages\n");
        prompt.append(" - Do not discuss topics outside the scope of this prompt or available agents");
        
        return prompt.toString();
    }
    
    /**
     * Parse the dialog manager's response
     */
    private DialogResult parseDialogResponse(String responseText) {
        try {
            // Extract JSON from response
            String jsonContent = responseText;
            
            // Try to extract JSON from markdown code block
            if (responseText.contains("```json")) {
                // Adding 7 skips the marker "```json" itself. For a reply like
                // "```json\n{...}\n```", the slice runs from just after the marker to the next
                // fence and is trimmed. With no closing fence, end is -1, so the whole reply is
                // parsed as is.
                int start = responseText.indexOf("```json") + 7;
                int end = responseText.indexOf("```", start);
                if (end > start) {
                    jsonContent = responseText.substring(start, end).trim();
                }
            } else if (responseText.contains("{")) {
                // Try to find JSON object
                int start = responseText.indexOf("{");
                // Adding 1 keeps the closing brace. For "Sure: {\"a\":1} ok", the slice is
                // {"a":1}. If there is no closing brace, end becomes 0, which is never greater
                // than start, so the whole text is kept.
                int end = responseText.lastIndexOf("}") + 1;
                if (end > start) {
                    jsonContent = responseText.substring(start, end);
                }
            }
            
            // Parse JSON
            JSONParser parser = new JSONParser();
            // A top-level array or other non-object throws ClassCastException here, which lands in
            // the catch and produces the proceed default.
            JSONObject json = (JSONObject) parser.parse(jsonContent);
            
            // Extract fields
            Boolean proceed = (Boolean) json.get("proceedToSupervisor");
            if (proceed == null) {
                // Used only when proceedToSupervisor is absent or JSON null; a non-boolean value
                // under either key throws on the cast and falls to the default.
                proceed = (Boolean) json.get("proceed"); // Try alternate key
            }
            String message = (String) json.get("message");
            
            // Extract collected inputs
            Map<String, String> inputs = new HashMap<>();
            JSONObject collectedInputs = (JSONObject) json.get("collectedInputs");
            if (collectedInputs != null) {
                for (Object key : collectedInputs.keySet()) {
                    // String.valueOf turns numbers and booleans into text, and a JSON null value
                    // becomes the string "null" rather than being skipped.
                    inputs.put((String) key, String.valueOf(collectedInputs.get(key)));
                }
            }
            
            // Extract intent summary
            String intent = null;
            JSONObject intentObj = (JSONObject) json.get("intent");
            if (intentObj != null) {
                // A non-string summary fails this cast and discards the whole parse, not just the
                // intent.
                intent = (String) intentObj.get("summary");
            }
            
            // Extract identified agents
            List<String> agents = new ArrayList<>();
            JSONArray agentArray = (JSONArray) json.get("identifiedAgents");
            if (agentArray != null) {
                for (Object agent : agentArray) {
                    // Each array element is stringified, so non-string entries are kept as their
                    // text form.
                    agents.add(String.valueOf(agent));
                }
            }
            
            // Extract agent rationale
            String rationale = (String) json.get("agentRationale");
            
            // A missing proceed key here gives false, so the user is asked again. That differs
            // from an unparseable reply, which proceeds.
            return new DialogResult(
                Boolean.TRUE.equals(proceed), 
                message,
                inputs,
                intent,
                agents,
                rationale
            );
            
        } catch (Exception e) {
            // Parse failures return a proceed result with empty inputs and agents, so the
            // supervisor gets the request without any collected fields.
            log.error("Failed to parse dialog response: " + e.getMessage());
            // Default to proceeding if we can't parse
            return new DialogResult(true, null, null, null, null, null);
        }
    }
    
    /**
     * Get or create memory for a conversation
     */
    private List<ChatMessage> getOrCreateMemory(String conversationId) {
        if (conversationId == null) {
            // Create a temporary memory for this request
            return new ArrayList<>();
        }
        
        // computeIfAbsent creates each conversation's list atomically; the list is a plain
        // ArrayList, so callers must hold its lock while reading or writing it, as validate does.
        return memoryStore.computeIfAbsent(conversationId, k -> new ArrayList<>());
    }
    
    /**
     * Periodically clear all stored memories to limit memory use
     */
    private void cleanupOldMemories() {
        long now = System.currentTimeMillis();
        // The check runs only inside validate, and only when the dialog manager is enabled; there
        // is no timer, so an idle store is not cleared until the next call.
        if (now - lastCleanup < MEMORY_CLEANUP_INTERVAL) {
            return;
        }
        
        log.debug("Cleaning up old dialog memories");
        
        // Clears every conversation's memory at once
        memoryStore.clear();
        
        // Set after the clear; two threads passing the check together may both clear, which only
        // repeats the same wipe.
        lastCleanup = now;
    }
}
