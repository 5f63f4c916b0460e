/*
 * Holds the configuration for document processing as a bean that Gson serializes through @Expose.
 * Every setting has a default except the notification email and the output document list. Input
 * source, strategy and speed are free-form strings, and the nested classes only hold the values
 * the helpers compare against. isFolderMonitor and isUpload test the input source.
 * getChunkDelaySeconds turns the speed into a pause length in seconds and falls back to 40 for
 * unknown values.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class DocumentProcessingConfig implements Serializable {

    /**
     * Java serialization checks this value when it reads a stored instance, so changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson keeps these initial values for keys absent from the JSON, because the implicit
     * no-argument constructor runs the initializers. The Boolean fields are boxed, so they can
     * hold null through a setter or an explicit JSON null, and unboxing a null throws
     * NullPointerException.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled = false;

    @SerializedName("inputSource")
    @Expose
    private String inputSource = "UPLOAD";  // UPLOAD or FOLDER_MONITOR

    @SerializedName("folderPath")
    @Expose
    private String folderPath = "/documents/inbox";

    @SerializedName("fileTypes")
    @Expose
    private List<String> fileTypes = Arrays.asList("pdf", "docx", "txt", "csv", "json", "xml");

    @SerializedName("strategy")
    @Expose
    private String strategy = "AUTO";

    @SerializedName("maxDocumentSizeMB")
    @Expose
    private Integer maxDocumentSizeMB = 50;

    @SerializedName("chunkSize")
    @Expose
    private Integer chunkSize = 2000;

    /**
     * Defaults to 200, a tenth of the default chunkSize of 2000; neither setter checks one value
     * against the other.
     */
    @SerializedName("chunkOverlap")
    @Expose
    private Integer chunkOverlap = 200;

    @SerializedName("speed")
    @Expose
    private String speed = "BALANCED";  // FAST, BALANCED, ECONOMY

    @SerializedName("enableSmartRetry")
    @Expose
    private Boolean enableSmartRetry = true;

    @SerializedName("maxRetriesPerChunk")
    @Expose
    private Integer maxRetriesPerChunk = 3;

    @SerializedName("timeoutSeconds")
    @Expose
    private Integer timeoutSeconds = 300;

    @SerializedName("processedFolderPath")
    @Expose
    private String processedFolderPath = "/documents/processed";

    @SerializedName("errorFolderPath")
    @Expose
    private String errorFolderPath = "/documents/errors";

    @SerializedName("deleteAfterProcessing")
    @Expose
    private Boolean deleteAfterProcessing = false;

    @SerializedName("emailNotification")
    @Expose
    private Boolean emailNotification = false;

    /**
     * Has no default, so it stays null until it is set or read from JSON; outputDocuments is the
     * same.
     */
    @SerializedName("notificationEmail")
    @Expose
    private String notificationEmail;

    @SerializedName("outputDocuments")
    @Expose
    private List<String> outputDocuments;

    // Nested class for input source options
    public static class InputSource {
        public static final String UPLOAD = "UPLOAD";
        public static final String FOLDER_MONITOR = "FOLDER_MONITOR";
    }

    // Nested class for processing strategy options
    public static class ProcessingStrategy {
        public static final String AUTO = "AUTO";
        public static final String SINGLE_PASS = "SINGLE_PASS";
        public static final String MAP_REDUCE = "MAP_REDUCE";
        public static final String EXTRACT = "EXTRACT";
    }

    // Nested class for speed options
    public static class ProcessingSpeed {
        public static final String FAST = "FAST";       // 20 seconds between chunks
        public static final String BALANCED = "BALANCED"; // 40 seconds between chunks
        public static final String ECONOMY = "ECONOMY";   // 60 seconds between chunks
    }

    // Getters and Setters

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getInputSource() {
        return inputSource;
    }

    public void setInputSource(String inputSource) {
        this.inputSource = inputSource;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public List<String> getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(List<String> fileTypes) {
        this.fileTypes = fileTypes;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public Integer getMaxDocumentSizeMB() {
        return maxDocumentSizeMB;
    }

    public void setMaxDocumentSizeMB(Integer maxDocumentSizeMB) {
        this.maxDocumentSizeMB = maxDocumentSizeMB;
    }

    public Integer getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(Integer chunkSize) {
        this.chunkSize = chunkSize;
    }

    public Integer getChunkOverlap() {
        return chunkOverlap;
    }

    public void setChunkOverlap(Integer chunkOverlap) {
        this.chunkOverlap = chunkOverlap;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public Boolean getEnableSmartRetry() {
        return enableSmartRetry;
    }

    public void setEnableSmartRetry(Boolean enableSmartRetry) {
        this.enableSmartRetry = enableSmartRetry;
    }

    public Integer getMaxRetriesPerChunk() {
        return maxRetriesPerChunk;
    }

    public void setMaxRetriesPerChunk(Integer maxRetriesPerChunk) {
        this.maxRetriesPerChunk = maxRetriesPerChunk;
    }

    public Integer getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(Integer timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public String getProcessedFolderPath() {
        return processedFolderPath;
    }

    public void setProcessedFolderPath(String processedFolderPath) {
        this.processedFolderPath = processedFolderPath;
    }

    public String getErrorFolderPath() {
        return errorFolderPath;
    }

    public void setErrorFolderPath(String errorFolderPath) {
        this.errorFolderPath = errorFolderPath;
    }

    public Boolean getDeleteAfterProcessing() {
        return deleteAfterProcessing;
    }

    public void setDeleteAfterProcessing(Boolean deleteAfterProcessing) {
        this.deleteAfterProcessing = deleteAfterProcessing;
    }

    public Boolean getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(Boolean emailNotification) {
        this.emailNotification = emailNotification;
    }

    public String getNotificationEmail() {
        return notificationEmail;
    }

    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }

    public List<String> getOutputDocuments() {
        return outputDocuments;
    }

    public void setOutputDocuments(List<String> outputDocuments) {
        this.outputDocuments = outputDocuments;
    }

    // Helper methods

    public boolean isFolderMonitor() {
        // Calls equals on the constant, so a null inputSource gives false instead of throwing.
        return InputSource.FOLDER_MONITOR.equals(inputSource);
    }

    public boolean isUpload() {
        // Only the exact text "UPLOAD" counts, so "upload" or null returns false, and isUpload and
        // isFolderMonitor can both be false at once.
        return InputSource.UPLOAD.equals(inputSource);
    }

    public int getChunkDelaySeconds() {
        // A string switch calls hashCode on speed, so a null speed throws NullPointerException;
        // "FAST" gives 20, "ECONOMY" gives 60, and "BALANCED" or any other text, such as "fast",
        // gives 40.
        switch (speed) {
            case ProcessingSpeed.FAST:
                return 20;
            case ProcessingSpeed.ECONOMY:
                return 60;
            case ProcessingSpeed.BALANCED:
            default:
                return 40;
        }
    }
}
