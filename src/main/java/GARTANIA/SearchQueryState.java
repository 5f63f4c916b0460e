/*
 * Holds the state and the generated table definition for a paged query over one file. This covers
 * connection and cursor fields, paging counters and flags, SQL fragments, and parallel per-column
 * arrays sized by columns. initiation fills the column arrays for the three fields, sorts the
 * names, expands logical-field expressions and rewrites sqlWhere criteria, so it must run before
 * any query is built. Subclasses read and write these package-visible fields directly.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class SearchQueryState extends GARTANIAServlet {
   public void init(ServletConfig config) throws ServletException {
      super.init(config);
   }//end of init()

   Connection connection;
   Connection connection1;
   int      action;
   int      pre_Action;
   String   sysName = "*LOCAL";
   String   sys1;
   boolean  authorized;
   String   passWord = "";
   boolean  db_login;
   HttpSession session;

   String   head_file = "mrc_head.html";
   String   foot_file = "mrc_foot.html";

   /**
    * Field initializers run in declaration order, so library and className are already trimmed
    * when prefix, default_Path and skeleton_html are built from them.
    */
   String   library = "GARTANIA    ".trim();
   String   className = "I00812s     ".trim();
   String   table_names = "";
   String   prefix = library + className + "_";
   String   default_Path = "/mrcjava/"+library+"/";

   boolean  update_pool;
   String   skeleton_html = library + "/"+ "I00812s  ".trim() + ".html";
   String   errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
   String   userfile_path = "/mrcjava/servet";
   String   conn_pro = "";



   String[] libName = {library};
   String[] tableName = {"RT100812"};

/**************************************************************/
/* table layout and field definitions.                        */
/**************************************************************/
    int      searchKeysNumber = 1;
    /**
     * columns and searchKeysNumber size the arrays below when the object is constructed, so later
     * changes to them resize nothing.
     */
    int      columns      = 3;
    /**
     * Rows per page; setDataTable overwrites this with the full record count when app_type is 3.
     */
    int      rows         = 10;
    String    condition[] = new String[searchKeysNumber];
    String   condition1[] = new String[columns];//comparing
    String   relation1[] = new String[columns];//EQ,GT,GE...
    String   andor[] = new String[columns];//either and or or
    String   keyFieldName[] = new String[searchKeysNumber];//it is an alis name
    String   keyFieldName1[] = new String[searchKeysNumber];
    String   keyFieldValue[] = new String[searchKeysNumber];
    String   keyFieldValue1[] = new String[searchKeysNumber];

    int      keyFieldLen[] = new int[searchKeysNumber];
    int      keyFieldLen1[] = new int[searchKeysNumber];

    String   sortType[] = new String[searchKeysNumber];//ASC or DESC
    String   fieldName[] = new String[columns];//it is an actual field name
    String   sortedFieldName[] = new String[columns];//a sorting full field name
    String   fieldName1[] = new String[columns];//it is an alis name
    String   sortedFieldName1[] = new String[columns];//a sorting full alias name
    String   fieldValue[] = new String[columns];
    String   fieldValue1[] = new String[columns];
    boolean  isKey[] = new boolean[columns];
    boolean  isEditable[] = new boolean[columns];
    boolean  isGraph[] = new boolean[columns];
    boolean  isNumeric[] = new boolean[columns];
    int      dataType[] = new int[columns];//0-numeric,1-character
    String   pattern[] = new String[columns];// used by dataType = 0
    int      decimalLength[] = new int[columns];// used by dataType = 0
    String   fieldDescription[] = new String[columns];
    int      fieldDescriptionlength[] = new int[columns];
    int      fieldLength[] = new int[columns];
    int      fieldLength1[] = new int[columns];
    /**
     * Calculated columns are not read from the result set: setTable leaves them empty and
     * setFinalRecordsSet fills them.
     */
    boolean  isCalculation[] = new boolean[columns];
    int      errCode;
    int      graphCol;
    String   errMsg = "";
    boolean[] keyReadE;
    int      rtndta = 0;
    String[] returnToField = new String[columns];
    /**
     * After initiation, exp_LogicalField holds a logical column's expanded SQL form and
     * exp_LogicalField1 holds its expression with the alias prefix removed.
     */
    boolean[]  isLogicalField = new boolean[columns];
    String[]  exp_LogicalField = new String[columns];
    String[]  exp_LogicalField1 = new String[columns];
    String[]  selectionStr = new String[columns];
    boolean   hasLogicalField;
    boolean   advancedSearch;

    String   profile_ID = "";
    String   as400_PW = "";
    String   profile_ID1 = "";
    String   as400_PW1 = "";


   int      debug = 0;
   /**
    * Records before the current page, advanced past the rows setTable reads and moved back by
    * absolute when it finds no rows.
    */
   int      recpos;
   int      isReadE;
   int      isSLink;

   int      chk_contain;
   int      chk_matched;

   int      query_type = 1;
   /**
    * Value 3 loads the whole result as a single page with paging disabled.
    */
   int      app_type;

   /**
    * Built by createQueryStatement and executed by beforeFirst.
    */
   String   sqlStatement = "";
   int      tableRows;
   int      currentRow;
   ResultSet rs;
   /**
    * rs and pstmt are replaced together in beforeFirst, which closes both before preparing again.
    */
   PreparedStatement pstmt;
   String[][] dataTable;

   /**
    * setTable and setDataTable keep these flags current for the page navigation.
    */
   boolean  noNext;
   boolean  noPrev;
   boolean  keepResultSetAlive;
   int      max_conns = 10;

   PrintWriter  pw;
   boolean  gotoQuery;
   int driverIndex;

   //for two kind of queries: when query_type = 0 for queries with inquiry by one field,
   //and without joining of files; query_type = 1 for queries with inquiry by more than
   //one field, and with joining of files;

   String     sqlqry = "";
   /**
    * sqlFields and sqlFields1 are parallel: the same index names a column with and without the T01
    * alias that sqlFile gives its file.
    */
   String[]   keyFieldName2 = {"T01." + "CSAPP#       ".trim()};
   String[]   sqlFields = {"T01." + "CSAPP#       ".trim(), "T01." + "CSAPPD       ".trim(), "T01." + "CSMODL       ".trim()};// alias plus name
   String[]   sqlFields1 = {"CSAPP#       ".trim(), "CSAPPD       ".trim(), "CSMODL       ".trim()};  // alias names only
   String     sqlFile = "MRCAPPLLIB.FENNELIN88 T01";//please use alias name
   boolean    hasJoinFile = false;
   String[]   sqlJoinFile = null;
   String[]   sqlJoins = null;
   String     sqlJoinType = null;
   /**
    * Each criterion row holds field, relation, value and AND/OR; a value starting with & names a
    * field instead of a literal.
    */
   String[][] sqlWhere = {{"T01." + "CSMODL", "EQ", "R", "AND"}};
   String[]   fieldConditions = null;

   //user define class and database url;
   String     user_DriverName = "";
   String     user_DB_URL = "";
   boolean    user_With_LibName;
   boolean    criteriaByField[];
   /**
    * Stores name in the first null slot of names and stops there; a match found before that slot
    * with output false makes the result false. For example, names {A, null} with name A and output
    * false returns false and leaves {A, A}.
    */
   boolean needMap(String names[], boolean output, String name){
      boolean result = true;
      int len = names.length;
      for(int i = 0;i<len;i++)
      if(names[i] == null) {names[i] = name; break;}
      else if(names[i].equals(name) && !output) result = false;
      return result;
   }//end of needMap()

   /**
    * Values are trimmed first, so a blank value never counts as a field reference; for a value
    * like &CSAPPD, the text after & is looked up in sqlFields1, and the aliased sqlFields entry at
    * that index replaces it in place.
    */
   void setSelectionCriteria(){
      if(sqlWhere != null){
         int len = sqlWhere.length;
         String[] criteriaValue = new String[len];
         criteriaByField = new boolean[len];
         for(int i = 0;i < len;i++){
            criteriaValue[i] = sqlWhere[i][2].trim();
            if(criteriaValue[i].length() > 0 && criteriaValue[i].charAt(0) == '&'){
               criteriaByField[i] = true;
               sqlWhere[i][2] = sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))];
            }//end of if
         }//end of for
      }//end of if(sqlWhere ...
   }//end of setSelectionCriteria

///////////////////////for CSAPP#     ////////////////////
   public void initiation(){

	//set alias and real values;
        fieldName[0] = "VB_001     ".trim() ;
        // Column 0 is the only key and sort column; its two name arrays hold different names,
        // VB_001 and CSAPP#.
        fieldName1[0] = "CSAPP#      ".trim() ;

        isKey[0] = true;

        keyFieldName[0] = "VB_001      ".trim() ;
        keyFieldName1[0] = fieldName1[0] ;
        keyFieldLen[0] = 3 ;
        // parseInt of the padded digit string minus one gives 3 here, the same as keyFieldLen.
        keyFieldLen1[0] = Integer.parseInt("004") - 1 ;
        sortType[0] = "ASC" ;

   //set fieldDescription;
        fieldDescription[0] =  "C/S Appl." ;
        fieldDescriptionlength[0] = fieldDescription[0].length();
        fieldLength[0] = 3 ;
        fieldLength1[0] = Integer.parseInt("004") - 1 ;

        decimalLength[0] = 0 ;
        dataType[0] = 0 ;
        pattern[0] = "####" ;
        isGraph[0] = true ;

///////////////////////for CSAPPD     ////////////////////
        fieldName[1] = "CSAPPD     ".trim() ;
        fieldName1[1] = "CSAPPD      ".trim() ;

        fieldDescription[1] =  "C/S Appl." ;
        fieldDescriptionlength[1] = fieldDescription[1].length();
        fieldLength[1] = 50 ;
        fieldLength1[1] = Integer.parseInt("051") - 1 ;

        decimalLength[1] = 0 ;
        dataType[1] = 1 ;

///////////////////////for CSMODL     ////////////////////
        fieldName[2] = "CSMODL     ".trim() ;
        fieldName1[2] = "CSMODL      ".trim() ;

        fieldDescription[2] =  "C/S Module" ;
        fieldDescriptionlength[2] = fieldDescription[2].length();
        fieldLength[2] = 1 ;
        fieldLength1[2] = Integer.parseInt("002") - 1 ;

        decimalLength[2] = 0 ;
        dataType[2] = 1 ;

   //set sorted field names;
   sortedFieldName=getSortedFieldName(fieldName);
   // Sorted names are computed only after all three columns are filled, because getSortedFieldName
   // is given the whole array.
   sortedFieldName1 = getSortedFieldName(fieldName1);

   for(int i = 0;i<columns;i++){
      if(dataType[i]==0) isNumeric[i] = true;
      if(isLogicalField[i]){
          hasLogicalField = true;

          //create a pure expression of logical field
          int index = getField_Index(sqlFields1,fieldName1[i]);
          // The first four characters of the aliased entry are the alias and dot, T01. here;
          // exp_LogicalField1 drops them, and recursivecounter is reset so each column's expansion
          // has its own depth limit.
          String temp = sqlFields[index].substring(0,4);
          exp_LogicalField1[i] = mrcReplace(exp_LogicalField[i],temp,"");

          //create a sql format expression of logical field
          recursivecounter = 0;
          exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i],temp);
      }//end of if
   }//end of for

   // This rewrites sqlWhere in place, so it must run before createQueryStatement reads the
   // criteria.
   setSelectionCriteria();
      checkPound(fieldName1,sqlFields,sqlFields1,sqlJoins);
      checkPoundKey(keyFieldName1,keyFieldName2,null);
   }//end of method

   /**
    * Depth guard for get_exp_LogicalField; initiation resets it before each top-level expansion.
    */
   private int recursivecounter;
   String get_exp_LogicalField(String exp, String alias){
      // The counter allows 21 calls; the 22nd returns the marker text instead of an expression,
      // which ends cyclic logical definitions.
      if(recursivecounter++ > 20) return "INCORRECT RECURSIVE LOGICAL FIELD";
      for(int i = 0;i < columns;i++){
         //if real names contain in an expression, then replace them with sure an expression
         if(isLogicalField[i]){
  	    // A reference counts only if it is not the start of a longer name: the next character must
  	    // be missing or not a letter or digit, so T01.AB inside T01.ABC is skipped.
  	    int pos = exp.indexOf("T01." + fieldName1[i]);
	    int pos1 = pos+("T01." + fieldName1[i]).length();
	    if(pos >= 0){
   	      if(exp.length() > pos1){
	         char c = exp.charAt(pos1);
	         if(c != ' ' && (c >= 'A' && c<= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'));
		 else{
		    // The substituted expression is parenthesised to keep its precedence, and the scan
		    // restarts on the new text, because the substitution may bring in further logical
		    // references.
		    exp = mrcReplace(exp,"T01." + fieldName1[i] ,"("+exp_LogicalField[i]+")");
		    return get_exp_LogicalField(exp, alias);
		 }//end of if
   	      }else{
	          exp = mrcReplace(exp,"T01." + fieldName1[i] ,"("+exp_LogicalField[i]+")");
		  return get_exp_LogicalField(exp, alias);
	      }//end of if
	   }//end of if
         }//end of if
      }//end of for

      // Once no logical reference remains, each T01. prefix is replaced by the alias argument.
      return mrcReplace(exp,"T01.",alias);
   }//end of get_exp_LogicalField()

}//end of class definition
