/*
 * Builds SQL text that turns a stored date column into an integer date value that can be compared
 * or selected, with one builder method per SQL dialect. For the two DB2 OS400 platform codes,
 * getDateSqlStmt first calls as400_getDateElmts, which splits a numeric field into six SQL
 * sub-expressions by its stored layout code (8 to 19). It then calls as400_sql, which recombines
 * those pieces as an integer in a second layout code taken from the field. The mssqlserver_sql,
 * mysql_sql, oracle_sql, windb2_sql and msaccess_sql builders are separate from that path: each
 * picks a format pattern through MrcDataTypes and returns either a BETWEEN condition or
 * JIANHUA1/JIANHUA2 select-list columns. The class has no fields, so calls share no state and need
 * no set order.
 */
package com.dalvalix.sql;

import com.dalvalix.util.MrcDataTypes;
import mrc.common.Platform;

/**
 * Stateless holder of static SQL-text builders; the main method prints one generated DB2 query to
 * standard error for manual inspection.
 */
public class MrcDateSqlStmt {

    /**
     * Returns SQL that re-expresses fNameExpr in another numeric date layout, or returns fNameExpr
     * unchanged. The field's dbType must be one of the two DB2 OS400 platform constants for any
     * rewriting to happen. what selects the target layout: 0 uses datetimeTypeRS, 1 uses
     * datetimeTypeIO and 2 uses datetimeTypeDB. The source layout is always datetimeTypeDB. flag
     * is accepted but not read here.
     */
    public static String getDateSqlStmt(AppField fld, String fNameExpr, int what, int flag) {
        String elmts[] = null;
        // Only the two OS400 platform codes are matched. Every other dbType falls through to
        // default and gets the expression back as passed in.
        switch (fld.dbType) {
            case Platform.DB2_OS400_LOCAL_ACCESS:
            case Platform.DB2_OS400_CLIENT_ACCESS:
                // The column is decomposed by the layout it is stored in, so the pieces are
                // correct even when the caller asks for a different output layout.
                elmts = as400_getDateElmts(fNameExpr, fld.datetimeTypeDB, 0);
                // With what == 2 the output layout equals the stored one, so the field is rebuilt
                // in its own format. The rebuild still applies the null and zero handling added by
                // as400_getDateElmts.
                if (what == 0) {
                    fNameExpr = as400_sql(fld, elmts, fld.datetimeTypeRS);
                } else if (what == 1) {
                    fNameExpr = as400_sql(fld, elmts, fld.datetimeTypeIO);
                } else if (what == 2) {
                    // Any what outside 0 to 2 skips all three branches and leaves fNameExpr as it
                    // was. If as400_sql gets a target code outside 8 to 19, this method returns
                    // null instead.
                    fNameExpr = as400_sql(fld, elmts, fld.datetimeTypeDB);
                }
                break;
            default:
                break;
        }
        // Holds the rebuilt expression, the original expression, or null, depending on the
        // branches above.
        return fNameExpr;
    }

    /**
     * Reassembles the element array from as400_getDateElmts into one integer expression laid out
     * by datetype. Each piece is multiplied by a power of ten and the pieces are added. Because
     * every element is already wrapped so that a null or zero column gives 0, the whole sum is 0
     * in that case. fld is not read.
     */
    static String as400_sql(AppField fld, String elmts[], int datetype) {
        // Stays null when datetype is outside 8 to 19, and that null is returned to the caller.
        String conditionStr = null;
        switch (datetype) {
            case 8:
                // Two-digit year, month, day. For pieces 24, 3 and 15 this gives 24*10000 + 3*100
                // + 15 = 240315.
                conditionStr = elmts[1] + "*10000+" + elmts[2] + "*100+" + elmts[3];
                break;
            case 9:
                // Month, day, two-digit year. For pieces 3, 15 and 24 this gives 3*10000 + 15*100
                // + 24 = 31524, which is 031524 once zero-padded to six digits.
                conditionStr = elmts[2] + "*10000+" + elmts[3] + "*100+" + elmts[1];
                break;
            case 10:
                // Day, month, two-digit year, using elmts[3] first. For day 15, month 3 and year
                // 24 this gives 150324.
                conditionStr = elmts[3] + "*10000+" + elmts[2] + "*100+" + elmts[1];
                break;
            case 11:
                // Four-digit year, month, day. For 2024, 3 and 15 this gives 20240315.
                conditionStr = elmts[0] + "*10000+" + elmts[2] + "*100+" + elmts[3];
                break;
            case 12:
                // Month, day, four-digit year. For 3, 15 and 2024 this gives 3*1000000 + 15*10000
                // + 2024 = 3152024, which is 03152024 at eight digits.
                conditionStr = elmts[2] + "*1000000+" + elmts[3] + "*10000+" + elmts[0];
                break;
            case 13:
                // Day, month, four-digit year. For 15, 3 and 2024 this gives 15032024.
                conditionStr = elmts[3] + "*1000000+" + elmts[2] + "*10000+" + elmts[0];
                break;
            case 14:
                // Two-digit year times 1000 plus day of year. For 24 and day 75 this gives 24075.
                conditionStr = elmts[1] + "*1000+" + elmts[4];
                break;
            case 15:
                // Four-digit year times 1000 plus day of year. For 2024 and 75 this gives 2024075.
                conditionStr = elmts[0] + "*1000+" + elmts[4];
                break;
            case 16:
                // Century digit in front of yymmdd. For century 1 and 24, 3, 15 this gives
                // 1*1000000 + 240315 = 1240315.
                conditionStr = elmts[5] + "*1000000+" + elmts[1] + "*10000+" + elmts[2] + "*100+" + elmts[3];
                break;
            case 17:
                // Century digit, then month, day and two-digit year. For 1, 3, 15 and 24 this
                // gives 1031524.
                conditionStr = elmts[5] + "*1000000+" + elmts[2] + "*10000+" + elmts[3] + "*100+" + elmts[1];
                break;
            case 18:
                // Century digit, then day, month and two-digit year. For 1, 15, 3 and 24 this
                // gives 1150324.
                conditionStr = elmts[5] + "*1000000+" + elmts[3] + "*10000+" + elmts[2] + "*100+" + elmts[1];
                break;
            case 19:
                // Century digit, two-digit year and day of year. For 1, 24 and 75 this gives
                // 1*100000 + 24*1000 + 75 = 124075.
                conditionStr = elmts[5] + "*100000+" + elmts[1] + "*1000+" + elmts[4];
                break;
        }
        return conditionStr;
    }

    /**
     * Splits a numeric DB2 column into six SQL expressions by its stored layout code. Index 0 is
     * the four-digit year, 1 the two-digit year, 2 the month, 3 the day of month, 4 the day of
     * year and 5 a century digit; main labels them in the same order. Digits are sliced with DEC
     * division, which truncates, and with MOD. The four-digit year is rebuilt from the two-digit
     * year where the layout has one. flag is not read.
     */
    public static String[] as400_getDateElmts(String DBFldName, int datetype, int flag) {
        String mmdd = null, ddd = null;
        // Indexes 4 and 5 are filled after the switch from indexes 0, 2 and 3. For a datetype
        // outside 8 to 19, indexes 0 to 3 stay null and are concatenated into the later strings as
        // the text "null".
        String[] elmts = new String[6];
        switch (datetype) {
            case 8:
                // Layout 8, six digits. For the value 240315, DEC(240315/10000,2,0) truncates to
                // 24.
                elmts[1] = "DEC(" + DBFldName + "/10000,2,0)";
                // Two-digit years below 40 map to 20xx and the rest to 19xx. So 24 becomes 2024
                // and 85 becomes 1985. The same window is reused in cases 9, 10, 14 and 16 to 19.
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                // For 240315, the division by 100 truncates to 2403 at precision 4, and MOD 100
                // leaves 3 as the month. The last line's MOD 100 leaves 15 as the day.
                elmts[2] = "MOD(DEC(" + DBFldName + "/100,4,0),100)";
                elmts[3] = "MOD(" + DBFldName + ",100)";
                break;
            case 9:
                // Layout 9 keeps the year in the last two digits. For 031524 the year is 24, the
                // first two digits give 3 and the middle pair gives 15.
                elmts[1] = "MOD(" + DBFldName + ",100)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                elmts[2] = "DEC(" + DBFldName + "/10000,2,0)";
                elmts[3] = "MOD(DEC(" + DBFldName + "/100,4,0),100)";
                break;
            case 10:
                elmts[1] = "MOD(" + DBFldName + ",100)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                // Layout 10 has the same slicing as case 9, but the leading pair goes to the day
                // slot and the middle pair to the month. For 150324 that gives day 15 and month 3.
                elmts[3] = "DEC(" + DBFldName + "/10000,2,0)";
                elmts[2] = "MOD(DEC(" + DBFldName + "/100,4,0),100)";
                break;
            case 11:
                // Layout 11, eight digits. mmdd holds the last four digits, for example 0315 from
                // 20240315, and the year is the first four, 2024. The two-digit year is then 2024
                // MOD 100 = 24. No century window is applied here.
                mmdd = "MOD(" + DBFldName + ",10000)";
                elmts[0] = "DEC(" + DBFldName + "/10000,4,0)";
                elmts[1] = "MOD(" + elmts[0] + ",100)";
                elmts[2] = "DEC(" + mmdd + "/100,2,0)";
                elmts[3] = "MOD(" + mmdd + ",100)";
                break;
            case 12:
                // Layout 12 is the reverse of 11: for 03152024, mmdd takes the leading 0315 and
                // the year takes the trailing 2024.
                mmdd = "DEC(" + DBFldName + "/10000,4,0)";
                elmts[0] = "MOD(" + DBFldName + ",10000)";
                elmts[1] = "MOD(" + elmts[0] + ",100)";
                elmts[2] = "DEC(" + mmdd + "/100,2,0)";
                elmts[3] = "MOD(" + mmdd + ",100)";
                break;
            case 13:
                mmdd = "DEC(" + DBFldName + "/10000,4,0)";
                // Layout 13 splits like layout 12, but the leading pair of mmdd fills the day slot
                // and the trailing pair fills the month.
                elmts[0] = "MOD(" + DBFldName + ",10000)";
                elmts[1] = "MOD(" + elmts[0] + ",100)";
                elmts[3] = "DEC(" + mmdd + "/100,2,0)";
                elmts[2] = "MOD(" + mmdd + ",100)";
                break;
            case 14:
                // The chained assignment writes elmts[1] only briefly; the next line overwrites
                // it. Only ddd keeps the last three digits, the day of year. For 24075, ddd is 75
                // and the year pair is 24.
                ddd = elmts[1] = "MOD(" + DBFldName + ",1000)";
                elmts[1] = "DEC(" + DBFldName + "/1000,2,0)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                // Month and day are not stored in this layout, so they are derived from
                // yyyy*1000+ddd. Concatenating empty strings turns that number into a character
                // value before it is passed to MONTH and DAYOFMONTH.
                elmts[2] = "MONTH('' || (" + elmts[0] + "*1000+" + ddd + ") ||'')";
                elmts[3] = "DAYOFMONTH('' || (" + elmts[0] + "*1000+" + ddd + ") ||'')";
                break;
            case 15:
                // Layout 15 has a four-digit year. For 2024075, ddd is 75, the year is
                // DEC(2024075/1000,4,0) = 2024 and the two-digit year is 24. Again elmts[1] is set
                // twice and only the second value is kept.
                ddd = elmts[1] = "MOD(" + DBFldName + ",1000)";
                elmts[0] = "DEC(" + DBFldName + "/1000,4,0)";
                elmts[1] = "MOD(" + elmts[0] + ",100)";
                elmts[2] = "MONTH('' || (" + elmts[0] + "*1000+" + ddd + ") ||'')";
                elmts[3] = "DAYOFMONTH('' || (" + elmts[0] + "*1000+" + ddd + ") ||'')";
                break;
            case 16:
                mmdd = "MOD(" + DBFldName + ",10000)";
                // Layout 16 has seven digits with a leading century digit. For 1240315,
                // DEC(…/10000,3,0) = 124 and MOD 100 leaves 24. The century digit itself is
                // discarded; the four-digit year comes from the window on the two-digit year.
                elmts[1] = "MOD(DEC(" + DBFldName + "/10000,3,0),100)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                elmts[2] = "DEC(" + mmdd + "/100,2,0)";
                elmts[3] = "MOD(" + mmdd + ",100)";
                break;
            case 17:
                // Layout 17 is century, month, day, two-digit year. For 1031524, dividing by 100
                // truncates to 10315 and MOD 10000 leaves 315. That splits into month 3 and day
                // 15, while MOD 100 on the raw value gives the year 24.
                mmdd = "MOD(DEC(" + DBFldName + "/100,5,0),10000)";
                elmts[1] = "MOD(" + DBFldName + ",100)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                elmts[2] = "DEC(" + mmdd + "/100,2,0)";
                elmts[3] = "MOD(" + mmdd + ",100)";
                break;
            case 18:
                mmdd = "MOD(DEC(" + DBFldName + "/100,5,0),10000)";
                elmts[1] = "MOD(" + DBFldName + ",100)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                // Layout 18 slices like 17, but the leading pair of the four digits fills the day
                // slot and the trailing pair fills the month.
                elmts[3] = "DEC(" + mmdd + "/100,2,0)";
                elmts[2] = "MOD(" + mmdd + ",100)";
                break;
            case 19:
                ddd = elmts[1] = "MOD(" + DBFldName + ",1000)";
                // Layout 19 is century, two-digit year, day of year. For 124075, ddd is 75 and
                // DEC(124075/1000,3,0) = 124 gives year 24 after MOD 100. The first value assigned
                // to elmts[1] is overwritten here.
                elmts[1] = "MOD(DEC(" + DBFldName + "/1000,3,0),100)";
                elmts[0] = "CASE WHEN " + elmts[1] + "<40 THEN 2000+" + elmts[1] + " ELSE 1900+" + elmts[1] + " END";
                elmts[2] = "MONTH('' || (" + elmts[0] + "*1000+" + ddd + ") ||'')";
                elmts[3] = "DAYOFMONTH('' || (" + elmts[0] + "*1000+" + ddd + ") ||'')";
                break;

        }
        // Every element is wrapped in this CASE so that a null or zero column yields 0 instead of
        // a sliced value or a date function call on invalid input.
        String prefix = "CASE WHEN " + DBFldName + " IS NULL OR " + DBFldName + "=0 THEN 0 ELSE ", suffix = " END";
        // The day of year comes from DAYOFYEAR applied to year, month and day joined with hyphens.
        // For 2024, 3 and 15 that is day 75 (31 + 29 + 15). It uses the unwrapped pieces, and the
        // wrap is added once around the whole call.
        elmts[4] = prefix + "DAYOFYEAR(" + elmts[0] + " || '-' || " + elmts[2] + " || '-' || " + elmts[3] + ")" + suffix;
        // Century digit: the four-digit year divided by 2000 and truncated to one digit. 2024/2000
        // gives 1 and 1985/2000 gives 0. This is the leading digit that as400_sql places before
        // the layouts 16 to 19.
        elmts[5] = prefix + "DEC(" + elmts[0] + "/2000,1,0)" + suffix;
        // elements 4 and 5 are already wrapped above
        for (int i = 0; i < 4; i++) {
            // This loop has to run after indexes 4 and 5 are built, because those embed the raw
            // forms of indexes 0, 2 and 3. Wrapping earlier would nest the CASE inside DAYOFYEAR
            // and the century expression.
            elmts[i] = prefix + elmts[i] + suffix;
        }
        // The caller receives six strings meant to be embedded directly in SQL; none is checked or
        // parsed here.
        return elmts;
    }

    /**
     * Builds SQL-dialect text using STR, SUBSTRING and CAST AS INTEGER. what == 0 yields
     * "expression BETWEEN low AND high". The bounds come from fld.datetime.getYMD applied to from
     * and upto with the field's pattern. Any other what yields select-list text with JIANHUA2, and
     * sometimes JIANHUA1, as column aliases. The pattern here is looked up from fld.datatype.
     */
    static String mssqlserver_sql(AppField fld, String fNameExpr, int what, int from, int upto) {
        String mrcDTfmt = MrcDataTypes.getDateFormatPattern(fld.datatype);
        // Stays null when the pattern matches none of the listed strings, or when a non-zero
        // datatype is not in the case list below.
        String conditionStr = null;
        // Datatype 0 is handled as a number whose digits are sliced by pattern. Other datatypes go
        // to the native YEAR/MONTH/DAY branch.
        if (fld.datatype == 0) {
            // Patterns are compared with equals, so matching is exact and case-sensitive.
            if (mrcDTfmt.equals("mmddyy")) {
                if (what == 0) {
                    // STR renders the number six characters wide, and SUBSTRING picks pairs at
                    // positions 5, 1 and 3 (year, month, day). 40 is added to the year before
                    // scaling. For 031524 the left side is (24+40)*10000 + 3*100 + 15 = 640315.
                    conditionStr = "(CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 + "
                            + "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR(" + fNameExpr
                            + ",6,0) ,3,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // Two columns are selected: JIANHUA1 is the reordered yymmdd value (240315 for
                    // 031524) and JIANHUA2 is the same with 40 added to the year (640315). Every
                    // what other than 0 takes this branch.
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER) AS JIANHUA1,(CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yymmdd")) {
                if (what == 0) {
                    // Layout yymmdd with pairs read at positions 1, 3 and 5. For 240315 the
                    // compared value is 640315.
                    conditionStr = "(CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("
                            + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // JIANHUA1 here is the six characters cast back to an integer without
                    // reordering, since yymmdd is already year-first.
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,6) AS INTEGER) AS JIANHUA1,"
                            + "(CAST( SUBSTRING(STR("
                            + fNameExpr + ",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyy")) {
                if (what == 0) {
                    // ddmmyy reads the year at 5, the month at 3 and the day at 1. For 150324 the
                    // compared value is 640315.
                    conditionStr = "(CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("
                            + fNameExpr + ",6,0) ,1,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false)
                            + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER) AS JIANHUA1,(CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("mmddyyyy")) {
                if (what == 0) {
                    // Eight-digit month-first layout: a four-digit year at position 5 and no +40
                    // offset. For 03152024 the left side is 2024*10000 + 3*100 + 15 = 20240315.
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER)*100 + CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // Four-digit layouts produce only JIANHUA2; no JIANHUA1 column is emitted.
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yyyymmdd")) {
                if (what == 0) {
                    // The stored value already sorts as year, month, day, so the column is
                    // compared without reshaping.
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyyyy")) {
                if (what == 0) {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER)*100 + CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // For yyddd, JIANHUA1 is the raw column and JIANHUA2 adds 40 to the leading
                    // two-digit year. For 24075 it gives (24+40)*1000 + 75 = 64075.
                    conditionStr = fNameExpr + " AS JIANHUA1,(CAST(SUBSTRING(STR(" + fNameExpr + ",5,0) ,1,2) AS INTEGER)+40)*1000 "
                            + "+ CAST(SUBSTRING(STR(" + fNameExpr + ",5,0) ,3,3) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("cyymmdd")) {
                if (what == 0) {
                    // The century-prefixed patterns, like yyyyddd, are compared and selected as
                    // stored, with no slicing.
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("cyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            }
        } else {
            // Datatypes 20 to 26 and 40 share one branch. Any other non-zero datatype leaves the
            // result null.
            switch (fld.datatype) {
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 40:
                    if (what == 0) {
                        // YEAR, MONTH and DAY rebuild a yyyymmdd integer, for example 20240315.
                        // Here from and upto are inserted as raw integers and are not passed
                        // through getYMD.
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") BETWEEN  " + from + " AND " + upto;
                    } else if (what == 1) {
                        // In this branch only what values 0 and 1 produce text; any other value
                        // returns null. In the numeric branch above, by contrast, every what other
                        // than 0 selects columns.
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") AS JIANHUA2";
                    }
                    break;
            }
        }
        // Null, a BETWEEN condition, or a select-list fragment, depending on the branch taken.
        return conditionStr;
    }

    /**
     * MySQL variant of the same structure. Digits are sliced from LPAD output and cast AS
     * UNSIGNED. Here the pattern is looked up from fld.datetimeTypeDB, while fld.datatype still
     * picks the numeric or native branch.
     */
    static String mysql_sql(AppField fld, String fNameExpr, int what, int from, int upto) {
        String mrcDTfmt = MrcDataTypes.getDateFormatPattern(fld.datetimeTypeDB);
        String conditionStr = null;
        if (fld.datatype == 0) {
            if (mrcDTfmt.equals("mmddyy")) {
                if (what == 0) {
                    // LPAD with 0 left-pads the number with zeros to six characters, so 31524
                    // becomes 031524 before slicing. The result is 640315 as in the other
                    // builders.
                    conditionStr = "(CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 + "
                            + "CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD(" + fNameExpr
                            + ",6,0) ,3,2) AS UNSIGNED) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // Select-list form: JIANHUA1 is the reordered yymmdd value and JIANHUA2 adds
                    // 40 to the year, for example 240315 and 640315.
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS "
                            + "UNSIGNED)*10000 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,3,2) AS UNSIGNED) AS JIANHUA1,(CAST( "
                            + "SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,3,2) AS UNSIGNED) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yymmdd")) {
                if (what == 0) {
                    conditionStr = "(CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD("
                            + fNameExpr + ",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS UNSIGNED) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // yymmdd is already year-first, so JIANHUA1 is the padded six characters cast
                    // whole.
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,6) AS UNSIGNED) AS JIANHUA1,"
                            + "(CAST( SUBSTRING(LPAD("
                            + fNameExpr + ",6,0) ,1,2) AS UNSIGNED)+40)*10000 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,3,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS UNSIGNED) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyy")) {
                if (what == 0) {
                    conditionStr = "(CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,3,2) AS UNSIGNED)*100 + CAST( SUBSTRING(LPAD("
                            + fNameExpr + ",6,0) ,1,2) AS UNSIGNED) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false)
                            + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS "
                            + "UNSIGNED)*10000 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,3,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,2) AS UNSIGNED) AS JIANHUA1,(CAST( "
                            + "SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,5,2) AS UNSIGNED)+40)*10000 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,3,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",6,0) ,1,2) AS UNSIGNED) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("mmddyyyy")) {
                if (what == 0) {
                    // Eight-digit padding keeps a month below 10 in positions 1 to 2. For 3152024,
                    // padding gives 03152024 and the compared value is 20240315.
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,5,4) AS UNSIGNED)*10000 + "
                            + "CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,1,2) AS UNSIGNED)*100 + CAST( "
                            + "SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,3,2) AS UNSIGNED) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "UNSIGNED)*10000 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,1,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,3,2) AS UNSIGNED) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yyyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyyyy")) {
                if (what == 0) {
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "UNSIGNED)*10000 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,3,2) AS UNSIGNED)*100 + CAST( "
                            + "SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,1,2) AS UNSIGNED) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "UNSIGNED)*10000 + CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,3,2) AS UNSIGNED)*100 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",8,0) ,1,2) AS UNSIGNED) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // JIANHUA2 pads to five characters and adds 40 to the year pair. For 24075
                    // that gives 64075.
                    conditionStr = fNameExpr + " AS JIANHUA1,(CAST( SUBSTRING(LPAD(" + fNameExpr + ",5,0) ,1,2) AS UNSIGNED)+40)*1000 "
                            + "+ CAST( SUBSTRING(LPAD(" + fNameExpr + ",5,0) ,3,3) AS UNSIGNED) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("cyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("cyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            }
        } else {
            // Native date datatypes 20 to 26 and 40 use YEAR, MONTH and DAY. Other non-zero
            // datatypes, and what values other than 0 or 1, return null.
            switch (fld.datatype) {
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 40:
                    if (what == 0) {
                        // For a date of 15 March 2024 the left side is 20240315, compared with
                        // from and upto as inserted.
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") BETWEEN  " + from + " AND " + upto;
                    } else if (what == 1) {
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") AS JIANHUA2";
                    }
                    break;
            }
        }
        return conditionStr;
    }

    /**
     * Oracle variant. Digits are sliced from TO_CHAR with a zero-filled mask and cast AS INTEGER.
     * Native dates are formatted with TO_CHAR(…,'YYYYMMDD'). The pattern comes from
     * fld.datetimeTypeDB.
     */
    static String oracle_sql(AppField fld, String fNameExpr, int what, int from, int upto) {
        String mrcDTfmt = MrcDataTypes.getDateFormatPattern(fld.datetimeTypeDB);
        String conditionStr = null;
        if (fld.datatype == 0) {
            if (mrcDTfmt.equals("mmddyy")) {
                if (what == 0) {
                    // TO_CHAR with a mask of zeros zero-fills to six digits and puts a leading
                    // position for the sign. TRIM strips that position so SUBSTR positions start
                    // at the first digit. For 31524 the slices are 03, 15 and 24, giving 640315.
                    conditionStr = "(CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) "
                            + "AS INTEGER)+40)*10000 + CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER)*100 + "
                            + "CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false)
                            + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS "
                            + "INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER)*100 + CAST("
                            + " SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER) AS JIANHUA1,"
                            + "(CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER)*100 "
                            + "+ CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yymmdd")) {
                if (what == 0) {
                    conditionStr = "(CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS INTEGER) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // JIANHUA1 casts the six trimmed characters whole; JIANHUA2 adds 40 to the
                    // year pair.
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,6) AS INTEGER) AS JIANHUA1,"
                            + "(CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyy")) {
                if (what == 0) {
                    conditionStr = "(CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS "
                            + "INTEGER)+40)*10000 + CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS INTEGER)*10000 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER) AS JIANHUA1,"
                            + "(CAST(SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'000000')) ,1,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("mmddyyyy")) {
                if (what == 0) {
                    // An eight-zero mask keeps month-first values full width. 3152024 becomes
                    // 03152024, giving 20240315.
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,5,4) AS INTEGER)*10000 + CAST("
                            + " SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,1,2) AS INTEGER)*100 + CAST( "
                            + "SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,3,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,3,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yyyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyyyy")) {
                if (what == 0) {
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,5,4) "
                            + "AS INTEGER)*10000 + CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,1,2) AS INTEGER)"
                            + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,5,4) AS "
                            + "INTEGER)*10000 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000000')) ,1,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // A five-zero mask for yyddd: 24075 yields the year pair 24 and the day 075,
                    // so JIANHUA2 is 64075.
                    conditionStr = fNameExpr + " AS JIANHUA1,(CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000')) ,1,2) AS INTEGER)+40)*1000 "
                            + "+ CAST( SUBSTR(TRIM(TO_CHAR(" + fNameExpr + ",'00000')) ,3,3) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("cyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("cyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }
            }
        } else {
            // Native date datatypes 20 to 26 and 40. Other datatypes, and what values other than 0
            // or 1, return null.
            switch (fld.datatype) {
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 40:
                    if (what == 0) {
                        // TO_CHAR turns the date into the text 20240315 for 15 March 2024, which
                        // is then placed beside the numeric bounds from and upto.
                        conditionStr = "TO_CHAR(" + fNameExpr + ",'YYYYMMDD') BETWEEN  " + from + " AND " + upto;
                    } else if (what == 1) {
                        // The selected JIANHUA2 column holds the YYYYMMDD text, not an arithmetic
                        // sum as in the other builders.
                        conditionStr = "TO_CHAR(" + fNameExpr + ",'YYYYMMDD') AS JIANHUA2";
                    }
                    break;
            }
        }
        return conditionStr;
    }

    /**
     * Builds text using CHAR, SUBSTR and CAST AS INTEGER. Zero-padding comes from adding
     * 1000000000 before converting to CHAR, which forces a fixed ten-character string. The pattern
     * comes from fld.datetimeTypeDB.
     */
    static String windb2_sql(AppField fld, String fNameExpr, int what, int from, int upto) {
        String mrcDTfmt = MrcDataTypes.getDateFormatPattern(fld.datetimeTypeDB);
        String conditionStr = null;
        if (fld.datatype == 0) {
            if (mrcDTfmt.equals("mmddyy")) {
                if (what == 0) {
                    // For 031524, 1000000000+31524 = 1000031524, so positions 5, 7 and 9 hold 03,
                    // 15 and 24. The year offset is kept to two digits through CHAR(100+yy+40) at
                    // positions 2 to 3. For 24 that is 164, read as 64; for 70 it is 210, read as
                    // 10.
                    conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER)+40),2,2) "
                            + "AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)*100 + "
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // JIANHUA1 is the plain reordered yymmdd value. JIANHUA2 applies the same
                    // two-digit +40 step as the condition above.
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER)*10000 + CAST"
                            + "(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)*100 + CAST("
                            + "SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER) AS JIANHUA1,"
                            + "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER)+40),2,2) "
                            + "AS INTEGER)*10000 "
                            + "+ CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)*100 "
                            + "+ CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yymmdd")) {
                if (what == 0) {
                    // yymmdd reads the year at position 5 of the padded string. For 240315
                    // (1000240315) the compared value is 640315.
                    conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)+40),2,2) "
                            + "AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER)*100 "
                            + "+ CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)*10000 + CAST(SUBSTR("
                            + "CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER) AS JIANHUA1,"
                            + "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)+40),2,2) AS INTEGER)*10000"
                            + " + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyy")) {
                if (what == 0) {
                    // ddmmyy reads the year at 9, the month at 7 and the day at 5 of the padded
                    // ten characters.
                    conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER)+40),2,2) "
                            + "AS INTEGER)*10000 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER)*100 "
                            + "+ CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER)*10000 + CAST(SUBSTR(CHAR"
                            + "(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER) AS JIANHUA1"
                            + ",CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,9,2) AS INTEGER)+40),2,2) AS INTEGER)*10000 "
                            + "+ CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,2) AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("mmddyyyy")) {
                if (what == 0) {
                    // For 03152024, 1000000000+3152024 = 1003152024, so the month is at 3, the day
                    // at 5 and the year at 7 to 10. The result is 20240315.
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,4) AS INTEGER)*10000 + CAST("
                            + "SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,3,2) AS INTEGER)*100 + CAST("
                            + "SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // Here both columns carry the same expression; no +40 is applied for
                    // four-digit years.
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,4) AS INTEGER)*10000 + CAST"
                            + "(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,3,2) AS INTEGER)*100 + CAST("
                            + "SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER) AS JIANHUA1,"
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,4) AS INTEGER)*10000 + "
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,3,2) AS INTEGER)*100 + CAST("
                            + "SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yyyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyyyy")) {
                if (what == 0) {
                    // ddmmyyyy reads the day at 3 and the month at 5. For 15032024 (1015032024)
                    // the result is 20240315.
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,4) AS INTEGER)*10000 + "
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) "
                            + "AS INTEGER)*100 + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,3,2) AS INTEGER)"
                            + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,4) AS INTEGER)*10000"
                            + " + CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)*100 "
                            + "+ CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,3,2) AS INTEGER) AS JIANHUA1,"
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,7,4) AS INTEGER)*10000 + "
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,5,2) AS INTEGER)*100 + "
                            + "CAST(SUBSTR(CHAR(1000000000+" + fNameExpr + ") ,3,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // For yyddd, 24075 becomes 1000024075. The year pair sits at 6 to 7 and the
                    // day of year at 8 to 10, so JIANHUA2 is 64*1000 + 75 = 64075.
                    conditionStr = fNameExpr + " AS JIANHUA1,CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+" + fNameExpr
                            + ") ,6,2) AS INTEGER)+40),2,2) AS INTEGER)*1000 + CAST(SUBSTR(CHAR(1000000000+"
                            + fNameExpr + ") ,8,3) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("cyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("cyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }
            }
        } else {
            // Native date datatypes 20 to 26 and 40 use YEAR, MONTH and DAY. Other datatypes, and
            // what values other than 0 or 1, leave the result null.
            switch (fld.datatype) {
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 40:
                    if (what == 0) {
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") BETWEEN  " + from + " AND " + upto;
                    } else if (what == 1) {
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") AS JIANHUA2";
                    }
                    break;
            }
        }
        return conditionStr;
    }

    /**
     * Same STR and SUBSTRING slicing as mssqlserver_sql, except that the pattern comes from
     * fld.datetimeTypeDB and the yyddd select list keeps the year offset to two digits.
     */
    static String msaccess_sql(AppField fld, String fNameExpr, int what, int from, int upto) {
        String mrcDTfmt = MrcDataTypes.getDateFormatPattern(fld.datetimeTypeDB);
        String conditionStr = null;
        if (fld.datatype == 0) {
            if (mrcDTfmt.equals("mmddyy")) {
                if (what == 0) {
                    // STR six wide with pairs at positions 5, 1 and 3. For 031524 the compared
                    // value is 640315.
                    conditionStr = "(CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 + "
                            + "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)*100 + CAST( SUBSTRING(STR(" + fNameExpr
                            + ",6,0) ,3,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) "
                            + "AS INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER) AS JIANHUA1,(CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yymmdd")) {
                if (what == 0) {
                    conditionStr = "(CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR("
                            + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER) "
                            + "BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // JIANHUA1 casts the six characters unchanged, because yymmdd is already
                    // year-first.
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,6) AS INTEGER) AS JIANHUA1,"
                            + "(CAST( SUBSTRING(STR("
                            + fNameExpr + ",6,0) ,1,2) AS INTEGER)+40)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyy")) {
                if (what == 0) {
                    conditionStr = "(CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 + CAST( SUBSTRING(STR("
                            + fNameExpr + ",6,0) ,1,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false)
                            + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER) AS JIANHUA1,(CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",6,0) ,5,2) AS INTEGER)+40)*10000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",6,0) ,1,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("mmddyyyy")) {
                if (what == 0) {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER)*100 + CAST( "
                            + "SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER) BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER) AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("yyyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("ddmmyyyy")) {
                if (what == 0) {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) AS "
                            + "INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER)"
                            + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND " + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,5,4) "
                            + "AS INTEGER)*10000 + CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,3,2) "
                            + "AS INTEGER)*100 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",8,0) ,1,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    // STR without a length pads to ten characters, so positions 9 to 10 are the
                    // last two digits of yy+40. For 24 that is 64; for 70 it is the 10 of 110.
                    // JIANHUA2 for 24075 is 64075.
                    conditionStr = fNameExpr + " AS JIANHUA1,CAST(SUBSTRING( STR(CAST( SUBSTRING(STR(" + fNameExpr + ",5,0) ,1,2) AS INTEGER)+ 40),9,2) AS INTEGER)*1000 "
                            + "+ CAST( SUBSTRING(STR(" + fNameExpr + ",5,0) ,3,3) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("cyymmdd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            } else if (mrcDTfmt.equals("cyyddd")) {
                if (what == 0) {
                    conditionStr = fNameExpr + " BETWEEN " + fld.datetime.getYMD(from, mrcDTfmt, false) + " AND "
                            + fld.datetime.getYMD(upto, mrcDTfmt, false);
                } else {
                    conditionStr = fNameExpr + " AS JIANHUA2";
                }

            }
        } else {
            // Native date datatypes 20 to 26 and 40. Other datatypes, and what values other than 0
            // or 1, return null.
            switch (fld.datatype) {
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 40:
                    if (what == 0) {
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") BETWEEN  " + from + " AND " + upto;
                    } else if (what == 1) {
                        conditionStr = "YEAR(" + fNameExpr + ")*10000 + MONTH(" + fNameExpr + ")*100 + DAY(" + fNameExpr
                                + ") AS JIANHUA2";
                    }
                    break;
            }
        }
        return conditionStr;
    }

    /**
     * Prints one sample SELECT for the OS400 element builder so its generated SQL can be read or
     * pasted into a query tool. It does not connect to any database.
     */
    public static void main(String args[]) {
        String DBFldName = "CYYMMDD";
        // Layout 16 is sliced as a seven-digit century, year, month and day value, matching the
        // column name used here.
        int datetype = 16;
        // The flag argument is not read by the builder, so 0 has no effect.
        String[] temp = as400_getDateElmts(DBFldName, datetype, 0);

        String sql = "SELECT ";
        // Each element is given a column label in array order, so the printed query shows all six
        // derived parts side by side.
        sql += temp[0] + " AS YEAR4,";
        sql += temp[1] + " AS YEAR2,";
        sql += temp[2] + " AS MONTH,";
        sql += temp[3] + " AS DAYOFMONTH,";
        sql += temp[4] + " AS DAYOFYEAR,";
        sql += temp[5] + " AS CENTRY,";

        // The raw column and a YYYYMMDD column are added last so the derived parts can be compared
        // by eye against stored values.
        sql += DBFldName + ",YYYYMMDD";
        sql += " FROM DEVTESTLIB/NUMDATE";

        // Output goes to standard error, not standard output.
        System.err.println(sql);
    }
}
