package com.jaldelor.airuntime;

import static org.junit.jupiter.api.Assertions.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import dev.langchain4j.service.AiServices;
import testsupport.LlmStandIn;

/**
 * J40: the AI assistant of a generated app answers a user: AIAssistantServlet hands the chat to the model that
 * RuntimeChatService builds from mrc-ai-model-properties.json (AIModelConfigService; here the test class path's
 * copy, whose openai provider has its baseUrl on this machine) and asks it through the Assistant service with
 * the app's system prompt and the conversation's ContentRetrieverFilteringChatMemory, as the servlet builds it.
 * A local stand-in answers as the provider. Begins behind the generated app's licence check, with the objects
 * the servlet hands the chat to.
 */
class AIAssistantJobTest {

    @Test
    void theConfiguredModelAnswersWithTheAppsSystemPrompt() throws Exception {
        System.setProperty("openai_api_key", "j40-key");
        try (LlmStandIn llm = new LlmStandIn(18040, "Order 1001 ships today.")) {
            Assistant assistant = AiServices.builder(Assistant.class)
                    .chatModel(RuntimeChatService.getChatModelByName("Orders-Assistant", null, null))
                    .chatMemoryProvider(id -> ContentRetrieverFilteringChatMemory.withMaxMessages(10, false))
                    .build();
            String answer = assistant.chat("conversation-1", "When does order 1001 ship?", "You answer questions about orders.");

            assertEquals("Order 1001 ships today.", answer);
            JSONObject sent = llm.requests.get(0);
            assertEquals("gpt-4.1-mini", sent.getString("model"));
            assertEquals(0.2, sent.getDouble("temperature"));
            assertEquals("Bearer j40-key", sent.getString("authorization"));
            JSONArray messages = sent.getJSONArray("messages");
            assertEquals("You answer questions about orders.", messages.getJSONObject(0).getString("content"));
            assertEquals("When does order 1001 ship?", messages.getJSONObject(1).getString("content"));
        }
    }

    @Test
    void aModelOfADisabledProviderIsRefused() {
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> RuntimeChatService.getChatModelByName("Claude-Haiku", null, null));
        assertTrue(refused.getMessage().contains("disabled"));
    }
}
