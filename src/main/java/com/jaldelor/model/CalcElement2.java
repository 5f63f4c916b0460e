package com.jaldelor.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalcElement2 {
	
	private String calcExpr;
	public static final String RANGE_YTD = "YTD";
	public static final String RANGE_MTD = "MTD";
	public static final String RANGE_LASTXDAYS = "LASTXDAYS";
	public static final String RANGE_LASTXMONTHS = "LASTXMONTHS";
		
	/**
	 * Any condStr other than the four range keywords yields an empty list and leaves calcExpr
	 * unset.
	 */
	public List<CalcCondition> specialConditions(String condStr, String calcExpr) {
		List<CalcCondition> conditions = new ArrayList<CalcCondition>();
		String backYearp = "";
		String startDatep = null;
		
		condStr = condStr.trim();
		
		if(!simpleDateRangeCalc(condStr)) {
			return conditions;
		}
				
		// Layout: expression, date field, back count, optional fourth value. Double commas are
		// tried first; fewer than three parts after the fallback throws at parts[2].
		String[] parts = calcExpr.split(",,");
		if (parts.length < 3) {
			// fall back to single comma separators
			parts = calcExpr.split(",");
		}
		
		// 0 is the calc expression, 1 is date field
		this.calcExpr = parts[0];
		backYearp = parts[2];
		// Without exactly four parts startDatep stays null: YTD and MTD then start on day 1, while
		// the LASTX ranges throw in parseInt.
		if (parts.length == 4) {
			startDatep = parts[3];
		}
		
		// Must be a bare integer; spaces are not trimmed and make parseInt throw.
		int backYearMonth  = Integer.parseInt(backYearp);
		String startDate = "";
		
		int dayMonth = 0;
		if (condStr.equals(RANGE_YTD)) {
			startDate = startDateYTD(backYearMonth, startDatep);
		}
		else if (condStr.equals(RANGE_MTD)) {
			startDate = startDateMTD(backYearMonth, startDatep);
		}
		else if (condStr.equals(RANGE_LASTXDAYS)||condStr.equals(RANGE_LASTXMONTHS)) {
			dayMonth = Integer.parseInt(startDatep);
			startDate = startDateX(backYearMonth, dayMonth, condStr);
		}
				
		CalcCondition calcCond = new CalcCondition();
		calcCond.fieldName = parts[1].trim();
		calcCond.relation = "GE";
		// Bounds go in as quoted yyyy-MM-dd literals: GE start AND LE end, the second with no
		// connector.
		calcCond.value = "'"+startDate+"'";
		calcCond.andOr = "AND";
		calcCond.type = 24;
		conditions.add(calcCond);
		
		calcCond = new CalcCondition();
		calcCond.fieldName = parts[1].trim();
		calcCond.relation = "LE";
		// For LASTXDAYS the end moves back the same dayMonth years as the start; other ranges pass
		// 0 or ignore it.
		calcCond.value = "'"+currentDateOfYear(backYearMonth, dayMonth, condStr) +"'";
		calcCond.andOr = "";
		calcCond.type = 24;
		conditions.add(calcCond);
		
		return conditions;
	}
	
	public String startDateYTD(int backYearMonth, String startDate) {
		String startDdate = "0001-01-01";
		Calendar today = new GregorianCalendar();
		Calendar calStart = new GregorianCalendar();
		
		int curYear = today.get(Calendar.YEAR);
		
		int year = curYear;
		int month = 0;
		int day = 1;
		
		// reduce go back current year
		year = curYear - backYearMonth;
		
		if (startDate != null && !startDate.equals("0")) {
			String[] strs = startDate.split("/");
			// Calendar months are 0-based, so 7/1 becomes month 6; values are not range-checked.
			month = Integer.parseInt(strs[0].trim()) - 1;
			day = Integer.parseInt(strs[1].trim());
		}
		
		calStart.set(Calendar.DATE, day);
		calStart.set(Calendar.MONTH, month);
		calStart.set(Calendar.YEAR,year);

		// reference time at which start-date config setting not greater than today
Calendar calRef = new GregorianCalendar();
		
		calRef.set(Calendar.YEAR,year);		
		
		// A start later than today in the target year belongs to the prior cycle: 7/1 with today
		// in March gives July 1 of the previous year.
		if (calStart.after(calRef)) {
			// start date lies ahead, use the previous year
			calStart.set(Calendar.YEAR,year-1);
		}
				
		//format output date
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		startDdate = DATE_FORMAT.format(calStart.getTime());
		
		return startDdate;
	}
	
	public String startDateMTD(int backYearMonth, String startDate) {
		String startDdate = "0001-01-01";
		Calendar calStart = new GregorianCalendar();
		
		int day = 1;

		if (startDate != null && !startDate.equals("0")) {
			day = Integer.parseInt(startDate.trim()); 
		}
		
		calStart.set(Calendar.DATE, day);
			
		calStart.add(Calendar.MONTH, -backYearMonth); 
				
		//format output date
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		startDdate = DATE_FORMAT.format(calStart.getTime());
		
		return startDdate;
	}
	
	/**
	 * LASTXDAYS: backYearMonth days back, then backNum years back. LASTXMONTHS: backYearMonth
	 * months back on day backNum, so 3 and 0 give the first of the month three months ago.
	 */
	public String startDateX(int backYearMonth, int backNum, String condStr) {
		String startDdate = "0001-01-01";
		Calendar today = new GregorianCalendar();
		
		// daily go back
		if (condStr.equals(RANGE_LASTXDAYS)) {
			// last X days
			today.add(Calendar.DAY_OF_YEAR, -backYearMonth);
			
			// number of years to go back
			today.add(Calendar.YEAR, -backNum);
		}
		// monthly go back
		else if (condStr.equals(RANGE_LASTXMONTHS)){
			// last months numbers
			today.add(Calendar.MONTH, -backYearMonth);
			if (backNum==0) backNum = 1;
			today.set(Calendar.DATE, backNum);
		}

		//format output date
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		startDdate = DATE_FORMAT.format(today.getTime());
		
		return startDdate;
	}

	/**
	 * Get the current date as string, go back some years or months if needed
	 */
	private String currentDateOfYear(int backYearMonth, int backNum, String condStr) {		
		String date = "CURRENT_DATE";
		
		Calendar today = new GregorianCalendar();
		
		// gets current year as number
		int curYear = today.get(Calendar.YEAR);
		
		// yearly go back
		if (condStr.equals(RANGE_YTD)) {
						
			// reduce go back current year
			int year = curYear - backYearMonth;
			
			today.set(Calendar.YEAR,year);
		}
		// daily go back
		else if (condStr.equals(RANGE_LASTXDAYS)) {
			
			// number of years to go back
			today.add(Calendar.YEAR, -backNum);
		}
		// monthly go back
		else if (condStr.equals(RANGE_MTD)||condStr.equals(RANGE_LASTXMONTHS)){
			// last months numbers
			today.add(Calendar.MONTH, -backYearMonth);
		}
		
		//format output date
				SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		date = DATE_FORMAT.format(today.getTime());
		
		return date;
	}
	
	private static boolean simpleDateRangeCalc(String condStr) {
		boolean is = false;
		
		// check for the date range keywords
				condStr = condStr.trim();
		if(condStr.equals(RANGE_YTD)||condStr.equals(RANGE_MTD)||condStr.equals(RANGE_LASTXDAYS)||condStr.equals(RANGE_LASTXMONTHS)) {
			is = true;
		}
		
		return is;
	}

	/**
	 * conditionally add date range calc to calcConditions (by adding a second pseudo calcElement)
	 */
	public static void checkAddForDateRangeCalc(String condStr, List<CalcElement> calcElements) {
		if(!simpleDateRangeCalc(condStr)) {
			return;
		}
		CalcElement calcElement = new CalcElement();
		// first create a pseudo calc element for the two min & max calc conditions
		calcElement.setCalcElement("", "0");
		calcElements.add(calcElement);	
	}
	
	/**
	 * Null until specialConditions has run with a range keyword.
	 */
	public String getCalcExpr() {
		return calcExpr;
	}
}
