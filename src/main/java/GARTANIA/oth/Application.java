/*
 * Builds database-specific table and library prefixes for SQL text, and holds per-session
 * settings: connection pool, user library, user, JOBQ and OUTQ. The static helpers read the
 * integer database type from the session attribute "db-type-of-session" (one helper reads
 * "db-type-of-session_licensed"). Some helpers also read the user library from the Application
 * stored under "SES_KEY_APPLICATION". These attributes must be set before the helpers run, or
 * unboxing or dereferencing fails with a NullPointerException. DB2_OS400 types drop the prefix or
 * use "/", MS_SQL_SERVER puts ".dbo" between schema and name, and other types use "schema.".
 */
package GARTANIA.oth;

import GARTANIA.ConnectionPool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import mrc.common.Const;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class Application
{
    /**
     * The setters fill these fields. The static helpers reach userLib through the instance stored
     * in the session.
     */
    private ConnectionPool connPool;
    private String userLib;
    private String JOBQ;
    private String OUTQ;

    private String user;
    
    /**
     * Returns sql unchanged when it has no "#". Otherwise it passes sql through
     * MrcUtilComm.qtpound3 with the session database type and lowercases the result for POSTGRESQL
     * only. The type is read before the "#" check, so a missing attribute fails even for SQL with
     * no "#".
     */
    public static String checkPound(String sql, HttpServletRequest request) {
        String result = sql;
        HttpSession ses = request.getSession();
        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
        if ( result.indexOf("#") < 0 ) return result;
        result = MrcUtilComm.qtpound3(result, dbtype);
        if ( dbtype == Platform.POSTGRESQL ) {
            result = MrcUtilComm.toLower(result);
        }
        return result;
    }
    /**
     * On DB2_OS400 types the bare table name comes back. Otherwise the schema is the session user
     * library, and a table named in Const.mrcappldct uses MRCAPPLLIB instead. Example: user
     * library LIB1 and table T give "LIB1.dbo.T" on MS_SQL_SERVER and "LIB1.T" on other types.
     */
    public static String getQualifiedTable(String table, HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
            return table;
        } 

        String schema =  ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        // The match is exact and case-sensitive through equals, and the first hit ends the search.
        for(int i=0;i<Const.mrcappldct.length;i++) {
            if (table.equals(Const.mrcappldct[i])) {
                schema="MRCAPPLLIB";
                break;
            } 
        }
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";
        return schema+dbo+"."+table;
    }    
    /**
     * Works like getQualifiedTable, but the caller supplies the schema. On DB2_OS400 types it
     * returns "schema.table" rather than the bare name. Elsewhere a match in Const.mrcappldct
     * still replaces the caller's schema; the reassignment stays local.
     */
    public static String getLibraryQualifiedTable(String table, String schema, HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
            return schema + "." + table;
        } 

        for(int i=0;i<Const.mrcappldct.length;i++) {
            if (table.equals(Const.mrcappldct[i])) {
                schema="MRCAPPLLIB";
                break;
            } 
        }
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";
        return schema+dbo+"."+table;
    }   
    /**
     * Returns the prefix to put before a file name: empty on DB2_OS400 types, "MRCAPPLLIB.dbo." on
     * MS_SQL_SERVER, "MRCAPPLLIB." otherwise.
     */
    public static String getAPPLLIBFileQualifier(HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();

        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
         return "";
        } 
                
        String schema = "MRCAPPLLIB";
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";

        return schema+dbo+".";
    }
    /**
     * Has no DB2_OS400 branch, so those types get "MRCAPPLLIB." rather than the empty string that
     * getAPPLLIBFileQualifier returns.
     */
    public static String getAPPLLIB(HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();

        String schema = "MRCAPPLLIB";
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";

        return schema+dbo+".";
    }
    /**
     * Like getAPPLLIBFileQualifier but uses the session user library. The Application attribute is
     * read only on types other than DB2_OS400.
     */
    public static String getUserLibFileQualifier(HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();

        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
           return "";
        }       
        
        String schema =  ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();                    
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";

        return schema+dbo+".";
    }
    
    /**
     * Same result as getUserLibFileQualifier, but the type comes from
     * "db-type-of-session_licensed", so both session type keys must be kept in step.
     */
    public static String getUserLibFileQualifierEmbed(HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();

        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
           return "";
        }       
        
        String schema =  ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();                    
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";

        return schema+dbo+".";
    }
    /**
     * Appends a separator to a library name: "LIB" becomes "LIB/" on DB2_OS400 types, "LIB.dbo."
     * on MS_SQL_SERVER and "LIB." otherwise.
     */
    public static String qualifiedLIB(String lib, HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();

        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
            return lib+"/";
        }                
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";

        return lib+dbo+".";
    }
    
        
    /**
     * Gives the same mapping from an explicit type, so it needs no request or session.
     */
    public static String qualifiedLIB(String lib, int dbType) {

        if ( dbType == Platform.DB2_OS400_CLIENT_ACCESS || dbType == Platform.DB2_OS400_LOCAL_ACCESS ) {
            return lib+"/";
        }                
        if ( dbType == Platform.MS_SQL_SERVER ) {
            return lib+".dbo.";
        } else {
            return lib+".";
        }
    }
    /**
     * Differs from qualifiedLIB only on DB2_OS400 types, where it gives "LIB." instead of "LIB/".
     */
    public static String qualifiedLIB2(String lib, HttpServletRequest request) {
        HttpSession ses = request.getSession();

        int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
        if ( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
            return lib+".";
        }                
        String dbo = "";
        if ( dbtype == Platform.MS_SQL_SERVER ) dbo=".dbo";

        return lib+dbo+".";
    }
    public ConnectionPool getConnPool()
    {
        return connPool;
    }

    public String getUserLib()
    {
        return userLib;
    }
    
    public String getUser()
    {
        return user;
    }

    public void setConnPool( ConnectionPool pool )
    {
        connPool = pool;
    }

    public void setUserLib( String userLib )
    {
        this.userLib = userLib;
    }

    public void setUser( String user )
    {
        this.user = user;
    }
    public String getJOBQ() {
        return JOBQ;
    }

    public void setJOBQ(String JOBQ) {
        this.JOBQ = JOBQ;
    }

    public String getOUTQ() {
        return OUTQ;
    }

    public void setOUTQ(String OUTQ) {
        this.OUTQ = OUTQ;
    }
}
