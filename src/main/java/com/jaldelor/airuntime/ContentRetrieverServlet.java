/*
 * Turns uploaded files into searchable vector entries and manages them afterwards. Each file is
 * read as text: PDFs through PDFBox, with OCR when little text comes out; DOCX through POI;
 * anything else as plain text. The text is split into segments, each segment is embedded one at a
 * time, and the result is added to a store registered in a static map under storeName. A JSON
 * tracking file beside the store records each upload's embedding IDs, so a later removal or
 * re-upload can delete exactly those entries. init must run first, because it resolves every field
 * the handlers read. Each handle method answers with a JSON body, and upload progress goes into a
 * per-session tracker that handleGetProgress polls.
 */
package com.jaldelor.airuntime;

import com.jaldelor.appmodel.AIProperties;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import dev.langchain4j.data.document.Document;
import dev.langchain4j.data.document.DocumentParser;
import dev.langchain4j.data.document.DocumentSplitter;
import dev.langchain4j.data.document.Metadata;
import dev.langchain4j.data.document.loader.FileSystemDocumentLoader;
import dev.langchain4j.data.document.parser.TextDocumentParser;
import dev.langchain4j.data.document.splitter.DocumentSplitters;
import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.store.embedding.EmbeddingStore;
import dev.langchain4j.store.embedding.chroma.ChromaApiVersion;
import dev.langchain4j.store.embedding.chroma.ChromaEmbeddingStore;
import dev.langchain4j.store.embedding.inmemory.InMemoryEmbeddingStore;

import freemarker.template.Configuration;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.MultipartConfig;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.sourceforge.tess4j.Tesseract;

import org.apache.commons.fileupload2.core.FileItem;
import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The container keeps a part in memory up to 2 MB and then writes it to disk. It rejects a single
 * part over 50 MB or a whole request over 100 MB.
 */
@MultipartConfig(
        fileSizeThreshold = 1024 * 1024 * 2,  // 2MB
        maxFileSize = 1024 * 1024 * 50,       // 50MB
        maxRequestSize = 1024 * 1024 * 100    // 100MB
)
public class ContentRetrieverServlet extends MaintainerServlet {

    public static final long serialVersionUID = 1L;
    public static Logger log = Logger.getLogger(ContentRetrieverServlet.class);

    /**
     * This map is static, so every instance and the static getEmbeddingStore(String) share one
     * registry keyed by store name. Two servlets that resolve the same storeName therefore use,
     * and replace, the same store. The concurrent map lets lookups run while init or
     * handleClearStore swap an entry.
     */
    public static final Map<String, EmbeddingStore<TextSegment>> embeddingStores = new ConcurrentHashMap<>();
    /**
     * This suffix is appended after storeName plus an extra "s". For example, storeName
     * "crm_notes" gives the tracking file "crm_notess_files.json", next to "crm_notes.bin".
     */
    public static final String FILE_TRACKING_SUFFIX = "_files.json";

    /**
     * These fields are filled once by init and then read by every handler. storeName also serves
     * as the key into embeddingStores.
     */
    public AIProperties aiProperties;
    public EmbeddingModel embeddingModel;
    public String storeName;
    public String storeLocation;
    public String embeddingStoreType;
    public String chromaUrl;
    public String chromaCollectionName;

    @Override
    public void init() {
        // The parent is initialized before the inherited _library and _appName are read below.
        super.init();
        try {
            // When the model has no AI section, a default AIProperties stands in. Later calls such
            // as getChunkSize then always have an object to read from.
            AppModel appModel = getAppModelFromDisk();
            aiProperties = appModel.getAiProperties();

            if (aiProperties == null) {
                aiProperties = new AIProperties();
            }

            storeName = aiProperties.getEmbeddingStoreName();
            if (storeName == null || storeName.isEmpty()) {
                // The default name is built from the library and app names plus "s". Library "crm"
                // with app "note" gives "crm_notes".
                storeName = _library + "_" + _appName + "s";
            }

            storeLocation = aiProperties.getEmbeddingStoreLocation();
            if (storeLocation == null || storeLocation.isEmpty()) {
                storeLocation = getServletContext().getRealPath("/WEB-INF/embedding-stores");
            }

            // Read embedding store type from AppRuntimeProperties
            embeddingStoreType = AppRuntimeProperties.getProperty("embedding_store_type", "inmemory");
            log.info("Using embedding store type: " + embeddingStoreType);

            // The directory is created even for Chroma, because the tracking JSON is always
            // written under storeLocation.
            File storeDir = new File(storeLocation);
            if (!storeDir.exists()) {
                storeDir.mkdirs();
            }

            // Read Chroma configuration if needed
            if ("chroma".equalsIgnoreCase(embeddingStoreType)) {
                chromaUrl = AppRuntimeProperties.getProperty("chroma_url", "http://localhost:8000");
                chromaCollectionName = AppRuntimeProperties.getProperty("chroma.collection.name", storeName);
                log.info("Chroma configuration - URL: " + chromaUrl + ", Collection: " + chromaCollectionName);
            }

            // Without a key, init stops here. embeddingModel then stays null and no store is
            // registered for storeName, so getEmbeddingStore returns null afterwards.
            String apiKey = AppRuntimeProperties.getProperty("openai_api_key");
            if (apiKey == null) {
                return;
            }

            // The embedding model, its vector dimensions and request logging all come from
            // AIProperties.
            embeddingModel = RuntimeChatService.getEmbeddingModel(
                    aiProperties.getEmbeddingModel(),
                    apiKey,
                    aiProperties.getEmbeddingModelDimensions(),
                    aiProperties.getLogRequests()
            );

            // This must run after embeddingStoreType and the Chroma settings are set, because it
            // branches on them.
            loadOrCreateEmbeddingStore();

            log.info("Content Retriever initialized for store: " + storeName);

        } catch (Exception e) {
            // Any failure during setup is only logged. The servlet stays in service with whatever
            // fields were assigned before the exception.
            log.error("Failed to initialize Content Retriever", e);
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }

    @Override
    protected void initApplicationAttributes() {
    }

    @Override
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    }

    @Override
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    }

    @Override
    protected void doCALCOBJ(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    @Override
    protected void doREADRECRD(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    @Override
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    }

    @Override
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String mode) {
    }

    @Override
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return false;
    }

    @Override
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    }

    @Override
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
    }

    /**
     * Handles a multipart upload in sequence. It counts the file items, then for each one writes a
     * temp file, runs processDocument, deletes the temp file and marks it done in the tracker. The
     * store is saved once, after all files. An exception stops the remaining files and jumps to
     * the catch. Files finished before it stay in the store and in tracking, but
     * saveEmbeddingStore is skipped, so an in-memory store writes them to disk only at a later
     * save or at destroy.
     */
    public void handleFileUpload(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        JSONObject result = new JSONObject();

        // Get or create progress tracker for this session
        String sessionId = request.getSession().getId();
        // The tracker is keyed by session ID, and getOrCreate is used so that a concurrent poll
        // from the same session finds it.
        UploadProgressTracker tracker = UploadProgressTracker.getOrCreate(sessionId);

        try {
            // FileUpload filter already processed the request and stored items in the attribute
            @SuppressWarnings("unchecked")
            List<FileItem> items = (List<FileItem>) request.getAttribute("file-items-in-req-obj");

            // A null or empty list raises IllegalArgumentException, which the catch below turns
            // into an error JSON.
            if (items == null || items.isEmpty()) {
                log.warn("No file items found in request. FileUpload may not have been called.");
                throw new IllegalArgumentException("No files found in request");
            }

            // Count total files for progress tracking
            int fileCount = 0;
            // Form fields are excluded from the count, but items with a blank name are counted and
            // later skipped. Two file inputs with one left empty give totalFiles 2 but only one
            // completed file.
            for (FileItem item : items) {
                if (!item.isFormField()) {
                    fileCount++;
                }
            }

            // Initialize progress tracker
            tracker.initializeUpload(fileCount);

            List<String> uploadedFiles = new ArrayList<>();

            for (FileItem item : items) {
                if (!item.isFormField()) {
                    String fileName = item.getName();

                    // Extract just the filename without path
                    if (fileName != null) {
                        // Only the last path element is kept, using the server's path separator. A
                        // browser that sends a full client path is reduced to the bare name.
                        fileName = new File(fileName).getName();
                    }

                    if (fileName == null || fileName.isEmpty()) {
                        continue;
                    }

                    // Update progress tracker
                    tracker.startFile(fileName, item.getSize());

                    // Save to temp file for processing
                    String tempFilePath = saveTempFile(item);

                    // Process document and add to embedding store with progress tracking
                    processDocument(tempFilePath, fileName, tracker);

                    // Clean up temp file
                    Files.deleteIfExists(Paths.get(tempFilePath));

                    // This is reached only when processDocument returned normally. An exception
                    // skips the temp-file delete above and the bookkeeping here.
                    tracker.completeFile();
                    uploadedFiles.add(fileName);
                    log.debug("Processed file: " + fileName);
                }
            }

            // Update tracker for storing phase
            tracker.startStoring();

            // Save the updated store
            saveEmbeddingStore();

            tracker.completeUpload();

            result.put("status", "success");
            result.put("message", "Uploaded " + uploadedFiles.size() + " files");
            result.put("files", uploadedFiles);
            result.put("sessionId", sessionId);

        } catch (Exception e) {
            log.error("Error uploading files", e);
            // The error is recorded on the tracker so a poller sees the failure, not only this
            // response.
            tracker.setError(e.getMessage());
            result.put("status", "error");
            result.put("message", "Upload failed: " + e.getMessage());
        }

        // No status code is set in either path, so both success and error replies go out with the
        // default status and are told apart by the "status" field.
        PrintWriter out = response.getWriter();
        out.print(result.toJSONString());
        out.flush();
    }

    /**
     * Endpoint for polling upload progress
     */
    public void handleGetProgress(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        JSONObject result = new JSONObject();

        try {
            String sessionId = request.getSession().getId();
            // This uses get rather than getOrCreate, so polling before any upload yields
            // "not_found" instead of creating an empty tracker.
            UploadProgressTracker tracker = UploadProgressTracker.get(sessionId);

            if (tracker == null) {
                result.put("status", "not_found");
                result.put("message", "No active upload session");
            } else {
                result.put("status", "success");
                result.put("overallProgress", tracker.getOverallProgress());
                result.put("currentFileProgress", tracker.getCurrentFileProgress());
                result.put("totalFiles", tracker.getTotalFiles());
                result.put("completedFiles", tracker.getCompletedFiles());
                result.put("currentFileName", tracker.getCurrentFileName());
                result.put("currentStage", tracker.getCurrentStage());
                result.put("statusMessage", tracker.getStatusMessage());
                result.put("totalChunks", tracker.getTotalChunks());
                result.put("processedChunks", tracker.getProcessedChunks());
                result.put("elapsedSeconds", tracker.getElapsedSeconds());
                result.put("estimatedSecondsRemaining", tracker.getEstimatedSecondsRemaining());
                result.put("isCompleted", tracker.isCompleted());
                result.put("hasError", tracker.hasError());

                if (tracker.hasError()) {
                    result.put("errorMessage", tracker.getErrorMessage());
                }

                // Clean up completed tracker after a delay
                if (tracker.isCompleted() && tracker.getElapsedSeconds() > 30) {
                    UploadProgressTracker.remove(sessionId);
                }
            }

        } catch (Exception e) {
            log.error("Error getting progress", e);
            result.put("status", "error");
            result.put("message", "Failed to get progress: " + e.getMessage());
        }

        PrintWriter out = response.getWriter();
        out.print(result.toJSONString());
        out.flush();
    }

    /**
     * Returns the tracking entries exactly as stored, embedding IDs included, together with the
     * size of the .bin file. With a Chroma store no .bin file is written here, so the size is
     * reported as 0 unless such a file already exists.
     */
    public void handleListFiles(HttpServletRequest request, HttpServletResponse response, PageAttr attr)
            throws IOException {
        response.setContentType("application/json");
        JSONObject result = new JSONObject();

        try {
            JSONArray files = loadFileTracking();

            result.put("status", "success");
            result.put("files", files);
            result.put("storeSize", getStoreSize());

        } catch (Exception e) {
            log.error("Error listing files", e);
            result.put("status", "error");
            result.put("message", "Failed to list files: " + e.getMessage());
        }

        PrintWriter out = response.getWriter();
        out.print(result.toJSONString());
        out.flush();
    }

    /**
     * The order matters. The chunks are removed first, because their embedding IDs live only in
     * the tracking entry, which is deleted next. An unknown fileId removes nothing and still
     * reports success.
     */
    public void handleFileRemove(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        JSONObject result = new JSONObject();

        try {
            String fileId = request.getParameter("fileId");
            if (fileId == null || fileId.isEmpty()) {
                throw new IllegalArgumentException("No file ID provided");
            }

            // Remove file from embedding store
            removeFileChunksFromStore(fileId);

            // Remove from tracking
            removeFileFromTracking(fileId);

            // Save updated store
            saveEmbeddingStore();

            result.put("status", "success");
            result.put("message", "File and all associated chunks removed from store");

        } catch (Exception e) {
            log.error("Error removing file", e);
            result.put("status", "error");
            result.put("message", "Failed to remove file: " + e.getMessage());
        }

        PrintWriter out = response.getWriter();
        out.print(result.toJSONString());
        out.flush();
    }

    public void handleClearStore(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json");
        JSONObject result = new JSONObject();

        try {
            // Both branches end with an empty store registered under storeName. For the in-memory
            // branch, saving right away also overwrites the .bin file with the empty store.
            if ("chroma".equalsIgnoreCase(embeddingStoreType)) {
                log.info("Clearing Chroma collection: " + chromaCollectionName);

                // Replace the registered store with a fresh Chroma store instance
                ChromaEmbeddingStore chromaStore = ChromaEmbeddingStore.builder()
                        .apiVersion(ChromaApiVersion.V2)
                        .baseUrl(chromaUrl)
                        .tenantName("default_tenant")
                        .databaseName("default_database")
                        .collectionName(chromaCollectionName)
                        .build();

                chromaStore.removeAll();

                // All entries in the collection are removed, then the registered client object is
                // replaced. Its settings match loadOrCreateEmbeddingStore.
                embeddingStores.put(storeName, chromaStore);
            } else {
                // Create new in-memory store
                InMemoryEmbeddingStore<TextSegment> newStore = new InMemoryEmbeddingStore<>();
                embeddingStores.put(storeName, newStore);
                saveEmbeddingStore();
            }

            // Clear file tracking
            saveFileTracking(new JSONArray());

            result.put("status", "success");
            result.put("message", "Embedding store cleared");

        } catch (Exception e) {
            log.error("Error clearing store", e);
            result.put("status", "error");
            result.put("message", "Failed to clear store: " + e.getMessage());
        }

        PrintWriter out = response.getWriter();
        out.print(result.toJSONString());
        out.flush();
    }

    /**
     * The document is parsed, its metadata cleaned and any older upload with the same name
     * removed; the text is then chunked, each segment embedded and stored, and finally one
     * tracking entry is written. A parse failure throws before the old copy is removed, so the old
     * chunks survive. A failure during embedding leaves the segments added so far in the store
     * with no tracking entry, and by then the old entry is already gone.
     */
    public void processDocument(String filePath, String fileName, UploadProgressTracker tracker) throws Exception {
        // Determine file type and use appropriate parser
        String extension = getFileExtension(fileName).toLowerCase();

        // Start chunking phase
        tracker.startChunking(0); // Will update with actual count after chunking

        Document document;

        // Handle PDF and DOCX files specially
        if ("pdf".equals(extension)) {
            // Both special parsers return null instead of throwing on a read error. The null check
            // below turns that into an exception.
            document = parsePdfDocument(new File(filePath));
        } else if ("docx".equals(extension)) {
            document = parseDocxDocument(new File(filePath));
        } else {
            // Use standard parser for other file types
            DocumentParser parser = getDocumentParser(fileName);
            Path path = Paths.get(filePath);
            // Every extension other than pdf and docx, including an empty one, is loaded as plain
            // text.
            document = FileSystemDocumentLoader.loadDocument(path, parser);
        }

        if (document == null) {
            throw new Exception("Failed to parse document: " + fileName);
        }

        // Clean metadata
        document = cleanDocumentMetadata(document, fileName);

        // Check if file already exists in tracking
        String existingFileId = checkForExistingFile(fileName);
        if (existingFileId != null) {
            log.info("File '" + fileName + "' already exists. Removing old chunks before re-upload...");
            removeFileChunksFromStore(existingFileId);
            removeFileFromTracking(existingFileId);
        }

        // Smart chunking based on configuration
        List<TextSegment> segments = performSmartChunking(document, fileName);

        // Update tracker with actual chunk count
        tracker.startChunking(segments.size());

        // Get the embedding store
        EmbeddingStore<TextSegment> store = getEmbeddingStore();

        // Start embedding phase
        tracker.startEmbedding();

        // Embed and add all segments to store, tracking the embedding IDs
        List<String> embeddingIds = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            TextSegment segment = segments.get(i);
            // Each segment is embedded with its own model call, so upload time grows linearly with
            // the segment count.
            Embedding embedding = embeddingModel.embed(segment).content();
            // The ID returned by the store is the only handle for deleting this segment later.
            // That is why every ID is kept in order.
            String embeddingId = store.add(embedding, segment);
            embeddingIds.add(embeddingId);

            // Update progress
            tracker.incrementChunk();

            // Log progress periodically
            if ((i + 1) % 10 == 0 || i == segments.size() - 1) {
                log.info(String.format("Embedded chunk %d/%d for file: %s",
                    i + 1, segments.size(), fileName));
            }
        }

        // Track the file with its embedding IDs
        addFileToTracking(fileName, filePath, segments.size(), embeddingIds);

        log.info("Added " + segments.size() + " segments from file: " + fileName);
    }

    // Overload without progress tracker
    public void processDocument(String filePath, String fileName) throws Exception {
        // For callers that have no progress display. Updates go to a local tracker that this
        // method does not keep after it returns.
        UploadProgressTracker dummyTracker = new UploadProgressTracker("dummy");
        processDocument(filePath, fileName, dummyTracker);
    }

    /**
     * processDocument calls this only in its fallback branch, where the extension is never pdf or
     * docx, so the null return is not reached from there.
     */
    public DocumentParser getDocumentParser(String fileName) {
        String extension = getFileExtension(fileName).toLowerCase();

        // Only use TextDocumentParser for plain text files
        // PDF and DOCX are handled specially in processDocument()
        if ("pdf".equals(extension) || "docx".equals(extension)) {
            return null; // Will be handled by special parsers
        }

        // Default to text parser for all other file types
        return new TextDocumentParser();
    }

    private String getFileExtension(String fileName) {
        // A dot at index 0 does not count, so ".env" gives "" and "a.tar.gz" gives "gz". A
        // trailing dot, as in "name.", also gives "".
        int lastDot = fileName.lastIndexOf('.');
        return lastDot > 0 ? fileName.substring(lastDot + 1) : "";
    }

    /**
     * Builds fresh metadata. file_name is always the name passed in, keys containing "absolute" in
     * any case are dropped, and every other value becomes a string, with null stored as "". A null
     * document gives null.
     */
    private Document cleanDocumentMetadata(Document document, String fileName) {
        if (document == null) {
            return null;
        }

        // Create cleaned metadata with only essential fields
        Metadata cleanedMetadata = new Metadata();

        // Always include the file name
        cleanedMetadata.put("file_name", fileName);

        // Copy only non-absolute path metadata entries
        if (document.metadata() != null) {
            document.metadata().toMap().forEach((key, value) -> {
                // Skip any metadata key that contains "absolute" in its name
                // and skip "file_name" since we already added it
                if (!key.toLowerCase().contains("absolute") && !key.equals("file_name")) {
                    cleanedMetadata.put(key, value != null ? value.toString() : "");
                }
            });
        }

        // Create new document with cleaned metadata
        return Document.from(document.text(), cleanedMetadata);
    }

    /**
     * Returns the stripped text, or OCR output when the stripped text has fewer than 50
     * non-blank-edged characters. A NoClassDefFoundError, meaning PDFBox classes are missing at
     * runtime, falls back to reading the raw file as text. Any other exception is logged and gives
     * null.
     */
    private Document parsePdfDocument(File file) {
        try {
            log.info("Parsing PDF document: " + file.getName());

            // Try with PDFBox
            try (PDDocument pdfDocument = PDDocument.load(file)) {
                PDFTextStripper stripper = new PDFTextStripper();
                String text = stripper.getText(pdfDocument);

                // If no text extracted, try OCR (scanned PDF)
                if (text == null || text.trim().isEmpty() || text.trim().length() < 50) {
                    log.info("No text found in PDF, attempting OCR for scanned document");
                    // OCR runs inside the try-with-resources, while the PDDocument is still open
                    // for rendering.
                    text = performOcrOnPdf(pdfDocument);
                }

                log.info("Extracted " + text.length() + " characters from PDF");
                return Document.from(text);
            }
        } catch (NoClassDefFoundError e) {
            log.warn("PDFBox not available, falling back to text parser for PDF");
            try (InputStream is = new FileInputStream(file)) {
                return new TextDocumentParser().parse(is);
            } catch (Exception ex) {
                log.error("Error parsing PDF as text", ex);
                return null;
            }
        } catch (Exception e) {
            log.error("Error parsing PDF document: " + file.getName(), e);
            return null;
        }
    }

    /**
     * Renders each page and runs Tesseract on it. A page that fails is logged and skipped, and a
     * page with blank output is left out. Every kept page is preceded by a "--- Page n ---"
     * header, so the page numbers in the text can have gaps.
     */
    private String performOcrOnPdf(PDDocument document) {
        StringBuilder ocrText = new StringBuilder();

        try {
            // Try to initialize Tesseract OCR
            Tesseract tesseract = new Tesseract();

            // Try to set tessdata path from various sources
            String tessdataPath = getTessdataPath();
            if (tessdataPath != null) {
                log.info("Setting Tesseract data path to: " + tessdataPath);
                tesseract.setDatapath(tessdataPath);
            } else {
                log.warn("TESSDATA_PREFIX not set, Tesseract will use default path");
            }

            // Set language to English
            tesseract.setLanguage("eng");

            PDFRenderer pdfRenderer = new PDFRenderer(document);

            // Process each page with OCR
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                log.info("Performing OCR on page " + (page + 1) + " of " + document.getNumberOfPages());

                try {
                    // Render page to image at 300 DPI
                    BufferedImage image = pdfRenderer.renderImageWithDPI(page, 300, ImageType.RGB);

                    // Perform OCR on the image
                    String pageText = tesseract.doOCR(image);

                    if (pageText != null && !pageText.trim().isEmpty()) {
                        ocrText.append("--- Page ").append(page + 1).append(" ---\n");
                        ocrText.append(pageText).append("\n\n");
                    }
                } catch (Exception e) {
                    log.error("Error performing OCR on page " + (page + 1), e);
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
            return "Error performing OCR on PDF: " + e.getMessage();
        }
    }

    /**
     * Try to find the tessdata path from various sources
     */
    private String getTessdataPath() {
        // 1. Check system property
        String path = System.getProperty("tessdata.path");
        if (path != null && !path.isEmpty()) {
            return path;
        }

        // 2. Check environment variable
        path = System.getenv("TESSDATA_PREFIX");
        if (path != null && !path.isEmpty()) {
            return path;
        }

        // 3. Check app properties
        path = AppRuntimeProperties.getProperty("tessdata.path");
        if (path != null && !path.isEmpty()) {
            return path;
        }

        // 4. Try common install locations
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
            java.io.File tessdataDir = new java.io.File(commonPath);
            java.io.File engData = new java.io.File(tessdataDir, "eng.traineddata");
            if (tessdataDir.exists() && tessdataDir.isDirectory() && engData.exists()) {
                log.info("Found tessdata at common location: " + commonPath);
                return commonPath;
            }
        }

        // 5. Return null if not found - Tesseract will try its default
        return null;
    }

    /**
     * All paragraphs are appended first and then all tables, so table text always comes after the
     * body text wherever the table sat. Non-empty cells are joined by tabs and each row ends with
     * a newline; empty cells are skipped, so a row "A | | C" becomes "A\tC\t\n".
     */
    private Document parseDocxDocument(File file) {
        try {
            log.info("Parsing DOCX document: " + file.getName());

            // Try with Apache POI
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
            // Reached when the POI classes are missing at runtime. The DOCX bytes are then read as
            // plain text.
            log.warn("Apache POI not available, falling back to text parser for DOCX");
            try (InputStream is = new FileInputStream(file)) {
                return new TextDocumentParser().parse(is);
            } catch (Exception ex) {
                log.error("Error parsing DOCX as text", ex);
                return null;
            }
        } catch (Exception e) {
            log.error("Error parsing DOCX document: " + file.getName(), e);
            return null;
        }
    }

    /**
     * The random UUID prefix keeps concurrent uploads of the same name from overwriting each other
     * in the shared temp directory.
     */
    public String saveTempFile(FileItem item) throws Exception {
        String tempDir = System.getProperty("java.io.tmpdir");
        String fileName = new File(item.getName()).getName(); // Get just the filename, not the path
        String tempFilePath = tempDir + File.separator + UUID.randomUUID() + "_" + fileName;

        Path tempPath = Paths.get(tempFilePath);
        item.write(tempPath);

        return tempFilePath;
    }

    /**
     * The caller supplies the name, for example from getFileName. The stream is copied in 1 KB
     * blocks, and both streams are closed even when a copy fails.
     */
    public String saveTempFile(Part part, String fileName) throws IOException {
        String tempDir = System.getProperty("java.io.tmpdir");
        String tempFilePath = tempDir + File.separator + UUID.randomUUID() + "_" + fileName;

        try (InputStream input = part.getInputStream();
             OutputStream output = new FileOutputStream(tempFilePath)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        }

        return tempFilePath;
    }

    /**
     * Expects a content-disposition header whose filename value is double-quoted directly after
     * "=". For example, the token ` filename="report.pdf"` yields report.pdf, because the
     * substring starts two characters past "=" and stops before the closing quote. It returns null
     * when no filename token is present.
     */
    public String getFileName(Part part) {
        String contentDisp = part.getHeader("content-disposition");
        String[] tokens = contentDisp.split(";");
        for (String token : tokens) {
            if (token.trim().startsWith("filename")) {
                return token.substring(token.indexOf("=") + 2, token.length() - 1);
            }
        }
        return null;
    }

    /**
     * Registers a store under storeName and replaces any earlier entry. For Chroma it builds a
     * client for the default tenant and database; for in-memory it reloads the .bin file when one
     * exists, otherwise it starts empty.
     */
    public void loadOrCreateEmbeddingStore() {
        if ("chroma".equalsIgnoreCase(embeddingStoreType)) {
            // Create Chroma embedding store
            log.info("Creating Chroma embedding store for collection: " + chromaCollectionName);

            ChromaEmbeddingStore chromaStore = ChromaEmbeddingStore.builder()
                    .apiVersion(ChromaApiVersion.V2)
                    .baseUrl(chromaUrl)
                    .tenantName("default_tenant")
                    .databaseName("default_database")
                    .collectionName(chromaCollectionName)
                    .build();

            embeddingStores.put(storeName, chromaStore);
            log.info("Chroma embedding store created successfully");
        } else {
            // Default to in-memory embedding store
            String storeFilePath = getStoreFilePath();
            File storeFile = new File(storeFilePath);

            InMemoryEmbeddingStore<TextSegment> store;
            if (storeFile.exists()) {
                log.info("Loading existing in-memory embedding store from: " + storeFilePath);
                store = InMemoryEmbeddingStore.fromFile(storeFilePath);
            } else {
                log.info("Creating new in-memory embedding store");
                store = new InMemoryEmbeddingStore<>();
            }

            embeddingStores.put(storeName, store);
        }
    }

    /**
     * Only an in-memory store is written. When no store is registered, for example after init
     * returned early without an API key, the instanceof check fails and nothing is written.
     */
    public void saveEmbeddingStore() {
        // Chroma stores save automatically, no need to manually persist
        if ("chroma".equalsIgnoreCase(embeddingStoreType)) {
            log.debug("Chroma embedding store auto-persists data");
        } else {
            // Save in-memory store to file
            EmbeddingStore<TextSegment> store = getEmbeddingStore();
            if (store instanceof InMemoryEmbeddingStore) {
                String storeFilePath = getStoreFilePath();
                ((InMemoryEmbeddingStore<TextSegment>) store).serializeToFile(storeFilePath);
                log.debug("Saved in-memory embedding store to: " + storeFilePath);
            }
        }
    }

    public String getStoreFilePath() {
        // For example, location "/data/es" and storeName "crm_notes" give
        // "/data/es/crm_notes.bin".
        return storeLocation + File.separator + storeName + ".bin";
    }

    public String getTrackingFilePath() {
        return storeLocation + File.separator + storeName + "s" + FILE_TRACKING_SUFFIX;
    }

    /**
     * A missing file gives an empty list. An unreadable or malformed file is logged and also gives
     * an empty list, so the next save replaces that file with only the new entries.
     */
    @SuppressWarnings("unchecked")
    public JSONArray loadFileTracking() {
        String trackingPath = getTrackingFilePath();
        File trackingFile = new File(trackingPath);

        if (!trackingFile.exists()) {
            return new JSONArray();
        }

        try {
            String content = new String(Files.readAllBytes(trackingFile.toPath()));
            JSONParser parser = new JSONParser();
            return (JSONArray) parser.parse(content);
        } catch (Exception e) {
            log.error("Error loading file tracking", e);
            return new JSONArray();
        }
    }

    public void saveFileTracking(JSONArray tracking) throws IOException {
        String trackingPath = getTrackingFilePath();
        // The file is replaced whole, using the platform's default charset.
        Files.write(Paths.get(trackingPath), tracking.toJSONString().getBytes());
    }

    /**
     * Read-modify-write of the whole tracking file. The entry's "id" is a fresh UUID, separate
     * from the embedding IDs, and it is the key that removal and the re-upload check use.
     */
    @SuppressWarnings("unchecked")
    public void addFileToTracking(String fileName, String filePath, int segmentCount, List<String> embeddingIds)
            throws IOException {
        JSONArray tracking = loadFileTracking();
        JSONObject fileInfo = new JSONObject();
        fileInfo.put("id", UUID.randomUUID().toString());
        fileInfo.put("fileName", fileName);
        fileInfo.put("uploadDate", new Date().toString());
        fileInfo.put("segmentCount", segmentCount);

        // Store embedding IDs for deletion
        fileInfo.put("embeddingIds", embeddingIds);

        fileInfo.put("size", new File(filePath).length());

        tracking.add(fileInfo);
        saveFileTracking(tracking);
    }

    /**
     * Rewrites the file without the entries whose id matches. An unknown id rewrites the same
     * content.
     */
    public void removeFileFromTracking(String fileId) throws IOException {
        JSONArray tracking = loadFileTracking();
        JSONArray newTracking = new JSONArray();

        for (Object obj : tracking) {
            JSONObject file = (JSONObject) obj;
            if (!fileId.equals(file.get("id"))) {
                newTracking.add(file);
            }
        }

        saveFileTracking(newTracking);
    }

    public JSONObject getStoreSize() {
        JSONObject size = new JSONObject();
        File storeFile = new File(getStoreFilePath());

        if (storeFile.exists()) {
            size.put("bytes", storeFile.length());
            // The size in megabytes is kept to two decimals, so 3,145,728 bytes gives "3.00".
            size.put("mb", String.format("%.2f", storeFile.length() / (1024.0 * 1024.0)));
        } else {
            size.put("bytes", 0);
            size.put("mb", "0.00");
        }

        return size;
    }

    /**
     * Fills a data model with the app, library, context path, store name and visitor. The
     * inherited setVariables can add more before PageMaker renders the skeleton page into a
     * buffer, which Utils.sendPage then delivers.
     */
    public void serveWebInterface(HttpServletRequest request, HttpServletResponse response, PageAttr attr)
            throws IOException, ServletException {
        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");

        Map<String, Object> dataModel = new HashMap<>();
        dataModel.put("appName", _appName);
        dataModel.put("library", _library);
        dataModel.put("contextPath", request.getContextPath());
        dataModel.put("storeName", storeName);
        dataModel.put("visitor", getVisitor(request));

        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;

        List<AppField> appfields = attr.appFields();
        setVariables(request, response, dataModel, appfields, attr, null);

        StringWriter writer = new StringWriter();

        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(dataModel, _library, userSkeleton, this.getClass(), writer, path, 0);

        // A 500 error is sent only when there is a message and nothing was rendered. Partial
        // output that comes with a message is still sent as the page.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        String pageOutput = writer.toString();
        Utils.sendPage(pageOutput, request, response, getServletContext(), 0);
    }

    public Configuration getFreemarkerConfiguration() {
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_31);
        ServletContext context = getServletContext();
        // Templates are resolved relative to /WEB-INF/classes in the deployed web app.
        cfg.setServletContextForTemplateLoading(context, "/WEB-INF/classes");
        cfg.setDefaultEncoding("UTF-8");
        return cfg;
    }

    public EmbeddingStore<TextSegment> getEmbeddingStore() {
        return embeddingStores.get(storeName);
    }

    /**
     * Lets other classes fetch a store by name without an instance. It returns null until some
     * servlet has registered that name.
     */
    public static EmbeddingStore<TextSegment> getEmbeddingStore(String storeName) {
        return embeddingStores.get(storeName);
    }

    /**
     * Perform smart chunking based on document size and configuration.
     *
     * Logic:
     * 1. Check for delimiter - if found, split on delimiter
     * 2. Check document size - if under chunk size, don't split
     * 3. If over chunk size, split using size-based chunking with overlap
     */
    private List<TextSegment> performSmartChunking(Document document, String fileName) {
        List<TextSegment> segments;
        String text = document.text();
        int chunkSize = aiProperties.getChunkSize();
        String delimiter = aiProperties.getChunkDelimiter();

        // 1. Check for delimiter first (highest priority)
        if (delimiter != null && !delimiter.isEmpty() && text.contains(delimiter)) {
            log.info("Using delimiter-based chunking for: " + fileName +
                     " (delimiter: '" + delimiter + "')");
            segments = performDelimiterChunking(text, delimiter, chunkSize);
            return segments;
        }

        // 2. Check if document is smaller than chunk size - no splitting needed
        if (text.length() <= chunkSize) {
            log.info("Document '" + fileName + "' is " + text.length() +
                     " characters (under " + chunkSize + "), keeping as single chunk");
            segments = new ArrayList<>();
            segments.add(TextSegment.from(text, document.metadata()));
            return segments;
        }

        // 3. Document is larger than chunk size - split with overlap
        log.info("Using size-based chunking for: " + fileName +
                 " (size: " + chunkSize + ", overlap: " + aiProperties.getOverlapSize() + ")");

        // The recursive splitter measures both the segment size and the overlap in characters, and
        // it copies the document metadata, including file_name, into each segment.
        DocumentSplitter splitter = DocumentSplitters.recursive(
                chunkSize,
                aiProperties.getOverlapSize()
        );

        segments = splitter.split(document);
        return segments;
    }

    /**
     * Perform chunking based on a delimiter string.
     * Splits the text at each occurrence of the delimiter.
     *
     * @param text The text to split
     * @param delimiter The delimiter string to split on
     * @param maxChunkSize Maximum size for each chunk (segments larger than this will be further split)
     * @return List of TextSegments
     */
    private List<TextSegment> performDelimiterChunking(String text, String delimiter, int maxChunkSize) {
        // Splits at the literal delimiter, trims each part and drops empty ones. For example,
        // "A##B####C" with delimiter "##" splits into "A", "B", "" and "C", which gives three
        // segments with chunk_index 1, 2 and 3.
        List<TextSegment> segments = new ArrayList<>();

        // Split on delimiter (using regex quote to treat it as literal string)
        String[] parts = text.split(Pattern.quote(delimiter));

        int validPartsCount = 0;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();

            // Skip empty parts
            if (part.isEmpty()) {
                continue;
            }

            // Oversize parts are counted too, so the chunk_index values on the regular segments
            // skip the positions of parts that were split further.
            validPartsCount++;

            // Check if this part exceeds max chunk size
            if (part.length() > maxChunkSize) {
                // Part is too large, split it further using recursive splitter
                log.debug("Delimited chunk " + i + " is " + part.length() +
                         " chars (over " + maxChunkSize + "), splitting further");

                // The sub-document has no metadata, so these sub-segments carry neither file_name
                // nor the delimiter entries. The regular segments below likewise carry no
                // file_name.
                Document tempDoc = Document.from(part);
                DocumentSplitter splitter = DocumentSplitters.recursive(
                        maxChunkSize,
                        aiProperties.getOverlapSize()
                );
                List<TextSegment> subSegments = splitter.split(tempDoc);
                segments.addAll(subSegments);
            } else {
                // Part is within size limit, add as single segment
                Metadata metadata = new Metadata();
                metadata.put("chunk_index", validPartsCount);
                metadata.put("chunking_method", "delimiter");
                metadata.put("delimiter", delimiter);
                segments.add(TextSegment.from(part, metadata));
            }
        }

        // The total part count includes the empty parts that were skipped, while trailing empty
        // parts are already dropped by String.split.
        log.info("Created " + segments.size() + " chunks from " + validPartsCount +
                 " delimited sections (out of " + parts.length + " total parts)");
        return segments;
    }

    /**
     * Check if a file with the given name already exists in tracking.
     *
     * @param fileName The name of the file to check
     * @return The file ID if it exists, null otherwise
     */
    private String checkForExistingFile(String fileName) throws IOException {
        // Returns the id of the first entry whose name matches, so only that one entry is replaced
        // on re-upload.
        JSONArray tracking = loadFileTracking();
        for (Object obj : tracking) {
            JSONObject file = (JSONObject) obj;
            String trackedFileName = (String) file.get("fileName");
            if (fileName.equals(trackedFileName)) {
                return (String) file.get("id");
            }
        }
        return null;
    }

    /**
     * Remove all chunks associated with a file from the embedding store.
     * Uses the embedding IDs stored in tracking to delete specific entries.
     *
     * @param fileId The ID of the file to remove chunks for
     */
    @SuppressWarnings("unchecked")
    private void removeFileChunksFromStore(String fileId) throws IOException {
        // Only the first entry with a matching id is processed. A failed delete is counted and
        // logged, not thrown, so the caller goes on to remove the tracking entry even when some
        // chunks remained in the store.
        JSONArray tracking = loadFileTracking();

        for (Object obj : tracking) {
            JSONObject file = (JSONObject) obj;
            if (fileId.equals(file.get("id"))) {
                JSONArray embeddingIdArray = (JSONArray) file.get("embeddingIds");
                String fileName = (String) file.get("fileName");

                if (embeddingIdArray != null && !embeddingIdArray.isEmpty()) {
                    log.info("Removing " + embeddingIdArray.size() + " chunks for file: " + fileName);

                    EmbeddingStore<TextSegment> store = getEmbeddingStore();
                    int removedCount = 0;
                    int failedCount = 0;

                    // Delete each chunk by its embedding ID
                    for (Object idObj : embeddingIdArray) {
                        String embeddingId = (String) idObj;
                        try {
                            store.remove(embeddingId);
                            removedCount++;
                            log.debug("Removed embedding: " + embeddingId);
                        } catch (Exception e) {
                            failedCount++;
                            log.error("Failed to remove embedding: " + embeddingId, e);
                        }
                    }

                    log.info("Successfully removed " + removedCount + " chunks for file: " + fileName +
                            (failedCount > 0 ? " (" + failedCount + " failed)" : ""));
                } else {
                    log.warn("No embedding IDs found for file: " + fileName);
                }
                break;
            }
        }
    }

    @Override
    public void destroy() {
        try {
            // Saving on shutdown writes out an in-memory store that was left unsaved, for example
            // after an upload failed part way. An error is caught so super.destroy still runs.
            saveEmbeddingStore();
        } catch (Exception e) {
            log.error("Error saving embedding store on shutdown", e);
        }
        super.destroy();
    }
}
