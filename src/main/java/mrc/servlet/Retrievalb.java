/*
 * Base servlet state and helpers for a record retrieval page, extended by concrete subclasses.
 * defineVar sizes the per-key and per-column metadata arrays from searchKeysNumber and columns, so
 * those two counts must be set first, and the column helpers here read those arrays.
 * setSelectionCriteria resolves field references in sqlWhere, and getMyConnection1 with
 * getConnProps builds a JDBC URL whose library list puts the object's library first. registerParam
 * and getOutParamValue bind and read stored procedure parameters, and getObjName builds the call
 * name. The remaining methods are empty or pass-through hooks that subclasses override.
 */
package mrc.servlet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import rendanix.MrcPaint;
import rendanix.MrcSQLObject;
import rendanix.MrcServlet;

public abstract class Retrievalb extends MrcServlet{
        
    public MrcServlets root;
	MrcPaint paint;
	String pageName;
	String[] keyblank;
    
    boolean isBusy = false, showAdvancedSearch=false;
    int onereq=0;
    boolean portletByKeys;
	MrcServlet caller;
	boolean forGui=false;
   Connection connection,connection1;
	java.io.StringWriter swt;	// the page is written here, then sent at once
	boolean isAjax;	// the request asks for the values of one field (ajaxField)
	String ajaxField, ajaxValuePredix = "";
	java.util.Set aJaxSet;
	public String[] sortedLogicals;

    /**
     * getRealPath can return null when the application is not unpacked on disk, so the check skips
     * the prefix then. When the real path contains the fixed segment, that segment is put in front
     * of designPageRoot once per init.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
	String cp = config.getServletContext().getRealPath("/");
	if(cp != null && cp.indexOf("m-power") >= 0)
           designPageRoot = "/m-power"+designPageRoot;
    }


    /*Web Server Parameters*/
	String sysName = "*LOCAL";
	String sys1;

//Administration Tool Parameters
      public String library, className, prefix, 
	  default_Path; 
          boolean update_pool=false;
      int query_type = 1, max_conns=10;
      
//DB/Servlet Session Parameters
	PreparedStatement pstmt;
	ResultSet rs;
	public String[][] dataTable;
	public boolean noNext=false, noPrev=false, keepResultSetAlive=false;
      int action, pre_Action;
      public int recpos;
      int isReadE, isSLink;
	public boolean keyReadE[];
      int chk_contain, chk_matched;
	String sqlStatement="", sqlStatement1="";
      int app_type;
      public int tableRows;
	public int currentRow;
	public boolean gotoQuery=false;
	public boolean authorized=false;
	String userfile_path = "/mrcjava/servet", head_file="mrc_head.html", foot_file="mrc_foot.html", 
		passWord="";
	boolean db_login;
	String profile_ID="", as400_PW="", table_names="", profile_ID1="", as400_PW1="";
     public String skeleton_html;
	String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
	
    String sessionID="";
    int secureby;
    public String newfile;
    public String newFileDesc;
	public String[] libName, tableName;
      public int searchKeysNumber, 		/*Number of key fields*/
          columns;
      int rows=10;  /*Row number per dataTable*/
    public String[] condition;  /*New Operators from User Input*/
    public String[] condition1;
    public String[] relation1;
    String[] andor;
    public String[] keyFieldName, keyFieldName1;
    public String[] keyFieldValue, keyFieldValue1, keyFieldValue2;

    public int[] keyFieldLen, keyFieldLen1;
    public String[] sortType, fieldName, sortedFieldName, fieldName1, sortedFieldName1;
    public String[] fieldValue, fieldValue1;
    public boolean[] isKey, isEditable, isGraph, isNumeric;
    public int[] dataType;
    public String[] pattern;
    public int[] decimalLength;
    public String[] fieldDescription;
    public int[] fieldDescriptionlength;
    public int[] fieldLength, fieldLength1;

    public boolean[] isCalculation;
    public int[][] calcSeq;
    public boolean[] isSimpleCalc;
    int errCode=0, graphCol;
    public String errMsg="";

//Control Parameters from Presort/Selection Parameters
      int rtndta, outfmt;
    public String[] returnToField;
    public boolean[] isLogicalField;
    public String[] exp_LogicalField,
               exp_LogicalField1;
    public boolean[] criteriaByField;
    public String[] selectionStr;
    public boolean hasLogicalField, advancedSearch; 
    int max_items=40, sort_col, sort_typ;
    boolean advancedSort=false;
    String orderby_sql;
	int apply_orderby;
    String conn_pro="", sqlqry="";

//SQL Reading Methods Parameters
    public String [] keyFieldName2, sqlFields, sqlFields1, calc_sqlExp;
    public String sqlFile;
    public boolean hasJoinFile; 
    public String [] sqlJoinFile, sqlJoins;
    public String sqlJoinType;
    /**
     * These start as empty arrays rather than null, so code that loops over them needs no null
     * check before a subclass fills them.
     */
    public String[] logicals = new String[0], logicalFields = new String[0];
    /**
     * While sqlWhere is null, setSelectionCriteria does nothing and leaves criteriaByField unset.
     */
    public String[][] sqlWhere = null;
    public String[] fieldConditions = null;
    String user_DriverName="", user_DB_URL="";
    boolean user_With_LibName=true;
    public String[][] recLevCondition;
    public boolean inloop;

//For Remote Data Hub
    public String objname0="", conn_pro0="", userid0 = "", passwd0 = "", host_name0="";
    public String objname1="", conn_pro1="", userid1 = "", passwd1 = "", host_name1="";
    public String objname2="", conn_pro2="", userid2 = "", passwd2 = "", host_name2="";
    public String objname3="", conn_pro3="", userid3 = "", passwd3 = "", host_name3="";
    public int nonCalcFieldCount;
    
    /**
     * Counts the columns whose isCalculation flag is false. It needs defineVar to have run,
     * because isCalculation must hold at least columns entries. Example: columns=3 and
     * isCalculation {false,true,false} gives 2.
     */
    public int getNonCalcFieldCount() {
        int counter = 0;
        for (int i = 0; i < columns; i++) {
            if (!isCalculation[i]) counter++;
        }
        return counter;
    }

    public void setStmtObject() {
	stmtObject = MrcSQLObject.getSQLStmtObject(this, 
                user_With_LibName, null, dataType, fieldName1);
    }
//Check Criteria from parameter "sqlwhere"
    public void setSelectionCriteria() {
        String criteriaValue;
        if (sqlWhere != null) {
            int len = sqlWhere.length;
            criteriaValue = null;
            criteriaByField = new boolean[len];
            for (int i = 0; i < len; i++) {
                criteriaValue = sqlWhere[i][2].trim();
                if (criteriaValue.length() > 0 && 
                        criteriaValue.charAt(0)=='&') {
                    criteriaByField[i] = true;
                    sqlWhere[i][2] = sqlFields[
                          getField_Index(sqlFields1, criteriaValue.substring(1))];
                }
            }
        }   
    }

    
    /**
     * Each call makes new arrays, so values set before it are lost. searchKeysNumber and columns
     * must already hold their final counts. calcSeq keeps two ints per column.
     */
    public void defineVar() {

		condition = new String[searchKeysNumber];/*Operators for key*/
		condition1 = new String[columns];
		relation1 = new String[columns];
		andor = new String[columns];

		keyFieldName = new String[searchKeysNumber]; /*Key names*/
		keyFieldName1 = new String[searchKeysNumber]; /*Key names*/
		keyFieldValue = new String[searchKeysNumber];   /*Presort key values*/
		keyFieldValue1 = new String[searchKeysNumber];   /*Presort key values*/

		keyFieldLen = new int[searchKeysNumber];
		keyFieldLen1 = new int[searchKeysNumber];
		sortType = new String[searchKeysNumber];

		fieldName = new String[columns];
		sortedFieldName = new String[columns];
		fieldName1 = new String[columns]; //editable
		sortedFieldName1 = new String[columns];

		fieldValue = new String[columns];
		fieldValue1 = new String[columns];

		isKey = new boolean[columns];
		isEditable = new boolean[columns];
		isGraph = new boolean[columns];
		isNumeric = new boolean[columns];

		dataType = new int[columns];
		pattern = new String[columns];
		decimalLength = new int[columns];
		fieldDescription = new String[columns];
		fieldDescriptionlength = new int[columns];
		fieldLength = new int[columns];
		fieldLength1 = new int[columns];
		isCalculation = new boolean[columns];
		calcSeq = new int[columns][2];
		isSimpleCalc = new boolean[columns];

		returnToField = new String[columns];
		isLogicalField = new boolean[columns];
		exp_LogicalField = new String[columns];
		exp_LogicalField1 = new String[columns];
		selectionStr = new String[columns];
		keyblank = new String[searchKeysNumber];

    }	

 //close MyConnection1
    public void disconnect1(Connection con) {
	// While inloop is true the connection stays open, so a loop of calls can reuse it.
	if(inloop)return;
        try{ 
            if (con!=null)
                con.close();            
        } catch (SQLException e) {
            pw.println("disconnect1():"+e);
        } finally {
            // Only the local parameter and the connection1 field are cleared. connection1 is
            // nulled even when a different connection was passed in.
            con=null;
            connection1=null;
        }
    }

 
    /**
     * Scans until the first null slot, stores name there and stops; if the array has no null slot,
     * the name is not stored. The result is false only when output is false and name appears
     * before that slot. Example: names {"A",null}, name "A", output false sets result false at
     * index 0, then stores "A" at index 1 and returns false.
     */
    public boolean needMap(String[] names, boolean output, String name) {
		int len = names.length;
		boolean result = true;
		for(int i = 0; i < len; i++) {
			if(names[i] == null) {
				names[i] = name;
				break;
			}else if(names[i].equals(name) && !output) {
				result = false;
			}
		}
		return result;
    }
/*** This for java table - set f_name as null ****/
    public void registerParam(CallableStatement cstmt, int index, String value, int type) {
       registerParam(cstmt, index, value, type, null);
    }
    /**
     * With a field name, the value is first shaped to that column's metadata. For type 0, null or
     * blank becomes "0", and other text is converted with getBigDecimal using the column's decimal
     * length. Both types are then resized by getResizedString to the column's length and decimals.
     */
    public void registerParam(CallableStatement cstmt, int index, String value, int type, String f_name) {
       if(f_name != null) {
	   int findex = getField_Index(fieldName, f_name);
	   if(type == 0) {
	      if(value != null)
	         value = value.trim();
	      else
		 value = "";
              if(value.length() > 0)
	         value = getBigDecimal(new Double(value), decimalLength[findex]);
	      else
		 value = "0";
	   }
	   value = getResizedString(value, type, fieldLength[findex], decimalLength[findex], 0);
       }
       // Each parameter is registered as output and also given an input value, so it is used as an
       // in-out parameter. Types other than 0 and 1 are neither registered nor set.
       try {
	  if(type == 0) {
             cstmt.registerOutParameter(index, Types.DECIMAL);
	     if (value != null && value.trim().length()>0)
	        cstmt.setDouble(index, (new Double(value)).doubleValue());
	     else
                cstmt.setDouble(index, 0);
          } else if(type == 1) {
             cstmt.registerOutParameter(index, Types.CHAR);
             if (value != null)
	        cstmt.setString(index, value);
	     else
	        cstmt.setString(index, "");
          }
       } catch (SQLException e) {
	    // Exceptions whose text mentions DataTruncation are ignored. Any other exception is kept
	    // in errMsg and is not thrown.
	    if((""+e).indexOf("DataTruncation")<0)
               errMsg = "registerParam()="+e;         
       }
    }  //registerParam


    public String getOutParamValue(CallableStatement cstmt, int index, int type, int decpos) {
       String result = "";
       try {
          if(type == 0) {
	     // Concatenating a null BigDecimal, which JDBC returns for SQL NULL, yields the text
	     // "null" rather than an empty string.
	     result = ""+cstmt.getBigDecimal(index);
	  } else if(type == 1) {
	     result = cstmt.getString(index);
          }
       } catch (SQLException e) {
          System.err.println("getOutParamValue()="+e);
	  errMsg = "getOutParamValue()="+e;
       }  
       return result;
    }

    /**
     * Builds a procedure call name with one '?' per parameter. Example: oname "LIB.PROC(x)", pnum
     * 3 and no defname give "LIB.PROC(?,?,?)", then '.' becomes '/', giving "LIB/PROC(?,?,?)".
     * Without '(' or with pnum 0 the suffix is "()". A non-blank defname replaces the base name.
     */
    public String getObjName(String oname, int pnum, String defname) {
        String paramStr = "()";
        int i, pos = oname.indexOf("(");
        if(pos > 0 && pnum > 0) {
	    paramStr = "(";
	    for(i = 0; i < pnum - 1; i++)
		paramStr += "?,";
	    paramStr += "?)";
	} 
	String baseName = pos > 0?oname.substring(0, pos):oname;
	if(defname != null && defname.trim().length() > 0)
	    baseName = defname.trim();
	return mrcReplace(baseName+paramStr,".", "/");
    }

//MrcObject Connection  
     public Connection getMyConnection1(
		int driver_Index, String objname, String hostname, 
		String props, String userid, String passwd) {
        Connection result;
	String dName = getDriverName(driver_Index);
	String url = getDatabaseURL(driver_Index, hostname)+"; "+"naming=system";
        // A "/" after the first character marks a library prefix, which is passed to the
        // connection as a library. props must not be null, because its length is read.
        int pos = objname.indexOf("/");
        if(pos>0) { 
            String objlib=objname.substring(0, pos);
            if(props.length() > 0) 
                url=getConnProps(props, url, objlib);
            if(url.indexOf("libraries") < 0)
                url+="; libraries="+objlib;
        } else if(props.length() > 0) 
	    url += "; "+props;
        result = getConnection(driver_Index, true, dName, url, userid, passwd);
        if(result == null) {
            // Callers can test errCode 50 or the null result to tell that the connection failed.
            errCode = 50;
            errMsg="Connect to System/Database Failed.";
        }
        return result;
     }
    
    /**
     * Splits props into the text before "libraries", the libraries entry up to the next ';', and
     * the rest. objlib is inserted after '=' unless the entry already holds it in its given case
     * or in lower case. Example: props "user=x;libraries=A B;trace=1" and objlib "OBJ" append
     * ";user=x;libraries=OBJ A B;trace=1" to url.
     */
    public String getConnProps(String props, String url, String objlib) {
        String propsHead=props, libPart="", propsTail ="";
        int i, pos = props.indexOf("libraries");

        // When there is no libraries entry, url comes back unchanged, and getMyConnection1 then
        // appends only "libraries=" with the object library.
        if (pos >=0) { //make sure objlib is the first library
           propsHead = props.substring(0, pos);
           int len = props.length();
           for(i = pos; i < len; i++) {
               char c=props.charAt(i);
               if (c!=';') libPart += c;
               else {
                   if (i<len-1) propsTail = props.substring(i);
                       break;
               }
           }
           /* insert objlib right after "=" of the libraries entry */
           if (libPart.indexOf(objlib) <0 && libPart.indexOf(objlib.toLowerCase()) < 0)
               libPart = mrcReplace(libPart, "=", "="+objlib+" ");
           url += ";"+propsHead+libPart+propsTail;
        } else return url;
	
        return url;
     }

    //Default: no paint object
    public MrcPaint getNewPaint() {
        return null;
    }
	
    public void getConstCalcs() {}
//initialize Calculation Fields
//Return true if found calculation Fields
    public boolean initCalFields() {  
        return false;
    }

    public void assignValues(String[] data) {
    }

    public String getCalculationValue(int col, String[] data) {
        return "";
    }
	
    public String insertSimpleCalcSql(String sql) {
        return sql;
    }
    public String getAdvSecCon(String sql) {
        return sql;
    }
//This method is for displaying select items on HTML
   public String getRowCondition(String[][] sec_conds, int index) {
      int recCount = 10;
      String result = "";

      String[] camps=getTokens(sec_conds[index][0], " OR ");
      int campLen=camps.length;
      String[] resultf = new String[campLen];
      for(int j = 0; j < campLen; j++) resultf[j]="";

      for (int i = 0; i < recCount && sec_conds[index][i]!=null; i++) {
       camps=getTokens(sec_conds[index][i], " OR ");
       for(int j = 0; j < campLen; j++) {
           String cp = camps[j].trim();
           if(!cp.endsWith("=")) //no value
               resultf[j]+=cp + " AND ";
       }
      }
      // Example: the row {"A=1 OR B=","C=2 OR D=3",null} gives "(A=1 AND C=2 ) OR (D=3 ) OR ". The
      // trailing " OR " is kept. If any part collected no values, the whole result is "".
      for(int j = 0; j < campLen; j++) {
           String cp = resultf[j].trim();
           if (cp.length()==0) return "";
           if (cp.endsWith("AND"))
               cp = cp.substring(0, cp.length()-3);
           result += "(" + cp+")" + " OR ";
      }
      return result;
   }
   
    public void setSelectItems() {

    }
    
    public void setRemoteObjectsVar() {
        
    }
    
//Call Java Objects in AS400 before MRC_DataConstraints Is Loaded
    public void callObjects1() {

    }
//called after client 1st Request/Action from HtmlStreams
    public void callObjects2() {
        
    }

//call Java objects before Display data on Client
    public void callObjects3(String[] fieldValues2) {

    }
//called after data are selected from DB
	//put evaluation and validation Java objects
        public void callObjects4() {
            
        }
        /**
         * Returns null by default, so callers must allow for a missing table when a subclass does
         * not override it.
         */
        public String[][] callObjects5(int row, int cols, ResultSet grs5) {
           return null;
        }
}
