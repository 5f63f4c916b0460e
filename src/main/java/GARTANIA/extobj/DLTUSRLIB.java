/*
 * Deletes a user's library settings and redirects to the matching page. Without WRKLIB, every
 * MRCPRFIL row for the profile is removed and the redirect goes to the user list. With WRKLIB,
 * only that library's MRCPRDCT row is removed and the redirect goes back to the user's library
 * page.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DLTUSRLIB extends MrcObjBase {
	@Override
	public void callObj(HttpServletRequest request, HttpServletResponse response,
			Connection conn) {
		String user = getParm(request, "USRPRF", "VOID");
		String wrklib = getParm(request, "WRKLIB", null);
		String dct	= Application.getQualifiedTable("MRCPRDCT", request);
		String sql = "DELETE FROM " + dct + " WHERE USRPRF=? AND WRKLIB=?";
		if(wrklib==null) {
			dct	= Application.getQualifiedTable("MRCPRFIL", request);
			sql = "DELETE FROM " + dct + " WHERE USRPRF=?";
		}
		
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, user);
			// The second placeholder exists only in the MRCPRDCT statement, so it is bound only
			// when WRKLIB was given.
			if(wrklib!=null)
				stmt.setString(2, wrklib);
			int row = stmt.executeUpdate();
			GARTANIAUtil.logInfo("DLTUSRLIB: " , row + " records deleted from " +dct);
        } catch (SQLException e) {
    		GARTANIAUtil.logInfo(this.getClass().getName() ,"sql=" + sql);
    		GARTANIAUtil.logerr(this.getClass().getName() ,e.getMessage(), e);
        }
		if(wrklib==null)
			redirectUrl = "GARTANIA.I40000s";
		else
			redirectUrl = "GARTANIA.I40008s?slnk=1&USRPRF="+user;
	}
}
