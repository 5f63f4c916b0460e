/*
 * Builds HTML option lists of languages and converts between two-letter codes and language names.
 * supportedList reads code=name pairs from a properties file, while the other methods scan the
 * built-in langCode table of "code:Name" entries. The lookups scan in table order and return an
 * empty string when nothing matches. Each filter list holds language names, such as "Vietnamese",
 * not codes.
 */
package com.jaldelor.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LangCode {
	
	private static final Logger log = LogManager.getLogger(LangCode.class);
	
	/**
	 * File name appended to the directory prefix passed to supportedList.
	 */
	public static String LANG_SUPPORTRF_FILE = "languages-supported.properties";
	
	/**
	 * Each entry is a two-letter code, a colon, then the name, and the lookups depend on that
	 * layout, reading the code as characters 0-1 and the name from index 3.
	 */
	public static final String[] langCode = {"ar:Arabic", "be:Belarusian", "bg:Bulgarian","ca:Catalan", 
			"cs:Czech", "da:Danish", "de:German","el:Greek", "en:English","es:Spanish","et:Estonian","fi:Finnish","fr:French",
			"ga:Irish", "hr:Croatian", "hu:Hungarian","in:Indonesian","is:Icelandic","it:Italian", "iw:Hebrew", "ja:Japanese" ,
			"ko:Korean","lt:Lithuanian", "lv:Latvian", "mk:Macedonian","ms:Malay","mt:Maltese", "nl:Dutch", "no:Norwegian", "pl:Polish" ,
			"pt:Portuguese", "ro:Romanian","ru:Russian", "sk:Slovak","sl:Slovenian","sq:Albanian", "sr:Serbian", "sv:Swedish" ,
			"th:Thai", "tr:Turkish", "uk:Ukrainian","vi:Vietnamese","zh:Chinese"};

//Bangla not in list here
	
	public static String supportedList(List<String> filterLangs, String fileloc)
	{
		// A failed load is logged, and the result then holds only the prompt option.
		Properties properties = new Properties();
		String file = fileloc + LANG_SUPPORTRF_FILE;
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			
			log.error(e.getMessage(),e);
		}

		// Keys are sorted so the options appear in alphabetical order of code.
		List labelKeys = new ArrayList<>(properties.keySet());
		Collections.sort(labelKeys);
		
		String str = "<option value=\"999\">Language:  </option>\n"; 
		
		for(Object lang : labelKeys)
		{
			String country = properties.getProperty(lang.toString()).trim();
			if(filterLangs.contains(country)) continue;
			str +=("<option value=\"" + lang + "\">" + country + "</option>\n");
		}
		
		return str;		
	}

	public static String selectList(List<String> filterLangs)
	{
		String str = "<option value=\"99\">Language: </option>\n"; 
		for (String langcont : langCode) {
			
			// The option value is the code and its text the name; a name in filterLangs leaves out
			// its option.
			String lang = langcont.substring(0, 2);
			String country = langcont.substring(3);
			if(filterLangs.contains(country)) continue;
			str +=("<option value=\"" + lang + "\">" + country + "</option>\n");
		}
		return str;
	}
	/**
	 * Maps a name to its code, so "French" gives "fr"; an unknown name gives "".
	 */
	public static String langCode99(String country)
	{
		String lang = "";
		for (String langcont : langCode) {
			
			String langcode = langcont.substring(0, 2);
			String countryCode = langcont.substring(3);
			if(countryCode.equals(country))
			{
				lang = langcode;
				break;
			}
		}
		return lang;
	}
	/**
	 * Maps a code to its name, so "vi" gives "Vietnamese"; an unknown code gives "".
	 */
	public static String countryCode(String lang)
	{
		String country = "";
		for (String langcont : langCode) {
			
			String langcode = langcont.substring(0, 2);
			String countryCode = langcont.substring(3);
			if(langcode.equals(lang))
			{
				country = countryCode;
				break;
			}
		}
		return country;
	}
	
	/**
	 * Prints the select list with a "vi" filter entry, then the name for "vi".
	 */
	public static void main(String[] args)
	{
		List<String> fl = new ArrayList<>();
		fl.add("vi");
		String msg = LangCode.selectList(fl);
		System.out.println(msg);
		System.out.println(LangCode.countryCode("vi"));
	}
}
