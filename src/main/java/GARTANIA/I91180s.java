/*
 * Serves a GET request for a retrieval page that lists rows from GARTANIA.FENNELIN14
 * left-outer-joined to MRCAPPLLIB.FENNELIN88. doGet reads request parameters into the field list
 * and a Page, builds or restores an SQL statement kept in the session under _sessionKeyForStmt,
 * runs it, and turns each result row into a Field through Mapper. It then formats the values,
 * attaches return data, and either renders a page template or sends a dropdown string. Each later
 * request works on a clone of the session statement, so changes from a post last only when the
 * clone is stored back. Each Field holds raw values in its _o members and formatted display
 * strings in its plain members.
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

/*
* Main application procedure
*/
public class I91180s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(I91180s.class);

	/**
	 * Steps run in a fixed order: setup and early exits, statement choice, validation, query,
	 * post-processing, then output. Each early return ends the request without rendering a page.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor calls setFiles, so the table, join and where settings exist before
		// the field list is built.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null message from getRequests ends the request here, so the request parameters
		// must already be applied to the fields.
		String requestMsg = getRequests(request, response, attr);
		if (requestMsg != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has already redirected the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;
		if (session.isNew())
			attr.isFirstTime = true;
		// An init value of 1 clears the PageMaker state and reloads the application configuration
		// before the reload check.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}  
		checkReload(attr, request);
		if(_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		// String requests other than dropdowns go to doStringRequest. An AJAX dropdown is dropped
		// when the configuration allows no AJAX items. Other dropdowns continue and are answered
		// at the end, once their rows are fetched.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
				return;
			if (! Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(request, "isimport", null);
		// An import request is handled like a first visit, so the initial SQL is rebuilt and no
		// user action is applied.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any reply other than "OK" is shown as the message. The page still renders, but the query
		// is skipped further down.
		if (! appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1,1,1,1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On a first visit the copy is the same object as the stored statement, so changeForUrl
		// also changes what is saved in the session. The sort starts on the first key field, which
		// in appFields is RPTNAM, set to ascending.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr); // ---------- initial sql ----------
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else {
			// Later requests need the statement saved by an earlier first visit. Cloning keeps
			// posted search changes out of the stored copy unless it is stored again.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive); // ---------- not initial sql ----------
			// With no search input, no slnk, and no external SQL, the statement reverts to the
			// initial SQL. This is skipped only when it was stored for an order-by and action 99
			// is non-zero, which keeps a chosen sort across pages.
			if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
				if (! sqlstmtCopy.storedForOrderby || 
				     (sqlstmtCopy.storedForOrderby && getAction(request, 99) == 0)) {
					sqlstmtCopy = getInitSql(attr);
					if (getAction(request, 99) == 0) {
					}
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			// A failed field check shows the first error field's message and blocks the query.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1,1,1,1);
			}
		}

		// A reorder request sends the old and the new sort column to changeOrderby. It keeps the
		// sort type that call returns and saves the reordered statement in the session.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		String dspsql = null;

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		// The debug SQL defaults to the stored statement text and is replaced by the executed SQL
		// only when the query runs.
		dspsql = sqlstmt.sqlstmt;

		if (! hasError && authorized) {
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A run error takes priority over the empty-result message.
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
			dspsql = queryobj.getSql().sqlstmt;
		}

		doCalculation(request, records, appfields);
		// Formatting runs before setReturnData, so the return data and dropdown values carry the
		// formatted strings, not the raw ones.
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
		// With no rows, blank Field objects give the template empty strings for row0 and row.
		Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
		Field lastRow = rows > 0 ? (Field) records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRow); // first record on page
		pageDataMap.put("row", lastRow); // last record on page
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
		// A message from makePage is treated as fatal only when nothing was written.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets the names this servlet uses for its session key, security and template lookups. It also
	 * gives the query runner a Mapper to build the rows.
	 */
	public void initApplicationAttributes() {
		_appName = "I91180";
		_appNumber = 91180;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Builds the field list, copies the rule and value pair for each field's advanced search into
	 * the Page, then sets each field's value from the request parameter of the same name, or null
	 * when it is absent. Request names use the database spelling CSAT#R, while the Java members
	 * use CSATP_R. setAdvSearchValues must run after the eight setters because it reads those
	 * members.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
      List appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);
      attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
      attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
      attr.setRls_CSATP_R(getRequestParam(req, "rls_CSAT#R", ""));
      attr.setVal_CSATP_R(getRequestParam(req, "val_CSAT#R", ""));
      attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
      attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
      attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
      attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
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
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/**
	 * Sets calculated system values in the statement that is about to run, so this must come
	 * before runQuery.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Each raw _o value is formatted by field name, using the field list, and the result
	 * overwrites the display member. The raw values stay unchanged.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
				row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
				row.setCSATP_R(fmt.format(row.getCSATP_R_o(), "CSAT#R", appfields));
				row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
				row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
		}
	}

	/**
	 * The same ReturnDataField objects are refilled for every row, so arrayData must be read into
	 * the row before moving on. Rows keep their default "[]" when no return data is needed.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (! attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData(); // get safield
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Maps a database field name, spelled with '#', to the row's formatted display value. An
	 * unknown name is logged and yields an empty string.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RPTNAM"))
			return row.getRPTNAM();
		if (name.equals("CSAT#R"))
			return row.getCSATP_R();
		if (name.equals("CSAPPD"))
			return row.getCSAPPD();
		if (name.equals("CSMODL"))
			return row.getCSMODL();
  		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Builds one value and description pair per row for a dropdown, using the configured list
	 * value and list description fields. If one side is null it copies the other. For example,
	 * with listValue "RPTNAM" and no listDesc, both entries hold the RPTNAM display value.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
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
					arr[0] = row.getRPTNAM();
					arr[1] = row.getCSATP_R();
					cols.add(arr);
				}
			}
		}
		return cols;
	}

	/*===== begin Mapper =====*/
	/* field for mapper */
	static class Mapper extends ResultMapper {
		/**
		 * Reads the columns by position: 1 is RPTNAM, 2 is the numeric CSAT#R, 3 is CSAPPD and 4
		 * is CSMODL. The query's select list must keep this order. The columns from the
		 * outer-joined table may come back null.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setRPTNAM_o(rs.getString(1));
				row.setCSATP_R_o(checkNull(rs.getBigDecimal(2)));
			row.setCSAPPD_o(rs.getString(3));
			row.setCSMODL_o(rs.getString(4));
			return row;
		}
		/**
		 * Turns a SQL NULL numeric into zero, so the formatter always receives a number.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	/*===== end Mapper =====*/

	/*===== begin Field =====*/
	/* field for application */
	public static class Field {
		/**
		 * Each field has a raw _o member filled by Mapper and a display member filled by
		 * formatResult. Defaults are empty strings, zero for the numeric CSAT#R, and "[]" for the
		 * return data.
		 */
		private String RPTNAM = "";
		private String RPTNAM_o = "";
		private String CSATP_R = "";
		private BigDecimal CSATP_R_o = new BigDecimal(0);
		private String CSAPPD = "";
		private String CSAPPD_o = "";
		private String CSMODL = "";
		private String CSMODL_o = "";

	    private String rtndata = "[]";

	    public String getRPTNAM(){
	        return RPTNAM;
	    }
	    public void setRPTNAM(String value){
	        RPTNAM = value;
	    }
	    public String getRPTNAM_o(){
	        return RPTNAM_o;
	    }
	    public void setRPTNAM_o(String value){
	        RPTNAM_o = value;
	    }

	    public String getCSATP_R(){
	        return CSATP_R;
	    }
	    public void setCSATP_R(String value){
	        CSATP_R = value;
	    }
	    public BigDecimal getCSATP_R_o(){
	        return CSATP_R_o;
	    }
	    public void setCSATP_R_o(BigDecimal value){
	        CSATP_R_o = value;
	    }

	    public String getCSAPPD(){
	        return CSAPPD;
	    }
	    public void setCSAPPD(String value){
	        CSAPPD = value;
	    }
	    public String getCSAPPD_o(){
	        return CSAPPD_o;
	    }
	    public void setCSAPPD_o(String value){
	        CSAPPD_o = value;
	    }

	    public String getCSMODL(){
	        return CSMODL;
	    }
	    public void setCSMODL(String value){
	        CSMODL = value;
	    }
	    public String getCSMODL_o(){
	        return CSMODL_o;
	    }
	    public void setCSMODL_o(String value){
	        CSMODL_o = value;
	    }

		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
	/*===== end Field =====*/

	/*===== begin Page =====*/
	public static class Page extends PageAttr {

	    /**
	     * Holds the advanced-search rule and value received for each field. Every member starts as
	     * an empty string, so absent parameters never leave them null.
	     */
	    private String rls_RPTNAM = "";
	    private String val_RPTNAM = "";
	    private String rls_CSATP_R = "";
	    private String val_CSATP_R = "";
	    private String rls_CSAPPD = "";
	    private String val_CSAPPD = "";
	    private String rls_CSMODL = "";
	    private String val_CSMODL = "";

		public Page(){
			super();
			setFiles();
	   }

		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
			setSearchValue(fields, "CSAT#R", rls_CSATP_R, val_CSATP_R);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
			setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
		}

	    public String getRls_RPTNAM(){
	        return rls_RPTNAM;
	    }
	    public void setRls_RPTNAM(String rls){
	        rls_RPTNAM = rls;
	    }
	    public String getVal_RPTNAM() {
	        return val_RPTNAM;
	    }
	    public void setVal_RPTNAM(String val) {
	        val_RPTNAM = val;
	    }

	    public String getRls_CSATP_R(){
	        return rls_CSATP_R;
	    }
	    public void setRls_CSATP_R(String rls){
	        rls_CSATP_R = rls;
	    }
	    public String getVal_CSATP_R() {
	        return val_CSATP_R;
	    }
	    public void setVal_CSATP_R(String val) {
	        val_CSATP_R = val;
	    }

	    public String getRls_CSAPPD(){
	        return rls_CSAPPD;
	    }
	    public void setRls_CSAPPD(String rls){
	        rls_CSAPPD = rls;
	    }
	    public String getVal_CSAPPD() {
	        return val_CSAPPD;
	    }
	    public void setVal_CSAPPD(String val) {
	        val_CSAPPD = val;
	    }

	    public String getRls_CSMODL(){
	        return rls_CSMODL;
	    }
	    public void setRls_CSMODL(String rls){
	        rls_CSMODL = rls;
	    }
	    public String getVal_CSMODL() {
	        return val_CSMODL;
	    }
	    public void setVal_CSMODL(String val) {
	        val_CSMODL = val;
	    }

	    /**
	     * Builds a new list of the four fields on each call. Only RPTNAM is given a key,
	     * ascending, which is what doGet uses as the first sort. The trailing comment on each
	     * field names the library and file it comes from; addLogicals then extends the list.
	     */
	    public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("RPTNAM",10,"  ","B"," "," ",1,"","Ret RPG Name",""); // GARTANIA/FENNELIN14
				fld.setKey(1, "ASC", null, null);
				fields.add(fld);
			fld = new AppField("CSAT#R",3,"00","B"," "," ",1,"","C/S Application Type #","####"); // GARTANIA/FENNELIN14
				fields.add(fld);
			fld = new AppField("CSAPPD",50,"  ","B"," "," ",2,"","C/S Appl. Type Desc.",""); // MRCAPPLLIB/FENNELIN88
				fields.add(fld);
			fld = new AppField("CSMODL",1,"  ","B"," "," ",2,"","C/S Module",""); // MRCAPPLLIB/FENNELIN88
				fields.add(fld);
			addLogicals(fields);
			return fields;
	    }

		/**
		 * Puts the base table with alias T01 at index 0 of sqlFiles and each join file after it in
		 * order. T02 is joined with a left outer join on T01.CSAT#R = T02.CSAPP#, and one fixed
		 * where entry is applied to T02.CSMODL.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
			String[] sqlJoins = {"T01.CSAT#R=T02.CSAPP# "};
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = {{"T02.CSMODL","EQ","I","AND"," "}};

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

	}
	/*===== end Page =====*/

}
