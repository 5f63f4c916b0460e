/*
 * Declares a memory-keyed assistant whose system prompt the caller passes in on each call, with
 * the message argument as the user turn.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface MPainterGeneralAssistant {

    @SystemMessage("{{systemMessage}}")
    String chat(@MemoryId String memId, @UserMessage String message, @V("systemMessage") String systemMessage);
}
