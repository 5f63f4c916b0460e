/*
 * Serves a report-style retrieval driven entirely by an AppModel's field list. Page.appFields
 * turns each model field into an AppField, and applyRequestsToAppfields fills those fields and the
 * advanced-search settings from request parameters. The Mapper reads each JDBC row into a Field by
 * column position, and setSystemValues resolves the "sys" and "cst" calculation values.
 * doCalculation writes those values into every row, and formatResult turns the typed values into
 * display strings. Row-level security is added by filters whose relation is "R1": each one fetches
 * an SQL condition from a URL and applies it to the statement.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.analytic.JAnalyticRetrieval;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.StringMap;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class GenericRetrievalDX extends JAnalyticRetrieval {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(GenericRetrievalDX.class);


	/**
	 * Reads the number from the model, so the model must not be null; the library name is later
	 * passed to the filters and to the constant-calculation evaluator.
	 */
	public GenericRetrievalDX(AppModel model, String app, String lib,
			int init) {
		super();
		this.model = model;
		_library = lib;
		_appName = app;
		_appNumber = model.getNumber();
		this._tplDescr = "test";
		this.init = init;
	}
	
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// Hands every GET to the superclass's retrieval flow, which calls the overridden hooks in
		// this class.
		super.doGetRet(request,response);
	}

	@Override
	protected void objectReadRecord(List records, HttpServletRequest request, List<AppField> appfields ) {
		// use in  subclass
		 
	}
	
	@Override
	protected void objectCalcObj(List records, HttpServletRequest request, List<AppField> appfields ) {
			// use in  subclass
	}
	
	@Override
	public void initApplicationAttributes() {
		
	}

	public MobileModel getMobileModel() {

		return new MobileModel();
	
	}

	@Override
	protected List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, PageAttrRpt attr) {
		List<AppField> appfields = attr.appFields(); 
		setFieldsAttr(req,  attr,	 appfields); 
		// The cast only succeeds because getPageAttr returns a Page.
		Page attr0 = (Page)attr;
		for (JField field : model.getFieldsWithCalcs()) { // For Advanced Search 
			String  name = field.getName();
			// The setters add the prefix themselves, so field AMT reads parameter rls_AMT and
			// stores it under key "rls_AMT"; a missing parameter becomes "".
			attr0.setRls_FIELD (name, getRequestParam(req, "rls_" + name,""));
			attr0.setVal_FIELD (name, getRequestParam(req, "val_" + name,"")); 
		}
		// Must run after the loop because it reads back the two maps the loop filled.
		attr0.setAdvSearchValues(appfields);
		// End of Advanced Search 
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// A missing parameter leaves the value null rather than "", unlike the search
			// parameters above.
			fld.value = getRequestParam(req, fld.realName(),null);
		}
		return appfields;
	}
	
	// Applies the row-level security conditions returned by each filter's security application
	@Override
	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmt, PageAttr attr ) {
		// Only filters with relation "R1" take part; each one calls its security application, uses
		// the reply as an SQL condition on the trimmed security column, and passes both to
		// ChangeForAdvLvlSec through the builder for the configured database type.
		List<JFilter> filters = model.getFilters();
		List<AppField> appfields = attr.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		for ( JFilter filter : filters) {
			if (filter.getRelation().equals("R1")) {
				String url0 = filter.getRowLevelSecurityApp(_library);
				String securityCol0 = filter.getField().trim();
				int dttp0 = filter.getFieldTypeForRowLevelSecurity(model);
				// The check is for a '?' after the first character: "sec.jsp" becomes
				// "sec.jsp?reqtype=2&mrcuser=U&datatype=2", while "sec.jsp?x=1" gets
				// "&reqtype=2..." appended instead.
				url0 += (url0.indexOf("?") > 0 ? "&" : "?") + "reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() +
					"&datatype=" + dttp0; 
				String condition0 = Utils.importForUrl(request,response,url0);
				 
				sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,attr,sqlstmt,condition0,securityCol0));
			}
		}
	}
	
	/**
	 * Writes the non-SQL calculation fields into every row, numbers (type 2) as BigDecimal and
	 * everything else as an HTML-escaped string; SQL calculations keep the value the Mapper read
	 * from the result set.
	 */
	@Override
	public void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		StringMap stringMap = new StringMap();
		Map<String,BigDecimal> doubleMap = new HashMap<String,BigDecimal>();
		Map<String,String> stringValueMap = new HashMap<String,String>();
		CalcUtil util = new CalcUtil();
		String workFld = "";
		
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				 if (field.getType() == 2) {
					doubleMap.put(field.getName(), new BigDecimal(0));
				} else {
					stringValueMap.put(field.getName(), "");
				}
			}
		}
		 		
		Iterator<FieldRowAbs> iter = rows.iterator();
	while (iter.hasNext()) {
		// Every row must be a Field, as built by Mapper; any other row type throws
		// ClassCastException here.
		Field row = (Field) iter.next();
		// Writes a zero or empty placeholder for each non-SQL calculation field; the loop below
		// replaces it.
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) { 
				 if (field.getType() == 2) {
					doubleMap.put(field.getName(), new BigDecimal(0));
					row.setObjectValue_o(field.getName(), 
							doubleMap.get(field.getName()));
				} else {
					stringValueMap.put(field.getName(), "");
					row.setObjectValue_o(field.getName(), 
							stringMap.intern(util.htmlChar(stringValueMap.get(field.getName()))));
				}
			}
		}
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) {
 				CalculationField calc =  field.getCalculations().get(0);
				 if (field.getType() == 2) {
					doubleMap.put(field.getName(), new BigDecimal(0));
					// The value comes from appfields, so it is the same for every row: a blank or
					// null system value gives 0, "12.50" gives 12.50, and any non-numeric text
					// makes the BigDecimal constructor throw NumberFormatException.
					row.setObjectValue_o(field.getName(),new BigDecimal(
							checkBlankToZero(AppField.sysval(field.getName(), appfields)))); 
				} else {
					row.setObjectValue_o(field.getName(),stringMap.intern(util.htmlChar(AppField.sysval(field.getName(), appfields)))); 
				}
			} 
	}
	}//while (iter.hasNext()) {
	
	}//doCalculation (HttpServletRequest, List, List<AppField>)
	
	/**
	 * Only null and "" become "0"; a value of spaces is returned unchanged and would not parse as
	 * a number.
	 */
	public String checkBlankToZero(String val ) {
		return val !=null  && !val.equals("") ? val : "0" ;
	}
	
	/*
	 * set System Value( user, date, time, application )
	 * for calcultions
	 */
	@Override
	protected void setSystemValues(HttpServletRequest req,
			   List<AppField> appfields,SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val ="";
		String runtimeParmCalcDft ="";
		// Only the first calculation of each field is checked: "sys" evaluates its expression
		// through CalcUtil.constCalc, "cst" takes the request parameter named after the field (""
		// when absent), and any other type is left alone.
		for (JField field : model.getFieldsWithCalcs()) {
			if (FieldModelUtil.isCalc(field)) {
				CalculationField calc =  field.getCalculations().get(0);
				if  (calc.getType().equals("sys")) {
				 val =
					util.constCalc(req, calc.getExpression(), _library);
				   CalcSystemValue.setValue(appfields,field.getName(),val);
				   
				}
				else if (calc.getType().equals("cst")) {
					val =  getRequestParam(req, field.getName(), "");
					CalcSystemValue.setValue(appfields,field.getName(),val);
				}
			}// if(is)Calc(field) 
		}// for 
		// Runs once every value is in appfields, so that the statement receives the resolved
		// calculation values.
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}

	/**
	 * Each row holds typed objects and display strings in separate maps; this method fills the
	 * string map that getFieldValue and getRowAsMap read.
	 */
	@Override
	protected void formatResult(final List rows, final List<AppField> appfields, 
			final List<AppField> userFields) {
		if (userFields != null) {
			// User queries are formatted by formatResultDX, and the model-driven formatting below
			// is skipped.
			formatResultDX(rows,appfields,userFields);
			return;
		}
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			for (JField field : model.getFieldsWithCalcs()) {
				int type = field.getType();
				String name = field.getName();
				String val = "";
					// Type codes 3, 4, 5 and 2 are formatted by NumberFormat using the matching
					// AppField's format, and trailing blanks are trimmed; any other type is copied
					// as text, with null turned into "".
					if (type == 3) { // Date
						Date d = row.getDateFieldValue(name);
						val = MntUtil.trimRight(fmt.format(d, name, appfields));
					} else if(type == 4) { // Time
						Time t = row.getTimeFieldValue(name);
						val = MntUtil.trimRight(fmt.format(t,name,appfields));
					} else if(type == 5) { // Timestamp
						Timestamp t = row.getTimestampFieldValue(name);
						val = MntUtil.trimRight(fmt.format(t,name,appfields));
					} else if (type == 2) { // Number
						BigDecimal d = row.getNumFieldValue(name);
						val = MntUtil.trimRight(fmt.format(d, name, appfields));	
					} else {
						val = row.getAlphaFieldValue(name);
						val = (val == null) ? "" : val;
					}
			row.setValue(name, val);
			}
		}
	}
	
	/**
	 * Same filter loop as doADVRECSEC, but it takes a PageAttrRpt; the overload at the end of the
	 * class takes a PageAttr and has an empty body.
	 */
	protected void checkAdvSec(HttpServletRequest request,
			HttpServletResponse response, PageAttrRpt attr, List appfields, SqlStatement sqlstmt) {
		List<JFilter> filters = model.getFilters(); 
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
		for ( JFilter filter : filters) {
			if (filter.getRelation().equals("R1")) {
				String url0 = filter.getRowLevelSecurityApp(_library);
				String securityCol0 = filter.getField().trim();
				int dttp0 = filter.getFieldTypeForRowLevelSecurity(model);
				url0 += (url0.indexOf("?") > 0 ? "&" : "?") + "reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() +
					"&datatype=" + dttp0; 
				String condition0 = Utils.importForUrl(request,response,url0);
				sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,attr, sqlstmt, condition0,securityCol0));
			}
		}
	}

	/**
	 * Returns the display string only when the name is a model field and "" otherwise; it returns
	 * null for a model field that formatResult has not set yet.
	 */
	protected String fieldValue2(String name, FieldRowAbs rowr) {
		Field row = (Field) rowr;
		for (JField field : model.getFieldsWithCalcs()) {
			int type = field.getType();
			String fname = field.getName();
			if (fname.equals(name)) {
				return row.getFieldValue(name);
				}
			}
			return "";
	}

	/**
	 * Returns a new empty list and does not read either argument.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {

		List<String[]> cols = new ArrayList<String[]>();

		return cols;
	}
 
	/**
	 * Builds one Field per result-set row, with two layouts: by userFields for user queries, or by
	 * the model's field order.
	 */
	static class Mapper extends ResultMapper {
		
		/**
		 * One StringMap per Mapper, shared by every row it maps.
		 */
		private StringMap stringMap = new StringMap();
		private List<AppField> appFields ;
		private AppConfigRet appConfig;
		public AppModel model;
		public List<AppField> userFields;
		
		public Mapper(List<AppField> appFields, AppConfigRet appConfig, AppModel model) {
			this.appFields = appFields;
			this.appConfig = appConfig;
			this.model = model;
		} 
		
		public Mapper(List<AppField> appFields, AppConfigRet appConfig, List<AppField> userFields, AppModel model) {
			this(appFields,  appConfig,model);
			this.userFields = userFields;
		} 
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field(model);
			row.appFields = this.appFields;
			// Columns are counted only for fields that are not calculations, or are simple
			// calculations; with userFields [A alpha, B non-simple calc, C number], A reads column
			// 1, B is skipped and C reads column 2.
			if (userFields != null ) {  // for user queries
				int seq =0;
				for ( AppField uf : userFields) {
					if(uf.isCalc && !uf.isSimpleCalc) continue;
					seq++;
					if(uf.isTimestamp()) {
						 
						row.setObjectValue_o(uf.realName(),rs.getTimestamp(seq) );
					} else if (uf.isTrueTime()) {
 						row.setObjectValue_o(uf.realName(),rs.getTime(seq));
						 
					} else if (uf.isTrueDate()) {
						row.setObjectValue_o(uf.realName(), rs.getDate(seq));
					} else if (uf.isAlpha()) {
						row.setObjectValue_o(uf.realName(),stringMap.intern(rs.getString(seq)));
					}else {
						row.setObjectValue_o(uf.realName(), rs.getBigDecimal(seq));
					}
				}
				return row;
			}
			// The column counter advances only for fields that are actually read, so for model
			// fields [ID number, TOTAL non-SQL calc, NAME alpha] ID reads column 1 and NAME reads
			// column 2; positions match only if the query selects fields in that order.
			int count = 1;
			for (JField field : model.getFieldsWithCalcs()) {
				int type = field.getType();
				String name = field.getName();
				if (FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)) { 
					continue;
				}
				if (type == 3) {
					java.sql.Date d = rs.getDate(count);
					row.setObjectValue_o(name, d);
				} else if ( type == 4) {
					java.sql.Time t = rs.getTime(count);
					row.setObjectValue_o(name,t);
				}else if ( type == 5) {
					java.sql.Timestamp t = rs.getTimestamp(count);
					row.setObjectValue_o(name,t);
				} else if (type == 2) {
					BigDecimal d = rs.getBigDecimal(count);
					// In this layout a null number becomes zero; the userFields layout stores null
					// as read.
					row.setObjectValue_o(name, checkNull(d));
				} else {
					String val = rs.getString(count);
					row.setObjectValue_o(name, stringMap.intern(val));
				}
				count++;
			}
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}

	}
 
	/**
	 * fieldValues_o holds typed values set by Mapper, doCalculation and setValue_o; fieldValues
	 * holds the display strings set by setValue; the typed getters cast, so asking for the wrong
	 * type throws ClassCastException.
	 */
	public static class Field extends FieldRowAbs implements FieldRow { 
		private Map<String, String> fieldValues = new HashMap<String, String>();
		private Map<String, Object> fieldValues_o = new HashMap<String, Object>();
		private Map<String, String> fieldMsg = new HashMap<String, String>();
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";
		private AppModel model;
		private List<AppField> appFields;

		public Field() { }
		
		public Field(AppModel model) {
			this.model = model;
		}
		
		/**
		 * Needs the constructor that takes a model; fields that have no display string yet map to
		 * null.
		 */
		public HashMap<String, String> getRowAsMap() {  
			HashMap<String,String> map = new HashMap<String,String>();
			for (JField field : this.model.getFieldsWithCalcs()) {
				String name = field.getName();
				map.put(name,this.fieldValues.get(name));
			}
			return map;
		}

		@Override
		public String getFieldValue(String name) {
			return this.fieldValues.get(name);
		}
		
		@Override
		public String getAlphaFieldValue(String name) {
			return (String) this.fieldValues_o.get(name);
		}

		@Override
		public Date getDateFieldValue(String name) {
			return (Date) this.fieldValues_o.get(name);
		}

		@Override
		public BigDecimal getNumFieldValue(String name) {
			return (BigDecimal) this.fieldValues_o.get(name);
		}
		
		public Time getTimeFieldValue(String name) {
			return (Time) this.fieldValues_o.get(name);
		}
		
		public Timestamp getTimestampFieldValue(String name) {
			return (Timestamp) this.fieldValues_o.get(name);
		}
		
		public Blob getBlobFieldValue(String name) {
			return (Blob) this.fieldValues_o.get(name);
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		@Override
		public void setValue(String name, String value) {
			this.fieldValues.put(name, value);
		}
		
		/**
		 * Parses text by field type: type 3 with the field's date format, or "yyyy-MM-dd" when
		 * that format is empty; type 2 as a number; all other types are stored as the raw string.
		 */
		@Override
		public void setValue_o(String name, String value) {
			  
			int type = FieldModelUtil.getFieldType(name,model);
			JField field = FieldModelUtil.getField(name,model);
			if (type == 3) {
				Date d = MUtil.stringToDate(value, field.getDateformat().isEmpty()
						? "yyyy-MM-dd" : field.getDateformat(), "");
				this.fieldValues_o.put(name, d); 
			} else if (type == 2){
				BigDecimal d = MUtil.stringToNumber(value); 
				this.fieldValues_o.put(name, d); 
			} else {
				this.fieldValues_o.put(name, value);
			}
		}
		
		/**
		 * Stores the object exactly as given, with no conversion, so its class must match the
		 * getter that reads it later.
		 */
		public void setObjectValue_o(String name, Object value) {
			 
			this.fieldValues_o.put(name, value);
		}
		
		/**
		 * The local key is non-null and still non-empty once underscores are removed, so this
		 * returns that fixed string.
		 */
		public String getRowKey() {
			String key = "xxx";
			if(key != null && !StringUtils.replace(key , "_","").isEmpty() ) return key;
			return "";
		}
		
		public void setRowKey() {  
	}

		
		public void setMsg(String name, String value) {
			this.fieldMsg.put(name, value);
		} 
	}

	/**
	 * Inner page attributes: holds the advanced-search maps, builds the AppField list and sets the
	 * table and join data that the statement needs.
	 */
	public
	class Page extends PageAttrRpt {
		Map<String, String> rls_FIELD = new HashMap<String, String>();
		/**
		 * Keys in both maps carry their "rls_" or "val_" prefix, as the setters below store them.
		 */
		Map<String, String> val_FIELD = new HashMap<String, String>();
		public AppModel model;
		private List<AppFieldMnt> fieldsMnt;
		public Page() {
			setFiles();
		}

		/**
		 * The model must be assigned before setFiles, because setFiles reads it.
		 */
		public Page(AppModel model) {
			this.model = model;
			setFiles();
		}
		
		/**
		 * Looks up the prefixed keys written by the setters; a field with no entry passes null to
		 * setSearchValue.
		 */
		public void setAdvSearchValues(List<AppField> fields) { 
			
			for (JField field : model.getFieldsWithCalcs()) {
				String name = field.getName();
				String val = val_FIELD.get("val_"+name);
				String rls = rls_FIELD.get("rls_"+name);
				setSearchValue(fields,name,rls,val);
			}  
		}
		/**
		 * Expects the already-prefixed key, for example rls_FIELD("rls_AMT"), because entries are
		 * stored under the prefixed name.
		 */
		public String rls_FIELD(String name) {
			 return rls_FIELD.get(name);}
		public String val_FIELD(String name) {return val_FIELD.get(name);}
		
		public String setRls_FIELD(String name, String value) {
			return rls_FIELD.put("rls_" + name, value);
		}
		public String setVal_FIELD(String name, String	value) {
			return val_FIELD.put("val_" + name,value);
		} 
		
		
		/**
		 * Builds one AppField per model field, and also replaces fieldsMnt with a matching list of
		 * AppFieldMnt wrappers on every call.
		 */
		@Override
		public List<AppField> appFields() {  
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();
			int index = 0;
			List<JField> jFields = model.getFieldsWithCalcs();
			for (JField field : jFields) {
				fld = new AppField(field.getName(), 
						field.getLength(), field.getDecimals(),
						field.getDisplay(), field.getFieldType(), 
						field.getDateformat(), field.getFileNumber(),
						field.getUd(),field.getDescription(),field.getFormatPattern());
				fld.setModelAttributes(field);
				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false); 
					JKey key = FieldModelUtil.getFieldKey(field.getName(),model);
					if(key != null) {
						// The key sequence must be numeric text, or Integer.parseInt throws
						// NumberFormatException.
						fld.setKey(Integer.parseInt(key.getSequence()),
								key.getSortSQL(),null,null);
					} else if (model.getKeysForApp().size() == 0  && index == 0) {
						// no keys defined: the first field becomes the key
						fld.setKey(1,"ASC",null,null);
					}
 
				if (field.getCalculations() != null && 
						field.getCalculations().size() > 0) {
					int idx=0;
					for (CalculationField calc : field.getCalculations()) {
						if (idx==0) {
							// The first calculation decides the kind: SQL calculations are flagged
							// "Y", while sys and cst are regular; other types set no kind.
							if (FieldModelUtil.isSQLCalc(calc.getType())) {
								fld.setCalc(true,"sql calc","sql","Y");
							} else if(calc.getType().equals("sys")) {
								fld.setCalc(false,"Regular Calc","sys","N");
							} else if (calc.getType().equals("cst")) {
								fld.setCalc(false,"Regular Calc","cst","N");
							}
						}
						if(FieldModelUtil.isSQLCalc(calc.getType())) {
							// Runs for every SQL-type calculation, not just the first, passing its
							// condition and its expression after CalcValidator.replaceAlias.
							fld.setCalc(calc.getCondition(),CalcValidator.replaceAlias(calc.getExpression()));
						}
						++idx;
					}
				}
				fldMnt.setMntAttr("",
						true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				++index;
			}
			addLogicals(fields);
			return fields;
		}
		/**
		 * Puts the primary table at index 0 and the join tables after it in order, so primary ORD
		 * with joins [CUST, ITEM] gives [ORD, CUST, ITEM]; no logical files are set.
		 */
		void setFiles() {
			String sqlFile = model.getPrimaryTableName();
			boolean hasJoin = model.hasJoin();
			String[] sqlJoinFile = model.getJoinTables();
			String[] sqlJoins = model.getJoinsArray();
			String sqlJoinType = model.getFirstJoinType();
			String[] sqlJoinTypes = model.getJoinTypes().toArray(new String[0]);
			String[] logicals = new String[0];
			String[] logicalFields = new String[0]; 
			String[][] sqlWhere = model.getFiltersForServlet();
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
					for (int i = 0; i < sqlJoinFile.length; i++) {
						this.sqlFiles.add(i+1, sqlJoinFile[i]);
					}
			}
				this.sqlJoinTypes = sqlJoinTypes;	
				this.sqlJoinType = sqlJoinType;	
				this.sqlJoins = sqlJoins;		
				this.sqlWhere = sqlWhere;	
				this.logicals = logicals;
				this.logicalFields = logicalFields;
		}
	}
		
 	/**
 	 * Ignores selected; the returned Page is what lets applyRequestsToAppfields cast its
 	 * attribute.
 	 */
 	@Override
	protected PageAttrRpt getPageAttr(final String[] selected) {
 		return new Page(model);
	}
	
	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}
	@Override
	public void init() {
		super.init();
	}
	
	@Override
    protected String templateDate() {
    	return "2017-04-14";
    }
	
	/**
	 * The version with userFields gives a Mapper in user-query layout; the version below gives one
	 * in model-order layout.
	 */
	@Override
 	protected ResultMapper getMapper(List<AppField> appfields,
			AppConfigRet _appConfig, List<AppField> userFields) {

		return new Mapper(appfields,_appConfig,userFields,model);
	}

	@Override
	protected ResultMapper getMapper(List<AppField> appfields,
			AppConfigRet _appConfig) {

		return new Mapper(appfields,_appConfig,model);
	}

	/**
	 * Does nothing for a PageAttr; the row-level security work is in doADVRECSEC and in the
	 * PageAttrRpt overload.
	 */
	@Override
	protected void checkAdvSec(HttpServletRequest request,
			HttpServletResponse response, PageAttr attr, List appfields, SqlStatement sqlstmt) {
	}
}
