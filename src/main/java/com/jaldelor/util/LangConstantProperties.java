/*
 * Loads every properties file in a per-language directory into one merged Properties table, kept
 * in a static map by language code, and looks up text in it with fallbacks. setup must run for a
 * language before getProperty can return loaded values; until then each lookup returns a default.
 */
package com.jaldelor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LangConstantProperties {
    
    /**
     * Static map shared by all callers; only setup adds entries to it.
     */
    private static Map<String,Properties> propMap = new HashMap<String,Properties>();
    private static final Logger log = LogManager.getLogger(LangConstantProperties.class);    
    private static final String SEP = File.separator;
    public static String mpowerRoot;    
    public static String APP_CONST="app_constants";

    
    public static void setup(String lang) {
        
        // A null or empty language falls back to "en".
        lang = lang!=null && !lang.isEmpty() ? lang : "en";
        
        ArrayList<File> files = new ArrayList<File>();
        
        String dir = Utils.langRoot(CheckEmbedded.mPowerLoc) + lang;
        File[] files2 = new File(dir).listFiles();
        // listFiles returns null when the directory is missing or is not a directory, and then
        // nothing is loaded for that language.
        if( files2 == null){
            return;
        }
        
        Properties prop = new Properties();
        Properties tempProp = new Properties();
        
        // Keys accumulate across files, with later files overriding earlier ones; listFiles gives
        // no fixed order, so which value wins for a key defined in two files is not fixed.
        for( File propFile : files2 ) {
            if( propFile.isFile() ) {
                try ( FileInputStream in = new FileInputStream(propFile) ) {
                    tempProp.load(new InputStreamReader(in, Charset.forName("UTF-8")));
                    prop.putAll(tempProp);
                    propMap.put(lang, prop);
                } catch (IOException ex) {}
            }
        }        
    }
    
    public static String getProperty(String property, String lang) {
        
        // The fallback turns the key into readable text, for example "first-name" becomes "first
        // name".
        String dftPropValue = StringUtils.replace(property,"-"," ");
        String propValue = "";
        
        if( propMap == null ){ return dftPropValue; }

        Properties prop = propMap.get(lang);        
        
        if( prop == null) { return dftPropValue;}
        
        propValue = prop.getProperty(property);
        
        if(propValue!=null){return propValue;}
        
        return dftPropValue;
    }
    
        /**
         * Same lookup as above, but the caller's defaultValue is returned instead of the
         * hyphen-to-space form of the key.
         */
        public static String getProperty(String property, String defaultValue, String lang) {
        
        String propValue = defaultValue;
        
        if( propMap == null ){ return propValue; }

        Properties prop = propMap.get(lang);        
        
        if( prop == null) { return propValue;}
        
        propValue = prop.getProperty(property);
        
        if(propValue!=null){return propValue;}
        
        return defaultValue;
    }
}
