/*
 * Pairs a text segment with its embedding vector, held as a list of doubles.
 */
package com.jaldelor.ai;

import dev.langchain4j.data.segment.TextSegment;

import java.util.List;

public class EmbeddedSegment {

    public TextSegment segment;
    public List<Double> embedding;

    public EmbeddedSegment(){

    }
    public EmbeddedSegment(TextSegment segment, List<Double> embedding) {
        this.segment = segment;
        this.embedding = embedding;
    }

}
