/*
 * Swaps each configured protected word in a sentence for a numbered placeholder before
 * translation, and swaps the placeholders back afterwards. The word list is read once from a file
 * in the bundle folder, one word per line. If reading fails, the list is empty and protect returns
 * its input unchanged. protect records each placeholder-to-word pair in a table that unProtect
 * later reads, so protect must run first on the same instance for anything to be restored.
 */
package com.jaldelor.langu;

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

	private Logger log = LogManager.getLogger(this.getClass());
	private List<String> protectedWords;
	/**
	 * Placeholder-to-word table filled by protect and read by unProtect. It is never cleared, and
	 * repeated protect calls overwrite the same keys with the same words.
	 */
	private Hashtable<String, String> encoded = new Hashtable<String, String>();

	public ProtectWords(String bundleLoc) {
		String file = bundleLoc + File.separator + LangUtil.PROTECTED_WORDS;
		File protectFile = new File(file);		
		try {
			// If the file cannot be read, the catch leaves an empty list, so protect and
			// protectList pass text through unchanged.
			protectedWords = FileUtils.readLines(protectFile);
		} catch (IOException e) {
			protectedWords = new ArrayList<String>();
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * Returns the caller's own list when there are no words; otherwise builds a new list, one
	 * protected sentence per input.
	 */
	public List<String> protectList(List<String> sentences) {
		if (protectedWords.size() == 0)
			return sentences; // dont change anything

		List<String> newSentences = new ArrayList<String>();

		for (int i = 0; i < sentences.size(); i++) {
			String sentence = sentences.get(i);
			String newSentence = protect(sentence);
			newSentences.add(newSentence);
		}
		return newSentences;
	}
	
	public String protect( String sentence) {
		if (protectedWords.size() == 0)
			return sentence; // no word to protect, do nothing

		String newSentence = sentence;
		for (int i = 0; i < protectedWords.size(); i++) {
			// The placeholder number is the word's position in the list, so with the list ["Acme",
			// "Widget"], "Acme Widget" becomes "XYZ0 XYZ1".
			String myWord = "XYZ" + i;
			String toPrtect = protectedWords.get(i);
			newSentence = StringUtils.replace(newSentence, toPrtect, myWord);
			// Recorded even when the word does not occur in this sentence, so unProtect knows
			// every placeholder.
			encoded.put(myWord, toPrtect);
		}

		return newSentence;
	}

	public List<String> unProtectList(List<String> sentences) {
		// With an empty table nothing has been protected yet, and the input list itself is
		// returned.
		List<String> keys = new ArrayList<String> (encoded.keySet());
		if (keys.size() == 0)
			return sentences; // dont change anything

		List<String> oldSentences = new ArrayList<String>();

		for (int i = 0; i < sentences.size(); i++) {
			String sentence = sentences.get(i);
			String oldSentence = unProtect(sentence);
			oldSentences.add(oldSentence);
		}
		return oldSentences;
	}
	
	public String unProtect(String sentence) {
		List<String> keys = new ArrayList<String>(encoded.keySet());
		if (keys.size() == 0)
			return sentence; // no word to protect, do nothing

		// Longer placeholders first, so "XYZ1" is never restored inside "XYZ10".
		Collections.sort(keys, new StringLengthSorter());
		String oldSentence = sentence;
		for (int i = 0; i < keys.size(); i++) {
			String myWord = keys.get(i);
			String prtected = encoded.get(myWord);
			oldSentence = StringUtils.replace(oldSentence, myWord,
					prtected);
		}

		return oldSentence;
	}
}
