/*
 * Turns values of one report field into display strings, with one format overload per value type.
 * Each overload reads the AppField at index nn and returns the first non-null result from, in
 * order: property-driven masking, the field's converter class, locale formatting, and finally the
 * field pattern or date format. Numbers are rounded to the field's decimal length before going
 * through the inherited format(String, String, int). The outfmt value given at construction only
 * changes string output, for XML and Excel.
 */
package com.jaldelor.http;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.ext.SSNMask;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.model.AppField;
import com.jaldelor.util.AppRuntimeProperties;
import com.dalvalix.util.MrcDataTypes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FormatNumber2 extends NumberFormat implements Serializable
{
	/**
	 * Output format code compared with Constants.OUTFMT_XML and Constants.OUTFMT_EXCEL; the
	 * no-argument constructor leaves it at 0.
	 */
	private int outfmt;
	CustomFormat custFormat = new CustomFormatRet();
	LocaleFormat localeFormat = new LocaleFormat();

    public FormatNumber2(int outfmt) 
    {
        this.outfmt = outfmt;

    }
    
    public FormatNumber2() 
    {
    }

	/**
	 * Only a null field list combined with a zero value skips the list; otherwise the double
	 * becomes a BigDecimal holding its exact binary value (0.1 becomes 0.1000000000000000055...),
	 * which the BigDecimal overload rounds.
	 */
	public synchronized String format(double db, List<AppField> appfields, int nn)
	{
		if(appfields==null && db==0)
		{
			return "0";
		}
		BigDecimal number = new BigDecimal(db);
		
		return format(number, appfields, nn);

	}

    public String format(BigDecimal number, List<AppField> appfields, int nn)
	{
    	BigDecimal number0;
    	if (number==null)
    	{
    		number = new BigDecimal(0);
    	}
    	
    	
    	AppField appfld = appfields.get(nn);

    	// Masking comes first, so a masked field never reaches the converter or locale output.
    	String fmtStr = checkFieldMasking(number, appfld.name);
    	if (fmtStr!=null) return fmtStr;
    	

    	
    	if (appfld.convertClass!=null)		
    	{
			String fmtstr = custFormat.formatDisplay(appfld.convertClass, number);
			if (fmtstr!=null) return fmtstr;
    	}    	
    	
   		int dec = appfld.decimalLength;
   		
   		// Rounds in two steps: half-up to two extra places, then to the field's scale. With dec 2,
   		// 1.23499 becomes 1.2350 and then 1.24, where one direct half-up step gives 1.23.
   		number0 = number.setScale(dec+2,BigDecimal.ROUND_HALF_UP);			
		   		
   		// A round flag of "N" truncates the intermediate value instead, so 1.2350 becomes 1.23.
   		if (appfld.round!=null && appfld.round.equals("N"))
   		{
   			number = number0.setScale(dec,BigDecimal.ROUND_DOWN);
   		}
   		else
   		{
   			number = number0.setScale(dec,BigDecimal.ROUND_HALF_UP);
   		}

        String str = Util.numberToString(number, dec);        

		String pattern = appfld.pattern;
		
		// A locale result is returned as is, without the pattern; null falls through to the
		// pattern path.
		if(appfld.useLocale())
		{
			String formatted = localeFormat.formatNumber(appfld.localeStr, pattern, number);
			if(formatted!=null)
			{
				if(LocaleEditNumber.frenchLike(appfld.localeStr))
				{
					formatted = Util.checkDirSpace(formatted);  //removes between last two spaces.
				}
				return formatted;  //do here.. so as not add field formats.. etc
			}
		}
		
		return format(str, pattern, dec);
	}

	/** Formats a long value using the field's pattern, with no decimals. */
	public String format(long number, List<AppField> appfields, int nn)
	{
		
		// Masking, converter classes and locale settings are not consulted for long values.
		AppField appfld = appfields.get(nn);

		String pattern = appfld.pattern;
		
		
		return format(""+number, pattern, 0);
	}

	
	
	public String format(String str, List<AppField> appfields, int nn)
    {
		String s = str==null ? "" : str;
		
		if(appfields==null)
		{
			return s;
		}

		
		AppField appfld = appfields.get(nn);
		String fmtStr = checkFieldMasking(str, appfld.name);
   		if (fmtStr!=null) return fmtStr;

   		// Locale formatting of a string value applies only to fields whose fldtp is "L".
   		if (appfld.useLocale()  && appfld.fldtp!=null && appfld.fldtp.equals("L"))
   		{
        	String pattern = appfld.pattern;
   			String formatted = localeFormat.formatDateMnt(appfld.localeStr, 3, str, appfld.datatype);
   			if(formatted!=null)
   			{
   				return formatted;  //do here.. so as not add field formats.. etc
   			}
   		}
   		
        int len = appfld.length;
        // Trailing spaces go first, then the value is cut to the field length unless the datatype
        // is a real date; with length 5, "ABCDEFG  " becomes "ABCDE".
        s = StringUtils.stripEnd(s, " ");
        
        if (s.length() > len && ! MrcDataTypes.isRealDate(appfld.datatype))
        {
            s = s.substring(0, len);
        }
        if (outfmt != Constants.OUTFMT_XML)
        {
            s = s.length() == 0 ? " " : s;
        }
        // Excel output doubles each double quote, so a"b becomes a""b.
        if (outfmt == Constants.OUTFMT_EXCEL)
        {
            s = s.replaceAll("\"","\"\"");
        }
        
        return s;
    }
	
		
	
    public String format(Timestamp date,List<AppField> appfields, int nn)
    {
    	if(date==null) return "";
    	
    	AppField appFld = appfields.get(nn);
    	if(appFld.useLocale())
    	{
        	String pattern = appFld.pattern;  //normal one
   			String formatted = localeFormat.formatDate(appFld.localeStr, 3, date);
   			if(formatted!=null)
   			{
   				return formatted;  //do here.. so as not add field formats.. etc
   			}
   		}
    	
    	String fmt = appFld.datefmt;
    	
    	
		// A format shorter than two non-blank characters counts as absent, and the timestamp's own
		// toString is used.
		if (fmt != null && fmt.trim().length() > 1)
		{
			return FormatDate.formatTimestamp(date, fmt);
		}
		else
		{
			return ""+date;
		}
    }
    
    public String format(Date date,List<AppField> appfields, int nn)
    {
    	AppField appFld = appfields.get(nn);
    	
    	// When this branch yields null, the else-if skips the useLocale branch and control goes to
    	// the datefmt handling below.
    	if (LanguageProperties.localizeDateSDF() && appFld.hasLocale()) {
    		String fmt = appFld.datefmt;
    		String formatted = FormatDate.formatByPatternWithLocale(date, fmt, appFld.localeStr);
    		if (formatted!=null) return formatted;
    	}
    	else if(appFld.useLocale())
    	{
   			String formatted = localeFormat.formatDate(appFld.localeStr, 3, date);
   			if(formatted!=null)
   			{
   				return formatted;  //do here.. so as not add field formats.. etc
   			}
   		}
    	
    	String fmt = appFld.datefmt;
    	
    	
		if (fmt != null && fmt.trim().length() > 1)
		{
			return FormatDate.formatByPattern(date, fmt);
		}
		else
		{
			String fldtp = appFld.fldtp;
			if (fmt == null) fmt = " ";
			if (fmt.equals(" ") && (fldtp!=null && fldtp.equals("Z")))
			{
				fmt = "1";  //default format 1 when none is defined
			}
			return FormatDate.format(date, fmt);
		}
    }
    
    /**
     * Returns the masked string, or null for no masking. enable_masking must be neither empty nor
     * "false". mask_ssn lists exact field names; mask_field holds name:count entries matched with
     * startsWith, so for field ACCT the entry "ACCTNO:4" also applies. Entries without a colon are
     * skipped.
     */
    private String checkFieldMasking(BigDecimal val, String fld)
    {
    	String maskFields = AppRuntimeProperties.getProperty("enable_masking");
    	if(maskFields.trim().isEmpty() || maskFields.trim().equals("false")) {
    		return null;
    	}
    	
    	String fieldList = AppRuntimeProperties.getProperty("mask_ssn");
    	if(!fieldList.trim().isEmpty())
    	{
    		String[] fields = fieldList.split(",");
    		
    		for(String field : fields)
    		{
    			if(field!=null && field.trim().equals(fld))
    			{
    				SSNMask mask = new SSNMask();
    				String formatted = mask.formatDisplay(val);
    				
    				return formatted;
    			}
    		}
    	}
    	
    	fieldList = AppRuntimeProperties.getProperty("mask_field");
    	if(!fieldList.trim().isEmpty())
    	{
    		String[] fields = fieldList.split(",");
    		
    		for(String field : fields)
    		{
    			if(field!=null && field.trim().startsWith(fld))
    			{
    				SSNMask mask = new SSNMask();
    				String[] fieldCharAry = field.split(":");
    				if(fieldCharAry.length>=2)
    				{
    					// The value is truncated to a long before masking, so 1234.56 is masked as
    					// "1234".
    					long lo = val.longValue();
    					String value = Long.toString(lo);
        				// With mask_field "ACCT:4", field ACCT gives customString(value, 4); a
        				// non-numeric count throws NumberFormatException.
        				return mask.customString(value, Integer.parseInt(fieldCharAry[1]));
    				}
    			}
    		}
    	}
    	
    	return null;
    }
    
    //Duplicate of the BigDecimal version for string values.
    private String checkFieldMasking(String val, String fld)
    {
    	String maskFields = AppRuntimeProperties.getProperty("enable_masking");
    	if(maskFields.trim().isEmpty() || maskFields.trim().equals("false")) {
    		return null;
    	}
    	
    	String fieldList = AppRuntimeProperties.getProperty("mask_ssn");
    	if(!fieldList.trim().isEmpty())
    	{
    		String[] fields = fieldList.split(",");
    		
    		for(String field : fields)
    		{
    			if(field!=null && field.trim().equals(fld))
    			{
    				SSNMask mask = new SSNMask();
    				// The string reaches the mask unchanged, without the long truncation of the
    				// BigDecimal version.
    				return mask.formatDisplay(val);
    			}
    		}
    	}
    	
    	fieldList = AppRuntimeProperties.getProperty("mask_field");
    	if(!fieldList.trim().isEmpty())
    	{
    		String[] fields = fieldList.split(",");
    		
    		for(String field : fields)
    		{
    			if(field!=null && field.trim().startsWith(fld))
    			{
    				SSNMask mask = new SSNMask();
    				String[] fieldCharAry = field.split(":");
    				if(fieldCharAry.length>=2)
    				{
    					
        				return mask.customString(val, Integer.parseInt(fieldCharAry[1]));
    				}
    			}
    		}
    	}
    	
    	return null;
    }


}
