/*
 * Serves a list screen over one numeric column, RETRN, read from table FENNELIN40. doGet builds
 * the field list from request parameters and takes the SQL statement either fresh or from the
 * session. It then applies posted criteria and sort order, runs the query through Mapper (which
 * turns each result row into a Field), and formats the rows, attaches return data and renders a
 * page template. String requests other than dropdowns are handed to doStringRequest early;
 * dropdown requests run the query and get a plain list instead of a page. Between calls the
 * session keeps the base statement under _sessionKeyForStmt, which a first-time request stores and
 * later posts clone.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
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
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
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

//**************************************************************************
//
//  I00012s - retrieval list for I00012
//
//  App config  :loadAppConfig(null, null)
//  List screen :doStringRequest
//  Retrieval   :doGet
//  Files       : FENNELIN40
//
//**************************************************************************
//
public class I00012s extends RetrievalServlet {

	//{1 Class variables
	/*
	 *{2 Log
	 */
	private Logger log = LogManager.getLogger(I00012s.class);
	//}2
	//}1

	//{1 Servlet methods

	//{2 doGet
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		//{3 variables
		Page attr = new Page();
		// Fields are built fresh on every request from Page.appFields and filled from request
		// parameters, so no field value carries over from an earlier call.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, before any session or query
		// work.
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();

		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
		// Any nonzero result from runUserDefinedView stops processing here, so no page is produced
		// by this method.
		int redirected = myView.runUserDefinedView(session);

		if (redirected != 0) {
			return;
		}

		// A new session has no stored statement yet, so it must take the first-time branch below;
		// the else branch reads the statement from the session and clones it.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// init of 1 resets PageMaker and reloads the application config before the config error
		// check below reads it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		//reset for reload option
		//
		checkReload(attr, request);

		//{3 Error encountered in initialization
		//
		if (_appConfig.errorMsg != null) {

			// A config load error is returned as HTTP 500 with its message, and no page is built.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);

			return;

		}
		//}3

		//{3 string requests: non-dropdown requests are answered by doStringRequest
		if (Constants.stringRequest(attr.requestType)) {

			// An AJAX dropdown request gets no answer at all when the config has zero ajaxitems.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}

			// Dropdown requests skip this branch, run the query below and are answered at the
			// string-request return after formatting.
			if (!Constants.dropdownRequest(attr.requestType)) {

				doStringRequest(request, response, attr, appfields);

				return;


			}

			/*
			 * dropdown request: continue to load the data
			 */
		}
		//}3

		//{3 import use
		//
		String isImport = getRequestParam(request, "isimport", null);

		// isimport=y forces the first-time path with userAction 0, so the initial SQL is rebuilt
		// and stored again.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		//}3

		//{3 authorization
		//
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);

		// Any result other than "OK" keeps authorized false, so the query is skipped, records stay
		// empty and only the message is shown.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);

			setImageButtons(attr, 1, 1, 1, 1);
		}
		//}3

		//{3 check, apply input and load data
		//
		boolean hasError = false;

		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// Here the copy is the same object as sqlstmt, not a clone as in the else branch, so
			// the session holds the very instance that changeForUrl is given.
			sqlstmtCopy = sqlstmt;

			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());

			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			// The default sort is the first key field, which is RETRN with ascending order from
			// its setKey call in appFields.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Cloning lets posted criteria change only this request's copy while the session
			// statement stays the base for later posts.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;

			sqlbuilder.changeForPost(appfields, sqlstmtCopy,
					ajaxFld, _appConfig.caseSensitive);

			// With no input, no slnk, no extSql and either no stored order-by or action 99 equal
			// to 0, the copy is replaced by fresh initial SQL, which is also stored.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
					(!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);

				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			hasError = _formEditor.check(appfields);

			// check returns true on an edit error; the first failing field's message is shown and
			// the query below is skipped.
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));

				setImageButtons(attr, 1, 1, 1, 1);

			}
		}
		//}3

		//{3 reorder
		//
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby returns the resulting sort type, which becomes the page's; the
			// reordered statement is saved so later requests keep the new order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		//}3

		//{3 set system values and advanced select
		//
		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);

		setGreyNames(appfields, attr);
		//}3

		//{3 query
		//
		List records = new ArrayList();
		// dspsql starts as the stored statement text and is replaced by the executed SQL only when
		// the query runs; it feeds setDebugData.
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && authorized) {

			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();

			String runError = queryobj.getError();

			// A query error takes priority over the "record-does-not-exist" message for an empty
			// result.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		//}3

		//{3 do (derived) calculation
		//
		doCalculation(request, records, appfields);
		//}3

		//{3 format output
		//
		formatResult(records, appfields);
		//}3

		//{3 setting to return data
		//
		setReturnData(records, attr);
		//}3

		//{3 String request return from here
		//
		if (Constants.stringRequest(attr.requestType)) {
			// Each row becomes a value/description pair, which dropdownList turns into the string
			// sent back instead of a page.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);

			return;
		}
		//}3

		//{3 setting data to the pagemaker
		//
		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		// With no rows, blank Field objects stand in, so the template's row0 (first row) and row
		// (last row) still resolve, to "" and 0.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);

		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		setDebugData(dspsql, attr, request);
		//}3

		//{3 make page
		//
		PageMaker pageMaker = new PageMaker();

		String userSkeleton = _skeleton;

		// A non-blank page name held in attr overrides the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
				writer, path, attr.getPreview());

		// A render message causes HTTP 500 only when nothing was written; if output exists, the
		// page is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

		cleanup(request, response);
		//}3

		//{3 end points

		log.info("  -----> " + _library + "/" + _appName + " ends.");

		//}3

	}
	//}2

	//{2 initApplicationAttributes
	/**
	 *	Sets the application name, number, library and query.
	 */
	public void initApplicationAttributes() {

		_appName = "I00012";
		_appNumber = 12;

		_library = "GARTANIA";

		// Mapper turns each result row into a Field, so query results arrive as a List of Field.
		_query = new DbQuery(new Mapper());
	}
	//}2

	//{2 applyRequestsToAppfields
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
								  Page attr) {

		List appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);

		// rls_RETRN and val_RETRN must be set before setAdvSearchValues, which passes them to
		// setSearchValue.
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));

		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));


		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// A parameter missing from the request leaves the field value null.
			fld.value = getRequestParam(req, fld.name, null);

		}    //end while

		return appfields;
	}

	//}2

	//{2 doCalculation
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";

		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}
	//}2

	//{2 setSystemValues
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

		CalcUtil calcutil = new CalcUtil();
		String val = "";

		// Calculated system values are written into the statement copy passed in, not into the one
		// stored in the session.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	//}2

	//{2 formatResult
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			// The display string RETRN is produced from the numeric RETRN_o, given the field name
			// and the field list.
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		}
	}
	//}2

	//{2 setting return data for the page
	void setReturnData(List rows, PageAttr attr) {

		// With no return data requested, each row keeps rtndata as "[]".
		if (!attr.returnData.needReturnData()) {
			return;
		}
		List returnFlds = attr.returnData.getReturnData();

		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			// The same ReturnDataField objects are refilled for each row, so arrayData must be
			// read inside the loop before the next row overwrites them.
			int n = returnFlds.size();

			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	//}2

	//{2 getFieldValue
	String fieldValue(String name, Field row) {
		// Only RETRN resolves; any other name is logged and yields "".
		if (name.equals("RETRN")) {
			return row.getRETRN();
		}//end if

		log.info("no such fld: " + name + " in retrieval. return blank.");

		return "";
	}
	//}2

	//{2 dropdownColumn
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			String arr[] = new String[2];
			Field row = (Field) iter.next();

			// Each pair is value then description. When only one is set, it is copied into the
			// other. When neither listValue nor listDesc is configured, the pair becomes RETRN and
			// null.
			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			}

			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			}

			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);

			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);

			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);

			} else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);

				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);

				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);

				} else {
					arr[0] = row.getRETRN();
					cols.add(arr);
				}
			}
		}
		return cols;
	}
	//}2

	//}1

	//{1 Field, Page and Mapper
	//{2 Field
	public static class Field {

		/**
		 * RETRN holds the formatted display text, filled by formatResult, while RETRN_o holds the
		 * raw number from the query.
		 */
		private String RETRN = ""; // Retrieval #
		private BigDecimal RETRN_o = new BigDecimal(0);
		/**
		 * Stays "[]" unless setReturnData replaces it with returnData.arrayData.
		 */
		private String rtndata = "[]"; // return data


		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String str) {
			RETRN = str;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal l) {
			RETRN_o = l;
		}


		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

	}
	//}2

	//{2 Page
	public static class Page extends PageAttr {

		/*
		 * {3 variables
		 */
		private String rls_RETRN = "";
		private String val_RETRN = "";
		//}3

		/*
		 * {3 constructor
		 */
		public Page() {
			// setFiles runs in the constructor, so sqlFiles, joins and logicals are set before any
			// query use.
			setFiles();
		}
		//}3

		/*
		 * {3 setAdvSearchValues
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);

		}
		//}3

		/*
		 * {3 getRls_RETRN
		 */
		public String getRls_RETRN() {
			return rls_RETRN;
		}
		//}3

		/*
		 * {3 setRls_RETRN
		 */
		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}
		//}3

		/*
		 * {3 getVal_RETRN
		 */
		public String getVal_RETRN() {
			return val_RETRN;
		}
		//}3

		/*
		 * {3 setVal_RETRN
		 */
		public void setVal_RETRN(String val) {
			this.val_RETRN = val;
		}
		//}3

		/*
		 * {3 appFields
		 */
		public List appFields() {
			//{4 variables
			AppField fld = null;

			List fields = new ArrayList();

			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
			// Makes RETRN the key with ascending order, which doGet reads through
			// AppField.firstKey for the default sort.
			fld.setKey(1, "ASC", null, null);

			fields.add(fld);

			addLogicals(fields);

			//}4

			return fields;
		}
		//}3

		/*
		 * {3 setFiles
		 */
		void setFiles() {

			// One table with alias T01 and no joins, so sqlFiles ends up holding only this entry
			// and the join loop is not entered.
			String sqlFile = "GARTANIA.FENNELIN40 T01";
			boolean hasJoinFile = false;

			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String logicals[] = new String[0];
			String logicalFields[] = new String[0];
			String sqlWhere[][] = null;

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
		//}3
	}


	//}2

	//{2 Mapper
	static class Mapper extends ResultMapper {

		/*
		 * {3 mapRow
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();

			// Only column 1 is read; an SQL null becomes 0 through checkNull, so RETRN_o is never
			// null when formatResult reads it.
			row.setRETRN_o(checkNull(rs.getBigDecimal(1)));

			return row;
		}
		//}3

		/*
		 * {3 checkNull
		 */
		BigDecimal checkNull(BigDecimal bd) {
			if (bd == null) {
				return new BigDecimal(0);
			}
			return bd;
		}
		//}3
	}
	//}2

	//}1
}
