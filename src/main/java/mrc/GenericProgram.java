/*
 * Serves a record list and maintenance web program whose fields, SQL columns, formatting and row
 * maps all come from one AppModel. doGet builds a Page from the model's tables, joins and filters
 * and turns request parameters into AppField values and search criteria. It then sends the request
 * to the inherited retrieval or maintenance flow according to refresh, datasync, work_with and
 * action_mode. The inner Mapper reads each result row by column position, in model field order,
 * into a Field that keeps typed values and display strings in two separate maps; formatResult
 * fills the display map from the typed one. outputRet either renders the normal page or, for
 * mobile requests, writes the rows as JSON.
 */
package mrc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JMaintainer;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MappedPropertyDescriptor;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenericProgram extends JMaintainer{
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(GenericProgram.class);
	/**
	 * Model shared with Page, Field and Mapper; the order of its getAllFields list is also the
	 * order in which Mapper reads SQL columns.
	 */
	AppModel model;
	

	/**
	 * The session keys join a fixed prefix with the library and app name, so each library/app pair
	 * gets its own attribute and grid-statement keys.
	 */
	public GenericProgram(AppModel model,String app,String lib){
		this.model = model;		
		_library = lib;
		_appName = app;
		_appNumber = 10;
		_tplDescr = "test";
		// Passing a Mapper over the same model makes query results come back as Field rows whose
		// map keys match the model's field names.
		_query = new DbQuery(new Mapper(model));
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
		_objectLocations = new ArrayList<>();
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws
	    IOException {
      // Building the Page runs setFiles, which reads the model's tables and GenericProgram's grid
      // config to fill the SQL table list, joins and filters.
      Page attr = new Page(this.model);
      Field blankRow = new Field(this.model);
      int refresh = MUtil.getRequestParam(request,"refresh",0);
      // With refresh=1, a grid found by checkRefreshList is redisplayed from its stored appfields
      // data, and the method returns before any request parsing or cleanup.
      if (refresh == 1) {
        //try to get the pageMnt and appFieldsData from memory
        PageAttrGrid refreshed = this.checkRefreshList(request, response);
        if (refreshed != null) {
        	doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankRow);
          return;
        }
      }

      // applyRequestsToAppfields calls attr.appFields(), which also rebuilds attr.fieldsMnt, so it
      // has to run before attr.fieldsMnt is handed to attrmnt below.
      List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
      String requestMsg = this.getRequests(request, response, attr);
      // A non-null message from getRequests ends the request here, with no retrieval, maintenance
      // or cleanup.
      if (requestMsg != null) {
         return;
      }

      PageAttrGrid attrmnt = new PageAttrGrid(attr);
      attrmnt.setFieldMntBlank(new Field(this.model));
      this.initMnt(request, attrmnt);

      attrmnt.setAppfieldsMnt(attr.fieldsMnt);
      attrmnt.setAppfieldsData(appfields);
      MUtil.getRequests(request, attrmnt);

      int datasync = Util.getRequestParam(request, "datasync", 0);
      // datasync=1 hands the whole request to doDataSync and skips the dispatch and cleanup below.
      if (datasync == 1) {
          this.doDataSync(request, response, attrmnt, appfields, blankRow);
          return;
      }

      String action = MUtil.getRequestParam(request, "action_mode", null);

      // Dispatch: work_with 0 or 4 means maintainer only. Without action_mode, work_with 1
      // maintains then retrieves and any other value only retrieves. With action_mode, work_with 1
      // uses the cached grid and any other value only maintains. Example: work_with=2 with no
      // action_mode gives retrieval only.
      int workWith = attrmnt.getWork_with();
      if (workWith != 0 && workWith != 4) {
        if (action == null && workWith != 1) {
          this.doRetrieval(request, response, attrmnt, appfields, blankRow);
        }
        else if (action == null && workWith == 1) {
          this.doMaintainer(request, response, attrmnt, appfields, blankRow);
          this.doRetrieval(request, response, attrmnt, appfields, blankRow);
        }
        else if (action != null && workWith == 1) {
          // The cached grid holds the previous request's state, so initMnt and MUtil.getRequests
          // re-apply the current request to it before maintaining; when no cached grid is found
          // nothing is done.
          PageAttrGrid refreshed = this.checkRefreshList(request, response);
          if (refreshed != null) {
            initMnt(request, refreshed);
            MUtil.getRequests(request, refreshed);
            this.doMaintainer(request, response, refreshed, appfields, blankRow);
            this.doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankRow);
          }
        }
        else {
          this.doMaintainer(request, response, attrmnt, appfields, blankRow);
        }
      }
      else {
    	  this.doMaintainer(request, response, attrmnt, appfields, blankRow);
      }
         
      this.cleanup(request, response, "M");
      log.info("  -----> " + _library + "/" + _appName + " ends.");
    }
	
	@Override
	protected void doRetrieval(HttpServletRequest request,
		      HttpServletResponse response, PageAttrGrid attrmnt,
		      List<AppField> appfields, FieldMnt field0) throws IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
	
	
	@Override
	protected void doMaintainer(HttpServletRequest request,
		      HttpServletResponse response, PageAttrGrid attrmnt,
		      List<AppField> appfields, FieldMnt field0) throws IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected String skeletonMnt(PageAttrGrid attr){
		// Template name is the app name plus "m.html", e.g. app "ORD" gives "ORDm.html".
		return _appName + "m.html";
	}
	
	/**
	 * These hooks are overridden with empty bodies, so the base flow runs with no program-specific
	 * behavior at these points.
	 */
	@Override
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields){
	}

	@Override
	protected void editFormApp(HttpServletRequest request,
	        HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}

	@Override
	protected void editFormAppAdd(HttpServletRequest request,
	        HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}

	@Override
	protected void editFormAppUpd(HttpServletRequest request,
	        HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}

	@Override
	protected void editFormAppDel(HttpServletRequest request,
	        HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}

	@Override
	protected void initAction(HttpServletRequest request,
	        HttpServletResponse response, PageAttrGrid attrmnt) {

	}

	@Override
	protected boolean beforeAction(HttpServletRequest request,
	        HttpServletResponse response, PageAttrGrid attrmnt) {

		return true;
	}

	@Override
	protected void afterAction(HttpServletRequest request,
	        HttpServletResponse response, PageAttrGrid attrmnt) {
		
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}  
	}

	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {

		
	}

	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {
		
	}

	@Override
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	
	}
	@Override
	protected void outputRet(HttpServletRequest request,
	        HttpServletResponse response, PageAttrGrid attrmnt,
	        List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
	        Map<String, Object> pageDataMap) throws IOException {
		
		// downloadbinary=1 tries a file download first; if doFileDownload returns false, output
		// falls through to the normal page or JSON path.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		//File download
		if (download == 1) {
	      boolean downloaded = doFileDownload(request, response, pageDataMap);
	      if (downloaded) {
	        return;
	      }
		} 
		
		
		// mobiledata defaults to 0, which renders the normal page with the mobile model added
		// under "dataModel"; any other value writes JSON instead.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		
	    MobileModel mm = getMobileModel();
		
		if(dodata == 0){
			pageDataMap.put("dataModel", mm); 
			super.outputRet(request, response,
	            attrmnt,
	            appfields, sqlstmtCopy, dspsql,
	            pageDataMap);
			
		}else{
			// Assumes the base retrieval put a List of FieldMnt under "table_rows"; "row" gets the
			// first row, or "" when the list is empty, so the key is present either way.
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
			Map<String,Object> mymap = new HashMap<String,Object>();
			Map<String,String> pagemap = new HashMap<String,String>();
			Object obj = new Object();
			mymap.put("table_rows",rows );
			mymap.put("page",obj );
			mymap.put("mobile_menuurl","DEV2019.mrcMenu" );
			mymap.put("model", mm);
			if(rows.size()>0){
				mymap.put("row", rows.get(0));
			}else{
				mymap.put("row", "");
			}
			
			// serializeNulls makes null row values appear as null in the JSON instead of being
			// left out.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(mymap);
			response.setContentType("text/json");
	        PrintWriter writer = response.getWriter();
	        writer.print(json);
		}
		
		
	}
	/**
	 * Builds a fixed description of the mobile view; the field, type and description arrays are
	 * parallel by index, e.g. index 4 is ORDAMT, NUMERIC, "Amount".
	 */
	public MobileModel getMobileModel(){
		MobileModel mm = new MobileModel();
		String[] fields = {"ORDNO","CUSNO","CUSPO","ORDVIA","ORDAMT","TSHIPDATE"};
		String[] fieldTypes = {"NUMERIC", "NUMERIC","TEXT","TEXT","NUMERIC","DATE"};
		String[] fieldDescs = {"Order #  ","Customer #","Customer PO","Via","Amount", "TSHIPDATE"};
		String[] sortFields = {"ORDNO","CUSNO","CUSPO","ORDVIA","ORDAMT","TSHIPDATE"};
		String[] sortFieldDescs = {"Order #  ","Customer #","Customer PO","Via","Amount", "TSHIPDATE"};
		String[] displayFields = {"ORDNO","CUSNO","CUSPO","ORDVIA","ORDAMT","TSHIPDATE"};
		String[] displayFieldDescs = {"Order #  ","Customer #","Customer PO","Via","Amount","TSHIPDATE"};
		String[] keys = {"ORDNO"};
		String[] sort = {"ORDNO ASC"};
		String autoseq = "true";
		mm.setModel("DEV2019_M00010s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		mm.setFieldDescs(fieldDescs);
		mm.setSortFields(sortFields);
		mm.setSortFieldDescs(sortFieldDescs);
		mm.setDisplayFields(displayFields);
		mm.setDisplayFieldDescs(displayFieldDescs);
		return mm;
	}
	
	/**
	 * Whatever rows and appfields hold, this returns the text var matchRow={}; because nothing is
	 * added between the opening and closing braces.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields){
		NumberFormat fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		script = script.trim();
		if (script.endsWith(",")) {
				   script = script.substring(0, script.length() - 1);
		}
          	script +="};";
		return script;
	}	
	
	@Override
	public void initApplicationAttributes() {
		// Resets the object-location list each time application attributes are initialized.
		_objectLocations = new ArrayList<>();
	}


	/**
	 * Rebuilds appfields from the model, then for each model field stores the rls_NAME and
	 * val_NAME request parameters (blank when absent) on the page. Example:
	 * rls_CUSNO=x&val_CUSNO=100 stores x and 100 under CUSNO. setAdvSearchValues turns these into
	 * search values, and each AppField's value is then taken from the parameter named by its
	 * realName, or null when absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,Page attr ) {
		List<AppField> appfields = attr.appFields();
	    setFieldsAttr(req,attr,appfields);
		//for each select fields
		//rls_
		
		for(JField field : this.model.getAllFields()) {
			String name = field.getName();
			attr.setRls_FIELD(name,getRequestParam(req,"rls_"+name,""));
			attr.setVal_FIELD(name,getRequestParam(req,"val_"+name,""));
		}
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		   while (iter.hasNext()) {
		        AppField fld = (AppField)iter.next();
			    fld.value = getRequestParam(req,fld.realName(),null);
			                     	     
		    }//while 

		return appfields;		 
	}	

	

	@Override
	protected void doCalculation(HttpServletRequest req,
			List<FieldMnt> rows, List<AppField> appfields) {
		// User program calculation, 
		CalcUtil util = new CalcUtil();		
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			// Rows from this program's query are made by Mapper, so each one is a Field; the loop
			// makes no change to them.
			Field row = (Field)iter.next();
			//Do calculation
	    } //while
	}//end of doCalculation

	

	@Override
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

		CalcUtil util = new CalcUtil();
		String val = "";
		
		//mobile's system values today, user_id,or etc.,
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);		
		
	}		
	
	/**
	 * For every row and every model field, formats the typed value by type code (3 date, 4 time, 2
	 * number) with the appfields' formatting and trims the right side. Any other type uses the raw
	 * string, with null turned into "". Results go to the display map through setValue, leaving
	 * the typed map unchanged.
	 */
	@Override
	protected void formatResult(List<FieldMnt> rows,List<AppField> appfields) {		
		FormatNumber fmt = new NumberFormat();
		/* formating the fields */
		Iterator iter = rows.iterator();
		
		while (iter.hasNext()) {
			Field row = (Field)iter.next();		
			for(JField field : this.model.getAllFields()) {
				int type = field.getType();
				String name = field.getName();
				String val = "";
				if (type == 3) {
					Date d = row.getDateFieldValue(name);
					val  = MntUtil.trimRight(fmt.format(d, name, appfields));
				}
				else if (type == 4) {
					Time t = row.getTimeFieldValue(name);
					val = MntUtil.trimRight(fmt.format(t, name,  appfields));
				}
				else if (type == 2) {
				    BigDecimal d = row.getNumFieldValue(name);
					val = MntUtil.trimRight(fmt.format(d, name, appfields));
				}
			 	else{
			 		val = row.getFieldValue(name);					
	                val = val== null?"": val;
	            }
			 	   row.setValue(name, val);//the reaal field, value is not available, ad hock for display, so use a separate field
	      	}//for each appfieds
		}//while
	
	}

	/**
	 * Reads the display map, so it returns "" until formatResult or setValue has stored a value
	 * for that name.
	 */
	String fieldValue(String name,Field row ){
		String val = row.fldValue(name);
	
		if(val  != null){
			return val ;
		}
		return "";
	}

	/**
	 * Same lookup as the package-private overload, but it also logs at debug level when the name
	 * has no display value.
	 */
	@Override
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		String val = row.fldValue(name);
	
		if(val  != null){
			return val ;
		}
		log.debug("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}
	
	/**
	 * Reads columns by position from 1 up, in model getAllFields order, so the SELECT must list
	 * columns in that same order. The type code picks the JDBC getter, and values go only into the
	 * row's typed map.
	 */
	class Mapper extends ResultMapper {
		private AppModel model;
		public Mapper(AppModel model){
			this.model = model;
		}
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row =  new Field(this.model);
			int count = 1;
			for(JField field : this.model.getAllFields()) {
				int type = field.getType();
				String name  = field.getName();
				if (type == 3) {
					Date d = rs.getDate(count); 
					row.setObjectValue_o(name,d);
				}
				else if (type == 4) {
					Time t = rs.getTime(count); 
					row.setObjectValue_o(name,t);
				}
				else if (type == 2) {					
					BigDecimal d = rs.getBigDecimal(count); 
					row.setObjectValue_o(name,d);
				}
				else{					
					String val = rs.getString(count);
					row.setObjectValue_o(name,val);
				}
				count ++;
			}
		    	   
			return row;
		}
	}
	
	/**
	 * Keeps two maps per row: fieldValues holds display strings (setValue, fldValue, getRowAsMap)
	 * and fieldValues_o holds typed objects (setValue_o, setObjectValue_o, the typed getters). The
	 * getters cast, so for example getFieldValue on a date field throws ClassCastException.
	 */
	public static class Field extends FieldMnt implements Cloneable{
		private Map<String,String> fieldValues = new HashMap<>();
		private Map<String,Object> fieldValues_o = new HashMap<>();
		private Map<String,String> fieldMsg = new HashMap<>();
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";//return by datatable child records, need autoseq
		private AppModel model;
	
		/**
		 * Leaves model null, so getRowAsMap, setValue_o and fldValue0 can only be used on rows
		 * built with the model constructor.
		 */
		public Field(){
			
		}
		public Field(AppModel model){
			this.model = model;
		}
		
		@Override
		public HashMap<String,String> getRowAsMap(){
			HashMap<String,String> map = new HashMap<>();
			
			for(JField field : this.model.getAllFields()) {
				String name  = field.getName();
				map.put(name, fieldValues.get(name));
			}
			return map;
		}
		
		@Override
		public String getFieldValue(String name){
			return (String) fieldValues_o.get(name);
		}
		@Override
		public Date getDateFieldValue(String name){
			return (Date) fieldValues_o.get(name);
		}
		@Override
		public BigDecimal getNumFieldValue(String name){
			return (BigDecimal) fieldValues_o.get(name);
		}
		
		@Override
		public Time getTimeFieldValue(String name){
			return (Time) fieldValues_o.get(name);
		}
		@Override
		public Blob getBlobFieldValue(String name){
			return (Blob) fieldValues_o.get(name);
		}
		
		public String  getRtndata(){ 
			return rtndata;
		}
		
		/**
		 * For JSON Data retrieval by datatable, the JSON data is the child records to return to Web page
		 */
		@Override
		public void setRtndata(String rtndata){
			 this.rtndata = rtndata;
		}
		@Override
		public void setValue(String name,String value){			
			fieldValues.put(name, value);
		}
		@Override
		public void setValue_o(String name,String value){			
			int type = FieldModelUtil.getFieldType(name,model);
			JField field = FieldModelUtil.getField(name,model);
			if(type == 3){
				Date d = MUtil.stringToDate(value,
						field.getDateformat().isEmpty()?"yyyy-MM-dd":field.getDateformat(),"");
				fieldValues_o.put(name, d);
				
			}else if(type == 4){
				fieldValues_o.put(name, MUtil.stringToTimeWithFormat(value,
						field.getDateformat().isEmpty()?"HH:mm:ss":field.getDateformat()));
			}else if(type == 2){
				BigDecimal d = MUtil.stringToNumber(value);
				fieldValues_o.put(name, d);
			}else{
				fieldValues_o.put(name, value);
			}
			
		}
		
		public void setObjectValue_o(String name,Object value ){
			fieldValues_o.put(name, value);
		}
		
		public String getRowKey(){
			String key = "xxx";
			if(key == null|| StringUtils.replace(key, "_", "").isEmpty()){
				return "";
			}
			return key;
		}

		public void setRowKey(){			
		}

		@Override
		public String fldValue(String name) {
			return fieldValues.get(name);
		}
		
		@Override
		public String fldValue0(String name) {
			int type = FieldModelUtil.getFieldType(name,model);
			JField field = FieldModelUtil.getField(name,model);
			if(type == 3){
				Date d = (Date) fieldValues_o.get(name);
				return ""+d;
			}else if(type == 2){
				BigDecimal d = (BigDecimal) fieldValues_o.get(name);
				return ""+d;
			}else if(type == 1 ){
				String str = (String) fieldValues_o.get(name);
				return  ""+str;
			}
			return "not found";
		}

		@Override
		public void setMsg(String name,String value){			
			fieldMsg.put(name, value);
		}

		/**
		 * Exposes one mapped property, CUSNO, read through fldValue; an IntrospectionException is
		 * rethrown as an Error.
		 */
		public MappedPropertyDescriptor[] getPropertyDescriptors()  {
			try {
				MappedPropertyDescriptor[] pd = {
						new MappedPropertyDescriptor("CUSNO", getClass(), "fldValue", null)
				};			
				return pd;
			} catch (IntrospectionException e) {
				e.printStackTrace();
				throw new Error(e.toString());

			}
		}

	}

	/**
	 * Inner (non-static) class because setFiles reads the enclosing program's _appConfigGrid; the
	 * rls_FIELD and val_FIELD maps hold per-field search parameters keyed by field name.
	 */
	public class Page extends PageAttr {
		Map<String,String> rls_FIELD = new HashMap<>();
		Map<String,String> val_FIELD = new HashMap<>();
		public AppModel model;
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}
		public Page(AppModel model) {
			this.model = model;
			setFiles();
		}
		
				
		/**
		 * Fields whose rls or val was never set are passed to setSearchValue as null.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			for(JField field : this.model.getAllFields()) {
		
				String name = field.getName();
				String val = val_FIELD.get(name);
				String rls = rls_FIELD.get(name);
				setSearchValue(fields,name,rls,val);						
    	}
        
		}

		public String getRls_FIELD(String name){
			return rls_FIELD.get(name);
		}
	
		public String getVal_FIELD(String name){
			return val_FIELD.get(name);
		}
		
		/**
		 * Like Map.put, returns the previous value for the name, or null.
		 */
		public String setRls_FIELD(String name,String value){
			return rls_FIELD.put(name,value);
		}
	
		public String setVal_FIELD(String name,String value){
			return val_FIELD.put(name,value);
		}

		@Override
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<>();
			

			for(JField field : this.model.getAllFields()) {
				  
				fld = new AppField(field.getName(),field.getLength(),
							field.getDecimals(),
						field.getDisplay(),
						field.getFieldType(),
						field.getUd(),
						field.getFileNumber(),
						field.getDateformat(),field.getDescription(),field.getFormatPattern());
			    //Primary key
				     fldMnt  = new AppFieldMnt(fld);		
					 fldMnt.setAutoId(false);			
					if(field.getKey() != null){
						JKey key = field.getKey();
						fld.setKey(Integer.parseInt(key.getSequence()), key.getSortSQL(), null, null);
					}		
					fldMnt.setMntAttr("", true, "","",
							false,false);
					
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			
			}
			addLogicals(fields);
			return fields;                      
		}

		/**
		 * Takes the tables, joins and filters from model, so Page(AppModel) assigns it first.
		 */
		void setFiles() {
			
			// sqlFiles gets the primary table at index 0, followed by the join tables in order,
			// e.g. primary ORDHDR with joins [CUST] gives [ORDHDR, CUST].
			String sqlFile = model.getPrimaryTableName();
			boolean hasJoinFile = false;
			String[] sqlJoinFile = model.getJoinTables();
			String[] sqlJoins = model.getJoinsArray();
			String sqlJoinType = model.getFirstJoinType();
				
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];

			String[][] sqlWhere = model.getFiltersForServlet();
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile!= null){
				for (int i = 0; i < sqlJoinFile.length; i++){
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType= sqlJoinType;
        	// matching_records == 1 replaces the model's first join type with an inner join.
        	if (GenericProgram.this._appConfigGrid.matching_records == 1){
        		this.sqlJoinType = " inner join";
        	}
			
			
	        this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
		

	}
	
	
	
}
