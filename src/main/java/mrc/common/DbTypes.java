package mrc.common;

/**
 * Holds constants and methods for working
 * with datasource compatible to MPOWER.
 * 
 *
 */
public class DbTypes {
	public static final String[] dbNames = { "as400_local", "as400_remote", "ms_access", "ms_sqlserver", "oracle",
			"db2_net", "db2_app", "mysql", "postgresql", "progress", "hsqldb", "derby", "hadoop", "advantage",
			"snowflake"};

	/**
	 * Returns db type corresponding to datasourceType.
	 * 
	 * @param datasourceType
	 * @return returns db type index
	 */
	public static int dbType(String datasourceType) {

		// 999 means no prefix matched. Prefixes are tried in array order with startsWith, so the
		// first match wins: "oracle00" gives 4. A null argument throws NullPointerException.
		int dbtype = 999;
		for (int i = 0; i < dbNames.length; i++) {
			if (datasourceType.startsWith(dbNames[i])) {
				dbtype = i;
				break;
			}
		}
		return dbtype;
	}

	public static String dbName(int dbtype) {
		if (dbtype >= 0 && dbtype < dbNames.length) {
			return dbNames[dbtype];
		} else {
			// An out-of-range type returns this message instead of null, and dataSourceName then
			// uses it as a name.
			return "Can not find db name for dbtype=" + dbtype;
		}
	}

	/**
	 * Example: dbtype 13, lib "LIB1", dbseq 2 gives "advantage2_LIB1"; with a null lib it gives
	 * "advantage2". Only type 13 appends the lib, and a dbseq of zero or below adds no number.
	 */
	public static String dataSourceName(int dbtype, String lib, int dbseq) {
		String dbName = dbName(dbtype);
		String dbsrcName = dbName;
		if (lib == null) {
			if (dbseq > 0) {
				return dbName + dbseq;
			} else {
				return dbName;
			}
		}
		if (dbseq > 0)
			dbsrcName += dbseq;
		if (dbtype == Platform.ADVANTAGE) {
			dbsrcName += "_" + lib;
		}

		return dbsrcName;
	}


	/**
	 * Gets add file name 
	 * @param path  M-power file path of datasource i.e /proddata/conf/as400_local.add
	 * @return in this example it would return as400_local
	 */
	
	public static String addName(String path) {
		
		String dbadd = "";
		// A backslash is preferred over a slash. "/proddata/conf/as400_local.add" gives
		// "as400_local"; no ".add" or no separator past index 0 returns "".
		int pos = path.lastIndexOf("\\");
		
		int posAdd = path.lastIndexOf(".add");
		
		if ( pos < 0 ) {
			pos = path.lastIndexOf("/");
		}
				
		if ( (pos > 0) & (posAdd > 0) ) {
			dbadd = path.substring( pos+1, posAdd);
		}
		
		return dbadd;
		
	}
	
	
	
	// test only
	public static void main(String[] args) {
		System.out.println("dbtype=" + dbType("oracle00"));
		System.out.println("dbname=" + dbName(7));

	}

}
