package GARTANIA.extobj;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.SQLException;

import mrc.dictionary.MRCSEC2;
import mrc.dictionary.MRCSEC3;

/**
 * Servlet to check the mrcsec security tables.
 */
public class ExtObjMenu extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Look up the mrcsec2 record for OPTID and mark whether a mrcsec3 record exists too.
	 */

	public MRCSEC2 mrcsec(HttpServletRequest request) {

		String optid = getRequestParam(request, "OPTID", "");
		String qli = Application.getUserLibFileQualifier(request);

		Connection conn = getConn(request, " ");

		try {
			MRCSEC2 sec2 = MRCSEC2.recordByKey(qli, optid, conn);
			// With no mrcsec2 record the caller gets null.
			if (sec2 == null) {
				return null;
			}

			MRCSEC3 sec3 = MRCSEC3.recordByKey(qli, optid, conn);
			// error tells the caller whether the option exists in mrcsec2 only or in mrcsec3 too.
			if (sec3 == null) {
				sec2.error = "sec2exist_error";
			} else {
				sec2.error = "sec3exist_error";
			}
			return sec2;

		} catch (SQLException ex) {
			// A SQL failure also returns null, the same as not found.
			System.out.println("Failed to check mrcsec tables: " + ex.getMessage());

		} finally {
			// The connection is released on every path.
			disconnect(conn, request);
		}
		return null;
	};
}
