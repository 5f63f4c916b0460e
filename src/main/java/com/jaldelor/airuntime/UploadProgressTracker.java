/*
 * Records how far a multi-file document upload has got so that other threads or requests can poll
 * it by session ID. A static concurrent registry hands out one tracker per session; the upload
 * code is expected to call initializeUpload, then for each file startFile, startChunking,
 * startEmbedding, chunk updates, startStoring and completeFile, and finally completeUpload, or
 * setError on failure. Readers derive percentages, elapsed and remaining seconds, and a status
 * line from the same fields. Counters are atomics and several fields are volatile so that writes
 * from the upload thread become visible to pollers.
 */
package com.jaldelor.airuntime;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread-safe tracker for document upload progress.
 * Uses a ConcurrentHashMap for storing progress by session ID.
 * Tracks multiple files, chunks, processing stages, and timing information.
 */
public class UploadProgressTracker {
    
    // Static map to store progress trackers by session ID
    private static final ConcurrentHashMap<String, UploadProgressTracker> trackers = new ConcurrentHashMap<>();
    
    private final String sessionId;
    /**
     * Set at construction, so getElapsedSeconds counts from when the session's tracker was first
     * created, not from initializeUpload.
     */
    private final long startTime;
    
    // Multi-file tracking
    private int totalFiles = 0;
    private final AtomicInteger completedFiles = new AtomicInteger(0);
    private volatile String currentFileName = "";
    
    // Processing stage tracking
    private volatile String currentStage = "initializing"; // initializing, loading, chunking, embedding, storing, completed, error
    
    // Chunk tracking for current file
    private volatile int totalChunks = 0;
    /**
     * Reset to zero by both startFile and startChunking, so it only counts chunks of the current
     * file.
     */
    private final AtomicInteger processedChunks = new AtomicInteger(0);
    
    // Error tracking
    private volatile String errorMessage = null;
    
    // Metrics
    private final AtomicLong bytesProcessed = new AtomicLong(0);
    /**
     * Stays zero until the first startFile, which getCurrentFileElapsedSeconds reads as no file
     * started.
     */
    private volatile long currentFileStartTime = 0;
    
    public UploadProgressTracker(String sessionId) {
        this.sessionId = sessionId;
        this.startTime = System.currentTimeMillis();
    }
    
    // Static registry access
    public static UploadProgressTracker getOrCreate(String sessionId) {
        // computeIfAbsent is atomic per key, so concurrent first calls for one session share a
        // single tracker; entries stay in the static map until remove is called.
        return trackers.computeIfAbsent(sessionId, UploadProgressTracker::new);
    }
    
    public static UploadProgressTracker get(String sessionId) {
        return trackers.get(sessionId);
    }
    
    public static void remove(String sessionId) {
        trackers.remove(sessionId);
    }
    
    // Upload initialization
    public void initializeUpload(int totalFiles) {
        // Resets the completed-file count and stage, but leaves chunk counters and any earlier
        // error message as they were.
        this.totalFiles = totalFiles;
        this.completedFiles.set(0);
        this.currentStage = "initializing";
    }
    
    // File processing stages
    public void startFile(String fileName, long fileSize) {
        this.currentFileName = fileName;
        this.currentStage = "loading";
        this.totalChunks = 0;
        this.processedChunks.set(0);
        this.currentFileStartTime = System.currentTimeMillis();
    }
    
    public void startChunking(int totalChunks) {
        this.currentStage = "chunking";
        this.totalChunks = totalChunks;
        this.processedChunks.set(0);
    }
    
    public void startEmbedding() {
        this.currentStage = "embedding";
    }
    
    public void incrementChunk() {
        this.processedChunks.incrementAndGet();
    }
    
    /**
     * Sets the processed count directly but only ever raises the total, so a later call with a
     * smaller total keeps the larger known total.
     */
    public void setChunkProgress(int processed, int total) {
        this.processedChunks.set(processed);
        if (total > this.totalChunks) {
            this.totalChunks = total;
        }
    }
    
    public void startStoring() {
        this.currentStage = "storing";
    }
    
    public void completeFile() {
        int done = this.completedFiles.incrementAndGet();
        // Uses >= so that with totalFiles still 0, when initializeUpload was never called, the
        // first completed file already marks the upload completed.
        if (done >= totalFiles) {
            this.currentStage = "completed";
        }
    }
    
    public void completeUpload() {
        this.currentStage = "completed";
        this.currentFileName = "";
    }
    
    public void setError(String errorMessage) {
        this.errorMessage = errorMessage;
        this.currentStage = "error";
    }
    
    // Progress calculations
    public int getOverallProgress() {
        // Counts each completed file as one unit plus the fraction of chunks done in the current
        // file. With 4 files, 1 completed and 30 of 60 chunks processed: (1 + 0.5) / 4 = 0.375,
        // truncated to 37. The cap at 100 matters because the current file's chunk counts remain
        // after completeFile, e.g. 4 of 4 files plus 60 of 60 chunks would give 125.
        if (totalFiles == 0) return 0;
        
        double filesCompleted = completedFiles.get();
        double currentFileProgress = 0;
        
        if (totalChunks > 0 && processedChunks.get() > 0) {
            currentFileProgress = (double) processedChunks.get() / totalChunks;
        }
        
        double totalProgress = (filesCompleted + currentFileProgress) / totalFiles;
        return Math.min(100, (int)(totalProgress * 100));
    }
    
    public int getCurrentFileProgress() {
        // A zero total returns 0 before the division.
        if (totalChunks == 0) return 0;
        return Math.min(100, (int)((double) processedChunks.get() / totalChunks * 100));
    }
    
    // Timing calculations
    public long getElapsedSeconds() {
        return (System.currentTimeMillis() - startTime) / 1000;
    }
    
    public long getCurrentFileElapsedSeconds() {
        if (currentFileStartTime == 0) return 0;
        return (System.currentTimeMillis() - currentFileStartTime) / 1000;
    }
    
    /**
     * Extrapolates linearly from overall progress: after 30 seconds at 25 percent, 30 / 25 * 75 =
     * 90 seconds remain. Progress of 0 or 100 returns 0, which also avoids dividing by zero.
     */
    public long getEstimatedSecondsRemaining() {
        int progress = getOverallProgress();
        if (progress == 0 || progress == 100) return 0;
        
        long elapsed = getElapsedSeconds();
        return (long)((double) elapsed / progress * (100 - progress));
    }
    
    // Status messages
    public String getStatusMessage() {
        // Unknown stage names fall through to the default message; the embedding message shows
        // counts only once a chunk total is known.
        switch (currentStage) {
            case "initializing":
                return "Initializing upload...";
            case "loading":
                return "Loading file: " + currentFileName;
            case "chunking":
                return "Chunking document...";
            case "embedding":
                if (totalChunks > 0) {
                    return String.format("Embedding chunks %d/%d", processedChunks.get(), totalChunks);
                }
                return "Embedding chunks...";
            case "storing":
                return "Storing embeddings...";
            case "completed":
                return "Upload completed";
            case "error":
                return "Error: " + (errorMessage != null ? errorMessage : "Unknown error");
            default:
                return "Processing...";
        }
    }
    
    // State checks
    public boolean isCompleted() {
        // A failed upload also counts as completed, so pollers stop on error; hasError tells the
        // two outcomes apart.
        return "completed".equals(currentStage) || "error".equals(currentStage);
    }
    
    public boolean hasError() {
        return "error".equals(currentStage);
    }
    
    // Getters
    public String getSessionId() {
        return sessionId;
    }
    
    public int getTotalFiles() {
        return totalFiles;
    }
    
    public int getCompletedFiles() {
        return completedFiles.get();
    }
    
    public String getCurrentFileName() {
        return currentFileName;
    }
    
    public String getCurrentStage() {
        return currentStage;
    }
    
    public int getTotalChunks() {
        return totalChunks;
    }
    
    public int getProcessedChunks() {
        return processedChunks.get();
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
}
