/*
 * Single-string app-builder chat whose system prompt comes from the app-builder.txt resource and
 * whose history is kept per memoryId.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface UnifiedAppAssistant {
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/app-builder.txt")
    String chat(@MemoryId String memoryId, @UserMessage String message);
}
