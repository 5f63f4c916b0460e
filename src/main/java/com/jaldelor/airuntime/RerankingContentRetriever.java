package com.jaldelor.airuntime;

import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ContentRetriever wrapper that applies reranking to search results.
 * Reranks the candidates returned by the delegate for better relevance
 * and returns the top N results.
 */
public class RerankingContentRetriever implements ContentRetriever {

    private static final Logger log = Logger.getLogger(RerankingContentRetriever.class);

    private final ContentRetriever delegate;
    private final SimpleReranker reranker;
    private final int originalMaxResults;
    private final double fetchMultiplier;

    /**
     * Creates a reranking wrapper around an existing content retriever.
     *
     * @param delegate The underlying content retriever
     * @param reranker The SimpleReranker instance to use
     * @param originalMaxResults The target number of results to return
     * @param fetchMultiplier How many more candidates are fetched (e.g., 3.0 = fetch 3x)
     */
    public RerankingContentRetriever(ContentRetriever delegate, SimpleReranker reranker,
                                    int originalMaxResults, double fetchMultiplier) {
        this.delegate = delegate;
        this.reranker = reranker;
        this.originalMaxResults = originalMaxResults;
        this.fetchMultiplier = fetchMultiplier;

        // fetchMultiplier is only reported here. This class never changes how many candidates the
        // delegate returns.
        log.info(String.format("RerankingContentRetriever initialized: maxResults=%d, fetchMultiplier=%.1fx (will fetch %d)",
                originalMaxResults, fetchMultiplier, (int)(originalMaxResults * fetchMultiplier)));
    }

    @Override
    public List<Content> retrieve(Query query) {
        log.info("Reranking retrieve results");

        // Blank queries return an empty list without calling the delegate.
        if (query == null || query.text() == null || query.text().trim().isEmpty()) {
            log.warn("Empty query, returning empty results");
            return new ArrayList<>();
        }

        String queryText = query.text();

        // Fetch candidates for reranking
        log.debug(String.format("Fetching candidates for reranking (target: %d)", originalMaxResults));

        List<Content> candidates = delegate.retrieve(query);
        if (candidates == null || candidates.isEmpty()) {
            log.debug("No candidates retrieved from vector search");
            return new ArrayList<>();
        }

        log.debug("Retrieved " + candidates.size() + " candidates from vector search");

        // If we got no more results than requested, no need to rerank
        if (candidates.size() <= originalMaxResults) {
            log.debug("Fewer candidates than target, returning all without reranking");
            return candidates;
        }

        // Prepare scored results for reranking
        List<SimpleReranker.ScoredResult> scoredCandidates = new ArrayList<>();

        // Use the order as a proxy for vector score
        log.info("=== BEFORE RERANKING - Vector Search Results ===");
        // Every candidate, and each kept result below, is logged at info with up to 500 characters
        // of text. Log volume therefore grows with the fetch size.
        for (int i = 0; i < candidates.size(); i++) {
            Content content = candidates.get(i);
            String text = content.textSegment() != null ? content.textSegment().text() : "";

            // Assign higher scores to earlier results (since they're vector-ranked)
            double vectorScore = 1.0 - (i / (double) candidates.size());

            scoredCandidates.add(new SimpleReranker.ScoredResult(text, vectorScore));

            // Log the result
            String preview = text.length() > 500 ? text.substring(0, 500) : text;
            log.info(String.format("Result #%d - VectorScore: %.4f - Preview: %s",
                                  i + 1, vectorScore, preview));
        }
        log.info("=== END BEFORE RERANKING ===");

        // Rerank
        List<SimpleReranker.ScoredResult> reranked = reranker.rerank(queryText, scoredCandidates);

        // Take top N results
        int resultCount = Math.min(originalMaxResults, reranked.size());

        // Log reranked results
        log.info("=== AFTER RERANKING - SimpleReranker Results ===");
        for (int i = 0; i < Math.min(reranked.size(), originalMaxResults); i++) {
            SimpleReranker.ScoredResult result = reranked.get(i);
            String preview = result.content.length() > 500 ? result.content.substring(0, 500) : result.content;
            log.info(String.format("Result #%d - Combined: %.4f (Vector: %.4f, BM25: %.4f) - Preview: %s",
                                  i + 1, result.score, result.vectorScore, result.bm25Score, preview));
        }
        log.info("=== END AFTER RERANKING ===");

        log.debug("Returning top " + resultCount + " reranked results");

        // Find original Content objects for the top results
        // Create a simple map of text to Content for efficient lookup
        Map<String, Content> contentMap = new HashMap<>();
        for (Content content : candidates) {
            String text = content.textSegment() != null ? content.textSegment().text() : "";
            contentMap.put(text, content);
        }

        List<Content> finalResults = new ArrayList<>();
        for (int i = 0; i < resultCount; i++) {
            SimpleReranker.ScoredResult rerankedResult = reranked.get(i);
            Content originalContent = contentMap.get(rerankedResult.content);
            if (originalContent != null) {
                finalResults.add(originalContent);
            }
        }

        // Log reranking details at debug level
        if (log.isDebugEnabled() && !finalResults.isEmpty()) {
            log.debug("Reranking complete. Top result preview: " +
                     (finalResults.get(0).textSegment() != null ?
                      finalResults.get(0).textSegment().text().substring(0, Math.min(100, finalResults.get(0).textSegment().text().length())) : ""));
        }

        return finalResults;
    }
}
