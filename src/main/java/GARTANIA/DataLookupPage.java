/*
 * Looks up rows of a configured table and turns them into values for a caller's field array,
 * aggregate results, or HTML select lists. Each constructor first loads settings such as the
 * connection, query type and row limit from a property page through getUserDefinedVariable. Each
 * public operation then calls initiation, fills keyFieldValue1 from the caller's values, and lets
 * prepareKeyValue turn those into compacted conditions before a query runs. Results go back by
 * overwriting the caller's array in place. getSelect stores its arguments, values and descriptions
 * in fields so that getSelect(String) can later rebuild the list without a new query.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import rendanix.MrcServlet;

/** 
 * This component queries table data and builds simple
 * lookups and HTML select lists from it.
 */

public class DataLookupPage extends QueryPagingBase {
  /**
   * Arguments of the last full getSelect call, kept so that getSelect(String) can render the same
   * list again with another current value.
   */
  String defDesc;
  String tagName;
  String type;
  int num;
  /**
   * Option values and descriptions from the last getSelect call, at matching indexes.
   */
  String value[];
  String desc[];
  /**
   * Sort type passed to sortingTable; it is only read in this class, so it stays 0 unless set from
   * elsewhere.
   */
  int sort_type;
/** 
 * Constructor using an existing connection.
 * 
 * @param conn    connection to use
 * @param req     HttpServletRequest, its value can be null
 */
  public DataLookupPage (Connection conn,HttpServletRequest req) {
    // Uses the given connection and request, turns on isReadE, then loads settings from the
    // skeleton_html page.
    this.req = req;
    isReadE = 1;
    connection = conn;
    getUserDefinedVariable(skeleton_html);
  }

/**
 * Constructor taking its settings from a MrcServlet.
 * @param obj  calling servlet
 */
  public DataLookupPage(MrcServlet obj) {
    // Copies user, writer, request and session from the servlet; no connection is set here.
    userName  = obj.userName;
    pw        = obj.pw;
    req       = obj.req;
    session   = obj.session;
    isReadE   = 1;
    getUserDefinedVariable(skeleton_html);
  }
 
/** 
 * Constructor without printwriter, reading the settings of the given page.
 */
  public DataLookupPage (String pageName) {
    isReadE = 1;
    getUserDefinedVariable(pageName);
  }

/** 
 * Constructor with printwriter, mostly called from jsp.
 */
  public DataLookupPage (PrintWriter pw, HttpServletRequest req, HttpSession session) {
    this.pw      = pw;
    this.req     = req;
    this.session = session;
    isReadE      = 1;
    getUserDefinedVariable(skeleton_html);
  }

/**
 * The default constructor. Without connection created.
 */
  public DataLookupPage () {
    // Delegates with all nulls, so pw, req and session start null and settings still come from
    // skeleton_html.
    this((PrintWriter)null,(HttpServletRequest)null,(HttpSession)null);
  }

  /**
   * No service for this component<br>
   * 
   * @param req   HttpServletRequest
   * @param res   HttpServletResponse
   */
  public void service  (HttpServletRequest req,HttpServletResponse res) throws IOException {
    try {
      // If getWriter fails the exception is ignored and the previously held pw, which may be null,
      // is used for the error page.
      pw = res.getWriter();
    } catch (IOException e) {;}
    String title = "mrc-Productivity Series";
    String header = "This is not a servlet";
    sendErrMsg(null, 0, pw, title, header, null);
  }

  void redirect(HttpServletResponse res,String url) {
    try {
      res.sendRedirect(url);
    } catch (IOException e) {}
  }

  /**
   * For every search key, builds a condition from keyFieldValue1 using the field names chosen by
   * query_type and the numeric flag of the matching column. It then moves the non-empty conditions
   * to the front in their original order; for example {"A", "", "B"} becomes {"A", "B", null},
   * since the unfilled tail of tempCond is null.
   */
  void prepareKeyValue() {
    for (int i=0; i<searchKeysNumber; i++) {
      int index  = getField_Index(fieldName,keyFieldName[i]);
      if (query_type == 0) {
        condition[i] = getConditionString(i,keyFieldName1[i],keyFieldValue1[i],sortType[i],isNumeric[index],isReadE,isSLink);
      } else {
        condition[i] = getConditionString(i,keyFieldName2[i],keyFieldValue1[i],sortType[i],isNumeric[index],isReadE,isSLink);
      }
    }
    // tempCond has the same length as condition, so the copy back also nulls every slot after the
    // last non-empty condition.
    String tempCond[] = new String[condition.length];
    int j=0;
    for (int i=0; i<condition.length; i++) {
      if (condition[i] != null && condition[i].length() > 0) {
        tempCond[j++] = condition[i];
      }
    }
    for (int i=0; i<tempCond.length; i++) {
      condition[i] = tempCond[i];
    }
  }
 
  /**
   * Each b_ flag makes only the first line containing its key count, so later duplicates are
   * ignored.
   */
  void getUserDefinedVariable(String propPageName) {
    boolean b_host_name                = true;
    boolean b_app_type                 = true;
    boolean b_driver_index             = true;
    boolean b_max_rows                 = true;
    boolean b_head_file                = true;
    boolean b_foot_file                = true;
    boolean b_query_type               = true;
    boolean b_skeleton_html            = true;    
    boolean b_userfile_path            = true;
    boolean b_profile_ID               = true;
    boolean b_as400_PW                 = true;
    boolean b_db_login                 = true;
    boolean b_table_names              = true;
    boolean b_user_DriverName          = true;
    boolean b_user_DB_URL              = true;
    boolean b_user_With_LibName        = true;
    boolean b_errMsgFilePath           = true;
    boolean b_h_offset                 = true;
    boolean b_conn_pro                 = true;
    boolean b_max_items                = true;
    boolean b_update_pool              = true;
    boolean b_max_conns                = true;
    try{
      // Reads lines until the reader reports not ready, the input ends, or a marker line ends the
      // settings block.
      BufferedReader br = getBufferedReader(library, propPageName);
      while (br.ready()) {
        String lineString = br.readLine();
        if (lineString == null) break;
        // indexOf must be greater than 0, so a key at the very start of a line is not recognised.
        // The else-if chain applies at most one setting per line.
        if (b_profile_ID && lineString.indexOf("profile_ID") > 0) {
          profile_ID = getStringValue("profile_ID",lineString,profile_ID1);
        	b_profile_ID = false;
        } else if (b_as400_PW && lineString.indexOf("as400_PW") > 0) {
          as400_PW = getStringValue("as400_PW",lineString,as400_PW1);
          b_as400_PW = false;
        } else if (b_host_name && lineString.indexOf("host_name") > 0) {
          sysName = getStringValue("host_name",lineString,sysName);
          b_host_name = false;
        } else if (b_conn_pro && lineString.indexOf("conn_pro") > 0) {
          conn_pro = getStringValue("conn_pro",lineString,conn_pro);
          b_conn_pro = false;
        } else if (b_table_names && lineString.indexOf("table_names") > 0) {
          table_names = getStringValue("table_names",lineString,"");
          b_table_names = false;
        } else if (b_update_pool && lineString.indexOf("update_pool") > 0) {
          if (getValue("update_pool",lineString) != 0) update_pool = true;
          b_update_pool = false;
        } else if (b_max_conns && lineString.indexOf("max_conns") > 0) {
          max_conns = getValue("max_conns",lineString);
          // A max_conns value of 0 is replaced by 10.
          if (max_conns == 0) max_conns = 10;
          b_max_conns = false;
        } else if (b_driver_index && lineString.indexOf("driver_index") > 0) {
          driverIndex = getValue("driver_index",lineString);
          b_driver_index = false;
        } else if (b_user_DriverName && lineString.indexOf("user_DriverName") > 0) {
          user_DriverName = getStringValue("user_DriverName",lineString,"");
          b_user_DriverName = false;
        } else if (b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0) {
          user_DB_URL = getStringValue("user_DB_URL",lineString,"");
          b_user_DB_URL = false;
        } else if (b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0) {
          // The flag is inverted: a value of 0 turns user_With_LibName on and any other value
          // turns it off.
          if (getValue("user_With_LibName",lineString) == 0) {
            user_With_LibName = true;
          } else {
            user_With_LibName = false;
          }
          b_user_With_LibName = false;
        } else if (b_query_type && lineString.indexOf("query_type") > 0) {
          query_type = getValue("query_type",lineString);
          b_query_type = false;
        } else if (b_h_offset && lineString.indexOf("h_offset") > 0) {
          // -99 is the default passed for h_offset. The errMsgFilePath branch uses the same number
          // to decide whether to fill h_offset from the error code file.
          h_offset = getValue("h_offset",lineString,-99);
          b_h_offset = false;
        } else if (b_max_rows && lineString.indexOf("max_rows") > 0) {
          int mr = getValue("max_rows",lineString);
          // A max_rows value of 0 leaves the current rows value unchanged.
          if (mr != 0) rows = mr;
          b_max_rows = false;
        } else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0) {
          errMsgFilePath = getStringValue("errMsgFilePath",lineString,errMsgFilePath);
          // The configured path is resolved against the working directory, and the same file
          // serves for both error messages and error codes.
          errMsgFilePath = getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
          errCodeFilePath = errMsgFilePath;
          b_errMsgFilePath = false;
          // If h_offset still holds -99 at this point, it is parsed from error code 1000, so the
          // result depends on whether the h_offset line came first.
          if (h_offset == -99) h_offset = Integer.parseInt(getErrCodeMsg(1000,"",errCodeFilePath));
        } else if (b_app_type && lineString.indexOf("app_type") > 0) {
          app_type = getValue("app_type",lineString);
          // App types 1 and 2 force a single row, and clearing b_max_rows makes any later max_rows
          // line ignored.
          if (app_type == 1 || app_type ==2) rows = 1;
        	b_max_rows = false;
        	b_app_type = false;
        }
        // A max_items line is consumed without being applied, and continue skips the marker check
        // for that line.
        if (b_max_items && lineString.indexOf("max_items") > 0) {
          b_max_items = false;
          continue;
        }
        if (lineString.indexOf("end_user_defined_") > 0 || lineString.indexOf("START_YOUR_HTML") > 0)
          break;
      }
      br.close();
    } catch (FileNotFoundException e1) {
      // Read errors are only printed, and the reader is not closed in these paths; settings parsed
      // so far stay in effect.
      System.err.println(e1);
    } catch (IOException e) {
      System.err.println(e);
    }
  }

  /**
   * input is indexed by column. Each non-null entry within the column count is requested, and key
   * columns feed keyFieldValue1 in column order. For example, with columns {key, a, b} and input
   * {"K ", "", null}, the key value is "K". If a matching row is found, input becomes {row[0],
   * row[1], null}, trimmed.
   */
  public void getByKeyValues(String[] input) {
    int len = input.length;
    initiation();
    boolean needReturn[] = new boolean[len];
    int j = 0;
    for (int i=0; i<len; i++) {
      if (input[i] != null && i < columns) {
        needReturn[i] = true;
        if (isKey[i]) {
          // Columns of dataType 1 are only right-trimmed, so their leading spaces survive; other
          // types are trimmed on both sides.
          if (dataType[i] != 1) {
            keyFieldValue1[j++] = input[i].trim();
          } else {
            keyFieldValue1[j++] = rightTrim(input[i]);
          }
        }
      }
    }
    boolean withkey = false;
    // The query runs only if at least one search key value is non-empty; otherwise nothing is
    // fetched.
    for (int i=0; i<searchKeysNumber; i++) {
      if (keyFieldValue1[i] != null && keyFieldValue1[i].length() > 0) {
        withkey = true;
        break;
      }
    }
    prepareKeyValue();
    if (withkey && toQuery()) {
      for (int i=0; i<len; i++) {
        if (needReturn[i] && i<columns) {
          // Only the first row of the result is returned.
          input[i] = dataTable[0][i];
          if (dataType[i] == 1) {
            input[i] = rightTrim(input[i]);
          } else {
            input[i] = input[i].trim();
          }
        }
      }
    } else {
      for (int i=0; i<len; i++) {
        if (needReturn[i] && i<columns) {
          // When no key was given or no row matched, requested non-key entries are set to null and
          // key entries keep the caller's values.
          if (!isKey[i]) input[i] = null;
        }
      }
    }
  }

  /**
   * Fills dataTable through setDataTable and reports whether at least one row came back.
   */
  boolean toQuery() {
    setDataTable();
    return (tableRows != 0);
  }

  String getFieldName(String[] fields,String name) {
    int len = fields.length;
    for (int i=0; i<len; i++) {
      // Returns the stored element that equals name, or null when none does; every element of
      // fields must be non-null.
      if (fields[i].equals(name)) return fields[i];
    }
    return null;
  }

  /**
   * Computes an SQL aggregate for each non-null numeric (dataType 0) entry of input and writes
   * each result back at the same index. Key entries become conditions as in getByKeyValues.
   */
  void getColFun(int calcType,String[] input) {
    initiation();
    // isReadE stays 0 after this call, which affects later condition building on this object.
    isReadE = 0;
    int len = input.length;
    int[] index = new int[len];
    String[] name = new String[len];
    int counter = 0;
    int j = 0;
    int k = 0;
    for (int i=0; i<len; i++) {
      if (input[i] != null && i < columns) {
        if (isKey[i]) {
          if (dataType[i] != 1) {
            keyFieldValue1[j++] = input[i].trim();
          } else {
            keyFieldValue1[j++] = rightTrim(input[i]);
          }
        }
        if (dataType[i] == 0) {
          counter ++;
          index[k] = i;
          if (query_type == 0) {
            name[k++] = fieldName1[i];
          } else {
            name[k++] = sqlFields[i];
          }
        }
      }
    }
    prepareKeyValue();
    createQueryStatement();
    // Keeps only the FROM and WHERE part of the generated lookup query and drops any ORDER BY, so
    // the aggregate can be selected over the same rows.
    int pos = sqlStatement.indexOf(" FROM ");
    sqlStatement = sqlStatement.substring(pos);
    pos = sqlStatement.indexOf(" ORDER BY ");
    if (pos>0) {
      sqlStatement = sqlStatement.substring(0,pos);
    }
    String select = "SELECT ";
    String calc = "";
    // Codes 0 to 4 select MAX, MIN, AVG, COUNT and SUM. For example, code 4 with columns QTY and
    // AMT gives "SELECT SUM(QTY), SUM(AMT) FROM ...".
    switch (calcType) {
      case 0: calc = "MAX"; break;
      case 1: calc = "MIN"; break;
      case 2: calc = "AVG"; break;
      case 3: calc = "COUNT"; break;
      case 4: calc = "SUM"; break;
    }
    for (int i=0; i<len; i++) {
      if (name[i] != null && name[i].length() > 0)
        select += calc+"("+name[i]+"), ";
    }
    if (counter > 0) {
      // Removes the trailing ", " left by the loop; with no numeric column nothing is queried and
      // input is unchanged.
      select = select.substring(0,select.length()-2);
      sqlStatement = select+" "+sqlStatement;
      try {
        pstmt = connection.prepareStatement(sqlStatement);
        rs = pstmt.executeQuery();
        if (rs != null && rs.next()) {
          for (int i=0; i<counter; i++) {
            // Result column i+1 maps to index[i] because name and index were filled with the same
            // counter k.
            input[index[i]] = rs.getString(i+1);
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same column selection as getColFun, but the aggregate is computed in Java over all fetched
   * rows instead of in SQL.
   */
  void getCalColFun(int calcType,String[] input) {
    initiation();
    isReadE = 0;
    int len = input.length;
    int[] index = new int[len];
    String[] name = new String[len];
    int counter = 0;
    int j = 0;
    int k = 0;
    for (int i=0; i<len; i++) {
      if (input[i] != null && i < columns) {
        if (isKey[i]) {
          if (dataType[i] != 1) {
            keyFieldValue1[j++] = input[i].trim();
          } else {
            keyFieldValue1[j++] = rightTrim(input[i]);
          }
        }
        if (dataType[i] == 0) {
          counter ++;
          index[k] = i;
          if (query_type == 0) {
            name[k++] = fieldName1[i];
          } else {
            name[k++] = sqlFields[i];
          }
        }
      }
    }
    prepareKeyValue();
    // app_type is set to 3 before the query and stays 3 on this object afterwards.
    app_type = 3;
    if (toQuery() && counter > 0) {
      for (int i=0; i<counter; i++) {
        input[index[i]] = getResult(dataTable,calcType,index[i]);
      }
    }
  }

  /**
   * Collects column col from the first tableRows rows and reduces them with getCalFunValue.
   */
  String getResult(String[][] data,int calcType,int col) {
    String[] value = new String[tableRows];
    for (int i=0; i<tableRows; i++) {
      value[i] = data[i][col];
    }
    return getCalFunValue(value,calcType);
  }

  /**
   * Uses the same calcType codes as getColFun. Null entries are skipped, while blank non-null
   * entries are not parsed but are still counted for the average. For example, {"10", " ", "20"}
   * averaged gives 30/3 = 10.
   */
  String getCalFunValue(String[] input,int calcType) {
    int len = input.length;
    double result = 0;
    int count = 0;
    // max and min start from the first value seen
    boolean hasValue = false;
    for (int i=0; i<len; i++) {
      if (input[i] != null) {
        String textVal = input[i].trim();
        if (textVal.length() > 0) {
          textVal =  getNumericString(textVal);
          // A value that getNumericString cannot convert counts as 0.
          if (textVal == null) textVal = "0";
          char c = textVal.charAt(textVal.length()-1);
          if (c == '-') {
            // A trailing minus sign is moved to the front, for example "12.5-" becomes "-12.5", so
            // that Double can parse it.
            textVal = "-"+textVal.substring(0,textVal.length()-1);
          }
          double temp = new Double(textVal).doubleValue();
          switch (calcType) {
            case 0:
              if (!hasValue || temp > result) result = temp;
            break;
            case 1:
              if (!hasValue || temp < result) result = temp;
            break;
            case 2:;
            case 4:
              result+= temp;
            break;
            case 3:
              // COUNT returns the full length of input, nulls and blanks included, as soon as the
              // first non-blank entry is seen. If every entry is null or blank, the method falls
              // through and returns 0.
              return ""+len;
          }
          hasValue = true;
        }
        count ++;
      }
    }
    if (calcType == 2 && count>0) result = result/(double)count;
    // new BigDecimal(double) prints the exact binary value, so 15.0 gives "15" while 0.1 gives a
    // long decimal expansion.
    return ""+new BigDecimal(result);
  }

  void getAndPassDefaultTo(String[] input) {

  }

  /**
   * Entry 0 of input is not a field: entry i maps to column i-1. If every entry within the column
   * count is null or empty, the whole array is cleared. For example, {"x", "K1", ""} with column 0
   * as a key searches on "K1" and, on a match, sets input[1] and input[2] to row columns 0 and 1.
   */
  public void passAndGet(String[] input) {
    int len = input.length;
    initiation();
    boolean needReturn[] = new boolean[len];
    boolean isBlank = true;
    int j = 0;
    for (int i=0; i<len; i++) {
      if (input[i] != null && input[i].length() > 0 && i < columns) {
        isBlank = false;
        break;
      }
    }
    if (isBlank) {
      for (int i=0; i<len; i++) {
        input[i] = null;
      }
    } else {
      j = 0;
      for (int i=1; i<len; i++) {
        if (input[i] != null && i < columns) {
          needReturn[i] = true;
          if (isKey[i-1]) {
            if (dataType[i-1] != 1) {
              keyFieldValue1[j++] = input[i].trim();
            } else {
              keyFieldValue1[j++] = rightTrim(input[i]);
            }
          }
        }
      }
      prepareKeyValue();
      if (toQuery()) {
        for (int i=1; i<len; i++) {
          if (needReturn[i] && i<columns) {
            // The copy from the first row is shifted by one to undo the offset of entry 0.
            input[i] = dataTable[0][i-1];
            if (dataType[i-1] == 1) {
              input[i] = rightTrim(input[i]);
            } else {
              input[i] = input[i].trim();
            }
          }
        }
      } else {
        for (int i=0; i<len; i++) {
          if (needReturn[i] && i<columns) {
            if (!isKey[i]) input[i] = null;
          }
        }
      }
    }
  }

  public void getByLoginName(String[] input) {
    getByKeyValues(input);
  }
  /**
   * Each wrapper passes the aggregate code used by getColFun: 0 MAX, 1 MIN, 2 AVG, 3 COUNT, 4 SUM.
   */
  public void getMaxValue(String[] input) {
    getColFun(0,input);
  }
  public void getMinValue(String[] input) {
    getColFun(1,input);
  }
  public void getAvgValue(String[] input) {
    getColFun(2,input);
  }
  public void getCountValue(String[] input) {
    getColFun(3,input);
  }
  public void getSumValue(String[] input) {
    getColFun(4,input);
  }

  /**
   * The same codes are passed to getCalColFun, which computes the aggregate in Java over the
   * fetched rows.
   */
  public void getCalMaxValue(String[] input) {
    getCalColFun(0,input);
  }
  public void getCalMinValue(String[] input) {
    getCalColFun(1,input);
  }
  public void getCalAvgValue(String[] input) {
    getCalColFun(2,input);
  }
  public void getCalCountValue(String[] input) {
    getCalColFun(3,input);
  }
  public void getCalSumValue(String[] input) {
    getCalColFun(4,input);
  }

/**
 * One on one table query with HTML select output, using only the
 * first element of array arguments.
 * 
 * @param name   its value is name which represents  HTML tag SELECT name
 * @param input  its value is field default value
 * @param type   type of the pulldown field
 * @param num    number passed on to the select builder
 * @return     	 HTML selection list
 */
  public String getSelect(String[] name, String[] input,String type,int num) {
    // Only the first elements are used, and no key values are passed, so the list is built from
    // the unfiltered query.
    return getSelect("",name[0],input[0],type,num,null,null);
  }

/**
 * See getSelect(String[],String[],String,int) for detail
 */  
  public String getSelect(String[] name, String input,String type,int num) {
    return getSelect("",name[0],input,type,num,null,null);
  }

/**
 * See getSelect(String[],String[],String,int) for detail
 */  
  public String getSelect(String name, String[] input,String type,int num) {
    return getSelect("",name,input[0],type,num,null,null);
  }

/**
 * See getSelect(String[],String[],String,int) for detail
 */  
  public String getSelect(String name, String input,String type,int num) {
    return getSelect("",name,input,type,num,null,null);
  }

  /**
   * sort_by 0 makes sorting use the value column's type and decimals. A vindex below 0 makes
   * getSelect take values and descriptions from result set columns 1 and 2 rather than from
   * dataTable.
   */
  int sort_by = 1;
  int vindex = -1;
  /**
   * Field initializers run in order, so dindex starts at -1 as well.
   */
  int dindex = vindex;
  /**
   * @param defDesc   The value that is assigned to description of default value
   * @param name   its value is name which represents  HTML tag SELECT name
   * @param input  its value is field default value
   * @param type   type of the pulldown field
   * @param num    number passed on to the select builder
   * @return       HTML selection list
   */
  public String getSelect(String defDesc,String[] name, String[] input,String type,int num) {
    // Unlike the other overloads, this one passes the full arrays, so elements from index 1 onward
    // become key values that filter the list.
    return getSelect(defDesc,name[0],input[0],type,num,name,input);
  }
  public String getSelect(String defDesc,String name, String[] input,String type,int num) {
    return getSelect(defDesc,name,input[0],type,num,null,null);
  }
  public String getSelect(String defDesc,String[] name, String input,String type,int num) {
    return getSelect(defDesc,name[0],input,type,num,null,null);
  }
  /**
   * Queries distinct rows, caps them at 2000, sorts them and renders them as a select list with
   * curVal as the current value. Every value, description and argument is kept in fields for later
   * getSelect(String) calls. On an SQLException, the stack trace is printed and an empty string is
   * returned.
   */
  public String getSelect(String defDesc,String tagName, String curVal,String type,int num,
     String pName[],String pValue[]) {
    this.defDesc = defDesc;
    this.tagName = tagName; 
    this.type = type; this.num = num; 
    String htmlStr = "";
    initiation();
    // Overrides the configured row limit with 2000 for list building.
    rows = 2000;
    int temp_vindex = vindex;
    int temp_dindex = dindex;
    try {
      if (connection != null && connection.isClosed()) {}
    } catch (SQLException e) {}
    if (pName != null && pName.length>1) {
      int j = 0;
      for (int i=1; i<pName.length; i++) {
        // A key slot whose name is null or whose value is blank is set to null, not skipped, so
        // later keys keep their positions. pValue must be at least as long as pName.
        if (pName[i] != null && pValue[i].trim().length() > 0) {
          keyFieldValue1[j++] = pValue[i];
        }else {
          keyFieldValue1[j++] = null;
        }
      }
      prepareKeyValue();
    }
    createQueryStatement();
    // Drops any OPTIMIZE FOR clause and swaps the first seven characters for "SELECT DISTINCT ",
    // which assumes the generated statement begins with "SELECT ".
    int pos = sqlStatement.indexOf(" OPTIMIZE FOR ");
    if (pos > 0) sqlStatement = sqlStatement.substring(0,pos);
    sqlStatement = "SELECT DISTINCT "+sqlStatement.substring(7);
    try {
      pstmt = connection.prepareStatement(sqlStatement);
      rs = pstmt.executeQuery();
      if (rs != null) {
        int counter = 0;
        // The first pass only counts rows to size the arrays, and the statement is executed again
        // because this pass consumed the result set.
        while (rs.next()) {
          counter ++;
        }
        value = new String[counter];
        desc = new String[counter];
        rs = pstmt.executeQuery();
        int seq = 0;
        if (temp_vindex < 0) {
          temp_dindex = 0;
          temp_vindex = 0;
          // With no configured index, column 1 is the value. Column 2 is the description when
          // present; otherwise the value doubles as its own description.
          ResultSetMetaData rsmd = rs.getMetaData();
          int cols = rsmd.getColumnCount();
          if (cols > 1) {
            temp_dindex = 1;
          }
          while (rs.next()) {
            value[seq] = rs.getString(1).trim();
            if (cols >1) {
              desc[seq++] = rs.getString(2).trim();
            } else {
              desc[seq++] = rs.getString(1).trim();
            }
           }
        } else {
          // With configured indexes, rows go through the same table setup as a normal lookup, and
          // value and description are read from columns temp_vindex and temp_dindex.
          dataTable = setTable(rows,columns,rs);
          dataTable = setFinalRecordsSet(tableRows,columns,dataTable);
          formatDataTable(dataTable,tableRows,columns);
          for(int i = 0; i < tableRows; i++) {
            value[i] = dataTable[i][temp_vindex].trim();
            if (temp_dindex >= 0) {
              desc[i] = dataTable[i][temp_dindex].trim();
            } else {
              desc[i] = dataTable[i][temp_vindex].trim();
            }
          }
          if (tableRows == 0) value = null;
        }
        if (counter > 0) {
          // At most rows (2000) entries are kept, and a missing value becomes an empty value and
          // description pair.
          int len = Math.min(counter, rows);
          String sourceTable[][] = new String[len][2];
          for (int i=0; i<len; i++) {
            if (value[i] != null) {
              sourceTable[i][0] = value[i];
              sourceTable[i][1] = desc[i];
            } else {
              sourceTable[i][1] = sourceTable[i][0] = "";
            }
          }
          if (sort_by == 0) temp_dindex = temp_vindex;
          // The data type and decimal length of the description column, or of the value column
          // when sort_by is 0, are passed to the sort.
          String resultData[][] = sortingTable(sourceTable,sort_by,sort_type,dataType[temp_dindex],decimalLength[temp_dindex]);
          value = new String[len];
          desc = new String[len];
          for (int i=0; i<len; i++) {
            value[i] = resultData[i][0];
            desc[i] = resultData[i][1];
          }
        }
        htmlStr = getSelect_HtmlStr(defDesc,tagName,value,desc, curVal,type,num,2000);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return htmlStr;
  }

/**
 * Returns the select list built from the values of the last query.
 * 
 * @param input value of default value
 * @return html of select list
 */
  public String getSelect(String input) {
    // Rebuilds the list from the values, descriptions and settings stored by the last full
    // getSelect, without querying, so it must follow such a call.
    return getSelect_HtmlStr(defDesc,tagName,value,desc,input,type,num);
  }

  public void callProcedure(String input) {
  }

/**
 * Sets the writer used for printing HTML pages.
 * 
 *  @param pw  for printing HTML pages.
 */
  public void setPW(PrintWriter pw) {
    this.pw = pw;
  }

  /**
   * Builds a page with default settings, runs a SQL COUNT over the second column of a two-entry
   * array and prints both entries to standard error before releasing resources through destroy.
   */
  public static void main(String[] argv) {
    DataLookupPage inq = new DataLookupPage();
    String input[] = {"REGON",""};
    inq.getCountValue(input);
    System.err.println("input[0]="+input[0]);
    System.err.println("input[1]="+input[1]);
    inq.destroy();
  }

}
