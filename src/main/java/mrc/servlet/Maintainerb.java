/*
 * Abstract servlet base that holds the table, key and column metadata of a database maintenance
 * page, builds per-table name and type arrays for a main file and its joined files, and offers
 * helpers for calling database programs through CallableStatement. A subclass sets columns,
 * searchKeysNumber and the field arrays; defineVar then sizes the per-column arrays, and
 * defineVariables fills the per-table arrays by running setSelectionCriteria, setLib_tableNames,
 * setTableKeyNames, setTableFieldNames, setJoinedTable_fieldNames and setFieldIndex in that order,
 * with later steps reading what earlier ones stored. Table indexes 0 and 1 both describe the main
 * file, and indexes from 2 describe joined files. Failures are reported through the shared errCode
 * and errMsg fields, and several methods are hooks whose defaults do nothing.
 */
package mrc.servlet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import rendanix.MrcPaint;
import rendanix.MrcSQLObject;
import rendanix.MrcServlet;

public abstract class Maintainerb extends MrcServlet {

  public MrcServlets root;
  MrcPaint paint;
  String pageName;
  String[] keyblank;
  boolean isBusy = false;
  boolean showAdvancedSearch = false;
  int onereq = 0;
  boolean portletByKeys = false;
  boolean portletRefresh = false;
  boolean radio_hidden = false;

  MrcServlet caller;
  Connection connection;
  Connection connection1;
  /**
   *AS/400 Database Maintainer.
   *Initialize global variables
   */
  public void init(ServletConfig config) throws ServletException {
    // Lets MrcServlet finish its own setup from the config before appVer and designPageRoot are
    // adjusted here.
    super.init(config);

    appVer = 6;

    // getRealPath returns null when the container cannot map the path to a directory, so the check
    // below skips the adjustment in that case.
    String cntRealPath = config.getServletContext().getRealPath("/");
    if (cntRealPath != null) {
      // When the deployed path contains "m-power", "/m-power" is put in front of whatever
      // designPageRoot already holds.
      if (cntRealPath.indexOf("m-power")>=0)
        designPageRoot = "/m-power" + designPageRoot;
    }
  }

  public String sysName = "*LOCAL";
  public String sys1;
  public String library;
  public String className;
  /**
   * Both values are computed once, when the instance is built; later assignments to library or
   * className do not change prefix or default_Path.
   */
  public String prefix = library + className + "_";
  public String default_Path = "/mrcjava/" + library + "/";
  public boolean update_pool = false;
  public boolean reloaded = false;
  public int query_type = 1;
  public int max_conns = 10;
  /**
   * pstmt, rs and sqlStatement are reallocated in defineVariables with one slot per table index, 0
   * through numOfTable.
   */
  public PreparedStatement[] pstmt;
  public ResultSet[] rs;
  public String[][] dataTable;
  public boolean noNext;
  public boolean noPrev;
  public boolean keepResultSetAlive;
  public int action;
  public int pre_Action;
  public int recpos;
  public int isReadE;
  public int isSLink;
  public int chk_contain;
  public int chk_matched;
  public String[] sqlStatement;
  public int app_type; //0: window based; 1: browser based; 2: stand-alone; 3: sdui
  public int tableRows;
  public int currentRow;
  public boolean gotoQuery;
  public boolean authorized;
  public String userfile_path = "/mrcjava/servet";
  public String head_file = "mrc_head.html";
  public String foot_file = "mrc_foot.html";
  public String passWord = "";
  boolean db_login;
  public String profile_ID = "";
  public String as400_PW = "";
  public String table_names = "";
  public String profile_ID1 = "";
  public String as400_PW1 = "";
  public String skeleton_html;
  public String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
  public String sessionID = "";
  public int secureby;
  public boolean one_step;  //one step option, ex.: "add"
  public String[] libName;
  public String[] tableName;
  public int searchKeysNumber;
  public int columns;
  public int rows = 1;
  /**
   * searchKeysNumber and columns are still 0 when these initializers run, even for a subclass, so
   * every array sized from them starts with length 0 until defineVar reallocates it.
   */
  public String[] condition = new String[searchKeysNumber];
  public String[] keyFieldName = new String[searchKeysNumber];
  public String[] keyFieldName1 = new String[searchKeysNumber];
  public String[] keyFieldValue = new String[searchKeysNumber];
  public String[] keyFieldValue1 = new String[searchKeysNumber]; // used in session environment
  public int[] keyFieldLen = new int[searchKeysNumber];
  public int[] keyFieldLen1 = new int[searchKeysNumber]; // used in session environment
  public String[] sortType = new String[searchKeysNumber];
  public String[] fieldName = new String[columns];
  public String[] sortedFieldName = new String[columns];
  public String[] fieldName1 = new String[columns];
  public String[] sortedFieldName1 = new String[columns];
  public String[] sortedLogicals;
  public String[] fieldValue = new String[columns];
  public boolean[] isKey = new boolean[columns];
  public boolean[] isEditable = new boolean[columns];
  public String[][] editByVar = new String[columns][3];
  public String[] fieldDescription0 = new String[columns];
  public boolean[] isDisplay = new boolean[columns];
  public boolean[] isNumeric = new boolean[columns];
  public int[] dataType = new int[columns];
  public String[] pattern = new String[columns];
  public int[] decimalLength = new int[columns];
  public String[] fieldDescription = new String[columns];
  public int[] fieldDescriptionlength = new int[columns];
  public int[] fieldLength = new int[columns];
  public int[] fieldLength1 = new int[columns];
  public boolean[] isCalculation = new boolean[columns]; //or temporary field
  public int[][] calcSeq = new int[columns][2]; //sequence[i][0]: index of at which it has to be calculated; sequence[i][1]: index of calculation filed
  public boolean[] isSimpleCalc = new boolean[columns];
  public boolean[] isPrimary = new boolean[columns];
  public boolean[] isLinkFld = new boolean[columns];
  public boolean[] isLogicalField = new boolean[columns];
  public String[] exp_LogicalField = new String[columns];
  public String[] exp_LogicalField1 = new String[columns];
  public boolean hasLogicalField;
  public boolean[] upperCase = new boolean[columns];
  public boolean[] checkValid = new boolean[columns];
  public String[]	relation = new String[columns];
  public String[] conditionValue = new String[columns];
  public String[] selectionStr = new String[columns];
  public boolean[] criteriaByField;
  public int errCode;
  public String errMsg = "";
  public String[] unCheckedValue = new String[columns];
  public String[] editErr = new String[columns];
  public String add_redir;
  public String upd_redir;
  public String dlt_redir;
  public String all_redir;
  public String[] defaultValue = new String[columns];
  public boolean[] autoSeq0 = new boolean[columns];
  public boolean[] autoSeq = new boolean[columns];
  public boolean[] autoSeq1 = new boolean[columns]; //used in session environment
  public String[] autoSeqStmt = new String[columns];
  public boolean doswitch = false;
  public String conn_pro = "";
  public String sqlqry = "";
  public String[] keyFieldName2;
  public String[] sqlFields;
  public String[] sqlFields1;
  public String[] calc_sqlExp;
  public String sqlFile;
  public boolean hasJoinFile;
  public String[] sqlJoinFile;
  public String[] sqlJoins;
  public String sqlJoinType;
  public String[] logicals = new String[0];
  public String[] logicalFields = new String[0];
  /**
   * Each row is read by setSelectionCriteria, which expects the value at index 2; a value starting
   * with '&' marks the row in criteriaByField.
   */
  public String[][] sqlWhere = null;
  public String[] fieldConditions = null;

  public String user_DriverName = "";
  public String user_DB_URL = "";
  boolean user_With_LibName = true;
  public String[][] recLevCondition;

  public String objname0 = "";
  public String conn_pro0 = "";
  public String userid0 = "";
  public String passwd0 = "";
  public String host_name0 = "";

  public String objname1 = "";
  public String conn_pro1 = "";
  public String userid1 = "";
  public String passwd1 = "";
  public String host_name1 = "";

  public String objname2 = "";
  public String conn_pro2 = "";
  public String userid2 = "";
  public String passwd2 = "";
  public String host_name2 = "";

  public String objname3 = "";
  public String conn_pro3 = "";
  public String userid3 = "";
  public String passwd3 = "";
  public String host_name3 = "";

  public int nonCalcFieldCount;
  public boolean inloop;

  String defaultMode;
  String mode1;
  String[] updateFieldName;
  String[] updateFieldValue;
  int[] updateFieldType;
  boolean[] updateFieldKey;

  /**
   * Must be called after the subclass has set searchKeysNumber and columns and before anything
   * indexes these arrays. It replaces every array with a new, empty one, so values stored earlier
   * are lost.
   */
  public void defineVar() {
    condition = new String[searchKeysNumber];
    keyFieldName = new String[searchKeysNumber];
    keyFieldName1 = new String[searchKeysNumber];
    keyFieldValue = new String[searchKeysNumber];
    keyFieldValue1 = new String[searchKeysNumber]; // used in session environment
    keyFieldLen = new int[searchKeysNumber];
    keyFieldLen1 = new int[searchKeysNumber]; // used in session environment
    sortType = new String[searchKeysNumber];
    fieldName = new String[columns];
    sortedFieldName = new String[columns];
    fieldName1 = new String[columns];
    sortedFieldName1 = new String[columns];
    fieldValue = new String[columns];
    isKey = new boolean[columns];
    isEditable = new boolean[columns];
    editByVar = new String[columns][3];
    fieldDescription0 = new String[columns];
    isDisplay = new boolean[columns];
    isNumeric = new boolean[columns];
    dataType = new int[columns];
    pattern = new String[columns];
    decimalLength = new int[columns];
    fieldDescription = new String[columns];
    fieldDescriptionlength = new int[columns];
    fieldLength = new int[columns];
    fieldLength1 = new int[columns];
    isCalculation = new boolean[columns]; //or temporary field
    calcSeq = new int[columns][2]; //sequence[i][0]: index of at which it has to be calculated; sequence[i][1]: index of calculation filed
    isSimpleCalc = new boolean[columns];
    isPrimary = new boolean[columns];
    isLinkFld = new boolean[columns];
    isLogicalField = new boolean[columns];
    exp_LogicalField = new String[columns];
    exp_LogicalField1 = new String[columns];
    upperCase = new boolean[columns];
    checkValid = new boolean[columns];
    relation = new String[columns];
    conditionValue = new String[columns];
    selectionStr = new String[columns];
    unCheckedValue = new String[columns];
    editErr = new String[columns];
    defaultValue = new String[columns];
    autoSeq0 = new boolean[columns];
    autoSeq = new boolean[columns];
    autoSeq1 = new boolean[columns]; //used in session environment

    autoSeqStmt = new String[columns];

  }

  /**
   *Count non calculation fields
   */
  public int getNonCalcFieldCount() {
    int counter = 0;
    // Example: with columns 5 and isCalculation true for two of them, the result is 3.
    // setTableFieldNames relies on sqlFields holding exactly this many entries.
    for (int i=0; i< columns; i++) {
      if (!isCalculation[i]) counter++;
    }
    return counter;
  }
  /**
   *Set Statement Object for JDBC Prepared Statement
   */
  public void setStmtObject() {
    // Builds the inherited stmtObject from the current dataType and fieldName1 arrays, so it must
    // be called after those arrays are filled.
    stmtObject = MrcSQLObject.getSQLStmtObject(this, user_With_LibName, null, dataType, fieldName1);
  }
  /**
   * Disconnect from remote database
   */
  public void disconnect1(Connection con) {
    // While inloop is set, the connection is left open so that repeated calls inside a loop can
    // keep using it.
    if (inloop) return;
    try {
      if (con!= null)
        con.close();
    } catch (SQLException e) {
      pw.println("disconnect1():" + e);
    } finally {
      // Setting the parameter to null only affects this method's local copy; clearing connection1
      // is what drops the field's reference.
      con = null;
      connection1 = null;
    }

  }
  /**
   *Check need of parameter mapping
   */
  public boolean needMap(String[] names, boolean output, String name) {
    // names works as a registry: the first null slot receives name and ends the scan. The result
    // is false only when name is already present and output is false. Example: names {"A", null},
    // name "A", output false gives false and also writes "A" into slot 1. When no slot is null,
    // nothing is recorded.
    int len = names.length;
    boolean result = true;
    for (int i=0; i< len; i++) {
      if (names[i] == null) { names[i] = name; break;}
      if (names[i].equals(name) && !output) { result = false; }
    }
    return result;
  }
  /**
   *Register Parameter
   */
  public void registerParam(CallableStatement cstmt, int index, String value, int type) {
    // Passes a null name, so the value is sent without being reshaped by any field's length or
    // decimal settings.
    registerParam(cstmt, index, value, type, null);
  }

  public void registerParam(CallableStatement cstmt, int index, String value, int type, String name) {
    if (name != null) {
      // With a name, the field's position in fieldName selects the length and decimal count used
      // to reshape the value before it is bound.
      int findex = getField_Index(fieldName, name);
      if (type == 0) {
        // For numeric parameters a null or blank value becomes "0"; otherwise getBigDecimal
        // receives the value's Double and the field's decimal count.
        if (value != null) value = value.trim(); else value = "";
        if (value.length() > 0)
          value = getBigDecimal(new Double(value), decimalLength[findex]);
        else value = "0";
      }
      value = getResizedString(value, type, fieldLength[findex], decimalLength[findex], 0);
    }
    try {
      // Each parameter is registered as an output and is also given an input value, so the same
      // index can be read back through getOutParamValue. Type 0 is bound as DECIMAL through a
      // double, type 1 as CHAR with null sent as "", and any other type binds nothing.
      if (type == 0) {
        cstmt.registerOutParameter(index, Types.DECIMAL);
        if (value!=null && value.trim().length() > 0)
          cstmt.setDouble( index, new Double(value).doubleValue());
        else
          cstmt.setDouble( index, 0.0 );
      } else if (type == 1) {
        cstmt.registerOutParameter(index, Types.CHAR);
        if (value != null) cstmt.setString( index, value );
        else cstmt.setString( index, "" );
      }
    } catch (SQLException e) {
      // Exceptions whose text mentions DataTruncation are ignored. Any other exception overwrites
      // errMsg, and errCode stays unchanged.
      if ((e + "").indexOf("DataTruncation") < 0) {
        errMsg = "registerParam()=" + e;
      }
    }
  }
  /**
   *Get Output Value
   */
  public String getOutParamValue(CallableStatement cstmt, int index, int type, int decpos) {
    // Returns "" when the read fails or when type is neither 0 nor 1. For type 0 the BigDecimal is
    // joined to a string, so a SQL NULL comes back as the text "null".
    String result = "";
    try {
      if (type == 0) {
            result = cstmt.getBigDecimal(index) + "";
      } else if (type == 1) {
          result = cstmt.getString(index);
      }
    } catch (SQLException e) {
      System.err.println("getOutParamValue()="+e);
      errMsg = "getOutParamValue()="+e;
    }
    return result;
  }
  /**
   *Get Database object names
   */
  public String getObjName(String oname, int pnum, String defname) {
    // Builds the program name plus a placeholder list for a call. Example: oname "LIB.PGM(X)",
    // pnum 3 and a null defname give "LIB.PGM(?,?,?)" before mrcReplace receives "." and "/". "()"
    // is used when oname has no '(' after its first character or when pnum is 0. A non-blank
    // defname replaces the name but keeps the placeholder list.
    String paramStr = "()";
    int pos = oname.indexOf("(");
    if (pos>0 && pnum>0) {
      paramStr = "(";
      for (int i=0; i< pnum-1; i++) {
        paramStr += "?,";
      }
      paramStr += "?)";
    }
    String ss = (pos>0)? oname.substring(0, pos) : oname;
    if (defname != null && defname.trim().length() > 0)
      ss = defname.trim();
    return mrcReplace(ss + paramStr, ".", "/");
  }

  /**
   *create MrcConnection
   */
  public Connection getMyConnection1(int driver_Index, String objname, String hostname, String props, String userid, String passwd) {
    String dName = getDriverName(driver_Index);
    // The URL from getDatabaseURL always gets "; naming=system" appended before any library
    // settings are added.
    String url = getDatabaseURL(driver_Index, hostname) + "; " + "naming=system";
    // A '/' after the first character marks a "LIB/OBJ" name; the part before it becomes the
    // library list for the connection. Example: objname "MYLIB/PGM" with empty props ends the URL
    // with "; naming=system; libraries=MYLIB". Without such a '/', props are appended unchanged.
    int pos = objname.indexOf("/");
    String objlib = "";
    if (pos>0) {
      objlib = objname.substring(0, pos);
      if (props.length()> 0) {
        url = getConnProps(props, url, objlib);
      }
      if (url.indexOf("libraries") < 0)
        url += "; libraries=" + objlib;
    }
    else if (props.length()> 0)
      url += "; " + props;
    // This local shadows the connection field, so the field is not set here; the caller owns the
    // returned connection.
    Connection connection = getConnection(driver_Index, true, dName, url, userid, passwd);
    if (connection == null) {
      // A null connection is reported as errCode 50 so that callers can check errCode and skip the
      // call.
      errCode = 50;
      errMsg = "Connect to System/Database Failed.";
    }
    return connection;
  }

  /**
   * Merges objlib into a "libraries" entry found in props. When props has no "libraries", url is
   * returned unchanged and getMyConnection1 appends its own libraries entry.
   */
  public String getConnProps(String props, String url, String objlib) {
    String s1 = props;
    String s2 = "";
    String s3 = "";
    int pos = props.indexOf("libraries");
    if (pos >=0) {
      // props is split into three parts: s1 is the text before "libraries", s2 runs from
      // "libraries" up to the next ';', and s3 runs from that ';' to the end. Example:
      // "a=1;libraries=X;b=2" gives "a=1;", "libraries=X" and ";b=2". s3 stays empty when no ';'
      // follows or when ';' is the last character.
      s1 = props.substring(0, pos);
      int len = props.length();
      for (int i=pos; i < len; i++) {
        char c = props.charAt(i);
        if (c == ';') {
          if (i<len-1)
            s3 = props.substring(i);
          break;
        }
        else s2 += c;
      }
    } else return url;
    // When s2 names neither objlib nor its lower-case form, it is passed through mrcReplace with
    // "=" and "=" + objlib + " ", and all three parts are then appended to url after a ';'.
    if (s2.indexOf(objlib) < 0 && s2.indexOf(objlib.toLowerCase()) <0) {
      s2 = mrcReplace(s2, "=", "=" + objlib + " ");
    }
    url += ";" + s1 + s2 + s3;
    return url;
  }
  /**
   *Returns a new paint object; none by default
   */
  public MrcPaint getNewPaint() {
    return null;
  }

  /**
   * These hooks have default bodies that do nothing, return false or "", or return the given SQL
   * unchanged; subclasses override the ones they need.
   */
  public void getConstCalcs(String[][] calc) {
  }

  /**
   * Initiate calculation field
   */
  public boolean initCalFields() {
    return false;
  }

  public void assignValues(String[] fValue) {}

  public String getCalculationValue(int i, String[] f_Value) {
    return "";
  }

  public String insertSimpleCalcSql(String selectSql){
    return selectSql;
  }

  public String getAdvSecCon(String sql_select) { return sql_select; }

  /**
   *Get Authority For Advanced Security (Extra Security Based On Field G/L Key/Value)
   */
  public String getRowCondition(String[][] logical_utPgm, int field_i) {
    // Reads at most 10 entries of row field_i and stops at the first null. Each entry is split
    // with getTokens on " OR ", and the count from entry 0 fixes the number of groups. Part j of
    // every entry is added to group j with " AND ", except parts ending in "=", which have no
    // value.
    int len = 10;
    String str = "";
    String[] tk = getTokens(logical_utPgm[field_i][0]," OR ");
    int records = tk.length;
    String[] tks = new String[records];
    for (int j=0; j<records; j++) tks[j]="";
    for (int i=0; i<len; i++) {
      if (logical_utPgm[field_i][i] == null) break;
      tk = getTokens(logical_utPgm[field_i][i], " OR ");
      for (int j=0; j<records; j++) {
        String temp = tk[j].trim();
        if (temp.endsWith("=")) continue;
        else tks[j] += temp + " AND ";
      }
    }
    // Each group loses its trailing "AND", is wrapped in parentheses and gets " OR " appended, so
    // the result ends in " OR ". Example: if the groups are "A=1 AND B=3 AND " and "A=2 AND ", the
    // result is "(A=1 AND B=3 ) OR (A=2 ) OR ". An empty group makes the whole result "".
    for (int j=0; j<records; j++) {
      String temp = tks[j].trim();
      if (temp.length() == 0) return "";
      if (temp.endsWith("AND")) temp = temp.substring(0, temp.length()-3);
      str += "(" + temp + ")" + " OR ";
    }
    return str;
  }

  public void setSelectItems() {

  }

  public void setRemoteObjectsVar() {
  }

  String default_mode = "U";
  int allow_add;
  int allow_update;
  int allow_delete;
  String act_mode_a;
  String act_mode_u;
  String act_mode_d;
  int act_rule;
  int act_rule1;

  int numOfTable = 1;
  /**
   * Takes searchKeysNumber's value when the instance is built; defineVariables() reassigns it from
   * searchKeysNumber, and from the join conditions when hasJoinFile is set.
   */
  int numOfKeys = searchKeysNumber;
  /**
   * Indexes 0 and 1 both hold the main file and indexes from 2 hold the joined files;
   * lib_tableNames1 holds the same tables as "library.table alias".
   */
  String[] lib_tableNames;
  String[] lib_tableNames1;
  String[][] linkFieldNames;//[files][linked_fields]; linkFieldNames[0] --> keyFieldNames[0]
  String[][] keyFieldNames; //[files][key_fields]
  String[][] fieldNames; //[files][fields]:[0] is fields[]
  int[][] keyFieldTypes;
  int[][] fieldTypes; //[files][fields]:[0] is fieldTypes[]
  boolean[][] isKeyIndex; //[files][fields]
  Vector[] row_Vector;
  /**
   * Maps each entry of the final joined field list to its position in fieldName1; filled by
   * setFieldIndex.
   */
  int[] fieldIndex;
  String[][] joinedTable_fieldNames;
  /**
   * Sized from columns while it is still 0, so both arrays start empty; defineVar does not
   * reallocate them.
   */
  String[] userInputValues = new String[columns];
  boolean[] isUserInput = new boolean[columns];

  /**
   *Define variables
   */
  void defineVariables() {
    // Example: with two join files, numOfTable is 3 and every per-table array gets 4 rows, because
    // rows 0 and 1 both describe the main file.
    numOfKeys = searchKeysNumber;
    if (hasJoinFile) { //joined
      numOfTable = sqlJoinFile.length + 1;
      numOfKeys =  Math.max( getMax_Keys(sqlJoins), searchKeysNumber);
    }
    pstmt = new PreparedStatement[numOfTable + 1];
    rs = new ResultSet[numOfTable +1];
    lib_tableNames = new String[numOfTable +1];
    lib_tableNames1 = new String[numOfTable +1];
    linkFieldNames = new String[numOfTable +1][numOfKeys];
    keyFieldNames = new String[numOfTable +1][numOfKeys];
    keyFieldTypes = new int[numOfTable +1][numOfKeys];
    isKeyIndex = new boolean[numOfTable +1][columns];
    fieldNames = new String[numOfTable +1][columns];
    fieldTypes = new int[numOfTable +1][columns];
    row_Vector = new Vector[rows];
    joinedTable_fieldNames = new String[numOfTable +1][columns];
    sqlStatement = new String[numOfTable +1];
    // The order matters: getTableFieldNames puts the keys set by setTableKeyNames first for each
    // joined table, setJoinedTable_fieldNames reads fieldNames and keyFieldNames, and
    // setFieldIndex reads the joined lists.
    setSelectionCriteria();
    setLib_tableNames();
    setTableKeyNames(sqlFields, sqlJoins);
    setTableFieldNames(sqlFields);
    setJoinedTable_fieldNames();
    setFieldIndex();
    // A field is marked as a link field when it belongs to one of the table aliases and appears as
    // "field=" in any join condition.
    if (sqlJoins != null) {
      for (int i=0; i< numOfTable; i++) {
        for (int j=0;j < sqlFields.length; j++) {
          if (sqlFields[j].startsWith(getTableAlias("T", i+1)+ ".")) {
            for (int k=0; k<sqlJoins.length; k++) {
              if (sqlJoins[k].indexOf(sqlFields[j] + "=") >=0) {
                isLinkFld[j] = true;
                break;
              }
            }
          }
        }
      }
    }
    // An editable, non-calculated column whose description contains one of the audit keywords gets
    // editByVar set to its description, its fieldName1 name and the keyword found. Example: the
    // description "*CHGDATE stamp" yields "*CHGDATE".
    for (int i=0; i< columns; i++) {
      if (isEditable[i] && !isCalculation[i]) {
        String keyw = containsKeyWord(fieldDescription0[i]);
        if (keyw != null) {
          editByVar[i][0] = fieldDescription0[i];
          editByVar[i][1] = fieldName1[i];
          editByVar[i][2] = keyw;
        }
      }
    }

  }

  /**
   * containsKeyWord checks these in array order and returns the first match.
   */
  String[] keyWord = {"*ADDUSER", "*ADDDATE", "*ADDTIME", "*ADDPGM", "*CHGUSER", "*CHGDATE", "*CHGTIME", "*CHGPGM", "*MDFUSER", "*MDFDATE", "*MDFTIME", "*MDFPGM"};

  /**
   * Returns null when str has no '*' or none of the keywords. Otherwise it returns the text from
   * the matched keyword up to the next space, so "*ADDUSERX y" returns "*ADDUSERX".
   */
  String containsKeyWord(String str) {
    if (str.indexOf("*")>=0) {
      for (int i=0; i<keyWord.length; i++) {
        int pos = str.indexOf(keyWord[i]);
        if (pos >= 0) {
          String tempkw = "";
          for (int j=pos; j< str.length(); j++) {
            char c = str.charAt(j);
            if (c == ' ') break;
            tempkw += c;
          }
          return tempkw;
        }
      }
    } else return null;
    return null;
  }
  /**
   *Retrive selection criteria(SQL Where Statement)
   *Remove '&' from beginning of string
   */
  void setSelectionCriteria() {
    // Every row must have a non-null value at index 2. A value that starts with '&' after trimming
    // is stored without the '&' and flagged in criteriaByField, so "&CUSNO" becomes "CUSNO". Other
    // values are left as they were, untrimmed.
    if (sqlWhere != null) {
      int len = sqlWhere.length;
      String[] criteriaValue = new String[len];
      criteriaByField = new boolean[len];
      for (int i=0; i< len; i++) {
        criteriaValue[i] = sqlWhere[i][2].trim(); //value
        if (criteriaValue[i].length() > 0 &&
            criteriaValue[i].charAt(0) == '&') {
          criteriaByField[i] = true;
          sqlWhere[i][2] = criteriaValue[i].substring(1);
        }
      }
    }
  }

  void setJoinedTable_fieldNames() {
    // Rows 0 and 1 share the same arrays as fieldNames. Each joined table i then copies the
    // running list of table i-1 and appends its own fields, skipping its leading key fields
    // because the joined rows already carry them.
    joinedTable_fieldNames[0] = fieldNames[0];
    joinedTable_fieldNames[1] = fieldNames[1];
    for (int i=2; i<=numOfTable; i++) {
      joinedTable_fieldNames[i] = joinedTable_fieldNames[i-1].clone();
      int iCols = getColumns(fieldNames[i]);
      int column = getColumns(joinedTable_fieldNames[i]);
      // Example: table 1 has three fields, and table 2 has key K with fields {K, X, Y}; row 2
      // becomes those three fields plus X and Y. New names are written after the last non-null
      // entry of the copied row.
      for (int j= getColumns(keyFieldNames[i]); j < iCols; j++) {
        joinedTable_fieldNames[i][column++] = fieldNames[i][j];
      }
    }
  }

  void setFieldIndex() {
    int cols = joinedTable_fieldNames[numOfTable].length;
    fieldIndex = new int[cols];
    for (int i=0, k=0; i<cols; i++) {
      // substring(4) drops the four-character alias prefix, such as "T01.", before the name is
      // looked up in fieldName1.
      fieldIndex[k++] = getField_Index(fieldName1, joinedTable_fieldNames[numOfTable][i].substring(4));
    }
  }

  int getColumns(String[] sa) {
    // Counts the entries before the first null, so {"a", "b", null, "c"} gives 2.
    int i = 0;
    while(i<sa.length && sa[i] != null) i++;
    return i;
  }

  int getMax_Keys(String[] condition) {
    // If getTokens splits on spaces, "T02.A=T01.A AND T02.B=T01.B" has 3 tokens, giving 1+(3-1)/2
    // = 2 keys. size starts at 1, so the result is at least 1.
    int size = 1;
    for (int i=0; i<condition.length; i++) {
      String[] temp = getTokens(condition[i], " ");
      if (temp != null && temp.length > size) size = temp.length;
    }
    return 1+(size-1)/2;
  }

  void setLib_tableNames() {
    lib_tableNames[0] = lib_tableNames[1] = sqlFile;
    if (hasJoinFile) {
      for (int i=2; i<lib_tableNames.length; i++) {
        lib_tableNames[i] = sqlJoinFile[i-2];
      }
    }
    // Every joined table is named with libName[0], the table name one position back and its alias.
    // Example: libName[0] "L" and tableName {"A", "B"} give "L.A T01" for rows 0 and 1, and "L.B"
    // plus the alias for 2 in row 2.
    lib_tableNames1[0] = lib_tableNames1[1] = libName[0] + "." + tableName[0] + " T01";
    if (hasJoinFile) {
      for (int i=2; i<lib_tableNames1.length; i++) {
        lib_tableNames1[i] = libName[0] + "." + tableName[i-1] + " " + getTableAlias("T", i);
      }
    }
  }

  void setTableKeyNames(String[] fields, String[] joinConditions) {
    for (int i=0; i< searchKeysNumber; i++) {
      // The main file's keys come from keyFieldName2 and are copied into both rows 0 and 1. Their
      // types are taken from dataType at the key's position in fields.
      linkFieldNames[0][i] = linkFieldNames[1][i] = keyFieldName2[i];
      keyFieldNames[0][i] = keyFieldNames[1][i] = keyFieldName2[i];
      keyFieldTypes[0][i] = keyFieldTypes[1][i] = dataType[getField_Index(fields, keyFieldName2[i])];
    }
    if (hasJoinFile) {
      for (int i = 2; i < numOfTable + 1; i++) {
        // Each joined table uses the condition at index i-2, because the join lists start with
        // table 2; getTableKeyNames also fills linkFieldNames and keyFieldTypes for that row.
        keyFieldNames[i] = getTableKeyNames(fields, i, joinConditions);
      }
    }
  }

  String[] getTableKeyNames(String[] fields, int index, String[] joinConditions) {
    String[] t = new String[ numOfKeys];
    String[] keys = new String[fields.length];
    int[] type = new int[fields.length];
    String[] cond = getTokens(joinConditions[index-2], " AND ");
    for (int i=0; i<cond.length; i++) {
      // Each " AND " term is split around '=' with getSubstring. When the left side belongs to
      // this table's alias, it is stored at the position of the right side in fields, along with
      // the right side's type.
      String name = getSubstring(cond[i], null, "=").trim();
      if (name.startsWith(getTableAlias("T", index)+".")) {
        String name1 = getSubstring(cond[i], "=", null).trim();
        int kk = getField_Index(fields, name1);
        keys[kk] = name;
        type[kk] = dataType[getField_Index(fieldName1, name1.substring(4))];
      }
    }
    // Compacting keys in order of position in fields makes the key order follow sqlFields, not the
    // condition order. Example: "T02.B=T01.Y AND T02.A=T01.X" with fields {T01.X, T01.Y} gives
    // keys {T02.A, T02.B} linked to {T01.X, T01.Y}.
    for (int i=0, j=0; i<keys.length; i++) {
      if (keys[i] != null) {
        t[j] = keys[i];
        linkFieldNames[index][j] = fields[i];
        keyFieldTypes[index][j++] = type[i];
      }
    }
    return t;
  }

  void setTableFieldNames(String[] fields) {
    // Non-calculated columns take the next sqlFields entry in order, and calculated columns keep
    // their fieldName, so sqlFields must list exactly the non-calculated columns in column order.
    for (int i=0,j=0; i<columns; i++) {
      if (!isCalculation[i]) fieldNames[0][i] = fields[j++];
      else fieldNames[0][i] = fieldName[i];
    }
    // These rows share arrays with dataType and isKey, so a change through either name shows in
    // both.
    fieldTypes[0] = dataType;
    isKeyIndex[0] = isKeyIndex[1] = isKey;
    if (hasJoinFile) {
      for (int i=1; i<numOfTable + 1; i++) {
        fieldNames[i] = getTableFieldNames(fields, getTableAlias("T", i));
      }
    }
    else fieldNames[1] = getTableFieldNames(fields, "T01");
  }

  String[] getTableFieldNames(String[] fields, String tName) {
    String[] t = new String[fields.length];
    int j = 0;
    // The table index comes from the alias digits, so "T03" gives 3. Joined tables list their key
    // names first, with key types and isKeyIndex set, and then every field that starts with the
    // alias.
    int index = Integer.parseInt(tName.substring(1));
    if (!tName.equals("T01")) {
      for (int k=0; k<keyFieldNames[index].length; k++) {
        if (keyFieldNames[index][k] != null) {
          fieldTypes[index][j] = keyFieldTypes[index][k];
          isKeyIndex[index][j] = true;
          t[j++] = keyFieldNames[index][k];
        }
      }
    }
    for (int i=0; i<fields.length; i++) {
      if (!fields[i].startsWith(tName)) continue;
      fieldTypes[index][j] = dataType[getField_Index(fieldName1, fields[i].substring(4))];
      t[j++] = fields[i];
    }
    return t;
  }
  /**
   *Moves a leading numeric error code from errMsg into errCode
   */
  boolean checkErrMsg() {
    // An errCode that is already set is kept and the method returns false. Otherwise, when the
    // first three characters of errMsg are not blank, the method returns false, and if
    // getNumericString accepts them they move into errCode; "123Record locked" would leave errCode
    // 123 and errMsg "Record locked". It returns true when errMsg is null, is shorter than three
    // trimmed characters, or starts with three blanks.
    if (errCode > 0) return false;
    if (errMsg != null && errMsg.trim().length()>2) {
      String ec = errMsg.substring(0,3).trim();
      String ecn = getNumericString(ec);
      if (ec.length()>0) {
        if (ecn != null) {
          errMsg = errMsg.substring(3);
          errCode = Integer.parseInt(ecn);
        }
        return false;
      }
    }
    return true;
  }
  /**
   * Object Call Method #0, Default Parameter: fieldName[];fieldType[];fieldDecimalLength[]
   * Before search begin.
   */
  public void callObjects0() {}
  /**
   * Object Call Method #1, Default Parameter: fieldName[];fieldType[];fieldValue[];fieldDecimalLength[]
   * After search begin. Not available when MrcSearchOneRecord() method is on.
   */
  public void callObjects1() {}
  /**
   * Object Call Method #2, Default Parameter: fieldName[];fieldType[];fieldValue[];fieldDecimalLength[]
   * After search. Not available when MrcSearchOneRecord() method is on.
   */
  public void callObjects2() {}
  /**
   * Object Call Method #3, Default Parameter: fieldName[];fieldType[];fieldValue[];fieldDecimalLength[]
   * After the record has been found and displayed.
   */
  public void callObjects3(String[] fieldValue1) {}
  /**
   * Object Call Method #4, Default Parameter: fieldName[];fieldType[];fieldDecimalLength[]
   * Before screen refresh in Change Mode. Use it for set remote object variables.
   */
  public void callObjects4() {}

  /**
   * Hook whose default returns null; callers receive null unless a subclass overrides it.
   */
  public String[][] callObjects5(int version, int len, ResultSet set) { return null; }

}
