package rendanix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/*
 * Calendar-filling logic: reads the template sections from a reader, then writes the
 * table rows of the month and replaces the date placeholders in each cell.
 */
public class MrcPaint {

    int                  tableRows;
    int                  currentRow;
    String[][]           dataTable;
    int                  columns;
    int[]                dataType;
    public MrcServlet    mrcMethods;
    String               mrcDTfmt = "mmddyy";
    public int           month;
    public int           year;
    int                  daysOfMonth;
    int                  dayOfWeek;
    int                  weeks;
    public int[][]       dayIndexOfMonth;
    public int[][]       dateOfCalendar;

    String               selected_month;
    String               other_month;
    String               day_label;
    String               today_mark;
    String               dayx_label;
    String               todayx_mark;
    String               real_data;
    String               no_data;
    String               realx_data;
    String               nox_data;

    /**
     * Fills the month grid in two passes. First it reads the template sections up to
     * END_FILL_TABLE, then it writes one <TR> per week. Any section that was not read stays null.
     */
    public void fillCalendar( BufferedReader br, PrintWriter pw) {

        try {
            String lineString;

            // Reading stops as soon as the reader reports nothing ready, even if it has not
            // reached END_FILL_TABLE.
            while ( br.ready()) {
                lineString = br.readLine();
                if ( lineString.indexOf( "START_SELECTED_MONTH") >= 0) {
                    selected_month = "";
                    while ( br.ready()) {
                        lineString = br.readLine();
                        // Markers are found anywhere in a line by indexOf. Because REAL_DATA is
                        // tested before NO_DATA, a line holding both starts a REAL_DATA section.
                        if ( lineString.indexOf( "DAY_LABEL") >= 0) {
                            day_label = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                // The END_ marker must be tested first, since it also contains the
                                // start marker's text.
                                if ( lineString.indexOf( "END_DAY_LABEL") >= 0) {
                                    // The whole section shrinks to a single placeholder line in
                                    // the month template, which is replaced per cell later.
                                    selected_month += "   DAY_LABEL\n";
                                    break;
                                }
                                day_label += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "TODAY_MARK") >= 0) {
                            today_mark = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_TODAY_MARK") >= 0) {
                                    selected_month += "   TODAY_MARK\n";
                                    break;
                                }
                                today_mark += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "REAL_DATA") >= 0) {
                            real_data = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_REAL_DATA") >= 0) {
                                    selected_month += "   REAL_DATA\n";
                                    break;
                                }
                                real_data += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "NO_DATA") >= 0) {
                            no_data = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_NO_DATA") >= 0) {
                                    selected_month += "   NO_DATA\n";
                                    break;
                                }
                                no_data += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "END_SELECTED_MONTH") >= 0)
                            break;
                        else if ( lineString.trim().length() > 0) selected_month += lineString + "\n";
                    }
                } else if ( lineString.indexOf( "START_OTHER_MONTH") >= 0) {
                    other_month = "";
                    while ( br.ready()) {
                        lineString = br.readLine();
                        if ( lineString.indexOf( "DAY_LABEL") >= 0) {
                            dayx_label = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_DAY_LABEL") >= 0) {
                                    other_month += "   DAY_LABEL\n";
                                    break;
                                }
                                dayx_label += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "TODAY_MARK") >= 0) {
                            todayx_mark = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_TODAY_MARK") >= 0) {
                                    other_month += "   TODAY_MARK\n";
                                    break;
                                }
                                todayx_mark += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "REAL_DATA") >= 0) {
                            realx_data = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_REAL_DATA") >= 0) {
                                    other_month += "   REAL_DATA\n";
                                    break;
                                }
                                realx_data += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "NO_DATA") >= 0) {
                            nox_data = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_NO_DATA") >= 0) {
                                    other_month += "   NO_DATA\n";
                                    break;
                                }
                                nox_data += lineString + "\n";
                            }
                        } else if ( lineString.indexOf( "END_OTHER_MONTH") >= 0)
                            break;
                        else if ( lineString.trim().length() > 0) other_month += lineString + "\n";
                    }
                } else if ( lineString.indexOf( "END_FILL_TABLE") >= 0) break;
            }
        }
        catch ( IOException e) {
            // On a read failure only the error is printed, and the grid is still written from
            // whatever sections were read so far.
            System.err.println( e);
        }
        int cells = 0;
        currentRow = 0;
        String temp1 = "";
        String temp2 = "";
        String temp3 = "";
        String temp4 = "";
        // Cell order is: leading other-month days, then this month's days, then trailing
        // other-month days in the last week.
        for ( int i = 0; i < weeks; i++) {
            pw.println( "        <TR>");
            for ( int j = 0; j < 7; j++) {
                if ( i == 0) {
                    // This runs only in the first week and writes the dayOfWeek leading cells from
                    // the other_month template.
                    for ( int jj = 0; jj < dayOfWeek; jj++) {
                        // date of the current row (dataTable[currentRow])
                        int ind1 = -1; // used to get date in Table
                        // The cell key is read from column index columns, one past the data
                        // columns, as a decimal integer. Rows are consumed strictly in order, so
                        // dataTable must be sorted by this key in calendar order, or later rows
                        // are never reached. With no rows, -1 is used as the key.
                        if ( tableRows > 0) ind1 = Integer.parseInt( dataTable[currentRow][columns]);
                        int ind2 = dateOfCalendar[i][jj]; // used to get date in
                        // Calendar
                        temp1 = "";
                        temp2 = "";
                        temp3 = "";
                        temp4 = "";
                        if ( isToday( year, month, ind2)) {
                            // Each x variant is used only when it holds non-blank text; otherwise
                            // the selected-month section is the fallback.
                            if ( todayx_mark != null && todayx_mark.trim().length() > 0)
                                temp2 = mrcMethods.mrcReplace( todayx_mark, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][jj]).toString());
                            else
                                temp2 = mrcMethods.mrcReplace( today_mark, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][jj]).toString());
                        } else {
                            if ( dayx_label != null && dayx_label.trim().length() > 0)
                                temp1 = mrcMethods.mrcReplace( dayx_label, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][jj]).toString());
                            else
                                temp1 = mrcMethods.mrcReplace( day_label, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][jj]).toString());
                        }
                        if ( ind1 == ind2) {
                            // k only bounds the loop. Every row that shares this cell's key is
                            // appended, and currentRow advances past each one.
                            for ( int k = currentRow; k < tableRows; k++) {
                                if ( realx_data != null && realx_data.trim().length() > 0)
                                    temp3 += fillRecord( realx_data, currentRow, "one", "two");
                                else
                                    temp3 += fillRecord( real_data, currentRow, "one", "two");
                                // At the last row the cursor stays in place rather than running
                                // off the array, so that row's key is compared again at each later
                                // cell.
                                if ( currentRow == tableRows - 1) break;
                                ind1 = Integer.parseInt( dataTable[++currentRow][columns]);
                                if ( ind1 != ind2) break;
                            }
                            // REAL_DATA is substituted before NO_DATA. Any "NO_DATA" text inside
                            // the inserted records is therefore cleared as well.
                            temp4 = mrcMethods.mrcReplace( other_month, "REAL_DATA", temp3);
                            temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", "");
                        } else {
                            temp4 = mrcMethods.mrcReplace( other_month, "REAL_DATA", "");
                            if ( nox_data != null && nox_data.trim().length() > 0)
                                temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", nox_data);
                            else
                                temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", no_data);
                        }
                        temp4 = mrcMethods.mrcReplace( temp4, "DAY_LABEL", temp1);
                        temp4 = mrcMethods.mrcReplace( temp4, "TODAY_MARK", temp2);
                        temp4 = replaceDateField( temp4, ind2, dataType[0], mrcDTfmt, 0);
                        // Row fields are filled from the row the cursor points to after
                        // consumption, which can already be the next date's row.
                        temp4 = fillRecord( temp4, currentRow, "one", "two");
                        // A hidden weekday still counts toward cells and still consumes its rows,
                        // so the layout and the cursor stay aligned.
                        if ( displayDayOfWeek( jj)) pw.print( temp4);
                        cells++;
                    }
                    // This skips the cells already written, so the do-while starts at the first
                    // day of the month.
                    j = dayOfWeek;
                }
                do {
                    int ind1 = -1;
                    if ( tableRows > 0) ind1 = Integer.parseInt( dataTable[currentRow][columns]);
                    int ind2 = dateOfCalendar[i][j];
                    temp1 = "";
                    temp2 = "";
                    temp3 = "";
                    temp4 = "";
                    if ( isToday( year, month, ind2))
                        temp2 = mrcMethods.mrcReplace( today_mark, "DAY_OF_MONTH",
                                new StringBuilder().append( dayIndexOfMonth[i][j]).toString());
                    else
                        temp1 = mrcMethods.mrcReplace( day_label, "DAY_OF_MONTH",
                                new StringBuilder().append( dayIndexOfMonth[i][j]).toString());
                    if ( ind1 == ind2) {
                        for ( int k = currentRow; k < tableRows; k++) {
                            temp3 += fillRecord( real_data, currentRow, "one", "two");
                            if ( currentRow == tableRows - 1) break;
                            ind1 = Integer.parseInt( dataTable[++currentRow][columns]);
                            if ( ind1 != ind2) break;
                        }
                        temp4 = mrcMethods.mrcReplace( selected_month, "REAL_DATA", temp3);
                        temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", "");
                    } else {
                        temp4 = mrcMethods.mrcReplace( selected_month, "REAL_DATA", "");
                        temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", no_data);
                    }
                    temp4 = mrcMethods.mrcReplace( temp4, "DAY_LABEL", temp1);
                    temp4 = mrcMethods.mrcReplace( temp4, "TODAY_MARK", temp2);
                    temp4 = replaceDateField( temp4, ind2, dataType[0], mrcDTfmt, 0);
                    temp4 = fillRecord( temp4, currentRow, "one", "two");
                    if ( displayDayOfWeek( j)) pw.print( temp4);
                    cells++;
                } while ( ++j != 7 && cells < ( dayOfWeek + daysOfMonth));
                // This runs only in the week where the month ends, and pads the rest of that row
                // with other-month cells.
                if ( cells == ( dayOfWeek + daysOfMonth)) {
                    for ( ; j < 7; j++) {
                        int ind1 = -1;
                        if ( tableRows > 0) ind1 = Integer.parseInt( dataTable[currentRow][columns]);
                        int ind2 = dateOfCalendar[i][j];
                        temp1 = "";
                        temp2 = "";
                        temp3 = "";
                        temp4 = "";
                        if ( isToday( year, month, ind2)) {
                            if ( todayx_mark != null && todayx_mark.trim().length() > 0)
                                temp2 = mrcMethods.mrcReplace( todayx_mark, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][j]).toString());
                            else
                                temp2 = mrcMethods.mrcReplace( today_mark, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][j]).toString());
                        } else {
                            if ( dayx_label != null && dayx_label.trim().length() > 0)
                                temp1 = mrcMethods.mrcReplace( dayx_label, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][j]).toString());
                            else
                                temp1 = mrcMethods.mrcReplace( day_label, "DAY_OF_MONTH",
                                        new StringBuilder().append( dayIndexOfMonth[i][j]).toString());
                        }
                        if ( ind1 == ind2) {
                            for ( int k = currentRow; k < tableRows; k++) {
                                if ( realx_data != null && realx_data.trim().length() > 0)
                                    temp3 += fillRecord( realx_data, currentRow, "one", "two");
                                else
                                    temp3 += fillRecord( real_data, currentRow, "one", "two");
                                if ( currentRow == tableRows - 1) break;
                                ind1 = Integer.parseInt( dataTable[++currentRow][columns]);
                                if ( ind1 != ind2) break;
                            }
                            temp4 = mrcMethods.mrcReplace( other_month, "REAL_DATA", temp3);
                            temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", "");
                        } else {
                            temp4 = mrcMethods.mrcReplace( other_month, "REAL_DATA", "");
                            if ( nox_data != null && nox_data.trim().length() > 0)
                                temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", nox_data);
                            else
                                temp4 = mrcMethods.mrcReplace( temp4, "NO_DATA", no_data);
                        }
                        temp4 = mrcMethods.mrcReplace( temp4, "DAY_LABEL", temp1);
                        temp4 = mrcMethods.mrcReplace( temp4, "TODAY_MARK", temp2);
                        temp4 = replaceDateField( temp4, ind2, dataType[0], mrcDTfmt, 0);
                        temp4 = fillRecord( temp4, currentRow, "one", "two");
                        if ( displayDayOfWeek( j)) pw.print( temp4);
                        cells++;
                    }
                }
            }
            pw.println( "        </TR>");
        }
    }

    /**
     * A null showDayOfWeek shows every weekday. Otherwise a day is shown only if its index (0 to
     * 6) appears in the list.
     */
    boolean displayDayOfWeek( int dayofweek) {
        boolean result = false;
        if ( mrcMethods.showDayOfWeek == null) return true;
        // Exactly seven entries are scanned, so the array needs at least seven elements.
        for ( int i = 0; i < 7; i++)
            if ( dayofweek == mrcMethods.showDayOfWeek[i]) {
                result = true;
                break;
            }

        return result;
    }

    /**
     * Replaces every date placeholder in text with a label for ymd. The fourth argument passed to
     * getDateLABEL selects which label is produced. A null text gives "".
     */
    String replaceDateField( String text, int ymd, int dtype, String fmt, int iwhat) {
        if ( text == null) return "";
        text = mrcMethods.mrcReplace( text, "DATE_LABEL", getDateLABEL( ymd, dtype, fmt, 0));
        text = mrcMethods.mrcReplace( text, "MONTH_OF_YEAR", getDateLABEL( ymd, dtype, fmt, 1));
        text = mrcMethods.mrcReplace( text, "YEAR2_LABEL", getDateLABEL( ymd, dtype, fmt, 2));
        text = mrcMethods.mrcReplace( text, "YEAR4_LABEL", getDateLABEL( ymd, dtype, fmt, 3));
        text = mrcMethods.mrcReplace( text, "DAY_OF_YEAR", getDateLABEL( ymd, dtype, fmt, 4));
        text = mrcMethods.mrcReplace( text, "DAY0_OF_YEAR", getDateLABEL( ymd, dtype, fmt, 6));
        text = mrcMethods.mrcReplace( text, "MONTH0_OF_YEAR", getDateLABEL( ymd, dtype, fmt, 7));
        text = mrcMethods.mrcReplace( text, "YEAR20_LABEL", getDateLABEL( ymd, dtype, fmt, 8));
        text = mrcMethods.mrcReplace( text, "DAY0_OF_MONTH", getDateLABEL( ymd, dtype, fmt, 9));
        return text;
    }
}
