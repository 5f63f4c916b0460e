/*
 * Turns a value typed in a locale's format into the string sent to the database, with datatype
 * choosing the conversion. Alphanumeric and other non-date types pass through unchanged. Numeric
 * input is sign-normalized, parsed with the locale and rounded to dc decimals. Date input is split
 * on spaces, and each piece is parsed with the locale and reformatted with datefmt.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.LocaleEditDate;
import com.jaldelor.http.LocaleEditNumber;
import com.jaldelor.http.Util;
import com.dalvalix.util.MrcDataTypes;

import java.math.BigDecimal;
import java.util.Date;

/**
 *  Object: To create DB format
 *
 */


public class LocaleFormatDb {
	
	/**
	 * date_order is handed to dbNumValue as the relation code that decides whether the numeric
	 * input is one value or a space-separated list.
	 */
	public String dbFormat(String value, int datatype, int len, int dc, String datefmt, String date_order, String localeCode, String pattern) {
		String dbval = value;
		if (datatype == MrcDataTypes.ALPHA) {
			return dbval;
		}
		if (datatype == MrcDataTypes.NUMERIC) {
			value = Util.fixNegNumber(value);
			dbval = dbNumValue(value, date_order, localeCode, len, dc);
			return dbval;
		} 
		
		if (!MrcDataTypes.isRealDate(datatype)) {
			return dbval;
		}
		
		// Date format
		String [] vals = value.split(" ");
		String result = "";
		String space  = "";
		// Each space-separated piece is converted on its own, so "02.12.06 21.12.09" yields two
		// converted dates rejoined with one space.
		for (int i=0;i< vals.length;i++) {
			String val = vals[i];
			result += space + dbValue(val, datatype, datefmt, date_order, localeCode);
			space = " ";
		}
		
		dbval = result;
		return dbval;
	}
	
	public String dbValue(String value, int datatype, String datefmt, String date_order, String localeCode) {
		String dbval = value;
		
		if (MrcDataTypes.isRealDate(datatype)) {
			// convert to DB format
			dbval = dbDateValue(value, datatype, datefmt, date_order, localeCode);
			return dbval;
		}
		
		return dbval;
	}
	
	public String dbDateValue(String value, int datatype, String datefmt, String rls, String localeCode) {
		if (datefmt == null) {
			// format depending on datatype
			datefmt = MrcDataTypes.getDateFormatPattern(datatype);
			// Only the first "mm" in the datatype's default pattern is upper-cased; an explicit
			// datefmt is used exactly as given.
			datefmt = datefmt.replaceFirst("mm", "MM");
		}
		
		String dbval = value;
		LocaleEditDate editLoc = new LocaleEditDate();
		
		// to get Date value
		Date date = editLoc.parseDate(localeCode, 3, value);
		// format the date to String with the pattern provided
		if (date != null) {
			dbval = FormatDate.format(date, datefmt);
		}
		// When the locale parse fails, the input comes back unchanged.
		return dbval;
	}
	
	public String dbNumValue(String value, String rls, String localeStr, int len, int dc) {
		
		// A relation code of 1 treats the whole input as one number; any other code converts each
		// non-blank piece, so two values separated by several spaces come back joined by one
		// space.
		if (Constants.rlsValues(rls) == 1) { // 1:Equal
			return dbNumValue2(value, localeStr, len, dc);
		}
		String [] vals = value.split(" ");
		String result = "";
		String space  = "";
		for (int i=0;i< vals.length;i++) {
			String val = vals[i];
			if (val.trim().length() != 0) {
				result += space + dbNumValue2(val, localeStr, len, dc);
				space = " ";
			}
		}
		return result;
	}
	
	public String dbNumValue2(String value, String localeStr, int len, int dc) {
		LocaleEditNumber editNum = new LocaleEditNumber();
		BigDecimal parsed = editNum.parseNumber(localeStr, value);
		
		if (parsed == null) {
			// Unparseable input becomes "0" rather than an error.
			return "0";
		}
		
		// Half-up rounding to dc places: with dc 2, 2345.835 becomes 2345.84, 2345.834 becomes
		// 2345.83, and 5 is padded to 5.00.
		BigDecimal number = parsed.setScale(dc, BigDecimal.ROUND_HALF_UP);
		return number.toString();
	}
	
	public static void main(String []args) {
		LocaleFormatDb lfmt = new LocaleFormatDb();
		
		String dbval = lfmt.dbFormat("02.12.06", 24, 0, 0, "I", "EQ", "deDE", "");
		System.out.println(dbval);
		dbval = lfmt.dbFormat("02.12.06 21.12.09", 24, 0, 0, "I", "EQ", "deDE", "");
		System.out.println(dbval);
		
		dbval = lfmt.dbFormat("2.345,33", 0, 7, 2, "I", "EQ", "deDE", "");
		System.out.println(dbval);
		
		dbval = lfmt.dbFormat("2345,83", 0, 7, 2, "I", "EQ", "fr", "#,###.##;(#,###.##)");
		System.out.println(dbval);
	}
}
