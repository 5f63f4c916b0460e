/*
 * Translates UI text from properties bundles kept in process-wide caches. Bundles and their sorted
 * key lists are loaded lazily through LanguageUtil.getBundles from
 * LanguageProperties.bundleLoc/<locale>[/<lib>], then cached under "<locale>" or "<locale>_<lib>".
 * translateText looks up the whole text as one key, translateTextSearch replaces every known key
 * found inside the text, and getTranslationByID reads a separate "_keyed" bundle. If languages are
 * disabled or a bundle is missing, the input comes back unchanged, or null for getTranslationByID.
 * resetStore clears both caches so the next call reloads from disk.
 */
package com.jaldelor.language;

import com.jaldelor.util.LanguageUtil;
import com.jaldelor.util.StringLengthSorter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RegExUtils;

public class TranslationStore {

    private static Map<String, ResourceBundle> bundles;
    private static Map<String, List<String>> keys;
    public static String APP_CONSTANT = "app_constants";
    public static String APP_CONSTANT_KEYED = "app_constants_keyed";

    static {
        bundles = new ConcurrentHashMap<String, ResourceBundle>(1000);
        keys = new ConcurrentHashMap<String, List<String>>(100);
    }

    public static ResourceBundle getBundle(String lang) {
        return bundles.get(lang);
    }

    public static List<String> getKeys(String lang) {
        return keys.get(lang);
    }

    public static void setBundle(ResourceBundle bundle, String lang) {
        bundles.put(lang, bundle);
    }

    public static void setBundle(ResourceBundle bundle, String lang, String lib) {
        bundles.put(lang + "_" + lib, bundle);
    }

    public static void setKeys(List<String> keysparm, String lang) {
        keys.put(lang, keysparm);
    }

    public static void setKeys(List<String> keysparm, String lang, String lib) {
        keys.put(lang + "_" + lib, keysparm);
    }

    public static void resetStore() {
        bundles.clear();
        keys.clear();
    }

    public static String translateText(String text, String localeStr, String lib) {
        // Null or blank text is returned as is, without loading any bundle.
        if (text == null || (text != null && text.isBlank()))
            return text;

        boolean langEnabled = LanguageProperties.langEnabled();
        if (!langEnabled || localeStr == null || localeStr.isEmpty())
            return text;

        //construct bundle location
        String langLoc = LanguageProperties.bundleLoc + File.separator + localeStr;
        String langLocLib = LanguageProperties.bundleLoc + File.separator + localeStr + File.separator + lib;

        List<String> constKeys = getKeys(localeStr);
        List<String> constLibKeys = getKeys(localeStr + "_" + lib);
        ResourceBundle constBundle = getBundle(localeStr);
        ResourceBundle constLibBundle = getBundle(localeStr + "_" + lib);

        // An empty cached key list also triggers a reload here, while translateTextSearch reloads
        // only when the list is null.
        if (constKeys == null || constKeys.size() == 0) {
            constBundle = LanguageUtil.getBundles(APP_CONSTANT, localeStr, "", langLoc);
            if (constBundle == null) {
                return text; //fail to access ROOT bundle
            }
            constKeys = new ArrayList<String>(constBundle.keySet());
            Collections.sort(constKeys, new StringLengthSorter());
            setKeys(constKeys, localeStr);
            setBundle(constBundle, localeStr);
        }

        // When the lib bundle is missing, an empty key list is still cached, so later calls skip
        // the disk lookup and fall back to the main bundle.
        if (lib != null && !lib.trim().isEmpty() && constLibKeys == null) {
            constLibBundle = LanguageUtil.getBundles(APP_CONSTANT, localeStr, "", langLocLib);
            constLibKeys = new ArrayList<String>();
            if (constLibBundle != null) {
                constLibKeys = new ArrayList<String>(constLibBundle.keySet());
                Collections.sort(constLibKeys, new StringLengthSorter());
                setBundle(constLibBundle, localeStr, lib);
            }
            setKeys(constLibKeys, localeStr, lib);
        }

        try {
            // The text is trimmed before lookup, but on a miss or an empty translation the
            // original untrimmed text is returned.
            String val = getString(text.trim(), constBundle, constLibBundle, constLibKeys);
            if (val == null || val.isEmpty())
                return text;
            return val;
        } catch (MissingResourceException ex) {
            return text;
        }
    }

    /**
     * Lib-specific keys override the main bundle. A key in neither bundle makes
     * ResourceBundle.getString throw MissingResourceException, which callers catch.
     */
    public static String getString(String key, ResourceBundle constBundle, ResourceBundle constLibBundle,
                                   List<String> constLibKeys) {
        if (constLibKeys != null && constLibKeys.contains(key)) {
            return constLibBundle.getString(key);
        } else {
            return constBundle.getString(key);
        }
    }

    public static String getTranslationByID(String id, String localeStr) {
        // The id bundle is cached under "<locale>_keyed", apart from the plain locale bundle, so
        // the two lookups do not replace each other.
        String bundelId = localeStr + "_keyed";
        if (id == null || (id != null && id.isBlank()))
            return null;

        boolean langEnabled = LanguageProperties.langEnabled();
        if (!langEnabled)
            return null;

        //construct bundle location
        String langLoc = LanguageProperties.bundleLoc + File.separator + localeStr;

        ResourceBundle constBundle = getBundle(bundelId);

        if (constBundle == null) {
            constBundle = LanguageUtil.getBundles(APP_CONSTANT_KEYED, localeStr, "", langLoc);
            if (constBundle == null) {
                return null; //fail to access ROOT bundle
            }
            setBundle(constBundle, localeStr + "_keyed");
        }

        try {
            String val = constBundle.getString(id);
            if (val == null || val.isEmpty())
                return null;
            return val;
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    public static String translateTextSearch(String text, String localeStr, String lib) {

        if (text == null || (text != null && text.isBlank()))
            return text;

        boolean langEnabled = LanguageProperties.langEnabled();
        if (!langEnabled || localeStr == null || localeStr.isEmpty())
            return text;

        //construct bundle location
        String langLoc = LanguageProperties.bundleLoc + File.separator + localeStr;
        String langLocLib = LanguageProperties.bundleLoc + File.separator + localeStr + File.separator + lib;

        List<String> constKeys = getKeys(localeStr);
        List<String> constLibKeys = getKeys(localeStr + "_" + lib);
        ResourceBundle constBundle = getBundle(localeStr);
        ResourceBundle constLibBundle = getBundle(localeStr + "_" + lib);

        if (constKeys == null) {
            constBundle = LanguageUtil.getBundles(APP_CONSTANT, localeStr, "", langLoc);
            if (constBundle == null) {
                return text; //fail to access ROOT bundle
            }
            constKeys = new ArrayList<String>(constBundle.keySet());
            Collections.sort(constKeys, new StringLengthSorter());
            setKeys(constKeys, localeStr);
            setBundle(constBundle, localeStr);
        }


        if (lib != null && !lib.trim().isEmpty()) {
            if (constLibKeys == null) {
                constLibBundle = LanguageUtil.getBundles(APP_CONSTANT, localeStr, "", langLocLib);
                constLibKeys = new ArrayList<String>();
                if (constLibBundle != null) {
                    constLibKeys = new ArrayList<String>(constLibBundle.keySet());
                    Collections.sort(constLibKeys, new StringLengthSorter());
                    setBundle(constLibBundle, localeStr, lib);
                }
                setKeys(constLibKeys, localeStr, lib);
            }
        }

        // Keys are applied one after another in the order set by StringLengthSorter, and a later
        // key can match text that an earlier replacement inserted, so this order affects the
        // result. Only main-bundle keys are searched; a lib bundle only changes the values of keys
        // that also appear there.
        for (String key : constKeys) {

            String escapedKey = Pattern.quote(key);

            String find;

            // keys ending with a period are matched without word boundaries
            if (key.endsWith(".")) {
                find = escapedKey;
            } else {
                find = "\\b" + escapedKey + "\\b";
            }

            String val = getString(key, constBundle, constLibBundle, constLibKeys);

            // The value is quoted before use as a regex replacement string, so "$" and "\" in a
            // translation are copied literally.
            if (val != null && !val.isEmpty())
                text = RegExUtils.replacePattern(text, find, Matcher.quoteReplacement(val));
        }
        return text;
    }
}
