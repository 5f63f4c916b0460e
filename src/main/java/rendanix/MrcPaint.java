/*
 * Fills text templates for HTML, XSL-FO, CSV and XML output with row data and settings taken from
 * an MrcServlet. A caller binds the servlet through a constructor, calls initialize, then the
 * setVariables overloads, before fillTable, fillCalendar, fillReport, createCSV or fillXML read
 * template sections from a reader and print them. Each template string passes through fillRecord,
 * which expands image and user-method blocks, then find_FillValue, whose loop sends each tag
 * family to fillValue and replaceFieldValue. Methods share state instead of arguments: currentRow
 * picks the data row, while paging counters, subRows, keyIndex and replaceBy_Blank carry report
 * position between calls.
 */
package rendanix;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import com.jaldelor.report.output.MrcEvaluate;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.io.StringReader;

public class MrcPaint
{
    int reportType;
    /**
     * Number formatter used for criteria values, totals and expression results; it is built with
     * this object, so it is tied to this painter.
     */
    MrcNumericFormat mnf = new MrcNumericFormat(this);
    /**
     * Request, session and writer are copied from the servlet by every constructor; pw also
     * receives error text from several methods.
     */
    HttpServletRequest request;
    HttpSession session;
    String userName = "";
    PrintWriter pw = null;
    /**
     * Hour offset read from the servlet by setVariables(); passed to getDefaultDatetime when F_D_
     * date and time tags are filled.
     */
    public int h_offset;
    String errMsg;
    /**
     * Number of rows loops read from dataTable; the result-set form of doReportFormat sets it to 2
     * because only two rows are held at a time.
     */
    int tableRows;
    /**
     * Row index that replaceFieldValue and fillValue read instead of the row argument of
     * fillRecord, so callers set it before each fillRecord.
     */
    int currentRow;
    /**
     * Record position written into F_V_S link names and, outside reports, into F_V_P.
     */
    int recpos;
    int chk_contain;
    /**
     * Add, update and delete permissions; a value below 2 enables the matching radio button in
     * getRadionButtons, and allow_add also feeds slnk.
     */
    int allow_add;
    int allow_update;
    int allow_delete;
    int recpos2;
    /**
     * When true, the next or previous buttons are emitted as hidden or disabled by fillValue cases
     * 5, 8, 48 and 50.
     */
    boolean noNext;
    boolean noPrev;
    boolean radio_hidden;
    boolean advancedSearch;
    /**
     * Advanced search values, relations and and/or choices, indexed by field position and read by
     * F_F_V, F_F_R and F_F_L tags.
     */
    String[] fieldValue1;
    String[] relation1;
    String[] andor;
    /**
     * Key values indexed by key number and read by F_V_K tags.
     */
    String[] keyFieldValue1;
    /**
     * Sort key field names, one per key level; level numbers index subLevel, subRecords and
     * doTotalLevel[level+1].
     */
    String[] keyFieldName;
    /**
     * Rows of cell strings, one column per field; in calendar mode column index columns holds each
     * row's date as an integer matched against dateOfCalendar.
     */
    String[][] dataTable;
    /**
     * Action mode strings; a second character of '_' marks a mode as not selected in
     * getRadionButtons, getActionMode and getInputType.
     */
    String action_mode;
    String default_mode;
    String act_mode_a;
    String act_mode_u;
    String act_mode_d;
    int columns;
    int searchKeysNumber;
    /**
     * Sub level templates per key level, filled by fillReport or createCSV; the Import variants
     * hold the BEGIN_IMPORT parts printed when doimport is positive.
     */
    String[] subLevel;
    String[] subLevelImport;
    public int app_type; // Application type: 6 and 7 are reports; 9 is stored as 0
    /**
     * Cache of Properties per image name, so a chart block seen again merges its values with those
     * read before.
     */
    Hashtable imgProperties = new Hashtable();
    /**
     * Per-column flags consulted by getInputType when choosing text or hidden inputs.
     */
    boolean[] isEditable;
    boolean[] isKey;
    /**
     * In the calendar, dataType[0] also selects how getDateLABEL reads a date: 0 as a number,
     * other values as a yyyymmdd literal.
     */
    int[] dataType; // 0:numeric
    int[] fieldLength;
    int[] decimalLength;
    String[] fieldName;
    String[] fieldName1;
    /**
     * Per-column numeric patterns passed to mnf.format.
     */
    String[] pattern;
    /**
     * Field names scanned by replaceFieldValue; a tag is replaced only when its name appears here.
     */
    public String[] sortedFieldName;
    boolean[] isDisplay;
    /**
     * Per-column flags passed to getGraphValues to pick chart values and legends.
     */
    boolean[] isGraph;
    boolean[] isNumeric;
    /**
     * Per-column captions used as chart legends, CSV header cells and subtotal labels.
     */
    String[] fieldDescription;
    /**
     * Column charted by setGraphValues1; for app_type 9 initialize also copies it into work_with.
     */
    int graphCol;
    /**
     * Smart link value; for app_type below 5 setVariables derives it from allow_add, and fillValue
     * case 34 prints it.
     */
    int slnk;
    /**
     * When non-zero, setReturnDataLink emits a script array of return values instead of plain link
     * text.
     */
    int rtndta;
    /**
     * Target names per column for return data; null entries are skipped by getReturnString.
     */
    String[] returnToField;
    /**
     * Select markup per field; selectionStr2 holds the alternate form used by F_L_S and F_O_S
     * tags, and selectionStr1 holds per-row markup for app_type 8.
     */
    String[] selectionStr;
    String[] selectionStr2;
    String[][] selectionStr1;
    public MrcServlet mrcMethods;
    /**
     * When true, getInputType makes every editable field a text input without looking at the
     * action mode.
     */
    boolean oneStep;
    /**
     * Edit error messages per field; editErr1 holds them per row and field for app_type 8.
     */
    String[] editErr;
    String[][] editErr1;
    int next_prev;
    /**
     * Action rule number; it decides checkbox state and type in case 32 and which isPrimary fields
     * getInputType hides.
     */
    int act_rule;
    boolean[] isPrimary;
    boolean[] isLinkFld;
    /**
     * Per-row check flags; a false entry leaves that row's checkbox unchecked.
     */
    boolean[] checkMark;
    /**
     * Index 0 enables the grand total; index k+1 enables the sub level of key level k.
     */
    boolean[] doTotalLevel;
    /**
     * Flags per criterion; case 29 counts only flagged criteria when resolving an R-number.
     */
    boolean[] criteriaRuntime;
    boolean showDetail;
    public String[] criteriaValue;
    public String[] criteriaField;
    public String[] sortedCriteriaField;
    public String[] criteriaRelation;
    /**
     * Copy of the criteria values whose entries hold the upper bound of RG and NR range relations
     * after formatCriteriaValues.
     */
    String[] criteriaValue2;
    String[] seqFieldName;
    /**
     * Rows per page; insertPageBreak fires when currentPage_Rows reaches a multiple of it.
     */
    int max_pageRows;
    int min_pageRows; // Minimum printing rows
    /**
     * Print modes per page part: 1 prints the part as is, 2 prints it with field values blanked,
     * other values apply the default rules in insertPageBreak.
     */
    int pageheader_for_eachpage;
    int pagefooter_for_eachpage;
    int tableheader_for_eachpage;
    int tablefooter_for_eachpage;
    int grandtotal_for_eachpage;
    /**
     * Page counter written by F_R_P; printHeader and a report break reset it to 1.
     */
    int pageNumber;
    /**
     * Lowest row counted by getSubRows and by grand totals; a report break moves it to the row
     * after the break.
     */
    int reportFirstRow;
    /**
     * While true, replaceFieldValue writes blanks in place of field values; set around blank rows
     * and blanked header, footer and total lines.
     */
    boolean replaceBy_Blank;
    /**
     * Rows printed on the current page; reset to 0 by printHeader and after each page break.
     */
    int currentPage_Rows;
    int outfmt; // 1:HTML, 11:Paginated PDF
    String reportbreakby = "";
    /**
     * Field names parsed from reportbreakby; a change in their joined values starts a new report
     * section in isReportBreak.
     */
    String[] reportBreakField;
    boolean reportbreak;
    /**
     * True when one row of each page is kept for a grand total printed on every page.
     */
    boolean appendgrandtotal;
    String pagebreakline;
    /**
     * Page break markup for PDF output and the text used for blank cells in PDF output.
     */
    String pagebreak_fo;
    String blank_fo;
    boolean html_table_wrap;
    boolean pdf_table_wrap;
    /**
     * Maximum columns per wrapped PDF table part.
     */
    int max_columns = 6;
    /**
     * True when records arrive one at a time through setNextRecordTo instead of filling dataTable
     * at once.
     */
    boolean byResultSet;
    int totalRecords;
    /**
     * Running totals from the record source; index 0 holds grand totals and index k+1 those of key
     * level k, with the formatted forms in calc_totalLevels.
     */
    double[][] totalLevels;
    String[][] calc_totalLevels;
    /**
     * Set by setCalendarVariables; makes F_V_S names unique per calendar cell by adding
     * linkCounter.
     */
    boolean isCalendar;
    int linkCounter;
    // MRC calendar switches
    String mrcDTfmt = "mmddyy";
    /**
     * Year range of the year select and of the next and previous month and year calculations.
     */
    public int mrcDRYfr = 2000;
    public int mrcDRYto = 2010;
    /**
     * Today's date from initialize; setCalendarVariables replaces month and year with the
     * displayed month.
     */
    public int month;
    public int year;
    public int day;
    public int dayofyear;
    /**
     * Indexed by month-1 and by hostDayofWeek, where 0 is Sunday.
     */
    String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    String[] dayNamesOfWeek = {"Sunday", "Monday", "Tuesday", "Wednsday", "Thursday", "Friday", "Saturday"};
    /**
     * Days in the displayed month, weekday offset of its first day, and number of week rows.
     */
    int daysOfMonth;
    int dayOfWeek;
    int hostDayofWeek;
    int weeks;
    boolean advancedSort;
    int sort_col; // column number
    int sort_typ;
    int sort_det; // detail or total
    int reportSortType;
    /**
     * Sequence keys per level; a null entry removes that level from break detection and key
     * strings.
     */
    String[] sequenceKeys;
    /**
     * Subtotal records built by getSubTotalTable; each row holds columns totals, columns row
     * values, then row count, last row index and level.
     */
    public String[][] subTotalTable;
    /**
     * Per week and weekday, the day number shown and the date value compared with data rows.
     */
    public int[][] dayIndexOfMonth;
    public int[][] dateOfCalendar;
    public String editCodeFilePath = "/mrcjava/mrcclasses/editcode.txt";
    /**
     * Calling object, also searched by getImportBy for the user method.
     */
    public Object obj;
    /**
     * When positive, doReportFormat prints the import sections once instead of looping over rows.
     */
    public int doimport;
    public int forPortal;
    public String act_Str = "";
    public String ctxt_StrS = "";
    public String ctxt_StrP = "";
    /**
     * Value written for F_WORKWITH; set from graphCol when app_type is 9.
     */
    public int work_with;
    /**
     * Mail fields filled for reports from setNewVariables and written by F_SENDER, F_SENDTO and
     * F_SENDCC.
     */
    String sender = "";
    String sendto = "";
    String cc = "";
    /**
     * True while an F_EXPR expression is being expanded by fillValue case 33.
     */
    public boolean evalating;
    boolean sort_bydefault;
    /**
     * Count of chart values below the threshold, set by getMapItems and getExtra_Url_Index.
     */
    int otherItems;
    /**
     * Total computed by getMapItems and read by getExtra_Url_Index, so getMapItems must run first
     * for the same values.
     */
    double base;


    /**
     * The second argument is not read; everything is taken from the calling object.
     */
    public MrcPaint(Object callingObj, Object ignore) {
        setCallingObject(callingObj);
    }

    /**
     * Takes request, session and writer from the servlet's fields.
     */
    public MrcPaint(MrcServlet c) {
        mrcMethods = c;
        request = mrcMethods.req;
        session = mrcMethods.session;
        pw = mrcMethods.pw;
    }

    /**
     * Uses the given request and session instead of the servlet's, but still the servlet's writer.
     */
    public MrcPaint(MrcServlet c, HttpServletRequest req, HttpSession ses) {
        mrcMethods = c;
        request = req;
        session = ses;
        pw = mrcMethods.pw;
    }

    public void setCallingObject(Object callingObj) {
        obj = callingObj;
        // The calling object must be an MrcServlet or the cast throws ClassCastException.
        mrcMethods = (MrcServlet) callingObj;
        request = mrcMethods.req;
        session = mrcMethods.session;
        pw = mrcMethods.pw;
    }
    //
    //  Initialize the parameters.
    //

    public void initialize(int app_type, int columns, int searchKeysNumber,
            boolean[] isEditable, boolean[] isKey, int[] dataType, int[] fieldLength,
            int[] decimalLength,
            String[] fieldName, String[] sortedFieldName, boolean[] isGraph,
            boolean[] isNumeric, String[] fieldDescription, int graphCol)
    {
        this.app_type = app_type;
        this.columns = columns;
        this.searchKeysNumber = searchKeysNumber;
        this.isEditable = isEditable;
        this.isKey = isKey;
        this.dataType = dataType;
        this.fieldLength = fieldLength;
        this.decimalLength = decimalLength;
        this.fieldName = fieldName;
        this.sortedFieldName = sortedFieldName;
        this.isGraph = isGraph;
        this.isNumeric = isNumeric;
        this.fieldDescription = fieldDescription;
        this.graphCol = graphCol;
        // app_type 9 is painted as app_type 0, and the graphCol argument carries the work_with
        // value.
        if (app_type == 9) {
            this.app_type = 0;
            work_with = graphCol;
        }
        // One template slot per key level; fillReport and createCSV index these arrays by a key's
        // position in keyFieldName.
        subLevel = new String[searchKeysNumber];
        subLevelImport = new String[searchKeysNumber];
        multi_subLevel = new String[searchKeysNumber][];
        Calendar cDate = Calendar.getInstance();
        year = cDate.get(Calendar.YEAR);
        month = cDate.get(Calendar.MONTH) + 1;
        day = cDate.get(Calendar.DATE);
        // Calendar.DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 to 6 to index
        // dayNamesOfWeek.
        hostDayofWeek = cDate.get(Calendar.DAY_OF_WEEK) - 1;
        dayofyear = cDate.get(Calendar.DAY_OF_YEAR);
    }

    public void setPortal(Object forPortalValue, Object actStr, Object ctxtStrS,
            Object ctxtStrP, Object varb5)
    {
        // Each argument left null keeps the field's earlier value; varb5 is not read.
        if (forPortalValue != null) {
            forPortal = (Integer) forPortalValue;
        }
        if (actStr != null) {
            act_Str = (String) actStr;
        }
        if (ctxtStrS != null) {
            ctxt_StrS = (String) ctxtStrS;
        }
        if (ctxtStrP != null) {
            ctxt_StrP = (String) ctxtStrP;
        }
    }

    public void setNewVariables(Object c_totalLevels, Object editCodeFilePath,
            Object slnk, Object selectionStr1, Object isLinkFld,
            Object editErr1, Object next_prev, Object act_rule,
            Object isPrimary, Object checkMark) {
        // For app_type 6 or 7 most arguments carry report values, so initialize must run first to
        // set app_type before this call.
        if (c_totalLevels != null) {
            calc_totalLevels = (String[][]) c_totalLevels;
        }
        if (editCodeFilePath != null) {
            this.editCodeFilePath = (String) editCodeFilePath;
        }
        // For reports (app_type 6 or 7) several parameters carry report values instead
        if (slnk != null)
        {
            if (app_type == 6 || app_type == 7)
            {
                selectionStr2 = (String[]) slnk;
            } else {
                this.slnk = (Integer) slnk;
            }
        }
        if (selectionStr1 != null) {
            if (app_type == 6 || app_type == 7) {
                criteriaRelation = (String[]) selectionStr1;
            } else {
                this.selectionStr1 = (String[][]) selectionStr1;
            }
        }
        if (editErr1 != null)
        {
            if (app_type == 6 || app_type == 7)
            {
                sender = (String) editErr1;
            } else {
                this.editErr1 = (String[][]) editErr1;
            }
        }
        if (next_prev != null) {
            if (app_type == 6 || app_type == 7)
            {
                sendto = (String) next_prev;
            } else {
                this.next_prev = (Integer) next_prev;
            }
        }
        if (act_rule != null)
        {
            if (app_type == 6 || app_type == 7)
            {
                this.doimport = (Integer) act_rule;
            } else {
                this.act_rule = (Integer) act_rule;
            }
        }
        if (isLinkFld != null) {
            // One array serves both as isLinkFld and as criteriaRuntime.
            this.isLinkFld = this.criteriaRuntime = (boolean[]) isLinkFld;
        }
        if (isPrimary != null) {
            if (app_type == 6 || app_type == 7) {
                cc = (String) isPrimary;
            } else {
                this.isPrimary = (boolean[]) isPrimary;
            }
        }
        if (checkMark != null)
        {
            this.checkMark = (boolean[]) checkMark;
        }
        if (criteriaRuntime != null) {
            criteriaRuntime = criteriaRuntime;
        }

        // Formatting happens only when criteriaValue and fieldName1 are already set, so the report
        // setVariables must run before this call.
        formatCriteriaValues();
    }

    public void setVariables(int tableRows, int currentRow, int recpos,
            int chk_contain,
            int allow_add, int allow_update, int allow_delete,
            boolean noNext, boolean noPrev,
            String[] keyFieldValue1, String[][] dataTable,
            String[] selectionStr, String action_mode, String default_mode,
            String act_mode_a, String act_mode_u, String act_mode_d,
            boolean radio_hidden, int rtndta, String[] returnToField) {
        this.tableRows = tableRows;
        this.currentRow = currentRow;
        this.recpos = recpos;
        this.chk_contain = chk_contain;
        this.allow_add = allow_add;
        this.allow_update = allow_update;
        this.allow_delete = allow_delete;
        this.noNext = noNext;
        this.noPrev = noPrev;
        this.keyFieldValue1 = keyFieldValue1;
        this.dataTable = dataTable;
        this.selectionStr = selectionStr;
        this.action_mode = action_mode;
        this.default_mode = default_mode;
        this.act_mode_a = act_mode_a;
        this.act_mode_u = act_mode_u;
        this.act_mode_d = act_mode_d;
        this.radio_hidden = radio_hidden;
        this.rtndta = rtndta;
        this.returnToField = returnToField;
        // For app_type below 5, slnk becomes 3 when allow_add is 1 and otherwise equals allow_add,
        // e.g. allow_add 2 gives slnk 2; this overwrites any slnk set earlier by setNewVariables.
        if (app_type < 5)
        {
            slnk = (allow_add == 1) ? 3 : allow_add;
        }

    }

    public void setVariables(boolean oneStep, String[] editErr,
            String errMsg, String unusedText, int unusedNumber)
    {
        // The last two arguments are not read, and h_offset and userName are not refreshed here.
        this.oneStep = oneStep;
        this.editErr = editErr;
        this.errMsg = errMsg;
    }

    public void setVariables(boolean oneStep, String[] editErr, String errMsg,
            String[] pattern, String editCodeFilePath, int recpos2)
    {
        this.oneStep = oneStep;
        this.recpos2 = recpos2;
        this.editErr = editErr;
        this.errMsg = errMsg;
        this.pattern = pattern;
        this.editCodeFilePath = editCodeFilePath;
        // Refreshes h_offset and userName from the servlet.
        setVariables();
    }

    public void setVariables(boolean advancedSearch,
            String[] fieldValue1, String[] relation1, String[] andor) {
        this.advancedSearch = advancedSearch;
        this.fieldValue1 = fieldValue1;
        this.relation1 = relation1;
        this.andor = andor;
        setVariables();
    }

    public void setVariablesForSortCol(boolean advancedSort, int sort_col,
            int sort_typ, int sort_det) {
        // Same as the five-argument form with sort_bydefault false.
        setVariablesForSortCol(advancedSort, sort_col,
                sort_typ, sort_det, false);
    }

    public void setVariablesForSortCol(boolean advancedSort, int sort_col,
            int sort_typ, int sort_det, boolean sort_bydefault) {
        this.advancedSort = advancedSort;
        this.sort_col = sort_col;
        this.sort_typ = sort_typ;
        this.sort_det = sort_det;
        this.sort_bydefault = sort_bydefault;
        // for reports
        if (app_type == 6 || app_type == 7)
        {
            // A user resort asks the servlet for the sort type; 3 makes doReportFormat build and
            // sort subTotalTable.
            if (advancedSort && !sort_bydefault) {
                reportSortType = mrcMethods.getReportColResortType(showDetail, doTotalLevel);
            } else {
                reportSortType = 0; //no adding new sequence key
            }
            // Needs keyFieldName and doTotalLevel, so the report setVariables must have run;
            // clearing subTotalTable forces it to be rebuilt.
            sequenceKeys = mrcMethods.getReportSequenceKeys(keyFieldName, doTotalLevel);
            subTotalTable = null;
        }
    }

    //To manage reports
    public void setVariables(boolean showDetail, boolean[] doTotalLevel,
            String[] editErr, String errMsg, String[] pattern,
            String[] keyFieldName,
            String[] criteriaValue, String[] criteriaField,
            String[] sortedCriteriaField,
            int reportType, int max_pageRows, int min_pageRows,
            int pageheader_for_eachpage,
            int pagefooter_for_eachpage,
            int tableheader_for_eachpage,
            int tablefooter_for_eachpage,
            int grandtotal_for_eachpage,
            int outfmt, String reportbreakby, String pagebreakline,
            String[] fieldName1)
    {
        // Delegates with no FO markup, wrapping off, max_columns 0 and no running totals.
        setVariables(showDetail, doTotalLevel,
                editErr, errMsg, pattern,
                keyFieldName,
                criteriaValue, criteriaField,
                sortedCriteriaField,
                reportType, max_pageRows, min_pageRows,
                pageheader_for_eachpage,
                pagefooter_for_eachpage,
                tableheader_for_eachpage,
                tablefooter_for_eachpage,
                grandtotal_for_eachpage,
                outfmt, reportbreakby, pagebreakline,
                fieldName1, null, null, false, false, 0, null);
    }

    //For Calendar application
    public void setCalendarVariables(String mrcDTfmt, int month, int year,
            int mrcDRYfr, int mrcDRYto,
            String[] monthName,
            int daysOfMonth, int dayOfWeek, int weeks,
            int[][] dayIndexOfMonth,
            int[][] dateOfCalendar) {
        this.mrcDTfmt = mrcDTfmt;
        this.month = month;
        this.year = year;
        this.mrcDRYfr = mrcDRYfr;
        this.mrcDRYto = mrcDRYto;
        this.monthName = monthName;
        this.daysOfMonth = daysOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.weeks = weeks;
        this.dayIndexOfMonth = dayIndexOfMonth;
        this.dateOfCalendar = dateOfCalendar;
        // Switches F_V_S names to calendar mode and restarts the per-cell link counter.
        isCalendar = true;
        linkCounter = 0; // Initialize
    }

    // To manage reports
    public void setVariables(boolean showDetail, boolean[] doTotalLevel,
            String[] editErr, String errMsg, String[] pattern,
            String[] keyFieldName,
            String[] criteriaValue,
            String[] criteriaField,
            String[] sortedCriteriaField,
            int reportType, int max_pageRows, int min_pageRows,
            int pageheader_for_eachpage,
            int pagefooter_for_eachpage,
            int tableheader_for_eachpage,
            int tablefooter_for_eachpage,
            int grandtotal_for_eachpage,
            int outfmt, String reportbreakby, String pagebreakline,
            String[] fieldName1,
            String pagebreak_fo, String blank_fo,
            boolean html_table_wrap, boolean pdf_table_wrap, int max_columns) {
        // Delegates with no running totals.
        setVariables(showDetail, doTotalLevel,
                editErr, errMsg, pattern,
                keyFieldName,
                criteriaValue,
                criteriaField,
                sortedCriteriaField,
                reportType,
                max_pageRows, min_pageRows,
                pageheader_for_eachpage,
                pagefooter_for_eachpage,
                tableheader_for_eachpage,
                tablefooter_for_eachpage,
                grandtotal_for_eachpage,
                outfmt, reportbreakby, pagebreakline,
                fieldName1,
                pagebreak_fo, blank_fo,
                html_table_wrap, pdf_table_wrap, max_columns, null);
    }

    // To manage reports
    public void setVariables(boolean showDetail, boolean[] doTotalLevel,
            String[] editErr, String errMsg, String[] pattern,
            String[] keyFieldName,
            String[] criteriaValue,
            String[] criteriaField,
            String[] sortedCriteriaField,
            int reportType, int max_pageRows, int min_pageRows,
            int pageheader_for_eachpage,
            int pagefooter_for_eachpage,
            int tableheader_for_eachpage,
            int tablefooter_for_eachpage,
            int grandtotal_for_eachpage,
            int outfmt, String reportbreakby, String pagebreakline,
            String[] fieldName1,
            String pagebreak_fo, String blank_fo,
            boolean html_table_wrap, boolean pdf_table_wrap, int max_columns,
            double[][] totalLevels)
    {
        this.showDetail = showDetail;
        this.doTotalLevel = doTotalLevel;
        this.editErr = editErr;
        this.errMsg = errMsg;
        this.pattern = pattern;
        this.keyFieldName = keyFieldName;
        if (criteriaValue != null) {
            // Cloned so formatCriteriaValues rewrites this copy rather than the caller's array.
            this.criteriaValue = criteriaValue.clone();
        }
        this.criteriaField = criteriaField;
        this.sortedCriteriaField = sortedCriteriaField;
        this.reportType = reportType;
        this.max_pageRows = max_pageRows;
        this.min_pageRows = min_pageRows;
        this.pageheader_for_eachpage = pageheader_for_eachpage;
        this.pagefooter_for_eachpage = pagefooter_for_eachpage;
        this.tableheader_for_eachpage = tableheader_for_eachpage;
        this.tablefooter_for_eachpage = tablefooter_for_eachpage;
        this.grandtotal_for_eachpage = grandtotal_for_eachpage;
        this.outfmt = outfmt;
        this.reportbreakby = reportbreakby;
        this.fieldName1 = fieldName1;
        this.totalLevels = totalLevels;
        // A null page break string keeps the previous value; a null blank_fo becomes an empty
        // string.
        if (pagebreakline != null) {
            this.pagebreakline = pagebreakline;
        }
        if (pagebreak_fo != null) {
            this.pagebreak_fo = pagebreak_fo;
        }
        if (blank_fo != null) {
            this.blank_fo = blank_fo;
        } else {
            this.blank_fo = "";
        }
        // To token reportbreakby
        if ((reportbreakby != null) && (reportbreakby.trim().length() > 0)) {
            // Break fields are separated by spaces, e.g. "REGION CITY" gives two fields that
            // isReportBreak joins before comparing.
            this.reportBreakField = mrcMethods.getTokens(reportbreakby.trim(), " ");
        }
        this.max_columns = max_columns;
        // Each wrap flag is taken only for its own format, so for other formats the earlier value
        // stays.
        if (outfmt == 1) // HTML
        {
            this.html_table_wrap = html_table_wrap;
        }
        if (outfmt == 11) // Paginated PDF
        {
            this.pdf_table_wrap = pdf_table_wrap;
        }
        setVariables();
    }

    /**
     * Normalizes each non-empty criterion: numeric values are reformatted one token at a time,
     * other values lose blank tokens, and range relations split into lower and upper bounds.
     */
    void formatCriteriaValues() {
        if ((criteriaValue != null) && (fieldName1 != null)) {
            int len = criteriaValue.length;
            try {
                criteriaValue2 = criteriaValue.clone();
                for (int i = 0; i < len; i++) {
                    if ((criteriaValue[i] != null) && (criteriaValue[i].length() > 0)) {
                        // The field name follows the first underscore, e.g. "R001_QTY" gives
                        // "QTY".
                        int pos = criteriaField[i].indexOf("_") + 1;
                        int col = mrcMethods.getField_Index(fieldName,
                                criteriaField[i].substring(pos));
                        String sep = " ";
                        // Non-numeric values containing ';' are split on ';' instead of spaces,
                        // after dropping one leading ';'.
                        if ((dataType[col] != 0) &&
                                (criteriaValue[i].indexOf(";") >= 0)) {
                            sep = ";";
                            if (criteriaValue[i].charAt(0) == ';')
                                criteriaValue[i] = criteriaValue[i].substring(1);
                        }

                        String[] list = mrcMethods.getTokens(criteriaValue[i], sep);
                        int size = list.length;
                        String v = "";
                        // Numeric tokens that pass checkNumericInput are formatted with the column
                        // pattern; empty tokens become "0" so the list keeps its positions.
                        if (dataType[col] == 0) {
                            for (int k = 0; k < size; k++) {
                                if (mrcMethods.checkNumericInput(list[k], pattern[col],
                                        fieldLength[col], decimalLength[col], new String[1])) {
                                    list[k] = mnf.format(list[k], pattern[col], decimalLength[col]);
                                }
                                v = v + ((list[k].length() == 0) ? "0" : list[k]) + sep;
                            }
                            criteriaValue[i] = v.trim();
                        } else {
                            for (int k = 0; k < size; k++) {
                                if (list[k].trim().length() > 0) {
                                    v = v + list[k] + sep;
                                }

                            }
                            if (v.length() > 0) {
                                // drop the trailing separator
                                v = v.substring(0, v.length() - 1);
                            }
                            criteriaValue[i] = v.trim();
                        }
                        // Range relations keep the upper bound in criteriaValue2
                        if ((selectionStr2 != null) &&
                                (criteriaRelation[i].equals("RG") ||
                                criteriaRelation[i].equals("NR"))) {
                            // Splits again because the value was rewritten; e.g. "10 20" with
                            // relation RG leaves 10 in criteriaValue and 20 in criteriaValue2.
                            if (list.length > 1) {
                                list = mrcMethods.getTokens(criteriaValue[i], sep);
                                criteriaValue[i] = list[0];
                                criteriaValue2[i] = list[1];
                            } else {
                                // A single value has no upper bound, so criteriaValue2 gets an
                                // empty string.
                                criteriaValue2[i] = "";
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {}
        }
    }

    public void setVariables(boolean oneStep,
            String unusedText,
            int unusedNumber)
    {
        // The text and number arguments are not read.
        this.oneStep = oneStep;
        setVariables();
    }

    void setVariables() {
        // Reads the hour offset and signed-on user name that later fill F_D_ and F_U_N tags.
        h_offset = mrcMethods.getHourOffset();
        userName = mrcMethods.getUsername();
    }
	/**
	 * Read the image properties, generate the chart and build the image block,
	 * replacing the F_imgName, F_imgW and F_imgH elements of each line
	 * @param br the definition reader
	 * @param pw the output writer
	 * @return imgStr
	 */
	public String getCreateImageStr(BufferedReader br, PrintWriter pw){
	    String imgStr="";
	    // Reads the properties part of the block first; the reader is then positioned after
	    // IMAGE_PROPERTIES_END.
	    Properties p=getImgProperties(br);
	    String line=null;
	    try{
	    	while(br.ready()){
	    	    line=br.readLine();
	    		// The end marker stops the whole block even between images.
	    		if(line.indexOf("END_CREATE_IMAGE")>=0)
	    		    break;
	    		// LOAD_IMAGE must appear after the line start; each such line draws one chart with
	    		// the current properties.
	    		if(line.indexOf("LOAD_IMAGE")>0){
	    		    MrcImage mi=new MrcImage(mrcMethods, p, session, outfmt);
	    		    String imgName=mi.generateChart();
	    		    String temp=mi.getImgMapStr();
	    		    // The image map is output before the image markup, and gets the extra URL
	    		    // parameters only when the chart shows URLs.
	    		    if(temp!=null&&temp.length()>0)
	    		        if(mi.showurls)
	    		            imgStr+=appendExtraParam(temp, p, mi)+"\n";
	    		        else
	    		            imgStr+=temp+"\n";
	    		    
	    			// With no image name, the lines up to LOAD_IMAGE_END are read by the outer
	    			// loop and dropped.
	    			if(imgName==null) continue;
	    			String dlt=p.getProperty("delete_img");
	    			String imgName1=imgName;
	    			// A positive delete_img value is passed on as a dlt parameter with the image
	    			// name.
	    			if(dlt!=null&&Integer.parseInt(dlt)>0)
	    			    imgName1+="&dlt="+dlt;
	    			boolean toend=false;
	    	    	// Copies the image markup up to LOAD_IMAGE_END, filling the image name, width
	    	    	// and height.
	    	    	while(br.ready()){
	    	    	    line=br.readLine();
	    	    		if(line.indexOf("LOAD_IMAGE_END")>=0)
	    	    			break;
	    	    		else if(line.indexOf("END_CREATE_IMAGE")>0){
	    	    		    toend=true;
	    	    		    break;
	    	    		}
	    	    		if(line.indexOf("F_")>=0){
	    	    			// The "#F_imgName" anchor form is replaced first so it gets the bare
	    	    			// name without the dlt suffix.
	    	    			line=mrcMethods.mrcReplace(line, "#F_imgName", "#"+imgName);
	    	    			line=mrcMethods.mrcReplace(line, "F_imgName", imgName1);
	    	    			line=mrcMethods.mrcReplace(line, "F_imgW", mi.imgwidth+"");
	    	    			line=mrcMethods.mrcReplace(line, "F_imgH", mi.imgheight+"");
	    	    			line=find_FillValue(line);
	    	    		}
	    	    		imgStr+= line+"\n";
	    	    	}
	    	    	if(toend)  return imgStr;
	    		}
	    	}
	    }catch(IOException e){}
	    return imgStr;
	}

	/**
	 * Append the extra_Url parameters to the href of each image map area
	 * and prefix the map with a comment listing the graph values
	 */
	String appendExtraParam(String mapStr, Properties p, MrcImage mi){
	    // Returns the map unchanged, with no comment block, when the chart option turns URLs off.
	    boolean b = mi.get_true_false("showurls", false);
	    if(!b) return mapStr;
	    String str = "";
	    String imgStr = "<!--\n";
	    String y_graphValue=p.getProperty("y_graphValue"), 
	    	x_descValue=p.getProperty("x_descValue"),
	    	groupValue=p.getProperty("groupValue"),
	    	extra_Url=p.getProperty("extra_Url");
	    // Entity forms in the URL list are turned back into plain characters so the parameters can
	    // be split.
	    if(extra_Url!=null&&extra_Url.trim().length()>0){
	        extra_Url=mrcMethods.mrcReplace(extra_Url, "&nbsp;", "", 0);
	        extra_Url=mrcMethods.mrcReplace(extra_Url, "&amp;", "&", 0);
	    }
	    String threshold=p.getProperty("threshold");
	    // An HTML comment listing the raw graph values is placed before the map.
	    imgStr+="y_graphValue="+y_graphValue+"\n";
	    imgStr+="x_descValue="+x_descValue+"\n";
	    imgStr+="groupValue="+groupValue+"\n";
	    imgStr+="extra_Url="+extra_Url+"\n";
	    imgStr += "-->\n";
	    try{
	        if(extra_Url!=null&&extra_Url.trim().length()>0){
		        // tk0 holds map lines, tk1 one URL parameter set per item, tk2 the values, tk3
		        // descriptions and tk4 group names.
		        String[] tk0=mrcMethods.getTokens(mapStr, "\n");
		        String[] tk1=mrcMethods.getTokens(extra_Url, mi.paramSep);
		        String[] tk2=mrcMethods.getTokens(y_graphValue, " ");
		        String[] tk3=mrcMethods.getTokens(x_descValue, mi.descSep);
		        String[] tk4=mrcMethods.getTokens(groupValue, mi.groupSep);
		        // Reversed so the area lines are matched with values from the end of the map; the
		        // first and last map lines are put back in place below.
		        tk0=getReverse(tk0);
		        int len0, len4;
		        len0=tk0.length;
		        len4=tk4.length;
		        int[] tk_index=null, firstGroupIndex=null;
		        int mapeditems=0;
		        double perc=0;
		        if(threshold!=null&&threshold.length()>0)
		            perc=Double.parseDouble(threshold);
		        // Single group, chart type 9, or fewer group entries than URLs: URLs are assigned
		        // across all values.
		        if(mi.oneGroup||mi.imgType==9||tk4.length<tk1.length){
		            // With a threshold, only values reaching it get their own area, and tk_index
		            // maps each area to its URL index.
		            if(perc>0){
		                mapeditems=getMapItems(tk2, perc, 0, 1, 0, tk2.length);
		                tk_index=getExtra_Url_Index(mapeditems, tk2, perc, 0, 1, 0, tk2.length, firstGroupIndex);
		            }
		            int j=0;
		            for(int i=0; i<len0; i++){
		            	int pos=tk0[i].indexOf("href=");
		                if(pos>=0)
		                    tk0[i]=getNewHref(tk0[i], pos, perc>0?tk1[tk_index[j++]]:tk1[j++]);
		            }
		        }else{
		        	//for multi groups
		        	//reorder the arraies if the groups not in good order;
		            int inaGroupItems=getInGroupItemsCount(tk4, tk4[0]);
		            int groups=tk2.length/inaGroupItems;
		            mi.dataset.getRowCount();
		            mi.dataset.getColumnCount();
		            // If the first two entries differ, the values are interleaved by group and
		            // reorderTk makes each group contiguous.
		            if(!tk4[0].equals(tk4[1]))
		                reorderTk(tk1, tk2, tk3, tk4, groups, inaGroupItems);
		            
		            if(perc>0){
		                int start=0, end=0;
		                for(int k=0; k<groups; k++){
		                    // start and end are running area counts; areas are taken from start+1
		                    // because tk0[0] holds the map's closing line after the reversal.
		                    start+=mapeditems;
		                    mapeditems=getMapItems(tk2, perc, 1, groups, k, inaGroupItems);
		                    end+=mapeditems;
		                    tk_index=getExtra_Url_Index(mapeditems, tk2, perc, 1, groups, k, inaGroupItems, firstGroupIndex);
		                    // The first group's index order is kept so later groups can be
		                    // arranged to match it.
		                    if(k==0) firstGroupIndex=tk_index.clone();
		                    int j=0;
		                    for(int i=start+1; i<end+1; i++){
		                    	int pos=tk0[i].indexOf("href=");
		                        if(pos>=0)
		                            tk0[i]=getNewHref(tk0[i], pos, tk1[tk_index[j++]]);
		                    }
		                }
		            } else{
		                int j=0;
		                // Without a threshold, URLs go to href lines in order, at most one per
		                // group entry.
		                for(int i=0; i<len0&&j<len4; i++){
		                	int pos=tk0[i].indexOf("href=");
		                    if(pos>=0)
		                        tk0[i]=getNewHref(tk0[i], pos, tk1[j++]);
		                }
		            }
		            
		        }
		        // Rebuilds the map with the original first line on top, the middle lines in
		        // reversed order, and the original last line at the bottom.
		        mapStr=tk0[len0-1]+"\n";
		        for(int i=1; i<len0-1; i++)
		            mapStr+=(tk0[i]+"\n");
		        mapStr+=(tk0[0]+"\n");
	        }
	    }catch(Exception e){
	        // On any failure only a note is added, and the map is output without the extra
	        // parameters.
	        imgStr+="\n<!-- Something Wrong with extra-URl -->\n";
	    }
	    imgStr += mapStr;
	    return imgStr;
	}

	//regroup the token arrays so that the items of each group are adjacent
	void reorderTk(String[] tk1, String[] tk2, String[] tk3, String[] tk4, int groups, int inaGroupItems){
	    // Walks each array with a stride of groups; with groups 2 and 6 entries the new order is
	    // indexes 0, 2, 4, 1, 3, 5.
	    int len=tk4.length, k=0;
	    String temp1[]=new String[len];
	    String temp2[]=new String[len];
	    String temp3[]=new String[len];
	    String temp4[]=new String[len];
		
		for(int i=0; i<groups; i++){
		    for(int j=i; j<len; j=j+groups){
		        temp1[k]=tk1[j];
		        temp2[k]=tk2[j];
		        temp3[k]=tk3[j];
		        temp4[k]=tk4[j];
		        k++;
		    }
		}
		for(int i=0; i<len; i++){
		    tk1[i]=temp1[i];
		    tk2[i]=temp2[i];
		    tk3[i]=temp3[i];
		    tk4[i]=temp4[i];
		}
	}

	//count the items at or above the threshold, plus one for the rest if any
	int getMapItems(String[] gvaluetk, double min, int type, int groups, int groupi, int inaGroupItems){
	    // Counts values whose share of the total reaches min, plus one slot when any value falls
	    // short; e.g. 50 30 15 5 with min 0.1 gives 3 + 1 = 4.
	    base=getTotal(gvaluetk, type, groups, groupi, inaGroupItems);
	    int len=gvaluetk.length;
	    double v;
	    int count=0;
		// Type 0 or 1 scans the contiguous block of group groupi; other types scan every groups-th
		// value starting at groupi.
		if(type<2){
		    if(base>0){
			    otherItems=0;
		        for(int i=groupi*inaGroupItems; i<(1+groupi)*inaGroupItems; i++){
				    if(gvaluetk[i]==null||gvaluetk[i].length()<=0)  continue;
				    v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
				    if((v/base)>=min)
				        count++;
				    else
				        otherItems++;
				}
			    // The extra slot stands for all small values together.
			    if(otherItems>0) count++;
			    return count;
		    }
		} else{
		    if(base>0){
			    otherItems=0;
		        for(int i=groupi; i<len; i+=groups){
				    if(gvaluetk[i]==null||gvaluetk[i].length()<=0)  continue;
				    v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
				    if((v/base)>=min)
				        count++;
				    else
				        otherItems++;
				}
			    if(otherItems>0) count++;
			    return count;
		     }
		}
	    // With a total of zero or less, no areas are counted.
	    return count;
	}

	/**
	 * Counts exact matches of the name among the group entries.
	 */
	int getInGroupItemsCount(String[] tk4, String name){
	    int count=0;
	    for(int i=0; i<tk4.length; i++){
			if(tk4[i].equals(name))
			    count++;
	    }
	    return count;
	}

	//get tk1 index for each items
	int[] getExtra_Url_Index(int mappingItems, String[] gvaluetk, double min, int type, int groups, int groupi, int inaGroupItems, int[] firstGroupIndex){
	    double v;
	    int j=1, len, len1=0; 
	    len=gvaluetk.length;
	    int tk[]=new int[len];
	    int tk1[]=new int[mappingItems];
	    otherItems=0;
        if(base>0){
			switch(type){
		    case 1:
		        // Type 1 ranks only the values of group groupi; other types rank all values.
		        len1=(1+groupi)*inaGroupItems;
		    	for(int i=groupi*inaGroupItems; i<len1; i++){
				    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
				    v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
				    if((v/base)>=min)
				        tk[i]=j++;
				    else{
				        tk1[mappingItems-1]=i;
						otherItems++;
					}
				}
		        break;
			    default:
				    for(int i=0; i<len; i++){
				    	if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
				    	v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
					    if((v/base)>=min)
					        tk[i]=j++;
					    else{
					        tk1[mappingItems-1]=i;
							otherItems++;
						}
					}
					break;
		    }//end of switch
		    // The ranks match the area count, either with an extra slot (j equals mappingItems) or
		    // without one (j equals mappingItems+1); e.g. values 5 50 30 15 at 0.1 give 1, 2, 3,
		    // 0.
		    if(j==mappingItems||j==(mappingItems+1)){
			    j=0;
			    for(int i=0; i<len; i++){
			        if(tk[i]>0)
			            tk1[j++]=i;
			    }
			    
			    // For later groups, positions also found in the first group's list stay at the
			    // front and the rest move to the back, so groups keep the same area order.
			    if(groupi>0&&mappingItems<=inaGroupItems){
			        j=0;
			        // When the group has small values, the last slot holds the "other" index and
			        // is left in place.
			        len=(mappingItems<inaGroupItems)?(mappingItems-1):mappingItems;
			        for(int i=0; i<len; i++){
			            if(!isInList(firstGroupIndex, tk1[j]-groupi*inaGroupItems))
			                moveItemToback(tk1, j);
			            else j++;
			        }
			        return tk1;
			    }
	            return tk1;
			}
        }
        // When the total is zero, every entry is 0, so every area uses the first URL.
        return tk1;
	}

	//check the value against all but the last entry of the list
	boolean isInList(int[]firstGroupIndex, int val){
	    // The last entry is skipped because it holds the "other" index, not a ranked position.
	    for(int i=0; i<(firstGroupIndex.length-1); i++){
	        if(firstGroupIndex[i]==val)
	            return true;
	    }
	    return false;
	}

	//move the item at j to the end of the array
	void moveItemToback(int[] tk1, int j){
	    // Shifts the rest left by one; e.g. 4 7 9 with j 0 becomes 7 9 4.
	    int len=tk1.length;
	    int temp=tk1[j];
	    for(int i=j; i<len-1; i++)
	        tk1[i]=tk1[i+1];
	    tk1[len-1]=temp;
	}

	//sum of the values of one group, one column of groups or all items
	double getTotal(String[] gvaluetk, int type, int groups, int groupi, int inaGroupItems){
	    // Sums the values picked by type: 1 the contiguous block of group groupi, 2 every
	    // groups-th value from groupi, others all values; blanks are skipped.
	    double rv=0;
	    switch(type){
	    case 1:
	        for(int i=groupi*inaGroupItems; i<(1+groupi)*inaGroupItems; i++){
			    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
			    rv+=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
			}
	        break;
	    case 2:
	        for(int i=groupi; i<gvaluetk.length; i+=groups){
			    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
			    rv+=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
			}
	        break;
	    default: 
	        for(int i=0; i<gvaluetk.length; i++){
			    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
			    rv+=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
			}
	    }
	    return rv;
	}

	/**
	 * Reverse the String array
	 * @param oA
	 * @return the reversed array
	 */
	String[] getReverse(String[] oA){
	    // Returns a new array; the input is left unchanged.
	    int len=oA.length;
	    String nA[]=new String[len];
	    int j=len-1;
		for(int i=0; i<len; i++)
		    nA[i]=oA[j--];
		return nA;
	}

	/**
	 * Get New href line
	 * 
	 * @param oStr,
	 *  	The original line;
	 * @param pos
	 * 		the position of the href in the line;
	 * @param subStr
	 * 		the extra_Url string;
	 * @return new line;
	 * */
	String getNewHref(String oStr, int pos, String subStr){
		// Reads the href value, adds the parameters with '?' or '&' as needed, and replaces the
		// old value in the line; e.g. "a.jsp" with "&x=1" gives "a.jsp?x=1", "a.jsp?y=2" with
		// "x=1" gives "a.jsp?y=2&x=1".
		String hrefStr=oStr.substring(pos), nHrefStr;
		nHrefStr=hrefStr=mrcMethods.getStringValue("href", hrefStr, "");
		if(nHrefStr.indexOf("?")<0)
		    nHrefStr+="?"+(subStr.charAt(0)=='&'?subStr.substring(1):subStr);
		else
		    nHrefStr+=(subStr.charAt(0)=='&'?subStr:("&"+subStr));            
		oStr=mrcMethods.mrcReplace(oStr, hrefStr, nHrefStr);
		return oStr;
	}

	/**
	 * Retrieve the properties for given images from the definition file
	 * @param BufferedReader br
	 * @return Properties p
	 */
	Properties getImgProperties(BufferedReader br){
	    // Reads name=value lines up to IMAGE_PROPERTIES_END, expanding F_ tags first and skipping
	    // lines of three characters or fewer.
	    Properties p=new Properties();
	    String line=null;
	    try{
    		int conunt=0;
	        while(br.ready()){
	          	line=br.readLine();
	    		if(line.indexOf("IMAGE_PROPERTIES_END")>=0) 
	    			break;
	    		if(line.indexOf("F_")>=0)
	    			line=find_FillValue(line);
	    		if(line.trim().length()>3){
	    		    String[] tk=mrcMethods.getTokens(line,"=");
	    			int len=tk.length;
	    			if(len==1)
	    				p.setProperty(tk[0].trim(),"");
	    			else if(len==2)
	    				p.setProperty(tk[0].trim(), tk[1].trim());
	    			else if(len>2){
	    			    String val=tk[1].trim();
	    			    for(int i=2; i<len; i++)
	    			        val+="="+tk[i].trim();
	    			    p.setProperty(tk[0].trim(), val);
	    			}
	    		}
	    	}
	    }catch(IOException e){
	    }//end of try
	    String imgname=p.getProperty("imgName");
	    // A name seen before is merged with its cached properties, and the merged set replaces the
	    // cache entry.
	    if(imgProperties.containsKey(imgname)){
	        Properties tp=(Properties)imgProperties.get(imgname);
	        p=resetPro(tp, p);
	        imgProperties.remove(imgname);
	        imgProperties.put(imgname, p);
	    } else{
	    	// A new name is merged with the servlet's common properties, when present, before it
	    	// is cached.
	    	if(mrcMethods.commonPro!=null)
	    	    p=resetPro(mrcMethods.commonPro, p);
	    	imgProperties.put(imgname, p);
	    }
	    return p;
	}
	int	count=0;

	/**
	 * Template pieces kept between calls: calendar parts from fillCalendar, and report sections
	 * with their import variants from fillReport, createCSV and fillXML.
	 */
	String selected_month, other_month, day_label, today_mark, dayx_label, todayx_mark, real_data, no_data, realx_data, nox_data, pageHeader, tableHeader, pageFooter, tableFooter, pageHeaderImport, tableHeaderImport, pageFooterImport, tableFooterImport, detailLevel, detailLevelImport, grandLevel, grandLevelImport;

		/**
		 * Rows in the key group being totaled; set through getSubRows before fillRecord so
		 * getSubLevel can sum and average.
		 */
		int subRows;
		String userfile_path;
		/**
		 * Record counter for report loops; F_RCDINDEX uses it in result-set reports.
		 */
		int currentRow1;
		/**
		 * Set after the final row; insertPageBreak then prints footers but no new headers.
		 */
		boolean lastRecord;
		/**
		 * Next subtotal record to read from subTotalTable or the servlet's sumTable; advanced each
		 * time a sub level line prints.
		 */
		int subTotalRecordIndex;
		/**
		 * Records counted per level since that level's last subtotal, used as the average divisor
		 * in result-set mode.
		 */
		int subRecords[];
		/**
		 * Key level of the latest getSubRows call; getSubLevel reads it to pick the running total
		 * row.
		 */
		int keyIndex;

	/**
	 * Merge the Properties p into a copy of tp1, appending the graph values
	 * @param Properties tp1 
	 * @param Properties p
	 * @return the merged Properties, or p if it is empty
	 */
	Properties resetPro(Properties tp1, Properties p){
	    // Works on a clone so the cached properties stay unchanged until the caller stores the
	    // result.
	    Properties tp=(Properties) tp1.clone();
		String kv=p.getProperty("y_graphValue");
		// When graph values are present, single description, group and URL values are repeated
		// once per value so the lists line up.
		if(kv!=null&&kv.length()>0){
			String temp=p.getProperty("imgType");
			if(temp==null){
			    temp=tp.getProperty("imgType");
			}
			int imgType=Integer.parseInt(temp);
			String[] tk=mrcMethods.getTokens(kv, " ");
			int size=tk.length;
			kv=p.getProperty("x_descValue");
			if(kv!=null){
			    tk=mrcMethods.getTokens(kv, mrcMethods.descSep);
			    if(tk.length==1){
			        String fv=kv;
					// e.g. 3 values and description "Q" give "Q" followed twice by a space, the
					// separator and "Q".
					for(int i=1; i<size; i++)
					    fv+=" "+mrcMethods.descSep+kv;
					p.setProperty("x_descValue", fv);
			    }
			}
			kv=p.getProperty("groupValue");
			// Chart type 5 keeps its group value as given.
			if(imgType!=5&&kv!=null){
			    tk=mrcMethods.getTokens(kv, mrcMethods.groupSep);
			    if(tk.length==1){
			        String fv=kv;
					for(int i=1; i<size; i++)
					    fv+=" "+mrcMethods.groupSep+kv;
					p.setProperty("groupValue", fv);
			    }
			}
			kv=p.getProperty("extra_Url");
			if(kv!=null){
				if(kv.trim().length()>0){
				    kv=mrcMethods.mrcReplace(kv, "&nbsp;", "", 0);
				    kv=mrcMethods.mrcReplace(kv, "&amp;", "&", 0);
				}
			    tk=mrcMethods.getTokens(kv, mrcMethods.paramSep);
			    if(tk.length==1){
			        String fv=kv;
					for(int i=1; i<size; i++)
					    fv+=" "+mrcMethods.paramSep+kv;
					p.setProperty("extra_Url", fv);
			    }
			}
		}
	    // List-like keys are appended to the older list with their separators, e.g. y values "1 2"
	    // then "3" give "1 2 3"; other keys are overwritten.
	    Enumeration enumv=p.propertyNames();
	    while(enumv.hasMoreElements()){
	        String kname=(String)enumv.nextElement();
	        String vstr=p.getProperty(kname);
	        String oldv=tp.getProperty(kname);
	        if(kname.equals("y_graphValue")){
	            vstr=(oldv==null)?vstr:(oldv+" "+vstr);
	        } else if(kname.equals("x_descValue")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.descSep+vstr);
	        } else if(kname.equals("groupValue")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.groupSep+vstr);
	        } else if(kname.equals("groupName")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.groupSep+vstr);
	        } else if(kname.equals("extra_Url")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.paramSep+vstr);
	        }
	        tp.setProperty(kname, vstr);
	    }
	    // An empty p is returned as is, so an empty block does not take on the older values.
	    if(p.size()>0) p=tp;
	    return p;
	}

	/**
	 * Read the record template up to END_FILL_TABLE and print it filled
	 * for every table row
	 * @param BufferedReader
	 * @param PrintWriter
	 */
	public void fillTable(BufferedReader br, PrintWriter pw){
	    // Reads the record template up to END_FILL_TABLE, then prints it once per row.
	    String line="";
	    String class_name="";
	    String name1="one", name2="two";
		BufferedReader imgbr=null;
	    try{
	    	while(br.ready()){
			    String lineString=br.readLine();
			    // class_name_def supplies two class names as "first/second" that fillRecord
			    // alternates by row for app_type 0 and 8; a value without a usable slash keeps
			    // "one" and "two".
			    if(lineString.indexOf("class_name_def")>=0){
			    	class_name=mrcMethods.getStringValue("class_name_def", lineString, "one/two").trim();
			        int pos=class_name.indexOf("/");
			        if(pos>0&&class_name.length()>pos+1){
			        	name1=class_name.substring(0, pos);
			        	name2=class_name.substring(pos+1);
			        }
			    	continue;
			    } else if(lineString.indexOf("user_file")>=0){
			        // user_file lines are replaced by the named file's content before the line is
			        // stored.
			        lineString=mrcMethods.getUserFileAsStr("user_file",lineString,pw, userfile_path);
				}
			    if(lineString.indexOf("END_FILL_TABLE")>=0) break;
			    line+=(lineString+"\r\n");
			}
	    }catch(IOException e){
	        System.err.println(e);
	    }
		for(int i=0; i<tableRows; i++){
			// replaceFieldValue reads currentRow, so it must match the row passed to fillRecord.
			currentRow=i;
	        pw.print(fillRecord(line, i, name1, name2));
		}
	}
    /**
     * Reads the selected-month and other-month cell templates, then prints the month grid one week
     * row at a time with each day's data rows.
     */
    public void fillCalendar( BufferedReader br, PrintWriter pw) {

        try {
            String lineString;

            while ( br.ready()) {
                lineString = br.readLine();
                // Sub-templates inside a month section are stored in their own fields, and a
                // marker line is left in the month template where each one goes.
                if ( lineString.indexOf( "START_SELECTED_MONTH") >= 0) {
                    selected_month = "";
                    while ( br.ready()) {
                        lineString = br.readLine();
                        if ( lineString.indexOf( "DAY_LABEL") >= 0) {
                            day_label = "";
                            while ( br.ready()) {
                                lineString = br.readLine();
                                if ( lineString.indexOf( "END_DAY_LABEL") >= 0) {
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
            System.err.println( e);
        }
        // cells counts grid cells emitted; currentRow advances through data rows as their dates
        // are matched.
        int cells = 0;
        currentRow = 0;
        String temp1 = "";
        String temp2 = "";
        String temp3 = "";
        String temp4 = "";
        for ( int i = 0; i < weeks; i++) {
            pw.println( "        <TR>");
            for ( int j = 0; j < 7; j++) {
                // The days before the 1st in the first week use the other-month templates,
                // preferring the x variants when they are not blank.
                if ( i == 0) {
                    for ( int jj = 0; jj < dayOfWeek; jj++) {
                        // date of the current row (dataTable[currentRow])
                        int ind1 = -1; // used to get date in Table
                        // With no rows, -1 never matches a calendar date, so every cell gets the
                        // no-data template.
                        if ( tableRows > 0) ind1 = Integer.parseInt( dataTable[currentRow][columns]);
                        int ind2 = dateOfCalendar[i][jj]; // used to get date in
                        // Calendar
                        temp1 = "";
                        temp2 = "";
                        temp3 = "";
                        temp4 = "";
                        if ( isToday( year, month, ind2)) {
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
                        // Consumes every consecutive row with this date; rows must be in the
                        // grid's date order, since a row matching no cell is never passed.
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
                        // Date tags are filled from the cell's date with the date kind of column 0
                        // and the calendar format.
                        temp4 = replaceDateField( temp4, ind2, dataType[0], mrcDTfmt, 0);
                        temp4 = fillRecord( temp4, currentRow, "one", "two");
                        // Hidden weekdays are not printed but still counted, so the month end is
                        // found at the same cell.
                        if ( displayDayOfWeek( jj)) pw.print( temp4);
                        cells++;
                    }
                    // The week loop resumes at the first day of the month.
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
                // The rest of the last week uses the other-month templates.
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

    boolean displayDayOfWeek( int dayofweek) {
        boolean result = false;
        // Without a weekday list every day is shown; otherwise the list must have 7 entries, and a
        // day shows only when its index (0 for Sunday) is in it.
        if ( mrcMethods.showDayOfWeek == null) return true;
        for ( int i = 0; i < 7; i++)
            if ( dayofweek == mrcMethods.showDayOfWeek[i]) {
                result = true;
                break;
            }

        return result;
    }

    String replaceDateField( String text, int ymd, int dtype, String fmt, int iwhat) {
        // Each tag maps to a getDateLABEL part code; DAY_OF_MONTH is not handled here, and the
        // last argument is not read.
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
	public void fillReport(BufferedReader br, PrintWriter pw)
	{
		// Delegates with an empty user file path.
		fillReport(br, pw, "");
	}

	public void fillReport(BufferedReader br, PrintWriter pw, String userfile_path)
	{
		// Delegates in table mode with no record count.
		fillReport(false, 0, br, pw, userfile_path);
	}

	/**
	 * Returns one part of a date, or the whole date in the layout the format selects; numeric
	 * dates are split by arithmetic, and other kinds are read as a yyyymmdd digit string.
	 */
	String getDateLABEL(int ymd, int dateKind, String format, int part)
	{
		int numResult = 0;
		String result = "";
		String ymdText = ymd + "";
		String yearText = "";
		String monthText = "";
		String dayText = "";
		String dayOfYearText = "";
		int year = 0;
		int month = 0;
		int day = 0;
		int len = ymdText.length();
		Calendar cDate;
		final int SHOWALL = 0; // the whole date
		final int SHOWM = 1; // month
		final int SHOW2Y = 2; // two-digit year
		final int SHOWY = 3; // full year
		final int SHOWDOY = 4; // day of year
		final int SHOWD = 5; // day of month
		final int SHOWZDOY = 6; // day of year, zero padded to 3 digits
		final int SHOWZM = 7; // zero-padded month
		final int SHOWZ2Y = 8; // zero-padded two-digit year
		final int SHOWZD = 9; // zero-padded day of month
		if (dateKind == 0) // numeric date
		{
			int dateType = mrcMethods.getDateType(format);
			// For date types 10 to 15 the value is year*10000+month*100+day; e.g. 240315 gives
			// year 24, month 3 and day 15.
			if (dateType >= 10 && dateType <= 15)
			{
				year = ymd / 10000;
				month = (ymd - (year * 10000)) / 100;
				day = ymd - (year * 10000) - (month * 100);
				if (part == SHOWALL)
				{
					// The whole date is rebuilt in the type's order; with year 24, month 3, day
					// 15, type 10 gives 31524, type 12 gives 150324 and type 13 gives 3150024.
					switch (dateType)
					{
					case 10:
						numResult = month * 10000 + day * 100 + year;
						break;
					case 11:
						numResult = year * 10000 + month * 100 + day;
						break;
					case 12:
						numResult = day * 10000 + month * 100 + year;
						break;
					case 13:
						numResult = month * 1000000 + day * 10000 + year;
						break;
					case 14:
						numResult = year * 10000 + month * 100 + day;
						break;
					case 15:
						numResult = day * 1000000 + month * 10000 + year;
						break;
					}
				}
				else
				{
					cDate = Calendar.getInstance();
					// Parts other than the whole date go through a Calendar built with the year
					// from handle2000.
					cDate.set(mrcMethods.handle2000(year), month - 1, day); // Java's months are 0-11
					if (part == SHOWM || part == SHOWZM)
						numResult = month;
					else if (part == SHOW2Y || part == SHOWZ2Y)
						numResult = (year > 99) ? year - (year / 100 * 100) : year;
					else if (part == SHOWY)
						numResult = cDate.get(Calendar.YEAR);
					else if (part == SHOWDOY || part == SHOWZDOY)
						numResult = cDate.get(Calendar.DAY_OF_YEAR);
					else if (part == SHOWD || part == SHOWZD)
						numResult = cDate.get(Calendar.DAY_OF_MONTH);
				}
			}
			else if (part == SHOWALL) // other numeric formats
				numResult = ymd;
			else
			{
				cDate = Calendar.getInstance();
				switch (dateType)
				{
				// Types 16 and 17 read year*1000+day of year, e.g. 24075 gives year 24 and day 75.
				case 16:
				case 17:
					cDate.set(cDate.YEAR, mrcMethods.handle2000(ymd / 1000));
					cDate.set(cDate.DAY_OF_YEAR, ymd - (ymd / 1000 * 1000));
					break;
				case 18:
					// Type 18 reads yyyymmdd, e.g. 20240315, and cuts the year to two digits
					// before handle2000.
					year = ymd / 10000;
					month = (ymd - (year * 10000)) / 100;
					day = ymd - (ymd / 100 * 100);
					year = mrcMethods.handle2000(year - (year / 100 * 100));
					cDate.set(year, month - 1, day); // Java's months are 0-11
					break;
				case 19:
					// Type 19 reads year*1000+day of year with a longer year, e.g. 2024075 gives
					// 24 and day 75.
					year = ymd / 1000;
					year -= year / 100 * 100;
					cDate.set(cDate.YEAR, mrcMethods.handle2000(year));
					cDate.set(cDate.DAY_OF_YEAR, ymd - ymd / 1000 * 1000);
					break;
				}
				// For other types the Calendar keeps the current time, so parts come from today's
				// date.
				if (part == SHOWM || part == SHOWZM)
					numResult = cDate.get(Calendar.MONTH) + 1; // Java's months are 0-11
				else if (part == SHOW2Y || part == SHOWZ2Y)
				{
					year = cDate.get(Calendar.YEAR);
					numResult = year - year / 100 * 100;
				}
				else if (part == SHOWY)
					numResult = cDate.get(Calendar.YEAR);
				else if (part == SHOWDOY || part == SHOWZDOY)
					numResult = cDate.get(Calendar.DAY_OF_YEAR);
				else if (part == SHOWD || part == SHOWZD)
					numResult = cDate.get(Calendar.DAY_OF_MONTH);
			}
			result = numResult + "";
		}
		else  // date literal
		{
			// The last four digits give month and day, and the rest gives the year, e.g. 20240315
			// gives "2024", "03" and "15".
			yearText = ymdText.substring(0, len - 4);
			monthText = ymdText.substring(len - 4, len - 2);
			dayText = ymdText.substring(len - 2);
			cDate = Calendar.getInstance();
			cDate.set(Integer.parseInt(yearText), Integer.parseInt(monthText) - 1,
				Integer.parseInt(dayText)); // Java's months are 0-11
			if (part == SHOWALL)
			{
				// Kind 23 gives a two-digit year, a slash and the day of year, e.g. "24/75"; kinds
				// not listed below give an empty string.
				if (dateKind == 23)
					result = yearText.substring(2) + "/" + cDate.get(Calendar.DAY_OF_YEAR);
				else
					switch (dateKind)
					{
					case 20:
						result = monthText +"/"+ dayText +"/"+ yearText.substring(2);
						break;
					case 21:
						result = dayText +"/"+ monthText +"/"+ yearText.substring(2);
						break;
					case 22:
						result = yearText.substring(2) +"/"+ monthText +"/"+ dayText;
						break;
					case 25:
						result = monthText +"/"+ dayText +"/"+ yearText;
						break;
					case 26:
						result = dayText +"."+ monthText +"."+ yearText;
						break;
					case 24:
					case 40:
						result = yearText +"-"+ monthText +"-"+ dayText;
						break;
					}
			}
			else
			{
				if (part == SHOWM || part == SHOWZM)
					numResult = cDate.get(Calendar.MONTH) + 1; // Java's months are 0-11
				else if (part == SHOW2Y || part == SHOWZ2Y)
				{
					year = cDate.get(Calendar.YEAR);
					numResult = year - year / 100 * 100;
				}
				else if (part == SHOWY)
					numResult = cDate.get(Calendar.YEAR);
				else if (part == SHOWDOY || part == SHOWZDOY)
					numResult = cDate.get(Calendar.DAY_OF_YEAR);
				else if (part == SHOWD || part == SHOWZD)
					numResult = cDate.get(Calendar.DAY_OF_MONTH);
				result = numResult + "";
			}
		}
		// Zero-pads single digits, e.g. month 3 becomes "03"; day of year pads to three digits,
		// e.g. 7 becomes "007".
		if ((part == SHOWZD || part == SHOWZM || part == SHOWZ2Y) && result.length() == 1)
			result = "0" + result;
		if (part == SHOWZDOY && result.length() < 3)
		{
			result = "000" + result;
			result = result.substring(result.length() - 3);
		}
		return result + "";
	}

	/**
	 * Converts the date to yyyymmdd and compares it with today's date.
	 */
	boolean isToday(int year, int month, int date)
	{
		Calendar cDate = Calendar.getInstance();
		int dateType = mrcMethods.getDateType(mrcDTfmt);
		// Day-of-year formats are first turned into year, month and day.
		if (dateType >= 16 && dateType <= 19)
		{
			int[] ymd = mrcMethods.getYMD_NumDate(date+"", dateType);
			date = (ymd[0] * 10000) + (ymd[1] * 100) + ymd[2];
		}
		// A value below 1000000 has a two-digit year, e.g. 240315 becomes
		// handle2000(24)*10000+315.
		if (date < 1000000) // standardize year to 4 digits
		{
			int yearX = date / 10000;
			date = mrcMethods.handle2000(yearX) * 10000 + (date - (yearX * 10000));
		}
		if (cDate.get(Calendar.YEAR) * 10000 + (cDate.get(Calendar.MONTH) + 1) * 100 +
			cDate.get(Calendar.DAY_OF_MONTH) == date)
			return true;
		else
			return false;
	}
    /**
     * Reads the report template sections into fields, then paints the report from dataTable unless
     * rows come from a record source or app_type is 7.
     */
    public void fillReport(boolean byrs, int total, BufferedReader requestRead, PrintWriter pw, String userfile_path)
    {
        String lineString = "", newline="";boolean forimport = false;
        int pos;
        this.userfile_path = userfile_path;	
        byResultSet = byrs;
        totalRecords = total;
        subRecords = new int[searchKeysNumber];
        try	
        {
        while(requestRead.ready()) {
            lineString = requestRead.readLine();
            pos = lineString.indexOf("BEGIN_REPORT_CSV_FORMAT"); 
            // The CSV section is only for createCSV and is skipped here.
            if (pos >= 0) { // skip it
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("END_REPORT_CSV_FORMAT");
                    if (pos >= 0) break;	    	
                }continue;
            } 
            pos = lineString.indexOf("BEGIN_REPORT_PAGE_HEADER"); 
            if (pos >= 0) { // page header
                pageHeaderImport = ""; pageHeader = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    // A BEGIN_IMPORT marker after the line start opens the import part; its next
                    // line is read at once, and import lines go into both the normal and the
                    // import text.
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    // A user file line is expanded now unless it also names callUserMethod, which
	    		    // fillRecord handles per row through getImportBy.
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("END_REPORT_PAGE_HEADER");
                    if (pos >= 0) break;
                    // Blank lines are dropped and kept lines end with CRLF.
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    pageHeader = pageHeader + newline;
                    if(forimport){pageHeaderImport = pageHeaderImport + newline;}
                }continue;
	    	}
            pos = lineString.indexOf("BEGIN_REPORT_PAGE_FOOTER"); 
            if (pos >= 0) { // page footer
                pageFooterImport = ""; pageFooter = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("END_REPORT_PAGE_FOOTER");
                    if (pos >= 0) break;
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    pageFooter = pageFooter + newline;
                    if(forimport){pageFooterImport = pageFooterImport + newline;}
                }continue;
	    	}
            pos = lineString.indexOf("BEGIN_REPORT_TABLE_HEADER"); 
            if (pos >= 0) { // table header
                tableHeaderImport = ""; tableHeader = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("BEGIN_TEXT_TABLE_HEADER"); //text table header, used without advanced sorting
	    		    if (pos >= 0) { // get text table header
	    		        String textTableHead = ""; lineString = "";
	    		        while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_TEXT_TABLE_HEADER");
	    		            if (pos >= 0) break;
	    			        textTableHead = textTableHead +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    		        // The plain text header is used when there is no advanced sort, or when no
	    		        // resort type or default sort is active.
	    		        if (!advancedSort || reportSortType == 0 && !sort_bydefault) {
	    		            tableHeader = tableHeader + textTableHead; //append text head
	    		        }
	    		        continue;
	    		    }
	    		    pos = lineString.indexOf("BEGIN_SORT_TABLE_HEADER"); //table head for sorting
	    		    if (pos >= 0) { // get sort table header
	    		        String textTableHead = ""; lineString = "";
	    		        while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_SORT_TABLE_HEADER");
	    		            if (pos >= 0) break;
	    			        textTableHead = textTableHead +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    		        // The sort header replaces the text header when a resort or default sort
	    		        // is active.
	    		        if (advancedSort && (reportSortType > 0 || sort_bydefault)) {
	    		            tableHeader = tableHeader + textTableHead; //append sort table head
	    		        }
	    		        // Without advanced sort, a header lacking "<th" gets one built by
	    		        // getTextTableHead from the sort header text.
	    		        if (!advancedSort && (tableHeader.length() == 0 || tableHeader.indexOf("<th") < 0)) { // auto table header
	    		            tableHeader = tableHeader + mrcMethods.getTextTableHead(textTableHead);
	    		        }
	    		        continue;
	    		    }
	    	        // Column definitions set printColumns and table_wrap, which
	    	        // getWrappedTableCols needs, so this section must come before the rows it
	    	        // wraps.
	    	        if (pdf_table_wrap && lineString.indexOf("BEGIN_TABLE_COLUMN_DEFINITION") >= 0) {
	    	            String colDef = ""; lineString = ""; 
	    	            while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_TABLE_COLUMN_DEFINITION");
	    		            if (pos >= 0) break;
	    			        colDef = colDef +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    	            columnDef = getColumnsDef(colDef);
		    		    tableHeader = tableHeader + colDef;//append column definitions
		    		    continue;
	    		    }	    		    
	    	        if (pdf_table_wrap && lineString.indexOf("BEGIN_TABLE_HEADER_DEFINITION") >= 0) {
	    	            String pdfTableHead = ""; lineString = ""; 
	    	            while (requestRead.ready()) {
	    		            lineString = requestRead.readLine();
	    		            pos = lineString.indexOf("END_TABLE_HEADER_DEFINITION");
	    		            if (pos >= 0) break;
	    			        pdfTableHead = pdfTableHead +
	    				    ( (lineString.trim().length() > 0) ? lineString + "\r\n" : "" );
	    		        }
	    	            if (pdfTableHead.trim().length() > 0) {
		    	           // Also keeps the header split into wrapped parts for PDF.
		    	           multi_tableHeader = getWrappedTableCols(pdfTableHead, 0); //PDF
	    	            }
		    		    tableHeader = tableHeader + pdfTableHead;//append header definition
		    		    continue;
	    		    }
                    pos = lineString.indexOf("END_REPORT_TABLE_HEADER");
	                if (pos >= 0) {break;}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    tableHeader = tableHeader + newline;
                    if(forimport){tableHeaderImport = tableHeaderImport + newline;}
                }continue;
	    	}
            pos = lineString.indexOf("BEGIN_REPORT_TABLE_FOOTER"); 
            if (pos >= 0) { // table footer
                tableFooterImport = ""; tableFooter = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("END_REPORT_TABLE_FOOTER");
                    if (pos >= 0) {
                        if (pdf_table_wrap && tableFooter.trim().length() > 0) {
	        		        multi_tableFooter = getWrappedTableCols(tableFooter, 2); //PDF	    		
	        		    }
                        break;
		    		}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    tableFooter = tableFooter + newline;
                    if(forimport){tableFooterImport = tableFooterImport + newline;}
                }continue;
	    	} 
            pos = lineString.indexOf("BEGIN_DETAIL_LEVEL");
	    	if (pos >= 0) {
	    	    detailLevelImport = ""; detailLevel = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("id=\"level_[");
	    		    // Level description rows exist only in the designer view, so they are cut out
	    		    // of the template.
	    		    if (pos >= 0) { // drop the level description row
	    	            lineString = skipLevelDescTR(requestRead, lineString);
	    		    }
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}	    		    
	    		    pos = lineString.indexOf("END_DETAIL_LEVEL");
                    if(pos >= 0) {
                	    if (pdf_table_wrap && detailLevel.trim().length() > 0) {
        	               multi_detailLevel = getWrappedTableCols(detailLevel, 1); //PDF
        	            }
                        break;
                    }
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    detailLevel = detailLevel + newline;
                    if(forimport){detailLevelImport = detailLevelImport + newline;}
                }continue;
            }
            pos = lineString.indexOf("BEGIN_SUBLEVEL_");
	    	if(pos >= 0) {
	    		// The key name follows the marker, e.g. "BEGIN_SUBLEVEL_[CUST]" gives "CUST",
	    		// which picks the subLevel slot by its position in keyFieldName.
	    		String fldName = getFieldNameStarts0(lineString.substring(pos + "BEGIN_SUBLEVEL_".length()));
	    		int index = mrcMethods.getField_Index(keyFieldName, fldName);
	    	    subLevelImport[index] = ""; subLevel[index] = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("id=\"level_[");
	    		    if (pos >= 0) { // drop the level description row
	    	            lineString = skipLevelDescTR(requestRead, lineString);
	    		    }	                
                    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}
	    		    pos = lineString.indexOf("Subtotal_");
	    		    // The placeholder numbered by level+1 becomes a caption with the key field's
	    		    // description and an F_V_TN_ tag for the key value.
	    		    if (pos > 0) { // sub level: subtotal
	    		        lineString = mrcMethods.mrcReplace(lineString, "Subtotal_" + (index + 1), 
	    		        "Subtotal by " + fieldDescription[mrcMethods.getField_Index(fieldName, fldName)] + "=F_V_TN_" + fldName);
	    		    }
	    		    pos = lineString.indexOf("END_SUBLEVEL_");
                    if (pos >= 0) {
                    	if (pdf_table_wrap && subLevel[index].trim().length() > 0) {
        	               multi_subLevel[index] = getWrappedTableCols(subLevel[index], 4); //PDF
        	            }
                        break;
		    		}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    subLevel[index] = subLevel[index] + newline;
                    if(forimport){subLevelImport[index] = subLevelImport[index] + newline;}
                }continue;
	    	}
	    	pos = lineString.indexOf("BEGIN_GRAND_LEVEL");
	    	if(pos >= 0) {
	    	    grandLevelImport = ""; grandLevel = "";forimport = false;
                while(requestRead.ready()) {
                    lineString = requestRead.readLine();
                    pos = lineString.indexOf("id=\"level_[");
	    		    if (pos >= 0) { // drop the level description row
	    	            lineString = skipLevelDescTR(requestRead, lineString);
	    		    }
	    		    pos = lineString.indexOf("BEGIN_IMPORT");
                    if(pos > 0){forimport = true;lineString = requestRead.readLine();} 	
                    pos = lineString.indexOf("END_IMPORT");
                    if(pos > 0){forimport = false;continue;}
	    		    pos = lineString.indexOf("user_file"); 
	    		    if (pos > 0 && lineString.indexOf("report=\"callUserMethod") < 0) { //get the file
	    			    lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);    			    
	    			}	    		    
	    		    pos = lineString.indexOf("END_GRAND_LEVEL");
                    if (pos >= 0) {
                    	if (pdf_table_wrap && grandLevel.trim().length() > 0) {
        	                multi_grandLevel = getWrappedTableCols(grandLevel, 3); //PDF
        	            }
                        break;
		    		}
                    newline = (lineString.trim().length() > 0) ? lineString + "\r\n" : "";
                    grandLevel = grandLevel + newline;
                    if(forimport){grandLevelImport = grandLevelImport + newline;}
                } continue;
	    	}	    	    			
	    	pos = lineString.indexOf("END_REPORT_FORMAT");
            if (pos >= 0) {
              break;
	    	}
        }	
        } catch(IOException ex)	{ System.err.println(ex); }   
        // In the other cases painting is left to the caller.
        if (!byResultSet && app_type != 7) doReportFormat(pw);
  }// end of fillReport

    // removes the <tr> row holding the level description
    String skipLevelDescTR(BufferedReader requestRead, String lineString) {
           // skip and not print!
           int pos = lineString.indexOf("id=\"level_[");
           // Cuts from the last "<tr " before the marker through the first "</tr>", reading more
           // lines when the row continues; e.g. "a<tr id=\"level_[1]\"><td/></tr>b" becomes "ab".
           int pos1 = lineString.indexOf("</tr>");
           String s1 = lineString.substring(0, pos),s2 = "";
           pos = s1.lastIndexOf("<tr ");
           s1 = lineString.substring(0, pos);
           try	{
               if (pos1 < 0) { 
                   while(requestRead.ready()) {
                       s2 = s2 + requestRead.readLine();
                       pos1 = s2.indexOf("</tr>");
	                   if (pos1 >= 0) break;
	               }
	               pos1 = s2.indexOf("</tr>");
	               s2 = s2.substring(pos1 + 5);
	           }  else {
	               s2 = lineString.substring(pos1 + 5);
	           }
           } catch(IOException ex) { }          
           return s1 + s2;       
    } // end of skipLevelDescTR

  // multi pages
  String[] columnDef, multi_tableHeader, multi_tableFooter, multi_detailLevel, multi_grandLevel;

  String[][] multi_subLevel;
	/**
	 * Set by both doReportFormat forms; createCSV clears it so page breaks and report breaks emit
	 * nothing there.
	 */
	boolean take_pagebreak = false;

	/**
	 * Paints a report from a record source: each setNextRecordTo call loads the next record into
	 * dataTable and running totals into totalLevels, returning 0 at the end.
	 */
	public void doReportFormat(Object db, PrintWriter out)
	{
		appendgrandtotal = false;
		take_pagebreak = true;
		// When the grand total prints on every page, one row per page is kept for it, e.g. 20 rows
		// become 19 detail rows; the decrement stays on the object.
		if(this.grandtotal_for_eachpage > 0 && doTotalLevel!=null && doTotalLevel[0] &&
		   grandLevel != null && grandLevel.length() > 0 && max_pageRows > 1)
		{
		   	this.min_pageRows--;
		   	this.max_pageRows--;
		   	this.appendgrandtotal = true;
		}
		currentRow1 = 0;
		currentRow  = 1;
		// Row 1 is read as the current record and compared with row 0 for breaks, so the table is
		// treated as two rows.
		tableRows = 2;
        printHeader(out,reportFirstRow);
		String sumRecordsMethodName = "setNextRecordTo";// sum records from ResultSet
		Class[] parameterTypes = {dataTable.getClass(),totalLevels.getClass(),int.class};
		Object[] arguments     = {dataTable,           totalLevels,           new Integer(columns)};
		Object returnObj;
		currentRow1 = 0;
		Method sumRecordsMethod = null;
  	    try {
	        // If the method is missing, the later invoke fails and the loop stops after the first
	        // record.
	        sumRecordsMethod = db.getClass().getMethod(sumRecordsMethodName, parameterTypes);
	        sumRecordsMethod.setAccessible(true);
      	}
      	catch(NoSuchMethodException e) {
	        System.err.println(e);
			out.println(e);
	    }
		do {
			 // From the second record on, breaks and full pages are handled before the sub level
			 // lines.
			 if(currentRow1 > 0)
			 {
			 	currentRow1--;
				if(outfmt == 1 || outfmt == 3 || outfmt == 11)
				{
					reportbreak = isReportBreak(1, out);
					insertPageBreak(currentRow, out,
								    pageheader_for_eachpage,
								    pagefooter_for_eachpage,
								    tableheader_for_eachpage,
								    tablefooter_for_eachpage);
				}                                               
				if(!reportbreak)
				{
					currentRow = 0;				
					doSubLevel(1, "name1", "name2" , out);					
				}
				currentRow1++;
				reportbreak = false;
			 }
			 currentRow = 1;			 
             if(showDetail)
			 {				     	               
				    currentPage_Rows++;
                    out.print(fillRecord(detailLevel,currentRow,"name1","name2"));			
			 }
			 // With no records only the first detail line prints.
			 if(totalRecords <= 0)
			 {
			 	break;
			 }
			 try{
				  returnObj = sumRecordsMethod.invoke(db, arguments);
				  // A return of 0 marks the last record and ends the loop.
				  if(((Integer)(returnObj)).intValue() == 0)
				  {
					currentRow = 1;
				  	lastRecord = true;
					break;
				  }
                currentRow1++;				  
             }catch(IllegalAccessException e) { System.err.println(e); out.println(String.valueOf(currentRow1)+e); break;
			  }catch(InvocationTargetException e) { System.err.println(e); out.println(e); break;
			  }catch(Exception e) { break; }
		} while (1 == 1);


		// If the last page is full or empty and totals still follow, a page break is forced first;
		// lastRecord is cleared around it so headers print on the new page.
		if(showDetail && totalRecords > 0 &&
	    	(outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			totalRecords >0 &&
		    (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			hasMoreTotal(searchKeysNumber-1))
		{
	    	currentPage_Rows = max_pageRows;
		    lastRecord = false;
            insertPageBreak(-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
		    lastRecord = true;
		}				                         
	    if(totalRecords>0)
		{
		   // Closes the open sub levels from the innermost level outward.
		   for(int sortLevel=searchKeysNumber -1; sortLevel >= 0; sortLevel--)
		   {
			currentRow = 1;
			subRows = this.getSubRows(currentRow+1, sortLevel);
			if(!hasSubLevel(sortLevel) || subRows <= 0) continue;

             currentPage_Rows++;
             out.print(fillRecord(subLevel[sortLevel],currentRow,"name1","name2"));
		     if((outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			 	  totalRecords > 0 &&
		    	  (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			      hasMoreTotal(sortLevel-1))
		     {
			        currentPage_Rows = max_pageRows;
			        lastRecord = false;			       
                    insertPageBreak(-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
					lastRecord = true;
			 }				                         		
		   }				                         
		}
		if(doTotalLevel != null && doTotalLevel[0] &&
		   grandLevel != null && grandLevel.length() > 0)
		{
			// Blank rows pad the page before the grand total, e.g. min 20 without per-page totals
			// pads to 19 so the total row makes 20.
			int p = appendgrandtotal?min_pageRows:min_pageRows -1;
            insertBlankRows(p, currentPage_Rows,detailLevel, out);
            currentRow = 1;
            out.print(fillRecord(grandLevel,tableRows,"name1","name2"));
		}
		else
		{
        	if(currentPage_Rows > 0)
			{
             insertBlankRows(min_pageRows, currentPage_Rows, detailLevel, out);
			}
		}
		printFooter(out,reportFirstRow);	       	  
	}

	//=============================================================================
	public void doReportFormat(PrintWriter out)
	{
		// Paints a report from the rows already in dataTable, printing sub levels at key changes,
		// page breaks and the grand total.
		appendgrandtotal = false;
		take_pagebreak = true;
		if(this.grandtotal_for_eachpage > 0 && doTotalLevel!=null && doTotalLevel[0] &&
		   grandLevel != null && grandLevel.length() > 0 && max_pageRows > 1)
		{
		   	this.min_pageRows--;
		   	this.max_pageRows--;
		   	this.appendgrandtotal = true;
		}
		// Resort type 3 builds and sorts the subtotal records first, and sub level lines then read
		// them in that order.
		if(reportSortType == 3)  // import subtotal array
		{
		   	int sortlevel = getSubTotalTable();
			sortSubTotalTable(sortlevel,sort_col,sort_typ,sort_det);
		}
	    subTotalRecordIndex = 0;
	    currentRow1 = 0;
        currentRow  = 0;
        totalRecords = tableRows;
        int i = 0;
        printHeader(out,reportFirstRow);
	    // Without import, every row is printed as a detail line after its break handling.
	    if(doimport == 0)
		{
		 for(i = 0; i< tableRows; i++)
		 {			   
              currentRow1 = i;		      
			  if(i > 0)	 
			  {
			  	if(outfmt == 1 || outfmt == 3 || outfmt == 11)
				{
					reportbreak = isReportBreak(i, out);
					insertPageBreak(currentRow, out,
								    pageheader_for_eachpage,
								    pagefooter_for_eachpage,
								    tableheader_for_eachpage,
								    tablefooter_for_eachpage);
				}                                               
				if(!reportbreak)
		           if(doSubLevel(i, "name1", "name2" , out))
				   {
				   }
			  	reportbreak = false;
			  }
              currentRow = i;			  
              if(showDetail)
			  {				     	               
                    currentPage_Rows++;
                    out.print(fillRecord(detailLevel,i,"name1","name2"));			
			  }
			  if(currentRow==tableRows-1)
			  {
				 lastRecord = true;
				 break;
			  }
	     } // for loop

		 // Same forced break as the record-source form when totals follow a full page.
		 if(showDetail &&  
	    	(outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			totalRecords > 0 &&
		    (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			hasMoreTotal(searchKeysNumber-1))
		 {
	    	currentPage_Rows = max_pageRows;
		    lastRecord = false;			       
            insertPageBreak(currentRow-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
		    lastRecord = true;
		 }				                         
	 } // end of doImport ==0
	
	 // Import mode prints the import parts of detail, sub levels and grand total once, using row
	 // 1.
	 if(doimport > 0)
	 {
	 	if(showDetail && this.detailLevelImport != null && this.detailLevelImport.length()>0)
	 	{
            out.print(fillRecord(this.detailLevelImport,1,"name1","name2"));			
	    }
		for (int i2=searchKeysNumber - 1; i2 >= 0; i2--) 
        {		  		
			if(hasSubLevel(i2) && 
			   subLevelImport[i2]!=null &&subLevelImport[i2].length()>0)
			   out.print(fillRecord(subLevelImport[i2],1,"name1","name2"));
		} 	 		
	}      		
	
	else  
	{
    // Closes the sub levels that end at the last row.
    if(tableRows > 0  && lastRecord)
    {
      for (int i1=searchKeysNumber - 1; i1 >= 0; i1--) 
      {		  
	  	  	subRows = this.getSubRows(currentRow+1, i1);
			if(!hasSubLevel(i1) || subRows <= 0) continue;						
		  	currentPage_Rows++;		  			  			  
            if(reportSortType == 3)
			{
			  // With sorted subtotals, the row comes from the stored record so its totals match
			  // that group.
			  currentRow = Integer.parseInt(subTotalTable[subTotalRecordIndex][columns*2+1]);
            }
            out.print(fillRecord(subLevel[i1],currentRow,"name1","name2"));
			subTotalRecordIndex++;
		    if((outfmt == 1 || outfmt == 3 || outfmt == 11) &&
			 	  totalRecords > 0 &&
		    	  (currentPage_Rows == 0 || currentPage_Rows == max_pageRows) &&
			      hasMoreTotal(i1-1))
		    {
			        currentPage_Rows = max_pageRows;
			        lastRecord = false;			       
                    insertPageBreak(currentRow-1, out, pageheader_for_eachpage,pagefooter_for_eachpage,tableheader_for_eachpage,tablefooter_for_eachpage);		
					lastRecord = true;
			}				                         		  		
       }
     }	
   }
   if(doTotalLevel != null && doTotalLevel[0] &&
      grandLevel != null && grandLevel.length() > 0)
   {       	 	
        if(doimport>0 && grandLevelImport != null &&  grandLevelImport.length()>0)
	    	out.print(fillRecord(grandLevelImport,1,"name1","name2"));					
		else  // import == 0
		if(tableRows > 0)
		{
			int p = appendgrandtotal?min_pageRows:min_pageRows -1;
            insertBlankRows(p, currentPage_Rows,detailLevel, out);
			// A sorted report prints the grand total over all rows, from row 0 to the last row.
			if(reportSortType == 3)
			{
				// print grand total for sort subtotal
				reportFirstRow = 0;
				currentRow = tableRows-1;
			}
            out.print(fillRecord(grandLevel,tableRows,"name1","name2"));
	   }						
    }
	else   // else no grandtotal
	{
        if(currentPage_Rows > 0)
		{
           insertBlankRows(min_pageRows, currentPage_Rows, detailLevel, out);
		}
	}	// end of no grand total
	printFooter(out,tableRows > 0?tableRows-1:0);	       	  
	}

  /**
   * Runs the same break scan as doReportFormat without printing and records each subtotal with
   * addSubTotalRecord; returns the level of the first record, or -1 when there is none.
   */
  public int getSubTotalTable()
  {
  	currentRow1 = 0;
    currentRow  = 0;
    totalRecords = tableRows;
	int result = 0;
  	try
	{
	  for(int i = 0; i< tableRows; i++)
	  {			      
          currentRow1 = i;
				      
		  if(i > 0)	 
		  {				       
			  for (int sortLevel = 0; sortLevel<searchKeysNumber; sortLevel++)
			  {						
				int index = mrcMethods.getField_Index(fieldName,this.keyFieldName[sortLevel]);
				// Levels without a sequence key are ignored when looking for a key change.
				if(sequenceKeys[sortLevel] == null) continue;
				if(!dataTable[i][index].equals(dataTable[i-1][index]))
				{
				  	// At the first changed level, every enabled level from the innermost out to it
				  	// records a subtotal for the rows up to the previous row.
				  	for (int sortLevel2=searchKeysNumber -1; sortLevel2 >= sortLevel; sortLevel2--) 
                    {
			 	       subRows = this.getSubRows(i, sortLevel2);
					   if(!hasSubLevel(sortLevel2) || subRows <= 0) continue;
			           addSubTotalRecord(i,sortLevel2);
				    }
					break;
			    } 
			 }	
		}
        currentRow = i;			  

		if(currentRow==tableRows-1)
		{
			lastRecord = true;
			break;
		}
	 } // for loop
	
     if(tableRows > 0 && lastRecord)
     {
        for (int i1=searchKeysNumber - 1; i1 >= 0; i1--) 
        {		  
	  	  	subRows = this.getSubRows(currentRow+1, i1);
			if(!hasSubLevel(i1) || subRows <= 0) continue;		  					  	
            // The last groups end at the last row, so their totals use currentRow+1 as the row
            // after them.
            addSubTotalRecord(currentRow+1,i1);
		}
	 }		         						 

	  int totalR = tableRows*searchKeysNumber;
	  int totalC = columns*2 + 3;
	  int i; 
	  if(subTotalTable != null)
	  {
	  	// Rows never written are dropped, so the table holds only real records.
	  	for(i=0; i<totalR; i++)
	  	  	if(i == subTotalTable.length || subTotalTable[i][0] == null)
	  	  	{
			 	totalR = i;
		 		break;
		  	}
		  String[][] temp = new String[totalR][totalC];
		  for (i=0;i<totalR;i++)				
		     temp[i] = subTotalTable[i].clone();

		  subTotalTable = temp;
	  }
	  // The level is kept in the last column, e.g. index 12 when there are 5 columns.
	  result = subTotalTable != null && totalR != 0?Integer.parseInt(subTotalTable[0][totalC-1]):-1; // org sortlevel
	  return result;
   	}
   	catch (ArrayIndexOutOfBoundsException e) { 
		pw.println("getSubTotalTable="+e);
	}
	return result;

   }

	/**
	 * Appends one subtotal record to the first empty row of subTotalTable; it relies on subRows,
	 * keyIndex and currentRow being set by the caller's getSubRows call and scan.
	 */
	void addSubTotalRecord(int row1,int sortLevel)
	{
	   int j = 0;
	   int row = 0;
	   int totalR = tableRows*searchKeysNumber;
	   int totalC = columns*2 + 3;  
	   if(subTotalTable==null)  
			subTotalTable = new String[totalR][totalC];	  	
       try{
          for (row=0; row< totalR; row++)
          {
          	// When the table is full the record is dropped.
          	if(row >= subTotalTable.length)
		  	 	{
				   return;
		  	 	}
		  	if(subTotalTable[row][0] == null)
			 	{
				  break;
			 	}
          }
		  for (j=0;j<columns;j++)
		  {			  	   
            // Numeric columns get the level total for the rows ending at row1-1; other columns
            // stay empty.
            if(dataType[j]==0)
			  	subTotalTable[row][j] = this.getSubLevel(fieldName[j],0,0);
            else
			  	subTotalTable[row][j] = "";
			// The last row of the group is copied after the totals so non-numeric columns can be
			// sorted and printed.
			subTotalTable[row][j+columns] = dataTable[row1-1][j];
		  }
		  subTotalTable[row][columns*2] = ""+subRows;  // subtotal rows
		  subTotalTable[row][columns*2+1] = ""+(row1-1);  // tablerow, last record to calculate subtotal
		  subTotalTable[row][columns*2+2] = ""+sortLevel;  // calculate subtotal level
       }catch(Exception e) { 
           pw.println ("addSubTotalRecord="+e);		
	   }
	   
	}

  /**
   * Sorts each run of consecutive records at the given level by one column, leaving records of
   * other levels where they are.
   */
  void sortSubTotalTable(int sortlevel, int sort_col,int sort_typ, int bydetail)
  {
  	int k,sr;
  	int len = subTotalTable.length;
  
  	int data_type = dataType[sort_col];
    int decpos = decimalLength[sort_col];  	
  	// Sorting goes by the copied row value, unless sorting by total on a numeric column, where the
  	// total itself is used.
  	if (bydetail == 0 || dataType[sort_col] != 0) {
       sort_col += columns;
    }  	  	
    int startrow = 0;
    int endrow   = 0;	  	    	
    String[][] temptbl;  
    int level_index = columns*2+2;
	for(int i=0;i < len;i++) 
	{
	    if(Integer.parseInt(subTotalTable[i][level_index]) != sortlevel)
	    {
            // A run ends at a record of another level and is sorted only if it holds more than one
            // record; e.g. levels 1 1 0 1 1 1 0 sort rows 0 to 1 and 3 to 5.
            if(endrow > 1) // group the row with sortlevel value and sort them
            {
			   	temptbl = new String[endrow][level_index+1];
			   	sr = startrow;
			   	for(k=0; k < endrow; k++)
			   		temptbl[k] = subTotalTable[sr++].clone();
			   temptbl = mrcMethods.sortingTable(temptbl, sort_col, sort_typ, data_type, decpos);
			   sr = startrow;
               for(k=0; k < endrow; k++)
			   	    subTotalTable[sr++] = temptbl[k].clone();                                    
            }
		    startrow = i+1;
            endrow   = 0;
		}
		else
		{
		    endrow++;
			// At the table end a run is sorted only when every record has the level, that is
			// endrow equals len.
			if(endrow>1 && endrow == len)
			{			   temptbl = new String[endrow][level_index+1];
			   	sr = startrow;
			   	for(k=0; k < endrow; k++)
			   		temptbl[k] = subTotalTable[sr++].clone();
			   temptbl = mrcMethods.sortingTable(temptbl, sort_col, sort_typ, data_type, decpos);
			   sr = startrow;
               for(k=0; k < endrow; k++)
			   	    subTotalTable[sr++] = temptbl[k].clone();                                    
			}
		}
		
	 }
  }

  //===========================================================================
  boolean hasMoreTotal(int sortLevel)
  {
  	// True when a grand total follows or any level up to sortLevel still has a sub level with
  	// rows; it also changes subRows and keyIndex.
  	boolean result = false;
	if(doTotalLevel != null && doTotalLevel[0] &&
	       grandLevel != null && grandLevel.length() > 0)
	{
		result = true;			  
		return result;
	}
	for (int i=sortLevel; i >= 0; i--) 
    {	
	 		subRows = this.getSubRows(currentRow+1, i);				
			if(hasSubLevel(i) && subRows > 0)
			{
			  result = true;			  
			  break;
			}
	}
	return result;
	
  }

  //===================================================================
  void insertPageBreak(int row1,  PrintWriter pw, int pageheader_for_eachpage,
                          int pagefooter_for_eachpage,
                          int tableheader_for_eachpage,
                          int tablefooter_for_eachpage)
  {
  	// Acts when the page is full or a report break is pending: closes the page with padding, an
  	// optional grand total and the footers, then, unless this was the last record, opens the next
  	// page.
  	if(!take_pagebreak)  return;
  	String line = "";
	if(max_pageRows > 0 && currentPage_Rows > 0 && 
	  ((currentPage_Rows % max_pageRows) == 0 || reportbreak))
	{
	  // On a plain full page, the page is padded and the grand total printed per
	  // grandtotal_for_eachpage: 1 as is, 2 blanked, other values not at all.
	  if(!(reportbreak) && !lastRecord)
	  {
	  	if(doTotalLevel != null && doTotalLevel[0] && grandLevel != null && grandLevel.length() > 0)
        {  
           line= grandLevel;	
	       switch(this.grandtotal_for_eachpage)
	       {
	         case 1: break; // do as original
	         case 2: this.replaceBy_Blank = true;
	                 break;
		     default: line = "";
			}
		    insertBlankRows(min_pageRows, currentPage_Rows,detailLevel, pw);
		   	if(line.trim().length() > 0)
		   	{	
                currentPage_Rows++;
				if(byResultSet)
				{
					// In record-source mode the total line reads row 0.
					if(row1>= 0) currentRow = 0;
				}
				pw.print(fillRecord(line,this.reportFirstRow,"name1","name2"));
		    }
	       this.replaceBy_Blank = false;		   		 	     			  		   
       	} 
	    else
		{	
		   insertBlankRows(min_pageRows, currentPage_Rows, detailLevel, pw);		
		}   
	  }
	  if(tableFooter != null && tableFooter.trim().length() > 0)
	  {
	      line  = tableFooter;  		        
	      // Table footer mode 1 prints it, 2 blanks it, and other modes print only the closing
	      // table tags, except at a report break, where the full footer prints.
	      switch(tablefooter_for_eachpage)
	      {
	         case 1: break; // do as original
	         case 2: this.replaceBy_Blank = true; 
			 	 	break;
			 default:
			 	 if(!reportbreak)
			     {
				   if(outfmt == 11)
				   {
				   	  line = "             </fo:table-body><!-- testpdf -->\r\n";
					  line  +=  "         </fo:table><!-- testpdf -->"; 
				   }
				   else    
				     line = "</table><!-- testhtml -->";					     
				 }  
		  }
         if(line.trim().length() > 0)
            pw.print(fillRecord(line,this.reportFirstRow,"name1","name2"));		
         this.replaceBy_Blank = false;		
	  }		  
	  if(pageFooter != null && pageFooter.trim().length() > 0)
      {
	      line  = pageFooter;  		        
	      // With page footer modes other than 1 and 2, the footer prints only at a report break.
	      switch(pagefooter_for_eachpage)
	      {
	         case 1: break;
	         case 2: this.replaceBy_Blank = true;
	                 break;
			 default:  
			       if(!reportbreak)	
					   line = "";    // do not print pagefooter end
		  }
          if(line.trim().length()>0)
             pw.print(fillRecord(line,this.reportFirstRow,"name1","name2"));			
         this.replaceBy_Blank = false;		
       }
	   currentPage_Rows = 0;	   
	   if(!(lastRecord))
	   {
	   	   if(pagebreakline != null &&  outfmt != 11)
              pw.println(pagebreakline);
		   if(pagebreak_fo != null && outfmt == 11)
		   	  pw.println(pagebreak_fo);
	       // A report break restarts page numbering and moves the total start to the next row.
	       if(reportbreak)
	       {	 
		   		pageNumber = 1;		 
		   		reportFirstRow = currentRow+1;
	       }
		   else
		     pageNumber++;
		   
		   {
		       // currentRow is raised by one so header tags show the next record, then restored
		       // below.
		       currentRow++;			   
		       if(pageHeader != null && pageHeader.trim().length() > 0)
		       {
	               line  = pageHeader;   		        
	               switch(pageheader_for_eachpage)
	               {
	                 case 1: break; // do as original
	                 case 2: this.replaceBy_Blank = true; 
						  	break; // print blank				 					         
	                 default: if(!(reportbreak))
						      {
							     line = "";	 // don't print pageheader for single page report
							  }					         				  				  
	          	   }
			       if(line.trim().length()>0)
                   {
                    pw.print(fillRecord(line, reportFirstRow,"name1","name2"));
                   }
	               this.replaceBy_Blank = false;		   
	           } // end of page header printing	  
	           if(tableHeader != null && tableHeader.trim().length() > 0)
	           {
	               line =tableHeader;   		        
	               switch(tableheader_for_eachpage)
	               {
					 // Table header mode 0 reopens only the opening table tag on a plain page;
					 // modes other than 0, 1 and 2 print the full header.
					 case 0: if(!(reportbreak))
						     {
						       if(this.outfmt == 11)
							   {
							  	// For PDF the header is cut after the fo:table-body start tag; for
							  	// HTML the last table tag is kept, or a default one when there is
							  	// none.
							  	int pos = line.indexOf("<fo:table-body");
							  	if(pos >= 0)
									   line = line.substring(0,line.indexOf(">",pos)+1);
								     
							   }
							   else
							   {
							   	  int pos1 = line.lastIndexOf("<table");
								  int pos11 = line.lastIndexOf("<TABLE");
								  pos1 = Math.max(pos1,pos11);
							      if(pos1 >= 0)
								  {
								    String line2 = line.substring(pos1);
								    int pos2 = line2.indexOf(">");									
								    if(pos2 > 0)  					       								   	
					                  line = line2.substring(0,pos2+1);
									else
									  line = line2  +  ">";
								  }
								  else	
							         line = "<table border=\"1\" cellspacing=\"0\" cellpadding=\"1\">";
							   }	
					           
					         }				        
						     break;
					  case 1: break;				      					 				 			           
					  case 2: this.replaceBy_Blank = true; 
			                  break; // print blank					
                  }
			       if(line.trim().length() >0)
			       {
                      pw.print(fillRecord(line , this.reportFirstRow,"name1","name2"));
				   }
	              this.replaceBy_Blank = false;		
	            } // end of table header printing
	   }
            currentRow--;	   
       } // end of if(!(lastRecord))		 
	}
  }
	/**
	 * Same steps as the PrintWriter form, writing into the buffer, and returning right after the
	 * footers when this is the last record.
	 */
	void insertPageBreak(int row,StringBuffer sbuffer,int withPageHeader,int withPageFooter,int withTableHeader,int withTableFooter){
		if(this.take_pagebreak == false) return;
		if(this.max_pageRows>0 && currentPage_Rows>0 && (currentPage_Rows%max_pageRows==0 || reportbreak)){
			String lineStr="";			
			if(!reportbreak && !lastRecord){				
				if(this.doTotalLevel!=null && this.doTotalLevel[0] && this.grandLevel!=null && this.grandLevel.length()>0){
					lineStr = this.grandLevel;
					switch(this.grandtotal_for_eachpage){
					case 1:
						break;
					case 2:
						this.replaceBy_Blank = true;
						break;
					default:
						lineStr = "";
					}
					insertBlankRows(min_pageRows,currentPage_Rows,detailLevel,sbuffer);
					if(lineStr.trim().length()>0){
						currentPage_Rows += 1;
						if(this.byResultSet && row>=0)currentRow=0;
						sbuffer.append(this.fillRecord(lineStr,reportFirstRow,"name1","name2"));
					}
					this.replaceBy_Blank = false;
				}
				else insertBlankRows(min_pageRows,currentPage_Rows,detailLevel,sbuffer);
			}
			if(tableFooter!=null && tableFooter.trim().length()>0){
				lineStr = tableFooter;
				switch(withTableFooter){
					case 1:
						break;
					case 2:
						replaceBy_Blank = true;
						break;
					default:
						if(!reportbreak){
							if(this.outfmt==11){
								lineStr="             </fo:table-body><!-- testpdf -->\r\n";
								lineStr += "         </fo:table><!-- testpdf -->";
								break;
							}
							lineStr = "</table><!-- testhtml -->";
						}
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;
			}//end table footer
			if(pageFooter!=null && pageFooter.trim().length()>0){
				lineStr = pageFooter;
				switch(withPageFooter){
					case 1:
						break;
					case 2:
						replaceBy_Blank = true;
						break;
					default:
						if(!reportbreak)lineStr = "";
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;				
			}//end page footer
			
			currentPage_Rows = 0;
			if(lastRecord)return;//end do page footer.

			
			if(this.pagebreakline!=null && this.outfmt!=11)sbuffer.append(this.pagebreakline);
			if(this.pagebreak_fo!=null && this.outfmt==11)sbuffer.append(this.pagebreak_fo);
			if(reportbreak){
				pageNumber = 1;
				reportFirstRow = currentRow+1;
			}else{
				pageNumber += 1;
			}
			currentRow += 1;
			if(pageHeader!=null && pageHeader.trim().length()>0){
				lineStr = pageHeader;
				switch(withPageHeader){
					case 1:
						break;
					case 2:
						replaceBy_Blank = true;
						break;
					default:
						if(!reportbreak)lineStr = "";
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;
			}//end page header
			
			if(tableHeader!=null && tableHeader.trim().length()>0){
				lineStr = tableHeader;
				switch(withTableHeader){
					case 2:
						replaceBy_Blank = true;
						break;
					case 0:
						if(!reportbreak){
							if(this.outfmt==11){
								int pos = lineStr.indexOf("<fo:table-body");
								if(pos>=0)lineStr = lineStr.substring(0,lineStr.indexOf(">",pos)+1);
								break;
							}
							
							int pos = Math.max(lineStr.lastIndexOf("<table"),lineStr.lastIndexOf("<TABLE"));
							if(pos>=0){								
								lineStr = lineStr.substring(pos);
								pos = lineStr.indexOf(">");
								if(pos>0)lineStr = lineStr.substring(0,pos+1);
								else lineStr = lineStr+">";
							}
							else{ lineStr = "<table border=\"1\" cellspacing=\"0\" cellpadding=\"1\">";}
						}
				}//end switch.
				if(lineStr.trim().length()>0)sbuffer.append(fillRecord(lineStr,reportFirstRow,"name1","name2"));
				replaceBy_Blank = false;
			}//end table header
			currentRow -= 1;//rollback increase.
        }
    }//end insertPageBreak.		

	/**
	 * Resets page state; must run before the first row so paging counts start at zero.
	 */
	void printHeader(PrintWriter pw,int row){
		reportFirstRow = 0;
		currentPage_Rows = 0;
		pageNumber = 1;
		if(this.pageHeader!=null && this.pageHeader.trim().length()>0)
			pw.print(this.fillRecord(this.pageHeader,row,"name1","name2"));
		if(this.tableHeader!=null && this.tableHeader.trim().length()>0)
			pw.print(this.fillRecord(this.tableHeader,row,"name1","name2"));
	}

	void printFooter(PrintWriter pw,int row){
		if(tableFooter!=null && tableFooter.trim().length()>0)
			pw.print(this.fillRecord(this.tableFooter,row,"name1","name2"));
		if(pageFooter!=null && pageFooter.trim().length()>0)
			pw.print(this.fillRecord(this.pageFooter,row,"name1","name2"));
	}
	/**
	 * Delegates with no suffix after each line.
	 */
	boolean doSubLevel(int row,String name1,String name2,PrintWriter pw){return doSubLevel(row,name1,name2,pw,"");}

	/**
	 * Finds the first key level that changed between row-1 and row, prints enabled sub levels from
	 * the innermost out to it, and returns whether any printed.
	 */
	boolean doSubLevel(int row,String name1,String name2,PrintWriter pw,String suffix){
		boolean bDid = false;
		for(int j=0,index,k;j<this.searchKeysNumber;j++){
			try{
				index = mrcMethods.getField_Index(fieldName,this.keyFieldName[j]);
				// A level without a sequence key is skipped and its counter is left unchanged.
				if(this.sequenceKeys!=null && this.sequenceKeys[j]==null)continue;//sub level 
				
				if(!dataTable[row][index].equals(dataTable[row-1][index])){
					for(k=this.searchKeysNumber-1;k>=j;k--){ //start sub level number.
						// Each printed level's row count comes from getSubRows, which also sets
						// keyIndex for its totals.
						this.subRows = this.getSubRows(row,k);					
						if(this.hasSubLevel(k) && this.subRows>0){
							bDid = true;
							if(this.reportSortType==3)
								currentRow = Integer.parseInt(this.subTotalTable[subTotalRecordIndex][columns*2+1]);
							pw.println(fillRecord(subLevel[k],row,name1,name2)+suffix);
							this.subTotalRecordIndex += 1;						
							currentPage_Rows += 1;
							// A line that fills the page triggers a page break straight after it.
							if((outfmt == 1||outfmt==3||this.outfmt==11) 
								  && currentPage_Rows == max_pageRows) insertPageBreak(row,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
							// The level's record counter restarts after its subtotal.
							this.subRecords[k] = 0;
		                }
					}//end search subRecords.
					break;
				}
				// Levels before the changed one count one more record; e.g. keys (A,X),(A,X),(A,Y)
				// add one at level 0 and print level 1 at the third row.
				this.subRecords[j] += 1;
			}catch(java.lang.NullPointerException npe){ pw.println("NullPointerException found:");break;}
		}//end search this.searchKeysNumber.
		this.subRows = 0;
		return bDid;
    }//end doSubLevel.

	void doSubLevel(int row,String name1,String name2,StringBuffer sbuffer,String suffix){
		boolean bDid = false;
		for(int j=0,index,k;j<this.searchKeysNumber;j++){
			try{
				index = mrcMethods.getField_Index(fieldName,this.keyFieldName[j]);
				if(this.sequenceKeys!=null && this.sequenceKeys[j]==null)continue;//sub level 
				
				if(!dataTable[row][index].equals(dataTable[row-1][index])){
					for(k=this.searchKeysNumber-1;k>=j;k--){ //start sub level number.
						this.subRows = this.getSubRows(row,k);					
						if(this.hasSubLevel(k) && this.subRows>0){
							bDid = true;
							if(this.reportSortType==3)
								currentRow = Integer.parseInt(this.subTotalTable[subTotalRecordIndex][columns*2+1]);
							sbuffer.append(fillRecord(subLevel[k],row,name1,name2)+suffix);
							this.subTotalRecordIndex += 1;						
							currentPage_Rows += 1;
							// The page break here writes to the pw field, not the buffer;
							// createCSV clears take_pagebreak, so nothing is written there.
							if((outfmt == 1||outfmt==3||this.outfmt==11) 
								&& currentPage_Rows == max_pageRows) insertPageBreak(row,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
							this.subRecords[k] = 0;
	                    }
					}//end search subRecords.
					break;
				}
				this.subRecords[j] += 1;
			}catch(java.lang.NullPointerException npe){ pw.println("NullPointerException found:");break;}
		}//end search this.searchKeysNumber.
		this.subRows = 0;
	}//end void doSubLevel.

	/**
	 * Compares the joined break field values of row and row-1; a non-empty change closes every
	 * enabled sub level and the grand total and returns true so the caller starts a new section.
	 */
	boolean isReportBreak(int row,PrintWriter pw){
		if(this.reportBreakField!=null && this.take_pagebreak){
			int len = this.reportBreakField.length;
			String f1="",f2="";
			int index;
			for(int j=0;j<len;j++){
				index = mrcMethods.getField_Index(fieldName,reportBreakField[j]);
				f1 += dataTable[row][index];
				f2 += dataTable[row-1][index];
			}
			if(f1.length()>0 && !f1.equals(f2)){
				if(this.tableRows>0){
					int k;
					// Every enabled sub level is emitted, innermost first, with a page break check
					// before and after each line.
					for(k=searchKeysNumber-1;k>=0;k--){
						if(!this.hasSubLevel(k)) continue;
						insertPageBreak(row-1,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
						this.subRows = this.getSubRows(row,k);
						pw.print(this.fillRecord(subLevel[k],row,"name1","name2"));
						currentPage_Rows += 1;
						insertPageBreak(row-1,pw,this.pageheader_for_eachpage,this.pagefooter_for_eachpage,this.tableheader_for_eachpage,this.tablefooter_for_eachpage);
					}
					if(this.doTotalLevel!=null && this.doTotalLevel[0] && this.grandLevel!=null && this.grandLevel.length()>0){
						// The grand total at a report break gets the same page padding as at the
						// report end.
						insertBlankRows(this.appendgrandtotal?min_pageRows:min_pageRows-1,this.currentPage_Rows,this.detailLevel,pw);
						currentPage_Rows += 1;
						pw.print(this.fillRecord(this.grandLevel,0,"name1","name2"));
						return true;
					}
					else{
						insertBlankRows(min_pageRows,this.currentPage_Rows,this.detailLevel,pw);
						return true;
					}
				}//end (this.tableRows>0).	
				return true;
			}//end check value.
			else return false;
		}
		else{
			return false;
		}
	}//end check reportBreak.

	/**
	 * Prints enough blank copies of the detail template to reach min_pageRows, e.g. min 20 and 17
	 * rows print 3; only for formats 1, 3 and 11.
	 */
	void insertBlankRows(int min_pageRows,int existingRows,String detailHtml,PrintWriter pw){
		int k = min_pageRows-existingRows;		
        if((this.outfmt == 1||this.outfmt == 3||this.outfmt==11) && k>0){
			replaceBy_Blank = true;			
			if(detailHtml!=null && detailHtml.trim().length()>0){
				String blankdetail = detailHtml;
				// blank out the record index fields in the empty row
				if(blankdetail.indexOf("F_RCDINDEX")>=0){
					// Record index tags ignore the blank mode, so they are blanked here; the
					// longer F_RCDINDEX1 first, since F_RCDINDEX is its prefix.
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX1",(this.outfmt==11)?this.blank_fo:"&nbsp;");
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX",(this.outfmt==11)?this.blank_fo:"&nbsp;");
				}												
				for(int i=0;i<k;i++)pw.print(this.fillRecord(blankdetail,0,"name1","name2"));
			}
			replaceBy_Blank = false;
        }
    }//end insertBlankRows.

	/**
	 * Same padding written into a buffer.
	 */
	void insertBlankRows(int min_pageRows,int existingRows,String detailHtml,StringBuffer sbuffer){
		int k = min_pageRows-existingRows;		
        if((this.outfmt == 1||this.outfmt == 3||this.outfmt==11) && k>0){
			replaceBy_Blank = true;			
			if(detailHtml!=null && detailHtml.trim().length()>0){
				String blankdetail = detailHtml;
				// blank out the record index fields in the empty row
				if(blankdetail.indexOf("F_RCDINDEX")>=0){
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX1",(this.outfmt==11)?this.blank_fo:"&nbsp;");
					blankdetail = mrcMethods.mrcReplace( blankdetail,"F_RCDINDEX",(this.outfmt==11)?this.blank_fo:"&nbsp;");
				}												
				for(int i=0;i<k;i++)sbuffer.append(this.fillRecord(blankdetail,0,"name1","name2"));
			}
			replaceBy_Blank = false;
        }
    }//end insertBlankRows.

	//         that share the keys from the first key up to key 'col'.
	int getSubRows(int row,int col){
		// Counts rows ending at row-1 that share the keys of levels 0 to col, not going below
		// reportFirstRow; e.g. keys B A A A at rows 2 to 5 and row 6 give 3.
		int j,currentR=row-1,subRow=1;
		this.keyIndex =col;
		String keyString = getKeyString(currentR,col);
		for(j=currentR-1;j>=this.reportFirstRow;j--){
			if(keyString.equals(this.getKeyString(j,col))) subRow += 1;
			else break;
		}
		return subRow;
	}//end getSubRows.	

	//check sub keys: from first key to current key.
	String getKeyString(int row,int col){
		// Joins the key values of levels 0 through col, skipping levels whose sequence key is null
		// when sequence keys are set.
		int i,index;
		String keyString ="";
		for(i=0;i<=col;i++){
			index = mrcMethods.getField_Index(fieldName,this.keyFieldName[i]);
			if(this.sequenceKeys==null || this.sequenceKeys[i]!=null)
				keyString += this.dataTable[row][index];
		}//end for.
		return keyString;
	}//end getKeyString.	

	//level not include 'grandtotal' level.
	boolean hasSubLevel(int level){
		// doTotalLevel index 0 is the grand total, so level k reads index k+1.
		if(this.subLevel!=null && this.doTotalLevel!=null && this.doTotalLevel[level+1] && this.subLevel[level]!=null && this.subLevel[level].length()>0)
			return true;
		else
			return false;
	}//end hasSubLevel.	

	/** =================================================================================
	* Ex:
		n = getTotal(1,3,2) and column2; Return total between rows 1 to 3
	==================================================================================== */
	double getTotal(int start,int end,int index){
		// Sums rows start through end inclusive, skipping blank cells.
		String temp = null;
		double result = 0.0;
		for(int i=start;i<=end;i++){
			if(this.dataTable[i][index]!=null && this.dataTable[i][index].length()>0){
				temp = mrcMethods.getNumericString(this.dataTable[i][index],decimalLength[index],"0");
				result += (temp==null?0:(new Double(temp)).doubleValue()) ;
			}
		}
		return result;
	}//end getTotal.

	/** =================================================================================
	* Returns the formatted grand total of a numeric field (function 1: average),
	* or the precalculated value when function is 2.
	==================================================================================== */
	String getGrandLevel(String name,int function){
		// Function 0 gives the total, 1 the average and 2 the precomputed text; non-numeric
		// columns give "" except for function 2.
		int index = mrcMethods.getField_Index(fieldName,name);
		
		if(dataType[index]!=0 && function!=2) return "";
		double result = 0.0;
		int count =0;
		String finalResult = "";
		// In record-source mode the running total and record count are used.
		if(this.byResultSet){
			finalResult = function==2?this.calc_totalLevels[0][index]:"";
			result = this.totalLevels[0][index];
			count  = this.totalRecords;
		}else{
			// From a full table, rows reportFirstRow through currentRow are summed, and tableRows
			// is the average divisor.
			result = this.getTotal(this.reportFirstRow,currentRow,index);
			count  = tableRows;
		}
		// e.g. a total of 150 over 3 rows averages 50.
		if(count>0 && function==1)result = result/count;
		
		if(function!=2)
			finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
		return finalResult;  
	}//end getGrandLevel.

	/** =================================================================================
	* Returns the formatted sub level total of a numeric field for the current key level
	* (function 1: average), or the precalculated value when function is 2.
	==================================================================================== */
	String getSubLevel(String name,int function,int type){
		// Function 0 gives the level total, 1 its average and 2 the precomputed text; type 1 reads
		// the sorted subtotal record instead of summing.
		int index,count =0;
		double result = 0.0;
		index = mrcMethods.getField_Index(fieldName,name);
		if(dataType[index]!=0 && function!=2) return "";
		String finalResult = "";
		
		// For app_type 7, function 2 reads the servlet's summary table at the current subtotal
		// record.
		if(function==2 && this.app_type==7){
			finalResult = mrcMethods.sumTable[this.subTotalRecordIndex][index];
			result = Double.valueOf(mrcMethods.getNumericString(finalResult,"0")).doubleValue();
			
			finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
			return finalResult;
		}
		
		if(type==0){
			if(this.byResultSet){
				finalResult = function==2?this.calc_totalLevels[this.keyIndex+1][index]:"";
				result = this.totalLevels[this.keyIndex+1][index];
				count  = this.subRecords[this.keyIndex]+1;
			}else{
				// Sums the subRows rows ending at currentRow, e.g. subRows 3 and currentRow 9 sum
				// rows 7 to 9.
				result = getTotal((currentRow+1)-this.subRows,currentRow,index);
				count  = this.subRows;
			}
			// A single-row group is not divided.
			if(function==1 && count>1)result = result/count;
			if(function!=2)
				finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
		}
		else{
			finalResult = this.subTotalTable[subTotalRecordIndex][index];
			if(function==1){
				result = Double.valueOf(mrcMethods.getNumericString(finalResult,"0")).doubleValue(); 
				finalResult = mnf.format((new BigDecimal(result)).toString(), pattern[index], this.decimalLength[index] );
			}
		}
		return finalResult==null?"":finalResult;
	}//end getSubLevel.
	// Expands the template line of one record: image blocks, user method imports, field tags and class names.
	public String fillRecord(String line, int row, String name1, String name2) {
		// Expands one template string for a row: image blocks, then user-method imports, then tag
		// replacement; blank input gives "".
		if (line == null || line.trim().length() == 0)
			return "";

		int pos = 0;
		String fillLine = line;
		pos = fillLine.indexOf("START_CREATE_IMAGE");
		// Lines from START_CREATE_IMAGE to END_CREATE_IMAGE are replaced by generated chart
		// markup; the start line itself is dropped.
		if (pos >= 0) {
			String templine = "";
			String temp = "";
			BufferedReader tempbr = new BufferedReader(new StringReader(fillLine));
			try {
				while (tempbr.ready()) {
					temp = tempbr.readLine();
					if (temp == null)
						break;
					if (temp.indexOf("START_CREATE_IMAGE") >= 0) {
						String imgLine = "";
						while (tempbr.ready()) {
							temp = tempbr.readLine();
							if (temp.indexOf("END_CREATE_IMAGE") >= 0) {
								imgLine = imgLine.concat(temp).concat("\n");
								break;
							}
							imgLine = imgLine.concat(temp).concat("\n");
						}
						temp = getCreateImageStr(new BufferedReader(new StringReader(imgLine)), pw);
						if (temp != null && temp.length() > 0)
							templine = templine.concat(temp).concat("\n");
					} else {
						templine = templine.concat(temp).concat("\n");
					}
				}
			} catch (IOException e) {
			}
			fillLine = templine;
		}

		pos = fillLine.indexOf("user_file=");
		int pos1 = fillLine.indexOf("report=\"callUserMethod");
		// A callUserMethod attribute with user_file= starting less than 30 characters after it, or
		// before it, makes the whole string an import handled by getImportBy.
		if (pos > 0 && pos1 > 0 && pos - pos1 < 30) {
			String mName = mrcMethods.getStringValue("report=\"callUserMethod", fillLine, null);
			if (mName != null)
				return getImportBy(mName, fillLine, pw, userfile_path, row, name1, name2);
			else
				return "";
		} else {
			// Sign-on, sort and expression tags are filled first; each pass must remove the tag or
			// the loop does not end.
			do {
				pos = fillLine.indexOf("F_SIGNON");
				if (pos >= 0) {
					fillLine = find_FillValue(fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_SORT");
				if (pos >= 0) {
					fillLine = find_FillValue(fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_EXPR");
				if (pos >= 0) {
					fillLine = find_FillValue(fillLine);
				}
			} while (pos >= 0);

			// Tags need at least 8 characters from their start: prefix, encode character,
			// underscore and a field name.
			do {
				pos = fillLine.indexOf("F_V_T");
				if (pos >= 0 && fillLine.length() >= pos + 8) {
					char enChar = fillLine.charAt(pos + 5);
					fillLine = replaceFieldValue(sortedFieldName, "F_V_T", enChar, fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_V_E");
				if (pos >= 0 && fillLine.length() >= pos + 8) {
					char enChar = fillLine.charAt(pos + 5);
					if (app_type == 6 || app_type == 7) {
						fillLine = replaceFieldValue1(sortedCriteriaField, "F_V_E", enChar, fillLine);
					} else {
						fillLine = replaceFieldValue(sortedFieldName, "F_V_E", enChar, fillLine);
					}
				}
			} while (pos >= 0);

			// app_type 0 and 8 alternate the class names by row parity, row 0 getting name1;
			// app_type 1 and 5 replace both placeholders.
			if (app_type == 0 || app_type == 8) {
				String class_name = row % 2 == 0 ? name1 : name2;
				fillLine = mrcMethods.mrcReplace(fillLine, "class_name", class_name);
			} else if (app_type == 1 || app_type == 5){
				fillLine = mrcMethods.mrcReplace(fillLine, "class_name1", name1);
				fillLine = mrcMethods.mrcReplace(fillLine, "class_name2", name2);
			}

			do {
				pos = fillLine.indexOf("F_V_L");
				if (pos >= 0 && fillLine.length() >= pos + 8) {
					char enChar = fillLine.charAt(pos + 5);
					fillLine = setReturnDataLink("F_V_L", enChar, fillLine, row);
				}
			} while (pos >= 0);

			// Each anchor calling returnData is wrapped as an F_V_LD block so setReturnDataLink
			// handles it with the 'D' rules.
			do {
				pos = fillLine.indexOf(":returnData(scriptStr)");
				if (pos >= 0) {
					String line0 = fillLine.substring(0, pos);
					pos1 = fillLine.indexOf("</a>", pos);
					pos = line0.lastIndexOf("<a");
					line0 = line0.substring(0, pos);
					String line1 = "F_V_LD=".concat(fillLine.substring(pos, pos1 + 4)).concat("END_F_V_LD");
					String line2 = fillLine.substring(pos1 + 4);

					line1 = setReturnDataLink("F_V_L", 'D', line1, row);
					fillLine = line0 + line1 + line2;
				}
			} while (pos >= 0);

			// Total and subtotal tags are filled only for report types.
			if (app_type == 6 || app_type == 7) {
				do {
					pos = fillLine.indexOf("F_G_T");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_G_T", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_G_A");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_G_A", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_G_C");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_G_C", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_S_T");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_S_T", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_S_A");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_S_A", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_S_C");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_S_C", enChar, fillLine);
					}
				} while (pos >= 0);
			}

			// Fills the tags left over through the general loop.
			fillLine = find_FillValue(fillLine);

			return fillLine;
		}
	}

	public String find_FillValue(String currentLine) {
		// Without a reader, returnData anchors must close on the same line.
		return find_FillValue(currentLine, null);
	}

	// Replaces the template tags in the line; repeats while tags remain, at most 200 passes.
	public String find_FillValue(String currentLine, BufferedReader br) {

		// Repeats passes over all tag families until a pass finds none, 200 passes are made, or
		// none of the listed families remain.
		boolean found = false;
		long limit = 0;
		int pos = 0;
		int pos1 = 0;
		String line0 = "";

		do {

			found = false;
			limit += 1;

			if (currentLine.indexOf("F_WORKWITH") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_WORKWITH", work_with + "");
				found = true;
			}

			if (currentLine.indexOf("F_AJAX") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_AJAX", mrcMethods.ajaxitems == 0 ? "false" : "true");
				found = true;
			}

			if (currentLine.indexOf("F_ITEMS") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_ITEMS", mnf.format(mrcMethods.totalItems + "", "#,##0", 0));
				found = true;
			}

			// F_PAGES is handled before F_PAGE, since F_PAGE is a prefix of it.
			if (currentLine.indexOf("F_PAGES") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_PAGES", mnf.format(mrcMethods.totalPages + "", "#,##0", 0));
				found = true;
			}

			if (currentLine.indexOf("F_PAGE") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_PAGE", mnf.format(mrcMethods.currentPage + "", "#,##0", 0));
				found = true;
			}

			if (currentLine.indexOf("F_SIZE") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SIZE", mrcMethods.pageRows + "");
				found = true;
			}

			if (currentLine.indexOf("F_PREVIEW") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_PREVIEW", mrcMethods.preview + "");
				found = true;
			}

			if ((pos = currentLine.indexOf("F_ACTSTR")) >= 0) {				
				currentLine = mrcMethods.mrcReplace(currentLine, "F_ACTSTR", act_Str);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_CONTXTS")) >= 0) {		
				// Joins the context path with one slash: "/app" with "F_CONTXTS/x" gives "/app/x",
				// as does "/app/"; a tag followed by another character gets a slash added when the
				// path lacks one.
				if ((pos = currentLine.indexOf("F_CONTXTS") + 9) < currentLine.length() && currentLine.charAt(pos) == '/') {
					if (ctxt_StrS.length() > 0 && ctxt_StrS.charAt(ctxt_StrS.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS/", ctxt_StrS, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS, 1);
					}
				} else if (pos < currentLine.length()) {
					if (ctxt_StrS.length() > 0 && ctxt_StrS.charAt(ctxt_StrS.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS + "/", 1);
					}
				} else {						
					currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS, 1);
				}
				found = true;
			}

			if ((pos = currentLine.indexOf("F_CONTXTP")) >= 0) {	
				if ((pos = currentLine.indexOf("F_CONTXTP") + 9) < currentLine.length() && currentLine.charAt(pos) == '/') {
					if (ctxt_StrP.length() > 0 && ctxt_StrP.charAt(ctxt_StrP.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP/", ctxt_StrP, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP, 1);
					}
				} else if (pos < currentLine.length()) {
					if (ctxt_StrP.length() > 0 && ctxt_StrP.charAt(ctxt_StrP.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP + "/", 1);
					}
				} else {						
					currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP, 1);
				}
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SENDER")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SENDER", sender);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SENDTO")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SENDTO", sendto);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SENDCC")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SENDCC", cc);
				found = true;
			}

			// Each family below is handed to fillValue with its case number.
			if ((pos = currentLine.indexOf("F_SIGNON")) >= 0) {
				currentLine = fillValue(38, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_SORT")) >= 0) {
				currentLine = fillValue(37, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_EXPR")) >= 0) {
				currentLine = fillValue(33, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_K")) >= 0) {
				currentLine = fillValue(0, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_C")) >= 0) {
				currentLine = fillValue(7, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_T")) >= 0) {
				currentLine = fillValue(1, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_F")) >= 0) {
				currentLine = fillValue(2, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_G")) >= 0) {
				currentLine = setGraphValues(currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_S")) >= 0) {
				currentLine = fillValue(3, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SMARTLINK")) >= 0) {
				currentLine = fillValue(34, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_P")) >= 0) {
				currentLine = fillValue(4, currentLine);
				found = true;
			}

			// F_V_X shares case 4 with F_V_P.
			if ((pos = currentLine.indexOf("F_V_X")) >= 0) {
				currentLine = fillValue(4, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_D")) >= 0) {
				currentLine = fillValue(10, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_R")) >= 0) {
				currentLine = fillValue(11, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_B_NEXT")) >= 0) {
				currentLine = fillValue(5, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_PDISABLED")) >= 0) {
				currentLine = fillValue(47, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_NDISABLED")) >= 0) {
				currentLine = fillValue(48, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_TDISABLED")) >= 0) {
				currentLine = fillValue(49, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_LDISABLED")) >= 0) {
				currentLine = fillValue(50, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_ACCEPT")) >= 0) {
				currentLine = fillValue(51, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_B_PREV")) >= 0) {
				currentLine = fillValue(6, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_I_NEXT")) >= 0) {
				currentLine = fillValue(8, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_I_PREV")) >= 0) {
				currentLine = fillValue(9, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_L")) >= 0) {
				currentLine = fillValue(12, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf(":returnData(scriptStr)")) >= 0) {
				pos = 0;
				pos1 = 0;
				line0 = "";
				String line = currentLine; 
				int counter0 = 0;
				do {
					pos = line.indexOf(":returnData(scriptStr)");

					if (pos >= 0) {
						line0 = "";
						int counter = 0;
						// the closing </a> may be on one of the following lines of the reader
						do {
							pos1 = line.indexOf("</a>", pos);
							if (pos1 < 0) {
								try {
									for (int i = 0; i < 10; i++) {
										String newl = br.readLine();
										if (newl.trim().length() > 0) {
											line = line.concat(newl);
											break;
										}
									}
								} catch (IOException e1) {
									break;
								}
							}
						} while (pos1 < 0 && counter++ < 10);

						line0 = line.substring(0, pos);
						pos = line0.lastIndexOf("<a");
						line0 = line0.substring(0, pos);
						String line1 = "F_V_LD=".concat(line.substring(pos, pos1 + 4)).concat("END_F_V_LD");
						String line2 = line.substring(pos1 + 4);
						line1 = fillValue(12, line1);
						line = line0 + line1 + line2;
					}
				} while (pos >= 0 && counter0++ < 10);
				currentLine = line;
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_V")) >= 0) {
				currentLine = fillValue(13, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_E")) >= 0) {
				currentLine = fillValue(14, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_M")) >= 0) {
				currentLine = fillValue(15, currentLine);
				// The error message may itself contain tags, so it is filled again.
				if (currentLine.indexOf("F_") >= 0) {
					currentLine = find_FillValue(currentLine);
				}
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_G_T")) >= 0) {
				currentLine = fillValue(16, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_G_A")) >= 0) {
				currentLine = fillValue(17, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_S_T")) >= 0) {
				currentLine = fillValue(18, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_S_A")) >= 0) {
				currentLine = fillValue(19, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_D_")) >= 0) {
				currentLine = fillValue(20, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_U_")) >= 0) {
				currentLine = fillValue(21, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_R_S")) >= 0) {
				currentLine = fillValue(22, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_R_R")) >= 0) {
				currentLine = fillValue(22, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_R_P")) >= 0) {
				currentLine = fillValue(23, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_F_V")) >= 0) {
				currentLine = fillValue(24, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_F_R")) >= 0) {
				currentLine = fillValue(25, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_F_L")) >= 0) {
				currentLine = fillValue(26, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_M_")) >= 0) {
				currentLine = fillValue(27, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_Y_")) >= 0) {
				currentLine = fillValue(28, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_L_")) >= 0 || (pos1 = currentLine.indexOf("F_O_")) >= 0) {
				currentLine = fillValue(29, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_G_C")) >= 0) {
				currentLine = fillValue(30, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_S_C")) >= 0) {
				currentLine = fillValue(31, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_CHECKBOX")) >= 0) {
				currentLine = fillValue(32, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_ACTION")) >= 0) {
				currentLine = fillValue(35, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_RCDINDEX")) >= 0) {
				currentLine = fillValue(36, currentLine);
				found = true;
			}

			// Signed-on user name from setVariables().
			if ((pos = currentLine.indexOf("mrc_USER")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "mrc_USER", userName + "");
				found = true;
			}

			// Session attribute values, with fixed placeholders when missing.
			if ((pos = currentLine.indexOf("mrc_DCT")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "mrc_DCT", getFenneLin(request) + "");
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_RETRN")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_RETRN", getAppNumber(request) + "");
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_DESC")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_DESC", getAppDescription(request) + "");
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_C_")) >= 0) {
				currentLine = fillValue(52, currentLine);
				found = true;
			}
		} while (found && limit < 200 && currentLine.indexOf("F_") >= 0 && 
				(currentLine.indexOf("F_V_") >= 0 || currentLine.indexOf("F_R_") >= 0 || currentLine.indexOf("F_U_") >= 0
				|| currentLine.indexOf("F_D_") >= 0|| currentLine.indexOf("F_S_") >= 0|| currentLine.indexOf("F_G_") >= 0
				|| currentLine.indexOf("F_F_") >= 0|| currentLine.indexOf("F_L_") >= 0|| currentLine.indexOf("F_O_") >= 0
				|| currentLine.indexOf("F_M_") >= 0|| currentLine.indexOf("F_Y_") >= 0|| currentLine.indexOf("F_C_") >= 0|| currentLine.indexOf("F_EXPR") >= 0)
				);
		return currentLine;
	}
  public String fillValue(int index,String line)
  {
    // Replaces the first tag of family index in line; isError turns remaining F_V_ and F_G_
    // prefixes into Error_, and an index overflow writes the case, row and line to pw.
    int pos=-1,row=0,col=0;
    String vs="";
    boolean isError=false;
    int enType=0;
    char enChar='D';

	try{

    switch(index)
    {
      case 0:
        pos=line.indexOf("F_V_K");
        if(pos<0||line.length()<pos+10)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          // Three characters after "F_V_Kx_" give the key number, e.g. "F_V_KD_002" uses key 2.
          String temp=line.substring(pos+7,pos+10).trim();
          try{
          col=Integer.parseInt(temp);
          }
          catch(NumberFormatException nume)
          {
            isError=true;
            break;
          }
          if(col<searchKeysNumber){
            temp="F_V_K"+enChar+"_"+temp;
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,keyFieldValue1[col]));
          }
          else{
            // An out-of-range number replaces only the prefix, so its digits stay after the
            // message.
            temp="F_V_K"+enChar+"_";
            line=mrcMethods.mrcReplace(line,temp,"Key out of index ");
          }
        }
        break;
      case 1:
        pos=line.indexOf("F_V_T");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_V_T",enChar,line);
        }
        break;
      case 2:
        pos=line.indexOf("F_V_F");
        if(pos<0||line.length()<pos+14)
          isError=true;
        else
        {
          // The tag is "F_V_F", encode character, "_rrr_ccc", e.g. "F_V_FD_003_001" for row 3,
          // column 1.
          String temp=line.substring(pos+7,pos+10);
          String temp1=line.substring(pos+11,pos+14);
          try{
            row=Integer.parseInt(temp);
            col=Integer.parseInt(temp1);
          }
          catch(NumberFormatException nume)
          {
            isError=true;
            break;
          }
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          String subStr = "F_V_F" + enChar;
          vs=mrcMethods.getCellValue(dataTable, tableRows,columns,row,col);
          // Only formats below 4 are encoded here.
          if(outfmt<4)
        	  vs=mrcMethods.getEncodedString(outfmt,enType,vs);
          
          // A blank cell becomes &nbsp; in HTML formats (outfmt below 4) for encode types 0 and 9,
          // becomes blank_fo for outfmt 11, and becomes empty otherwise.
          if(vs==null||vs.trim().length()==0)
            if(outfmt<4)
              vs=(enType==0||enType==9)?"&nbsp;":"";
            else
              vs=(outfmt==11)?blank_fo:"";
            
          if(enType<0)
            line=mrcMethods.mrcReplace(line,subStr,"Substitution0 Error");
          else
          {
            temp = subStr + "_" + temp + "_" + temp1;
            line=mrcMethods.mrcReplace(line,temp,vs);
          }
        }
        break;
      case 3:
        pos=line.indexOf("F_V_S");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          // Two characters give the column, e.g. "F_V_S_01" with recpos 5 at row 2 becomes
          // "s01_5_2"; in the calendar each use adds a rising counter.
          String temp=line.substring(pos+6,pos+8).trim();
          try{
          col=Integer.parseInt(temp);
          }
          catch(NumberFormatException e){isError=true;break;}
          line=mrcMethods.mrcReplace(line,"F_V_S_"+temp,
            "s"+temp+"_"+recpos+"_"+(currentRow+(isCalendar?linkCounter++:0)));
        }
        break;
      case 4:
        if(line.indexOf("F_V_P")>=0)
          line=mrcMethods.mrcReplace(line,"F_V_P",""+(app_type==6||app_type==7?totalRecords:recpos));
        if(line.indexOf("F_V_X")>=0)
          line=mrcMethods.mrcReplace(line,"F_V_X",recpos2+"");
        break;
      case 5:
        {
        // Without a next page the button becomes hidden and loses its class.
        String temp=noNext?"hidden":"submit";
        line=mrcMethods.mrcReplace(line,"F_V_B_NEXT",temp);
        temp=noNext?"":"btn_next";
        line=mrcMethods.mrcReplace(line,"F_V_B_NNEXT",temp);
        }
        break;
      case 6:
        {
        String temp=noPrev?"hidden":"submit";
        line=mrcMethods.mrcReplace(line,"F_V_B_PREV",temp);
        temp=noPrev?"":"btn_prev";
        line=mrcMethods.mrcReplace(line,"F_V_B_NPREV",temp);
        }
        break;
      case 7:
        {
        String temp=(chk_contain==1)?"checked":"";
        line=mrcMethods.mrcReplace(line,"F_V_C_contain",temp);
        }           
        break;
      case 8:
        {
        String temp=noNext?"hidden":"image";
        line=mrcMethods.mrcReplace(line,"F_V_I_NEXT",temp);
        temp=noNext?"":"btn_next";
        line=mrcMethods.mrcReplace(line,"F_V_I_NNEXT",temp);
        }           
        break;
      case 9:
        {
        String temp=noPrev?"hidden":"image";
        line=mrcMethods.mrcReplace(line,"F_V_I_PREV",temp);
        temp=noPrev?"":"btn_prev";
        line=mrcMethods.mrcReplace(line,"F_V_I_NPREV",temp);
        }
        break;
      case 10:
        line=mrcMethods.mrcReplace(line,"F_V_D",""+(app_type==6||app_type==7?totalRecords:tableRows));
        break;
      case 11:
        line=mrcMethods.mrcReplace(line,"F_V_R",getRadionButtons());
        break;
      case 12:  //format string return data link
        pos=line.indexOf("F_V_L");

        enChar=line.charAt(pos+5);
        line=setReturnDataLink("F_V_L",enChar,line,currentRow);
        break;
      case 13:
        // Return data flag for the page.
        line=mrcMethods.mrcReplace(line,"F_V_V",rtndta+"");
        break;
      case 14:
        pos=line.indexOf("F_V_E");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          if(app_type==6||app_type==7)
            line=replaceFieldValue1(sortedCriteriaField,"F_V_E",line.charAt(pos+5),line);
          else
            line=replaceFieldValue(sortedFieldName,"F_V_E",line.charAt(pos+5),line);
        }
        break;
      case 15:
        pos=line.indexOf("F_V_M");
        if(pos<0)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          String temp = "F_V_M" + enChar;
          
          // Encode type 3 extends the tag over padding spaces so they are replaced too.
          if(enType==3)
            temp = insert_rightTrim(line,temp,pos);
          
          // The encoded message is stored back in errMsg.
          errMsg=mrcMethods.getEncodedString(outfmt,enType,(errMsg==null)?"":errMsg);
     	  line=mrcMethods.mrcReplace(line,temp,errMsg);

        }
        break;
      case 16:
        pos=line.indexOf("F_G_T");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_G_T",enChar,line);
        }
        break;
      case 17:
        pos=line.indexOf("F_G_A");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_G_A",enChar,line);
        }
        break;
      case 18:
        pos=line.indexOf("F_S_T");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_S_T",enChar,line);
        }
        break;
      case 19:
        pos=line.indexOf("F_S_A");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_S_A",enChar,line);
        }
        break;
      case 20:
        pos=line.indexOf("F_D_");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
          line=setCurrentDateValue(pos,line.charAt(pos+4),line.charAt(pos+5),line);
        break;
      case 21:
        pos=line.indexOf("F_U_");
        if(pos<0||line.length()<pos+6)
          isError=true;
        else
        {
          char c0=line.charAt(pos+4);
          char c=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(c);
          String temp = "F_U_" + c0 + c;
          if(enType==3)
            temp = insert_rightTrim(line,temp,pos);

          // The character after F_U_ picks the value: N user, M action mode, D library, P
          // application name, X application number, S session id, which is not encoded.
          if(c0=='N')
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,userName));
          else if(c0=='M')
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,getActionMode()));
          else if(c0=='D')
          {
        	String libName="";
            // The library is a session attribute keyed by user name, falling back to the servlet's
            // library.
            if(session!=null&&userName!=null&&userName.length()>0){
              Object ob=session.getAttribute(userName);
              if(ob!=null){
                libName=(String)ob;
              }
            }
            if(libName.length()==0){
              libName=mrcMethods.library;
            }
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,libName));
          }
          else if(c0=='P')
        	line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,mrcMethods.appName));
          else if(c0=='X')
        	line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,(mrcMethods.appNumber)+""));
          else if(c0=='S')
          {
        	String sessionID="";
            if(session!=null)
              sessionID=session.getId();     
            line=mrcMethods.mrcReplace(line,temp,sessionID);
          }
          else
            isError=true;
        }
        break;
      case 22:
        String keyWord="F_R_S";
        // Pass 0 fills F_R_S from criteriaValue; pass 1 fills F_R_R from the upper bounds in
        // criteriaValue2.
        for(int ll=0;ll<2;ll++)
        {
          pos=line.indexOf(keyWord);

          if(pos>=0&&sortedCriteriaField!=null&&line.length()>=pos+8) 
          {
            enChar=line.charAt(pos+5);
            enType=mrcMethods.getEncodeType(enChar);
            String prefix="";
            String lsq="";
            String rsq="";
            prefix=keyWord;
            prefix+=enChar+"_";
            // A '[' after "F_R_Sx_" means the name is bracketed.
            if(line.charAt(pos+7)=='[')
            {
                lsq="[";
                rsq="]";
            }
            
            int len=criteriaField.length;
            for(int i=0;i<len;i++)
            {
              // Tags use the first four characters of a criteria name, e.g. "F_R_SD_R001"; only
              // the first match per keyword is replaced in each call.
              String temp=prefix+lsq+sortedCriteriaField[i].substring(0,4)+rsq;
              int pos1=line.indexOf(temp,pos);
              if(pos1>=0)
              {
                col=mrcMethods.getField_Index(criteriaField,sortedCriteriaField[i]);
                if(enType==3)
                  temp = insert_rightTrim(line,temp,pos);
                vs=mrcMethods.getEncodedString(outfmt,enType,(ll==0)?criteriaValue[col]:criteriaValue2[col]);
                if(vs==null||vs.trim().length()==0)
                  if(outfmt<4)
                    vs=(enType==0||enType==9)?"&nbsp;":"";
                  else
                    vs=(outfmt==11)?blank_fo:"";
                    
                line=mrcMethods.mrcReplace(line,temp,vs);
                break;
              }
            }
          }
          keyWord="F_R_R";
        }
        break;
      case 23:
        pos=line.indexOf("F_R_P");
        if(pos<0||line.length()<pos+5)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          String temp = "F_R_P" + enChar;
          if(enType==3)
            temp = insert_rightTrim(line,temp,pos);
          line=mrcMethods.mrcReplace(line,temp,pageNumber+"");
        }
        break;
      case 24:
        pos=line.indexOf("F_F_V");
        if(pos<0 ||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_F_V",enChar,line);
        }
        break;
      case 25:
        pos=line.indexOf("F_F_R");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_F_R",enChar,line);
        }
        break;
      case 26:
        pos=line.indexOf("F_F_L");
        if(pos<0 ||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_F_L",enChar,line);
        }
        break;
      case 27:
        // NAM3 gives the first three letters, NUM2 a zero-padded number (3 gives "03"), PLS and
        // MNS the next and previous month.
        pos=line.indexOf("F_M_NAM");
        if(pos>=0)
          if(line.indexOf("F_M_NAM3",pos)>=0)
            line=mrcMethods.mrcReplace(line,"F_M_NAM3",""+monthName[month-1].substring(0,3));
          else
            line=mrcMethods.mrcReplace(line,"F_M_NAM",""+monthName[month-1]);
        pos=line.indexOf("F_M_NUM");
        if(pos>=0)
          if(line.indexOf("F_M_NUM2")>=0)
            line=mrcMethods.mrcReplace(line,"F_M_NUM2",""+(month>9?"":"0")+month);
          else
            line=mrcMethods.mrcReplace(line,"F_M_NUM",month+"");
        pos=line.indexOf("F_M_PLS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_M_PLS",getNext(0)+"");
        pos=line.indexOf("F_M_MNS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_M_MNS",getPrev(0)+"");
        break;
      case 28:
        pos=line.indexOf("F_Y_NUM");
        if(pos>=0)
          if(line.indexOf("F_Y_NUM2",pos)>=0)
            line=mrcMethods.mrcReplace(line,"F_Y_NUM2",(year+"").substring(2));
          else
            line=mrcMethods.mrcReplace(line,"F_Y_NUM",year+"");
        pos=line.indexOf("F_Y_PLS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_Y_PLS",getNext(1)+"");
        pos=line.indexOf("F_Y_MNS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_Y_MNS",getPrev(1)+"");
        break;
      case 29:
        pos=line.indexOf("F_L_");
        if(pos<0)
          pos=line.indexOf("F_O_");
        if(pos>=0&&line.length()>=pos+8)
        {
          enChar=line.charAt(pos+5);
          char c0=line.charAt(pos+2);
          char c=line.charAt(pos+4);
          // Y, M or D at position 4 asks for a year, month or day select; the name follows
          // "F_L_YD_" up to a space, comma, underscore or '<'.
          if(c=='Y'||c=='M'||c=='D')
          {
            String temp="";
            temp=line.substring(pos+8-1);
            String tagName="";
            for(int i=0;i<temp.length();i++)
            {
              c=temp.charAt(i);
              if(c==' '||c==','||c=='_'||c=='<')
                break;
              tagName+=c;
            }

            line=insertSelectTag(line,line.charAt(pos+4),line.substring(pos,pos+7),tagName);

          }
          else
          {
        	 // In reports, R-numbered tags, e.g. "F_L_SD_R003", pick the third criterion with its
        	 // runtime flag set and insert its select renamed for that number.
        	 if(app_type==6||app_type==7){
        	   
        	   while(pos>0){
        	     String temp=line.substring(pos+7,pos+11);//7 is length of prefix
                 String temp1=line.substring(pos,pos+11);
       	         isError=false;
               
                 if(temp.charAt(0)=='R'){
                   for(int i=1;i<4;i++){
        	         char c1=temp.charAt(i);
        			 if(c1<'0'||c1>'9'){
        	            isError=true;
        	            break;
        			  }
                   }    
        	
                   if(!isError){
                     int index1=Integer.parseInt(temp.substring(1),10);
                     int index3=0;
                     for (int index2=0;index2<criteriaField.length;index2++){
                       if(criteriaRuntime[index2]){
                         index3++;
                         if(index3==index1){
                           index3=mrcMethods.getField_Index(fieldName,criteriaField[index2].substring(5));
                           line=mrcMethods.mrcReplace(line,temp1,getRunTimeSelect(fieldName[index3],temp1,index1));
                           break;
                         }
                       }

                     }
                  
                   }
                 }
                 pos=line.indexOf("F_"+c0+"_",pos+4);

        	   }
        	   isError=false;
        	  
        	 }
        	 
        	line=replaceFieldValue(sortedFieldName,"F_"+c0+"_"+c,enChar,line);
          }
        }
        break;
      case 30:
        pos=line.indexOf("F_G_C");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_G_C",enChar,line);
        }
        break;
      case 31:
        pos=line.indexOf("F_S_C");
        if(pos<0||line.length()<pos+8) isError=true;   
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_S_C",enChar,line);
        }     
        break;
      case 32:
        {
        // Non-add modes print a checkbox whose value is the row number; delete mode and act_rule
        // 3, 4 or 6 leave it unchecked, as does a false checkMark entry.
        String chkmark="checked",boxType="checkbox",temp;
        if(action_mode!=null&&!action_mode.startsWith("A"))    
        {         
          if(action_mode.startsWith("D")) 
            chkmark="";
          else if(act_rule==3||act_rule==4||act_rule==6||checkMark!=null&&!checkMark[currentRow]) 
            chkmark="";
            
          // Rules 0, 3, 4 and 6 hide the box when only delete is allowed.
          if((act_rule==0||act_rule==3||act_rule==4||act_rule==6)&&allow_update<2&&allow_delete>1) 
            boxType="hidden";

          // For act_rule 3 with allow_delete above 1, only &nbsp; is emitted; otherwise the
          // input's value is the row index.
          if(act_rule==3&&allow_delete>1) //Delete
            temp="&nbsp;";
          else
        	temp="<INPUT type="+'"'+boxType+'"'+" NAME="+'"'+"Chk"+'"'+"  VALUE="+'"'+currentRow+'"'+ " "+chkmark+" "+">";

          line=mrcMethods.mrcReplace(line,"F_CHECKBOX",temp);

        }
        else
          line=mrcMethods.mrcReplace(line,"F_CHECKBOX","&nbsp;");
        }
        break;
      case 33:

        pos=line.indexOf("F_EXPR");
        // The tag form is "F_EXPR[length,decimals,pattern]=expression;".
        if(pos<0||line.length()<pos+13)
        {
          line=mrcMethods.mrcReplace(line,"F_EXPR","expr err.",1);
        }
        else
        {
          try
          {
            String temp = getAssignment("F_EXPR",line);

            if(temp.length()>0)
            {
              evalating = true;
              // Field tags in the expression are switched to encode type V, filled, stripped of
              // commas and evaluated.
              String temp1=find_FillValue(changeEncode(getExpr(temp,"=","F_EXPR"),'V'));
              evalating = false;

              temp1=mrcMethods.mrcReplace(temp1 , "," ,""); 
              MrcEvaluate ev= new MrcEvaluate();
              ev.setDefaultWhenDivideByZero(mrcMethods.dividedbyzero_expr, mrcMethods.dividedbyzero_term);
              double val=ev.eval(temp1) ;
              String[] fmt = getFormat(temp,'[',']');
              int len = Integer.parseInt(fmt[0],10);
              int decLen = Integer.parseInt(fmt[1],10);

              temp1 = mrcMethods.getBigDecimal(val,decLen);

              int tempLen = temp1.length();
              // Results longer than length are cut, keeping room for a minus sign and the point;
              // e.g. "123456.79" with length 5 and 2 decimals becomes "12345".
              int ll = tempLen - len;
              if(ll > 0)
              {
                int extpos=0;
                if(val < 0)
                  extpos++;
                if(decLen > 0)
                  extpos++;

                ll=tempLen-( len+extpos );    
                if(ll > 0)
                  temp1 = temp1.substring(0, len + extpos-(ll < decLen ? 0:1));

              }

              // The pattern is looked up through the edit code file before formatting.
              temp1 = mnf.format(temp1,mrcMethods.getPatternBy(fmt[2],editCodeFilePath),decLen);
              line=mrcMethods.mrcReplace(line,temp,temp1);
            }
            else
            {
              line=mrcMethods.mrcReplace(line,"F_EXPR","expr err.",1);   
            }
          } 
          catch(Exception E)
          {
            line=mrcMethods.mrcReplace(line,"F_EXPR","expr err.",1);
            pw.println(E);
          }

        }
        break;
      case 34:
        // Apps below type 5 print slnk; others print 3 when slnk is 1 or 3, else 0.
        if(app_type<5)
          line=mrcMethods.mrcReplace(line,"F_SMARTLINK",slnk+"");
        else
          line=mrcMethods.mrcReplace(line,"F_SMARTLINK",(slnk==1||slnk==3)?"3":"0");
        break;
      case 35:
        line=mrcMethods.mrcReplace(line,"F_ACTION",act_rule+"");
        break;
      case 36:
        // F_RCDINDEX1 is 1-based and F_RCDINDEX 0-based; result-set reports count by currentRow1.
        line=mrcMethods.mrcReplace(line,"F_RCDINDEX1",(1+((app_type==6||app_type==7) && byResultSet?currentRow1:currentRow))+"");
        line=mrcMethods.mrcReplace(line,"F_RCDINDEX",((app_type==6||app_type==7) && byResultSet?currentRow1:currentRow)+"");
        break;
      case 37:
        pos=line.indexOf("F_SORTCOL");
        if(pos>=0)
        {
          // With the default sort no column name is shown.
          if(sort_bydefault)
        	  line=mrcMethods.mrcReplace(line,"F_SORTCOL","");              
          else
            line=mrcMethods.mrcReplace(line,"F_SORTCOL",fieldName[sort_col]);
        }	  
        pos=line.indexOf("F_SORTTYP");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_SORTTYP",sort_typ+"");
        break;
      case 38: // check sign on or not 
    	pos=line.indexOf("F_SIGNON");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_SIGNON",mrcMethods.signonStatus+"");
      	break;
       
      case 47:
        {
        // A missing previous page disables the button and uses the disabled image.
        String temp=noPrev?"disabled class=\"disabled\" alt=\"Not available\"":"alt=\"Previous\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_PDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_PDISABLED",temp);
        
        temp=noPrev?mrcMethods.img_dprev:mrcMethods.img_aprev;
        line=mrcMethods.mrcReplace(line,"F_IMGPREV",temp);
        
        // When a src1 attribute is present it becomes src, and the old src becomes src2.
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }
        
        }
        break;
      case 48:
        {
        String temp=noNext?"disabled class=\"disabled\" alt=\"Not available\"":"alt=\"Next\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_NDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_NDISABLED",temp);
        
        temp=noNext?mrcMethods.img_dnext:mrcMethods.img_anext;
        line=mrcMethods.mrcReplace(line,"F_IMGNEXT",temp);
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }  
        
        }
        break;
      case 49:
        {
        String temp=noPrev?"disabled class=\"disabled\" alt=\"Not available\"":"alt=\"First\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_TDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_TDISABLED",temp);
        
        temp=noPrev?mrcMethods.img_dtop:mrcMethods.img_atop;
        line=mrcMethods.mrcReplace(line,"F_IMGTOP",temp);
        
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }
        }   
        break;
      case 50:
        {
        // Last also disables when the item count is above go_lastpage.
        String temp= (noNext || mrcMethods.totalItems > mrcMethods.go_lastpage) ? "disabled class=\"disabled\" alt=\"Not available\"":"alt=\"Last\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_LDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_LDISABLED",temp);
        
        temp= (noNext || mrcMethods.totalItems > mrcMethods.go_lastpage) ? mrcMethods.img_dend:mrcMethods.img_aend;
        line=mrcMethods.mrcReplace(line,"F_IMGEND",temp);
        
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }
        }
        break;
      case 51:
        {
            String temp  = mrcMethods.req.getParameter("action_mode");
            // View mode with rows hides the accept button.
            if(temp!=null&&tableRows>0&&temp.startsWith("V")) //view action 
            {
              temp="hidden";
            }
            else
            { 
              temp="submit";
            }
            
            line=mrcMethods.mrcReplace(line,"F_ACCEPT",temp);
        }
        break;
      case 52:
        {
        String temp="F_C_";
        pos=line.indexOf("F_C_");

        temp+=line.charAt(pos+4);
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
            enChar=line.charAt(pos+5);
            line=replaceFieldValue(sortedFieldName,temp,enChar,line);

        }
        }
        break;
      default:
    }// switch
  } catch(ArrayIndexOutOfBoundsException e){
	  
	  pw.println("case="+index+"<br>");
	  pw.println("currentRow="+currentRow+"<br>");
	 
	  pw.println("line="+line+"<br>");
  }
    if(isError)
    {
      line=mrcMethods.mrcReplace(line,"F_V_","Error_");
      line=mrcMethods.mrcReplace(line,"F_G_","Error_");
    }

    return line;
  }//fillValue
	/**
	 * Gives the next month (ym 0) or its year (ym 1); at the upper year bound December stays,
	 * otherwise December wraps to 1 in the next year.
	 */
	int getNext(int ym){
		int result=0;
		if(year==mrcDRYto){
				result= (ym==0) ? ((month<12)?month+1:month): year;
		}else {
				if(ym==0){
					result= (month<12)?month+1:1;
				}else{
					result= (month<12)?year:year+1;
				}
		}
		return result;
	}

	/**
	 * Previous month or its year, stopping at January of the lower bound year.
	 */
	int getPrev(int ym){
		int result=0;
		if(year==mrcDRYfr){
			result = (ym==0) ? ((month>1)?month-1:month): year;
		}else {
			if(ym==0){
				result = (month>1)?month-1:12;
			}else{
				result = (month>1)?year:year-1;
			}
		}
		return result;
	}

//	=======================================================
	String  getRunTimeSelect(String fName, String subStr, int Rindex){
		// Copies the field's select and renames it to R plus a three-digit number, e.g. Rindex 3
		// gives "=R003" and 12 gives "=R012".
		int k1 = mrcMethods.getField_Index(fieldName, fName);
		String selStr="";
		String vs="";
		if(  (selectionStr!=null)  &&  (selectionStr[k1]!=null)  ) {
			if (subStr.startsWith("F_L_S")|| subStr.startsWith("F_O_S") )
				selStr = selectionStr2[k1];
				else  selStr=selectionStr[k1];
			vs=mrcMethods.mrcReplace(selStr,"="+fName,(Rindex< 10? "=R00": "=R0")+Rindex);
			vs=mrcMethods.mrcReplace(vs,"=\""+fName,(Rindex< 10? "=\"R00": "=\"R0")+Rindex);
		}
		return vs;
		 
		}

	/**
	 * Builds a select for day 1 to 31, month names or the year range, marking the current value;
	 * another letter gives only a closing tag.
	 */
	String insertSelectTag(String line, char c, String prefix, String tagName) {
		String select = "      <SELECT name=\"" + tagName + "\">\n";

		if (c == 'D') {
			for (int i = 1; i <= 31; i++) {
				if (day == i) {
					select += "         <OPTION value=\"" + i + "\"  selected>" + i
							+ "</OPTION>\n";
				} else {
					select += "         <OPTION value=\"" + i + "\"          >" + i
							+ "</OPTION>\n";
				}
			}
			select += "      </SELECT>\n";
		} else if (c == 'M') {
			for (int i = 0; i < monthName.length; i++) {
				if (monthName[i] != null) {
					if (month == i + 1) {
						select += "         <OPTION value=\"" + (i + 1)
								+ "\"  selected>" + monthName[i] + "</OPTION>\n";
					} else {
						select += "         <OPTION value=\"" + (i + 1)
								+ "\"          >" + monthName[i] + "</OPTION>\n";
					}
				}
			}
			select += "      </SELECT>\n";
		} else if (c == 'Y') {
			for (int i = mrcDRYfr; i <= mrcDRYto; i++) {
				if (year == i) {
					select += "         <OPTION value=\"" + i + "\"  selected>" + i
							+ "</OPTION>\n";
				} else {
					select += "         <OPTION value=\"" + i + "\"          >" + i
							+ "</OPTION>\n";
				}
			}
			select += "      </SELECT>\n";
		} else {
			select += "</SELECT>\n";
		}

		return mrcMethods.mrcReplace(line, prefix + tagName, select);
	}

	/**
	 * When only spaces follow the tag before a quote or '>', returns the tag with those spaces so
	 * the replacement removes them; e.g. three spaces then '"' add three spaces.
	 */
	String insert_rightTrim(String line,String temp,int pos) {
		int len0=line.length();  	int len1=temp.length(); 
		int k=0; char c; 
		int j=0;
		for (int i=pos+len1;( (i<len0)  && (j<40) ); i++) {
	      	                 c=line.charAt(i);
	      	                 if ( (c=='"') || (c=='\''   ) || (c=='>')  ){
	      	                	k=j; break;
	      	                	}else if (c!=' ') break; 
							j++;
			}
		if (k>0){
			String sp="                                         ";
			temp += sp.substring(0,k);
			}
		return temp;
		}

		public StringBuffer setReturnDataLink(String prefix,char enChar,StringBuffer line, int row){
			return  new StringBuffer(setReturnDataLink( prefix, enChar, line.toString(), row));
			}

		public StringBuffer replaceFieldValue(String[] fieldN,String prefix,char enChar,StringBuffer line) {
			return null;
			}
// replace ALL field value like F_V_number in the line
public String replaceFieldValue(String[] fieldN, String prefix, char enChar, String line){
// Replaces each field tag of the given prefix and encode character, plain or bracketed, with a
// value, an input control or a blank as the encode type and mode require.
String subStr = "", subStr1 = "", vs = "", dq = "\"";
int enType = mrcMethods.getEncodeType(enChar);
int i, j, k, pos, pos1, index, seq;
char c, c1;

for(i=0; i<fieldN.length; i++){
    subStr = prefix + enChar + "_" + fieldN[i];
    // bracketed form of the same field, tried when the plain form is not found
    subStr1 = prefix + enChar + "_[" + fieldN[i] + "]";
  for(k=0; k<2; k++){
    pos = line.indexOf(subStr);
    if(pos < 0){
    	subStr = subStr1;
    	continue;
    }

    // Type 10 first removes a value="..." wrapper around the tag.
    if(enType==10){
    	line = mrcMethods.mrcReplace(line, "value=\"" + subStr + "\"", subStr);
    	line = mrcMethods.mrcReplace(line, "value=\"" + subStr1 + "\"", subStr1);
    }

    seq = mrcMethods.getField_Index(this.fieldName, fieldN[i]);

    // In blank mode, outfmt 11 uses blank_fo and outfmt below 4 uses "&nbsp;" or "". For other
    // outfmt values the token stays in the line.
    if(this.replaceBy_Blank){
    	if(this.outfmt==11){
    		line = mrcMethods.mrcReplace(line, subStr, blank_fo);
    		continue;
    	}
    	if(this.outfmt < 4)
    		line = mrcMethods.mrcReplace(line, subStr, enType == 0 || enType == 9 ? "&nbsp;" : "");
    	continue;
    }

    String inputType = "";
    // Types 5 to 8 give "show" or "" depending on whether the field's input is visible.
    if(enType>4 && enType<9){
    	inputType = this.getInputType(seq, this.action_mode);
    	if(inputType.equals("hidden"))
    		line = mrcMethods.mrcReplace(line, subStr, "");
    	else
    		line = mrcMethods.mrcReplace(line, subStr, "show");
    	continue;
    }

	// need to use ID for INPUT TYPE of dynamic update
	if(enType==4 || enType==10){
		inputType = this.getInputType(seq, this.action_mode);

		String subPrefix="F_V_TI_";
		// A single quote before the tag switches the later value tag to the TJ form.
		if(pos>0){
			for(j=pos-1; j>=0; j--){
				c = line.charAt(j);
				if(c==' ') continue;
				else{
				   if(c=='\'')
				      subPrefix="F_V_TJ_";
				   break;
				}
			}
		}

        if(enType==4){
		   // Type 4 builds an input whose value is an F_V_TI_ tag filled on a later pass; hidden
		   // inputs add an F_V_TD_ tag to show the value.
		   vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" maxlength="+dq+mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 1)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+subPrefix+fieldN[i]+dq+">";
		   // inputType could be "hidden"
		   if(inputType.equals("hidden"))
				vs +=  "F_V_TD_" + fieldN[i] ;
			else if(this.selectionStr != null || this.selectionStr1 != null){
				index = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
				// F_L_ and F_O_ tags, or app_type 5, use the field's select instead; F_O_ keeps
				// only the options.
				if(this.selectionStr!=null && this.selectionStr[index]!=null && (prefix.startsWith("F_L_") || prefix.startsWith("F_O_") || this.app_type==5)){
				   if(prefix.startsWith("F_L_S") || prefix.startsWith("F_O_S"))
				      vs = this.selectionStr2[index];
				   else
					  vs = this.selectionStr[index];
				   if(prefix.startsWith("F_O_")){
					  vs = vs.substring(vs.indexOf(">") + 1, vs.lastIndexOf("<"));
				   }
				}
				if(this.app_type==8 && this.selectionStr1!=null && this.selectionStr1[currentRow][index]!=null)
					vs = selectionStr1[currentRow][index];
			}
		   line = mrcMethods.mrcReplace(line, subStr, vs);
		   continue;
		}

		// enType==10
		vs = " type=" + inputType + " value=" + dq + subPrefix + fieldN[i] + dq + " ";
		if(inputType.equals("hidden")){
			pos1 = line.indexOf(">", pos);
			if(pos1>=0){
				String line1 = line.substring(0, pos1+1) + "F_V_TD_" + fieldN[i] + " ";
				if(line.length()>pos1+1) line = line1 + line.substring(pos1+1);
			}
		}
		else if(this.selectionStr != null || this.selectionStr1 != null){
	        pos1 = line.indexOf(">", pos);
	    	int tmpPos=pos;
	        // Finds the start of the enclosing tag so a select can replace it from '<' through
	        // '>'.
	        while(tmpPos>=0){
	             c = line.charAt(tmpPos);
	        	 if(c=='<') break;
	        	 tmpPos--;
	        }

            index = mrcMethods.getField_Index(this.fieldName, fieldN[i]);

	        if(this.selectionStr!=null && this.selectionStr[index]!=null && (prefix.startsWith("F_L_") || prefix.startsWith("F_O_") || this.app_type==5)){

               String vs0 = "";
			   if(prefix.startsWith("F_L_S") || prefix.startsWith("F_O_S"))
				   vs0 = this.selectionStr2[index];
			   else
			       vs0 = this.selectionStr[index];
			   // F_O_ turns the enclosing input into a select and puts the options inside.
			   if(prefix.startsWith("F_O_")){
				   vs0 = vs0.substring(vs0.indexOf(">") + 1, vs0.lastIndexOf("<"));
		    	   String s = line.substring(tmpPos, pos1+1);
		    	   // create a new <select>, add vs0 and </SELECT>
		    	   s = mrcMethods.mrcReplace(s, "<INPUT", "<SELECT");
		    	   s = mrcMethods.mrcReplace(s, "<input", "<SELECT");
		    	   s = mrcMethods.mrcReplace(s, subStr, "");
		    	   vs0 = s + vs0 + "</SELECT>";
			   }

			   line = line.substring(0, tmpPos) + " " + vs0 + line.substring(pos1+1);
			   continue;
	        }
	        else if(this.selectionStr1!=null && this.selectionStr1[currentRow][index]!=null){
	        	line = line.substring(0, tmpPos) + " " + selectionStr1[currentRow][index] + line.substring(pos1+1);
	        	continue;
	        }
		}
		line = mrcMethods.mrcReplace(line, subStr, vs);
		continue;
	}

    // Edit errors come from the criteria list in reports, per row for app_type 8, and per field
    // otherwise.
    if(subStr.startsWith("F_V_E")){
    	if(this.app_type==6 || this.app_type==7)
    		vs = editErr==null ? "" : editErr[mrcMethods.getField_Index(this.criteriaField, fieldN[i])];
    	else if(this.app_type==8)
    		vs = editErr1==null ? "" : editErr1[currentRow][mrcMethods.getField_Index(this.fieldName, fieldN[i])];
    	else
    		vs = editErr==null ? "" : editErr[mrcMethods.getField_Index(this.fieldName, fieldN[i])];
    }
    else if(subStr.startsWith("F_G_T")) vs = this.getGrandLevel(fieldN[i], 0);
    else if(subStr.startsWith("F_G_A")) vs = this.getGrandLevel(fieldN[i], 1);
    else if(subStr.startsWith("F_G_C")) vs = this.getGrandLevel(fieldN[i], 2);
    else if(subStr.startsWith("F_S_T")) vs = this.getSubLevel(fieldN[i], 0, this.reportSortType==3?1:0); //fieldN[i]=f_n
    else if(subStr.startsWith("F_S_A")) vs = this.getSubLevel(fieldN[i], 1, this.reportSortType==3?1:0); //fieldN[i]=f_n
    else if(subStr.startsWith("F_S_C")) vs = this.getSubLevel(fieldN[i], 2, 0); //fieldN[i]=f_n
    else if(subStr.startsWith("F_F_")){
    	// Advanced search value, relation or and/or for the field.
    	c = subStr.charAt(4);
    	switch(c){
    		case 'V':
    			vs = this.fieldValue1[seq];
    			break;
    		case 'R':
    			vs = this.relation1[seq];
    			break;
    		case 'L':
    			vs = this.andor[seq];
    			break;
    		default:
    			break;
    		}
    }

    else if(subStr.startsWith("F_L_") || subStr.startsWith("F_O_")){
    	seq = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
    	String selStr = "";
    	if(this.selectionStr!=null && this.selectionStr[seq]!=null){
			if(subStr.startsWith("F_L_S") || subStr.startsWith("F_O_S"))
				selStr = this.selectionStr2[seq];
			else
				selStr = this.selectionStr[seq];
		}

    	c = subStr.charAt(4);
    	if(subStr.charAt(2) == 'O') c = 'O';

    	// <select>...</select>
    	switch(c){
    		case 'O':
    			vs = selStr.substring(selStr.indexOf(">") + 1, selStr.lastIndexOf("<"));
    			break;
    		case 'K':
    			vs = selStr;
    			break;
    		case 'S':
    		case 'V':
    			if(this.app_type==6 || this.app_type==7){
    				seq = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
    				int rCount = 0;
    				for(j=0; j<this.criteriaField.length; j++){
    					if(this.criteriaField[j].charAt(0)=='R') rCount++;
    					if(this.fieldName[seq].equals(this.criteriaField[j].substring(5))){
    						// Renames the control to R plus a count of criteria starting with 'R'
    						// up to index j, padded to three digits: rCount=2 gives "R002", and
    						// rCount=12 gives "R012".
    						vs = mrcMethods.mrcReplace(selStr, "=" + fieldN[i], "=R" + (rCount<10?"00":"0") + rCount);
    						vs = mrcMethods.mrcReplace(vs, "=\"" + fieldN[i], "=\"R" + (rCount<10?"00":"0") + rCount);
    						break;
    					}
    				}
    			}
    			else{
    				// Outside reports the control is renamed with a val_ prefix.
    				vs = mrcMethods.mrcReplace(selStr,"=" + fieldN[i], "=val_" + fieldN[i] );
    				vs = mrcMethods.mrcReplace(vs, "=\"" + fieldN[i], "=\"val_" + fieldN[i]);
    			}
    			break;
    		case 'R':
    			vs = mrcMethods.mrcReplace(selStr,"=" + fieldN[i], "=rls_" + fieldN[i] );
    			vs = mrcMethods.mrcReplace(vs, "=\"" + fieldN[i], "=\"rls_" + fieldN[i]);
    			break;
    		default:
    			break;
    		}
    }
    else if(subStr.startsWith("F_C_")){
		// Dynamic controls: apps below type 5 use text inputs; others take the input type and
		// current value of the field.
		String currentVal = "";
		if(this.app_type<5)
			inputType = "text";
		else{
			inputType = this.getInputType(seq, this.action_mode);
			currentVal = find_FillValue("F_V_TI_" + fieldN[i]);
		}

    	int tagpos0=0, tagpos1=0;

    	// find the start of field html tags
    	for(j=pos-1; j>=0; j--){
    		c1 = line.charAt(j);
    		if(c1=='<')
    			break;
    	}

		c = subStr.charAt(4);
		switch(c){
			case 'R':
			case 'C':
				tagpos0 = line.indexOf("<input ", j);
				tagpos1 = line.indexOf("/>", j) + 2;
				if(tagpos0==j && tagpos1>tagpos0){
					// A hidden field becomes a hidden input followed by the visible value.
					if(inputType.equals("hidden")){
						vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" maxlength="+dq+mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 1)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+currentVal+dq+" />";
						vs += currentVal;  // show the value if it is hidden.
						if(c=='R') tagpos1 = line.indexOf("<font", tagpos1);
						else tagpos1 = line.indexOf("<", tagpos1);
						if(tagpos1<0) tagpos1 = line.length();
					}
					else{
						vs = line.substring(tagpos0, tagpos1);
						vs = mrcMethods.mrcReplace(vs, "id=\"" + subStr + "\"", "");
						vs = mrcMethods.mrcReplace(vs, subStr, fieldN[i]);
						// The current value moves the checked mark, e.g. value "Y" becomes
						// value="Y" checked="checked".
						if(currentVal.length()>0){
							vs = mrcMethods.mrcReplace(vs, "checked=\"checked\"", "");
							String temp = "value=" + dq + currentVal + dq, temp1;
							temp1 = temp + " " + "checked=" + dq + "checked" + dq;
							vs = mrcMethods.mrcReplace(vs, temp, temp1);
						}
					}

					vs = find_FillValue(vs);
					line = line.substring(0, tagpos0) + vs + line.substring(tagpos1);
				}
				break;
			case 'S':  // dynamic select
			case 'L':  // dynamic dropdown/list menu
				// Lists take their current value from the relation value tag.
				if(c=='L') currentVal = find_FillValue("F_F_RI_" + fieldN[i]);

				tagpos0 = line.indexOf("<select ", j);
				tagpos1 = line.indexOf("</select>", j);
				if(tagpos0==j){
					if(inputType.equals("hidden")){
						vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" maxlength="+dq+mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 1)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+currentVal+dq+">";
						vs += currentVal;  // show the value if it is hidden.
					}
					else{
						if(tagpos1>0) vs = line.substring(tagpos0, tagpos1+9);  // 9 is for "</select>"
						else vs = line.substring(tagpos0);
						vs = mrcMethods.mrcReplace(vs, "id=\"" + subStr + "\"", "");
						vs = mrcMethods.mrcReplace(vs, subStr, fieldN[i]);
						if(currentVal.length()>0){
							vs = mrcMethods.mrcReplace(vs, "selected=\"selected\"", "");
							String temp = "value=" + dq + currentVal + dq, temp1;
							temp1 = temp + " " + "selected=" + dq + "selected" + dq;
							vs = mrcMethods.mrcReplace(vs, temp, temp1);
						}
					}

					vs = find_FillValue(vs);
					if(tagpos1>0) line = line.substring(0, tagpos0) + vs + line.substring(tagpos1+9);  // 9 is for "</select>"
					else line = line.substring(0, tagpos0) + vs;
				}
				break;
			case 'T':
				tagpos0 = line.indexOf("<textarea ", j);
				tagpos1 = line.indexOf("</textarea>", j);
				if(tagpos0==j){
					if(inputType.equals("hidden")){
						vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+currentVal+dq+">";
						vs += currentVal;  // show the value if it is hidden.
					}
					else{
						if(tagpos1>0) vs = line.substring(tagpos0, tagpos1+11);  // 11 is for "</textarea>"
						else vs = line.substring(tagpos0);
						vs = mrcMethods.mrcReplace(vs, "id=\"" + subStr + "\"", "");
						vs = mrcMethods.mrcReplace(vs, subStr, fieldN[i]);
					}

					vs = find_FillValue(vs);
					if(tagpos1>0) line = line.substring(0, tagpos0) + vs + line.substring(tagpos1+11);  // 11 is for "</textarea>"
					else line = line.substring(0, tagpos0) + vs;
				}
				break;
			default:
				break;
		}

    	//to find any more replacement field html tags
		if(line.indexOf(subStr) >= 0) line = find_FillValue(line);
		continue;
    }
    else{
    	// Other tags take the cell of currentRow; app_type 7 reformats numeric cells with the
    	// column pattern.
    	index = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
        vs = mrcMethods.getCellValue(this.dataTable, this.tableRows, this.columns, currentRow, index);
        if(this.app_type==7 && dataType[index]==0 && vs.length()>0){
        	vs = mrcMethods.getNumericString(vs, decimalLength[index], "0");
        	vs = mnf.format(vs, pattern[index], decimalLength[index]);
        }

    }

	// Type 11 keeps only the numeric characters.
	if(enType==11)
		vs = mrcMethods.getNumericString(vs, "");

	vs = mrcMethods.getEncodedString(this.outfmt, enType, vs);

	// For blank results, HTML output (outfmt below 4) gets "&nbsp;" for enType 0 and 9, except
	// F_V_E under app_type 8. outfmt 11 gets blank_fo, and all else gets "".
	if(vs==null || vs.trim().length()==0){
		if(this.outfmt < 4){
			if(this.app_type==8 && subStr.startsWith("F_V_E"))
				vs = "";
			else
				// show "&nbsp;" in the blank cell in Html
				vs = enType == 0 || enType == 9 ? "&nbsp;" : "";
		}
		else
			vs = outfmt==11 ? blank_fo : "";
	}

	// An unknown encode character writes an error in place of the tag.
	if(enType < 0){
		line = mrcMethods.mrcReplace(line, subStr, "Substitution1 Error");
	}
	else if(enType==3){
		subStr = insert_rightTrim(line, subStr, pos);
	    line = mrcMethods.mrcReplace(line, subStr, vs);
    }
    else line = mrcMethods.mrcReplace(line, subStr, vs);

	// The next pass looks for the bracketed form.
	subStr = subStr1;
  }
}
// Any tag of this prefix still left is marked as an error.
if(line.indexOf(prefix + enChar) >= 0)
	line = mrcMethods.mrcReplace(line, prefix + enChar, "Substitution2 Error");
return line;
}
	/**
	 * Fills report edit error tags, which use the first four characters of each criteria name,
	 * e.g. "R001_QTY" gives "F_V_ED_R001".
	 */
	String replaceFieldValue1(String[] fieldN, String prefix, char enChar, String line) {

		String subStr = "";
		String vs = "";
		int enType = mrcMethods.getEncodeType(enChar);

		for (int i = 0; i < fieldN.length; i++) {
			subStr = prefix + enChar + "_" + fieldN[i].substring(0,4);
			int pos = line.indexOf(subStr);
			if ( pos >= 0 ) {
				vs = (editErr == null) ? "" : editErr[mrcMethods.getField_Index(criteriaField, fieldN[i])];
				if ( enType == 11 ) {
					vs = mrcMethods.getNumericString(vs, "");
				}
				vs = mrcMethods.getEncodedString(outfmt, enType, vs);

				// An empty value becomes "&nbsp;" for types 0 and 9 when outfmt is below 4, and
				// blank_fo when outfmt is 11.
				if (vs == null || vs.trim().length() == 0){
					if (outfmt < 4) {
						vs = (enType == 0 || enType == 9) ? "&nbsp;" : "";
					}else {
						vs =  (outfmt == 11) ? blank_fo : "";
					}

				}

				if ( enType < 0 ) {
					line = mrcMethods.mrcReplace(line, subStr, "Substitution3 Error");
				}else if ( enType == 3 ) {
					subStr = insert_rightTrim( line, subStr, pos);
					line = mrcMethods.mrcReplace(line, subStr, vs);
				}else {
					line = mrcMethods.mrcReplace(line, subStr, vs);
				}
			}
		}

		// Tags left over are marked as errors.
		if ( line.indexOf(prefix + enChar) >= 0 ) {
			line = mrcMethods.mrcReplace(line, prefix + enChar, "Substitution4 Error");
		}

		return line;
	}

	String setGraphValues(String line) {

		// App types 3 and 4 chart one column across rows; others chart the first row across
		// columns.
		if (app_type == 3 || app_type == 4 ) {
			return setGraphValues1(line);
		}else {
			return setGraphValues0(line);
		}
	}

	String setGraphValues0(String line) {

		String s = "";
		if (dataTable != null) {
			// Values come from row 0 separated by spaces; legends come from field descriptions
			// separated by commas.
			if (line.indexOf("F_V_G_values") >= 0) {
				String[] values = dataTable[0];
				s = mrcMethods.getGraphValues(columns, isGraph, isNumeric, values, ' ');
				line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			}
			if (line.indexOf("F_V_G_legends") >= 0) {
				s = mrcMethods.getGraphValues(columns, isGraph, isNumeric, fieldDescription, ',');
				line = mrcMethods.mrcReplace(line, "F_V_G_legends", s);
			}
		}else {
			line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			line = mrcMethods.mrcReplace(line, "F_V_G_legends", s);
		}

		return line;
	}

	String setGraphValues1(String line) {

		String s = "";
		if (dataTable != null) {
			if (line.indexOf("F_V_G_values") >= 0) {
				for (int i = 0; i < tableRows; i++) {
					// Blank cells become "0", e.g. "5", "" and "7" give "5 0 7".
					String v = dataTable[i][graphCol].trim();
					v = (v.length() == 0) ? "0" : v;
					s += v + " ";
				}
				s = (s.length() >= 2) ? s.substring(0, s.length() - 1) : s;
				line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			}

			if (line.indexOf("F_V_G_legends") >= 0) {
				int pos = line.indexOf("F_V_G_legends");
				char c = 'a';
				String sub = "F_V_G_legends";
				if (line.length() > pos + 13) {
					c = line.charAt(pos + 13);
				}

				// A number after the tag picks a 1-based legend column, e.g. "F_V_G_legends12"
				// uses column 11; 0 joins all key columns.
				if (c >= '0' && c <= '9') {

					int grpcol = Integer.parseInt("" + c);
					sub += c;
					if (line.length() > pos + 14) {
						char c1 = line.charAt(pos + 14);
						if (c1 >= '0' && c1 <= '9') {
							grpcol = grpcol * 10 + Integer.parseInt("" + c1);
							sub += c1;
						}
					}
					grpcol--;

					for (int i = 0; i < tableRows; i++) {
						String v = "";
						if (c == '0') {
							for (int j = 0; j < searchKeysNumber; j++) {
								v += dataTable[i][j].trim();
							}
						}else {
							v += dataTable[i][grpcol].trim();
						}
						s += v + ",";
					}
				}else {
					// Without a number, the chart column's description is followed by " ," for
					// each further row.
					s = fieldDescription[graphCol].trim();
					for (int i = 1; i < tableRows; i++) {
						s += " ,";
					}
				}
				// The trailing separator is removed.
				s = (s.length() >= 2) ? s.substring(0, s.length() - 1) : s;
				line = mrcMethods.mrcReplace(line, sub, s);
			}
		}else {
			line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			line = mrcMethods.mrcReplace(line, "F_V_G_legends", s);
		}

		return line;
	}

	/**
	 * Handles text from "F_V_L"+enChar to "END_F_V_L"+enChar; the 6- and 10-character marker
	 * lengths are skipped; without both markers F_V_L is removed.
	 */
	public String setReturnDataLink(String prefix, char enChar, String line, int row) {

		int pos0 = line.indexOf(prefix + enChar);
		int pos1 = line.indexOf("END_" + prefix + enChar);
		if (pos0 >=0 && pos1 >= 0) {
			String line0 = "", line1 = "", line2 = "";
			line0 = line.substring(0, pos0);
			line1 = line.substring(pos0 + 6, pos1);
			line2 = line.substring(pos1 +10);

			// With return data on, a script array of return values is emitted and the link is
			// rewritten to use it.
			if (rtndta != 0) {
				String rtnstr = getReturnString(row);
				String s = "<script><!-- \n";
				s += "var rF_V_S_01 = new Array(" + rtnstr +");\n";
				s += "//--></script>\n";

				pos0 = line1.indexOf("=");
				if (pos0 >= 0 && line1.length() > 10) {
					line1 = line1.substring(pos0 + 1);
					if (line1.indexOf("F_V_S_01") >=0) {
						line1 = s + mrcMethods.mrcReplace(line1, "F_V_S_01", "rF_V_S_01", 1);
					}else if (line1.indexOf("scriptStr") >=0) {
						line1 = s + mrcMethods.mrcReplace(line1, "scriptStr", "rF_V_S_01", 1);
					}else {
						line1 = s + mrcMethods.mrcReplace(line1, "s01_", "rs01_", 1);
					}

				}else {
					line1 = "";
				}
			}else if (enChar == 'A') {
				pos0 = line0.lastIndexOf("<td");
				if (pos0 >= 0) {
					line0 = line0.substring(0, pos0);
					pos0 =line2.indexOf("</td>");
					if (pos0 >= 0) {
						line2 = line2.substring(pos0 + 5);
					}
				}else {
					pos0 = line0.lastIndexOf("<TD");
					if (pos0 >= 0) {
						line0 = line0.substring(0, pos0);
						pos0 =line2.indexOf("</TD>");
						if (pos0 >= 0) {
							line2 = line2.substring(pos0 + 5);
						}
					}
				}
				line1 = "";
			}else if (enChar == 'D') {
				pos0 = line1.indexOf(">");
				pos1 = line1.indexOf("</a>");
				line1 = line1.substring(pos0 + 1, pos1);
			}else {
				line1 = "";
			}

			line = line0 + line1 + line2;

		}else {
			line = mrcMethods.mrcReplace(line, "F_V_L", "");
		}

		return line;
	}

	/**
	 * Builds "field","value" pairs for the row's return columns, e.g. "A","1","B","2".
	 */
	String getReturnString(int row) {

		String s = "";
		if (returnToField != null) {
			for (int i = 0; i < returnToField.length; i++) {
				if (returnToField[i] != null) {
					String vs = mrcMethods.getCellValue(dataTable, tableRows, columns, row, i);
					vs =  mrcMethods.getEncodedString(outfmt, 2, vs);
					s += "\"" + returnToField[i]+ "\"," + "\"" + vs + "\",";
				}
			}
		}
		if (s.length() > 0 ) {
			s = s.substring(0, s.length() - 1);
		}

		return s;
	}

	/**
	 * Builds action mode inputs for each allowed mode; hidden mode names unselected modes
	 * action_mode1, visible mode checks the selected one and submits on click for others.
	 */
	public String getRadionButtons() {

		String s = "";
		String s3 = "";
		String s0 = "<INPUT TYPE=\"radio\" NAME=\"action_mode\"  VALUE=\"";
		String s1 = "checked";
		String s2 = "onClick=\"javascript:submit();\"";

		if (radio_hidden) {
			s0 =  "<INPUT TYPE=\"hidden\" NAME=\"action_mode";
			s1 = s0 + "\" ";
			s2 = s0 + "1\" ";

			if (allow_add < 2) {
				s3 = (act_mode_a.charAt(1) == '_') ? s2 : s1;
				s +=  s3 +"VALUE=\"" + act_mode_a + "\" > ";
			}
			if (allow_update < 2) {
				s3 = (act_mode_u.charAt(1) == '_') ? s2 : s1;
				s += s3 + "VALUE=\"" + act_mode_u + "\" >";
			}
			if (allow_delete < 2) {
				s3 = (act_mode_d.charAt(1) == '_') ? s2 : s1;
				s += s3 + "VALUE=\"" + act_mode_d + "\" > ";
			}

		}else {
			if (allow_add < 2) {
				s3 = (act_mode_a.charAt(1) == '_') ? s2 : s1;
				s += s0 + act_mode_a + "\" " + s3 + " > Add";
			}
			if (allow_update < 2) {
				s3 = (act_mode_u.charAt(1) == '_') ? s2 : s1;
				s += s0 + act_mode_u + "\" " + s3 + " > Update";
			}
			if (allow_delete < 2) {
				s3 = (act_mode_d.charAt(1) == '_') ? s2 : s1;
				s += s0 + act_mode_d + "\" " + s3 + " > Delete";
			}
		}

		return s;
	}

	/**
	 * The last selected mode wins: delete over update over add.
	 */
	public String getActionMode() {

		String modeString = "";

  		if ( act_mode_a.charAt(1) != '_' ) {
			modeString = act_mode_a;
		}
		if ( act_mode_u.charAt(1) != '_' ) {
			modeString = act_mode_u;
		}
		if ( act_mode_d.charAt(1) != '_' ) {
			modeString = act_mode_d;
		}

		return modeString;
	}

	/**
	 * Returns "text" or "hidden" for a field from the mode, edit and key flags, and then the
	 * primary flags for act_rule.
	 */
	public String getInputType(int fIndex, String modeString) {

		if (modeString== null) {
			// With no mode, add defaults give "AUR" and others add "VK", e.g. "U" gives "UVK".
			modeString =  (!default_mode.equals("A") && !default_mode.equals("a")) ? default_mode + "VK" : default_mode + "UR";
		}else {
	  		if ( act_mode_a.charAt(1) != '_' ) {
				modeString = "AUR";
			}else if ( act_mode_u.charAt(1) != '_' ) {
				modeString = act_mode_u;
			}else if ( act_mode_d.charAt(1) != '_' ) {
				modeString = act_mode_d;
			}
		}

		String inputType = "hidden";

		if(oneStep)	{
			if (isEditable[fIndex]) {
				inputType = "text";
			}
		}else {
			// Add edits editable fields; delete in view edits only editable keys; update in view
			// edits keys and in update edits non-key fields.
			char c0 = modeString.charAt(0);
			char c1 = modeString.charAt(1);

			switch (c0) {
			case 'A':
			case 'a':
				if (isEditable[fIndex]) inputType = "text";
				break;
			case 'D':
			case 'd':
				if (isEditable[fIndex] && isKey[fIndex] && (c1 == 'V' || c1 == 'v')) inputType = "text";
				break;
			case 'U':
			case 'u':
				if (isEditable[fIndex]) {
					if (c1 == 'V' || c1 == 'v') {
						if (isKey[fIndex]) inputType = "text";
					}else if (c1 == 'U'|| c1 == 'u'){
						if (!isKey[fIndex]) inputType = "text";
					}
				}
				break;
			}
		}

		// Rules 0 and 3 hide non-primary fields; rules 1, 4 and 6 hide primary ones.
		if ( isPrimary != null) {
			if (act_rule == 0 || act_rule == 3) {
				if (!isPrimary[fIndex]) {
					inputType = "hidden";
				}
			}else if (act_rule == 1 || act_rule == 4 || act_rule == 6) {
				if (isPrimary[fIndex]) {
					inputType = "hidden";
				}
			}
		}

		return inputType;
	}

	/**
	 * Fills "F_D_" plus date letter and kind: M gives day of month, W weekday name, Y day of year,
	 * others DATE, TIME or TSTAMP of the current time.
	 */
	String setCurrentDateValue(int pos, char dType, char enType, String line) {

		String prefix = "F_D_" + dType + enType + "_";
		switch (enType) {
		case 'M':
			if ( line.indexOf(prefix + "NUM2") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NUM2", ( (day > 9) ? "" : "0") + day);
			}else if ( line.indexOf(prefix + "NUM") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NUM", "" + day);
			} else {
				return mrcMethods.mrcReplace(line, prefix, "" + day);
			}

		case 'W':
			if ( line.indexOf(prefix + "NAM3") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NAM3", dayNamesOfWeek[hostDayofWeek].substring(0, 3) );
			}else if ( line.indexOf(prefix + "NAM") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NAM", dayNamesOfWeek[hostDayofWeek]);
			}else {
				return mrcMethods.mrcReplace(line, prefix, dayNamesOfWeek[hostDayofWeek]);
			}

		case 'Y':
			if ( line.indexOf(prefix + "NUM3") >= 0 ) {
				String dofy = "";
				// NUM3 pads to three digits, e.g. 7 gives "007" and 45 gives "045".
				if (dayofyear < 10) {
					dofy = "00" + dayofyear;
				}else if (dayofyear > 9 && dayofyear < 100) {
					dofy = "0" + dayofyear;
				}else {
					dofy = "" + dayofyear;
				}
				return mrcMethods.mrcReplace(line, prefix + "NUM3", dofy);
			}else if ( line.indexOf(prefix + "NUM") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NUM", "" + dayofyear);
			}else {
				return mrcMethods.mrcReplace(line, prefix, "" + dayofyear);
			}

		default:
			int type = 25;
			int type1 = mrcMethods.getDateFormatType(dType);

			if ( line.indexOf(prefix + "DATE", pos) >= 0 ) {
				prefix += "DATE";
			}else if ( line.indexOf(prefix + "TIME", pos) >= 0 ) {
				prefix += "TIME";
				type = 30;
				switch (dType) {
				case 'U' :
				case 'I' :
				case 'E' :
					type1 += 6;
					break;
				default:
					type1 += 13;
				}
			}else if ( line.indexOf(prefix + "TSTAMP", pos) >= 0 ) {
				prefix += "TSTAMP";
				type = 40;
				type1 = 40;
			}else {
				// An unknown suffix only removes the prefix.
				type = -1;
			}

			if (type < 0) {
				return mrcMethods.mrcReplace(line, prefix, "");

			}else {
				String tempVal = mrcMethods.getDefaultDatetime(null, type, type1, h_offset);

				// Kind N drops leading zeros in each part, e.g. "03/05/24" gives "3/5/24".
				if (enType == 'N' && prefix.endsWith("DATE") ) {
					String sep = "/";
					switch (dType) {
					case 'E' :
						sep = ".";
						break;
					case 'I' :
						sep = "-";
						break;
					}

					String[] temp = mrcMethods.getTokens(tempVal.trim(), sep);
					if (tempVal.length() > 0 && temp != null) {
						tempVal = "";
						for (int i = 0; i < temp.length; i++) {
							tempVal += Integer.parseInt(temp[i], 10) + sep;
						}
						tempVal = tempVal.substring(0, tempVal.length() - 1);
					}
				}

				if (enType == 'N' && prefix.endsWith("TIME")) {
					String sep = null;

					if (tempVal.indexOf(":") > 0 ) {
            			switch (dType) {
            			case 'I' :
            			case 'M' :
            				sep = ":";
            				break;
            			case 'U' :
            				sep = " ";
            				break;
            			case 'E' :
            				sep = ".";
            				break;
						}
					}

					if (sep != null) {
            			String ampm = "";
	           			String[] temp = mrcMethods.getTokens(tempVal.trim(), sep);
						// For U times the part after the space is kept, e.g. "09:05 AM" gives "9:5
						// AM".
						if (dType == 'U') {
							ampm = temp[1];
	            			sep = ":";
		           			temp = mrcMethods.getTokens(temp[0].trim(), sep);
		     			}

	           			if (tempVal.length() > 0 && temp != null) {
							tempVal = "";
							for (int i = 0; i < temp.length; i++) {
								tempVal += Integer.parseInt(temp[i], 10) + sep;
							}
							tempVal = tempVal.substring(0, tempVal.length() - 1);
	    				}
						if (dType == 'U') {
							tempVal += " " + ampm;
						}
					}
				}

				if (enType == 'I') {
					prefix = insert_rightTrim( line, prefix, pos);
    			}
   				if (enType == 'n') {
						tempVal = mrcMethods. getNumStr(tempVal);
    			}
   				return mrcMethods.mrcReplace(line, prefix, tempVal);
			}
		}
	}

	public void createCSV(PrintWriter pw, int type, String sep) {
		// Delegates without a template reader, record source or count.
		createCSV(null, pw, type, sep, null, false, 0);
	}

	public void createCSV( PrintWriter pw, int type, String sep, Object obj, boolean byResultSet) {
		createCSV(null, pw, type, sep, obj, byResultSet, 0);
	}
	/**
	 * Writes CSV either from raw editable columns or from the CSV template section, from dataTable
	 * or one record at a time; type 0 adds a header line first.
	 */
	public void createCSV(BufferedReader br, PrintWriter pw, int type, String sep, Object obj, boolean byResultSet, int totalRecords) {
//type:		0 also writes the header line first.
		String line = "";
		String suffix = "";
		this.byResultSet = byResultSet;
		this.totalRecords = totalRecords;
		sep = (sep == null || sep.length() == 0)?",":sep;
		// Page and report breaks are turned off for CSV.
		take_pagebreak = false;
		subRecords = new int[searchKeysNumber];
		if(br != null) {
			try {
				String lineString;
				while(br.ready()) {
					lineString = br.readLine();
					if(lineString.indexOf("BEGIN_REPORT_CSV_FORMAT") >= 0) break;
					}
				while(br.ready()) {
					lineString = br.readLine();
					if(lineString.indexOf("END_REPORT_CSV_FORMAT") >= 0) break;
					if(lineString.indexOf("BEGIN_REPORT_TABLE_HEADER") >= 0) {
						tableHeader="";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_REPORT_TABLE_HEADER") >= 0) break;
							tableHeader = tableHeader + (((lineString=lineString.trim()).length() > 0 )?lineString:"");
							}
						continue;
						}
					if(lineString.indexOf("BEGIN_DETAIL_LEVEL") >= 0) {
						detailLevel="";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_DETAIL_LEVEL") >= 0) break;
							detailLevel = detailLevel + (((lineString=lineString.trim()).trim().length() > 0 )?lineString:"");
							}
						continue;
						}
					if(lineString.indexOf("BEGIN_SUBLEVEL_") >= 0) {
						int pos = lineString.indexOf("BEGIN_SUBLEVEL_");
						String name = getFieldNameStarts0(lineString.substring(15 + pos));
						int index = mrcMethods.getField_Index(keyFieldName, name);
						subLevel[index] = "";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_SUBLEVEL_") >= 0) break;
							subLevel[index] = subLevel[index] + ((lineString.trim().length() > 0)?lineString.trim():"");
							}
						continue;
						}
					if(lineString.indexOf("BEGIN_GRAND_LEVEL") >= 0) {
						grandLevel="";
						while(br.ready()) {
							lineString = br.readLine();
							if(lineString.indexOf("END_GRAND_LEVEL") >= 0) break;
							grandLevel = grandLevel + (((lineString=lineString.trim()).trim().length() > 0 )?lineString:"");
							}
						continue;
						}
					}
				}
			catch(IOException e) {}
			if(tableHeader !=null && tableHeader.trim().length() > 0) {
				line = "";
				// Template cells are split at commas with F_EXPR formats kept whole, then joined
				// with sep, leaving a trailing sep; e.g. "A,B" with ";" gives "A;B;".
				String [] tokens = getCSVTokens(mrcMethods.getTokens(tableHeader, ","));
				for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
				tableHeader = line;
				}
			else tableHeader = null;

			if(detailLevel !=null && detailLevel.trim().length() > 0) {
				line = "";
				String [] tokens = getCSVTokens(mrcMethods.getTokens(detailLevel, ","));
				for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
				detailLevel = line;
				}
			else detailLevel = null;

			if(subLevel !=null) for(int k=0; k<subLevel.length; k++) {
				if(subLevel[k] !=null && subLevel[k].trim().length() > 0) {
					line = "";
					String [] tokens = getCSVTokens(mrcMethods.getTokens(subLevel[k], ","));
					for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
					subLevel[k] = line;
					}
				else subLevel[k] = null;
				}

			if(grandLevel !=null && grandLevel.trim().length() > 0) {
				line = "";
				String [] tokens = getCSVTokens(mrcMethods.getTokens(grandLevel, ","));
				for(int j=0; j<tokens.length; j++) line += tokens[j] + sep;
				grandLevel = line;
				}
			else grandLevel = null;
			} //end of if(br != null) {

		StringBuffer sbuffer = new StringBuffer();
		if(byResultSet) { //reads and writes one record at a time
			Class[] paramTypes = {dataTable.getClass(), totalLevels.getClass(), Integer.TYPE};
			Object[] a_obj = {dataTable, totalLevels, Integer.valueOf(columns)};
			int i=0;
			Method md = null;
			try {
				md = obj.getClass().getMethod("setNextRecordTo", paramTypes);
				md.setAccessible(true);
				}
			catch(NoSuchMethodException e) {
				System.err.println(e); pw.println(e);
				}
			while (true) {
				// Raw mode quotes each editable column of row 1; type 1 doubles inner quotes, e.g.
				// a"b becomes "a""b".
				if(br == null) {
					line = "";
					for(int j=0; j<columns; j++) {
						if(isEditable[j]) {
							if(dataType[j] ==1) {
								line += "\"" + mrcMethods.mrcReplace(dataTable[1][j], "\"", "\"\"")  + "\"" + sep;
								}
							else line += "\"" + dataTable[1][j] + "\"" + sep;
							}
						}
					if(line.length() > 0) line = line.substring(0, line.length() - sep.length());
					pw.println(line + suffix);
					}
				else {
					if(i > 0) {
						currentRow = 0;
						doSubLevel(1, "name1", "name2", pw, suffix);
						}
					currentRow = 1;
					if(showDetail) pw.println(fillRecord(detailLevel, currentRow, "name1", "name2") + suffix);
					}//end of if(br == null)

				Object rtn = null;
				try {
					rtn = md.invoke(obj, a_obj);
					// A non-zero return means another record was loaded.
					if(((Integer)rtn).intValue() !=0) {i++; continue;}
					}
				catch(IllegalAccessException e1) {System.err.println(e1); pw.println(String.valueOf(i) + e1);}
				catch(InvocationTargetException e2) {System.err.println(e2); pw.println(e2);}
				catch(Exception e) {}
				break;
				}
			currentRow = 1;
			for (int k=searchKeysNumber-1; k>=0; k--) {
				subRows = getSubRows(currentRow, k);
				if(hasSubLevel(k) && subRows>0) {
					pw.println(fillRecord(subLevel[k], currentRow, "name1", "name2") + suffix);
					}
				}

			if(doTotalLevel !=null && doTotalLevel[0] && grandLevel !=null && grandLevel.length() > 0) {
				pw.println(fillRecord(grandLevel, tableRows, "name1", "name2") + suffix);
				}
			// The record-source path writes no header line.
			return;
			}

		// Table lines end with CRLF before being buffered.
		suffix = "\r\n";
		if(br == null) {
			for(int i=0; i<tableRows; i++) {
				line = "";
				for(int j=0; j<columns; j++) {
					if(isEditable[j]) {
						if(dataType[j] ==1) line += "\"" + mrcMethods.mrcReplace(dataTable[i][j], "\"", "\"\"")  + "\"" + sep;
						else line += "\"" + dataTable[i][j] + "\"" + sep;
						}
					}
				if(line.length() > 0) line = line.substring(0, line.length() - sep.length());
				sbuffer.append(line + suffix);
				}
			}
		else {
			currentRow = 0;
			for(int i=0; i<tableRows; i++) {
				if(i > 0) doSubLevel(i, "name1", "name2", sbuffer, suffix);
				currentRow = i;
				if(showDetail) 	sbuffer.append(fillRecord(detailLevel, i, "name1", "name2") + suffix);
				if (currentRow == (tableRows-1)) break;
				}

			if(tableRows > 0) { //Do sub-levels for the last row - currentRow.
				for (int k=searchKeysNumber-1; k>=0; k--) {
					subRows = getSubRows(currentRow+1, k);    //rows of this level
					if(hasSubLevel(k) && subRows>0) sbuffer.append(fillRecord(subLevel[k], currentRow, "name1", "name2") + suffix);
					}
				}

			if(doTotalLevel !=null && doTotalLevel[0] && grandLevel !=null && grandLevel.length() > 0) {
				sbuffer.append(fillRecord(grandLevel, tableRows, "name1", "name2") + suffix);
				}
			}

		// The header is inserted at the front after the rows are built.
		if(type == 0) {
			line = "";
			if(br == null) {
				for (int j=0; j<columns; j++) {
					if(isEditable[j]) line += "\"" + mrcMethods.mrcReplace(fieldDescription[j], "\"", "\"\"") + "\"" + sep;
					}
				if(line.length() > 0) { line = line.substring(0, line.length() - sep.length());
					sbuffer.insert(0, line + suffix);
					}
				}
			else if(tableHeader != null && tableHeader.trim().length() > 0) {
				sbuffer.insert(0, fillRecord(tableHeader, tableRows-1, "name1", "name2") + suffix);
				}
			}
		pw.println(sbuffer.toString());
		return;
		} //end of createCSV
	String[] recordSet = new String[3];

	public void fillXML(BufferedReader br, PrintWriter pw, String userfile_path) {
		fillXML(br, pw, userfile_path, null, false, 0);
	}

	/**
	 * Reads field description, record set, grand level and import sections, then writes XML from a
	 * record source or from dataTable.
	 */
	public void fillXML(BufferedReader br, PrintWriter pw, String userfile_path, Object obj, boolean byResultSet, int totalRecords) {
		String line = "";
		tableFooter ="";
		try {
			while(br.ready()) {
				String lineString = br.readLine();
				if(lineString.indexOf("BEGIN_FIELD_DESCRIPTION") >= 0) {//use this section as table header
					tableHeader="";
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_FIELD_DESCRIPTION") >= 0) break;
						tableHeader = tableHeader + (((lineString.trim().length() > 0)?(lineString + "\r\n"):""));
						}
					continue;
					}
				if(lineString.indexOf("BEGIN_RECORDSET") >= 0) {
					boolean aftertpl = false;
					recordSet[0] = recordSet[1] = recordSet[2] ="";
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("BEGIN_RECORD_TEMPLATE") >= 0) {
							while(br.ready()) {
								lineString = br.readLine();
								if(lineString.indexOf("END_RECORD_TEMPLATE") >= 0) break;
								recordSet[1] = recordSet[1] + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
								}
							aftertpl = true;
							continue;
							}
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_RECORDSET") >= 0) break;
						// Lines before the record template go before the rows, lines after it go
						// after them.
						recordSet[aftertpl?2:0] = recordSet[aftertpl?2:0] + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
						}
					continue;
					}
				if(lineString.indexOf("BEGIN_GRAND_LEVEL") >= 0) {
					grandLevel="";
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_GRAND_LEVEL") >= 0) break;
						grandLevel = grandLevel + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
						}
					continue;
					}
				if(lineString.indexOf("BEGIN_IMPORT") >= 0) {
					while(br.ready()) {
						lineString = br.readLine();
						if(lineString.indexOf("user_file") > 0 && lineString.indexOf("report=\"callUserMethod") < 0)
							lineString = mrcMethods.getUserFileAsStr("user_file", lineString, pw, userfile_path);
						if(lineString.indexOf("END_IMPORT") >= 0) break;
						// Import lines are output last, as the footer.
						tableFooter = tableFooter + ((lineString.trim().length() > 0)?(lineString + "\r\n"):"");
						}
					continue;
					}
				if(lineString.indexOf("END_DATATABLE_XML") >= 0) break;
				}
			}
		catch(IOException e) {System.err.println(e);}

		// The record template is written for the loaded record and again after each successful
		// fetch.
		if(byResultSet && obj != null) { //reads and writes one record at a time
			Class[] paramTypes = {dataTable.getClass(), totalLevels.getClass(), Integer.TYPE};
			Object[] a_obj = {dataTable, totalLevels, Integer.valueOf(columns)};
			int i=0;
			Method md = null;
			try {
				md = obj.getClass().getMethod("setNextRecordTo", paramTypes);
				md.setAccessible(true);
				}
			catch(NoSuchMethodException e) {
				System.err.println(e); pw.println(e);
				}
			pw.print(fillRecord(tableHeader, currentRow, "name1", "name2"));
			pw.print(fillRecord(recordSet[0], currentRow, "name1", "name2"));

			while (true) {
				currentRow = 1;
				pw.print(fillRecord(recordSet[1], currentRow, "name1", "name2"));
				Object rtn =null;
				try {
					rtn = md.invoke(obj, a_obj);
					if(((Integer)rtn).intValue() !=0) {i++; continue;}
					}
				catch(IllegalAccessException e1) {System.err.println(e1); pw.println(String.valueOf(i) + e1);}
				catch(InvocationTargetException e2) {System.err.println(e2); pw.println(e2);}
				catch(Exception e) {}
				break;
				}
			pw.print(fillRecord(recordSet[2], currentRow, "name1", "name2"));
			pw.print(fillRecord(grandLevel, currentRow, "name1", "name2"));
			pw.print(fillRecord(tableFooter, currentRow, "name1", "name2"));
			return;
			}

		// app_type 7 is left to the caller.
		if(app_type != 7) doPaintXML();
		}

	public void doPaintXML() {//use datatable
// recordSet[0] is printed before the rows, recordSet[1] for each row, recordSet[2] after them.
		currentRow = 0;
		// app_type 7 writes the servlet's summary rows.
		if(app_type==7 && mrcMethods.sumTable !=null) {
			dataTable = mrcMethods.sumTable;
			tableRows = dataTable.length;
			}

		pw.print(fillRecord(tableHeader, 0, "name1", "name2"));
		pw.print(fillRecord(recordSet[0], 0, "name1", "name2"));
		for(int i=0; i<tableRows; i++) {
			currentRow = i;
			if(showDetail || app_type==7) {
				currentPage_Rows++;
				pw.print(fillRecord(recordSet[1], i, "name1", "name2"));
				}
			}
		pw.print(fillRecord(recordSet[2], currentRow, "name1", "name2"));
		pw.print(fillRecord(grandLevel, currentRow, "name1", "name2"));
		pw.print(fillRecord(tableFooter, currentRow, "name1", "name2"));
		}

	public void setOutputFormat(int outfmt) {
		this.outfmt = outfmt;
		// Wrapping is turned off for formats other than its own.
		if(outfmt !=1) {
			html_table_wrap = false; //wrapping only for HTML output
			}
		if(outfmt !=11) {
			pdf_table_wrap = false; //wrapping only for PDF output
			}
		}
	int table_wrap = 1; //number of parts a wide row is split into
	int printColumns;
	int readRows;
	int rfr;

	/**
	 * Splits column definitions at "/>" and groups them into parts of at most max_columns; e.g. 14
	 * columns with 6 per part give 3 parts of 6, 6 and 2, or null when all fit.
	 */
	String[] getColumnsDef(String coldefs) {
		table_wrap = 1;
		// The delimiter is chosen by getDelimiter from the candidate characters.
		String delim = mrcMethods.getDelimiter(coldefs, "@*#!$_");
		coldefs = mrcMethods.mrcReplace(coldefs, "/>", delim);
		String [] cols = mrcMethods.getTokens(coldefs, delim);
		String [] result = null;
		for(int i=0; i<cols.length; i++) {
			cols[i] = cols[i] + "/>";
			}
//cols[0] opens the row and the last token closes it.
		printColumns = cols.length -2; //count all fields
		if(printColumns > max_columns) {
			table_wrap = (printColumns / max_columns);
			if(printColumns % max_columns !=0)   table_wrap++;
			result = new String[table_wrap];
			for(int j=0; j<result.length; j++) {
				result[j] = cols[0]; //always in begining.
				for(int i=1+max_columns*j; i<=max_columns*(1+j) && i<=printColumns; i++) result[j] = result[j] + cols[i];
				result[j] +=  cols[printColumns+1]; //always in end.
				}
			}
		else pdf_table_wrap = false;
		return result;
		}
	String[] getWrappedTableCols(String table_row_fo, int row_type){
		
		// Splits a row at cell ends into column slots, then builds one row per wrapped part;
		// returns null when wrapping is off or the row has no cells.
		if( !pdf_table_wrap) return null; // wrap is not enabled
		if( table_row_fo.indexOf("</fo:table-cell")<0) return null; // does not has any closing tag for table cell yet
		
		String delim=mrcMethods.getDelimiter(table_row_fo, "@*#!$_");
		table_row_fo=mrcMethods.mrcReplace(table_row_fo, "</fo:table-cell", delim);
		String[] cells1=mrcMethods.getTokens(table_row_fo, delim), cells;
		cells=new String[printColumns+2];
		
			for(int i=0; i<cells1.length-1; i++){
				cells1[i]=cells1[i]+"</fo:table-cell";			
			}// end of for(int i=0; i<cells1.length-1; i++)
			cells[0]=cells1[0];
			cells[cells.length-1]=cells1[cells1.length-2]+cells1[cells1.length-1]; // table cell ending
			
			// get actual cells from row_fo string
			int i, j, number_columns_spanned;
			// Spanned cells fill their extra slots with empty strings so each slot matches a
			// column.
			if( cells1.length-1< cells.length){ // we have some cells with column_spanned > 1
				for(i=1, j=1; i<cells1.length-2; i++){
					number_columns_spanned=mrcMethods.getValue("number-columns-spanned", cells1[i], 0);
					cells[j++]=cells1[i];
					if( number_columns_spanned > 1){						
						for(int k=1; k<number_columns_spanned; k++){
							cells[j++]=""; // empty cells for spanning
						}					
					}			
				}// end of for(i=1, j=1; i<cells1.length-2; i++)				
			}
			else{ //everything ok
				for(i=1; i<cells.length-1; i++){
					cells[i]=cells1[i];				
				}				
			}
			
			// now put wrapped cells into a result array 
			String[] result=new String[table_wrap];
			// Wrapped row k takes columns 1+max_columns*k through max_columns*(k+1); with 6
			// columns, row 1 gets columns 7 to 12. The last row stops at printColumns.
			for(int k=0; k<result.length; k++){
				result[k]=cells[0]; // leading part of the row
				for(i=1+max_columns*k; i<=max_columns*(1+k) && i<=printColumns; i++){
					result[k]+=cells[i];
				}
				result[k]+=cells[cells.length-1]; // row ending
			}// end of for(int k=0; k<result.length; k++)	     
	
		return result;
	}

	/**
	 * Returns the prefix through the first ';' after the '=', or up to '<' when there is no ';';
	 * e.g. "F_EXPR[5,2,#]=F_V_TD_A+1;" is returned whole, and "" when neither is found.
	 */
	String getAssignment(String prefix, String line){
		int pos0=line.indexOf(prefix), pos01=line.indexOf("=", pos0);
		if( pos01<0) pos01=line.indexOf("]", pos0);
		
		int pos1=line.indexOf(";", pos01<0?pos0:pos01);
		if( pos1>=0) pos1++;
		else pos1=line.indexOf("<", pos01<0?pos0:pos01);
		
		if( pos1<0) return "";
	     else{ // (pos1>=0)	      		           
	           return line.substring(pos0, pos1);					
	     }       					
		 
	}// end of String getAssignment(String prefix, String line)

	/**
	 * Returns the trimmed text after the '=' up to ';', e.g. "F_V_TD_A+1".
	 */
	String getExpr(String assignment, String start, String prefix){
		String expr="";
		int pos0=assignment.indexOf(start), pos1;
		if( pos0<0) pos0=assignment.indexOf("]");
		
		 pos1=assignment.indexOf(";", pos0);
	     if( pos0>=0){
	        if( pos1>=0) expr=assignment.substring(pos0+start.length(), pos1);                
	        else expr=assignment.substring(pos0+start.length());	         
	     }       	
		 return expr.trim();		
	}// end of String getExpr(String assignment, String start, String prefix)

	/**
	 * Reads "length,decimals,pattern" inside the brackets, rejoining commas in the pattern; e.g.
	 * "[9,2,#,##0.00]" gives 9, 2 and "#,##0.00", with defaults 12, 2 and "#,###.##".
	 */
	String[] getFormat(String str, char start, char end){
			
		int pos=str.indexOf(""+start), pos1=str.indexOf(""+end), i;
	    String s, fmt[]={"12", "2", "#,###.##"};
	    String[] sk;
	    
	    if( pos>=0 && pos1>1 && pos1-pos>3){
	       	s=str.substring(pos+1, pos1);
	       	sk=mrcMethods.getTokens(s.trim(), ",");
	       	
	       	if( sk.length > 2){ //check length again
	           fmt[0] = sk[0].trim();	            
	           fmt[1] = sk[1].trim();
	           fmt[2] = sk[2].trim();
	       	   for (i = 3; i < sk.length; i++){
	    	    fmt[2] += ("," +sk[i].trim());
	    	   }
	       	}
	       	else if( sk.length > 1){
	    	    fmt[0] = sk[0].trim();	    	    
	    	    fmt[1] = sk[1].trim(); 
	    	}
	       	else if( sk.length > 0){
	    	    fmt[0] = sk[0].trim();	    	      	    
	    	}
		}
	    if( fmt[0].trim().length()==0) fmt[0]="12";						
		if( fmt[1].trim().length()==0) fmt[1]="2";						
		if( fmt[2].trim().length()==0) fmt[2]="#,###.##";// default
		return fmt;
	}// end of String[] getFormat(String str, char start, char end)

	// add "V" inside datatype
	String changeEncode(String str, char enType){
		StringBuffer sb = new StringBuffer(str);
		int i, len = str.length(), pos, pos1;
		pos = 0;
		i = 0;
		while ( (pos = str.indexOf("F_", i)) >= 0) {
		 pos1 = pos + 3;
		 if (len - pos > 6 && sb.charAt(pos1) == '_' && sb.charAt(pos1 + 3) == '_') {
		  sb.setCharAt(pos1 + 2, 'V');
		  i = pos1 + 3;
		 }
		 else i = pos + 1; // continue searching after this match
		}// end of while(...)	
	    return sb.toString();        
	}// end of String changeEncode(String str, char enType)

	/**
	 * Calls the named method on the calling object with dataTable and currentRow; if it returns
	 * true the user file replaces the import line, and the result is filled.
	 */
	String getImportBy(String methodName, String line, PrintWriter pw, 
			                 String userfile_path, int row, 
							 String name1, String name2){		
			
		String resultStr ="", line1, line2;
		int pos=line.indexOf("user_file"), pos1=line.lastIndexOf("\n", pos), pos2=line.indexOf("\n", pos);
		line1 = pos1 < 0? "": line.substring(0, pos1);
		line2 = pos2 < 0? "": line.substring(pos2-1);
		if( pos2 < 0) line = line.substring( pos1 < 0? 0: pos1);
		else line = line.substring( pos1 < 0? 0: pos1, pos2);
		
		Class[] paramTypes = {dataTable.getClass(), int.class};
		Object[] a_params  = {dataTable, new Integer(currentRow)};	
		try{
			Method md = obj.getClass().getMethod(methodName, paramTypes);				
			md.setAccessible(true);
			// The file path is stored before the call so the method can read it.
			mrcMethods.importFilePath=mrcMethods.getStringValue("user_file", line, "");
						
			Object rtn = md.invoke(obj, a_params); // { dataTable, currentRow }
			if ((Boolean) rtn) {
				 resultStr = mrcMethods.getUserFileAsStr("user_file", line, pw, userfile_path);
		    }			
		} // end of try{
		catch(NoSuchMethodException e){
			System.err.println("getImportBy1="+ e); 
			pw.println("getImportBy1="+ e); 
		}
		catch(IllegalAccessException e1){
			System.err.println("getImportBy2="+ e1); 
			pw.println("getImportBy2="+ e1); 
		}
		catch(InvocationTargetException e2){
			System.err.println("getImportBy3="+ e2); 
			pw.println("getImportBy3="+ e2); 
		}
		catch(Exception e3){
			System.err.println("getImportBy4="+ e3); 
			pw.println("getImportBy4="+ e3);	
		}
		finally{
			if( resultStr==null) resultStr="";			
		}
				
		return find_FillValue(fillRecord(line1 +resultStr +line2, row, name1, name2));
	}// end of String getImportBy(String methodName, String line, PrintWriter pw, String userfile_path, int row, String name1, String name2)

	/**
	 * Rejoins F_EXPR tokens split at commas until a token with ']' and '=', e.g. "F_EXPR[9", "2",
	 * "#]=X", "B" give "F_EXPR[9,2,#]=X" and "B".
	 */
	String[] getCSVTokens(String[] tokens){
		String[] result=null, result1=null;
		
		if( tokens==null || tokens.length<=0) return result1;
		
		int len=tokens.length, k=0;		
		
		result=new String[len];
		boolean withcalc=false;
		for(int i=0, j; i<len; i++){
			if( tokens[i].indexOf("F_EXPR")>=0 && tokens[i].indexOf("[") > 0){ // begin with F_EXPR
				withcalc=true;
				for(j=i+1; j<len; j++){ // find out whether the ']' is in this token or continue with the next token
					tokens[i]+=(","+tokens[j]); // combined tokens
					if( tokens[j].indexOf("]")>=0 && tokens[j].indexOf("=")>0){ // finished, F_EXPR[..]=..				
						result[k++]=tokens[i];
						i=j;
						break;					
					}
				} // end of for(j=i+1; j<len; j++){ 
			}// end of if( tokens[i].indexOf("[") > 0){ // begin with F_EXPR
			else result[k++]=tokens[i];
			
		} // end of for(int i=0, j; i<len; i++){		
		
		if( withcalc) {
			result1 = new String[k];
			for(int i=0; i<k; i++) 
				result1[i]=result[i];			
		}
		else result1=result;
		
		return result1;
	}// end of String [] getCSVTokens(String[] tokens)
	final String KEY_MRC_DCT="keymrcdct";
	final String KEY_APP_DESC="keyappdesc001";
	final String KEY_APP_NUMBER="keyappnumber001";
	final String KEY_APP_QTYPE="keyqtype001";

	/**
	 * Reads the session attribute; the request argument is not read.
	 */
	public String getFenneLin(HttpServletRequest request){
		String dct=(String)session.getAttribute(KEY_MRC_DCT);	
		return dct==null? "DCT_IS_NULL":dct;		
	}

	public String getAppDescription(HttpServletRequest request){
		String desc=(String)session.getAttribute(KEY_APP_DESC);	
		return desc==null? "DESC_IS_NULL":desc;		
	}

	public String getAppNumber(HttpServletRequest request){
		String num=(String)session.getAttribute(KEY_APP_NUMBER);	
		return num==null? "NUM_IS_NULL":num;		
	}

    /**
     * Takes the name from a bracketed form or up to a space or '*', e.g. "[A B] x" gives "A B" and
     * "AMT*" gives "AMT".
     */
    String getFieldNameStarts0(String name){
	 char c;
	 int pos;
	   for(int i=0; i<name.length(); i++){
	      c=name.charAt(i);
	      if( i==0 && c=='['){ // begin with '['
	          if( name.indexOf("]")>0){ pos=name.indexOf("]");
	              name=name.substring(1, pos);
	              break;	             
	          }	             
	      }
	      if( c==' ' || c=='*'){          
	          name=name.substring(0, i);
	          break;            
	      }	           	           
	   } // end of for(int i=0; i<name.length(); i++)	  
	   
	  return name; 
   }// end of getFieldNameStarts0
}
