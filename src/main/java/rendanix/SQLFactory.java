/*
 * Maps a Platform driver-type code to an AbstractSQL0 implementation that builds SQL text for that
 * database, loading the class by name through reflection. Each database family gets one lazily
 * created instance held in a static field, so every caller asking for the same type shares that
 * object. The small main method only prints the class chosen for one code.
 */
package rendanix;

import java.io.IOException;
import mrc.common.Platform;

public class SQLFactory {
	/**
	 * Each field starts null, is filled on the first request for its database family, and is then
	 * returned unchanged by later calls.
	 */
	private static AbstractSQL0 cachedDb2Os400   =null;
	private static AbstractSQL0 cachedMsAccess   =null;
	private static AbstractSQL0 cachedMsSql      =null;
	private static AbstractSQL0 cachedOracle     =null;
	private static AbstractSQL0 cachedDb2Net     =null;
	private static AbstractSQL0 cachedDb2App     =null;
	private static AbstractSQL0 cachedMySql      =null;
	private static AbstractSQL0 cachedPostgreSql =null;
	private static AbstractSQL0 cachedProgressSql=null;
	private static AbstractSQL0 cachedHsqlDb     =null;
	private static AbstractSQL0 cachedDerby      =null;

	// Prevent instantiation
	private SQLFactory() {}

	/**
	 * Returns the shared builder for driverType, while codes with no case get a new SQLDB2os400 on
	 * every call and are never cached. If loading or creating a class fails, the error is printed
	 * and null is returned, and the field stays null so the next call tries again.
	 */
	public static AbstractSQL0 getSQLStmt(int driverType) {
		AbstractSQL0 stmt = null;
		try {
			switch (driverType) {
				// Both DB2_OS400 codes fall through to one case and so share a single instance.
				case Platform.DB2_OS400_LOCAL_ACCESS: 
				case Platform.DB2_OS400_CLIENT_ACCESS: 
					if (cachedDb2Os400 == null)
						cachedDb2Os400 = (AbstractSQL0)Class.forName("rendanix.SQLDB2os400").newInstance();
					stmt = cachedDb2Os400;
					break;
				case Platform.MS_ACCESS: 
					if (cachedMsAccess == null)
						cachedMsAccess = (AbstractSQL0)Class.forName("rendanix.SQLMSAccess").newInstance();
					stmt = cachedMsAccess;
					break;
				case Platform.MS_SQL_SERVER: 
					if (cachedMsSql == null)
						cachedMsSql = (AbstractSQL0)Class.forName("rendanix.SQLMSSQL").newInstance();
					stmt = cachedMsSql;
					break;
				case Platform.ORACLE_THIN: 
					if (cachedOracle == null)
						cachedOracle = (AbstractSQL0)Class.forName("rendanix.SQLoracle").newInstance();
					stmt = cachedOracle;
					break;
				case Platform.DB2_WINDOWS_NET: 
					if (cachedDb2Net == null)
						cachedDb2Net = (AbstractSQL0)Class.forName("rendanix.SQLDB2NET").newInstance();
					stmt = cachedDb2Net;
					break;
				case Platform.DB2_WINDOWS_APP: 
					if (cachedDb2App == null)
						cachedDb2App = (AbstractSQL0)Class.forName("rendanix.SQLDB2APP").newInstance();
					stmt = cachedDb2App;
					break;
				case Platform.MYSQL: 
					if (cachedMySql == null)
						cachedMySql = (AbstractSQL0)Class.forName("rendanix.SQLMySQL").newInstance();
					stmt = cachedMySql;
					break;
				case Platform.POSTGRESQL: 
					if (cachedPostgreSql == null)
						cachedPostgreSql = (AbstractSQL0)Class.forName("rendanix.PostgreSQL").newInstance();
					stmt = cachedPostgreSql;
					break;
				case Platform.PROGRESS:
					if (cachedProgressSql == null)
						cachedProgressSql = (AbstractSQL0)Class.forName("rendanix.ProgressSQL").newInstance();
					stmt = cachedProgressSql;
					break;
				case Platform.HSQLDB:
					if (cachedHsqlDb == null)
						cachedHsqlDb = (AbstractSQL0)Class.forName("rendanix.SQLHSQLDB").newInstance();
					stmt = cachedHsqlDb;
					break;
				case Platform.DERBY:
					if (cachedDerby == null)
						cachedDerby = (AbstractSQL0)Class.forName("rendanix.SQLDerby").newInstance();
					stmt = cachedDerby;
					break;
				default:
					stmt = (AbstractSQL0)Class.forName("rendanix.SQLDB2os400").newInstance();
					break;
			}
		} catch (Exception e) {
			System.err.println("SQLFactory Error:"+e);
			e.printStackTrace();
		}
		return stmt;
	}

	public static void main(String[] args) throws IOException {
		Class sqlObj;
		// Asks for the builder for code 4 and prints its class name; a null result from a failed
		// load makes getClass throw NullPointerException.
		AbstractSQL0 sqlStmt = getSQLStmt(4);
		sqlObj = sqlStmt.getClass();
		System.out.println("objName=" + sqlObj.getName());
	}
}
