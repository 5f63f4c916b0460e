/*
 * Turns date strings from spreadsheet uploads into java.util.Date values. Dates with dashes or
 * slashes are parsed directly, and anything numeric is read as an Excel serial day count whose
 * fractional part is the time of day. strToDate picks the route, stringDateIso turns the day count
 * into yyyy-MM-dd text with integer Julian-day arithmetic, and timeStr with patch0 builds
 * HH:mm:ss. DMYToExcelSerialDate runs the day arithmetic in reverse, and both directions keep the
 * nonexistent 29 February 1900 at serial 60.
 */
package com.jaldelor.mnt_upload;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.util.StringUtils;

public class ExcelSerialDate {
	/**
	 * A parse failure in any branch is printed and yields null, and so does text that is not a
	 * number. Example: "36544.5" splits into 36544, which gives 2000-01-19, and .5, which gives
	 * 12:00:00, so the result is 2000-01-19 12:00:00.
	 */
	public static Date strToDate(String strdate) {
		Date date = null;
		// Exactly two separators select a text format, so text with one dash, such as "1-5", falls
		// through to the numeric check and returns null.
		if (StringUtils.countOccurrencesOf(strdate, "-") == 2) {
			try {
				date = (new SimpleDateFormat("yyyy-MM-dd")).parse(strdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		} 
		if (StringUtils.countOccurrencesOf(strdate, "/") == 2) {
			try {
				date = (new SimpleDateFormat("MM/dd/yyyy")).parse(strdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		} 
		int excelDate = 0;
		try {
			// This only checks that the text is numeric; the value is parsed again below from its
			// integer and fraction substrings.
			Double.parseDouble(strdate);
		} catch (Exception e) {
			return null;
		}
		int pos = strdate.indexOf(".");
		if (pos < 0) {
			int intpart = Integer.parseInt(strdate);
			date = toDate(intpart);
			return date;
		}
		String integer = strdate.substring(0, pos);
		int intpart = Integer.parseInt(integer);
		String dateStr = stringDateIso(intpart);
		// the decimal part is the fraction of the day
		String dec = strdate.substring(pos);
		// The substring keeps its leading dot, so ".5" parses as 0.5.
		String timStr = timeStr(Double.parseDouble(dec));
		String dates = dateStr + " " + timStr;
		try {
			date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	static Date toDate(int nSerialDate) {
		String striso = stringDateIso(nSerialDate);
		Date date = null;
		try {
			date = (new SimpleDateFormat("yyyy-MM-dd")).parse(striso);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	static String stringDateIso(int nSerialDate) {
		
		int l,n,i,j,day,month,year;
		
		// Serial 60 stands for 29 February 1900, which Excel counts but the calendar lacks, so it
		// is returned as that literal date.
		if(nSerialDate == 60) //Excel/Lotus 2/29/1900 bug 
      {
         day = 29;
         month = 2;
         year = 1900;
         return dateISO(year, month, day);
      }
      else if(nSerialDate < 60)
         nSerialDate = nSerialDate + 1;
   
   // Because of the 29-02-1900 bug, any serial date 
   // under 60 is one off... Compensate.
      //Go Get the serial date..
      l = nSerialDate + 68569 + 2415019;
      // Integer conversion from a Julian day number (serial + 2415019) to Gregorian year, month
      // and day. Example: 36544 gives year 2000, month 1, day 19, and serial 1 is first raised to
      // 2 and gives 1900-01-01.
      n = (4 * l) / 146097;
      l = l - (146097 * n + 3) / 4;
      i = (4000 * (l + 1)) / 1461001;
      l = l - (1461 * i) / 4 + 31;
      j = (80 * l) / 2447;
      day = l - (2447 * j) / 80;
      l = j / 11;
      month = j + 2 - (12 * l);
      year = 100 * (n - 49) + i + l;
   
      return dateISO(year, month, day);
	}
	static String dateISO(int year, int month, int day) {
		 String monp = month < 10 ? "0" + month : "" + month;
	      String dayp = day < 10 ? "0" + day : "" + day;
	      return year + "-" + monp + "-" + dayp;
	}
	static String timeStr(double timenum) {
		String times = "00:00:00";
		if(timenum == 0) return times;
		
		// The hour comes from the fraction rounded to five places and multiplied by 24, while
		// minutes and seconds are the truncated remainders of the unrounded product times 60.
		// Example: 0.75 gives 18 hours with no remainder, so "18:00:00".
		BigDecimal bhour = new BigDecimal(timenum).setScale(5, RoundingMode.HALF_UP);
		//
		// get number of hours
		//
		Double dbhour = new Double(timenum);
		double hourd = timenum * 24;
		int hour = new Double(hourd).intValue();
		hour = bhour.multiply(new BigDecimal(24)).intValue();
		//
		// get minutes
		//
		double mind = (hourd - hour) * 60;
		int min = new Double(mind).intValue();
		//
		// get seconds
		//
		double secd = (mind - min) * 60;
		int sec = new Double(secd).intValue();
		
		times = patch0(hour) + ":" + patch0(min) + ":" + patch0(sec);
		
		return times;
	
	}
	/**
	 * Left-pads to two digits, so 7 becomes "07" and 12 stays "12".
	 */
	static String patch0(int num) {
		String times = "00";
		if (num == 0) return times;
		times = num < 10 ? "0" + num : "" + num;
		return times;
	}
	
  /**
   * Inverse of stringDateIso: the formula yields a Julian day number, and subtracting 2415019
   * gives the serial. Example: 1 January 1900 gives 2, which the pre-March correction lowers to 1,
   * matching stringDateIso(1).
   */
  int DMYToExcelSerialDate(int nDay, int nMonth, int nYear)
{
   /*
   ** The Excel/Lotus bug removal code...
   */
   if(nDay == 29 && nMonth == 2 && nYear == 1900)
      return 60;  //The Lotus/Excel 29-FEB-1900 bug...
   long nSerialDate;
   nSerialDate= 1461*(nYear+4800+(nMonth-14)/12)/4+367*(nMonth-2-12*((nMonth-14)/12))/12
   -3*((nYear+4900+(nMonth-14)/12)/100)/4+nDay-2415019-32075;
   /*
   ** Correction for pre 1900-MAR-1 dates
   */
   if(nSerialDate < 60)
      return (int)(nSerialDate - 1);
   return (int)nSerialDate;
}
	/**
	 * Prints sample conversions of whole serials, bare day fractions and mixed values.
	 */
	public static void main(String[] args) {
		System.out.println(ExcelSerialDate.strToDate("0.541667"));
		System.out.println(ExcelSerialDate.toDate(36544));
		System.out.println(ExcelSerialDate.toDate(36534));
		System.out.println(ExcelSerialDate.toDate(40898));
		System.out.println(ExcelSerialDate.timeStr(0.084872685184));
		System.out.println(ExcelSerialDate.timeStr(0.018368055556));
		System.out.println(ExcelSerialDate.timeStr( 0.303784722222));
		System.out.println(ExcelSerialDate.strToDate("36544"));
		System.out.println(ExcelSerialDate.strToDate("36544.084872685184"));

	}

}
