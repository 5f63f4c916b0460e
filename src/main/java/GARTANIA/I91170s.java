/*
 * Serves a list page of object names and descriptions read from MRCAPPLLIB.MRCOBJ01, and answers
 * ajax dropdown requests from the same query. doGet reads request parameters into the field list
 * and Page attributes, and stops early for drill or ajax replies, user-defined-view redirects and
 * config errors. On a first visit it builds the initial SQL; on a later one it reloads the
 * statement saved in the session, applies posted input, sort changes and system values, and
 * validates the fields. Mapper turns result rows into Field objects, which are then formatted and
 * given return data. The rows are finally rendered through a PageMaker template, or sent back as a
 * dropdown string. The statement stored under _sessionKeyForStmt carries query state from one
 * request to the next.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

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

public class I91170s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I91170s.class);

/**
 * Handles every request in a fixed order: parameters, early exits, building the SQL, the query,
 * post-processing of rows and rendering. Later steps read attributes that earlier steps set on
 * attr and on the session statement.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
	log.info("=====> "+_library+"/"+_appName+" starts...");

  // init
	Page attr = new Page();
	// Fills attr and each field's value from the request before anything else runs, because the
	// checks below read attr.init, attr.requestType and attr.getSlnk().
	List appfields = applyRequestsToAppfields(request, response, attr);

	// for Ajax/Drill request: processed and result already sent to response.
	String reqMsg = getRequests(request, response, attr);
	// Any non-null message ends the request, even an empty one, so nothing is written to the
	// response twice.
	if (reqMsg!=null) return;

	HttpSession session = request.getSession();
  ServletContext context = getServletContext();

  // User Defined View. Redirect.
  UserDefinedView myView = new UserDefinedView(request, response, context, 
                                               _library+"."+_appName+"s", getVisitor(request).getLoginUser());
  int redirected = myView.runUserDefinedView(session);
  if (redirected != 0) return; // redirected.
  
	if (session.isNew()) attr.isFirstTime = true; // visit the program first time.
	// A value of 1 clears PageMaker state and reloads the application config; checkReload may also
	// reload it before the error check below.
	if (attr.init == 1) {
		PageMaker.reset();
	  loadAppConfig(null, null);
	}
  checkReload(attr, request);

	// Runs after any reload, so a config that failed to load ends the request with a 500 instead
	// of running a query.
	if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
	}

	// Ajax request: call doStringRequest() and return, except for field dropdowns.
  if (Constants.stringRequest(attr.requestType)) {
	  // An ajax dropdown request with no ajax items configured returns without writing a response
	  // body.
	  if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return; // no ajax items configured.
	  // Dropdown requests do not return here: they run the full query and are answered by the
	  // string-request branch after the rows are processed.
	  if (Constants.dropdownRequest(attr.requestType)) { /* process here */ }
	  else {
		  doStringRequest(request, response, attr, appfields);
		  return;
	  }
  }

	String isImport = getRequestParam(request, "isimport", null);
	// An import request is forced down the first-visit path with no user action, so it always
	// starts from the initial SQL.
	if (isImport != null && isImport.equals("y")) {
		attr.userAction = 0;
		attr.isFirstTime = true;
	}

	boolean authorized = true;
	String appSec = appSec(request, _library, _appName);
	// appSec returns "OK" when access is allowed and a message otherwise. An unauthorized user
	// still gets the page with that message, but the query is skipped.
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
  	// On this path the copy is the same object as the stored statement, not a clone, so
  	// changeForUrl also changes what is saved in the session.
  	sqlstmtCopy = sqlstmt;
  	sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
  	session.setAttribute(_sessionKeyForStmt, sqlstmt);
    AppField firstKey = AppField.firstKey(appfields);
    // The default sort is the first key field, which appFields sets to OBJNAM ascending.
    attr.setSort_column(firstKey.name);
    attr.setSort_type(firstKey.key.getAscDesc());
  }
  else { // continue ...
	  sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
	  // Cloning keeps the posted-input changes off the session statement unless the copy is stored
	  // explicitly further on.
	  sqlstmtCopy = (SqlStatement) sqlstmt.clone();
	  String ajaxFld = null;

	  sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

	  // No input, no links, no user defined view and no stored order-by: restart with the initial sql.
	  if (!sqlstmtCopy.hasInput
	      && attr.getSlnk() == 0
	      && sqlstmtCopy.extSql == null // user defined view (UserDefinedView.java).
				&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)
				) {

	    // The fresh initial statement also replaces the session copy, so the next request starts
	    // from it too.
	    sqlstmtCopy = getInitSql(attr);
	    if (getAction(request, 99) == 0) { }
	    
    	session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	  }
	  
    // Validation runs only on requests after the first. The page message comes from the first
    // field that has an edit error.
    hasError = _formEditor.check(appfields);
    if (hasError) {
			AppField fld = AppField.errorField(appfields);
			attr.setMessage(msgContent(fld.editError, fld.desc));
			setImageButtons(attr, 1, 1, 1, 1);
    }
  }
  
  if (attr.reorder != null && attr.reorder.equals("Y")) {
    attr.setSort_type(getRequestParam(request, "sort_typ", ""));
    // changeOrderby returns the sort type it actually applied. That value becomes attr's sort
    // type, and the reordered statement is saved so later pages keep the order.
    String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
    attr.setSort_column(attr.getCur_sort_col());
    attr.setSort_type(lastSortType);
    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
  }
  setSystemValues(request, appfields, sqlstmtCopy);
  setSelectedForAdvSearch(appfields, attr);
  setGreyNames(appfields, attr);
  
  List records = new ArrayList();
  // Defaults to the stored statement's text. It is replaced by the SQL actually run whenever the
  // query executes, and is shown in the debug data.
  String dspsql = sqlstmt.sqlstmt;
	if (!hasError && authorized) {
		// Security conditions are added to the copy before runQuery, so they apply to the query
		// that runs.
		CheckSecureBy(request, sqlstmtCopy, attr); // for secby and expired & secure.
		QueryObj queryobj = new QueryObj();
		runQuery(queryobj, sqlstmtCopy, attr);
		records = queryobj.getListResult();
    String runError = queryobj.getError();
    // A query error message takes precedence over the empty-result message.
    if (runError != null && runError.trim().length()>0) attr.setMessage(msgContent(queryobj.getError(), null));
      else if (records.size()==0) attr.setMessage(msgContent("record-does-not-exist", null));
		
		dspsql = queryobj.getSql().sqlstmt;
	}
	doCalculation(request, records, appfields);
  // Formatting must come before setReturnData, because fieldValue reads the formatted values
  // rather than the raw column values.
  formatResult(records, appfields);
  setReturnData(records, attr);

  if (Constants.stringRequest(attr.requestType)) {
	  List drops = dropdownColumn(records, appfields);  // from records.
    String dropdownList = dropdownList(drops, request);
    sendStringToHttpRequester(response, dropdownList);
    return;
  }

  Map pageDataMap = setDataForPage(records, request, response);
  int rows = records.size();
  // With no rows, blank Field objects keep row0 and row present in the template data, with empty
  // strings.
  Field firstRow = (rows > 0) ? (Field)records.get(0) : new Field();
  Field lastRow  = (rows > 0) ? (Field)records.get(rows-1) : new Field();
  pageDataMap.put("row0", firstRow);
  pageDataMap.put("row", lastRow);
  pageDataMap.put("page", attr);
  pageDataMap.put("view_select_list", myView.viewSelectList); // for pulldown.

  setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

	// for MRC scroller and pgup/dn.
	ConditionalNav navobj = new ConditionalNav();
	navobj.setNavobj(pageDataMap, request, 2, null);

	setDebugData(dspsql, attr, request);

  PageMaker pageMaker = new PageMaker();
  String userSkeleton = _skeleton;
  // A non-blank page name from the request overrides the default skeleton template.
  if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
  StringWriter writer = new StringWriter();
  String path = getServletContext().getRealPath("");
  String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
  // The request fails only when makePage reports a message and wrote nothing. A message that comes
  // with some output still lets the page be sent.
  if (msg != null && writer.toString().length()==0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
      return;
  }
	Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

	cleanup(request, response);
	log.info("  -----> "+_library+"/"+_appName+" ends.");
}

// sub routines
public void initApplicationAttributes() {
  _appName = "I91170";
  _appNumber  = 91170;
  
  _library = "GARTANIA";
  
  // Mapper builds one Field per result row for every query this servlet runs.
  _query = new DbQuery(new Mapper());
}

List applyRequestsToAppfields(HttpServletRequest req,
	HttpServletResponse res, Page attr) {
	List appfields = attr.appFields();
	setFieldsAttr(req, attr, appfields);
	// Each advanced-search rule/value pair defaults to "" when the parameter is absent, and is
	// applied to the fields by setAdvSearchValues.
	attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));  // init adv search
	attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));
	attr.setRls_OBJDSC(getRequestParam(req, "rls_OBJDSC", ""));  // init adv search
	attr.setVal_OBJDSC(getRequestParam(req, "val_OBJDSC", ""));
	attr.setAdvSearchValues(appfields);
	Iterator iter = appfields.iterator();
	while (iter.hasNext()) {
		AppField fld = (AppField) iter.next();
		// A field with no matching parameter gets a null value, not "".
		fld.value = getRequestParam(req, fld.name, null);
	}
	return appfields;
}

void doCalculation(HttpServletRequest req, List rows, List appfields) {
  new CalcUtil();
  String val = "";
  Field d;
  Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		d = (Field) iter.next();
	}
}

void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	CalcUtil UTL = new CalcUtil();
	String val = "";
	// Only this call affects the statement: it writes calculated system values into the SQL before
	// the query runs.
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}

void formatResult(List rows, List appfields) {
  FormatNumber FUTL = new NumberFormat();
  Field d;
  Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		d = (Field) iter.next();
		// The raw _o values stay untouched; the formatted results go into the display properties
		// that fieldValue and the template read.
		d.setOBJNAM(FUTL.format(d.getOBJNAM_o(), "OBJNAM", appfields));
		d.setOBJDSC(FUTL.format(d.getOBJDSC_o(), "OBJDSC", appfields));
	}
	
	return;
}

void setReturnData(List rows, PageAttr attr) {
	// Rows keep their default rtndata of "[]" when no return data is requested.
	if (!attr.returnData.needReturnData()) return;
	int n;
	List returnFlds = attr.returnData.getReturnData();
  Field d;
  Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		d = (Field) iter.next();
		n = returnFlds.size();
		for (int i=0; i<n; i++) {
			ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
			// The same ReturnDataField objects are refilled for every row, so arrayData must be
			// serialized into that row before the loop moves on.
			rdf.setValue(fieldValue(rdf.getSafieldName(), d));
		}
		d.setRtndata(attr.returnData.arrayData());
	}
}

String fieldValue(String name, Field row){
	if    (name.equals("OBJNAM")) return row.getOBJNAM();
	if    (name.equals("OBJDSC")) return row.getOBJDSC();
	// An unknown name logs and yields "", so a misconfigured return field or list column shows as
	// blank instead of failing.
	log.info("no such fld: "+ name + " in retrieval. return blank.");
	return "";
}

List dropdownColumn(List rows, List appfields) {
  List cols = new ArrayList();
  Field d;
  Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		String [] arr = new String[2];
		d = (Field) iter.next();
		// arr[0] is the option value and arr[1] its label. When only one is available it fills
		// both slots, e.g. listValue "OBJNAM" with no listDesc gives [name, name].
		if (_appConfig.listValue != null)
		  	arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, d));
        if (_appConfig.listDesc != null)
        	arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, d));
        if (arr[0] != null && arr[1] != null) cols.add(arr);
        else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
        cols.add(arr);
        }
        else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
        cols.add(arr);
        }
        
        // Both slots are still null only when neither list column is configured or fldValue
        // returned null for both, and then the row falls back to name and description.
        if (arr[0] == null && arr[1] == null) {
        	if (arr[0] != null && arr[1] != null) cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {
  				arr[0] = arr[1];
            cols.add(arr);
            }
            else if (arr[0] != null && arr[1] == null) {
  				arr[1] = arr[0];
            cols.add(arr);
            }
            else {
	        	// no list columns configured: use the first two fields.
	        	arr[0] = d.getOBJNAM();
	        	arr[1] = d.getOBJDSC();
	        	cols.add(arr);
            }
        }
	}
	return cols;
}

// inner class
static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int i) throws SQLException {
        Field row = new Field();
        // Columns are read by position, so the query's select list must return the name first and
        // the description second.
        row.setOBJNAM_o(rs.getString(1));
        row.setOBJDSC_o(rs.getString(2));
        return row;
    }
    /**
     * Turns a null BigDecimal into zero.
     */
    BigDecimal checkNull(BigDecimal bd) {return (bd == null) ? new BigDecimal(0) : bd; }
}

/**
 * Holds one result row. Each property has a raw value (suffix _o) set by Mapper and a display
 * value set by formatResult.
 */
public static class Field {
	private String OBJNAM="", OBJNAM_o=""; // orgval
	private String OBJDSC="", OBJDSC_o="";
	private String rtndata="[]";
	
	public String  getOBJNAM() {return OBJNAM;}
	public void    setOBJNAM(String OBJNAM2) {OBJNAM = OBJNAM2;}
	public String  getOBJNAM_o() {return OBJNAM_o;}
	public void    setOBJNAM_o(String pOBJNAM) {OBJNAM_o = pOBJNAM;}
	public String  getOBJDSC() {return OBJDSC;}
	public void    setOBJDSC(String OBJDSC2) {OBJDSC = OBJDSC2;}
	public String  getOBJDSC_o() {return OBJDSC_o;}
	public void    setOBJDSC_o(String pOBJDSC) {OBJDSC_o = pOBJDSC;}
	public String getRtndata() { return rtndata; }
  public void setRtndata(String rtndata) { this.rtndata = rtndata; }
} // class Field
	
/**
 * Request attributes for this page. The constructor calls setFiles, so the table list is set
 * before any SQL is built.
 */
public static class Page extends PageAttr {
	private String rls_OBJNAM="";
	private String val_OBJNAM="";
	private String rls_OBJDSC="";
	private String val_OBJDSC="";
	
	public Page() {
	  setFiles();
	}
	/**
	 * Reads the current rule/value fields, so it must run after the rls_ and val_ setters, as
	 * applyRequestsToAppfields does.
	 */
	public void setAdvSearchValues(List fields) {
		setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);
		setSearchValue(fields, "OBJDSC", rls_OBJDSC, val_OBJDSC);
	}
	public String  getRls_OBJNAM() {return rls_OBJNAM;}
	public void    setRls_OBJNAM(String rls) {rls_OBJNAM = rls;}
	public String  getVal_OBJNAM() {return val_OBJNAM;}
	public void    setVal_OBJNAM(String val) {val_OBJNAM = val;}
	public String  getRls_OBJDSC() {return rls_OBJDSC;}
	public void    setRls_OBJDSC(String rls) {rls_OBJDSC = rls;}
	public String  getVal_OBJDSC() {return val_OBJDSC;}
	public void    setVal_OBJDSC(String val) {val_OBJDSC = val;}
	
public List appFields() {
	AppField fld = null;
	List fields = new ArrayList();

	fld = new AppField("OBJNAM", 10, "  ", "B", " ", " ", 1, "", 
									"Object name", "");
	// Key number 1 ascending makes OBJNAM the default sort column chosen in doGet.
	fld.setKey(1, "ASC", null, null); // key field, used for the sql order-by.
	fields.add(fld);

	fld = new AppField("OBJDSC", 30, "  ", "B", " ", " ", 1, "", 
									"Object description", "");
	fields.add(fld);

	// Logical fields are appended after the two base columns.
	addLogicals(fields);
	return fields;
} // appFields()

void setFiles() {
	// T01 is the table alias for the main file.
	String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
	boolean hasJoinFile = false;
	String[] sqlJoinFile = null;
	String[] sqlJoins = null;
	String sqlJoinType = null;

	// logicals.
	String[] logicals = new String[0];
	String[] logicalFields = new String[0];

	String[][] sqlWhere = null;
	sqlFiles = new ArrayList();
	// The main file is always at index 0, and any join files follow it in order.
	sqlFiles.add(0, sqlFile); // add main physical file to head.
	if (sqlJoinFile != null) for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);

  this.sqlJoinType = sqlJoinType;
  this.sqlJoins = sqlJoins;
  this.sqlWhere = sqlWhere;

  this.logicals = logicals;
  this.logicalFields = logicalFields;
} // setFiles()

} // class page

} // end of main class
