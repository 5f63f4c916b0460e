/*
 * Chooses the ISQLExpr implementation that matches a database type code from Platform and forwards
 * both expression calls to it. The code is fixed in the constructor, and the lookup runs again on
 * every call.
 */
package com.jaldelor.sqlexpr;

import java.util.List;
import mrc.common.Platform;

public class SQLExpr implements ISQLExpr {
    private int dbtype;
    
    public SQLExpr(int dbtype) {
        this.dbtype = dbtype;
    }
    
    public String getLogicalExpr(boolean isAlpha, int FILEn, String sstfld, int len, int sststr, int sstlen, int fldtype) {
        ISQLExpr exprParser = getParser();
        return exprParser.getLogicalExpr(isAlpha, FILEn, sstfld, len, sststr, sstlen, fldtype);
    }
    
    public String getLogicalExprConcat(boolean isAlpha, int FILEn, List list) {
        ISQLExpr exprParser = getParser();
        return exprParser.getLogicalExprConcat(isAlpha, FILEn, list);
    }
    
    private ISQLExpr getParser() {
        ISQLExpr obj = null;
        // Both OS/400 DB2 access modes share the AS400 syntax. SQL Server, DB2 on Windows and
        // PostgreSQL share the MS_SQL builder. MySQL has its own builder. Any other code falls to
        // SQLExprRegular.
        switch(dbtype) {
        case Platform.DB2_OS400_LOCAL_ACCESS:
        case Platform.DB2_OS400_CLIENT_ACCESS:
            obj = SQLExprAS400.instance();
            break;
        case Platform.MS_SQL_SERVER:
            obj = SQLExprMS_SQL.instance();
            break;
        case Platform.DB2_WINDOWS_NET:
           obj = SQLExprMS_SQL.instance();
           break;
        case Platform.MYSQL:
            obj = SQLExprMySQL.instance();
            break;
            
        case Platform.POSTGRESQL:
            obj = SQLExprMS_SQL.instance();
            break;
        default:
            obj = SQLExprRegular.instance();
        }
        return obj;
    }
}
