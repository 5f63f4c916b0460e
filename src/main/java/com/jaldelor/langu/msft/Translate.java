/*
 * Sends a batch of texts to the Microsoft Translator text API in one POST and returns their
 * translations in input order. execute authenticates with the static key from setKey, which every
 * caller shares. translate takes its headers from the caller, as Translate2 does.
 */
package com.jaldelor.langu.msft;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Client of the Microsoft Translator text API (version 3) with an API key. The service address is
 * https://api.cognitive.microsofttranslator.com unless the system property
 * "microsoft.translator.url" names another.
 */
public final class Translate {

	private static String key;

	public static void setKey(String pKey) {
		key = pKey;
	}

	/** Translates each text from one language code to another, e.g. "en" to "fr". */
	public static String[] execute(String[] texts, String from, String to) throws Exception {
		// Map.of rejects null values, so setKey must have set a key before execute runs.
		return translate(texts, from, to, Map.of("Ocp-Apim-Subscription-Key", key));
	}

	/** Posts the texts to the translate method with the given authentication headers. */
	@SuppressWarnings("unchecked")
	public static String[] translate(String[] texts, String from, String to, Map<String, String> headers)
			throws IOException, InterruptedException {
		// Read on every call, so a changed property applies to the next request.
		String base = System.getProperty("microsoft.translator.url", "https://api.cognitive.microsofttranslator.com");
		String url = base + "/translate?api-version=3.0&from=" + URLEncoder.encode(from, StandardCharsets.UTF_8)
				+ "&to=" + URLEncoder.encode(to, StandardCharsets.UTF_8);
		// The body is a JSON array of {"Text": ...} objects, one per input text, while from and to
		// travel URL-encoded in the query.
		JSONArray body = new JSONArray();
		for (String text : texts) {
			JSONObject item = new JSONObject();
			item.put("Text", text);
			body.add(item);
		}
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/json; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(body.toJSONString()));
		headers.forEach(builder::header);
		HttpResponse<String> response = HttpClient.newHttpClient().send(builder.build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// Any status but 200 becomes an IOException that carries the response body, so the
		// service's error text reaches the caller.
		if (response.statusCode() != 200) {
			throw new IOException("Translation failed: HTTP " + response.statusCode() + " " + response.body());
		}
		JSONArray results = (JSONArray) JSONValue.parse(response.body());
		String[] translated = new String[results.size()];
		for (int i = 0; i < translated.length; i++) {
			// There is one result object per input text, in input order. Only the first entry of
			// each translations array is taken, since one target language is requested.
			JSONArray translations = (JSONArray) ((JSONObject) results.get(i)).get("translations");
			translated[i] = (String) ((JSONObject) translations.get(0)).get("text");
		}
		return translated;
	}
}
