/*
 * Serves a list page over the single table MRCAPPLLIB.MRCPRDCT, showing columns USRPRF and WRKLIB,
 * an SQL-computed column CALCULA002 and CALCULA001, which is filled per row with the *USER system
 * value. doGet reads the request into a Page and a list of AppFields. It then builds or restores
 * an SqlStatement kept in the session and runs it through a DbQuery whose Mapper turns result rows
 * into Field objects. After that, doCalculation and formatResult fill each row's display values,
 * and the result goes out as HTML, JSON, a PDF, a dropdown string or a JavaScript row, depending
 * on the request type. The same statement object is shared across requests through the session
 * key, and the servlet-wide _query field is swapped under a lock before each run.
 */
package LORBEVAN;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.PDFUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The page is driven by the shared RetrievalServlet machinery; this subclass only supplies the
 * field list, row mapping, calculations and output shapes for this table.
 */
public class I00050s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one result row in two forms: the *_o fields hold raw values from the query or
	 * calculation, and the plain fields hold the formatted text that formatResult derives from
	 * them.
	 */
	public static class Field extends FieldRet {

		private static final long serialVersionUID = 1L;

		private String USRPRF = "";
		private String USRPRF_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String WRKLIB = "";
		private String WRKLIB_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";

		private String rtndata = "[]";

		public String getCALCULA001() { return CALCULA001; }
		public String getCALCULA001_o() { return CALCULA001_o; }
		public String getCALCULA002() { return CALCULA002; }
		public String getCALCULA002_o() { return CALCULA002_o; }
		public Date getDateFieldValue(String name) { return null; }
		/**
		 * Returns the raw (_o) value for a known field name and null for any other name.
		 */
		public String getFieldValue(String name) { if (name.equals("USRPRF")) return USRPRF_o; if (name.equals("CALCULA002")) return CALCULA002_o; if (name.equals("WRKLIB")) return WRKLIB_o; if (name.equals("CALCULA001")) return CALCULA001_o; return null; }
		public BigDecimal getNumFieldValue(String name) { return new BigDecimal(0); }
		public String getRtndata() { return rtndata; }
		public String getUSRPRF() { return USRPRF; }
		public String getUSRPRF_o() { return USRPRF_o; }
		public String getWRKLIB() { return WRKLIB; }
		public String getWRKLIB_o() { return WRKLIB_o; }
		public void setCALCULA001(String value) { CALCULA001 = value; }
		public void setCALCULA001_o(String value) { CALCULA001_o = value; }
		public void setCALCULA002(String value) { CALCULA002 = value; }
		public void setCALCULA002_o(String value) { CALCULA002_o = value; }
		public void setRtndata(String rtndata) { this.rtndata = rtndata; }
		public void setUSRPRF(String value) { USRPRF = value; }
		public void setUSRPRF_o(String value) { USRPRF_o = value; }
		/**
		 * Sets the formatted value, unlike setValue_o, which sets the raw one; an unknown name
		 * changes nothing.
		 */
		public void setValue(String name, String value) { if (name.equals("USRPRF")) setUSRPRF(value); if (name.equals("CALCULA002")) setCALCULA002(value); if (name.equals("WRKLIB")) setWRKLIB(value); if (name.equals("CALCULA001")) setCALCULA001(value); }
		/**
		 * The BigDecimal, Date, Time and Timestamp overloads have empty bodies, so only string
		 * values are kept in a row.
		 */
		public void setValue_o(String name, BigDecimal value) {}
		public void setValue_o(String name, Date value) {}
		public void setValue_o(String name, String value) { if (name.equals("USRPRF")) setUSRPRF_o(value); if (name.equals("CALCULA002")) setCALCULA002_o(value); if (name.equals("WRKLIB")) setWRKLIB_o(value); if (name.equals("CALCULA001")) setCALCULA001_o(value); }
		public void setValue_o(String name, Time value) {}
		public void setValue_o(String name, Timestamp value) {}
		public void setWRKLIB(String value) { WRKLIB = value; }
		public void setWRKLIB_o(String value) { WRKLIB_o = value; }
	}

	static class Mapper extends ResultMapper {
		public Mapper() { }
		public Mapper(List<AppField> userFields) {
			this.userFields = userFields;
		}
		/**
		 * With a user field list, columns are read by position in that list's order; otherwise
		 * columns 1 to 3 are read as USRPRF, CALCULA002 and WRKLIB.
		 */
		public Object mapRow(ResultSet rs, int index)
			throws SQLException {

			Field row = new Field();
			if (userFields != null) {
				// The column counter advances only for fields that take a column. For example, if
				// the second of three user fields is a calc that is not simple, the third field
				// reads column 2.
				int seq = 0;
				for (AppField uf: userFields) {
					if (uf.isCalc && !uf.isSimpleCalc) {
						continue;
					}
					seq++;

					if (uf.isTrueDate()) {
						row.setValue_o(uf.realName(), rs.getDate(seq));
					}
					else if (uf.isTrueTime()) {
						row.setValue_o(uf.realName(), rs.getTime(seq));
					}
					else if (uf.isAlpha()) {
						row.setValue_o(uf.realName(), rs.getString(seq));
					}
					else {
						// Numeric columns go through Util.checkNull and then to the BigDecimal
						// overload of setValue_o, which Field leaves empty.
						BigDecimal bg = Util.checkNull(rs.getDouble(seq));
						row.setValue_o(uf.realName(), bg);
					}
				}
				return row;
			}
			// CALCULA001 is not read from the result set; doCalculation sets it after the query.
			row.setUSRPRF_o(rs.getString(1));
			row.setCALCULA002_o(rs.getString(2));
			row.setWRKLIB_o(rs.getString(3));
			return row;
		}
		private List<AppField> userFields;
	}

	public static class Page extends PageAttr {

		public Page() {
			setFiles();
		}

		private String rls_USRPRF = "";
		private String val_USRPRF = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		/**
		 * Defines the page's fields in display order; the first key field (USRPRF, ascending)
		 * becomes the default sort in doGet.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList();

			fld = new AppField("USRPRF", 50, "  ", "B", " ", " ", 1, "", "USRPRF", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("CALCULA002", 2, "  ", "Y", " ", " ", 0, "", "Relation", "");
			// CALCULA002 is an SQL calculation, with its expression given on the next line, so the
			// database computes it as a selected column.
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("", "'EQ'");
			fields.add(fld);
			fld = new AppField("WRKLIB", 50, "  ", "B", " ", " ", 1, "", "WRKLIB", "");
			fields.add(fld);
			fld = new AppField("CALCULA001", 50, "  ", "N", " ", " ", 0, "", "User", "");
			// CALCULA001 is a system-value field for *USER; setSystemValues fills it before the
			// query and doCalculation fills it per row afterwards.
			fld.setCalc(false, "*USER", "sys", "N");
			fields.add(fld);

			addLogicals(fields);
			return fields;
		}
		public String getRls_CALCULA001() {
		    return rls_CALCULA001;
		}
		public String getRls_CALCULA002() {
		    return rls_CALCULA002;
		}
		public String getRls_USRPRF() {
		    return rls_USRPRF;
		}
		public String getRls_WRKLIB() {
		    return rls_WRKLIB;
		}
		public String getVal_CALCULA001() {
		    return val_CALCULA001;
		}
		public String getVal_CALCULA002() {
		    return val_CALCULA002;
		}
		public String getVal_USRPRF() {
		    return val_USRPRF;
		}
		public String getVal_WRKLIB() {
		    return val_WRKLIB;
		}
		/**
		 * Copies each rls_/val_ pair read from the request into the matching AppField for advanced
		 * search.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
		}
		/*--------------------------------------------------
		*	Description of files used.
		*	1. MRCPRDCT T01, master file
		*
		*/
		void setFiles() {
			// The table is the only SQL source; join arrays stay null, so sqlFiles ends with
			// exactly one entry, while logicals and where clauses are empty arrays rather than
			// null.
			String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = new String[0][];

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
			for (int i = 0; i < sqlJoinFile.length; i++) {
				sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
		public void setRls_CALCULA001(String rls) {
		    rls_CALCULA001 = rls;
		}
		public void setRls_CALCULA002(String rls) {
		    rls_CALCULA002 = rls;
		}
		public void setRls_USRPRF(String rls) {
		    rls_USRPRF = rls;
		}
		public void setRls_WRKLIB(String rls) {
		    rls_WRKLIB = rls;
		}
		public void setVal_CALCULA001(String val) {
		    val_CALCULA001 = val;
		}
		public void setVal_CALCULA002(String val) {
		    val_CALCULA002 = val;
		}
		public void setVal_USRPRF(String val) {
		    val_USRPRF = val;
		}
		public void setVal_WRKLIB(String val) {
		    val_WRKLIB = val;
		}

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Logs the start and end of each GET, along with lookups of unknown field names.
	 */
	private org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(I00050s.class);

	// Create application fields.
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Builds a fresh field list per request, so request values never leak between requests.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
		attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
		attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
		attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		// Must run after the rls_/val_ setters above, because it reads those fields.
		attr.setAdvSearchValues(appfields);

		for (AppField fld: appfields) {
			// Each field's value is the request parameter of the same name, or null when absent.
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	/**
	 * Walks the mapped rows and sets the raw CALCULA001 of each row; this must run before
	 * formatResult, which formats that raw value.
	 */
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA002 = "";
		String CALCULA001 = "";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			// The *USER constant is computed anew on every pass and HTML-escaped; the value set on
			// the following line is what each row keeps.
			CALCULA001 = util.constCalc(req, "*USER", _library);
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

			CALCULA002 = row.getCALCULA002_o();
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");


		// Create an instance of Page and restore the values which may be saved in the request for the second time through the JSP page.
		Page attr = new Page();
		// Any non-null result from getRequests means the request has already been answered, so
		// processing stops.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return;
		}
		HttpSession session =  request.getSession();
		ServletContext context =  getServletContext();
		UserDefinedView myView = new UserDefinedView(request,  response,  context,  _library + "." + _appName + "s", getVisitor(request).getLoginUser());

		// A non-zero result from the user-defined view or user-spec step means the response was
		// redirected, and the method stops.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields,  _appConfig.enableUdViews,
		getUser(request), response);
		if (redirected != 0) {
			return;
		}

		// Request type 10 returns only the field model as a response, without running a query.
		if (attr.requestType == 10) { //show data model and return
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}

		/*
		*	create query
		*/
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		// When a user spec chooses columns, the mapper is built with those fields, so column
		// positions follow that list; when it is null, the default mapper reads fixed positions.
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}

		// check the session
		if (session.isNew()) {
			attr.isFirstTime = true;
		}else{
			if (session.getAttribute(_sessionKeyForStmt) == null) {
				attr.isFirstTime = true;
			}
		}
		// init=1 clears the cached page objects and reloads the application configuration before
		// anything uses it.
		if (attr.init == 1) {
			/*
			 * Reset internal object list
			 */
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// processing autosuggest with the non-dropdown servlets when Ajaxitems is set to true
		if (Constants.stringRequest(attr.requestType)) {
			// An ajax request (type 1) with ajaxitems off gets no response body at all.
			if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
				return;
			}
			// Dropdown and ajax requests continue below so that they run the query; other string
			// requests are handled entirely by doStringRequest.
			if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1) {
				// handled further below
			}
			else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam (request, "isimport", null);
		// isimport=y forces the first-time path, so the page starts from the initial SQL.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		String appSec = appSec( request,  _library,  _appName);
		// A failed security check only sets a message and button state; the query is skipped
		// below, but the page is still rendered.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime) { //first time
			sqlstmt = getInitSql(attr);
			// Here the copy is the same object as the saved statement, so the URL-driven changes
			// also end up in the statement stored in the session.
			sqlstmtCopy = sqlstmt;
			
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt); // save sqlstmt in the session
			AppField firstKey = AppField.firstKey(appfields);
			// The default sort comes from the first key field, here USRPRF ascending.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else { //not first time
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Assume sqlstmt instance is stored in _sessionKeyForStmt object in the session.
			if ( attr.getUse_udview().equals("1") ) {
				sqlstmt = getInitSql( attr );
			}
			// The clone keeps changeForPost from altering the statement saved in the session.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive); //New object sqlstmtCopy is generated by original sqlstmt in post request.

			// A post with no search input, no link parameter and no external SQL falls back to the
			// initial SQL, unless the statement was saved for ordering and action 99 is set; the
			// reset statement is saved, except for ajax requests.
			if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				if (attr.requestType != 1)
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// Field edits are checked only on posts; an error puts the failing field's message on
			// the page and suppresses the query.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage( msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby returns the sort direction actually applied. The reordered copy is
			// saved to the session so that later posts keep the order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// Puts the *USER value into CALCULA001 and its calculations into the statement; this must
		// happen before CheckSecureBy and runQuery use the copy.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);

		setGreyNames(appfields, attr);
		// ------------------------------------------------
		// Start building page fields from the retrieved row.
		// ------------------------------------------------
		List<FieldRet> records = new ArrayList<FieldRet>();
		// Shows the saved statement's text unless a query actually runs, in which case the
		// executed SQL replaces it for debug output.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized && attr.requestType != 1) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				// _query is a servlet-wide field shared by concurrent requests, so setting it and
				// running the query happen under one lock to keep another request's mapper from
				// being used.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage( msgContent(queryobj.getError(), null));
			}
			else {
				// An empty result gets "record-does-not-exist" when the query ran, or
				// "please-make-selection" when data was suppressed at startup.
				if (records.size() == 0) {
					if (!suppressData) {
						attr.setMessage( msgContent("record-does-not-exist", null));
					}
					else {
						attr.setMessage( msgContent("please-make-selection", null));
					}
				}
			}
		}

		// Runs on every path; when the query was skipped, records is empty and nothing changes.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, userFields);

		setReturnData(records, attr);

		// Ajax requests, string or dropdown requests and type 101 (first matching row as
		// JavaScript) each send their own output and return before any page is built.
		if (attr.requestType == 1) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		else if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		else if (attr.requestType == 101) {
			String rowStr = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowStr);
			return;
		}

		/*
		*******************************
		* get pdf information or data *
		*******************************
		*/
		String inputPdf = _appConfig.PDFFile;
		// A ${mpower} placeholder in the configured PDF path is replaced with the root path taken
		// from the servlet context.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
		String mpowerRoot = Utils.mpowerRoot(context);
		inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}

		if (inputPdf != null && !inputPdf.trim().equals("")) {
		String pdf = getRequestParam(request, "pdf", null);
		String varOnly = _appConfig.PDFFileVariablesOnly;
		// A pdf parameter, or the variables-only setting "1", returns just the field names of the
		// PDF form.
		if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
			// send the pdf field names
			String pdfs = PDFUtil.pdfFields(inputPdf);
			sendStringToHttpRequester(response, pdfs);
			return;
		}

		// insert data into the PDF form
		String outPdf = insertDataIntoPDF(appfields, records, request);
		String sendMessage = getRequestParam(request, "filename", null);
		// With a filename parameter, a message is sent and no PDF goes back in the response.
		if (sendMessage != null) {
			MessageUtil.sendMessage(context);
			return;
		}

		if (outPdf != null) {
			Utils.sendPdf(response, outPdf);
		}
		return;
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// row0 is the first record and row the last; an empty result gives blank Field objects so
		// that the template still has values to use.
		Field f0 = (rows > 0) ? (Field)records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field)records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);

		// for page header & footer
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		// mobiledata=1 returns the table rows, menu URL, field model and last row as JSON instead
		// of HTML.
		if (mobileData == 1) {
		List<Field> table_rows = (List)pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		MobileModel mm = getMobileModel();
		mymap.put("table_rows", table_rows);
		mymap.put("mobile_menuurl", "LORBEVAN.mrcMenu");
		mymap.put("model", mm);
		mymap.put("row", pageDataMap.get("row"));
		Gson gson = new Gson();
		String json = gson.toJson(mymap);
		response.setContentType("text/json; charset=UTF-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter mobileWriter = response.getWriter();
		mobileWriter.print(json);
		return;
		}

		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A page name from the request replaces the default skeleton template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
		userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// Only a message together with empty output counts as failure; a message alongside output
		// still sends the page.
		if (msg != null && writer.toString().length() == 0) { //skeleton not loaded
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		String pageOutput = transformHtml(writer, attr, pageDataMap, request); // to make some changes to HTML on the fly
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}


	/**
	 * Builds value/description pairs for dropdowns from the configured listValue and listDesc
	 * fields. When only one side is non-null, it fills both slots; for example, listValue alone
	 * giving "X" yields ["X","X"]. When both are null, USRPRF and CALCULA002 are used.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			}
			else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			}
			else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			}
			else if (arr[0] == null && arr[1] == null) {
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			}
			else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			}
			else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			}
			else {
				arr[0] = row.getUSRPRF();
				arr[1] = row.getCALCULA002();
				cols.add(arr);
			}
			}
		}
		return cols;
	}

	/**
	 * Returns the formatted display value, so it must be called after formatResult; an unknown
	 * name is logged and gives "".
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field)rowr;
		if (name.equals("USRPRF"))
			return row.getUSRPRF();
		if (name.equals("CALCULA002"))
			return row.getCALCULA002();
		if (name.equals("WRKLIB"))
			return row.getWRKLIB();
		if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Builds a JavaScript object from the first row only, using formatted and escaped raw values.
	 * For example, USRPRF "AB" starts it as var matchRow={"USRPRF":'AB',…. The trailing comma is
	 * removed, and no rows gives var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String js = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields); val = StringEscapeUtils.escapeJavaScript(val);  js += "\"USRPRF\":'" + val + "',";
			val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields); val = StringEscapeUtils.escapeJavaScript(val);  js += "\"CALCULA002\":'" + val + "',";
			val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields); val = StringEscapeUtils.escapeJavaScript(val);  js += "\"WRKLIB\":'" + val + "',";
			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields); val = StringEscapeUtils.escapeJavaScript(val);  js += "\"CALCULA001\":'" + val + "',";
		}
		js = js.trim();
		if (js.endsWith(",")) {
			js = js.substring(0, js.length() - 1);
		}
		js = js + "};";

		return js;
	}

	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		// Rows mapped with user-chosen fields are formatted by formatResultUser instead.
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		}
	}

	/**
	 * Describes the four fields for mobile clients; CALCULA001 is marked not displayed, and the
	 * sort matches the USRPRF ascending key.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = {"USRPRF", "CALCULA002", "WRKLIB", "CALCULA001"};
		String[] fieldTypes = {"TEXT", "TEXT", "TEXT", "TEXT"};
		String[] fieldDescs = {"USRPRF", "Relation", "WRKLIB", "User"};
		String[] displayFields = {"1", "1", "1", "0"};
		String[] keys = {};
		String[] sort = {"USRPRF ASC"};
		String appType = "I";
		mm.setModel("LORBEVAN_" + "I00050s");
		mm.setFields(fields);
		mm.setDisplayFields(displayFields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setFieldDescs(fieldDescs);
		mm.setAppType(appType);
		return mm;
	}

	public void initApplicationAttributes() {

		_appName = "I00050";
		_appNumber = 50;
		_library = "LORBEVAN";
		_tplDescr = "Row Level Security";

		String[] flds = {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);

		// Sets a default query with the fixed-position mapper; doGet replaces it before each query
		// run.
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Does nothing unless the page asked for return data.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {
			return;
		}
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				// The same ReturnDataField objects are reused for every row, so each row's array
				// has to be serialized before the next row overwrites the values.
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Only CALCULA001 is a system value here; the value is computed once per request from the
	 * current user and library.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		// Create calculation object
		CalcUtil util = new CalcUtil();
		String val = "";

		// util.constCalc(...) is used for calculation of constant.
		val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA001", val);

		// Must follow the setValue call on the line above, since it copies field calculations into
		// the statement about to run.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}
}
