/*
 * Produces a translated copy of an HTML page for each locale. For each locale the page is read as
 * UTF-8 text and run through an HTML parser with a LangTranslate built from the locale's label and
 * constant bundles. It then goes through two tag passes, constant bundle first and label bundle
 * second, each seeing the output of the one before. The result is written next to the source with
 * the locale code added before the extension. When user is set, the same content is also saved as
 * a version using the library, program and root held in the fields.
 */
package com.jaldelor.langu;

import com.fenmevo.MrcPostData;
import com.jaldelor.util.LanguageUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopySkeleton { 
	
	private Logger log = LogManager.getLogger(getClass());

	/**
	 * mpowerRoot, libName, user and pgm are read only by write, for the version save.
	 */
	private String mpowerRoot;
	private String libName;
	
	private String user;
	private String pgm;
	private boolean doReplaceSourceFile = false;

	
	/**
	 * Translates srcFile once per locale, reading bundles from bundleLoc/<locale>. Untranslated
	 * texts from all locales collect in one list. Each translated result is written beside the
	 * source (see the other copyTranslate), and this method always returns null.
	 */
	public String copyTranslate(String targetLoc, String bundleLoc, String srcFile, List<String> locales) {
		String msg = null;
		String sep = File.separator;

		List<String> unTranslated = new ArrayList<String>();
		boolean doTranslation =
				false;
			doTranslation =
				true;

		for(String locale : locales) {
			// Each locale reads its bundles from its own subfolder, e.g. languages/zh for locale
			// zh.
			String tempBundleLoc = bundleLoc + sep + locale;
			copyTranslate(targetLoc, tempBundleLoc, srcFile, locale, unTranslated, doTranslation);
		}



		return msg;
	}

	/**
	 * Returns the translated HTML of targetLoc/srcFile, written to targetLoc as the file with the
	 * locale suffix, or null when neither bundle exists for the locale.
	 */
	public String copyTranslate(String targetLoc, String bundleLoc, String srcFile, String localeCode,
			List<String> unTranslated, boolean doTranslation) {

		String msg = null;

		String sufix = localeCode;
		String transFile = "";
		// Builds the output name: R00060.html with zh becomes R00060_zh.html. With no dot, or a
		// dot only at index 0, the name stays empty and nothing is written.
		int pos1 = srcFile.lastIndexOf(".");
		if(pos1 > 0) {
			transFile = srcFile.substring(0, pos1) + "_" + sufix + srcFile.substring(pos1);
		}
		
		String sep = File.separator;
		String appfile = targetLoc + sep + srcFile;
		// fileStr swallows read errors, so a failed read gives an empty or partial string.
		String htmlStr = fileStr(appfile);


		TextTranslate translator = getTranslator(bundleLoc, localeCode);
		if(translator == null) {
			return null;
		}

		ParseHTMLText parser = new ParseHTMLText(translator, doTranslation); // parser class
		String htmlTranslated =  parser.translateText(htmlStr);

		if(translator.getUnTranslated().size() > 0) {
			unTranslated.addAll(translator.getUnTranslated());
		}

		ResourceBundle tagBundle = LanguageUtil.getBundles(LangUtil.APP_CONST, localeCode, null, bundleLoc);  // constant
		TextTranslate tagTranslator= new LangTranslateTag(tagBundle);
		htmlTranslated = tagTranslator.translate(htmlTranslated);

		ResourceBundle tagBundleLable = LanguageUtil.getBundles(LangUtil.APP_LABELS, localeCode, null, bundleLoc);  // label
		tagTranslator= new LangTranslateTag(tagBundleLable);
		htmlTranslated = tagTranslator.translate(htmlTranslated);
		// Writes only when an output name was built and the source path is an existing file; the
		// translated HTML is returned either way.
		if (transFile.length() > 0 && new File(appfile).isFile()) write(htmlTranslated, targetLoc + sep + transFile, transFile);

		return htmlTranslated;
	}

	/**
	 * Returns null only when both bundles are missing for the locale; the protected-word list
	 * comes from the same folder as the bundles.
	 */
	TextTranslate getTranslator(String bundleLoc, String localeCode) {
		String appLabel = LangUtil.APP_LABELS;
		ResourceBundle rBundle = LanguageUtil.getBundles(appLabel, localeCode, null, bundleLoc);  // label
		appLabel = LangUtil.APP_CONST;
		ResourceBundle rBundle2 = LanguageUtil.getBundles(appLabel, localeCode, null, bundleLoc); // constant
		
		if(rBundle == null && rBundle2 == null) {
			return null;
		}
		
		TextTranslate translator = new LangTranslate(rBundle, rBundle2);
		translator.setLocaleStr(localeCode);
		ProtectWords prot = new ProtectWords(bundleLoc);
		translator.setProtectedWords(prot);
		return translator;
	}




	/**
	 * Overwrites the target as UTF-8. An IOException is printed and swallowed, and because it
	 * jumps past the version save, no version is stored for a failed write.
	 */
	void write(String content, String file, String transFile) {
		try{
			File fileDir = new File(file);

			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileDir), "UTF-8"));

			out.append(content);
			out.flush();
			out.close();
			
			// A null or blank user skips the version save; the saved copy uses the suffix _o.
			if(user != null && user.trim().length() > 0) {
				String suffix = "_o";
				MrcPostData.saveVersion(mpowerRoot, libName, content, transFile, user, pgm, suffix);
			}

		}catch (IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * Reads lines while the reader reports ready and appends a newline after each, so a non-empty
	 * result always ends with a newline and CRLF endings become LF.
	 */
	String fileStr(String fileName) {
		StringBuffer sb = new StringBuffer();
		String line=null;
		boolean isMpainterLine = false;
		try {
			InputStreamReader fstream = new InputStreamReader(
					new FileInputStream(fileName), StandardCharsets.UTF_8);
			BufferedReader br = new BufferedReader(fstream);
			
			while (br.ready()) {
				line = br.readLine() + "\n";
				sb.append(line);
			}
			br.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}


	/**
	 * Translates one sample page into Chinese using fixed local paths.
	 */
	public static void main(String[] args) {
		CopySkeleton copySkeleton = new CopySkeleton();

		String loc = "C:/m-power/mrcjava/WEB-INF/classes/MRCJAVA4/";

		String bloc = "C:/m-power/proddata/languages";
	
		String srcFile = "R00060.html";

		List<String> locales = new ArrayList<String>();
		locales.add("zh");

		copySkeleton.copyTranslate(loc, bloc, srcFile, locales);
	}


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
