/*
 * Declares a memory-keyed assistant that appends the caller's datasource name to each user
 * message, under a fixed classpath system prompt.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface ChartAssistant {

    /**
     * Example: message "bar chart" with datasource "X" gives the user turn "bar chart", a blank
     * line, then "Use application: X to retrieve data".
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/chart.txt")
    @UserMessage("{{message}}\n\nUse application: {{datasource}} to retrieve data")
    String chat(@MemoryId String memId, @V("message") String message, @V("datasource") String datasource);
}
