/*
 * Filters an entered string down to a signed number string in one pass from left to right, with
 * defStr as the fallback.
 */
package com.jaldelor.util;

/**
 * Pulls the number out of an entered value.
 */
public class NumericString {

	/**
	 * Keeps the digits, and the '.' only when decpos is above 0. A '-' counts only as the first or
	 * last character and is put in front: "30-" gives "-30". Other characters are skipped ("09:30"
	 * gives "0930"), except that a blank, quote or ';' after digits ends the number ("12 34" gives
	 * "12"). defStr is returned for null, for nothing found, and for a lone "-" or ".".
	 */
	public String getNumericString(String s, int decpos, String defStr) {
		if (s == null) return defStr;
		String result = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= '0' && c <= '9') || c == '-' || (c == '.' && decpos > 0)) {
				if (c == '-') {
					if (i == 0 || i == s.length() - 1) {
						// Prepending puts the sign in front whether it came first or last; a '-'
						// elsewhere is dropped, so "1-2" gives "12".
						result = c + result;
					}
				} else {
					result += c;
				}
			} else if (c == ' ' || c == '"' || c == '\'' || c == ';') {
				// Blanks or quotes before any digit are skipped, so " 12" still gives "12".
				if (result.length() > 0) break;
			}
		}
		int len = result.length();
		if (len == 0) return defStr;
		if (len == 1 && (result.charAt(0) == '-' || result.charAt(0) == '.')) return defStr;
		return result;
	}
}
