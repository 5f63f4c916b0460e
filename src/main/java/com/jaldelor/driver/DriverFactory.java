/*
 * Maps a database type code to a concrete AbstractDriver. The int and name overloads build the
 * older driver classes, which take their connection details from the properties files and the
 * getHost, getPort and getSID lookups. The DBConnProperties overload builds the classes that read
 * host, port and sid from the given connection properties. Both return null for a code with no
 * case.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;
import mrc.common.Platform;

/**
 * Simple Factory Pattern
 */
public class DriverFactory  {
 
	
	private DriverFactory(){}
 
	/**
	 * @param db  - int dbcode
	 * @param wrklibIn
	 * @return
	 * @throws IOException
	 */
	public static AbstractDriver getDriver(int db, String wrklibIn )  throws IOException {

		// Stays null when no case matches, and callers receive that null.
		AbstractDriver driver = null;

		switch (db) {
		
		
		case Platform.DB2_OS400_LOCAL_ACCESS:
			driver = new DB2NativeDriver();
			// Only the native, toolbox and MySQL drivers get the work library, which also sets
			// their connectionIncludeLibraries flag.
			driver.setWrklib(wrklibIn);
			break;
			
		case Platform.DB2_OS400_CLIENT_ACCESS:
			driver = new DB2ToolboxDriver();
			driver.setWrklib(wrklibIn);
			break;
			
		case Platform.DB2_WINDOWS_NET:
			driver = new DB2NetDriver();
			break;
					
		case Platform.MS_SQL_SERVER:
			driver = new MSSQLDriver();
			break;
			
		case Platform.ORACLE_THIN:
			driver = new OracleThinDriver();
			break;
										
		case Platform.MYSQL:
			driver = new MySQLDriver();
			driver.setWrklib(wrklibIn);
			break;
			
		default:
				
		}
		return driver;
	
	}
	// -----------------------------------------------------------

	public static AbstractDriver getDriver(String dbname, String wrklibIn)
			throws IOException {
		
		// Platform turns the name into a type code, which is then handled as in the int overload.
		int dbCode = Platform.getTplDbTypeFromDbName(dbname);
		return getDriver(dbCode, wrklibIn);
		
	}
	// -----------------------------------------------------------
	public static AbstractDriver getDriver(DBConnProperties connProp, String wrklibIn)
			throws IOException {
		
		AbstractDriver driver = null;
		// The type code is read from the same object each driver keeps for building its URL.
		int db = connProp.dbtype;
		switch (db) {
		
		case Platform.DB2_OS400_LOCAL_ACCESS:
			driver = new DB2NativeDriver2(connProp);
			driver.setWrklib(wrklibIn);
			break;
			
		case Platform.DB2_OS400_CLIENT_ACCESS:
			driver = new DB2ToolboxDriver2(connProp); 
			driver.setWrklib(wrklibIn);
			break;
			
		case Platform.DB2_WINDOWS_NET:
			driver = new DB2NetDriver2(connProp);
			break;
					
		case Platform.MS_SQL_SERVER:
			driver = new MSSQLDriver2(connProp);
			break;
			
		case Platform.ORACLE_THIN:
			driver = new OracleThinDriver2(connProp);
			break;
										
		case Platform.MYSQL:
			// MySQL is the one type that uses the same class in both overloads; here its connProp
			// is set.
			driver = new MySQLDriver(connProp);
			driver.setWrklib(wrklibIn);
			break;
			
		case Platform.POSTGRESQL:
			driver = new PostgresqlDriver2(connProp);
			break;
			
		case Platform.PROGRESS:
			driver = new ProgressDriver2(connProp);
			break;
			
		case Platform.HSQLDB:
			driver = new HSQLDBDriver2(  connProp);
			break;
		
		case Platform.DERBY:
			driver = new DerbyDriver2( connProp);
			break;
			
		case Platform.HADOOP:
			driver = new HadoopDriver2( connProp);
			break;
			
		case Platform.ADVANTAGE:
			driver = new AdvantageDriver2( connProp);
			break;
			
		case Platform.SNOWFLAKE:
			driver = new SnowflakeDriver( connProp);
			break;
			
		case Platform.DB2_WINDOWS_APP:
			driver = new DB2AppDriver2( connProp);
			break;
			
		default:
				
		}
		return driver;
	
	}


	// ---------------------------------------------------------|
	public static void main(String[] args) throws IOException {
	
	}

}
