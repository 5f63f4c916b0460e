package com.jaldelor.language;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.util.StringLengthSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds label keys and constant keys (local and library) in a text block and replaces them with
 * their translations as whole words, ignoring case.
 */
public class LangTranslate
	extends TextTranslate
{

	/**
	 * Keys store a real dash as this two-character sequence; it is decoded only to measure key
	 * length.
	 */
	public static String DASH_ENCODE = "~|";

	//Label translation table
	private ResourceBundle labelTransTable;
	private List<String> labelKeys;
	
	//The first const name table
	private ResourceBundle constTransTable;
	private List<String> constKeys;
	
	//The const translation table from the libraries
	private ResourceBundle constLibTransTable;
	private List<String> constLibKeys;

	//Strings have no references in the translation bundle
	private List<String> unTranslated;
	
	public LangTranslate(ResourceBundle labelTable, ResourceBundle constTable, ResourceBundle libOverrides)
	{

		this.labelTransTable = labelTable;
		this.constTransTable = constTable;
		this.constLibTransTable = libOverrides;
		
		this.labelKeys = labelTransTable != null ? new ArrayList<String>(labelTransTable.keySet()) : new ArrayList<String>();
		//Sort keys by Length
		Collections.sort(labelKeys, new StringLengthSorter());

		// constTable must not be null here. ResourceBundle.keySet also includes keys from parent
		// bundles.
		this.constKeys = new ArrayList<String>(constTable.keySet());
		//Sort keys by Length
		Collections.sort(constKeys, new StringLengthSorter());
		// With no library table the key list is empty, so getString never consults the library
		// table.
		this.constLibKeys = constLibTransTable !=  null ? new ArrayList<String>(constLibTransTable.keySet()) : new ArrayList<String>();
		//Sort keys by Length
		Collections.sort(constLibKeys, new StringLengthSorter());

		
		
		this.unTranslated = new ArrayList<String>();
	}
	
	/*
	 * Translate the whole text block holding the given bundle over. Do the language translates and the constants translates
	 */
	@Override
	public String translate(String text)
	{
		if (checkSkip(text))
			return text;

		List<String> searchList = new ArrayList<String>();
		List<String> replaceList = new ArrayList<String>();
		// translate2 and translate3 fill the lists in pairs: search entry i is replaced by replace
		// entry i. Their return values are not used.
		translate2(text, labelTransTable, labelKeys, searchList, replaceList);
		List<String> searchList0 = new ArrayList<String>();
		List<String> replaceList0 = new ArrayList<String>();
		searchList0.addAll(searchList);
		replaceList0.addAll(replaceList);

		searchList = new ArrayList<String>();
		replaceList = new ArrayList<String>();
		translate3(text, searchList, replaceList);
		searchList0.addAll(searchList);
		replaceList0.addAll(replaceList);
		
		//Sort localBundleKeys by Length so we don't do 'About' before 'About us'
		String[] search = searchList0.toArray(new String[0]);
		// temp keeps the original order so the replacements can be lined up again after the search
		// array is sorted.
		String[] temp = new String[search.length];
		for (int i=0;i<temp.length;i++)
			temp[i] = search[i];
		Arrays.sort(search, new StringLengthSorter());
		//Sort the replace list array to corresond to the search array sort
		String replace[] = replaceList0.toArray(new String[0]);
		String[] replace2 = new String[search.length];
		// For each sorted key, find its original slot. If a key occurs twice (e.g. in both label
		// and constant tables), the later original entry's replacement is used for both.
		for (int i=0;i<search.length;i++)
			for (int j=0;j<temp.length;j++)
				if (temp[j].equals(search[i]))
				{
					replace2[i] = replace[j];
				}
		
		//remove all double spacings
		text = text.replaceAll("\\s{2,}"," ");

		String text0 = text;
		
		//now replace the texts, matching whole words only and ignoring case
		for (int i=0;i<search.length;i++)
			text0 = text0.replaceAll("(?i)\\b"+Pattern.quote(search[i])+"\\b", Matcher.quoteReplacement(replace2[i]));
		return text0;
	}
	
	/*
	 * Search text and find all matching keys in the table. We return these keys in the search and replace lists
	 */
	String translate2(String text, ResourceBundle transTable, 
												List<String> keys, 
												List<String> searchList0, 
												List<String> replaceList0)
	{
		String[] searchList = null;
		String[] replaceList = null;
		//Load the keys into the word searcher
		LangWordSearcher searcher = new LangWordSearcher();
		for (String key : keys)
			searcher.insert(key);
		
		// Measured before double spaces are collapsed, so it can exceed the length of the text
		// actually searched.
		int textLength = text.trim().length();
		String replaced = "";
		text = text.trim();

		//remove all double spacings
		text = text.replaceAll("\\s{2,}"," ");

		List<String> matchingKeys = searcher.findAllMatchingKeys(text);

		for (String key : matchingKeys)
		{

			//Keys hold dashes encoded as DASH_ENCODE; decode them to get the real key length
			String trueKey = key.replaceAll("~\\|", "-");

			//We use key as the keyo for value comparisons - don't modify the key.
			if (trueKey.length() > textLength)
				//Can't find a key longer than our text block. If we do it's bogus (something in common but not equals).
				break;


			String keyo = key;
			
			// The key comes from this table, so it is present. An empty translation abandons the
			// block, but pairs added in earlier iterations stay in the caller's lists.
			String transText = transTable.getString(key);
			if (transText == null || transText.trim().length() == 0)
				//String contains translations that are not complete - skip this file
				return text;

			//Skip if the key is only part of a longer word
			if (partialWord(text, keyo))
				continue;

			searchList0.add(keyo); 
			transText = LocaleMsg.removeStatus(transText);
			replaceList0.add(transText);
			
			// Counts encoded key lengths. With a 12-character text, stop once the keys found add
			// up to 10.
			replaced += key;
			int repLen = replaced.length();
			//Remove the last 2 - there is a large spacing here on last one
			if (repLen >= textLength - 2)
				//We've replaced everything in the string. No point in looking in the text for more
				break;
		}

		if (searchList0.size() == 0)
			//We couldn't find anything, no point in searching from here
			return text;

		String text0 = text;
		
		return text0;
	}
	
	/*
	 * Search text and find all matching constant keys. We return these keys in the search and replace lists
	 */
	String translate3(String text, List<String> searchList0, List<String> replaceList0)
	{
		String[] searchList = null;
		String[] replaceList = null;
		//Load the keys into the word searcher
		LangWordSearcher searcher = new LangWordSearcher();
		for (String key : constKeys)
			searcher.insert(key);
		for (String key : constLibKeys)
			searcher.insert(key);
		
		int textLength = text.trim().length();
		String replaced = "";
		text = text.trim();

		//remove all double spacings
		text = text.replaceAll("\\s{2,}"," ");

		List<String> matchingKeys = searcher.findAllMatchingKeys(text);

		for (String key : matchingKeys)
		{

			//Keys hold dashes encoded as DASH_ENCODE; decode them to get the real key length
			String trueKey = key.replaceAll("~\\|", "-");

			//We use key as the keyo for value comparisons - don't modify the key.
			if (trueKey.length() > textLength)
				//Can't find a key longer than our text block. If we do it's bogus (something in common but not equals).
				break;


			String keyo = key;
		
			// Library translations take precedence over local constants.
			String transText = getString(key);
			if (transText == null || transText.trim().length() == 0)
				//String contains translations that are not complete - skip this file
				return text;

			//Skip if the key is only part of a longer word
			if (partialWord(text, keyo))
				continue;

			searchList0.add(keyo); 
			transText = LocaleMsg.removeStatus(transText);
			replaceList0.add(transText);
			
			replaced += key;
			int repLen = replaced.length();
			//Remove the last 2 - there is a large spacing here on last one
			if (repLen >= textLength - 2)
				//We've replaced everything in the string. No point in looking in the text for more
				break;
		}

		if (searchList0.size() == 0)
			//We couldn't find anything, no point in searching from here
			return text;

		String text0 = text;
		
		return text0;
	}
	
	/*
	 * Get a string from the constLibTransTable or the constTransTable
	 */
	public String getString(String key)
	{
		// If a key is in both tables, the library value wins. contains is a linear scan of the key
		// list.
		if (constLibKeys.contains(key))
			return constLibTransTable.getString(key);
		else
			return constTransTable.getString(key);
	}
	
	/*
	 * we return true if the word part of another word
	 */
	public boolean partialWord(String text, String word)
	{
		// Finds only the first occurrence, case-sensitive, although translate later replaces every
		// occurrence ignoring case. pos comes from the untrimmed word, but the length checks use
		// the trimmed word.
		int pos = text.indexOf(word);
		word = word.trim();
		if (pos<0)
			//Not found, hence not partial
			return false;
		
		//If this is the only thing in the line, it is not partial
		if (text.length() == word.length())
			return false;
		
		boolean isAtEnd = text.length() == (pos+word.length());
		boolean isAtBeginning = pos == 0;
		
		try
		{
			if (isAtBeginning && isAtEnd)
				//It is only the word so not partial
				return false;

			else if (isAtBeginning)
			{
				//it is at the beginning of the line. If the next char is a letter or digit, it is part of something else
				char c = text.charAt(pos+word.length());
				return Character.isLetterOrDigit(c);
				
			}
			else if (isAtEnd)
			{
				//it is at the end of the line. If the previous char is a letter or digit, it is part of something else
				char c = text.charAt(pos-1); 
				return Character.isLetterOrDigit(c);
			}
			else
			{
				//in the middle of the line. Check each character before and after
				char cbefore = text.charAt(pos+word.length());
				char cafter = text.charAt(pos-1);
				if (Character.isLetterOrDigit(cbefore) || Character.isLetterOrDigit(cafter))
					return true;
				else
					return false;
			}
				
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/*
	 * Move the strings from the translation table that have no references. The replacements should already be in lang files
	 */
	@Override
	public List<String> getUnTranslated()
	{
		return unTranslated;
	}

	@Override
	protected ResourceBundle labelTransTable() {
		return labelTransTable;
	}

	
}
