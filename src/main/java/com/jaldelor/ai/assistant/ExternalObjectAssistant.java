/*
 * Declares a memory-keyed assistant that tags each user message with a library or package name,
 * under a classpath system prompt.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface ExternalObjectAssistant {

    /**
     * The lib value goes on its own line after a blank line and is followed by a trailing space.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/external-object.txt")
    @UserMessage("{{message}}\n\nUse library/package: {{lib}} ")
    String chat(@MemoryId String memoryId, @V("message") String message, @V("lib") String lib);

}
