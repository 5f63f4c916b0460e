/*
 * Write-only from code: there are setters but no getters, and the JsonProperty annotations on the
 * private fields are what let Jackson still write all four keys when the object is serialized for
 * the model.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One field of a table as the getTableFields tool returns it to the model. dataType is one of
 * alpha, number, date or time.
 */
public class FieldInfo {

  @JsonProperty("fieldName")
  private String fieldName;

  @JsonProperty("description")
  private String description;

  @JsonProperty("dataType")
  private String dataType;

  @JsonProperty("tableName")
  private String tableName;

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }
}
