package com.jaldelor.language;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Test translator: appends "YY" to every block that is not skipped. It has no tables and returns
 * null for the untranslated list.
 */
public class LangTranslateDummy
	extends TextTranslate
{

	
	public LangTranslateDummy()
	{
		
	}
	
	/*
	 * Dummy translation: marks the text block by appending YY
	 */
	@Override
	public String translate(String text)
	{
		if (checkSkip(text))
			return text;
		
		
		return text+"YY";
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
