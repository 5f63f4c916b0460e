/*
 * Translates through Translate.translate, adding the headers of an Azure Translator resource: the
 * resource key always, and the region only when clientId holds more than blanks. Both values are
 * static and shared by every caller, so they must be set before any execute.
 */
package com.jaldelor.langu.msft2;

import com.jaldelor.langu.msft.Translate;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the Microsoft Translator text API with an Azure resource: the client secret is the
 * resource key and the client id its region (the region may be blank for a global resource).
 */
public final class Translate2 {

	private static String clientId;
	private static String clientSecret;

	public static void setClientId(String pClientId) {
		clientId = pClientId;
	}

	public static void setClientSecret(String pClientSecret) {
		clientSecret = pClientSecret;
	}

	/** Translates each text from one language code to another, e.g. "en" to "fr". */
	public static String[] execute(String[] texts, String from, String to) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Ocp-Apim-Subscription-Key", clientSecret);
		if (clientId != null && clientId.trim().length() > 0) {
			headers.put("Ocp-Apim-Subscription-Region", clientId.trim());
		}
		return Translate.translate(texts, from, to, headers);
	}

	public static String execute(String text, Language2 from, Language2 to) throws Exception {
		// Wraps the one text in an array and returns the first translation, with
		// Language2.toString supplying the codes.
		return execute(new String[] {text}, from.toString(), to.toString())[0];
	}
}
