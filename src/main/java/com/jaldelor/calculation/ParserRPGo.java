/*
 * Rewrites a text formula with &-prefixed fields into Java-style source: numeric mode turns "base
 * ** n" into Math.pow calls, and alpha mode turns % forms into .substring calls and quotes plain
 * tokens. parse first hides each power or substring behind a v_p_N or v_b_N placeholder held in
 * powList or substringList. It then splits the text with getFields, rewrites every token and swaps
 * the placeholders back, so fmtPower or fmtSubstring must fill the lists before the restore loop
 * reads them.
 */
package com.jaldelor.calculation;

import java.util.ArrayList;
import java.util.List;

import mrc.calcparser.Calc;

public class ParserRPGo implements IParser {
	/**
	 * These characters end a token in getFields; the space entry lets the trailing space added
	 * there close the last token.
	 */
	private static final String[] sym = { "*", "+", "-", "/", ")", "(", "%", " " };

	/**
	 * String literals of zero to nine spaces, indexed by the width after a ":" in a token, which
	 * is capped at 9.
	 */
	private static final String[] space = { "\"\"", "\" \"", "\"  \"", "\"   \"", "\"    \"", "\"     \"",
			"\"      \"", "\"       \"", "\"        \"", "\"         \"" };
	private static final String V_B_ = "v_b_";
	private static final String V_P_ = "v_p_";
	private static final int DIGIT = 11;
	private static final int FIELD = 12;
	private static final int EXPRESSION = 13;
	private List substringList;
	private List powList;

	public String parse(Calc calc, List fields) {
		return "";
	}

	@Override
	public String parse(String calcExpr, boolean calcAlpha) {
		List fieldList = new ArrayList();
		String c = calcExpr.trim();
		if (calcAlpha) {
			c = fmtSubstring(c);
		} else {
			c = fmtPower(c);
		}
		String[] arr = getFields(c);
		String[] arr1 = new String[arr.length];
		System.arraycopy(arr, 0, arr1, 0, arr.length);

		String quote = calcAlpha ? "\"" : "";
		for (int i = 0; i < arr.length; i++) {
			String ai = arr[i];
			int pos = ai.indexOf(":");
			int catSpace = 0;
			// A token like "NAME:3" adds .trim() plus a three-space literal to the previous
			// token's rewrite and drops the suffix; a non-numeric width counts as 0.
			if (pos > 0) {
				try {
					catSpace = Integer.parseInt(ai.substring(pos + 1));
				} catch (Exception e) {
				}
				catSpace = catSpace > 9 ? 9 : catSpace;
				arr1[i - 1] = arr1[i - 1] + ".trim() + " + space[catSpace];
				ai = ai.substring(0, pos);
			}
			// A leading & marks a field and is removed; placeholders stay bare, and other tokens
			// get quotes only in alpha mode.
			if (ai.startsWith("&")) {
				arr1[i] = ai.substring(1);
			} else {
				if (ai.startsWith(V_B_)) {
					arr1[i] = ai;
				} else {
					arr1[i] = quote + ai + quote;
				}
			}
		}

		for (int i = 0; i < arr.length; i++) {
			c = replaceVar(c, arr[i], arr1[i]);
		}

		// Placeholders are restored last, after token rewriting, so their generated text is never
		// split or quoted.
		if (calcAlpha) {
			for (int i = 0; i < substringList.size(); i++) {
				c = replaceVar(c, V_B_ + i, (String) substringList.get(i));
			}
		} else {
			for (int i = 0; i < powList.size(); i++) {
				c = replaceVar(c, V_P_ + i, (String) powList.get(i));
			}

		}
		return c;
	}

	/**
	 * The trailing space lets the exponent scan stop: in "&FABC** 32" the digits 32 form the
	 * exponent, the backward scan stops at & to give base FABC, and the span becomes v_p_0, which
	 * stands for Math.pow(FABC,32).
	 */
	private String fmtPower(String s) {
		String c = s + " ";
		powList = new ArrayList();
		int index = 0;
		char ch = ' ';
		int pos = c.indexOf("**");
		while (pos > 0) {
			String pow = "";
			boolean gotDigit = false;
			int endIndex = 0;
			for (int i = pos + 2; i < c.length(); i++) {
				ch = c.charAt(i);
				if (ch == ' ') {
					if (gotDigit) {
						break;
					}
					continue;
				}
				if (!Character.isDigit(ch)) {
					break;
				}
				pow += Character.toString(ch);
				gotDigit = true;
				endIndex = i;
			}

			// &FABC** 32
			// 01234567
			// |___|

			int firstCharIs = 0;
			int startIndex = 0;
			boolean gotNonSpace = false;
			String base = "";
			for (int i = pos - 1; i >= 0; i--) {
				ch = c.charAt(i);
				if (ch == ' ') {
					if (!gotNonSpace) {
						continue;
					}
				}
				gotNonSpace = true;
				if (firstCharIs == 0) {
					if (Character.isDigit(ch)) {
						firstCharIs = DIGIT;
					} else {
						if (ch == ')') {
							// (&YU-&YTT)
							firstCharIs = EXPRESSION;
						} else {
							firstCharIs = FIELD;
						}
					}
				}
				if (firstCharIs == DIGIT) {
					if (!Character.isDigit(ch)) {
						startIndex = i + 1;
						break;
					}
					base = Character.toString(ch) + base;
				}
				if (firstCharIs == FIELD) {
					if (ch == '&') {
						startIndex = i;
						break;
					}
					base = Character.toString(ch) + base;
				}

				if (firstCharIs == EXPRESSION) {
					base = Character.toString(ch) + base;
					if (ch == '(') {
						startIndex = i;
						// A grouped base keeps its parentheses with & turned into spaces, so
						// (&YU-&YTT) gives ( YU- YTT).
						base = base.replace('&', ' ');
						break;
					}
				}
			}
			String sold = c.substring(startIndex, endIndex + 1);
			String snew = "Math.pow(" + base + "," + pow + ")";
			powList.add(snew);
			c = replaceVar(c, sold, V_P_ + index++);
			// The search resumes at the replaced span's start because the placeholder's length
			// differs from the text it replaced.
			pos = c.indexOf("**", startIndex);
		}
		return c;
	}

	/**
	 * Each % form takes the string from two characters after % up to the first comma, then a start
	 * and a length; start 2 with length 3 gives i1 = 1 and i2 = 5.
	 */
	private String fmtSubstring(String s) {
		String c = s;
		substringList = new ArrayList();
		int index = 0;
		int pos = c.indexOf("%");
		while (pos >= 0) {
			int pos1 = c.indexOf(",", pos);
			int pos2 = c.indexOf(",", pos1 + 1);
			String s1 = c.substring(pos1 + 1, pos2);
			int pos3 = pos2 + 1;
			while (pos3 < c.length() && Character.isDigit(c.charAt(pos3))) {
				pos3++;
			}
			String s2 = c.substring(pos2 + 1, pos3);
			int i1 = Integer.parseInt(s1) - 1;
			int i2 = Integer.parseInt(s2) + i1 + 1;
			String sold = c.substring(pos, pos3);
			String snew = c.substring(pos + 2, pos1) + ".substring(" + i1 + "," + i2 + ")";
			substringList.add(snew);
			c = replaceVar(c, sold, V_B_ + index++);
			System.out.println("s1=" + s1 + "   s2=" + s2 + "   s3=" + sold + "  new=" + snew);
			pos += 2;
			pos = c.indexOf("%");
		}
		return c;
	}

	/**
	 * Returns the first index at or after p holding '&' or a character from 'A' to 'z', a range
	 * that includes the six symbols between Z and a; otherwise -1.
	 */
	private int indexOfWord(String s, int p) {
		int pos = -1;
		char ch = ' ';
		for (int i = p; i < s.length(); i++) {
			ch = s.charAt(i);
			if ((ch >= 'A' && ch <= 'z') || ch == '&') {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * With no word character the whole input comes back as one token; otherwise each token runs
	 * from a word start to the nearest delimiter, so "1+&FABC" yields "&FABC".
	 */
	private String[] getFields(String s) {
		int p, p1, p1x;
		String f;
		List fldList = new ArrayList();
		String c = s.trim() + " ";
		p = indexOfWord(c, 0);
		if (p < 0) {
			String[] sarr = new String[1];
			sarr[0] = s;
			return sarr;
		}
		while (p >= 0) {
			p1 = -1;
			p1x = 999;
			f = "";
			for (int i = 0; i < sym.length; i++) {
				p1 = c.indexOf(sym[i], p);
				if (p1 > 0) {
					if (p1 < p1x) {
						p1x = p1;
					}
				}
			}
			if (p1x > 0 && p1x < 999) {
				f = c.substring(p, p1x);
				fldList.add(f);
			}
			p = indexOfWord(c, p + f.length());
		}
		return (String[]) fldList.toArray(new String[0]);
	}

	/**
	 * An empty origStr leaves s unchanged, and each search skips the inserted text, so a newStr
	 * that contains origStr is not replaced again.
	 */
	private String replaceVar(String s, String origStr, String newStr) {
		StringBuffer sb = new StringBuffer(s);
		// search in the buffer being edited so positions stay valid after each replacement
		int pos = origStr.length() > 0 ? sb.indexOf(origStr) : -1;
		while (pos >= 0) {
			sb.replace(pos, pos + origStr.length(), newStr);
			pos = sb.indexOf(origStr, pos + newStr.length());
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		String c = "1+&FABC** 32 +2**3 + (&YU-&YTT) **5 + &FTTT + 100/&FTR";
		System.out.println("c=" + c);
		ParserRPGo p = new ParserRPGo();
		String newc = p.parse(c, false);
		System.out.println("newc=" + newc);
	}

	public String toString() {
		return "ParserRPG";
	}

}
