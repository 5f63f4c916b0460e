/*
 * Holds the column, key and table metadata for a maintenance program over one table,
 * GARTANIA.FENNELIN24 (alias T01), with eight columns, plus two user-exit hooks. initiation() must
 * run first: it fills the per-column arrays, expands any logical-field expressions, and then calls
 * defineVariables(). defineVariables() builds per-table arrays in a fixed order. Table names and
 * key names are set before field names, because getTableFieldNames reads keyFieldNames. Joined
 * field lists are built before setFieldIndex, which reads them. Index 0 and index 1 of every
 * per-table array both describe the main table, and any join tables start at index 2.
 */
package GARTANIA;

import GARTANIA.extobj.WebOption;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

abstract class M02008sb extends GARTANIAServlet {

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	String sysName="*LOCAL",sys1;
	/**
	 * Each padded literal is trimmed, so library is "GARTANIA", className is "M02008s", and prefix
	 * becomes "GARTANIAM02008s_".
	 */
	String library="GARTANIA    ".trim(), className="M02008s     ".trim();
	String prefix=library+className+"_";
	String default_Path="/mrcjava/"+library+"/";
	boolean update_pool;
	int driverIndex;

	/**
	 * max_conns and query_type are plain initial values. rows caps the page size and sizes
	 * row_Vector in defineVariables.
	 */
	int query_type=1,max_conns=10;
    String[][] dataTable;
	boolean noNext,noPrev,keepResultSetAlive;
	int action,pre_Action,recpos,isReadE,isSLink,chk_contain,chk_matched;
	String[] sqlStatement;
	int app_type,tableRows,currentRow;
    String userfile_path="/mrcjava/servet";
    String head_file="mrc_head.html";
    String foot_file="mrc_foot.html";
  
	/**
	 * Trimming gives "GARTANIA/M02008s.html".
	 */
	String skeleton_html = library+"/M02008s  ".trim()+".html";
    String errMsgFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt";

	String[] libName = {library};
	String[] tableName = {"QR102008  ".trim()};
	int searchKeysNumber=1,columns=8;
	int rows=10;

	/**
	 * Every key array has searchKeysNumber (1) slots, and every per-column array has columns (8)
	 * slots. The same index in each array refers to the same column.
	 */
	String[] condition=new String[searchKeysNumber];
	String[] keyFieldName=new String[searchKeysNumber];
	String[] keyFieldName1=new String[searchKeysNumber];
	String[] keyFieldValue=new String[searchKeysNumber];
	String[] keyFieldValue1=new String[searchKeysNumber];
	int[] keyFieldLen=new int[searchKeysNumber];
	int[] keyFieldLen1=new int[searchKeysNumber];
	String[] sortType=new String[searchKeysNumber];
	String[] fieldName=new String[columns];
	String[] sortedFieldName=new String[columns];
	String[] fieldName1=new String[columns];
	String[] sortedFieldName1=new String[columns];
	String[] fieldValue=new String[columns];
	boolean[] isKey=new boolean[columns];
	boolean[] isEditable=new boolean[columns];
	boolean[] isDisplay=new boolean[columns];
    boolean[] isNumeric=new boolean[columns];
    int[] dataType=new int[columns]; 
    String[] pattern=new String[columns];
    int[] decimalLength=new int[columns]; 
    String[] fieldDescription=new String[columns];
    int[] fieldDescriptionlength=new int[columns];
    int[] fieldLength=new int[columns];
    int[] fieldLength1=new int[columns];
    boolean[] isCalculation=new boolean[columns];
    boolean[] upperCase=new boolean[columns];
    boolean[] checkValid=new boolean[columns];
    String[] relation=new String[columns];   
    String[] conditionValue=new String[columns];
	String[] selectionStr=new String[columns];
	boolean[] criteriaByField; 
	
    int errCode;
    String errMsg="";
    String[] unCheckedValue=new String[columns];
    String[] editErr=new String[columns];

	String add_redir;
	String upd_redir;
	String dlt_redir;
	String all_redir;

	String[] defaultValue=new String[columns];
	boolean[] isLogicalField=new boolean[columns];
	String[] exp_LogicalField=new String[columns];
	String[] exp_LogicalField1=new String[columns];
	boolean hasLogicalField;

	String conn_pro="";
	private int recursivecounter;

	/**
	 * Index i across fieldName, fieldName1, sqlFields and sqlFields1 names the same column.
	 * fieldName is what the user-exit methods look fields up by, and fieldName1 matches
	 * sqlFields1. Slot 7 is the one place where the two differ: "VB_008" versus "CSAPP#".
	 */
	public void initiation(){
              fieldName[0]="RETRN      ".trim();
              fieldName1[0]="RETRN       ".trim();
              isKey[0]=true;
              keyFieldName[0]="RETRN       ".trim();
              keyFieldName1[0]=fieldName1[0];
              keyFieldLen[0]=5;
              // The length strings hold the length plus one, so "006" gives 5, matching
              // keyFieldLen[0].
              keyFieldLen1[0]=Integer.parseInt("006")-1;
              sortType[0]="ASC";
              fieldDescription[0]="Retrieval";
              fieldDescriptionlength[0]=fieldDescription[0].length();
              fieldLength[0]=5;
              fieldLength1[0]=Integer.parseInt("006")-1;
              decimalLength[0]=0;
              dataType[0]=0;
              pattern[0]="####";
              isEditable[0]=true;

              fieldName[1]="PROFL      ".trim();
              fieldName1[1]="PROFL       ".trim();
              fieldDescription[1]="Profile";
              fieldDescriptionlength[1]=fieldDescription[1].length();
              fieldLength[1]=50;
              fieldLength1[1]=Integer.parseInt("051")-1;
              decimalLength[1]=0;
              dataType[1]=1;
              isEditable[1]=true;

              fieldName[2]="RETDS      ".trim();
              fieldName1[2]="RETDS       ".trim();
              fieldDescription[2]="Retrieval";
              fieldDescriptionlength[2]=fieldDescription[2].length();
              fieldLength[2]=100;
              fieldLength1[2]=Integer.parseInt("101")-1;
              decimalLength[2]=0;
              dataType[2]=1;
              isEditable[2]=true;

              fieldName[3]="SUMDET     ".trim();
              fieldName1[3]="SUMDET      ".trim();
              fieldDescription[3]="Summary/De";
              fieldDescriptionlength[3]=fieldDescription[3].length();
              fieldLength[3]=1;
              fieldLength1[3]=Integer.parseInt("002")-1;
              decimalLength[3]=0;
              dataType[3]=1;
              isEditable[3]=true;
			  // Validation is switched on per column by checkValid. The check uses the relation
			  // code together with conditionValue, a space-separated value list such as "D S".
			  checkValid[3]=true;
			  relation[3]="RD";
			  conditionValue[3]="D S";

              fieldName[4]="RPTNAM     ".trim();
              fieldName1[4]="RPTNAM      ".trim();
              fieldDescription[4]="Ret RPG Na";
              fieldDescriptionlength[4]=fieldDescription[4].length();
              fieldLength[4]=10;
              fieldLength1[4]=Integer.parseInt("011")-1;
              decimalLength[4]=0;
              dataType[4]=1;
              isEditable[4]=true;
              upperCase[4]=true;
              checkValid[4]=true;
              relation[4]="RG";
              conditionValue[4]="A Z999999999";

              fieldName[5]="JDFTVL     ".trim();
              fieldName1[5]="JDFTVL      ".trim();
              fieldDescription[5]="Select onl";
              fieldDescriptionlength[5]=fieldDescription[5].length();
              fieldLength[5]=1;
              fieldLength1[5]=Integer.parseInt("002")-1;
              decimalLength[5]=0;
              dataType[5]=1;
              isEditable[5]=true;
			  checkValid[5]=true;
			  relation[5]="RD";
			  conditionValue[5]="N Y";

              fieldName[6]="CSAPP      ".trim();
              fieldName1[6]="CSAPP       ".trim();
              fieldDescription[6]="as Web Rep";
              fieldDescriptionlength[6]=fieldDescription[6].length();
              fieldLength[6]=1;
              fieldLength1[6]=Integer.parseInt("002")-1;
              decimalLength[6]=0;
              dataType[6]=1;
              isEditable[6]=true;
              upperCase[6]=true;
			  checkValid[6]=true;
			  relation[6]="RD";
			  conditionValue[6]="O Y N";

              fieldName[7]="VB_008     ".trim();
              fieldName1[7]="CSAPP#      ".trim();
              fieldDescription[7]="C/S Appl.";
              fieldDescriptionlength[7]=fieldDescription[7].length();
              fieldLength[7]=3;
              fieldLength1[7]=Integer.parseInt("004")-1;
              decimalLength[7]=0;
              dataType[7]=0;
              pattern[7]="####";
              isEditable[7]=true;
		// The sorted name arrays are rebuilt from the finished field names, so they must come
		// after every column above is filled.
		sortedFieldName=getSortedFieldName(fieldName);
		sortedFieldName1=getSortedFieldName(fieldName1);
		for(int i=0;i<columns;i++){
			// A dataType of 0 marks a numeric column, which here means slots 0 and 7.
			if(dataType[i]==0) isNumeric[i]=true;
			if(isLogicalField[i]){
				hasLogicalField=true;
				int index=getField_Index(sqlFields1,fieldName1[i]);
				// The first four characters of the column's SQL name are its alias prefix, for
				// example "T01." from "T01.RETRN".
				String temp=sqlFields[index].substring(0,4);
				exp_LogicalField1[i]=mrcReplace(exp_LogicalField[i],temp,"");
				// The counter is reset for each column so that the depth limit applies to one
				// expansion at a time.
				recursivecounter=0;
				exp_LogicalField[i]=get_exp_LogicalField(exp_LogicalField[i],temp);
			}
		}

		defineVariables();
	}

	/**
	 * Inlines logical-field references into an expression, one at a time, recursing after each
	 * substitution until none remain. At that point every remaining "T01." prefix is replaced with
	 * alias. Past 21 calls it returns the error text instead, which stops cycles between logical
	 * fields that refer to each other.
	 */
	String get_exp_LogicalField(String exp,String alias){
		if(recursivecounter++>20) return "INCORRECT RECURSIVE LOGICAL FIELD";
		for(int i=0;i<columns;i++){
			if(isLogicalField[i]){
				int pos=exp.indexOf("T01."+fieldName1[i]);
				int pos1=pos+("T01."+fieldName1[i]).length();
				if(pos>=0){
					if(exp.length()>pos1){
						char c=exp.charAt(pos1);
						// A match is skipped when the next character is a letter or digit, so a
						// search for T01.CSAPP does not act on a longer name such as T01.CSAPPX. A
						// '#' does not stop the match.
						if(c!=' '&&((c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9'))) continue;
					}
					// The replacement is wrapped in parentheses to keep operator precedence when
					// the expression is dropped into a larger one.
					exp=mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
					return get_exp_LogicalField(exp,alias); 
				}
			}
		}
		return mrcReplace(exp,"T01.",alias);
	}

	String sqlqry="";
	String[] keyFieldName2={"T01.RETRN        ".trim()};
	String[] sqlFields={"T01.RETRN        ".trim(),"T01.PROFL        ".trim(),"T01.RETDS        ".trim(),"T01.SUMDET       ".trim(),
"T01.RPTNAM       ".trim(),"T01.JDFTVL       ".trim(),"T01.CSAPP        ".trim(),"T01.CSAPP#       ".trim()};
	String[] sqlFields1={"RETRN        ".trim(),"PROFL        ".trim(),"RETDS        ".trim(),"SUMDET       ".trim(),
"RPTNAM       ".trim(),"JDFTVL       ".trim(),"CSAPP        ".trim(),"CSAPP#       ".trim()};
	String sqlFile="GARTANIA.FENNELIN24 T01";
	boolean hasJoinFile=false;
	String[] sqlJoinFile=null;
	String[] sqlJoins=null;
	String sqlJoinType=null;
	String[][] sqlWhere=null;
	String[] fieldConditions=null;
	PreparedStatement pstmt;
	ResultSet rs;
	boolean gotoQuery,authorized;
	String defaultMode,action_mode,mode1;
	String[] updateFieldName,updateFieldValue;
	int[] updateFieldType;
	boolean[] updateFieldKey;

	int debug;
	
	String default_mode="U";

    int allow_add,allow_update,allow_delete;
    String user_DriverName="";
    String user_DB_URL="";
    boolean user_With_LibName;
    boolean radio_hidden;
    String act_mode_a,act_mode_u,act_mode_d;
    int numOfTable=1,numOfKeys=searchKeysNumber;
    String[] lib_tableNames,lib_tableNames1;
    String[][] linkFieldNames,keyFieldNames,fieldNames;
    int[][] keyFieldTypes,fieldTypes;
    Vector[] row_Vector;
    int[] fieldIndex;
    String[][] joinedTable_fieldNames;

	String passWord="";
	boolean db_login;
	String profile_ID="",as400_PW="";
	String table_names="";
	String profile_ID1="",as400_PW1="";


  boolean one_step;

    String sessionID="";
	Connection connection,connection1;

	String[] userInputValues=new String[columns];
	boolean[] isUserInput=new boolean[columns];
	Inquiry extobj001;

	void defineVariables(){

		// With no join, there is one table and one key. With joins, the key count is the larger of
		// the widest join condition and the search keys.
		if(hasJoinFile) {numOfTable=sqlJoinFile.length+1; numOfKeys=Math.max(getMax_Keys(sqlJoins),searchKeysNumber);}
		// Arrays get numOfTable+1 rows because row 0 duplicates the main table alongside row 1.
		lib_tableNames=new String[numOfTable+1];
		lib_tableNames1=new String[numOfTable+1];
		linkFieldNames=new String[numOfTable+1][numOfKeys];
		keyFieldNames=new String[numOfTable+1][numOfKeys];
		keyFieldTypes=new int[numOfTable+1][numOfKeys];
		fieldNames=new String[numOfTable+1][columns];
		fieldTypes=new int[numOfTable+1][columns];
		row_Vector=new Vector[rows];
		joinedTable_fieldNames=new String[numOfTable+1][columns];
		sqlStatement=new String[numOfTable+1];

		setSelectionCriteria();
		setLib_tableNames();
		setTableKeyNames(sqlFields,sqlJoins);
		setTableFieldNames(sqlFields);
		setJoinedTable_fieldNames();
		setFieldIndex();

	}

	/**
	 * A where-clause value that starts with '&' is flagged in criteriaByField and has the '&'
	 * stripped. For example, "&CUSNO" becomes "CUSNO" with its flag set to true. When sqlWhere is
	 * null, criteriaByField stays unallocated.
	 */
	void setSelectionCriteria(){
		if(sqlWhere!=null){
			int len=sqlWhere.length;
			String[] criteriaValue=new String[len];
			criteriaByField=new boolean[len];
			for(int i=0; i<len; i++) {
				criteriaValue[i]=sqlWhere[i][2].trim();
				if(criteriaValue[i].length()>0&&criteriaValue[i].charAt(0)=='&'){
					criteriaByField[i]=true;
					sqlWhere[i][2]=criteriaValue[i].substring(1);
				}
			}
		}
	}

	/**
	 * Rows 0 and 1 share the main table's field array. Each later row clones the previous row and
	 * appends that join table's fields after the first null slot. The table's leading key columns
	 * are skipped, since getTableFieldNames puts those first.
	 */
	void setJoinedTable_fieldNames(){
		joinedTable_fieldNames[0]=fieldNames[0];
		joinedTable_fieldNames[1]=fieldNames[1];
		for(int i=2;i<=numOfTable;i++){
			joinedTable_fieldNames[i]=joinedTable_fieldNames[i-1].clone();
			int iCols=getColumns(fieldNames[i]);
			int column=getColumns(joinedTable_fieldNames[i]);
			for(int j=getColumns(keyFieldNames[i]);j<iCols;j++){
				joinedTable_fieldNames[i][column++]=fieldNames[i][j];
			}
		}
	}

	void setFieldIndex(){
		// Without joins this covers all eight T01 names. substring(4) drops the "T01." prefix, so
		// "T01.RETRN" is looked up as "RETRN" in fieldName1, giving 0.
		int cols=joinedTable_fieldNames[numOfTable].length;
		fieldIndex=new int[cols];
		int k=0;
		for(int i=0;i<cols;i++){
			fieldIndex[k++]=getField_Index(fieldName1,joinedTable_fieldNames[numOfTable][i].substring(4));
		}
	}

	/**
	 * Counts leading non-null entries and stops at the first null. For example, {"a","b",null,"c"}
	 * gives 2.
	 */
	int getColumns(String[] array){
		int i;
		for(i=0;i<array.length&&array[i]!=null;i++); 
		return i;
	} 

	/**
	 * Each join condition is split on spaces. Keys are counted as one plus one per two extra
	 * tokens, so "T02.A=T01.A AND T02.B=T01.B" has 3 tokens and gives 1+(3-1)/2=2.
	 */
	int getMax_Keys(String[] condition){
		int size=1;
		for(int i=0;i<condition.length;i++){
			String[] temp=getTokens(condition[i]," ");
			if(temp!=null&&temp.length>size) size=temp.length;
		}
		return 1+(size-1)/2;
	}

	void setLib_tableNames(){
		// Join files fill rows from index 2 upward, in sqlJoinFile order.
		lib_tableNames[0]=lib_tableNames[1]=sqlFile;
		if(hasJoinFile){
			for(int i=2;i<lib_tableNames.length;i++) lib_tableNames[i]=sqlJoinFile[i-2];
		}
		lib_tableNames1[0]=lib_tableNames1[1]=libName[0]+"."+tableName[0]+" T01";
		if(hasJoinFile){
			for(int i=2;i<lib_tableNames1.length;i++) lib_tableNames1[i]=libName[0]+"."+tableName[i-1]+" "+getTableAlias("T",i);
		}
	}

	void setTableKeyNames(String[] fields,String[] joinConditions){
		for(int i=0;i<searchKeysNumber;i++) {
			// Rows 0 and 1 share the main key T01.RETRN, whose type is dataType[0], which is 0.
			linkFieldNames[0][i]=linkFieldNames[1][i]=keyFieldName2[i];
			keyFieldNames[0][i]=keyFieldNames[1][i]=keyFieldName2[i];
			keyFieldTypes[0][i]=keyFieldTypes[1][i]=dataType[getField_Index(fields,keyFieldName2[i])];
		}
		if(hasJoinFile){
			for(int i=2;i<numOfTable+1;i++) keyFieldNames[i]=getTableKeyNames(fields,i,joinConditions);
		}
	}

	/**
	 * Takes the join condition for table index (stored at index-2) and looks at each token. When
	 * the left side of '=' starts with that table's alias, the left side becomes a key name and
	 * the right side becomes its link field. The link field's position in fields then supplies the
	 * key type. For example, "T02.RETRN=T01.RETRN" gives key T02.RETRN, linked to T01.RETRN, with
	 * type 0.
	 */
	String[] getTableKeyNames(String[] fields,int index,String[] joinConditions){
		String[] t=new String[numOfKeys];
		String[] cond=getTokens(joinConditions[index-2]," ");
		int j=0;
		for(int i=0;i<cond.length;i++){
			String name=getSubstring(cond[i],null,"=").trim();
			if(name.startsWith(getTableAlias("T",index)+".")) {
				t[j]=name;
				name=getSubstring(cond[i],"=",null).trim();
				linkFieldNames[index][j]=name;
				keyFieldTypes[index][j++]=dataType[getField_Index(fields,name)];
			}
		}
		return t;
	}

	void setTableFieldNames(String[] fields){
		// Row 0 holds the full field and type arrays themselves rather than copies.
		fieldNames[0]=fields;
		fieldTypes[0]=dataType;
		if(hasJoinFile){
			for(int i=1;i<numOfTable+1;i++) fieldNames[i]=getTableFieldNames(fields,getTableAlias("T",i));
		}else{
			fieldNames[1]=getTableFieldNames(fields,"T01");
		}
	}

	String[] getTableFieldNames(String[] fields,String tName){
		String[] t=new String[fields.length];
		int j=0;
		// The table number comes from the alias digits, so "T01" gives row 1.
		int index=Integer.parseInt(tName.substring(1));
		// Join tables list their key columns first, followed by their own fields. The main table
		// lists only its own fields, in sqlFields order.
		if(!tName.equals("T01")) {
			for(int i=0;i<keyFieldNames[index].length;i++){
				if(keyFieldNames[index][i]!=null) {
					fieldTypes[index][j]=keyFieldTypes[index][i];
					t[j++]=keyFieldNames[index][i];
				}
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

	/**
	 * Returns true only when no error is pending. An existing positive errCode, or a message whose
	 * first three characters trim to something non-empty, makes it false. When getNumericString
	 * accepts those characters, they become errCode and are cut from errMsg. For example, "012Bad
	 * value" leaves "Bad value" as the message.
	 */
	boolean checkErrMsg(){
		if(errCode>0) return false;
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
				
	boolean callUserMethod002(String[][] data,int rows,int leng,String objloc)
	{
		// With no data rows, the exit is skipped and counts as success.
		if (data == null || data.length <= 0) {
			return true;
		}
		String[] pName=new String[7];
		boolean[] pDesc=new boolean[7];
		WebOption webOption=new WebOption(req);
		pName[1]="RETDS     ".trim();
		pName[2]="RPTNAM    ".trim();
		String[] name=new String[pName.length];
        // The edit array has seven slots. Slot 0 receives any error text, and slots 1 and 2 carry
        // row 0's RETDS and RPTNAM values in and out of WebOption.edit.
        String[] pValue={null,data[0][getField_Index(fieldName,pName[1])],data[0][getField_Index(fieldName,pName[2])],null,null,null,null};
		webOption.edit(pValue,connection,objloc);
		// name starts all null, so the first needMap call records RETDS and the second records
		// RPTNAM. Both return true, so both edited values are written back, with null turned into
		// an empty string.
		if(needMap(name,pDesc[1],pName[1])) data[0][getField_Index(fieldName,pName[1])]=pValue[1]==null?"":pValue[1];
		if(needMap(name,pDesc[2],pName[2])) data[0][getField_Index(fieldName,pName[2])]=pValue[2]==null?"":pValue[2];
		// The message from the edit is handed to checkErrMsg, so a leading numeric code in it sets
		// errCode and makes this method return false.
		errMsg=pValue[0]==null?"":pValue[0];
		return checkErrMsg();
	}
			
	boolean callUserMethod001(String[][] data,int row)
	{
		if (data == null || data.length <= 0) {
			return true;
		}
		String[] pName=new String[1];
		pName[0]="VB_008    ".trim();
		// The column is found in fieldName, so its key is "VB_008" rather than the database name
		// CSAPP#.
		int index=getField_Index(fieldName,pName[0]);
		extobj001=new Inquiry(connection,req);
        String[] pValue={data[row][getField_Index(fieldName,pName[0])]};
        // The getSelect result is stored for column 7, built from the row's VB_008 value. The
        // Inquiry instance is kept in extobj001.
        selectionStr[index]=extobj001.getSelect("App Type  ",pName,pValue,"select",2);
		return true;
	}


	/**
	 * Stores name in the first empty slot of names and stops scanning there. It returns false only
	 * when an earlier slot already holds the same name and output is false. Repeated calls with
	 * the same array and distinct names therefore always return true.
	 */
	boolean needMap(String[] names,boolean output,String name)
	{
		int len=names.length;
		boolean result=true;
		for(int i=0;i<len;i++)
		{
			if(names[i]==null)
			{
				names[i]=name;
				break;
			}
			if(names[i].equals(name))
			{
				if(!output) result=false;
			}
		}
		return result;
	}


}
