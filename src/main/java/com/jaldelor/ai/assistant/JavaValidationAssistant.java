package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for reviewing Java source code before compilation
 * This assistant checks for security issues, API compatibility, and code quality
 * It ensures code follows best practices and is safe to execute
 */
public interface JavaValidationAssistant {

    /**
     * The result is free text. Nothing here enforces a structured verdict, so callers must parse
     * it.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/java-validation.txt")
    @UserMessage("{{message}}")
    String chat(@MemoryId String memoryId, @V("message") String message);
}
