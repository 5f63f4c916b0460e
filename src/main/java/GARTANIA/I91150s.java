/*
 * Serves a list page over the rows of GARTANIA.FENNELIN40 that meet a fixed condition, TIMESR
 * greater than 0. doGet applies request values to the page fields and takes the SQL statement from
 * the session, or builds the initial one on a first visit. It then applies posted or URL input,
 * sort changes and system values, and runs the query; Mapper turns each result row into a Field.
 * The rows then pass through doCalculation, formatResult and setReturnData before they become
 * either a dropdown string or a rendered page template. The session attribute _sessionKeyForStmt
 * carries the statement between requests, and doGet reads the names that initApplicationAttributes
 * assigns.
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

/**
 * Retrieval list page for the GARTANIA.FENNELIN40 file.
 */
public class I91150s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I91150s.class);

  /**
   * Handles every request for the page and either returns early with an error, a redirect or a
   * string reply, or renders the page. The order matters: the statement must be settled before
   * sorting, system values and the query, and rows must be calculated and formatted before return
   * data, dropdowns and page data read them.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    // A non-null result means getRequests has already dealt with the response, so nothing more is
    // written.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null) { return; }
    HttpSession  session = request.getSession();
 
    ServletContext context = getServletContext();
    // The view is keyed by library, application name and an "s" suffix, for example GARTANIA.I91150s.
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view redirected the request, so processing stops
    // here.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) { return; }
    // A new session holds no stored statement, so it must take the first-time path, which builds
    // one, rather than the branch that reads it from the session.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    // An init value of 1 clears the page maker and reloads the application configuration before
    // checkReload looks at it.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    if (_appConfig.errorMsg != null) {
        response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
        return;
    }
    // AJAX dropdown requests return nothing when the configuration allows no AJAX items. Other
    // string requests that are not dropdowns go to doStringRequest. Dropdown requests fall
    // through, run the query and are answered with a string further down.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
        return;
      } else if (!Constants.dropdownRequest(attr.requestType)) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    // An import request is shown as a fresh first visit with no user action.
    String isImport = getRequestParam(request, "isimport", null);
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    // A failed security check keeps the message and skips the query, but the page is still
    // rendered with no rows.
    String appSec = appSec(request, _library, _appName);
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
      // sqlstmtCopy is the same object as sqlstmt, so whatever changeForUrl does to it also
      // reaches the statement stored in the session.
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); 
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // With the fields declared in appFields, TIMESR is the one given a key (descending), so the
      // default sort comes from that key.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type((firstKey.key).getAscDesc());
    }
    else { // not first time
      // Later requests clone the stored statement, so posted values change only this request's
      // copy unless the copy is saved back.
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // without any input, fall back to the initial sql statement
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && 
		 (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
	    // The fallback applies only when there is also no slnk value and no extSql, and either the
	    // statement was not stored for an order-by or action 99 is 0. The rebuilt statement
	    // replaces the one in the session.
	    sqlstmtCopy = getInitSql(attr);
		if (getAction(request, 99) == 0) {
		}
		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // Field edit errors produce a message from the first failing field and suppress the query
      // through hasError.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // On a reorder, sort_typ from the request and the clicked column go to changeOrderby, which
    // returns the sort type now in force. The statement is saved so the next request keeps that
    // order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    // System values are put into the fields and statement before the query, so the calculated
    // value is present when the SQL runs.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr); 
    setGreyNames(appfields, attr);
    List records = new ArrayList();
    // dspsql shows the stored statement text unless the query runs, in which case it becomes the
    // SQL actually executed; setDebugData receives it.
    String dspsql = sqlstmt.sqlstmt;
    if (!hasError && authorized) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A query error message takes precedence over the "record-does-not-exist" message for an
      // empty result.
      if (runError != null && runError.trim().length() > 0) {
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
    // row0 and row give the template the first and last record. With no rows, a blank Field
    // supplies empty strings and "[]" return data instead of null.
    Field f0  = (rows > 0) ? (Field)records.get(0) : new Field();
    Field fl  = (rows > 0) ? (Field)records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A page name set on the attributes replaces the default skeleton template.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
    // A message from makePage becomes a 500 error only when no output was written; partial output
    // is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  } // end of doGet
    
 /**
  * This method sets the application name, application number, library
  * and query object to the _ variables.
  */
  public void initApplicationAttributes() {
    _appName = "I91150";
    _appNumber = 91150;
    _library = "GARTANIA";
    // The query object receives a Mapper, so each result row becomes a Field.
    _query = new DbQuery(new Mapper());
  }
    
 /**
  * This method creates the list of AppField which represents the fields on the
  * page and applies the request values to them.
  *
  * @param req                   the HttpServletRequest object passed 
  *                              in by servlet runner.
  * @param res                   the HttpServletResponse object.
  * @param attr                  Attributes for this page.
  *
  * @return List of appfields.
  */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    // Each searchable column takes an rls_ and a val_ parameter, defaulting to an empty string
    // when the request lacks one.
    attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
    attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
    attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
    attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
    attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
    attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    // This must follow the setters above because it reads the rls_ and val_ values just stored.
    attr.setAdvSearchValues(appfields);
    // each field takes its value from the request parameter of the same name.
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  } // end of applyRequestsToAppfields

 /**
  * This method does all calculation for all calc fields.
  * 
  * @param req                   the HttpServletRequest object passed 
  *                              in by servlet runner.
  * @param rows                  List of resulting records.
  * @param appfields             List of appfields.
  *
  */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
     // Gives each row the same CALCULA001 raw value: constCalc evaluates "*LIB" against _library
     // and the result is HTML-escaped. The raw value is later formatted into the display string by
     // formatResult.
     CalcUtil util = new CalcUtil();
     String workFld = "";
     String CALCULA001 = "";
     Iterator iter = rows.iterator();
     while (iter.hasNext()) {
        Field row = (Field)iter.next();
        row.setCALCULA001_o(util.htmlChar(CALCULA001));
        // The value set on the next line is the one that remains on the row.
        CALCULA001=util.constCalc(req,"*LIB",_library);
        row.setCALCULA001_o(util.htmlChar(CALCULA001));
     }
  }
   
 /**
  * This method sets values to all system fields.
  * 
  * @param req                   the HttpServletRequest object passed 
  *                              in by servlet runner.
  * @param appfields             List of appfields.
  * @param sqlstmt               SQL statement.
  *
  */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
     CalcUtil util = new CalcUtil();
     String val = "";
     // The same "*LIB" constant used per row in doCalculation is stored on the CALCULA001 field
     // and then carried into the statement, so SQL conditions on it can use it.
     val=util.constCalc(req,"*LIB",_library);
     CalcSystemValue.setValue(appfields, "CALCULA001", val);
     CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
   
 /**
  * This method formats the result for all fields.
  * 
  * @param rows                  List of resulting records.
  * @param appfields             List of appfields.
  *
  */
  void formatResult(List rows, List appfields) {
    // Turns each raw _o value into its display string using the field's definition in appfields;
    // for TIMESR that is the "####" edit given in appFields. The raw values stay in the _o fields.
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setTIMESR(fmt.format(row.getTIMESR_o(),"TIMESR", appfields));
      row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS", appfields));
      row.setRPTNAM(fmt.format(row.getRPTNAM_o(),"RPTNAM", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields));
    }
  }
   
 /**
  * This method sets the data to be returned to the caller on each row.
  * 
  * @param rows                  List of resulting records.
  * @param attr                  Information about this page.
  *
  */
  void setReturnData(List rows, PageAttr attr) {
    // Does nothing unless the caller asked for return data.
    if (!attr.returnData.needReturnData()) {
      return;
    }
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      // The same ReturnDataField objects are reused for every row, so arrayData must be read for
      // this row before the next row overwrites their values.
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
 
 /**
  * This method gets field value given the field name and row.
  * 
  * @param name                  name of the field whose value is being returned.
  * @param row                   row for the current record.
  *
  * @return field value.
  */
  String fieldValue(String name, Field row) {
    // Returns the formatted display value, not the raw _o value, so it should be called after
    // formatResult. Any name other than the four columns is logged and yields an empty string.
    if (name.equals("TIMESR")) {
      return row.getTIMESR();
    } else if (name.equals("RETDS")) {
      return row.getRETDS();
    } else if (name.equals("RPTNAM")) {
      return row.getRPTNAM();
    } else if (name.equals("CALCULA001")) {
      return row.getCALCULA001();
    } else {
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
    }
  }
   
 /**
  * This method does value and label column for drop down menu.
  * 
  * @param rows                  List of resulting records.
  * @param appfields             List of appfields.
  *
  * @return <code>List</code> of value and label for drop down list.
  */
  List dropdownColumn(List rows, List appfields) {
    // Builds one value/label pair per row from the configured listValue and listDesc columns. If
    // only one of them yields a value, it is copied into the other. If neither does, TIMESR
    // becomes the value and RETDS the label. A row with no value never yields a null pair.
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      if (_appConfig.listValue != null) { 
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      }
      if (_appConfig.listDesc != null) { 
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      }
      if (arr[0] != null && arr[1] != null) { cols.add(arr); }
      else if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr); }
      else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr); }
      else if (arr[0] == null && arr[1] == null) {
      if (arr[0] != null && arr[1] != null) { cols.add(arr); }
      else if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr);  }
      else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr);  }
      else {
        arr[0] = row.getTIMESR();
        arr[1] = row.getRETDS();
        cols.add(arr);
      }
      }
    }
    return cols;
  }
  
 /**
  * This is the result set call back class passed to DbQuery object as parameter.
  */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      // Columns 1 to 3 of the result set go to TIMESR, RETDS and RPTNAM in that order. CALCULA001
      // is not read from the database; doCalculation fills it.
      Field row = new Field();
      row.setTIMESR_o ( checkNull(rs.getBigDecimal(1)));
      row.setRETDS_o ( rs.getString(2));
      row.setRPTNAM_o ( rs.getString(3));
      return row;
    }
    /**
     * A null numeric column becomes 0, so formatting receives a number rather than null.
     */
    BigDecimal checkNull(BigDecimal bd) { return (bd == null ? new BigDecimal(0) : bd); }
  } // end of Mapper

 /**
  * This class contains all fields of result rows.
  */
  public static class Field {
    /**
     * Each column has a display string and a raw _o value. Display strings start empty and the raw
     * TIMESR starts at 0. rtndata starts as an empty array "[]" for rows that get no return data.
     */
    private String TIMESR = "";
    private BigDecimal TIMESR_o = new BigDecimal(0);
    private String RETDS = "";
    private String RETDS_o = "";
    private String RPTNAM = "";
    private String RPTNAM_o = "";
    private String CALCULA001 = "";
    private String CALCULA001_o = "";
    private String rtndata = "[]";

    public String getTIMESR(){
      return TIMESR;
    }

    public void setTIMESR(String value) {
      TIMESR = value;
    }

    public BigDecimal getTIMESR_o(){
      return TIMESR_o;
    }

    public void setTIMESR_o(BigDecimal value) {
      TIMESR_o = value;
    }

    public String getRETDS(){
      return RETDS;
    }

    public void setRETDS(String value) {
      RETDS = value;
    }

    public String getRETDS_o(){
      return RETDS_o;
    }

    public void setRETDS_o(String value) {
      RETDS_o = value;
    }

    public String getRPTNAM(){
      return RPTNAM;
    }

    public void setRPTNAM(String value) {
      RPTNAM = value;
    }

    public String getRPTNAM_o(){
      return RPTNAM_o;
    }

    public void setRPTNAM_o(String value) {
      RPTNAM_o = value;
    }

    public String getCALCULA001(){
      return CALCULA001;
    }

    public void setCALCULA001(String value) {
      CALCULA001 = value;
    }

    public String getCALCULA001_o(){
      return CALCULA001_o;
    }

    public void setCALCULA001_o(String value) {
      CALCULA001_o = value;
    }

    public String getRtndata() { return rtndata; }
    public void setRtndata (String rtndata) { this.rtndata = rtndata; }
  } // end of Field class

 /**
  * Page attributes for this page. 
  *
  */
  public static class Page extends PageAttr {
    /**
     * Calling setFiles here means the SQL file, join and where settings exist before any statement
     * is built from this page.
     */
    public Page() {
      setFiles();
    } 

    /**
     * Holds one rls_/val_ pair per column for the advanced search, filled from the request and
     * passed on by setAdvSearchValues.
     */
    private String rls_TIMESR = "";
    private String val_TIMESR = "";
    private String rls_RETDS = "";
    private String val_RETDS = "";
    private String rls_RPTNAM = "";
    private String val_RPTNAM = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";

    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
      setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
      setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
    }

    public String getRls_TIMESR() {
      return rls_TIMESR;
    }
    public void setRls_TIMESR(String rls) {
      this.rls_TIMESR = rls;
    }

    public String getVal_TIMESR(){
      return val_TIMESR;
    }

    public void setVal_TIMESR(String val) {
      this.val_TIMESR = val;
    }

    public String getRls_RETDS() {
      return rls_RETDS;
    }
    public void setRls_RETDS(String rls) {
      this.rls_RETDS = rls;
    }

    public String getVal_RETDS(){
      return val_RETDS;
    }

    public void setVal_RETDS(String val) {
      this.val_RETDS = val;
    }

    public String getRls_RPTNAM() {
      return rls_RPTNAM;
    }
    public void setRls_RPTNAM(String rls) {
      this.rls_RPTNAM = rls;
    }

    public String getVal_RPTNAM(){
      return val_RPTNAM;
    }

    public void setVal_RPTNAM(String val) {
      this.val_RPTNAM = val;
    }

    public String getRls_CALCULA001() {
      return rls_CALCULA001;
    }
    public void setRls_CALCULA001(String rls) {
      this.rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001(){
      return val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) {
      this.val_CALCULA001 = val;
    }

    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
      // Makes TIMESR key 1 in descending order; doGet uses it for the default sort on a first
      // visit.
      fld.setKey(1, "DESC", null,  null);
      fields.add(fld);
      fld = new AppField("RETDS", 30, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
      fields.add(fld);
      fld = new AppField("RPTNAM", 10, "  ", "B", " ", " ", 1, "", "Ret RPG Name", "");
      fields.add(fld);
      // CALCULA001 is declared as a calculation on "*LIB", the same constant that doCalculation
      // and setSystemValues evaluate.
      fld = new AppField("CALCULA001", 99, "  ", "Y", " ", " ", 0, "", "CURRDICT", "");
      fld.setCalc(false, "*LIB", "sys", "N");
      fields.add(fld);

      // addLogicals appends further fields after the four declared here.
      addLogicals(fields);
      return fields;
    }
     
 /**
  * This method sets SQL File attributes for this page. These attributes are used in 
  * dynamic SQL definition for this page.
  */
    void setFiles() {
      // The base table is given the alias T01, which the where clause uses.
      String sqlFile = "GARTANIA.FENNELIN40 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[]{};
      String[] logicalFields = new String[]{};
    // A single fixed condition keeps only rows with T01.TIMESR greater than 0, joined to any other
    // conditions with AND.
    String[][] sqlWhere = new String[][]    { {"T01.TIMESR","GT","0","AND"," "}
};
sqlFiles = new ArrayList();
sqlFiles.add(0, sqlFile);
// With no join files, sqlFiles holds only the base table at index 0; join files would follow it in
// order from index 1.
if (sqlJoinFile != null) {
  for (int i = 0; i < sqlJoinFile.length; i++) 
    sqlFiles.add(i + 1, sqlJoinFile[i]);
}
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  } // end of Page class
} // end of I91150s class
