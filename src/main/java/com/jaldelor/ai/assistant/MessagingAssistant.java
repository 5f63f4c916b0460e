/*
 * Declares a memory-keyed assistant with a system prompt read from a classpath resource.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface MessagingAssistant {

    /**
     * The message is the user turn; lib is bound only as the template variable lib, for
     * placeholders in the resource prompt.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/messaging.txt")
    String chat(@MemoryId String memoryId, @UserMessage String message, @V("lib") String lib);
}
