package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for building and modifying AppSpec objects
 * This assistant helps users create new tables and portlets, add/remove fields,
 * and make modifications to the app specification through natural language
 */
public interface AppSpecBuilderAssistant {

    /**
     * History is kept per appSpecName. The user turn is only the message; appContext is a template
     * variable that only the system prompt can use.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/app-spec-builder.md")
    @UserMessage("{{message}}")
    String chat(@MemoryId String appSpecName, @V("message") String message, @V("appContext") String appContext);
}
