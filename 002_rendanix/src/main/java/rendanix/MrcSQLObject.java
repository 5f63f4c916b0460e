package rendanix;

import java.io.IOException;

public class MrcSQLObject {
    public static MrcSQLStmt obj, obj1, obj2, obj3, obj4, obj5, obj6, obj7, obj8, obj9;

    /**
     * Statement objects are cached in static fields and shared by every caller; each call resets
     * the cached object's state through setVaraibles before returning it.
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
            case 0:
            // Indexes 0 and 1 share one instance, and index, type and name are passed as null, so
            // the app's own driver index is used.
            case 1: if(obj1== null) obj1= new MrcSQLDB2AS400();
                   obj1.setVaraibles(db2Lib, app, null, null, null);
                   mrcStmt=obj1;
                   break;
            case 2: if(obj2== null) obj2= new MrcSQLMSAccess();
                   obj2.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   mrcStmt=obj2;
                   break;
            case 3: if(obj3== null) obj3= new MrcSQLMSSQL();
                   obj3.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   mrcStmt=obj3;
                   break;
            case 4: if(obj4== null) obj4= new MrcSQLOracle();
                   obj4.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   mrcStmt=obj4;
                   break;
            case 5: if(obj5== null) obj5= new MrcSQLDB2NET();
                   obj5.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   mrcStmt=obj5;
                   break;
            case 7: if(obj7== null) obj7= (MrcSQLStmt) Class.forName("rendanix.MrcSQLMySQL").newInstance();
                   obj7.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   mrcStmt=obj7;
                   break;
            // Index 6 and any unlisted index get their own default instance, separate from the one
            // kept for index 5.
            default : if(obj== null) obj= new MrcSQLDB2NET();
                   obj.setVaraibles(db2Lib, app, sqlIndex, sqlFType, sqlFName);
                   mrcStmt=obj;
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
