/*
 * Serves a paged inquiry over MRCAPPLLIB.MRCPRDCT (alias T01), limited by a where row that
 * compares T01.USRPRF with the CALCULA001 value that setSystemValues derives from "*USER". doGet
 * drives everything: it builds a Page and its AppField list from the request, picks or rebuilds
 * the SqlStatement kept in the session under _sessionKeyForStmt, and runs it through a Mapper that
 * turns rows into Field objects. The rows then pass through doCalculation, formatResult and
 * setReturnData in that order, because each step reads values the one before it set. The same rows
 * can leave as an Ajax reply, a dropdown list, a JavaScript first-row object, a PDF, mobile JSON
 * or an HTML page.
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
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The servlet identity fields (_appName, _library and the rest) come from
 * initApplicationAttributes, and the instance field _query is swapped for each request inside a
 * lock on this instance.
 */
public class I00007s extends RetrievalServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds one result row, with two strings per column: the *_o value filled from the result set
	 * by Mapper or doCalculation, and the display value that formatResult derives from it. rtndata
	 * stays "[]" unless setReturnData replaces it.
	 */
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;
		private String WRKLIB = "";
		private String WRKLIB_o = "";
		private String USRPRF = "";
		private String USRPRF_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String rtndata = "[]";

		public String getCALCULA001() {
			return CALCULA001;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		@Override
		public String getFieldValue(String name) {
			if (name.equals("WRKLIB"))
				return WRKLIB_o;
			if (name.equals("USRPRF"))
				return USRPRF_o;
			if (name.equals("CALCULA001"))
				return CALCULA001_o;
			return null;
		}

		@Override
		public BigDecimal getNumFieldValue(String name) {
			// Returns a new zero for every name.
			return new BigDecimal(0);
		}

		public String getRtndata() {
			return rtndata;
		}

		public String getUSRPRF() {
			return USRPRF;
		}

		public String getUSRPRF_o() {
			return USRPRF_o;
		}

		public String getWRKLIB() {
			return WRKLIB;
		}

		public String getWRKLIB_o() {
			return WRKLIB_o;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		public void setUSRPRF(String value) {
			USRPRF = value;
		}

		public void setUSRPRF_o(String value) {
			USRPRF_o = value;
		}

		/**
		 * Sets display values only, and ignores unknown names. The names differ, so at most one
		 * branch matches.
		 */
		public void setValue(String name, String value) {
			if (name.equals("WRKLIB"))
				setWRKLIB(value);
			if (name.equals("USRPRF"))
				setUSRPRF(value);
			if (name.equals("CALCULA001"))
				setCALCULA001(value);
		}

		/**
		 * This overload and the Date, Time and Timestamp overloads do nothing, so only String
		 * values reach a row through setValue_o.
		 */
		public void setValue_o(String name, BigDecimal value) {

		}

		public void setValue_o(String name, Date value) {

		}

		public void setValue_o(String name, String value) {
			if (name.equals("WRKLIB"))
				setWRKLIB_o(value);
			if (name.equals("USRPRF"))
				setUSRPRF_o(value);
			if (name.equals("CALCULA001"))
				setCALCULA001_o(value);
		}

		public void setValue_o(String name, Time value) {

		}

		public void setValue_o(String name, Timestamp value) {

		}

		public void setWRKLIB(String value) {
			WRKLIB = value;
		}

		public void setWRKLIB_o(String value) {
			WRKLIB_o = value;
		}

	}

	static class Mapper extends ResultMapper {
		private List<AppField> userFields;

		public Mapper() {
			super();
		}

		public Mapper(List<AppField> userFields) {
			super();
			this.userFields = userFields;

		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			BigDecimal bg;
			Field row = new Field();
			if (userFields != null) {
				int seq = 0;
				for (AppField uf : userFields) {
					if (uf.isCalc && !uf.isSimpleCalc)
						continue;
					seq++;
					if (uf.isTrueDate()) { // date or dttm
						row.setValue_o(uf.realName(), rs.getDate(seq));
						continue;
					}
					if (uf.isTrueTime()) { // time
						row.setValue_o(uf.realName(), rs.getTime(seq));
						continue;
					}
					if (uf.isAlpha()) { // true alpha
						row.setValue_o(uf.realName(), rs.getString(seq));
						continue;
					}
					// Any other column is read as a double and turned into a BigDecimal by
					// Util.checkNull before it is passed on.
					bg = Util
							.checkNull(rs.getDouble(seq));
					row.setValue_o(uf.realName(), bg);
				}
				return row;
			}

			// Without a user spec, the select must return WRKLIB and USRPRF as columns 1 and 2.
			// CALCULA001 is not read from the database; doCalculation fills it later.
			row.setWRKLIB_o(rs.getString(1));
			row.setUSRPRF_o(rs.getString(2));

			return row;
		}
	}

	/**
	 * Holds the per-request page state plus one rls_/val_ advanced-search pair per column, all
	 * read from request parameters. The constructor calls setFiles, so the SQL source and where
	 * rows exist before anything else runs.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";
		private String rls_USRPRF = "";
		private String val_USRPRF = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		public Page() {
			setFiles();
		}

		/**
		 * Builds a new list on each call. WRKLIB is key 1 ascending, which AppField.firstKey later
		 * returns as the default sort in doGet. CALCULA001 is a calc field tied to "*USER".
		 * addLogicals appends entries from logicals, which setFiles sets to an empty array.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			fld = new AppField("WRKLIB", 50, "  ",
					"B", " ", " ",
					1, "", "WRKLIB", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("USRPRF", 50, "  ",
					"B", " ", " ",
					1, "", "USRPRF", "");
			fields.add(fld);
			fld = new AppField("CALCULA001", 50, "  ",
					"Y", " ", " ",
					0, "", "Username", "");
			fld.setCalc(false, "*USER", "sys", "N");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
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

		public String getVal_USRPRF() {
			return val_USRPRF;
		}

		public String getVal_WRKLIB() {
			return val_WRKLIB;
		}

		/**
		 * Copies each rls/val pair into the matching AppField, so it has to run after the pairs
		 * are read from the request.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
			setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001,
					val_CALCULA001);
		}

		/**
		 * Sets one table with no joins and a single where row, T01.USRPRF EQ &CALCULA001. The &
		 * reference points at the CALCULA001 field, whose value setSystemValues supplies.
		 */
		void setFiles() {
			String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;
			String logicals[] = {};
			String logicalFields[] = {};
			String sqlWhere[][] = {
					{ "T01.USRPRF", "EQ", "&CALCULA001", "AND", " ", " ", " " }, };
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			// sqlJoinFile is null here, so the loop is skipped. Any join files would follow the
			// main table at index 0.
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public void setRls_USRPRF(String rls) {
			rls_USRPRF = rls;
		}

		public void setRls_WRKLIB(String rls) {
			rls_WRKLIB = rls;
		}

		public void setVal_CALCULA001(String val) {
			this.val_CALCULA001 = val;
		}

		public void setVal_USRPRF(String val) {
			this.val_USRPRF = val;
		}

		public void setVal_WRKLIB(String val) {
			this.val_WRKLIB = val;
		}
	}

	private Logger log = LogManager.getLogger(I00007s.class);

	/**
	 * Apply the request parameters for current page to application attributes.
	 * 
	 * @return the application fields with the request values applied
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		// The order matters. Field attributes are set first, then the search pairs are read and
		// applied, and finally each field's value is taken from the request parameter of the same
		// name.
		List<AppField> appfields = attr.appFields();
		// set page attributes
		setFieldsAttr(req, attr, appfields);
		// set request parameter
		attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
		attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
		attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
		attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

		attr.setAdvSearchValues(appfields);
		// alter the value of appfield according to user input
		for (AppField fld : appfields) {
			// The null default leaves a missing parameter as null rather than an empty string.
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	// calculation
	void doCalculation(HttpServletRequest req, List rows,
			List<AppField> appfields) {
		// On each row the first assignment uses the value left over from the previous row (empty
		// on the first row), and the second assignment replaces it. Every row therefore ends up
		// with the same htmlChar-processed "*USER" value in CALCULA001_o, ready for formatResult.
		Field row;
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

			// current user as system value
			CALCULA001 = util
					.constCalc(req, "*USER", _library);
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {		
    	// Any non-null result from getRequests, or any non-zero result from the view or userspec
    	// steps, ends the request at that point.
    	log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		// create fields
		List appfields = applyRequestsToAppfields(request, response, attr);
		// process request type
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null)
			return;
		
		// get session and servcontext
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		int redirected;
		// process visitor defined view.
		UserDefinedView myView = new UserDefinedView(request, response,
				context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		// get userspec data
		redirected = UserSpecUtil.getUserSpecData(attr, context, request,
				_library, _appName, appfields, _appConfig.enableUdViews,
				getUser(request), response);
		if (redirected != 0)
			return;

		// Request type 10 returns the mobile model description instead of data.
		if (attr.requestType == 10) {
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}
		// When the user spec chooses columns, the Mapper switches to positional reading over those
		// fields. Otherwise it uses the default two-column mapping.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));

		}
		// 2. A new session or no stored statement means first time access
		if (session.isNew())
			attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null)
			attr.isFirstTime = true;
		// 3. Re-initialize overall application attributes and page related
		// attributes
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		// 4. Check whether to reload
		checkReload(attr, request);
		// 4.2 Handle errors from config file
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		// 5. If it is Ajax request and has no Autocomplete, do nothing
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == 1
					&& _appConfig.ajaxitems == 0)
				return;
			if (!Constants.dropdownRequest(attr.requestType)
					&& attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields);

				return;
			}
		}
		// 6. get import data.
		String isImport = getRequestParam(request, "isimport", null);
		// An import resets the user action and forces the first-time path, so the initial SQL is
		// rebuilt.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		// 7. Verify user
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" becomes the page message and stops the query from running in
		// step 12.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
		    setImageButtons(attr, 1, 1, 1, 1);
		}
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// 8.1 New execution of this program, First time access to the
		// application
		if (attr.isFirstTime) { 
			// sqlstmtCopy is the same object as sqlstmt here, not a clone, so changeForUrl and
			// later changes also alter the statement stored in the session. The default sort comes
			// from the first key, WRKLIB ASC.
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1)
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
						_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else { // 8.2 Not first time access, 2nd readnext, 3dr.... readnext.
			// get previous sql statement from session
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// use_udview == 1 means user is going to use other view
			if (attr.getUse_udview().equals("1"))
				sqlstmt = getInitSql(attr);
			// On later requests the stored statement is cloned, so changeForPost edits only this
			// request's copy.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					_appConfig.caseSensitive);
			// has no inputs, comes from other app, client func or UD view
			if (!sqlstmtCopy.hasInput
					&& attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}

				if (attr.requestType != 1)
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);

			}
			// check edit rules
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
			    setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		// reorder by a column
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby returns the sort type it actually applied. The page then records that
			// type with the current column, and the reordered statement replaces the one in the
			// session.
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// 9. Set system defined value into sql
		setSystemValues(request, appfields, sqlstmtCopy);
		// 10. Set condition values for advanced search
		setSelectedForAdvSearch(appfields, attr);
		// 11. Set greyname values for autocomplete
		setGreyNames(appfields, attr);
		// 12. Execte query
		List<FieldRet> records = new ArrayList<FieldRet>();
		// dspsql starts as the stored statement text and becomes the executed SQL when a query
		// runs. setDebugData reads it.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized && attr.requestType != 1) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request,
					_appConfig.suppressDataOnStartup);
			if (!suppressData) {
				// _query is shared by all requests to this instance. It is set and used under the
				// same lock so that runQuery uses this request's Mapper.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}else{
			    setImageButtons(attr, 1, 1, 1, 1);
			}
			// A query error takes precedence over the empty-result messages.
			// "please-make-selection" is shown when the startup data was suppressed.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0) {
				if (!suppressData){
					attr.setMessage(msgContent("record-does-not-exist", null));
				} else {
					attr.setMessage(msgContent("please-make-selection", null));
					}
			}
		}

		// 13.calculations
		doCalculation(request, records, appfields);

		// 14. Format result
		formatResult(records, appfields, userFields);

		// 14.1 set return data from object
		setReturnData(records, attr);

		// 15. handle Ajax request and dropdown request
		if (attr.requestType == 1) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}

		// The remaining outputs are tried in order: dropdown strings, type 101 first row, PDF,
		// mobile JSON, then the HTML page.
		if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		// dim out fields request
		if (attr.requestType == 101) {
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}
		// 16. Insert data into PDF form, then return to httpRequester
		String inputPdf = _appConfig.PDFFile;
		// "${mpower}" in the configured PDF path is replaced with the root returned by
		// Utils.mpowerRoot.
		int pos = inputPdf.indexOf("${mpower}");

		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		if (inputPdf != null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			// A pdf parameter, or PDFFileVariablesOnly set to "1", returns the PDF's field list.
			// Otherwise the PDF is filled, unless a filename parameter sends a message instead.
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
				return;
			} else { // send Pdf as Http response
				String outPdf = insertDataIntoPDF(appfields, records, request);
				String sendMessage = getRequestParam(request, "filename", null);
				if (sendMessage != null) {
					MessageUtil.sendMessage(context);
					return;
				}
				if (outPdf != null) // no need to show error
					Utils.sendPdf(response, outPdf);
				return;
			}
		}
		// 17. put data into a map to pass to the page template
		Map<String, Object> pageDataMap = setDataForPage(records, request,
				response);
		int rows = records.size();
		// row0 is the first row and row is the last row. With no rows, blank Field objects are
		// used so the template always finds both.
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr,
				sqlstmtCopy);

		// return json data to mobile app if requested
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		// mobiledata=1 replies with JSON built from setDataForPage's table_rows, the mobile model,
		// the menu URL and the last row.
		if (mobileData == 1) {
			List<Field> table_rows = (List<Field>) pageDataMap
					.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();
			com.jaldelor.model.MobileModel mm = this.getMobileModel();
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
		// 18. generate html page from template and send it to http requester
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the page attributes replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());
		// An error is returned only when makePage gives a message and writes nothing. A message
		// that comes with output is ignored.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(),
				attr.getDebug());

		// 19 clean up resources
		cleanup(request, response);
    	log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Builds one [value, description] pair per row from the configured listValue and listDesc
	 * columns, and fills a null half from the other. Example: listValue "USRPRF" with no listDesc
	 * gives [USRPRF, USRPRF].
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
		Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] arr = new String[2];
			row = (Field) iter.next();
			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			}
			if (arr[0] != null && arr[1] != null) {
			} else if (arr[0] == null && arr[1] != null){
				arr[0] = arr[1];
				}
			else if (arr[0] != null && arr[1] == null)
				arr[1] = arr[0];
			else if (arr[0] == null && arr[1] == null){
				// Inside this branch both entries are null, so only the final else applies.
				if (arr[0] != null && arr[1] != null){
				} else if (arr[0] == null && arr[1] != null){
					arr[0] = arr[1];
					}
				else if (arr[0] != null && arr[1] == null)
					arr[1] = arr[0];
				else {
					// no list value or description: use the first two columns
					arr[0] = row.getWRKLIB();
					arr[1] = row.getUSRPRF();
				}
			}
			cols.add(arr);
		}
		return cols;
	}

	/**
	 * Returns display values, not *_o values. An unknown name is logged and gives "", which then
	 * appears blank in dropdowns and return data.
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field) rowr;

		if (name.equals("WRKLIB"))
			return row.getWRKLIB();
		if (name.equals("USRPRF"))
			return row.getUSRPRF();
		if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Get the first row for dim out fields
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Builds a JavaScript statement from the first row only, because the loop breaks after one
		// pass. Values are formatted, escaped for JavaScript and single-quoted, and the trailing
		// comma is trimmed. Example: {"WRKLIB":'A',"USRPRF":'B',"CALCULA001":'C'};. No rows gives
		// "var matchRow={};".
		FormatNumber fmt = new NumberFormat();
		Field row;
		String val = "";
		String str = "var matchRow={";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();
			val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"WRKLIB\":'" + val + "',";

			val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"USRPRF\":'" + val + "',";

			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA001\":'" + val + "',";

			break;

		}
		str = str.trim();
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		str += "};";
		return str;
	}

	/**
	 * Format result strings in resultset
	 */
	void formatResult(List rows, List<AppField> appfields,
			List<AppField> userFields) {
		// Rows read through a user spec are formatted by formatResultUser. Otherwise each display
		// value is formatted from its *_o value using the matching AppField.
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		FormatNumber fmt = new NumberFormat();
		Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();

			row.setWRKLIB(fmt.format((row).getWRKLIB_o(), "WRKLIB", appfields));

			row.setUSRPRF(fmt.format((row).getUSRPRF_o(), "USRPRF", appfields));

			row.setCALCULA001(fmt.format((row).getCALCULA001_o(),
					"CALCULA001", appfields));

		}
	}

	/**
	 * Describes three displayed TEXT columns with no keys, sorted WRKLIB ASC. Request type 10 and
	 * the mobiledata JSON both use it.
	 */
	public MobileModel getMobileModel() {
	        MobileModel mm = new MobileModel();
	        String[] fields = { "WRKLIB" ,"USRPRF" ,"CALCULA001"  };
	        String[] fieldTypes = {"TEXT","TEXT","TEXT",};
	        String[] fieldDescs = {"WRKLIB","USRPRF","Username",};
	        String[] displayFields = {"1","1","1",};
	        String[] keys = { };
	        String[] sort = { "WRKLIB ASC"};
	        String appType = "I";
	        mm.setModel("LORBEVAN_I00007s");
	        mm.setFields(fields);
	        mm.setDisplayFields(displayFields);
	        mm.setFieldTypes(fieldTypes);
	        mm.setKeys(keys);
	        mm.setSort(sort);
	        mm.setFieldDescs(fieldDescs);
	        mm.setAppType(appType);
	       
	        return mm;
	}


	/**
	 * Sets the servlet identity, an empty extra-field list and a default query with the two-column
	 * Mapper.
	 */
	public void initApplicationAttributes() {
   		_appName = "I00007";
		_appNumber = 7;
		_library = "LORBEVAN";
		_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";
		String[] flds = {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
	}
	
	/**
	 * Get datafield value from object
	 */
	void setReturnData(List<FieldRet> rows,  PageAttr attr) {
		// Does nothing unless return data is requested. The ReturnDataField objects are shared
		// across rows and overwritten for each row, so arrayData is stored into each row before
		// the loop moves on. Because fieldValue2 reads display values, this must run after
		// formatResult.
		if (!attr.returnData.needReturnData())
			return;
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
	    Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	
	/**
	 * Set system defined value into sql object
	 * @param req current request
	 * @param appfields application fields
	 * @param sqlstmt Sql object in current query
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

		CalcUtil util = new CalcUtil();
		String val = "";
		// Writes the "*USER" value into the CALCULA001 field, and CalcSystemValue.setCalcInSqlObj
		// then carries calc values into the statement. On first access that statement is the
		// session's own object.
		val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
}
