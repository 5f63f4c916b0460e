/*
 * Declares the chat contract a LangChain4j AI service implements: conversations kept per memory
 * id, with the system prompt supplied on each call.
 */
package com.jaldelor.airuntime;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface Assistant {
    
    @SystemMessage("{{systemMessage}}")
    String chat(@MemoryId String memoryId, @UserMessage String userMessage, @V("systemMessage") String systemMessage);
}
