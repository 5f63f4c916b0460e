package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for code completion in the MPainter code editor
 * Provides intelligent suggestions for JavaScript/HTML code completion
 * based on context and user requests
 */
public interface CodeCompletionAssistant {

    /**
     * The user turn is userMessage alone. codeContext and language are template variables that
     * reach the model only through the system prompt resource.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/code-completion.txt")
    String generateCompletion(
            @MemoryId String memoryId,
            @UserMessage @V("userMessage") String userMessage,
            @V("codeContext") String codeContext,
            @V("language") String language
    );
}
