/*
 * Creates a library as a schema with CREATE SCHEMA and checks for it by scanning the schema names
 * in the connection's metadata. The separator comes from MRCCRTDCTBasic. Failures are logged and
 * returned as a message or as false.
 */
package GARTANIA.oth;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCRTDCTPostgresql implements IMRCCRTDCT {
    private Logger log = LogManager.getLogger(getClass());

    MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();

    @Override
    public String createSchema(String lib, Connection conn) {

        String error = "";
        try {
            Statement stmt = conn.createStatement();
            // With alwaysQuote false a simple name is left unquoted, which PostgreSQL folds to
            // lower case. A name that needs quotes keeps its exact case.
            String sql = "CREATE SCHEMA " + stmt.enquoteIdentifier(lib, false);
            stmt.executeUpdate(sql);

            stmt.close();
        } catch (SQLException exc) {
            log.error(" Error creating " + lib, exc);
            error = " Error creating " + lib + "  " + exc;
        }
        return error;
    }


    @Override
    public boolean schemaExist(String schema, Connection conn){

        boolean exist=false;

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            ResultSet rs = dbMeta.getSchemas();

            while (rs.next()) {
                String sche = rs.getString(1);
                // Case is ignored here, so a library created unquoted as DEMO, and stored as demo,
                // is still found when asked for DEMO. Trimming ignores surrounding spaces.
                if (sche.trim().equalsIgnoreCase(schema.trim())) {
                    exist = true;
                    break;
                }
            }
            rs.close();
        } catch (SQLException ec) {
            log.error("Error. ", ec);
        }
        // False also covers a metadata error, which is only logged.
        return exist;
    }

	@Override
	public String getSlashOrDot() {
		return basicImp.getSlashOrDot();
	}
}
