/*
 * Converts dates between a month-day-year display form and a year-month-day value held as an
 * eight-digit number, and validates date search input. dbValue strips slashes and reorders 7- or
 * 8-digit input, and customNumber widens six-digit stored values by prefixing "19". editInput
 * splits the input on spaces and checks the value count for the relation code. It then runs each
 * value through check, which routes slash-free input through checkNoSlash and addSlash before the
 * shared regex and strict parse in check1. The formatter field is shared by checkDate and
 * editInput, and checkDate switches it to non-lenient parsing.
 */
package com.jaldelor.ext;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//value stored in database: 19981225
//display value can be one of:
//  mm/dd/yyyy	09/09/2009
//  mm/d/yyyy	09/9/2009
//  m/dd/yyyy	9/09/2009
//  m/d/yyyy	9/9/2009
public class CCYYMMDD2YYYYMMDD extends FieldConvertAbstract {

    /**
     * Returned by dbValue when the slash-free input is neither 7 nor 8 characters long.
     */
    static String dftVal = "00010101";

    public CCYYMMDD2YYYYMMDD() {
        super();
    }

    @Override
    public String dbValue(String dspstr) {
        // check if *blank
        if (dspstr == null || dspstr.toUpperCase().indexOf("*BLANK") >= 0)
            return "0";
        // Slashes are removed only when the first one is past index 0, so "12/25/1998" becomes
        // "12251998".
        if (dspstr.indexOf("/") > 0)
            dspstr = dspstr.replaceAll("/", "");
        String str = dspstr;
        int year = 0;
        String yyyymmdd = "";
        // mmddyyyy or mddyyyy
        if (str.length() == 8) {
            // Eight characters are read as MMDDYYYY, so "12231998" gives "19981223".
            String mm = str.substring(0, 2);
            String dd = str.substring(2, 4);
            String yyyy = str.substring(4);
            yyyymmdd = yyyy + mm + dd;
        } else if (str.length() == 7) {
            // Seven characters carry a one-digit month, padded to two, so "9092009" gives
            // "20090909".
            String mm = str.substring(0, 1);
            mm = "0" + mm;
            String dd = str.substring(1, 3);
            String yyyy = str.substring(3);
            yyyymmdd = yyyy + mm + dd;
        } else {
            // Any other length, including an empty string, yields dftVal instead of an error.
            return dftVal;
        }

        return yyyymmdd;
    }

    @Override
    public String formatDisplay(BigDecimal value) {
        return null;
    }

    @Override
    public BigDecimal customNumber(BigDecimal value) {
        // intValue drops any fraction and leading zeros, so six digits mean a two-digit year:
        // 981225 becomes 19981225.
        String yyyymmdd = value.intValue() + "";
        String year = "";
        String day = "";
        String mon = "";
        String mmddyyyy = "";
        // The two leading century digits are kept, so 20091228 stays 20091228.
        if (yyyymmdd.length() == 8) {
            mmddyyyy = yyyymmdd;
        } else if (yyyymmdd.length() == 6) {
            year = yyyymmdd.substring(0, 2);
            mon = yyyymmdd.substring(2, 4);
            day = yyyymmdd.substring(4);
            mmddyyyy = "19" + year + mon + day;
        } else {
            // Values of any other length are returned unchanged.
            return value;
        }

        return new BigDecimal(mmddyyyy);
    }

    @Override
    public String editInput(String value, String rls) {
        String msg = null;
        if (value == null)
            return "invalid input";
        String[] vals = value.split(" ");
        // RG and NR need exactly two space-separated values, while the single-value relations
        // below reject more than one; other codes accept any count.
        if ((rls.equals("RG") || rls.equals("NR")) && vals.length != 2) {
            return "RG or NR require 2 values";
        }
        if (vals.length > 1 && 
                (rls.equals("EQ") || rls.equals("NE") || 
                    rls.equals("LT") || rls.equals("GT") ||
                    rls.equals("LE") || rls.equals("GE") ||
                    rls.equals("CT") || rls.equals("SW"))) {
            return "Enter one value for relation " + rls;
        }

        Date[] date2 = new Date[2];

        for (int i=0; i<vals.length; i++) {
            String val = vals[i];
            // Each value is validated before it is parsed, and the loop stops at the first failure
            // so msg keeps that value's message.
            msg = check(val);
            if (msg != null)
                break;
            try {
            // Only the first two values are parsed, since they are the range bounds compared
            // below.
            if (i < 2) {
                String date = addSlash(val);
                date2[i] = formatter.parse(date);
            }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // For a range the second date may not precede the first, and equal dates pass; "12191998
        // 12251999" with RG returns null.
        if (msg == null && (rls.equals("RG") || rls.equals("NR")) && date2[1].compareTo(date2[0]) < 0) {
            msg = "First date must be smaller than the second";
        }
        return msg;
    }  
    public String check(String value) {
        String msg = null;
        // check if there is "/"
        if (value.indexOf("/") < 0) {
            msg = checkNoSlash(value);
            // Any failure is reported with the value as the user typed it, not the slashed form
            // built by checkNoSlash.
            msg = msg == null ? msg : "Invalid input: " + value;
        } else {
            msg = check1(value);
        }
        return msg;
    }    
    
    public String check1(String value) {
        String msg = checkBasic(value);
        if (msg == null)
            msg = checkDate(value);
        return msg;
    }    

    // Input values are like: 9/19/2009  09/19/2009
    String expression = "^\\d?\\d/\\d{2}/\\d{4}$";
    
    /**
     * The pattern accepts 9/19/2009 and 09/19/2009; a single-digit day does not match.
     */
    public String checkBasic(String value) {
        String msg = null;
        CharSequence inputStr = value;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        boolean matchFound = matcher.matches();
        if (!matchFound)
            return "Invalid input: " + value;
        return msg;
    }
    
    DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
    public String checkDate(String val) {
        String msg = null;
        // Strict parsing rejects out-of-range parts such as 02/30/2009 instead of rolling them
        // into the next month.
        formatter.setLenient(false);
        try {
            Date date = formatter.parse(val);
        } catch (ParseException e) {
            msg = "Invalid input: " + val;
        }
        return msg;
    } 
    
    public String checkNoSlash(String value) {
        String str = value.trim();
        if (str.length() != 7 && str.length() != 8)
            return "Invalid input: " + value;
        String date = addSlash(str);
        return check1(date);
    }
    
    /**
     * Input that already has a slash past index 0 is returned as is; lengths other than 7 or 8
     * give an empty string, which then fails the regex.
     */
    public String addSlash(String str) {
        if (str.indexOf("/") > 0)
            return str;
        String date = "";
        // 12151989 or 2151989
        if (str.length() == 8) { 
            date = str.substring(0, 2) + "/" + str.substring(2, 4) + "/" + str.substring(4) ;
        } else if (str.length() == 7) {
            date = "0" + str.substring(0, 1) + "/" + str.substring(1, 3) + "/" + str.substring(3) ;
        }
        return date;
    }

    /**
     * Prints a sample stored-value conversion, a display-to-stored conversion and a range check.
     */
    public static void main(String[] args) {
        CCYYMMDD2YYYYMMDD test = new CCYYMMDD2YYYYMMDD();
        BigDecimal bd = new BigDecimal(20091228);
        BigDecimal bd0 = test.customNumber(bd);
        System.out.println("20091228 ---> " + bd0.intValue());
        String dsp = "12231998";
        System.out.println(dsp + " d---> " + test.dbValue(dsp));
        dsp = "12191998 12251999";
        System.out.println(dsp + " ---> " + test.editInput(dsp, "RG"));
    }

}
