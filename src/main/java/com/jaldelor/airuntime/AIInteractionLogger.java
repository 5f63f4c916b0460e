/*
 * Writes AI conversation events to named Log4j loggers: system and user prompts, model responses,
 * tool invocations and tool responses, and model errors. Each public log method builds one message
 * headed by the event kind, the app description (or "(unknown)") and the conversation id. It
 * appends the formatted body and a fixed separator line, then sends the same text to its own event
 * logger and to AI_COMBINED, so one log can follow a whole conversation. Prompt and response
 * bodies pass through formatMultilineText, and tool responses through formatResponse.
 * getOrCreateConversationId supplies the id and caches it in the HTTP session.
 */
package com.jaldelor.airuntime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import jakarta.servlet.http.HttpSession;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AIInteractionLogger {

    /**
     * Each event kind has its own logger name, so logging configuration can route or silence each
     * kind on its own; combinedLogger receives every message as well.
     */
    private static final Logger systemPromptLogger = LogManager.getLogger("AI_SYSTEM_PROMPT");
    private static final Logger userPromptLogger = LogManager.getLogger("AI_USER_PROMPT");
    private static final Logger toolInvocationLogger = LogManager.getLogger("AI_TOOL_INVOCATION");
    private static final Logger toolResponseLogger = LogManager.getLogger("AI_TOOL_RESPONSE");
    private static final Logger llmErrorLogger = LogManager.getLogger("AI_LLM_ERROR");
    private static final Logger llmResponseLogger = LogManager.getLogger("AI_LLM_RESPONSE");
    private static final Logger combinedLogger = LogManager.getLogger("AI_COMBINED");
    /**
     * Pretty printing spreads JSON over indented lines for tool arguments and JSON bodies.
     */
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson gson = new Gson();

    /**
     * A null app description becomes (unknown), while a null conversation id is written as the
     * text null through string concatenation.
     */
    public static void logSystemPrompt(String conversationId, String appDescription, String systemPrompt) {
        String formatted = formatMultilineText(systemPrompt);
        String logMessage = "SYSTEM PROMPT App: " + (appDescription != null ? appDescription : "(unknown)") +
                          " Conversation ID: " + conversationId + "\n" +
                          formatted + "\n" +
                          separator();

        systemPromptLogger.info(logMessage);
        combinedLogger.info(logMessage);
    }

    public static void logUserPrompt(String conversationId, String appDescription, String userPrompt) {
        String formatted = formatMultilineText(userPrompt);
        String logMessage = "USER PROMPT App: " + (appDescription != null ? appDescription : "(unknown)") +
                          " Conversation ID: " + conversationId + "\n" +
                          formatted + "\n" +
                          separator();

        userPromptLogger.info(logMessage);
        combinedLogger.info(logMessage);
    }

    public static void logLLMResponse(String conversationId, String appDescription, String response) {
        String formatted = formatMultilineText(response);
        String logMessage = "LLM RESPONSE App: " + (appDescription != null ? appDescription : "(unknown)") +
                          " Conversation ID: " + conversationId + "\n" +
                          formatted + "\n" +
                          separator();

        llmResponseLogger.info(logMessage);
        combinedLogger.info(logMessage);
    }

    /**
     * Arguments are always serialized with the pretty Gson, so a map holding city=Paris appears as
     * an indented JSON object; a null or empty map is shown as (none).
     */
    public static void logToolInvocation(String conversationId, String appDescription, String toolName, Map<String, Object> arguments) {
        StringBuilder sb = new StringBuilder();
        sb.append("TOOL INVOCATION App: ").append(appDescription != null ? appDescription : "(unknown)").append(" Conversation ID: ").append(conversationId).append("\n");
        sb.append(" Tool: ").append(toolName).append("\n");

        sb.append("Arguments:");
        if (arguments != null && !arguments.isEmpty()) {
            String argsJson = prettyGson.toJson(arguments);
            sb.append("\n").append(argsJson);
        } else {
            sb.append("\n  (none)");
        }

        sb.append("\n").append(separator());

        String logMessage = sb.toString();
        toolInvocationLogger.info(logMessage);
        combinedLogger.info(logMessage);
    }

    /**
     * The response is usually the JSON string a tool executor returned, and formatResponse
     * re-indents it even when it already spans several lines.
     */
    public static void logToolResponse(String conversationId, String appDescription, String toolName, String response) {
        StringBuilder sb = new StringBuilder();
        sb.append("TOOL RESPONSE App: ").append(appDescription != null ? appDescription : "(unknown)").append(" Conversation ID: ").append(conversationId).append("\n");
        sb.append(" Tool: ").append(toolName).append("\n");

        String formatted = formatResponse(response);
        sb.append(formatted);

        sb.append("\n").append(separator());

        String logMessage = sb.toString();
        toolResponseLogger.info(logMessage);
        combinedLogger.info(logMessage);
    }

    /**
     * Log LLM error with full exception details
     * @param conversationId The conversation ID
     * @param appDescription The application description
     * @param context Additional context about where the error occurred
     * @param error The exception/throwable that occurred
     */
    public static void logLLMError(String conversationId, String appDescription, String context, Throwable error) {
        StringBuilder sb = new StringBuilder();
        sb.append("LLM ERROR App: ").append(appDescription != null ? appDescription : "(unknown)");
        sb.append(" Conversation ID: ").append(conversationId);
        sb.append(" Context: ").append(context).append("\n");

        // Error type and message
        sb.append("Error Type: ").append(error.getClass().getSimpleName());
        sb.append("\nError Message: ").append(error.getMessage());

        // Full stack trace
        sb.append("\nStack Trace:");
        // The stack trace is written into the text by hand so the combined log, which is given no
        // throwable, still shows it; the error logger gets the trace both in the text and through
        // the throwable.
        for (StackTraceElement element : error.getStackTrace()) {
            sb.append("\n  at ").append(element.toString());
        }

        sb.append("\n").append(separator());

        String logMessage = sb.toString();
        llmErrorLogger.error(logMessage, error); // Also pass to Log4j's throwable mechanism
        // Only the message is passed here, since the trace is already inside it.
        combinedLogger.error(logMessage);
    }

    /**
     * Log LLM error from string message only
     * @param conversationId The conversation ID
     * @param appDescription The application description
     * @param context Additional context about where the error occurred
     * @param errorMessage The error message
     */
    public static void logLLMError(String conversationId, String appDescription, String context, String errorMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("LLM ERROR App: ").append(appDescription != null ? appDescription : "(unknown)");
        sb.append(" Conversation ID: ").append(conversationId);
        sb.append(" Context: ").append(context).append("\n");
        sb.append("Error Message: ").append(errorMessage);
        sb.append("\n").append(separator());

        String logMessage = sb.toString();
        llmErrorLogger.error(logMessage);
        combinedLogger.error(logMessage);
    }

    /**
     * Unlike formatMultilineText, this tries JSON first whatever the line breaks, so a multi-line
     * JSON body is re-indented in Gson's style. Text that does not parse falls back to
     * formatMultilineText.
     */
    private static String formatResponse(String response) {
        if (response == null) {
            return "(null)";
        }
        if (response.trim().isEmpty()) {
            return "(empty)";
        }
        try {
            com.google.gson.JsonElement jsonElement = JsonParser.parseString(response);
            return prettyGson.toJson(jsonElement);
        } catch (Exception e) {
            return formatMultilineText(response);
        }
    }

    private static String formatMultilineText(String text) {
        if (text == null) {
            return "(null)";
        }

        if (text.trim().isEmpty()) {
            return "(empty)";
        }

        // If text contains newlines, return as-is (already multi-line)
        if (text.contains("\n")) {
            // Text with line breaks keeps its own layout, and only single-line text is tried as
            // JSON; for example {"ok":true} becomes a three-line indented object.
            return text;
        }

        // Otherwise, try to parse as JSON and pretty print
        try {
            com.google.gson.JsonElement jsonElement = JsonParser.parseString(text);
            // A parse that yields JSON null, as the text null does, is logged as the original
            // text.
            if (jsonElement == null || jsonElement.isJsonNull()) {
                return text;
            }
            return prettyGson.toJson(jsonElement);
        } catch (Exception e) {
            // If not valid JSON, return as-is
            return text;
        }
    }

    /**
     * Prefixes each line with the given number of spaces and rejoins the lines with \n, adding no
     * trailing newline; "a\nb" with 2 gives "  a\n  b".
     */
    private static String indent(String text, int spaces) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        String indentation = " ".repeat(spaces);
        String[] lines = text.split("\n");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            result.append(indentation).append(lines[i]);
            if (i < lines.length - 1) {
                result.append("\n");
            }
        }
        return result.toString();
    }

    private static String separator() {
        return "===============================================================================";
    }

    /**
     * Returns the id stored under the session attribute ai_conversation_id, creating it on first
     * use so later calls in the same session share it. Without a session, each call makes a new
     * no-session- id from the current milliseconds, so those events are not linked by id.
     */
    public static String getOrCreateConversationId(HttpSession session) {
        if (session == null) {
            return "no-session-" + System.currentTimeMillis();
        }

        String conversationId = (String) session.getAttribute("ai_conversation_id");
        if (conversationId == null) {
            // Format: conv-{timestamp}-{session hash code in hex}
            conversationId = "conv-" + System.currentTimeMillis() + "-" + Integer.toHexString(session.hashCode());
            session.setAttribute("ai_conversation_id", conversationId);
        }
        return conversationId;
    }
}
