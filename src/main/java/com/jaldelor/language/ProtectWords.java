/*
 * Hides protected words from a translation service by swapping each one for a numbered
 * placeholder, then puts them back afterwards. The word list is read once from a file in the
 * bundle folder. Placeholders map to words in encoded, which protect fills and unProtect reads, so
 * unProtect only works after protect has run on the same instance.
 */
package com.jaldelor.language;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.jaldelor.util.StringLengthSorter;

public class ProtectWords {	
	private Logger log = LogManager.getLogger(getClass());
	
	private List<String> protectedWords;
	/**
	 * Maps placeholder to word; entries are overwritten but never removed, so the map keeps every
	 * placeholder from earlier protect calls.
	 */
	private Hashtable<String, String> encoded = new Hashtable<String, String>();
	
	public ProtectWords(String bundleLoc) {
        String file = bundleLoc + File.separator + LangUtil.PROTECTED_WORDS;
        File protectFile = new File(file);
        // A missing or unreadable file leaves an empty list, and then protect and protectList
        // return their input.
        try {
			protectedWords = FileUtils.readLines(protectFile);
		} catch (IOException e) {
			protectedWords = new ArrayList<String>();
			log.error(e.getMessage(), e);
		}
	}
	
	public List<String> protectList(List<String> sentences) {
		if (protectedWords.size() == 0) {
			return sentences;
		}
		List<String> newSentences = new ArrayList<String>();
		for (int i = 0; i < sentences.size(); i++ ) {
			String sentence = sentences.get(i);
			String newSentence = protect(sentence);
			newSentences.add(newSentence);			
		}
		return newSentences;
	}
	
	public String protect(String sentence) {
		if (protectedWords.size() == 0) {
			return sentence;
		}
		String newSentence = sentence;
		// Words are replaced in file order, so a later word inside an earlier one is already
		// hidden: with ["New York", "York"], "New York" becomes XYZ0.
		for (int i = 0; i < protectedWords.size(); i++ ) {
			String myWord = "XYZ"+i;
			String toPrtect = protectedWords.get(i);
			newSentence = StringUtils.replace(newSentence, toPrtect, myWord);
			encoded.put(myWord, toPrtect);
		}	
		return newSentence;
	}	
	
	public List<String> unProtectList(List<String> sentences) {
		List<String> keys = new ArrayList<String>(encoded.keySet());
		if (keys.size() == 0) {
			return sentences;
		}
		List<String> oldSentences = new ArrayList<String>();
		for (int i = 0; i < sentences.size(); i++ ) {
			String sentence = sentences.get(i);
			String oldSentence = unProtect(sentence);
			oldSentences.add(oldSentence);			
		}
		return oldSentences;
	}

	public String unProtect(String sentence) {
		List<String> keys = new ArrayList<String>(encoded.keySet());
		if (keys.size() == 0) {
			return sentence;
		}
		// Longer placeholders first, so "XYZ1" is never restored inside "XYZ10".
		Collections.sort(keys, new StringLengthSorter());
		String oldSentence = sentence;
		for (int i = 0; i < keys.size(); i++ ) {
			String myWord = keys.get(i);
			String prtected = encoded.get(myWord);
			oldSentence = StringUtils.replace(oldSentence, myWord, prtected);			
		}
		return oldSentence;
	}
}
