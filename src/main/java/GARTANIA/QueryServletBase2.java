/*
 * Defines the shared setup for a query grid over GARTANIA.FENNELIN81 (alias T01), left-joined to
 * MRCAPPLLIB.MRCOBJ01 (alias T02) on object name, with 16 grid columns, 3 sort keys and one fixed
 * selection rule. initiation() fills the parallel per-column metadata arrays, builds the sorted
 * name lists, expands any logical-field expressions through get_exp_LogicalField, and then calls
 * setSelectionCriteria. After rows are fetched, callUserMethod001 passes each row's values to
 * I09260ExtObj and writes the results back into the row, using needMap to decide which values are
 * copied. Every step reads and writes instance fields. callUserMethod001 looks up columns by name
 * in fieldName, so it depends on initiation having filled that array first.
 */
package GARTANIA;

import GARTANIA.extobj.I09260ExtObj;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class QueryServletBase2 extends GARTANIAServlet
{
  /**
   * The connection passed to I09260ExtObj.getObjParms for each row in callUserMethod001.
   */
  Connection 	connection;
  Connection 	connection1;



  @Override
  public void init(ServletConfig config) throws ServletException
  {
    // Hands the config to the superclass before anything else so that the inherited servlet setup
    // runs.
    super.init(config);

  }

  /**
   * Instance initializers run in textual order, so library is already "GARTANIA" when prefix,
   * default_Path, skeleton_html and libName concatenate it; prefix therefore becomes
   * "GARTANIAI09260s_".
   */
  String		library			= "GARTANIA    ".trim();
  String		className		= "I09260s     ".trim();
  /**
   * Initializers run in textual order, so library and className are already trimmed here: prefix
   * is "MRCPSI09260s_" and default_Path is "/mrcjava/GARTANIA/".
   */
  String		prefix			= library+className+"_";
  String		default_Path		= "/mrcjava/"+library+"/";
  String		sysName			= "*LOCAL";
  String		sys1			;


  boolean		update_pool;
  int			driverIndex;


  int			query_type 		= 1;
  int			max_conns 		= 10;
  PrintWriter 	pw;
  PreparedStatement	pstmt;	
  ResultSet	rs;

  String[][]	dataTable;
  boolean		noNext;
  boolean		noPrev;
  boolean		keepResultSetAlive;
  int			action;
  int			pre_Action;
  int			recpos;
  int			isReadE;
  int			isSLink;
  boolean[]		keyReadE;
  int			chk_contain;
  int			chk_matched;

  String		sqlStatement	= "";
  HttpSession 	session;
  int			app_type;
  int			tableRows;
  int			currentRow;

  boolean		gotoQuery;
  boolean		authorized;

  String		userfile_path	= "/mrcjava/servet";
  String		head_file		= "mrc_head.html";
  String		foot_file		= "mrc_foot.html";
  String		passWord		= "";

  boolean		db_login;


  String		profile_ID		= "";  					//	user profile
  String		as400_PW		= "";  					//	user's password

  String		table_names	= "";
  String		profile_ID1		= ""; 
  String		as400_PW1		= "";

  /**
   * Gives "GARTANIA/I09260s.html".
   */
  String		skeleton_html	= library+"/I09260s  ".trim()+".html";

  String		errMsgFilePath	= "/mrcjava/mrcclasses/servlet_errmsg.txt";		//	text file path and name

  int			debug;
  //	define the file libraries and names for QUERY.
  String[]		libName			= {library};				
  /**
   * Bare table name kept alongside libName; the SQL itself uses sqlFile and sqlJoinFile.
   */
  String[]		tableName	= {"RT109260"};

  /**
   * searchKeysNumber and columns are declared ahead of the arrays below, so key arrays get length
   * 3 and grid arrays get length 16.
   */
  int 			searchKeysNumber	= 3;		//	key fields to be searched for this query.
  int 			columns		= 16;		//	fields visible on GRID, 0 - (columns-1)
  int 			rows		= 10;		//	rows of records displayed on GRID.

  /**
   * condition has one slot per search key; condition1, relation1 and andor have one slot per grid
   * column.
   */
  String[] 		condition	= new String[searchKeysNumber];
  String[] 		condition1	= new String[columns];
  String[] 		relation1	= new String[columns];
  String[]		andor		= new String[columns];

  String[] 		keyFieldName = new String[searchKeysNumber]; 	//	searchKeysNumber
  String[] 		keyFieldName1 = new String[searchKeysNumber]; 	//	searchKeysNumber
  String[] 		keyFieldValue = new String[searchKeysNumber]; 	//	current position key fields
  String[] 		keyFieldValue1 = new String[searchKeysNumber]; 	//	current position key fields
  /**
   * initiation sets keyFieldLen1 as a padded length minus one, so both arrays hold the same values
   * here: 1, 5 and 3.
   */
  int[]			keyFieldLen	= new int[searchKeysNumber];	
  int[]			keyFieldLen1	= new int[searchKeysNumber];	
  String[] 		sortType		= new String[searchKeysNumber];
  String[] 		fieldName		= new String[columns];			//	fields displayed on grid
  String[] 		sortedFieldName= new String[columns];
  String[] 		fieldName1		= new String[columns];			//	fields displayed on grid
  String[] 		sortedFieldName1= new String[columns];
  String[] 		fieldValue		= new String[columns];			//	current position key fields
  String[] 		fieldValue1	= new String[columns];			//	current position key fields
  boolean[] 	isKey			= new boolean[columns];
  boolean[] 	isEditable	= new boolean[columns];
  boolean[] 	isGraph		= new boolean[columns];
  boolean[] 	isNumeric		= new boolean[columns];
  int[] 		dataType		= new int[columns];
  String[] 		pattern		= new String[columns];
  int[] 		decimalLength	= new int[columns];
  String[] 		fieldDescription		= new String[columns];
  int[]			fieldDescriptionlength= new int[columns];

  int[]			fieldLength	= new int[columns];			// used for displaying
  /**
   * initiation derives each value as a zero-padded length minus one, e.g. parseInt("031")-1 = 30,
   * so it matches fieldLength for every column.
   */
  int[]			fieldLength1	= new int[columns];			// used for searching, key_value_length

  boolean[] 	isCalculation = new boolean[columns];

  int		errCode;
  int		graphCol;
  String 	errMsg			= "";
  int		rtndta	= 0;			//  flag to indicate return to another user's update MRC if needed.
  String[] 	returnToField	= new String[columns];


  /**
   * Every entry starts false and initiation sets none; when an entry is true, initiation expands
   * that column's exp_LogicalField into exp_LogicalField and exp_LogicalField1.
   */
  boolean[] 	isLogicalField = new boolean[columns];
  String[] 		exp_LogicalField	= new String[columns];
  String[] 		exp_LogicalField1	= new String[columns];
  /**
   * Created by setSelectionCriteria with one entry per sqlWhere row; an entry is true where that
   * row's value named a field instead of a literal.
   */
  boolean[]		criteriaByField;
  boolean		hasLogicalField;

  boolean		advancedSearch;


  String		conn_pro			= "";

  public void initiation()
  {
    // Columns 0 to 2 are the three ascending sort keys and match keyFieldName2 and the first three
    // sqlFields entries in order.
    fieldName[0]		= "OOPTYP     ".trim();			
    fieldName1[0]		= "OOPTYP      ".trim();			
    isKey[0] 	= true;
    keyFieldName[0] 	= "OOPTYP      ".trim(); 
    keyFieldName1[0] 	= fieldName1[0]; 
    keyFieldLen[0] 	= 1; 
    // parseInt("002")-1 gives 1, the same as keyFieldLen[0]; each later length uses the same
    // padded-minus-one form.
    keyFieldLen1[0] 	= Integer.parseInt("002")-1; 
    sortType[0] 		= "ASC";
    fieldDescription[0] = "Applicatio";				
    fieldDescriptionlength[0] = fieldDescription[0].length();
    fieldLength[0] 	= 1;
    fieldLength1[0] 	= Integer.parseInt("002")-1;
    decimalLength[0] 	= 0;
    dataType[0] 		= 1;

    fieldName[1]		= "OOPNUM     ".trim();			
    fieldName1[1]		= "OOPNUM      ".trim();			
    isKey[1] 	= true;
    keyFieldName[1] 	= "OOPNUM      ".trim(); 
    keyFieldName1[1] 	= fieldName1[1]; 
    keyFieldLen[1] 	= 5; 
    keyFieldLen1[1] 	= Integer.parseInt("006")-1; 
    sortType[1] 		= "ASC";
    fieldDescription[1] = "Applicatio";				
    fieldDescriptionlength[1] = fieldDescription[1].length();
    fieldLength[1] 	= 5;
    fieldLength1[1] 	= Integer.parseInt("006")-1;
    decimalLength[1] 	= 0;
    dataType[1] 		= 0;
    pattern[1] 		= "####";
    isGraph[1] 		= true;

    fieldName[2]		= "OOPLIN     ".trim();			
    fieldName1[2]		= "OOPLIN      ".trim();			
    isKey[2] 	= true;
    keyFieldName[2] 	= "OOPLIN      ".trim(); 
    keyFieldName1[2] 	= fieldName1[2]; 
    keyFieldLen[2] 	= 3; 
    keyFieldLen1[2] 	= Integer.parseInt("004")-1; 
    sortType[2] 		= "ASC";
    fieldDescription[2] = "Object lin";				
    fieldDescriptionlength[2] = fieldDescription[2].length();
    fieldLength[2] 	= 3;
    fieldLength1[2] 	= Integer.parseInt("004")-1;
    decimalLength[2] 	= 0;
    dataType[2] 		= 0;
    pattern[2] 		= "####";
    isGraph[2] 		= true;

    // Columns 3 to 7 are display-only and follow sqlFields order; column 3 is T02.OBJDSC from the
    // joined object table.
    fieldName[3]		= "OBJDSC     ".trim();			
    fieldName1[3]		= "OBJDSC      ".trim();			
    fieldDescription[3] = "Object des";				
    fieldDescriptionlength[3] = fieldDescription[3].length();
    fieldLength[3] 	= 30;
    fieldLength1[3] 	= Integer.parseInt("031")-1;
    decimalLength[3] 	= 0;
    dataType[3] 		= 1;

    fieldName[4]		= "OOPLOC     ".trim();			
    fieldName1[4]		= "OOPLOC      ".trim();			
    fieldDescription[4] = "Template l";				
    fieldDescriptionlength[4] = fieldDescription[4].length();
    fieldLength[4] 	= 10;
    fieldLength1[4] 	= Integer.parseInt("011")-1;
    decimalLength[4] 	= 0;
    dataType[4] 		= 1;

    fieldName[5]		= "OOPSEQ     ".trim();			
    fieldName1[5]		= "OOPSEQ      ".trim();			
    fieldDescription[5] = "Object seq";				
    fieldDescriptionlength[5] = fieldDescription[5].length();
    fieldLength[5] 	= 5;
    fieldLength1[5] 	= Integer.parseInt("006")-1;
    decimalLength[5] 	= 0;
    dataType[5] 		= 0;
    pattern[5] 		= "####";
    isGraph[5] 		= true;

    fieldName[6]		= "OOPNAM     ".trim();			
    fieldName1[6]		= "OOPNAM      ".trim();			
    fieldDescription[6] = "Object nam";				
    fieldDescriptionlength[6] = fieldDescription[6].length();
    fieldLength[6] 	= 50;
    fieldLength1[6] 	= Integer.parseInt("051")-1;
    decimalLength[6] 	= 0;
    dataType[6] 		= 1;

    fieldName[7]		= "OOPUSE     ".trim();			
    fieldName1[7]		= "OOPUSE      ".trim();			
    fieldDescription[7] = "Object usa";				
    fieldDescriptionlength[7] = fieldDescription[7].length();
    fieldLength[7] 	= 1;
    fieldLength1[7] 	= Integer.parseInt("002")-1;
    decimalLength[7] 	= 0;
    dataType[7] 		= 1;


    // Columns 8 to 15 are calculated columns: VC_00n on the grid and CALCULA00n for searching,
    // with no sqlFields entry; callUserMethod001 fills their values per row.
    fieldName[8]		= "VC_001     ".trim();			
    fieldName1[8]		= "CALCULA001  ".trim();			
    fieldDescription[8] = "P1";				
    fieldDescriptionlength[8] = fieldDescription[8].length();
    fieldLength[8] 	= 30;
    fieldLength1[8] 	= Integer.parseInt("031")-1;
    decimalLength[8] 	= 0;
    dataType[8] 		= 1;
    isCalculation[8] 	= true;

    fieldName[9]		= "VC_002     ".trim();			
    fieldName1[9]		= "CALCULA002  ".trim();			
    fieldDescription[9] = "P2";				
    fieldDescriptionlength[9] = fieldDescription[9].length();
    fieldLength[9] 	= 30;
    fieldLength1[9] 	= Integer.parseInt("031")-1;
    decimalLength[9] 	= 0;
    dataType[9] 		= 1;
    isCalculation[9] 	= true;

    fieldName[10]		= "VC_003     ".trim();			
    fieldName1[10]		= "CALCULA003  ".trim();			
    fieldDescription[10] = "P3";				
    fieldDescriptionlength[10] = fieldDescription[10].length();
    fieldLength[10] 	= 30;
    fieldLength1[10] 	= Integer.parseInt("031")-1;
    decimalLength[10] 	= 0;
    dataType[10] 		= 1;
    isCalculation[10] 	= true;

    fieldName[11]		= "VC_004     ".trim();			
    fieldName1[11]		= "CALCULA004  ".trim();			
    fieldDescription[11] = "p4";				
    fieldDescriptionlength[11] = fieldDescription[11].length();
    fieldLength[11] 	= 30;
    fieldLength1[11] 	= Integer.parseInt("031")-1;
    decimalLength[11] 	= 0;
    dataType[11] 		= 1;
    isCalculation[11] 	= true;

    fieldName[12]		= "VC_005     ".trim();			
    fieldName1[12]		= "CALCULA005  ".trim();			
    fieldDescription[12] = "p5";				
    fieldDescriptionlength[12] = fieldDescription[12].length();
    fieldLength[12] 	= 30;
    fieldLength1[12] 	= Integer.parseInt("031")-1;
    decimalLength[12] 	= 0;
    dataType[12] 		= 1;
    isCalculation[12] 	= true;

    fieldName[13]		= "VC_006     ".trim();			
    fieldName1[13]		= "CALCULA006  ".trim();			
    fieldDescription[13] = "p6";				
    fieldDescriptionlength[13] = fieldDescription[13].length();
    fieldLength[13] 	= 30;
    fieldLength1[13] 	= Integer.parseInt("031")-1;
    decimalLength[13] 	= 0;
    dataType[13] 		= 1;
    isCalculation[13] 	= true;

    fieldName[14]		= "VC_007     ".trim();			
    fieldName1[14]		= "CALCULA007  ".trim();			
    fieldDescription[14] = "p7";				
    fieldDescriptionlength[14] = fieldDescription[14].length();
    fieldLength[14] 	= 30;
    fieldLength1[14] 	= Integer.parseInt("031")-1;
    decimalLength[14] 	= 0;
    dataType[14] 		= 1;
    isCalculation[14] 	= true;

    fieldName[15]		= "VC_008     ".trim();			
    fieldName1[15]		= "CALCULA008  ".trim();			
    fieldDescription[15] = "p8";				
    fieldDescriptionlength[15] = fieldDescription[15].length();
    fieldLength[15] 	= 30;
    fieldLength1[15] 	= Integer.parseInt("031")-1;
    decimalLength[15] 	= 0;
    dataType[15] 		= 1;
    isCalculation[15] 	= true;


    // The sorted copies are built only after all 16 names are set, so each covers the full column
    // list.
    sortedFieldName= getSortedFieldName(fieldName);

    sortedFieldName1= getSortedFieldName(fieldName1);


    int		i;
    for (i=0; i<columns; i++)
    {
      // dataType 0 marks numeric columns, which here are 1, 2 and 5, the same columns that get the
      // "####" pattern and isGraph.
      if (dataType[i]==0) isNumeric[i] = true;
      if (isLogicalField[i])
      {
        hasLogicalField		= true;
        // sqlFields1 and sqlFields list the same columns in the same order, so the index found by
        // bare name selects the qualified name; substring(0,4) of "T01.OOPNAM" is "T01.".
        int		index		= getField_Index(sqlFields1, fieldName1[i]); 
        String	temp		= sqlFields[index].substring(0,4);
        exp_LogicalField1[i]	= mrcReplace(exp_LogicalField[i], temp, "");	//attention first 4 character only for LOGICAL
        // Resetting the counter before each column lets every column's expansion use the full
        // 20-step recursion limit.
        recursivecounter	= 0;
        exp_LogicalField[i]	= get_exp_LogicalField(exp_LogicalField[i], temp);	//attention first 4 character only for LOGICAL
      }
    }

    setSelectionCriteria();

  }

  /**
   * For each sqlWhere row of {column, operator, value, connector}, a value that starts with '&'
   * names a field, and it is replaced by that field's qualified name. For example, "&OOPNAM"
   * becomes "T01.OOPNAM", while the shown value "T" stays a literal. Because the value is
   * rewritten in place, a second call finds no '&', reallocates criteriaByField, and leaves every
   * flag false.
   */
  void setSelectionCriteria()
  {
    if (sqlWhere != null)
    {
      int len = sqlWhere.length;
      String[]	criteriaValue	= new String[len];
      criteriaByField	= new boolean [len];
      for (int i=0; i<len; i++)
      {
        criteriaValue[i]	= sqlWhere[i][2].trim();
        // The length test keeps charAt(0) from failing on a blank value.
        if (criteriaValue[i].length() > 0 && criteriaValue[i].charAt(0) == '&')
        {
          criteriaByField[i]	= true;
          sqlWhere[i][2]		= sqlFields[getField_Index(sqlFields1, criteriaValue[i].substring(1))];
        }
      }
    }
  }

  private int recursivecounter;
  /**
   * Replaces each "T01.<name>" reference to a logical column with that column's own expression in
   * parentheses, then calls itself again so that nested references expand too. When no reference
   * is left, every "T01." is swapped for alias. The shared counter stops the expansion with a
   * marker string after 21 calls, which covers expressions that refer to each other.
   */
  String get_exp_LogicalField(String exp, String alias)
  {
    if (recursivecounter++ > 20) return  "INCORRECT RECURSIVE LOGICAL FIELD";
    for (int i=0; i< columns; i++)
    {
      if (isLogicalField[i])
      {
        int pos		= exp.indexOf("T01."+fieldName1[i]);
        int pos1	= pos + ("T01."+fieldName1[i]).length();
        if (pos >= 0)
        {	
          if (exp.length() > pos1)
          {
            char c		= exp.charAt(pos1);
            // A letter or digit right after the match means a longer name, such as T01.ABC found
            // inside T01.ABCD, so this column is skipped.
            if (c != ' ' && ((c>='A' && c<='Z') || (c>='a' && c<='z') || (c>='0' && c<='9')))  continue;
          }
          exp				= mrcReplace(exp, "T01."+fieldName1[i], "("+exp_LogicalField[i]+")");
          return get_exp_LogicalField(exp, alias);
        }
      }
    }
    // Runs only once no logical reference is left, so the alias replaces "T01." in the fully
    // expanded text.
    return mrcReplace(exp, "T01.", alias);
  }


  String		sqlqry	= "";
  /**
   * Qualified forms of the three key columns, in the same order as keyFieldName.
   */
  String[]		keyFieldName2 = {"T01.OOPTYP       ".trim(),"T01.OOPNUM       ".trim(),"T01.OOPLIN       ".trim()};

  /**
   * The SELECT columns, in grid order 0 to 7; row arrays use these positions, which is why
   * callUserMethod001 reads OOPNAM at index 6 and OOPLOC at index 4.
   */
  String[]		sqlFields	= {"T01.OOPTYP       ".trim(),"T01.OOPNUM       ".trim(),"T01.OOPLIN       ".trim(),"T02.OBJDSC       ".trim(),"T01.OOPLOC       ".trim(),"T01.OOPSEQ       ".trim(),"T01.OOPNAM       ".trim(),"T01.OOPUSE       ".trim()};
  String[]		sqlFields1	= {"OOPTYP       ".trim(),"OOPNUM       ".trim(),"OOPLIN       ".trim(),"OBJDSC       ".trim(),"OOPLOC       ".trim(),"OOPSEQ       ".trim(),"OOPNAM       ".trim(),"OOPUSE       ".trim()};
  /**
   * The table name is followed by its alias; T01 is the prefix that get_exp_LogicalField looks
   * for.
   */
  String		sqlFile		= "GARTANIA.FENNELIN81 "+"T01".trim();
  boolean		hasJoinFile	= true;
  String[]		sqlJoinFile	= {"MRCAPPLLIB.MRCOBJ01 "+"T02".trim()+" "};
  /**
   * A left outer join keeps FENNELIN81 rows that have no matching object.
   */
  String		sqlJoinType	= " left outer join ";
  String[]		sqlJoins	= {"T01.OOPNAM=T02.OBJNAM "};
  /**
   * Each row holds column, operator, value and AND/OR connector; this one keeps only records whose
   * OOPUSE equals "T".
   */
  String[][]	sqlWhere		= {{"T01.OOPUSE", "EQ", "T", "AND"}};
  String[]		fieldConditions	= null;

  String		user_DriverName 		= "";
  String		user_DB_URL 	 	= "";
  boolean		user_With_LibName	 ;

  /**
   * For each of the first rows rows of data, collects 13 values: the 8 calculated columns, then
   * OOPTYP, OOPNUM, OOPSEQ, OOPNAM and OOPLOC. It passes them to getObjParms and copies back the
   * first 11. rows must not exceed data.length, and fieldName must already be filled by
   * initiation.
   */
  void callUserMethod001(String[][] data, int rows, int leng, String temp)	
  {
    // A null or empty grid returns with no call to the external object.
    if (data == null || data.length <= 0)	return;
    String[]	pName		= new String[11];
    // Every pDesc entry stays false, so needMap blocks only a name that repeats within one row.
    boolean[]	pDesc		= new boolean[11];
    I09260ExtObj   	extobj001				= new I09260ExtObj( );

    pName[0]	="VC_001    ".trim();
    pName[1]	="VC_002    ".trim();
    pName[2]	="VC_003    ".trim();
    pName[3]	="VC_004    ".trim();
    pName[4]	="VC_005    ".trim();
    pName[5]	="VC_006    ".trim();
    pName[6]	="VC_007    ".trim();
    pName[7]	="VC_008    ".trim();
    pName[8]	="OOPTYP    ".trim();
    pName[9]	="OOPNUM    ".trim();
    pName[10]	="OOPSEQ    ".trim();

    for (int i=0; i<rows; i++)
    {
      // A fresh, all-null name array per row means that needMap's duplicate tracking starts over
      // for each row.
      String[]	name	= new String[pName.length];
      String[]	pValue	= {data[i][getField_Index(fieldName, pName[0])]
                               ,data[i][getField_Index(fieldName, pName[1])]
                               ,data[i][getField_Index(fieldName, pName[2])]
                               ,data[i][getField_Index(fieldName, pName[3])]
                               ,data[i][getField_Index(fieldName, pName[4])]
                               ,data[i][getField_Index(fieldName, pName[5])]
                               ,data[i][getField_Index(fieldName, pName[6])]
                               ,data[i][getField_Index(fieldName, pName[7])]
                               ,data[i][getField_Index(fieldName, pName[8])]
                               ,data[i][getField_Index(fieldName, pName[9])]
                               ,data[i][getField_Index(fieldName, pName[10])],
                                data[i][6]						//field OOPNAM = sqlFields[6]
                                ,data[i][4]						//field OOPLOC = sqlFields[4]
                               };
    
    	// pValue is passed as the array itself, so whatever getObjParms stores in it is what the
    	// lines below read.
    	extobj001.getObjParms(pValue, connection, req);
   
      // The 11 names are distinct, so each needMap call here returns true; a null result is
      // written back as an empty string.
      if (needMap(name, pDesc[0], pName[0]))  data[i][getField_Index(fieldName, pName[0])]	= pValue[0]==null?"":pValue[0];
      if (needMap(name, pDesc[1], pName[1]))  data[i][getField_Index(fieldName, pName[1])]	= pValue[1]==null?"":pValue[1];
      if (needMap(name, pDesc[2], pName[2]))  data[i][getField_Index(fieldName, pName[2])]	= pValue[2]==null?"":pValue[2];
      if (needMap(name, pDesc[3], pName[3]))  data[i][getField_Index(fieldName, pName[3])]	= pValue[3]==null?"":pValue[3];
      if (needMap(name, pDesc[4], pName[4]))  data[i][getField_Index(fieldName, pName[4])]	= pValue[4]==null?"":pValue[4];
      if (needMap(name, pDesc[5], pName[5]))  data[i][getField_Index(fieldName, pName[5])]	= pValue[5]==null?"":pValue[5];
      if (needMap(name, pDesc[6], pName[6]))  data[i][getField_Index(fieldName, pName[6])]	= pValue[6]==null?"":pValue[6];
      if (needMap(name, pDesc[7], pName[7]))  data[i][getField_Index(fieldName, pName[7])]	= pValue[7]==null?"":pValue[7];
      if (needMap(name, pDesc[8], pName[8]))  data[i][getField_Index(fieldName, pName[8])]	= pValue[8]==null?"":pValue[8];
      if (needMap(name, pDesc[9], pName[9]))  data[i][getField_Index(fieldName, pName[9])]	= pValue[9]==null?"":pValue[9];
      if (needMap(name, pDesc[10], pName[10]))data[i][getField_Index(fieldName, pName[10])]	= pValue[10]==null?"":pValue[10];

      // Column 3, the joined object description, takes pValue[11] (OOPNAM's value going in) only
      // when the description is blank but not null and pValue[11] is not null.
      if ( pValue[11] != null && 
          	(data[i][3] != null && data[i][3].trim().length() == 0)) 
    	  													data[i][3]	= pValue[11];
    }
    return;
  }

  /**
   * Records name in the first null slot of names and returns false only if name was already
   * recorded and output is false. For example, with names ["A", null] and output false, a call for
   * "A" matches slot 0, sets result to false, writes "A" into slot 1 and returns false. If names
   * has no null slot, nothing is recorded.
   */
  boolean needMap(String[] names, boolean output, String name)
  {
    int		len		= names.length;
    boolean	result	= true;
    for (int i=0; i<len; i++)
    {
      if (names[i] == null)
      {
        names[i]	= name;
        break;
      }
      else if (names[i].equals(name))
        if (!output)		result	= false;
    }
    return result;
  }


}
