package rendanix;

import java.io.IOException;
import mrc.common.Platform;

public class MrcSQLObject {
    public static MrcSQLStmt obj;

    /**
     * Each call creates its own statement object, so callers do not share one; its state is set
     * through setVaraibles before returning it.
     */
    public static MrcSQLStmt getSQLStmtObject(MrcServlet app, boolean db2Lib, Object sqlIndex, Object sqlFType, Object sqlFName) {
        MrcSQLStmt mrcStmt = null;
        int dbidx = app.driverIndex;

        int h_offset = app.h_offset;
         if (sqlIndex != null) {
                dbidx = ((Integer) sqlIndex).intValue();
         }

         // Indexes above 100 are folded, e.g. 103 becomes 3 and 207 becomes 7; 100 itself stays
         // 100 and falls to the default branch.
         if (dbidx > 100) dbidx = dbidx % 100;

        try {
            switch (dbidx) {
            case Platform.DB2_OS400_LOCAL_ACCESS:
            // Indexes 0 and 1 use the same statement type, and index, type and name are passed as
            // null, so the app's own driver index is used.
            case Platform.DB2_OS400_CLIENT_ACCESS: mrcStmt= new MrcSQLDB2AS400();
                   mrcStmt.setVaraibles(db2Lib, app, null, null, null);
                   break;
            case Platform.MS_ACCESS: mrcStmt= new MrcSQLMSAccess();
                   mrcStmt.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   break;
            case Platform.MS_SQL_SERVER: mrcStmt= new MrcSQLMSSQL();
                   mrcStmt.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   break;
            case Platform.ORACLE_THIN: mrcStmt= new MrcSQLOracle();
                   mrcStmt.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   break;
            case Platform.DB2_WINDOWS_NET: mrcStmt= new MrcSQLDB2NET();
                   mrcStmt.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   break;
            case Platform.MYSQL: mrcStmt= (MrcSQLStmt) Class.forName("rendanix.MrcSQLMySQL").newInstance();
                   mrcStmt.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   break;
            // Index 6 and any unlisted index use the default statement type; the latest default
            // instance is also kept for the failure fallback.
            default : mrcStmt= new MrcSQLDB2NET();
                   mrcStmt.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   obj=mrcStmt;
            }
        }
        catch (Exception ex) {
            // If creation fails, the default instance is returned, which is null until the default
            // branch has run once.
            System.err.println("SQLObject Error:"+ex);
            ex.printStackTrace();
            // on failure fall back to the default statement object
            mrcStmt = obj;
        }

        return mrcStmt;
    }

    public static void main(String args[]) throws IOException {
        MrcSQLStmt sqlStmt = MrcSQLObject.getSQLStmtObject(
                null, true, null, null, null);
        System.out.println("objName="+sqlStmt.getClass().getName());
    }

}
