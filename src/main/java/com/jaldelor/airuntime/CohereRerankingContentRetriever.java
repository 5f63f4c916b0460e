/*
 * Wraps another content retriever and reorders its results with a scoring model, keeping the
 * maxResults highest-scoring items. The delegate supplies the candidates, and the scoring model
 * rates each candidate's text against the query. The list is then sorted by that score. When
 * scoring cannot be used, the delegate's own order is cut to maxResults instead.
 */
package com.jaldelor.airuntime;

import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.model.output.Response;
import dev.langchain4j.model.scoring.ScoringModel;
import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class CohereRerankingContentRetriever implements ContentRetriever {
	
	private static final Logger log = Logger.getLogger(CohereRerankingContentRetriever.class);
	
	private final ContentRetriever delegate;
	private final ScoringModel scoringModel;
	private final int maxResults;
	
	public CohereRerankingContentRetriever(ContentRetriever delegate, ScoringModel scoringModel, int maxResults) {
		this.delegate = delegate;
		this.scoringModel = scoringModel;
		this.maxResults = maxResults;
		log.info("CohereRerankingContentRetriever initialized with maxResults=" + maxResults);
	}
	
	@Override
	public List<Content> retrieve(Query query) {
		log.info("Cohere reranking retrieve started");
		
		// A null, empty or blank query returns an empty list without calling the delegate.
		if (query == null || query.text() == null || query.text().trim().isEmpty()) {
			log.warn("Empty query, returning empty results");
			return new ArrayList<>();
		}
		
		String queryText = query.text();
		
		List<Content> candidates = delegate.retrieve(query);
		
		if (candidates == null || candidates.isEmpty()) {
			log.debug("No candidates retrieved from vector search");
			return new ArrayList<>();
		}
		
		log.debug("Retrieved " + candidates.size() + " candidates from vector search for Cohere reranking");
		
		// When the delegate already returns no more than maxResults items, its list is returned as
		// is, without scoring.
		if (candidates.size() <= maxResults) {
			log.debug("Fewer candidates than target, returning all without reranking");
			return candidates;
		}
		
		try {
			// Candidates without a text segment are left out of scoring. The count check below
			// still compares the scores against all candidates, not only the scored ones.
			List<TextSegment> segmentsToScore = candidates.stream()
					.map(content -> content.textSegment())
					.filter(segment -> segment != null)
					.collect(Collectors.toList());
			
			if (segmentsToScore.isEmpty()) {
				log.warn("No valid text segments to score, returning empty results");
				return new ArrayList<>();
			}
			
			log.debug("Scoring " + segmentsToScore.size() + " candidates with Cohere");
			
			Response<List<Double>> scoringResponse = scoringModel.scoreAll(segmentsToScore, queryText);
			
			if (scoringResponse == null || scoringResponse.content() == null) {
				log.warn("Cohere scoring returned null, returning original order");
				// These fallbacks return a subList view of the delegate's list, holding its first
				// maxResults items.
				return candidates.subList(0, Math.min(maxResults, candidates.size()));
			}
			
			List<Double> scores = scoringResponse.content();
			
			// Scores are matched to candidates by position, so the counts must agree exactly.
			if (scores.size() != candidates.size()) {
				log.warn("Score count mismatch: got " + scores.size() + " scores for " + 
						candidates.size() + " candidates, returning original order");
				return candidates.subList(0, Math.min(maxResults, candidates.size()));
			}
			
			List<ScoredContent> scoredResults = new ArrayList<>();
			for (int i = 0; i < candidates.size(); i++) {
				scoredResults.add(new ScoredContent(candidates.get(i), scores.get(i)));
			}
			
			// Sorted highest score first: scores 0.2, 0.9 and 0.5 with maxResults 2 give the
			// second candidate, then the third.
			scoredResults.sort((a, b) -> Double.compare(b.score, a.score));
			
			int resultCount = Math.min(maxResults, scoredResults.size());
			List<Content> finalResults = new ArrayList<>();
			for (int i = 0; i < resultCount; i++) {
				finalResults.add(scoredResults.get(i).content);
			}
			
			// The preview shows at most the first 100 characters of the top result's text.
			if (log.isDebugEnabled() && !finalResults.isEmpty()) {
				log.debug("Cohere reranking complete. Top result score: " + scoredResults.get(0).score);
				log.debug("Top result preview: " + 
						(finalResults.get(0).textSegment() != null ? 
								finalResults.get(0).textSegment().text().substring(0, 
									Math.min(100, finalResults.get(0).textSegment().text().length())) : ""));
			}
			
			log.info("Returning " + finalResults.size() + " reranked results from Cohere");
			return finalResults;
			
		} catch (Exception e) {
			log.error("Error during Cohere reranking, returning original order", e);
			return candidates.subList(0, Math.min(maxResults, candidates.size()));
		}
	}
	
	/**
	 * Pairs a candidate with its score so both move together during sorting.
	 */
	private static class ScoredContent {
		final Content content;
		final double score;
		
		ScoredContent(Content content, double score) {
			this.content = content;
			this.score = score;
		}
	}
}
