/*
 * Localization helpers. getBundles loads a ResourceBundle from a directory on disk using
 * LangUTF8Control. translateDropdownValues rewrites dropdown labels in place through
 * TranslationStore, but only when LanguageProperties reports that language support is enabled.
 */
package com.jaldelor.util;

import com.jaldelor.language.LanguageProperties;
import com.jaldelor.language.TranslationStore;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LanguageUtil {

    private static final Logger log = LogManager.getLogger(LanguageUtil.class);
    
    public static ResourceBundle getBundles(String baseName, String lang, String country, String fileDir) {

        // The country is optional; without it the locale carries only a language.
        Locale aLocale = new Locale(lang);

        if (country != null) {
            aLocale = new Locale(lang, country);
        }

        String sep = File.separator;
        String path = fileDir + sep + baseName;
        File fl = new File(path);

        URL resourceURL = null;

        try {
            // The class loader is rooted at the parent of fileDir/baseName, which is normally
            // fileDir itself, so bundle files are looked up there.
            URI uri = fl.getParentFile().toURI();
            resourceURL = uri.toURL();
        } catch (MalformedURLException mue) {}

        URLClassLoader urlLoader = new URLClassLoader(new URL[]{resourceURL});

        LangUTF8Control control = new LangUTF8Control();

        ResourceBundle rBundle = null;

        try {
            // When no bundle matches, the method returns null instead of throwing.
            rBundle = ResourceBundle.getBundle(baseName, aLocale, urlLoader, control);
        } catch (MissingResourceException mre) {
        }
        
        return rBundle;
    }

    public static List<String[]> translateDropdownValues(List<String[]> values, String locale, String lib) {
        if (LanguageProperties.langEnabled()) {
            Iterator<String[]> iter = values.iterator();

            while (iter.hasNext()) {
                String s[] = iter.next();
                // Each entry is {value, description}. A missing description falls back to the
                // value, and a missing value to "no val", before translation. The arrays are
                // changed in place and the same list is returned.
                String s0 = (s[0] == null) ? "no val" : s[0];
                String desc = (s[1] == null) ? s0 : s[1];
                s[1] = TranslationStore.translateText(desc, locale, lib);
            }
        }
        return values;
    }

    public static void main(String args[]) {
    }
}
