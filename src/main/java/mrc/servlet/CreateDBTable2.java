/*
 * Builds and runs dialect-specific SQL to create, drop, empty, fill, query and delete from
 * database tables that are described by parallel column arrays. CreateDBTable2 picks quoting, type
 * names and table-name form from driverIndex, which is fixed at construction. createDBFile is the
 * main entry: it normalises the table name, asks getCreateTableStatemet for the DDL, then drives
 * doDropTable, createTable, deleteRecords and insertRecords according to dltTable and replace.
 * Every operation appends its outcome to the shared errmsg text instead of throwing, and sets the
 * createdNewTable and droppedTable flags that callers read afterwards.
 */
package mrc.servlet;

import GARTANIA.MRCConnUser;

import com.jaldelor.util.Embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import mrc.common.DBConnProperties;
import mrc.common.Platform;

import org.springframework.util.StringUtils;

public class CreateDBTable2 {

	/**
	 * Platform constant that selects identifier quoting, the column type mapping and the
	 * table-name form used by every statement builder.
	 */
	private int driverIndex;
	/**
	 * Offset passed both to MrcDateTime and to each getDefaultDatetime call when date and time
	 * cells are converted.
	 */
	private int h_offset;
	/**
	 * Only the value 1 turns on the extra diagnostic printing in createTable, deleteRecords and
	 * getInsertStatement.
	 */
	private int debug;
	/**
	 * Set here only by the three-argument constructor; insertRecords creates it on demand when the
	 * one-argument constructor was used.
	 */
	private MrcDateTime datetime;
	/**
	 * Accumulates HTML-flavoured status and error text across calls; only createDBFile clears it,
	 * so other public methods keep appending to earlier text.
	 */
	private String errmsg = "";
	public boolean createdNewTable;
	public boolean droppedTable;
	/**
	 * Needed only when rows for an MRCDCTAA table are inserted in embedded mode, where the session
	 * supplies the connection settings and user.
	 */
	private HttpServletRequest req;

	public CreateDBTable2(int driverIndex) {
		this.driverIndex = driverIndex;
	}

	public CreateDBTable2(int driverIndex, int h_offset, int debug) {
		this.driverIndex = driverIndex;
		this.h_offset = h_offset;
		this.debug = debug;
		this.datetime = new MrcDateTime(driverIndex, h_offset);
	}

	public String getMessage() {
		return errmsg;
	}

	/**
	 * The column arrays are parallel, indexed by column, and toWrite picks the columns that appear
	 * in both the DDL and the inserts. dataType codes map to 0 numeric, 1 fixed text, 10 long
	 * text, 20 to 26 dates, 30 to 32 times and 40 timestamps.
	 */
	public void createDBFile(Connection connection, String schema, String fileName, String fileDesc, Object table,
			String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
			boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey, int dltTable, int replace) {
		errmsg = "";
		droppedTable = false;
		createdNewTable = false;
		
		// if 'schema' is included in 'fileName'
		int pos = fileName.indexOf(".");
		if (pos < 0) { pos = fileName.indexOf("/"); }
		if (pos > 0) {
			schema = fileName.substring(0, pos).trim();
			fileName = fileName.substring(pos + 1).trim();
		}
		if (schema != null && schema.length() > 0) {
			schema = getQuotedName(schema);
		}
		fileName = getQuotedName(fileName);
		// With default quoting this yields "LIB"."ORDERS"; SQL Server gets [LIB].dbo.[ORDERS], and
		// Advantage drops the schema unless the name contains MRCDCTAA.
		String tableName = schema + "." + fileName;
		if (driverIndex == Platform.MS_SQL_SERVER) {
			tableName = schema + ".dbo." + fileName;
		}
		if (driverIndex == Platform.ADVANTAGE && fileName.contains("MRCDCTAA") == false) {
			tableName = fileName;
		}
		// For driver indexes below 2 the whole qualified name is uppercased after quoting.
		if (driverIndex < 2) {
			if (schema != null) { 
				schema = schema.toUpperCase();
			}
			tableName = tableName.toUpperCase();
		}

		String crtTableStmt = getCreateTableStatemet(tableName, fileDesc, fName, fieldLength, decimalLength, dataType,
				fieldDescription, toWrite, primaryKey, setPrimaryKey);
		// get_PCDB2FieldDef appends NOT NULL WITH DEFAULT; for PostgreSQL and Progress the WITH
		// DEFAULT part is removed, leaving NOT NULL, and PostgreSQL also loses any double quotes.
		if (driverIndex == Platform.POSTGRESQL) {
			crtTableStmt = crtTableStmt.replaceAll("\"", "");
			crtTableStmt = crtTableStmt.replaceAll("WITH DEFAULT", "");
		} else if (driverIndex == Platform.PROGRESS) {
			crtTableStmt = crtTableStmt.replaceAll("WITH DEFAULT", "");
		}

		/*** dltTable: 	2 = drop table only
		 * 				3 = create table only
		 * 				other values above 1 = drop table, then create table
		 * 				1 = drop and recreate the table if it already exists
		 * 				0 = keep an existing table */ 
		if (dltTable > 1) { 
			// These branches run before the null check on table, so they need no row data and
			// never insert.
			if (dltTable == 3) {
				createTable(connection, crtTableStmt, tableName, 1);
				return;
			}
			doDropTable(connection, tableName, 0);
			if (dltTable == 2) { return; }
			createTable(connection, crtTableStmt, tableName, 1);
			return;
		}

		// For dltTable 0 or 1 a null table means nothing is created, deleted or inserted.
		if (table == null) {
			return;
		}
		
		// Checked once up front, so a table created on the next line still counts as new and is
		// not dropped again by the dltTable == 1 branch.
		boolean isNewTable = !(checkTableExists(connection, tableName));
		if (isNewTable) {
			createTable(connection, crtTableStmt, tableName, 0);
		}

		if (dltTable == 1) {
			if (!isNewTable) {
				doDropTable(connection, tableName, 0);
				createTable(connection, crtTableStmt, tableName, 1);
			}
		} else if (!isNewTable && replace == 1) {
			deleteRecords(connection, tableName);
		}

		// Rows are written only when the data is a String[][]; any other non-null object just
		// triggers the table handling above.
		if (table instanceof String[][]) {
			insertRecords(connection, (String[][]) table, tableName, toWrite, dataType, fieldLength);
		}
	}

	/**
	 * Trims the name and wraps it in the dialect's delimiters: brackets for Access and SQL Server,
	 * backticks for MySQL, spaces for PostgreSQL and double quotes otherwise; null is returned
	 * unchanged.
	 */
	public String getQuotedName(String name) {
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
			case Platform.POSTGRESQL:
				lc = ' ';
				rc = ' ';
				break;
			}
			name = lc + name.trim() + rc;
		}
		return name;
	}

	public String getCreateTableStatemet(String tableName, String fileDesc, String[] fName, int[] fieldLength,
			int[] decimalLength, int[] dataType, String[] fieldDescription, boolean[] toWrite, String[] primaryKey,
			boolean setPrimaryKey) {
		// The result looks like CREATE TABLE t (`A` CHAR (10), `B` DECIMAL (7,2), PRIMARY KEY(`A`)
		// ) on MySQL.
		String crtTableStmt = "CREATE TABLE " + tableName + " ("
				+ getColumnDefinition(fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite);
		int len = 0;
		if (setPrimaryKey) {
			// Key names are counted up to the first null entry, so the array may be longer than
			// the key list.
			for (int i = 0; i < primaryKey.length; i++) {
				if (primaryKey[i] == null) { break; }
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
	 * Each written column adds "name type, " and the final two characters are cut, so two columns
	 * give "name1 type1, name2 type2"; with no written columns the result is empty.
	 */
	public String getColumnDefinition(String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType,
			String[] fieldDescription, boolean[] toWrite) {
		String result = "";
		int len = fName.length;
		int counter = 0;

		for (int i = 0; i < len; i++) {
			if (toWrite[i]) {
				counter++;
				result += getQuotedName(fName[i]) + " "
						+ getDataTypeDef(fieldLength[i], decimalLength[i], dataType[i], fieldDescription[i]) + ", ";
			}
		}
		if (counter > 0) {
			result = result.substring(0, result.length() - 2);
		}
		return result;
	}

	/**
	 * PostgreSQL shares the DB2 and Progress mapping, and any driver not listed falls back to the
	 * MySQL mapping.
	 */
	public String getDataTypeDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		switch (driverIndex) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS: // iSeries
			return get_iSerisDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.MS_ACCESS:
			return get_MSAccessFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.MS_SQL_SERVER:
			return get_MSSQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.ORACLE_THIN:
			return get_OracleFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.PROGRESS:
			return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.MYSQL:
			return get_MySQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.POSTGRESQL:
			return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.DERBY:
			return get_DerbyFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.ADVANTAGE:
			return get_AdvantageFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		}

		return get_MySQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
	}

	/**
	 * Access has a single DATETIME type, so date and time codes map to it; numerics become DOUBLE
	 * with decimals and LONG without, ignoring the length.
	 */
	public String get_MSAccessFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
		case 0:
			if (decimalLength > 0) {
				result += "DOUBLE";
			} else {
				result += "LONG";
			}
			break;
		case 1:
			result += "VARCHAR (" + fieldLength + ")";
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 30:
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

	String get_MySQLFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
		case 0:
			result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "CHAR (" + fieldLength + ")";
			break;
		case 10:
			result += "TEXT ";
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
		case 40:
			result += "TIMESTAMP";
			break;
		default:
			result += "CHAR (" + fieldLength + ")";
			break;
		}
		return result;
	}

	/**
	 * Code 10 becomes an unsized VARCHAR here, while unknown codes fall back to VARCHAR of the
	 * field length.
	 */
	String get_DerbyFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
		case 0:
			result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR (" + fieldLength + ")";
			break;
		case 10:
			result += "VARCHAR ";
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
		case 40:
			result += "TIMESTAMP";
			break;
		default:
			result += "VARCHAR (" + fieldLength + ")";
			break;
		}
		return result;
	}
	
	String get_AdvantageFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
		case 0:
			result += "NUMERIC (" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR (" + fieldLength + ")";
			break;
		case 10:
			result += "VARCHAR ";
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
		case 40:
			result += "TIMESTAMP";
			break;
		default:
			result += "VARCHAR (" + fieldLength + ")";
			break;
		}
		return result;
	}


	/**
	 * Every column gets NOT NULL WITH DEFAULT; code 10 is not listed, so it falls to the CHAR
	 * default.
	 */
	String get_PCDB2FieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
		case 0:
			result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "CHAR (" + fieldLength + ")";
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
		case 40:
			result += "TIMESTAMP";
			break;
		default:
			result += "CHAR (" + fieldLength + ")";
			break;
		}
		result += " NOT NULL WITH DEFAULT";
		return result;
	}

	/**
	 * Oracle maps both date and time codes to DATE, and code 12 is the only place VARCHAR2 is
	 * chosen explicitly besides the default.
	 */
	String get_OracleFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
			case 0:
				result += "NUMBER (" + fieldLength + "," + decimalLength + ")";
				break;
			case 1:
				result += "CHAR (" + fieldLength + ")";
				break;
			case 10:
				result += "CLOB ";
				break;
			case 12:
				result += "VARCHAR2 (" + fieldLength + ")";
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26: 
			case 30:
			case 31:
			case 32:
				result += "DATE";
				break;
			case 40:
				result += "TIMESTAMP";
				break;
			default:
				result += "VARCHAR2 (" + fieldLength + ")";
				break;
		}
		return result;
	}

	/**
	 * Codes 40 and anything unlisted become CHAR of the field length.
	 */
	String get_MSSQLFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		switch (dataType) {
			case 0:
				result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
				break;
			case 1:
				result += "CHAR (" + fieldLength + ")";
				break;
			case 10:
				result += "TEXT ";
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
			default:
				result += "CHAR (" + fieldLength + ")";
				break;
		}
		return result;
	}

	String get_iSerisDB2FieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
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
			case 40:
				result += "TIMESTAMP";
				break;
			default:
				result += "CHAR (" + fieldLength + ")";
				break;
		}
		result += " NOT NULL WITH DEFAULT";

		return result;
	}

	/**
	 * Because of the fall-through the last matching check wins; for the iSeries driver and "DATE"
	 * the iSeries, Oracle, DB2 and MySQL checks each set 24, and an unlisted driver or unmatched
	 * name keeps -1.
	 */
	public int getDataTypeByColName(String tName) {
		int result = -1;

		// each case falls through into the checks of the following cases
		switch (driverIndex) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS: // iSeries
			if (tName.equals("DECIMAL")) {
				result = 0;
			} else if (tName.equals("CHAR")) {
				result = 1;
			} else if (tName.equals("DATE")) {
				result = 24;
			} else if (tName.equals("TIME")) {
				result = 30;
			}
		case Platform.MS_ACCESS:
			if (tName.equals("DOUBLE") || tName.equals("LONG")) {
				result = 0;
			} else if (tName.equals("VARCHAR")) {
				result = 1;
			} else if (tName.equals("DATETIME")) {
				result = 24;
			}
		case Platform.MS_SQL_SERVER:
			if (tName.equals("DECIMAL")) {
				result = 0;
			} else if (tName.equals("CHAR")) {
				result = 1;
			} else if (tName.equals("DATETIME")) {
				result = 24;
			}
		case Platform.ORACLE_THIN: // Oracle
			if (tName.equals("NUMBER")) {
				result = 0;
			} else if (tName.equals("VARCHAR2")) {
				result = 1;
			} else if (tName.equals("DATE")) {
				result = 24;
			}
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.PROGRESS:
			if (tName.equals("DECIMAL")) {
				result = 0;
			} else if (tName.equals("CHAR")) {
				result = 1;
			} else if (tName.equals("DATE")) {
				result = 24;
			} else if (tName.equals("TIME")) {
				result = 30;
			}
		case Platform.MYSQL: // MySQL
			if (tName.equals("DECIMAL")) {
				result = 0;
			} else if (tName.equals("CHAR")) {
				result = 1;
			} else if (tName.equals("DATE")) {
				result = 24;
			} else if (tName.equals("TIME")) {
				result = 30;
			}
			break;
		}
		return result;
	}

	/**
	 * Failures are only recorded in errmsg and stderr, so createDBFile goes on to createTable even
	 * when the drop failed.
	 */
	public void doDropTable(Connection conn, String tableName, int debug) {

		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DROP TABLE " + tableName);
			ostmt.close();
			droppedTable = true;
			errmsg += ("<br> Table " + tableName + " has been dropped");
		} catch (SQLException e) {
			errmsg += ("<br>doDropTable(" + tableName + ")-" + e);
			System.err.println("doDropTable(" + tableName + ")-" + e);
		}
	}

	public boolean createTable(Connection conn, String stmt, String tableName, int afterdrop) {

		// live data (MRCDCTAA) tables are only created in embedded mode over an embedded connection
		String cstr = conn.toString();
		if (Embedded.isEmbedded() && tableName.indexOf("MRCDCTAA") > 0
				&& cstr.toLowerCase().indexOf("embed") < 0) {
			return false;
		}
		System.out.println("===========> Create table with sql=" + stmt);
		try {
			Statement ostmt = conn.createStatement();
			ostmt.executeUpdate(stmt);
			ostmt.close();
			errmsg += ("Table " + tableName + " has been created.");
			createdNewTable = true;

			if (debug == 1) {
				System.err.println("New table has been created(" + stmt + ")");
			}

		} catch (SQLException e) {
			errmsg += ("creating table failed-" + stmt + "--" + e);
			e.printStackTrace();
		}

		// false is returned on every path, so callers learn the outcome from createdNewTable and
		// getMessage instead.
		return false;
	}

	/**
	 * Builds the qualified name the same way as createDBFile minus the separator split and the
	 * Advantage case, then probes it.
	 */
	public boolean checkTableExists(Connection connection, String fileName, String schema) {
		schema = getQuotedName(schema);
		fileName = getQuotedName(fileName);
		String tableName = schema + "." + fileName;
		if (driverIndex == Platform.MS_SQL_SERVER) {
			tableName = schema + ".dbo." + fileName;
		}
		if (driverIndex < 2) {
			tableName = tableName.toUpperCase();
		}
		return checkTableExists(connection, tableName);
	}

	public boolean checkTableExists(Connection connection, String tableName) {
		boolean exist = true;

		try {
			// Any SQLException, not only a missing table, is reported as non-existence; execute
			// returns true because a SELECT yields a result set.
			PreparedStatement pstmt = connection.prepareStatement("SELECT (1) FROM " + tableName);
			exist = pstmt.execute();
			pstmt.close();
		} catch (SQLException e) {
			exist = false;
		}
		return exist;
	}

	public void deleteRecords(Connection conn, String tableName) {
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DELETE FROM " + tableName); 
			if (debug == 1) {
				System.err.println("deleteRecords(" + tableName + ")-OK");
			}
			ostmt.close();
			errmsg += ("Existing records have been deleted.");
		} catch (SQLException e) {
			errmsg += ("deleteRecords(" + tableName + ")-" + e);
			System.err.println("deleteRecords(" + tableName + ")-" + e);
		}
	}

	/**
	 * Cells are bound in column order, skipping columns whose toWrite is false, so parameter k
	 * matches the placeholder order built by getInsertStatement and the column order of the DDL.
	 */
	public void insertRecords(Connection conn, String[][] table, String tableName, boolean[] toWrite, int[] dataType,
			int[] fieldLength) {
		int rows = table.length;
		if (rows == 0) {
			return;
		}
		if (datetime == null) {
			datetime = new MrcDateTime(driverIndex, h_offset);
		}
		// The column count comes from the first row; every row and the toWrite, dataType and
		// fieldLength arrays must be at least this long.
		int cols = table[0].length;
		String insertStatement = getInsertStatement(table, null, tableName, toWrite, dataType);

		Connection conn0 = null;
		try {
			// live data (MRCDCTAA) in embedded mode is inserted through a separate embedded connection
			if (Embedded.isEmbedded() && tableName.indexOf("MRCDCTAA") >= 0) {
				HttpSession ses = req.getSession();
				DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
				String dbSeq = dbprop.portDsp;
				HttpSession session = req.getSession();
				MRCConnUser mrcuser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
				String user = mrcuser.getUser();
				conn0 = Embedded.conn(dbSeq, dbprop.dbtype, user);
			} else {
				conn0 = conn;
			}
			PreparedStatement ostmt = conn0.prepareStatement(insertStatement);

			for (int i = 0; i < rows; i++) {
				int k = 1;
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						// Numeric and default cells use the raw cell text, while long-text, date,
						// time and timestamp cells use this trimmed copy.
						String tsv = table[i][j].trim();
						switch (dataType[j]) {
						case 0:
							if (driverIndex == Platform.POSTGRESQL) {
								try {
									// A value that does not parse as a double leaves the switch
									// unbroken and is bound as text on the next line.
									double val = Double.parseDouble(table[i][j]);
									ostmt.setDouble(k, val);
									break;
								} catch (NumberFormatException e) {
									// bound as text below
								}
							}
							ostmt.setString(k, table[i][j]);
							break;
						case 10:
							// Long text is cut to fieldLength characters, so a length of 5 turns
							// "abcdefg" into "abcde".
							if (tsv.length() > (fieldLength[j])) {
								tsv = tsv.substring(0, (fieldLength[j]));
							}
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
								tsv = datetime.getDefaultDatetime(tsv, dataType[j], 24, h_offset);
							}
							ostmt.setDate(k, Date.valueOf(tsv));
							break;
						case 30:
						case 31:
						case 32:
							if (tsv.length() == 0) {
								tsv = "00:00:00";
							} else {
								tsv = datetime.getDefaultDatetime(tsv, dataType[j], 30, h_offset);
							}
							ostmt.setTime(k, Time.valueOf(tsv));
							break;
						case 40:
							if (tsv.length() == 0) {
								tsv = ("1900-01-10 00:00:00.000000");
							} else {
								tsv = datetime.getDefaultDatetime(tsv, dataType[j], 40, h_offset);
								// A converted value shaped YYYY-MM-DD-hh.mm.ss.ffffff becomes
								// YYYY-MM-DD-hh:mm:ss:ffffff, then index 10 turns into a space and
								// index 19 into a dot, giving the YYYY-MM-DD hh:mm:ss.ffffff form
								// Timestamp.valueOf accepts.
								tsv = tsv.replace('.', ':');
								StringBuffer sb = new StringBuffer(tsv);
								sb = sb.replace(10, 11, " ");
								sb = sb.replace(19, 20, ".");
								tsv = sb.toString();
							}
							ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
							break;
						default:
							tsv = table[i][j];
							// drop extra characters
							if (tsv.length() > fieldLength[j]) { 
								tsv = tsv.substring(0, fieldLength[j]);
							}
							ostmt.setString(k, tsv);
							break;
						}
						k++;
					}
				}
				// Each row is executed on its own; if a later row fails, earlier rows stay
				// inserted and the remaining rows are skipped.
				ostmt.execute();
			}
			errmsg += (" " + rows + " records have been inserted. ");
			ostmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			errmsg += ("<br>insertRecords--" + insertStatement + "--" + e);
			System.err.println("<br>insertRecords--" + insertStatement + "--" + e);
		} finally {
			// Only the separately opened embedded connection is closed; the caller's connection
			// stays open.
			if (Embedded.isEmbedded() && tableName.indexOf("MRCDCTAA") >= 0) {
				Embedded.closeConn(conn0);
			}
		}
	}

	/**
	 * No column list is emitted, so the table's columns must be exactly the written columns in the
	 * same order.
	 */
	public String getInsertStatement(String[][] table, String schema, String tableName, boolean[] toWrite,
			int[] dataType) {
		int cols = table[0].length;
		if (schema != null && schema.length() > 0) {
			tableName = schema + "." + tableName;
		}
		if (driverIndex == Platform.POSTGRESQL) {
			tableName = tableName.replaceAll("\"", "");
		}

		// live data (MRCDCTAA) table names are used without quoting
		if (tableName.indexOf("MRCDCTAA") > 0) {
			if (driverIndex == Platform.MS_SQL_SERVER) {  // MSSQL
				tableName = StringUtils.replace(tableName, "[", "");
				tableName = StringUtils.replace(tableName, "]", "");
				tableName = StringUtils.replace(tableName, "dbo.", "");
			} else if (driverIndex == Platform.MYSQL) { // MySQL
				tableName = StringUtils.replace(tableName, "`", "");
			}
		}

		String insertStatement = "INSERT INTO " + tableName + " VALUES(";
		for (int j = 0; j < cols; j++) {
			if (toWrite[j]) {
				insertStatement += "?, ";
			}
		}
		insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
		insertStatement += ")";

		if (debug == 1) {
			System.err.println("Insert Record sql=" + insertStatement);
		}
		return insertStatement;
	}

	/**
	 * The statement is left open because the returned ResultSet depends on it; the caller owns
	 * both, and null means the query failed.
	 */
	public ResultSet getResultSet(Connection conn, String schema, String tableName, String[] keyName, String[] keyValue,
			int[] dataType) {

		String selectStatement = getSelectStatement(schema, tableName, keyName, keyValue, dataType);
		ResultSet rs = null;
		try {
			PreparedStatement ostmt = conn.prepareStatement(selectStatement);
			setKeyValues(ostmt, keyName, keyValue, dataType);
			rs = ostmt.executeQuery();
		}

		catch (SQLException e) {
			e.printStackTrace();
			rs = null;
			errmsg += ("<br>getResultSet--" + selectStatement + "--" + e);
			System.err.println("<br>getResultSet--" + selectStatement + "--" + e);
		}
		return rs;
	}

	/**
	 * keyName must be non-null, since getDeleteStatement reads its length without checking.
	 */
	public void deleteRecord(Connection conn, String schema, String tableName, String[] keyName, String[] keyValue,
			int[] dataType) {
		String deleteStatement = getDeleteStatement(schema, tableName, keyName, keyValue, dataType);
		try {
			PreparedStatement ostmt = conn.prepareStatement(deleteStatement);
			setKeyValues(ostmt, keyName, keyValue, dataType);
			ostmt.execute();
			errmsg += ("<br> Table entry has been deleted");
			ostmt.close();
		} catch (SQLException e) {
			errmsg += ("<br>deleteRecord--" + deleteStatement + "--" + e);
			System.err.println("<br>deleteRecord--" + deleteStatement + "--" + e);
		}
	}

	/**
	 * Keys are bound positionally from 1 in keyName order; for PostgreSQL, numeric keys that parse
	 * are bound as doubles and the rest as strings.
	 */
	private void setKeyValues(PreparedStatement ostmt, String[] keyName, String[] keyValue, int[] dataType)
			throws SQLException {
		if (keyName == null) {
			return;
		}
		for (int i = 0; i < keyName.length; i++) {
			String value = keyValue[i];
			if (dataType[i] == 0 && driverIndex == Platform.POSTGRESQL && value != null) {
				try {
					ostmt.setDouble(i + 1, Double.parseDouble(value.trim()));
					continue;
				} catch (NumberFormatException e) {
					// bound as text below
				}
			}
			ostmt.setString(i + 1, value);
		}
	}

	/**
	 * Only keyName shapes the statement; keyValue and dataType are applied later by setKeyValues.
	 */
	String getSelectStatement(String schema, String fileName, String[] keyName, String[] keyValue, int[] dataType) {
		if (schema != null) {
			schema = getQuotedName(schema);
		}
		fileName = getQuotedName(fileName);
		String tableName = schema + "." + fileName;
		if (driverIndex == Platform.MS_SQL_SERVER) {
			tableName = schema + ".dbo." + fileName;
		}
		if (driverIndex < 2) {
			tableName = tableName.toUpperCase();
		}

		String stmt = "SELECT * FROM " + tableName;
		if (keyName != null) {
			stmt += " WHERE";
			int len = keyName.length;
			// Two keys A and B give WHERE "A"=? AND "B"=? with default quoting.
			for (int i = 0; i < len; i++) {
				stmt += (" " + getQuotedName(keyName[i]) + "=?");
				if (i < len - 1) {
					stmt += " AND";
				}
			}
		}
		return stmt;
	}

	String getDeleteStatement(String schema, String fileName, String[] keyName, String[] keyValue, int[] dataType) {
		if (schema != null) {
			schema = getQuotedName(schema);
		}
		fileName = getQuotedName(fileName);
		String tableName = schema + "." + fileName;
		if (driverIndex == Platform.MS_SQL_SERVER) {
			tableName = schema + ".dbo." + fileName;
		}
		if (driverIndex < 2) {
			tableName = tableName.toUpperCase();
		}
		// Every key becomes a condition, so all rows matching the full key set are deleted.
		String stmt = "DELETE FROM " + tableName + " WHERE";
		int len = keyName.length;
		for (int i = 0; i < len; i++) {
			stmt += (" " + getQuotedName(keyName[i]) + "=?");
			if (i < len - 1) {
				stmt += " AND";
			}
		}
		return stmt;
	}

	public static void main(String[] args) {
	}
	public HttpServletRequest getReq() {
		return req;
	}
	/**
	 * Must be called before insertRecords writes an MRCDCTAA table in embedded mode, because that
	 * path reads the session from this request.
	 */
	public void setReq(HttpServletRequest req) {
		this.req = req;
	}
}
