/*
 * Serves a web page, and optionally a JSON reply, that lists and maintains rows of one task table,
 * routing each GET request through refresh, data-sync, retrieval or maintainer paths provided by
 * MaintainerServlet. Page turns request parameters into column descriptors and search settings.
 * Mapper turns each result row into a Field that holds a raw value, a display string and a message
 * for every column. formatResult then fills the display strings from the raw values.
 * initApplicationAttributes sets the names and session keys the base class reads and installs
 * Mapper as the query's row mapper, while setVariables and outputRet both add a navigation object
 * and an external-object option list to the page data before output.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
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

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCEXTOBJ;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Display and maintenance of GARTANIA.MRCOBJTSK rows keyed by OBJID and TSKID. The column layout is
 * repeated in Page.appFields, Mapper, Field, fieldValue and getMobileModel, and all of them must
 * change together.
 */
public class M70150s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is obtained with getClass(), so a subclass of this servlet logs under its own
	 * class name rather than this one.
	 */
	private Logger log = LogManager.getLogger(getClass());

	/***
	 * doGet
	 * 
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Request parameters are tested in a fixed order: refresh first, then input errors, then
		// datasync, then action_mode against the work-with mode. Only the last group of branches
		// reaches cleanup at the end of the method; the earlier exits return without calling it.
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// This Field is the row template passed to every doRetrieval and doMaintainer call below.
		// setFieldMntBlank is given a separate new Field.
		Field field = new Field();
		// Defaults to 0 when the parameter is absent; only the value 1 tries to reuse grid state
		// stored by an earlier request.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		if (refresh == 1) {
			// When checkRefreshList returns null, control falls through and the page state is
			// rebuilt from this request as for a first visit.
			PageAttrGrid attrmnt = checkRefreshList(request, response);
			if (attrmnt != null) {
				// Retrieval uses the field list stored in the grid, not one rebuilt from this
				// request, and the method returns without reaching cleanup.
				doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), field);
				return; /* retrieval. done. exit. */
			}
		}

		// prepare data in all circumstances
		Page attr = new Page(); // page attributes
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null message ends the request here with no retrieval, no maintainer step and no
		// cleanup call.
		String msg = getRequests(request, response, attr); // get attributes
															// from requests
		if (msg != null)
			return; /* request input error */

		// setup controler for setting contexts
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// The blank template is a different object from the field passed to the do* methods, so
		// changes to one do not reach the other.
		attrmnt.setFieldMntBlank(new Field());
		// initMnt runs first, then the two field lists are attached, then MUtil.getRequests reads
		// maintainer parameters into attrmnt. Request values are therefore read into a grid that
		// is already initialised and carries its field lists.
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt); // get attributes from maintainer
												// requests
		int datasync = Util.getRequestParam(request, "datasync", 0);

		// Uses Util.getRequestParam, whereas the other flags use MUtil's; the default is 0. Only
		// the value 1 syncs, and that path returns before cleanup.
		if (datasync == 1) { // sync
			doDataSync(request, response, attrmnt, appfields, field);
			return;
		}

		// An absent action_mode gives null. The branches below use it to separate plain viewing
		// from performing an action.
		String action = MUtil.getRequestParam(request, "action_mode", null);
		// Mode 0 is tested first, so with mode 0 the maintainer runs whether or not action_mode is
		// present. Example: action absent and mode 2 gives doRetrieval only; action absent and
		// mode 1 gives doMaintainer then doRetrieval; action present and mode 0 gives doMaintainer
		// only.
		int workWith = attrmnt.getWork_with();
		if (workWith == 0) { // for template only
			doMaintainer(request, response, attrmnt, appfields, field);
		} else if (action == null && workWith != 1) { // normal retrieval
			doRetrieval(request, response, attrmnt, appfields, field);
		} else if (action == null && workWith == 1) { // no action but detail
														// window
			doMaintainer(request, response, attrmnt, appfields, field);
			// Both calls share the same attrmnt and appfields; the maintainer output is produced
			// before the list retrieval.
			doRetrieval(request, response, attrmnt, appfields, field);
		} else if (action != null && workWith == 1) { // perform action in
														// detail window
			PageAttrGrid attrmnt2 = checkRefreshList(request, response); // set the updated record in place
			if (attrmnt2 != null) {
				// The reloaded grid gets the same initMnt and maintainer-parameter pass as the
				// first grid, so it carries this request's values before doMaintainer uses it.
				initMnt(request, attrmnt2);
				MUtil.getRequests(request, attrmnt2);
				doMaintainer(request, response, attrmnt2, appfields, field);
				// Retrieval takes the field list stored in attrmnt2, not the appfields just built
				// from this request.
				doRetrieval(request, response, attrmnt2, attrmnt2.getAppfieldsData(), field);
			}
		} else {
			// Reached when action_mode is present and the mode is neither 0 nor 1. For example, an
			// action with mode 2 runs the maintainer without any list retrieval.
			doMaintainer(request, response, attrmnt, appfields, field);
		}
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Builds one option string: the label text first, then options returned by MRC926bz, then
	 * options built from the MRCEXTOBJ records found under the user's library/file qualifier. The
	 * result is stored under extobjectselect in every case. After an SQLException it holds
	 * whatever was appended before the failure, which may be only the label.
	 */
	public void setExternalObjectList(HttpServletRequest request, Map dataMap) {
		MRC926bz bz = new MRC926bz();
		Connection conn = null;
		String list = "Select an Object";
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		try {
			// A fresh GARTANIABaseServlet supplies the connection. The finally block hands conn to
			// disconnect even when getConn threw, in which case conn is still null.
			conn = serv.getConn(request, " ");
			list = list + bz.getExtObjOption(conn, "", request);
			String qualifier = Application.getUserLibFileQualifier(request);
			List<MRCEXTOBJ> custObjects = MRCEXTOBJ.allRecords(qualifier, conn);
			String custObjOptions = MRCEXTOBJ.optionList(custObjects, 0);
			list = list + custObjOptions;
		} catch (SQLException e) {
			// Only SQLException is caught here. Any other exception propagates after the finally
			// block has run disconnect.
			e.printStackTrace();
		} finally {
			serv.disconnect(conn, request);
		}
		// The map is a raw type, so the entry is added without type checks, and any existing
		// extobjectselect value is replaced.
		dataMap.put("extobjectselect", list);
	}

	/***
	 * retrieval process
	 * 
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException, IOException {
		// Forwards unchanged to the superclass retrieval.
		super.doRetrieval(request, response, attrmnt, appfields, field);
	}

	/**
	 * maintainer process
	 * 
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException, IOException {
		// Forwards unchanged to the superclass maintainer step.
		super.doMaintainer(request, response, attrmnt, appfields, field);
	}

	protected String skeletonMnt(PageAttrGrid attr) {
		// With _appName set to M70150 in initApplicationAttributes, the maintainer template name
		// is M70150m.html.
		return _appName + "m.html"; // custom template
	}

	/**
	 * Empty body: no table-specific adjustment of the advanced-search fields is made here.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {

	}

	/**
	 * Empty body, so editing a row runs no table-specific check. Field.setMsg holds per-column
	 * messages for this row type.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * Empty body: no table-specific check when a row is added.
	 */
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * Empty body: no table-specific check when a row is updated.
	 */
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * Empty body: no table-specific check when a row is deleted.
	 */
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * Empty body: nothing is prepared before an action for this table.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		// Returns true for every request; nothing here inspects the grid or the request.
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// checkFormRedirect receives the response, so any redirect happens inside that call. The
		// null test and return change nothing afterwards, because no statement follows them.
		String url = MUtil.checkFormRedirect(response, attrmnt); // check if it switches to a new transaction form
		if (url != null)
			return;
	}

	/**
	 * Empty body: no object calculation for this table.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * Empty body: no extra record read for this table.
	 */
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * Empty body: the SQL statement is not altered here.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	}

	/**
	 * Puts the navigation object and the external-object option list into dataMap before calling
	 * the superclass, so both entries are already in the map when the superclass works on it.
	 */
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		ConditionalNav navObj = new ConditionalNav();
		navObj.setNavobj(dataMap, request, 2, null);
		setExternalObjectList(request, dataMap);
		super.setVariables(request, response, dataMap);
	}

	/**
	 * Produces retrieval output either as the normal page or, when mobiledata is non-zero, as
	 * JSON. The navigation object and option list are added to pageDataMap in both cases, but the
	 * JSON path builds its own map and does not copy them into the reply.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
		ConditionalNav navObj = new ConditionalNav();
		navObj.setNavobj(pageDataMap, request, 2, null);
		log.info("Set External Object LIst");
		setExternalObjectList(request, pageDataMap);

		// Defaults to 0, so requests without the parameter get the regular page. Any non-zero
		// value, such as 1 or 2, selects the JSON reply.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		if (dodata == 0) {
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		// Rows are read back from the page data map under table_rows. The cast is unchecked, so
		// the elements are only assumed to be FieldMnt.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> page = new HashMap<String, Object>();
		MobileModel mm = getMobileModel();
		// A bare Object is serialised by Gson as an empty JSON object, so the page key always
		// appears as {}.
		Object obj = new Object();

		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// With at least one row, the first row is also sent under row. With no rows, row is an
		// empty string, so the key still appears.
		if (rows.size() > 0)
			mymap.put("row", rows.get(0));
		else
			mymap.put("row", "");

		// Gson serialises each row by reflection over its fields, including private ones. The raw
		// _o values and the msg fields therefore appear in the JSON next to the display strings,
		// under their field names.
		Gson gson = new Gson();
		String json = gson.toJson(mymap);
		// The reply is written directly with content type text/json; nothing else is written after
		// it in this method.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);

	}

	/**
	 * Describes the table to the mobile client in parallel arrays, where fields[i] has the type
	 * fieldTypes[i]. For example, index 13 is TSKCONDID and NUMERIC, matching the BigDecimal
	 * columns that Mapper reads at positions 1, 2, 3 and 14. Adding a column means adding it to
	 * both arrays at the same index.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = { "OBJID", "TSKID", "TSKSEQID", "TSKTYP", "TSKAPPLIB", "TSKAPPTYP", "TSKAPPNUM", "TSKAPPPRM",
				"TSKPARM", "TSKPRMTYP", "TSKGRP", "TSKIF", "TSKCOND", "TSKCONDID", "TSKDESC", "TSKMAP" };
		String[] fieldTypes = { "NUMERIC", "NUMERIC", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
				"TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT" };
		// The keys and sort order match the key order 1 (OBJID) and 2 (TSKID), ascending, that
		// Page.appFields sets.
		String[] keys = { "OBJID","TSKID" };

		String[] sort = {"OBJID ASC","TSKID ASC"};
		// autoseq is passed as the string true, not a boolean. The TSKID column label in
		// Page.appFields also carries *AUTOSEQ.
		String autoseq = "true";

		// The model name is the library and program name joined by an underscore, followed by s.
		mm.setModel("GARTANIA_M70150s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		return mm;
	}

	/***
	 * initializeApplicationAttributes
	 * 
	 */
	public void initApplicationAttributes() {
		// _appName and _library are assigned before the key lines below because they are part of
		// those keys. With the values here, seskeyAttr is ConstMnt.SES_RECORDS_PRX followed by
		// attrGARTANIAM70150, and sessionKeyForGridStmt is grid_sqlstmtGARTANIAM70150. Renaming
		// either value therefore changes both session keys.
		_appName = "M70150"; // program name. be sure entered right.
		_appNumber = 70150;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";
		// Mapper becomes the row mapper of the query, so the column positions read in
		// Mapper.mapRow must match the order of the columns the query returns.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		// Starts as an empty list rather than null.
		_objectLocations = new ArrayList<>();

	}

	/***
	 * applyRequestsToAppfields
	 * 
	 * apply search selection (in advance search window) to the search criteria
	 * of the applications
	 * 
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Besides returning new AppField objects, this call replaces attr.fieldsMnt. Each request
		// therefore works on its own field objects.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// Each rls_ and val_ pair defaults to an empty string when missing. All sixteen pairs must
		// be set before setAdvSearchValues reads them below.
		attr.setRls_OBJID(getRequestParam(req, "rls_OBJID", ""));
		attr.setVal_OBJID(getRequestParam(req, "val_OBJID", ""));
		attr.setRls_TSKID(getRequestParam(req, "rls_TSKID", ""));
		attr.setVal_TSKID(getRequestParam(req, "val_TSKID", ""));
		attr.setRls_TSKSEQID(getRequestParam(req, "rls_TSKSEQID", ""));
		attr.setVal_TSKSEQID(getRequestParam(req, "val_TSKSEQID", ""));
		attr.setRls_TSKTYP(getRequestParam(req, "rls_TSKTYP", ""));
		attr.setVal_TSKTYP(getRequestParam(req, "val_TSKTYP", ""));
		attr.setRls_TSKAPPLIB(getRequestParam(req, "rls_TSKAPPLIB", ""));
		attr.setVal_TSKAPPLIB(getRequestParam(req, "val_TSKAPPLIB", ""));
		attr.setRls_TSKAPPTYP(getRequestParam(req, "rls_TSKAPPTYP", ""));
		attr.setVal_TSKAPPTYP(getRequestParam(req, "val_TSKAPPTYP", ""));
		attr.setRls_TSKAPPNUM(getRequestParam(req, "rls_TSKAPPNUM", ""));
		attr.setVal_TSKAPPNUM(getRequestParam(req, "val_TSKAPPNUM", ""));
		attr.setRls_TSKAPPPRM(getRequestParam(req, "rls_TSKAPPPRM", ""));
		attr.setVal_TSKAPPPRM(getRequestParam(req, "val_TSKAPPPRM", ""));
		attr.setRls_TSKPARM(getRequestParam(req, "rls_TSKPARM", ""));
		attr.setVal_TSKPARM(getRequestParam(req, "val_TSKPARM", ""));
		attr.setRls_TSKPRMTYP(getRequestParam(req, "rls_TSKPRMTYP", ""));
		attr.setVal_TSKPRMTYP(getRequestParam(req, "val_TSKPRMTYP", ""));
		attr.setRls_TSKGRP(getRequestParam(req, "rls_TSKGRP", ""));
		attr.setVal_TSKGRP(getRequestParam(req, "val_TSKGRP", ""));
		attr.setRls_TSKIF(getRequestParam(req, "rls_TSKIF", ""));
		attr.setVal_TSKIF(getRequestParam(req, "val_TSKIF", ""));
		attr.setRls_TSKCOND(getRequestParam(req, "rls_TSKCOND", ""));
		attr.setVal_TSKCOND(getRequestParam(req, "val_TSKCOND", ""));
		attr.setRls_TSKCONDID(getRequestParam(req, "rls_TSKCONDID", ""));
		attr.setVal_TSKCONDID(getRequestParam(req, "val_TSKCONDID", ""));
		attr.setRls_TSKDESC(getRequestParam(req, "rls_TSKDESC", ""));
		attr.setVal_TSKDESC(getRequestParam(req, "val_TSKDESC", ""));
		attr.setRls_TSKMAP(getRequestParam(req, "rls_TSKMAP", ""));
		attr.setVal_TSKMAP(getRequestParam(req, "val_TSKMAP", ""));
		// Hands each stored pair to setSearchValue, keyed by column name.
		attr.setAdvSearchValues(appfields);
		// Every field's value is then overwritten with the request parameter of the same name, or
		// null when it is absent. For example, a request carrying OBJID=5 leaves the OBJID field
		// with value 5 and TSKID with null. This also covers any fields that addLogicals appended.
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	/***
	 * doCalculation
	 * 
	 * 
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		// The loop casts each row to Field, so every element of rows must be a Field; any other
		// FieldMnt subtype would raise ClassCastException here.
		CalcUtil calcu = new CalcUtil();
		String workFld = "";

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcu = new CalcUtil();
		String val = "";

		// The field list and the SQL statement are passed to CalcSystemValue.setCalcInSqlObj; that
		// call is the method's only effect on its arguments.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * formatResult - format retrieval result Before being displayed
	 * 
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// For every row, each display string is replaced by the raw _o value, formatted according
		// to the app field of the same name and then right-trimmed. This must run after Mapper has
		// filled the raw values; otherwise the defaults (0 for numeric columns, empty for text)
		// are what get formatted.
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			// The same cast rule as in doCalculation applies: every row must be a Field.
			Field row = (Field) iter.next();
			row.setOBJID(MntUtil.trimRight(fmt.format(row.getOBJID_o(), "OBJID", appfields)));
			row.setTSKID(MntUtil.trimRight(fmt.format(row.getTSKID_o(), "TSKID", appfields)));
			row.setTSKSEQID(MntUtil.trimRight(fmt.format(row.getTSKSEQID_o(), "TSKSEQID", appfields)));
			row.setTSKTYP(MntUtil.trimRight(fmt.format(row.getTSKTYP_o(), "TSKTYP", appfields)));
			row.setTSKAPPLIB(MntUtil.trimRight(fmt.format(row.getTSKAPPLIB_o(), "TSKAPPLIB", appfields)));
			row.setTSKAPPTYP(MntUtil.trimRight(fmt.format(row.getTSKAPPTYP_o(), "TSKAPPTYP", appfields)));
			row.setTSKAPPNUM(MntUtil.trimRight(fmt.format(row.getTSKAPPNUM_o(), "TSKAPPNUM", appfields)));
			row.setTSKAPPPRM(MntUtil.trimRight(fmt.format(row.getTSKAPPPRM_o(), "TSKAPPPRM", appfields)));
			row.setTSKPARM(MntUtil.trimRight(fmt.format(row.getTSKPARM_o(), "TSKPARM", appfields)));
			row.setTSKPRMTYP(MntUtil.trimRight(fmt.format(row.getTSKPRMTYP_o(), "TSKPRMTYP", appfields)));
			row.setTSKGRP(MntUtil.trimRight(fmt.format(row.getTSKGRP_o(), "TSKGRP", appfields)));
			row.setTSKIF(MntUtil.trimRight(fmt.format(row.getTSKIF_o(), "TSKIF", appfields)));
			row.setTSKCOND(MntUtil.trimRight(fmt.format(row.getTSKCOND_o(), "TSKCOND", appfields)));
			row.setTSKCONDID(MntUtil.trimRight(fmt.format(row.getTSKCONDID_o(), "TSKCONDID", appfields)));
			row.setTSKDESC(MntUtil.trimRight(fmt.format(row.getTSKDESC_o(), "TSKDESC", appfields)));
			row.setTSKMAP(MntUtil.trimRight(fmt.format(row.getTSKMAP_o(), "TSKMAP", appfields)));
		}
	}

	/***
	 * fieldValue
	 * 
	 * return the display value of the named field of a row
	 * 
	 */
	String fieldValue(String name, Field row) {
		// Returns the display string, not the raw value, so before formatResult has run the result
		// is the initial empty string. Names are matched exactly and case-sensitively.
		if (name.equals("OBJID")) return row.getOBJID();
		if (name.equals("TSKID")) return row.getTSKID();
		if (name.equals("TSKSEQID")) return row.getTSKSEQID();
		if (name.equals("TSKTYP")) return row.getTSKTYP();
		if (name.equals("TSKAPPLIB")) return row.getTSKAPPLIB();
		if (name.equals("TSKAPPTYP")) return row.getTSKAPPTYP();
		if (name.equals("TSKAPPNUM")) return row.getTSKAPPNUM();
		if (name.equals("TSKAPPPRM")) return row.getTSKAPPPRM();
		if (name.equals("TSKPARM")) return row.getTSKPARM();
		if (name.equals("TSKPRMTYP")) return row.getTSKPRMTYP();
		if (name.equals("TSKGRP")) return row.getTSKGRP();
		if (name.equals("TSKIF")) return row.getTSKIF();
		if (name.equals("TSKCOND")) return row.getTSKCOND();
		if (name.equals("TSKCONDID")) return row.getTSKCONDID();
		if (name.equals("TSKDESC")) return row.getTSKDESC();
		if (name.equals("TSKMAP")) return row.getTSKMAP();

		// Unknown names are logged and give an empty string. Field.fldValue returns Not found in
		// the same case, so the two lookups differ for bad names.
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/******************** mapRow definition ********************/
	/*****************************/
	/* must match your data bean / table column */
	/*****************************/
	class Mapper extends ResultMapper {
		/**
		 * Reads result columns 1 to 16 by position, in the same order as the getMobileModel field
		 * list. Columns 1, 2, 3 and 14 are read as BigDecimal and the rest as String. Each call
		 * creates a new Field, and only the raw _o members are set; the display strings stay empty
		 * until formatResult fills them.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setOBJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setTSKID_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setTSKSEQID_o(mntutil.checkNull(rs.getBigDecimal(3)));
			row.setTSKTYP_o(mntutil.checkNull(rs.getString(4)));
			row.setTSKAPPLIB_o(mntutil.checkNull(rs.getString(5)));
			row.setTSKAPPTYP_o(mntutil.checkNull(rs.getString(6)));
			row.setTSKAPPNUM_o(mntutil.checkNull(rs.getString(7)));
			row.setTSKAPPPRM_o(mntutil.checkNull(rs.getString(8)));
			row.setTSKPARM_o(mntutil.checkNull(rs.getString(9)));
			row.setTSKPRMTYP_o(mntutil.checkNull(rs.getString(10)));
			row.setTSKGRP_o(mntutil.checkNull(rs.getString(11)));
			row.setTSKIF_o(mntutil.checkNull(rs.getString(12)));
			row.setTSKCOND_o(mntutil.checkNull(rs.getString(13)));
			row.setTSKCONDID_o(mntutil.checkNull(rs.getBigDecimal(14)));
			row.setTSKDESC_o(mntutil.checkNull(rs.getString(15)));
			row.setTSKMAP_o(mntutil.checkNull(rs.getString(16)));
			return row;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// FLD class for display / update
	// //////////////////////////////////////////////////////////////////////////////
	public static class Field extends FieldMnt implements Cloneable {
		/**
		 * Each column has three members: a display string, a message and a raw _o value. Numeric
		 * columns keep the raw value as a BigDecimal that starts at 0, and text columns keep it as
		 * a String that starts empty.
		 */
		private String OBJID = "";
		private String msgOBJID = "";
		private BigDecimal OBJID_o = new BigDecimal(0);
		private String TSKID = "";
		private String msgTSKID = "";
		private BigDecimal TSKID_o = new BigDecimal(0);
		private String TSKSEQID = "";
		private String msgTSKSEQID = "";
		private BigDecimal TSKSEQID_o = new BigDecimal(0);
		private String TSKTYP = "";
		private String msgTSKTYP = "";
		private String TSKTYP_o = "";
		private String TSKAPPLIB = "";
		private String msgTSKAPPLIB = "";
		private String TSKAPPLIB_o = "";
		private String TSKAPPTYP = "";
		private String msgTSKAPPTYP = "";
		private String TSKAPPTYP_o = "";
		private String TSKAPPNUM = "";
		private String msgTSKAPPNUM = "";
		private String TSKAPPNUM_o = "";
		private String TSKAPPPRM = "";
		private String msgTSKAPPPRM = "";
		private String TSKAPPPRM_o = "";
		private String TSKPARM = "";
		private String msgTSKPARM = "";
		private String TSKPARM_o = "";
		private String TSKPRMTYP = "";
		private String msgTSKPRMTYP = "";
		private String TSKPRMTYP_o = "";
		private String TSKGRP = "";
		private String msgTSKGRP = "";
		private String TSKGRP_o = "";
		private String TSKIF = "";
		private String msgTSKIF = "";
		private String TSKIF_o = "";
		private String TSKCOND = "";
		private String msgTSKCOND = "";
		private String TSKCOND_o = "";
		private String TSKCONDID = "";
		private String msgTSKCONDID = "";
		private BigDecimal TSKCONDID_o = new BigDecimal(0);
		private String TSKDESC = "";
		private String msgTSKDESC = "";
		private String TSKDESC_o = "";
		private String TSKMAP = "";
		private String msgTSKMAP = "";
		private String TSKMAP_o = "";
		private String childUrl = "";

		public String getOBJID() {
			return OBJID;
		}

		/**
		 * Sets the display string only. OBJID_o is a separate member, so changing one does not
		 * update the other.
		 */
		public void setOBJID(String val) {
			OBJID = val;
		}

		public String getMsgOBJID() {
			return msgOBJID;
		}

		public void setMsgOBJID(String errMsg) {
			msgOBJID = errMsg;
		}

		public BigDecimal getOBJID_o() {
			return OBJID_o;
		}

		/**
		 * Sets the raw value that formatResult later turns into the display string.
		 */
		public void setOBJID_o(BigDecimal val) {
			OBJID_o = val;
		}

		public String getTSKID() {
			return TSKID;
		}

		public void setTSKID(String val) {
			TSKID = val;
		}

		public String getMsgTSKID() {
			return msgTSKID;
		}

		public void setMsgTSKID(String errMsg) {
			msgTSKID = errMsg;
		}

		public BigDecimal getTSKID_o() {
			return TSKID_o;
		}

		public void setTSKID_o(BigDecimal val) {
			TSKID_o = val;
		}

		public String getTSKSEQID() {
			return TSKSEQID;
		}

		public void setTSKSEQID(String val) {
			TSKSEQID = val;
		}

		public String getMsgTSKSEQID() {
			return msgTSKSEQID;
		}

		public void setMsgTSKSEQID(String errMsg) {
			msgTSKSEQID = errMsg;
		}

		public BigDecimal getTSKSEQID_o() {
			return TSKSEQID_o;
		}

		public void setTSKSEQID_o(BigDecimal val) {
			TSKSEQID_o = val;
		}

		public String getTSKTYP() {
			return TSKTYP;
		}

		public void setTSKTYP(String val) {
			TSKTYP = val;
		}

		public String getMsgTSKTYP() {
			return msgTSKTYP;
		}

		public void setMsgTSKTYP(String errMsg) {
			msgTSKTYP = errMsg;
		}

		public String getTSKTYP_o() {
			return TSKTYP_o;
		}

		public void setTSKTYP_o(String val) {
			TSKTYP_o = val;
		}

		public String getTSKAPPLIB() {
			return TSKAPPLIB;
		}

		public void setTSKAPPLIB(String val) {
			TSKAPPLIB = val;
		}

		public String getMsgTSKAPPLIB() {
			return msgTSKAPPLIB;
		}

		public void setMsgTSKAPPLIB(String errMsg) {
			msgTSKAPPLIB = errMsg;
		}

		public String getTSKAPPLIB_o() {
			return TSKAPPLIB_o;
		}

		public void setTSKAPPLIB_o(String val) {
			TSKAPPLIB_o = val;
		}

		public String getTSKAPPTYP() {
			return TSKAPPTYP;
		}

		public void setTSKAPPTYP(String val) {
			TSKAPPTYP = val;
		}

		public String getMsgTSKAPPTYP() {
			return msgTSKAPPTYP;
		}

		public void setMsgTSKAPPTYP(String errMsg) {
			msgTSKAPPTYP = errMsg;
		}

		public String getTSKAPPTYP_o() {
			return TSKAPPTYP_o;
		}

		public void setTSKAPPTYP_o(String val) {
			TSKAPPTYP_o = val;
		}

		public String getTSKAPPNUM() {
			return TSKAPPNUM;
		}

		public void setTSKAPPNUM(String val) {
			TSKAPPNUM = val;
		}

		public String getMsgTSKAPPNUM() {
			return msgTSKAPPNUM;
		}

		public void setMsgTSKAPPNUM(String errMsg) {
			msgTSKAPPNUM = errMsg;
		}

		public String getTSKAPPNUM_o() {
			return TSKAPPNUM_o;
		}

		public void setTSKAPPNUM_o(String val) {
			TSKAPPNUM_o = val;
		}

		public String getTSKAPPPRM() {
			return TSKAPPPRM;
		}

		public void setTSKAPPPRM(String val) {
			TSKAPPPRM = val;
		}

		public String getMsgTSKAPPPRM() {
			return msgTSKAPPPRM;
		}

		public void setMsgTSKAPPPRM(String errMsg) {
			msgTSKAPPPRM = errMsg;
		}

		public String getTSKAPPPRM_o() {
			return TSKAPPPRM_o;
		}

		public void setTSKAPPPRM_o(String val) {
			TSKAPPPRM_o = val;
		}

		public String getTSKPARM() {
			return TSKPARM;
		}

		public void setTSKPARM(String val) {
			TSKPARM = val;
		}

		public String getMsgTSKPARM() {
			return msgTSKPARM;
		}

		public void setMsgTSKPARM(String errMsg) {
			msgTSKPARM = errMsg;
		}

		public String getTSKPARM_o() {
			return TSKPARM_o;
		}

		public void setTSKPARM_o(String val) {
			TSKPARM_o = val;
		}

		public String getTSKPRMTYP() {
			return TSKPRMTYP;
		}

		public void setTSKPRMTYP(String val) {
			TSKPRMTYP = val;
		}

		public String getMsgTSKPRMTYP() {
			return msgTSKPRMTYP;
		}

		public void setMsgTSKPRMTYP(String errMsg) {
			msgTSKPRMTYP = errMsg;
		}

		public String getTSKPRMTYP_o() {
			return TSKPRMTYP_o;
		}

		public void setTSKPRMTYP_o(String val) {
			TSKPRMTYP_o = val;
		}

		public String getTSKGRP() {
			return TSKGRP;
		}

		public void setTSKGRP(String val) {
			TSKGRP = val;
		}

		public String getMsgTSKGRP() {
			return msgTSKGRP;
		}

		public void setMsgTSKGRP(String errMsg) {
			msgTSKGRP = errMsg;
		}

		public String getTSKGRP_o() {
			return TSKGRP_o;
		}

		public void setTSKGRP_o(String val) {
			TSKGRP_o = val;
		}

		public String getTSKIF() {
			return TSKIF;
		}

		public void setTSKIF(String val) {
			TSKIF = val;
		}

		public String getMsgTSKIF() {
			return msgTSKIF;
		}

		public void setMsgTSKIF(String errMsg) {
			msgTSKIF = errMsg;
		}

		public String getTSKIF_o() {
			return TSKIF_o;
		}

		public void setTSKIF_o(String val) {
			TSKIF_o = val;
		}

		public String getTSKCOND() {
			return TSKCOND;
		}

		public void setTSKCOND(String val) {
			TSKCOND = val;
		}

		public String getMsgTSKCOND() {
			return msgTSKCOND;
		}

		public void setMsgTSKCOND(String errMsg) {
			msgTSKCOND = errMsg;
		}

		public String getTSKCOND_o() {
			return TSKCOND_o;
		}

		public void setTSKCOND_o(String val) {
			TSKCOND_o = val;
		}

		public String getTSKCONDID() {
			return TSKCONDID;
		}

		public void setTSKCONDID(String val) {
			TSKCONDID = val;
		}

		public String getMsgTSKCONDID() {
			return msgTSKCONDID;
		}

		public void setMsgTSKCONDID(String errMsg) {
			msgTSKCONDID = errMsg;
		}

		public BigDecimal getTSKCONDID_o() {
			return TSKCONDID_o;
		}

		public void setTSKCONDID_o(BigDecimal val) {
			TSKCONDID_o = val;
		}

		public String getTSKDESC() {
			return TSKDESC;
		}

		public void setTSKDESC(String val) {
			TSKDESC = val;
		}

		public String getMsgTSKDESC() {
			return msgTSKDESC;
		}

		public void setMsgTSKDESC(String errMsg) {
			msgTSKDESC = errMsg;
		}

		public String getTSKDESC_o() {
			return TSKDESC_o;
		}

		public void setTSKDESC_o(String val) {
			TSKDESC_o = val;
		}

		public String getTSKMAP() {
			return TSKMAP;
		}

		public void setTSKMAP(String val) {
			TSKMAP = val;
		}

		public String getMsgTSKMAP() {
			return msgTSKMAP;
		}

		public void setMsgTSKMAP(String errMsg) {
			msgTSKMAP = errMsg;
		}

		public String getTSKMAP_o() {
			return TSKMAP_o;
		}

		public void setTSKMAP_o(String val) {
			TSKMAP_o = val;
		}

		/*****************************/
		/* must match your appfield */
		/*****************************/
		public void setValue(String mrcFldName_, String value) {
			// Every name is tested in turn with no else, so only the one exactly matching column
			// is assigned. An unknown name changes nothing, and a null name throws
			// NullPointerException because equals is called on it. Only display strings are set
			// here, never the raw values.
			if (mrcFldName_.equals("OBJID"))
				OBJID = value;
			if (mrcFldName_.equals("TSKID"))
				TSKID = value;
			if (mrcFldName_.equals("TSKSEQID"))
				TSKSEQID = value;
			if (mrcFldName_.equals("TSKTYP"))
				TSKTYP = value;
			if (mrcFldName_.equals("TSKAPPLIB"))
				TSKAPPLIB = value;
			if (mrcFldName_.equals("TSKAPPTYP"))
				TSKAPPTYP = value;
			if (mrcFldName_.equals("TSKAPPNUM"))
				TSKAPPNUM = value;
			if (mrcFldName_.equals("TSKAPPPRM"))
				TSKAPPPRM = value;
			if (mrcFldName_.equals("TSKPARM"))
				TSKPARM = value;
			if (mrcFldName_.equals("TSKPRMTYP"))
				TSKPRMTYP = value;
			if (mrcFldName_.equals("TSKGRP"))
				TSKGRP = value;
			if (mrcFldName_.equals("TSKIF"))
				TSKIF = value;
			if (mrcFldName_.equals("TSKCOND"))
				TSKCOND = value;
			if (mrcFldName_.equals("TSKCONDID"))
				TSKCONDID = value;
			if (mrcFldName_.equals("TSKDESC"))
				TSKDESC = value;
			if (mrcFldName_.equals("TSKMAP"))
				TSKMAP = value;
		}

		/**
		 * Numeric columns (OBJID, TSKID, TSKSEQID, TSKCONDID) convert the text with
		 * MUtil.stringToNumber; text columns store the given string unchanged.
		 */
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("OBJID"))
				OBJID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("TSKID"))
				TSKID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("TSKSEQID"))
				TSKSEQID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("TSKTYP"))
				TSKTYP_o = value;
			if (mrcFldName.equals("TSKAPPLIB"))
				TSKAPPLIB_o = value;
			if (mrcFldName.equals("TSKAPPTYP"))
				TSKAPPTYP_o = value;
			if (mrcFldName.equals("TSKAPPNUM"))
				TSKAPPNUM_o = value;
			if (mrcFldName.equals("TSKAPPPRM"))
				TSKAPPPRM_o = value;
			if (mrcFldName.equals("TSKPARM"))
				TSKPARM_o = value;
			if (mrcFldName.equals("TSKPRMTYP"))
				TSKPRMTYP_o = value;
			if (mrcFldName.equals("TSKGRP"))
				TSKGRP_o = value;
			if (mrcFldName.equals("TSKIF"))
				TSKIF_o = value;
			if (mrcFldName.equals("TSKCOND"))
				TSKCOND_o = value;
			if (mrcFldName.equals("TSKCONDID"))
				TSKCONDID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("TSKDESC"))
				TSKDESC_o = value;
			if (mrcFldName.equals("TSKMAP"))
				TSKMAP_o = value;
		}

		/**
		 * Returns the display string for a column, or the text Not found for an unknown name. A
		 * caller cannot tell that result apart from a column that actually holds that text.
		 */
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("OBJID"))
				return OBJID;
			if (mrcFldName_.equals("TSKID"))
				return TSKID;
			if (mrcFldName_.equals("TSKSEQID"))
				return TSKSEQID;
			if (mrcFldName_.equals("TSKTYP"))
				return TSKTYP;
			if (mrcFldName_.equals("TSKAPPLIB"))
				return TSKAPPLIB;
			if (mrcFldName_.equals("TSKAPPTYP"))
				return TSKAPPTYP;
			if (mrcFldName_.equals("TSKAPPNUM"))
				return TSKAPPNUM;
			if (mrcFldName_.equals("TSKAPPPRM"))
				return TSKAPPPRM;
			if (mrcFldName_.equals("TSKPARM"))
				return TSKPARM;
			if (mrcFldName_.equals("TSKPRMTYP"))
				return TSKPRMTYP;
			if (mrcFldName_.equals("TSKGRP"))
				return TSKGRP;
			if (mrcFldName_.equals("TSKIF"))
				return TSKIF;
			if (mrcFldName_.equals("TSKCOND"))
				return TSKCOND;
			if (mrcFldName_.equals("TSKCONDID"))
				return TSKCONDID;
			if (mrcFldName_.equals("TSKDESC"))
				return TSKDESC;
			if (mrcFldName_.equals("TSKMAP"))
				return TSKMAP;
			return "Not found";
		}

		/**
		 * Builds the result by string concatenation, so a numeric raw value of 0 gives 0, a null
		 * text value gives null as text, and an unknown name gives Not found.
		 */
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals("OBJID"))
				value = OBJID_o + "";
			if (mrcFldName_.equals("TSKID"))
				value = TSKID_o + "";
			if (mrcFldName_.equals("TSKSEQID"))
				value = TSKSEQID_o + "";
			if (mrcFldName_.equals("TSKTYP"))
				value = TSKTYP_o + "";
			if (mrcFldName_.equals("TSKAPPLIB"))
				value = TSKAPPLIB_o + "";
			if (mrcFldName_.equals("TSKAPPTYP"))
				value = TSKAPPTYP_o + "";
			if (mrcFldName_.equals("TSKAPPNUM"))
				value = TSKAPPNUM_o + "";
			if (mrcFldName_.equals("TSKAPPPRM"))
				value = TSKAPPPRM_o + "";
			if (mrcFldName_.equals("TSKPARM"))
				value = TSKPARM_o + "";
			if (mrcFldName_.equals("TSKPRMTYP"))
				value = TSKPRMTYP_o + "";
			if (mrcFldName_.equals("TSKGRP"))
				value = TSKGRP_o + "";
			if (mrcFldName_.equals("TSKIF"))
				value = TSKIF_o + "";
			if (mrcFldName_.equals("TSKCOND"))
				value = TSKCOND_o + "";
			if (mrcFldName_.equals("TSKCONDID"))
				value = TSKCONDID_o + "";
			if (mrcFldName_.equals("TSKDESC"))
				value = TSKDESC_o + "";
			if (mrcFldName_.equals("TSKMAP"))
				value = TSKMAP_o + "";
			return value;
		}

		/**
		 * Stores a message for the named column. Unknown names are ignored and a null name throws
		 * NullPointerException.
		 */
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("OBJID"))
				msgOBJID = value;
			if (mrcFldName_.equals("TSKID"))
				msgTSKID = value;
			if (mrcFldName_.equals("TSKSEQID"))
				msgTSKSEQID = value;
			if (mrcFldName_.equals("TSKTYP"))
				msgTSKTYP = value;
			if (mrcFldName_.equals("TSKAPPLIB"))
				msgTSKAPPLIB = value;
			if (mrcFldName_.equals("TSKAPPTYP"))
				msgTSKAPPTYP = value;
			if (mrcFldName_.equals("TSKAPPNUM"))
				msgTSKAPPNUM = value;
			if (mrcFldName_.equals("TSKAPPPRM"))
				msgTSKAPPPRM = value;
			if (mrcFldName_.equals("TSKPARM"))
				msgTSKPARM = value;
			if (mrcFldName_.equals("TSKPRMTYP"))
				msgTSKPRMTYP = value;
			if (mrcFldName_.equals("TSKGRP"))
				msgTSKGRP = value;
			if (mrcFldName_.equals("TSKIF"))
				msgTSKIF = value;
			if (mrcFldName_.equals("TSKCOND"))
				msgTSKCOND = value;
			if (mrcFldName_.equals("TSKCONDID"))
				msgTSKCONDID = value;
			if (mrcFldName_.equals("TSKDESC"))
				msgTSKDESC = value;
			if (mrcFldName_.equals("TSKMAP"))
				msgTSKMAP = value;
		}
	}/*---------------------------------------Field-------------------------------*/

	// //////////////////////////////////////////////////////////////////////////////
	// ////////
	// Page class to get attributes from jsp and to set attributes
	// required by jsp
	// //////////////////////////////////////////////////////////////////////////////
	// ////////
	public class Page extends PageAttr {

		/**
		 * Holds one rls_/val_ pair per column. All start empty and are filled by
		 * applyRequestsToAppfields before setAdvSearchValues uses them.
		 */
		private String rls_OBJID = "";
		private String val_OBJID = "";
		private String rls_TSKID = "";
		private String val_TSKID = "";
		private String rls_TSKSEQID = "";
		private String val_TSKSEQID = "";
		private String rls_TSKTYP = "";
		private String val_TSKTYP = "";
		private String rls_TSKAPPLIB = "";
		private String val_TSKAPPLIB = "";
		private String rls_TSKAPPTYP = "";
		private String val_TSKAPPTYP = "";
		private String rls_TSKAPPNUM = "";
		private String val_TSKAPPNUM = "";
		private String rls_TSKAPPPRM = "";
		private String val_TSKAPPPRM = "";
		private String rls_TSKPARM = "";
		private String val_TSKPARM = "";
		private String rls_TSKPRMTYP = "";
		private String val_TSKPRMTYP = "";
		private String rls_TSKGRP = "";
		private String val_TSKGRP = "";
		private String rls_TSKIF = "";
		private String val_TSKIF = "";
		private String rls_TSKCOND = "";
		private String val_TSKCOND = "";
		private String rls_TSKCONDID = "";
		private String val_TSKCONDID = "";
		private String rls_TSKDESC = "";
		private String val_TSKDESC = "";
		private String rls_TSKMAP = "";
		private String val_TSKMAP = "";
		/**
		 * Null until appFields runs. Each call then replaces it with a new list holding one
		 * AppFieldMnt per column field, built from that field and in the same order. Anything
		 * addLogicals adds to the field list gets no entry here.
		 */
		private List<AppFieldMnt> fieldsMnt; // fields mnt attr

		/**
		 * Calls setFiles, so the table, join and logical settings exist as soon as a Page is
		 * created.
		 */
		public Page() {
			setFiles();
		} /* Page */

		/**
		 * Passes the stored pair for each of the sixteen columns by name. It must be called after
		 * the rls_ and val_ setters, or only the empty initial strings are passed.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "OBJID", rls_OBJID, val_OBJID);
			setSearchValue(fields, "TSKID", rls_TSKID, val_TSKID);
			setSearchValue(fields, "TSKSEQID", rls_TSKSEQID, val_TSKSEQID);
			setSearchValue(fields, "TSKTYP", rls_TSKTYP, val_TSKTYP);
			setSearchValue(fields, "TSKAPPLIB", rls_TSKAPPLIB, val_TSKAPPLIB);
			setSearchValue(fields, "TSKAPPTYP", rls_TSKAPPTYP, val_TSKAPPTYP);
			setSearchValue(fields, "TSKAPPNUM", rls_TSKAPPNUM, val_TSKAPPNUM);
			setSearchValue(fields, "TSKAPPPRM", rls_TSKAPPPRM, val_TSKAPPPRM);
			setSearchValue(fields, "TSKPARM", rls_TSKPARM, val_TSKPARM);
			setSearchValue(fields, "TSKPRMTYP", rls_TSKPRMTYP, val_TSKPRMTYP);
			setSearchValue(fields, "TSKGRP", rls_TSKGRP, val_TSKGRP);
			setSearchValue(fields, "TSKIF", rls_TSKIF, val_TSKIF);
			setSearchValue(fields, "TSKCOND", rls_TSKCOND, val_TSKCOND);
			setSearchValue(fields, "TSKCONDID", rls_TSKCONDID, val_TSKCONDID);
			setSearchValue(fields, "TSKDESC", rls_TSKDESC, val_TSKDESC);
			setSearchValue(fields, "TSKMAP", rls_TSKMAP, val_TSKMAP);
		}

		/**
		 * Plain accessors for the search pairs; they neither convert nor validate values.
		 */
		public String getRls_OBJID() {
			return rls_OBJID;
		}

		public void setRls_OBJID(String rls) {
			this.rls_OBJID = rls;
		}

		public String getVal_OBJID() {
			return val_OBJID;
		}

		public void setVal_OBJID(String val) {
			this.val_OBJID = val;
		}

		public String getRls_TSKID() {
			return rls_TSKID;
		}

		public void setRls_TSKID(String rls) {
			this.rls_TSKID = rls;
		}

		public String getVal_TSKID() {
			return val_TSKID;
		}

		public void setVal_TSKID(String val) {
			this.val_TSKID = val;
		}

		public String getRls_TSKSEQID() {
			return rls_TSKSEQID;
		}

		public void setRls_TSKSEQID(String rls) {
			this.rls_TSKSEQID = rls;
		}

		public String getVal_TSKSEQID() {
			return val_TSKSEQID;
		}

		public void setVal_TSKSEQID(String val) {
			this.val_TSKSEQID = val;
		}

		public String getRls_TSKTYP() {
			return rls_TSKTYP;
		}

		public void setRls_TSKTYP(String rls) {
			this.rls_TSKTYP = rls;
		}

		public String getVal_TSKTYP() {
			return val_TSKTYP;
		}

		public void setVal_TSKTYP(String val) {
			this.val_TSKTYP = val;
		}

		public String getRls_TSKAPPLIB() {
			return rls_TSKAPPLIB;
		}

		public void setRls_TSKAPPLIB(String rls) {
			this.rls_TSKAPPLIB = rls;
		}

		public String getVal_TSKAPPLIB() {
			return val_TSKAPPLIB;
		}

		public void setVal_TSKAPPLIB(String val) {
			this.val_TSKAPPLIB = val;
		}

		public String getRls_TSKAPPTYP() {
			return rls_TSKAPPTYP;
		}

		public void setRls_TSKAPPTYP(String rls) {
			this.rls_TSKAPPTYP = rls;
		}

		public String getVal_TSKAPPTYP() {
			return val_TSKAPPTYP;
		}

		public void setVal_TSKAPPTYP(String val) {
			this.val_TSKAPPTYP = val;
		}

		public String getRls_TSKAPPNUM() {
			return rls_TSKAPPNUM;
		}

		public void setRls_TSKAPPNUM(String rls) {
			this.rls_TSKAPPNUM = rls;
		}

		public String getVal_TSKAPPNUM() {
			return val_TSKAPPNUM;
		}

		public void setVal_TSKAPPNUM(String val) {
			this.val_TSKAPPNUM = val;
		}

		public String getRls_TSKAPPPRM() {
			return rls_TSKAPPPRM;
		}

		public void setRls_TSKAPPPRM(String rls) {
			this.rls_TSKAPPPRM = rls;
		}

		public String getVal_TSKAPPPRM() {
			return val_TSKAPPPRM;
		}

		public void setVal_TSKAPPPRM(String val) {
			this.val_TSKAPPPRM = val;
		}

		public String getRls_TSKPARM() {
			return rls_TSKPARM;
		}

		public void setRls_TSKPARM(String rls) {
			this.rls_TSKPARM = rls;
		}

		public String getVal_TSKPARM() {
			return val_TSKPARM;
		}

		public void setVal_TSKPARM(String val) {
			this.val_TSKPARM = val;
		}

		public String getRls_TSKPRMTYP() {
			return rls_TSKPRMTYP;
		}

		public void setRls_TSKPRMTYP(String rls) {
			this.rls_TSKPRMTYP = rls;
		}

		public String getVal_TSKPRMTYP() {
			return val_TSKPRMTYP;
		}

		public void setVal_TSKPRMTYP(String val) {
			this.val_TSKPRMTYP = val;
		}

		public String getRls_TSKGRP() {
			return rls_TSKGRP;
		}

		public void setRls_TSKGRP(String rls) {
			this.rls_TSKGRP = rls;
		}

		public String getVal_TSKGRP() {
			return val_TSKGRP;
		}

		public void setVal_TSKGRP(String val) {
			this.val_TSKGRP = val;
		}

		public String getRls_TSKIF() {
			return rls_TSKIF;
		}

		public void setRls_TSKIF(String rls) {
			this.rls_TSKIF = rls;
		}

		public String getVal_TSKIF() {
			return val_TSKIF;
		}

		public void setVal_TSKIF(String val) {
			this.val_TSKIF = val;
		}

		public String getRls_TSKCOND() {
			return rls_TSKCOND;
		}

		public void setRls_TSKCOND(String rls) {
			this.rls_TSKCOND = rls;
		}

		public String getVal_TSKCOND() {
			return val_TSKCOND;
		}

		public void setVal_TSKCOND(String val) {
			this.val_TSKCOND = val;
		}

		public String getRls_TSKCONDID() {
			return rls_TSKCONDID;
		}

		public void setRls_TSKCONDID(String rls) {
			this.rls_TSKCONDID = rls;
		}

		public String getVal_TSKCONDID() {
			return val_TSKCONDID;
		}

		public void setVal_TSKCONDID(String val) {
			this.val_TSKCONDID = val;
		}

		public String getRls_TSKDESC() {
			return rls_TSKDESC;
		}

		public void setRls_TSKDESC(String rls) {
			this.rls_TSKDESC = rls;
		}

		public String getVal_TSKDESC() {
			return val_TSKDESC;
		}

		public void setVal_TSKDESC(String val) {
			this.val_TSKDESC = val;
		}

		public String getRls_TSKMAP() {
			return rls_TSKMAP;
		}

		public void setRls_TSKMAP(String rls) {
			this.rls_TSKMAP = rls;
		}

		public String getVal_TSKMAP() {
			return val_TSKMAP;
		}

		public void setVal_TSKMAP(String val) {
			this.val_TSKMAP = val;
		}

		/**
		 * Builds the sixteen column descriptors in the order Mapper reads them. Numeric columns
		 * pass 00 and #### where text columns pass blanks and an empty string. The second argument
		 * is the length, for example 8 for OBJID and 500 for TSKCOND.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();

			fieldsMnt = new ArrayList<AppFieldMnt>();
			// /**********get fld, put into fields/fldMnt list*************/
			fld = new AppField("OBJID", 8, "00", "B", " ", " ", 1, "", "OBJID", "####");
			fldMnt = new AppFieldMnt(fld);
			// Only OBJID and TSKID are given key positions, 1 and 2, both ascending, matching the
			// keys and sort order in getMobileModel.
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKID", 8, "00", "B", " ", " ", 1, "", "TSKID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKSEQID", 8, "00", "B", " ", " ", 1, "", "Sequence #", "####");
			fldMnt = new AppFieldMnt(fld);
			// The four numeric columns, OBJID, TSKID, TSKSEQID and TSKCONDID, pass true as the
			// second setMntAttr argument; every text column passes false.
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKTYP", 1, "  ", "B", " ", " ", 1, "", "Task Type", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("1", false, "LS", "1 2 3 4 5 6 7 8 9 10", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKAPPLIB", 50, "  ", "B", " ", " ", 1, "", "App Library", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKAPPTYP", 1, "  ", "B", " ", " ", 1, "", "App Type", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("I", false, "LS", "I R M S M", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKAPPNUM", 10, "  ", "B", " ", " ", 1, "", "App #", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKAPPPRM", 200, "  ", "B", " ", " ", 1, "", "App PArms", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKPARM", 50, "  ", "B", " ", " ", 1, "", "Task Parm Name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKPRMTYP", 1, "  ", "B", " ", " ", 1, "", "Task Parm Type", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKGRP", 100, "  ", "B", " ", " ", 1, "", "Task Group Name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKIF", 1, "  ", "B", " ", " ", 1, "", "IFELSE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "LS", "0 1 2 3 4 5 6", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKCOND", 500, "  ", "B", " ", " ", 1, "", "Condition", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKCONDID", 8, "00", "B", " ", " ", 1, "", "Task Condition ID", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKDESC", 300, "  ", "B", " ", " ", 1, "", "TSKDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TSKMAP", 500, "  ", "B", " ", " ", 1, "", "TSKMAP", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// Whatever addLogicals adds to fields is not mirrored in fieldsMnt.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Configures a single table with alias T01 and no joins, so sqlFiles holds one entry. The
		 * where array is null and both logical arrays are empty.
		 */
		void setFiles() {
			String sqlFile; /* scheme file */
			boolean hasJoinFile = false; /* join files y/n */
			String[] sqlJoinFile; /* join file name */
			String[] sqlJoins; /* join on condition */
			String sqlJoinType; /* join type */
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;
			sqlFile = "GARTANIA.MRCOBJTSK T01";
			sqlJoinFile = null;
			sqlJoins = null;
			sqlJoinType = null;
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			// The loop is skipped while sqlJoinFile is null. If join files are added, they go into
			// sqlFiles from index 1 onward, in array order.
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add((i + 1), sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			// Reads _appConfigGrid when the Page is constructed. With matching_records equal to 1
			// the join type becomes " inner join"; otherwise it stays null.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere; // null
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		} /* setFiles */
	} /* Page */

}
