/*
 * Appends YY to each text that checkSkip does not skip, instead of translating it; its
 * untranslated list and label table are both null.
 */
package com.jaldelor.langu;

import java.util.List;
import java.util.ResourceBundle;

public class LangTranslateDummy extends TextTranslate {


	@Override
	public String translate(String text) {
		if(this.checkSkip(text)) {
			return text;
		}
		return text
				+ "YY";
	}
	
	@Override
	public List<String> getUnTranslated() {
		return null;
	}
	@Override
	protected ResourceBundle labelTransTable() {
		return null;
	}
	

}
