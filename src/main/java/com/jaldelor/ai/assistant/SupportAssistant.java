/*
 * Support chat contract whose annotations give a langchain4j AI service the support.txt prompt and
 * per-memoryId history; classes that implement it by hand do not use these annotations.
 */
package com.jaldelor.ai.assistant;

import com.jaldelor.ai.chat.BaseAssistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface SupportAssistant extends BaseAssistant {
    
    @Override
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/support.txt")
    String chat(@MemoryId String memoryId, @UserMessage String message);
}
