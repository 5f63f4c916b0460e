/*
 * Checks date and timestamp strings with a regex shape test followed by a strict SimpleDateFormat
 * parse. editDate maps a numeric format code (20 to 26, anything else meaning ISO) through
 * getDatePattern to an anchored regex and a format. Every space-separated token must match the
 * regex before the whole string is parsed. checkTimestamp picks a map of regex-to-format pairs for
 * the database type from getDateTimePatterns, finds the first regex that matches the whole input,
 * and parses only the date part before the first space or colon with that format. Each check
 * reports failure as a message or false rather than throwing.
 */
package com.jaldelor.http;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

/** 
 * This class provides methods to check date and timestamp formats
 */ 
public class EditDate 
{ 
    /** Date pattern ISO - 2004-03-23 */
    static public final String PAT_DATE_ISO = "\\d{4}-\\d{2}-\\d{2}";
    
    /** Date pattern for USA - MM/dd/yyyy */
    static public final String PAT_DATE_USA = "\\d{2}/\\d{2}/\\d{4}";
    
    /** Date pattern for EUR - dd.MM.yyyy */
    static public final String PAT_DATE_EUR = "\\d{2}.\\d{2}.\\d{4}";
    
    /** Date pattern for JPN - yyDDD where DDD is Julian day   */
    static public final String PAT_DATE_JPN = "\\d{5}";
    
    /**
     * These three patterns are the same digit shape, so only the format paired with them in
     * getDatePattern decides the field order.
     */
    static public final String PAT_DDMMYY = "\\d{2}/\\d{2}/\\d{2}";    // dd/MM/yy 
    static public final String PAT_MMDDYY = "\\d{2}/\\d{2}/\\d{2}";    // MM/dd/yy 
    static public final String PAT_YYMMDD = "\\d{2}/\\d{2}/\\d{2}";    // yy/MM/dd 
  
    /** 
     * validate the date format and tries to parse the date - CORE edit for date.
     * @param date 
     * @param type - date format code 20 - 26
     * @return error message or null
     */
    public static String editDate(String date, int type) 
    { 
    	String msg = null;
    	String pattern = "^"+getDatePattern(type)[0]+"$";
    	// Index 1 is the SimpleDateFormat format. It is used both for the parse and in the error
    	// text.
    	String format = getDatePattern(type)[1];
    	
    	// A trailing "! !" marker is removed before any checks are made.
    	if (date != null && date.endsWith("! !")) {date = date.replaceFirst("! !", "");}
    	Pattern pat = Pattern.compile(pattern); 

    	// Every space-separated token has to match the shape. An empty token, such as one from a
    	// double space, fails the match.
    	String[] dates = date.split(" ");

    	for (int i=0; i < dates.length; i++) {
    		Matcher matcher = pat.matcher(dates[i]); 

    		if (!matcher.find()){ 
    			msg = "Invalid date format. Enter " + format; 
    			break;
    		} 
    	}
    	if (msg != null) return msg;
    	
        
        DateFormat formatter; 
		formatter = new SimpleDateFormat(format); 
        
        // Non-lenient parsing rejects values that only have the right shape. For example,
        // "2000-02-30" with code 24 passes the regex, but the parse fails and the result is
        // "Invalid date:  2000-02-30".
        formatter.setLenient(false); 
        try { 
            formatter.parse(date); 
        } catch (ParseException e) { 
        	msg = "Invalid date:  " + date; 
        } catch (IllegalArgumentException e) { 
        	msg = "Invalid date:  " + date; 
        } 
         
    	return msg; 
    } 


	/**
	 * check a timestamp string against the valid patterns of the database type
	 * @param timeString
	 * @param dbtype
	 * @return true if valid
	 */
	public static boolean checkTimestamp(String timeString, int dbtype) {
		
		
		// A HashMap gives no fixed order, so if more than one regex matches, any of them may
		// supply the format.
		HashMap validPatterns = getDateTimePatterns(dbtype);
		
		String patternStr = "";
		boolean isok = false;
		Set entries = validPatterns.entrySet();
		for (Iterator it = entries.iterator(); it.hasNext(); ) {
		    Map.Entry entry = (Map.Entry)it.next();
		    patternStr = (String)entry.getKey();
		    // Now create the matcher object.
		    Pattern pattern = Pattern.compile(patternStr);
		    Matcher matcher = pattern.matcher(timeString);
		    // matches() needs the whole string to fit, which keeps the 6-digit and 8-digit MS SQL
		    // forms apart.
		    boolean matchFound = matcher.matches();
		    if(matchFound) {
		      isok = true;
		      break;	
		     } 
		}
		
		if(isok) {
			String dateString = timeString.trim();
			String format = (String)validPatterns.get(patternStr);
			
			// For example, "2004-10-10 23:56:34" is cut to "2004-10-10". A value with neither a
			// space nor a colon, such as "2004-10-10-23.56.34.576000", is parsed whole, and parse
			// reads only the leading date and ignores the rest.
			if (timeString.indexOf(" ") >= 0) dateString = timeString.substring(0, timeString.indexOf(" ")); 
			else if (timeString.indexOf(":") >= 0) dateString = timeString.substring(0, timeString.indexOf(":"));
			
			
			DateFormat formatter;  
			formatter = new SimpleDateFormat(format);
	
	        // The time part is checked only by the regex; only the date part gets the strict
	        // parse.
	        formatter.setLenient(false); 
	        try { 
	            formatter.parse(dateString); 
	        } catch (ParseException e) { 
	        	isok = false; 
	        } catch (IllegalArgumentException e) { 
	        	isok = false; 
	        } 
		}
		
		return isok;
	}
    
	
	private static HashMap getDateTimePatterns(int dbtype) {
		
		HashMap validPatterns = new HashMap();
		switch(dbtype) {
			// MS SQL accepts five date forms, each followed by an optional " hh:mm" or "
			// hh:mm:ss".
			case Platform.MS_SQL_SERVER:	
		    	/* 
				 * 2004-10-10 23:56:34
				 *  with optional time
				 */
			    validPatterns.put("\\d{4}-\\d{2}-\\d{2}(?: \\d{2}:\\d{2}(?::\\d{2})?){0,1}", "yyyy-MM-dd");
			    
			    /* 
				 * 12/22/2004 23:56:34
				 * optional time
				 */
			    validPatterns.put("\\d{2}/\\d{2}/\\d{4}(?: \\d{2}:\\d{2}(?::\\d{2})?){0,1}", "MM/dd/yyyy");
			    
			    /* 
				 * 12/22/99 23:56:34
				 * optional time
				 */
			    validPatterns.put("\\d{2}/\\d{2}/\\d{2}(?: \\d{2}:\\d{2}(?::\\d{2})?){0,1}", "MM/dd/yy");
			    
			    /* 
				 * 991222 23:56:34
				 * optional time
				 */
			    validPatterns.put("\\d{6}(?: \\d{2}:\\d{2}(?::\\d{2})?){0,1}", "yyMMdd");
			    
			    /* 
				 * 19991222 23:56:34
				 * optional time
				 */
			    validPatterns.put("\\d{8}(?: \\d{2}:\\d{2}(?::\\d{2})?){0,1}", "yyyyMMdd");
				break;

			// Every other database type accepts a date-time with six fractional digits, written
			// either with dashes and dots or with a space and colons.
			default:
				 /* 
				     * 2004-10-10-23.56.34.576000
				     * 2004-10-10 23:56:34.576000
					 */
				validPatterns.put("\\d{4}-\\d{2}-\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{6}", "yyyy-MM-dd");
				validPatterns.put("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{6}", "yyyy-MM-dd");			
				break;
		}
		
		return validPatterns;
	}
    
    /*
     * returns the regex pattern and the date format for the date format code
     */
    private static String[] getDatePattern(int dateformat)
    {
    	
    	// The map always holds exactly one entry, so toArray()[0] below is that entry.
    	HashMap validPatterns = new HashMap();
    	
    	switch(dateformat) {
    		case 20:	
    		validPatterns.put(PAT_MMDDYY, "MM/dd/yy");
    		break;
    		
    		case 21:	
        		validPatterns.put(PAT_DDMMYY, "dd/MM/yy");
    		break;
    		
    		case 22:	
        		validPatterns.put(PAT_YYMMDD, "yy/MM/dd");
    		break;

    		case 23:
        		validPatterns.put(PAT_DATE_JPN, "yyDDD");
    		break;
    		case 24: 
    			validPatterns.put(PAT_DATE_ISO, "yyyy-MM-dd");
    		break;
    		case 25: 
    			validPatterns.put(PAT_DATE_USA, "MM/dd/yyyy");   
    		break;
    		case 26: 
    			validPatterns.put(PAT_DATE_EUR, "dd.MM.yyyy");
    		break;
    		// An unknown code falls back to ISO yyyy-MM-dd.
    		default: validPatterns.put(PAT_DATE_ISO, "yyyy-MM-dd");break;
    	}
    	
    	String key = (String)validPatterns.keySet().toArray()[0];    
    	String[] patternArr = new String[2];
    	// The regex comes back already wrapped in ^ and $.
    	patternArr[0] = "^"+key+"$";
    	patternArr[1] = (String)validPatterns.get(key);
    	return patternArr;
    }

    
    /** 
     * Test function. 
     * @param args 
     */ 
    public static void main(String[] args) 
    { 
        String msg = null;
                
        msg = editDate("2000-10-10", 24); 
        System.out.println("msg=" + msg); 
        // Under code 25 (MM/dd/yyyy) this input fits the shape, but month 22 fails the strict
        // parse, so an "Invalid date" message is printed.
        msg = editDate("22/12/1999", 25); 
        System.out.println("msg=" + msg); 
        
        msg = editDate("11/11/99", 20); 
        System.out.println("msg=" + msg); 
         

    } 
}
