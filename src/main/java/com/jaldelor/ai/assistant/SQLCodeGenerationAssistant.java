/*
 * Code-generation chat that takes its system prompt on each call and appends the chosen library to
 * the user message. For example, "m" with lib "L" becomes "m\n\nUse library/package: L". History
 * is kept per memoryId.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface SQLCodeGenerationAssistant {

    @SystemMessage("{{systemPrompt}}")
    @UserMessage("{{message}}\n\nUse library/package: {{lib}}")
    String chat(@MemoryId String memoryId,
                @V("systemPrompt") String systemPrompt,
                @V("message") String message,
                @V("lib") String lib);
}
