package com.jaldelor.langu;

import GARTANIA.M70035s;

import com.jaldelor.util.LanguageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fills language property files from the English en_US bundles, using a TranslateService for the
 * missing text.
 */
public class LangUtil 
{
	//area resource
	public static String APP_CONST= "app_constants";
	public static String APP_MESSAGE = "app_messages";
	public static String APP_LABELS = "app_labels";
	
	//files
	public static String PROTECTED_WORDS = "protected-words.txt";
	
	private static  Logger log = LogManager.getLogger(LangUtil.class);
	
	private TranslateService transService;
	
	public LangUtil(TranslateService transService) {
		this.transService = transService;
	}
	
	/**
	 * Only constants and messages are processed. Both are passed a null country, so they go to the
	 * language-only file, e.g. fr/app_constants_fr.properties.
	 */
	public void create3Bundles(String lang, String contry, String fileDir) {
		M70035s.statusMsg = "Translating application constants...";
		M70035s.statusName = " application constants";
		String baseName = APP_CONST;
		createBundles(baseName, lang, null, fileDir);
		
		M70035s.statusMsg = "Translating application messages...";
		M70035s.statusName = " application messages";
		baseName = APP_MESSAGE;
		createBundles(baseName, lang, null, fileDir);
	}
		
	public void createBundles(String baseName, String lang, String contry, String fileDir)
	{
		//english
		ResourceBundle usBundle = LanguageUtil.getBundles(baseName, "en", "US", fileDir);
		
		createLocaleBundle(usBundle, baseName, lang, contry, fileDir);
	}
	
	/**
	 * Translates the entries that are missing or empty in the language
	 * properties file and stores them back into it.
	 * @param usLocales
	 * @param baseName
	 * @param lang
	 * @param country
	 */
	@SuppressWarnings("unchecked")
	void createLocaleBundle(ResourceBundle usLocales, String baseName, String lang, String country, String fileDir)
	{
		// propFileName creates an empty file if none exists, so the load below reads an empty file
		// instead of failing.
		String langFileName = propFileName(baseName, lang, country, fileDir);
		Properties newProp = new Properties();
		InputStream is = null;
		try
		{
			is = new FileInputStream(langFileName);
			newProp.load(is);
			
			//utf8
			for(Object key:newProp.keySet()) {
				String value = newProp.getProperty(key.toString());
				String utf8Value = new String(value.getBytes("iso8859-1"), "utf-8");
				newProp.setProperty(key.toString(), utf8Value);
			}
			
			int added = 0;
			List<String> usWordList = new ArrayList<String>();
			List<String> keyList = new ArrayList<String>();
			
			Enumeration<String> usKeys = usLocales.getKeys();
			while(usKeys.hasMoreElements())
			{
				String uskey = usKeys.nextElement();
				
				// A key counts as translated only when it is present with a non-blank value.
				// Missing and whitespace-only entries are queued.
				if(newProp.containsKey(uskey))
				{
					String val = newProp.getProperty(uskey);
					if(val == null || val.trim().length()>0) {
						continue;//translated
					}
				}
				
				String usWords = usLocales.getString(uskey);
				usWords = cleanup(usWords);
				//save the text to translate.
				usWordList.add(usWords);
				keyList.add(uskey);
				added++;
			}//while

			//translate
			if(added > 0)
			{
				List<String> newWordList = transService.translate(usWordList, lang);
				// Results are matched to keys by position, so the service must keep the input
				// order. Only the first newWordList.size() keys get set.
				for(int i=0; i<newWordList.size(); i++) {
					String uskey = keyList.get(i);
					String newWord = newWordList.get(i);
					newProp.setProperty(uskey, newWord);
				}
				
				// The file is rewritten only when something was queued. store(Writer) writes
				// characters unescaped, so the file stays raw UTF-8.
				OutputStream out = new FileOutputStream(langFileName);
				Writer wt = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
				newProp.store(wt, "Language: " + lang);
				wt.close();
				out.close();
				
				log.info("Added "+added + " entries for " + lang + " to " +baseName);
			}
		}//try
		catch(IOException e){
			log.error(e.getMessage(), e);
		}
		finally {
			if(is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}


	/**
	 * Tabs and newlines are deleted, not turned into spaces, so "a\nb" becomes "ab". HTML escaping
	 * applies only when a quote appears after the first character.
	 */
	public static String cleanup(String text)
	{
		String text0 = text.trim();
		text0 = text0.replaceAll("\\t", "");
		text0 = text0.replaceAll("\\n", "");
		
		
		if(text0.indexOf("\"") > 0)
			 text0 = StringEscapeUtils.escapeHtml(text0);
		
		return text0;
	}
	
	
	/**
	 * Example: ("app_constants", "fr", "CA", "/d") gives /d/fr_CA/app_constants_fr_CA.properties.
	 * Only the file is created, never its directory.
	 */
	public static String propFileName(String baseName, String lang, String country, String fileDir)
	{
		Locale locale = new Locale(lang);
		String fileName = baseName+"_"+lang+".properties";
		String dirPart = lang;
		if(country != null) {
			locale = new Locale(lang, country);
			fileName = baseName+"_"+lang + "_"+country + ".properties";
			dirPart = lang + "_"+country;
		}
		
		String propFileName = fileDir + File.separator + dirPart + File.separator + fileName;
		File file = new File(propFileName);
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				log.error("", e);
			}
			
		}
		
		return propFileName;
	}
	
	/**
	 * Strips "&nbsp;" and leading characters that are not letters or digits, then cuts after the
	 * last letter. Returns null when there is no letter or digit. "Page 2" becomes "Page", while
	 * "123." stays as is because it contains no letter.
	 */
	public static String getText(String text)
	{
		String text0 = null;
		String text1 = text.trim();
		
		//remove &nbsp;
		text1 = removeNbsp(text1, "&nbsp;");
		text = text1;
		
		// Remove unnecessary (non-alpha, non-digit) characters from the front.
		for (int i = 0; i < text.length(); i++)
		{
			if (Character.isLetter(text.charAt(i)) || Character.isDigit(text.charAt(i)))
			{
				text0 = text.substring(i);
				break;
			}
		}

		if (text0 == null)
		{
			return null;
		}

		// Remove unnecessary characters from the end too.
		for (int i = text0.length() - 1; i >= 0; i--)
		{
			if (Character.isLetter(text0.charAt(i)))
			{
				text0 = text0.substring(0, i + 1);// last letter
				break;
			}
		}
		
		//trim() does not recognize &nbsp as white space.
		text0 = removeNbsp(text0, "&nbsp");
		
		return text0;
	}

	/**
	 * Removes leading and trailing occurrences of the given string.
	 * @param text
	 * @param remove
	 * @return
	 */
	public static String removeNbsp(String text, String remove)
	{
		// Repeated occurrences are removed, with trimming after each one, so "&nbsp; &nbsp;x"
		// becomes "x".
		String text1 = text.trim();
		while(text1.startsWith(remove)) {
			text1 = StringUtils.removeStart(text1, remove);
			text1 = text1.trim();
		}
		
		while(text1.endsWith(remove)) {
			text1 = StringUtils.removeEnd(text1, remove);
			text1 = text1.trim();
		}
		
		return text1;
	}

	/**
	 * Checks whether the key is too long or is not an English (ASCII) key.
	 * @param word
	 * @return
	 */
	public static boolean isBadKey(String word)
	{
		boolean isBad = false;
		
		if(word != null && word.length()>1000) {
			log.info("Long key. skip translation table. key=\n" + word );
			return true;
		}
		
		for(int i=0; i<word.length(); i++)
		{
			char cha = word.charAt(i);
			int code = cha;
			if(code > 127)
			{
				log.info("skip storing translate table for non-English key: " + word);
				isBad = true;
				break;
			}
		}
		return isBad;
	}
	
	
	/**
	 * Prints the list of available locales in two formats.
	 */
	static void printLocales()
	{
		// Output is collected in TreeSets, so lines come out sorted and duplicates collapse.
		Locale[] list = SimpleDateFormat.getAvailableLocales();
		Set set = new TreeSet<String>(); 

		for(int i=0; i<list.length; i++)
		{
			 String ss = String.format("%7s %3s \n", list[i].toString(), list[i].getDisplayName());
			    set.add(ss);
		}		
		
		Iterator it = set.iterator();
		while (it.hasNext())
			System.out.println(it.next());
		
		 Set<String> set2 = new TreeSet<String>(); 
		for(int i=0; i<list.length; i++)
		{
			 set2.add(list[i].toString()+":" +list[i].getDisplayName());
		}
		
		Iterator it2 = set2.iterator();
		while(it2.hasNext()) {
			String loc = (String)it2.next();
			System.out.println("\""+ loc + "\",");
		}

	}
}
