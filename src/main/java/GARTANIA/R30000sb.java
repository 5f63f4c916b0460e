/*
 * Holds the column, sort-key and selection metadata for a twelve-column report over
 * MRCAPPLLIB.MRCPRFIL, and derives SQL fragments from it for subclasses. Field initializers size
 * the arrays from sequenceKeyNumber and columns. initiation() then fills the per-column arrays,
 * flags numeric and logical columns, sorts the field names, and resolves the sort key, calculated
 * expressions and selection criteria in that order, because each later step reads arrays that
 * earlier steps set. Logical and calculated expressions are expanded by recursive text
 * substitution, with depth limits. Connection, statement, result set and session are instance
 * fields shared by all methods.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class R30000sb extends GARTANIAServlet {


  boolean forGui;
  int max_pageRows;
  int min_pageRows;
  int pageheader_for_eachpage ;
  int pagefooter_for_eachpage ;
  int tableheader_for_eachpage;
  int tablefooter_for_eachpage;
  int grandtotal_for_eachpage;

  boolean caseSensitive;

  Connection connection;
  Connection connection1;

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

  }

  String
      sysName="*LOCAL",  sys1;
  /**
   * Trimmed, so prefix is "MRCPSR30000s_" and default_Path is "/mrcjava/GARTANIA/".
   */
  String
      library = "GARTANIA    ".trim(),
      pgmName = "R30000      ".trim(),
      prefix = library + pgmName + "s_",
      default_Path = "/mrcjava/" + library + "/";

  boolean update_pool;
  int driverIndex;
  int query_type = 1;
  int max_conns = 10;
  PrintWriter pw;
  PreparedStatement pstmt;
  ResultSet rs;
  String[][] dataTable;
  boolean noNext;
  boolean noPrev;
  boolean keepResultSetAlive;

  int action;
  int pre_Action;
  int recpos;
  int isReadE = 0;
  int isSLink = 0 ;
  int chk_contain=0;
  int chk_matched=0;
  String sqlStatement="";

  HttpSession session;
  int app_type=6,tableRows,currentRow;
  boolean gotoQuery,authorized;

  String
      userfile_path = "/mrcjava/servet",
      head_file = "mrc_head.html",
      foot_file = "mrc_foot.html"
        ,
      passWord="";
  boolean db_login;
  /**
   * With the trimmed names, skeleton_html is "GARTANIA/R30000s.html"; the other three are
   * "GARTANIA/R30000.html", ".xml" and ".fo".
   */
  String
      profile_ID="",
      as400_PW="",
      table_names="",
      profile_ID1="",
      as400_PW1="",
      skeleton_html = library +"/"+pgmName+ "s"+".html",
      skeleton_html1 = library +"/"+ pgmName+ ".html",
      skeleton_html2 = library +"/"+ pgmName+ ".xml",
      skeleton_html3 = library +"/"+ pgmName+ ".fo",
      errMsgFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt" ;


  boolean
  webRun=true;

  int max_records=20000,
      max_web_records=2000,
      debug = 0
      ;

  /**
   * With the trimmed library name this holds the single entry "GARTANIA", index-aligned with
   * tableName.
   */
  String[] libName={
      library};

  String[] tableName={
        "RPT30000"};
  /**
   * These counts must stay declared above the arrays below, because field initializers run top to
   * bottom and the arrays take their sizes from them: one sort key and twelve columns.
   */
  int sequenceKeyNumber=1,
      columns=12,
      rows=10;

  /**
   * Each of these has one slot per sort key; initiation fills slot 0 directly, and setSortKey
   * later replaces keyFieldName and sortType with new arrays.
   */
  String[]
      condition = new String[sequenceKeyNumber],
      keyFieldName = new String[sequenceKeyNumber],
      keyFieldName1 = new String[sequenceKeyNumber],
      keyFieldValue = new String[sequenceKeyNumber],
      keyFieldValue1 = new String[sequenceKeyNumber],

      sortType = new String[sequenceKeyNumber];

  int[]
      keyFieldLen = new int[sequenceKeyNumber],
      keyFieldLen1 = new int[sequenceKeyNumber];

  /**
   * The per-column arrays are index-aligned: slot i of each one describes the same column, in the
   * order of sqlFields and sqlFields1.
   */
  String[]
      fieldName = new String[columns],
      sortedFieldName=new String[columns],
      fieldName1 = new String[columns],
      sortedFieldName1=new String[columns],
      fieldValue = new String[columns];

  boolean[]
      isKey = new boolean[columns],
      isEditable = new boolean[columns],
      isGraph = new boolean[columns],
      isNumeric = new boolean[columns];

  /**
   * A dataType of 0 marks a numeric column, which initiation turns into isNumeric.
   */
  int[]
      dataType=new int[columns];
  String[]
      pattern=new String[columns];
  int[]
      decimalLength = new int[columns];

  String[]
      fieldDescription = new String[columns],
      fieldDescription1 = new String[columns];

  int[]

      fieldDescriptionlength = new int[columns],
      fieldLength = new int[columns],
      fieldLength1 = new int[columns];

  boolean[]
      isCalculation=new boolean[columns];

  int errCode,graphCol;
  String errMsg="";
  int rtndta=0;
  String[]
      returnToField=new String[columns] ;

  int reportType=0;
  // Selection criteria
  String[]
      criteriaField,
      criteriaField1,
      criteriaField2,
      sortedCriteriaField;
  int outfmt;
  int[]
      criteriaFieldLen,
      criteriaFieldLen1;
  /**
   * These criteria arrays stay null until setSelectionCriteria allocates one slot per sqlWhere
   * row, and remain null when sqlWhere is null.
   */
  String[]
      criteriaRelation,
      criteriaValue,
      criteriaValue1,
      criteriaValue2,
      criteriaLogical;
  boolean[]
      criteriaRuntime,
      criteriaByField,
      doTotalLevel;

    boolean hasRuntime;
  int selectionCount;
  String[]
      editErr;
  boolean
      showDetail,
      sortWithCalc=false;

  boolean[]
      keyIsCalc=new boolean[sequenceKeyNumber];

  boolean[]
      isLogicalField=new boolean[columns];
  String[]
      exp_LogicalField = new String[columns];
  boolean hasLogicalField;

  String conn_pro = "" ;

  public void initiation(){

    // Each column gets a short name, a padded name trimmed to the same text, a ten-character
    // description and a full description; fieldLength1 is a zero-padded width minus one, so "011"
    // gives 10 and "002" gives 1, matching fieldLength.
    fieldName[0] 	 = "USRPRF     ".trim();
    fieldName1[0] 	 = "USRPRF      ".trim();
    // Only column 0 is a key, and its key entries repeat the column's own name and length.
    isKey[0] 	 	 = true;
    keyFieldName[0]  = "USRPRF      ".trim();
    keyFieldName1[0] = "USRPRF      ".trim();
    keyFieldLen[0]   = 10;
    keyFieldLen1[0]  = Integer.parseInt("011") -1;
    sortType[0]   	 = "ASC";
    fieldDescription[0]   = "User profi";
    fieldDescription1[0]  = "User profile                  ".trim();

    // The length is that of the short description, for example 10 for "User profi" and 9 for "Job
    // queue".
    fieldDescriptionlength[0] = fieldDescription[0].length();
    fieldLength[0] 	 = 10;
    fieldLength1[0] = Integer.parseInt("011") - 1;
    isEditable[0] 	 = true;
    decimalLength[0] = 0;
    dataType[0] 	= 1;

    fieldName[1] 	 = "WRKLIB     ".trim();
    fieldName1[1] 	 = "WRKLIB      ".trim();
    fieldDescription[1]   = "Work libra";
    fieldDescription1[1]  = "Work library                  ".trim();

    fieldDescriptionlength[1] = fieldDescription[1].length();
    fieldLength[1] 	 = 10;
    fieldLength1[1] = Integer.parseInt("011") - 1;
    isEditable[1] 	 = true;
    decimalLength[1] = 0;
    dataType[1] 	= 1;

    fieldName[2] 	 = "ALLMNT     ".trim();
    fieldName1[2] 	 = "ALLMNT      ".trim();
    fieldDescription[2]   = "Allow main";
    fieldDescription1[2]  = "Allow maintainer application  ".trim();

    fieldDescriptionlength[2] = fieldDescription[2].length();
    fieldLength[2] 	 = 1;
    fieldLength1[2] = Integer.parseInt("002") - 1;
    isEditable[2] 	 = true;
    decimalLength[2] = 0;
    dataType[2] 	= 1;

    fieldName[3] 	 = "ALLSUM     ".trim();
    fieldName1[3] 	 = "ALLSUM      ".trim();
    fieldDescription[3]   = "Allow summ";
    fieldDescription1[3]  = "Allow summary application     ".trim();

    fieldDescriptionlength[3] = fieldDescription[3].length();
    fieldLength[3] 	 = 1;
    fieldLength1[3] = Integer.parseInt("002") - 1;
    isEditable[3] 	 = true;
    decimalLength[3] = 0;
    dataType[3] 	= 1;

    fieldName[4] 	 = "ALLDCT     ".trim();
    fieldName1[4] 	 = "ALLDCT      ".trim();
    fieldDescription[4]   = "Allow dict";
    fieldDescription1[4]  = "Allow dictionary              ".trim();

    fieldDescriptionlength[4] = fieldDescription[4].length();
    fieldLength[4] 	 = 1;
    fieldLength1[4] = Integer.parseInt("002") - 1;
    isEditable[4] 	 = true;
    decimalLength[4] = 0;
    dataType[4] 	= 1;

    fieldName[5] 	 = "ALLADM     ".trim();
    fieldName1[5] 	 = "ALLADM      ".trim();
    fieldDescription[5]   = "Allow admi";
    fieldDescription1[5]  = "Allow administrator options   ".trim();

    fieldDescriptionlength[5] = fieldDescription[5].length();
    fieldLength[5] 	 = 1;
    fieldLength1[5] = Integer.parseInt("002") - 1;
    isEditable[5] 	 = true;
    decimalLength[5] = 0;
    dataType[5] 	= 1;

    fieldName[6] 	 = "ALLECS     ".trim();
    fieldName1[6] 	 = "ALLECS      ".trim();
    fieldDescription[6]   = "Allow ECS";
    fieldDescription1[6]  = "Allow ECS option              ".trim();

    fieldDescriptionlength[6] = fieldDescription[6].length();
    fieldLength[6] 	 = 1;
    fieldLength1[6] = Integer.parseInt("002") - 1;
    isEditable[6] 	 = true;
    decimalLength[6] = 0;
    dataType[6] 	= 1;

    fieldName[7] 	 = "ALLPRF     ".trim();
    fieldName1[7] 	 = "ALLPRF      ".trim();
    fieldDescription[7]   = "Allow prof";
    fieldDescription1[7]  = "Allow profile maintenance     ".trim();

    fieldDescriptionlength[7] = fieldDescription[7].length();
    fieldLength[7] 	 = 1;
    fieldLength1[7] = Integer.parseInt("002") - 1;
    isEditable[7] 	 = true;
    decimalLength[7] = 0;
    dataType[7] 	= 1;

    fieldName[8] 	 = "ALLAPP     ".trim();
    fieldName1[8] 	 = "ALLAPP      ".trim();
    fieldDescription[8]   = "All applic";
    fieldDescription1[8]  = "All application authority     ".trim();

    fieldDescriptionlength[8] = fieldDescription[8].length();
    fieldLength[8] 	 = 1;
    fieldLength1[8] = Integer.parseInt("002") - 1;
    isEditable[8] 	 = true;
    decimalLength[8] = 0;
    dataType[8] 	= 1;

    fieldName[9] 	 = "JOBQUE     ".trim();
    fieldName1[9] 	 = "JOBQUE      ".trim();
    fieldDescription[9]   = "Job queue";
    fieldDescription1[9]  = "Job queue                     ".trim();

    fieldDescriptionlength[9] = fieldDescription[9].length();
    fieldLength[9] 	 = 10;
    fieldLength1[9] = Integer.parseInt("011") - 1;
    isEditable[9] 	 = true;
    decimalLength[9] = 0;
    dataType[9] 	= 1;

    fieldName[10] 	 = "JOBDSC     ".trim();
    fieldName1[10] 	 = "JOBDSC      ".trim();
    fieldDescription[10]   = "Job descri";
    fieldDescription1[10]  = "Job description               ".trim();

    fieldDescriptionlength[10] = fieldDescription[10].length();
    fieldLength[10] 	 = 10;
    fieldLength1[10] = Integer.parseInt("011") - 1;
    isEditable[10] 	 = true;
    decimalLength[10] = 0;
    dataType[10] 	= 1;

    fieldName[11] 	 = "OUTQUE     ".trim();
    fieldName1[11] 	 = "OUTQUE      ".trim();
    fieldDescription[11]   = "Output que";
    fieldDescription1[11]  = "Output queue                  ".trim();

    fieldDescriptionlength[11] = fieldDescription[11].length();
    fieldLength[11] 	 = 10;
    fieldLength1[11] = Integer.parseInt("011") - 1;
    isEditable[11] 	 = true;
    decimalLength[11] = 0;
    dataType[11] 	= 1;


    // Every column here has dataType 1, so none becomes numeric, and no column in this class sets
    // isLogicalField, so the expansion branch does not run for these columns.
    for (int i=0;i<columns;i++){
      if (dataType[i]==0)
        isNumeric[i]=true;
      if (isLogicalField[i])
        hasLogicalField=true;
      if (isLogicalField[i]){
        hasLogicalField=true;
        int temp_index;
        // The column's qualified SQL name is found through sqlFields1, and its first four
        // characters serve as the alias, e.g. "T01." from "T01.USRPRF"; the counter is reset so
        // each expansion gets its own depth budget.
        temp_index = getField_Index(sqlFields1, fieldName1[i]);
        String temp = sqlFields[temp_index].substring(0,4);
        recursivecounter = 0 ;
        exp_LogicalField[i] = get_exp_LogicalField(exp_LogicalField[i],temp);
      }
    }

    // Sorted names are computed before setSortKey and the calculation steps, because
    // get_calc_sqlExp walks sortedFieldName.
    sortedFieldName 	= getSortedFieldName(fieldName);
    sortedFieldName1 	= getSortedFieldName(fieldName1);

    setSortKey();
    set_calc_sqlExp1(calc_sqlExp1);


    // Selection criteria come last because they rewrite calculated fields using calc_sqlExp1; the
    // generated criteria names are then sorted.
    setSelectionCriteria();
    sortedCriteriaField=getSortedFieldName(criteriaField2);

  }

  // Expands references to other logical fields recursively, then swaps the T01. alias for the given one.
  String get_exp_LogicalField(String exp ,String alias) {
    // The counter is a field reset by the caller; calls proceed while it reads 0 to 20, and the
    // 22nd nested call returns this marker string instead, which stops cyclic definitions.
    if (recursivecounter++>20) return "INCORRECT RECURSIVE LOGICAL FIELD";
    for (int j=0;j<columns;j++){
      if (isLogicalField[j]) {
        // A hit counts as a reference only when the next character is not a letter or digit, so
        // "T01.ALL" would not match inside "T01.ALLMNT"; a hit at the end of the string counts.
        int pos = exp.indexOf("T01." + fieldName1[j]) ;
        int pos1 = pos + ("T01." + fieldName1[j]).length() ;
        if ( pos >= 0 ) {
          if ( exp.length() > pos1 ) {
            char c = exp.charAt(pos1) ;
            if ( c != ' ' && ((c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9')) )
            { continue ; }
          }
          // The reference is replaced in parentheses to keep operator precedence, and the scan
          // restarts on the new text because the inserted expression may hold further references.
          exp = mrcReplace(exp,"T01."+fieldName1[j],"("+exp_LogicalField[j]+")");
          return get_exp_LogicalField(exp,alias);
        }
      }
    }
    // Once no references are left, each "T01." is swapped for alias; when alias is "T01." the text
    // stays the same.
    return mrcReplace(exp,"T01.",alias);
  }

  private int recursivecounter ;

  String sqlqry="";
  /**
   * Qualified SQL name of the sort key; setSortKey replaces this array.
   */
  String keyFieldName2[] =  {"T01.USRPRF       ".trim()};
  /**
   * sqlFields holds the qualified names and sqlFields1 the bare ones, both in column order, with
   * T01 being the alias declared in sqlFile.
   */
  String sqlFields[] =  {"T01.USRPRF       ".trim(), "T01.WRKLIB       ".trim(), "T01.ALLMNT       ".trim(), "T01.ALLSUM       ".trim(), "T01.ALLDCT       ".trim(), "T01.ALLADM       ".trim(), "T01.ALLECS       ".trim(), "T01.ALLPRF       ".trim(), "T01.ALLAPP       ".trim(), "T01.JOBQUE       ".trim(), "T01.JOBDSC       ".trim(), "T01.OUTQUE       ".trim()};
  String sqlFields1[] =  {"USRPRF       ".trim(), "WRKLIB       ".trim(), "ALLMNT       ".trim(), "ALLSUM       ".trim(), "ALLDCT       ".trim(), "ALLADM       ".trim(), "ALLECS       ".trim(), "ALLPRF       ".trim(), "ALLAPP       ".trim(), "JOBQUE       ".trim(), "JOBDSC       ".trim(), "OUTQUE       ".trim()};
  String sqlFile =    "MRCAPPLLIB.MRCPRFIL T01";


  boolean hasJoinFile=false;
  String[] sqlJoinFile   = null;
  String[] sqlJoins   = null;
  String sqlJoinType   =null;
  /**
   * sqlWhere is null here, so setSelectionCriteria allocates nothing and the criteria arrays stay
   * null.
   */
  String[][] sqlWhere = null;
  String[] fieldConditions  = null;

  String user_DriverName="", user_DB_URL="";
  boolean user_With_LibName;

  boolean[]
    defaultSubTotal = new boolean[sequenceKeyNumber];

  /**
   * Two rows, one more than the number of sort keys, by twelve columns.
   */
  double totalLevels[][] = new double[sequenceKeyNumber+1][columns];
  int totalRecords;
  boolean byResultSet;

  /**
   * Resolves each ORDER BY field to its column index and copies that column's lengths and
   * calculation flag into the key arrays. Example: "USRPRF" is column 0, so key 0 gets lengths 10
   * and 10, sort "ASC" and SQL name "T01.USRPRF".
   */
  void setSortKey(){
    String[]
        orderByFieldName = new String[sequenceKeyNumber],
        name2 = new String[sequenceKeyNumber],
        sort = new String[sequenceKeyNumber];
    orderByFieldName[0] = "USRPRF    ".trim();
    int index;

    for (int i=0;i<sequenceKeyNumber;i++){
      index	= getField_Index(fieldName, orderByFieldName[i]);
      keyFieldName1[i] = fieldName1[index];
      keyFieldLen[i] = fieldLength[index];
      keyFieldLen1[i] = fieldLength1[index];
      keyIsCalc[i] = isCalculation[index];
      if(keyIsCalc[i]) sortWithCalc=true;

      // The sort direction and SQL name are looked up by position in the old keyFieldName, which
      // is why the arrays are swapped only after the loop.
      index	= getField_Index(keyFieldName, orderByFieldName[i]);
      sort[i] = sortType[index];

      // A calculated key sorts by its expanded SQL expression instead of a column name.
      if ( isCalculation[getField_Index(fieldName,keyFieldName[index])] ) {
        name2[i] = get_calc_sqlExp(keyFieldName1[index],0) ;
      } else name2[i] = keyFieldName2[index];

    }
    keyFieldName = orderByFieldName;
    keyFieldName2 = name2;
    sortType = sort;

  }

  /**
   * Each sqlWhere row holds field, relation, value and connector; the field must carry a
   * four-character prefix such as "T01.", which substring(4) strips before the column lookup.
   */
  void setSelectionCriteria(){
    if (sqlWhere != null) {
      int len=selectionCount = sqlWhere.length;
      criteriaField = new String[len];
      criteriaField1 = new String[len];
      criteriaField2 = new String[len];

      criteriaRelation = new String[len];
      criteriaValue = new String[len];
      criteriaValue1 = new String[len];
      criteriaValue2 = new String[len];
      criteriaLogical = new String[len];

      criteriaRuntime = new boolean[len];
      criteriaByField = new boolean[len];
      int j=1;
      for (int i=0;i<len;i++){
        criteriaField2[i] = sqlWhere[i][0].trim();
        criteriaField1[i] = criteriaField2[i].substring(4);
        criteriaField[i] = fieldName[getField_Index(fieldName1, criteriaField1[i])];
        criteriaRelation[i] = sqlWhere[i][1].trim();
        criteriaValue2[i] = sqlWhere[i][2].trim();
        criteriaLogical[i] = sqlWhere[i][3].trim();

        // A value starting with '?' is asked for at run time and cleared; a value starting with
        // '&' names another field, and the '&' is dropped.
        if (criteriaValue2[i].length()>0){
          char c=criteriaValue2[i].charAt(0);
          if (c=='?'){
            criteriaValue2[i]="";
            criteriaRuntime[i]=hasRuntime=true;
          } else if (c=='&') {criteriaByField[i]=true;
            criteriaValue2[i]=criteriaValue2[i].substring(1);
          }
        }

        // criteriaField2 is overwritten with a generated parameter name: the first runtime
        // criterion on USRPRF becomes "R001_USRPRF", and a fixed criterion in row 0 becomes
        // "S001_USRPRF"; runtime ones are numbered by their own counter j, fixed ones by row.
        if (criteriaRuntime[i])
          criteriaField2[i] = j>9 ? "R0" : "R00" + j++ + "_" + criteriaField[i];
        else criteriaField2[i] = i>9 ? "S0" : "S00" + (i+1) + "_" + criteriaField[i];

      }  // for

      // Calculated fields in the WHERE rows are swapped for their expressions before the
      // field-to-field values are expanded below.
      set_calc_sqlWhere();

      for (int i=0;i<len;i++){
        if (criteriaByField[i]){
          for (int j1=0;j1<calcName1.length;j1++){
            if ( criteriaValue2[i].indexOf(calcName1[j1]) >= 0 ) {
              String temp = get_calc_sqlExp(calcName1[j1],0) ;
              // The "&T01." form is replaced first so that the bare "T01." replacement leaves no
              // '&' in front of the expression.
              criteriaValue2[i] = mrcReplace(criteriaValue2[i], "&T01."+calcName1[j1], temp);
              criteriaValue2[i] = mrcReplace(criteriaValue2[i], "T01."+calcName1[j1], temp);
            }
          }
        }
      }

    }
  }

  /**
   * No calculated fields are defined here: calc_exp_Num is 0, so the calculation helpers do no
   * work.
   */
  String calcName[] = new String[0];
  String calcName1[] = new String[0];
  String calc_sqlExp[] = new String[0];
  int calc_exp_Num = 0;
  String calc_sqlExp1[] ;

  /**
   * Builds calc_sqlExp1 only when the argument is null and calculations exist; a non-null argument
   * leaves the field unchanged.
   */
  void set_calc_sqlExp1(String[] calc_sql) {
    if (calc_sql == null && calc_exp_Num > 0){
      calc_sqlExp1 = new String[calc_exp_Num];
      for (int i = 0; i<calc_exp_Num;i++){
        calc_sqlExp1[i] = get_calc_sqlExp(calcName1[i],0);
      }
    }
  }

  /**
   * Requires calc_sqlExp1 and sqlWhere to be set; a row whose field name ends with a calculated
   * name has that field replaced by the calculation's expression.
   */
  void set_calc_sqlWhere(){
    if (calc_sqlExp1 != null && calc_exp_Num > 0){
      for (int i = 0; i < sqlWhere.length;i++){
        for (int j = 0 ; j< calc_exp_Num ; j++) {
          if (sqlWhere[i][0].endsWith(calcName1[j]) && calc_sqlExp1[j] != null ){
            sqlWhere[i][0] = calc_sqlExp1[j];
          }
        }
      }
    }
  }

  /**
   * Looks up the expression stored for calc_Name and rewrites it into SQL: plain columns in it
   * become their qualified sqlFields name, and calculated ones are expanded recursively. Depth
   * above 30 or an unknown name yields an empty string, while a null stored expression is returned
   * as null.
   */
  String get_calc_sqlExp(String calc_Name , int level) {
    String exp = "";
    if (level > 30) return exp;
    for (int i = 0 ;i <calc_exp_Num ; i++) {
      if (calcName1[i].equals(calc_Name)) {
        exp = calc_sqlExp[i];
        break;
      }
    }
    if ( exp != null && exp.length() > 0 ) {
      // Columns are tried in sortedFieldName order; after the first qualified match, continue
      // label moves on to the next column.
      label: for (int i = 0; i < fieldName.length ;i++) {
        int field_index = getField_Index(fieldName,sortedFieldName[i]);
        if ( exp.indexOf( fieldName[field_index] ) >= 0) {
          if ( !isCalculation[field_index] ) {
            for (int j = 0 ;j < sqlFields.length;j++) {
              if ( sqlFields[j].endsWith("."+fieldName1[field_index]) ) {
                exp = mrcReplace(exp,fieldName[field_index],sqlFields[j]);
                continue label;
              }
            }
          } else {
            // level is incremented in place, so later columns in the same pass also recurse at the
            // raised depth.
            exp = mrcReplace(exp,fieldName[field_index],get_calc_sqlExp(fieldName1[field_index],++level));
          }
        }
      }
    }
    return exp;
  }

  /**
   * Stores name in the first null slot and stops there, and returns false when output is false and
   * name already appears before that slot. Example: names {"A", null}, name "A" and output false
   * give false, and names becomes {"A", "A"}.
   */
  boolean needMap(String names[], boolean output, String name){
    int len = names.length; boolean result = true;
    for (int i=0;i<len;i++){
      if (names[i] == null ) {names[i] = name; break;}
      else if (names[i].equals(name) && !output) { result= false;}
    }
    return result;
  }

}
