package com.jaldelor.webservicev2;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Retry policy configuration for HTTP requests.
 * Supports configurable retry attempts, exponential backoff, and maximum delay.
 */
public class RetryPolicy {
    private int maxAttempts = 3;
    private long initialDelay = 1000; // milliseconds
    private double backoffMultiplier = 2.0;
    private long maxDelay = 30000; // 30 seconds
    /**
     * Each instance gets its own sets, so adding a code to one policy never affects another.
     */
    private Set<Integer> retryableStatusCodes = new HashSet<>(Arrays.asList(408, 429, 500, 502, 503, 504));
    private Set<Class<? extends Exception>> retryableExceptions = new HashSet<>(Arrays.asList(SocketTimeoutException.class));
    
    /**
     * Creates a default retry policy (3 attempts, exponential backoff)
     * 
     * @return default retry policy
     */
    public static RetryPolicy defaultPolicy() {
        return new RetryPolicy();
    }
    
    /**
     * Creates a retry policy with no retries
     * 
     * @return no-retry policy
     */
    public static RetryPolicy noRetry() {
        RetryPolicy policy = new RetryPolicy();
        // With maxAttempts 1, shouldRetry is false from the first attempt on.
        policy.maxAttempts = 1;
        return policy;
    }
    
    /**
     * Sets maximum retry attempts
     * 
     * @param maxAttempts maximum number of attempts
     * @return this policy for chaining
     */
    public RetryPolicy withMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }
    
    /**
     * Sets exponential backoff configuration
     * 
     * @param initialDelay initial delay in milliseconds
     * @param multiplier backoff multiplier
     * @return this policy for chaining
     */
    public RetryPolicy withExponentialBackoff(long initialDelay, double multiplier) {
        this.initialDelay = initialDelay;
        this.backoffMultiplier = multiplier;
        return this;
    }
    
    /**
     * Sets maximum delay between retries
     * 
     * @param maxDelay maximum delay in milliseconds
     * @return this policy for chaining
     */
    public RetryPolicy withMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }
    
    /**
     * Adds a status code to the retryable set
     * 
     * @param statusCode HTTP status code to retry
     * @return this policy for chaining
     */
    public RetryPolicy addRetryableStatusCode(int statusCode) {
        this.retryableStatusCodes.add(statusCode);
        return this;
    }
    
    /**
     * Checks if the given attempt should be retried
     * 
     * @param attempt current attempt number (1-based)
     * @param exception exception that occurred (or null)
     * @param statusCode HTTP status code (or 0 if not applicable)
     * @return true if should retry
     */
    public boolean shouldRetry(int attempt, Exception exception, int statusCode) {
        // With the default of 3, attempts 1 and 2 may retry, for at most three tries in total.
        // Zero or negative values never retry.
        if (attempt >= maxAttempts) {
            return false;
        }
        
        // A positive status code decides alone; the exception is not consulted then.
        if (statusCode > 0) {
            return retryableStatusCodes.contains(statusCode);
        }
        
        if (exception != null) {
            // isInstance also matches subclasses of a listed exception.
            return retryableExceptions.stream()
                .anyMatch(clazz -> clazz.isInstance(exception));
        }
        
        return false;
    }
    
    /**
     * Gets the delay before the next retry attempt
     * 
     * @param attempt current attempt number (1-based)
     * @return delay in milliseconds
     */
    public long getDelayMillis(int attempt) {
        // The defaults give 1000, 2000, 4000, 8000 and 16000 ms for attempts 1 to 5. From attempt
        // 6 (32000) the delay is capped at 30000. A huge power saturates the cast at
        // Long.MAX_VALUE, which the cap then reduces.
        long delay = (long) (initialDelay * Math.pow(backoffMultiplier, attempt - 1));
        return Math.min(delay, maxDelay);
    }
    
    public int getMaxAttempts() {
        return maxAttempts;
    }
    
    public long getInitialDelay() {
        return initialDelay;
    }
    
    public double getBackoffMultiplier() {
        return backoffMultiplier;
    }
    
    public long getMaxDelay() {
        return maxDelay;
    }
    
    public Set<Integer> getRetryableStatusCodes() {
        // Returns the live set, so changes to it alter this policy.
        return retryableStatusCodes;
    }
    
    public Set<Class<? extends Exception>> getRetryableExceptions() {
        return retryableExceptions;
    }
}
