/*
 * Serves a read-only listing page for eight columns (FILNM, FIELD, RECRD, FLDRSQ, FLDLN, FLDDC,
 * FLDDS, EDTCD) drawn from one table left-outer-joined to two others. doGet is the only entry
 * point. It first copies request parameters into a Page object and the list of AppField objects.
 * It then builds or reuses an SQL statement, runs it, and turns each result row into a Field
 * through Mapper. The rows are formatted and returned either as a dropdown string or as a page
 * rendered by PageMaker. The base SqlStatement is kept in the HTTP session under
 * _sessionKeyForStmt between requests. The first request stores it, and later requests clone it
 * before applying posted inputs.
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

@SuppressWarnings("serial")
public class I00075s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I00075s.class);

	/**
	 * Control runs in a fixed order: read inputs, check config, choose the statement, validate,
	 * query, format, then render or answer a dropdown. Each early return ends the request, and the
	 * logging and cleanup at the end are skipped.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor runs setFiles, so the base table and join lists are set before any
		// request data is applied.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null message from getRequests ends handling here, and this method writes nothing
		// further.
		String requestMsg = getRequests(request, response, attr);
		if (requestMsg != null)
			return;
		HttpSession session = request.getSession();
		// A new session cannot yet hold the stored statement that the else branch below casts and
		// clones. Forcing first-time handling makes that branch build the initial SQL instead.
		if (session.isNew())
			attr.isFirstTime = true;
		// When init is 1, page templates are reset and the application config is reloaded before
		// checkReload and the error check below.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
							+ _appConfig.errorMsg);
			return;
		}
		
		// Three outcomes for string requests. An AJAX dropdown is dropped when ajaxitems is 0. A
		// non-dropdown string request is handled entirely by doStringRequest. A dropdown request
		// falls through to the query and is answered after formatting.
		if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
                return;
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }
		
		String isImport = getRequestParam(request, "isimport", null);
		// An import request is treated like a first visit, so the statement goes back to the
		// initial SQL and the user action is cleared.
		if (isImport != null && isImport.equals("y")) {
		    attr.userAction = 0;
		    attr.isFirstTime = true;
		}
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// Both names refer to the same object here, so the URL-driven changes made by
			// changeForUrl are part of what gets stored in the session.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The default sort comes from the first key field. In appFields, FILNM has key 1 and
			// FIELD has key 2, both ASC.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// The stored statement is cloned so that posted inputs change only this request's
			// copy. The copy is written back to the session only at the two setAttribute calls
			// below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			//only show init data if there are no inputs and no orderby user action from client side
			if (!sqlstmtCopy.hasInput 
			    && attr.getSlnk() ==0 
			    && sqlstmtCopy.extSql==null
			    && (!sqlstmtCopy.storedForOrderby 
			        || getAction(request,99)==0)) {
                // With no inputs, no link value and no external SQL, the page falls back to the
                // initial query. That fallback also happens when the stored ORDER BY is not kept
                // or action 99 is absent. An absent action 99 also clears the current sort column.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request,99)==0)
                    attr.setCur_sort_col("");
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// Field edit checks run after the statement is chosen. On an error, the message comes
			// from the first failing field and the query below is skipped, so the page shows no
			// records.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				// changeOrderby returns the sort direction to use next. The page goes back to 1
				// because the row order changed, and the reordered copy is stored so later paging
				// keeps that order.
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
				                            attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}
		setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
		List records = new ArrayList();
		// The SQL shown in debug output starts as the stored statement's text. It is replaced by
		// the SQL actually run when the query executes.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError) {
            // The security check edits the copy before runQuery, so it applies to the SQL that
            // actually runs.
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
		    records = queryobj.getListResult();
		    String runError = queryobj.getError();
            // A query error message takes precedence. The "record-does-not-exist" message is set
            // only when there is no error and zero rows came back.
            if (runError != null && runError.trim().length() > 0)
                attr.setMessage(msgContent(queryobj.getError(),null));
            else if (records.size() == 0)
                attr.setMessage(msgContent("record-does-not-exist", null));
		    dspsql = queryobj.getSql().sqlstmt;
		}
        doCalculation(request, records, appfields);
		// Formatting must come before setReturnData and dropdownColumn, because both read the
		// formatted getters, not the raw _o values.
		formatResult(records, appfields);
		setReturnData(records,attr);
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With zero rows, a blank Field with its "" defaults stands in, so the template's row0 and
        // row entries always exist.
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", firstRow);
        pageDataMap.put("row", lastRow);
		pageDataMap.put("page", attr);
		setDebugData(dspsql, attr, request);
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton for rendering.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
		    userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
		// A makePage message counts as a failure only when nothing was written. If some output
		// exists, the page is still sent despite the message.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	public void initApplicationAttributes() {
		_appName = "I00075";
		_appNumber = 75;
		_library = "GARTANIA";
		// The DbQuery gets the Mapper below, which turns each result row into a Field.
		_query = new DbQuery(new Mapper());
	}

    /**
     * Fills the Page's rls_/val_ pairs from request parameters, with "" when a parameter is
     * absent. It then copies each AppField's own parameter into its value, with null when absent,
     * and returns the same list that attr.appFields() built.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
        attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));

        attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
        attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));

        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));

        attr.setRls_FLDRSQ(getRequestParam(req, "rls_FLDRSQ", ""));
        attr.setVal_FLDRSQ(getRequestParam(req, "val_FLDRSQ", ""));

        attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
        attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));

        attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
        attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));

        attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
        attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));

        attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
        attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
        // This must follow the setters above, because setAdvSearchValues passes the current
        // rls_/val_ strings to setSearchValue.
        attr.setAdvSearchValues(appfields);
        //read user input and put their values into appfields list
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
	 * Turns each row's raw _o value into the display string for the same column. Each column name
	 * is passed so the formatter can look up that column's settings in appfields.
	 */
	void formatResult(List rows, List appfields) {
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
			row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
			row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
			row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
		}
	}
	
	/**
	 * Does nothing unless return data is requested. The same ReturnDataField objects are refilled
	 * from every row, so arrayData must be read inside the loop before the next row overwrites
	 * their values.
	 */
	void setReturnData(List rows, PageAttr attr) {
	    if (!attr.returnData.needReturnData())
	        return;
	    List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i=0; i<n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }   
	}
	
    /**
     * Maps a column name to the row's formatted value. The name must be non-null, because equals
     * is called on it. An unknown name is logged and yields "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("FILNM"))
            return row.getFILNM();
        if (name.equals("FIELD"))
            return row.getFIELD();
        if (name.equals("RECRD"))
            return row.getRECRD();
        if (name.equals("FLDRSQ"))
            return row.getFLDRSQ();
        if (name.equals("FLDLN"))
            return row.getFLDLN();
        if (name.equals("FLDDC"))
            return row.getFLDDC();
        if (name.equals("FLDDS"))
            return row.getFLDDS();
        if (name.equals("EDTCD"))
            return row.getEDTCD();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

	/**
	 * Builds one two-element array per row, holding the formatted FILNM then FIELD. This is the
	 * input dropdownList turns into the string sent for dropdown requests.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			arr[0] = row.getFILNM();
			arr[1] = row.getFIELD();
			cols.add(arr);
		}
		return cols;
	}

	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setFILNM_o(rs.getString(1));
			row.setFIELD_o(rs.getString(2));
			row.setRECRD_o(rs.getString(3));
			row.setFLDRSQ_o(checkNull(rs.getBigDecimal(4)));
			row.setFLDLN_o(checkNull(rs.getBigDecimal(5)));
			row.setFLDDC_o(rs.getString(6));
			row.setFLDDS_o(rs.getString(7));
			row.setEDTCD_o(rs.getString(8));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			// A NULL FLDLN, for example, becomes 0, so formatting receives a number, not null.
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Holds one result row. Each column has a raw _o value set by Mapper and a display string set
	 * by formatResult. Every field starts as "" or 0, so a new Field is a valid blank row.
	 */
	public static class Field {

		private String FILNM = "";
		private String FILNM_o = "";

		private String FIELD = "";
		private String FIELD_o = "";

		private String RECRD = "";
		private String RECRD_o = "";

		private String FLDRSQ = "";
		private java.math.BigDecimal FLDRSQ_o = new java.math.BigDecimal(0);

		private String FLDLN = "";
		private java.math.BigDecimal FLDLN_o = new java.math.BigDecimal(0);

		private String FLDDC = "";
		private String FLDDC_o = "";

		private String FLDDS = "";
		private String FLDDS_o = "";

		private String EDTCD = "";
		private String EDTCD_o = "";

		/**
		 * Return data for the row, set by setReturnData. It stays "[]" when no return data is
		 * requested.
		 */
		private String rtndata = "[]";

		public String getFILNM() {
			return FILNM;
		}

		public void setFILNM(String value) {
			this.FILNM = value;
		}

		public String getFILNM_o() {
			return FILNM_o;
		}

		public void setFILNM_o(String value) {
			this.FILNM_o = value;
		}

		public String getFIELD() {
			return FIELD;
		}

		public void setFIELD(String value) {
			this.FIELD = value;
		}

		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String value) {
			this.RECRD = value;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			this.RECRD_o = value;
		}

		public String getFLDRSQ() {
			return FLDRSQ;
		}

		public void setFLDRSQ(String value) {
			this.FLDRSQ = value;
		}

		public java.math.BigDecimal getFLDRSQ_o() {
			return FLDRSQ_o;
		}

		public void setFLDRSQ_o(java.math.BigDecimal value) {
			this.FLDRSQ_o = value;
		}

		public String getFLDLN() {
			return FLDLN;
		}

		public void setFLDLN(String value) {
			this.FLDLN = value;
		}

		public java.math.BigDecimal getFLDLN_o() {
			return FLDLN_o;
		}

		public void setFLDLN_o(java.math.BigDecimal value) {
			this.FLDLN_o = value;
		}

		public String getFLDDC() {
			return FLDDC;
		}

		public void setFLDDC(String value) {
			this.FLDDC = value;
		}

		public String getFLDDC_o() {
			return FLDDC_o;
		}

		public void setFLDDC_o(String value) {
			this.FLDDC_o = value;
		}

		public String getFLDDS() {
			return FLDDS;
		}

		public void setFLDDS(String value) {
			this.FLDDS = value;
		}

		public String getFLDDS_o() {
			return FLDDS_o;
		}

		public void setFLDDS_o(String value) {
			this.FLDDS_o = value;
		}

		public String getEDTCD() {
			return EDTCD;
		}

		public void setEDTCD(String value) {
			this.EDTCD = value;
		}

		public String getEDTCD_o() {
			return EDTCD_o;
		}

		public void setEDTCD_o(String value) {
			this.EDTCD_o = value;
		}

        public String getRtndata() {
            return rtndata;
        }
        
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
	}

	/**
	 * Page state for this listing: the advanced-search relation/value pairs per column, plus the
	 * table and join setup that setFiles stores in the inherited fields.
	 */
	public static class Page extends PageAttr {

		private String rls_FILNM = "";
		private String val_FILNM = "";

		private String rls_FIELD = "";
		private String val_FIELD = "";

		private String rls_RECRD = "";
		private String val_RECRD = "";

		private String rls_FLDRSQ = "";
		private String val_FLDRSQ = "";

		private String rls_FLDLN = "";
		private String val_FLDLN = "";

		private String rls_FLDDC = "";
		private String val_FLDDC = "";

		private String rls_FLDDS = "";
		private String val_FLDDS = "";

		private String rls_EDTCD = "";
		private String val_EDTCD = "";

		public Page() {

			setFiles();
		}

		public void setAdvSearchValues(List fields) {

			setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);

			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);

			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);

			setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);

			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);

			setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);

			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);

			setSearchValue(fields, "EDTCD", rls_EDTCD, val_EDTCD);
		}

		public String getRls_FILNM() {
			return rls_FILNM;
		}

		public void setRls_FILNM(String rls) {
			this.rls_FILNM = rls;
		}

		public String getVal_FILNM() {
			return val_FILNM;
		}

		public void setVal_FILNM(String val) {
			this.val_FILNM = val;
		}

		public String getRls_FIELD() {
			return rls_FIELD;
		}

		public void setRls_FIELD(String rls) {
			this.rls_FIELD = rls;
		}

		public String getVal_FIELD() {
			return val_FIELD;
		}

		public void setVal_FIELD(String val) {
			this.val_FIELD = val;
		}

		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}

		public String getRls_FLDRSQ() {
			return rls_FLDRSQ;
		}

		public void setRls_FLDRSQ(String rls) {
			this.rls_FLDRSQ = rls;
		}

		public String getVal_FLDRSQ() {
			return val_FLDRSQ;
		}

		public void setVal_FLDRSQ(String val) {
			this.val_FLDRSQ = val;
		}

		public String getRls_FLDLN() {
			return rls_FLDLN;
		}

		public void setRls_FLDLN(String rls) {
			this.rls_FLDLN = rls;
		}

		public String getVal_FLDLN() {
			return val_FLDLN;
		}

		public void setVal_FLDLN(String val) {
			this.val_FLDLN = val;
		}

		public String getRls_FLDDC() {
			return rls_FLDDC;
		}

		public void setRls_FLDDC(String rls) {
			this.rls_FLDDC = rls;
		}

		public String getVal_FLDDC() {
			return val_FLDDC;
		}

		public void setVal_FLDDC(String val) {
			this.val_FLDDC = val;
		}

		public String getRls_FLDDS() {
			return rls_FLDDS;
		}

		public void setRls_FLDDS(String rls) {
			this.rls_FLDDS = rls;
		}

		public String getVal_FLDDS() {
			return val_FLDDS;
		}

		public void setVal_FLDDS(String val) {
			this.val_FLDDS = val;
		}

		public String getRls_EDTCD() {
			return rls_EDTCD;
		}

		public void setRls_EDTCD(String rls) {
			this.rls_EDTCD = rls;
		}

		public String getVal_EDTCD() {
			return val_EDTCD;
		}

		public void setVal_EDTCD(String val) {
			this.val_EDTCD = val;
		}

		 /**
		  * Builds a new list of eight column definitions in display order. FILNM and FIELD are the
		  * key fields, 1 and 2, both ascending. addLogicals then appends to the same list before
		  * it is returned.
		  */
		 public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			
			fld = new AppField("FILNM", 10, "  ", "B", " ", " ", 1, "", "File Name", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			
			fld = new AppField("FIELD", 10, "  ", "B", " ", " ", 2, "", "Field", "");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			
			fld = new AppField("RECRD", 10, "  ", "B", " ", " ", 1, "", "Record Format", "");
			fields.add(fld);
			
			fld = new AppField("FLDRSQ", 5, "00", "B", " ", " ", 2, "", "Field number resequence", "####");
			fields.add(fld);
			
			fld = new AppField("FLDLN", 3, "00", "B", " ", " ", 3, "", "Field Length", "####");
			fields.add(fld);
			
			fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 3, "", "Decimals", "");
			fields.add(fld);
			
			fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 3, "", "Field Description", "");
			fields.add(fld);
			
			fld = new AppField("EDTCD", 1, "  ", "B", " ", " ", 3, "", "Edit Code", "");
			fields.add(fld);
			
			addLogicals(fields);
			return fields;
		}

		/**
		 * The base table, alias T01, goes at index 0 of sqlFiles, and each join table follows in
		 * array order. sqlJoins pairs with sqlJoinFile by index. T02 is joined on RECRD from T01,
		 * and T03 on FIELD from T02, both with the one left outer join type. No extra WHERE or
		 * logicals are set.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN01 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = { "GARTANIA.FENNELIN03 T02",   "GARTANIA.FENNELIN02 T03"
			 };
			String[] sqlJoins = { "T01.RECRD=T02.RECRD ", "T02.FIELD=T03.FIELD " };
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

	}// end Page

}
