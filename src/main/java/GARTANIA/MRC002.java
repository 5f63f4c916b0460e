/*
 * Dispatches main-menu option numbers to pages, redirects or maintenance actions for a signed-on
 * session. doGet first requires db-type-of-session and loads privileges. It then always calls
 * checkAuth, which writes the target program into results[0] and the query type into results[1]
 * and returns whether the user may use the option. Fixed options 81 to 104 are handled in place.
 * Every other option redirects to results[0] when authorized, or else returns to the main menu
 * with a message. isLocalUrl limits the redirect target that option 89 accepts.
 */
package GARTANIA;

import GARTANIA.oth.MRCMENUAppSec;
import GARTANIA.oth.MRCMENUCreator;
import GARTANIA.oth.MRCUDVCreator;
import GARTANIA.oth.TemplateList;

import com.fenmevo.MrcPainterPage;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.util.Embedded;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.MRCDATAMOD;

import org.jfree.util.Log;

public class MRC002 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	private String SES_VLDL = "VLDL";
	private String SES_UPDTYPE = "UPDTYPE";
	/**
	 * Cleared once the option 81 page has been forwarded.
	 */
	public static String SES_DCTMSG = "dctmsg";

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		this.doGet(req, res);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		String loginUser = getUserFromSession(req);
		HttpSession session = req.getSession(true);
		// No database type in the session means no database sign-on happened, so the user is sent
		// back to the sign-on servlet with a timeout flag.
		Integer db = (Integer) session.getAttribute("db-type-of-session");
		if (db == null) {

			String redirectUrl = "GARTANIA.MRC001?timeout=1";
			res.sendRedirect(redirectUrl);
			return;
		}

		MRC001Base base = new MRC001Base();

		// Get user privlages
		base.setUserPrivileges(loginUser, req);

		String option = req.getParameter("option");
		String results[] = new String[2];

		// Only option 81 and the generic fallback at the end use this result. Options 82 to 104
		// below run whatever it returns.
		boolean isAuthorized = this.checkAuth(option, req, results);
		if (option.equals("81") && isAuthorized) {
			String vldl = "";
			String updtype = "";

			int dbtype = getDbtype(req);
			// The Internet Users link is offered only for the two OS/400 database types, and the
			// Apply Update link only for power users.
			if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
				vldl = " <tr><td></td><td><A HREF=\"GARTANIA.MRCVLDL\">Internet Users"
						+ "</A></td></tr>";
			}
			if (MrcUtilComm.isM_PowerUser) {
				updtype = " <tr><td></td><td><A id=applupd1 HREF=\"GARTANIA.UpdateDcts\">"
						+ "<span id=applupd2>Apply Update</span></A><span id=spin>&nbsp;</span></td></tr>";

			}

			session.setAttribute(SES_VLDL, vldl);
			session.setAttribute(SES_UPDTYPE, updtype);
			gotoPage("/screens/fennelin.jsp", req, res);
			// Set after gotoPage returns, so the next request sees an empty message.
			session.setAttribute(SES_DCTMSG, "");
			return;
		}

		String lib = (String) session.getAttribute("keymrcdct");
		if (option.equals("82")) {
			int dctv = TemplateList.tplStyleVersion(lib);
			String mdurl = "GARTANIA.M06005s?action_mode=UVK&MRCKEY=SYS";
			// Dictionaries with template style version 3 use the key SYS2 instead of SYS.
			if (dctv == 3) {
				mdurl += "2";
			}
			res.sendRedirect(res.encodeRedirectURL(mdurl));
			return;
		}
		if (option.equals("83")) {
			// Later checks overwrite earlier ones, so cloud beats embedded, which beats licensed.
			session.setAttribute("embedded", "Licensed DB");
			if (Embedded.isEmbedded()) {
				session.setAttribute("embedded", "Embedded DB");
			}
			if (CloudUtil.isCloud()) {
				session.setAttribute("embedded", "Embedded DB in Cloud");
			}
			String prompt = Util.getRequestParam(req, "prompt", "0");
			// Only the value 1 turns on auto-apply; a missing or other prompt stores 0.
			if (prompt.equals("1")) {
				session.setAttribute("auto-apply-update", "1");

			} else {
				session.setAttribute("auto-apply-update", "0");
			}

			gotoPage("/screens/version.jsp", req, res);
			return;
		}
		if (option.equals("84")) {
			gotoPage("/screens/paint_dd_files.jsp", req, res);
			return;
		}
		if (option.equals("88")) {
			gotoPage("/screens/paint_dd_files_classic.jsp", req, res);
			return;
		}
		if (option.equals("85")) {
			MRCMENUCreator menu = new MRCMENUCreator();
			ServletContext sc = this.getServletContext();
			Connection conn = null;
			try {
				// The connection comes from the session's data source and is closed in finally. An
				// SQL error is only logged, and the menu screen is still shown.
				String dbSourceKey = CreateTable2.sessionDs(req);
				conn = com.jaldelor.dbo.MrcConnection.getConnection(dbSourceKey);
				menu.createMenu(sc, req, conn);
			} catch (SQLException se) {
				Log.error(se.getMessage(), se);
			} finally {
				if (conn != null)
					try {
						conn.close();
					} catch (SQLException se) {
						se.printStackTrace();
					}
			}
			MRCMENUAppSec mas = new MRCMENUAppSec();
			mas.setScreenValue(sc, req);
			gotoPage("/screens/maintain_mrcmenu.jsp", req, res);
			return;
		}

		if (option.equals("86")) {
			MRCMENUAppSec mas = new MRCMENUAppSec();
			ServletContext sc = this.getServletContext();
			String enable = Util.getRequestParam(req, "enable", "");
			mas.appSec(sc, req, enable);
			// A new instance is created after appSec changes security, so the screen values are
			// read fresh.
			mas = new MRCMENUAppSec();
			mas.setScreenValue(sc, req);
			gotoPage("/screens/maintain_mrcmenu.jsp", req, res);
			return;
		}
		if (option.equals("87")) {

			gotoPage("/screens/plugins.jsp", req, res);
			return;
		}

		if (option.equals("101")) {

			gotoPage("/screens/customcode.jsp", req, res);
			return;
		}
		if (option.equals("102")) {

			gotoPage("/screens/systemmanagement.jsp", req, res);
			return;
		}

		if (option.equals("103")) {
			MRCUDVCreator uv = new MRCUDVCreator();
			ServletContext sc = this.getServletContext();
			Connection conn = null;
			try {
				String dbSourceKey = CreateTable2.sessionDs(req);
				conn = com.jaldelor.dbo.MrcConnection.getConnection(dbSourceKey);
				uv.createViewTables(sc, req, conn);
			} catch (SQLException se) {
				Log.error(se.getMessage(), se);
			} finally {
				if (conn != null)
					try {
						conn.close();
					} catch (SQLException se) {
						se.printStackTrace();
					}
			}
			gotoPage("/screens/userdefinedviews.jsp", req, res);
			return;
		}
		if (option.equals("104")) {
			Connection conn = this.getConn(req, "");
			StringBuilder str = MRCDATAMOD.stringDisplay(req, conn);
			session.setAttribute("ses-user-historydx", str.toString());
			disconnect(conn, req);
			gotoPage("/screens/mrcDX.jsp", req, res);
			return;
		}
		if (option.equals("89")) {
			ServletContext sc = this.getServletContext();
			String mrcRoot = MrcUtilComm.mpowerRoot(sc);
			String dct = mrcRoot + "mrcjava" + sep + "WEB-INF" + sep
					+ "classes" + sep + lib;
			String enable = this.getRequestParam(req, "enable", null);

			MrcPainterPage mps = new MrcPainterPage();
			Signon2XmlData xml = new Signon2XmlData(dct, mps);
			// Reads the licensed database type, a different attribute from the db-type-of-session
			// checked at the top.
			int dbType = (Integer) session
					.getAttribute("db-type-of-session_licensed");
			xml.toggleSecurityStatus(enable, dbType);

			String defURL = "GARTANIA.MRC002?option=85";
			String retURL = this.getRequestParam(req, "redirect", "");
			// The caller's redirect is used only when it is non-blank and passes isLocalUrl;
			// otherwise control returns to the option 85 menu page.
			String ourl = (retURL.trim().length() == 0 || !isLocalUrl(retURL))
					? defURL : retURL;
			String location = res.encodeRedirectURL(ourl);
			res.sendRedirect(location);
			return;
		}

		if (option.equals("100")) {
			gotoPage("/screens/mrcdcttest.jsp", req, res);
			return;
		}

		// Any option not handled above ends here, using the program and query type that checkAuth
		// chose.
		String program = results[0];
		String qtype = results[1];

		if (isAuthorized) {
			String sesID = session.getId();
			// The query type is stored twice, under a key suffixed with the session id and under
			// key_qtype.
			String key = "qtype" + sesID;
			session.setAttribute(key, qtype);
			session.setAttribute("key_qtype", qtype);
			String location = res.encodeRedirectURL(program);
			res.sendRedirect(location);

			return;
		}

		String userMsg = "msg";
		String msg = "   *** User " + loginUser
				+ " not authorized to this feature. ***";
		this.prt("QTYPE=" + qtype + ": " + msg);
		session.setAttribute(userMsg, msg);
		gotoPage("/screens/mrcMainmenu.jsp", req, res);
	}

	private static boolean isLocalUrl(String url) {
		String u = url.trim().replace('\\', '/');
		if (u.startsWith("//")) {
			return false;
		}
		int colon = u.indexOf(':');
		if (colon < 0) {
			return true;
		}
		for (int i = 0; i < colon; i++) {
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				return true;
			}
		}
		return false;
	}

	/**
	 * results is filled before any database access, so callers get a program even when the user is
	 * refused. Unlisted options keep the default M01000s and I. Options 01 and 02 are always
	 * allowed, and QSECOFR or SECOFR get true for every option. Anyone else needs the MRCPRFIL
	 * flag for the option to equal Y.
	 */
	private boolean checkAuth(String option, HttpServletRequest req,
			String results[]) {
		String program = "GARTANIA.M01000s";
		String qtype = "I";
		boolean isOK = false;
		if (option.equals("01")) {
			program = "GARTANIA.M01000s";
			qtype = "I";
			isOK = true;
		} else if (option.equals("02")) {
			program = "GARTANIA.M02000s";
			qtype = "R";
			isOK = true;
		} else if (option.equals("04")) {
			program = "GARTANIA.M04000s";
			qtype = "S";
		} else if (option.equals("05")) {
			program = "GARTANIA.M05000s";
			qtype = "M";
		} else if (option.equals("30")) {
			program = "???";
		} else if (option.equals("31")) {
			program = "???";
		} else if (option.equals("32")) {
			program = "???";
		} else if (option.equals("40")) {
			program = "GARTANIA.I40000s";
		} else if (option.equals("44")) {
			program = "GARTANIA.I44000s";
		}

		results[0] = program;
		results[1] = qtype;

		if (option == null || option.length() == 0)
			return isOK;

		String loginUser = getUserFromSession(req);
		if (loginUser.equals("QSECOFR") || loginUser.equals("SECOFR")) {
			return true;
		}
		Connection conn = this.getConn(req, "  ");
		String sql = "";
		try {
			String dct = getQualifiedTable("MRCPRFIL", req);
			// The user name is matched case-insensitively and passed as a bind parameter.
			sql = "SELECT *  FROM " + dct + " WHERE UPPER(USRPRF)=UPPER(?)";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, loginUser);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				// Option 04 uses its own if, so it is tested separately from the chain that starts
				// at 05.
				if (option.equals("04")) {
					if (rs.getString("ALLSUM").equals("Y"))
						isOK = true;
				}
				if (option.equals("05")) {
					if (rs.getString("ALLMNT").equals("Y"))
						isOK = true;
				} else if (option.equals("30")) {
					if (rs.getString("ALLADM").equals("Y"))
						isOK = true;
				} else if (option.equals("31")) {
					if (rs.getString("ALLDCT").equals("Y"))
						isOK = true;
				} else if (option.equals("32")) {
					if (rs.getString("ALLDCT").equals("Y"))
						isOK = true;
				} else if (option.equals("81")) {
					if (rs.getString("ALLDCT").equals("Y"))
						isOK = true;
				} else if (option.equals("40")) {
					if (rs.getString("ALLPRF").equals("Y"))
						isOK = true;
				} else if (option.equals("44")) {
					if (rs.getString("ALLOOP").equals("Y"))
						isOK = true;
				}
			} else {
				prt("MRC002:User not found in MRCPRFIL. User: " + loginUser);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			// An SQL error is logged with the statement and refused like a missing row, and the
			// connection is still released in finally.
			prt("MRC002:sql= " + sql, sqle);
		} finally {
			this.disconnect(conn, req);
		}
		return isOK;
	}
}
