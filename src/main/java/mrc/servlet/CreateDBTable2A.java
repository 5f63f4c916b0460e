/*
 * Builds the SQL CREATE TABLE text for one target database, chosen by the platform code passed to
 * the constructor. createTableStr qualifies and quotes the table name through fullTableName.
 * getCreateTableStatemet then wraps the column list from getColDefinition, which quotes each
 * column name and asks getDataTypeDef for its type. getDataTypeDef picks a per-platform builder
 * that maps an integer type code to a SQL type, and code 99 goes through other to use the row's
 * own type text.
 */
package mrc.servlet;

import GARTANIA.CreateTable2;

import com.jaldelor.model.AppField;
import com.jaldelor.util.MrcToolProperties;

import java.util.List;

import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

public class CreateDBTable2A {
	/**
	 * Compared with the Platform constants; codes below 2 also force upper-case names.
	 */
	private int dbtype;

	public CreateDBTable2A(int dbtype) {
		super();
		this.dbtype = dbtype;
		// Logs the platform code to standard output on each construction.
		System.out.printf("CreateDBTable2A constructor: %d %n", dbtype);
	}

	public String createTableStr(String schema, String fileName, String fileDesc, List<CreateTable2.Row> rows) {

		String tableName = fullTableName(schema, fileName);
		String crtTableStmt = getCreateTableStatemet(tableName, fileDesc, rows);
		// replace after
		if (dbtype == Platform.POSTGRESQL) {
			// These two platforms share the PC DB2 builder, whose " NOT NULL WITH DEFAULT" suffix
			// is cut here to " NOT NULL ".
			crtTableStmt = crtTableStmt.replaceAll("WITH DEFAULT", "");
		} else if (dbtype == Platform.PROGRESS) {
			crtTableStmt = crtTableStmt.replaceAll("WITH DEFAULT", "");
		}
		return crtTableStmt;
	}

	public String fullTableName(String schema, String fileName) {
		// Advantage gets the bare file name, with no schema, splitting or quoting.
		if (dbtype == Platform.ADVANTAGE) {
			return fileName;
		}
		// A '.' is preferred over '/'. The split happens only when the separator is past position
		// 0, and a schema found in the name replaces the argument. For MySQL, "LIB/CUST" becomes
		// `LIB`.`CUST`.
		int pos = fileName.indexOf(".");
		if (pos < 0) {
			pos = fileName.indexOf("/");
		}
		if (pos > 0) {
			schema = fileName.substring(0, pos).trim();
			fileName = fileName.substring(pos + 1).trim();
		}
		if (dbtype == Platform.POSTGRESQL) {
		}
		if (schema != null && schema.length() > 0) {
			schema = getQuotedName(schema);
		}
		fileName = getQuotedName(fileName);
		String tableName = schema + "." + fileName;
		// SQL Server puts the dbo owner between the parts, giving for example [LIB].dbo.[CUST].
		if (dbtype == Platform.MS_SQL_SERVER) {
			tableName = schema + ".dbo." + fileName;
		}
		// A name that still holds a dot after the first split, as with "A.B.C", keeps two parts.
		// Otherwise the default_snowflake_schema tool property, DBO if it is unset, is inserted
		// between the schema and the name.
		if (dbtype == Platform.SNOWFLAKE && !fileName.contains(".")) // Snowflake
		{
			String schemax = MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO").trim();
			tableName = schema + "." + schemax + "." + fileName;
		}
		// Platform codes below 2 upper-case the whole qualified name, quoted parts included.
		if (dbtype < 2) {
			if (schema != null) {
				schema = schema.toUpperCase();
			}
			tableName = tableName.toUpperCase();
		}
		return tableName;
	}

	public String getCreateTableStatemet(String tableName, String fileDesc, List<CreateTable2.Row> rows) {
		// The result has the form CREATE TABLE name (defs ) with no trailing semicolon; an empty
		// row list gives empty parentheses.
		String crtTableStmt = "CREATE TABLE " + tableName + " (" + getColDefinition(rows);
		crtTableStmt += " )";
		return crtTableStmt;
	}

	public String getColDefinition(List<CreateTable2.Row> rows) {
		String result = "";
		int len = rows.size();
		for (int i = 0; i < len; i++) {
			CreateTable2.Row row = rows.get(i);
			String name = row.fldname;
			name = AppField.originalName(name);
			if (dbtype < 2) {
				name = name.toUpperCase();
			}
			int dec = row.flddec;
			// A non-null but blank decimal text replaces the numeric decimals with the 99999999
			// marker read by other; a null flddecp keeps flddec.
			if (row.flddecp != null && row.flddecp.trim().equals("")) {
				dec = 99999999;
			}
			// Each definition ends with a comma and stripEnd removes the trailing ones, so no
			// separator follows the last column.
			result += getQuotedName(name) + " " + getDataTypeDef(row.fldlen, dec, row.fldtype, row.other) + ",";
		}
		result = StringUtils.stripEnd(result, ",");
		return result;
	}

	public String getQuotedName(String name) {
		if (name != null) {
			// Double quotes are the default; Access and SQL Server use brackets and MySQL uses
			// backticks. The name is trimmed inside the quotes, and null comes back unchanged.
			char lc = '"';
			char rc = '"';
			switch (dbtype) {
			case Platform.MS_ACCESS: // msaccess
			case Platform.MS_SQL_SERVER: // mssql
				lc = '[';
				rc = ']';
				break;
			case Platform.MYSQL: // mysql
				lc = '`';
				rc = '`';
			default:
				break;
			}
			name = lc + name.trim() + rc;
		}
		return name;
	}

	public String getDataTypeDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		// PostgreSQL and Progress reuse the PC DB2 builder, Snowflake reuses the SQL Server one,
		// and codes not listed fall back to MySQL.
		switch (dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS: // iDB2PC
		case Platform.DB2_OS400_CLIENT_ACCESS: // iDB2 somehow
			return get_iSerisDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.MS_ACCESS: // MSAccess
			return get_MSAccessFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.MS_SQL_SERVER: // MSSQL
			return get_MSSQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.ORACLE_THIN: // Oracle
			return get_OracleFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.DB2_WINDOWS_NET: // DB2 PC Server
			return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.DB2_WINDOWS_APP:
			return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.MYSQL: // MySQL
			return get_MySQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.POSTGRESQL:
			return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.PROGRESS:
			return get_PCDB2FieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.DERBY: // Derby
			return get_DerbyFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.ADVANTAGE: // Advantage
			return get_AdsFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		case Platform.SNOWFLAKE: // Snowflake same as MSSQL
			return get_MSSQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		default:
			return get_MySQLFieldDef(fieldLength, decimalLength, dataType, fieldDescription);
		}
	}

	// ------------------------------------------------------
	// MSAccess Field Definitions
	// ------------------------------------------------------
	public String get_MSAccessFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Numbers ignore the width: any positive decimal count gives DOUBLE, otherwise LONG. Every
		// date and time code becomes DATETIME, while codes 40 and 10 fall through to VARCHAR.
		switch (dataType) {
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		case 0:
			if (decimalLength > 0) {
				result += "DOUBLE";
			} else {
				result += "LONG";
			}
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
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		}
		return result;
	}

	String get_MySQLFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Code 0 gives DECIMAL(width,decimals) and 1 gives VARCHAR(width). Codes 20–26 give DATE,
		// 30–32 TIME, 40 TIMESTAMP and 10 an unsized TEXT.
		switch (dataType) {
		case 0:
			result += "DECIMAL(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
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
		case 10:
			result += "TEXT ";
			break;
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		}
		return result;
	}

	// ------------------------------------------------------
	// Derby Field Definitions
	// ------------------------------------------------------
	String get_DerbyFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Same mapping as MySQL, except that code 10 yields a bare VARCHAR with no length.
		switch (dataType) {
		case 0:
			result += "DECIMAL(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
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
		case 10:
			result += "VARCHAR ";
			break;
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		}
		return result;
	}

	// ------------------------------------------------------
	// Advantage Field Definitions
	// ------------------------------------------------------
	String get_AdsFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Advantage uses fixed-width CHAR for text and for codes not listed, and NUMERIC for code
		// 0.
		switch (dataType) {
		case 0:
			result += "NUMERIC(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "CHAR(" + fieldLength + ")";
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
		case 10:
			result += "CHAR ";
			break;
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "CHAR(" + fieldLength + ")";
			break;
		}
		return result;
	}

	String get_PCDB2FieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Serves PC DB2, PostgreSQL and Progress; code 10 has no case here and falls back to
		// VARCHAR(width).
		switch (dataType) {
		case 0:
			result += "DECIMAL(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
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
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		}
		// Every column gets this suffix; createTableStr removes the WITH DEFAULT part for
		// PostgreSQL and Progress.
		result += " NOT NULL WITH DEFAULT";
		return result;
	}

	String get_OracleFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Time codes 30–32 also map to DATE and 10 maps to CLOB. Code 12 and codes not listed give
		// VARCHAR2, while code 1 stays VARCHAR.
		switch (dataType) {
		case 0:
			result += "NUMBER(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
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
			result += "DATE";
			break;
		case 40:
			result += "TIMESTAMP";
			break;
		case 10:
			result += "CLOB ";
			break;
		case 12:
			result += "VARCHAR2(" + fieldLength + ")";
			break;
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR2(" + fieldLength + ")";
			break;
		}
		return result;
	}

	String get_MSSQLFieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		// Logs each column's inputs to standard output, for Snowflake too.
		System.out.printf("MSSQLFieldDef for len %d, dec %d, type %d, desc %s%n", fieldLength, decimalLength, dataType,
				fieldDescription);
		String result = "";
		// Here codes 20–23, 25, 26 and 30 produce TIME, codes 24, 31 and 32 produce DATE, and 40
		// gives DATETIME.
		switch (dataType) {
		case 0:
			result += "DECIMAL(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 30:
			result += "TIME";
			break;
		case 24:
		case 31:
		case 32:
			result += "DATE";
			break;
		case 40: // MSSQL DateTime
			result += "DATETIME";
			break;
		case 10:
			result += "TEXT ";
			break;
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		}
		return result;
	}

	// ------------------------------------------------------
	// iSerisDB2 Field Definitions
	// ------------------------------------------------------
	String get_iSerisDB2FieldDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// Same mapping as the PC DB2 builder, plus CLOB for code 10.
		switch (dataType) {
		case 0:
			result += "DECIMAL(" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:
			result += "VARCHAR(" + fieldLength + ")";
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
		case 10:
			result += "CLOB ";
			break;
		case 99: // user defined field
			result += other(fieldLength, decimalLength, dataType, fieldDescription);
			break;
		default:
			result += "VARCHAR(" + fieldLength + ")";
			break;
		}
		// The suffix stays for both iSeries platforms because createTableStr trims it only for
		// PostgreSQL and Progress.
		result += " NOT NULL WITH DEFAULT";
		return result;
	}

	// 99999999 as decimal length means a length-only type
	String other(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		String result = "";
		// A zero width emits the description alone. With description X and width 8, the marker
		// gives X(8) and two decimals give X(8,2).
		if (fieldLength == 0) {
			result = fieldDescription;
		} else if (decimalLength == 99999999) {
			result = fieldDescription + "(" + fieldLength + ")";
		} else {
			result = fieldDescription + "(" + fieldLength + "," + decimalLength + ")";
		}
		return result;
	}

}
