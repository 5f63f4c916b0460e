/*
 * Runs the sign-on entry page: it lists the licensed databases as radio buttons, checks the posted
 * database, user and password, and forwards valid logins to the login servlet. doGet branches on
 * the pgmSource parameter. A posted selection goes through checkFormInput, which fills the shared
 * MRC001.Field bean and the static MRC934 login fields. Otherwise a session that already holds an
 * Application goes to the main menu, and a new one gets a license check and then the selection
 * page. init must fill the static dbProps first, because doGet, checkFormInput and getSelectOption
 * all index into it.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.MRC934Util;
import com.jaldelor.validation.Validation;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class MRC001v3 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	final static String KEY_SES_SYSTEM_IP = "mrc-system-host";
	final static String KEY_SES_ERROR = "ses_key_mrc001_error";
	final static String KEY_SES_DB_SELECT = "ses_key_mrc001_dbs";
	/**
	 * Set only after a database, user and password have all been supplied, so its presence means
	 * the form passed validation.
	 */
	public final static String KEY_SES_DB_PROPERTY = "ses_key_mrc001_dbprop";

	/**
	 * Shared by every instance and session; the array index is the value posted as DATABASE and
	 * the key passed to getSelectOption.
	 */
	private static DBConnProperties[] dbProps = null;

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		HttpSession ses = req.getSession();
		MRC001.Field fld = new MRC001.Field();
		if (!MrcUtilComm.isM_PowerUser) {
			fld.title = "Please Sign On to Acme Suite";
		}

		Platform plat = new Platform();
		String psrc = req.getParameter("pgmSource");
		String rurl = "";

		if (psrc != null && psrc.equals("db_selection")) {
			this.checkFormInput(req, fld);

			// The bean goes back to the selection page with fld.dbs rebuilt by checkFormInput, so
			// the page can show the error and keep the earlier choice.
			if (fld.error != null && fld.error.length() > 0) {
				ses.setAttribute(KEY_SES_DB_SELECT, fld);
				gotoPage("/screens/db_selection_v3.jsp", req, res);
				return;
			}
			plat.setDBType(fld.dbtype);
			String qstr = "?program=login";
			qstr += "&MRCUSER=" + fld.user + "&MRCPSWD=" + fld.pswd;
			rurl = "GARTANIA.MRC001DERBY" + qstr;

			this.gotoServlet(rurl, req, res);
			return;
		} else if (psrc != null && psrc.equals("MRC007_jsp")) {
			Integer dbType = (Integer) ses
					.getAttribute("db-type-of-session");
			dbType = dbType.intValue();
			String qstr = req.getQueryString();
			// Drops the incoming query when it already carries pgmSource=MRC007_jsp, so that
			// marker is not copied into the redirect.
			if (qstr != null && (qstr.indexOf("pgmSource=MRC007_jsp") >= 0)) {
				qstr = null;
			}
			qstr = qstr == null ? "" : "?" + qstr;
			rurl = "GARTANIA.MRC001DERBY" + qstr;
			String userLib = req.getParameter("MRC007_lib");
			rurl += "?program=MRC007_jsp&MRC007_lib=" + userLib;
			String location = res.encodeRedirectURL(rurl);
			res.sendRedirect(rurl);
			return;
		}

		Application prof = (Application) ses
				.getAttribute("SES_KEY_APPLICATION");
		if (prof != null) {
			// session has been created & Application created
			String userLib = getFenneLin(req);
			this.checkLibForUpdate(req, userLib);
			gotoPage("/screens/mrcMainmenu.jsp", req, res);
			return;
		}

		String err = MRC001v3.checkLicense();
		if (err != null) {
			ses.setAttribute(KEY_SES_ERROR, err);
			gotoPage("/screens/licenseerror.jsp", req, res);
			return;
		}

		// With one database, key 0 pre-checks its button; with several, 99 matches no index and
		// nothing is checked. With no entries, doGet returns without sending a page.
		int serSize = dbProps.length;
		if (serSize >= 1) {
			int key = serSize == 1 ? 0 : 99;
			fld.dbs = this.getSelectOption(key);
			ses.setAttribute(KEY_SES_DB_SELECT, fld);
			gotoPage("/screens/db_selection_v3.jsp", req, res);
			return;
		}
	}

	/**
	 * Stops at the first failure in the order database, user, password, leaving the message in
	 * fld.error. DATABASE must parse as an int within dbProps, or parseInt or the array access
	 * throws.
	 */
	private void checkFormInput(HttpServletRequest req, MRC001.Field fld) {
		int key = -1;
		fld.key = this.getRequestParam(req, "DATABASE", null);
		fld.user = this.getRequestParam(req, "MRCUSER", "");
		fld.pswd = this.getRequestParam(req, "MRCPSWD", "");

		if (fld.key == null) {
			fld.dbs = this.getSelectOption(99);
			fld.error = "Select a database.";
			return;
		}
		key = Integer.parseInt(fld.key);
		DBConnProperties dbprop = MRC001v3.dbProps[key];
		fld.dbtype = dbprop.dbtype;
		System.out.println("MRC001: dbtype=" + fld.dbtype + ", hostip="
				+ dbprop.HostIP);
		// These MRC934 fields are static, so the latest selection from any session replaces them.
		MRC934.loginDb = dbprop.dbtype;
		MRC934.loginIp = dbprop.HostIP;
		String encoddipdays[] = MRC934.dbipdaysEncode;
		if (encoddipdays != null && encoddipdays.length > 0) {
			MRC934.daysLicensed = MRC934Util.licDays(dbprop.dbtype,
					dbprop.HostIP, encoddipdays);
		}
		if (dbprop.HostIP != null && dbprop.HostIP.indexOf("*LOCAL") >= 0)
			;
		fld.selectedDB = Platform.getDbNameFromTplDbType(fld.dbtype);
		// Rebuilt with the chosen index, so a redisplay after a missing user or password keeps
		// that database checked.
		fld.dbs = this.getSelectOption(key);

		if (fld.user.trim().length() == 0) {
			fld.error = "Enter a user name.";
			return;
		}

		if (fld.pswd.trim().length() == 0) {
			fld.error = "Enter a password.";
			return;
		}
		HttpSession ses = req.getSession();
		ses.setAttribute(MRC001v3.KEY_SES_DB_PROPERTY, dbprop);
		Validation.getValidator(dbprop);
	}

	/**
	 * Returns null when the first licensed entry equals mrc_PS_CUSTOMER or is null. A null array
	 * gives a fixed error, and any other first entry is put into the message.
	 */
	public static String checkLicense() {
		String error = null;
		String[] licensedBD = MRC934.getLicensedDB();
		if (licensedBD == null) {
			error = "Acme License Error: Call Acme.";
			return error;
		}
		if (licensedBD[0] != null
				&& licensedBD[0].equals(MRC934.mrc_PS_CUSTOMER)) {
			return null;
		}
		if (licensedBD[0] != null) {
			error = "Acme License Error: " + licensedBD[0];
			return error;
		}
		return error;
	}

	/**
	 * Builds one radio entry per dbProps element with value i and id "a"+i. For example, key 1
	 * with three entries checks the second button and gives ids a0, a1 and a2. Each replaceAll
	 * only finds the placeholders just appended, because earlier ones were already replaced.
	 */
	private String getSelectOption(int key) {
		String retstr = "";

		String s1 = "<dt class=DatabaseRadioOption><input id=\"_id_\" type=\"radio\" name=\"DATABASE\"";
		for (int i = 0; i < dbProps.length; i++) {
			String desc = Platform.getDbDescFromTplDbType(dbProps[i].dbtype);
			String check = "";
			String desc2 = " (" + dbProps[i].description + ")";
			if (desc.equals("Local IBM DB2/400"))
				desc2 = "";
			if (key == i)
				check = " checked ";
			retstr += s1 + check + " value=\"" + i + "\">"
					+ "<label for=\"_id_\">" + "&nbsp; " + desc + desc2
					+ "</label></dt> \n";
			String idstr = "a" + i;
			retstr = retstr.replaceAll("_id_", idstr);
		}
		return retstr;
	}

	public void init() {
		boolean is_gartaniaSite = true;
		ServletContext context = getServletContext();
		String mpowerdir = getMpowerDir(context);
		MrcUtilComm.setMrc_conf_location(is_gartaniaSite, false, mpowerdir);
		dbProps = MRC934.getLicensedDBProps();
	}

	/**
	 * Returns the parent of the web app's real path if that parent holds a proddata directory,
	 * otherwise null. For example, /srv/apps/mrcjava gives /srv/apps when /srv/apps/proddata
	 * exists. If the real path ends in a separator, only that separator is cut, so the web app
	 * directory itself is tested.
	 */
	public static String getMpowerDir(ServletContext context) {
		String dir = null;
		String realPath = context.getRealPath("");
		String sep = File.separator;
		int pos = realPath.lastIndexOf(sep);
		if (pos >= 0) {
			String dir0 = realPath.substring(0, pos);
			String dirtest = dir0 + sep + "proddata";
			File file = new File(dirtest);
			if (file.isDirectory())
				dir = dir0;
		}
		return dir;
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

}
