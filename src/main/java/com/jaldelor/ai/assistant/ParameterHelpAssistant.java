/*
 * Declares a memory-keyed assistant that sends the message followed by labelled lines naming the
 * source application, the target application and the target template.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface ParameterHelpAssistant {

    /**
     * Each of the three context values gets its own line after a blank line, and the user turn
     * ends with a newline.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/parameter-help.txt")
    @UserMessage("{{message}}\n\nFrom Application: {{fromApplication}}\nTo Application: {{toApplication}}\nTarget Template: {{toTemplate}}\n")
    String chat(@MemoryId String memoryId, @V("message") String message, @V("fromApplication") String fromApplication, @V("toApplication") String toApplication, @V("toTemplate") String toTemplate);
}
