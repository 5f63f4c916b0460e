/*
 * Reads one MRCSEC2 row by OPTID into an object holding OPTID and OPTURL. It also checks whether
 * the table exists for the current session's library and database type. Table names are built by
 * string concatenation, so the caller supplies the qualifier with its trailing separator.
 */
package mrc.dictionary;

import GARTANIA.helper.HelperUtil;

import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MRCSEC2 extends FENNELINBase {
	public final static String TABLE_NAME = "MRCSEC2";

	public String OPTID;
	public String OPTURL;

	public static MRCSEC2 recordByKey(String qualifier,
			String OPTID, Connection conn) throws SQLException {
		
		MRCSEC2 dct = null;
		ResultSet rs = null;
		
		// The qualifier is joined directly to the table name, so it must end with its separator,
		// e.g. "LIB." gives "LIB.MRCSEC2".
		String sql = "SELECT * FROM "+qualifier +TABLE_NAME
			+ " WHERE OPTID = ?";

		try (
			    PreparedStatement stmt = conn.prepareStatement(sql);
			) {
			stmt.setString(1, OPTID);

			rs = stmt.executeQuery();

			// Only the first matching row is read; with no row the method returns null.
			if (rs.next()) {
				dct = new MRCSEC2();
				// SELECT * is read by position, so column 1 must be OPTID and column 2 OPTURL.
				dct.OPTID = nu(rs.getString(1));				
				dct.OPTURL = nu(rs.getString(2));				
			}
		} finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                	// closing failure is ignored
                }
            }
        }
		return dct;
	}

	/**
	 *  check roles exist
	 */
	public static boolean checkExist(HttpServletRequest req) {
		HttpSession ses = req.getSession();
		
		String lib = (String) ses.getAttribute("keymrcdct");
		// A missing attribute makes this unboxing throw NullPointerException.
		int dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
		String SESSION_KEY_VISITOR = "MRCPSses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(SESSION_KEY_VISITOR);
		
		// The licensed data source wins; the plain session one is used only when it is null.
		String ds = visitor.getSessionDsLicensed();
		if ( ds ==null )
           ds = visitor.getSessionDs();
		
		String qtable = MRCSEC2.getQualifiedTable(lib, dbtype);
    	return HelperUtil.checkTableExists(ds, qtable);
	}
	
	// db type 3 places the table in the dbo schema
	public static String getQualifiedTable(String schema, int dbType) {
		String dbo = (dbType == 3) ? ".dbo" : "";
		return schema + dbo + "." + TABLE_NAME;
	}

}
