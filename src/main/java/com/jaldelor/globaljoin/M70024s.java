/*
 * Serves a grid page that lists rows read from a primary table joined to a second table on RECRD,
 * and hands maintenance requests to the inherited maintainer. doGet builds a Page, whose
 * constructor fixes the tables, the join and the fixed criteria. It then fills the page's search
 * relations and values, and each field's value, from request parameters. The page is wrapped in a
 * PageAttrGrid that carries the field list, the parallel list of maintenance attributes and a
 * blank Field row. Control then passes to the inherited maintenance and retrieval steps chosen by
 * the refresh, datasync, action_mode and work_with inputs, while Mapper turns each result row into
 * a Field whose raw values formatResult renders into display strings.
 */
package com.jaldelor.globaljoin;

import GARTANIA.ExtObjPreformat;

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
import com.jaldelor.util.Utils;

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

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GARTANIA application 70024, Display and Maintain Rows.
 * 
 */
public class M70024s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	//
	// Constructor
	//
	public M70024s() {
	}

	//
	// HTTP GET Servlet request-handling methods. (Accept perform and
	// maintanence method requests.)
	//
	/**
	 * This method handles the data perform requests. Requests to Run the
	 * application and Return to the application from the maintenance screen.
	 * <p>
	 *
	 * @param request
	 *            A servlet request object (contains requests from user).
	 * @param response
	 *            A servlet response object (used to make the HTTP reply).
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Every request logs a start line, but only the paths that reach the end of doGet call
		// cleanup and log the end line. The refresh, message and datasync exits skip both.
		this.log.info("=====> " + this._library + "/" + this._appName + " starts...");
		// One blank Field is shared by every branch below and is passed as the field0 row to
		// maintenance and retrieval.
		Field blankRow = new Field();
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		// With refresh=1 the grid saved by an earlier request is reused. When checkRefreshList
		// finds one, only retrieval runs, on that grid and its own stored field list, and the
		// method returns before a new page is built. When none is found, processing falls through
		// to a normal request.
		if (refresh == 1) {
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if (refreshAttr != null) {
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankRow);
				return;
			}
		}// End: if (refresh == 1)

		//
		// Obtain the record selection fields
		//
		Page attr = new Page();
		// Creating the Page runs setFiles, and this call runs appFields, which fills
		// attr.fieldsMnt. It has to come before the grid takes attr.fieldsMnt below, because that
		// list is null until appFields runs.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		//
		// Obtain the maintenance requests
		//
		String msg = getRequests(request, response, attr);
		// A non-null result from getRequests ends the request here, before any grid is built.
		if (msg != null) {
			return;
		}
		PageAttrGrid grid = new PageAttrGrid(attr);
		grid.setFieldMntBlank(new Field());
		initMnt(request, grid);
		grid.setAppfieldsMnt(attr.fieldsMnt);
		grid.setAppfieldsData(appfields);
		// MUtil.getRequests runs last, so it works on a grid whose blank row and both field lists
		// are already in place.
		MUtil.getRequests(request, grid);

		// /////////////// Data Source Synchronization //////////
		int datasync = Util.getRequestParam(request, "datasync", 0);
		// With datasync=1 the built grid goes to doDataSync and the method returns, so none of the
		// maintenance or retrieval branches below run.
		if (datasync == 1) {
			doDataSync(request, response, grid, appfields, blankRow);
			return;
		}// End: if (datasync==1)
			// //////// End ////Data Source Synchronization ///////

		String action = MUtil.getRequestParam(request, "action_mode", null);
		// The choice depends on work_with and on whether action_mode was sent. A value of 0 runs
		// maintenance only, whatever the action. No action with 1 runs maintenance then retrieval,
		// and no action with any other value runs retrieval only. An action with 1 reruns both on
		// the saved grid, and an action with any other value runs maintenance only. For example,
		// work_with=2 with no action_mode gives retrieval only.
		int workWith = grid.getWork_with();
		if (workWith == 0) {
			doMaintainer(request, response, grid, appfields, blankRow);
		} else if (action == null && workWith != 1) {
			doRetrieval(request, response, grid, appfields, blankRow);
		} else if (action == null && workWith == 1) {
			doMaintainer(request, response, grid, appfields, blankRow);
			doRetrieval(request, response, grid, appfields, blankRow);
		} else if (action != null && workWith == 1) {
			//
			// Obtain the page attributes saved for the list and run the
			// maintenance and the retrieval on them.
			//
			PageAttrGrid refreshGrid = checkRefreshList(request, response);
			// The saved grid is re-initialised and re-read from this request before use, and
			// retrieval takes the grid's stored field list rather than the freshly built one. If
			// no saved grid is found, neither step runs.
			if (refreshGrid != null) {
				initMnt(request, refreshGrid);
				MUtil.getRequests(request, refreshGrid);
				doMaintainer(request, response, refreshGrid, appfields, blankRow);
				doRetrieval(request, response, refreshGrid, refreshGrid.getAppfieldsData(), blankRow);
			}
		} else {
			doMaintainer(request, response, grid, appfields, blankRow);
		}

		cleanup(request, response);

		this.log.info("  -----> " + this._library + "/" + this._appName + " ends.");
	}

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt field0) throws ServletException, IOException {
		// Adds nothing to the inherited retrieval; the arguments pass through unchanged.
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	/*
	 * Name of the maintenance skeleton, e.g. "ABCm.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		// For this application the name resolves to "M70024m.html".
		return this._appName + "m.html";
	}

	//
	// User Override Methods.
	//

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
		actionMode(attrmnt);
		attrmnt.getRecords();
	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		attrmnt.getRecords();
		// Returns true on every call, whatever the grid holds.
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		attrmnt.getRecords();
		// actionMode and getRecords run before checkFormRedirect, which is handed the response.
		// The method ends after it whether or not a URL comes back.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// Hands the grid's records to userMethod1 as Field rows, together with the request and the
		// field list.
		userMethod1(attrmnt.getRecords(), request, appfields);
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	public MobileModel getMobileModel() {
		return new MobileModel();
	}

	//
	// Initialize the application.
	//
	public void initApplicationAttributes() {

		// 1. Define the class(specific) variables.
		this._appName = "M70024";
		this._appNumber = 70024;
		this._library = "GARTANIA";
		this._tplDescr = "Display and Maintain Rows";

		// Each result row of this query is built by Mapper, so Mapper's column positions have to
		// match the select.
		this._query = new DbQuery(new Mapper());
		// 2. Declare the session variables.
		this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
		this.sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;

		// 3. Initialize multi-object list
		this._objectLocations = new ArrayList<String>();
		// *CALCOBJ is the only object location this class registers.
		this._objectLocations.add("*CALCOBJ");

	}

	/*
	 * Reads the advanced search requests and the field values into the
	 * page attributes and the application fields.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		// appFields builds new lists on each call, so every request starts from fresh AppField
		// objects and a new fieldsMnt list on attr.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields); //seting advance filter for grid
		// Each relation and value is read from its rls_ or val_ parameter and defaults to an empty
		// string. For example, a request without rls_FILENO leaves that relation as "".
		attr.setRls_FILENO(getRequestParam(req, "rls_FILENO", ""));
		attr.setVal_FILENO(getRequestParam(req, "val_FILENO", ""));
		attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
		attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
		attr.setRls_JNNAME(getRequestParam(req, "rls_JNNAME", ""));
		attr.setVal_JNNAME(getRequestParam(req, "val_JNNAME", ""));
		attr.setRls_JSEQ(getRequestParam(req, "rls_JSEQ", ""));
		attr.setVal_JSEQ(getRequestParam(req, "val_JSEQ", ""));
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
		attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
		attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
		attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
		attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
		attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
		attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
		attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
		attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));

		// This has to follow the setters above, because it passes the relation and value pairs
		// already stored on the page to the fields.
		attr.setAdvSearchValues(appfields);

		// Each field's value comes from the request parameter of the same name, so a JNNAME
		// parameter fills the JNNAME field. A field with no matching parameter gets null, not an
		// empty string.
		Iterator iter = appfields.iterator(); // Save the page fields into the appfield objects
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null); // load the value into data field
		}
		return appfields;
	}

	/*
	 * For calculated fields.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/*
	 * Sets the calculated system values in the SQL statement.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();

		String val = "";
		// CalcSystemValue works on the statement first. The rewrite then replaces every
		// case-sensitive occurrence of "SELECT " in the select text, so "SELECT T01.JNNAME"
		// becomes "SELECT DISTINCT T01.JNNAME", while a lower-case "select " is left as is.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

		/*
		 * Always select DISTINCT rows.
		 */
		sqlstmt.select = StringUtils.replace(sqlstmt.select, "SELECT ", "SELECT DISTINCT ");
	}

	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// For each row the raw _o value is formatted with the settings of the named AppField,
		// passed through MntUtil.trimRight and stored as the display string. FIELD is looked up
		// under LIBRA and FLDDS under FILDS, the names appFields uses, and SEQNO, FLDLN and FLDDC
		// are not set here. Every element must be a Field, or the cast throws ClassCastException.
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setJNNAME(MntUtil.trimRight(fmt.format(row.getJNNAME_o(), "JNNAME", appfields)));
			row.setJSEQ(MntUtil.trimRight(fmt.format(row.getJSEQ_o(), "JSEQ", appfields)));
			row.setFILENO(MntUtil.trimRight(fmt.format(row.getFILENO_o(), "FILENO", appfields)));
			row.setRECRD(MntUtil.trimRight(fmt.format(row.getRECRD_o(), "RECRD", appfields)));
			row.setFIELD(MntUtil.trimRight(fmt.format(row.getFIELD_o(), "LIBRA", appfields)));
			row.setFLDDS(MntUtil.trimRight(fmt.format(row.getFLDDS_o(), "FILDS", appfields)));
		}
	}

	/**
	 * Returns the formatted value of the named field of the row, or blank
	 * if there is no such field.
	 * @param name
	 * @return
	 */
	String fieldValue(String name, Field row) {
		// Matching is exact and case-sensitive. FILDS, the name appFields uses, returns the FLDDS
		// display string.
		if (name.equals("FILENO")) return row.getFILENO();
		if (name.equals("SEQNO")) return row.getSEQNO();
		if (name.equals("JNNAME")) return row.getJNNAME();
		if (name.equals("JSEQ")) return row.getJSEQ();
		if (name.equals("RECRD")) return row.getRECRD();
		if (name.equals("FIELD")) return row.getFIELD();
		if (name.equals("FILDS")) return row.getFLDDS();
		// A name not listed above, such as LIBRA, is logged and gives an empty string.
		this.log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * This is user calculation, called from doCALCOBJ()
	 */
	private void userMethod1(List<Field> rows, HttpServletRequest req, List<AppField> appfields) {
		NumberFormat fmt = new NumberFormat();
		Iterator<Field> iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = iter.next();
		}
	}

	private void userMethod1C(Field row, HttpServletRequest request, List<AppField> appfields) {
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[5];
		pValue[1] = row.getSEQNO_o() + "";
		pValue[3] = row.getJNNAME_o() + "";
		pValue[4] = row.getRECRD_o() + "";
		ExtObjPreformat extObj = new ExtObjPreformat();
		extObj.editLength(this._appConfig.dbtype, this._appConfig.workLib, this._appConfig.datasourceType, pValue);
		this.log.info("called obj EDITFLDLEN - Ext Obj for prefmt - edit len (GARTANIA.ExtObjPreformat) at: " + "*CALCOBJ.");
		row.setSEQNO_o(Utils.getBigDecimal(pValue[1]));
		row.setJNNAME_o(pValue[3]);
		row.setRECRD_o(pValue[4]);
	}

	/**
	 * Used by the DbQuery created in initApplicationAttributes, it builds one new Field for each
	 * result row.
	 */
	class Mapper extends ResultMapper {

		public Mapper() {
		}

		@Override
		public Object mapRow(ResultSet resultSet, int rowIndex) throws SQLException {
			// Reads six columns by position, in the same order that appFields adds JNNAME, JSEQ,
			// FILENO, RECRD, LIBRA and FILDS. They go into the raw values JNNAME, JSEQ, FILENO,
			// RECRD, FIELD and FLDDS, and the positions have to match the select's column order.
			// SEQNO, FLDLN and FLDDC keep their defaults.
			Field row = new Field();
			row.setJNNAME_o(mntutil.checkNull(resultSet.getString(1)));
			row.setJSEQ_o(mntutil.checkNull(resultSet.getBigDecimal(2)));
			row.setFILENO_o(mntutil.checkNull(resultSet.getBigDecimal(3)));
			row.setRECRD_o(mntutil.checkNull(resultSet.getString(4)));
			row.setFIELD_o(mntutil.checkNull(resultSet.getString(5)));
			row.setFLDDS_o(mntutil.checkNull(resultSet.getString(6)));
			return row;
		}
	}

	/**
	 * Row of the application's fields.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		// columns
		private String FILENO = "";//FILENO
		/**
		 * Each column keeps three values: the display string, a message string and the raw _o
		 * value. The raw value is a BigDecimal for FILENO, SEQNO, JSEQ and FLDLN and a String for
		 * the rest. All start empty or zero, so a new Field, like the blank row, holds no nulls.
		 */
		private String msgFILENO = "";
		private BigDecimal FILENO_o = new BigDecimal(0);
		private String SEQNO = "";//SEQNO
		private String msgSEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String JNNAME = "";//JNNAME
		private String msgJNNAME = "";
		private String JNNAME_o = "";
		private String JSEQ = "";//JSEQ
		private String msgJSEQ = "";
		private BigDecimal JSEQ_o = new BigDecimal(0);
		private String RECRD = "";//RECRD
		private String msgRECRD = "";
		private String RECRD_o = "";
		private String FIELD = "";//FIELD
		private String msgFIELD = "";
		private String FIELD_o = "";
		private String FLDLN = "";//FLDLN
		private String msgFLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		private String FLDDC = "";//FLDDC
		private String msgFLDDC = "";
		private String FLDDC_o = "";
		private String FLDDS = "";//FLDDS
		private String msgFLDDS = "";
		private String FLDDS_o = "";

		public String getFILENO() {
			return this.FILENO;
		}

		public void setFILENO(String value) {
			this.FILENO = value;
		}

		public String getMsgFILENO() {
			return this.msgFILENO;
		}

		public void setMsgFILENO(String value) {
			this.msgFILENO = value;
		}

		public BigDecimal getFILENO_o() {
			return this.FILENO_o;
		}

		public void setFILENO_o(BigDecimal value) {
			this.FILENO_o = value;
		}

		public String getSEQNO() {
			return this.SEQNO;
		}

		public void setSEQNO(String value) {
			this.SEQNO = value;
		}

		public String getMsgSEQNO() {
			return this.msgSEQNO;
		}

		public void setMsgSEQNO(String value) {
			this.msgSEQNO = value;
		}

		public BigDecimal getSEQNO_o() {
			return this.SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal value) {
			this.SEQNO_o = value;
		}

		public String getJNNAME() {
			return this.JNNAME;
		}

		public void setJNNAME(String value) {
			this.JNNAME = value;
		}

		public String getMsgJNNAME() {
			return this.msgJNNAME;
		}

		public void setMsgJNNAME(String value) {
			this.msgJNNAME = value;
		}

		public String getJNNAME_o() {
			return this.JNNAME_o;
		}

		public void setJNNAME_o(String value) {
			this.JNNAME_o = value;
		}

		public String getJSEQ() {
			return this.JSEQ;
		}

		public void setJSEQ(String value) {
			this.JSEQ = value;
		}

		public String getMsgJSEQ() {
			return this.msgJSEQ;
		}

		public void setMsgJSEQ(String value) {
			this.msgJSEQ = value;
		}

		public BigDecimal getJSEQ_o() {
			return this.JSEQ_o;
		}

		public void setJSEQ_o(BigDecimal value) {
			this.JSEQ_o = value;
		}

		public String getRECRD() {
			return this.RECRD;
		}

		public void setRECRD(String value) {
			this.RECRD = value;
		}

		public String getMsgRECRD() {
			return this.msgRECRD;
		}

		public void setMsgRECRD(String value) {
			this.msgRECRD = value;
		}

		public String getRECRD_o() {
			return this.RECRD_o;
		}

		public void setRECRD_o(String value) {
			this.RECRD_o = value;
		}

		public String getFIELD() {
			return this.FIELD;
		}

		public void setFIELD(String value) {
			this.FIELD = value;
		}

		public String getMsgFIELD() {
			return this.msgFIELD;
		}

		public void setMsgFIELD(String value) {
			this.msgFIELD = value;
		}

		public String getFIELD_o() {
			return this.FIELD_o;
		}

		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}

		public String getFLDLN() {
			return this.FLDLN;
		}

		public void setFLDLN(String value) {
			this.FLDLN = value;
		}

		public String getMsgFLDLN() {
			return this.msgFLDLN;
		}

		public void setMsgFLDLN(String value) {
			this.msgFLDLN = value;
		}

		public BigDecimal getFLDLN_o() {
			return this.FLDLN_o;
		}

		public void setFLDLN_o(BigDecimal value) {
			this.FLDLN_o = value;
		}

		public String getFLDDC() {
			return this.FLDDC;
		}

		public void setFLDDC(String value) {
			this.FLDDC = value;
		}

		public String getMsgFLDDC() {
			return this.msgFLDDC;
		}

		public void setMsgFLDDC(String value) {
			this.msgFLDDC = value;
		}

		public String getFLDDC_o() {
			return this.FLDDC_o;
		}

		public void setFLDDC_o(String value) {
			this.FLDDC_o = value;
		}

		public String getFLDDS() {
			return this.FLDDS;
		}

		public void setFLDDS(String value) {
			this.FLDDS = value;
		}

		public String getMsgFLDDS() {
			return this.msgFLDDS;
		}

		public void setMsgFLDDS(String value) {
			this.msgFLDDS = value;
		}

		public String getFLDDS_o() {
			return this.FLDDS_o;
		}

		public void setFLDDS_o(String value) {
			this.FLDDS_o = value;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {
			// The column name is matched exactly, and an unknown name changes nothing. A null name
			// throws NullPointerException at the first equals call.
			if (mrcFldName_.equals("FILENO")) this.FILENO = value;
			if (mrcFldName_.equals("SEQNO")) this.SEQNO = value;
			if (mrcFldName_.equals("JNNAME")) this.JNNAME = value;
			if (mrcFldName_.equals("JSEQ")) this.JSEQ = value;
			if (mrcFldName_.equals("RECRD")) this.RECRD = value;
			if (mrcFldName_.equals("FIELD")) this.FIELD = value;
			if (mrcFldName_.equals("FLDLN")) this.FLDLN = value;
			if (mrcFldName_.equals("FLDDC")) this.FLDDC = value;
			if (mrcFldName_.equals("FLDDS")) this.FLDDS = value;
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			// Numeric columns convert the text through MUtil.stringToNumber, while text columns
			// store it as given.
			if (mrcFldName.equals("FILENO")) this.FILENO_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("SEQNO")) this.SEQNO_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("JNNAME")) this.JNNAME_o = value;
			if (mrcFldName.equals("JSEQ")) this.JSEQ_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("RECRD")) this.RECRD_o = value;
			if (mrcFldName.equals("FIELD")) this.FIELD_o = value;
			if (mrcFldName.equals("FLDLN")) this.FLDLN_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("FLDDC")) this.FLDDC_o = value;
			if (mrcFldName.equals("FLDDS")) this.FLDDS_o = value;
		}

		@Override
		public String fldValue(String mrcFldName_) {
			// Unknown names return the literal "Not found", unlike fieldValue, which returns an
			// empty string.
			if (mrcFldName_.equals("FILENO")) return this.FILENO;
			if (mrcFldName_.equals("SEQNO")) return this.SEQNO;
			if (mrcFldName_.equals("JNNAME")) return this.JNNAME;
			if (mrcFldName_.equals("JSEQ")) return this.JSEQ;
			if (mrcFldName_.equals("RECRD")) return this.RECRD;
			if (mrcFldName_.equals("FIELD")) return this.FIELD;
			if (mrcFldName_.equals("FLDLN")) return this.FLDLN;
			if (mrcFldName_.equals("FLDDC")) return this.FLDDC;
			if (mrcFldName_.equals("FLDDS")) return this.FLDDS;
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			// Raw values become text by string concatenation, so a BigDecimal of 0 gives "0" and a
			// null raw value gives "null". Unknown names keep "Not found".
			String value = "Not found";
			if (mrcFldName_.equals("FILENO")) value = "" + this.FILENO_o;
			if (mrcFldName_.equals("SEQNO")) value = "" + this.SEQNO_o;
			if (mrcFldName_.equals("JNNAME")) value = "" + this.JNNAME_o;
			if (mrcFldName_.equals("JSEQ")) value = "" + this.JSEQ_o;
			if (mrcFldName_.equals("RECRD")) value = "" + this.RECRD_o;
			if (mrcFldName_.equals("FIELD")) value = "" + this.FIELD_o;
			if (mrcFldName_.equals("FLDLN")) value = "" + this.FLDLN_o;
			if (mrcFldName_.equals("FLDDC")) value = "" + this.FLDDC_o;
			if (mrcFldName_.equals("FLDDS")) value = "" + this.FLDDS_o;
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {
			// Sets the message slot of the named column; unknown names are ignored.
			if (mrcFldName_.equals("FILENO")) this.msgFILENO = value;
			if (mrcFldName_.equals("SEQNO")) this.msgSEQNO = value;
			if (mrcFldName_.equals("JNNAME")) this.msgJNNAME = value;
			if (mrcFldName_.equals("JSEQ")) this.msgJSEQ = value;
			if (mrcFldName_.equals("RECRD")) this.msgRECRD = value;
			if (mrcFldName_.equals("FIELD")) this.msgFIELD = value;
			if (mrcFldName_.equals("FLDLN")) this.msgFLDLN = value;
			if (mrcFldName_.equals("FLDDC")) this.msgFLDDC = value;
			if (mrcFldName_.equals("FLDDS")) this.msgFLDDS = value;
		}
	}

	/**
	 * Holds the relation and value pair for each column's advanced search, the list of maintenance
	 * attributes filled by appFields, and the SQL tables, join and criteria that setFiles sets on
	 * construction. As an inner class it is created from a servlet instance, as doGet does.
	 */
	public class Page extends PageAttr {
		// advanced search relation and value of each field
		private String rls_FILENO = "";//FILENO
		/**
		 * Every rls_ and val_ pair starts empty, and applyRequestsToAppfields overwrites all of
		 * them from the request.
		 */
		private String val_FILENO = "";
		private String rls_SEQNO = "";//SEQNO
		private String val_SEQNO = "";
		private String rls_JNNAME = "";//JNNAME
		private String val_JNNAME = "";
		private String rls_JSEQ = "";//JSEQ
		private String val_JSEQ = "";
		private String rls_RECRD = "";//RECRD
		private String val_RECRD = "";
		private String rls_FIELD = "";//FIELD
		private String val_FIELD = "";
		private String rls_FLDLN = "";//FLDLN
		private String val_FLDLN = "";
		private String rls_FLDDC = "";//FLDDC
		private String val_FLDDC = "";
		private String rls_FLDDS = "";//FLDDS
		private String val_FLDDS = "";

		/**
		 * List of the fields' maintenance attributes
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			// setFiles runs in the constructor, so the tables and join type are fixed as soon as a
			// Page exists, using matching_records as it stands at that moment.
			setFiles();
		}

		/**
		 * Sets the advanced search criteria values on the fields.
		 * <p>
		 * 
		 * @param fields
		 *            the application fields
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			// Passes each column's stored relation and value to setSearchValue by column name. It
			// has to run after the rls_ and val_ setters, as applyRequestsToAppfields does.
			setSearchValue(fields, "FILENO", rls_FILENO, val_FILENO);
			setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
			setSearchValue(fields, "JNNAME", rls_JNNAME, val_JNNAME);
			setSearchValue(fields, "JSEQ", rls_JSEQ, val_JSEQ);
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
			setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
		}

		public String getRls_FILENO() {
			return this.rls_FILENO;
		}

		public void setRls_FILENO(String rls) {
			this.rls_FILENO = rls;
		}

		public String getVal_FILENO() {
			return this.val_FILENO;
		}

		public void setVal_FILENO(String val) {
			this.val_FILENO = val;
		}

		public String getRls_SEQNO() {
			return this.rls_SEQNO;
		}

		public void setRls_SEQNO(String rls) {
			this.rls_SEQNO = rls;
		}

		public String getVal_SEQNO() {
			return this.val_SEQNO;
		}

		public void setVal_SEQNO(String val) {
			this.val_SEQNO = val;
		}

		public String getRls_JNNAME() {
			return this.rls_JNNAME;
		}

		public void setRls_JNNAME(String rls) {
			this.rls_JNNAME = rls;
		}

		public String getVal_JNNAME() {
			return this.val_JNNAME;
		}

		public void setVal_JNNAME(String val) {
			this.val_JNNAME = val;
		}

		public String getRls_JSEQ() {
			return this.rls_JSEQ;
		}

		public void setRls_JSEQ(String rls) {
			this.rls_JSEQ = rls;
		}

		public String getVal_JSEQ() {
			return this.val_JSEQ;
		}

		public void setVal_JSEQ(String val) {
			this.val_JSEQ = val;
		}

		public String getRls_RECRD() {
			return this.rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return this.val_RECRD;
		}

		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}

		public String getRls_FIELD() {
			return this.rls_FIELD;
		}

		public void setRls_FIELD(String rls) {
			this.rls_FIELD = rls;
		}

		public String getVal_FIELD() {
			return this.val_FIELD;
		}

		public void setVal_FIELD(String val) {
			this.val_FIELD = val;
		}

		public String getRls_FLDLN() {
			return this.rls_FLDLN;
		}

		public void setRls_FLDLN(String rls) {
			this.rls_FLDLN = rls;
		}

		public String getVal_FLDLN() {
			return this.val_FLDLN;
		}

		public void setVal_FLDLN(String val) {
			this.val_FLDLN = val;
		}

		public String getRls_FLDDC() {
			return this.rls_FLDDC;
		}

		public void setRls_FLDDC(String rls) {
			this.rls_FLDDC = rls;
		}

		public String getVal_FLDDC() {
			return this.val_FLDDC;
		}

		public void setVal_FLDDC(String val) {
			this.val_FLDDC = val;
		}

		public String getRls_FLDDS() {
			return this.rls_FLDDS;
		}

		public void setRls_FLDDS(String rls) {
			this.rls_FLDDS = rls;
		}

		public String getVal_FLDDS() {
			return this.val_FLDDS;
		}

		public void setVal_FLDDS(String val) {
			this.val_FLDDS = val;
		}

		/**
		 * Creates the arraylist of subfile fields.
		 * <p>
		 * KEYS: JNNAME, FILENO
		 */
		public List<AppField> appFields() {
			// Builds the six fields in a fixed order and pairs each with an AppFieldMnt, so that
			// for these six, index i of fieldsMnt matches index i of fields. JNNAME is key 1 and
			// FILENO key 2, both ascending. Each call replaces fieldsMnt with a new list, and
			// addLogicals runs only after all six are added.
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("JNNAME", 50, "  ", "B", " ", " ", 1, "", "JNNAME", "");
			fld.setKey(1, "ASC", null, null);
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("JSEQ", 5, "00", "B", " ", " ", 1, "", "JSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("FILENO", 5, "00", "B", " ", " ", 1, "", "FILENO", "####");
			fld.setKey(2, "ASC", null, null);
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("LIBRA", 50, "  ", "B", " ", " ", 2, "", "LIBRA", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 2, "", "FILDS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			addLogicals(fields);

			return fields;
		}

		/**
		 * Sets up the files, joins and selection criteria for the SQL select.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.MRCJNGFLDS T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String sqlJoinFile[] = { "GARTANIA.FENNELIN01 T02"
			};
			String sqlJoins[] = { "T01.RECRD=T02.RECRD "
			};
			String logicals[] = {
				};
			String logicalFields[] = {
				};
			// Two criteria both test T01.FILENO with NE, one against 0 and one against 99, each
			// chained with AND.
			String sqlWhere[][] = { { "T01.FILENO", "NE", "0", "AND", " ", " ", " "
			}, { "T01.FILENO", "NE", "99", "AND", " ", " ", " "
			}
			};

			this.sqlFiles = new ArrayList<String>();
			// The primary file sits at index 0 and each joined file follows at index i + 1 in
			// array order. With the single join here the list holds "GARTANIA.MRCJNGFLDS T01" then
			// "GARTANIA.FENNELIN01 T02".
			this.sqlFiles.add(0, sqlFile); // primary file
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					this.sqlFiles.add((i + 1), sqlJoinFile[i]); // add the file name to the list		
				}
			}

			// only matching records: use an inner join
			this.sqlJoinType = sqlJoinType;
			// The default left outer join keeps T01 rows that have no T02 row with the same RECRD.
			// matching_records equal to 1 switches to an inner join, which drops those rows.
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	} //End: Page

} // END M70024s
