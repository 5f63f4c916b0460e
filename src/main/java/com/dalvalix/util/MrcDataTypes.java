/*
 * Defines integer codes for field data types in ordered ranges: 0 numeric, 1 alpha, 8–19 numeric
 * dates, 20–26 real dates, 27–28 numeric times, 30–32 real times, 33–37 time output codes and 40
 * timestamp. getFieldType also produces 29 for other real date formats. getDateFormatPattern and
 * getDataTypeByPattern convert between codes and pattern strings, and every code that has a
 * pattern round-trips back to itself. The is* predicates test code ranges, and their String
 * overloads first resolve the pattern through getDataTypeByPattern. getFLDDT turns real-date codes
 * back into the one-letter formats that getFieldType reads.
 */
package com.dalvalix.util;

/**
 * Data type codes for field values and their format patterns.
 * 
 */
public final class MrcDataTypes {
	/**
	 * The range predicates rely on the numeric order of these constants, so a new code must not
	 * land inside an existing range.
	 */
	static final public int NUMERIC = 0;
	static final public int ALPHA = 1;

	// types 2-7 do not exist, but continue to leave a gap for future types.
	// make sure the new types are > 7
	// These provides string-based assumptions
	static final public int NUM_YYMMDD = 8;
	static final public int NUM_MMDDYY = 9;
	static final public int NUM_DDMMYY = 10;
	static final public int NUM_YYYYMMDD = 11;
	static final public int NUM_MMDDYYYY = 12;
	static final public int NUM_DDMMYYYY = 13;
	static final public int NUM_YYDDD = 14;
	static final public int NUM_YYYYDDD = 15;
	static final public int NUM_CYYMMDD = 16;
	static final public int NUM_CMMDDYY = 17;
	static final public int NUM_CDDMMYY = 18;
	static final public int NUM_CYYDDD = 19;
	static final public int DATE_MMDDYY = 20;
	static final public int DATE_DDMMYY = 21;
	static final public int DATE_YYMMDD = 22;
	static final public int DATE_YYDDD = 23;
	static final public int DATE_ISO = 24;
	static final public int DATE_USA = 25;
	static final public int DATE_EUR = 26;
	static final public int NUM_TIME_HHMMSS = 27;
	static final public int NUM_TIME_HHMM = 28;
	static final public int TIME_ISO = 30;

	static final public int TIME_USA = 31;
	static final public int TIME_EUR = 32;
	/**
	 * These output codes have no pattern in getDateFormatPattern and lie outside the isRealTime
	 * range.
	 */
	static final public int TIME_OUT_HHCMM = 33;
	static final public int TIME_OUT_HHMMSS = 34;
	static final public int TIME_OUT_HH = 35;
	static final public int TIME_OUT_MM = 36;
	static final public int TIME_OUT_HHMM = 37;

	static final public int TIMESTAMP = 40; // TimeStamp format

	/**
	 * Patterns use lowercase letters; for example, DATE_EUR (26) gives "dd.mm.yyyy".
	 */
	public static String getDateFormatPattern(int type) {
		switch (type) {
		case NUM_YYMMDD:
			return "yymmdd";
		case NUM_MMDDYY:
			return "mmddyy";

		case NUM_DDMMYY:
			return "ddmmyy";
		case NUM_MMDDYYYY:
			return "mmddyyyy";

		case NUM_YYYYMMDD:
			return "yyyymmdd";

		case NUM_DDMMYYYY:
			return "ddmmyyyy";

		case NUM_YYDDD:
			return "yyddd";
		case NUM_YYYYDDD:
			return "yyyyddd";
		case NUM_CYYMMDD:
			return "cyymmdd";
		case NUM_CMMDDYY:
			return "cmmddyy";
		case NUM_CDDMMYY:
			return "cddmmyy";
		case NUM_CYYDDD:
			return "cyyddd";

		case DATE_MMDDYY:
			return "mm/dd/yy";
		case DATE_DDMMYY:
			return "dd/mm/yy";
		case DATE_YYMMDD:
			return "yy/mm/dd";
		case DATE_YYDDD:
			return "yy/ddd";

		case DATE_ISO:
			return "yyyy-mm-dd";
		case DATE_USA:
			return "mm/dd/yyyy";
		case DATE_EUR:
			return "dd.mm.yyyy";

		case NUM_TIME_HHMMSS:
			return "hhmmss";
		case NUM_TIME_HHMM:
			return "hhmm";
		case TIME_ISO:
			return "hh:mm:ss";
		case TIME_USA:
			return "hh:mm am";
		case TIME_EUR:
			return "hh.mm.ss";

		// timestamp
		case TIMESTAMP:
			return "yyyy-mm-dd-hh:mm:ss.nnnnnn";

		// TIME_OUT_* codes, NUMERIC, ALPHA, 29 and unknown codes all get an empty pattern, which
		// getDataTypeByPattern maps back to ALPHA.
		default:
			return "";
		}
	}

	/**
	 * Matching is exact and case-sensitive except for "hh:mm am". Any other non-blank string
	 * becomes NUMERIC and a blank string becomes ALPHA, so "MM/DD/YY" yields NUMERIC (0).
	 */
	public static int getDataTypeByPattern(String pattern) {

		if (pattern == null)
			return MrcDataTypes.ALPHA;

		if (pattern.equals("mmddyy"))
			return MrcDataTypes.NUM_MMDDYY;
		else if (pattern.equals("yymmdd"))
			return MrcDataTypes.NUM_YYMMDD;
		else if (pattern.equals("ddmmyy"))
			return MrcDataTypes.NUM_DDMMYY;
		else if (pattern.equals("mmddyyyy"))
			return MrcDataTypes.NUM_MMDDYYYY;
		else if (pattern.equals("yyyymmdd"))
			return MrcDataTypes.NUM_YYYYMMDD;
		else if (pattern.equals("ddmmyyyy"))
			return MrcDataTypes.NUM_DDMMYYYY;

		else if (pattern.equals("yyddd"))
			return MrcDataTypes.NUM_YYDDD;
		else if (pattern.equals("yyyyddd"))
			return MrcDataTypes.NUM_YYYYDDD;

		else if (pattern.equals("cyymmdd"))
			return MrcDataTypes.NUM_CYYMMDD;
		else if (pattern.equals("cmmddyy"))
			return MrcDataTypes.NUM_CMMDDYY;

		else if (pattern.equals("cddmmyy"))
			return MrcDataTypes.NUM_CDDMMYY;
		else if (pattern.equals("cyyddd"))
			return MrcDataTypes.NUM_CYYDDD;

		else if (pattern.equals("mm/dd/yy"))
			return MrcDataTypes.DATE_MMDDYY;
		else if (pattern.equals("dd/mm/yy"))
			return MrcDataTypes.DATE_DDMMYY;
		else if (pattern.equals("yy/mm/dd"))
			return MrcDataTypes.DATE_YYMMDD;
		else if (pattern.equals("yy/ddd"))
			return MrcDataTypes.DATE_YYDDD;
		else if (pattern.equals("yyyy-mm-dd"))
			return MrcDataTypes.DATE_ISO;
		else if (pattern.equals("mm/dd/yyyy"))
			return MrcDataTypes.DATE_USA;
		else if (pattern.equals("dd.mm.yyyy"))
			return MrcDataTypes.DATE_EUR;

		else if (pattern.equals("hhmmss"))
			return MrcDataTypes.NUM_TIME_HHMMSS;
		else if (pattern.equals("hhmm"))
			return MrcDataTypes.NUM_TIME_HHMM;
		else if (pattern.equals("hh:mm:ss"))
			return MrcDataTypes.TIME_ISO;
		else if (pattern.equalsIgnoreCase("hh:mm am"))
			return MrcDataTypes.TIME_USA;
		else if (pattern.equals("hh.mm.ss"))
			return MrcDataTypes.TIME_EUR;
		else if (pattern.equals("yyyy-mm-dd-hh:mm:ss.nnnnnn"))
			return MrcDataTypes.TIMESTAMP;

		else if (pattern != null && pattern.trim().length() != 0)
			return MrcDataTypes.NUMERIC;
		else
			// pattern is empty
			return MrcDataTypes.ALPHA;

	}

	/**
	 * get invocation form/report field type
	 */
	public static int getFieldType(String dc, String fldtp, String datefmt) {
		// This value is kept when fldtp is not T, Z or L and dc is not exactly two spaces, and
		// also for an L field whose datefmt is a single unknown letter or blank.
		int datatype = MrcDataTypes.NUMERIC; // default to numeric
		// fldtp must be non-null, and datefmt must be non-null for T and L fields, or equals and
		// trim throw a NullPointerException.
		if (fldtp.equals("T")) {
			if (datefmt.equals("U")) {
				datatype = MrcDataTypes.TIME_USA; // US
			} else if (datefmt.equals("E")) {
				datatype = MrcDataTypes.TIME_EUR; // Europe
			} else {
				datatype = MrcDataTypes.TIME_ISO; // ISO
			}
		} else if (fldtp.equals("Z")) {
			datatype = MrcDataTypes.TIMESTAMP;
		} else if (fldtp.equals("L")) { // real date: M - MDY D=DMY Y=YMD I=ISO
			if (datefmt.equals("M")) {
				datatype = MrcDataTypes.DATE_MMDDYY;
			} else if (datefmt.equals("D")) {
				datatype = MrcDataTypes.DATE_DDMMYY;
			} else if (datefmt.equals("Y")) {
				datatype = MrcDataTypes.DATE_YYMMDD;
			} else if (datefmt.equals("J")) {
				datatype = MrcDataTypes.DATE_YYDDD;
			} else if (datefmt.equals("I")) {
				datatype = MrcDataTypes.DATE_ISO; // ISO
			} else if (datefmt.equals("U")) {
				datatype = MrcDataTypes.DATE_USA;
			} else if (datefmt.equals("E")) {
				datatype = MrcDataTypes.DATE_EUR;
			}else if (datefmt.trim().length() > 1) { // other real date format
				// For example, fldtp "L" with datefmt "MDY" matches none of the letters and has a
				// trimmed length of 3, so it gets 29, which isRealDate accepts.
				datatype = 29;
			}
		} else if (dc.equals("  ")) {
			// dc is checked only after the T, Z and L cases, so a two-space dc does not make those
			// fields alpha.
			datatype = MrcDataTypes.ALPHA; // alpha
		}

		return datatype;
	}

	/*
	 * Numeric dates and Real dates combined
	 */
	static public boolean isReal_Num_Date(int datatype) {
		return isRealDate(datatype) || isNumDate(datatype);
	}

	static public boolean isReal_Num_Date(String fmtpattern) {
		return isRealDate(fmtpattern) || isNumDate(fmtpattern);
	}

	// Real Date Fields have values between 20-26, or 29
	static public boolean isRealDate(int datatype) {
		// 29 has no named constant, so it is tested separately from the 20–26 range.
		if (datatype == 29) {
			return true;
		} else if (datatype >= MrcDataTypes.DATE_MMDDYY && datatype <= MrcDataTypes.DATE_EUR) {
			return true;
		} else {
			return false;
		}
	}

	// Real Date Fields have values between 20-23
	static public boolean isRealDate1(int datatype) {
		// Unlike isRealDate, this excludes DATE_ISO, DATE_USA, DATE_EUR and 29.
		if (datatype >= MrcDataTypes.DATE_MMDDYY && datatype <= MrcDataTypes.DATE_YYDDD) {
			return true;
		} else {
			return false;
		}
	}

	static public boolean isRealDate(String fmtpattern) {
		// An unrecognized non-blank pattern resolves to NUMERIC, so this and the other String
		// overloads return false for it.
		return isRealDate(getDataTypeByPattern(fmtpattern));
	}

	// Numerical representation of date Date Fields have values between 8-19
	static public boolean isNumDate(int datatype) {
		// This covers NUM_YYMMDD through NUM_CYYDDD, including the six "c"-prefixed patterns.
		if (datatype >= MrcDataTypes.NUM_YYMMDD && datatype <= MrcDataTypes.NUM_CYYDDD) {
			return true;
		} else {
			return false;
		}
	}

	static public boolean isNumDate(String fmtpattern) {
		return isNumDate(getDataTypeByPattern(fmtpattern));
	}

	// ---------------------TIME
	static public boolean isReal_Num_Time(int datatype) {
		return isRealTime(datatype) || isNumTime(datatype);
	}

	static public boolean isReal_Num_Time(String fmtpattern) {
		return isRealTime(fmtpattern) || isNumTime(fmtpattern);
	}

	static public boolean isRealTime(int datatype) {
		// TIME_OUT_* codes (33–37) are above TIME_EUR and therefore not real times here.
		if (datatype >= MrcDataTypes.TIME_ISO && datatype <= MrcDataTypes.TIME_EUR) {
			return true;
		} else {
			return false;
		}
	}

	static public boolean isRealTime(String fmtpattern) {
		return isRealTime(getDataTypeByPattern(fmtpattern));
	}

	static public boolean isNumTime(int datatype) {
		// Only NUM_TIME_HHMMSS (27) and NUM_TIME_HHMM (28) are numeric times.
		if (datatype >= MrcDataTypes.NUM_TIME_HHMMSS && datatype <= MrcDataTypes.NUM_TIME_HHMM) {
			return true;
		} else {
			return false;
		}
	}

	static public boolean isNumTime(String fmtpattern) {
		return isNumTime(getDataTypeByPattern(fmtpattern));
	}

	// -------------------------------------------------------
	public static String getFLDDT(int type) {
		// This reverses the L branch of getFieldType for codes 20–26, so getFLDDT(DATE_YYDDD)
		// returns "J".
		switch (type) {
		case DATE_MMDDYY:
			return "M";
		case DATE_DDMMYY:
			return "D";
		case DATE_YYMMDD:
			return "Y";
		case DATE_YYDDD:
			return "J";
		case DATE_ISO:
			return "I";
		case DATE_USA:
			return "U";
		case DATE_EUR:
			return "E";

		default:
			// 29 and every non-date code also return "I", so getFieldType("", "L", getFLDDT(29))
			// gives DATE_ISO rather than 29.
			return "I";
		}
	}

}
