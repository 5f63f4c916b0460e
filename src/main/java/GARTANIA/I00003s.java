/*
 * Serves a search-and-list page for a single table (alias T01) with two columns, FIELD and FLDDS.
 * doGet reads request parameters into a Page and its field list, then either reuses or rebuilds
 * the SQL statement kept in the session under _sessionKeyForStmt. It applies the search input and
 * any sort change, runs the query through Mapper into Field rows, and formats each row. Finally it
 * either sends a dropdown string or fills a page template rendered by PageMaker. On a first visit
 * the session gets the initial statement; later visits clone that stored statement before changing
 * it.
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

public class I00003s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I00003s.class) ;

  /**
   * Handles the HTTP GET method, requested by user
   * @param       request  the HttpServletRequest
   * @param       response the HttpServletResponse
   * @throws      ServletException
   * @throws      IOException
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException { 
    log.info("=====> "+_library+"/"+_appName+" starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    // Any non-null result from getRequests ends the request here, with nothing further written by
    // this method.
    String msg0 = getRequests(request, response, attr); 
    if (msg0!=null) return;  
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // The view key is library, dot, app name and "s", e.g. "GARTANIA.I00003s".
    UserDefinedView myView = new UserDefinedView(request, response,
      context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
    // A nonzero result means the user-defined view already redirected the response, so building a
    // page would conflict with it.
    int redirected = myView.runUserDefinedView(session);
    if (redirected!=0) return;
    if (session.isNew()) attr.isFirstTime = true;
    // init==1 resets PageMaker and reloads the application config before anything reads
    // _appConfig.
    if (attr.init==1) {  //reload the configuration if requested
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // A config that failed to load makes every request fail with a 500 carrying its error text,
    // instead of running a query against a broken setup.
    if (_appConfig.errorMsg!=null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " +
        _appConfig.errorMsg);
      return;
    }
    // AJAX dropdown requests send nothing when ajaxitems is 0. Other non-dropdown string requests
    // go to doStringRequest. Dropdown string requests fall through, run the query, and are
    // answered by the dropdown branch near the end.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN &&
        _appConfig.ajaxitems==0) return;
      if (!Constants.dropdownRequest(attr.requestType)) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    String isImport = getRequestParam(request, "isimport", null);
    if (isImport!=null && isImport.equals("y")) { //an import starts over like a first visit
      attr.userAction =  0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;  
    // Any answer other than "OK" shows as the page message, and authorized=false later skips the
    // query. The page itself is still rendered.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }  
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder =  SqlBuilderFactory.instance(_appConfig.dbtype);
    // Here sqlstmtCopy is the same object as sqlstmt, so changeForUrl also alters the statement
    // stored in the session.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
          _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt); 
      // The default sort is the first key field. Per appFields that is FIELD, ascending.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else {
      // Later visits restore the stored statement and clone it, so changes from the posted form
      // apply only to this request's copy.
      sqlstmt = (SqlStatement) 
          session.getAttribute(_sessionKeyForStmt);
        sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, 
          _appConfig.caseSensitive);
      // With no search input, no slnk, no extSql, and either no stored ORDER BY or action 0, the
      // copy falls back to the initial SQL and replaces the session statement.
      if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 
          && sqlstmtCopy.extSql==null 
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99)
          ==0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99)
            ==0) {
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); 
      }
      // check returns true on an edit error. The first failing field's message is shown, and
      // hasError later skips the query.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }  
    }  // end of actions for other than first time

    //start order by
    if (attr.reorder!=null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
          attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr); 
    List records = new ArrayList();
    // dspsql shows the stored statement unless a query runs, in which case it becomes the SQL
    // actually executed.
    String dspsql = sqlstmt.sqlstmt;  
    if (!hasError && authorized) {
      // CheckSecureBy works on the same statement copy and runs before runQuery.
      CheckSecureBy(request, sqlstmtCopy, attr); 
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr); 
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A query error takes precedence over the empty-result message, so "record-does-not-exist"
      // appears only on a clean run with no rows.
      if (runError!=null && runError.trim().length()>0)
        attr.setMessage(msgContent(queryobj.getError(), null));
      else if (records.size()==0) 
        attr.setMessage(msgContent("record-does-not-exist", null));
      dspsql = queryobj.getSql().sqlstmt;
    }  
    doCalculation(request, records, appfields);
    formatResult(records, appfields);
    setReturnData(records, (PageAttr) attr);  //need after format, else format field value maybe lost
    
    // Dropdown string requests get the rows as value/description pairs as a string, not a rendered
    // page.
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response); 
    int rows =  records.size();
    // When there are no rows, a blank Field stands in for row0 and row, so the template still
    // finds empty-string values.
    Field firstRow = rows>0 ? (Field) records.get(0) : new Field();
    Field lastRow = rows>0 ? (Field) records.get(rows-1) : new Field();
    pageDataMap.put("row0", firstRow);
    pageDataMap.put("row",  lastRow);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);

    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request overrides the configured _skeleton template.
    if (attr.getPageName()!=null && attr.getPageName().trim().length()>0)
      userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass()
        , writer, path, attr.getPreview());
    if (msg!=null && writer.toString().length()==0) { //avoid both sendError and sendPage
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }  
  
  /**
   * Sets this servlet's library, name and number, and binds the query to Mapper so result rows
   * become Field objects.
   */
  public void initApplicationAttributes() {
    _appName = "I00003";
    _appNumber = 3;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());  
  }
  
  /**
   * Each app field's value is the request parameter of the same name, or null when absent. The
   * rls_/val_ advanced-search pairs default to "" and are applied to the fields through
   * setAdvSearchValues.
   */
  List applyRequestsToAppfields(HttpServletRequest req, 
      HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
    attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
    attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
    attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }
  
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcutil = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }
  
  /**
   * The only effect here is CalcSystemValue.setCalcInSqlObj, which works on the field list and the
   * statement copy.
   */
  void setSystemValues(HttpServletRequest req, List appfields, 
      SqlStatement sqlstmt) {
    CalcUtil calcutil = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  

  /**
   * Each row's raw _o values are formatted into its display values, using the app field with the
   * matching name. The raw values themselves stay unchanged.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
      row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
    }
  }

  /**
   * When return data is requested, each return field takes its value from the row by name.
   * arrayData() is then stored as the row's rtndata, which otherwise stays "[]".
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {  
      Field row = (Field) iter.next();
      int fieldCount = returnFlds.size();
      for (int i=0; i<fieldCount; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue( fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Only "FIELD" and "FLDDS" resolve; any other name is logged and yields "".
   */
  String fieldValue(String name, Field row) {
    if (name.equals("FIELD")) return row.getFIELD();
    else if (name.equals("FLDDS")) return row.getFLDDS();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * Each row yields exactly one pair: index 0 holds the value and index 1 the description, taken
   * from the columns named by listValue and listDesc.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue!=null)
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if (_appConfig.listDesc!=null)
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      // If only one side is null, it copies the other. For example, with listValue "FIELD" and
      // listDesc null, both entries get the formatted FIELD.
      if (arr[0]==null || arr[1]==null) {
        if (arr[0]==null && arr[1]==null) { 
          if (arr[0]!=null && arr[1]!=null) {
            cols.add(arr);
          }
          else if (arr[0]==null && arr[1]!=null) { 
            arr[0] = arr[1];
            cols.add(arr);
          }
          else if (arr[0]!=null && arr[1]==null) { 
            arr[1] = arr[0];
            cols.add(arr);
          }
          else {
            // Both sides are null here, for instance when neither listValue nor listDesc is
            // configured, so the row's formatted FIELD and FLDDS are used directly.
            arr[0] = row.getFIELD();
            arr[1] = row.getFLDDS();
            cols.add(arr);
          }

        } else if (arr[0]==null) {
          arr[0] = arr[1];
          cols.add(arr);
        } else {
          arr[1] = arr[0];
          cols.add(arr);
        }
      } else
        cols.add(arr);
    }
    return cols;
  }
  /**
   * Column 1 of the result set fills FIELD_o and column 2 fills FLDDS_o, so the select list must
   * keep that order.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int n) throws SQLException {
      Field row = new Field(); 
      row.setFIELD_o(rs.getString(1));
      row.setFLDDS_o(rs.getString(2));
      return (Object) row;
    }
    
    /**
     * Treats a null BigDecimal as zero.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return bd==null ? new BigDecimal(0) : bd; 
    }
  }
  
  /**
   * Each column is held twice: the _o value as read from the database, and the display value
   * produced by formatResult. rtndata starts as "[]" until setReturnData fills it.
   */
  public static class Field {
    private String FIELD;
    private String FIELD_o;
    private String FLDDS;
    private String FLDDS_o;
    private String rtndata;
    
    public Field () {
      FIELD = "";
      FIELD_o = "";
      FLDDS = "";
      FLDDS_o = "";
      rtndata = "[]";
    }
    
    public String getFIELD() {
      return FIELD;
    }
    
    public void setFIELD(String value) {
      FIELD = value;
    }
    
    public String getFIELD_o() {
      return FIELD_o;
    }
    
    public void setFIELD_o(String value) {
      FIELD_o = value;
    }
    
    public String getFLDDS() {
      return FLDDS;
    }
    
    public void setFLDDS(String value) {
      FLDDS = value;
    }
    
    public String getFLDDS_o() {
      return FLDDS_o;
    }
    
    public void setFLDDS_o(String value) {
      FLDDS_o = value;
    }
    
    public String getRtndata() {
        return rtndata;
    }
  

    public void setRtndata(String rtndata) {
        this.rtndata = rtndata;
    }
  }

  /**
   * Holds a relation/value pair per column for advanced search. Every pair starts as "", and
   * setFiles runs in the constructor so the table settings exist before any query is built.
   */
  public static class Page extends PageAttr {
    private String rls_FIELD;
    private String val_FIELD;
    private String rls_FLDDS;
    private String val_FLDDS;

    public Page() {
      super();
      rls_FIELD = "";
      val_FIELD = "";
      rls_FLDDS = "";
      val_FLDDS = "";
      setFiles();
    }

    /**
     * Pushes the current rls_/val_ pairs onto the matching fields. It must run after the setters
     * have copied the request values in, as applyRequestsToAppfields does.
     */
    public void setAdvSearchValues(List fields) {
        setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
        setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
    }

    public String getRls_FIELD() {
        return rls_FIELD;
    }

    public void setRls_FIELD(String rls) {
        rls_FIELD = rls;
    }

    public String getVal_FIELD() {
        return val_FIELD;
    }

    public void setVal_FIELD(String val) {
        val_FIELD = val;
    }

    public String getRls_FLDDS() {
        return rls_FLDDS;
    }

    public void setRls_FLDDS(String rls) {
        rls_FLDDS = rls;
    }

    public String getVal_FLDDS() {
        return val_FLDDS;
    }

    public void setVal_FLDDS(String val) {
        val_FLDDS = val;
    }

    /**
     * A fresh list is built on each call. FIELD, width 50, is key 1 ascending and supplies the
     * default sort; FLDDS, width 30, has no key. Logical fields are appended after both.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField("FIELD", 50, "  ", "B",  " ",  " ",  1, "", "Field", "" );
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("FLDDS", 30, "  ", "B",  " ",  " ",  1, "", "Field Description", "" );
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }

    /**
     * Index 0 of sqlFiles is the main table, and join tables would follow from index 1. Here there
     * are no joins, logicals or where clauses, so the query reads only T01.
     */
    void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN02 T01" ;
      boolean hasJoinFile = false;
      String[]  sqlJoinFile = null;
      String[]  sqlJoins = null;
      String sqlJoinType = null;
      String[]  logicals = new String[0];
      String[]  logicalFields = new String[0];
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList();  

      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile!=null) 
        for (int i=0; i<sqlJoinFile.length; i++)
          sqlFiles.add(i+1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }

  }  
  
}
