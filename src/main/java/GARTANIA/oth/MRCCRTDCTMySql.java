/*
 * Creates a library as a database with CREATE DATABASE and looks it up among the connection's
 * catalogs, printing each catalog name to standard output as it scans. The separator comes from
 * MRCCRTDCTBasic. Neither method throws SQLException; failures become a message or false.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MRCCRTDCTMySql implements IMRCCRTDCT {

    MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();

    @Override
    public String createSchema(String lib, Connection conn) {

        // Empty means success. On SQLException the error is logged and a message with the library
        // name is returned instead.
        String error = "";
        try {
            Statement stmt = conn.createStatement();
            String sql = "CREATE DATABASE " + stmt.enquoteIdentifier(lib, false);
            stmt.executeUpdate(sql);

            stmt.close();
        } catch (SQLException exc) {
            GARTANIAUtil.logerr(Class.class.getClass().getName() + ".createSchema() ", " Error create " + lib, exc);
            error = " Error create " + lib + "  " + exc;
        }
        return error;
    }

    @Override
    public boolean schemaExist(String schema, Connection conn){

        boolean exist=false;

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            // The library was created as a database, so it appears as a catalog. Column 1 of
            // getCatalogs holds the catalog name.
            ResultSet rs = dbMeta.getCatalogs();

            while (rs.next()) {
                String sche = rs.getString(1);
                System.out.println("MRCCRTDCTMySql.schemaExist(): lib=" + sche);
                // Both sides are trimmed and compared ignoring case, so "Demo " matches demo, and
                // the first hit ends the loop. A null schema argument raises an uncaught
                // NullPointerException.
                if (sche.trim().equalsIgnoreCase(schema.trim())) {
                    exist = true;
                    break;
                }
            }
            rs.close();
        } catch (SQLException ec) {
            // A metadata failure yields false, which cannot be told apart from a missing library.
            ec.printStackTrace();
        }
        return exist;
    }

    @Override
	public String getSlashOrDot() {
		return basicImp.getSlashOrDot();
	}
}
