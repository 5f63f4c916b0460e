package com.jaldelor.language;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.util.StringLengthSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

/**
 * Replaces attribute values in a whole file: named value attributes, plus title and alt, using the
 * constant table.
 */
public class LangTranslateTag
	extends TextTranslate
{

	//The first const name table
	private ResourceBundle constTransTable;
	private List<String> constKeys;
	
	public LangTranslateTag(	ResourceBundle constTable)
	{

		this.constTransTable = constTable;
		this.constKeys = constTable != null ? new ArrayList<String>(constTable.keySet()) : new ArrayList<String>();
		//Sort keys by Length
		Collections.sort(constKeys, new StringLengthSorter());
			
		
	}
	
	/*
	 * Translate the whole text block holding the given bundle over. Do the constants translates
	 */
	@Override
	public String translate(String text)
	{

		//We do the build replaceAll in the translate2 method
		String text0 = translate2(text, constTransTable, constKeys);
		
		return text0;
	}


	/*
	 * We expect that the text is going to be the whole file because of the tags
	 */
	public String translate2(	String text, 
								ResourceBundle transTable, 
								List<String> keys)
	{
		
		//output arrays
		List<String> searchList0 = new ArrayList<String>();
		List<String> replaceList0 = new ArrayList<String>();

		String[] searchList = null;
		String[] replaceList = null;
		int textLength = text.trim().length();
		
		String replaced = "";
		String keyo1 = null;
		//Let's assume we are doing the whole file
		//Go thru the keys so we get the value into the template
		for (String key : keys)
		{
			//If this key is longer than the text, it can't be found in the text so skip it
			if (key.length() > textLength)
				continue;
			// Dashes in the key become spaces to match the displayed value, e.g. "Apply-Changes"
			// is matched as "Apply Changes".
			String keyo = key.replaceAll("-", " ");
			// Matches only the exact form: the name's closing quote, one space, then value in
			// double quotes, case-sensitive.
			keyo1 = "email_subject\" value=\""+keyo+"\"";
			// The translation goes between double quotes as is; any quote inside it is not
			// escaped.
			String transText = transTable.getString(key);
			transText = LocaleMsg.removeStatus(transText);
			
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "email_subject\" value=\""+transText+"\"";
				replaceList0.add(rep);
				
				replaced += key;
			}

			keyo1 = "btn_search\" value=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "btn_search\" value=\""+transText+"\"";
				replaceList0.add(rep);
				
				replaced += key;
			}
			
			keyo1 = "btn_accept\" value=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "btn_accept\" value=\""+transText+"\"";
				replaceList0.add(rep);
				
				replaced += key;
			}
			
			keyo1 = "signon\" value=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "signon\" value=\""+transText+"\"";
				replaceList0.add(rep);
				
				replaced += key;
			}
			
			keyo1 = "submit\" value=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "submit\" value=\""+transText+"\"";
				replaceList0.add(rep);
				
				replaced += key;
			}
			
			keyo1 = "button\" value=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "button\" value=\""+transText+"\"";
				replaceList0.add(rep);
				replaced += key;
			}
			
			//Plain value attributes, only for Toggle and Apply Changes keys
			keyo1 = " value=\""+keyo+"\"";
			if (keyo.indexOf("Toggle ") >= 0 && text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep =" value=\""+transText+"\"";
				replaceList0.add(rep);
				replaced += key;
			}
			else if (keyo.indexOf("Apply Changes") >= 0 && text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep =" value=\""+transText+"\"";
				replaceList0.add(rep);
				replaced += key;
			}
			
			//Title attributes
			keyo1 = "title=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "title=\""+transText+"\"";
				replaceList0.add(rep);
				replaced += key;
			}
			
			//Alt attributes
			keyo1 = "alt=\""+keyo+"\"";
			if (text.indexOf(keyo1) >= 0)
			{
				searchList0.add(keyo1);
				String rep = "alt=\""+transText+"\"";
				replaceList0.add(rep);
				replaced += key;
			}
			
			// A key counts once for every pattern it matched, so one key can add its length
			// several times.
			int repLen = replaced.length();
			//Remove the last 2 - there is a large spacing here on last one
			if (repLen >= textLength - 2)
				//We've replaced everything in the string. No point in looking in the text for more
				break;

			
		}
		
		if (searchList0.size() == 0)
			//We couldn't find anything, no point in searching from here
			return text;

		// Pairs were always added together, so both arrays have the same length, as replaceEach
		// requires.
		searchList = searchList0.toArray(new String[0]);
		replaceList = replaceList0.toArray(new String[0]);
		
		// One pass: inserted translations are not searched again. Where two search strings start
		// at the same place, the one added first wins.
		String text0 = StringUtils.replaceEach(text, searchList, replaceList);
		
		return text0;
	}

	/*
	 * Move the strings from the translation table that have no references. The replacements should already be in lang files
	 */
	@Override
	public List<String> getUnTranslated()
	{

		return null;
	}

	@Override
	protected ResourceBundle labelTransTable() {
		return null;
	}

	
}
