package com.jaldelor.http;

import com.jaldelor.language.LanguageProperties;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * This class provides methods to do date edits for single values,
 *  ranges ("RG", "NR") and lists ("LS", "NS", "CA", "CO") 
 */ 
public class EditDate2 
{ 
	private static final Logger log = LogManager.getLogger(EditDate2.class);


  
    /** 
     * validate the date format and tries to parse the date - CORE edit for date.
     * @param date 
     * @param datefmt - date pattern or single letter date format code
     * @param rls - range/list code - RG, LS, NR, NS, CA, CO
     * @return error message or null
     */
    public static String editDate(String date, String datefmt, String rls, int datatype, int dbtype) 
    { 
    	String msg = null;
    
    	String datePattern = datefmt;
    	
    	// convert to pattern if it is single letter
    	if (datefmt.trim().length() == 1) {
    		// A one-letter code is a key for Constants.datePattern. Longer values are used as
    		// patterns directly.
    		datePattern = Constants.datePattern(datefmt);
    	}
    	
    	msg = EditDate2.editDateByPattern(date, datePattern, rls, datatype, dbtype);

		// The result reads like "invalid-date-time-sufix- (MM/dd/yyyy)".
		if (msg != null) msg = msg + "-sufix- (" + datePattern + ")"; 		
    	  	
    	return msg; 
    } 

    public static String editDateByPattern(String date, String datefmt, String rls, int datatype, int dbtype) 
    { 
    	String msg = null;

    	// no date edit for these codes
    	if (SqlUtil.rlsList.contains(rls)) return msg;
    	
    	date = date.trim();
    	if (rls.equals("RG") || rls.equals("NR")) {

    		// A trimmed range needs exactly two space-separated entries, so a double space also
    		// fails. A space inside an entry is written as %space%.
    		String[] dates = date.split(" ");
    		if (dates.length != 2) {
    			msg = "invalid-range-list";
    			return msg;
    		}
    		// consider space in value if individual entry
    		for (String adate : dates) { 
    			
    			if (adate.trim().length() ==0) continue;

    			adate = StringUtils.replace(adate, "%space%", " ");
    			
    			msg = EditDate2.editDateByPattern1(adate.trim(), datefmt, datatype, dbtype); 

    			if (msg != null) return msg; 
    		}
    		
    		// consider space in value if individual entry
    		dates[0] = StringUtils.replace(dates[0], "%space%", " ");
    		dates[1] = StringUtils.replace(dates[1], "%space%", " ");
    		    		
    		// check for date range
    		Date date1 = EditDate2.stringToDate(dates[0], datefmt);
    		Calendar cal1 = new GregorianCalendar();
    		cal1.setTime(date1);
    		
    		Date date2 = EditDate2.stringToDate(dates[1], datefmt);
    		Calendar cal2 = new GregorianCalendar();
    		cal2.setTime(date2);
    		
    		// Equal ends are accepted. Both entries passed editDateByPattern1 above, and setTime
    		// needs that because stringToDate returns null on a failed parse.
    		if (cal1.compareTo(cal2) > 0) {
    			msg = "invalid-range-list";
    			return msg;
    		}
    		
    		return null;
    	} else if (rls.equals("LS") || rls.equals("NS") || rls.equals("CA") || rls.equals("CO")) {
    		
    		// the list of dates - could be a few types of delimiters
    		String[] vals = Utils.getDelimiter(date);
    		String delimiter = vals[0];
    	
    		// vals[1] is split only when a delimiter is found. Otherwise the list is split on
    		// spaces.
    		if (delimiter != null) date = vals[1];
    		else delimiter = " ";
    		
    		String[] dates = date.split(delimiter);
    		for (String adate : dates) { 
    			if (adate.trim().length() ==0) continue;

    			msg = EditDate2.editDateByPattern1(adate.trim(), datefmt, datatype, dbtype); 

    			if (msg != null) return msg; 
    		}    		
    		
    		return msg;
    	}
    	else {
    		
    		msg = EditDate2.editDateByPattern1(date, datefmt, datatype, dbtype); 

    	}
    	return msg;
    }
    
    public static String editDateByPattern1(String date, String datefmtPattern, int datatype, int dbtype) 
    { 
    	String msg = null;    	
		String[] patternAndLocale = getPatternAndLocale(datefmtPattern);
		datefmtPattern = patternAndLocale[0];
		String localeCode = patternAndLocale[1];
    	    			
		// "yyyy-MM-dd HH:mm:ss.SSSSSS" becomes "yyyy-MM-dd HH:mm:ss.SSS", and anything after the
		// first SSSS is dropped. A pattern starting with SSSS is left as is.
		int hasSSSS = datefmtPattern.indexOf("SSSS");
		String nanosp = "";
		if (hasSSSS > 0) {
			datefmtPattern = datefmtPattern.substring(0, hasSSSS);
			datefmtPattern = datefmtPattern + "SSS";
		}


    	DateFormat formatter = new SimpleDateFormat(datefmtPattern); 

    	// The locale applies only when the pattern carried one after "!" and date localization is
    	// on.
    	if (!localeCode.isBlank() && LanguageProperties.localizeDateSDF()) {
    		formatter = new SimpleDateFormat(datefmtPattern, new Locale(localeCode));
    	}


    	// Any value containing "0001" anywhere is parsed leniently. All others must be real
    	// calendar dates.
    	if (date.indexOf("0001") < 0) formatter.setLenient(false); 
 
    	Date aDate = null;
    	try { 
    		date = StringUtils.replace(date, "_%_", " ");
    		aDate = formatter.parse(date); 
        } catch (ParseException e) { 
        	msg = "invalid-date-time"; 
        } catch (IllegalArgumentException e) { 
        	msg = "invalid-date-time"; 
        } 

    	if (msg != null) return msg;
    	
    	// validate against limit and zero values
    	Calendar gcalendar = new GregorianCalendar();
    	gcalendar.setTime(aDate);
    	
    	// check year
    	int year = gcalendar.get(Calendar.YEAR);

		if (year > 9999) {
			msg = "invalid-date-time";
			return msg;
		} 
		// check years with three digits when the pattern has no yyy
		else if (datefmtPattern.indexOf("yyy") < 0 && (year > 99 && year < 1000)) {
    		msg = "invalid-date-time";
			return msg;
		} 
		// check yyyy but turn off error for year 1
		else if (datefmtPattern.indexOf("yyyy") >= 0 && year < 1000 && (year != 1)) {
    		msg = "invalid-date-time";
			return msg;
		}
		
    	return msg; 
    } 
    
    
    /**
     * Logs and returns null when parsing fails. Parsing is lenient here, and SSSS is not cut to
     * SSS.
     */
    public static Date stringToDate(String date, String datefmtPattern) 
    { 
 		String[] patternAndLocale = getPatternAndLocale(datefmtPattern);
		datefmtPattern = patternAndLocale[0];
		String localeCode = patternAndLocale[1];
		
		// preserve space to separate date entries
        date = StringUtils.replace(date, "_%_", " ");

    	DateFormat formatter = new SimpleDateFormat(datefmtPattern); 

    	if (!localeCode.isBlank() && LanguageProperties.localizeDateSDF()) {
    		formatter = new SimpleDateFormat(datefmtPattern, new Locale(localeCode));
    	}

    	Date aDate = null;
    	try { 
    		aDate = formatter.parse(date); 
        } catch (ParseException e) { 
        	log.error(e.getMessage(), e);
        } catch (IllegalArgumentException e) { 
        	log.error(e.getMessage(), e);
        } 

    	
    	return aDate; 
    } 
    
    
 
    /**
     * "dd MMM yyyy!de" gives {"dd MMM yyyy", "de"}. Without "!" the locale part is "".
     */
    public static String[] getPatternAndLocale(String datefmtPattern) {
    	
    	if (datefmtPattern.contains("!")==false) {
    		String[] ary = {datefmtPattern, ""};
    		return ary;
    	}
    	
    	return datefmtPattern.split("!");
    }
    
    /**
     * Builds the "pattern!locale" form that getPatternAndLocale reads.
     */
    public static String getLocaleDatePattern(String datefmt, AppField appfld) {
    	
    	if (LanguageProperties.localizeDateSDF() && appfld.hasLocale()) {
    		return datefmt + "!" + appfld.localeStr;
        }
    	return datefmt;
    }
 
  
}
