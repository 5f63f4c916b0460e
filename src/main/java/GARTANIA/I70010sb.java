/*
 * Holds the fixed description of a six-column listing over GARTANIA.FENNELIN02 (alias T01), for
 * concrete servlets built on GARTANIAServlet. Per-column names, lengths, types and SQL fragments
 * sit in parallel arrays that share one index per column. initiation() fills slots 0 to 5, derives
 * the sorted name arrays and numeric flags, expands logical-field expressions and then resolves
 * the selection criteria, so it must run before any of these arrays are read. Logical-field
 * expansion uses the shared recursivecounter, which is reset before each column is expanded.
 * needMap records table names in an array that the caller supplies.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class I70010sb extends GARTANIAServlet {

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    Connection connection;
    Connection connection1;

    String sysName = "*LOCAL";
    String sys1;
    /**
     * trim() strips the literal's padding, so library is "GARTANIA", prefix is "MRCPSI70010s_" and
     * default_Path is "/mrcjava/GARTANIA/". Field initializers run in textual order, so these must
     * stay above their users.
     */
    String library = "GARTANIA    ".trim();
    String className = "I70010s     ".trim();
    String prefix = library + className + "_";
    String default_Path = "/mrcjava/" + library + "/";

    boolean update_pool;
    int driverIndex, query_type = 1;
    int max_conns = 10;

    PrintWriter pw;
    PreparedStatement pstmt;
    ResultSet rs;
    String dataTable[][];
    boolean noNext, noPrev, keepResultSetAlive;
    int action, pre_Action, recpos;
    int isReadE;
    int isSLink;
    boolean keyReadE[];
    int chk_contain, chk_matched;
    String sqlStatement = "";

    HttpSession session;
    int app_type, tableRows, currentRow;
    boolean gotoQuery, authorized;
    String userfile_path = "/mrcjava/servet";
    String head_file = "mrc_head.html";
    String foot_file = "mrc_foot.html";
    String passWord = "";
    boolean db_login;
    String profile_ID = "", as400_PW = "", table_names = "";
    String profile_ID1 = "", as400_PW1 = "";
    /**
     * Only the literal is trimmed, which gives "GARTANIA/I70010s.html".
     */
    String skeleton_html = library + "/I70010s  ".trim() + ".html";
    String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
    int debug;
    String libName[] = new String[]{library};
    String tableName[] = new String[]{"RT170010"};
    /**
     * searchKeysNumber and columns set the length of every array initialized below, so they must
     * stay above them; each per-column array has six slots, for the indices 0 to 5 that
     * initiation() fills.
     */
    int searchKeysNumber = 1, columns = 6, rows = 10;
    String condition[] = new String[searchKeysNumber],
            condition1[] = new String[columns];//Searching words
    String relation1[] = new String[columns];
    String andor[] = new String[columns];
    //Key fields name in the main physical file & logical file to sort data
    String keyFieldName[] = new String[searchKeysNumber],
            keyFieldName1[] = new String[searchKeysNumber];
    String keyFieldValue[] = new String[searchKeysNumber],
            keyFieldValue1[] = new String[searchKeysNumber];
    int keyFieldLen[] = new int[searchKeysNumber],
            keyFieldLen1[] = new int[searchKeysNumber];
    String sortType[] = new String[searchKeysNumber];
    String fieldName[] = new String[columns], sortedFieldName[] = new String[columns],
            fieldName1[] = new String[columns], sortedFieldName1[] = new String[columns],
            fieldValue[] = new String[columns], fieldValue1[] = new String[columns];
    boolean isKey[] = new boolean[columns], isEditable[] = new boolean[columns],
            isGraph[] = new boolean[columns], isNumeric[] = new boolean[columns];
    int dataType[] = new int[columns];
    String pattern[] = new String[columns];
    int decimalLength[] = new int[columns];
    String fieldDescription[] = new String[columns];
    int fieldDescriptionlength[] = new int[columns];
    int fieldLength[] = new int[columns], fieldLength1[] = new int[columns];
    boolean isCalculation[] = new boolean[columns];
    int errCode, graphCol;
    String errMsg = "";
    int rtndta = 0;
    String[] returnToField = new String[columns];
    boolean[] isLogicalField = new boolean[columns];
    String[] exp_LogicalField = new String[columns], exp_LogicalField1 = new String[columns];
    boolean[] criteriaByField;  //the criteria value is the name of a field in the file
    String[] selectionStr = new String[columns];
    boolean hasLogicalField, advancedSearch;
    String conn_pro = "";

    public void initiation() {

        // Each column gets two name forms that trim to the same text, such as "FIELD"; the *1
        // forms are the ones matched against sqlFields1 and against T01. references.
        fieldName[0] = "FIELD      ".trim();
        fieldName1[0] = "FIELD       ".trim();
        isKey[0] = true;
        keyFieldName[0] = "FIELD       ".trim();
        keyFieldName1[0] = fieldName1[0];
        keyFieldLen[0] = 10;
        // "011" parses to 11, and minus 1 gives 10, the same as keyFieldLen[0]; the *1 lengths
        // below follow the same pattern, so "004" gives 3 and "031" gives 30.
        keyFieldLen1[0] = Integer.parseInt("011") - 1;
        sortType[0] = "ASC";
        fieldDescription[0] = "Field";
        fieldDescriptionlength[0] = fieldDescription[0].length();
        fieldLength[0] = 10;
        fieldLength1[0] = Integer.parseInt("011") - 1;
        decimalLength[0] = 0;
        dataType[0] = 1;
        fieldName[1] = "FLDLN      ".trim();
        fieldName1[1] = "FLDLN       ".trim();
        fieldDescription[1] = "Field Leng";
        fieldDescriptionlength[1] = fieldDescription[1].length();
        fieldLength[1] = 3;
        fieldLength1[1] = Integer.parseInt("004") - 1;
        decimalLength[1] = 0;
        // Column 1 is the only one with dataType 0, so the loop below marks only isNumeric[1]; it
        // also carries the only display pattern and the only graph flag.
        dataType[1] = 0;
        pattern[1] = "####";
        isGraph[1] = true;
        fieldName[2] = "FLDDC      ".trim();
        fieldName1[2] = "FLDDC       ".trim();
        fieldDescription[2] = "Decimals";
        fieldDescriptionlength[2] = fieldDescription[2].length();
        fieldLength[2] = 2;
        fieldLength1[2] = Integer.parseInt("003") - 1;
        decimalLength[2] = 0;
        dataType[2] = 1;
        fieldName[3] = "FLDDS      ".trim();
        fieldName1[3] = "FLDDS       ".trim();
        fieldDescription[3] = "Field Desc";
        fieldDescriptionlength[3] = fieldDescription[3].length();
        fieldLength[3] = 30;
        fieldLength1[3] = Integer.parseInt("031") - 1;
        decimalLength[3] = 0;
        dataType[3] = 1;
        fieldName[4] = "EDTCD      ".trim();
        fieldName1[4] = "EDTCD       ".trim();
        fieldDescription[4] = "Edit Code";
        fieldDescriptionlength[4] = fieldDescription[4].length();
        fieldLength[4] = 1;
        fieldLength1[4] = Integer.parseInt("002") - 1;
        decimalLength[4] = 0;
        dataType[4] = 1;
        fieldName[5] = "FLDTP      ".trim();
        fieldName1[5] = "FLDTP       ".trim();
        fieldDescription[5] = "Field type";
        fieldDescriptionlength[5] = fieldDescription[5].length();
        fieldLength[5] = 1;
        fieldLength1[5] = Integer.parseInt("002") - 1;
        decimalLength[5] = 0;
        dataType[5] = 1;
        // Runs after all six names are assigned; called any earlier, it would be handed null
        // slots.
        sortedFieldName = getSortedFieldName(fieldName);
        sortedFieldName1 = getSortedFieldName(fieldName1);
        int index;
        for (int i = 0; i < columns; i++) {
            if (dataType[i] == 0) isNumeric[i] = true;
            if (isLogicalField[i]) {
                hasLogicalField = true;
                // sqlFields and sqlFields1 are parallel, so the index found for the bare name
                // picks its qualified form; substring(0, 4) of "T01.FLDLN" is "T01.".
                index = getField_Index(sqlFields1, fieldName1[i]);
                String temp = sqlFields[index].substring(0, 4);
                // exp_LogicalField1 keeps the expression with "T01." removed, while
                // exp_LogicalField is rewritten below with nested logical fields inlined.
                exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");
                // The counter is a shared field, so it is reset for each column; otherwise the
                // calls made for earlier columns would count against the recursion cap of later
                // ones.
                recursivecounter = 0;
                exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
            }
        }
        // Must follow the field setup because it reads sqlFields and sqlFields1; with sqlWhere
        // null, as declared here, it changes nothing.
        setSelectionCriteria();
    }

    void setSelectionCriteria() {
        // criteriaByField stays null when sqlWhere is null.
        if (sqlWhere != null) {
            int len = sqlWhere.length;
            String criteriaValue[] = new String[len];
            criteriaByField = new boolean[len];
            for (int i = 0; i < len; i++) {
                criteriaValue[i] = sqlWhere[i][2].trim();
                // A third element such as "&FLDLN" names a column instead of a literal, so it is
                // flagged and replaced by the qualified name "T01.FLDLN"; empty values are skipped
                // by the length check.
                if (criteriaValue[i].length() > 0 && (criteriaValue[i].charAt(0) == '&')) {
                    criteriaByField[i] = true;
                    sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1, criteriaValue[i].substring(1))];
                }
            }
        }
    }

    private int recursivecounter;

    String get_exp_LogicalField(String exp, String alias) {
        // Calls 1 to 21 proceed; the 22nd sees the counter at 21 and returns the error text, which
        // bounds expansion when definitions refer to each other.
        if (recursivecounter++ > 20) return "INCORRECT RECURSIVE LOGICAL FIELD";
        for (int i = 0; i < columns; i++) {
            if (isLogicalField[i]) {
                // Only the first occurrence is examined; if a letter or digit follows it, the
                // match is part of a longer name such as T01.FIELDX, and this column is skipped.
                int pos = exp.indexOf("T01." + fieldName1[i]);
                int pos1 = pos + ("T01." + fieldName1[i]).length();
                if (pos >= 0) {
                    if (exp.length() > pos1) {
                        char c = exp.charAt(pos1);
                        if (c != ' ' && ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')))
                            continue;
                    }
                    // The recursive call restarts the scan from column 0 over the new text, so
                    // references brought in by the inserted expression are expanded too.
                    exp = mrcReplace(exp, "T01." + fieldName1[i], "(" + exp_LogicalField[i] + ")");
                    return get_exp_LogicalField(exp, alias);
                }
            }
        }
        // Once no logical reference is left, the remaining "T01." prefixes are swapped for alias;
        // initiation passes "T01." itself.
        return mrcReplace(exp, "T01.", alias);
    }

    String sqlqry = "";
    /**
     * Entry i of sqlFields is sqlFields1[i] qualified with the T01 alias declared in sqlFile, in
     * the same order as fieldName.
     */
    String[] keyFieldName2 = {"T01.FIELD        ".trim()},
            sqlFields = {"T01.FIELD        ".trim(), "T01.FLDLN        ".trim(), "T01.FLDDC        ".trim(), "T01.FLDDS        ".trim(), "T01.EDTCD        ".trim(), "T01.FLDTP        ".trim()},
            sqlFields1 = {"FIELD        ".trim(), "FLDLN        ".trim(), "FLDDC        ".trim(), "FLDDS        ".trim(), "EDTCD        ".trim(), "FLDTP        ".trim()};
    String sqlFile = "GARTANIA.FENNELIN02 T01";
    boolean hasJoinFile = false;
    String[] sqlJoinFile = null,
            sqlJoins = null;
    String sqlJoinType = null;
    /**
     * Null here; when set, element 2 of each row is the criteria value that setSelectionCriteria
     * reads and may rewrite.
     */
    String[][] sqlWhere = null;
    String[] fieldConditions = null;
    String user_DriverName = "", user_DB_URL = "";
    boolean user_With_LibName;

    /**
     * Stores names in the first free slot of tbNames.
     *
     * @return false if names was already in tbNames before the first free slot and needCompare is false.
     */
    boolean needMap(String tbNames[], boolean needCompare, String names) {
        int len = tbNames.length;
        boolean result = true;
        // Example: with tbNames {"A", null}, needCompare false and names "A", slot 0 matches and
        // sets result false, then slot 1 receives "A", giving {"A", "A"} and a return of false. If
        // the array is full, names is not stored.
        for (int i = 0; i < len; i++) {
            if (tbNames[i] == null) {
                tbNames[i] = names;
                // Stopping at the first null leaves later slots unread, so entries after a gap are
                // never compared.
                break;
            } else if (tbNames[i].equals(names) && !needCompare) result = false;
        }
        return result;
    }
}
