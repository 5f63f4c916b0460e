/*
 * Answers one retrieval request for three columns of a single table, returning an HTML page, a
 * PDF, a dropdown list or a one-row script object. doGet reads each column's value and search
 * settings from the request into the field list and a Page. It then builds a SQL statement object,
 * or restores it from the session under _sessionKeyForStmt, and applies the posted selections and
 * sort to a copy. The query's rows are mapped by Mapper into Field beans, then formatted, given
 * return data and sent in the chosen form. The stored statement carries selection and order from
 * one request to the next.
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
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PDFUtil;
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supplies the table, field list, row mapping and formatting for one retrieval; the base class
 * provides _appConfig, the request helpers and the output helpers that doGet calls.
 */
public class I00932s extends RetrievalServlet {

  /**
   * Logs the start and end of each request and any unknown field name asked of fieldValue2.
   */
  private Logger log = LogManager.getLogger(I00932s.class);

  //*****************************************************
  // purpose:        main method. overrides base class
  // Input Params:   request & response
  //*****************************************************
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The steps run in a fixed order: read fields, run the user view, decide first-time state,
    // load config, dispatch string requests, build or restore the SQL, query, format, then choose
    // one of four responses.
    log.info("=====> " + _library + "/" + _appName + " starts...");

    // Created before the fields are read because applyRequestsToAppfields stores each column's
    // search relation and value in it.
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    // Any non-null message from getRequests ends the request here, before this method writes
    // anything.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null) {
      return;
    }

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context,
        _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A non-zero result stops the request before any session, SQL or query work.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) {
      return;
    }
    // A new session, or one with no stored statement, forces first-time handling, because the
    // follow-up branch casts and clones the stored statement.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }

    // With init equal to 1 the page maker is reset and the configuration reloaded, so the errorMsg
    // check below tests fresh configuration.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);

    // A configuration error ends the request with HTTP 500 and its message.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // Ajax dropdowns with no ajax items configured end with nothing written; other string requests
    // that are not dropdowns go to doStringRequest; dropdown kinds continue so the query runs and
    // a later branch answers them.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
        // no ajax items configured
        return;
      }
      
      if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    
    // import request: reset the user action and treat it as a first-time request
    String isImport =  getRequestParam(request, "isimport", null);
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    // Any answer other than "OK" skips the query below, but the page is still built and shows that
    // answer as its message.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // The builder matches the configured database type and makes every later change to the
    // statement copy: URL selections, posted selections and order by.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // On first use sqlstmtCopy is the same object as sqlstmt, not a clone, so changeForUrl's edits
    // are also what the session stores; the sort starts on the first key field and its direction.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      // Ajax dropdown requests skip the URL selections.
      if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, 
          attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // Follow-up requests clone the stored statement, so changeForPost edits only the copy and
      // the session keeps its version unless the copy is stored again.
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // The query falls back to a fresh initial statement when the post adds no input, there is no
      // selection link or external SQL, and either no order by was stored or action 99 is 0; with
      // storedForOrderby false the action is not consulted.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {
        }
        // The fresh statement replaces the stored one for every request kind except ajax
        // dropdowns.
        if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) // dropdown request does not cache sqlstmt
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // A field edit error shows the first error field's message and description, and hasError
      // then skips the query while the page is still built.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // save sql object with order by
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
          attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    // System values are put into the statement copy before the query runs.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);
    List records = new ArrayList();
    // dspsql starts as the stored statement text and becomes the SQL actually run when a query
    // executes; setDebugData receives it.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only with no field error, with access granted, and not for an ajax dropdown;
    // otherwise records stays empty and any message set above is shown.
    if (!(hasError || !authorized || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN)) {
      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();
      // When the configuration suppresses data on startup, no query runs and the user is asked to
      // make a selection.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
  
      } else {
        setImageButtons(attr, 1, 1, 1, 1);
      }
      
      String runError = queryobj.getError();
      // A query error message takes precedence over the no-records message.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() == 0) {// no results returned.
        if (!suppressData) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        } else {
          attr.setMessage(msgContent("please-make-selection", null));
        }
      }
    }

    // These run even with no records, and the order matters: formatResult fills the display
    // strings that setReturnData reads through fieldValue2, so reversing them would return the
    // blank defaults.
    doCalculation(request, records, appfields);
    formatResult(records, appfields);
    setReturnData(records, attr);

    // The response is chosen in this order: ajax dropdown, other string requests as a dropdown
    // list, a single row as a script object, then a PDF or an HTML page.
    if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
      // Dropdown sample response
      doAjaxRequest(request, response, attr, appfields);
      return;
    } else if (Constants.stringRequest(attr.requestType)) {
      // non sample dropdown standard response
      List drops = dropdownColumn(records, appfields);
      // Each record becomes a value and description pair from dropdownColumn before being written
      // as the dropdown list.
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
      // first row response
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
    
    //begin insert data into PDF
    String inputPdf = _appConfig.PDFFile;
    // The placeholder in the configured PDF path is replaced with the root path taken from the
    // servlet context.
    int pos = inputPdf.indexOf("${mpower}");
    if (pos >= 0) { //replace ${mpower} with real path
      String mpowerRoot = Utils.mpowerRoot(context);
      inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
    }
    // A configured PDF template switches to PDF output: with a pdf request parameter, or
    // PDFFileVariablesOnly equal to "1", only the template's field list is returned as text;
    // otherwise the records are merged into the template and sent, and nothing is sent if the
    // merge returns null.
    if (inputPdf != null && !inputPdf.trim().equals("")) {
      String pdf = getRequestParam(request, "pdf", null);
      String varOnly = _appConfig.PDFFileVariablesOnly;
      if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
        String pdfs = PDFUtil.pdfFields(inputPdf);
        sendStringToHttpRequester(response, pdfs);
        return;
      }

      String outPdf = insertDataIntoPDF(appfields, records, request);

      if (outPdf != null) {
        Utils.sendPdf(response, outPdf);
      }
      return;
    }
    //end insert data into PDF

    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);

    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    // A page name that is not blank replaces the default skeleton.
    String userSkeleton = _skeleton;
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
	String path = this.getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,
    		path, attr.getPreview());
    // A message from makePage counts as a failure only when nothing was written; if there is
    // output, the page is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + msg);
      return;
    }
    // The written page is transformed, sent with the debug setting, and then cleanup runs.
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  //*****************************************************
  // purpose:        set application name, number, library and query
  //*****************************************************
  public void initApplicationAttributes() {
    // The library and name identify this application in the log lines, in the user view key
    // GARTANIA.I00932s and in the appSec check; the query maps its rows with Mapper.
    _appName = "I00932";
    _appNumber = 932;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }

  //*****************************************************
  // purpose:        apply input parameters(that are requests) to appfields
  // Input Params:   request and response
  // return:         appfields
  //*****************************************************
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // The six search parameters hold a relation and a value per column, and the FILE# parameters
    // are stored through the FILEP_ setters; setAdvSearchValues must come after them because it
    // reads what they set.
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
    attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
    attr.setRls_FILEP_(getRequestParam(req, "rls_FILE#", ""));
    attr.setVal_FILEP_(getRequestParam(req, "val_FILE#", ""));
    attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
    attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));

    attr.setAdvSearchValues(appfields);

    // Each field's value becomes the request parameter of the same name, or null when absent.
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  //*****************************************************
  // purpose:        hook for customised calculation on each row
  // Input Params:   req, record list and fields list
  //*****************************************************
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    // The loop visits every row without changing it, so records leave this step as they came.
    CalcUtil cal = new com.jaldelor.http.CalcUtil();
    String workFld = "";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field field = (Field) iter.next();
    }
    return;
  }

  //*****************************************************
  // purpose:        set System Values
  // Input Params:   req, record list and fields list
  //*****************************************************
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil cal = new com.jaldelor.http.CalcUtil();
    String val = "";

    // Calculated values are placed into the statement before it is run.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    return;
  }

  //*****************************************************
  // purpose:        format the fields of each record
  // Input Params:   list of records and list of fields
  //*****************************************************
  void formatResult(List rows, List appfields) {
    // The raw values from Mapper are formatted using each field's settings in appfields, and the
    // display strings replace the blank defaults.
    FormatNumber fmt = new NumberFormat();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
      row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
      row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
    }
  }

  //*****************************************************
  // purpose:        one row result (instead of list)
  // Input Params:   list of records
  //*****************************************************
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    // Only the first record is used, and each value is escaped for a single-quoted script string;
    // one row gives var matchRow={"RETRN":'…',"FILE#":'…',"RECRD":'…'}; and no rows give var
    // matchRow={};.
    String str = "var matchRow={";
    Iterator iter = rows.iterator();
    if (iter.hasNext()) {
      Field row = (Field) iter.next();

      val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"RETRN\":'" + val + "',";
      val = fmt.format(row.getFILEP__o(), "FILE#", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"FILE#\":'" + val + "',";
      val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"RECRD\":'" + val + "',";
    }
    // The one trailing comma is removed so the object literal closes cleanly; with no rows there
    // is none to remove.
    str = str.trim();
    if (str.endsWith(",")) {
      str = str.substring(0, str.length() - 1);
    }
    str = str + "};";
    return str;
  }

  //*****************************************************
  // purpose:        populate return data to record object in json array format
  // Input Params:   list of records and PageAttr obj included ReturnData property
  //*****************************************************
  void setReturnData(List rows, PageAttr attr) {
    // Return data is built only when the request asks for it.
    if (!attr.returnData.needReturnData()) {
      return;
    }
    List returnFlds = attr.returnData.getReturnData();
    // The same ReturnDataField objects are refilled for each row, so arrayData must be read for a
    // row before the next row overwrites the values.
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());

    }
  }

  //*****************************************************
  // purpose:        get the formatted value of a field by name
  // Input Params:   field name and a row bean
  //*****************************************************
  protected String fieldValue2(String name, FieldRet rowr) {
    // Column names are matched exactly, FILE# included, against the formatted getters, so this
    // must follow formatResult; an unknown name is logged and gives a blank.
    Field row = (Field) rowr;
    if (name.equals("RETRN"))
      return row.getRETRN();
    if (name.equals("FILE#"))
      return row.getFILEP_();
    if (name.equals("RECRD"))
      return row.getRECRD();

    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  //*****************************************************
  // purpose:        based on the data, create the arrays for drop-down bean
  // Input Params:   list of Data records and fields
  //*****************************************************
  List dropdownColumn(List rows, List appfields) {
    // Each record yields a value and description pair: if one of them is null it copies the other,
    // and if both are null the formatted RETRN and FILE# are used.
    List cols = new ArrayList();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue != null) {
        arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
      }
      if (_appConfig.listDesc != null) {
        arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
      }
      if (arr[0] != null && arr[1] != null) {
        cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
      } else {
        // neither value nor description configured: use the first two fields
        arr[0] = row.getRETRN();
        arr[1] = row.getFILEP_();
        cols.add(arr);
      }
    }
    return cols;
  }

  //*****************************************************
  // purpose:        map recordset in standard mapping
  // Input Params:   result set, record count
  //*****************************************************
  static class Mapper extends ResultMapper {

    /**
     * Columns are read by position: the first two as decimals into the raw RETRN and FILE# values,
     * the third as text into the raw RECRD value.
     */
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      // SQL NULL in the two decimal columns becomes 0 through checkNull, while a NULL third column
      // stays null.
      row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
      row.setFILEP__o(checkNull(rs.getBigDecimal(2)));
      row.setRECRD_o(rs.getString(3));

      return row;
    }

    // change null to 0
    BigDecimal checkNull(BigDecimal bd) {
      // Returns a new zero when the column was NULL, otherwise the value as read.
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  //#################################################################################################
  // row bean holding the name and value of the result set fields.
  public static class Field extends FieldRet {

    /**
     * The _o fields hold raw values from Mapper and the plain fields the display strings from
     * formatResult; an unfilled bean shows blanks and zeros, and rtndata stays an empty array
     * until setReturnData.
     */
    private String RETRN        = "";
    private BigDecimal RETRN_o  = new BigDecimal(0);
    private String FILEP_       = "";
    private BigDecimal FILEP__o = new BigDecimal(0);
    private String RECRD        = "";
    private String RECRD_o      = "";
    private String rtndata      = "[]";

    public String getRETRN() {
      return RETRN;
    }
    public void setRETRN(String str) {
      this.RETRN = str;
    }

    public BigDecimal getRETRN_o() {
      return this.RETRN_o;
    }
    public void setRETRN_o(BigDecimal l) {
      this.RETRN_o = l;
    }

    public String getFILEP_() {
      return FILEP_;
    }
    public void setFILEP_(String str) {
      this.FILEP_ = str;
    }

    public BigDecimal getFILEP__o() {
      return this.FILEP__o;
    }
    public void setFILEP__o(BigDecimal l) {
      this.FILEP__o = l;
    }

    public String getRECRD() {
      return RECRD;
    }
    public void setRECRD(String str) {
      this.RECRD = str;
    }

    public String getRECRD_o() {
      return this.RECRD_o;
    }
    public void setRECRD_o(String str) {
      this.RECRD_o = str;
    }

    public String getRtndata() {
      return rtndata;
    }
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }

  }

  //#################################################################################################
  // separated Page attr so that the Page attributes can access to the values of variables
  public static class Page extends PageAttr {

    /**
     * The search relation and value for each column default to blank when the request lacks them.
     */
    private String rls_RETRN = "";
    private String val_RETRN = "";
    private String rls_FILEP_ = "";
    private String val_FILEP_ = "";
    private String rls_RECRD = "";
    private String val_RECRD = "";

    public Page() {
      // The table settings are made in the constructor, so they are in place before appFields or
      // doGet reads them.
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
      // Each pair goes to the field of the same name, with the FILEP_ values going under FILE#.
      setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
      setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);
      setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
    }

    public String getRls_RETRN() {
      return rls_RETRN;
    }
    public void setRls_RETRN(String rls) {
      this.rls_RETRN = rls;
    }
    public String getVal_RETRN() {
      return val_RETRN;
    }
    public void setVal_RETRN(String val) {
      this.val_RETRN = val;
    }
    public String getRls_FILEP_() {
      return rls_FILEP_;
    }
    public void setRls_FILEP_(String rls) {
      this.rls_FILEP_ = rls;
    }
    public String getVal_FILEP_() {
      return val_FILEP_;
    }
    public void setVal_FILEP_(String val) {
      this.val_FILEP_ = val;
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

    //*****************************************************
    // purpose:		define all fields, properties of fields(visibility, label) and their properties(hidden, protected)
    // Input Params:none
    // return:		list of fields
    //*****************************************************
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
      // RETRN and FILE# are key fields 1 and 2, both ascending, and doGet takes its initial sort
      // from the first key; RECRD has no key.
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("FILE#", 2, "00", "B", " ", " ", 1, "", "File number: 1-32", "####");
      fld.setKey(2, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
      fields.add(fld);

      // add logical fields
      addLogicals(fields);
      return fields;
    }

    // set tables/views/files info
    void setFiles() {
      // The statement reads one table, aliased T01, with no joins, where conditions or logicals,
      // so sqlFiles holds a single entry at index 0 and the join loop is skipped.
      String sqlFile = "GARTANIA.FENNELIN25 T01";                               //File
      boolean hasJoinFile = false;                               //Files more than 1?
      String[] sqlJoinFile = null;                          //Join file list
      String[] sqlJoins = null;                                              //Join condition
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;                            //Where condition

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i + 1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }

}
