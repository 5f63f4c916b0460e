/*
 * Runs a supervisor loop in which a chat model repeatedly picks one configured sub-agent to invoke
 * or decides to finish, then returns either the last output or a summary. execute optionally
 * resolves separate models for the supervisor and a dialog manager, lets the dialog manager stop
 * early or seed the shared scope with collected inputs and intent, then hands over to the loop.
 * Each round rebuilds a system prompt from the scope's invocation history and the agent
 * definitions, asks the model, and parses its JSON reply into a decision. On invoke, the reply's
 * args are copied into the scope before the agent is called through the inherited retry helper.
 * The scope is the shared state: dialog results, model-supplied args and invocation records all go
 * into it, and the prompt and summary read them back.
 */
package com.jaldelor.airuntime.agent.patterns;

import com.jaldelor.airuntime.RuntimeChatService;
import com.jaldelor.airuntime.agent.AgentConfig;
import com.jaldelor.airuntime.agent.InputDefinition;
import com.jaldelor.airuntime.agent.SubAgent;
import com.jaldelor.airuntime.agent.core.ScopeManager;
import com.jaldelor.airuntime.agent.dialog.DialogManager;
import com.jaldelor.airuntime.agent.integration.AssistantInvoker;

import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.chat.response.ChatResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SupervisorPattern extends BasePatternExecutor {

    private static final Logger log = Logger.getLogger(SupervisorPattern.class);

    /**
     * Kept from construction and used by invokeSelectedAgent for the sub-agent lookup and retry
     * count, while the other steps read the config passed to execute.
     */
    private final AgentConfig config;
    private final DialogManager dialogManager;
    private final ChatModel chatModel;

    public SupervisorPattern(AssistantInvoker assistantInvoker, AgentConfig config) {
        super(assistantInvoker);
        this.config = config;
        this.dialogManager = null;
        this.chatModel = null;
    }

    @Override
    public String execute(AgentConfig config, ScopeManager scope, ChatModel chatModel) throws Exception {
        log.info("=== Executing Supervisor Pattern ===");

        // Determine supervisor model - use configured model if specified, otherwise use default
        ChatModel supervisorModel = chatModel;
        // A blank or whitespace-only name counts as unset, so the model passed in is used; a
        // lookup failure also falls back to it rather than aborting the run.
        if (config.getSupervisorModel() != null && !config.getSupervisorModel().trim().isEmpty()) {
            try {
                supervisorModel = RuntimeChatService.getChatModelByName(config.getSupervisorModel(), null, null);
                log.info("Using configured supervisor model: " + config.getSupervisorModel());
            } catch (Exception e) {
                log.warn("Failed to load supervisor model '" + config.getSupervisorModel() + "', falling back to default model: " + e.getMessage());
                supervisorModel = chatModel;
            }
        }

        // Step 1: Dialog manager if enabled
        DialogManager.DialogResult dialogResult = null;
        // Boolean.TRUE.equals treats a null enabled flag as disabled, so the dialog step runs only
        // when it is explicitly true.
        if (config.getDialogManager() != null && Boolean.TRUE.equals(config.getDialogManager().isEnabled())) {
            // Determine dialog model - use configured model if specified, otherwise use default
            ChatModel dialogModel = chatModel;
            String configuredDialogModel = config.getDialogManager().getDialogModel();
            // Resolved independently of the supervisor model: on failure this falls back to the
            // chatModel argument, not to the supervisor model chosen above.
            if (configuredDialogModel != null && !configuredDialogModel.trim().isEmpty()) {
                try {
                    dialogModel = RuntimeChatService.getChatModelByName(configuredDialogModel, null, null);
                    log.info("Using configured dialog model: " + configuredDialogModel);
                } catch (Exception e) {
                    log.warn("Failed to load dialog model '" + configuredDialogModel + "', falling back to default model: " + e.getMessage());
                    dialogModel = chatModel;
                }
            }

            DialogManager dm = new DialogManager(dialogModel);
            String userMessage = getUserMessage(scope);
            dialogResult = dm.validate(userMessage, config, scope);

            // When validation says not to proceed, its message is returned directly and the
            // supervisor loop and response strategy are skipped entirely.
            if (!dialogResult.shouldProceed()) {
                log.info("Dialog Manager decided not to proceed");
                return dialogResult.getMessage();
            }

            // Collected inputs are written into the scope before any agent runs, so sub-agents can
            // read them as ordinary scope values.
            dialogResult.getCollectedInputs().forEach(scope::setValue);
            if (dialogResult.getIntent() != null) {
                scope.setValue("dialogIntent", dialogResult.getIntent());
            }
            if (dialogResult.getIdentifiedAgents() != null && !dialogResult.getIdentifiedAgents().isEmpty()) {
                // Agent names are stored as one comma-joined string, e.g. ["billing","faq"]
                // becomes "billing,faq".
                scope.setValue("dialogIdentifiedAgents", String.join(",", dialogResult.getIdentifiedAgents()));
            }
            if (dialogResult.getAgentRationale() != null) {
                scope.setValue("dialogRationale", dialogResult.getAgentRationale());
            }
        }

        // Step 2: Supervisor loop
        return executeSupervisorLoop(config, scope, supervisorModel, dialogResult);
    }

    /**
     * Stops when the model returns finish or after 10 rounds, whichever comes first; lastResult
     * holds the finish message or the latest non-null agent output.
     */
    private String executeSupervisorLoop(AgentConfig config, ScopeManager scope, ChatModel chatModel, DialogManager.DialogResult dialogResult) throws Exception {
        int maxRounds = 10;
        String lastResult = null;
        // Read once up front; every round sends this same user text, and progress reaches the
        // model only through the invocation history in the rebuilt prompt.
        String userMessage = getUserMessage(scope);

        for (int round = 1; round <= maxRounds; round++) {
            log.info("=== Supervisor Round " + round + " ===");

            // Get supervisor decision
            String prompt = buildSupervisorPrompt(config, scope, dialogResult, round);
            SupervisorDecision decision = getSupervisorDecision(prompt, userMessage, chatModel);

            if (decision.isFinish()) {
                log.info("Supervisor decided to finish");
                lastResult = decision.getMessage();
                break;
            }

            // Invoke selected agent
            String agentResult = invokeSelectedAgent(decision, scope);

            // A null result, such as an unknown agent name, leaves the previous result in place
            // and the loop simply asks the supervisor again next round.
            if (agentResult != null) {
                lastResult = agentResult;

                // Note: Supervisor decides completion, not automatic stopping
                // Success is tracked in ScopeManager and shown in the prompt
            }

            // On the final round this logs the limit before exiting; lastResult may still be null
            // if no agent ever produced output.
            if (round >= maxRounds) {
                log.warn("Reached maximum supervisor rounds");
                break;
            }
        }

        // Apply response strategy
        return applyResponseStrategy(config, scope, lastResult);
    }

    /**
     * Rebuilt from scratch every round so the invocation history and any scope changes made by the
     * previous agent are reflected.
     */
    private String buildSupervisorPrompt(AgentConfig config, ScopeManager scope, DialogManager.DialogResult dialogResult, int round) {
        StringBuilder prompt = new StringBuilder();

        prompt.append("# Supervisor System Prompt\n\n");
        prompt.append("You are a Supervisor orchestrating specialized AI agents.\n\n");

        prompt.append("## Current State\n");
        prompt.append("**User Message:** ").append(getUserMessage(scope)).append("\n");
        if (dialogResult != null && dialogResult.getIntent() != null) {
            prompt.append("**Dialog Intent:** ").append(dialogResult.getIntent()).append("\n");
        }
        prompt.append("\n");

        prompt.append("## Agent Invocation History\n");
        // On round 1 the scope history is replaced by a fixed placeholder, which steers the model
        // toward the first-decision branch of the rules below.
        if (round > 1) {
            prompt.append(scope.buildInvocationSummary()).append("\n");
        } else {
            prompt.append("No agents have been invoked yet.\n\n");
        }

        prompt.append("## Decision Logic\n");
        prompt.append("**IMPORTANT: Check these conditions IN ORDER:**\n\n");
        prompt.append("1. **IF** an agent has already successfully handled the user's request:\n");
        prompt.append("   - The invocation history shows Status: Success\n");
        prompt.append("   - The agent's output fully addresses the user's need\n");
        prompt.append("   → **ACTION: FINISH** with the agent's response\n\n");

        prompt.append("2. **ELSE IF** the previous agent failed or only partially addressed the request:\n");
        prompt.append("   → **ACTION: INVOKE** a different agent to complete the task\n\n");

        prompt.append("3. **ELSE IF** this is the first decision (no invocation history):\n");
        prompt.append("   - **IF** no available agent can handle the request:\n");
        prompt.append("     → **ACTION: FINISH** with a helpful message explaining limitations\n");
        prompt.append("   - **ELSE**:\n");
        prompt.append("     → **ACTION: INVOKE** the most appropriate agent\n\n");

        prompt.append("## Available Agents\n");
        for (SubAgent agent : config.getSubAgents()) {
            // The app name shown here is what the model must echo back as "agent";
            // invokeSelectedAgent matches it with case-sensitive equals.
            prompt.append("**").append(agent.getApp()).append("**");
            if (agent.getDescription() != null) {
                prompt.append(" - ").append(agent.getDescription());
            }
            prompt.append("\n");

            if (agent.getInputs() != null && !agent.getInputs().isEmpty()) {
                for (Map.Entry<String, Object> input : agent.getInputs().entrySet()) {
                    // If the input value cannot be turned into a definition, only the input name
                    // is listed, without required flag, description or options.
                    InputDefinition def = InputDefinition.fromObject(input.getValue());
                    prompt.append("  - Input: ").append(input.getKey());
                    if (def != null) {
                        if (def.isRequired()) prompt.append(" (required)");
                        if (def.getDescription() != null) {
                            prompt.append(" - ").append(def.getDescription());
                        }
                        if (def.getValues() != null) {
                            prompt.append(" [options: ").append(String.join(", ", def.getValues())).append("]");
                        }
                    }
                    prompt.append("\n");
                }
            }
        }
        prompt.append("\n");

        prompt.append("## Response Format\n");
        prompt.append("Choose **exactly one** action:\n\n");

        prompt.append("### To finish (when request is fully handled):\n");
        prompt.append("```json\n");
        prompt.append("{\n");
        prompt.append("  \"action\": \"finish\",\n");
        prompt.append("  \"message\": \"{agent_output_or_combined_response}\",\n");
        prompt.append("  \"reason\": \"Request fully addressed by {agent_name}\"\n");
        prompt.append("}\n");
        prompt.append("```\n\n");

        prompt.append("### To finish (when no appropriate agent exists):\n");
        prompt.append("```json\n");
        prompt.append("{\n");
        prompt.append("  \"action\": \"finish\",\n");
        prompt.append("  \"message\": \"I don't have an agent capable of handling that request. Available agents: ");
        List<String> agentNames = new ArrayList<>();
        // Each agent is listed by description when present, otherwise by app name, so the canned
        // no-agent message reads naturally to the end user.
        for (SubAgent agent : config.getSubAgents()) {
            if (agent.getDescription() != null) {
                agentNames.add(agent.getDescription());
            } else {
                agentNames.add(agent.getApp());
            }
        }
        prompt.append(String.join(", ", agentNames)).append(".\",\n");
        prompt.append("  \"reason\": \"No agent available for this type of request\"\n");
        prompt.append("}\n");
        prompt.append("```\n\n");

        prompt.append("### To invoke an agent (when more work needed):\n");
        prompt.append("```json\n");
        prompt.append("{\n");
        prompt.append("  \"action\": \"invoke\",\n");
        prompt.append("  \"agent\": \"{agent_name}\",\n");
        prompt.append("  \"args\": {},\n");
        prompt.append("  \"reason\": \"Why this agent is needed\"\n");
        prompt.append("}\n");
        prompt.append("```\n\n");

        prompt.append("## Example Decision Flow\n");
        prompt.append("- User says \"Hello\" → Invoke greeting agent\n");
        prompt.append("- Greeting agent responds \"Hello! How can I help?\" → **FINISH** (greeting complete)\n");
        prompt.append("- User asks \"What time is it?\" → Invoke time agent\n");
        prompt.append("- Time agent responds \"It's 3:45 PM\" → **FINISH** (time request complete)\n");
        prompt.append("- User asks \"Book me a flight\" → No booking agent available → **FINISH** with explanation\n\n");

        prompt.append("**Remember: Most simple requests need only ONE agent invocation followed by FINISH.**\n");

        // Appended last so deployment-specific guidance follows the generic rules and examples.
        if (config.getSupervisorContext() != null && !config.getSupervisorContext().trim().isEmpty()) {
            prompt.append("\n## Additional Context\n");
            prompt.append(config.getSupervisorContext()).append("\n");
        }

        return prompt.toString();
    }

    /**
     * Each call is a fresh two-message exchange with no earlier chat turns.
     */
    private SupervisorDecision getSupervisorDecision(String prompt, String userMessage, ChatModel chatModel) throws Exception {
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(new SystemMessage(prompt));
        messages.add(new UserMessage(userMessage));

        ChatResponse response = chatModel.chat(messages);
        String responseText = response.aiMessage().text();

        log.info("Supervisor response: " + responseText);

        return parseSupervisorDecision(responseText);
    }

    /**
     * Any failure while extracting or parsing, including a null response text, turns into a finish
     * decision with a generic completion message, which ends the loop.
     */
    private SupervisorDecision parseSupervisorDecision(String responseText) {
        try {
            String jsonContent = responseText;
            // "```json" is 7 characters, so start points just past the marker; in "ok
            // ```json{...}```" start is 10. If no closing fence follows, end is -1 and the whole
            // text is parsed.
            if (responseText.contains("```json")) {
                int start = responseText.indexOf("```json") + 7;
                int end = responseText.indexOf("```", start);
                if (end > start) {
                    jsonContent = responseText.substring(start, end).trim();
                }
            } else if (responseText.contains("{")) {
                // Takes the span from the first "{" to the last "}" inclusive, hence the +1 for
                // substring's exclusive end; with no closing brace end becomes 0 and the whole
                // text is parsed as-is.
                int start = responseText.indexOf("{");
                int end = responseText.lastIndexOf("}") + 1;
                if (end > start) {
                    jsonContent = responseText.substring(start, end);
                }
            }

            JSONParser parser = new JSONParser();
            JSONObject json = (JSONObject) parser.parse(jsonContent);

            String action = (String) json.get("action");
            // Any other action, including a missing one, is treated as invoke; a missing agent
            // name then makes invokeSelectedAgent return null.
            if ("finish".equalsIgnoreCase(action)) {
                String message = (String) json.get("message");
                return new SupervisorDecision(true, null, null, message);
            } else {
                String agent = (String) json.get("agent");
                // A non-object "args" value makes this cast throw, which the catch below turns
                // into a finish decision.
                JSONObject args = (JSONObject) json.get("args");
                String reason = (String) json.get("reason");

                Map<String, String> argsMap = new HashMap<>();
                if (args != null) {
                    for (Object key : args.keySet()) {
                        // Values are stringified, so a number 42 becomes "42" and a JSON null
                        // becomes the string "null".
                        argsMap.put((String) key, String.valueOf(args.get(key)));
                    }
                }

                // For invoke decisions the message slot holds the model's reason, not user-facing
                // text.
                return new SupervisorDecision(false, agent, argsMap, reason);
            }

        } catch (Exception e) {
            log.error("Failed to parse supervisor decision: " + e.getMessage());
            return new SupervisorDecision(true, null, null, "I've completed the requested task.");
        }
    }

    private String invokeSelectedAgent(SupervisorDecision decision, ScopeManager scope) throws Exception {
        // Returns null without invoking anything, so the loop continues into the next round
        // instead of ending.
        if (decision.agentName == null) {
            log.warn("No agent specified in supervisor decision");
            return null;
        }

        SubAgent selectedAgent = null;
        // The first sub-agent whose app name equals the requested name wins; calling
        // getApp().equals requires every configured agent to have a non-null app name.
        for (SubAgent agent : config.getSubAgents()) {
            if (agent.getApp().equals(decision.agentName)) {
                selectedAgent = agent;
                break;
            }
        }

        if (selectedAgent == null) {
            log.error("Agent not found: " + decision.agentName);
            return null;
        }

        if (decision.args != null) {
            // Args are written into the scope before the call and stay there for later rounds and
            // agents, overwriting any value with the same key.
            decision.args.forEach(scope::setValue);
        }

        // Falls back to 3 retries when the config leaves numRetries unset.
        int retries = config.getNumRetries() != null ? config.getNumRetries() : 3;
        return invokeWithRetry(selectedAgent, scope, retries);
    }

    private String applyResponseStrategy(AgentConfig config, ScopeManager scope, String lastResult) {
        String strategy = config.getResponseStrategy();

        // With "summary", compared case-insensitively, the supervisor's finish message and
        // lastResult are discarded in favour of a report built from recorded successful
        // invocations.
        if ("summary".equalsIgnoreCase(strategy)) {
            return generateSummary(scope);
        }

        // Default: return raw last response
        return lastResult;
    }

    private String generateSummary(ScopeManager scope) {
        List<ScopeManager.InvocationRecord> invocations = scope.getSuccessfulInvocations();

        // Even when the supervisor finished with a message, this text is returned if no invocation
        // succeeded.
        if (invocations.isEmpty()) {
            return "No operations were performed.";
        }

        StringBuilder summary = new StringBuilder();
        summary.append("Here's what was accomplished:\n\n");

        for (ScopeManager.InvocationRecord record : invocations) {
            summary.append("- ").append(record.getAgentApp());
            if (record.getDescription() != null) {
                summary.append(" (").append(record.getDescription()).append(")");
            }
            summary.append("\n");

            if (record.getOutput() != null) {
                String output = record.getOutput();
                // Truncate long outputs for summary
                if (output.length() > 200) {
                    output = output.substring(0, 200) + "...";
                }
                summary.append("  Result: ").append(output).append("\n");
            }
            summary.append("\n");
        }

        return summary.toString();
    }

    @Override
    public String getPatternType() {
        return "supervisor";
    }

    /**
     * Immutable result of one supervisor reply: finish=true carries the final message, while
     * finish=false carries the agent name, string args and the model's reason in message.
     */
    private static class SupervisorDecision {
        final boolean finish;
        final String agentName;
        final Map<String, String> args;
        final String message;

        SupervisorDecision(boolean finish, String agentName, Map<String, String> args, String message) {
            this.finish = finish;
            this.agentName = agentName;
            this.args = args;
            this.message = message;
        }

        boolean isFinish() { return finish; }
        String getAgentName() { return agentName; }
        Map<String, String> getArgs() { return args; }
        String getMessage() { return message; }
    }
}
