package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * AI Assistant for HTML content transformation in MRCPainter (MPainter)
 * This assistant can create new HTML, modify existing HTML, or apply transformations
 * based on user requests. It understands MRC AppSpec HTML patterns and best practices.
 */
public interface MPainterHTMLAssistant {

    /**
     * The HTML is placed inside an html fence in the user turn. Content that itself contains ```
     * would close that fence early.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/mpainter-html-assistant.txt")
    @UserMessage("User request: {{message}}\n\nHTML content to transform:\n```html\n{{HTML}}\n```\n\n")
    String chat(@MemoryId String memoryId,
                @V("message") String message,
                @V("HTML") String htmlContent);
}
