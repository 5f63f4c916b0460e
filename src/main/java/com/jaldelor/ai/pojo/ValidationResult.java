/*
 * Result bean built by setters: valid and message can be read back, while errorDetails and
 * sqlQuery have setters only and reach the caller solely through JsonProperty-driven
 * serialization.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Outcome of the validateSqlQuery tool: whether the query may be used, a short message and, for a
 * rejected query, details on what to change.
 */
public class ValidationResult {

  /**
   * False unless set, so an object left unfilled counts as a rejection.
   */
  @JsonProperty("valid")
  private boolean valid;

  @JsonProperty("message")
  private String message;

  @JsonProperty("errorDetails")
  private String errorDetails;

  @JsonProperty("sqlQuery")
  private String sqlQuery;

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setErrorDetails(String errorDetails) {
    this.errorDetails = errorDetails;
  }

  public void setSqlQuery(String sqlQuery) {
    this.sqlQuery = sqlQuery;
  }
}
