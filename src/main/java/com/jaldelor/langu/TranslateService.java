/*
 * Abstract translation backend that translates a batch of sentences into a locale, validates a
 * status string and names its provider. protectWords is injected after construction for
 * subclasses.
 */
package com.jaldelor.langu;

import java.util.List;

public abstract class TranslateService {

	protected ProtectWords protectWords;
		
	public abstract List<String> translate(List<String> sentences, String localeStr);

	public abstract boolean isValid(String status);
	
	public abstract String appId();
	
	public abstract String providerName();
	
	public void setProtectWords(ProtectWords protectWords) {
		this.protectWords = protectWords;
	}

}
