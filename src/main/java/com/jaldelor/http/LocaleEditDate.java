/*
 * Validates user-entered date text against a locale code and returns a message key, with null
 * meaning the value is acceptable. checkDate uses the rls code to decide whether the text holds
 * one date, a two-date range or needs no check, and passes each date to editDate. editDate runs
 * two stages in order: isShortDate checks the digit-and-separator shape with the regex that
 * digPatternMap holds for the code, then parseDate requires a strict DateFormat SHORT parse in the
 * code's Locale. On either failure the rejected text is written to cause[0].
 */
package com.jaldelor.http;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleEditDate {
    /**
     * Short date pattern per two-letter language code, in SimpleDateFormat letters; it holds the
     * same set of codes as digPatternMap. The map is public, static and mutable, so all callers
     * share its entries.
     */
    public static Map<String, String> datePatternMap = new HashMap<String, String>();

	static {
		datePatternMap.put("ar", "dd/MM/yy");
		datePatternMap.put("iw", "dd/MM/yy");
		datePatternMap.put("fr", "dd/MM/yy");
		datePatternMap.put("it", "dd/MM/yy");
		datePatternMap.put("da", "dd-MM-yy");
		datePatternMap.put("de", "dd.MM.yy");
		datePatternMap.put("no", "dd.MM.yy");
		datePatternMap.put("ru", "dd.MM.yy");
		datePatternMap.put("nl", "d-M-yy");
		datePatternMap.put("es", "d/M/yy");
		datePatternMap.put("el", "d/M/yyyy");
		datePatternMap.put("fi", "d.M.yyyy");
		datePatternMap.put("hi", "M/d/yy");
		datePatternMap.put("la", "M/d/yy");
		datePatternMap.put("zh", "yy-M-d");
		datePatternMap.put("ga", "yy/MM/dd");
		datePatternMap.put("ja", "yy/MM/dd");
		datePatternMap.put("ko", "yy.MM.dd");
		datePatternMap.put("hu", "yyyy.MM.dd");
		datePatternMap.put("pl", "yy-MM-dd");
		datePatternMap.put("sv", "yyyy-MM-dd");
		datePatternMap.put("bg", "yy-M-d");
		datePatternMap.put("cs", "d.M.yy");
		datePatternMap.put("et", "d.MM.yy");
		
		datePatternMap.put("id", "yy/MM/dd");
		datePatternMap.put("pt", "dd-MM-yyyy");
		datePatternMap.put("tr", "dd.MM.yyyy");
		datePatternMap.put("vi", "dd/MM/yyyy");

		datePatternMap.put("ht", "M/d/yy");
		datePatternMap.put("lv", "yy.d.M");
		datePatternMap.put("uk", "dd.MM.yy");
		datePatternMap.put("cy", "M/d/yy");
	}
	
	/**
	 * Regex of the expected digit groups and separators per two-letter language code. Lookup uses
	 * the exact key, so a four-letter code such as "frFR" finds no entry. Matching uses find(), so
	 * the shape may appear anywhere in the text. The trailing \b stops the last group from
	 * matching only the start of a longer digit run: for "de", text in d.MM.yy shape followed by
	 * one more digit fails.
	 */
	public static Map<String, String> digPatternMap = new HashMap<String, String>();

	static {
		digPatternMap.put("ar", "\\d?\\d/\\d{2}/\\d{2}\\b");
		digPatternMap.put("iw", "\\d?\\d/\\d{2}/\\d{2}\\b");
		digPatternMap.put("fr", "\\d?\\d/\\d{2}/\\d{2}\\b");
		digPatternMap.put("it", "\\d?\\d/\\d{2}/\\d{2}\\b");
		digPatternMap.put("da", "\\d?\\d-\\d{2}-\\d{2}\\b");
		digPatternMap.put("de", "\\d?\\d\\.\\d{2}\\.\\d{2}\\b");
		digPatternMap.put("no", "\\d?\\d\\.\\d{2}\\.\\d{2}\\b");
		digPatternMap.put("ru", "\\d?\\d\\.\\d{2}\\.\\d{2}\\b");
		digPatternMap.put("nl", "\\d?\\d-\\d?\\d-\\d{2}\\b");
		digPatternMap.put("es", "\\d?\\d/\\d?\\d/\\d{2}\\b");
		digPatternMap.put("el", "\\d?\\d/\\d?\\d/\\d{4}\\b");
		digPatternMap.put("fi", "\\d?\\d.\\d?\\d.\\d{4}\\b");
		digPatternMap.put("hi", "\\d?\\d-\\d?\\d-\\d{2}\\b");
		digPatternMap.put("la", "\\d?\\d-\\d?\\d-\\d{2}\\b");
		digPatternMap.put("zh", "\\d{2}-\\d?\\d-\\d?\\d\\b");
		digPatternMap.put("ga", "\\d{2}/\\d{2}/\\d{2}\\b");
		digPatternMap.put("ja", "\\d{2}/\\d{2}/\\d{2}\\b");
		digPatternMap.put("ko", "\\d{2}\\.\\d{2}\\.\\d{2}\\b");
		digPatternMap.put("hu", "\\d{4}\\.\\d{2}\\.\\d{2}\\b");
		digPatternMap.put("pl", "\\d{2}-\\d{2}-\\d{2}\\b");
		digPatternMap.put("sv", "\\d{4}-\\d{2}-\\d{2}\\b");
		digPatternMap.put("bg", "\\d{2}-\\d?\\d-\\d?\\d\\b");
		digPatternMap.put("cs", "\\d?\\d\\.\\d?\\d\\.\\d{2}\\b");
		digPatternMap.put("et", "\\d?\\d\\.\\d{2}\\.\\d{2}\\b");
		
		digPatternMap.put("id", "\\d{2}/\\d{2}/\\d{2}\\b");
		digPatternMap.put("pt", "\\d{2}-\\d{2}-\\d{4}\\b");
		digPatternMap.put("tr", "\\d{2}\\.\\d{2}\\.\\d{4}\\b");
		digPatternMap.put("vi", "\\d{2}/\\d{2}/\\d{4}\\b");

		digPatternMap.put("ht", "\\d?\\d/\\d?\\d/\\d{2}\\b");
		digPatternMap.put("lv", "\\d{2}\\.\\d?\\d\\.\\d?\\d\\b");
		digPatternMap.put("uk", "\\d{2}\\.\\d{2}\\.\\d{2}\\b");
		digPatternMap.put("cy", "\\d?\\d/\\d?\\d/\\d{2}\\b");
	}
	
	public LocaleEditDate() {
	}
	
	/**
	 * fValue must be non-null, and an empty value or "*NULL" in any letter case is accepted at
	 * once. When Constants.rlsValues reports a single value, the trimmed text must contain no
	 * space. Two space-separated dates therefore return "invalid-date-time" before any parsing,
	 * and cause[0] is not set.
	 */
	public String checkDate(String fValue, int dateType, String localeCode, String rls, String[] cause) {
		if (fValue.length() == 0 || fValue.toUpperCase().equals("*NULL"))
			return null;
		String msg = null;

		if (Constants.rlsValues(rls) == 1) { // single value expected
			String[] vals = fValue.trim().split(" ");
			if (vals.length != 1) {
				msg = "invalid-date-time";
				return msg;
			}
		}

			// These four codes accept the value with no date check at all.
			if (rls != null && (rls.equals("CA") || rls.equals("CO") || rls.equals("CT") || rls.equals("SW") )) {
				return null;
			} else if (rls != null && rls.equals("RG")) {
				StringTokenizer st = new StringTokenizer (fValue);
				int numOfVal = 0;
				while( st.hasMoreTokens() ) {
				   numOfVal++ ;
				   String val = st.nextToken();
				   msg = editDate(val, dateType, localeCode, cause);
				   if (msg != null)  return msg;
				}
				
				if (numOfVal != 2) {
					msg = "invalid-range-list";
					return msg;
				}
			} else {
				msg = editDate(fValue, dateType, localeCode, cause);
				if (msg != null)
					return msg;
			}
		return msg;
	}
	
	public String editDate(String fValue, int dateType, String localeCode, String[] cause) {
		String msg = null;
		
		boolean ok = isShortDate(fValue, localeCode);
		if (!ok) {
			msg = "invalid-date-time";
			cause[0] = fValue;
			return msg;
		}

		// Style 3 is DateFormat.SHORT, so the parse uses the JDK's short format for the Locale,
		// not the pattern stored in datePatternMap.
		Date date = parseDate(localeCode, 3, fValue);

		if (date == null) {
			msg = "invalid-date-time";
			cause[0] = fValue;
		}
		return msg;
	}
	
	/**
	 * A code with no regex returns true and leaves the decision to the parse. Otherwise the
	 * pattern is compiled on each call, and any match within the text counts.
	 */
	public boolean isShortDate(String datestr, String localeCode) {
		boolean isOK = false;
		
		String digPat = digPatternMap.get(localeCode);
		if (digPat == null)
			return true;
			
		Pattern pattern = Pattern.compile(digPat);
		Matcher mc = pattern.matcher(datestr);
		if (mc.find())
			isOK = true;
		
		return isOK;
	}
	
	/**
	 * Non-lenient parsing rejects out-of-range fields instead of rolling them over. For "de",
	 * "30.31.10" passes the regex, but month 31 throws ParseException, which becomes null.
	 * DateFormat.parse reads from the start of the text and need not consume all of it.
	 */
	public Date parseDate(String localeCode, int style, String datestr) {
		Locale locale = LocaleFormat.getLocale(localeCode);
		
		DateFormat formatter = null;
		Date date = null;
		try {
			formatter = DateFormat.getDateInstance(style, locale);
			formatter.setLenient(false);
			date = formatter.parse(datestr);
		} catch (ParseException e) {
			date = null;
		}
		
		return date;
	}
	
	public static void main(String[] args) {
		String[] cause = new String[1];
		LocaleEditDate test = new LocaleEditDate();
		
		System.out.println("is Date? "+test.isShortDate("9/12/22", "fr"));
		System.out.println("is Date:"+test.isShortDate("1/2/09", "es"));
		
		Date date;
		date = test.parseDate("enUS", 3, "1/11/01");
		System.out.println("enUS-"+date);
		
		date = test.parseDate("frFR", 3, "31/12/11");
		System.out.println("frFR-"+date);
		
		date = test.parseDate("deDE", 3, "1.12.11");
		System.out.println("deDE-"+date);

		date = test.parseDate("es", 3, "1/2/11");
		System.out.println("es-"+date);
		
		System.out.println("es: "+test.checkDate("3/5/10", 99, "es", "EQ", cause));
		System.out.println(test.checkDate("30/11/10", 99, "fr", "EQ", cause));
		System.out.println(test.checkDate("30.31.10", 99, "de", "EQ", cause));

		System.out.println(test.checkDate("30.12.11 31.12.11", 99, "de", "RG", cause));
	}

}
