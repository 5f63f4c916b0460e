/*
 * Holds the shared state and fixed layout for a two-column query over MRCPRDCT, aliased T01.
 * Per-column settings are parallel arrays indexed by column number. initiation fills them, builds
 * the sorted name lists and logical-field expressions, and finally resolves field-based selection
 * criteria through setSelectionCriteria. The subclass then reads these fields when it builds
 * statements, connects and pages through results.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import rendanix.MrcServlet;

abstract class I70001sb extends MrcServlet {
	  public void init(ServletConfig config) throws ServletException  {
	   super.init(config);	
	  }  


  Connection connection, connection1;
  String sysName="*LOCAL"; 
  /**
   * After trimming, prefix is "GARTANIAI70001s_", and skeleton_html below is
   * "GARTANIA/I70001s.html".
   */
  String sys1, library = "GARTANIA    ".trim(), className = "I70001s     ".trim(), 
   prefix = library + className + "_";
  String default_Path = "/mrcjava/"+library+"/"; 
  boolean update_pool;
  int driverIndex;
  int query_type = 1;
  int max_conns = 10;
  PreparedStatement pstmt;
  ResultSet rs;
  String[][] dataTable;
  boolean noNext,noPrev,keepResultSetAlive;
  int action,pre_Action,recpos,isReadE,isSLink;
  boolean[] keyReadE;
  int chk_contain, chk_matched;
  String sqlStatement="",sqlStatement1="";
  int app_type, tableRows, currentRow;
  boolean gotoQuery;
  boolean authorized;
  String userfile_path = "/mrcjava/servet";
  String head_file= "mrc_head.html";
  String foot_file= "mrc_foot.html";
  String passWord= "";
  boolean db_login;
  String     profile_ID="",as400_PW="";
  String     table_names = "";
  String     profile_ID1="",as400_PW1="";
  String  skeleton_html = library + "/I70001s  ".trim() + ".html";
  String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";

  String  sessionID = "";
  int     secureby, debug;

  String libName[]={library};
  String tableName[]={"RT170001"};
  int searchKeysNumber  = 1;
  int columns = 2;
  int rows = 10;

  /**
   * These arrays are sized from searchKeysNumber and columns during field initialisation, so both
   * counts must be declared above them, and changing columns later does not resize them.
   */
  String condition[]    = new String[searchKeysNumber];
  String condition1[]   = new String[columns];
  String relation1[]    = new String[columns];
  String andor [] = new String[columns];

  String keyFieldName[]  = new String[searchKeysNumber];
  String keyFieldName1[] = new String[searchKeysNumber];

  String keyFieldValue[]  = new String[searchKeysNumber];
  String keyFieldValue1[] = new String[searchKeysNumber];
  int keyFieldLen[]    = new int[searchKeysNumber];
  int keyFieldLen1[]   = new int[searchKeysNumber];
  String sortType[] = new String[searchKeysNumber];
  String fieldName[]  = new String[columns];
  String sortedFieldName[] = new String[columns];
  String fieldName1[] = new String[columns];
  String sortedFieldName1[] = new String[columns];
  String fieldValue[]   = new String[columns];
  String fieldValue1[]  = new String[columns];

  boolean isKey[] = new boolean[columns];
  boolean isEditable[] = new boolean[columns];
  boolean isGraph[] = new boolean[columns];
  boolean isNumeric[] = new boolean[columns];
  int dataType[] = new int[columns];
  String pattern[] = new String[columns];
  int decimalLength[] = new int[columns];

  String fieldDescription[] = new String[columns];
  int    fieldDescriptionlength[] = new int[columns];

  int fieldLength[] = new int[columns];
  int fieldLength1[] = new int[columns];

  boolean isCalculation[] = new boolean[columns];
  int graphCol;


  int rtndta = 0;
  String returnToField[] = new String[columns];
  boolean isLogicalField[]= new boolean[columns];
  String exp_LogicalField[]= new String[columns];
  String exp_LogicalField1[]= new String[columns];
  boolean criteriaByField[];
  String selectionStr[] = new String[columns];
  boolean hasLogicalField, advancedSearch;
  int max_items = 40;
  String conn_pro = "";
  // Guards get_exp_LogicalField against endless recursion
  private int recursivecounter;

  public void initiation() {
    fieldName       [0] = "USRPRF     ".trim();
    fieldName1      [0] = "USRPRF      ".trim();
	isKey            [0] = true;
	keyFieldName    [0] = "USRPRF      ".trim();
	keyFieldName1    [0] = fieldName1[0];
    keyFieldLen[0] = 10;
    // parseInt reads "011" as decimal 11, so this length is 10, equal to fieldLength.
    keyFieldLen1[0] = Integer.parseInt("011")-1;
	sortType        [0] = "ASC";
	fieldDescription[0] = "User profi";
	fieldDescriptionlength[0] = fieldDescription[0].length();		
	fieldLength     [0] = 10;  
	fieldLength1     [0] = Integer.parseInt("011")-1;  
	decimalLength   [0] = 0;
	dataType        [0] = 1;

    fieldName       [1] = "WRKLIB     ".trim();
    fieldName1      [1] = "WRKLIB      ".trim();
	fieldDescription[1] = "Work libra";
	fieldDescriptionlength[1] = fieldDescription[1].length();		
	fieldLength     [1] = 10;  
	fieldLength1     [1] = Integer.parseInt("011")-1;  
	decimalLength   [1] = 0;
	dataType        [1] = 1;

	sortedFieldName = getSortedFieldName(fieldName);
	sortedFieldName1 = getSortedFieldName(fieldName1);
    // Only numeric and logical columns need work here; with the settings above, both columns are
    // type 1 and none is logical.
    for (int i=0; i<columns; i++) {
      if (dataType[i] == 0) {
        isNumeric[i] = true;
      }
      if (isLogicalField[i]) {
        hasLogicalField = true;
        // temp is the first four characters of the field's qualified name, the "T01." alias. The
        // counter is reset before each top-level expansion so that earlier fields do not use up
        // its limit.
        int index = getField_Index(sqlFields1, fieldName1[i]);
        String temp = sqlFields[index].substring(0, 4);
        exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i], temp, "");
        recursivecounter = 0;
        exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i], temp);
      }
    } // for
	setSelectionCriteria();
  }
  
  /**
   * A criterion value, the third entry of a sqlWhere row, that begins with '&' names a field
   * rather than a constant. For example, "&WRKLIB" is looked up in sqlFields1 and replaced by the
   * matching sqlFields entry, "T01.WRKLIB", and criteriaByField marks that row. With sqlWhere
   * null, criteriaByField stays null.
   */
  void setSelectionCriteria() {
    if (sqlWhere != null) {
      int len = sqlWhere.length;
      String criteriaValue[] = new String[len];
      criteriaByField = new boolean[len];
      for (int i=0; i<len; i++) {
        criteriaValue[i] = sqlWhere[i][2].trim();
        if (criteriaValue[i].length() > 0 && criteriaValue[i].charAt(0)  == '&') {
          criteriaByField[i] = true;
          sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1, criteriaValue[i].substring(1))];
        }
      }
    }
  }

  /**
   * Expands references to logical fields inside an expression, then swaps the remaining T01.
   * prefixes for alias. A reference counts only when it is followed by a non-alphanumeric
   * character or the end, so "T01.USRPRF" inside "T01.USRPRFX" is left alone. Each hit is replaced
   * by the field's expression in parentheses and the search restarts on the result. From the 22nd
   * nested call on, the marker string is returned, which ends circular definitions.
   */
  String get_exp_LogicalField(String exp, String alias) {
    if (recursivecounter++ > 20)
      return "INCORRECT RECURSIVE LOGICAL FIELD";
    for (int i=0; i<columns; i++) {
      if (isLogicalField[i]) {
        int pos = exp.indexOf("T01." + fieldName1[i]);
        int pos1 = pos + ("T01." + fieldName1[i]).length();
        if (pos >= 0) {
          if (exp.length() > pos1) {
            char c = exp.charAt(pos1);
            if (c == ' ' || !((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
              exp = mrcReplace(exp, "T01." + fieldName1[i], "("+exp_LogicalField[i]+")");
              return get_exp_LogicalField(exp, alias);
            }
          }
          else {
            exp = mrcReplace(exp, "T01." + fieldName1[i], "("+exp_LogicalField[i]+")");
            return get_exp_LogicalField(exp, alias);
          }
        }
      }
    }
    return mrcReplace(exp, "T01.", alias);
  }

  String sqlqry ="";
  /**
   * Qualified names carry the T01 alias used by sqlFile, and sqlFields1 holds the same names bare
   * at the same index, so an index found in one is used in the other.
   */
  String keyFieldName2[] = {"T01.USRPRF       ".trim()};

  String sqlFields[]  = {
"T01.USRPRF       ".trim(), 
"T01.WRKLIB       ".trim() 
  };
   
  String sqlFields1[]  = {
"USRPRF       ".trim(), 
"WRKLIB       ".trim() 
  };
  /**
   * Yields "MRCAPPLLIB.MRCPRDCT T01"; the T01 alias must match the prefix that every qualified
   * field name and the logical-field expansion rely on.
   */
  String sqlFile  = "MRCAPPLLIB" + "." + "MRCPRDCT" + " " + "T01".trim();
  boolean hasJoinFile = false;
  String sqlJoinFile[] = null;
  String sqlJoins[] = null;
  String sqlJoinType = null;
  String[][] sqlWhere = null;
  String[] fieldConditions = null;
  
  /**
   * Fallback driver settings read by getMyConnection when the driver for driverIndex has no name;
   * errCode and errMsg report a failed connection.
   */
  String user_DriverName = "";
  String user_DB_URL = "";
  boolean user_With_LibName;
  int    errCode;
  String errMsg ="";

}
