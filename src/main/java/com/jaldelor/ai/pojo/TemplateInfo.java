/*
 * Mutable bean that the AI tools fill through setters and read back through getters; number is a
 * primitive, so it reads 0 until set, and the other fields read null.
 */
package com.jaldelor.ai.pojo;

import java.util.List;

/**
 * A builder template as the AI tools see it: the template's application number and type, its
 * name and description, the HTML template it generates with, and its features.
 */
public class TemplateInfo {

  private int number;
  private String type;
  private String name;
  private String description;
  private String htmlTemplate;
  private List<String> features;

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getHtmlTemplate() {
    return htmlTemplate;
  }

  public void setHtmlTemplate(String htmlTemplate) {
    this.htmlTemplate = htmlTemplate;
  }

  public List<String> getFeatures() {
    return features;
  }

  public void setFeatures(List<String> features) {
    // Stores the caller's list itself, not a copy, so later changes to that list show through
    // getFeatures.
    this.features = features;
  }
}
