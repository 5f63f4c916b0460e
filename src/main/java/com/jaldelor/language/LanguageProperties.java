/*
 * Lazily loads language settings from proddata/languages/language-config.properties under
 * mPowerLoc into static state read by the getters. Each getter calls setup while prop is null and
 * falls back to a default when there is no config: false for most flags, true for number
 * localization and an empty string for getProperty. Once the file is found missing,
 * hasLanguageConfig stays false and later setup calls skip the file check.
 */
package com.jaldelor.language;

import com.jaldelor.util.CheckEmbedded;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class LanguageProperties {
	private static Properties prop;
	public static String bundleLoc;
	
	private static String ENABLED_LANGS = "language_codes"; // codes like zh-CN
	private static String LANG_AUTO_SAVE = "language_auto_save";
	private static String LANG_LOC_DATES_SDF = "localize_dates_with_format_code";
	private static String LANG_LOC_NUMBERS = "localize_numbers"; // default is true 
	
	private static Boolean hasLanguageConfig = null;
	
	public static void setup() {
	  String mpowerRoot = com.jaldelor.util.CheckEmbedded.mPowerLoc;
	  
	// load language properties set up 
	  if (prop == null && (hasLanguageConfig == null || hasLanguageConfig == true) ) {
		  String sep = File.separator;
		  bundleLoc = mpowerRoot + sep + "proddata" + sep + "languages";
		  String file = bundleLoc +sep + "language-config.properties";
		  File f = new File( file );
		  if (f.exists()) {
			  prop = new Properties();
			  try {
				  prop.load(new FileReader(file) );
				  
			  } catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		  } else {
			  hasLanguageConfig = false;
		  }
	  }
}

public static boolean langEnabled() {
	if (prop == null) setup();
	if (prop == null) return false;
	 
	 String propValue = prop.getProperty( ENABLED_LANGS );
	// Enabled when language_codes holds any non-blank value; its content is not checked.
	if (propValue != null && !propValue.trim().isEmpty()) {
		return true;
	} else {
		return false;
	}
}

public static boolean langAutoSave() {
	if (prop == null) setup();
	if (prop == null) return false;
	 
	 String propValue = prop.getProperty( LANG_AUTO_SAVE );
	if (propValue != null && propValue.trim().equals("true")) {
		return true;
	} else {
		return false;
	}
}

public static boolean localizeDateSDF() {
	if (prop == null) setup();
	if (prop == null) return false;
	 
	 String propValue = prop.getProperty( LANG_LOC_DATES_SDF );
	if (propValue != null && propValue.trim().equals("true")) {
		return true;
	} else {
		return false;
	}
}

public static boolean localizeNumbers() {
	if (prop == null) setup();
	if (prop == null) return true; // default is true
	 
	 String propValue = prop.getProperty( LANG_LOC_NUMBERS );
	// Only the exact text "false", after trimming, turns number localization off.
	if (propValue != null && propValue.trim().equals("false")) {
		return false;
	} else {
		return true;
	}
}

public static String getProperty(String property) {
	if (prop == null) setup();
	if (prop == null) return "";
	 
	 String propValue = prop.getProperty( property );
	if (propValue != null) {
		return propValue;
	} else {
		return "";
	}
}

}
