/*
 * Converts between dates and text for display and for database queries. The formatting helpers
 * build a new SimpleDateFormat on each call, from either a literal pattern or a one-character
 * format code resolved by Constants.datePattern. On IllegalArgumentException they log at debug and
 * fall back to the value's own toString text. stringToDate and stringToDate2 parse text back into
 * dates. dbPattern prepares user-entered date text for a query and hands each value to dbPattern1,
 * which parses it with the field's pattern and reformats it with the database pattern through
 * formatByPattern.
 */
package com.jaldelor.http;

import com.jaldelor.language.LanguageProperties;
import com.dalvalix.util.MrcDataTypes;

import java.sql.Timestamp;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormatDate
{
	private static final Logger log = LogManager.getLogger(FormatDate.class);

    /**
     * datefmt is always treated as a format code here; a null date gives an empty string.
     */
    public static String format(Date date, String datefmt)
    {
        if (date == null) {
            return "";
        }
		String pattern = Constants.datePattern(datefmt);
        Format formatter = new SimpleDateFormat(pattern);
        String s = "" + date;
        try {
            s = formatter.format(date);
        } catch (IllegalArgumentException e) {
        	log.debug("Cannot format bad date: ", e);
        }
        return s;
    }

	/**
	 * Unlike format, a datefmt of two or more characters is used as a literal pattern, and only a
	 * single character is looked up as a code. A blank datefmt returns the date's toString text.
	 */
	public static String formatDate(Date date, String datefmt)
	{
		if (date == null)
		    return "";
		if (datefmt == null || datefmt.trim().length() == 0)
			return "" + date;
		
		String pattern = datefmt;
	    // format date by mrc code
	    if (datefmt.trim().length() == 1)
	    	pattern = Constants.datePattern(datefmt);
        Format formatter = new SimpleDateFormat(pattern);
        String s = "" + date;
        try {
        	s = formatter.format(date);
        } catch (IllegalArgumentException e){
        	log.debug("Cannot format bad date: ", e);
        }
        return s;
	}

	/**
	 * datefmt is always a literal pattern here, and a blank one returns the timestamp's toString
	 * text.
	 */
	public static String formatStamp(Timestamp stamp, String datefmt, int dbtype)
	{
		if (stamp == null)
		    return "";
		if (datefmt == null || datefmt.trim().length() == 0)
			return "" + stamp;
		
		String pattern = datefmt;
        Format formatter = new SimpleDateFormat(pattern);
        String s = "" + stamp;
        try {
        	s = formatter.format(stamp);
        } catch (IllegalArgumentException e){
        	log.debug("Cannot format bad date: ", e);
        }
        return s;
	}

    public static String formatByPattern(Date date, String pattern)
    {
        if (date == null)
            return "";

        Format formatter = new SimpleDateFormat(pattern);
        String s = "" + date;

        try
        {
            s = formatter.format(date);
        }
        catch (IllegalArgumentException e)
        {
            log.debug("Cannot format date " + s + " using pattern " + pattern, e);
        }

        return s;
    }

    /**
     * A localeStr longer than two characters is split after the second character into language and
     * country, so "enUS" gives language "en" and country "US". A null localeStr returns an empty
     * string.
     */
    public static String formatByPatternWithLocale(Date date, String pattern, String localeStr) {
        if (date == null)
            return "";

        if (localeStr == null)
        	return "";
        
        Locale localeObj = new Locale(localeStr);
        if (localeStr.length() > 2)
            localeObj = new Locale(localeStr.substring(0,2), localeStr.substring(2));

        Format formatter = new SimpleDateFormat(pattern, localeObj);
        String s = "" + date;

        try
        {
            s = formatter.format(date);
        }
        catch (IllegalArgumentException e)
        {
            log.debug("Cannot format date " + s + " using pattern " + pattern, e);
        }

        return s;
    }

    public static String formatTimestamp(Timestamp stamp, String pattern)
    {
        if (stamp == null) {
            return "";
        }
        // nano seconds not formatting, only milliseconds
        int hasSSSS = pattern.indexOf("SSSS");
        String nanosp = "";
        if(hasSSSS > 0) {
        	pattern = pattern.substring(0, hasSSSS);
        	pattern = pattern + "SSS";
        }
        Format formatter = new SimpleDateFormat(pattern);
        String s = "" + stamp;

        try
        {
            s = formatter.format(stamp);
        }
        catch (IllegalArgumentException e)
        {
            log.debug("Cannot format date " + s + " using pattern " + pattern, e);
        }

        return s;
    }

    public static Date stringToDate(String dateString, String datefmt)
    {
    	// A null input returns this current date and time rather than null.
    	Date dateObj = new Date();
    	if(dateString == null)
    	    return dateObj;
        // format date by mrc code
        String pattern = Constants.datePattern(datefmt);
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
	    try {
            dateObj = sdf.parse(dateString);   // try to return date
        } catch (ParseException e) {
            log.debug("Cannot format " + dateString + " to Date object. Default to 0001-01-01");
	        // return default value instead of throwing exception
	        pattern = Constants.datePattern("I");
		    sdf = new SimpleDateFormat(pattern);
		    try {
	            dateObj = sdf.parse("0001-01-01");   // default date
	        } catch (ParseException e1) {
	        	log.debug(e1.getMessage());
	        }
        }
    	return dateObj;
    }

    /**
     *  Use SimpleDateFormat format string directly instead of mrc date format code
     *
     * @param dateString     Date in string
     * @param pattern        SimpleDateFormat format use yyyy-MM-dd...etc
     * @return parsed date, or null if it cannot be parsed
     */
    public static Date stringToDate2(String dateString, String pattern)
    {
    	if(dateString == null)
    	    return null;
        // fall back to format date by mrc code

        SimpleDateFormat sdf = null;
	    // pattern is tried as a literal first and is looked up as a format code only if
	    // SimpleDateFormat rejects it. An exception from that second construction is not caught
	    // here.
	    try {
	        sdf = new SimpleDateFormat(pattern);
        } catch (IllegalArgumentException e) {
            log.debug("Invalid date format " + pattern + ", so look up as mrc code");
            sdf = new SimpleDateFormat( Constants.datePattern(pattern) );
	    }
	    Date dateObj = null;
	    try {  
            dateObj = sdf.parse(dateString);
        } catch (ParseException e) {
            log.debug("Cannot format " + dateString + " to Date object. return null");
        }
    	return dateObj;
    }

    /**
     * Returns dateString unchanged when it is blank, when the datatype is not a real date and is
     * neither 40 nor 30 with a time pattern, when it holds a SQL date keyword, or when the
     * database or field pattern is missing.
     */
    public static String dbPattern(int datatype, String dateString, String datefmt,
			String dBDatePattern, String dBTimestampPattern, String rls, String delimiter, String dBTimePattern)
    {
        if (dateString == null || dateString.trim().length() == 0)
        {
            return dateString;
        }
        String pattern = "";
        boolean realDate = MrcDataTypes.isRealDate(datatype);
        // return text as it is if not a date, timestamp or time datatype with a db pattern
        if (!realDate && datatype != 40 && 
        		!(datatype == 30 && dBTimePattern != null && !dBTimePattern.isEmpty())) {
            return dateString;
        }
        // text containing sql date keywords will not be converted
        String[] sqlKeys = new String[] { "date", "year", "month", "day" };
        // For example, "year(hiredate)" or "current date" passes through untouched.
        for(String key : sqlKeys) {
            if (dateString.toLowerCase().contains(key))
                return dateString;
        }

        // The database pattern depends on datatype: 40 uses the timestamp pattern, 30 the time
        // pattern, and every other datatype the date pattern.
        String dbPattern = dBDatePattern;
        if (datatype == 40)
            dbPattern = dBTimestampPattern;
        if (datatype == 30)
            dbPattern = dBTimePattern;
        if (dbPattern == null || dbPattern.trim().equals(""))
        {
            if (datatype == 29)
                log.debug("Field is custom date format but dBDatePattern/dBTimestampPattern not setup in mrc_servlet_config.xml");
            return dateString;
        }
        pattern = datefmt;   // use the provided date format
        if (pattern == null || pattern.trim().length() == 0)
            return dateString;

        // format date by mrc code
	    if (pattern.length() == 1)
	    	pattern = Constants.datePattern(datefmt);

	    dateString = dateString.trim();
	    String quot = "";
	    // A single-quoted literal is unwrapped for parsing; the quotes are put back only on the
	    // single-value path below.
	    if(dateString.startsWith("'") && dateString.endsWith("'")) {
	    	dateString = dateString.substring(1,dateString.length()-1);
	    	quot = "'";
	    }
	    String dbDateStr = "";
	    // For these rls codes the value may hold several dates joined by delimiter. Each non-blank
	    // piece is converted separately, its spaces are encoded as "_%_", and the pieces are
	    // rejoined. split treats delimiter as a regular expression.
	    if(rls.equals("RG") || rls.equals("NR") || rls.equals("LS") || rls.equals("NS") ||
	       rls.equals("CA") || rls.equals("CO") ) {
	    	// search in a string or select a string field
	        String[] strs = dateString.split(delimiter);
	        String deli = "";
	        for(String str : strs) {
		        if(str.trim().length() == 0) continue;
		        String datestr = dbPattern1(datatype, str, pattern, dbPattern);
		        datestr = StringUtils.replace(datestr,  " ", "_%_");
		        dbDateStr += deli + datestr;
		        deli = delimiter;
	        }
	    }
	    else {
	        // For example, "'12/03/2007'" with pattern "MM/dd/yyyy" and database pattern
	        // "yyyy-MM-dd" becomes "'2007-12-03'".
	        dbDateStr = dbPattern1(datatype, dateString, pattern, dbPattern);
	        dbDateStr = quot + dbDateStr + quot;
	    }
	    return dbDateStr;
    }
    
	/**
	 * On ParseException the error is logged and the input is returned, with any decoded "_%_" now
	 * appearing as spaces.
	 */
	public static String dbPattern1(int datatype, String dateString, 
			String pattern, String dbpattern)
	{
		if(dateString == null || dateString.isEmpty())
			return "";
		// "_%_" stands for a space that SimpleDateFormat must see as a space
		boolean hasSpace = false;
		int pos = dateString.indexOf("_%_");
		// Decoding happens only when the first "_%_" is found after the first character, since pos
		// is compared with zero.
		if(pos > 0) {
			dateString = StringUtils.replace(dateString,  "_%_", " ");
		}
		
		//handle pattern include locale code, then if found extract locale code and pattern separately
		//handle locale for java sdf
		String[] patternAndLocale = EditDate2.getPatternAndLocale(pattern);
		pattern = patternAndLocale[0];
		String localeCode = patternAndLocale[1];
		
		String dbDateStr = dateString;
		try
		{
		    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			if(!localeCode.isBlank() && LanguageProperties.localizeDateSDF()) {
		          sdf = new SimpleDateFormat(pattern, new Locale(localeCode));
			}
		    Date dateObj = sdf.parse(dateString);
		    
		    dbDateStr = formatByPattern(dateObj, dbpattern);
		}
		catch (ParseException e)
		{
            log.error(e.getMessage());
		}

		// to convert back to original
		if(pos > 0) {
			dateString = StringUtils.replace(dateString,  " ", "_%_");
		}
		
		return dbDateStr;
	}

    /**
     * Prints the current date in several codes and the results of parsing sample strings, as a
     * manual check.
     */
    public static void main(String[] args)
    {
        Date d = new Date();
        System.out.println("d=" + format(d, "M"));
        System.out.println("d=" + format(d, "U"));
        System.out.println("d=" + format(d, "I"));
        System.out.println("d=" + format(d, "J"));
        d = stringToDate("2007-02-14", "I");
        System.out.println("d=" + d);
        d = stringToDate("03/12/07", "M");
        System.out.println("d=" + d);
        d = stringToDate("23/12-07", "D");
        System.out.println("d=" + d);
        d = stringToDate("23/12/07", "D");
        System.out.println("  d=" + format(d, "D"));
    }
}
