/*
 * Creates a library as a database user with a password from MRCCRTDCTBasic.newPassword, then
 * grants that user unlimited quota on the users tablespace. The existence check and the separator
 * come from MRCCRTDCTBasic.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MRCCRTDCTOracle implements IMRCCRTDCT {

	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();

	@Override
    public String createSchema(String lib, Connection conn) {

        String error = "";
        try {
            Statement stmt = conn.createStatement();
            // In Oracle a schema is a user, so the library is created as a user
            String user = stmt.enquoteIdentifier(lib, false);
            String sql = "CREATE USER " + user + " identified by \"" + MRCCRTDCTBasic.newPassword() + "\" default tablespace users temporary tablespace temp";
            stmt.executeUpdate(sql);

            // Runs only if CREATE USER succeeded. Without a quota the user could not allocate
            // space in its default tablespace. If this step fails, the user already exists but an
            // error message is still returned.
            sql = "alter user " + user + " quota unlimited on users ";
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
