/*
 * Holds one translation table entry, a key with its US word, status and translations, plus helpers
 * for lookup by sequence and for the status drop-down.
 */
package com.jaldelor.language;

import com.jaldelor.langu.LangTrans;

import java.util.List;

public class Row {
	private int seq;
	private String key;
	private String usWord;
	/**
	 * Defaults to "N", so getStatus marks New until a code is set.
	 */
	private String statusCode = "N";
	private int numOfRows = 1;
	private List<LangTrans> translations;

    /**
     * Linear scan that returns the key of the first row with this seq, or null if none matches.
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

	/**
	 * Builds the New and Correct option tags and marks one as selected by inserting " selected"
	 * before its label. A null or "N" code selects New, and "C" selects Correct.
	 */
	public String getStatus() {
		String result = "";
		result += "<option value=\"N\" title=\"Mark this entry as new\">New</option>";
		result += "<option value=\"C\" title=\"Mark this entry as correct\">Correct</option>\n";
		if (statusCode == null || statusCode.equals("N")) {
			result = result.replaceFirst(">New", " selected>New");
		} else 
			if (statusCode.equals("I")) {
				result = result.replaceFirst(">Ignore", " selected>Ignore");
			} else			
				if (statusCode.equals("C")) {
					result = result.replaceFirst(">Correct", " selected>Correct");
				}
		return result;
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
