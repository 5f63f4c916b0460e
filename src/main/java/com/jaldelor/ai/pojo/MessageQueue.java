/*
 * Pairs a queue's identifying name with its output directory path. The upper-case JSON names are
 * fixed by @JsonProperty, so the casing of the accessor names does not change the JSON keys.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class MessageQueue {

	@Description("The unique word that identifies the queue")
	@JsonProperty(value = "QUEUNAME", required = true)
	private String QUEUNAME;

	/**
	 * Holds a directory path as plain text; nothing here checks that it exists.
	 */
	@Description("The folder directory path for the output folder queue")
	@JsonProperty(value = "QUEUE", required = true)
	private String QUEUE;

	public String getQUEUE() {
		return QUEUE;
	}

	public void setQUEUE(String queue) {
		QUEUE = queue;
	}

	public String getQUEUNAME() {
		return QUEUNAME;
	}

	public void setQUEUNAME(String qUEUENAME) {
		QUEUNAME = qUEUENAME;
	}



}
