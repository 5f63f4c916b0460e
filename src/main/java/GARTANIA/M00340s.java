/*
 * Serves the maintenance screen for the rows of the MRCDATAMOD table, where each row has six text
 * columns: DMODEL, DMODELROLE, DMODELDESC, DMODELGRP, DMODELNM and DMODELRID. doGet reads search
 * and field parameters into a Page and wraps it in a PageAttrGrid. It then chooses between
 * maintenance and retrieval using the refresh, datasync, work_with and action_mode values, and
 * retrieval here is always a redirect to another page. After a maintenance action, afterAction
 * writes or deletes the first record and calls saveJson, which rewrites saved-data-models.json
 * from every table row. Field carries one row's display, message and original (_o) values, Mapper
 * fills those rows from query results, and Page holds the per-field search pairs and the SQL
 * source.
 */
package GARTANIA;

import GARTANIA.extobj.DataModel;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.analytic.SavedDataModel;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDATAMOD;
import mrc.dictionary.MRCSEC5;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specialises MaintainerServlet for one table: the methods below supply page data, redirect
 * retrieval, return JSON for mobile requests and persist each row after a maintenance action.
 */
public class M00340s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Static so that the static saveJson can log through it as well.
	 */
	private static Logger log = LogManager.getLogger(M00340s.class);

	/**
	 * Get method controls
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Blank row object handed to every doMaintainer and doRetrieval call below; this method
		// never reads its values.
		Field field = new Field();
		PageAttrGrid attrmnt;
		// With refresh=1 the stored grid from checkRefreshList is reused; if that returns null,
		// processing falls through and builds a fresh grid as if refresh were absent.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		if (refresh == 1) {
			attrmnt = checkRefreshList(request, response);
			if (attrmnt != null) {
				doRetrieval(request, response, attrmnt,
						attrmnt.getAppfieldsData(), field);
				return;
			}
		}

		// The Page constructor runs setFiles, so the SQL source is in place before any field list
		// is built.
		Page attr = new Page();
		// This must run before the setAppfieldsMnt call further down, because attr.appFields(),
		// called inside it, is what creates attr.fieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

		// A non-null message returns at once, which skips the grid setup and the cleanup call at
		// the end of this method.
		String msg = getRequests(request, response, attr);
		if (msg != null)
			return;

		// The grid wraps the page, and a new blank Field is registered on it through
		// setFieldMntBlank.
		attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		MUtil.getRequests(request, attrmnt);

		// datasync=1 skips the work-with dispatch below and also skips cleanup.
		int datasync = Util.getRequestParam(request, "datasync", 0);
		if (datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, field);
			return;
		}

		// Dispatch: work_with 0 runs maintenance only. With no action, work_with 1 runs
		// maintenance and then retrieval, and any other value runs retrieval only. With an action,
		// work_with 1 reloads the stored grid and runs both, and any other non-zero value runs
		// maintenance only.
		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();

		if (workWith == 0) {
			doMaintainer(request, response, attrmnt, appfields, field);
		} else if (action == null && workWith != 1) {
			doRetrieval(request, response, attrmnt, appfields, field);
		} else if (action == null && workWith == 1) {
			doMaintainer(request, response, attrmnt, appfields, field);
			doRetrieval(request, response, attrmnt, appfields, field);
		} else if (action != null && workWith == 1) {
			// The grid built from this request is replaced by the stored one; if none is returned,
			// neither maintenance nor retrieval runs for this request.
			attrmnt = checkRefreshList(request, response);
			if (attrmnt != null) {
				initMnt(request, attrmnt);
				MUtil.getRequests(request, attrmnt);
				doMaintainer(request, response, attrmnt, appfields, field);
				// Uses the field data stored with the reloaded grid, not the list built from this
				// request.
				doRetrieval(request, response, attrmnt,
						attrmnt.getAppfieldsData(), field);
			}
		} else {
			// A missing work library defaults to the visitor's session library before maintenance
			// runs.
			if (attrmnt.getWorkLib() == null)
				attrmnt.setWorkLib(attrmnt.visitor.getSessionLib(), "");
			doMaintainer(request, response, attrmnt, appfields, field);
		}

		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Adds three kinds of page data: 'models', the navigation objects and 'menuVersion'. For menu
	 * versions below 4 it also adds 'roles'. 'models' lists the data models found under the data
	 * dictionary location that have no row in the table yet.
	 */
	@Override
	protected void setVariables(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> dataMap) {
		super.setVariables(request, response, dataMap);

		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		HttpSession session = request.getSession();
		// Unboxing to int means this session attribute must be present, or a NullPointerException
		// ends the method.
		int dbtypeLic = (Integer)session.getAttribute("db-type-of-session_licensed");
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String qli = Application.qualifiedLIB2(schema, request);
		Integer menuVersion = (Integer)session.getAttribute("menu-version");
		
		// The metadata connection is opened only for this one read and released right after it.
		Connection metaConn = MRC001Base.getMetadataConnection(request);
		List<MRCDATAMOD> dataModelinDb = MRCDATAMOD.allRecords(qli, metaConn);
		MRC001Base.disconnect(metaConn);
		
		String libLocation = ServerProperties.DDLocation(request);
		List<MRCDATAMOD> modelsFromApps = DataModel.dataModelApps(libLocation);
		List<MRCDATAMOD> dataModelApps = new ArrayList<MRCDATAMOD>();
		// Keeps only the app models whose DMODEL key is not already stored. For example, app
		// models A and B with only A in the table leave [B].
		for (MRCDATAMOD md : modelsFromApps) {
			MRCDATAMOD mdexist = MRCDATAMOD.recordFromList(dataModelinDb, md.getDMODEL());
			if (mdexist == null) {
				dataModelApps.add(md);
			}
	    }
		dataMap.put("models", dataModelApps);

		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 4, null);
		dataMap.put("menuVersion", menuVersion);
		// menuVersion is unboxed here, so a missing attribute fails at this point; version 4 and
		// above get no 'roles' entry.
		if (menuVersion < 4) {
			// When the licensed database type is 3, the qualifier is rebuilt as the schema plus
			// ".dbo." in place of the one from qualifiedLIB2.
			if ( dbtypeLic == 3) qli = schema + ".dbo.";
			// try-with-resources closes the connection. A SQLException is only logged, and 'roles'
			// is then left unset.
			try (Connection conn = serv.getSpringConn(request, "licensed-db")) {
				List<String> roles = MRCSEC5.allRoles(qli, conn);
				dataMap.put("roles", roles);
			} catch (SQLException ex) {
				log.error("Failed to get all roles from " + qli + ".MRCSEC5", ex);
			}
		}
 	}

	/**
	 * Retrieval: redirects to the retrieval page
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException,
			IOException {
		// Retrieval output is never rendered by this servlet: the response is a redirect to option
		// 104 of GARTANIA.MRC002.
		String url = "GARTANIA.MRC002?option=104";
		response.sendRedirect(url);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException,
			IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field);
	}

	protected String skeletonMnt(PageAttrGrid attr) {
		// The maintenance template is the app name plus "m.html"; with _appName "M00340" this
		// gives "M00340m.html".
		return _appName + "m.html";
	}

	protected void doSTRADVSCH(HttpServletRequest request,
			List<AppField> appfields) {
	}

	/**
	 * The add, update and delete edit hooks are empty, so no per-field edits are applied in this
	 * servlet.
	 */
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	/**
	 * Put custom code in this method.
	 */
	protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

	}

	/**
	 * Put custom code in this method.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	/**
	 * Stores the maintained data model and refreshes the saved models file.
	 */
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		// records may be null; userMethod1 returns early in that case without touching the
		// database.
		List<FieldMnt> records = attrmnt.getRecords();
		userMethod1(attrmnt, records, request, response);
	}

	/**
	 * User objects at *CALCOBJ(s)
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {
	}

	/**
	 * User objects at *READREC(s)
	 */
	protected void doREADRECRD(HttpServletRequest request,
			PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * User objects at *ADVRECSEC(s)
	 */
	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	}

	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException,
			ServletException {
		// mobiledata=0, the default, renders the normal page; any other value returns JSON
		// instead.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		if (dodata == 0) {
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy,
					dspsql, pageDataMap);
		} else {
			// The JSON holds the rows, an empty placeholder page object, the mobile menu URL and
			// the model description from getMobileModel. It also holds the first row, or an empty
			// string when there are no rows.
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();
			MobileModel mm = getMobileModel();
			Object obj = new Object();
			mymap.put("table_rows", rows);
			mymap.put("page", obj);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			if (rows.size() > 0) {
				mymap.put("row", rows.get(0));
			} else {
				mymap.put("row", "");
			}

			// serializeNulls writes null properties as explicit JSON nulls instead of dropping
			// them.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(mymap);
			response.setContentType("text/json");

			PrintWriter writer = response.getWriter();
			writer.print(json);
		}
	}

	/**
	 * Describes the table for mobile clients: five field names, DMODEL as the only key, ascending
	 * sort on DMODEL and autoseq set to "false".
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = { "DMODEL","DMODELROLE","DMODELDESC","DMODELGRP","DMODELRID" };
		String[] fieldTypes = { "TEXT", "TEXT", "TEXT", "TEXT" };
		String[] keys = { "DMODEL" };
		String[] sort = { "DMODEL ASC" };
		String autoseq = "false";
		mm.setModel("GARTANIA_M00340s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		return mm;
	}

	/**
	 * Sets the identity values. _library and _appName also build the session keys below; for
	 * example, seskeyAttr is SES_RECORDS_PRX + "attr" + "GARTANIA" + "M00340". _appName also
	 * builds the template name in skeletonMnt.
	 */
	public void initApplicationAttributes() {

		_appName = "M00340";
		_appNumber = 340;
		_library = "GARTANIA";

		_tplDescr = "Display and Maintain Rows";
		// Rows returned by this query are turned into Field objects by the inner Mapper.
		_query = new DbQuery(new Mapper());

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<String>();
		// *AFTERACT is the only object location registered; afterAction is the hook in this class
		// that carries custom code.
		_objectLocations.add("*AFTERACT");
	}

	/**
	 * Builds the field list, copies each field's rls_ and val_ search parameters into the page
	 * (blank when absent) and then reads each field's own value parameter. That value parameter
	 * becomes null when it is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_DMODEL(getRequestParam(req, "rls_DMODEL", ""));
		attr.setVal_DMODEL(getRequestParam(req, "val_DMODEL", ""));
		attr.setRls_DMODELROLE(getRequestParam(req, "rls_DMODELROLE", ""));
		attr.setVal_DMODELROLE(getRequestParam(req, "val_DMODELROLE", ""));
		attr.setRls_DMODELDESC(getRequestParam(req, "rls_DMODELDESC", ""));
		attr.setVal_DMODELDESC(getRequestParam(req, "val_DMODELDESC", ""));
		attr.setRls_DMODELGRP(getRequestParam(req, "rls_DMODELGRP", ""));
		attr.setVal_DMODELGRP(getRequestParam(req, "val_DMODELGRP", ""));
		attr.setRls_DMODELNM(getRequestParam(req, "rls_DMODELNM", ""));
		attr.setVal_DMODELNM(getRequestParam(req, "val_DMODELNM", ""));
		attr.setRls_DMODELRID(getRequestParam(req, "rls_DMODELRID", ""));
		attr.setVal_DMODELRID(getRequestParam(req, "val_DMODELRID", ""));
		// Must follow the setters above, because setAdvSearchValues reads the rls_ and val_ values
		// just stored on the page.
		attr.setAdvSearchValues(appfields);

		AppField fld;
		for (Iterator<AppField> iter = appfields.iterator(); iter.hasNext();) {
			fld = iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
			List<AppField> appfields) {
	}

	protected void setSystemValues(HttpServletRequest req,
			List<AppField> appfields, SqlStatement sqlstmt) {
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Sets each row's display value from its original (_o) value, formatted by the field
	 * definition and then right-trimmed. Every row must be a Field, or the cast throws
	 * ClassCastException.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

		FormatNumber fmt = new NumberFormat();
		Field row;
		for (Iterator<FieldMnt> iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();

			row.setDMODEL(MntUtil.trimRight(fmt.format(row.getDMODEL_o(),
					"DMODEL", appfields)));
			row.setDMODELROLE(MntUtil.trimRight(fmt.format(
					row.getDMODELROLE_o(), "DMODELROLE", appfields)));
			row.setDMODELDESC(MntUtil.trimRight(fmt.format(
					row.getDMODELDESC_o(), "DMODELDESC", appfields)));
			row.setDMODELGRP(MntUtil.trimRight(fmt.format(
					row.getDMODELGRP_o(), "DMODELGRP", appfields)));
			row.setDMODELNM(MntUtil.trimRight(fmt.format(
					row.getDMODELNM_o(), "DMODELNM", appfields)));
			row.setDMODELRID(MntUtil.trimRight(fmt.format(
					row.getDMODELRID_o(), "DMODELRID", appfields)));
		}
	}

	/**
	 * An unknown name is logged and yields an empty string, unlike Field.fldValue, which returns
	 * "Not found".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("DMODEL"))
			return row.getDMODEL();
		if (name.equals("DMODELROLE"))
			return row.getDMODELROLE();
		if (name.equals("DMODELDESC"))
			return row.getDMODELDESC();
		if (name.equals("DMODELGRP"))
			return row.getDMODELGRP();
		if (name.equals("DMODELNM"))
			return row.getDMODELNM();
		if (name.equals("DMODELRID"))
			return row.getDMODELRID();

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Rebuilds saved-data-models.json under the data dictionary location from every table row.
	 * Each row becomes a SavedDataModel with a numeric id, name, description, group and role list,
	 * and the file is overwritten as a whole on each call.
	 */
	public static void saveJson(HttpServletRequest request) {
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		// The connection is used only for the full-table read and is released right after it.
		Connection conn = serv.getConn(request, " ");
		HttpSession session = request.getSession();
		List<SavedDataModel> savedList = new ArrayList<SavedDataModel>();
		Integer menuVersion = (Integer)session.getAttribute("menu-version");
		String qli = Application.getUserLibFileQualifier(request);

		List<MRCDATAMOD> records = MRCDATAMOD.allRecords(qli, conn);
		serv.disconnect(conn, request);

		for (MRCDATAMOD dm : records) {

			List<String> roles = new ArrayList<String>();
			SavedDataModel mod = new SavedDataModel();
			String app = dm.getDMODEL();
			// The id is DMODEL without its first character, parsed as an integer: "X12" gives 12.
			// A non-numeric remainder throws NumberFormatException, which this method does not
			// catch.
			String appn = app.substring(1);
			int appnum = Integer.parseInt(appn);
			mod.setId(appnum);
			mod.setName(dm.getDMODELNM());
			mod.setDescription(dm.getDMODELDESC());
			mod.setGroup(dm.getDMODELGRP());
			mod.setGroup(dm.getDMODELGRP());
			String role;
			// Menu version 4 takes roles from DMODELRID and other versions from DMODELROLE;
			// unboxing menuVersion requires the session attribute.
			if (menuVersion == 4) {
				role = dm.getDMODELRID();
			} else {
				role = dm.getDMODELROLE();
			}
			if (role == null) role = "";

			// Roles are stored as ";;"-separated entries, and any single ";" left inside an entry
			// is removed. For example ";A;;B;" splits into ";A" and "B;", giving roles A and B. An
			// empty role string yields no roles: the model is open to every user.
			String[] rolep = role.split(";;");
			for (String ss : rolep) {
			 	String r = StringUtils.replace(ss, ";", "");
			 	if (!r.isEmpty()) roles.add(r);
			}
			mod.setRoles(roles);
			
			savedList.add(mod);
		}
		// Serialises with the Gson instance from ReqUtil, not the null-serialising builder used in
		// outputRet.
		Gson gson = ReqUtil.gsonobj();
		String jsonStr = gson.toJson(savedList);
		String libLocation = ServerProperties.DDLocation(request);
		String fil = libLocation + File.separator +
				"saved-data-models.json";
		File savedModels = new File(fil);
		try {
			// A write failure is only logged; the caller gets no signal, and the previous file
			// content is whatever the failed write left.
			FileUtils.write(savedModels, jsonStr);
			log.info("Updated " + fil);
		} catch (IOException ex) {
			log.error("Failed to write DX Roles to " + fil, ex);
		}
	}

	/**
	 * Stores the first record's original (_o) values. A user action starting with "D" deletes by
	 * key, and any other action inserts or updates. saveJson then regenerates the JSON file. It
	 * always returns true.
	 */
	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records,
			HttpServletRequest request, HttpServletResponse response) {
		// Called from mnt after action
		boolean result = true;

		if (records == null)
			return result;

		// Only the first record is stored, however many are passed in.
		Field row = (Field)records.get(0);

		MRCDATAMOD mod = new MRCDATAMOD();
		mod.setDMODEL(row.getDMODEL_o());
		mod.setDMODELDESC(row.getDMODELDESC_o());
		mod.setDMODELGRP(row.getDMODELGRP_o());
		mod.setDMODELROLE(row.getDMODELROLE_o());
		mod.setDMODELNM(row.getDMODELNM_o());
		mod.setDMODELRID(row.getDMODELRID_o());

		String userAction = attrmnt.getUserAction().getUserAction();
		String qli = Application.getUserLibFileQualifier(request);
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, " ");

		if (userAction.startsWith("D")) {
			MRCDATAMOD.deleteRecordByKey(qli, mod, conn);
		} else {
			MRCDATAMOD.insertUpdate(qli, mod, conn);
		}
		// The connection is released before saveJson, which opens a connection of its own.
		serv.disconnect(conn, request);
		saveJson(request);

		return result;
	}

	/**
	 * Maps result columns 1 to 6 by position into the _o values of DMODEL, DMODELROLE, DMODELDESC,
	 * DMODELGRP, DMODELNM and DMODELRID, so the selected column order must match this sequence.
	 */
	class Mapper extends ResultMapper {

		private static final long serialVersionUID = 1L;

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setDMODEL_o(mntutil.checkNull(rs.getString(1)));
			row.setDMODELROLE_o(mntutil.checkNull(rs.getString(2)));
			row.setDMODELDESC_o(mntutil.checkNull(rs.getString(3)));
			row.setDMODELGRP_o(mntutil.checkNull(rs.getString(4)));
			row.setDMODELNM_o(mntutil.checkNull(rs.getString(5)));
			row.setDMODELRID_o(mntutil.checkNull(rs.getString(6)));
			return row;
		}
	}

	/**
	 * One table row holding three strings per column: the display value, a message and the
	 * original value with an _o suffix. All of them start as empty strings, and the name-based
	 * methods below match exact, case-sensitive names.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private static final long serialVersionUID = 1L;

		private String DMODEL = "";
		private String msgDMODEL = "";
		private String DMODEL_o = "";

		private String DMODELROLE = "";
		private String msgDMODELROLE = "";
		private String DMODELROLE_o = "";

		private String DMODELDESC = "";
		private String msgDMODELDESC = "";
		private String DMODELDESC_o = "";

		private String DMODELGRP = "";
		private String msgDMODELGRP = "";
		private String DMODELGRP_o = "";

		private String DMODELNM = "";
		private String msgDMODELNM = "";
		private String DMODELNM_o = "";

		private String DMODELRID = "";
		private String msgDMODELRID = "";
		private String DMODELRID_o = "";

		public String getDMODEL() {
			return DMODEL;
		}

		public void setDMODEL(String str) {
			DMODEL = str;
		}

		public String getMsgDMODEL() {
			return msgDMODEL;
		}

		public void setMsgDMODEL(String str) {
			msgDMODEL = str;
		}

		public String getDMODEL_o() {
			return DMODEL_o;
		}

		public void setDMODEL_o(String str) {
			DMODEL_o = str;
		}

		public String getDMODELROLE() {
			return DMODELROLE;
		}

		public void setDMODELROLE(String str) {
			DMODELROLE = str;
		}

		public String getMsgDMODELROLE() {
			return msgDMODELROLE;
		}

		public void setMsgDMODELROLE(String str) {
			msgDMODELROLE = str;
		}

		public String getDMODELROLE_o() {
			return DMODELROLE_o;
		}

		public void setDMODELROLE_o(String str) {
			DMODELROLE_o = str;
		}

		public String getDMODELDESC() {
			return DMODELDESC;
		}

		public void setDMODELDESC(String str) {
			DMODELDESC = str;
		}

		public String getMsgDMODELDESC() {
			return msgDMODELDESC;
		}

		public void setMsgDMODELDESC(String str) {
			msgDMODELDESC = str;
		}

		public String getDMODELDESC_o() {
			return DMODELDESC_o;
		}

		public void setDMODELDESC_o(String str) {
			DMODELDESC_o = str;
		}

		public String getDMODELGRP() {
			return DMODELGRP;
		}

		public void setDMODELGRP(String str) {
			DMODELGRP = str;
		}

		public String getMsgDMODELGRP() {
			return msgDMODELGRP;
		}

		public void setMsgDMODELGRP(String str) {
			msgDMODELGRP = str;
		}

		public String getDMODELGRP_o() {
			return DMODELGRP_o;
		}

		public void setDMODELGRP_o(String str) {
			DMODELGRP_o = str;
		}

		public String getDMODELNM() {
			return DMODELNM;
		}

		public void setDMODELNM(String str) {
			DMODELNM = str;
		}

		public String getMsgDMODELNM() {
			return msgDMODELNM;
		}

		public void setMsgDMODELNM(String str) {
			msgDMODELNM = str;
		}

		public String getDMODELNM_o() {
			return DMODELNM_o;
		}

		public void setDMODELNM_o(String str) {
			DMODELNM_o = str;
		}

		public String getDMODELRID() {
			return DMODELRID;
		}

		public void setDMODELRID(String str) {
			DMODELRID = str;
		}

		public String getMsgDMODELRID() {
			return msgDMODELRID;
		}

		public void setMsgDMODELRID(String str) {
			msgDMODELRID = str;
		}

		public String getDMODELRID_o() {
			return DMODELRID_o;
		}

		public void setDMODELRID_o(String str) {
			DMODELRID_o = str;
		}

		// Methods

		@Override
		public void setValue(String mrcFldName_, String value) {

			// Unknown names leave the row unchanged; every comparison runs because there is no
			// early return.
			if (mrcFldName_.equals("DMODEL"))
				DMODEL = value;
			if (mrcFldName_.equals("DMODELROLE"))
				DMODELROLE = value;
			if (mrcFldName_.equals("DMODELDESC"))
				DMODELDESC = value;
			if (mrcFldName_.equals("DMODELGRP"))
				DMODELGRP = value;
			if (mrcFldName_.equals("DMODELNM"))
				DMODELNM = value;
			if (mrcFldName_.equals("DMODELRID"))
				DMODELRID = value;
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("DMODEL"))
				DMODEL_o = value;
			if (mrcFldName.equals("DMODELROLE"))
				DMODELROLE_o = value;
			if (mrcFldName.equals("DMODELDESC"))
				DMODELDESC_o = value;
			if (mrcFldName.equals("DMODELGRP"))
				DMODELGRP_o = value;
			if (mrcFldName.equals("DMODELNM"))
				DMODELNM_o = value;
			if (mrcFldName.equals("DMODELRID"))
				DMODELRID_o = value;
		}

		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("DMODEL"))
				return DMODEL;
			if (mrcFldName_.equals("DMODELROLE"))
				return DMODELROLE;
			if (mrcFldName_.equals("DMODELDESC"))
				return DMODELDESC;
			if (mrcFldName_.equals("DMODELGRP"))
				return DMODELGRP;
			if (mrcFldName_.equals("DMODELNM"))
				return DMODELNM;
			if (mrcFldName_.equals("DMODELRID"))
				return DMODELRID;
			// Unknown names return the literal "Not found" rather than null or an empty string.
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			// Reads the _o values; the "" + concatenation turns a null into the four-character
			// string "null".
			String value = "Not found";
			if (mrcFldName_.equals("DMODEL"))
				value = "" + DMODEL_o;
			if (mrcFldName_.equals("DMODELROLE"))
				value = "" + DMODELROLE_o;
			if (mrcFldName_.equals("DMODELDESC"))
				value = "" + DMODELDESC_o;
			if (mrcFldName_.equals("DMODELGRP"))
				value = "" + DMODELGRP_o;
			if (mrcFldName_.equals("DMODELNM"))
				value = "" + DMODELNM_o;
			if (mrcFldName_.equals("DMODELRID"))
				value = "" + DMODELRID_o;
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {

			// Unknown names are ignored, as in setValue.
			if (mrcFldName_.equals("DMODEL"))
				msgDMODEL = value;
			if (mrcFldName_.equals("DMODELROLE"))
				msgDMODELROLE = value;
			if (mrcFldName_.equals("DMODELDESC"))
				msgDMODELDESC = value;
			if (mrcFldName_.equals("DMODELGRP"))
				msgDMODELGRP = value;
			if (mrcFldName_.equals("DMODELNM"))
				msgDMODELNM = value;
			if (mrcFldName_.equals("DMODELRID"))
				msgDMODELRID = value;
		}
	}

	/*
	 * This class stores request variables and handles view/retrieval variables
	 */
	public class Page extends PageAttr {
		/**
		 * Holds one rls_ and val_ search pair per field, each defaulting to an empty string, plus
		 * the maintenance attribute list that appFields fills.
		 */
		private static final long serialVersionUID = 1L;

		private String rls_DMODEL = "";
		private String val_DMODEL = "";
		private String rls_DMODELROLE = "";
		private String val_DMODELROLE = "";
		private String rls_DMODELDESC = "";
		private String val_DMODELDESC = "";
		private String rls_DMODELGRP = "";
		private String val_DMODELGRP = "";
		private String rls_DMODELNM = "";
		private String val_DMODELNM = "";
		private String rls_DMODELRID = "";
		private String val_DMODELRID = "";

		private List<AppFieldMnt> fieldsMnt;

		// Methods

		public Page() {
			// Sets the SQL source on construction, before any field list exists.
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			// Hands each pair to the inherited setSearchValue under the matching field name.
			setSearchValue(fields, "DMODEL", rls_DMODEL, val_DMODEL);
			setSearchValue(fields, "DMODELROLE", rls_DMODELROLE,
					val_DMODELROLE);
			setSearchValue(fields, "DMODELDESC", rls_DMODELDESC,
					val_DMODELDESC);
			setSearchValue(fields, "DMODELGRP", rls_DMODELGRP,
					val_DMODELGRP);
			setSearchValue(fields, "DMODELNM", rls_DMODELNM,
					val_DMODELNM);
			setSearchValue(fields, "DMODELRID", rls_DMODELRID,
					val_DMODELRID);
		}

		public String getRls_DMODEL() {
			return rls_DMODEL;
		}

		public void setRls_DMODEL(String rls) {
			rls_DMODEL = rls;
		}

		public String getVal_DMODEL() {
			return val_DMODEL;
		}

		public void setVal_DMODEL(String val) {
			val_DMODEL = val;
		}

		public String getRls_DMODELROLE() {
			return rls_DMODELROLE;
		}

		public void setRls_DMODELROLE(String rls) {
			rls_DMODELROLE = rls;
		}

		public String getVal_DMODELROLE() {
			return val_DMODELROLE;
		}

		public void setVal_DMODELROLE(String val) {
			val_DMODELROLE = val;
		}

		public String getRls_DMODELDESC() {
			return rls_DMODELDESC;
		}

		public void setRls_DMODELDESC(String rls) {
			rls_DMODELDESC = rls;
		}

		public String getVal_DMODELDESC() {
			return val_DMODELDESC;
		}

		public void setVal_DMODELDESC(String val) {
			val_DMODELDESC = val;
		}

		public String getRls_DMODELGRP() {
			return rls_DMODELGRP;
		}

		public void setRls_DMODELGRP(String rls) {
			rls_DMODELGRP = rls;
		}

		public String getVal_DMODELGRP() {
			return val_DMODELGRP;
		}

		public void setVal_DMODELGRP(String val) {
			val_DMODELGRP = val;
		}

		public String getRls_DMODELNM() {
			return rls_DMODELNM;
		}

		public void setRls_DMODELNM(String rls) {
			rls_DMODELNM = rls;
		}

		public String getVal_DMODELNM() {
			return val_DMODELNM;
		}

		public void setVal_DMODELNM(String val) {
			val_DMODELNM = val;
		}

		public String getRls_DMODELRID() {
			return rls_DMODELRID;
		}

		public void setRls_DMODELRID(String rls) {
			rls_DMODELRID = rls;
		}

		public String getVal_DMODELRID() {
			return val_DMODELRID;
		}

		public void setVal_DMODELRID(String val) {
			val_DMODELRID = val;
		}

		// Methods

		public List<AppField> appFields() {
			// Defines the six columns with lengths 10, 500, 4000, 200, 200 and 500, and DMODEL is
			// the only key, ascending. Each call replaces fieldsMnt with a new list built in step,
			// so fields and fieldsMnt share the same order.
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("DMODEL", 10, "  ", "B", " ", " ", 1, "", "DMODEL", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DMODELROLE", 500, "  ", "B", " ", " ", 1, "", "DMODELROLE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DMODELDESC", 4000, "  ", "B", " ", " ", 1, "", "DMODELDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DMODELGRP", 200, "  ", "B", " ", " ", 1, "", "DMODELGRP", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DMODELNM", 200, "  ", "B", " ", " ", 1, "", "DMODELNM", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DMODELRID", 500, "  ", "B", " ", " ", 1, "", "DMODELRID", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// addLogicals receives the completed six-field list before it is returned.
			addLogicals(fields);

			return fields;
		}

		/**
		 * Set select from statement, sql joins, and where conditions when
		 * required
		 */
		void setFiles() {
			// Reads a single table under alias T01, with no joins, where conditions or logicals.
			String sqlFile = "GARTANIA.MRCDATAMOD T01";
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			this.sqlJoinType = sqlJoinType;

			// Page is a non-static inner class, so this reads the enclosing servlet's
			// _appConfigGrid; a matching_records of 1 sets the join type to " inner join" instead
			// of null.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

}
