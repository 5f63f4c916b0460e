/*
 * Converts dates between digit layouts such as mmddyy, yyyyddd and cyymmdd, adds day, week, month
 * or year amounts, counts days between two dates, and validates a date against relation rules.
 * Requests are String arrays whose slot position carries meaning: slots 0 to 22 hold an input date
 * in that patterns row's layout, 23 to 55 ask for output or hold a second date, 56 to 59 ask for a
 * difference, and 60 to 63 hold an amount to add. convert fills the requested slots in place, and
 * convert1 builds such an array from a short argument list. Parsing goes through makeUp and
 * getCalendar, rendering through formatTo.
 */
package mrc.servlet;

import com.dalvalix.common.MrcMsg;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.util.MrcMethod;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import rendanix.MrcServlet;

public class MrcDateTranslator {

    /**
     * When set through setTest, convert prints each call's date and both formats to standard
     * error.
     */
    boolean test=false;
    
    public MrcDateTranslator() {
    }
    
    /**
     * Accepts a servlet but keeps no reference to it, so instances made either way behave the
     * same.
     */
    public MrcDateTranslator(MrcServlet myservlet) {
    }

    /**
     * Count of input date slots and the offset from an input slot to its output slot: a date in
     * slot 16 (mm/dd/yyyy) is written out in that same layout through slot 39.
     */
    int inputNumber=23;

    /**
     * Each row pairs a layout with its short code, and the row number is the input slot number.
     * Rows 23 to 32 are single-field outputs whose layout is its own starred code, so getPattern
     * leaves them starred. Rows 33 to 36 name units: plus 23 they give difference slots 56 to 59,
     * plus 27 amount slots 60 to 63. In layouts c is a century digit (0 for 19xx, 1 for 20xx) and
     * ddd or nnn a three-digit day of year.
     */
    String[][] patterns= {
        {"mmddyy","*mdy6"},{"ddmmyy","*dmy6"},{"yymmdd","*ymd6"},{"mmddyyyy","*mdy8"},
        {"ddmmyyyy","*dmy8"},{"yyyymmdd","*ymd8"},{"yyddd","*yd5"},{"yyyyddd","*yd7"},
        {"cmmddyy","*cmdy7"},{"cddmmyy","*cdmy7"},{"cyymmdd","*cymd7"},
        {"mm/dd/yy","*mdy"},{"dd/mm/yy","*dmy"},{"yy/mm/dd","*ymd"},{"yy/ddd","*jul"},
        {"yyyy-mm-dd","*iso"},{"mm/dd/yyyy","*usa"},{"dd.mm.yyyy","*eur"},
        {"yyyynnn","*jyn"},{"yyyy/ddd","*jyd"},{"cmm/dd/yy","*cmdy"},{"cdd/mm/yy","*cdmy"},
        {"cyy/mm/dd","*cymd"},{"*dy","*dy"},{"*dm","*dm"},{"*dw","*dw"},{"*dwa","*dwa"},
        {"*dwf","*dwf"},{"*my","*my"},{"*mya","*mya"},{"*myf","*myf"},{"*yy","*yy"},
        {"*yyyy","*yyyy"},{"day","*day"},{"week","*week"},{"month","*month"},{"year","*year"}
    };

    /**
     * Returns the layout of a row, or an empty string for an index outside 0 to 36.
     */
    String getDateFormatPattern(int index) {
        if(index>=0 && index<patterns.length) return patterns[index][0];
        else return "";
    }

    /**
     * Matches case-insensitively against layouts first and codes second, so 'MM/DD/YYYY' and
     * '*usa' both give 16; null, empty or unknown text gives -1.
     */
    int getPatternIndex(String ptn) {
        if (ptn==null || ptn.length()==0) return -1;
        ptn=ptn.toLowerCase();
        int len = patterns.length;
        for(int i=0;i<len;i++) {
            if(ptn.equals(patterns[i][0])) return i;
        }
        for(int i=0;i<len;i++) {
            if(ptn.equals(patterns[i][1])) return i;
        }
        return -1;
    }

    /**
     * Maps a starred code to its layout, e.g. '*ymd8' to 'yyyymmdd'; the match is case-sensitive,
     * unknown codes and plain layouts come back unchanged, and the argument must be non-empty
     * because its first character is read.
     */
    String getPattern(String pattern) {
        if (pattern.charAt(0)!='*') return pattern;
        for(int i=0;i<patterns.length;i++) {
            if(pattern.equals(patterns[i][1])) return patterns[i][0];
        }
        return pattern;
    }

    /**
     * Normalizes each field of a value to the width of the matching layout field. The first
     * non-digit in the value is taken as the separator (slash when there is none) and both strings
     * are split on it; if the field counts differ the value is returned untouched. Short fields
     * are left-padded with zeros and long ones keep their rightmost digits, so '3/7/2005' against
     * 'mm/dd/yy' becomes '03/07/05', and '30105' against 'mmddyy' becomes '030105'.
     */
    String makeUp(String dateValue,String format) {
        String sep="/";
        for(int i=0;i<dateValue.length();i++) { 
            char c=dateValue.charAt(i);
            if(c<'0' || c>'9') {
                sep=Character.toString(c);
                break;
            }
        }
        StringTokenizer stk1=new StringTokenizer(dateValue,sep);
        StringTokenizer stk2=new StringTokenizer(format,sep);
        int count1=stk1.countTokens();
        int count2=stk2.countTokens();
        if(count1!=count2) return dateValue;
        String[] t1 = new String[count1];
        String[] t2 = new String[count1];
        dateValue="";
        for(int i=0;i<count1;i++) { 
            if(i>0) dateValue+=sep;
            t1[i]=stk1.nextToken();
            t2[i]=stk2.nextToken();
            for(int j=t1[i].length();j<t2[i].length();j++) t1[i]="0"+t1[i];
            if(t1[i].length()>t2[i].length()) t1[i]=t1[i].substring(t1[i].length()-t2[i].length());
            dateValue+=t1[i];
        }
        return dateValue;
    }
    
    /**
     * Reads fixed-width fields at the positions where ddd, nnn, dd, mm, yyyy, cyy or yy appear in
     * the layout and returns a Calendar set to that date, or null for null, blank, the single
     * digit '0', a code with no layout, or a non-numeric field.
     */
    Calendar getCalendar(String date1,String f1){
        if(date1==null || f1==null) return null;
        date1=date1.trim();
        if(date1.length()==0) return null;
        f1=f1.trim();
        if(f1.length()==0) return null;
        // A starred code is resolved first; single-field codes such as '*dy' stay starred and so
        // cannot be parsed.
        if(f1.charAt(0) == '*') {
           f1=getPattern(f1);
        }
        if(f1.charAt(0) == '*') return null;
        // '0' is the no-date marker that getNumericString produces for a field without digits.
        if(date1.length()==1 && date1.charAt(0) == '0') return null;
        date1=makeUp(date1,f1);
        // Pads the whole value when makeUp left it unchanged, so every field position read below
        // lies inside the string.
        for(int i=date1.length();i<f1.length();i++) { date1="0"+date1;}

        // Starts from the current time, so any field not set below keeps today's value.
        Calendar cDate = Calendar.getInstance();
        int ddd = 0;
        int dd = 0;
        int mm = 0;
        int yyyy = 0;
        int cyy = 0;
        int yy = 0;
        int pos=0;
        try {
            // ddd is tried before dd, and yyyy before cyy and yy, because the shorter token also
            // matches inside the longer one.
            pos=f1.indexOf("ddd");
            if(pos>=0)        ddd=Integer.parseInt(date1.substring(pos,pos+3));
            else if((pos=f1.indexOf("nnn"))>=0) ddd=Integer.parseInt(date1.substring(pos,pos+3));
            else if((pos=f1.indexOf("dd"))>=0) dd=Integer.parseInt(date1.substring(pos,pos+2));
            if((pos=f1.indexOf("mm"))>=0) mm=Integer.parseInt(date1.substring(pos,pos+2));
            if((pos=f1.indexOf("yyyy"))>=0) yyyy=Integer.parseInt(date1.substring(pos,pos+4));
            else {
                if((pos=f1.indexOf("cyy"))>=0) {cyy=Integer.parseInt(date1.substring(pos,pos+3));
                    // Century-digit years: '105' gives 1900 + 5 + 100 = 2005 and '099' gives 1999.
                    yyyy=1900+cyy%100+100*Integer.parseInt((cyy/100)+"");
                }
                else if((pos=f1.indexOf("yy"))>=0) {yy=Integer.parseInt(date1.substring(pos,pos+2));
                    yyyy=handle2000(yy);}
            }
            // In cmmddyy and cddmmyy the century digit precedes the month or day, so three
            // characters are read from there and only the hundreds digit kept; the year is rebuilt
            // from yy, so '1031545' gives 1900 + 45 + 100 = 2045 where the two-digit pivot alone
            // gives 1945.
            if((pos=f1.indexOf("cmm"))>=0 || (pos=f1.indexOf("cdd"))>=0) {
                cyy=Integer.parseInt(date1.substring(pos,pos+3));
                yyyy=1900+yy+100*Integer.parseInt((cyy/100)+"");
            }
        }catch(NumberFormatException e) {
            System.err.println(e);
            return null;
        }

        // Calendar is lenient by default, so a day past the end of its month or past the end of
        // the year rolls forward instead of failing; isValidInput is where ranges are checked. A
        // month or day of zero is skipped and keeps the current value.
        cDate.set(Calendar.YEAR,yyyy);   
        if(mm>0) cDate.set(Calendar.MONTH,mm-1);
        if(dd>0) cDate.set(Calendar.DAY_OF_MONTH,dd);
        if(ddd>0) cDate.set(Calendar.DAY_OF_YEAR,ddd);
        return cDate;
    }

    /**
     * Two-digit year pivot: 0 to 39 become 2000 to 2039, 40 to 99 become 1940 to 1999, and
     * anything else, such as a four-digit year, passes through.
     */
    int handle2000(int y) {
        if(y<40) y+=2000;
        else if(y<100) y+=1900;
        return y;
    }

    /**
     * @param input 
     * length 2: today's date in format input[1] (yyyy-mm-dd when null) is stored in input[0]
     * length 3: input[0] in format input[1] is converted to format input[2] and stored in input[0]
     * length 4: input[0] in format input[1] is converted to format input[3] and stored in input[2]
     * length 5: input[2] is added to input[0] (format input[1]) in units of input[3]
     *           (days when null), result stored in input[4]
     * length 6: difference between input[0] (format input[1]) and input[2] (format input[3])
     *           in units of input[5] (days when null), result stored in input[4]
     **/
    public void convert1(String[] input) {
    	// Today's date is built without zero padding; makeUp pads the month and day when it is
    	// parsed as yyyy-mm-dd.
    	if(input!=null && input.length == 2) {
    		Calendar cDate = Calendar.getInstance();
    		String inputValue = cDate.get(Calendar.YEAR)+"-"
	            + (cDate.get(Calendar.MONTH)+1)+"-"
	            + cDate.get(Calendar.DAY_OF_MONTH);
    		input[0]=convert(inputValue,"yyyy-mm-dd",(input[1]==null?"yyyy-mm-dd":getPattern(input[1])));
    	}else 
        if(input!=null && input.length == 3) {
        	// input[1] and input[2] must be non-null and non-empty because getPattern reads their
        	// first character.
        	input[0]=convert(input[0],getPattern(input[1]),getPattern(input[2]));
        }else if(input!=null && input.length == 4) {
            input[2]=convert(input[0],getPattern(input[1]),getPattern(input[3]));
        }else if(input!=null && input.length == 5) {//date1+input[2] output to input[4]
            // Builds a 64-slot request for convert: the date goes in its layout's input slot, an
            // empty string in the matching output slot asks for the result in that same layout,
            // and the amount goes in an amount slot.
            String[] input1=new String[64];
            int index=getPatternIndex(input[1]);
            if(index<0) return;
            input1[index]=input[0];
            input1[index+inputNumber]="";
            if(input[3]==null) {
            	// Slot 60 is the day unit.
            	input1[60]=input[2];//amount in days
            }
            else{
            	int index1=getPatternIndex(input[3]);
            	// Only the unit rows 33 to 36 (day, week, month, year) are accepted; plus 27 they
            	// map to slots 60 to 63, so 'week' (34) puts the amount in slot 61.
            	if(index1<=32) return;
            	input1[index1+27]=input[2];
            }
            convert(input1);
            // Reads back the output slot that convert filled, which holds an empty string when
            // parsing failed.
            input[4]=input1[index+inputNumber];
        }else if(input!=null && input.length == 6) {//difference of date1-input[0] and date2-input[2]
            // Difference request: the first date goes in its input slot, the second in the
            // output-range slot of its own layout (the first date's layout when input[3] is null),
            // and an empty marker in one of slots 56 to 59 picks the unit.
            String[] input1=new String[64];
            int index=getPatternIndex(input[1]);
            if(index<0) return;
            input1[index]=input[0];
            if(input[3]!=null){
            	index=getPatternIndex(input[3]);
            }            	
            if(index<0) return;
            input1[index+inputNumber]=input[2];
            // Row 33 is 'day', the default unit.
            if(input[5]==null) index=33;
            else index=getPatternIndex(input[5]);
            if(index<=32) return;
            // 23 here equals inputNumber, so rows 33 to 36 become slots 56 to 59.
            input1[index+23]="";
            convert(input1);
            // Holds a day count, or whole units and leftover days joined by a dot, as built by
            // getDifference.
            input[4]=input1[index+23];//result
        }
    }

    public void setTest(boolean b) {
    	test=b;
    }
    
    /**
     * Rounds half away from zero to dec decimals: plus or minus 0.5 is added before the cast to
     * long, which truncates toward zero. For 1.25 with dec 1 the scaled 12.5 becomes 13 and
     * movePointLeft gives '1.3'; -7.5 with dec 0 gives -8.
     */
    String getBigDecimal(double val,int dec) {
    	double half=(val>=0.0?0.5:-0.5);
        if(dec==0) {
        	val+=half;
        	return new BigDecimal((long)val)+"";
        }
        String result="";
        val=val*Math.pow(10,dec)+half;
		BigDecimal bd = new BigDecimal((long)val);
		result=bd.movePointLeft(dec)+"";
        return result;
    }
    
    
    /**
     * Handles a slot-encoded request in place; the array needs at least 34 slots because slots 0
     * to 33 are always read. Dotted values in slots 0 to 10 and 23 to 33, the digit-only layouts,
     * are first rounded to whole numbers, so '31524.0' reads as '31524'; a dotted value that is
     * not a number throws NumberFormatException.
     */
    public void convert(String[] input) {
            for(int i=0;i<=10;i++) {
            	if(input[i]==null || input[i].length()<=0 ||
            			(input[i]!=null && input[i].indexOf(".")<0)) continue;
                input[i]=getBigDecimal(Double.parseDouble(input[i].trim()),0);                 
            }
            for(int i=23;i<=33;i++) {
            	if(input[i]==null || input[i].length()<=0 ||
            			(input[i]!=null && input[i].indexOf(".")<0)) continue;
                input[i]=getBigDecimal(Double.parseDouble(input[i].trim()),0);
            }
    	int inputIndex=0;
    	int outputIndex=0;
    	boolean forsysdate=true;
    	// With no input date in slots 0 to 22, the request is treated as a query for today's date.
    	for(int i=0;i<23;i++) {
    		if(input[i]!=null) {
    			forsysdate=false;
    			break;
    		}
    	}
        if(forsysdate==true){
        	getSystemDate(input);
        	return;
        }
    	String inputValue="";
    	String outputValue="";
        // The lowest filled input slot decides the layout; later input slots are ignored.
        inputIndex = getInputIndex(input,0,inputNumber);
        outputIndex = inputNumber;
        if(inputIndex<0 || inputIndex>=inputNumber) return;
        // A slot may hold several dates separated by spaces; each is handled in turn and its
        // results appended, space-separated, to the same output slots.
        String[] aInputValue=getTokens(input[inputIndex]," ");
        for(int t=0;t<aInputValue.length;t++) {
        	int index;
        	inputValue=aInputValue[t].trim();
            // Digit-only layouts drop stray characters, and a token with no digits becomes '0',
            // which getCalendar treats as no date, giving an empty output.
            if(inputIndex<10) inputValue=getNumericString(inputValue,0,"0");
            outputValue="";
            if(inputIndex<11) {
            	if(inputValue.indexOf(".")>0) {
            		inputValue=(long)Double.valueOf(inputValue).doubleValue()+"";
            	}
            }       	
            // The lowest filled slot from 56 on chooses the operation: none, or 60 to 63, means
            // convert after an optional add; 56 to 59 means a difference.
            index=getInputIndex(input,2*inputNumber+10,input.length);
            if(index<=0 || index>=60) {//no difference requested
                if(index>0) {//add day, week, month or year value to original date
                	String secondInputValue=input[index].trim();
                	// The amount is truncated to an integer and a blank amount counts as zero;
                	// other non-numeric text makes Integer.parseInt throw.
                	if(secondInputValue.indexOf(".")>0) secondInputValue=(long)Double.valueOf(secondInputValue).doubleValue()+"";            		
                    if(secondInputValue.length()==0) secondInputValue="0";
                    // The sum comes back in the input layout, so the output loop below treats it
                    // as the input date.
                    inputValue=add(inputValue,patterns[inputIndex][0],Integer.parseInt(secondInputValue),index);
                }
                // Each filled slot from 23 to 55 is an output request; setting i to the found slot
                // lets the loop's increment resume the search just past it. Slot minus 23 is the
                // output row, e.g. slot 39 is row 16, mm/dd/yyyy.
                for(int i=inputNumber;i<56;i++) {
                	//convert original date to target date for display
                	outputIndex=getInputIndex(input,i,56);
                    if(outputIndex<=0) continue;
                   	outputValue=convert(inputValue,patterns[inputIndex][0],patterns[outputIndex-inputNumber][1]);
                    i=outputIndex;
                    if(outputValue.trim().length()==0) input[i]="";
                    else input[i]=(t>0?input[i]+" "+outputValue:outputValue);
                }
            }else {//difference between two dates
            	// The second date is the lowest filled slot from 23 to 45, and its layout is the
            	// row at that slot minus 23.
            	int secondInputIndex=getInputIndex(input,inputNumber,2*inputNumber);
                if(secondInputIndex<=0) continue;
                String secondInputValue=input[secondInputIndex].trim();
                // Slots 23 to 33 are the digit-only layouts, whose dotted values are truncated.
                if(secondInputIndex<34) {
                	if(secondInputValue.indexOf(".")>0) secondInputValue=(long)Double.valueOf(secondInputValue).doubleValue()+"";
                }                
                // The result goes into the unit slot found above, and the search resumes just past
                // it.
                for(int i=index;i<60;i++) {//get diff target date
                	outputIndex=getInputIndex(input,i,input.length);
                    if(outputIndex<=0) continue;
                    outputValue=getDifference(inputValue,patterns[inputIndex][0],secondInputValue,patterns[secondInputIndex-inputNumber][0],index);
                    i=outputIndex;
                    if(outputValue.trim().length()==0) input[i]="";
                    else input[i]=(t>0?input[i]+" "+outputValue:outputValue);
                }
            }
        }
    }
    
    /**
     * Fills every requested output slot from 23 to 55 with today's date in that slot's layout;
     * with no such slot nothing changes.
     */
    public void getSystemDate(String[] input) {
    	int inputIndex=0;
    	int outputIndex=0;
    	String inputValue="";
    	String outputValue="";
        inputIndex = getInputIndex(input,23,56);
        outputIndex = inputIndex;
        if(inputIndex<23 || inputIndex>=56) return;
        Calendar cDate = Calendar.getInstance();
        inputValue = cDate.get(Calendar.YEAR)+"-"
            + (cDate.get(Calendar.MONTH)+1)+"-"
            + cDate.get(Calendar.DAY_OF_MONTH);
        for(int i=outputIndex;i<56;i++) {
            outputIndex=getInputIndex(input,i,56);
            if(outputIndex<=0) continue;
            outputValue=convert(inputValue,"yyyy-mm-dd",patterns[outputIndex-inputNumber][1]);
            i=outputIndex;
            if(outputValue.trim().length()==0) input[i]="";
            else input[i]=outputValue;
        }
    }

    /**
     * Returns the first index in [start, end) whose slot is non-null, so an empty string still
     * counts as a request, or -1 when none is found or input is null.
     */
    int getInputIndex(String[] input,int start, int end) {
        if(input==null) return -1;
        for(int i=start;i<end;i++) {
        	if(input[i]!=null) return i;
        }
        return -1;
    }

    /**
     * Adds value units to a date and returns it in the same layout, or an empty string if it
     * cannot be parsed. dwmy is the amount slot: 61 weeks of seven days, 62 months, 63 years,
     * anything else days. Calendar.add keeps the day inside the new month, so one month after a
     * 31st lands on that month's last day.
     */
    String add(String date1,String f1,int value,int dwmy) {
        Calendar cDate1 = getCalendar(date1,f1.toLowerCase());
        if(cDate1==null) return "";

        switch(dwmy) {
        case 61: //week
            cDate1.add(Calendar.DAY_OF_MONTH,value*7);
            break;
        case 62: //month
            cDate1.add(Calendar.MONTH,value);
            break;
        case 63: //year
            cDate1.add(Calendar.YEAR,value);
            break;
        default: //day
            cDate1.add(Calendar.DAY_OF_MONTH,value);
        }

        // Rebuilt without padding; convert's makeUp pads it before parsing.
        date1 = cDate1.get(Calendar.YEAR)+"-"
            + (cDate1.get(Calendar.MONTH)+1)+"-"
            + cDate1.get(Calendar.DAY_OF_MONTH);

        return convert(date1,"yyyy-mm-dd",f1);
    }

    /**
     * Counts whole days between two dates in either order, then expresses them in the unit chosen
     * by dwmy, the difference slot 56 to 59. A blank date stands for day 1 of year 1, and an
     * unparsable one gives an empty string.
     */
    String getDifference(String date1,String f1,String date2,String f2,int dwmy) {
    	if(date1==null || date1.trim().length()==0) {
    		date1="0001-01-01";
    		f1="yyyy-mm-dd";
    	}
    	if(date2==null || date2.trim().length()==0){
    		date2="0001-01-01";
    		f2="yyyy-mm-dd";
    	}
        Calendar cDate1 = getCalendar(date1,f1.toLowerCase());
        Calendar cDate2 = getCalendar(date2,f2.toLowerCase());
        if(cDate1==null || cDate2==null) return "";

        Calendar tempc=cDate1;
        int differntDays=0;
        int year1 = cDate1.get(Calendar.YEAR);
        int year2 = cDate2.get(Calendar.YEAR);
        // Orders the pair so cDate1 has the later year; within one year the sign is removed below
        // instead.
        if(year1<year2) {
           int tempy=year1;
           cDate1=cDate2;
           year1=year2;
           cDate2=tempc;
           year2=tempy;
        }
        String result="";
        if(cDate1!= null && cDate2 != null ) {
            // Across years: days elapsed in the later year, plus every full year between, plus the
            // days left in the earlier year. For day 360 of a 365-day year and day 5 of the next
            // year this gives 5 + 0 + 5 = 10.
            if(year1 != year2) {
                //days in year
                differntDays = cDate1.get(Calendar.DAY_OF_YEAR);
                GregorianCalendar gc = new GregorianCalendar();
                for(int i = year2+1; i < year1; i++) {
                    differntDays += gc.isLeapYear(i)?366:365;
                }
                //days in first year
                int day2 = cDate2.get(Calendar.DAY_OF_YEAR);
                differntDays += gc.isLeapYear(year2)?(366 - day2):(365-day2);
            }
            else {
                differntDays = cDate1.get(Calendar.DAY_OF_YEAR)
                    - cDate2.get(Calendar.DAY_OF_YEAR);
                if(differntDays<0) differntDays=differntDays*-1;
            }
            // Non-day units use 7, 30 and 365 days and keep the remainder after a dot, so 10 days
            // is '1.3' in weeks (one week, three days) and '0.10' in months; the dot is not a
            // decimal point.
            switch(dwmy) {
            case 57: //week
                result = differntDays/7+"."+differntDays%7;
                break;
            case 58: //month
                result = differntDays/30+"."+differntDays%30;
                 break;
		    case 59: //year
                result = differntDays/365+"."+differntDays%365;
                 break;
            default: //day
            	result = differntDays+"";
            }            
        }
        return result;
    }

    /**
     * convert a date to date2 with format of f1 and f2
     * */
    String convert(String date1,String f1,String f2) {
        if(test) {
            System.err.println("date1="+date1);
            System.err.println("f1="+f1);
            System.err.println("f2="+f2);
        }

        // f1 may be a layout or a starred code, which getCalendar resolves, and must be non-null;
        // a date that cannot be parsed gives an empty string.
        Calendar cDate = getCalendar(date1,f1.toLowerCase());

        if(cDate==null) return "";
        // A null or blank target format falls back to the default locale's date style.
        if(f2!=null && (f2=f2.trim()).length()!=0) {
        f2=getPattern(f2.toLowerCase());
        // Starred codes left after resolution pick one field: day of year, month or week (Sunday
        // is 1), month number, three-letter or full names, or the year as two unpadded digits or
        // four. An unrecognised starred code also falls back to the locale date style.
        if(f2.charAt(0) == '*') {
           if(f2.equals("*dy")) return cDate.get(Calendar.DAY_OF_YEAR)+"";
           else if(f2.equals("*dm")) return cDate.get(Calendar.DAY_OF_MONTH)+"";
           else if(f2.equals("*dw")) return cDate.get(Calendar.DAY_OF_WEEK)+"";
           else if(f2.equals("*dwa")) return getDayOfWeek(cDate.get(Calendar.DAY_OF_WEEK),3);
           else if(f2.equals("*dwf")) return getDayOfWeek(cDate.get(Calendar.DAY_OF_WEEK),10);
           else if(f2.equals("*my")) return (cDate.get(Calendar.MONTH)+1)+"";
           else if(f2.equals("*mya")) return getMonthName(cDate.get(Calendar.MONTH),3);
           else if(f2.equals("*myf")) return getMonthName(cDate.get(Calendar.MONTH),10);
           else if(f2.equals("*yy")) return (cDate.get(Calendar.YEAR)%100)+"";
           else if(f2.equals("*yyyy")) return cDate.get(Calendar.YEAR)+"";
           else {
            DateFormat sdf = DateFormat.getDateInstance();
            return sdf.format(cDate.getTime());
           }
       }
       else {
            // A layout is filled in by formatTo.
            return formatTo(cDate,f2);
       }
       }
       else{
           DateFormat sdf = DateFormat.getDateInstance();
           return sdf.format(cDate.getTime());
        }
    }

    /**
     * seq follows Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday; len 3 gives the
     * abbreviation, any other len the full name, and an out-of-range seq an empty string.
     */
    String getDayOfWeek(int seq,int len) {
        String result="";
        switch (seq) {
        case 1:
            result="Sunday";
            break;
        case 2:
            result="Monday";
            break;
        case 3:
            result="Tuesday";
            break;
        case 4:
            result="Wednesday";
            break;
        case 5:
            result="Thursday";
            break;
        case 6:
            result="Friday";
            break;
        case 7:
            result="Saturday";
        }
        if(len==3 && result.length()>0) return result.substring(0,3);
        return result;
    }

    /**
     * seq follows Calendar.MONTH, 0 for January to 11 for December; len works as in getDayOfWeek.
     */
    String getMonthName(int seq,int len) {
        String result="";
        switch (seq) {
        case 0:
            result="January";
            break;
        case 1:
            result="February";
            break;
        case 2:
            result="March";
            break;
        case 3:
            result="April";
            break;
        case 4:
            result="May";
            break;
        case 5:
            result="June";
            break;
        case 6:
            result="July";
            break;
        case 7:
            result="August";
            break;
        case 8:
            result="September";
            break;
        case 9:
            result="October";
            break;
        case 10:
            result="November";
            break;
        case 11:
            result="December";
        }

        if(len==3 && result.length()>0) return result.substring(0,3);
        return result;
    }

    /**
     * Renders a date by replacing layout tokens with zero-padded digits; ddd and nnn are replaced
     * before dd, and yyyy before yy, so a longer token is not split by the shorter one.
     */
    String formatTo(Calendar cDate,String pattern) {
        int ddd = cDate.get(Calendar.DAY_OF_YEAR);
        String dddStr = "00"+ddd;
        dddStr=dddStr.substring(dddStr.length()-3);
        int dd = cDate.get(Calendar.DAY_OF_MONTH);
        String ddStr = "00"+dd;
        ddStr=ddStr.substring(ddStr.length()-2);
        int mm = cDate.get(Calendar.MONTH)+1;
        String mmStr = "00"+mm;
        mmStr=mmStr.substring(mmStr.length()-2);
        int yyyy = cDate.get(Calendar.YEAR);
        String yyyyStr = yyyy+"";
        int yy = yyyy%100;
        String yyStr = "00"+yy;
        yyStr=yyStr.substring(yyStr.length()-2);
        // The century digit is the hundreds part modulo 19: 19xx gives 0 and 20xx gives 1, the
        // inverse of the 1900 plus 100 times c used when parsing.
        int c = yyyy/100;
        c%=19;
        String cStr=c+"";
        int nnn=ddd;

        // For 'cyymmdd', day 5 of month 3 in 2045 turns into 'cyymm05', 'cyy0305', '1yy0305' and
        // finally '1450305'.
        pattern=mrcReplace(pattern,"ddd",dddStr);
        pattern=mrcReplace(pattern,"nnn",dddStr);
        pattern=mrcReplace(pattern,"dd",ddStr);
        pattern=mrcReplace(pattern,"mm",mmStr);
        pattern=mrcReplace(pattern,"yyyy",yyyyStr);
        pattern=mrcReplace(pattern,"c",cStr);
        pattern=mrcReplace(pattern,"yy",yyStr);
        return pattern;
    }

    /**
     * Replaces every occurrence left to right without rescanning inserted text; a space is
     * appended to the working copy and removed again by the final substring.
     */
    String mrcReplace(String s,String pattern,String replace){
        String s1="";
        String s2=s+" ";
        int amp=0;
        do{
            amp=s2.indexOf(pattern);
            if(amp>=0){
                s1=s1+s2.substring(0,amp)+replace;
                s2=s2.substring(amp+pattern.length());
            }
        }while(amp>=0);
        s=s1+s2;
        return s.substring(0,s.length()-1);
    }

    /**
     * Splits on sep, skipping empty tokens and trimming each; when the trimmed list holds no
     * separator the untrimmed list is returned as the only element. list must be non-null.
     */
    public String[] getTokens(String list,String sep) {
        if(list.trim().indexOf(sep)<0) return new String[]{list};
        StringTokenizer stk = new StringTokenizer(list.trim(),sep);
        int count=stk.countTokens();
        String[] values = new String[count];
        for(int i=0;i<count;i++) {
            values[i]=stk.nextToken().trim();
        }
        return values;
    }

    /**
     * Keeps only digits, a dot when decpos is above zero, and a minus sign at the first or last
     * position, which is moved to the front, so ' 5-' becomes '-5'. A space, quote or semicolon
     * after the first kept character ends the scan, so '12 34' yields '12'; an empty result or a
     * lone sign or dot gives defStr.
     */
    public String getNumericString(String s,int decpos,String defStr) {
      String result="";
      if(s==null) return defStr;
      for(int i=0;i<s.length();i++) {
        char c=s.charAt(i);
        if((c<'0' || c>'9') && c!='-' && !(c=='.' && decpos>0)) {
          if(c==' ' || c=='"' || c=='\'' || c==';') {
              if(result.length()>0) break;
          }
          continue;
        }
        if(c=='-') {
          if(i==0 || i==s.length()-1) result=c+result;
        }
        else result+=c;
      }
      int len=result.length();
      if(len==1 && (result.charAt(0)=='-' || result.charAt(0)=='.')) return defStr;
      if(len==0) return defStr;
      return result;
    }

	/**
	 * Validates the date found in input[0..22]; its index selects the date format.
	 * input[23] error message, input[24] description, input[25] relation,
	 * input[26] first compare date, input[27] second compare date,
	 * input[28] date list separated by space (compare dates are in yyyymmdd).
	 * On error input[0] gets a three-digit error code followed by the message,
	 * otherwise input[0] is set to null.
	 * @return the error message, or null
	 */
    public String dateValidate(Object app,String[] input) {
			// A servlet is handled by its own checks; any other app must be an MrcWebApp, whose
			// _library, _appName, messages and dbtype settings build the MrcMsg used for rule
			// messages.
			if(app instanceof MrcServlet) return dateValidate((MrcServlet) app,input);
			MrcWebApp webapp = (MrcWebApp) app;
			MrcMsg msg=new MrcMsg(webapp._library, webapp._appName, 
					webapp._appConfig.messages, webapp._appConfig.dbtype);
			return dateValidate(null,input,msg);        	
    }
    
    public String dateValidate(MrcServlet app, String[] input) {
    	return dateValidate(app,input,null);
    }

    /**
     * Validates with isValidInput, then, when a relation is given, checks the date against the
     * compare dates or list, and on any failure writes a three-digit code and message into
     * input[0].
     */
    public String dateValidate(MrcServlet app, String[] input,MrcMsg msg) {
        boolean invaliddate=false;
        String dateStr=null;
        String errMsg=null;
        int errCode=0;
        int index=0;
        // input[23]=error message, input[24]=desc
        int inputNum=23;
        int errindex=inputNum;
        int descindex=inputNum+1;
        int relindex=inputNum+2;
        int date1index=inputNum+3;
        int date2index=inputNum+4;
        int listindex=inputNum+5;
        
        String dateDesc=(input[descindex] == null?"":input[descindex]+" ");
        // get valid date type and date value 
        for(int i=0;i<inputNum;i++){
    			if(input[i] != null) {
    				index=i;
    				dateStr=input[i].trim();
    			}
        }
        
        if(dateStr != null ) {
            // rc is 0 for a valid date, 1 for a bad day, 2 for a bad month and 4 for no readable
            // year; 4 is reused for a failed relation check.
            int rc=isValidInput(dateStr,index);
            if(rc == 0 && input[relindex] != null){//check required value
            	String relation=input[relindex];
            	String f1=patterns[index][0];
            	// Compare dates are converted into the entry's layout only for the message; the
            	// check itself uses the raw yyyymmdd values.
            	String date1=(input[date1index] == null ? null: convert(input[date1index],"yyyymmdd",f1));
            	String date2=(input[date2index] == null ? null: convert(input[date2index],"yyyymmdd",f1));
            	String datelist=getDateList(input[listindex],f1);
            	String conditionValue=input[date1index];
            	String conditionValue1=date1;
            	if(date2 != null ) {
            		conditionValue=conditionValue+" "+input[date2index];
            		conditionValue1=conditionValue1+" "+date2;
            	}
            	// For the list relations LS and NS the whole list replaces the compare dates.
            	if(relation.equalsIgnoreCase("LS") || relation.equalsIgnoreCase("NS")) {
            		conditionValue=input[listindex];
            		conditionValue1=datelist;		     				
            	}
            	// The entered date is converted to yyyymmdd so it compares with the stored values.
            	dateStr=convert(dateStr,f1,"yyyymmdd");
            	if(app == null ) {
                	 if(!MrcMethod.checkValidValues(dateStr,relation,conditionValue,0))
                	     {errMsg=dateDesc+MrcMethod.getErrMsg(relation,conditionValue1,msg);rc=4;}
            	}else if(!app.checkValidValues(dateStr,relation,conditionValue,0)) 
                	     {errMsg=dateDesc+app.getErrMsg(relation,conditionValue1);rc=4;}            	
             }         
            
            if(rc>0) {//invalid date or not match check
	            // A supplied message overrides any built one. When its first three characters,
	            // trimmed, contain digits, those become the error code and the rest follows the
	            // description, so '105Too early' gives code 105; otherwise the whole text is used
	            // and the code stays 0.
	            if(input[errindex] != null){//if errMsg passin use it.
	                errMsg=input[errindex].trim();
                    if(errMsg.length()>2) {
                        String ec = errMsg.substring(0,3).trim();
                        String ecn=(app == null ? getNumericString(ec,0,null) : app.getNumericString(ec));
                        if(ec.length()>0 && ecn != null) {
                            errMsg=dateDesc+errMsg.substring(3);
                            errCode=Integer.parseInt(ecn);
                        }
                    }
	            }else if(errMsg == null) errMsg=(input[descindex] == null?dateStr+" ":dateDesc)+"is an invalide date";
                // The code is zero-padded and only its last three digits kept, so 7 gives '007'; a
                // valid date clears input[0] instead, whichever slot held it.
                String cstr="00"+errCode;
                input[0]=cstr.substring(cstr.length()-3)+errMsg;
            }else input[0]=null;
            
        }
        return errMsg;
    }
    
    /**
     * Converts a space-separated list of yyyymmdd dates to layout f1, each followed by a space; an
     * unparsable entry adds an empty field, and a null or blank list gives null.
     */
    String getDateList(String list,String f1) {
    	String result="";
    	if(list==null || list.trim().length()==0) return null;
    	list=list.trim();
    	String[] tk=getTokens(list," ");
    	int size=tk.length;
    	for(int i=0;i<size;i++) {
    		result=result+convert(tk[i],"yyyymmdd",f1)+" ";
    	}
    	return result;
    }

    /**
     * @param date1
     * @param index pattern index of the date format
     * @return  0=right date,
     * 			1=invalid day of month or day of year, 
     * 			2=invalid month, 
     * 			4=no year found
     */
    int isValidInput(String date1,int index) {
    	// index must be a row from 0 to 22 since its layout is read directly. A null from getYMD,
    	// for a blank value or the single digit '0', counts as valid.
    	int result=0;
        String f1 = patterns[index][0];
        int ymd[]=getYMD(date1,f1);
    	if(ymd != null) {
    		// A year of -1 also results when the day or month fails to parse, since getYMD stops
    		// at the first bad field and the year is read after them.
    		if(ymd[0]<0) return 4;
    		if(f1.indexOf("ddd") <0 && f1.indexOf("nnn") <0) {
	    		if(ymd[1] == 0 || ymd[1] >12) return 2;
	    		if(ymd[2] == 0) return 1;
	    		// Day limits per month; February allows 29 only in a Gregorian leap year.
	    		switch(ymd[1]) {
	    			case 1:case 3:case 5: case 7: case 8: case 10: case 12:
	    				if(ymd[2] >31) result=1;
	    				break;
	    			case 4:case 6: case 9: case 11: 
	    				if(ymd[2] >30) result=1;
	    				break;
	    			default: 
	    		        GregorianCalendar gc = new GregorianCalendar();
	    		        int days = (gc.isLeapYear(ymd[0])?29:28);
	    		        if(ymd[2] > days) result=1;
	    		}
    		} else{
    			// Day-of-year layouts keep the day in ymd[1], limited to 365 or 366.
    			GregorianCalendar gc = new GregorianCalendar();
    			int days= (gc.isLeapYear(ymd[0])?366:365);
    			if(ymd[1] == 0 || ymd[1] > days) result=1;
    		}
    	}
    	return result;    	
    }
    
    
    /**
     * @param date1
     * @param f1
     * @return int[]
     * 			0=year (-1 when not found),
     * 			1=month, 
     * 			2=day, 
     * 			or for day-of-year formats 0=year, 1=day of year
     */
    int[] getYMD(String date1,String f1){
        // Reads the same fields as getCalendar but returns the raw numbers unchecked, with -1 for
        // a missing year. A parse failure is printed and the fields read before it are kept;
        // starred codes are not resolved, so f1 must be a layout.
        if(date1==null || f1==null) return null;
        date1=date1.trim();
        if(date1.length()==0) return null;
        f1=f1.trim();
        if(f1.length()==0) return null;
        if(date1.length()==1 && date1.charAt(0) == '0') return null;
        date1=makeUp(date1,f1);
        for(int i=date1.length();i<f1.length();i++) { date1="0"+date1;}

        Calendar cDate = Calendar.getInstance();
        int ddd = 0;
        int dd = 0;
        int mm = 0;
        int yyyy = -1;
        int cyy = 0;
        int yy = 0;
        int pos=0;
        try {
            pos=f1.indexOf("ddd");
            if(pos>=0)        ddd=Integer.parseInt(date1.substring(pos,pos+3));
            else if((pos=f1.indexOf("nnn"))>=0) ddd=Integer.parseInt(date1.substring(pos,pos+3));
            else if((pos=f1.indexOf("dd"))>=0) dd=Integer.parseInt(date1.substring(pos,pos+2));
            if((pos=f1.indexOf("mm"))>=0) mm=Integer.parseInt(date1.substring(pos,pos+2));
            if((pos=f1.indexOf("yyyy"))>=0) yyyy=Integer.parseInt(date1.substring(pos,pos+4));
            else {
                if((pos=f1.indexOf("cyy"))>=0) {cyy=Integer.parseInt(date1.substring(pos,pos+3));
                    yyyy=1900+cyy%100+100*Integer.parseInt((cyy/100)+"");
                }
                else if((pos=f1.indexOf("yy"))>=0) {yy=Integer.parseInt(date1.substring(pos,pos+2));
                    yyyy=handle2000(yy);}
            }
            if((pos=f1.indexOf("cmm"))>=0 || (pos=f1.indexOf("cdd"))>=0) {
                cyy=Integer.parseInt(date1.substring(pos,pos+3));
                yyyy=1900+yy+100*Integer.parseInt((cyy/100)+"");
            }
        }catch(NumberFormatException e) {
            System.err.println(e);
        }
        // Two elements for ddd or nnn layouts, three otherwise.
        if(f1.indexOf("ddd") <0 && f1.indexOf("nnn") <0) return new int[]{yyyy,mm,dd};
        else return new int[]{yyyy,ddd};
    }
    
}
