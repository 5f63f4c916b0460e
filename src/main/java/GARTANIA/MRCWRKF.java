/*
 * Servlet that registers database tables and views in the FENNELIN dictionary and maintains those
 * entries. doGet dispatches on the FUNC request parameter to list schemas and tables, add a table,
 * copy its data, update its entry or delete it. Adding a table writes one FENNELIN01 row for the
 * table, FENNELIN02 rows for fields not yet defined, and FENNELIN03 rows that link the table to
 * its fields, all on one dictionary connection. The session carries state between requests: the
 * table list with descriptions, the loaded FileInf used to detect edits, and the listbox size.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.copydata.CopyTable;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.globalcalc.FENNELIN95G;
import com.jaldelor.globalcalc.FENNELIN96G;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcConnection2;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.SpringStoreExt;
import com.dalvalix.sql.DbTypes;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;
import mrc.dictionary.RegisterFile;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCWRKF extends GARTANIABaseServlet {
	/**
	 * Helper that builds the HTML option list of schemas for the add and update screens.
	 */
	MRCCRTDCTbz mrcCRTDCTbz = new MRCCRTDCTbz();
	public static final String LIB_ALIAS = "libAlias";
	public static final String LIBS = "libs";
	public static final String FILES = "files";
	public static final String ERROR = "error";
	public static final String SES_TABLES = "ses-tables";
	public static final String SES_TABLES_LIST = "ses-tables-list";
	public static final String SES_DESC_TB = "ses-tables-desc";
	public static final String SES_FILEINF = "fileinf-key";
	public static final String SES_TBSize = "tsize";
	/**
	 * Static and mutable; used in the screen title and in the "does not exist" messages, so
	 * changing it affects every request.
	 */
	public static String libAlias = "Schema";
	/**
	 * Built once when the class loads, so a later change to libAlias does not change this prompt.
	 */
	public static String SELECT_TITLE = "Select a " + libAlias + ":";
	public static String REQ_LIB = "library";
	public static String REQ_TABLE = "table";

	/**
	 * Set by addTable from the dictionary connection's attributes just before addTable02 runs, and
	 * read by fieldInDCT02 during that call.
	 */
	private boolean dbCaseInsisitive;

	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Processes a GET request
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		String lib = req.getParameter("library");
		String table = req.getParameter("table");
		String setonly = req.getParameter("setonly");
		String func = req.getParameter("FUNC");
		String error = "";

		// On DB2 for OS/400 both library and table are upper-cased before any lookup; other
		// databases keep the case as typed.
		lib = checkCaseLib(req, lib);
		table = checkCaseLib(req, table);
		HttpSession ses = req.getSession();
		// Unboxing requires the session to already hold the licensed db type; a missing attribute
		// throws here before any branch runs.
		int dbtypeLic = (Integer) ses.getAttribute("db-type-of-session_licensed");
		req.setAttribute(LIB_ALIAS, libAlias);
		// FUNC=R only renders the first add screen. For licensed db type 13 the page is read-only,
		// the library is preset to ADS and hideads is set to "hide"; for every other type all
		// three stay blank.
		if (func != null && func.equals("R")) {// read only
			String readonly = "";
			String reqlib = "";
			String hideads = "";
			if (dbtypeLic == 13) {
				readonly = "readonly";
				reqlib = "ADS";
				hideads = "hide";
			}
			req.setAttribute("displayOnly", readonly);
			req.setAttribute(ERROR, error);
			req.setAttribute(REQ_LIB, reqlib);
			req.setAttribute(REQ_TABLE, "");
			req.setAttribute("hideads", hideads);
			gotoPage("/screens/mrcaddf0.jsp", req, res);
			return;
		}
		// ADDTB registers one table and answers with plain text for an AJAX caller. checkTable
		// fails when the table is already in the dictionary or missing from the source database,
		// and it also caches the table description used by addTable.
		if (func != null && func.equals("ADDTB")) {
			error = checkTable(req, lib, table);
			if (error.length() > 0) {
				error = "<font>" + error + "</font>";
				sendAjaxText(req, res, error);
				return;
			}
			String confirm = Util.getRequestParam(req, "confirm", "");
			// Unless the user has confirmed with confirm=Y, fields whose length or decimals differ
			// from the existing dictionary definitions stop the add. The "diff-error:" prefix
			// marks this case apart from other errors.
			if (!confirm.equals("Y")) {
				error = checkFieldsAttr(req, lib, table);
				if (error.length() > 0) {
					error = "diff-error:" + error;
					sendAjaxText(req, res, error);
					return;
				}
			}
			int[] fseq = new int[2];
			error = addTable(req, lib, table, fseq, null);
			if (error.length() > 0) {
				error = "<font>" + error + "</font>";
				sendAjaxText(req, res, error);
				return;
			}
			String okmsg = "Definitions of " + lib + "." + table + " added to data dictionary";
			sendAjaxText(req, res, okmsg);
			return;
		}
		// AJAX1 skips the dictionary and source checks that ADDTB makes and only runs the
		// field-attribute check, so addTable relies on descriptions already cached in the session
		// or sent as tbldesc.
		if (func != null && func.equals("AJAX1")) {
			getRequestParam(req, "create_alias", "");
			String confirm = Util.getRequestParam(req, "confirm", "");
			if (!confirm.equals("Y")) {
				error = checkFieldsAttr(req, lib, table);
				if (error.length() > 0) {
					error = "diff-error:" + error;
					sendAjaxText(req, res, error);
					return;
				}
			}
			int[] fseq = new int[2];
			error = addTable(req, lib, table, fseq, null);
			if (error.length() > 0) {
				sendAjaxText(req, res, error);
				return;
			}
			String okmsg = "OK";
			sendAjaxText(req, res, okmsg);
			return;
		}

		// AJAX2 registers the table under the target library from getFenneLin and then copies its
		// rows from source data source ds into the session's database.
		if (func != null && func.equals("AJAX2")) {
			String libTo = getFenneLin(req);
			int[] fseq = new int[2];
			error = addTable(req, lib, table, fseq, libTo);
			if (error.length() > 0) {
				sendAjaxText(req, res, error);
				return;
			}

			// copy data file from server
			String copylater = getRequestParam(req, "copylater", "");
			// With copylater=y only the dictionary entries are written, and no response text is
			// sent.
			if (copylater.equals("y")) {
				return;
			}
			String libFrom = lib;

			String ds = getRequestParam(req, "ds", "");
			int dbtypeFrom = DbTypes.dbType(ds);
			// On SQL Server the source library is qualified with the dbo owner before it is passed
			// to CopyTable.
			if (dbtypeFrom == Platform.MS_SQL_SERVER) {
				libFrom = libFrom + ".dbo";
			}
			Connection connFrom = SpringStoreExt.instance().getConn(ds);

			// the db to copy to
			String sesKeyVisitor = "MRCPSses-key-visitor";
			Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

			String dsTo = visitor.getSessionDs();
			// The target data source is the visitor's session data source, possibly swapped by
			// Embedded for the licensed one; the visitor must already be in the session under this
			// key.
			dsTo = Embedded.swapDatasource(visitor.getSessionDsLicensed(), dsTo);

			Connection connTo = SpringStoreExt.instance().getConn(dsTo);

			// In embedded mode the licensed db type decides how the target table is created,
			// matching the swapped data source above.
			int dbtypeTo = (Integer) ses.getAttribute("db-type-of-session");
			if (Embedded.isEmbedded())
				dbtypeTo = (Integer) ses.getAttribute("db-type-of-session_licensed");

			CopyTable copy = new CopyTable();
			CopyTable.TABLE_STATUS st = copy.copyTable(dbtypeTo, connFrom, connTo, libFrom, libTo, table, table);

			SpringStoreExt.instance().releaseConn(dsTo, connTo);
			SpringStoreExt.instance().releaseConn(ds, connFrom);

			// Each CopyTable status maps to its own text; only TABLE_CREATED answers "OK", and the
			// two "force copy" texts tell the user a table is already there.
			if (st == CopyTable.TABLE_STATUS.TABLE_CREATED) {
				String okmsg = "OK";
				sendAjaxText(req, res, okmsg);
			} else if (st == CopyTable.TABLE_STATUS.TABLE_EXIST) {
				String okmsg = "Table exist.";
				sendAjaxText(req, res, okmsg);
			} else if (st == CopyTable.TABLE_STATUS.TABLES_SAME) {
				String okmsg = "The same table already exists in database. Click to force copy table";
				sendAjaxText(req, res, okmsg);
			} else if (st == CopyTable.TABLE_STATUS.TABLES_DIFFERENT) {
				String okmsg = "A table with the different attributes exists in database already. Click to force copy table";
				sendAjaxText(req, res, okmsg);
			}

			return;
		}

		if (func != null && func.equals("D")) {
			deleteTable(req, table);
			return;
		}
		// FUNC=U without setonly loads the FENNELIN01 entry for editing. getFileInfoFromDCT01 also
		// saves it in the session, where checkInput later compares it with the submitted form.
		if (func != null && func.equals("U") && setonly == null) {
			FileInf inf = getFileInfoFromDCT01(req, table);
			req.setAttribute(ERROR, inf.error);
			req.setAttribute("RECRD", inf.RECRD.trim());
			req.setAttribute("FILNM", inf.FILNM.trim());
			req.setAttribute("FILRSQ", "" + inf.SEQ);
			req.setAttribute("FILDS", inf.DESC.trim());
			// Update with the same lib
			Connection conn = getConn(req, "");
			String libList = mrcCRTDCTbz.getSchemas(req, conn, inf.LIB, null);
			disconnect(conn, req);
			req.setAttribute(LIBS, libList);
			gotoPage("/screens/mrcupdf.jsp", req, res);
			return;
		}
		// FUNC=U with setonly is the form submit. Only the library comes from the request;
		// description and sequence are read by checkInput, which also sets inf.error.
		if (func != null && func.equals("U") && setonly != null) {
			// update
			FileInf inf = new FileInf();
			inf.RECRD = table;
			inf.LIB = lib;
			String code = checkInput(req, inf, func);
			// A submit that changes nothing redirects without touching the database.
			if (code.equalsIgnoreCase("no_chg")) {
				String url = "GARTANIA.I00041s";
				res.sendRedirect(res.encodeRedirectURL(url));
				return;
			}
			if (inf.error.length() == 0) {
				updateTable(req, inf);
				String url = "GARTANIA.I00041s";
				res.sendRedirect(res.encodeRedirectURL(url));
				return;
			}
			req.setAttribute(ERROR, inf.error);
			req.setAttribute("RECRD", inf.RECRD.trim());
			req.setAttribute("FILRSQ", "" + inf.SEQ);
			req.setAttribute("FILDS", inf.DESC.trim());
			Connection conn = getConn(req, "");
			String libList = mrcCRTDCTbz.getSchemas(req, conn, lib, null);
			disconnect(conn, req);
			req.setAttribute(LIBS, libList);
			gotoPage("/screens/mrcupdf.jsp", req, res);
			return;
		}

		// JAXADD refuses a table whose record name already exists, compared without regard to
		// case, and on success reports the new FILRSQ from fseq[1].
		if (func != null && func.equals("JAXADD")) {
			error = tableExist(req, table);
			if (error.length() > 0) {
				error = "<span class=\"errmsg\">" + error + "</span>";
				sendAjaxText(req, res, error);
				return;
			}

			int[] fseq = new int[2];
			error = addTable(req, lib, table, fseq, null);
			if (error.length() > 0) {
				error = "<span class=\"errmsg\">" + error + "</span>";
				sendAjaxText(req, res, error);
				return;
			}

			String okmsg = "<span class=\"infomsg\">" + table + " (" + fseq[1] + ") added to dictionary </span>";
			sendAjaxText(req, res, okmsg);
			return;
		}
		// JAXADD2 replaces an entry: deleteTable removes the old registration and related rows
		// first, so the add can not clash with them.
		if (func != null && func.equals("JAXADD2")) {
			deleteTable(req, table);
			int[] fseq = new int[2];
			error = addTable(req, lib, table, fseq, null);
			if (error.length() > 0) {
				error = "<span class=\"errmsg\">" + error + "</span>";
				sendAjaxText(req, res, error);
				return;
			}
			String okmsg = "<span class=\"infomsg\">" + table + " (" + fseq[1] + ") added to dictionary </span>";
			sendAjaxText(req, res, okmsg);
			return;
		}
		// setonly=N is the non-AJAX add from the table list; errors redisplay the list, and
		// success redirects to the dictionary screen.
		if (table != null && setonly != null && setonly.equals("N")) {
			// validate table
			error = tableExist(req, table);
			if (error.length() > 0) {
				req.setAttribute(ERROR, error);
				String libList = (String) ses.getAttribute(LIBS);
				req.setAttribute(LIBS, libList);
				String sel = getTables(req, lib);
				req.setAttribute(FILES, sel);
				gotoPage("/screens/mrcaddf.jsp", req, res);
				return;
			}

			// process to next screen
			int[] fseq = new int[2];
			error = addTable(req, lib, table, fseq, null);
			if (error.length() > 0) {
				req.setAttribute(ERROR, error);
				gotoPage("/screens/mrcaddf.jsp", req, res);
				return;
			}

			String url = "GARTANIA.I00041s";
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
		}

		// default
		Connection conn = getConn(req, "");
		String libList = mrcCRTDCTbz.getSchemas(req, conn, lib, null);
		libList = "<option value=\"" + "Choosefirst" + "\">" + "Choose from list:" + "</option>" + libList;
		disconnect(conn, req);
		req.getSession().setAttribute(SES_TBSize, "1");
		req.setAttribute(LIBS, libList);

		// Tables are listed only once a real schema has been chosen; a value that starts with the
		// prompt text is ignored.
		if (lib != null && !lib.startsWith(SELECT_TITLE)) {
			String sel = getTables(req, lib);
			req.setAttribute(FILES, sel);
		}

		req.setAttribute(ERROR, error);
		gotoPage("/screens/mrcaddf.jsp", req, res);
	}

	/**
	 * Returns null unchanged; otherwise upper-cases only for the two DB2 OS/400 access types, e.g.
	 * "mylib" becomes "MYLIB" there and stays "mylib" elsewhere.
	 */
	private String checkCaseLib(HttpServletRequest req, String s) {
		if (s == null)
			return s;

		String s1 = s;
		HttpSession ses = req.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)
			s1 = s.toUpperCase();

		return s1;
	}

	/**
	 * Reads the tables and views of lib from the licensed database, leaves out those already
	 * registered in FENNELIN01, and builds the option list. The list, descriptions and listbox
	 * size are cached in the session for the add steps that follow.
	 */
	private String getTables(HttpServletRequest req, String lib) {
		// get from licensed db to add all tables
		Connection conn = getConn(req, "licensed-db");
		// The request attribute marks that the licensed-db connection is in use; it is cleared
		// again in the finally block after disconnect.
		req.setAttribute("request-key-licensed-db", "licensed-db");

		ArrayList tableList = new ArrayList();
		Hashtable descTable = new Hashtable();
		String qli = Application.getUserLibFileQualifier(req);
		List dct01s = FENNELIN01.allRecord(qli, conn);

		String[] types = { "TABLE", "VIEW" };
		try {
			ResultSet rs = getResultSet(req, lib, null, conn);
			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				HttpSession ses = req.getSession();
				int dbtype = (Integer) ses.getAttribute("db-type-of-session");
				// SQL Server names are kept as schema.table so getColumns can split the owner off
				// again.
				if (dbtype == Platform.MS_SQL_SERVER) {
					String schem = rs.getString("TABLE_SCHEM");
					table = schem + "." + table;
				}
				// not include Dictionary file
				if (FENNELIN01.isTableInDCT01(table, dct01s))
					continue;
				String remarks = rs.getString("REMARKS");
				// A null remark is stored as a single blank so addTable always finds a value in
				// the description table.
				remarks = remarks == null ? " " : remarks;
				tableList.add(table);
				descTable.put(table.trim(), remarks);
			}
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		} finally {
			disconnect(conn, req);
			req.setAttribute("request-key-licensed-db", null);
		}

		String table = req.getParameter("table");
		String selectString = "";
		// just add table and desc.
		for (Iterator iter = tableList.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			selectString = selectString + getOption0(element, table);
		}

		// Listbox height: more than ten tables shows 10 rows, one table shows 2, otherwise the
		// count; e.g. 25 gives 10, 1 gives 2, 0 stays 0.
		int tableSize = tableList.size();
		tableSize = tableSize >= 10 ? 10 : tableSize;
		tableSize = tableSize == 1 ? 2 : tableSize;

		HttpSession ses = req.getSession();
		ses.setAttribute(SES_TBSize, "" + tableSize);

		ses.setAttribute(FILES, selectString);
		ses.setAttribute(SES_TABLES_LIST, tableList);
		ses.setAttribute(SES_DESC_TB, descTable);
		return selectString;
	}

	/**
	 * Passes lib as catalog for SQL Server and MySQL, ignores it for Advantage and passes it as
	 * schema elsewhere; a null table lists all tables. Returns null when metadata access throws,
	 * so callers must expect null.
	 */
	private ResultSet getResultSet(HttpServletRequest req, String lib, String table, Connection conn) {
		ResultSet rs = null;
		String[] types = { "TABLE", "VIEW", "ALIAS" };
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();
			HttpSession ses = req.getSession();
			int dbtype = (Integer) ses.getAttribute("db-type-of-session");
			// In embedded mode the licensed db type decides how the metadata call is shaped.
			if (Embedded.isEmbedded())
				dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");

			log.info("MRCWRKF:  dbtype=" + dbtype + ",lib=" + lib + ",table=" + table);
			if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL)
				rs = dbMeta.getTables(lib, null, table, types);
			else if (dbtype == Platform.ADVANTAGE) {
				rs = dbMeta.getTables(null, null, table, types);
			} else
				rs = dbMeta.getTables(null, lib, table, types);
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		}
		return rs;
	}

	/**
	 * Marks the option selected when the trimmed values match without regard to case, e.g. value
	 * "ORDERS" with selectedVal " orders" gives "<option selected value="ORDERS">ORDERS</option>".
	 */
	public static String getOption0(String value, String selectedVal) {
		String selected = "";
		if (selectedVal != null && value.trim().equalsIgnoreCase(selectedVal.trim()))
			selected = "selected";

		return "<option " + selected + " value=\"" + value + "\">" + value + "</option> \n";
	}

	/**
	 * Reads the column metadata of lib.table and turns each column into a FieldColumn with
	 * dictionary type, length, decimals and edit code. The connection used depends on db type and
	 * request: conn0 by default, the ds parameter, the session data source for Advantage, a
	 * configured PostgreSQL database, the licensed db in embedded mode, or a dedicated Azure SQL
	 * connection.
	 */
	private ArrayList<FieldColumn> getColumns(HttpServletRequest req, Connection conn0, String lib, String table) {
		ArrayList<FieldColumn> list = new ArrayList<FieldColumn>();
		FieldColumn col = null;
		HttpSession ses = req.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");

		if (Embedded.isEmbedded())
			dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");

		Connection conn = conn0;

		// A ds parameter overrides both the connection and the db type; the connection taken here
		// is released in finally, while conn0 stays owned by the caller.
		String ds = getRequestParam(req, "ds", null);

		if (dbtype == Platform.ADVANTAGE) {
			ds = CreateTable2.sessionDs(req);
		}

		if (ds != null) {
			dbtype = DbTypes.dbType(ds);
			conn = SpringStoreExt.instance().getConn(ds);
		}

		boolean postgresCustom = false;
		// For PostgreSQL the user library's mPower configuration may name a database; if it does,
		// columns are read from the data source "postgresql_" plus that name.
		if (dbtype == Platform.POSTGRESQL) {
			MpowerConfig mconf = new MpowerConfig();
			String sep = File.separator;
			String mpowerRoot = Embedded.getmPowerLoc();
			String mpowerConf = mpowerRoot + "proddata" + sep + "conf" + sep;
			String userLib = (String) ses.getAttribute("keymrcdct");
			String sid = mconf.stringProperty(mpowerConf, userLib, "Application_Options.postgres_db_name[@value]", "");
			if (sid != null && sid.trim().length() > 0) {
				postgresCustom = true;
				ds = "postgresql_" + sid;
				conn = SpringStoreExt.instance().getConn(ds);
			}
		}

		Connection mssql_SpecialConn = null;
		boolean MSSQL_SpecialConn = false;
		// When the azure_sql tool property is "true", a separate connection is opened with
		// databaseName set to lib, because getColumns on it ignores the catalog argument.
		String azure_sql = MrcToolProperties.getToolProperty("azure_sql");
		azure_sql = azure_sql.trim();
		if (azure_sql.equals("true"))
			MSSQL_SpecialConn = true;

		try {
			// Embedded mode without any explicit data source reads from the licensed database and
			// releases it in finally under the same condition.
			if (Embedded.isEmbedded() && ds == null && (postgresCustom == false)) {
				conn = getConn(req, "licensed-db");
				req.setAttribute("request-key-licensed-db", "licensed-db");
			}
			DatabaseMetaData dbMeta = null;

			if (MSSQL_SpecialConn) {
				String dsSpec = CreateTable2.sessionDs(req);
				// special jdbcUrl
				String property = "databaseName=" + lib + ";";
				mssql_SpecialConn = MrcConnection2.connection(property, dsSpec);
				dbMeta = mssql_SpecialConn.getMetaData();
			} else
				dbMeta = conn.getMetaData();

			ResultSet rs = null;
			String dbOwner = null;
			if (dbtype != Platform.MS_SQL_SERVER && dbtype != Platform.MYSQL && dbtype != Platform.SNOWFLAKE) {
				rs = dbMeta.getColumns(null, lib, table, null);

			} else {
				// table may be given as owner.table
				if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.SNOWFLAKE) {
					// Splits an owner-qualified name, e.g. "dbo.ORDERS" gives owner "dbo" and
					// table "ORDERS"; a name without a dot is used whole with a null owner.
					int pos = table.indexOf(".");
					if (pos > 0) {
						dbOwner = table.substring(0, pos);
						table = table.substring(pos + 1);
					}
				}

				if (MSSQL_SpecialConn)// lib ignored in ...getColumns
					rs = dbMeta.getColumns(null, null, table, null);
				else if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.SNOWFLAKE)
					rs = dbMeta.getColumns(lib, dbOwner, table, null);
				else
					rs = dbMeta.getColumns(lib, null, table, null);
			}

			while (rs.next()) {
				col = new FieldColumn();
				col.FIELD = rs.getString("COLUMN_NAME");
				String desc = rs.getString("REMARKS");
				// Blank remarks fall back to the column name, so every field gets a description.
				if (desc == null || desc.trim().length() == 0)
					desc = col.FIELD;
				else if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
					// unreadable remarks fall back to the column name
					char[] data = desc.toCharArray();
					// The check applies only to remarks exactly 50 characters long whose first
					// character has Unicode category code 5.
					if (data.length == 50 && Character.getType(data[0]) == 5)
						desc = col.FIELD;
				}

				desc = encodeString0(desc);
				col.FLDDS = desc;
				// Descriptions are cut to 30 characters, short descriptions (FLDSD) to 10 and
				// FLDCH3 to 20, each taken from the start of the text.
				if (col.FLDDS.length() > 29)
					col.FLDDS = col.FLDDS.substring(0, 30);

				col.FLDSD = col.FIELD;
				if (col.FLDSD.length() > 9)
					col.FLDSD = col.FLDSD.substring(0, 10);

				col.FLDCH3 = col.FIELD;
				if (col.FLDCH3.length() > 19)
					col.FLDCH3 = col.FLDCH3.substring(0, 20);

				col.FLDLN = rs.getInt("COLUMN_SIZE");
				int type = rs.getInt("DATA_TYPE");
				int dc = rs.getInt("DECIMAL_DIGITS");

				// Defaults before mapping: blank decimals and blank type, which character, CLOB
				// and BIT columns keep.
				col.FLDDC = "  ";
				col.FLDTP = " ";
				if (type == Types.CHAR || type == Types.CLOB || type == Types.VARCHAR || type == Types.NVARCHAR
						|| type == Types.NCHAR) {
					// character types keep the blank type
				} else if (type == Types.BLOB || type == Types.LONGVARBINARY || type == Types.VARBINARY) {
					col.FLDTP = "W";
				} else if (type == Types.BINARY) {
					col.FLDTP = "B";
				} else if (type == Types.DATE) {
					col.FLDTP = "L";
					col.FLDDT = "I";
					// Drivers that report size 0 get display widths: 10 for dates, 8 for times and
					// 30 for timestamps.
					if (col.FLDLN == 0)
						col.FLDLN = 10;
				} else if (type == Types.TIME) {
					col.FLDTP = "T";
					col.FLDDT = "X";
					if (col.FLDLN == 0)
						col.FLDLN = 8;
				} else if (type == Types.BIT) {
					col.FLDLN = 10;
					col.FLDDC = "  ";
					col.FLDTP = " ";
				} else if (type == Types.TIMESTAMP) {
					col.FLDTP = "Z";
					if (dbtype == Platform.ORACLE_THIN && col.FLDLN == 7) {
						col.FLDTP = "L";
						col.FLDDT = "I";
						col.FLDLN = 10;
					}
					if ((col.FLDLN == 0))
						col.FLDLN = 30;
				} else if (type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR) {
					// Long character columns get the fixed length 999999 whatever size the driver
					// reports.
					col.FLDLN = 999999;
				} else if (type == Types.OTHER) {
					if (dbtype == Platform.ORACLE_THIN) {
						col.FLDTP = "Z";
						col.FLDLN = 30;
					}
				} else if (type == Types.DECIMAL && dbtype == Platform.ORACLE_THIN && dc == -127) {
					col.FLDLN = 38;
					col.FLDDC = "02";
				} else {
					// All other types are numeric: decimals become two digits (2 gives "02", 12
					// gives "12"), edit code Z for integers and J otherwise, and DECIMAL is
					// flagged packed.
					col.FLDDC = dc < 10 ? "0" + dc : "" + dc;
					if (dc == 0)
						col.EDTCD = "Z";
					else
						col.EDTCD = "J";
					if (type == Types.DECIMAL)
						col.FLDPK = "Y";
					// Floating types ignore the driver size: FLOAT and REAL become 30 with 7
					// decimals, DOUBLE 53 with 16.
					if (type == Types.FLOAT) {
						col.FLDLN = 30;
						col.FLDDC = "07";
					} else if (type == Types.REAL) {
						col.FLDLN = 30;
						col.FLDDC = "07";
					} else if (type == Types.DOUBLE) {
						col.FLDLN = 53;
						col.FLDDC = "16";
					}
				}
				list.add(col);
			} // while
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		} finally {
			if (Embedded.isEmbedded() && ds == null && (postgresCustom == false)) {
				disconnect(conn, req);
				req.setAttribute("request-key-licensed-db", null);
			}

			if (ds != null)
				SpringStoreExt.instance().releaseConn(ds, conn);

			if (MSSQL_SpecialConn)
				MrcConnection2.disconnect(mssql_SpecialConn);
		}

		// order=ALPH sorts by column name with String.compareTo, so upper case sorts before lower
		// case; otherwise the driver's column order is kept.
		String order = req.getParameter("order");
		if (order != null && order.equals("ALPH")) {
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					FieldColumn s1 = (FieldColumn) o1;
					FieldColumn s2 = (FieldColumn) o2;
					return s1.FIELD.compareTo(s2.FIELD);
				}
			});

		}
		return list;
	}

	/**
	 * Doubles only the first apostrophe, e.g. "O'Brien's" becomes "O''Brien's".
	 */
	private String encodeString0(String str) {
		String s = str;
		int pos = s.indexOf("'");
		if (pos >= 0) {
			s = str.substring(0, pos + 1) + "'" + str.substring(pos + 1);
		}
		return s;
	}

	/**
	 * Adds the FENNELIN01 row for the table, then its fields and key links through addTable02 on
	 * the same connection. fileseq[1] receives the new FILRSQ for the caller's message. The
	 * description comes from tbldesc or from the session table that getTables or checkTable
	 * filled, so one of them must be present.
	 */
	public String addTable(HttpServletRequest req, String lib, String table, int[] fileseq, String libTo) {
		HttpSession ses = req.getSession();
		Hashtable descs = (Hashtable) ses.getAttribute(SES_DESC_TB);
		String desc = getRequestParam(req, "tbldesc", null);
		if (desc == null) {
			desc = (String) descs.get(table);
		}

		StringBuffer sb = new StringBuffer();
		String error = "";
		String sql = "";
		Connection conn = getConn(req, " ");
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");

		// Must run before addTable02, because fieldInDCT02 reads this flag.
		dbCaseInsisitive = DbAttributes.instance(conn).isCaseInsisitive();

		int[] seq = { 10, 10 };
		// Fills seq with the current maximum FILNB and FILRSQ plus 10 each; the initial {10,10} is
		// overwritten.
		getNextSeq01(req, conn, seq);
		fileseq[1] = seq[1];
		try {
			String dct = getQualifiedTable("FENNELIN01", req);
			sb.append("INSERT INTO " + dct + " VALUES(?,?,?,?,?,?,'N')");
			String recrdFmt = getFmt(table, lib, conn);
			if (Embedded.isEmbedded())
				dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
			// libTo, when given by AJAX2, is the library recorded; the table and its columns are
			// still read from lib.
			String lib0 = libTo == null ? lib : libTo;
			// a file path is not kept as library
			if (dbtype == Platform.ADVANTAGE && (lib0.contains(":") || lib0.contains("\\") || lib0.contains("/")))
				lib0 = "";

			String func = Util.getRequestParam(req, "FUNC", "");
			if (dbtype == Platform.ADVANTAGE && func.equals("JAXADD2"))
				lib0 = "";
			String description = table;
			if (desc != null && desc.trim().length() > 0)
				description = desc.trim();
			// The description is cut to 30 characters and varReplace is given the apostrophe and a
			// blank; it defaults to the table name.
			description = description.length() > 30 ? description.substring(0, 30) : description;
			description = varReplace(description, "'", " ");
			sql = sb.toString();
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, recrdFmt);// RECRD
			stmt.setInt(2, seq[0]);// FILNB
			stmt.setString(3, table);// FILNM
			stmt.setString(4, lib0);// LIBRA
			stmt.setString(5, description);// FILDS
			stmt.setInt(6, seq[1]);// FILRSQ
			stmt.executeUpdate();

			stmt.close();
			error = addTable02(req, conn, lib, table, recrdFmt);
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			error = " Error:" + sqle;
			return error;
		} finally {
			disconnect(conn, req);
		}
		return error;
	}

	/**
	 * When MrcUtilComm.isM_PowerUser is set the table name is the format. Otherwise stored
	 * procedure OIFILECHK returns it in parameter 4, and a null or blank result or an SQLException
	 * also leaves the table name.
	 */
	private String getFmt(String table, String lib, Connection conn) {
		String fmt = table;
		if (MrcUtilComm.isM_PowerUser)
			return fmt;
		String ss = "CALL  OIFILECHK(?,?,?,?)";

		try {
			CallableStatement cstmt = conn.prepareCall(ss);

			cstmt.registerOutParameter(1, Types.CHAR); // infoid
			cstmt.registerOutParameter(2, Types.CHAR); // fname
			cstmt.registerOutParameter(3, Types.CHAR); // libname
			cstmt.registerOutParameter(4, Types.CHAR); // fmt OUT

			cstmt.setString(1, ""); // infoid
			cstmt.setString(2, table); // fname
			cstmt.setString(3, lib); // libname
			cstmt.setString(4, ""); // fmt
			cstmt.execute();
			fmt = cstmt.getString(4);
			if (fmt == null || fmt.trim().length() == 0) {
				System.out.println("format return from OIFILECHK is null, default to file name" + table);
				fmt = table;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return fmt;
	}

	/**
	 * Inserts FENNELIN02 rows for the table's fields that are not yet defined, or defines aliases
	 * for conflicting ones, then calls addTable03 with the same list. Fields renamed to an alias
	 * here are linked to the table under that alias.
	 */
	private String addTable02(HttpServletRequest req, Connection conn, String lib, String table, String recrdFmt) {
		StringBuffer sb = new StringBuffer();
		String error = "";
		String sql = "";
		int dbtype = (Integer) req.getSession().getAttribute("db-type-of-session");

		ArrayList<FieldColumn> list = getColumns(req, conn, lib, table);
		FieldColumn[] columns = getDCT02(req, conn);
		FieldColumn c = null;
		String creatAlias = getRequestParam(req, "create_alias", "");
		try {
			String dct = getQualifiedTable("FENNELIN02", req);
			// 30 bound values followed by six blank literals, so the insert supplies 36 columns in
			// table order.
			sb.append("INSERT INTO " + dct + " VALUES(");
			for (int i = 0; i < 30; i++)
				sb.append("?,");
			sb.append("' ',' ',' ',' ',' ',' ')");
			sql = sb.toString();
			PreparedStatement stmt = conn.prepareStatement(sql);
			for (Iterator<?> iter = list.iterator(); iter.hasNext();) {
				c = (FieldColumn) iter.next();
				String qli = Application.getUserLibFileQualifier(req);
				String fldname = c.FIELD;

				String msg = FENNELIN02.fieldHasDiffAttr(qli, c.FIELD, c.FLDLN, c.FLDDC, conn);
				boolean fieldInDCT02 = fieldInDCT02(c, columns);
				boolean fieldInDCT02DiffCase = false;
				if (dbtype == Platform.MYSQL)
					fieldInDCT02DiffCase = fieldInDCT02DiffCase(c, columns);

				// Already defined with the same length and decimals: no new row, but the field is
				// still linked in FENNELIN03.
				if (fieldInDCT02 && msg == null) {// jump
					log.info(c + " already in FENNELIN02.");
					continue;
				} else if (fieldInDCT02 && msg != null && creatAlias.equals("N")) {
					// jump
					log.info(c + " already in FENNELIN02 with diff attr, but user elected to use exist attr");
					continue;
				}

				else if (msg != null && creatAlias.equals("Y") || fieldInDCT02DiffCase) {
					String alias = FENNELIN02.existingAlias(qli, c.FIELD, c.FLDLN, c.FLDDC, conn);
					if (alias != null) {
						// jump
						log.info(alias + " already in FENNELIN02.");
						c.FIELD = alias;
						continue;
					} else {
						fldname = FENNELIN02.newAlias(qli, c.FIELD, c.FLDLN, c.FLDDC, conn);
						c.FIELD = fldname;
					}
				}

				fixField(c);
				// Lengths are capped at 999999999 before binding.
				c.FLDLN = (c.FLDLN) > 999999999 ? 999999999 : c.FLDLN;
				int p = 1;
				stmt.setString(p++, fldname);// FIELD
				stmt.setInt(p++, c.FLDLN);// FLDLN
				stmt.setString(p++, c.FLDDC);// FLDDC
				stmt.setString(p++, c.FLDPK);// FLDPK
				stmt.setString(p++, c.FLDTP);
				String fldds = (c.FLDDS == null || c.FLDDS.trim().length() == 0) ? c.FIELD : c.FLDDS;
				stmt.setString(p++, fldds);
				stmt.setString(p++, c.FLDSD);
				stmt.setString(p++, c.EDTCD);
				stmt.setString(p++, c.FLDC1);
				stmt.setString(p++, c.FLDC2);
				stmt.setString(p++, c.FLDC3);
				stmt.setString(p++, c.FLDC4);
				stmt.setString(p++, c.FLDC5);
				stmt.setString(p++, c.FLDC6);// FLDC6
				stmt.setString(p++, c.FLDC7);// FLDC7
				stmt.setString(p++, c.FLDC8);// FLDC8
				stmt.setString(p++, c.FLDC9);// FLDC9
				stmt.setString(p++, c.FLDC0);// FLDC0
				stmt.setString(p++, c.SSTFLD);
				stmt.setInt(p++, c.SSTSTR);
				stmt.setInt(p++, c.SSTLEN);
				stmt.setString(p++, c.OPN01);
				stmt.setString(p++, c.FLDECC);
				stmt.setString(p++, c.FLDECV);
				stmt.setString(p++, c.FLDCH1);
				stmt.setString(p++, c.FLDCH2);
				stmt.setString(p++, c.FLDCH3);
				stmt.setInt(p++, c.FLDLCH);
				stmt.setString(p++, c.FLDDVA);
				stmt.setString(p++, c.FLDDT);
				stmt.executeUpdate();
			} // for
			stmt.close();
			addTable03(req, conn, list, recrdFmt);
		} catch (SQLException sqle) {
			prt("   sql=" + sql + "\n   SQL error in addTable():", sqle);
			error = " Error:" + sqle;
		}
		return error;
	}

	private void fixField(FieldColumn c) {
		String desc = c.FLDDS;
		if (desc.indexOf("'") >= 0)
			desc = varReplace(c.FLDDS, "'", " ");
		c.FLDDS = desc;
	}

	/**
	 * Writes one FENNELIN03 row per field under the record format passed as table; FKORD and FKRSQ
	 * both run 10, 20, 30 in list order, e.g. three fields give 10, 20 and 30.
	 */
	private String addTable03(HttpServletRequest req, Connection conn, ArrayList fields, String table) {
		StringBuffer sb = new StringBuffer();
		String error = "";
		FieldColumn c = null;
		String sql = "";
		int num = 0;
		int seq = 0;
		try {
			String dct = getQualifiedTable("FENNELIN03", req);
			sb.append("INSERT INTO " + dct + " VALUES(?,?,?,?)");
			sql = sb.toString();
			PreparedStatement stmt = conn.prepareStatement(sql);
			for (Iterator iter = fields.iterator(); iter.hasNext();) {
				num = num + 10;
				seq = seq + 10;
				c = (FieldColumn) iter.next();
				stmt.setString(1, table);// FILNMB
				stmt.setInt(2, num);// FKORD
				stmt.setString(3, c.FIELD);// FKFLD
				stmt.setInt(4, seq);// FKRSQ
				stmt.executeUpdate();
			} // for
			stmt.close();
		} catch (SQLException sqle) {
			prt("   sql=" + sql + "\n   SQL error in addTable03():", sqle);
			error = " Error:" + sqle;
		}
		return error;
	}

	// update desc & FILRSQ
	private String updateTable(HttpServletRequest req, FileInf table) {
		String error = "";
		Connection conn = getConn(req, " ");
		String dct = getQualifiedTable("FENNELIN01", req);
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE " + dct + " SET ");
		sb.append("RECRD=?,");
		sb.append("LIBRA=?,");// LIB
		sb.append("FILDS=?,");// DESC
		sb.append("FILRSQ=?");// SEQ
		sb.append(" WHERE RECRD=?");// RECRD

		String sql = sb.toString();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table.RECRD);
			stmt.setString(2, table.LIB);
			stmt.setString(3, table.DESC);
			stmt.setInt(4, table.SEQ);
			stmt.setString(5, table.RECRD);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException sqle) {
			prt(" sql=" + sql + "\n   SQL error in updateTable():", sqle);
			error = " Error in updateTable():" + sqle;
			return error;
		} finally {
			disconnect(conn, req);
		}

		return error;
	}

	/**
	 * Unregisters the table, then deletes its rows from five related tables on one connection. A
	 * failure is only printed, and the returned error is always empty.
	 */
	private String deleteTable(HttpServletRequest req, String table) {
		String error = "";
		Connection conn = getConn(req, " ");
		String qualifier = Application.getUserLibFileQualifier(req);
		RegisterFile.unRegisterFile(qualifier, table, conn);

		try {
			MRCJNGFLDS.deleteTable(qualifier, table, conn);
			MRCJNGTBLS.deleteTable(qualifier, table, conn);
			FENNELIN97G.deleteTable(qualifier, table, conn);
			FENNELIN96G.deleteTable(qualifier, table, conn);
			FENNELIN95G.deleteTable(qualifier, table, conn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		disconnect(conn, req);
		return error;
	}

	/**
	 * Uses only args[0]; an empty array or blank first element is logged and nothing is deleted.
	 */
	public void deleteTable(HttpServletRequest req, String[] args) {
		if (args.length == 0 || args[0] == null || args[0].trim().length() == 0) {
			log.error("Need to pass table name to delete table!");
			return;
		}

		String table = args[0];
		deleteTable(req, table);
	}

//RECRD FILNB FILNM LIBRA  FILDS  FILRSQ
	private FileInf getFileInfoFromDCT01(HttpServletRequest req, String table) {
		Connection conn = getConn(req, " ");
		String dct = getQualifiedTable("FENNELIN01", req);

		String sql = "SELECT * FROM " + dct + " WHERE RECRD=?";
		FileInf inf = new FileInf();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				inf.RECRD = rs.getString(1);
				inf.FILNB = rs.getInt(2);
				inf.FILNM = rs.getString(3);
				inf.LIB = rs.getString(4);
				inf.DESC = rs.getString(5);
				inf.SEQ = rs.getInt(6);
				inf.SEQDSP = "" + inf.SEQ;
				inf.error = " ";
			}
			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			prt(" sql=" + sql + "\n   SQL error in getFileInfoFromDCT01():", sqle);
			inf.error = "SQL error in getFileInfoFromDCT01()" + sqle;
		} finally {
			disconnect(conn, req);
		}

		HttpSession ses = req.getSession();
		ses.setAttribute(SES_FILEINF, inf);

		return inf;
	}

	/**
	 * Loads every defined field with its length and decimals and trims the names; an SQL failure
	 * yields an empty array, so every field looks new.
	 */
	private FieldColumn[] getDCT02(HttpServletRequest req, Connection conn) {
		ArrayList list = new ArrayList();
		String dct = getQualifiedTable("FENNELIN02", req);

		String sql = "SELECT FIELD, FLDLN, FLDDC FROM " + dct;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			FieldColumn col = null;
			while (rs.next()) {
				col = new FieldColumn();
				col.FIELD = rs.getString(1).trim();
				col.FLDLN = rs.getInt(2);
				col.FLDDC = rs.getString(3);
				list.add(col);
			}

			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			prt(" sql=" + sql + "\n   SQL error in getNextSeq01():", sqle);
		}
		return (FieldColumn[]) list.toArray(new FieldColumn[0]);
	}

	/**
	 * An exact match counts always, a match ignoring case only when the dictionary database is
	 * case-insensitive; e.g. "custno" matches "CUSTNO" only then.
	 */
	private boolean fieldInDCT02(FieldColumn col, FieldColumn[] columns) {
		boolean exist = false;
		for (int i = 0; i < columns.length; i++) {
			String fld = col.FIELD.trim();
			String fld02 = columns[i].FIELD.trim();
			if (fld.equals(fld02)) {
				exist = true;
				break;
			} else if (fld.toLowerCase().equals(fld02.toLowerCase()) && dbCaseInsisitive) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * True when some definition differs from the field only in case; exact matches are skipped, so
	 * "Amt" with entries {"Amt","AMT"} gives true.
	 */
	private boolean fieldInDCT02DiffCase(FieldColumn col, FieldColumn[] columns) {
		boolean yesno = false;
		for (int i = 0; i < columns.length; i++) {
			String fld = col.FIELD.trim();
			String fld02 = columns[i].FIELD.trim();
			if (fld.equals(fld02)) {
				continue;
			} else if (fld.toLowerCase().equals(fld02.toLowerCase())) {
				yesno = true;
				break;
			}
		}
		return yesno;
	}

	private String tableExist(HttpServletRequest req, String table) {
		String error = "";
		Connection conn = getConn(req, " ");
		String sql = "";
		try {
			String dct = getQualifiedTable("FENNELIN01", req);
			// Comparison is on upper-cased record names, so "orders" finds "ORDERS".
			sql = " SELECT RECRD FROM " + dct + " WHERE UPPER(RECRD)=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, table.toUpperCase());
			ResultSet rs = stmt.executeQuery();
			if (rs.next())
				error = "Table already exists.";
			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			prt("   sql=" + sql + "\n   SQL error in tableExist():", sqle);
			error = " Error:" + sqle;
			return error;
		} finally {
			disconnect(conn, req);
		}
		return error;
	}

	/**
	 * Fails when the table already has a dictionary entry. Otherwise it looks the table up in the
	 * session data source and caches its remarks as the only entry of the session description
	 * table.
	 */
	private String checkTable(HttpServletRequest req, String lib, String table) {
		String error = "";
		String qualifier = Application.getUserLibFileQualifier(req);
		// check the table to get the description
		Connection conn = getConn(req, " ");
		FENNELIN01 dct01 = FENNELIN01.recordByKey1(qualifier, table, conn);
		disconnect(conn, req);

		if (dct01 != null) {
			error = "Table already exists.";
			return error;
		}

		// else get description from database table
		String ds = CreateTable2.sessionDs(req);
		Connection connLic = SpringStoreExt.instance().getConn(ds);
		try {
			ResultSet rs = getResultSet(req, lib, table, connLic);
			boolean caseMatches = true;
			boolean resultsetEmpty = true;

			String remarks = null;
			HttpSession ses = req.getSession();
			// For DB2 client access a row counts only when schema and table match exactly in case;
			// for other types any returned row means the table exists.
			while (rs.next()) {
				// rs not null but empty when table is invalid
				resultsetEmpty = false;

				int dbtype = (Integer) ses.getAttribute("db-type-of-session_licensed");
				String schema_column = "TABLE_SCHEM";

				remarks = rs.getString("REMARKS");
				if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS) {
					String schemaFromResultSet = rs.getString(schema_column);
					String tableFromResultSet = rs.getString("TABLE_NAME");

					if (tableFromResultSet.equals(table) && schemaFromResultSet.equals(lib)) {
						caseMatches = true;
						break; // match found
					} else
						caseMatches = false;
				} else
					continue;
			}

			if (rs == null || resultsetEmpty || !caseMatches) {
				error = lib + "/" + table + " does not exist.";
			} else {
				Hashtable descTable = new Hashtable();
				remarks = remarks == null ? " " : remarks;
				descTable.put(table.trim(), remarks); // store desc so we can
														// save to FENNELIN01
				ses.setAttribute(SES_DESC_TB, descTable);
			}
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			error = " Error:" + sqle;
		} finally {
			SpringStoreExt.instance().releaseConn(ds, connLic);
		}

		if (error.length() == 0) {
		}
		return error;
	}

	/**
	 * Reads the table's columns from the session data source and asks FENNELIN02 which of them are
	 * defined with different attributes. Returns "" when all match, else HTML naming each conflict
	 * and the tables that use it, e.g. "<br/><b>CUSTNO(7,00) </b> (used by tables: LIB1.ORDERS)".
	 */
	private String checkFieldsAttr(HttpServletRequest req, String lib, String table) {
		String error = "";
		String ds = CreateTable2.sessionDs(req);
		Connection connLic = SpringStoreExt.instance().getConn(ds);
		ArrayList<FieldColumn> list = getColumns(req, connLic, lib, table);
		SpringStoreExt.instance().releaseConn(ds, connLic);

		List<FENNELIN02> dct02list = new ArrayList<FENNELIN02>();
		for (FieldColumn col : list) {
			FENNELIN02 dct = new FENNELIN02();
			dct.FIELD = col.FIELD;
			dct.FLDLN = col.FLDLN;
			dct.FLDDC = col.FLDDC;
			dct02list.add(dct);
		}

		Connection conn0 = getConn(req, " ");
		String qli = Application.getUserLibFileQualifier(req);
		List<FENNELIN02> dct02diff = FENNELIN02.recordsDiffAttr(qli, dct02list, conn0);
		if (dct02diff.size() == 0) {// match
			disconnect(conn0, req);
			return "";
		}

		for (FENNELIN02 dct : dct02diff) {
			error = error + "<br/><b>" + dct.FIELD + "(" + dct.FLDLN + "," + dct.FLDDC + ") </b>";
			List<FENNELIN01> tablesByField = FENNELIN03.tablesByField(qli, dct.FIELD, conn0);
			String usedIn = " (used by tables: ";
			for (FENNELIN01 dct01 : tablesByField) {
				usedIn = usedIn + dct01.LIBRA.trim() + "." + dct01.RECRD.trim() + ", ";
			}
			// Drops the trailing ", " left by the loop before the closing parenthesis.
			usedIn = StringUtils.stripEnd(usedIn, ", ");
			usedIn = usedIn + ")";
			error = error + usedIn;
		}
		disconnect(conn0, req);
		return error;
	}

	/**
	 * Fills inf from the FILRSQ and FILDS parameters and validates them against the entry saved by
	 * getFileInfoFromDCT01. It returns "no_chg" only when description, sequence text and library
	 * all equal the saved ones; otherwise it returns "" and reports failures in inf.error. An
	 * empty error means the update may proceed.
	 */
	private String checkInput(HttpServletRequest req, FileInf inf, String func) {
		String seq = req.getParameter("FILRSQ");
		inf.SEQDSP = seq;
		String desc = req.getParameter("FILDS");
		inf.DESC = desc;
		HttpSession ses = req.getSession();
		// Requires the FileInf saved in the session by a previous FUNC=U load.
		FileInf tablesv = (FileInf) ses.getAttribute(SES_FILEINF);
		if (inf.DESC.trim().equals(tablesv.DESC.trim()) && inf.SEQDSP.trim().equals(tablesv.SEQDSP.trim())
				&& inf.LIB.trim().equals(tablesv.LIB.trim()))
			return "no_chg";

		if (seq == null || seq.length() == 0) {
			inf.error = "Sequnce number cannot be balnk.";
			return "";
		}
		int filrsq = 0;
		try {
			filrsq = Integer.parseInt(seq);
		} catch (NumberFormatException e) {
			inf.error = "Sequnce must be a number.";
			return "";
		}
		inf.SEQDSP = "" + filrsq;
		inf.SEQ = filrsq;
		// Uniqueness is checked only when the sequence changed, e.g. leaving 40 as 40 skips the
		// query.
		if (!inf.SEQDSP.trim().equals(tablesv.SEQDSP.trim())) {// check if it's existing one
			Connection conn = getConn(req, " ");
			String dct = getQualifiedTable("FENNELIN01", req);
			String sql = " SELECT FILRSQ FROM " + dct + " WHERE FILRSQ=" + filrsq;
			try {
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				if (rs.next()) {
					inf.error = "Sequence number already in use.";
					return "";
				}
				rs.close();
				stmt.close();
			} catch (SQLException sqle) {
				prt("   sql=" + sql + "\n   SQL error in addTable():", sqle);
				inf.error = " Error:" + sqle;
			} finally {
				disconnect(conn, req);
			}
		}

		if (desc == null || desc.trim().length() == 0) {
			inf.error = "Description cannot be balnk.";
			return "";
		}

		// Updates stop here; the table-existence check below runs only for other FUNC values.
		if (func != null && func.equals("U")) {
			inf.error = "";
			return "";
		}
		// only check for add/update
		getTables(req, inf.LIB);
		ArrayList list = (ArrayList) ses.getAttribute(SES_TABLES_LIST);
		if (!list.contains(inf.RECRD)) {
			inf.error = "Table does not exist in " + libAlias + ".";
			return "";
		}
		inf.error = "";
		return "";
	}

	/**
	 * On return seq holds max(FILNB)+10 and max(FILRSQ)+10, e.g. maxima 120 and 300 give 130 and
	 * 310; an empty table gives 10 and 10 because getInt reads SQL NULL as 0. If the query fails
	 * both stay 0.
	 */
	private void getNextSeq01(HttpServletRequest req, Connection conn, int[] seq) {
		int filnb = 0;
		int filrsq = 0;
		seq[0] = filnb;
		seq[1] = filrsq;
		String sql = "";
		String dct = getQualifiedTable("FENNELIN01", req);
		try {
			Statement stmt = conn.createStatement();
			sql = "SELECT max(FILNB), max(FILRSQ)  FROM " + dct;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				filnb = rs.getInt(1);
				filrsq = rs.getInt(2);
				seq[0] = filnb;
				seq[1] = filrsq;
			}
			seq[0] = seq[0] + 10;
			seq[1] = seq[1] + 10;
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			prt(" sql=" + sql + "\n   SQL error in getNextSeq01():", sqle);
		}
	}

	/**
	 * Uses the base servlet connection for the two MrcUtilComm modes and the MRCConnBox tool
	 * connection otherwise.
	 */
	public Connection getConnXXX(HttpServletRequest request, String RemoteUser) {
		Connection conn = null;
		if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
			conn = super.getConn(request, "");
		else
			conn = MRCConnBox.getToolBoxConn(request);
		return conn;
	}

	/**
	 * Closes the connection only in the same two modes that obtain it from the base servlet.
	 */
	public void disconnectXXX(Connection conn, HttpServletRequest request) {
		if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
			super.disconnect(conn, request);
	}

	/**
	 * Processes a POST request
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// POST requests take exactly the same path as GET.
		doGet(req, res);
	}

	/* inner class FieldColumn */
	public static class FieldColumn {
		public String FIELD;
		public int FLDLN;
		public String FLDDC;
		public String FLDPK = "N";
		public String FLDTP = " ";
		/**
		 * These initializers run while FIELD is still null, so FLDDS and FLDSD start null until
		 * getColumns assigns them.
		 */
		public String FLDDS = FIELD;
		public String FLDSD = FIELD;
		public String EDTCD = " ";
		public String FLDC1 = " ";
		/**
		 * FLDC2 through SSTFLD start as the single blank copied from FLDC1.
		 */
		public String FLDC2 = FLDC1;
		public String FLDC3 = FLDC1;
		public String FLDC4 = FLDC1;
		public String FLDC5 = FLDC1;
		public String FLDC6 = FLDC1;
		public String FLDC7 = FLDC1;
		public String FLDC8 = FLDC1;
		public String FLDC9 = FLDC1;
		public String FLDC0 = FLDC1;
		public String SSTFLD = FLDC1;
		public int SSTSTR = 0;
		public int SSTLEN = 0;
		public String OPN01 = " ";
		public String FLDECC = " ";
		public String FLDECV = " ";
		public String FLDCH1 = " ";
		public String FLDCH2 = " ";
		public String FLDCH3 = " ";
		public int FLDLCH = 0;
		public String FLDDVA = " ";
		public String FLDDT = " ";
		public String FKEYTYPE = "";
		public String FDSPTYPE = "";
		public String FOLAPP = "";
		public String FRLSAPP = "";

		@Override
		public String toString() {
			return FIELD + "(" + FLDLN + "," + FLDDC + ")";
		}
	}

	/* inner class FileInf */
	static class FileInf {
		String RECRD = " ";// RECORD
		int FILNB = 0;
		String FILNM = " ";
		String LIB = " ";// library
		String DESC = " ";
		String SEQDSP = " ";
		int SEQ = 0;
		String error;

		@Override
		public String toString() {
			return LIB + "/" + RECRD + " - " + SEQ;
		}
	}
}
