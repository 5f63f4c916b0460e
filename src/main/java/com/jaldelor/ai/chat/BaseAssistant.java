/*
 * Single-method contract that processChat dispatches to, keyed by conversation id.
 */
package com.jaldelor.ai.chat;

public interface BaseAssistant {
    String chat(String conversationId, String message);
}
