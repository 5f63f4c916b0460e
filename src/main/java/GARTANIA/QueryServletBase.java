/*
 * Holds the shared state and the fixed field settings for the query servlets: eleven columns of
 * table RT109229, three of them keys and three of them calculated. It also holds the SQL pieces
 * (sqlFields, sqlFile, keyFieldName2) used when query_type is not 0. initiation fills the
 * per-column arrays, sorts the names, expands logical field expressions and then resolves
 * field-reference criteria; it must run before the SQL builders read these arrays.
 * callUserMethod001 passes each displayed row through I09229ExtObj and writes the values back into
 * the table.
 */
package GARTANIA;

import GARTANIA.extobj.I09229ExtObj;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class QueryServletBase extends GARTANIAServlet
{
  @Override
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
  }

  Connection connection;
  Connection connection1;
  String sysName = "*LOCAL";
  String sys1;
  String library    = "GARTANIA    ".trim();
  String className  = "I09229s     ".trim();
  /**
   * After trimming, prefix becomes "GARTANIAI09229s_" and default_Path becomes
   * "/mrcjava/GARTANIA/".
   */
  String prefix     = library + className +"_";
  String default_Path ="/mrcjava/" + library+"/";

  boolean update_pool;

  int driverIndex;
  int query_type = 1;
  int max_conns = 10;

  PrintWriter pw;
  PreparedStatement pstmt;
  /**
   * The statement and result set are replaced by beforeFirst, which closes the previous ones
   * first.
   */
  ResultSet rs;
  String dataTable[][];
  boolean noNext;
  boolean noPrev;
  boolean keepResultSetAlive;

  /**
   * Selects whether the SQL is rebuilt and whether it is run; see createQueryStatement and
   * setDataTable.
   */
  int action;
  int pre_Action;
  /**
   * Number of records before the current page start; setTable moves it forward by the rows read.
   */
  int recpos;
  int isReadE;
  int isSLink;
  boolean keyReadE[];
  int chk_contain;
  int chk_matched;
  String sqlStatement ="";
  HttpSession session;
  int app_type;
  int tableRows;
  int currentRow;
  boolean gotoQuery;
  boolean authorized;
  String userfile_path = "/mrcjava/servet";
  String head_file = "mrc_head.html";
  String foot_file = "mrc_foot.html";
  String  passWord ="";
  boolean db_login;
  String  profile_ID ="";
  String as400_PW ="";
  String table_names = "";
  String profile_ID1 ="";
  String as400_PW1 ="";
  /**
   * Becomes "GARTANIA/I09229s.html" after trimming.
   */
  String skeleton_html = library + "/I09229s  ".trim() + ".html";
  String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
  int debug = 0;

//****** Field  Properties ****

  String libName[] = {library};
  String tableName[] = {"RT109229"};
  /**
   * searchKeysNumber sizes the key arrays, columns sizes the field arrays, and rows is the page
   * size; each index below columns needs settings in initiation.
   */
  int searchKeysNumber = 3;
  int columns = 11;
  int rows = 10;

  String condition[] = new String[searchKeysNumber];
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

  /**
   * fieldName uses VC_ names for calculated columns and fieldName1 uses CALCULA names.
   * callUserMethod001 looks columns up in fieldName, while the SQL builders and setFinalRecordsSet
   * use fieldName1.
   */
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

  /**
   * 0 marks a numeric column for formatting and isNumeric; 1 marks a text column that is only
   * right-trimmed.
   */
  int dataType[] = new int[columns];
  String pattern[] = new String[columns];
  int decimalLength[] = new int[columns];
  String fieldDescription[] = new String[columns];
  int fieldDescriptionlength[] = new int[columns];
  int fieldLength[] = new int[columns];
  int fieldLength1[] = new int[columns];
  boolean isCalculation[] = new boolean[columns];

  int errCode, graphCol;
  String errMsg ="";
  int rtndta = 0;

  String returnToField[] = new String[columns];
  boolean isLogicalField[] = new boolean[columns];
  String exp_LogicalField[] = new String[columns];
  String exp_LogicalField1[] = new String[columns];
  /**
   * Sized to match sqlWhere rows; stays null when sqlWhere is null.
   */
  boolean criteriaByField[];
  boolean hasLogicalField;
  boolean advancedSearch;
  String conn_pro = "";


  /**
   * Fills every per-column array by index, so column order here must match the result set order
   * used by setTable and assignValues.
   */
  public void initiation()
  {
//*******setting up field  properties for each field ***********
    fieldName[0] = "RETRN      ".trim();
    fieldName1[0]= "RETRN       ".trim();
    isKey[0] = true;
    keyFieldName[0] = "RETRN       ".trim();
    keyFieldName1[0] = fieldName1[0];
    keyFieldLen[0] = 5;
    // The string parses to 6, so the length is 5, the same as keyFieldLen[0].
    keyFieldLen1[0] = Integer.parseInt("006")-1;
    sortType[0] = "ASC";
    fieldDescription[0] = "Retrieval";
    fieldDescriptionlength[0] = (fieldDescription[0]).length();
    fieldLength[0] = 5;
    fieldLength1[0] =Integer.parseInt("006")-1;
    decimalLength[0] = 0;
    dataType[0] = 0;
    pattern[0] = "####";
    isGraph[0] = true;

    fieldName[1] = "SEQNO      ".trim();
    fieldName1[1]= "SEQNO       ".trim();
    isKey[1] = true;
    keyFieldName[1] = "SEQNO       ".trim();
    keyFieldName1[1] = fieldName1[1];
    keyFieldLen[1] = 3;
    keyFieldLen1[1] = Integer.parseInt("004")-1;
    sortType[1] = "ASC";
    fieldDescription[1] = "Sequence N";
    fieldDescriptionlength[1] = (fieldDescription[1]).length();
    fieldLength[1] = 3;
    fieldLength1[1] =Integer.parseInt("004")-1;
    decimalLength[1] = 0;
    dataType[1] = 0;
    pattern[1] = "####";
    isGraph[1] = true;

    fieldName[2] = "QTYPE      ".trim();
    fieldName1[2]= "QTYPE       ".trim();
    isKey[2] = true;
    keyFieldName[2] = "QTYPE       ".trim();
    keyFieldName1[2] = fieldName1[2];
    keyFieldLen[2] = 1;
    keyFieldLen1[2] = Integer.parseInt("002")-1;
    sortType[2] = "ASC";
    fieldDescription[2] = "Query type";
    fieldDescriptionlength[2] = (fieldDescription[2]).length();
    fieldLength[2] = 1;
    fieldLength1[2] =Integer.parseInt("002")-1;
    decimalLength[2] = 0;
    dataType[2] = 1;

    fieldName[3] = "PROFL      ".trim();
    fieldName1[3]= "PROFL       ".trim();
    fieldDescription[3] = "Profile";
    fieldDescriptionlength[3] = (fieldDescription[3]).length();
    fieldLength[3] = 10;
    fieldLength1[3] =Integer.parseInt("011")-1;
    decimalLength[3] = 0;
    dataType[3] = 1;

    fieldName[4] = "FIELD      ".trim();
    fieldName1[4]= "FIELD       ".trim();
    fieldDescription[4] = "Field";
    fieldDescriptionlength[4] = (fieldDescription[4]).length();
    fieldLength[4] = 10;
    fieldLength1[4] =Integer.parseInt("011")-1;
    decimalLength[4] = 0;
    dataType[4] = 1;

    fieldName[5] = "RELTN      ".trim();
    fieldName1[5]= "RELTN       ".trim();
    fieldDescription[5] = "Relation";
    fieldDescriptionlength[5] = (fieldDescription[5]).length();
    fieldLength[5] = 2;
    fieldLength1[5] =Integer.parseInt("003")-1;
    decimalLength[5] = 0;
    dataType[5] = 1;

    fieldName[6] = "VALUE3     ".trim();
    fieldName1[6]= "VALUE3      ".trim();
    fieldDescription[6] = "Value";
    fieldDescriptionlength[6] = (fieldDescription[6]).length();
    fieldLength[6] = 30;
    fieldLength1[6] =Integer.parseInt("031")-1;
    decimalLength[6] = 0;
    dataType[6] = 1;

    fieldName[7] = "ANDOR      ".trim();
    fieldName1[7]= "ANDOR       ".trim();
    fieldDescription[7] = "And/Or";
    fieldDescriptionlength[7] = (fieldDescription[7]).length();
    fieldLength[7] = 1;
    fieldLength1[7] =Integer.parseInt("002")-1;
    decimalLength[7] = 0;
    dataType[7] = 1;

    // Columns 8 to 10 are calculated: setTable leaves them blank and getCalculationValue fills
    // them by index.
    fieldName[8] = "VC_001     ".trim();
    fieldName1[8] = "CALCULA001  ".trim();
    fieldDescription[8] = "FDESC";
    fieldDescriptionlength[8] = (fieldDescription[8]).length();
    fieldLength[8] = 30;
    fieldLength1[8] = Integer.parseInt("031")-1;
    decimalLength[8] = 0;
    dataType[8] = 1;
    isCalculation[8] = true;

    fieldName[9] = "VC_002     ".trim();
    fieldName1[9] = "CALCULA002  ".trim();
    fieldDescription[9] = "VDESC";
    fieldDescriptionlength[9] = (fieldDescription[9]).length();
    fieldLength[9] = 30;
    fieldLength1[9] = Integer.parseInt("031")-1;
    decimalLength[9] = 0;
    dataType[9] = 1;
    isCalculation[9] = true;

    fieldName[10] = "VC_003     ".trim();
    fieldName1[10] = "CALCULA003  ".trim();
    fieldDescription[10] = "ADESC";
    fieldDescriptionlength[10] = (fieldDescription[10]).length();
    fieldLength[10] = 3;
    fieldLength1[10] = Integer.parseInt("004")-1;
    decimalLength[10] = 0;
    dataType[10] = 1;
    isCalculation[10] = true;

    sortedFieldName = getSortedFieldName(fieldName);
    sortedFieldName1 = getSortedFieldName(fieldName1);
    // Only columns 0 and 1 have dataType 0, so only they become numeric.
    for (int i = 0; i < columns; i++)
       {
        if ( dataType[i] == 0 )
            isNumeric[i] = true;

         // Takes the first four characters of the column's SQL field as the alias, for example
         // "T01." from "T01.RETRN". It then keeps a copy of the expression with the alias stripped
         // and expands nested logical references.
         if ( isLogicalField[i] )
         {
             hasLogicalField = true;
             int index = getField_Index(sqlFields1,fieldName1[i]);
             String temp = sqlFields[index].substring(0,4);
             exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i],temp,"");
             recursivecounter = 0;
             exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i],temp);
         }
       }

     // Runs last because it resolves references through sqlFields and sqlFields1.
     setSelectionCriteria();
 }
//*******************************************************

 void setSelectionCriteria()
 {
 if (sqlWhere != null )
 {
   int len = sqlWhere.length;
   String criteriaValue[] = new String[len];
   criteriaByField = new boolean[len];

   for(int i = 0; i < len; i++)
     { criteriaValue[i] = (sqlWhere[i][2]).trim();
       if ( criteriaValue[i].length () > 0 && criteriaValue[i].charAt(0) == '&' )
           { criteriaByField[i] = true;
             sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))]; }
     }
 }

 }

 /**
  * Reset before each top-level expansion; it counts calls so that self-referencing expressions
  * stop.
  */
 private int recursivecounter;
 /**
  * Replaces a logical field reference "T01.<name>" with its expression in parentheses and calls
  * itself again until none is left, then swaps any remaining "T01." for alias. After 20 calls it
  * returns an error string instead.
  */
 String get_exp_LogicalField(String exp,String alias)
 {
    if (  recursivecounter ++ > 20 )
         return "INCORRECT RECURSIVE LOGICAL FIELD";

    for(int i = 0; i < columns; i++)
    {
      if ( isLogicalField[i] )
      {
        int pos = exp.indexOf("T01."+fieldName1[i]);
        int pos1 = pos + ("T01."+fieldName1[i]).length();
        if ( pos >= 0 )
          {
            // A letter or digit right after the match means a longer name (for example T01.RETRN2
            // when looking for T01.RETRN), so that match is skipped.
            if ( exp.length() > pos1 )
                 {char c = (exp.charAt(pos1));
                  if ( c != ' ' && ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') ))
                     continue; }

           exp = mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
           return get_exp_LogicalField(exp,alias);
          }
      }
    }
    return mrcReplace(exp,"T01.",alias);
 }

 String sqlqry ="";
 /**
  * Qualified key names in sort order, passed to getSqlStatement1.
  */
 String keyFieldName2[] = {"T01.RETRN        ".trim(),"T01.SEQNO        ".trim(),"T01.QTYPE        ".trim()};
 /**
  * Parallel to sqlFields1: an index found by name in sqlFields1 gives the qualified name in
  * sqlFields. Calculated columns have no entry.
  */
 String  sqlFields[] ={"T01.RETRN        ".trim(),"T01.SEQNO        ".trim(),"T01.QTYPE        ".trim(),"T01.PROFL        ".trim(),"T01.FIELD        ".trim(),"T01.RELTN        ".trim(),"T01.VALUE3       ".trim(),"T01.ANDOR        ".trim()};
 String  sqlFields1[] ={"RETRN        ".trim(),"SEQNO        ".trim(),"QTYPE        ".trim(),"PROFL        ".trim(),"FIELD        ".trim(),"RELTN        ".trim(),"VALUE3       ".trim(),"ANDOR        ".trim()};
 /**
  * T01 is the alias that sqlFields, keyFieldName2 and the logical expressions refer to.
  */
 String sqlFile =  "GARTANIA.FENNELIN97 T01";

 boolean hasJoinFile = false;
 String sqlJoinFile[] =null;
 String sqlJoins[] = null;
 String sqlJoinType = null;
 String sqlWhere[][] = null;
 String[] fieldConditions = null;

 /**
  * Used by getMyConnection when getDriverName returns null for driverIndex.
  */
 String user_DriverName  ="";
 String user_DB_URL  ="";
 boolean user_With_LibName;

    /**
     * For each of the first rows rows, it gathers nine values by fieldName, hands them to getDesc
     * with the connection, and writes the first eight back into the row, turning null into "".
     * SEQNO is passed but never written back. rows must not exceed data.length.
     */
    void callUserMethod001(String[][] data,int rows,int leng, String temp)
    {
    if (data==null || data.length<=0)
        return;

    String pName[] = new String[9];
    String pValue[];
    boolean pDesc[] = new boolean[9];
    I09229ExtObj extobj001 = new I09229ExtObj();

    pName[0] = "QTYPE     ".trim();
    pName[1] = "RETRN     ".trim();
    pName[2] = "FIELD     ".trim();
    pName[3] = "VALUE3    ".trim();
    pName[4] = "ANDOR     ".trim();
    pName[5] = "VC_001    ".trim();
    pName[6] = "VC_002    ".trim();
    pName[7] = "VC_003    ".trim();
    pName[8] = "SEQNO     ".trim();

    for(int i =0; i<rows; i++)
    {
        // A new array per row, so needMap tracks repeated names only within one row.
        String[] name = new String[pName.length];
        pValue = new String[]
                {data[i][getField_Index(fieldName,pName[0])],
                 data[i][getField_Index(fieldName,pName[1])],
                 data[i][getField_Index(fieldName,pName[2])],
                 data[i][getField_Index(fieldName,pName[3])],
                 data[i][getField_Index(fieldName,pName[4])],
                 data[i][getField_Index(fieldName,pName[5])],
                 data[i][getField_Index(fieldName,pName[6])],
                 data[i][getField_Index(fieldName,pName[7])],
                 data[i][getField_Index(fieldName,pName[8])]};

        extobj001.getDesc(pValue,connection,req);
            if (needMap(name,pDesc[0],pName[0]))
                data[i][getField_Index(fieldName,pName[0])] = pValue[0] == null ? "" : pValue[0];

            if (needMap(name,pDesc[1],pName[1]))
                data[i][getField_Index(fieldName,pName[1])] = pValue[1] == null ? "" : pValue[1];

            if (needMap(name,pDesc[2],pName[2]))
                data[i][getField_Index(fieldName,pName[2])] = pValue[2] == null ? "" : pValue[2];

            if (needMap(name,pDesc[3],pName[3]))
                data[i][getField_Index(fieldName,pName[3])] = pValue[3] == null ? "" : pValue[3];

            if (needMap(name,pDesc[4],pName[4]))
                data[i][getField_Index(fieldName,pName[4])] = pValue[4] == null ? "" : pValue[4];

            if (needMap(name,pDesc[5],pName[5]))
                data[i][getField_Index(fieldName,pName[5])] = pValue[5] == null ? "" : pValue[5];

            if (needMap(name,pDesc[6],pName[6]))
                data[i][getField_Index(fieldName,pName[6])] = pValue[6] == null ? "" : pValue[6];

            if (needMap(name,pDesc[7],pName[7]))
                data[i][getField_Index(fieldName,pName[7])] = pValue[7] == null ? "" : pValue[7];
    }
    }

    /**
     * Puts name in the first empty slot of names. It returns false only if name already appeared
     * earlier in names and output is false; with the distinct names above it always returns true.
     */
    boolean needMap(String[] names,boolean output,String name)
    {
    int len = names.length;
    boolean result = true;

    for (int i=0; i<len; i++)
    {
    if (names[i] == null)
    { names[i] = name;
      break;  }

    if ( names[i].equals(name) && !output )
         result = false;
    }
    return result;
    }


} // end of class
