/*
 * Serves a search-and-list page over the table RALVOLIO.DISTRIBUTE (alias T01) with the columns
 * DISTID, DISTNAME, DISTDESC and WRKLIB. doGet copies request parameters into AppField objects and
 * builds or restores a SqlStatement that lives in the session between requests. It then runs the
 * query, and the Mapper turns each result row into a Field. formatResult fills each Field's
 * display strings from its raw "_o" values, and doGet answers with an ajax reply, a dropdown list,
 * a first-row script or a rendered page. Page holds the per-column advanced-search relation/value
 * pairs and the table setup that the SQL is built from.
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

public class I00100s extends RetrievalServlet
{
	private Logger log = LogManager.getLogger(I00100s.class);

    /**
     * Each early return below ends the request without a rendered page, so the order of these
     * checks decides which response the caller gets.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
	log.info("=====> " +  _library + "/" + _appName + " starts...");

	// The Page constructor runs setFiles, so the table setup exists before any SQL is built from
	// attr.
	Page attr = new Page();
	List appfields = applyRequestsToAppfields(request, response, attr);

	// if request parameters has error then go to report erro page.
	String msg0 = getRequests(request, response, attr);
	if (msg0 != null) return;

	HttpSession session = request.getSession();
	// go to user-defined-view application if they has selected one already
	ServletContext context = getServletContext();
	// The view key is the library, a dot, the app name and "s", for example "RALVOLIO.I00100s"; a
	// non-zero result from runUserDefinedView ends this request here.
	UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
	int redirected = myView.runUserDefinedView(session);
	if (redirected != 0) return;

	if (session.isNew()) attr.isFirstTime = true;
	// Forcing the first-time path when no statement is stored guarantees the else branch below
	// never reads a null statement from the session.
	if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;

	if (attr.init == 1) { // initialize but not set it as isFirstTime
	    PageMaker.reset();
	    loadAppConfig(null, null);
	}
	checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
    	  response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
          return;
	}

	if (Constants.stringRequest(attr.requestType)) {
		// Type 1 is the ajax request; it returns with nothing written when the config has no ajax
		// items. Other string types that are not dropdowns are answered by doStringRequest before
		// any query runs.
		if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
		if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
	    		doStringRequest(request, response, attr, appfields);
	    		return;
		}
	}
	// An import sets the user action to 0 and goes down the first-time path, so the statement is
	// rebuilt from the initial SQL.
	String isImport = getRequestParam(request, "isimport", null);
	if (isImport != null && isImport.equals("y")) {
		attr.userAction = 0;
		attr.isFirstTime = true;
	}

	boolean authorized = true;
	String appSec = appSec(request, _library, _appName);
	// Any answer other than "OK" blocks the query at the check further down, but the page is still
	// built and shows this message.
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
		// Here the copy is the same object as the stored statement, so changeForUrl's edits also
		// reach the session copy.
		sqlstmtCopy = sqlstmt;
		if (attr.requestType != 1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		// appFields gives a key only to DISTID, with "ASC", so a first visit sorts by DISTID
		// ascending.
		AppField  firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		attr.setSort_type(firstKey.key.getAscDesc());
	} else {
		sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt); // this is where we get the initSql statement that was set earlier.
		// Cloning keeps the stored statement unchanged while changeForPost edits the copy for this
		// request.
		sqlstmtCopy = (SqlStatement)sqlstmt.clone();

		String ajaxFld = null;
		sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
		// When the post carried no input, no slnk, no extra SQL, and either no stored ordering or
		// an action 99 of 0, the request starts again from the initial SQL and stores it for later
		// requests.
		if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) { // now sqlstmtCopy has initSql at very first, and changed to postSql.
			sqlstmtCopy = getInitSql(attr);
			if (getAction(request, 99) == 0) ;  // do nothing
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// A failed field check shows the error of the first field in error and, through hasError,
		// skips the query.
		hasError = _formEditor.check(appfields);
		if (hasError) {
	    		AppField fld = AppField.errorField(appfields);
			attr.setMessage(msgContent(fld.editError, fld.desc));
		    	setImageButtons(attr, 1, 1, 1, 1);
		}
	}

	// reorder means sort_type
	if (attr.reorder != null && attr.reorder.equals("Y")) {
		// sort_typ gives the current sort type; changeOrderby returns the type to use next, and
		// the changed statement is stored so later requests keep this order.
		attr.setSort_type( getRequestParam(request, "sort_typ", "") );
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
		attr.setSort_column(attr.getCur_sort_col());
		attr.setSort_type(lastSortType);
		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	}

	setSystemValues(request, appfields, sqlstmtCopy); // set system values into AppField value before query
	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields, attr);

	List records = new ArrayList();
	// Shows the stored statement's SQL unless a query runs, in which case the SQL that was
	// actually run replaces it.
	String dspsql = sqlstmt.sqlstmt;
	// Ajax requests (type 1) skip the query here, so they reach doAjaxRequest with an empty record
	// list.
	if (!hasError && authorized && attr.requestType != 1) {
		CheckSecureBy(request, sqlstmtCopy, attr);
		QueryObj queryobj = new QueryObj();
		// With data suppressed the query object is never run, so an empty list leads to
		// "please-make-selection" instead of "record-does-not-exist".
		boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
		if (!suppressData) {
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			dspsql = queryobj.getSql().sqlstmt;
		} else {
			setImageButtons(attr, 1, 1, 1, 1);
		}
		String runError = queryobj.getError();
		// A query error message takes priority over the empty-result messages.
		if (runError != null && runError.trim().length() > 0) attr.setMessage( msgContent(queryobj.getError(), null));
		else if (records.size() == 0) {
			if (!suppressData) attr.setMessage(msgContent("record-does-not-exist", null));
			else attr.setMessage(msgContent("please-make-selection", null));
		}
	}
	doCalculation(request, records, appfields);
	formatResult(records, appfields); // format the record objects (Field here) for page display.
	setReturnData(records, attr);

	if (attr.requestType == 1) {
		doAjaxRequest(request, response, attr, appfields);
		return;
	}

	// Only dropdown requests get this far, because non-dropdown string requests already returned
	// at doStringRequest.
	if (Constants.stringRequest(attr.requestType)) {
		List drops = dropdownColumn(records, appfields);
		String dropdownList = dropdownList(drops, request);
		sendStringToHttpRequester(response, dropdownList);
		return;
	}

	// Type 101 returns the first row as a script snippet built by firstRow.
	if (attr.requestType == 101) {
            	String str = firstRow(records, appfields);
        	sendStringToHttpRequester(response, str);
		return;
	}

	Map pageDataMap = setDataForPage(records, request, response);

	int rows = records.size();
        // When there are no rows, empty Fields stand in, so the template can always read both
        // "row0" (first row) and "row" (last row).
        Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
        Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
	pageDataMap.put("row0", f0);
	pageDataMap.put("row", fl);

	pageDataMap.put("page", attr);
	pageDataMap.put("view_select_list", myView.viewSelectList);
	setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
	setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
	String userSkeleton = _skeleton;
	// A non-blank page name from the request replaces the default skeleton template.
	if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
	StringWriter writer = new StringWriter();
	String path = getServletContext().getRealPath("");
	String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
	// A failure is reported only when makePage returned a message and wrote nothing; a message
	// with some output still sends the page.
	if (msg != null && writer.toString().length() == 0) {
      		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
		return;
	}
	String pageOutput = transformHtml(writer, attr, pageDataMap, request); // allow updating to page

	Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

	cleanup(request, response);
	log.info("  -----> " +  _library + "/" + _appName + " ends.");
    }

/**
 * The Mapper given to DbQuery decides how each result row becomes a Field.
 */
public void initApplicationAttributes()
{
    this._appName = "I00100";
    this._appNumber = 100;
    this._library = "RALVOLIO";
    this._query = new DbQuery(new Mapper());
}

/**
 * setAdvSearchValues reads the rls/val fields, so it must run after the eight setters. Each
 * field's value is then its same-named request parameter, or null when absent.
 */
List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
{
    List appfields = attr.appFields(); // initialize record here
    setFieldsAttr(req, attr, appfields);
    attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
    attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));
    attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
    attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
    attr.setRls_DISTDESC(getRequestParam(req, "rls_DISTDESC", ""));
    attr.setVal_DISTDESC(getRequestParam(req, "val_DISTDESC", ""));
    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
	AppField fld = (AppField)iter.next();
	fld.value = getRequestParam(req, fld.name, null); // applicationGenerator: catch request parameter values here....
    }
    return appfields;
}

void doCalculation(HttpServletRequest req, List rows, List appfields)
{
	CalcUtil util = new CalcUtil();
	String workFld = "";
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field field = (Field)iter.next();
	}
}

/**
 * CalcSystemValue writes the system values into the statement before the query runs.
 */
void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
{
	CalcUtil util = new CalcUtil();
	String val = "";
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}

/**
 * Fills each display string from its raw "_o" value with NumberFormat, looked up by the column
 * name in appfields. Until this runs the display strings are still empty.
 */
void formatResult(List rows, List appfields)
{
        FormatNumber fmt = new NumberFormat();
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field)iter.next();

		row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields));
		row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields));
		row.setDISTDESC(fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields));
		row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
	}
}

/**
 * Only the first row is used, and only DISTID, DISTNAME and DISTDESC. For example, a row with 7,
 * "A'B" and "C" gives var matchRow={"DISTID":'7',"DISTNAME":'A\'B',"DISTDESC":'C'}; and no rows
 * gives var matchRow={};.
 */
String firstRow(List rows, List appfields)
{
        FormatNumber fmt = new NumberFormat();
	String val = "";
	String str = "var matchRow={";
	Iterator iter = rows.iterator();
	if (iter.hasNext()) {
		Field row = (Field)iter.next();

		val = fmt.format(row.getDISTID_o(), "DISTID", appfields);
		// Escaping keeps a quote inside a value from closing the single-quoted literal.
		val = StringEscapeUtils.escapeJavaScript(val);
		str += "\"DISTID\":'" + val + "',";
		val = fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields);
		val = StringEscapeUtils.escapeJavaScript(val);
		str += "\"DISTNAME\":'" + val + "',";
		val = fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields);
		val = StringEscapeUtils.escapeJavaScript(val);
		str += "\"DISTDESC\":'" + val + "',";
	}
	str = str.trim();
	// Drops the comma left after the last pair.
	if (str.endsWith(",")) str = str.substring(0, str.length()-1);
	str += "};";
	return str;
}

/**
 * The ReturnDataField objects are shared by all rows and overwritten for each row, so arrayData
 * must be serialized into that row before the loop moves on.
 */
void setReturnData(List rows, PageAttr attr)
{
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
	return;
}

/**
 * Returns the formatted display string, not the raw value. Names must match exactly, and an
 * unknown name is logged and yields "".
 */
String fieldValue(String name, Field row)
{
	if (name.equals("DISTID")) return row.getDISTID();
	if (name.equals("DISTNAME")) return row.getDISTNAME();
	if (name.equals("DISTDESC")) return row.getDISTDESC();
	if (name.equals("WRKLIB")) return row.getWRKLIB();

	log.info("no such fld: " + name + " in retrieval. return blank."); 
	return "";
}

/**
 * Builds one [value, text] pair per row from the configured list columns. If only one column is
 * set, its value fills both slots.
 */
List dropdownColumn(List rows, List appfields)
{
	List cols = new ArrayList();
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		String[] arr = new String[2];
		Field row = (Field)iter.next();
		if (_appConfig.listValue != null)  arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
		if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
		if (arr[0] != null && arr[1] != null) cols.add(arr);
		else if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr); }
		else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr); }
		else if (arr[0] == null && arr[1] == null) {
	    		// When neither list column is set, the pair falls back to DISTID as value and
	    		// DISTNAME as text.
	    		if (arr[0] != null && arr[1] != null) cols.add(arr);
	    		else if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr); }
	    		else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr); }
	    		else {
				arr[0] = row.getDISTID();
				arr[1] = row.getDISTNAME();
				cols.add(arr);
	    		}
	    	}
	}
	return cols;
}

/**
 * Reads columns by position, 1 to 4, into the raw fields in the order DISTID, DISTNAME, DISTDESC,
 * WRKLIB.
 */
static class Mapper extends ResultMapper {
@Override
public Object mapRow(ResultSet rs, int index) throws SQLException
{
	Field row = new Field();
	row.setDISTID_o(checkNull(rs.getBigDecimal(1)));
	row.setDISTNAME_o(rs.getString(2));
	row.setDISTDESC_o(rs.getString(3));
	row.setWRKLIB_o(rs.getString(4));
	return row;
}
/**
 * A SQL NULL DISTID becomes 0, so formatting always gets a number; the string columns are stored
 * as returned.
 */
BigDecimal checkNull(BigDecimal bd)
{
	return bd == null ? new BigDecimal(0) : bd;
}
}
/**
 * Each column has a raw "_o" value from the result set and a display string set by formatResult.
 * rtndata stays "[]" unless setReturnData runs.
 */
public static class Field
{
	private String DISTID = "";
	private BigDecimal DISTID_o = new BigDecimal(0);
	private String DISTNAME = "";
	private String DISTNAME_o = "";
	private String DISTDESC = "";
	private String DISTDESC_o = "";
	private String WRKLIB = "";
	private String WRKLIB_o = "";
	private String rtndata = "[]";

	public String getDISTID() { return DISTID; }
	public void setDISTID(String str) { DISTID = str; }
	public BigDecimal getDISTID_o() { return DISTID_o; }
	public void setDISTID_o(BigDecimal l) { DISTID_o = l; }
	public String getDISTNAME() { return DISTNAME; }
	public void setDISTNAME(String str) { DISTNAME = str; }
	public String getDISTNAME_o() { return DISTNAME_o; }
	public void setDISTNAME_o(String str) { DISTNAME_o = str; }
	public String getDISTDESC() { return DISTDESC; }
	public void setDISTDESC(String str) { DISTDESC = str; }
	public String getDISTDESC_o() { return DISTDESC_o; }
	public void setDISTDESC_o(String str) { DISTDESC_o = str; }
	public String getWRKLIB() { return WRKLIB; }
	public void setWRKLIB(String str) { WRKLIB = str; }
	public String getWRKLIB_o() { return WRKLIB_o; }
	public void setWRKLIB_o(String str) { WRKLIB_o = str; }
	public String getRtndata() { return rtndata; }
	public void setRtndata(String rtndata) { this.rtndata = rtndata; }
}
/**
 * Each column has an rls/val pair read from the rls_ and val_ request parameters, defaulting to
 * "".
 */
public static class Page extends PageAttr
{
private String rls_DISTID = "";
private String val_DISTID = "";
private String rls_DISTNAME = "";
private String val_DISTNAME = "";
private String rls_DISTDESC = "";
private String val_DISTDESC = "";
private String val_WRKLIB =  "";
private String rls_WRKLIB =  "";
public Page() { setFiles(); }
/**
 * Passes the current pairs to setSearchValue, so it reflects only setter calls made before it.
 */
public void setAdvSearchValues(List fields)
{
	setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
	setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
	setSearchValue(fields, "DISTDESC", rls_DISTDESC, val_DISTDESC);
	setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
}
public String getRls_DISTID() { return rls_DISTID; }
public void setRls_DISTID(String rls) { this.rls_DISTID = rls; }
public String getVal_DISTID() { return val_DISTID; }
public void setVal_DISTID(String val) { this.val_DISTID = val; }
public String getRls_DISTNAME() { return rls_DISTNAME; }
public void setRls_DISTNAME(String rls) { this.rls_DISTNAME = rls; }
public String getVal_DISTNAME() { return val_DISTNAME; }
public void setVal_DISTNAME(String val) { this.val_DISTNAME = val; }
public String getRls_DISTDESC() { return rls_DISTDESC; }
public void setRls_DISTDESC(String rls) { this.rls_DISTDESC = rls; }
public String getVal_DISTDESC() { return val_DISTDESC; }
public void setVal_DISTDESC(String val) { this.val_DISTDESC = val; }
public String getRls_WRKLIB() { return rls_WRKLIB; }
public void setRls_WRKLIB(String rls) { this.rls_WRKLIB = rls; }
public String getVal_WRKLIB() { return val_WRKLIB; }
public void setVal_WRKLIB(String val) { this.val_WRKLIB = val; }


/**
 * Builds a new list on each call, so changes to one request's fields never reach another's. DISTID
 * is the only field given a key, with "ASC".
 */
public List appFields()
{
	AppField fld = null;
	List fields = new ArrayList();
	fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID", "####"); fld.setKey(1, "ASC", null, null); fields.add(fld);
	fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 1, "", "DISTNAME", ""); fields.add(fld);
	fld = new AppField("DISTDESC", 200, "  ", "B", "", "", 1, "", "DISTDESC", ""); fields.add(fld);
	fld = new AppField("WRKLIB", 50, "  ", "B", "", "", 1, "", "WRKLIB", ""); fields.add(fld);
	addLogicals(fields);
	return fields;
}
/**
 * The only file is the primary one at index 0. With no join files the join loop is skipped, the
 * logical arrays are empty and the where array is null.
 */
void setFiles()
{
        String sqlFile = "RALVOLIO.DISTRIBUTE T01";
	boolean hasJoinFile = false;
	String[] sqlJoinFile = null;
	String[] sqlJoins = null;
	String sqlJoinType = null;
	String[] logicals = new String[0];
	String[] logicalFields = new String[0];
	String[][] sqlWhere = null;
	sqlFiles = new ArrayList(); // index 0: the primary file
	sqlFiles.add(0, sqlFile);
	if (sqlJoinFile != null) {
		for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
	}
	this.sqlJoinType = sqlJoinType;
	this.sqlJoins = sqlJoins;
	this.sqlWhere = sqlWhere;
	this.logicals = logicals;
	this.logicalFields = logicalFields;
}

}
}
