/*
 * Answers support chat messages by handing each request to a ResilientChatExecutor built for the
 * given model. Along with the message it passes the support system prompt, a per-conversation
 * memory supplier, the content retriever and a formatter for retrieved content. One memory is kept
 * per memoryId, capped at 10 messages and created on first use. The system prompt is read once
 * from the classpath at construction.
 */
package com.jaldelor.ai.assistant;

import com.jaldelor.ai.chat.BaseAssistant;
import com.jaldelor.ai.framework.ResilientChatExecutor;
import com.jaldelor.ai.memory.SmartContentFilteringChatMemory;

import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimpleSupportAssistant implements SupportAssistant, BaseAssistant {
    private static final Logger log = LogManager.getLogger(SimpleSupportAssistant.class);
    private final ResilientChatExecutor executor;
    private final ContentRetriever contentRetriever;
    private final Map<String, ChatMemory> memories;
    private final String systemPrompt;

    public SimpleSupportAssistant(ChatModel chatModel,
            ContentRetriever contentRetriever) {
        this.executor = new ResilientChatExecutor(chatModel, "SupportAssistant");
        this.contentRetriever = contentRetriever;
        this.memories = new ConcurrentHashMap<>();
        this.systemPrompt = loadSystemPrompt();
    }
    
    @Override
    public String chat(String memoryId, String message) {
        // The memory is passed as a supplier, so the lookup and creation happen only when the
        // executor calls it; computeIfAbsent gives concurrent first messages for one id the same
        // memory.
        return executor.executeWithRetrieval(
            message,
            systemPrompt,
            () -> memories.computeIfAbsent(memoryId, 
                id -> SmartContentFilteringChatMemory.withMaxMessages(10)),
            contentRetriever,
            this::formatRetrievedContent
        );
    }
    
    /**
     * Returns only the text to append to the user message, not the message itself, and an empty
     * string for null or empty input. Two contents A and B give "\n\nAnswer using the following
     * information:\n\n[1] A\n\n[2] B".
     */
    private String formatRetrievedContent(List<Content> contents) {
        if (contents == null || contents.isEmpty()) {
            return "";
        }
        StringBuilder augmented = new StringBuilder();
        augmented.append("\n\nAnswer using the following information:\n");
        for (int i = 0; i < contents.size(); i++) {
            augmented.append("\n[").append(i + 1).append("] ");
            augmented.append(contents.get(i).textSegment().text());
            if (i < contents.size() - 1) {
                augmented.append("\n");
            }
        }
        return augmented.toString();
    }
    
    /**
     * A missing resource or a read error is logged and replaced by a fixed instruction text, so a
     * missing prompt does not stop construction.
     */
    private String loadSystemPrompt() {
        String resourcePath = "com/jaldelor/ai/systemprompts/support.txt";
        try (InputStream is = getClass().getResourceAsStream("/" + resourcePath)) {
            if (is != null) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                log.error("SupportAssistant: System prompt resource not found: {}", resourcePath);
                return "Respond to all queries only with the message: An error occurred loading system prompt";
            }
        } catch (IOException e) {
            log.error("SupportAssistant: Error loading system prompt", e);
            return "Respond to all queries only with the message: An error occurred loading system prompt";
        }
    }
}
