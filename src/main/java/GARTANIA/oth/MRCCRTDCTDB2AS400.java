/*
 * Creates a library with CREATE COLLECTION and passes the existence check to a shared
 * MRCCRTDCTBasic instance. It reports "/" as the separator instead of asking that instance.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MRCCRTDCTDB2AS400 implements IMRCCRTDCT {

	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();

	@Override
    public String createSchema(String lib, Connection conn) {

        // Stays empty on success. On SQLException the error is logged and returned as a message
        // naming the library, so nothing is thrown.
        String error = "";
        try {
            Statement stmt = conn.createStatement();
            // With alwaysQuote false, a simple name such as DEMOAPPLLIB03 stays as written and a
            // name like my lib is wrapped in double quotes.
            String sql = "CREATE COLLECTION " + stmt.enquoteIdentifier(lib, false);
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
		return "/";
	}
}
