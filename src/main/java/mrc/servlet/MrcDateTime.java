/*
 * Converts date and time text between numbered format codes: 10–19 are digit-only dates, 20–26
 * dates with separators, 30–37 times and 40 timestamps. getDefaultDatetime starts from the current
 * time or from a supplied value and formats it through mrcDateFormat or mrcTimeFormat. On OS/400
 * the current time is shifted by an hour offset. Parsing runs getCalendar, then getDateTimeStr,
 * then get_Y_M_D, which uses getYMD_NumDate or getYMDValues plus getDateString_ISO. Two-digit
 * years are expanded by handle2000, and out-of-range months and days are clamped by
 * getWorkCalendar. setWeeksTable fills three public fields with a month grid that callers read
 * after the call.
 */
package mrc.servlet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class MrcDateTime{  

	/**
	 * Hour offset that getDefaultCalendar() adds to the current time, but only when the os.name
	 * system property contains "OS/400" and the offset is nonzero.
	 */
	int h_offset;
	int driverIndex;

	public MrcDateTime(int h_offset, int driverIndex){
		this.h_offset = h_offset;
		this.driverIndex = driverIndex;
	}
  
	/**
	 * Builds text in target code type1, either from the current time shifted by the offset
	 * argument or from valueStr read as source code type. A non-null valueStr replaces the date
	 * part for source codes 2–29 and the time part for 30–32. For source code 40 it is returned
	 * unchanged. An unhandled type1 yields "".
	 */
	public String getDefaultDatetime(String valueStr, int type, int type1, int offset){

		String fieldValue = "";
		Calendar cDate = getDefaultCalendar(offset);
		String tempStr = cDate.get(Calendar.YEAR) + "-" + (cDate.get(Calendar.MONTH) + 1) + "-" + cDate.get(Calendar.DATE);
		// HOUR runs 0–11, so adding 12 × AM_PM gives a 24-hour value: 3 PM has HOUR 3 and AM_PM 1,
		// giving 15. Fields are not padded, e.g. "15.7.9"; mrcTimeFormat pads them later and takes
		// '.' as the separator.
		String tempStr1 = (cDate.get(Calendar.HOUR) + 12 * cDate.get(Calendar.AM_PM)) + "." + cDate.get(Calendar.MINUTE) + "." + cDate.get(Calendar.SECOND);

		if (valueStr != null){
			if (type > 1 && type < 30){
				// if the source is a date datatype, take year-month-day from the value
				cDate = getCalendar(valueStr, type);
				tempStr = cDate.get(Calendar.YEAR) + "-" + (cDate.get(Calendar.MONTH) + 1) + "-" + cDate.get(Calendar.DATE);
			}
			else if (type >= 30 && type < 33){
				// if the source is a time datatype, use the value as the time string
				tempStr1 = valueStr;
			}
			else if (type == 40){
				// if the source is a timestamp datatype.
				return valueStr;
			}
		}
		switch (type1){
			case 10: // MMDDYY
			case 11: // YYMMDD
			case 12: // DDMMYY
			case 13: // MMDDYYYY
			case 14: // YYYYMMDD
			case 15: // DDMMYYYY
			case 16: // YYDDD
			case 17: // YYYYDDD
			case 18: // CYYMMDD
			case 19: // CYYDDD
			case 20: // MM/DD/YY
			case 21: // DD/MM/YY
			case 22: // YY/MM/DD
			case 23: // YY/DDD
			case 24: // YYYY-MM-DD
			case 25: // MM/DD/YYYY
			case 26: // DD.MM.YYYY
				// tempStr is year-month-day joined by '-' in every path, which is the form
				// mrcDateFormat reads.
				fieldValue = mrcDateFormat(tempStr, getDateFormatPattern(type1));
				break;
			case 30: // HH:MM:SS
			case 32: // HH.MM.SS
				fieldValue = mrcTimeFormat(tempStr, tempStr1, null, type, type1);
				break;
			case 31: // HH:MM AM/PM
				fieldValue = mrcTimeFormat(tempStr, tempStr1, null, type, type1);
				break;
			case 33: // HH:MM
			case 34: // HHMMSS
			case 35: // HH
			case 36: // MM
			case 37: // HHMM
				// These targets are cut from a normalized HH:MM:SS string built as if source and
				// target were code 30. For "15:07:09", codes 33 to 37 give "15:07", "150709",
				// "15", "07" and "1507".
				fieldValue = mrcTimeFormat(tempStr, tempStr1, null, 30, 30);
				switch (type1){
					case 33: // HH:MM
						fieldValue = fieldValue.substring(0,5);
						break;
					case 34: // HHMMSS
						fieldValue = mrcReplace(fieldValue, ":", "");
						break;
					case 35: // HH
						fieldValue = fieldValue.substring(0,2);
						break;
					case 36: // MM
						fieldValue = fieldValue.substring(3,5);
						break;
					case 37: // HHMM
						fieldValue = fieldValue.substring(0,5);
						fieldValue = mrcReplace(fieldValue, ":", "");
						break;
				}
				break;
			case 40: // Timestamp
				fieldValue = mrcTimeFormat(tempStr, tempStr1, cDate.get(Calendar.MILLISECOND)+"", type, type1);
				break;
		}
		if (fieldValue == null){fieldValue = "";}
		return fieldValue;
	}
  
	/**
	* Gets Calendar instance from default value.
	*/
	public Calendar getDefaultCalendar()
	{
		// Uses the offset stored by the constructor.
		return getDefaultCalendar(h_offset);
	}

	/**
	 * With a nonzero offset on OS/400, HOUR is moved by h_offset on a lenient Calendar, so passing
	 * hour 11 rolls into the next half-day or day. On other platforms the default time zone's
	 * current time is used.
	 */
	public Calendar getDefaultCalendar(int h_offset)
	{
		java.util.TimeZone tz = TimeZone.getDefault();
		tz.getID();
		String OS_NAME = System.getProperty("os.name");
		Calendar cDate = null;
		if (OS_NAME.indexOf("OS/400") >= 0 && h_offset != 0){
			cDate = Calendar.getInstance();
			cDate.set(Calendar.HOUR, cDate.get(Calendar.HOUR) + h_offset);
		}
		else {
			cDate = Calendar.getInstance(tz);
		}
		return cDate;
	}

	/**
	* Gets Calendar instance from default date string.
	*/
	Calendar getCalendar(String dateValue, int type)
	{
		// The value is first normalized to fixed-width fields, so "1/5/24" under code 20 becomes
		// "01/05/24" before parsing.
		dateValue = getDateTimeStr(dateValue, type);
		Calendar cDate = getDefaultCalendar(h_offset);

		int[] y_m_d = get_Y_M_D(dateValue, type);
		// The year goes through handle2000 and the month becomes Calendar's zero-based value.
		// Time-of-day fields keep the current time from getDefaultCalendar.
		cDate.set(handle2000(y_m_d[0]), y_m_d[1] - 1, y_m_d[2]);
		return cDate;
	}

	/**
	* Generates date string from default string
	* Assume default format, see default format patterns
	*/
	String getDateTimeStr(String dateValue, int dateType)
	{
		String pattern = "";
		String[] tokens = null;
		int len = 0, pos = 0;

		// Each field is cut to its leading digits and zero-padded to its width. getNumStr keeps
		// only the last width digits, so "2024" in a two-digit slot becomes "24". Too few fields
		// give "". Codes 31, 40 and unlisted codes pass the value through.
		switch(dateType){
			case 20:
			case 21:
			case 22:
				tokens = getTokens(dateValue, "/");
				if (tokens.length > 2)
					pattern = getNumStr(tokens[0], 0, 2) + "/" + getNumStr(tokens[1], 0, 2) + "/" + getNumStr(tokens[2], 0, 2);
				break;
			case 24:
				tokens = getTokens(dateValue, "-");
				if (tokens.length > 2)
					pattern = getNumStr(tokens[0], 0, 4) + "-" + getNumStr(tokens[1], 0, 2) + "-" + getNumStr(tokens[2], 0, 2);
				break;
			case 25:
				tokens = getTokens(dateValue, "/");
				if (tokens.length > 2)
					pattern = getNumStr(tokens[0], 0, 2) + "/" + getNumStr(tokens[1], 0, 2) + "/" + getNumStr(tokens[2], 0, 4);
				break;
			case 26:
				tokens = getTokens(dateValue, ".");
				if (tokens.length > 2)
					pattern = getNumStr(tokens[0], 0, 2) + "." + getNumStr(tokens[1], 0, 2) + "." + getNumStr(tokens[2], 0, 4);
				break;
			case 30:
				tokens = getTokens(dateValue, ":");
				if (tokens.length > 2)
					pattern = getNumStr(tokens[0], 0, 2) + ":" + getNumStr(tokens[1], 0, 2) + ":" + getNumStr(tokens[2], 0, 2);
				break;
			case 31:
				pattern = dateValue;
				break;
			case 32:
				tokens = getTokens(dateValue, ".");
				if (tokens.length > 2)
					pattern = getNumStr(tokens[0], 0, 2) + "." + getNumStr(tokens[1], 0, 2) + "." + getNumStr(tokens[2], 0, 2);
				break;
			case 40: 
				pattern = dateValue;
				break;
			case 23:
				tokens = getTokens(dateValue, "/");
				// The ordinal form needs only two fields: a two-digit year and a three-digit day
				// of year.
				if (tokens.length > 1)
					pattern = getNumStr(tokens[0], 0, 2) + "/" + getNumStr(tokens[1], 0, 3);
				break;
			default:
				pattern = dateValue;
				break;
		}
		return pattern;
	}

	public int[] getYMD_NumDate(String fValue, int fmtType)
	{
		int[] ymd = new int[3];
		int iy = 0, im = 0, id = 0, iddd = 0;
		// All non-digits are removed first, so "12/31/24" is read as "123124". A value with no
		// digits returns null.
		fValue = getNumStr(fValue);

		Calendar cDate = null;

		int len;
		if (fValue == null || fValue.trim().length() == 0) return null;

		// Eight leading zeros let short values be cut from the right. For example, "10524" as code
		// 10 becomes "0000000010524" (length 13). That gives year 24, day 05, and month 1 from
		// everything left of the day.
		fValue = "00000000" + fValue.trim();
		len = fValue.length();

		// Years of two-digit codes stay two-digit in the result. The ordinal codes 16 and 19 use
		// handle2000 only to choose the calendar year for the day-of-year lookup.
		switch (fmtType){
			case 10: // MMDDYY
				iy = Integer.parseInt(fValue.substring(len - 2), 10);
				im = Integer.parseInt(fValue.substring(0, len - 4), 10);
				id = Integer.parseInt(fValue.substring(len - 4, len - 2), 10);
				break;
			case 11: // YYMMDD
				id = Integer.parseInt(fValue.substring(len - 2), 10);
				iy = Integer.parseInt(fValue.substring(0, len - 4), 10);
				im = Integer.parseInt(fValue.substring(len - 4, len - 2), 10);
				break;
			case 12: // DDMMYY
				iy = Integer.parseInt(fValue.substring(len - 2), 10);
				id = Integer.parseInt(fValue.substring(0, len - 4), 10);
				im = Integer.parseInt(fValue.substring(len - 4, len - 2), 10);
				break;
			case 13: // MMDDYYYY
				iy = Integer.parseInt(fValue.substring(len - 4), 10);
				im = Integer.parseInt(fValue.substring(0, len - 6), 10);
				id = Integer.parseInt(fValue.substring(len - 6, len - 4), 10);
				break;
			case 14: // YYYYMMDD
				iy = Integer.parseInt(fValue.substring(0, len - 4), 10);
				im = Integer.parseInt(fValue.substring(len - 4, len - 2), 10);
				id = Integer.parseInt(fValue.substring(len - 2), 10);
				break;
			case 15: // DDMMYYYY
				iy = Integer.parseInt(fValue.substring(len - 4), 10);
				id = Integer.parseInt(fValue.substring(0, len - 6), 10);
				im = Integer.parseInt(fValue.substring(len - 6, len - 4), 10);
				break;
			case 16: // YYDDD
				iddd = Integer.parseInt(fValue.substring(len - 3), 10);
				iy = Integer.parseInt(fValue.substring(0, len - 3), 10);

				// Day of year becomes month and day by setting DAY_OF_YEAR within that year: year
				// 24 pivots to 2024, a leap year, so day 060 resolves to February 29.
				cDate = Calendar.getInstance();
				cDate.set(Calendar.YEAR, handle2000(iy));
				cDate.set(Calendar.DAY_OF_YEAR, iddd);
				im = cDate.get(Calendar.MONTH) + 1;
				id = cDate.get(Calendar.DATE);
				break;
			case 17: // YYYYDDD
				iddd = Integer.parseInt(fValue.substring(len - 3), 10);
				iy = Integer.parseInt(fValue.substring(0, len - 3), 10);

				cDate = Calendar.getInstance();
				cDate.set(Calendar.YEAR, iy);
				cDate.set(Calendar.DAY_OF_YEAR, iddd);
				im = cDate.get(Calendar.MONTH) + 1;
				id = cDate.get(Calendar.DATE);
				break;
			case 18: // CYYMMDD
				// The leading century digit is not read; year, month and day are taken at fixed
				// positions from the right.
				iy = Integer.parseInt(fValue.substring(len - 6, len - 4), 10);
				im = Integer.parseInt(fValue.substring(len - 4, len - 2), 10);
				id = Integer.parseInt(fValue.substring(len - 2), 10);
				break;
			case 19: // CYYDDD
				iddd = Integer.parseInt(fValue.substring(len - 3), 10);
				iy = Integer.parseInt(fValue.substring(len - 5, len - 3), 10);

				cDate = Calendar.getInstance();
				cDate.set(Calendar.YEAR, handle2000(iy));
				cDate.set(Calendar.DAY_OF_YEAR, iddd);
				im = cDate.get(Calendar.MONTH) + 1;
				id = cDate.get(Calendar.DATE);
				break;
		}

		// A zero month or day, e.g. from an all-zero value, makes the whole result null.
		if (im == 0 || id == 0) {
			ymd = null;
		}
		else {
			ymd[0] = iy; ymd[1] = im; ymd[2] = id;
		}
		return ymd;
	}

	/**
	 * Codes 10–19 parse digit-only text. Codes 20–26 parse separated text, reorder it through
	 * getDateString_ISO (which expands two-digit years and clamps month and day), then read the
	 * "yyyy-mm-dd" result back. Other codes return three zeros. Example: "12/31/24" under code 20
	 * gives [12, 31, 24], then "2024-12-31", then [2024, 12, 31].
	 */
	public int[] get_Y_M_D(String fValue, int dateType)
	{
		int[] ymd = new int[3];
		if (dateType >= 10 && dateType < 20) {
			ymd = getYMD_NumDate(fValue, dateType);
		}
		else if (dateType >= 20 && dateType <=26){
			ymd = getYMDValues(fValue, dateType);
			if (ymd == null) {return null;}

			String tempDate = getDateString_ISO(dateType, ymd);
			StringTokenizer stk = new StringTokenizer(tempDate, "-");

			if (stk.countTokens() == 3){
				ymd[0] = Integer.parseInt(stk.nextToken(),10);
				ymd[1] = Integer.parseInt(stk.nextToken(),10);
				ymd[2] = Integer.parseInt(stk.nextToken(),10);
			}
			else {
				ymd = null;
			}
		}
		return ymd;
	}

	/**
	 * Returns the three numbers in the order they are written in the text, without reordering them
	 * into year, month, day.
	 */
	public int[] getYMDValues(String fValue, int dateType)
	{
		String pattern = getDateFormatPattern(dateType);
		char c;

		char seperator = 'n';
		char sep1 = '-'; // date seperator
		char sep2 = '/'; // date  seperator
		char sep3 = '.'; // date  seperator
		char sep4 = ':'; // time seperator [HH:MM:SS, HH:MM AM/PM]
		int countSep1 = 0, countSep2 = 0, countSep3 = 0, countSep4 = 0;

		int sepP = 0; 
		int i = 0;

		int vLen = fValue.length();
		int[] ymd = new int[3];

		// Patterns containing "ddd" or "nnn", the timestamp pattern included, take this branch. It
		// needs exactly one '/', neither first nor last, and digits elsewhere. The third element
		// then holds the day of month.
		if (pattern.indexOf("ddd") > 0 || pattern.indexOf("nnn") > 0){
			// "yyyy/ddd" pattern | "yy/ddd" pattern
			if (vLen < 3) return null;

			// Checking the valid format
			int countSep = 0;
			// Every character must be a digit or '/'; anything else returns null.
			for (i = 0; i < vLen; i++){
				c = fValue.charAt(i);
				if (c == '/'){
					countSep++;
				}
				else if (c >= '0' && c <= '9'){continue;}
				else {return null;}
			}
			sepP = fValue.indexOf("/");
			if (sepP <= 0 || sepP >= vLen - 1 || countSep != 1){return null;}

			// The first field is used as the year exactly as written, with no pivot, and the day
			// of year is resolved within that year.
			Calendar cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, Integer.parseInt(fValue.substring(0,sepP),10));
			cDate.set(Calendar.DAY_OF_YEAR, Integer.parseInt(fValue.substring(sepP+1),10));

			ymd[0] = cDate.get(Calendar.YEAR);
			ymd[1] = cDate.get(Calendar.MONTH) + 1;
			ymd[2] = cDate.get(Calendar.DATE);
			return ymd;
		}

		// Dates and times need at least five characters, e.g. "1/1/1". A timestamp that did not
		// take the ordinal branch returns null.
		if (dateType < 30){// date value length
			if (vLen < 5) {return null;}
		}
		else if (dateType >= 30 && dateType < 40) {// time value length
			if (vLen < 5) {return null;}
		}
		else if (dateType == 40) {// timestamp
			return null;
		}

		// Counts each separator kind; every other character must be a digit. A space met after the
		// first ':' counts as another time separator.
		for (i = 0; i < vLen; i++){
			c = fValue.charAt(i);
			if (c == sep1){
				countSep1++;
			}
			else if (c == sep2){
				countSep2++;
			}
			else if (c == sep3){
				countSep3++;
			}
			else if (c == sep4){
				countSep4++;
			}
			else if (c == ' ' && countSep4 == 1){
				countSep4++;
			}
			else if (c >= '0' && c <= '9'){}
			else {return null;}
		}

		// determine seperator
		if (countSep1 == 2 && countSep2 == 0 && countSep3 == 0 && countSep4 == 0){
			seperator = sep1;
		}
		else if (countSep1 == 0 && countSep2 == 2 && countSep3 == 0 && countSep4 == 0){
			seperator = sep2;
		}
		else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 2 && countSep4 == 0){
			seperator = sep3;
		}
		else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 0 && countSep4 == 2){
			seperator = sep4;
		}
		// seperator stays 'n' unless exactly one kind appeared exactly twice, so mixed text such
		// as "03/05-24" returns null.
		if (seperator == 'n'){return null;}

		StringTokenizer stk = new StringTokenizer(fValue, "" + seperator );
		// StringTokenizer skips empty fields, so "2024--05" has two separators but only two tokens
		// and returns null.
		if (stk.countTokens() == 3){
			ymd[0] = Integer.parseInt(stk.nextToken(),10);
			ymd[1] = Integer.parseInt(stk.nextToken(),10);
			ymd[2] = Integer.parseInt(stk.nextToken(),10);
		}
		else if (dateType == 31 && stk.countTokens() == 2){// hh:mm AM/PM
			ymd[0] = Integer.parseInt(stk.nextToken(),10);
			ymd[1] = Integer.parseInt(stk.nextToken(),10);
			ymd[2] = stk.nextToken().equalsIgnoreCase("AM")?0:1;
		}
		else {
			return null;
		}
		return ymd;
	}

	/**
	* Returns default date format pattern
	*/
	public String getDateFormatPattern(int type)
	{
		switch(type){
		case 10: // MMDDYY
			return "mmddyy";
		case 11: // YYMMDD
			return "yymmdd";
		case 12: // DDMMYY
			return "ddmmyy";
		case 13: // MMDDYYYY
			return "mmddyyyy";
		case 14: // YYYYMMDD
			return "yyyymmdd";
		case 15: // DDMMYYYY
			return "ddmmyyyy";
		case 16: // YYDDD
			return "yyddd";
		case 17: // YYYYDDD
			return "yyyyddd";
		case 18: // CYYMMDD
			return "cyymmdd";
		case 19: // CYYDDD
			return "cyyddd";
		case 20: // MM/DD/YY
			return "mm/dd/yy";
		case 21: // DD/MM/YY
			return "dd/mm/yy";
		case 22: // YY/MM/DD
			return "yy/mm/dd";
		case 23: // YY/DDD
			return "yy/ddd";
		case 24: // YYYY-MM-DD
			return "yyyy-mm-dd";
		case 25: // MM/DD/YYYY
			return "mm/dd/yyyy";
		case 26: // DD.MM.YYYY
			return "dd.mm.yyyy";
		case 30: // HH:MM:SS
			return "hh:mm:ss";
		case 31: // HH:MM AM/PM
			return "hh:mm AM";
		case 32: // HH.MM.SS
			return "hh.mm.ss";
		case 34: // HHMMSS
			return "hhmmss";
		case 37: // HHMM
			return "hhmm";
		case 40: // YYYY-MM-DD-HH:MM:SS.nnnnnn
			return "yyyy-mm-dd-hh:mm:ss.nnnnnn";
		}
		return "";
	}

	/**
	* Converts the three values of a date type (in that type's field order)
	* to an ISO string yyyy-mm-dd; time types give hh:mm:ss or hh.mm.ss.
	*/
	public String getDateString_ISO(int type, int[] vymd)
	{
		// The three values arrive in the code's written order. Each case reorders them to year,
		// month, day for getISOString, which pivots two-digit years for codes below 24 and clamps
		// month and day. Example: code 21 with [31, 12, 24] gives "2024-12-31".
		int v1 = vymd[0];
		int v2 = vymd[1];
		int v3 = vymd[2];

		switch(type){
		case 20: // MM/DD/YY
			return getISOString(v3, v1, v2, "-", type);
		case 21: // DD/MM/YY
			return getISOString(v3, v2, v1, "-", type);
		case 22: // YY/MM/DD
			return getISOString(v1, v2, v3, "-", type);
		case 23: // YY/DDD
			return getISOString(v1, v2, v3, "-", type);
		case 24: // YYYY-MM-DD
			return getISOString(v1, v2, v3, "-", type);
		case 25: // MM/DD/YYYY
			return getISOString(v3, v1, v2, "-", type);
		case 26: // DD.MM.YYYY
			return getISOString(v3, v2, v1, "-", type);
		case 30: // HH:MM:SS
		case 32: // HH.MM.SS
			String sv1 = v1+"";
			String sv2 = v2+"";
			String sv3 = v3+"";
			// Out-of-range time fields become "00" instead of failing, and each field is padded to
			// two digits: [7, 5, 60] under code 30 gives "07:05:00".
			if (v1 >= 24){sv1 = "00";}
			if (v2 >= 60){sv2 = "00";}
			if (v3 >= 60){sv3 = "00";}
			if (sv1.length() == 1){sv1 = "0" + sv1;}
			if (sv2.length() == 1){sv2 = "0" + sv2;}
			if (sv3.length() == 1){sv3 = "0" + sv3;}
			String sep = type != 32?":":".";
			if (type == 31)
				return sv1 + sep + sv2 + (v3 == 0?" AM":" PM");
			else
				return sv1 + sep + sv2 + sep + sv3;
		default:
			return "";
		}
	}

	/**
	 * Inverse of getDateFormatPattern by exact, case-sensitive match; an unknown pattern gives 0.
	 */
	public int getDateType(String pattern)
	{
		if (pattern.equals("mmddyy")) /* MMDDYY */ return 10;
		else if (pattern.equals("yymmdd")) /* YYMMDD */ return 11;
		else if (pattern.equals("ddmmyy")) /* DDMMYY */ return 12;
		else if (pattern.equals("mmddyyyy")) /* MMDDYYYY */ return 13;
		else if (pattern.equals("yyyymmdd")) /* YYYYMMDD */ return 14;
		else if (pattern.equals("ddmmyyyy")) /* DDMMYYYY */ return 15;
		else if (pattern.equals("yyddd")) /* YYDDD */ return 16;
		else if (pattern.equals("yyyyddd")) /* YYYYDDD */ return 17;
		else if (pattern.equals("cyymmdd")) /* CYYMMDD */ return 18;
		else if (pattern.equals("cyyddd")) /* CYYDDD */ return 19;
		else if (pattern.equals("mm/dd/yy")) /* MM/DD/YY */ return 20;
		else if (pattern.equals("dd/mm/yy")) /* DD/MM/YY */ return 21;
		else if (pattern.equals("yy/mm/dd")) /* YY/MM/DD */ return 22;
		else if (pattern.equals("yy/ddd")) /* YY/DDD */ return 23;
		else if (pattern.equals("yyyy-mm-dd")) /* YYYY-MM-DD */ return 24;
		else if (pattern.equals("mm/dd/yyyy")) /* MM/DD/YYYY */ return 25;
		else if (pattern.equals("dd.mm.yyyy")) /* DD.MM.YYYY */ return 26;
		else if (pattern.equals("hh:mm:ss")) /* HH:MM:SS */ return 30;
		else if (pattern.equals("hh:mm AM")) /* HH:MM AM */ return 31;
		else if (pattern.equals("hh.mm.ss")) /* HH.MM.SS */ return 32;
		else if (pattern.equals("hhmmss")) /* HHMMSS */ return 34;
		else if (pattern.equals("hhmm")) /* HHMM */ return 37;
		else if (pattern.equals("yyyy-mm-dd-hh:mm:ss.nnnnnn")) /* Timestamp */ return 40;
		else return 0;
	}
	
	/**
	 * Reads whitespace-separated integers into seven slots and fills the unused slots with -1: "0
	 * 6" gives [0, 6, -1, -1, -1, -1, -1]. Reading all seven gives null, as does blank input.
	 * Tokens that getBlank turns into " " are skipped, and a non-numeric token throws
	 * NumberFormatException.
	 */
	public int[] getShowDayOfWeek(String vl){
		if (vl == null || vl.trim().length() == 0){return null;}
		vl = vl.trim();
		String[] tk = getTokens(vl, " ");
		
		int[] ls = new int[7];
		int j = 0;
		for (int i = 0; i < tk.length && j < 7; i++){
			if (tk[i].trim().length() > 0){
				ls[j++] = Integer.parseInt(tk[i].trim());
			}
		}
		for (int i = j; i < 7; ls[i++] = -1);
		
		if (j == 7){ls = null;}
		
		return ls;
	}

	/**
	 * Day numbers laid out one row per week and one column per weekday. This array, dateOfCalendar
	 * and weeks are rewritten by each setWeeksTable call and read by callers afterwards.
	 */
	public int[][] dayIndexOfMonth;
	/**
	 * The same grid as yyyymmdd integers, or converted by getYMD to the numeric format mrcDTfmt
	 * when type is below 20.
	 */
	public int[][] dateOfCalendar;
	public int weeks;

	/**
	 * dayOfWeek is the zero-based column of the month's first day and daysOfMonth its length.
	 * Leading cells hold the end of the previous month and trailing cells the start of the next,
	 * with the year wrapping at January and December.
	 */
	public void setWeeksTable(int year, int month, int type, int dayOfWeek, int daysOfMonth, String mrcDTfmt)
	{
		int currYear = year;
		int preMonth = month, preYear = year, nextMonth = month, nextYear = year;

		if (month == 1) {preYear --; preMonth = 12;}
		else {preMonth --;}
		if (month == 12) {nextYear ++; nextMonth = 1;}
		else {nextMonth ++;}

		// Asking for day 31 of the previous month is clamped by getWorkCalendar to its last day,
		// e.g. 29 for February 2024.
		Calendar calendar = getWorkCalendar(preYear, preMonth, 31, type);
		int daysOfMonth1 = calendar.get(Calendar.DATE); 
		// Rows are the ceiling of (leading cells + days) / 7: a 31-day month starting in column 3
		// needs 34 cells, so 5 rows.
		weeks = dayOfWeek + daysOfMonth;
		if (weeks % 7 > 0) {weeks = weeks / 7 + 1;}
		else {weeks = weeks / 7;}

		dateOfCalendar = new int[weeks][7];
		dayIndexOfMonth = new int[weeks][7];
		int i, j, day, dayOfWeek1;

		// Filled right to left, counting down from the previous month's last day.
		for (i = dayOfWeek - 1; i >= 0; i--){
			dayIndexOfMonth[0][i] = daysOfMonth1;
			dateOfCalendar[0][i] = preYear * 10000 + preMonth * 100 + daysOfMonth1 --;
		}

		day = 1;
		dayOfWeek1 = dayOfWeek;
		// Every cell from the first day onward gets an increasing day number, running past the
		// month's end in the last row. The next loop overwrites those overflow cells.
		for (i = 0; i < weeks; i++){
			for (j = dayOfWeek1; j < 7; j ++){
				dayIndexOfMonth[i][j] = day;
				dateOfCalendar[i][j] = year * 10000 + month * 100 + day ++;
			}
			dayOfWeek1 = 0;
		}

		// Starts at the column after the month's last day; a remainder of 0 means the month fills
		// its last row and nothing is written. With 34 cells, column 6 gets the next month's day
		// 1.
		for (day = 1, i = (dayOfWeek + daysOfMonth) % 7; i > 0 && i < 7; i++){
			dayIndexOfMonth[weeks - 1][i] = day;
			dateOfCalendar[weeks - 1][i] = nextYear * 10000 + nextMonth * 100 + day ++;
		}
		if (type < 20){
			for (i = 0; i < weeks; i++)
				for (j = 0; j < 7; j++)
					dateOfCalendar[i][j] = getYMD(dateOfCalendar[i][j], mrcDTfmt, true);
		}
	}

	/**
	 * Converts a yyyymmdd integer into the numeric form named by formatP; unmatched formats give
	 * 0. Example 20240315 with sqlqry true: codes 10–12 all give 240315 (yymmdd order), 16 gives
	 * 24075, 17 gives 2024075, 18 gives 1240315 and 19 gives 124075.
	 */
	public int getYMD(int value, String formatP, boolean sqlqry)
	{
		Calendar cDate = null;
		int result = 0;
		String temp = "00000000" + value;
		temp = temp.substring(temp.length() - 8);
		String sy = temp.substring(0, 4);
		int iyear = handle2000(Integer.parseInt(sy, 10));
		int im = Integer.parseInt(temp.substring(4, 6), 10);
		int id = Integer.parseInt(temp.substring(6), 10);
		// Without sqlqry, 40 is added to the two-digit year and 100 taken off above 100: 24
		// becomes 64 and 75 becomes 15. Codes 10–12 use this value; the other codes return the
		// input unchanged in that mode.
		int iy = Integer.parseInt(sy.substring(2)) + (sqlqry?0:40);
		if (iy > 100) {iy -= 100;}

		switch(getDateType(formatP))
		{
			case 10: case 11: case 12: /* MMDDYY YYMMDD DDMMYY */
				result = iy * 10000 + im * 100 + id;
				break;
			case 13: case 14: case 15: /* MMDDYYYY YYYYMMDD DDMMYYYY */
				result = value;
				break;
			case 16: /* YYDDD */
				if (sqlqry){
					result = iy * 1000;
					cDate = Calendar.getInstance();
					cDate.set(iyear, im - 1, id);
					result += cDate.get(Calendar.DAY_OF_YEAR);
				}
				else {
					result = value;
				}
				break;
			case 17: /* YYYYDDD */
				if (sqlqry){
					cDate = Calendar.getInstance();
					cDate.set(iyear, im - 1, id);
					result = iyear * 1000 + cDate.get(Calendar.DAY_OF_YEAR);
				}
				else {
					result = value;
				}
				break;
			case 18: /* CYYMMDD */
				if (sqlqry){
					// The century digit comes from integer division by 2000: 1 for years 2000–3999
					// and 0 below 2000, so 1999-03-15 gives 990315.
					result = (iyear / 2000 * 100 + Integer.parseInt(sy.substring(2))) * 10000 + im * 100 + id;
				} else {
					result = value;
				}
				break;
			case 19: /* CYYDDD */
				if (sqlqry) {
					result = (iyear / 2000 * 100 + Integer.parseInt(sy.substring(2))) * 1000;
					cDate = Calendar.getInstance();
					cDate.set(iyear, im - 1, id);
					result += cDate.get(Calendar.DAY_OF_YEAR);
				} else {
					result = value;
				}
				break;
		}
		return result;
	}

	/**
	 * Clamps the fields through getWorkCalendar, then formats them as zero-padded yyyy-mm-dd.
	 */
	public String getISOString(int year, int month, int day, String sep, int type)
	{
		Calendar cDate = null;
		cDate = getWorkCalendar(year, month, day, type);
		return getYMDString(cDate, type);
	}

	/**
	 * Codes below 24 pivot the year through handle2000. Month 0 becomes 1 and months above 12
	 * become 12. Day 0 becomes 1 and days past the month's end become its last day, so the
	 * calendar does not roll over: (24, 2, 31, code 20) gives February 29, 2024.
	 */
	public Calendar getWorkCalendar(int year, int month, int day, int type)
	{
		if (type < 24 )
			year = handle2000(year);
		if (month == 0)
			month = 1;
		else if (month > 12)
			month = 12;

		if (day == 0)
			day = 1;
		else switch(month){
			case 2:
				if (day >= 29) {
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
				if (day > 30) day = 30;
				break;
			default:
				if (day > 31) {day = 31;}
		}
		// Only year, month and date are set; the time-of-day fields keep the current time.
		Calendar cDate = Calendar.getInstance();
		cDate.set(Calendar.YEAR, year);
		cDate.set(Calendar.MONTH, month - 1);
		cDate.set(Calendar.DATE, day);
		return cDate;
	}

	/**
	 * Pivots at 40: 0–39 become 2000–2039 and 40–99 become 1940–1999. Values of 100 and up, and
	 * negatives, are returned unchanged, so four-digit years pass through.
	 */
	public int handle2000(int y)
	{
		if (y < 40) // if date text is "00","01",... "39"
			y = y + 2000;
		else if (y < 100)
			y = y + 1900;
		return y;
	}

	/**
	 * String form of the pivot; a non-numeric string throws NumberFormatException.
	 */
	String handle2000(String ys)
	{
		int y = handle2000(Integer.parseInt(ys));
		return y + "";
	}

	/**
	 * Zero-pads the year to four digits and month and day to two, e.g. year 24 under code 24
	 * prints as "0024".
	 */
	String getYMDString(Calendar cDate, int type)
	{
		int y = cDate.get(Calendar.YEAR);
		int m = cDate.get(Calendar.MONTH) + 1;
		int d = cDate.get(Calendar.DATE);

		if (type < 24) {
			// date types below 24 may carry two-digit years
			y = handle2000(y);
		}
		String ys = "0000" + y;
		ys = ys.substring(ys.length() - 4);
		String ms = "0" + m;
		ms = ms.substring(ms.length() - 2);
		String ds = "0" + d;
		ds = ds.substring(ds.length() - 2);

		return ys + "-" + ms + "-" + ds;
	}

	/**
	* fieldValue must be a year-month-day string, e.g. yyyy-mm-dd
	* Returns the given pattern with its date fields filled in
	*/
	public String mrcDateFormat(String fieldValue, String pattern){
		
		// The input must contain exactly two '-' separators. getDateString_ISO then pads the
		// fields, so "2024-3-5" becomes "2024-03-05" before the fixed-position substrings are
		// taken.
		int[] y_m_d = getYMDValues(fieldValue, 24); // yyyy-mm-dd

		fieldValue = getDateString_ISO(24, y_m_d);

		pattern = pattern.toLowerCase();
		String year = fieldValue.substring(0, 4);
		String month = fieldValue.substring(5, 7);
		String day = fieldValue.substring(8, 10);

		// In plain patterns, "dd" and "mm" take day and month. Then "yyyy" takes the full year or,
		// if absent, "yy" takes its last two digits: "mm/dd/yy" with "2024-03-05" gives
		// "03/05/24".
		if (pattern.indexOf("nnn") < 0 && pattern.indexOf("ddd") < 0){
			pattern = mrcReplace(pattern, "dd", day);
			pattern = mrcReplace(pattern, "mm", month);
			if (pattern.indexOf("yyyy") >= 0){
				pattern = mrcReplace(pattern, "yyyy", year);
			}
			else { // yy
				year = year.substring(2);
				pattern = mrcReplace(pattern, "yy", year);
			}
		}
		else {
			// In ordinal patterns, the day of year is zero-padded to three digits: "yy/ddd" with
			// "2024-03-05" gives "24/065".
			Calendar cDate = getCalendar(fieldValue, 24);
			pattern = mrcReplace(pattern, "yyyy", year);
			pattern = mrcReplace(pattern, "yy", year.substring(2));
			String ds = cDate.get(Calendar.DAY_OF_YEAR) + "";
			ds = "00" + ds;
			ds = ds.substring(ds.length() - 3);
			if (pattern.indexOf("nnn") > 0){
				pattern = mrcReplace(pattern, "nnn", ds);
			}
			else {
				pattern = mrcReplace(pattern, "ddd", ds);
			}
		}
		return pattern;
	}

	/**
	 * Maps one-letter format codes to the separated date codes 20–26; any other letter gives 0.
	 */
	public int getDateFormatType(char c)
	{
		switch(c)
		{
		case 'M': // mm/dd/yy
			return 20;//"mm/dd/yy";
		case 'D': // dd/mm/yy
			return 21;//"dd/mm/yy";
		case 'Y': // yy/mm/dd
			return 22;//"yy/mm/dd";
		case 'J': // yy/ddd
			return 23;//"yy/ddd";
		case 'I': // yyyy-mm-dd
			return 24;//"yyyy-mm-dd";
		case 'U': // mm/dd/yyyy
			return 25;//"mm/dd/yyyy";
		case 'E': // dd.mm.yyyy
			return 26;//"dd.mm.yyyy";
		default:
			return 0;
		}
	}

	/**
	* Returns date format changed by date type 
	* @param dateStr, mrdate format date string
	* @param timeStr, time string
	* @param stampStr, microseconds string
	* @param type, fields iSeries datatype code
	* @param type1, fields iSeries time data type code
	* @return mrcDate Format
	*/
	String mrcTimeFormat(String dateStr, String timeStr, String stampStr, int type, int type1)
	{
		// result starts as the untouched input, so malformed text comes back as given, and so does
		// every target code the final switch does not handle.
		String result = timeStr;
		String separator = ".";
		// The first non-digit character is taken as the separator. An all-digit string keeps ".",
		// which is not found, so the input is returned.
		for (int i = 0; i < timeStr.length(); i++){
			char c = timeStr.charAt(i);
			if (c < '0' || c > '9'){
				separator = c + "";
				break;
			}
		}
		int sepPos = timeStr.indexOf(separator);
		if (sepPos <= 0) {return result;}
		String h = timeStr.substring(0, sepPos);
		timeStr = timeStr.substring(sepPos + 1);

		// An AM/PM source has a space, not a second separator, before its suffix.
		if (type == 31){
			sepPos = timeStr.indexOf(" ");
		}
		else {
			sepPos = timeStr.indexOf(separator);
		}
		if (sepPos <= 0) {return result;}
		String m = timeStr.substring(0, sepPos);
		String s = timeStr.substring(sepPos + 1);

		// Each field is padded with one zero and then cut to its last two characters.
		h = "0" + h;
		h = h.substring(h.length() - 2);
		m = "0" + m;
		m = m.substring(m.length() - 2);
		if (type != 31) {
			s = "0" + s;
			s = s.substring(s.length() - 2);
		}
		else {
			// Converts a 12-hour source to 24-hour: hour modulo 12, plus 12 for PM. So "12:30 AM"
			// gives "00" and "12:30 PM" gives "12", and seconds become "00".
			int ih = Integer.parseInt(h, 10) % 12;
			if (s.trim().equalsIgnoreCase("PM")) {ih += 12;}
			h = "0" + ih;
			h = h.substring(h.length() - 2);
			s = "00";
		}

		if (type1 == 31)
		{
			// Converts to a 12-hour target: 12 prints as "12" PM, 13–23 lose 12 and become PM, and
			// 0–11 are AM, so hour 0 prints as "00".
			int ih = Integer.parseInt(h, 10);
			if (ih - 12 >= 0)
			{
				if (ih - 12 == 0) {h = "12";}
				else {h = "0"+(ih - 12);}
				h = h.substring(h.length() - 2);
				s = "PM";
			}
			else 
			{
				h = "0"+ih;
				h = h.substring(h.length() - 2);
				s = "AM";
			}
		}
		separator = getDatetimeSeparator(type1) + "";
		switch(type1){
			case 30 : // HH:MM:SS
			case 32 : // HH.MM.SS
				// Example: "15.7.9" with target 30 gives "15:07:09"; with target 31 it gives
				// "03:07 PM".
				result = h + separator + m + separator + s;
				break;
			case 31 : // HH:MM AM/PM
				result = h + separator + m + " " + s;
				break;
			case 40 : // Timestamp
				dateStr = mrcDateFormat(dateStr, "yyyy-mm-dd");
				result = dateStr + "-" + h + "." + m + "." + s + "." + stampStr;
				break;
		}
		return result;
	}

	/**
	* Returns seperator
	*/
	char getDatetimeSeparator(int type)
	{
		// Codes 20–23 and 25 give '/', 30 and 31 give ':', and 32 gives '.'; codes not listed give
		// a space.
		char ch = ' ';
		switch(type){
			case 20: // MM/DD/YY
			case 21: // DD/MM/YY
			case 22: // YY/MM/DD
			case 23: // YY/DDD
			case 25: // MM/DD/YYYY
				ch = '/';
				break;
			case 24: // YYYY-MM-DD
				ch = '-';
			case 26: // DD.MM.YYYY
			case 30: // HH:MM:SS
			case 31: // HH:MM AM/PM
				ch = ':';
				break;
			case 32: // HH.MM.SS
				ch = '.';
				break;
		}
		return ch;
	}

	/**
	 * For a non-blank separator, the list is trimmed and a leading or trailing separator gets a
	 * space added, so that position still yields a token. Single-character separators use
	 * StringTokenizer, which merges adjacent separators: "/a//b" gives " ", "a", "b". Longer
	 * separators go to mrcSplit.
	 */
	public String[] getTokens(String list, String sep){
		
		String[] values = null;
		if (sep.trim().length() > 0){
			list = list.trim();
			if (list.startsWith(sep)){list = " " + list;}
			if (list.endsWith(sep)){list = list + " ";}
	  	}
	  	if ( sep.length() == 1)
		{
			StringTokenizer stk = new StringTokenizer(list, sep);
			int count = stk.countTokens();
			values = new String[count];
			for (int i = 0; i < count; i++)
			{
				// getBlank turns whitespace-only and "*BLANK" tokens into a single space.
				values[i] = getBlank(stk.nextToken());
			}
			return values;
		}
		values = mrcSplit(list, sep);
		return values;
	}

	/**
	 * Splits on an exact substring. Blank pieces in the middle are kept, but a blank final piece
	 * is dropped: "a::b::" with "::" gives ["a", "b"]. Without a match, the whole list is one
	 * element if non-blank; blank input gives an empty array.
	 */
	String[] mrcSplit(String list, String pattern){

		ArrayList result = new ArrayList();
		int pLen = pattern.length();
		int lLen = list.length();
		int pos = list.indexOf(pattern);
		String elmt = list;
		
		while(pos >= 0 && list.trim().length() > 0){
			elmt = list.substring(0, pos);
			result.add(elmt);
			if (lLen <= pos + pLen){
				elmt = "";
				break;
			}
			else {
				list = list.substring(pos + pLen);
				lLen = list.length();
				elmt = list;
				pos = list.indexOf(pattern);
			}
		}
		if (elmt != null && elmt.trim().length() > 0){
			result.add(elmt);
		}
		if (!result.isEmpty()){
			result.trimToSize();
			pLen = result.size();
			String[] sArray = new String[pLen];
			for (int i = 0; i < pLen; i++){
				sArray[i] = (String)result.get(i);
			}
			return sArray;
		}
		else{
			return new String[0];
		}
	}

	/**
	 * Null, whitespace-only, and "*BLANK" or "*BLANKS" in any case become a single space; any
	 * other value is returned unchanged.
	 */
	String getBlank(String value)
	{
		if (value == null || isBlank(value)) {value = " ";}
		return (value.trim().length() == 0)?" ":value;
	}
  
	/**
	 * Upper-cases before comparing, so the match is case-insensitive; null gives false.
	 */
	public boolean isBlank(String str)
	{
		boolean result = false;
		if (null == str)
			return result;

		str = str.toUpperCase();
		if (str.equals("*BLANK") || str.equals("*BLANKS"))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Keeps every digit wherever it appears and drops everything else: "12/31/24" gives "123124".
	 */
	String getNumStr(String expr2){
		String temp = "";
		int len = expr2.length();
		for (int i = 0; i < len; i++){
			char c = expr2.charAt(i);
			if (c >= '0' && c<= '9')
			{
				temp += c;
			}
		}
		return temp.trim();
	}

	String getNumStr(String expr2, int start){
		return getNumStr(expr2, start, 0);
	}

	/**
	 * Reads digits from start and stops at the first non-digit. A positive resultLen left-pads
	 * with zeros and keeps the last resultLen characters, so ("7", 0, 2) gives "07" and ("2024",
	 * 0, 2) gives "24". Zero means no padding.
	 */
	public String getNumStr(String expr2, int start, int resultLen){
		String temp = "";
		int len = expr2.length();
		for (int i = start; i < len; i++){
			char c = expr2.charAt(i);
			if (c >= '0' && c<= '9') {
				temp += c;
			}
			else {
				break;
			}
		}
		temp = temp.trim();
		if (resultLen > 0) {
			temp = "0000000000" + temp;
			temp = temp.substring(temp.length() - resultLen);
		}
		return temp;
	}

	public String mrcReplace(String s, String pattern, String replace){
		return mrcReplace(s, pattern, replace, 0);
	}

	/**
	 * Replaces non-overlapping matches from left to right, stopping after count replacements. A
	 * count of 0, as the three-argument form passes, replaces all, because count1 is incremented
	 * before the comparison and never equals 0. Example: ("mm/dd", "m", "x", 1) gives "xm/dd".
	 */
	public String mrcReplace(String str, String pattern, String replace, int count){
		StringBuffer buf = new StringBuffer();
		int l = pattern.length();
		int pos = 0, i = str.indexOf(pattern);
		int count1 = 0;

		while (i >= 0){
			buf.append(str.substring(pos, i));
			buf.append(replace);
			pos = i + l;
			if (++count1 == count){
				break;
			}
			i = str.indexOf(pattern, pos);
		}
		buf.append(str.substring(pos));
		return buf.toString();
	}
}
