/*
 * Declares a single routing call whose system message is loaded from a classpath text resource.
 */
package com.jaldelor.ai.chat;

import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;

public interface RouterAssistant {
	
	@SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/router.txt")
	String route(@UserMessage String message);
}
