package com.jaldelor.ext;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use it by extending the FieldConvertAbstract class for numeric field with size 8 ex: 20120228
 */
public class YYYYMMDD2DDMMYYYY  extends FieldConvertAbstract{
	

	static String dftVal = "01010001";

	/**
	 * Use it by extending the FieldConvertAbstract class for numeric field with size 8 ex: 20120228
	 */
	@Override
	public String dbValue(String dspstr) {
		// 30122012
		if (dspstr == null || dspstr.toUpperCase().indexOf("*BLANK") >= 0)
			return "0";
		// Slashes are stripped, so "30/12/2012" becomes "30122012".
		if (dspstr.indexOf("/") > 0)
			dspstr = dspstr.replaceAll("/", "");  // defensive
		String str = dspstr;
		int year = 0;
		String yyyymmdd = "";
		// An 8-character ddmmyyyy value is reordered: "30122012" gives "20121230". A 7-character
		// value has a one-digit day: "1022012" gives "20120201". Other lengths return dftVal, and
		// null or *BLANK returns "0". The digits are not validated here.
		if (str.length() == 8) {
			String dd = str.substring(0, 2);
			String mm = str.substring(2, 4);
			String yyyy = str.substring(4);
			yyyymmdd = yyyy + mm + dd;
		} else if (str.length() == 7) {
			String dd = str.substring(0, 1);
			dd = "0" + dd;
			String mm = str.substring(1, 3);
			String yyyy = str.substring(3);
			yyyymmdd = yyyy + mm + dd;
		} else
			return dftVal;

		return yyyymmdd;
	}

	/**
	 * Use it by extending the FieldConvertAbstract class for numeric field with size 8 ex: 20120228
	 */
	@Override
	public BigDecimal customNumber(BigDecimal value) {
		// 20101230
		String yyyymmdd = value.intValue() + "";
		String year = "";
		String mon = "";
		String day = "";

		if (yyyymmdd.length() == 8) {
			year = yyyymmdd.substring(0, 4);
			mon = yyyymmdd.substring(4, 6);
			day = yyyymmdd.substring(6);
			String ddmmyyyy = day + mon + year;
			return new BigDecimal(ddmmyyyy);
		} else {
			return value;
		}
	}

	/**
	 * Use it by extending the FieldConvertAbstract class in numeric or grid fields. 
	 * (not coded here, returns null)
	 */
	@Override
	public String formatDisplay(BigDecimal value) {
		return null;
	}

	
		/**
		 * Use it by extending the CalendarBase or FieldConvertAbstract classes 
		 * Validation shared here among several conversion that make use of date
		 *  
		 * @param value -> A date 31/03/1974
		 *  
		 * @return the error message to be displayed in DDS selection screen if return field
		 */
		@Override
		public String editInput(String value, String rls) {

			String msg = null;
			
			if (value == null)
				return "invalid input";
			
			// format - ddmmyyyy or ddmmyyyy rr ddmmyyyy  where rr is in FieldMap.relationNames
			String[] vals = value.split(" ");
			if ((rls.equals("RG") || rls.equals("NR"))) {
				if (vals.length != 2) {
					return "RG or NR require 2 values";
				}
			}

			if (vals.length > 1 && (rls.equals("EQ") || rls.equals("NE") || rls.equals("LT")
					|| rls.equals("GT") || rls.equals("LE") || rls.equals("GE") || rls.equals("CT") || rls.equals("SW")))
				return "Enter one value for relation " + rls;

			Date[] date2 = new Date[2];
			// The first bad value stops the loop and its message is returned.
			for (int i = 0; i < vals.length; i++) {
				String val = vals[i];
				
				msg = check (val);
				if (msg != null)
					break;
				
				if (i < 2)
					try {
						// check has already run checkDate, so the formatter is strict here. Only
						// the first two dates are kept for the comparison.
						String date = addSlash(val);					
						date2[i] = formatter.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				
			}
			if (msg == null) {
				if (rls.equals("RG") || rls.equals("NR")) {
					// Equal dates pass. A second date earlier than the first fails.
					if (date2[1].compareTo(date2[0])<0)
						msg = "First date must be smaller than the second";
				} 			
			}

			return msg;
		}
		
		public  String check (String value) {
			String msg = null;
			
			if (value.indexOf("/")< 0) {	
				msg = checkNoSlash(value);
				// Any failure is reported with the value as typed, not the slashed form.
				msg = (msg == null) ? msg : "Invalid input: " + value;
			} else {				
				msg = check1(value);
			}

			return msg;
			
		}
		
		
		public  String check1 (String value) {
			
			String msg = checkBasic(value);
			if (msg == null)
				msg = checkDate(value);				
			
			return msg;

		}
		
		/**
		 * One- or two-digit day, two-digit month and four-digit year.
		 */
		String expression="^\\d?\\d/\\d{2}/\\d{4}$";

		public  String checkBasic (String value) {
			
			
			String msg = null;
			CharSequence inputStr = value;

			Pattern pattern = Pattern.compile(expression);
			Matcher matcher = pattern.matcher(inputStr);

			if (!matcher.matches()) {
				return "Invalid input: " + value;
			}
			
			
			return msg;

		}
		
		/**
		 * An instance field shared by editInput and checkDate. SimpleDateFormat keeps parse state,
		 * so one instance should not be used by several threads at once.
		 */
		DateFormat formatter  = new SimpleDateFormat("dd/MM/yyyy");
		
		
		public String checkDate(String val) {

			
			String msg = null;

			// Strict mode rejects 31/02/2012 instead of rolling it over into March.
			formatter.setLenient(false);

			try {
				Date date = formatter.parse(val);
			} catch (ParseException e) {
				msg = "Invalid input: " + val;
			}

		
		
			return msg;
		}

		public String checkNoSlash(String value) {
			String str = value;
			
			str = str.trim();

			if (!(str.length() == 7 || str.length() == 8)) {
				return "Invalid input: " + value;
			}
			
			// insert slash
			String date = addSlash(str);
			String msg = check1(date);			

			return msg;
		}

		public String addSlash (String str) {
			if (str.indexOf("/") > 0)
				return str;
			
			String date = "";
			
			// "30122012" gives "30/12/2012" and "1022012" gives "01/02/2012". Any other length
			// gives "".
			if (str.length() == 8) {
				date = str.substring(0, 2) + "/" + str.substring(2, 4) + "/" + str.substring(4);
			} else if (str.length() == 7) {
				date = "0" + str.substring(0, 1) + "/" + str.substring(1, 3) + "/" + str.substring(3);	
			}

			return date;
		}
		
	public static void main(String[] args) {
		YYYYMMDD2DDMMYYYY test = new YYYYMMDD2DDMMYYYY();
		BigDecimal bd = new BigDecimal(20091228);
		BigDecimal bd0 = test.customNumber(bd);
		System.out.println("20091228 ---> " + bd0.intValue());
		String dsp = "12231998";
		System.out.println(dsp + " d---> " + test.dbValue(dsp));
		
		dsp = "12191998 12251999";
		System.out.println(dsp + " ---> " + test.editInput(dsp, "RG"));
		
	}

}
