/*
 * Declares a product-focused assistant whose replies are steered by a fixed system message, with
 * the memory id selecting which conversation history a reply builds on.
 */
package com.jaldelor.ai.chat;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface ProductAssistant extends BaseAssistant {
    
    /**
     * Overrides chat only to attach this system message, keeping the inherited signature.
     */
    @Override
    @SystemMessage("""
        You are a specialized product assistant. You help users create and manage products.
        When asked to create a product, generate a complete Product object with name, description, and price.
        If product metadata is also needed, create a ProductMetadata object with category, tags, and featured status.
        Always provide complete and well-structured objects.
        """)
    String chat(@MemoryId String memoryId, @UserMessage String message);
}
