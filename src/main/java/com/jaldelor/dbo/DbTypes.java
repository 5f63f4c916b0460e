/*
 * Holds the integer codes for the supported database kinds. Each constant is an index into dbNames
 * and dbProperNames, dbType maps a datasource name to that index by prefix, and dbName and dbDesc
 * go the other way for display.
 */
package com.jaldelor.dbo;

public class DbTypes {

	public final static int DB2_OS400_LOCAL_ACCESS = 0;
	public final static int DB2_OS400_CLIENT_ACCESS = 1;
	public final static int MS_ACCESS = 2;
	public final static int MS_SQL_SERVER = 3;
	public final static int ORACLE_THIN = 4;
	public final static int DB2_WINDOWS_NET = 5;
	public final static int DB2_WINDOWS_APP = 6;
	public final static int MYSQL = 7;
	public final static int POSTGRESQL = 8;
	public final static int PROGRESS = 9;
	public final static int DERBY = 11;
	public final static int HADOOP = 12;
	public final static int ADVANTAGE = 13;
	public final static int SNOWFLAKE = 14;

	/**
	 * Positions must line up with the constants; index 10 ("hsqldb") has no constant of its own.
	 */
	public final static String[] dbNames = { "as400_local", "as400_remote",
			"ms_access", "ms_sqlserver", "oracle", "db2_net", "db2_app",
			"mysql", "postgresql", "progress", "hsqldb", "derby", "hadoop", "advantage", "snowflake" };

	public final static String[] dbProperNames = { "AS400 (Local)",
			"AS400 (Remote)", "Microsoft Access", "Microsoft SQL Server",
			"Oracle", "DB2 Net", "DB2 App", "MySQL", "PostgreSQL", "Progress",
			"", "Derby", "Hadoop", "Advantage", "Snowflake" };

	/**
	 * Returns the index of the first name that the datasource starts with; e.g. "oracle00" gives
	 * 4. Null, blank or unmatched names give 999.
	 */
	public static int dbType(String datasourceType) {
		final int NOT_FOUND = 999;
		if (datasourceType == null || datasourceType.trim().length() == 0) {
			return NOT_FOUND;
		}
		for (int i = 0; i < dbNames.length; i++) {
			if (datasourceType.startsWith(dbNames[i])) {
				return i;
			}
		}
		return NOT_FOUND;
	}

	public static String dbName(int dbtype) {
		// Codes outside 0..14 return an explanatory string instead of throwing.
		if (dbtype < 0 || dbtype > 14) {
			return "Can not find db name for dbtype=" + dbtype;
		}
		return dbNames[dbtype];
	}

	/**
	 * Checks a fixed subset of prefixes; ms_access, db2_app and hsqldb names fall through to
	 * "unknown".
	 */
	public static String dbDesc(String ds) {
		String desc = "unknown";
		if (ds.startsWith(DbTypes.dbNames[DbTypes.DB2_OS400_LOCAL_ACCESS])) {
			desc = "AS400 local";
		} else if (ds
				.startsWith(DbTypes.dbNames[DbTypes.DB2_OS400_CLIENT_ACCESS])) {
			desc = "AS400 remote";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.MS_SQL_SERVER])) {
			desc = "MS SQL Server";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.ORACLE_THIN])) {
			desc = "Oracle";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.DB2_WINDOWS_NET])) {
			desc = "DB2 Windows";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.MYSQL])) {
			desc = "MySQL";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.POSTGRESQL])) {
			desc = "PostgreSQL";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.PROGRESS])) {
			desc = "Progress";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.DERBY])) {
			desc = "Derby";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.HADOOP])) {
			desc = "Hadoop";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.ADVANTAGE])) {
			desc = "Advantage";
		} else if (ds.startsWith(DbTypes.dbNames[DbTypes.SNOWFLAKE])) {
			desc = "Snowflake";
		}
		return desc;
	}

	public static void main(String args[]) {
		System.out.println("dbtype=" + DbTypes.dbType("oracle00"));
		System.out.println("dbname=" + DbTypes.dbName(7));
	}

}
