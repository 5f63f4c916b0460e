/*
 * Answers support chat messages by building each model request by hand. It keeps one capped chat
 * memory per memoryId, retrieves content related to the message and appends it, then sends the
 * system prompt, the history and the augmented message to the chat model. chat wraps this in two
 * layers. performChatWithRetry retries failures it judges transient, with growing waits between
 * attempts. A circuit breaker shared by every caller counts failed chat calls and rejects all
 * requests for five minutes once five fail in a row, and any success resets that count.
 */
package com.jaldelor.ai.assistant;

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

public class ResilientLowLevelSupportAssistant implements SupportAssistant {
    private static final Logger log = LogManager.getLogger(ResilientLowLevelSupportAssistant.class);
    
    private final ChatModel chatModel;
    private final ContentRetriever contentRetriever;
    /**
     * One memory per conversation id, created on first use in performChat; the concurrent map lets
     * different threads start conversations at the same time.
     */
    private final Map<String, ChatMemory> memories;
    /**
     * Read once at construction; if the resource cannot be read it falls back to a fixed
     * instruction text, so the assistant still starts.
     */
    private final String systemPrompt;

    /**
     * Three attempts in total, not three retries after the first: the waits are 1000 ms and then
     * 2000 ms, so a fully retried call sleeps 3 seconds.
     */
    private static final int MAX_RETRIES = 3;
    private static final long INITIAL_RETRY_DELAY_MS = 1000;
    private static final double BACKOFF_MULTIPLIER = 2.0;

    /**
     * Circuit state is read and written without locks; volatile makes each write visible to other
     * request threads.
     */
    private volatile boolean circuitOpen = false;
    private volatile long circuitOpenTime = 0;
    /**
     * An open circuit closes once more than 300000 ms have passed since it opened, which
     * isCircuitOpen checks lazily on the next call.
     */
    private static final long CIRCUIT_RESET_TIME_MS = TimeUnit.MINUTES.toMillis(5);
    private volatile int consecutiveFailures = 0;
    private static final int CIRCUIT_OPEN_THRESHOLD = 5;
    
    public ResilientLowLevelSupportAssistant(ChatModel chatModel,
            ContentRetriever contentRetriever,
                                             int maxMessages) {
        this.chatModel = chatModel;
        this.contentRetriever = contentRetriever;
        this.memories = new ConcurrentHashMap<>();
        this.systemPrompt = loadSystemPromptSafely();
    }
    
    /**
     * Reads the prompt as UTF-8 from the classpath root. A missing resource or a read error is
     * logged and replaced by a text that makes the model answer only with an error notice, instead
     * of failing construction.
     */
    private String loadSystemPromptSafely() {
        String resourcePath = "com/jaldelor/ai/systemprompts/support.txt";
        try (InputStream is = getClass().getResourceAsStream("/" + resourcePath)) {
            if (is != null) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                log.error("System prompt resource not found: {}", resourcePath);
                return "Respond to all queries only with the message: An error occurred loading system prompt";
            }
        } catch (IOException e) {
            log.error("Error loading system prompt", e);
            return "Respond to all queries only with the message: An error occurred loading system prompt";
        }
    }
    
    @Override
    public String chat(String memoryId, String message) {
        // Calls rejected while the circuit is open do not count as failures, because this throw is
        // outside the try below.
        if (isCircuitOpen()) {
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
            // Counts one failure per chat call, after all its retries, so five failed calls of up
            // to three attempts each open the circuit.
            handleFailure();
            // By this point the exception is already an AIServiceException built in
            // performChatWithRetry, so it is rethrown unchanged.
            throw e;
        }
    }

    private String performChatWithRetry(String memoryId, String message) {
        int attempt = 0;
        long delayMs = INITIAL_RETRY_DELAY_MS;
        
        while (attempt < MAX_RETRIES) {
            try {
                String response = performChat(memoryId, message);
                // Any success, even one after earlier failed attempts, clears the failure count
                // and closes the circuit.
                resetCircuitBreaker();
                return response;
                
            } catch (Exception e) {
                attempt++;
                
                // Example: a 429 from the model becomes API_RATE_LIMIT. Attempt 1 fails and the
                // call sleeps 1000 ms; attempt 2 fails and it sleeps 2000 ms; attempt 3 fails,
                // attempt equals MAX_RETRIES, and the error is thrown wrapped. Non-retryable
                // errors such as MEMORY_ERROR are thrown after the first attempt.
                if (isRetryableError(e) && attempt < MAX_RETRIES) {
                    log.warn("Chat attempt {} failed, retrying after {} ms", 
                            attempt, delayMs, e);
                    
                    try {
                        Thread.sleep(delayMs);
                        delayMs *= BACKOFF_MULTIPLIER;
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag so callers up the stack can still see the
                        // interruption after it is turned into an exception.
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
        ChatMemory memory;
        try {
            // computeIfAbsent creates the memory atomically, so two concurrent first messages for
            // one id share one memory, capped at 10 messages.
            memory = memories.computeIfAbsent(memoryId, id ->
                    SmartContentFilteringChatMemory.withMaxMessages(10));
        } catch (Exception e) {
            log.error("Error creating/retrieving chat memory", e);
            throw new AIServiceException(
                AIServiceException.ErrorType.MEMORY_ERROR,
                "Failed to access conversation memory",
                e
            );
        }
        
        // A retrieval failure yields an empty list, so the message is sent without extra context
        // rather than failing the chat.
        List<Content> retrievedContents = retrieveContentSafely(message);
        
        String augmentedMessage = augmentMessage(message, retrievedContents);
        
        // History is read before this turn is stored, so the current message is not sent twice.
        List<ChatMessage> messagesToSend = buildMessageList(memory, augmentedMessage);
        
        ChatResponse response = callChatModelSafely(messagesToSend);
        
        AiMessage aiMessage = response.aiMessage();
        // The turn is stored only after the model answers, and with the original message rather
        // than the augmented one. Retrieved text therefore never enters history, and a failed
        // model call leaves no half turn. A storage failure is logged, but the answer is still
        // returned.
        try {
            memory.add(UserMessage.from(message));
            memory.add(aiMessage);
        } catch (Exception e) {
            log.error("Error storing messages in memory", e);
        }
        
        return aiMessage.text();
    }
    
    private List<Content> retrieveContentSafely(String message) {
        try {
            Query query = Query.from(message);
            return contentRetriever.retrieve(query);
        } catch (Exception e) {
            log.error("Error retrieving content for message: " + message, e);
            return new ArrayList<>();
        }
    }
    
    /**
     * Example with two contents A and B: "msg" becomes "msg\n\nAnswer using the following
     * information:\n\n[1] A\n\n[2] B". An empty list or any formatting error returns the message
     * unchanged.
     */
    private String augmentMessage(String message, List<Content> retrievedContents) {
        if (retrievedContents.isEmpty()) {
            return message;
        }
        
        try {
            StringBuilder augmentedContent = new StringBuilder();
            augmentedContent.append(message);
            augmentedContent.append("\n\nAnswer using the following information:\n");
            for (int i = 0; i < retrievedContents.size(); i++) {
                augmentedContent.append("\n[").append(i + 1).append("] ");
                augmentedContent.append(retrievedContents.get(i).textSegment().text());
                if (i < retrievedContents.size() - 1) {
                    augmentedContent.append("\n");
                }
            }
            return augmentedContent.toString();
        } catch (Exception e) {
            log.error("Error augmenting message", e);
            return message;
        }
    }
    
    private List<ChatMessage> buildMessageList(ChatMemory memory, String augmentedMessage) {
        List<ChatMessage> messagesToSend = new ArrayList<>();
        // The system prompt always leads, then the history in memory order, then the new augmented
        // user message; a failure reading history drops only the history.
        messagesToSend.add(SystemMessage.from(systemPrompt));
        
        try {
            List<ChatMessage> historyMessages = memory.messages();
            messagesToSend.addAll(historyMessages);
        } catch (Exception e) {
            log.error("Error retrieving chat history", e);
        }
        
        messagesToSend.add(UserMessage.from(augmentedMessage));
        return messagesToSend;
    }
    
    private ChatResponse callChatModelSafely(List<ChatMessage> messages) {
        try {
            return chatModel.chat(messages);
        } catch (Exception e) {
            // Classifies by substrings of the lowercased message text. For example, "HTTP 429 Too
            // Many Requests" becomes API_RATE_LIMIT and "503 Service Unavailable" becomes
            // API_ERROR, and both are retryable. Anything else is rethrown as is, for
            // isRetryableError to judge by its own text.
            String errorMessage = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
            
            if (errorMessage.contains("rate limit") || errorMessage.contains("429")) {
                throw new AIServiceException(
                    AIServiceException.ErrorType.API_RATE_LIMIT,
                    "OpenAI rate limit exceeded",
                    e
                );
            } else if (errorMessage.contains("500") || errorMessage.contains("503") || 
                       errorMessage.contains("internal server error")) {
                throw new AIServiceException(
                    AIServiceException.ErrorType.API_ERROR,
                    "OpenAI service error",
                    e
                );
            }
            throw e;
        }
    }
    
    /**
     * For an AIServiceException the error type decides. Other exceptions are retried when their
     * message mentions timeout, connection, 500 or 503, and a null message never matches.
     */
    private boolean isRetryableError(Exception e) {
        if (e instanceof AIServiceException ase) {
            return ase.getErrorType() == AIServiceException.ErrorType.API_ERROR ||
                   ase.getErrorType() == AIServiceException.ErrorType.API_RATE_LIMIT;
        }
        
        String message = e.getMessage() != null ? e.getMessage().toLowerCase() : "";
        return message.contains("timeout") || 
               message.contains("connection") ||
               message.contains("500") ||
               message.contains("503");
    }
    
    /**
     * An existing AIServiceException is kept as it is, with its type and user message; anything
     * else becomes UNKNOWN_ERROR with the original as its cause.
     */
    private AIServiceException wrapException(Exception e) {
        if (e instanceof AIServiceException) {
            return (AIServiceException) e;
        }
        
        log.error("Unexpected error in chat service", e);
        return new AIServiceException(
            AIServiceException.ErrorType.UNKNOWN_ERROR,
            "Unexpected error: " + e.getMessage(),
            e
        );
    }
    
    /**
     * This has a side effect: once the open period has passed it closes the circuit and zeroes the
     * count. The next call then goes through, and five new failures are needed to reopen the
     * circuit.
     */
    private boolean isCircuitOpen() {
        if (circuitOpen) {
            long timeSinceOpen = System.currentTimeMillis() - circuitOpenTime;
            if (timeSinceOpen > CIRCUIT_RESET_TIME_MS) {
                log.info("Circuit breaker reset after {} ms", timeSinceOpen);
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
        if (consecutiveFailures >= CIRCUIT_OPEN_THRESHOLD) {
            circuitOpen = true;
            circuitOpenTime = System.currentTimeMillis();
            log.error("Circuit breaker opened after {} consecutive failures", 
                    consecutiveFailures);
        }
    }
    
    private void resetCircuitBreaker() {
        if (consecutiveFailures > 0) {
            log.info("Resetting failure count from {}", consecutiveFailures);
        }
        consecutiveFailures = 0;
        circuitOpen = false;
    }
}
