/*
 * Groups fixed values shared across the tool: driver property file names and keys for each
 * supported database, database type keys, numeric template-type codes, navigation step numbers and
 * notification keys. The three arrays dbNames, dbNameDesc and dbDriverFile are parallel, so one
 * index describes one database in all of them. Their order differs from the order in which the
 * constants are declared.
 */
package mrc.common;

public class Constants {

	public static final String PROPERTY_FILE_DB2_NATIVE = "db2_native_driver.properties";
	public static final String PROPERTY_FILE_DB2_NET = "db2_net_driver.properties";
	public static final String PROPERTY_FILE_DB2_APP = "db2_app_driver.properties";
	public static final String PROPERTY_FILE_DB2_TOOLBOX = "db2_toolbox_driver.properties";
	public static final String PROPERTY_FILE_MSSQL = "ms_sqlserver_driver.properties";
	public static final String PROPERTY_FILE_MSACCESS = "ms_access_driver.properties";
	public static final String PROPERTY_FILE_ORACL = "oracle_thin_driver.properties";
	public static final String PROPERTY_FILE_MYSQL = "mysql_driver.properties";
	public static final String PROPERTY_FILE_POSTGRES = "postgresql.properties";
	public static final String PROPERTY_FILE_PROGRESS = "progress.properties";
	public static final String PROPERTY_FILE_HSQLDB = "hsqldb.properties";
	public static final String PROPERTY_FILE_DERBY = "derby.properties";
	public static final String PROPERTY_FILE_HADOOP = "hadoop.properties";

	public static final String PROPERTY_FILE_ADVANTAGE = "advantage.properties";
	public static final String PROPERTY_FILE_SNOWFLAKE = "snowflake.properties";
	/**
	 * This is a property key, not a file name, unlike the PROPERTY_FILE constants around it.
	 */
	public static final String DEFAULT_SNOWFLAKE_SCHEMA_PROP = "default_snowflake_schema";

	public static final String DB2_NATIVE = "db2_native";
	public static final String DB2_TOOLBOX = "db2_toolbox";
	public static final String DB2_WIN_APP = "db2_win_app";
	public static final String DB2_WIN_NET = "db2_win_net";
	public static final String ORACLE_THIN = "oracle_thin";
	public static final String ORACLE_OCI = "oracle_oci";
	public static final String MS_SQLSERVER = "ms_sqlserver";
	public static final String MS_ACCESS = "ms_access";
	public static final String MYSQL = "mysql";
	public static final String POSTGRESQL = "postgresql";
	public static final String PROGRESS = "progress";
	public static final String HSQLDB = "hsqldb";
	public static final String DERBY = "derby";
	public static final String HADOOP = "hadoop";
	public static final String ADVANTAGE = "advantage";
	public static final String SNOWFLAKE = "snowflake";

	public static final String DB_HAS_UPDATE = "db-has-update"; // if value is "Y" then yes
	public static final String DB_SHARES_GARTANIA = "db-shares-gartania"; // if value is "Y" then yes

	/**
	 * Positions line up with DbTypes.dbNames, so an index from DbTypes.dbType picks the matching
	 * entry. For example, "oracle00" gives 4, which is ORACLE_THIN here, "Oracle" in dbNameDesc
	 * and oracle_thin_driver.properties in dbDriverFile. ORACLE_OCI has no slot, and a new
	 * database must be appended to all three arrays at the same position.
	 */
	public static final String[] dbNames = { DB2_NATIVE, DB2_TOOLBOX, MS_ACCESS, MS_SQLSERVER, ORACLE_THIN, DB2_WIN_NET,
			DB2_WIN_APP, MYSQL, POSTGRESQL, PROGRESS, HSQLDB, DERBY, HADOOP, ADVANTAGE, SNOWFLAKE };

	public static final String[] dbNameDesc = { "Local IBM DB2/400", "Remote IBM DB2/400", "Microsoft Access Database",
			"Microsoft SQL Server", "Oracle", "DB2 on Windows/NT, remote access", "DB2 on Windows/NT, local access ",
			"MySQL", "PostgreSQL", "Progress", "HSQLDB", "DERBY", "Hadoop", "Advantage", "Snowflake" };

	/**
	 * Index 1 is the toolbox file and index 5 the net file, matching DB2_TOOLBOX and DB2_WIN_NET
	 * in dbNames rather than the declaration order of the file-name constants.
	 */
	public static final String[] dbDriverFile = { PROPERTY_FILE_DB2_NATIVE, PROPERTY_FILE_DB2_TOOLBOX,
			PROPERTY_FILE_MSACCESS, PROPERTY_FILE_MSSQL, PROPERTY_FILE_ORACL, PROPERTY_FILE_DB2_NET, PROPERTY_FILE_DB2_APP,
			PROPERTY_FILE_MYSQL, PROPERTY_FILE_POSTGRES, PROPERTY_FILE_PROGRESS, PROPERTY_FILE_HSQLDB, PROPERTY_FILE_DERBY,
			PROPERTY_FILE_HADOOP, PROPERTY_FILE_ADVANTAGE, PROPERTY_FILE_SNOWFLAKE};

	public static final String M_POWER_DIR = "m-power";

	/**
	 * REPORT_REG and REPORT_GRAPH share the value 6, so a comparison cannot tell them apart. A
	 * switch cannot list both as case labels, because duplicate labels do not compile.
	 */
	public static final int TPL_UNKNOWN = 99;
	public static final int MULTI_RETRIEVAL = 0;
	public static final int SINGLE_RETRIEVAL = 1;
	public static final int SINGLE_MNT = 5;
	public static final int REPORT_REG = 6;
	public static final int REPORT_GRAPH = 6;
	public static final int REPORT_IRT = 7;
	public static final int REPORT_PVT = 8;
	public static final int MULTI_MNT = 9;
	public static final int GRID_MNT = 12;
	public static final int OPTION_LIST = 13;
	public static final int CALENDAR = 14;
	public static final int REPORT_RNK = 15;
	public static final int GRID_ADD_MNT = 16;
	public static final int ROW_LEVEL_SEC = 20;

	/**
	 * Consecutive step numbers from 1 to 5.
	 */
	public static final int NAV_APP_SETTINGS = 1;
	public static final int NAV_DATA_SELECTION = 2;
	public static final int NAV_SEQUENCING = 3;
	public static final int NAV_ADDL_OPTIONS = 4;
	public static final int NAV_BUILD = 5;

	public static final String MRC_NOTIFY = "mrc-notifications";
	public static final String BROWSER_ALERT = "browser-alert";
	public static final String MRC_TOUR = "mrc-tour";
}
