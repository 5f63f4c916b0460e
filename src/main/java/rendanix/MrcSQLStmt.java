/*
 * Serves as the abstract base for database-specific SQL statement builders: each subclass supplies
 * the dialect-dependent pieces, such as name quoting, ORDER BY and condition text, paging, FOR
 * UPDATE and OPTIMIZE options, DDL and insert, update and delete text, declared here as abstract
 * methods. Shared state (the owning servlet, its writer, debug level, hour offset, driver index
 * and optional field types and names) is copied in by setVaraibles, which must run before any
 * method that reaches app, since app is set nowhere else here. The concrete helpers cover string
 * work (token splitting, substring cuts, numeric extraction, right trimming, alias building) and
 * date arithmetic, and most date formatting and parsing is passed straight on to the servlet.
 * getYMD repacks a yyyymmdd number into the form chosen by the servlet's date type for the given
 * format.
 */
package rendanix;

import java.io.PrintWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.StringTokenizer;

public abstract class MrcSQLStmt {
   /**
    * Returned as is by getStmt; nothing in this class assigns it.
    */
   String finalStmt;
   PrintWriter pw;
   MrcServlet app;
   int debug, h_offset, dataType[];
   boolean withLib;
   String fieldName[];
   int driverIndex;
   /**
    * Overwritten by getYMD for its day-of-year cases, so it holds the last date that method built.
    */
   Calendar cDate;

   /**
    * The casts assume sqlIndex is an Integer, sqlFType an int[] and sqlFName a String[]; any other
    * type throws ClassCastException. A null type or name array leaves the previous dataType or
    * fieldName in place rather than clearing it.
    */
   void setVaraibles(boolean db2Lib, MrcServlet apps, Object sqlIndex, Object sqlFType, Object sqlFName) {
       h_offset=apps.h_offset;
       this.withLib=db2Lib;
       pw=apps.pw;
       app=apps;
       if (sqlIndex != null) {
         this.driverIndex= ((Integer)sqlIndex).intValue();
      }
      else {
         // Without an explicit index the statement follows the servlet's current driver index.
         this.driverIndex= apps.driverIndex;
      }
      if (sqlFType != null)
         this.dataType= (int[]) sqlFType;
      if (sqlFName != null)
         this.fieldName= (String[]) sqlFName;
      // Reads debug through app, so it must stay after the assignment of app above.
      debug=app.debug;
    }

   public abstract String getQuotedName(String inString);

   public abstract String getQuotedName(String inString, boolean fieldName);

   /**
    * add application condition for the table within dbName
    * add condition before GROUP BY or UNION
    **/
   public abstract String insertCondition(String sql, String condition[], String value[]);

   /**
    * add orderBy sctring
    */
   public abstract String setOrderBySql(String sql, String orderByFname[], int sortTypes[], int h_offset, int r_pos, int max_rows);

   /**
    * add orderBy sctring
    */
   public abstract String setOrderBySql(String sql, String orderByFname[], String orderByTName[], int sortTypes[], int h_offset, int r_pos, int max_rows);

   /**
    * reset orderBy in the sql String (in the subclass)
    */
   public abstract String resetOrderbySql(String sql, String orderByString);

   public abstract String[] getReportSequenceKeys(String key_name[], boolean makeup[]);

   public abstract int getReportColResortType(boolean isASC, boolean sortUpModi[]);

   /**
    * get PreparedStatement
    */
   public abstract PreparedStatement getprepareStatement(Connection conn, String stmt, boolean forwFlag, int maxRow);

   /**
    * get rs
    */
   public abstract ResultSet getResultSet(ResultSet rs, PreparedStatement stmt);

   /**
    * this method return true if set the location(row_pos)
    */
   public abstract boolean absolute(ResultSet rs, int row_pos);

   /**
    * FOR UPDATE option
    */
   public abstract String getSelect_FOR_OPTION(String sql, String updateSwitch);

   /**
    * OPTIMIZE option
    */
   public abstract String getSelect_OPTIMIZE_OPTION(String sql, String optimizeSwitch);

   /**
    * getAutoSeqStmt
    */
   public abstract String getAutoSeqStmt(String tableName, String sequenceField, int dataType);

   /*
    * getFinalSql
    */
   public abstract String getFinalSql(int dbidx, int h_offset, int r_pos, int dataType[], String fieldName[], String tabAlias);

   /*
    * getConditionString
    */
   public abstract String getConditionString(int dbIndx, String fields, String operator, String value, int type, int caseNo, int dbIndex, int h_offset, boolean textCompare);

   /**
    * getAddSqlStatement
    */
   public abstract String getAddSqlStatement(int dbIndex, String tabName, String stmt, String fieldNames[], String values[], int types[]);

   /**
    * getUpdateSqlStatement
    */
   public abstract String getUpdateSqlStatement(int dbIndex, String tabName, String where, String fieldNames[], String values[], int types[], boolean noUpdateFlags[], ResultSet rs, boolean lineBegin);

   /**
    * getDelSqlStatement
    */
   public abstract String getDeleteSqlStatement(int dbIndex, String tabName, String where, String fieldNames[], String values[], int types[], boolean noUpdateFlags[], ResultSet rs, boolean lineBegin);

   /**
    * getSQLString
    */
   public abstract String getSqlStatement(int dbIndex, Connection conn, String tabNames[], String joinCond[], String dbNames[], String tabAlias[], String joinField[], String forUpdateOf[], boolean commonFlags[], String fileLib, String selectString,String externalWhere);

   public abstract String getSqlStatement1(int dbIndex, String selectedFields[], int fieldTypes[], boolean updateFlags[], String tabAlias, boolean selectDistinct, String dbName[], String joinCond, String whereFields[], String operatorFields[], String groupField[], String caseField[], String textField[], String ftRecords);

   public abstract String getSqlStatement2(int dbIndex, String selectedFields[], int fieldTypes[], String tabAlias, String dbName[], String whereFields[], String operator[], String groupField[], String containString, int combType, String value, int startPos, int maxRec, int h_offset);

   public abstract String getSqlStatement2(int dbIndex, String selectedFields[], int fieldTypes[], String tabAlias, String dbName[], String whereFields[], String operator[], String groupField[], String containString, int combType);

   /**
    * createDBFile
    */
   public abstract void createDBFile(Connection conn, String filelib, String filename, String tabName, String fieldDescription[][], String fieldNames[], int fieldType[], int fieldLen[], int fieldDigit[], String fieldDefault[], boolean primaryFlags[], String fieldText[], int createFlag);

   /**
    * createDBFile
    */
   public abstract void createDBFile(Connection conn, String filelib, String filename, String tabName, String fieldDescription[][], String fieldNames[], int fieldType[], int fieldLen[], int fieldDigit[], String fieldDefault[], boolean primaryFlags[], String fieldText[], boolean runCreate, int createFlag);

   public abstract void createDBFile(Connection conn, String filelib, String filename, String tabName, Object fieldDescription, String fieldNames[], int fieldType[], int fieldLen[], int fieldDigit[], String fieldDafault[], boolean primaryFlags[], String fieldText[], int createFlag);

   public abstract void createDBFile(Connection conn, String filelib, String filename, String tabName, Object fieldDescription, String fieldNames[], int fieldType[], int fieldLen[], int fieldDigit[], String fieldDafault[], boolean primaryFlags[], String fieldText[], boolean runCreate, int createFlag);

   public abstract void createDBFile(Connection conn, String filelib, String filename, String tabName, Object fieldDescription, String fieldNames[], int fieldType[], int fieldLen[], int fieldDigit[], String fieldDafault[], boolean primaryFlags[], String fieldText[], boolean runCreate, int createFlag, int doCommit);

   /**
    * getInsertStatement
    */
   public abstract String getInsertStatement(String fieldDescription[][], String fileName, String lineMark, boolean blankNumber[], int dataType[]);

   /**
    * doInsertOneRecord
    */
   public abstract boolean insertOneRecord(String fieldDescription[][], Clob bClob[], PreparedStatement mStatement, boolean autoKeyFlags[], int fieldLength[]);

   /**
    * doInsertRecords
    */
   public abstract void insertRecords(Connection conn, String fieldDescription[][], String createString, boolean blankNumber[], int dataType[]);

   public abstract boolean createTable(Connection conn, String fileLib, int runAutoExec);

   /**
    * doDropTable
    */
   public abstract void doDropTable(Connection conn, String fileLib, int runAutoExec);

   /**
    * column definitions for creating a table
    */
   public abstract String getColumnDefinition(String fieldNames[], int fieldTypes[], int fieldLengths[], int fieldScales[], String fieldDefaults[], boolean keyFlags[]);

   public abstract String getDataTypeDef(int dataType, int length, int scale, String dftvalue);

   public String getStmt() {
      return finalStmt;
   }

   /**
    * Skips entries whose key flag is true and entries that are null or empty, joining the rest
    * with ", "; keyFieldFlag must be at least as long as fieldNames or the loop throws. Example:
    * names {ID, NAME, CITY} with flags {true, false, false} give "NAME, CITY".
    */
   public String getUpdateFieldNames(int h_offset, String fieldNames[], boolean keyFieldFlag[]) {
      String updateFields = "";

      for (int i = 0; i < fieldNames.length; i++) {
         if (keyFieldFlag[i]) {
            continue;
         }
         if (fieldNames[i] == null || fieldNames[i].length() == 0) {
            continue;
         }
         updateFields = updateFields + fieldNames[i] + ", ";
      }

      if (updateFields.length() > 0) {
         // Drops the trailing ", " left by the loop; with nothing collected the empty string is
         // returned.
         updateFields = updateFields.substring(0, updateFields.length() - 2);
      }

      return updateFields;
   }

   public boolean containFORUPDATE(String sql) {
      boolean contain = true;
      // A result of -1 or 0 both mean false, so only a match after the first character counts:
      // "SELECT * FROM T FOR UPDATE OF C" is true, but a string starting with "FOR UPDATE OF" is
      // false.
      if (sql.indexOf("FOR UPDATE OF") <= 0) {
         contain = false;
      }
      return contain;
   }

   /**
    * Cuts in two steps, end first: the text after the first character of the first end match is
    * kept, then everything from the first begin match onward is dropped. Example: src "a(b)c", end
    * "(", begin ")" gives "b)c" and then "b". A missing or null marker skips its step.
    */
   public String getSubstring(String src, String begin, String end) {
      if (src == null || src.length() == 0) {
         return "";
      }
      int beginIndex = 0;

      if (end != null) {
         beginIndex = src.indexOf(end);
         if (beginIndex >= 0) {
            src = src.substring(beginIndex + 1);
         }
      }
      if (begin != null) {
         beginIndex = src.indexOf(begin);
         if (beginIndex >= 0) {
            src = src.substring(0, beginIndex);
         }
      }
      return src;
   }

   /**
    * Method       : getTokens
    * String src = "abcdefg hijkl mn opq";
    * toItem = 2;
    * String tag = "  ";
    * langItem = getTokens("abcdefg  hijkl  mn  opq",  "  ");
    * langItem.length=4
    *   1. "abcdefg"
    *   2. "hijkl"
    *   3. "mn"
    *   4. "opq"
    */
   public String[] getTokens(String src, String token) {
      // StringTokenizer treats each character of token as a separate delimiter and never returns
      // empty tokens, so "  " behaves as one space and runs of spaces collapse.
      StringTokenizer st = new StringTokenizer(src, token);
      String tokens[] = new String[st.countTokens()];
      for (int i = 0; i < tokens.length; i++) {
         // Each token passes through getBlank, so a "*BLANK" token comes back as a single space.
         tokens[i] = getBlank(st.nextToken());
      }
      return tokens;
   }

   /**
    * method getBlank: if string s is container nothing then return space
    */
   protected String getBlank(String s) {
      // Null, the literal "*BLANK" and any all-whitespace string all map to one space, so callers
      // never get null or an empty string back.
      if (s == null || s.equals("*BLANK")) {
         s = " ";
      }

      if (s.trim().length() == 0) {
         s = " ";
      }

      return s;
   }

   public String getTableAlias(String tabID, int tIndex) {
      if (tIndex < 10) {
         // Pads indexes below 10 to two digits: tabID "T" with 3 gives "T03", with 12 gives "T12".
         tabID += "0" + tIndex;
      } else {
         tabID += String.valueOf(tIndex);
      }

      return tabID;
   }

   /**
    * Whether the key field names hold a name; with none, no ORDER BY is built.
    */
   static boolean hasKeyName(String[] names) {
      // True as soon as any element is non-null; an empty string still counts as a name, while a
      // null or all-null array gives false.
      if (names != null)
         for (String n : names)
            if (n != null) return true;
      return false;
   }

   /**
    * mrcReplace: repalce char (mrcChar) by new char (replaceChar) in String Src
    */
   public String mrcReplace(String src, String mrcChar, String replaceChar) {
      return mrcReplace(src, mrcChar, replaceChar, 0);
   }

   public String mrcReplace(String src, String mrcChar, String replaceChar, int start) {
      // app is set only in setVaraibles, so this and the other delegating helpers below need that
      // call first.
      return app.mrcReplace(src, mrcChar, replaceChar, start);
   }

   public Calendar getDefaultCalendar(int h_offset) {
      return app.getDefaultCalendar(h_offset);
   }

   public String getDefaultDatetime(String timeNum, int ftype, int lfmtType, int h_offset) {
      return app.getDefaultDatetime(timeNum, ftype, lfmtType, h_offset);
   }

   Calendar getCalendar(String value, int ftype) {
      Calendar cdate = Calendar.getInstance();

      // A null result from the servlet's parser means the value could not be read as a date, and
      // null is passed on.
      int fymd[] = getYMDValues(value, ftype);
      if (fymd == null) {
         return null;
      }

      /* make yyyy, mm, dd number to yyyy-mm-dd format, then set in cDate */
      String fdate = getDateString_ISO(ftype, fymd);
      // The date is rebuilt as an ISO string and parsed again as type 24 (yyyy-mm-dd), so the
      // calendar is set from one known layout whatever ftype was.
      fymd = getYMDValues(fdate, 24);
      // Calendar months are zero-based, hence the minus one; handle2000 widens any two-digit year
      // first.
      cdate.set(handle2000(fymd[0]), fymd[1] - 1, fymd[2]);

      return cdate;
   }

   public int handle2000(int y) {
      // Maps two-digit years onto a window: 0 to 39 become 2000 to 2039, 40 to 99 become 1940 to
      // 1999, and 100 or more is returned unchanged. Example: 39 gives 2039, 40 gives 1940.
      if (y < 40) {
         y += 2000;
      } else if (y < 100) {
         y += 1900;
      }

      return y;
   }

   /*
    * handle2000(String ys)
    */
   String handle2000(String ys) {
      // Integer.parseInt throws NumberFormatException on non-numeric input; nothing here catches
      // it.
      int y = handle2000(Integer.parseInt(ys));

      return "" + y;
   }

   /**
    * getYMDString: retrun the string yyyy-mm-dd from cDate
    */
   String getYMDString(Calendar cDate, int oft) {
      String ys, ms, ds;
      int y, m, d;


      y = cDate.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, so one is added for the printed month.
      m = cDate.get(Calendar.MONTH) + 1;
      d = cDate.get(Calendar.DATE);

      // Only format types below 24 pass the year through handle2000; for 24 and above a year under
      // 100 is printed as it stands.
      if (oft < 24) {
         y = handle2000(y);
      }

      // Left-pads with zeros and keeps the last four digits, so year 5 with type 24 prints as
      // "0005".
      ys = "0000" + y;
      ys = ys.substring(ys.length() - 4);

      ms = "0" + m;
      ms = ms.substring(ms.length() - 2);

      ds = "0" + d;
      ds = ds.substring(ds.length() - 2);

      return ys + "-" + ms + "-" + ds;
   }

   /**
    * Maps a format type to its separator character; any type not listed, including negative ones,
    * gets a space.
    */
   char getDatetimeSeparator(int lfmtType) {
      char dfmtChar;
      switch (lfmtType) {
      case 20:
      case 21:
      case 22:
      case 23:
      case 25:
         dfmtChar = '/';
         break;
      case 24: /* yyyy-mm-dd */
         dfmtChar = '-';
         break;
      case 26:
      case 30:
      case 31:
         dfmtChar = ':';
         break;
      case 32:
         dfmtChar = '.';
         break;
      default:
         dfmtChar = ' ';
         break;
      }
      return dfmtChar;
   }

   /*
    * Method : mrcTimeFormat
    *
    */
   String mrcTimeFormat(String timeString, String fType, String lfmtType, int rowCol, int h_offset) {
      return app.mrcTimeFormat(timeString, fType, lfmtType, rowCol, h_offset);
   }

   /*
    * Method : mrcDateFormat
    */

   public String mrcDateFormat(String s, String lfmtType) {
      return app.mrcDateFormat(s, lfmtType);
   }

   /*
    * mxMRC method getYMDValues
    */
   public int[] getYMDValues(String fdate, int fType) {
      return app.getYMDValues(fdate, fType);
   }

    /*
    * mxMRC method getDateString_ISO   (yyyy-mm-dd) → ISO format
    */
   public String getDateString_ISO(int rfmtType, int fmt[]) {
      return app.getDateString_ISO(rfmtType, fmt);
   }

   /*
    * mxMRC method getDateFormat
    */
   public String getDateFormat(int rfmtType) {
      // Calls the same servlet method as getDateFormatPattern, so both return the same pattern for
      // a given type.
      return app.getDateFormatPattern(rfmtType);
   }

   /*
    * mxMRC method getDateFormatPattern
    */
   public String getDateFormatPattern(int lfmtType) {
      return app.getDateFormatPattern(lfmtType);
   }
   /*
    * mxMRC  method: getISOString: yyyy-mm-dd according to client's format
    */

   public String getISOString(int y, int mon, int d, String ymdFormat, int lfmt) {
      // The ymd result is formatted by the servlet's getYMDString, not by the package-level one in
      // this class.
      Calendar cd = app.getWorkCalendar(y, mon, d, lfmt);
      return app.getYMDString(cd, lfmt); //convert clients format to ISO (yyyy-mm-dd)
   }

   /*
    * Method : getYMD_NumDate
    */
   public int[] getYMD_NumDate(String tmpDate, int lfmt) {
      return app.getYMD_NumDate(tmpDate, lfmt);
   }

   public int[] get_Y_M_D(String fValue, int fmtType) {
      return app.get_Y_M_D(fValue, fmtType);
   }

   /*
    * Method getWorkCalendar
    */
   public Calendar getWorkCalendar(int year, int month, int day, int fmtValue) {
      return app.getWorkCalendar(year, month, day, fmtValue);
   }

   /**
    * return numeric string out of str
    * String defStr returned if no numeric
    */
   public String getNumericString(String str) {
      return getNumericString(str, -1, null);
   }

   public String getNumericString(String str, String defStr) {
      return getNumericString(str, -1, defStr);
   }

   /**
    * Keeps digits, dots and minus signs in order, skipping other characters, and returns defStr
    * for null input or when nothing numeric is left. Example: "abc 12.5x" gives "12.5".
    */
   public String getNumericString(String str, int decpos, String defStr) {
      String numStr = "";
      if (str == null) {
         return defStr;
      }
      for (int i = 0; i < str.length(); i++) {
         char ch = str.charAt(i);
         if (((ch >= '0') && (ch <= '9')) || (ch == '-') || (ch == '.')) {
             if (ch == '-'){
		     // a minus sign counts only at the first or last position
		     if ((i==0)||(i==str.length()-1)){
			     // A minus is kept only at the first or last position and is always prepended, so
			     // "12-" becomes "-12" while "1-2" becomes "12".
			     numStr = ch + numStr;
		     }
		 }else 
                 numStr += ch;
         }
         else if ((ch == ' ') || (ch == '"') || (ch == '\'') || (ch == ';')) {
            // A space, quote, apostrophe or semicolon ends the scan only once some number text
            // exists; separators before the number are passed over.
            if (numStr.length() > 0) {
               break;
            }
         }
      }
      int len=numStr.length();
      // A lone "-" or "." is not a number, so defStr is returned instead.
      if ((len==1)&&((numStr.charAt(0)=='-')||(numStr.charAt(0)=='.')))return defStr;
      
      if (len==0) return defStr;
      return numStr;
   }

   /*
    * getCalendarSqlStr_byField
    *
    */
   public abstract String getCalendarSqlStr_byField(int dbType, int ftype, String arg1, int arg2, int rfmtType, int lfmtType, String fieldName);

   public int getYMD(int val, String fmt, boolean autoDate) {
      int yymmdd = 0, iyear = 2000;
      // Left-pads the value to eight digits and keeps the last eight, splitting it as yyyy, mm and
      // dd.
      String tmpDate = "00000000" + val;
      tmpDate = tmpDate.substring(tmpDate.length() - 8);

      String sy = tmpDate.substring(0, 4);
      iyear = handle2000(Integer.parseInt(sy, 10));

      int im = Integer.parseInt(tmpDate.substring(4, 6), 10);
      int id = Integer.parseInt(tmpDate.substring(6), 10);
      // iy is the two-digit year, shifted by 40 when autoDate is false and wrapped below 100.
      // Example: 20240315 with autoDate true gives iyear 2024, im 3, id 15, iy 24.
      int iy = Integer.parseInt(sy.substring(2)) + (autoDate ? 0 : 40);
      if (iy >= 100) {
         iy -= 100;
      }

      // A date type not listed below leaves yymmdd at 0.
      switch (app.getDateType(fmt)) {
      case 10:
      case 11:
      case 12:
         // Packs as yymmdd: the example gives 240315.
         yymmdd = iy * 10000 + im * 100 + id;
         break;
      case 13:
      case 14:
      case 15:
         // These types return the input number unchanged.
         yymmdd = val;
         break;
      case 16:
         if (autoDate) {
            // Packs as yyddd with the day of year: 2024-03-15 gives 24 * 1000 + 75 = 24075, since
            // 2024 is a leap year.
            yymmdd = iy * 1000;
            cDate = Calendar.getInstance();
            cDate.set(iyear, im - 1, id);
            yymmdd += cDate.get(Calendar.DAY_OF_YEAR);
         } else {
            yymmdd = val;
         }
         break;
      case 17:
         if (autoDate) {
            cDate = Calendar.getInstance();
            cDate.set(iyear, im - 1, id);
            // Packs as yyyyddd: the same date gives 2024075.
            yymmdd = iyear * 1000 + cDate.get(Calendar.DAY_OF_YEAR);
         } else {
            yymmdd = val;
         }
         break;
      case 18:
         if (autoDate) {
            // iyear / 2000 is 1 for years 2000 to 3999 and 0 before 2000, giving a leading century
            // digit. Example: 20240315 gives (100 + 24) * 10000 + 315 = 1240315; 19990315 gives
            // 990315.
            yymmdd = (iyear / 2000 * 100 + Integer.parseInt(sy.substring(2))) * 10000 + im * 100 + id;
         } else {
            yymmdd = val;
         }
         break;
      case 19:
         if (autoDate) {
            // Same century digit as above with the day of year: 2024-03-15 gives 124 * 1000 + 75 =
            // 124075.
            yymmdd = (iyear / 2000 * 100 + Integer.parseInt(sy.substring(2))) * 1000;
            cDate = Calendar.getInstance();
            cDate.set(iyear, im - 1, id);
            yymmdd += cDate.get(Calendar.DAY_OF_YEAR);
         } else {
            yymmdd = val;
         }
         break;
      }
      return yymmdd;
   }

   public String getJoinCondition(String cond) {
   	return cond;
   }

   String[] resetKeyNames(String kFieldNames[], String resFields[]) {
      // keyFields is the same array as kFieldNames, so the caller's array is changed in place and
      // also returned; null comes back as null.
      String keyFields[] = kFieldNames;

      if (kFieldNames != null) {
         int kn = kFieldNames.length, i, idx;
         for (i = 0; i < kn; i++) {
            idx = app.getField_Index(resFields, kFieldNames[i]);
            // Names the servlet cannot find among resFields (negative index) are left as they
            // were.
            if (idx >= 0) {
               keyFields[i] = resFields[idx];
            }
         }
      }
      return keyFields;
   }

   public String rightTrim(String st) {
      String tar = "";
      if (st != null) {
         // Trims only trailing space characters, not tabs or other whitespace; null or an
         // all-space string gives "".
         for (int i = st.length() - 1; i >= 0; i--) {
            char ch = st.charAt(i);
            if (ch != ' ') {
               tar = st.substring(0, i + 1);
               break;
            }
         }
      }
      return tar;
   }
}
