/*
 * Builds and runs SQL for one JDBC connection in the dialect chosen by driverIndex. It creates,
 * drops or empties a table, bulk-inserts rows from a String[][], and selects or deletes rows by
 * key values. createDBFile is the main entry point: it splits and quotes the schema and table
 * name, builds a CREATE TABLE statement from parallel column arrays through getColumnDefinition
 * and the per-dialect field-definition methods, then picks among doDropTable, createTable,
 * deleteRecords and insertRecords. Outcomes accumulate in errmsg as HTML fragments read through
 * getMessage, and createdNewTable and droppedTable flag which steps succeeded. SQL failures are
 * caught, printed to standard error and recorded rather than thrown.
 */
package mrc.servlet;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.math.BigDecimal;
import mrc.common.Platform;

/**
 * Instances carry mutable per-call state in errmsg and the two public flags; createDBFile resets
 * them, and the other methods append to or set them.
 */
public class CreateDBTable {
  /**
   * Selects the SQL dialect: identifier quoting, column type mapping, the .dbo. qualifier for SQL
   * Server and, for indexes below 2, upper-casing of table names.
   */
  private int driverIndex = 0;
  /**
   * Passed to MrcDateTime and to each getDefaultDatetime call when date, time and timestamp cells
   * are converted.
   */
  private int hourOffset = 0;
  /**
   * Value 1 turns on tracing of created tables, deleted records and insert SQL to standard error;
   * any other value keeps it off.
   */
  private int debug = 0;
  /**
   * Stays null with the one-argument constructor until insertRecords creates it on first use.
   */
  private MrcDateTime datetime = null;

  /**
   * Leaves hourOffset and debug at 0 and defers creating the date-time helper.
   */
  public CreateDBTable(int driverIndex) {
    this.driverIndex = driverIndex;
  }

  public CreateDBTable(int driverIndex, int hourOffset, int debug) {
    this.driverIndex = driverIndex;
    this.hourOffset = hourOffset;
    this.debug = debug;
    this.datetime = new MrcDateTime(driverIndex, hourOffset);
  }

  /**
   * Accumulates fragments that each start with <br>; only createDBFile clears it, so calls to the
   * other methods keep appending to earlier text.
   */
  private String errmsg = "";
  /**
   * Both flags are cleared at the start of createDBFile and set to true only by a successful
   * createTable or doDropTable respectively.
   */
  public boolean createdNewTable = false;
  public boolean droppedTable = false;

  public String getMessage() {
    return errmsg;
  }

  /**
   *  create database file; the resulting message is available from getMessage()
   *  input:
   *     Connection connection                   database connection
   *     String schema                           schema name (db name)
   *     String fileName                         name of file
   *     String fileDesc                         file description
   *     Object table                            source table (String[][])
   *     String fName[]                           file field names
   *     int fieldLength[]                       file field length
   *     int decimalLength[]                     decimal length
   *     int dataType[]                          data type, e.g. int, char
   *     String fieldDescription[]               file field description
   *     boolean toWrite[]                       to write or not
   *     String primaryKey[]                     primary keys
   *     boolean setPrimaryKey                   set primary key or not
   *     int dltTable                            1=drop existing table and then create table
   *                                             0=create table
   *                                             2=just drop table
   *                                             3=just re-create existed table
   *     int replace                             1=delete existed records
   *
   */
  public void createDBFile(Connection connection, String schema, String fileName,
                           String fileDesc, Object table, String fName[], int fieldLength[],
                           int decimalLength[], int dataType[],
                           String fieldDescription[], boolean toWrite[],
                           String primaryKey[], boolean setPrimaryKey, int dltTable,
                           int replace) {
    // Reset the message and flags so they reflect only this call.
    errmsg = "";
    droppedTable = false;
    createdNewTable = false;
    String tableName = "";
    // A qualified name overrides the schema argument: with LIB/FILE, schema becomes LIB and
    // fileName becomes FILE. A separator at position 0 leaves the name as is, because only pos > 0
    // splits.
    int pos = fileName.indexOf(".");
    if (pos < 0)
      pos = fileName.indexOf("/");
    if (pos > 0) {
      schema = fileName.substring(0, pos).trim();
      fileName = fileName.substring(pos + 1).trim();
    }
    // A null or empty schema stays unquoted; the table name is always quoted in the dialect's
    // style.
    if (schema != null && schema.length() > 0)
      schema = getQuotedName(schema);
    fileName = getQuotedName(fileName);
    tableName = schema + "." + fileName;
    // SQL Server names take the form schema.dbo.table, e.g. [LIB].dbo.[FILE].
    if (this.driverIndex == Platform.MS_SQL_SERVER) {
      tableName = schema + ".dbo." + fileName;
    }
    // For driver indexes below 2 the whole qualified name is upper-cased; the quote characters are
    // unaffected.
    if (driverIndex < 2) {
      if (schema != null)
        schema = schema.toUpperCase();
      tableName = tableName.toUpperCase();
    }
    // The statement is built before the action is chosen, even for a drop-only request.
    String crtTableStmt = getCreateTableStatemet(tableName, fileDesc, fName,
        fieldLength, decimalLength,
        dataType, fieldDescription,
        toWrite, primaryKey, setPrimaryKey);
    // decide action
    if (dltTable > 1) {
      // Any dltTable above 1 returns from this branch without inserting data: 3 only creates, 2
      // only drops, and any other value above 1, such as 4, drops and then creates.
      if (dltTable == 3) { // only re-create table
        this.createTable(connection, crtTableStmt, tableName,1);
        return;
      }
      else {
        // A failed drop, for example of a table that does not exist, is only recorded in errmsg;
        // the create still runs when dltTable is not 2.
        this.doDropTable(connection, tableName, 0);
        if (dltTable == 2) // only drop existing table
          return;
        else // drop and re-create table
          this.createTable(connection, crtTableStmt, tableName,1);
        return;
      }
    }
    // With dltTable 0 or 1, a null table means nothing is created, dropped or deleted.
    if (table == null) // if there is no data return
      return;
    // insert records
    boolean isNewTable = !checkTableExists(connection, tableName);
    // checkTableExists treats any failure of its trial SELECT as absence, so in that case the
    // table is created here with the statement built above.
    if ( isNewTable ) {
      this.createTable(connection, crtTableStmt, tableName,0);
    }
    // dltTable 1 drops and re-creates only a table that already existed; a table just created in
    // this call is kept.
    if (dltTable == 1) { // delete existing table
      if (!isNewTable) {
        this.doDropTable(connection, tableName, 0);
        this.createTable(connection, crtTableStmt, tableName,1);
      }
    }
    else {
      // replace 1 empties an existing table while keeping its definition; it has no effect when
      // dltTable is 1.
      if (!isNewTable && replace == 1) // delete all existing records but not drop old table
        deleteRecords(connection, tableName);
    }
    // Only String[][] data is inserted; any other object type is skipped after the table work
    // above.
    if (table instanceof String[][])
      insertRecords(connection, (String[][]) table, tableName, toWrite, dataType);
  }

  /**
   * get quoted name
   * @param name String
   * @return String
   */
  public String getQuotedName(String name) {
    // Null is returned unchanged. Otherwise the trimmed name is wrapped: brackets for MS Access
    // and SQL Server, backticks for MySQL, double quotes for every other driver, so " ORDERS "
    // becomes [ORDERS] on SQL Server.
    if (name != null) {
      char lc = '"';
      char rc = '"';
      switch (driverIndex) {
        case Platform.MS_ACCESS:
        case Platform.MS_SQL_SERVER:
          lc = '[';
          rc = ']';
          break;
        case Platform.MYSQL:
          lc = '`';
          rc = '`';
          break;
        default:
          break;
      }
      name = lc + name.trim() + rc;
    }
    return name;
  }

  /**
   *  get create table statement
   */
  public String getCreateTableStatemet(String tableName, String fileDesc, String fName[],
                                       int fieldLength[], int decimalLength[], int dataType[],
                                       String fieldDescription[], boolean toWrite[],
                                       String primaryKey[], boolean setPrimaryKey) {
    // Produces CREATE TABLE name (col type, col type[, PRIMARY KEY(...)] ); the column list comes
    // from getColumnDefinition without a trailing comma.
    String crtTableStmt = "CREATE TABLE " + tableName +
        " (" +
        getColumnDefinition(fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite);
    if (setPrimaryKey) {
      int len = 0;
      // Key names are read up to the first null entry, so {"ID","SEQ",null,"X"} yields PRIMARY
      // KEY("ID","SEQ") with default quoting. primaryKey must be non-null when setPrimaryKey is
      // true.
      for (int i = 0; i < primaryKey.length; i++) {
        if (primaryKey[i] == null)
          break;
        len++;
      }
      // When the first key entry is null, no PRIMARY KEY clause is added.
      if (len > 0) {
        crtTableStmt += ", PRIMARY KEY(";
        for (int i = 0; i < len; i++) {
          crtTableStmt += getQuotedName(primaryKey[i]);
          if (i < len - 1)
            crtTableStmt += ",";
        }
        crtTableStmt += ")";
      }
    }
    crtTableStmt += " )";
    return crtTableStmt;
  }

  /**
   *  define columns
   */
  public String getColumnDefinition(String fName[], int fieldLength[],
                                    int decimalLength[], int dataType[],
                                    String fieldDescription[], boolean toWrite[]) {
    String result = "";
    // fName sets the loop length; fieldLength, decimalLength, dataType, fieldDescription and
    // toWrite are indexed in parallel and must be at least as long.
    int len = fName.length;
    int counter = 0;
    for (int i = 0; i < len; i++) {
      // Columns with toWrite false are left out of the table, matching insertRecords, which skips
      // the same columns when binding values.
      if (toWrite[i]) {
        counter++;
        result += getQuotedName(fName[i]) + " "
            + getDataTypeDef(fieldLength[i], decimalLength[i], dataType[i], fieldDescription[i]) + ", ";
      }
    }
    // Removes the trailing comma and space, e.g. two columns give "A" CHAR (5), "B" DECIMAL (7,2).
    if (counter > 0)
      result = result.substring(0, result.length() - 2);
    return result;
  }

  /**
   *  get column definition by different DBMS
   */
  public String getDataTypeDef(int fieldLength, int decimalLength, int dataType,
                               String fieldDescription) {
    // Dispatches on driverIndex; an unknown driver yields an empty type, leaving just the quoted
    // column name and a space in the column list.
    switch (driverIndex) {
      case Platform.DB2_OS400_LOCAL_ACCESS:
      case Platform.DB2_OS400_CLIENT_ACCESS:
        return get_iSerisDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
      case Platform.MS_ACCESS:
        return get_MSAccessFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
      case Platform.MS_SQL_SERVER:
        return get_MSSQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
      case Platform.ORACLE_THIN:
        return get_OracleFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
      // These drivers share one mapping.
      case Platform.PROGRESS:
      case Platform.DB2_WINDOWS_NET:
      case Platform.DB2_WINDOWS_APP:
        return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
      case Platform.MYSQL:
        return get_MySQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
      default:
        return "";
    }
  }

  /**
   * Numeric columns become DOUBLE when decimalLength is positive and LONG otherwise, so no
   * precision is written. Date and time codes all map to DATETIME; text (10), timestamp (40) and
   * unknown codes fall to VARCHAR of fieldLength.
   */
  public String get_MSAccessFieldDef(int fieldLength, int decimalLength, int dataType,
                                     String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 1: // character string
        result += "VARCHAR (" + fieldLength + ")";
        break;
      case 0: // numeric
        if (decimalLength > 0)
          result += "DOUBLE";
        else
          result += "LONG";
        break;
      case 20: // date
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 30: // time
      case 31:
      case 32:
        result += "DATETIME";
        break;
      default:
        result += "VARCHAR (" + fieldLength + ")";
        break;
    }
    return result;
  }

  /**
   * Numeric becomes DECIMAL(fieldLength,decimalLength), e.g. 7 and 2 give DECIMAL (7,2); date
   * codes 20-26 give DATE, time codes 30-32 TIME, 40 TIMESTAMP, 10 TEXT, and any other code a
   * fixed-length CHAR.
   */
  String get_MySQLFieldDef(int fieldLength, int decimalLength, int dataType,
                           String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 1: // character
        result += "CHAR (" + fieldLength + ")";
        break;
      case 10: // text
        result += "TEXT ";
        break;
      case 0: // numeric
        result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
        break;
      case 20: // date
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        result += "DATE";
        break;
      case 30: // time
      case 31:
      case 32:
        result += "TIME";
        break;
      case 40: // timestamp
        result += "TIMESTAMP";
        break;
      default: // character string
        result += "CHAR (" + fieldLength + ")";
        break;
    }
    return result;
  }

  /**
   * Same mapping as MySQL except that code 10 has no case of its own and falls to CHAR.
   */
  String get_PCDB2FieldDef(int fieldLength, int decimalLength, int dataType,
                           String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 1: // character
        result += "CHAR (" + fieldLength + ")";
        break;
      case 0: // numeric
        result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
        break;
      case 20: // date
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        result += "DATE";
        break;
      case 30: // time
      case 31:
      case 32:
        result += "TIME";
        break;
      case 40: // timestamp
        result += "TIMESTAMP";
        break;
      default: // character string
        result += "CHAR (" + fieldLength + ")";
        break;
    }
    // Appended to every column type, so each column is created non-nullable with a default.
    result += " NOT NULL WITH DEFAULT";
    return result;
  }

  /**
   * Time codes 30-32 share DATE with the date codes 20-26; 40 becomes TIMESTAMP, 10 a CLOB, and
   * character or unknown codes VARCHAR2 of fieldLength.
   */
  String get_OracleFieldDef(int fieldLength, int decimalLength, int dataType,
                            String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 1: // character
        result += "VARCHAR2 (" + fieldLength + ")";
        break;
      case 0: // numeric
        result += "NUMBER (" + fieldLength + "," + decimalLength + ")";
        break;
      case 10: // text
        result += "CLOB ";
        break;
      case 30: // time
      case 31:
      case 32:
      case 20: // date
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        result += "DATE";
        break;
      case 40: // timestamp
        result += "TIMESTAMP";
        break;
      default: // character string
        result += "VARCHAR2 (" + fieldLength + ")";
        break;
    }
    return result;
  }

  /**
   * Date and time codes all map to DATETIME; timestamp code 40 has no case and falls to CHAR of
   * fieldLength.
   */
  String get_MSSQLFieldDef(int fieldLength, int decimalLength, int dataType,
                           String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 1: // character
        result += "CHAR (" + fieldLength + ")";
        break;
      case 10: // text
        result += "TEXT ";
        break;
      case 0: // numeric
        result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
        break;
      case 30: // time
      case 31:
      case 32:
      case 20: // date
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        result += "DATETIME";
        break;
      default: // character string
        result += "CHAR (" + fieldLength + ")";
        break;
    }
    return result;
  }

  /**
   * The PC DB2 mapping plus a CLOB case for code 10; every column again gets NOT NULL WITH
   * DEFAULT.
   */
  String get_iSerisDB2FieldDef(int fieldLength, int decimalLength, int dataType,
                               String fieldDescription) {
    String result = "";
    switch (dataType) {
      case 1: // character
        result += "CHAR (" + fieldLength + ")";
        break;
      case 10: // text
        result += "CLOB ";
        break;
      case 0: // numeric
        result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
        break;
      case 30: // time
      case 31:
      case 32:
        result += "TIME";
        break;
      case 20: // date
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
        result += "DATE";
        break;
      case 40: // timestamp
        result += "TIMESTAMP";
        break;
      default: // character string
        result += "CHAR (" + fieldLength + ")";
        break;
    }
    result += " NOT NULL WITH DEFAULT";
    return result;
  }

  /**
   *  mapping column type name to field data type code
   */
  public int getDataTypeByColName(String tName) {
    // -1 is returned when no check in the reached cases matches, or when driverIndex is none of
    // the listed drivers. Matching is exact and case-sensitive.
    int result = -1;
    // each case falls through to the checks of the following ones
    switch (driverIndex) {
      // Because each block falls into the next, the result comes from the last matching check
      // between the entry point and the MySQL block; e.g. for Oracle, TIME is unmatched in its own
      // block but becomes 30 in the PC DB2 block, and for MS Access, CHAR becomes 1 through the
      // SQL Server block.
      case Platform.DB2_OS400_LOCAL_ACCESS:
      case Platform.DB2_OS400_CLIENT_ACCESS: // iSeries as400
        if (tName.equals("DECIMAL"))
          result = 0;
        else if (tName.equals("CHAR"))
          result = 1;
        else if (tName.equals("DATE"))
          result = 24;
        else if (tName.equals("TIME"))
          result = 30;
      case Platform.MS_ACCESS: // MS Access
        if (tName.equals("DOUBLE") || tName.equals("LONG"))
          result = 0;
        else if (tName.equals("VARCHAR"))
          result = 1;
        else if (tName.equals("DATETIME"))
          result = 24;
      case Platform.MS_SQL_SERVER: // MS SQL Server
        if (tName.equals("DECIMAL"))
          result = 0;
        else if (tName.equals("CHAR"))
          result = 1;
        else if (tName.equals("DATETIME"))
          result = 24;
      case Platform.ORACLE_THIN: // Oracle
        if (tName.equals("NUMBER"))
          result = 0;
        else if (tName.equals("VARCHAR2"))
          result = 1;
        else if (tName.equals("DATE"))
          result = 24;
      case Platform.DB2_WINDOWS_NET:
      case Platform.DB2_WINDOWS_APP:
      case Platform.PROGRESS: // PC DB2
        if (tName.equals("DECIMAL"))
          result = 0;
        else if (tName.equals("CHAR"))
          result = 1;
        else if (tName.equals("DATE"))
          result = 24;
        else if (tName.equals("TIME"))
          result = 30;
      case Platform.MYSQL: // MySQL
        if (tName.equals("DECIMAL"))
          result = 0;
        else if (tName.equals("CHAR"))
          result = 1;
        else if (tName.equals("DATE"))
          result = 24;
        else if (tName.equals("TIME"))
          result = 30;
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * Drop existing table from the database
   * @param conn Connection
   * @param tableName String
   * @param debug int
   */
  public void doDropTable(Connection conn, String tableName, int debug) {
    // On success sets droppedTable and records a message; on SQLException records and prints the
    // error and leaves droppedTable as it was. No existence check is made first, so dropping a
    // missing table takes the error path.
    try {
      Statement ostmt = conn.createStatement();
      ostmt.execute("DROP TABLE " + tableName);
      ostmt.close();
      droppedTable = true;
      errmsg += "<br> Table " + tableName + " has been dropped";
    }
    catch (SQLException e) {
      errmsg += "<br>doDropTable(" + tableName + ")-" + e;
      System.err.println("doDropTable(" + tableName + ")-" + e);
      return;
    }
  }

  /**
   * Create new table, if tabel has been created, return true; otherwise, return
   * false.
   *
   * @param conn Connection
   * @param stmt String
   * @param tableName String
   * @param afterdrop int
   */
  public boolean createTable(Connection conn, String stmt, String tableName, int afterdrop) {
    // Returns false only when executing stmt throws SQLException; createDBFile does not read the
    // return value and relies on errmsg and createdNewTable instead.
    boolean result = true;
    try {
      Statement ostmt = conn.createStatement();
      ostmt.execute(stmt);
      ostmt.close();
      errmsg += "<br> Table " + tableName + " has been created";
      createdNewTable = true;
      if (this.debug == 1)
        System.err.println("New table has been created(" + stmt + ")");
    }
    catch (SQLException e) {
      errmsg += "<br>creating table failed-" + stmt + "--" + e;
      System.err.println("creating table failed-" +  e);
      result = false;
    }
    return result;
  }

  /**
   * return true if table exists
   * @param connection Connection
   * @param fileName String
   * @param schema String
   * @return boolean
   */
  public boolean checkTableExists(Connection connection, String fileName, String schema) {
    // Quotes both parts and qualifies them as createDBFile does, including .dbo. for SQL Server
    // and upper case for driver indexes below 2, then probes that name.
    schema = getQuotedName(schema);
    fileName = getQuotedName(fileName);
    String tableName = schema + "." + fileName;
    if (this.driverIndex == Platform.MS_SQL_SERVER) {
      tableName = schema + ".dbo." + fileName;
    }
    if (driverIndex < 2)
      tableName = tableName.toUpperCase();
    return checkTableExists(connection, tableName);
  }

  /**
   * return true if table exists
   * @param connection Connection
   * @param tableName String
   * @return boolean
   */
  public boolean checkTableExists(Connection connection, String tableName) {
    // Probes existence by running SELECT (1) FROM tableName; any SQLException, whether from a
    // missing table, missing rights or invalid syntax, yields false. execute returns true when the
    // first result is a result set, which a successful SELECT gives.
    boolean exist = true;
    try {
      PreparedStatement pstmt = connection.prepareStatement("SELECT (1) FROM " +
          tableName);
      exist = pstmt.execute();
      pstmt.close();
    }
    catch (SQLException ex) {
      exist = false;
    }
    return exist;
  }

  /**
   * delete all existing records from the database file
   * @param conn Connection
   * @param tableName String
   */
  public void deleteRecords(Connection conn, String tableName) {
    // Removes every row but keeps the table; errors are recorded in errmsg and printed, not
    // thrown.
    try {
      Statement ostmt = conn.createStatement();
      ostmt.execute("DELETE FROM " + tableName);
      if (debug == 1)
        System.err.println("deleteRecords(" + tableName + ")-OK");
      ostmt.close();
      errmsg += "<br>Existing records have been deleted";
    }
    catch (SQLException e) {
      errmsg += "<br>deleteRecords(" + tableName + ")-" + e;
      System.err.println("deleteRecords(" + tableName + ")-" + e);
      return;
    }
  }

  public void insertRecords(Connection conn, String table[][], String tableName,
                            boolean[] toWrite, int dataType[]) {
    // An empty array inserts nothing and adds no message.
    int rows = table.length;
    if (rows == 0)
      return;
    // Creates the date-time helper on first use for instances made with the one-argument
    // constructor.
    if (datetime == null)
      datetime = new MrcDateTime(driverIndex, hourOffset);
    // The column count comes from the first row; every row needs at least that many cells, and
    // toWrite and dataType must cover them.
    int cols = table[0].length;
    // Passing null as schema keeps tableName exactly as the caller qualified it. One prepared
    // statement is reused for every row.
    String insertStatement = getInsertStatement(table, null, tableName, toWrite, dataType);
    try {
      PreparedStatement ostmt = conn.prepareStatement(insertStatement);
      for (int i = 0; i < rows; i++) {
        // k is the 1-based parameter index and only advances for written columns, so it stays
        // aligned with the placeholders from getInsertStatement.
        int k = 1;
        for (int j = 0; j < cols; j++) {
          if (!toWrite[j])
            continue;
          String tsv = table[i][j].trim();
          switch (dataType[j]) {
            case 10: // text
              ostmt.setString(k, tsv);
              break;
            case 30: // time
            case 31:
            case 32:
              // A blank time becomes midnight; otherwise MrcDateTime normalises the value with
              // target code 30 before Time.valueOf, which needs hh:mm:ss.
              if (tsv.length() == 0)
                tsv = "00:00:00";
              else
                 tsv = datetime.getDefaultDatetime(tsv, dataType[j], 30, hourOffset);
              ostmt.setTime(k, Time.valueOf(tsv));
              break;
            case 20: // date
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
              // A blank date becomes a fixed default; other values are normalised with target code
              // 24 to the yyyy-mm-dd form that Date.valueOf needs.
              if (tsv.length() == 0)
                tsv = "1900-01-01";
              else
                tsv = datetime.getDefaultDatetime(tsv, dataType[j], 24, hourOffset);
              ostmt.setDate(k, Date.valueOf(tsv));
              break;
            case 40: // timestamp
              // A blank timestamp gets a fixed default already in the form Timestamp.valueOf
              // accepts.
              if (tsv.length() == 0)
                tsv = "1900-01-10 00:00:00.000000";
              else {
                tsv = datetime.getDefaultDatetime(tsv, dataType[j], 40, hourOffset);
                // Every dot becomes a colon, then index 10 becomes a space and index 19 a dot: a
                // value shaped yyyy-MM-dd-hh.mm.ss.ffffff turns into yyyy-MM-dd hh:mm:ss.ffffff.
                // The string must be at least 20 characters long for both replacements.
                tsv = tsv.replace('.', ':');
                StringBuffer sb = new StringBuffer(tsv);
                sb = sb.replace(10,11," ");
                sb = sb.replace(19,20,".");
                tsv = sb.toString();
              }
              ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
              break;
            default:
              // Other codes, including numeric and character, are bound as text from the untrimmed
              // cell, leaving any conversion to the driver.
              ostmt.setString(k, table[i][j]);
              break;
          }
          k++;
        }
        // Each row is executed separately; an SQLException ends the loop, rows executed before it
        // are not undone here, and the success message is not added.
        ostmt.execute();
      }
      errmsg += "<br>" + rows + " records have been inserted";
      ostmt.close();
    }
    catch (SQLException e) {
      errmsg += "<br>insertRecords--" + insertStatement + "--" + e;
      System.err.println("<br>insertRecords--" + insertStatement + "--" + e);
    }
  }

  public String getInsertStatement(String table[][], String schema, String tableName, boolean[] toWrite, int[] dataType) {
    // Reads the column count from table[0], so table needs at least one row.
    int cols = table[0].length;
    if (schema != null && schema.length() > 0)
      tableName = schema + "." + tableName;
    // The VALUES list names no columns, so the written columns must match the table's columns in
    // order and number, as they do when the table was created from the same fName and toWrite
    // arrays.
    String insertStatement = "INSERT INTO " + tableName + " VALUES(";
    for (int j = 0; j < cols; j++) {
      if (!toWrite[j])
        continue;
      insertStatement += "?, ";
    }
    // Cuts the trailing comma and space, e.g. three written columns give VALUES(?, ?, ?).
    insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
    insertStatement += ")";
    if (debug == 1)
      System.err.println("Insert Record sql=" + insertStatement);
    return insertStatement;
  }

  public ResultSet getResultSet(Connection conn, String schema, String tableName,
                                String keyName[], String[] keyValue, int[] dataType) {
    // The statement is left open because closing it would also close the returned ResultSet;
    // closing is left to the caller. Returns null if preparing, binding or executing fails.
    String selectStatement = getSelectStatement(schema, tableName,
                                                keyName, keyValue, dataType);
    ResultSet rs = null;
    try {
      PreparedStatement ostmt = conn.prepareStatement(selectStatement);
      bindKeyValues(ostmt, keyName, keyValue, dataType);
      rs = ostmt.executeQuery();
    }
    catch (SQLException e) {
      rs = null;
      errmsg += "<br>getResultSet--" + selectStatement + "--" + e;
      System.err.println("<br>getResultSet--" + selectStatement + "--" + e);
    }
    return rs;
  }

  public void deleteRecord(Connection conn, String schema, String tableName,
                           String keyName[], String[] keyValue, int[] dataType) {
    // Deletes the rows matching all key values; a non-numeric value for a numeric key makes
    // bindKeyValues throw, so nothing is executed and the error is recorded.
    String deleteStatement = getDeleteStatement(schema, tableName,
                                                keyName, keyValue, dataType);
    try {
      PreparedStatement ostmt = conn.prepareStatement(deleteStatement);
      bindKeyValues(ostmt, keyName, keyValue, dataType);
      ostmt.execute();
      errmsg += "<br> Table entry has been deleted";
      ostmt.close();
    }
    catch (SQLException e) {
      errmsg += "<br>deleteRecord--" + deleteStatement + "--" + e;
      System.err.println("<br>deleteRecord--" + deleteStatement + "--" + e);
    }
  }

  private void bindKeyValues(PreparedStatement ps, String keyName[], String[] keyValue,
                             int[] dataType) throws SQLException {
    // No keys means nothing to bind, matching getSelectStatement, which then adds no WHERE clause.
    if (keyName == null)
      return;
    // Parameter i+1 matches the i-th key=? placeholder in keyName order; here dataType is indexed
    // by key position, not by table column.
    for (int i = 0; i < keyName.length; i++) {
      // Numeric keys are bound as BigDecimal from the trimmed text, e.g. " 12.50 " becomes 12.50;
      // a null value becomes SQL NULL of type DECIMAL.
      if (dataType[i] == 0) { // numeric
        if (keyValue[i] == null) {
          ps.setNull(i + 1, Types.DECIMAL);
        }
        else {
          try {
            ps.setBigDecimal(i + 1, new BigDecimal(keyValue[i].trim()));
          }
          catch (NumberFormatException e) {
            // Turning the parse error into an SQLException lets the callers' SQLException handlers
            // record it.
            throw new SQLException("invalid numeric value for " + keyName[i] + ": " + keyValue[i]);
          }
        }
      }
      else {
        // Other keys are bound as text; String.valueOf turns a null value into the text "null".
        ps.setString(i + 1, String.valueOf(keyValue[i]));
      }
    }
  }

  String getSelectStatement(String schema, String fileName,
                                String keyName[], String[] keyValue, int[] dataType) { // dataType:0=decimal, other=character
      // Unlike createDBFile, a non-null empty schema is still quoted, and the file name is not
      // split on a dot or slash.
      if (schema != null)
          schema = getQuotedName(schema);
      fileName = getQuotedName(fileName);
      String tableName = schema + "." + fileName;
      if ( this.driverIndex == Platform.MS_SQL_SERVER) {
          tableName = schema + ".dbo."+fileName;
      }
      if ( driverIndex < 2)
        tableName = tableName.toUpperCase();
      String stmt = "SELECT * FROM " + tableName;
      // Keys are joined with AND in order, e.g. keys A and B give WHERE "A"=? AND "B"=? with
      // default quoting.
      if (keyName != null) {
          stmt += " WHERE";
          int len = keyName.length;
          for (int i = 0; i < len; i++) {
              stmt += " " + getQuotedName(keyName[i]) + "=?";
              if (i < len - 1)
                  stmt += " AND";
          }
      }
      return stmt;
  }

  String getDeleteStatement(String schema, String fileName,
                                String keyName[], String[] keyValue, int[] dataType) { // dataType:0=decimal, other=character
    if (schema != null)
      schema = getQuotedName(schema);
    fileName = getQuotedName(fileName);
    String tableName = schema + "." + fileName;
    if ( this.driverIndex == Platform.MS_SQL_SERVER) {
      tableName = schema + ".dbo."+fileName;
    }
    if (driverIndex < 2)
      tableName = tableName.toUpperCase();
    // WHERE is always added, so keyName must be non-null; placeholder order matches bindKeyValues.
    String stmt = "DELETE FROM " + tableName + " WHERE";
    int len = keyName.length;
    for (int i = 0; i < len; i++) {
      stmt += " " + getQuotedName(keyName[i]) + "=?";
      if (i < len - 1)
        stmt += " AND";
    }
    return stmt;
  }

  public static void main(String[] args) {
  }
}
