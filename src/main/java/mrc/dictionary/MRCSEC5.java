/*
 * Reads user-role rows from MRCSEC5, either the distinct role names across all users or the values
 * for one user, each passed through nu into a list of strings. checkExist looks for the table in
 * the session's library, adding the dbo schema when the session's database type is
 * Platform.MS_SQL_SERVER.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

public class MRCSEC5 extends FENNELINBase {
	public String USERID;
	public String USERROLE;

	public static List<String> allRoles(String qualifier, Connection conn) throws SQLException
	{
		// GROUP BY makes each role appear once and ORDER BY 1 sorts by it; an empty table yields
		// an empty list.
		String sql = "SELECT USERROLE FROM "+qualifier+"MRCSEC5 GROUP BY USERROLE ORDER BY 1";
		
        List<String> roles = new ArrayList<String>();

        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                roles.add(nu(rs.getString(1)));
            }
        }
        return roles;
		
	}
	
	public static List<String> rolesByKey(String qualifier, String userid, Connection conn) throws SQLException
	{
		String sql = "SELECT * FROM "+qualifier+"MRCSEC5"
			+ " WHERE USERID = ?";

        List<String> roles = new ArrayList<String>();

        try (
            PreparedStatement stmt = conn.prepareStatement(sql);
        ) {
            stmt.setString(1, userid);
        	try (ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                // Only column 1 of each row is collected, so the result depends on the table's
                // column order.
                roles.add(nu(rs.getString(1)));
            }}
        }
        return roles;
		
	}
	
	/**
	 *  check roles exist
	 */
	public static boolean checkExist(HttpServletRequest req)
    {
    	HttpSession ses = req.getSession();
		Visitor visitor = (Visitor) ses.getAttribute("MRCPSses-key-visitor");
		String lib = (String) ses.getAttribute("keymrcdct");
		// Unlike MRCSEC2, the database type comes from the "db-type-of-session" attribute; if it
		// is absent, the unboxing throws NullPointerException.
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String dbo = (dbtype == Platform.MS_SQL_SERVER) ? ".dbo" : "";

		String ds = visitor.getSessionDsLicensed();

		// E.g. lib "LIB" on SQL Server gives "LIB.dbo.MRCSEC5", and on any other type
		// "LIB.MRCSEC5".
		String qtable = lib +dbo+ ".MRCSEC5";
		
		if ( ds ==null )
    	   ds = visitor.getSessionDs();
		
    	return HelperUtil.checkTableExists(ds, qtable);
    
    }
}
