/*
 * Builds an AbstractExtobj by reflection, adding a DB2os400 or oracle suffix to the given program
 * name within this package, depending on the database type. Both OS/400 access types get the
 * DB2os400 class. Every other type, whether listed or not, gets the oracle class. A class that
 * cannot be loaded or created is reported on standard error, and the method returns null.
 */
package GARTANIA.extobj2;

import java.io.IOException;
import mrc.common.Platform;
public class ExtobjFactory {

	static final String PACKAGE_NAME = "GARTANIA.extobj2.";

	private ExtobjFactory(){}

	/**
	 * Does the same lookup as getObject1, with the arguments in the other order.
	 */
	public static AbstractExtobj getObject(String pgm, int dbtype){
		return getObject1(dbtype,pgm);
	}
	// Loads the DB2 or the generic implementation of the given program by database type.
	public static AbstractExtobj getObject1(int db, String pgm) {
		AbstractExtobj obj = null;
		String db2class = PACKAGE_NAME+ pgm + "DB2os400";
		String oracleclass = PACKAGE_NAME+ pgm + "oracle";
		try {
		switch(db) {
			case Platform.DB2_OS400_LOCAL_ACCESS:
			case Platform.DB2_OS400_CLIENT_ACCESS:
				obj = (AbstractExtobj) Class.forName(db2class).newInstance();
			break;
			case Platform.MS_SQL_SERVER:
			case Platform.ORACLE_THIN:
			case Platform.DB2_WINDOWS_NET:
			case Platform.DB2_WINDOWS_APP:
			case Platform.POSTGRESQL:
				obj = (AbstractExtobj) Class.forName(oracleclass).newInstance();
			break;
			default : 
				obj = (AbstractExtobj) Class.forName(oracleclass).newInstance();
			break;
		}
		}
		catch(Exception e1){System.err.println( "ExtobjFactory Error:"+e1);}

		// Null here means loading failed, so callers must check before calling run.
		return obj;

	}
	/**
	 * Runs MCPS069oracle with the command-line arguments and no connection or request, then prints
	 * the class that was chosen.
	 */
	public static void main(String[] args) throws IOException {
		AbstractExtobj obj = ExtobjFactory.getObject("MCPS069",Platform.ORACLE_THIN);
		obj.run(args,null,"",null);
		System.out.println("objName="+obj.getClass().getName());
	}
	

}
