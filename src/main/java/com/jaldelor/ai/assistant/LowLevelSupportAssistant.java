/*
 * Answers support questions by calling a chat model directly. Each call gets or creates the
 * caller's memory, retrieves passages for the message and appends them as a numbered list. It then
 * sends the system prompt, the stored history and the augmented message in one request. Only the
 * original message and the reply are stored afterwards, so retrieved passages never build up in
 * history. The system prompt is read once, at construction, and every conversation shares it.
 */
package com.jaldelor.ai.assistant;

import com.jaldelor.ai.memory.SmartContentFilteringChatMemory;

import dev.langchain4j.data.message.AiMessage;
import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.model.chat.ChatModel;
import dev.langchain4j.model.chat.response.ChatResponse;
import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Low-level implementation of SupportAssistant using ChatModel directly
 * This bypasses LangChain4j's AI Service layer
 */
public class LowLevelSupportAssistant implements SupportAssistant {
    
    private final ChatModel chatModel;
    private final ContentRetriever contentRetriever;
    /**
     * One memory per memory id, created lazily; computeIfAbsent on the concurrent map creates each
     * id's memory once, even when calls arrive at the same time.
     */
    private final Map<String, ChatMemory> memories;
    private final String systemPrompt;
    
    public LowLevelSupportAssistant(ChatModel chatModel, 
                                   ContentRetriever contentRetriever,
                                   int maxMessages) {
        this.chatModel = chatModel;
        this.contentRetriever = contentRetriever;
        this.memories = new ConcurrentHashMap<>();
        
        // Load system prompt from resources or use default
        this.systemPrompt = loadSystemPrompt();
    }
    
    /**
     * Returns the support.txt resource decoded as UTF-8, or a generic one-sentence prompt when the
     * resource is missing or reading it throws.
     */
    private String loadSystemPrompt() {
        try {
            // Try to load from resources
            try (InputStream is = getClass().getResourceAsStream("/com/jaldelor/ai/systemprompts/support.txt")) {
                if (is != null) {
                    return new String(is.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            // Fall back to default
            e.printStackTrace();
        }
        
        // Default system prompt
        return "You are a helpful assistant.";
    }
    
    @Override
    public String chat(String memoryId, String message) {
        // Get or create chat memory for this user
        ChatMemory memory = memories.computeIfAbsent(memoryId, 
            id -> SmartContentFilteringChatMemory.withMaxMessages(10));
        
        // Retrieve relevant content for RAG
        Query query = Query.from(message);
        List<Content> retrievedContents = contentRetriever.retrieve(query);

        // Augment message with retrieved context
        String augmentedMessage = message;
        // Example: with passages A and B, the text sent is the message, a blank line, the
        // instruction line, then "[1] A" and "[2] B" on separate lines; with no passages, the
        // message is sent unchanged.
        if (!retrievedContents.isEmpty()) {
            StringBuilder builder = new StringBuilder(message);
            builder.append("\n\nAnswer using the following information:\n");
            for (int i = 0; i < retrievedContents.size(); i++) {
                Content content = retrievedContents.get(i);
                builder.append("\n[").append(i + 1).append("] ");
                builder.append(content.textSegment().text());
                if (i < retrievedContents.size() - 1) {
                    builder.append("\n");
                }
            }
            augmentedMessage = builder.toString();
        }
        
        // Build the request messages
        List<ChatMessage> messagesToSend = new ArrayList<>();
        
        // Add system message
        messagesToSend.add(SystemMessage.from(systemPrompt));
        
        // Add previous conversation memory
        List<ChatMessage> historyMessages = memory.messages();
        // History goes between the system prompt and the new turn, so the model sees earlier
        // exchanges in order.
        messagesToSend.addAll(historyMessages);
        
        // Add current user message
        UserMessage currentUserMessage = UserMessage.from(augmentedMessage);
        messagesToSend.add(currentUserMessage);
        
        // Call the ChatModel directly
        ChatResponse response = chatModel.chat(messagesToSend);
        
        // Store the conversation in memory
        AiMessage aiMessage = response.aiMessage();
        // Stores the original message, not the augmented one, and only after the model returns, so
        // a failed call leaves history untouched.
        memory.add(UserMessage.from(message));
        memory.add(aiMessage);
        
        return aiMessage.text();
    }
}
