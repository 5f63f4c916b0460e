/*
 * Builds the translation service named in language-config.properties in the bundle folder.
 * bundleLoc is joined to the file name with no separator, so it must end with one, as the test
 * path does. The translate-service value picks the provider, and a read failure yields null. Any
 * service created receives a ProtectWords loaded from the same folder.
 */
package com.jaldelor.langu;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TranslateProvider {
	
	private static Logger log = LogManager.getLogger(TranslateProvider.class);
	public static String LANG_CONFIG_FILE = "language-config.properties";

	public static TranslateService serviceProvider(String bundleLoc) {
		TranslateService service = null;

		Properties properties = new Properties();
		String file = bundleLoc + LANG_CONFIG_FILE;

		try {
			properties.load(new FileInputStream(file));

			String provider = properties.getProperty("translate-service");
			// The match ignores case and only needs "MICRO" somewhere in the value. It is tested
			// before Google, so a value containing both picks Microsoft.
			if (provider != null && provider.trim().toUpperCase().indexOf("MICRO") >= 0) {
				String appid = properties.getProperty("microsoft-appid");
				String id = properties.getProperty("microsoft-client-id");
				String sc = properties.getProperty("microsoft-client-secret");
				service = new MicrosoftTranslate(appid, id, sc);
				log.info("Use Bing translate service.");				
			}
			else if (provider != null && provider.trim().toUpperCase().indexOf("GOOGLE") >= 0) {
				String appid = properties.getProperty("google-key");
				// Falls back to the public Google endpoint when "google-url" is absent.
				service = new GoogleTranslate(appid, properties.getProperty("google-url", "https://www.googleapis.com/language/translate/v2"));
				log.info("Use Google translate service.");
			}
			
			ProtectWords prot = new ProtectWords(bundleLoc);
			// no known provider configured: return null
			if (service != null) {
				service.setProtectWords(prot);
			}
			
		} catch (IOException e) {
			// On failure the error is logged and the method still returns null instead of
			// throwing.
			log.error(e.getMessage(), e);
		}


		return service;
	}
	//test
	public static void main(String[] args) {
		String bundleLoc = "C:/m-power/proddata/languages/";
		TranslateService service = serviceProvider(bundleLoc);
		System.out.println(service);
	}
}
