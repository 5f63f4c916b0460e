package GARTANIA.extobj;

import GARTANIA.M00340s;
import GARTANIA.MRC920Cbz;
import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.http.Util;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.Auditing;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.Platform;
import mrc.dictionary.MRCDATAMOD;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Called when user deletes an application.
 * <p>
 * Removes the application's dictionary records, its compiled objects and,
 * for type I applications, its data model.
 */

public class DeleteApp extends MrcObjBase {

	public static class Model {
		public int RETRN;
		public String QTYPE;
		public String PGMNAM;
	}

	private Logger log = LogManager.getLogger(DeleteApp.class);

	/**
	 * Delete an application: audit the change, delete its objects, its
	 * dictionary records and its data model.
	 *
	 * @param pvalue [0] QTYPE, [1] RETRN, [2] PGMNAM
	 */
	public void delete(ServletContext context, HttpServletRequest request, Connection conn, String[] pvalue) {
		HttpSession chkSession = request.getSession();
		Model model = new Model();

		String schema = (String) chkSession.getAttribute("keymrcdct");

		// With fewer than three parameters nothing is cleared, audited or deleted.
		if (pvalue.length < 3) {
			System.out.println("DeleteApp.delete(): Must pass 3 parms!");
			return;
		}

		model.QTYPE = pvalue[0];
		// RETRN must be numeric, or NumberFormatException leaves this method before any session
		// state is removed.
		model.RETRN = Integer.parseInt(pvalue[1]);
		model.PGMNAM = pvalue[2];

		// ensure any stored details, e.g. last field viewed for web app is nuked.
		String joinkey2 = MRC920Cbz.SES_KEY_ADDJOINS + model.QTYPE + model.RETRN + "2";
		// The key is built from the raw parameter strings, e.g. schema D1, type I, number 5 gives
		// "keynav001_D1_I_5".
		String appKey = "keynav001_" + schema + "_" + pvalue[0] + "_" + pvalue[1];
		chkSession.removeAttribute(joinkey2);
		chkSession.removeAttribute(appKey);

		String func = getParm(request, "FUNC", "");
		// DLT_TYPE only clears the session entries above; it writes no audit record and deletes
		// nothing.
		if (func.equals("DLT_TYPE"))
			return;

		Object description = "App deleted";
		String usrLib = Application.getAPPLLIB(request);

		// record that app was deleted
		String user = (String) chkSession.getAttribute("MRCUSER");
		// The audit record is written before any delete runs.
		Auditing.auditAppChange(conn, model.QTYPE, model.RETRN, "DELETE", description, user, schema, usrLib);

		deleteObj(model, context, request, conn);

		deleteApp(request, model, conn);

		deleteDataModel(conn, request, model.QTYPE, model.RETRN);
	}

	/**
	 * Delete the application's records from the dictionary tables
	 * FENNELIN81, FENNELIN82, FENNELIN93 - FENNELIN99, MRCDCTJOIN, the fields table,
	 * MRCDCTPROP and, when called from the data model editor, MRCDATAMOD.
	 */
	void deleteApp(HttpServletRequest request, Model model, Connection conn) {
		Statement stmt = null;

		// quotes doubled so the type cannot break out of the SQL literal
		String qtype = StringUtils.replace(model.QTYPE, "'", "''");

		try {
			stmt = conn.createStatement();
			String sufix = " WHERE OOPTYP='" + qtype + "' AND OOPNUM=" + model.RETRN;
			// deleteRecord catches its own SQLException, so one failing table does not stop the
			// deletes that follow.
			deleteRecord("FENNELIN81", sufix, stmt, request);
			deleteRecord("FENNELIN82", sufix, stmt, request);
			sufix = " WHERE SATYPE='" + qtype + "' AND SAPPL#=" + model.RETRN;
			// Only this suffix goes through Application.checkPound; the others are used as built.
			sufix = Application.checkPound(sufix, request);
			deleteRecord("FENNELIN93", sufix, stmt, request);
			deleteRecord("FENNELIN94", sufix, stmt, request);
			sufix = " WHERE RETRN=" + model.RETRN + " AND QTYPE='" + qtype + "'";
			deleteRecord("FENNELIN95", sufix, stmt, request);
			deleteRecord("FENNELIN96", sufix, stmt, request);
			deleteRecord("FENNELIN97", sufix, stmt, request);
			deleteRecord("FENNELIN98", sufix, stmt, request);
			deleteRecord("FENNELIN99", sufix, stmt, request);
			deleteRecord("MRCDCTJOIN", sufix, stmt, request);
			// The fields table depends on QTYPE, so its rows are matched on RETRN alone.
			String fldFile = GARTANIABase.getFieldsDCT(model.QTYPE);
			sufix = " WHERE RETRN=" + model.RETRN;
			deleteRecord(fldFile, sufix, stmt, request);
			sufix = " WHERE APPTYPE='" + qtype + "' AND RETRN=" + model.RETRN;
			deleteRecord("MRCDCTPROP", sufix, stmt, request);

			String p1 = Util.getRequestParam(request, "pageName1", "");
			if (p1.equals("M01000mdx.html")) {// delete entry in MRCDATAMOD, else don't care
				// RETRN 42 gives "I00042"; numbers longer than five digits are not padded. The
				// prefix is always I, whatever QTYPE is.
				String dmodel = "I" + StringUtils.leftPad("" + model.RETRN, 5, "0");
				sufix = " WHERE DMODEL='" + dmodel + "'";
				deleteRecord("MRCDATAMOD", sufix, stmt, request);
				HttpSession ses = request.getSession();
				// The deleted model key is stored in the session before the JSON is saved.
				ses.setAttribute("deleteDX", dmodel);
				M00340s.saveJson(request);// save json
			}

		} catch (Exception ex) {
			prt(ex.getMessage(), ex);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception ig) {
				}
		}
	}

	/**
	 * Delete the application by calling the AS400 program MRCAPPLLIB.MRC900WI.
	 */
	public void deleteAppAS400(HttpServletRequest request, Model model, Connection conn) {
		CallableStatement cstmt = null;

		try {
			// All three parameters are registered as output and are also set as input.
			cstmt = conn.prepareCall("CALL MRCAPPLLIB.MRC900WI(?,?,?)");

			cstmt.registerOutParameter(1, java.sql.Types.CHAR);
			cstmt.registerOutParameter(2, java.sql.Types.DECIMAL);
			cstmt.registerOutParameter(3, java.sql.Types.CHAR);

			cstmt.setString(1, model.QTYPE);// QTYPE
			cstmt.setInt(2, model.RETRN);// RETRN

			HttpSession ses = request.getSession();
			// The session must hold SES_KEY_APPLICATION. Only SQLException is caught here.
			Application app = (Application) ses.getAttribute("SES_KEY_APPLICATION");
			cstmt.setString(3, app.getUser());// get User name to pass into program parameter

			cstmt.execute();

		} catch (SQLException sqle) {
			prt(sqle.getMessage(), sqle);
		} finally {
			if (cstmt != null)
				try {
					cstmt.close();
				} catch (Exception ig) {
				}
		}
	}// end deleteAppAS400

	/**
	 * @param file  table name, qualified with the session's dictionary library
	 * @param where data after the table name
	 */
	public void deleteRecord(String file, String where, Statement stmt, HttpServletRequest request) {

		HttpSession ses = request.getSession();
		String lib = (String) ses.getAttribute("keymrcdct");

		Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
		// Unboxing needs db-type-of-session in the session; a missing value throws
		// NullPointerException.
		int dbtype = dbTypeObj;

		String dot = ".";
		// DB type 3 qualifies tables as "LIB.dbo.FILE"; every other type uses "LIB.FILE".
		if (dbtype == Platform.MS_SQL_SERVER) {
			dot = ".dbo.";
		}

		String dct = lib + dot + file;
		// where must start with a space, e.g. "DELETE FROM LIB.FENNELIN81 WHERE OOPTYP='I' AND
		// OOPNUM=5".
		String sql = "DELETE FROM " + dct + where;

		int row;

		try {
			row = stmt.executeUpdate(sql);
			log.info(sql + ", " + row + " deleted from " + file);
		} catch (SQLException e) {
			prt("sql=" + sql);
			prt(e.getMessage(), e);
		}
	}// end deleteRecord

	/**
	 * Delete object from object library
	 *
	 * @param model
	 * @param context
	 * @param request
	 * @param conn
	 */
	public void deleteObj(Model model, ServletContext context, HttpServletRequest request, Connection conn) {

		HttpSession ses = request.getSession();
		DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
		String pgmName = model.PGMNAM;// program mame

		String sep = File.separator;

		String lib = (String) ses.getAttribute("keymrcdct");// this is dct name

		// A blank program name means there is no compiled object, so nothing is removed from disk.
		if (pgmName == null || pgmName.trim().length() == 0) {
			return; // only delete if have object
		}

		if (dbprop == null) {
			return; // no connection properties in session
		}

		String loc = MRC934.getTargetLocationForDB(dbprop);
		if (loc == null) {
			return;
		}

		// this is for classes only
		if (lib == null) {
			// A placeholder keeps the path well formed when the session has no dictionary name.
			lib = "DCT_IS_NULL";
		}
		String dir = loc + sep + "classes" + sep + lib;

		// class location in cloud is different
		boolean cloud = CloudUtil.isCloud();
		if (cloud) {
			String mPowerRoot = ServerProperties.mpowerRoot;
			String clsdir = CloudUtil.appClassLocation(mPowerRoot, lib);
			// In the cloud the directory is the cloud class location plus lib, not
			// loc/classes/lib.
			dir = clsdir + sep + lib;
		}
		log.info("Delete " + pgmName + " from " + dir);
		delete(context.getRealPath(""), pgmName, lib, dir);
		// A second removal runs only when checkTgtLocation returns a different directory.
		String dir2 = MrcUtil.checkTgtLocation(dir, lib);
		if (!dir2.equals(dir)) {
			// delete the alternate location
			delete(context.getRealPath(""), pgmName, lib, dir2);
			log.info("Delete " + pgmName + " from " + dir2);
		}
	}// end deleteObj

	/**
	 * Run the "deleteapp" target of the hard coded ant xml file.
	 *
	 * @param contextPath
	 * @param app
	 */
	public void delete(String contextPath, String app, String lib, String dir) {

		String BUILD_FILE = "mrc-ant-build.xml";

		try {
			String sep = File.separator;
			String xmlfile = contextPath + sep + "WEB-INF" + sep + BUILD_FILE;

			// Create a File object for the ant build file
			File buildFile = new File(xmlfile);

			// Get a new project
			Project p = new Project();

			log.info("Use ant file=" + xmlfile);

			// ant.file is set before init so the project knows its build file.
			p.setUserProperty("ant.file", xmlfile);

			// init the project
			p.init();

			// Only app is trimmed. app, lib and distdir are the properties the deleteapp target
			// receives.
			p.setProperty("app", app.trim());
			// have app name, lib, and dir for class path
			p.setProperty("lib", lib);
			p.setProperty("distdir", dir);

			ProjectHelper helper = ProjectHelper.getProjectHelper();

			// The helper reference must be in place before parse is called.
			p.addReference("ant.projectHelper", helper);

			helper.parse(p, buildFile);

			p.executeTarget("deleteapp");

		} catch (Exception ex) {
			// Failures are logged and not rethrown, so delete goes on to the dictionary records.
			log.error("Delete application failed. ", ex);
		}
	}

	/**
	 * Delete the data model of a type I application:
	 * <p>
	 * MRCDATAMOD (MRCDATAMOD) User defined
	 *
	 * <p>
	 *
	 * @param qtype
	 * @param retrn
	 */
	public void deleteDataModel(Connection conn, HttpServletRequest request, String qtype, int retrn) {
		if (!qtype.equals("I")) {
			return;
		}
		HttpSession ses = request.getSession();
		String lib = (String) ses.getAttribute("keymrcdct");

		Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
		// Unboxing needs db-type-of-session in the session.
		int dbtype = dbTypeObj;

		MRCDATAMOD.deleteByAppnum(lib, retrn, dbtype, conn);
		M00340s.saveJson(request);// save json
	}// end deleteDataModel
}
