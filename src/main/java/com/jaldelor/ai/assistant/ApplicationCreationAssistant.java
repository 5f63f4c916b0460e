/*
 * Declares a chat assistant whose conversation history is keyed by the appSpecName argument and
 * whose system prompt is read from a classpath text resource.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for creating applications through natural language
 */
public interface ApplicationCreationAssistant {

    /**
     * The message argument fills the {{message}} template as is.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/application-creation-assistant.txt")
    @UserMessage("{{message}}")
    String chat(@MemoryId String appSpecName, @V("message") String message);
}
