/*
 * Turns files into text and sends that text through an AI assistant, one file or a whole folder at
 * a time, and collects each outcome in a ProcessingResult. processFolderDocuments lists matching
 * files smallest first and hands each to processDocument. processDocument checks the size, then
 * parses by extension: PDFBox for PDF, with Tesseract OCR for scanned pages, Apache POI for DOCX,
 * and the LangChain4j text parser otherwise. It then picks a strategy: single pass sends the whole
 * text once, while map-reduce sends each chunk with retries and then asks the assistant to merge
 * the chunk answers. Every assistant call runs through processWithTimeout, and chunk and
 * single-pass calls wait on the rate limiter first. OCR availability is detected once and cached
 * in a static flag shared by all instances.
 */
package com.jaldelor.airuntime.document;

import com.jaldelor.airuntime.Assistant;
import com.jaldelor.appmodel.DocumentProcessingConfig;

import dev.langchain4j.data.document.Document;
import dev.langchain4j.data.document.DocumentParser;
import dev.langchain4j.data.document.DocumentSplitter;
import dev.langchain4j.data.document.parser.TextDocumentParser;
import dev.langchain4j.data.document.splitter.DocumentSplitters;
import dev.langchain4j.data.segment.TextSegment;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.sourceforge.tess4j.Tesseract;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class DocumentProcessor {
    private static final Logger log = Logger.getLogger(DocumentProcessor.class);
    
    /**
     * Supplies the tunables used below: size limit, strategy name, chunk size and overlap,
     * retries, delays, timeouts, file types, and the processed, error and delete settings.
     */
    private final DocumentProcessingConfig config;
    /**
     * Picks the model name and paces calls: waitForTokens blocks before each chunk or single-pass
     * call, and recordSuccess or recordFailure reports the outcome afterwards.
     */
    private final RateLimitedDocumentProcessor rateLimiter;
    private final Assistant assistant;
    /**
     * Prefix of the memory id passed to the assistant; processWithTimeout appends the time and a
     * thread id to it.
     */
    private final String memoryIdPrefix;
    
    // Lazy-loaded static variable for Tesseract availability
    private static Boolean tesseractAvailable = null;
    
    /**
     * A null prefix falls back to "doc-processing"; the rate limiter is created here rather than
     * passed in.
     */
    public DocumentProcessor(DocumentProcessingConfig config, Assistant assistant, String memoryIdPrefix) {
        this.config = config;
        this.rateLimiter = new RateLimitedDocumentProcessor();
        this.assistant = assistant;
        this.memoryIdPrefix = memoryIdPrefix != null ? memoryIdPrefix : "doc-processing";
    }
    
    /**
     * Plain holder filled by checkOcrStatus; available is derived from the other flags there, not
     * kept in sync by the setters.
     */
    public static class OcrStatus {
        private boolean available;
        private boolean libraryAvailable;
        private boolean executableAvailable;
        private boolean tessdataAvailable;
        private String version;
        private String tessdataPath;
        private String message;
        
        public boolean isAvailable() { return available; }
        public void setAvailable(boolean available) { this.available = available; }
        
        public boolean isLibraryAvailable() { return libraryAvailable; }
        public void setLibraryAvailable(boolean libraryAvailable) { this.libraryAvailable = libraryAvailable; }
        
        public boolean isExecutableAvailable() { return executableAvailable; }
        public void setExecutableAvailable(boolean executableAvailable) { this.executableAvailable = executableAvailable; }
        
        public boolean isTessdataAvailable() { return tessdataAvailable; }
        public void setTessdataAvailable(boolean tessdataAvailable) { this.tessdataAvailable = tessdataAvailable; }
        
        public String getVersion() { return version; }
        public void setVersion(String version) { this.version = version; }
        
        public String getTessdataPath() { return tessdataPath; }
        public void setTessdataPath(String tessdataPath) { this.tessdataPath = tessdataPath; }
        
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
    }
    
    /**
     * Check OCR availability and configuration status
     */
    public static OcrStatus checkOcrStatus() {
        // Each probe runs afresh on every call; unlike isTesseractAvailable, nothing is cached
        // here.
        OcrStatus status = new OcrStatus();
        
        // Check if Tesseract4J library is available
        try {
            // Class.forName throws ClassNotFoundException when the tess4j classes are absent,
            // which jumps to the catch at the end and skips every other probe.
            Class.forName("net.sourceforge.tess4j.Tesseract");
            status.setLibraryAvailable(true);
            
            // Check if Tesseract executable is available
            try {
                // Runs tesseract --version from the PATH; stderr is merged into stdout so the
                // version line can be read from one stream whichever one the program writes to.
                ProcessBuilder pb = new ProcessBuilder("tesseract", "--version");
                pb.redirectErrorStream(true);
                Process process = pb.start();
                // Waits at most five seconds; a process still running then counts as not
                // available.
                boolean completed = process.waitFor(5, TimeUnit.SECONDS);
                
                if (completed && process.exitValue() == 0) {
                    try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()))) {
                        // Only the first output line is kept as the version.
                        String version = reader.readLine();
                        status.setExecutableAvailable(true);
                        status.setVersion(version);
                    }
                }
                // Killed after the check on the non-throwing path; if start or waitFor throws, the
                // catch below marks the executable absent.
                process.destroyForcibly();
            } catch (Exception e) {
                status.setExecutableAvailable(false);
            }
            
            // Check tessdata availability
            String tessdataPath = getTessdataPathStatic();
            if (tessdataPath != null) {
                status.setTessdataPath(tessdataPath);
                status.setTessdataAvailable(true);
            } else {
                status.setTessdataAvailable(false);
            }
            
            // Overall availability
            status.setAvailable(status.isLibraryAvailable() && 
                              (status.isExecutableAvailable() || status.isTessdataAvailable()));
            
            if (!status.isAvailable()) {
                // Reached only with the library present and both the executable and tessdata
                // missing, so the text names both.
                status.setMessage(generateOcrSetupInstructions(status));
            } else {
                status.setMessage("OCR is available and ready");
            }
            
        } catch (ClassNotFoundException e) {
            status.setLibraryAvailable(false);
            status.setAvailable(false);
            status.setMessage("Tesseract4J library not found. OCR features are disabled.");
        }
        
        return status;
    }
    
    /**
     * Builds one message by appending a sentence for each missing piece the status reports.
     */
    private static String generateOcrSetupInstructions(OcrStatus status) {
        StringBuilder instructions = new StringBuilder();
        instructions.append("OCR is not fully configured. ");
        
        if (!status.isLibraryAvailable()) {
            instructions.append("The Tesseract4J library is not available in the classpath. ");
        } else {
            if (!status.isExecutableAvailable()) {
                instructions.append("Tesseract executable not found. Install from: https://github.com/tesseract-ocr/tesseract. ");
            }
            if (!status.isTessdataAvailable()) {
                instructions.append("Tessdata folder not found. Set TESSDATA_PREFIX environment variable. ");
            }
        }
        
        return instructions.toString();
    }
    
    /**
     * Never throws: every failure becomes a ProcessingError on the returned result.
     */
    public ProcessingResult processDocument(File file, String systemPrompt) {
        ProcessingResult result = new ProcessingResult();
        // The token total comes from the file's byte length before parsing; for PDF or DOCX this
        // can differ widely from the text-based estimate logged after parsing.
        result.setTotalTokens(estimateTokens(file));
        
        try {
            log.info("Processing document: " + file.getName());
            
            // Check file size
            if (!isFileSizeValid(file)) {
                result.setSuccess(false);
                result.addError(new ProcessingResult.ProcessingError(
                    "MODEL_ERROR", 
                    "File size exceeds maximum: " + config.getMaxDocumentSizeMB() + "MB",
                    0, false
                ));
                return result;
            }
            
            // Parse document
            Document document = parseDocument(file);
            if (document == null) {
                result.setSuccess(false);
                result.addError(new ProcessingResult.ProcessingError(
                    "MODEL_ERROR",
                    "Failed to parse document",
                    0, false
                ));
                return result;
            }
            
            // Select strategy
            ProcessingStrategy strategy = selectStrategy(document);
            // This figure is the extracted text length divided by four, the same rule
            // selectStrategy applies.
            log.info("Selected processing strategy: " + strategy + " for document with " + 
                    document.text().length() / 4 + " estimated tokens");
            
            // Process based on strategy
            switch (strategy) {
                case SINGLE_PASS:
                    processSinglePass(document, systemPrompt, result);
                    break;
                case MAP_REDUCE:
                    processMapReduce(document, systemPrompt, result);
                    break;
                case EXTRACT:
                    processExtract(document, systemPrompt, result);
                    break;
                // Any strategy not listed runs as map-reduce.
                default:
                    processMapReduce(document, systemPrompt, result);
            }
            
        } catch (Exception e) {
            log.error("Error processing document: " + file.getName(), e);
            result.setSuccess(false);
            result.addError(new ProcessingResult.ProcessingError(
                "MODEL_ERROR",
                "Processing failed: " + e.getMessage(),
                0, false
            ));
        } finally {
            // Runs on every path, including the early returns above, so complete() is called on
            // every result this method returns.
            result.complete();
        }
        
        return result;
    }
    
    /**
     * Returns an empty list when the path is missing or not a directory. Files are processed one
     * after another on the calling thread, and each is moved or deleted right after its own result
     * is known.
     */
    public List<ProcessingResult> processFolderDocuments(String folderPath, String systemPrompt) {
        List<ProcessingResult> results = new ArrayList<>();
        
        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory()) {
            log.error("Folder does not exist or is not a directory: " + folderPath);
            return results;
        }
        
        // Get all matching files
        Collection<File> files = FileUtils.listFiles(folder, 
            config.getFileTypes().toArray(new String[0]), false);
        
        List<File> sortedFiles = new ArrayList<>(files);
        // Sort by file size, smallest first
        sortedFiles.sort(Comparator.comparingLong(File::length));
        
        log.info("Found " + sortedFiles.size() + " documents to process");
        
        // Calculate total estimated tokens
        int totalTokens = 0;
        // Sum of the byte-length estimates, used only for the logged time estimate below; it does
        // not limit which files run.
        for (File file : sortedFiles) {
            totalTokens += estimateTokens(file);
        }
        
        // Log processing estimate
        String model = rateLimiter.selectModel(config.getSpeed(), null);
        RateLimitedDocumentProcessor.ProcessingEstimate estimate = 
            rateLimiter.estimateProcessing(totalTokens, model, 
                config.getSpeed(), config.getChunkSize());
        
        log.info("Estimated processing time: " + estimate.getEstimatedMinutes() + 
                " minutes for " + totalTokens + " tokens");
        
        // Process each file
        for (int i = 0; i < sortedFiles.size(); i++) {
            File file = sortedFiles.get(i);
            log.info("Processing file " + (i + 1) + " of " + sortedFiles.size() + 
                    ": " + file.getName());
            
            ProcessingResult result = processDocument(file, systemPrompt);
            results.add(result);
            
            // Handle file after processing
            moveProcessedFile(file, result.isSuccess());
            
            // Sleep between files
            if (i < sortedFiles.size() - 1) {
                try {
                    // The delay is configured in seconds and converted to milliseconds here.
                    Thread.sleep(config.getChunkDelaySeconds() * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        
        return results;
    }
    
    /**
     * Sends the full text in one assistant call, recorded as chunk 1; an error is flagged
     * retryable by isRetryable but is not retried here.
     */
    private void processSinglePass(Document document, String systemPrompt, ProcessingResult result) {
        String content = document.text();
        // Rough estimate of four characters per token: 10,000 characters give 2,500.
        int tokens = content.length() / 4;
        
        String model = rateLimiter.selectModel(config.getSpeed(), null);
        result.setModel(model);
        
        ProcessingResult.ChunkResult chunkResult = 
            new ProcessingResult.ChunkResult(1);
        chunkResult.setTokens(tokens);
        
        try {
            // Wait for rate limit
            rateLimiter.waitForTokens(model, tokens);
            
            // Process
            String response = processWithTimeout(content, systemPrompt, config.getTimeoutSeconds());
            
            chunkResult.setSuccess(true);
            chunkResult.setContent(response);
            result.setContent(response);
            result.setSuccess(true);
            
            // Reported only after a response arrives; the catch reports failure instead, so each
            // call is reported once.
            rateLimiter.recordSuccess(model);
            
        } catch (Exception e) {
            log.error("Error in single pass processing", e);
            chunkResult.setSuccess(false);
            chunkResult.setError(e.getMessage());
            result.setSuccess(false);
            result.addError(new ProcessingResult.ProcessingError(
                getErrorType(e), e.getMessage(), 1, isRetryable(e)
            ));
            rateLimiter.recordFailure(model);
        }
        
        // Added on both outcomes, so the result holds one chunk entry from this strategy.
        result.addChunkResult(chunkResult);
    }
    
    /**
     * Splits the text, runs each chunk through the assistant with retries, then merges the
     * successful answers in one more call.
     */
    private void processMapReduce(Document document, String systemPrompt, ProcessingResult result) {
        // Split document into chunks
        DocumentSplitter splitter = DocumentSplitters.recursive(
            config.getChunkSize(), 
            config.getChunkOverlap()
        );
        
        List<TextSegment> chunks = splitter.split(document);
        log.info("Document split into " + chunks.size() + " chunks");
        
        String model = rateLimiter.selectModel(config.getSpeed(), null);
        result.setModel(model);
        
        // Holds the answers of successful chunks only, in chunk order; failed chunks are absent.
        List<String> chunkResponses = new ArrayList<>();
        
        // Process each chunk
        for (int i = 0; i < chunks.size(); i++) {
            log.info("Processing chunk " + (i + 1) + " of " + chunks.size());
            TextSegment chunk = chunks.get(i);
            ProcessingResult.ChunkResult chunkResult = 
                new ProcessingResult.ChunkResult(i + 1);
            
            String chunkText = chunk.text();
            // Same four-characters-per-token rule, applied per chunk.
            int tokens = chunkText.length() / 4;
            chunkResult.setTokens(tokens);
            
            log.debug("Chunk " + (i + 1) + " has " + tokens + " estimated tokens");
            
            // Retry logic for failed chunks
            boolean processed = false;
            int retries = 0;
            
            // Allows a first try plus getMaxRetriesPerChunk retries; with a maximum of 2, attempts
            // run at retries 0, 1 and 2, and the third failure makes retries 3, which ends the
            // loop.
            while (!processed && retries <= config.getMaxRetriesPerChunk()) {
                try {
                    log.debug("Waiting for tokens for chunk " + (i + 1));
                    // Wait for rate limit
                    rateLimiter.waitForTokens(model, tokens);
                    
                    // Create chunk-specific system prompt
                    String chunkPrompt = createChunkPrompt(systemPrompt, i + 1, chunks.size());
                    log.debug("Processing chunk " + (i + 1) + " with LLM");
                    
                    // Process chunk
                    String response = processWithTimeout(chunkText, chunkPrompt, 60); // 60 second timeout per chunk
                    
                    log.debug("Successfully processed chunk " + (i + 1));
                    
                    chunkResult.setSuccess(true);
                    chunkResult.setContent(response);
                    // Records how many failed attempts preceded this success.
                    chunkResult.setRetries(retries);
                    chunkResponses.add(response);
                    
                    processed = true;
                    rateLimiter.recordSuccess(model);
                    
                } catch (Exception e) {
                    retries++;
                    log.warn("Error processing chunk " + (i + 1) + ", retry " + retries, e);
                    
                    // Final failure: retries is stored minus one so it counts the retries made,
                    // e.g. 2 for a maximum of 2; the error is marked non-retryable because the
                    // budget is spent.
                    if (retries > config.getMaxRetriesPerChunk()) {
                        chunkResult.setSuccess(false);
                        chunkResult.setError(e.getMessage());
                        chunkResult.setRetries(retries - 1);
                        result.addError(new ProcessingResult.ProcessingError(
                            getErrorType(e), e.getMessage(), i + 1, false
                        ));
                        rateLimiter.recordFailure(model);
                    } else {
                        // Wait before retry
                        try {
                            // Rate-limit messages wait a minute; other failures back off via
                            // getRetryDelay, e.g. 2 s after the first failure and 4 s after the
                            // second.
                            Thread.sleep(getRetryDelay(e, retries));
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            // Leaves only the retry loop; the chunk is then recorded without
                            // setSuccess or setError having been called for this failure.
                            break;
                        }
                    }
                }
            }
            
            result.addChunkResult(chunkResult);
            
            // Sleep between chunks if a delay is configured (but not after the last chunk)
            if (i < chunks.size() - 1 && config.getChunkDelaySeconds() > 0) {
                try {
                    log.debug("Sleeping for 1 seconds between chunks");
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        
        // Combine chunk responses
        if (!chunkResponses.isEmpty()) {
            try {
                // Failed chunks are skipped, so the synthesis input is numbered consecutively: if
                // chunks 1 and 3 succeed, they appear as Chunk 1 and Chunk 2.
                String synthesized = synthesizeChunks(chunkResponses, systemPrompt);
                result.setContent(synthesized);
                result.setSuccess(true);
            } catch (Exception e) {
                log.error("Error synthesizing chunks", e);
                // On synthesis failure the raw chunk answers, separated by blank lines, are kept
                // as the content.
                result.setContent(String.join("\n\n", chunkResponses));
                result.setSuccess(false);
            }
        } else {
            // No chunk succeeded, so the content is left unset.
            result.setSuccess(false);
        }
    }
    
    /**
     * Same path as single pass, with an extraction instruction appended to the system prompt.
     */
    private void processExtract(Document document, String systemPrompt, ProcessingResult result) {
        // For extract strategy, we process the whole document but with extraction-focused prompt
        processSinglePass(document, systemPrompt + "\n\nExtract key information and structure it clearly.", result);
    }
    
    /**
     * AUTO chooses by size; any other value must match an enum constant name exactly, case
     * included, or it falls back to SINGLE_PASS.
     */
    private ProcessingStrategy selectStrategy(Document document) {
        String configStrategy = config.getStrategy();
        
        if ("AUTO".equals(configStrategy)) {
            // Auto-select based on document size
            int tokens = document.text().length() / 4;
            log.debug("AUTO strategy: document has " + tokens + " estimated tokens");
            
            // Below 3000 estimated tokens means fewer than 12,000 characters: 11,999 characters
            // give 2999 and single pass, 12,000 give 3000 and map-reduce.
            if (tokens < 3000) {
                log.info("AUTO selected SINGLE_PASS for small document");
                return ProcessingStrategy.SINGLE_PASS;
            } else {
                log.info("AUTO selected MAP_REDUCE for large document");
                return ProcessingStrategy.MAP_REDUCE;
            }
        }
        
        try {
            return ProcessingStrategy.valueOf(configStrategy);
        } catch (IllegalArgumentException e) {
            log.warn("Invalid strategy in config: " + configStrategy + ", defaulting to SINGLE_PASS");
            return ProcessingStrategy.SINGLE_PASS;
        }
    }
    
    private String createChunkPrompt(String basePrompt, int chunkNumber, int totalChunks) {
        return basePrompt + "\n\nYou are processing chunk " + chunkNumber + " of " + totalChunks + 
               " from a larger document. Focus on extracting key information from this chunk.";
    }
    
    /**
     * Builds one prompt listing every successful chunk answer and sends it as content, with a
     * fixed instruction as the system prompt and a 120-second timeout.
     */
    private String synthesizeChunks(List<String> chunkResponses, String systemPrompt) throws Exception {
        // Combine chunk responses for synthesis
        String combinedChunks = "Here are the processed chunks from the document:\n\n";
        for (int i = 0; i < chunkResponses.size(); i++) {
            // Each answer is labelled with its position in the list and followed by a blank line.
            combinedChunks += "Chunk " + (i + 1) + ":\n" + chunkResponses.get(i) + "\n\n";
        }
        
        // Create synthesis prompt
        String synthesisPrompt = systemPrompt + "\n\nPlease synthesize the following chunk responses into a coherent summary:\n\n" + combinedChunks;
        
        return processWithTimeout(synthesisPrompt, "Synthesize the information into a comprehensive response.", 120);
    }
    
    /**
     * Runs one assistant call on a new single-thread executor so the wait can be bounded; the
     * executor is shut down after each call.
     */
    private String processWithTimeout(String content, String systemPrompt, int timeoutSeconds) 
            throws TimeoutException, ExecutionException, InterruptedException {
        log.debug("Starting processWithTimeout with timeout of " + timeoutSeconds + " seconds");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Assistant exceptions are rethrown as RuntimeException, which future.get wraps in
        // ExecutionException; that exception's message carries the cause's text, so the rate limit
        // check in getErrorType still sees it.
        Future<String> future = executor.submit(() -> {
            try {
                log.debug("Calling AI assistant");
                // Use the assistant to process the content
                String memoryId = memoryIdPrefix + "-" + System.currentTimeMillis() + "-" + Thread.currentThread().getId();
                // A null system prompt is sent as an empty string.
                String response = assistant.chat(memoryId, content, systemPrompt != null ? systemPrompt : "");
                log.debug("AI assistant returned response of length: " + (response != null ? response.length() : 0));
                return response;
            } catch (Exception e) {
                log.error("Error calling AI assistant", e);
                throw new RuntimeException("Error calling AI assistant: " + e.getMessage(), e);
            }
        });
        
        try {
            log.debug("Waiting for future to complete with timeout");
            // Blocks the caller for up to the timeout.
            String result = future.get(timeoutSeconds, TimeUnit.SECONDS);
            log.debug("processWithTimeout completed successfully");
            return result;
        } catch (TimeoutException e) {
            log.error("Timeout waiting for AI assistant response after " + timeoutSeconds + " seconds");
            // cancel(true) interrupts the worker thread; the TimeoutException is rethrown
            // unchanged so callers can classify it.
            future.cancel(true);
            throw e;
        } finally {
            // shutdownNow also interrupts a worker still running after an ExecutionException or an
            // interrupt of the waiting thread.
            executor.shutdownNow();
        }
    }
    
    /**
     * Extension-to-parser map filled once in the static block; all four entries share one
     * TextDocumentParser, and PDF and DOCX are handled before the map is consulted.
     */
    private static final Map<String, DocumentParser> PARSERS = new HashMap<>();
    
    static {
        TextDocumentParser textParser = new TextDocumentParser();
        PARSERS.put("txt", textParser);
        PARSERS.put("csv", textParser);
        PARSERS.put("json", textParser);
        PARSERS.put("xml", textParser);
    }
    
    /**
     * Returns null on any failure, which processDocument reports as a parse error.
     */
    private Document parseDocument(File file) {
        try {
            // Lower-cased so report.PDF and report.pdf take the same path.
            String extension = getFileExtension(file).toLowerCase();
            
            // Handle PDF files specially using PDFBox
            if ("pdf".equals(extension)) {
                return parsePdfDocument(file);
            }
            
            // Handle DOCX files specially using Apache POI
            if ("docx".equals(extension)) {
                return parseDocxDocument(file);
            }
            
            DocumentParser parser = PARSERS.get(extension);
            
            if (parser == null) {
                log.warn("No parser found for extension: " + extension + ", using text parser");
                // Unknown or missing extensions are read as plain text.
                parser = new TextDocumentParser();
            }
            
            try (InputStream is = new FileInputStream(file)) {
                return parser.parse(is);
            }
        } catch (Exception e) {
            log.error("Error parsing document: " + file.getName(), e);
            return null;
        }
    }
    
    /**
     * Extracts embedded text with PDFBox, and a document with little or no text goes to OCR or
     * gets a warning appended. Any failure falls back to reading the raw file as text.
     */
    private Document parsePdfDocument(File file) {
        try {
            log.info("Parsing PDF document: " + file.getName());
            
            // OCR has to run inside this block because performOcrOnPdf renders pages from the
            // still-open PDDocument.
            try (PDDocument pdfDocument = PDDocument.load(file)) {
                // First, try to extract text normally
                PDFTextStripper stripper = new PDFTextStripper();
                String text = stripper.getText(pdfDocument);
                
                // Check if this looks like a scanned document (no text or very little text)
                if (text == null || text.trim().isEmpty() || text.trim().length() < 50) {
                    log.info("PDF appears to be scanned or has minimal extractable text");
                    
                    // Check if Tesseract is available
                    if (isTesseractAvailable()) {
                        log.info("Attempting OCR processing for scanned document");
                        String ocrText = performOcrOnPdf(pdfDocument);
                        
                        // performOcrOnPdf also returns its error messages as text, so a non-empty
                        // result may be such a message, and it is appended like recognised text.
                        if (ocrText != null && !ocrText.isEmpty()) {
                            // Append OCR text to any extracted text
                            text = (text != null ? text + "\n\n" : "") + ocrText;
                        }
                    } else {
                        // If Tesseract is not available, add a warning
                        String warningMsg = "\n\n[WARNING: This appears to be a scanned PDF document. " +
                            "OCR processing is not available because Tesseract is not installed. " +
                            "Only " + (text != null ? text.length() : 0) + " characters could be extracted.\n\n" +
                            "To enable OCR for scanned PDFs:\n" +
                            "1. Install Tesseract OCR from: https://github.com/tesseract-ocr/tesseract\n" +
                            "2. Download language data files\n" +
                            "3. Set TESSDATA_PREFIX environment variable to the tessdata folder]\n\n";
                        
                        log.warn("Tesseract not available for OCR processing of scanned PDF");
                        // The warning becomes part of the document text, so it is sent to the
                        // assistant along with whatever text was extracted.
                        text = (text != null ? text : "") + warningMsg;
                    }
                }
                
                log.info("Extracted " + text.length() + " characters from PDF");
                return Document.from(text);
            }
        } catch (NoClassDefFoundError e) {
            log.warn("PDFBox not available, falling back to text parser for PDF");
            // Fall back to treating as text
            try (InputStream is = new FileInputStream(file)) {
                return new TextDocumentParser().parse(is);
            } catch (Exception ex) {
                log.error("Error parsing PDF as text", ex);
                return null;
            }
        } catch (Exception e) {
            log.error("Error parsing PDF document: " + file.getName(), e);
            // Try to return the file contents as text as a last resort
            try (InputStream is = new FileInputStream(file)) {
                return new TextDocumentParser().parse(is);
            } catch (Exception ex) {
                log.error("Error parsing PDF as text", ex);
                return null;
            }
        }
    }
    
    /**
     * Renders each page at 300 DPI, runs English OCR on it and joins the page texts under page
     * headers.
     */
    private String performOcrOnPdf(PDDocument document) {
        // First check if Tesseract is available
        if (!isTesseractAvailable()) {
            // Returns a message string rather than null, and the caller treats it as text.
            return "[OCR unavailable - Tesseract not installed]";
        }
        
        StringBuilder ocrText = new StringBuilder();
        
        try {
            // Initialize Tesseract OCR
            Tesseract tesseract = new Tesseract();
            
            // Try to find tessdata path
            String tessdataPath = getTessdataPath();
            if (tessdataPath != null) {
                log.info("Setting Tesseract data path to: " + tessdataPath);
                tesseract.setDatapath(tessdataPath);
            } else {
                log.warn("TESSDATA_PREFIX not set, Tesseract will use default path");
            }
            
            tesseract.setLanguage("eng"); // English language
            
            // Create PDF renderer
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            
            // Process each page
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                log.info("Performing OCR on page " + (page + 1) + " of " + document.getNumberOfPages());
                
                try {
                    // Convert PDF page to image
                    BufferedImage image = pdfRenderer.renderImageWithDPI(page, 300, ImageType.RGB);
                    
                    // Perform OCR on the image
                    String pageText = tesseract.doOCR(image);
                    
                    if (pageText != null && !pageText.trim().isEmpty()) {
                        ocrText.append("--- Page ").append(page + 1).append(" ---\n");
                        ocrText.append(pageText).append("\n\n");
                    }
                } catch (Exception e) {
                    log.error("Error performing OCR on page " + (page + 1), e);
                    // Continue with other pages
                }
            }
            
            String result = ocrText.toString();
            log.info("OCR completed, extracted " + result.length() + " characters");
            return result;
            
        } catch (NoClassDefFoundError e) {
            log.warn("Tesseract OCR not available. Cannot process scanned PDF.");
            return "This appears to be a scanned PDF document. OCR (Tesseract) is required but not available.";
        } catch (Exception e) {
            log.error("Error performing OCR on PDF", e);
            String errorMsg = "Error performing OCR on PDF: " + e.getMessage();
            
            // Add helpful instructions if it's a language data issue
            if (e.getMessage() != null && e.getMessage().contains("Failed loading language")) {
                errorMsg += "\n\nTo fix this issue:\n" +
                           "1. Install Tesseract OCR on your system\n" +
                           "2. Download the 'eng.traineddata' file from https://github.com/tesseract-ocr/tessdata\n" +
                           "3. Set one of these:\n" +
                           "   - Environment variable: TESSDATA_PREFIX=/path/to/tessdata\n" +
                           "   - System property: -Dtessdata.path=/path/to/tessdata\n" +
                           "   - Application property: tessdata.path=/path/to/tessdata";
            }
            
            return errorMsg;
        }
    }
    
    /**
     * The result is computed once and cached in the static flag for the JVM's lifetime, so a later
     * install is not seen. A working executable counts first; otherwise a found tessdata folder
     * counts as available.
     */
    private static boolean isTesseractAvailable() {
        // Cache the result for performance
        if (tesseractAvailable != null) {
            return tesseractAvailable;
        }
        
        // Check if Tesseract4J library is available
        try {
            Class.forName("net.sourceforge.tess4j.Tesseract");
            
            // Try to check if Tesseract executable is available
            // First try to find tesseract in PATH
            Process process = null;
            try {
                ProcessBuilder pb = new ProcessBuilder("tesseract", "--version");
                pb.redirectErrorStream(true);
                process = pb.start();
                // Same five-second limit as in checkOcrStatus.
                boolean completed = process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS);
                
                if (completed && process.exitValue() == 0) {
                    // Read version for logging
                    try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()))) {
                        String version = reader.readLine();
                        log.info("Tesseract is available: " + version);
                    }
                    tesseractAvailable = true;
                    return true;
                }
            } catch (IOException e) {
                log.debug("Tesseract executable not found in PATH: " + e.getMessage());
            } finally {
                if (process != null) {
                    // The finally kills the probe both on the success return and when the check
                    // falls through.
                    process.destroyForcibly();
                }
            }
            
            // If executable not found, check for data files as fallback
            String tessdataPath = getTessdataPathStatic();
            if (tessdataPath != null) {
                log.info("Tesseract4J available with tessdata at: " + tessdataPath);
                tesseractAvailable = true;
                return true;
            }
            
            log.warn("Tesseract4J library is available but Tesseract OCR is not properly installed");
            tesseractAvailable = false;
            return false;
            
        } catch (ClassNotFoundException e) {
            log.info("Tesseract4J library not available - OCR features disabled");
            tesseractAvailable = false;
            return false;
        } catch (Exception e) {
            log.error("Error checking Tesseract availability", e);
            tesseractAvailable = false;
            return false;
        }
    }
    
    // Static version for use in static context
    private static String getTessdataPathStatic() {
        // Check system property first
        String path = System.getProperty("tessdata.path");
        // A property or variable value is returned as is, without checking that the folder exists
        // or holds language data.
        if (path != null && !path.isEmpty()) {
            return path;
        }
        
        // Check environment variable
        path = System.getenv("TESSDATA_PREFIX");
        if (path != null && !path.isEmpty()) {
            return path;
        }
        
        // Try common installation paths
        String[] commonPaths = {
            "C:\\Program Files\\Tesseract-OCR\\tessdata",
            "C:\\Program Files (x86)\\Tesseract-OCR\\tessdata",
            "/usr/share/tesseract-ocr/4.00/tessdata",
            "/usr/share/tesseract-ocr/5.00/tessdata",
            "/usr/local/share/tessdata",
            "./tessdata",
            "../tessdata"
        };
        
        // A common folder counts only if eng.traineddata is inside, since English is the language
        // the OCR code sets.
        for (String commonPath : commonPaths) {
            File tessdataDir = new File(commonPath);
            File engData = new File(tessdataDir, "eng.traineddata");
            if (tessdataDir.exists() && tessdataDir.isDirectory() && engData.exists()) {
                return commonPath;
            }
        }
        
        return null;
    }
    
    /**
     * Same lookup as getTessdataPathStatic, with a log line when a common folder is found;
     * performOcrOnPdf uses the result as Tesseract's data path.
     */
    private String getTessdataPath() {
        // Check system property first
        String path = System.getProperty("tessdata.path");
        if (path != null && !path.isEmpty()) {
            return path;
        }
        
        // Check environment variable
        path = System.getenv("TESSDATA_PREFIX");
        if (path != null && !path.isEmpty()) {
            return path;
        }
        
        // Try common installation paths
        String[] commonPaths = {
            "C:\\Program Files\\Tesseract-OCR\\tessdata",
            "C:\\Program Files (x86)\\Tesseract-OCR\\tessdata",
            "/usr/share/tesseract-ocr/4.00/tessdata",
            "/usr/share/tesseract-ocr/5.00/tessdata",
            "/usr/local/share/tessdata",
            "./tessdata",
            "../tessdata"
        };
        
        for (String commonPath : commonPaths) {
            File tessdataDir = new File(commonPath);
            File engData = new File(tessdataDir, "eng.traineddata");
            if (tessdataDir.exists() && tessdataDir.isDirectory() && engData.exists()) {
                log.info("Found tessdata at common location: " + commonPath);
                return commonPath;
            }
        }
        
        // If not found, return null and let Tesseract use its default
        return null;
    }
    
    /**
     * Reads DOCX with Apache POI; as on the PDF path, any failure, missing POI classes included,
     * falls back to reading the raw file as text.
     */
    private Document parseDocxDocument(File file) {
        try {
            log.info("Parsing DOCX document: " + file.getName());
            
            try (FileInputStream fis = new FileInputStream(file);
                 XWPFDocument document = new XWPFDocument(fis)) {
                
                StringBuilder textBuilder = new StringBuilder();
                
                // Extract text from paragraphs
                for (XWPFParagraph paragraph : document.getParagraphs()) {
                    String text = paragraph.getText();
                    if (text != null && !text.trim().isEmpty()) {
                        textBuilder.append(text).append("\n");
                    }
                }
                
                // Extract text from tables
                document.getTables().forEach(table -> {
                    table.getRows().forEach(row -> {
                        row.getTableCells().forEach(cell -> {
                            String cellText = cell.getText();
                            if (cellText != null && !cellText.trim().isEmpty()) {
                                textBuilder.append(cellText).append("\t");
                            }
                        });
                        textBuilder.append("\n");
                    });
                });
                
                String extractedText = textBuilder.toString();
                log.info("Extracted " + extractedText.length() + " characters from DOCX");
                
                return Document.from(extractedText);
            }
        } catch (NoClassDefFoundError e) {
            log.warn("Apache POI not available, falling back to text parser for DOCX");
            // Fall back to treating as text
            try (InputStream is = new FileInputStream(file)) {
                return new TextDocumentParser().parse(is);
            } catch (Exception ex) {
                log.error("Error parsing DOCX as text", ex);
                return null;
            }
        } catch (Exception e) {
            log.error("Error parsing DOCX document: " + file.getName(), e);
            // Try to return the file contents as text as a last resort
            try (InputStream is = new FileInputStream(file)) {
                return new TextDocumentParser().parse(is);
            } catch (Exception ex) {
                log.error("Error parsing DOCX as text", ex);
                return null;
            }
        }
    }
    
    /**
     * Byte length divided by four, e.g. a 10,000-byte file estimates 2,500 tokens.
     */
    private int estimateTokens(File file) {
        // Estimate ~4 characters per token
        try {
            return (int) (file.length() / 4);
        } catch (Exception e) {
            return 1000; // Default estimate
        }
    }
    
    private boolean isFileSizeValid(File file) {
        // Megabytes to bytes in long arithmetic; e.g. 10 gives 10,485,760, and a file of exactly
        // that size passes.
        long maxBytes = config.getMaxDocumentSizeMB() * 1024L * 1024L;
        return file.length() <= maxBytes;
    }
    
    private String getFileExtension(File file) {
        String name = file.getName();
        // lastDot > 0 gives no extension to names without a dot and to names starting with one,
        // like .env; archive.tar.gz gives gz.
        int lastDot = name.lastIndexOf('.');
        return lastDot > 0 ? name.substring(lastDot + 1) : "";
    }
    
    /**
     * When configured, deletion applies to successes and failures alike and takes precedence over
     * moving; otherwise the file goes to the processed or error folder, or stays put if that path
     * is null or empty.
     */
    private void moveProcessedFile(File file, boolean success) {
        if (config.getDeleteAfterProcessing()) {
            try {
                FileUtils.forceDelete(file);
                log.info("Deleted processed file: " + file.getName());
            } catch (IOException e) {
                log.error("Failed to delete file: " + file.getName(), e);
            }
        } else {
            String targetFolder = success ? config.getProcessedFolderPath() : config.getErrorFolderPath();
            if (targetFolder != null && !targetFolder.isEmpty()) {
                try {
                    File targetDir = new File(targetFolder);
                    // Creates the folder first, so moveFileToDirectory can be told not to create
                    // it.
                    FileUtils.forceMkdir(targetDir);
                    FileUtils.moveFileToDirectory(file, targetDir, false);
                    log.info("Moved file to: " + targetFolder);
                } catch (IOException e) {
                    // A failed move is only logged, and the file stays in the source folder.
                    log.error("Failed to move file: " + file.getName(), e);
                }
            }
        }
    }
    
    /**
     * Checks run in order: timeout, then a case-sensitive "rate limit" in the message, then
     * IOException, and anything else is MODEL_ERROR.
     */
    private String getErrorType(Exception e) {
        if (e instanceof TimeoutException) {
            return "TIMEOUT";
        } else if (e.getMessage() != null && e.getMessage().contains("rate limit")) {
            return "RATE_LIMIT";
        } else if (e instanceof IOException) {
            return "NETWORK_ERROR";
        }
        return "MODEL_ERROR";
    }
    
    /**
     * Retryable means a timeout, the rate limit text or an IOException, the same three cases
     * getErrorType names specially.
     */
    private boolean isRetryable(Exception e) {
        return e instanceof TimeoutException || 
               (e.getMessage() != null && e.getMessage().contains("rate limit")) ||
               e instanceof IOException;
    }
    
    /**
     * Backoff doubles with the retry count: 1 gives 2 s, 2 gives 4 s, 4 gives 16 s, and 5 or more
     * is capped at 30 s; rate-limit messages wait 60 s whatever the count.
     */
    private long getRetryDelay(Exception e, int retryCount) {
        if (e.getMessage() != null && e.getMessage().contains("rate limit")) {
            return 60000; // 1 minute for rate limits
        }
        // Exponential backoff
        return Math.min(1000L * (long)Math.pow(2, retryCount), 30000); // Max 30 seconds
    }
    
    /**
     * Names must match config.getStrategy() values exactly for valueOf; AUTO is handled before
     * valueOf and has no constant.
     */
    private enum ProcessingStrategy {
        SINGLE_PASS,
        MAP_REDUCE,
        EXTRACT
    }
}
