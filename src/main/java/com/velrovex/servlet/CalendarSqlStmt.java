/*
 * Builds SQL text that either filters a date column to a range or selects it as a year-first
 * integer key, in one of several SQL dialects. getCalendarSqlStmt resolves the column reference,
 * which is a padded T-alias column or a logical expression, and picks a dialect builder by driver
 * number. For calculated fields it then swaps that reference in the finished text for the
 * calculated expression. Each builder first branches on type. Type 0 means a number whose digit
 * layout mrcDTfmt names, and a fixed list of other type codes is handled with the dialect's year,
 * month and day functions. With w equal to 0 the result is a BETWEEN condition; otherwise it is
 * select columns named JIANHUA1 and JIANHUA2, and no method keeps state between calls.
 */
package com.velrovex.servlet;

import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.LogicalExpression;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.velrovex.util.MrcDateTime;
import com.velrovex.util.MrcMethod;

/**
 * Holds only static methods and no fields; getCalendarSqlStmt is the public entry, and the dialect
 * builders are package-private and receive the column as already prepared SQL text in fName.
 */
public class CalendarSqlStmt {
	/**
	 * Returns a date-range SQL fragment for appfield in the dialect picked by driverType. With
	 * what==0 it is a BETWEEN condition; otherwise it is select-list columns aliased JIANHUA1
	 * and/or JIANHUA2. The result is null when the builder does not handle the format, the type or
	 * the what value.
	 */
	public static String getCalendarSqlStmt(int driverType, int type,
					AppField appfield, int from, int upto, int what, String mrcDTfmt, MrcDateTime datetime) {
		
		// Every branch of the switch below assigns calcSql, default included, so this empty string
		// is never what the method returns; a null from a builder does come through unchanged.
		String calcSql="";
        // The column is qualified by a two-digit file alias. For example, fileNumber 3 with name
        // ORDDT gives T03.ORDDT, and fileNumber 12 gives T12.ORDDT.
        String fName="T"+(appfield.fileNumber>9?"":"0")+appfield.fileNumber+"."+appfield.name;
		
        // A logical field replaces the column reference with an expression and forces type 0. From
        // then on it is always parsed as a number in the mrcDTfmt layout, whatever type the caller
        // passed.
        if(appfield.logicalString!=null)
        {
        	// Overwriting the caller's type means a logical field never reaches a builder's
        	// date-type switch, so a code such as 20 on a logical field has no effect and mrcDTfmt
        	// alone decides the text.
        	type=0;
        	LogicalExpression logicalexpression=new LogicalExpression();
        	// The expression built from the file number, the logical text and the driver number
        	// replaces the T-alias name completely, and getQuotedName is not applied to it.
        	fName=logicalexpression.logicalExpr(appfield.fileNumber,appfield.logicalString,driverType);
        }
        else 
        	fName=MrcMethod.getQuotedName(fName,driverType,true);   
			
		// Driver types 0, 1 and any value not listed use the DB2-style builder.
		switch(driverType) {
		
			// Cases 0 and 1 share the DB2-style builder with default; since each case ends in
			// break, the order of the case labels does not change the result.
			case 0:
			case 1:
				calcSql=as400_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;
            // Driver 8 gets the TO_CHAR form for numeric dates and extract calls for date-typed
            // columns.
            case 8:
                calcSql=postgres_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
                break;
			// Driver 7 gets the LPAD form, whose two-digit years are shifted by 40 without the
			// mod-100 wrap used in the DB2-style text.
			case 7:
				calcSql=mysql_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;
            // Driver 9 gets text laid out like the DB2 form but with TO_CHAR for the
            // number-to-string step and DAYOFMONTH for the day.
            case 9:
                calcSql=progress_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
                break;
			// Driver 4 gets fixed-width TO_CHAR masks, and its date-column select key comes back
			// as a string rather than a number.
			case 4:
				calcSql=oracle_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;				
			// Driver 5 gets text identical to drivers 0 and 1.
			case 5:
				calcSql=windb2_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;
			// Driver 3 pads numbers with STR, which uses spaces rather than zeros.
			case 3:
				calcSql=mssqlserver_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;
			// Driver 2 gets the same text as driver 3 apart from the yyddd JIANHUA2 column.
			case 2:
				calcSql=msaccess_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;
           
			// For example, driver 6 or 10 lands here and gets exactly the text driver 0 would.
			default:
				calcSql=as400_sql(driverType,type,fName, from, upto, what, mrcDTfmt, datetime);
				break;
		}
		
		
    	// A null fragment, meaning the format, type or w was not handled, skips the substitution
    	// and is returned as null, so the null check also keeps replace from being called on null.
    	if(appfield.isCalc && calcSql!=null){
    		
    		// The builder comes from the same driverType that chose the fragment's dialect above.
    		SqlBuilder sqlBuilder = SqlBuilderFactory.instance(driverType);
    		// The returned text is used verbatim as the replacement; no quoting or parentheses are
    		// added around it here.
    		String calcExpression = sqlBuilder.calcExpr(appfield , true);
    		// This must run after the dialect fragment is built, because it works on the finished
    		// text. Every literal occurrence of fName is swapped for the calculated expression, so
    		// the builders may reference the column only through fName.
    		calcSql = calcSql.replace(fName, calcExpression);
    	
    	}
    	
		
		// The fragment carries no WHERE, AND or SELECT keyword of its own and ends with no
		// separator.
		return calcSql;
	}

	/**
	 * Builds the fragment for driver types 0, 1 and unlisted drivers. When w is 0 the result is
	 * "key BETWEEN low AND high". For any other w in the numeric branch, the result is one or two
	 * aliased select columns.
	 */
	static String as400_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null stays the result when no format or type branch below matches, and
		// getCalendarSqlStmt passes it straight back.
		String conditionStr=null;
		// With type 0 the column holds a number laid out as mrcDTfmt says. A format not matched
		// below leaves the result null, and a null mrcDTfmt throws NullPointerException here.
		if (type == 0) {
			// Formats are matched with equals, so matching is case-sensitive: a value such as
			// MMDDYY matches no branch and the method returns null.
			if (mrcDTfmt.equals("mmddyy")) {
				if (w==0) {
					// Adding 1000000000 turns the stored number into a ten-character string with
					// fixed positions, as long as the value is between 0 and 999999999. A
					// six-digit mmddyy then sits in positions 5-10. For example, 123125 becomes
					// 1000123125, giving month 12 at 5-6, day 31 at 7-8 and year 25 at 9-10. The
					// year goes through CHAR(100+yy+40), keeping characters 2-3, which yields
					// (yy+40) mod 100: 25 gives 165 and keeps 65, while 70 gives 210 and keeps 10.
					// The leading 100 keeps that string three digits long (140 to 239 for yy
					// 0-99), so position 2 is always the tens digit. The key is
					// shifted-year*10000+month*100+day, so 123125 compares as 651231. Years 60-99
					// sort before 00-59, and the getYMD bounds have to be on this same shifted
					// scale.
					conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				}
				else {
					// JIANHUA1 is the unshifted yymmdd key, so 123125 gives 251231. JIANHUA2 uses
					// the same shifted year as the filter and gives 651231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA1,"+ 
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("yymmdd")) {
				if (w==0) {
					// For yymmdd, 251231 becomes 1000251231: year at 5-6, month at 7-8 and day at
					// 9-10. The year gets the same (yy+40) mod 100 shift, so the key is 651231.
					conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// JIANHUA1 reads the three pairs in stored order with no shift, so 251231
					// stays 251231, while JIANHUA2 applies the filter's shift and gives 651231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (w==0) {
					// For ddmmyy, 311225 becomes 1000311225: day at 5-6, month at 7-8 and year at
					// 9-10. These are reassembled year-first as 651231.
					conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For 311225, JIANHUA1 reorders the day-month-year pairs into 251231, and
					// JIANHUA2 shifts the year to give 651231, the same key the filter uses.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (w==0) {
					// An eight-digit value fills positions 3-10. For example, 12312025 becomes
					// 1012312025: month at 3-4, day at 5-6 and a four-digit year at 7-10, giving
					// 20251231. Four-digit years are not shifted, so JIANHUA1 and JIANHUA2 are
					// identical.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Both aliases repeat one expression, so for 12312025 each column holds
					// 20251231; changing one without the other would make them disagree.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}				
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (w==0) {
					// Year-first formats (yyyymmdd, yyyyddd, cyymmdd, cyyddd) are compared and
					// returned as stored, and they produce only JIANHUA2.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// The stored number is selected unchanged, since a yyyymmdd value such as
					// 20251231 is already its own ordering key; no JIANHUA1 column is emitted for
					// this format.
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (w==0) {
					// For ddmmyyyy, 31122025 becomes 1031122025: day at 3-4, month at 5-6 and year
					// at 7-10, giving 20251231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// JIANHUA1 and JIANHUA2 are the same expression here; 31122025 yields 20251231
					// in both, and a seven-digit 1122025 pads to 1001122025 and yields 20251201.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA2"; 
				}
			}	
			else if (mrcDTfmt.equals("yyddd")) {  
				if (w==0) {
					// The yyddd filter compares the raw stored value, without the year shift that
					// the JIANHUA2 column applies.
					conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// A five-digit yyddd sits at positions 6-10 of the padded string. For example,
					// 25032 becomes 1000025032, with year 25 at 6-7 and day 032 at 8-10. JIANHUA2
					// is ((25+40) mod 100)*1000+32 = 65032, while JIANHUA1 is the stored value.
					conditionStr = fName + " AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,6,2) AS INTEGER)+40),2,2) AS INTEGER)*1000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,8,3) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("yyyyddd")) {  
				// A yyyyddd value such as 2025032 orders correctly as a plain number, so it is
				// compared directly with the getYMD bounds computed for the same format name.
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Only JIANHUA2 is produced, holding the stored value with no rearrangement.
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyymmdd")) {
				// The cyymmdd value is compared as stored, with bounds from getYMD for the same
				// format name, so those bounds must use the stored layout.
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Selected unchanged as JIANHUA2; no JIANHUA1 accompanies it.
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyyddd")) {
				// cyyddd is likewise compared as stored against bounds in its own layout.
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Selected unchanged as JIANHUA2, as for the other year-first formats.
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
		} else {
			// Columns of the listed type codes are keyed as year*10000+month*100+day, so
			// 2025-12-31 gives 20251231. from and upto are inserted without getYMD, so they must
			// already be yyyymmdd integers. Any other type code leaves the result null.
			switch (type) {
				// The nine labels fall through to one shared body, so every listed code produces
				// identical text; codes 27 and 28 are not among them.
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 29:
                case 40:
					// Any time-of-day part of the column does not enter the key, because only the
					// year, month and day values are combined, so 2025-12-31 late in the day still
					// keys as 20251231.
					if (w==0) {
						conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") BETWEEN  "+from+" AND "+upto;
						
					} else {
						// In this branch only w==1 yields the JIANHUA2 column. Any other non-zero
						// w returns null, whereas the numeric branch accepts any non-zero w.
						if (w==1)
							conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") AS JIANHUA2";
					}
				 // This break ends the last case group, so removing it changes nothing now, but a
				 // case added below would otherwise receive fall-through from this body.
				 break;
			}
		}
		return (conditionStr);

	}
		
	
    /**
     * Uses the same padded positions and year shift as as400_sql, with TO_CHAR in place of CHAR.
     * For date-typed columns the day comes from DAYOFMONTH.
     */
    static String progress_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// As in as400_sql, null is returned when no branch matches, and a null mrcDTfmt throws
		// NullPointerException at the first equals.
		String conditionStr=null;
			// type 0 selects the numeric-format branches; getCalendarSqlStmt forces this for
			// logical fields, whatever type the caller passed.
			if (type == 0) {
				if (mrcDTfmt.equals("mmddyy")) {
					if (w==0) {
						// Positions match the DB2 form, so 123125 becomes 1000123125 and compares
						// as 651231, while a stored 10170 (mmddyy 010170) compares as 100101
						// because 70+40 wraps to 10.
						conditionStr = "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					}
					else {
						// For 123125, JIANHUA1 is the unshifted 251231 and JIANHUA2 the shifted
						// 651231.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA1,"+ 
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("yymmdd")) {
					if (w==0) {
						// yymmdd 251231 compares as 651231 and 991231 as 391231, while 000101
						// compares as 400101, so year 99 sorts before year 00 on this scale.
						conditionStr = "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// JIANHUA1 reproduces the stored yymmdd, so 251231 stays 251231, and
						// JIANHUA2 gives 651231.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA2"; 
					}
				}
				else if (mrcDTfmt.equals("ddmmyy")) {
					if (w==0) {
						// ddmmyy 311225 is read from positions 9-10, 7-8 and 5-6 in that order to
						// form year, month and day, giving 651231.
						conditionStr = "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// For 311225, JIANHUA1 is 251231 and JIANHUA2 is 651231.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
					}
				}
				else if (mrcDTfmt.equals("mmddyyyy")) {
					if (w==0) {
						// mmddyyyy 12312025 becomes 1012312025 and compares as 20251231, with the
						// four-digit year taken whole and not shifted.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Both aliases carry 20251231 for 12312025.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
					}
				}				
				else if (mrcDTfmt.equals("yyyymmdd")) {
					if (w==0) {
						// A yyyymmdd value is already year-first, so it is compared as stored.
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Selected unchanged, with no JIANHUA1 column.
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("ddmmyyyy")) {
					if (w==0) {
						// ddmmyyyy 31122025 becomes 1031122025 and compares as 20251231.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Both aliases give 20251231 for 31122025.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA2"; 
					}
				}	
				else if (mrcDTfmt.equals("yyddd")) {  
					if (w==0) {
						// yyddd is compared as stored, unlike the shifted JIANHUA2 built for it in
						// the select branch.
						conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// For 25032, JIANHUA1 is 25032 and JIANHUA2 is 65032, since year 25 shifts
						// to 65 and day 032 is kept.
						conditionStr = fName + " AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,6,2) AS INTEGER)+40),2,2) AS INTEGER)*1000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,8,3) AS INTEGER) AS JIANHUA2"; 
					}
				}
				else if (mrcDTfmt.equals("yyyyddd")) {  
					if (w==0) {
						// The year-first formats from here on are compared and selected as stored,
						// the same as in as400_sql.
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("cyymmdd")) {
					if (w==0) {
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("cyyddd")) {
					if (w==0) {
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				
			} else {
				// Only the nine listed type codes produce text; any other code leaves the null set
				// at the start.
				switch (type) {
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 29:
                    case 40:
						if (w==0) {
		                    // DAYOFMONTH supplies the day where the DB2 form uses DAY, so
		                    // 2025-12-31 keys as 20251231 and is compared against bounds that must
		                    // already be yyyymmdd integers.
		                    conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAYOFMONTH("+fName+") BETWEEN  "+from+" AND "+upto;
							
						} else {
							// Only w equal to 1 yields a column; w equal to 2 or -1 falls through
							// and the method returns null.
							if (w==1)
			                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAYOFMONTH("+fName+") AS JIANHUA2";
						}
					 break;
				}
			}
		return conditionStr;

	}
	
	
	
    /**
     * Numeric formats use the same padded positions and mod-100 year shift as as400_sql, with
     * TO_CHAR. Date-typed columns are keyed with extract of year, month and day, so 2025-12-31
     * gives 20251231.
     */
    static String postgres_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null is the result for any format or type not handled below.
		String conditionStr=null;
			if (type == 0) {
				if (mrcDTfmt.equals("mmddyy")) {
					if (w==0) {
						// The mmddyy key follows the DB2 positions, so 123125 compares as 651231
						// and 10170 as 100101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					}
					else {
						// For 123125, JIANHUA1 is 251231 and JIANHUA2 is 651231.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA1,"+ 
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("yymmdd")) {
					if (w==0) {
						// A yymmdd 000101 is stored as 101 and pads to 1000000101, so year 00
						// shifts to 40, month and day are 01, and the key is 400101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// The leading zeros do not survive the arithmetic, so a stored 101 gives
						// JIANHUA1 101 and JIANHUA2 400101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA2"; 
					}
				}
				else if (mrcDTfmt.equals("ddmmyy")) {
					if (w==0) {
						// ddmmyy 010100, stored as 10100, pads to 1000010100: day 01 at 5-6, month
						// 01 at 7-8 and year 00 at 9-10, giving 400101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Both aliases put the year first; for a stored 10100, JIANHUA1 is 101 and
						// JIANHUA2 is 400101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
					}
				}
				else if (mrcDTfmt.equals("mmddyyyy")) {
					if (w==0) {
						// For mmddyyyy 1012025 the padded string is 1001012025, so month 01, day
						// 01 and year 2025 give 20250101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Both aliases hold 20250101 for 1012025.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
					}
				}				
				else if (mrcDTfmt.equals("yyyymmdd")) {
					if (w==0) {
						// Compared as stored, since yyyymmdd already orders by date.
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Selected unchanged as JIANHUA2.
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("ddmmyyyy")) {
					if (w==0) {
						// ddmmyyyy 1012025 becomes 1001012025: day 01 at 3-4, month 01 at 5-6 and
						// year 2025 at 7-10, giving 20250101.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// Both aliases give 20250101 for 1012025.
						conditionStr = "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA2"; 
					}
				}	
				else if (mrcDTfmt.equals("yyddd")) {  
					if (w==0) {
						// The raw yyddd value is compared with the getYMD bounds, without the year
						// shift used in JIANHUA2.
						conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						// For 5032 the padded string is 1000005032, so year 05 at 6-7 shifts to 45
						// and day 032 at 8-10 is kept, making JIANHUA2 45032.
						conditionStr = fName + " AS JIANHUA1,"+
								       "CAST(SUBSTR(TO_CHAR(100+CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,6,2) AS INTEGER)+40),2,2) AS INTEGER)*1000 + CAST(SUBSTR(TO_CHAR(1000000000+"+fName+") ,8,3) AS INTEGER) AS JIANHUA2"; 
					}
				}
				else if (mrcDTfmt.equals("yyyyddd")) {  
					if (w==0) {
						// The year-first formats below need no rearrangement and are compared and
						// selected as stored.
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("cyymmdd")) {
					if (w==0) {
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				else if (mrcDTfmt.equals("cyyddd")) {
					if (w==0) {
						conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
					} else {
						conditionStr = fName+" AS JIANHUA2";
					} 
				}
				
			} else {
				// Only the nine listed codes are handled; an unlisted code returns null.
				switch (type) {
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 29:
                    case 40:
						// The field names are written inside double quotes, which the Java string
						// escapes with backslashes.
						if (w==0) {
		                    // from and upto are inserted raw, so they must be yyyymmdd integers.
		                    conditionStr = "extract(\"year\" from "+fName+")*10000 + extract(\"month\" from "+fName+")*100 + extract(\"day\" from "+fName+") BETWEEN  "+from+" AND "+upto;
							
						
						}

						else {
							// Any w other than 0 and 1 leaves null, so only w equal to 1 yields
							// the JIANHUA2 column.
							if (w==1)
							  conditionStr = "extract(\"year\" from "+fName+")*10000 + extract(\"month\" from "+fName+")*100 + extract(\"day\" from "+fName+") AS JIANHUA2";
						}
					 break;
				}
			}
		return conditionStr;

	}
	
    
	/**
	 * Builds the MySQL fragment: numeric dates are zero-padded with LPAD to the format's width and
	 * sliced from position 1, two-digit years get a plain +40 shift with no wrap, and date-typed
	 * columns use YEAR, MONTH and DAY.
	 */
	static String mysql_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null is the result when no format or type branch matches.
		String conditionStr=null;
		if (type == 0) {
			// Format names must match exactly, and a null mrcDTfmt throws NullPointerException at
			// this equals.
			if (mrcDTfmt.equals("mmddyy")) {
				if (w==0) {
					// LPAD to 6 with '0' restores leading zeros the numeric column drops, so
					// positions count from 1. For example, 10125 becomes 010125, with month 01 at
					// 1-2, day 01 at 3-4 and year 25 at 5-6. A longer value is cut to its first
					// six characters by LPAD. The year is yy+40 without wrapping: 25 gives 65 and
					// 70 gives 110.
					conditionStr = "(CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				}
				else {
					// JIANHUA1 carries no year shift, so 123125 gives 251231. JIANHUA2 matches the
					// filter key and gives 651231.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED) AS JIANHUA1,"+ 
							       "(CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED) AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("yymmdd")) {
				if (w==0) {
					// yymmdd 251231 compares as 651231, and 700101 as 1100101 because the year is
					// not wrapped, so the getYMD bounds must reach seven digits to include such
					// rows.
					conditionStr = "(CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For yymmdd, JIANHUA1 is the whole padded six-digit value cast back to a
					// number, unshifted.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,6) AS UNSIGNED) AS JIANHUA1,"+
							       "(CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (w==0) {
					// ddmmyy 311225 is read as day 1-2, month 3-4 and year 5-6, giving 651231.
					conditionStr = "(CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For 311225, JIANHUA1 is 251231 and JIANHUA2 is 651231.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED) AS JIANHUA1,"+
							       "(CAST( SUBSTRING(LPAD("+fName+",6,0) ,5,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",6,0) ,1,2) AS UNSIGNED) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (w==0) {
					// LPAD to 8 turns 1012025 into 01012025, so year 2025 at 5-8, month 01 at 1-2
					// and day 01 at 3-4 give 20250101.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",8,0) ,5,4) AS UNSIGNED)*10000 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,1,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,3,2) AS UNSIGNED) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// mmddyyyy and ddmmyyyy produce only JIANHUA2 here, while the DB2-style
					// builders also produce JIANHUA1.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",8,0) ,5,4) AS UNSIGNED)*10000 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,1,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,3,2) AS UNSIGNED) AS JIANHUA2";
				}
			}				
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (w==0) {
					// Compared as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Selected unchanged as JIANHUA2.
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (w==0) {
					// ddmmyyyy 31122025 compares as 20251231, and a seven-digit 1122025 pads to
					// 01122025 and compares as 20251201.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",8,0) ,5,4) AS UNSIGNED)*10000 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,1,2) AS UNSIGNED) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Only JIANHUA2, carrying the same key as the filter.
					conditionStr = "CAST( SUBSTRING(LPAD("+fName+",8,0) ,5,4) AS UNSIGNED)*10000 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("+fName+",8,0) ,1,2) AS UNSIGNED) AS JIANHUA2";
				}
			}	
			else if (mrcDTfmt.equals("yyddd")) {  
				if (w==0) {
					// The raw value is compared; the shifted form appears only in the JIANHUA2
					// select column.
					conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// yyddd is padded to 5, so 5032 becomes 05032: year 05 at 1-2 and day 032 at
					// 3-5. That gives JIANHUA2 = (5+40)*1000+32 = 45032.
					conditionStr = fName + " AS JIANHUA1,"+
							       "(CAST( SUBSTRING(LPAD("+fName+",5,0) ,1,2) AS UNSIGNED)+40)*1000 + CAST( SUBSTRING(LPAD("+fName+",5,0) ,3,3) AS UNSIGNED) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("yyyyddd")) {  
				if (w==0) {
					// The year-first formats from here on are compared and selected as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyymmdd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyyddd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
		} else {
			// The same nine type codes as the other builders share this body.
			switch (type) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 29:
                case 40:
						if (w==0) {
		                    // YEAR*10000+MONTH*100+DAY gives 20251231 for 2025-12-31; from and
		                    // upto go in unconverted, so they must be yyyymmdd integers.
		                    conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") BETWEEN  "+from+" AND "+upto;
							
						} else {
							// Only w equal to 1 yields JIANHUA2; other non-zero w return null.
							if (w==1)
			                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") AS JIANHUA2";
						}
					 break;
			}
		}


		return conditionStr;

	}
	
	/**
	 * Builds the Oracle form with the same positions as mysql_sql, using zero-filling TO_CHAR
	 * masks instead of LPAD.
	 */
	static String oracle_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null is the result when no branch matches.
		String conditionStr=null;
		if (type == 0) {
			if (mrcDTfmt.equals("mmddyy")) {
				if (w==0) {
					// TO_CHAR with the '000000' mask zero-fills the number but leaves a leading
					// blank for the sign, and TRIM removes it so SUBSTR positions start at 1. A
					// value wider than the mask is rendered as # characters, which the CAST cannot
					// parse. The year here is yy+40 without wrapping: 25 gives 65, but 70 gives
					// 110, so 010170 compares as 1100101.
					conditionStr = "(CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER)+40)*10000 + CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER)*100 + CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				}
				else {
					// For 123125, JIANHUA1 is 251231 and JIANHUA2 is 651231.
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER) AS JIANHUA1,"+ 
							       "(CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER)+40)*10000 + CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER)*100 + CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER) AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("yymmdd")) {
				if (w==0) {
					// yymmdd 51231 renders as 051231, so year 05 shifts to 45 and the key is
					// 451231.
					conditionStr = "(CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// The whole six-character masked value is cast back, unshifted, as JIANHUA1.
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,6) AS INTEGER) AS JIANHUA1,"+
							       "(CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (w==0) {
					// ddmmyy 10125 renders as 010125: day 01, month 01, year 25, giving key
					// 650101.
					conditionStr = "(CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For 10125, JIANHUA1 is 250101 and JIANHUA2 is 650101.
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER) AS JIANHUA1,"+
							       "(CAST(SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'000000')) ,1,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (w==0) {
					// An eight-digit mask covers mmddyyyy and ddmmyyyy. For example, 1012025
					// becomes 01012025, giving 20250101.
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,5,4) AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,1,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Only JIANHUA2 is produced here, with the same key as the filter.
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,5,4) AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,1,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,3,2) AS INTEGER) AS JIANHUA2";
				}
			}				
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (w==0) {
					// Compared as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
			
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (w==0) {
					// ddmmyyyy 1122025 masks to 01122025 and keys as 20251201.
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,5,4) AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,1,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,5,4) AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,3,2) AS INTEGER)*100 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000000')) ,1,2) AS INTEGER) AS JIANHUA2";
				}
			}	
			else if (mrcDTfmt.equals("yyddd")) {  
				if (w==0) {
					// The raw yyddd value is compared, without the shift applied in JIANHUA2.
					conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// With the '00000' mask, 5032 becomes 05032, so the year is 05 and the day
					// 032, and JIANHUA2 is 45032.
					conditionStr = fName + " AS JIANHUA1,"+
							       "(CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000')) ,1,2) AS INTEGER)+40)*1000 + CAST( SUBSTR(TRIM(TO_CHAR("+fName+",'00000')) ,3,3) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("yyyyddd")) {  
				if (w==0) {
					// The year-first formats below are compared and selected as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyymmdd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyyddd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
		} else {
			// The same nine type codes share this body; others return null.
			switch (type) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 29:
                case 40:
						if (w==0) {
		                    // TO_CHAR yields a string such as '20251231'. Comparing it with the
		                    // numeric bounds makes Oracle convert it to a number, so the range
		                    // test is numeric.
		                    conditionStr = "TO_CHAR("+fName+",'YYYYMMDD') BETWEEN  "+from+" AND "+upto;
		                    
						} else {
							// Only w equal to 1 yields a column, and here JIANHUA2 holds the
							// TO_CHAR string such as '20251231' rather than the number the other
							// builders produce.
							if (w==1)
			                  conditionStr = "TO_CHAR("+fName+",'YYYYMMDD') AS JIANHUA2";
						}
					 break;
			}
		}
		return conditionStr;

	}
	
	/**
	 * Produces the same SQL text as as400_sql for every format and type.
	 */
	static String windb2_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null is the result when no branch matches.
		String conditionStr=null;
		if (type == 0) {
			if (mrcDTfmt.equals("mmddyy")) {
				if (w==0) {
					// mmddyy 010170, stored as 10170, pads to 1000010170 and keys as 100101,
					// because 70+40 gives 210 and only 10 is kept.
					conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				}
				else {
					// For a stored 10170, JIANHUA1 is 700101 and JIANHUA2 is 100101.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA1,"+ 
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER) AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("yymmdd")) {
				if (w==0) {
					// yymmdd 991231 keys as 391231 and 000101 as 400101, so year 99 sorts before
					// year 00 on this scale.
					conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// JIANHUA1 gives 991231 unchanged for 991231, and JIANHUA2 gives 391231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (w==0) {
					// ddmmyy 311299 keys as 391231, since 99+40 wraps to 39.
					conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For 311299, JIANHUA1 is 991231 and JIANHUA2 is 391231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (w==0) {
					// mmddyyyy 12312025 keys as 20251231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Both aliases give the same unshifted key.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}				
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (w==0) {
					// Compared as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (w==0) {
					// ddmmyyyy 31122025 keys as 20251231.
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(1000000000+"+fName+") ,7,4) AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,5,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,3,2) AS INTEGER) AS JIANHUA2"; 
				}
			}	
			else if (mrcDTfmt.equals("yyddd")) {  
				if (w==0) {
					// A raw comparison, as in as400_sql.
					conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For 99365, JIANHUA1 is 99365 and JIANHUA2 is 39365, because 100+99+40 gives
					// 239 and its characters 2-3 are 39.
					conditionStr = fName + " AS JIANHUA1,"+
							       "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+") ,6,2) AS INTEGER)+40),2,2) AS INTEGER)*1000 + CAST(SUBSTR(CHAR(1000000000+"+fName+") ,8,3) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("yyyyddd")) {  
				if (w==0) {
					// The year-first formats below compare and select the stored value.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyymmdd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyyddd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
			
		} else {
			// The same nine type codes share this body.
			switch (type) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 29:
                case 40:
						if (w==0) {
		                    // 2025-01-05 keys as 20250105 and is compared with raw yyyymmdd
		                    // bounds.
		                    conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") BETWEEN  "+from+" AND "+upto;
							
						} else {
							// Only w equal to 1 yields JIANHUA2.
							if (w==1)
			                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") AS JIANHUA2";
						}
					 break;
			}
		}
		return conditionStr;

	}
	
	/**
	 * Builds the T-SQL form with STR for the number-to-string step. Positions match mysql_sql, but
	 * padding is with spaces.
	 */
	static String mssqlserver_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null is the result when no branch matches.
		String conditionStr=null;
		if (type == 0) {
			if (mrcDTfmt.equals("mmddyy")) {
				if (w==0) {
					// STR(value,6,0) right-aligns the number in six characters padded with spaces,
					// not zeros. For example, 10125 becomes ' 10125', so the month slice is ' 1',
					// which still casts to 1. A value too wide for the length makes STR return
					// asterisks and the CAST fails. The year is yy+40 without wrapping, as in
					// mysql_sql.
					conditionStr = "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				}
				else {
					// For 123125, JIANHUA1 is 251231 and JIANHUA2 is 651231; for 10125, STR gives
					// ' 10125' and JIANHUA1 is 250101.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) AS JIANHUA1,"+ 
							       "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("yymmdd")) {
				if (w==0) {
					// yymmdd 51231 becomes ' 51231', so the year slice ' 5' casts to 5 and shifts
					// to 45, and the key is 451231.
					conditionStr = "(CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// The full six-character STR output casts back to the stored number, because
					// the leading blanks are accepted by CAST.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",6,0) ,1,6) AS INTEGER) AS JIANHUA1,"+
							       "(CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (w==0) {
					// ddmmyy 10125 gives ' 10125': day ' 1', month 01 and year 25, so the key is
					// 650101.
					conditionStr = "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// For 10125, JIANHUA1 is 250101 and JIANHUA2 is 650101.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) AS JIANHUA1,"+
							       "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (w==0) {
					// STR(value,8,0) gives ' 1012025' for 1012025. The blank month slice ' 1'
					// still casts to 1, giving 20250101.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Only JIANHUA2 is produced, as in mysql_sql.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER) AS JIANHUA2";
				}
			}				
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (w==0) {
					// Compared as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (w==0) {
					// ddmmyyyy 1122025 renders as ' 1122025', giving day 1, month 12 and year
					// 2025, so the key is 20251201.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// JIANHUA2 only, with the same key as the filter.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER) AS JIANHUA2";
				}
			}	
			else if (mrcDTfmt.equals("yyddd")) {  
				if (w==0) {
					// A raw comparison against the getYMD bounds.
					conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// STR(value,5,0) gives ' 5032' for 5032, so the year slice ' 5' casts to 5 and
					// JIANHUA2 is 45032.
					conditionStr = fName + " AS JIANHUA1,"+
							       "(CAST(SUBSTRING(STR("+fName+",5,0) ,1,2) AS INTEGER)+40)*1000 + CAST(SUBSTRING(STR("+fName+",5,0) ,3,3) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("yyyyddd")) {  
				if (w==0) {
					// The year-first formats below compare and select the stored value.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyymmdd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyyddd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
			
		} else {
			// The same nine type codes share this body.
			switch (type) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 29:
                case 40:
						if (w==0) {
		                    // from and upto are inserted raw, so they must be yyyymmdd integers
		                    // such as 20250101.
		                    conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") BETWEEN  "+from+" AND "+upto;
							
						} else {
							// Only w equal to 1 yields JIANHUA2; other non-zero w leave null.
							if (w==1)
			                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") AS JIANHUA2";
						}
					 break;
			}
		}
		return conditionStr;

	}
	
	/**
	 * Emits the same text as mssqlserver_sql in every case except the yyddd JIANHUA2 column.
	 */
	static String msaccess_sql(int driverType, int type,String fName, int from, int upto, int w, String mrcDTfmt, MrcDateTime mrcDT) {

		// null is the result when no branch matches.
		String conditionStr=null;
		if (type == 0) {
			if (mrcDTfmt.equals("mmddyy")) {
				if (w==0) {
					// Same key as mssqlserver_sql: 123125 compares as 651231, and 10170 as 1100101
					// because the year is not wrapped here.
					conditionStr = "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				}
				else {
					// For 123125, JIANHUA1 is 251231 and JIANHUA2 is 651231.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) AS JIANHUA1,"+ 
							       "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER) AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("yymmdd")) {
				if (w==0) {
					// yymmdd 700101 keys as 1100101, since 70+40 is kept as 110.
					conditionStr = "(CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// JIANHUA1 reads the stored value back through STR, so 700101 stays 700101.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",6,0) ,1,6) AS INTEGER) AS JIANHUA1,"+
							       "(CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("ddmmyy")) {
				if (w==0) {
					// ddmmyy 311225 keys as 651231.
					conditionStr = "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = "CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) AS JIANHUA1,"+
							       "(CAST( SUBSTRING(STR("+fName+",6,0) ,5,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("+fName+",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",6,0) ,1,2) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("mmddyyyy")) {
				if (w==0) {
					// mmddyyyy 12312025 keys as 20251231.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// JIANHUA2 only.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER) AS JIANHUA2";
				}
			}				
			else if (mrcDTfmt.equals("yyyymmdd")) {
				if (w==0) {
					// Compared as stored.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("ddmmyyyy")) {
				if (w==0) {
					// ddmmyyyy 31122025 keys as 20251231.
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER) BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = "CAST( SUBSTRING(STR("+fName+",8,0) ,5,4) AS INTEGER)*10000 + CAST( SUBSTRING(STR("+fName+",8,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("+fName+",8,0) ,1,2) AS INTEGER) AS JIANHUA2";
				}
			}	
			else if (mrcDTfmt.equals("yyddd")) {  
				if (w==0) {
					// A raw comparison; of all this builder's output, only the select column below
					// differs from mssqlserver_sql.
					conditionStr =  fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					// Unlike mssqlserver_sql, the shifted year passes through STR with its default
					// width of 10, and only characters 9-10 are kept, so it wraps mod 100. For
					// example, 25+40 gives '65', and 70+40 renders as '110', of which '10' is
					// kept. With 25032 this gives 65*1000+32 = 65032.
					conditionStr = fName + " AS JIANHUA1,"+
					"CAST(SUBSTRING( STR(CAST( SUBSTRING(STR("+fName+",5,0) ,1,2) AS INTEGER)+ 40),9,2) AS INTEGER)*1000 + CAST( SUBSTRING(STR("+fName+",5,0) ,3,3) AS INTEGER) AS JIANHUA2"; 
				}
			}
			else if (mrcDTfmt.equals("yyyyddd")) {  
				if (w==0) {
					// The year-first formats below compare and select the stored value.
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyymmdd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			else if (mrcDTfmt.equals("cyyddd")) {
				if (w==0) {
					conditionStr = fName + " BETWEEN "+mrcDT.getYMD(from,mrcDTfmt,false)+" AND "+mrcDT.getYMD(upto,mrcDTfmt,false);
				} else {
					conditionStr = fName+" AS JIANHUA2";
				} 
			}
			
		} else {
			// The same nine type codes share this body.
			switch (type) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 29:
                case 40:
						if (w==0) {
		                    // Bounds such as 20250101 and 20251231 go in unconverted, so
		                    // 2025-06-15, keyed as 20250615, falls inside them.
		                    conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") BETWEEN  "+from+" AND "+upto;
							
						} else {
							// Only w equal to 1 yields JIANHUA2.
							if (w==1)
			                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+fName+") AS JIANHUA2";
						}
					 break;
			}
		}
		return conditionStr;

	}

}
