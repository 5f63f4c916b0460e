/*
 * Builds the rows of the translation work pages from bundle files and narrows them. rows pairs the
 * en_US bundle with one bundle per enabled language, matched by key, and protectedRows reads the
 * protected words file. Each filter returns a new list and leaves its input unchanged;
 * filterStatus alone hands back the same list for "A" or null. The filters can therefore be
 * chained in any order.
 */
package com.jaldelor.langu;

import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.XmlElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rows of the translation work pages: the entries of a language bundle with the English text and
 * the translations, and the protected words.
 * A translation marked " 8C8" is checked as correct, " 8I8" as ignored (see I70040ExtObj); others
 * are new.
 */
public class WorkTranslation {
	private static final Logger log = LogManager.getLogger(WorkTranslation.class);

	/**
	 * Both marks are four characters long, so rows strips either one with MARK_CORRECT.length().
	 */
	static final String MARK_CORRECT = " 8C8";
	static final String MARK_IGNORE = " 8I8";

	/**
	 * One row per key of the en_US bundle app_<langFile>, numbered from 1 in key order. Its
	 * translations are those of the languages enabled for worklib (lang when none is); its status
	 * is that of its lang translation.
	 */
	public List<Row> rows(String worklib, String bundleLoc, String mpowerConf, String lang, String langFile) {
		String baseName = "app_" + langFile;
		// load gives empty Properties for a file it cannot read. A missing en_US bundle therefore
		// yields no rows, and a missing language bundle yields "" texts with status N.
		Properties us = load(LangUtil.propFileName(baseName, "en", "US", bundleLoc));

		List<String[]> langs = new ArrayList<String[]>();
		List<XmlElement> enabled = new MpowerConfig().elementObject(mpowerConf, worklib, MpowerConfig.XPATH_LANGS);
		for (XmlElement ele : enabled) {
			// Each pair is {code, name}: the code picks the bundle file and is compared with lang,
			// and the name is the label shown.
			langs.add(new String[] {ele.getValue(), ele.getName()});
		}
		if (langs.isEmpty()) {
			langs.add(new String[] {lang, lang});
		}
		List<Properties> langProps = new ArrayList<Properties>();
		for (String[] l : langs) {
			langProps.add(load(LangUtil.propFileName(baseName, l[0], null, bundleLoc)));
		}

		List<Row> rows = new ArrayList<Row>();
		int seq = 0;
		// TreeSet sorts the keys in case-sensitive String order, upper case before lower case, and
		// seq follows that order.
		for (String key : new TreeSet<String>(us.stringPropertyNames())) {
			Row row = new Row();
			row.setSeq(++seq);
			row.setKey(key);
			row.setUsWord(us.getProperty(key));
			List<LangTrans> translations = new ArrayList<LangTrans>();
			for (int i = 0; i < langs.size(); i++) {
				String text = langProps.get(i).getProperty(key, "");
				String status = "N";
				if (text.endsWith(MARK_CORRECT)) {
					status = "C";
				} else if (text.endsWith(MARK_IGNORE)) {
					status = "I";
				}
				if (!status.equals("N")) {
					// Example: "Bonjour 8C8" becomes "Bonjour" with status C, while unmarked text
					// stays as it is with status N.
					text = text.substring(0, text.length() - MARK_CORRECT.length());
				}
				// Only the lang translation sets the status, so if lang is not an enabled language
				// the status is never set here.
				if (langs.get(i)[0].equals(lang)) {
					row.setStatusCode(status);
				}
				translations.add(new LangTrans(langs.get(i)[0], langs.get(i)[1], text));
			}
			row.setTranslations(translations);
			row.setNumOfRows(translations.size());
			rows.add(row);
		}
		return rows;
	}

	/** The protected words, one row a line of protected-words.txt, numbered from 0 as the lines. */
	public List<Row> protectedRows(String bundleLoc) {
		List<Row> rows = new ArrayList<Row>();
		List<String> lines = new ArrayList<String>();
		try {
			// A read failure is logged and leaves lines empty, which gives an empty list.
			lines = FileUtils.readLines(new File(bundleLoc + LangUtil.PROTECTED_WORDS), "UTF-8");
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		for (int i = 0; i < lines.size(); i++) {
			Row row = new Row();
			row.setSeq(i);
			row.setKey(lines.get(i));
			row.setUsWord(lines.get(i));
			rows.add(row);
		}
		return rows;
	}

	/** Rows of the status code; "A" (all) keeps every row. */
	public List<Row> filterStatus(String statusCode, List<Row> rows) {
		if (statusCode == null || statusCode.equals("A")) return rows;
		List<Row> result = new ArrayList<Row>();
		for (Row row : rows) {
			if (statusCode.equals(row.getStatusCode())) result.add(row);
		}
		return result;
	}

	/** Rows whose English text matches the search (rls EQ equals, SW starts with, else contains). */
	public List<Row> filter(String rls, String search, List<Row> rows) {
		List<Row> result = new ArrayList<Row>();
		for (Row row : rows) {
			if (matches(rls, row.getUsWord(), search)) result.add(row);
		}
		return result;
	}

	/** Rows with a translation that matches the search, as in filter. */
	public List<Row> filterLang(String rls, String search, List<Row> rows) {
		List<Row> result = new ArrayList<Row>();
		for (Row row : rows) {
			if (row.getTranslations() == null) continue;
			for (LangTrans trans : row.getTranslations()) {
				if (matches(rls, trans.getText(), search)) {
					result.add(row);
					break;
				}
			}
		}
		return result;
	}

	private boolean matches(String rls, String text, String search) {
		// Both sides are trimmed and lower-cased, so case and outer spaces are ignored. A null
		// text counts as "", and an empty search matches every text under SW and under contains.
		String t = text == null ? "" : text.trim().toLowerCase();
		String s = search.trim().toLowerCase();
		if ("EQ".equals(rls)) return t.equals(s);
		if ("SW".equals(rls)) return t.startsWith(s);
		return t.contains(s);
	}

	/** The bundle's entries; the files are written in UTF-8 (WorkPropertyFile). */
	private Properties load(String fileName) {
		Properties props = new Properties();
		try (InputStream is = new FileInputStream(fileName)) {
			// Properties.load on the stream itself would decode ISO-8859-1; the reader decodes
			// UTF-8 instead, so accented texts load as written.
			props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return props;
	}
}
