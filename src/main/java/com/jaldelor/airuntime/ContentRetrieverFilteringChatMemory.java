/*
 * Wraps a chat memory so that retrieved context added to user messages can be kept out of the
 * history. add stores every message unchanged in the delegate. When a user message carries an
 * "Answer using the following information:" block, add also saves that block's text in a
 * per-thread slot that other code reads with getCapturedCRResults. If filtering is on, messages
 * strips such blocks from earlier user messages but leaves a trailing user message whole.
 */
package com.jaldelor.airuntime;

import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.MessageWindowChatMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentRetrieverFilteringChatMemory implements ChatMemory {
    
    private final ChatMemory delegate;
    private final boolean filterChatMemory;
    
    /**
     * The captured text stays on the current thread until clearCapturedCRResults is called. An add
     * with no block does not erase an earlier capture.
     */
    private static final ThreadLocal<String> capturedCRResults = new ThreadLocal<>();
    
    public ContentRetrieverFilteringChatMemory(ChatMemory delegate, boolean filterChatMemory) {
        this.delegate = delegate;
        this.filterChatMemory = filterChatMemory;
    }
    
    public static ContentRetrieverFilteringChatMemory withMaxMessages(int maxMessages, boolean filterChatMemory) {
        return new ContentRetrieverFilteringChatMemory(
            MessageWindowChatMemory.withMaxMessages(maxMessages),
            filterChatMemory
        );
    }
    
    @Override
    public Object id() {
        return delegate.id();
    }
    
    @Override
    public void add(ChatMessage message) {
        
        if (message instanceof UserMessage && ((UserMessage) message).hasSingleText()) {
            UserMessage userMessage = (UserMessage) message;
            String content = userMessage.singleText();
            
            String crResults = extractContentRetrieverResults(content);
            if (crResults != null && !crResults.isEmpty()) {
                capturedCRResults.set(crResults);
            }
        }
        
        delegate.add(message);
    }
    
    @Override
    public List<ChatMessage> messages() {
        List<ChatMessage> originalMessages = delegate.messages();
        
        if (!filterChatMemory) {
            return originalMessages;
        }
        
        List<ChatMessage> filteredMessages = new ArrayList<>();
        
        // Only a user message at the very end passes through unfiltered, so the current question
        // keeps its retrieved context. If the history ends with another kind of message, every
        // user message is filtered.
        boolean isLastMessage = false;
        ChatMessage lastMessage = null;
        if (!originalMessages.isEmpty()) {
            lastMessage = originalMessages.get(originalMessages.size() - 1);
            isLastMessage = lastMessage instanceof UserMessage;
        }
        
        for (int i = 0; i < originalMessages.size(); i++) {
            ChatMessage message = originalMessages.get(i);
            
            if (isLastMessage && i == originalMessages.size() - 1) {
                filteredMessages.add(message);
            } else if (message instanceof UserMessage && ((UserMessage) message).hasSingleText()) {
                UserMessage userMsg = (UserMessage) message;
                String filteredContent = filterContentRetrieverResults(userMsg.singleText());
                
                // A message is rebuilt only when filtering changed its text. Because filtering
                // also trims, surrounding whitespace alone is enough: "  hi" comes back as "hi".
                if (!filteredContent.equals(userMsg.singleText())) {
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
        if (content == null || content.isEmpty()) {
            return content;
        }
        
        content = filterWithPatterns(content);
        
        return content;
    }
    
    private String filterWithPatterns(String content) {
        List<Pattern> patterns = new ArrayList<>();
        
        // Each pattern cuts from a blank line plus a heading up to the end of the text, or up to
        // the next blank line followed by a User:, Assistant:, Human: or AI: label. For example,
        // "What is X?\n\nAnswer using the following information:\nDoc A" becomes "What is X?".
        patterns.add(Pattern.compile(
            "\\n\\nAnswer using the following information:.*?(?=\\z|\\n\\n(?:User:|Assistant:|Human:|AI:))",
            Pattern.DOTALL
        ));
        
        // Also removes blocks headed Context:, Information:, Data: or Retrieved content: when a
        // line break follows the heading.
        patterns.add(Pattern.compile(
            "\\n\\n(?:Context|Information|Data|Retrieved content):\\s*\\n.*?(?=\\z|\\n\\n(?:User:|Assistant:|Human:|AI:))",
            Pattern.DOTALL
        ));
        
        String filtered = content;
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(filtered);
            if (matcher.find()) {
                filtered = matcher.replaceAll("");
            }
        }
        
        return filtered.trim();
    }
    
    @Override
    public void clear() {
        delegate.clear();
    }
    
    private String extractContentRetrieverResults(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        
        // Everything after the heading line to the end of the text is captured, so the earlier
        // example yields "Doc A". A heading with no line break after it is not matched.
        Pattern crPattern = Pattern.compile(
            "\\n\\nAnswer using the following information:\\s*\\n(.+)",
            Pattern.DOTALL
        );
        
        Matcher matcher = crPattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }        
        return null;
    }
    
    public static String getCapturedCRResults() {
        return capturedCRResults.get();
    }
    
    public static void clearCapturedCRResults() {
        capturedCRResults.remove();
    }
}
