/*
 * Marks known label and constant texts inside a piece of text. Bundle keys found in the text as
 * whole words are replaced with the expression ${lang('key')}, cleaned by LocaleMsg.removeStatus,
 * so the wording is looked up later rather than inserted. Keys encode a space as a dash and a real
 * dash as ~|. Matches from both bundles are merged, ordered by StringLengthSorter, and applied in
 * one replaceEach pass.
 */
package com.jaldelor.langu;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.util.StringLengthSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class LangTranslate extends TextTranslate {
	
	public static String DASH_ENCODE = "~|";
	
	private ResourceBundle labelTransTable;
	private List<String> labelKeys;
	private ResourceBundle constTransTable;
	private List<String> constKeys;
	private List<String> unTranslated;
	
	/**
	 * Both bundles must be non-null, as their key sets are read here.
	 */
	public LangTranslate(ResourceBundle labelTable, ResourceBundle constTable) {
		labelTransTable = labelTable;
		constTransTable = constTable;
		labelKeys = new ArrayList<String>(labelTable.keySet());
		Collections.sort(labelKeys, new StringLengthSorter());
		constKeys = new ArrayList<String>(constTable.keySet());
		Collections.sort(constKeys, new StringLengthSorter());
		unTranslated = new ArrayList<String>();
	}
	
	@Override
	public String translate(String text) {
		if(this.checkSkip(text)) {
			return text;
		}
		List<String> searchList = new ArrayList<String>();
		List<String> replaceList = new ArrayList<String>();

		translate2(text, labelTransTable, labelKeys, searchList, replaceList);
		List<String> searchList0 = new ArrayList<String>();
		List<String> replaceList0 = new ArrayList<String>();
		searchList0.addAll(searchList);
		replaceList0.addAll(replaceList);
		
		searchList = new ArrayList<String>(); // reuse
		replaceList = new ArrayList<String>(); // reuse

		translate2(text, constTransTable, constKeys, searchList, replaceList);
		
		searchList0.addAll(searchList);
		replaceList0.addAll(replaceList);

		String[] search = searchList0.toArray(new String[0]);
		// temp keeps the order from before sorting, so each replacement can be re-paired with its
		// search text. E.g. search [a, bb] with replace [X, Y], sorted to [bb, a], gives replace2
		// [Y, X]. A text matched in both bundles takes the replacement of its last occurrence.
		String[] temp = new String[search.length];
		for(int i=0; i<temp.length; i++) {
			temp[i] = search[i];
	}

		Arrays.sort(search, new StringLengthSorter());
		String[] replace = replaceList0.toArray(new String[0]);
		
		// *** sort the replacement array by search array
		String[] replace2 = new String[search.length];
		for(int i=0; i<search.length; i++) {
				for(int j=0; j<temp.length; j++) {
					if(temp[j].equals(search[i])) {
					replace2[i] = replace[j];
				}
			}
		}
		// Runs of whitespace collapse to one space, as in translate2, so multi-word keys still
		// match.
		text = text.replaceAll("\\s{2,}", " ");
		String text0 = StringUtils.replaceEach(text, search, replace2);
		
		return text0;
	}
	
	/**
	 * Results go to searchOut and replaceOut; the returned text is the trimmed,
	 * whitespace-collapsed input.
	 */
	String translate2(String text, ResourceBundle transTable,
			List<String> keys, 
			List<String> searchOut,
			List<String> replaceOut) {
		
		String[] searchList = null;
		String[] replaceList = null;
		
		int textLength = text.trim().length();
		String replaced = "";
		
		text = text.trim();
		text = text.replaceAll("\\s{2,}", " ");

		for(String key : keys) {
			
			String trueKey = key.replaceAll("~\\|", "-");
			if(trueKey.length() > textLength) {
				continue;
			}
			
			// E.g. key Order-Date matches Order Date, and key E~|mail matches E-mail.
			String keyo = key.replaceAll("-", " ");
			keyo = keyo.replaceAll("~\\|", "-");

			if(text.indexOf(keyo) < 0) {
				continue;
			}
			
			
			String transText = transTable.getString(key);
			if(transText == null || transText.trim().length() == 0) {
				continue;
			}
			
			if(partialWord(text, keyo)) {
				continue;
			}
				transText = "${lang('" + key + "')}";
			searchOut.add(keyo);
				
				transText = LocaleMsg.removeStatus(transText);
				replaceOut.add(transText);
			
			
			// Stops once the summed key lengths reach the text length minus 2, e.g. after 8
			// characters of keys for a 10-character text.
			replaced += key;
			int repLen = replaced.length();
			if(repLen >= textLength - 2) {
				break;
			}
		}
		
		if(searchOut.size() == 0) {
			return text;
		}
		
		return text;
	}
	
	
	/**
	 * Checks only the first occurrence. It returns true when a letter or digit touches that
	 * occurrence on either side, e.g. Order in Orders list, so such a key is skipped.
	 */
	public boolean partialWord(String text, String word) {
		int pos = text.indexOf(word);
		word = word.trim();
		if(pos <0) {
			// do not contain word
			return false;
		}
		
		if(text.length() == word.length()) {
			// sentence has a same word
			// so need to be changed
			return false;
		}
		
		boolean isAtEnd = text.length() == (pos + word.length());
		boolean isAtBeginning = pos == 0;
		
		try {
			if(isAtBeginning && isAtEnd) {
				return false;
			} else if(isAtBeginning) {
				char c = text.charAt(pos + word.length());
				return Character.isLetterOrDigit(c);
			} else if(isAtEnd) {
				char c = text.charAt(pos - 1);
				return Character.isLetterOrDigit(c);
			} else {
				char cbefore = text.charAt(pos + word.length());
				char cafter = text.charAt(pos - 1);
				
				if(Character.isLetterOrDigit(cbefore) || Character.isLetterOrDigit(cafter)) {
					return true;
				}else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public List<String> getUnTranslated() {
		return unTranslated;
	}

	@Override
	protected ResourceBundle labelTransTable() {
		return labelTransTable;
	}


}
