/*
 * Serves a listing of rows from the RALVOLIO.EVENT table (EVENTID, EVENTNAME, EVENTDESC) as an
 * HTML page, a dropdown string, an AJAX answer or a one-row script. doGet copies request
 * parameters into a per-request Page and its AppField list, then either builds the initial SQL or
 * reuses the statement kept in the session under _sessionKeyForStmt, and applies search, link and
 * sort changes to it. The query runs through _query, whose Mapper turns each result row into a
 * Field. formatResult and setReturnData then fill the display strings before the response branch
 * is chosen by requestType.
 */
package RALVOLIO;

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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00090s extends RetrievalServlet{
	private Logger log = LogManager.getLogger(I00090s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
    	
    	log.info("=====> " + _library + "/" + _appName + " starts...");

	String msg0 = "";

	// A fresh Page per request holds the paging, sort and search state, so nothing here is shared
	// between requests except the session statement.
	I00090s.Page attr = new I00090s.Page();

	List appfields = applyRequestsToAppfields(request, response, attr);

	// A non-null result means getRequests has already answered the request, so processing stops.
	msg0 = getRequests(request, response, attr);
	if (msg0 != null) return;

	HttpSession session = request.getSession();

	// service user defined view
	ServletContext context = getServletContext();
	UserDefinedView myView = new UserDefinedView(
				request, response,
				context,
				_library+"."+ _appName+"s",
				getVisitor(request).getLoginUser());
	// A non-zero result means the user-defined view redirected the response, so nothing more may
	// be written.
	int redirected = myView.runUserDefinedView(session);
	if (redirected != 0) return;

	// The request counts as first-time when the session is new or holds no stored statement, which
	// forces the initial SQL below.
	if (session.isNew()) attr.isFirstTime = true;
    	if (session.getAttribute(_sessionKeyForStmt) == null) {
    		attr.isFirstTime = true;
    	}
	// init=1 clears PageMaker and reloads the application configuration before it is checked for
	// errors.
	if (attr.init == 1) {
		PageMaker.reset();
		loadAppConfig(null, null);
	}

	checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
		return;
	}

	// Type 1 with no AJAX items ends silently; dropdown requests and other type 1 requests fall
	// through to run the query; any other string request is answered by doStringRequest.
	if (Constants.stringRequest(attr.requestType)) {
		if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
			return;
		} else if (Constants.dropdownRequest(attr.requestType) || 
		    attr.requestType == 1) {
		} else {
			doStringRequest(request, response, attr, appfields);
			return;
		}
	}

    	String isImport = getRequestParam(request, "isimport", null);
	// An import request is treated as a fresh start with no user action, discarding any stored
	// criteria.
	if (isImport != null && isImport.equals("y")) {
		attr.userAction = 0;
		attr.isFirstTime = true;
	}


	// security check
	boolean authorized = true;

    	String appSec = appSec(request, _library, _appName);
	// A failed security check keeps the query from running further down but still renders the page
	// with the returned message.
	if (!appSec.equals("OK")) {
		authorized = false;
		attr.setMessage(appSec);
		setImageButtons(attr, 1, 1, 1, 1);
	}

	boolean hasError = false;
	SqlStatement sqlstmt = null;
	SqlStatement sqlstmtCopy = null;
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    	if (attr.isFirstTime) {
		sqlstmt = getInitSql(attr);
		// Here the "copy" is the same object as the stored statement, so the URL changes below are
		// saved in the session with it.
		sqlstmtCopy = sqlstmt;
		if (attr.requestType != 1) // not an ajax call
		sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
		    	attr.getSlnk());
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		AppField firstKey = AppField.firstKey(appfields);
		// The default sort is the first key field, taken with that key's own ascending or
		// descending setting.
		attr.setSort_column(firstKey.name);
		attr.setSort_type(firstKey.key.getAscDesc());
	} else {
		sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
		// A clone is used on later requests, so the posted criteria change only this request's
		// statement unless it is stored again.
		sqlstmtCopy = (SqlStatement)sqlstmt.clone();
		
		String ajaxFld = null;
		sqlbuilder.changeForPost(appfields, sqlstmtCopy,
				ajaxFld, _appConfig.caseSensitive);
				
		// if no search criteria was applied, and 
		// the request is not a link to other application, 
		// and not an advance search
		// then use the initial SQL to retrieve data.
		if ((!sqlstmtCopy.hasInput && attr.getSlnk()==0) &&
			sqlstmtCopy.extSql==null) {
			if (!sqlstmtCopy.storedForOrderby || 
				getAction(request, 99)==0 ) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}

		// Edit errors report the failing field's message and still let the page render; the query
		// is skipped because hasError gates it.
		hasError = _formEditor.check(appfields);
		if (hasError) {
		    AppField fld = AppField.errorField(appfields);
		    attr.setMessage(msgContent(fld.editError, fld.desc));
		    setImageButtons(attr, 1, 1, 1, 1);
		}
	}

	if (attr.reorder != null && attr.reorder.equals("Y")) {
		// The new sort type comes straight from the sort_typ parameter. changeOrderby returns the
		// type actually applied, which is stored with the statement so later pages keep the order.
		attr.setSort_type(getRequestParam(request, "sort_typ", ""));	
		String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
		attr.setSort_column(attr.getCur_sort_col());
		attr.setSort_type(lastSortType);
		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); 
	}
    	setSystemValues(request, appfields, sqlstmtCopy);
    	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields, attr);

	List records = new ArrayList();
	// The displayed SQL defaults to the stored statement and is replaced by the executed SQL only
	// when a query runs.
	String dspsql = sqlstmt.sqlstmt;
    	// AJAX (type 1) requests never query here; they are answered from the attributes after
    	// formatting.
    	if (!hasError && authorized && attr.requestType != 1) {
		CheckSecureBy(request, sqlstmtCopy, attr);
		QueryObj queryobj = new QueryObj();

		boolean suppressData = Utils.suppressData(request,
		    _appConfig.suppressDataOnStartup);
    		// When data is suppressed on startup no query runs, so an empty list leads to the
    		// please-make-selection message rather than record-does-not-exist.
    		if (!suppressData) {
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			dspsql = queryobj.getSql().sqlstmt;
		} else {
			setImageButtons(attr, 1, 1, 1, 1);
		}

		// The error is read even when no query ran; an empty QueryObj then drives the no-records
		// messages below.
		String runError = queryobj.getError();

		if (runError != null && runError.trim().length() > 0) {
		    attr.setMessage(msgContent(queryobj.getError(), null));
		} else {
   		    if (records.size() == 0) {
			if (!suppressData)
			    attr.setMessage(msgContent("record-does-not-exist", null));
			else 
			    attr.setMessage(msgContent("please-make-selection", null));
		    } 
		}
	}

    	doCalculation(request, records, appfields);
	// Formatting must come before setReturnData and the dropdown and page output, because those
	// read the formatted strings and not the raw values.
	formatResult(records, appfields);

    	setReturnData(records, attr);
	if (attr.requestType == 1) {
	    doAjaxRequest(request, response, attr, appfields);
	    return;
	} else if (Constants.stringRequest(attr.requestType)) {
	    List drops = dropdownColumn(records, appfields);
	    String dropdownList = dropdownList(drops, request);
	    sendStringToHttpRequester(response, dropdownList);
	    return;
	} else if (attr.requestType == 101) {
		String script = firstRow(records, appfields);
		sendStringToHttpRequester(response, script);
		return;
	} else {

		Map pageDataMap = setDataForPage(records, request, response);

		// first and last rows of the result for the page.
		int rows = records.size();
		// A blank Field stands in for both rows when the result is empty, so the page template
		// always finds row0 and row.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, 
				attr, sqlstmtCopy);

		setDebugData(dspsql, attr, request);

    		// service data with page skeleton.
    		PageMaker pageMaker = new PageMaker();

    		String userSkeleton = _skeleton;

		// A non-blank page name from the request replaces the configured skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		} 

    		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

    		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, 
			getClass(),
			writer, path, attr.getPreview());
		// A message from makePage is treated as failure only when nothing was written; a message
		// that comes with output is ignored.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				"Application failed for reason: "+msg);
			return;
		}

		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
	
		Utils.sendPage(pageOutput, request, response, 
			getServletContext(), attr.getDebug());
	}

	// Only the page-rendering path reaches this point; every earlier return skips cleanup and the
	// end log line.
	cleanup(request, response);
    	log.info("  -----> "+_library+"/"+_appName+" ends.");
    }		

	public void initApplicationAttributes() {
        	_appName = "I00090";
        	_appNumber = 90;
        	_library = "RALVOLIO";
		// The Mapper decides how each result row becomes a Field for this application.
		_query = new DbQuery(new I00090s.Mapper());
	}

	/**
	 * Copies the rls_ and val_ parameters of each column into the Page before setAdvSearchValues
	 * reads them, so the setters must run first. Each field's value is then taken from the
	 * parameter of the same name, or null when it is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, 
		HttpServletResponse res, I00090s.Page attr) {

		List appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);
		attr.setRls_EVENTID(getRequestParam(req, "rls_"+ "EVENTID", ""));
		attr.setVal_EVENTID(getRequestParam(req, "val_"+ "EVENTID", ""));
		attr.setRls_EVENTNAME(getRequestParam(req, "rls_"+ "EVENTNAME", ""));
		attr.setVal_EVENTNAME(getRequestParam(req, "val_"+ "EVENTNAME", ""));
		attr.setRls_EVENTDESC(getRequestParam(req, "rls_"+ "EVENTDESC", ""));
		attr.setVal_EVENTDESC(getRequestParam(req, "val_"+ "EVENTDESC", ""));

		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		AppField fld;
		while (iter.hasNext()) {
			fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld ="";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, 
		SqlStatement sqlstmt ) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";

		// Only CalcSystemValue changes the statement; the local variables are not used.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Replaces each row's display strings with the raw values formatted according to the matching
	 * AppField, so EVENTID's BigDecimal becomes text here.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID", appfields));
			row.setEVENTNAME(fmt.format(row.getEVENTNAME_o(), "EVENTNAME", appfields));
			row.setEVENTDESC(fmt.format(row.getEVENTDESC_o(), "EVENTDESC", appfields));
		}
	}

	/**
	 * Builds a JavaScript object literal from the first row, with each value escaped for a
	 * single-quoted string. For two EVENTID values of 7 and 9, the result uses only the 7 row.
	 * With no rows the output is var matchRow={}; because the trailing-comma trim finds nothing to
	 * remove.
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getEVENTID_o(), "EVENTID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"EVENTID\":'"+val+"',";
			val = fmt.format(row.getEVENTNAME_o(), "EVENTNAME", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"EVENTNAME\":'"+val+"',";
			val = fmt.format(row.getEVENTDESC_o(), "EVENTDESC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"EVENTDESC\":'"+val+"',";
		}
		script = script.trim();
		if (script.endsWith(",")) {
			script = script.substring(0, script.length()-1);
		}
		script = script + "};";
		return script;
	}

	/**
	 * The same ReturnDataField objects are refilled for every row, and each row's array is taken
	 * by arrayData before the next row overwrites the values.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Reads the formatted display value, not the raw one. Unknown names are logged and give an
	 * empty string instead of failing.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("EVENTID")) {
			return row.getEVENTID();
		} else if (name.equals("EVENTNAME")) {
			return row.getEVENTNAME();
		} else if (name.equals("EVENTDESC")) {
			return row.getEVENTDESC();
		} else {
			log.info("no such fld: "+name+" in retrieval. return blank.");
			return "";
		}
	}

	/**
	 * Builds [value, description] pairs from the configured list columns. When only one of the two
	 * is found, it is copied into the other slot. When neither is set, the inner tests repeat the
	 * outer ones on unchanged values, so the last branch runs and EVENTID becomes the value and
	 * EVENTNAME the description. Every row produces exactly one pair.
	 */
	List dropdownColumn(List rows, List appfields) {
		String[] arr;
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			arr = new String[2];
			Field row = (Field)iter.next();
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
					arr[0] = row.getEVENTID();
					arr[1] = row.getEVENTNAME();
					cols.add(arr);
				}
			}
		}
		return cols;
	}

static class Mapper extends ResultMapper {
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
		I00090s.Field row;

		row = new I00090s.Field();

		row.setEVENTID_o(checkNull(rs.getBigDecimal(1)));
		row.setEVENTNAME_o(rs.getString(2));
		row.setEVENTDESC_o(rs.getString(3));
		return row;
	}

	BigDecimal checkNull( BigDecimal bd ) {
		return bd == null ? new BigDecimal(0) : bd;
	}
}

///////////////////////////////////////////////////////////////////
//
//	class/methods for fields in file/join, which are presented
//	in detail line.
//	This is parsing class for JSP page.
//
///////////////////////////////////////////////////////////////////

public static class Field {
	/**
	 * Each column has a display string, filled later by formatResult, and a raw _o value set by
	 * the Mapper. rtndata holds the serialized return data and stays "[]" when none is requested.
	 */
	private String EVENTID = "";
	private BigDecimal EVENTID_o = new BigDecimal(0);
	private String EVENTNAME = "";
	private String EVENTNAME_o = "";
	private String EVENTDESC = "";
	private String EVENTDESC_o = "";
	private String rtndata = "[]";

	public String getEVENTID() {
		return EVENTID;
	}

	public void setEVENTID(String value) {
		EVENTID = value;
	}

	public BigDecimal getEVENTID_o() {
		return EVENTID_o;
	}

	public void setEVENTID_o(BigDecimal value) {
		EVENTID_o = value;
	}

	public String getEVENTNAME() {
		return EVENTNAME;
	}

	public void setEVENTNAME(String value) {
		EVENTNAME = value;
	}

	public String getEVENTNAME_o() {
		return EVENTNAME_o;
	}

	public void setEVENTNAME_o(String value) {
		EVENTNAME_o = value;
	}

	public String getEVENTDESC() {
		return EVENTDESC;
	}

	public void setEVENTDESC(String value) {
		EVENTDESC = value;
	}

	public String getEVENTDESC_o() {
		return EVENTDESC_o;
	}

	public void setEVENTDESC_o(String value) {
		EVENTDESC_o = value;
	}

	public String getRtndata() {
		return rtndata;
	}

	public void setRtndata(String rtndata) {
		this.rtndata = rtndata;
	}

}

//////////////// PageAttr Subclass ////////////////////////////////////
public static class Page extends PageAttr {
	/**
	 * The rls_ and val_ pairs hold each column's advanced-search relation and value as received
	 * from the request; an empty string means the parameter was absent.
	 */
	private String rls_EVENTID = "";
	private String val_EVENTID = "";
	private String rls_EVENTNAME = "";
	private String val_EVENTNAME = "";
	private String rls_EVENTDESC = "";
	private String val_EVENTDESC = "";

	public Page() {
		// The table setup must exist before any SQL is built from this Page, so the constructor
		// does it.
		setFiles();
	}

	/**
	 * Pushes the stored relation and value for each column into the matching AppField; it must run
	 * after the rls_ and val_ setters.
	 */
	public void setAdvSearchValues(List fields) {
		setSearchValue(fields, "EVENTID",  rls_EVENTID, val_EVENTID);
		setSearchValue(fields, "EVENTNAME",  rls_EVENTNAME, val_EVENTNAME);
		setSearchValue(fields, "EVENTDESC",  rls_EVENTDESC, val_EVENTDESC);
	}

	public String getRls_EVENTID(){
		return rls_EVENTID;
	}

	public void setRls_EVENTID(String rls){
		rls_EVENTID = rls;
	}

	public String getVal_EVENTID(){
		return val_EVENTID;
	}

	public void setVal_EVENTID(String val){
		val_EVENTID = val;
	}

	public String getRls_EVENTNAME(){
		return rls_EVENTNAME;
	}

	public void setRls_EVENTNAME(String rls){
		rls_EVENTNAME = rls;
	}

	public String getVal_EVENTNAME(){
		return val_EVENTNAME;
	}

	public void setVal_EVENTNAME(String val){
		val_EVENTNAME = val;
	}

	public String getRls_EVENTDESC(){
		return rls_EVENTDESC;
	}

	public void setRls_EVENTDESC(String rls){
		rls_EVENTDESC = rls;
	}

	public String getVal_EVENTDESC(){
		return val_EVENTDESC;
	}

	public void setVal_EVENTDESC(String val){
		val_EVENTDESC = val;
	}

	public List appFields() {
		AppField fld = null;
		List fields = new ArrayList();
		// EVENTID is the only field given a key here (sequence 1, ascending), which makes it the
		// default sort column in doGet unless addLogicals adds others.
		fld = new AppField("EVENTID", 6, "00", "B", "", "", 1, "", "EVENTID", "####"); 
	fld.setKey(1, "ASC", null, null);	fields.add(fld);
		fld = new AppField("EVENTNAME", 50, "  ", "B", "", "", 1, "", "EVENTNAME", ""); 
		fields.add(fld);
		fld = new AppField("EVENTDESC", 200, "  ", "B", "", "", 1, "", "EVENTDESC", ""); 
		fields.add(fld);
		// Logical fields are appended after the three table columns, so positional code relying on
		// the first three entries is unaffected.
		addLogicals(fields);
		return fields;
	}

	void setFiles() {
		// The single base table is registered under the alias T01. With the join file array null,
		// the loop below adds nothing and sqlFiles holds only this entry.
		String sqlFile = "RALVOLIO.EVENT " + "T01";
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = null;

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
		this.logicals = logicals;
		this.logicalFields = logicalFields;
	}

}

}
