package com.jaldelor.summary;

import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.UtilRpt;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for summary processing: comparing values, looking up messages and clamping totals
 * to a field's size.
 */
public class UtilSum {
	
	private static final Logger log = LogManager.getLogger(UtilSum.class);						
	
	/**
	 * Uses compareTo, so 1.0 and 1.00 are the same. Neither argument may be null.
	 */
	public static boolean same(BigDecimal v1, BigDecimal v2) {
		boolean isSame= true;
		if (v1.compareTo(v2) != 0) {
			isSame= false;
		}
		return isSame;
	}
	
	/**
	 * Null and the empty string count as the same.
	 */
	public static boolean same(String v1, String v2) {
		boolean isSame= true;
		v1= (v1 == null) ? "" : v1;
		v2= (v2 == null) ? "" : v2;
		if (v1.compareTo(v2) != 0) {
			isSame= false;
		}
		return isSame;
	}
	
	public static boolean same(Date v1, Date v2) {
		boolean isSame= true;
		if (v1 == null && v2 == null) {   // Both null so same
			return true;
		}
		if (v1 == null && v2 != null) {    // v1 null but not v2
			return false;
		}
		if (v1 != null && v2 == null) {   // v2 null but not v1
			return false;
		}
		if (v1.compareTo(v2) != 0) {    // Neither are null - use compare
			isSame= false;
		}
		return isSame;
	}
	
	/**
	 * Counts fields whose otype is "B". Each otype must be non-null.
	 */
	public static int numToWrite(PageAttrRpt attr)
	{
		int num = 0;
		
		List fields = attr.appFields();
		int n = fields.size();
		
		for (int i = 0; i < n; ++i)
		{
			AppField fld = (AppField) fields.get(i);
			
			if (fld.otype.equals("B"))
			{
				++ num;
			}
		}
		
		return num;
	}
	
	/**
	 * Convert String to double
	 */
	public static double doubleValue(String val) {
		// Input that cannot be parsed, including null, is logged and gives 0.0.
		double num= 0.0;
		try {
			num = Double.parseDouble(val);
		} catch (Exception e) {
			log.error("Cannot convert to double from " + val, e);
		}
		return num;
	}
	
	public static String msgDesc(String msgkey, String FieldDesc, AppConfigSum _appConfig) {
		String msg;
		
		if (msgkey == null) {
			return "msgkey is null.";
		}
		// If the msgkey does not match the message key pattern, use it as the message
		Matcher  matcher = UtilRpt.msgkeyPattern.matcher(msgkey);
		if (!matcher.find()) {
			return msgkey;
		}
		
		// If the msgkey is NOT found, use it as the message
		msg= (String) _appConfig.messages.get( msgkey );
		msg= (msg == null) ? msgkey : msg ;
		
		// Replace ${field} with the field description
		// and remove a leading ':'
		if (FieldDesc != null) {
			msg =  msg.replaceAll("\\$\\{field}", Matcher.quoteReplacement(FieldDesc));
			msg= msg.trim();
			msg= (msg.startsWith(":")) ?  msg.substring(1): msg;
		}
		return msg;
	}
	
	public static BigDecimal fixBigNumber(AppField fld, BigDecimal totalFld) {
		
		return fixBigNumber(fld.smfldlen, fld.decimalLength, totalFld);
		
	}
	/**
	 * Builds the largest value with fldlen digits, flddec of them decimals. For example, fldlen 5
	 * and flddec 2 give 999.99. A total whose absolute value is larger is replaced by that
	 * positive maximum.
	 */
	public static BigDecimal fixBigNumber(int fldlen, int flddec, BigDecimal totalFld) {
		
		int len = fldlen - flddec;
		String bignumber ="";
		for (int i=0; i<len; i++){
			bignumber += "9";
		}
		String bigDec ="";
		for (int i=0; i<flddec; i++){
			bigDec += "9";
		}
		
		BigDecimal bd = new BigDecimal(bignumber+"."+bigDec);		
		
		//check to see if we need to reset the value to the largest possible number.
		if (Math.abs(totalFld.doubleValue()) > bd.doubleValue()){
			return bd;
		}
		
		return totalFld;
		
	}
	
}
