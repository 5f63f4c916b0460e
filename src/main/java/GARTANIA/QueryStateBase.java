/*
 * Holds the query and paging state that QueryPagingBase reads and updates: the connection,
 * statement and result set, the page of string data, paging flags, per-column metadata arrays
 * sized by columns or searchKeysNumber, and the SQL fragments used to build the statement.
 * initiation fills the metadata for three columns, derives sorted field names, expands any
 * logical-field expressions, resolves &FIELD criteria in sqlWhere and then runs the pound-sign
 * checks. It has to run before a statement is built, because createQueryStatement reads the arrays
 * and rows of sqlWhere that it fills and rewrites.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * QueryStateBase, defining shared data between Query and Paging
 * <p>abstract class QueryStateBase extends GARTANIAServlet </p>
 */
 
abstract class QueryStateBase extends GARTANIAServlet {
  /**
   * Only delegates to GARTANIAServlet's init; no state here is set up at that point.
   */
  public void init(ServletConfig config)throws ServletException {
      super.init(config);
  }

  Connection connection;
  Connection connection1;
  String sysName = "*LOCAL";
  String sys1;
  String library = ("GARTANIA    ").trim();
  String className = ("I00815s     ").trim();
  /**
   * The trimmed literals give library "GARTANIA" and className "I00815s", so prefix is
   * "MRCPSI00815s_" and default_Path is "/mrcjava/GARTANIA/".
   */
  String prefix = library + className + "_";
  String default_Path = "/mrcjava/" + library + "/";
  boolean update_pool;
  int driverIndex;
  int query_type = 1; // 0 is query for a file, 1 is query of a join table
  int max_conns = 10;
  PrintWriter pw;
  /**
   * beforeFirst closes and replaces pstmt and rs on every re-execution, and it sets rs to null
   * when the query fails, which setDataTable reads as an empty result.
   */
  PreparedStatement pstmt;
  ResultSet rs;
  String[][] dataTable;
  boolean noNext, noPrev;
  boolean keepResultSetAlive;
  int action, pre_Action, recpos, isReadE, isSLink;
  boolean keyReadE[];
  int chk_contain, chk_matched;
  String sqlStatement = "";
  HttpSession session;
  int app_type;
  int tableRows; // this is number of rows in datatable
  int currentRow; // this is the last row of dataTable (tableRows-1)
  boolean gotoQuery, authorized;
  // log file information
  String userfile_path = "/mrcjava/servet";
  String head_file = "mrc_head.html";
  String foot_file = "mrc_foot.html";
  String passWord = "";
  boolean db_login;
  String profile_ID = "", as400_PW = "";
  String table_names = "";
  String profile_ID1 = "", as400_PW1 = "";
  /**
   * This gives "GARTANIA/I00815s.html".
   */
  String skeleton_html = library + ("/I00815s  ").trim() + ".html";
  String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
  int debug;

  // query parameters
  String libName[]  = { library };

  String tableName[] = { "RT100815" };

  int searchKeysNumber = 1;
  int columns = 3;
  /**
   * Page size used by setTable; when app_type is 3, setDataTable overwrites it with the full
   * record count.
   */
  int rows = 10; // rows displayed on webPage

   // parameters for search keys
  String condition[] = new String[searchKeysNumber];
  /**
   * condition1, relation1 and andor are sized by columns rather than searchKeysNumber, one slot
   * per column for advanced search.
   */
  String condition1[] = new String[columns];
  String relation1[] = new String[columns];
  String andor[] = new String[columns];
  String keyFieldName[] = new String[searchKeysNumber];
  String keyFieldName1[] = new String[searchKeysNumber];
  String keyFieldValue[] = new String[searchKeysNumber];
  String keyFieldValue1[] = new String[searchKeysNumber];
  int keyFieldLen[] = new int[searchKeysNumber];
  int keyFieldLen1[] = new int[searchKeysNumber];
  String sortType[] = new String[searchKeysNumber];

   // parameters for subfields (columns in a row)
  String fieldName[] = new String[columns];
  String sortedFieldName[] = new String[columns];
  String fieldName1[] = new String[columns];
  String sortedFieldName1[] = new String[columns];
  String fieldValue[] = new String[columns];
  String fieldValue1[] = new String[columns];
  boolean isKey[] = new boolean[columns];
  boolean isEditable[] = new boolean[columns];
  boolean isGraph[] = new boolean[columns];
  boolean isNumeric[] = new boolean[columns];
  int dataType[] = new int[columns]; // 0 is numeric, 1 is character
  String pattern[] = new String[columns];  // numeric format pattern of a column
  int decimalLength[] = new int[columns]; // length of decimal part of a column
  String fieldDescription[] = new String[columns];
  int fieldDescriptionlength[] = new int[columns];
  int fieldLength[] = new int[columns];
  int fieldLength1[] = new int[columns];
  boolean isCalculation[] = new boolean[columns];

  int errCode, graphCol;
  String errMsg = "";
  int rtndta = 0;
  String returnToField[] = new String[columns];
  boolean isLogicalField[] = new boolean[columns];
  String exp_LogicalField[] = new String[columns];
  String exp_LogicalField1[] = new String[columns];
  /**
   * Allocated by setSelectionCriteria with one flag per sqlWhere row; it stays null while sqlWhere
   * is null.
   */
  boolean criteriaByField[];
  String selectionStr[] = new String[columns];
  boolean hasLogicalField, advancedSearch;
  String conn_pro = "";
  private int recursivecounter;

  public void initiation() {
   fieldName[0] = ("VB_001     ").trim();
   fieldName1[0] = ("CSAPP#      ").trim();
   isKey[0] = true;
   keyFieldName[0] = ("VB_001      ").trim();
   keyFieldName1[0] = fieldName1[0];
   keyFieldLen[0] = 3;
   // parseInt("004") - 1 gives 3, matching fieldLength[0]; the same pattern gives 50 and 1 for the
   // other two columns.
   keyFieldLen1[0] = Integer.parseInt("004") - 1;
   sortType[0] = "ASC";
   fieldDescription[0] = "C/S Appl.";
   fieldDescriptionlength[0] = fieldDescription[0].length();
   fieldLength[0] = 3;
   fieldLength1[0] = Integer.parseInt("004") - 1;
   decimalLength[0] = 0;
   dataType[0] = 0;
   pattern[0] = "####";
   isGraph[0] = true;
   fieldName[1] = ("CSAPPD     ").trim();
   fieldName1[1] = ("CSAPPD      ").trim();
   fieldDescription[1] = "C/S Appl.";
   fieldDescriptionlength[1] = fieldDescription[1].length();
   fieldLength[1] = 50;
   fieldLength1[1] = Integer.parseInt("051") - 1;
   decimalLength[1] = 0;
   dataType[1] = 1;
   fieldName[2] = ("CSMODL     ").trim();
   fieldName1[2] = ("CSMODL      ").trim();
   fieldDescription[2] = "C/S Module";
   fieldDescriptionlength[2] = fieldDescription[2].length();
   fieldLength[2] = 1;
   fieldLength1[2] = Integer.parseInt("002") - 1;
   decimalLength[2] = 0;
   dataType[2] = 1;
   sortedFieldName = getSortedFieldName(fieldName);
   sortedFieldName1 = getSortedFieldName(fieldName1);
   for (int i=0; i<columns; i++) {
    if (dataType[i] == 0) isNumeric[i] = true;
    // isLogicalField entries default to false, so a column enters this branch only if its flag was
    // set beforehand.
    if (isLogicalField[i]) {
     hasLogicalField = true;
     int index = getField_Index(sqlFields1, fieldName1[i]);
     // The first four characters of the qualified field, e.g. "T01." from "T01.CSAPP#", become the
     // alias; a field shorter than four characters would make substring throw.
     String temp = sqlFields[index].substring(0, 4);
     // exp_LogicalField1 keeps the expression before replacement, exp_LogicalField after
     exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");
     // Resetting the counter before each top-level expansion gives each column its own recursion
     // limit.
     recursivecounter = 0;
     exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
    }
   }
   setSelectionCriteria();
   checkPound(fieldName1, sqlFields, sqlFields1, sqlJoins);
   checkPoundKey(keyFieldName1, keyFieldName2, null);
  }

  /**
   * For the row {"T01.CSMODL","EQ","M","AND"} the value "M" has no leading '&', so the row is left
   * unchanged; a value "&CSAPPD" would be found at index 1 of sqlFields1 and replaced by
   * "T01.CSAPPD".
   */
  void setSelectionCriteria() {
   if (sqlWhere != null) {
    int len = sqlWhere.length;
    String[] criteriaValue = new String[len]; // value of criteria in where phrase
    criteriaByField = new boolean[len]; // true when the criteria refers to another field (&FIELD)
    for (int i=0; i<len; i++) {
     criteriaValue[i] = sqlWhere[i][2].trim();
     // The length check keeps charAt from failing on a blank value.
     if (criteriaValue[i].length() > 0 && criteriaValue[i].charAt(0) == '&') {
      criteriaByField[i] = true;
      sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))];
     }
    }
   }
  }

  // expands references to other logical fields recursively, then replaces "T01." with alias
  String get_exp_LogicalField(String exp, String alias) {
   // The post-increment allows 21 calls; after that this marker text is returned in place of an
   // expression.
   if (recursivecounter++>20) return "INCORRECT RECURSIVE LOGICAL FIELD";
   for (int i=0; i<columns; i++) {
    if (isLogicalField[i]) {
     int pos = exp.indexOf("T01."+fieldName1[i]);
     int pos1 = pos + ("T01."+fieldName1[i]).length();
     if (pos >= 0) {
      if (exp.length()>pos1) {
       char c = exp.charAt(pos1);
       // A match counts only when the next character is not a letter or digit, so for field CSAPP
       // the text "T01.CSAPPD" is left alone, while "T01.CSAPP#" or "T01.CSAPP)" would be
       // expanded.
       if (c == ' ' || ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9'))) {
        exp = mrcReplace(exp, "T01."+fieldName1[i], "("+exp_LogicalField[i]+")");
        return get_exp_LogicalField(exp, alias);
       }
      }
      else {
       // A reference at the very end of the expression has no following character to test and is
       // always expanded.
       exp = mrcReplace(exp, "T01."+fieldName1[i], "("+exp_LogicalField[i]+")");
       return get_exp_LogicalField(exp, alias);
      }
     }
    }
   }
   // Once no logical-field reference remains, every remaining "T01." is replaced by the alias.
   exp = mrcReplace(exp, "T01.", alias);
   return exp;
  }

  String sqlqry="";
/* SQL parameters used to create the query sentence */
  String[] keyFieldName2 = {("T01.CSAPP#       ").trim()}; // keyFieldName used when paging
/* sqlFields, sqlFields1 & sqlFile used to get records from joined file */
  String[] sqlFields = {("T01.CSAPP#       ").trim(), ("T01.CSAPPD       ").trim(), ("T01.CSMODL       ").trim(), };
  /**
   * Unqualified names in the same order as sqlFields, so an index found in sqlFields1 picks the
   * qualified name in sqlFields.
   */
  String[] sqlFields1 = {("CSAPP#       ").trim(), ("CSAPPD       ").trim(), ("CSMODL       ").trim(), };
  String sqlFile = "MRCAPPLLIB.FENNELIN88 T01";
  boolean hasJoinFile = false;
  String[] sqlJoinFile = null;
  String[] sqlJoins = null;
  String sqlJoinType = null;
  /**
   * setSelectionCriteria treats element 2 of each row as the criteria value and may rewrite it in
   * place.
   */
  String[][] sqlWhere = { {"T01.CSMODL", "EQ", "M", "AND"} };
  String[] fieldConditions = null;

  /**
   * getMyConnection falls back to these when getDriverName returns null; if user_With_LibName is
   * false, driverType becomes 2.
   */
  String user_DriverName = "";
  String user_DB_URL = "";
  boolean user_With_LibName;

   /**
    * Scans names until the first null slot, stores name there and stops; it returns false only
    * when name appeared before that slot and output is false. Example: {"A", null} with "A" and
    * output false gives {"A","A"} and false. A full array is left unchanged.
    */
   boolean needMap(String[] names, boolean output, String name) {
     int len = names.length;
     boolean result = true;
     for (int i=0; i<len; i++) {
	if (names[i] == null) {
	 names[i] = name;
	 break;
	}
	else if (names[i].equals(name)) {
	 if (!output)
	 result = false;	
	}
     }
     return result;
   }
}
