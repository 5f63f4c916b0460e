/*
 * Serves a page that lists and maintains application-security rows, each keyed by an application
 * type and number, together with the roles tied to each row. doGet first checks the SECAPPSEC
 * right. It then builds a Page of field definitions and search criteria from the request, wraps it
 * in a PageAttrGrid, and hands off to base-class retrieval and/or maintenance according to
 * refresh, datasync, work_with and action_mode. Mapper turns result-set rows into Field objects,
 * and doCALCOBJ fills each row's role names. setVariables adds role lists, an application dropdown
 * and navigation data to the template model. afterAction writes or clears the role associations
 * once a save or delete has run.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.AppServletConfig;
import com.jaldelor.http.CalcUtil;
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
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.UserSessionPrivileges;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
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

public class M00440s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(getClass());

	/**
	 * Entry point for every request. Page, PageAttrGrid and the blank Field are built fresh per
	 * request, and only the refresh paths reuse grid state found by checkRefreshList.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
		// The right must resolve to "Y". Otherwise a message is left in the session and the user
		// is redirected to the menu before any data is read.
		boolean canManageAppSec = "Y".equals(rights.propertyHref("SECAPPSEC", "Y", "N"));
		if (!canManageAppSec) {
			session.setAttribute("msg", "User not authorized to \"Manage Application Security\"");
			response.sendRedirect("GARTANIA.MRC002?option=85");
			return;
		}	
		MenuUtil.checkMenuVersion(request);
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// This single blank Field is passed to every retrieval and maintenance call below as the
		// row template.
		Field fieldMnt = new Field();
		// refresh
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		// With refresh=1 the saved grid is re-listed as it stands. When checkRefreshList finds
		// nothing (null), the request falls through to a full rebuild.
		if (refresh == 1) {
			PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
			if (refreshAttrmnt != null) {
				doRetrieval(request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), fieldMnt);
				return;
			}
		}

		// page attrs
		Page attr = new Page();
		// Must run before setAppfieldsMnt below, because Page.appFields(), called inside, is what
		// fills attr.fieldsMnt; before that it is null.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A non-null message ends the request here, so cleanup and the end log line are skipped on
		// this path.
		if (msg != null) {
			return;
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt);
		// datasync
		int datasync = Util.getRequestParam(request, "datasync", 0);
		// Data sync answers the request by itself and returns, again without cleanup.
		if (datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, fieldMnt);
			return; // done already
		}
		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();
		// Dispatch: work_with 0 maintains only. With no action, work_with 1 maintains and then
		// lists, and any other value lists only. With an action and work_with 1, the saved grid is
		// rebuilt and reused. Any remaining case maintains only.
		if (workWith == 0) {
			doMaintainer(request, response, attrmnt, appfields, fieldMnt);
		} else if (action == null && workWith != 1) {
			doRetrieval(request, response, attrmnt, appfields, fieldMnt);
		} else if (action == null && workWith == 1) {
			doMaintainer(request, response, attrmnt, appfields, fieldMnt);
			doRetrieval(request, response, attrmnt, appfields, fieldMnt);
		} else if (action != null && workWith == 1) {
			// If no saved grid is found, nothing is rendered on this branch, but cleanup still
			// runs.
			PageAttrGrid refreshedAttrmnt = checkRefreshList(request, response);
			if (refreshedAttrmnt != null) {
				initMnt(request, refreshedAttrmnt);
				MUtil.getRequests(request, refreshedAttrmnt);
				doMaintainer(request, response, refreshedAttrmnt, appfields, fieldMnt);
				// Retrieval here uses the saved grid's own field data, while maintenance above
				// uses the freshly built appfields.
				doRetrieval(request, response, refreshedAttrmnt, refreshedAttrmnt.getAppfieldsData(), fieldMnt);
			}
		} else {
			doMaintainer(request, response, attrmnt, appfields, fieldMnt);
		}
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		// Delegates unchanged to the base class.
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	protected String skeletonMnt(PageAttrGrid attr) {
		// For this page the template name resolves to "M00440m.html".
		return _appName + "m.html";
	}

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response
	    , Map<String, Object> dataMap
	    , List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		addVariablesToInterfaceScreen(request, dataMap);
		// describe the configured application security type
		String apploc = ServerProperties.mpowerMrcjavaClasses + getVisitor(request).getSessionLib() + File.separator;
		AppServletConfig servletConfig = new AppServletConfig();
        String propnm = "Program_Options.application_security[@value]";
        String propval = servletConfig.propertyValue(apploc, propnm, "0");
		String stext = "Secure all applications";
		// Only the exact value "1" selects the opt-in wording. The default "0", or any other
		// value, reports that all applications are secured.
		if (propval.equals("1")) {
			stext = "Secure only opted-in applications";
		}
		dataMap.put("appsectype", stext);
		// The page's own values go into dataMap before the base class adds its own.
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response
	    , Map<String, Object> dataMap) {
		// Precondition: table_rows holds at least one row. An empty list throws
		// IndexOutOfBoundsException at get(0).
		List<Field> rows = (List<Field>) dataMap.get("table_rows");
		Field row = rows.get(0);
		// get application type and number
		BigDecimal appNumRaw = row.getSECAPPNUM_o();
		// intValue drops any fraction, so 12.9 becomes 12.
		Integer appNum = appNumRaw.intValue();
		// Trimmed so that a padded type such as "X  " is passed on as "X".
		String appType = row.getSECAPPTYP_o().trim();
		// get the list of roles for this application/app number
		String[] roles = MenuUtil.getRolesForAppSec(request, appType, appNum);
		// get list of all the system-registered applications
		List<Map<String, String>> appsDD = MenuUtil.getAllApplications(request);
		// remove already used apps
		List<Map<String, String>> appSecRoleMapping = MenuUtil.getAllAppSecForRole(request, null);
		// Gets the full mapping for all roles (null role) and the current type and number, so the
		// dropdown is pruned with respect to this row.
		MenuUtil.removeUsedApps(appsDD, appSecRoleMapping, appType, appNum);
		// enhance model
		dataMap.put("roles", roles);
		dataMap.put("appsDD", appsDD);
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap);
    }

	/**
	 * Shared by both setVariables overloads to add navigation settings, the application context
	 * and the quick menu to the model.
	 */
	private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
		HttpSession ses = request.getSession();
		ConditionalNav navObj = new ConditionalNav();
		String appContext = "mrcjava";
		// On cloud the context comes from the session attribute "keymrcdct". That attribute must
		// be present, or toLowerCase throws NullPointerException.
		if (CloudUtil.isCloud()) {
		    appContext = (String)ses.getAttribute("keymrcdct");
		    appContext = appContext.toLowerCase();
		}
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request, 2, null);
		dataMap.put("app_context", appContext);
		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00440s"));
	}

	// You may override them from base class.
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	// always allows the action
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Returning false here would be the way to veto an action.
		return true;
	}

	/**
	 * Writes role associations only after the base class has completed the row action, so the
	 * row's key values are final.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// update the role associations after the action completed in the base class
		List<FieldMnt> records = attrmnt.getRecords();
		// Precondition: at least one record; only the first record's keys are used.
		FieldMnt record = records.get(0);
		// get requests - existing selected roles and new roles
		String[] roles = MUtil.getParameterValues(request, "selected-roles");
		String[] newRoles = MUtil.getParameterValues(request, "new-roles");
		String appNum = record.fldValue("SECAPPNUM");
		String appType = record.fldValue("SECAPPTYP");
		// if this wasn't a delete action
		String mode = actionMode(attrmnt);
		// mode must be non-null for equals. "D" clears the associations, and every other mode
		// rewrites them from the submitted roles.
		if (!mode.equals("D")) {
			// add requested existing roles to app security
			// first generate the new roles (if any) and their unique id's
			if (newRoles!=null && newRoles.length>0) {
				String[] newRolesIDs = MenuUtil.createRoles(request, newRoles);
				// add the new roles to the existing
				roles = (String[])ArrayUtils.addAll(roles, newRolesIDs);
			}
			MenuUtil.addRolesToAppSec(request, roles, appType, appNum);
		} else {
			// on a delete action we simply remove the app-role associations
			MenuUtil.clearRolesFromAppSec(request, appType, appNum);
		}
	}

	// fills the role names of each record in action mode "I"
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// The double cast is needed because getRecords is typed as FieldMnt.
		List<Field> rows = (List<Field>) (List<?>) attrmnt.getRecords();
		String mode = actionMode(attrmnt);
		// In any mode other than "I", CALCULA001_o keeps whatever value it already has.
		if (!"I".equals(mode)) {
			return;
		}
		for (Field fld : rows) {
			StringBuilder roleNamesStr = new StringBuilder("");
			String appType = fld.getSECAPPTYP_o();
			BigDecimal appNumRaw = fld.getSECAPPNUM_o();
			// Truncated to int as in setVariables, so the lookup key matches that one.
			Integer appNum = appNumRaw.intValue();
			List<String> roleNames = MenuUtil.getRoleNamesForAppSec(request, appType, appNum);
			for (String roleName : roleNames) {
				// A separator goes only between names, so ["Admin","Clerk"] becomes "Admin, Clerk"
				// and an empty list gives "".
				if (roleNamesStr.length() > 0) {
					roleNamesStr.append(", ");
				}
				roleNamesStr.append(roleName);
			}
			fld.setCALCULA001_o(roleNamesStr.toString());
		}
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	// advanced security
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response
	   , SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response
			, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql
			, Map<String, Object> pageDataMap) throws IOException, ServletException {
	    // The default 0 renders the normal HTML page. Any other value returns the rows as JSON
	    // instead.
	    int dodata = Util.getRequestParam(request, "mobiledata", 0);
		if (dodata == 0) {
		    super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
		    return; // normal response
	    }
	    // mobile data as JSON
        List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
        Map<String, Object> mymap = new HashMap<String, Object>();
        MobileModel mm = getMobileModel();
        // A bare Object serializes as an empty JSON object under "page".
        Object obj = new Object();
        mymap.put("table_rows", rows);
        mymap.put("page", obj);
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
        mymap.put("model", mm);
        // With no rows, "row" is an empty string rather than an object.
        if (rows.size() > 0 ) {
            mymap.put("row", rows.get(0));
        } else {
            mymap.put("row", "");
        }
        // serializeNulls keeps null fields in the output as explicit nulls, not dropped keys.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
	}
	
    public MobileModel getMobileModel() {
        MobileModel mm = new MobileModel();
        // fields and fieldTypes are parallel by index, so SECAPPNUM pairs with NUMERIC.
        String[] fields = {"SECAPPTYP", "SECAPPNUM", "CALCULA001"};
        String[] fieldTypes = {"TEXT", "NUMERIC", "TEXT"};
        // Keys and sort follow the same key order as Page.appFields: type first, then number.
        String[] keys = {"SECAPPTYP", "SECAPPNUM"};
        String[] sort = {"SECAPPTYP ASC", "SECAPPNUM ASC"};
        String autoseq = "false";
        mm.setModel("GARTANIA_M00440s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
        return mm;
    }

	public void initApplicationAttributes() {
		_appName = "M00440";
		_appNumber = 440;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";

		// Mapper is an inner class, so it is created here with this servlet as its outer instance.
		_query		 = new DbQuery(new Mapper());
		// Session keys include library and app name, so "grid_sqlstmt" + "GARTANIA" + "M00440" gives
		// "grid_sqlstmtMRCPSM00440".
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
	}

	/**
	 * @return appfields 
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Reads the relation and value for each search field, with a default of "". It also copies
		// each field's plain request value onto the AppField.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_SECAPPTYP(getRequestParam(req, "rls_SECAPPTYP", ""));
		attr.setVal_SECAPPTYP(getRequestParam(req, "val_SECAPPTYP", ""));
		attr.setRls_SECAPPNUM(getRequestParam(req, "rls_SECAPPNUM", ""));
		attr.setVal_SECAPPNUM(getRequestParam(req, "val_SECAPPNUM", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

		// Must follow the six setters, because setAdvSearchValues reads those fields.
		attr.setAdvSearchValues(appfields);
		// maintainer display
    	for (Iterator<AppField> iter=appfields.iterator(); iter.hasNext();) {
    		AppField fld = iter.next();
            // A field whose parameter is absent gets null.
            fld.value = getRequestParam(req, fld.realName(), null);
 		}
		return appfields;
	}

	// CALCULATE
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows
			, List<AppField> appfields) {
		String CALCULA001;

		// The Roles column's expression is empty here, so each row's CALCULA001_o is set from
		// htmlChar of an empty string. Role names are filled by doCALCOBJ.
		CalcUtil util = new CalcUtil();
       	for (Iterator<FieldMnt> iter=rows.iterator(); iter.hasNext();) {
           Field row = (Field)iter.next();
           CALCULA001 = "";
           row.setCALCULA001_o(util.htmlChar(CALCULA001));
           CALCULA001 = "";
           row.setCALCULA001_o(util.htmlChar(CALCULA001));
       	}
    }
	
 	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
	    // Passes the field list and statement to CalcSystemValue.setCalcInSqlObj.
	    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// Converts each raw _o value into its display string through the field's format in
		// appfields, then trims trailing blanks.
		FormatNumber fmt = new NumberFormat();
       	for (Iterator<FieldMnt> iter=rows.iterator(); iter.hasNext();) {
           Field row = (Field)iter.next();
           row.setSECAPPTYP(MntUtil.trimRight(fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields)));
           row.setSECAPPNUM(MntUtil.trimRight(fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields)));
           row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)));
      	}
    }

	// gets as it is without format.
	String fieldValue(String name, Field row) {
	   if (name.equals("SECAPPTYP")) return row.getSECAPPTYP();
	   if (name.equals("SECAPPNUM")) return row.getSECAPPNUM();
	   if (name.equals("CALCULA001")) return row.getCALCULA001();
	   // Unknown names are logged and yield an empty string instead of an error.
	   log.info("no such fld: " + name + " in retrieval. return blank.");
	   return "";
	}

	class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Only columns 1 (type) and 2 (number) are read. CALCULA001 stays empty until
			// doCALCOBJ fills it.
			Field row = new Field();
			row.setSECAPPTYP_o(mntutil.checkNull(rs.getString(1)));
			row.setSECAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(2)));
			return row;
		}
	}

	/**
	 * One grid row. Each column has a display string, a message, and a raw _o value; the raw value
	 * of SECAPPNUM is a BigDecimal.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private static final long serialVersionUID = 1L;
		private String SECAPPTYP = "", msgSECAPPTYP = "", SECAPPTYP_o = "";
		/**
		 * SECAPPNUM_o starts at 0, so intValue on an unmapped row gives 0 rather than throwing.
		 */
		private String SECAPPNUM = "", msgSECAPPNUM = ""; private BigDecimal SECAPPNUM_o = new BigDecimal(0);
		private String CALCULA001 = "", msgCALCULA001 = "", CALCULA001_o = "";

		public String getSECAPPTYP() { return SECAPPTYP; }
		public void setSECAPPTYP(String value) { this.SECAPPTYP = value; }
		public String getMsgSECAPPTYP() { return msgSECAPPTYP; }
		public void setMsgSECAPPTYP(String value) { this.msgSECAPPTYP = value; }
		public String getSECAPPTYP_o() { return SECAPPTYP_o; }
		public void setSECAPPTYP_o(String value) { this.SECAPPTYP_o = value; }
		public String getSECAPPNUM() { return SECAPPNUM; }
		public void setSECAPPNUM(String value) { this.SECAPPNUM = value; }
		public String getMsgSECAPPNUM() { return msgSECAPPNUM; }
		public void setMsgSECAPPNUM(String value) { this.msgSECAPPNUM = value; }
		public BigDecimal getSECAPPNUM_o() { return SECAPPNUM_o; }
		public void setSECAPPNUM_o(BigDecimal value) { this.SECAPPNUM_o = value; }
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value) { this.CALCULA001 = value; }
		public String getMsgCALCULA001() { return msgCALCULA001; }
		public void setMsgCALCULA001(String value) { this.msgCALCULA001 = value; }
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String value) { this.CALCULA001_o = value; }

		@Override
		public void setValue(String mrcFldName_, String value) {
			// Separate ifs are used, but the names are distinct, so at most one matches; an
			// unknown name is ignored silently.
			if (mrcFldName_.equals("SECAPPTYP")) SECAPPTYP = value;
			if (mrcFldName_.equals("SECAPPNUM")) SECAPPNUM = value;
			if (mrcFldName_.equals("CALCULA001")) CALCULA001 = value;
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("SECAPPTYP")) SECAPPTYP_o = value;
			// The number column is the only one converted from text, through MUtil.stringToNumber.
			if (mrcFldName.equals("SECAPPNUM")) SECAPPNUM_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("CALCULA001")) CALCULA001_o = value;
		}

		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("SECAPPTYP")) return SECAPPTYP;
			if (mrcFldName_.equals("SECAPPNUM")) return SECAPPNUM;
			if (mrcFldName_.equals("CALCULA001")) return CALCULA001;
			// Unknown names return the literal text "Not found", which callers receive as a value.
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";

			if (mrcFldName_.equals("SECAPPTYP")) value = "" + this.SECAPPTYP_o;
			// String concatenation uses BigDecimal.toString, so 440 becomes "440".
			if (mrcFldName_.equals("SECAPPNUM")) value = "" + this.SECAPPNUM_o;
			if (mrcFldName_.equals("CALCULA001")) value = "" + this.CALCULA001_o;
			return value;
		}

		@Override
        public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("SECAPPTYP")) msgSECAPPTYP = value;
			if (mrcFldName_.equals("SECAPPNUM")) msgSECAPPNUM = value;
			if (mrcFldName_.equals("CALCULA001")) msgCALCULA001 = value;
		}
	} //Field class

	/**
	 * A non-static inner class, so setFiles can read the servlet's _appConfigGrid.
	 */
	public class Page extends com.jaldelor.model.PageAttr {
		private static final long serialVersionUID = 1L;
		private String rls_SECAPPTYP = "";
		private String val_SECAPPTYP = "";
		private String rls_SECAPPNUM = "";
		private String val_SECAPPNUM = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		/**
		 * Stays null until appFields() runs, and is rebuilt on each call.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			// The table definition is set at construction, so it exists before any query is built.
			setFiles();
		}
		public void setAdvSearchValues(List<AppField> fields) {
			// Each column receives its own relation/value pair read from the request.
			setSearchValue(fields, "SECAPPTYP", rls_SECAPPTYP, val_SECAPPTYP);
			setSearchValue(fields, "SECAPPNUM", rls_SECAPPNUM, val_SECAPPNUM);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
		}
		//getter/setter
		public String getRls_SECAPPTYP() { return this.rls_SECAPPTYP; }
		public void setRls_SECAPPTYP(String rls) { this.rls_SECAPPTYP = rls; }
		public String getVal_SECAPPTYP() { return this.val_SECAPPTYP; }
		public void setVal_SECAPPTYP(String val) { this.val_SECAPPTYP = val; }
		public String getRls_SECAPPNUM() { return this.rls_SECAPPNUM; }
		public void setRls_SECAPPNUM(String rls) { this.rls_SECAPPNUM = rls; }
		public String getVal_SECAPPNUM() { return this.val_SECAPPNUM; }
		public void setVal_SECAPPNUM(String val) { this.val_SECAPPNUM = val; }
		public String getRls_CALCULA001() { return this.rls_CALCULA001; }
		public void setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls; }
		public String getVal_CALCULA001() { return this.val_CALCULA001; }
		public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val; }

		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			// SECAPPTYP key
			fld = new AppField("SECAPPTYP", 1, "  ", "B", " ", " ", 1, "", "Application Type", "" );
			fldMnt = new AppFieldMnt(fld);
			// Key positions 1 and 2, both ascending, give the type-then-number ordering used for
			// sorting.
			fld.setKey(1, "ASC", null, null);
			// The two key fields carry the check pairs NE *BLANK and GT 0. The calculated Roles
			// column gets no such check.
			fldMnt.setMntAttr("", true, "NE", "*BLANK", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// SECAPPNUM key, numeric
			fld = new AppField("SECAPPNUM", 5, "00", "B", " ", " ", 1, "", "Application Number", "####" );
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "GT", "0", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// CALCULA001 calculated
			fld = new AppField("CALCULA001", 999, "  ", "O", " ", " ", 0, "", "Roles", "" );
			fldMnt = new AppFieldMnt(fld);
			// Marks Roles as a regular calculated column rather than a table column.
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// logicals
			addLogicals(fields);
			return fields;
		} //appFields

		void setFiles() {
			// A single table with the alias T01, with no joins or fixed where clauses.
			String sqlFile = "GARTANIA.MRCSEC4 T01";
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere = null;

			this.sqlFiles = new ArrayList<String>();
			this.sqlFiles.add(0, sqlFile);
			this.sqlJoinType = sqlJoinType;
			// The join type becomes inner join only when matching_records is 1; otherwise it stays
			// null.
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;

			this.logicals = logicals;
			this.logicalFields = logicalFields;
		} //setFiles

	} // Page class

}
