/*
 * Serves a single-row maintainer for table GARTANIA.MRCSEC3, whose two key fields are ROLEID
 * (numeric) and OPTID (text). doGet builds a Page holding the field definitions and the search
 * criteria taken from request parameters. It wraps that Page in a PageAttrGrid and hands control
 * to the inherited doMaintainer. The Mapper turns each result-set row into a Field, and
 * formatResult turns those raw values into display strings. outputRet either defers to the
 * inherited output or, when the mobiledata parameter is set, writes the rows as JSON together with
 * the model from getMobileModel.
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

public class M00412s extends MaintainerServlet { 
	private static final long serialVersionUID = 1L;
	
	/**
	 * The logger is created per instance and named after the runtime class, so a subclass logs
	 * under its own name.
	 */
	private Logger log = LogManager.getLogger(getClass());
	
    /**
     * Handles GET requests for this maintainer.
     * 
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException 
	{ 
			log.info("=====> "+_library+"/" + _appName + " starts...");

		// The Page constructor runs setFiles, so the table and join settings exist before
		// appFields or any query code reads them.
		Page attr = new Page();
        	
	    // Besides building the field list, this fills attr.fieldsMnt, which is handed to attrmnt
	    // further down, so it must run first.
	    List<AppField> appfields = applyRequestsToAppfields(request,response,attr);
	 	        
	    // When getRequests returns a non-null message, processing stops here, before any
	    // maintainer object is built.
	    String msg = getRequests(request, response, attr);
        if (msg!=null)  return;

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A blank Field gives the grid a template row of this maintainer's own row type.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request,attrmnt);
		
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		MUtil.getRequests(request,attrmnt);
		
        // A request with init set to 1 resets PageMaker and reloads the application config before
        // the maintainer runs.
        if (attr.init == 1) {
        	PageMaker.reset();
        	loadAppConfig(null,null);
        }
        
	        Field field0 = new Field();
	        doMaintainer(request,response,attrmnt,appfields,field0);
    }
    
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) 
			throws ServletException, IOException 
	{		
		// Delegates unchanged to the superclass, so this override only marks the point where
		// behaviour for this maintainer could be added.
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

    
	// = special (override) for controlling
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid miscObj,
			String action) 
	{
	}
	
	
	protected void editFormAppAdd(HttpServletRequest request,	HttpServletResponse response, FieldMnt row, PageAttrGrid miscObj, String action) 
	{
		
	}

	
	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid miscObj,
			String action) 
	{
		
	}

	
	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid miscObj,
			String action) 
	{
		
	}

	
	protected void initAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid mobj) 
	{
	}

	
	protected boolean  beforeAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid mobj) 
	{
		return true;
	}

	
	protected void  afterAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid mobj) 
	{
		String url = MUtil.checkFormRedirect(response,mobj);
		if (url!=null) return;
	}
	

    /**
	 * Hook for adding extra calculation objects; nothing is added here.
     * 
     * @param request
     * @param attr
     * @param appFields
     */
	protected void doCALCOBJ(HttpServletRequest request,PageAttrGrid attr, List<AppField> appFields)
	{
	}
	
	
	protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attr, List<AppField> appFields)
	{
		
	}
	
	protected void doADVRECSEC(HttpServletRequest request,HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attr)
	{		
		
	}
	
	// = output rows as json when mobiledata is set
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,
		PageAttrGrid attr, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> hv) 
			throws IOException, ServletException
	{
		// The parameter defaults to 0 when absent, so normal output is the default and JSON is
		// produced only when mobiledata is non-zero.
		int dodata = Util.getRequestParam(request,"mobiledata",0);

		if (dodata == 0) {
			super.outputRet(request, response, attr, appfields, sqlstmtCopy, dspsql, hv);
			return;
		}

    	// The cast is unchecked; the list stored under "table_rows" is expected to hold FieldMnt
    	// rows, which here are Field instances.
    	@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>) hv.get("table_rows");    
 
    	Map<String, Object> mymap = new HashMap<String, Object>();
    	Map<String, String> lastKey = new HashMap<String, String>();
    	MobileModel mm = getMobileModel();
    	// A plain Object has no fields, so Gson writes "page" as an empty JSON object.
    	Object obj = new Object();
    	mymap.put("table_rows", rows);
    	mymap.put("page", obj);
    	mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
       	mymap.put("model",mm);
       	// "row" is the first row as an object, or an empty string when there are no rows, so
       	// clients must handle both shapes.
       	if (rows.size() > 0) {  
    		mymap.put("row", rows.get(0));       		
    	} else {
    		mymap.put("row", "");       	
    	}

        // With serializeNulls, null properties appear as explicit nulls in the JSON instead of
        // being dropped.
        Gson gson = new GsonBuilder().serializeNulls().create();
	    String json = gson.toJson(mymap);    
	   	response.setContentType("text/json");
	   	PrintWriter writer = response.getWriter();
	   	writer.print(json);
	}
	
	/**
	 * Describes the table to the mobile client. The fields, types, keys and sort order line up
	 * index by index with the two key fields defined in appFields, and autoseq is passed as the
	 * string "false".
	 */
	public MobileModel getMobileModel () {
		MobileModel mm = new MobileModel();
		String[] fields = { "ROLEID","OPTID" };
		String[] fieldTypes = {"NUMERIC","TEXT"};
		String[] keys = { "ROLEID","OPTID" };
		String[] sort = { "ROLEID ASC","OPTID ASC" };
		
		String autoseq = "false";

		mm.setModel("GARTANIA_M00412s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);

		return mm;
	}

	/**
	 * Sets this maintainer's identity and queries through a DbQuery built on Mapper, so fetched
	 * rows arrive as Field objects. Both session keys are suffixed with library and app name,
	 * keeping this app's stored state apart from other maintainers'.
	 */
	public void initApplicationAttributes() {
		_appName = "M00412";
		_appNumber = 412;
		_library = "GARTANIA";
		_tplDescr = "Single Row Maintainer";
		_query = new DbQuery(new Mapper());
		// Both session keys end in library plus app name, e.g. "grid_sqlstmt" + "GARTANIA" + "M00412"
		// gives "grid_sqlstmtMRCPSM00412".
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();	
	}
     
	/**
	 * The order matters: the fields are created first, then the relation and value parameters are
	 * read (defaulting to ""), then copied into the fields. Finally each field's value is taken
	 * from the request parameter named by its realName, and is null when that parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr ) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);

		attr.setRls_ROLEID(getRequestParam(req,"rls_ROLEID", ""));
		attr.setVal_ROLEID(getRequestParam(req,"val_ROLEID", ""));
		attr.setRls_OPTID(getRequestParam(req,"rls_OPTID", ""));
		attr.setVal_OPTID(getRequestParam(req,"val_OPTID", ""));

		// This must follow the four setters above, because it reads the rls_ and val_ values they
		// have just stored.
		attr.setAdvSearchValues(appfields);

		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		
		return appfields;
	}

	// = calc
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		Iterator<FieldMnt> iter = rows.iterator();
		
		while (iter.hasNext()) {
			// Each row is cast to Field, so a list holding any other FieldMnt subtype would throw
			// ClassCastException here.
			Field field = (Field) iter.next();
		}
	}

	// = calc obj: calculation of system values
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		String val = "";
		
	    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);   
	}

	// = format: all numeric value
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = (FormatNumber) new NumberFormat();
				
		Iterator<FieldMnt> iter = rows.iterator();
		
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(), "ROLEID", appfields)));
			row.setOPTID(MntUtil.trimRight(fmt.format(row.getOPTID_o(),"OPTID", appfields)));
		}
	}	
	
	/**
	 * Returns the display value, not the raw one. An unknown name is logged and gives "", unlike
	 * Field.fldValue, which gives "Not found".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("ROLEID")) return row.getROLEID();
		if (name.equals("OPTID")) return row.getOPTID();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}
	
	class Mapper extends ResultMapper
	{	    
		/**
		 * Columns are read by position, so the select must return ROLEID first, as a number, and
		 * OPTID second, as text.
		 */
		public Object mapRow(ResultSet rs, int i) throws SQLException {
			Field row = new Field();
			
			row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setOPTID_o(mntutil.checkNull(rs.getString(2)));

			return row;
		}
	}

	/**
	 * Each column is held three ways: a display string, a message string, and a raw _o value.
	 * ROLEID's raw value is a BigDecimal starting at 0, and the others start as "".
	 */
	public static class Field extends FieldMnt implements Cloneable
	{
		private String ROLEID = "";
		private String msgROLEID = "";
		private BigDecimal ROLEID_o = new BigDecimal(0);
		private String OPTID = "";
		private String msgOPTID = "";
		private String OPTID_o = "";
		
		private String childUrl = "";

		public String getROLEID() {
			return ROLEID;
		}
		public void setROLEID(String value) {
			ROLEID = value;
		}
		public String getMsgROLEID() {
			return msgROLEID;
		}
		public void setMsgROLEID(String value) {
			msgROLEID = value;
		}
		public BigDecimal getROLEID_o() {
			return ROLEID_o;
		}
		public void setROLEID_o(BigDecimal value) {
			ROLEID_o = value;
		}
		public String getOPTID() {
			return OPTID;
		}
		public void setOPTID(String value) {
			OPTID = value;
		}
		public String getMsgOPTID() {
			return msgOPTID;
		}
		public void setMsgOPTID(String value) {
			msgOPTID = value;
		}
		public String getOPTID_o() {
			return OPTID_o;
		}
		public void setOPTID_o(String value) {
			OPTID_o = value;
		}
		
		/**
		 * Names are matched case-sensitively and unknown names are ignored; a null name throws
		 * NullPointerException, since equals is called on it.
		 */
		public void setValue(String mrcFldName_,String value) {
			if ( mrcFldName_.equals("ROLEID") )  ROLEID = value;
			if ( mrcFldName_.equals("OPTID") )  OPTID = value;
		}
		
		public void setValue_o(String mrcFldName,String value) {
			// Only ROLEID is converted, through MUtil.stringToNumber; OPTID's raw value stays
			// text.
			if ( mrcFldName.equals("ROLEID") ) ROLEID_o = MUtil.stringToNumber(value);
			if ( mrcFldName.equals("OPTID") ) OPTID_o = value;
		}
		
		public String fldValue(String mrcFldName_) {
			if ( mrcFldName_.equals("ROLEID") ) return ROLEID;
			if ( mrcFldName_.equals("OPTID") ) return OPTID;
			return "Not found";
		}
		
		/**
		 * Returns the raw value as text via string concatenation, so a ROLEID_o of 12 gives "12"
		 * even before formatResult has filled ROLEID.
		 */
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if ( mrcFldName_.equals("ROLEID") ) value =  ""+ROLEID_o;
			if ( mrcFldName_.equals("OPTID") ) value = ""+OPTID_o;
			return value;
		}
		
		public void setMsg(String mrcFldName_,String value) {
			if ( mrcFldName_.equals("ROLEID") ) msgROLEID = value;
			if ( mrcFldName_.equals("OPTID") ) msgOPTID = value;
		}
	}
    
	/**
	 * Carries a relation and value pair for each key field as typed in the advanced search, plus
	 * the maintenance attributes list that appFields rebuilds on every call.
	 */
	public class Page extends PageAttr {
		private String rls_ROLEID = "";		// relation
		private String val_ROLEID = "";		// input value
		private String rls_OPTID = "";		// relation
		private String val_OPTID = "";		// input value
	
		// for fields property: mode/col/...
		private List<AppFieldMnt> fieldsMnt;

		public Page () {
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields){
			setSearchValue(fields,"ROLEID",rls_ROLEID,val_ROLEID);
			setSearchValue(fields,"OPTID",rls_OPTID,val_OPTID);
		}

		public String getRls_ROLEID () {
			return rls_ROLEID;	
		}

		public void setRls_ROLEID(String rls) {
			this.rls_ROLEID = rls;
		}

		public String getVal_ROLEID () {
			return this.val_ROLEID;
		}

		public void setVal_ROLEID(String val) {
			this.val_ROLEID = val;
		}

		public String getRls_OPTID () {
			return rls_OPTID;	
		}

		public void setRls_OPTID(String rls) {
			this.rls_OPTID = rls;
		}

		public String getVal_OPTID () {
			return this.val_OPTID;
		}

		public void setVal_OPTID(String val) {
			this.val_OPTID = val;
		}

		/**
		 * Builds ROLEID (length 10, first key, ascending) and OPTID (length 50, second key,
		 * ascending), each paired with an AppFieldMnt. Calling it again replaces fieldsMnt with a
		 * fresh list rather than appending to it.
		 */
		public List<AppField> appFields() {
			AppField fld = null;	
			AppFieldMnt fldMnt = null;	
			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID","####");						
			fldMnt = new AppFieldMnt(fld);
			
			fld.setKey(1,"ASC",null,null);
			fldMnt.setMntAttr("", true, "", "", false, false );

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OPTID", 50, "  ", "B", " ", " ", 1, "", "Menu Option ID","");						
			fldMnt = new AppFieldMnt(fld);
			
			fld.setKey(2,"ASC",null,null);
			fldMnt.setMntAttr("", false, "", "", false, false );

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			addLogicals(fields);
			return fields;		
		}

		/**
		 * The main table, with alias T01, sits at index 0 of sqlFiles, and join files would take
		 * indices 1 to n. Because sqlJoinFile is null here, the loop is skipped and only the main
		 * table is listed.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.MRCSEC3 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile!=null) {
				for (int i=0;i<sqlJoinFile.length;i++) {
					sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			} 

			this.sqlJoinType = sqlJoinType;
			// When the grid config's matching_records is 1, the join type is forced to inner join,
			// whatever the default above says.
			if (_appConfigGrid.matching_records==1) this.sqlJoinType = " inner join";

			this.sqlJoins = sqlJoins;			
			this.sqlWhere = sqlWhere;			
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}	
}
