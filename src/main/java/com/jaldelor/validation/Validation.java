package com.jaldelor.validation;

import mrc.common.DBConnProperties;

public class Validation {

	public Validation() {
	}
	
	public static IValidation getValidator(DBConnProperties dbprop) {
		IValidation validator = null;
		int dbtype = dbprop.dbtype;
		switch (dbtype) {
			case 13:
				validator = new AdvantageValidation(dbprop);
				break;
			case 0:
				validator = new DB2AS400NativeValidation(dbprop);
				break;
			case 1:
				validator = new DB2AS400RemoteValidation(dbprop);
				break;
			case 6:
				validator = new DB2NTAppValidation(dbprop);
				break;
			case 5:
				validator = new DB2NTNetValidation(dbprop);
				break;
			case 11:
				validator = new DerbyValidation(dbprop);
				break;
			case 3:
				validator = new MSSQLServerValidation(dbprop);
				break;
			case 7:
				validator = new MySQLValidation(dbprop);
				break;
			case 4:
				validator = new OracleValidation(dbprop);
				break;
			case 8:
				validator = new PostgresqlValidation(dbprop);
				break;
			case 9:
				validator = new ProgressValidation(dbprop);
				break;
			case 14:
				validator = new SnowflakeValidation(dbprop);
				break;
			default:
				break;
		}
		return validator;
	}

	public static void main(String[] args) {
	}
}
