/*
 * Two ways of building share one bean: the three-argument constructor fills name, contents and
 * type, while the no-argument one leaves every field null for setters to fill the output name,
 * MIME type and bytes.
 */
package com.jaldelor.airuntime;

import java.io.Serializable;

/**
 * A document produced at run time and kept in the HTTP session: either parsed from an AI
 * response (name, type and text contents, see DocumentParser) or written by a workflow action
 * (output file name, MIME type, and the bytes, each byte as its decimal string).
 */
public class GeneratedDocument implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * name and type have no setters, so on a document built with the no-argument constructor they
	 * stay null.
	 */
	private String name;
	private String type;
	private String contents;
	private String outputName;
	private String mimeType;
	/**
	 * Strings rather than a byte array; each entry holds one byte's decimal text, and the array is
	 * kept as given, not copied.
	 */
	private String[] bytes;

	public GeneratedDocument() {
	}

	/**
	 * @param name file name given in the response's FILENAME line
	 * @param contents the document text
	 * @param type normalized type such as html, txt, markdown, csv
	 */
	public GeneratedDocument(String name, String contents, String type) {
		this.name = name;
		this.contents = contents;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String[] getBytes() {
		return bytes;
	}

	public void setBytes(String[] bytes) {
		this.bytes = bytes;
	}
}
