/*
 * Replaces quoted attribute values in markup text that match a key of a constant ResourceBundle
 * with that key's translation. The constructor keeps the bundle and a copy of its keys sorted with
 * StringLengthSorter. translate hands both to translate2, which gathers every search/replacement
 * pair across all keys and applies them together in one StringUtils.replaceEach pass. With no
 * bundle, text comes back unchanged, and the label table and untranslated list are both null here.
 */
package com.jaldelor.langu;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.util.StringLengthSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class LangTranslateTag extends TextTranslate
{
	private ResourceBundle constTransTable;
	
	/**
	 * Stays null when the constructor gets a null bundle; translate treats that as the signal to
	 * return the text as is.
	 */
	private List<String> constKeys;
	
	public LangTranslateTag(ResourceBundle constTable)
	{
		this.constTransTable = constTable;
		
		if(constTable == null) {
			return;
		}
		
		constKeys = new ArrayList<String>(constTable.keySet());
		// Key order decides which keys are tried before the early break in translate2 can stop the
		// loop.
		Collections.sort(constKeys, new StringLengthSorter());
	}
	
	@Override
	public String translate(String text)
	{
		if(constKeys == null) {
			return text;
		}
		
		String translated = translate2(text, constTransTable, constKeys);
		
		return translated;
	}

	/**
	 * Replaces known attribute values (button values, titles, alt texts)
	 * in the text with their translations from the table.
	 * 
	 * @param text
	 * @param transTable
	 * @param keys
	 * @return
	 */
	public String translate2(String text, ResourceBundle transTable, List<String> keys)
	{
		List<String> searchItems = new ArrayList<String>();
		List<String> replaceItems = new ArrayList<String>();
		String[] searchArray = null;
		String[] replaceArray = null;
		
		// The trimmed length is used twice: any key longer than it is skipped, and the loop stops
		// once the matched keys' total length comes near it. For example, text " OK " gives 2, so
		// key "Cancel" (6) is skipped.
		int textLength = text.trim().length(); 
		
		String replaced = "";
		for (String key : keys)
		{
			if(key.length() > textLength) {
				continue;
			}
			
			// Keys carry hyphens where the markup has spaces, so key "Apply-Changes" is searched
			// as value="Apply Changes".
			String spacedKey = key.replaceAll("-", " ");
			
			String searchText = "email_subject\" value=\"" + spacedKey + "\"";
			String transText = transTable.getString(key);
			transText = LocaleMsg.removeStatus(transText);
			if(text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = "email_subject\" value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}
			
			//Search
			searchText = "btn_search\" value=\"" + spacedKey + "\"";
			if(text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = "btn_search\" value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}
			
			//Accept
			searchText = "btn_accept\" value=\"" + spacedKey + "\"";
			if(text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = "btn_accept\" value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}

			//signon
			searchText = "signon\" value=\"" + spacedKey + "\"";
			if(text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = "signon\" value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}

			//submit
			searchText = "submit\" value=\"" + spacedKey + "\"";
			if(text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = "submit\" value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}

			//button
			searchText = "button\" value=\"" + spacedKey + "\"";
			if(text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = "button\" value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}

			//Toggle 
			searchText = " value=\"" + spacedKey + "\"";
			// The bare " value=" pattern matches any element's value, so it is limited to keys
			// containing "Toggle " or "Apply Changes"; the else-if adds at most one such pair per
			// key.
			if(spacedKey.indexOf("Toggle ")>=0 && text.indexOf(searchText) >= 0)
			{
				searchItems.add(searchText);
				String replaceText = " value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}
			//replace Apply Changes button text
			else if(spacedKey.indexOf("Apply Changes") >= 0 && text.indexOf(searchText)>=0) {
				searchItems.add(searchText);
				String replaceText = " value=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}
			
			//title=
			String titleSearch = "title=\"" + spacedKey + "\"";
			if(text.indexOf(titleSearch) >= 0)
			{
				searchItems.add(titleSearch);
				String replaceText = "title=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}
			
			//alt=
			String altSearch = "alt=\"" + spacedKey + "\"";
			if(text.indexOf(altSearch) >= 0)
			{
				//replace alt text
				searchItems.add(altSearch);
				String replaceText = "alt=\"" + transText + "\"";
				replaceItems.add(replaceText);				
				replaced += key; 
			}
			
			// replaced grows by the key once per matching pattern; with textLength 20 and "Search"
			// matched in two patterns it is 12, and the loop only stops once it reaches 18.
			int repLen = replaced.length();
			if(repLen >= textLength-2) {
				break;
			}
		}//for
		
		// Without matches the original text instance is returned, and replaceEach is never called.
		if(searchItems.size() == 0) {
			return text;
		}
	
		searchArray = searchItems.toArray(new String[0]);
		replaceArray = replaceItems.toArray(new String[0]);
		// replaceEach makes a single pass over the text, so an inserted translation is not
		// searched again by later pairs.
		String translated = StringUtils.replaceEach(text, searchArray, replaceArray);
		
		
		return translated;
	}



	@Override
	protected ResourceBundle labelTransTable()
	{
		return null;
	}


	@Override
	public List<String> getUnTranslated()
	{
		return null;
	}

}
