/*
 * Builds the in-memory description of a six-column report whose first four columns are sort keys,
 * then derives the sort, calculated-expression and selection arrays from it. All state lives in
 * instance arrays sized by columns and sequenceKeyNumber, and initiation() must run before
 * anything reads the derived arrays. Later steps in initiation() read what earlier ones wrote,
 * because setSortKey and setSelectionCriteria replace or rename arrays. checkErrMsg splits a
 * leading code off errMsg, and disconnect1 closes a secondary connection.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcServlet;

/**
 * Abstract report servlet base for R00918. It holds the column, key, sort and selection metadata
 * for GARTANIA.FENNELIN82 (T01) left-joined to FENNELIN02 (T02), and derives the sort and criteria arrays
 * from that metadata.
 */
abstract class R00918sb extends GARTANIAServlet {

	MrcServlet caller;
    boolean forGui;

	
	int max_pageRows,
    	min_pageRows,
    	pageheader_for_eachpage,
    	pagefooter_for_eachpage,
    	tableheader_for_eachpage,
    	tablefooter_for_eachpage,
		grandtotal_for_eachpage;
	boolean caseSensitive;

    public void init(ServletConfig config) throws ServletException {

        super.init(config);
    }
    String sysName="*LOCAL";
    String sys1;
    /**
     * The trimmed values feed the fields below, so these must stay declared first: className
     * becomes "R00918s", prefix "MRCPSR00918s_" and default_Path "/mrcjava/GARTANIA/".
     */
    String library="GARTANIA    ".trim();
    String pgmName="R00918      ".trim();
    String className=pgmName+"s";
    String prefix=library+pgmName+"s_";
    String default_Path="/mrcjava/" + library + "/";
    boolean update_pool;
    int driverIndex,query_type=1,max_conns=10;
    Connection connection,connection1;
    PreparedStatement pstmt;
    ResultSet rs;
    String[][] dataTable;
    boolean noNext,noPrev,keepResultSetAlive;
    int action,pre_Action,recpos,isReadE,isSLink,chk_contain,chk_matched;
    String sqlStatement="";
    int app_type=6;
    int tableRows,currentRow;
    boolean gotoQuery,authorized;
    String userfile_path="/mrcjava/servet";
    String head_file="mrc_head.html";
    String foot_file="mrc_foot.html";
    String passWord="";
    boolean db_login;
    String profile_ID="",as400_PW="";
    String table_names="";
    String profile_ID1="",as400_PW1="";
    String skeleton_html=library+"/"+className+".html";
    String skeleton_html1=library+"/"+pgmName+".html";
    String skeleton_html2=library+"/"+pgmName+".xml";
    String skeleton_html3=library+"/"+pgmName+".fo";

    String errMsgFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt";
    boolean webRun=true;
    int max_records=20000,max_web_records=2000;
    int run;
    String sessionID="";
    int secureby,debug;
    String[]  libName={library};
    String[]  tableName={"RPT00918"};
    /**
     * Four key columns (OOPTYP, OOPNUM, OOPSEQ, OOPPSQ); sizes every key-indexed array below and
     * the key dimension of totalLevels.
     */
    int   sequenceKeyNumber=4;
    int   columns=6;///length of sqlFields
    int rows=10 ;
    String[] condition=new String[sequenceKeyNumber];
    String[] keyFieldName=new String[sequenceKeyNumber];
    String[] keyFieldName1=new String[sequenceKeyNumber];
    String[] keyFieldValue=new String[sequenceKeyNumber];
    String[] keyFieldValue1=new String[sequenceKeyNumber];
    int[] keyFieldLen=new int[sequenceKeyNumber];
    int[] keyFieldLen1=new int[sequenceKeyNumber];
    String[] sortType=new String[sequenceKeyNumber];
    String[] fieldName=new String[columns];
    String[] sortedFieldName=new String[columns];
    String[] fieldName1=new String[columns];
    String[] sortedFieldName1=new String[columns];
    String[] fieldValue=new String[columns];
    boolean[] isKey=new boolean[columns];
    boolean[] isEditable=new boolean[columns];
    boolean[] isGraph=new boolean[columns];
    boolean[] isNumeric=new boolean[columns];
    int[] dataType=new int[columns];
    String[] pattern=new String[columns];
    int[] decimalLength=new int[columns];
    String[] fieldDescription=new String[columns];
    String[] fieldDescription1=new String[columns];
    int[] fieldDescriptionlength=new int[columns];
    int[] fieldLength=new int[columns];
    int[] fieldLength1=new int[columns];
    boolean[] isCalculation=new boolean[columns];
    int errCode,graphCol;
    String errMsg="";
    int rtndta=0;
    String[] returnToField=new String[columns];
    int reportType=0;
    int distinct;
    String[] criteriaField,criteriaField1,criteriaField2,sortedCriteriaField;
	int outfmt,detail_fmt;
    int[] criteriaFieldLen,criteriaFieldLen1;
    String[] criteriaRelation,criteriaValue,criteriaValue1,
			criteriaValue2,
			criteriaLogical;
    boolean[] criteriaRuntime,criteriaIsCalc,criteriaByField;
    boolean[] doTotalLevel;
    boolean hasRuntime;
    int selectionCount;

	String[] selectionStr=new String[columns];
	String[] selectionStr2=new String[columns];
	String[] editErr;
	boolean showDetail,  sortWithCalc;
	boolean[] keyIsCalc=new boolean[sequenceKeyNumber];
	boolean[] isLogicalField=new boolean[columns];
	String[] exp_LogicalField=new String[columns];
	boolean hasLogicalField;

	String conn_pro="";
	int max_items=40;
	String[] userInputValues=new String[columns];
	boolean [] isUserInput=new boolean[columns];

	int sort_col,sort_typ,sort_det;

	int reportSortType;
	boolean advancedSort;
	String orderby_sql;
	int apply_orderby;
	String orgsql;
	String[] sequenceKeys;
	int doimport = 1;
    /**
     * Depth counter for get_exp_LogicalField; initiation() resets it before expanding each logical
     * column, so the limit applies per column.
     */
    private int recursivecounter;

	/**
	 * sortedFieldName is set before setSortKey because calculated keys go through get_calc_sqlExp,
	 * which reads it. calc_sqlExp1 is built before setSelectionCriteria, whose set_calc_sqlWhere
	 * uses it.
	 */
	public void  initiation(){

    fieldName[0]="OOPTYP     ".trim();
	fieldName1[0]="OOPTYP      ".trim();
	isKey[0]=true;
	keyFieldName[0]="OOPTYP      ".trim();
	keyFieldName1[0]="OOPTYP      ".trim();
	keyFieldLen[0]=1;
	// Each ...1 length is the digit string minus one, so here it equals keyFieldLen: 2-1=1, and
	// for the later keys 6-1=5 and 4-1=3.
	keyFieldLen1[0]=Integer.parseInt("002")-1;
	sortType[0]="ASC";
	fieldDescription[0]="Applicatio";
	fieldDescription1[0]="Application type              ".trim();
	fieldDescriptionlength[0]=fieldDescription[0].length();
	fieldLength[0]=1;
	fieldLength1[0]=Integer.parseInt("002")-1;
	decimalLength[0]=0;
	dataType[0]=1;
	fieldName[1]="OOPNUM     ".trim();
	fieldName1[1]="OOPNUM      ".trim();
	isKey[1]=true;
	keyFieldName[1]="OOPNUM      ".trim();
	keyFieldName1[1]="OOPNUM      ".trim();
	keyFieldLen[1]=5;
	keyFieldLen1[1]=Integer.parseInt("006")-1;
	sortType[1]="ASC";
	fieldDescription[1]="Applicatio";
	fieldDescription1[1]="Application number            ".trim();
	fieldDescriptionlength[1]=fieldDescription[1].length();
	fieldLength[1]=5;
	fieldLength1[1]=Integer.parseInt("006")-1;
	decimalLength[1]=0;
	dataType[1]=0;
	pattern[1]="####";
	fieldName[2]="OOPSEQ     ".trim();
	fieldName1[2]="OOPSEQ      ".trim();
	isKey[2]=true;
	keyFieldName[2]="OOPSEQ      ".trim();
	keyFieldName1[2]="OOPSEQ      ".trim();
	keyFieldLen[2]=5;
	keyFieldLen1[2]=Integer.parseInt("006")-1;
	sortType[2]="ASC";
	fieldDescription[2]="Object seq";
	fieldDescription1[2]="Object sequence number        ".trim();
	fieldDescriptionlength[2]=fieldDescription[2].length();
	fieldLength[2]=5;
	fieldLength1[2]=Integer.parseInt("006")-1;
	decimalLength[2]=0;
	dataType[2]=0;
	pattern[2]="####";
	fieldName[3]="OOPPSQ     ".trim();
	fieldName1[3]="OOPPSQ      ".trim();
	isKey[3]=true;
	keyFieldName[3]="OOPPSQ      ".trim();
	keyFieldName1[3]="OOPPSQ      ".trim();
	keyFieldLen[3]=3;
	keyFieldLen1[3]=Integer.parseInt("004")-1;
	sortType[3]="ASC";
	fieldDescription[3]="Parameter";
	fieldDescription1[3]="Parameter sequence number     ".trim();
	fieldDescriptionlength[3]=fieldDescription[3].length();
	fieldLength[3]=3;
	fieldLength1[3]=Integer.parseInt("004")-1;
	decimalLength[3]=0;
	dataType[3]=0;
	pattern[3]="####";
	fieldName[4]="OOPMAP     ".trim();
	fieldName1[4]="OOPMAP      ".trim();
	fieldDescription[4]="Field name";
	fieldDescription1[4]="Field name to map             ".trim();
	fieldDescriptionlength[4]=fieldDescription[4].length();
	fieldLength[4]=10;
	fieldLength1[4]=Integer.parseInt("011")-1;
	isEditable[4]=true;
	decimalLength[4]=0;
	dataType[4]=1;
	fieldName[5]="FLDDS      ".trim();
	fieldName1[5]="FLDDS       ".trim();
	fieldDescription[5]="Field Desc";
	fieldDescription1[5]="Field Description             ".trim();
	fieldDescriptionlength[5]=fieldDescription[5].length();
	fieldLength[5]=30;
	fieldLength1[5]=Integer.parseInt("031")-1;
	isEditable[5]=true;
	decimalLength[5]=0;
	dataType[5]=1;

    // dataType 0 marks a numeric column, so indexes 1 to 3 become numeric while 0, 4 and 5
    // (dataType 1) stay text.
    for(int i=0;i<columns;i++)
	{if(dataType[i]==0)isNumeric[i]=true;
     if(isLogicalField[i])hasLogicalField=true;
	 if(isLogicalField[i])
	 {
	 	 hasLogicalField=true;

		int index=getField_Index(sqlFields1,fieldName1[i]);

		// The first four characters of the qualified name are the table alias, e.g. "T02." for
		// FLDDS; it replaces "T01." once the expression is expanded.
		String temp=sqlFields[index].substring(0,4);
		recursivecounter=0;

		exp_LogicalField[i]=get_exp_LogicalField(exp_LogicalField[i],temp);

	 }
	}
	sortedFieldName=getSortedFieldName(fieldName);
	sortedFieldName1=getSortedFieldName(fieldName1);
	setSortKey();
	// calc_sqlExp1 is passed as its own argument: it is built while still null and calculated
	// fields exist, and left alone once set.
	set_calc_sqlExp1(calc_sqlExp1);
   	setSelectionCriteria();
	// Runs last because setSelectionCriteria renames criteriaField2 to parameter names such as
	// "S001_OOPMAP".
	sortedCriteriaField=getSortedFieldName(criteriaField2);
	}

	/**
	 * Each pass finds the first logical column whose "T01.name" appears as a whole name, swaps in
	 * that column's expression in parentheses and recurses, so nested logical columns unfold
	 * fully; when none remain, every "T01." becomes the given alias.
	 */
	String get_exp_LogicalField(String exp,String alias){
		// The counter is tested before it is incremented, so 21 calls pass and the 22nd returns
		// the error text instead of recursing on self-referencing fields.
		if(recursivecounter++>20)return "INCORRECT RECURSIVE LOGICAL FIELD";
		for(int i=0;i<columns;i++)if(isLogicalField[i]){
			int pos=exp.indexOf("T01."+fieldName1[i]);
			 int pos1=pos+("T01."+fieldName1[i]).length();
			 if(pos>=0){
			 	 if(exp.length()>pos1){
			 	 	char c=exp.charAt(pos1);
			 	 	// A letter or digit right after the match means a longer name, e.g.
			 	 	// "T01.OOPNUM" inside "T01.OOPNUMX", so this column is skipped.
			 	 	if(c!=' '&&((c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9')))continue;
			 	 }
			 	 exp=mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
			 	 return get_exp_LogicalField(exp,alias);
			 }
		}

		return mrcReplace(exp,"T01.",alias);
	}

String sqlqry="";
	/**
	 * Qualified key names in key order; setSortKey replaces this array with names in sort order.
	 */
	String[] keyFieldName2={"T01.OOPTYP       ".trim(),"T01.OOPNUM       ".trim(),"T01.OOPSEQ       ".trim(),"T01.OOPPSQ       ".trim()};
	String[] sqlFields={"T01.OOPTYP       ".trim(),"T01.OOPNUM       ".trim(),"T01.OOPSEQ       ".trim(),"T01.OOPPSQ       ".trim(),"T01.OOPMAP       ".trim(),"T02.FLDDS        ".trim()};
	/**
	 * Alias-free names whose indexes line up with sqlFields, so an index found here reads the
	 * qualified name there.
	 */
	String[] sqlFields1={"OOPTYP       ".trim(),"OOPNUM       ".trim(),"OOPSEQ       ".trim(),"OOPPSQ       ".trim(),"OOPMAP       ".trim(),"FLDDS        ".trim()};
	String sqlFile="GARTANIA.FENNELIN82 T01";


	boolean hasJoinFile=true;
	String[] sqlJoinFile={"GARTANIA.FENNELIN02 T02 "};
	String sqlJoinType=" left outer join ";

	String[] sqlJoins={"T01.OOPMAP=T02.FIELD "};
	/**
	 * Each row is column, relation, value and connector. A value starting with "?" becomes a
	 * runtime prompt and one starting with "&" refers to another field.
	 */
	String[][] sqlWhere={{"T01.OOPMAP","GE","a","AND"},{"T01.OOPTYP","EQ","?","AND"},{"T01.OOPNUM","EQ","?","AND"},{"T01.OOPSEQ","EQ","?","AND"}};
	String[] fieldConditions=null;
	String user_DriverName="";
	String user_DB_URL="";

	boolean user_With_LibName;
	boolean[] defaultSubTotal=new boolean[sequenceKeyNumber];

	double[][] totalLevels=new double[sequenceKeyNumber+1][columns];
	String[][] calc_totalLevels=new String[sequenceKeyNumber+1][columns];

	int totalRecords;
	boolean byResultSet;


/**
 * For each sort position it finds the column in fieldName to copy its name, lengths and
 * calculation flag, then finds it among the current keys for its sort direction and SQL name; a
 * calculated key takes its SQL from get_calc_sqlExp and sets sortWithCalc.
 */
void setSortKey()
{
	String[] orderByFieldName=new String[sequenceKeyNumber];
	String[] name2=new String[sequenceKeyNumber];
	String[] sort=new String[sequenceKeyNumber];

	 // Filled from the last position down, but the result reads OOPTYP, OOPNUM, OOPSEQ, OOPPSQ,
	 // the same as keyFieldName, so every key keeps its place; e.g. position 1 gets OOPNUM, length
	 // 5, ASC, "T01.OOPNUM".
	 orderByFieldName[3]="OOPPSQ    ".trim();
	 orderByFieldName[2]="OOPSEQ    ".trim();
	 orderByFieldName[1]="OOPNUM    ".trim();
	 orderByFieldName[0]="OOPTYP    ".trim();

	 for(int i=0;i<sequenceKeyNumber;i++){
		int index=getField_Index(fieldName,orderByFieldName[i]);
		keyFieldName1[i]=fieldName1[index];
		keyFieldLen[i]=fieldLength[index];
		keyFieldLen1[i]=fieldLength1[index];
		keyIsCalc[i]=isCalculation[index];
		if(keyIsCalc[i])sortWithCalc=true;
	 	index=getField_Index(keyFieldName,orderByFieldName[i]);
		sort[i]=sortType[index];
		if(!isCalculation[getField_Index(fieldName,keyFieldName[index])])
		name2[i]=keyFieldName2[index];
		else{
			name2[i]=get_calc_sqlExp(keyFieldName1[index],0);
		}
	 }
	 // The old arrays are still read inside the loop, so they are swapped only after every
	 // position is computed.
	 keyFieldName=orderByFieldName;
	 keyFieldName2=name2;
	 sortType=sort;
}

void setSelectionCriteria(){
    if(sqlWhere!=null){
	 // selectionCount becomes 4 for this sqlWhere, and every criteria array is sized to it.
	 criteriaField=new String[selectionCount=sqlWhere.length];
     criteriaField1=new String[selectionCount];
     criteriaField2=new String[selectionCount];
     criteriaRelation=new String[selectionCount];
     criteriaValue=new String[selectionCount];
     criteriaValue1=new String[selectionCount];
     criteriaValue2=new String[selectionCount];
     criteriaLogical=new String[selectionCount];
     criteriaRuntime=new boolean[selectionCount];
     criteriaByField=new boolean[selectionCount];
     criteriaIsCalc=new boolean[selectionCount];
	 int j=1;
	 for(int i=0;i<selectionCount;i++)
	 {
        criteriaField2[i]=sqlWhere[i][0].trim();
        // Drops the four-character alias, "T01.OOPMAP" to "OOPMAP", for the lookup in fieldName1.
        criteriaField1[i]=criteriaField2[i].substring(4);
        criteriaField[i]=fieldName[getField_Index(fieldName1,criteriaField1[i])];
		criteriaIsCalc[i]=isCalculation[getField_Index(fieldName1,criteriaField1[i])];
        criteriaRelation[i]=sqlWhere[i][1].trim();
		criteriaValue2[i]=sqlWhere[i][2].trim();
        criteriaLogical[i]=sqlWhere[i][3].trim();
		// "?" clears the value and marks a runtime criterion; "&" drops the marker and keeps the
		// rest as a field reference. An empty value is left as is.
		if(criteriaValue2[i].length()>0)
		{char c=criteriaValue2[i].charAt(0);
		 if(c=='?'){
		 	criteriaValue2[i]="";hasRuntime=true;criteriaRuntime[i]=true;
		}else if(c=='&')
		{
			criteriaByField[i]=true;
		 	criteriaValue2[i]=criteriaValue2[i].substring(1);
		}
		}
         // Runtime rows are numbered by their own counter j, others by row position: here row 0
         // becomes "S001_OOPMAP" and rows 1 to 3 become "R001_OOPTYP", "R002_OOPNUM" and
         // "R003_OOPSEQ". From 10 on one zero is dropped, giving "R010_" or "S010_".
         if(criteriaRuntime[i])
		 criteriaField2[i]=(j>9?"R0":"R00")+(j++)+"_"+criteriaField[i];
		 else
        criteriaField2[i]=(i>8?"S0":"S00")+(i+1)+"_"+criteriaField[i];
    }
	// Runs after the loop, so the criteria arrays keep field names while sqlWhere columns may now
	// hold calculated expressions.
	set_calc_sqlWhere();
	 // In field-reference values, each calculated field name found is replaced by its SQL
	 // expression, with or without the "&" prefix.
	 for(int i=0;i<selectionCount;i++)if(criteriaByField[i]){
	 	for(int j1=0;j1<calcName1.length;j1++)
		if(criteriaValue2[i].indexOf(calcName1[j1])>=0){
			String temp=get_calc_sqlExp(calcName1[j1],0);
			criteriaValue2[i]=mrcReplace(criteriaValue2[i],"&T01."+calcName1[j1],temp);
			criteriaValue2[i]=mrcReplace(criteriaValue2[i],"T01."+calcName1[j1],temp);
		}
	 }
} //end if
}

	 String[] calcName=new String[0];
	 String[] calcName1=new String[0];
	 String[] calc_sqlExp=new String[0];
	 int calc_exp_Num=0;
	 String[] calc_sqlExp1;
	 boolean inloop;

	 /**
	  * Each entry becomes the fully expanded expression for the matching calcName1 entry; with
	  * calc_exp_Num at 0 the array stays null.
	  */
	 void set_calc_sqlExp1(String[] calc_sql){
	 	if(calc_sql==null){
			if(calc_exp_Num>0){
		 		calc_sqlExp1=new String[calc_exp_Num];
	    		for(int i=0;i<calc_exp_Num;i++)calc_sqlExp1[i]=get_calc_sqlExp(calcName1[i],0);
		 	}
		 }
	 }

	 /**
	  * Does nothing until calc_sqlExp1 is built; then a row whose column ends with a calculated
	  * field name gets that field's expression instead.
	  */
	 void set_calc_sqlWhere(){
	 	if(calc_sqlExp1!=null&& calc_exp_Num>0)
		for(int i=0;i<sqlWhere.length;i++)
		for(int j=0;j<calc_exp_Num;j++)
		if(sqlWhere[i][0].endsWith(calcName1[j])&&calc_sqlExp1[j]!=null)
		sqlWhere[i][0]=calc_sqlExp1[j];
	 }

	 /**
	  * Finds the expression by name, then replaces each column name it contains, taken in
	  * sortedFieldName order, with its qualified name from sqlFields, e.g. OOPMAP to "T01.OOPMAP",
	  * or for a calculated column with its own expansion one level deeper. An unknown name gives
	  * an empty string.
	  */
	 String get_calc_sqlExp(String calc_Name,int level){
	 	String exp="";
		// Past level 30 an empty string ends the nesting.
		if(level>30)return exp;
		for(int i=0;i<calc_exp_Num;i++)
		if(calcName1[i].equals(calc_Name)){exp=calc_sqlExp[i];break;}
		if(exp==null||exp.length()==0)return exp;

		for(int i=0;i<fieldName.length;i++){
		  int index=getField_Index(fieldName,sortedFieldName[i]);
		  if(exp.indexOf(fieldName[index])>=0)
		  if(!isCalculation[index]){
		     for(int j=0;j<sqlFields.length;j++)
			 if(sqlFields[j].endsWith("."+fieldName1[index])){
			 	exp=mrcReplace(exp,fieldName[index],sqlFields[j]);break;
			 }
		  }else exp=mrcReplace(exp,fieldName[index],
		  get_calc_sqlExp(fieldName1[index],++level));
		}
		return exp;
	 }




/**
 * Returns true only when no error is recorded; a positive errCode returns false at once. When
 * errMsg has more than two non-blank characters, its first three, trimmed, are checked: if they
 * are not empty it returns false, and a non-null result from getNumericString becomes errCode
 * while those three characters are cut from errMsg.
 */
boolean checkErrMsg()
{
  if(errCode>0)return false;
  if(errMsg!=null&&errMsg.trim().length()>2)
  {
	// Leading blanks count here: for "   abc" the three characters trim to empty, so the method
	// falls through and returns true.
	String ec=errMsg.substring(0,3).trim();
	String ecn=getNumericString(ec);

	if(ec.length()>0){if(ecn!=null){errMsg=errMsg.substring(3);errCode=Integer.parseInt(ecn);}return false;}
  }
  return true;
}


/**
 * While inloop is set it returns at once and leaves the connection open. A close failure is
 * printed to pw, and the finally block clears connection1 whichever connection was passed.
 */
void disconnect1(Connection con){
  if(inloop)return;
  try{
	if(con!=null)
	con.close();
  }catch(SQLException e){pw.println("disconnect1():"+e);}finally{con=null;connection1=null;}
}


}
