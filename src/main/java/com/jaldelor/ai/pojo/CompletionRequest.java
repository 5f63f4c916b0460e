/*
 * Read-only bean with getters only; fields come from the request body and stay null when absent,
 * so language and codeContext may both be missing.
 */
package com.jaldelor.ai.pojo;

/**
 * JSON body of the code completion endpoint: the user's request, the code around the cursor and
 * its language (for example javascript or html).
 */
public class CompletionRequest {

  private String message;
  private String conversationId;
  private String codeContext;
  private String language;

  public String getMessage() {
    return message;
  }

  public String getConversationId() {
    return conversationId;
  }

  public String getCodeContext() {
    return codeContext;
  }

  public String getLanguage() {
    return language;
  }
}
