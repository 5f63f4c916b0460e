/*
 * Serves the grid for maintaining menu option rows held in table GARTANIA.MRCSEC2, and keeps the
 * roles linked to each option in step. doGet checks the user's menu rights, reads search filters
 * and field values from the request into a Page, and then routes the request by its refresh,
 * datasync, work_with and action_mode values to the inherited retrieval and maintenance steps.
 * Page describes the eleven columns and the source table, Mapper turns each result row into a
 * Field holding raw values, and formatResult derives the display strings from them. The overridden
 * hooks add navigation, group and role data to the template map, write role links after each add,
 * change or delete, and return JSON instead of HTML when mobiledata is set.
 */
package GARTANIA;

import GARTANIA.extobj.ExtObjMenu;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCSEC2;

import org.apache.commons.lang.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00420s extends MaintainerServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * The logger is keyed by getClass(), so a subclass logs under its own class name, not this
	 * one.
	 */
	private Logger log = LogManager.getLogger(getClass());

	
	/**
	 * Entry point for every request. Control ends early, with no call to cleanup, at the rights
	 * check, at the form check on add, on a refresh that finds a stored grid, on a non-null
	 * message from getRequests, and on a data sync; every other path reaches cleanup.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{

		/*
		 * User security.
		 */
		HttpSession session = request.getSession();
		// The session must hold a UserSessionPrivileges under "user_rights"; rights.propertyHref
		// is called on it with no null check.
		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
		// Only an exact "Y" for the SECOPTIONS property grants access; any other answer counts as
		// a refusal.
		boolean canManageMenu = "Y".equals(rights.propertyHref("SECOPTIONS", "Y", "N"));
		if (!canManageMenu)
		{
			// The message goes into the session because the redirect that follows starts a new
			// request, so a request attribute would not reach the next page.
			session.setAttribute("msg", "User not authorized to \"Manage Menu Options\"");
			response.sendRedirect("GARTANIA.MRC002?option=85");
			return;
		}
		
		//check version of the menu.
		MenuUtil.checkMenuVersion(request);
		
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Read with an empty-string default so that the equals call below works when the parameter
		// is absent; the later read of the same parameter uses null instead to tell display from
		// action.
		String mode = Util.getRequestParam(request, "action_mode", "");
		String importString = Util.getRequestParam(request, "importSelector", "");
		// Runs only when an add is submitted with importSelector set to "form". A non-null result
		// from mrcsec stops the request and returns its error text wrapped in a form element as an
		// AJAX reply; a null result lets the add go on.
		if (mode.equals("add") && "form".equals(importString))		//add form
		{
			ExtObjMenu obj = new ExtObjMenu();
			MRCSEC2 sec2 = obj.mrcsec(request);
			if (sec2!=null)
			{
				GARTANIABaseServlet.sendAjaxText(request, response, "<form>" + sec2.error + "</form>");
				return;
			}
		}

		
		// Passed as the blank template row to every retrieval and maintenance call below.
		Field blankField = new Field();

		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		if (refresh == 1)
		{
			// A refresh reuses the grid that checkRefreshList returns, together with the field
			// list stored in it; when it returns null the request falls through and builds a new
			// page.
			PageAttrGrid refreshGrid = checkRefreshList(request, response);
			if (refreshGrid != null)
			{
				doRetrieval(request, response, refreshGrid, 
						refreshGrid.getAppfieldsData(), blankField);
				return;
			}
		}

		Page page = new Page();

		
		// Must run before page.fieldsMnt is read below, because Page.appFields, called inside it,
		// is what fills that list.
		List<AppField> appfields = applyRequestsToAppfields(request, response, page);

		String msg = getRequests(request, response, page);
		if (msg != null)
		{
			return;
		}

		// The grid wraps the page just built; initMnt and MUtil.getRequests then load its
		// work_with and other settings from the request, and the branches below read those
		// settings.
		PageAttrGrid grid = new PageAttrGrid(page);
		grid.setFieldMntBlank(new Field());
		initMnt(request, grid);
		grid.setAppfieldsMnt(page.fieldsMnt);
		grid.setAppfieldsData(appfields);
		MUtil.getRequests(request, grid);

		int datasync = Util.getRequestParam(request, "datasync", 0);
		if (datasync == 1)
		{
			doDataSync(request, response, grid, appfields, blankField);
			return;
		}

		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = grid.getWork_with();

		// Routing, traced case by case: work_with 0 always maintains; no action with work_with
		// other than 1 only retrieves; no action with work_with 1 maintains and then retrieves; an
		// action with work_with 1 runs both on the refresh grid, and runs neither when
		// checkRefreshList returns null; an action with any other nonzero work_with only
		// maintains.
		if (workWith == 0)
		{
			doMaintainer(request, response, grid, appfields, blankField);
		}
		else
		{
			if (action == null && workWith != 1)
			{
				doRetrieval(request, response, grid, appfields, blankField);
			}
			else
			{
				if (action == null && workWith == 1)
				{
					doMaintainer(request, response, grid, appfields, blankField);
					doRetrieval(request, response, grid, appfields, blankField);
				}
				else
				{
					if (action != null && workWith == 1)
					{
						// The grid built from this request is set aside here in favour of the
						// stored one, so the maintenance and the list shown afterwards both work
						// on the same grid.
						PageAttrGrid refreshGrid = checkRefreshList(request,
								response);
						if (refreshGrid != null)
						{
							//
							// The page attributes have to be
							// re-initialized.
							//
							initMnt(request, refreshGrid);
							MUtil.getRequests(request, refreshGrid);

							doMaintainer(request, response, refreshGrid,
									appfields, blankField);
							doRetrieval(request, response, refreshGrid,
									refreshGrid.getAppfieldsData(), blankField);
						}
					}
					else
					{
						doMaintainer(request, response, grid, appfields,
								blankField);
					}
				}
			}
		}

		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}

	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException
	{
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException
	{
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	
	/**
	 * The template name comes from the application name, so with _appName set to "M00420" in
	 * initApplicationAttributes this returns "M00420m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr)
	{
		String userSkeleton = _appName + "m.html";

		return userSkeleton;
	}

	
	/**
	 * Screen variables are added before the superclass fills the map, so any key the superclass
	 * also writes ends with the superclass value.
	 */
	@Override
	protected void setVariables(HttpServletRequest request, 
			HttpServletResponse response,
			Map<String, Object> dataMap, 
			List<AppField> appfields, 
			PageAttr attr, 
			SqlStatement sqlstmt)
	{
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}

	
	@Override
	protected void setVariables(HttpServletRequest request, 
			HttpServletResponse response,
			Map<String, Object> dataMap)
	{
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap);
	}


	
	/**
	 * Fills the template map with the navigation settings, the application context, the quick menu
	 * and the group and role data. The map must already hold "table_rows" as a list of Field rows
	 * when this runs, since every branch reads those rows.
	 */
	@SuppressWarnings("unchecked")
	private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
		HttpSession ses = request.getSession();
		ConditionalNav navObj = new ConditionalNav();
		// "mrcjava" is kept unless CloudUtil.isCloud() is true; in that case the session attribute
		// "keymrcdct" is read and lower-cased.
		String appContext = "mrcjava";
		if (CloudUtil.isCloud()) {
			appContext = (String) ses.getAttribute("keymrcdct");
			appContext = appContext.toLowerCase();
		}
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request, 2, null);
		dataMap.put("app_context", appContext);

		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00420s"));
		List<Field> rows = (List<Field>)dataMap.get("table_rows");
		
		List<Integer> groupIDs = null;
		List<String> menuOptionIDs = null;
		Map<String, String> groups = new HashMap<>();
		String actionMode = MUtil.getRequestParam(request, "action_mode", null);
		// A null action_mode means a plain list display: the roles and groups for every row shown
		// are gathered; otherwise only the first row's option is looked up.
		if(actionMode == null) { // Display
			groupIDs = new ArrayList<>();
			menuOptionIDs = new ArrayList<>();
			// For a row whose raw option ID is "MENU1   " with raw group ID 3, this adds "MENU1"
			// to the option list and 3 to the group list. intValue drops any fraction, so a group
			// ID of 3.9 would become 3.
			for(Field fld : rows) {
				BigDecimal groupIDRaw = fld.getGROUPID_o();
				Integer groupID = groupIDRaw.intValue();
				menuOptionIDs.add(fld.getOPTID_o().trim());
				if(groups.containsKey(Integer.toString(groupID, 10))) {
					// already in list
					continue;
				} else {
					groupIDs.add(groupID);
				}
			}
			dataMap.put("menuOptionRoles", MenuUtil.getAllMenuOptionRoleNames(request, menuOptionIDs));
		} else { // Workwith: uses the first record
			// In work-with mode the roles are fetched for the first row's raw option ID, passed
			// untrimmed, and groupIDs stays null for the menuGroups call below.
			Field fld = rows.get(0);
			dataMap.put("roles", MenuUtil.getAllMenuOptionRoles(request, fld.getOPTID_o()));
		}
		// Runs in both modes, so menuGroups is always put into the map: in display mode from the
		// collected IDs, in work-with mode with a null list.
		dataMap.put("menuGroups", MenuUtil.getGroupDisplayHierarchy(request, groupIDs));
	}


	/**
	 * Empty body, so this screen adds no step of its own at this point; the same holds for the
	 * edit, calculation, read and record-security hooks that follow.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
	{
		
	}

	
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs)
	{

		
	}

	
	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs)
	{

		
	}

	
	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs)
	{

		
	}

	
	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs)
	{

		
	}

	
	protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt)
	{
		/*
		 * Use this when there's a need to do something before any actions are performed.
		 */
	}

	
	/**
	 * Returns true on every call; no condition in this screen blocks an action.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt)
	{
		return true;
	}

	
	
	/**
	 * Links roles to the option after an add, change or delete. The option ID comes from the first
	 * record's display value through fldValue, not from its raw value, so the records list must
	 * hold at least that one record.
	 */
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt)
	{
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt record = records.get(0);

		/*
		 * Check if Roles were added for the Menu Option ID
		 */
		String[] roles = MUtil.getParameterValues(request, "selected-roles");
		String[] newRoles = MUtil.getParameterValues(request, "new-roles");
		String menuOptionID = record.fldValue("OPTID");

		String mode = actionMode(attrmnt);

		// Every mode but "D" writes role links; a delete only clears them, and in that case the
		// selected and new role parameters are ignored.
		if(!mode.equals("D")) { // anything but a delete
			/*
			 * Create new roles if appropriate and add them to the role array,
			 * then feed them all into the MenuUtil class.
			 */
			if(newRoles != null && newRoles.length > 0) { // new roles were created
				// The new role names are created first so that their IDs can join the selected
				// ones; for example, selected roles "3" and "5" plus one new role given ID "9"
				// become "3","5","9" in one call to addRolesToMenuOption. ArrayUtils.addAll
				// returns a copy of the other array when either argument is null.
				String[] newRolesIDs = MenuUtil.createRoles(request, newRoles);
				roles = (String[]) ArrayUtils.addAll(roles, newRolesIDs); 
			}
			// Also runs when no new roles were posted, so a change with roles still passes the
			// selected array alone.
			MenuUtil.addRolesToMenuOption(request, roles, menuOptionID);
		} else { // Deletes
			MenuUtil.clearRolesFromMenuOption(request, menuOptionID);
		}

	}

	
	
	
	
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
		
	}

	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
		
	}

	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
		
	}

	
	/**
	 * Leaves the normal page output untouched unless mobiledata is nonzero; in that case it writes
	 * one JSON object holding all rows, the first row as "row" (or an empty string when there are
	 * none), an empty page object, the menu URL and the mobile model.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException
	{
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 0)
		{
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}

		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();

		MobileModel mm = getMobileModel();
		String jsondata = null;
		Object pageObj = new Object();

		mymap.put("table_rows", rows);
		mymap.put("page", pageObj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		
		mymap.put("model", mm);
		if (rows.size() > 0)
			mymap.put("row", (FieldMnt) rows.get(0));
		else
			mymap.put("row", "");
		// serializeNulls makes Gson write fields whose value is null as JSON null instead of
		// leaving them out.
		Gson gson = new GsonBuilder().serializeNulls().create();

		jsondata = gson.toJson(mymap);

		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(jsondata);
	}

	/**
	 * Describes the grid to the mobile client. fields and fieldTypes are parallel arrays in the
	 * same order as the Mapper columns; the two NUMERIC entries, OPTSEQ and GROUPID, are the
	 * columns held as BigDecimal. Any column added here must be added at the same index in both
	 * arrays.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();

		String[] fields = { "OPTID", "OPTURL","OPTDESC", "OPTSEQ","OPTIMAGE", "OPTTITLE","OPTCLASS", "GROUPID","OPTFA", "OPTLINK","OPTLONGDESC" };
		String[] fieldTypes = { "TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT" };
		String[] keys = { "OPTID" };
		String[] sort = { "OPTID ASC" };
		// Passed as the text "false", not a boolean.
		String autoseq = "false";

		mm.setModel("GARTANIA_M00420s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);

		return mm;
	}

	/**
	 * Sets the names that the session keys and the template are built from; with these values
	 * sessionKeyForGridStmt is "grid_sqlstmtGARTANIAM00420" and seskeyAttr is
	 * ConstMnt.SES_RECORDS_PRX followed by "attrGARTANIAM00420".
	 */
	@Override
	public void initApplicationAttributes()
	{
		_appName = "M00420";
		_appNumber = 420;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";
		// Every row the query reads passes through Mapper, so its column order must match the Page
		// field list.
		_query = new DbQuery(new Mapper());

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<String>();
	}

	/**
	 * Builds the field list for this request and fills in the search filters and field values from
	 * the request parameters.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr)
	{
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Each column has an rls_ and a val_ parameter, both defaulting to an empty string when
		// absent; they must all be set before setAdvSearchValues copies them into the field list.
		attr.setRls_OPTID(getRequestParam(req, "rls_OPTID", ""));
		attr.setVal_OPTID(getRequestParam(req, "val_OPTID", ""));
		attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
		attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));
		attr.setRls_OPTDESC(getRequestParam(req, "rls_OPTDESC", ""));
		attr.setVal_OPTDESC(getRequestParam(req, "val_OPTDESC", ""));
		attr.setRls_OPTSEQ(getRequestParam(req, "rls_OPTSEQ", ""));
		attr.setVal_OPTSEQ(getRequestParam(req, "val_OPTSEQ", ""));
		attr.setRls_OPTIMAGE(getRequestParam(req, "rls_OPTIMAGE", ""));
		attr.setVal_OPTIMAGE(getRequestParam(req, "val_OPTIMAGE", ""));
		attr.setRls_OPTTITLE(getRequestParam(req, "rls_OPTTITLE", ""));
		attr.setVal_OPTTITLE(getRequestParam(req, "val_OPTTITLE", ""));
		attr.setRls_OPTCLASS(getRequestParam(req, "rls_OPTCLASS", ""));
		attr.setVal_OPTCLASS(getRequestParam(req, "val_OPTCLASS", ""));
		attr.setRls_GROUPID(getRequestParam(req, "rls_GROUPID", ""));
		attr.setVal_GROUPID(getRequestParam(req, "val_GROUPID", ""));
		attr.setRls_OPTFA(getRequestParam(req, "rls_OPTFA", ""));
		attr.setVal_OPTFA(getRequestParam(req, "val_OPTFA", ""));
		attr.setRls_OPTLINK(getRequestParam(req, "rls_OPTLINK", ""));
		attr.setVal_OPTLINK(getRequestParam(req, "val_OPTLINK", ""));
		attr.setRls_OPTLONGDESC(getRequestParam(req, "rls_OPTLONGDESC", ""));
		attr.setVal_OPTLONGDESC(getRequestParam(req, "val_OPTLONGDESC", ""));
		attr.setAdvSearchValues(appfields);

		Iterator<AppField> iter = appfields.iterator();

		// A field whose parameter is absent gets a null value, not an empty string, so later steps
		// can tell a missing entry from an empty one.
		while (iter.hasNext())
		{
			AppField fld = iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
		
	}

	/**
	 * Hands the calculated-value definitions in the field list to the SQL statement through
	 * CalcSystemValue.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * For each row, takes the raw value of each of the eleven columns, formats it through
	 * NumberFormat by column name and field list, trims trailing spaces, and stores the result as
	 * that column's display value. Each row must be a Field, as produced by Mapper, or the cast
	 * fails.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();

		while (iter.hasNext())
		{
			Field row = (Field) iter.next();
			row.setOPTID(MntUtil.trimRight(fmt.format(row.getOPTID_o(), "OPTID", appfields)));
			row.setOPTURL(MntUtil.trimRight(fmt.format(row.getOPTURL_o(), "OPTURL", appfields)));
			row.setOPTDESC(MntUtil.trimRight(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields)));
			row.setOPTSEQ(MntUtil.trimRight(fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields)));
			row.setOPTIMAGE(MntUtil.trimRight(fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields)));
			row.setOPTTITLE(MntUtil.trimRight(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields)));
			row.setOPTCLASS(MntUtil.trimRight(fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields)));
			row.setGROUPID(MntUtil.trimRight(fmt.format(row.getGROUPID_o(), "GROUPID", appfields)));
			row.setOPTFA(MntUtil.trimRight(fmt.format(row.getOPTFA_o(), "OPTFA", appfields)));
			row.setOPTLINK(MntUtil.trimRight(fmt.format(row.getOPTLINK_o(), "OPTLINK", appfields)));
			row.setOPTLONGDESC(MntUtil.trimRight(fmt.format(row.getOPTLONGDESC_o(), "OPTLONGDESC", appfields)));
		}
	}

	/**
	 * Returns a row's display value by exact, case-sensitive column name; an unknown name is
	 * logged and gives "", where Field.fldValue gives "Not found" for the same case.
	 */
	@SuppressWarnings("unused")
	String fieldValue(String name, Field row)
	{

		if (name.equals("OPTID"))
			return row.getOPTID();

		if (name.equals("OPTURL"))
			return row.getOPTURL();

		if (name.equals("OPTDESC"))
			return row.getOPTDESC();

		if (name.equals("OPTSEQ"))
			return row.getOPTSEQ();

		if (name.equals("OPTIMAGE"))
			return row.getOPTIMAGE();

		if (name.equals("OPTTITLE"))
			return row.getOPTTITLE();

		if (name.equals("OPTCLASS"))
			return row.getOPTCLASS();

		if (name.equals("GROUPID"))
			return row.getGROUPID();

		if (name.equals("OPTFA"))
			return row.getOPTFA();

		if (name.equals("OPTLINK"))
			return row.getOPTLINK();

		if (name.equals("OPTLONGDESC"))
			return row.getOPTLONGDESC();

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Reads one result row by column position into a new Field, filling only the raw values;
	 * display values stay empty until formatResult runs. Positions 4 and 8 are read as BigDecimal
	 * to match the numeric columns.
	 */
	class Mapper extends ResultMapper
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();

			row.setOPTID_o(mntutil.checkNull(rs.getString(1)));
			row.setOPTURL_o(mntutil.checkNull(rs.getString(2)));
			row.setOPTDESC_o(mntutil.checkNull(rs.getString(3)));
			row.setOPTSEQ_o(mntutil.checkNull(rs.getBigDecimal(4)));
			row.setOPTIMAGE_o(mntutil.checkNull(rs.getString(5)));
			row.setOPTTITLE_o(mntutil.checkNull(rs.getString(6)));
			row.setOPTCLASS_o(mntutil.checkNull(rs.getString(7)));
			row.setGROUPID_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setOPTFA_o(mntutil.checkNull(rs.getString(9)));
			row.setOPTLINK_o(mntutil.checkNull(rs.getString(10)));
			row.setOPTLONGDESC_o(mntutil.checkNull(rs.getString(11)));

			return row;
		}
	}

	/**
	 * The fields.
	 */

	public static class Field extends FieldMnt implements Cloneable
	{
		/**
		 * Holds three values per column: the display text, a message for that column, and the raw
		 * value as read from the database. Raw values are strings except OPTSEQ_o and GROUPID_o,
		 * which are BigDecimal and start at zero; all others start empty.
		 */
		private static final long serialVersionUID = 1L;

		private String OPTID = "";
		private String msgOPTID = "";
		private String OPTID_o = "";

		private String OPTURL = "";
		private String msgOPTURL = "";
		private String OPTURL_o = "";

		private String OPTDESC = "";
		private String msgOPTDESC = "";
		private String OPTDESC_o = "";

		private String OPTSEQ = "";
		private String msgOPTSEQ = "";
		private BigDecimal OPTSEQ_o = new BigDecimal(0);

		private String OPTIMAGE = "";
		private String msgOPTIMAGE = "";
		private String OPTIMAGE_o = "";

		private String OPTTITLE = "";
		private String msgOPTTITLE = "";
		private String OPTTITLE_o = "";

		private String OPTCLASS = "";
		private String msgOPTCLASS = "";
		private String OPTCLASS_o = "";

		private String GROUPID = "";
		private String msgGROUPID = "";
		private BigDecimal GROUPID_o = new BigDecimal(0);

		private String OPTFA = "";
		private String msgOPTFA = "";
		private String OPTFA_o = "";

		private String OPTLINK = "";
		private String msgOPTLINK = "";
		private String OPTLINK_o = "";

		private String OPTLONGDESC = "";
		private String msgOPTLONGDESC = "";
		private String OPTLONGDESC_o = "";

		public String getOPTID()
		{
			return OPTID;
		}

		public void setOPTID(String _value)
		{
			OPTID = _value;
		}

		public String getMsgOPTID()
		{
			return msgOPTID;
		}

		public void setMsgOPTID(String _value)
		{
			msgOPTID = _value;
		}

		public String getOPTID_o()
		{
			return OPTID_o;
		}

		public void setOPTID_o(String _value)
		{
			OPTID_o = _value;
		}

		public String getOPTURL()
		{
			return OPTURL;
		}

		public void setOPTURL(String _value)
		{
			OPTURL = _value;
		}

		public String getMsgOPTURL()
		{
			return msgOPTURL;
		}

		public void setMsgOPTURL(String _value)
		{
			msgOPTURL = _value;
		}

		public String getOPTURL_o()
		{
			return OPTURL_o;
		}

		public void setOPTURL_o(String _value)
		{
			OPTURL_o = _value;
		}

		public String getOPTDESC()
		{
			return OPTDESC;
		}

		public void setOPTDESC(String _value)
		{
			OPTDESC = _value;
		}

		public String getMsgOPTDESC()
		{
			return msgOPTDESC;
		}

		public void setMsgOPTDESC(String _value)
		{
			msgOPTDESC = _value;
		}

		public String getOPTDESC_o()
		{
			return OPTDESC_o;
		}

		public void setOPTDESC_o(String _value)
		{
			OPTDESC_o = _value;
		}

		public String getOPTSEQ()
		{
			return OPTSEQ;
		}

		public void setOPTSEQ(String _value)
		{
			OPTSEQ = _value;
		}

		public String getMsgOPTSEQ()
		{
			return msgOPTSEQ;
		}

		public void setMsgOPTSEQ(String _value)
		{
			msgOPTSEQ = _value;
		}

		public BigDecimal getOPTSEQ_o()
		{
			return OPTSEQ_o;
		}

		public void setOPTSEQ_o(BigDecimal _value)
		{
			OPTSEQ_o = _value;
		}

		public String getOPTIMAGE()
		{
			return OPTIMAGE;
		}

		public void setOPTIMAGE(String _value)
		{
			OPTIMAGE = _value;
		}

		public String getMsgOPTIMAGE()
		{
			return msgOPTIMAGE;
		}

		public void setMsgOPTIMAGE(String _value)
		{
			msgOPTIMAGE = _value;
		}

		public String getOPTIMAGE_o()
		{
			return OPTIMAGE_o;
		}

		public void setOPTIMAGE_o(String _value)
		{
			OPTIMAGE_o = _value;
		}

		public String getOPTTITLE()
		{
			return OPTTITLE;
		}

		public void setOPTTITLE(String _value)
		{
			OPTTITLE = _value;
		}

		public String getMsgOPTTITLE()
		{
			return msgOPTTITLE;
		}

		public void setMsgOPTTITLE(String _value)
		{
			msgOPTTITLE = _value;
		}

		public String getOPTTITLE_o()
		{
			return OPTTITLE_o;
		}

		public void setOPTTITLE_o(String _value)
		{
			OPTTITLE_o = _value;
		}

		public String getOPTCLASS()
		{
			return OPTCLASS;
		}

		public void setOPTCLASS(String _value)
		{
			OPTCLASS = _value;
		}

		public String getMsgOPTCLASS()
		{
			return msgOPTCLASS;
		}

		public void setMsgOPTCLASS(String _value)
		{
			msgOPTCLASS = _value;
		}

		public String getOPTCLASS_o()
		{
			return OPTCLASS_o;
		}

		public void setOPTCLASS_o(String _value)
		{
			OPTCLASS_o = _value;
		}

		public String getGROUPID()
		{
			return GROUPID;
		}

		public void setGROUPID(String _value)
		{
			GROUPID = _value;
		}

		public String getMsgGROUPID()
		{
			return msgGROUPID;
		}

		public void setMsgGROUPID(String _value)
		{
			msgGROUPID = _value;
		}

		public BigDecimal getGROUPID_o()
		{
			return GROUPID_o;
		}

		public void setGROUPID_o(BigDecimal _value)
		{
			GROUPID_o = _value;
		}

		public String getOPTFA()
		{
			return OPTFA;
		}

		public void setOPTFA(String _value)
		{
			OPTFA = _value;
		}

		public String getMsgOPTFA()
		{
			return msgOPTFA;
		}

		public void setMsgOPTFA(String _value)
		{
			msgOPTFA = _value;
		}

		public String getOPTFA_o()
		{
			return OPTFA_o;
		}

		public void setOPTFA_o(String _value)
		{
			OPTFA_o = _value;
		}

		public String getOPTLINK()
		{
			return OPTLINK;
		}

		public void setOPTLINK(String _value)
		{
			OPTLINK = _value;
		}

		public String getMsgOPTLINK()
		{
			return msgOPTLINK;
		}

		public void setMsgOPTLINK(String _value)
		{
			msgOPTLINK = _value;
		}

		public String getOPTLINK_o()
		{
			return OPTLINK_o;
		}

		public void setOPTLINK_o(String _value)
		{
			OPTLINK_o = _value;
		}

		public String getOPTLONGDESC()
		{
			return OPTLONGDESC;
		}

		public void setOPTLONGDESC(String _value)
		{
			OPTLONGDESC = _value;
		}

		public String getMsgOPTLONGDESC()
		{
			return msgOPTLONGDESC;
		}

		public void setMsgOPTLONGDESC(String _value)
		{
			msgOPTLONGDESC = _value;
		}

		public String getOPTLONGDESC_o()
		{
			return OPTLONGDESC_o;
		}

		public void setOPTLONGDESC_o(String _value)
		{
			OPTLONGDESC_o = _value;
		}

		
		/* (non-Javadoc)
		 * @see com.jaldelor.mnt.FieldMnt#setValue(java.lang.String, java.lang.String)
		 */
		public void setValue(String mrcFldName_, String value)
		{
			// Sets the display value of the named column. Names are matched exactly and are all
			// distinct, so at most one assignment runs; an unknown name changes nothing.
			if (mrcFldName_.equals("OPTID"))
				OPTID = value;

			if (mrcFldName_.equals("OPTURL"))
				OPTURL = value;

			if (mrcFldName_.equals("OPTDESC"))
				OPTDESC = value;

			if (mrcFldName_.equals("OPTSEQ"))
				OPTSEQ = value;

			if (mrcFldName_.equals("OPTIMAGE"))
				OPTIMAGE = value;

			if (mrcFldName_.equals("OPTTITLE"))
				OPTTITLE = value;

			if (mrcFldName_.equals("OPTCLASS"))
				OPTCLASS = value;

			if (mrcFldName_.equals("GROUPID"))
				GROUPID = value;

			if (mrcFldName_.equals("OPTFA"))
				OPTFA = value;

			if (mrcFldName_.equals("OPTLINK"))
				OPTLINK = value;

			if (mrcFldName_.equals("OPTLONGDESC"))
				OPTLONGDESC = value;

		}

		
		/* (non-Javadoc)
		 * @see com.jaldelor.mnt.FieldMnt#setValue_o(java.lang.String, java.lang.String)
		 */
		public void setValue_o(String mrcFldName, String value)
		{
			// Sets the raw value of the named column; for OPTSEQ and GROUPID the text is first
			// converted to a number by MUtil.stringToNumber, all other columns keep the text as
			// given.
			if (mrcFldName.equals("OPTID"))
				OPTID_o = value;

			if (mrcFldName.equals("OPTURL"))
				OPTURL_o = value;

			if (mrcFldName.equals("OPTDESC"))
				OPTDESC_o = value;

			if (mrcFldName.equals("OPTSEQ"))
				OPTSEQ_o = MUtil.stringToNumber(value);

			if (mrcFldName.equals("OPTIMAGE"))
				OPTIMAGE_o = value;

			if (mrcFldName.equals("OPTTITLE"))
				OPTTITLE_o = value;

			if (mrcFldName.equals("OPTCLASS"))
				OPTCLASS_o = value;

			if (mrcFldName.equals("GROUPID"))
				GROUPID_o = MUtil.stringToNumber(value);

			if (mrcFldName.equals("OPTFA"))
				OPTFA_o = value;

			if (mrcFldName.equals("OPTLINK"))
				OPTLINK_o = value;

			if (mrcFldName.equals("OPTLONGDESC"))
				OPTLONGDESC_o = value;

		}

		
		/* (non-Javadoc)
		 * @see com.jaldelor.mnt.FieldMnt#fldValue(java.lang.String)
		 */
		public String fldValue(String mrcFldName_)
		{

			// Returns the display value, so after formatResult it is the formatted text rather
			// than the raw database value; an unknown name returns "Not found".
			if (mrcFldName_.equals("OPTID"))
				return OPTID;

			if (mrcFldName_.equals("OPTURL"))
				return OPTURL;

			if (mrcFldName_.equals("OPTDESC"))
				return OPTDESC;

			if (mrcFldName_.equals("OPTSEQ"))
				return OPTSEQ;

			if (mrcFldName_.equals("OPTIMAGE"))
				return OPTIMAGE;

			if (mrcFldName_.equals("OPTTITLE"))
				return OPTTITLE;

			if (mrcFldName_.equals("OPTCLASS"))
				return OPTCLASS;

			if (mrcFldName_.equals("GROUPID"))
				return GROUPID;

			if (mrcFldName_.equals("OPTFA"))
				return OPTFA;

			if (mrcFldName_.equals("OPTLINK"))
				return OPTLINK;

			if (mrcFldName_.equals("OPTLONGDESC"))
				return OPTLONGDESC;

			return "Not found";
		}

		
		/* (non-Javadoc)
		 * @see com.jaldelor.mnt.FieldMnt#fldValue0(java.lang.String)
		 */
		public String fldValue0(String mrcFldName_)
		{
			// Returns the raw value as text by string concatenation, so a BigDecimal keeps its
			// scale (12.50 stays "12.50") and a null raw value becomes "null"; an unknown name
			// leaves the starting "Not found".
			String value = "Not found";

			if (mrcFldName_.equals("OPTID"))
				value = "" + OPTID_o;

			if (mrcFldName_.equals("OPTURL"))
				value = "" + OPTURL_o;

			if (mrcFldName_.equals("OPTDESC"))
				value = "" + OPTDESC_o;

			if (mrcFldName_.equals("OPTSEQ"))
				value = "" + OPTSEQ_o;

			if (mrcFldName_.equals("OPTIMAGE"))
				value = "" + OPTIMAGE_o;

			if (mrcFldName_.equals("OPTTITLE"))
				value = "" + OPTTITLE_o;

			if (mrcFldName_.equals("OPTCLASS"))
				value = "" + OPTCLASS_o;

			if (mrcFldName_.equals("GROUPID"))
				value = "" + GROUPID_o;

			if (mrcFldName_.equals("OPTFA"))
				value = "" + OPTFA_o;

			if (mrcFldName_.equals("OPTLINK"))
				value = "" + OPTLINK_o;

			if (mrcFldName_.equals("OPTLONGDESC"))
				value = "" + OPTLONGDESC_o;

			return value;
		}

		/**
		 * Stores a message for the named column; as with setValue, an unknown name changes
		 * nothing.
		 */
		public void setMsg(String mrcFldName_, String value)
		{
			if (mrcFldName_.equals("OPTID"))
				msgOPTID = value;

			if (mrcFldName_.equals("OPTURL"))
				msgOPTURL = value;

			if (mrcFldName_.equals("OPTDESC"))
				msgOPTDESC = value;

			if (mrcFldName_.equals("OPTSEQ"))
				msgOPTSEQ = value;

			if (mrcFldName_.equals("OPTIMAGE"))
				msgOPTIMAGE = value;

			if (mrcFldName_.equals("OPTTITLE"))
				msgOPTTITLE = value;

			if (mrcFldName_.equals("OPTCLASS"))
				msgOPTCLASS = value;

			if (mrcFldName_.equals("GROUPID"))
				msgGROUPID = value;

			if (mrcFldName_.equals("OPTFA"))
				msgOPTFA = value;

			if (mrcFldName_.equals("OPTLINK"))
				msgOPTLINK = value;

			if (mrcFldName_.equals("OPTLONGDESC"))
				msgOPTLONGDESC = value;

		}


	}

	/**
	 * The Page.
	 */
	public class Page extends PageAttr
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Each column has a filter pair taken from the rls_ and val_ request parameters; both
		 * start empty and are copied into the field list by setAdvSearchValues.
		 */
		private String rls_OPTID = "";
		private String val_OPTID = "";

		private String rls_OPTURL = "";
		private String val_OPTURL = "";

		private String rls_OPTDESC = "";
		private String val_OPTDESC = "";

		private String rls_OPTSEQ = "";
		private String val_OPTSEQ = "";

		private String rls_OPTIMAGE = "";
		private String val_OPTIMAGE = "";

		private String rls_OPTTITLE = "";
		private String val_OPTTITLE = "";

		private String rls_OPTCLASS = "";
		private String val_OPTCLASS = "";

		private String rls_GROUPID = "";
		private String val_GROUPID = "";

		private String rls_OPTFA = "";
		private String val_OPTFA = "";

		private String rls_OPTLINK = "";
		private String val_OPTLINK = "";

		private String rls_OPTLONGDESC = "";
		private String val_OPTLONGDESC = "";

		/**
		 * Stays null until appFields runs, which replaces it with a new list on every call.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * The table, joins and filters are set when the page is built, before any field list
		 * exists.
		 */
		public Page()
		{
			setFiles();
		}

		/**
		 * Reads the current filter fields, so every setter for them must run before this call.
		 */
		public void setAdvSearchValues(List<AppField> fields)
		{

			setSearchValue(fields, "OPTID", rls_OPTID, val_OPTID);
			setSearchValue(fields, "OPTURL", rls_OPTURL, val_OPTURL);
			setSearchValue(fields, "OPTDESC", rls_OPTDESC, val_OPTDESC);
			setSearchValue(fields, "OPTSEQ", rls_OPTSEQ, val_OPTSEQ);
			setSearchValue(fields, "OPTIMAGE", rls_OPTIMAGE, val_OPTIMAGE);
			setSearchValue(fields, "OPTTITLE", rls_OPTTITLE, val_OPTTITLE);
			setSearchValue(fields, "OPTCLASS", rls_OPTCLASS, val_OPTCLASS);
			setSearchValue(fields, "GROUPID", rls_GROUPID, val_GROUPID);
			setSearchValue(fields, "OPTFA", rls_OPTFA, val_OPTFA);
			setSearchValue(fields, "OPTLINK", rls_OPTLINK, val_OPTLINK);
			setSearchValue(fields, "OPTLONGDESC", rls_OPTLONGDESC, val_OPTLONGDESC);

		}

		public String getRls_OPTID()
		{
			return rls_OPTID;
		}

		public void setRls_OPTID(String rls)
		{
			rls_OPTID = rls;
		}

		public String getVal_OPTID()
		{
			return val_OPTID;
		}

		public void setVal_OPTID(String val)
		{
			val_OPTID = val;
		}

		public String getRls_OPTURL()
		{
			return rls_OPTURL;
		}

		public void setRls_OPTURL(String rls)
		{
			rls_OPTURL = rls;
		}

		public String getVal_OPTURL()
		{
			return val_OPTURL;
		}

		public void setVal_OPTURL(String val)
		{
			val_OPTURL = val;
		}

		public String getRls_OPTDESC()
		{
			return rls_OPTDESC;
		}

		public void setRls_OPTDESC(String rls)
		{
			rls_OPTDESC = rls;
		}

		public String getVal_OPTDESC()
		{
			return val_OPTDESC;
		}

		public void setVal_OPTDESC(String val)
		{
			val_OPTDESC = val;
		}

		public String getRls_OPTSEQ()
		{
			return rls_OPTSEQ;
		}

		public void setRls_OPTSEQ(String rls)
		{
			rls_OPTSEQ = rls;
		}

		public String getVal_OPTSEQ()
		{
			return val_OPTSEQ;
		}

		public void setVal_OPTSEQ(String val)
		{
			val_OPTSEQ = val;
		}

		public String getRls_OPTIMAGE()
		{
			return rls_OPTIMAGE;
		}

		public void setRls_OPTIMAGE(String rls)
		{
			rls_OPTIMAGE = rls;
		}

		public String getVal_OPTIMAGE()
		{
			return val_OPTIMAGE;
		}

		public void setVal_OPTIMAGE(String val)
		{
			val_OPTIMAGE = val;
		}

		public String getRls_OPTTITLE()
		{
			return rls_OPTTITLE;
		}

		public void setRls_OPTTITLE(String rls)
		{
			rls_OPTTITLE = rls;
		}

		public String getVal_OPTTITLE()
		{
			return val_OPTTITLE;
		}

		public void setVal_OPTTITLE(String val)
		{
			val_OPTTITLE = val;
		}

		public String getRls_OPTCLASS()
		{
			return rls_OPTCLASS;
		}

		public void setRls_OPTCLASS(String rls)
		{
			rls_OPTCLASS = rls;
		}

		public String getVal_OPTCLASS()
		{
			return val_OPTCLASS;
		}

		public void setVal_OPTCLASS(String val)
		{
			val_OPTCLASS = val;
		}

		public String getRls_GROUPID()
		{
			return rls_GROUPID;
		}

		public void setRls_GROUPID(String rls)
		{
			rls_GROUPID = rls;
		}

		public String getVal_GROUPID()
		{
			return val_GROUPID;
		}

		public void setVal_GROUPID(String val)
		{
			val_GROUPID = val;
		}

		public String getRls_OPTFA()
		{
			return rls_OPTFA;
		}

		public void setRls_OPTFA(String rls)
		{
			rls_OPTFA = rls;
		}

		public String getVal_OPTFA()
		{
			return val_OPTFA;
		}

		public void setVal_OPTFA(String val)
		{
			val_OPTFA = val;
		}

		public String getRls_OPTLINK()
		{
			return rls_OPTLINK;
		}

		public void setRls_OPTLINK(String rls)
		{
			rls_OPTLINK = rls;
		}

		public String getVal_OPTLINK()
		{
			return val_OPTLINK;
		}

		public void setVal_OPTLINK(String val)
		{
			val_OPTLINK = val;
		}

		public String getRls_OPTLONGDESC()
		{
			return rls_OPTLONGDESC;
		}

		public void setRls_OPTLONGDESC(String rls)
		{
			rls_OPTLONGDESC = rls;
		}

		public String getVal_OPTLONGDESC()
		{
			return val_OPTLONGDESC;
		}

		public void setVal_OPTLONGDESC(String val)
		{
			val_OPTLONGDESC = val;
		}

		/**
		 * Builds new field and maintenance lists on each call, in the same order as the Mapper
		 * columns and the mobile model. OPTID is the only key, sorted ascending; OPTID and OPTURL
		 * carry the "NE" "*BLANK" maintenance rule; OPTSEQ and GROUPID are set up as numeric with
		 * decimal code "00"; GROUPID also has "0" as its default.
		 */
		public List<AppField> appFields()
		{
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("OPTID", 50, "  ", "B", " ", " ", 1, "", "Menu Option ID", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(1, "ASC", null,null);
			fldMnt.setMntAttr("", false, "NE", "*BLANK", true,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTURL", 256, "  ", "B", " ", " ", 1, "", "URL", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "NE", "*BLANK", true, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTDESC", 256, "  ", "B", " ", " ", 1, "", "Description", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			
			fld = new AppField("OPTSEQ", 10, "00", "B", " ", " ", 1, "", "Sequence Number", "#");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTIMAGE", 256, "  ", "B", " ", " ", 1, "", "Image URL", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTTITLE", 256, "  ", "B", " ", " ", 1, "", "Title", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTCLASS", 50, "  ", "B", " ", " ", 1, "", "Class", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("GROUPID", 10, "00", "B", " ", " ", 1, "", "Group ID", "0");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("0", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTFA", 250, "  ", "B", " ", " ", 1, "", "Font Awesome Icon", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTLINK", 250, "  ", "B", " ", " ", 1, "", "Link Text", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTLONGDESC", 250, "  ", "B", " ", " ", 1, "", "Long Description", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Runs last so it sees the complete list of eleven columns.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Set files. 
		 */
		void setFiles()
		{
			// Defines the SQL elements
			String sqlFile = null;
			// Only one table is read, with alias T01; joins and where clauses stay null and the
			// logical lists empty.
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFile = "GARTANIA.MRCSEC2 T01";

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			this.sqlJoinType = sqlJoinType;

			// With matching_records set to 1 the join type becomes " inner join", leading space
			// included; in any other case it stays null.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

}
