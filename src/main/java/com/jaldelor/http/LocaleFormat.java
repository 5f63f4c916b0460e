/*
 * Converts values to locale-specific display text and selects parse patterns for stored date and
 * time strings. Numbers pass from formatNumber to formatNumberLocale to decimalFormatLocale, which
 * rewrites the pattern with fixPattern and applies it to the locale's DecimalFormat. formatDateMnt
 * parses stored text with the pattern MrcDataTypes gives for the data type, then hands the Date to
 * formatDate. getLocale turns the two- or four-letter codes used across these classes into a
 * Locale.
 */
package com.jaldelor.http;

import com.dalvalix.util.MrcDataTypes;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LocaleFormat {
	private static final Logger log = LogManager.getLogger(LocaleFormat.class);

	public LocaleFormat() {
	}
	
	/**
	 * A pattern longer than 30 characters, or with '/' after its first character, gives null. A
	 * zero result is blanked for patterns ending ".#9", ".#9-" or ".##)". For example, "#,###.#9"
	 * becomes "#,###.##", which formats 0 as "0", and that returns as "".
	 */
	public String formatNumber(String localeCode, String pattern, BigDecimal number) {
		if (pattern == null || pattern.length() > 30) {
			return null;
		}
		
		if (pattern.indexOf("/") > 0) {
			return null;
		}

		Locale locale = getLocale(localeCode);
		String numStr = formatNumberLocale(locale, pattern, number);
		
		if ("0".equals(numStr) && 
				(pattern.endsWith(".#9") || 
					pattern.endsWith(".#9-") ||
					pattern.endsWith(".##)"))) {
			numStr = "";
		}
		
		return numStr;
	}
	
	/**
	 * for mnt,
	 */
	public String formatNumberMnt(String localeCode, String pattern, String value) {
		if (pattern == null || pattern.length() > 30) {
			return null;
		}
		
		// Non-numeric text throws NumberFormatException, and precision is limited to that of a
		// double.
		double db = Double.parseDouble(value);
		
		BigDecimal number = new BigDecimal(db);
		
		String numStr = formatNumber(localeCode, pattern, number);
		
		return numStr;
	}
	
	public String formatNumberLocale(Locale locale, String pattern, BigDecimal number) {
		DecimalFormat dfmt = decimalFormatLocale(locale, pattern);
		
		if (dfmt == null)
			return null;
		
		String numStr = dfmt.format(number.doubleValue());
		
		return numStr;
	}

	/**
	 * A null locale uses new DecimalFormat(pattern), which takes the default locale's symbols.
	 * With a locale, dfmt is assigned before applyPattern, so a pattern that throws
	 * IllegalArgumentException is logged and the locale's default number format is returned. Only
	 * the null-locale branch can return null.
	 */
	public DecimalFormat decimalFormatLocale(Locale locale, String pattern) {
		pattern = fixPattern(pattern);
		NumberFormat numfmt = null;
		DecimalFormat dfmt = null;
		try {
			if (locale == null) {
				dfmt = new DecimalFormat(pattern);
			} else {
				numfmt = NumberFormat.getNumberInstance(locale);
				dfmt = (DecimalFormat) numfmt;
				dfmt.applyPattern(pattern);
			}
		} catch (IllegalArgumentException ex) {
			log.error(ex.getMessage());
		}
		
		return dfmt;
	}

	//-#,###-;-.#9-
	public String fixPattern(String pattern) {
		// Tracing the pattern above: ".#9" becomes ".##", giving "-#,###-;-.##-". The first part
		// starts with '-', so the halves swap to "-.##-;-#,###-". A pattern without ';' returns
		// after this first step.
		pattern = Util.replace(pattern, ".#9", ".##");
		
		String[] pats = pattern.split(";");
		if (pats.length == 1)
			return pattern;
		
		String fixPat = pattern;
		if (pats[0].startsWith("-")) {
			fixPat = pats[1]+";"+pats[0];
		}
		
		return fixPat;
	}
	
	public String formatDate(String localeCode, int style, Date aDate) {
		if (aDate == null)
			return "";
		
		Locale locale = getLocale(localeCode);
		DateFormat formatter = null;
		if (locale == null)
			formatter = DateFormat.getDateInstance(style);
		else
			formatter = DateFormat.getDateInstance(style, locale);
		String fmtdate = formatter.format(aDate);
		
		return fmtdate;
	}
	
	public String formatDateMnt(String localeCode, int style, String datestr, int datatype) {
		if (datestr == null || datestr.trim().length() == 0)
			return "";
		
		if (! MrcDataTypes.isRealDate(datatype))
			return datestr;
		
		String pattern = MrcDataTypes.getDateFormatPattern(datatype);
		// In SimpleDateFormat, lowercase mm means minutes, so the first "mm" becomes MM for month.
		// If the parse then fails, stringToDate returns null, which formatDate turns into "".
		pattern = pattern.replaceFirst("mm", "MM");
		
		Date date = stringToDate(pattern, datestr);
		
		String fmtdate = formatDate(localeCode, style, date);
		
		return fmtdate;
	}
	
	public Date stringToDate(String datefmt, String dateStr) {
		DateFormat sdf = new SimpleDateFormat(datefmt);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * The patterns are tried in order, and each index lines up with timeFmts. The second pattern's
	 * unescaped '.' matches any character, so colon-separated text must be claimed by the first
	 * entry.
	 */
	Pattern[] timePts = new Pattern[] {
		Pattern.compile("\\d{2}:\\d{2}:\\d{2}"),
		Pattern.compile("\\d{2}.\\d{2}.\\d{2}")
	};
	String[] timeFmts = new String[] {
			"HH:mm:ss",
			"HH.mm.ss"
	};
	
	/**
	 * Returns a pattern, not formatted text; "HH:mm:ss" is the result when neither regex finds a
	 * match.
	 */
	public String formatTime(String timestr) {
		String timeFmt = "HH:mm:ss";
		for (int i = 0; i < timePts.length; i++) {
			Matcher mc = timePts[i].matcher(timestr);
			if (mc.find()) {
				timeFmt = timeFmts[i];
				break;
			}
		}
		return timeFmt;
	}

	Date localeDate(String datefmt, String dateStr) {
		DateFormat sdf = new SimpleDateFormat(datefmt);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	Pattern[] stampPts = new Pattern[] {
		Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+"),
		Pattern.compile("\\d{4}-\\d{2}-\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d+")
	};
	String[] stampFmts = new String[] {
			"yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd-HH.mm.ss.SSS"
	};
	
	/**
	 * Returns "" when neither regex matches. The SSS field reads the fraction digits as a count of
	 * milliseconds.
	 */
	public String stampFmt(String timestr) {
		String stampFmt = "";
		for (int i = 0; i < stampPts.length; i++) {
			Matcher mc = stampPts[i].matcher(timestr);
			if (mc.find()) {
				stampFmt = stampFmts[i];
				System.err.println(" pt="+stampFmt);
				break;
			}
		}
		return stampFmt;
	}

	/**
	 * Two letters give a language-only Locale, and four give language plus country, so "frFR"
	 * gives fr and FR. null and every other length, such as "en_US", give null.
	 */
	public static Locale getLocale(String locale) {
		Locale aLocale = null;
		
		if (locale == null)
			return null;
		
		if (locale.length() != 4 && locale.length() != 2)
			return null;
					
		if (locale.length() == 2)
			aLocale = new Locale(locale.substring(0));
		else
			aLocale = new Locale(locale.substring(0, 2), locale.substring(2));
		
		return aLocale;
	}

	public static void main(String[] args) {
		LocaleFormat lf = new LocaleFormat();
		String pattern = "MM/dd/yy";
		
		Date date = new Date();
		System.out.println("dft="+lf.formatDate(null, DateFormat.SHORT, date));
		System.out.println("fr="+lf.formatDate("frFR", DateFormat.SHORT, date));
		
		pattern = "#,###.000";
		
		String out="";
		out = "df="+lf.formatNumber(null, pattern, new BigDecimal(-1234567.347));
		System.out.println(out);
		out = "fr="+lf.formatNumber("frFR", pattern, new BigDecimal(-1234567.347));
		System.out.println(out);
		
		out = "de="+lf.formatNumber("deDE", pattern, new BigDecimal(-1234567.347));
		System.out.println(out);
		
		String timeStr = "22:22:55";
		String tf = lf.formatTime(timeStr);
		Date datet = lf.localeDate(tf, timeStr);
		System.out.println("time="+datet);

		String stamp = "2004-09-21 12:22:29.00666";
		tf = lf.stampFmt(stamp);
		Date dates = lf.localeDate(tf, stamp);
		System.out.println("stamp="+dates);
		
		System.out.println("fixPat="+lf.fixPattern("-#,###;#,###"));
	}

}
