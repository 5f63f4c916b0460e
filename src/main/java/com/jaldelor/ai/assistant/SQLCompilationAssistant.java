/*
 * Compilation chat with a fixed system prompt from the sql-compilation.txt resource; the message
 * is sent as is and history is kept per memoryId.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface SQLCompilationAssistant {

    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/sql-compilation.txt")
    @UserMessage("{{message}}")
    String chat(@MemoryId String memoryId,
                @V("message") String message);
}
