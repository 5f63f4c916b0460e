package rendanix;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds the settings of one form, report or calendar page. Callers fill it through initialize and
 * the setVariables overloads before painting, and app_type decides which fields a call fills.
 */
public class MrcPaint
{
    int reportType;
    /**
     * Field initializers run before the constructor body, so this is built while mrcMethods,
     * request and pw are still unset.
     */
    MrcNumericFormat mnf = new MrcNumericFormat(this);
    HttpServletRequest request;
    HttpSession session;
    String userName = "";
    PrintWriter pw = null;
    public int h_offset;
    String errMsg;
    int tableRows;
    int currentRow;
    int recpos;
    int chk_contain;
    int allow_add;
    int allow_update;
    int allow_delete;
    int recpos2;
    boolean noNext;
    boolean noPrev;
    boolean radio_hidden;
    boolean advancedSearch;
    String[] fieldValue1;
    String[] relation1;
    String[] andor;
    String[] keyFieldValue1;
    String[] keyFieldName;
    String[][] dataTable;
    String action_mode;
    String default_mode;
    String act_mode_a;
    String act_mode_u;
    String act_mode_d;
    int columns;
    int searchKeysNumber;
    String[] subLevel;
    String[] subLevelImport;
    public int app_type; // Application type: 6 and 7 are reports; 9 is stored as 0
    Hashtable imgProperties = new Hashtable();
    boolean[] isEditable;
    boolean[] isKey;
    int[] dataType; // 0:numeric
    int[] fieldLength;
    int[] decimalLength;
    String[] fieldName;
    String[] fieldName1;
    String[] pattern;
    public String[] sortedFieldName;
    boolean[] isDisplay;
    boolean[] isGraph;
    boolean[] isNumeric;
    String[] fieldDescription;
    int graphCol;
    int slnk;
    int rtndta;
    String[] returnToField;
    String[] selectionStr;
    String[] selectionStr2;
    String[][] selectionStr1;
    public MrcServlet mrcMethods;
    boolean oneStep;
    String[] editErr;
    String[][] editErr1;
    int next_prev;
    int act_rule;
    boolean[] isPrimary;
    boolean[] isLinkFld;
    boolean[] checkMark;
    boolean[] doTotalLevel;
    boolean[] criteriaRuntime;
    boolean showDetail;
    public String[] criteriaValue;
    public String[] criteriaField;
    public String[] sortedCriteriaField;
    public String[] criteriaRelation;
    String[] criteriaValue2;
    String[] seqFieldName;
    int max_pageRows;
    int min_pageRows; // Minimum printing rows
    int pageheader_for_eachpage;
    int pagefooter_for_eachpage;
    int tableheader_for_eachpage;
    int tablefooter_for_eachpage;
    int grandtotal_for_eachpage;
    int pageNumber;
    int reportFirstRow;
    boolean replaceBy_Blank;
    int currentPage_Rows;
    int outfmt; // 1:HTML, 11:Paginated PDF
    String reportbreakby = "";
    String[] reportBreakField;
    boolean reportbreak;
    boolean appendgrandtotal;
    String pagebreakline;
    String pagebreak_fo;
    String blank_fo;
    boolean html_table_wrap;
    boolean pdf_table_wrap;
    int max_columns = 6;
    boolean byResultSet;
    int totalRecords;
    double[][] totalLevels;
    String[][] calc_totalLevels;
    boolean isCalendar;
    int linkCounter;
    // MRC calendar switches
    String mrcDTfmt = "mmddyy";
    public int mrcDRYfr = 2000;
    public int mrcDRYto = 2010;
    public int month;
    public int year;
    public int day;
    public int dayofyear;
    String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    String[] dayNamesOfWeek = {"Sunday", "Monday", "Tuesday", "Wednsday", "Thursday", "Friday", "Saturday"};
    int daysOfMonth;
    int dayOfWeek;
    int hostDayofWeek;
    int weeks;
    boolean advancedSort;
    int sort_col; // column number
    int sort_typ;
    int sort_det; // detail or total
    int reportSortType;
    String[] sequenceKeys;
    public String[][] subTotalTable;
    public int[][] dayIndexOfMonth;
    public int[][] dateOfCalendar;
    public String editCodeFilePath = "/mrcjava/mrcclasses/editcode.txt";
    public Object obj;
    public int doimport;
    public int forPortal;
    public String act_Str = "";
    public String ctxt_StrS = "";
    public String ctxt_StrP = "";
    public int work_with;
    String sender = "";
    String sendto = "";
    String cc = "";
    public boolean evalating;
    boolean sort_bydefault;
    int otherItems;
    double base;


    /**
     * The second argument is not used. callingObj must be an MrcServlet, because setCallingObject
     * casts it.
     */
    public MrcPaint(Object callingObj, Object ignore) {
        setCallingObject(callingObj);
    }

    public MrcPaint(MrcServlet c) {
        mrcMethods = c;
        request = mrcMethods.req;
        session = mrcMethods.session;
        pw = mrcMethods.pw;
    }

    /**
     * Request and session come from the arguments, but the writer always comes from the servlet.
     */
    public MrcPaint(MrcServlet c, HttpServletRequest req, HttpSession ses) {
        mrcMethods = c;
        request = req;
        session = ses;
        pw = mrcMethods.pw;
    }

    public void setCallingObject(Object callingObj) {
        obj = callingObj;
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
        // For type 9 the graphCol argument is reused as work_with. graphCol also keeps the same
        // value.
        if (app_type == 9) {
            this.app_type = 0;
            work_with = graphCol;
        }
        subLevel = new String[searchKeysNumber];
        subLevelImport = new String[searchKeysNumber];
        Calendar cDate = Calendar.getInstance();
        year = cDate.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        month = cDate.get(Calendar.MONTH) + 1;
        day = cDate.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index 0 to 6 into
        // dayNamesOfWeek.
        hostDayofWeek = cDate.get(Calendar.DAY_OF_WEEK) - 1;
        dayofyear = cDate.get(Calendar.DAY_OF_YEAR);
    }

    public void setPortal(Object forPortalValue, Object actStr, Object ctxtStrS,
            Object ctxtStrP, Object varb5)
    {
        if (forPortalValue != null) {
            // The value must be an Integer, since it is unboxed here. Any other type throws
            // ClassCastException.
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
        if (c_totalLevels != null) {
            calc_totalLevels = (String[][]) c_totalLevels;
        }
        if (editCodeFilePath != null) {
            this.editCodeFilePath = (String) editCodeFilePath;
        }
        // For reports (app_type 6 or 7) several parameters carry report values instead
        if (slnk != null)
        {
            // app_type must already be set by initialize. For 6 and 7 these arguments are cast to
            // the report types, otherwise to the form types, and a mismatch throws
            // ClassCastException.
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
            // Both fields point to the same array, so a change through one is seen through the
            // other.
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

        // This runs last so that it sees the report fields set above: selectionStr2 and
        // criteriaRelation must come from this same call. It does nothing unless criteriaValue and
        // fieldName1 were already set by the report setVariables.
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
        if (app_type < 5)
        {
            // For app types below 5, allow_add 1 maps slnk to 3 and any other value is copied.
            // This replaces a slnk set earlier by setNewVariables.
            slnk = (allow_add == 1) ? 3 : allow_add;
        }

    }

    public void setVariables(boolean oneStep, String[] editErr,
            String errMsg, String unusedText, int unusedNumber)
    {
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
        // Sorting without the default flag, so for reports an advanced sort picks a resort type.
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
            if (advancedSort && !sort_bydefault) {
                // This reads showDetail, doTotalLevel and keyFieldName, so the report setVariables
                // must be called before this method. Any earlier subtotal table is discarded.
                reportSortType = mrcMethods.getReportColResortType(showDetail, doTotalLevel);
            } else {
                reportSortType = 0; //no adding new sequence key
            }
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
        // Marks the page as a calendar and restarts the link count for each new calendar.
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
            // The copy lets formatCriteriaValues rewrite entries without changing the caller's
            // array.
            this.criteriaValue = (String[]) criteriaValue.clone();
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
        // A null pagebreakline or pagebreak_fo keeps the previous value, while a null blank_fo
        // becomes "".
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
            this.reportBreakField = mrcMethods.getTokens(reportbreakby.trim(), " ");
        }
        this.max_columns = max_columns;
        // Each wrap flag is taken only for its own output format. For other formats the earlier
        // value stays.
        if (outfmt == 1) // HTML
        {
            this.html_table_wrap = html_table_wrap;
        }
        if (outfmt == 11) // Paginated PDF
        {
            this.pdf_table_wrap = pdf_table_wrap;
        }
        // Refreshes the hour offset and user name from the servlet after every report setup.
        setVariables();
    }

    void formatCriteriaValues() {
        if ((criteriaValue != null) && (fieldName1 != null)) {
            int len = criteriaValue.length;
            try {
                // criteriaValue2 is copied before any formatting, so entries that are not ranges
                // keep their unformatted text there.
                criteriaValue2 = (String[]) criteriaValue.clone();
                for (int i = 0; i < len; i++) {
                    // Null or empty criteria are left untouched.
                    if ((criteriaValue[i] != null) && (criteriaValue[i].length() > 0)) {
                        // Only the part after the first underscore is looked up in fieldName, e.g.
                        // "X_QTY" finds "QTY". Without an underscore, indexOf gives -1, pos is 0
                        // and the whole name is used.
                        int pos = criteriaField[i].indexOf("_") + 1;
                        int col = mrcMethods.getField_Index(fieldName,
                                criteriaField[i].substring(pos));
                        String sep = " ";
                        // Only non-numeric values may use ';' as separator. A leading ';' is
                        // removed before splitting.
                        if ((dataType[col] != 0) &&
                                (criteriaValue[i].indexOf(";") >= 0)) {
                            sep = ";";
                            if (criteriaValue[i].charAt(0) == ';')
                                criteriaValue[i] = criteriaValue[i].substring(1);
                        }

                        String[] list = mrcMethods.getTokens(criteriaValue[i], sep);
                        int size = list.length;
                        String v = "";
                        // Numeric criteria always split on a space. Tokens that pass
                        // checkNumericInput are reformatted, an empty token becomes "0", and trim
                        // removes the trailing space, e.g. "5 7" gives "5 7 " then "5 7".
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
                                // Blank tokens are dropped from non-numeric criteria.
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
                            // list.length still counts the tokens before blanks were dropped. The
                            // cleaned value is split again, e.g. "10 20" leaves criteriaValue "10"
                            // and criteriaValue2 "20". A single token leaves criteriaValue2 empty.
                            if (list.length > 1) {
                                list = mrcMethods.getTokens(criteriaValue[i], sep);
                                criteriaValue[i] = list[0];
                                criteriaValue2[i] = list[1];
                            } else {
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
        this.oneStep = oneStep;
        setVariables();
    }

    void setVariables() {
        h_offset = mrcMethods.getHourOffset();
        userName = mrcMethods.getUsername();
    }
}
