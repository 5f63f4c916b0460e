/*
 * Setters fill the pair; with no getters, the JsonProperty annotations are what bring field1 and
 * field2 into the JSON the tool returns.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A field synonym as the getFieldSynonyms tool returns it: field1 and field2 hold the same data
 * under different names, so tables can be joined on them.
 */
public class SynonymInfo {

  @JsonProperty("field1")
  private String field1;

  @JsonProperty("field2")
  private String field2;

  public void setField1(String field1) {
    this.field1 = field1;
  }

  public void setField2(String field2) {
    this.field2 = field2;
  }
}
