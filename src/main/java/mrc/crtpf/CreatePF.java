/*
 * Picks the table builder for a database type and runs it. Each builder's run compares the
 * dictionary fields with the existing table's columns. It returns null when they match, and
 * otherwise drops a table that has any columns and then creates it again. The result is null on
 * success or an error message from the create step.
 */
package mrc.crtpf;

import java.sql.Connection;
import java.util.List;
import mrc.common.Platform;

/**
 * Create Physical file/Table based on DCT02
 * 
 */
public class CreatePF {
	
	/**
	 * create table
	 * 
	 * @param dbtype database type
	 * @return error message if any; null no error
	 */
	public static String createTable(String lib, String table, List dct02fields, Connection conn, int dbtype){
		CreatePFBase creator = null;
		
		// creator by database type
		switch (dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
			creator = new CreatePFAS400(lib, table, dct02fields, conn);
			break;
			
		case Platform.MS_SQL_SERVER: 
			creator = new CreatePFMSSQL(lib, table, dct02fields, conn);
			break;
			
		case Platform.ORACLE_THIN: 
			creator = new CreatePFOracle(lib, table, dct02fields, conn);
			break;
			
		case Platform.DB2_WINDOWS_NET:
			creator = new CreatePFDB2(lib, table, dct02fields, conn);
			break;
			
		case Platform.MYSQL: 
			creator = new CreatePFMySQL(lib, table, dct02fields, conn);
			break;
			
		// PostgreSQL and Progress share one builder.
		case Platform.POSTGRESQL:
		case Platform.PROGRESS: 
			creator = new CreatePFPostgreSQL(lib, table, dct02fields, conn);
			break;
			
		case Platform.ADVANTAGE: 
			creator = new CreatePFAdvantage(lib, table, dct02fields, conn);
			break;
			
		case Platform.SNOWFLAKE:  
			creator = new CreatePFSnowflake(lib, table, dct02fields, conn);
			break;
			
		// Any type not listed falls back to the MySQL builder.
		default: 
			creator = new CreatePFMySQL(lib, table, dct02fields, conn);
			break;
		}
		
		return creator.run();
	}

}
