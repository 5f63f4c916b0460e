/*
 * Declares a streaming assistant whose system prompt is passed in on each call rather than loaded
 * from a resource.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.TokenStream;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface ChatAssistant {

    /**
     * Returns a TokenStream, so no reply arrives until the caller attaches handlers and starts the
     * stream.
     */
    @SystemMessage("{{systemPrompt}}")
    @UserMessage("{{message}}")
    TokenStream chat(@MemoryId String memoryId,
                     @V("systemPrompt") String systemPrompt,
                     @V("message") String message);
}
