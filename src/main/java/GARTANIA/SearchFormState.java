/*
 * Holds the request state and the fixed column metadata for a three-column search over the table
 * aliased T01, which subclasses such as ResultTableBuilder read and update. Instance fields are
 * initialized in textual order, so the arrays are sized from columns = 3 and searchKeysNumber = 1
 * when the object is built and do not follow later changes to those counts. initiation fills the
 * per-column arrays and derives sorted names and numeric flags. It then expands logical-field
 * expressions through get_exp_LogicalField and resolves field-valued criteria with
 * setSelectionCriteria before the checkPound calls.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class SearchFormState extends GARTANIAServlet
{
  Connection connection,connection1;
  String sysName = "*LOCAL";
  String sys1;
  /**
   * The literals are trimmed, so library is "GARTANIA", prefix is "GARTANIAI00811s_" and
   * default_Path is "/mrcjava/GARTANIA/".
   */
  String library = "GARTANIA    ".trim(),
         className = "I00811s     ".trim(),
         prefix = library + className + "_",
         default_Path = "/mrcjava/" + library + "/",
         conn_pro = "";
  boolean update_pool;
  /**
   * columns and searchKeysNumber must stay declared above the arrays, because their values size
   * those arrays at construction.
   */
  int driverIndex,columns = 3,query_type = 1,searchKeysNumber = 1,
      rows = 10,max_conns = 10;
  PrintWriter pw;
  PreparedStatement pstmt;
  ResultSet rs;
  String[][] dataTable;
  boolean noNext,noPrev,keepResultSetAlive;
  int action,pre_Action,recpos,isReadE,isSLink;
   boolean[] keyReadE;
  int chk_contain,chk_matched;
  String sqlStatement = "";
  HttpSession session;
  int app_type,tableRows,currentRow;
  boolean gotoQuery,authorized;
  String userfile_path = "/mrcjava/servet",
         head_file = "mrc_head.html",
         foot_file = "mrc_foot.html",
         passWord = "";
  boolean db_login;
  String profile_ID = "",as400_PW = "",table_names = "",
         profile_ID1 = "",as400_PW1 = "";
  /**
   * trim applies only to the middle literal, giving "GARTANIA/I00811s.html".
   */
  String skeleton_html = library + "/I00811s  ".trim() + ".html";
  String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt"; 
  int debug;
  /*-------------------------------------------------------*/
  /* The original & converted RPG field name arrays        */
  /* The corresponding 1st Key Field Name in 2 formats     */
  /*-------------------------------------------------------*/
  String[] libName = {library},
           tableName = {"RT100811"},
           condition = new String[searchKeysNumber],
           condition1 = new String[columns],
           relation1 = new String[columns],
           andor = new String[columns],
           keyFieldName = new String[searchKeysNumber],
           keyFieldName1 = new String[searchKeysNumber],
           keyFieldValue = new String[searchKeysNumber],
           keyFieldValue1 = new String[searchKeysNumber],
           sortType = new String[searchKeysNumber],
           fieldName = new String[columns],
           sortedFieldName = new String[columns],
           fieldName1 = new String[columns],
           sortedFieldName1 = new String[columns],
           fieldValue = new String[columns],
           fieldValue1 = new String[columns],
           pattern = new String[columns],
           fieldDescription = new String[columns];
  int errCode,graphCol;
  boolean[] isKey = new boolean[columns],isEditable= new boolean[columns],
            isGraph = new boolean[columns],isNumeric = new boolean[columns];
  String errMsg="";
  int rtndta=0,decimalLength[] = new int[columns],
      fieldDescriptionlength[] = new int[columns],
      keyFieldLen[] = new int[searchKeysNumber],
      keyFieldLen1[] = new int[searchKeysNumber],
      fieldLength[] = new int[columns],
      fieldLength1[] = new int[columns],
      dataType[] = new int[columns];
  /*-----------------------------------------------------------*/
  /* boolean calculation                                       */
  /*-----------------------------------------------------------*/
  boolean[] isCalculation = new boolean[columns];
  String[] returnToField = new String[columns];
  boolean[] isLogicalField = new boolean[columns];
  String[] exp_LogicalField = new String[columns],
           exp_LogicalField1 = new String[columns];
  /*-----------------------------------------------------------*/
  /* boolean[] Selection Criteria By Field                     */
  /*-----------------------------------------------------------*/
  boolean[] criteriaByField;
  String[] selectionStr = new String[columns];
  boolean hasLogicalField,advancedSearch;

 @Override
 public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
  }
  public void initiation()
  { 
    fieldName[0] = "VB_001     ".trim();
    fieldName1[0] = "CSAPP#      ".trim();
    isKey[0] = true; 
    keyFieldName[0] = "VB_001      ".trim();
    keyFieldName1[0] = fieldName1[0];
    keyFieldLen[0] = 3;
    // The three-digit literal minus one gives 3, equal to keyFieldLen[0]. The same pattern below
    // gives fieldLength1 values of 50 and 1.
    keyFieldLen1[0] = Integer.parseInt("004")-1;
    sortType[0] = "ASC"; 
    fieldDescription[0] = "C/S Appl.";
    fieldDescriptionlength[0] = fieldDescription[0].length();
    fieldLength[0] = 3;
    fieldLength1[0] = Integer.parseInt("004")-1;
    decimalLength[0] = 0;
    dataType[0] = 0;
    pattern[0] = "####";
    isGraph[0] = true;
    fieldName[1] = "CSAPPD     ".trim();
    fieldName1[1] = "CSAPPD      ".trim();
    fieldDescription[1] = "C/S Appl.";
    fieldDescriptionlength[1] = fieldDescription[1].length();
    fieldLength[1] = 50;
    fieldLength1[1] = Integer.parseInt("051")-1;
    decimalLength[1] = 0;
    dataType[1] = 1;
    fieldName[2] = "CSMODL     ".trim();
    fieldName1[2] = "CSMODL      ".trim();
    fieldDescription[2] = "C/S Module";
    fieldDescriptionlength[2] = fieldDescription[2].length();
    fieldLength[2] = 1;
    fieldLength1[2] = Integer.parseInt("002")-1;
    decimalLength[2] = 0;
    dataType[2] = 1;

    // The sorted copies are made after all names are set, since createQueryStatement walks
    // sortedFieldName1 to find logical columns.
    sortedFieldName = getSortedFieldName(fieldName);
    sortedFieldName1 = getSortedFieldName(fieldName1);
    for (int i=0;i<columns;i++)
    {
      if (dataType[i] == 0)
      {
        isNumeric[i] = true;
      }
      if (isLogicalField[i])
      {
        hasLogicalField = true;
        int index = getField_Index(sqlFields1,fieldName1[i]);
        // The first four characters of the SQL expression are its alias, "T01." for "T01.CSAPP#".
        // exp_LogicalField1 keeps the expression with that alias removed, while exp_LogicalField
        // gets nested logical fields substituted.
        String temp = sqlFields[index].substring(0,4);
        exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i],temp,"");
        // The counter must be reset before each top-level expansion, because get_exp_LogicalField
        // raises it on every recursive call.
        recursivecounter = 0;
        exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i],temp);
      }
    }
    setSelectionCriteria();
    checkPound(fieldName1,sqlFields,sqlFields1,sqlJoins);
    checkPoundKey(keyFieldName1,keyFieldName2,null);
  }

  /**
   * Each sqlWhere row is field, operator, value, connector. A value starting with '&' names
   * another field: it is replaced by that field's aliased expression (for example "&CSAPPD"
   * becomes "T01.CSAPPD") and flagged in criteriaByField. The shown value "G" stays a literal.
   */
  void setSelectionCriteria()
  {
    if (sqlWhere != null)
    {
      int len = sqlWhere.length;
      String[] criteriaValue = new String[len];
      criteriaByField = new boolean[len];
      for (int i=0;i<len;i++)
      {
        criteriaValue[i] = sqlWhere[i][2].trim();
        if (criteriaValue[i].length()>0 && criteriaValue[i].charAt(0) == '&')
        {
          criteriaByField[i] = true;
          // The rewrite happens in place and criteriaByField is reallocated on each call, so a
          // second call would see values already resolved and leave their flags false.
          sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))];
        }
      }
    }
  }
  private int recursivecounter; // guards against endless recursion
  /**
   * Replaces a reference "T01.<name>" to a logical field with that field's expression in
   * parentheses. It restarts the scan after each change so nested references expand too, then
   * swaps every remaining "T01." for alias. Without a reset, calls with counter values 0 to 20
   * proceed and the 22nd call returns the error text.
   */
  String get_exp_LogicalField(String exp,String alias)
  {
    if (recursivecounter++ > 20) return "INCORRECT RECURSIVE LOGICAL FIELD";
    for (int i=0;i<columns;i++)
    {
      if (isLogicalField[i])
      {
        int pos = exp.indexOf("T01." + fieldName1[i]),
        pos1 = pos + ("T01." + fieldName1[i]).length();
        // Only the first occurrence of each name is tested. It counts as a reference when it ends
        // the string or the next character is not a letter or digit, so "T01.AB" is not taken
        // inside "T01.ABC".
        if (pos >= 0)
        {
          if (exp.length()>pos1)
          {
            char c = exp.charAt(pos1);
            if ((c == ' ') || (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')&&
                 (c < '0' || c > '9'))
            {
              exp = mrcReplace(exp,"T01." + fieldName1[i],"("+exp_LogicalField[i]+")");
              return get_exp_LogicalField(exp,alias);
            }
          }
          else
          {
            exp = mrcReplace(exp,"T01." + fieldName1[i],"("+exp_LogicalField[i]+")");
            return get_exp_LogicalField(exp,alias);
          }
        }
      }
    }
    return mrcReplace(exp,"T01.",alias);
  }

  String sqlqry = "";
  /**
   * sqlFields and sqlFields1 are parallel: getField_Index on a bare name in sqlFields1 gives the
   * index of its aliased expression in sqlFields.
   */
  String[] keyFieldName2 = {"T01.CSAPP#       ".trim()};
  String[] sqlFields = {"T01.CSAPP#       ".trim(),"T01.CSAPPD       ".trim(),"T01.CSMODL       ".trim()};
  String[] sqlFields1 = {"CSAPP#       ".trim(),"CSAPPD       ".trim(),"CSMODL       ".trim()};
  /**
   * FROM clause whose T01 alias matches the prefix of each entry in sqlFields and keyFieldName2.
   */
  String sqlFile = "MRCAPPLLIB.FENNELIN88 T01";
  boolean hasJoinFile = false;
  String[] sqlJoinFile = null;
  String[] sqlJoins = null;
  String sqlJoinType = null;
  String[][] sqlWhere = {{"T01.CSMODL","EQ","G","AND"}};
  String[] fieldConditions = null;
  /*---------------------------------------------------------*/
  /*   For user defined driver                               */
  /*---------------------------------------------------------*/
  String user_DriverName="";
  String user_DB_URL="";

  boolean user_With_LibName;
  /**
   * Scans names up to the first null slot and stores name there, filling the array from the front.
   * The result is false when name already sits in an earlier slot and output is false: {"A",null}
   * with "A" becomes {"A","A"} and returns false. When the array is full the name is not stored.
   */
  boolean needMap(String[] names,boolean output,String name)
  {
    int len = names.length;
    boolean result = true;
    for (int i=0;i<len;i++)
    {
      if (names[i] == null)
      {
        names[i] = name;
        break;
      }
      //此欄位出現二次時取消
      if (names[i].equals(name) && !output)
      {
        result = false;
      }
    }
    return result;
  }
  
}
