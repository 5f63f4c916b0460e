/*
 * Result bean built by setters and written to JSON; each JsonProperty pins the key to the current
 * field name, so renaming a field does not change the JSON.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Outcome of creating an application from an AI specification. appDetails holds the creation
 * service's reply and is set only on success.
 */
public class AppCreationResult {

  @JsonProperty("success")
  private boolean success;

  @JsonProperty("message")
  private String message;

  /**
   * Stays null on failure, so a reader should test success before using it.
   */
  @JsonProperty("appDetails")
  private Map<String, Object> appDetails;

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Map<String, Object> getAppDetails() {
    return appDetails;
  }

  public void setAppDetails(Map<String, Object> appDetails) {
    this.appDetails = appDetails;
  }
}
