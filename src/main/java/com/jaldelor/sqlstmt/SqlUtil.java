/*
 * Turns relation codes such as D1, W2, M3, Q1 or Y4 into "from to" date ranges counted from the
 * current date, either as text in a field's date pattern or as epoch seconds, and can shift a
 * range for prior-period, prior-year, week-aligned prior-year or custom comparisons. daysToRange
 * builds the base range with dxRange and then passes it to dxRangeComp when a comparison is given;
 * the two "2" wrappers split the result into a two-element array. Fiscal and quarter codes start
 * from setFiscalStart and setQuarterStart, which read fiscal_month and fiscal_day from runtime
 * properties, while week codes read week_start. The class also applies platform-specific SQL
 * rewrites and builds ORDER BY clauses from default sort settings.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundProgress;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.RelationCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

public class SqlUtil {
	/**
	 * Comparison keys are found with contains, so a compare string such as custom:from:to still
	 * selects the custom branch.
	 */
	public static final String CMP_PRIOR_PERIOD = "period"; 
	public static final String CMP_PRIOR_YEAR = "year"; 
	public static final String CMP_PRIOR_YEAR_ADJUSTED = "prior-adjusted"; 
	public static final String CMP_CUSTOM = "custom"; 
	
	/**
	 * Holds the same list object as RelationCode.rlslist when the class loads, so changes made
	 * through either reference are seen by both.
	 */
	public static List<String> rlsList =  RelationCode.rlslist;

	/**
	 * Hands sql and attr to client SQL rewrite passes, each run through a builder from
	 * SqlBuilderFactory for dbtype. A library-list pass runs first when tableNameFmt is nonzero. A
	 * pound-sign pass then runs for PostgreSQL; Progress and Derby share ChangeForPoundProgress.
	 * Other platforms get only the optional library-list pass.
	 */
	public static void checkForInterface(SqlStatement sql, IPageAttr attr, int tableNameFmt, int dbtype) {
		SqlBuilder sqlbuilder;
		
		if (tableNameFmt != 0) {
			sqlbuilder = SqlBuilderFactory.instance(dbtype);
		    sqlbuilder.clientSql(new ChangeForLIBL(attr, tableNameFmt, sql));
		}

		if (dbtype == Platform.POSTGRESQL) {
			sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sqlbuilder.clientSql(new ChangeForPound(attr, sql));
		}
		if (dbtype == Platform.PROGRESS) {
			sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
		}
		if (dbtype == Platform.DERBY) {
			sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
		}
	}
	/**
	 * Computes the date range for the relation code and splits it into
	 * a from date and a to date.
	 *
	 * @return String array with the two range dates, or two nulls when no range applies.
	 */
	public static String[] daysToRange2(String days, String rls,
			AppField appfield, String compare){
		String range = null;
		String[] arr = new String[2];
	    range = daysToRange(days, rls, appfield, compare);
	    // A blank range, as for EQ or RG with no comparison or an unknown code, leaves arr as two
	    // nulls. Otherwise the single space between the dates gives the two elements.
	    if (! range.trim().equals("")) {
	    	arr = range.split(" ");
	    }
	    
		
		return arr;
	}
	/**
	 * Works like daysToRange2, but the elements are epoch-second strings from epochDates, and any
	 * comparison is ignored.
	 */
	public static String[] epochDaysToRange2(String days, String rls,
			AppField appfield, String compare){
		String range = null;
		String[] arr = new String[2];
	    range = epochDates(days, rls, appfield, compare);
	    if (! range.trim().equals("")) {
	    	arr = range.split(" ");
	    }
		
		return arr;
	}
	
	public static String daysToRange(String days, String rls,
			AppField appfield, String compare) {
		String range = null;
		
		String dateFormat = "yyyy-MM-dd";
		// A field pattern is used only when it is longer than five characters after trimming;
		// shorter or missing ones fall back to yyyy-MM-dd.
		if (appfield != null && appfield.datefmt != null && appfield.datefmt.trim().length() > 5) {
			dateFormat = appfield.datefmt;
		}
		
		range = "";
		// For RG and EQ, days already holds the dates themselves ("from to" or a single date), so
		// no base range is built. The range stays empty unless a comparison fills it in.
		if (!(rls.equals("RG") || rls.equals("EQ"))) {
			range = SqlUtil.dxRange(rls, days, dateFormat);
		}
		
		
		if (compare != null && compare.trim().length() > 0) {
				//"period", "year", "custom"
				range = SqlUtil.dxRangeComp(rls, days, compare, range, dateFormat);
				
		}
		
		// dxRange returns a lone space for a code it does not know, and trimming turns that into
		// an empty range.
		return range.trim();
	}
	
	public static String epochDates(String days, String rls,
			AppField appfield, String compare) {
		String range = null;
		range = "";
		// Only the day and month-start codes handled by epochRange give values; RG, EQ and other
		// codes yield an empty string.
		if (!(rls.equals("RG") || rls.equals("EQ"))) {
			range = SqlUtil.epochRange(rls, days);
		}
		return range.trim();
	}
	
	/**
	 * Default pattern shared by dxRange and dxRangeComp whenever no field pattern is given; one
	 * instance serves every call.
	 */
	static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Computes a "from to" pair for rls from Calendar.getInstance, that is, now in the default
	 * zone. For D3, M5 and Y6, dmyp carries a count. A value holding - or / is a date rather than
	 * a count, so dmy stays 0.
	 */
	static String dxRange(String rls, String dmyp, String fieldDateFormat) {
		
		SimpleDateFormat dateFormat = DATE_FORMAT;
		if (fieldDateFormat != null && ! fieldDateFormat.isEmpty()) dateFormat = new SimpleDateFormat(fieldDateFormat);
		
		int dmy = 0;
		if (dmyp != null && ! dmyp.equals("none") && dmyp.trim().length() > 0) {
			// stripStart removes any leading run of the characters n, o, e and space, so "none 3"
			// becomes "3" before it is parsed.
			dmyp = StringUtils.stripStart(dmyp, "none ");
			if (dmyp.indexOf("-") < 0 && dmyp.indexOf("/") < 0) {
			    dmy = Integer.parseInt(dmyp);
			}
		}
		Calendar today = Calendar.getInstance();
		String d1 = "";
		String d2 = "";
		if (rls.equals("D1")) {
			d1 = dateFormat.format(today.getTime());
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("D2")) {
			today.add(Calendar.DATE, -1);
			d1 = d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("T1")) {
			// tomorrow
			today.add(Calendar.DATE, +1);
			d1 = d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("D3")) {
			// d2 is yesterday and d1 is dmy - 1 days before it, giving dmy whole days that end
			// yesterday. With dmy 7 on the 10th, the range runs from the 3rd to the 9th.
			today.add(Calendar.DATE, -1);
			d2 = dateFormat.format(today.getTime());
			today.add(Calendar.DATE, -(dmy - 1));
			d1 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("W1")) {
			// The start is the most recent week_start day on or before today, whatever the
			// default locale's first day is.
			today.add(Calendar.DATE, -daysSinceWeekStart(today));
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.DATE, 6);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("W2")) {
			// dNow is kept so that adding it back after the start is formatted returns to today,
			// giving the week to date. With week_start Monday on a Thursday, dNow is 3 and the
			// range runs Monday through Thursday.
			int dNow = daysSinceWeekStart(today);
			today.add(Calendar.DATE, -dNow); 
			d1 = dateFormat.format(today.getTime()); 
			today.add(Calendar.DATE, dNow); 
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("W3")) {
			// The start of the current week moved back seven days, then six days on, gives the
			// whole previous week.
			today.add(Calendar.DATE, -daysSinceWeekStart(today));
			today.add(Calendar.DATE, -7);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.DATE, 6);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("W4")) {
			// Previous week to date: from the start of last week to the same weekday last week.
			int dNow = daysSinceWeekStart(today);
			today.add(Calendar.DATE, -dNow);
			today.add(Calendar.DATE, -7); 
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.DATE, dNow); 
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("W5")) {
			// The start of the current week plus seven days, then six more, gives the whole next
			// week.
			today.add(Calendar.DATE, -daysSinceWeekStart(today));
			today.add(Calendar.DATE, 7);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.DATE, 6); 
			d2 = dateFormat.format(today.getTime());
		}

		else if (rls.equals("M1")) {
			today.set(Calendar.DATE, 1);
			d1 = dateFormat.format(today.getTime());
			int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
			today.set(Calendar.DATE, lastDay);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("M2")) {
			// Holds today's day of the month, so the range runs from the 1st to today.
			int lastDay = today.get(Calendar.DAY_OF_MONTH);
			today.set(Calendar.DATE, 1);
			d1 = dateFormat.format(today.getTime());
			today.set(Calendar.DATE, lastDay);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("M3")) {
			today.add(Calendar.MONTH, -1);
			today.set(Calendar.DATE, 1);
			d1 = dateFormat.format(today.getTime());
			int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
			today.set(Calendar.DATE, lastDay);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("M4")) {
			int dNow = today.get(Calendar.DAY_OF_MONTH);
			today.add(Calendar.MONTH, -1);
			today.set(Calendar.DATE, 1);
			d1 = dateFormat.format(today.getTime());
			int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
			// The end is clamped to the length of the previous month. On March 31 this gives
			// February 1 through February 28, or 29 in a leap year.
			if (dNow > lastDay) {
				dNow = lastDay;
			}
			today.set(Calendar.DATE, dNow);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("M5")) {
			// Starts on the 1st, dmy months back, and ends on the last day of the previous month.
			// With dmy 3 in May, the range runs February 1 through April 30.
			today.add(Calendar.MONTH, -dmy);
			today.set(Calendar.DATE, 1);
			d1 = dateFormat.format(today.getTime());
			// end of last month
			Calendar now = new GregorianCalendar();
			now.add(Calendar.MONTH, -1);
			int lastDay = now.getActualMaximum(Calendar.DAY_OF_MONTH);
			now.set(Calendar.DAY_OF_MONTH,lastDay);

			d2 = dateFormat.format(now.getTime());
		}
		else if (rls.equals("M6")) {
			// Covers the whole of next month.
			today.add(Calendar.MONTH, +1);
			today.set(Calendar.DATE, 1);
			d1 = dateFormat.format(today.getTime());
			int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
			today.set(Calendar.DATE, lastDay);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Q1")) {

			// Moves today to the start of the fiscal quarter that contains it; adding three months
			// and subtracting one day then gives the quarter's last day.
			setFiscalQuarter(today);

			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.MONTH, 3);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());
		}

		else if (rls.equals("Q2")) {
			int Day = today.get(Calendar.DAY_OF_MONTH);
			int Month = today.get(Calendar.MONTH);

			setFiscalQuarter(today);

			d1 = dateFormat.format(today.getTime());
			// Putting today's year, month and day back gives the quarter to date.
			today.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			today.set(Calendar.MONTH, Month);
			today.set(Calendar.DAY_OF_MONTH, Day);
			d2 = dateFormat.format(today.getTime());
		}

		else if (rls.equals("Q3")) {

			setFiscalQuarter(today);

			// Covers the whole fiscal quarter before the current one.
			today.add(Calendar.MONTH, -3);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.MONTH, 3);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Q4")) {
			int Day = today.get(Calendar.DAY_OF_MONTH);

			setFiscalQuarter(today);

			// diffMonth is the number of whole months from the current quarter's start to now.
			// After stepping back one quarter, adding it reaches the matching month, and the day
			// is clamped to that month's length. With a quarter from January 1 and today February
			// 20, the range runs October 1 through November 20.
			Calendar now = new GregorianCalendar();
			int diffYear = now.get(Calendar.YEAR) - today.get(Calendar.YEAR);
			int diffMonth = diffYear * 12 + now.get(Calendar.MONTH) - today.get(Calendar.MONTH);

			today.add(Calendar.MONTH, -3);
			d1 = dateFormat.format(today.getTime());

			today.add(Calendar.MONTH, diffMonth);
            today.set(Calendar.DAY_OF_MONTH, Math.min(Day, today.getActualMaximum(Calendar.DAY_OF_MONTH)));
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Q5")) {

			// Q5 through Q8 use calendar quarters, because setQuarter counts from January 1 and
			// ignores the fiscal settings.
			setQuarter(today);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.MONTH, 3);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());

		}
		else if (rls.equals("Q6")) {
			int Day = today.get(Calendar.DAY_OF_MONTH);
			int Month = today.get(Calendar.MONTH);

			setQuarter(today);

			d1 = dateFormat.format(today.getTime());
			today.set(Calendar.MONTH, Month);
			today.set(Calendar.DAY_OF_MONTH, Day);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Q7")) {

			setQuarter(today);

			today.add(Calendar.MONTH, -3);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.MONTH, 3);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Q8")) {  // "Quarter"
			setQuarter(today);
			Date today2 = today.getTime();
			Date today3 = new Date();
			// Dividing the milliseconds by 86,400,000 gives the whole days elapsed in the current
			// quarter. The same count, added to the previous quarter's start, ends the range. With
			// a quarter from April 1 and today May 11, diffDays is 40 and the range runs January 1
			// through February 10.
			long diff = today3.getTime() - today2.getTime();
			long diffDays = diff / (24 * 60 * 60 * 1000);
			today.add(Calendar.MONTH, -3);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.DAY_OF_YEAR, (int)diffDays);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Y1")) {
			// Covers the whole fiscal year that contains today: its start, plus one year, minus
			// one day.
			setFiscalStart(today);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.YEAR, 1);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());
		}

		else if (rls.equals("Z1")) {
			//calendar year - ignore fiscal year parameter
			today.set(Calendar.MONTH, Calendar.JANUARY);
			today.set(Calendar.DAY_OF_MONTH, 1);
			
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.YEAR, 1);
			today.add(Calendar.DAY_OF_MONTH, -1);
			
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Y2")) { // fiscal year to date
			// d2 has to be formatted before setFiscalStart moves today back to the fiscal start.
			d2 = dateFormat.format(today.getTime());
			setFiscalStart(today);
			d1 = dateFormat.format(today.getTime());

		}
		else if (rls.equals("Z2")) { // calendar year to date
			d2 = dateFormat.format(today.getTime());
			//calendar year - ignore fiscal year parameter
			today.set(Calendar.MONTH, Calendar.JANUARY);
			today.set(Calendar.DAY_OF_MONTH, 1);

			d1 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Y3")) { // "Year ago"
			// Covers the whole fiscal year before the current one.
			setFiscalStart(today);
			today.add(Calendar.YEAR, -1);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.YEAR, 1);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Z3")) { // "Year ago", calendar year
			today.add(Calendar.YEAR, -1);
			today.set(Calendar.MONTH, Calendar.JANUARY);
			today.set(Calendar.DAY_OF_MONTH, 1);
			
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.YEAR, 1);
			today.add(Calendar.DAY_OF_MONTH, -1);
			
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Y4")) { // prior "Year-To-Date"
			setFiscalStart(today);
			today.add(Calendar.YEAR, -1);
			d1 = dateFormat.format(today.getTime());
			// The end is today's date one year ago, so this is the prior fiscal year to date.
			Calendar compareDay = Calendar.getInstance();
			compareDay.add(Calendar.YEAR, -1);
			d2 = dateFormat.format(compareDay.getTime());
		}
		else if (rls.equals("Y5")) { // "Next"
			//for year
			today.add(Calendar.YEAR, 1);
			// Covers the whole of next calendar year.
			today.set(Calendar.MONTH, Calendar.JANUARY);
			today.set(Calendar.DAY_OF_MONTH, 1);
			d1 = dateFormat.format(today.getTime());
			today.add(Calendar.YEAR, 1);
			today.add(Calendar.DAY_OF_MONTH, -1);
			d2 = dateFormat.format(today.getTime());
		}
		else if (rls.equals("Z4")) { // prior "Year-To-Date", calendar year
			// Runs from January 1 of last year to today's date one year ago.
			today.add(Calendar.YEAR, -1);
			today.set(Calendar.MONTH, Calendar.JANUARY);
			today.set(Calendar.DAY_OF_MONTH, 1);
			d1 = dateFormat.format(today.getTime());
			Calendar compareDay = Calendar.getInstance();
			compareDay.add(Calendar.YEAR, -1);
			d2 = dateFormat.format(compareDay.getTime());
		}
		else if (rls.equals("Y5")) { // fiscal start to end of last month
			int Month = today.get(Calendar.MONTH);

			setFiscalStart(today);
			d1 = dateFormat.format(today.getTime());
			
			Calendar compareDay = Calendar.getInstance();
			compareDay.set(Calendar.MONTH, Month);
			compareDay.add(Calendar.MONTH,-1);
			int lastDay = compareDay.getActualMaximum(Calendar.DAY_OF_MONTH);
			compareDay.set(Calendar.DATE, lastDay);
			d2 = dateFormat.format(compareDay.getTime());
		}
		else if (rls.equals("Z5")) { // fiscal start to end of the month before the current month
			int Month = today.get(Calendar.MONTH);

			setFiscalStart(today);
			d1 = dateFormat.format(today.getTime());
			
			// The current year is set again because setFiscalStart may have moved back a year.
			// Stepping back from the current month then gives the last day of the previous month.
			today.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			today.set(Calendar.MONTH, Month);
			today.add(Calendar.MONTH,-1);
			int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
			today.set(Calendar.DATE, lastDay);
			d2 = dateFormat.format(today.getTime());
		}

		else if (rls.equals("Y6")) { // from dmy years ago through the end of last year
			int yr;
			// With today in 2024 and dmy 3, d1 becomes 2021-01-01, and set with month 11
			// (December, zero-based) makes d2 2023-12-31.
			yr = today.get(Calendar.YEAR) - 1;
			today.add(Calendar.YEAR, -dmy);
			today.set(Calendar.DAY_OF_YEAR, 1);
			d1 = dateFormat.format(today.getTime());
			today.set(yr, 11, 31);
			d2 = dateFormat.format(today.getTime());
		}

		// Codes that no branch matches give two empty dates joined by a space.
		return d1 + " " + d2;
	}
	/**
	 * Returns local midnight of a single day as seconds since the epoch, used as both elements. D1
	 * is today, D2 is yesterday, M8 is the 1st of last month and M9 is the 1st of this month. Any
	 * dmy parsed here is not used by those branches.
	 */
	static String epochRange(String rls, String dmyp) {
		
		int dmy = 0;
		if (dmyp != null && ! dmyp.equals("none") && dmyp.trim().length() > 0) {
			dmyp = StringUtils.stripStart(dmyp, "none ");
			if (dmyp.indexOf("-") < 0 && dmyp.indexOf("/") < 0) {
			    dmy = Integer.parseInt(dmyp);
			}
		}
		Calendar today = Calendar.getInstance();
		String d1 = "";
		String d2 = "";
		if (rls.equals("D1")) {
			today.set(Calendar.HOUR_OF_DAY,0);
			today.set(Calendar.MINUTE,0);
			today.set(Calendar.SECOND,0);
			today.set(Calendar.MILLISECOND,0);
			// Clearing the time fields first and then dividing the milliseconds by 1000 gives
			// whole seconds at local midnight.
			Long millis = today.getTimeInMillis()/1000L;
			d1 = Long.toString(millis);
			d2 = Long.toString(millis);
		}
		else if (rls.equals("D2")) {
			today.set(Calendar.HOUR_OF_DAY,0);
			today.set(Calendar.MINUTE,0);
			today.set(Calendar.SECOND,0);
			today.set(Calendar.MILLISECOND,0);
			today.add(Calendar.DATE, -1);
			Long millis = today.getTimeInMillis()/1000L;
			d1 = d2 = Long.toString(millis);
		}
		else if (rls.equals("M8")) {
			today.set(Calendar.HOUR_OF_DAY,0);
			today.set(Calendar.MINUTE,0);
			today.set(Calendar.SECOND,0);
			today.set(Calendar.MILLISECOND,0);
			today.add(Calendar.MONTH, -1);
			today.set(Calendar.DATE, 1);
			Long millis = today.getTimeInMillis()/1000L;
			d1 = d2 = Long.toString(millis);
		}
		else if (rls.equals("M9")) {
			today.set(Calendar.HOUR_OF_DAY,0);
			today.set(Calendar.MINUTE,0);
			today.set(Calendar.SECOND,0);
			today.set(Calendar.MILLISECOND,0);
			today.set(Calendar.DATE, 1);
			Long millis = today.getTimeInMillis()/1000L;
			d1 = d2 = Long.toString(millis);
		}

		return d1 + " " + d2;
	}
	/**
	 * Sets aDate to the fiscal month and day in its own year, or January 1 when fiscal_month is
	 * unset. If that is later than now, it steps back one year. With fiscal month 7 and today
	 * 2024-03-15, 2024-07-01 is in the future, so the result is 2023-07-01. set leaves the time of
	 * day unchanged.
	 */
	static void setFiscalStart(Calendar aDate) {
	    int year = aDate.get(Calendar.YEAR);
	    int month = 0;
		int day = 1;
		int[] moDay = fiscalMoDay();
		if (moDay != null) {
			month = moDay[0];
			day = moDay[1];
		}
	    aDate.set(year, month, day);
	    Calendar thisDay = Calendar.getInstance();
	    if (aDate.after(thisDay)) {
	        aDate.add(Calendar.YEAR,-1);
	    }
	}
	/**
	 * Same as setFiscalStart, but always uses January 1, so it gives the calendar-year start.
	 */
	static void setFiscalStart0(Calendar aDate) {
	    int year = aDate.get(Calendar.YEAR);
	    int month = 0;
		int day = 1;
	    aDate.set(year, month, day);
	    Calendar thisDay = Calendar.getInstance();
	    if (aDate.after(thisDay)) {
	        aDate.add(Calendar.YEAR,-1);
	    }
	}
	/**
	 * Fiscal year start followed by a whole-quarter offset: the start of the fiscal quarter that
	 * contains now.
	 */
	static void setFiscalQuarter(Calendar today) {
		setFiscalStart(today);
		setQuarterStart(today);
	}
	/**
	 * Calendar-year start followed by a whole-quarter offset: the start of the calendar quarter
	 * that contains now.
	 */
	static void setQuarter(Calendar today) {
		setFiscalStart0(today);
		setQuarterStart(today);
	}
	static void setQuarterStart(Calendar today) {
		// Expects today to hold a period start on or before now. diffMonth counts calendar months
		// only and ignores the day of the month.
		Calendar thisDay = Calendar.getInstance();
		int diffYear = thisDay.get(Calendar.YEAR) - today.get(Calendar.YEAR);
		int diffMonth = diffYear * 12 + thisDay.get(Calendar.MONTH) - today.get(Calendar.MONTH);
		
		// Whole months from the period start to today, rounded down to a multiple of three, give
		// the offset of the current quarter. For example, with a start of 2023-07-01 and today
		// 2024-02-10, diffMonth is 12 + 1 - 6 = 7, quarter is 2, and the date moves six months to
		// 2024-01-01.
		int quarter = diffMonth / 3;
		int qtStart = (quarter * 3) + 1;
		today.add(Calendar.MONTH, qtStart - 1);
		
	}
	static int[] fiscalMoDay() {
		// fiscal_month is one-based in the properties, and subtracting 1 turns it into Calendar's
		// zero-based month. fiscal_day defaults to 1. A non-numeric value makes parseInt throw
		// NumberFormatException.
		String mo = AppRuntimeProperties.getProperty("fiscal_month", null);
		String da = AppRuntimeProperties.getProperty("fiscal_day", null);
		// A missing fiscal_month returns null, and callers then keep January 1.
		if (mo == null) return null;
		int month =  Integer.parseInt(mo.trim()) - 1;
		da = da == null ? "1" : da.trim();
		int day =  Integer.parseInt(da.trim());
		int[] moDay = new int[2];
		moDay[0] = month;
		moDay[1] = day;
		return moDay;
	}
	/**
	 * Maps week_start, trimmed and lower-cased, to Calendar.DAY_OF_WEEK numbering, where Sunday is
	 * 1 and Saturday is 7. A missing or unrecognised value gives Sunday.
	 */
	static int weekStart() {
		int day = 1;
		String start = AppRuntimeProperties.getProperty("week_start", null);
		if (start == null) return day;
		start = start.trim().toLowerCase();
		switch (start) {
		case "sunday": day = 1; break;
	    case "monday": day = 2; break;
	    case "tuesday": day = 3; break;
	    case "wednesday": day = 4; break;
	    case "thursday": day = 5; break;
	    case "friday": day = 6; break;
	    case "saturday": day = 7; break;
	    default: day = 1;
		}
		return day;
	}
	// Days from the most recent week_start day on or before day, 0 through 6, whatever the
	// default locale's first day is.
	static int daysSinceWeekStart(Calendar day) {
		// Adding 7 keeps the left side of % non-negative. With week_start Monday (2) and today
		// Sunday (1), the result is (1 - 2 + 7) % 7 = 6.
		return (day.get(Calendar.DAY_OF_WEEK) - weekStart() + 7) % 7;
	}
	/**
	 * dftFields is a semicolon-separated list of "field order" pairs. For example, "name asc;date
	 * desc" gives ORDER BY followed by the builder-formatted name asc and date desc, separated by
	 * commas. Entries without exactly two space-separated tokens, and fields not in appfields, are
	 * skipped. The result is null when nothing is left.
	 */
	static String defaultSort(String dftFields,List<AppField> appfields, SqlBuilder builder, boolean caseSensitive) {

    final String ORDERBY0= "ORDER BY ";
		if (dftFields == null || dftFields.trim().equals("")) return null;
		
		String orderby = ORDERBY0;
		String[] strs = dftFields.split(";");
		for (String str : strs) {
			String[] fldo = str.trim().split(" ");
			if (fldo.length == 2) {
			    String fld = fldo[0];
				String ord = fldo[1];
				AppField appfld = AppField.appFieldFromList(fld,appfields);
				if (appfld == null) continue;
				fld = builder.formatFld(appfld,caseSensitive);
				orderby += fld + " "; 
			    orderby += ord + ",";
			}
		}
		// If no entry survived, no clause is returned rather than a bare ORDER BY.
		if (orderby.equals(ORDERBY0)) return null;
		orderby = StringUtils.stripEnd(orderby, ",");
		return orderby;
	}
	/**
	 * For EQ and RG, dmyp holds the user's own date or dates, and the matching comparison returns
	 * at once. For other codes, baseRange from dxRange is shifted instead. Dates that fail to
	 * parse fall back to now through stringToDate and stringToLocalDate.
	 */
	private static String dxRangeComp(String rls, String dmyp, String comp, String baseRange, String fieldDateFormat) {
		String range = baseRange;
		
		SimpleDateFormat dateFormat = DATE_FORMAT;
		if (fieldDateFormat != null && ! fieldDateFormat.isEmpty()) dateFormat = new SimpleDateFormat(fieldDateFormat);

		// EQ prior period is the day before the given date, used as both ends.
		if (rls.equals("EQ") && comp.contains(CMP_PRIOR_PERIOD)) { 
			Calendar cal1 = stringToDate(dmyp, dateFormat);
			cal1.add(Calendar.DATE, -1);
			String d1 = dateFormat.format(cal1.getTime());
			range = d1 + " " + d1;
			return range;
		}
		if (rls.equals("EQ") && comp.contains(CMP_PRIOR_YEAR_ADJUSTED)) {   
			LocalDate ld = stringToLocalDate(dmyp, dateFormat);
			ld = getWeekYearLastLocalDate(ld);
			String d1 = dateFormat.format(Date.from(ld.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
			range = d1 + " " + d1;
			return range;
		}
		if (rls.equals("EQ") && comp.contains(CMP_PRIOR_YEAR)) { 
			Calendar cal1 = stringToDate(dmyp, dateFormat);
			cal1.add(Calendar.YEAR, -1);
			String d1 = dateFormat.format(cal1.getTime());
			range = d1 + " " + d1;
			return range;
		}
		
		// Accepts custom:from or custom:from:to; a blank third part makes a one-day range on the
		// from date.
		if (rls.equals("EQ") && comp.contains(CMP_CUSTOM)) { 
			//expect custom:[dateFrom]:[dateTo]
			String[] comps = comp.split(":");
			if (comps.length == 2 || comps[2].trim().isEmpty()) { //expect custom:[dateFrom]
				range = comps[1] + " " + comps[1];
			}
			else { //expect custom:[dateFrom]:[dateTo]
				range = comps[1] + " " + comps[2];
			}
			return range;
		}
		if (rls.equals("RG") && comp.contains(CMP_PRIOR_PERIOD)) { 
			// The range moves back by its own inclusive length. For 2024-03-10 to 2024-03-16, diff
			// is 6 days, dif is 7, and the result is 2024-03-03 to 2024-03-09. TimeUnit.convert
			// truncates any part day.
			String[] dates = dmyp.split(" ");
			Calendar cal1 = stringToDate(dates[0], dateFormat);
			Calendar cal2 = stringToDate(dates[1], dateFormat);
			long diff = cal2.getTime().getTime() - cal1.getTime().getTime();
			long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
			int dif = (int)days + 1;
			
			cal1.add(Calendar.DAY_OF_YEAR, -dif);
			cal2.add(Calendar.DAY_OF_YEAR, -dif);
			String d1 = dateFormat.format(cal1.getTime());
			String d2 = dateFormat.format(cal2.getTime());
			range = d1 + " " + d2;
			return range;
		}
		
		// Each end is moved to the same weekday in the matching locale week of the prior year.
		if (rls.equals("RG") && comp.contains(CMP_PRIOR_YEAR_ADJUSTED)) {
			
			String[] dates = dmyp.split(" ");
			LocalDate ld1 = stringToLocalDate(dates[0], dateFormat);
			LocalDate ld2 = stringToLocalDate(dates[1], dateFormat);
			ld1 = getWeekYearLastLocalDate(ld1);
			ld2 = getWeekYearLastLocalDate(ld2);
			
			String d1 = dateFormat.format(Date.from(ld1.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
			String d2 = dateFormat.format(Date.from(ld2.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
			range = d1 + " " + d2;
			return range;
		}

		if (rls.equals("RG") && comp.contains(CMP_PRIOR_YEAR)) { 
			String[] dates = dmyp.split(" ");
			Calendar cal1 = stringToDate(dates[0], dateFormat);
			Calendar cal2 = stringToDate(dates[1], dateFormat);
			
			cal1.add(Calendar.YEAR, -1);
			cal2.add(Calendar.YEAR, -1);
			
			String d1 = dateFormat.format(cal1.getTime());
			String d2 = dateFormat.format(cal2.getTime());
			range = d1 + " " + d2;
			return range;
		}
		
		//expect custom:[dateFrom]:[dateTo]
		String[] comps = comp.split(":");
		
		// A custom compare string replaces the computed range outright, whatever rls is.
		if (comps[0].contains(CMP_CUSTOM)) {
		 
			 if (comps.length == 2 || comps[2].trim().isEmpty()) { //expect custom:[dateFrom]
				range = comps[1] + " " + comps[1];
			}
			 else { //expect custom:[dateFrom]:[dateTo]
				range = comps[1] + " " + comps[2];
			   }
			return range;
			
		}
		
		// dates come from baseRange, the range dxRange computed for rls.
		String[] dates = range.split(" ");
		Calendar cal1 = stringToDate(dates[0], dateFormat);
		Calendar cal2 = stringToDate(dates[1], dateFormat);
		

		if (comps[0].contains(CMP_PRIOR_YEAR_ADJUSTED)) { 
			
			LocalDate ld1 = stringToLocalDate(dates[0], dateFormat);
			LocalDate ld2 = stringToLocalDate(dates[1], dateFormat);
			
			ld1 = getWeekYearLastLocalDate(ld1);
			ld2 = getWeekYearLastLocalDate(ld2);
			
			String d1 = dateFormat.format(Date.from(ld1.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
			String d2 = dateFormat.format(Date.from(ld2.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));

			range = d1 + " " + d2;
			return range;
		}
		if (comps[0].contains(CMP_PRIOR_YEAR)) {
			cal1.add(Calendar.YEAR, -1);
			cal2.add(Calendar.YEAR, -1);
			String d1 = dateFormat.format(cal1.getTime());
			String d2 = dateFormat.format(cal2.getTime());
			range = d1 + " " + d2;
			return range;
		}
			String d1 = "";
			String d2 = "";
			int dmy = 0;
			// Only a plain count is parsed here; a date range ("from to") or a value containing
			// "none" leaves dmy at 0.
			if (dmyp != null && ! dmyp.contains("none") && dmyp.trim().length() > 0 && ! dmyp.contains(" ")) {
			    dmy = Integer.parseInt(dmyp);
			}
			if (comps[0].contains(CMP_PRIOR_PERIOD)) {
				// Day codes move back one day, and D3 moves back its own length of dmy days.
				if (rls.equals("D1") || rls.equals("D2")) {
					cal1.add(Calendar.DATE, -1);
					cal2.add(Calendar.DATE, -1);
				}
				
				else if (rls.equals("D3")) {
					cal1.add(Calendar.DATE, -dmy);
					cal2.add(Calendar.DATE, -dmy);
				}
				else if (rls.equals("W1") || rls.equals("W2") || rls.equals("W3") || rls.equals("W4")) {
					cal1.add(Calendar.DATE, -7);
					cal2.add(Calendar.DATE, -7);
				}

				else if (rls.equals("M1") || rls.equals("M2") || rls.equals("M3") || rls.equals("M4") || rls.equals("M5")) {
					
					// Month codes move back one month and stretch the end to that month's last
					// day. A month-to-date range such as March 1 to 15 in 2024 becomes February 1
					// to 29.
					cal1.add(Calendar.MONTH, -1);
					cal2.add(Calendar.MONTH, -1);
					int lastDate = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
		        	cal2.set(Calendar.DATE, lastDate);

				}
				else if (rls.equals("Q1") || rls.equals("Q2") || rls.equals("Q3") || rls.equals("Q4")
						|| rls.equals("Q5") || rls.equals("Q6") || rls.equals("Q7") || rls.equals("Q8")) {
					// Quarter codes move back three months, again stretching the end to the last
					// day of its month.
					cal1.add(Calendar.MONTH, -3);
					cal2.add(Calendar.MONTH, -3);
					int lastDate = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);
		        	cal2.set(Calendar.DATE, lastDate);
				}
				else if (rls.equals("Y1") || rls.equals("Y2")   || rls.equals("Y3") 
						|| rls.equals("Y4") || rls.equals("Y5")   || rls.equals("Y6")
						|| rls.equals("Z1") || rls.equals("Z2") || rls.equals("Z3") 
						|| rls.equals("Z4") || rls.equals("Z5")  ) {
					cal1.add(Calendar.YEAR, -1);
					cal2.add(Calendar.YEAR, -1);
				}


	        	d1 = dateFormat.format(cal1.getTime());
	        	d2 = dateFormat.format(cal2.getTime());
				range = d1 + " " + d2;
				return range;
	    	}
	    	
	    // When no comparison keyword matches, baseRange comes back unchanged.
	    return range;
	}
    /** Moves the date back one year and then forward one day, or two days
     * when a Feb 29 lies in the span being crossed.
     */
    public static Calendar getWeekYearLast(Calendar cal1) {

		// The year step and the day adjustment together always move the date back 364 days, which
		// keeps the weekday. For 2024-03-10, the leap test gives 2: it goes back to 2023-03-10 and
		// forward to 2023-03-12. For 2023-06-01, it goes to 2022-06-01 plus one day.
		int adjustDay = adjustForLeap(cal1) ? 2 : 1;

		// move to prior year
		cal1.add(Calendar.YEAR, -1);

		cal1.add(Calendar.DATE, adjustDay);
		return cal1;
    }
    
    /** Returns the same weekday in the same locale week of the prior year. */
    public static LocalDate getWeekYearLastLocalDate(LocalDate ld) {
    	WeekFields wf = WeekFields.of(Locale.getDefault());
    	LocalDate firstDate = LocalDate.of(ld.getYear(), 1, 1);
    	LocalDate lastYear = LocalDate.of(ld.getYear() - 1, 1, 1);
    	int week = ld.get(wf.weekOfYear());
    	// The week number is raised by one when January 1 of ld's year is the locale's first
    	// weekday, or the second weekday and the prior year is a leap year.
    	if (firstDate.get(wf.dayOfWeek()) == 1 ||
    			(firstDate.get(wf.dayOfWeek()) == 2 && lastYear.isLeapYear())) {
    		week++;
    	}
    	// Moves ld back one year, sets the locale week-of-year to week, and then puts back ld's
    	// own weekday.
    	return ld.minusYears(1).with(wf.weekOfYear(), week).with(wf.dayOfWeek(), ld.get(wf.dayOfWeek()));
    }

	private static LocalDate stringToLocalDate(String dateStr, SimpleDateFormat dateFormat) {
		
		// If parsing fails, the stack trace is printed and today's date is returned.
		LocalDate ld = LocalDate.now();
		try {
			Date date = dateFormat.parse(dateStr);
			ld = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ld;
	}
	public static boolean adjustForLeap(Calendar cal1) {
		int year = cal1.get(Calendar.YEAR);
		int month = cal1.get(Calendar.MONTH); //zero-based
		int day = cal1.get(Calendar.DATE);
		// True when stepping back one year crosses a February 29. That happens for a date on or
		// after February 29 in a leap year (2024-03-01), or a January or February date just after
		// a leap year (2025-01-15). Two consecutive years are never both leap years, so the two
		// tests cannot overlap.
		if (Year.isLeap(year) && (month > 1 || (month == 1 && day == 29))) {  // skip Feb 29
			 return true;
		} else if (Year.isLeap(year - 1) && month <= 1) {  // skip Feb 29
			 return true;
		}
		 return false;
	}
	/**
	 * Tests whether Dec. 31 of the given year falls on a Sunday.
	 * 
	 */
	public static boolean dec31IsSaturday(int year){

		LocalDate now = LocalDate.now();

		// withYear followed by lastDayOfYear lands on December 31 of year whatever today is.
		// withYear moves February 29 to February 28 in a non-leap year before the adjuster runs.
		LocalDate firstDay = now.withYear(year).with(TemporalAdjusters.lastDayOfYear());
		if (firstDay.getDayOfWeek().equals(DayOfWeek.SUNDAY)){
			return true;
		}

		return false;
	}
	private static Calendar stringToDate(String dateStr, SimpleDateFormat dateFormat) {
		// If parsing fails, the stack trace is printed and the calendar keeps the current date and
		// time.
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = dateFormat.parse(dateStr);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
	public static void main(String[] args) {
		// Prints Calendar's WEEK_OF_YEAR for January 1 of ten consecutive years under the default
		// locale, for checking week numbering at year boundaries.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar d = stringToDate("2020-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2021-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2022-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2023-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2024-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2025-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2026-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2027-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2028-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));
	    d = stringToDate("2029-01-01",dateFormat);
	    System.out.println(d.get(Calendar.WEEK_OF_YEAR));

		
	}
}
