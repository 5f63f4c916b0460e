/*
 * Reorders search results by blending each result's existing score, read as vector similarity,
 * with a BM25-style keyword score. Term statistics come only from the results passed in, which act
 * as the whole corpus. rerank tokenizes the query, computes the average document length and
 * per-term document frequency over the results, scores each result, combines the two scores with
 * the clamped weight, and sorts in descending order. It returns new ScoredResult objects, and
 * hands back the input list unchanged when there is nothing to score.
 */
package com.jaldelor.airuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Simple reranker that combines vector similarity scores with keyword matching
 */
public class SimpleReranker {
    private static final Logger log = Logger.getLogger(SimpleReranker.class);
    
    // BM25 parameters
    private static final double K1 = 1.5;
    /**
     * K1 limits how much repeated occurrences of a term raise its score; B sets how strongly
     * document length scales that, from 0 (no length effect) to 1 (full).
     */
    private static final double B = 0.75;
    
    // Weight for combining vector similarity and keyword relevance
    private final double vectorWeight;
    
    public SimpleReranker(double vectorWeight) {
        // The weight is clamped to 0..1, e.g. 1.3 becomes 1.0 (pure vector order) and -0.2 becomes
        // 0.0 (pure keyword order).
        this.vectorWeight = Math.max(0.0, Math.min(1.0, vectorWeight));
        log.info("SimpleReranker initialized with vectorWeight=" + this.vectorWeight);
    }
    
    /**
     * Rerank search results based on query keywords and vector similarity
     * @param query Original user query
     * @param results Original search results with scores
     * @return Reranked results
     */
    public List<ScoredResult> rerank(String query, List<ScoredResult> results) {
        // A null or empty input is returned as is, so callers can receive null back.
        if (results == null || results.isEmpty()) {
            return results;
        }
        
        if (query == null || query.trim().isEmpty()) {
            log.warn("Empty query, returning original order");
            return results;
        }
        
        log.debug("Reranking " + results.size() + " results for query: " + query);
        
        // Tokenize query
        Set<String> queryTerms = tokenize(query);
        // A query made only of single characters or punctuation, such as "a ?", yields no terms
        // and the input order is kept.
        if (queryTerms.isEmpty()) {
            log.warn("No query terms after tokenization, returning original order");
            return results;
        }
        
        // Calculate average document length for BM25
        double avgDocLength = calculateAvgDocLength(results);
        
        // Calculate document frequency for query terms
        Map<String, Integer> documentFrequency = calculateDocumentFrequency(results, queryTerms);
        int totalDocs = results.size();
        
        // Score each document with hybrid scoring
        List<ScoredResult> rerankedResults = new ArrayList<>();
        
        for (ScoredResult result : results) {
            // Calculate BM25 keyword score
            double bm25Score = calculateBM25Score(
                query, result.content, queryTerms, 
                documentFrequency, totalDocs, avgDocLength
            );
            
            // Whatever score the input carries is treated as vector similarity, so feeding
            // reranked output back in would blend the combined score again.
            double vectorScore = result.score; // Already a vector similarity score
            
            // Combine scores: vectorWeight * vectorScore + (1 - vectorWeight) * bm25Score
            double combinedScore = (vectorWeight * vectorScore) + ((1.0 - vectorWeight) * bm25Score);
            
            // The new object keeps the input score as vectorScore and the blend as score;
            // List.sort is stable, so tied blends keep their input order.
            rerankedResults.add(new ScoredResult(result.content, combinedScore, vectorScore, bm25Score));
        }
        
        // Sort by combined score descending
        rerankedResults.sort((a, b) -> Double.compare(b.score, a.score));
        
        if (log.isDebugEnabled()) {
            log.debug("Reranking complete. Top 3 scores:");
            for (int i = 0; i < Math.min(3, rerankedResults.size()); i++) {
                ScoredResult r = rerankedResults.get(i);
                log.debug(String.format("  #%d: combined=%.4f (vector=%.4f, bm25=%.4f)", 
                    i + 1, r.score, r.vectorScore, r.bm25Score));
            }
        }
        
        return rerankedResults;
    }
    
    private double calculateBM25Score(String query, String document, 
                                     Set<String> queryTerms,
                                     Map<String, Integer> documentFrequency,
                                     int totalDocs, double avgDocLength) {
        Map<String, Integer> docTermFrequency = tokenizeWithFrequency(document);
        // Length counts every token, repeats included, e.g. "cat cat dog" has length 3.
        int docLength = docTermFrequency.values().stream().mapToInt(Integer::intValue).sum();
        
        double score = 0.0;
        
        for (String term : queryTerms) {
            int termFreqInDoc = docTermFrequency.getOrDefault(term, 0);
            if (termFreqInDoc == 0) continue;
            
            int docFreq = documentFrequency.getOrDefault(term, 0);
            // Any document containing a term also counted toward its frequency, so a zero here
            // only occurs when the two tokenizations disagree.
            if (docFreq == 0) continue;
            
            // IDF component
            double idf = Math.log((totalDocs - docFreq + 0.5) / (docFreq + 0.5) + 1.0);
            
            // TF component with length normalization
            double lengthNorm = (1.0 - B) + B * (docLength / avgDocLength);
            // Worked case: 10 results, term in 2 of them gives idf = ln(8.5/2.5 + 1) ≈ 1.48; with
            // 3 occurrences in a document of average length, lengthNorm is 1 and tf = 3/4.5 ≈
            // 0.67, adding about 0.99. A term in every result still adds a little, since the +1.0
            // keeps the log above 0. The avgDocLength division is only reached after a term match,
            // which implies a nonzero average.
            double tf = (termFreqInDoc / (termFreqInDoc + K1 * lengthNorm));
            
            score += idf * tf;
        }
        
        // Normalize by query length for consistent scoring
        if (!queryTerms.isEmpty()) {
            // Dividing by the distinct query-term count, e.g. 0.99 over 3 terms gives 0.33, keeps
            // long queries from inflating the keyword score.
            score /= queryTerms.size();
        }
        
        return score;
    }
    
    private double calculateAvgDocLength(List<ScoredResult> results) {
        long totalLength = 0;
        for (ScoredResult result : results) {
            totalLength += tokenize(result.content).size();
        }
        // Because tokenize returns a set, length here counts distinct tokens per document.
        return results.isEmpty() ? 0.0 : (double) totalLength / results.size();
    }
    
    private Map<String, Integer> calculateDocumentFrequency(List<ScoredResult> results, 
                                                           Set<String> queryTerms) {
        Map<String, Integer> docFreq = new HashMap<>();
        
        for (ScoredResult result : results) {
            Set<String> docTerms = tokenize(result.content);
            for (String queryTerm : queryTerms) {
                // docTerms is a set, so each document adds at most 1 per term; terms found nowhere
                // are absent from the map.
                if (docTerms.contains(queryTerm)) {
                    docFreq.put(queryTerm, docFreq.getOrDefault(queryTerm, 0) + 1);
                }
            }
        }
        
        return docFreq;
    }
    
    private Set<String> tokenize(String text) {
        if (text == null || text.isEmpty()) {
            return Collections.emptySet();
        }
        
        // Lowercases, splits on anything outside a-z and 0-9, and drops one-character tokens, e.g.
        // "GPT-4o, a test!" gives {gpt, 4o, test}. Accented letters act as separators, so "café"
        // gives {caf}.
        return Arrays.stream(text.toLowerCase().split("[^a-z0-9]+"))
            .filter(token -> !token.isEmpty() && token.length() > 1)
            .collect(Collectors.toSet());
    }
    
    private Map<String, Integer> tokenizeWithFrequency(String text) {
        if (text == null || text.isEmpty()) {
            return Collections.emptyMap();
        }
        
        Map<String, Integer> frequency = new HashMap<>();
        // Same splitting and filtering as tokenize, but occurrences are counted instead of
        // deduplicated.
        String[] tokens = text.toLowerCase().split("[^a-z0-9]+");
        
        for (String token : tokens) {
            if (!token.isEmpty() && token.length() > 1) {
                frequency.put(token, frequency.getOrDefault(token, 0) + 1);
            }
        }
        
        return frequency;
    }
    
    /**
     * Scored search result
     */
    public static class ScoredResult {
        public final String content;
        public final double score;
        public final double vectorScore;
        public final double bm25Score;
        
        public ScoredResult(String content, double score) {
            // Intended for input results: the given score becomes the vector score and the keyword
            // score starts at 0.
            this(content, score, score, 0.0);
        }
        
        public ScoredResult(String content, double score, double vectorScore, double bm25Score) {
            this.content = content;
            this.score = score;
            this.vectorScore = vectorScore;
            this.bm25Score = bm25Score;
        }
    }
}
