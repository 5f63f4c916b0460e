/*
 * Translates texts through the web translate API, one GET request per text. Each text is
 * URL-encoded into a query carrying the key and target language. The first translatedText of the
 * JSON reply is taken, and five HTML entities in it are turned back into characters. translate
 * works through the list in order and, after each entry, rewrites the shared static status message
 * on M70035s. A failed request keeps the original text, and isValid counts a language as valid
 * when a request for a test word succeeds.
 */
package com.jaldelor.langu;

import GARTANIA.M70035s;

import com.jaldelor.util.MrcUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GoogleTranslate extends TranslateService {
	private static Logger log =
			LogManager.getLogger(GoogleTranslate.class);

	private String key;
	private String url;


	/**
	 * The key is trimmed, so a null key throws NullPointerException. url is the address of the
	 * translate API (google-url of language-config.properties).
	 */
	public GoogleTranslate(String key, String url) {
		this.key = key.trim();
		this.url = url.trim();
	}

	@Override
	public List<String> translate(List<String> usWords , String lang) {
		String Referer = "http://localhost";

		List<String> translatedWords = new ArrayList<String>();

		int cnt = 0;
		log.info("Translating " + usWords.size() + " entries...");
		for(String usWord : usWords) {
			String newWord = getTrans(usWord, lang, Referer);
			translatedWords.add(newWord);

			cnt++;
			// E.g. the third of ten entries gives "3 of 10 <statusName> translated. ".
			M70035s.statusMsg = cnt + " of " + usWords.size() + " " + M70035s.statusName + " translated. ";
		}

		return translatedWords;
	}

	public String getTrans(String englishWords, String locale, String Referer) {
		
		// Kept unencoded, so a failed request returns the text exactly as given.
		String translated = englishWords;
		try {
			englishWords = URLEncoder.encode(englishWords, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String res = responseString(requestUrl(englishWords, locale), Referer);

		if(res == null) {
			return translated;
		}
		// Expects {"data":{"translations":[{"translatedText":...}]}}; a reply of another shape
		// throws here, since nothing in this method catches it.
		JSONObject obj = (JSONObject) JSONValue.parse(res);
		JSONObject data = (JSONObject) obj.get("data");
		JSONArray translations = (JSONArray) data.get("translations");
		JSONObject translation = (JSONObject) translations.get(0);
		// The concatenation turns a missing translatedText into the string "null".
		translated = "" + translation.get("translatedText");
		translated = encode(translated);
		return translated;
	}
	
	/** The address of the API's request for the text q, already URL-encoded, in the language lang. */
	private String requestUrl(String q, String lang) {
		// E.g. q book and lang fr give url?key=<key>&target=fr&q=book. q must already be encoded,
		// since it is appended as it is.
		String urls = url + "?key=$KEY&target=$TO&q="+q;
		urls = StringUtils.replace(urls, "$KEY", key);
		return StringUtils.replace(urls, "$TO", lang);
	}

	/**
	 * &amp; is replaced last, so &amp;lt; becomes the literal &lt; and not <.
	 */
	static String encode(String text) {
		String text0 = MrcUtil.replace(text, "&#39;", "'");
		text0 = MrcUtil.replace(text0, "&quot;", "\"");
		text0 = MrcUtil.replace(text0, "&lt;", "<");
		text0 = MrcUtil.replace(text0, "&gt;", ">");
		text0 = MrcUtil.replace(text0, "&amp;", "&");

		return text0;
	}



	/**
	 * Joins the body's lines without separators. Returns null on a malformed URL or on any
	 * IOException, including an HTTP error status, which HttpURLConnection raises from
	 * getInputStream.
	 */
	private String responseString(String urls, String Referer){
		
		 String res = "";

		 try {
			 
			URL url;
			url = new URL(urls);

			HttpURLConnection uconn = (HttpURLConnection)url.openConnection();
			uconn.setDoOutput(true);
			uconn.setDoInput(true);
			uconn.setRequestProperty("Referer", Referer);
			uconn.setRequestProperty("User-Agent", "Mozilla");

			DataInputStream dis = new DataInputStream(uconn.getInputStream());
			BufferedReader in =
					new BufferedReader(new InputStreamReader(dis, "UTF-8"));
			String str = "";
			while ((str = in.readLine()) != null) {
				res += str;
			}
			in.close();
			dis.close();
		} catch (MalformedURLException e) {
			 log.error(e.getMessage(), e);
			res = null;
		} catch (IOException e) {
			String msg = e.getMessage();
			// the request URL in the message carries the API key
			String safeMsg = StringUtils.replace(msg, key, "***");
			// HttpURLConnection's message for an error status names the code, so a 400 reply for a
			// single text is only logged as a warning.
			if(msg.indexOf("400") > 0) {
				log.warn("Tough word for google: " + safeMsg);
			} else {
				log.error(safeMsg);
			}
			
			res = null;
		}
		return res;
	    
	}
	
	@Override
	public boolean isValid(String lang) {
		// The language counts as valid unless the request for the test word fails.
		String test = responseString(requestUrl("book", lang), "localhost");
		if(test == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return "Google Translation API";
	}


	@Override
	public String appId() {
		return "Google app Id";
	}

	@Override
	public String providerName() {
		return "google";
	}

	
}
