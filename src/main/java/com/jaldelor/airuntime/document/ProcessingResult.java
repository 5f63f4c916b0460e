/*
 * Collects the outcome of processing one document. Callers set the overall flag, final content,
 * model and token estimate, add one ChunkResult per request and one ProcessingError per problem,
 * then call complete() to stop the clock. The successful chunk count, partial success and combined
 * content are computed from the chunk list on every call rather than stored, so they reflect
 * whatever has been added so far. The two lists are created once and returned directly, so callers
 * share and can change them.
 */
package com.jaldelor.airuntime.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of processing one document with DocumentProcessor: the final content, the model used,
 * one ChunkResult per request sent, and the errors met on the way. The processing time runs from
 * construction to complete().
 */
public class ProcessingResult {

    private boolean success;
    private String content;
    private String model;
    private int totalTokens;
    private final List<ChunkResult> chunkResults = new ArrayList<>();
    private final List<ProcessingError> errors = new ArrayList<>();
    private final long startTime = System.currentTimeMillis();
    /**
     * Stays zero until complete() is called; getProcessingTimeMs uses that zero to tell a finished
     * run from one still going.
     */
    private long endTime;

    /**
     * Marks the end of processing; getProcessingTimeMs measures up to here.
     */
    public void complete() {
        endTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds from construction to complete(), or to now while not yet completed.
     */
    public long getProcessingTimeMs() {
        // For example, built at 1000 ms and completed at 1450 ms gives 450. Before complete() the
        // same call returns now minus 1000, growing on each call. Calling complete() again moves
        // the end time forward.
        return (endTime > 0 ? endTime : System.currentTimeMillis()) - startTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Not successful as a whole, but at least one chunk was processed.
     */
    public boolean isPartialSuccess() {
        // For example, three chunks with one succeeding and success false gives true. With success
        // true it is false even if every chunk failed, and with no chunks it is false.
        return !success && getSuccessfulChunks() > 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The token estimate of the whole file, set before processing starts, so that a rejected file
     * reports it too.
     */
    public void setTotalTokens(int totalTokens) {
        this.totalTokens = totalTokens;
    }

    /**
     * Returns the value given to setTotalTokens, the whole-file estimate, not a sum of the
     * per-chunk token counts.
     */
    public int getTokensProcessed() {
        return totalTokens;
    }

    public void addChunkResult(ChunkResult chunkResult) {
        chunkResults.add(chunkResult);
    }

    public List<ChunkResult> getChunkResults() {
        return chunkResults;
    }

    public int getSuccessfulChunks() {
        int count = 0;
        for (ChunkResult chunk : chunkResults) {
            if (chunk.isSuccess()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The responses of the successful chunks in chunk order, separated by a blank line.
     */
    public String getCombinedContent() {
        List<String> parts = new ArrayList<>();
        for (ChunkResult chunk : chunkResults) {
            // A successful chunk with null content is skipped, so it adds no empty separator. For
            // example, chunks "A", a failed one and "B" give "A\n\nB", and no successful chunks
            // give an empty string.
            if (chunk.isSuccess() && chunk.getContent() != null) {
                parts.add(chunk.getContent());
            }
        }
        return String.join("\n\n", parts);
    }

    public void addError(ProcessingError error) {
        errors.add(error);
    }

    public List<ProcessingError> getErrors() {
        return errors;
    }

    /**
     * One request to the model: a chunk of the document (numbered from 1), or the whole text as
     * chunk 1.
     */
    public static class ChunkResult {
        private final int chunkNumber;
        /**
         * Starts false, so a chunk counts as successful only after setSuccess(true) is called on
         * it.
         */
        private boolean success;
        private String content;
        private String error;
        /**
         * Tokens and retries start at zero and change only through their setters.
         */
        private int tokens;
        private int retries;

        public ChunkResult(int chunkNumber) {
            this.chunkNumber = chunkNumber;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setTokens(int tokens) {
            this.tokens = tokens;
        }

        public void setRetries(int retries) {
            this.retries = retries;
        }
    }

    /**
     * An error met while processing. type is TIMEOUT, RATE_LIMIT, NETWORK_ERROR or MODEL_ERROR;
     * chunkNumber is 0 when the error concerns the whole document.
     */
    public static class ProcessingError {
        /**
         * All four fields are final and set once in the constructor, so an error cannot change
         * after it is added.
         */
        private final String type;
        private final String message;
        private final int chunkNumber;
        private final boolean retryable;

        public ProcessingError(String type, String message, int chunkNumber, boolean retryable) {
            this.type = type;
            this.message = message;
            this.chunkNumber = chunkNumber;
            this.retryable = retryable;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public int getChunkNumber() {
            return chunkNumber;
        }

        public boolean isRetryable() {
            return retryable;
        }
    }
}
