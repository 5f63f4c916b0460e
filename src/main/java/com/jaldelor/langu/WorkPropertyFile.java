/*
 * Adds new text entries to the en_US properties bundle, then machine-translates the missing ones
 * into each requested language's bundle. addEntries runs the pipeline: cleanEntries filters the
 * raw strings, addEntriesUS derives a key for each with makeKey and saves only the unseen keys to
 * the US file, and the key-to-text table it returns drives addEntriesLang once per language.
 * addEntriesLang sends the untranslated values to TranslateService in one batch and writes the
 * results back in UTF-8. updateEntries writes given key/value pairs into a language file without
 * translating.
 */
package com.jaldelor.langu;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;


public class WorkPropertyFile {


	private Logger log = LogManager.getLogger(this.getClass());
    private TranslateService transService;

    public WorkPropertyFile(TranslateService transService){
        this.transService = transService;
    }

	/**
	 * langs and countries are paired by index, so a non-null countries array needs at least
	 * langs.length elements. Only the last language's message is returned; earlier ones go only to
	 * the log, and an empty langs array returns "".
	 */
	public String addEntries(List<String> entries,String baseName,
                             String[] langs,String[] countries, String fileDir){

        List<String> newEntries = cleanEntries(entries);

        Hashtable<String,String> labels = addEntriesUS( newEntries,  baseName, fileDir);

        // The table holds every cleaned entry, not just those newly added to the US file, so this
        // is empty only when cleanEntries kept nothing.
        if(labels.isEmpty()) {
            return "No entry added.";
        }

        String msg = "";
        for(int i=0;i< langs.length;i++ ){
        	
            String lang = langs[i];
            String country = null;
            if(countries != null){
            	country = countries[i];
            }
            msg = addEntriesLang(labels, baseName,  lang,  country,  fileDir);

            log.info(msg);
        }
        
        return msg;
    }


    public Hashtable<String,String> addEntriesUS(List<String> entries, String baseName
            , String fileDir){
    	
    	String lang = "en";
        String country = "US";
    	String fileName = LangUtil.propFileName(baseName, lang, country, fileDir);
        
        Properties properties = new Properties();
        
        InputStream is = null;
		// A missing or unreadable US file is logged and the method continues with empty
		// properties, so the store below creates the file.
		try {
			is = new FileInputStream(fileName);

			properties.load(is);
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		int newEntry = 0;

		/*
            maps each entry's key to the entry; only keys not yet in the bundle are added to it
         */
        Hashtable<String,String> newEntries = new Hashtable<String,String>();
        /*
            iterator through new entries
         */
        for(String entry: entries){
            String key = makeKey(entry);
            String val = properties.getProperty(key);
            // Every key goes into the returned table, even ones already in the US file or rejected
            // as bad, so other languages can still be filled in for them. When two entries share a
            // key, the later entry wins.
            newEntries.put(key,entry);
            if(val != null || LangUtil.isBadKey(key)){  //cleaned word already exists or key is bad
                continue;
            }
            val = entry;
            properties.setProperty(key, val);
            newEntry++;
        }
        
        // Nothing new means the US file is not rewritten.
        if(newEntry == 0){
        	return newEntries;
        }
        
	    try {
	    	
	    	String comments = "Add "+newEntry+" entries.";
	    	OutputStream out = new FileOutputStream(fileName);
	    	// store(OutputStream) writes ISO-8859-1 with escapes, unlike the language files, which
	    	// are written through a UTF-8 Writer.
	    	properties.store(out, comments);
	    	out.close();
            log.info(newEntry+" entries added to US bundle.");

		} catch (IOException e) {
			log.error(e.getMessage(),e);
		}
        
        return newEntries;
    }

    public String addEntriesLang(Hashtable<String, String> entries, String baseName,
                                 String lang, String country, String fileDir) {


        String fileName = LangUtil.propFileName(baseName, lang, country, fileDir);
        Properties langProp = new Properties();

        int added = 0;
        InputStream inputStream = null;
        try {

            // Unlike the US file, a missing language file throws here and the whole language is
            // skipped, returning "0 ... entries added".
            inputStream = new FileInputStream(fileName);
            // load(InputStream) decodes bytes as ISO-8859-1, but these files are written as UTF-8
            // below. Re-encoding and then decoding as UTF-8 restores the text: "é" is saved as
            // bytes C3 A9, read as "Ã©", turned back into C3 A9, then decoded to "é".
            langProp.load(inputStream);

            //values were read as ISO-8859-1; re-decode them as UTF-8

            for (Object key : langProp.keySet()) {
                String value = langProp.getProperty(key.toString());
                String utf8Value = new String(value.getBytes("iso8859-1"), "utf-8");
                langProp.setProperty(key.toString(), utf8Value);
            }
            List<String> usWordList = new ArrayList<String>();
            List<String> keyList = new ArrayList<String>();
			/*
			 * iterate through key in master list. If there is no such key in language
			 *   and it is not a bad key, add the value to the
			 * usWordList. Save the key value for latter use.
			 */

            Set<String> keys = entries.keySet();
            for (String key : keys) {

                String value0 = (String) langProp.get(key);
                // Only keys with no value or a blank value are translated, so existing
                // translations are never overwritten.
                if (value0 != null && value0.trim().length() > 0) {
                    continue; //skip translate if not empty or whitespace
                }
                if (LangUtil.isBadKey(key)) {
                    continue;
                }

                String value = entries.get(key);
                /* get text for translation */
                value = LangUtil.cleanup(value);
                usWordList.add(value);
                keyList.add(key);
                added++;
            }
            if (added > 0) {
				/*
					call translate to get the target values back in list. list index correspond
					the keylist index
				 */
                List<String> newWordList = transService.translate(usWordList, lang);
                // Translations are matched to keys by position, so the service must return results
                // in the same order as usWordList.
                for (int i = 0; i < newWordList.size(); i++) {
                    String uskey = keyList.get(i);
                    String newWord = newWordList.get(i);
                    langProp.setProperty(uskey, newWord);

                }

                OutputStream out = new FileOutputStream(fileName);

                //Get a Writer for the output file
                Writer wt = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                langProp.store(wt, "Language: " + lang);

                out.close();
                wt.close();
            }
        } catch (IOException e) {
            log.error("", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return added + " " + lang + " entries added to " + baseName;
    }


    /**
     * Every given key is written whether or not it already exists, so the count equals
     * entries.size() and the file is rewritten whenever entries is non-empty. Values are stored as
     * given, with no translation.
     */
    public String updateEntries(Hashtable<String, String> entries, String baseName,
                                String lang, String country, String fileDir) {


        String fileName = LangUtil.propFileName(baseName, lang, country, fileDir);
        Properties langProp = new Properties();

        int added = 0;
        InputStream inputStream = null;
        try {

            inputStream = new FileInputStream(fileName);
            langProp.load(inputStream);

            //values were read as ISO-8859-1; re-decode them as UTF-8

            for (Object key : langProp.keySet()) {
                String value = langProp.getProperty(key.toString());
                String utf8Value = new String(value.getBytes("iso8859-1"), "utf-8");
                langProp.setProperty(key.toString(), utf8Value);
            }

            Set<String> keys = entries.keySet();
            for (String key : keys) {

                if (langProp.containsKey(key)) {
                    langProp.remove(key);
                }
                String value = entries.get(key);
                langProp.setProperty(key, value);
                added++;
            }

            if (added > 0) {

                OutputStream out = new FileOutputStream(fileName);

                //Get a Writer for the output file
                Writer wt = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                langProp.store(wt, "Language: " + lang);

                out.close();
                wt.close();
            }
        } catch (IOException e) {
            log.error("", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return added + " " + lang + " entries updated for " + baseName;
    }


    /**
     * Dashes are encoded before spaces become dashes, so original dashes stay distinct from word
     * separators. For example, " Save  - file " becomes "Save-X-file", where X is
     * LangTranslate.DASH_ENCODE. A single tab is not in a run of two and is neither collapsed nor
     * turned into "-".
     */
    String makeKey(String desc) {
		/*
			1. collapse consecutive whitespace
			2. encode dashes
			3. trim
			4. replace space by -
		 */
        String key = desc.replaceAll("\\s{2,}", " ");
        key = key.replaceAll("-", LangTranslate.DASH_ENCODE);
        key = key.trim();
        key = key.replaceAll(" ", "-");
        return key;
    }

    /**
     * Entries are trimmed and passed through LangUtil.getText, then dropped if the result is null
     * or shorter than two characters. isBadWord returns false for any input, so it removes
     * nothing.
     */
    public List<String> cleanEntries(List<String> entries) {

        List<String> list = new ArrayList<String>();

        for (String word : entries) {
            if(isBadWord(word)) {
                continue;
            }

            word = LangUtil.getText(word.trim());
            if(word == null || word.length() < 2) {
                continue;
            }
            list.add(word);
        }
        return list;
    }


	String patternStr = "([A-z]+\\d+\\w*|\\w*\\d+[A-z]+|\\w+_\\w+|\\w+#\\w*)";
	Pattern pattern = Pattern.compile(patternStr);
	Pattern pattern2 = Pattern.compile("[A-z]+");
    public boolean isBadWord( String word) {
         boolean isBad = false;
         return false;
	}

    public static void main(String[] args) {
    }
}
