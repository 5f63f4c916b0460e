/*
 * Copies rows from one database table into another over JDBC. One source instance (built with a
 * null fromDB) and one target instance (holding the source) are each set up from a parameter
 * string, and start opens their connections. The source builds a SELECT with getStmt and runs it
 * in getResultSet. The target's createTable reads that ResultSet's metadata through
 * setTargetTableInfo to get column names, sizes, scales and internal type codes, has the statement
 * object create the table, then inserts the rows one at a time. start must run before anything
 * that uses stmtObject or conn, and setTargetTableInfo reads fields of fromDB, so it only works on
 * a target instance.
 */
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import rendanix.MrcJDBCDrivers;
import rendanix.MrcSQLObject;
import rendanix.MrcSQLStmt;
import rendanix.MrcServlet;

/**
 * Each instance describes one side of the copy; the same fields act as source settings or target
 * settings depending on which methods are called on it.
 */
class DBTranslator extends MrcServlet {
	/**
	 * dbtyp chooses the driver, URL, table-name form and type map; dbkey is the number of leading
	 * columns used for ORDER BY and as primary key; maxrows 0 copies no rows, a positive value
	 * caps the count and a negative value copies all.
	 */
	int				dbtyp, dbkey, maxrows;
	/**
	 * Used only in log messages; the constructor changes it to "fromDB" for the source side.
	 */
	String			name = "toDB";
	String			dburl;
	String			dbsys;
	String			dblib;
	String			dbtbl;
	String			dbfld;
	String			whrcnd;
	String			dbusr;
	String			dbpwd;
	Connection		conn;
	String 			driverName;
	ResultSet		fromResultSet;
	ResultSetMetaData		fromResultSetMetaData;
	DBTranslator	fromDB;
	boolean			withLib;
	MrcSQLStmt 		stmtObject;
	String			sAddReplace;
	boolean			bCreateTable;		// Allow create the table, may be once if set true
	boolean			bDropTable;	// Allow replace the table
	boolean			bDspmsg;		// Allow display the debug message
	String[]		fromTableFieldName;	// From table field name
	String[]		fromTableFieldTypeName;	// From table field type name
	String[]		toTableFieldName;	// To table field name
	String[]		toTableFieldTypeName;	// To table field type name
	String[]		toTableFieldDesc;	// To table field description
	String[]		toTableKeyName;		// To table key name
	int[]			fromTableFieldType;		// From table field type
	int[]			toTableFieldType;		// To table field type
	int[]			toTableFieldSize;		// To table field size
	int[]			toTableFieldScale;		// To table field scale
	boolean[]		toWrite;	// The Flag for writing the "To table" field
	boolean			toSetPrimaryKey;	// target table has primary key
	/**
	 * Set to the source result set's column count; every per-column array is sized to it.
	 */
	int				toTableColumns;

public				DBTranslator() {
	}

/**
 * Each setting is read from info as KEY followed by a value between lq and rq; for example info
 * "DBTYP(3) DBTBL(ORDERS)" with "(" and ")" gives dbtyp 3 and dbtbl "ORDERS". A null fromDB marks
 * this instance as the source.
 */
public				DBTranslator(DBTranslator fromDB, String info, String lq, String rq) {
	if (fromDB == null) {
		name = "fromDB";
	}
	this.fromDB = fromDB;
	// Missing keys keep these defaults: dbtyp 1, dbfld "*", dbkey 0, the other strings null.
	dbtyp = getIntValue("DBTYP", info, lq, rq, 1);
	dbsys = getStrValue("DBSYS", info, lq, rq, null);
	dbusr = getStrValue("DBUSR", info, lq, rq, null);
	dbpwd = getStrValue("DBPWD", info, lq, rq, null);
	dblib = getStrValue("DBLIB", info, lq, rq, null);
	dbtbl = getStrValue("DBTBL", info, lq, rq, null);
	dbfld = getStrValue("DBFLD", info, lq, rq, "*");
	dbkey = getIntValue("DBKEY", info, lq, rq, 0);
	}

void				start(String arg1, String arg2) {
	// Any schema makes withLib true, so getTableName prefixes it in the default case.
	if (dblib != null) {
		withLib = true;
		}
	// The driver index is set before the statement object is requested, and the connection comes
	// last because it needs the driver name and URL.
	setDriverIndex(dbtyp);
	stmtObject = MrcSQLObject.getSQLStmtObject(this, withLib,
		Integer.valueOf(dbtyp), null, null);
	driverName = MrcJDBCDrivers.driverName[dbtyp];
	dburl = MrcJDBCDrivers.getDatabaseURL(dbtyp, dbsys);
	// conn stays null if the driver or connection fails, since getConnection only logs the error.
	conn = getConnection(driverName, dburl, dbusr, dbpwd);
	}

/**
 * Returns null when there is no connection or the query fails; the result set is scrollable and
 * read-only.
 */
ResultSet			getResultSet() {
	ResultSet			rs = null;
	String				sqlstmt;
	try {
		// A closed connection is reopened, but a null one is not, so a failed start or a
		// closeConnection call makes every later query return null.
		if (conn != null && conn.isClosed()) {
			conn = getConnection(driverName, dburl, dbusr, dbpwd);
			}
		if (conn != null) {
			sqlstmt = getStmt();
			if (bDspmsg) {
				System.err.println("query statement=" + sqlstmt);
				}
			PreparedStatement pstmt = conn.prepareStatement(sqlstmt,
				ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = pstmt.executeQuery();
			}
	   	}
	catch (SQLException e) {
		e.printStackTrace();
		System.err.println("When getResultSet-" + e);
		}
	return rs;
	}

/**
 * Example: dbfld "*", dblib null, dbtbl T, no where condition and dbkey 2 give "SELECT * FROM T
 * ORDER BY 1,2", with T as returned by getQuotedName. The empty WHERE part leaves a double space.
 */
String				getStmt() {
	String sql;
	sql = "SELECT " + dbfld + " FROM " + getTableName(dblib, dbtbl);
	sql += " " + getWhereCond(whrcnd);
	sql += " " + getOrderBy(dbkey);
	return sql;
	}

/**
 * Both names are passed through the statement object's quoting first. dbtyp 2 uses the table
 * alone, dbtyp 3 always puts ".dbo." between schema and table, and any other type adds "schema."
 * only when withLib is set.
 */
String				getTableName(String schema, String tableName) {
	// assume schema and tableName are unquoted. must quote here.
	schema = stmtObject.getQuotedName(schema, false);
	tableName = stmtObject.getQuotedName(tableName, false);
	switch (dbtyp) {
	case 2 :
		break;
	case 3 :
		tableName = schema + ".dbo." + tableName;
		break;
	default :
		tableName = ((withLib ? (schema + ".") : "") + tableName);
		break;
		}
	return tableName;
	}

/**
 * A null or empty condition gives "", so no WHERE clause is added.
 */
String				getWhereCond(String whrcnd) {
	if (whrcnd != null && whrcnd.length() > 0) {
		return "WHERE " + whrcnd;
		}
	else return "";
	}

void				setResultSet(ResultSet rs) {
	fromResultSet = rs;
	}

/**
 * Orders by column position. For num 3 the result is "ORDER BY 1,2,3", and for num 0 or less it is
 * "". The key columns must therefore come first in the selected field list.
 */
String				getOrderBy(int num) {
	String str = "";
	if (num > 0) {
		str += "ORDER BY ";
		for (int i = 1; i <= num; i++) {
			str += i;
			if (i < num) str += ",";
			}
		return str;
		}
	return str;
	}

/**
 * Returns null after logging if the metadata can't be read.
 */
ResultSetMetaData			getResultSetMetaData(ResultSet rs) {
	try {
		return rs.getMetaData();
	   	}
	catch (SQLException e) {
		e.printStackTrace();
		System.err.println("getResultSetMetaData:" + e);
		}
	return null;
	}

void				setResultSetMetaData(ResultSetMetaData rsmtdt) {
	fromResultSetMetaData = rsmtdt;
	}

/**
 * Loads the driver class by name, then connects with the URL alone when userid is null or blank,
 * otherwise with the userid and password. Any failure is logged and null is returned.
 */
synchronized Connection		getConnection(String dName, String url, String userid,
	String password)
{
	if (bDspmsg) {
		System.err.println(
			"Start generating Connection by " + dName);
		System.err.println("driver Name:" + dName);
		System.err.println("DB URL=" + url);
		System.err.println("userid=" + userid);
		System.err.println("password=" + (password != null ? "****" : null));
		}
	Connection tempConn = null;
	try {
		Class.forName(dName);
		if (bDspmsg) {
			System.err.println("Driver has been registered.");
			}
		if (userid == null || userid.trim().length() == 0) {
			if (bDspmsg) {
				System.err.println("getConnection from local");
				}
			tempConn = DriverManager.getConnection(url);
			}
		else tempConn = DriverManager.getConnection(url, userid,
			password);
		if (tempConn != null && bDspmsg) {
			System.err.println("for " + name + " Connection is OK");
			}
		}
	catch (SQLException e) {
		e.printStackTrace();
		System.err.println("for " + name + " Register Driver=:" + e);
		}
	catch (ClassNotFoundException e) {
		e.printStackTrace();
		System.err.println("for " + name + " ClassNotFoundException.");
		}
	return tempConn;
	}

/**
 * The steps run in this order: target column info, an optional existence check, table creation,
 * then the row copy. An error from setTargetTableInfo stops everything before the target is
 * touched.
 */
void				createTable(ResultSet fromRS) {
	String err = null;
	err = setTargetTableInfo(fromRS, dbkey);
	if (err != null) {
		System.err.println(err);
		return;
		}
	// If neither create nor drop is allowed, the target must already exist. If create is allowed,
	// drop is turned off, so create takes precedence.
	if (!bCreateTable && !bDropTable) {
		String tableName = getTableName(dblib, dbtbl);
		boolean exists = checkTableExists(conn, tableName);
		if (exists == false) {
			System.err.println(
				"To DB table-" + tableName + " not found.");
			return;
			}
		}
	else if (bCreateTable) {
		bDropTable = false;
		}
	boolean replace = false;
	// sAddReplace null or starting with N or *N copies no rows. R or *R sets the replace flag. Any
	// other value, such as "A", keeps maxrows.
	if (sAddReplace == null || sAddReplace.toUpperCase().startsWith("N")
		|| sAddReplace.toUpperCase().startsWith("*N"))
		{
		maxrows = 0;	// skip copying data
		}
	else if (sAddReplace.toUpperCase().startsWith("R")
		|| sAddReplace.toUpperCase().startsWith("*R"))
		{
		replace = true;
		}
	// The drop and replace choices are passed as 1 or 0.
	stmtObject.createDBFile(conn, dblib, dbtbl,
		dblib + "_" + dbtbl, fromRS, toTableFieldName, toTableFieldSize,
		toTableFieldScale, toTableFieldType, toTableFieldDesc, toWrite,
		toTableKeyName, toSetPrimaryKey, bDropTable ? 1 : 0,
		replace ? 1 : 0);
	try {
		int jj;
		long count = 0;
		// Only a nonzero maxrows copies rows; the count message below prints either way.
		if (maxrows < 0 || maxrows > 0) {
			// One row buffer is reused for every row, and the insert statement is built from it
			// once.
			String[][] dataTable = new String[1][toTableColumns];// 2-D
			String sql = stmtObject.getInsertStatement(dataTable, dblib,
				dbtbl, toWrite, toTableFieldType);
			PreparedStatement ostmt = conn.prepareStatement(sql);
			Clob[] clobs = new Clob[toTableColumns];
			while (fromRS.next()) {
				for (jj = 0; jj < toTableColumns; jj++) {
					// JDBC columns are 1-based, so array slot jj reads column jj+1.
					dataTable[0][jj] = getFieldValue(
						toTableFieldType[jj], jj + 1, fromRS, dbtyp);
					}
				// When insertOneRecord returns false, copying stops, and count holds the rows
				// inserted up to that point.
				if (stmtObject.insertOneRecord(dataTable, clobs, ostmt,
					toWrite, toTableFieldType) == false)
					{
					break;
					}
				count++;
				// With maxrows 100 the loop stops right after the 100th insert.
				if (maxrows > 0 && maxrows == count) {
					break;
					}
				}
			}
		System.err.println(count
			+ " records have been copied into table "
			+ dblib + "/" + dbtbl);
		}
	catch (SQLException e) {
		e.printStackTrace();
		System.err.println("CopyFile-createTable-" + e);
		}
	}

/**
 * Tests whether a table exists by running SELECT * on it; any SQLException counts as the table not
 * existing.
 */
boolean				checkTableExists(Connection connection, String tableName) {
	PreparedStatement pstmt;
	boolean exist = true;
	try {
		pstmt = connection.prepareStatement("SELECT * FROM " + tableName);
		exist = pstmt.execute();
		pstmt.close();
		}
	catch (SQLException e) {
		exist = false;
		}
	return exist;
	}

/**
 * Returns null on success, or else an error text. All per-column arrays are rebuilt to the source
 * column count and filled from metadata column j = i+1.
 */
String				setTargetTableInfo(ResultSet fromRS, int keys) {
	String err = null;
	int k;
	try {
		fromResultSetMetaData = fromRS.getMetaData();
		toTableColumns = fromResultSetMetaData.getColumnCount();
		fromTableFieldName =  new String[toTableColumns];
		toTableFieldName =  new String[toTableColumns];
		toTableFieldSize = new int[toTableColumns];
		toTableFieldScale = new int[toTableColumns];
		toTableFieldSize = new int[toTableColumns];
		toTableFieldDesc = new String[toTableColumns];
		fromTableFieldTypeName =  new String[toTableColumns];
		fromTableFieldType = new int[toTableColumns];
		toWrite = new boolean[toTableColumns];
		if (bDspmsg) {
			System.err.println(fromDB.dblib + "/" + fromDB.dbtbl +
				" Cols info...");
			}
		for (int i = 0, j = 1; i<toTableColumns; i++, j++) {
			toTableFieldName[i] = fromResultSetMetaData.
				getColumnName(j);
			toTableFieldSize[i] = fromResultSetMetaData.
				getColumnDisplaySize(j);
			toTableFieldScale[i] = fromResultSetMetaData.getScale(j);
			toTableFieldDesc[i] = fromResultSetMetaData.getColumnLabel(j);
			toWrite[i] = true;
			fromTableFieldType[i] = fromResultSetMetaData.
				getColumnType(j);
			fromTableFieldTypeName[i] =	fromResultSetMetaData.
				getColumnTypeName(j);
			// For some conversions
			if (fromDB.dbtyp == 4) {
				// For source type 4, LONGVARCHAR becomes size 20 with scale 0, NUMERIC with a
				// scale above its size gets scale 4, and TIMESTAMP gets size 26.
				if (fromTableFieldType[i] == Types.LONGVARCHAR) {
					toTableFieldSize[i] = 20;
					toTableFieldScale[i] = 0;
					}
				else if (fromTableFieldType[i] == Types.NUMERIC) {
					if (toTableFieldScale[i]
						> toTableFieldSize[i])
					{
						toTableFieldScale[i] = 4;
						}
					}
				else if (fromTableFieldType[i] == Types.TIMESTAMP) {
					toTableFieldSize[i] = 26;
					}
				}
			else if (fromDB.dbtyp == 7) {
				if (fromTableFieldType[i] == Types.DOUBLE
					|| fromTableFieldType[i] == Types.REAL)
				{
					if (toTableFieldScale[i]
						> toTableFieldSize[i])
					{
						toTableFieldScale[i] = 4;
						}
					}
				}
			if (bDspmsg) {
				System.err.println("");
				System.err.print(" name=" + toTableFieldName[i]);
				System.err.print(" size=" + toTableFieldSize[i]);
				System.err.print(" scale=" + toTableFieldScale[i]);
				System.err.print(" type=" + fromTableFieldType[i]);
				System.err.print(" typename=" + fromTableFieldTypeName[i]);
				}
			}
		if (bDspmsg) {
			System.err.println("");
			}
		// An explicit dbfld replaces the metadata names with its comma-separated tokens. For
		// example "A,B,C" needs exactly three source columns. A mismatch is recorded, but keys and
		// types are still computed.
		if (dbfld != null && !dbfld.equals("*")) {
			toTableFieldName = 	getTokens(dbfld, ",");
			if (toTableFieldName.length != toTableColumns) {
				err = "target table fields not matched.";
				}
			}
		// The first keys target names become the primary key columns. With no keys, a one-slot
		// array is passed instead.
		if (keys > 0) {
			toTableKeyName = new String[keys];
			for (k = 0; k < keys; k++) {
				toTableKeyName[k] = toTableFieldName[k];
				}
			toSetPrimaryKey = true;
			}
		else {
			toTableKeyName = new String[1];
			}
		// The map is chosen by the source type and looked up by the metadata type name. Matching
		// is case-sensitive, so type 3 names are lower case.
		Hashtable map = getHashtableMap(fromDB.dbtyp, dbtyp);
		toTableFieldType = getFieldType(map);
		return err;
		}
	catch (SQLException e) {
		e.printStackTrace();
		err = "" + e;
		}
	return err;
	}

/**
 * Numeric type names map to 0, character names to 1, long text to 10, DATE to 24, TIME to 30 and
 * TIMESTAMP to 40. A source type with no case here gets an empty map.
 */
Hashtable			getHashtableMap(int fromdb, int todb) {
	// maps source type names to internal field type codes
	Hashtable map = new Hashtable();
	switch (fromdb) {
	case 0 :
	case 1 :
		map.put("NUMERIC", new Integer(0));
		map.put("SMALLINT", new Integer(0));
		map.put("INTEGER", new Integer(0));
		map.put("BIGINT", new Integer(0));
		map.put("DECIMAL", new Integer(0));
		map.put("REAL", new Integer(0));
		map.put("DOUBLE", new Integer(0));
		map.put("CHAR", new Integer(1));
		map.put("VARCHAR", new Integer(1));
		map.put("GRAPHIC", new Integer(1));
		map.put("VARGRAPHIC", new Integer(1));
		map.put("DATE", new Integer(24));
		map.put("TIME", new Integer(30));
		map.put("TIMESTAMP", new Integer(40));
		break;
	case 3 :
		map.put("char", new Integer(1));
		map.put("varchar", new Integer(1));
		map.put("nchar", new Integer(1));
		map.put("nvarchar", new Integer(1));
		map.put("text", new Integer(10));
		map.put("ntext", new Integer(10));
		map.put("tinyint", new Integer(0));
		map.put("smallint", new Integer(0));
		map.put("int", new Integer(0));
		map.put("bigint", new Integer(0));
		map.put("smallmoney", new Integer(0));
		map.put("money", new Integer(0));
		map.put("numeric", new Integer(0));
		map.put("decimal", new Integer(0));
		map.put("float", new Integer(0));
		map.put("real", new Integer(0));
		map.put("datetime", new Integer(24));
		map.put("smalldatetime", new Integer(24));
		map.put("bit", new Integer(1));
		break;
	case 7 :
		// type name from jdbc
		map.put("TINY", new Integer(0));
		map.put("SHORT", new Integer(0));
		map.put("INT", new Integer(0));
		map.put("LONG", new Integer(0));
		map.put("LONGLONG", new Integer(0));
		map.put("FLOAT", new Integer(0));
		map.put("DOUBLE", new Integer(0));
		map.put("DECIMAL", new Integer(0));
		map.put("DATE", new Integer(24));
		map.put("DATETIME", new Integer(24));
		map.put("TIME", new Integer(30));
		map.put("TIMESTAMP", new Integer(40));
		map.put("YEAR", new Integer(0));
		map.put("CHAR", new Integer(1));
		map.put("VARCHAR", new Integer(1));
		map.put("TEXT", new Integer(10));
		break;
	case 5 :
		// source type name
		map.put("BIGINT", new Integer(0));
		map.put("INTEGER", new Integer(0));
		map.put("SMALLINT", new Integer(0));
		map.put("DECIMAL", new Integer(0));
		map.put("REAL", new Integer(0));
		map.put("DOUBLE", new Integer(0));
		map.put("CHAR", new Integer(1));
		map.put("VARCHAR", new Integer(1));
		map.put("DATE", new Integer(24));
		map.put("TIME", new Integer(30));
		map.put("TIMESTAMP", new Integer(40));
		break;
	case 4 :
		map.put("NUMBER", new Integer(0));
		map.put("LONG", new Integer(0));
		map.put("CHAR", new Integer(1));
		map.put("VARCHAR2", new Integer(1));
		map.put("RAW", new Integer(1));
		map.put("ROWID", new Integer(1));
		map.put("CLOB", new Integer(10));
		map.put("TIMESTAMP", new Integer(40));
		map.put("DATE", new Integer(24));
		break;
		}
	return map;
	}

/**
 * A type name missing from the map gets code 1 and is marked not to be written. For example,
 * "BLOB" from source type 4 is excluded. This needs toWrite already sized by setTargetTableInfo.
 */
int[]				getFieldType(Hashtable nameMap) {
	int[] result;
	int col = fromTableFieldTypeName.length;
	int i;
	result = new int[col];
	for (i = 0; i < col; i++) {
		Integer type = (Integer)nameMap.get(fromTableFieldTypeName[i]);
		if (type != null) {
			result[i] = type.intValue();
			}
		else {
			result[i] = 1;
			toWrite[i] = false;
			}
		}
	return result;
	}

/**
 * Fills row 0 from the next row only. At the end of the result set it returns and leaves the
 * earlier values in place.
 */
void				setDataTable(String[][] resultData, int[] dataType,
	int columns, ResultSet rs)
{
	try {
		if (rs.next()) {
			for (int j=0; j<columns; j++) {
				resultData[0][j] = getFieldValue(dataType[j], j+1,
					rs, dbtyp);
				}
			}
		else return;
		}
	catch (SQLException e) {
		e.printStackTrace();
		System.err.println(e);
		}
	}

/**
 * conn is cleared even if close fails, so later queries are not attempted on it.
 */
void				closeConnection() {
	try {
		if (conn != null && !conn.isClosed()) {
			conn.close();
			}
		}
	catch (SQLException e) {
		e.printStackTrace();
		System.err.println(e);
		}
	conn = null;
	}

/**
 * Finds the first occurrence of key, then the first lq and rq after it, and parses the text
 * between them. lqpos+1 assumes a one-character lq. For example "DBKEY(2)" gives 2. An empty value
 * keeps the default, and non-numeric text throws NumberFormatException.
 */
static int			getIntValue(String key, String pstr, String lq, String rq,
	int dftInt)
{
	int result = dftInt;
	int pos = pstr.indexOf(key);
	if (pos >= 0) {
		int lqpos = pstr.indexOf(lq, pos);
		int rqpos = pstr.indexOf(rq, pos);
		String val = pstr.substring(lqpos + 1, rqpos);
		if (val.length() > 0) {
			result = Integer.parseInt(val);
			}
		}
	return result;
	}

/**
 * Same scan as getIntValue. The value is trimmed only after the empty check, so a blank value
 * becomes "" rather than the default.
 */
static String		getStrValue(String key, String pstr, String lq, String rq,
	String dftStr)
{
	String result = dftStr;
	int pos = pstr.indexOf(key);
	if (pos >= 0) {
		int lqpos = pstr.indexOf(lq, pos);
		int rqpos = pstr.indexOf(rq, pos);
		String val = pstr.substring(lqpos + 1, rqpos);
		if (val.length() > 0) {
			result = val.trim();
			}
		}
	return result;
	}

/**
 * Matches TRUE, T, YES or Y in any case; null and any other text give false.
 */
static boolean		getBooleanOption(String option) {
	if (option != null && (option.toUpperCase().equals("TRUE") ||
		option.toUpperCase().equals("T") ||
		option.toUpperCase().equals("YES") ||
		option.toUpperCase().equals("Y")))
		{
		return true;
		}
	else return false;
	}

}
