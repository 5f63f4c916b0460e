/*
 * Procedure chat that takes its system prompt on each call and appends the library to the message.
 * For example, "m" with lib "L" gives "m\n\nUse library/package: L " with a trailing space.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface SQLProcedureAssistant {

    @SystemMessage("{{systemPrompt}}")
    @UserMessage("{{message}}\n\nUse library/package: {{lib}} ")
    String chat(@MemoryId String memoryId,
                @V("systemPrompt") String systemPrompt,
                @V("message") String message,
                @V("lib") String lib);
}
