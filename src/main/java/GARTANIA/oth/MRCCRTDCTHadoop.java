/*
 * Creates a library with CREATE DATABASE and checks for it among the catalogs reported by the
 * connection's metadata, logging each catalog name it reads. The separator comes from
 * MRCCRTDCTBasic. Errors are logged and come back as a message or as false instead of being
 * thrown.
 */
package GARTANIA.oth;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCRTDCTHadoop implements IMRCCRTDCT {

	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();
    private Logger log = LogManager.getLogger(getClass());


    @Override
    public String createSchema(String lib, Connection conn) {

        String error = "";
        try {
            Statement stmt = conn.createStatement();
            String sql = "CREATE DATABASE " + stmt.enquoteIdentifier(lib, false);
            stmt.executeUpdate(sql);

            stmt.close();
        } catch (SQLException exc) {
            log.error("Error create " + lib, exc);
            error = " Error create " + lib + "  " + exc;
        }
        return error;
    }

    @Override
    public boolean schemaExist(String schema, Connection conn){

        boolean exist=false;

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            // Catalogs are listed here, not schemas, because the library was created as a
            // database. Column 1 of each row holds its name.
            ResultSet rs = dbMeta.getCatalogs();

            while (rs.next()) {
                String sche = rs.getString(1);
                log.info("lib="+ sche);
                // The match is trimmed and ignores case, so asking for salesdb finds SALESDB. The
                // loop ends at the first match.
                if (sche.trim().equalsIgnoreCase(schema.trim())) {
                    exist = true;
                    break;
                }
            }
            rs.close();
        } catch (SQLException ec) {
            // On failure the stack trace goes to standard error and false is returned, the same
            // result as when nothing matches.
            ec.printStackTrace();
        }
        return exist;
    }


	@Override
	public String getSlashOrDot() {
		return basicImp.getSlashOrDot();
	}
}
