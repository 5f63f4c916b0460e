/*
 * Serves a grid-and-maintenance screen over table DORRELIO.DBDSELECT (alias T01), whose rows carry
 * seven columns: DBDLIB, DBDNAME, SELID, SELFIELD, SELRLS, OPTURL and OPTTYPE. doGet reads request
 * parameters into a Page, wraps it in a PageAttrGrid and, depending on work_with and action_mode,
 * hands it to the inherited maintenance and retrieval flows, which call back into the hooks
 * defined here. Mapper turns each result row into a Field holding the raw _o values, and
 * formatResult then fills that Field's display strings. Before an action, userMethod2 checks each
 * record's DBDLIB against a condition fetched from a URL and can stop the action; after the
 * action, userMethod1 calls DBDM00010ExtObj once per record, and doADVRECSEC applies a similar
 * fetched condition to the grid SQL.
 */
package app.events.retrieval;

import GARTANIA.extobj.DBDM00010ExtObj;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00031s extends MaintainerServlet {

	/**
	 * Instance logger used for the start and end lines of doGet, for the calls to the external
	 * object and for unknown field names in fieldValue.
	 */
	private Logger log = LogManager.getLogger (M00031s.class);
	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
		log.info( "=====> " + _library + "/" + _appName + " starts..." );
		// A blank Field is passed as the template row to every retrieval and maintenance call
		// below.
		Field emptyRow = new Field();

		// With refresh=1 the page state kept from an earlier request is reused if checkRefreshList
		// finds it. In that case the method returns straight after retrieval, so the cleanup and
		// end-log lines at the bottom are skipped.
		int refresh = MUtil.getRequestParam (request, "refresh", 0);
		if (refresh == 1) {
			PageAttrGrid refreshedAttr = checkRefreshList (request, response);
			if (refreshedAttr != null) {
				doRetrieval (request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), emptyRow);
				return;
			}
		}

		Page attr = new Page();
		List <AppField> appfields = applyRequestsToAppfields (request, response, attr);
		// A non-null message from getRequests ends the request here, before any grid or
		// maintenance state is built.
		String reqMsg = getRequests (request, response, attr);
		if (reqMsg != null) {
			return;
		}

		PageAttrGrid attrmnt = new PageAttrGrid (attr);
		attrmnt.setFieldMntBlank (new Field());
		initMnt (request, attrmnt);
		attrmnt.setAppfieldsMnt (attr.fieldsMnt);
		attrmnt.setAppfieldsData (appfields);
		MUtil.getRequests (request, attrmnt);

		// The dispatch below works as follows. work_with 0 gives maintenance only. With no
		// action_mode, work_with 1 gives maintenance then retrieval, and any other value gives
		// retrieval only. With an action_mode and work_with 1, the saved state is reloaded. Any
		// remaining case gives maintenance only.
		String action = MUtil.getRequestParam (request, "action_mode", null);
		int workWith = attrmnt.getWork_with();
		if (workWith == 0) {
			doMaintainer (request, response, attrmnt, appfields, emptyRow);
		} else if (action == null  &&  workWith != 1) {
			doRetrieval (request, response, attrmnt, appfields, emptyRow);
		} else if (action == null  &&  workWith == 1) {
			doMaintainer (request, response, attrmnt, appfields, emptyRow);
			doRetrieval (request, response, attrmnt, appfields, emptyRow);
		} else if (action != null  &&  workWith == 1) {
			// The saved PageAttrGrid replaces the freshly built one, so it is re-initialised and
			// re-read from the request before use. If none is found, neither flow runs for this
			// request.
			PageAttrGrid refreshedAttr = checkRefreshList (request, response);
			if (refreshedAttr != null) {
				initMnt (request, refreshedAttr);
				MUtil.getRequests (request, refreshedAttr);
				doMaintainer (request, response, refreshedAttr, appfields, emptyRow);
				doRetrieval (request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), emptyRow);
			}
		} else {
			doMaintainer (request, response, attrmnt, appfields, emptyRow);
		}
		cleanup (request, response);
		log.info( "  -----> " + _library + "/" + _appName + " ends." );
	}

	/**
	 * Delegates unchanged to the inherited retrieval flow.
	 */
	@Override
	protected void doRetrieval (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List <AppField> appfields, FieldMnt blankRow) throws ServletException, IOException {
		super.doRetrieval (request, response, attrmnt, appfields, blankRow);
	}

	/**
	 * Delegates unchanged to the inherited maintenance flow.
	 */
	@Override
	protected void doMaintainer (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List <AppField> appfields, FieldMnt blankRow) throws ServletException, IOException {
		super.doMaintainer (request, response, attrmnt, appfields, blankRow);
	}

	/**
	 * Gives the maintenance template name, "M00031m.html", built from _appName plus "m".
	 */
	protected String skeletonMnt (PageAttrGrid attr) {
		return _appName + "m" + ".html";
	}

	/**
	 * Does nothing for this screen: no advanced-search step is added.
	 */
	protected void doSTRADVSCH (HttpServletRequest request, List <AppField> appfields) {
	}

	/**
	 * Does nothing for this screen: no extra form editing is applied to a row.
	 */
	protected void editFormApp (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
										 String inputs) {
	}

	/**
	 * Sets the action mode on attrmnt before the action starts; no record checks are made at this
	 * point.
	 */
	protected void initAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode (attrmnt);
		List <FieldMnt> records = attrmnt.getRecords();
	}
	/**
	 * Runs the record-level check in userMethod2. That check sets hasFormError when any record's
	 * DBDLIB fails, and returning false then stops the action.
	 */
	protected boolean beforeAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode (attrmnt);
		List <FieldMnt> records = attrmnt.getRecords();
		userMethod2 (attrmnt, records, request, response);
		if (attrmnt.hasFormError) {
			return false;
		}
		return true;		/* return false to stop action */
	}

	/**
	 * After the action, runs the external object through userMethod1 and then lets
	 * MUtil.checkFormRedirect handle any form redirect. The method returns at the same point
	 * whether or not a URL comes back.
	 */
	protected void afterAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode (attrmnt);
		List <FieldMnt> records = attrmnt.getRecords();
		userMethod1 (attrmnt, records, request, response);
		String url = MUtil.checkFormRedirect (response, attrmnt);
		if (url != null) {
			return;		/* url--url string where you should forward */
		}
	}

	/**
	 * Does nothing for this screen: no calculated objects.
	 */
	protected void doCALCOBJ (HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields) {
	}

	/**
	 * Does nothing for this screen: no extra step when a record is read.
	 */
	protected void doREADRECRD (HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields) {
	}

	/**
	 * Restricts the grid SQL by record-level security. A condition string is fetched from a local
	 * servlet URL and wrapped in ChangeForAdvLvlSec, and the SqlBuilder chosen for the configured
	 * database type applies it to sqlstmt.
	 */
	protected void doADVRECSEC (HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		List <AppField> appfields = attrmnt.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance (_appConfig.dbtype);
		String url1 = "DORRELIO.I00160s";
		int dttp1 = 1;
		String securityCol1 = "DBDLIB".trim();
		// Builds "DORRELIO.I00160s?reqtype=2&mrcuser=<user>&datatype=1". The condition it returns
		// is applied to column DBDLIB of the grid SQL.
		url1 +=  "?reqtype=2&mrcuser=" + getVisitor (request).getLoginUser() + "&datatype=" + dttp1;
		String condition1 = Utils.importForUrl (request, response, url1);
		sqlbuilder.clientSql (new ChangeForAdvLvlSec (appfields, attrmnt.getAttr(), sqlstmt, condition1, securityCol1));
	}

	/**
	 * Sets the identity of this screen. The session keys depend on _library and _appName, so
	 * changing either name moves the saved grid state to a new key; for example
	 * sessionKeyForGridStmt becomes "grid_sqlstmtDORRELIOM00031".
	 */
	public void initApplicationAttributes() {
		_appName = 					"M00031" ;
		_appNumber = 				30 ;
		_library = 					"DORRELIO" ;
		// Rows fetched through _query are turned into Field objects by the inner Mapper.
		_query = new DbQuery (new Mapper());
		seskeyAttr = 				ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = 	"grid_sqlstmt" + _library + _appName;

		// Lists the hook points this class fills in: *AFTERACT is served by afterAction and
		// userMethod1, and *ADVRECSEC by doADVRECSEC.
		_objectLocations = new ArrayList <String>();
		_objectLocations.add ("*AFTERACT");
		_objectLocations.add ("*ADVRECSEC");
	}

	/**
	 * Builds the field list, reads the rls_/val_ search pair for each of the seven columns, and
	 * copies each field's own request parameter into fld.value. A field whose parameter is absent
	 * gets null.
	 */
	List<AppField> applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) {
		List <AppField> appfields = attr.appFields();
		setFieldsAttr (req, attr, appfields);
		attr.setRls_DBDLIB (getRequestParam (req, "rls_DBDLIB", ""));
		attr.setVal_DBDLIB (getRequestParam (req, "val_DBDLIB", ""));
		attr.setRls_DBDNAME (getRequestParam (req, "rls_DBDNAME", ""));
		attr.setVal_DBDNAME (getRequestParam (req, "val_DBDNAME", ""));
		attr.setRls_SELID (getRequestParam (req, "rls_SELID", ""));
		attr.setVal_SELID (getRequestParam (req, "val_SELID", ""));
		attr.setRls_SELFIELD (getRequestParam (req, "rls_SELFIELD", ""));
		attr.setVal_SELFIELD (getRequestParam (req, "val_SELFIELD", ""));
		attr.setRls_SELRLS (getRequestParam (req, "rls_SELRLS", ""));
		attr.setVal_SELRLS (getRequestParam (req, "val_SELRLS", ""));
		attr.setRls_OPTURL (getRequestParam (req, "rls_OPTURL", ""));
		attr.setVal_OPTURL (getRequestParam (req, "val_OPTURL", ""));
		attr.setRls_OPTTYPE (getRequestParam (req, "rls_OPTTYPE", ""));
		attr.setVal_OPTTYPE (getRequestParam (req, "val_OPTTYPE", ""));

		// This must follow the fourteen setters above, because setAdvSearchValues reads the
		// rls_/val_ values they have just stored.
		attr.setAdvSearchValues (appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam (req, fld.name, null);
		}
		return appfields;
	}

	/**
	 * Walks the result rows and casts each to Field; no calculation is applied to them.
	 */
	protected void doCalculation (HttpServletRequest req, List <FieldMnt> rows, List <AppField> appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/**
	 * Hands the field list and statement to CalcSystemValue.setCalcInSqlObj, which sets calculated
	 * system values in the SQL object.
	 */
	protected void setSystemValues (HttpServletRequest req, List <AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj (appfields, sqlstmt);
	}

	/**
	 * Fills each row's display strings from its raw _o values, formatted by NumberFormat according
	 * to that field's AppField settings and then right-trimmed. SELID is the only column whose raw
	 * value is a BigDecimal.
	 */
	protected void formatResult (List <FieldMnt> rows, List <AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setDBDLIB (MntUtil.trimRight (fmt.format (row.getDBDLIB_o(), "DBDLIB", appfields)));
			row.setDBDNAME (MntUtil.trimRight (fmt.format (row.getDBDNAME_o(), "DBDNAME", appfields)));
			row.setSELID (MntUtil.trimRight (fmt.format (row.getSELID_o(), "SELID", appfields)));
			row.setSELFIELD (MntUtil.trimRight (fmt.format (row.getSELFIELD_o(), "SELFIELD", appfields)));
			row.setSELRLS (MntUtil.trimRight (fmt.format (row.getSELRLS_o(), "SELRLS", appfields)));
			row.setOPTURL (MntUtil.trimRight (fmt.format (row.getOPTURL_o(), "OPTURL", appfields)));
			row.setOPTTYPE (MntUtil.trimRight (fmt.format (row.getOPTTYPE_o(), "OPTTYPE", appfields)));
		}
		return;
	}

	/**
	 * Returns the display value for a column name. Unlike Field.fldValue, which returns "Not
	 * found", an unknown name here is logged and gives an empty string.
	 */
	String fieldValue (String name, Field row) {
		if (name.equals ("DBDLIB")) {
			return row.getDBDLIB();
		} else if (name.equals ("DBDNAME")) {
			return row.getDBDNAME();
		} else if (name.equals ("SELID")) {
			return row.getSELID();
		} else if (name.equals ("SELFIELD")) {
			return row.getSELFIELD();
		} else if (name.equals ("SELRLS")) {
			return row.getSELRLS();
		} else if (name.equals ("OPTURL")) {
			return row.getOPTURL();
		} else if (name.equals ("OPTTYPE")) {
			return row.getOPTTYPE();
		}
		log.info ("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Calls DBDM00010ExtObj.main once per record, passing the servlet base URL and a library name.
	 * It always returns true, and a null records list means no call is made.
	 */
	private boolean userMethod1 (PageAttrGrid attrmnt, List <FieldMnt> records, HttpServletRequest request,
														HttpServletResponse response) {
		boolean result = true;
		ServletContext context = getServletContext();
		String contextName = context.getContextPath();
		String server = Utils.getLocalServerString (request, context);
		HttpSession ses = request.getSession();
		// The library comes from the session attribute keymrcdct; when that attribute is missing,
		// MRCWORKLIB is used.
		String lib = (String) ses.getAttribute("keymrcdct");
		if (lib == null ) lib = "MRCWORKLIB";

		// Forms the base servlet URL: the local server string, then the context path, then
		// "/servlet/".
		server = server + contextName + "/servlet/";
		if (records == null) {
			return result;
		}
		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];
/* Call the dashboard object once for each record */
		DBDM00010ExtObj dbdm00010ExtObj = new DBDM00010ExtObj();
		int n=records.size();
		for (int i = 0; i < n; i++) {
			Field field = (Field) records.get (i);
			pName1[0] = "DBDID";
			pName[0] = "TEST";
			pValue[0] = server ;
			DBDM00010ExtObj.main (pValue, request, lib);			/* Call object */
			log.info ("called obj DBDLIST - Dashboard Output List (GARTANIA.extobj.DBDM00010ExtObj) at: *AFTERACT.");
		}
		return result;
	}						/* userMethod1() */

	/**
	 * Checks each record's DBDLIB against a condition fetched from a local servlet. Any failure
	 * sets hasFormError and a mode-dependent message on the page. It always returns true, so
	 * beforeAction reads the result from hasFormError instead.
	 */
	private boolean userMethod2 (PageAttrGrid attrmnt, List <FieldMnt> records, HttpServletRequest request,
											HttpServletResponse response) {
		boolean result = true;

		if (records == null || records.isEmpty()) {
			return result;
		}
		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];
		pName1[0] = "DBDLIB";
		pName[0] = "WRKLIB";
		String user = getVisitor (request).getLoginUser();
		// If the login user is null or contains "NOT ", the literal text "null" is sent as
		// mrcuser. For example, "NOT LOGGED" becomes "null", while "JSMITH" is passed unchanged.
		user = user != null  &&  user.indexOf ("NOT ") < 0 ? user : "null";
		String urlStr = "RALVOLIO.I00160s";
		// The URL has no "?", so the result is
		// "RALVOLIO.I00160s?reqtype=9&mrcuser=<user>&datatype=<DBDLIB datatype>".
		String urlparm = urlStr.indexOf ("?") > 0 ? "&" : "?";
		urlStr +=  urlparm + "reqtype=9";
		AppField fld = AppField.appFieldFromList (pName1[0], attrmnt.getAppfields());
		urlStr += "&mrcuser=" + user + "&datatype=" + fld.datatype;
		String condStr = Utils.importForUrl (request, response, urlStr);
		int i = 0;
		int n=records.size();
		// The loop does not stop at the first failure, so every record is checked. A later failure
		// sets the same flag and message again.
		for (; i < n; i++) {
			Field field = (Field) records.get (i);
			pValue[0] = "" + field.fldValue ("DBDLIB");

			boolean ok = CheckRecLvlSec.check (condStr, pValue[0], fld.datatype);
			if (!ok) {
				attrmnt.hasFormError = true;				// set error flag
				// The message key follows the configured default mode: "U" gives update, "D" gives
				// delete, and any other mode gives add.
				String dftMode = attrmnt.appConfigMnt.default_mode;
				String msgkey = "not-authorized-to-add";
				if (dftMode.equals ("U")) {
					msgkey = "not-authorized-to-update";
				} else
				if (dftMode.equals ("D")) {
					msgkey = "not-authorized-to-delete";
				}
				String msg = attrmnt.mrcMsg.getMsg (msgkey, "Not authorized to this record.", null);
				attrmnt.getAttr().setMessage (msg);
			}
		}
		return result;
	}

	/**
	 * Maps one result row to a Field by column position. Positions 1 to 7 follow the same order as
	 * the field list in appFields, so adding or reordering columns must change both places.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow (ResultSet rs, int rowindex) throws SQLException {
			Field row = new Field();
			row.setDBDLIB_o (mntutil.checkNull (rs.getString (1)));
			row.setDBDNAME_o (mntutil.checkNull (rs.getString (2)));
			// SELID is the only column read as a number; its display form is produced later by
			// formatResult.
			row.setSELID_o (mntutil.checkNull (rs.getBigDecimal (3)));
			row.setSELFIELD_o (mntutil.checkNull (rs.getString (4)));
			row.setSELRLS_o (mntutil.checkNull (rs.getString (5)));
			row.setOPTURL_o (mntutil.checkNull (rs.getString (6)));
			row.setOPTTYPE_o (mntutil.checkNull (rs.getString (7)));
			return row;
		}
	}

	/**
	 * Holds one grid row. Each column has three values: a display string, a per-field message, and
	 * an _o original value read from the database.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String DBDLIB = "";
		private String msgDBDLIB = "";
		private String DBDLIB_o = "";
		private String DBDNAME = "";
		private String msgDBDNAME = "";
		private String DBDNAME_o = "";
		private String SELID = "";
		private String msgSELID = "";
		/**
		 * SELID_o starts at zero, where the other _o values start as empty strings.
		 */
		private BigDecimal SELID_o = new BigDecimal (0);
		private String SELFIELD = "";
		private String msgSELFIELD = "";
		private String SELFIELD_o = "";
		private String SELRLS = "";
		private String msgSELRLS = "";
		private String SELRLS_o = "";
		private String OPTURL = "";
		private String msgOPTURL = "";
		private String OPTURL_o = "";
		private String OPTTYPE = "";
		private String msgOPTTYPE = "";
		private String OPTTYPE_o = "";
		public String getDBDLIB() { 		return DBDLIB;		}
		public void setDBDLIB (String value) { 		DBDLIB = value;		}
		public String getMsgDBDLIB() { 		return msgDBDLIB;		}
		public void setMsgDBDLIB (String value) { 		msgDBDLIB = value;		}
		public String getDBDLIB_o() { 		return DBDLIB_o;		}
		public void setDBDLIB_o (String value) { 		DBDLIB_o = value;		}
		public String getDBDNAME() { 		return DBDNAME;		}
		public void setDBDNAME (String value) { 		DBDNAME = value;		}
		public String getMsgDBDNAME() { 		return msgDBDNAME;		}
		public void setMsgDBDNAME (String value) { 		msgDBDNAME = value;		}
		public String getDBDNAME_o() { 		return DBDNAME_o;		}
		public void setDBDNAME_o (String value) { 		DBDNAME_o = value;		}
		public String getSELID() { 		return SELID;		}
		public void setSELID (String value) { 		SELID = value;		}
		public String getMsgSELID() { 		return msgSELID;		}
		public void setMsgSELID (String value) { 		msgSELID = value;		}
		public BigDecimal getSELID_o() { 		return SELID_o;		}
		public void setSELID_o (BigDecimal value) { 		SELID_o = value;		}
		public String getSELFIELD() { 		return SELFIELD;		}
		public void setSELFIELD (String value) { 		SELFIELD = value;		}
		public String getMsgSELFIELD() { 		return msgSELFIELD;		}
		public void setMsgSELFIELD (String value) { 		msgSELFIELD = value;		}
		public String getSELFIELD_o() { 		return SELFIELD_o;		}
		public void setSELFIELD_o (String value) { 		SELFIELD_o = value;		}
		public String getSELRLS() { 		return SELRLS;		}
		public void setSELRLS (String value) { 		SELRLS = value;		}
		public String getMsgSELRLS() { 		return msgSELRLS;		}
		public void setMsgSELRLS (String value) { 		msgSELRLS = value;		}
		public String getSELRLS_o() { 		return SELRLS_o;		}
		public void setSELRLS_o (String value) { 		SELRLS_o = value;		}
		public String getOPTURL() { 		return OPTURL;		}
		public void setOPTURL (String value) { 		OPTURL = value;		}
		public String getMsgOPTURL() { 		return msgOPTURL;		}
		public void setMsgOPTURL (String value) { 		msgOPTURL = value;		}
		public String getOPTURL_o() { 		return OPTURL_o;		}
		public void setOPTURL_o (String value) { 		OPTURL_o = value;		}
		public String getOPTTYPE() { 		return OPTTYPE;		}
		public void setOPTTYPE (String value) { 		OPTTYPE = value;		}
		public String getMsgOPTTYPE() { 		return msgOPTTYPE;		}
		public void setMsgOPTTYPE (String value) { 		msgOPTTYPE = value;		}
		public String getOPTTYPE_o() { 		return OPTTYPE_o;		}
		public void setOPTTYPE_o (String value) { 		OPTTYPE_o = value;		}
		@Override
		public void setValue (String mrcFldName_, String value) {
			if (mrcFldName_.equals ("DBDLIB")) {
				DBDLIB = value;
			}
			if (mrcFldName_.equals ("DBDNAME")) {
				DBDNAME = value;
			}
			if (mrcFldName_.equals ("SELID")) {
				SELID = value;
			}
			if (mrcFldName_.equals ("SELFIELD")) {
				SELFIELD = value;
			}
			if (mrcFldName_.equals ("SELRLS")) {
				SELRLS = value;
			}
			if (mrcFldName_.equals ("OPTURL")) {
				OPTURL = value;
			}
			if (mrcFldName_.equals ("OPTTYPE")) {
				OPTTYPE = value;
			}
		}

		@Override
		public void setValue_o (String mrcFldName, String value) {
			if (mrcFldName.equals ("DBDLIB")) {
				DBDLIB_o = value;
			}
			if (mrcFldName.equals ("DBDNAME")) {
				DBDNAME_o = value;
			}
			if (mrcFldName.equals ("SELID")) {
				SELID_o = MUtil.stringToNumber (value);
			}
			if (mrcFldName.equals ("SELFIELD")) {
				SELFIELD_o = value;
			}
			if (mrcFldName.equals ("SELRLS")) {
				SELRLS_o = value;
			}
			if (mrcFldName.equals ("OPTURL")) {
				OPTURL_o = value;
			}
			if (mrcFldName.equals ("OPTTYPE")) {
				OPTTYPE_o = value;
			}
		}

		@Override
		public String fldValue (String mrcFldName_) {
			if (mrcFldName_.equals ("DBDLIB")) {
				return DBDLIB;
			}
			if (mrcFldName_.equals ("DBDNAME")) {
				return DBDNAME;
			}
			if (mrcFldName_.equals ("SELID")) {
				return SELID;
			}
			if (mrcFldName_.equals ("SELFIELD")) {
				return SELFIELD;
			}
			if (mrcFldName_.equals ("SELRLS")) {
				return SELRLS;
			}
			if (mrcFldName_.equals ("OPTURL")) {
				return OPTURL;
			}
			if (mrcFldName_.equals ("OPTTYPE")) {
				return OPTTYPE;
			}
			return "Not found";
		}

		@Override
		public String fldValue0 (String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals ("DBDLIB")) {
				value = "" + DBDLIB_o;
			}
			if (mrcFldName_.equals ("DBDNAME")) {
				value = "" + DBDNAME_o;
			}
			if (mrcFldName_.equals ("SELID")) {
				value = "" + SELID_o;
			}
			if (mrcFldName_.equals ("SELFIELD")) {
				value = "" + SELFIELD_o;
			}
			if (mrcFldName_.equals ("SELRLS")) {
				value = "" + SELRLS_o;
			}
			if (mrcFldName_.equals ("OPTURL")) {
				value = "" + OPTURL_o;
			}
			if (mrcFldName_.equals ("OPTTYPE")) {
				value = "" + OPTTYPE_o;
			}
			return value;
		}

		@Override
		public void setMsg (String mrcFldName_, String value) {
			if (mrcFldName_.equals ("DBDLIB")) {
				msgDBDLIB = value;
			}
			if (mrcFldName_.equals ("DBDNAME")) {
				msgDBDNAME = value;
			}
			if (mrcFldName_.equals ("SELID")) {
				msgSELID = value;
			}
			if (mrcFldName_.equals ("SELFIELD")) {
				msgSELFIELD = value;
			}
			if (mrcFldName_.equals ("SELRLS")) {
				msgSELRLS = value;
			}
			if (mrcFldName_.equals ("OPTURL")) {
				msgOPTURL = value;
			}
			if (mrcFldName_.equals ("OPTTYPE")) {
				msgOPTTYPE = value;
			}
		}

		public Field() {
			super();
		}
	}

	/**
	 * Holds the page attributes for one request: the rls_/val_ search pair for each column and the
	 * maintenance field list. Constructing a Page also sets up its SQL table.
	 */
	public class Page extends PageAttr {
		private String rls_DBDLIB = "";
		private String val_DBDLIB = "";
		private String rls_DBDNAME = "";
		private String val_DBDNAME = "";
		private String rls_SELID = "";
		private String val_SELID = "";
		private String rls_SELFIELD = "";
		private String val_SELFIELD = "";
		private String rls_SELRLS = "";
		private String val_SELRLS = "";
		private String rls_OPTURL = "";
		private String val_OPTURL = "";
		private String rls_OPTTYPE = "";
		private String val_OPTTYPE = "";

		/**
		 * Passes each column's stored rls_/val_ pair to setSearchValue on the matching field.
		 */
		public void setAdvSearchValues (List <AppField> fields) {
			setSearchValue (fields, "DBDLIB", rls_DBDLIB, val_DBDLIB);
			setSearchValue (fields, "DBDNAME", rls_DBDNAME, val_DBDNAME);
			setSearchValue (fields, "SELID", rls_SELID, val_SELID);
			setSearchValue (fields, "SELFIELD", rls_SELFIELD, val_SELFIELD);
			setSearchValue (fields, "SELRLS", rls_SELRLS, val_SELRLS);
			setSearchValue (fields, "OPTURL", rls_OPTURL, val_OPTURL);
			setSearchValue (fields, "OPTTYPE", rls_OPTTYPE, val_OPTTYPE);
		}

		public String getRls_DBDLIB() { 		return rls_DBDLIB;		}
		public void setRls_DBDLIB (String rls) { 		rls_DBDLIB = rls;		}
		public String getVal_DBDLIB() { 		return val_DBDLIB;		}
		public void setVal_DBDLIB (String val) { 		val_DBDLIB = val;		}
		public String getRls_DBDNAME() { 		return rls_DBDNAME;		}
		public void setRls_DBDNAME (String rls) { 		rls_DBDNAME = rls;		}
		public String getVal_DBDNAME() { 		return val_DBDNAME;		}
		public void setVal_DBDNAME (String val) { 		val_DBDNAME = val;		}
		public String getRls_SELID() { 		return rls_SELID;		}
		public void setRls_SELID (String rls) { 		rls_SELID = rls;		}
		public String getVal_SELID() { 		return val_SELID;		}
		public void setVal_SELID (String val) { 		val_SELID = val;		}
		public String getRls_SELFIELD() { 		return rls_SELFIELD;		}
		public void setRls_SELFIELD (String rls) { 		rls_SELFIELD = rls;		}
		public String getVal_SELFIELD() { 		return val_SELFIELD;		}
		public void setVal_SELFIELD (String val) { 		val_SELFIELD = val;		}
		public String getRls_SELRLS() { 		return rls_SELRLS;		}
		public void setRls_SELRLS (String rls) { 		rls_SELRLS = rls;		}
		public String getVal_SELRLS() { 		return val_SELRLS;		}
		public void setVal_SELRLS (String val) { 		val_SELRLS = val;		}
		public String getRls_OPTURL() { 		return rls_OPTURL;		}
		public void setRls_OPTURL (String rls) { 		rls_OPTURL = rls;		}
		public String getVal_OPTURL() { 		return val_OPTURL;		}
		public void setVal_OPTURL (String val) { 		val_OPTURL = val;		}
		public String getRls_OPTTYPE() { 		return rls_OPTTYPE;		}
		public void setRls_OPTTYPE (String rls) { 		rls_OPTTYPE = rls;		}
		public String getVal_OPTTYPE() { 		return val_OPTTYPE;		}
		public void setVal_OPTTYPE (String val) { 		val_OPTTYPE = val;		}
		/**
		 * Filled as a side effect of appFields() and read by doGet through attr.fieldsMnt.
		 */
		private List <AppFieldMnt> fieldsMnt;		// for Maintainer

		public Page() {
			super();
			// The table settings are fixed at construction, so every Page targets the same table.
			setFiles();
		}

			/**
			 * Builds a new AppField list and a matching AppFieldMnt list on each call, replacing
			 * fieldsMnt. DBDLIB and DBDNAME are set as sort keys 1 and 2, both ascending.
			 * addLogicals runs last, after all seven fields have been added.
			 */
			public List <AppField> appFields() {
				AppField fld = null;
				AppFieldMnt fldMnt = null;
				List <AppField> fields = new ArrayList <AppField>();
				fieldsMnt = new ArrayList <AppFieldMnt>();
				fld = new AppField ("DBDLIB", 50, "  ","B"," "," ",1, "", "Dictionary", "");
				fldMnt = new AppFieldMnt (fld);
				fld.setKey (1, "ASC", null, null);
				fldMnt.setMntAttr ("", false, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				fld = new AppField ("DBDNAME", 40, "  ","B"," "," ",1, "", "DBDNAME", "");
				fldMnt = new AppFieldMnt (fld);
				fld.setKey (2, "ASC", null, null);
				fldMnt.setMntAttr ("", false, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				// SELID is the only field given a length of 6, a "00" setting, a display pattern
				// and true as the second setMntAttr argument.
				fld = new AppField ("SELID", 6, "00","B"," "," ",1, "", "SELID", "####");
				fldMnt = new AppFieldMnt (fld);
				fldMnt.setMntAttr ("", true, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				fld = new AppField ("SELFIELD", 50, "  ","B"," "," ",1, "", "SELFIELD", "");
				fldMnt = new AppFieldMnt (fld);
				fldMnt.setMntAttr ("", false, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				fld = new AppField ("SELRLS", 10, "  ","B"," "," ",1, "", "SELRLS", "");
				fldMnt = new AppFieldMnt (fld);
				fldMnt.setMntAttr ("", false, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				fld = new AppField ("OPTURL", 200, "  ","B"," "," ",1, "", "OPTURL", "");
				fldMnt = new AppFieldMnt (fld);
				fldMnt.setMntAttr ("", false, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				fld = new AppField ("OPTTYPE", 10, "  ","B"," "," ",1, "", "OPTTYPE", "");
				fldMnt = new AppFieldMnt (fld);
				fldMnt.setMntAttr ("", false, "", "", false, false);
				fields.add (fld);
				fieldsMnt.add (fldMnt);
				addLogicals (fields);
				return fields;
			}
	/*		sqlbuilder method */
			void setFiles() {
				String sqlFile = "DORRELIO.DBDSELECT T01";
				boolean hasJoinFile = false;
				String[] sqlJoinFile = null;
				String[] sqlJoins = null;
				String sqlJoinType = null;
				String[] logicals = new String[0];
				String[] logicalFields = new String[0];
				String[][] sqlWhere = null;
				sqlFiles = new ArrayList <String>();
				sqlFiles.add (0, sqlFile);
				if (sqlJoinFile != null) {
					for (int i = 0; i < sqlJoinFile.length; i++) {
						sqlFiles.add (i+1, sqlJoinFile[i]);
					}
				}
				this.sqlJoinType = sqlJoinType;
				if (_appConfigGrid.matching_records == 1) {
					this.sqlJoinType = " inner join";
				}
				this.sqlJoins = sqlJoins;
				this.sqlWhere = sqlWhere;
				this.logicals = logicals;
				this.logicalFields = logicalFields;
			}
	};
}
