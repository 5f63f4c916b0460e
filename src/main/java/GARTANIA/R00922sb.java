/*
 * Abstract servlet base that describes one report over GARTANIA.FENNELIN96 (alias T01). It has
 * three columns (PROFL, RETRN, QTYPE), two ascending sort keys (PROFL then RETRN) and two
 * selection rows on RETRN and QTYPE whose values are supplied at run time. initiation() fills the
 * parallel per-column and per-key arrays, then derives sorted names, reorders the keys, expands
 * calculated-field SQL and builds the criteria arrays, so it must run before any derived field is
 * read. Calculated and logical-field expressions are expanded by recursive text substitution with
 * depth caps. checkErrMsg splits a leading code off errMsg, and disconnect1 closes a secondary
 * connection unless inloop is set.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcServlet;

abstract class R00922sb extends GARTANIAServlet {
	
	MrcServlet caller;

    boolean forGui;
	int max_pageRows;
	int min_pageRows;
	
	int pageheader_for_eachpage;
    int pagefooter_for_eachpage;
    int tableheader_for_eachpage;
    int tablefooter_for_eachpage;
    int grandtotal_for_eachpage;
	
    @Override
    public void init(ServletConfig config) throws ServletException { 
        super.init(config);
    }

    boolean caseSensitive;    
    String sysName = "*LOCAL";
    
    Connection connection,connection1; 
    String sys1;
    /**
     * Trimming drops the padding, giving library "GARTANIA" and pgmName "R00922". The next fields
     * build on these two, e.g. className "R00922s", prefix "MRCPSR00922s_" and default_Path
     * "/mrcjava/GARTANIA/".
     */
    String library="GARTANIA    ".trim(),pgmName="R00922      ".trim();    
    String className=pgmName+"s", 
           prefix=library+pgmName+"s_";
    String default_Path="/mrcjava/"+library+"/";
	
    boolean update_pool;
  
    int driverIndex=0;
    int query_type=1;
    int max_conns=10;
    PreparedStatement pstmt;
    ResultSet rs;
    String dataTable[][];
    boolean noNext,noPrev,keepResultSetAlive;
    int action,pre_Action,recpos,isReadE,isSLink,chk_contain,chk_matched;
    String sqlStatement="";
    int app_type=6;
    int tableRows,currentRow;
    boolean gotoQuery;
    boolean authorized;
	String userfile_path="/mrcjava/servet";
    String head_file="mrc_head.html";
    String foot_file="mrc_foot.html";
    String passWord="";
    boolean db_login; 
    String profile_ID="";
    String as400_PW="";
    String table_names="";
    String profile_ID1="";
    String as400_PW1=""; 
  
    /**
     * Resolves to "GARTANIA/R00922s.html", "GARTANIA/R00922.html", "GARTANIA/R00922.xml" and
     * "GARTANIA/R00922.fo".
     */
    String skeleton_html=library+"/"+pgmName+"s.html",
         skeleton_html1=library+"/"+pgmName+".html",
         skeleton_html2=library+"/"+pgmName+".xml",
         skeleton_html3=library+"/"+pgmName+".fo",
         errMsgFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt"; 
    boolean webRun=true; 
  	int max_records=20000,max_web_records=2000,run; 
  	String sessionID="";  	
    int secureby, debug; 
  
	/**
	 * Single-entry arrays pairing the library with the report table RPT00922; index 0 of each
	 * belongs together.
	 */
	String libName[]={library};
	String tableName[]={"RPT00922"};
  
	int sequenceKeyNumber=2; // The number of sort keys  
	int columns=3; // columns for fieldsInDB  
	int rows=10;
    /**
     * Per-key arrays below hold sequenceKeyNumber (2) slots and per-column arrays hold columns (3)
     * slots; slot i in every array describes the same key or column as filled in initiation().
     */
    String condition[]=new String[sequenceKeyNumber];  
	String keyFieldName[]=new String[sequenceKeyNumber]; 
    String keyFieldName1[]=new String[sequenceKeyNumber]; // name used internally , excluding prefix
    String keyFieldValue[]=new String[sequenceKeyNumber]; 
    String keyFieldValue1[]=new String[sequenceKeyNumber]; 
    int keyFieldLen[]=new int[sequenceKeyNumber]; 
    int keyFieldLen1[]=new int[sequenceKeyNumber];             
    String sortType[]=new String[sequenceKeyNumber];    
	String fieldName[]=new String[columns]; 
    String sortedFieldName[]=new String[columns]; 
   	String fieldName1[]=new String[columns];  // name used internally , excluding prefix
    String sortedFieldName1[]=new String[columns]; 
    String fieldValue[]=new String[columns]; 
    boolean isKey[]=new boolean[columns]; 
   	boolean isEditable[]=new boolean[columns];  
   	boolean isGraph[]=new boolean[columns];
   	boolean isNumeric[]=new boolean[columns];
    int dataType[]=new int[columns];
    String pattern[]=new String[columns];
    int decimalLength[]=new int[columns];  
	String fieldDescription[]=new String[columns]; 	
    String fieldDescription1[]=new String[columns];
    int fieldDescriptionlength[]=new int[columns];
    int fieldLength[]=new int[columns];   
	int fieldLength1[]=new int[columns];
    boolean isCalculation[]=new boolean[columns];
    int errCode,graphCol;
    String errMsg="";   
    int rtndta=0; 
    String returnToField[]=new String[columns]; 
    int reportType=0; 
         
    int distinct;
    /**
     * These criteria arrays stay null until setSelectionCriteria() sizes them to sqlWhere.length.
     */
    String criteriaField[],criteriaField1[],criteriaField2[],sortedCriteriaField[];
    int outfmt,detail_fmt,criteriaFieldLen[],criteriaFieldLen1[];
	String criteriaRelation[], criteriaValue[], criteriaValue1[], criteriaValue2[],criteriaLogical[];     
	boolean criteriaRuntime[],criteriaIsCalc[],criteriaByField[],doTotalLevel[],hasRuntime;
    int selectionCount;
    String selectionStr[]=new String[columns];
    String selectionStr2[]=new String[columns];
	String editErr[];
	boolean showDetail,sortWithCalc;
	boolean keyIsCalc[]=new boolean[sequenceKeyNumber];
	boolean isLogicalField[]=new boolean[columns];
    String exp_LogicalField[]=new String[columns];
    boolean hasLogicalField;	
    String conn_pro="";
    int max_items=40;
    String userInputValues[]=new String[columns];
    boolean isUserInput[]=new boolean[columns];
    int sort_col,sort_typ,sort_det,reportSortType;
    boolean advancedSort;
    String orderby_sql;
    int apply_orderby;
    String orgsql,sequenceKeys[];
    int doimport=1; 
    /**
     * Depth counter for get_exp_LogicalField; reset to 0 before each top-level call and checked on
     * every recursive call.
     */
    private int recursivecounter;
    
	/**
	 * Fills column 0 (PROFL, 10-character key), column 1 (RETRN, 5-digit numeric key with pattern
	 * "####") and column 2 (QTYPE, 1 character), then runs the derivation steps, each of which
	 * reads what the earlier ones produced.
	 */
	public void initiation() {
        fieldName[0]="PROFL"      .trim();
        fieldName1[0]="PROFL"       .trim();
        isKey[0]=true;
		keyFieldName[0]="PROFL"       .trim();
		keyFieldName1[0]="PROFL"       .trim();
        keyFieldLen[0]=10;
        // parseInt("011") is 11 in base 10, so the internal length is 10, equal to keyFieldLen[0];
        // likewise "006" gives 5 and "002" gives 1 below.
        keyFieldLen1[0]=Integer.parseInt("011")-1;
        sortType[0]="ASC";        
        fieldDescription[0]="Profile";    
        fieldDescription1[0]="Profile                       "       .trim();
        // Length of the short description, e.g. "Profile" gives 7 and "Retrieval" gives 9.
        fieldDescriptionlength[0]=fieldDescription[0].length(); 
        fieldLength[0]=10;
        fieldLength1[0]=Integer.parseInt("011")-1;
		isEditable[0]=true;
        decimalLength[0]=0;
        dataType[0]=1;
        fieldName[1]="RETRN"      .trim();
        fieldName1[1]="RETRN"       .trim();
        isKey[1]=true;
		keyFieldName[1]="RETRN"       .trim();
		keyFieldName1[1]="RETRN"       .trim();
        keyFieldLen[1]=5;
        keyFieldLen1[1]=Integer.parseInt("006")-1;
        sortType[1]="ASC";        
        fieldDescription[1]="Retrieval";    
        fieldDescription1[1]="Retrieval #                   "       .trim();
        fieldDescriptionlength[1]=fieldDescription[1].length(); 
        fieldLength[1]=5;
        fieldLength1[1]=Integer.parseInt("006")-1;
        decimalLength[1]=0;
        dataType[1]=0;
        pattern[1]="####";
		isEditable[1]=true;
        fieldName[2]="QTYPE"      .trim();
        fieldName1[2]="QTYPE"       .trim();
        fieldDescription[2]="Query type";    
        fieldDescription1[2]="Query type: I/R/G/S/M         "       .trim();
        fieldDescriptionlength[2]=fieldDescription[2].length(); 
        fieldLength[2]=1;
        fieldLength1[2]=Integer.parseInt("002")-1;
        isEditable[2]=true;
        decimalLength[2]=0;
        dataType[2]=1;
        // Marks dataType 0 columns numeric, which here is only RETRN (column 1); columns flagged
        // in isLogicalField also get their expression expanded.
        for (int i=0; i<columns; i++) {
           if (dataType[i]==0) isNumeric[i]=true;
           if (isLogicalField[i]) hasLogicalField=true;
           if (isLogicalField[i]) {
               hasLogicalField=true;
               // getting exp_LogicalField[i]
               int index=getField_Index(sqlFields1,fieldName1[i]);
               // The first four characters of the qualified SQL name, e.g. "T01." from
               // "T01.PROFL", become the alias that replaces "T01." in the expanded expression.
               String temp=sqlFields[index].substring(0,4);
               recursivecounter=0; 
               exp_LogicalField[i]=get_exp_LogicalField(exp_LogicalField[i],temp);                    
           }   
        }   
        // The sorted name lists must exist before set_calc_sqlExp1, since get_calc_sqlExp walks
        // sortedFieldName.
        sortedFieldName=getSortedFieldName(fieldName);
        sortedFieldName1=getSortedFieldName(fieldName1); 
        // setSortKey reads fieldName, fieldLength and sortType set above, so it cannot move before
        // the column setup.
        setSortKey(); 
        set_calc_sqlExp1(calc_sqlExp1);
        setSelectionCriteria();
      	// Runs last because criteriaField2 is only created inside setSelectionCriteria; by now it
      	// holds parameter names such as "R001_RETRN".
      	sortedCriteriaField=getSortedFieldName(criteriaField2);
	}
	
	/**
	 * Replaces a reference "T01.<logical field>" with that field's own expression in parentheses.
	 * After each replacement it restarts the scan so that nested logical fields expand too, and at
	 * the end it swaps every remaining "T01." for alias.
	 */
	String get_exp_LogicalField(String exp,String alias) {
        // Post-increment: the 22nd call in one expansion sees 21 and returns this marker instead
        // of recursing forever on self-referencing fields.
        if (recursivecounter++>20) return "INCORRECT RECURSIVE LOGICAL FIELD";         
        for (int i=0; i<columns; i++) {
           if (isLogicalField[i]) { 
              int pos=exp.indexOf("T01."+fieldName1[i]);
              int pos1=pos+("T01."+fieldName1[i]).length(); 
              if (pos>=0) { 
                // A letter or digit right after the match means a longer name sharing the prefix,
                // e.g. "T01.PROFL2" when looking for PROFL, so this column is skipped.
                if (exp.length()>pos1) {
                    char c=exp.charAt(pos1);  
                    if (c!=' ' && ((c>='A' && c<='Z') || (c>='a' && c<='z') || (c>='0' && c<='9'))) {                        
                        continue;
                    }   
                }                     
                exp=mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
                return get_exp_LogicalField(exp,alias);
              }
	       }
        }         
        exp=mrcReplace(exp,"T01.",alias);
        return exp;
	}
	
	String sqlqry="";  
	String keyFieldName2[]={"T01.PROFL"        .trim(), "T01.RETRN"        .trim()};
    String sqlFields[]={"T01.PROFL"           .trim(), "T01.RETRN"           .trim(), "T01.QTYPE"           .trim(), };
    String sqlFields1[]={"PROFL"              .trim(), "RETRN"              .trim(), "QTYPE"              .trim(), };
    String sqlFile="GARTANIA.FENNELIN96 T01" /* FileName AliasName */ ;
    boolean hasJoinFile=false;
	String sqlJoinFile[]=null, sqlJoins[]=null, sqlJoinType=null;     
	/**
	 * Each row is field, relation, value, logical connector; "?" marks a value supplied at run
	 * time, and setSelectionCriteria reads these rows.
	 */
	String sqlWhere[][]={{"T01.RETRN"              .trim(), "EQ"      .trim(), /*Value*/"?"      .trim(), "AND"     .trim()}, 
                         {"T01.QTYPE"              .trim(), "EQ"      .trim(), /*Value*/"?"      .trim(), "AND"     .trim()}            };
    String fieldConditions[]=null;
    String user_DriverName="";
    String user_DB_URL="";
    boolean user_With_LibName;  
    boolean defaultSubTotal[]=new boolean[sequenceKeyNumber]; 
    /**
     * One more row than there are sort keys, giving 3 rows by 3 columns.
     */
    double totalLevels[][]=new double[sequenceKeyNumber+1][columns];
    String calc_totalLevels[][]=new String[sequenceKeyNumber+1][columns]; 
    int totalRecords; 
    boolean byResultSet;
        
    /**
     * Rebuilds the key arrays in the ORDER BY sequence listed below (PROFL then RETRN). For each
     * key it copies the internal name, lengths and calc flag from its column and picks its SQL
     * name.
     */
    void setSortKey() {
       String orderByFieldName[] = new String[sequenceKeyNumber];
       String name2[] = new String[sequenceKeyNumber];
       String sort[] = new String[sequenceKeyNumber];
       orderByFieldName[1]="RETRN"       .trim(); 
       orderByFieldName[0]="PROFL"       .trim(); 
       for (int i=0; i<sequenceKeyNumber; i++) {
    	   // Looks the key up in fieldName for the column attributes, then again in keyFieldName,
    	   // which still holds the old order until the reassignment after the loop.
    	   int index=getField_Index(fieldName,orderByFieldName[i]);
           keyFieldName1[i]=fieldName1[index];
           keyFieldLen[i]=fieldLength[index]; 
           keyFieldLen1[i]=fieldLength1[index];
           keyIsCalc[i]=isCalculation[index]; 
           if (keyIsCalc[i]) sortWithCalc=true;
           index=getField_Index(keyFieldName,orderByFieldName[i]);
           sort[i]=sortType[index];           
           // A calculated key sorts on its expanded SQL expression; otherwise the qualified name
           // is taken, e.g. i=1 gives "T01.RETRN" with sort "ASC" and keyFieldLen 5.
           if (isCalculation[getField_Index(fieldName,keyFieldName[index])]) {  
               name2[i]=get_calc_sqlExp(keyFieldName1[index],0);
           }
           else {
            	name2[i]=keyFieldName2[index];  // full SQL field names for orderBy
           }
      	}
      	// The new arrays are swapped in only after the loop, so every lookup above used the
      	// original ordering.
      	keyFieldName=orderByFieldName;
      	keyFieldName2=name2;
      	sortType=sort;
 	}
	
    /**
     * Turns each sqlWhere row into parallel criteria arrays (field names, relation, value, logical
     * connector) plus flags for run-time, by-field and calculated criteria.
     */
    void setSelectionCriteria() {
      if (sqlWhere!=null) { 
        selectionCount=sqlWhere.length;  
        criteriaField=new String[selectionCount];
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
        for (int i=0; i<selectionCount; i++) {
           criteriaField2[i]=sqlWhere[i][0].trim();
           // Drops the four-character alias, so "T01.RETRN" becomes "RETRN". This needs the alias
           // form, so it must happen before set_calc_sqlWhere may overwrite sqlWhere[i][0] with an
           // expression.
           criteriaField1[i]=criteriaField2[i].substring(4);
           criteriaField[i]=fieldName[getField_Index(fieldName1,criteriaField1[i])];
           criteriaIsCalc[i]=isCalculation[getField_Index(fieldName1,criteriaField1[i])];
           criteriaRelation[i]=sqlWhere[i][1].trim();
           criteriaValue2[i]=sqlWhere[i][2].trim();
           criteriaLogical[i]=sqlWhere[i][3].trim(); 
           if (criteriaValue2[i].length()>0) {
             char c=criteriaValue2[i].charAt(0); 
             // A "?" value is filled in at run time, so the stored value is emptied; a leading "&"
             // means the value names another field, and the "&" is removed.
             if (c=='?') {
               criteriaValue2[i]="";
               hasRuntime=criteriaRuntime[i]=true;
             } 
             else if (c=='&') {
               criteriaByField[i]=true;
               criteriaValue2[i]=criteriaValue2[i].substring(1);
             }
           } 
           // Run-time criteria are numbered by their own counter j and the others by row position,
           // e.g. the two rows here become "R001_RETRN" and "R002_QTYPE"; from the tenth on, the
           // prefix shortens so that "R010" keeps three digits.
           if (criteriaRuntime[i]) {
        	   criteriaField2[i]=((j>9)?"R0":"R00")+(j++)+"_"+criteriaField[i];
           }
           else {
        	   criteriaField2[i]=((i>8)?"S0":"S00")+(i+1)+"_"+criteriaField[i];
           }           	        	   
        }    
        set_calc_sqlWhere();          
        // For by-field criteria, any calculated field named in the value is replaced by its SQL
        // expression, in both the "&T01." and "T01." forms.
        for (int i=0; i<selectionCount; i++) {
           if (criteriaByField[i]) {
           	  for (int j1=0; j1<calcName1.length; j1++) {              
                 int i1=criteriaValue2[i].indexOf(calcName1[j1]);
                 if (i1>=0) {
                     String temp=get_calc_sqlExp(calcName1[j1],0);
                     criteriaValue2[i]=mrcReplace(criteriaValue2[i],"&T01."+calcName1[j1],temp);
                     criteriaValue2[i]=mrcReplace(criteriaValue2[i],"T01."+calcName1[j1],temp);
                 }     
           	  }           	 
           }
    	}    	 
      }   
	} 

  /**
   * These start empty with calc_exp_Num 0, so every calculated-field branch in this class does
   * nothing until they are filled.
   */
  String calcName[]=new String[0];   
  String calcName1[]=new String[0];      
  String calc_sqlExp[]=new String[0];     
  int calc_exp_Num=0;
  String calc_sqlExp1[];
  
  /**
   * Builds calc_sqlExp1 only when the given array is null and there are calculated fields; an
   * existing array is left as it is.
   */
  void set_calc_sqlExp1(String calc_sql[]) { 
    if (calc_sql==null && calc_exp_Num>0) {
	    calc_sqlExp1= new String[calc_exp_Num];
        for (int i=0; i<calc_exp_Num; i++) {
           calc_sqlExp1[i]=get_calc_sqlExp(calcName1[i],0);
        }
    }     
  }
 
  /**
   * Replaces the field column of each sqlWhere row with the expression of the calculated field its
   * name ends with, when that expression exists.
   */
  void set_calc_sqlWhere() {  
    if (calc_sqlExp1!=null && calc_exp_Num>0) { 
	    for (int i=0; i<sqlWhere.length; i++) {
           for (int j=0; j<calc_exp_Num; j++) { 
           	  if (sqlWhere[i][0].endsWith(calcName1[j]) && calc_sqlExp1[j]!=null) {
           	    sqlWhere[i][0]=calc_sqlExp1[j]; // for substitution
           	  }               
           }
        }
    }     
  }
  
  /**
   * Finds the raw expression for calc_Name, then substitutes each field name it contains. A
   * calculated field is replaced by its own expansion (recursively); any other field is replaced
   * by its qualified column from sqlFields, e.g. RETRN becomes "T01.RETRN". Unknown names, or
   * depth over 30, give "".
   */
  String get_calc_sqlExp(String calc_Name,int level) {
        String exp="";
        if (level>30) return exp;  
        for (int i=0; i<calc_exp_Num; i++) {   
             if (calcName1[i].equals(calc_Name)) {
                exp=calc_sqlExp[i]; //substitution
                break;
             }    
        }
        if (exp!=null && exp.length()>0) {
 	    	for (int i=0; i<fieldName.length; i++) {
 	    	     int index=getField_Index(fieldName,sortedFieldName[i]);
 	    	     if (exp.indexOf(fieldName[index])>=0) {  // check if the expression uses this field
 	    	         if (isCalculation[index]) {    
                         // ++level changes level for the rest of this loop too, so each nested
                         // expansion also raises the depth seen by later siblings.
                         exp=mrcReplace(exp,fieldName[index],get_calc_sqlExp(fieldName1[index],++level));
                         continue;
                     }        	    	               	    
                     else {
                     	for (int j=0; j<sqlFields.length; j++) {
                           if (sqlFields[j].endsWith("."+fieldName1[index])) {
                              exp=mrcReplace(exp,fieldName[index],sqlFields[j]);
                              break;
                           } 
                     	}	 			                                    
 	    	        }                     
                 }	    	     
 	    	}  
        }             
        return exp;
  }
  
  /**
   * Returns false when errCode is already positive or errMsg carries a non-blank three-character
   * prefix, and true otherwise; e.g. "   Hello" trims its prefix to "" and yields true with errMsg
   * unchanged.
   */
  boolean checkErrMsg() {   
    if (errCode>0) return false;
    if (errMsg!=null && errMsg.trim().length()>2) {
       String ec=errMsg.substring(0,3).trim();
       String ecn=getNumericString(ec);    
       if (ec.length()>0) {
         // When getNumericString gives a value, the three prefix characters are cut from errMsg
         // and that value becomes errCode; otherwise errMsg is kept, but false is still returned.
         if (ecn!=null) { 
              errMsg=errMsg.substring(3); 
              errCode=Integer.parseInt(ecn);
         }
         return false;
       }
    }   
    return true; 
  }
  
  /**
   * Does nothing while inloop is true; otherwise closes con, reports a close failure on pw, and in
   * every case clears connection1.
   */
  void disconnect1(Connection con) {  
     if (inloop) return;    
     try { 
        if (con!=null) {  
           con.close(); 
        }        	 
     } catch (SQLException e) { 
     	  pw.println("disconnect1():"+e);
     }
     finally { 	
        con=null;
        connection1=null;         
    }         
  }
  
  /**
   * While set, disconnect1 returns at once and leaves connections open.
   */
  boolean inloop;
      
}
