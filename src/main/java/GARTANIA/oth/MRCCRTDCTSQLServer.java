/*
 * Creates a library as a database with CREATE DATABASE and looks it up among the catalogs reported
 * by the connection's metadata. The separator comes from MRCCRTDCTBasic. Errors are logged and
 * come back as a message or as false rather than as an exception.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MRCCRTDCTSQLServer implements IMRCCRTDCT {

	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();

	@Override
    public String createSchema(String lib, Connection conn) {

        String error = "";
        // Held outside the try so the log records the failing statement, while the returned
        // message names only the library.
        String sql = "";
        try {
            Statement stmt = conn.createStatement();
            sql = "CREATE DATABASE " + stmt.enquoteIdentifier(lib, false);
            stmt.executeUpdate(sql);

            stmt.close();
        } catch (SQLException exc) {
            GARTANIAUtil.logerr(Class.class.getClass().getName() + ".createSchema() ", " Error sql=" + sql, exc);
            error = " Error create " + lib + "  " + exc;
        }
        return error;
    }

    @Override
    public boolean schemaExist(String schema, Connection conn){

        boolean exist=false;

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            // Each database is a catalog, so column 1 of getCatalogs is matched against the
            // requested name.
            ResultSet rs = dbMeta.getCatalogs();

            while (rs.next()) {
                String sche = rs.getString(1);
                // The match is trimmed and ignores case, so master matches MASTER. The first match
                // ends the scan, and a null schema argument throws an uncaught
                // NullPointerException.
                if (sche.trim().equalsIgnoreCase(schema.trim())) {
                    exist = true;
                    break;
                }
            }
            rs.close();
        } catch (SQLException ec) {
            // A failed metadata read is printed and yields false, the same as a missing database.
            ec.printStackTrace();
        }
        return exist;
    }

	@Override
	public String getSlashOrDot() {
		return basicImp.getSlashOrDot();
	}
}
