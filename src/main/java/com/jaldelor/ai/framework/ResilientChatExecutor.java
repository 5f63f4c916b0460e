/*
 * Sends a conversation to a LangChain4j ChatModel, optionally enriching the user message with
 * retrieved content and recording the exchange in chat memory. Each public entry point wraps its
 * work in executeWithRetry, which checks a per-instance circuit breaker, retries failures it
 * judges transient with doubling delays, and turns final failures into AIServiceException.
 * executeChatInternal builds the system prompt, stored history and new message, calls the model
 * through callChatModelSafely, which sorts provider errors by their message text, and then saves
 * the unaugmented message and the reply to memory. All calls on one instance share the breaker
 * state.
 */
package com.jaldelor.ai.framework;

import com.jaldelor.ai.exception.AIServiceException;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Resilient chat executor with retry logic and error handling
 * Wraps chat model execution with comprehensive error handling
 */
public class ResilientChatExecutor {
    
    private static final Logger log = LogManager.getLogger(ResilientChatExecutor.class);
    
    private final ChatModel chatModel;
    private final String assistantName;
    
    // Retry configuration
    private static final int MAX_RETRIES = 3;
    private static final long INITIAL_RETRY_DELAY_MS = 1000;
    /**
     * With these values a call makes at most three attempts, sleeping 1000 ms after the first
     * failure and 2000 ms after the second.
     */
    private static final double BACKOFF_MULTIPLIER = 2.0;
    
    // Circuit breaker state
    private volatile boolean circuitOpen = false;
    private volatile long circuitOpenTime = 0;
    /**
     * The circuit stays open until more than 300000 ms (five minutes) have passed since it opened,
     * and the first call after that closes it.
     */
    private static final long CIRCUIT_RESET_TIME_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Counts failed executeWithRetry calls, not attempts: one call that fails three times adds
     * one, and any success sets it back to zero.
     */
    private volatile int consecutiveFailures = 0;
    /**
     * Five failed calls in a row open the circuit.
     */
    private static final int CIRCUIT_OPEN_THRESHOLD = 5;
    
    public ResilientChatExecutor(ChatModel chatModel, String assistantName) {
        this.chatModel = chatModel;
        this.assistantName = assistantName;
    }
    
    /**
     * Execute chat with retrieval augmentation
     */
    public String executeWithRetrieval(
            String userMessage,
            String systemPrompt,
            Supplier<ChatMemory> memorySupplier,
            ContentRetriever contentRetriever,
            Function<List<Content>, String> augmentationFunction
    ) {
        // Memory lookup, retrieval and augmentation all sit inside the retried lambda, so each
        // attempt fetches memory and retrieves content again.
        return executeWithRetry(() -> {
            // Get chat memory
            ChatMemory memory = memorySupplier.get();
            
            // Retrieve relevant content safely
            List<Content> retrievedContents = null;
            if (contentRetriever != null) {
                // A failing retriever yields an empty list, so the message is sent without
                // augmentation instead of the call being retried.
                retrievedContents = retrieveContentSafely(contentRetriever, userMessage);
            }
            
            // Augment message if content was retrieved
            String finalMessage = userMessage;
            if (retrievedContents != null && !retrievedContents.isEmpty() && augmentationFunction != null) {
                String augmentation = augmentationFunction.apply(retrievedContents);
                // The augmentation text is appended right after the user message with no
                // separator, so the function must supply any spacing.
                finalMessage = userMessage + augmentation;
            }
            
            // Execute chat
            return executeChatInternal(finalMessage, systemPrompt, memory, userMessage);
        });
    }
    
    /**
     * Execute chat without retrieval
     */
    public String executeSimple(
            String userMessage,
            String systemPrompt,
            Supplier<ChatMemory> memorySupplier
    ) {
        return executeWithRetry(() -> {
            ChatMemory memory = memorySupplier.get();
            return executeChatInternal(userMessage, systemPrompt, memory, userMessage);
        });
    }
    
    /**
     * Execute native LangChain4j chat
     */
    public String executeWithMessages(List<ChatMessage> messages) {
        return executeWithRetry(() -> {
            // No memory or system prompt is added here; the caller's list is sent as is.
            ChatResponse response = chatModel.chat(messages);
            return response.aiMessage().text();
        });
    }
    
    /**
     * Internal chat execution
     */
    private String executeChatInternal(
            String messageToSend,
            String systemPrompt,
            ChatMemory memory,
            String originalMessage
    ) {
        // Build message list
        List<ChatMessage> messages = new ArrayList<>();
        // The system prompt always comes first, followed by the history and then the new user
        // message.
        messages.add(SystemMessage.from(systemPrompt));
        
        // Add chat history safely
        if (memory != null) {
            try {
                // History is read before the new turn is stored, so it holds only earlier turns.
                messages.addAll(memory.messages());
            } catch (Exception e) {
                log.error("{}: Error retrieving chat history", assistantName, e);
                // Continue without history
            }
        }
        
        // Add current user message
        messages.add(UserMessage.from(messageToSend));
        
        // Execute chat with error handling
        ChatResponse response = callChatModelSafely(messages);
        // Reached only when the model call returned; any failure has already propagated to
        // executeWithRetry.
        AiMessage aiMessage = response.aiMessage();
        
        // Store messages in memory if available
        if (memory != null) {
            try {
                // Memory is written only after a successful reply, so a failed attempt leaves no
                // half turn behind, and the stored user message is the original rather than the
                // augmented one.
                memory.add(UserMessage.from(originalMessage));
                memory.add(aiMessage);
            } catch (Exception e) {
                log.error("{}: Error storing messages in memory", assistantName, e);
                // Continue without storing
            }
        }
        
        return aiMessage.text();
    }
    
    /**
     * Execute with retry logic
     */
    private String executeWithRetry(Supplier<String> operation) {
        // Check circuit breaker
        if (isCircuitOpen()) {
            throw new AIServiceException(
                    AIServiceException.ErrorType.API_ERROR,
                    "Circuit breaker is open",
                    "Service is temporarily unavailable. Please try again in a few minutes.",
                    null
            );
        }
        
        int attempt = 0;
        long delayMs = INITIAL_RETRY_DELAY_MS;
        
        while (attempt < MAX_RETRIES) {
            try {
                String result = operation.get();
                // One success clears the failure count and closes the breaker.
                resetCircuitBreaker();
                return result;
                
            } catch (Exception e) {
                attempt++;
                
                // Trace: attempt 1 fails with a retryable error and the loop sleeps 1000 ms;
                // attempt 2 fails and it sleeps 2000 ms; attempt 3 fails, attempt becomes 3, so
                // this branch is skipped and the failure is recorded and thrown.
                if (isRetryableError(e) && attempt < MAX_RETRIES) {
                    log.warn("{}: Attempt {} failed, retrying after {} ms", 
                            assistantName, attempt, delayMs, e);
                    
                    try {
                        Thread.sleep(delayMs);
                        // The compound assignment multiplies as a double and casts back to long,
                        // so 1000 becomes 2000.
                        delayMs *= BACKOFF_MULTIPLIER;
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag before giving up, so callers further up can
                        // still see the interruption.
                        Thread.currentThread().interrupt();
                        throw new AIServiceException(
                                AIServiceException.ErrorType.UNKNOWN_ERROR,
                                "Interrupted during retry",
                                ie
                        );
                    }
                } else {
                    // Non-retryable errors fail at once without another attempt.
                    handleFailure();
                    // An AIServiceException passes through unchanged; anything else is wrapped as
                    // UNKNOWN_ERROR.
                    throw wrapException(e);
                }
            }
        }
        
        handleFailure();
        throw new AIServiceException(
                AIServiceException.ErrorType.API_ERROR,
                "Max retries exceeded",
                "Unable to process your request after multiple attempts.",
                null
        );
    }
    
    /**
     * Safely retrieve content
     */
    private List<Content> retrieveContentSafely(ContentRetriever retriever, String query) {
        try {
            // The query is the raw user message, not an augmented one.
            Query retrievalQuery = Query.from(query);
            return retriever.retrieve(retrievalQuery);
        } catch (Exception e) {
            log.error("{}: Error retrieving content", assistantName, e);
            // Return empty list so the chat continues without retrieved content
            return new ArrayList<>();
        }
    }
    
    /**
     * Call chat model with error handling
     */
    private ChatResponse callChatModelSafely(List<ChatMessage> messages) {
        try {
            return chatModel.chat(messages);
        } catch (Exception e) {
            // Map to our exception types
            String errorMessage = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            // For example, a message containing "HTTP 429" maps to API_RATE_LIMIT, and one
            // containing "503" maps to API_ERROR.
            if (errorMessage.contains("rate limit") || errorMessage.contains("429")) {
                throw new AIServiceException(AIServiceException.ErrorType.API_RATE_LIMIT, "API rate limit exceeded", e);
            } else if (errorMessage.contains("500") || errorMessage.contains("503")) {
                throw new AIServiceException(AIServiceException.ErrorType.API_ERROR, "API service error", e);
            } else {
                // The exception is rethrown unchanged, and executeWithRetry may still retry it if
                // its message mentions a timeout or a connection.
                throw e;
            }
        }
    }
    
    /**
     * Check if error is retryable
     */
    private boolean isRetryableError(Exception e) {
        // Rate-limit and API errors, including those mapped in callChatModelSafely, are retried;
        // other AIServiceException types are not.
        if (e instanceof AIServiceException ase) {
            return ase.getErrorType() == AIServiceException.ErrorType.API_ERROR ||
                   ase.getErrorType() == AIServiceException.ErrorType.API_RATE_LIMIT;
        }
        
        String message = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
        // Other exceptions are retried when their lowercased message contains one of these
        // substrings.
        return message.contains("timeout") ||
               message.contains("connection") ||
               message.contains("500") ||
               message.contains("503");
    }
    
    /**
     * Wrap exception
     */
    private AIServiceException wrapException(Exception e) {
        if (e instanceof AIServiceException) {
            return (AIServiceException) e;
        }
        
        log.error("{}: Unexpected error", assistantName, e);
        return new AIServiceException(AIServiceException.ErrorType.UNKNOWN_ERROR, "Unexpected error: " + e.getMessage(), e);
    }
    
    /**
     * Circuit breaker management
     */
    private boolean isCircuitOpen() {
        // Checking the state also closes an expired circuit: once the open period has passed, the
        // flag and the counter are cleared and the call goes ahead.
        if (circuitOpen) {
            long timeSinceOpen = System.currentTimeMillis() - circuitOpenTime;
            if (timeSinceOpen > CIRCUIT_RESET_TIME_MS) {
                log.info("{}: Circuit breaker reset after {} ms", assistantName, timeSinceOpen);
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
        // Because of >=, the fifth failed call in a row opens the circuit and records the time
        // that isCircuitOpen measures from.
        if (consecutiveFailures >= CIRCUIT_OPEN_THRESHOLD) {
            circuitOpen = true;
            circuitOpenTime = System.currentTimeMillis();
            log.error("{}: Circuit breaker opened after {} consecutive failures", 
                    assistantName, consecutiveFailures);
        }
    }
    
    private void resetCircuitBreaker() {
        consecutiveFailures = 0;
        circuitOpen = false;
    }
}
