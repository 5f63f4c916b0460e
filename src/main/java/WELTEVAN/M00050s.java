/*
 * Serves a maintenance grid over the seven columns of table WELTEVAN.MRCDOC1. doGet builds a Page,
 * copies the request's search conditions and field values into it, wraps it in a PageAttrGrid and
 * passes control to the inherited doMaintainer. Query rows become Field objects through Mapper,
 * which fills each column's raw "_o" value by position; formatResult then turns those raw values
 * into display strings. Field keeps a display value, a message and a raw value per column, with
 * name-keyed accessors. The hook overrides here add no behavior, so the flow is driven by the base
 * class.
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supplies the column layout, row mapping and formatting for one table to the generic
 * MaintainerServlet flow.
 */
public class M00050s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Logger keyed to the runtime class of the servlet.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {  

    	// _library and _appName come from initApplicationAttributes.
    	log.info("=====> " + _library + "/" + _appName + " starts...");

    	//1.Page attributes:
    	Page attr = new Page();
    	List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    	String msg = getRequests(request, response, attr);
    	// Any non-null message from getRequests ends the request here, before maintenance starts.
    	if (msg != null) {
    		return;
    	}
    	PageAttrGrid attrmnt = new PageAttrGrid(attr);

		//2.Initialize attrmnt:
    	attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);

    	//3.Setup maintenance fields and request values:
    	attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        MUtil.getRequests(request, attrmnt);
    	// With init equal to 1, PageMaker state is reset and the app configuration reloaded before
    	// maintenance.
    	if (attr.init == 1) {
        	PageMaker.reset();
        	loadAppConfig(null, null);
	    }
    	
    	// A separate new Field is handed to doMaintainer as the row object.
    	Field field = new Field();
    	doMaintainer(request, response, attrmnt, appfields, field);
    }

    /**
     * Only delegates to the base class, so behavior is unchanged by this override.
     */
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field) throws ServletException, IOException {
    	super.doMaintainer(request, response, attrmnt, appfields, field);
    }

    @Override
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    	
    }
	
    @Override
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    	
    }
    
    /**
     * Returning true lets every action proceed.
     */
    @Override
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    	return true;
    }
   
    /**
     * checkFormRedirect receives the response so it can redirect; the method ends either way.
     */
    @Override
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    	//Check form redirection.
    	String url = MUtil.checkFormRedirect(response, attrmnt);
    	if (url != null) {
    		return;
    	}
    }

	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	@Override
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	
	//Set MRC application attributes for new page. 
	public void initApplicationAttributes() {
    	_appName = "M00050";
		_appNumber = 50;
    	_library = "WELTEVAN";

		// The query uses Mapper, so every result row comes back as a Field.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX+ "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
    }

	/**
	 * Builds the field list, reads an rls_ and val_ parameter pair for each of the seven columns
	 * with "" as default, turns them into search conditions, then sets each field's value from the
	 * parameter named after the field.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {  
		List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
    	
    	attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
    	attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
    	attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
    	attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
    	attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
    	attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
    	attr.setRls_DOCID(getRequestParam(req, "rls_DOCID", ""));
    	attr.setVal_DOCID(getRequestParam(req, "val_DOCID", ""));
    	attr.setRls_CRTDT(getRequestParam(req, "rls_CRTDT", ""));
    	attr.setVal_CRTDT(getRequestParam(req, "val_CRTDT", ""));
    	attr.setRls_CRTTM(getRequestParam(req, "rls_CRTTM", ""));
    	attr.setVal_CRTTM(getRequestParam(req, "val_CRTTM", ""));
    	attr.setRls_CRTUSR(getRequestParam(req, "rls_CRTUSR", ""));
    	attr.setVal_CRTUSR(getRequestParam(req, "val_CRTUSR", ""));
    	    
    	// Must follow the setters above, since it reads the rls_ and val_ values they just stored.
    	attr.setAdvSearchValues(appfields);

        // Also walks any logical fields appended by addLogicals, not only the seven columns.
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) { 
        	AppField fld = (AppField)iter.next();
        	// Default is null rather than "", so an absent parameter stays distinguishable from an
        	// empty one.
        	fld.value =  getRequestParam(req, fld.name, null);
        }
        
        return appfields;
    }

	/**
	 * Each row is cast to Field, so rows of another FieldMnt type would throw ClassCastException.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calc = new CalcUtil();

        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) { 
        	Field field = (Field)iter.next();
        	
        }

	}

	/**
	 * Hands the field list and SQL statement to CalcSystemValue.setCalcInSqlObj.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
	    CalcUtil calc = new CalcUtil();
	    String val = "";

	    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	//Format raw column values into display values.
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) { 
			Field row = (Field)iter.next();
		   row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields).trim());  	
			row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields).trim());  	
			row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields).trim());  	
			row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields).trim());  	
			row.setCRTDT(fmt.format(row.getCRTDT_o(), "CRTDT", appfields).trim());  	
			row.setCRTTM(fmt.format(row.getCRTTM_o(), "CRTTM", appfields).trim());  	
			row.setCRTUSR(fmt.format(row.getCRTUSR_o(), "CRTUSR", appfields).trim());  	
		}
	}

	/**
	 * Returns the display value for a column name; an unknown name is logged and gives "", unlike
	 * Field.fldValue, which gives "Not found".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("DICTIONARY")) {
			return row.getDICTIONARY();
		}
		if (name.equals("APPTYPE")) {
			return row.getAPPTYPE();
		}
		if (name.equals("APPNUM")) {
			return row.getAPPNUM();
		}
		if (name.equals("DOCID")) {
			return row.getDOCID();
		}
		if (name.equals("CRTDT")) {
			return row.getCRTDT();
		}
		if (name.equals("CRTTM")) {
			return row.getCRTTM();
		}
		if (name.equals("CRTUSR")) {
			return row.getCRTUSR();
		}
		
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

    /**
     * Reads columns by position, so the query's select list must be DICTIONARY, APPTYPE, APPNUM,
     * DOCID, CRTDT, CRTTM, CRTUSR in that order; reordering either side puts values in the wrong
     * fields.
     */
    class Mapper extends ResultMapper {
    	
    	@Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {  

    		Field row = new Field();
    		//Map result columns in select order.
    			int n = 0;
    			row.setDICTIONARY_o(mntutil.checkNull(rs.getString(++n)));
				row.setAPPTYPE_o(mntutil.checkNull(rs.getString(++n)));
				row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(++n)));
				row.setDOCID_o(mntutil.checkNull(rs.getBigDecimal(++n)));
				// Unlike the other columns, CRTDT skips checkNull, so a SQL NULL leaves CRTDT_o
				// null.
				row.setCRTDT_o(rs.getDate(++n));
				row.setCRTTM_o(mntutil.checkNull(rs.getString(++n)));
				row.setCRTUSR_o(mntutil.checkNull(rs.getString(++n)));

    		return row;
        }
    }

	/**
	 * Holds the column metadata, the table configuration and, per column, a search relation (rls_)
	 * and search value (val_).
	 */
	public class Page extends PageAttr {

		/**
		 * Rebuilt on every appFields() call, parallel to the AppField list returned.
		 */
		private List<AppFieldMnt> fieldsMnt;
		
		public Page() {
			// Table configuration is fixed when the page is created.
			setFiles();
		}

		//Set search conditions to search values.
		public void setAdvSearchValues(List<AppField> fields) {
		   	// Each column's relation and value pair is applied to the field of the same name.
		   	setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
		   	setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
		   	setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
		   	setSearchValue(fields, "DOCID", rls_DOCID, val_DOCID);
		   	setSearchValue(fields, "CRTDT", rls_CRTDT, val_CRTDT);
		   	setSearchValue(fields, "CRTTM", rls_CRTTM, val_CRTTM);
		   	setSearchValue(fields, "CRTUSR", rls_CRTUSR, val_CRTUSR);
		}


	   	/**
	   	 * Empty defaults hold when the request carries no parameter, since the setters receive ""
	   	 * then.
	   	 */
	   	private String rls_DICTIONARY = "";
	   	private String val_DICTIONARY = ""; 
		public String getRls_DICTIONARY() {
			return rls_DICTIONARY;
		}
		public void setRls_DICTIONARY(String rls) {
			rls_DICTIONARY = rls;
		}
		public String getVal_DICTIONARY() {
			return val_DICTIONARY;
		}
		public void setVal_DICTIONARY(String val) {
			val_DICTIONARY = val;
		}


	   	private String rls_APPTYPE = "";
	   	private String val_APPTYPE = ""; 
		public String getRls_APPTYPE() {
			return rls_APPTYPE;
		}
		public void setRls_APPTYPE(String rls) {
			rls_APPTYPE = rls;
		}
		public String getVal_APPTYPE() {
			return val_APPTYPE;
		}
		public void setVal_APPTYPE(String val) {
			val_APPTYPE = val;
		}


	   	private String rls_APPNUM = "";
	   	private String val_APPNUM = ""; 
		public String getRls_APPNUM() {
			return rls_APPNUM;
		}
		public void setRls_APPNUM(String rls) {
			rls_APPNUM = rls;
		}
		public String getVal_APPNUM() {
			return val_APPNUM;
		}
		public void setVal_APPNUM(String val) {
			val_APPNUM = val;
		}


	   	private String rls_DOCID = "";
	   	private String val_DOCID = ""; 
		public String getRls_DOCID() {
			return rls_DOCID;
		}
		public void setRls_DOCID(String rls) {
			rls_DOCID = rls;
		}
		public String getVal_DOCID() {
			return val_DOCID;
		}
		public void setVal_DOCID(String val) {
			val_DOCID = val;
		}


	   	private String rls_CRTDT = "";
	   	private String val_CRTDT = ""; 
		public String getRls_CRTDT() {
			return rls_CRTDT;
		}
		public void setRls_CRTDT(String rls) {
			rls_CRTDT = rls;
		}
		public String getVal_CRTDT() {
			return val_CRTDT;
		}
		public void setVal_CRTDT(String val) {
			val_CRTDT = val;
		}


	   	private String rls_CRTTM = "";
	   	private String val_CRTTM = ""; 
		public String getRls_CRTTM() {
			return rls_CRTTM;
		}
		public void setRls_CRTTM(String rls) {
			rls_CRTTM = rls;
		}
		public String getVal_CRTTM() {
			return val_CRTTM;
		}
		public void setVal_CRTTM(String val) {
			val_CRTTM = val;
		}


	   	private String rls_CRTUSR = "";
	   	private String val_CRTUSR = ""; 
		public String getRls_CRTUSR() {
			return rls_CRTUSR;
		}
		public void setRls_CRTUSR(String rls) {
			rls_CRTUSR = rls;
		}
		public String getVal_CRTUSR() {
			return val_CRTUSR;
		}
		public void setVal_CRTUSR(String val) {
			val_CRTUSR = val;
		}


		/**
		 * Creates the seven fields in a fixed order, each with a matching AppFieldMnt; only
		 * DICTIONARY, APPTYPE and APPNUM get setKey, numbered 1 to 3, all ASC.
		 */
		public List<AppField> appFields() {
			AppField fld = null; 
			AppFieldMnt fldMnt = null; 
			List<AppField> fields = new ArrayList<AppField>(); 
			fieldsMnt = new ArrayList<AppFieldMnt>(); 

			fld = new AppField("DICTIONARY", 50, "  ", "B", " ", " ", 1, "", "Data Dictionary", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("APPTYPE", 1, "  ", "B", " ", " ", 1, "", "Application Type", "");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// APPNUM and DOCID differ from the character columns in the "00" and "####" arguments
			// and in true as the second setMntAttr argument.
			fld = new AppField("APPNUM", 5, "00", "B", " ", " ", 1, "", "Application Number", "####");
			fldMnt = new AppFieldMnt(fld);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DOCID", 20, "00", "B", " ", " ", 1, "", "Documentation ID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// CRTDT carries the "yyyy-MM-dd" pattern with "L" where other columns pass " ".
			fld = new AppField("CRTDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "Creation Date *ADDDATE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CRTTM", 8, "  ", "B", "T", " ", 1, "", "Creation Time *ADDTIME", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CRTUSR", 50, "  ", "B", " ", " ", 1, "", "Creation User *ADDUSER", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			//Add fields to be used in logic.
			addLogicals(fields);
			return fields;
		}


		 /**
		  * Configures one table aliased T01 with no joins: hasJoinFile is false, so join files,
		  * joins and join type stay null and the join loop never runs.
		  */
		 void setFiles() {
			String sqlFile = "WELTEVAN.MRCDOC1 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = hasJoinFile == true? new String[] {}: null; 
			String[] sqlJoins = hasJoinFile == true? new String[] {}: null; 
			String sqlJoinType = hasJoinFile == true? " inner join": null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};

			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			// The main table sits at index 0; join files, when present, follow from index 1.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			// matching_records equal to 1 forces " inner join" even though no join files exist.
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

	}
	
	/**
	 * Each column has three slots: the display string, a message, and the raw typed value ending
	 * in _o; numeric raw values start at 0, while CRTDT_o starts null.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String DICTIONARY = ""; private String msgDICTIONARY = ""; private String DICTIONARY_o = "";   
		private String APPTYPE = ""; private String msgAPPTYPE = ""; private String APPTYPE_o = "";   
		private String APPNUM = ""; private String msgAPPNUM = ""; private BigDecimal APPNUM_o = new BigDecimal(0);   
		private String DOCID = ""; private String msgDOCID = ""; private BigDecimal DOCID_o = new BigDecimal(0);   
		private String CRTDT = ""; private String msgCRTDT = ""; private Date CRTDT_o;   
		private String CRTTM = ""; private String msgCRTTM = ""; private String CRTTM_o = "";   
		private String CRTUSR = ""; private String msgCRTUSR = ""; private String CRTUSR_o = "";   

		public String getDICTIONARY() { return this.DICTIONARY; }
		public void setDICTIONARY(String value) { this.DICTIONARY = value; }
		public String getMsgDICTIONARY() { return this.msgDICTIONARY; }
		public void setMsgDICTIONARY(String value) { this.msgDICTIONARY = value; }
		public String getDICTIONARY_o() { return this.DICTIONARY_o; }
		public void setDICTIONARY_o(String value) { this.DICTIONARY_o = value; }


		public String getAPPTYPE() { return this.APPTYPE; }
		public void setAPPTYPE(String value) { this.APPTYPE = value; }
		public String getMsgAPPTYPE() { return this.msgAPPTYPE; }
		public void setMsgAPPTYPE(String value) { this.msgAPPTYPE = value; }
		public String getAPPTYPE_o() { return this.APPTYPE_o; }
		public void setAPPTYPE_o(String value) { this.APPTYPE_o = value; }


		public String getAPPNUM() { return this.APPNUM; }
		public void setAPPNUM(String value) { this.APPNUM = value; }
		public String getMsgAPPNUM() { return this.msgAPPNUM; }
		public void setMsgAPPNUM(String value) { this.msgAPPNUM = value; }
		public BigDecimal getAPPNUM_o() { return this.APPNUM_o; }
		public void setAPPNUM_o(BigDecimal value) { this.APPNUM_o = value; }


		public String getDOCID() { return this.DOCID; }
		public void setDOCID(String value) { this.DOCID = value; }
		public String getMsgDOCID() { return this.msgDOCID; }
		public void setMsgDOCID(String value) { this.msgDOCID = value; }
		public BigDecimal getDOCID_o() { return this.DOCID_o; }
		public void setDOCID_o(BigDecimal value) { this.DOCID_o = value; }


		public String getCRTDT() { return this.CRTDT; }
		public void setCRTDT(String value) { this.CRTDT = value; }
		public String getMsgCRTDT() { return this.msgCRTDT; }
		public void setMsgCRTDT(String value) { this.msgCRTDT = value; }
		public Date getCRTDT_o() { return this.CRTDT_o; }
		public void setCRTDT_o(Date value) { this.CRTDT_o = value; }


		public String getCRTTM() { return this.CRTTM; }
		public void setCRTTM(String value) { this.CRTTM = value; }
		public String getMsgCRTTM() { return this.msgCRTTM; }
		public void setMsgCRTTM(String value) { this.msgCRTTM = value; }
		public String getCRTTM_o() { return this.CRTTM_o; }
		public void setCRTTM_o(String value) { this.CRTTM_o = value; }


		public String getCRTUSR() { return this.CRTUSR; }
		public void setCRTUSR(String value) { this.CRTUSR = value; }
		public String getMsgCRTUSR() { return this.msgCRTUSR; }
		public void setMsgCRTUSR(String value) { this.msgCRTUSR = value; }
		public String getCRTUSR_o() { return this.CRTUSR_o; }
		public void setCRTUSR_o(String value) { this.CRTUSR_o = value; }



 		/**
 		 * Sets the display value by column name; an unknown name changes nothing.
 		 */
 		public void setValue(String name, String value) {
			if (name.equals("DICTIONARY")) {
				this.DICTIONARY = value;
			}
			if (name.equals("APPTYPE")) {
				this.APPTYPE = value;
			}
			if (name.equals("APPNUM")) {
				this.APPNUM = value;
			}
			if (name.equals("DOCID")) {
				this.DOCID = value;
			}
			if (name.equals("CRTDT")) {
				this.CRTDT = value;
			}
			if (name.equals("CRTTM")) {
				this.CRTTM = value;
			}
			if (name.equals("CRTUSR")) {
				this.CRTUSR = value;
			}
		}

		//Set raw value, converted to the field's type.
		public void setValue_o(String name, String value) {
			if (name.equals("DICTIONARY")) {
				this.DICTIONARY_o = value;
			}
			if (name.equals("APPTYPE")) {
				this.APPTYPE_o = value;
			}
			if (name.equals("APPNUM")) {
				this.APPNUM_o = MUtil.stringToNumber(value);
			}
			if (name.equals("DOCID")) {
				this.DOCID_o = MUtil.stringToNumber(value);
			}
			if (name.equals("CRTDT")) {
				this.CRTDT_o = MUtil.stringToDate(value);
			}
			if (name.equals("CRTTM")) {
				this.CRTTM_o = value;
			}
			if (name.equals("CRTUSR")) {
				this.CRTUSR_o = value;
			}
		}

		/**
		 * Returns "Not found" for an unknown name instead of null.
		 */
		public String fldValue(String name) {
			if (name.equals("DICTIONARY")) {
				return this.DICTIONARY;
			}
			if (name.equals("APPTYPE")) {
				return this.APPTYPE;
			}
			if (name.equals("APPNUM")) {
				return this.APPNUM;
			}
			if (name.equals("DOCID")) {
				return this.DOCID;
			}
			if (name.equals("CRTDT")) {
				return this.CRTDT;
			}
			if (name.equals("CRTTM")) {
				return this.CRTTM;
			}
			if (name.equals("CRTUSR")) {
				return this.CRTUSR;
			}

			return "Not found";
		}

		/**
		 * Builds the text by concatenation, so a null CRTDT_o gives "null" and the initial
		 * APPNUM_o gives "0"; an unknown name keeps "Not found".
		 */
		public String fldValue0(String name) {
			String value = "Not found"; 
			if (name.equals("DICTIONARY")) {
				value = "" + this.DICTIONARY_o;
			}
			if (name.equals("APPTYPE")) {
				value = "" + this.APPTYPE_o;
			}
			if (name.equals("APPNUM")) {
				value = "" + this.APPNUM_o;
			}
			if (name.equals("DOCID")) {
				value = "" + this.DOCID_o;
			}
			if (name.equals("CRTDT")) {
				value = "" + this.CRTDT_o;
			}
			if (name.equals("CRTTM")) {
				value = "" + this.CRTTM_o;
			}
			if (name.equals("CRTUSR")) {
				value = "" + this.CRTUSR_o;
			}
			return value;
		}

		/**
		 * Stores a message against a column by name; an unknown name changes nothing.
		 */
		public void setMsg(String name, String value) {
			if (name.equals("DICTIONARY")) {
				this.msgDICTIONARY = value;
			}
			if (name.equals("APPTYPE")) {
				this.msgAPPTYPE = value;
			}
			if (name.equals("APPNUM")) {
				this.msgAPPNUM = value;
			}
			if (name.equals("DOCID")) {
				this.msgDOCID = value;
			}
			if (name.equals("CRTDT")) {
				this.msgCRTDT = value;
			}
			if (name.equals("CRTTM")) {
				this.msgCRTTM = value;
			}
			if (name.equals("CRTUSR")) {
				this.msgCRTUSR = value;
			}
		}
			
	
	} //class Field

}
