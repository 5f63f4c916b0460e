/*
 * Converts dates and times between numeric format codes and their text forms: codes 10–19 are
 * digit-only dates, 20–26 are separated dates, 30–37 are times and 40 is a full timestamp. Parsing
 * runs getDateTimeStr (pads fields), then get_Y_M_D, which dispatches to getYMD_NumDate or
 * getYMDValues; getDateString_ISO and getWorkCalendar then reorder the fields to year-month-day
 * and clamp them. Formatting goes through mrcDateFormat for dates and mrcTimeFormat for times, and
 * getDefaultDatetime ties both paths to the current clock. Two-digit years pass through
 * handle2000. setWeeksTable writes the public grid fields weeks, dayIndexOfMonth and
 * dateOfCalendar, which callers read after calling it.
 */
package com.velrovex.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class MrcDateTime implements Serializable{

	/**
	 * h_offset is the hour shift that the no-argument getDefaultCalendar and getCalendar apply on
	 * OS/400; driverIndex is only stored here.
	 */
	public MrcDateTime(int h_offset,int driverIndex){
		this.h_offset=h_offset;
		this.driverIndex=driverIndex;
	}
	
	/**
	 * Starts from the current clock as an unpadded "Y-M-D" date string and an "H.M.S" time string,
	 * replaces one of them when valueStr matches the input type, then formats for type1; an
	 * unlisted type1 returns "".
	 */
	public String getDefaultDatetime(String valueStr,int type,int type1,int offset){
		// type : 입력값(valueStr)의 데이터유형, type1 : 결과 데이터유형
		// 10~26 일자, 30~37 시간, 40 일시(YYYY-MM-DD-HH.MM.SS.nnn)
		String fieldValue="";
		Calendar cDate=getDefaultCalendar(offset);
		// Calendar.MONTH is zero-based, hence +1; the parts stay unpadded because mrcDateFormat
		// reparses the string as a '-'-separated date.
		String tempStr=cDate.get(Calendar.YEAR)+"-"+(cDate.get(Calendar.MONTH)+1)+"-"+cDate.get(Calendar.DATE);
		// HOUR runs 0–11 and AM_PM is 0 or 1, so 3 PM becomes 3+12=15; the '.' joins become the
		// separator that mrcTimeFormat detects.
		String tempStr1=(cDate.get(Calendar.HOUR)+cDate.get(Calendar.AM_PM)*12)+"."+cDate.get(Calendar.MINUTE)+"."+cDate.get(Calendar.SECOND);
		if(valueStr!=null){
			// The range 2–29 covers date codes 10–26, and the value is reparsed through
			// getCalendar, so its time of day is the current one.
			if(type>1&&type<30){  // 일자유형이면
				cDate=getCalendar(valueStr,type);
				tempStr=cDate.get(Calendar.YEAR)+"-"+(cDate.get(Calendar.MONTH)+1)+"-"+cDate.get(Calendar.DATE);
			}else if(type>=30&&type<33){ // 시간유형일경우
				tempStr1=valueStr;
			}else if(type==40){
				// A timestamp input is returned as it is, whatever type1 asks for.
				return valueStr;
			}
		}
		switch(type1){
		case 10: //MMDDYY
		case 11: //YYMMDD
		case 12: //DDMMYY
		case 13: //MMDDYYYY
		case 14: //YYYYMMDD
		case 15: //DDMMYYYY
		case 16: //YYDDD
		case 17: //YYYYDDD
		case 18: //CYYMMDD
		case 19: //CYYDDD
		case 20: //MM/DD/YY
		case 21: //DD/MM/YY
		case 22: //YY/MM/DD
		case 23: //YY/DDD
		case 24: //YYYY-MM-DD
		case 25: //MM/DD/YYYY
		case 26: //DD.MM.YYYY
			fieldValue=mrcDateFormat(tempStr, getDateFormatPattern(type1));
			break;
		case 30: //HH:MM:SS
		case 32: //HH.MM.SS
			fieldValue=mrcTimeFormat(tempStr,tempStr1, null , type, type1);
			break;
		case 31:// hh:mm AM/PM
			fieldValue=mrcTimeFormat(tempStr,tempStr1, null , type, type1);
			break;
		case 33://hh:mm
		case 34://hhmmss
		case 35://hh
		case 36://mm
		case 37://hhmm
			// Always formats as code 30 ("hh:mm:ss") and then slices it: for "09:05:07", code 33
			// gives "09:05", 34 gives "090507", 35 gives "09", 36 gives "05" and 37 gives "0905".
			fieldValue=mrcTimeFormat(tempStr,tempStr1, null , 30, 30);
			switch(type1){
			case 33: fieldValue=fieldValue.substring(0,5); break; //hh:mm
			case 34: fieldValue=mrcReplace(fieldValue, ":", ""); break;//hhmmss
			case 35: fieldValue=fieldValue.substring(0,2); break;//hh
			case 36: fieldValue=fieldValue.substring(3,5); break;//mm
			case 37: fieldValue=fieldValue.substring(0,5);//hhmm
				fieldValue=mrcReplace(fieldValue, ":", "");
			break;
			}
			break;
		// The milliseconds are appended unpadded as the last field.
		case 40:fieldValue=mrcTimeFormat(tempStr,tempStr1,""+cDate.get(Calendar.MILLISECOND),type,type1); break;
		}
		if(fieldValue==null) fieldValue="";
		return fieldValue;
	}
	
	public Calendar getDefaultCalendar(){
		return getDefaultCalendar(h_offset);
	}
	// getDefaultCalendar
	//   cDate=Calendar요소를 반환하는 함수.
	//   OS/400의 경우 offset 시간만큼 보정된 시간으로 리턴
	public Calendar getDefaultCalendar(int offset){
		TimeZone tz=TimeZone.getDefault();
		String osname=System.getProperty("os.name");
		Calendar cDate=null;
		// The offset applies only when os.name contains "OS/400" and offset is non-zero;
		// everywhere else this is simply the current time in the default zone.
		if(osname.indexOf("OS/400")>=0){
			if(offset!=0){
				cDate=Calendar.getInstance();
				// Calendar is lenient by default, so an HOUR above 11 or below 0 carries over into
				// AM_PM and the date.
				cDate.set(Calendar.HOUR,(cDate.get(Calendar.HOUR)+offset));
			}else{
				cDate=Calendar.getInstance(tz);
			}
		}else{
			cDate=Calendar.getInstance(tz);			
		}
		return cDate;
	}
	int h_offset=0; //getDefaultCalendar 함수에서 OS/400일 때 더해지는 시간
	int driverIndex;
	/**
	 * Takes the current calendar, so the time of day is kept, and overwrites year, month and day;
	 * the month is stored zero-based, hence -1.
	 */
	Calendar getCalendar(String dateValue, int type){
		dateValue=this.getDateTimeStr(dateValue, type);
		Calendar cDate=getDefaultCalendar(h_offset);
		int y_m_d[]=get_Y_M_D(dateValue,type);
		cDate.set(this.handle2000(y_m_d[0]),y_m_d[1]-1,y_m_d[2]);
		return cDate;
	}
	/**
	 * Rebuilds a separated value so that each field has a fixed width, for example type 30 "9:5:7"
	 * becomes "09:05:07". Too few tokens give "", and codes 10–19, 31 and 40 pass through
	 * unchanged.
	 */
	String getDateTimeStr(String dateValue, int dateType){
		String pattern="";
		String tokens[]=null;
		switch(dateType){

		case 20: case 21: case 22:
			tokens=getTokens(dateValue, "/");
			if(tokens.length>2){
				// getNumStr(token,0,2) keeps the leading digits of each token, zero-padded or cut
				// to the last two, so "123" becomes "23".
				pattern=getNumStr(tokens[0], 0, 2)+"/"+getNumStr(tokens[1], 0, 2)+"/"+getNumStr(tokens[2], 0, 2);
			}
		break;
		case 23:tokens=getTokens(dateValue, "/");
			if(tokens.length>1){
				pattern=getNumStr(tokens[0], 0, 2)+"/"+getNumStr(tokens[1], 0, 3);
			}
		break;
		case 24:tokens=getTokens(dateValue, "-");
			if(tokens.length>2){
				pattern=getNumStr(tokens[0], 0, 4)+"-"+getNumStr(tokens[1], 0, 2)+"-"+getNumStr(tokens[2], 0, 2);
			}
		break;
		case 25:tokens=getTokens(dateValue, "/");
			if(tokens.length>2){
				pattern=getNumStr(tokens[0], 0, 2)+"/"+getNumStr(tokens[1], 0, 2)+"/"+getNumStr(tokens[2], 0, 4);
			}
		break;
		case 26:tokens=getTokens(dateValue, ".");
			if(tokens.length>2){
				pattern=getNumStr(tokens[0], 0, 2)+"."+getNumStr(tokens[1], 0, 2)+"."+getNumStr(tokens[2], 0, 4);
			}
		break;
		
		case 30:tokens=getTokens(dateValue, ":");
			if(tokens.length>2){
				pattern=getNumStr(tokens[0], 0, 2)+":"+getNumStr(tokens[1], 0, 2)+":"+getNumStr(tokens[2], 0, 2);
			}
		break;
		case 31: pattern=dateValue;
		break;
		case 32:tokens=getTokens(dateValue, ".");
			if(tokens.length>2){
				pattern=getNumStr(tokens[0], 0, 2)+"."+getNumStr(tokens[1], 0, 2)+"."+getNumStr(tokens[2], 0, 2);
			}
		break;
		case 40: pattern=dateValue; break;
		default: pattern=dateValue; break;
		}
		return pattern;
	}
	/**
	 * Packs the parsed date as year*10000+month*100+day after expanding a two-digit year.
	 */
	public int getYYYYMMDD(String fValue,int fmtType){
		int ymd[]=getYMD_NumDate(fValue, fmtType);
		return handle2000(ymd[0]) * 10000+ ymd[1]*100 + ymd[2];
	}
	/**
	 * Strips every non-digit and reads fields from the right end; the leftmost field takes all
	 * remaining digits, so a dropped leading zero is tolerated. Returns null on empty input, on a
	 * zero month or day, or on an unknown code.
	 */
	public int[] getYMD_NumDate(String fValue,int fmtType){
		int ymd[]=new int[3];
		int iy=0,im=0, id=0,iddd=0;
		Calendar cDate=null;
		fValue=getNumStr(fValue);
		if(fValue==null||fValue.trim().length()==0){ return null; }
		// Eight leading zeros keep offsets such as len-6 non-negative for short input, and the
		// extra zeros disappear when the leftmost field is parsed.
		fValue="00000000"+fValue.trim();
		int len=fValue.length();
		switch(fmtType){
		case 10:
			iy=Integer.parseInt(fValue.substring(len-2),10);
			im=Integer.parseInt(fValue.substring(0, len-4),10);
			id=Integer.parseInt(fValue.substring(len-4,len-2),10);
			break;
		case 11:
			id=Integer.parseInt(fValue.substring(len-2),10);
			iy=Integer.parseInt(fValue.substring(0, len-4),10);
			im=Integer.parseInt(fValue.substring(len-4,len-2),10);
			break;
		case 12:
			iy=Integer.parseInt(fValue.substring(len-2),10);
			id=Integer.parseInt(fValue.substring(0, len-4),10);
			im=Integer.parseInt(fValue.substring(len-4,len-2),10);
			break;
		case 13: 
				iy=Integer.parseInt(fValue.substring(len-4),10);
				im=Integer.parseInt(fValue.substring(0, len-6),10);
				id=Integer.parseInt(fValue.substring(len-6,len-4),10);
				break;
		case 14: 
			iy=Integer.parseInt(fValue.substring(0,len-4),10);
			im=Integer.parseInt(fValue.substring(len-4,len-2),10);
			id=Integer.parseInt(fValue.substring(len-2),10);
			break;
		case 15: 
			iy=Integer.parseInt(fValue.substring(len-4),10);
			id=Integer.parseInt(fValue.substring(0, len-6),10);
			im=Integer.parseInt(fValue.substring(len-6,len-4),10);
			break;
		case 16: 
			iddd=Integer.parseInt(fValue.substring(len-3),10);
			iy=Integer.parseInt(fValue.substring(0,len-3),10);
			cDate=Calendar.getInstance();
			// The year is expanded before DAY_OF_YEAR is set so that leap years count; only month
			// and day are read back, while iy keeps the parsed year.
			cDate.set(Calendar.YEAR,handle2000(iy));
			cDate.set(Calendar.DAY_OF_YEAR,iddd);
			im=cDate.get(Calendar.MONTH)+1;
			id=cDate.get(Calendar.DAY_OF_MONTH);
			break;
		case 17: 
			iddd=Integer.parseInt(fValue.substring(len-3),10);
			iy=Integer.parseInt(fValue.substring(0,len-3),10);
			cDate=Calendar.getInstance();
			cDate.set(Calendar.YEAR,iy);
			cDate.set(Calendar.DAY_OF_YEAR,iddd);
			im=cDate.get(Calendar.MONTH)+1;
			id=cDate.get(Calendar.DAY_OF_MONTH);
			break;
		case 18: 
				// For CYYMMDD the century digit at len-7 is not read, so iy is just the two-digit
				// YY.
				iy=Integer.parseInt(fValue.substring(len-6,len-4),10);
				im=Integer.parseInt(fValue.substring(len-4,len-2),10);
				id=Integer.parseInt(fValue.substring(len-2),10);
				break;
		case 19:
			    iddd=Integer.parseInt(fValue.substring(len-3),10);
				iy=Integer.parseInt(fValue.substring(len-5,len-3),10);
				cDate=Calendar.getInstance();
				cDate.set(Calendar.YEAR,this.handle2000(iy));
				cDate.set(Calendar.DAY_OF_YEAR,iddd);
				im=cDate.get(Calendar.MONTH)+1;
				id=cDate.get(Calendar.DAY_OF_MONTH);
				break;
		}
		if(im==0||id==0){ ymd=null; }else{
			ymd[0]=iy;ymd[1]=im; ymd[2]=id;
		}
		return ymd;
	}
	/**
	 * Codes 10–19 are read as digits. Codes 20–26 are split in written order, then reordered and
	 * clamped through getDateString_ISO and split again on '-'. Other codes return a zero-filled
	 * array.
	 */
	public int[] get_Y_M_D(String fValue,int dateType){
		int ymd[]=new int[3];
		if(dateType >=10 && dateType < 20){
			ymd=getYMD_NumDate(fValue,dateType);
		}else if(dateType>=20 && dateType<=26){
			ymd=getYMDValues(fValue, dateType);
			if(ymd!=null){
				StringTokenizer stk=new StringTokenizer(getDateString_ISO(dateType, ymd),"-");
				if(stk.countTokens()==3){
					ymd[0]=Integer.parseInt(stk.nextToken(),10); ymd[1]=Integer.parseInt(stk.nextToken(),10); ymd[2]=Integer.parseInt(stk.nextToken(),10);
				}else{ ymd=null; }
			}
		}
		return ymd;
	}
	/**
	 * Returns the three fields in the order they are written, without reordering. Day-of-year
	 * codes need exactly one '/' with digits on both sides; other codes need exactly two
	 * separators of a single kind.
	 */
	public int[] getYMDValues(String fValue,int dateType){
		String pattern = getDateFormatPattern(dateType);
		// 'n' marks that no separator has been chosen yet.
		char seperator='n';
		int vLen=fValue.length();
		int ymd[]=new int[3];
		// Matches "ddd" or "nnn" after position 0, which covers codes 16, 17, 19, 23 and 40.
		if(pattern.indexOf("ddd")>0||pattern.indexOf("nnn")>0){ //YY/DDD -  CYYDDD
			if(vLen<3){ return null; }
			int countSep=0;
			for(int i=0; i<vLen; i++){
				char c=fValue.charAt(i);
				if(c=='/'){
					countSep++;
				}else if(c<'0'||c>'9'){ return null; }
			} //i
			int sepP=fValue.indexOf("/");
			if(sepP<=0||sepP>=vLen-1){ return null; }
			if(countSep==1){
				Calendar cDate=Calendar.getInstance();
				// Year and day of year go through a lenient Calendar, so a day count past the end
				// of the year rolls into the next year, and the year is then read back.
				cDate.set(Calendar.YEAR, Integer.parseInt(fValue.substring(0, sepP),10));
				cDate.set(Calendar.DAY_OF_YEAR,Integer.parseInt(fValue.substring(sepP+1),10));
				ymd[0]=cDate.get(Calendar.YEAR);
				ymd[1]=cDate.get(Calendar.MONTH)+1;
				ymd[2]=cDate.get(Calendar.DATE);
			}else{ return null; }
		}else{
			if(dateType <30){
				if(vLen<5){ return null; }
			}else if(dateType>=30&&dateType<40){
				if(vLen<5){ return null; }
			}else if(dateType==40){
				return null;
			}
			char sep1='-',sep2='/',sep3='.', sep4=':';
			int countSep1=0, countSep2=0,countSep3=0,countSep4=0;			
			for(int i=0; i<vLen; i++){
				char c=fValue.charAt(i);
				if(c==sep1){
					countSep1++;
				}else if(c==sep2){
					countSep2++;
				}else if(c==sep3){
					countSep3++;
				}else if(c==sep4){
					countSep4++;
				}else if(c==' ' && countSep4==1){
					countSep4++;
				}else if(c<'0'||c>'9'){ return null; }
			} //i
			// Mixed separators are rejected; "9:05:07" selects ':' and yields {9,5,7}.
			if(countSep1==2&&countSep2==0&&countSep3==0&&countSep4==0){
				seperator=sep1;
			}else if(countSep1==0&&countSep2==2&&countSep3==0&&countSep4==0){ 
				seperator=sep2;
			}else if(countSep1==0&&countSep2==0&&countSep3==2&&countSep4==0){ 
				seperator=sep3;
			}else if(countSep1==0&&countSep2==0&&countSep3==0&&countSep4==2){ 
				seperator=sep4;
			}
			if(seperator=='n'){ return null; }
			StringTokenizer stk=new StringTokenizer(fValue,""+seperator);
			if(stk.countTokens()==3){
				ymd[0]=Integer.parseInt(stk.nextToken(),10);  ymd[1]=Integer.parseInt(stk.nextToken(),10);  ymd[2]=Integer.parseInt(stk.nextToken(),10);
			}else if(dateType==31&&stk.countTokens()==2){
				ymd[0]=Integer.parseInt(stk.nextToken(),10);  ymd[1]=Integer.parseInt(stk.nextToken(),10);  ymd[2]=stk.nextToken().equalsIgnoreCase("AM")?0:1;
			}else{ return null; }
		} // if
		return ymd;
	}
	
	/**
	 * Lower-case patterns whose letter runs mrcDateFormat substitutes; codes 33, 35 and 36 have no
	 * entry and return "". getDateType is the exact inverse.
	 */
	public String getDateFormatPattern(int type){
		switch(type){
		case 10: return "mmddyy";
		case 11: return "yymmdd";
		case 12: return "ddmmyy";
		case 13: return "mmddyyyy";
		case 14: return "yyyymmdd";
		case 15: return "ddmmyyyy";
		case 16: return "yyddd";
		case 17: return "yyyyddd";
		case 18: return "cyymmdd";
		case 19: return "cyyddd";
		case 20: return "mm/dd/yy";
		case 21: return "dd/mm/yy";
		case 22: return "yy/mm/dd";
		case 23: return "yy/ddd";
		case 24: return "yyyy-mm-dd";
		case 25: return "mm/dd/yyyy";
		case 26: return "dd.mm.yyyy";
		case 30: return "hh:mm:ss";
		case 31: return "hh:mm AM";
		case 32: return "hh.mm.ss";
		case 34: return "hhmmss";
		case 37: return "hhmm";
		case 40: return "yyyy-mm-dd-hh:mm:ss.nnnnnn";
		}
		return "";
	}
	/**
	 * vymd is in written order. For dates the fields are reordered into year, month and day for
	 * getISOString; for example, code 20 (mm/dd/yy) passes v3 as the year. Codes without a case
	 * return "".
	 */
	public String getDateString_ISO(int type,int vymd[]){
		int v1=vymd[0], v2=vymd[1], v3=vymd[2];
		switch(type){
		case 20: return getISOString(v3,v1,v2,"-",type);
		case 21: return getISOString(v3,v2,v1,"-",type);
		case 22: return getISOString(v1,v2,v3,"-",type);
		case 23: return getISOString(v1,v2,v3,"-",type);
		case 24: return getISOString(v1,v2,v3,"-",type);
		case 25: return getISOString(v3,v1,v2,"-",type);
		case 26: return getISOString(v3,v2,v1,"-",type);
		case 30:
		case 32:
			String sv1=""+v1,  sv2=""+v2,	sv3=""+v3;
			// An out-of-range part is written as "00", so {25,7,60} gives "00:07:00".
			if(v1 >= 24){
				sv1="00";
			}
			if(v2 >= 60){
				sv2="00";
			}
			if(v3 >= 60){
				sv3="00";
			}
			if(sv1.length()==1){
				sv1="0"+sv1;
			}
			if(sv2.length()==1){
				sv2="0"+sv2;
			}
			if(sv3.length()==1){
				sv3="0"+sv3;
			}
			String sep=(type==32?".":":");
			if(type==31){
				return sv1 +sep +sv2 + (v3 ==0? " AM" : " PM");
			}
			return sv1 +sep +sv2 +sep +sv3;
		}
		return "";
	}
	/**
	 * Uses an exact, case-sensitive match; an unknown pattern returns 0.
	 */
	public int getDateType(String pattern){
		if(pattern.equals("mmddyy")){ return 10; }
		if(pattern.equals("yymmdd")){ return 11; }
		if(pattern.equals("ddmmyy")){ return 12; }
		if(pattern.equals("mmddyyyy")){ return 13; }
		if(pattern.equals("yyyymmdd")){ return 14; }
		if(pattern.equals("ddmmyyyy")){ return 15; }
		if(pattern.equals("yyddd")){ return 16; }
		if(pattern.equals("yyyyddd")){ return 17; }
		if(pattern.equals("cyymmdd")){ return 18; }
		if(pattern.equals("cyyddd")){ return 19; }
		if(pattern.equals("mm/dd/yy")){ return 20; }
		if(pattern.equals("dd/mm/yy")){ return 21; }
		if(pattern.equals("yy/mm/dd")){ return 22; }
		if(pattern.equals("yy/ddd")){ return 23; }
		if(pattern.equals("yyyy-mm-dd")){ return 24; }
		if(pattern.equals("mm/dd/yyyy")){ return 25; }
		if(pattern.equals("dd.mm.yyyy")){ return 26; }
		if(pattern.equals("hh:mm:ss")){ return 30; }
		if(pattern.equals("hh:mm AM")){ return 31; }
		if(pattern.equals("hh.mm.ss")){ return 32; }
		if(pattern.equals("hhmmss")){ return 34; }
		if(pattern.equals("hhmm")){ return 37; }
		if(pattern.equals("yyyy-mm-dd-hh:mm:ss.nnnnnn")){ return 40; }
		return 0;
	}
	/**
	 * Reads up to seven space-separated integers and fills unused slots with -1; a full list of
	 * seven returns null. A non-numeric token throws NumberFormatException.
	 */
	public int[] getShowDayOfWeek(String vl){
		if(vl==null||vl.trim().length()==0){ return null; }
		vl=vl.trim();
		String tk[]=getTokens(vl, " ");
		int ls[]=new int[7];
		int j=0;
		for(int i=0; i<tk.length&&j<7; i++){
			if(tk[i].trim().length()>0){ ls[j++]=Integer.parseInt(tk[i].trim()); }
		} //i
		for(int i=j; i<7; i++){ ls[i]=-1; }
		if(j==7){ ls=null; }
		return ls;
	}
	/**
	 * The row count of the grid, set by setWeeksTable.
	 */
	public int weeks;
	/**
	 * The day-of-month number shown in each cell, including the previous and next month's days.
	 */
	public int[][] dayIndexOfMonth;
	/**
	 * Each cell holds yyyymmdd, or the getYMD conversion into mrcDTfmt when type is below 20.
	 */
	public int[][] dateOfCalendar;
	/**
	 * dayOfWeek is the number of empty leading cells before day 1. The row count rounds up: 3
	 * leading cells plus 31 days is 34 cells, which takes 5 rows.
	 */
	public void setWeeksTable(int year,int month,int type,int dayOfWeek,int daysOfMonth,String mrcDTfmt){
		int preMonth=month, preYear=year, nextMonth=month, nextYear=year;
		if(month==1){ preYear--;preMonth=12; } else { preMonth--; }
		if(month==12){ nextYear++; nextMonth=1; } else { nextMonth++; }
		// Asking for day 31 is clamped by getWorkCalendar to the last day of the previous month,
		// which gives that month's length.
		Calendar calendar=getWorkCalendar(preYear, preMonth, 31, type);
		int daysOfMonth1=calendar.get(Calendar.DAY_OF_MONTH);
		weeks=dayOfWeek+daysOfMonth;
		if(weeks%7>0){ weeks=weeks/7+1; }else{ weeks=weeks/7; }
		dateOfCalendar=new int[weeks][7];
		dayIndexOfMonth=new int[weeks][7]; 
		// 첫 주의 앞부분은 이전 달의 마지막 날짜들로 채움
		for(int i=dayOfWeek-1; i>=0; i--){
			// The leading cells are filled right to left with a count that goes down, so 3 cells
			// after a 30-day month get 28, 29 and 30.
			dayIndexOfMonth[0][i]=daysOfMonth1; dateOfCalendar[0][i]=preYear*10000+preMonth*100+daysOfMonth1--;
		}
		int dayOfWeek1=dayOfWeek, day=1;
		// Writes every cell from the first-day column to the end of the grid; cells past
		// daysOfMonth are overwritten by the next-month loop.
		for(int i=0; i<weeks; i++){
			for(int j=dayOfWeek1; j<7; j++){
				dayIndexOfMonth[i][j]=day; dateOfCalendar[i][j]=year*10000+month*100+(day++);
			}
			dayOfWeek1=0;
		}
		day=1;
		// 마지막 주의 뒷부분은 다음 달의 날짜들로 채움
		for(int i=(dayOfWeek+daysOfMonth)%7; i>0&&i<7; i++){
			// Starts at the column after the last day; when the remainder is 0 the last row is
			// already full and nothing is written.
			dayIndexOfMonth[weeks-1][i]=day; dateOfCalendar[weeks-1][i]=nextYear*10000+nextMonth*100+(day++);
		}
		if(type<20){
			for(int i=0; i<weeks; i++){ for(int j=0; j<7; j++){ dateOfCalendar[i][j]=getYMD(dateOfCalendar[i][j],mrcDTfmt,true);}}
		}
	}//setWeeksTable
	
	/**
	 * Takes a packed yyyymmdd, zero-padded to 8 digits, and returns it in formatP's numeric form.
	 * Codes 10–12 all come out in yymmdd order. Codes 13–15, and codes 16–19 when sqlqry is false,
	 * return value unchanged, and any other code returns 0.
	 */
	public int getYMD(int value,String formatP,boolean sqlqry){
		Calendar cDate=null;
		int result=0,iy=0,im=0,id=0;
		String temp ="00000000"+value;
		temp =temp.substring(temp.length()-8);
		String sy =temp.substring(0,4);

		int iyear=handle2000(Integer.parseInt(sy,10));
		im =Integer.parseInt(temp.substring(4,6),10);
		id =Integer.parseInt(temp.substring(6),10);
		// When sqlqry is false the two-digit year is shifted by 40 and wrapped, so 75 becomes 115
		// and then 15.
		iy =Integer.parseInt(sy.substring(2))+(sqlqry?0:40);
		if (iy > 100){iy=iy-100;}
		switch(this.getDateType(formatP))
		{
			case 10:		// MM DD YY
			case 11:		// YY MM DD
			case 12:		// DD MM YY
			iy=iy*10000 + im*100+id;
			result = iy;
			break;
		
			case 13:			// MMDDYYYY
			case 14:			// YYYYMMDD
			case 15:			// DDMMYYYY
			result=value;
			break;
		
			case 16:			// YYDDD
			if(sqlqry){
				result = iy*1000;
				cDate=Calendar.getInstance();
				cDate.set(iyear, im-1, id);
				result += cDate.get(Calendar.DAY_OF_YEAR);
			}else{
				result = value;
			}
			break;
		
			case 17:			// YYYYDDD
			if(sqlqry){
				cDate=Calendar.getInstance();
				cDate.set(iyear, im-1, id);
				result = iyear * 1000;
				result += cDate.get(Calendar.DAY_OF_YEAR);
			}else{
				result = value;
			}
			break;
			case 18:			// CYYMMDD
			if(sqlqry){
				// The century digit is iyear/2000, which is 0 for 19xx and 1 for 20xx, so year
				// 2015 gives (100+15)*10000 plus mmdd.
				result = ((iyear/2000 * 100) + Integer.parseInt(sy.substring(2)));
				result *= 10000;
				result += im * 100 + id;
			}else{
				result = value;
			}
			break;

			
			case 19:			// CYYDDD
			if(sqlqry){
				result = ((iyear/2000 * 100) + Integer.parseInt(sy.substring(2)));
				result *= 1000;
				cDate=Calendar.getInstance();
				cDate.set(iyear, im-1, id);
				result += cDate.get(Calendar.DAY_OF_YEAR);
			}else{
				result = value;
			}
			break;

			default:
		}
		return result;
	} // getYMD
	/**
	 * Clamps the parts through getWorkCalendar and always joins the result with '-' as
	 * "yyyy-mm-dd".
	 */
	public String getISOString(int year,int Month,int day,String sep,int type){
		Calendar cDate = getWorkCalendar(year,Month,day,type);
		return getYMDString(cDate,type);
	} 

	/**
	 * Month 0 becomes 1 and months above 12 become 12. Day 0 becomes 1 and a day past the month's
	 * end is capped, so April 31 becomes 30 and February 30 becomes 28 or 29. Negative values are
	 * not clamped.
	 */
	public Calendar getWorkCalendar(int year,int Month,int day,int type){
		Calendar cDate=null;
		int iy = year;
		if(type < 24) iy = handle2000(year);		//ISO 포맷
		if(Month==0) { Month=1; } else if(Month > 12){ Month=12; }
		if(day==0){ day=1; }else{
			switch(Month){
				case 2:
					if(day>=29){
						// A default GregorianCalendar judges leap years by its own
						// Julian/Gregorian cutover.
						if((new GregorianCalendar()).isLeapYear(iy)){
							day=29;
						}else{
							day=28;
						}
					}
					break;
				case 4:case 6: case 9: case 11:  if(day > 30){ day=30; } break; 
				default: if(day > 31){ day=31; }
			} //switch
		}
		cDate=Calendar.getInstance();
		cDate.set(Calendar.YEAR,iy);
		cDate.set(Calendar.MONTH,Month-1);
		cDate.set(Calendar.DAY_OF_MONTH,day);
		return cDate;
	}
	
	/**
	 * Uses a pivot at 40: 0–39 become 2000–2039, 40–99 become 1940–1999, and 100 or more is kept
	 * as it is.
	 */
	public int handle2000(int y){
		if(y < 40){
			y+=2000;
		}else if(y < 100){
			y+=1900;
		}
		return y;
	}
	String handle2000(String ys){int y=handle2000(Integer.parseInt(ys));	return ""+y; }
	
	/**
	 * Zero-pads and keeps the last 4, 2 and 2 digits, so year 5 becomes "0005".
	 */
	String getYMDString(Calendar cDate, int type){
		String ys,ms,ds;
		int y=cDate.get(Calendar.YEAR), m=cDate.get(Calendar.MONTH)+1, d=cDate.get(Calendar.DATE);
		if(type<24) y = handle2000(y);
			ys ="0000"+y;  ys =ys.substring(ys.length()-4);
			ms ="0"+m;  ms =ms.substring(ms.length()-2);
			ds ="0"+d;  ds =ds.substring(ds.length()-2);

			return ys +"-"+ms +"-"+ds;
	}
	
	/**
	 * Reads fieldValue as a year-month-day date with any single separator kind, normalizes it to
	 * "yyyy-mm-dd" and slices it at fixed offsets. The pattern's letter runs are then replaced,
	 * and a leading 'c' becomes "1".
	 */
	public String mrcDateFormat(String fieldValue, String pattern){
		String year,month,day;
		int y_m_d[]=getYMDValues(fieldValue, 24);
		fieldValue=getDateString_ISO(24, y_m_d);
		pattern = pattern.toLowerCase();
		year  = fieldValue.substring(0,4);
		month = fieldValue.substring(5,7);
		day   = fieldValue.substring(8,10);
		if(pattern.indexOf("nnn")>=0||pattern.indexOf("ddd")>=0){
			// Rebuilds a calendar from the normalized string so that DAY_OF_YEAR can be read,
			// zero-padded to three digits (45 becomes "045").
			Calendar cDate=getCalendar(fieldValue, 24);
			// "yyyy" has to be replaced before "yy", or "yy" would match half of it.
			pattern = mrcReplace(pattern,"yyyy",year);
			pattern = mrcReplace(pattern,"yy",year.substring(2));
			String ds=""+cDate.get(Calendar.DAY_OF_YEAR);
			ds="00"+ds;
			ds=ds.substring(ds.length()-3);
			if(pattern.indexOf("nnn")>0){
				pattern = mrcReplace(pattern,"nnn",ds);
			}else{
				pattern = mrcReplace(pattern,"ddd",ds);
			}
		}else{
			pattern = mrcReplace(pattern,"dd",day);
			pattern = mrcReplace(pattern,"mm",month);
			if(pattern.indexOf("yyyy")>=0){
				pattern = mrcReplace(pattern,"yyyy",year);
			}else{
				year = year.substring(2);
				pattern = mrcReplace(pattern,"yy",year);
			}
		}
		if(pattern.startsWith("c")){
			pattern = mrcReplace(pattern,"c","1");
		}

		return pattern;
		
	}
	
	public int getDateFormatType(char c){
		switch(c){
		case 'M': return 20;
		case 'D': return 21;
		case 'Y': return 22;
		case 'J': return 23;
		case 'I': return 24;
		case 'U': return 25;
		case 'E': return 26;
		}				
		return 0;
	}
	
	/**
	 * The separator is the first non-digit in timeStr, '.' by default. If it is missing or comes
	 * first, timeStr is returned unchanged. Fields are padded to two digits and then joined for
	 * type1; any type1 other than 30, 31, 32 and 40 also returns timeStr unchanged.
	 */
	String mrcTimeFormat(String dateStr,String timeStr,String stampStr,int type,int type1){
		String result=timeStr,separator=".";
		int sepPos;
		for(int i=0; i<timeStr.length(); i++){
			char c=timeStr.charAt(i);
			if( !(c>='0'&&c<='9')){
				separator=""+c;
				break;
			}
		}
		sepPos=timeStr.indexOf(separator);
		if(sepPos<=0){ return result; }

		String h=timeStr.substring(0, sepPos);
		timeStr =timeStr.substring(sepPos+1);
	
	// A 12-hour input separates its minutes from AM/PM with a space.
	if(type==31){
		sepPos=timeStr.indexOf(" ");
	}else{
		sepPos=timeStr.indexOf(separator);
	}
	if(sepPos<=0){ return result; }
	String m =timeStr.substring(0, sepPos);
	String s =timeStr.substring(sepPos+1);
		h ="0"+h;
		h =h.substring(h.length()-2);
		m ="0"+m;
		m =m.substring(m.length()-2);
		if(type!=31){
			s="0"+s; s =s.substring(s.length()-2);
		}else{
			// Hour mod 12, plus 12 for PM: 12 AM becomes 0, 12 PM stays 12 and 3 PM becomes 15.
			// Seconds are set to "00".
			int ih=Integer.parseInt(h,10)%12;
			if(s.trim().equalsIgnoreCase("PM")){ ih+=12; }
			h ="0"+ih;
			h =h.substring(h.length()-2);
			s="00";
		}
		if(type1==31){
				int ih=Integer.parseInt(h,10);
				// For "15.4.9" with type1 31 the parts are "15", "04" and "09", and 15-12 gives
				// "03:04 PM"; hour 0 becomes "00 AM".
				if( (ih - 12)>= 0 ){
					if((ih - 12) == 0){
						h ="12";
					}else{
						h ="0"+(ih-12);
					}
					h =h.substring(h.length()-2);
					s="PM";
				}else{
					h ="0"+ih;
					h=h.substring(h.length()-2);
					s="AM";
				}
		}

		
		separator=""+this.getDatetimeSeparator(type1);
		switch(type1){
		case 30: case 32:
			result=h +separator+m+separator+s;
			break;
		case 31:
			result=h +separator+m+" "+s;
			break;			
		case 40:
			dateStr=this.mrcDateFormat(dateStr, "yyyy-mm-dd");
			// The timestamp is "yyyy-mm-dd-hh.mm.ss." followed by stampStr.
			result=dateStr+"-"+h+"."+m+"."+s +"." +stampStr;
			break;
		}
	return result;
	}//mrcTimeFormat
	
	/**
	 * Returns '/' for 20–23 and 25, ':' for 24, 26, 30 and 31, '.' for 32, and a space for
	 * anything else.
	 */
	char getDatetimeSeparator(int type){
		char ch=' ';
		switch(type){
		case 20: case 21: case 22: case 23: case 25: ch='/'; break;
		case 24: ch='-';
		case 26: case 30: case 31: ch=':'; break; 
		case 32: ch='.'; break;
		}
		return ch;
	}
	
	/**
	 * A leading or trailing separator gets a space added so that its empty end becomes its own
	 * token; ":05:" yields " ", "05", " ". Each token passes through getBlank.
	 */
	public String[] getTokens(String list,String sep){
		String values[]=null;

		if(sep.trim().length()>0){
			list =list.trim();
			if(list.startsWith(sep)){ list=" "+list; }
			if(list.endsWith(sep)){ list+=" "; }
		}
		if(sep.length()==1){
			// StringTokenizer merges adjacent separators, so empty middle fields disappear;
			// multi-character separators go to mrcSplit instead.
			StringTokenizer stk=new StringTokenizer(list,sep);
			int count=stk.countTokens();
			values=new String[count];
			for(int i=0; i<count; i++){ values[i]=getBlank(stk .nextToken()); }
		}else{
			values=mrcSplit(list, sep);
		}
		return values;
	}

	/**
	 * Splits on the whole pattern string; "a||b" on "||" gives {"a","b"}. A trailing remainder is
	 * kept only if it is non-blank, and no match gives an empty array.
	 */
	String[] mrcSplit(String list,String pattern){
		
		ArrayList result=new ArrayList();
		int pLen=pattern.length(), lLen=list.length(), pos=list.indexOf(pattern);
		String elmt=list;
		while(pos>=0&&list.trim().length()>0){
			elmt=list.substring(0,pos); result.add(elmt);
			// A pattern at the very end stops the loop with no trailing element.
			if(lLen<=pos+pLen){ elmt=""; break; }
			list=list.substring(pos+pLen);
			lLen=list.length(); elmt=list;
			pos=list.indexOf(pattern);
		}
		if(elmt!=null && elmt.trim().length()>0){
			result.add(elmt);
		}
		if(!result.isEmpty()){
			result.trimToSize(); pLen=result.size();
			String sArray[]=new String[pLen];
			for(int i=0; i<pLen; i++){ sArray[i]=(String)result.get(i); }
			return sArray; 
		}
		return new String[0];
	}
	/**
	 * null, whitespace-only text, or "*BLANK"/"*BLANKS" in any case all become a single space.
	 */
	String getBlank(String value){
		if(value==null || isBlank(value)) value=" ";
		if (value.trim().length()==0)return " ";
		return value;
	}
	public boolean isBlank(String str){
		boolean result=false;
		if(str !=null){
			str=str.toUpperCase();
			if(str.equals("*BLANK")||str.equals("*BLANKS")){ result=true; }
		}
		return result; 
	}
	/**
	 * Keeps every digit wherever it appears, so "12:3a4" becomes "1234".
	 */
	String getNumStr(String expr2){
		String temp="";
		int len=expr2.length();
		for(int i =0; i<len; i++){
			char c=expr2.charAt(i);
			if(c>='0'&&c<='9'){	temp +=c; }
		}	
		return temp.trim();
	}
	String getNumStr(String expr2,int start){ return getNumStr(expr2,start,0); }
	/**
	 * Reads digits from start up to the first non-digit; when resultLen is above 0 the digits are
	 * zero-padded and cut to the last resultLen, so "7x" with length 2 becomes "07".
	 */
	public String getNumStr(String str,int start,int resultLen){
		String temp ="";
		int len=str.length();
		for(int i=start; i<len; i++){
			char c=str.charAt(i);
			if(c>='0'&&c<='9'){
				temp +=c;
			}else{ break; }
		}
		temp=temp.trim();
		if(resultLen>0){
			temp="0000000000"+temp;
			temp=temp.substring(temp.length()-resultLen);
		}
		return temp;
	}
	/**
	 * Count 0 replaces every match, because the pre-incremented counter never equals 0.
	 */
	public String mrcReplace(String s, String pattern,String replace){ return mrcReplace(s,pattern,replace,0); }
		
	/**
	 * Scanning resumes after each inserted replacement, so the replacement text is never matched
	 * again; a positive count stops after that many replacements.
	 */
	public String mrcReplace(String str,String pattern,String replace,int count) {
		StringBuffer buf=new StringBuffer();
		int l=pattern.length(), pos=0;
		int i=str.indexOf(pattern), count1=0;
		while(i>=0){
			buf.append(str.substring(pos, i)); buf.append(replace); pos=i+l;
			if(++count1==count) break;
			i=str.indexOf(pattern,pos); 
		}
		buf.append(str.substring(pos));
		return buf.toString();
	}
}
