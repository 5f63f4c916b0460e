/*
 * Defines shared numeric and string codes for screen buttons, maintenance modes, application
 * types, input-value kinds, SQL placeholder names and SQL types, all as public static final fields
 * read directly by callers. Because the class extends the base constants class from the
 * com.jaldelor.http package, callers using this class also see every constant inherited from that
 * parent.
 */
package com.dalvalix.common;

public class Constants extends com.jaldelor.http.Constants{  
    /**
     * Button codes run 0 to 12 without gaps, and BUTTON_ACCEPT stands alone at 55, so range checks
     * such as "code <= BUTTON_VIEW" do not cover it.
     */
    public static final int BUTTON_SEARCH = 0;
    public static final int BUTTON_NEXT = 1;
    public static final int BUTTON_PREV = 2;
    public static final int BUTTON_CANCEL = 3;
    public static final int BUTTON_ADD = 4;
    public static final int BUTTON_UPDATE = 5;
    public static final int BUTTON_DELETE = 6;
    public static final int BUTTON_TOP = 7;
    public static final int BUTTON_END = 8;
    public static final int BUTTON_REFRESH = 9;
    public static final int BUTTON_DOWNLOAD = 10;
    public static final int BUTTON_COPY = 11;
    public static final int BUTTON_VIEW = 12;
    public static final int BUTTON_ACCEPT = 55;
    
    /**
     * Maintenance modes match the button codes only from 0 to 6; after that they differ, for
     * example MNT_VIEW is 7 where BUTTON_TOP is 7 and BUTTON_VIEW is 12, so a button code cannot
     * be used directly as a mode past BUTTON_DELETE.
     */
    public static final int    MNT_QUERY       = 0;
    public static final int    MNT_NEXT        = 1;
    public static final int    MNT_PREV        = 2;
    public static final int    MNT_CANCEL      = 3;
    public static final int    MNT_ADD         = 4;
    public static final int    MNT_UPDATE      = 5;
    public static final int    MNT_DELETE      = 6;
    public static final int    MNT_VIEW        = 7; 
    public static final int    MNT_COPY        = 8;
    
    /**
     * The values are not contiguous (0, 1, 5, 9, 10, 11), so test for each one explicitly and do
     * not loop over a range.
     */
    public static final int    APPTYPE_MULTIP_RET = 0;
    public static final int    APPTYPE_SINGLE_RET = 1;
    public static final int    APPTYPE_SINGLE_MNT = 5;
    public static final int    APPTYPE_WRKRET_MNT = 9;
    public static final int    APPTYPE_WRKWTH_MNT = 10;
    public static final int    APPTYPE_WRKWTH_RET = 11;
     
    public static final String VALUE_NUMBER = "0";
    public static final String VALUE_NULL = "*NULL";
    /**
     * "*BLANK" is a prefix of "*BLANKS", so a startsWith or indexOf test for VALUE_BLANK also
     * matches VALUE_BLANKS; CalcUtil.htmlChar replaces the longer token first for this reason.
     */
    public static final String VALUE_BLANK = "*BLANK";
    public static final String VALUE_BLANKS = "*BLANKS";
    public static final String VALUE_EMPTY = "*EMPTY";
    public static final String VALUE_SYSDATETIME = "*SYS";
    
    //for GenMaint input Value
    public static final int INPUT_NULL = 4;
    /**
     * INPUT_STRING (0) is the catch-all for any value that is not one of the four special markers,
     * and the codes count down from INPUT_NULL at 4.
     */
    public static final int INPUT_BLANK = 3;
    public static final int INPUT_BLANKS = 2;
    public static final int INPUT_EMPTY = 1;
    public static final int INPUT_STRING = 0; //other
    
    //--------------------------------------------------
    //application type constant
    //--------------------------------------------------
    public static final int WRKWTH_MNTONLY = 0;
    public static final int WRKWTH_RETMNT_ONEPAGE = 1;
    public static final int WRKWTH_RETMNT_TWOPAGE = 2;
    public static final int WRKWTH_RETONLY = 3;
    
    /**
     * Each placeholder is wrapped in underscores, and none of the four appears inside another, so
     * each one can be searched for or replaced on its own.
     */
    public static final String RUNTIME_ORDERBY_VAR = "_orderby_"; //with add/update/delete column
    public static final String RUNTIME_ORDERBY_VARNOQ = "_orderbynoq_"; //without add/update/delete column
    public static final String RUNTIME_WHERE_VAR = "_where_"; //with where condition
    public static final String RUNTIME_ANDWHERE_VAR = "_andwhere_";

	public static final int SQL_TYPE_AJAX = 1; //For CalDate/sqlName N/A qry10(ex)
	public static final int SQL_TYPE_DROP = 11; //For GenCode
    
    
    
}//endclass
