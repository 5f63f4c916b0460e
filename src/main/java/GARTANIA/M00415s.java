/*
 * A servlet screen where a user with the SECUSERS right edits the stored runtime-user
 * configuration: which table and columns hold user names, passwords, first and last names, e-mail
 * and roles. A request with one_dropdown set to 1 or 2 gets back only an HTML select of one
 * table's columns. Any other request builds a Page from the request, wraps it in a PageAttrGrid
 * and calls doRetrieval. doRetrieval either saves a posted configuration and redirects, or fills
 * the page map with select lists and radio states from the stored configuration before outputRet
 * renders it. Field holds one five-column row, Mapper fills it from a result set, and Page holds
 * the search pairs and the single source table.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.menuing.MenuUtil;
import com.jaldelor.menuing.ProfileTableConfig;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.menuing.UserTableConfig;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN03;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plugs into MaintainerServlet by overriding its hooks. Many hooks below are left empty, so those
 * steps do nothing on this screen.
 */
public class M00415s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Each instance has its own logger. It records the start and end of a full page build and any
	 * unknown field name given to fieldValue.
	 */
	private Logger log = LogManager.getLogger(getClass());

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		HttpSession session = request.getSession();
        // Expects the session to already hold a UserSessionPrivileges under user_rights.
        UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
        // The right is granted only when the call returns exactly "Y". Any other result, "N"
        // included, denies access.
        boolean canManageUsers = "Y".equals(rights.propertyHref("SECUSERS", "Y", "N"));

		// Defaults to 0 when the parameter is absent, so an ordinary page request goes to the else
		// branch.
		int dropdown = Util.getRequestParam(request, "one_dropdown", 0); 
		// Only the values 1 and 2 take the dropdown path, and only for authorized users. An
		// unauthorized dropdown request falls through to the redirect below.
		if (canManageUsers && (dropdown == 1 || dropdown == 2)) { 
			
			String table = Util.getRequestParam(request, "table", "");
			List<FENNELIN03> fields = FENNELIN03.getFieldList(request, table);
			
			// With 2 the select gets the name "userRoleField", the same name doRetrieval gives
			// fieldsRole, so the returned list can take that selector's place. With 1 it gets
			// "replace_with_name".
			String selectName = dropdown == 1 ? "replace_with_name" : "userRoleField";
			
			// An empty selected value is passed, because a newly chosen table has no saved column
			// to preselect.
			String list =  FENNELIN03.buildFieldSelectList(fields, "", selectName);
			// The select fragment is the whole response; no page template is rendered on this
			// path.
			sendStringToHttpRequester(response, list);
			
		}
		
		else {
			if (!canManageUsers) {
				// The message is stored in the session rather than the request, so it is still
				// there after the redirect.
				session.setAttribute("msg", "User not authorized to \"Manage Runtime Users\"");
				// Sends the user to the same target a successful save uses in doRetrieval.
				response.sendRedirect("GARTANIA.MRC002?option=85");
			}
			else {
				MenuUtil.checkMenuVersion(request);
				log.info("=====> " + _library + "/" + _appName + " starts...");
		
				// A blank row passed to doRetrieval on both the refresh path and the full path.
				Field field = new Field();

				/* ---------------------------------------------------------- */
				/* Check if doing a Refresh Listing */
				/* ---------------------------------------------------------- */
				int refresh = MUtil.getRequestParam(request, "refresh", 0);
				// A refresh reuses the grid attributes returned by checkRefreshList. If that
				// returns null, the code falls through and rebuilds everything from the request.
				if (refresh == 1) {
					PageAttrGrid refreshedAttr = checkRefreshList(request, response);
					if (refreshedAttr != null) {
						doRetrieval(request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), field);
						return;
					}
				}

				/* ---------------------------------------------------------- */
				/* Get information parameters set in the user interface */
				/* ---------------------------------------------------------- */
				Page attr = new Page();
				// Must run before the PageAttrGrid is set up, because attr.appFields() inside it
				// is what fills attr.fieldsMnt, read below.
				List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

				// On a non-null message this method returns at once, without retrieval or any
				// further output of its own.
				String errorMsg = getRequests(request, response, attr);
				if (errorMsg != null) {
					return;
				}

				/* ---------------------------------------------------------- */
				/* Move Attributes to Data Maintenance User Interface Class */
				/* ---------------------------------------------------------- */
				PageAttrGrid attrmnt = new PageAttrGrid(attr);
				// Gives the grid an empty Field to use as its row template.
				attrmnt.setFieldMntBlank(new Field());
				initMnt(request, attrmnt);
				// Reads fieldsMnt, which applyRequestsToAppfields already filled. Before that call
				// the field is still null.
				attrmnt.setAppfieldsMnt(attr.fieldsMnt);
				attrmnt.setAppfieldsData(appfields);

				/* ---------------------------------------------------------- */
				/* Get information parameters set in the Maintenance Screen */
				/* ---------------------------------------------------------- */
				MUtil.getRequests(request, attrmnt);
				doRetrieval(request, response, attrmnt, appfields, field);

				log.info("   " + _library + "/" + _appName + " ends.");			
			}
		}
	}

	/**
	 * No database query runs here. The row list stays empty, no statement is built and the SQL
	 * text stays blank. The page is driven entirely by the saved user configuration.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field)
			throws ServletException, IOException {

		SqlStatement sqlstmtCopy = null;
		List<FieldMnt> records = new ArrayList<>();
		String dspsql = "";
		// The page map is built from an empty record list. The entries added below are what the
		// template works with.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);

		HttpSession ses = request.getSession();
		// The session value keymrcdct serves as the library name. It is used to load and save the
		// configuration and to fill in table names.
		String lib = (String) ses.getAttribute("keymrcdct");
		
		// A non-null result means the form posted a configuration. It is saved and the user is
		// redirected, so nothing is rendered on this request.
		UserConfig userConf = MenuUtil.userConfByForm(request, lib);
		if (userConf != null) {
			MenuUtil.saveUserConf(userConf, getServletContext(), lib);
			
			String url = "GARTANIA.MRC002?option=85";
			response.sendRedirect(url);
			return;
		}
		
		// Loads the stored configuration. If none is found, only the message under the else branch
		// is set.
		userConf = MenuUtil.userConf(getServletContext(), lib);
		if (userConf != null) {

			List<FENNELIN01> tables = FENNELIN01.getTableList(request);

			UserTableConfig usrtable = userConf.getUserTableConfig();
			ProfileTableConfig prftable = userConf.getProfileTableConfig();
			String qTable = usrtable.getTable();
			String qTableSec8 = prftable.getTable();
			boolean isDist = userConf.isDist();
			// For a distributed configuration, the placeholder $DD in both table names is replaced
			// with the library. For example, with lib "ABC", "$DD.MRCSEC1" becomes "ABC.MRCSEC1".
			if (isDist) {
				qTable = StringUtils.replace(qTable, "$DD", lib);
				qTableSec8 = StringUtils.replace(qTableSec8, "$DD", lib);
			}
			// Columns come from the user table only. The role selector at fieldsRole is also built
			// from these same columns, not from the profile table.
			List<FENNELIN03> fields = FENNELIN03.getFieldList(request, qTable);

			// Each select preselects the column currently saved for that role, and the name given
			// matches the page map key.
			pageDataMap.put("fieldsUser", FENNELIN03.buildFieldSelectList(fields, usrtable.getUsername(), "fieldsUser"));
			pageDataMap.put("fieldsPass", FENNELIN03.buildFieldSelectList(fields, usrtable.getPassword(), "fieldsPass"));
			pageDataMap.put("fieldsFirst", FENNELIN03.buildFieldSelectList(fields, usrtable.getFirstname(), "fieldsFirst"));
			pageDataMap.put("fieldsLast", FENNELIN03.buildFieldSelectList(fields, usrtable.getLastname(), "fieldsLast"));
			pageDataMap.put("fieldsEmail", FENNELIN03.buildFieldSelectList(fields, usrtable.getUseremail(), "fieldsEmail"));
							
			// The SHA setting is passed to the page exactly as stored.
			pageDataMap.put("SHA", usrtable.getSha());
			
			// One table list feeds two selects, which differ only in the table preselected and the
			// select name.
			String tableSelect = FENNELIN01.buildTableSelectList(tables, qTable, "userConfTable");
			pageDataMap.put("tables", tableSelect);
			
			String tablesSec8 = FENNELIN01.buildTableSelectList(tables, qTableSec8, "prfConfTable");
			pageDataMap.put("tablesSec8", tablesSec8);
			
			pageDataMap.put("fieldsRole", FENNELIN03.buildFieldSelectList(fields, prftable.getUserfield(), "userRoleField"));
			pageDataMap.put("userConf", userConf);
			pageDataMap.put("msg", "");
			
			// Defaults to the Y radio. It switches to N when the profile table does not end with
			// ".MRCSEC8", case-sensitive. For example, "ABC.MRCSEC8" keeps Y, while "ABC.ROLES"
			// gives N.
			pageDataMap.put("mrcDftChkY", "checked");
			pageDataMap.put("mrcDftChkN", "");

			if (!qTableSec8.endsWith(".MRCSEC8")) {
				pageDataMap.put("mrcDftChkY", "");
				pageDataMap.put("mrcDftChkN", "checked");
			}
			
			// The user radio is checked unless the profile type is exactly "role". Objects.equals
			// makes a null type count as user.
			pageDataMap.put("checkUser", "checked");
			pageDataMap.put("checkRole", "");
			
			if (Objects.equals(prftable.getProfileType(), "role")) {
				pageDataMap.put("checkUser", "");
				pageDataMap.put("checkRole", "checked");
			}

		}
		else {
			// Without a stored configuration, the page shows only this message and none of the
			// select lists.
			pageDataMap.put("msg", MenuUtil.MRCMENU_JSON + " does not exist.");
		}

		// The page is rendered with a null statement and an empty SQL string, since nothing was
		// queried.
		outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
	}

	/**
	 * The template name follows from _appName. With "M00415" set in initApplicationAttributes, it
	 * is "M00415m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}
	
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		// Navigation values are added before the base method runs. If the base also puts one of
		// these keys, the base's value is the one kept.
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		// This variant only delegates, so pages rendered through it do not get app_context,
		// quickMenu or the navigation values.
		super.setVariables(request, response, dataMap);
	}
	
	private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {

		HttpSession ses = request.getSession();
		
		ConditionalNav navObj = new ConditionalNav();
		// Outside the cloud, the context is always "mrcjava". In the cloud it is the lowercased
		// keymrcdct library.
		String appContext = "mrcjava";
		if (CloudUtil.isCloud()) {
			appContext = (String) ses.getAttribute("keymrcdct");
			appContext = appContext.toLowerCase();
		}
		// The same setting, 2, is used for the current settings and for the navigation entries put
		// into the data map.
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request, 2, null);
		dataMap.put("app_context", appContext);
		
		// The quick menu is built for this servlet's own name.
		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00415s"));
	}

	/**
	 * Advanced search gets no extra handling on this screen.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	/* ------------------------------------------------------------------------ */
	/* Add, Update, Delete User Form */
	/* ------------------------------------------------------------------------ */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * The add, update and delete form hooks are all empty. The screen saves its configuration
	 * through doRetrieval, not through row edits.
	 */
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * Nothing is set up before an action.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Always returns true, so nothing here blocks an action.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	/**
	 * Nothing runs after an action.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * No calculated fields, row read or record security are applied by this screen.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy,
			String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		// Only delegates. It is kept as a place to change output for this screen.
		super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
	}

	/* ----------------------------------------------- */
	/* mobile version of the application */
	/* ----------------------------------------------- */
	public MobileModel getMobileModel() {
		// Returns a new, empty mobile model on every call.
		return new MobileModel();
	}

	public void initApplicationAttributes() {

		// These values name the screen. They feed the template name in skeletonMnt and the session
		// keys below.
		_appName = "M00415";
		_appNumber = 415;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";
		// Result rows are turned into Field objects by the inner Mapper.
		_query = new DbQuery(new Mapper());

		// Session keys are unique per library and application. The grid statement key is
		// "grid_sqlstmtGARTANIAM00415", and the attribute key is ConstMnt.SES_RECORDS_PRX followed
		// by "attrGARTANIAM00415".
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<>();
	}

	// ------------------------------------------------------------------------------
	// Applies the selection values from the Options page to the AppField object
	// ------------------------------------------------------------------------------
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		// Builds a fresh field list and replaces attr.fieldsMnt on every call.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Each of the five columns has a relation and value pair. An absent parameter becomes "".
		attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
		attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));
		attr.setRls_USERPASS(getRequestParam(req, "rls_USERPASS", ""));
		attr.setVal_USERPASS(getRequestParam(req, "val_USERPASS", ""));
		attr.setRls_USERFIRST(getRequestParam(req, "rls_USERFIRST", ""));
		attr.setVal_USERFIRST(getRequestParam(req, "val_USERFIRST", ""));
		attr.setRls_USERLAST(getRequestParam(req, "rls_USERLAST", ""));
		attr.setVal_USERLAST(getRequestParam(req, "val_USERLAST", ""));
		attr.setRls_USEREMAIL(getRequestParam(req, "rls_USEREMAIL", ""));
		attr.setVal_USEREMAIL(getRequestParam(req, "val_USEREMAIL", ""));
		// Must come after the ten setters, because it copies the pairs just stored into the search
		// values.
		attr.setAdvSearchValues(appfields);

		for (Iterator<AppField> iter = appfields.iterator(); iter.hasNext();) {
			AppField fld = iter.next();
			// Unlike the search pairs, an absent parameter leaves the field value null rather than
			// "".
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	// ------------------------------------------------------------------------------
	// Add any additional processing needed to the Appfields
	// ------------------------------------------------------------------------------
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
	}

	// ------------------------------------------------------------------------------
	// Set Calculate Fields as they are used in the where clause
	// ------------------------------------------------------------------------------
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		
		// Calculated values are copied into the SQL statement, where the where clause can use
		// them.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// ------------------------------------------------------------------------------
	// Hook for formatting the result rows; nothing to do here
	// ------------------------------------------------------------------------------
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	}

	// ------------------------------------------------------------------------------
	// Returns the value of a Field in the Data Row
	// ------------------------------------------------------------------------------
	String fieldValue(String name, Field row) {
		
		// Names are matched case-sensitively against the five column names. Any other name is
		// logged and gives "", unlike Field.fldValue, which gives "Not found".
		if (name.equals("USERID")) {
			return row.getUSERID();
		}
		if (name.equals("USERPASS")) {
			return row.getUSERPASS();
		}
		if (name.equals("USERFIRST")) {
			return row.getUSERFIRST();
		}
		if (name.equals("USERLAST")) {
			return row.getUSERLAST();
		}
		if (name.equals("USEREMAIL")) {
			return row.getUSEREMAIL();
		}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		
		return "";
	}

	// ------------------------------------------------------------------------------
	// Maps a result set row to a Field
	// ------------------------------------------------------------------------------
	class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setUSERID_o(mntutil.checkNull(rs.getString(1)));
			row.setUSERPASS_o(mntutil.checkNull(rs.getString(2)));
			row.setUSERFIRST_o(mntutil.checkNull(rs.getString(3)));
			row.setUSERLAST_o(mntutil.checkNull(rs.getString(4)));
			row.setUSEREMAIL_o(mntutil.checkNull(rs.getString(5)));
			return row;
		}
	}

	// ------------------------------------------------------------------------------
	// Holds the values of one data row
	// ------------------------------------------------------------------------------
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

		public String getUSERID() {
			return USERID;
		}

		public void setUSERID(String value) {
			USERID = value;
		}

		public String getMsgUSERID() {
			return msgUSERID;
		}

		public void setMsgUSERID(String value) {
			msgUSERID = value;
		}

		public String getUSERID_o() {
			return USERID_o;
		}

		public void setUSERID_o(String value) {
			USERID_o = value;
		}

		public String getUSERPASS() {
			return USERPASS;
		}

		public void setUSERPASS(String value) {
			USERPASS = value;
		}

		public String getMsgUSERPASS() {
			return msgUSERPASS;
		}

		public void setMsgUSERPASS(String value) {
			msgUSERPASS = value;
		}

		public String getUSERPASS_o() {
			return USERPASS_o;
		}

		public void setUSERPASS_o(String value) {
			USERPASS_o = value;
		}

		public String getUSERFIRST() {
			return USERFIRST;
		}

		public void setUSERFIRST(String value) {
			USERFIRST = value;
		}

		public String getMsgUSERFIRST() {
			return msgUSERFIRST;
		}

		public void setMsgUSERFIRST(String value) {
			msgUSERFIRST = value;
		}

		public String getUSERFIRST_o() {
			return USERFIRST_o;
		}

		public void setUSERFIRST_o(String value) {
			USERFIRST_o = value;
		}

		public String getUSERLAST() {
			return USERLAST;
		}

		public void setUSERLAST(String value) {
			USERLAST = value;
		}

		public String getMsgUSERLAST() {
			return msgUSERLAST;
		}

		public void setMsgUSERLAST(String value) {
			msgUSERLAST = value;
		}

		public String getUSERLAST_o() {
			return USERLAST_o;
		}

		public void setUSERLAST_o(String value) {
			USERLAST_o = value;
		}

		public String getUSEREMAIL() {
			return USEREMAIL;
		}

		public void setUSEREMAIL(String value) {
			USEREMAIL = value;
		}

		public String getMsgUSEREMAIL() {
			return msgUSEREMAIL;
		}

		public void setMsgUSEREMAIL(String value) {
			msgUSEREMAIL = value;
		}

		public String getUSEREMAIL_o() {
			return USEREMAIL_o;
		}

		public void setUSEREMAIL_o(String value) {
			USEREMAIL_o = value;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {
			
			// Names are tested one after another without else. Since the five names differ, at
			// most one field changes, and an unknown name changes nothing.
			if (mrcFldName_.equals("USERID")) {
				USERID = value;
			}
			if (mrcFldName_.equals("USERPASS")) {
				USERPASS = value;
			}
			if (mrcFldName_.equals("USERFIRST")) {
				USERFIRST = value;
			}
			if (mrcFldName_.equals("USERLAST")) {
				USERLAST = value;
			}
			if (mrcFldName_.equals("USEREMAIL")) {
				USEREMAIL = value;
			}
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			
			// Same matching as setValue, but it writes the original values.
			if (mrcFldName.equals("USERID")) {
				USERID_o = value;
			}
			if (mrcFldName.equals("USERPASS")) {
				USERPASS_o = value;
			}
			if (mrcFldName.equals("USERFIRST")) {
				USERFIRST_o = value;
			}
			if (mrcFldName.equals("USERLAST")) {
				USERLAST_o = value;
			}
			if (mrcFldName.equals("USEREMAIL")) {
				USEREMAIL_o = value;
			}
		}

		@Override
		public String fldValue(String mrcFldName_) {
			
			// An unknown name returns the text "Not found", not "" or null.
			if (mrcFldName_.equals("USERID")) {
				return USERID;
			}
			if (mrcFldName_.equals("USERPASS")) {
				return USERPASS;
			}
			if (mrcFldName_.equals("USERFIRST")) {
				return USERFIRST;
			}
			if (mrcFldName_.equals("USERLAST")) {
				return USERLAST;
			}
			if (mrcFldName_.equals("USEREMAIL")) {
				return USEREMAIL;
			}
			
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			
			// Starts as "Not found" for unknown names. The "" + concatenation turns a null
			// original into the text "null".
			String value = "Not found";
			if (mrcFldName_.equals("USERID")) {
				value = "" + USERID_o;
			}
			if (mrcFldName_.equals("USERPASS")) {
				value = "" + USERPASS_o;
			}
			if (mrcFldName_.equals("USERFIRST")) {
				value = "" + USERFIRST_o;
			}
			if (mrcFldName_.equals("USERLAST")) {
				value = "" + USERLAST_o;
			}
			if (mrcFldName_.equals("USEREMAIL")) {
				value = "" + USEREMAIL_o;
			}
			
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {		
			
			// Stores a message for one column. An unknown name is ignored.
			if (mrcFldName_.equals("USERID")) {
				msgUSERID = value;
			}
			if (mrcFldName_.equals("USERPASS")) {
				msgUSERPASS = value;
			}
			if (mrcFldName_.equals("USERFIRST")) {
				msgUSERFIRST = value;
			}
			if (mrcFldName_.equals("USERLAST")) {
				msgUSERLAST = value;
			}
			if (mrcFldName_.equals("USEREMAIL")) {
				msgUSEREMAIL = value;
			}
		}
	}

	// ------------------------------------------------------------------------------
	// Holds the information from the Option page
	// ------------------------------------------------------------------------------
	public class Page extends PageAttr {
		/**
		 * Page is a non-static inner class, so setFiles can read the servlet's _appConfigGrid.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Relation and value pairs for searching the five columns. All start as "" until
		 * applyRequestsToAppfields sets them.
		 */
		private String rls_USERID = "";
		private String val_USERID = "";
		private String rls_USERPASS = "";
		private String val_USERPASS = "";
		private String rls_USERFIRST = "";
		private String val_USERFIRST = "";
		private String rls_USERLAST = "";
		private String val_USERLAST = "";
		private String rls_USEREMAIL = "";
		private String val_USEREMAIL = "";

		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			// The source table and join settings are fixed as soon as a Page is constructed.
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			// Passes the currently stored pairs, so it has to be called after they are set.
			this.setSearchValue(fields, "USERID", rls_USERID, val_USERID);
			this.setSearchValue(fields, "USERPASS", rls_USERPASS, val_USERPASS);
			this.setSearchValue(fields, "USERFIRST", rls_USERFIRST, val_USERFIRST);
			this.setSearchValue(fields, "USERLAST", rls_USERLAST, val_USERLAST);
			this.setSearchValue(fields, "USEREMAIL", rls_USEREMAIL, val_USEREMAIL);
		}

		public String getRls_USERID() {
			return rls_USERID;
		}

		public void setRls_USERID(String rls) {
			rls_USERID = rls;
		}

		public String getVal_USERID() {
			return val_USERID;
		}

		public void setVal_USERID(String val) {
			val_USERID = val;
		}

		public String getRls_USERPASS() {
			return rls_USERPASS;
		}

		public void setRls_USERPASS(String rls) {
			rls_USERPASS = rls;
		}

		public String getVal_USERPASS() {
			return val_USERPASS;
		}

		public void setVal_USERPASS(String val) {
			val_USERPASS = val;
		}

		public String getRls_USERFIRST() {
			return rls_USERFIRST;
		}

		public void setRls_USERFIRST(String rls) {
			rls_USERFIRST = rls;
		}

		public String getVal_USERFIRST() {
			return val_USERFIRST;
		}

		public void setVal_USERFIRST(String val) {
			val_USERFIRST = val;
		}

		public String getRls_USERLAST() {
			return rls_USERLAST;
		}

		public void setRls_USERLAST(String rls) {
			rls_USERLAST = rls;
		}

		public String getVal_USERLAST() {
			return val_USERLAST;
		}

		public void setVal_USERLAST(String val) {
			val_USERLAST = val;
		}

		public String getRls_USEREMAIL() {
			return rls_USEREMAIL;
		}

		public void setRls_USEREMAIL(String rls) {
			rls_USEREMAIL = rls;
		}

		public String getVal_USEREMAIL() {
			return val_USEREMAIL;
		}

		public void setVal_USEREMAIL(String val) {
			val_USEREMAIL = val;
		}

		public List<AppField> appFields() {

			// Set up fields used by this application.
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			// Replaced on every call, so the PageAttrGrid picks up the list from the latest call.
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// USERID is the only key field, key number 1, sorted ascending. The other four columns
			// are built the same way but without a key.
			fld = new AppField("USERID", 50, "  ", "B", " ", " ", 1, "", "User", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERPASS", 50, "  ", "B", " ", " ", 1, "", "Password", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERFIRST", 50, "  ", "B", " ", " ", 1, "", "First Name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERLAST", 50, "  ", "B", " ", " ", 1, "", "Last Name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USEREMAIL", 50, "  ", "B", " ", " ", 1, "", "E-mail", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Runs after all five fields have been added to the list.
			addLogicals(fields);

			return fields;
		}

		void setFiles() {

			// Data comes from one table, aliased T01, with no joins, no fixed where clause and no
			// logical files.
			String sqlFile = "GARTANIA.MRCSEC1 T01";
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			// Inserting at index 0 of the new empty list makes this table its only entry.
			sqlFiles.add(0, sqlFile);
			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1, the join type becomes " inner join"; otherwise it stays
			// null.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
