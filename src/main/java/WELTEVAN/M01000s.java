/*
 * Serves a grid maintenance page over document records read from WELTEVAN.MRCDOC2, joined to
 * WELTEVAN.MRCDOC3 on DOCSUBTYPE, and runs inside the request cycle inherited from
 * MaintainerServlet. doGet builds a Page, which defines eleven columns and their search filters,
 * and copies the request parameters into it. It then wraps the Page in a PageAttrGrid and hands
 * control to the inherited doMaintainer. Rows come back through Mapper as Field objects that hold
 * each column's typed value, and formatResult turns those into the display strings that fieldValue
 * and Field.fldValue return. Most of the remaining protected methods have empty bodies or pass
 * straight on to other code.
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

/**
 * Screen-level state such as _appName, _query and the session keys lives in fields inherited from
 * MaintainerServlet and is set by initApplicationAttributes.
 */
public class M01000s extends MaintainerServlet   {

	private static final long serialVersionUID = 1L;
	/**
	 * Instance logger named after the runtime class; it records the start message in doGet and
	 * unknown column names in fieldValue.
	 */
	private Logger log = LogManager.getLogger(getClass());
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException  {
		// With the values set in initApplicationAttributes, this logs "=====> WELTEVAN/M01000
		// starts...".
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Building the Page runs setFiles, which reads _appConfigGrid.matching_records, so the
		// join type follows the grid configuration held when the request starts; the loadAppConfig
		// call further down comes after that choice is made.
		Page attr = new Page();
		// This call must come before setAppfieldsMnt below, because appFields, called inside it,
		// is what fills attr.fieldsMnt, which is null until then.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// A non-null message from the inherited getRequests ends the request here, before any grid
		// object is built.
		if (msg0 != null) {
			return;
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A new Field has empty display strings, BigDecimal zero in DOCID_o and DOCSUBID_o, and
		// null dates; that is the blank row handed to the grid.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		// This is the maintenance list built alongside appfields, so entry i in both lists
		// describes the same column.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		MUtil.getRequests(request, attrmnt);
		// Initial entry
		if (attr.init == 1) {
			// Only when init is 1 are PageMaker reset and the application configuration reloaded
			// with null arguments; other requests keep whatever is already loaded.
			PageMaker.reset();
			loadAppConfig(null, null);
		} 
		// field0 is a separate new Field, distinct from the blank one given to the grid above.
		Field field0 = new Field();
		doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, com.jaldelor.sqlstmt.SqlStatement sqlstmt, PageAttrGrid attrmnt){
	}
	
	/**
	 * Initialize application attributes
	 */

	public void initApplicationAttributes(){
		// These identity values also feed the session keys below and the log line in doGet.
		_appName = "M01000";
		_appNumber = 1000;
		_library = "WELTEVAN";
		// Every result row goes through Mapper, so the column order the query produces must match
		// Mapper's positions 1 to 11.
		_query = new DbQuery(new Mapper());
		// Example: the keys become ConstMnt.SES_RECORDS_PRX followed by attrWELTEVANM01000, and
		// grid_sqlstmtWELTEVANM01000, so they differ by library and application name.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt"+ _library + _appName;
		_objectLocations = new ArrayList<String>();
	}
	
	
	/**
	 * Builds the column definitions and then fills the Page's filter pairs and each column's value
	 * from the request. A missing rls_ or val_ parameter becomes an empty string, while a missing
	 * column parameter leaves that column's value null.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// The filter pairs must be read before setAdvSearchValues below, which copies whatever the
		// Page holds at that moment into appfields.
		attr.setRls_DOCID(getRequestParam(req, "rls_DOCID", ""));
		attr.setVal_DOCID(getRequestParam(req, "val_DOCID", ""));
		attr.setRls_DOCSUBID(getRequestParam(req, "rls_DOCSUBID", ""));
		attr.setVal_DOCSUBID(getRequestParam(req, "val_DOCSUBID", ""));
		attr.setRls_DOCSUBTYPE(getRequestParam(req, "rls_DOCSUBTYPE", ""));
		attr.setVal_DOCSUBTYPE(getRequestParam(req, "val_DOCSUBTYPE", ""));
		attr.setRls_DOCADDDT(getRequestParam(req, "rls_DOCADDDT", ""));
		attr.setVal_DOCADDDT(getRequestParam(req, "val_DOCADDDT", ""));
		attr.setRls_DOCADDTM(getRequestParam(req, "rls_DOCADDTM", ""));
		attr.setVal_DOCADDTM(getRequestParam(req, "val_DOCADDTM", ""));
		attr.setRls_DOCADDUSER(getRequestParam(req, "rls_DOCADDUSER", ""));
		attr.setVal_DOCADDUSER(getRequestParam(req, "val_DOCADDUSER", ""));
		attr.setRls_DOCUPDDT(getRequestParam(req, "rls_DOCUPDDT", ""));
		attr.setVal_DOCUPDDT(getRequestParam(req, "val_DOCUPDDT", ""));
		attr.setRls_DOCUPDTM(getRequestParam(req, "rls_DOCUPDTM", ""));
		attr.setVal_DOCUPDTM(getRequestParam(req, "val_DOCUPDTM", ""));
		attr.setRls_DOCUPDUSER(getRequestParam(req, "rls_DOCUPDUSER", ""));
		attr.setVal_DOCUPDUSER(getRequestParam(req, "val_DOCUPDUSER", ""));
		attr.setRls_DOCNOTE(getRequestParam(req, "rls_DOCNOTE", ""));
		attr.setVal_DOCNOTE(getRequestParam(req, "val_DOCNOTE", ""));
		attr.setRls_SUBTYPDESC(getRequestParam(req, "rls_SUBTYPDESC", ""));
		attr.setVal_SUBTYPDESC(getRequestParam(req, "val_SUBTYPDESC", ""));

		attr.setAdvSearchValues(appfields);
		// Every value is overwritten here, with null when the request has no parameter of that
		// column's name.
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}
	
	/**
	 * Casts each row to Field, so rows must hold only this screen's Field objects, or a
	 * ClassCastException is thrown; the rows are not modified here.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";
		
		Iterator iter =rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}
	
	
	/**
	 * Hands the column list and the statement to CalcSystemValue.setCalcInSqlObj; nothing else in
	 * this method touches the statement.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Turns each row's typed _o values into the display strings the grid shows, formatting by
	 * column name against the definitions in appfields and trimming the result. Mapper or
	 * setValue_o must have filled the _o values first; on a new Field, DOCID would be formatted
	 * from zero and the dates from null.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields).trim());
			row.setDOCSUBID(fmt.format(row.getDOCSUBID_o(), "DOCSUBID", appfields).trim());
			row.setDOCSUBTYPE(fmt.format(row.getDOCSUBTYPE_o(), "DOCSUBTYPE", appfields).trim());
			row.setDOCADDDT(fmt.format(row.getDOCADDDT_o(), "DOCADDDT", appfields).trim());
			row.setDOCADDTM(fmt.format(row.getDOCADDTM_o(), "DOCADDTM", appfields).trim());
			row.setDOCADDUSER(fmt.format(row.getDOCADDUSER_o(), "DOCADDUSER", appfields).trim());
			row.setDOCUPDDT(fmt.format(row.getDOCUPDDT_o(), "DOCUPDDT", appfields).trim());
			row.setDOCUPDTM(fmt.format(row.getDOCUPDTM_o(), "DOCUPDTM", appfields).trim());
			row.setDOCUPDUSER(fmt.format(row.getDOCUPDUSER_o(), "DOCUPDUSER", appfields).trim());
			row.setDOCNOTE(fmt.format(row.getDOCNOTE_o(), "DOCNOTE", appfields).trim());
			row.setSUBTYPDESC(fmt.format(row.getSUBTYPDESC_o(), "SUBTYPDESC", appfields).trim());
 		}
	}


	/**
	 * Looks up a display value by column name once formatResult has filled it. An unknown name is
	 * logged and yields an empty string, unlike Field.fldValue, which returns the text Not found.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("DOCID")) return row.getDOCID();
		if (name.equals("DOCSUBID")) return row.getDOCSUBID();
		if (name.equals("DOCSUBTYPE")) return row.getDOCSUBTYPE();
		if (name.equals("DOCADDDT")) return row.getDOCADDDT();
		if (name.equals("DOCADDTM")) return row.getDOCADDTM();
		if (name.equals("DOCADDUSER")) return row.getDOCADDUSER();
		if (name.equals("DOCUPDDT")) return row.getDOCUPDDT();
		if (name.equals("DOCUPDTM")) return row.getDOCUPDTM();
		if (name.equals("DOCUPDUSER")) return row.getDOCUPDUSER();
		if (name.equals("DOCNOTE")) return row.getDOCNOTE();
		if (name.equals("SUBTYPDESC")) return row.getSUBTYPDESC();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	
	/**
	 * Converts one result row into a Field by column position and stores only the typed _o values;
	 * the display strings stay empty until formatResult runs.
	 */
	class Mapper extends ResultMapper {
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Numbers and strings pass through mntutil.checkNull, while the dates at positions 4
			// and 7 are stored as returned, so a SQL NULL date, which JDBC getDate reports as
			// null, stays null in the Field.
			row.setDOCID_o(M01000s.this.mntutil.checkNull(rs.getBigDecimal(1)));
			row.setDOCSUBID_o(M01000s.this.mntutil.checkNull(rs.getBigDecimal(2)));
			row.setDOCSUBTYPE_o(M01000s.this.mntutil.checkNull(rs.getString(3)));
			row.setDOCADDDT_o(rs.getDate(4));
			row.setDOCADDTM_o(M01000s.this.mntutil.checkNull(rs.getString(5)));
			row.setDOCADDUSER_o(M01000s.this.mntutil.checkNull(rs.getString(6)));
			row.setDOCUPDDT_o(rs.getDate(7));
			row.setDOCUPDTM_o(M01000s.this.mntutil.checkNull(rs.getString(8)));
			row.setDOCUPDUSER_o(M01000s.this.mntutil.checkNull(rs.getString(9)));
			row.setDOCNOTE_o(M01000s.this.mntutil.checkNull(rs.getString(10)));
			row.setSUBTYPDESC_o(M01000s.this.mntutil.checkNull(rs.getString(11)));
			return (Object)row;
		}
	}
	
	/**
	 * Holds one grid row. Each of the eleven columns has three members: the display string, a
	 * message string, and the typed _o value from the database. The name-keyed methods at the end
	 * let code that knows only a column name read or set these members.
	 */
	public static class Field extends FieldMnt implements Cloneable  {
		
		   private String DOCID = "";
		   private String msgDOCID = "";
		   /**
		    * DOCID_o and DOCSUBID_o start at BigDecimal zero, the two date _o fields start null,
		    * and every String member starts empty.
		    */
		   private BigDecimal DOCID_o = new java.math.BigDecimal(0);
		   private String DOCSUBID = "";
		   private String msgDOCSUBID = "";
		   private BigDecimal DOCSUBID_o = new java.math.BigDecimal(0);
		   private String DOCSUBTYPE = "";
		   private String msgDOCSUBTYPE = "";
		   private String DOCSUBTYPE_o = "";
		   private String DOCADDDT = "";
		   private String msgDOCADDDT = "";
		   private java.util.Date DOCADDDT_o;
		   private String DOCADDTM = "";
		   private String msgDOCADDTM = "";
		   private String DOCADDTM_o = "";
		   private String DOCADDUSER = "";
		   private String msgDOCADDUSER = "";
		   private String DOCADDUSER_o = "";
		   private String DOCUPDDT = "";
		   private String msgDOCUPDDT = "";
		   private java.util.Date DOCUPDDT_o;
		   private String DOCUPDTM = "";
		   private String msgDOCUPDTM = "";
		   private String DOCUPDTM_o = "";
		   private String DOCUPDUSER = "";
		   private String msgDOCUPDUSER = "";
		   private String DOCUPDUSER_o = "";
		   private String DOCNOTE = "";
		   private String msgDOCNOTE = "";
		   private String DOCNOTE_o = "";
		   private String SUBTYPDESC = "";
		   private String msgSUBTYPDESC = "";
		   private String SUBTYPDESC_o = "";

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

			public String getDOCSUBID() {
				return DOCSUBID;
			}

			public void setDOCSUBID(String value) {
				this.DOCSUBID = value;
			}

			public String getMsgDOCSUBID() {
				return msgDOCSUBID;
			}

			public void setMsgDOCSUBID(String value) {
				this.msgDOCSUBID = value;
			}

			public BigDecimal getDOCSUBID_o() {
				return DOCSUBID_o;
			}

			public void setDOCSUBID_o(BigDecimal value) {
				this.DOCSUBID_o = value;
			}

			public String getDOCSUBTYPE() {
				return DOCSUBTYPE;
			}

			public void setDOCSUBTYPE(String value) {
				this.DOCSUBTYPE = value;
			}

			public String getMsgDOCSUBTYPE() {
				return msgDOCSUBTYPE;
			}

			public void setMsgDOCSUBTYPE(String value) {
				this.msgDOCSUBTYPE = value;
			}

			public String getDOCSUBTYPE_o() {
				return DOCSUBTYPE_o;
			}

			public void setDOCSUBTYPE_o(String value) {
				this.DOCSUBTYPE_o = value;
			}

			public String getDOCADDDT() {
				return DOCADDDT;
			}

			public void setDOCADDDT(String value) {
				this.DOCADDDT = value;
			}

			public String getMsgDOCADDDT() {
				return msgDOCADDDT;
			}

			public void setMsgDOCADDDT(String value) {
				this.msgDOCADDDT = value;
			}

			public java.util.Date getDOCADDDT_o() {
				return DOCADDDT_o;
			}

			public void setDOCADDDT_o(java.util.Date value) {
				this.DOCADDDT_o = value;
			}

			public String getDOCADDTM() {
				return DOCADDTM;
			}

			public void setDOCADDTM(String value) {
				this.DOCADDTM = value;
			}

			public String getMsgDOCADDTM() {
				return msgDOCADDTM;
			}

			public void setMsgDOCADDTM(String value) {
				this.msgDOCADDTM = value;
			}

			public String getDOCADDTM_o() {
				return DOCADDTM_o;
			}

			public void setDOCADDTM_o(String value) {
				this.DOCADDTM_o = value;
			}

			public String getDOCADDUSER() {
				return DOCADDUSER;
			}

			public void setDOCADDUSER(String value) {
				this.DOCADDUSER = value;
			}

			public String getMsgDOCADDUSER() {
				return msgDOCADDUSER;
			}

			public void setMsgDOCADDUSER(String value) {
				this.msgDOCADDUSER = value;
			}

			public String getDOCADDUSER_o() {
				return DOCADDUSER_o;
			}

			public void setDOCADDUSER_o(String value) {
				this.DOCADDUSER_o = value;
			}

			public String getDOCUPDDT() {
				return DOCUPDDT;
			}

			public void setDOCUPDDT(String value) {
				this.DOCUPDDT = value;
			}

			public String getMsgDOCUPDDT() {
				return msgDOCUPDDT;
			}

			public void setMsgDOCUPDDT(String value) {
				this.msgDOCUPDDT = value;
			}

			public java.util.Date getDOCUPDDT_o() {
				return DOCUPDDT_o;
			}

			public void setDOCUPDDT_o(java.util.Date value) {
				this.DOCUPDDT_o = value;
			}

			public String getDOCUPDTM() {
				return DOCUPDTM;
			}

			public void setDOCUPDTM(String value) {
				this.DOCUPDTM = value;
			}

			public String getMsgDOCUPDTM() {
				return msgDOCUPDTM;
			}

			public void setMsgDOCUPDTM(String value) {
				this.msgDOCUPDTM = value;
			}

			public String getDOCUPDTM_o() {
				return DOCUPDTM_o;
			}

			public void setDOCUPDTM_o(String value) {
				this.DOCUPDTM_o = value;
			}

			public String getDOCUPDUSER() {
				return DOCUPDUSER;
			}

			public void setDOCUPDUSER(String value) {
				this.DOCUPDUSER = value;
			}

			public String getMsgDOCUPDUSER() {
				return msgDOCUPDUSER;
			}

			public void setMsgDOCUPDUSER(String value) {
				this.msgDOCUPDUSER = value;
			}

			public String getDOCUPDUSER_o() {
				return DOCUPDUSER_o;
			}

			public void setDOCUPDUSER_o(String value) {
				this.DOCUPDUSER_o = value;
			}

			public String getDOCNOTE() {
				return DOCNOTE;
			}

			public void setDOCNOTE(String value) {
				this.DOCNOTE = value;
			}

			public String getMsgDOCNOTE() {
				return msgDOCNOTE;
			}

			public void setMsgDOCNOTE(String value) {
				this.msgDOCNOTE = value;
			}

			public String getDOCNOTE_o() {
				return DOCNOTE_o;
			}

			public void setDOCNOTE_o(String value) {
				this.DOCNOTE_o = value;
			}

			public String getSUBTYPDESC() {
				return SUBTYPDESC;
			}

			public void setSUBTYPDESC(String value) {
				this.SUBTYPDESC = value;
			}

			public String getMsgSUBTYPDESC() {
				return msgSUBTYPDESC;
			}

			public void setMsgSUBTYPDESC(String value) {
				this.msgSUBTYPDESC = value;
			}

			public String getSUBTYPDESC_o() {
				return SUBTYPDESC_o;
			}

			public void setSUBTYPDESC_o(String value) {
				this.SUBTYPDESC_o = value;
			}

			/**
			 * Sets a display string by column name. Every test runs, but because the names differ,
			 * at most one assignment happens, and an unknown name changes nothing.
			 */
			public void setValue(String name, String value) {
				if (name.equals("DOCID")) this.DOCID = value;
				if (name.equals("DOCSUBID")) this.DOCSUBID = value;
				if (name.equals("DOCSUBTYPE")) this.DOCSUBTYPE = value;
				if (name.equals("DOCADDDT")) this.DOCADDDT = value;
				if (name.equals("DOCADDTM")) this.DOCADDTM = value;
				if (name.equals("DOCADDUSER")) this.DOCADDUSER = value;
				if (name.equals("DOCUPDDT")) this.DOCUPDDT = value;
				if (name.equals("DOCUPDTM")) this.DOCUPDTM = value;
				if (name.equals("DOCUPDUSER")) this.DOCUPDUSER = value;
				if (name.equals("DOCNOTE")) this.DOCNOTE = value;
				if (name.equals("SUBTYPDESC")) this.SUBTYPDESC = value;
			}

			/**
			 * Parses the text for the four non-string columns, DOCID and DOCSUBID through
			 * MUtil.stringToNumber and DOCADDDT and DOCUPDDT through MUtil.stringToDate; the other
			 * columns keep the text as given.
			 */
			public void setValue_o(String name, String value) {
				if (name.equals("DOCID")) this.DOCID_o = MUtil.stringToNumber(value);
				if (name.equals("DOCSUBID")) this.DOCSUBID_o = MUtil.stringToNumber(value);
				if (name.equals("DOCSUBTYPE")) this.DOCSUBTYPE_o = value;
				if (name.equals("DOCADDDT")) this.DOCADDDT_o = MUtil.stringToDate(value);
				if (name.equals("DOCADDTM")) this.DOCADDTM_o = value;
				if (name.equals("DOCADDUSER")) this.DOCADDUSER_o = value;
				if (name.equals("DOCUPDDT")) this.DOCUPDDT_o = MUtil.stringToDate(value);
				if (name.equals("DOCUPDTM")) this.DOCUPDTM_o = value;
				if (name.equals("DOCUPDUSER")) this.DOCUPDUSER_o = value;
				if (name.equals("DOCNOTE")) this.DOCNOTE_o = value;
				if (name.equals("SUBTYPDESC")) this.SUBTYPDESC_o = value;
			}

			/**
			 * Returns the display string; an unknown name returns the literal text Not found
			 * rather than null.
			 */
			public String fldValue(String name) {
				if (name.equals("DOCID")) return DOCID;
				if (name.equals("DOCSUBID")) return DOCSUBID;
				if (name.equals("DOCSUBTYPE")) return DOCSUBTYPE;
				if (name.equals("DOCADDDT")) return DOCADDDT;
				if (name.equals("DOCADDTM")) return DOCADDTM;
				if (name.equals("DOCADDUSER")) return DOCADDUSER;
				if (name.equals("DOCUPDDT")) return DOCUPDDT;
				if (name.equals("DOCUPDTM")) return DOCUPDTM;
				if (name.equals("DOCUPDUSER")) return DOCUPDUSER;
				if (name.equals("DOCNOTE")) return DOCNOTE;
				if (name.equals("SUBTYPDESC")) return SUBTYPDESC;
				return "Not found";
			}

			/**
			 * Renders the typed value by string concatenation. Example: on a new Field, DOCID
			 * gives 0 and DOCADDDT gives the four letters null, because concatenating a null
			 * reference yields that text; an unknown name gives Not found.
			 */
			public String fldValue0(String name) {
				String value = "Not found";
				if (name.equals("DOCID")) value = "" + DOCID_o;
				if (name.equals("DOCSUBID")) value = "" + DOCSUBID_o;
				if (name.equals("DOCSUBTYPE")) value = "" + DOCSUBTYPE_o;
				if (name.equals("DOCADDDT")) value = "" + DOCADDDT_o;
				if (name.equals("DOCADDTM")) value = "" + DOCADDTM_o;
				if (name.equals("DOCADDUSER")) value = "" + DOCADDUSER_o;
				if (name.equals("DOCUPDDT")) value = "" + DOCUPDDT_o;
				if (name.equals("DOCUPDTM")) value = "" + DOCUPDTM_o;
				if (name.equals("DOCUPDUSER")) value = "" + DOCUPDUSER_o;
				if (name.equals("DOCNOTE")) value = "" + DOCNOTE_o;
				if (name.equals("SUBTYPDESC")) value = "" + SUBTYPDESC_o;
				return value;
			}

			/**
			 * Stores a message beside the column's value; an unknown name is ignored.
			 */
			public void setMsg(String name, String value) {
				if (name.equals("DOCID")) this.msgDOCID = value;
				if (name.equals("DOCSUBID")) this.msgDOCSUBID = value;
				if (name.equals("DOCSUBTYPE")) this.msgDOCSUBTYPE = value;
				if (name.equals("DOCADDDT")) this.msgDOCADDDT = value;
				if (name.equals("DOCADDTM")) this.msgDOCADDTM = value;
				if (name.equals("DOCADDUSER")) this.msgDOCADDUSER = value;
				if (name.equals("DOCUPDDT")) this.msgDOCUPDDT = value;
				if (name.equals("DOCUPDTM")) this.msgDOCUPDTM = value;
				if (name.equals("DOCUPDUSER")) this.msgDOCUPDUSER = value;
				if (name.equals("DOCNOTE")) this.msgDOCNOTE = value;
				if (name.equals("SUBTYPDESC")) this.msgSUBTYPDESC = value;
			}
	}
	
	/**
	 * An inner class rather than a static one, because setFiles reads the servlet's
	 * _appConfigGrid, so a Page can only be created through an M01000s instance. It carries an
	 * rls_ and val_ pair for each column, the table and join setup, and the maintenance list built
	 * by appFields.
	 */
	public class Page extends PageAttr {
		/**
		 * Every pair defaults to empty, which is also what applyRequestsToAppfields stores when
		 * the request lacks the parameter.
		 */
		private String rls_DOCID = "";
		private String val_DOCID = "";
		private String rls_DOCSUBID = "";
		private String val_DOCSUBID = "";
		private String rls_DOCSUBTYPE = "";
		private String val_DOCSUBTYPE = "";
		private String rls_DOCADDDT = "";
		private String val_DOCADDDT = "";
		private String rls_DOCADDTM = "";
		private String val_DOCADDTM = "";
		private String rls_DOCADDUSER = "";
		private String val_DOCADDUSER = "";
		private String rls_DOCUPDDT = "";
		private String val_DOCUPDDT = "";
		private String rls_DOCUPDTM = "";
		private String val_DOCUPDTM = "";
		private String rls_DOCUPDUSER = "";
		private String val_DOCUPDUSER = "";
		private String rls_DOCNOTE = "";
		private String val_DOCNOTE = "";
		private String rls_SUBTYPDESC = "";
		private String val_SUBTYPDESC = "";

		/**
		 * Null until appFields runs; each call replaces it with a new list kept in step with the
		 * returned columns.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * setFiles runs in the constructor, so the table names and the join type are fixed when
		 * the Page is created.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Copies each pair into the AppField of the same name through the inherited
		 * setSearchValue, reading the pairs as they stand now, so they must be set first.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields,"DOCID", rls_DOCID, val_DOCID);
			setSearchValue(fields,"DOCSUBID", rls_DOCSUBID, val_DOCSUBID);
			setSearchValue(fields,"DOCSUBTYPE", rls_DOCSUBTYPE, val_DOCSUBTYPE);
			setSearchValue(fields,"DOCADDDT", rls_DOCADDDT, val_DOCADDDT);
			setSearchValue(fields,"DOCADDTM", rls_DOCADDTM, val_DOCADDTM);
			setSearchValue(fields,"DOCADDUSER", rls_DOCADDUSER, val_DOCADDUSER);
			setSearchValue(fields,"DOCUPDDT", rls_DOCUPDDT, val_DOCUPDDT);
			setSearchValue(fields,"DOCUPDTM", rls_DOCUPDTM, val_DOCUPDTM);
			setSearchValue(fields,"DOCUPDUSER", rls_DOCUPDUSER, val_DOCUPDUSER);
			setSearchValue(fields,"DOCNOTE", rls_DOCNOTE, val_DOCNOTE);
			setSearchValue(fields,"SUBTYPDESC", rls_SUBTYPDESC, val_SUBTYPDESC);
		}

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

		public String getRls_DOCSUBID() {
			return rls_DOCSUBID;
		}

		public void setRls_DOCSUBID(String rls) {
			rls_DOCSUBID = rls;
		}

		public String getVal_DOCSUBID() {
			return val_DOCSUBID;
		}

		public void setVal_DOCSUBID(String val) {
			val_DOCSUBID = val;
		}

		public String getRls_DOCSUBTYPE() {
			return rls_DOCSUBTYPE;
		}

		public void setRls_DOCSUBTYPE(String rls) {
			rls_DOCSUBTYPE = rls;
		}

		public String getVal_DOCSUBTYPE() {
			return val_DOCSUBTYPE;
		}

		public void setVal_DOCSUBTYPE(String val) {
			val_DOCSUBTYPE = val;
		}

		public String getRls_DOCADDDT() {
			return rls_DOCADDDT;
		}

		public void setRls_DOCADDDT(String rls) {
			rls_DOCADDDT = rls;
		}

		public String getVal_DOCADDDT() {
			return val_DOCADDDT;
		}

		public void setVal_DOCADDDT(String val) {
			val_DOCADDDT = val;
		}

		public String getRls_DOCADDTM() {
			return rls_DOCADDTM;
		}

		public void setRls_DOCADDTM(String rls) {
			rls_DOCADDTM = rls;
		}

		public String getVal_DOCADDTM() {
			return val_DOCADDTM;
		}

		public void setVal_DOCADDTM(String val) {
			val_DOCADDTM = val;
		}

		public String getRls_DOCADDUSER() {
			return rls_DOCADDUSER;
		}

		public void setRls_DOCADDUSER(String rls) {
			rls_DOCADDUSER = rls;
		}

		public String getVal_DOCADDUSER() {
			return val_DOCADDUSER;
		}

		public void setVal_DOCADDUSER(String val) {
			val_DOCADDUSER = val;
		}

		public String getRls_DOCUPDDT() {
			return rls_DOCUPDDT;
		}

		public void setRls_DOCUPDDT(String rls) {
			rls_DOCUPDDT = rls;
		}

		public String getVal_DOCUPDDT() {
			return val_DOCUPDDT;
		}

		public void setVal_DOCUPDDT(String val) {
			val_DOCUPDDT = val;
		}

		public String getRls_DOCUPDTM() {
			return rls_DOCUPDTM;
		}

		public void setRls_DOCUPDTM(String rls) {
			rls_DOCUPDTM = rls;
		}

		public String getVal_DOCUPDTM() {
			return val_DOCUPDTM;
		}

		public void setVal_DOCUPDTM(String val) {
			val_DOCUPDTM = val;
		}

		public String getRls_DOCUPDUSER() {
			return rls_DOCUPDUSER;
		}

		public void setRls_DOCUPDUSER(String rls) {
			rls_DOCUPDUSER = rls;
		}

		public String getVal_DOCUPDUSER() {
			return val_DOCUPDUSER;
		}

		public void setVal_DOCUPDUSER(String val) {
			val_DOCUPDUSER = val;
		}

		public String getRls_DOCNOTE() {
			return rls_DOCNOTE;
		}

		public void setRls_DOCNOTE(String rls) {
			rls_DOCNOTE = rls;
		}

		public String getVal_DOCNOTE() {
			return val_DOCNOTE;
		}

		public void setVal_DOCNOTE(String val) {
			val_DOCNOTE = val;
		}

		public String getRls_SUBTYPDESC() {
			return rls_SUBTYPDESC;
		}

		public void setRls_SUBTYPDESC(String rls) {
			rls_SUBTYPDESC = rls;
		}

		public String getVal_SUBTYPDESC() {
			return val_SUBTYPDESC;
		}

		public void setVal_SUBTYPDESC(String val) {
			val_SUBTYPDESC = val;
		}


	/**
	 * Defines the eleven columns in the order DOCID through SUBTYPDESC, the same order in which
	 * Mapper reads positions 1 to 11. Each AppField gets an AppFieldMnt added at the same index of
	 * fieldsMnt, so the two lists stay parallel.
	 */
	public List<AppField> appFields(){
		AppField fld = null;
		AppFieldMnt fldMnt = null;
		List<AppField> fields = new ArrayList<AppField>(); // Application fields
		fieldsMnt = new ArrayList<AppFieldMnt>();          // Maintenance parameters

		fld = new AppField("DOCID", 20, "00", "B", " ", " ", 1, "", "Documentation ID", "####");
		fldMnt = new AppFieldMnt(fld);
		// DOCID and DOCSUBID form the key in positions 1 and 2, both ascending; they are also the
		// only columns whose setMntAttr second argument is true.
		fld.setKey(1, "ASC", null, null);
		fldMnt.setMntAttr("", true, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCSUBID", 10, "00", "B", " ", " ", 1, "", "Documentation Sub ID *AUTOSEQ", "####");
		fldMnt = new AppFieldMnt(fld);
		fld.setKey(2, "ASC", null, null);
		fldMnt.setMntAttr("", true, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCSUBTYPE", 10, "  ", "B", " ", " ", 1, "", "Sub-Type", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCADDDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "Added Date *ADDDATE", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCADDTM", 8, "  ", "B", "T", " ", 1, "", "Added Time *ADDTIME", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCADDUSER", 50, "  ", "B", " ", " ", 1, "", "Added User *ADDUSER", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCUPDDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "Update Date *CHGDATE", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCUPDTM", 8, "  ", "B", "T", " ", 1, "", "Update Time *CHGTIME", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCUPDUSER", 50, "  ", "B", " ", " ", 1, "", "Update User *CHGUSER", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("DOCNOTE", 2000, "  ", "B", " ", " ", 1, "", "Note", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		fld = new AppField("SUBTYPDESC", 99, "  ", "B", " ", " ", 2, "", "Sub-Type Description", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld); fieldsMnt.add(fldMnt);
 
		// addLogicals runs after all eleven definitions exist and receives the same list that is
		// returned.
		addLogicals(fields);
		return fields;
	}

		
		/**
		 * Sets up the table list and join: MRCDOC2 as T01 at index 0 of sqlFiles, then MRCDOC3 as
		 * T02, joined on matching DOCSUBTYPE.
		 */
		void setFiles() {
			String sqlFile = "WELTEVAN.MRCDOC2 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String sqlJoinFile[] = {"WELTEVAN.MRCDOC3 T02"};
			String sqlJoins[] = {"T01.DOCSUBTYPE=T02.DOCSUBTYPE "};
			String sqlWhere[][] = null;
			String logicals[] = new String[0];
			String logicalFields[] = new String[0];
			
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					// Join files are inserted at i+1, so index 0 always stays the main file.
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// Example: a matching_records value of 1 switches to an inner join, which drops T01
			// rows whose DOCSUBTYPE has no match in T02; any other value keeps the left outer
			// join, which keeps those rows. Both strings carry the same leading space.
			if (M01000s.this._appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			
			this.sqlJoins = sqlJoins;
			// This screen has no fixed where conditions and no logicals: sqlWhere is null, and the
			// two logical arrays are empty rather than null.
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
		 
	}


}
