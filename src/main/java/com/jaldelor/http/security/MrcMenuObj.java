/*
 * Loads the menu options granted to the role 'mrc-all' by joining tables MRCSEC3 and MRCSEC2 on
 * OPTID in the given library, mapping each row into one object.
 */
package com.jaldelor.http.security;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;

public class MrcMenuObj {
	public String USERID;
	public String USERROLE;
	public String OPTID;
	public String OPTURL;
	public String OPTDESC;
	public String OPTMAJGR;
	public String OPTMINGR;
	public int OPTSEQ;
	public String OPTTITLE;
	public String OPTIMAGE;
	
	public List<MrcMenuObj> mrcAllMenus(String ds, int dbtype, String lib) {
		List<MrcMenuObj> list = new ArrayList<MrcMenuObj>();
		// Table qualifier: library APPLIB gives APPLIB., or APPLIB.dbo. on SQL Server.
		String qli = lib + ".";
		if(dbtype == Platform.MS_SQL_SERVER) {
			qli = lib + ".dbo.";
		}
		Connection conn = null;
		try {
			// A failed connection or query prints a stack trace and yields an empty list; the
			// connection is closed either way.
			conn = MrcConnection.getConnection(ds);
			list = fromDB(qli, conn);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public List<MrcMenuObj> fromDB(String qli, Connection conn) throws SQLException {
		List<MrcMenuObj> list = new ArrayList<MrcMenuObj>();
		String sql =  "select * from " + qli + "MRCSEC3 A inner join " + qli + "MRCSEC2 B on A.OPTID=B.OPTID " +
				"where A.USERROLE='mrc-all'";
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		// USERID and USERROLE are left unset on each row object.
		while(rs.next()) {
			MrcMenuObj obj = new MrcMenuObj();
			obj.OPTID = rs.getString("OPTID");
			obj.OPTURL = rs.getString("OPTURL");
			obj.OPTDESC = rs.getString("OPTDESC");
			obj.OPTMAJGR = rs.getString("OPTMAJGR");
			obj.OPTMINGR = rs.getString("OPTMINGR");
			obj.OPTTITLE = rs.getString("OPTTITLE");
			obj.OPTIMAGE = rs.getString("OPTIMAGE");
			obj.OPTSEQ = rs.getInt("OPTSEQ");
			list.add(obj);
		}
		rs.close();
		stmt.close();
		return list;
	}
	
}
