/*
 * Chat with the sql-builder.txt system prompt and per-memoryId history; the db argument is bound
 * as the template variable db.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface SqlApplicationBuilderAssistant {
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/sql-builder.txt")
    String chat(@MemoryId String memoryId, @UserMessage String message, @V("db") String db);
}
