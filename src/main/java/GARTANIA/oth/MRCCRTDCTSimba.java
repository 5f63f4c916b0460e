/*
 * Creates a library as a schema with CREATE SCHEMA and checks for it among the schema names in the
 * connection's metadata, without any MRCCRTDCTBasic delegate. It reports "." as the separator.
 * Errors are logged and come back as the exception text or as false.
 */
package GARTANIA.oth;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCRTDCTSimba implements IMRCCRTDCT {

    private Logger log = LogManager.getLogger(MRCCRTDCTSimba.class);

    @Override
    public String createSchema(String lib, Connection conn) {

        String error = "";
        try {
            Statement stmt = conn.createStatement();
            String sql = "CREATE SCHEMA " + stmt.enquoteIdentifier(lib, false);
            stmt.executeUpdate(sql);

            stmt.close();
        } catch (SQLException exc) {
            log.error("error: ", exc);
            // Here the message is only the exception's text, without the library name that the
            // other dialects add.
            error = exc.toString();
        }
        return error;
    }

    @Override
    public boolean schemaExist(String schema, Connection conn) {
        boolean exist = false;
        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            ResultSet rs = dbMeta.getSchemas();

            while (rs.next()) {
                String sche = rs.getString(1);
                // The comparison is trimmed but case-sensitive, so Sales does not match sales
                // here, unlike the other dialects.
                if (sche.trim().equals(schema.trim())) {
                    exist = true;
                    break;
                }
            }
            rs.close();
        } catch (SQLException ec) {
            log.error("error: ", ec);
        }
        return exist;
    }

    @Override
    public String getSlashOrDot() {
        // Fixed here rather than taken from MRCCRTDCTBasic.
        return ".";
    }
}
