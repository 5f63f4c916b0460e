/*
 * Reads one column of the current JDBC row and turns it into display text according to the field's
 * data type code. getFieldValue switches on fd.datatype. Date codes read a java.sql.Date and pass
 * its text through the date helper with a pattern, and time codes read a Time. The timestamp code
 * either formats with the field's datefmt or rewrites separators, and numbers are read as a string
 * or a BigDecimal depending on the decimal length. A SQLException is printed and the value so far
 * is kept; null becomes an empty string, and a field with a convertClass gets a final pass through
 * CustomFormatMnt.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.Util;
import com.dalvalix.util.MrcDateTime;
import com.dalvalix.util.MrcMethod;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class MrcResultSet {

    public static void main(String[] s) {
    }

    /**
     * The result set must already be positioned on a row, and rsidx is the JDBC column index,
     * which starts at 1. The method never returns null.
     */
    public static String getFieldValue(ResultSet r, int rsidx, AppField fd, MrcDateTime dt) {

        String value="";
        Date today=null;
        int type=fd.datatype;
        // flddbtype decides between a typed getDate read and a plain getString read for codes 25
        // and 26. It also decides whether timestamp separators are rewritten for code 40.
        int flddbtype = fd.dbType;  // Field level

        try {
        switch (type) {
        case 20:  // mm/dd/yy
            // Date.toString gives the JDBC escape form yyyy-mm-dd, and that text is what
            // mrcDateFormat receives in these cases.
            if( (today=r.getDate(rsidx))!=null ) value=dt.mrcDateFormat(today.toString(),"mm/dd/yy");
            break;

        case 21:  // dd/mm/yy
            if( (today=r.getDate(rsidx))!=null ) value=dt.mrcDateFormat(today.toString(),"dd/mm/yy");
            break;

        case 22:  // yy/mm/dd
            if( (today=r.getDate(rsidx))!=null ) value=dt.mrcDateFormat(today.toString(),"yy/mm/dd");
            break;

        case 23:  // yy/ddd
            if( (today=r.getDate(rsidx))!=null ) value=dt.mrcDateFormat(today.toString(),"yy/ddd");
            break;

        case 24:
            if( (today=r.getDate(rsidx))!=null ) value=today.toString();
            break;

        case 25:  // mm/dd/yyyy
            // With flddbtype above zero the column is read as a Date. Otherwise, or when that Date
            // is null, the raw column text is formatted instead, and a null string is left null
            // for the check below the switch.
            if (flddbtype > 0 && (today=r.getDate(rsidx))!=null) {
                value=dt.mrcDateFormat(today.toString(),"mm/dd/yyyy");
            } else {
                value = r.getString(rsidx);
                if(value!=null) value=dt.mrcDateFormat(value,"mm/dd/yyyy");
            }
            break;

        case 26:  // dd.mm.yyyy
            if (flddbtype > 0 && (today=r.getDate(rsidx))!=null) {
                value=dt.mrcDateFormat(today.toString(),"dd.mm.yyyy");
            } else {
                value = r.getString(rsidx);
                if(value!=null) value=dt.mrcDateFormat(value,"dd.mm.yyyy");
            }
            break;

        case 29:  // date formatted by the field's pattern
            if( (today=r.getDate(rsidx))!=null ) {
                String pattern = fd.datefmt;
                value=FormatDate.formatByPattern(today, pattern);
            }
            break;

        case 0:   // number
            int fraction = fd.decimalLength;
            // Up to six decimal places the driver's string form is used as is. From seven on, the
            // value is read as a BigDecimal and passed to Util.numberToString with that fraction
            // count.
            if (fraction < 7) {
               value = r.getString(rsidx);
            } else {
               BigDecimal bd = r.getBigDecimal(rsidx);

               value = Util.numberToString(bd, fraction);
            }

            // fix null value
            if (value == null || value.trim().length() == 0) value="0";

            // A null or blank number has already become "0" here, so the date conversion always
            // receives a non-empty string.
            if (fd.isNumDate) {
               value = dt.getDefaultDatetime(value, fd.datetimeTypeRS, fd.datetimeTypeIO);
            }
            break;

        case 30:
            if ( r.getTime(rsidx)!=null) value=r.getTime(rsidx).toString();
            break;

        case 31:
            if ( r.getTime(rsidx)!=null) {
               value=r.getTime(rsidx).toString();
               int isoUpcase = 0;

               // When pattern1 contains neither AM nor PM, isoUpcase is set to 1 before the time
               // is converted from code 30 to code 31.
               if (fd.pattern1.indexOf("AM")>=0 || fd.pattern1.indexOf("PM")>=0) {
               } else {
                  isoUpcase = 1;
               }
               value = dt.mrcTimeFormat(value, 30, 31, isoUpcase);
            }
            break;

        case 32:
            if ( r.getTime(rsidx)!=null) {
               value=r.getTime(rsidx).toString();
               value = dt.mrcTimeFormat(value, 30, 32, 0);
            }
            break;

        case 40:  // timestamp
        	String datefmt = fd.datefmt;

        	// A datefmt longer than one character after trimming selects pattern formatting. A
        	// null, empty or one-character datefmt takes the toString path.
        	if ( ! (datefmt == null || datefmt.trim().length()<=1) ) {
        	   Timestamp stamptime = r.getTimestamp(rsidx);
        		value=FormatDate.formatTimestamp(stamptime, datefmt);
        	} else {
        		try {
        		   // If getTimestamp throws, value becomes null and the plain string read below is
        		   // tried instead.
        		   if ( r.getTimestamp(rsidx)!=null) { value=r.getTimestamp(rsidx).toString(); }
           }catch(SQLException e) {
        			value=null;
        		}

        		if (value != null){
        		  // Each space becomes a hyphen and each colon a period, so a time part 10:20:30
        		  // that follows a space reads -10.20.30.
        		  if (flddbtype < 2) {  // DB2: yyyy-mm-dd-hh.mm.ss
		               value = MrcMethod.mrcReplace(value," ","-");

		               value = MrcMethod.mrcReplace(value,":",".");
        		  }
        		} else {
        			// Reached when getTimestamp returned null or threw; the raw column text gets
        			// the same separator rewrite.
        			if ( (value=r.getString(rsidx))!=null ) {
        		  if (flddbtype < 2) {  // DB2: yyyy-mm-dd-hh.mm.ss
		               value = MrcMethod.mrcReplace(value," ","-");

		               value = MrcMethod.mrcReplace(value,":",".");
        		  }
        			}
        		}
        	}

            break;

        default:
            value=r.getString(rsidx);
        }
        } catch (SQLException e) {
            // A failed read is only printed. value keeps whatever it held, which is "" unless a
            // case assigned it before the failure.
            System.err.println("err11=" +e);
            e.printStackTrace();
        }

        // Normalising null here means neither the caller nor the custom formatter ever sees null.
        if (value == null) value="";

        // Only fields with a convertClass set get this extra step, and a new CustomFormatMnt is
        // built on each call.
        if (fd.convertClass != null) {
        	CustomFormat fm = new CustomFormatMnt();
        	value = fm.format(value,fd);
        }

        return value;
    }

}
