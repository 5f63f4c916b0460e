/*
 * Adds a row to RALVOLIO.DISTRIBUTE for a distribution name and returns its new DISTID, or 0 when
 * there is no name or SQL fails. The id is MAX(DISTID)+1, read and inserted under a shared lock.
 */
package RALVOLIO;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class M00030Obj {

	public String distNameConstructor;

	private static final Object DIST_LOCK = new Object();

	public M00030Obj() {

	}

	public M00030Obj(String distName) {
		distNameConstructor = distName;
	}

	public int updateDistribute(HttpServletRequest request, Visitor visitor) {

		String distname = Util.getRequestParam(request, "DISTNAME", "");

		// A name given to the constructor takes precedence over the DISTNAME request parameter.
		if (distNameConstructor != null)
			distname = distNameConstructor;

		// With no name, 0 is returned without touching the database.
		if (distname.equals(""))
			return 0;

		String datasource = visitor.getSessionDs();

		HttpSession ses = request.getSession();

		String lib = (String) ses.getAttribute("keymrcdct");

		String distribute = "RALVOLIO.DISTRIBUTE";

		String sql = "SELECT MAX(DISTID) FROM " + distribute;

		String sqlupd = "INSERT INTO " + distribute
				+ " VALUES(?,?,?,?,?,?,?)";

		int nextDistid = 1; 
		
		Connection conn = null;

		try {

			conn = MrcConnection.getConnection(datasource);

			// The static lock keeps the max-read and insert together across all instances in this
			// JVM, so two calls cannot take the same id.
			synchronized (DIST_LOCK) {

			Statement st = conn.createStatement();

			ResultSet rs = st.executeQuery(sql);

			// On an empty table MAX gives NULL, which getInt reads as 0, so the first id is 1.
			if (rs.next()) {
				
				int distid = rs.getInt(1);

				nextDistid += distid;
			}

			st.close();

			PreparedStatement ps = conn.prepareStatement(sqlupd);

			ps.setInt(1, nextDistid);

			ps.setString(2, distname);

			ps.setString(3, "");

			ps.setString(4, lib);

			ps.setInt(5, 0);

			ps.setInt(6, 0);

			ps.setString(7, "");

			ps.executeUpdate();

			ps.close();

			}

		} catch (SQLException e) {

			e.printStackTrace();

			// 0 signals failure, the same value used for a missing name.
			nextDistid = 0;

		} finally {

			if (conn != null) {

				try {
					conn.close();

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return nextDistid;
	}
	
	public static void main(String [] args) {
		
		
	}
}
