/*
 * Serves a searchable list page over one table with three columns: a numeric key RETRN and the
 * text columns RETDS and PRCRT. doGet copies request parameters into the field list, checks user
 * view, config and security, then builds or reuses a SqlStatement held in the session and runs it.
 * The Mapper turns each result row into a Field, and formatResult turns its raw values into
 * display strings. Those display strings are what setReturnData and dropdownColumn read, so
 * formatting must come first. The request ends as a dropdown string or as a page rendered from a
 * template.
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

public class I05002s extends RetrievalServlet {

    private Logger log = LogManager.getLogger(I05002s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        log.info("=====> "+_library+"/"+_appName+" starts...");

		Page attr = new Page();

		// convert table fields to app fields, and place them to host variables using request-obj
		List appfields = applyRequestsToAppfields(request,response,attr);

		// A non-null result from getRequests ends the request here, before any session, view or
		// query work.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) return;

		HttpSession session = request.getSession();
        ServletContext context = getServletContext();

		UserDefinedView myView = new UserDefinedView(request,response,context,
				_library+"."+_appName+"s",getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return; // the user view already handled the response

		// A new session has no statement stored under _sessionKeyForStmt, and the else branch
		// below clones that attribute, so a new session must take the first-time path.
		if (session.isNew()) attr.isFirstTime = true;

		if ( attr.init == 1 ) {	// re-init application config parms
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr,request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		// An AJAX dropdown returns with no output when ajaxitems is 0. Other string requests are
		// answered by doStringRequest. Dropdown requests fall through, run the query and are
		// answered at the later string-request check.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// isimport=y forces the first-time path, which rebuilds and re-stores the base statement
		// instead of reusing the session copy.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;

		String appSec = appSec(request,_library,_appName);

		// A failed security check does not end the request. The query is skipped below, but the
		// page is still rendered with the denial message.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}

		boolean hasError = false;

		SqlStatement sqlstmt = null; // before where/orderby sql clauses
		SqlStatement sqlstmtCopy = null; // after where/orderby for current request
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);

			// sqlstmtCopy is the cloned object of sqlsmt before return.
			// sqlstmt object is saved in session, and later
			// will be cloned onto sqlstmtCopy with added where/orderby clause.
			sqlstmtCopy = sqlstmt;

			// build new where/orderby clause specified in sqlstmtCopy.
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,   // both are out-attributes
									_appConfig.caseSensitive, attr.getSlnk()); // in-attributes

			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// RETRN is the only field declared with a key in appFields, so the first visit sorts
			// by RETRN ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else {
			// retrieve sqlstmt object from session (cloned before return)
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);

			// retrieve again for freshly changed where/orderby clause
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();

			// build new where/orderby clause specified in request
			String ajaxFld = null;

            sqlbuilder.changeForPost(appfields, sqlstmtCopy,		// both are out-attributes
									ajaxFld, _appConfig.caseSensitive);

			// The statement is reset only when the post gave no filter input, there is no slnk and
			// no extSql, and either the statement was not stored for an order-by or getAction
			// returns 0. In that case the fresh initial statement replaces the session copy.
			if (!sqlstmtCopy.hasInput
				&& (attr.getSlnk()==0 && sqlstmtCopy.extSql==null)
				&& (!sqlstmtCopy.storedForOrderby || getAction(request,99)==0)) {

				sqlstmtCopy = getInitSql(attr);
				if (getAction(request,99) == 0) ;
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// A validation error puts the first failing field's message on the page and skips the
			// query, so the page shows no rows.
			hasError = _formEditor.check(appfields);
			if(hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr,1,1,1,1);
			}
		}

		// changeOrderby returns the sort type to show next. The changed statement is saved to the
		// session so the next request's clone keeps the new order.
		if(attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
											attr.getCur_sort_col(),
											attr.getSort_column(),
											attr.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType); // return back to original

			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// Host variables are substituted into sqlstmtCopy, the statement that actually runs.
		setSystemValues(request, appfields, sqlstmtCopy); // system variables in sqlstmtCopy

		// Advanced-search filters
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();

		// The displayed SQL defaults to the stored base statement and is replaced by the executed
		// SQL only when the query runs.
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && authorized) {

			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A query error message takes priority over the empty-result message.
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else
			if (records.size() == 0) attr.setMessage(msgContent("record-does-not-exist", null));
			dspsql = queryobj.getSql().sqlstmt;
		}

		// The order matters: formatResult fills the display strings that setReturnData and
		// dropdownColumn read through fieldValue.
		doCalculation(request, records, appfields); // calculations in records

		formatResult(records, appfields); // formats in records

		setReturnData(records, attr);

		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
			return;
		}

		Map pageDataMap = setDataForPage(records, request, response);

		// page header records

		int rows = records.size();
		// row0 is the first record and row is the last. On an empty result both are blank Fields,
		// so the template always receives objects.
		Field f0 = rows>0 ? (Field)records.get(0) : new Field();
		Field fl = rows>0 ? (Field)records.get(rows-1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);

		pageDataMap.put("page", attr);

		// user view
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap,
							appfields, attr, sqlstmtCopy);

		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton template.
		if (attr.getPageName()!=null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap,_library,
							userSkeleton,  // template
							this.getClass(),
							writer,
							path,
							attr.getPreview());

		// A message from makePage is treated as fatal only when nothing was written. Partial
		// output with a message is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			return;
		}

		// send page to the client
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

		cleanup(request,response);

        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /**
     * Sets the library and application identity used in logs and in the view key, and gives the
     * query a Mapper so rows come back as Field objects.
     */
    public void initApplicationAttributes() {
        _appName = "I05002";
		_appNumber = 5002;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    /**
     * The six rls/val parameters default to "" and must be set before setAdvSearchValues, which
     * reads the Page fields' current values. Each field's value then comes from the parameter of
     * the same name, or null if that parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
									Page attr) {
        List appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
		attr.setAdvSearchValues(appfields);

        //  transfer host vars to appfield objects for further use
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

	/**
	 * Iterates the rows but changes none of them, so rows leave this method as they came in.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil cal = new CalcUtil();
		String workFld = "";

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil cal = new CalcUtil();
		String val = "";

		// when where-clause in sql contains hostvars, replace it here, using setCalcInSqlObj(appfields, sqlstmt)
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Converts each row's raw value into the display string for the same column, using that
	 * column's format from appfields. RETRN starts from a BigDecimal, while RETDS and PRCRT start
	 * from strings.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		}
	}

	/**
	 * The same ReturnDataField objects are refilled for every row. arrayData is read inside the
	 * loop, so each row's rtndata comes from that row's values before the next row overwrites
	 * them.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return; // not request to return

		List returnFlds = attr.returnData.getReturnData();	// hosvars over the web

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();

			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(),row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Returns the formatted display string, not the raw _o value. An unknown name is logged and
	 * yields "", never null.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RETRN"))
			return row.getRETRN();
		else
		if (name.equals("RETDS"))
			return row.getRETDS();
		else
		if (name.equals("PRCRT"))
			return row.getPRCRT();
		else
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	/**
	 * Every row adds exactly one pair. If both configured values are present, both are kept. If
	 * only one is present, it fills both slots; for example, listValue "RETRN" with no listDesc
	 * gives a value and a description equal to the formatted RETRN. If neither is present, the
	 * pair is RETRN and RETDS.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList(); // each row: String[]{value, description}
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2]; // output string like [reason][desc]
			Field row = (Field)iter.next();

			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));

			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

			if (arr[0]==null || arr[1]==null) {
				if (arr[0]==null && arr[1]==null) {
					if (arr[0]==null && arr[1]==null) {
						if (arr[0]==null && arr[1]==null) {
							arr[0] = row.getRETRN();
							arr[1] = row.getRETDS();
							cols.add(arr);
						}
						else {
							if (arr[0]==null && arr[1]!=null) {
								arr[0] = arr[1];
								cols.add(arr);
							}
							else {
								if (arr[0]!=null && arr[1]==null) {
									arr[1] = arr[0];
									cols.add(arr);
								}
								else {
									if (arr[0]!=null && arr[1]!=null) {
										cols.add(arr);
									}
								}
							}
						}
					}
					else {
						if (arr[0]==null && arr[1]!=null) {
							arr[0] = arr[1];
							cols.add(arr);
						}
						else {
							if (arr[0]!=null && arr[1]==null) {
								arr[1] = arr[0];
								cols.add(arr);
							}
							else {
								if (arr[0]!=null && arr[1]!=null) {
									cols.add(arr);
								}
							}
						}
					}
				}
				else
				if (arr[0]==null && arr[1]!=null) {
					arr[0] = arr[1];
					cols.add(arr);
				}
				else {
					if (arr[0]!=null && arr[1]==null) {
						arr[1] = arr[0];
						cols.add(arr);
					}
					else {
						arr[0] = row.getRETRN();
						arr[1] = row.getRETDS();
						cols.add(arr);
					}
				}
			}
			else {
				cols.add(arr);
			}
		}
		return cols;
	}

	/**
	 * Reads result columns by position, so the query must select RETRN, RETDS and PRCRT in that
	 * order.
	 */
	static class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();

			// A SQL NULL in RETRN becomes 0, so formatting always receives a number. The two
			// string columns are stored as returned and can be null.
			row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
			row.setRETDS_o(rs.getString(2));
			row.setPRCRT_o(rs.getString(3));

			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd==null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Holds one result row. Each column has a raw _o value set by the Mapper and a display string
	 * set by formatResult. rtndata holds the serialized return data for the row.
	 */
	public static class Field
	{
		// attributes to hold calculated values in data reading process

		// row frames
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);

		private String RETDS = "";
		private String RETDS_o = "";

		private String PRCRT = "";
		private String PRCRT_o = "";

		/**
		 * Stays "[]" unless setReturnData runs for a request that asks for return data.
		 */
		private String rtndata = "[]"; // for additional fileds

		public String getRETRN() { return RETRN; }
		public void setRETRN(String value) { RETRN = value; }

		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal value) { RETRN_o = value; }

		public String getRETDS() { return RETDS; }
		public void setRETDS(String value) { RETDS = value; }

		public String getRETDS_o() { return RETDS_o; }
		public void setRETDS_o(String value) { RETDS_o = value; }

		public String getPRCRT() { return PRCRT; }
		public void setPRCRT(String value) { PRCRT = value; }

		public String getPRCRT_o() { return PRCRT_o; }
		public void setPRCRT_o(String value) { PRCRT_o = value; }

		public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata) { this.rtndata = rtndata; }
	}

	/**
	 * Carries the page state, plus one relation and value pair per column for the advanced-search
	 * filters.
	 */
	public static class Page extends PageAttr
	{
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";

		public Page() {
			setFiles();
		}

		/**
		 * Passes the current rls and val strings for each column. Setters called after this have
		 * no effect on the fields already set.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
		}

        public String getRls_RETRN() { return rls_RETRN; }
        public void setRls_RETRN(String rls) { rls_RETRN = rls; }

        public String getVal_RETRN() { return val_RETRN; }
        public void setVal_RETRN(String val) { val_RETRN = val; }

        public String getRls_RETDS() { return rls_RETDS; }
        public void setRls_RETDS(String rls) { rls_RETDS = rls; }

        public String getVal_RETDS() { return val_RETDS; }
        public void setVal_RETDS(String val) { val_RETDS = val; }

        public String getRls_PRCRT() { return rls_PRCRT; }
        public void setRls_PRCRT(String rls) { rls_PRCRT = rls; }

        public String getVal_PRCRT() { return val_PRCRT; }
        public void setVal_PRCRT(String val) { val_PRCRT = val; }

        /**
         * Builds a new field list on each call. RETRN is the single key, ascending, which gives
         * doGet its default sort column.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

			fld = new AppField("RETRN", 5, "00", "B"," "," ",1,"","Retrieval #","####"); // key field
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);

			fld = new AppField("RETDS", 30, "  ", "B"," "," ",1,"","Retrieval Desc","");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", "B"," "," ",1,"","Profile who created appl","");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * Registers a single table with alias T01 and no joins. sqlFiles keeps the base table at
		 * index 0, and any join files would follow from index 1.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN50 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[0]; // names joined by ","   x,y,z
			String[] logicalFields = new String[0]; // fields in a logical, separated by "."   x,y,z

			String[][] sqlWhere = null; // ...with fields changed, too

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals; // joined by ","
			this.logicalFields = logicalFields; //joined by "."
		}
	}

}
