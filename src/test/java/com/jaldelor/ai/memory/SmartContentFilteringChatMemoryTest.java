/*
 * Fills a three-message chat memory with five messages and checks which user texts survive, and
 * that each survives without the appended context.
 */
package com.jaldelor.ai.memory;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import dev.langchain4j.data.message.AiMessage;
import dev.langchain4j.data.message.UserMessage;

/**
 * The assistants' chat memory: once the window drops the oldest turns, each kept user message still shows its
 * own text (cut at the retrieval context the assistant appended).
 */
class SmartContentFilteringChatMemoryTest {

    @Test
    void keptUserMessagesShowTheirOwnTextsAfterTheWindowDropsOldTurns() {
        // Three messages fit the window, so after five adds the first question and first answer
        // are gone.
        SmartContentFilteringChatMemory memory = SmartContentFilteringChatMemory.withMaxMessages(3);
        memory.add(UserMessage.from("first question"));
        memory.add(AiMessage.from("first answer"));
        // The text after the blank line starting Context: is cut, leaving only second question.
        memory.add(UserMessage.from("second question\n\nContext: R00050s"));
        memory.add(AiMessage.from("second answer"));
        memory.add(UserMessage.from("third question"));

        List<String> userTexts = memory.messages().stream()
                .filter(m -> m instanceof UserMessage)
                .map(m -> ((UserMessage) m).singleText())
                .collect(Collectors.toList());

        assertEquals(List.of("second question", "third question"), userTexts);
    }
}
