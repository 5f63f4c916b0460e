/*
 * Replaces two generators of MrcSQLDB2NET, the column definition of a new table and the date
 * condition of a calendar filter; quoting through getQuotedName and all other SQL come from the
 * DB2 base class.
 */
package rendanix;

/**
 * SQL for Oracle (driver index 4). Oracle takes the standard SQL of MrcSQLDB2NET (names quoted
 * with '"' for index 4); what differs is written here: the column types of a new table (NUMBER,
 * no TIME type, no DB2 "WITH DEFAULT") and the date functions of the calendar conditions
 * (TO_CHAR in place of DB2's CHAR, YEAR, MONTH and DAY).
 */
public class MrcSQLOracle extends MrcSQLDB2NET {

	@Override
	public String getDataTypeDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
		// Example: DECIMAL with length 7 and 2 decimals gives NUMBER (7,2) DEFAULT 0 NOT NULL; any
		// type code not listed here becomes CHAR of fieldLength.
		switch (dataType) {
		case 0: // DECIMAL
			return "NUMBER (" + fieldLength + "," + decimalLength + ") DEFAULT 0 NOT NULL";
		case 20: case 21:
		case 22: case 23:
		case 24: case 25:
		case 26:
		case 30: case 31: case 32: // a time is kept in a DATE
			return "DATE DEFAULT SYSDATE NOT NULL";
		case 40:
			return "TIMESTAMP DEFAULT SYSTIMESTAMP NOT NULL";
		default: // CHAR
			return "CHAR (" + fieldLength + ") DEFAULT ' ' NOT NULL";
		}
	}

	@Override
	public String getCalendarSqlStr_byField(int driverType,
		int type, String fName, int from, int upto, int what, String mrcDTfmt) {
		// The base class builds the condition, and mrcReplace turns each SUBSTR(CHAR( into
		// SUBSTR(TO_CHAR(; a null from the base class stays null.
		if (type == 0) {
			// numeric dates: the same digits, cut out of TO_CHAR
			String conditionStr = super.getCalendarSqlStr_byField(driverType, type, fName, from, upto, what, mrcDTfmt);
			return conditionStr == null ? null : mrcReplace(conditionStr, "SUBSTR(CHAR(", "SUBSTR(TO_CHAR(");
		}
		switch (type) {
		case 20: case 21:
		case 22: case 23:
		case 24: case 25: case 26:
		case 40:
			// Date and timestamp columns become an eight-digit yyyymmdd number, so from and upto
			// must be given as yyyymmdd integers; what 0 gives the BETWEEN test, what 1 gives the
			// number under the alias CALKEY2, and any other value gives null.
			String ymd = "TO_NUMBER(TO_CHAR(" + getQuotedName(fName) + ",'YYYYMMDD'))";
			if (what == 0)
				return ymd + " BETWEEN " + from + " AND " + upto;
			if (what == 1)
				return ymd + " AS CALKEY2";
			return null;
		default:
			return null;
		}
	}
}
