/*
 * Static helpers for a servlet form application: quoting SQL names per driver code, recognising
 * the *BLANK, *NULL and *SYS markers, cleaning and rounding numeric text, validating input against
 * two-letter relations, reading request parameters and DOM attributes, keeping table snapshots in
 * the HTTP session, and building redirects, select HTML and Ajax replies. No instance state is
 * kept; shared state lives in the HttpSession and in the AppField objects passed in. Input checks
 * start from getRelationCode's numbers and split lists with getTokens, while value checks run
 * checkValidity, then checkValidValues, then getCompareResult. Numeric text passes through
 * getNumericString, which strips formatting and leaves rounding to getBigDecimal.
 */
package com.dalvalix.util;

import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;
import com.dalvalix.common.FileUpload;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.MrcResultSet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MrcMethod {
	private static final Logger log = LogManager.getLogger(MrcMethod.class);
	/**
	 * getParameterValues replaces this character with a plain space in the first value of each
	 * parameter it reads.
	 */
	public final static char _nbspChar = 160; // &nbsp;
	
	public static String getQuotedName(String name, int dbdriver) {
		return getQuotedName(name, dbdriver, true);
	}

	public static String getQuotedName(String name, int dbdriver, boolean with_T01) {
		return getQuotedName(name, dbdriver, with_T01, true);
	}

	/**
	 * Text with '(' after its first character, or starting with '(', comes back as given, and so
	 * does an unknown driver code. Otherwise the delimiter pair follows the driver code: brackets
	 * for 2 and 3, backticks for 7, double quotes for 0, 1, 4, 5, 8 and 9. A trimmed name whose
	 * first character already equals the left delimiter comes back trimmed but not re-quoted.
	 */
	public static String getQuotedName(String name, int dbdriver, boolean with_T01, boolean checkVer) {
		if (name.indexOf("(") > 0)
			return name;
		if (name == null || name.startsWith("("))
			return name;
		char lc = '"';
		char rc = '"';
		switch (dbdriver) {
		case 0:
			lc = '"';
			rc = '"';
			break;
		case 2:
			lc = '[';
			rc = ']';
			break;
		case 3:
			lc = '[';
			rc = ']';
			break;
		case 1:
		case 4:
		case 5:
		case 9:
			lc = '"';
			rc = '"';
			break;
		case 7:
			lc = '`';
			rc = '`';
			break;
		case 8:
			lc = '"';
			rc = '"';
			break;
		default:
			return name;
		}
		name = name.trim();
		int len = name.length();
		// check if quoted,
		if (name.length() > 0 && name.charAt(0) != lc) {
			// A trailing " Txx" alias stays outside the quotes. pos + 4 == len holds only when the
			// alias is the last four characters, so "ORDERS T01" with driver 2 becomes [ORDERS]
			// T01.
			int pos = name.lastIndexOf(" T"); // name followed by a table alias
			if ((pos > 0) && (pos + 4 == len)) {
				String txx = name.substring(pos + 1);
				if (txx.length() == 3) { // treat as normal alias
					name = lc + name.substring(0, pos) + rc + " " + txx;
				} else {
					name = lc + name + rc;
				}
			} else {
				pos = name.indexOf(".");
				// With with_T01 set, a name starting with 'T' and with its dot at index 3 keeps
				// that four-character prefix and quotes only the rest. The recursive call passes
				// false so the rest is not split again: "T01.NAME" with driver 0 becomes
				// T01."NAME".
				if (with_T01 && name.length() > 4 && pos == 3 && name.charAt(0) == 'T') { // T01.
					name = name.substring(0, 4) + getQuotedName(name.substring(4), dbdriver, false);
				} else {
					name = lc + name + rc;
				}
			}
		}
		return name;
	}

	/**
	 * Null, the *BLANK or *BLANKS markers and whitespace-only text all become a single space;
	 * other values come back as given, untrimmed. getTokens depends on this so that empty tokens
	 * turn into " ".
	 */
	public static String getBlank(String value) {
		if (value == null || MrcMethod.isBlank(value)) {
			value = " ";
		}
		if (value.trim().length() == 0)
			value = " ";
		return value;
	}

	/**
	 * True only when the trimmed text, ignoring case, is exactly *BLANK or *BLANKS; "A *BLANK" is
	 * not blank, and null gives false.
	 */
	public static boolean isBlank(String str) {
		boolean result = false;
		if (str != null) {
			str = str.trim().toUpperCase();
			if (str.equals("*BLANK") || str.equals("*BLANKS")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Replacement runs only when the whole trimmed value is a blank marker. *BLANKS is replaced
	 * before *BLANK so that "*BLANKS" does not leave a trailing "S" behind.
	 */
	public static String setBlankAs(String str, String blank) {
		if (isBlank(str)) {
			str = mrcReplace(str, "*BLANKS", blank);
			str = mrcReplace(str, "*BLANK", blank);
			str = mrcReplace(str, "*blanks", blank);
			str = mrcReplace(str, "*blank", blank);
		}
		return str;
	}

	/**
	 * Matches only the whole trimmed marker *NULL, in any case.
	 */
	public static boolean isNull(String str) {
		boolean result = false;
		if (str != null) {
			str = str.trim().toUpperCase();
			if (str.equals("*NULL")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Matches by prefix and ignores case, so "*sys" and "*SYSTEM" both count as default markers.
	 */
	public static boolean isDefault(String str) {
		boolean result = false;
		if (str != null) {
			str = str.trim().toUpperCase();
			if (str.startsWith("*SYS")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Marker values (*NULL, anything starting with *SYS, *BLANK or *BLANKS) skip the format and
	 * length checks in the check methods and in the int getParamValue.
	 */
	public static boolean ignoreValidation(String str) {
		if (isNull(str) || isDefault(str) || isBlank(str))
			return true;
		return false;
	}

	public static String mrcReplace(String s, String pattern, String replace) {
		return mrcReplace(s, pattern, replace, 0);
	}

	/**
	 * count caps the number of replacements; 0 or any count never reached replaces every match.
	 * The search restarts after the inserted text (pos = i + rlen), so a replacement that contains
	 * the pattern is not scanned again: mrcReplace("aa", "a", "ab") gives "abab". When the pattern
	 * is absent, the same string instance is returned.
	 */
	public static String mrcReplace(String str, String pattern, String replace, int count) {
		if (str.indexOf(pattern) < 0)
			return str;

		StringBuffer buf = new StringBuffer(str);
		int pl = pattern.length();
		int rlen = replace.length();
		int pos = 0;
		int i = buf.indexOf(pattern);
		int count1 = 0;
		while (i >= 0) {
			buf.replace(i, i + pl, replace);
			pos = i + rlen;
			count1++;
			if (count1 == count)
				break;
			i = buf.indexOf(pattern, pos);
		}
		return buf.toString();
	}

	/**
	 * Strips only the ASCII space, not tabs or other whitespace; null or all-space input gives "".
	 */
	public static String rightTrim(String s) {
		// trims trailing spaces
		String result = "";
		if (s != null) {
			for (int i = s.length() - 1; i >= 0; i--) {
				char c = s.charAt(i);
				if (c != ' ') {
					result = s.substring(0, i + 1);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Like rightTrim but from the front: only ' ' is skipped, and null or all-space input gives
	 * "".
	 */
	public static String leftTrim(String s) {
		// trims leading spaces
		String result = "";
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c != ' ') {
					result = s.substring(i);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Without a matching AppField, the exact binary expansion of the double is returned unrounded,
	 * so 0.1 prints many digits. With a field, round "N" truncates toward zero and any other
	 * setting rounds half up. Both act on the double's exact binary value, which for 2.675 lies
	 * just below the half, so half-up gives 2.67.
	 */
	public static String getBigDecimal(double val, int dec, String fldname, List appfields) {
		BigDecimal bg = new BigDecimal(val);
		AppField fld = AppField.appFieldFromList(fldname, appfields);
		if (fld == null) {
			return bg.toString();
		}
		// check round criteria
		String result = "";
		if (fld.round != null && fld.round.equals("N")) {
			bg = bg.setScale(dec, BigDecimal.ROUND_DOWN);
		} else {
			bg = bg.setScale(dec, BigDecimal.ROUND_HALF_UP);
		}
		return bg.toString();
	}

	/**
	 * Rounds half away from zero by adding ±0.5 at the scaled position and cutting with a long
	 * cast: 1.25 with dec 1 gives 12.5 + 0.5 = 13, so "1.3", and -1.25 gives "-1.3". dec 0 returns
	 * an integer string, and dec -10 returns the double's full BigDecimal expansion. Magnitudes
	 * beyond the long range saturate at Long.MAX_VALUE or MIN_VALUE through the cast.
	 */
	public static String getBigDecimal(double val, int dec) {
		double half = val >= 0 ? 0.5 : -0.5;
		if (dec == 0) {
			val = val + half;
			return "" + new BigDecimal((long) val);
		} else if (dec == -10) {
			return "" + new BigDecimal(val);
		}
		String result = "";
		val = val * Math.pow(10, dec) + half;
		BigDecimal bd = new BigDecimal((long) val);
		result = "" + bd.movePointLeft(dec);
		return result;
	}

	/**
	 * Empty text is cleaned to "0" and then rounded. A *NULL input comes back from
	 * getNumericString as "*NULL", which Double.parseDouble rejects with NumberFormatException.
	 */
	public static String getBigDecimalStr(String valstr, String pattern, int dec) {
		valstr = getNumericString(valstr, pattern, dec, "0");
		double val = Double.parseDouble(valstr);
		return getBigDecimal(val, dec);
	}

	/**
	 * Same pipeline as getBigDecimalStr, returned as a BigDecimal whose scale follows dec:
	 * "1,234.5" with dec 2 is cleaned to "1234.50" and yields 1234.50.
	 */
	public static BigDecimal getBigDecimalObj(String valstr, String pattern, int dec) {
		valstr = getNumericString(valstr, pattern, dec, "0");
		double val = Double.parseDouble(valstr);
		return new BigDecimal(getBigDecimal(val, dec));
	}

	/**
	 * Element names are matched case-insensitively among the list's own items, and the first match
	 * wins. Its last child's value, trimmed, is returned, which for a simple element is its text.
	 * A match with no children or a null-valued last child gives defVal.
	 */
	public static String getTextNodeValue(NodeList nlist, String nodeName, String defVal) {
		if (nlist == null)
			return defVal;
		for (int i = 0; i < nlist.getLength(); i++) {
			String name = nlist.item(i).getNodeName();
			if (name.equalsIgnoreCase(nodeName)) {
				Node attr = nlist.item(i).getLastChild();
				if (attr == null || attr.getNodeValue() == null)
					return defVal;
				return attr.getNodeValue().trim();
			}
		}
		return defVal;
	}

	/**
	 * Only the first node whose name matches, ignoring case, is read; later nodes with the same
	 * name are ignored.
	 */
	public static int getNodeAttribute(NodeList nlist, String nodeName, String attrName, int defVal) {
		if (nlist == null)
			return defVal;
		for (int i = 0; i < nlist.getLength(); i++) {
			String name = nlist.item(i).getNodeName();
			if (name.equalsIgnoreCase(nodeName)) {
				return getNodeAttribute(nlist.item(i), attrName, defVal);
			}
		}
		return defVal;
	}

	// get node's attribute value
	public static int getNodeAttribute(org.w3c.dom.Node node, String attrName, int defVal) {
		// A missing attribute or blank text gives defVal; non-numeric text throws
		// NumberFormatException from Integer.parseInt instead of falling back.
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			Node attr = attrs.getNamedItem(attrName);
			if (attr != null) {
				String valStr = attr.getNodeValue();
				if (valStr != null && valStr.trim().length() > 0) {
					return Integer.parseInt(valStr.trim());
				}
			}
		}
		return defVal;
	}

	/**
	 * Uses the first case-insensitive name match, like the int overload, but returns the attribute
	 * as trimmed text.
	 */
	public static String getNodeAttribute(NodeList nlist, String nodeName, String attrName, String defVal) {
		if (nlist == null)
			return defVal;
		for (int i = 0; i < nlist.getLength(); i++) {
			String name = nlist.item(i).getNodeName();
			if (name.equalsIgnoreCase(nodeName)) {
				return getNodeAttribute(nlist.item(i), attrName, defVal);
			}
		}
		return defVal;
	}

	// get node's attribute value
	public static String getNodeAttribute(org.w3c.dom.Node node, String attrName, String defVal) {
		// Missing or blank attributes give defVal; any other value comes back trimmed.
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			Node attr = attrs.getNamedItem(attrName);
			if (attr != null) {
				String valStr = attr.getNodeValue();
				if (valStr != null && valStr.trim().length() > 0) {
					return valStr.trim();
				}
			}
		}
		return defVal;
	}

	public static void setNoCache(HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-store, no-cache");
		response.setHeader("Pragma", "no-cache");
	}

	/**
	 * getFieldByName returns null for an unknown name, and the overload it calls then throws
	 * NullPointerException when it reads convertClass.
	 */
	public static String getNumericString(List fields, String fldName, String numstr, String defStr) {
		AppField fld = getFieldByName(fields, fldName);
		return getNumericString(fld, numstr, defStr);
	}

	/**
	 * Fields with a convertClass keep the raw text; all other fields are cleaned using their
	 * pattern1 and decimalLength.
	 */
	public static String getNumericString(AppField fld, String numstr, String defStr) {
		String str = numstr;
		if (fld.convertClass == null) {
			str = getNumericString(numstr, fld.pattern1, fld.decimalLength, defStr);
		}
		return str;
	}

	/**
	 * decpos -10 passes through to getBigDecimal, so a value with a decimal point comes back as
	 * the exact BigDecimal expansion of the parsed double instead of a rounded value.
	 */
	public static String getNumericString(String s) {
		return getNumericString(s, null, -10, "0");
	}

	public static String getNumericString(String s, String defStr) {
		return getNumericString(s, null, -10, defStr);
	}

	public static String getNumericString(String s, int decpos, String defStr) {
		return getNumericString(s, null, decpos, defStr);
	}

	/**
	 * Keeps digits and dots in order and drops other characters such as commas. A space, quote or
	 * semicolon ends the scan, but only once something has been kept. A minus counts only as the
	 * first or last character and is moved to the front, so "12-" becomes "-12"; a minus in the
	 * middle is dropped. Blank input gives defStr, and *NULL gives "*NULL".
	 */
	public static String getNumericString(String s, String pattern, int decpos, String defStr) {
		String result = "";
		if (s == null || s.trim().length() == 0)
			return defStr;
		if (MrcMethod.isNull(s.trim())) {
			return "*NULL";
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9' || c == '-' || c == '.') {
				if (c == '-') {
					if (i == 0 || i == s.length() - 1) {
						result = "" + c + result;
					}
				} else {
					result += c;
				}
			} else if (c == ' ' || c == '\"' || c == '\'' || c == ';') {
				if (result.length() > 0)
					break;
			}
		}
		// A lone '-' or '.' holds no digits, so the default is returned.
		if (result.length() == 1 && (result.charAt(0) == '-' || result.charAt(0) == '.'))
			return defStr;

		int pointPos = result.indexOf(".");
		if (pointPos >= 0) {
			int decpos1 = decpos;
			// With decpos 0 and a pattern that has a dot and no ';', the pattern decides. A second
			// dot or a '7' in the pattern strips the dots from the value, so "1.234.567" under
			// "#.###.##0" becomes "1234567". Otherwise the digits after the pattern's dot set the
			// scale: "#,##0.00" gives 2.
			if (decpos == 0 && pattern != null && pattern.indexOf(";") < 0 && pattern.indexOf(".") > 0) {
				int pointPosp = pattern.indexOf(".");
				if (pattern.indexOf(".", pointPosp + 1) > 0 || pattern.indexOf("7") >= 0) {
					result = mrcReplace(result, ".", "");
				} else {
					decpos1 = pattern.substring(pointPosp + 1).length();
				}
			}
			// Scales below 7 go through the double-based getBigDecimal. Larger scales build the
			// BigDecimal straight from the text and format it with Util.numberToString, so those
			// digits never pass through a double.
			if (decpos1 < 7) {
				result = getBigDecimal(Double.parseDouble(result), decpos1);
			} else {
				BigDecimal number = new BigDecimal(result);
				result = Util.numberToString(number, decpos1);
			}
		}

		pointPos = result.indexOf("-");
		if (pointPos >= 0) {
			// Negative results are rounded again with decpos. With decpos 0 and a pattern whose
			// '-' is neither first nor last, the sign is removed first, so the value becomes
			// positive.
			if (decpos == 0 && pattern != null && pattern.indexOf(";") < 0 && pattern.indexOf("-") > 0) {
				int pointPosp = pattern.indexOf("-");
				if (pointPosp > 0 && pointPosp < pattern.length() - 1) {
					result = mrcReplace(result, "-", "");
				}
			}
			result = getBigDecimal(Double.parseDouble(result), decpos);
		}
		// When no digit survived, as with "abc", defStr is returned, and it may be null if the
		// caller passed null.
		if (result.length() == 0)
			result = defStr;
		return result;
	}

	public static void resetNumericFieldValue(String[][] data1, int[] dataType, int[] decPos, String[] pattern) {
		resetNumericFieldValue(data1, dataType, decPos, pattern, "0");
	}

	/**
	 * Rewrites every cell of each column whose dataType is 0, in place. A cell with a dot changes
	 * only when both decPos and pattern are given. With decPos 0, the dot is removed if the
	 * column's pattern has one ("1.234" → "1234"); otherwise the fraction is cut without rounding
	 * ("12.9" → "12"). With any other decPos, getNumericString cleans the cell. Cells without a
	 * dot go straight to getNumericString with that column's pattern and decPos.
	 */
	public static void resetNumericFieldValue(String[][] data1, int[] dataType, int[] decPos, String[] pattern,
			String def) {
		for (int j = 0; j < dataType.length; j++) {
			if (dataType[j] == 0) {
				for (int i = 0; i < data1.length; i++) {
					if (data1[i][j].indexOf(".") >= 0) {
						if (decPos != null && pattern != null) {
							if (decPos[j] == 0) {
								if (pattern[j].indexOf(".") >= 0) {
									data1[i][j] = MrcMethod.mrcReplace(data1[i][j], ".", "");
								} else {
									data1[i][j] = data1[i][j].substring(0, data1[i][j].indexOf("."));
								}
							} else {
								data1[i][j] = getNumericString(data1[i][j].trim(), pattern[j], decPos[j], def);
							}
						}
					} else {
						data1[i][j] = getNumericString(data1[i][j].trim(), pattern[j], decPos[j], def);
					}
					if (data1[i][j] == null) {
						data1[i][j] = def;
					}
				}
			}
		}
	}

	public static boolean checkNumericInput(MrcMsg errMsg, String valueStr, String patten, int len, int decpos,
			String[] cause, int relCode) {
		// cut off leading and trailing blank, check pattern, convert to BigDecimal
		boolean result = true;
		// Codes 38–41, 47 and 48 (LS, RG, NS, NR, CA, CO in getRelationCode) treat the value as a
		// list. It is split on ';' when one appears after the first character, otherwise on
		// spaces, and each token goes to the six-argument check. RG and NR (39, 41) need exactly
		// two tokens with low ≤ high: "5 10" passes, "10 5" fails. Any failure replaces the
		// token's specific cause with the generic range/list message.
		if ((relCode >= 38 && relCode <= 41) || (relCode == 47 || relCode == 48)) {
			if (valueStr != null && valueStr.length() > 0) {
				String separator = " ";
				if (valueStr.indexOf(";") > 0) {
					separator = ";";
				}
				String val[] = getTokens(valueStr.trim(), separator);
				int size = val.length;
				if ((size == 1 || size > 2) && (relCode == 39 || relCode == 41)) {
					result = false;
				} else {
					for (int i = 0; i < size; i++) {
						if (!checkNumericInput(errMsg, val[i], patten, len, decpos, cause)) {
							result = false;
							break;
						}
					}
					if (result && size > 1 && (relCode == 39 || relCode == 41)) {
						// An empty bound counts as 0 when the range order is compared.
						double d1 = val[0].trim().length() == 0 ? 0D
								: (new Double(getNumericString(val[0].trim(), patten, decpos, "0"))).doubleValue();
						double d2 = val[1].trim().length() == 0 ? 0D
								: (new Double(getNumericString(val[1].trim(), patten, decpos, "0"))).doubleValue();
						result = d1 <= d2;
					}
				}
			}
			if (!result) {
				cause[0] = MrcMsg.getMsg(errMsg, "invalid-range-list", "Invalid values for range/list", null);
			}
		} else {
			result = checkNumericInput(errMsg, valueStr, patten, len, decpos, cause);
		}
		return result;
	}

	/**
	 * Checks one number. Empty and marker values pass. Any character other than a digit, '.', '-',
	 * ',' or one found in the pattern fails. The loop tolerates several dots when the pattern has
	 * a dot, but the check right after it still rejects them. Next, decpos 0 forbids any dot, the
	 * integer part may have at most len − decpos digits, and the fraction at most decpos. For
	 * example, len 5, decpos 2 and "123.456" pass the integer check (3 ≤ 3) but fail the decimal
	 * one.
	 */
	public static boolean checkNumericInput(MrcMsg errMsg, String valueStr, String patten, int len, int decpos,
			String[] cause) {
		boolean result = true;
		int dotCount = 0;
		int signCount = 0;
		String val = "";
		valueStr = valueStr.trim();
		if (valueStr.length() == 0)
			return result;
		if (ignoreValidation(valueStr))
			return result;
		if (patten == null)
			patten = "";
		for (int i = 0; i < valueStr.length(); i++) {
			char c = valueStr.charAt(i);
			if (c == '.')
				dotCount++;
			if ((!(c >= '0' && c <= '9') && c != '.' && c != '-' && c != ',' && patten.indexOf("" + c) < 0)
					|| ((dotCount > 1 && patten.indexOf(".") < 0)) || ((signCount > 1))) {
				cause[0] = MrcMsg.getMsg(errMsg, "number-invalid-char", "Number contains invalid character(s)", null);
				return false;
			} else if (c >= '0' && c <= '9' || c == '.') {
				val += c;
			}
		}

		if (dotCount > 1) {
			cause[0] = "Too many decimals";
			return false;
		}
		if (decpos == 0 && dotCount > 0) {
			cause[0] = MrcMsg.getMsg(errMsg, "integer-long-only", "Integer/Long value only", null);
			return false;
		}
		// If nothing numeric is left, or only a lone dot, the value counts as valid.
		if (val.length() == 0 || val.length() == 1 && dotCount == 1)
			return result;
		BigDecimal bd = new BigDecimal(val);
		long intVal = bd.longValue();
		long intLenAllowed = len - decpos;

		// A zero integer part counts as zero digits, so "0.5" passes even when len equals decpos.
		long intLenAcctual = intVal == 0 ? 0 : ("" + intVal).length();

		result = intLenAcctual <= intLenAllowed;
		if (!result) {
			cause[0] = MrcMsg.getMsg(errMsg, "digits-cannot-more-than", "Number digits can not be more than ", null)
					+ " " + intLenAllowed;
			return result;
		}

		if (dotCount == 1 && decpos > 0) // check decimal digits
		{
			int pos = val.indexOf(".");
			result = (val.length() - pos) <= (decpos + 1);
			if (!result) {
				cause[0] = MrcMsg.getMsg(errMsg, "decimal-cannot-more-than",
						"Decimal positions can not be more than ", null) + " " + decpos;
			}
		}
		return result;
	}

	public static boolean checkAlphaInput(MrcMsg errMsg, String valueStr, int len, String[] cause, int relCode) {
		boolean result = true;
		// List relations split on ';' when one appears anywhere, after dropping one leading ';';
		// otherwise they split on spaces. RG and NR need exactly two tokens in non-descending
		// string order. As an exception, a first bound starting with a non-digit and a second
		// starting with 1–9 returns true at once and skips the length checks. Every non-marker
		// token must fit in len after trimming. A single value gets only the length check, and the
		// limit is appended to the message.
		if ((relCode >= 38 && relCode <= 41) || (relCode == 47 || relCode == 48)) {
			if (valueStr != null && valueStr.length() > 0) {
				String seprator = " ";
				if (valueStr.indexOf(";") >= 0) {
					seprator = ";";
					if (valueStr.charAt(0) == ';') {
						valueStr = valueStr.substring(1);
					}
				}
				String val[] = getTokens(valueStr.trim(), seprator);
				int size = val.length;
				if ((size == 1 || size > 2) && (relCode == 39 || relCode == 41)) {
					result = false;
				}
				if (result && size > 1 && (relCode == 39 || relCode == 41)) {
					String d1 = rightTrim(val[0]);
					String d2 = rightTrim(val[1]);
					if (d1.length() > 0 && d2.length() > 0) {
						char c1 = d1.charAt(0);
						char c2 = d2.charAt(0);
						if (!(c1 >= '0' && c1 <= '9') && (c2 > '0' && c2 <= '9'))
							return true;
					}
					result = d1.compareTo(d2) <= 0;
				}
				for (int i = 0; i < size; i++) {
					if (!ignoreValidation(val[i])) // length always check
					{
						if (val[i].trim().length() > len) {
							result = false;
						}
					}
				}
			}
			if (!result) {
				cause[0] = MrcMsg.getMsg(errMsg, "invalid-range-list", "Invalid values for range/list", null);
			}
		} else {
			String s = valueStr.trim();
			if (!ignoreValidation(s)) {
				if (s.length() > len) {
					result = false;
					cause[0] = MrcMsg.getMsg(errMsg, "chars-cannot-more-than",
							"Number of characters cannot be more than ", null) + len;
				}
			}
		}

		return result;
	}

	public static String[] getTokens(String list, String sep) {
		String[] values = null;
		// With a non-blank separator, the list is trimmed and padded with a space at a leading or
		// trailing separator so the empty edge token survives: ";A;" becomes " ;A; " and yields ["
		// ", "A", " "]. A space separator skips this padding, and leading spaces simply act as
		// delimiters.
		if (sep.trim().length() > 0) {
			list = list.trim();
			if (list.startsWith(sep))
				list = " " + list;
			if (list.endsWith(sep))
				list = list + " ";
		}
		// StringTokenizer merges adjacent separators, so "A;;B" yields two tokens, and getBlank
		// turns blank tokens into " ". Separators longer than one character go to mrcSplit
		// instead.
		if (sep.length() == 1) {
			StringTokenizer stk = new StringTokenizer(list, sep);
			int count = stk.countTokens();
			values = new String[count];
			for (int i = 0; i < count; i++) {
				values[i] = getBlank(stk.nextToken());
			}
		} else {
			values = mrcSplit(list, sep);
		}
		return values;
	}

	/**
	 * Splits on every occurrence of a multi-character pattern and keeps empty middle pieces:
	 * "a::::b" with "::" gives ["a", "", "b"]. A blank final piece is dropped, and a pattern at
	 * the very end stops the loop without adding a tail. When nothing is collected, an empty array
	 * is returned.
	 */
	static String[] mrcSplit(String list, String pattern) {
		ArrayList result = new ArrayList();
		int pLen = pattern.length();
		int lLen = list.length();
		int pos = list.indexOf(pattern);
		String elmt = list;
		while ((pos >= 0) && (list.trim().length() > 0)) {
			elmt = list.substring(0, pos);
			result.add(elmt);
			if (lLen <= pos + pLen) {
				elmt = "";
				break;
			}
			list = list.substring(pos + pLen);
			lLen = list.length();
			elmt = list;
			pos = list.indexOf(pattern);
		}
		if (elmt != null && elmt.trim().length() > 0) {
			result.add(elmt);
		}
		if (!result.isEmpty()) {
			result.trimToSize();
			pLen = result.size();
			String[] sArray = new String[pLen];
			for (int i = 0; i < pLen; i++) {
				sArray[i] = (String) result.get(i);
			}
			return sArray;
		} else
			return new String[0];
	}

	/**
	 * Blank and marker values pass before any message is set. From then on, cause[0] holds
	 * "Invalid Format" whatever the outcome. CT, SW, CA and CO (42, 44, 47, 48) skip the format
	 * check here. dateType 40 goes to checkTimestamp. Lists split on spaces only, and each token
	 * must parse through MrcDateTime.getYMDValues. For RG and NR, the two dates are compared as
	 * the strings returned by getDateString_ISO.
	 */
	public static boolean checkDatetimeInput(MrcMsg errMsg, String fValue, String dspfmt, int dateType, String[] cause,
			int relCode) {
		boolean result = true; // check format
		fValue = fValue.trim(); // cut off leading and tailing blanks
		int vLen = fValue.length();
		if (vLen == 0)
			return true;
		if (ignoreValidation(fValue))
			return true;
		cause[0] = "Invalid Format";
		if (relCode == 47 || relCode == 48 || (relCode == 42) || (relCode == 44)) {
			// skip date format check here
			return true;
		}
		if (dateType == 40) {
			result = checkTimestamp();
		} else if (relCode >= 38 && relCode <= 41) { // split list
			if (fValue != null && fValue.length() > 0) {
				String val[] = getTokens(fValue.trim(), " ");
				int size = val.length;
				if ((size == 1 || size > 2) && (relCode == 39 || relCode == 41)) {
					result = false;
				} else {
					for (int i = 0; i < size; i++) {
						if (!checkDate(val[i], dspfmt, dateType)) {
							result = false;
							break;
						}
					}
					if (result && size > 1 && (relCode == 39 || relCode == 41)) {
						int[] v1 = MrcDateTime.getYMDValues(val[0], dateType);
						int[] v2 = MrcDateTime.getYMDValues(val[1], dateType);
						String d1 = "";
						String d2 = "";
						if (v1 != null && v2 != null) {
							d1 = new MrcDateTime().getDateString_ISO(dateType, v1);
							d2 = new MrcDateTime().getDateString_ISO(dateType, v2);
							result = d1.compareTo(d2) <= 0;
						} else {
							result = false;
						}
					}
				}
			}
		} else {
			result = checkDate(fValue, dspfmt, dateType);
		}

		return result;
	}

	/**
	 * Accepts every timestamp without looking at it.
	 */
	static boolean checkTimestamp() {
		return true;
	}

	/**
	 * A date is valid exactly when MrcDateTime.getYMDValues returns a non-null array for the given
	 * dateType.
	 */
	static boolean checkDate(String fValue, String dspfmt, int dateType) {
		boolean result = true;
		if (MrcDateTime.getYMDValues(fValue, dateType) == null)
			result = false;
		return result;
	}

	/**
	 * Maps a two-letter relation, trimmed and in any case, to codes 30–48 in the order listed;
	 * null, empty or unknown text gives 0. The input checks compare against these numbers, so "rg"
	 * gives 39.
	 */
	public static int getRelationCode(String relation) {
		int code = 0;
		if (relation == null)
			return code;
		relation = relation.trim().toUpperCase();
		if (relation.length() == 0)
			return code;
		if (relation.equals("EQ"))
			code = 30;
		else if (relation.equals("GE"))
			code = 31;
		else if (relation.equals("GT"))
			code = 32;
		else if (relation.equals("LE"))
			code = 33;
		else if (relation.equals("LT"))
			code = 34;
		else if (relation.equals("NE"))
			code = 35;
		else if (relation.equals("NG"))
			code = 36;
		else if (relation.equals("NL"))
			code = 37;
		else if (relation.equals("LS"))
			code = 38;
		else if (relation.equals("RG"))
			code = 39;
		else if (relation.equals("NS"))
			code = 40;
		else if (relation.equals("NR"))
			code = 41;
		else if (relation.equals("CT"))
			code = 42;
		else if (relation.equals("MS"))
			code = 43;
		else if (relation.equals("SW"))
			code = 44;
		else if (relation.equals("IN"))
			code = 45;
		else if (relation.equals("NN"))
			code = 46;
		else if (relation.equals("CA"))
			code = 47;
		else if (relation.equals("CO"))
			code = 48;
		return code;
	}

	/**
	 * Numeric values (type 0) are fully trimmed; all other types are only right-trimmed and are
	 * compared as text. LS, RD and CK are accepted here without looking at the list. The one
	 * exception is LS with an empty value, which fails unless the condition is a marker. Every
	 * other relation goes to checkValidValues. On failure, and only when errMsg is given,
	 * getErrMsg's text goes into cause[0]; recordLevSecCheck passes null for both errMsg and
	 * cause.
	 */
	public static boolean checkValidity(MrcMsg errMsg, int type, String description, String value, String relation,
			String conditionValue, String[] cause) {
		boolean result = true;
		String rl = relation.trim().toUpperCase();
		String s1 = "";
		String s2 = "";
		switch (type) {
		case 0: // numeric
			s1 = value.trim();
			s2 = conditionValue.trim();
			if (rl.equals("LS") || (rl.equals("RD") || rl.equals("CK"))) {
				if (rl.equals("LS") && s1.length() == 0 && !ignoreValidation(s2)) {
					result = false;
				} else { // is in the list
					result = true;
				}
			} else {
				result = checkValidValues(s1, rl, s2, type);
			}
			break;
		case 1: // Alphabet
		default:
			s1 = rightTrim(value);
			s2 = conditionValue.trim();
			if (rl.equals("LS") || (rl.equals("RD") || rl.equals("CK"))) {
				if (rl.equals("LS") && s1.length() == 0 && !ignoreValidation(s2)) {
					result = false;
				} else { // is in the list
					result = true;
				}
			} else {
				result = checkValidValues(s1, rl, s2, 1);
			}
			break;
		}
		if (!result && errMsg != null) {
			cause[0] = getErrMsg(rl, conditionValue, errMsg);
		}
		return result;
	}

	/**
	 * Empty values compare as one space. SW tests a prefix. CT looks for the whole value among the
	 * space-separated words of s2, as an exact word rather than a substring. RD and CK always
	 * pass. Text data (1) compares with compareTo, and numeric data (0) parses both sides as
	 * doubles after Utils.cleanInput. Any other dataType returns true.
	 */
	public static boolean checkValidValues(String s1, String rl, String s2, int dataType) {
		boolean result = true;
		if (s1 == null || s2 == null)
			return false;
		s1 = s1.trim(); // cut off leading and trailing blank, "\t"
		s2 = s2.trim();
		if (s1.length() == 0)
			s1 = " ";
		if (s2.length() == 0)
			s2 = " ";
		rl = rl.toUpperCase();
		if (rl.equals("SW")) {
			if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) {
				s2 = " ";
			}
			return s1.startsWith(s2);
		}
		if (rl.equals("CT")) {
			s1 = s1.trim();
			String[] strs = s2.trim().split(" ");
			for (String str : strs)
				if (str.trim().equals(s1))
					return true;
			return false;
		} else if (rl.equals("RD") || rl.equals("CK")) {
			return true;
		}
		if (dataType == 1) {
			if (rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR")) {
				// List relations need at least two tokens from getRange_List; a shorter list fails
				// the check outright.
				String[] val = getRange_List(s2, " ", dataType);
				int size = val == null ? 0 : val.length;
				if (size >= 2 && val != null) { // range/list check
					for (int i = 0; i < size; i++) {
						if (val[i].toUpperCase().indexOf("*BLANK") >= 0) {
							val[i] = " ";
						}
					}
					if (s1.trim().length() == 0)
						s1 = " ";
					if (rl.equals("LS")) {
						// LS is evaluated as "equal to any list entry".
						rl = "EQ";
						result = false;
						for (int i = 0; i < size; i++) {
							if (getCompareResult(rl, s1.compareTo(val[i]), 0D)) {
								result = true;
								break;
							}
						}
					} else if (rl.equals("RG")) {
						// RG first needs the bounds in order and then GE the low bound and LE the
						// high one: "B" with bounds "A C" passes, "D" fails.
						result = val[0].compareTo(val[1]) <= 0;
						if (result
								&& ((!getCompareResult("GE", s1.compareTo(val[0]), 0D)) || (!getCompareResult("LE",
										s1.compareTo(val[1]), 0D)))) {
							result = false;
						}
					} else if (rl.equals("NS")) {
						// NS fails on the first equal entry and otherwise keeps its initial true.
						rl = "NE";
						for (int i = 0; i < size; i++) {
							if (getCompareResult("EQ", s1.compareTo(val[i]), 0D)) {
								result = false;
								break;
							}
						}
					} else if (rl.equals("NR")) {
						// NR passes only when the value lies strictly outside ordered bounds,
						// below the first or above the second.
						result = val[0].compareTo(val[1]) <= 0;
						if (result
								&& !(getCompareResult("LT", s1.compareTo(val[0]), 0D) || (getCompareResult("GT",
										s1.compareTo(val[1]), 0D)))) {
							result = false;
						}
					}
					return result;
				} else {
					return false; // wrong range or list
				}
			} else {
				// A single comparison treats a *BLANK condition as a space, so "EQ *BLANK" matches
				// an empty value.
				if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) {
					s2 = " ";
				}
				return getCompareResult(rl, s1.compareTo(s2), 0D);
			}
		} else if (dataType == 0) {
			double d1 = 0D, d2 = 0D;
			if (s1.trim().length() > 0) {
				s1 = Utils.cleanInput(s1, dataType);
				d1 = (new Double(s1.trim())).doubleValue();
			}
			if (!(rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR"))) {
				// A *BLANK condition on a single numeric relation just tests that a value is
				// present, whatever the relation is.
				if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) {
					if (s1.trim().length() == 0)
						return false;
					return true;
				}
				if (s1.trim().length() == 0)
					return false;
				if (s2.trim().length() > 0) {
					d2 = (new Double(s2.trim())).doubleValue();
				}
				return getCompareResult(rl, d1, d2);
			}
			String[] values = MrcMethod.getTokens(s2, " ");
			int count = values.length;
			if (count < 2)
				return false;
			double[] dbv = new double[count];
			for (int i = 0; i < count; i++) {
				// A *BLANK list entry becomes 11/1000000 only when the value itself is empty, and
				// d1 is set to the same number so that the empty value matches it in LS or RG.
				// When the value is present, that entry stays at 0.
				if (values[i].indexOf("*BLANK") < 0 && values[i].indexOf("*blank") < 0) {
					dbv[i] = (new Double(values[i])).doubleValue();
				} else if (s1.trim().length() == 0) {
					d1 = 11D / 1000000;
					dbv[i] = d1;
				}
			}
			if (rl.equals("RG")) {
				return d1 >= dbv[0] && d1 <= dbv[1];
			}
			if (rl.equals("NR")) {
				return d1 < dbv[0] || d1 > dbv[1];
			}
			if (rl.equals("LS")) {
				// LS returns true on the first equal entry and otherwise returns false; NS returns
				// false on a match and otherwise keeps true.
				result = false;
				for (int i = 0; i < count; i++) {
					if (d1 == dbv[i]) {
						return true;
					}
				} // false will be returned
			} else if (rl.equals("NS")) { // NS
				for (int i = 0; i < count; i++) {
					if (d1 == dbv[i]) {
						return false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Each token is right-trimmed, and any token containing *BLANK in any case becomes one space.
	 * Null or empty s2, or a split with no tokens, gives null.
	 */
	static String[] getRange_List(String s2, String sep, int datatype) {
		String[] val = null;
		int size = 0;
		if (s2 != null && s2.length() > 0) {
			val = MrcMethod.getTokens(s2.trim(), sep);
			size = val.length;
		}
		if (size == 0)
			return null;
		for (int i = 0; i < size; i++) {
			val[i] = rightTrim(val[i]);
			if (val[i].toUpperCase().indexOf("*BLANK") >= 0) {
				val[i] = " ";
			}
		}
		return val;
	}

	/**
	 * NG acts as LE and NL as GE; any other relation, list relations included, gives false. Text
	 * callers pass the result of compareTo as value and 0 as value1, so "EQ" with
	 * "A".compareTo("A") = 0 is true.
	 */
	public static boolean getCompareResult(String rls, double value, double value1) {
		if (rls.equals("EQ"))
			return value == value1;
		if (rls.equals("GE"))
			return value >= value1;
		if (rls.equals("GT"))
			return value > value1;
		if (rls.equals("LE"))
			return value <= value1;
		if (rls.equals("LT"))
			return value < value1;
		if (rls.equals("NE"))
			return value != value1;
		if (rls.equals("NG"))
			return value <= value1;
		if (rls.equals("NL"))
			return value >= value1;
		return false;
	}

	/**
	 * Uses the relation's message key as lookup key and fallback, then appends the condition
	 * value, which reads "blank" for a *BLANK marker. For LS (38) with no *BLANK in the condition,
	 * the fixed text "Select State" replaces the whole message. Unknown relations return "UNKNOW
	 * ERROR" untranslated.
	 */
	public static String getErrMsg(String relation, String conditionValue, MrcMsg errMsg) {
		String message = "UNKNOW ERROR";
		int code = 0;
		relation = relation.trim().toUpperCase();
		if (relation.equals("EQ")) {
			message = "must-be-equal-to";
			code = 30;
		} else if (relation.equals("GE")) {
			message = "must-be-greater-equal-to";
			code = 31;
		} else if (relation.equals("GT")) {
			message = "must-be-greater-than";
			code = 32;
		} else if (relation.equals("LE")) {
			message = "must-be-less-equal-to";
			code = 33;
		} else if (relation.equals("LT")) {
			message = "must-be-less-than";
			code = 34;
		} else if (relation.equals("NE")) {
			message = "must-not-be-equal-to";
			code = 35;
		} else if (relation.equals("NG")) {
			message = "must-not-be-greater-than";
			code = 36;
		} else if (relation.equals("NL")) {
			message = "must-not-be-less-than";
			code = 37;
		} else if (relation.equals("LS")) {
			message = "must-be-in-the-list";
			code = 38;
		} else if (relation.equals("RG")) {
			message = "must-be-in-the-range";
			code = 39;
		} else if (relation.equals("NS")) {
			message = "must-not-be-in-the-list";
			code = 40;
		} else if (relation.equals("NR")) {
			message = "must-not-be-in-the-range";
			code = 41;
		} else if (relation.equals("CT")) {
			message = "must-contains-the-chars";
			code = 42;
		} else if (relation.equals("MS")) {
			message = "using-valid-wild-chars";
			code = 43;
		} else if (relation.equals("SW")) {
			message = "must-start-with";
			code = 44;
		} else if (relation.equals("IN")) {
			message = "must-be-null";
			code = 45;
		} else if (relation.equals("NN")) {
			message = "must-not-be-null";
			code = 46;
		}
		// i18n
		if (code > 0) {
			message = MrcMsg.getMsg(errMsg, message, message, "");
			if (conditionValue == null)
				conditionValue = "";
			if (isBlank(conditionValue))
				conditionValue = "blank";
			if (code == 38 && conditionValue.toUpperCase().indexOf("*BLANK") < 0) {
				message = "Select State";
			} else {
				message += " " + conditionValue;
			}
		}
		return message;
	}

	/**
	 * Multipart requests are read through FileUpload.getRequestParm. Otherwise, when no encoding
	 * is declared, UTF-8 is set first; the servlet API applies this only if no parameter has been
	 * read yet. Only the first value has its non-breaking spaces replaced. A NullPointerException
	 * during the lookup is swallowed, and temp is returned as it stands.
	 */
	static String[] getParameterValues(HttpServletRequest req, String s) {
		if (req == null)
			return null;
		String[] temp = null;
		boolean isMultipart = FileUpload.isMultipart(req);
		if (isMultipart)
		{
			temp = FileUpload.getRequestParm(req, s);
			return temp;
		}
		try {
			String encode = req.getCharacterEncoding();
			if (encode == null)
				req.setCharacterEncoding("UTF-8");
			temp = req.getParameterValues(s);
			if (temp != null && temp[0].length() > 0) {
				temp[0] = temp[0].replace(_nbspChar, ' ');
			}
		} catch (NullPointerException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Missing, empty, marker or non-integer values give defaultValue. Integer.parseInt does not
	 * trim, so " 5" also gives the default.
	 */
	public static int getParamValue(HttpServletRequest req, String s, int defaultValue) {
		String[] values = getParameterValues(req, s);
		try {
			if (values == null || values[0] == null)
				return defaultValue;
			if (values[0].trim().length() <= 0 || MrcMethod.ignoreValidation(values[0]))
				return defaultValue;
			return Integer.parseInt(values[0]);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String getParamValue(HttpServletRequest req, String pName, String defaultStr) {
		return getParamValue(req, pName, defaultStr, false);
	}

	/**
	 * When pName is absent, its upper-case form is tried as well. With blank true an empty value
	 * gives defaultStr; with blank false the empty string is returned as it is.
	 */
	public static String getParamValue(HttpServletRequest req, String pName, String defaultStr, boolean blank) {
		String result = defaultStr;
		if (req == null)
			return result;
		String[] values = getParameterValues(req, pName);
		if (values == null || values[0] == null) {
			values = getParameterValues(req, pName.toUpperCase());
			if (values == null || values[0] == null || (!(values[0].length() > 0) && blank)) {
				return result;
			}
		} else if (!(values[0].length() > 0) && blank) {
			return result;
		}
		return values[0];
	}

	/**
	 * Returns the first raw value, or null when there is none. Unlike the other overloads, it
	 * neither retries in upper case nor applies a default.
	 */
	public static String getParamValue(HttpServletRequest req, AppField fld, String pName) {
		String[] values = getParameterValues(req, pName);
		if (values != null && values[0] != null) {
			return values[0];
		} else {
			return null;
		}
	}

	/**
	 * Tab, backspace, form feed and non-breaking space are each swapped for one ordinary space, so
	 * the length is unchanged; newlines are kept.
	 */
	public static String clearEscChar(String str) {
		if (str != null && str.length() > 0) {
			str = str.replace('\t', ' ');
			str = str.replace('\b', ' ');
			str = str.replace('\f', ' ');
			str = str.replace('\u00A0', ' ');
		}
		return str;
	}

	/**
	 * Cuts after the first after_sep, then before the first before_sep in what remains: ("a=b;c",
	 * ";", "=") gives "b". The first cut skips exactly one character past the match, so with
	 * after_sep ":=", "x:=y" gives "=y".
	 */
	public static String getSubstring(String s, String before_sep, String after_sep) {
		if (s == null || s.length() == 0)
			return "";
		int pos = 0;
		if (after_sep != null) {
			pos = s.indexOf(after_sep);
			if (pos >= 0) {
				s = s.substring(pos + 1);
			}
		}
		if (before_sep != null) {
			pos = s.indexOf(before_sep);
			if (pos >= 0) {
				s = s.substring(0, pos);
			}
		}
		return s;
	}

	/**
	 * Pads seq below 10 to two digits: ("T", 1) gives "T01" and ("T", 12) gives "T12".
	 */
	public static String getTableAlias(String prefix, int seq) {
		if (seq < 10) {
			prefix += "0" + seq;
		} else {
			prefix += seq;
		}
		return prefix;
	}

	public static int getRecPos(int action, int recpos, int pageRows) {
		return getRecPos(action, recpos, pageRows, 0);
	}

	public static int getRecPos(int action, int recpos, int pageRows, int totalRows) {
		// Zero or negative pageRows or recpos give 0, and any negative result is raised to 0 at
		// the end. Example with pageRows 10 and recpos 25 (mod 5): action 1 gives 20, action 2
		// gives 25 − (10 + 5) = 10, action 55 gives 20, and actions 4–6 keep 25. Actions 0 and 7
		// and any unknown action give 0.
		if ((pageRows <= 0) || (recpos <= 0))
			return 0;
		int mod = recpos % pageRows;
		switch (action) {
			case 0 :
				recpos = 0;
				break;
			case 1 :
				// At the last row, a full final page (mod 0) moves back a whole page: recpos 30 of
				// 30 with pageRows 10 gives 20.
				if (recpos == totalRows) { // last row
					recpos -= (mod > 0) ? mod : pageRows;
				} else if (pageRows > 1) {
					if (mod > 0) {
						recpos -= mod;
					}
				}
				break;
			case 2 :
				if (pageRows > 1) {
					if (mod == 0) {
						recpos -= 2 * pageRows;
					} else {
						recpos -= pageRows + mod;
					}
				} else {
					recpos -= 2;
				}
				break;
			case 4 :
			case 5 :
			case 6 :
				break;
			case 55 :
				if (pageRows > 1) {
					if (mod == 0) {
						recpos -= pageRows;
					} else
						recpos -= mod;
				} else {
					recpos -= 1;
				}
				break;
			case 7 :
				recpos = 0;
				break;
			case 9 :
				if (recpos == totalRows) { // last row
					recpos -= (mod > 0) ? mod : pageRows;
				} else
				{
					// One row short of the end first moves forward to totalRows, and then every
					// non-last case moves back one page: 29 of 30 with pageRows 10 gives 20, and
					// 25 of 30 gives 15.
					int pagr = totalRows - recpos; // single row not change
					if (pagr == 1) {
						recpos += pagr;
					}
					recpos -= pageRows;
				}
				break;
			case 8 :
			case 10 :
				// Built from totalRows, not recpos, so the result is the start of the last page:
				// 47 rows at 10 per page gives 40, and 50 rows gives 40.
				mod = totalRows % pageRows;
				if (mod == 0) {
					recpos = totalRows - pageRows;
				} else if (mod > 0) {
					recpos = totalRows - mod;
				}
				break;
			default :
				recpos = 0;
		}
		if (recpos < 0)
			recpos = 0;
		return recpos;
	}

	public static Object getValueFromSession(HttpSession session, String name) {
		// Returns null when the attribute is absent, as HttpSession.getAttribute does.
		return session.getAttribute(name);
	}

	public static void putValueToSession(HttpSession session, String name, Object value) {
		// Known types are stored as the object itself. Anything else, null included, is stored as
		// its text, so null becomes "null" and a Long becomes its decimal string.
		if (value instanceof Integer) {
			session.setAttribute(name, (Integer) value);
		} else if (value instanceof RuntimeParameters) {
			session.setAttribute(name, (RuntimeParameters) value);
		} else if (value instanceof AppField) {
			session.setAttribute(name, (AppField) value);
		} else if (value instanceof List) {
			session.setAttribute(name, (List) value);
		} else if (value instanceof String[]) {
			session.setAttribute(name, (String[]) value);
		} else if (value instanceof Vector[]) {
			session.setAttribute(name, (Vector[]) value);
		} else if (value instanceof Vector) {
			session.setAttribute(name, (Vector) value);
		} else {
			session.setAttribute(name, "" + value);
		}
	}

	public static void storeFinaleTable(String prefix, String[][] dataTable, HttpSession session) {
		// clone copies only the outer array; the row arrays are shared, so later edits to a row
		// also show through the session entry.
		session.setAttribute(prefix + "finalTable", (String[][]) dataTable.clone());
	}

	// stores the editable content of each row, so later updates can detect changed data
	public static void storeTable(String prefix, int tableRows, boolean[] isEditable, String[][] dataTable,
			HttpSession session) {
		// For each of the first tableRows rows, joins the cells of editable columns (all columns
		// when isEditable is null) and stores the result under prefix + "editableStr" + row. The
		// row count goes under prefix + "prevRows", and notChangedYet reads both keys back.
		for (int i = 0; i < tableRows; i++) {
			String editableStr = "";
			int cols = dataTable[i].length;
			for (int j = 0; j < cols; j++) {
				if (isEditable == null || isEditable[j]) {
					editableStr += dataTable[i][j];
				}
			}
			session.setAttribute(prefix + "editableStr" + i, editableStr);
		}
		session.setAttribute(prefix + "prevRows", "" + tableRows);
	}

	public static int notChangedYet(String prefix, int tableRows, boolean[] isEditable, String[][] data,
			HttpSession session) {
		return notChangedYet(prefix, tableRows, isEditable, data, session, null);
	}

	/**
	 * Returns 0 when every checked row still equals its stored string, and -1 when prevRows is
	 * missing or differs from tableRows. It returns 1 when updateRecord has more entries than
	 * there are rows, and otherwise the 1-based position in updateRecord of the first changed row.
	 * A null updateRecord checks only row 0. Here all columns of a row are joined, whatever the
	 * editable flags.
	 */
	public static int notChangedYet(String prefix, int tableRows, boolean[] isEditable, String[][] data,
			HttpSession session, int[] updateRecord) {
		int result = 0;
		String prevRows = (String) session.getAttribute(prefix + "prevRows");
		if ((prevRows != null && Integer.parseInt(prevRows) == tableRows)) { // matched, continue
			if (updateRecord == null) {
				updateRecord = new int[1]; // default matched record
			} else if (updateRecord.length > tableRows) {
				return 1; // number of update records error
			}
			for (int i = 0; i < updateRecord.length; i++) { // run through all matched records
				String editableStr = "";
				String editableStr1 = "";
				for (int j = 0; j < data[updateRecord[i]].length; j++) {
					editableStr += data[updateRecord[i]][j];
				}
				editableStr1 = (String) session.getAttribute(prefix + "editableStr" + updateRecord[i]);
				if (editableStr1 != null && editableStr1.equals(editableStr)) {
					continue; // equal
				}
				result = i + 1; // not match
				break;
			}
		} else
			result = -1; // number of rows not match
		return result;
	}

	public static AppField getFieldByName(List fields, String fldName) {
		// Linear, case-sensitive search on name; the first match wins, and null means no field
		// matched.
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			if (fld.name.equals(fldName))
				return fld;
		}
		return null;
	}

	public static AppField getFieldByName0(List fields, String fldName) {
		// Same search, keyed on name0 instead of name.
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			if (fld.name0.equals(fldName))
				return fld;
		}
		return null;
	}

	public static void setAppFieldValue(List fields, String fldName, String valstr, int tovalue) {
		// tovalue 0–2 go through setValue, setValue1 and setValue2, and 3–5 through the val_str
		// setters. Any other number assigns value, value1 and value2 directly, without the
		// setters.
		AppField fld = getFieldByName(fields, fldName);
		if (tovalue == 0) {
			fld.setValue(valstr);
		} else if (tovalue == 1) {
			fld.setValue1(valstr);
		} else if (tovalue == 2) {
			fld.setValue2(valstr);
		} else if (tovalue == 3) {
			fld.setVal_str(valstr);
		} else if (tovalue == 4) {
			fld.setVal_str1(valstr);
		} else if (tovalue == 5) {
			fld.setVal_str2(valstr);
		} else {
			fld.value2 = fld.value1 = fld.value = valstr;
		}
	}

	public static String getAppFieldValue(List fields, String fldName, int fromvalue, int func) {
		// func 0 reads the value fields and 1 the val_str fields; any other func reads rls_str,
		// which ignores fromvalue.
		if (func == 0)
			return getAppFieldValue(fields, fldName, fromvalue);
		else if (func == 1)
			return getAppFieldVal_str(fields, fldName, fromvalue);
		else
			return getAppFieldVal_rls(fields, fldName, fromvalue);
	}

	public static String getAppFieldValue(List fields, String fldName, int fromvalue) {
		// fromvalue 2 reads through getValueFromValue2() instead of the raw field. An unknown
		// fromvalue or a null field value gives "".
		AppField fld = getFieldByName(fields, fldName);
		String valstr = "";
		if (fromvalue == 0) {
			valstr = fld.value;
		} else if (fromvalue == 1) {
			valstr = fld.value1;
		} else if (fromvalue == 2) {
			valstr = fld.getValueFromValue2();
		}
		return valstr == null ? "" : valstr;
	}

	public static String getAppFieldVal_str(List fields, String fldName, int fromvalue) {
		// fromvalue 2 passes val_str2 through getValueFromValue2; a null result gives "".
		AppField fld = getFieldByName(fields, fldName);
		String valstr = "";
		if (fromvalue == 0) {
			valstr = fld.val_str;
		} else if (fromvalue == 1) {
			valstr = fld.val_str1;
		} else if (fromvalue == 2) {
			valstr = fld.getValueFromValue2(fld.val_str2);
		}
		return valstr == null ? "" : valstr;
	}

	public static String getAppFieldVal_rls(List fields, String fldName, int fromvalue) {
		AppField fld = getFieldByName(fields, fldName);
		return (fld.rls_str == null || fld.rls_str.length() == 0) ? "" : (fld.rls_str);
	}

	/**
	 * Left-pads with zeros to |rightalignLen| characters, then with spaces up to length: ("42", 5,
	 * 8) gives "   00042". Empty input is zero-filled only when rightalignLen is negative. *NULL,
	 * and strings already at least length long, come back unchanged.
	 */
	public static String getRightAlignValue(String s, int rightalignLen, int length) {
		if (isNull(s)) {
			return "*NULL";
		}
		if (s.length() >= length)
			return s; // no fill and adjust in this case
		StringBuffer sb = new StringBuffer(s);
		int len = s.length();
		if ((len > 0) || (rightalignLen < 0)) {
			rightalignLen = Math.abs(rightalignLen);
			for (int i = len; i < rightalignLen; i++) { // fill zero first
				sb.insert(0, '0');
			}
		}
		len = sb.length();
		for (int i = len; i < length; i++) { // right align
			sb.insert(0, ' ');
		}
		return sb.toString();
	}

	public static String appendSpaces(String s, int length, int flag) {
		// append blanks
		StringBuffer sb = new StringBuffer(s);
		int len = s.length();
		if (len < length) {
			if (flag > 0) { // insert at start
				for (int i = len; i < length; i++) {
					sb.insert(0, ' ');
				}
			} else {
				for (int i = len; i < length; i++) {
					sb.append(' ');
				}
			}
		}
		return sb.toString();
	}

	public static int getRightAlignLen(String desc, int dftlen) {
		// Reads the number inside the parentheses after *RIGHT, so "Code *RIGHT(6)" gives 6. The
		// dftlen argument is reset to 0 on entry, so 0 is returned when *RIGHT or its parentheses
		// are missing. Non-numeric text inside throws NumberFormatException.
		desc = desc.trim();
		dftlen = 0;
		int pos = desc.indexOf("*RIGHT");
		if (pos >= 0) {
			pos = desc.indexOf("(", pos);
			if (pos > 0) {
				int pos1 = desc.indexOf(")", pos);
				if (pos1 > 0) {
					dftlen = Integer.parseInt(desc.substring(pos + 1, pos1));
				}
			}
		}
		return dftlen;
	}

	public static int getUserAgent(HttpServletRequest req) {
		// Classifies the user-agent header by the substrings tested below, ignoring case: 0 for
		// the first match or a missing header, 1 for the second, and 2 for everything else.
		int result = 0;
		String val = req.getHeader("user-agent");
		if (val != null && val.length() > 0) {
			val = val.toLowerCase();
			if (val.indexOf("msie") >= 0) { // "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)"
				result = 0;
			} else if (val.indexOf("firefox") >= 0) {
				result = 1;
			} else if (val.indexOf("netscape") >= 0) {
				result = 2;
			} else {
				result = 2;
			}
		}
		return result;
	}

	public static String redirectTo(HttpServletResponse res, String[] paramName, String[] paramValue) { // return error message
		// paramValue[0] is the base URL and paramName[0] is ignored; the remaining pairs become
		// query parameters. A length of 1 means no parameters, and an empty array throws when
		// index 0 is read.
		String baseurl = paramValue[0];
		int len = paramName.length;
		String[] name = new String[len - 1];
		String[] value = new String[len - 1];
		for (int i = 0; i < len - 1; i++) {
			name[i] = paramName[i + 1];
			value[i] = paramValue[i + 1];
		}
		if (len == 1) { // no parameters
			value = null;
			name = null;
		}
		return redirectTo(res, baseurl, name, value);
	}

	public static String redirectTo(HttpServletResponse res, String baseurl, String[] paramName, String[] paramValue) { // return error message
		String result = "";
		if (baseurl == null || baseurl.trim().length() == 0 || baseurl.trim().endsWith("."))
			return "";
		baseurl = baseurl.trim();
		if (baseurl.indexOf("://") < 0 && baseurl.charAt(0) != '/' && baseurl.indexOf("www.") == 0) {
			baseurl = "http://" + baseurl;
		}
		if (paramValue != null) {
			for (int i = 0; i < paramValue.length; i++) {
				if (paramValue[i] != null) {
					result = result + "&" + paramName[i].trim() + "=" + MrcMethod.mrcEncode1(paramValue[i]);
				}
			}
			if (result.length() > 0) {
				if (baseurl.indexOf("?") > 0) {
					baseurl = baseurl + result;
				} else {
					baseurl = baseurl + "?" + result.substring(1);
				}
			}
			result = "";
		}
		try {
			log.info(baseurl);
			res.sendRedirect(baseurl);
		} catch (IOException e) {
			result = "" + e;
		}
		return result;
	}

	public static String mrcEncode1(String s) {
		// Percent-encodes each listed character one at a time; letters, digits and any unlisted
		// character pass through. For example, "a&b c" becomes "a%26b%20c".
		String result = "";
		if (s == null)
			return "";
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '&' :
					result += "%26";
					break;
				case '+' :
					result += "%2B";
					break;
				case '$' :
					result += "%24";
					break;
				case '/' :
					result += "%2F";
					break;
				case ':' :
					result += "%3A";
					break;
				case ';' :
					result += "%3B";
					break;
				case '=' :
					result += "%3D";
					break;
				case '?' :
					result += "%3F";
					break;
				case '@' :
					result += "%40";
					break;
				case ' ' :
					result += "%20";
					break;
				case '"' :
					result += "%22";
					break;
				case '<' :
					result += "%3C";
					break;
				case '>' :
					result += "%3E";
					break;
				case '#' :
					result += "%23";
					break;
				case '%' :
					result += "%25";
					break;
				case '{' :
					result += "%7B";
					break;
				case '}' :
					result += "%7D";
					break;
				case '|' :
					result += "%7C";
					break;
				case '\\' :
					result += "%5C";
					break;
				case '^' :
					result += "%5E";
					break;
				case '~' :
					result += "%7E";
					break;
				case '[' :
					result += "%5B";
					break;
				case ']' :
					result += "%5D";
					break;
				case '`' :
					result += "%60";
					break;
				case '\'' :
					result += "%27";
					break;
				case '!' :
					result += "%21";
					break;
				default :
					result += ch;
			}
		}
		return result;
	}

	public static String mrcEncode2(String s) {
		// Backslash-escapes single and double quotes and turns tabs, form feeds and line breaks
		// into spaces. getAjaxDropdownSet applies this to each suggestion, and sendBackToAjax
		// looks for its \" output.
		String result = "";
		if (s == null)
			return "";
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '"' :
					result += "\\\"";
					break;
				case '\'' :
					result += "\\'";
					break;
				case '\t' :
				case '\f' :
				case '\n' :
				case '\r' :
					result += " ";
					break;
				default :
					result += ch;
			}
		}
		return result;
	}

	public static String getKeyValueString(String[] valueStr, int func) {
		// Joins the parts with no separator; func 0 then removes every space, so ["A ", "B"] gives
		// "AB".
		String result = "";
		for (int i = 0; i < valueStr.length; i++) {
			result += valueStr[i];
		}
		if (func == 0) {
			result = cutSpaces(result);
		}
		return result;
	}

	public static String cutSpaces(String s) {
		// Removes ASCII spaces wherever they occur, leaving other whitespace.
		String temps = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ')
			{
				temps += c;
			}
		}
		return temps;
	}

	public static boolean checkErrMsg(int errCode, String errMsg) { // return if errCode is attached with message
		// Returns false when errCode is positive, or when errMsg has non-blank text in its first
		// three characters. It returns true for null, messages of two characters or fewer after
		// trimming, and messages whose first three characters are blank.
		if (errCode > 0) {
			return false;
		}
		if (errMsg == null || errMsg.trim().length() <= 2)
			return true;
		String ec = errMsg.substring(0, 3).trim();
		String ecn = getNumericString(ec, "###", 0, null);
		if (ec.length() > 0) {
			if (ecn != null) {
				errMsg = errMsg.substring(3);
				errCode = Integer.parseInt(ecn);
			}
			return false;
		}
		return true;
	}

	public static boolean appSecCheck(String condStr) {
		// Blank conditions, or any containing rec-lvl-show-none, deny access; every other text
		// allows it.
		if (condStr == null || condStr.trim().length() == 0)
			return false;
		if (condStr.indexOf("rec-lvl-show-none") >= 0) {
			return false;
		}
		// is other levels
		return true;
	}

	public static boolean recordLevSecCheck(AppField fld, String rls, String condStr) { // either rls or condStr
		// Compares the field's value2 with condStr. Null or a none marker denies, and an all
		// marker, after one pair of enclosing single quotes is removed, allows. With rls null,
		// condStr is a ';' list whose entries have a relation in their first two characters and
		// the condition from the fourth on, as in "EQ A;GE M"; any match allows. With rls "EQ",
		// value2 must equal condStr exactly, and any other rls allows.
		boolean result = true;
		String currentVal = fld.value2;
		if (condStr == null || condStr.indexOf("rec-lvl-show-none") >= 0)
			return false;
		// check if matched any of "rec-lvl-show-none;rec-lvl-show-ro;rec-lvl-show-all"
		condStr = getNoQuoteValueStr(condStr);
		if (condStr.indexOf("rec-lvl-show-all") >= 0)
			return true;
		if (rls == null) { // value2 matchs one of condStr values
			String[] tk = getTokens(condStr.trim(), ";");
			for (int i = 0; i < tk.length; i++) {
				result = MrcMethod.checkValidity(null, fld.datatype, fld.desc, currentVal, tk[i].substring(0, 2),
						tk[i].substring(3), null);
				if (result)
					break;
			}
			return result; // either match one of conditions should be accepted
		} else {
			if (rls.equals("EQ")) { // value2 matchs condStr value
				if (!currentVal.equals(condStr))
					result = false;
			}
		}
		return result;
	}

	public static String getNoQuoteValueStr(String s) {
		// Removes one pair of enclosing single quotes; otherwise s comes back unchanged.
		int len = s.length();
		if (len > 0 && s.charAt(0) == '\'' && s.charAt(len - 1) == '\'') {
			return s.substring(1, len - 1);
		}
		return s;
	}

	public static boolean isMaintainer(int appType) {
		// appType 5 and 10 are the only values counted as maintainer types.
		return appType == 5 || appType == 10;
	}

	public static String getDefaultForBlank(AppField fld, int tblindex) {
		// Picks the replacement for an empty value: blankEQ when set, "0" for numeric fields, and
		// otherwise "". Text fields get "*BLANK" and date or time fields "*SYS" only when the
		// field is a link field or a key with tblindex below 2. Since && binds tighter than ||,
		// isLinkField alone is enough.
		String valStr = "";
		// default value for blank is different --- LINK field, key and inval, use
		// "*blank"
		if (fld.blankEQ != null) {
			valStr = fld.blankEQ;
		} else if (fld.datatype == 0) {
			valStr = "0"; // put zero as default
		} else if (fld.datatype == 1) {
			if (fld.isKey && tblindex < 2 || fld.isLinkField) {
				valStr = "*BLANK";
			}
		} else if (MrcDataTypes.isRealTime(fld.datatype)) {
			if (fld.isKey && tblindex < 2 || fld.isLinkField) {
				valStr = "*SYS";
			}
		} else if (fld.dbType < 2 && MrcDataTypes.isRealDate1(fld.datatype)) {
			if (fld.isKey && tblindex < 2 || fld.isLinkField) {
				valStr = "*SYS";
			}
		} else if (MrcDataTypes.isRealDate(fld.datatype)) {
			if (fld.isKey && tblindex < 2 || fld.isLinkField) {
				valStr = "*SYS";
			}
		}
		return valStr;
	}

	public static String getValue2(String value2, AppField fld, int tblindex) {
		// The isNull test runs before the null check, and isNull returns false for null, so both
		// null and *NULL come back unchanged.
		String[] txtSrchRls = { "CT", "CA", "CO", "SW" };
		List txtRls = Arrays.asList(txtSrchRls);
		if (isNull(value2) || value2 == null)
			return value2;
		// Fields with a converter only lose their '/' characters. Locale-aware fields pass
		// through, as do real-date fields on Platform.ORACLE_THIN without a custom date format.
		if (fld.convertClass != null) {
			value2 = value2.replaceAll("/", "");
			return value2;
		}
		if (fld.useLocale()) {
			return value2;
		}
		if (fld.dbType == Platform.ORACLE_THIN
				&& MrcDataTypes.isRealDate(fld.datatype)
				&& !fld.isCustomDateFormat())
		{
			return value2;
		}
		String resultStr = "";
		// Text fields keep leading spaces and all others are fully trimmed. An empty result is
		// replaced by getDefaultForBlank's value before any formatting.
		value2 = fld.datatype == 1 ? MrcMethod.rightTrim(value2) : value2.trim();
		if (value2.trim().length() == 0) {
			value2 = MrcMethod.getDefaultForBlank(fld, tblindex);
		}
		if (fld.datatype == 0) { // is numeric
			resultStr = MrcMethod.getNumericString(value2, fld.pattern1, fld.decimalLength, "0");
			// Numbers stored as dates are turned from the cleaned digits into the field's database
			// date form through getDefaultDatetime.
			if (fld.isNumDate) { // number type datetime--num(8,0), num(20,0), num(14,0)
				resultStr = fld.datetime.getDefaultDatetime(resultStr, fld.datetimeTypeIO, fld.datetimeTypeDB);
			}
		} else if (fld.datatype == 1) {
			if (value2.length() > 0) {
				// Blank markers become a space in every field except the one named VALUE3. Then
				// optional right alignment and case folding are applied.
				if (fld.name != null && !fld.name.equals("VALUE3")) {
					value2 = MrcMethod.setBlankAs(value2, " ");
				}
				resultStr = fld.isRightAlign ? getRightAlignValue(value2, fld.rightalignLen, fld.length) : value2;
				if (fld.upperCase) {
					resultStr = resultStr.toUpperCase();
				} else if (fld.lowerCase) {
					resultStr = resultStr.toLowerCase();
				}
				// Doubled single quotes collapse, so "it''s" becomes "it's".
				resultStr = MrcMethod.mrcReplace(resultStr, "''", "'");
			}
		} else if (fld.isCustomDateFormat()) {
			value2 = FormatDate.dbPattern(fld.datatype, value2, fld.datefmt, fld.dBDatePattern,
					fld.dBTimestampPattern, "EQ", " ", fld.dBTimePattern);
			resultStr = value2;
		} else if (fld.rls_str != null && txtRls.indexOf(fld.rls_str) >= 0) {
			// Fields searched with CT, CA, CO or SW keep the trimmed text as typed, with no date
			// completion.
			resultStr = value2.trim();
		} else if (fld.dbType < 2 && MrcDataTypes.isRealDate1(fld.datatype)) {
			// Short inputs (at most 8 characters here and for times, at most 10 for real dates)
			// are completed by getDefaultDatetime using the date type derived from pattern1.
			if (value2.length() <= 8) {
				value2 = fld.datetime.getDefaultDatetime(value2, MrcDateTime.getDateType(fld.pattern1), 24);
			}
			resultStr = value2;
		} else if (MrcDataTypes.isRealTime(fld.datatype)) {
			if (value2.length() <= 8) {
				value2 = fld.datetime.getDefaultDatetime(value2, MrcDateTime.getDateType(fld.pattern1), 30);
			}
			resultStr = value2;
		} else if (MrcDataTypes.isRealDate(fld.datatype)) {
			if (value2.length() <= 10) {
				value2 = fld.datetime.getDefaultDatetime(value2, MrcDateTime.getDateType(fld.pattern1), 24);
			}
			resultStr = value2;
		} else {
			resultStr = value2.trim();
		}
		return resultStr;
	}

	public static String importByURLRequest(HttpServletRequest request, HttpServletResponse res, String url) {
		// Builds the URL of a neighbouring resource from the current request URL and fetches its
		// content through URLContent.httpContent. The request host is replaced by localhost, or
		// the scheme-and-host prefix by the session's server attribute when one is set.
		// is_import=Y is appended unless url is absolute http(s) or already carries reqtype=2 or
		// reqtype=3.
		String requestUrl = request.getRequestURL().toString();
		int pos = requestUrl.lastIndexOf("/");
		String urlString = requestUrl.substring(0, pos) + "/" + url;
		int protoPos = requestUrl.indexOf("//");
		String ip = "";
		if (protoPos > 0) {
			int portPos = requestUrl.indexOf(":", protoPos + 1);
			if (portPos > 0) {
				ip = requestUrl.substring(protoPos + 2, portPos);
			} else {
				portPos = requestUrl.indexOf("/", protoPos + 3);
				if (portPos > 0) {
					ip = requestUrl.substring(protoPos + 2, portPos);
				}
			}
			HttpSession ses = request.getSession();
			String mpower_server = (String) ses.getAttribute("mpower_server");
			if (mpower_server != null && mpower_server.trim().length() > 0) {
				String ipp = ""; // scheme and host part of the request URL
				int px = requestUrl.indexOf("/", protoPos + 10);
				if (px > 0) {
					ipp = requestUrl.substring(0, px);
				}
				urlString = StringUtils.replace(urlString, ipp, mpower_server);
			} else {
				urlString = StringUtils.replace(urlString, ip, "localhost"); // request host replaced by localhost
			}
		}
		String is_import = "Y";
		if (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0) {
			urlString = url;
			is_import = ""; // no need
		} else {
			pos = url.lastIndexOf("reqtype=2"); // check if exist a reqtype parameter in url
			if (pos > 0)
				is_import = ""; // no need
			pos = url.lastIndexOf("reqtype=3"); // check if exist a reqtype parameter in url
			if (pos > 0)
				is_import = ""; // no need
		}
		if (is_import.equals("Y")) {
			if (urlString.indexOf("?") > 0) {
				urlString += "&is_import=Y";
			} else {
				urlString += "?is_import=Y";
			}
		}
		// A url starting with '/' is resolved last, against the request's scheme and host, which
		// replaces everything built above, the is_import flag and host substitution included.
		if (url.startsWith("/")) {
			pos = requestUrl.indexOf("/", 9);
			urlString = requestUrl.substring(0, pos) + url;
		}

		return URLContent.httpContent(urlString, request);
	}

	public static String getResourceFile(MrcPage myPage, String fileName, Class cls, String fullpath) {
		// Reads a text file into one string, with each line ending in "\n". fullpath is read from
		// disk when given, otherwise the classpath resource relative to cls; both are decoded as
		// UTF-8. If neither stream exists, fileName is opened as a path with the default charset.
		// Any exception is printed to stderr and recorded on myPage.errMsg, and whatever was read
		// so far is returned.
		if (fileName == null || fileName.trim().length() == 0)
			return "";
		InputStream is = null;
		BufferedReader br = null;

		StringBuffer sb = new StringBuffer();
		try {
			if (fullpath != null) {
				is = new FileInputStream(fullpath);
			} else {
				is = cls.getResourceAsStream(fileName);
			}

			if (is == null) {
				br = new BufferedReader(new FileReader(fileName));
			} else {
				Reader reader = new InputStreamReader(is, "UTF-8");
				br = new BufferedReader(reader);
			}
			while (br.ready()) {
				String line = br.readLine() + "\n";
				sb.append(line);
			}
			br.close();
			if (is != null)
				is.close();
		} catch (Exception ex) {
			if (fullpath != null)
				fileName = fullpath;
			System.err.println("Could not load file: " + fileName);
			if (myPage != null)
				myPage.errMsg.setCatchedmsg(fileName + " not found.");
		}
		return sb.toString();
	}

	public static String getDesignFilePath(String rootRealpath, String lib) {
		// For example, ("/srv/root", "LIB") gives /srv/root/editor/design/LIB where the separator
		// is '/'.
		String sep = File.separator;
		String path = rootRealpath+sep + "editor" + sep + "design";
		return (lib != null) ? path + sep + lib : path;
	}

	public static void sendBackToAjax(MrcPage myPage, Set aJaxSet, int type) {
		// Writes a script fragment for myPage.ajaxField with these variables: jaxfield ("val_"
		// plus the field name), jaxvalue, errcode and fieldtype. jaxvalue is the typed value,
		// cleaned of formatting and commas for numeric fields and escaped by encodeForJsString.
		// errcode is '1' for date, time or datatype 40 fields, else '0'. arrOptions holds the
		// suggestions. A null set forces type 1, which sends a single empty option, and
		// ajaxStopped is set at the end even if writing fails.
		AppField fld = myPage.ajaxField;
		if (aJaxSet == null) {
			type = 1; // on error
		}
		String f1 = "val_" + fld.name;
		String f2 = fld.val_str1;
		String f3 = "var errcode=\'0\';";
		f1 = "var jaxfield=\'" + f1 + "\';";
		if (MrcDataTypes.isRealDate(fld.datatype) || MrcDataTypes.isRealTime(fld.datatype) // datetime
				|| fld.datatype == 40) {
			f3 = "var errcode=\'1\';";
		}
		if (fld.datatype == 0) // is numeric
		{
			f2 = MrcMethod.getNumericString(f2, fld.pattern1, fld.decimalLength, "");
			f2 = MrcMethod.mrcReplace(f2, ",", "", 0);
		}
		f2 = "var jaxvalue=\'" + encodeForJsString(f2) + "\';";
		String f4 = "var fieldtype=" + fld.datatype + ";";
		String result = f1 + f2 + f3 + f4 + "arrOptions=new Array(";
		String val = "";
		if (type == 0) {
			int len = aJaxSet.size();
			Object[] oval = aJaxSet.toArray();
			for (int i = 0; i < len; i++) {
				String val0 = (String) oval[i];
				// Values that already carry mrcEncode2's \" escape are not run through
				// Util.encodeForAjaxSuggest again; every option gets the field's val_strPredix in
				// front.
				if (val0.indexOf("\\\"") < 0) {
					val0 = Util.encodeForAjaxSuggest(val0);
				}
				val0 = MrcDataFormator.format(val0, fld); // format datetime if datatype is number type
				val0 = Util.checkDirSpace(val0);
				val0 = "\"" + fld.val_strPredix + val0 + "\"";
				val += val0;
				if (i < len - 1)
					val += ",";
			}
		} else {
			val = "\"\"";
		}

		result += val + ");";
		log.info("" + result);
		if (myPage.debug > 0)
			System.err.println(result);
		try {
			PrintWriter pw = myPage.response.getWriter();
			myPage.response.setContentType("text/html");
			pw.println(result);
		} catch (IOException e) {
		}
		myPage.ajaxStopped = true;
	}

	private static String encodeForJsString(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '\\' :
					sb.append("\\\\");
					break;
				case '\'' :
					sb.append("\\'");
					break;
				case '"' :
					sb.append("\\\"");
					break;
				case '\n' :
					sb.append("\\n");
					break;
				case '\r' :
					sb.append("\\r");
					break;
				case '<' :
					sb.append("\\u003C");
					break;
				case '>' :
					sb.append("\\u003E");
					break;
				case '\u2028' :
					sb.append("\\u2028");
					break;
				case '\u2029' :
					sb.append("\\u2029");
					break;
				default :
					sb.append(ch);
			}
		}
		return sb.toString();
	}

	public static Set getAjaxDropdownSet(MrcPage myPage, ResultSet rs) {
		// Collects distinct values from column 1 of rs, with numeric fields formatted by the
		// pattern "#0.#########". The TreeSet keeps the mrcEncode2 forms in natural order, and
		// reading stops once ajaxitems distinct values are held when ajaxitems > 1. An
		// SQLException gives null, which sendBackToAjax answers as an error; rs is not closed
		// here.
		AppField fld = myPage.ajaxField;
		int ajaxitems = myPage.app._appConfig.ajaxitems;
		String item = "";
		int k = 1;
		try {
			SortedSet set = Collections.synchronizedSortedSet(new TreeSet());
			while (rs.next()) {
				item = MrcResultSet.getFieldValue(rs, k, fld, myPage.app.datetime);
				if (fld.datatype == 0) // is numeric
				{
					item = MrcDataFormator.numfmt.format(item, "#0.#########", fld.decimalLength);
				}
				set.add(MrcMethod.mrcEncode2(item));
				if (ajaxitems > 1 && set.size() == ajaxitems) // done
					break;
			}
			return set;
		} catch (SQLException e) {
			System.out.println(e);
			return null;
		}
	}

	public static String getSessinoLibName(Visitor visitor, String oldschema, String tblname) {
		// The visitor's session library, when non-empty, replaces oldschema.
		if (visitor != null) {
			String slname = visitor.getSessionLib();
			if (slname != null && slname.length() > 0) {
				return (slname);
			}
		}
		return oldschema;
	}

	public static String getSessinoDS(Visitor visitor, String oldDs) {
		// Starts from the visitor's session data source. It switches to the licensed one when the
		// app is the preview app named here, or when the library matches the named one and the app
		// is one of the six names listed. An empty result falls back to oldDs.
		if (visitor != null) {
			String slname = visitor.getSessionDs();
			String app=visitor.getAppName();
			
			if (app!=null && app.equals("PREVIEWMNT")){
				String licds=visitor.getSessionDsLicensed();
				if (licds!=null && licds.trim().length()>0){
					slname=licds;
				}
			}else if (visitor.getLibrary()!=null && visitor.getLibrary().equals("GARTANIA")){
				String licds=visitor.getSessionDsLicensed();
				if (licds!=null && licds.trim().length()>0 &&app!=null){
					if (app.equals("M00300") || app.equals("M00310") || app.equals("M00320") || app.equals("M00330") || app.equals("M00340") || app.equals("M00350")){
						slname=licds;
					}
				}
			}
			if (slname != null && slname.length() > 0) {
				return slname;
			}
		}
		return oldDs;
	}
	
	public static int getSessinoDbType(Visitor visitor, int oldtype) {
		// Constants.DBTYPE_NONE means the session sets no type of its own; any other session type
		// replaces oldtype.
		if (visitor != null) {
			int sdbtype = visitor.getDbtype(); // get session dbtype, otherwise dbt is enough for File based databases
			if (sdbtype != Constants.DBTYPE_NONE) {
				return sdbtype;
			}
		}
		return oldtype;
	}
	public static String getSelect_HtmlStr(String defDesc, String name, String[] value, String[] desc, String currentVal, String type, int numofline,int max_items) {
		// Builds a radio table, a multi-select list or a single select from parallel value and
		// desc arrays. The item count is cut to max_items when that is not negative, and at the
		// first null value. currentVal is right-trimmed and matched ignoring case to mark CHECKED
		// or selected; the list type marks nothing. Values and texts are HTML-escaped by
		// mrcEncode3.
		String htmlStr = "";
		if (value == null || value.length == 0) {
			value = desc = new String[] { "" };
		}
		int len = value.length;
		if (max_items>=0) len=Math.min(len, max_items);
		boolean withblank = false;
		if (numofline == 0)
			numofline = 1;
		currentVal = MrcMethod.rightTrim(currentVal);
		for (int i = 0; i < len; i++) {
			if (value[i] == null) {
				len = i;
				break;
			}
			if (value[i].trim().length() == 0)
				withblank = true;
		}
		int i;
		for (i = 0; i < len; i++) {
			if (currentVal.equalsIgnoreCase(value[i])) {
				break;
			}
		}
		if (type.equalsIgnoreCase("radio")) {
			htmlStr += "\n   <table border=0 cellpadding=0 cellspacing=0>\n";
			for (i = 0; i < len; i++) {
				htmlStr += "      <TR>\n";
				// Each table row holds up to numofline radios. The inner loop advances i itself,
				// and the i-- cancels the outer loop's i++: 5 items with numofline 2 give rows of
				// 2, 2 and 1.
				int end = numofline;
				if (len - i < numofline)
					end = len - i;
				for (int j = 0; j < end; j++) {
					htmlStr += "        <TD>";
					htmlStr += "<INPUT TYPE=radio  NAME=\"" + name + "\" VALUE=\"" + mrcEncode3(value[i]) + "\"";
					if (currentVal.equalsIgnoreCase(value[i])) {
						htmlStr += " CHECKED ";
					}
					htmlStr += ">" + mrcEncode3(desc[i]);
					htmlStr += "</TD>\n";
					i++;
				}
				i--;
				htmlStr += "      </TR>\n";
			}
			htmlStr += "   </table>\n";
		} else {
			boolean isList = false;
			if (type.equalsIgnoreCase("list")) {
				isList = true;
				htmlStr = "\n   <SELECT class=\"mrcselect\"  NAME=\"" + name + "\" multiple ";
				if (numofline > 1) {
					htmlStr += "size=\"" + numofline + "\"";
				}
				htmlStr += " >\n";
			} else {
				htmlStr = "\n   <SELECT class=\"mrcselect\" NAME=\"" + name + "\" >\n";
			}
			// With no blank value, any non-empty defDesc, even spaces, adds the empty first
			// option; with a blank value present, defDesc needs visible text.
			if ((!withblank && defDesc.length() > 0) || (withblank && defDesc.trim().length() > 0)) {
				htmlStr += "      <OPTION VALUE=\"\" >" + mrcEncode3(defDesc) + "</OPTION>\n";
			}

			for (i = 0; i < len; i++) {
				if (!isList && currentVal.equalsIgnoreCase(value[i])) {
					htmlStr += "      <OPTION VALUE=\"" + mrcEncode3(value[i]) + "\" selected>" + mrcEncode3(desc[i]) + "</OPTION>\n";
				} else {
					htmlStr += "      <OPTION VALUE=\"" + mrcEncode3(value[i]) + "\">" + mrcEncode3(desc[i]) + "</OPTION>\n";
				}
			}
			htmlStr += "   </SELECT>\n";
		}
		return htmlStr;
	}
	
	public static String mrcEncode3(String s) {
		// Escapes the five HTML-special characters, so a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;; everything else passes through.
		String result = "";
		if (s == null)
			return "";
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '&' :
					result += "&amp;";
					break;
				case '<' :
					result += "&lt;";
					break;
				case '>' :
					result += "&gt;";
					break;
				case '"' :
					result += "&quot;";
					break;
				case '\'' :
					result += "&#039;";
					break;
				default :
					result += ch;
			}
		}
		return result;
	}
	public static void main(String[] args) {

		// Prints " opop XXX 000 + XXX pp", since every _op_ is replaced.
		String s = " opop _op_ 000 + _op_ pp";
		System.out.println(mrcReplace(s, "_op_", "XXX"));
	}
}
