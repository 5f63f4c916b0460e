/*
 * Supplies the in-memory embedding store behind the support assistant's retrieval. If the
 * serialized store file exists it is loaded as is; otherwise every document in the documents
 * folder is split into overlapping chunks, each chunk is embedded with the given model and added,
 * and the result is written to the store file so later calls load from disk. All paths come from
 * the application's classes folder with "mrcjava" replaced by "mrcwebgui".
 */
package com.jaldelor.ai;

import com.jaldelor.util.CheckEmbedded;

import dev.langchain4j.data.document.Document;
import dev.langchain4j.data.document.DocumentSplitter;
import dev.langchain4j.data.document.loader.FileSystemDocumentLoader;
import dev.langchain4j.data.document.splitter.DocumentSplitters;
import dev.langchain4j.data.embedding.Embedding;
import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.store.embedding.EmbeddingStore;
import dev.langchain4j.store.embedding.inmemory.InMemoryEmbeddingStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EmbeddingStoreLoader {
    private static Logger log = LogManager.getLogger(EmbeddingStoreLoader.class);

    public static EmbeddingStore<TextSegment> getEmbeddingStore(EmbeddingModel embeddingModel) {
        final List<TextSegment> segments = new ArrayList<>();

        File storeFile = new File(EmbeddingStoreLoader.getStoreFilePath()); 

        log.info("DEBUG: Loading main embedding store from: {}", storeFile.getAbsolutePath());
        log.info("DEBUG: Main store file exists: {}", storeFile.exists());

        InMemoryEmbeddingStore<TextSegment> embeddingStore;
        
        // Only the file's existence is checked, so documents added later are not embedded while
        // the saved file remains.
        if(storeFile.exists()) {
            embeddingStore = InMemoryEmbeddingStore.fromFile(storeFile.getPath());
        } else {
            File docFolder = new File(EmbeddingStoreLoader.getStoreDocumentsPath());
            log.info("DEBUG: Documents folder path: {}", docFolder.getAbsolutePath());
            log.info("DEBUG: Documents folder exists: {}", docFolder.exists());

            // With neither a store file nor a documents folder there is nothing to build from, so
            // this fails instead of returning an empty store.
            if(!docFolder.exists()) {
                throw new RuntimeException("Document folder does not exist: " + docFolder.getAbsolutePath());
            }

            embeddingStore = new InMemoryEmbeddingStore<TextSegment>();

            List<Document> documents = FileSystemDocumentLoader.loadDocuments(docFolder.getPath());
            log.info("DEBUG: Loaded {} documents from folder", documents.size());
            
            // Chunks hold at most 2000 characters, and neighbouring chunks share up to 200
            // characters so text cut at a boundary still appears whole in one of them.
            DocumentSplitter splitter = DocumentSplitters.recursive(2000,200);
            for(Document doc : documents) {
                for(TextSegment segment : splitter.split(doc)) {
                    // Makes one embedding request per segment, so build time and cost grow with
                    // the number of chunks.
                    Embedding embedding = embeddingModel.embed(segment).content();
                    embeddingStore.add(embedding, segment);
                }
            }

            // Saving happens only after every segment has been added, so an exception while
            // embedding leaves no partial file behind.
            embeddingStore.serializeToFile(storeFile.getPath());
        }

        return embeddingStore;
    }

    private static String getStoreFilePath() {
        // Replaces every "mrcjava" in the folder path, e.g. ".../mrcjava/WEB-INF/classes" becomes
        // ".../mrcwebgui/WEB-INF/classes/mrc-ai/embedding-store.bin".
        String path = StringUtils.replace(CheckEmbedded.appWebinfClassesFolder, "mrcjava", "mrcwebgui") + File.separator + AIConstants.EMBEDDING_STORE_FILE;
        log.info("DEBUG: Main store file path: {}", path);
        return path;
    }

    public static String getMetatdataStoreFilePath() {
        String path = StringUtils.replace(CheckEmbedded.appWebinfClassesFolder, "mrcjava", "mrcwebgui") + File.separator + AIConstants.EMBEDDING_STORE_FILE_METADATA;
        log.info("DEBUG: Metadata store file path: {}", path);
        return path;
    }

    private static String getStoreDocumentsPath() {
        String path = StringUtils.replace(CheckEmbedded.appWebinfClassesFolder, "mrcjava", "mrcwebgui") + File.separator + AIConstants.DOCUMENTS_FOLDER;
        log.info("DEBUG: Documents folder path: {}", path);
        return path;
    }
}
