/*
 * Base for external translation providers: it translates a list of sentences into a target locale,
 * using a ProtectWords instance that callers set for subclasses.
 */
package com.jaldelor.language;

import java.util.List;

public abstract class TranslateService { 

	protected ProtectWords protectWords;

	public abstract List<String> translate(List<String> inSentences, String toLocaleStr);
	
	public abstract boolean isValid(String locale);
	
	public abstract String appId();
	
	public abstract String providerName();
	
	public void setProtectWords(ProtectWords protectWords) {
		this.protectWords = protectWords;
		
	}
	
	
}
