/*
 * Declares a memory-keyed assistant that appends a library or package name to each user message.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface JavaCodeGenerationAssistant {

    /**
     * Reads the same system-prompt resource as ExternalObjectAssistant, so any edit to that file
     * changes both assistants.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/external-object.txt")
    @UserMessage("{{message}}\n\nUse library/package: {{lib}}")
    String chat(@MemoryId String memoryId, @V("message") String message, @V("lib") String lib);
}
