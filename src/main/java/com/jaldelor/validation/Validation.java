/*
 * Picks the IValidation implementation that matches the database type in the connection
 * properties. Most types map to classes that pass the check to SimpleValidation. The two AS400
 * types sign on through the AS400 library instead.
 */
package com.jaldelor.validation;

import mrc.common.DBConnProperties;
import mrc.common.Platform;

public class Validation {

	public Validation() {
	}
	
	/**
	 * Builds a new validator on every call, or returns null for any type not listed, so callers
	 * must check for null before calling validateUser.
	 */
	public static IValidation getValidator(DBConnProperties dbprop) {
		IValidation validator = null;
		int dbtype = dbprop.dbtype;
		switch (dbtype) {
			case Platform.ADVANTAGE:
				validator = new AdvantageValidation(dbprop);
				break;
			case Platform.DB2_OS400_LOCAL_ACCESS:
				validator = new DB2AS400NativeValidation(dbprop);
				break;
			case Platform.DB2_OS400_CLIENT_ACCESS:
				validator = new DB2AS400RemoteValidation(dbprop);
				break;
			case Platform.DB2_WINDOWS_APP:
				validator = new DB2NTAppValidation(dbprop);
				break;
			case Platform.DB2_WINDOWS_NET:
				validator = new DB2NTNetValidation(dbprop);
				break;
			case Platform.DERBY:
				validator = new DerbyValidation(dbprop);
				break;
			case Platform.MS_SQL_SERVER:
				validator = new MSSQLServerValidation(dbprop);
				break;
			case Platform.MYSQL:
				validator = new MySQLValidation(dbprop);
				break;
			case Platform.ORACLE_THIN:
				validator = new OracleValidation(dbprop);
				break;
			case Platform.POSTGRESQL:
				validator = new PostgresqlValidation(dbprop);
				break;
			case Platform.PROGRESS:
				validator = new ProgressValidation(dbprop);
				break;
			case Platform.SNOWFLAKE:
				validator = new SnowflakeValidation(dbprop);
				break;
			// Unlisted or unknown type values leave validator null.
			default:
				break;
		}
		return validator;
	}

	public static void main(String[] args) {
	}
}
