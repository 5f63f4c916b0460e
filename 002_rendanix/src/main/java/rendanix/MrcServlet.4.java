package rendanix;

import jakarta.servlet.http.HttpServlet;
import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class MrcServlet extends HttpServlet {

	/**
	 * Overwritten by every getDateFieldValue call with the index passed in.
	 */
	public int driverIndex;

/**
 * encoding, decoding, string 
 */
	public int getEncodeType(char c) {
		switch (c){
		case 'D':
		case 'd':
			return 0;
		case 'U':
		case 'u':
			return 1;
		case 'J':
		case 'j':
			return 2;
		case 'I':
		case 'i':
			return 3;
		case 'T':
		case 't':
			return 4;
		case 'L':
		case 'l':
			return 5;
		case 'R':
		case 'r':
			return 6;
		case 'C':
		case 'c':
			return 7;
		case 'A':
		case 'a':
			return 8;
		case 'N':
		case 'n':
			return 9;
		case 'K':
		case 'k':
			return 10;
		case 'V':
		case 'v':
			return 11;
		case 'M':
		case 'm':
			return 12;
		case 'H':
		case 'h':
			return 13;
		}
		return -1;
	}

	public String mrcEncode(String s) { 
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i); 
			switch (c) {
			case '<':
				s2 += "&lt;";
				break;
			case '>':
				s2 += "&gt;";
				break;
			case '"':
				s2 += "&quot;";
				break;
			case '&':
				s2 += "&amp;";
				break;
			case '\'':
				s2 += "&#039;";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	/**
	 * Percent-encodes the listed ASCII characters. Since '%' is among them, an already encoded
	 * value is encoded again. All other characters, including non-ASCII, pass unchanged.
	 */
	public String mrcEncode1(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
			case ' ':
				s2 += "%20";
				break;
			case '"':
				s2 += "%22";
				break;
			case '\'':
				s2 += "%27";
				break;
			case '%':
				s2 += "%25";
				break;
			case '^':
				s2 += "%5E";
				break;
			case '`':
				s2 += "%60";
				break;
			case '{':
				s2 += "%7B";
				break;
			case '|':
				s2 += "%7C";
				break;
			case '}':
				s2 += "%7D";
				break;
			case '~':
				s2 += "%7E";
				break;
			case '!':
				s2 += "%21";
				break;
			case '@':
				s2 += "%40";
				break;
			case '#':
				s2 += "%23";
				break;
			case '$':
				s2 += "%24";
				break;
			case '<':
				s2 += "%3C";
				break;
			case '>':
				s2 += "%3E";
				break;
			case ':':
				s2 += "%3A";
				break;
			case ';':
				s2 += "%3B";
				break;
			case '/':
				s2 += "%2F";
				break;
			case '&':
				s2 += "%26";
				break;
			case '?':
				s2 += "%3F";
				break;
			case '=':
				s2 += "%3D";
				break;
			case '+':
				s2 += "%2B";
				break;
			case '[':
				s2 += "%5B";
				break;
			case ']':
				s2 += "%5D";
				break;
			case '\\':
				s2 += "%5C";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	/**
	 * Backslash-escapes both kinds of quote. Each newline, form feed, carriage return or tab
	 * becomes one space, which keeps the value on one line.
	 */
	public String mrcEncode2(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
			case '"':
				s2 += "\\\"";
				break;
			case '\'':
				s2 += "\\'";
				break;
			case '\n':
			case '\f':
			case '\r':
			case '\t':
				s2 += " ";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode3(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
			case '<':
				s2 += "&lt;";
				break;
			case '>':
				s2 += "&gt;";
				break;
			case '"':
				s2 += "&quot;";
				break;
			case '&':
				s2 += "&amp;";
				break;
			case '\'':
				s2 += "&#039;";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode4(String s) {
		return mrcEncode3(s);
	}

	/**
	 * Doubles every double quote, so a"b becomes a""b.
	 */
	public String mrcEncode5(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) { 
			c = s.charAt(i);
			switch (c) {
			case '"':
				s2 += "\"\"";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode6(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) { 
			c = s.charAt(i);
			switch (c) {
			case '"':
				s2 += "%22";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	/**
	 * Uses output format 0, so only enType decides the encoding.
	 */
	public String getEncodedString(int enType, String vs) {
		return getEncodedString(0, enType, vs);
	}

	/**
	 * Below outfmt 4 the encoding follows enType. From 4 up it follows outfmt, and enType 12 turns
	 * encoding off. Formats 4 and 11 escape HTML, 5 to 10 double the quotes, and other formats
	 * pass unchanged.
	 */
	public String getEncodedString(int outfmt, int enType, String vs) {
		if (vs == null) return "";
		if (outfmt < 4) {
			// enType 0 and 3 both escape HTML. Types without a case return the value unchanged.
			switch (enType){
			case 0:
				vs = mrcEncode(vs);
				break;
			case 1:
				vs = mrcEncode1(vs);
				break;
			case 2:
				vs = mrcEncode2(vs);
				break;
			case 3:
				vs = mrcEncode3(vs);
				break;
			case 13:
				vs = mrcEncode6(vs);
				break;
			}
		} else {
			if ((enType != 12) && ((outfmt == 11) || (outfmt == 4)))
				vs = mrcEncode4(vs);
			if ((enType != 12) && (outfmt >=5) && (outfmt <=10))
				vs = mrcEncode5(vs);
		}
		return vs;
	}

	public String mrcDecode(String s, String searchFor, String replaceWith) {
		return mrcReplace(s, searchFor, replaceWith);
	}

	public String mrcReplace(String s, String searchFor, String replaceWith){
		return mrcReplace(s, searchFor, replaceWith, 0);
	}

	/**
	 * Replaces matches of searchFor from left to right. A matchCount of 0 replaces all of them, a
	 * positive one replaces at most that many, and a negative one replaces only the first.
	 */
	public String mrcReplace(String s, String searchFor, String replaceWith, int matchCount) 
	{
		String outs = "";
		String ins = s + " ";
		int lenS = searchFor.length();
		int nI = 1;
		int nK = matchCount == 0 ? -1 : 0;
		do {
			nI = ins.indexOf(searchFor);
			if (nI >= 0){
				if (matchCount > 0)	
					nK++;	
				outs += ins.substring(0, nI) + replaceWith;
 				ins = ins.substring(nI + lenS);
			}
		} while ((nI >= 0) && (nK < matchCount));
		outs += ins;
		outs = outs.substring(0, outs.length() - 1);
		return outs;
	}

/**
 * raw data access
 */

	public String getDateFieldValue(int driverIndex, int fLength, int dateType, String fValue, int relCode) {
		this.driverIndex = driverIndex; 
		// Codes 38 to 41 treat the value as a space-separated list. Each token is converted on its
		// own, and the results are joined with single spaces.
		if ((relCode >= 38) && (relCode <= 41)) {
			String result = "";
			if ((fValue == null) || (fValue.length() <= 0)) return result;
			fValue = fValue.trim();
			String[] val = getTokens(fValue," ");
			int size = val.length;
			for (int i=0; i<size; i++) {
				result += getDateFieldValue(driverIndex, fLength, dateType, val[i]) + " ";
			}
			result = result.substring(0, result.length()-1);
			return result;
		} else {
			return getDateFieldValue(driverIndex, fLength, dateType, fValue);
		}
	}

	public String getDateFieldValue(int driverIndex, int fLength, int dateType, String fValue) {
		this.driverIndex = driverIndex; 
		String result = "";
		fValue = fValue.trim();
		int vLen = fValue.length();
		String pattern = getDateFormatPattern(dateType);
		int pLen = pattern.length();
		if (pLen == 0) return "";

		// Input longer than the pattern is cut to the pattern's length, so "12/31/1999" under
		// "mm/dd/yy" becomes "12/31/19".
		if (vLen > pLen) {
			fValue = fValue.substring(0, pLen);
			vLen = fValue.length();
		}

		// timestamps are passed through unchanged
		if (dateType == 40) 
			return fValue;

		int[] v = getYMDValues(fValue, dateType);
		if (v==null) return "";

		result = getDateString_ISO(dateType, v);
		result = mrcDateFormat(result, pattern);

		return result;
	}

//-----------------------------
	public String getKeyFieldValue(int fLength, int dateType, String fValue) {
		return getDateFieldValue(0, fLength, dateType, fValue);
	}
//-----------------------------
	
	public String getDateString_ISO(int type, int[] vymd) {
		String result = "";
		int v0 = vymd[0];
		int v1 = vymd[1];
		int v2 = vymd[2];
		switch (type){
		case 20:
			result = getISOString(v2, v0, v1, "-", type);
			break;
		case 21:
			result = getISOString(v2, v1, v0, "-", type);
			break;
		case 22:
			result = getISOString(v0, v1, v2, "-", type);
			break;
		case 23:
			result = getISOString(v0, v1, v2, "-", type);
			break;
		case 24:
			result = getISOString(v0, v1, v2, "-", type);
			break;
		case 25:
			result = getISOString(v2, v0, v1, "-", type);
			break;
		case 26:
			result = getISOString(v2, v1, v0, "-", type);
			break;
		// Out-of-range time fields become "00" instead of being clamped, and each field is padded
		// to two digits, so 9, 75, 5 gives "09:00:05". Type 32 is also joined with colons.
		case 30:
		case 32:
			String sv0 = ""+v0;
			String sv1 = ""+v1;
			String sv2 = ""+v2;
			if (v0 >= 24)
				sv0 = "00";
			if (v1 >= 60)
				sv1 = "00";
			if (v2 >= 60)
				sv2 = "00";
			if (sv0.length() == 1) sv0 = "0" + sv0;
			if (sv1.length() == 1) sv1 = "0" + sv1;
			if (sv2.length() == 1) sv2 = "0" + sv2;
			result = sv0+":"+sv1+":"+sv2;
			break;
		default:
			break;
		}
		return result;
	}

	public String getDateFormat(int type) {
		return getDateFormatPattern(type);
	}

	public String getDateFormatPattern(int type){
		String pattern = "";
        switch (type){
// numeric only
		case 10:
			pattern = "mmddyy";
			break;
		case 11:
			pattern = "yymmdd";
			break;
		case 12:
			pattern = "ddmmyy";
			break;
        case 13:
			pattern = "mmddyyyy";
			break;
		case 14:
			pattern = "yyyymmdd";
			break;
		case 15:
			pattern = "ddmmyyyy";
			break;
		case 16:
			pattern = "yyddd";
			break;
		case 17:
			pattern = "yyyyddd";
			break;
		case 18:
			pattern = "cyymmdd";
			break;
		case 19:
			pattern = "cyyddd";
			break;
// with separator
		case 20:
			pattern = "mm/dd/yy";
			break;
		case 21:
			pattern = "dd/mm/yy";
			break;
		case 22:
			pattern = "yy/mm/dd";
			break;
		case 23:
			pattern = "yy/ddd";
			break;
		case 24:
			pattern = "yyyy-mm-dd";
			break;
        case 25:
			pattern = "mm/dd/yyyy";
			break;
		case 26:
			pattern = "dd.mm.yyyy";
			break;

		case 30:
			pattern = "hh:mm:ss";
			break;
		case 31:
			pattern = "hh:mm AM";
			break;

		case 32:
			pattern = "hh.mm.ss";
			break;
		case 34:
			pattern = "hhmmss";
			break;
		case 37:
			pattern = "hhmm";
			break;

		case 40:
			pattern = "yyyy-mm-dd-hh:mm:ss.nnnnnn";
			break;
		}
		return pattern;
	}

	/**
	 * Inverse of getDateFormatPattern, so the two must be kept in step. Matching is exact and
	 * case-sensitive, and an unknown pattern gives 0.
	 */
	public int getDateType(String pattern) {
        if (pattern.equals("mmddyy"))
			return 10;
		else if (pattern.equals("yymmdd"))
			return 11;
		else if (pattern.equals("ddmmyy"))
			return 12;
        else if (pattern.equals("mmddyyyy"))
			return 13;
		else if (pattern.equals("yyyymmdd"))
			return 14;
		else if (pattern.equals("ddmmyyyy"))
			return 15;
		else if (pattern.equals("yyddd"))
			return 16;
		else if (pattern.equals("yyyyddd"))
			return 17;
		else if (pattern.equals("cyymmdd"))
			return 18;
		else if (pattern.equals("cyyddd"))
			return 19;
//	with separator
		else if (pattern.equals("mm/dd/yy"))
			return 20;
		else if (pattern.equals("dd/mm/yy"))
			return 21;
		else if (pattern.equals("yy/mm/dd"))
			return 22;
		else if (pattern.equals("yy/ddd"))
			return 23;
		else if (pattern.equals("yyyy-mm-dd"))
			return 24;
        else if (pattern.equals("mm/dd/yyyy"))
			return 25;
		else if (pattern.equals("dd.mm.yyyy"))
			return 26;
		
		else if (pattern.equals("hh:mm:ss"))
			return 30;
		else if (pattern.equals("hh:mm AM"))
			return 31;

		else if (pattern.equals("hh.mm.ss"))
			return 32;
		else if (pattern.equals("hhmmss"))
			return 34;
		else if (pattern.equals("hhmm"))
			return 37;

		else if (pattern.equals("yyyy-mm-dd-hh:mm:ss.nnnnnn"))
			return 40;
		
		return 0;
	}

/**
 * date fmt and getString helper
 */

	public Calendar getWorkCalendar(int year, int month, int day, int type){
		// two-digit year formats are widened to four digits
		if (type < 24)
			year = handle2000(year);
		// Month 0 becomes 1 and months above 12 become 12. Day 0 becomes 1, and larger days are
		// capped at the month's length. February uses the leap rule of the widened year.
		if (month == 0)
			month = 1;
        else if (month > 12)
			month = 12;
		if (day == 0)
			day = 1;
        else {
			switch (month){
			case 2:
				if (day >= 29){
					if (new GregorianCalendar().isLeapYear(year))
						day = 29;
					else 
						day = 28;
				}
				break;
			case 4:
			case 6:	
			case 9:
			case 11:
				if (day > 30)
					day = 30;
				break;
			default:
				if (day > 31)
					day = 31;
				break;
			}
		}
		// Month and day are clamped first because a lenient Calendar would roll an out-of-range
		// day into the next month, so April 31 would become May 1. Calendar.getInstance also keeps
		// the current time of day.
		Calendar cDate = Calendar.getInstance();
		cDate.set(Calendar.YEAR, year);
		cDate.set(Calendar.MONTH, month-1);
		cDate.set(Calendar.DATE, day);
		return cDate;
	}

	public String getISOString(int v0, int v1, int v2, String sep, int type){
		Calendar cDate = getWorkCalendar(v0, v1, v2, type);
		return getYMDString(cDate, type);
	}

	public int[] getYMD_NumDate(String fValue, int fmtType){
		int[] numDate = new int[3];
		int year = 0;
		int month = 0;
		int day = 0;
		int len = 0;
		int dayOfYear = 0;
		Calendar cDate = null;

		fValue = getNumericString(fValue);
		if ((fValue == null) || (fValue.trim().length() == 0)) return null;
		// left-pad with zeros so the fixed offsets below are always in range
		fValue = "00000000" + fValue.trim();
		len = fValue.length();
		
		// Fields are read from the right end, so the leftmost field takes all remaining digits and
		// short values still parse. For example, type 10 with "12319" pads to "0000000012319",
		// giving month 1, day 23 and year 19.
		switch (fmtType){
		case 10:
			year = Integer.parseInt(fValue.substring(len-2), 10);	
    		month = Integer.parseInt(fValue.substring(0, len-4), 10);
			day = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			break;
		case 11:
			day = Integer.parseInt(fValue.substring(len-2), 10);	
    		year = Integer.parseInt(fValue.substring(0, len-4), 10);
			month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			break;
		case 12:
			year = Integer.parseInt(fValue.substring(len-2), 10);	
    		day = Integer.parseInt(fValue.substring(0, len-4), 10);
			month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			break;
		case 13:
			year = Integer.parseInt(fValue.substring(len-4), 10);	
    		month = Integer.parseInt(fValue.substring(0, len-6), 10);
			day = Integer.parseInt(fValue.substring(len-6, len-4), 10);
			break;
		case 14:
			year = Integer.parseInt(fValue.substring(0, len-4), 10);	
    		month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			day = Integer.parseInt(fValue.substring(len-2), 10);
			break;
		case 15:
			year = Integer.parseInt(fValue.substring(len-4), 10);	
    		day = Integer.parseInt(fValue.substring(0, len-6), 10);
			month = Integer.parseInt(fValue.substring(len-6, len-4), 10);
			break;
		// Day-of-year forms get month and day from Calendar. Types 16 and 19 widen the two-digit
		// year first, so leap years are judged on the full year. Type 17 uses its four-digit year
		// directly.
		case 16:
			dayOfYear = Integer.parseInt(fValue.substring(len-3), 10);	
    		year = Integer.parseInt(fValue.substring(0, len-3), 10);
			cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, handle2000(year)); 
			cDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
			month = cDate.get(Calendar.MONTH) + 1;
			day = cDate.get(Calendar.DAY_OF_MONTH);

			break;
		case 17:
			dayOfYear = Integer.parseInt(fValue.substring(len-3), 10);	
    		year = Integer.parseInt(fValue.substring(0, len-3), 10);
			cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, year); 
			cDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
			month = cDate.get(Calendar.MONTH) + 1;
			day = cDate.get(Calendar.DAY_OF_MONTH);

			break;
		// The century digit is not read. Only the two-digit year, the month and the day are taken.
		case 18:
			year = Integer.parseInt(fValue.substring(len-6, len-4), 10);	
    		month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			day = Integer.parseInt(fValue.substring(len-2), 10);
			break;
		case 19:
			dayOfYear = Integer.parseInt(fValue.substring(len-3), 10);	
    		year = Integer.parseInt(fValue.substring(len-5, len-3), 10);
			cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, handle2000(year)); 
			cDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
			month = cDate.get(Calendar.MONTH) + 1;
			day = cDate.get(Calendar.DAY_OF_MONTH);

			break;
		default:
			break;
		}
 	
		// A zero month or day yields null rather than a partial date. This includes every type
		// without a case above.
		if ((month == 0) || (day == 0))
			numDate = (int[])null;
		else {
			numDate[0] = year;
			numDate[1] = month;
			numDate[2] = day;
		}
		return numDate;
	}

}
