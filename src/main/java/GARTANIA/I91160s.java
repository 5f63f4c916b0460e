/*
 * Serves one retrieval page that lists rows from a single table where TIMESR is above zero, plus a
 * computed column that holds the program library. doGet builds page attributes and field
 * definitions from the request, then gets the SQL statement for the user, either newly built or
 * kept in the session. It runs the query, where Mapper turns each result row into a Field, then
 * fills the computed column, formats the values and attaches any return data. It ends by sending
 * either a dropdown string or a page made by PageMaker. The statement is shared across requests
 * through the session key _sessionKeyForStmt, and later requests change a clone of it, not the
 * stored object.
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
 * Requests are served by doGet; initApplicationAttributes sets the library, program names and the
 * DbQuery built with Mapper.
 */
public class I91160s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(I91160s.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> "+ _library +"/"+ _appName+" starts...");
    Page attr = new Page();
    // The field list is built fresh for each request from attr.appFields(), and the request values
    // are applied to it before getRequests runs.
    List appfields = applyRequestsToAppfields(request,response, attr);
    String msg0 = getRequests(request, response, attr);
    // A non-null message from getRequests ends the request here, with nothing more written by this
    // method.
    if (msg0 != null) {
      return;
    }

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView (request, response, context, _library+"."+_appName+"s", (getVisitor(request)).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    // A non-zero result means the user-defined view took over the response, so nothing else is
    // done.
    if (redirected != 0) return; //redirect to program for processing of userviews

    //check skeleton reloading
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    // init=1 clears PageMaker and reloads the app config before checkReload, so the error check
    // below sees the fresh config.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    if(_appConfig.errorMsg != null)  {
    	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
		return;
    }
    // AJAX dropdowns return early when the config has zero ajaxitems; string requests that are not
    // dropdowns are answered by doStringRequest; dropdown requests go on through the query and are
    // answered at 156.
    if (Constants.stringRequest(attr.requestType))  {
    	if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
    	if (!Constants.dropdownRequest(attr.requestType)) {
            doStringRequest(request, response, attr, appfields);
    		return;
    	}
    }
    
    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y sets userAction to 0 and takes the first-time path, so the statement is rebuilt
    // from getInitSql.
    if (isImport != null && isImport.equals("y")) {
    	attr.userAction = 0;
    	attr.isFirstTime = true;
    }

    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // Any result other than "OK" becomes the page message and blocks the query at 140, but the
    // page is still rendered.
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr,1,1,1,1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null, sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      // sqlstmtCopy is the same object as the stored statement here, so changeForUrl acts on what
      // the session holds.
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      // The default sort is the first key field; among the fields appFields declares, only TIMESR
      // gets a key, with DESC.
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // A post with no search input, no link and no external SQL falls back to the initial
      // statement and stores it, unless the stored statement was kept for an order-by and action
      // parameter 99 is non-zero.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
            !(sqlstmtCopy.storedForOrderby && getAction(request, 99)!=0) )  {
    	  sqlstmtCopy = getInitSql(attr);
    	  if (getAction(request, 99) == 0) ;
    	  session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // On an edit error the first failing field's message is shown and the query is skipped at
      // 140.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr,1,1,1,1);
      }
    }
    // changeOrderby gets the current and previous sort column and type and returns the sort type
    // now in effect; the reordered copy is stored so later posts keep this order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ",""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
             attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // Runs before the query so the library value is set in the CALCULA001 field and in the SQL
    // object.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();
    // Starts as the stored statement text and is replaced by the executed SQL when the query runs;
    // setDebugData receives whichever is set.
    String dspsql = sqlstmt.sqlstmt;
    if (!hasError && authorized) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A query error message wins over the empty-result message; only an error-free empty result
      // gives record-does-not-exist.
      if (runError != null && runError.trim().length()>0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size()==0) {
        attr.setMessage(msgContent("record-does-not-exist", null));
      }
      dspsql = queryobj.getSql().sqlstmt;
    }
    // The order matters: formatResult reads CALCULA001_o, which doCalculation fills, and
    // setReturnData reads the formatted strings.
    doCalculation(request, records, appfields);
    formatResult(records, appfields);
    setReturnData(records, attr);
    if (Constants.stringRequest(attr.requestType))  {
	    List drops = dropdownColumn(records, appfields);
        String dropdownList = dropdownList(drops, request);
        sendStringToHttpRequester(response, dropdownList);
		return;
	}
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // row0 and row give the template the first and last record; with zero rows both are blank
    // Field objects, so field references still resolve.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // A 500 is sent only when makePage returned a message and wrote nothing; a message with some
    // output still sends that output.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
      return;
    }
    Utils.sendPage(writer.toString(), request, response, getServletContext(),attr.getDebug());
    cleanup(request, response);
	log.info("  -----> "+ _library +"/"+ _appName+" ends.");
  }

  public void initApplicationAttributes() {
    _appName = "I91160";
    _appNumber = 91160;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }

  /**
   * Each rls_/val_ pair defaults to "" and is stored in the page before setAdvSearchValues reads
   * it; each field's value is the request parameter with the same name, or null when absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
    attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
    attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
    attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
    attr.setRls_PRGNAM(getRequestParam(req, "rls_PRGNAM", ""));
    attr.setVal_PRGNAM(getRequestParam(req, "val_PRGNAM", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  /**
   * constCalc on "*LIB" with _library gives one value for the request; it is HTML-escaped into
   * CALCULA001_o on every row, ready for formatResult.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil util = new CalcUtil();
// variables for calculation
	String workFld = "";
	String CALCULA001 = "";
// do calculations
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
// CALCULATE PROGRAM LIBRARY
        CALCULA001 = util.constCalc(req, "*LIB", _library);
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
    }
  }

  /**
   * Puts the same library value that doCalculation uses into the CALCULA001 field definition, then
   * lets CalcSystemValue carry calculated fields into the statement.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";
// CALCULATE PROGRAM LIBRARY
	val = util.constCalc(req, "*LIB", _library);
    CalcSystemValue.setValue(appfields, "CALCULA001", val);
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Turns each row's original values into display strings with the field settings in appfields,
   * for example the "####" edit pattern given to TIMESR in appFields.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
      row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
      row.setPRGNAM(fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    }
  }

  /**
   * Does nothing unless return data was requested; the ReturnDataField objects are reused for
   * every row, so arrayData must be read into the row before the next row overwrites their values.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      for (int i=0, n = returnFlds.size(); i < n; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Returns the formatted display value, so it must run after formatResult; an unknown name is
   * logged and gives "".
   */
  String fieldValue(String name, Field row) {
    if (name.equals("TIMESR")) {
      return row.getTIMESR();
    } else if (name.equals("RETDS")) {
      return row.getRETDS();
    } else if (name.equals("PRGNAM")) {
      return row.getPRGNAM();
    } else if (name.equals("CALCULA001")) {
      return row.getCALCULA001();
    }
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }

  /**
   * Builds [value, description] pairs from the configured list columns; when only one is
   * configured, both slots hold its value (listValue PRGNAM alone gives [PRGNAM, PRGNAM]).
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue != null) 	
	  	arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
      if (_appConfig.listDesc != null) 	
	  	arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
      if (arr[0] != null && arr[1] != null) {
	  	cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
	  	arr[0] = arr[1];
	  	cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
	  	arr[1] = arr[0];
	  	cols.add(arr);
      } else if (arr[0] == null && arr[1] == null)  {
        if (arr[0] != null && arr[1] != null) {
        	cols.add(arr);
        } else if (arr[0] == null && arr[1] != null) {
        	arr[0] = arr[1];
        	cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
        	arr[1] = arr[0];
        	cols.add(arr);
        } else {
	      // With neither list column configured, the pair falls back to the TIMESR and RETDS
	      // display values.
	      arr[0] = row.getTIMESR();
	      arr[1] = row.getRETDS();
	      cols.add(arr);
        }
      }
    }
    return cols;
  }

  /**
   * Reads columns by position, so the select list must give TIMESR, RETDS and PRGNAM in that
   * order; CALCULA001 is not read here and comes from doCalculation.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setTIMESR_o(checkNull(rs.getBigDecimal(1)));
      row.setRETDS_o(rs.getString(2));
      row.setPRGNAM_o(rs.getString(3));
      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      // A null TIMESR becomes zero, so the formatter never gets a null decimal.
      return  bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Each column has a display string and an _o original value; the constructor sets blanks, a zero
   * decimal and "[]" return data, so an empty Field renders without nulls.
   */
  public static class Field {

    private String TIMESR;
    private BigDecimal TIMESR_o;
    private String RETDS;
    private String RETDS_o;
    private String PRGNAM;
    private String PRGNAM_o;
    private String CALCULA001;
    private String CALCULA001_o;
    private String rtndata;


// constructor
    public Field() {
      TIMESR = "";
      TIMESR_o = new BigDecimal(0);
      RETDS = "";
      RETDS_o = "";
      PRGNAM = "";
      PRGNAM_o = "";
      CALCULA001 = "";
      CALCULA001_o = "";
      rtndata	 = "[]";
    }
    public String getTIMESR() {
      return this.TIMESR;
    }

    public void setTIMESR(String value) {
      this.TIMESR = value;
    }

    // Decimal original value
    public BigDecimal getTIMESR_o() {
      return this.TIMESR_o;
    }

    public void setTIMESR_o(BigDecimal value) {
      this.TIMESR_o = value;
    }

    public String getRETDS() {
      return this.RETDS;
    }

    public void setRETDS(String value) {
      this.RETDS = value;
    }

    // Character original value
    public String getRETDS_o() {
      return this.RETDS_o;
    }

    public void setRETDS_o(String value) {
      this.RETDS_o = value;
    }

    public String getPRGNAM() {
      return this.PRGNAM;
    }

    public void setPRGNAM(String value) {
      this.PRGNAM = value;
    }

    // Character original value
    public String getPRGNAM_o() {
      return this.PRGNAM_o;
    }

    public void setPRGNAM_o(String value) {
      this.PRGNAM_o = value;
    }

    public String getCALCULA001() {
      return this.CALCULA001;
    }

    public void setCALCULA001(String value) {
      this.CALCULA001 = value;
    }

    // Character original value
    public String getCALCULA001_o() {
      return this.CALCULA001_o;
    }

    public void setCALCULA001_o(String value) {
      this.CALCULA001_o = value;
    }
    public String getRtndata() {
      return this.rtndata;
    }
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
}


  /**
   * Holds the advanced-search relation and value for each field, and through setFiles the table
   * and where clause the statement is built from.
   */
  public static class Page extends PageAttr {
    private String rls_TIMESR;
    private String val_TIMESR;
    private String rls_RETDS;
    private String val_RETDS;
    private String rls_PRGNAM;
    private String val_PRGNAM;
    private String rls_CALCULA001;
    private String val_CALCULA001;

    public Page() {
      rls_TIMESR = "";
      val_TIMESR = "";
      rls_RETDS = "";
      val_RETDS = "";
      rls_PRGNAM = "";
      val_PRGNAM = "";
      rls_CALCULA001 = "";
      val_CALCULA001 = "";
      // setFiles runs in the constructor, so every Page has its table and filter set before
      // appFields or any query use.
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
      setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
      setSearchValue(fields, "PRGNAM", rls_PRGNAM, val_PRGNAM);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
    }

    public String getRls_TIMESR() {
      return this.rls_TIMESR;
    }

    public void setRls_TIMESR(String rls) {
      rls_TIMESR = rls;
    }

    public String getVal_TIMESR() {
      return this.val_TIMESR;
    }

    public void setVal_TIMESR(String val) {
      val_TIMESR = val;
    }

    public String getRls_RETDS() {
      return this.rls_RETDS;
    }

    public void setRls_RETDS(String rls) {
      rls_RETDS = rls;
    }

    public String getVal_RETDS() {
      return this.val_RETDS;
    }

    public void setVal_RETDS(String val) {
      val_RETDS = val;
    }

    public String getRls_PRGNAM() {
      return this.rls_PRGNAM;
    }

    public void setRls_PRGNAM(String rls) {
      rls_PRGNAM = rls;
    }

    public String getVal_PRGNAM() {
      return this.val_PRGNAM;
    }

    public void setVal_PRGNAM(String val) {
      val_PRGNAM = val;
    }

    public String getRls_CALCULA001() {
      return this.rls_CALCULA001;
    }

    public void setRls_CALCULA001(String rls) {
      rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001() {
      return this.val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) {
      val_CALCULA001 = val;
    }


    /**
     * Builds a new list on each call; the order set here is the order firstKey searches, and
     * addLogicals appends after these four fields.
     */
    public List appFields()  {
      AppField fld = null;
      List fields = new ArrayList();

      // TIMESR is the only key given here, sorted DESC, which makes it the default sort column.
      fld =  new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
      fld.setKey(1, "DESC", null, null);
      fields.add(fld);
      fld =  new AppField("RETDS", 30, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
      fields.add(fld);
      fld =  new AppField("PRGNAM", 10, "  ", "B", " ", " ", 1, "", "Program Name", "");
      fields.add(fld);
      // CALCULA001 is a calculated field that takes the system value *LIB instead of a table
      // column.
      fld =  new AppField("CALCULA001", 99, "  ", "Y", " ", " ", 0, "", "CURRDICT", "");
      fld.setCalc(false, "*LIB", "sys", "N");
      fields.add(fld);
      addLogicals(fields);

      return fields;
    }

     /**
      * Sets a single table with alias T01 and no joins, logicals or logical fields; index 0 of
      * sqlFiles is always the main file, and any join files would follow it.
      */
     void setFiles()  {
      String sqlFile = "GARTANIA.FENNELIN50 T01";
      boolean hasJoinFile = false;
      String sqlJoinFile[] = null;
      String sqlJoins[] = null;
      String sqlJoinType = null;
      String logicals[] = new String[0];
      String logicalFields[] = new String[0];
      // The base condition T01.TIMESR greater than 0 is part of every statement built from this
      // page.
      String sqlWhere[][] = {
        {"T01.TIMESR", "GT", "0", "AND", " "}
        };
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      // sqlJoinFile is null here, so sqlFiles holds only the main table.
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
