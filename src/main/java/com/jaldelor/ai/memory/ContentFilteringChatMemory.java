/*
 * Wraps another ChatMemory and passes id, add and clear straight through, so stored messages are
 * never altered. Filtering happens only on read: messages() builds a new list on each call and
 * runs each single-text user message through two DOTALL regexes, then trims the result. A user
 * message is replaced only when filtering changed its text, and every other message is passed on
 * as the same object.
 */
package com.jaldelor.ai.memory;

import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.MessageWindowChatMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContentFilteringChatMemory implements ChatMemory {

    private final ChatMemory delegate;

    public ContentFilteringChatMemory(ChatMemory delegate) {
        this.delegate = delegate;
    }

    public static ContentFilteringChatMemory withMaxMessages(int maxMessages) {
        return new ContentFilteringChatMemory(MessageWindowChatMemory.withMaxMessages(maxMessages));
    }

    @Override
    public Object id() {
        return delegate.id();
    }

    @Override
    public void add(ChatMessage message) {
        delegate.add(message);
    }

    /**
     * Returns a fresh list in the delegate's order, so callers can change it without touching what
     * the delegate stores.
     */
    @Override
    public List<ChatMessage> messages() {
        List<ChatMessage> originalMessages = delegate.messages();
        List<ChatMessage> filteredMessages = new ArrayList<>();
        
        for (ChatMessage message : originalMessages) {
            // User messages whose content is not a single text part, such as those carrying
            // images, are passed on unfiltered.
            if (message instanceof UserMessage userMessage && userMessage.hasSingleText()) {
                String filteredContent = filterContentRetrieverResults(userMessage.singleText());
                // Keeps the original object when nothing changed. Because of the final trim, " hi
                // " still becomes "hi" and gets rebuilt. The rebuilt message carries only the
                // filtered text.
                if (!filteredContent.equals(userMessage.singleText())) {
                    filteredMessages.add(UserMessage.from(filteredContent));
                } else {
                    filteredMessages.add(message);
                }
            } else {
                filteredMessages.add(message);
            }
        }
        
        return filteredMessages;
    }

    private String filterContentRetrieverResults(String content) {
        // Null or empty text skips the regex pass and is returned as given.
        if (content == null || content.isEmpty()) {
            return content;
        }

        return filterWithPatterns(content);
    }

    // Removes retrieved-content blocks appended to a user message, up to the next turn marker or the end
    private String filterWithPatterns(String content) {
        // Both patterns are compiled on every call. The lazy .*? stops at the first end of input
        // or at a blank line followed by a User:, Assistant:, Human: or AI: label, and that label
        // is kept. For example, "Hi\n\nAnswer using the following information:\nfoo" becomes "Hi".
        Pattern[] patterns = {
            Pattern.compile("\\n\\nAnswer using the following information:.*?(?=\\z|\\n\\n(?:User:|Assistant:|Human:|AI:))", Pattern.DOTALL),
            Pattern.compile("\\n\\n(?:Context|Information|Data|Retrieved content):\\s*\\n.*?(?=\\z|\\n\\n(?:User:|Assistant:|Human:|AI:))", Pattern.DOTALL)
        };

        String filtered = content;
        // The second pattern runs on the output of the first, so each block type is removed
        // whichever order the blocks appear in.
        for (Pattern pattern : patterns) {
            filtered = pattern.matcher(filtered).replaceAll("");
        }
        
        return filtered.trim();
    }

    @Override
    public void clear() {
        delegate.clear();
    }
}
