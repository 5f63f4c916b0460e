/*
 * Keeps one smart filtering memory per memoryId in a ConcurrentHashMap. The memory is created on
 * the first get with a fixed window size, and later gets for the same id return that same
 * instance.
 */
package com.jaldelor.ai.memory;

import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.ChatMemoryProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartContentFilteringChatMemoryProvider implements ChatMemoryProvider {

    private final int maxMessages;
    private final Map<Object, ChatMemory> memories = new ConcurrentHashMap<>();

    public SmartContentFilteringChatMemoryProvider(int maxMessages) {
        this.maxMessages = maxMessages;
    }

    public static SmartContentFilteringChatMemoryProvider withMaxMessages(int maxMessages) {
        return new SmartContentFilteringChatMemoryProvider(maxMessages);
    }

    @Override
    public ChatMemory get(Object memoryId) {
        // computeIfAbsent creates at most one memory per key. ConcurrentHashMap rejects null keys,
        // so a null memoryId throws NullPointerException.
        return memories.computeIfAbsent(memoryId, id -> SmartContentFilteringChatMemory.withMaxMessages(maxMessages));
    }
    
    /**
     * Removes the entry before clearing it, so the next get for this id creates a fresh memory.
     */
    public void clear(Object memoryId) {
        ChatMemory memory = memories.remove(memoryId);
        if (memory != null) {
            memory.clear();
        }
    }
    
    /**
     * Clears each memory's contents and then drops every entry.
     */
    public void clearAll() {
        memories.values().forEach(ChatMemory::clear);
        memories.clear();
    }
}
