/*
 * Serves a single-row maintainer for the GARTANIA.MRCSEC5 table, whose rows are keyed by USERID
 * and ROLEID, and hands most of the request cycle to MaintainerServlet. doGet builds a Page, fills
 * its field definitions and search values from the request, wraps it in a PageAttrGrid and passes
 * control to doMaintainer. Database rows come back through Mapper as Field objects holding raw
 * "_o" values. formatResult turns those raw values into display strings. outputRet then either
 * lets the parent render HTML or, when the mobiledata parameter is non-zero, writes the rows and a
 * MobileModel as JSON.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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

public class M00411s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Per-instance logger, used for the start message and for unknown field names in fieldValue.
	 */
	private Logger log = LogManager.getLogger(this.getClass());
	
	
	/**
	 * "get" method - run first time.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
	    // The Page constructor runs setFiles, which reads _appConfigGrid.matching_records, so the
	    // grid configuration must already exist when doGet is called.
	    Page attr = new Page();

			// Besides reading request values, this call runs appFields(), which is what fills
			// attr.fieldsMnt for setAppfieldsMnt below; skipping it would leave that list null.
			List <AppField>appfields = applyRequestsToAppfields(request, response, attr);				
			
			// A non-null message from getRequests ends the request here, before the grid attribute
			// is built or the maintainer runs.
			String msg0 = getRequests(request, response, attr);
			if (msg0 != null) {
				return;
			}	
			
			PageAttrGrid attrmnt = new PageAttrGrid(attr);
			attrmnt.setFieldMntBlank(new Field());
			initMnt(request, attrmnt);
			attrmnt.setAppfieldsMnt(attr.fieldsMnt);
			MUtil.getRequests(request, attrmnt);
			// The init check comes after MUtil.getRequests has read the request into attrmnt; when
			// init is 1, the page maker is reset and the app configuration is reloaded before the
			// maintainer runs.
			if (attr.init == 1) {
				PageMaker.reset();
				loadAppConfig(null, null);
			}
			
			// for add
			Field field0 = new Field();
			
			doMaintainer(request, response, attrmnt, appfields, field0);
	}

	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List <AppField>appfields, FieldMnt field0)
					throws ServletException, IOException {
		// Only delegates to the parent, which drives the hooks below.
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	/**
	 * The edit hooks here and the action and record hooks below have no per-app behaviour in this
	 * class.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs ) {
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs ) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs ) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs ) {
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}
	

	/**
	 * Always returns true.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	    String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List <AppField>appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List <AppField>appfields) {
	}
	
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}


	/**
	 * 1) Output all html data, or
	 * 2) get data and send it as a json object to the mobile app.
	 */
	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List <AppField> appfields,
			SqlStatement sqlstmtCopy,
			String dspsql,
			Map<String, Object> pageDataMap)
					throws IOException, ServletException {
		
		int dodata;
		// A missing mobiledata parameter defaults to 0, so only an explicit non-zero value
		// switches the response to JSON.
		dodata = Util.getRequestParam (request, "mobiledata", 0);
		if (dodata == 0) {
			// parent class does the HTML output
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
				
		// The map must hold a table_rows list; if the entry were missing, rows would be null and
		// rows.size() below would throw.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>(); 
		Map<String, Object> mymapPage = new HashMap<String, Object>(); 
		String mobile_menuurl = "GARTANIA.mrcMenu";
		MobileModel mm = getMobileModel();
		// A bare Object serializes as an empty JSON object, so the client always receives a "page"
		// key.
		Object obj = new Object();

		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", mobile_menuurl);
		mymap.put("model", mm);
		
		// The first row is exposed separately as "row"; with no rows the key holds an empty string
		// rather than null.
		if (rows.size() > 0) {
			mymap.put("row", (FieldMnt)rows.get(0));
		} else {
			mymap.put("row", "");				
		}
		
		    // serializeNulls makes null properties appear as explicit JSON nulls instead of being
		    // dropped.
		    Gson gson = new GsonBuilder().serializeNulls().create();
			
			String json = gson.toJson(mymap);
			response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			writer.print(json);
	}
	
	public MobileModel getMobileModel() {
		MobileModel retModem = new MobileModel();
		// The fields, fieldTypes, keys and sort arrays are parallel by position: USERID is TEXT
		// and ROLEID is NUMERIC, matching the String and BigDecimal reads in Mapper. The key order
		// matches the setKey sequence 1 and 2 in appFields.
		String [] fields = {"USERID",
		                         "ROLEID",		                         
		                         };
	    String [] fieldTypes = { "TEXT", "NUMERIC" };
	    String [] keys = { "USERID", "ROLEID" };
		String [] sort = { "USERID ASC", "ROLEID ASC" };
		String autoseq = "false";
		retModem.setModel("GARTANIA_M00411s");
		retModem.setFields(fields);
		retModem. setFieldTypes(fieldTypes);
		retModem. setKeys(keys);
		retModem. setSort(sort);
		retModem. setAutoseq(autoseq);
		return retModem;
	}
	
	/**
	 * init applications attributes 
	 */
	public void initApplicationAttributes() {
		// These identity values also feed the session keys built below.
		_appName = "M00411";
		_appNumber = 411;
		_library = "GARTANIA";
		_tplDescr = "Single Row Maintainer";
		// DbQuery turns each result row into a Field through Mapper.
		_query = new DbQuery(new Mapper());		
		
		// Both session keys are built from _library and _appName, e.g. "grid_sqlstmt" + "GARTANIA" +
		// "M00411" gives "grid_sqlstmtMRCPSM00411". Changing either name changes the keys.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt"+ _library + _appName;
		_objectLocations = new ArrayList<>();
	}
	
	
	/**
	 * apply all requests to appfields.  
	 */
	List <AppField>applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		
		// appFields() builds fresh lists on every call, so values set on an earlier list are not
		// carried over.
		List<AppField> appfields = attr.appFields();
		
		// get values from request for field def
		this.setFieldsAttr(req, attr, appfields);
		
    	// check and get advanced search values.
		// This is defined in a self-defined Attr, say Page
		attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
		attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));
		attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
		attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
	
		attr.setAdvSearchValues(appfields);

		// Set values for fields (add/update)
		AppField fld;
	    Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			fld = iter.next();
			// The default is null rather than empty, so a field missing from the request stays
			// distinguishable from one submitted blank.
			fld.value = getRequestParam(req, fld.realName(), (String)null);
		}
		
		return appfields;
	}

	/**
	 * Per-row calculation logic.
	 */
	protected void doCalculation(HttpServletRequest req, List <FieldMnt> rows, List<AppField> appfields) {
	    CalcUtil cu = new CalcUtil();
	    String workFld = "";
				
	    // all row subfiles
	    Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			 // The cast requires every row to be a Field, which holds for rows produced by Mapper.
			 Field field = (Field)iter.next();
		}		
		
	}	

	/**
	 * from AppField and its value of all fields, set calculated values in sqlstmt.
	 * 
	 * input: 
	 * 			appfields - for mrcField and value
	 */
	protected void setSystemValues(HttpServletRequest req, List <AppField> appfields, SqlStatement sqlstmt) {
	    CalcUtil cu = new CalcUtil();
	    String val = "";
	    
		// The calculated-value work is done entirely by CalcSystemValue, using the fields' values
		// and the given statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Format all fields for display.
	 */
	protected void formatResult(List <FieldMnt>rows, List <AppField> appfields ) {
		FormatNumber fmt = new NumberFormat();

		for ( FieldMnt m : rows ) {
			Field row = (Field)m;

			// Display values are derived from the raw "_o" values, formatted by each field's
			// AppField definition and then right-trimmed. ROLEID goes from BigDecimal to String
			// here.
			row.setUSERID(MntUtil.trimRight(fmt.format(row.getUSERID_o(), "USERID", appfields)));
			row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(), "ROLEID", appfields)));
		}
	}	
	
	/**
	 * field name to field's value mapping table. 
	 * 
	 * @return the field value with field name given.
	 */
	String fieldValue(String name, Field row) {
		// Returns the formatted display value, not the raw one. Any other name is logged and
		// yields an empty string.
		if (name.equals("USERID"))
			return row.getUSERID();
		if (name.equals("ROLEID"))
			return row.getROLEID();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	/**												
	 * class for ROW mapper
	 *
	 */
	class Mapper extends ResultMapper {    
		public Object mapRow(ResultSet rs, int index) throws SQLException { 
			Field row = new Field();
			// The columns are read by position, so the query's select order must be USERID first
			// and ROLEID second, as in appFields.
			row.setUSERID_o(mntutil.checkNull(rs.getString(1)));
			row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(2)));
			return row;
		}
	}    	

	/**
	 * class for row components
	 *
	 */
    public static class Field extends FieldMnt implements Cloneable {
	    /**
	     * Each column keeps three values: a display string, a message string and a raw "_o" value.
	     * ROLEID_o starts at zero rather than null.
	     */
	    private String USERID = "";
	    private String msgUSERID = "";
	    private String USERID_o = "";		
	    private String ROLEID = "";
	    private String msgROLEID = "";
	    private BigDecimal ROLEID_o = new BigDecimal(0);		
		private String childUrl = "";
		
		public Field() {
		}

		public String getUSERID() {
			return USERID;
		}
		
		public void setUSERID(String value) {
			this.USERID = value;
		}

		public String getMsgUSERID() {
			return msgUSERID;
		}
		
		public void setMsgUSERID(String value) {
			this.msgUSERID = value;
		}

		public String getUSERID_o() {
			return USERID_o;
		}
		
		public void setUSERID_o(String value) {
			this.USERID_o = value;
		}

		public String getROLEID() {
			return ROLEID;
		}
		
		public void setROLEID(String value) {
			this.ROLEID = value;
		}

		public String getMsgROLEID() {
			return msgROLEID;
		}
		
		public void setMsgROLEID(String value) {
			this.msgROLEID = value;
		}

		public BigDecimal getROLEID_o() {
			return ROLEID_o;
		}
		
		public void setROLEID_o(BigDecimal value) {
			this.ROLEID_o = value;
		}
		/**
		 * Separate if statements with no else: a name matching neither column leaves the row
		 * unchanged.
		 */
		public void setValue(String mrcFldName_, String value) {
			if (mrcFldName_.equals("USERID")) {
				USERID = value;
			};
			if (mrcFldName_.equals("ROLEID")) {
				ROLEID = value;
			};
		}
		public void setValue_o(String mrcFldName, String value) {
				if (mrcFldName.equals("USERID")) {
					USERID_o = value;
				};
				if (mrcFldName.equals("ROLEID")) {
					// The text is converted with MUtil.stringToNumber, because the raw ROLEID is
					// held as a BigDecimal.
					ROLEID_o = MUtil.stringToNumber (value);
				};
				
		}

		/**
		 * Unknown names return the literal "Not found" rather than null or blank.
		 */
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("USERID")) {
				return USERID;
			};
			if (mrcFldName_.equals("ROLEID")) {
				return ROLEID;
			};
			return "Not found";
		}
		/**
		 * Returns the raw value as text; for example, a new row gives "" for USERID and "0" for
		 * ROLEID, since the BigDecimal starts at 0.
		 */
		public String fldValue0(String mrcFldName_) {
			String value="Not found";
			if (mrcFldName_.equals("USERID")) {
				value = USERID_o + "";
			};
			if (mrcFldName_.equals("ROLEID")) {
				value = ROLEID_o + "";
			};
			return value;
		}
		/**
		 * Names other than USERID and ROLEID are ignored.
		 */
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("USERID")) {
				msgUSERID = value;
			};
			if (mrcFldName_.equals("ROLEID")) {
				msgROLEID = value;
			};
			
		}
    }
	
    /**
     * Page session attribute defined.
     *
     */
	public class Page extends PageAttr {
		/**
		 * Page is a non-static inner class, so it can read the servlet's _appConfigGrid in
		 * setFiles.
		 */
		private String rls_USERID = "";
		private String val_USERID = "";
		private String rls_ROLEID = "";
		private String val_ROLEID = "";			
	    /**
	     * Stays null until appFields() runs, and is replaced on every call.
	     */
	    private List<AppFieldMnt> fieldsMnt;
	    
	    public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "USERID", rls_USERID, val_USERID);
			setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
		}
		public String getRls_USERID() {
			return rls_USERID;
		}
		public void setRls_USERID(String rls) {
			this.rls_USERID = rls;
		}
		public String getVal_USERID() {
			return val_USERID;
		}
		public void setVal_USERID(String val) {
			this.val_USERID = val;
		}
		public String getRls_ROLEID() {
			return rls_ROLEID;
		}
		public void setRls_ROLEID(String rls) {
			this.rls_ROLEID = rls;
		}
		public String getVal_ROLEID() {
			return val_ROLEID;
		}
		public void setVal_ROLEID(String val) {
			this.val_ROLEID = val;
		}
		
		/** 
		 * The FULL LIST of ALL FIELDS in this app. -- GRID Fields
		 */
		public List <AppField> appFields () {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List <AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// ADD fields ================================================================
			fld = new AppField("USERID", 50, "  ", "B", " ", " " , 1 ,"", "User", "");
			fldMnt = new AppFieldMnt(fld);
			// The key sequence numbers set here (1 for USERID, 2 for ROLEID) give the ascending
			// key order that getMobileModel repeats.
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);					
			
			fld = new AppField("ROLEID", 10, "00", "B", " ", " " , 1 ,"", "ROLEID", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "",  false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);					
			
			// Logical fields are appended after the two table fields.
			addLogicals(fields);

			return fields;
		}

		void setFiles() {
			// The T01 suffix is the table alias used in the generated SQL.
			String sqlFile = "GARTANIA.MRCSEC5 T01";
			// Join Files ====================================================================
			String sqlJoinFile [] = null;
			// ------------------------------------------------
			String sqlJoins [] = null;
			String sqlJoinType = null;


			String[][] sqlWhere = null;

			String[] logicals = new String[] {};
			// map logical fields to logical files (indexed)
			String[] logicalFields = new String[] {};

			// The primary file always takes index 0 and any join files follow at i+1; with
			// sqlJoinFile null, the list holds only the primary file.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for ( int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);			
				}
			}
			
			this.sqlJoinType = sqlJoinType;
			// The join type stays null unless matching_records is 1, which forces an inner join.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType=" inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}			
	    
	}
	
	
}
