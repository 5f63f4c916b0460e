/*
 * Routing call with no memory: one message goes in and the model's reply comes back as a string,
 * using the router.txt prompt.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface RouterAssistant {

    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/router.txt")
    String route(@UserMessage String message);
}
