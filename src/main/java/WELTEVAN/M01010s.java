/*
 * Maintains rows of table WELTEVAN.MRCDOC2, which are keyed by two numeric columns and carry one
 * text column marked as a file upload. doGet builds a Page that holds the field definitions, the
 * search criteria and the table settings, and copies request parameters into it. It then wraps the
 * Page in a PageAttrGrid and passes control to the inherited doMaintainer. The protected methods
 * below override base-class callbacks, and Mapper turns each result-set row into a Field. Field
 * keeps raw values in its _o members and display strings in the plain members, which formatResult
 * fills from the raw ones.
 */
package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/******************************************************************************
 * Servlet M01010
 * 
 * Maintenance of documentation records in WELTEVAN.MRCDOC2.
 *  + key fields: DOCID, DOCSUBID
 *  + DOCUPLOAD: file upload field
 *****************************************************************************/
public class M01010s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;	
	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = LogManager.getLogger(getClass());
   
	/***************************************************************************
	 * INIT SQL section
	 **************************************************************************/
	/**
	 * constructor
	 */
	public M01010s() {
		super();
		
	}
	
	/**
	 * do Get
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			   throws ServletException, IOException  {
		// _library and _appName are the values assigned in initApplicationAttributes.
		log.info("=====> "+this._library +"/"+ this._appName + " starts...");		
	
		// A new Page is made per request, and its constructor runs setFiles, so the table and join
		// settings exist before the field list is built.
		Page attr = new Page();
		// Besides returning the field list, this call fills attr.fieldsMnt through appFields, so
		// it must run before setAppfieldsMnt reads that list below.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);		
		
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests means processing stops here, and nothing further is
		// written to the response in this method.
		if (msg0 != null) return; // processing aborted				
		
		PageAttrGrid  attrmnt = new PageAttrGrid(attr);
		// The blank Field serves as an empty template row for the grid.
		attrmnt.setFieldMntBlank(new Field());
		
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		MUtil.getRequests(request, attrmnt);
		
		// When init is 1, the advanced search is cleared and the application config is reloaded
		// before maintenance runs.
		if (attr.init == 1) {
			PageMaker.reset(); // invalidate the advanced search
			loadAppConfig(null, null);
		}
		
		Field field = new Field();
		doMaintainer(request, response, attrmnt, appfields, field);
	}
	
	/****************************************************************************
	 * Update/insert/delete section
	 ****************************************************************************/		
	/**
	 * do Maint
	 */
	@Override
	protected void doMaintainer( HttpServletRequest request
			                    ,HttpServletResponse response
			                    ,PageAttrGrid  attrmnt
			                    ,List<AppField>appfields
			                    ,FieldMnt field
	) throws ServletException, IOException {
		// Passes all arguments to the base class unchanged.
		super.doMaintainer(request, response, attrmnt, appfields, field);
	}
	
	/****************************************************************************
	 * Callback section. Override these abstract methods in super class.
	 ****************************************************************************/
	protected void initAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid  attrmnt){
		// prepare data for maint, load auxillary tables, arrays
	}
	
	/**
	 * called before the default actions
	 */
	protected boolean beforeAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid  attrmnt){
		// return true if def actions are to be invoked.
		return true;
	}
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
		// If a form redirect URL comes back, the method returns at once so that no after-action
		// code runs once the redirect is pending.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if ( url != null ) return; // form redirect pending
		
		// after-add-change-delete action
	}

	/**
	 * just before calculation done.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields){
		CalcUtil c = new CalcUtil();
		String workFld = "";
		
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			// The cast throws ClassCastException if the list holds a FieldMnt subtype other than
			// Field.
			Field row = (Field) iter.next();			
		}
		
	}

	/**
	 * just after a individual field calculation done.
	 */
	protected void doCALCOBJ(HttpServletRequest req,PageAttrGrid  attrmnt,List<AppField>appfields){
			
	}
	
	/**
	 * read current  record and save in obj maintaince
	 */	
	protected void doREADRECRD(HttpServletRequest req,PageAttrGrid  attrmnt,List<AppField>appfields){
		
	}
	
	/**
	 * custom system value for fields 
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt){
		CalcUtil c = new CalcUtil();
		String val = "";
		
		// All system-value calculation is left to CalcSystemValue, which receives the field list
		// and the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * format result fields
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields){
		FormatNumber fmt = new NumberFormat();
		 
		// Overwrites each row's display strings with the formatted, trimmed raw values, so it
		// needs rows that Mapper has already filled with _o values.
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields).trim());
			row.setDOCSUBID(fmt.format(row.getDOCSUBID_o(), "DOCSUBID", appfields).trim());
			row.setDOCUPLOAD(fmt.format(row.getDOCUPLOAD_o(), "DOCUPLOAD", appfields).trim());
		}
	}
	
	/**
	 * Do tasks after each record processed, eligible records such as total, count etc.
	 */
	protected void retrievalEnd(HttpServletRequest request, HttpServletResponse response,PageAttrGrid  attrmnt, Map<String, Object> pageDataMap) {
		ConditionalNav nav = new ConditionalNav();
		// Makes the same navigation call as setVariables, so both the retrieval path and the
		// display path put the nav object in their maps.
		nav.setNavobj(pageDataMap, request, 4, null);		
	}		
	
	/**
	 * set variables for page display.
	 */
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		// The base class fills the map first, and the navigation object is added afterwards.
		super.setVariables(request, response, dataMap);
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 4, null);
	}		

	/**
	 * Advanced record search hook; no custom handling.
	 */
	protected void doADVRECSEC(HttpServletRequest request
			                  ,HttpServletResponse response
			                  ,SqlStatement sqlstmt
			                  ,PageAttrGrid  attrmnt){
	}
	   
	/**
	 * initialize application attributes
	 */
	public void initApplicationAttributes() {
		// create new query object. Create by yourself if you have different sql object.
		_appName = "M01010";
		_appNumber = 1010;
		_library = "WELTEVAN";
		// Every row the query reads is mapped by Mapper into a Field.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+this._library +this._appName;
		// Both session keys are built from library and app name: "grid_sqlstmt" + "WELTEVAN" +
		// "M01010" gives "grid_sqlstmtWELTEVANM01010".
		this.sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
		// locations of extracted object
		this._objectLocations = new  ArrayList<>();
		
	} 
	
	/**************************************************************************
	 * CUSTOM Database work section
	 **************************************************************************/
	List<AppField> applyRequestsToAppfields(HttpServletRequest req
			                               ,HttpServletResponse res
			                              , Page attr){
		// get request data
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		// Missing rls_ and val_ parameters default to "", so the search setters never receive null
		// from here.
		attr.setRls_DOCID(getRequestParam(req, "rls_DOCID",""));
		attr.setVal_DOCID(getRequestParam(req, "val_DOCID",""));
		attr.setRls_DOCSUBID(getRequestParam(req, "rls_DOCSUBID",""));
		attr.setVal_DOCSUBID(getRequestParam(req, "val_DOCSUBID",""));
		attr.setRls_DOCUPLOAD(getRequestParam(req, "rls_DOCUPLOAD",""));
		attr.setVal_DOCUPLOAD(getRequestParam(req, "val_DOCUPLOAD",""));
		
		// Must follow the six setters above, because setAdvSearchValues reads the rls_ and val_
		// fields when it is called.
		attr.setAdvSearchValues(appfields);
		// get request parameters for all fields.
		for (Iterator iter = appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField) iter.next();
			// The default here is null, so a field with no matching parameter gets a null value
			// rather than "".
			fld.value = getRequestParam(req, fld.name, null); 
		}
		return appfields;
	}

	/**
	 * Matches the name exactly and case-sensitively; for any other name it logs and returns "",
	 * whereas Field.fldValue returns "Not found".
	 */
	String fieldValue(String name, Field row){
		if(name.equals("DOCID"))		return row.getDOCID();
		 if(name.equals("DOCSUBID"))		return row.getDOCSUBID();
		 if(name.equals("DOCUPLOAD"))		return row.getDOCUPLOAD();
		 
		 log.info("no such fld: "+name+" in retrieval. return blank.");
		return ""; 
	}
	
	/**
	 * result set handler. Maps a row of result set to a Field object. 
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Field row = new Field();
			// Columns are read by position, so the query's select list must return DOCID, DOCSUBID
			// and DOCUPLOAD in that order.
			row.setDOCID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setDOCSUBID_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setDOCUPLOAD_o(mntutil.checkNull(rs.getString(3)));
			return row;
		}	
	}

	/****************************************************************************
	 * Dynamics section  
	 ****************************************************************************/
	public static class Field extends FieldMnt implements Cloneable {
		/**
		 * Each column has a display string, a message string and a raw value; the raw numbers
		 * start at zero and the raw upload text starts as "".
		 */
		private  String   DOCID = "";
		private  String msgDOCID = "";
		private  BigDecimal DOCID_o = new BigDecimal(0);
		private  String   DOCSUBID = "";
		private  String msgDOCSUBID = "";
		private  BigDecimal DOCSUBID_o = new BigDecimal(0);
		private  String   DOCUPLOAD = "";
		private  String msgDOCUPLOAD = "";
		private  String DOCUPLOAD_o = "";
		
		public  String   getDOCID()     {  return DOCID;  }
		public  void   setDOCID (String value)   {  DOCID = value; }
		
		public  String   getMsgDOCID()     {  return msgDOCID;  }
		public  void   setMsgDOCID (String value)   {  msgDOCID = value; }
		
		public  BigDecimal   getDOCID_o()     {  return DOCID_o;  }
		public  void   setDOCID_o (BigDecimal value)   {  DOCID_o = value; }
		
		public  String   getDOCSUBID()     {  return DOCSUBID;  }
		public  void   setDOCSUBID (String value)   {  DOCSUBID = value; }
		
		public  String   getMsgDOCSUBID()     {  return msgDOCSUBID;  }
		public  void   setMsgDOCSUBID (String value)   {  msgDOCSUBID = value; }
		
		public  BigDecimal   getDOCSUBID_o()     {  return DOCSUBID_o;  }
		public  void   setDOCSUBID_o (BigDecimal value)   {  DOCSUBID_o = value; }
		
		public  String   getDOCUPLOAD()     {  return DOCUPLOAD;  }
		public  void   setDOCUPLOAD (String value)   {  DOCUPLOAD = value; }
		
		public  String   getMsgDOCUPLOAD()     {  return msgDOCUPLOAD;  }
		public  void   setMsgDOCUPLOAD (String value)   {  msgDOCUPLOAD = value; }
		
		public  String   getDOCUPLOAD_o()     {  return DOCUPLOAD_o;  }
		public  void   setDOCUPLOAD_o (String value)   {  DOCUPLOAD_o = value; }
		
		@Override
		public void setValue(String name, String value) {
			// Every comparison is run, names are case-sensitive, and an unknown name changes
			// nothing.
			if (name.equals("DOCID")) { DOCID = value; }
			if (name.equals("DOCSUBID")) { DOCSUBID = value; }
			if (name.equals("DOCUPLOAD")) { DOCUPLOAD = value; }
		}

		@Override
		public void setValue_o(String name, String value){
			// The two numeric keys are parsed with MUtil.stringToNumber, while the upload text is
			// stored as given.
			if (name.equals("DOCID")) {	DOCID_o = MUtil.stringToNumber(value);	}
			if (name.equals("DOCSUBID")) {	DOCSUBID_o = MUtil.stringToNumber(value);	}
			if (name.equals("DOCUPLOAD")) {	DOCUPLOAD_o = value;	}
		}
		
		@Override
		public String fldValue(String name) {
			if (name.equals("DOCID")) {
				return DOCID;
			}
			if (name.equals("DOCSUBID")) {
				return DOCSUBID;
			}
			if (name.equals("DOCUPLOAD")) {
				return DOCUPLOAD;
			}
			return "Not found";
		}

		@Override
		public String fldValue0(String name) {
			// The raw value is turned into text by concatenation, so a BigDecimal zero gives "0"
			// and a null DOCUPLOAD_o gives "null".
			String value = "Not found";
			if (name.equals("DOCID")) {
				value = "" + DOCID_o;
			}
			if (name.equals("DOCSUBID")) {
				value = "" + DOCSUBID_o;
			}
			if (name.equals("DOCUPLOAD")) {
				value = "" + DOCUPLOAD_o;
			}
			return value;
		}

		@Override
		public void setMsg(String name, String value) {
			// Sets the message for the named column; an unknown name is ignored.
			if (name.equals("DOCID")) {
				msgDOCID = value;
			}
			if (name.equals("DOCSUBID")) {
				msgDOCSUBID = value;
			}
			if (name.equals("DOCUPLOAD")) {
				msgDOCUPLOAD = value;
			}
		}
		
	}
	
	/**
	 * Application attributes.
	 */
	public class Page extends PageAttr {
		
 		/**
 		 * rls_ and val_ pairs hold each column's advanced-search values, and they stay "" until
 		 * applyRequestsToAppfields sets them.
 		 */
 		private  String rls_DOCID = "";
		private  String val_DOCID = "";
		private  String rls_DOCSUBID = "";
		private  String val_DOCSUBID = "";
		private  String rls_DOCUPLOAD = "";
		private  String val_DOCUPLOAD = "";
		
		
		/**
		 * Stays null until appFields runs.
		 */
		private List<AppFieldMnt> fieldsMnt;
	 
		public Page() {
			setFiles();
		}
		
		public void setAdvSearchValues(List<AppField> fields){
			// Passes the current rls_ and val_ values for each column to the base class's
			// setSearchValue.
			setSearchValue(fields, "DOCID", rls_DOCID, val_DOCID);		
			setSearchValue(fields, "DOCSUBID", rls_DOCSUBID, val_DOCSUBID);		
			setSearchValue(fields, "DOCUPLOAD", rls_DOCUPLOAD, val_DOCUPLOAD);					
		}
		
		public  String getRls_DOCID(){ return rls_DOCID; }
		public  void   setRls_DOCID(String rls){ rls_DOCID = rls; }
		
		public  String getVal_DOCID(){ return val_DOCID; }
		public  void   setVal_DOCID(String val){ val_DOCID = val; }
		
		public  String getRls_DOCSUBID(){ return rls_DOCSUBID; }
		public  void   setRls_DOCSUBID(String rls){ rls_DOCSUBID = rls; }
		
		public  String getVal_DOCSUBID(){ return val_DOCSUBID; }
		public  void   setVal_DOCSUBID(String val){ val_DOCSUBID = val; }
		
		public  String getRls_DOCUPLOAD(){ return rls_DOCUPLOAD; }
		public  void   setRls_DOCUPLOAD(String rls){ rls_DOCUPLOAD = rls; }
		
		public  String getVal_DOCUPLOAD(){ return val_DOCUPLOAD; }
		public  void   setVal_DOCUPLOAD(String val){ val_DOCUPLOAD = val; }
		
		
		/**
		 * The fields holds the data of this application
		 */
		public List<AppField> appFields() {
			
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			
			List<AppField> fields = new ArrayList<AppField>();
			// Reassigned on every call, so calling appFields again replaces the maintenance list
			// from the previous call.
			fieldsMnt = new ArrayList<AppFieldMnt>();
			
 
			fld = new AppField("DOCID",20,"00","B"," "," ",1,"","Documentation ID", "####");
			fldMnt = new AppFieldMnt(fld);
			// Marks DOCID as key 1, ascending, and DOCSUBID below as key 2, matching the key
			// fields named in the class comment.
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("",true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
									
			fld = new AppField("DOCSUBID",10,"00","B"," "," ",1,"","Documentation Sub ID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("",true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
									
			// DOCUPLOAD gets no setKey call, so it is not part of the key.
			fld = new AppField("DOCUPLOAD",100,"  ","B"," "," ",1,"U","File Upload", ""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
									
			// Logical fields are appended after the three columns, so those three keep the first
			// positions in the list.
			addLogicals(fields);
			
			return fields;
		}


		void setFiles(){
			// T01 is the alias given to the table in the SQL.
			final String  sqlFile = "WELTEVAN.MRCDOC2 T01";
			final boolean hasJoinFile = false;
			final String [] sqlJoinFile = null;
			final String [] sqlJoins = null;
			String sqlJoinType = null;
			final String [] logicals   = new String [0];
			final String [] logicalFields = new String [0];
			final String [][] sqlWhere = null;
			
			// The table list is rebuilt with the main table at index 0; the join loop is skipped
			// because sqlJoinFile is null.
			sqlFiles = new ArrayList<>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			// The join type stays null unless matching_records in the grid config is 1, in which
			// case it becomes an inner join.
			if(_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
						
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}
		
	}

	/**
	 * Use this method if extra processing needed.
	 */
	protected void editFormApp(HttpServletRequest request,HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		
	}	
  
}
