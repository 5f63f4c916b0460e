/*
 * Converts day-first dates between display form (DDMMYY, DMMYY, or either with slashes) and the
 * stored CYYDDD number, where C is 1 for years from 2000 and omitted before, and DDD is the
 * zero-padded day of the year. dbValue validates through check and editInput before cyynnn builds
 * the number with a Calendar, and customNumber reverses it. Validators return null when the input
 * is valid and a message otherwise.
 */
package com.jaldelor.ext;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JDE2DDMMYY extends FieldConvertAbstract {
	
	/**
	 * Returned whenever the input cannot be converted to a valid date.
	 */
	static String dftVal = "99999";

	/**
	 * convert a display value to db value
	 */
	@Override
	public String dbValue(String dspstr) {

		// Null, or text containing *BLANK in any letter case, stores as 0.
		if (dspstr == null || dspstr.toUpperCase().indexOf("*BLANK")>=0)
			return "0";
		
		if(dspstr.indexOf("/")>0) {
			String msg = check(dspstr);
			if(msg!=null)
				return dftVal;
			// Slashes are removed only after check accepts the form: 22/12/98 becomes 221298, and
			// 2/12/98 becomes the five-character 21298.
			dspstr = dspstr.replaceAll("/", "");
		}

		String str = dspstr;
		String cyynnn = "";
		int year=0;
		if (str.length() == 6) {
			String dd = str.substring(0, 2);
			String mm = str.substring(2, 4);
			String yy = str.substring(4);
			cyynnn = cyynnn(yy,mm,dd);
		} else if (str.length() == 5) {
			// Five characters mean a one-digit day, so 21298 splits into 2, 12 and 98.
			String dd = str.substring(0, 1);
			String mm = str.substring(1, 3);
			String yy = str.substring(3);
			cyynnn = cyynnn(yy,mm,dd);
			if (!dftVal.equals(cyynnn))
				year = Integer.parseInt(yy);
		} else {
			return dftVal;
		}
		return cyynnn;
	}

	/**
	 * override to convert a number to a custom defined number
	 * 
	 * @param value
	 * @return
	 */
	@Override
	public BigDecimal customNumber(BigDecimal value) {
		// Six digits are read as a 2000s year from the two digits after the century digit, and
		// five digits as a 1900s year. Example: 111365 is day 365 of 2011, which is 31 December,
		// giving 311211.
		String cyynnn = "" + value.intValue();
		
		int year = 0;
		int day = 0;
		String yy = "";
		if (cyynnn.length() == 6) {
			yy = cyynnn.substring(1,3);
			String nnn = cyynnn.substring(3);
			year = 2000+Integer.parseInt(yy);
			day = Integer.parseInt(nnn);
		} else if (cyynnn.length() == 5) {
			yy = cyynnn.substring(0,2);
			String nnn = cyynnn.substring(2);
			year = 1900+Integer.parseInt(yy);
			day = Integer.parseInt(nnn);
		} else { // invalid data return as is
			return value;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_YEAR, day);
		
		int dd = calendar.get(Calendar.DATE);
		int mm = calendar.get(Calendar.MONTH)+1;
		String mms = (mm>9) ? ""+mm:"0"+mm;
		String dds = (dd>9) ? ""+dd:"0"+dd;
		
		// As a number, a day below 10 loses its leading zero: 5 January 2011 gives 50111.
		String mmddyy = dds+mms+yy;
		return new BigDecimal(mmddyy);
	}
	
	@Override
	public String formatDisplay(BigDecimal value) {
		return null;
	}
	/**
	 * editInput with EQ runs first, so the parseInt calls below only see digits. Years 71-99 land
	 * in the 1900s and 00-70 in the 2000s. Example: 22, 12, 98 is day 356 of 1998, giving 98356;
	 * 22, 12, 08 is day 357 of leap year 2008, giving 108357.
	 */
	String cyynnn(String yy, String mm, String dd) {
		String ddmmyyyy =  dd+"/"+mm+"/"+yy;
		if(editInput(ddmmyyyy, "EQ")!=null)
			return dftVal;
		
		// convert to julian date
		if(yy.length()==4)
			yy = yy.substring(2);
			
		int ddi = Integer.parseInt(dd);
		int mmi = Integer.parseInt(mm)-1;
		int yyi = Integer.parseInt(yy);
		yyi = (yyi>70)? 1900+yyi:2000+yyi;

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyi, mmi, ddi);
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		String days = ""+day;
		if(day<10)
			days = "00"+day;
		else if (day<100)
			days = "0"+day;
		String c = (yyi<2000)? "":"1";
		return c+yy+days;
	}
	
	/**
	 * RG and NR need exactly two space-separated dates, with the second not before the first, and
	 * the single-value relations reject extra values. check runs on each value before it is
	 * parsed, which also makes the shared formatter strict before this method uses it.
	 */
	@Override
	public String editInput(String value, String rls) {
		String msg = null;
		if(value==null)
			return "invalid input";
		String[] vals = value.split(" ");
		if((rls.equals("RG") || rls.equals("NR")) && vals.length!=2)
			return "RG or NR require 2 values";
		if(vals.length>1 && (rls.equals("EQ") || rls.equals("NE") || rls.equals("LT") ||rls.equals("GT")
				||rls.equals("LE")||rls.equals("GE")||rls.equals("CT")||rls.equals("SW")))
			return "Enter one value for relation "+rls;
		Date[] date2 = new Date[2];
		for(int i=0; i<vals.length; i++) {
			String val = vals[i];
			msg = check(val);
			if(msg!=null)
				break;
			if(i<2) {
				try {
					String date = addSlash(val);
					date2[i]=formatter.parse(date);
				}catch(ParseException e) {
					e.printStackTrace();
				}
			}
		}
		if(msg==null && (rls.equals("RG") || rls.equals("NR")) && date2[1].compareTo(date2[0])<0)
			msg = "First date must be smaller than the second";
		return msg;
	}

	public String check(String value) {
		String msg = null;
		// A slash-free value is checked in slashed form, but a failure message quotes the original
		// value.
		if(value.indexOf("/")<0){  // no slashes
			msg = checkNoSlash(value);
			msg = (msg==null)? msg : "Invalid input: "+value;
		} else {
			msg = check1(value);
		}
		return msg;
	}

	public String check1(String value) {
		String msg = checkBasic(value);
		if(msg==null)
			msg = checkDate(value);
		return msg;
	}

	String expression = "^\\d?\\d/\\d{2}/\\d{2}$";
	public String checkBasic(String value){
		String msg = null;
		CharSequence inputStr = value;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (!matcher.matches())
			return "Invalid input: "+value;
		return msg;
	}

	
	DateFormat formatter = new SimpleDateFormat("dd/MM/yy");
	public String checkDate(String val) {
		String msg = null;
		// Strict parsing rejects 31/02/08 or a month of 22 instead of rolling them over into a
		// later date.
		formatter.setLenient(false);
		try {
			formatter.parse(val);
		} catch (ParseException e) {
			msg = "Invalid input: "+val;
		}
		return msg;
	}

	/**
	 * check non-slash date like 22108 and 102108
	 * @param value
	 * @return
	 */
	public String checkNoSlash(String value) {
		String str = value.trim();
		if (!(str.length() == 5 || str.length() == 6))
			return "Invalid input: "+value;
		String date = addSlash(str);
		return check1(date);
	}
	
	/**
	 * insert slashes, ie 22108 --> 2/21/08
	 * @param str
	 * @return
	 */
	public String addSlash(String str) {
		// Six characters give dd/mm/yy and five give d/mm/yy, so 21208 becomes 2/12/08; any other
		// length gives an empty string.
		if(str.indexOf("/")>0)
			return str;
		String date = "";
		if(str.length()==6)
		     date = str.substring(0, 2)+"/"+str.substring(2, 4)+"/"+str.substring(4);
		else if(str.length()==5)
		     date = str.substring(0, 1)+"/"+str.substring(1, 3)+"/"+str.substring(3);
	    return date;
	}
	

	public static void main(String args[]) {
		JDE2DDMMYY test = new JDE2DDMMYY();
		BigDecimal bd = new BigDecimal(111365);
		BigDecimal bd0 = test.customNumber(bd);
		System.out.println("111365 ---> "+bd0.intValue());
		
		// Read day-first, 122298 has month 22, so dbValue prints 99999.
		String dsp = "122298";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp = "122211";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp = "122201";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp = "12298";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp = "11/22/08";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));

		dsp="21106";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "EQ"));
		dsp="12/11/06";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "EQ"));

		dsp="21106 122206";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "RG"));

	}
	
}
