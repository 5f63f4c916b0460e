/*
 * Registers date formats, each pairing an integer format code with a digit regex and a date
 * pattern string, in a static list filled once when the class loads. getDateByFmt scans that list
 * in insertion order, returns the first entry whose code matches, and falls back to the entry with
 * code 24, the ISO pair, for any unknown code.
 */
package com.jaldelor.http;

import java.util.ArrayList;
import java.util.List;

public class MRCDate {
	
	
	
	public static final String PAT_DATE_ISO = "\\d{4}-\\d{2}-\\d{2}";
	public static final String PAT_DATE_USA = "\\d{2}/\\d{2}/\\d{4}";
	public static final String PAT_DATE_EUR = "\\d{2}.\\d{2}.\\d{4}";
	public static final String PAT_DATE_JPN = "\\d{5}";
	
	public static final String PAT_DDMMYY = "\\d{2}/\\d{2}/\\d{2}";
	public static final String PAT_MMDDYY = "\\d{2}/\\d{2}/\\d{2}";
	public static final String PAT_YYMMDD = "\\d{2}/\\d{2}/\\d{2}";

	public static final String PATC_DATE_ISO = "yyyy-MM-dd";
	public static final String PATC_DATE_USA = "MM/dd/yyyy";
	public static final String PATC_DATE_EUR = "dd.MM.yyyy";
	public static final String PATC_DATE_JPN = "yyyyd";
	public static final String PATC_DDMMYY = "dd/MM/yy";
	public static final String PATC_MMDDYY = "MM/dd/yy";
	public static final String PATC_YYMMDD = "yy/MM/dd";
	
	/**
	 * Raw list holding MRCDate entries; callers must cast, as getDateByFmt does.
	 */
	static public List mrcdatesPatterns = new ArrayList<MRCDate>();
	
	/**
	 * Initialize the mrcdatesPatterns
	 */
	static {
		// Each format code appears once here, so a lookup by code matches at most one entry.
		mrcdatesPatterns.add(new MRCDate(24, PAT_DATE_ISO, PATC_DATE_ISO));
		mrcdatesPatterns.add(new MRCDate(25, PAT_DATE_USA, PATC_DATE_USA));
		mrcdatesPatterns.add(new MRCDate(26, PAT_DATE_EUR, PATC_DATE_EUR));
		mrcdatesPatterns.add(new MRCDate(23, PAT_DATE_JPN, PATC_DATE_JPN));
		mrcdatesPatterns.add(new MRCDate(21, PAT_DDMMYY, PATC_DDMMYY));
		mrcdatesPatterns.add(new MRCDate(20, PAT_MMDDYY, PATC_MMDDYY));
		mrcdatesPatterns.add(new MRCDate(22, PAT_YYMMDD, PATC_YYMMDD));
		
	}
	
	private int dateformat;
	private String regexPattern;
	private String calendarPattern;
	
	public MRCDate(int dateformat, String regexPattern, String calendarPattern){
		this.dateformat = dateformat;
		this.regexPattern = regexPattern;
		this.calendarPattern = calendarPattern;
	}
	
	/**
	 * The entry with code 24 must stay in the list, because the fallback calls this method again
	 * with 24 and would otherwise keep recursing.
	 */
	public static MRCDate getDateByFmt(int dateformat)
	{
		MRCDate mrcDate = null;
		for (int i=0; i < mrcdatesPatterns.size(); i++)
		{
			MRCDate mrcDate0 = (MRCDate) mrcdatesPatterns.get(i);
			if (mrcDate0.dateformat == dateformat) {
				mrcDate = mrcDate0;
				break;
			}
		}
		// fall back to the ISO format
		mrcDate = (mrcDate == null ? getDateByFmt(24) : mrcDate);
		return mrcDate;	
	}
	
	public static MRCDate getDateByPat(String pat)
	{
		return null;
	}
	
	public static MRCDate getDateByPatc(String patc)
	{
		MRCDate mrcDate = null;
		
		return mrcDate;	
	}

	public int getDateformat() {
		return dateformat;
	}

	public void setDateformat(int dateformat) {
		this.dateformat = dateformat;
	}

	public String getRegexPattern() {
		return regexPattern;
	}
	
}
