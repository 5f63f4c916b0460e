/*
 * Builds the column metadata and table layout for a servlet over one SQL file with eleven columns,
 * and derives the per-table key, field and index arrays from it. initiation fills the per-column
 * arrays by index, marks numeric columns and expands any logical-field expressions, then calls
 * defineVariables. defineVariables sizes the per-table arrays and fills them through a fixed chain
 * of setters, each reading what the previous one wrote. Two user hooks pass row values to
 * WebOption and DbInquiry and write the results back into the row data or selectionStr. errMsg and
 * errCode are shared between callUserMethod002 and checkErrMsg.
 */
package GARTANIA;

import GARTANIA.extobj.WebOption;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Abstract base for a GARTANIAServlet subclass, which supplies request handling; the inherited req
 * field is what the user hooks pass on to WebOption and DbInquiry.
 */
abstract class M04008sb extends GARTANIAServlet {
  Connection connection;
  Connection connection1;

  @Override
  public void init(ServletConfig config) throws ServletException {
    // Initialize servlet configuration
    super.init(config);

  }

  // define variables for servlet
  String sysName = "*LOCAL", sys1, library = "GARTANIA    ".trim(), className =
          "M04008s     ".trim(), prefix = library + className + "_", default_Path =
          "/mrcjava/" + library + "/";
  boolean update_pool;
  int driverIndex, query_type = 1, max_conns = 10;
  PreparedStatement pstmt;
  ResultSet rs;
  String[][] dataTable;
  boolean noNext, noPrev, keepResultSetAlive;
  int action, pre_Action, recpos, isReadE, isSLink, chk_contain, chk_matched;
  String[] sqlStatement;

  int app_type, tableRows, currentRow;

  boolean gotoQuery, authorized;
  String userfile_path = "/mrcjava/servet", head_file = "mrc_head.html",
          foot_file = "mrc_foot.html",
          passWord = "", profile_ID = "",
          as400_PW = "", table_names = "", profile_ID1 = "",
          as400_PW1 = "",
          skeleton_html = library + "/M04008s  ".trim() + ".html",
          errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt",
          sessionID = "";
  boolean db_login, one_step;
  int debug;

  String[] libName = {library};
  String[] tableName = {"QR104008  ".trim()};
  /**
   * columns must equal the number of entries that initiation fills (indexes 0 to 10) and the
   * length of sqlFields; rows sizes row_Vector in defineVariables.
   */
  int searchKeysNumber = 1, columns = 11, rows = 10;

  /**
   * These arrays are sized when the object is built, from the value searchKeysNumber has at that
   * moment, so a later change to searchKeysNumber does not resize them.
   */
  String[] condition = new String[searchKeysNumber],
          keyFieldName = new String[searchKeysNumber],
          keyFieldName1 = new String[searchKeysNumber],
          keyFieldValue = new String[searchKeysNumber],
          keyFieldValue1 = new String[searchKeysNumber],
          sortType = new String[searchKeysNumber];
  int[] keyFieldLen = new int[searchKeysNumber],
          keyFieldLen1 = new int[searchKeysNumber];
  /**
   * fieldName and fieldName1 hold the same names at each index except index 10, where fieldName
   * has VB_011 and fieldName1 has CSAPP#; lookups that use fieldName1 match the bare names in
   * sqlFields1.
   */
  String[] fieldName = new String[columns],
          sortedFieldName = new String[columns],
          fieldName1 = new String[columns],
          sortedFieldName1 = new String[columns],
          fieldValue = new String[columns],
          pattern = new String[columns],
          fieldDescription = new String[columns];
  boolean[] isKey = new boolean[columns],
          isEditable = new boolean[columns],
          isDisplay = new boolean[columns],
          isNumeric = new boolean[columns];

  /**
   * criteriaByField stays null unless setSelectionCriteria runs with a non-null sqlWhere, and it
   * is then sized by sqlWhere rather than by columns.
   */
  boolean[] criteriaByField, upperCase = new boolean[columns],
          checkValid = new boolean[columns],
          isCalculation = new boolean[columns];
  String[] relation = new String[columns], conditionValue =
          new String[columns];


  int[] dataType = new int[columns],
          decimalLength = new int[columns],
          fieldDescriptionlength = new int[columns],
          fieldLength = new int[columns],
          fieldLength1 = new int[columns];

  int errCode;
  String errMsg = "";
  String[] selectionStr = new String[columns];

  String[] unCheckedValue = new String[columns],
          editErr = new String[columns];

  String add_redir, upd_redir, dlt_redir, all_redir;
  String[] defaultValue = new String[columns];
  boolean[] isLogicalField = new boolean[columns];

  /**
   * exp_LogicalField ends up holding the fully expanded expression with the real alias, and
   * exp_LogicalField1 the same expression with the alias prefix removed.
   */
  String[] exp_LogicalField = new String[columns], exp_LogicalField1 =
          new String[columns];
  boolean hasLogicalField;
  String conn_pro = "";
  /**
   * Depth guard for get_exp_LogicalField; initiation resets it to zero before each logical field
   * so one field's expansion does not use up another's budget.
   */
  private int recursivecounter;

  public void initiation() {
    fieldName[0] = "RETRN      ".trim();
    fieldName1[0] = "RETRN       ".trim();
    isKey[0] = true;
    keyFieldName[0] = "RETRN       ".trim();
    keyFieldName1[0] = fieldName1[0];
    keyFieldLen[0] = 5;
    // The parsed string, minus one, yields the same length as the first array, for example 006
    // minus one gives 5; every fieldLength1 entry below follows this rule and matches fieldLength.
    keyFieldLen1[0] = Integer.parseInt("006") - 1;
    sortType[0] = "ASC";
    fieldDescription[0] = "Retrieval";
    fieldDescriptionlength[0] = fieldDescription[0].length();
    fieldLength[0] = 5;
    fieldLength1[0] = Integer.parseInt("006") - 1;

    decimalLength[0] = 0;
    dataType[0] = 0;
    pattern[0] = "####";
    isEditable[0] = true;
    fieldName[1] = "PROFL      ".trim();
    fieldName1[1] = "PROFL       ".trim();
    fieldDescription[1] = "Profile";
    fieldDescriptionlength[1] = fieldDescription[1].length();

    fieldLength[1] = 10;
    fieldLength1[1] = Integer.parseInt("011") - 1;

    decimalLength[1] = 0;
    dataType[1] = 1;
    isEditable[1] = true;
    fieldName[2] = "RETDS      ".trim();
    fieldName1[2] = "RETDS       ".trim();
    fieldDescription[2] = "Retrieval";
    fieldDescriptionlength[2] = fieldDescription[2].length();

    fieldLength[2] = 100;
    fieldLength1[2] = Integer.parseInt("101") - 1;

    decimalLength[2] = 0;
    dataType[2] = 1;
    isEditable[2] = true;
    fieldName[3] = "RPTNAM     ".trim();
    fieldName1[3] = "RPTNAM      ".trim();
    fieldDescription[3] = "Ret RPG Na";
    fieldDescriptionlength[3] = fieldDescription[3].length();

    fieldLength[3] = 10;
    fieldLength1[3] = Integer.parseInt("011") - 1;

    decimalLength[3] = 0;
    dataType[3] = 1;
    isEditable[3] = true;
    // upperCase, checkValid, relation and conditionValue are only stored here; this class never
    // reads them, so their meaning lies with whatever code consumes them.
    upperCase[3] = true;
    checkValid[3] = true;
    relation[3] = "RG";
    conditionValue[3] = "A Z999999999";
    fieldName[4] = "PFILE      ".trim();
    fieldName1[4] = "PFILE       ".trim();
    fieldDescription[4] = "Physical f";
    fieldDescriptionlength[4] = fieldDescription[4].length();

    fieldLength[4] = 10;
    fieldLength1[4] = Integer.parseInt("011") - 1;

    decimalLength[4] = 0;
    dataType[4] = 1;
    isEditable[4] = true;
    upperCase[4] = true;
    checkValid[4] = true;
    relation[4] = "RG";
    conditionValue[4] = "A Z999999999";
    fieldName[5] = "PLIBR      ".trim();
    fieldName1[5] = "PLIBR       ".trim();
    fieldDescription[5] = "physical f";
    fieldDescriptionlength[5] = fieldDescription[5].length();

    fieldLength[5] = 50;
    fieldLength1[5] = Integer.parseInt("051") - 1;

    decimalLength[5] = 0;
    dataType[5] = 1;
    isEditable[5] = true;
    upperCase[5] = false;
    checkValid[5] = true;
    relation[5] = "RG";
    conditionValue[5] = "A Z999999999";
    fieldName[6] = "PTEXT      ".trim();
    fieldName1[6] = "PTEXT       ".trim();
    fieldDescription[6] = "File text";
    fieldDescriptionlength[6] = fieldDescription[6].length();

    fieldLength[6] = 30;
    fieldLength1[6] = Integer.parseInt("031") - 1;

    decimalLength[6] = 0;
    dataType[6] = 1;
    isEditable[6] = true;
    fieldName[7] = "PRORA      ".trim();
    fieldName1[7] = "PRORA       ".trim();
    fieldDescription[7] = "Replace or";
    fieldDescriptionlength[7] = fieldDescription[7].length();

    fieldLength[7] = 1;
    fieldLength1[7] = Integer.parseInt("002") - 1;

    decimalLength[7] = 0;
    dataType[7] = 1;
    isEditable[7] = true;
    checkValid[7] = true;
    relation[7] = "RD";
    conditionValue[7] = "R A";
    fieldName[8] = "JDFTVL     ".trim();
    fieldName1[8] = "JDFTVL      ".trim();
    fieldDescription[8] = "Select onl";
    fieldDescriptionlength[8] = fieldDescription[8].length();

    fieldLength[8] = 1;
    fieldLength1[8] = Integer.parseInt("002") - 1;

    decimalLength[8] = 0;
    dataType[8] = 1;
    isEditable[8] = true;
    checkValid[8] = true;
    relation[8] = "RD";
    conditionValue[8] = "N Y";
    fieldName[9] = "CSAPP      ".trim();
    fieldName1[9] = "CSAPP       ".trim();
    fieldDescription[9] = "C/S Appl -";
    fieldDescriptionlength[9] = fieldDescription[9].length();

    fieldLength[9] = 1;
    fieldLength1[9] = Integer.parseInt("002") - 1;

    decimalLength[9] = 0;
    dataType[9] = 1;
    isEditable[9] = true;
    upperCase[9] = true;
    checkValid[9] = true;
    relation[9] = "RD";
    conditionValue[9] = "O Y N";
    fieldName[10] = "VB_011     ".trim();
    fieldName1[10] = "CSAPP#      ".trim();
    fieldDescription[10] = "C/S Appl.";
    fieldDescriptionlength[10] = fieldDescription[10].length();

    fieldLength[10] = 3;
    fieldLength1[10] = Integer.parseInt("004") - 1;

    decimalLength[10] = 0;
    dataType[10] = 0;
    pattern[10] = "####";
    isEditable[10] = true;
    // Sorted copies are taken only after all eleven names are set, so adding a column must come
    // before these two calls.
    sortedFieldName = getSortedFieldName(fieldName);
    sortedFieldName1 = getSortedFieldName(fieldName1);
    for (int i = 0; i < columns; i++) {
      // dataType 0 is the only code that marks a column numeric, which applies to columns 0 and 10
      // here.
      if (dataType[i] == 0)
        isNumeric[i] = true;
      // initiation itself sets no isLogicalField entry, so with the shown data this branch is
      // skipped and hasLogicalField stays false.
      if (isLogicalField[i]) {
        hasLogicalField = true;
        int index = getField_Index(sqlFields1, fieldName1[i]);
        // The first four characters of the sqlFields entry are its alias prefix, for example T01.
        // from T01.RETRN, and that prefix is stripped from the stored expression.
        String temp = sqlFields[index].substring(0, 4);
        exp_LogicalField1[i] =
                mrcReplace(exp_LogicalField[i], temp, ""); // remove alias from
        // expression
        // resolve nested logical fields recursively
        recursivecounter = 0;
        exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
      }
    }
    // defineVariables reads dataType and keyFieldName2 through its setters, so it has to run after
    // every column above is filled.
    defineVariables();
  } // -------End of method initiation()

  // Resolves nested logical fields recursively
  String get_exp_LogicalField(String exp, String alias) {
    // The post-increment lets calls with counter values 0 to 20 proceed; the 22nd nested call
    // returns the marker text instead of an expression.
    if (recursivecounter++ > 20)
      return "INCORRECT RECURSIVE LOGICAL FIELD";
    for (int i = 0; i < columns; i++) {
      if (isLogicalField[i]) {
        // Only the first occurrence of each qualified name is examined; a match followed by a
        // letter or digit is a longer name, so T01.PFILE inside T01.PFILEX is skipped.
        int pos = exp.indexOf("T01." + fieldName1[i]);
        int pos1 = pos + ("T01." + fieldName1[i]).length();
        if (pos >= 0) {
          if (exp.length() > pos1) {
            char c = exp.charAt(pos1);
            if (c != ' ' &&
                    (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' &&
                            c <= '9'))
              continue;
          }

          // The reference is replaced by the field's own expression in parentheses, which keeps
          // operator precedence intact when the expression is inlined.
          exp = mrcReplace(exp, "T01." + fieldName1[i],
                           "(" + exp_LogicalField[i] + ")");
          // After each replacement the scan restarts from column 0, since the inserted expression
          // may itself reference other logical fields.
          return get_exp_LogicalField(exp, alias);
        }
      }
    }
    // Once no logical reference remains, every T01. prefix is replaced with the alias the caller
    // passed.
    return mrcReplace(exp, "T01.", alias);
  }

  /**
   * sqlFields and sqlFields1 list the columns in the same order as fieldName1, qualified and bare
   * respectively, so index i names the same column in all three; sqlFile ends with the alias T01
   * that those prefixes refer to.
   */
  String sqlqry = "", keyFieldName2[] = {"T01.RETRN        ".trim()},
          sqlFields[] =
          {"T01.RETRN        ".trim(),
                  "T01.PROFL        ".trim(),
                  "T01.RETDS        ".trim(),
                  "T01.RPTNAM       ".trim(),
                  "T01.PFILE        ".trim(),
                  "T01.PLIBR        ".trim(),
                  "T01.PTEXT        ".trim(),
                  "T01.PRORA        ".trim(),
                  "T01.JDFTVL       ".trim(),
                  "T01.CSAPP        ".trim(),
                  "T01.CSAPP#       ".trim()},
          sqlFields1[] =
          {"RETRN        ".trim(),
                  "PROFL        ".trim(),
                  "RETDS        ".trim(),
                  "RPTNAM       ".trim(),
                  "PFILE        ".trim(),
                  "PLIBR        ".trim(),
                  "PTEXT        ".trim(),
                  "PRORA        ".trim(),
                  "JDFTVL       ".trim(),
                  "CSAPP        ".trim(),
                  "CSAPP#       ".trim()},
          sqlFile = "GARTANIA.FENNELIN40 T01";
  /**
   * With hasJoinFile false and the join arrays null, every join branch in defineVariables and its
   * setters is skipped.
   */
  boolean hasJoinFile = false;
  String[] sqlJoinFile = null, sqlJoins = null;
  String sqlJoinType = null, sqlWhere[][] = null, fieldConditions[] = null;

  String defaultMode, action_mode, mode1, updateFieldName[],
          updateFieldValue[];
  int updateFieldType[];
  boolean[] updateFieldKey;
  String default_mode = "U";
  int allow_add, allow_update, allow_delete;
  String user_DriverName = "", user_DB_URL = "";
  boolean user_With_LibName, radio_hidden;
  String act_mode_a, act_mode_u, act_mode_d;


  /**
   * Per-table arrays are sized numOfTable plus one; with one table, slots 0 and 1 both describe
   * the main file.
   */
  int numOfTable = 1, numOfKeys = searchKeysNumber;
  String[] lib_tableNames, lib_tableNames1;
  String[][] linkFieldNames, keyFieldNames, fieldNames;
  int[][] keyFieldTypes, fieldTypes;
  Vector[] row_Vector;
  int[] fieldIndex;
  String[][] joinedTable_fieldNames;
  String[] userInputValues = new String[columns];
  boolean[] isUserInput = new boolean[columns];
  DbInquiry dbInquiry;

  /**
   * The setter order matters: key names must exist before setTableFieldNames reads keyFieldNames
   * for join tables, and setJoinedTable_fieldNames and setFieldIndex need fieldNames already
   * filled.
   */
  void defineVariables() {
    if (hasJoinFile) {
      numOfTable = sqlJoinFile.length + 1;
      numOfKeys = Math.max(getMax_Keys(sqlJoins), searchKeysNumber);
    }
    // With no join, numOfTable is 1, so each array here has length 2 and numOfKeys stays at
    // searchKeysNumber, which is 1.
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
    setSelectionCriteria();
    setLib_tableNames(); // set value for lib_tableNames and lib_tableNames1
    setTableKeyNames(sqlFields, sqlJoins); // set value for linkFieldNames and
    // keyFieldNames
    setTableFieldNames(sqlFields); // set value for fieldNames
    setJoinedTable_fieldNames(); // set value for joinedTable_fieldNames
    setFieldIndex(); // set value for fieldIndex
  } // ---------------- End of defineVariables() ------------------

  /**
   * For each sqlWhere row, a third element that starts with an ampersand marks criteria taken from
   * a field; for example &PFILE becomes PFILE with criteriaByField set to true, while blank values
   * are left as they are.
   */
  void setSelectionCriteria() {
    if (sqlWhere != null) {
      int len = sqlWhere.length;
      String[] criteriaValue = new String[len];
      criteriaByField = new boolean[len];
      for (int i = 0; i < len; i++) {
        criteriaValue[i] = sqlWhere[i][2].trim();
        if (criteriaValue[i].length() > 0) {
          if (criteriaValue[i].charAt(0) == '&') {
            criteriaByField[i] = true;
            sqlWhere[i][2] = criteriaValue[i].substring(1);
          }
        }
      }
    }
  } // --------------- End of setSelectionCriteria() ----------------------------

  /**
   * Table i's list is table i-1's list with table i's non-key fields appended after its last
   * filled entry; cloning keeps earlier slots unchanged. The loop starts at 2, so with no join it
   * does nothing.
   */
  void setJoinedTable_fieldNames() {
    joinedTable_fieldNames[0] = fieldNames[0];
    joinedTable_fieldNames[1] = fieldNames[1];
    for (int i = 2; i <= numOfTable; i++) {
      joinedTable_fieldNames[i] = joinedTable_fieldNames[i - 1].clone();
      int iCols = getColumns(fieldNames[i]);
      int column = getColumns(joinedTable_fieldNames[i]);
      for (int j = getColumns(keyFieldNames[i]); j < iCols; j++) {
        joinedTable_fieldNames[i][column++] = fieldNames[i][j];
      }
    }
  } // --------------- End of setJoinedTable_fieldNames() ---------------

  /**
   * Maps each joined column back to its position in fieldName1 by dropping the four-character
   * alias prefix, for example T01.CSAPP# becomes CSAPP#, which is index 10; k always equals i.
   */
  void setFieldIndex() {
    int cols = joinedTable_fieldNames[numOfTable].length;
    fieldIndex = new int[cols];
    int k = 0;
    for (int i = 0; i < cols; i++) {
      fieldIndex[k++] =
              getField_Index(fieldName1, joinedTable_fieldNames[numOfTable][i].substring(4));
    }
  } // --------------- End of setFieldIndex() ----------------------------

  /**
   * Counts the leading entries that are not null, stopping at the first null, so a list like {A,
   * B, null, C} gives 2; trailing nulls left by getTableFieldNames mark the end of each list.
   */
  int getColumns(String[] sa) {
    int i;
    for (i = 0; i < sa.length && sa[i] != null; i++) {
    }
    return i;
  }

  /**
   * A join condition split by getTokens on spaces into 3 tokens, such as two comparisons joined by
   * a connector, gives 1 + (3 - 1) / 2 = 2 keys; because size starts at 1, the result is at least
   * 1.
   */
  int getMax_Keys(String[] condition) {
    int size = 1;
    for (int i = 0; i < condition.length; i++) {
      String[] temp = getTokens(condition[i], " ");
      if (temp != null && temp.length > size)
        size = temp.length;
    }
    return 1 + (size - 1) / 2;
  } // ----------------------- End of getMax_Keys ---------------------

  /**
   * Two forms of each table name are kept: lib_tableNames from sqlFile and sqlJoinFile, and
   * lib_tableNames1 from libName and tableName, with a computed alias for join tables from index 2
   * on.
   */
  void setLib_tableNames() {
    lib_tableNames[0] = lib_tableNames[1] = sqlFile;
    if (hasJoinFile) {
      for (int i = 2; i < lib_tableNames.length; i++)
        lib_tableNames[i] = sqlJoinFile[i - 2];
    }
    lib_tableNames1[0] =
            lib_tableNames1[1] = libName[0] + "." + tableName[0] + " T01";
    if (hasJoinFile) {
      for (int i = 2; i < lib_tableNames1.length; i++)
        lib_tableNames1[i] =
                libName[0] + "." + tableName[i - 1] + " " + getTableAlias("T",
                                                                          i);
    }
  } // -------------- End of setLib_tableNames() ----------------------------------

  /**
   * Slots 0 and 1 take the main file's keys, with each key's type read from dataType at the key's
   * position in fields; for example T01.RETRN is at index 0, so its type is 0.
   */
  void setTableKeyNames(String[] fields, String[] joinConditions) {
    for (int i = 0; i < searchKeysNumber; i++) {
      linkFieldNames[0][i] = linkFieldNames[1][i] = keyFieldName2[i];
      keyFieldNames[0][i] = keyFieldNames[1][i] = keyFieldName2[i];
      keyFieldTypes[0][i] =
              keyFieldTypes[1][i] = dataType[getField_Index(fields,
                                                            keyFieldName2[i])];
    }
    if (hasJoinFile) {
      for (int i = 2; i < numOfTable + 1; i++)
        keyFieldNames[i] = getTableKeyNames(fields, i, joinConditions);
    }
  } // --------------- End of setTableKeyNames() ---------------------

  /**
   * Uses join condition index minus 2 for table index. In each token, the text before the equals
   * sign is kept as a key when it starts with this table's alias, and the text after it becomes
   * the link field; unmatched key slots stay null.
   */
  String[] getTableKeyNames(String[] fields, int index,
                            String[] joinConditions) {
    String[] t = new String[numOfKeys];
    String[] cond = getTokens(joinConditions[index - 2], " ");
    for (int i = 0, j = 0; i < cond.length; i++) {
      String name = getSubstring(cond[i], null, "=").trim();
      if (name.startsWith(getTableAlias("T", index) + ".")) {
        t[j] = name;
        name = getSubstring(cond[i], "=", null).trim();
        linkFieldNames[index][j] = name;
        keyFieldTypes[index][j++] =
                dataType[getField_Index(fields, name)]; // fieldTypes is not set yet
        // when defineVariables calls this, so dataType is used
      }
    }
    return t;
  } // -------- End of getTableKeyNames() -----------------------------

  /**
   * Slot 0 holds the fields and dataType arrays themselves rather than copies, so later writes to
   * those arrays show through fieldNames[0] and fieldTypes[0].
   */
  void setTableFieldNames(String[] fields) {
    fieldNames[0] = fields;
    fieldTypes[0] = dataType;
    if (hasJoinFile) {
      for (int i = 1; i < numOfTable + 1; i++)
        fieldNames[i] = getTableFieldNames(fields, getTableAlias("T", i));
    }
    else
      fieldNames[1] = getTableFieldNames(fields, "T01");
  } // --------------- End of setTableFieldNames() ---------------------

  /**
   * The table number is parsed from the alias after its first letter, so T01 gives 1. Join tables
   * list their key names first, then every field carrying the alias prefix; unused trailing slots
   * remain null.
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
  } // ------- End of getTableFieldNames() -----------------------------

  /**
   * Returns true only when no error is pending. A nonblank three-character prefix always returns
   * false, and when getNumericString yields a value for it, the prefix is cut from errMsg and
   * parsed into errCode.
   */
  boolean checkErrMsg() {
    if (errCode > 0)
      return false;
    if (errMsg != null && errMsg.trim().length() > 2) {
      String ec = errMsg.substring(0, 3).trim();
      String ecn = getNumericString(ec);
      if (ec.length() > 0) {
        if (ecn != null) {
          errMsg = errMsg.substring(3);
          errCode = Integer.parseInt(ecn);
        }
        return false;
      }
    }
    return true;
  } // ---------------- End of checkErrMsg() ------------------------

  /**
   * Sends five values from row 0 to WebOption.edit, with slots 0 and 3 left null. Afterwards each
   * value is copied back into row 0 with null turned into an empty string, and slot 0 becomes
   * errMsg. Empty or null data returns true without calling edit.
   */
  boolean callUserMethod002(String[][] data, int rows, int leng,
                            String objloc) {
    if (data != null && data.length > 0) {
      String[] pName = new String[7];
      boolean[] pDesc = new boolean[7];
      WebOption webOption = new WebOption(req);
      pName[1] = "RETDS     ".trim();

      pName[2] = "RPTNAM    ".trim();

      pName[4] = "PFILE     ".trim();

      pName[5] = "PLIBR     ".trim();

      pName[6] = "PTEXT     ".trim();

      String[] name = new String[pName.length] , pValue = {null,
              data[0][getField_Index(fieldName, pName[1])],
              data[0][getField_Index(fieldName, pName[2])],
              null,
              data[0][getField_Index(fieldName, pName[4])],
              data[0][getField_Index(fieldName, pName[5])],
              data[0][getField_Index(fieldName, pName[6])]};
      webOption.edit(pValue, connection, objloc);
      // pDesc entries are all false and each name differs, so needMap records the name and returns
      // true each time, and every edited value is written back.
      if (needMap(name, pDesc[1], pName[1]))
        data[0][getField_Index(fieldName,
                               pName[1])] = pValue[1] == null ? "" : pValue[1];
      if (needMap(name, pDesc[2], pName[2]))
        data[0][getField_Index(fieldName,
                               pName[2])] = pValue[2] == null ? "" : pValue[2];
      if (needMap(name, pDesc[4], pName[4]))
        data[0][getField_Index(fieldName,
                               pName[4])] = pValue[4] == null ? "" : pValue[4];
      if (needMap(name, pDesc[5], pName[5]))
        data[0][getField_Index(fieldName,
                               pName[5])] = pValue[5] == null ? "" : pValue[5];
      if (needMap(name, pDesc[6], pName[6]))
        data[0][getField_Index(fieldName,
                               pName[6])] = pValue[6] == null ? "" : pValue[6];
      errMsg = pValue[0] == null ? "" : pValue[0];
      return checkErrMsg();
    }
    return true;
  }

  /**
   * Creates a new DbInquiry for each call and stores the result of getSelect, built from the
   * VB_011 value of the given row, into selectionStr at that column's index; it returns true on
   * every path.
   */
  boolean callUserMethod001(String[][] data, int row) {
    if (data != null && data.length > 0) {
      String[] pName = new String[1];
      pName[0] = "VB_011    ".trim();

      int index = getField_Index(fieldName, pName[0]);
      dbInquiry = new DbInquiry(connection, req);
      String[] pValue =
      {data[row][getField_Index(fieldName, pName[0])]};
      selectionStr[index] =
              dbInquiry.getSelect("App Type  ", pName, pValue, "select", 2);
      return true;
    }
    return true;
  }

  /**
   * Stores name in the first empty slot of names. It returns false only if an earlier slot already
   * holds the same name and output is false; for example, with names starting as RETDS and null,
   * calling with RETDS and false returns false and stores RETDS again.
   */
  boolean needMap(String[] names, boolean output, String name) {
    int len = names.length;
    boolean result = true;
    for (int i = 0; i < len; i++) {
      if (names[i] == null) {
        names[i] = name;
        break;
      }
      if (names[i].equals(name) && !output) {
        result = false;
      }
    }
    return result;
  }
}
