/*
 * Base for translators: subclasses supply the translation, a label table and the list of
 * untranslated text, while the locale string and protected-word handler are held here for callers.
 */
package com.jaldelor.language;

import java.util.List;
import java.util.ResourceBundle;

public abstract class TextTranslate {

	/**
	 * Locale suffix that ParseHTMLText appends to .html names.
	 */
	private String localeStr;
	private ProtectWords protectedWords;

	public abstract String translate(String text);

	protected abstract ResourceBundle labelTransTable();

	public abstract List<String> getUnTranslated();

	public String getLocaleStr() {
		return localeStr;
	}

	public void setLocaleStr(String localeStr) {
		this.localeStr = localeStr;
	}

	public ProtectWords getProtectedWords() {
		return protectedWords;
	}

	public void setProtectedWords(ProtectWords protectedWords) {
		this.protectedWords = protectedWords;
	}

	/**
	 * Returns true if the text does not have to be translated.
	 */
	protected boolean checkSkip(String text) {
		// Both checks trim the text first, and the doctype test ignores case.
		if (text.trim().equals("&nbsp;")) {
			// does not have to translate
			return true;
		}

		if (text.trim().toUpperCase().startsWith("<!DOCTYPE")) {
			// html
			return true;
		}
		return false;
	}

}
