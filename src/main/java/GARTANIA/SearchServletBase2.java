/*
 * Holds the configuration and working state for a paged search over two key columns (USRPRF,
 * WRKLIB) plus one calculated column (VC_001), along with the helpers that prepare that metadata
 * before a query is built. initiation() fills the parallel per-column arrays, expands any
 * logical-field expressions through get_exp_LogicalField, and then calls setSelectionCriteria to
 * resolve field references in sqlWhere. callUserMethod001 runs later on fetched rows: it hands two
 * column values per row to CheckSchema and writes the results back, with needMap deciding which
 * values return. Most state lives in package-visible fields that the subclass reads and changes
 * while serving a request.
 */
package GARTANIA;

import GARTANIA.extobj.CheckSchema;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class SearchServletBase2 extends GARTANIAServlet {

    Connection connection;

    Connection connection1;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    String sysName = "*LOCAL";

    String sys1;

    String library = "GARTANIA    ".trim();

    String className = "I40008s     ".trim();

    /**
     * Instance initializers run in declaration order, so library and className are already trimmed
     * here: "GARTANIA" + "I40008s" + "_" gives "MRCPSI40008s_".
     */
    String prefix = library + className + "_";

    String default_Path = "/mrcjava/" + library + "/";

    boolean update_pool;

    int driverIndex;

    /**
     * query_type starts at 1, so createQueryStatement builds SQL from sqlFields and sqlFile rather
     * than from libName and tableName unless this is set to 0.
     */
    int query_type = 1;

    int max_conns = 10;

    PrintWriter pw;

    PreparedStatement pstmt;

    ResultSet rs;

    String[][] dataTable;

    boolean noNext;

    boolean noPrev;

    boolean keepResultSetAlive;

    int action;

    int pre_Action;

    int recpos;

    int isReadE;

    int isSLink;

    boolean[] keyReadE;

    int chk_contain;

    int chk_matched;

    String sqlStatement = "";        //存放查询数据表的SQL语句;

    HttpSession session;

    int app_type;

    int tableRows;

    int currentRow;

    boolean gotoQuery;

    boolean authorized;

    String userfile_path = "/mrcjava/servet";

    String head_file = "mrc_head.html";
    String foot_file = "mrc_foot.html";

    String passWord = "";

    boolean db_login;

    String profile_ID = "";

    String as400_PW = "";

    String table_names = "";

    String profile_ID1 = "";

    String as400_PW1 = "";

    /**
     * trim applies to "/I40008s  " before concatenation, giving "GARTANIA/I40008s.html".
     */
    String skeleton_html = library + "/I40008s  ".trim() + ".html";

    String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";

    int debug;

    String[] libName = {library};
    String[] tableName = {"RT140008"};

    /**
     * searchKeysNumber and columns must stay declared above the arrays below, because instance
     * initializers run in order and an array sized before them would get length zero.
     */
    int searchKeysNumber = 2;

    int columns = 3;

    int rows = 10;

    String[] condition = new String[searchKeysNumber]; //search condition

    String[] condition1 = new String[columns];

    String[] relation1 = new String[columns];

    String[] andor = new String[columns]; //advanced search condition2

    String[] keyFieldName = new String[searchKeysNumber];

    String[] keyFieldName1 = new String[searchKeysNumber];

    String[] keyFieldValue = new String[searchKeysNumber];

    String[] keyFieldValue1 = new String[searchKeysNumber];

    int[] keyFieldLen = new int[searchKeysNumber];

    int[] keyFieldLen1 = new int[searchKeysNumber];

    String[] sortType = new String[searchKeysNumber];

    String[] fieldName = new String[columns]; //表内字段名

    String[] sortedFieldName = new String[columns];

    String[] fieldName1 = new String[columns]; //表内字段别名

    String[] sortedFieldName1 = new String[columns];

    String[] fieldValue = new String[columns];

    String[] fieldValue1 = new String[columns];

    boolean[] isKey = new boolean[columns];

    boolean[] isEditable = new boolean[columns];

    boolean[] isGraph = new boolean[columns];

    boolean[] isNumeric = new boolean[columns];

    int[] dataType = new int[columns];

    String[] pattern = new String[columns];

    int[] decimalLength = new int[columns];

    String[] fieldDescription = new String[columns];

    int[] fieldDescriptionlength = new int[columns];

    int[] fieldLength = new int[columns];

    int[] fieldLength1 = new int[columns];

    boolean[] isCalculation = new boolean[columns];

    int errCode;

    String errMsg = "";

    int graphCol;

    int rtndta = 0;

    String[] returnToField = new String[columns];

    boolean[] isLogicalField = new boolean[columns];

    String[] exp_LogicalField = new String[columns];

    String[] exp_LogicalField1 = new String[columns];

    /**
     * Stays null until setSelectionCriteria runs with a non-null sqlWhere; it then has one flag
     * per sqlWhere row.
     */
    boolean[] criteriaByField;

    String[] selectionStr = new String[columns];

    boolean hasLogicalField;

    boolean advancedSearch;

    String conn_pro = "";

    /**
     * Fills the per-column arrays by index: columns 0 and 1 are ascending keys 50 characters long,
     * and column 2 is a calculated field with no key entry. It then derives the sorted name lists
     * and logical expressions, and finally resolves selection criteria.
     */
    public void initiation() {

        fieldName[0] = "USRPRF     ".trim();
        fieldName1[0] = "USRPRF      ".trim();
        isKey[0] = true;
        keyFieldName[0] = "USRPRF      ".trim();
        keyFieldName1[0] = fieldName1[0];
        keyFieldLen[0] = 50;
        keyFieldLen1[0] = 50;
        sortType[0] = "ASC"; //by default;
        fieldDescription[0] = "User profi";
        fieldDescriptionlength[0] = fieldDescription[0].length();
        fieldLength[0] = 50;
        fieldLength1[0] = 50;
        decimalLength[0] = 0;
        dataType[0] = 1;

        fieldName[1] = "WRKLIB     ".trim();
        fieldName1[1] = "WRKLIB      ".trim();
        isKey[1] = true;
        keyFieldName[1] = "WRKLIB      ".trim();
        keyFieldName1[1] = fieldName1[1];
        keyFieldLen[1] = 50;
        keyFieldLen1[1] = 50;
        sortType[1] = "ASC"; //by default;
        fieldDescription[1] = "Work libra";
        fieldDescriptionlength[1] = fieldDescription[1].length();
        fieldLength[1] = 50;
        fieldLength1[1] = 50;
        decimalLength[1] = 0;
        dataType[1] = 1;

        fieldName[2] = "VC_001     ".trim();
        fieldName1[2] = "CALCULA001  ".trim();
        fieldDescription[2] = "Obsolete";
        fieldDescriptionlength[2] = fieldDescription[2].length();
        fieldLength[2] = 10;
        // Integer.parseInt("011") - 1 evaluates to 10, matching fieldLength[2].
        fieldLength1[2] = Integer.parseInt("011") - 1;
        decimalLength[2] = 0;
        dataType[2] = 1;
        isCalculation[2] = true;

        sortedFieldName = getSortedFieldName(fieldName);
        sortedFieldName1 = getSortedFieldName(fieldName1);

        // dataType 0 marks numeric columns, but all three are set to 1 above, and isLogicalField
        // entries keep their default false unless assigned before this runs, so with these values
        // neither branch changes state.
        for (int i = 0; i < columns; i++) {

            if (dataType[i] == 0) {

                isNumeric[i] = true;
            }

            if (isLogicalField[i]) {

                hasLogicalField = true;

                int index = getField_Index(sqlFields1, fieldName1[i]);

                // The first four characters of the qualified name are the correlation prefix, e.g.
                // "T01." from "T01.USRPRF"; exp_LogicalField1 keeps the expression with that
                // prefix removed.
                String temp = sqlFields[index].substring(0, 4);

                exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");

                // The recursion guard is a shared field, so it is reset before each top-level
                // expansion; otherwise counts from earlier columns would carry over.
                recursivecounter = 0;

                exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
            }
        }

        setSelectionCriteria();
    }

    /**
     * Element 2 of each sqlWhere row is the comparison value. A value starting with '&' names
     * another field's alias rather than a literal, so it is swapped for that field's qualified
     * column, e.g. "&WRKLIB" becomes "T01.WRKLIB", and criteriaByField marks the row. With
     * sqlWhere null as declared, nothing changes.
     */
    void setSelectionCriteria() {

        if (sqlWhere != null) {

            int len = sqlWhere.length;

            String[] criteriaValue = new String[len];

            criteriaByField = new boolean[len];

            for (int i = 0; i < len; i++) {

                criteriaValue[i] = sqlWhere[i][2].trim();

                // The length check keeps charAt(0) from being called on a blank value.
                if (criteriaValue[i].length() > 0) {

                    if (criteriaValue[i].charAt(0) == '&') {

                        criteriaByField[i] = true;

                        sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1, criteriaValue[i].substring(1))];
                    }
                }
            }
        }
    }

    /**
     * Counts calls within one expansion; get_exp_LogicalField increments it but never resets it.
     */
    private int recursivecounter;

    /**
     * Replaces each logical-field reference "T01.<alias>" in exp with that field's own expression
     * in parentheses, one substitution per call, recursing until no reference remains, then swaps
     * the "T01." prefix for alias.
     */
    String get_exp_LogicalField(String exp, String alias) {

        // Post-increment means the first call sees 0; calls 1 to 21 pass, and the 22nd returns the
        // marker text instead of an expression.
        if (recursivecounter++ > 20) {

            //Stop runaway recursion of nested logical fields

            return "INCORRECT RECURSIVE LOGICAL FIELD";
        }

        for (int i = 0; i < columns; i++) {

            if (isLogicalField[i]) {

                int pos = exp.indexOf("T01." + fieldName1[i]);

                int pos1 = pos + ("T01." + fieldName1[i]).length();

                if (pos >= 0) {

                    if (exp.length() > pos1) {

                        char c = exp.charAt(pos1);

                        // A letter or digit right after the match means a longer name, such as
                        // T01.WRKLIB2 when looking for T01.WRKLIB, so this column is skipped; only
                        // the first occurrence is tested.
                        if (c != ' ' && ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {

                            continue;
                        }
                    }

                    exp = mrcReplace(exp, "T01." + fieldName1[i], "(" + exp_LogicalField[i] + ")");

                    // Recursing restarts the scan at column 0, so references brought in by the
                    // inserted expression are expanded too.
                    return get_exp_LogicalField(exp, alias);
                }
            }
        }

        // Reached only when no logical reference remains; leftover "T01." qualifiers become alias.
        return mrcReplace(exp, "T01.", alias);
    }

    String sqlqry = "";

    String[] keyFieldName2 = {"T01." + "USRPRF       ".trim(), "T01." + "WRKLIB       ".trim()};

    /**
     * sqlFields and sqlFields1 are parallel by index, holding the qualified and bare names of the
     * two SQL-backed columns; the T01 correlation name matches sqlFile, and VC_001 has no entry.
     */
    String[] sqlFields = {"T01." + "USRPRF       ".trim(), "T01." + "WRKLIB       ".trim()};

    String[] sqlFields1 = {"USRPRF       ".trim(), "WRKLIB       ".trim()};

    String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";

    boolean hasJoinFile = false;

    String[] sqlJoinFile = null;

    String[] sqlJoins = null;

    String sqlJoinType = null;

    String[][] sqlWhere = null;

    String[] fieldConditions = null;

    String user_DriverName = "";
    String user_DB_URL = "";
    boolean user_With_LibName;

    /**
     * For each of the first rows rows of data, passes the WRKLIB and VC_001 values, located by
     * position in fieldName, to CheckSchema.edit with connection, then writes the possibly changed
     * values back, storing null as "". rows must not exceed data.length.
     */
    void callUserMethod001(String[][] data, int rows, int leng, String temp) {

        if (data != null && data.length > 0) {

            String[] pName = new String[2];  //method input

            // pDesc entries stay false, so needMap returns false only for a repeated parameter
            // name.
            boolean[] pDesc = new boolean[2];  //if pass description to userclass

            CheckSchema extobj001 = new CheckSchema(req);

            pName[0] = "WRKLIB    ".trim();
            pName[1] = "VC_001    ".trim();

            for (int i = 0; i < rows; i++) {

                // Recreated for each row so needMap starts with empty slots; with two distinct
                // names both are recorded and both values are written back.
                String[] name = new String[pName.length];

                String pValue[] = new String[]{data[i][getField_Index(fieldName, pName[0])], data[i][getField_Index(fieldName, pName[1])]};

                extobj001.edit(pValue, connection);

                if (needMap(name, pDesc[0], pName[0])) {

                    data[i][getField_Index(fieldName, pName[0])] = pValue[0] == null ? "" : pValue[0];
                }

                if (needMap(name, pDesc[1], pName[1])) {

                    data[i][getField_Index(fieldName, pName[1])] = pValue[1] == null ? "" : pValue[1];
                }
            }
        }


    }


    /**
     * Records name in the first empty slot of names and returns false only when an earlier slot
     * already holds the same name and output is false. Trace: names ["WRKLIB", null], name
     * "WRKLIB", output false; slot 0 matches so result becomes false, then slot 1 receives the
     * name. With no empty slot, name is not recorded.
     */
    boolean needMap(String[] names, boolean output, String name) {

        int len = names.length;

        boolean result = true;

        for (int i = 0; i < len; i++) {

            if (names[i] == null) {

                names[i] = name;

                break;
            } else {

                if (names[i].equals(name) && !output) {

                    result = false;
                }
            }
        }

        return result;
    }

}
