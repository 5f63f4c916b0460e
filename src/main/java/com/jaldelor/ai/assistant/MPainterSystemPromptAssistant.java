package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for generating system prompts for the MPainterAssistant
 * This assistant helps create effective system prompts for different use cases
 * such as HTML transformation, data analysis, content creation, etc.
 */
public interface MPainterSystemPromptAssistant {

    /**
     * The existing prompt is inserted as plain, unfenced text. An empty value still leaves its
     * label line in the user turn.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/mpainter-prompt-assistant.txt")
    @UserMessage("User request: {{message}}\n\nExisting system prompt to consider:\n{{systemPrompt}}\n\n")
    String chat(@MemoryId String memoryId,
                @V("message") String message,
                @V("systemPrompt") String systemPrompt);
}
