/*
 * Maps integer database type codes to name prefixes, names and descriptions, and picks a parser
 * from MrcUtilComm's static flags. A type code is used directly as an index into dbNamePrefix and
 * into the Constants name arrays, so its position is its meaning. Lookups through Constants return
 * "NotFound" or 999 on a miss. Direct prefix lookups have no bounds check, so a code outside the
 * array throws ArrayIndexOutOfBoundsException.
 */
package mrc.common;

/**
 * Provides methods for converting database types. 
 */
public class Platform {

    /**
     * Parser codes 10 to 12 share values with HSQLDB, DERBY and HADOOP, so a value's meaning
     * depends on whether it came from getParseUse or from a database type.
     */
    public static final int USE_RPG_PARSER = 10;	//Used for test
    public static final int USE_JAVA_PARSER = 11;	    //Used for test
    public static final int USE_CSharp_PARSER = 12;

    //Must be consecutive (0..) and no gap. See coding below...
    public static final int DB2_OS400_LOCAL_ACCESS = 0;	
    /**
     * dbNamePrefix lists one entry per code in this order, so adding a type means appending to
     * both.
     */
    public static final int DB2_OS400_CLIENT_ACCESS = 1;
    public static final int MS_ACCESS = 2;
    public static final int MS_SQL_SERVER = 3;
    public static final int ORACLE_THIN = 4;
    public static final int DB2_WINDOWS_NET = 5;
    public static final int DB2_WINDOWS_APP = 6;
    public static final int MYSQL = 7;
    public static final int POSTGRESQL = 8;
    public static final int PROGRESS = 9;
    public static final int HSQLDB = 10;
    public static final int DERBY = 11;
    public static final int HADOOP = 12;
    public static final int ADVANTAGE = 13;
    public static final int SNOWFLAKE = 14;

    // Name prefixes indexed by database type
    private static final String[] dbNamePrefix = new String[]
    {   "DB2N", "DB2C", "MSA", 
        "MSSQL", "ORA", "DB2Net", 
        "DB2A", "MYSQL", "POSTGRESQL", 
        "PROGRESS", "HSQLDB", "DERBY",
        "HADOOP","ADVANTAGE", "SNOWFLAKE" };

    private int dBType = 99999;


    private static String[] getdbTypes() {
        return Constants.dbNames;
    }

    /*
     * Determines which parser to use: RPG or Java
     */
    public static int  getParseUse() {
    	int use = Platform.USE_JAVA_PARSER;

        // The Java parser is chosen only for a power user who is not running remote and whose
        // testCode is not "rpg".
        if (!MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote) {
        		use = Platform.USE_RPG_PARSER;
        }
        
        // For debug. 
        // Change this to rpg to use RPG parser
        if (MrcUtilComm.testCode != null && MrcUtilComm.testCode.equals("rpg")) {
            use = Platform.USE_RPG_PARSER;
        }

        return use; // Default.  Use Java parser
    }

    public void setDBType(int dbtype) {
        dBType = dbtype;
    }

    public static String getDbDescFromTplDbType(int tplDbType) {
        String dbname = "NotFound";

        // Returns Constants.dbNameDesc[tplDbType] when the index is in range. A negative or
        // too-large value gives "NotFound".
        for (int i = 0; i < Constants.dbNameDesc.length; i++) {
            if(i == tplDbType) {
                dbname = Constants.dbNameDesc[i];
                break;
            }
        }
        return dbname;
    }

    public static String getDbNameFromTplDbType(int tplDbType) {
        String dbname = "NotFound";

        for (int i = 0; i < Constants.dbNames.length; i++) {
            // Get db name when match found in offset
            if(i == tplDbType) {
                dbname = Constants.dbNames[i];
                break;
            }
        }

        return dbname;
    }

    public static int getTplDbTypeFromDbName(String dbname) {
        int type = 999;

        for (int i = 0; i < Constants.dbNames.length; i++) {
            // Returns the first index whose name starts with dbname. The match is case-sensitive,
            // and no match gives 999.
            if (Constants.dbNames[i].startsWith(dbname)) {
                type = i;
                break;
            }
        }
        return type;
    }

    public boolean isDB2os400(int dbtype) {
        // A type of -1 counts as DB2 on OS/400, like the two explicit codes.
        if(dbtype == -1) {
            return true;
        }

        if(dbtype == DB2_OS400_LOCAL_ACCESS || dbtype == DB2_OS400_CLIENT_ACCESS) {
            return true;
        }

        return false;
    }

    public String getDBNamePrefix(int dbtype) {
        // Codes outside 0 to 14 throw ArrayIndexOutOfBoundsException.
        return dbNamePrefix[dbtype];
    }

    public static String getDBNamePrefixFromDbType(int dbtype) {
        return dbNamePrefix[dbtype];
    }

    public static void main(String[] args) {
        System.out.println("db type : " + getTplDbTypeFromDbName("oracle"));
        System.out.println("db name : " + getDbNameFromTplDbType(3));
        System.out.println("db name : " + getDbNameFromTplDbType(13));
    }
}
