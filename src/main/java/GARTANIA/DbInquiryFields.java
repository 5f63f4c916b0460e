/*
 * Holds the request state and the fixed layout of one inquiry: three columns read from one table
 * with one ascending key, plus the SQL parts (field list, source with alias, selection rows) that
 * the statement builders in DbInquiryBase use. initiation must run before any query. It fills the
 * column arrays, sorts the names, expands logical-field expressions, resolves field-based
 * selection values and checks names through checkPound. Arrays sized by columns are parallel and
 * indexed by column, and arrays sized by searchKeysNumber are indexed by key.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class DbInquiryFields  extends GARTANIAServlet
{
    Connection connection;
    Connection connection1;

    @Override
    public void init(ServletConfig config) throws ServletException {
         super.init(config);
  }

//for user's app specific fields
    String sysName = "*LOCAL";
     String sys1 ;
     String library = "GARTANIA    ".trim();
     String className = "I00814s     ".trim();
     String prefix = library + className +"_";
     String default_Path = "/mrcjava/"+library+"/";
    boolean update_pool  ;
    int driverIndex ; //driver to be used in this session
    int query_type = 1;
    int max_conns = 10;

    PrintWriter pw;
    PreparedStatement pstmt;
    ResultSet rs;
    String[][] dataTable;
    boolean noNext,noPrev;
    boolean keepResultSetAlive;
    int action,pre_Action,recpos;
    int isReadE, isSLink;
    boolean[] keyReadE;

//result of check_contain
    int chk_contain, chk_matched ;
    String sqlStatement = "";
    HttpSession session;
    int app_type,tableRows,currentRow;
    boolean gotoQuery, authorized;

// for user profile file and table
    String userfile_path  = "/mrcjava/servet" ;
  String head_file = "mrc_head.html";
  String foot_file ="mrc_foot.html";
  String passWord = "";
  boolean db_login;
  String profile_ID = "";
  String as400_PW = "";
  String table_names = "";
  String profile_ID1 = "";
  String as400_PW1 = "";

    String skeleton_html = library +"/"+ "I00814s  ".trim()+ ".html";
    String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";

  int debug = 0 ;
  String[] libName = {library};
  String[] tableName = {"RT100814"};

   int searchKeysNumber = 1;
   int columns = 3;
   int rows = 10; //limited number of records to be displayed at one time
  /**
   * condition has one slot per key, while condition1, relation1 and andor have one slot per column
   * for the advanced search conditions.
   */
  String[] condition = new String[searchKeysNumber];
  String[] condition1 = new String[columns];
  String[] relation1 = new String[columns];
  String[] andor = new String[columns];

  String[] keyFieldName = new String[searchKeysNumber];
  String[] keyFieldName1 = new String[searchKeysNumber];
  String[] keyFieldValue = new String[searchKeysNumber];
  String[] keyFieldValue1 = new String[searchKeysNumber];
  int[] keyFieldLen = new int[searchKeysNumber];
  int[] keyFieldLen1 = new int[searchKeysNumber];
  String[] sortType = new String[searchKeysNumber]; // a(d)sc/d(e)sc
  /**
   * fieldName1 holds the table column names that are matched against sqlFields1; fieldName holds
   * the separately set names, which differ for column 0.
   */
  String[] fieldName = new  String[columns];
  String[] sortedFieldName = new String[columns];
  String[] fieldName1 = new  String[columns];
  String[] sortedFieldName1 = new String[columns];
  String[] fieldValue = new String[columns];
  String[] fieldValue1 = new String[columns];
  boolean[] isKey = new  boolean[columns];
  boolean[] isEditable = new  boolean[columns];
  boolean[] isGraph = new  boolean[columns];
  boolean[] isNumeric = new  boolean[columns];
  int[] dataType= new int[columns];
  String[] pattern= new String[columns];
  int[] decimalLength= new int[columns];
  String[] fieldDescription= new  String[columns];
  int[] fieldDescriptionlength= new int[columns];
  int[] fieldLength=new int[columns];
  int[] fieldLength1=new int[columns];
  /**
   * Calculated columns use no result-set column and get their value later in setFinalRecordsSet.
   */
  boolean[] isCalculation = new boolean[columns];

  int errCode, graphCol;
  String errMsg="";
  int rtndta=0;

  String[] returnToField=new String[columns];
  boolean[] isLogicalField=new boolean[columns];
  String[] exp_LogicalField=new String[columns];
  String[] exp_LogicalField1=new String[columns];
  boolean[] criteriaByField;
  String[] selectionStr=new String[columns];
  boolean hasLogicalField;
  boolean advancedSearch ;

  String conn_pro="";


 public void initiation()
 {
   fieldName[0]="VB_001     ".trim();
   fieldName1[0]="CSAPP#      ".trim();
   isKey[0]=true;
   keyFieldName[0]="VB_001      ".trim();
   keyFieldName1[0]=fieldName1[0];
   keyFieldLen[0] = 3;
   // The length is the padded value minus one, so "004" gives 3, the same as keyFieldLen.
   keyFieldLen1[0] = Integer.parseInt("004")-1;
   sortType[0]="ASC";
   fieldDescription[0]="C/S Appl.";
   fieldDescriptionlength[0]=fieldDescription[0].length();
   fieldLength[0]=3;
   fieldLength1[0]=Integer.parseInt("004")-1;
   decimalLength[0]=0;
   // Type 0 marks the column numeric, so it is shown with pattern "####" and no decimals; type 1
   // columns below are only right-trimmed.
   dataType[0]=0;
   pattern[0]="####";
   isGraph[0]=true;

   fieldName[1]="CSAPPD     ".trim();
   fieldName1[1]="CSAPPD      ".trim();
   fieldDescription[1]="C/S Appl.";
   fieldDescriptionlength[1]=fieldDescription[1].length();
   fieldLength[1]=50;
   // 51-1 gives 50, the length at which setFinalRecordsSet cuts description values.
   fieldLength1[1]=Integer.parseInt("051")-1;
   decimalLength[1]=0;
   dataType[1]=1;

   fieldName[2]="CSMODL     ".trim();
   fieldName1[2]="CSMODL      ".trim();
   fieldDescription[2]="C/S Module";
   fieldDescriptionlength[2]=fieldDescription[2].length();
   fieldLength[2]=1;
   fieldLength1[2]=Integer.parseInt("002")-1;
   decimalLength[2]=0;
   dataType[2]=1;

   // createQueryStatement uses sortedFieldName1 to visit columns in sorted order.
   sortedFieldName = getSortedFieldName(fieldName);
   sortedFieldName1 = getSortedFieldName(fieldName1);
   for(int i=0;i<columns;i++)
   {
     if (dataType[i] == 0) isNumeric[i]=true;
     // For a logical column, the first four characters of its qualified name (e.g. "T01.") are its
     // alias. exp_LogicalField1 keeps the expression with that alias removed, and the recursion
     // counter is reset before the expression is expanded.
     if (isLogicalField[i])
     {
       hasLogicalField = true;
       int index = getField_Index(sqlFields1,fieldName1[i]);
       String temp = sqlFields[index].substring(0,4); //alias
       exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i],temp,"");
       recursivecounter = 0;
       exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i],temp);
     }
   }
   setSelectionCriteria();
   checkPound(fieldName1,sqlFields,sqlFields1,sqlJoins);
   checkPoundKey(keyFieldName1,keyFieldName2,null);
 }

 /**
  * A selection value starting with '&' names another field: it is replaced by that field's
  * qualified column and flagged in criteriaByField, e.g. "&CSAPPD" becomes "T01.CSAPPD". The row
  * here has the value "S", so it stays a literal.
  */
 void setSelectionCriteria()
 {
   if (sqlWhere != null)
   {
     int len = sqlWhere.length;
     String[] criteriaValue = new String[len];
     // criteriaByField has one entry per selection row and is left unset when there are no
     // selection rows.
     criteriaByField = new boolean[len];
     for (int i=0; i<len; i++)
     {
       criteriaValue[i] = sqlWhere[i][2].trim();
       if (criteriaValue[i].length()>0 && criteriaValue[i].charAt(0)=='&')
       {
         criteriaByField[i] = true;
         sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))];
       }
     }
   }
 }

  private int recursivecounter;
  /**
   * Replaces a "T01.<logical field>" reference with that field's expression in parentheses and
   * calls itself again until no reference is left, then changes the remaining "T01." to alias. The
   * counter stops the recursion after 21 calls and returns a marker string.
   */
  String get_exp_LogicalField(String exp, String alias)
  {
    int pos,pos1;
    char c;
    if (recursivecounter++>20) return("INCORRECT RECURSIVE LOGICAL FIELD");
    for (int i=0; i<columns; i++)
    {
      if (isLogicalField[i])
      {
        pos = exp.indexOf("T01." + fieldName1[i]);
        pos1 = pos + ("T01." + fieldName1[i]).length();
        if (pos>=0)
        {
          if (exp.length()>pos1)
          {
            c = exp.charAt(pos1);
            // A match followed by a letter or digit belongs to a longer name (e.g. CSAPP inside
            // CSAPPD), so that field is skipped.
            if (c != ' ' && ((c>='A'&&c<='Z') || (c>='a'&&c<='z') || (c>='0'&&c<='9')))
              continue;
          }
          exp = mrcReplace(exp,"T01." + fieldName1[i], "("+exp_LogicalField[i]+")");
          return(get_exp_LogicalField(exp,alias));
        }
      }
    }
    return mrcReplace(exp,"T01.",alias);
  }

////////////////////////////////
  String sqlqry="";
  String keyFieldName2[] = {"T01.CSAPP#       ".trim()};
  String sqlFields[] = {"T01.CSAPP#       ".trim(),"T01.CSAPPD       ".trim(),"T01.CSMODL       ".trim()};
  String sqlFields1[] = {"CSAPP#       ".trim(),"CSAPPD       ".trim(),"CSMODL       ".trim()};
  String sqlFile = "MRCAPPLLIB.FENNELIN88 T01";
  boolean hasJoinFile = false;
  String sqlJoinFile[] = null;
  String sqlJoins[] = null;
  String sqlJoinType = null;
  /**
   * Each selection row holds column, operator, value and connector; getFieldConditions turns them
   * into conditions.
   */
  String[][] sqlWhere = {{"T01.CSMODL","EQ","S","AND"}};
  String fieldConditions[] = null;
  String user_DriverName = "";
  String user_DB_URL = "";
  boolean user_With_LibName;

 /**
  * Stores name in the first empty slot and stops there. The result is false when an earlier slot
  * already holds name and output is false, e.g. {"A",null} with "A" returns false and still fills
  * slot 1 with "A". With no empty slot nothing is stored.
  */
 boolean needMap(String[] names, boolean output, String name)
 {
   int len = names.length;
   boolean result = true;
   for (int i=0; i<len; i++)
   {
     if (names[i]==null)
     {
       names[i]=name;
       break;
     }
     else
       if (names[i].equals(name) && !output)
         result = false;
   }
   return result;
 }
}
