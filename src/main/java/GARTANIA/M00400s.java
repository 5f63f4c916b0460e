/*
 * Lists and maintains rows of a user table (USERID, USERPASS, USERFIRST, USERLAST, USEREMAIL) read
 * from GARTANIA.MRCSEC1, and proceeds only when the session rights yield "Y" for SECUSERS. doGet
 * builds a Page of field definitions and search values from the request, wraps it in a
 * PageAttrGrid, and dispatches on the refresh, datasync, work_with and action_mode parameters to
 * the inherited retrieval and maintainer flows. Mapper turns each result row into a Field that
 * holds the raw column values in its _o properties, and formatResult copies them, formatted and
 * right-trimmed, into the display properties. beforeAction and afterAction wrap each maintenance
 * action: they pass the record to MenuUtil.hashPassword and keep the user's roles in step, while
 * outputRet can answer with JSON instead of a page.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.menuing.MenuUtil;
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
import com.jaldelor.util.UserSessionPrivileges;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
	Display and Maintain Rows
*/
public class M00400s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());

	public M00400s() { super(); }

	/**
	 * Handles a GET request. The privilege check comes first, then refresh and datasync may
	 * short-circuit, and then work_with and action_mode choose the flow. For example, work_with=1
	 * with no action_mode runs doMaintainer and then doRetrieval on the same grid, while
	 * work_with=0 runs only doMaintainer whatever action_mode says.
	 */
	@SuppressWarnings("unchecked")
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		HttpSession session = request.getSession();
		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");

		// Any result other than "Y" stores a message under the session key "msg" and redirects to
		// option 85 of GARTANIA.MRC002, so none of the later steps run.
		boolean canManageUsers = "Y".equals(rights.propertyHref("SECUSERS", "Y", "N"));
		if(!canManageUsers) {
			session.setAttribute("msg", "User not authorized to \"Manage Runtime Users\"");
			response.sendRedirect("GARTANIA.MRC002?option=85");
			return;
		}

		// This is placed after the authority check, so a refused user is redirected before it
		// runs.
		MenuUtil.checkMenuVersion(request);

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Field field = new Field();
		// refresh defaults to 0 when absent. When it is 1 and checkRefreshList returns a grid,
		// that grid and its own field list are retrieved again; a null result falls through to a
		// fresh build.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);

		if(refresh == 1) {
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if(refreshAttr != null) {
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), field);
				return;
			}
		}

		Page attr = new Page();
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result ends the request at once, without calling cleanup.
		String msg = getRequests(request, response, attr);
		if(msg != null) return;

		/* ---- maintainer checking ---- start ---- */
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A blank Field is handed to the grid as its empty-row template.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt);

		// datasync=1 bypasses all action dispatch and returns before cleanup, as the other early
		// exits do.
		int datasync = Util.getRequestParam(request, "datasync", 0);
		if(datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, field);
			return;
		}

		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();

		if(workWith==0) {
			doMaintainer(request, response, attrmnt, appfields, field);

		} else if(action==null && workWith!=1) {
			doRetrieval(request, response, attrmnt, appfields, field);

		} else if(action==null && workWith==1) {
			doMaintainer(request, response, attrmnt, appfields, field);
			doRetrieval(request, response, attrmnt, appfields, field);

		} else if(action!=null && workWith==1) {
			// The grid from checkRefreshList is initialised and reloaded from the request before
			// it is maintained, and then it is retrieved with its stored field list. When it is
			// null, nothing is maintained or retrieved, but cleanup still runs.
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if(refreshAttr != null) {
				initMnt(request, refreshAttr);
				MUtil.getRequests(request, refreshAttr);
				doMaintainer(request, response, refreshAttr, appfields, field);
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), field);
			}
		} else {
			// This is reached when action_mode is present and work_with is neither 0 nor 1.
			doMaintainer(request, response, attrmnt, appfields, field);
		}

		// Only the dispatch branches reach this line; the redirect, the getRequests exit and the
		// datasync and refresh returns skip it.
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends." );
	}

	/**
	 * This override and doMaintainer only delegate to the superclass, which leaves them as points
	 * where this screen can change behaviour.
	 */
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, 
			List<AppField> appfields, FieldMnt fieldMnt) 
					throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, fieldMnt);
	}

	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, 
			List<AppField> appfields, FieldMnt fieldMnt) 
					throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, fieldMnt);
	}

	/**
	 * With the _appName set in initApplicationAttributes this yields "M00400m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m" + ".html";
	}

	/**
	 * The navigation variables go into dataMap before the superclass fills it, so the superclass
	 * can replace any of the same keys.
	 */
	protected void setVariables(HttpServletRequest request,
			HttpServletResponse response, Map<String,Object> dataMap, 
			List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}

	/**
	 * Expects table_rows to hold at least one Field. The USERID of the first row picks whose roles
	 * MenuUtil.getRolesForUser returns, and the array is exposed under "roles".
	 */
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap) {
		@SuppressWarnings("unchecked")
		List<Field> rows = (List<Field>) dataMap.get("table_rows");
		Field row = rows.get(0);
		String userName = row.USERID;
		String[] roles  = MenuUtil.getRolesForUser(request, userName);
		dataMap.put("roles", roles);

		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap);
	}

	/**
	 * Puts app_context, quickMenu and the ConditionalNav output into dataMap. app_context is
	 * "mrcjava" unless CloudUtil.isCloud() is true, in which case it is the lower-cased session
	 * attribute keymrcdct. Both navObj calls pass the setting 2.
	 */
	private void addVariablesToInterfaceScreen(HttpServletRequest request,
			Map<String,Object> dataMap) {

		HttpSession ses = request.getSession();

		ConditionalNav navObj = new ConditionalNav();
		String appContext = "mrcjava";
		if(CloudUtil.isCloud()) {
			appContext = (String) ses.getAttribute("keymrcdct");
			appContext = appContext.toLowerCase();
		}
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request,2,null);
		dataMap.put("app_context", appContext);
		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00400s"));
	}

	/**
	 * This hook and the four editForm hooks below have empty bodies, so no extra search handling
	 * or form edits are added beyond the superclass.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {}

	@SuppressWarnings("unused")
	protected void editFormApp 
	(HttpServletRequest req, HttpServletResponse res,
			FieldMnt row, PageAttrGrid attrmnt, String action) {
	}

	@SuppressWarnings("unused")
	protected void editFormAppAdd 
	(HttpServletRequest req, HttpServletResponse res,
			FieldMnt row, PageAttrGrid attrmnt, String action) {
	}

	@SuppressWarnings("unused")
	protected void editFormAppUpd 
	(HttpServletRequest req, HttpServletResponse res,
			FieldMnt row, PageAttrGrid attrmnt, String action) {
	}

	@SuppressWarnings("unused")
	protected void editFormAppDel 
	(HttpServletRequest req, HttpServletResponse res,
			FieldMnt row, PageAttrGrid attrmnt, String action) {
	}

	/**
	 * Has an empty body, so nothing is prepared before an action.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Looks only at the first record of the grid. For every mode except "D" it passes that record
	 * to MenuUtil.hashPassword before the action runs; for example, mode "A" calls it and "D"
	 * skips it. It always returns true, so it never stops the action.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		HttpSession session = request.getSession();
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt record = records.get(0);
		String mode = actionMode(attrmnt);
		if(!mode.equals("D")) {
			MenuUtil.hashPassword(session, record, getServletContext());
		}

		return true; // success
	}

	/**
	 * Keeps the user's roles in step with the action just taken. For a mode other than "D", the
	 * selected-roles values are joined with the IDs that MenuUtil.createRoles returns for
	 * new-roles. For example, selected [r1] plus new [X] becomes [r1, idOfX], and that array goes
	 * to addRolesToUser. For "D", the user's roles are cleared instead.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt record = records.get(0);

		String[] roles     = MUtil.getParameterValues(request, "selected-roles");
		String[] newRoles  = MUtil.getParameterValues(request, "new-roles");
		// The user is identified by the display USERID, read through Field.fldValue, and not by
		// USERID_o.
		String userName = record.fldValue("USERID");

		String mode = actionMode(attrmnt);
		if(!mode.equals("D")) {
			if(newRoles != null && newRoles.length > 0) {
				String[] newRolesIDs = MenuUtil.createRoles(request, newRoles);
				// ArrayUtils.addAll copes with a null first array, so roles can be absent when
				// only new-roles were sent.
				roles = (String[]) ArrayUtils.addAll(roles, newRolesIDs);
			}
			MenuUtil.addRolesToUser(request, roles, userName);

		} else {
			MenuUtil.clearRolesFromUser(request, userName);
		}
	}

	/**
	 * These two hooks and doADVRECSEC have empty bodies: no calculated objects, extra record reads
	 * or added record security for this screen.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, 
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {}

	/**
	 * mobiledata defaults to 0, which leaves the normal page output to the superclass. Any other
	 * value writes a JSON object holding table_rows, page, mobile_menuurl, model and row.
	 */
	@SuppressWarnings("unchecked")
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt, List<AppField> appfields,
			SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) 
					throws IOException, ServletException {

		int dodata = Util.getRequestParam(request,"mobiledata",0);
		if(dodata==0) {
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}

		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
		Map<String,Object> mymap = new HashMap<String,Object>();

		MobileModel mm = getMobileModel();
		// A bare Object is serialised by Gson as an empty JSON object, so "page" is always {}.
		Object obj = new Object();
		mymap.put("table_rows"  , rows);
		mymap.put("page"        , obj );
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm );
		// "row" is the first row, or an empty string when the result is empty, so a client must
		// handle both a string and an object.
		if(!rows.isEmpty()) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}

		// serializeNulls keeps properties whose value is null in the JSON instead of dropping
		// them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter(); 
		writer.print(json);
	}

	/**
	 * fields and fieldTypes are parallel arrays, so index i of each describes the same column.
	 * USERID is the only key and sorts ascending. autoseq is the string "false", not a boolean.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();

		String[] fields = {"USERID","USERPASS","USERFIRST","USERLAST","USEREMAIL" };
		String[] fieldTypes = {"TEXT","TEXT","TEXT","TEXT","TEXT" };
		String[] keys = {"USERID" };
		String[] sort = { "USERID ASC" };
		String autoseq = "false"; 

		mm.setModel("GARTANIA_M00400s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		return mm;
	}

	/**
	 * Sets the identity used to build the session keys. For example, seskeyAttr becomes
	 * ConstMnt.SES_RECORDS_PRX + "attrGARTANIAM00400" and sessionKeyForGridStmt becomes
	 * "grid_sqlstmtGARTANIAM00400". The _query maps rows through Mapper.
	 */
	public void initApplicationAttributes() {
		_appName         = "M00400";
		_appNumber       = 400;
		_library         = "GARTANIA";
		_tplDescr        = "Display and Maintain Rows";
		_query           = new DbQuery(new Mapper());
		seskeyAttr       = ConstMnt.SES_RECORDS_PRX + "attr"+_library+_appName;
		sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
		_objectLocations = new ArrayList<String>();
	}

	// change the object apply the requests here
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		// appFields() builds a new field list and also resets attr.fieldsMnt, so calling this
		// method again discards the earlier definitions.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Each column gets an rls_/val_ pair that defaults to "" when the parameter is absent.
		// setAdvSearchValues reads these fields, so it must come after all the setters.
		attr.setRls_USERID( getRequestParam(req,"rls_USERID"    ,""));
		attr.setVal_USERID( getRequestParam(req,"val_USERID"    ,""));
		attr.setRls_USERPASS( getRequestParam(req,"rls_USERPASS"    ,""));
		attr.setVal_USERPASS( getRequestParam(req,"val_USERPASS"    ,""));
		attr.setRls_USERFIRST( getRequestParam(req,"rls_USERFIRST"    ,""));
		attr.setVal_USERFIRST( getRequestParam(req,"val_USERFIRST"    ,""));
		attr.setRls_USERLAST( getRequestParam(req,"rls_USERLAST"    ,""));
		attr.setVal_USERLAST( getRequestParam(req,"val_USERLAST"    ,""));
		attr.setRls_USEREMAIL( getRequestParam(req,"rls_USEREMAIL"    ,""));
		attr.setVal_USEREMAIL( getRequestParam(req,"val_USEREMAIL"    ,""));
		attr.setAdvSearchValues(appfields);

		// Each field's value is overwritten from the request parameter named by realName(), and
		// becomes null when that parameter is missing.
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}

	/**
	 * Has an empty body, so rows reach formatResult without calculated columns.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) { }

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Each row is cast to Field, so the list must hold Field instances, as Mapper produces. For
	 * each of the five columns, the _o value is formatted against appfields by NumberFormat,
	 * right-trimmed by MntUtil.trimRight, and stored in the display property; the _o value is left
	 * as it was.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setUSERID(MntUtil.trimRight(fmt.format(row.getUSERID_o(),    "USERID", appfields)));
			row.setUSERPASS(MntUtil.trimRight(fmt.format(row.getUSERPASS_o(),    "USERPASS", appfields)));
			row.setUSERFIRST(MntUtil.trimRight(fmt.format(row.getUSERFIRST_o(),    "USERFIRST", appfields)));
			row.setUSERLAST(MntUtil.trimRight(fmt.format(row.getUSERLAST_o(),    "USERLAST", appfields)));
			row.setUSEREMAIL(MntUtil.trimRight(fmt.format(row.getUSEREMAIL_o(),    "USEREMAIL", appfields)));
		}
	}

	/**
	 * Returns the display value of one of the five columns. Any other name is logged and yields
	 * "", unlike Field.fldValue, which yields "Not found".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("USERID")) {
			return row.getUSERID();
		} else
		if (name.equals("USERPASS")) {
			return row.getUSERPASS();
		} else
		if (name.equals("USERFIRST")) {
			return row.getUSERFIRST();
		} else
		if (name.equals("USERLAST")) {
			return row.getUSERLAST();
		} else
		if (name.equals("USEREMAIL")) {
			return row.getUSEREMAIL();
		} else
		{
			// by default, return a blank
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}

	/**
	 * Reads columns 1 to 5 by position into USERID_o through USEREMAIL_o, so the select list must
	 * deliver them in that order. Each value passes through checkNull before it is stored.
	 */
	class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;

		public Object mapRow(ResultSet rs, int i) throws SQLException {
			Field row = new Field();

			row.setUSERID_o(mntutil.checkNull(rs.getString(1)));
			row.setUSERPASS_o(mntutil.checkNull(rs.getString(2)));
			row.setUSERFIRST_o(mntutil.checkNull(rs.getString(3)));
			row.setUSERLAST_o(mntutil.checkNull(rs.getString(4)));
			row.setUSEREMAIL_o(mntutil.checkNull(rs.getString(5)));

			return row;
		}
	}

	/**
	 * Each column has three strings, all starting as "": the display value, a message, and the
	 * original value with the _o suffix.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private static final long serialVersionUID = 1L;

		private String USERID = "";
		private String msgUSERID = "";
		private String USERID_o = "";
		private String USERPASS = "";
		private String msgUSERPASS = "";
		private String USERPASS_o = "";
		private String USERFIRST = "";
		private String msgUSERFIRST = "";
		private String USERFIRST_o = "";
		private String USERLAST = "";
		private String msgUSERLAST = "";
		private String USERLAST_o = "";
		private String USEREMAIL = "";
		private String msgUSEREMAIL = "";
		private String USEREMAIL_o = "";

		public String getUSERID() { return USERID; }
		public void setUSERID(String _USERID) { this.USERID = _USERID; }
		public String getMsgUSERID() { return msgUSERID; }
		public void setMsgUSERID(String _USERID) { this.msgUSERID = _USERID; }
		public String getUSERID_o() { return USERID_o; }
		public void setUSERID_o(String _USERID) { this.USERID_o = _USERID; }

		public String getUSERPASS() { return USERPASS; }
		public void setUSERPASS(String _USERPASS) { this.USERPASS = _USERPASS; }
		public String getMsgUSERPASS() { return msgUSERPASS; }
		public void setMsgUSERPASS(String _USERPASS) { this.msgUSERPASS = _USERPASS; }
		public String getUSERPASS_o() { return USERPASS_o; }
		public void setUSERPASS_o(String _USERPASS) { this.USERPASS_o = _USERPASS; }

		public String getUSERFIRST() { return USERFIRST; }
		public void setUSERFIRST(String _USERFIRST) { this.USERFIRST = _USERFIRST; }
		public String getMsgUSERFIRST() { return msgUSERFIRST; }
		public void setMsgUSERFIRST(String _USERFIRST) { this.msgUSERFIRST = _USERFIRST; }
		public String getUSERFIRST_o() { return USERFIRST_o; }
		public void setUSERFIRST_o(String _USERFIRST) { this.USERFIRST_o = _USERFIRST; }

		public String getUSERLAST() { return USERLAST; }
		public void setUSERLAST(String _USERLAST) { this.USERLAST = _USERLAST; }
		public String getMsgUSERLAST() { return msgUSERLAST; }
		public void setMsgUSERLAST(String _USERLAST) { this.msgUSERLAST = _USERLAST; }
		public String getUSERLAST_o() { return USERLAST_o; }
		public void setUSERLAST_o(String _USERLAST) { this.USERLAST_o = _USERLAST; }

		public String getUSEREMAIL() { return USEREMAIL; }
		public void setUSEREMAIL(String _USEREMAIL) { this.USEREMAIL = _USEREMAIL; }
		public String getMsgUSEREMAIL() { return msgUSEREMAIL; }
		public void setMsgUSEREMAIL(String _USEREMAIL) { this.msgUSEREMAIL = _USEREMAIL; }
		public String getUSEREMAIL_o() { return USEREMAIL_o; }
		public void setUSEREMAIL_o(String _USEREMAIL) { this.USEREMAIL_o = _USEREMAIL; }

		// method to set the value myself
		public void setValue(String  mrcFldName_, String  value) {
			// The checks are not chained with else, but the names differ, so at most one field is
			// set; an unknown name changes nothing. A null name throws, because equals is called
			// on it.
			if(mrcFldName_.equals("USERID")) USERID = value;
			if(mrcFldName_.equals("USERPASS")) USERPASS = value;
			if(mrcFldName_.equals("USERFIRST")) USERFIRST = value;
			if(mrcFldName_.equals("USERLAST")) USERLAST = value;
			if(mrcFldName_.equals("USEREMAIL")) USEREMAIL = value;
		}
		/**
		 * Works like setValue but writes the original _o values.
		 */
		public void setValue_o(String  mrcFldName, String  value) {
			if(mrcFldName.equals("USERID")) USERID_o = value;
			if(mrcFldName.equals("USERPASS")) USERPASS_o = value;
			if(mrcFldName.equals("USERFIRST")) USERFIRST_o = value;
			if(mrcFldName.equals("USERLAST")) USERLAST_o = value;
			if(mrcFldName.equals("USEREMAIL")) USEREMAIL_o = value;
		}

		// method to get the value
		public String fldValue(String  mrcFldName_) {
			// An unknown name returns "Not found".
			if(mrcFldName_.equals("USERID")) return USERID;
			if(mrcFldName_.equals("USERPASS")) return USERPASS;
			if(mrcFldName_.equals("USERFIRST")) return USERFIRST;
			if(mrcFldName_.equals("USERLAST")) return USERLAST;
			if(mrcFldName_.equals("USEREMAIL")) return USEREMAIL;
			return "Not found";
		}
		public String fldValue0(String  mrcFldName_) {
			// The "" + concatenation turns a null original into the text "null"; for example,
			// USERID_o = null returns "null". An unknown name keeps "Not found".
			String value = "Not found";
			if(mrcFldName_.equals("USERID")) value = "" + USERID_o;
			if(mrcFldName_.equals("USERPASS")) value = "" + USERPASS_o;
			if(mrcFldName_.equals("USERFIRST")) value = "" + USERFIRST_o;
			if(mrcFldName_.equals("USERLAST")) value = "" + USERLAST_o;
			if(mrcFldName_.equals("USEREMAIL")) value = "" + USEREMAIL_o;
			return value;
		}

		// method to set the message
		public void setMsg(String  mrcFldName_, String  value) {
			// Stores a message for one column; an unknown name is ignored.
			if(mrcFldName_.equals("USERID")) msgUSERID = value;
			if(mrcFldName_.equals("USERPASS")) msgUSERPASS = value;
			if(mrcFldName_.equals("USERFIRST")) msgUSERFIRST = value;
			if(mrcFldName_.equals("USERLAST")) msgUSERLAST = value;
			if(mrcFldName_.equals("USEREMAIL")) msgUSEREMAIL = value;
		}
	}

	public class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		/**
		 * Each rls_/val_ pair keeps one column's search values from the request, and fieldsMnt
		 * stays null until appFields() runs.
		 */
		private String rls_USERID = "", val_USERID = "";
		private String rls_USERPASS = "", val_USERPASS = "";
		private String rls_USERFIRST = "", val_USERFIRST = "";
		private String rls_USERLAST = "", val_USERLAST = "";
		private String rls_USEREMAIL = "", val_USEREMAIL = "";
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * Pushes the current rls_/val_ pairs into the field list, one call per column, so the
		 * setters must run first.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "USERID", rls_USERID, val_USERID);
			setSearchValue(fields, "USERPASS", rls_USERPASS, val_USERPASS);
			setSearchValue(fields, "USERFIRST", rls_USERFIRST, val_USERFIRST);
			setSearchValue(fields, "USERLAST", rls_USERLAST, val_USERLAST);
			setSearchValue(fields, "USEREMAIL", rls_USEREMAIL, val_USEREMAIL);
		}

		/**
		 * As an inner class, Page reads the enclosing servlet's _appConfigGrid in setFiles, so it
		 * can only be built on a servlet instance whose grid configuration is set.
		 */
		public Page() {
			setFiles();
		}
		public String getRls_USERID() { return rls_USERID; }
		public void setRls_USERID(String rls) { this.rls_USERID = rls; }
		public String getVal_USERID() { return val_USERID; }
		public void setVal_USERID(String val) { this.val_USERID = val; }
		public String getRls_USERPASS() { return rls_USERPASS; }
		public void setRls_USERPASS(String rls) { this.rls_USERPASS = rls; }
		public String getVal_USERPASS() { return val_USERPASS; }
		public void setVal_USERPASS(String val) { this.val_USERPASS = val; }
		public String getRls_USERFIRST() { return rls_USERFIRST; }
		public void setRls_USERFIRST(String rls) { this.rls_USERFIRST = rls; }
		public String getVal_USERFIRST() { return val_USERFIRST; }
		public void setVal_USERFIRST(String val) { this.val_USERFIRST = val; }
		public String getRls_USERLAST() { return rls_USERLAST; }
		public void setRls_USERLAST(String rls) { this.rls_USERLAST = rls; }
		public String getVal_USERLAST() { return val_USERLAST; }
		public void setVal_USERLAST(String val) { this.val_USERLAST = val; }
		public String getRls_USEREMAIL() { return rls_USEREMAIL; }
		public void setRls_USEREMAIL(String rls) { this.rls_USEREMAIL = rls; }
		public String getVal_USEREMAIL() { return val_USEREMAIL; }
		public void setVal_USEREMAIL(String val) { this.val_USEREMAIL = val; }

		/**
		 * Builds the five column definitions in display order, each with 50 as its second
		 * argument. USERID alone is marked as key 1, ascending. Each AppField gets a matching
		 * AppFieldMnt at the same index in fieldsMnt, and addLogicals runs last on the completed
		 * list.
		 */
		public List<AppField> appFields() {
			AppField fld=null; AppFieldMnt fldMnt=null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("USERID", 50, "  ", "B", 
					" ", " ", 1, "", "User", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(1, "ASC", null, null); 
			fldMnt.setMntAttr("",false, "","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERPASS", 50, "  ", "B", 
					" ", " ", 1, "", "Password", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false, "","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERFIRST", 50, "  ", "B", 
					" ", " ", 1, "", "First Name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false, "","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERLAST", 50, "  ", "B", 
					" ", " ", 1, "", "Last Name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false, "","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USEREMAIL", 50, "  ", "B", 
					" ", " ", 1, "", "E-mail", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false, "","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			addLogicals(fields);
			return fields;
		}

		/**
		 * Uses the single table GARTANIA.MRCSEC1 with alias T01, with no joins, no where clauses
		 * and no logicals. The join type is " inner join" only when matching_records is 1;
		 * otherwise it stays null.
		 */
		void setFiles() {
			String  sqlFile = "GARTANIA.MRCSEC1 T01";
			String[]  sqlJoins = null;
			String  sqlJoinType = null;
			String[]  logicals = new String[0];
			String[]  logicalFields = new String[0];
			String[][]  sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			this.sqlJoinType = sqlJoinType;
			if(M00400s.this._appConfigGrid.matching_records==1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere    = sqlWhere;
			this.logicals    = logicals;
			this.logicalFields = logicalFields;
		}
	} // -- end of Page class
}
