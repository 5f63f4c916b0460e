/*
 * Immutable once built; being Serializable with only String fields lets a session holding these be
 * stored or moved by the container.
 */
package com.jaldelor.ai.pojo;

import java.io.Serializable;

/**
 * One chat message kept in the HTTP session: its text and who wrote it ("user" or "chatbot").
 */
public class MemoryMessage implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String message;
  private final String type;

  public MemoryMessage(String message, String type) {
    this.message = message;
    this.type = type;
  }

  public String getMessage() {
    return message;
  }

  public String getType() {
    return type;
  }
}
