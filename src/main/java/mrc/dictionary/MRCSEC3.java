/*
 * Looks up a single MRCSEC3 row by OPTID, mapping its first two columns to USERROLE and OPTID.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCSEC3 extends FENNELINBase {
	private static Logger log = LogManager.getLogger(MRCSEC3.class);
	public String USERROLE;
	public String OPTID;

	public static MRCSEC3 recordByKey(String qualifier,
			String OPTID, Connection conn) {
		MRCSEC3 dct = null;
		String sql = "";
		try {
			sql = "SELECT * FROM "+qualifier +"MRCSEC3 WHERE OPTID=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, OPTID);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				dct = new MRCSEC3();
				// Positional reads: column 1 must be USERROLE and column 2 OPTID.
				dct.USERROLE = nu(rs.getString(1));				
				dct.OPTID = nu(rs.getString(2));				
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			// Failures are logged with the SQL and swallowed, so the caller gets null, the same as
			// when no row matches.
			log.error(sql, sqle);
		}
		return dct;
	}

}
