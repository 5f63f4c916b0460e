/*
 * Builds DB2-style SQL text for a generic record-maintenance layer and runs the table-maintenance
 * statements itself. The SELECT builders assemble column and table lists, then hand off to
 * getNewSqlStatement, which appends key conditions, an ORDER BY from the key names and a closing
 * OPTIMIZE FOR clause. insertCondition, setOrderBySql and resetOrderbySql later splice more
 * clauses into that finished text by searching for the " WHERE ", " ORDER BY " and " OPTIMIZE FOR
 * " markers. The insert, update and delete builders inline literal values, doubling apostrophes in
 * character fields and passing date-typed values through getDefaultDatetime. createDBFile builds
 * CREATE TABLE text, then drops, probes, clears or creates the table according to its flags, and
 * binds each row into a prepared INSERT.
 */
package rendanix;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import mrc.common.Platform;

/**
 * Relies on members not declared in this class: app, withLib, driverIndex, dataType, fieldName,
 * h_offset, pw and debug, plus the helpers mrcReplace, rightTrim, getDefaultDatetime,
 * getSubstring, getTokens, getTableAlias, resetKeyNames, hasKeyName and getYMD. The withLib flag
 * decides throughout whether table names carry a library qualifier.
 */
public class MrcSQLDB2AS400 extends MrcSQLStmt {

  /**
   * Column names most recently passed to the full createDBFile overload, which stores them before
   * it builds the CREATE TABLE text.
   */
  String[] fName;

  /**
   * Rewrites date literals inside a finished statement. With what == 0 the column count and names
   * come from the inherited dataType and fieldName, not from the arguments. A null name array
   * returns the SQL unchanged, and only driverIndex 0 triggers the rewrite. For each column of
   * type 20 to 22, every NAME=' prefix is located and up to ten characters are read, stopping at a
   * quote or space. A value of at most eight characters is converted by getDefaultDatetime to form
   * 24 and swapped in.
   */
  public String getFinalSql(int what, int driverIndex, int columns, int dataType[], String fieldName[], String sqlStatement) {
    if (what == 0 && dataType != null) {
      columns = dataType.length;
      fieldName = this.fieldName;
    }
    if (fieldName == null) {
      return sqlStatement;
    }
    switch (driverIndex) {
      case 0:
        for (int i = 0; i < columns; i++) {
          if (dataType[i] >= 20 && dataType[i] <= 22) {
            int pos = 0;
            String name1 = fieldName[i] + "='";
            // Each search resumes after the matched prefix, so each literal is visited once. The
            // loop ends when indexOf returns -1.
            do {
              pos = sqlStatement.indexOf(name1, pos);
              int len = name1.length();
              if (pos < 0) {
                break;
              }
              int pos1 = pos + len;
              String dateVal = "";
              int j = pos1;
              for (; j < pos1 + 10; j++) {
                char c = sqlStatement.charAt(j);
                if (c == '\'' || c == ' ') {
                  break;
                }
                dateVal += c;
              }
              // A value longer than eight characters ends the search for this column, so any
              // literal for the same column later in the statement stays as written.
              if (dateVal.length() > 8) {
                break;
              }
              String newDateVal = "";
              newDateVal = getDefaultDatetime(dateVal, dataType[i], 24, h_offset);
              // The replacement text includes the NAME=' prefix, which anchors it to this column's
              // literal and not to the same digits elsewhere.
              sqlStatement = mrcReplace(sqlStatement, name1 + dateVal, name1 + newDateVal);
              pos += len;
            }
            while (pos >= 0);
          }
        }
        break;
      default:
        break;
    }
    return sqlStatement;
  }

  /**
   * Prepares a scroll-sensitive statement that is updatable when upd is true and read-only
   * otherwise. Returns null for a null connection, or when preparing fails after the error has
   * been printed. For the local-access driver the date literals are first normalized by
   * getFinalSql, using the inherited column metadata.
   */
  public PreparedStatement getprepareStatement(Connection connection,
          String sql,
          boolean upd,
          int index) {
    if (connection == null) {
      return null;
    }
    if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS) {
      sql = getFinalSql(0, driverIndex, 0, dataType, fieldName, sql);
    }
    try {
      // When the action mode starts with D and the statement has no FOR UPDATE OF, the text is cut
      // at its first ORDER BY. This also drops everything after it, including the OPTIMIZE FOR
      // hint from getNewSqlStatement: SELECT A FROM T ORDER BY A OPTIMIZE FOR  100 ROWS becomes
      // SELECT A FROM T.
      if (app.action_mode != null && app.action_mode.startsWith("D")) {
        int pos = sql.indexOf("FOR UPDATE OF");
        if (pos < 0) {
          pos = sql.indexOf(" ORDER BY");
          if (pos > 0) {
            sql = sql.substring(0, pos);
          }
        }
      }
      if (upd) {
        return connection.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_SENSITIVE,
                ResultSet.CONCUR_UPDATABLE);
      } else {
        return connection.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_SENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
      }
    } catch (SQLException e) {
      System.err.println("prepareStatement Err:" + e);
      return null;
    }
  }

  /**
   * Executes the prepared query and returns its result set. If execution throws, the rs argument
   * is returned as it was passed in.
   */
  public ResultSet getResultSet(ResultSet rs, PreparedStatement pstmt) {
    try {
      rs = pstmt.executeQuery();
    } catch (SQLException e) {
    }
    return rs;
  }

  /**
   * Public entry for cursor positioning; delegates to absolute1.
   */
  public boolean absolute(ResultSet rs, int row) {
    return absolute1(rs, row);
  }

  /**
   * Appends a FOR UPDATE OF clause for the columns in flist, such as the list from
   * getUpdateFieldNames. A null or blank flist leaves the statement unchanged. getprepareStatement
   * looks for this clause text to decide whether ORDER BY may be stripped.
   */
  public String getSelect_FOR_OPTION(String sql, String flist) {
    if ((flist == null || flist.trim().length() == 0)) {
      return sql;
    }
    return sql + " FOR UPDATE OF " + flist;
  }

  /**
   * Appends flist directly with no separator, so the caller's text must start with its own leading
   * space.
   */
  public String getSelect_OPTIMIZE_OPTION(String sql, String flist) {
    return sql + flist;
  }

  /**
   * Row 0 moves before the first row and reports true. Any other row goes to ResultSet.absolute,
   * where a negative value counts back from the last row under JDBC rules. Returns false only for
   * a null rs or when absolute reports no such row. An SQLException is written to pw when pw is
   * set.
   */
  private boolean absolute1(ResultSet rs, int row) {
    boolean result = true;
    if (rs == null) {
      return false;
    }
    try {
      if (row == 0) {
        rs.beforeFirst();
      } else {
        result = rs.absolute(row);
      }
    } catch (SQLException e) {
      if (pw != null) {
        pw.println("absolute1():" + e);
      }
    }
    return result;
  }

  /**
   * Builds a next-value query: with fldname ID and increment 1 it yields SELECT MAX(quoted ID) + 1
   * FROM filename. filename is used as given, without quoting. On an empty table MAX is NULL, so
   * the query returns NULL.
   */
  public String getAutoSeqStmt(String filename, String fldname, int increment) {
    return "SELECT MAX(" + getQuotedName(fldname) + ") + " + increment + " FROM " + filename;
  }

  public String getQuotedName(String name) {
    return getQuotedName(name, true);
  }

  /**
   * Quoting goes through the application object with app.driverIndex, not the driverIndex field of
   * this object. The one-argument form always passes with_T01 as true.
   */
  public String getQuotedName(String name, boolean with_T01) {
    return app.getQuotedName(name, app.driverIndex, with_T01);
  }

  /**
   * Builds an INSERT with inline literals for every non-null name. Names, values and types are
   * paired by index, so fValue and dType must be at least as long as fName. Type 0 values are
   * written unquoted and every other type is quoted. Each entry is written with a trailing comma
   * and space, and the last two characters of each list are cut, so at least one non-null name is
   * expected.
   */
  public String getAddSqlStatement(int driverIndex,
          String lName, String tName,
          String fName[], String fValue[], int dType[]) {
    lName = getQuotedName(lName);
    tName = getQuotedName(tName);
    String sql = "INSERT INTO ";
    if (withLib) {
      sql += lName + ".";
    }
    sql += tName + "(";
    for (int i = 0; i < fName.length; i++) {
      if (fName[i] != null) {
        sql += getQuotedName(fName[i]) + ", ";
      }
    }
    sql = sql.substring(0, sql.length() - 2) + ")  ";
    sql += "VALUES(";
    for (int i = 0; i < fName.length; i++) {
      if (fName[i] != null) {
        String quote = dType[i] > 0 ? "'" : "";
        // Character values (type 1) keep their leading blanks and lose only trailing ones; other
        // types are fully trimmed. A blank result becomes DEFAULT, as in VALUES('ABC', DEFAULT).
        String valStr = fValue[i].trim();
        if (dType[i] == 1) {
          valStr = rightTrim(fValue[i]);
        }
        if (valStr.length() == 0) {
          sql += "DEFAULT, ";
        } else {
          if (dType[i] == 1) {
            // Doubling apostrophes keeps the quoted literal intact: O'NEIL is written as
            // 'O''NEIL'.
            valStr = mrcReplace(valStr, "'", "''");
          } else if (dType[i] > 1 && valStr.startsWith("*SYS")) {
            // A value starting with *SYS in a column of type above 1 is replaced by
            // getDefaultDatetime, called with no input value and the column's own form.
            valStr = getDefaultDatetime(null, dType[i], dType[i], h_offset);
          }
          // For the local-access driver, type codes 20 to 22 are converted to form 24 after any
          // *SYS substitution. This matches the rewrite that getFinalSql applies to WHERE
          // literals.
          if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS && dType[i] >= 20 && dType[i] <= 22) {
            valStr = getDefaultDatetime(valStr, dType[i], 24, h_offset);
          }
          sql += quote + valStr + quote + ", ";
        }
      }
    }
    sql = sql.substring(0, sql.length() - 2) + ")  ";
    return sql;
  }

  /**
   * Builds an UPDATE that sets every non-key named column, then targets either the cursor's
   * current row or the rows matching the key values. rs must be non-null, because its cursor name
   * is read first in both modes; if reading it fails, the name stays empty. Returns null when
   * there is no non-key column to set, so callers treat null as nothing to update.
   */
  public String getUpdateSqlStatement(int driverIndex,
          String lName, String tName,
          String fName[], String fValue[], int dType[],
          boolean dKey[], ResultSet rs, boolean positioned) {

    String cursorName = "";
    try {
      cursorName = rs.getCursorName();
    } catch (SQLException e) {
      System.err.println(getClass().getName() + ":getUpdateSqlStatement(): ");
      e.printStackTrace();
    }
    lName = getQuotedName(lName);
    tName = getQuotedName(tName);
    String sql = "UPDATE ";
    if (withLib) {
      sql += lName + ".";
    }
    sql += tName + " SET ";
    int count = 0;
    for (int i = 0; i < fName.length; i++) {
      String quote = dType[i] > 0 ? "'" : "";
      if (!dKey[i] && fName[i] != null) {
        count++;
        String valStr = fValue[i].trim();
        if (dType[i] == 1) {
          valStr = rightTrim(fValue[i]);
        }
        // Values follow the same rules as in getAddSqlStatement; a blank value gives NAME=DEFAULT.
        if (valStr.length() == 0) {
          sql += getQuotedName(fName[i]) + "=" + "DEFAULT, ";
        } else {
          if (dType[i] == 1) {
            valStr = mrcReplace(valStr, "'", "''");
          } else if (dType[i] > 1 && valStr.startsWith("*SYS")) {
            valStr = getDefaultDatetime(null, dType[i], dType[i], h_offset);
          }
          if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS && dType[i] >= 20 && dType[i] <= 22) {
            valStr = getDefaultDatetime(valStr, dType[i], 24, h_offset);
          }
          sql += getQuotedName(fName[i]) + "=" + quote + valStr + quote + ", ";
        }
      }
    }
    if (count == 0) { // No field data changed.
      return null;
    }
    sql = sql.substring(0, sql.length() - 2);
    // In the searched form, each key with a non-blank value adds NAME=value AND. Dropping four
    // characters removes the final AND but leaves one trailing space. Keys with blank values are
    // left out.
    if (!positioned) {
      String where = "";
      for (int i = 0; i < fName.length; i++) {
        String quote = dType[i] > 0 ? "'" : "";
        if (dKey[i] && fName[i] != null && (fValue[i].trim().length() != 0)) {
          // Only character keys get their apostrophes doubled, and here the escaped copy goes into
          // keyVal, leaving fValue untouched.
          String keyVal = dType[i] == 1 ? mrcReplace(fValue[i], "'", "''") : fValue[i];
          where += getQuotedName(fName[i]) + "=" + quote + keyVal + quote + " AND ";
        }
      }
      if (where.length() > 0) {
        where = where.substring(0, where.length() - 4);
        sql += " WHERE " + where;
      }
      return sql;
    }
    // The positioned form ties the update to the row the named cursor is on.
    sql += " WHERE CURRENT OF " + cursorName;
    return sql;
  }

  /**
   * Builds a DELETE with the same two targeting modes as getUpdateSqlStatement. rs must be
   * non-null, because its cursor name is read before the mode is checked.
   */
  public String getDeleteSqlStatement(int driverIndex,
          String lName, String tName,
          String fName[], String fValue[], int dType[],
          boolean dKey[], ResultSet rs, boolean positioned) {

    String cursorName = "";
    try {
      cursorName = rs.getCursorName();
    } catch (SQLException e) {
      System.err.println(getClass().getName() + ":getUpdateSqlStatement(): ");
      e.printStackTrace();
    }
    lName = getQuotedName(lName);
    tName = getQuotedName(tName);
    String sql = "DELETE FROM ";
    if (withLib) {
      sql += lName + ".";
    }
    sql += tName;

    if (!positioned) {
      String where = "";
      for (int i = 0; i < fName.length; i++) {
        String quote = dType[i] > 0 ? "'" : "";
        if (dKey[i] && fName[i] != null && (fValue[i].trim().length() != 0)) {
          if (dType[i] == 1) {
            // Character key values are escaped in place, so after this call the caller's fValue
            // array holds the doubled apostrophes.
            fValue[i] = mrcReplace(fValue[i], "'", "''");
          }
          where += getQuotedName(fName[i]) + "=" + quote + fValue[i] + quote + " AND ";
        }
      }
      if (where.length() > 0) {
        where = where.substring(0, where.length() - 4);
        sql += " WHERE " + where;
      }
      return sql;
    }
    sql += " WHERE CURRENT OF " + cursorName;

    return sql;
  }

  /**
   * Lists the quoted names of the non-key, non-blank columns, separated by commas, in the shape
   * getSelect_FOR_OPTION expects. Returns an empty string for a null array or when every name is a
   * key. dKey must be at least as long as fName.
   */
  public String getUpdateFieldNames(int driverIndex,
          String[] fName, boolean dKey[]) {
    String s = "";
    if (fName != null) {
      for (int i = 0; i < fName.length; i++) {
        if (!dKey[i] && fName[i] != null && fName[i].length() != 0) {
          s += getQuotedName(fName[i]) + ", ";
        }
      }
    }
    if (s.length() > 0) {
      s = s.substring(0, s.length() - 2);
    }
    return s;
  }

  /**
   * Builds a SELECT over one or more library-qualified tables and passes it to getNewSqlStatement
   * with needWhere true, so the first condition opens a WHERE. Without a table list, each library
   * name is quoted in place in the caller's array. With a table list, the first slots of libName
   * and tableName are overwritten with the quoted dbName and the raw list. Calculated fields are
   * left out of the column list.
   */
  public String getSqlStatement(int DBType,
          Connection connection,
          String fName[],
          String libName[],
          String tableName[],
          String condition[],
          String keyFieldName[],
          String sortType[],
          boolean isCalculation[],
          String dbName,
          String table_names,
          String temp) {
    if ((table_names == null || table_names.trim().length() == 0)) {
      for (int i = 0; i < libName.length; i++) {
        libName[i] = getQuotedName(libName[i]);
      }
    } else {
      libName[0] = getQuotedName(dbName);
      tableName[0] = table_names;
    }
    String select = "SELECT";
    String from = "FROM";
    String newsqlStatement = "";
    int i = 0;
    newsqlStatement += select;
    for (i = 0; i < fName.length; i++) {
      if (!isCalculation[i]) {
        // A comma is needed only once a column has been written, which shows as the text having
        // grown past the word SELECT.
        if (newsqlStatement.length() > select.length()) {
          newsqlStatement += ",";
        }
        newsqlStatement += " " + getQuotedName(fName[i].trim());
      }
    }
    newsqlStatement += " " + from;
    for (i = 0; i < libName.length; i++) {
      if (i > 0) {
        newsqlStatement += ",";
      }
      newsqlStatement += " " + libName[i].trim() + "." + tableName[i].trim();
    }
    // Only the first table loses its qualifier, because the search text is built from libName[0]
    // and tableName[0].
    if (!withLib) { // Drop the library qualifier
      newsqlStatement = mrcReplace(newsqlStatement,
              libName[0] + "." + tableName[0],
              tableName[0]);
    }
    return getNewSqlStatement(DBType, true, newsqlStatement,
            condition, keyFieldName, sortType);
  }

  /**
   * Builds a joined or single-table SELECT. It resolves the primary and joined table names and
   * writes calculated fields raw and other fields quoted. Each joined table is added as joinType
   * table ON condition, and the non-empty fieldConditions form one parenthesized WHERE group.
   * getNewSqlStatement then appends the key conditions and ordering. joinConditions must hold one
   * entry for each joined table.
   */
  public String getSqlStatement1(int DBType,
          String fName[],
          int dataType[],
          boolean sqlFieldIsCalc[],
          String primaryTable,
          boolean isJoined,
          String jtables[],
          String joinType,
          String joinConditions[],
          String fieldConditions[],
          String keyFieldName[],
          String keyConditions[],
          String sortType[],
          String table_names) {

    // The join list is cloned so that the rewriting below never changes the caller's jtables. It
    // stays null when isJoined is false.
    String joinedTables[] = isJoined ? jtables.clone() : null;

    String lName = getQuotedName(getSubstring(primaryTable, ".", null));
    String tName = getQuotedName(getSubstring(primaryTable, null, "."));

    if (table_names == null || table_names.trim().length() == 0) { // Has no Table List config
      if (!withLib) {  // Without library qualifier
        primaryTable = tName;
        if (isJoined) {
          for (int i = 0; i < joinedTables.length; i++) {
            tName = getSubstring(joinedTables[i], null, ".");
            joinedTables[i] = getQuotedName(tName);
          }
        }
      } else { // With library qualifier
        primaryTable = lName + "." + tName;
        if (isJoined) {
          for (int i = 0; i < joinedTables.length; i++) {
            lName = getQuotedName(getSubstring(joinedTables[i], ".", null));
            tName = getQuotedName(getSubstring(joinedTables[i], null, "."));
            joinedTables[i] = lName + "." + tName;
          }
        }
      }
    } else { // Has Table List configed
      // With a table list, the first entry is aliased T01, and later entries take
      // getTableAlias("T", i + 1) while filling joinedTables from slot 0. This path writes into
      // joinedTables, so isJoined must be true when the list has more than one table.
      String[] tables = getTokens(table_names.trim(), ",");
      primaryTable = tables[0] + " T01";
      for (int i = 1; i < tables.length; i++) {
        joinedTables[i - 1] = tables[i] + " " + getTableAlias("T", i + 1);
      }
    }

    String result = "SELECT";
    for (int i = 0; i < fName.length; i++) {
      if (i > 0) {
        result += ",";
      }
      if (sqlFieldIsCalc[i]) {
        result += " " + fName[i];
      } else {
        result += " " + getQuotedName(fName[i]);
      }
    }
    result += " FROM " + primaryTable.trim() + " ";
    if (isJoined) {
      for (int i = 0; i < joinedTables.length; i++) {
        result += joinType.trim() + " " + joinedTables[i].trim() + " ON "
                + getJoinCondition(joinConditions[i].trim())
                + " ";
      }
    }
    boolean needWhere = true;
    if (fieldConditions != null) {
      String result1 = "";
      for (int i = 0; i < fieldConditions.length; i++) {
        if (fieldConditions[i] != null && fieldConditions[i].length() > 0) {
          result1 += fieldConditions[i].trim() + " ";
          needWhere = false;
        }
      }
      // Conditions are joined by spaces, and a trailing AND or OR is cut along with the space
      // before it: A=1 AND B=2 AND becomes A=1 AND B=2.
      result1 = result1.trim();
      if (result1.endsWith("AND")) {
        result1 = result1.substring(0, result1.length() - 4);
      }
      if (result1.endsWith("OR")) {
        result1 = result1.substring(0, result1.length() - 3);
      }

      // needWhere becomes false only when a condition was actually written. That tells
      // getNewSqlStatement to continue with AND instead of opening a WHERE.
      if (needWhere == false) {
        result += "WHERE" + " (" + result1 + ") ";
      }
    }
    String[] sql_keyFieldName = resetKeyNames(keyFieldName, fName);  // Not all key field is on the each  SQL query field list.

    return getNewSqlStatement(DBType, needWhere, result, keyConditions, sql_keyFieldName, sortType);
  }

  /**
   * Convenience form that passes an empty action mode and zero allow flags.
   */
  public String getSqlStatement2(int DBType,
          String fName[],
          int dataType[],
          String tableName,
          String fieldConditions[],
          String keyFieldName[],
          String keyConditions[],
          String sortType[],
          String table_names,
          int table_index) {

    return this.getSqlStatement2(DBType,
            fName,
            dataType,
            tableName,
            fieldConditions,
            keyFieldName,
            keyConditions,
            sortType,
            table_names,
            table_index, "", 0, 0, 0);

  }

  /**
   * Builds a single-table SELECT, either for entry table_index (1-based) of the table list or for
   * tableName when there is no list. The column list stops at the first null name. A non-null
   * fieldConditions always opens a WHERE group, and every element must be non-null because each
   * one is trimmed.
   */
  public String getSqlStatement2(int DBType,
          String fName[],
          int dataType[],
          String tableName,
          String fieldConditions[],
          String keyFieldName[],
          String keyConditions[],
          String sortType[],
          String table_names,
          int table_index,
          String action_mode,
          int allow_add,
          int allow_update,
          int allow_delete) {

    String lName = getQuotedName(getSubstring(tableName, ".", null));
    String tName = getQuotedName(getSubstring(tableName, null, "."));

    if ((table_names == null || table_names.trim().length() == 0)) {
      if (!withLib) {
        tableName = tName;
      } else {
        tableName = lName + "." + tName;
      }
    } else { // Has Table List configed
      String[] tables = getTokens(table_names.trim(), ",");
      // table_index is 1-based: index 2 picks the second list entry and gives it the alias
      // getTableAlias("T", 2).
      tableName = tables[table_index - 1] + " " + getTableAlias("T", table_index);
    }

    String result = "SELECT";
    for (int i = 0; i < fName.length; i++) {
      if (fName[i] == null) {
        break;
      }
      if (i > 0) {
        result += ",";
      }
      result += " " + getQuotedName(fName[i]);
    }
    result += " FROM " + tableName.trim() + " ";
    boolean needWhere = true;
    if (fieldConditions != null) {
      needWhere = false;
      result += "WHERE" + " (";
      for (int i = 0; i < fieldConditions.length; i++) {
        result += fieldConditions[i].trim() + " ";
      }
      result += ") ";
    }

    // Counts the non-null key names and copies that many from the front, so non-null keys are
    // expected to come first: {A, B, null} gives {A, B}. When sortType is null, blank sort strings
    // of the same count are used instead.
    int size = 0;
    for (int i = 0; i < keyFieldName.length; i++) {
      if (keyFieldName[i] != null) {
        size++;
      }
    }
    String tempkeyFieldName[] = new String[size];
    String tempsortType[] = (String[]) null;
    if (sortType == null) {
      tempsortType = new String[size];
      for (int i = 0; i < tempkeyFieldName.length; i++) {
        tempsortType[i] = "";
      }
    }
    for (int i = 0; i < tempkeyFieldName.length; i++) {
      tempkeyFieldName[i] = keyFieldName[i];
    }

    String[] sql_keyFieldName = resetKeyNames(tempkeyFieldName, fName);  // Not all key field is on the each  SQL query field list.
    result = getNewSqlStatement(DBType, needWhere, result, keyConditions, sql_keyFieldName, sortType == null ? tempsortType : sortType);
    return result;
  }

  /**
   * Appends the key conditions, the ORDER BY and the OPTIMIZE FOR  100 ROWS hint to a SELECT built
   * by the methods above. The trailing hint is the marker that insertCondition, setOrderBySql and
   * resetOrderbySql search for later.
   */
  String getNewSqlStatement(int DBType,
          boolean needWhere,
          String newsqlStatement,
          String condition[],
          String keyFieldName[],
          String sortType[]) {
    String where = "WHERE";
    String orderby = "ORDER BY";
    int i = 0;
    String wherePhase = "";
    // Conditions are added only when the first one is non-empty. Later empty ones are skipped, and
    // each written one after index 0 is preceded by AND. With needWhere false and {X=1, Y=2}, the
    // text ' AND X=1 AND Y=2' is appended.
    if (condition != null && condition[0] != null && condition[0].length() > 0) {
      if (needWhere) { // SQL statement has no "WHERE" key word and has no condition
        wherePhase += " " + where;
      } else { // Originally SQL statement has some conditions
        wherePhase += " AND";
      }
      for (i = 0; i < condition.length; i++) {
        if (condition[i] != null && condition[i].length() > 0) {
          if (i > 0) {
            wherePhase += " AND";
          }
          wherePhase += " " + condition[i].trim();
        }
      }
    }
    newsqlStatement += wherePhase;

    if (hasKeyName(keyFieldName)) {
      newsqlStatement += " " + orderby;

      String[] orderbyPhase1 = new String[keyFieldName.length];
      String[] orderbyPhase2 = new String[keyFieldName.length];
      // When conditions were written, sort suffixes come from sortType, and a null array gives
      // none. A key flagged in app.keyIsCalc at the same index is written raw; the others are
      // quoted. Keys {A, null, B} with sorts ASC and DESC give ORDER BY A ASC, B DESC.
      if (wherePhase.length() > 0) {
        int kk = 0, ll = 0;
        for (i = 0; i < keyFieldName.length; i++) {
          String sort = sortType == null ? "" : " " + sortType[i];
          if (keyFieldName[i] != null) {
            if (app.keyIsCalc != null && app.keyIsCalc[i]) // Calculated field with "ORDER BY"
            {
              orderbyPhase2[ll++] = " " + keyFieldName[i].trim() + sort;
            } else {
              orderbyPhase2[ll++] = " " + getQuotedName(keyFieldName[i].trim()) + sort;// Real fild with Quotes
            }
          }
        }
        for (i = 0; i < kk; i++) {
          if (i > 0) {
            newsqlStatement += ",";
          }
          newsqlStatement += orderbyPhase1[i];
        }
        if (kk > 0 && ll > 0) {
          newsqlStatement += ",";
        }
        for (i = 0; i < ll; i++) {
          if (i > 0) {
            newsqlStatement += ",";
          }
          newsqlStatement += orderbyPhase2[i];
        }
      } else {
        // Without conditions, each key is written as name, sort type and comma, and the final
        // comma is then cut. sortType must be non-null on this path.
        for (i = 0; i < keyFieldName.length; i++) {
          if (keyFieldName[i] != null) {
            if (app.keyIsCalc != null && app.keyIsCalc[i]) { // Calculated field with "ORDER BY"
              newsqlStatement += " " + keyFieldName[i].trim() + " " + sortType[i] + ",";
            } else {
              newsqlStatement += " " + getQuotedName(keyFieldName[i].trim()) + " " + sortType[i] + ",";
            }
          }
        }
        if (newsqlStatement.charAt(newsqlStatement.length() - 1) == ',') {
          newsqlStatement = newsqlStatement.substring(0, newsqlStatement.length() - 1);
        }
      }
    }
    // The hint is always added, even when no WHERE or ORDER BY was produced.
    newsqlStatement += " OPTIMIZE FOR  100 ROWS";
    return newsqlStatement;
  }

  /**
   * Merges extra conditions into a finished statement as one parenthesized group. Each non-empty
   * condition is followed by its andor connector, AND by default, and the last four characters are
   * cut: {A=1, B=2} gives ' A=1  AND B=2 '. The group goes after an existing WHERE, or else before
   * ORDER BY, or else before OPTIMIZE FOR; otherwise it is appended. When andor is given, it must
   * be as long as condition.
   */
  public String insertCondition(String sqlStatement, String condition[], String andor[]) {
    if (condition == null || sqlStatement == null) {
      return sqlStatement;
    }
    String sqlw = "";
    for (int i = 0; i < condition.length; i++) {
      if (condition[i] != null && condition[i].length() > 0) {
        sqlw += " " + condition[i] + "  " + ((andor == null || andor[i] == null || andor[i].length() <= 0) ? "AND" : andor[i]);
      }
    }
    if (sqlw.length() > 0) {
      sqlw = sqlw.substring(0, sqlw.length() - 4);
      int wherePos = sqlStatement.indexOf(" WHERE ");
      int orderbyPos = sqlStatement.indexOf(" ORDER BY ");
      int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");
      // An existing WHERE keeps its own conditions after the new group: WHERE X=1 becomes WHERE (
      // A=1 ) AND X=1.
      if (wherePos > 0) {
        sqlStatement = mrcReplace(sqlStatement,
                " WHERE ",
                " WHERE (" + sqlw + ") AND ");
        return sqlStatement;
      }
      if (orderbyPos > 0) {
        sqlStatement = mrcReplace(sqlStatement,
                " ORDER BY ",
                " WHERE (" + sqlw + ")" + " ORDER BY ");
        return sqlStatement;
      }
      if (optPos > 0) {
        sqlStatement = mrcReplace(sqlStatement,
                " OPTIMIZE FOR ",
                " WHERE (" + sqlw + ")" + " OPTIMIZE FOR ");
        return sqlStatement;
      }
      sqlStatement += " WHERE " + sqlw;
    }
    return sqlStatement;
  }

  /**
   * Translates sort_col from an index into names to the matching index in sqlFields through
   * app.getField_Index. A column missing from sqlFields yields an empty string instead of the
   * statement, so callers must check for it.
   */
  public String setOrderBySql(String sql, String names[], String sqlFields[], int[] dataType, int sort_col, int sort_typ, int type) {
    sort_col = app.getField_Index(sqlFields, names[sort_col]); // Check this column name in sqlFields[]
    if (sort_col < 0) {
      return "";
    }
    return setOrderBySql(sql, sqlFields, dataType, sort_col, sort_typ, type);
  }

  /**
   * Sorts by one column, ascending when sort_typ is 0 and descending otherwise. With type 1 the
   * whole ORDER BY is replaced by this column. Any other type keeps the existing keys and either
   * appends this column or flips its direction. A trailing OPTIMIZE FOR or FOR UPDATE OF clause is
   * cut off first and re-attached, so it stays last.
   */
  public String setOrderBySql(String sql, String names[], int[] dataType, int sort_col, int sort_typ, int type) {
    int orderbyPos = sql.indexOf(" ORDER BY ");
    String name = getQuotedName(names[sort_col]);
    String srttyp = sort_typ == 0 ? " ASC " : " DESC ";
    if (orderbyPos >= 0) { // Has order by clause and need to modify it.
      int optPos = sql.indexOf(" OPTIMIZE FOR ", orderbyPos);
      if (optPos < 0) {
        optPos = sql.indexOf(" FOR UPDATE OF ", orderbyPos);
      }
      String optStr = "";
      if (optPos >= 0) {
        optStr = sql.substring(optPos);
      }
      if (optPos >= 0) { // Has a "FOR OPTION" clause.
        if (type == 1) { // Just order bye this column
          sql = sql.substring(0, orderbyPos) + " ORDER BY " + name + srttyp + optStr;
        } else { // Keep previews order by
          sql = sql.substring(0, optPos);
          // Presence is tested on the quoted name followed by ASC or DESC. X ASC with sort_typ 1
          // becomes X DESC followed by a space. An absent column is appended as , X DESC before
          // the tail is restored.
          if (sql.indexOf(name + " ASC") < 0 && sql.indexOf(name + " DESC") < 0) { // Do not have this column in the order by, add it.
            sql += ", " + name + srttyp;
          } else {
            if (sql.indexOf(name + " ASC") >= 0 && sort_typ == 1) {
              sql = mrcReplace(sql, name + " ASC", name + srttyp);
            } else if (sql.indexOf(name + " DESC") >= 0 && sort_typ == 0) {
              sql = mrcReplace(sql, name + " DESC", name + srttyp);
            }
          }
          sql += optStr;
        }
      } else { // Has not a "FOR OPTION" clause.
        if (type == 1) { // Just order bye this column
          sql = sql.substring(0, orderbyPos) + " ORDER BY " + name + srttyp;
        } else { // Keep previews order by
          if (sql.indexOf(name + " ASC") < 0 && sql.indexOf(name + " DESC") < 0) { // Do not have this column in the order by, add it.
            sql += ", " + name + srttyp;
          } else {
            if (sql.indexOf(name + " ASC") >= 0 && sort_typ == 1) {
              sql = mrcReplace(sql, name + " ASC", name + srttyp);
            } else if (sql.indexOf(name + " DESC") >= 0 && sort_typ == 0) {
              sql = mrcReplace(sql, name + " DESC", name + srttyp);
            }
          }
        }
      }
    } else { // No order by, need to add it.
      sql += " ORDER BY " + name + srttyp;
    }
    return sql;
  }

  /**
   * Classifies a report layout by whether details are shown and whether any total level after
   * index 0 is on. Detail alone gives 1, detail with subtotals 2, subtotals alone 3, and neither
   * 0. Example: showDetail false with {true, false, true} gives 3; index 0 is never examined.
   */
  public int getReportColResortType(boolean showDetail, boolean[] doTotalLevel) {
    int reportSortType = 0;
    int len = doTotalLevel.length;
    boolean withsub = false;
    if (len > 1) {
      for (int i = 1; i < len; i++) {
        if (doTotalLevel[i]) {
          withsub = true;
          break;
        }
      }
    }
    if (showDetail && !withsub) {
      reportSortType = 1;
    } else if (showDetail && withsub) {
      reportSortType = 2;
    } else if (!showDetail && withsub) {
      reportSortType = 3;
    }
    return reportSortType;
  }

  /**
   * Keeps the keys whose total level is on. doTotalLevel is read at i + 1, so it must be one
   * longer than keyFieldName2: keys {A, B} with levels {any, true, false} give {A, null}. When no
   * level is on, the original array is returned instead of an all-null copy.
   */
  public String[] getReportSequenceKeys(String keyFieldName2[], boolean doTotalLevel[]) {
    String sequenceKeys[] = keyFieldName2.clone();
    int count = 0;
    int len = sequenceKeys.length;
    for (int i = 0; i < len; i++) {
      if (!doTotalLevel[i + 1]) {
        count++;
        sequenceKeys[i] = null;
      }
    }
    if (count == len) {
      return keyFieldName2;
    }
    return sequenceKeys;
  }

  /**
   * Applies an ORDER BY fragment in one of three forms, chosen by its first and last characters
   * after trimming. A leading comma adds keys after the existing list, placed before OPTIMIZE FOR
   * when that is present. A fragment with no comma at either end replaces the whole ORDER BY or
   * adds one. A trailing comma puts the keys at the front of the existing list. A null or empty
   * fragment leaves the statement unchanged.
   */
  public String resetOrderbySql(String sqlstmt, String orderby_sql) {
    if (orderby_sql == null || orderby_sql.length() == 0) {
      return sqlstmt;
    }
    orderby_sql = orderby_sql.trim();
    char fc = orderby_sql.charAt(0);
    char lc = orderby_sql.charAt(orderby_sql.length() - 1);
    int orderbyPos = sqlstmt.indexOf(" ORDER BY ");
    // With no ORDER BY, orderbyPos is -1. String.indexOf treats a negative start as 0, so the
    // OPTIMIZE FOR search still covers the whole statement.
    int optPos = sqlstmt.indexOf(" OPTIMIZE FOR ", orderbyPos);

    if (fc == ',') {
      if (optPos >= 0) {
        sqlstmt = mrcReplace(sqlstmt, " OPTIMIZE FOR ", orderby_sql + " OPTIMIZE FOR ");
      } else {
        sqlstmt = sqlstmt + orderby_sql;
      }
    } else if (fc != ',' && lc != ',') {
      if (orderbyPos < 0) {
        sqlstmt = optPos >= 0 ? mrcReplace(sqlstmt, " OPTIMIZE FOR ", " ORDER BY " + orderby_sql + " OPTIMIZE FOR ") : sqlstmt + " ORDER BY " + orderby_sql;
      } else if (optPos >= 0) {
        // The old text from ORDER BY up to OPTIMIZE FOR is replaced: with fragment B, ORDER BY A
        // OPTIMIZE FOR becomes ORDER BY B OPTIMIZE FOR.
        sqlstmt = mrcReplace(sqlstmt, sqlstmt.substring(orderbyPos, optPos), " ORDER BY " + orderby_sql + " ");
      } else {
        sqlstmt = sqlstmt.substring(0, orderbyPos) + " ORDER BY " + orderby_sql;
      }
    } else if (fc != ',' && lc == ',') {
      // The fragment is inserted right after the keyword, so B, before an existing ORDER BY A
      // gives ORDER BY B,A.
      sqlstmt = mrcReplace(sqlstmt, "ORDER BY ", "ORDER BY " + orderby_sql);
    }

    return sqlstmt;
  }

  /**
   * Builds one WHERE term from a field value. Type 0 is treated as numeric and left unquoted; all
   * other types are quoted, with apostrophes doubled. For type 1 without case sensitivity, both
   * the column and the literal are wrapped in UPPER(...). Returns null when fValue is null or a
   * numeric read-equal value is blank, and an empty string when there is nothing to compare.
   */
  public String getConditionString(int index,
          String fName,
          String fValue,
          String sortType,
          int dataType,
          int isReadE,
          int isSLink,
          int rtndta,
          boolean caseSensitive) {
    boolean isNumber = (dataType == 0);
    boolean isDate = false;
    String result = "";
    String sqout = (isNumber || isDate) ? "" : "'";
    String tempValue = fValue;
    String notcaselL = "";
    String notcaselR = "";
    fName = getQuotedName(fName.trim());
    if (!caseSensitive) {
      notcaselL = "UPPER(";
      notcaselR = ")";
    }
    if (!isNumber && dataType == 1) {
      fName = notcaselL + fName.trim() + notcaselR;
    } else {
      fName = fName.trim();
    }

    if (fValue != null && (fValue.length() > 0 || isReadE > 0)) {
      if (isReadE > 0 && isNumber && fValue.trim().length() == 0) {
        return null;
      }
      String litValue = sqout.length() > 0 ? mrcReplace(fValue, "'", "''") : fValue;
      // A value starting with LIKE ignores the relation and passes the whole value, LIKE word
      // included, to app.likeLiteral.
      if (fValue.trim().startsWith("LIKE")) {
        result = fName + " LIKE " + notcaselL + app.likeLiteral(fValue) + notcaselR;
      } else if (isReadE == 0 && isSLink == 0) {
        if (dataType == 1) {
          result = fName + app.getRelation(index, sortType) + notcaselL + sqout + litValue + sqout + notcaselR;
        } else {
          result = fName + app.getRelation(index, sortType) + sqout + litValue + sqout;
        }
      } else if (isReadE > 0 && rtndta > 0) {
        if (tempValue.trim().length() > 0 && rtndta == 1) {
          if (!isNumber && dataType == 1) {
            result = fName + "=" + notcaselL + sqout + litValue + sqout + notcaselR;
          } else {
            result = fName + "=" + sqout + litValue + sqout;
          }
        } else {
          result = "";
        }
      } else {
        if (!isNumber && dataType == 1) {
          result = fName + "=" + notcaselL + sqout + litValue + sqout + notcaselR;
        } else {
          result = fName + "=" + sqout + litValue + sqout;
        }
      }
    } else if (fValue == null) {
      result = null;
    }
    return result;
  }

  /**
   * Overload for a String[][] table. It delegates with no primary key and dltTable 0, so the table
   * is created only when missing and replace decides whether existing rows are cleared.
   */
  public void createDBFile(Connection connection,
          String schema,
          String fileName,
          String fileDesc,
          String table[][],
          String fieldName[],
          int fieldLength[],
          int decimalLength[],
          int dataType[],
          String fieldDescription[],
          boolean toWrite[],
          String primaryKey[],
          int replace) {
    createDBFile(connection, schema /*library*/,
            fileName /*table*/,
            fileDesc /*table/description*/,
            table,
            fieldName,
            fieldLength,
            decimalLength,
            dataType,
            fieldDescription,
            toWrite,
            primaryKey,
            false,
            0,
            replace);
  }

  /**
   * Overload with primary-key and drop controls. It passes replace as 0, so existing rows are kept
   * unless dltTable recreates the table.
   */
  public void createDBFile(Connection connection,
          String schema,
          String fileName,
          String fileDesc,
          String table[][],
          String fName[],
          int fieldLength[],
          int decimalLength[],
          int dataType[],
          String fieldDescription[],
          boolean toWrite[],
          String primaryKey[],
          boolean setPrimaryKey,
          int dltTable) {
    createDBFile(connection, schema /*library*/,
            fileName /*table*/,
            fileDesc /*table/description*/,
            table,
            fName,
            fieldLength,
            decimalLength,
            dataType,
            fieldDescription,
            toWrite,
            primaryKey,
            setPrimaryKey,
            dltTable,
            0);
  }

  /**
   * Same as the first overload, but accepts any table object; rows are loaded only when it is a
   * String[][].
   */
  public void createDBFile(Connection connection,
          String schema,
          String fileName,
          String fileDesc,
          Object table,
          String fieldName[],
          int fieldLength[],
          int decimalLength[],
          int dataType[],
          String fieldDescription[],
          boolean toWrite[],
          String primaryKey[],
          int replace) {
    createDBFile(connection, schema /*library*/,
            fileName /*table*/,
            fileDesc /*table/description*/,
            table,
            fieldName,
            fieldLength,
            decimalLength,
            dataType,
            fieldDescription,
            toWrite,
            primaryKey,
            false,
            0,
            replace);
  }

  /**
   * Same as the key-and-drop overload for any table object, with replace 0.
   */
  public void createDBFile(Connection connection,
          String schema,
          String fileName,
          String fileDesc,
          Object table,
          String fName[],
          int fieldLength[],
          int decimalLength[],
          int dataType[],
          String fieldDescription[],
          boolean toWrite[],
          String primaryKey[],
          boolean setPrimaryKey,
          int dltTable) {
    createDBFile(connection, schema /*library*/,
            fileName /*table*/,
            fileDesc /*table/description*/,
            table,
            fName,
            fieldLength,
            decimalLength,
            dataType,
            fieldDescription,
            toWrite,
            primaryKey,
            setPrimaryKey,
            dltTable,
            0);
  }

  /**
   * Resolves the target name and builds the CREATE TABLE text, then drops, creates or clears the
   * table according to dltTable and replace before loading rows. Rows are inserted only when table
   * is a String[][]. Any other non-null object still allows existing rows to be cleared.
   */
  public void createDBFile(Connection connection,
          String schema,
          String fileName,
          String fileDesc,
          Object table,
          String fName[],
          int fieldLength[],
          int decimalLength[],
          int dataType[],
          String fieldDescription[],
          boolean toWrite[],
          String primaryKey[],
          boolean setPrimaryKey,
          int dltTable,
          int replace) {  //dltTable 0: create if missing; 1: recreate existing table; 2: drop only; >2: drop and recreate

    this.fName = fName;
    // A dot, or failing that a slash, splits LIB.FILE or LIB/FILE and overrides the schema
    // argument. A separator at position 0 is ignored.
    int pos = fileName.indexOf(".");
    if (pos < 0) {
      pos = fileName.indexOf("/");
    }
    if (pos > 0) {
      schema = fileName.substring(0, pos).trim();
      fileName = fileName.substring(pos + 1).trim();
    }
    schema = getQuotedName(schema);
    fileName = getQuotedName(fileName);
    String tableName = schema + "." + fileName;
    String crtTableStmt = getCreateTableStatemet(tableName,
            fileDesc,
            fName,
            fieldLength,
            decimalLength,
            dataType,
            fieldDescription,
            toWrite,
            primaryKey,
            setPrimaryKey);
    if (app.debug == 1) {
      System.err.println("Create Table sql=" + crtTableStmt);
    }

    // Drop errors are only logged, so creation still runs when the table did not exist.
    if (dltTable > 1) {  // Drop the table first
      doDropTable(connection, tableName, 0);
      if (dltTable == 2) { // dltTable=2: drop only
        return;
      }
      createTable(connection, crtTableStmt, 1);
      return;
    }
    // Existence is tested with a query, so any failure to read the table counts as a missing
    // table.
    boolean isNewTable = !checkTableExists(connection, tableName);
    if (isNewTable) {
      createTable(connection, crtTableStmt, 0);
    }
    if (dltTable == 1) { // data file has exist but recreate whole table include structure and content
      if (!isNewTable) {
        doDropTable(connection, tableName, 0);
        createTable(connection, crtTableStmt, 1);
      }
    } else {
      // replace 1 clears an existing table only when a table argument is present, so old rows are
      // not mixed with the new ones.
      if (!isNewTable && replace == 1 && table != null) {
        deleteRecords(connection, tableName); // Clear the existing records
      }
    }

    if (table instanceof String[][]) {
      insertRecords(connection, (String[][]) table, tableName, toWrite, dataType);
    }
  }

  /**
   * Wraps the column list from getColumnDefinition in CREATE TABLE name ( ... ). With
   * setPrimaryKey, the leading non-null entries of primaryKey become a PRIMARY KEY clause with
   * quoted names. Counting stops at the first null, so {A, B, null, C} gives PRIMARY KEY(A,B).
   */
  public String getCreateTableStatemet(String tableName,
          String fileDesc,
          String fName[],
          int fieldLength[],
          int decimalLength[],
          int dataType[],
          String fieldDescription[],
          boolean toWrite[],
          String primaryKey[],
          boolean setPrimaryKey) {
    String crtTableStmt = "CREATE TABLE "
            + tableName + " ("
            + getColumnDefinition(fName,
            fieldLength,
            decimalLength,
            dataType,
            fieldDescription,
            toWrite);
    if (setPrimaryKey) {
      int len = 0;
      for (int i = 0; i < primaryKey.length; i++) {
        if (primaryKey[i] == null) {
          break;
        }
        len++;
      }
      if (len > 0) {
        crtTableStmt += ", PRIMARY KEY(";
        for (int i = 0; i < len; i++) {
          crtTableStmt += getQuotedName(primaryKey[i]);
          if (i < len - 1) {
            crtTableStmt += ",";
          }
        }
        crtTableStmt += ")";
      }
    }
    crtTableStmt += " )";
    return crtTableStmt;
  }

  /**
   * Builds INSERT INTO name VALUES(?, ?, ...) with one marker per written column, counted from the
   * first row, so table needs at least one row. No column list is given, so the written columns
   * must match the table's columns in order. They do for a table built by getColumnDefinition with
   * the same toWrite.
   */
  public String getInsertStatement(String table[][], String schema, String tableName,
          boolean[] toWrite, int[] dataType) {
    int cols = table[0].length;
    if (schema != null && schema.length() > 0) {
      tableName = schema + "." + tableName;
    }
    String insertStatement = "INSERT INTO " + tableName + " VALUES(";
    for (int j = 0; j < cols; j++) {
      if (toWrite[j]) {
        insertStatement += "?, ";
      }
    }
    insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
    insertStatement += ")";
    if (app.debug == 1) {
      System.err.println("Insert Record sql=" + insertStatement);
    }
    return insertStatement;
  }

  /**
   * Executes the DDL text and returns true on success. On failure it logs the error to pw, or to
   * standard error when pw is null, and returns false.
   */
  public boolean createTable(Connection conn, String stmt, int afterdrop) {
    boolean result = true;

    try {
      Statement ostmt = conn.createStatement();
      if (ostmt.execute(stmt)) {
        ostmt.close();
      }
      if (app.debug == 1) {
        System.err.println("New table has been created(" + stmt + ")");
      }
    } catch (SQLException e) {
      if (pw == null) {
        System.err.println("create table failed-" + e);
      } else {
        pw.println("create table failed-" + e);
      }
      result = false;
    }
    return result;
  }

  /**
   * Drops the table and logs success when either debug flag is 1. An SQLException is logged rather
   * than thrown, so callers continue either way.
   */
  public void doDropTable(Connection conn, String tableName, int debug) {
    try {
      Statement ostmt = conn.createStatement();
      String sql = "DROP TABLE " + tableName;
      ostmt.execute(sql);
      if ((debug == 1 || app.debug == 1)) {
        if (pw != null) {
          pw.println("doDropTable(" + tableName + ")-OK");
        }
      }
      ostmt.close();
    } catch (SQLException e) {
      if (pw != null) {
        pw.println("doDropTable(" + tableName + ")-" + e);
      } else {
        System.err.println("doDropTable(" + tableName + ")-" + e);
      }
    }
  }

  /**
   * Probes the table with SELECT (1) FROM name. A query makes execute return true, and any
   * SQLException, such as an unknown table, maps to false.
   */
  boolean checkTableExists(Connection connection, String tableName) {
    boolean exist = true;
    try {
      PreparedStatement pstmt = connection.prepareStatement("SELECT (1) FROM " + tableName);
      exist = (pstmt.execute());
      pstmt.close();
    } catch (SQLException e) {
      exist = false;
    }
    return exist;
  }

  /**
   * Removes every row but keeps the table. Errors go only to pw.
   */
  public void deleteRecords(Connection conn, String tableName) {
    try {
      Statement ostmt = conn.createStatement();
      String sql = "DELETE FROM " + tableName;
      ostmt.execute(sql);
      if ((debug == 1 || app.debug == 1) && pw != null) {
        pw.println("deleteRecords(" + tableName + ")-OK");
      }
      ostmt.close();
    } catch (SQLException e) {
      if (pw != null) {
        pw.println("deleteRecords(" + tableName + ")-" + e);
      }
    }
  }

  /**
   * Binds and executes every row of table through a statement the caller prepared, such as one
   * from getInsertStatement. The caller keeps ownership and closes it. Returns false at the first
   * SQLException; rows executed before that point are not undone here.
   */
  public boolean insertOneRecord(String table[][], Clob clobs[],
          PreparedStatement ostmt,
          boolean[] toWrite,
          int[] dataType) {
    int rows = table.length;
    int cols = table[0].length;
    try {
      for (int i = 0; i < rows; i++) {
        // Set data value of Prepared Statement
        int k = 1;
        // k is the 1-based parameter index and advances only for written columns, so the bindings
        // line up with the markers getInsertStatement wrote.
        for (int j = 0; j < cols; j++) {
          if (toWrite[j]) {
            String tsv = table[i][j].trim();
            switch (dataType[j]) {
              // Type 10, which getDataTypeDef declares as CLOB, is bound as a trimmed string.
              case 10:
                ostmt.setString(k, tsv);
                break;
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
              case 26:
                // A blank date binds a fixed default. Other values are converted to form 24, which
                // Date.valueOf must accept as yyyy-mm-dd; otherwise it throws
                // IllegalArgumentException, which this catch does not handle.
                if (tsv.length() == 0) {
                  tsv = "1900-01-01";
                } else {
                  tsv = getDefaultDatetime(tsv, dataType[j], 24, h_offset);
                }
                ostmt.setDate(k, Date.valueOf(tsv));
                break;
              case 30:
              case 31:
              case 32:
                // A blank time binds midnight. Other values are converted to form 30, which
                // Time.valueOf must accept as hh:mm:ss.
                if (tsv.length() == 0) {
                  tsv = "00:00:00";
                } else {
                  tsv = getDefaultDatetime(tsv, dataType[j], 30, h_offset);
                }
                ostmt.setTime(k, Time.valueOf(tsv));
                break;
              case 40:
                if (tsv.length() == 0) {
                  tsv = "1900-01-10 00:00:00.000000";
                } else {
                  tsv = getDefaultDatetime(tsv, dataType[j], 40, h_offset);
                  // Dots become colons, then index 10 becomes a space and index 19 a dot. A value
                  // shaped dddd-dd-dd-dd.dd.dd.dddddd therefore becomes dddd-dd-dd
                  // dd:dd:dd.dddddd, the form Timestamp.valueOf reads.
                  tsv = tsv.replace('.', ':');
                  StringBuffer sb = new StringBuffer(tsv);
                  sb = sb.replace(10, 11, " ");
                  sb = sb.replace(19, 20, ".");
                  tsv = sb.toString();
                }
                ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                break;
              default: // All other data types are text
                // Any other type binds the cell text untrimmed.
                ostmt.setString(k, table[i][j]);
                break;
            }
            k++;
          }
        }
        ostmt.execute();
      }
    } catch (SQLException e) {
      if (pw != null) {
        pw.println("insertRecords int table--" + e);
      } else {
        System.err.println("insertOneRecord into DB(" + app.driverIndex + ")-" + e);
      }
      return false;
    }
    return true;
  }

  /**
   * Uses the same binding rules as insertOneRecord, but prepares the INSERT from
   * getInsertStatement itself and closes it after the last row. A failure stops at that row and
   * logs both the error and the statement text to pw.
   */
  public void insertRecords(Connection conn,
          String table[][],
          String tableName,
          boolean[] toWrite,
          int[] dataType) {
    int rows = table.length;
    int cols = table[0].length;
    String tsv;
    String insertStatement = getInsertStatement(table, null, tableName, toWrite, dataType);
    try {
      PreparedStatement ostmt = conn.prepareStatement(insertStatement);
      for (int i = 0; i < rows; i++) {
        // Set data value of Prepared Statement
        int k = 1;
        for (int j = 0; j < cols; j++) {
          if (toWrite[j]) {
            tsv = table[i][j].trim();
            switch (dataType[j]) {
              case 10:
                ostmt.setString(k, tsv);
                break;
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
              case 26:
                if (tsv.length() == 0) {
                  tsv = "1900-01-01";
                } else {
                  tsv = getDefaultDatetime(tsv, dataType[j], 24, h_offset);
                }
                ostmt.setDate(k, Date.valueOf(tsv));
                break;
              case 30:
              case 31:
              case 32:
                if (tsv.length() == 0) {
                  tsv = "00:00:00";
                } else {
                  tsv = getDefaultDatetime(tsv, dataType[j], 30, h_offset);
                }
                ostmt.setTime(k, Time.valueOf(tsv));
                break;
              case 40:
                if (tsv.length() == 0) {
                  tsv = "1900-01-10 00:00:00.000000";
                } else {
                  tsv = getDefaultDatetime(tsv, dataType[j], 40, h_offset);
                  tsv = tsv.replace('.', ':');
                  StringBuffer sb = new StringBuffer(tsv);
                  sb = sb.replace(10, 11, " ");
                  sb = sb.replace(19, 20, ".");
                  tsv = sb.toString();
                }
                ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                break;
              default: // All other data types are text
                ostmt.setString(k, table[i][j]);
                break;
            }
            k++;
          }
        }
        ostmt.execute();
      }
      ostmt.close();
    } catch (SQLException e) {
      if (pw != null) {
        pw.println("<br>insertRecords into table--" + e);
      }
      if (pw != null) {
        pw.println("<br>its statement--" + insertStatement);
      }
    }
  }

  /**
   * Joins the quoted name and type definition of each written column with commas. fieldLength,
   * decimalLength, dataType, fieldDescription and toWrite must be at least as long as fName.
   */
  public String getColumnDefinition(String[] fName,
          int[] fieldLength,
          int[] decimalLength,
          int[] dataType,
          String[] fieldDescription,
          boolean[] toWrite) {
    String result = "";
    int len = fName.length;
    for (int i = 0; i < len; i++) {
      if (toWrite[i]) {
        result += getQuotedName(fName[i]) + " " + getDataTypeDef(fieldLength[i],
                decimalLength[i],
                dataType[i],
                fieldDescription[i])
                + ", ";
      }
    }
    if (len > 0) {
      result = result.substring(0, result.length() - 2);
    }
    return result;
  }

  /**
   * Maps type codes to column types: 0 to DECIMAL(length,decimals), 1 and unknown codes to
   * CHAR(length), 10 to CLOB, 20 to 26 to DATE, 30 to 32 to TIME and 40 to TIMESTAMP. For example,
   * length 7 and decimals 2 give DECIMAL (7,2) NOT NULL WITH DEFAULT.
   */
  public String getDataTypeDef(int fieldLength,
          int decimalLength,
          int dataType,
          String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 0:
        result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
        break;
      case 1:
        result += "CHAR (" + fieldLength + ")";
        break;
      case 10:
        result += "CLOB ";
        break;
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        result += "DATE";
        break;
      case 30:
      case 31:
      case 32:
        result += "TIME";
        break;
      case 40: // TimeStamp 40
        result += "TIMESTAMP";
        break;
      default:
        result += "CHAR (" + fieldLength + ")";
        break;
    }
    // Every column is declared NOT NULL WITH DEFAULT, so the DEFAULT written by the insert and
    // update builders stores the type's default instead of NULL.
    result += " NOT NULL WITH DEFAULT";
    return result;
  }

  /**
   * Expresses a date column as a comparable integer, either as a range test when what is 0 or as
   * select-list keys otherwise. Type 0 means a numeric column whose digits follow mrcDTfmt; date
   * and timestamp types use YEAR, MONTH and DAY instead. An unknown format or type returns null,
   * as does a what other than 0 or 1 for date types.
   */
  public String getCalendarSqlStr_byField(int driverType,
          int type,
          String fName,
          int from,
          int upto,
          int what,
          String mrcDTfmt) {
    String conditionStr = null;

    fName = getQuotedName(fName);
    if (type == 0) {// 0 means mrcDATE fields
      if (mrcDTfmt.equals("mmddyy")) {
        if (what == 0) {
          // Adding 1000000000 puts the digits at fixed positions: a six-digit mmddyy value reads
          // as 1000mmddyy, with month at 5, day at 7 and year at 9. The year becomes yy + 40
          // modulo 100 by taking the last two digits of 100 + yy + 40, so yy 05 gives 45 and yy 70
          // gives 10.
          conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER) "
                  + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          // The select-list form returns the plain yymmdd integer as CALKEY1 and the shifted-year
          // integer as CALKEY2.
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER) AS CALKEY1,"
                  + "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER) AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("yymmdd")) {
        if (what == 0) {
          // A yymmdd value reads as 1000yymmdd: year at 5, month at 7, day at 9.
          conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) AS INTEGER) "
                  + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) AS INTEGER) AS CALKEY1,"
                  + "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) AS INTEGER) AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("ddmmyy")) {
        if (what == 0) {
          // A ddmmyy value reads as 1000ddmmyy: day at 5, month at 7, year at 9.
          conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER) "
                  + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER) AS CALKEY1,"
                  + "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,9,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER) AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("mmddyyyy")) {
        if (what == 0) {
          // An eight-digit mmddyyyy value reads as 10mmddyyyy: month at 3, day at 5 and the
          // four-digit year at 7. No year shift is applied, so both keys are equal.
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,4) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,3,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER) "
                  + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,4) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,3,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER) AS CALKEY1,"
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,4) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,3,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER) AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("yyyymmdd")) {
        if (what == 0) {
          // Formats whose numeric order already follows the date compare the column directly
          // against the getYMD bounds.
          conditionStr = fName + " " + "BETWEEN "
                  + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = fName + " AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("ddmmyyyy")) {
        if (what == 0) {
          // A ddmmyyyy value reads as 10ddmmyyyy: day at 3, month at 5, year at 7.
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,4) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,3,2) AS INTEGER) "
                  + "BETWEEN " + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,4) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,3,2) AS INTEGER) AS CALKEY1,"
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,7,4) AS INTEGER)*10000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,5,2) AS INTEGER)*100 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,3,2) AS INTEGER) AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("yyddd")) {
        if (what == 0) {
          conditionStr = fName + " " + "BETWEEN "
                  + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          // A yyddd value reads as 10000yyddd. The two-digit year at 6 gets the same plus-40 shift
          // and is scaled by 1000 ahead of the three-digit day.
          conditionStr = fName + " AS CALKEY1,"
                  + "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,6,2) "
                  + "AS INTEGER)+40),2,2) AS INTEGER)*1000 + "
                  + "CAST(SUBSTR(CHAR(1000000000+"
                  + fName + ") ,8,3) AS INTEGER) AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("yyyyddd")) {
        if (what == 0) {
          conditionStr = fName + " " + "BETWEEN "
                  + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = fName + " AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("cyymmdd")) {
        if (what == 0) {
          conditionStr = fName + " " + "BETWEEN "
                  + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = fName + " AS CALKEY2";
        }
      } else if (mrcDTfmt.equals("cyyddd")) {
        if (what == 0) {
          conditionStr = fName + " " + "BETWEEN "
                  + getYMD(from, mrcDTfmt, false) + " AND "
                  + getYMD(upto, mrcDTfmt, false);
        } else {
          conditionStr = fName + " AS CALKEY2";
        }
      }
    } else {
      switch (type) {
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 40:     // TimeStamp
          if (what == 0) {
            // Date and timestamp columns compare YEAR*10000 + MONTH*100 + DAY against from and
            // upto as given, without getYMD, so the bounds must already be yyyymmdd integers.
            conditionStr = "YEAR(" + fName + ")*10000 + "
                    + "MONTH(" + fName + ")*100 + "
                    + "DAY(" + fName + ") " + "BETWEEN  "
                    + from + " AND " + upto;
          } else if (what == 1) {
            conditionStr = "YEAR(" + fName + ")*10000 + "
                    + "MONTH(" + fName + ")*100 + "
                    + "DAY(" + fName + ") "
                    + "AS CALKEY2";
          }
          break;
        default:
          break;
      }
    }

    return conditionStr;
  }
}
