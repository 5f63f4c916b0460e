/*
 * Creates and fills locale property files from the en_US resource bundle, and supplies string and
 * HTML helpers for translation. createBundles loads the US bundle and passes it to
 * createLocaleBundle. That method gets the target path from propFileName, which creates an empty
 * file if absent, and loads the existing entries. It then gathers each US key whose local value is
 * missing or blank, translates them in one batch through the injected TranslateService and
 * rewrites the file as UTF-8. The static helpers clean text, strip markup, check keys and
 * translate HTML through jsoup or a CopySkeleton translator.
 */
package com.jaldelor.language;

import com.jaldelor.util.CheckEmbedded;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LangUtil {
	public static String sep= File.separator;
	public static String APP_CONST = "app_constants";
	public static String APP_MESSAGE = "app_messages";
	public static String APP_LABELS = "app_labels";
	public static String PROTECTED_WORDS = "protected-words.txt";
	private static Logger log = LogManager.getLogger(LangUtil.class);
	private TranslateService transService;
	public LangUtil(TranslateService transService) {
		this.transService = transService;
	}

	 /**
	  * The source is always the en_US bundle in fileDir, whatever lang and country are asked for.
	  */
	 public void createBundles(String baseName, String lang, String contry, String fileDir ) {
		 // get the translation of everything in US bundle 
		 ResourceBundle usBundle = LanguageUtil.getBundles(baseName, "en", "US", fileDir);
		 
		 // create locale bundle 
		 createLocaleBundle(usBundle, baseName, lang, contry, fileDir);
		}
		
		/**
		 * IOExceptions are logged, not thrown, and the file is rewritten only when at least one
		 * key was added, so a fully translated bundle is left untouched.
		 */
		void createLocaleBundle(ResourceBundle usLocales, String baseName, String lang, String country, String fileDir) {
		   String langFileName = propFileName(baseName, lang, country, fileDir);
		   Properties newProp = new Properties();

		   InputStream is =null;
		   try {
			
			// 1. load the current translations if any
			   is = new FileInputStream(langFileName);

			  newProp.load(is);
				
				// 2. read language file as utf-8 (we use utf-8 translations) 
			  for (Object key : newProp.keySet()) {
				  String value = newProp.getProperty(key.toString());
				   // Properties.load reads bytes as ISO-8859-1; encoding the value back to
				   // ISO-8859-1 recovers the raw bytes, which are then decoded as UTF-8 to match
				   // how the file is written below.
				   String utf8Value = new String(value.getBytes("iso8859-1"), "utf-8");
				   newProp.setProperty(key.toString() , utf8Value);				  
			  };
			  
			  // 3. check if translations exists for the new keys 
				int added = 0;
				List<String> usWordList = new ArrayList<>();
				List<String> keyList = new ArrayList<>();
				
				Enumeration<String> usKeys = usLocales.getKeys();
				while (usKeys.hasMoreElements()) {					
					String uskey = usKeys.nextElement();
					// A key already holding a non-blank value is skipped; one present but blank,
					// such as "save=" or "save=  ", is sent for translation again like a missing
					// key.
					if (newProp.containsKey( uskey )) {
						String val = newProp.getProperty( uskey );
						if (val == null || val.trim().length() > 0) 
							continue;
					} 
					String usWords =  usLocales.getString(uskey);
					usWords = cleanup(usWords);

					usWordList.add(usWords);
					keyList.add(uskey);
					added++;
				}
				
				if (added > 0) {
					 // Results are matched to keys by position, so the service must return them in
					 // the order sent; the loop runs over the returned size, so a shorter list
					 // leaves the trailing keys unset.
					 List<String> newWordList = transService.translate( usWordList , lang);
					 for ( int i = 0 ; i < newWordList.size() ; i++) {
						 String uskey = keyList.get(i);
						 String newWord = newWordList.get( i );
						 newProp.setProperty(uskey, newWord);
					}

					 // The UTF-8 writer pairs with the re-decoding in step 2, and store writes
					 // every entry, kept and new, under a header comment naming the language.
					 OutputStream out = new FileOutputStream( langFileName );
					  Writer wt = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));  
					  
					  newProp.store(wt, "Language: " + lang);
					  wt.close();
					  out.close();	
					  log.info("Added " + added + " entries for " + lang + " to " + baseName);					  
				}
				
		   } catch (IOException e) {
			 log.error( e.getMessage() , e);
		   } finally {
			   if ( is != null) {
				   try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			   }
		   }
		}
		
  // Removes tabs and newlines; escapes HTML when the text contains a quote
  public static String cleanup( String text)  {
	  String text0 = text.trim();
	  text0 = text0.replaceAll("\\t", "");
	  text0 = text0.replaceAll("\\n", "");
	  
	  // The test is index > 0, so a quote that is only the first character does not trigger
	  // escaping, while any later quote does.
	  if ( text0.indexOf("\"") > 0) {
		  text0 = StringEscapeUtils.escapeHtml( text0 );			
	  }
	  return text0;
  }
  
  /**
   * Builds fileDir/lang[_country]/baseName_lang[_country].properties: ("app_labels", "fr", "CA",
   * "/d") gives /d/fr_CA/app_labels_fr_CA.properties, and a null country gives
   * /d/fr/app_labels_fr.properties. A missing file is created empty, but its directory is not, so
   * an absent directory makes createNewFile throw and the error is only logged.
   */
  public static String propFileName(String baseName, String lang, String country, String fileDir) {
	   Locale locale = new Locale(lang );
	   String fileName = baseName + "_" + lang + ".properties";
	   String dirPart = lang;
	   if (country != null) {
		 locale = new Locale(lang, country);
		  fileName = baseName + "_" + lang + "_" + country + ".properties";
		  dirPart = lang + "_" + country;   		  
	   }
	   String propFileName = fileDir + File.separator + dirPart + File.separator + fileName;
	   
	/// 2. create properties file if necessary 
	   File file = new File ( propFileName );
	   if (!file.exists()) try {
		file.createNewFile();
	} catch (IOException e) {
		log.error("", e);
	}
	   
	   return propFileName;
  }
  
  /**
   * Text must not be null. Example: "-- Save 2 &nbsp;" becomes "Save": leading non-alphanumerics
   * and &nbsp; go, and the end is cut after the last letter, so trailing digits drop. Returns null
   * when there is no letter or digit.
   */
  public static String getText(String text){
	  String text0 = null;
	  String text1 = text.trim();
	  text1 = removeNbsp(text1, "&nbsp;");
	  text = text1;
	   for(int i=0;i<text.length();i++){
		    if (Character.isLetter(text.charAt(i)) || Character.isDigit(text.charAt(i)) ) {  //good start
		        text0 = text.substring(i);
		        break;
		    }
	   }
	  if (text0 == null) return null;  // no letter or digit in the text
	  
	  // Only a letter ends the cut, so text with digits but no letters, such as "123", passes
	  // through this loop unchanged.
	  for (int j= text0.length()-1; j >=0; j--) {
		  if (Character.isLetter(text0.charAt(j))){
			   text0 = text0.substring(0,j+1);
			   break;
		  }
	  }

	  // Cutting after the last letter turns a trailing "&nbsp;" into "&nbsp", which this second
	  // pass removes.
	  text0 = removeNbsp(text0, "&nbsp");
	  
	  return text0;
  }
  
  /**
   * Only the two ends are stripped; an occurrence inside the text, as in "a&nbsp;b", stays.
   */
  public static String removeNbsp(String text, String remove){
	  String text1;
	  text1 = text.trim();
	  // Repeats until no occurrence remains at that end, trimming between, so "&nbsp; &nbsp;x"
	  // becomes "x".
	  while(text1.startsWith(remove)){
		  text1 = StringUtils.removeStart(text1, remove);
		  text1 = text1.trim();
	  }
	  while(text1.endsWith(remove)){
		  text1 = StringUtils.removeEnd(text1, remove);
		  text1 = text1.trim();
	  }
	  return text1;
  }
  
  /**
   * Flags a key longer than 1000 characters or holding any character above code 127, such as
   * "café"; both cases are logged at info level.
   */
  public static boolean isBadKey(String word) {
		boolean isBad = false;
		
		// too long
		if ( word != null && word.length() > 1000) {
			log.info("Long key. skip translation table. key=\n" + word);
			return true;
		}
		
		// ASC II only 
		for (int i=0; i<word.length(); i++) {
	         char cha = word.charAt(i);
	         int code = cha;
	         if ( code > 127) {  // asc ii 127; Ext ASC II 255
	        	 log.info("skip storing translate table for non-English key: " + word);
	        	 isBad = true;
	        	 break;
	         }
	      }
		return isBad;
	}
  
  /**
   * Prints the available locales twice, each list sorted and de-duplicated by TreeSet: first as
   * padded "code name" lines, then as quoted, comma-ended "code:name" strings.
   */
  static void printLocales() {
	  Locale[] list = SimpleDateFormat.getAvailableLocales(); 
	  
		Set set = new TreeSet();
		for (int i=0; i<list.length; i++) {
			
	         String ss = String.format("%7s %3s \n", list[i].toString(), list[i].getDisplayName());
	         set.add( ss );
	         
	      }
		 
 for (Iterator it = set.iterator(); it.hasNext();) {
     System.out.println(it.next());
 }

  Set set2 = new TreeSet();
	for (int i=0; i<list.length; i++) {
		set2.add( list[i].toString() + ":" + list[i].getDisplayName() );
	}
	for (Iterator it = set2.iterator(); it.hasNext();) {
		String loc = (String)it.next();
	 System.out.println("\"" + loc + "\",");
	}
  }
  
  public static String translate( String localeCode, String htmlStr, String lib) {
		if (localeCode == null || localeCode.trim().isEmpty()) return htmlStr;  // no locale given, return as is
		
		CopySkeleton copySkeleton = new CopySkeleton();
		// Translations are looked up under mPowerLoc/proddata/languages/<localeCode>/, with lib
		// naming a subdirectory there; without a translator the HTML is returned unchanged.
		String bundleLoc = CheckEmbedded.mPowerLoc + sep + "proddata" + sep + "languages" + sep + localeCode + sep;
		String libBundleLoc = bundleLoc  + sep + lib;
		TextTranslate translator = copySkeleton.getTranslator(bundleLoc, localeCode , libBundleLoc);
		if (translator == null ) return htmlStr;
		
		List<String> unTranslated = new ArrayList<>();
		
		ParseHTMLText parser = new ParseHTMLText(translator, true);
		String htmlTranslated = parser.translateText( htmlStr );
		 
		if ( translator.getUnTranslated().size() > 0) {
			unTranslated.addAll(translator.getUnTranslated());
		}
		
		return htmlTranslated;
	}
  
  public static String replaceTaggedTextNodes( String localeCode, String htmlStr) {
	  // Jsoup.parse wraps input in a full html/head/body document, so doc.html() returns a whole
	  // document even for a fragment.
	  Document doc = Jsoup.parse(htmlStr);

      // Select elements with the data-translate attribute
      Elements elements = doc.select("[data-translate]");

      for (Element element : elements) {
          // Get the data-translate attribute value
          String key = element.attr("data-translate");

          // Get the translation from the translation store
 		 String translation = TranslationStore.getTranslationByID(key, localeCode);
          
          // element.text replaces all children, nested tags included, with plain text; elements
          // whose key has no translation for the locale keep their content.
          if (translation != null) {
              // Replace the element's content with the translation
              element.text(translation);
          }
      }
      
	return doc.html();
  }

}
