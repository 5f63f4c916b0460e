/*
 * Hands out content-filtering memories, each holding a window of maxMessages messages.
 */
package com.jaldelor.ai.memory;

import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.ChatMemoryProvider;

public class ContentFilteringChatMemoryProvider implements ChatMemoryProvider {

    private final int maxMessages;

    public ContentFilteringChatMemoryProvider(int maxMessages) {
        this.maxMessages = maxMessages;
    }

    public static ContentFilteringChatMemoryProvider withMaxMessages(int maxMessages) {
        return new ContentFilteringChatMemoryProvider(maxMessages);
    }

    /**
     * Ignores memoryId and builds a new, empty memory on every call, so history added through one
     * returned memory is not seen by a later call.
     */
    @Override
    public ChatMemory get(Object memoryId) {
        return ContentFilteringChatMemory.withMaxMessages(maxMessages);
    }
}
