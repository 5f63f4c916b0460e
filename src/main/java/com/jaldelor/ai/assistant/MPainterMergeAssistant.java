package com.jaldelor.ai.assistant;

import dev.langchain4j.service.UserMessage;

/**
 * AI Assistant for merging two pieces of HTML content in MRCPainter (MPainter)
 * This assistant takes a user request instruction and merges new HTML content
 * into existing content, allowing users to see the difference in HTML.
 */
public interface MPainterMergeAssistant {

    /**
     * No system prompt or template applies here; the whole prompt is the single data string.
     */
    String chat(@UserMessage String data);
}
