/*
 * Runs a list of files one at a time through a DocumentProcessor and tallies each outcome into a
 * BatchProcessingResult. It also records one ProcessingProgress entry per attempted file. In
 * ECONOMY speed the files are first reordered smallest first, and a configured pause separates
 * consecutive files. Progress entries go into a copy-on-write list that is never cleared, so it
 * holds entries from every batch this instance has run. getProgress can take a snapshot while
 * processBatch is still appending. ProcessingProgress stamps a start time when its status becomes
 * PROCESSING and an end time when it reaches a terminal status.
 */
package com.jaldelor.airuntime.document;

import com.jaldelor.appmodel.DocumentProcessingConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Handles batch processing of multiple documents with progress tracking
 * Ensures sequential processing to avoid rate limits
 */
public class BatchDocumentProcessor {
    private static final Logger log = Logger.getLogger(BatchDocumentProcessor.class);
    
    private final DocumentProcessingConfig config;
    /**
     * Copy-on-write lets another thread iterate this list through getProgress while the batch loop
     * appends, without a ConcurrentModificationException.
     */
    private final List<ProcessingProgress> progressTracking = new CopyOnWriteArrayList<>();
    
    public BatchDocumentProcessor(DocumentProcessingConfig config) {
        this.config = config;
    }
    
    /**
     * Processes multiple documents sequentially with progress tracking
     * 
     * @param files List of files to process
     * @param processor Document processor instance
     * @param systemPrompt System prompt for AI
     * @return Batch processing result
     */
    public BatchProcessingResult processBatch(List<File> files, 
                                             DocumentProcessor processor,
                                             String systemPrompt) {
        BatchProcessingResult batchResult = new BatchProcessingResult();
        // The total is taken before any reordering; sorting keeps the same size, so the count
        // still matches.
        batchResult.setTotalFiles(files.size());
        batchResult.setStartTime(new Date());
        
        // Optimize order for economy mode - smaller files first
        if ("ECONOMY".equals(config.getSpeed())) {
            // Reassigns only the local reference to a new sorted list, so the caller's list keeps
            // its original order.
            files = optimizeFilesForEconomy(files);
        }
        
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // fileNumber is one-based against the batch size, so the second of three files reports
            // "2 of 3".
            ProcessingProgress progress = new ProcessingProgress(
                file.getName(), i + 1, files.size());
            // The entry is added before processing starts, so a concurrent getProgress call
            // already sees this file as PENDING or PROCESSING.
            progressTracking.add(progress);
            
            try {
                log.info("Processing file " + (i + 1) + " of " + files.size() + ": " + file.getName());
                
                // Update progress
                progress.setStatus(ProcessingStatus.PROCESSING);
                
                // Process the document
                ProcessingResult result = processor.processDocument(file, systemPrompt);
                
                // Update progress based on result
                if (result.isSuccess()) {
                    // Success is checked before partial success, so a result that reports both
                    // counts as COMPLETED. Any result that is neither counts as FAILED.
                    progress.setStatus(ProcessingStatus.COMPLETED);
                    batchResult.incrementSuccessful();
                } else if (result.isPartialSuccess()) {
                    progress.setStatus(ProcessingStatus.PARTIAL);
                    batchResult.incrementPartial();
                } else {
                    progress.setStatus(ProcessingStatus.FAILED);
                    batchResult.incrementFailed();
                }
                
                // Results are keyed by bare file name, so two files with the same name in
                // different directories leave only the later result in fileResults, though both
                // are counted in the tallies.
                progress.setResult(result);
                batchResult.addResult(file.getName(), result);
                
                // Wait between files based on config
                if (i < files.size() - 1) {
                    // The pause happens only between files, so three files sleep twice. An
                    // interruption here keeps the file's status, restores the flag and ends the batch.
                    try {
                        // Seconds are converted to milliseconds, so a delay of 40 sleeps 40000 ms.
                        Thread.sleep(config.getChunkDelaySeconds() * 1000);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        // Leaving the loop still sets the end time and returns the batch result.
                        // Files not yet reached get no progress entry and no tally, so the counts
                        // can add up to less than totalFiles.
                        break;
                    }
                }
                
            } catch (Exception e) {
                // An exception leaves no entry in fileResults and no result on the progress entry.
                // It also skips the pause, so the next file starts at once.
                log.error("Error processing file: " + file.getName(), e);
                progress.setStatus(ProcessingStatus.FAILED);
                batchResult.incrementFailed();
            }
        }
        
        batchResult.setEndTime(new Date());
        return batchResult;
    }
    
    /**
     * Optimizes file order for economy mode
     * Process smaller files first
     */
    private List<File> optimizeFilesForEconomy(List<File> files) {
        // The sort is stable, so files of equal length keep their input order. File.length returns
        // 0 for a missing file, which puts such files first.
        return files.stream()
            .sorted(Comparator.comparingLong(File::length))
            .collect(Collectors.toList());
    }
    
    /**
     * Gets current progress for display
     */
    public List<ProcessingProgress> getProgress() {
        // The list is a copy, but it holds the live entries, so their statuses keep changing after
        // it is returned.
        return new ArrayList<>(progressTracking);
    }
    
    /**
     * Represents processing progress for a single file
     */
    public static class ProcessingProgress {
        private final String fileName;
        private final int fileNumber;
        private final int totalFiles;
        private ProcessingStatus status;
        private ProcessingResult result;
        private Date startTime;
        private Date endTime;
        
        public ProcessingProgress(String fileName, int fileNumber, int totalFiles) {
            this.fileName = fileName;
            this.fileNumber = fileNumber;
            this.totalFiles = totalFiles;
            this.status = ProcessingStatus.PENDING;
        }
        
        public String getProgressMessage() {
            return String.format("Processing file %d of %d: %s - Status: %s",
                fileNumber, totalFiles, fileName, status);
        }
        
        // Getters and setters
        public String getFileName() { return fileName; }
        public int getFileNumber() { return fileNumber; }
        public int getTotalFiles() { return totalFiles; }
        public ProcessingStatus getStatus() { return status; }
        /**
         * PENDING stamps no time. PROCESSING sets startTime, and each terminal status overwrites
         * endTime.
         */
        public void setStatus(ProcessingStatus status) { 
            this.status = status;
            if (status == ProcessingStatus.PROCESSING) {
                this.startTime = new Date();
            } else if (status.isTerminal()) {
                this.endTime = new Date();
            }
        }
        public ProcessingResult getResult() { return result; }
        public void setResult(ProcessingResult result) { this.result = result; }
        public Date getStartTime() { return startTime; }
        public Date getEndTime() { return endTime; }
    }
    
    /**
     * Processing status enum
     */
    public enum ProcessingStatus {
        PENDING,
        PROCESSING,
        COMPLETED,
        PARTIAL,
        FAILED;
        
        /**
         * PENDING and PROCESSING are the only non-terminal states, and only terminal states stamp
         * an end time.
         */
        public boolean isTerminal() {
            return this == COMPLETED || this == PARTIAL || this == FAILED;
        }
    }
    
    /**
     * Batch processing result summary
     */
    public static class BatchProcessingResult {
        private int totalFiles;
        private int successfulFiles;
        private int partialFiles;
        private int failedFiles;
        private Date startTime;
        private Date endTime;
        /**
         * Insertion order keeps entries in processing order, which is size order in ECONOMY mode.
         */
        private Map<String, ProcessingResult> fileResults = new LinkedHashMap<>();
        
        public void incrementSuccessful() { successfulFiles++; }
        public void incrementPartial() { partialFiles++; }
        public void incrementFailed() { failedFiles++; }
        
        public void addResult(String fileName, ProcessingResult result) {
            fileResults.put(fileName, result);
        }
        
        /**
         * Gives milliseconds between start and end, or 0 if either time is unset.
         */
        public long getTotalProcessingTime() {
            if (startTime != null && endTime != null) {
                return endTime.getTime() - startTime.getTime();
            }
            return 0;
        }
        
        /**
         * Integer division truncates the time, so 2999 ms shows as 2s.
         */
        public String getSummary() {
            return String.format(
                "Batch processing complete: Total=%d, Success=%d, Partial=%d, Failed=%d, Time=%ds",
                totalFiles, successfulFiles, partialFiles, failedFiles, 
                getTotalProcessingTime() / 1000
            );
        }
        
        // Getters
        public int getTotalFiles() { return totalFiles; }
        public void setTotalFiles(int totalFiles) { this.totalFiles = totalFiles; }
        public int getSuccessfulFiles() { return successfulFiles; }
        public int getPartialFiles() { return partialFiles; }
        public int getFailedFiles() { return failedFiles; }
        public Date getStartTime() { return startTime; }
        public void setStartTime(Date startTime) { this.startTime = startTime; }
        public Date getEndTime() { return endTime; }
        public void setEndTime(Date endTime) { this.endTime = endTime; }
        public Map<String, ProcessingResult> getFileResults() { return fileResults; }
    }
}
