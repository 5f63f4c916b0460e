/*
 * Declares a marketing assistant whose chat call uses the conversation id as its memory key and
 * the user text as the message, answered under a fixed campaign-focused system prompt.
 */
package com.jaldelor.ai.chat;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface MarketingAssistant extends BaseAssistant {

    /**
     * The prompt text is fixed here, so changing its wording means changing this declaration.
     */
    @Override
    @SystemMessage("""
        You are a specialized marketing assistant. You help create marketing campaigns and content.
        When asked to create a campaign, generate a Campaign object with complete details.
        If campaign content is needed, create appropriate content for the specified channels.
        Always be creative and target-audience focused in your responses.
        """)
    String chat(@MemoryId String conversationId, @UserMessage String message);
}
