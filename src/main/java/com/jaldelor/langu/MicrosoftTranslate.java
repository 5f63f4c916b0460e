/*
 * Translates lists of English strings into a target language through Microsoft client classes.
 * Translate2 with the client id and secret is used when both are non-blank; otherwise Translate
 * with the app id is used. translate sends lists of up to 20 words straight to translateList and
 * splits longer ones into chunks of 20, updating M70035s.statusMsg after each chunk. translateList
 * wraps the words with protectWords when set, maps language codes, and calls the client.
 */
package com.jaldelor.langu;

import GARTANIA.M70035s;

import com.jaldelor.langu.msft.Translate;
import com.jaldelor.langu.msft2.Translate2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Translation service backed by the Microsoft Translation API.
 */
public class MicrosoftTranslate extends TranslateService
{
	private static Logger log = LogManager.getLogger(MicrosoftTranslate.class);
	
	private String appId;
	private String clientId;
	private String clientSecret;
	
	public MicrosoftTranslate(String appId, String clientId, String clientSecret) {
		this.appId = appId;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	
	@Override
	public List<String> translate(List<String> usWords, String lang)
	{
		// The credentials are passed through static setters on the client classes, so they are set
		// before every call; translateList repeats this because it can be called directly.
		if(useNewBingApi()) {
			Translate2.setClientId(clientId);
			Translate2.setClientSecret(clientSecret);
		}else {
			Translate.setKey(appId);
		}
		
		List<String> translatedWords = new ArrayList<String>();
		// Example: 45 words run as chunks 0–20, 20–40 and 40–45, with end clipped to the list
		// size.
		if(usWords.size()<21) {
			translatedWords = translateList(usWords, lang);
			return translatedWords;
		}
		
		int step = 20;
		for(int i=0; i<usWords.size(); i+=step)
		{
			
			int end = i + step;
			end = (end > usWords.size()) ? usWords.size() : end;
			
			List<String> sublist = usWords.subList(i, end);
			// Each chunk has at most 20 words, so the recursive call always takes the direct
			// branch above.
			List<String> translated = translate(sublist, lang);
			// On a size mismatch, such as an empty list after an error, only the earlier chunks'
			// results are returned, so the result can be shorter than the input.
			if(translated.size() != sublist.size()) {
				return translatedWords;
			}
			translatedWords.addAll(translated);
			
			M70035s.statusMsg = end + " of " + usWords.size() + " application labels translated. ";
		}
		
		return translatedWords;
	}
	
	public List<String> translateList(List<String> usWords, String lang)
	{
		if(protectWords != null) {
			usWords = protectWords.protectList(usWords);
		}
		
		String[] usWordsArray = usWords.toArray(new String[0]);
		
		if(useNewBingApi()) {
			Translate2.setClientId(clientId);
			Translate2.setClientSecret(clientSecret);
		}else {
			Translate.setKey(appId);
		}
		
		List<String> translatedWords = new ArrayList<String>();
		try
		{
			//Convert lang code
			lang = lang.equals("zh")? "zh-CHS" : lang;//zh-chs/zh-cht
			lang = lang.equals("iw")? "he" : lang;
			
			if(useNewBingApi()) {
				String[] translated = Translate2.execute(usWordsArray, "en", lang);
				translatedWords = Arrays.asList(translated);
			}else {
				String[] translated = Translate.execute(usWordsArray, "en", lang);
				translatedWords = Arrays.asList(translated);
			}
			
			if(protectWords != null) {
				translatedWords = protectWords.unProtectList(translatedWords);
			}
		}
		catch (Exception e)
		{
			// Returns whatever was assigned before the failure: an empty list when the client call
			// itself throws.
			log.error(e.getMessage(), e);
		}

		return translatedWords;
	}


	/**
	 * 1. translate a word "book"
	 * 2. if the result reports an invalid language code, the language is not supported
	 * @return
	 */
	@Override
	public boolean isValid(String lang)
	{
		List<String> uswords = new ArrayList<String>();
		uswords.add("book");
		// The probe goes through translate, so it uses the same client selection and credentials
		// as a real request.
		List<String> translated = translate(uswords, lang);
		
		// The one-word probe counts as invalid when the call gives no result or its first result
		// starts with this marker text.
		if(translated.isEmpty() || translated.get(0).startsWith("invalide language code:"))
			return false;

		return true;

	}
	
	@Override
	public String toString()
	{
		return "Microsoft Translation API";
	}

	@Override
	public String appId()
	{
		return appId;
	}

	@Override
	public String providerName()
	{
		return "ms";
	}

	private boolean useNewBingApi() 
	{
		if(clientId == null || clientId.trim().length()<=0) {
			return false;
		}
		if(clientSecret == null || clientSecret.trim().length()<=0) {
			return false;
		}
		
		return true;
	}
}
