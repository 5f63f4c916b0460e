/*
 * Serves a paged retrieval list of user IDs from the table named in setFiles, rendered through a
 * page skeleton, or returned as a dropdown string for string requests. doGet copies request
 * parameters into a per-request Page and its field list, then picks or rebuilds the SQL statement
 * kept in the session. It runs that statement through runQuery, formats the rows, attaches return
 * data and hands a data map to PageMaker. The session statement is shared state across requests: a
 * first visit stores a fresh one, and later posts work from it and may replace it. Mapper turns
 * each result row into a Field, whose _o properties hold raw values and whose plain properties
 * hold display values.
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

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00034s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(I00034s.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A fresh Page for each request; its constructor fills the table list through setFiles
		// before any field or SQL work is done.
		Page attr = new Page();

		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result from getRequests ends the request here, without any page output from
		// this method.
		String requestMsg = getRequests(request, response, attr);
		if (requestMsg != null)
			return;

		HttpSession session = request.getSession();
		if (session.isNew())
			attr.isFirstTime = true;
		// An init value of 1 clears the PageMaker state and reloads the application configuration
		// before checkReload looks at it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// AJAX dropdown requests stop when ajaxitems is 0, and other non-dropdown string requests
		// go to doStringRequest. Dropdown requests fall through, run the query and leave later
		// with a string reply.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN
					&& _appConfig.ajaxitems == 0)
				return;
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		// An isimport value of "y" forces the first-time path with userAction 0, so the statement
		// is rebuilt and paging starts at page 1.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		// An unauthorized request still renders a page carrying the security message, but the
		// query is skipped and the record list stays empty.
		boolean authorized = true;
		String appSec = this.appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On a first visit sqlstmtCopy is the same object as sqlstmt, so the URL conditions added
		// by changeForUrl are also in the statement stored in the session. The default sort is the
		// first key field, which is USERID ascending as set in appFields.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Later posts apply the posted input to the result of clone() rather than to the
			// session object itself.
			sqlstmt = ((SqlStatement) session.getAttribute(_sessionKeyForStmt));
			sqlstmtCopy = ((SqlStatement) sqlstmt.clone());
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					_appConfig.caseSensitive);
			// A post with no input, no slnk and no extSql falls back to the initial statement,
			// unless the statement was stored for an order by and action 99 is nonzero. When
			// action 99 is 0, the current sort column is cleared as well.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0)
					attr.setCur_sort_col("");
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// On a field edit error, the first failing field's message is shown, the paging
			// buttons are disabled and the query is skipped.
			hasError = this._formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
			// A reorder of "Y" makes the clicked column the sort column, takes the sort type that
			// changeOrderby returns, restarts at page 1 and stores the reordered statement.
			if ((attr.reorder != null) && (attr.reorder.equals("Y"))) {
				String lastSortType = sqlbuilder.changeOrderby(appfields,
						sqlstmtCopy, attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		// Starts as the stored statement's text and is replaced by the executed SQL only when the
		// query actually runs.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			String ordby = sqlstmtCopy.orderby;
			// This turns the sort into grouping on the same columns. For example, "ORDER BY
			// T01.USERID ASC" becomes "GROUP BY T01.USERID ". "ASC" and "DESC" are stripped.
			String group = StringUtils.replace(ordby, "ORDER BY", "GROUP BY");
			group = StringUtils.replace(group, "ASC", "");
			group = StringUtils.replace(group, "DESC", "");
			sqlstmtCopy.groupby = group;
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A query error takes precedence over the empty-result message.
			if ((runError != null) && (runError.trim().length() > 0)) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		// Formatting must come before setReturnData, because return data reads the display values
		// that formatResult fills in from the raw _o values.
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
		// row0 and row expose the first and last record to the template; with no records both are
		// blank Fields, so template lookups still resolve.
		Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
		Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", firstRow);
		pageDataMap.put("row", lastRow);

		pageDataMap.put("page", attr);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton.
		if ((attr.getPageName() != null)
				&& (attr.getPageName().trim().length() > 0))
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				getClass(), writer, path, attr.getPreview());
		// A PageMaker message becomes a 500 error only when nothing was written; otherwise the
		// partial page is still sent.
		if ((msg != null) && (writer.toString().length() == 0)) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response,
				getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	@Override
	protected void runQuery(QueryObj queryobj, SqlStatement sql, PageAttr attr) {
		// Works out the first row to fetch from userAction. For example, with 20 rows per page,
		// next from page 2 gives firstResult 41 and page 3, and previous from page 3 gives page 2
		// and firstResult 21. Last with 45 total rows gives 45 % 20 = 5, so page 45 / 20 + 1 = 3
		// and firstResult 41. Only a first-time or unknown action counts rows again; the other
		// actions keep the earlier total.
		boolean doCount = true;
		int firstResult = 1;
		// The first two button flags are the previous-side ones and the last two are the next-side
		// ones, with 1 meaning disabled; the flags set here are the defaults until the query
		// result is known.
		setImageButtons(attr, 1, 1, 0, 0);
		// userAction: 0 = first time, 1 = next page, 2 = previous page, 5 = last page
		if (attr.userAction == 0) {
			attr.setPageNum(1);
		} else if (attr.userAction == 1) {
			firstResult = attr.getPageNum() * attr.getMax_rows() + 1;
			attr.setPageNum(attr.getPageNum() + 1);
			doCount = false;
		} else if (attr.userAction == 2) {
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
			doCount = false;
		} else if (attr.userAction == 5) {
			attr.setPageNum(1);
			firstResult = attr.getTotal_rows();
			if (attr.getTotal_rows() > attr.getMax_rows()) {
				int remain = attr.getTotal_rows() % attr.getMax_rows();
				int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
				attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
				firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
			}
			doCount = false;
		}
		attr.setFirstResult(firstResult);

		queryDB(queryobj, sql, attr, null);

		// The next-side buttons depend on whether queryDB found more rows. The previous-side
		// buttons are enabled on pages reached by next or last, and after previous only while the
		// page number is above 1.
		if (attr.userAction == 0) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 1, 1, disNext, disNext);
		} else if (attr.userAction == 1) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 0, 0, disNext, disNext);
		} else if (attr.userAction == 2) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			int disPrev = attr.getPageNum() == 1 ? 1 : 0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		} else if (attr.userAction == 5) {
			setImageButtons(attr, 0, 0, 1, 1);
		}
		// The count query wraps the select list, e.g. "SELECT T01.USERID" becomes "SELECT
		// COUNT(DISTINCT(T01.USERID)) " followed by sql.from. The elapsed time is kept in
		// timeCounter.
		if ((doCount) && (_appConfig.remove_counter == 1)) {
			long startTime = System.currentTimeMillis();
			String countSql = SqlBuilderFactory.instance(_appConfig.dbtype)
					.counterSql(queryobj.getSql());
			String countQuery = sql.select;
			countQuery = StringUtils.replace(countQuery, "SELECT ",
					"SELECT COUNT(DISTINCT(");
			countQuery = countQuery + ")) " + sql.from;
			countSql = countQuery;
			int count = this._query.recordCount(queryobj, countSql);
			attr.timeCounter = (System.currentTimeMillis() - startTime);
			attr.setTotal_rows(count);
			log.info("runquery() - total records: " + count);
		}
		// Totals above go_lastpage reset the button flags, with 99 passed as the last flag.
		if ((attr.getTotal_rows() > _appConfig.go_lastpage)
				&& (_appConfig.remove_counter == 1)) {
			setImageButtons(attr, 0, 0, 0, 99);
		}
		// Page count rounds up, e.g. 45 rows at 20 per page gives 3 and 40 rows gives 2; max_rows
		// must be nonzero here.
		int remain = attr.getTotal_rows() % attr.getMax_rows();
		int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
		attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);
		// An error-free empty result with a locale longer than one character gets a localized
		// not-found text as its error, so doGet shows that text instead of the
		// record-does-not-exist key.
		if (((queryobj.getError() == null) || (queryobj.getError().length() == 0))
				&& (queryobj.getListResult().size() == 0)) {
			if ((attr.getLocale() != null)
					&& (attr.getLocale().trim().length() > 1)) {
				String msgkey = "record-does-not-exist";
				String error = attr.localeMsg.appMsg(msgkey,
						"This record does not exist.", attr.getLocale(), "");
				queryobj.setError(error);
			}
		}
	}

	public void initApplicationAttributes() {
		this._appName = "I00034";
		this._appNumber = 34;
		this._library = "GARTANIA";
		// DbQuery uses Mapper to turn each result row into a Field.
		this._query = new DbQuery(new Mapper());
	}

	/**
	 * The rls_ and val_ parameters default to "" and must be set before setAdvSearchValues, which
	 * reads them. Each field's value is then the request parameter of the same name, or null when
	 * it is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
		attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));

		attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
		attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));

		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calc = new CalcUtil();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		// Writes computed system values into the statement copy before CheckSecureBy and the query
		// run.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Only USERID is formatted; USERROLE keeps whatever the Field already holds.
	 */
	void formatResult(List rows, List appfields) {
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setUSERID(fmt.format(row.getUSERID_o(), "USERID", appfields));
		}
	}

	/**
	 * The same ReturnDataField objects are refilled for every row, so arrayData is read for each
	 * row before the next row overwrites the values.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int fieldCount = returnFlds.size();
			for (int i = 0; i < fieldCount; i++) {
				ReturnDataField returnField = (ReturnDataField) returnFlds
						.get(i);
				returnField.setValue(fieldValue(returnField.getSafieldName(),
						row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Unknown names give an empty string and a log line rather than an error.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("USERROLE"))
			return row.getUSERROLE();
		if (name.equals("USERID"))
			return row.getUSERID();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Builds one value/description pair per row from the configured listValue and listDesc fields.
	 * When only one side is present, it fills both sides of the pair.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			if ((arr[0] != null) && (arr[1] != null)) {
				cols.add(arr);
			} else if ((arr[0] == null) && (arr[1] != null)) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if ((arr[0] != null) && (arr[1] == null)) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if ((arr[0] == null) && (arr[1] == null)) {
				if ((arr[0] != null) && (arr[1] != null)) {
					cols.add(arr);
				} else if ((arr[0] == null) && (arr[1] != null)) {
					arr[0] = arr[1];
					cols.add(arr);
				} else if ((arr[0] != null) && (arr[1] == null)) {
					arr[1] = arr[0];
					cols.add(arr);
				} else {
					arr[0] = row.getUSERROLE();
					arr[1] = row.getUSERID();
					cols.add(arr);
				}
			}
		}
		return cols;
	}

	/**
	 * Holds the advanced-search rule and value for USERROLE and USERID along with the inherited
	 * paging, sorting and table settings.
	 */
	public static class Page extends PageAttr {
		private String rls_USERROLE = "";
		private String val_USERROLE = "";

		private String rls_USERID = "";
		private String val_USERID = "";

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "USERROLE", this.rls_USERROLE,
					this.val_USERROLE);
			setSearchValue(fields, "USERID", this.rls_USERID, this.val_USERID);
		}

		public String getRls_USERROLE() {
			return this.rls_USERROLE;
		}

		public void setRls_USERROLE(String rls) {
			this.rls_USERROLE = rls;
		}

		public String getVal_USERROLE() {
			return this.val_USERROLE;
		}

		public void setVal_USERROLE(String val) {
			this.val_USERROLE = val;
		}

		public String getRls_USERID() {
			return this.rls_USERID;
		}

		public void setRls_USERID(String rls) {
			this.rls_USERID = rls;
		}

		public String getVal_USERID() {
			return this.val_USERID;
		}

		public void setVal_USERID(String val) {
			this.val_USERID = val;
		}

		/**
		 * Returns one USERID field with key 1 ascending, which doGet's first-key lookup uses as
		 * the default sort; addLogicals may append further fields.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("USERID", 50, "  ", "B", " ", " ", 1, "",
					"User", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		/**
		 * One table with alias T01 and no joins, so sqlFiles holds a single entry, and the where,
		 * logical and join settings are empty or null.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.MRCSEC1 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = (String[][])null;
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					this.sqlFiles.add(i + 1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			row.setUSERID_o(rs.getString(1));

			return row;
		}

		/**
		 * Maps a null BigDecimal to zero and passes other values through unchanged.
		 */
		BigDecimal checkNull(BigDecimal value) {
			return value == null ? new BigDecimal(0) : value;
		}
	}

	/**
	 * A single result row where the _o properties hold raw database values and the plain ones hold
	 * display values. rtndata starts as "[]" until setReturnData replaces it.
	 */
	public static class Field {
		private String USERROLE = "";
		private String USERROLE_o = "";

		private String USERID = "";
		private String USERID_o = "";
		private String rtndata = "[]";

		public String getUSERROLE() {
			return this.USERROLE;
		}

		public void setUSERROLE(String value) {
			this.USERROLE = value;
		}

		public String getUSERROLE_o() {
			return this.USERROLE_o;
		}

		public void setUSERROLE_o(String value) {
			this.USERROLE_o = value;
		}

		public String getUSERID() {
			return this.USERID;
		}

		public void setUSERID(String value) {
			this.USERID = value;
		}

		public String getUSERID_o() {
			return this.USERID_o;
		}

		public void setUSERID_o(String value) {
			this.USERID_o = value;
		}

		public String getRtndata() {
			return this.rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
}
