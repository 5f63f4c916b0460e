package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for compiling and executing Java code
 * This assistant helps compile Java code, handle dependencies, and execute the compiled bytecode
 * It maintains conversation memory and can generate Java code based on user requests
 */
public interface JavaCompilationAssistant {

    /**
     * Only the message forms the user turn. This interface just returns the model's text and
     * neither compiles nor runs anything itself.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/java-compilation.txt")
    @UserMessage("{{message}}")
    String chat(@MemoryId String memoryId, @V("message") String message);
}
