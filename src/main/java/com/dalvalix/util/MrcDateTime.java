/*
 * Converts date and time values between numeric and character forms named by integer type codes,
 * and builds month calendar grids. getDefaultDatetime is the main path. It starts from the current
 * time (getDefaultCalendar) and parses a given value through getCalendar, getDateTimeStr,
 * get_Y_M_D, getYMDValues or getYMD_NumDate, and getDateString_ISO. It then renders the result
 * with mrcDateFormat or mrcTimeFormat. The instance field h_offset feeds getCalendar and the
 * three-argument getDefaultDatetime. setWeeksTable fills weeks, dateOfCalendar and
 * dayIndexOfMonth, so the two arrays stay null and weeks stays 0 until it runs. Tokenizing, digit
 * extraction and replacement helpers support these conversions.
 */
package com.dalvalix.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * Its public fields are not transient, so Java serialization writes the hour offset and any
 * calendar grid built by setWeeksTable along with the object.
 */
public class MrcDateTime implements Serializable{
	/**
	 * Hours added to the current hour by getDefaultCalendar, and only when running on OS/400;
	 * getCalendar and the three-argument getDefaultDatetime read it.
	 */
	public int h_offset = 0;
	/**
	 * One int per grid cell, rows are weeks and columns are days of the week; each holds yyyymmdd
	 * (e.g. 20240305) unless setWeeksTable converts it to the numeric form of mrcDTfmt.
	 */
	public int[][] dateOfCalendar;
	/**
	 * Day-of-month number shown in each grid cell, including the trailing days of the previous
	 * month and the leading days of the next.
	 */
	public int[][] dayIndexOfMonth;
	/**
	 * Set by setWeeksTable as the ceiling of (dayOfWeek + daysOfMonth) / 7.
	 */
	public int weeks; // number of weeks to show on calendar
	public int driverIndex = 0;
	/*
	 * constructor
	 */
	public MrcDateTime(){
	}
	/*
	 * constructor
	 */
	public MrcDateTime(int offset,int idx){
		h_offset = offset; //Hours Offset
		driverIndex = idx;
	}
	/*
	Return the given value, or the current date time when no value is given,
	formatted for display type p2 (p0 is the type of the given value)
	 */
	public String getDefaultDatetime(String v0,int p0, int p2 ){
		// Passes this instance's h_offset, so callers that give no offset get the shift chosen at
		// construction.
		return getDefaultDatetime( v0,p0,p2, h_offset);
	}
	// type = type of the given value, p2 = display type (0 means same as type)
	public String getDefaultDatetime(String v0,int type, int p2 , int h_offset){
		// Pads hour, minute and second to two digits, e.g. 7 becomes "07"; vDate below gets no
		// padding, e.g. "2024-3-5".
		DecimalFormat d = new DecimalFormat("00");
		String vDate,vTime;
		String fieldValue = "";
		Calendar cDate = getDefaultCalendar(h_offset);
		vDate = ( cDate.get(Calendar.YEAR) + "-" + (cDate.get(Calendar.MONTH) + 1) + "-" + cDate.get(Calendar.DATE));
		// HOUR runs 0–11 and AM_PM is 0 or 1, so HOUR + 12 * AM_PM gives the 24-hour hour; e.g. 3
		// PM gives 3 + 12 = 15.
		vTime = ( d.format(cDate.get(Calendar.HOUR) + 12* cDate.get(Calendar.AM_PM)) + ":"
				+ d.format(cDate.get(Calendar.MINUTE)) + ":" + d.format(cDate.get(Calendar.SECOND)));
		// Display type 0 means show the value in its own type.
		if( p2==0){
			p2=type;
		}
		// A null value, or one MrcMethod.ignoreValidation accepts, leaves vDate and vTime at the
		// current date and time.
		if( v0!=null && !MrcMethod.ignoreValidation(v0) ){
			v0 = v0.trim();
			if( v0.length()==0 ){
				return "";
			}else if( MrcDataTypes.isNumDate( type )){
				// For numeric date types the literal "0" means no date and yields an empty result.
				if ( v0.equals("0") ) {
					return "";
				}
				// getCalendar starts from the current calendar, so only the date fields come from
				// v0; vTime stays the current time.
				cDate = getCalendar(v0, type);
				vDate = (cDate.get(Calendar.YEAR) + "-" + (cDate.get(Calendar.MONTH) + 1 )
					+ "-" + cDate.get(Calendar.DATE));
			}else if( MrcDataTypes.isRealDate(type) ){
					cDate = getCalendar(v0, type);
					vDate = (cDate.get(Calendar.YEAR) + "-" + (cDate.get(Calendar.MONTH) + 1 )
						+ "-" + cDate.get(Calendar.DATE));
			}else if( MrcDataTypes.isRealTime( type) ){
				// Time types keep the raw text; mrcTimeFormat splits and pads it later.
				vTime = v0;
			}else if( type==40){
				// Type 40 values are returned untouched whatever the display type.
				return v0;
			}
		}
		// Date display types format the year-month-day text with the display type's own pattern.
		if( p2>=8 && p2<=26){ //Date
			fieldValue =  mrcDateFormat(vDate, getDateFormatPattern(p2));
		}else if( p2==29){ //Date
			// Type 29 formats with the pattern of the value's type instead.
			fieldValue = mrcDateFormat(vDate, getDateFormatPattern(type) );
		}else if( p2==30 || p2==32){
			fieldValue =  mrcTimeFormat(vTime,type,p2,0 );
		}else if( p2==31){
			// ampmUpcase 1 makes mrcTimeFormat write lowercase "am"/"pm".
			fieldValue = mrcTimeFormat(vTime,type,p2,1 );
        }else if( p2>=33 && p2<=37){
				// Formats to hh:mm:ss first and then cuts; e.g. "09:05:07" gives 33 "09:05", 34
				// "090507", 35 "09", 36 "05", 37 "0905".
				fieldValue = mrcTimeFormat(vTime,type,30,0 );
                switch( p2){
                        case 33: fieldValue = fieldValue.substring(0, 5); break;
                        case 34: fieldValue = mrcReplace(fieldValue, ":", ""); break; //h:m:s
                        case 35: fieldValue = fieldValue.substring(0, 2); break;  //Hour
                        case 36: fieldValue = fieldValue.substring(3, 5); break;	//	minute
                        case 37:
                                fieldValue = fieldValue.substring(0, 5);
                                fieldValue = mrcReplace(fieldValue, ":", ""); break;
                }
		}else if( p2==40){
			// Type 40 joins the unformatted date and time with one space, e.g. "2024-3-5
			// 14:30:00".
			fieldValue = vDate + " " + vTime;
		}else if( p2==27){
			// Type 27 removes the colons, e.g. "14:30:00" becomes "143000".
			fieldValue = vTime;
			fieldValue = StringUtils.replace(fieldValue, ":", "");
		}else if( p2==1){ //Date
			// Display type 1 shows date types (below 30) with the type 24 pattern and time types
			// as 24-hour time.
			if( type<30){
				fieldValue = mrcDateFormat(vDate, getDateFormatPattern(24) );
			}else{
				fieldValue = mrcTimeFormat(vTime,type,p2,0  );
			}
		}else{
			// Any other display type returns the time text as built or given.
			fieldValue = vTime;  //Time
		}
		// Keeps the method from ever returning null.
		if( fieldValue==null){
			fieldValue ="";
		}
		return fieldValue;
	}
	/*
	 * Get default calendar, shifted by h_offset hours on OS/400
	 */
	
	public Calendar getDefaultCalendar(int h_offset){
		TimeZone tz = TimeZone.getDefault();
		String osname = System.getProperty("os.name");
		Calendar cDate = null;
		// The shift applies only when os.name contains "OS/400" and the offset is nonzero.
		// Calendar is lenient by default, so an hour pushed past 11 carries into the next half-day
		// or day.
		if( osname.indexOf("OS/400")>=0 &&  h_offset != 0 ){
			cDate = Calendar.getInstance();
			cDate.set(Calendar.HOUR, cDate.get(Calendar.HOUR) + h_offset);
		}else{
			cDate = Calendar.getInstance(tz);
		}
		return cDate;
	}

	/**
	 * Parses dateValue into a calendar that starts as the current, possibly shifted, time. If
	 * parsing yields no parts, that current time is returned unchanged.
	 */
	Calendar getCalendar(String dateValue, int dateType){
		Calendar cDate = getDefaultCalendar(h_offset);
		if( MrcMethod.isDefault( dateValue) ){ //Default date
			return cDate;
		}else{
			// Zero-pads the parts first, e.g. type 20 "3/5/24" becomes "03/05/24".
			dateValue = getDateTimeStr( dateValue, dateType);
			int[] y_m_d = get_Y_M_D(dateValue, dateType);
			if(y_m_d!= null ){
				// For type 31 the third part is the AM/PM flag (0 or 1) from getYMDValues; for
				// other time types it is seconds.
				if( dateType>=30 && dateType<40){
					if( dateType==31){
						cDate.set( Calendar.HOUR, y_m_d[0] );
						cDate.set( Calendar.MINUTE, y_m_d[1] );
						cDate.set( Calendar.AM_PM, y_m_d[2] );
					}else{
						cDate.set( Calendar.HOUR, y_m_d[0] );
						cDate.set( Calendar.MINUTE, y_m_d[1] );
						cDate.set( Calendar.SECOND, y_m_d[2] );
					}
				}else {
					// Two-digit years expand through handle2000, e.g. 24 becomes 2024; Calendar
					// months are 0-based, so the 1-based month is reduced by one.
					cDate.set( handle2000(y_m_d[0]), y_m_d[1] - 1, y_m_d[2] );
				}
			}
		}
		return cDate;
	}
	/*
	getDateTimeStr(String dateValue,int dateType)
	Pad the numeric parts of a date/time value to fixed widths
	 */
	 String getDateTimeStr(String dateValue,int dateType){
		// Returns "" when the value has too few parts for its type. Each part is cut to its first
		// digits and padded or truncated to a fixed width; e.g. type 24 "2024-3-5" becomes
		// "2024-03-05".
		String pattern = "";
		String[] tokens = null;
		switch( dateType){
			case 20:
			case 21:
			case 22:
				// getTokens turns an empty edge piece into " ", and getNumStr reads no digits from
				// it, so the slot becomes "00".
				tokens = getTokens(dateValue, "/");
				if( tokens.length>2){
					pattern = getNumStr(tokens[0],0,2) +"/"+ getNumStr(tokens[1],0,2) +"/"+ getNumStr(tokens[2],0,2);
				}
				break;
			case 23:
				tokens = getTokens(dateValue, "/");
				if( tokens.length>1){
					// Type 23 has two parts, the second three digits wide, e.g. "24/65" becomes
					// "24/065". A wider first part keeps only its last two digits, so "2024"
					// becomes "24".
					pattern = getNumStr(tokens[0],0,2) +"/" + getNumStr(tokens[1],0,3);
				}
				break;
			case 24:
				tokens = getTokens(dateValue, "-");
				if( tokens.length>2){
					pattern = getNumStr(tokens[0],0,4) +"-"+ getNumStr(tokens[1],0,2) +"-"+ getNumStr(tokens[2],0,2);
				}
				break;
			case 25:
				tokens = getTokens(dateValue, "/");
				if( tokens.length>2){
					pattern = getNumStr(tokens[0],0,2) +"/"+ getNumStr(tokens[1],0,2) +"/"+ getNumStr(tokens[2],0,4);
				}
				break;
			case 26:
				tokens = getTokens(dateValue, ".");
				if( tokens.length>2){
					pattern = getNumStr(tokens[0],0,2) +"."+ getNumStr(tokens[1],0,2) +"."+ getNumStr(tokens[2],0,4);
				}
				break;
			case 30: //30 Time
				tokens = getTokens(dateValue, ":");
				if( tokens.length>2){
					pattern = getNumStr(tokens[0],0,2) +":"+ getNumStr(tokens[1],0,2) +":"+ getNumStr(tokens[2],0,2);
				}
				break;
			case 31: //31 Time: hh:mm AM/PM
				// "9:5 PM" splits into "9" and "5 PM", then "5 PM" splits on the space, giving
				// "09:05 PM". If the minutes have no following word only "09:" remains, and text
				// without a colon is returned as given.
				tokens = getTokens(dateValue, ":");
				if( tokens.length>1){
					pattern = getNumStr(tokens[0],0,2) +":";
					tokens = getTokens( tokens[1], " ");
					if( tokens.length>1){
						pattern = pattern+ getNumStr(tokens[0],0,2) +" "+ tokens[1];
					}
				}else{
					pattern = dateValue;
				}
				break;
			case 32: //32 Time: hh.mm.ss
				tokens = getTokens(dateValue, ".");
				if( tokens.length>2){
					pattern = getNumStr(tokens[0],0,2) +"."+ getNumStr(tokens[1],0,2) +"."+ getNumStr(tokens[2],0,2);
				}
				break;
			case 40: //40 datetime
				// Type 40 and unlisted types pass through unchanged.
				pattern = dateValue;
				break;
			default:
				pattern = dateValue;
		}
		return pattern;
	}
	public int[] getYMD_NumDate(String fValue, int fmtType){
		int[] ymd = new int[3];
		int iy=0, im=0, id=0,iddd=0;
		Calendar cDate = null;
		// Keeps only the digits, so separators such as "24/03/05" are ignored; an input with no
		// digits returns null.
		fValue = getNumStr(fValue);
		if( fValue ==null || fValue.trim().length()==0 ){
			return null;
		}
		// Eight leading zeros make every fixed offset from the end valid. E.g. type 8 "240305"
		// becomes "00000000240305" (len 14): id = 05, im = 03, and iy = "0000000024" = 24, still
		// two digits.
		fValue = "00000000" + fValue.trim();
		int len = fValue.length();
		switch( fmtType){
			case 8:  //yymmdd
				id = Integer.parseInt(fValue.substring(len-2),10);
				iy = Integer.parseInt(fValue.substring(0,len-4),10);
				im = Integer.parseInt(fValue.substring(len-4,len-2),10);
				break;
			case 9:  //mmddyy
				// The first field takes all leading digits, so type 9 "030524" gives month 3, day
				// 5, year 24.
				iy = Integer.parseInt(fValue.substring(len-2),10);
				im = Integer.parseInt(fValue.substring(0,len-4),10);
				id = Integer.parseInt(fValue.substring(len-4,len-2),10);
				break;
			case 10:  //ddmmyy
				iy = Integer.parseInt(fValue.substring(len-2),10);
				id = Integer.parseInt(fValue.substring(0,len-4),10);
				im = Integer.parseInt(fValue.substring(len-4,len-2),10);
				break;
			case 11:  //yyyymmdd
				iy = Integer.parseInt(fValue.substring(0,len-4),10);
				im = Integer.parseInt(fValue.substring(len-4,len-2),10);
				id = Integer.parseInt(fValue.substring(len-2),10);
				break;
			case 12:  //mmddyyyy
				iy = Integer.parseInt(fValue.substring(len-4),10);
				im = Integer.parseInt(fValue.substring(0,len-6),10);
				id = Integer.parseInt(fValue.substring(len-6,len-4),10);
				break;
			case 13: //ddmmyyyy
				iy = Integer.parseInt(fValue.substring(len-4),10);
				id = Integer.parseInt(fValue.substring(0,len-6),10);
				im = Integer.parseInt(fValue.substring(len-6,len-4),10);
				break;
			case 14: //yyddd Julian date
				// Last three digits are the day of year and the rest the year. E.g. "24060" gives
				// year 2024 and day 60, which Calendar resolves to February 29.
				iddd = Integer.parseInt(fValue.substring(len-3),10);
				iy = Integer.parseInt(fValue.substring(0,len-3),10);
				cDate = Calendar.getInstance();
				cDate.set(Calendar.YEAR, handle2000(iy) );
				cDate.set(Calendar.DAY_OF_YEAR, iddd);
				im = cDate.get(Calendar.MONTH) + 1;
				id = cDate.get(Calendar.DATE);
				break;
			case 15:  //yyyyddd
				iddd = Integer.parseInt(fValue.substring(len-3),10);
				iy = Integer.parseInt(fValue.substring(0,len-3),10);
				cDate = Calendar.getInstance();
				// Four-digit year, so no handle2000 expansion here.
				cDate.set(Calendar.YEAR, iy);
				cDate.set(Calendar.DAY_OF_YEAR, iddd);
				im = cDate.get(Calendar.MONTH) + 1;
				id = cDate.get(Calendar.DATE);
				break;
			case 16: //yymmdd
				// Types 16–18 read exactly six digits from the end and ignore any leading digits,
				// e.g. "1240305" for type 16 gives year 24, month 3, day 5.
				iy = Integer.parseInt(fValue.substring(len-6,len-4),10);
				im = Integer.parseInt(fValue.substring(len-4,len-2),10);
				id = Integer.parseInt(fValue.substring(len-2),10);
				break;
			case 17: //mmddyy
				im = Integer.parseInt(fValue.substring(len-6,len-4),10);
				id = Integer.parseInt(fValue.substring(len-4,len-2),10);
				iy = Integer.parseInt(fValue.substring(len-2),10);
				break;
			case 18: //ddmmyy
				id = Integer.parseInt(fValue.substring(len-6,len-4),10);
				im = Integer.parseInt(fValue.substring(len-4,len-2),10);
				iy = Integer.parseInt(fValue.substring(len-2),10);
				break;
			case 19: //yyddd
				iddd = Integer.parseInt(fValue.substring(len-3),10);
				// The year is the two digits before the day of year, e.g. "124060" gives year 24
				// and day 60.
				iy = Integer.parseInt(fValue.substring(len-5,len-3),10);
				cDate = Calendar.getInstance();
				cDate.set(Calendar.YEAR, handle2000(iy) );
				cDate.set(Calendar.DAY_OF_YEAR, iddd);
				im = cDate.get(Calendar.MONTH) + 1;
				id = cDate.get(Calendar.DATE);
				break;
		}
		// Year 0 is allowed, but a zero month or day, and any unlisted fmtType, gives null.
		if(im==0 || id==0){
			ymd = null;
		}else{
			ymd[0] = iy;
			ymd[1] = im;
			ymd[2] = id;
		}
		return ymd;
	}
	/*
	 Return int 3 cell array,
		int[0]: year
		int[1]: month
		int[2]: date
	 (hour, minute, second for time types)
	*/
	public int[] get_Y_M_D(String fValue, int dateType){
		int[] ymd = new int[3]; //Date or Time
		// Numeric date types go to getYMD_NumDate, and real date types are parsed and then
		// normalized. Real time types return their raw parts. Other numeric time types keep a
		// zero-filled array, and all remaining types give null.
		if( MrcDataTypes.isNumDate(dateType)){
			ymd = getYMD_NumDate(fValue,dateType);
		}else if( MrcDataTypes.isRealDate(dateType)){
		/**  fValue   = 2011-10-09 : return {2011, 10, 09}  */
			ymd = getYMDValues(fValue, dateType);
			if( ymd!=null){
				// Reorders the parts into year-month-day with a four-digit year and clamped day.
				// E.g. type 25 "03/05/2024" parses to {3, 5, 2024}, becomes "2024-03-05", and ends
				// as {2024, 3, 5}; an empty ISO string yields null.
				StringTokenizer stk = new StringTokenizer( getDateString_ISO(dateType, ymd),"-");
				if( stk.countTokens()==3){
					ymd[0] = Integer.parseInt(stk.nextToken(),10);
					ymd[1] = Integer.parseInt(stk.nextToken(),10);
					ymd[2] = Integer.parseInt(stk.nextToken(),10);
				}else{
					ymd = null;
				}
			}
		}else if( MrcDataTypes.isRealTime( dateType ) ){
			ymd = getYMDValues(fValue, dateType);
		}else if( !MrcDataTypes.isNumTime( dateType )){
			ymd = null;
		}
		return ymd;
	}
	/*
	 return int array if fvalue match the format string of  paramter fmtType
	 element 0, 1, 2  => year, month and day  integer values
	 */
	public static int[] getYMDValues(String fValue, int dateType){
        // Patterns with "ddd" or "nnn" after their first character expect "year/dayOfYear"; all
        // others are checked part by part against their separators.
        String pattern = getDateFormatPattern( dateType );
        char seperator='n';
        int sepPos = 0;
        int vLen = fValue.length();
        int[] ymd = new int[3];
        if( pattern.indexOf("ddd")<=0 && pattern.indexOf("nnn")<=0 ){
			if( MrcDataTypes.isRealDate( dateType)){
				// Real date and time values shorter than five characters are rejected, and type 40
				// is never parsed here.
				if( vLen<5 ){
					return null;
				}
			}else if(MrcDataTypes.isRealTime( dateType)){
				if( vLen<5 ){
					return null;
				}
			}else if(dateType==40){
				return null;
			}
            // Presetting '/' for type 23 and ':' for type 31 lets a single separator pass when the
            // counts below match no rule.
            if( dateType==23 ){
				seperator = '/';
			}else if( dateType==31){
				seperator = ':';
			}
			char sep1='-', sep2='/',sep3='.',sep4=':';
			int countSep1 = 0, countSep2 = 0, countSep3=0, countSep4=0;
			// Counts each separator kind. Any other non-digit rejects the value, except spaces and
			// the letters of AM/PM for type 31.
			for( int i=0;i<vLen;i++){
				char c = fValue.charAt(i);
				if( c==sep1){
					countSep1++;
				}else if( c==sep2){
					countSep2++;
				}else if( c==sep3){
					countSep3++;
				}else if( c==sep4){
					countSep4++;
				}else{
					if( c<'0' || c>'9'){
						if( !(dateType==31 &&( c==' ' ||  c=='a' || c=='A' || c=='p' || c=='P' || c=='m' || c=='M') )  ){ //time format AM PM
							return null;
						}
					}
				}
			}
			// A date separator must appear exactly twice with no other kind; colons may appear any
			// number of times with no other kind.
			if( countSep1==2 && countSep2==0 && countSep3==0 && countSep4==0){
				seperator = sep1;
			}else if( countSep1==0 && countSep2==2 && countSep3==0 && countSep4==0){
				seperator = sep2;
			}else if( countSep1==0 && countSep2==0 && countSep3==2 && countSep4==0){
				seperator = sep3;
			}else if( countSep1==0 && countSep2==0 && countSep3==0 && countSep4>0){
				seperator = sep4;
			}
            if( seperator=='n'){
                return null;
            }
            
			// The separator must suit the type: '-' twice only for 24; '/' twice for isRealDate1
			// types or 25, or once for 23; '.' twice for 26 or 32; ':' twice for 30 or once for
			// 31.
			switch( seperator){
				case '-':
					if( countSep1!=2 || (dateType!=24) ){
						return null;
					}
				break;
				case '/':
					if(!((countSep2==1 && dateType==23)
							||( countSep2==2 
							&&( MrcDataTypes.isRealDate1(dateType ) 
							|| dateType==25) ) ) ){
						return null;
					}
				break;
				case '.':
					if(!( countSep3==2 && ( dateType==26 
							|| dateType==32) )
					){
						return null;
					}
				break;
				case ':':
					if( !( (countSep4==2 && dateType==30) 
							|| (countSep4==1 && dateType==31 ) )
					){
					return null;
				}
				break;
			}
			// StringTokenizer drops empty pieces, so "2024--05" gives two tokens and falls to the
			// rejecting branch.
			StringTokenizer stk = new StringTokenizer(fValue, "" + seperator);
			try{
				if( stk.countTokens()==3 ){
					ymd[0] = Integer.parseInt( stk.nextToken(), 10);
					ymd[1] = Integer.parseInt( stk.nextToken(), 10);
					ymd[2] = Integer.parseInt( stk.nextToken(), 10);
					// Type 24 keeps the year first and types 25 and 26 keep it third; a zero or
					// negative year there is rejected.
					if( dateType==24 && ymd[0]<=0 ){
						return null;
					}else if( (dateType==25
							||dateType==26) && ymd[2]<=0 ){
						return null;
					}
			
				}else{
					// "10:35 AM" gives hour 10 and "35 AM", which splits on the space into minute
					// 35 and flag 0; PM gives 1.
					if( dateType==31 && stk.countTokens()==2 ){
						//10:35 AM
						ymd[0] = Integer.parseInt( stk.nextToken(), 10); //hour
						stk = new StringTokenizer(stk.nextToken(), " "); //minute + 1 space + AM
						
						ymd[1] = Integer.parseInt( stk.nextToken(), 10); //minute
						String am_pm = stk.nextToken();
						if(am_pm.equalsIgnoreCase("AM") ||  am_pm.equalsIgnoreCase("PM")){
							ymd[2] = am_pm.equalsIgnoreCase("AM") ? 0 : 1;
						}else{
							return null;
						}
					}else{
						return null;
					}
				}
			}catch( Exception x ){
				ymd = null;
			}
		}else if( pattern.indexOf("ddd")>0 || pattern.indexOf("nnn")>0 ){
			if( vLen<3){
				return null;
			}
            int countSep = 0;
            for(int i=0;i<vLen;i++){
				char c = fValue.charAt(i);
				if( c=='/'){
					countSep++;
				}else if(  (c<'0' || c>'9')  ){
					return null;
				}
            }
            sepPos = fValue.indexOf("/");
            if( sepPos<=0|| sepPos>=vLen-1 || countSep!=1 ){
                return null;
            }else{
				Calendar cDate = Calendar.getInstance();
				cDate.set( Calendar.YEAR, Integer.parseInt( fValue.substring(0,sepPos),10) );
				cDate.set( Calendar.DAY_OF_YEAR, Integer.parseInt( fValue.substring(sepPos+1),10) );
				ymd[0] = cDate.get(Calendar.YEAR);
				ymd[1] = cDate.get(Calendar.MONTH)+1;
				// This element holds the day of the month.
				ymd[2] = cDate.get(Calendar.DATE);
            }
        }
        return ymd;
	}
	/*
	 return type date format string
	 */
	public static int getDateType(String pattern){
		return MrcDataTypes.getDataTypeByPattern(pattern);
	}
	/*
	Return default date format string (length is fixed)
	 */
	public static String getDateFormatPattern(int type){
		return MrcDataTypes.getDateFormatPattern(type);
	}
	/*
	Return string represent date in ISO format: yyyy-mm-dd
	 vymd holds the three integer parts of the value in the order of the type's pattern
	 */
	 public String getDateString_ISO(int type,int[] vymd){
		String sv1,sv2,sv3,sep;
		int v1 = vymd[0];
		int v2 = vymd[1];
		int v3 = vymd[2];
		switch(type){
			case 20: return getISOString(v3, v1, v2, "-",type ); // 2006-01-31
			case 21: return getISOString(v3, v2, v1, "-",type ); // 2006-01-31
			case 22: return getISOString(v1, v2, v3, "-",type ); // 2006-01-31
			case 23: return getISOString(v1, v2, v3, "-",type ); // 2006-01-31
			case 24: return getISOString(v1, v2, v3, "-",type ); // 2006-01-31
			case 25: return getISOString(v3, v1, v2, "-",type ); // 2006-01-31
			case 26: return getISOString(v3, v2, v1, "-",type ); // 2006-01-31
			case 30:
			case 32:
				sv1 = "" + v1;
				sv2 = "" + v2;
				sv3 = "" + v3;
                // Out-of-range time parts become "00", e.g. {25, 61, 5} gives "00:00:05"; type 32
                // uses '.' between parts.
                if( v1>=24 ){
                    sv1 = "00";
                }
                if(v2>=60 ){
                    sv2 = "00";
                }
                if( v3>=60 ){
                    sv3 = "00";
                }
				if( sv1.length()==1){
					sv1 = "0" + sv1;
				}
				if( sv2.length()==1){
					sv2 = "0" + sv2;
				}
				if( sv3.length()==1){
					sv3 = "0" + sv3;
				}
				sep = (type != 32 ?":" :".");
				if( type == 31 ){
					return sv1 + sep + sv2 +  (v3==0 ?" AM" : " PM");
				}else{
					return sv1 + sep + sv2 + sep + sv3;
				}
				default:
		}
		// Unlisted types produce "", which get_Y_M_D treats as unparseable.
		return "";
	}
    /*
    return an array of show days 
    Sunday,Monday, Tuesday, Wednesday, Thursday, Friday, Saturday
    vl: "0 1 1 0 0"
    return
        value => day 0-Sunday, 1-Monday, 2-Tuesday, 3-Wednesday, 4-Thursday, 5-Friday, 6-Saturday
        unused cells are -1; null when all seven days are given
    */
    public int[] getShowDayOfWeek(String vl){
        // Reads up to seven space-separated integers, e.g. "0 1 1 0 0" gives {0, 1, 1, 0, 0, -1,
        // -1}. Repeated spaces are skipped and extra tokens ignored; a non-integer token throws
        // NumberFormatException.
        if( vl==null || vl.trim().length()==0 ) return null;
        vl = vl.trim();
        String[] tk = getTokens(vl, " ");
        int[] ls = new int[7];
        int j=0;
        for(int i=0;i<tk.length && j<7;i++){
            if(tk[i].trim().length()>0 ){
                ls[j++] = Integer.parseInt(tk[i].trim());
            }
        }
        for(int i=j;i<7;i++){
            ls[i] = -1;
        }
        // Seven entries, or more, mean every day is shown, signalled by null.
        if( j==7){
            ls = null;
        }
        return ls;
    }
	/*
	set table for week of month
	@year one, year and month is consecutive
	@month
	@dayOfWeek: day of week of first date of month
	@daysOfMonth: days of current month
	*/
	public void setWeeksTable(int year,int month, int type, int dayOfWeek,int daysOfMonth,String mrcDTfmt){

		int preMonth = month;
		int preYear = year;
		int nextMonth = month;
		int nextYear = year;
		// Works out the neighbouring months, rolling the year over at January and December.
		if(month==1){
			preYear--;
			preMonth = 12;
		}else{
			preMonth--;
		}
		if(month==12){
			nextYear++;
			nextMonth = 1;
		}else{
			nextMonth++;
		}
		// Asking for day 31 makes getWorkCalendar clamp to the previous month's last day, e.g.
		// February 2024 gives 29, its length.
		Calendar calendar = getWorkCalendar(preYear, preMonth, 31, type);
		int daysOfMonth1 = calendar.get(Calendar.DAY_OF_MONTH);
		// E.g. dayOfWeek 5 and 31 days give 36 cells, so 36 / 7 = 5 with remainder 1 makes 6
		// weeks.
		weeks = dayOfWeek + daysOfMonth;
		if(weeks%7>0){
			weeks = weeks / 7 + 1;
		}else{
			weeks = weeks / 7;
		}
		dateOfCalendar = new int[weeks][7];
		dayIndexOfMonth = new int[weeks][7];
		// set dates of last month
		for(int i=dayOfWeek-1;i>=0;i--){
			// Fills the columns before the first of the month backwards; e.g. dayOfWeek 3 after a
			// 30-day month puts 28, 29, 30 in columns 0–2.
			dayIndexOfMonth[0][i] = daysOfMonth1;
			dateOfCalendar[0][i] = preYear * 10000 + preMonth * 100 + daysOfMonth1--;
		}

		int dayOfWeek1 = dayOfWeek;
		int day = 1;
		// set dates of current month
		for(int i=0;i<weeks;i++){
			for(int j = dayOfWeek1;j<7;j++){
				dayIndexOfMonth[i][j] = day;
				dateOfCalendar[i][j] = year * 10000 + month * 100 + day++;
			}
			dayOfWeek1 = 0;
		}

		// set dates of next month
		day = 1;
		// With remainder r = (dayOfWeek + daysOfMonth) % 7, columns r..6 of the last row get days
		// 1, 2 and so on of the next month; r = 0 means the last row is full and nothing is
		// written. E.g. r = 1 fills columns 1–6 with 1–6.
		for(int i= (dayOfWeek + daysOfMonth) % 7; i>0 && i<7 ;i++){
			dayIndexOfMonth[weeks-1][i] =day;
			dateOfCalendar[weeks-1][i] = nextYear * 10000 + nextMonth * 100 + day++;
		}
		// Only dateOfCalendar is converted to the numeric form of mrcDTfmt; dayIndexOfMonth keeps
		// plain day numbers.
		if( MrcDataTypes.isNumDate( type)){
			for(int i=0;i<weeks;i++){
				for(int j=0;j<7;j++){
					dateOfCalendar[i][j] = getYMD(dateOfCalendar[i][j], mrcDTfmt,true);
				}
			}
		}
	}
	/*
	Convert a yyyymmdd value to the numeric date form of pattern formatP
	 */
	public int getYMD(int value, String formatP, boolean sqlqry ){
		Calendar cDate = null;
		int result = 0;
		// Left-pads value to eight digits and splits it as yyyy, mm, dd; handle2000 leaves
		// four-digit years as they are.
		String temp = "00000000"+value;
		temp = temp.substring(temp.length()-8);
		String sy = temp.substring(0, 4);
		int iyear = handle2000(Integer.parseInt(sy, 10));
		int im = Integer.parseInt(temp.substring(4, 6), 10);
		int id = Integer.parseInt(temp.substring(6), 10);
		// iy is the last two year digits, plus 40 when sqlqry is false and reduced by 100 above
		// 100; e.g. 2075 gives 75 + 40 = 115, then 15.
		int iy = Integer.parseInt(sy.substring(2)) + (sqlqry ? 0 : 40);
		if (iy > 100) {
			iy = iy - 100;
		}
		switch ( getDateType(formatP)) {
			case 8:
			case 9:
			case 10:
				// These types all give a yymmdd-ordered number, e.g. 20240305 gives 240305 with
				// sqlqry true.
				result = iy * 10000 + im * 100 + id;
				break;
			case 11:
			case 12:
			case 13:
				result = value;
				break;
			case 14: //yyddd Julian date
				if (sqlqry) {
					// yyddd: 20240229 gives 24 * 1000 + 60 = 24060.
					result = iy * 1000;
					cDate = Calendar.getInstance();
					cDate.set(iyear, im - 1, id);
					result += cDate.get(Calendar.DAY_OF_YEAR);
				} else {
					result = value;
				}
				break;
			case 15: //yyyyddd
				if (sqlqry) {
					cDate = Calendar.getInstance();
					cDate.set(iyear, im - 1, id);
					// 20240229 gives 2024 * 1000 + 60 = 2024060.
					result = iyear * 1000 + cDate.get(Calendar.DAY_OF_YEAR);
				} else {
					result = value;
				}
				break;
			case 16:
			case 17:
			case 18:
				if (sqlqry) {
					// iyear / 2000 is 0 for 1900s years and 1 for 2000s years, giving a century
					// digit; e.g. 20240305 gives (100 + 24) * 10000 + 305 = 1240305.
					result = (iyear / 2000 * 100 + Integer.parseInt(sy.substring(2))) * 10000 + im * 100 + id; 
				} else {
					result = value;
				}
				break;
			case 19: //cyyddd
				if (sqlqry) {
					// E.g. 20240229 gives (100 + 24) * 1000 + 60 = 124060.
					result = (iyear / 2000 * 100 + Integer.parseInt(sy.substring(2))) * 1000;
					cDate = Calendar.getInstance();
					cDate.set(iyear, im - 1, id);
					result += cDate.get(Calendar.DAY_OF_YEAR);
				} else {
					result = value;
				}
				break;
		}
		// A pattern type not listed returns 0.
		return result;
	}
	
	
	/*
	Return Year-Month-Day string in ISO format
	 */
	public String getISOString(int year,int month,int day,String sep,int type ){
		// Builds a clamped calendar and renders it as zero-padded yyyy-MM-dd.
		Calendar cDate = getWorkCalendar( year, month, day,type);
		return getYMDString(cDate, type);
	}
	/****** WORK ON CALENDAR WITH DATE ********
	Return calendar instance with year, month and day
	 */
	public Calendar getWorkCalendar(int year, int month, int day, int type){
		// Types below 24 carry two-digit years, so they expand through handle2000.
		if( type<24){
			year = handle2000(year);
		}
		// Only zero or too-large month and day values are adjusted: month 0 becomes 1 and month 13
		// becomes 12. Day 0 becomes 1 and a large day drops to the month's length, e.g. (2023, 2,
		// 31) becomes February 28.
		if( month==0 ){
			month = 1;
		}else if( month>12 ){
			month = 12;
		}
		if( day==0 ){
			day = 1;
		}else{
			switch(month){
				case 2:
					if( day>=29 ){
						if( (new GregorianCalendar()).isLeapYear(year)){
							day = 29;
						}else{
							day=28;
						}
					}
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					if( day>30){
						day = 30;
					}
					break;
				default:
					if( day>31){
						day = 31;
					}
			}
		}
		// Calendar.getInstance keeps the current time of day; only year, month and day are set.
		Calendar cDate = Calendar.getInstance();
		cDate.set(Calendar.YEAR, year);
		cDate.set(Calendar.MONTH, month-1);
		cDate.set(Calendar.DATE, day);
		return cDate;
	}
	/*
	return y if y == 1 or y >= 100
	return y = 2000 + y if y < 40
	return y = 1900 + y if 40 <= y <= 99
	*/
	public int handle2000(int y){
		if( y==1 ){
			return y;
		}else if( y<40 ){
			y += 2000;
		}else if( y<100){
			y += 1900;
		}
		return y;
	}
	public String handle2000(String ys){
		// A non-numeric string throws NumberFormatException.
		int y = handle2000(Integer.parseInt(ys));
		return "" + y;
	}
	/*
	String getYMDString(Calendar cDate, int type)
	Return a String by cDate
	@return: string with ISO format
			yyyy-MM-dd
	*/
	 public String getYMDString(Calendar cDate, int type){
		int y = cDate.get(Calendar.YEAR);
		int m = cDate.get(Calendar.MONTH) + 1;
		int d = cDate.get(Calendar.DATE);
		// Expands years below 100 for two-digit-year types.
		if( type<24){
			y = handle2000( y );
		}
		// Zero-pads the year to four digits and month and day to two, e.g. 2024, 3, 5 gives
		// "2024-03-05".
		String ys = "0000" + y;
		ys = ys.substring(ys.length()-4);
		String ms = "0" + m;
		ms = ms.substring(ms.length()-2);
		String ds = "0" + d;
		ds = ds.substring(ds.length()-2);
		return (ys + "-" + ms + "-" + ds);
	}
	/*
	Return century digit
	 */
	int getCentral(int year){
		// E.g. 2024 gives 20 + 1 = 21 and keeps the last digit 1; 1999 gives 0.
		int c = year / 100 + 1 ;
		return c % 10;
	}
	String getCentral(String year){
		int c = getCentral(Integer.parseInt(year));
		return "" + c;
	}
	/*
	Format date with mask
	@date: String formated as 'yyyy-mm-dd
	@pattern formt pattern
	result string is corresponding formated date string on bases of input pattern
	*/
	public String mrcDateFormat(String fieldValue, String pattern){
		// Reparses the text as type 24 and rebuilds it, so "2024-3-5" becomes "2024-03-05" before
		// the fixed-position substrings below.
		int[] y_m_d = getYMDValues(fieldValue, 24 );
		fieldValue = getDateString_ISO(24, y_m_d);
		// Lowercasing lets uppercase placeholders such as "DD" or "YYYY" match.
		pattern = pattern.toLowerCase();
		String year = fieldValue.substring(0,4);
		String month = fieldValue.substring(5,7);
		String day = fieldValue.substring(8,10);
		String central = getCentral(year);
		if( pattern.indexOf("nnn")<0 && pattern.indexOf("ddd")<0 ){
			// Day and month come first, and "yy" is used only when there is no "yyyy". E.g.
			// "mm/dd/yyyy" gives "03/05/2024".
			pattern = mrcReplace(pattern, "dd", day);
			pattern = mrcReplace(pattern, "mm", month);
			if( pattern.indexOf("yyyy")>=0 ){
				pattern = mrcReplace(pattern, "yyyy", year);
			}else{
				year = year.substring(2);
				pattern = mrcReplace(pattern, "yy", year);
			}
		}else{
			// Day-of-year patterns need the Calendar's DAY_OF_YEAR, padded to three digits, e.g.
			// 2024-02-29 gives "060". "yyyy" is replaced before "yy" so a four-digit year is not
			// overwritten.
			Calendar cDate = getCalendar(fieldValue, 24);
			pattern = mrcReplace(pattern, "yyyy", year);
			pattern = mrcReplace(pattern, "yy", year.substring(2));
			String ds = "" + cDate.get(Calendar.DAY_OF_YEAR);
			ds = "00" + ds;
			ds = ds.substring(ds.length()-3);
			if(pattern.indexOf("nnn")>0){
				pattern = mrcReplace( pattern, "nnn", ds);
			}else{
				pattern = mrcReplace( pattern, "ddd", ds);
			}
		}
		// Every remaining "c" becomes the century digit, e.g. "cyymmdd" for 2024-03-05 gives
		// "1240305".
		pattern = mrcReplace(pattern, "c", central);
		return pattern;
	}


	/*
	Reformat a time string of type into display type type1
	*/
	public String mrcTimeFormat(String timeStr, int type, int type1,int ampmUpcase){
		String result = timeStr;
		String separator = ":";
		String h="0",m="0",s="0";
		// The first non-digit is taken as the input separator. With none, or with a separator at
		// position 0, the input is returned as given.
		for(int i=0;i<timeStr.length();i++){
			char c = timeStr.charAt(i);
			if( c<'0' || c>'9'){
				separator = "" + c;
				break;
			}
		}
		int sepPos = timeStr.indexOf( separator );
		if( sepPos<=0 ){
			return result;
		}
		// E.g. "9:5:7" as type 30 splits into h "9", m "5", s "7", later padded to "09:05:07".
		h = timeStr.substring(0,sepPos);
		timeStr = timeStr.substring(sepPos+1);
		if(type==31){
			sepPos = timeStr.indexOf( " ");
		}else{
			sepPos = timeStr.indexOf( separator );
		}
		if( sepPos<=0 ){
			return result;
		}else{
			m = timeStr.substring(0,sepPos);
			s = timeStr.substring( sepPos+1 );
		}
		h = "0" + h;
		h = h.substring(h.length()-2);
		m = "0" + m;
		m = m.substring(m.length()-2);
		// Type 31 input is converted to 24-hour: anything but "AM" adds 12 to hours below 12, so
		// "02:15 PM" gives hour 14, and seconds become "00".
		if( type==31){
			if( !s.equalsIgnoreCase("AM") ){
				int ih = Integer.parseInt(h,10);
				if( ih<12){
					ih = ih + 12;
				}
				h = "0" + ih;
				h = h.substring(h.length()-2);
			}
			s = "00";
		}else{
			s = "0" + s;
			s = s.substring(s.length()-2);
		}
		// Output separator comes from the display type; display types other than 30, 31 and 32
		// skip the switch and return the input text.
		separator =  "" + getDatetimeSeparator(type1);
		switch( type1){
			case 31: //31 Time AM/PM
				// Converts back to 12-hour: 12 gives "12 PM", 15 gives "03 PM", 0 gives "00 AM";
				// e.g. "14:15" gives "02:15 PM". ampmUpcase 0 selects uppercase.
				int ih = Integer.parseInt(h, 10);
				if( ih-12 >= 0 ){
					if( ih-12==0 ){ //12 PM, 12:00PM
						h = "12";
					}else{
						h = "0"+(ih-12);
					}
					h = h.substring(h.length()-2);
					s = (ampmUpcase==0 ?"PM" : "pm");
				}else{
					h = "0"+ih;
					h = h.substring(h.length()-2);
					s = (ampmUpcase==0 ?"AM" : "am");
				}
				result = h +  separator + m + " " + s;
			break;
			case 32: //32 Time
			case 30: //30 Time
				result = h +  separator + m + separator + s;
				break;
		}
		return result;
	}
	char getDatetimeSeparator(int type){
		// Unlisted types give a space.
		char ch = ' ';
		switch( type ){
			case 20:
			case 21:
			case 22:
			case 23:
			case 25:
				ch = '/';
			break;
			case 24:
				ch = '-';
			break;
			case 26:
			case 32:
				ch = '.';
			break;
			case 30:
			case 31:
				ch = ':';
			break;
		}
		return ch;
	}
	public String[] getTokens(String list, String sep){
		String[] values = null;
		// For visible separators, a leading or trailing separator gets a space added outside it so
		// StringTokenizer yields a blank edge token instead of dropping it. E.g. "/5/24" gives "
		// ", "5", "24"; empty inner pieces are still dropped.
		if( sep.trim().length()>0){
			list = list.trim();
			if( list.startsWith(sep)){
				list = " " + list;
			}
			if( list.endsWith(sep)){
				list = list + " ";
			}
		}
		if( sep.length()==1){
			StringTokenizer stk = new StringTokenizer(list, sep);
			int count = stk.countTokens();
			values = new String[count];
			for(int i=0;i<count;i++){
				values[i] = stk.nextToken();
				// Blank tokens and the *BLANK and *BLANKS keywords become a single space.
				values[i] = getBlank(values[i]);
			}
		}else{
			// Separators longer than one character are matched literally by mrcSplit.
			values =mrcSplit(list, sep);
		}
		return values;
	}
	String[] mrcSplit(String list, String pattern) {
		ArrayList result = new ArrayList();
		int pLen = pattern.length();
		int lLen = list.length();
		int pos =  list.indexOf(pattern);
		String elmt = list;
		// Each piece before a match is kept even if empty, but a final remainder is kept only if
		// not blank. E.g. "a||b" on "||" gives {"a", "b"}, and "a||" gives {"a"}.
		while (pos >= 0 && list.trim().length() > 0 ) {
			elmt = list.substring(0, pos);
			result.add(elmt);
			if( lLen <= pos+pLen){
				elmt = "";
				break;
			}
			list = list.substring(pos + pLen);
			lLen = list.length();
			elmt = list;
			pos =  list.indexOf(pattern);
		}
		if (elmt != null && elmt.trim().length() > 0) {
			result.add(elmt);
		}
		if( !result.isEmpty() ){
			result.trimToSize();
			pLen = result.size();
			String[] sArray = new String[pLen];
			for (int i = 0; i < pLen; i++) {
				sArray[i] = (String)result.get(i);
			}
			return sArray;
		}else{
			// No pieces gives an empty array, never null.
			return new String[0];
		}
	}
	String getBlank(String value){
		// The keyword match ignores case, so "*blanks" also becomes " ".
		if( value ==null || isBlank(value) ){
			value = " ";
		}
		return value.trim().length()==0 ? " " : value;
	}
	public boolean isBlank(String str) {
		boolean result = false;
		if( str != null ){
			str =str.toUpperCase();
			// Only these two keywords count; null is not blank.
			if( str.equals("*BLANK") || str.equals("*BLANKS")){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 *
	 Return only the digits of expr2, e.g. "x1.2y" returns "12"
	 */
	String getNumStr(String expr2){
		String temp = "";
		int len = expr2.length();
		for(int i=0;i<len;i++){
			char c = expr2.charAt(i);
			if( c>='0' && c<='9'){
				temp += c;
			}
		}
		return temp.trim();
	}

	/**
	 *
	 Return the leading digits of expr2 starting at start
	 */
	String getNumStr(String expr2, int start){
		return getNumStr( expr2, start, 0);
	}
	/**
	 *
	 Return the leading digits of expr2 starting at start,
	 left-padded with zeros to resultLen when resultLen > 0
	 */
	public String getNumStr(String expr2, int start, int resultLen){
		String temp = "";
		int len = expr2.length();
		// Stops at the first non-digit, e.g. "12ab3" gives "12".
		for(int i=start;i<len;i++){
			char c = expr2.charAt(i);
			if( c>='0' && c<='9'){
				temp += c;
				continue;
			}
			break;
		}
		temp = temp.trim();
		// Pads with ten zeros and keeps the rightmost resultLen characters, so longer digit runs
		// lose their leading digits, e.g. ("2024", 0, 2) gives "24".
		if( resultLen>0 ){
			temp = "0000000000" + temp ;
			temp = temp.substring(temp.length()-resultLen);
		}
		return temp;
	}

	/**
	@param s text which will search in
	@param pattern string to search for
	@param replace replacement string

	Return value:
	Return string from which the string pattern has been substituted by replace string
	*/
	public String mrcReplace(String s, String pattern, String replace) {
		return mrcReplace(s, pattern, replace, 0);
	}
	// Pre-condition: pattern is not an empty String
	//@pattern string to search for
	//@replace replacement string
	//@count maximum number of replacements, 0 for all
    public String mrcReplace(String str, String pattern, String replace, int count) {
        StringBuffer buf = new StringBuffer();
        int l = pattern.length();
        int pos = 0;
        int i = str.indexOf(pattern);
        int count1 = 0;
        // Replaces non-overlapping matches left to right. count 0 never equals the incremented
        // counter, so all matches are replaced; e.g. ("a-b-c", "-", "", 1) gives "ab-c".
        while ( i >= 0 ) {            
			buf.append(str.substring(pos, i));
            buf.append(replace); 
            pos = i + l; //pattern length
            if( ++count1 == count ){
				break;
			}
            i = str.indexOf(pattern,pos);
        }
        buf.append(str.substring(pos));
        return buf.toString();
    }
	/**
	Return datatime display format type
	What  0=date, 1=time;
	*/
    public int getDatetimeType( String ss, int dtype, int length, int what){
		// A pattern in parentheses after the first character wins when it maps to a positive type,
		// e.g. "DATE(yyyy-mm-dd)" looks up "yyyy-mm-dd".
		if( ss!=null && ss.indexOf("(")>0){
			int pos = ss.indexOf("(");
			int pos1 = ss.indexOf(")",pos);
			if( pos1>0 ){
				ss = ss.substring(pos+1,pos1).trim();
				int type = MrcDataTypes.getDataTypeByPattern(ss);
				if( type>0){
					return type;
				}
			}
		}
		// With no type given, the length picks a default: for dates 6 gives 8, 5 gives 14, 7 gives
		// 16 and any other length gives 11; for times 4 gives 28, else 27. A nonzero dtype is
		// returned unchanged.
		if(what==0 && dtype==0){
			if( length==6){
				dtype = 8;
			}else if( length==5) {
				dtype = 14;
			}else if( length==7) {
				dtype = 16;
			}else{
				dtype = 11;
			}
		}else if(what==1 && dtype==0){
			if( length==4){
				dtype = 28;
			}else{
				dtype = 27;
			}
		}
		return dtype;
	}
}
