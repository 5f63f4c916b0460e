/*
 * Tests how ProcessingResult reports a document whose chunks succeeded and failed independently,
 * and when that counts as partial success.
 */
package com.jaldelor.airuntime.document;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** What the document upload reports back: partial content when only some chunks were processed. */
class ProcessingResultTest {

    @Test
    void failedDocumentWithSomeProcessedChunksIsPartialWithTheirContent() {
        ProcessingResult result = new ProcessingResult();
        result.setTotalTokens(900);
        result.addChunkResult(chunk(1, true, "first"));
        result.addChunkResult(chunk(2, false, null));
        result.addChunkResult(chunk(3, true, "third"));
        result.setSuccess(false);
        // complete is called only after the chunks and the overall flag have been set.
        result.complete();

        // The document as a whole failed, but 2 of its 3 chunks succeeded, so the result is
        // partial.
        assertTrue(result.isPartialSuccess());
        assertEquals(2, result.getSuccessfulChunks());
        // The failed chunk 2 is left out, and the others are joined with a blank line.
        assertEquals("first\n\nthird", result.getCombinedContent());
        assertEquals(900, result.getTokensProcessed());
    }

    @Test
    void noProcessedChunkOrOverallSuccessIsNotPartial() {
        ProcessingResult failed = new ProcessingResult();
        failed.addChunkResult(chunk(1, false, null));
        // With no successful chunk there is nothing partial, and with overall success the result
        // is complete rather than partial.
        assertFalse(failed.isPartialSuccess());

        ProcessingResult done = new ProcessingResult();
        done.addChunkResult(chunk(1, true, "all"));
        done.setSuccess(true);
        assertFalse(done.isPartialSuccess());
    }

    private static ProcessingResult.ChunkResult chunk(int number, boolean success, String content) {
        ProcessingResult.ChunkResult chunk = new ProcessingResult.ChunkResult(number);
        chunk.setSuccess(success);
        chunk.setContent(content);
        return chunk;
    }
}
