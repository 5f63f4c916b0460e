package GARTANIA;

import GARTANIA.extobj.WebOption;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Holds the column metadata and the join mapping for one file with 5 display columns and a single
 * search key. Subclasses provide the request handling.
 */
abstract class M05008sb extends GARTANIAServlet{

  Connection connection, connection1;
  @Override
  public void init(ServletConfig config) throws ServletException{
  	super.init(config);
  }
  
  String sysName="*LOCAL";   //name of AS400
  String sys1;
  String library="GARTANIA    ".trim();  // library name
  String className="M05008s     ".trim();  // Java class name
  /**
   * After trimming this is "MRCPSM05008s_".
   */
  String prefix=library+className+"_";       // Prefix of connection name of connection pool.
  String default_Path="/mrcjava/"+library+"/";

  boolean update_pool;         //true: update the connection pool ; false: initiate the connection pool

  int driverIndex;             //Choose the driver to call
  int query_type=1;     // The query type: 1-sequence read; 2-random read.
  int max_conns=10;	// The maximum allowed number of connections in the connection pool.
  PreparedStatement pstmt;    // prepare the SQL statement
  ResultSet rs;        //The query result set
  String dataTable[][];	//The query result data

  boolean noNext,noPrev;
  boolean keepResultSetAlive; //Whether to keep ResultSet objects open between client requests during multiple request
  int action, pre_Action, recpos, isReadE,isSLink,chk_contain,chk_matched;
  String[] sqlStatement;
  int app_type;  // The variable to hold the app type of current user, it will be changed when the user chooses different app type.
  int tableRows, currentRow; //tableRows: total number of matched rows of the current query; currentRow: the current row number

  boolean gotoQuery;

  // Whether it is authorized.
  boolean authorized;
  String userfile_path="/mrcjava/servet";
  String head_file="mrc_head.html",foot_file="mrc_foot.html";	//The default file name of head and foot of the HTML pages.

  String passWord="";
  boolean db_login;
  String profile_ID="",as400_PW="";
  String table_names="";

  String profile_ID1="";
  String as400_PW1="";

  /**
   * Evaluates to "GARTANIA/M05008s.html".
   */
  String skeleton_html=library+"/M05008s  ".trim()+".html";;
  String errMsgFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt";
  String sessionID="";
  boolean one_step;

  int debug;

  String libName[]={library};
  String tableName[]={"QR105008  ".trim()};

  int searchKeysNumber=1;
  int columns=5;  // 5 fields for the display purpose
  int rows=10;  // rows per page

  String condition[]=new String[searchKeysNumber];
  String keyFieldName[]=new String[searchKeysNumber];
  String keyFieldName1[]=new String[searchKeysNumber];
  String keyFieldValue[]=new String[searchKeysNumber];
  String keyFieldValue1[]=new String[searchKeysNumber];

  int keyFieldLen[]=new int[searchKeysNumber];
  int keyFieldLen1[]=new int[searchKeysNumber];

  String sortType[]=new String[searchKeysNumber];
  String fieldName[]= new String[columns];
  String sortedFieldName[]= new String[columns];
  String fieldName1[]= new String[columns];
  String sortedFieldName1[]= new String[columns];

  String fieldValue[]=new String[columns];
  boolean isKey[]=new boolean[columns];
  boolean isEditable[]=new boolean[columns];
  boolean isDisplay[]=new boolean[columns];
  boolean isNumeric[] =new boolean[columns];
  int dataType[]=new int[columns];
  String pattern[]=new String[columns];
  int decimalLength[]=new int[columns];

  String fieldDescription[]=new String[columns];
  int fieldDescriptionlength[]=new int[columns];

  int fieldLength[]=new int[columns];
  int fieldLength1[]=new int[columns];
  boolean isCalculation[]=new boolean[columns];
  boolean upperCase[]=new boolean[columns];
  boolean checkValid[]=new boolean[columns];

  String relation[]=new String[columns];
  String conditionValue[]=new String[columns];
  String selectionStr[]=new String[columns];
  boolean criteriaByField[];  //Selection criteria take its value from the value of a field
  int errCode;
  String errMsg="";
  String unCheckedValue[]=new String[columns];
  String editErr[]=new String[columns];

  String add_redir, upd_redir, dlt_redir, all_redir;

  String defaultValue[]=new String[columns];  // The default values.

    boolean isLogicalField[]=new boolean[columns];   //denotes if a field is a logical field
    String exp_LogicalField[]=new String[columns];   //expression for a logical field
    String exp_LogicalField1[]=new String[columns];
    boolean hasLogicalField;
    String conn_pro = "";   //connection pool class
    private int recursivecounter;

  public void initiation(){

    fieldName[0]= "RETRN      ".trim();
    fieldName1[0]= "RETRN       ".trim();
    isKey[0]=true;
    keyFieldName[0]= "RETRN       ".trim();
    keyFieldName1[0]= fieldName1[0];
    keyFieldLen[0]=5;
    // 6-1 gives 5, the same as keyFieldLen[0]. The other fieldLength1 entries follow this pattern,
    // e.g. 51-1 = 50.
    keyFieldLen1[0]=Integer.parseInt("006")-1;
    sortType[0]="ASC";

    fieldDescription[0]= "Retrieval";
    fieldDescriptionlength[0]=fieldDescription[0].length();
    fieldLength[0]=5;
    fieldLength1[0]=Integer.parseInt("006")-1;
    decimalLength[0]=0;
    dataType[0]=0;
    pattern[0]="####";
    isEditable[0]=true;

    fieldName[1]= "PROFL      ".trim();
    fieldName1[1]= "PROFL       ".trim();

    fieldDescription[1]= "Profile";
    fieldDescriptionlength[1]=fieldDescription[1].length();
    fieldLength[1]=50;
    fieldLength1[1]=Integer.parseInt("051")-1;
    decimalLength[1]=0;
    dataType[1]=1;
    isEditable[1]=true;

    fieldName[2]= "RETDS      ".trim();
    fieldName1[2]= "RETDS       ".trim();

    fieldDescription[2]= "Retrieval";
    fieldDescriptionlength[2]=fieldDescription[2].length();
    fieldLength[2]=100;
    fieldLength1[2]=Integer.parseInt("101")-1;
    decimalLength[2]=0;
    dataType[2]=1;
    isEditable[2]=true;

    fieldName[3]= "PRGNAM     ".trim();
    fieldName1[3]= "PRGNAM      ".trim();

    fieldDescription[3]= "Program Na";
    fieldDescriptionlength[3]=fieldDescription[3].length();
    fieldLength[3]=10;
    fieldLength1[3]=Integer.parseInt("011")-1;
    decimalLength[3]=0;
    dataType[3]=1;
    isEditable[3]=true;
    upperCase[3]=true;
    checkValid[3]=true;
    relation[3]="RG";
    conditionValue[3]="A Z999999999";

    fieldName[4]= "VB_005     ".trim();
    // The display name differs from the database column here. fieldName1 always holds the names
    // used in sqlFields1.
    fieldName1[4]= "CSAT#       ".trim();

    fieldDescription[4]= "C/S Applic";
    fieldDescriptionlength[4]=fieldDescription[4].length();
    fieldLength[4]=3;
    fieldLength1[4]=Integer.parseInt("004")-1;
    decimalLength[4]=0;
    dataType[4]=0;
    pattern[4]="####";
    isEditable[4]=true;

    sortedFieldName=getSortedFieldName(fieldName);
    sortedFieldName1=getSortedFieldName(fieldName1);

    for(int i=0;i<columns;i++){
      if(dataType[i]==0) isNumeric[i]=true;

      if(isLogicalField[i]) {
        hasLogicalField=true;
        int index=getField_Index(sqlFields1,fieldName1[i]);
        // The first 4 characters are the table alias with its dot, e.g. "T01.".
        String temp = sqlFields[index].substring(0,4);
        exp_LogicalField1[i]=mrcReplace(exp_LogicalField[i],temp,"");
        recursivecounter=0;
        exp_LogicalField[i]=get_exp_LogicalField(exp_LogicalField[i],temp);
      }


    }
    // Must run after the field arrays above are filled, since the table and key mappings are
    // derived from them.
    defineVariables();
  }

  // Recursively expands references to other logical fields, then replaces the T01. prefix with the alias
  String get_exp_LogicalField(String exp, String alias) {
    // Depth guard: a logical field that refers back to itself stops after 21 calls and yields this
    // marker text instead of overflowing the stack. initiation() resets the counter before each
    // field, so the limit applies per field.
    if(recursivecounter++ >20) return "INCORRECT RECURSIVE LOGICAL FIELD";
    for(int i=0;i<columns;i++) {
      if(isLogicalField[i]) {
        int pos=exp.indexOf("T01."+fieldName1[i]);
        int pos1=pos+("T01."+fieldName1[i]).length();
        if(pos>=0) {
          if(exp.length()>pos1) {
            char c=exp.charAt(pos1);
            // A match followed by a letter or digit is a longer column name that merely starts
            // with this one (e.g. T01.RETRN inside T01.RETRNX), so it is not replaced.
            if(c!=' '&&((c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9'))) continue;
          }
          exp=mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
          // Restart from the beginning, because the inserted expression may itself contain further
          // logical-field references.
          return get_exp_LogicalField(exp,alias);
        }
      }
    }
    // The T01. alias is replaced only after every nested reference has been expanded.
    return mrcReplace(exp,"T01.",alias);
  }

  String sqlqry="";
  // The field information of the first table. Main use: link between several tables
  String keyFieldName2[]={"T01.RETRN        ".trim()};
  String sqlFields[]={"T01.RETRN        ".trim(),"T01.PROFL        ".trim(),"T01.RETDS        ".trim(),"T01.PRGNAM       ".trim(),"T01.CSAT#        ".trim()};
  String sqlFields1[]={"RETRN        ".trim(),"PROFL        ".trim(),"RETDS        ".trim(),"PRGNAM       ".trim(),"CSAT#        ".trim()};
  String sqlFile="GARTANIA.FENNELIN50 T01";
  // The following arrays only apply when multiple files are joined.
  boolean hasJoinFile=false;
  String sqlJoinFile[]=null;
  String sqlJoins[]=null;
  String sqlJoinType=null;  // The join type; if it is empty, use LeftOuter join
  String sqlWhere[][]=null;  // The extra where condition that is not included in the join condition

  String fieldConditions[]=null;
  String defaultMode; //Default edit mode.  x = select, a=add, u=update, d=delete

  String action_mode;
  String mode1;  // The variable to record the input mode
  String updateFieldName[];  // The variable to store the field names got from the edit page.
  String updateFieldValue[];  // The variable to store the field values got from the edit page.
  int updateFieldType[];    // The variable to store the field types got from the edit page.
  boolean updateFieldKey[]; // The variable to store the field keys got from the edit page.

  String default_mode="U"; //Default edit mode.   U=update.
  int allow_add, allow_update, allow_delete;   // define which buttons will be displayed
  String user_DriverName="",user_DB_URL="";  // user defined driver name and access address.
  boolean user_With_LibName;

  boolean radio_hidden;  // When it is TRUE, hidden the radio box for the record. Default: FALSE

  String act_mode_a,act_mode_u,act_mode_d;   // define the action for the operation button.

  int numOfTable=1,numOfKeys=searchKeysNumber;
  String lib_tableNames[];
  String lib_tableNames1[];
  String linkFieldNames[][];
  String keyFieldNames[][];
  String fieldNames[][];
  int keyFieldTypes[][];
  int fieldTypes[][];
  Vector row_Vector[];

  // Field mapping across the joined tables
  int fieldIndex[];
  String joinedTable_fieldNames[][];

  // Keeps User Inputs. Needs to be used when the page is refreshed
  String userInputValues[]=new String[columns];
  boolean isUserInput[]=new boolean[columns];  // true:User input;  false:Query result.

    DataLookupPage extobj001;

    void defineVariables(){
      if(hasJoinFile) {
              // The joined files plus the primary file.
              numOfTable=sqlJoinFile.length+1;
              numOfKeys=Math.max(getMax_Keys(sqlJoins),searchKeysNumber);
      }
      // Index 0 and index 1 both describe the primary file, and joined files start at index 2,
      // hence numOfTable+1 slots.
      lib_tableNames=new String[numOfTable+1];
      lib_tableNames1=new String[numOfTable+1];
      linkFieldNames=new String[numOfTable+1][numOfKeys];
      keyFieldNames=new String[numOfTable+1][numOfKeys];
      keyFieldTypes=new int[numOfTable+1][numOfKeys];
      fieldNames=new String[numOfTable+1][columns];
      fieldTypes=new int[numOfTable+1][columns];
      row_Vector= new Vector[rows];
      joinedTable_fieldNames=new String[numOfTable+1][columns];
      sqlStatement=new String[numOfTable+1];

      setSelectionCriteria();
      setLib_tableNames();
      setTableKeyNames(sqlFields,sqlJoins);
      setTableFieldNames(sqlFields);
      setJoinedTable_fieldNames();
      setFieldIndex();
    }

    void setSelectionCriteria(){
      if(sqlWhere!=null){
        int len=sqlWhere.length;
        String[] criteriaValue=new String[len];
        criteriaByField=new boolean[len];
        for(int i=0;i<len;i++){
          criteriaValue[i]=sqlWhere[i][2].trim();
          if(criteriaValue[i].length()>0&&criteriaValue[i].charAt(0)=='&'){
            criteriaByField[i]=true;
            sqlWhere[i][2]=criteriaValue[i].substring(1);
          }
        }
      }
    }


    void setJoinedTable_fieldNames(){
      joinedTable_fieldNames[0]=fieldNames[0];
      joinedTable_fieldNames[1]=fieldNames[1];
      // Each entry holds the previous table's fields plus this table's non-key fields. Cloning
      // keeps the earlier entries unchanged.
      for(int i=2;i<=numOfTable;i++) {
        joinedTable_fieldNames[i]=joinedTable_fieldNames[i-1].clone();
        int iCols=getColumns(fieldNames[i]);
        int column=getColumns(joinedTable_fieldNames[i]);
        for(int j=getColumns(keyFieldNames[i]);j<iCols;j++)
          joinedTable_fieldNames[i][column++]=fieldNames[i][j];
      }
    }

    void setFieldIndex(){
      int cols = joinedTable_fieldNames[numOfTable].length;
      fieldIndex = new int[cols];
      int k=0;
      for(int i=0;i<cols;i++){
        // substring(4) removes the 4-character alias prefix, e.g. "T01.CSAT#" becomes "CSAT#",
        // which is found at index 4 of fieldName1.
        fieldIndex[k++]=getField_Index(fieldName1,joinedTable_fieldNames[numOfTable][i].substring(4));
      }
    }

    // return the number of columns of an array and null elements are not counted
    int getColumns(String[] sa){
      int i;
      // Counts only the leading non-null entries. Anything after the first null is ignored.
      for(i=0;i<sa.length&&sa[i]!=null;i++) ;
      return i;
    }

    int getMax_Keys(String[] condition){
      int size=1;
      for(int i=0; i<condition.length;i++){
        String[] temp=getTokens(condition[i]," ");
        if(temp!=null&&temp.length>size)
        size=temp.length;
      }
      // Each extra key adds an "AND" token plus a condition token, so 3 tokens ("T02.A=T01.A AND
      // T02.B=T01.B") give 1+(3-1)/2 = 2 keys. The result is never below 1.
      return 1+(size-1)/2;
    }

    void setLib_tableNames(){
      lib_tableNames[0]=lib_tableNames[1] = sqlFile;
      if(hasJoinFile)
        for(int i=2;i<lib_tableNames.length;i++)
          lib_tableNames[i]=sqlJoinFile[i-2];
      lib_tableNames1[0]=lib_tableNames1[1] = libName[0]+"."+tableName[0]+" T01";
      if(hasJoinFile)
        for(int i=2;i<lib_tableNames1.length;i++)
          lib_tableNames1[i] = libName[0]+"."+tableName[i-1]+" "+getTableAlias("T",i);
    }

    void setTableKeyNames(String[] fields, String[] joinConditions){
      for(int i=0;i<searchKeysNumber;i++){
        linkFieldNames[0][i]=linkFieldNames[1][i]=keyFieldName2[i];
        keyFieldNames[0][i]=keyFieldNames[1][i]=keyFieldName2[i];
        keyFieldTypes[0][i]=keyFieldTypes[1][i]=dataType[getField_Index(fields,keyFieldName2[i])];
      }
      if(hasJoinFile)
        for(int i=2;i<numOfTable+1;i++)
          keyFieldNames[i]=getTableKeyNames(fields,i,joinConditions);
    }


    /* For a link condition T02.XXXXXXXXX=T01.YYYYYYYYY, the key field T02.XXXXXXXXX is returned
    for the joined table and T01.YYYYYYYYY is stored in linkFieldNames[index][].
    */
    String[] getTableKeyNames(String[] fields, int index, String[] joinConditions){
      String t[] = new String[numOfKeys];
      // Join conditions start at table 2, so table i uses entry i-2. The tokens are split on
      // blanks, so each "Tnn.X=Tmm.Y" must contain no spaces.
      String cond[] = getTokens(joinConditions[index-2]," ");
      int i,j=0;
      for(i=0;i<cond.length;i++){
        String name=getSubstring(cond[i],null,"=").trim();
        // Only the side carrying this table's alias is its key. The other side is the linked field
        // in an earlier table.
        if(name.startsWith(getTableAlias("T",index)+".")){
          t[j]=name;
          name=getSubstring(cond[i],"=",null).trim();
          linkFieldNames[index][j]=name;
          keyFieldTypes[index][j++]=dataType[getField_Index(fields,name)];
        }
      }
      return t;
    }

    void setTableFieldNames(String[] fields){
      fieldNames[0]=fields;
      fieldTypes[0]=dataType;
      if(hasJoinFile){
        for(int i=1;i<numOfTable+1;i++)
          fieldNames[i] = getTableFieldNames(fields,getTableAlias("T",i));
      }else
        fieldNames[1] = getTableFieldNames(fields,"T01");
    }

    String[] getTableFieldNames(String[] fields,String tName){
      String[] t = new String[fields.length];
      // The table number comes from the alias digits, e.g. "T03" gives 3.
      int j=0,index=Integer.parseInt(tName.substring(1));
      // For joined tables the key fields are placed first. setJoinedTable_fieldNames relies on
      // this order to skip them.
      if(!tName.equals("T01"))
        for(int i=0;i<keyFieldNames[index].length;i++){
          if(keyFieldNames[index][i]!=null){
            fieldTypes[index][j]=keyFieldTypes[index][i];
            t[j++]=keyFieldNames[index][i];
          }
        }
      for(int i=0;i<fields.length;i++){
        if(fields[i].startsWith(tName)){
          fieldTypes[index][j]=dataType[i];
          t[j++]=fields[i];
        }
      }
      return t;
    }


  boolean checkErrMsg(){
    // A positive errCode left from earlier fails the check even when errMsg is now empty.
    if(errCode>0) return false;   //Only error code > 0 is a true error
    // A message whose first three characters are non-blank counts as an error. If getNumericString
    // accepts them, they become errCode and are removed from the text, e.g. "012Bad value" gives
    // errCode 12 and errMsg "Bad value". Blank or shorter messages return true.
    if(errMsg!=null&&errMsg.trim().length()>2){
      String ec=errMsg.substring(0,3).trim();
      String ecn=getNumericString(ec);
      if(ec.length()>0){
        if(ecn!=null){
          errMsg=errMsg.substring(3);
          errCode=Integer.parseInt(ecn);
        }
        return false;
      }
    }
    return true;
  }

  boolean callUserMethod002(String[][] data, int rows, int leng, String objloc){
    if(data==null||data.length<=0) return true;
    String[] pName = new String[7];
    boolean[] pDesc = new boolean[7];

    WebOption extobj002 = new WebOption(req);

    pName[1] = "RETDS     ".trim();
    pName[2] = "PRGNAM    ".trim();
    String[] name = new String[pName.length];
    // Slot 0 receives the message from edit(). Slots 1 and 2 carry RETDS and PRGNAM from the first
    // data row only.
    String[] pValue = new String[]{null,data[0][getField_Index(fieldName,pName[1])],data[0][getField_Index(fieldName,pName[2])],null,null,null,null};

    // edit() receives the pValue array itself, and its contents are read back afterwards.
    extobj002.edit(pValue,connection,objloc);

    // pDesc is never set to true, so each distinct name is written back the first time it is seen.
    if(needMap(name, pDesc[1], pName[1]))
      data[0][getField_Index(fieldName,pName[1])]= (pValue[1]==null? "" : pValue[1]);
    if(needMap(name, pDesc[2], pName[2]))
      data[0][getField_Index(fieldName,pName[2])]= (pValue[2]==null? "" : pValue[2]);

    // A null message becomes empty, which checkErrMsg treats as no error unless errCode is already
    // positive.
    errMsg= (pValue[0]==null? "" : pValue[0]);
    return checkErrMsg();
  }

  boolean callUserMethod001(String[][] data, int row){
    if(data==null||data.length<=0) return true;
    String[] pName = new String[1];

    pName[0] = "VB_005    ".trim();
    int index = getField_Index(fieldName,pName[0]);

    extobj001 = new DataLookupPage(connection, req);
    String[] pValue = new String[]{data[row][getField_Index(fieldName,pName[0])]};
    // The result is stored against the VB_005 column for the given row.
    selectionStr[index] = extobj001.getSelect("App Type  ",pName,pValue,"select",2);
    return true;
  }

  /**
   * Records name in the first free slot of names. Returns false only when the name was already
   * recorded and output is false.
   */
  boolean needMap(String[] names, boolean output, String name){
    int len = names.length;
    boolean result = true;
    for(int i=0;i<len;i++){
      if(names[i]==null){
        names[i]=name;
        break;
      }
      if((names[i].equals(name))&&!output)
        result = false;
    }
    return result;
  }
}
