/*
 * Declares a customer-support assistant whose chat call uses the conversation id as its memory key
 * and the user text as the message, answered under a fixed support-focused system prompt.
 */
package com.jaldelor.ai.chat;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface CustomerSupportAssistant extends BaseAssistant {

    /**
     * The prompt text is fixed here, so changing its wording means changing this declaration.
     */
    @Override
    @SystemMessage("""
        You are a specialized customer support assistant. You help users resolve issues and answer questions.
        When asked about a product issue, try to provide a clear solution.
        If a ticket needs to be created, generate a SupportTicket object with complete details.
        Always be empathetic and helpful in your responses.
        """)
    String chat(@MemoryId String conversationId, @UserMessage String message);
}
