/*
 * Validates locale-formatted numeric input against a total digit length and a decimal count,
 * returning a message key, or null when the input is valid. checkNumber splits the input by the
 * rls code and normalises each value with Util.fixNegNumber. It then passes each value to
 * editNumber, which checks the characters (checkStr, then checkStr2), parses with the locale's
 * NumberFormat (parseNumber) and counts integer and fractional digits. For a two-value range the
 * first parsed value must not exceed the second. Membership in LocaleMsg.frenchLike or germanLike
 * selects the grouping and decimal separators; all other codes use comma grouping and a period
 * decimal.
 */
package com.jaldelor.http;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class LocaleEditNumber {
	
	/**
	 * When Constants.rlsValues gives 1, the whole text is treated as one value and never split.
	 * Otherwise runs of whitespace are collapsed first, so "1  2" yields two values and no empty
	 * middle one. A count of 2 requires exactly two values; any other count checks every value
	 * found.
	 */
	public String checkNumber(String valueStr, String pattern, int len, int dc, String rls, String localeCode, String[]cause) {
		String msg = null;

		if (Constants.rlsValues(rls) == 1) { // not range
			valueStr = Util.fixNegNumber(valueStr, pattern);
			msg = editNumber(valueStr, pattern, len, dc, rls, localeCode, cause);
			return msg;
		}
		
		valueStr = valueStr.replaceAll("\\s+", " ");
		String[] vals = valueStr.split(" ");
		if (Constants.rlsValues(rls) == 2 && vals.length != 2) {
			msg = "invalid-range-list";
			return msg;
		}

		for (int i = 0; i < vals.length; i++) {
			String val = vals[i];
			val = Util.fixNegNumber(val, pattern);
			vals[i] = val;
			msg = editNumber(val, pattern, len, dc, rls, localeCode, cause);
			if (msg != null)
				return msg;
		}

		// Equal ends pass: "5 5" is accepted and "10 5" is rejected.
		if (Constants.rlsValues(rls) == 2) {
			BigDecimal bd1 = parseNumber(localeCode, vals[0]);
			BigDecimal bd2 = parseNumber(localeCode, vals[1]);
			if (bd1.compareTo(bd2) > 0) {
				msg = "invalid-range-list";
				return msg;
			}
		}

		return msg;
	}
	
	public String editNumber(String valueStr, String patten, int len, int dc, String rls, String localeCode, String[]cause) {
		String msg = null;
		
		msg = checkStr(valueStr, localeCode);
		if (msg != null)
			return msg;
		
		BigDecimal bd = parseNumber(localeCode, valueStr);
		if (bd == null) {
			msg = "number-invalid-char";
			cause[0] = valueStr;
			return msg;
		}
		
		int digits = len - dc;
		
		// Scaling to dc+5 places keeps five decimals beyond the allowed count visible to the check
		// below. It also rounds away the long binary tail that new BigDecimal(double) produces in
		// parseNumber.
		BigDecimal bd0 = bd.setScale(dc+5, BigDecimal.ROUND_HALF_UP);
		
		//we cannot figure the length of the string as locales can place the decimal place
		//anywhere resulting in a string with an unpredetermined length
		//so we will determine the size of the intpart with the length of the intpart
		//and the size of the decpart with the length of dec-intpart
		String intpart = ""+bd0.longValue();
		// The integer part must fit in len - dc characters. With len 6 and dc 2, a value of
		// 5123.22 gives "5123", four characters, and passes.
		int theDigits = intpart.length();
		if (theDigits > digits) {
			msg = "digits-cannot-more-than";
			msg += "["+digits+"]";
			cause[0] = ""+digits;
			return msg;
		}
		
		// Example with len 6, dc 2 and value 239.232: the unscaled value is 2392320000. Keeping
		// the last 7 (dc+5) digits leaves 2320000, which trims to 232. That is three decimals, so
		// the value fails.
		String decpart = StringUtils.leftPad(""+bd0.unscaledValue().abs(), dc+5, '0');
		String dec = decpart;
		if (dec.length() > dc+5) {
			dec = dec.substring(dec.length() - (dc+5));
		}
		// Dropping trailing zeros leaves only the significant decimals. For example, 12.50 with dc
		// 1 pads to "500000", trims to "5", and passes.
		String decNo0 = dec.replaceFirst("0+$", "");

		if (decNo0.length() > dc) {
			msg = "decimal-cannot-more-than";
			msg += "["+dc+"]";
			cause[0] = ""+dc;
			return msg;
		}

		return msg;
	}
	
	/**
	 * NumberFormat.parse returns a Long for whole values and a Double otherwise, and each becomes
	 * a BigDecimal. On ParseException the BigDecimal(0) set in the catch matches neither type, so
	 * bd stays null and unparseable text returns null. For codes starting with "fr", plain spaces
	 * are removed first so that input grouped by spaces, such as "1 799", parses.
	 */
	public BigDecimal parseNumber(String localeCode, String value) {
		Locale locale = LocaleFormat.getLocale(localeCode);
		NumberFormat numfmt = NumberFormat.getNumberInstance(locale);

		Number number = null;
		try {
			if (localeCode.startsWith("fr"))
				value = value.replaceAll(" ", "");
			
			number = numfmt.parse(value);
		} catch (ParseException e) {
			number = new BigDecimal(0);
			e.printStackTrace();
		}
		
		BigDecimal bd = null;
	
		if (number instanceof Double) {
			bd = new BigDecimal(number.doubleValue());
		} else if (number instanceof Long) {
			bd = new BigDecimal(number.longValue());
		}

		if (bd == null)
			return null;
		
		// A parsed result of exactly -1 is accepted only when the text is the integer "-1" itself.
		// For example, "-1.0" under "enUS" parses to -1 and returns null.
		if (bd.doubleValue() == -1.0 && !minus1(value))
			return null;
		
		return bd;
	}

	boolean minus1(String value) {
		boolean itIs = false;
		try {
			int minus1 = Integer.parseInt(value);
			if (minus1 == -1)
				itIs = true;
		} catch(Exception e) {
		}

		return itIs;
	}
	
	/**
	 * Character whitelists, applied after one leading minus is removed. Default and German-like
	 * codes allow digits, commas and periods; French-like codes allow digits, commas and
	 * whitespace.
	 */
	static Pattern badEngnish = Pattern.compile("[^,\\d\\.]");
	static Pattern badFrench = Pattern.compile("[^,\\d\\s]");
	static Pattern badGerman = badEngnish;
	
	public String checkStr(String valueStr, String localeCode) {
		String str = valueStr;
		if (str.startsWith("-")) {
			str = str.substring(1);
		}
		str = Util.checkDirSpace(str);
		
		Pattern pat = getBadpat(localeCode);
		Matcher matcher = pat.matcher(str);
		String msg = null;
		if (matcher.find()) {
			msg = "number-invalid-char";
		}
		
		if (msg == null) {
			msg = checkStr2(valueStr, localeCode);
		}
		
		return msg;
	}

	/**
	 * char1 is the grouping separator and char2 the decimal separator. More than one decimal
	 * separator fails. When both kinds appear, the first grouping separator must come before the
	 * first decimal one: "-78.239,23" with German-like separators has '.' at index 3 and ',' at 7,
	 * and passes. frenchLike is tested first, so a code found in both lists gets French
	 * separators.
	 */
	public String checkStr2(String valueStr, String localeCode) {
		String char1 = ",";
		String char2 = ".";
		String errkey = LocaleMsg.invalid_english_like_pattern;
		
		if (frenchLike(localeCode)) {
			char1 = " ";
			char2 = ",";
			errkey = LocaleMsg.invalid_french_like_pattern;
		} else if (germanLike(localeCode)) {
			char1 = ".";
			char2 = ",";
			errkey = LocaleMsg.invalid_german_like_pattern;
		}

		String msg = null;
		int count = StringUtils.countMatches(valueStr, char2);
		if (count > 1) {
			msg = errkey;
			return msg;
		}
		
		int pos1 = valueStr.indexOf(char1);
		int pos2 = valueStr.indexOf(char2);
		if (pos1 >= 0 && pos2 >= 0) {
			if (pos1 > pos2)
				msg = errkey;
			return msg;
		}
		
		return null;
	}

	public Pattern getBadpat(String localeCode) {
		Pattern pat = badEngnish;
		if (frenchLike(localeCode))
			pat = badFrench;
		return pat;
	}

	/**
	 * The comparison is exact and case-sensitive, so "fr" and "frFR" match only if each is listed.
	 */
	public static boolean frenchLike(String localeCode) {
		boolean frenchlike = false;
		for (int i = 0; i < LocaleMsg.frenchLike.length; i++) {
			if (LocaleMsg.frenchLike[i].equals(localeCode)) {
				frenchlike = true;
				break;
			}
		}

		return frenchlike;
	}

	public static boolean germanLike(String localeCode) {
		boolean frenchlike = false;
		for (int i = 0; i < LocaleMsg.germanLike.length; i++) {
			if (LocaleMsg.germanLike[i].equals(localeCode)) {
				frenchlike = true;
				break;
			}
		}
	
		return frenchlike;
	}
			
	
	public static void main(String[] args) {
		LocaleEditNumber test = new LocaleEditNumber();
		String[] cause = new String[1];
		
		System.out.println(test.parseNumber("enUS", "-1,234,567.347"));
		System.out.println(test.parseNumber("deDE", "-1234.567,347"));
		System.out.println(test.parseNumber("frFR", "-1 234 567,347"));
		
		System.out.println(test.checkNumber("5.123,22", "", 6, 2, "EQ", "deDE", cause));
		System.out.println(test.checkNumber("9239,23", "", 6, 2, "EQ", "deDE", cause));
		System.out.println(test.checkNumber("57 897,22", "", 6, 2, "EQ", "fr", cause));

		System.out.println(test.checkNumber("239,232", "", 6, 2, "EQ", "fr", cause));
		System.out.println(test.checkNumber("1 799", "", 6, 0, "EQ", "fr", cause));
		System.out.println(test.checkStr("100 100", "fr"));
		System.out.println(test.checkStr("-78.239,23", "de"));
		System.out.println(test.checkStr("-78,239.23", "zh"));

	}
}
