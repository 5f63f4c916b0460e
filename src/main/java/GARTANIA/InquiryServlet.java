/*
 * Reads a page definition once to load connection, query and display settings, then fills
 * caller-supplied string arrays in place with looked-up or aggregated values and builds HTML
 * selection lists. Each lookup follows the same order: initiation, copy key values from the input
 * into keyFieldValue1, let prepareKeyValue turn them into compacted conditions, then query.
 * toQuery closes the connection afterwards. Column functions run either as one SQL aggregate
 * statement (getColFun) or in Java over all fetched rows (getCalColFun and getCalFunValue).
 * getSelect keeps its arguments and lists in fields so the one-argument getSelect can re-render
 * the same list with a different current value.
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
  * Inquiry bean: reads its settings from a page definition, looks up records
  * by key values, computes column functions (MAX, MIN, AVG, COUNT, SUM) either
  * in SQL or over the fetched rows, and builds HTML selection lists.
  */
  public class InquiryServlet extends I70001sa {
    /**
     * Set by the seven-argument getSelect so that getSelect(String) can rebuild the same list
     * later.
     */
    String defDesc;
    String tagName;
    String type;
    int num;
    /**
     * Option values and descriptions from the last getSelect call, in sorted order;
     * getSelect(String) reuses them.
     */
    String[] value;
    String[] desc;
    /**
     * Passed to sortingTable as the sort order argument.
     */
    int sort_type;

  /** constructor reading the variables defined in the given page.
    */
  public InquiryServlet(String pageName) {
    // isReadE is set before the page is read, and the connection is reopened only after the
    // settings are loaded, so the new connection is opened with the values just read.
    isReadE = 1;
    getUserDefinedVariable(pageName);
    disconnect(connection);
    connection = getMyConnection();
  }

  /**
   * Keeps the writer, request and session for later output and reads the settings from the
   * inherited skeleton_html page.
   */
  public InquiryServlet(PrintWriter pw, HttpServletRequest req, HttpSession session) {
    this.pw = pw;
    this.req = req;
    this.session = session;
    isReadE = 1;
    getUserDefinedVariable(skeleton_html);
    disconnect(connection);
    connection = getMyConnection();
  }

  /** default constructor without PrintWriter initial option */
  public InquiryServlet() {
    // With nulls, pw stays null until setPW is called.
    this(null, null, null);
  }

  /**
   * Whatever the request, it always answers with an error page, because this class only works as a
   * helper bean. If getWriter fails, pw keeps its earlier value.
   */
  public void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
    try {
      pw = res.getWriter();
    } catch (IOException e) {}

    String title = "mrc-Productivity Series",
           header = "This is not a servlet";
    sendErrMsg(null, 0, pw, title, header, null);
  }

  /**
   * An IOException from sendRedirect is ignored, so the caller gets no sign that the redirect
   * failed.
   */
  void redirect(HttpServletResponse res, String url) {
    try {
      res.sendRedirect(url);
    } catch (IOException e) {}
  }

  @Override
  public void destroy() {
    disconnect(connection);
  }

  /** if you know key values and would like to use them,
    * you need call this method to update the condition property of the JavaBeans for
    * the next SQL String Statement.
    * @param     none;
    * @return    none   */
  void prepareKeyValue() {
    // For each search key, the key's position in fieldName selects its isNumeric flag. query_type
    // 0 uses keyFieldName1 and any other value uses keyFieldName2; the value always comes from
    // keyFieldValue1.
    for(int i=0; i<searchKeysNumber; i++) {
      int index = getField_Index(fieldName, keyFieldName[i]); //must have it !!!
      if ( query_type == 0 )  //must have it !!!
        condition[i] = getConditionString(i, keyFieldName1[i], keyFieldValue1[i], sortType[i],
                    isNumeric[index] , isReadE, isSLink);
      else // ( query_type != 0 )
        condition[i] = getConditionString(i, keyFieldName2[i], keyFieldValue1[i], sortType[i],
                    isNumeric[index] , isReadE, isSLink);
    }

    // Moves non-empty conditions to the front and leaves the trailing slots null. For example,
    // {"A", "", "B"} becomes {"A", "B", null}, so later code sees no gaps for keys that were given
    // no value.
    String[] tempCond = new String[condition.length]; //for condition if it has not any value
    int j = 0;
    for (int i = 0; i < condition.length; i++) {
      if ( condition[i] != null && condition[i].length() > 0 )
        tempCond[j++] = condition[i];
    }

    for (int i = 0; i < tempCond.length; i++)
      condition[i] = tempCond[i];
  }

  /*
  * this method is to read user defined variable such as table name
  * @param propPageName The web page with the definition of variables
  * @return none
  */
 void getUserDefinedVariable(String propPageName) {
   // One flag per setting, so only the first matching line sets it and later duplicates are
   // ignored.
   boolean b_host_name = true,
           b_app_type = true,
           b_driver_index = true,
           b_max_rows = true,
           b_head_file = true,
           b_foot_file = true,
           b_query_type = true,
           b_skeleton_html = true,
           b_userfile_path = true,

           b_profile_ID = true,
           b_as400_PW = true,
           b_db_login = true,

           b_table_names = true,
           b_user_DriverName = true,
           b_user_DB_URL = true,
           b_user_With_LibName = true,
           b_errMsgFilePath = true,
           b_h_offset = true,
           b_conn_pro = true,
           b_max_items = true,
           b_update_pool = true,
           b_max_conns = true;
  try {
    BufferedReader br = getBufferedReader(library, propPageName);

    // Reading stops at end of input, at an end marker, or when the reader reports no more ready
    // data.
    while ( br.ready()) {
      String lineString = br.readLine();
      if ( lineString == null ) break;
      // The test is indexOf > 0, so a name only counts when at least one character comes before it
      // on the line. In the else-if chain below, a line sets at most one setting, checked in this
      // order.
      if ( b_profile_ID && lineString.indexOf("profile_ID") > 0 ) {
        profile_ID = getStringValue("profile_ID", lineString, profile_ID1);
        b_profile_ID = false;
      } else
      if ( b_as400_PW && lineString.indexOf("as400_PW") > 0 ) {
        as400_PW = getStringValue("as400_PW", lineString, as400_PW1);
        b_as400_PW = false;
      } else
      if ( b_host_name && lineString.indexOf("host_name") > 0 ) {
        sysName = getStringValue("host_name", lineString, sysName); //insurance
        b_host_name = false;
      } else
      if ( b_conn_pro && lineString.indexOf("conn_pro") > 0 ) {
        conn_pro = getStringValue("conn_pro", lineString, conn_pro); //insurance
        b_conn_pro = false;
      } else
      if ( b_table_names && lineString.indexOf("table_names") > 0 ) {
        table_names = getStringValue("table_names", lineString, "");
        b_table_names = false;
      } else
      if ( b_update_pool && lineString.indexOf("update_pool") > 0 ) {
        // Any nonzero value turns update_pool on; zero or absence leaves its previous value.
        if ( getValue("update_pool", lineString) != 0 )
          update_pool = true;
        b_update_pool = false;
      } else
      if ( b_max_conns && lineString.indexOf("max_conns") > 0 ) {
        max_conns = getValue("max_conns", lineString);
        // A zero from getValue, including a missing number, falls back to 10 connections.
        if ( max_conns == 0 ) max_conns = 10; //insurance for default
        b_max_conns = false;
      } else
      if ( b_driver_index && lineString.indexOf("driver_index") > 0 ) {
        driverIndex = getValue("driver_index", lineString);
        b_driver_index = false;
      } else
      if ( b_user_DriverName && lineString.indexOf("user_DriverName") > 0 ) {
        user_DriverName = getStringValue("user_DriverName", lineString, "");
        b_user_DriverName = false;
      } else
      if ( b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0 ) {
        user_DB_URL = getStringValue("user_DB_URL", lineString, "");
        b_user_DB_URL = false;
      } else
      if ( b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0 ) {
        // The mapping is inverted: 0 means true and any other value means false.
        if ( getValue("user_With_LibName", lineString) == 0 )
          user_With_LibName = true;
        else  user_With_LibName = false;
        b_user_With_LibName = false;
      } else
      if ( b_query_type && lineString.indexOf("query_type") > 0 ) {
        query_type = getValue("query_type", lineString);
        b_query_type = false;
      } else
      if ( b_h_offset && lineString.indexOf("h_offset") > 0 ) {
        // -99 is the fallback passed to getValue; the errMsgFilePath branch treats -99 as "not yet
        // given".
        h_offset = getValue("h_offset", lineString, -99);
        b_h_offset = false;
      } else
      if ( b_max_rows && lineString.indexOf("max_rows") > 0 ) {
        int mr = getValue("max_rows", lineString);
        if ( mr != 0 )  rows = mr;
        b_max_rows = false;
      } else
      if ( b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0 ) {
        errMsgFilePath = getStringValue("errMsgFilePath",lineString, errMsgFilePath);
        // The path is resolved against the process working directory and also used as the
        // error-code file.
        errMsgFilePath = getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
        errCodeFilePath = errMsgFilePath;
        b_errMsgFilePath = false; // one time only
        // Only when h_offset is still -99 at this point does it come from entry 1000 of the
        // error-code file. A non-numeric entry makes parseInt throw NumberFormatException.
        if (h_offset == -99 ) {
          h_offset = Integer.parseInt(getErrCodeMsg(1000, "", errCodeFilePath)); //specific Err
        }
      } else
      if ( b_app_type && lineString.indexOf("app_type") > 0 ) {
        app_type = getValue("app_type", lineString);
        // app_type 1 or 2 forces a single row and disables the max_rows flag, so a later max_rows
        // line is ignored. An earlier max_rows value is overwritten by 1.
        if ( app_type == 1 || app_type == 2 )  rows = 1;
        b_max_rows = false;
        b_app_type = false;
      }
      // This is a separate if, not part of the chain, so every line is tested for max_items even
      // if it already set another setting. The end markers are checked only on lines that are not
      // the max_items line.
      if ( b_max_items && lineString.indexOf("max_items") > 0 ) {
        max_items = getValue("max_items", lineString);
        b_max_items = false;
      } else
      if ( lineString.indexOf("end_user_defined_") > 0 ||
           lineString.indexOf("START_YOUR_HTML") > 0 )
        break;
    }/* end of while */
    // The reader is closed only on the normal path; on an exception the settings keep whatever was
    // read so far.
    br.close();
  } /* end of try */
  catch (FileNotFoundException e1) {
    System.err.println(e1);
  } catch (IOException e) {
    System.err.println(e);
  }
}

/** <br><b>One of popular methods for data inquiry,
  * Get the data by related keys/fields and return the passed array
  * with the record value for this logic name. If cannot find data,
  * return back the original passed array.
  * @param     input[]     s1: logic names, ....... sn:logic names, but for this method they
  *                        should be keys! <B>Otherwise never return anything on input[]</B>;
  * @return    none */
  public void getByKeyValues(String[] input) {
    // Input is indexed by column position. Key columns supply search values, and the other
    // non-null positions are filled from the first matching row.
    int len = input.length;
    initiation();
    boolean[] needReturn = new boolean[len]; // no matter what cols to return

    int j = 0;
    //passed field names with values including keys and not only key fields
    for(int i=0; i<len; i++) {
      // Null entries and positions at or beyond columns are neither searched nor returned.
      if ( input[i] == null || i >= columns ) continue; //case for extra field(s)
      needReturn[i] = true;
      // Key values are stored in column order. Type 1 (string) values are only right-trimmed,
      // keeping leading spaces; all others are fully trimmed.
      if ( isKey[i] ) { //just keys to be search, assume the keys field proper order
        if ( dataType[i] != 1 )
          keyFieldValue1[j++] = input[i].trim(); //vs getNumber
        else
          keyFieldValue1[j++] = rightTrim(input[i]); //vs getNumber
      }
    }
    boolean withkey = false;

    // A query runs only if at least one key has a non-empty value; all-blank keys never fetch the
    // first row of the whole table.
    for(int i=0; i<searchKeysNumber; i++) {
      if ( keyFieldValue1[i] != null && keyFieldValue1[i].length() > 0) {
        withkey = true;
        break;
      }
    }

    // This runs even without a key value, so the conditions are rebuilt either way.
    prepareKeyValue();
    // Only the first row is used. For example, with column 0 as key and input {"100", null, "x"},
    // positions 0 and 2 receive row 0's values and position 1 stays null.
    if ( withkey && toQuery() ) {  //has value, assume the keys field proper order
      for(int i=0; i<len; i++) {
        if ( needReturn[i] && i < columns) { //be careful!
          input[i] = dataTable[0][i];
          if ( dataType[i] == 1) //String
            input[i] = rightTrim(input[i]);
          else
            input[i] = input[i].trim();
        }
      }
    } else
        for(int i=0; i<len; i++) {
          // With no key or no row found, given non-key entries are cleared and key entries are
          // kept, so the caller does not see stale data.
          if ( !needReturn[i]  || i >= columns || isKey[i]  ) continue;// key if without value or non-input ones
          input[i] = null;
        }
  }

  /**
   * After setDataTable the connection is closed. The result is true when tableRows is nonzero, and
   * callers then read from dataTable.
   */
  boolean toQuery() {
    setDataTable();
    disconnect(connection);
    return tableRows != 0;
  }

  /**
   * Returns the matching element itself, or null when no element equals name.
   */
  String getFieldName(String[] fields, String name) {
    int len = fields.length;
    for (int i = 0; i < len; i++) {
      if ( fields[i].equals(name) )
        return fields[i];
    }
    return null;
  }

  /**
   * Computes MAX, MIN, AVG, COUNT or SUM (calcType 0 to 4) in the database for every type 0
   * column, using the input's key columns as the filter. Results overwrite those input positions.
   */
  void getColFun(int calcType, String[] input) {
    initiation();
    isReadE = 0;
    if ( connection == null )
      connection = getMyConnection();

    int len = input.length;
    int[] index = new int[len];
    String[] name = new String[len];
    int counter=0, j = 0, k=0;
    // Two things are collected in one pass: key values for the WHERE clause, and the type 0
    // columns to aggregate. index maps each aggregate's result position back to its input
    // position.
    for(int i=0; i<len; i++) {
      if ( input[i] == null || i >= columns ) continue; //case for extra field(s)
      if ( isKey[i] ) { //all keys to be search
        if ( dataType[i] != 1 )
          keyFieldValue1[j++] = input[i].trim(); //vs getNumber String
        else
          keyFieldValue1[j++] = rightTrim(input[i]); //vs getNumber String
      }
      if ( dataType[i] == 0 ) {
        counter ++;
        index[k] = i;
        // The column name comes from fieldName1 for query_type 0 and from sqlFields otherwise,
        // matching the name set prepareKeyValue uses.
        if ( query_type == 0 )
          name[k++] = fieldName1[i];
        else
          name[k++] = sqlFields[i];
      }
    }

    prepareKeyValue();
    createQueryStatement();
    int pos = sqlStatement.indexOf(" FROM ");
    // Only the FROM and WHERE part of the generated statement is kept, because the select list is
    // rebuilt as aggregates. ORDER BY is dropped because the aggregate query returns one row.
    sqlStatement = sqlStatement.substring(pos); //keep FROM and WHERE part only
    pos = sqlStatement.indexOf(" ORDER BY ");
    if ( pos > 0 )
      sqlStatement = sqlStatement.substring(0,pos); //delete all ORDER BY  ASC DESC

    String select = "SELECT ";
    String calc = "";
    // Any calcType outside 0 to 4 leaves calc empty, so the columns are selected plainly, without
    // a function.
    switch ( calcType ) {
    case 0:
      calc = "MAX";
      break;
    case 1:
      calc = "MIN";
      break;
    case 2:
      calc = "AVG";
      break;
    case 3:
      calc = "COUNT";
      break;
    case 4:
      calc = "SUM";
      break;
    }

    for(int i=0; i<len; i++) {
      if ( name[i] != null && name[i].length() > 0)
        select += calc + "(" + name[i] + "), ";
    }

    if ( counter > 0 ) {
      // Removes the trailing ", ". For example, SUM over QTY and AMT gives "SELECT SUM(QTY),
      // SUM(AMT) FROM ...".
      select = select.substring(0,select.length()-2);
      sqlStatement = select + " " + sqlStatement; // with whereClause

      try {
        pstmt = connection.prepareStatement(sqlStatement);
        rs = pstmt.executeQuery();

        // Result column i+1 is written to input position index[i]. If no numeric column was found,
        // only the key values were read and input is unchanged.
        if ( rs != null && rs.next() ) {
          for(int i=0; i<counter; i++)
            input[index[i]] = rs.getString(i+1);
        }
        // This runs only on success. On SQLException the input keeps its values and this call does
        // not close the connection.
        disconnect(connection);
      } catch(SQLException e) {}
    }
  }

  /**
   * Same collection as getColFun, but the rows are fetched and each type 0 column is aggregated in
   * Java by getCalFunValue.
   */
  void getCalColFun(int calcType, String[] input) {
    initiation();
    isReadE = 0;
    if ( connection == null )
      connection = getMyConnection();

    int len = input.length;
    int[] index = new int[len];
    String[] name = new String[len];
    int counter=0, j = 0, k=0;
    for(int i=0; i<len; i++) {
      if ( input[i] == null || i >= columns ) continue; //case for extra field(s)
      if ( isKey[i] ) { //all keys to be search
        if ( dataType[i] != 1 )
          keyFieldValue1[j++] = input[i].trim(); //vs getNumber String
        else
          keyFieldValue1[j++] = rightTrim(input[i]); //vs getNumber String
      }
      if ( dataType[i] == 0 ) {
        counter ++;
        index[k] = i;
        if ( query_type == 0 )
          name[k++] = fieldName1[i];
        else
          name[k++] = sqlFields[i];
      }
    }

    prepareKeyValue();
    // app_type is set to 3 before toQuery and stays 3 on this object afterwards.
    app_type = 3;
    if ( toQuery() && counter > 0) {
      for(int i=0; i<counter; i++) {
        input[index[i]] = getResult(dataTable, calcType, index[i]);
      }
    }
  }

  /**
   * Copies column col of the first tableRows rows and aggregates them.
   */
  String getResult(String[][] data, int calcType, int col) {
    String[] value = new String[tableRows];
    for(int i=0; i<tableRows; i++)
      value[i] = data[i][col];

    return getCalFunValue(value, calcType);
  }

  /**
   * Returns the aggregate as the text of a BigDecimal built from a double. Null and blank entries
   * are skipped for MAX, MIN and SUM.
   */
  String getCalFunValue(String[] input, int calcType) {
    int len = input.length, count = 0;
    double result = 0, temp = 0;
    boolean hasValue = false; //MAX and MIN start from the first value

    for (int i = 0; i < len; i++) {
      if ( input[i] != null ) {
        String textVal = input[i].trim();
        if ( textVal.length() > 0 ) {
          // A null from getNumericString counts as 0. A trailing minus is moved to the front, so
          // "12.50-" becomes -12.50.
          textVal = getNumericString(textVal);
          if ( textVal == null ) textVal = "0";
          char c = textVal.charAt(textVal.length()-1);
          if ( c == '-' )
            textVal = "-" + textVal.substring(0, textVal.length()-1);
          temp = new Double(textVal).doubleValue();
          switch (calcType) {
            case 0: //MAX
              // hasValue makes the first real value the starting point, so all-negative data gives
              // a correct MAX instead of 0.
              if ( !hasValue || temp > result )  result = temp;
              break;
            case 1: //MIN
              if ( !hasValue || temp < result )    result = temp;
              break;
            case 2: //AVG
            case 4: //SUM
              result += temp;
              break;
            case 3: //COUNT
              // COUNT returns the full array length at the first non-empty value, so null and
              // blank entries are counted too. With no non-empty value it falls through and
              // returns "0".
              return "" + len; //directly returned!
          } //end-of-switch-stmt
          hasValue = true;
          //end-of-(textVal.length() > 0 ) logic
        }
        // count grows for every non-null entry, blank ones included. So AVG of {"10", "", "20"} is
        // 30 / 3 = 10, while {"10", "20"} gives 15.
        count ++;
      } //end-of-(input[i] != null) logic
    } // end-of-for-and-all logic

    if ( calcType == 2 && count > 0 )
      result = result / count;

    // A whole result prints without a fraction (15.0 gives "15"). Non-terminating binary fractions
    // print their full exact expansion.
    return "" + new BigDecimal(result);
  }

  void getAndPassDefaultTo(String[] input) {
  }
  /**
  * Get the data by related keys/fields and return the passed array
  *   with the record value for this logic name
  * @param     input[] s1: logic name, ....... sn:logic names;
  * @return    none  */
  public void passAndGet(String[] input) {
    // Position 0 is a placeholder, and input position i maps to column i - 1 for key flags, types
    // and the fetched row.
    int len = input.length;
    initiation();
    boolean[] needReturn = new boolean[len];

    boolean isBlank = true;
    int j = 0;

    /* condition: input cannot just all blanks */
    for(int i=0; i<len; i++) {
      // Only positions below columns count. If all of them are null or empty, every entry is
      // cleared and no query runs.
      if ( input[i] != null && input[i].length() > 0 && i < columns ) {
        isBlank = false;
        break;
      }
    }

    if ( isBlank ) { //input is blank
      for(int i=0; i<len; i++) input[i] = null;
    } else {
      j = 0;
      // Starts at 1 to skip the placeholder; with the i < columns bound, at most columns - 1
      // fields are used.
      for(int i=1; i<len; i++) {
        if ( input[i] == null || i >= columns ) continue; //case for extra field(s)
        needReturn[i] = true;
        if ( isKey[i - 1] ) { //all keys to be search
          if ( dataType[i - 1] != 1 )
            keyFieldValue1[j++] = input[i].trim(); //vs getNumber String
          else
            keyFieldValue1[j++] = rightTrim(input[i]); //vs getNumber String
        }
      }

      prepareKeyValue();
      if ( toQuery() ) {
        for(int i=1; i<len; i++) {
          if ( needReturn[i] && i < columns ) {
            // Fills each non-null position from the first matching row, shifted one column left.
            input[i] = dataTable[0][i - 1];
            if ( dataType[i - 1] == 1 )
              input[i] = rightTrim(input[i]);
            else
              input[i] = input[i].trim();
          }
        }
      } else
          for(int i=0; i<len; i++) {
            if ( !needReturn[i] || i >= columns || isKey[i] ) continue;
            input[i] = null;
          }
    }
    }

    /** <b>getByLoginName Method</b> in InquiryServlet: same as getByKeyValues.
     * @param     input[] key values;
     * @return    none  */
    public void getByLoginName(String[] input) {
      // Delegates unchanged, so the login name must sit in a key column position.
      getByKeyValues(input);
    }

    public void getMaxValue(String[] input) {
      // The getXxxValue methods compute the aggregate in SQL over the key-filtered rows.
      getColFun(0, input);
    }

    public void getMinValue(String[] input) {
      getColFun(1, input);
    }

    public void getAvgValue(String[] input) {
      getColFun(2, input);
    }

    public void getCountValue(String[] input) {
      getColFun(3, input);
    }

    public void getSumValue(String[] input) {
      getColFun(4, input);
    }

    public void getCalMaxValue(String[] input) {
      // The getCalXxxValue methods fetch the rows and aggregate in Java; getCalCountValue counts
      // all fetched rows, blank values included.
      getCalColFun(0, input);
    }

    public void getCalMinValue(String[] input) {
      getCalColFun(1, input);
    }

    public void getCalAvgValue(String[] input) {
      getCalColFun(2, input);
    }

    public void getCalCountValue(String[] input) {
      getCalColFun(3, input);
    }

    public void getCalSumValue(String[] input) {
      getCalColFun(4, input);
    }


    /** get sorted records by name against input data with the same field location
      * and return a selection list; this method get sorted table according to
      * input[0] value when input is a String array.
      * @param     name[] passed field name
      * @param     type selection list type: 0 refers to one-dimentional type;
      *               1 refers to two dimentail type;
      *               2 refers to predefined list in Java file
      * @param     num once show amount of records;<=0 refers to all records
      * @return    one or two part is an HTML source String */
    public String getSelect(String[] name, String[] input, String type, int num) {
      // Array arguments are reduced to their first element, and no key lookups are passed, so any
      // key values set earlier are used.
      return getSelect("", name[0], input[0], type, num, null, null);
    }
    public String getSelect(String[] name, String input, String type, int num) {
      return getSelect("", name[0], input, type, num, null, null);
    }
    public String getSelect(String name, String[] input, String type, int num) {
      return getSelect("", name, input[0], type, num, null, null);
    }
    public String getSelect(String name, String input, String type, int num) {
      return getSelect("", name, input, type, num, null, null);
    }

    public String getSelect(String defDesc, String[] name, String[] input, String type, int num) {
      // Passes the whole arrays as pName and pValue, so elements from index 1 on become key
      // filters and element 0 is a placeholder.
      return getSelect(defDesc, name[0], input[0], type, num, name, input);
    }
      /** get sorted records by name against input data with the same field location
      * and return a selection list; this method get sorted table according to
      * input[0] value when input is a String array.
      * @param     defDesc default description option for select box;
      *                    if not sure just left it null;
      * @param     name[] passed field name
      * @param     type selection list type: 0 refers to one-dimentional type;
      *               1 refers to two dimentail type;
      *               2 refers to predefined list in Java file
      * @param     num once show amount of records;<=0 refers to all records
      * @return    one or two part is an HTML source String */
    public String getSelect(String defDesc, String name, String[] input, String type, int num) {
      return getSelect(defDesc, name, input[0], type, num, null, null);
    }

    public String getSelect(String defDesc, String[] name, String input, String type, int num) {
      return getSelect(defDesc, name[0], input, type, num, null, null);
    }

    /**
     * Column indexes into each row for the option value and the description; dindex starts equal
     * to vindex. A negative vindex switches to reading result columns 1 and 2 directly, and
     * sort_by 0 sorts on the value column.
     */
    int sort_by = 1, vindex = 1, dindex = vindex;   //default values make it related generic


    /** get sorted records by name and return a selection list;<br>
      * this method get sorted table according to indexed value, default text and tag
      * name.
      * @param     defDesc default description option for select box;
      *                    if not sure just left it null;
      * @param     name passed field name
      * @param     curVal currect display selection value against rows[] table
      * @param     type selection list type: 0 refers to one-dimentional type;
      *                    1 refers to two dimentail type;
      *                    5 refers to one-dimentional value type;
      * @param     num once show amount of records; <=0 refers to all records
      * @param     pName parameter fields array as key lookups [0]
      * @param     pValue parameter values array as key lookups [0]
      * note: 1. If keyFieldValue had been defined prior to this call, then this method
      * will use the previous defined key value ! 2. You are supposed to pass array
      * with 0 in the first filed as a place holder to keep index consistency
      * @return    one or two part is an HTML source String */
    public String getSelect(String defDesc, String tagName, String curVal,
                            String type, int num, String[] pName, String[] pValue) {
    // Stored so that getSelect(String) can re-render this list.
    this.defDesc = defDesc;
    this.tagName = tagName;
    this.type = type;
    this.num = num;
    String htmlStr = "";
    initiation();
    // At least 2000 rows are read. For example, max_items 500 gives 2000 and 5000 gives 5000.
    rows = Math.max(2000, max_items);  //max_items from the page definition
    int temp_vindex = vindex, temp_dindex = dindex;

    try {
      if ( connection==null || connection.isClosed() )
         connection = getMyConnection();
    } catch (SQLException e) { }

    if ( pName != null && pName.length > 1 ) {
      int j = 0;
      // pValue[i] goes to keyFieldValue1[i - 1]; empty values become null so that prepareKeyValue
      // drops their conditions.
      for (int i = 1; i < pName.length; i++) {
        if ( pName[i] != null && pValue[i].trim().length() > 0 )
          keyFieldValue1[j++] = pValue[i];
        else  keyFieldValue1[j++] = null;
      }
      prepareKeyValue();
    }

    createQueryStatement(); //SELECT *
    int pos = sqlStatement.indexOf(" OPTIMIZE FOR ");
    if ( pos > 0 )
      sqlStatement = sqlStatement.substring(0,pos); //delete the OPTIMIZE FOR clause
    // Replaces the first seven characters, "SELECT ", with "SELECT DISTINCT " so that repeated
    // option rows appear once. This relies on the generated statement starting with exactly
    // "SELECT ".
    sqlStatement = "SELECT DISTINCT " + sqlStatement.substring(7);
    try {
      pstmt = connection.prepareStatement(sqlStatement);
       rs = pstmt.executeQuery();

       if ( rs != null ) {
         int counter = 0;
         while ( rs.next() )  counter ++;
         value = new String[counter];
         desc = new String[counter];
         rs = pstmt.executeQuery();
         int seq = 0;

         if ( temp_vindex < 0 ) {
           temp_dindex = 0;
           temp_vindex = 0;
           ResultSetMetaData rsmd = rs.getMetaData();
           int cols = rsmd.getColumnCount();
           // With more than one column, column 2 is the description; otherwise column 1 serves as
           // both value and description.
           if ( cols > 1 ) temp_dindex = 1;

           while ( rs.next() ) { //Description   Value//option
             value[seq] = rs.getString(1).trim();
             if ( cols > 1 )
               desc[seq++] = rs.getString(2).trim();
             else
               desc[seq++] = rs.getString(1).trim();
           }
         } else {
           // The other path loads the full table through the inherited helpers, and dataTable is
           // also kept for other uses. Value and description come from the vindex and dindex
           // columns.
           dataTable = setTable(rows, columns, rs); // set it for other uses
           dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
           formatDataTable(dataTable, tableRows, columns);

           for (int i = 0; i < tableRows; i++) {
              value[i] = dataTable[i][temp_vindex].trim();
              if (temp_dindex >= 0 )
                desc[i] = dataTable[i][temp_dindex].trim();
              else  desc[i] = dataTable[i][temp_vindex].trim();
           }
           if ( tableRows == 0 ) value = null;
         }

         if ( counter > 0 ) {
           // At most rows entries are sorted. A missing value becomes an empty value and
           // description pair, so sortingTable never sees null.
           int len = Math.min(counter, rows);
           String[][] sourceTable = new String[len][2];
           for (int i = 0; i < len; i++) {
             if ( value[i] != null ) {
               sourceTable[i][0] = value[i];
               sourceTable[i][1] = desc[i];
             } else sourceTable[i][1] = sourceTable[i][0] = "";
           }

           if ( sort_by == 0 )  temp_dindex = temp_vindex;
           // The data type and decimal length of the description column, or of the value column
           // when sort_by is 0, tell sortingTable how to compare.
           String[][] resultData = sortingTable(sourceTable, sort_by, sort_type,
              dataType[temp_dindex], decimalLength[temp_dindex]);
           value = new String[len];
           desc = new String[len];
           for (int i = 0; i < len; i++) {
             value[i] = resultData[i][0];
             desc[i] = resultData[i][1];
           }
         }
         // The HTML is built even for zero rows. On SQLException an empty string is returned and
         // the connection is not closed here.
         htmlStr = getSelect_HtmlStr(defDesc, tagName, value, desc, curVal,
                                       type, num, max_items);
       }
       disconnect(connection);
     } catch (SQLException e) { }

    return htmlStr;
    }

    /** get a new selection list (html string by using the same other getSelect
      * linked input datas) according to input value; */
    public String getSelect(String input) {
      // Uses the lists and settings kept by the last full getSelect call with a new current value
      // and runs no query; before any such call these fields are null.
      return getSelect_HtmlStr(defDesc, tagName, value, desc, input, type, num);
    }

    public void callProcedure(String input) {
    }

    /**
     * Needed after the no-argument constructor, which leaves pw null.
     */
    public void setPW(PrintWriter pw) {
      this.pw = pw;
    }

    /** Main method to test this class
      * @param argv none  */
    public static void main(String[] argv) {
      // Reads the default page, runs a COUNT with input[0] as a key value, and prints both entries
      // to standard error.
      InquiryServlet inq = new InquiryServlet();
      String[] input = new String[]{"REGON", ""};
      inq.getCountValue(input);
      System.err.println("input[0]=" + input[0]);
      System.err.println("input[1]=" + input[1]);
      inq.destroy();
    }
  }
