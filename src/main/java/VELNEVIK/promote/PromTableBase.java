/*
 * Shared helpers for the promote table classes: dotSlash picks the separator placed between
 * "VELNEVIK" and a table name for each database platform, and checkNull maps null to "" and trims.
 */
package VELNEVIK.promote;

import mrc.common.Platform;

public class PromTableBase {
    
    
    /**
     * dbtype 0 or 1 gives "/", 3 gives ".dbo.", and any other value gives ".".
     */
    public static String dotSlash(int dbtype){
        String dotslash = ".";
        if(dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS){
            dotslash = "/";
        }
        if(dbtype == Platform.MS_SQL_SERVER){
            dotslash = ".dbo.";
        }
        return dotslash;
    }
    
    /**
     * Unlike the PROMCART version, this trims, so "  x " becomes "x".
     */
    public static String checkNull(String val){
        if(val == null)
            return "";
        else
            return val.trim();
    }
}
