/*
 * Validation chat whose system prompt the caller supplies on each call and whose user message
 * passes through unchanged, with history kept per memoryId.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface SQLValidationAssistant {

    @SystemMessage("{{systemPrompt}}")
    @UserMessage("{{message}}")
    String chat(@MemoryId String memoryId,
                @V("systemPrompt") String systemPrompt,
                @V("message") String message);
}
