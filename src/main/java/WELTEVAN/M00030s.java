/*
 * Maintains a grid of rows from the table WELTEVAN.MRCDOC5, which has two columns: a numeric DOCID
 * and a text TAGID. doGet builds a fresh Page for each request that describes the fields and the
 * SQL source, and loads request parameters into the field definitions and the advanced-search
 * rules. It then wraps the page in a PageAttrGrid and passes control to the inherited maintainer
 * flow. Mapper turns each result row into a Field holding raw values, and formatResult copies
 * those into the display strings.
 */
package WELTEVAN;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00030s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * One logger per servlet instance, named after the runtime class.
	 */
	private Logger log = LogManager.getLogger(getClass());

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A new Page per request means the field definitions and search rules are never shared
		// between requests.
		Page attr = new Page();
		// This must run before setAppfieldsMnt below, because Page.appFields() is what fills
		// attr.fieldsMnt; otherwise that list would still be null.
		List<AppField> appfields = applyRequestsToAppfields (request, response, attr);
		String msg0 = getRequests (request, response, attr);
		// Any non-null result from getRequests ends the request here, before the grid model is
		// built.
		if (msg0 != null) return;

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt (request, attrmnt);
		attrmnt.setAppfieldsMnt (attr.fieldsMnt);
		MUtil.getRequests(request, attrmnt);
		// An init flag of 1 resets PageMaker and reloads the application configuration before the
		// grid is processed.
		if(attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		// A blank Field is passed as the row template for the maintainer flow.
		Field field0 = new Field ();
		doMaintainer (request, response, attrmnt, appfields, field0);
	}
	
	@Override
	protected void doMaintainer (HttpServletRequest request, HttpServletResponse response,
		PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		// Adds no behaviour of its own; the whole action cycle comes from MaintainerServlet.
		super.doMaintainer (request, response, attrmnt, appfields, field0);
	}
	
	protected void editFormApp (HttpServletRequest request, 
			HttpServletResponse response,
			FieldMnt row,
			PageAttrGrid attrmnt,
			String inputs) {
	}

    protected void initAction (HttpServletRequest request , HttpServletResponse response,
		PageAttrGrid attrmnt) {
	}

    protected boolean beforeAction (HttpServletRequest request , HttpServletResponse response,
		PageAttrGrid attrmnt)  {
		// Always returning true lets every action go ahead without a pre-check.
		return true;
	}

    protected void afterAction (HttpServletRequest request , HttpServletResponse response,
		PageAttrGrid attrmnt) {
		String url;
		// MUtil decides from the grid state whether to issue a form redirect on the response.
		url = MUtil.checkFormRedirect (response, attrmnt);
		if(url != null) return;
	}
    
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC (HttpServletRequest request, HttpServletResponse response, 
		SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	/**
	 * The session keys combine library and app name, e.g. "grid_sqlstmt" + "WELTEVAN" + "M00030"
	 * gives "grid_sqlstmtWELTEVANM00030", so each maintainer keeps its own session entries.
	 */
	public void initApplicationAttributes()
    {
        _appName = "M00030";
        _appNumber = 30;
        _library = "WELTEVAN";
        // The query maps every result row through Mapper, so each row object is a Field.
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
    }

	//load parameters from request into appfields
    List<AppField> applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Each call rebuilds the definitions and replaces the page's fieldsMnt list.
		List<AppField> appfields = attr.appFields(); 
		setFieldsAttr (req, attr, appfields);	//use page model here to get appfields defs

		// Missing rule and value parameters default to the empty string; they must be set before
		// setAdvSearchValues reads them.
		attr.setRls_DOCID (getRequestParam (req, "rls_DOCID", ""));
		attr.setVal_DOCID (getRequestParam (req, "val_DOCID", ""));
		attr.setRls_TAGID (getRequestParam (req, "rls_TAGID", ""));
		attr.setVal_TAGID (getRequestParam (req, "val_TAGID", ""));

		attr.setAdvSearchValues (appfields);

		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			// A missing parameter leaves the value null, not empty, so an absent field can be told
			// apart from a blank one.
			fld.value = getRequestParam (req, fld.name, null);	//get request value for every column on a page
		}

		return appfields;
	}
	
	protected void doCalculation(
			HttpServletRequest req,
			List<FieldMnt> rows,
			List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		
		Field row = null;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field)iter.next();
		}
	}

	protected void setSystemValues (HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";

		// Copies calculated values from the field definitions into the SQL statement object.
		CalcSystemValue.setCalcInSqlObj (appfields, sqlstmt);	// set record variables
	}
	
	//Format output for presentation/output
	protected void formatResult(
		List<FieldMnt> rows, List<AppField> appfields) {
		// Each row is cast to Field, so the list must hold only Field instances, such as those
		// produced by Mapper.
		FormatNumber fmt = new NumberFormat();

		Field row = null;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field)iter.next();

			// The raw value is formatted using the DOCID definition found in appfields, and
			// padding is trimmed from the result.
			row.setDOCID (fmt.format (row.getDOCID_o(), "DOCID", appfields).trim());
			row.setTAGID (fmt.format (row.getTAGID_o(), "TAGID", appfields).trim());
		}
	}

	/**
	 * Unknown names are logged and yield an empty string rather than an exception.
	 */
	String fieldValue (String name, Field row) {
		if(name.equals("DOCID")) return row.getDOCID(); 
		if(name.equals("TAGID")) return row.getTAGID(); 
		log.info ("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Column positions must match the select order, with 1 being the numeric DOCID and 2 the TAGID
	 * text.
	 */
	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow (ResultSet rs,int index) throws SQLException
		{			
			Field row = new Field ();
			row.setDOCID_o (mntutil.checkNull (rs.getBigDecimal (1)));
			row.setTAGID_o (mntutil.checkNull (rs.getString (2)));
			return row;
		}
	}

	/**
	 * Each column has three members: a display string, a message string, and a raw value with the
	 * _o suffix.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private String DOCID = "";
		private String msgDOCID = "";
		/**
		 * The raw DOCID starts at zero, so fldValue0 gives "0" for a row that was never loaded.
		 */
		private BigDecimal DOCID_o = new BigDecimal (0);
		private String TAGID = "";
		private String msgTAGID = "";
		private String TAGID_o = "";

		public String getDOCID() {
			return DOCID;
		}

		public void setDOCID(String value) {
			this.DOCID = value;
		}

		public String getMsgDOCID() {
			return msgDOCID;
		}

		public void setMsgDOCID(String value) {
			this.msgDOCID = value;
		}

		public BigDecimal getDOCID_o() {
			return DOCID_o;
		}

		public void setDOCID_o(BigDecimal value) {
			this.DOCID_o = value;
		}

		public String getTAGID() {
			return TAGID;
		}

		public void setTAGID(String value) {
			this.TAGID = value;
		}

		public String getMsgTAGID() {
			return msgTAGID;
		}

		public void setMsgTAGID(String value) {
			this.msgTAGID = value;
		}

		public String getTAGID_o() {
			return TAGID_o;
		}

		public void setTAGID_o(String value) {
			this.TAGID_o = value;
		}

		@Override
		public void setValue(String name, String value) {
			// Names other than DOCID and TAGID are ignored.
			if(name.equals("DOCID")) this.DOCID = value;
			if(name.equals("TAGID")) this.TAGID = value;
		}

		@Override
		public void setValue_o (String name, String value) {
			// The raw DOCID is parsed from text with MUtil.stringToNumber; TAGID is stored as
			// given.
			if(name.equals("DOCID")) this.DOCID_o = MUtil.stringToNumber (value);
			if(name.equals("TAGID")) this.TAGID_o = value;
		}

		@Override
		public String fldValue(String name) {
			if(name.equals("DOCID")) return this.DOCID; 
			if(name.equals("TAGID")) return this.TAGID; 
			// Returns the literal "Not found" for unknown names, unlike the servlet's fieldValue,
			// which returns an empty string.
			return "Not found"; 
		}

		@Override
		public String fldValue0(String name) {
			String value = "Not found"; 
			// String concatenation uses BigDecimal.toString, e.g. a raw value of 12 yields "12".
			if(name.equals("DOCID")) value = "" + this.DOCID_o; 
			if(name.equals("TAGID")) value = "" + this.TAGID_o; 
			return value; 
		}

		@Override
		public void setMsg(String name, String value) {
			if(name.equals("DOCID")) this.msgDOCID = value;
			if(name.equals("TAGID")) this.msgTAGID = value;
		}

	}
		
	/**
	 * This is a non-static inner class, so setFiles can read the servlet's _appConfigGrid.
	 */
	public class Page extends PageAttr
	{
		private String rls_DOCID = "";
		private String val_DOCID = "";
		private String rls_TAGID = "";
		private String val_TAGID = "";
		private List<AppFieldMnt> fieldsMnt;
		
		public Page()
		{
			// The SQL source is configured in the constructor, so it is in place before any fields
			// are read.
			setFiles();
		}

	public void setAdvSearchValues (List<AppField> fields) {
		// Pairs each column's search rule with its value under that column's name.
		setSearchValue (fields, "DOCID", this.rls_DOCID, this.val_DOCID);
		setSearchValue (fields, "TAGID", this.rls_TAGID, this.val_TAGID);
	}

		public String getRls_DOCID()
		{
			return rls_DOCID;
		}

		public void setRls_DOCID(String rls)
		{
			this.rls_DOCID = rls;
		}

		public String getVal_DOCID()   
		{
			return val_DOCID;
		}

		public void setVal_DOCID(String val)
		{
			this.val_DOCID = val;
		}

		public String getRls_TAGID()
		{
			return rls_TAGID;
		}

		public void setRls_TAGID(String rls)
		{
			this.rls_TAGID = rls;
		}

		public String getVal_TAGID()   
		{
			return val_TAGID;
		}

		public void setVal_TAGID(String val)
		{
			this.val_TAGID = val;
		}

		public List<AppField> appFields () {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// DOCID has length 20, edit mask "####", and is the first ascending key.
			fld = new  AppField ("DOCID", 20, "00", "B", " ", " ", 1, "", "Documentation ID", "####");
			fldMnt = new AppFieldMnt (fld);
			fld.setKey (1, "ASC", null, null);
			fldMnt.setMntAttr ("", true, "", "", false, false);	
			fields.add (fld);
			fieldsMnt.add (fldMnt);
			
			fld = new  AppField ("TAGID", 10, "  ", "B", " ", " ", 1, "", "Tag", "");
			fldMnt = new AppFieldMnt (fld); 
			// TAGID is the second ascending key, so rows sort by DOCID and then TAGID.
			fld.setKey (2, "ASC", null, null);
			fldMnt.setMntAttr ("", false, "", "", false, false);	
			fields.add (fld);
			fieldsMnt.add (fldMnt);
			
			// Logical fields are appended after the two physical columns.
			addLogicals (fields);
			
			return fields;
		}

		//define this to setup file information of a page
		void setFiles () {
			String sqlFile = null;	
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[]sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null; 

			// The table is aliased T01 and becomes entry 0 of sqlFiles; any join files follow from
			// index 1.
			sqlFile = "WELTEVAN.MRCDOC5 T01";
			sqlFiles = new ArrayList<String>();
			sqlFiles.add (0, sqlFile);
			if(sqlJoinFile != null) {
				for(int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);	//For joins, must have #s apart by 1
				}
			}
			this.sqlJoinType = sqlJoinType;
			// When the grid config sets matching_records to 1, the join type is forced to an inner
			// join, overriding the default.
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

}
