/*
 * Holds the fixed description of a two-column table (edit code and edit word) and derives the
 * per-table arrays used to build SQL from it. initiation fills the per-column metadata, expands
 * any logical-field expressions, and then calls defineVariables. defineVariables sizes the
 * per-table arrays and fills them in a fixed order: selection criteria, table names, key names,
 * field names, joined field lists, and finally the field index map. Slots 0 and 1 of each
 * per-table array both describe the main file T01, and joined files, when hasJoinFile is set, take
 * slots 2 upward. checkErrMsg turns a leading code in errMsg into errCode.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The fields are shared mutable state, and initiation must run before any derived array is read,
 * because defineVariables creates those arrays from numOfTable, numOfKeys, columns and rows.
 */
abstract class M41000sb extends GARTANIAServlet {
    Connection connection, connection1;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    String sysName = "*LOCAL";
    String sys1;
    /**
     * The padded literals are trimmed, giving prefix "MRCPSM41000s_" and default_Path
     * "/mrcjava/GARTANIA/".
     */
    String library = "GARTANIA    ".trim(),
            className = "M41000s     ".trim(),
            prefix = library + className + "_",
            default_Path = "/mrcjava/" + library + "/";
    boolean update_pool;
    int driverIndex, query_type = 1, max_conns = 10;
    PreparedStatement pstmt;
    ResultSet rs;
    String[][] dataTable;
    boolean noNext, noPrev, keepResultSetAlive;
    int action, pre_Action, recpos;

    int isReadE, isSLink = 0;

    int chk_contain;
    int chk_matched;
    String[] sqlStatement;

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
    String skeleton_html = library + "/M41000s  ".trim() + ".html";
    String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
    String sessionID = "";
    boolean one_step;
    int debug;

    /*****************************************
     * Table parameters
     ******************************************/

    String[] libName = {library}, tableName = {"QR141000  ".trim()};
    /**
     * These counts size the arrays declared below when the object is created, so columns must
     * match the number of slots initiation fills (0 and 1).
     */
    int searchKeysNumber = 1, columns = 2, rows = 10;
    String[] condition = new String[searchKeysNumber],
            keyFieldName = new String[searchKeysNumber],
            keyFieldName1 = new String[searchKeysNumber],
            keyFieldValue = new String[searchKeysNumber],
            keyFieldValue1 = new String[searchKeysNumber],
            sortType = new String[searchKeysNumber],
            sortedFieldName = new String[columns], fieldName = new String[columns],
            sortedFieldName1 = new String[columns],
            fieldName1 = new String[columns],
            fieldValue = new String[columns];
    int[] keyFieldLen = new int[searchKeysNumber],
            keyFieldLen1 = new int[searchKeysNumber],
            fieldDescriptionlength = new int[columns],
            fieldLength = new int[columns],
            fieldLength1 = new int[columns],
            decimalLength = new int[columns],
            dataType = new int[columns];
    boolean[] isKey = new boolean[columns],
            isEditable = new boolean[columns],
            isDisplay = new boolean[columns],
            isNumeric = new boolean[columns],
            isCalculation = new boolean[columns],
            upperCase = new boolean[columns],
            checkValid = new boolean[columns],
            criteriaByField;
    String[] pattern = new String[columns],
            fieldDescription = new String[columns],
            relation = new String[columns],
            conditionValue = new String[columns],
            selectionStr = new String[columns];
    int errCode;
    String errMsg = "", unCheckedValue[] = new String[columns],
            editErr[] = new String[columns], add_redir,
            upd_redir,
            dlt_redir,
            all_redir;
    String[] defaultValue = new String[columns];
    boolean[] isLogicalField = new boolean[columns];
    String[] exp_LogicalField = new String[columns],
            exp_LogicalField1 = new String[columns];

    boolean hasLogicalField;
    String conn_pro = "";
    // guards against endless expansion of logical fields that refer to each other
    private int recursivecounter;

    /**
     * Fills slot 0 and slot 1 of the column arrays by hand, then derives the sorted names, the
     * numeric flags and the logical-field expressions before building the table structures.
     */
    public void initiation() {

        fieldName[0] = "EDTCD      ".trim();
        fieldName1[0] = "EDTCD       ".trim();
        {
            isKey[0] = true;
            keyFieldName[0] = "EDTCD       ".trim();
            keyFieldName1[0] = fieldName1[0];
            keyFieldLen[0] = 1;
            // parseInt("002") - 1 gives 1, which matches keyFieldLen[0].
            keyFieldLen1[0] = Integer.parseInt("002") - 1;
            sortType[0] = "ASC";
        }
        fieldDescription[0] = "Edit Code";
        fieldDescriptionlength[0] = fieldDescription[0].length();
        fieldLength[0] = 1;
        fieldLength1[0] = Integer.parseInt("002") - 1;
        decimalLength[0] = 0;
        dataType[0] = 1;
        isEditable[0] = true;
        upperCase[0] = true;
        checkValid[0] = true;
        relation[0] = "NS";
        conditionValue[0] = "*BLANK J K L M N O P Y Z";
        fieldName[1] = "EDTWD      ".trim();
        fieldName1[1] = "EDTWD       ".trim();
        fieldDescription[1] = "Edit Word";
        fieldDescriptionlength[1] = fieldDescription[1].length();
        fieldLength[1] = 40;
        // parseInt("041") - 1 gives 40, which matches fieldLength[1].
        fieldLength1[1] = Integer.parseInt("041") - 1;
        decimalLength[1] = 0;
        dataType[1] = 1;
        isEditable[1] = true;
        upperCase[1] = true;
        checkValid[1] = true;
        relation[1] = "NE";
        conditionValue[1] = "*BLANK";

        sortedFieldName = getSortedFieldName(fieldName);
        sortedFieldName1 = getSortedFieldName(fieldName1);
        // A dataType of 0 marks a numeric column, and both columns here use 1. isLogicalField is
        // never set to true in this code, so the logical branch stays idle for these values.
        for (int i = 0; i < columns; i++) {
            if (dataType[i] == 0)
                isNumeric[i] = true;
            if (isLogicalField[i]) {
                hasLogicalField = true;

                int index = getField_Index(sqlFields1, fieldName1[i]);
                // Takes the alias prefix from the qualified name in the same position, for example
                // "T01." from "T01.EDTCD".
                String temp = sqlFields[index].substring(0, 4); //T0x.

                // exp_LogicalField1 keeps the expression with the alias removed, while
                // exp_LogicalField is expanded in place. Resetting the counter for each field
                // gives every expansion its own limit of 21 calls.
                exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");
                recursivecounter = 0;
                exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
            }
        }
        // Must come last, because the table setup reads dataType, fieldName1 and the expanded
        // expressions filled above.
        defineVariables();

    }

    /**
     * Replaces a reference "T01.NAME" to a logical field with that field's expression in
     * parentheses, then recurses on the new text, so nested references also expand. When no
     * reference remains, every "T01." is swapped for alias. For example, "T01.A+1", where A has
     * the expression "T01.B*2", becomes "(T01.B*2)+1" and is then re-aliased. On the 22nd call the
     * method returns a marker text instead.
     */
    String get_exp_LogicalField(String exp, String alias) {// T01.
        if (recursivecounter++ > 20)
            return "INCORRECT RECURSIVE LOGICAL FIELD";
        for (int i = 0; i < columns; i++) { // loop thru fields
            if (isLogicalField[i]) {
                int pos, pos1;
                pos = exp.indexOf("T01." + fieldName1[i]);
                pos1 = pos + ("T01." + fieldName1[i]).length();
                if (pos >= 0) { // found
                    // Checks the character after the match so that "T01.EDTCD" is not taken as the
                    // start of a longer name such as "T01.EDTCDX".
                    if (exp.length() > pos1) { // char followed field name
                        char c = exp.charAt(pos1);
                        if (c != ' ' && ((c >= 'A' && c <= 'Z')
                                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')))
                            // part of a longer field name
                            continue;
                    }
                    exp = mrcReplace(exp, "T01." + fieldName1[i], "(" + exp_LogicalField[i] + ")");
                    return get_exp_LogicalField(exp, alias);
                }
            }
        }
        return mrcReplace(exp, "T01.", alias);
    }

    /*****************************************
     * SQL Parameters
     ******************************************/

    String sqlqry = "", keyFieldName2[] = {"T01.EDTCD        ".trim()},
            sqlFields[] = {"T01.EDTCD        ".trim(),
                    "T01.EDTWD        ".trim()},

    sqlFields1[] = {"EDTCD        ".trim(),
            "EDTWD        ".trim()},
            sqlFile = "MRCAPPLLIB.FENNELIN00 T01";
    boolean hasJoinFile = false;
    String[] sqlJoinFile = null,
            sqlJoins = null;
    String sqlJoinType = null;
    String[][] sqlWhere = null;
    String[] fieldConditions = null;
    String defaultMode, action_mode, mode1;
    String[] updateFieldName, updateFieldValue;
    int[] updateFieldType;
    boolean[] updateFieldKey;
    String default_mode = "U";
    int allow_add, allow_update, allow_delete;
    String user_DriverName = "", user_DB_URL = "";

    boolean user_With_LibName, radio_hidden;
    String act_mode_a, act_mode_u, act_mode_d;

    int numOfTable = 1, numOfKeys = searchKeysNumber;
    String[] lib_tableNames, lib_tableNames1;
    String[][] linkFieldNames, keyFieldNames, fieldNames;
    int[][] keyFieldTypes, fieldTypes;
    Vector[] row_Vector;
    int[] fieldIndex;
    String[][] joinedTable_fieldNames;

    String[] userInputValues = new String[columns];
    boolean[] isUserInput = new boolean[columns];

    /**
     * Arrays get numOfTable + 1 slots because slots 0 and 1 both hold the main file. Without joins
     * numOfTable stays 1, giving 2 slots.
     */
    void defineVariables() {
        //if hasJoinFile, set new numOfTable, the new number of keys if necessary

        if (hasJoinFile) {
            numOfTable = sqlJoinFile.length + 1;
            // Takes the larger of the key count in the widest join condition and the main file's
            // own key count.
            numOfKeys = Math.max(getMax_Keys(sqlJoins), searchKeysNumber);
        }
        lib_tableNames = new String[numOfTable + 1];
        lib_tableNames1 = new String[numOfTable + 1];
        linkFieldNames = new String[numOfTable + 1][numOfKeys];
        keyFieldNames = new String[numOfTable + 1][numOfKeys];
        keyFieldTypes = new int[numOfTable + 1][numOfKeys];
        fieldNames = new String[numOfTable + 1][columns];
        fieldTypes = new int[numOfTable + 1][columns];
        row_Vector = new Vector[rows];
        joinedTable_fieldNames = new String[numOfTable + 1][columns];
        sqlStatement = new String[numOfTable + 1];
        // The order matters. getTableFieldNames copies the key names and key types set by
        // setTableKeyNames. setJoinedTable_fieldNames reads fieldNames, and setFieldIndex reads
        // the finished joined lists.
        setSelectionCriteria();
        setLib_tableNames();
        setTableKeyNames(sqlFields, sqlJoins);
        setTableFieldNames(sqlFields);
        setJoinedTable_fieldNames();
        setFieldIndex();
    }

    /**
     * A third element starting with '&' marks a criterion taken from a field value. The '&' is
     * stripped and the flag is set, so "&EDTCD" becomes "EDTCD" with criteriaByField true. When
     * sqlWhere is null, as here, criteriaByField is left unassigned.
     */
    void setSelectionCriteria() {
        if (sqlWhere != null) {
            int len = sqlWhere.length;
            String[] criteriaValue = new String[len];
            criteriaByField = new boolean[len];
            for (int i = 0; i < len; i++) {
                criteriaValue[i] = sqlWhere[i][2].trim();
                if (criteriaValue[i].length() > 0
                        && criteriaValue[i].charAt(0) == '&') {
                    criteriaByField[i] = true;
                    sqlWhere[i][2] = criteriaValue[i].substring(1);
                }
            }
        }
    }

    /**
     * Each level i copies level i-1 and appends table i's non-key fields, so the last slot lists
     * every field across all joins. The copy keeps earlier levels unchanged. Table i's key names
     * occupy the first positions of fieldNames[i], so j starts after them. Without joins the loop
     * does not run, and slot 1 equals fieldNames[1].
     */
    void setJoinedTable_fieldNames() {
        joinedTable_fieldNames[0] = fieldNames[0];
        joinedTable_fieldNames[1] = fieldNames[1];
        for (int i = 2; i <= numOfTable; i++) {
            joinedTable_fieldNames[i] = joinedTable_fieldNames[i - 1]
                    .clone();
            int iCols = getColumns(fieldNames[i]);
            int column = getColumns(joinedTable_fieldNames[i]);
            for (int j = getColumns(keyFieldNames[i]); j < iCols; j++) {
                joinedTable_fieldNames[i][column++] = fieldNames[i][j];
            }
        }
    }

    /**
     * Maps each position in the fully joined list to its column in fieldName1 by dropping the
     * 4-character alias, for example "T01.EDTWD" to "EDTWD" to 1. k always equals i.
     */
    void setFieldIndex() {
        int cols = joinedTable_fieldNames[numOfTable].length;
        fieldIndex = new int[cols];
        int k = 0;
        for (int i = 0; i < cols; i++) {
            fieldIndex[k++] = getField_Index(fieldName1,
                    joinedTable_fieldNames[numOfTable][i].substring(4));
        }
    }

    /**
     * Counts entries up to the first null or the array end. This lets partly filled arrays report
     * their used length.
     */
    int getColumns(String[] sa) {
        int i;
        for (i = 0; i < sa.length && sa[i] != null; i++)
            ;
        return i;
    }

    /**
     * Splits each join condition on spaces and keeps the largest token count, floored at 1. The
     * formula treats n conditions joined by connectors as 2n-1 tokens. For example, "T02.A=T01.A
     * AND T02.B=T01.B" has 3 tokens, giving 1 + (3-1)/2 = 2.
     */
    int getMax_Keys(String[] condition) {
        int size = 1;
        for (int i = 0; i < condition.length; i++) {
            String[] temp = getTokens(condition[i], " ");
            if (temp != null && temp.length > size)
                size = temp.length;
        }
        return 1 + (size - 1) / 2;
    }

    /**
     * Builds two name lists. lib_tableNames comes from sqlFile and the join files. lib_tableNames1
     * comes from libName and tableName, so slot 1 here is "GARTANIA.QR141000 T01".
     */
    void setLib_tableNames() {
        lib_tableNames[0] = lib_tableNames[1] = sqlFile;
        if (hasJoinFile) {
            // Joined files start at slot 2, which takes sqlJoinFile[0].
            for (int i = 2; i < lib_tableNames.length; i++) {
                lib_tableNames[i] = sqlJoinFile[i - 2];
            }
        }
        lib_tableNames1[0] = lib_tableNames1[1] = libName[0] + "."
                + tableName[0] + " T01";
        if (hasJoinFile) {
            for (int i = 2; i < lib_tableNames1.length; i++)
                lib_tableNames1[i] = libName[0] + "." + tableName[i - 1] + " "
                        + getTableAlias("T", i);

        }
    }

    /**
     * Slots 0 and 1 take the main file's keys as both key and link names. Each key's type is found
     * by the key's position in fields, so "T01.EDTCD" gives index 0 and dataType 1.
     */
    void setTableKeyNames(String[] fields, String[] joinConditions) {
        for (int i = 0; i < searchKeysNumber; i++) {
            linkFieldNames[0][i] = linkFieldNames[1][i] = keyFieldName2[i];
            keyFieldNames[0][i] = keyFieldNames[1][i] = keyFieldName2[i];
            keyFieldTypes[0][i] = keyFieldTypes[1][i] = dataType[getField_Index(
                    fields, keyFieldName2[i])];
        }
        if (hasJoinFile) {
            for (int i = 2; i < numOfTable + 1; i++) {
                keyFieldNames[i] = getTableKeyNames(fields, i, joinConditions);
            }
        }
    }

    /**
     * Scans the space-separated tokens of this table's join condition. A token whose left side of
     * '=' starts with this table's alias becomes a key name, and its right side becomes the link
     * name with that field's type. Slots beyond the matches stay null.
     */
    String[] getTableKeyNames(String[] fields, int index,
                              String[] joinConditions) {
        String[] t = new String[numOfKeys];
        String[] cond = getTokens(joinConditions[index - 2], " ");
        int j = 0;
        for (int i = 0; i < cond.length; i++) {
            String name = getSubstring(cond[i], null, "=").trim(); // T01.FLD01
            if (name.startsWith(getTableAlias("T", index) + ".")) {
                t[j] = name;
                name = getSubstring(cond[i], "=", null).trim(); // XYZ.FLD01
                linkFieldNames[index][j] = name;
                keyFieldTypes[index][j++] = dataType[getField_Index(fields,
                        name)];
            }
        }
        return t;
    }

    /**
     * Slot 0 holds every qualified field with the full dataType array. With joins, each alias from
     * T01 up gets its own filtered list. Otherwise only slot 1 does.
     */
    void setTableFieldNames(String[] fields) {
        fieldNames[0] = fields;
        fieldTypes[0] = dataType;
        if (hasJoinFile) {
            for (int i = 1; i < numOfTable + 1; i++) {
                fieldNames[i] = getTableFieldNames(fields,
                        getTableAlias("T", i));
            }
        } else { // no linked files
            fieldNames[1] = getTableFieldNames(fields, "T01");
        }
    }

    /**
     * The table number comes from the digits after the first character, so "T02" gives 2. For
     * tables other than T01, the key names go first, followed by the fields with that alias
     * prefix. Unused trailing slots stay null, which getColumns relies on.
     */
    String[] getTableFieldNames(String[] fields, String tName) {
        String[] t = new String[fields.length];
        int j = 0, index = Integer.parseInt(tName.substring(1));
        if (!tName.equals("T01")) {
            for (int i = 0; i < keyFieldNames[index].length; i++) {
                if (keyFieldNames[index][i] != null) {
                    fieldTypes[index][j] = keyFieldTypes[index][i];
                    t[j++] = keyFieldNames[index][i];
                }
            }
        }
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].startsWith(tName)) {
                fieldTypes[index][j] = dataType[i];
                t[j++] = fields[i];
            }
        }
        return t;
    }

    /**
     * Returns true only when no error is present. A positive errCode returns false. An errMsg
     * longer than two characters whose first three characters are not all blank also returns
     * false, and when getNumericString yields a value for them, they are moved into errCode. For
     * example, "123Bad value" gives errCode 123 and errMsg "Bad value".
     */
    boolean checkErrMsg() {
        if (errCode > 0)
            return false;
        if (errMsg != null && errMsg.trim().length() > 2) {
            String ec = errMsg.substring(0, 3).trim(), ecn = getNumericString(ec);
            if (ec.length() > 0) {
                if (ecn != null) {
                    errMsg = errMsg.substring(3);
                    errCode = Integer.parseInt(ecn);
                }
                return false;
            }
        }
        return true;
    }
}
