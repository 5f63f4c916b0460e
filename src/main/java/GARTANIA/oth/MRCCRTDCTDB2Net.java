/*
 * Creates a library as a schema with CREATE SCHEMA and passes both the existence check and the
 * path separator to a shared MRCCRTDCTBasic instance.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MRCCRTDCTDB2Net implements IMRCCRTDCT {

	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();

	@Override
    public String createSchema(String lib, Connection conn) {

        // Stays empty on success. Any SQLException is logged and turned into a message naming the
        // library, so the caller never sees the exception.
        String error = "";
        try {
            Statement stmt = conn.createStatement();
            // enquoteIdentifier leaves a simple name unquoted and wraps any other name, such as
            // one with a space, in double quotes.
            String sql = "CREATE SCHEMA " + stmt.enquoteIdentifier(lib, false);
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
        return basicImp.schemaExist(schema, conn);
    }

	@Override
	public String getSlashOrDot() {
		return basicImp.getSlashOrDot();
	}
}
