/*
 * Serves a grid-and-form maintenance screen over menu group rows with six columns (ID, name,
 * parent, order, type, icon text), and answers only when the session's privileges allow managing
 * menus. doGet builds a Page of search settings and column definitions from the request, wraps it
 * in a PageAttrGrid, then picks retrieval, maintenance or both from the refresh, datasync,
 * work_with and action_mode values. Rows come back through Mapper as Field objects; formatResult
 * turns their raw values into display strings, and addVariablesToInterfaceScreen adds navigation,
 * usage messages and the parent hierarchy to the template data. Deletion of a group that MenuUtil
 * reports as in use is flagged as a form error. With mobiledata set, the grid is written as JSON
 * instead of HTML.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Most hook overrides below have empty bodies, so invoking them does nothing; the ones with bodies
 * add menu-group rules around the inherited maintainer flow.
 */
public class M00430s extends MaintainerServlet 
{  
	private static final long serialVersionUID = 1L;
	
	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = LogManager.getLogger(getClass());
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {	
    	HttpSession session = request.getSession();
    	// Login must already have stored a UserSessionPrivileges under "user_rights"; nothing here
    	// creates one.
    	UserSessionPrivileges  rights = (UserSessionPrivileges) session.getAttribute("user_rights");

    	// Only an exact "Y" grants access; any other result, null included, counts as denied
    	// because "Y".equals(null) is false.
    	boolean canManageMenu = "Y".equals(rights.propertyHref("SECOPTIONS", "Y", "N"));
    	if (!canManageMenu)
    	{
    		// Kept in the session, not the request, because the redirect starts a new request; the
    		// return stops all further work for this one.
    		session.setAttribute("msg", "User not authorized to \"Manage Menu Groups\"");
    		response.sendRedirect("GARTANIA.MRC002?option=85");
    		return;
    	}

    	MenuUtil.checkMenuVersion(request);
    	
     	log.info("=====> "+_library+"/"+_appName+" starts...");

     	// A blank row object passed unchanged to every retrieval and maintainer call below.
     	Field fieldMnt = new Field();

		// Refresh List
     	int refresh = MUtil.getRequestParam(request,"refresh",0);
		// A refresh reuses stored grid state when checkRefreshList finds it; if that returns null
		// the request falls through and is rebuilt from scratch.
		if ( refresh == 1 ) 
		{

			PageAttrGrid refreshAttrmnt = checkRefreshList(request,response);
			
			if ( refreshAttrmnt != null ) 
			{
				doRetrieval(request,response,refreshAttrmnt,refreshAttrmnt.getAppfieldsData(),fieldMnt);
				return;
			}
		}
		
		Page attr = new Page();	
 
		// Must run before attr.fieldsMnt is read further down, since Page.appFields is what fills
		// that list; without it the grid would get null field definitions.
		List<AppField> appfields = applyRequestsToAppfields(request,response,attr);

		String requestMsg = getRequests(request,response,attr);
		// Any non-null result ends the request here, skipping cleanup and the end log.
		if ( requestMsg != null ) {
			return;
		}

		// Order matters: the blank row and field lists go in before MUtil.getRequests reads the
		// request into this grid object.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request,attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);		
		MUtil.getRequests(request, attrmnt);	

		// Data synchronization request
		int datasync = Util.getRequestParam(request,"datasync",0);
		// A data-sync request returns straight after doDataSync and also skips cleanup.
		if (datasync == 1) 
		{
		  	doDataSync(request,response,attrmnt,appfields,fieldMnt);
	    	return;
		}
	
		String action = MUtil.getRequestParam(request,"action_mode",null);
	
		// Dispatch: 0 runs the maintainer alone; otherwise no action with 1 runs maintainer then
		// retrieval, no action with any other value runs retrieval only, an action with 1 reloads
		// stored grid state and runs both, and an action with any other value runs the maintainer
		// only.
		int workWith = attrmnt.getWork_with();
	
		if ( workWith == 0 ) {	
		  	doMaintainer(request,response,attrmnt,appfields,fieldMnt);
		}
		else {
		
			if ( action == null && workWith != 1) {    // initial with MNT
				doRetrieval(request,response,attrmnt,appfields,fieldMnt);
			}
			else if ( action == null && workWith == 1) {    // initial with UPE
			  	doMaintainer(request,response,attrmnt,appfields,fieldMnt);
			    doRetrieval(request,response,attrmnt,appfields,fieldMnt);
			}
			else if ( action != null && workWith == 1) {    // After UPD, ADD or DEL with MNT
				// If no stored grid is found this branch writes nothing at all; when found, its
				// own stored field list drives retrieval while the fresh list drives the
				// maintainer.
				PageAttrGrid refreshedAttrmnt = checkRefreshList(request,response);
			
				if ( refreshedAttrmnt != null ) 
				{
					initMnt(request,refreshedAttrmnt);
					MUtil.getRequests(request, refreshedAttrmnt);
					doMaintainer(request,response,refreshedAttrmnt,appfields,fieldMnt);
					doRetrieval(request,response,refreshedAttrmnt,refreshedAttrmnt.getAppfieldsData(),fieldMnt);
				}
			}
			else {									// After UPD, ADD or DEL with UPE
			  	doMaintainer(request,response,attrmnt,appfields,fieldMnt);
			}
	
		}
	
		// Reached only by the paths that do not return early above.
		cleanup(request,response);

		log.info("  -----> "+_library+"/"+_appName+" ends.");

    }
    
	/**
	 * Pure pass-through to the base class; screen-specific steps belong around the super call.
	 */
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
	    super.doRetrieval(request,response,attrmnt,appfields,fieldMnt);
	}

	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
		super.doMaintainer(request,response,attrmnt,appfields,fieldMnt);
	}

	/**
	 * Template name comes from the app name only, so with _appName "M00430" this yields
	 * "M00430m.html"; the grid argument is not consulted.
	 */
	protected String skeletonMnt (PageAttrGrid attr)  
	{
		String userSkeleton;
		
		userSkeleton = _appName+"m.html";
		return userSkeleton;
	}
	
	/**
	 * Screen variables are put into the map first, then the base class fills it; both overloads
	 * keep this order.
	 */
	protected void setVariables (HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		   
		addVariablesToInterfaceScreen(request, dataMap);
		
		super.setVariables(request,response,dataMap,appfields,attr,sqlstmt);
	}  
    
	protected void setVariables (HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
	  
		addVariablesToInterfaceScreen(request, dataMap);
		
		super.setVariables(request,response,dataMap);
	}

	@SuppressWarnings("unchecked")
	private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
		HttpSession ses = request.getSession();
		ConditionalNav navObj = new ConditionalNav();
		// Default context name; on cloud it is replaced by the session value stored at login,
		// lowercased, so "ABC" becomes "abc".
		String appContext = "mrcjava";
		
		
		if (CloudUtil.isCloud()) {			
		// user on cloud, so pick up value set by trying to Login...		
			appContext = (String)ses.getAttribute("keymrcdct");
			appContext =appContext.toLowerCase();
		}
		
		// setCurrentSettings 1=>exc navigation steps, 2=>inc navigation steps
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request, 2, null);
		
		dataMap.put("app_context",appContext);
		// The quick menu is built for this servlet's qualified name.
		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00430s" ));
		
		List<Field> rows = (List<Field>) dataMap.get("table_rows");
		
		// Stays null whenever action_mode is set, and that null is what getGroupDisplayHierarchy
		// then receives.
		List<Integer> groupParents = null;
		Map<String, String> groups = new HashMap<String, String>();
		Map<String, String> usedMessages = new HashMap<String, String>();
		String actionMode = MUtil.getRequestParam(request,"action_mode",null);
		
		// Preps for combo box
		if (null == actionMode) {
			groupParents = new ArrayList<Integer>();
			for (Field fld : rows)
			{
				Integer groupID = fld.getGROUPID_o().intValue();
				Integer groupParent = fld.getGROUPPARENT_o().intValue();
				if (!groups.containsKey(Integer.toString(groupParent,10))) {
					groupParents.add(groupParent);
				}
				// Keyed by the row's display ID string, not its numeric value; editFormAppDel
				// treats a null message from the same call as "not in use".
				usedMessages.put(fld.getGROUPID(),	MenuUtil.checkIfGroupIsBeingUsed(request, groupID));
			}
			dataMap.put("usedMessages", usedMessages);
		}
		dataMap.put("groupParents",MenuUtil.getGroupDisplayHierarchy(request, groupParents));
	}
	
	protected  void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields ) { }
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		
	}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}
	
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}

	/**
	 * Reads the raw ID, e.g. GROUPID_o 12 gives "12" and then 12; the string must be a plain
	 * integer for parseInt to succeed.
	 */
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

		Field field = (Field) row;
		String groupIDStr = field.fldValue0("GROUPID");
		Integer groupID = Integer.parseInt(groupIDStr, 10);
		String groupMessage = MenuUtil.checkIfGroupIsBeingUsed(request, groupID);
		
		// A message means the group is referenced somewhere; the form error flag and page message
		// are set on the grid passed in.
		if (null != groupMessage) {
			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage(groupMessage);
		}
	}
	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}
	
	/**
	 * Always lets the action proceed.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Lets MUtil act on the response after an action; the method returns the same way whether
		// or not a URL comes back.
		String url = MUtil.checkFormRedirect(response,attrmnt);
		if ( url != null ) {
			return;    
		}
	}

	protected void doCALCOBJ( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields ) { }
	
	protected void doREADRECRD( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields ) { }

	protected void doADVRECSEC( HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) { }

	@SuppressWarnings("unchecked")
	protected void outputRet (HttpServletRequest request, HttpServletResponse response,PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,Map<String, Object> pageDataMap ) throws IOException, ServletException {
	    
	    // Default 0 keeps the normal page output; any other value, e.g. mobiledata=2, gives the
	    // JSON reply below.
	    int dodata = Util.getRequestParam(request,"mobiledata",0);
		if (dodata == 0)
		{	
		    super.outputRet(request,response,attrmnt,appfields,sqlstmtCopy,dspsql,pageDataMap);
			return;
		}

		List<FieldMnt>rows = (List<FieldMnt>) pageDataMap.get( "table_rows" );
		Map<String, Object> mymap = new HashMap<String, Object>();
		MobileModel mm = getMobileModel();
		Object obj = new Object();
		
		// JSON shape: rows, an empty page object that serializes as {}, the menu URL, the model
		// description, and the first row or "" when there are no rows.
		mymap.put("table_rows",rows);
		mymap.put("page",obj);
		mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
		mymap.put("model",mm);
		
		if (rows.size() > 0)
		    mymap.put("row",(FieldMnt)rows.get(0));
		else
		    mymap.put("row","");

		// serializeNulls keeps null row members as explicit nulls instead of dropping the keys.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();

		writer.print(json);
	}	
	
	// Definitions for mobile models
	public MobileModel getMobileModel()
	{
		MobileModel mm = new MobileModel();
		
		String[] fields = new String[]{"GROUPID","GROUPNAME","GROUPPARENT","GROUPORD","GROUPTYPE","GROUPFA"};
		String[] fieldTypes = new String[]{"NUMERIC","TEXT","NUMERIC","NUMERIC","TEXT"};
		String[] keys = new String[]{"GROUPID"};
		String[] sort = new String[]{"GROUPID ASC"};
		String autoseq = "true";  
		
		mm.setModel("GARTANIA_M00430s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		
		return mm;
	}

	/**
	 * Sets the identity values other methods read: skeletonMnt and the log lines use _appName and
	 * _library, and the session keys below are built from both.
	 */
	public void initApplicationAttributes() {
		_appName = "M00430";
		_appNumber = 430;
		_library = "GARTANIA";
		_tplDescr= "Display and Maintain Rows";		
		
		// Retrieval results are mapped to rows by this servlet's Mapper.
		_query = new DbQuery(new M00430s.Mapper());
		// Session keys are built from library and app name, e.g. "grid_sqlstmt" + "GARTANIA" +
		// "M00430" gives "grid_sqlstmtMRCPSM00430". Two screens sharing both values would share
		// the stored statement.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
		sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
		_objectLocations = new ArrayList<String>();
	}

	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		// Each call builds fresh field lists, so earlier search values are not carried over.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		// Each column reads a relation/value pair such as rls_GROUPID and val_GROUPID, defaulting
		// to "", and these must all be set before setAdvSearchValues copies them into the fields.
		attr.setRls_GROUPID(getRequestParam(req,"rls_GROUPID",""));
		attr.setVal_GROUPID(getRequestParam(req,"val_GROUPID",""));
		attr.setRls_GROUPNAME(getRequestParam(req,"rls_GROUPNAME",""));
		attr.setVal_GROUPNAME(getRequestParam(req,"val_GROUPNAME",""));
		attr.setRls_GROUPPARENT(getRequestParam(req,"rls_GROUPPARENT",""));
		attr.setVal_GROUPPARENT(getRequestParam(req,"val_GROUPPARENT",""));
		attr.setRls_GROUPORD(getRequestParam(req,"rls_GROUPORD",""));
		attr.setVal_GROUPORD(getRequestParam(req,"val_GROUPORD",""));
		attr.setRls_GROUPTYPE(getRequestParam(req,"rls_GROUPTYPE",""));
		attr.setVal_GROUPTYPE(getRequestParam(req,"val_GROUPTYPE",""));
		attr.setRls_GROUPFA(getRequestParam(req,"rls_GROUPFA",""));
		attr.setVal_GROUPFA(getRequestParam(req,"val_GROUPFA",""));
		attr.setAdvSearchValues(appfields);
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext())
		{
			AppField fld = iter.next();
			// A field whose parameter is absent gets null, not "".
			fld.value = getRequestParam(req,fld.realName(),null);
		}
		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) { }

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		// Delegates system value calculation into the SQL statement object.
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}

	/**
	 * Each display string is formatted from the raw value using that column's definition in
	 * appfields, then right-trimmed; the rows must be Field instances or the cast fails.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext())
		{
			Field row = (Field) iter.next();
			row.setGROUPID(MntUtil.trimRight(fmt.format(row.getGROUPID_o(),"GROUPID",appfields)));
			row.setGROUPNAME(MntUtil.trimRight(fmt.format(row.getGROUPNAME_o(),"GROUPNAME",appfields)));
			row.setGROUPPARENT(MntUtil.trimRight(fmt.format(row.getGROUPPARENT_o(),"GROUPPARENT",appfields)));
			row.setGROUPORD(MntUtil.trimRight(fmt.format(row.getGROUPORD_o(),"GROUPORD",appfields)));
			row.setGROUPTYPE(MntUtil.trimRight(fmt.format(row.getGROUPTYPE_o(),"GROUPTYPE",appfields)));
			row.setGROUPFA(MntUtil.trimRight(fmt.format(row.getGROUPFA_o(),"GROUPFA",appfields)));
		}
	}

	/**
	 * An unknown name is logged and yields "", unlike Field.fldValue, which yields "Not found".
	 */
	String fieldValue(String name, Field row)
	{
		if (name.equals("GROUPID")) return row.getGROUPID();
		if (name.equals("GROUPNAME")) return row.getGROUPNAME();
		if (name.equals("GROUPPARENT")) return row.getGROUPPARENT();
		if (name.equals("GROUPORD")) return row.getGROUPORD();
		if (name.equals("GROUPTYPE")) return row.getGROUPTYPE();
		if (name.equals("GROUPFA")) return row.getGROUPFA();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	/**
	 * Reads columns by position 1 to 6, so the query's select order must match the order of the
	 * appFields definitions; a reordered select would put values in the wrong members.
	 */
	class Mapper extends ResultMapper
	{
		private static final long serialVersionUID = 1L;
	    	public Object mapRow(ResultSet rs, int rownumber) throws SQLException
		{
			Field row = new Field();
			row.setGROUPID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setGROUPNAME_o(mntutil.checkNull(rs.getString(2)));
			row.setGROUPPARENT_o(mntutil.checkNull(rs.getBigDecimal(3)));
			row.setGROUPORD_o(mntutil.checkNull(rs.getBigDecimal(4)));
			row.setGROUPTYPE_o(mntutil.checkNull(rs.getString(5)));
			row.setGROUPFA_o(mntutil.checkNull(rs.getString(6)));
			return row;
		}

	}

	/**
	 * Each column has three members: a display string, a message string and a raw value suffixed
	 * _o, which is BigDecimal for numeric columns and String for text columns; raw numbers start
	 * at 0 and strings at "".
	 */
	public static class Field extends FieldMnt implements Cloneable
	{
		private static final long serialVersionUID = 1L;
		private String GROUPID = "";
		private String msgGROUPID = "";
		private BigDecimal GROUPID_o = new BigDecimal (0);
		private String GROUPNAME = "";
		private String msgGROUPNAME = "";
		private String GROUPNAME_o = "";
		private String GROUPPARENT = "";
		private String msgGROUPPARENT = "";
		private BigDecimal GROUPPARENT_o = new BigDecimal (0);
		private String GROUPORD = "";
		private String msgGROUPORD = "";
		private BigDecimal GROUPORD_o = new BigDecimal (0);
		private String GROUPTYPE = "";
		private String msgGROUPTYPE = "";
		private String GROUPTYPE_o = "";
		private String GROUPFA = "";
		private String msgGROUPFA = "";
		private String GROUPFA_o = "";

		public Field() {}

		public String getGROUPID() { return GROUPID; }
		public void setGROUPID(String value) { GROUPID = value; }
		public String getMsgGROUPID() { return msgGROUPID; }
		public void setMsgGROUPID(String value) { msgGROUPID = value; }
		public BigDecimal getGROUPID_o() { return GROUPID_o; }
		public void setGROUPID_o(BigDecimal value) { GROUPID_o = value; }

		public String getGROUPNAME() { return GROUPNAME; }
		public void setGROUPNAME(String value) { GROUPNAME = value; }
		public String getMsgGROUPNAME() { return msgGROUPNAME; }
		public void setMsgGROUPNAME(String value) { msgGROUPNAME = value; }
		public String getGROUPNAME_o() { return GROUPNAME_o; }
		public void setGROUPNAME_o(String value) { GROUPNAME_o = value; }

		public String getGROUPPARENT() { return GROUPPARENT; }
		public void setGROUPPARENT(String value) { GROUPPARENT = value; }
		public String getMsgGROUPPARENT() { return msgGROUPPARENT; }
		public void setMsgGROUPPARENT(String value) { msgGROUPPARENT = value; }
		public BigDecimal getGROUPPARENT_o() { return GROUPPARENT_o; }
		public void setGROUPPARENT_o(BigDecimal value) { GROUPPARENT_o = value; }

		public String getGROUPORD() { return GROUPORD; }
		public void setGROUPORD(String value) { GROUPORD = value; }
		public String getMsgGROUPORD() { return msgGROUPORD; }
		public void setMsgGROUPORD(String value) { msgGROUPORD = value; }
		public BigDecimal getGROUPORD_o() { return GROUPORD_o; }
		public void setGROUPORD_o(BigDecimal value) { GROUPORD_o = value; }

		public String getGROUPTYPE() { return GROUPTYPE; }
		public void setGROUPTYPE(String value) { GROUPTYPE = value; }
		public String getMsgGROUPTYPE() { return msgGROUPTYPE; }
		public void setMsgGROUPTYPE(String value) { msgGROUPTYPE = value; }
		public String getGROUPTYPE_o() { return GROUPTYPE_o; }
		public void setGROUPTYPE_o(String value) { GROUPTYPE_o = value; }

		public String getGROUPFA() { return GROUPFA; }
		public void setGROUPFA(String value) { GROUPFA = value; }
		public String getMsgGROUPFA() { return msgGROUPFA; }
		public void setMsgGROUPFA(String value) { msgGROUPFA = value; }
		public String getGROUPFA_o() { return GROUPFA_o; }
		public void setGROUPFA_o(String value) { GROUPFA_o = value; }

		/**
		 * Names are matched exactly; an unknown name changes nothing.
		 */
		public void setValue(String mrcFldName_, String value)
		{
			if (mrcFldName_.equals("GROUPID")) GROUPID = value;
			if (mrcFldName_.equals("GROUPNAME")) GROUPNAME = value;
			if (mrcFldName_.equals("GROUPPARENT")) GROUPPARENT = value;
			if (mrcFldName_.equals("GROUPORD")) GROUPORD = value;
			if (mrcFldName_.equals("GROUPTYPE")) GROUPTYPE = value;
			if (mrcFldName_.equals("GROUPFA")) GROUPFA = value;
		}

		public void setValue_o(String mrcFldName, String value)
		{
			// Numeric columns are converted through MUtil.stringToNumber; text columns are stored
			// as given.
			if (mrcFldName.equals("GROUPID")) GROUPID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("GROUPNAME")) GROUPNAME_o = value;
			if (mrcFldName.equals("GROUPPARENT")) GROUPPARENT_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("GROUPORD")) GROUPORD_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("GROUPTYPE")) GROUPTYPE_o = value;
			if (mrcFldName.equals("GROUPFA")) GROUPFA_o = value;
		}

		/**
		 * Returns the display string, or "Not found" for an unknown name.
		 */
		public String fldValue(String mrcFldName_)
		{
			if (mrcFldName_.equals("GROUPID")) return GROUPID;
			if (mrcFldName_.equals("GROUPNAME")) return GROUPNAME;
			if (mrcFldName_.equals("GROUPPARENT")) return GROUPPARENT;
			if (mrcFldName_.equals("GROUPORD")) return GROUPORD;
			if (mrcFldName_.equals("GROUPTYPE")) return GROUPTYPE;
			if (mrcFldName_.equals("GROUPFA")) return GROUPFA;
			return "Not found";
		}

		/**
		 * Returns the raw value as text via string concatenation, so a BigDecimal 12 gives "12"
		 * and a null raw value gives "null"; unknown names give "Not found".
		 */
		public String fldValue0(String mrcFldName_)
		{
			String  value = "Not found";
			if (mrcFldName_.equals("GROUPID")) value = ""+GROUPID_o;
			if (mrcFldName_.equals("GROUPNAME")) value = ""+GROUPNAME_o;
			if (mrcFldName_.equals("GROUPPARENT")) value = ""+GROUPPARENT_o;
			if (mrcFldName_.equals("GROUPORD")) value = ""+GROUPORD_o;
			if (mrcFldName_.equals("GROUPTYPE")) value = ""+GROUPTYPE_o;
			if (mrcFldName_.equals("GROUPFA")) value = ""+GROUPFA_o;
			return value;
		}

		/**
		 * Sets the per-column message; an unknown name is ignored.
		 */
		public void setMsg(String mrcFldName_, String value)
		{
			if (mrcFldName_.equals("GROUPID")) msgGROUPID = value;
			if (mrcFldName_.equals("GROUPNAME")) msgGROUPNAME = value;
			if (mrcFldName_.equals("GROUPPARENT")) msgGROUPPARENT = value;
			if (mrcFldName_.equals("GROUPORD")) msgGROUPORD = value;
			if (mrcFldName_.equals("GROUPTYPE")) msgGROUPTYPE = value;
			if (mrcFldName_.equals("GROUPFA")) msgGROUPFA = value;
		}
	}

	/**
	 * Non-static, so each Page is tied to the servlet instance that creates it.
	 */
	public class Page extends PageAttr
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Relation and value pairs for the advanced search, one pair per column, all defaulting to
		 * "".
		 */
		private String rls_GROUPID  = "";
		private String val_GROUPID  = "";
		private String rls_GROUPNAME  = "";
		private String val_GROUPNAME  = "";
		private String rls_GROUPPARENT  = "";
		private String val_GROUPPARENT  = "";
		private String rls_GROUPORD  = "";
		private String val_GROUPORD  = "";
		private String rls_GROUPTYPE  = "";
		private String val_GROUPTYPE  = "";
		private String rls_GROUPFA  = "";
		private String val_GROUPFA  = "";

		/**
		 * Null until appFields runs, and replaced on every call to it.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page()
		{
			setFiles();
		}

		/**
		 * Copies the six relation/value pairs into the matching field definitions; the setters
		 * must run first or only the "" defaults are applied.
		 */
		public void setAdvSearchValues(List<AppField> fields)
		{
			setSearchValue(fields,"GROUPID",rls_GROUPID,val_GROUPID);
			setSearchValue(fields,"GROUPNAME",rls_GROUPNAME,val_GROUPNAME);
			setSearchValue(fields,"GROUPPARENT",rls_GROUPPARENT,val_GROUPPARENT);
			setSearchValue(fields,"GROUPORD",rls_GROUPORD,val_GROUPORD);
			setSearchValue(fields,"GROUPTYPE",rls_GROUPTYPE,val_GROUPTYPE);
			setSearchValue(fields,"GROUPFA",rls_GROUPFA,val_GROUPFA);
		}

		public String getRls_GROUPID() { return rls_GROUPID; }
		public void setRls_GROUPID(String rls) { rls_GROUPID = rls; }
		public String getVal_GROUPID() { return val_GROUPID; }
		public void setVal_GROUPID(String val) { val_GROUPID = val; }

		public String getRls_GROUPNAME() { return rls_GROUPNAME; }
		public void setRls_GROUPNAME(String rls) { rls_GROUPNAME = rls; }
		public String getVal_GROUPNAME() { return val_GROUPNAME; }
		public void setVal_GROUPNAME(String val) { val_GROUPNAME = val; }

		public String getRls_GROUPPARENT() { return rls_GROUPPARENT; }
		public void setRls_GROUPPARENT(String rls) { rls_GROUPPARENT = rls; }
		public String getVal_GROUPPARENT() { return val_GROUPPARENT; }
		public void setVal_GROUPPARENT(String val) { val_GROUPPARENT = val; }

		public String getRls_GROUPORD() { return rls_GROUPORD; }
		public void setRls_GROUPORD(String rls) { rls_GROUPORD = rls; }
		public String getVal_GROUPORD() { return val_GROUPORD; }
		public void setVal_GROUPORD(String val) { val_GROUPORD = val; }

		public String getRls_GROUPTYPE() { return rls_GROUPTYPE; }
		public void setRls_GROUPTYPE(String rls) { rls_GROUPTYPE = rls; }
		public String getVal_GROUPTYPE() { return val_GROUPTYPE; }
		public void setVal_GROUPTYPE(String val) { val_GROUPTYPE = val; }

		public String getRls_GROUPFA() { return rls_GROUPFA; }
		public void setRls_GROUPFA(String rls) { rls_GROUPFA = rls; }
		public String getVal_GROUPFA() { return val_GROUPFA; }
		public void setVal_GROUPFA(String val) { val_GROUPFA = val; }

		public List<AppField> appFields()
		{
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			// Both lists are filled in the same column order, which is also the order Mapper reads
			// result columns.
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			//                         Real Name, Nbr, Type, Obj , Ctlr, Dir, K,Compfld   ,row text ,col text,  
			fld = new AppField("GROUPID",10,"00","B"," "," ",1,""    ,"Group ID *AUTOSEQ","#");
			fldMnt = new AppFieldMnt(fld);
			// GROUPID is the only key, sorted ascending.
			fld.setKey(1,"ASC",null,null);
			//           inputtype,required,constrtype,constraints,currency,frgnkey
			fldMnt.setMntAttr("",true  ,""           ,""          ,false    ,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("GROUPNAME",50,"  ","B"," "," ",1,""    ,"Group","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false  ,""           ,""          ,false    ,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("GROUPPARENT",10,"00","B"," "," ",1,""    ,"Parent","####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true  ,""           ,""          ,false    ,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("GROUPORD",10,"00","B"," "," ",1,""    ,"Order","####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true  ,""           ,""          ,false    ,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("GROUPTYPE",25,"  ","B"," "," ",1,""    ,"Type","");
			fldMnt = new AppFieldMnt(fld);
			// Type is required and limited to the three listed values.
			fldMnt.setMntAttr("",true  ,"LS"           ,"MAJOR MINOR SUBMINOR"          ,true    ,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("GROUPFA",250,"  ","B"," "," ",1,""    ,"FA Icon","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false  ,""           ,""          ,false    ,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// addLogicals runs after the six columns are added, so it sees the complete list.
			addLogicals(fields);

			return fields;
		}

		/**
		 * Runs from the constructor, so _appConfigGrid must already be set when a Page is created.
		 */
		void setFiles()
		{
			String sqlFile = "GARTANIA.MRCSEC7 T01";
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			//{field, operator, value, boolean, left parens, right parens, description}
			String[][] sqlWhere = new String[][]{ {"T01.GROUPID","GT","0", "AND"," ","",""} };
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
			this.sqlJoinType = sqlJoinType;
			// With matching_records equal to 1 the join type becomes an inner join; otherwise it
			// stays null.
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
