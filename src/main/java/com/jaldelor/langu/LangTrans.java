/*
 * Immutable holder: its three values are set once by the constructor and have no setters.
 * WorkTranslation builds one per language of a row, with the marks already stripped from the text.
 */
package com.jaldelor.langu;

/**
 * The text of one entry in one language: the language code (e.g. fr), its name as configured
 * (e.g. french) and the translated text.
 */
public class LangTrans {
	private String lang;
	private String langName;
	private String text;

	public LangTrans(String lang, String langName, String text) {
		this.lang = lang;
		this.langName = langName;
		this.text = text;
	}

	public String getLang() {
		return lang;
	}

	public String getLangName() {
		return langName;
	}

	public String getText() {
		return text;
	}
}
