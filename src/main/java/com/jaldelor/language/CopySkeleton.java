/*
 * Builds a text translator from locale resource bundles, reads files into strings and holds
 * settings through getters and setters. getTranslator loads a label bundle and a constant bundle
 * from one location and a second constant bundle from a library location, then hands all three to
 * a LangTranslate set to the locale code. fileStr reads a UTF-8 file into one string.
 */
package com.jaldelor.language;

import com.jaldelor.util.LanguageUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopySkeleton 
{
	private Logger log = LogManager.getLogger(getClass());	
	
	private String mpowerRoot;
	private String libName;
	private String user;
	private String pgm;

	private boolean doReplaceSourceFile = false;

	/*
	 * Get a translator given the apptext Bundle. Return null if no translations exist.
	 */
	TextTranslate getTranslator(	String bundleLoc
								,	String localeCode
								,	String libBundleLoc 
								)
	{
		/*
		 * APP_LABELS is the name of the apptext bundle
		 * APP_CONST is the name of the appconst bundle
		 */
		String appLabel = LangUtil.APP_LABELS;
		ResourceBundle rBundle = LanguageUtil.getBundles(appLabel, localeCode, null, bundleLoc);		
		
		appLabel = LangUtil.APP_CONST;
		ResourceBundle rBundle2 = LanguageUtil.getBundles(appLabel, localeCode, null, bundleLoc);
		
		appLabel = LangUtil.APP_CONST;
		// Same constant base name as rBundle2, but looked up under libBundleLoc; LangTranslate
		// receives it as its library table.
		ResourceBundle rBundle3 = LanguageUtil.getBundles(appLabel, localeCode, null, libBundleLoc);

		// rBundle3 plays no part in this check, so a library bundle alone yields no translator.
		if (rBundle == null && rBundle2 == null)
			//Don't translate if there's nothing to translate with
			return null;
		
		TextTranslate translator = new LangTranslate(rBundle, rBundle2, rBundle3);
		translator.setLocaleStr(localeCode);

		return translator;		
	}	
	
	/*
	 * open a file and read it into a string
	 */
	String fileStr(String file)
	{
		StringBuffer 	sb = new StringBuffer();
		boolean isMpainterLine = false;
		
		try {
			InputStreamReader fstream = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			BufferedReader br = new BufferedReader(fstream);
			while (br.ready()) {
				// readLine drops the line terminator, so a newline is appended to each line, and
				// the result ends with one even if the file's last line had none.
				String line = br.readLine() + "\n";
				sb.append(line);
			}
			
			br.close();

		} catch (Exception e) {
			// A failed open or read is only printed; the method then returns whatever was appended
			// so far, which is empty if the file could not be opened.
			e.printStackTrace();
		}
		
		return sb.toString();
	}

	public static void main(String[] args) 
	{
	}

	/*
	 * ---------------------------------------------------------------------------
	 * 
	 * Getters/Setters
	 * 
	 * ---------------------------------------------------------------------------
	 */
	public String getMpowerRoot() {
		return mpowerRoot;
	}

	public void setMpowerRoot(String mpowerRoot) {
		this.mpowerRoot = mpowerRoot;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPgm() {
		return pgm;
	}

	public void setPgm(String pgm) {
		this.pgm = pgm;
	}

	public boolean isDoReplaceSourceFile() {
		return doReplaceSourceFile;
	}

	public void setDoReplaceSourceFile(boolean doReplaceSourceFile) {
		this.doReplaceSourceFile = doReplaceSourceFile;
	}

	
}
