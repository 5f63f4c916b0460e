/*
 * Narrows the chunks returned by a wrapped retriever to a short, reordered list. retrieve asks the
 * base retriever for candidates, then enhanceResults regroups them so chunks of the same document
 * sit together, checks them against the query's wording, and sorts them by a metadata score from
 * getRelevanceScore before the first five are kept. Every metadata read goes through
 * getMetadataValue, which turns a missing segment, missing key or read failure into a default, so
 * such chunks get only the base score rather than failing the query. No instance state changes
 * between calls.
 */
package com.jaldelor.airuntime;

import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;
import dev.langchain4j.store.embedding.EmbeddingStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Content retriever that wraps a basic retriever and adds post-processing:
 * - Grouping of results by document
 * - Keyword and chunk-type based re-ranking
 */
public class SmartContentRetriever implements ContentRetriever {
    
    private static final Logger log = Logger.getLogger(SmartContentRetriever.class);
    
    private final ContentRetriever baseRetriever;
    private final EmbeddingStore<TextSegment> embeddingStore;
    /**
     * Cap on results per query; the cut happens after sorting, so it keeps the five
     * highest-scoring chunks, e.g. 12 candidates yield 5 and 3 candidates yield 3.
     */
    private static final int FINAL_RESULTS = 5;
    
    public SmartContentRetriever(ContentRetriever baseRetriever, 
                                EmbeddingStore<TextSegment> embeddingStore) {
        this.baseRetriever = baseRetriever;
        this.embeddingStore = embeddingStore;
        
        log.info("SmartContentRetriever initialized - wrapping base retriever");
    }
    
    @Override
    public List<Content> retrieve(Query query) {
        log.debug("Smart retrieval for query: " + query.text());
        
        // Step 1: Get candidates from base retriever
        List<Content> candidates = baseRetriever.retrieve(query);
        
        // An empty candidate list is returned as is, skipping grouping and scoring.
        if (candidates.isEmpty()) {
            log.debug("No candidates found from base retriever");
            return candidates;
        }
        
        log.debug("Retrieved " + candidates.size() + " candidates from base retriever");
        
        // Step 2: Smart post-processing
        List<Content> enhanced = enhanceResults(candidates, query);
        
        // Step 3: Apply final filtering
        List<Content> finalResults = enhanced.stream()
            .limit(FINAL_RESULTS)
            .collect(Collectors.toList());
        
        log.debug("Returning " + finalResults.size() + " smart results");
        return finalResults;
    }
    
    /**
     * The order of steps matters: grouping first makes chunks of one document adjacent, and
     * because List.sort is stable, chunks with equal scores keep that grouped order after the
     * descending sort. Scores are recomputed on each comparison, not cached.
     */
    private List<Content> enhanceResults(List<Content> candidates, Query query) {
        // 1. Group by document
        Map<String, List<Content>> byDocument = groupByDocument(candidates);
        
        // 2. Flatten the groups, noting documents with non-standalone chunks
        List<Content> enhanced = injectPrerequisites(byDocument);
        
        // 3. Log keyword matches
        enhanced = boostKeywordMatches(enhanced, query);
        
        // 4. Sort by enhanced relevance score
        enhanced.sort((c1, c2) -> 
            Double.compare(
                getRelevanceScore(c2, query),
                getRelevanceScore(c1, query)
            )
        );
        
        return enhanced;
    }
    
    /**
     * Groups by the doc_title metadata, pooling chunks without a title under "unknown". The
     * LinkedHashMap keeps documents in order of first appearance and each list keeps retriever
     * order, so candidates A1, B1, A2 come out as A: [A1, A2], B: [B1].
     */
    private Map<String, List<Content>> groupByDocument(List<Content> candidates) {
        return candidates.stream()
            .collect(Collectors.groupingBy(
                content -> getMetadataValue(content, "doc_title", "unknown"),
                LinkedHashMap::new,
                Collectors.toList()
            ));
    }
    
    /**
     * Flattens the groups back into one mutable list in map order, which the in-place sort that
     * follows needs; documents with a chunk whose standalone flag is not true are only logged, and
     * no chunks are added or removed.
     */
    private List<Content> injectPrerequisites(Map<String, List<Content>> byDocument) {
        List<Content> result = new ArrayList<>();
        
        for (Map.Entry<String, List<Content>> entry : byDocument.entrySet()) {
            String docTitle = entry.getKey();
            List<Content> docChunks = entry.getValue();
            
            // Check if any chunk is non-standalone
            boolean hasNonStandalone = docChunks.stream()
                .anyMatch(content -> !isStandalone(content));
            
            if (hasNonStandalone) {
                log.debug("Document has non-standalone chunks, checking for prerequisites: " + docTitle);
            }
            
            result.addAll(docChunks);
        }
        
        return result;
    }
    
    /**
     * Splits the comma-separated keywords metadata, lower-cased and trimmed, and logs each keyword
     * found as a substring of the lower-cased query text; the list is returned unchanged.
     */
    private List<Content> boostKeywordMatches(List<Content> contents, Query query) {
        String queryLower = query.text().toLowerCase();
        
        for (Content content : contents) {
            String keywords = getMetadataValue(content, "keywords", "");
            
            if (!keywords.isEmpty()) {
                String[] keywordArray = keywords.toLowerCase().split(",");
                for (String keyword : keywordArray) {
                    if (queryLower.contains(keyword.trim())) {
                        log.debug("Keyword match found: " + keyword.trim());
                    }
                }
            }
        }
        
        // Keywords are applied to ordering in getRelevanceScore
        return contents;
    }
    
    /**
     * Scores start at 1.0, add 0.2 for each keyword that occurs as a substring of the query
     * ignoring case, and add 0.1 for a prerequisite or overview chunk. For keywords "java,
     * spring", query "Spring in Java" and chunk_type "overview", the score is 1.0 + 0.2 + 0.2 +
     * 0.1 = 1.5. Substring matching means "java" also matches "javascript", and an empty entry, as
     * in "a,,b", matches every query.
     */
    private double getRelevanceScore(Content content, Query query) {
        // Secondary scoring method based on metadata
        double score = 0.0;
        
        // Base score (assume all search results are reasonably good)
        score = 1.0;
        
        // Boost for keyword matches
        String keywords = getMetadataValue(content, "keywords", "");
        if (!keywords.isEmpty()) {
            String queryLower = query.text().toLowerCase();
            String[] keywordArray = keywords.toLowerCase().split(",");
            for (String keyword : keywordArray) {
                if (queryLower.contains(keyword.trim())) {
                    score += 0.2;
                }
            }
        }
        
        // Boost for overview/prerequisite chunks
        String chunkType = getMetadataValue(content, "chunk_type", "");
        if ("prerequisite".equals(chunkType) || "overview".equals(chunkType)) {
            score += 0.1;
        }
        
        return score;
    }
    
    /**
     * A missing standalone key counts as standalone; Boolean.parseBoolean treats any value other
     * than a case-insensitive "true" as false.
     */
    private boolean isStandalone(Content content) {
        String standalone = getMetadataValue(content, "standalone", "true");
        return Boolean.parseBoolean(standalone);
    }
    
    /**
     * Returns the metadata value's toString, or the default when the segment, its metadata or the
     * key is absent; any exception while reading is logged at debug level and also yields the
     * default.
     */
    private String getMetadataValue(Content content, String key, String defaultValue) {
        try {
            TextSegment segment = content.textSegment();
            if (segment == null || segment.metadata() == null) {
                return defaultValue;
            }
            
            Object value = segment.metadata().toMap().get(key);
            return value != null ? value.toString() : defaultValue;
        } catch (Exception e) {
            log.debug("Error getting metadata value for key: " + key, e);
            return defaultValue;
        }
    }
}
