/*
 * Holds the name, schema, description and file number of one database table, with Jackson and
 * LangChain4j annotations. The JSON property names and required flags let the class be bound from
 * JSON. The Description texts tell a structured-output model what to put in each field. toString
 * gives a one-line summary that stands in a placeholder when the description is missing.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class TableInfo {

  @Description("Table name. May contain dbo schema in case of mssqlserver")
  @JsonProperty(value = "tableName", required = true)
  private String tableName;

  @Description("Table schema name or Database name(mssql server). Always include in SQL")
  @JsonProperty(value = "schema", required = true)
  private String schema;

  @Description("Plain language description of the table")
  @JsonProperty(value = "description", required = false)
  private String description;

  /**
   * Because this is a primitive int and the property is optional, it stays 0 when absent from the
   * input.
   */
  @Description("File number in the app")
  @JsonProperty(value = "fileNumber", required = false)
  private int fileNumber;

  /**
   * Jackson's default binding needs a no-argument constructor; the fields are then filled through
   * the setters.
   */
  public TableInfo() {}

  /**
   * fileNumber is not taken here and keeps its default of 0.
   */
  public TableInfo(String tableName, String schema, String description) {
    this.tableName = tableName;
    this.schema = schema;
    this.description = description;
  }

  public int getFileNumber() {
    return fileNumber;
  }

  public void setFileNumber(int fileNumber) {
    this.fileNumber = fileNumber;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    // For example, new TableInfo("CUSTOMERS", "LIB", null) gives "Table: CUSTOMERS (Schema: LIB) -
    // No description"; a null name or schema prints as "null".
    return String.format(
        "Table: %s (Schema: %s) - %s",
        tableName, schema, description != null ? description : "No description");
  }
}
