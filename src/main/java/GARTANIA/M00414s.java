/*
 * Serves the screen that shows and edits rows of GARTANIA.MRCSEC8, whose three text columns are
 * USERROLE, USERATTR and USERVALUE, and only for sessions whose rights grant SECUSERS. doGet first
 * checks that right, then builds a Page. The Page holds the column definitions and the SQL table
 * setup. doGet reads the search and field values from the request into it, wraps it in a
 * PageAttrGrid and hands it to the base servlet's doMaintainer or doRetrieval, according to
 * work_with and action_mode. Mapper turns each result row into a Field that holds only the
 * original (_o) values. formatResult later derives the display values from those. outputRet either
 * renders the normal page or, when mobiledata is set, writes the rows as JSON.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00414s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Used for the start and end lines of each request and for unknown column names in fieldValue.
	 */
	private Logger log = LogManager.getLogger(getClass());
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
        // The rights object comes from the session attribute "user_rights". Access is granted only
        // when propertyHref returns exactly "Y"; any other result counts as no right.
        boolean canManageUsers = "Y".equals(rights.propertyHref("SECUSERS", "Y", "N"));
        
        if(!canManageUsers) {
        	// The denial text goes into the session under "msg" and the browser is sent to the
        	// menu with option=85. The return keeps any data from being read.
        	session.setAttribute("msg", "User not authorized to \"Manage Runtime Users\"");
			response.sendRedirect("GARTANIA.MRC002?option=85");
			return;
        }
		
		MenuUtil.checkMenuVersion(request);
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Field fieldTemplate = new Field();
		
		// With refresh=1 and a stored grid state from checkRefreshList, retrieval reruns with that
		// stored state and its own field list, and none of the request parsing below happens. If
		// there is no stored state, processing falls through to a fresh build.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		if(refresh == 1) {
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if(refreshAttr != null) {
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), fieldTemplate);
				return;
			}
		}			
				
		// The Page constructor already runs setFiles, so the table and join settings exist before
		// any field or search value is applied.
		Page page = new Page();
		
		//Si localizzano i campi della tabella di lavoro e si riempe con il valore delle request
		List<AppField> appfields = applyRequestsToAppfields(request, response, page);
		
		//Si rilevano le request provenienti dai campi di ricerca
		String msg = getRequests(request, response, page);
		// A non-null message stops the request here, so neither the dispatch below nor cleanup
		// runs for it.
		if(msg != null) return;
		
		PageAttrGrid attrmnt = new PageAttrGrid(page);
		
		attrmnt.setFieldMntBlank(new Field());
		
		// initMnt runs on attrmnt before the field lists are attached and before MUtil.getRequests
		// copies request values into it.
		initMnt(request, attrmnt);
		
		// fieldsMnt is assigned only inside Page.appFields, so this line depends on
		// applyRequestsToAppfields having run first.
		attrmnt.setAppfieldsMnt(page.fieldsMnt);
		
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt);
		
		// A data-sync request skips the action dispatch and cleanup below entirely.
		int datasync = Util.getRequestParam(request, "datasync", 0);
		if(datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, fieldTemplate);
			return;
		}
		
		// Dispatch on the requested action and the work-with mode
		String action = MUtil.getRequestParam(request, "action_mode", null);
		// Dispatch example: work_with=0 runs only doMaintainer, whatever the action. work_with=1
		// with no action runs doMaintainer and then doRetrieval. work_with=1 with an action works
		// on the stored grid state. work_with=2 with no action runs only doRetrieval, and with an
		// action only doMaintainer.
		int workWith = attrmnt.getWork_with();
		
		if(workWith == 0) doMaintainer(request, response, attrmnt, appfields, fieldTemplate);
		else if(action == null && workWith != 1 ) doRetrieval(request, response, attrmnt, appfields, fieldTemplate);
		else if(action == null && workWith == 1) {
			doMaintainer(request, response, attrmnt, appfields, fieldTemplate);
			doRetrieval(request, response, attrmnt, appfields, fieldTemplate);
		}
		else if(action != null && workWith == 1) {
			// When no stored grid state is found, neither doMaintainer nor doRetrieval runs for
			// this branch, but cleanup still does.
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if(refreshAttr != null) {
				initMnt(request, refreshAttr);
				
				MUtil.getRequests(request, refreshAttr);
				
				doMaintainer(request, response, refreshAttr, appfields, fieldTemplate);
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), fieldTemplate);
			}
		}
		else doMaintainer(request, response, attrmnt, appfields, fieldTemplate);
		// Reached from every dispatch branch, but not after the early returns for denial, refresh,
		// message or data sync.
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldTemplate) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, fieldTemplate);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldTemplate) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, fieldTemplate);
	}
	
	/**
	 * The edit template name is the application name plus "m.html", so "M00414m.html" once
	 * initApplicationAttributes has set _appName.
	 */
	protected String skeletonMnt(PageAttrGrid attr){
		return _appName + "m.html";
	}				
	
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, java.util.Map<String, Object> dataMap, List<AppField> appfields, PageAttr page, SqlStatement sqlstmt) {
		// The screen entries are added before the base method runs, so if the base method puts the
		// same keys, its values are the ones kept.
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap, appfields, page, sqlstmt);
	}
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, java.util.Map<String, Object> dataMap) {
		// Reads the first row of "table_rows" and looks up the roles for its USERROLE under the
		// key "roles". rows.get(0) throws on an empty list, so this variant expects at least one
		// row.
		List<Field> rows = (List)dataMap.get("table_rows");
		Field row = rows.get(0);
		String userName = row.USERROLE;
		String[] roles = MenuUtil.getRolesForUser(request, userName);
		dataMap.put("roles", roles);
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap);
	}
	
	
	/**
	 * Adds the navigation object, the application context and the quick menu to the data map.
	 * @param dataMap
	 */
	private void addVariablesToInterfaceScreen(HttpServletRequest request, java.util.Map<String, Object> dataMap) {
		HttpSession ses = request.getSession();
		ConditionalNav navObj = new ConditionalNav();
		String appContext = "mrcjava";		
		if(CloudUtil.isCloud()) {
			appContext = (String)ses.getAttribute("keymrcdct");
			appContext = appContext.toLowerCase();				
		}
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request, 2,null);
		dataMap.put("app_context", appContext);
		dataMap.put("quickMenu", MenuUtil.quickMenuNavigation(request, "GARTANIA.M00414s"));	 
	}		
	/**
	 * This hook and the other empty overrides below add no behavior for this table.
	 */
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
	
	

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}
	
	
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		// mobiledata defaults to 0, which keeps the normal page output. Any other value makes the
		// method write JSON instead.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		if(dodata == 0) {
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		
		MobileModel mm = getMobileModel();
		// A bare Object serializes through Gson as an empty JSON object, so "page" arrives as {}.
		Object obj = new Object();
		
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		
		// "row" holds the first row, or an empty string when the query returned nothing, so the
		// key is always present.
		if(!rows.isEmpty()) mymap.put("row", rows.get(0));
		else mymap.put("row", "");
		
		// serializeNulls keeps keys with null values in the JSON as null instead of dropping them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);	
		
		
	}
	
	/**
	 * Describes the table to mobile clients: three TEXT fields keyed on USERROLE and sorted by
	 * USERROLE ascending. autoseq is passed as the string "false", not as a boolean.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = {"USERROLE", "USERATTR", "USERVALUE"};
		String[] fieldTypes = {"TEXT", "TEXT", "TEXT"};		
		String[] keys = {"USERROLE"};		
		String[] sort = {"USERROLE ASC"};
		String autoseq = "false";
		
		mm.setModel("GARTANIA_M00414s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		return mm;
	}
	
	
	
	public void initApplicationAttributes() {
    	//app attributes    	
		_appName = "M00414";
		_appNumber = 414;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";
		// The query maps every result row through Mapper, so retrieved rows are Field instances;
		// formatResult's cast relies on that.
		_query = new DbQuery(new Mapper());
		// Both session keys embed the library and application name, for example
		// "grid_sqlstmtGARTANIAM00414" for the grid statement. This keeps this screen's stored
		// state apart from other screens.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName; 
		
		_objectLocations = new ArrayList<String>();
	}

	
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page page) {
		// appFields also rebuilds page.fieldsMnt, which doGet later attaches to the grid
		// attributes.
		List<AppField> appfields = page.appFields();
		setFieldsAttr(req, page, appfields);
		// Each column has a relation (rls_) and a value (val_) search parameter, and both default
		// to "" when absent.
		page.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
		page.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
		page.setRls_USERATTR(getRequestParam(req, "rls_USERATTR", ""));
		page.setVal_USERATTR(getRequestParam(req, "val_USERATTR", ""));
		page.setRls_USERVALUE(getRequestParam(req, "rls_USERVALUE", ""));
		page.setVal_USERVALUE(getRequestParam(req, "val_USERVALUE", ""));
		// This must follow the six setters, because setAdvSearchValues reads the rls_ and val_
		// fields they have just set.
		page.setAdvSearchValues(appfields);
		for (Iterator<AppField> iter = appfields.iterator(); iter.hasNext();) {
			AppField fld = iter.next();
			// Each field's value is the request parameter named by its realName, or null when that
			// parameter is not sent.
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}
	
	
	//for rows which needs calculation
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
	
	}
	
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Display values are rebuilt from the original (_o) values. Each is formatted through
	 * NumberFormat using that column's definition and then right-trimmed. Every row must be a
	 * Field, or the cast fails.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		for (Iterator<FieldMnt> iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			row.setUSERROLE(MntUtil.trimRight(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields)));
			row.setUSERATTR(MntUtil.trimRight(fmt.format(row.getUSERATTR_o(), "USERATTR", appfields)));
			row.setUSERVALUE(MntUtil.trimRight(fmt.format(row.getUSERVALUE_o(), "USERVALUE", appfields)));
		}
	}
	
	/**
	 * Unknown names are logged and give "", unlike Field.fldValue, which gives "Not found".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("USERROLE")) {
			return row.getUSERROLE();
		}
		if (name.equals("USERATTR")) {
			return row.getUSERATTR();
		}
		if (name.equals("USERVALUE")) {
			return row.getUSERVALUE();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	
	/* 
	 * Maps a result set row to a Field.
	 */
	class Mapper extends ResultMapper {      
		private static final long serialVersionUID = 1L;
		
		@Override
		public Object mapRow(final ResultSet rs, final int index) throws SQLException {    
			Field row = new Field();		  
			// Columns are read by position, so the select list must return USERROLE, USERATTR and
			// USERVALUE in that order. Only the _o values are set here; the display values stay ""
			// until formatResult runs.
			row.setUSERROLE_o(mntutil.checkNull(rs.getString(1)));
			row.setUSERATTR_o(mntutil.checkNull(rs.getString(2)));
			row.setUSERVALUE_o(mntutil.checkNull(rs.getString(3)));
			return row;
		}
	}  		

	
	/*
	 * Page implementation.
	 */
	@SuppressWarnings("unused")
	public class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		/**
		 * Search relation and value per column, filled from the request in
		 * applyRequestsToAppfields. They start as "" so setAdvSearchValues never receives null
		 * from them.
		 */
		private String rls_USERROLE = "";
		private String val_USERROLE = "";
		private String rls_USERATTR = "";
		private String val_USERATTR = "";
		private String rls_USERVALUE = "";
		private String val_USERVALUE = "";
	    	  
		/**
		 * Page constructor. Sets the SQL attributes.
		 */
		public Page() {    
			setFiles();
		}
	   
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
			setSearchValue(fields, "USERATTR", rls_USERATTR, val_USERATTR);
			setSearchValue(fields, "USERVALUE", rls_USERVALUE, val_USERVALUE);
		}
	     
		public String getRls_USERROLE() {
			return this.rls_USERROLE;
		}    
		public void setRls_USERROLE(String rls) {
			this.rls_USERROLE = rls;
		}
		public String getVal_USERROLE() {
			return this.val_USERROLE;
		}    
		public void setVal_USERROLE(String val) {
			this.val_USERROLE = val;
		}
		public String getRls_USERATTR() {
			return this.rls_USERATTR;
		}    
		public void setRls_USERATTR(String rls) {
			this.rls_USERATTR = rls;
		}
		public String getVal_USERATTR() {
			return this.val_USERATTR;
		}    
		public void setVal_USERATTR(String val) {
			this.val_USERATTR = val;
		}
		public String getRls_USERVALUE() {
			return this.rls_USERVALUE;
		}    
		public void setRls_USERVALUE(String rls) {
			this.rls_USERVALUE = rls;
		}
		public String getVal_USERVALUE() {
			return this.val_USERVALUE;
		}    
		public void setVal_USERVALUE(String val) {
			this.val_USERVALUE = val;
		}
	  
		/**
		 * Rebuilt on every appFields call, in the same order as the returned field list, so index
		 * i in both lists describes the same column.
		 */
		private List<AppFieldMnt> fieldsMnt;
	  	    	    
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

		
			// USERROLE and USERATTR are 50 long and form the two ascending sort keys, in that
			// order. USERVALUE is 2000 long and is not a key.
			fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "User or Role", "");
			fldMnt = new AppFieldMnt(fld); 
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
	  
			fld = new AppField("USERATTR", 50, "  ", "B", " ", " ", 1, "", "Attribute", "");
			fldMnt = new AppFieldMnt(fld); 
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
	  
			fld = new AppField("USERVALUE", 2000, "  ", "B", " ", " ", 1, "", "Value", "");
			fldMnt = new AppFieldMnt(fld); 
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
	       
			addLogicals(fields);
			return fields;   
	   
		}  
	      
		void setFiles() {
			// The one table read is GARTANIA.MRCSEC8 under the alias T01. No joins, logicals or extra
			// where clauses are set.
			String sqlFile = "GARTANIA.MRCSEC8 T01";	 
			String[] sqlJoins = null;    		 
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String [][] sqlWhere = null;	
		  
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			this.sqlJoinType = sqlJoinType; 
			// When the grid is set to show only matching records, the join type becomes " inner
			// join"; otherwise it stays null.
			if (_appConfigGrid.matching_records==1) {
				this.sqlJoinType = " inner join"; 
			}
			this.sqlJoins = sqlJoins; 
			this.sqlWhere = sqlWhere; 
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
	
	
	  
	// Row template.
	public static class Field extends FieldMnt implements Cloneable {
		private static final long serialVersionUID = 1L;
		/**
		 * Each column keeps three strings: the display value, a message set through setMsg, and
		 * the original value as read by Mapper.
		 */
		private String USERROLE = "";  
		private String msgUSERROLE = ""; 
		private String USERROLE_o = "";  
		private String USERATTR = "";  
		private String msgUSERATTR = ""; 
		private String USERATTR_o = "";  
		private String USERVALUE = "";  
		private String msgUSERVALUE = ""; 
		private String USERVALUE_o = "";  
	    
		public String getUSERROLE() {
			return this.USERROLE;
		}

		public void setUSERROLE(String value) {
			this.USERROLE = value;
		}

		public String getMsgUSERROLE() {
			return this.msgUSERROLE;
		}

		public void setMsgUSERROLE(String value) {
			this.msgUSERROLE = value;
		}

		public String getUSERROLE_o() {
			return this.USERROLE_o;
		}

		public void setUSERROLE_o(String value) {
			this.USERROLE_o = value;
		}

		public String getUSERATTR() {
			return this.USERATTR;
		}

		public void setUSERATTR(String value) {
			this.USERATTR = value;
		}

		public String getMsgUSERATTR() {
			return this.msgUSERATTR;
		}

		public void setMsgUSERATTR(String value) {
			this.msgUSERATTR = value;
		}

		public String getUSERATTR_o() {
			return this.USERATTR_o;
		}

		public void setUSERATTR_o(String value) {
			this.USERATTR_o = value;
		}

		public String getUSERVALUE() {
			return this.USERVALUE;
		}

		public void setUSERVALUE(String value) {
			this.USERVALUE = value;
		}

		public String getMsgUSERVALUE() {
			return this.msgUSERVALUE;
		}

		public void setMsgUSERVALUE(String value) {
			this.msgUSERVALUE = value;
		}

		public String getUSERVALUE_o() {
			return this.USERVALUE_o;
		}

		public void setUSERVALUE_o(String value) {
			this.USERVALUE_o = value;
		}


		@Override
		public void setValue(String mrcFldName_, String value) {
			// The checks are not chained with else, but the names differ, so at most one field
			// changes. An unknown name leaves the row as it was.
			if (mrcFldName_.equals("USERROLE")) this.USERROLE = value;
			if (mrcFldName_.equals("USERATTR")) this.USERATTR = value;
			if (mrcFldName_.equals("USERVALUE")) this.USERVALUE = value;
		}


		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("USERROLE")) this.USERROLE_o = value;
			if (mrcFldName.equals("USERATTR")) this.USERATTR_o = value;
			if (mrcFldName.equals("USERVALUE")) this.USERVALUE_o = value;
		}


		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("USERROLE")) return USERROLE;
			if (mrcFldName_.equals("USERATTR")) return USERATTR;
			if (mrcFldName_.equals("USERVALUE")) return USERVALUE;
			// Unknown names give the text "Not found" rather than null.
			return "Not found";
		}
		@Override
		public String fldValue0(String mrcFldName_) {
			// The "" + prefix turns a null original value into the text "null". For example,
			// USERATTR_o set to null returns "null", not an empty string.
			String value = "Not found";
			if (mrcFldName_.equals("USERROLE")) value = "" + USERROLE_o;
			if (mrcFldName_.equals("USERATTR")) value = "" + USERATTR_o;
			if (mrcFldName_.equals("USERVALUE")) value = "" + USERVALUE_o;
			return value;
		}
		
		@Override
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("USERROLE")) msgUSERROLE = value;
			if (mrcFldName_.equals("USERATTR")) msgUSERATTR = value;
			if (mrcFldName_.equals("USERVALUE")) msgUSERVALUE = value;
		}

	}  
  
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Always returns false and does nothing else.
		return false;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

	}

}
