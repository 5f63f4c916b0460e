/*
 * Serves a page where users with the SECUSERS right list, add, change and delete role records from
 * table GARTANIA.MRCSEC6, each holding an ID, a name, a description and a child-role list. doGet
 * checks that right, builds the page attributes and field list from the request, then picks
 * retrieval, maintenance or both from the inherited base class according to the refresh, datasync,
 * action_mode and work_with values. The base class calls back into the hooks here: editFormApp
 * rejects duplicate role names, editFormAppDel blocks deleting roles still in use, beforeAction
 * creates new child roles and merges their IDs into the hierarchy, and doCALCOBJ turns that ID
 * list into names. Mapper fills one Field per result row, and outputRet can answer with JSON for
 * mobile clients instead of a page.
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
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supplies the table layout, request parsing and validation hooks that MaintainerServlet drives;
 * most other behaviour is inherited.
 */
public class M00410s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Per-instance logger named after the runtime class, used for the start and end lines of each
	 * request and for unknown field names.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		// Does the user HAVE AUTHORITY to Manage Roles?
		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
		// Access is granted only when the rights object yields "Y" for SECUSERS; any other result
		// sends the user back to the menu.
		boolean canManageUsers = "Y".equals(rights.propertyHref("SECUSERS", "Y", "N"));
		if (!canManageUsers) {
			session.setAttribute("msg", "User not authorized to \"Manage Runtime Roles\"");
			// The message travels in the session because a redirect drops request attributes; the
			// return keeps anything else from writing to the response.
			response.sendRedirect("GARTANIA.MRC002?option=85");
			return;
		}
		// Is the menu cache stale? If so, reload it
		MenuUtil.checkMenuVersion(request);

		log.info("=====> " + _library + "/" + _appName + " starts...");
		// One blank Field is shared by every branch below and passed to the base class for reading
		// a single record.
		Field fieldMnt = new Field(); // for readrecrd

		// With refresh=1 a saved grid state from checkRefreshList is redrawn with its own stored
		// field list; this path returns early, so cleanup and the end log line are skipped. If no
		// saved state comes back, the request falls through to a full rebuild.
		int refresh = MUtil.getRequestParam(request,"refresh", 0);
		if(refresh == 1) {
			PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
			if (refreshAttrmnt != null) {
				doRetrieval(request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), fieldMnt);
				return;
			}
		}

		Page attr = new Page();
		// Besides returning the field list, this fills attr.fieldsMnt as a side effect, so it has
		// to run before attr.fieldsMnt is read a few lines below.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg = getRequests(request, response, attr);
		// A non-null result ends the request here with no further output from this method.
		if (msg != null) {
			return;
		}

		// The order matters: the blank row and the maintenance setup come first, then the
		// maintenance and data field lists, and only then MUtil.getRequests, which reads values
		// such as work_with that the dispatch below uses.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt);

		int datasync = Util.getRequestParam(request, "datasync", 0);
		// A datasync request is handled on its own and skips both the dispatch and cleanup.
		if (datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, fieldMnt);
			return;
		}

		// read request for working with: retrieval or maintenance
		String action = MUtil.getRequestParam(request, "action_mode", null);
		// Dispatch by work_with and action_mode: work_with 0 shows maintenance only; no action
		// with work_with 2 shows the list only; no action with work_with 1 shows the form above
		// the list; an action with work_with 1 redraws the saved state; an action with any other
		// work_with shows maintenance only.
		int workWith = attrmnt.getWork_with();
		if (workWith == 0) {
			// work with maintenance only screen (DSPMNT)
			doMaintainer(request, response, attrmnt, appfields, fieldMnt);
		} else if (action == null && workWith != 1) {
			// 1. simple retrieval
			doRetrieval(request, response, attrmnt, appfields, fieldMnt);
		} else if (action == null && workWith == 1) {
			// 4. access from main menu
			doMaintainer(request, response, attrmnt, appfields, fieldMnt);
			doRetrieval(request, response, attrmnt, appfields, fieldMnt);
		} else if (action != null && workWith == 1) {
			// 2. after add_update_delete clicked
			// 3. after pop-up trx window is closed
			PageAttrGrid refreshedAttrmnt = checkRefreshList(request, response);
			// If no saved state is found nothing is drawn, though cleanup still runs.
			if (refreshedAttrmnt != null) {
				// The saved state is set up again and given fresh request values before being
				// drawn, so the form reflects the action just taken.
				initMnt(request, refreshedAttrmnt);
				MUtil.getRequests(request, refreshedAttrmnt);
				doMaintainer(request, response, refreshedAttrmnt, appfields, fieldMnt);
				doRetrieval(request, response, refreshedAttrmnt, refreshedAttrmnt.getAppfieldsData(), fieldMnt);
			}
		} else {
			// 5. other trx action
			doMaintainer(request, response, attrmnt, appfields, fieldMnt);
		}

		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Passes straight through to the base class; it gives a single place to change retrieval for
	 * this page.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, fieldMnt);
	}

	/**
	 * Passes straight through to the base class; it gives a single place to change maintenance for
	 * this page.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, fieldMnt);
	}

	/*=====================================================================================*/

	@Override
	protected String skeletonMnt(PageAttrGrid attr) {
		// Names the maintenance template after the application name, which gives "M00410m.html".
		return _appName + "m.html";
	}

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		// Both overloads add the navigation values first and then let the base class fill in the
		// rest of the template data.
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap);
	}

	private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
		// set values in dataMap for interface screens
		HttpSession ses = request.getSession();

		ConditionalNav navObj = new ConditionalNav();
		// Outside the cloud the context is fixed; in the cloud it comes from the session attribute
		// "keymrcdct", lowercased.
		String appContext = "mrcjava";
		if (CloudUtil.isCloud()) {
			appContext = (String) ses.getAttribute("keymrcdct");
			appContext = appContext.toLowerCase();
		}
		// The same setting value, 2, is used both to set up the navigation object and to write its
		// values into dataMap.
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap,request,2,null);

		// The VM has access via these vars
		dataMap.put("app_context", appContext); // for paths to server

		// The quick menu is built for this servlet's own name, so its entry can be found in the
		// menu.
		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00410s"));
	}

	// special calc
	// select records and calc - indicate sequence
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	// custom validation
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		// Runs for every mode except delete. It looks up a role by the entered name and flags an
		// error when that name belongs to a different ID; for example, renaming role 7 to a name
		// already held by role 3 shows a message linking to ROLEID=3. On an add, ROLEID_o keeps
		// its default of 0, so any existing match counts as a clash.
		Field field = (Field) row;
		String message = "Role {0} is already used, please choose a unique role name, " +
				"or <a href=\"GARTANIA.M00410s?action_mode=update&ROLEID={1}\">click here to edit this role</a>";

		String mode = actionMode(attrmnt);
		String role = field.USERROLE;
		Integer currentRoleID = field.ROLEID_o.intValue();

		if (!"D".equals(mode)) {
			Integer roleID = MenuUtil.getExistingRoleID(request, null, role, null);
			if (roleID != null && !roleID.equals(currentRoleID)) {
				attrmnt.hasFormError = true;
				// The name is HTML-escaped because the message is shown as HTML together with the
				// edit link.
				attrmnt.getAttr().setMessage(MessageFormat.format(message,StringEscapeUtils.escapeHtml(role),roleID));
			}
		}

	}

	// custom validate before Edit Form Add
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	// custom validate before Edit Form Update
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	// custom validate before Edit Form Delete
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
		// fldValue0 gives the stored raw ID as text, for example "5", and that text is parsed back
		// to an Integer for the three usage counts.
		Field field = (Field) row;
		String roleIDStr = field.fldValue0("ROLEID");
		String message = "You cannot delete this role because it is currently assigned to {0} users, {1} menu options, and {2} applications for security";

		Integer roleID = Integer.parseInt(roleIDStr, 10);
		Integer usersWithRole = MenuUtil.countUsersWithRole(request, roleID);
		Integer menuOptionsWithRole = MenuUtil.countMenuOptionsWithRole(request, roleID);
		Integer appSecWithRole = MenuUtil.countAppSecWithRole(request, roleID);
		// The delete is blocked if the role is used anywhere at all; for example, counts of 2
		// users, 0 menu options and 1 application give a total of 3, and the message lists all
		// three counts.
		if (usersWithRole + menuOptionsWithRole + appSecWithRole > 0) {
			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage(MessageFormat.format(message,usersWithRole, menuOptionsWithRole, appSecWithRole));
		}
	}

	// init custom action variables before action such as ADD, DELETE, UPDATE
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	// custom action such as a pre-edit
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Only the first record is examined. Names posted in the new-roles parameters are created
		// as roles, and the IDs returned are added to the record's semicolon-separated
		// ROLEHIERARCHY value; for example, "3;5" plus a new role with ID 8 gives "3;5;8".
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt record = records.get(0);
		String[] newChildRoles = MUtil.getParameterValues(request, "new-roles");
		String mode = actionMode(attrmnt);
		String childRolesIDsStr = record.fldValue("ROLEHIERARCHY");
		
		// if roles are in the list, create them
		if (!"D".equals(mode) && newChildRoles != null && newChildRoles.length > 0) {
			// prepare list of roleIDs
			String[] childRoleIDs = childRolesIDsStr.split(";");
			String[] newChildRoleIDs = MenuUtil.createRoles(request,newChildRoles);
			childRoleIDs = (String[]) ArrayUtils.addAll(childRoleIDs, newChildRoleIDs);
			
			// clean up the list
			childRoleIDs = MenuUtil.deDupeArray(childRoleIDs);
			String newChildRoleIDsStr = String.join(";", childRoleIDs);	// associate the roles
			record.setValue("ROLEHIERARCHY",newChildRoleIDsStr);
		}
		
		// Always returns true, so the action always goes ahead.
		return true;
	}

	// custom action such as post delete
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url;
		// Both outcomes end the method, so any post-action work would have to go after this check
		// and would then run only when no redirect is set.
		url = MUtil.checkFormRedirect(response, attrmnt);

		if (url != null) {
			// will redirect to maintenance
			return;
		}
	}

	// execute CALCOBJ
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		List<Field> rows = attrmnt.getRecords();

		String mode = actionMode(attrmnt);
		// Works only when the action mode is "I"; any other mode leaves the rows as they are.
		if(!"I".equals(mode)) {
			return;
		}
		for ( Field fld : rows ) {
			StringBuilder roleNamesStr = new StringBuilder("");
			// The ID list in ROLEHIERARCHY_o is replaced with readable names joined by ", "; for
			// example, names Admin and Clerk give "Admin, Clerk". After this, the raw field holds
			// names, not IDs.
			List<String> roleNames = MenuUtil.getRoleNamesForRoles(request,fld.getROLEHIERARCHY_o());
			
			for (String roleName : roleNames) {
				if (roleNamesStr.length() > 0) {
					roleNamesStr.append(", ");
				}
				roleNamesStr.append(roleName);
			}
			fld.setROLEHIERARCHY_o( roleNamesStr.toString() );
		}
	}

	// execute CALCOBJ for readrecrd
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	// for addrecsec
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {

		// With mobiledata=0 or no value, the normal page is drawn; any other value makes the
		// response JSON.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		if (dodata == 0) {
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}

		@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<>();
		MobileModel mm = getMobileModel();
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// When there are no rows, "row" is an empty string rather than an object.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}
		// serializeNulls makes null fields appear in the JSON as null instead of being left out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();

		writer.print(json);
	}

	// mobile model: field names, types, keys and sort order
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = new String[] { "ROLEID", "USERROLE", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String[] fieldTypes = new String[] { "NUMERIC", "TEXT", "TEXT", "TEXT" };
		String[] keys = new String[] { "ROLEID" };
		String[] sort = new String[] { "ROLEID ASC" };
		String autoseq = "true";
		mm.setModel("GARTANIA_M00410s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		return mm;
	}

	/*-----------------------------*/

	public void initApplicationAttributes() {
		// These names feed the session keys below; for example, the grid statement key becomes
		// "grid_sqlstmtGARTANIAM00410".
		_appName = "M00410"; // must be consistent with class name
		_appNumber = 410; // must be consistent with class name
		_library = "GARTANIA"; // no choice
		_tplDescr = "Display and Maintain Rows"; // user defined
		_query = new DbQuery(new Mapper());

		// seskeyAttr - key to session for page attr
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<>(); // no choice

	}

	// *********************
	// Begin Custom Area
	// *********************

	// -------------
	// custom area
	// -------------

	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields builds a new field list on each call and resets Page.fieldsMnt. Each rls_/val_
		// pair comes from the request parameter of the same name, defaulting to an empty string,
		// and is copied into the fields by setAdvSearchValues.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
		attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
		attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
		attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
		attr.setRls_ROLEDESCRIPTION(getRequestParam(req, "rls_ROLEDESCRIPTION", ""));
		attr.setVal_ROLEDESCRIPTION(getRequestParam(req, "val_ROLEDESCRIPTION", ""));
		attr.setRls_ROLEHIERARCHY(getRequestParam(req, "rls_ROLEHIERARCHY", ""));
		attr.setVal_ROLEHIERARCHY(getRequestParam(req, "val_ROLEHIERARCHY", ""));

		attr.setAdvSearchValues(appfields); // use appfields

		AppField fld = null;
		// Each field's value is taken from the parameter named by its realName, and is null when
		// that parameter is absent.
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			fld = iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}

	// do custom calculation
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
	}

	// custom values for calcobj
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		// Passes the field list into the SQL statement for calculated values; there is no custom
		// logic here.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/*
	 * fill formatted string for display rows. appfields will
	 * be used to get format criteria.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// For each row, the raw _o value is formatted using the format held for that column in
		// appfields, right-trimmed, and stored as the display string. Every row must be a Field,
		// or the cast fails.
		Field row;
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field) iter.next();

			row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(),"ROLEID",appfields)));
			row.setUSERROLE(MntUtil.trimRight(fmt.format(row.getUSERROLE_o(),"USERROLE",appfields)));
			row.setROLEDESCRIPTION(MntUtil.trimRight(fmt.format(row.getROLEDESCRIPTION_o(),"ROLEDESCRIPTION",appfields)));
			row.setROLEHIERARCHY(MntUtil.trimRight(fmt.format(row.getROLEHIERARCHY_o(),"ROLEHIERARCHY",appfields)));
		}
	}

	@SuppressWarnings("unused")
	String fieldValue(String name, Field row) {
		if (name.equals("ROLEID")) {
			return row.getROLEID();
		}
		if (name.equals("USERROLE")) {
			return row.getUSERROLE();
		}
		if (name.equals("ROLEDESCRIPTION")) {
			return row.getROLEDESCRIPTION();
		}
		if (name.equals("ROLEHIERARCHY")) {
			return row.getROLEHIERARCHY();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	// ********************
	// ResultMapper class
	// ********************

	class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;

		@Override
		public Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
			Field row = new Field();

			row.setROLEID_o( mntutil.checkNull(rs.getBigDecimal(1)) );
			row.setUSERROLE_o( mntutil.checkNull(rs.getString(2)) );
			row.setROLEDESCRIPTION_o( mntutil.checkNull(rs.getString(3)) );
			row.setROLEHIERARCHY_o( mntutil.checkNull(rs.getString(4)) );
			return row;
		}
	}

	// ********************
	// FieldMnt class
	// ********************

	public static class Field extends FieldMnt implements Cloneable {
		private static final long serialVersionUID = 1L;

		private String ROLEID;
		private String msgROLEID;
		private BigDecimal ROLEID_o;
		private String USERROLE;
		private String msgUSERROLE;
		private String USERROLE_o;
		private String ROLEDESCRIPTION;
		private String msgROLEDESCRIPTION;
		private String ROLEDESCRIPTION_o;
		private String ROLEHIERARCHY;
		private String msgROLEHIERARCHY;
		private String ROLEHIERARCHY_o;

		public Field() {
			super();
			ROLEID = "";
			msgROLEID = "";
			// An ID of 0 marks a row not yet stored; editFormApp relies on this for adds.
			ROLEID_o = new BigDecimal(0);
			USERROLE = "";
			msgUSERROLE = "";
			USERROLE_o = "";
			ROLEDESCRIPTION = "";
			msgROLEDESCRIPTION = "";
			ROLEDESCRIPTION_o = "";
			ROLEHIERARCHY = "";
			msgROLEHIERARCHY = "";
			ROLEHIERARCHY_o = "";
		}

		public String getROLEID() {
			return ROLEID;
		}

		public void setROLEID(String ROLEID) {
			this.ROLEID = ROLEID;
		}

		public String getMsgROLEID() {
			return msgROLEID;
		}

		public void setMsgROLEID(String msgROLEID) {
			this.msgROLEID = msgROLEID;
		}

		public BigDecimal getROLEID_o() {
			return ROLEID_o;
		}

		public void setROLEID_o(BigDecimal oROLEID) {
			this.ROLEID_o = oROLEID;
		}

		public String getUSERROLE() {
			return USERROLE;
		}

		public void setUSERROLE(String USERROLE) {
			this.USERROLE = USERROLE;
		}

		public String getMsgUSERROLE() {
			return msgUSERROLE;
		}

		public void setMsgUSERROLE(String msgUSERROLE) {
			this.msgUSERROLE = msgUSERROLE;
		}

		public String getUSERROLE_o() {
			return USERROLE_o;
		}

		public void setUSERROLE_o(String oUSERROLE) {
			this.USERROLE_o = oUSERROLE;
		}

		public String getROLEDESCRIPTION() {
			return ROLEDESCRIPTION;
		}

		public void setROLEDESCRIPTION(String ROLEDESCRIPTION) {
			this.ROLEDESCRIPTION = ROLEDESCRIPTION;
		}

		public String getMsgROLEDESCRIPTION() {
			return msgROLEDESCRIPTION;
		}

		public void setMsgROLEDESCRIPTION(String msgROLEDESCRIPTION) {
			this.msgROLEDESCRIPTION = msgROLEDESCRIPTION;
		}

		public String getROLEDESCRIPTION_o() {
			return ROLEDESCRIPTION_o;
		}

		public void setROLEDESCRIPTION_o(String oROLEDESCRIPTION) {
			this.ROLEDESCRIPTION_o = oROLEDESCRIPTION;
		}

		public String getROLEHIERARCHY() {
			return ROLEHIERARCHY;
		}

		public void setROLEHIERARCHY(String ROLEHIERARCHY) {
			this.ROLEHIERARCHY = ROLEHIERARCHY;
		}

		public String getMsgROLEHIERARCHY() {
			return msgROLEHIERARCHY;
		}

		public void setMsgROLEHIERARCHY(String msgROLEHIERARCHY) {
			this.msgROLEHIERARCHY = msgROLEHIERARCHY;
		}

		public String getROLEHIERARCHY_o() {
			return ROLEHIERARCHY_o;
		}

		public void setROLEHIERARCHY_o(String oROLEHIERARCHY) {
			this.ROLEHIERARCHY_o = oROLEHIERARCHY;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {
			// Sets only the display string; an unknown name changes nothing.
			if (mrcFldName_.equals("ROLEID"))
				this.ROLEID = value;
			if (mrcFldName_.equals("USERROLE"))
				this.USERROLE = value;
			if (mrcFldName_.equals("ROLEDESCRIPTION"))
				this.ROLEDESCRIPTION = value;
			if (mrcFldName_.equals("ROLEHIERARCHY"))
				this.ROLEHIERARCHY = value;

		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("ROLEID"))
				this.ROLEID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("USERROLE"))
				this.USERROLE_o = value;
			if (mrcFldName.equals("ROLEDESCRIPTION"))
				this.ROLEDESCRIPTION_o = value;
			if (mrcFldName.equals("ROLEHIERARCHY"))
				this.ROLEHIERARCHY_o = value;
		}

		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("ROLEID"))
				return ROLEID;
			if (mrcFldName_.equals("USERROLE"))
				return USERROLE;
			if (mrcFldName_.equals("ROLEDESCRIPTION"))
				return ROLEDESCRIPTION;
			if (mrcFldName_.equals("ROLEHIERARCHY"))
				return ROLEHIERARCHY;
			// An unknown name returns the text "Not found" rather than null.
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals("ROLEID"))
				value = "" + ROLEID_o;
			if (mrcFldName_.equals("USERROLE"))
				value = "" + USERROLE_o;
			if (mrcFldName_.equals("ROLEDESCRIPTION"))
				value = "" + ROLEDESCRIPTION_o;
			if (mrcFldName_.equals("ROLEHIERARCHY"))
				value = "" + ROLEHIERARCHY_o;
			return value;

		}

		@Override
		public void setMsg(String mrcFldName_, String value) {
			// Stores a message against the named field; an unknown name is ignored.
			if (mrcFldName_.equals("ROLEID"))
				this.msgROLEID = value;
			if (mrcFldName_.equals("USERROLE"))
				this.msgUSERROLE = value;
			if (mrcFldName_.equals("ROLEDESCRIPTION"))
				this.msgROLEDESCRIPTION = value;
			if (mrcFldName_.equals("ROLEHIERARCHY"))
				this.msgROLEHIERARCHY = value;

		}

	}

	// -------------
	// Page class
	// -------------

	public class Page extends PageAttr {
		private static final long serialVersionUID = 1L;

		private String rls_ROLEID;
		private String val_ROLEID;
		private String rls_USERROLE;
		private String val_USERROLE;
		private String rls_ROLEDESCRIPTION;
		private String val_ROLEDESCRIPTION;
		private String rls_ROLEHIERARCHY;
		private String val_ROLEHIERARCHY;

		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			super();
			rls_ROLEID = "";
			val_ROLEID = "";
			rls_USERROLE = "";
			val_USERROLE = "";
			rls_ROLEDESCRIPTION = "";
			val_ROLEDESCRIPTION = "";
			rls_ROLEHIERARCHY = "";
			val_ROLEHIERARCHY = "";

			// The constructor sets the table and join settings, so a new Page is ready for query
			// building.
			setFiles();

		}

		public void setAdvSearchValues(List<AppField> fields) {
			// Copies each column's pair into the matching field of the list, so it must run after
			// the setters are called with request values.
			setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
			setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
			setSearchValue(fields, "ROLEDESCRIPTION", rls_ROLEDESCRIPTION, val_ROLEDESCRIPTION);
			setSearchValue(fields, "ROLEHIERARCHY", rls_ROLEHIERARCHY, val_ROLEHIERARCHY);
		}

		public String getRls_ROLEID() {
			return rls_ROLEID;
		}

		public void setRls_ROLEID(String rls_ROLEID) {
			this.rls_ROLEID = rls_ROLEID;
		}

		public String getVal_ROLEID() {
			return val_ROLEID;
		}

		public void setVal_ROLEID(String val_ROLEID) {
			this.val_ROLEID = val_ROLEID;
		}

		public String getRls_USERROLE() {
			return rls_USERROLE;
		}

		public void setRls_USERROLE(String rls_USERROLE) {
			this.rls_USERROLE = rls_USERROLE;
		}

		public String getVal_USERROLE() {
			return val_USERROLE;
		}

		public void setVal_USERROLE(String val_USERROLE) {
			this.val_USERROLE = val_USERROLE;
		}

		public String getRls_ROLEDESCRIPTION() {
			return rls_ROLEDESCRIPTION;
		}

		public void setRls_ROLEDESCRIPTION(String rls_ROLEDESCRIPTION) {
			this.rls_ROLEDESCRIPTION = rls_ROLEDESCRIPTION;
		}

		public String getVal_ROLEDESCRIPTION() {
			return val_ROLEDESCRIPTION;
		}

		public void setVal_ROLEDESCRIPTION(String val_ROLEDESCRIPTION) {
			this.val_ROLEDESCRIPTION = val_ROLEDESCRIPTION;
		}

		public String getRls_ROLEHIERARCHY() {
			return rls_ROLEHIERARCHY;
		}

		public void setRls_ROLEHIERARCHY(String rls_ROLEHIERARCHY) {
			this.rls_ROLEHIERARCHY = rls_ROLEHIERARCHY;
		}

		public String getVal_ROLEHIERARCHY() {
			return val_ROLEHIERARCHY;
		}

		public void setVal_ROLEHIERARCHY(String val_ROLEHIERARCHY) {
			this.val_ROLEHIERARCHY = val_ROLEHIERARCHY;
		}
		// -------------------------------
		// define Columns of table
		// -------------------------------

		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// Fields and fieldsMnt are filled in the same order, so index i in both lists
			// describes the same column; ROLEID is the single ascending key.
			fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID *AUTOSEQ", "0");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(1,"ASC",null,null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "Role", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "NE", "*BLANK", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("ROLEDESCRIPTION", 200, "  ", "B", " ", " ", 1, "", "Description", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("ROLEHIERARCHY", 100, "  ", "B", " ", " ", 1, "", "Child", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Adds to the list any fields named in logicals, which setFiles leaves empty.
			addLogicals(fields);

			return fields;
		}

		// -------------------------------
		// define files of table
		// -------------------------------
		void setFiles() {
			// A single table with alias T01 and no joins or where clauses is used.
			String sqlFile = "GARTANIA.MRCSEC6 T01";
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};

			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			this.sqlJoinType = sqlJoinType;
			// The join type stays null unless the grid config's matching_records is 1, in which
			// case it becomes " inner join".
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	} // public class Page
}
