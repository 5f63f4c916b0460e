/*
 * Wraps a ChatMemory that keeps full user messages, and keeps a parallel list of each user text
 * cut at the first augmentation marker. add records the cut text before delegating, then drops
 * list entries from the front until the list is no longer than the number of user messages the
 * delegate still holds. On read, messages() swaps each stored user message, in order, for a new
 * message built from the matching recorded text, and leaves other messages as they are. clear
 * empties both stores, so they begin aligned again.
 */
package com.jaldelor.ai.memory;

import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.MessageWindowChatMemory;

import java.util.ArrayList;
import java.util.List;

public class SmartContentFilteringChatMemory implements ChatMemory {

    private final ChatMemory delegate;
    /**
     * Holds one cut text per user message the delegate holds, oldest first, so entry i pairs with
     * the i-th stored user message.
     */
    private final List<String> originalUserMessages;

    public SmartContentFilteringChatMemory(ChatMemory delegate) {
        this.delegate = delegate;
        this.originalUserMessages = new ArrayList<>();
    }

    public static SmartContentFilteringChatMemory withMaxMessages(int maxMessages) {
        return new SmartContentFilteringChatMemory(MessageWindowChatMemory.withMaxMessages(maxMessages));
    }

    @Override
    public Object id() {
        return delegate.id();
    }

    @Override
    public void add(ChatMessage message) {
        if (message instanceof UserMessage userMessage) {
            // Only the recorded copy is cut; the delegate still receives the full message with its
            // appended content.
            String originalMessage = extractOriginalUserMessage(userMessage.singleText());
            originalUserMessages.add(originalMessage);
            
            delegate.add(message);
        } else {
            delegate.add(message);
        }

        // Drop recorded texts of user messages the delegate has evicted, oldest first.
        long storedUserMessages = delegate.messages().stream()
                .filter(m -> m instanceof UserMessage)
                .count();
        while (originalUserMessages.size() > storedUserMessages) {
            originalUserMessages.remove(0);
        }
    }

    @Override
    public List<ChatMessage> messages() {
        List<ChatMessage> storedMessages = delegate.messages();
        List<ChatMessage> filteredMessages = new ArrayList<>();
        
        // Stored user messages are matched in order to the recorded original texts
        int userMessageIndex = 0;
        for (ChatMessage message : storedMessages) {
            if (message instanceof UserMessage) {
                // Covers stored user messages that have no recorded entry, such as ones the
                // delegate held before this wrapper saw them; their text is cut at read time
                // instead.
                if (userMessageIndex < originalUserMessages.size()) {
                    String originalText = originalUserMessages.get(userMessageIndex);
                    // The rebuilt message carries only the recorded text.
                    filteredMessages.add(UserMessage.from(originalText));
                    userMessageIndex++;
                } else {
                    UserMessage userMessage = (UserMessage) message;
                    String originalText = extractOriginalUserMessage(userMessage.singleText());
                    filteredMessages.add(UserMessage.from(originalText));
                }
            } else {
                filteredMessages.add(message);
            }
        }
        
        return filteredMessages;
    }

    /**
     * Finds the earliest position of any of the six markers and returns the trimmed text before
     * it. For example, "What is X?\n\nContext: a\n\nRelevant information: b" is cut at the
     * "\n\nContext:" marker and gives "What is X?". Text with no marker is returned untrimmed.
     */
    private String extractOriginalUserMessage(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        String[] augmentationMarkers = {
            "\n\nAnswer using the following information:",
            "\n\nUse the following information to answer:",
            "\n\nContext:",
            "\n\nRelevant information:",
            "\n\nBased on the following:",
            "\n\nHere is some relevant information:"
        };

        // Starts at text.length() as a "not found" sentinel, so the check below is true only when
        // some marker was seen.
        int earliestIndex = text.length();
        
        for (String marker : augmentationMarkers) {
            int index = text.indexOf(marker);
            if (index != -1 && index < earliestIndex) {
                earliestIndex = index;
            }
        }

        if (earliestIndex < text.length()) {
            return text.substring(0, earliestIndex).trim();
        }

        return text;
    }

    @Override
    public void clear() {
        delegate.clear();
        originalUserMessages.clear();
    }
}
