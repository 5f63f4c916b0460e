/*
 * Base assistant that drives a chat model directly, adding optional retrieved content,
 * per-conversation memory, retries with backoff and a circuit breaker. chat checks the breaker,
 * then performChatWithRetry runs performChat up to three times. performChat gets or creates the
 * memory for the id, augments the message with retrieved content, sends system prompt plus history
 * plus message, and stores the turn once the model answers. Model errors are sorted by message
 * text into AIServiceException categories that decide whether to retry, and each failed chat call
 * counts toward opening the breaker. Breaker state and the memory map belong to the instance and
 * are shared by all threads calling it.
 */
package com.jaldelor.ai.framework;

import com.jaldelor.ai.chat.BaseAssistant;
import com.jaldelor.ai.exception.AIServiceException;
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
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractResilientAssistant implements BaseAssistant {
    
    private static final Logger log = LogManager.getLogger(AbstractResilientAssistant.class);
    
    protected final ChatModel chatModel;
    protected final ContentRetriever contentRetriever;
    /**
     * One ChatMemory per memory id, created on first use and not removed by this class.
     */
    protected final Map<String, ChatMemory> memories;
    protected final String systemPrompt;
    /**
     * Handed to createChatMemory as the message cap for each conversation's memory.
     */
    protected final int maxMessages;
    
    // Retry configuration
    private static final int MAX_RETRIES = 3;
    /**
     * With three attempts, a call that keeps failing with retryable errors waits 1000 ms, then
     * 2000 ms, and the third failure is thrown with no further wait.
     */
    private static final long INITIAL_RETRY_DELAY_MS = 1000;
    private static final double BACKOFF_MULTIPLIER = 2.0;
    
    // Circuit breaker state
    private volatile boolean circuitOpen = false;
    /**
     * Set when the breaker opens; isCircuitOpen compares it to the clock to close the breaker
     * after CIRCUIT_RESET_TIME_MS.
     */
    private volatile long circuitOpenTime = 0;
    private static final long CIRCUIT_RESET_TIME_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Counts failed chat calls, not single attempts, and any success sets it back to zero.
     */
    private volatile int consecutiveFailures = 0;
    private static final int CIRCUIT_OPEN_THRESHOLD = 5;
    
    protected AbstractResilientAssistant(ChatModel chatModel, ContentRetriever contentRetriever, int maxMessages) {
        this.chatModel = chatModel;
        this.contentRetriever = contentRetriever;
        this.maxMessages = maxMessages;
        this.memories = new ConcurrentHashMap<>();
        // Runs inside the constructor, so getSystemPromptResource and getAssistantName are called
        // before subclass fields are assigned and must not depend on them.
        this.systemPrompt = loadSystemPromptSafely();
    }
    
    protected AbstractResilientAssistant(ChatModel chatModel, int maxMessages) {
        this(chatModel, null, maxMessages);
    }
    
    protected abstract String getSystemPromptResource();
    
    protected abstract String getAssistantName();
    
    /**
     * Overridable; the default caps each memory at maxMessages.
     */
    protected ChatMemory createChatMemory() {
        return SmartContentFilteringChatMemory.withMaxMessages(maxMessages);
    }
    
    /**
     * Example: "Hi" with contents A and B becomes "Hi\n\nAnswer using the following
     * information:\n\n[1] A\n\n[2] B", numbered from one.
     */
    protected String augmentMessage(String message, List<Content> retrievedContents) {
        if (retrievedContents == null || retrievedContents.isEmpty()) {
            return message;
        }
        
        StringBuilder builder = new StringBuilder(message);
        builder.append("\n\nAnswer using the following information:\n");
        
        for (int i = 0; i < retrievedContents.size(); i++) {
            builder.append("\n[").append(i + 1).append("] ");
            builder.append(retrievedContents.get(i).textSegment().text());
            if (i < retrievedContents.size() - 1) {
                builder.append("\n");
            }
        }
        
        return builder.toString();
    }
    
    private String loadSystemPromptSafely() {
        String resource = getSystemPromptResource();
        // The leading slash makes the name resolve from the classpath root, e.g. "prompts/x.txt"
        // is looked up as "/prompts/x.txt".
        try (InputStream is = getClass().getResourceAsStream("/" + resource)) {
            if (is != null) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                log.error("{}: System prompt resource not found: {}", getAssistantName(), resource);
                // A missing resource does not stop construction; this fallback prompt makes the
                // model answer every query with the error text.
                return "Respond to all queries only with the message: An error occurred loading system prompt";
            }
        } catch (IOException e) {
            log.error("{}: Error loading system prompt", getAssistantName(), e);
            return "Respond to all queries only with the message: An error occurred loading system prompt";
        }
    }
    
    @Override
    public String chat(String memoryId, String message) {
        // Check circuit breaker
        if (isCircuitOpen()) {
            // Calls rejected here skip handleFailure, so they neither count as failures nor extend
            // the open period.
            throw new AIServiceException(
                AIServiceException.ErrorType.API_ERROR,
                "Circuit breaker is open due to repeated failures",
                "Service is temporarily unavailable. Please try again in a few minutes.",
                null
            );
        }
        
        try {
            return performChatWithRetry(memoryId, message);
        } catch (Exception e) {
            // Counted once per chat call after retries are spent, so a call with three failed
            // attempts adds one failure.
            handleFailure();
            // Rethrown as is; anything escaping performChatWithRetry is already an
            // AIServiceException.
            throw e;
        }
    }
    
    private String performChatWithRetry(String memoryId, String message) {
        int attempt = 0;
        long delayMs = INITIAL_RETRY_DELAY_MS;
        
        while (attempt < MAX_RETRIES) {
            try {
                String response = performChat(memoryId, message);
                // A success on any attempt clears the failure count and closes the breaker.
                resetCircuitBreaker();
                return response;
            } catch (Exception e) {
                attempt++;
                
                // A non-retryable error, or a retryable one on the third attempt, leaves the loop
                // by throwing.
                if (isRetryableError(e) && attempt < MAX_RETRIES) {
                    log.warn("{}: Chat attempt {} failed, retrying after {} ms", 
                        getAssistantName(), attempt, delayMs, e);
                    
                    try {
                        Thread.sleep(delayMs);
                        delayMs = (long) (delayMs * BACKOFF_MULTIPLIER);
                    } catch (InterruptedException ie) {
                        // The interrupt flag is restored before giving up, so callers higher up
                        // can still see it.
                        Thread.currentThread().interrupt();
                        throw new AIServiceException(
                            AIServiceException.ErrorType.UNKNOWN_ERROR,
                            "Interrupted during retry",
                            ie
                        );
                    }
                } else {
                    throw wrapException(e);
                }
            }
        }
        
        throw new AIServiceException(
            AIServiceException.ErrorType.API_ERROR,
            "Max retries exceeded",
            "Unable to process your request after multiple attempts.",
            null
        );
    }
    
    private String performChat(String memoryId, String message) {
        // The same memory id from different requests shares one history.
        ChatMemory memory = memories.computeIfAbsent(memoryId, id -> createChatMemory());
        
        // Retrieve content if retriever is available
        List<Content> retrievedContents = null;
        // Without a retriever the message goes to the model unchanged.
        if (contentRetriever != null) {
            retrievedContents = retrieveContentSafely(message);
        }
        
        // Augment the message with retrieved content
        String finalMessage = message;
        if (retrievedContents != null && !retrievedContents.isEmpty()) {
            finalMessage = augmentMessage(message, retrievedContents);
        }
        
        // Build message list
        List<ChatMessage> messagesToSend = buildMessageList(memory, finalMessage);
        
        // Call chat model
        ChatResponse response = callChatModelSafely(messagesToSend);
        AiMessage aiMessage = response.aiMessage();
        
        // Update memory
        try {
            // Stores the original message, not the augmented one, so retrieved text is not
            // replayed from history. Reached only after the model answers, so failed attempts
            // leave memory untouched and a retry does not duplicate the user turn.
            memory.add(UserMessage.from(message));
            memory.add(aiMessage);
        } catch (Exception e) {
            log.error("{}: Error storing messages in memory", getAssistantName(), e);
            // Continue - this shouldn't block the response
        }
        
        return aiMessage.text();
    }
    
    private List<Content> retrieveContentSafely(String message) {
        try {
            Query query = Query.from(message);
            return contentRetriever.retrieve(query);
        } catch (Exception e) {
            log.error("{}: Error retrieving content for message: {}", getAssistantName(), message, e);
            // A retrieval failure degrades to no added content instead of failing the chat.
            return new ArrayList<>();
        }
    }
    
    private List<ChatMessage> buildMessageList(ChatMemory memory, String currentMessage) {
        List<ChatMessage> messagesToSend = new ArrayList<>();
        // Order sent is system prompt, stored history, then the current possibly augmented
        // message, which is not yet in memory.
        messagesToSend.add(SystemMessage.from(systemPrompt));
        
        try {
            List<ChatMessage> historyMessages = memory.messages();
            messagesToSend.addAll(historyMessages);
        } catch (Exception e) {
            log.error("{}: Error retrieving chat history", getAssistantName(), e);
            // Continue with just system message
        }
        
        messagesToSend.add(UserMessage.from(currentMessage));
        return messagesToSend;
    }
    
    private ChatResponse callChatModelSafely(List<ChatMessage> messages) {
        try {
            return chatModel.chat(messages);
        } catch (Exception e) {
            String errorMessage = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            
            // Rate limit is tested first, so a message containing both "429" and "500" becomes
            // API_RATE_LIMIT; both categories count as retryable.
            if (errorMessage.contains("rate limit") || errorMessage.contains("429")) {
                throw new AIServiceException(
                    AIServiceException.ErrorType.API_RATE_LIMIT,
                    "API rate limit exceeded",
                    e
                );
            } else if (errorMessage.contains("500") || errorMessage.contains("503") || 
                       errorMessage.contains("internal server error")) {
                throw new AIServiceException(
                    AIServiceException.ErrorType.API_ERROR,
                    "API service error",
                    e
                );
            }
            
            // Unmatched errors keep their own type, and isRetryableError then decides on message
            // text alone.
            throw e; // Re-throw unrecognized errors
        }
    }
    
    private boolean isRetryableError(Exception e) {
        if (e instanceof AIServiceException ase) {
            // Other categories, such as UNKNOWN_ERROR, are never retried.
            return ase.getErrorType() == AIServiceException.ErrorType.API_ERROR ||
                   ase.getErrorType() == AIServiceException.ErrorType.API_RATE_LIMIT;
        }
        
        String message = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
        // Example: "Connection reset" is retried, while "Invalid API key" is not.
        return message.contains("timeout") || 
               message.contains("connection") || 
               message.contains("500") || 
               message.contains("503");
    }
    
    private AIServiceException wrapException(Exception e) {
        if (e instanceof AIServiceException) {
            return (AIServiceException) e;
        }
        
        log.error("{}: Unexpected error", getAssistantName(), e);
        // The technical message keeps the cause's text, while the user sees the UNKNOWN_ERROR
        // default.
        return new AIServiceException(
            AIServiceException.ErrorType.UNKNOWN_ERROR,
            "Unexpected error: " + e.getMessage(),
            e
        );
    }
    
    private boolean isCircuitOpen() {
        if (circuitOpen) {
            long timeSinceOpen = System.currentTimeMillis() - circuitOpenTime;
            // Once more than five minutes have passed, the next check closes the breaker and
            // restarts the count from zero, letting that call through.
            if (timeSinceOpen > CIRCUIT_RESET_TIME_MS) {
                log.info("{}: Circuit breaker reset after {} ms", getAssistantName(), timeSinceOpen);
                circuitOpen = false;
                consecutiveFailures = 0;
                return false;
            }
            return true;
        }
        return false;
    }
    
    private void handleFailure() {
        consecutiveFailures++;
        // With a threshold of 5, the fifth consecutive failed call opens the breaker.
        if (consecutiveFailures >= CIRCUIT_OPEN_THRESHOLD) {
            circuitOpen = true;
            circuitOpenTime = System.currentTimeMillis();
            log.error("{}: Circuit breaker opened after {} consecutive failures", 
                getAssistantName(), consecutiveFailures);
        }
    }
    
    private void resetCircuitBreaker() {
        if (consecutiveFailures > 0) {
            log.info("{}: Resetting failure count from {}", getAssistantName(), consecutiveFailures);
        }
        consecutiveFailures = 0;
        circuitOpen = false;
    }
}
