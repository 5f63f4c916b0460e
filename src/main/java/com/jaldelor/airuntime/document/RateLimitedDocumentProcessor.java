package com.jaldelor.airuntime.document;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Enhanced document processor with intelligent rate limiting
 * Manages token bucket algorithm, circuit breaking, and model fallback
 */
public class RateLimitedDocumentProcessor {
    private static final Logger log = Logger.getLogger(RateLimitedDocumentProcessor.class);
    
    // Model-specific token limits (tokens per minute)
    private static final Map<String, Integer> MODEL_TPM_LIMITS = new HashMap<>();
    static {
        // Tokens per minute. Each value is used as both the bucket capacity and the refill rate.
        // getTokenBucket and estimateProcessing treat models not listed here as 10000, while
        // calculateOptimalChunkSize leaves their chunk size unchanged.
        MODEL_TPM_LIMITS.put("gpt-4", 10000);
        MODEL_TPM_LIMITS.put("gpt-4-turbo", 40000);
        MODEL_TPM_LIMITS.put("gpt-3.5-turbo", 90000);
        MODEL_TPM_LIMITS.put("claude-3-opus", 5000);
        MODEL_TPM_LIMITS.put("claude-3-sonnet", 20000);
        MODEL_TPM_LIMITS.put("claude-3-haiku", 100000);
    }
    
    // Token bucket per model
    private final Map<String, TokenBucket> tokenBuckets = new ConcurrentHashMap<>();
    
    // Circuit breaker per model
    private final Map<String, CircuitBreaker> circuitBreakers = new ConcurrentHashMap<>();
    
    // Speed to model preference mapping
    private static final Map<String, String[]> SPEED_MODEL_PREFERENCE = new HashMap<>();
    static {
        // Array order is the fallback order used by selectModel. The first entry is returned when
        // every model's breaker is open.
        SPEED_MODEL_PREFERENCE.put("FAST", new String[]{"claude-3-haiku", "gpt-3.5-turbo", "gpt-4-turbo"});
        SPEED_MODEL_PREFERENCE.put("BALANCED", new String[]{"gpt-4-turbo", "claude-3-sonnet", "gpt-4"});
        SPEED_MODEL_PREFERENCE.put("ECONOMY", new String[]{"gpt-3.5-turbo", "claude-3-haiku"});
    }
    
    /**
     * Token bucket for rate limiting
     */
    private static class TokenBucket {
        private final int capacity;
        private final int refillRate;  // tokens per minute
        private final AtomicInteger tokens;
        private final AtomicLong lastRefillTime;
        
        /**
         * The bucket starts full and holds at most one minute's budget.
         */
        public TokenBucket(int tokensPerMinute) {
            this.capacity = tokensPerMinute;
            this.refillRate = tokensPerMinute;
            this.tokens = new AtomicInteger(tokensPerMinute);
            this.lastRefillTime = new AtomicLong(System.currentTimeMillis());
        }
        
        /**
         * Tries to consume tokens from the bucket
         * @param requested Number of tokens requested
         * @return true if tokens were consumed, false otherwise
         */
        public synchronized boolean tryConsume(int requested) {
            refill();
            if (tokens.get() >= requested) {
                tokens.addAndGet(-requested);
                return true;
            }
            return false;
        }
        
        /**
         * Gets current available tokens
         */
        public synchronized int getAvailableTokens() {
            refill();
            return tokens.get();
        }
        
        /**
         * Calculates wait time needed for requested tokens
         * @param requested Tokens needed
         * @return Wait time in milliseconds
         */
        public synchronized long getWaitTimeMs(int requested) {
            refill();
            if (tokens.get() >= requested) {
                return 0;
            }
            
            int tokensShort = requested - tokens.get();
            // Calculate time needed to refill enough tokens
            return (long)((tokensShort / (double)refillRate) * 60 * 1000);
        }
        
        /**
         * Refills tokens based on time elapsed
         */
        private void refill() {
            long now = System.currentTimeMillis();
            long elapsed = now - lastRefillTime.get();
            
            if (elapsed > 0) {
                // Calculate how many tokens to add
                long tokensToAdd = (long)((elapsed / 60000.0) * refillRate);
                
                if (tokensToAdd > 0) {
                    tokens.set((int)Math.min(capacity, tokens.get() + tokensToAdd));
                    // The clock advances only when tokens were added, so short intervals
                    // accumulate instead of being lost. Time spent while already full is discarded
                    // by the min above.
                    lastRefillTime.set(now);
                }
            }
        }
    }
    
    /**
     * Circuit breaker for model failures
     */
    private static class CircuitBreaker {
        private final AtomicInteger failureCount = new AtomicInteger(0);
        private final AtomicLong lastFailureTime = new AtomicLong(0);
        private final AtomicLong openTime = new AtomicLong(0);
        
        /**
         * The breaker opens on the third failure since the last reset. Each further failure while
         * open pushes openTime forward, which extends the open period.
         */
        private static final int FAILURE_THRESHOLD = 3;
        private static final long TIMEOUT_MS = 60000;  // 1 minute
        
        public boolean isOpen() {
            if (openTime.get() > 0) {
                // After 60 s open, the next isOpen call clears the count and reports closed. A
                // single new failure then does not reopen it.
                if (System.currentTimeMillis() - openTime.get() > TIMEOUT_MS) {
                    // Try to close the circuit
                    reset();
                    return false;
                }
                return true;
            }
            return false;
        }
        
        public void recordSuccess() {
            reset();
        }
        
        public void recordFailure() {
            lastFailureTime.set(System.currentTimeMillis());
            if (failureCount.incrementAndGet() >= FAILURE_THRESHOLD) {
                openTime.set(System.currentTimeMillis());
                log.warn("Circuit breaker opened after " + FAILURE_THRESHOLD + " failures");
            }
        }
        
        private void reset() {
            failureCount.set(0);
            openTime.set(0);
            lastFailureTime.set(0);
        }
    }
    
    /**
     * Gets or creates a token bucket for a model
     */
    private TokenBucket getTokenBucket(String model) {
        // One bucket per model name, shared by all callers of this instance.
        return tokenBuckets.computeIfAbsent(model, k -> {
            Integer limit = MODEL_TPM_LIMITS.get(model);
            if (limit == null) {
                log.warn("Unknown model: " + model + ", using default limit of 10000 TPM");
                limit = 10000;
            }
            return new TokenBucket(limit);
        });
    }
    
    /**
     * Gets or creates a circuit breaker for a model
     */
    private CircuitBreaker getCircuitBreaker(String model) {
        return circuitBreakers.computeIfAbsent(model, k -> new CircuitBreaker());
    }
    
    /**
     * Selects the best model based on speed and availability
     * 
     * @param speed Processing speed (FAST/BALANCED/ECONOMY)
     * @param preferredModel Preferred model if available
     * @return Selected model name
     */
    public String selectModel(String speed, String preferredModel) {
        // Check if preferred model is available
        if (preferredModel != null && !getCircuitBreaker(preferredModel).isOpen()) {
            return preferredModel;
        }
        
        // Select based on speed preference
        String[] models = SPEED_MODEL_PREFERENCE.get(speed);
        // Unknown or null speed falls back to the BALANCED list.
        if (models == null) {
            models = SPEED_MODEL_PREFERENCE.get("BALANCED");
        }
        
        for (String model : models) {
            if (!getCircuitBreaker(model).isOpen()) {
                return model;
            }
        }
        
        // All models are circuit broken, wait and retry with first model
        log.error("All models are circuit broken, waiting before retry");
        try {
            // After the pause the first model is returned even if its breaker is still open. On
            // interrupt the flag is restored and the method returns at once.
            Thread.sleep(10000);  // Wait 10 seconds
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        
        return models[0];  // Return first model in preference list
    }
    
    /**
     * Waits for token availability
     * 
     * @param model Model to check
     * @param tokensNeeded Estimated tokens for operation
     * @throws InterruptedException If wait is interrupted
     */
    public void waitForTokens(String model, int tokensNeeded) throws InterruptedException {
        TokenBucket bucket = getTokenBucket(model);
        
        // Wait for tokens to become available
        int attempts = 0;
        // A request larger than the model's capacity can never succeed. The loop then throws on
        // the eleventh failed try, after up to eleven waits.
        while (!bucket.tryConsume(tokensNeeded)) {
            long waitTime = bucket.getWaitTimeMs(tokensNeeded);
            
            if (waitTime > 0) {
                // Add jitter to prevent thundering herd
                long jitter = (long)(Math.random() * 1000);
                waitTime += jitter;
                
                log.debug("Waiting " + waitTime + "ms for " + tokensNeeded + " tokens for model " + model);
                // A wait longer than 60 s is split across loop passes. Each pass counts as an
                // attempt.
                Thread.sleep(Math.min(waitTime, 60000));  // Cap at 1 minute
            }
            
            attempts++;
            if (attempts > 10) {
                throw new RuntimeException("Unable to acquire tokens after 10 attempts");
            }
        }
    }
    
    /**
     * Calculates optimal chunk size based on model and speed
     * 
     * @param model Target model
     * @param baseChunkSize Base chunk size
     * @param speed Processing speed
     * @return Adjusted chunk size
     */
    public int calculateOptimalChunkSize(String model, int baseChunkSize, String speed) {
        // Unknown models keep baseChunkSize for every speed.
        Integer tpm = MODEL_TPM_LIMITS.get(model);
        if (tpm == null) {
            return baseChunkSize;
        }
        
        // Adjust chunk size based on speed (unknown models keep the base size)
        if ("ECONOMY".equals(speed)) {
            // Use larger chunks to reduce API calls
            return Math.min(baseChunkSize * 2, 4000);
        } else if ("FAST".equals(speed)) {
            // Use smaller chunks for faster processing
            return Math.min(baseChunkSize / 2, 1500);
        }
        
        return baseChunkSize;
    }
    
    /**
     * Records a successful API call
     */
    public void recordSuccess(String model) {
        getCircuitBreaker(model).recordSuccess();
    }
    
    /**
     * Records a failed API call
     */
    public void recordFailure(String model) {
        getCircuitBreaker(model).recordFailure();
    }
    
    /**
     * Estimates processing time based on configuration
     * 
     * @param totalTokens Total tokens to process
     * @param model Model being used
     * @param speed Processing speed
     * @param chunkSize Tokens per chunk
     * @return Estimate with chunk count, time in minutes and cost
     */
    public ProcessingEstimate estimateProcessing(int totalTokens, String model, String speed, int chunkSize) {
        Integer tpm = MODEL_TPM_LIMITS.get(model);
        if (tpm == null) tpm = 10000;
        
        // chunkSize must be positive. Example: 10000 tokens at chunk size 3000 gives 4 chunks.
        int chunks = (int)Math.ceil(totalTokens / (double)chunkSize);
        int delaySeconds = getDelayForSpeed(speed);
        
        // Time in minutes: tokens / TPM + (chunks - 1) * delay / 60
        double tokenMinutes = totalTokens / (double)tpm;
        double delayMinutes = ((chunks - 1) * delaySeconds) / 60.0;
        double totalMinutes = tokenMinutes + delayMinutes;
        
        // Add 30% buffer for safety
        totalMinutes *= 1.3;
        
        return new ProcessingEstimate(
            totalTokens,
            chunks,
            (int)Math.ceil(totalMinutes),
            calculateCost(totalTokens, model)
        );
    }
    
    private int getDelayForSpeed(String speed) {
        // speed must not be null here, because a switch on a null String throws
        // NullPointerException. selectModel, by contrast, accepts null.
        switch (speed) {
            case "FAST": return 20;
            case "BALANCED": return 40;
            case "ECONOMY": return 60;
            default: return 40;
        }
    }
    
    private double calculateCost(int tokens, String model) {
        // Approximate costs per 1K tokens
        Map<String, Double> costPer1K = new HashMap<>();
        costPer1K.put("gpt-4", 0.03);
        costPer1K.put("gpt-4-turbo", 0.01);
        costPer1K.put("gpt-3.5-turbo", 0.001);
        costPer1K.put("claude-3-opus", 0.015);
        costPer1K.put("claude-3-sonnet", 0.003);
        costPer1K.put("claude-3-haiku", 0.00025);
        
        Double cost = costPer1K.get(model);
        if (cost == null) cost = 0.01;  // Default cost
        
        // Example: 50000 tokens on gpt-4 is 50 × 0.03 = 1.5. Unlisted models use 0.01 per 1K.
        return (tokens / 1000.0) * cost;
    }
    
    /**
     * Processing estimate result
     */
    public static class ProcessingEstimate {
        private final int totalTokens;
        private final int chunks;
        private final int estimatedMinutes;
        private final double estimatedCost;
        
        public ProcessingEstimate(int totalTokens, int chunks, int estimatedMinutes, double estimatedCost) {
            this.totalTokens = totalTokens;
            this.chunks = chunks;
            this.estimatedMinutes = estimatedMinutes;
            this.estimatedCost = estimatedCost;
        }
        
        // Getters
        public int getTotalTokens() { return totalTokens; }
        public int getChunks() { return chunks; }
        public int getEstimatedMinutes() { return estimatedMinutes; }
        public double getEstimatedCost() { return estimatedCost; }
    }
}
