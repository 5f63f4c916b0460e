/*
 * Turns a raw database string into display text according to one field's settings, with null
 * returned as "" and "*NULL" treated as empty. A non-null custom conversion result for a value
 * that parses as a number takes priority. Otherwise numeric fields go through locale formatting,
 * falling back to the shared numeric formatter. Non-alpha date and time fields use locale
 * formatting when it is enabled, and alpha text passes through. The two static formatters are
 * shared by every call.
 */
package com.dalvalix.util;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.LocaleFormat;
import com.jaldelor.http.Util;
import com.dalvalix.sql.AppField;

import java.math.BigDecimal;

/**
 * 
 * format data from DB according to users setting
 *
 */
public class MrcDataFormator {
	static public MrcNumericFormat numfmt = new MrcNumericFormat();
	static LocaleFormat localeFormat = new LocaleFormat();

	public static String format(String strval, AppField fld) {
		if (strval == null)
			return "";
		// After this, the empty value fails BigDecimal parsing and skips numeric formatting
		// because its trimmed length is 0.
		if (strval.equalsIgnoreCase("*NULL"))
			strval = "";

		if (fld.convertClass != null) {
			CustomFormat custFormat = new CustomFormatRet();
			BigDecimal number = null;
			try {
				number = new BigDecimal(strval);
			} catch (NumberFormatException e) {
				// not a number, use the standard formatting below
			}
			// A parse failure or a null formatter result falls through to the standard formatting.
			String fmtstr = number == null ? null : custFormat.formatDisplay(fld.convertClass, number);
			if (fmtstr != null)
				return fmtstr;
		}

		String pattern = fld.pattern;

		if (fld.datatype == MrcDataTypes.NUMERIC) {
			strval = strval.trim();
			if (strval.length() > 0) {
				if (!fld.useLocale()) {
					strval = numfmt.format(strval, fld.pattern1, fld.decimalLength);
				} else {
					String formatted = localeFormat.formatNumberMnt(fld.localeStr, pattern, strval);
					// Null means the locale formatter gave no result, so the pattern1 and
					// decimalLength path below is used instead.
					if (formatted != null) {
						formatted = Util.checkDirSpace(formatted);
						return formatted;
					} else { // not format by local, apply commmat
						strval = numfmt.format(strval, fld.pattern1, fld.decimalLength);
					}
				}
			}
			// END NUMERICS
		} else if (fld.datatype != MrcDataTypes.ALPHA) { // date/time fields, alpha fields stay unformatted

			// LOCALE
			if (fld.useLocale()) {
				// A null result, or a field without a locale, returns strval as it arrived.
				String formatted = localeFormat.formatDateMnt(fld.localeStr, 3, strval, fld.datatype);
				if (formatted != null)
					return formatted;
			}

		}
		return strval == null ? "" : strval;
	}

	public static void main(String[] args) {
	}

}
