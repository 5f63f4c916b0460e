/*
 * Declares a memory-keyed chat assistant whose system prompt is read from a classpath resource.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface AppRunnerAssistant {
    /**
     * The raw message parameter is sent as the user turn.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/app-runner.txt")
    String chat(@MemoryId String memoryId, @UserMessage String message);
}
