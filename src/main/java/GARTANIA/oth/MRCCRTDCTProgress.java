/*
 * Creates a library by adding a database user whose name and password are passed as string
 * literals. The existence check and the separator come from MRCCRTDCTBasic, and a failure is
 * logged and returned as a message.
 */
package GARTANIA.oth;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCRTDCTProgress implements IMRCCRTDCT {

	MRCCRTDCTBasic basicImp = new MRCCRTDCTBasic();
    private Logger log = LogManager.getLogger(getClass());

    @Override
    public String createSchema(String lib, Connection conn) {

        String error = "";
        // Kept outside the try so the catch can log the statement that failed.
        String sql = "";
        try {
            Statement stmt = conn.createStatement();

            // The library is created as a user, which owns the schema of the same name
            sql = "CREATE USER " + stmt.enquoteLiteral(lib) + ", " + stmt.enquoteLiteral(MRCCRTDCTBasic.newPassword());
            // Both values were wrapped by enquoteLiteral, which doubles embedded single quotes, so
            // a name like A'B is sent as 'A''B'.
            stmt.executeUpdate(sql);

            stmt.close();
        } catch (SQLException exc) {
            log.error("sql="+sql, exc);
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
