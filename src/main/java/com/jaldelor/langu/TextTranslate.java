/*
 * Base for translators. Subclasses supply the translation itself, the list of untranslated keys
 * and a label resource bundle, while this class holds the locale string and ProtectWords they
 * share.
 */
package com.jaldelor.langu;

import java.util.List;
import java.util.ResourceBundle;

public abstract class TextTranslate {
	private String localeStr;
	
	private ProtectWords protectedWords;

	public abstract String translate(String sentence);
	public abstract List<String> getUnTranslated();


	protected abstract ResourceBundle labelTransTable();
	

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
	
	
	/*
	 * check for &nbsp or Doctype and return true if found any
	 */
	protected boolean checkSkip(String text) {
		if (text.trim().equals("&nbsp;")) {
			return true;
		}
 		// Trimmed and uppercased first, so text such as "  <!doctype html>" also counts as a
 		// doctype.
 		if (text.trim().toUpperCase().startsWith("<!DOCTYPE") ) {
 			return true;
 		}
		return false;
	}

}
