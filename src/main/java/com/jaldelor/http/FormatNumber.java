/*
 * Base formatter that turns field values of several Java types into display or export text. It
 * finds each field's metadata by name in the appfields list through AppField.appFieldFromList.
 * BigDecimal and String values first go through optional masking, driven by the enable_masking,
 * mask_ssn and mask_field runtime properties, then null handling, then custom converters or locale
 * formatting. Numbers that reach the end fall through to the subclass's format(str, pattern, dec),
 * and dates are handed to FormatDate. The outfmt set by a subclass constructor affects only string
 * output.
 */
package com.jaldelor.http;

import com.google.gson.internal.LinkedTreeMap;
import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.ext.SSNMask;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.model.AppField;
import com.jaldelor.util.AppRuntimeProperties;
import com.dalvalix.util.MrcDataTypes;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class FormatNumber implements IFormatNumber {

	/**
	 * Compared with Constants.OUTFMT_XML and OUTFMT_EXCEL when formatting strings; it stays 0 when
	 * the no-argument constructor is used.
	 */
	private int outfmt;
	CustomFormat custFormat = new CustomFormatRet();
	LocaleFormat localeFormat = new LocaleFormat();
	

	public FormatNumber(int outfmt) {
		this.outfmt = outfmt;
	}
	public FormatNumber() {
		
	}

	/**
	 * Used for big-decimal only to return big number.
	 */
    @Override
    public String format(BigDecimal number, String fld, List appfields) {
    	AppField appfld = AppField.appFieldFromList(fld, appfields);
		// Masking is checked for non-null values only. A null value becomes the "mrc-null"
		// marker when nulls are allowed, and 0 otherwise.
		String fmtStr = (number == null) ? null : checkFieldMasking(number, fld);
		if (fmtStr != null) {
			return fmtStr;
		} else if(number == null && appfld.isAllowNulls()) {
    		return "mrc-null";
    	} else {
    		// A null value with nulls not allowed is treated as zero, so it is still scaled and
    		// patterned.
    		number = (number == null) ? new BigDecimal(0.0) : number;
		}

		if(appfld.convertClass != null) {
			String fmtstr = custFormat.formatDisplay(appfld.convertClass, number);
			if (fmtstr != null) {
				return fmtstr;
			}
		} 
		// "N" truncates the extra decimals, otherwise round half up
		int dec = appfld.decimalLength;
		// For example, 2.345 with decimalLength 2 becomes 2.35 by default and 2.34 when round is
		// "N".
		if (appfld.round != null && appfld.round.equals("N"))
			number = number.setScale(dec, BigDecimal.ROUND_DOWN);
		else
			number = number.setScale(dec, BigDecimal.ROUND_HALF_UP);
		String str = Util.numberToString(number, dec);

        String pattern =  appfld.pattern;
		if(appfld.useLocale()) {
		    String formatted = localeFormat.formatNumber(appfld.localeStr, pattern, number); 
			if(formatted != null) {
		        // French-like locales pass through Util.checkDirSpace. A null result from the
		        // locale formatter falls through to the pattern path.
		        if(LocaleEditNumber.frenchLike(appfld.localeStr)) {
		                 formatted = Util.checkDirSpace(formatted);
		        }
        		return formatted;
        	}
        }
		return format(str, pattern, dec);
	}

    @Override
    public String format(long number, String fld, List appfields) {
    	// Long values use the field's pattern with zero decimals and skip masking, the null marker
    	// and locale formatting.
    	String pattern = fieldPattern(fld, appfields);
        return format("" + number, pattern, 0);
    }



    public String format(Blob number, String fld, List appfields) {
    	if (number == null) {
    		return "";
    	} else {
    		return number.toString();
    	}
	}


    @Override
    public String format(String str, String fld, List appfields) {
    	AppField appfld = AppField.appFieldFromList(fld, appfields);
		String fmtStr = checkFieldMasking(str, fld);
		if (fmtStr != null) {
    		return fmtStr;
    	} else if(str == null && appfld.isAllowNulls()) {
    		return "mrc-null";
    	}

		String s = (str == null) ? "" : str;
		// Locale formatting of strings applies only to fields of type "L", and the raw str,
		// possibly null, is passed to formatDateMnt.
		if(appfld.useLocale() && appfld.fldtp != null && appfld.fldtp.equals("L")) {
		    String pattern =  appfld.pattern;
		    String formatted = localeFormat.formatDateMnt(appfld.localeStr, 3, str, appfld.datatype); 
    		if(formatted != null) return formatted;
        }
		int len = appfld.length;
		s = StringUtils.stripEnd(s, " ");  // remove extra spaces coming from client
		// Values longer than the field are cut to its length, so "ABCDEF" with length 4 becomes
		// "ABCD". Real date datatypes keep their full text.
		if(s.length() > len && !MrcDataTypes.isRealDate(appfld.datatype))
			s = s.substring(0, len);
		// empty value becomes a single space except for output format 4
		if(outfmt != Constants.OUTFMT_XML)
			s = (s.length() == 0) ? " " : s;

		// Excel output doubles embedded quotes, so a"b becomes a""b.
		if(outfmt == Constants.OUTFMT_EXCEL)
			s = s.replaceAll("\"", "\"\"");
        return s;
    }
	
	
    public String format(Timestamp date, String fld, List appfields) {
    	if (date == null) {
    		return "";
    	}
    	AppField appFld = AppField.appFieldFromList(fld, appfields);
    	
    	if(appFld.useLocale()) {
		    String pattern =  appFld.pattern;
			String formatted = localeFormat.formatDate(appFld.localeStr, 3, date);
    		if(formatted != null) return formatted;
		}
    	String fmt = appFld.datefmt;
		String dateStr = "";
    	// Only a datefmt of two or more characters is used as a pattern. A single-character code
    	// is not looked up here, so the timestamp's toString text is used instead.
    	if (fmt != null && fmt.trim().length() > 1) {
    	    dateStr = FormatDate.formatTimestamp(date, fmt);
        } else {
			dateStr = "" + date;
	    }
	    return dateStr;
    }
	
    @Override
    public String format(Date date, String fld, List appfields) {
    	AppField appFld = AppField.appFieldFromList(fld, appfields);
    	String fmt; // formatting pattern

    	// formatByPatternWithLocale never returns null, so this branch always returns when
    	// localized SimpleDateFormat is on and the field has a locale.
    	if (LanguageProperties.localizeDateSDF() && appFld.hasLocale()) {
    		fmt = appFld.datefmt;
			String formatted = FormatDate.formatByPatternWithLocale(
					date, fmt, appFld.localeStr);
			if (formatted != null) return formatted;		
    	} else if(appFld.useLocale()) {
		    String pattern =  appFld.pattern;
			String formatted = localeFormat.formatDate(appFld.localeStr, 3, date);
    		if(formatted != null) return formatted;
		}

    	if (appFld.hasLocale() && LanguageProperties.localizeDateSDF()) {
			fmt = appFld.datefmt;
			FormatDate.formatByPatternWithLocale(date, fmt, appFld.localeStr);
    	}
    	
		
    	fmt = appFld.datefmt;
		String dateStr = "";
    	if (fmt != null && fmt.trim().length() > 1) {
    	    dateStr = FormatDate.formatByPattern(date, fmt);
        } else {
        	// With no literal pattern, a null datefmt becomes " ", which is replaced by code "1"
        	// for fldtp "Z". A blank code with fldtp "T" uses "HH:mm:ss", and every other code
        	// goes through FormatDate.format.
        	String fldtp = appFld.fldtp;	
        	if (fmt == null) fmt = " ";
	    	// format time
	        if(fmt.equals(" ") && fldtp != null && fldtp.equals("Z")) {
	        	fmt = "1";  //use format code 1 without characters specially handled for time
	        }
	        if(fmt.trim().equals("") && fldtp != null && fldtp.equals("T")) {
	        	fmt = "HH:mm:ss";
                dateStr = FormatDate.formatByPattern(date, fmt);
	    	} else {        	
	    		dateStr = FormatDate.format(date, fmt);
	    	}
	    }
	    return dateStr;
    }

    @SuppressWarnings("rawtypes")
	public String format(LinkedTreeMap obj, String fld, List appfields) {
		if (obj == null) {
			return "";
		} else {	
			return obj.toString();
		}
	}
    
	/**
	 * Formats a numeric string with the given pattern and decimal length.
	 */
    public abstract String format(String str, String pattern, int dec);

    private String fieldPattern(String fld, List<AppField> appfields) {
    	    String pattern = "no pattern found";
	    AppField appfld = AppField.appFieldFromList(fld, appfields);
	    pattern = appfld.pattern;
	    return pattern;
    }
    private int fieldDecimal(String fld, List<AppField> appfields) {
	    int decimal = 0;
	    AppField appfld = AppField.appFieldFromList(fld, appfields);
	    decimal = appfld.decimalLength;
	    return decimal;
    }
    
    /**
     * Returns masked text, or null when the field is not masked; masking is off when
     * enable_masking is blank or "false". An exact name match in the comma-separated mask_ssn list
     * wins. Otherwise a mask_field entry that starts with the field name and carries a count after
     * ":" is used, so "ACCT:4" for field "ACCT" calls customString with 4. Entries without a count
     * are skipped.
     */
    private String checkFieldMasking(BigDecimal val, String fld) {
    	String maskFields = AppRuntimeProperties.getProperty("enable_masking");
		if (maskFields.trim().isEmpty() || maskFields.trim().equals("false")) {
			return null;
		}
		
		String fieldList = AppRuntimeProperties.getProperty("mask_ssn");
		if (fieldList.trim().isEmpty() == false) {  // Empty string maskssnfield will be skipped
			String[] fields = fieldList.split(",");
			for (String field : fields) {
				if (field != null && field.trim().equals(fld)) {
					SSNMask mask = new SSNMask();
					return mask.formatDisplay(val);
				}
			}
		}
		
		fieldList = AppRuntimeProperties.getProperty("mask_field");
		if (fieldList.trim().isEmpty() == false) {
			String[] fields = fieldList.split(",");
			for (String field : fields) {
				if (field != null && field.trim().startsWith(fld)) {
					SSNMask mask = new SSNMask();
					String[] fieldCharAry = field.split(":");
					if(fieldCharAry.length >= 2) {
						// drop any decimal part before masking
				        long lo = val.longValue();
						String value = Long.toString(lo);
						return mask.customString(value, Integer.parseInt(fieldCharAry[1]));
					}
				}
			}
		}
		
		return null;
    }
    
    /**
     * Same lookup order as the BigDecimal version, but the string is masked exactly as given.
     */
    private String checkFieldMasking(String val, String fld) {
		String maskFields = AppRuntimeProperties.getProperty("enable_masking");
		if (maskFields.trim().isEmpty() || maskFields.trim().equals("false")) {
			return null;
		}
		
		String fieldList = AppRuntimeProperties.getProperty("mask_ssn");
		if (fieldList.trim().isEmpty() == false) {  // Empty string maskssnfield will be skipped
			String[] fields = fieldList.split(",");
			for (String field : fields) {
				if (field != null && field.trim().equals(fld)) {
					SSNMask mask = new SSNMask();
					return mask.formatDisplay(val);
				}
			}
		}
		
		fieldList = AppRuntimeProperties.getProperty("mask_field");
		if (fieldList.trim().isEmpty() == false) {
			String[] fields = fieldList.split(",");
			for (String field : fields) {
				if (field != null && field.trim().startsWith(fld)) {
					SSNMask mask = new SSNMask();
					String[] fieldCharAry = field.split(":");
					if (fieldCharAry.length >= 2) {
						String formatted = mask.customString(val,
								Integer.parseInt(fieldCharAry[1]));
						return formatted;
					}
				}
			}
		}
		
		return null;
    }

}
