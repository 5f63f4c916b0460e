package com.melnevo.mrcextension;

import com.jaldelor.ext.FieldConvertAbstract;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts mmddyy or mddyy dates, slashes optional, to the stored cyynnn form and back. c is "1"
 * for the 2000s, nnn is the day of year: 12/22/98 is 98356 and 12/22/01 is 101356.
 */
public class JDEDateConvert extends FieldConvertAbstract {
	static String dftVal="99999";
	public String dbValue(String dspstr) {
		if(dspstr==null) return "0";
		if(dspstr.toUpperCase().indexOf("*BLANK")>=0) return "0";

		// Slashed input is validated before the slashes are removed.
		if(dspstr.indexOf("/")>0){
			String msg=check(dspstr);
			if(msg!=null) return dftVal;
			dspstr=dspstr.replaceAll("/", "");
		}
		
		String str = dspstr;
		int year=0;
		String cyynnn="";
		// With slashes removed, the length alone tells whether the month has one or two digits.
		if(str.length()==6){ // mmddyy
			String mm = str.substring(0, 2);
			String dd = str.substring(2, 4);
			String yy = str.substring(4);
			cyynnn=cyynnn(yy, mm, dd);
		}else if(str.length()==5){ // mddyy
			String mm = str.substring(0, 1);
			String dd = str.substring(1, 3);
			String yy = str.substring(3);
			cyynnn=cyynnn(yy, mm, dd);
			if(!dftVal.equals(cyynnn)) year=Integer.parseInt(yy);
		}else{ // default 99999
			return dftVal;
		}
		
		return cyynnn;
	}

	public BigDecimal customNumber(BigDecimal value) {
		// cyynnn is converted into MMDDYY
		String cyynnn=value.intValue()+"";
		int year=0;
		String yy="";
		int day=0, mm;
		// Six digits carry the century flag and mean the 2000s, five mean the 1900s, and other
		// lengths come back unchanged. For example, 111365 is day 365 of 2011, giving 123111.
		if(cyynnn.length()==6){
			yy=cyynnn.substring(1,3);
			String nnn=cyynnn.substring(3);
			year=2000+Integer.parseInt(yy);
			day=Integer.parseInt(nnn);
		}else if(cyynnn.length()==5){
			yy=cyynnn.substring(0,2);
			String nnn=cyynnn.substring(2);
			year=1900+Integer.parseInt(yy);
			day=Integer.parseInt(nnn);
		}else return value;
		
        Calendar cal = Calendar.getInstance();       
        // Clears the time fields so only the year and day of year set the date.
        cal.clear();
        cal.set(Calendar.YEAR, year); 
        cal.set(Calendar.DAY_OF_YEAR, day);
        
        int dd=cal.get(Calendar.DAY_OF_MONTH);
        mm=cal.get(Calendar.MONTH)+1;
        String mms=mm>9?mm+"":"0"+mm;
        String dds=dd>9?dd+"":"0"+dd;
        String mmddyy=mms+dds+yy;
		// Months before October lose their leading zero here, giving the five-digit mddyy form.
		return new BigDecimal(mmddyy);
	}

	public String formatDisplay(BigDecimal value) {
		return null;
	}
	
	String cyynnn(String yy, String mm, String dd){
		String c;
		String mmddyy=mm+"/"+dd+"/"+yy;
		// Rejecting impossible dates first stops the lenient Calendar from rolling them into
		// another day.
		if(null!=editInput(mmddyy, "EQ")) return dftVal;
		
		int ddi=Integer.parseInt(dd);
		int mmi=Integer.parseInt(mm)-1;
		int yyi=Integer.parseInt(yy);
		// Years above 70 are taken as the 1900s, and 70 or below as the 2000s.
		yyi=yyi>70?1900+yyi:2000+yyi;
		
        Calendar cal = Calendar.getInstance();       
        cal.clear();
        cal.set(yyi, mmi, ddi); 

        int day = cal.get(Calendar.DAY_OF_YEAR);
        String days=day+"";
        // The day is padded to three digits, so day 5 becomes 005.
        if(day<10) days="00"+day;
        else if(day<100) days="0"+day;
        
        // yy keeps the input's own digits, and only the century flag comes from the pivot.
        c=yyi<2000?"":"1";
		return c+yy+days;
	}

	public String editInput(String value, String rls){
		String msg=null;
		if(value==null) return "invalid input";
		String[] vals=value.split(" ");
		if((rls.equals("RG")||rls.equals("NR")) && vals.length!=2){
			return "RG or NR require 2 values";
		}
		
		if(vals.length>1){
			if(rls.equals("EQ")||rls.equals("NE")||rls.equals("LT")||rls.equals("GT")||rls.equals("LE")||rls.equals("GE")||rls.equals("CT")||rls.equals("SW")){
				return "Enter one value for relation "+rls;}
		}
		
		Date[] dates=new Date[2];
		
		for (int i=0; i<vals.length;i++){
			String val=vals[i];
			// check reaches checkDate, which makes the shared formatter strict before the parse
			// below.
			msg=check(val);
			if(msg!=null) break;
			if(i<2) {
				try {
					String date=addSlash(val);
					dates[i]=formatter.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(msg==null&&(rls.equals("RG")||rls.equals("NR"))){
			if(!(dates[1].compareTo(dates[0])>=0)){
				msg="First date must be smaller than the second";
			}
		}
		
		return msg;
	}
	
	public String check(String value){
		String msg=null;
		if(value.indexOf("/")<0) {
			msg=checkNoSlash(value);
			// Replaces checkNoSlash's message with one naming the whole value.
			msg=msg==null?msg:"Invalid input: "+value;
		}else{
			msg=check1(value);
		}
		return msg;
	}
	/**
	 * Allows a one- or two-digit month with a two-digit day and year, so 2/11/06 matches but
	 * 2/1/06 does not.
	 */
	String expression="^\\d?\\d/\\d{2}/\\d{2}$";

	//check using regular expression
	public String checkBasic(String value){
	CharSequence inputStr = value; //value is input date string
		String msg = null;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (!matcher.matches())
		msg="Invalid input: "+value;
		return msg;
	}
	
	DateFormat formatter = new SimpleDateFormat("MM/dd/yy");
	
	//test if it's a legal date
	public String checkDate(String val){
		String msg = null;
		formatter.setLenient(false); //set to false to make date string like 02/30/09 invalid.
		try {
			formatter.parse(val);
		} catch (ParseException e) { // not a valid formatted date
			msg="Invalid input: "+val;
		}
		return msg;
	}

	
	public String checkNoSlash(String value){
		String str=value.trim();
		if(str.length()==5||str.length()==6){
			String date=addSlash(str);
			return check1(date);
		}else{
			return "Invalid input: "+value;
		}
	}
	
	public String addSlash(String str){
		// 21106 becomes 2/11/06, and lengths other than 5 or 6 give an empty string.
		if(str.indexOf("/")>0) return str;
		String date="";
		if(str.length()==6){
			date=str.substring(0, 2)+"/"+str.substring(2, 4)+"/"+str.substring(4);
		}else if(str.length()==5){
			date=str.substring(0, 1)+"/"+str.substring(1, 3)+"/"+str.substring(3);
		}
		return date;
	}
	
	public String check1(String value){//check format with regular expression, then date validity
		String msg=checkBasic(value);
		if(msg==null){
			msg=checkDate(value);
		}
		return msg;
	}
	public static void main(String[] args){
		JDEDateConvert test=new JDEDateConvert();
		BigDecimal bd=new BigDecimal(111365);
		BigDecimal bd0=test.customNumber(bd);
		System.out.println("111365 ---> "+bd0.intValue());
		
		//test conversion of mmddyy to cyynnn
		String dsp="122298";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp="122211";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp="122201";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		
		dsp="12298";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp="11/22/08";
		System.out.println(dsp+" d---> "+test.dbValue(dsp));
		dsp="21106";
		System.out.println(dsp+" ---> "+test.editInput(dsp,"EQ"));
		dsp="12/11/06";
		System.out.println(dsp+" ---> "+test.editInput(dsp,"EQ"));
		dsp="21106 122206";
		System.out.println(dsp+" ---> "+test.editInput(dsp,"RG"));
		
	}
}
