/*
 * Deletes an object definition by OBJNAM and redirects to the object list. When a nonzero OBJPRQ
 * is given, only that object's matching MRCOBJ03 row is deleted, and the redirect goes to that
 * object's detail page.
 */
package GARTANIA.extobj;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DLTOBJ extends MrcObjBase {

	@Override
	public void callObj(HttpServletRequest request, HttpServletResponse response,
			Connection conn) {
		String obj = getParm(request, "OBJNAM", "VOID");
		int objprq = getParm(request, "OBJPRQ", 0);
		// OBJPRQ defaults to 0, so a missing value means the whole object is deleted.
		if(objprq != 0) {
			deleteObjParm(obj, objprq, request, conn);
			return;
		}
		String dct1	= Application.getQualifiedTable("MRCOBJ01", request);
		String dct3	= Application.getQualifiedTable("MRCOBJ03", request);
		String sql = "DELETE FROM " + dct1 + " WHERE OBJNAM=?";
		String sql3 = "DELETE FROM " + dct3 + " WHERE OBJNAM=?";
		// The MRCOBJ01 row is deleted before the MRCOBJ03 rows. If the first delete fails, the
		// second is skipped.
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, obj);
			int row = stmt.executeUpdate();
			PreparedStatement stmt3 = conn.prepareStatement(sql3);
			stmt3.setString(1, obj);
			row = stmt3.executeUpdate();
        } catch (SQLException e) {
    		prt("sql=" + sql, e);
        }
		redirectUrl = "GARTANIA.I44000s";
	}
	public void deleteObjParm(String obj, int objprq, HttpServletRequest request, Connection conn) {
		String dct3	= Application.getQualifiedTable("MRCOBJ03", request);
		String sql3 = "DELETE FROM " + dct3 + " WHERE OBJNAM=? AND OBJPRQ=" + objprq;
		try {
			PreparedStatement stmt = conn.prepareStatement(sql3);
			stmt.setString(1, obj);
			stmt.executeUpdate();
        } catch (SQLException e) {
    		prt("sql=" + sql3, e);
        }
		redirectUrl = "GARTANIA.I44500s?slnk=1&OBJNAM=" + obj;
	}
}
