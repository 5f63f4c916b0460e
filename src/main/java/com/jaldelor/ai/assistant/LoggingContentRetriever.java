/*
 * Wraps another content retriever, printing the query text before each retrieval and the result
 * count after it, and returns the delegate's results unchanged.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;

import java.util.List;

/**
 * Logging wrapper for ContentRetriever
 */
public class LoggingContentRetriever implements ContentRetriever {
    
    private final ContentRetriever delegate;
    /**
     * Prefixes every log line, so output from several wrapped retrievers can be told apart.
     */
    private final String label;
    
    public LoggingContentRetriever(ContentRetriever delegate, String label) {
        this.delegate = delegate;
        this.label = label;
    }
    
    @Override
    public List<Content> retrieve(Query query) {
        System.out.println("[" + label + "] Retrieving content for: " + query.text());
        List<Content> results = delegate.retrieve(query);
        // Printed only after the delegate returns; if the delegate throws, this line is skipped
        // and the exception propagates.
        System.out.println("[" + label + "] Found " + results.size() + " results");
        return results;
    }
}
