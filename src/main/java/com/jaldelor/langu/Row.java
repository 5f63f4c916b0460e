/*
 * Holds one entry of a translation list: a sequence number, a key, the source word, a status code
 * defaulting to "N", its translations, and a row count defaulting to 1.
 */
package com.jaldelor.langu;

import java.util.List;

public class Row {
	private int seq;
	private String key;
	private String usWord;
	private String statusCode = "N";
	
	private int numOfRows = 1;
	
	private List<LangTrans> translations;

	/**
	 * Linear search returning the key of the first row whose seq matches, or null when none does
	 * or the list is empty.
	 */
	public static String getKey(int seq, List<Row> rows) {
		String key = null;
		for (Row row : rows) {
			if (row.seq == seq) {
				key = row.key;
				break;
			}
		}
		return key;
	}
	
	public String getStatus() {
		String html = "";
		// Only New and Correct options are built. For status "I", the Ignore replacement finds no
		// match and neither option is marked selected.
		html += "<option value=\"N\" title=\"Mark this entry as new\">New</option>";
		html += "<option value=\"C\" title=\"Mark this entry as correct\">Correct</option>\n";
		
		if (statusCode == null || statusCode.equals("N")) {
			// replaceFirst inserts " selected" before the label, turning ">New" into "
			// selected>New" for a null or "N" code.
			html = html.replaceFirst(">New", " selected>New");
		} else if (statusCode.equals("I")) {
			html = html.replaceFirst(">Ignore", " selected>Ignore");
		} else if (statusCode.equals("C")) {
			html = html.replaceFirst(">Correct", " selected>Correct");
		}
		return html;
	}
	
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUsWord() {
		return usWord;
	}

	public void setUsWord(String usWord) {
		this.usWord = usWord;
	}

	public List<LangTrans> getTranslations() {
		return translations;
	}

	public void setTranslations(List<LangTrans> translations) {
		this.translations = translations;
	}

	public int getNumOfRows() {
		return numOfRows;
	}

	public void setNumOfRows(int numOfRows) {
		this.numOfRows = numOfRows;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	
}
