/*
 * Serves a paged, searchable listing of two columns, OBJRSQ (a number) and OBJNAM (text), read
 * from one table. doGet copies request parameters into field definitions and a Page object, checks
 * reload, string-request and security conditions, then builds or restores an SQL statement kept in
 * the session. It runs that statement through a DbQuery whose Mapper yields Field rows, formats
 * and decorates the rows, and renders them through PageMaker. The session statement is the shared
 * state between requests: a first visit stores the initial SQL, and later posts work on a clone,
 * so posted filters never alter the stored base.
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

/**
 * Relies on RetrievalServlet for _appConfig, _skeleton, _sessionKeyForStmt, _formEditor and the
 * request helpers called below.
 */
public class I70071s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I70071s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		this.log.info("=====> " + this._library + "/" + this._appName
				+ " starts...");

		// The Page constructor calls setFiles, so the file list is ready before any SQL is built
		// from attr.
		Page attr = new Page();
		List appfields;
		// The field list is built fresh per request, and each field's value is the posted
		// parameter or null when absent.
		appfields = applyRequestsToAppfields(request, response, attr);

		// A non-null result means a retrieval skeleton has already been written to the response,
		// so nothing more may be sent.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) { // retrieval skeleton is returned.
			return;
		}

		HttpSession session = request.getSession();
		// A new session has no stored statement, so it must take the first-time branch; the else
		// branch would otherwise clone a statement that was never stored.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init=1 clears PageMaker's state and reloads the application config before the reload
		// check.
		if (attr.init == 1) {

			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);
		if (this._appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
					+ this._appConfig.errorMsg);
			return;
		}

		// A dropdown request that is not cut short here goes on through the query and is answered
		// near the end with a dropdown string instead of a page.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && this._appConfig.ajaxitems == 0) {
				return;
			}
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y forces the first-time path, so the stored statement is rebuilt from the
		// initial SQL.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		String appSec = appSec(request, this._library, this._appName);
		// Any answer other than "OK" is shown as the message; the page still renders, but the
		// query is skipped.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory
				.instance(this._appConfig.dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// Here both names point to one object, so changeForUrl also changes the statement
			// saved in the session.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					this._appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(this._sessionKeyForStmt, sqlstmt);
			// The default sort comes from the first key field; appFields sets a key, ascending,
			// only on OBJRSQ.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session
					.getAttribute(this._sessionKeyForStmt);
			// Cloning keeps posted criteria out of the session copy, so each post starts again
			// from the stored base.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					this._appConfig.caseSensitive);
			// A post with no input, no link, no external SQL, and either no stored order-by or
			// action 99 equal to 0, falls back to the initial SQL and stores it as the new base.
			if (!sqlstmtCopy.hasInput
					&& (attr.getSlnk() == 0)
					&& (sqlstmtCopy.extSql == null)
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0)
					attr.setCur_sort_col("");
				session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
			}
			hasError = this._formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
			// The new sort type is returned by changeOrderby, the page is reset to 1, and the
			// reordered statement is stored so later pages keep that order.
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				String lastSortType = sqlbuilder.changeOrderby(appfields,
						sqlstmtCopy, attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
			}
		}
		setSelectedForAdvSearch(appfields, attr);
		
		setGreyNames(appfields, attr);

		List<Field> records = new ArrayList<Field>();
		// The stored statement text is shown by default; after a query runs, the SQL actually
		// executed replaces it.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A query error message wins over the empty-result message.
			if ((runError != null) && (runError.trim().length() > 0)) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			dspsql = queryobj.getSql().sqlstmt;
		}

		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);

		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		// An empty result still gives the template row0 and row, as a blank Field with "" strings
		// and zero.
		Field f0 = rows > 0 ? records.get(0) : new Field();
		Field fl = rows > 0 ? records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);

		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = this._skeleton;
		// A non-blank page name from the request replaces the configured skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, this._library,
				userSkeleton, getClass(), writer, path, attr.getPreview());
		// Only a message with no output at all becomes a 500; output written alongside a message
		// is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(),
				attr.getDebug());
		cleanup(request, response);
		this.log.info("  -----> " + this._library + "/" + this._appName
				+ " ends.");
	}

	/**
	 * Sets the identity used in logs, config and skeleton lookup, and a query that maps rows with
	 * Mapper.
	 */
	public void initApplicationAttributes() {

		this._appName = "I70071";
		this._appNumber = 70071;
		this._library = "GARTANIA";
		this._query = new DbQuery(new Mapper());
	}

	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		attr.setRls_OBJRSQ(getRequestParam(req, "rls_OBJRSQ", ""));
		attr.setVal_OBJRSQ(getRequestParam(req, "val_OBJRSQ", ""));
		attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));
		attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));
		// Must follow the four setters, or the search would use the empty defaults instead of the
		// posted rls_/val_ values.
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new CalcUtil();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/**
	 * Writes display strings from the raw _o values using each field's definition; the raw values
	 * stay on the row for later use.
	 */
	void formatResult(List rows, List appfields) {
		IFormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setOBJRSQ(fmt.format(row.getOBJRSQ_o(), "OBJRSQ", appfields));
			row.setOBJNAM(fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields));
		}
	}

	/**
	 * Nothing is done unless return data is requested. The ReturnDataField objects are shared
	 * across rows, so arrayData must be read in the same pass that filled them.
	 */
	void setReturnData(List rows, PageAttr attr) {

		if (!attr.returnData.needReturnData())
			return;

		List returnFlds = attr.returnData.getReturnData();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; ++i) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}

			row.setRtndata(attr.returnData.arrayData());
		}

	}

	/**
	 * Returns the formatted display value, so formatResult must run first; an unknown name is
	 * logged and yields "".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("OBJRSQ")) {
			return row.getOBJRSQ();
		}
		if (name.equals("OBJNAM")) {
			return row.getOBJNAM();
		}
		this.log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Each array starts with both entries null, so the last branch is the one taken, and each row
	 * yields {formatted OBJRSQ, OBJNAM}.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();

			if (arr[0] != null && arr[1] != null) {
				cols.add(arr); // keep both.
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1]; // missing code takes the description
				cols.add(arr);
			} else if (arr[1] == null && arr[0] != null) {
				arr[1] = arr[0]; // missing description takes the code
				cols.add(arr);
			} else {
				arr[0] = row.getOBJRSQ();
				arr[1] = row.getOBJNAM();
				cols.add(arr);
			}
		}
		return cols;
	}

	/**
	 * Column 1 is read as a BigDecimal, with null turned into 0, and column 2 as a string,
	 * matching the order of the fields in appFields.
	 */
	static class Mapper extends ResultMapper {

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setOBJRSQ_o(checkNull(rs.getBigDecimal(1)));
			row.setOBJNAM_o(rs.getString(2));
			return row;
		}

		BigDecimal checkNull(BigDecimal value) {
			return value == null ? new BigDecimal(0) : value;
		}

	}

	/**
	 * One result row: the _o members hold the values as read, the plain members hold display
	 * strings, and rtndata holds the return-data array text, "[]" until setReturnData runs.
	 */
	public static class Field {

		private String OBJRSQ = "";
		private BigDecimal OBJRSQ_o = new BigDecimal(0);
		private String OBJNAM = "";
		private String OBJNAM_o = "";
		private String rtndata = "[]";

		public String getOBJRSQ() {
			return this.OBJRSQ;
		}

		public void setOBJRSQ(String value) {
			this.OBJRSQ = value;
		}

		public BigDecimal getOBJRSQ_o() {
			return this.OBJRSQ_o;
		}

		public void setOBJRSQ_o(BigDecimal value) {
			this.OBJRSQ_o = value;
		}

		public String getOBJNAM() {
			return this.OBJNAM;
		}

		public void setOBJNAM(String value) {
			this.OBJNAM = value;
		}

		public String getOBJNAM_o() {
			return this.OBJNAM_o;
		}

		public void setOBJNAM_o(String value) {
			this.OBJNAM_o = value;
		}

		public String getRtndata() {
			return this.rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

	}

	// ===========================================================
	// "AppAttr for retrieval application
	// ===========================================================
	public static class Page extends PageAttr {

		// advance search values and selections.
     	private String rls_OBJRSQ = "";
		/**
		 * Search rule and value pairs per column, filled from rls_/val_ request parameters before
		 * setAdvSearchValues uses them.
		 */
		private String val_OBJRSQ = "";
		private String rls_OBJNAM = "";
		private String val_OBJNAM = "";

		public Page() {
			setFiles();
		}

		// advance search values and selection sysnames setter/getter. 
		public void setAdvSearchValues(List fields) {
 			// Passes each column's rule and value to setSearchValue for the field of that name.
 			setSearchValue(fields, "OBJRSQ", this.rls_OBJRSQ, this.val_OBJRSQ);
			setSearchValue(fields, "OBJNAM", this.rls_OBJNAM, this.val_OBJNAM);
			return;
		}

		public String getRls_OBJRSQ() {
			return this.rls_OBJRSQ;
		}

		public void setRls_OBJRSQ(String rls) {
			this.rls_OBJRSQ = rls;
		}

		public String getVal_OBJRSQ() {
			return this.val_OBJRSQ;
		}

		public void setVal_OBJRSQ(String val) {
			this.val_OBJRSQ = val;
		}

		public String getRls_OBJNAM() {
			return this.rls_OBJNAM;
		}

		public void setRls_OBJNAM(String rls) {
			this.rls_OBJNAM = rls;
		}

		public String getVal_OBJNAM() {
			return this.val_OBJNAM;
		}

		public void setVal_OBJNAM(String val) {
			this.val_OBJNAM = val;
		}

		/**
		 * Returns a new list on each call, so values written into one request's fields stay out of
		 * another's.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("OBJRSQ", 5, "00", "B", " ", " ", 1, "",
					"Resequence number", "####");
			// The only key field, which supplies the default first-time sort.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("OBJNAM", 10, "  ", "B", " ", " ", 1, "",
					"Object name", "");
			fields.add(fld);

			addLogicals(fields);
			return fields;

		}

		/**
		 * Fills the query description inherited from PageAttr: the main file with alias T01 at
		 * index 0, then any join files in order.
		 */
		void setFiles() {
			// main file
			String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";

			// join files
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null; 
			String sqlJoinType = null;

			// logicals
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};

			// build results
			String[][] sqlWhere = null;
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);
			// sqlJoinFile is null here, so sqlFiles holds just the main file, and joins and where
			// clauses stay null.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; ++i) {
					this.sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType; 
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	}

}
