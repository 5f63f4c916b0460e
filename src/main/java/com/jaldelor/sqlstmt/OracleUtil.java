/*
 * Builds Oracle SQL fragments that convert between date text and DATE columns, with the format
 * mask taken from the data type through getPattern. wrapTO_DATE2 splits range and list criteria so
 * that each bound or list member gets its own TO_DATE call. Datatype 29 passes both values and
 * fields through unchanged.
 */
package com.jaldelor.sqlstmt;

import com.dalvalix.util.MrcDataTypes;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OracleUtil{
	public static String wrapTO_DATE(String value, int datatype) {
		if (datatype == 29) {
			return value;
		}
		String pattern = getPattern(datatype, "");
		return "TO_DATE(" + value + ",'" + pattern + "')";
	}
	public static String curTime() {
		Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(new Date());
		// The Java pattern and the Oracle mask describe the same layout, so Oracle can parse the
		// formatted current time back; change them together.
		return "TO_DATE('" + time + "','YYYY-MM-DD HH24:MI:SS')";
	}
	public static String wrapTO_DATE2(String value, int datatype, String rls) {
		if (rls == null
				|| (rls != null && (rls.equals("EQ") || rls.equals("NE")
						|| rls.equals("GT") || rls.equals("GE")
						|| rls.equals("LT") || rls.equals("LE")
						|| rls.equals("SW") || rls.equals("CT")))) {
			return wrapTO_DATE(value, datatype);
		}
		if (rls.equals("RG") || rls.equals("NR")) {
			// Range values arrive as "low AND high". Anything that does not split into exactly two
			// parts is wrapped whole.
			String[] vals = value.split(" AND ");
			if (vals.length != 2) {
				return wrapTO_DATE(value, datatype);
			}
			String val1 = wrapTO_DATE(vals[0].trim(), datatype);
			String val2 = wrapTO_DATE(vals[1].trim(), datatype);
			return val1 + " AND " + val2;
		}
		if (rls.equals("LS") || rls.equals("NS")) {
			// One outer pair of parentheses is stripped, the rest is split on commas, and the list
			// is rebuilt. For example, ('a','b') becomes
			// (TO_DATE('a','mask'),TO_DATE('b','mask')).
			String str = value.trim();
			if (str.startsWith("(")) {
				str = str.substring(1);
			}
			if (str.endsWith(")")) {
				str = str.substring(0, str.length() - 1);
			}
			String[] vals = str.split(",");
			String vallist = "";
			String comma = "";
			for (int i = 0; i < vals.length; i++) {
				String val = wrapTO_DATE(vals[i].trim(), datatype);
				vallist += comma + val;
				comma = ",";
			}
			vallist = "(" + vallist + ")";
			return vallist;
		}
		// Relations not handled above get a single TO_DATE around the whole value.
		String pattern = getPattern(datatype, "");
		return "TO_DATE(" + value + ",'" + pattern + "')";
	}
	public static String wrapField(String field, int datatype) {
		if (datatype == 29) {
			return field;
		}		
		String pattern=getPattern(datatype, "");
		return "TO_CHAR(" + field + ",'" + pattern+"')";
	}
	static String getPattern(int datatype, String custPattern) {
		String pattern = MrcDataTypes.getDateFormatPattern(datatype);
		if (datatype == 29) {
			pattern = custPattern;
		}
		return pattern;
	}

	public String toDate(String field, String rls, String range, int type,
			boolean caseSensitive, boolean criteriaByField, String delimit) {
		return "";
	}
}
