/*
 * Looks up localized messages, constants and labels from properties bundles under a base
 * directory, and rewrites free text by substituting translated constant keys. Each lookup turns a
 * locale string into a language and an optional country, fetches a bundle through LanguageUtil,
 * and strips the status markers from the found value with removeStatus. When the bundle or key is
 * missing, it falls back to a default text or the key. When LanguageProperties reports the newer
 * language mode, appMsg hands off to TranslationStore and translateText runs, caching sorted key
 * lists and bundles per locale in TranslationStore. The language group arrays are static and
 * shared by all instances; the first constructor may replace them once from a config file.
 */
package com.jaldelor.http;

import com.jaldelor.language.LanguageProperties;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.util.LanguageUtil;
import com.jaldelor.util.StringLengthSorter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.RegExUtils;

public class LocaleMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Base names passed to LanguageUtil.getBundles; appMsg and appConst also test for the file
	 * "<bundleLoc><base>_en_US.properties" before looking anything up.
	 */
	public static String APP_MESSAGES="app_messages";
	public static String APP_CONSTANT="app_constants";
	public static String APP_LABLES="app_labels";
	/**
	 * Appended directly to bundleLoc by loadNumberPattern, so the path is built without an added
	 * separator.
	 */
	public static String LANG_CONFIG = "language-config.properties";

	/**
	 * Prefix for every path: the config and en_US checks append a file name directly, while
	 * appMsg, appConst and translateText append File.separator plus the locale string to form the
	 * bundle location.
	 */
	private  String  bundleLoc;
	/**
	 * Both fields are overwritten on every translateText call, either from the TranslationStore
	 * cache or by a freshly built bundle, so calls on one instance share them.
	 */
	private List<String> constKeys;
	ResourceBundle constBundle;
	
	/**
	 * Markers that removeStatus deletes from any translated value before it is returned.
	 */
	public static final String CORRECT_STATUS = " 8C8";
	public static final String IGNORE_STATUS = " 8I8";
	
	/**
	 * Language groups that loadNumberPattern may replace from the config file; the shown code only
	 * writes them.
	 */
	public static String[] germanLike = {"de","da","nl","el","it","es","lt","pt","ro","sl","tr","uk","vi"};
	
	public static String[] frenchLike = {"fr","fi","hu","no","pl","ru","sv","bg","cs","et","lv","sk"};
	
	/**
	 * Static, so only the first instance ever reads the config, using that instance's bundleLoc.
	 */
	static boolean loadedNumberPattern;

	public LocaleMsg(String bundleLoc){
		this.bundleLoc = bundleLoc;
		// The flag is set before loading, so a missing file or failed read is never retried by
		// later instances.
		if (loadedNumberPattern)
			return;
		
		loadedNumberPattern = true;
		loadNumberPattern();
	}
	
	/**
	 * Reads french_like_languages and german_like_languages and splits each on commas without
	 * trimming, so "fr, de" yields " de". A missing file, missing or empty property, or
	 * IOException leaves the current arrays unchanged.
	 */
	void loadNumberPattern(){
		String langFile = bundleLoc+LANG_CONFIG;
		File file = new File(langFile);
		if (!file.exists())
			return;
		
		Properties properties = new Properties();
		InputStream is;
		try {
			is = new FileInputStream(langFile);
			properties.load(is);
			is.close();
			
			String frenchLangs = properties.getProperty("french_like_languages");
			if (frenchLangs != null && frenchLangs.length() > 0)
				frenchLike = frenchLangs.split(",");
			
			String germanLangs = properties.getProperty("german_like_languages");
			if (germanLangs != null && germanLangs.length() > 0)
				germanLike = germanLangs.split(",");
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Resolves a message key for a locale, either through TranslationStore in the newer mode or
	 * through the app_messages bundle in the older one, filling bracketed values from the key back
	 * into the message.
	 */
	public String appMsg(String msgkey, String defaultMsg, String localeStr,String lib) {
		String langLoc = bundleLoc + File.separator + localeStr;
		String usFile=bundleLoc+APP_MESSAGES+"_en_US.properties";
		boolean langsv2Enabled = LanguageProperties.langEnabled();
		File file = new File(usFile);
		// In the newer mode, if there is no en_US messages file, the result is defaultMsg or, when
		// that is null, the key with hyphens turned into spaces.
		if (!file.exists() && langsv2Enabled) {
			if (defaultMsg != null)
				return defaultMsg;
			return msgkey.replaceAll("-", " ");
		}
		
		String lang = localeStr;
		String country = null;
		
		// A null or blank locale means en/US. A four-character locale splits two and two, so
		// "frCA" gives "fr" and "CA". Any other length is used whole as the language with a null
		// country.
		if (localeStr == null || localeStr.trim().length() == 0){
			lang = "en";
			country = "US";
		}else if (localeStr.length() == 4){
			lang = localeStr.substring(0,2);
			country = localeStr.substring(2);
		}
		String msg = null;
		// The newer mode translates defaultMsg only; msgkey and country play no part in the
		// result.
		if (langsv2Enabled)
		{
			msg = TranslationStore.translateTextSearch(defaultMsg, lang, lib);
			return msg;
		}
		else 
		{
			ResourceBundle msgBundle = LanguageUtil.getBundles(APP_MESSAGES, lang, country, langLoc);

			if (msgBundle == null){
				if (defaultMsg != null)
					return defaultMsg;
				return msgkey.replaceAll("-", " ");
			}

			// Bracketed parts are cut out of the key before lookup and put back afterward. With
			// "rows-[10]-found", constant is ["10"], the key looked up is "rows--found", and
			// searchMsg is ["[0]"].
			String [] constant = StringUtils.substringsBetween(msgkey, "[" , "]");
			String[] searchMsg = null;
			if (constant != null){
				String[] search = new String[constant.length];
				String[] replace = new String[constant.length];
				searchMsg = new String[constant.length];

				for (int i=0; i < search.length;i++){
					search[i] = "["+constant[i]+"]";
					replace[i] = "";
					searchMsg[i] = "["+i+"]";
				}
				msgkey = StringUtils.replaceEach(msgkey, search, replace);
			}

			try{
				// A missing key throws MissingResourceException, which is swallowed so msg stays
				// null and the fallback below applies.
				msg = msgBundle.getString(msgkey);
				msg = removeStatus(msg);
			}catch(MissingResourceException me){
				//do nothing
			}

			if (msg == null)
				msg = msgkey.replaceAll("-", " ");

			if (constant != null){
				// Matches only a single-digit placeholder such as "[0]". If the message has one,
				// each "[i]" is replaced by the i-th constant. Otherwise only the first constant
				// is appended after a space, so "Rows found" becomes "Rows found 10".
				Pattern pattern2 = Pattern.compile("\\[\\d\\]");
				Matcher matcher2 = pattern2.matcher(msg);
				if (matcher2.find()){
					msg = StringUtils.replaceEach(msg, searchMsg, constant);
				}else{
					msg =  msg +" "+ constant[0];
				}
			}
		}
		return msg;
	}
	
	/**
	 * Only two- or four-character locales are looked up in app_messages; any other locale, and any
	 * key the bundle lacks, goes to MsgKey.message with the substitute and messages map.
	 */
	public String msgInLocale(String msgkey, String substitute,  Map messages, String localeStr){
		
		
		if (localeStr != null && (localeStr.length() == 4 || (localeStr.length() == 2))){
			String lang = localeStr;
			String country = null;
			if (localeStr.length() == 4){
				lang = localeStr.substring(0,2);
				country = localeStr.substring(2);
			}		
			
			// Uses bundleLoc itself, not the locale subdirectory that appMsg and appConst build.
			ResourceBundle msgBundle = LanguageUtil.getBundles("app_messages", lang, country,bundleLoc);
			String msg = null;
			if (msgBundle != null) {
				try{
					msg = msgBundle.getString(msgkey);
				}catch(MissingResourceException me){
					//do nothing
				}
			}
			// removeStatus returns null unchanged, so the null check below still sees a missing
			// key.
			msg = removeStatus(msg);
			if (msg == null){
				msg = MsgKey.message(msgkey, substitute, messages);
				return msg;
			}

			// substitute is quoted, so "$" or "\" inside it are inserted as plain text.
			int pos = msg.indexOf("${field}");
			if (pos >= 0)
				msg = msg.replaceAll("\\$\\{field}", Matcher.quoteReplacement(substitute));
			return msg;
		}else{
			return MsgKey.message(msgkey, substitute, messages);
		}
		
	
	}

	/**
	 * Returns the app_constants value for a key, or defaultMsg when the en_US constants file, the
	 * bundle or the key is missing.
	 */
	public String appConst(String msgkey, String defaultMsg, String localeStr) {
		
		//check English en_US
		String langLoc = bundleLoc + File.separator + localeStr;
		String usFile=bundleLoc+APP_CONSTANT+"_en_US.properties";
		File file = new File(usFile);
		if (!file.exists()) {
			return defaultMsg;
		}
		// END - check English en_US
		
		String lang = localeStr;
		String country = null;

		if (localeStr == null || localeStr.trim().length() == 0){
			lang = "en";
			country = "US";
		}else if (localeStr.length() == 4){
			lang = localeStr.substring(0,2);
			country = localeStr.substring(2);
		}

		ResourceBundle msgBundle = LanguageUtil.getBundles(APP_CONSTANT, lang, country,langLoc);

		if (msgBundle == null)
			return defaultMsg;


		String msg = null;
		try{
			msg = msgBundle.getString(msgkey);
			msg = removeStatus(msg);
		}catch(MissingResourceException me){
			//do nothing
		}
		if (msg == null)
			msg = defaultMsg;
		return msg;
	}
	
	public String translateText(String text, String localeStr) {
		// Blank text comes back untouched; null text is not caught here.
		if ( text != null && text.isBlank() ) return text;
		String langLoc = bundleLoc + File.separator + localeStr;
		boolean langEnabled = LanguageProperties.langEnabled();
		if (!langEnabled) {
			return text;
		}
		
        // TranslationStore caches, per locale string, the sorted key list and its bundle; the
        // bundle is built only when no key list is cached.
        constKeys = TranslationStore.getKeys(localeStr);
        constBundle = TranslationStore.getBundle(localeStr);
        if (constKeys == null) {
        	String lang = localeStr;
        	String country = "";
        	// The whole locale string is passed as the language with an empty country, unlike the
        	// other lookups, which split four-character locales.
        	constBundle	= LanguageUtil.getBundles(APP_CONSTANT, lang, country,langLoc);
        	if (constBundle == null)
        		return text;
        	constKeys = new ArrayList<>(constBundle.keySet());
        	// Keys are ordered by StringLengthSorter before caching, and replacements below run in
        	// that order, so an earlier key's substitution can change what later keys see.
        	Collections.sort(constKeys, new StringLengthSorter());
        	TranslationStore.setKeys(constKeys, localeStr);
        	TranslationStore.setBundle(constBundle, localeStr);
        }
        
		for (String key : constKeys)
		{
			// Hyphens are turned into spaces inside the quoted key, and word boundaries surround
			// it. The key "save-all" becomes \b\Qsave all\E\b, which matches "save all" only as
			// whole words.
			String find = "\\b" + StringUtils.replace(Pattern.quote(key), "-", " ") + "\\b";
			String val = constBundle.getString(key);
			// Empty values are skipped, and quoteReplacement keeps "$" and "\" in a value literal.
			if (val != null && !val.isEmpty())
				text = RegExUtils.replacePattern(text, find, Matcher.quoteReplacement(val));
		}
		return text;
	}
	

	/**
	 * Returns the app_labels value for a label, or defaultLabel when the locale is blank or the
	 * bundle or key is missing.
	 */
	public String appLabel(String label, String defaultLabel, String localeStr) {
		if (localeStr == null || localeStr.trim().length() == 0)
			return defaultLabel;
		
		String lang = localeStr;
		String country = null;
		
		// A four-character locale keeps only its first two letters; the country is always null
		// here.
		if (localeStr.length() == 4){
			lang = localeStr.substring(0,2);
		}

		ResourceBundle msgBundle = LanguageUtil.getBundles(APP_LABLES, lang, country,bundleLoc);

		if (msgBundle == null)
			return defaultLabel;


		String labelLang = null;
		try{
			// Label keys use hyphens where the label has spaces, so "First Name" is looked up as
			// "First-Name".
			String key = label.replaceAll(" ", "-");
			labelLang = msgBundle.getString(key);
			labelLang = removeStatus(labelLang);
		}catch(MissingResourceException me){
			//do nothing
		}
		if (labelLang == null)
			labelLang = defaultLabel;
		return labelLang;
	}
	
	/**
	 * Maps a language to a default country through the paired arrays, otherwise upper-casing the
	 * language: "es" gives "MX", and "pt" gives "PT".
	 */
	public static String dftCountry(String lang) 
	{
		String country = lang.toUpperCase();
		for (int i=0; i<langCode.length; i++) {
			if (langCode[i].equals(lang)) {
				country = countryCode[i];
				break;
			}
		}
		return country;
	}
	
	public static String key_too_many_records_to_show = "too-many-records-to-show";
	public static String key_Invalid_values_for_range_list = "invalid-range-list";
	public static String chars_cannot_more_than = "chars-cannot-more-than";
	public static String need_user_login_for_appsec = "need-user-login-for-appsec";
	public static String user_not_authorize_toapp = "user-not-authorize-toapp";
	public static String specify_sort_column = "specify-sort-column";
	public static String invalid_english_like_pattern = "invalid-english-like-pattern";
	public static String invalid_french_like_pattern = "invalid-french-like-pattern";
	public static String invalid_german_like_pattern = "invalid-german-like-pattern";
	
	/**
	 * Only one marker kind is removed: if the first marker occurs, all of its occurrences are
	 * deleted and the second is left; the second is removed only when the first is absent.
	 */
	public static String removeStatus(String transText)
	{
		if (transText == null) return transText;
		if (transText.indexOf(CORRECT_STATUS) >= 0)
			transText = StringUtils.replace(transText, CORRECT_STATUS, "");
		else if (transText.indexOf(IGNORE_STATUS) >= 0)
			transText = StringUtils.replace(transText, IGNORE_STATUS, "");
		return transText;
	}
	
	/**
	 * Paired by index with countryCode, so both arrays must keep the same length and order.
	 */
	static String[] langCode = {"fr",  "de",  "zh",  "es",  "it"};
	static String[] countryCode = {"FR",  "DE",  "CN",  "MX",  "IT"};	
	
	/**
	 * Each entry is "code:display name", where the code joins language, country and optional
	 * variant with underscores.
	 */
	public static final String[] locales = new String[]{
	      "ar:Arabic",
	      "ar_AE:Arabic (United Arab Emirates)",
	      "ar_BH:Arabic (Bahrain)",
	      "ar_DZ:Arabic (Algeria)",
	      "ar_EG:Arabic (Egypt)",
	      "ar_IQ:Arabic (Iraq)",
	      "ar_JO:Arabic (Jordan)",
	      "ar_KW:Arabic (Kuwait)",
	      "ar_LB:Arabic (Lebanon)",
	      "ar_LY:Arabic (Libya)",
	      "ar_MA:Arabic (Morocco)",
	      "ar_OM:Arabic (Oman)",
	      "ar_QA:Arabic (Qatar)",
	      "ar_SA:Arabic (Saudi Arabia)",
	      "ar_SD:Arabic (Sudan)",
	      "ar_SY:Arabic (Syria)",
	      "ar_TN:Arabic (Tunisia)",
	      "ar_YE:Arabic (Yemen)",
	      "be:Belarusian",
	      "be_BY:Belarusian (Belarus)",
	      "bg:Bulgarian",
	      "bg_BG:Bulgarian (Bulgaria)",
	      "ca:Catalan",
	      "ca_ES:Catalan (Spain)",
	      "cs:Czech",
	      "cs_CZ:Czech (Czech Republic)",
	      "da:Danish",
	      "da_DK:Danish (Denmark)",
	      "de:German",
	      "de_AT:German (Austria)",
	      "de_CH:German (Switzerland)",
	      "de_DE:German (Germany)",
	      "de_LU:German (Luxembourg)",
	      "el:Greek",
	      "el_CY:Greek (Cyprus)",
	      "el_GR:Greek (Greece)",
	      "en:English",
	      "en_AU:English (Australia)",
          "en_CA:English (Canada)",
          "en_GB:English (United Kingdom)",
          "en_IE:English (Ireland)",
          "en_IN:English (India)",
          "en_MT:English (Malta)",
          "en_NZ:English (New Zealand)",
          "en_PH:English (Philippines)",
          "en_SG:English (Singapore)",
          "en_US:English (United States)",
          "en_ZA:English (South Africa)",
	      "es:Spanish",
	      "es_AR:Spanish (Argentina)",
	      "es_BO:Spanish (Bolivia)",
	      "es_CL:Spanish (Chile)",
	      "es_CO:Spanish (Colombia)",
	      "es_CR:Spanish (Costa Rica)",
	      "es_DO:Spanish (Dominican Republic)",
	      "es_EC:Spanish (Ecuador)",
	      "es_ES:Spanish (Spain)",
	      "es_GT:Spanish (Guatemala)",
	      "es_HN:Spanish (Honduras)",
	      "es_MX:Spanish (Mexico)",
	      "es_NI:Spanish (Nicaragua)",
	      "es_PA:Spanish (Panama)",
	      "es_PE:Spanish (Peru)",
	      "es_PR:Spanish (Puerto Rico)",
	      "es_PY:Spanish (Paraguay)",
	      "es_SV:Spanish (El Salvador)",
	      "es_US:Spanish (United States)",
	      "es_UY:Spanish (Uruguay)",
	      "es_VE:Spanish (Venezuela)",
	      "et:Estonian",
	      "et_EE:Estonian (Estonia)",
	      "fi:Finnish",
	      "fi_FI:Finnish (Finland)",
	      "fr:French",
	      "fr_BE:French (Belgium)",
	      "fr_CA:French (Canada)",
	      "fr_CH:French (Switzerland)",
	      "fr_FR:French (France)",
	      "fr_LU:French (Luxembourg)",
	      "ga:Irish",
	      "ga_IE:Irish (Ireland)",
	      "hi_IN:Hindi (India)",
	      "hr:Croatian",
	      "hr_HR:Croatian (Croatia)",
	      "hu:Hungarian",
	      "hu_HU:Hungarian (Hungary)",
	      "in:Indonesian",
	      "in_ID:Indonesian (Indonesia)",
	      "is:Icelandic",
	      "is_IS:Icelandic (Iceland)",
	      "it:Italian",
	      "it_CH:Italian (Switzerland)",
	      "it_IT:Italian (Italy)",
	      "iw:Hebrew",
	      "iw_IL:Hebrew (Israel)",
	      "ja:Japanese",
	      "ja_JP:Japanese (Japan)",
	      "ja_JP_JP:Japanese (Japan,JP)",
	      "ko:Korean",
	      "ko_KR:Korean (South Korea)",
	      "lt:Lithuanian",
	      "lt_LT:Lithuanian (Lithuania)",
	      "lv:Latvian",
	      "lv_LV:Latvian (Latvia)",
	      "mk:Macedonian",
	      "mk_MK:Macedonian (Macedonia)",
	      "ms:Malay",
	      "ms_MY:Malay (Malaysia)",
	      "mt:Maltese",
	      "mt_MT:Maltese (Malta)",
	      "nl:Dutch",
	      "nl_BE:Dutch (Belgium)",
	      "nl_NL:Dutch (Netherlands)",
	      "no:Norwegian",
	      "no_NO:Norwegian (Norway)",
	      "no_NO_NY:Norwegian (Norway,Nynorsk)",
	      "pl:Polish",
	      "pl_PL:Polish (Poland)",
	      "pt:Portuguese",
	      "pt_BR:Portuguese (Brazil)",
	      "pt_PT:Portuguese (Portugal)",
	      "ro:Romanian",
	      "ro_RO:Romanian (Romania)",
	      "ru:Russian",
	      "ru_RU:Russian (Russia)",
	      "sk:Slovak",
	      "sk_SK:Slovak (Slovakia)",
	      "sl:Slovenian",
	      "sl_SI:Slovenian (Slovenia)",
	      "sq:Albanian",
	      "sq_AL:Albanian (Albania)",
	      "sr:Serbian",
	      "sr_BA:Serbian (Bosnia and Herzegovina)",
	      "sr_CS:Serbian (Serbia and Montenegro)",
	      "sr_ME:Serbian (Montenegro)",
	      "sr_RS:Serbian (Serbia)",
	      "sv:Swedish",
	      "sv_SE:Swedish (Sweden)",
	      "th:Thai",
	      "th_TH:Thai (Thailand)",
	      "th_TH_TH:Thai (Thailand,TH)",
	      "tr:Turkish",
	      "tr_TR:Turkish (Turkey)",
	      "uk:Ukrainian",
	      "uk_UA:Ukrainian (Ukraine)",
	      "vi:Vietnamese",
	      "vi_VN:Vietnamese (Vietnam)",
	      "zh:Chinese",
	      "zh_CN:Chinese (China)",
	      "zh_HK:Chinese (Hong Kong)",
	      "zh_SG:Chinese (Singapore)",
	      "zh_TW:Chinese (Taiwan)"
	  };

}
