/*
 * Handles the null and blank relations on the raw value first. It then trims both values (null
 * becomes empty), uppercases them unless caseSensitive is 1, and dispatches on the relation code.
 * Lists, ranges and the ordinary comparisons all go through compare, which tries numeric order
 * before text order.
 */
package com.jaldelor.email;

import java.math.BigDecimal;

/**
 * Tests a field value against one selection of the app (relation codes as in the SQL selections:
 * EQ NE GT GE LT LE NG NL, SW NW starts with, CT NC contains, LS NS list, RG NR range, IB NB blank,
 * IN NN null). Lists and ranges are separated by blanks. Values that are both numbers are compared
 * as numbers, others as text, ignoring case unless caseSensitive is 1.
 */
public class TextQuery {

	public boolean test(String fldVal, String rel, String val, int caseSensitive) {
		// rel must not be null; IN and NN look at the untrimmed value, so a blank but non-null
		// field is not null.
		if (rel.equals("IN")) return fldVal == null;
		if (rel.equals("NN")) return fldVal != null;
		String f = fldVal == null ? "" : fldVal.trim();
		if (rel.equals("IB")) return f.length() == 0;
		if (rel.equals("NB")) return f.length() > 0;
		String v = val == null ? "" : val.trim();
		if (caseSensitive != 1) {
			f = f.toUpperCase();
			v = v.toUpperCase();
		}
		if (rel.equals("SW")) return f.startsWith(v);
		if (rel.equals("NW")) return !f.startsWith(v);
		if (rel.equals("CT")) return f.contains(v);
		if (rel.equals("NC")) return !f.contains(v);
		if (rel.equals("LS") || rel.equals("NS")) {
			boolean found = false;
			// Each item goes through compare, so the list "5 7" matches a field "5.0" numerically.
			for (String item : v.split("\\s+")) {
				if (compare(f, item) == 0) found = true;
			}
			return rel.equals("LS") ? found : !found;
		}
		if (rel.equals("RG") || rel.equals("NR")) {
			String[] range = v.split("\\s+", 2);
			// A single value is a range from itself to itself; e.g. "10 20" includes 10, 15 and
			// 20, and both ends are inclusive.
			String to = range.length > 1 ? range[1].trim() : range[0];
			boolean in = compare(f, range[0]) >= 0 && compare(f, to) <= 0;
			return rel.equals("RG") ? in : !in;
		}
		int c = compare(f, v);
		if (rel.equals("EQ")) return c == 0;
		if (rel.equals("NE")) return c != 0;
		if (rel.equals("GT")) return c > 0;
		if (rel.equals("GE") || rel.equals("NL")) return c >= 0;
		if (rel.equals("LT")) return c < 0;
		if (rel.equals("LE") || rel.equals("NG")) return c <= 0;
		// An unknown relation code matches nothing.
		return false;
	}

	private int compare(String a, String b) {
		try {
			// Numeric order only when both sides parse; an empty or non-numeric side falls back to
			// text order, so "9" is below "10" but above "10A".
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
