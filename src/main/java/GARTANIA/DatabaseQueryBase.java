/*
 * Describes a seven-column query over the library table FENNELIN03 (alias T01), left-outer-joined
 * to FENNELIN02 (alias T02) on FIELD. It also holds fields for connections, paging, result data
 * and errors. Per-column settings live in parallel arrays indexed by column. initiation() fills
 * those arrays, marks numeric columns, expands logical-field expressions through
 * get_exp_LogicalField(), and finally calls setSelectionCriteria() to rewrite where-clause values
 * that name another field. Code reading the arrays depends on initiation() having run first.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class  DatabaseQueryBase extends GARTANIAServlet {
		Connection connection;
		Connection connection1;
		@Override
		public void init(ServletConfig config) throws ServletException{
			super.init(config);
		}
		String sysName="*LOCAL";
		String sys1;
		String library="GARTANIA    ".trim();
		String className="I00062s     ".trim();
		/**
		 * With the trimmed values this is "GARTANIAI00062s_".
		 */
		String prefix=library+className+"_";
		/**
		 * Evaluates to "/mrcjava/GARTANIA/".
		 */
		String default_Path="/mrcjava/"+library+"/";
		boolean update_pool;
		int driverIndex;
		int query_type=1;
		int max_conns=10;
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
		int isReadE;
		int isSLink;
		boolean[] keyReadE;
		int chk_contain;
		int chk_matched;
		String sqlStatement="";
		HttpSession session;
		int app_type;
		int tableRows;
		int currentRow;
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
		 * Trimming yields GARTANIA/I00062s.html.
		 */
		String skeleton_html=library+"/I00062s  ".trim()+".html";
		String errMsgFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt";
		int debug;
		String[] libName={library};
		String[] tableName={"RT100062"};
		/**
		 * searchKeysNumber sizes the key arrays and columns sizes the per-column arrays below, so
		 * changing either needs matching entries in initiation(), which fills key slots 0 and 1
		 * and column slots 0 to 6.
		 */
		int searchKeysNumber=2;
		int columns=7;
		int rows=10;
		String[] condition=new String[searchKeysNumber];
		String[] condition1=new String[columns];
		String[] relation1=new String[columns];
		String[] andor=new String[columns];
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
		String[] fieldValue1=new String[columns];
		boolean[] isKey=new boolean[columns];
		boolean[] isEditable=new boolean[columns];
		boolean[] isGraph=new boolean[columns];
		boolean[] isNumeric=new boolean[columns];
		int[] dataType=new int[columns];
		String[] pattern=new String[columns];
		int[] decimalLength=new int[columns];
		String[] fieldDescription=new String[columns];
		int[] fieldDescriptionlength=new int[columns];
		int[] fieldLength=new int[columns];
		int[] fieldLength1=new int[columns];
		boolean[] isCalculation=new boolean[columns];
		int errCode;
		int graphCol;
		String errMsg="";
		int rtndta=0;
		String[] returnToField=new String[columns];
		boolean[] isLogicalField=new boolean[columns];
		String[] exp_LogicalField=new String[columns];
		String[] exp_LogicalField1=new String[columns];
		boolean[] criteriaByField;
		String[] selectionStr=new String[columns];
		boolean hasLogicalField;
		boolean advancedSearch;
		String conn_pro="";
		/**
		 * Depth counter shared by the recursive calls of get_exp_LogicalField; initiation() resets
		 * it before each top-level expansion.
		 */
		private int recursivecounter;
		public void initiation(){
			fieldName[0]="RECRD      ".trim();
			fieldName1[0]="RECRD       ".trim();
			isKey[0]=true;
			keyFieldName[0]="RECRD       ".trim();  
			keyFieldName1[0]=fieldName1[0];
			keyFieldLen[0]=10;
			// Parses "011" to 11 and subtracts one, giving 10, the same value held in
			// keyFieldLen[0].
			keyFieldLen1[0]=Integer.parseInt("011")-1;  
			sortType[0]="ASC";
			fieldDescription[0]="Record";
			fieldDescriptionlength[0]=fieldDescription[0].length();
			fieldLength[0]=10;
			fieldLength1[0]=Integer.parseInt("011")-1;  
			decimalLength[0]=0;
			dataType[0]=1;
			fieldName[1]="FLDRSQ     ".trim();
			fieldName1[1]="FLDRSQ      ".trim();
			isKey[1]=true;
			keyFieldName[1]="FLDRSQ      ".trim();  
			keyFieldName1[1]=fieldName1[1];
			keyFieldLen[1]=5;
			keyFieldLen1[1]=Integer.parseInt("006")-1;  
			sortType[1]="ASC";
			fieldDescription[1]="Field numb";
			fieldDescriptionlength[1]=fieldDescription[1].length();
			fieldLength[1]=5;
			fieldLength1[1]=Integer.parseInt("006")-1;  
			decimalLength[1]=0;
			// dataType 0 is what the loop after the assignments turns into isNumeric; columns 1
			// and 4 are the only ones set this way.
			dataType[1]=0; pattern[1]="####";
			isGraph[1]=true;
			fieldName[2]="FIELD      ".trim();
			fieldName1[2]="FIELD       ".trim();
			fieldDescription[2]="Field";
			fieldDescriptionlength[2]=fieldDescription[2].length();
			fieldLength[2]=10;
			fieldLength1[2]=Integer.parseInt("011")-1;  
			decimalLength[2]=0;
			dataType[2]=1;
			fieldName[3]="FLDDS      ".trim();
			fieldName1[3]="FLDDS       ".trim();
			fieldDescription[3]="Field Desc";
			fieldDescriptionlength[3]=fieldDescription[3].length();
			fieldLength[3]=30;
			fieldLength1[3]=Integer.parseInt("031")-1;  
			decimalLength[3]=0;
			dataType[3]=1;
			fieldName[4]="FLDLN      ".trim();
			fieldName1[4]="FLDLN       ".trim();
			fieldDescription[4]="Field Leng";
			fieldDescriptionlength[4]=fieldDescription[4].length();
			fieldLength[4]=3;
			fieldLength1[4]=Integer.parseInt("004")-1;  
			decimalLength[4]=0;
			dataType[4]=0; pattern[4]="####";
			isGraph[4]=true;
			fieldName[5]="FLDDC      ".trim();
			fieldName1[5]="FLDDC       ".trim();
			fieldDescription[5]="Decimals";
			fieldDescriptionlength[5]=fieldDescription[5].length();
			fieldLength[5]=2;
			fieldLength1[5]=Integer.parseInt("003")-1;  
			decimalLength[5]=0;
			dataType[5]=1;
			fieldName[6]="FLDPK      ".trim();
			fieldName1[6]="FLDPK       ".trim();
			fieldDescription[6]="Packed?";
			fieldDescriptionlength[6]=fieldDescription[6].length();
			fieldLength[6]=1;
			fieldLength1[6]=Integer.parseInt("002")-1;  
			decimalLength[6]=0;
			dataType[6]=1;
			// Runs only after all seven names are set, so every slot passed in is filled.
			sortedFieldName=getSortedFieldName(fieldName);
			sortedFieldName1=getSortedFieldName(fieldName1);
			for(int i=0; i<columns; i++){
				if(dataType[i]==0){
					isNumeric[i]=true;
				}
				// For a logical column, the first four characters of its qualified name serve as
				// the alias, e.g. "T01." from "T01.RECRD". That alias and an empty string go to
				// mrcReplace for exp_LogicalField1, and the alias to get_exp_LogicalField for the
				// expanded expression.
				if(isLogicalField[i]){
					hasLogicalField=true;
					int index=getField_Index(sqlFields1,fieldName1[i]);
					String temp=sqlFields[index].substring(0,4);
					exp_LogicalField1[i]=mrcReplace(exp_LogicalField[i],temp,"");
					// Without this reset, earlier expansions would count toward the depth limit of
					// the next column.
					recursivecounter=0;
					exp_LogicalField[i]=get_exp_LogicalField(exp_LogicalField[i],temp);
				}
			}
			setSelectionCriteria();
		}
		void setSelectionCriteria(){
			// sqlWhere starts as null, in which case criteriaByField also stays null.
			if(sqlWhere!=null){
				int len=sqlWhere.length;
				String[] criteriaValue=new String[len];
				criteriaByField=new boolean[len];
				for(int i=0; i<len; i++){
					// Element 2 of each sqlWhere row holds the comparison value.
					criteriaValue[i]=sqlWhere[i][2].trim();
					// a value starting with '&' refers to another field
					if(criteriaValue[i].length()>0 &&
					   criteriaValue[i].charAt(0)=='&'){
						criteriaByField[i]=true;
						// For example "&FLDDS" finds "FLDDS" at index 3 of sqlFields1, so the
						// value becomes sqlFields[3], "T02.FLDDS".
						sqlWhere[i][2]=sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))];
					}
				}
			}
		}
		String get_exp_LogicalField(String exp, String alias){
			// The test reads the counter before incrementing it, so calls 1 to 21 proceed and the
			// 22nd returns the error text instead of recursing further.
			if(recursivecounter++>20){
				return "INCORRECT RECURSIVE LOGICAL FIELD";
			}
			for(int i=0; i<columns; i++){
				if(isLogicalField[i]){
					// The search looks for the column's reference with its T01 prefix; pos1 is the
					// index just past that match.
					int pos=exp.indexOf("T01."+fieldName1[i]);
					int pos1=pos+("T01."+fieldName1[i]).length();
					if(pos>=0){
						if(exp.length()>pos1){
							char c=exp.charAt(pos1);
							if(c!=' '){
								// A letter or digit right after the match means it is only the
								// start of a longer name, so this column is skipped.
								if((c>='A' && c<='Z') || (c>='a' && c<='z') || (c>='0' && c<='9')){
									continue;
								}
							}
						}
						// The reference is replaced by the column's own expression in parentheses.
						// Because that inserted text can name further logical fields, the scan
						// restarts on the new string.
						exp=mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
						return get_exp_LogicalField(exp,alias);
					}
				}
			}
			// Reached once no logical-field reference remains; every "T01." prefix is then handed
			// to mrcReplace with the caller's alias.
			return mrcReplace(exp,"T01.",alias);
		}
		String sqlqry = "";
		String[] keyFieldName2 = {"T01.RECRD        ".trim(),
								  "T01.FLDRSQ       ".trim() };
		/**
		 * sqlFields and sqlFields1 are parallel: an index found by getField_Index in the bare
		 * names of sqlFields1 picks the qualified name at the same index here.
		 */
		String[] sqlFields = {"T01.RECRD        ".trim(),
							  "T01.FLDRSQ       ".trim(),
							  "T01.FIELD        ".trim(),
							  "T02.FLDDS        ".trim(),
							  "T02.FLDLN        ".trim(),
							  "T02.FLDDC        ".trim(),
							  "T02.FLDPK        ".trim()};
		String[] sqlFields1 = {"RECRD        ".trim(),
							   "FLDRSQ       ".trim(),
							   "FIELD        ".trim(),
							   "FLDDS        ".trim(),
							   "FLDLN        ".trim(),
							   "FLDDC        ".trim(),
							   "FLDPK        ".trim()};
		/**
		 * T01 is the main table, and T02 joins to it through the join type and condition defined
		 * just below.
		 */
		String sqlFile = library+".FENNELIN03 T01";
		boolean hasJoinFile = true;
		String[] sqlJoinFile = {library+".FENNELIN02 T02 "};
		String sqlJoinType = " left outer join ";
		String[] sqlJoins ={"T01.FIELD=T02.FIELD "};
		String[][] sqlWhere = null;
		String[] fieldConditions = null;
		String user_DriverName = "";
		String user_DB_URL = "";
		boolean user_With_LibName;
		/**
		 * Scans s in order and stores fieldName in the first null slot, then stops. Any earlier
		 * equal entry makes the result false when the flag is false. For example, with
		 * s={"A",null}, fieldName "A" and flag false, index 0 sets res to false, and index 1 still
		 * receives "A".
		 */
		boolean needMap(String[] s, boolean sqlFields1, String fieldName){
			boolean res=true;
			int l=s.length;
			for(int a=0; a<l; a++) {
				if(s[a]==null){
					s[a]=fieldName;
					break;
				}
				if(s[a].equals(fieldName) && !sqlFields1){
					res=false;
				}
			}
			return res;
		}		
	}
