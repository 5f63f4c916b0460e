/*
 * Chat contract that returns a langchain4j TokenStream, so the reply arrives incrementally.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.TokenStream;

public interface SuperAssistant {
    TokenStream chat(String memoryId, String message);

}
