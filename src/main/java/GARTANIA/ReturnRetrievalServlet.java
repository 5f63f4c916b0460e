/*
 * Serves a searchable, sortable list of rows read from one table, each with a numeric key, a
 * description and a name. The list is rendered through a page skeleton, or sent back as a dropdown
 * string for AJAX requests. doGet copies request parameters into a Page object and a field list.
 * It keeps the SQL statement in the session between requests: built fresh on a first visit, then
 * cloned and narrowed by posted input. The query runs through a DbQuery whose Mapper turns each
 * result row into a Field. Numbers are then formatted, return data filled and the results handed
 * to PageMaker. Formatting has to come before return data and dropdown building, because those
 * read the formatted getters.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReturnRetrievalServlet extends RetrievalServlet {

	private Logger log = LogManager.getLogger(ReturnRetrievalServlet.class);

	/**
	 * Ends without output in some cases: when getRequests reports a message, or on an AJAX
	 * dropdown request while the config has no ajax items. Other non-dropdown string requests are
	 * passed to doStringRequest. Everything else runs the query and renders either the page or the
	 * dropdown string.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		// set and retrieve request paramters
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null message means getRequests has already dealt with the response, so nothing
		// more is written here.
		String requestMsg = getRequests(request, response, attr);
		if (requestMsg != null) {
			return;
		}

		HttpSession session = request.getSession();
		// A new session has no stored statement, so it must take the first-time path; otherwise
		// the later session read would return null and clone() would throw NullPointerException.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// An init request clears the page cache and reloads the configuration before checkReload
		// runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null); // Init needs to reloadAppConfig
		}
		checkReload(attr, request);
		// A configuration error stops the request with HTTP 500 before any query is built.
		if (_appConfig.errorMsg != null) {
			response.sendError(
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN
					&& _appConfig.ajaxitems == 0) {
				return;
			}

			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// isimport=y forces the first-time path, so the stored statement is rebuilt and userAction
		// is reset to 0.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		boolean authorized = true;
		// Any answer other than "OK" is shown as the page message, and the query is skipped below,
		// but the page is still rendered.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) { // missing security
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);

		}
		boolean hasError = false;
		SqlStatement stmt = null;
		SqlStatement stmtInput = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// Here stmt and stmtInput are the same object, so the changeForUrl edits also land in the
		// statement stored in the session. The sort defaults to the first key field, which
		// appFields defines as RETRN ascending.
		if (attr.isFirstTime) {
			stmt = getInitSql(attr);
			stmtInput = stmt;
			sqlbuilder.changeForUrl(appfields, stmtInput,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, stmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// The stored statement is cloned so that posted criteria change only this request's
			// copy, unless it is explicitly stored again below.
			stmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			stmtInput = (SqlStatement) stmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, stmtInput, ajaxFld,
					_appConfig.caseSensitive);
			// With no posted input, no link value, no extra SQL, and no stored order-by (or an
			// action parameter of 0), the search falls back to the initial SQL. That SQL becomes
			// the stored statement.
			if (stmtInput.hasInput == false && attr.getSlnk() == 0
					&& stmtInput.extSql == null
					&& (stmtInput.storedForOrderby == false || getAction(
							request, 99) == 0)) {
				// no input after changeForPost(): set back to init sql
				stmtInput = getInitSql(attr);
				if (getAction(request, 99) == 0)
					attr.setCur_sort_col("");
				session.setAttribute(_sessionKeyForStmt, stmtInput);
			}

			// A validation failure shows the first error field's message and later stops the query
			// from running.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}

			// On reorder=Y the order-by is rebuilt from the clicked column and the previous sort,
			// the page goes back to 1, and the statement is stored so later pages keep the new
			// order.
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				String lastSortType = sqlbuilder.changeOrderby(appfields,
						stmtInput, attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, stmtInput);
			}
		}

		setSystemValues(request, appfields, stmtInput);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		// Stays as the stored statement's SQL when the query is skipped; after a run it is
		// replaced by the SQL that was actually executed.
		String dspsql = stmt.sqlstmt;
		if (!hasError && authorized) {
			CheckSecureBy(request, stmtInput, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, stmtInput, attr);

			records = queryobj.getListResult();

			String runError = queryobj.getError();
			// A query error takes the message slot, so "record-does-not-exist" is only shown for
			// an error-free empty result.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else {
				if (records.size() == 0) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				}
			}
			dspsql = queryobj.getSql().sqlstmt;
		}

		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);

		// Only dropdown string requests get this far; their rows go back as a plain string instead
		// of a page.
		if (Constants.stringRequest(attr.requestType)) {

			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		// row0 and row give the template the first and last record; with no rows they are blank
		// Field objects, so the template never receives null.
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();

		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);

		pageDataMap.put("page", attr);
		setVariables(request, response, pageDataMap, appfields, attr,
				stmtInput);
		setDebugData(dspsql, attr, request);
		PageMaker pageMaker = new PageMaker();

		// A non-blank page name from the request replaces the default skeleton.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A message counts as a failure only when nothing was written; if there is output, that
		// output is still sent.
		if (msg != null && writer.toString().length() == 0) {// has error exceptions
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

    @Override
	public void initApplicationAttributes() {
		// The DbQuery is built with Mapper, so every query result row becomes a Field.
		_appName = "I00027";
		_appNumber = 27;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}

	// 2. apply parameter requests
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		// appFields builds new AppField objects on each call, so values set here do not carry over
		// between requests.
		List appfields = attr.appFields();

		// get req param values
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
		attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Each field's value is replaced by its request parameter, or by null when the
			// parameter is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	// 3. calculate values. eg, for CalcUtil class
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		new CalcUtil();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	// 3.5 set corresponding values to sql statement object. for CalcSystemValue
	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// 4. format number columns to result list for display
	void formatResult(List rows, List appfields) {
		// The display strings come from the raw _o values, formatted according to the field list.
		// RETRN, for example, carries the edit pattern "####" in appFields.
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
		}
	}

	// 5.5 set return data for UI ajax item
	void setReturnData(List rows, PageAttr attr) {
		// Does nothing unless return data was requested. The same ReturnDataField objects are
		// refilled for every row, so arrayData() has to be captured per row before the next row
		// overwrites them.
		if (!attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Matching is exact and case-sensitive against the formatted getters. An unknown name logs a
	 * line and yields "", and a null name throws NullPointerException.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RETRN"))
			return row.getRETRN();
		if (name.equals("RETDS"))
			return row.getRETDS();
		if (name.equals("RPTNAM"))
			return row.getRPTNAM();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	// 6. set dropdown values for list and desc. for RequestType=1
	List dropdownColumn(List rows, List appfields) {
		// Builds one [value, description] pair per row from the configured column names, copying
		// whichever side is present into the missing one. For example, with listValue "RETRN" and
		// listDesc null, both entries hold the formatted RETRN. When both entries are still null,
		// the pair falls back to RETDS and RPTNAM.
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null) {
				arr[0] = Utils
						.fldValue(fieldValue(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils
						.fldValue(fieldValue(_appConfig.listDesc, row));
			}
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
				continue;
			}
			if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
				continue;
			}
			if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
				continue;
			}
			if (arr[0] == null && arr[1] == null) {
				// test value list fields
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
					continue;
				}
				if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
					continue;
				}
				if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
					continue;
				}
				arr[0] = row.getRETDS();
				arr[1] = row.getRPTNAM();
			}
			cols.add(arr);
		}
		return cols;
	}

	// 7. Queryobj - SQL mapper to populate rows.
	static class Mapper extends ResultMapper {

		@Override
		public Object mapRow(ResultSet rs, int index)
				throws SQLException {
			Field row = new Field();
			// Column positions 1 to 3 must match the select order of the statement. A null key
			// becomes 0, so formatting never receives null.
			row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
			row.setRETDS_o(rs.getString(2));
			row.setRPTNAM_o(rs.getString(3));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}

	}

	// FileBean - result per row. Populated from sql using Mapper
	// Display/edit data members for each entity attribute.
	public static class Field {
		/**
		 * Names without a suffix hold display strings, and the _o names hold raw database values.
		 * The blank and zero defaults let placeholder rows render as empty.
		 */
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RETDS = "";
		private String RETDS_o = "";
		private String RPTNAM = "";
		private String RPTNAM_o = "";

		/**
		 * Stays "[]" for every row when setReturnData finds no return data requested.
		 */
		private String rtndata = "[]"; // for AJAX lookup: retrieve data

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String value) {
			this.RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}

		public String getRPTNAM() {
			return RPTNAM;
		}

		public void setRPTNAM(String value) {
			this.RPTNAM = value;
		}

		public String getRPTNAM_o() {
			return RPTNAM_o;
		}

		public void setRPTNAM_o(String value) {
			this.RPTNAM_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		// for AJAX lookup: retrieve data
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}

	// Page attributes and field definitions for this retrieval
	public static class Page extends PageAttr {
		/**
		 * The rule and value strings for the advanced search on each column default to "",
		 * matching what applyRequestsToAppfields sets when a parameter is missing.
		 */
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_RPTNAM = "";
		private String val_RPTNAM = "";

		/**
		 * Sets the table and join settings during construction, before any statement is built from
		 * this object.
		 */
		public Page() {
			setFiles(); // for sql stmt
		}

		/**
		 * Passes each column's rule and value pair, by column name, to setSearchValue on the given
		 * field list.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
		}

		// for AdvSrch
		public String getRls_RETRN() {
			return rls_RETRN;
		}

		public void setRls_RETRN(String rls) {
			rls_RETRN = rls;
		}

		public String getVal_RETRN() {
			return val_RETRN;
		}

		public void setVal_RETRN(String val) {
			val_RETRN = val;
		}

		public String getRls_RETDS() {
			return rls_RETDS;
		}

		public void setRls_RETDS(String rls) {
			rls_RETDS = rls;
		}

		public String getVal_RETDS() {
			return val_RETDS;
		}

		public void setVal_RETDS(String val) {
			val_RETDS = val;
		}

		public String getRls_RPTNAM() {
			return rls_RPTNAM;
		}

		public void setRls_RPTNAM(String rls) {
			rls_RPTNAM = rls;
		}

		public String getVal_RPTNAM() {
			return val_RPTNAM;
		}

		public void setVal_RPTNAM(String val) {
			val_RPTNAM = val;
		}

		// appfields for entity attributes
		public List appFields() {
			// The order of the fields added here is the field order. RETRN is the only key and
			// sorts ascending, which is what doGet uses as the default sort. addLogicals appends
			// its fields after these three.
			AppField fld = null;
			List fields = new ArrayList();

			// key field
			fld = new AppField("RETRN", 5, "00", "O", " ", " ", 1, "",
					"Retrieval #", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "",
					"Retrieval Desc", "");
			fields.add(fld);
			fld = new AppField("RPTNAM", 10, "  ", "B", " ", " ", 1, "",
					"Ret RPG Name", "");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			// The main table, with alias T01, goes at index 0 of sqlFiles. Join files would follow
			// from index 1, but here there are none, no logicals and no extra where clauses.
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList();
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
	}// Page
}
