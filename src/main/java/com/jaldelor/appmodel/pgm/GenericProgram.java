/*
 * Serves a model-driven maintenance and grid program, taking its tables, fields, keys and
 * calculations from an AppModel rather than from generated code. doGet turns request settings into
 * a Page and a PageAttrGrid, then sends control to the form (doMaintainer), the grid
 * (doRetrieval), both, or a data-sync path, depending on the refresh, datasync, action_mode and
 * work-with values. Retrieved rows are Field objects: Mapper fills their typed values,
 * doCalculation sets non-SQL calculated fields, and formatResult turns the values into strings
 * that fieldValue and dropdownColumn read. Filters with relation "R1" fetch a condition from
 * another app's URL, and this row-level security is applied to the retrieval SQL and to records
 * before an action.
 */
package com.jaldelor.appmodel.pgm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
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
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.StringMap;
import com.jaldelor.util.Utils;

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

public class GenericProgram extends JMaintainer {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(GenericProgram.class);

	public GenericProgram(AppModel model, String app, String lib, int init, String skeleton) {
		this.model = model;

		_version = 1;
		_library = lib;

		// A trailing "s" is dropped, so "Orders" becomes "Order"; skeletonMnt adds "s.html" or
		// "m.html" back to this shortened name.
		_appName = app.endsWith("s") ? app.substring(0, app.length() - 1) : app;
		_appNumber = model.getNumber();
		_tplDescr = "test";

		_query = new DbQuery(new Mapper(this.model));
		
		// session key/value pairs.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		// Both session keys include the library and app name, so two generic programs in one
		// session do not overwrite each other's attributes or grid statement.
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		this._objectLocations = new ArrayList();

		this.init = init;
		
		// The skeleton stays null unless one is given, in which case ".html" is appended, e.g.
		// "cust" gives "cust.html".
		_componentSkeleton = null; 
		if ( skeleton != null ) {
			_componentSkeleton = skeleton + ".html";
		}
	}

	@Override
	public void doGet(
			HttpServletRequest request, 
			HttpServletResponse response) 
					throws IOException {

		Page attr = new Page(model);
		Field rowField = new Field(model);

		// With refresh=1 and a stored grid state, that state and its app fields are reused for
		// retrieval and request parsing is skipped; with no stored state, processing continues as
		// a normal request.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);

		if ( refresh == 1 ) {
			PageAttrGrid refreshed = checkRefreshList (request, response);

			if ( refreshed != null ) {
				doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), rowField);

				return;
			}
		}

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr); // general settings
		
		// Any non-null message from getRequests ends the request here, before the mode dispatch
		// and before cleanup.
		String msg = getRequests(request, response, attr);
		if ( msg != null ) {
			return;
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field(model));

		this.initMnt(request, attrmnt);

		// attr.fieldsMnt is filled by Page.appFields, which ran inside applyRequestsToAppfields,
		// so the call that builds appfields must come before this line.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		
		MUtil.getRequests(request, attrmnt);

		int datasync = Util. getRequestParam(request, "datasync", 0);

		// The data-sync branch returns at once, so it skips the mode dispatch and cleanup below.
		if ( datasync == 1 ) {
			doDataSync( request, response, attrmnt, appfields, rowField);
			return;
		}
		
		// Check mode
		String action = MUtil.getRequestParam(request, "action_mode", null); // action
		int workWith = attrmnt.getWork_with();

		
		// A single-row configuration always shows the form, whatever the work-with value.
		if ( _appConfigGrid.isSingleRow == 1 ) {
			this.doMaintainer(request, response, attrmnt, appfields, rowField);
		}
		else if ( workWith == 0 || workWith == 4 ) {
			this.doMaintainer(request, response, attrmnt, appfields, rowField);
		}
		else if ( action == null && workWith != 1 ) { // griddata
			this.doRetrieval(request, response, attrmnt, appfields, rowField);
		}
		
		else if ( action == null && workWith == 1 ) { // load the form and then the grid
			this.doMaintainer(request, response, attrmnt, appfields, rowField);
			this.doRetrieval(request, response, attrmnt, appfields, rowField);
		}
		
		else if ( action != null && workWith == 1 ) { // action in grid/rowform
			PageAttrGrid refreshed = checkRefreshList (request, response);

			if ( refreshed != null ) {
				this.initMnt(request, refreshed);
				
				MUtil.getRequests(request, refreshed);
				
				this.doMaintainer(request, response, refreshed, appfields, rowField);
				this.doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), rowField);
			}
		}
		else {
			this.doMaintainer(request, response, attrmnt, appfields, rowField);
		}

		// Cleanup runs after every branch of the dispatch, but not after the refresh, message or
		// data-sync returns above.
		this.cleanup(request, response, "M");
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt rowField) throws IOException {
		super.doRetrieval(request, response, attrmnt, appfields, rowField);
	}

	@Override
	protected void doMaintainer( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt rowField) throws IOException {
		super.doMaintainer(request, response, attrmnt, appfields, rowField);
	}

	@Override
	protected String skeletonMnt(PageAttrGrid attr) {
		// Example: _appName "Order" gives "Orders.html"; when isSingleRow is 0 it gives
		// "Orderm.html" instead, and any other value keeps the "s" skeleton.
		String userSkeleton = _appName+"s.html";
		
		if ( _appConfigGrid.isSingleRow == 0 ) {
			userSkeleton = _appName+"m.html";
		}
		
		return userSkeleton;
	}

	@Override
	public List<String[]>  dropdownColumn (List<FieldMnt> rows, List<AppField> appfields) {
		List<String []> cols = new ArrayList();
		
		String listValueField = AppField.optionListValueField( appfields) ;
		String listDescField = AppField.optionListDescriptionField( appfields);

		Iterator<FieldMnt> iter = rows.iterator();

		while ( iter.hasNext() ) {
			String [] arr = new String [2];
			Field row = (Field) iter.next();

			if ( listValueField != null ) {
				arr[0] = Utils.fldValue( fieldValue( listValueField, row) );
			}
			else if ( _appConfig.listValue != null ) {
				arr[0] = Utils.fldValue( fieldValue( _appConfig.listValue, row) );
			}

			if ( listDescField != null ) {
				arr[1] = Utils.fldValue( fieldValue( listDescField, row) );
			}
			else if ( _appConfig.listDesc != null ) {
				arr[1] = Utils.fldValue( fieldValue( _appConfig.listDesc, row)) ;
			}

			if ( arr[0] != null && arr[1] != null) {
				cols.add(arr);
			}
			else if ( arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			}
			else if ( arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			}
			else if ( arr[0] == null && arr[1] == null) {

				if ( arr[0] != null && arr[1] != null) {
					cols.add(arr);
					continue;
				}
				else if ( arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
					continue;
				}
				else if ( arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
					continue;
				}
				
				// fall back to the first two fields of the row
				int i = 0;
				for ( JField field : model.getFieldsWithCalcs() ) {
					if ( i > 1 ) break;

					arr[i] = row.fldValue( field.getName() );
					i++;
				}

				cols.add(arr);
			}
		}

		return cols;
	}

	/**
	 * The overrides below have empty bodies, so these hooks do nothing in the generic program.
	 */
	@Override
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {

	}

	@Override
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt rowMnt, PageAttrGrid attrmnt, String mode) {

	}

	@Override
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt rowMnt, PageAttrGrid attrmnt, String mode) {

	}

	@Override
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt rowMnt, PageAttrGrid attrmnt, String mode) {

	}

	@Override
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt rowMnt, PageAttrGrid attrmnt, String mode) {

	}

	@Override
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

	}

	/**
	 * Holds one row in two forms: fieldValues keeps the display strings written by formatResult,
	 * and fieldValues_o keeps typed objects (String, Date, Time, BigDecimal, Blob) written by
	 * Mapper and doCalculation. The typed getters cast without checking, so each must match the
	 * field's model type or a ClassCastException is thrown.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private Map<String, String> fieldValues = new HashMap();
		private Map<String, Object> fieldValues_o = new HashMap();
		private Map<String, String> fieldMsg = new HashMap();

		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";

		private AppModel model;

		/**
		 * This constructor leaves model null, so methods that look up field types or iterate
		 * fields need the model constructor.
		 */
		public Field() {
			super();
		}
		public Field(AppModel model) {
			this.model = model;
		}
		/**
		 * Reads the formatted strings, so a field that formatResult has not yet processed maps to
		 * null.
		 */
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap();

			for ( JField field : model.getFieldsWithCalcs() ) {
				String name = field.getName();
				map.put( name, fieldValues.get(name) );
			}

			return map;
		}

		public String getFieldValue(String name) {
			String val = (String)fieldValues_o.get(name);

			return val;
		}
		public Date getDateFieldValue(String name) {
			Date val = (Date)fieldValues_o.get(name);

			return val;
		}
		public BigDecimal getNumFieldValue(String name) {
			BigDecimal val = (BigDecimal)fieldValues_o.get(name);

			return val;
		}
		public Time getTimeFieldValue(String name) {
			Time val = (Time)fieldValues_o.get(name);

			return val;
		}
		public Blob getBlobFieldValue(String name) {
			Blob val = (Blob)fieldValues_o.get(name);
			
			return val;
		}
		public String getRtndata() {
			return this.rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		public void setValue(String name, String value) {
			fieldValues.put(name, value);
		}
		/**
		 * Parses the string by model type: 3 to Date using the field's date format, or
		 * "yyyy-MM-dd" when that is empty; 4 to Time, defaulting to "HH:mm:ss"; 2 to BigDecimal;
		 * any other type is stored as the string.
		 */
		public void setValue_o(String name, String value) {
			int type = FieldModelUtil.getFieldType(name, model);
			JField field = FieldModelUtil.getField(name, model);
			
			if ( type == 3 ) { // date
				Date d = MUtil.stringToDate( value, !field.getDateformat().isEmpty() ? field.getDateformat() : "yyyy-MM-dd", "");
				fieldValues_o.put(name, d);
			} else if ( type == 4 ) { // time
				fieldValues_o.put(name, MUtil.stringToTimeWithFormat( value, !field.getDateformat().isEmpty() ? field.getDateformat() : "HH:mm:ss"));
			} else if ( type == 2 ) { // numeric

				BigDecimal d = MUtil.stringToNumber( value);
				fieldValues_o.put(name, d);
			} else {
				fieldValues_o.put(name, value);
			}
		}
		public void setObjectValue_o(String name, Object value) {
			fieldValues_o.put(name, value);
		}
		
		public String getRowKey() {
			String key = "xxx";
			
			if ( key == null || StringUtils.replace(key, "_", "").isEmpty() ) {
				return "";
			}
			
			return key;
		}

		public void setRowKey() {
		}

		public String fldValue(String name) {

			return fieldValues.get(name);
		}

		/**
		 * Renders the typed value by string concatenation, so a missing value becomes "null"; time
		 * (type 4) and other unlisted types give "not found".
		 */
		public String fldValue0(String name) {
			int type = FieldModelUtil.getFieldType(name, model);
			FieldModelUtil.getField(name, model);
			
			if ( type == 3 ) {
				Date d = (Date)fieldValues_o.get(name);

				return ""+d;
			} else if ( type == 2 ) {
				BigDecimal d = (BigDecimal)fieldValues_o.get(name);

				return ""+d;
			} else if ( type == 1 ) {
				String str = (String)fieldValues_o.get(name);

				return ""+str;
			} else {
				return "not found";
			}
		}

		public void setMsg(String name, String value) {
			fieldMsg.put(name, value);
		}

		/**
		 * Exposes "CUSNO" as a mapped property read through fldValue; an introspection failure is
		 * printed and rethrown as an Error.
		 */
		public MappedPropertyDescriptor[] getPropertyDescriptors() {
			try {

				MappedPropertyDescriptor pd[] = {
						new MappedPropertyDescriptor( "CUSNO", this.getClass(), "fldValue", null ), 
				};

				return pd;
			} catch (IntrospectionException e) {
				e.printStackTrace();
				throw new Error(e.toString());
			}
		}
	}
	
	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

	}
	
	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

	}

	@Override
	protected void doADVRECSEC (HttpServletRequest req, HttpServletResponse res, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		List<JFilter> filters = model.getFilters();
		List<AppField> appfields = attrmnt.getAppfields();

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype );

		for ( JFilter filter : filters ) {
			if ( filter.getRelation().equals("R1") ) { // R1 for row level security
				String baseUrl = filter.getRowLevelSecurityApp( _library);
				String securityCol = filter.getField().trim();
				int datatype = filter.getFieldTypeForRowLevelSecurity(model);

				baseUrl += (baseUrl.indexOf("?") > 0 ? "&" : "?") + "reqtype=2"
						+ "&mrcuser=" + this.getVisitor(req).getLoginUser()
						+ "&datatype=" + datatype
						;

				String condition = Utils.importForUrl(req, res, baseUrl);

				sqlbuilder.clientSql(
					new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol)
				);
			}
		}
	}

	@Override
	protected boolean beforeAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		List<JFilter> filters = model.getFilters();

		actionMode(attrmnt);

		List<FieldMnt> records = attrmnt.getRecords();

		for ( JFilter filter : filters ) {
			if ( filter.getRelation().equals("R1") ) { // R1 for row level security
				rowLevelSecurityMethod( attrmnt, records,	request, response, filter);

				if ( attrmnt.hasFormError ) {
					return false;
				} 
			}
		}

		return true;
	}

	@Override
	protected void afterAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect( response, attrmnt);

		if ( url != null ) return;
	}

	/**
	 * Checks only the first record, because the loop body ends with break. Callers learn the
	 * outcome from attrmnt.hasFormError and the page message, since the returned value stays true.
	 * A null record list passes without a check.
	 */
	private boolean rowLevelSecurityMethod ( 
			PageAttrGrid attrmnt, 
			List<FieldMnt> records,
			HttpServletRequest request, 
			HttpServletResponse response, 
			JFilter filter ) {

		boolean result = true;

		if (records == null) {
			return result;
		}

		String[] pName = new String[1];
		String[] pValue = new String[1];
		
		// only the first record is checked
		for ( int i=0, n=records.size(); i<n; i++ ) {
			Field field = (Field)records.get(i);

			String fieldName = filter.getField();

			// Concatenating with "" turns a missing field value into the string "null" before the
			// auto-id check.
			pValue[0] = MUtil.checkAutoId( "" + field.fldValue(fieldName), fieldName, attrmnt);

			String user = this.getVisitor(request).getLoginUser();
			// A null login user, or one containing "NOT ", is sent to the security app as the
			// literal "null".
			user = user != null && user.indexOf("NOT ") < 0 ? user : "null";

			String urlStr = filter.getRowLevelSecurityApp( _library);
			String urlparm = urlStr.indexOf("?") > 0 ? "&" : "?";

			urlStr += urlparm
					+ "reqtype=9"
					;

			AppField fld = AppField.appFieldFromList(fieldName, attrmnt.getAppfields());

			urlStr += "&mrcuser="+ user
					+ "&datatype=" + fld.datatype
					;

			String condStr = Utils.importForUrl(request, response, urlStr);

			boolean ok = CheckRecLvlSec.check(condStr, pValue[0], fld.datatype);
			if ( !ok ) {
				attrmnt.hasFormError = true;

				// The message key follows the default mode: "U" gives update, "D" gives delete,
				// and any other mode gives add; the English text is used when no message is
				// defined for that key.
				String dftMode = attrmnt.appConfigMnt.default_mode;
				String msgkey =  "not-authorized-to-add";
				if ( dftMode.equals("U") ) {
					msgkey =  "not-authorized-to-update";
				}
				else if ( dftMode.equals("D") ) {
					msgkey =  "not-authorized-to-delete";
				}

				String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
				attrmnt.getAttr().setMessage(msg);
			}

			break;
		}

		return result;
	}
	
	@Override
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		
		String val = "";
		String runtimeParmCalcDft = "";
		
		for ( JField field : model.getFieldsWithCalcs() ) {
			if ( !FieldModelUtil.isCalc( field) ) {
				continue;
			}

			CalculationField calc = field.getCalculations().get(0);
			
			if ( calc.getType().equals("sys") ) {
				val = util.constCalc(req, calc.getExpression(), _library);
				CalcSystemValue.setValue(appfields, field.getName(), val);
			} else if ( calc.getType().equals("cst") ) {
				val = this.getRequestParam(req, field.getName(), "");
				CalcSystemValue.setValue(appfields, field.getName(), val);
			}
		}
		
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	@Override
	public void doCalculation( HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		// iterate rows to calculate each row,
		// math calculation: calc for recs!

		StringMap stringMap = new StringMap(); // optimize string memory for each row

		Map<String, BigDecimal> doubleMap = new HashMap();
		Map<String, String> stringValueMap = new HashMap();

		CalcUtil util = new CalcUtil();

		String workFld = "";

		// init data...
		for ( JField field : model.getFieldsWithCalcs() ) {
			if ( FieldModelUtil.isCalc( field) ) {
				if ( field.getType() == 2 ) {
					doubleMap.put( field.getName(), new BigDecimal(0) );
				} else {
					stringValueMap.put( field.getName(), "" );
				}
			}
		}

		Iterator<FieldMnt>  iter = rows.iterator();

		while ( iter.hasNext()) {
			Field row = (Field) iter.next();

			// reset
			for ( JField field : model.getFieldsWithCalcs() ) {
				if ( !FieldModelUtil.isCalc( field) || FieldModelUtil.isSQLCalc( field) ) {
					continue;
				}

				if ( field.getType() == 2 ) {
					doubleMap.put( field.getName(), new BigDecimal(0) );
					row.setObjectValue_o( field.getName(), doubleMap.get( field.getName()) );
				} else {
					stringValueMap.put( field.getName(), "" );
					row.setObjectValue_o( field.getName(), stringMap.intern( util.htmlChar( stringValueMap.get( field.getName() )) ) );
				}
			}

			// calculation
			for ( JField field : model.getFieldsWithCalcs() ) {
				if ( !FieldModelUtil.isCalc( field) || FieldModelUtil.isSQLCalc( field) ) {
					continue;
				}
				
				CalculationField calc = field.getCalculations().get(0);

				if ( field.getType() == 2 ) {
					doubleMap.put( field.getName(), new BigDecimal(0) );

					row.setObjectValue_o( field.getName(), new BigDecimal( checkBlankToZero( AppField.sysval( field.getName(), appfields)  )) );
				} else {
					row.setObjectValue_o( field.getName(), stringMap.intern( util.htmlChar( AppField.sysval( field.getName(), appfields)  )) );
				}
			}
		}

		return;
	}

	public String checkBlankToZero ( String val ) {
		// Maps null or "" to "0" so the BigDecimal constructor gets a parseable value; any other
		// input is returned unchanged.
		return val == null || "".equals(val) ? "0" : val;
	}
	
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, 
			String dspsql, Map<String, Object> pageDataMap) throws IOException {

		int download = Util.getRequestParam( request, "downloadbinary", 0); // download binaries
		if ( download == 1 ) {
			boolean downloaded = doFileDownload( request, response, pageDataMap);
			if ( downloaded ) return;
		}

		int dodata = Util.getRequestParam( request, "mobiledata", 0); // mobile data as json
		MobileModel mm = getMobileModel();
		
		if ( dodata == 0 ) {
			pageDataMap.put( "dataModel", mm);
			
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		} else {
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get( "table_rows");
			
			Map<String, Object> mymap = new HashMap();
			Map<String, String> fieldMap = new HashMap();
			
			Object obj = new Object();
			mymap.put( "table_rows", rows);
			mymap.put( "page", obj);
			mymap.put( "mobile_menuurl", "DEV2019.mrcMenu"); // menu list
			mymap.put( "model", mm);
			
			if ( rows.size() > 0 ) mymap.put( "row", (FieldMnt)rows.get(0));
			else mymap.put( "row", "" );
			
			Gson gson = new GsonBuilder().serializeNulls().create();			
	
			String json = gson.toJson(mymap);
		    response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			
			writer.print(json);
		}
	}
	
    /**
     * Returns a fixed description of six fields; the field, type, description, sort and display
     * arrays are parallel, so index i describes the same column in each.
     */
    public MobileModel getMobileModel() {
    	MobileModel mm = new MobileModel();
    	
    	String [] fields = {"ORDNO", "CUSNO", "CUSPO", "ORDVIA", "ORDAMT", "TSHIPDATE"};
    	String [] fieldTypes = {"NUMERIC", "NUMERIC", "TEXT", "TEXT", "NUMERIC", "DATE"};
    	String [] fieldDescs = {"Order #  ", "Customer #", "Customer PO", "Via", "Amount", "TSHIPDATE"};
    	String [] sortFields  = {"ORDNO", "CUSNO", "CUSPO", "ORDVIA", "ORDAMT", "TSHIPDATE"};
    	String [] sortFieldDescs = {"Order #  ", "Customer #", "Customer PO", "Via", "Amount", "TSHIPDATE"};
    	String [] displayFields = {"ORDNO", "CUSNO", "CUSPO", "ORDVIA", "ORDAMT", "TSHIPDATE"};
    	String [] displayFieldDescs = {"Order #  ", "Customer #", "Customer PO", "Via", "Amount", "TSHIPDATE"};
    	String [] keys = {"ORDNO"};
    	String [] sort = {"ORDNO ASC"};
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
     * Whatever the arguments, the result is the constant text "var matchRow={};", because no
     * entries are ever added between the braces.
     */
    String firstRow ( List<FieldRet> rows, List<AppField> appfields) {
    	NumberFormat fmt = new NumberFormat();
    	
    	String val = "";
    	String str = "var matchRow={";

    	str=str.trim();
    	if (str.endsWith(",")) {
    		str=str.substring(0,str.length()-1);
    	}

    	str += "};";    	

    	return str;
    }
    
    String fieldValue(String name, Field row) {
		String val = row.fldValue( name );
		
		if ( val != null ) {
			return val;
		}

		return "";
    }

	@Override
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		String val = row.fldValue( name );
		
		if ( val != null ) {
			return val;
		}
		log.debug("No such fld: "+name+" in retrieval, returning blank...");

		return "";
	}

	@Override
	public void initApplicationAttributes() {
		this._objectLocations = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	List<AppField> applyRequestsToAppfields ( HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields(); // general settings

		this.setFieldsAttr(req, attr, appfields ); // specific settings

		for ( JField field : model.getFieldsWithCalcs() ) { // filter
			String name = field.getName();

			attr.setRls_FIELD(name, this.getRequestParam(req, "rls_"+name, ""));
			attr.setVal_FIELD(name, Utils.getFilterParam(req, name, "") );
		}

		attr.setAdvSearchValues( appfields );
		
		Iterator iter = appfields.iterator();
		while ( iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value= this.getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	/**
	 * Reads columns by position. The column counter advances only for fields read from SQL
	 * (non-calculated fields and SQL calculations), so the select list must follow
	 * getFieldsWithCalcs order with the other calculated fields left out. Example: fields A, B (a
	 * "sys" calc) and C map A to column 1 and C to column 2.
	 */
	class Mapper extends ResultMapper {
		private AppModel model;

		public Mapper( AppModel model ) {
			this.model = model;
		}

		public Object mapRow (ResultSet rs, int rowNum) throws SQLException {

			Field row = new Field(model);
			int count = 1;

			for ( JField field : model.getFieldsWithCalcs() ) {
				if ( FieldModelUtil.isCalc( field) && !FieldModelUtil.isSQLCalc( field) ) {
					continue;
				}

				int type = field.getType();
				String name = field.getName();

				if ( type == 3 ) { // date
					Date d = rs.getDate( count );
					row.setObjectValue_o( name, d);
				} else if ( type == 4 ) { // time
					Time t = rs.getTime( count );
					row.setObjectValue_o( name, t);
				} else if ( type == 2 ) { // numeric

					BigDecimal d = rs.getBigDecimal( count );
					row.setObjectValue_o( name, d);
				} else {
					String val= rs.getString( count );
					row.setObjectValue_o( name, val);
				}

				count++;
			}

			return row;
		}
	}

	@Override
	protected void formatResult( List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while ( iter.hasNext()) {
			Field row = (Field) iter.next();

			for ( JField field : model.getFieldsWithCalcs() ) {
				int type = field.getType();
				String name = field.getName();

				String val = "";

				if ( type == 3 ) {
					Date d = row.getDateFieldValue( name );

					val = MntUtil.trimRight(fmt.format(d, name, appfields));
				}
				else if ( type == 4 ) {
					Time d = row.getTimeFieldValue( name );
					val = MntUtil.trimRight(fmt.format(d, name, appfields));
				}
				else if ( type == 2 ) {

					BigDecimal d = row.getNumFieldValue( name );
					val = MntUtil.trimRight(fmt.format(d, name, appfields));
				}
				else {
					val = row.getFieldValue( name );
					val = val == null ? "" : val;
				}
				
				row.setValue(name, val);
			}
		}
	}

	/**
	 * The setters store filter operators and values under "rls_"+name and "val_"+name, while
	 * rls_FIELD and val_FIELD look up the key as given. Example: setRls_FIELD("CUSNO", "EQ") is
	 * read back with rls_FIELD("rls_CUSNO").
	 */
	public class Page extends PageAttr {
		Map<String, String> rls_FIELD = new HashMap();
		Map<String, String> val_FIELD = new HashMap();

		public AppModel model;

		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		public Page(AppModel model) {
			this.model = model;
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			for ( JField field : model.getFieldsWithCalcs() ) {
				String name = field.getName();
				String val = val_FIELD.get("val_" + name);
				String rls = rls_FIELD.get("rls_" + name);

				setSearchValue(fields, name, rls, val);
			}
		}

		public String rls_FIELD(String name) {
			return rls_FIELD.get(name);
		}

		public String val_FIELD(String name) {
			return val_FIELD.get(name);
		}

		public String setRls_FIELD(String name, String value) {
			return rls_FIELD.put("rls_" + name, value);
		}

		public String setVal_FIELD(String name, String value) {
			return val_FIELD.put("val_" + name, value);
		}

		@Override
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList();
			fieldsMnt = new ArrayList();

			int index = 0;
			List<JField> jFields = model.getFieldsWithCalcs();

			for ( JField field : jFields ) {
				JKey key = FieldModelUtil.hasUniqueKeys(model) ? FieldModelUtil.getUniqueKey(field.getName(), model)
						: FieldModelUtil.getFieldKey(field.getName(), model);

				fld = new AppField(field.getName(), field.getLength(), field.getDecimals(), field.getDisplay(),
						field.getFieldType(), field.getDateformat(), field.getFileNumber(), field.getUd(),
						field.getDescriptionAutoSequence(key), field.getFormatPattern());
				fld.setModelAttributes(field);

				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false);

				if ( key != null ) {
					// The key sequence is parsed as an int, so a non-numeric sequence throws
					// NumberFormatException.
					fld.setKey(Integer.parseInt(key.getSequence()), key.getSortSQL(), null, null);
				}
				else if ( model.getKeys().size() == 0 && index == 0 ) { // no keys: first field is the key
					fld.setKey(1, "ASC", null, null);
				}

				if ( field.getCalculations() != null && field.getCalculations().size() > 0 ) {
					int idx = 0;

					for ( CalculationField calc : field.getCalculations() ) {
						// the first calculation decides the calc type
						if ( idx == 0 ) {
							if ( FieldModelUtil.isSQLCalc(calc.getType()) ) {
								fld.setCalc(true, "sql calc", "sql", "Y");
							}
							else if ( calc.getType().equals("sys") ) {
								fld.setCalc(false, "Regular Calc", "sys", "N");
							}
							else if ( calc.getType().equals("cst") ) {
								fld.setCalc(false, "Regular Calc", "cst", "N");
							}
						}

						if ( FieldModelUtil.isSQLCalc(calc.getType()) ) {
							fld.setCalc(calc.getCondition(), CalcValidator.replaceAlias(calc.getExpression()));
						}

						idx++;
					}
				}

				fldMnt.setMntAttr("", true, "", "", false, false);

				fields.add(fld);
				fieldsMnt.add(fldMnt);

				index++;
			}

			addLogicals(fields);

			return fields;
		}

		/**
		 * The primary table goes at index 0 and each join table follows in order, e.g. primary ORD
		 * with joins CUS and ITM gives [ORD, CUS, ITM]. Logical files and logical fields are set
		 * to empty arrays.
		 */
		void setFiles() {
			String sqlFile = model.getPrimaryTableName();
			model.hasJoin();
			String[] sqlJoinFile = model.getJoinTables();
			String[] sqlJoins = model.getJoinsArray();
			String sqlJoinType = model.getFirstJoinType();
			String[] sqlJoinTypes = model.getJoinTypes().toArray(new String[0]);
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = model.getFiltersForServlet();

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);

			if ( sqlJoinFile != null ) {
				for ( int i = 0; i < sqlJoinFile.length; i++ ) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			// This reads the enclosing program's grid configuration, so that configuration must be
			// loaded before a Page is built; matching_records=1 forces the first join to an inner
			// join.
			if ( GenericProgram.this._appConfigGrid.matching_records == 1 ) {
				this.sqlJoinType = " inner join";
			}

			this.sqlJoinTypes = sqlJoinTypes;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
