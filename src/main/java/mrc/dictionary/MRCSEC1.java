/*
 * Reads the distinct user roles from the MRCSEC1 table.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MRCSEC1  extends FENNELINBase{
	public String USERID;
	public String USERROLE;
	
	/**
	 * GROUP BY gives each role once, sorted. SQLExceptions propagate, leaving the statement open.
	 */
	public static List<String> allRoles(String qualifier, Connection conn) throws SQLException{
		String sql = "";
		Statement stmt = conn.createStatement();
		sql = "SELECT USERROLE FROM " + qualifier + "MRCSEC1 GROUP BY USERROLE ORDER BY 1";
		ResultSet rs = stmt.executeQuery(sql);
		List<String> roles = new ArrayList<String>();
		while(rs.next()){
			roles.add(nu(rs.getString(1)));
		}
		rs.close();
		stmt.close();
		return roles;
	}
}
