/*
 * Validates condition values and calculation text, and pulls field names out of text in which each
 * reference is written as '&' followed by a name. checkCondVal and XXXXXcheckSpace return an error
 * message, or an empty string when the input passes. Two getFields overloads scan the text itself:
 * each name runs from its '&' to the nearest symbol from sym. The third overload instead matches
 * the text against the app's field and calc names read through the dictionary classes.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINField;

public class MRC924Nck {
	/**
	 * Operators that XXXXXcheckSpace tests for a disallowed symbol right after them.
	 */
	static final String[] sym0 = {"*", "+", "-", "/", ")", "(",":",",",".", "||" };
	/**
	 * sym0 plus carriage return and space; any of these ends a field name in getFields and counts
	 * as a symbol in the space checks.
	 */
	static final String[] sym = {"\r", "*", "+", "-", "/", ")", "(",":",",","." , "||", " " };
	static final List syml0 = Arrays.asList(sym0);
	static final List syml = Arrays.asList(sym);
	static final String[] rel1 = {"EQ", "GE", "GT", "LE", "LT", "NE", "NG",
			"NL", "SW"};
	static final List rel1List = Arrays.asList(rel1);

	public static void main(String[] args) {
		String c = "&OPOP- &A100 ** &B1009+IO - p +    &B222/20*&R888/ PP- &C99 ";
		c = "1 i2 ";
		// With "1 i2 " and isNum true, the trimmed value fails at 'i', so the numeric-field
		// message is printed.
		String msg = checkCondVal(c, "RG", true);
		System.out.println("msg=" + msg);
	}

	/**
	 * Checks a condition value against the relation and field type.
	 *
	 * @param value
	 * @param rel
	 * @param isNum
	 * @return an error message, or an empty string when the value is valid
	 */
	static String checkCondVal(String value, String rel, boolean isNum) {
		value = value.trim();
		int len = value.length();
		// A quote anywhere is rejected, whatever the field type.
		int p = value.indexOf("'");
		if (p >= 0)
			return "VALUE field does not need quotes for ALPHA or NUMERIC fields. ";
		if (isNum) {
			// Spaces pass here because they separate multiple values.
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				if (ch == ' ') {
				} else if (Character.isDigit(ch)) {
				} else {
					return "Condition value field can not contain alpha value for numeric field.";
				}
			}
		}
		p = value.indexOf(" ");
		// LS, NS and RG need a space between values, and RG needs exactly one: "10 20" passes, "10
		// 20 30" fails at its second space, and "10  20" also fails because a double space counts
		// as two.
		if (rel.equals("LS") || rel.equals("NS") || rel.equals("RG"))
			if (p < 0) {
				return "Condition value field needs more than one values for this operation.";
			} else if (rel.equals("RG")) {
				p = value.indexOf(" ", p + 1);
				if (p >= 0)
					return "RG operation must have only 2 condition values.";
			}
		return "";
	}

	static String XXXXXcheckSpace(String c) {
		c = c.trim();
		int len = c.length();
		String ch0 = "";
		// A trailing symbol fails at once, e.g. "&A+".
		String ch = c.substring(len - 1);
		if (syml.contains(ch))
			return "Invalid character entered: " + ch;
		int p = c.indexOf("  ");
		// Runs of spaces shrink to one; the search resumes at p, so three spaces also end up as
		// one.
		while (p > 0) {
			c = c.substring(0, p) + c.substring(p + 1);
			p = c.indexOf("  ", p);
		}
		// Only the first occurrence of each operator is tested; a space or "*" may follow it,
		// other symbols may not, so "&A+-&B" fails while "&A**2" passes.
		for (int i = 0; i < sym0.length; i++) {
			p = c.indexOf(sym0[i]);
			if (p > 0) {
				ch = c.substring(p + 1, p + 2);
				if (syml.contains(ch) && ch.trim().length() != 0
						&& !ch.equals("*"))
					return "Invalid calculation entered : " + c.substring(p + 1);
			}
		}
		p = c.indexOf("***");
		if (p > 0)
			return "Invalid calculation entered: \"***\" ";
		p = c.indexOf("&&");
		if (p > 0)
			return "Invalid calculation entered: \"&&\" ";
		p = c.indexOf(" ");
		// Each space must have exactly one symbol as a neighbour: "&A + &B" passes, "&A &B" fails
		// with two names, and "&A+ -&B" fails with two symbols.
		while (p > 0) {
			String bf = c.substring(p - 1, p);
			String af = c.substring(p + 1, p + 2);
			if (syml.contains(bf) && syml.contains(af))
				return "Invalid calculations entered: " + c.substring(p);
			else if (!syml.contains(bf) && !syml.contains(af))
				return "Invalid calculations entered: " + c.substring(p);
			p++;
			p = c.indexOf(" ", p);
		}
		return "";
	}

	/**
	 * Example: "&A100*&B2" is padded to "&A100*&B2 "; the first name ends at "*" (index 5) and the
	 * second at the trailing space, giving {"A100","B2"}.
	 */
	static String[] getFields(Calc calc) {
		List fldList = new ArrayList();
		String calcString = calc.STRING;
		calcString = calcString + " ";// trailing symbol ends the last field name
		int calcStringLen = calcString.length();
		int p = calcString.indexOf("&");
		while (p >= 0) {
			int p1 = -1;
			// 999 means no terminator found yet, and a terminator at index 999 or later is never
			// accepted.
			int p1x = 999;
			String f = "";
			for (int i = 0; i < sym.length; i++) {
				p1 = calcString.indexOf(sym[i], p);
				while (p1 > 0 && p1 < p1x) {
					if (p1 + 1 < calcStringLen) {
						String s = calcString.substring(p1, p1 + 1);
						char c1 = calcString.charAt(p1 + 1);
						// Outside sql calcs a space followed by a letter belongs to the name, and
						// the search moves to that symbol's next occurrence, so "&A B+1" yields "A
						// B".
						if ((!calc.calctype().equals("sql")) && s.equals(" ")
								&& Character.isLetter(c1)) {
							p1 = calcString.indexOf(sym[i], p1 + 1);
							continue;
						} else if (s.equals("/") && Character.isLetter(c1)) {
						} else {
							p1x = p1;
						}
					} else {
						// A symbol at the last index can only be the padded space.
						p1x = p1;
					}
					break;
				}
			}

			{
				StringBuffer sb = new StringBuffer();
				sb.append(calcString);
				if (p1x < 999 && p1x > 0) {
					f = calcString.substring(p + 1, p1x);
					sb.replace(p + 1, p1x, f);
					fldList.add(f);
				}
				// The replace writes back the same text, so calc.STRING becomes the padded text,
				// one space longer, whenever it contains an '&'.
				calc.STRING = sb.toString();
			}
			p++;
			p = calcString.indexOf("&", p);
		}
		return (String[]) fldList.toArray(new String[0]);
	}

	/**
	 * Same scan as the Calc overload, but without the sql space rule and without writing anything
	 * back.
	 */
	public static String[] getFields(String text) {
		List fldList = new ArrayList();
		String calcString = text;
		calcString = calcString + " ";// trailing symbol ends the last field name
		int calcStringLen = calcString.length();
		int p = calcString.indexOf("&");
		while (p >= 0) {
			int p1 = -1;
			int p1x = 999;
			String f = "";
			for (int i = 0; i < sym.length; i++) {
				p1 = calcString.indexOf(sym[i], p);
				// Only the first occurrence of each symbol is considered.
				if (p1 > 0 && p1 < p1x) {
					if (p1 + 1 < calcStringLen) {
						String s = calcString.substring(p1, p1 + 1);
						char c1 = calcString.charAt(p1 + 1);
						if (s.equals("/") && Character.isLetter(c1)) {
						} else {
							p1x = p1;
						}
					} else {
						p1x = p1;
					}
				}
			}

			{
				StringBuffer sb = new StringBuffer();
				sb.append(calcString);
				if (p1x < 999 && p1x > 0) {
					f = calcString.substring(p + 1, p1x);
					sb.replace(p + 1, p1x, f);
					fldList.add(f);
				}
			}
			p++;
			p = calcString.indexOf("&", p);
		}
		return (String[]) fldList.toArray(new String[0]);
	}

	/**
	 * RETRN must parse as an int. App fields are listed first, then calc names, with no removal of
	 * duplicates.
	 */
	public static String[] getFields(HttpServletRequest request,
			Connection conn, String calcString) {
		String qualifier = Application.getUserLibFileQualifier(request);
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");

		List names = new ArrayList();

		List fields = FENNELINField.appFields(qualifier, qtype, retrn, conn, "SEQNO");
		for (Iterator fldi = fields.iterator(); fldi.hasNext();) {
			String fld = (String) fldi.next();
			// A plain substring test, so text holding "&A12" also lists a field named "A1".
			if (calcString.indexOf("&" + fld) < 0)
				continue;
			names.add(fld);
		}

		List calcs = FENNELIN96.calcNames(qualifier, retrn, qtype, conn);
		for (Iterator calci = calcs.iterator(); calci.hasNext();) {
			String fld = (String) calci.next();
			if (calcString.indexOf("&" + fld) < 0)
				continue;
			names.add(fld);
		}

		return (String[]) names.toArray(new String[0]);
	}

}
