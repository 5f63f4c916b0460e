/*
 * Reads role rows from MRCSEC6, either as distinct role names or as objects filled from ROLEID and
 * two text columns, ordered by ROLEID. Text values pass through the class's own nu, which turns
 * null into an empty string and trims.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Role rows. This class does not extend FENNELINBase, so it defines its own nu.
 */
public class MRCSEC6 {
	public String USERID;
	public String USERROLE;
	public int seqno;

	public static List<String> allRoles(String qualifier, Connection conn) throws SQLException
	{
		// Grouping returns each role name once, sorted by name.
		String sql = "SELECT USERROLE FROM "+qualifier+"MRCSEC6 GROUP BY USERROLE ORDER BY 1";
		
        List<String> roles = new ArrayList<String>();

        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                roles.add(nu(rs.getString(1)));
            }
        }
        return roles;
		
	}
	
	public static List<MRCSEC6> records(String qualifier, Connection conn) throws SQLException
	{
		// Column positions matter below: 1 goes to seqno, 2 to USERID and 3 to USERROLE.
		String sql = "SELECT ROLEID, USERROLE, ROLEDESCRIPTION FROM "+qualifier+"MRCSEC6 ORDER BY ROLEID";
		
        List<MRCSEC6> roles = new ArrayList<MRCSEC6>();

        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
            	MRCSEC6 role = new MRCSEC6();
            	// getInt returns 0 for a NULL ROLEID.
            	role.seqno = rs.getInt(1);
            	role.USERID = nu(rs.getString(2));
            	role.USERROLE = nu(rs.getString(3));
            	roles.add(role);
            }
        }
        return roles;
		
	}
	
	public static String nu(String value)
	{
		if ( value == null)
		{
			value = "";
		}
		
		// E.g. null gives "" and " ADMIN " gives "ADMIN".
		return value.trim();
	}

	public int getSeqno() {
		return seqno;
	}

	public String getUSERID() {
		return USERID;
	}

	public String getUSERROLE() {
		return USERROLE;
	}
	
};
