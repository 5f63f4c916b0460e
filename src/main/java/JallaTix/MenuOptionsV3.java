/*
 * Serves a REST resource that lists, adds, updates and deletes rows of one menu-option table, on
 * top of the MaintainerRESTful base class, with a library name taken from the path. A POST runs
 * create, then updateState, then doAction: doAction builds a Page holding the table and column
 * definitions, wraps it in a PageAttrGrid, turns action_mode into an action code and hands it to
 * doMaintainerREST, where a null result means success. A GET runs getJson, then getDataList, then
 * getData: getData builds the SQL statement or reuses the one kept in the HTTP session, runs the
 * query, and formats the rows that Mapper built as Field objects. Field holds, for each column, a
 * display value, a message and an original value with the suffix _o. Page holds a search operator
 * and value pair for each column, plus the table layout. Both paths call setServletContext and
 * init before they build a Page.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RestfulUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * REST maintainer for the menu options table.
 */
@Path("/{mrclib}/menuOptionsV3")
public class MenuOptionsV3 extends MaintainerRESTful {
  private static final long serialVersionUID = 1L;

  /**
   * Named after the runtime class, so a subclass logs under its own class name.
   */
  private Logger log = LogManager.getLogger(this.getClass());

  /**
   * Injected by the JAX-RS runtime. The endpoint methods take only body, path and query values, so
   * updateState and getDataList pass this request down themselves.
   */
  @Context
  HttpServletRequest request;

  @Context
  HttpServletResponse response;

  /**
   * Handed to the base class through setServletContext before every init call, and passed to
   * LoginRESTful in checkLogin.
   */
  @Context
  ServletContext context;

  /**
   * Adds, updates or deletes a record; the operation is chosen by the "action_mode" parameter.
   *
   * @return ResponseJson with status and message.
   */
  @POST
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
  public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    System.out.println("mrclib=" + mrclib);
    // The body must carry action_mode. Neither doAction nor updateState checks it for null before
    // calling toLowerCase or toUpperCase on it.
    String action = parms.get("action_mode");

    // Whatever happens in doAction comes back as a ResponseJson with status "success" or "error";
    // exceptions from the maintainer are already turned into error messages further down.
    final ResponseJson resp = updateState(action, parms, mrclib);

    return resp;
  }


  /**
   * Returns the records matching the given query parameters.
   */
  @GET
  @Produces("application/json;charset=UTF-8")
  public ResponseJson getJson(
          @PathParam("mrclib") String mrclib,
          @QueryParam("rls_OPTID") String rlsOptId,
          @QueryParam("val_OPTID") String valOptId,
          @QueryParam("rls_OPTURL") String rlsOptUrl,
          @QueryParam("val_OPTURL") String valOptUrl,
          @QueryParam("rls_OPTDESC") String rlsOptDesc,
          @QueryParam("val_OPTDESC") String valOptDesc,
          @QueryParam("rls_OPTSEQ") String rlsOptSeq,
          @QueryParam("val_OPTSEQ") String valOptSeq,
          @QueryParam("rls_OPTIMAGE") String rlsOptImage,
          @QueryParam("val_OPTIMAGE") String valOptImage,
          @QueryParam("rls_OPTTITLE") String rlsOptTitle,
          @QueryParam("val_OPTTITLE") String valOptTitle,
          @QueryParam("rls_OPTCLASS") String rlsOptClass,
          @QueryParam("val_OPTCLASS") String valOptClass,
          @QueryParam("rls_GROUPID") String rlsGroupId,
          @QueryParam("val_GROUPID") String valGroupId,
          @QueryParam("rls_OPTFA") String rlsOptFa,
          @QueryParam("val_OPTFA") String valOptFa,
          @QueryParam("rls_OPTLINK") String rlsOptLink,
          @QueryParam("val_OPTLINK") String valOptLink,
          @QueryParam("rls_OPTLONGDESC") String rlsOptLongDesc,
          @QueryParam("val_OPTLONGDESC") String valOptLongDesc,
          @QueryParam("OPTID") String optId,
          @QueryParam("OPTURL") String optUrl,
          @QueryParam("OPTDESC") String optDesc,
          @QueryParam("OPTSEQ") String optSeq,
          @QueryParam("OPTIMAGE") String optImage,
          @QueryParam("OPTTITLE") String optTitle,
          @QueryParam("OPTCLASS") String optClass,
          @QueryParam("GROUPID") String groupId,
          @QueryParam("OPTFA") String optFa,
          @QueryParam("OPTLINK") String optLink,
          @QueryParam("OPTLONGDESC") String optLongDesc
  ) {
    // The order here is fixed by storeParms, which reads by index: 0 is OPTID, 3 is OPTSEQ, 7 is
    // GROUPID, 10 is OPTLONGDESC. Inserting or reordering a query value means changing both
    // places.
    String[] values = new String[]{
            optId,
            optUrl,
            optDesc,
            optSeq,
            optImage,
            optTitle,
            optClass,
            groupId,
            optFa,
            optLink,
            optLongDesc
    };

    // With deleteMode false, every non-null value from index 0 to 10 is copied under its column
    // name. Query parameters that were not sent stay null, so they are simply left out of the
    // table.
    final Hashtable<String, String> parms = storeParms(values, false);

    // Collects each operator (rls_), value (val_) and plain column parameter that was actually
    // sent, keyed by its query name.
    Hashtable<String, String> searches = new Hashtable<>();
    storeParmsSearch("rls_OPTID", rlsOptId, searches);
    storeParmsSearch("val_OPTID", valOptId, searches);
    storeParmsSearch("OPTID", optId, searches);
    storeParmsSearch("rls_OPTURL", rlsOptUrl, searches);
    storeParmsSearch("val_OPTURL", valOptUrl, searches);
    storeParmsSearch("OPTURL", optUrl, searches);
    storeParmsSearch("rls_OPTDESC", rlsOptDesc, searches);
    storeParmsSearch("val_OPTDESC", valOptDesc, searches);
    storeParmsSearch("OPTDESC", optDesc, searches);
    storeParmsSearch("rls_OPTSEQ", rlsOptSeq, searches);
    storeParmsSearch("val_OPTSEQ", valOptSeq, searches);
    storeParmsSearch("OPTSEQ", optSeq, searches);
    storeParmsSearch("rls_OPTIMAGE", rlsOptImage, searches);
    storeParmsSearch("val_OPTIMAGE", valOptImage, searches);
    storeParmsSearch("OPTIMAGE", optImage, searches);
    storeParmsSearch("rls_OPTTITLE", rlsOptTitle, searches);
    storeParmsSearch("val_OPTTITLE", valOptTitle, searches);
    storeParmsSearch("OPTTITLE", optTitle, searches);
    storeParmsSearch("rls_OPTCLASS", rlsOptClass, searches);
    storeParmsSearch("val_OPTCLASS", valOptClass, searches);
    storeParmsSearch("OPTCLASS", optClass, searches);
    storeParmsSearch("rls_GROUPID", rlsGroupId, searches);
    storeParmsSearch("val_GROUPID", valGroupId, searches);
    storeParmsSearch("GROUPID", groupId, searches);
    storeParmsSearch("rls_OPTFA", rlsOptFa, searches);
    storeParmsSearch("val_OPTFA", valOptFa, searches);
    storeParmsSearch("OPTFA", optFa, searches);
    storeParmsSearch("rls_OPTLINK", rlsOptLink, searches);
    storeParmsSearch("val_OPTLINK", valOptLink, searches);
    storeParmsSearch("OPTLINK", optLink, searches);
    storeParmsSearch("rls_OPTLONGDESC", rlsOptLongDesc, searches);
    storeParmsSearch("val_OPTLONGDESC", valOptLongDesc, searches);
    storeParmsSearch("OPTLONGDESC", optLongDesc, searches);


    ResponseJson resp = null;
    List<Object> data = new ArrayList<Object>();

    // getDataList returns an empty list when request checks fail or the query throws, so the
    // response still carries status "success", with empty data.
    List<Field> records = getDataList(parms, mrclib);
    data.addAll(records);

    // The message is always empty on this path; any query message stays on the page attributes
    // inside getData.
    resp = new ResponseJson("success", "", data);

    return resp;
  }

  /**
   * Copies the non-null values into a Hashtable keyed by column name; nulls are skipped because
   * Hashtable.put throws NullPointerException on a null value. With deleteMode true only the key
   * OPTID is kept: values {"A1", "x", ...} give {OPTID=A1}. With deleteMode false the array needs
   * at least 11 entries, or an index past its end is read.
   */
  private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
    Hashtable<String, String> parms = new Hashtable<String, String>();

    if (values[0] != null) parms.put("OPTID", values[0]);

    if (!deleteMode) {
      if (values[1] != null) parms.put("OPTURL", values[1]);
      if (values[2] != null) parms.put("OPTDESC", values[2]);
      if (values[3] != null) parms.put("OPTSEQ", values[3]);
      if (values[4] != null) parms.put("OPTIMAGE", values[4]);
      if (values[5] != null) parms.put("OPTTITLE", values[5]);
      if (values[6] != null) parms.put("OPTCLASS", values[6]);
      if (values[7] != null) parms.put("GROUPID", values[7]);
      if (values[8] != null) parms.put("OPTFA", values[8]);
      if (values[9] != null) parms.put("OPTLINK", values[9]);
      if (values[10] != null) parms.put("OPTLONGDESC", values[10]);
    }
    return parms;
  }

  /**
   * Guards against null because Hashtable rejects null values. An absent parameter adds no key, so
   * the map holds only what the caller sent.
   */
  private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {

    if (value != null) searches.put(key, value);
  }

  /**
   * Runs one add, update or delete, and turns the RESTfulResponse from doAction into a
   * ResponseJson. A null response from doAction means success, and the message is built from the
   * first letter of action_mode. "update" gives "Update " + " completed", and "delete" gives
   * "Delete " + " completed". Any text not starting with U or D, such as "add" or "x", is reported
   * as an Add.
   */
  private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
    ResponseJson res = null;
    List<Object> data = new ArrayList<Object>();

    // The context is set on the base class before init runs, the same order getDataList uses.
    setServletContext(context);
    init();

    final RESTfulResponse resp = doAction(request, response, action, parms, mrclib);

    // A non-null response carries the failure message from request checks, from the maintainer or
    // from a caught exception.
    if (resp == null) {
      String desc = "Add ";
      if (action.toUpperCase().startsWith("U"))
        desc = "Update ";
      else if (action.toUpperCase().startsWith("D"))
        desc = "Delete ";
      res = new ResponseJson("success", desc + " completed", data);
    } else {
      res = new ResponseJson("error", resp.getMessage(), data);
    }

    return res;
  }


  /**
   * Prepares a fresh Page and PageAttrGrid for one maintenance action and runs it through
   * doMaintainerREST. The Page initializer has already filled sqlFiles with the primary table;
   * mrclib is then applied to it. Request checks that return a message end the action early with
   * that message.
   */
  RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
    log.info("=====> " + this._library + "/" + this._appName + " starts...");
    final Page attr = new Page();

    // Applies the library from the path to the table list that Page.setFiles built during
    // construction.
    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

    final List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    final String msg = getRequests(request, response, attr);
    // A message here means the request was refused before anything touched the table, and
    // updateState reports it as an error.
    if (msg != null) return new RESTfulResponse(msg, null);

    attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);

    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    // A blank Field serves the grid as its empty template row; its columns all start as empty
    // strings and OPTSEQ_o starts at zero.
    Field blankField = new Field();
    attrmnt.setFieldMntBlank(blankField);
    initMnt(request, attrmnt);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);

    // Copies the JSON body values, keyed by column name, onto the grid attributes, after initMnt
    // has set them up.
    getRequestsREST(attrmnt, parms);

    attrmnt.setOne_step(1);

    // map the requested action to the maintainer's action code
    if (action.toLowerCase().contains("add")) action = "AUR";
    else if (action.toLowerCase().contains("update")) action = "URD";
    else if (action.toLowerCase().contains("delete")) action = "DDR";
    // The matching above checks for a substring in the order add, update, delete. So "addOrUpdate"
    // becomes AUR, and text matching none is passed on unchanged.
    attrmnt.getUserAction().setUserAction(action);

    // A new, empty Field is passed as the row that the maintainer fills and works on.
    Field field = new Field();

    RESTfulResponse resp = null;
    try {
      // Both checked exceptions become a RESTfulResponse holding the exception message, so
      // updateState reports "error" instead of the exception reaching the REST layer. The stack
      // trace is printed to standard error.
      resp = doMaintainerREST(request, response, attrmnt, appfields, field);
    } catch (ServletException e) {
      e.printStackTrace();
      resp = new RESTfulResponse(e.getMessage(), null);
    } catch (IOException e) {
      e.printStackTrace();
      resp = new RESTfulResponse(e.getMessage(), null);
    }

    return resp;
  }


  /**
   * Builds the page attributes from the parameters and reads the matching records.
   */
  private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
    // Stays the empty list if getData throws, so callers always get a list, never null.
    List<Field> objects = new ArrayList<Field>();

    setServletContext(context);
    // Runs the base class init directly, after the servlet context is set.
    super.init();

    // blankField goes to getData as its blank row, and dummy becomes the grid's blank template;
    // both are plain new Field objects.
    Field blankField = new Field();
    final Page attr = new Page();

    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

    final List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    final String msg = getRequests(request, response, attr);
    // A message from the request checks skips the query entirely and yields no rows.
    if (msg != null) return new ArrayList<Field>();


    final PageAttrGrid attrmnt = new PageAttrGrid(attr);
    Field dummy = new Field();
    attrmnt.setFieldMntBlank(dummy);

    initMnt(request, attrmnt);
    attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    // The same appfields list that getData receives is registered as the grid's data fields,
    // alongside the maintenance fields from attr.fieldsMnt.
    attrmnt.setAppfieldsData(appfields);

    getRequestsREST(attrmnt, parms);

    // Exceptions are printed and swallowed, so the caller only sees an empty list, with no
    // message.
    try {
      objects = getData(request, response, attrmnt, appfields, blankField);
    } catch (ServletException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return objects;
  }

  /**
   * Runs the query for the current page attributes and returns the formatted rows.
   *
   * @param request
   * @param response
   * @param attrmnt
   * @param appfields
   * @param blankField
   * @throws ServletException
   * @throws IOException
   */
  protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
                                List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
    // Gets the query statement, runs it and post-processes the rows. On the first request of a
    // page the statement is built, narrowed by URL selection and stored in the session. Later
    // requests read it back and may re-sort it. The rows come back formatted and cast to Field.
    PageAttr attr = attrmnt.getAttr();

    HttpSession session = request.getSession();
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // get dbtype, then query
    int dbtype = DbTypes.dbType(attr.sessionDataSource);
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);

    // The statement kept in the session carries sort changes across requests. sqlstmtCopy is the
    // same object as sqlstmt, not a copy, so every change made through it also changes the stored
    // statement.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr, dbtype);
      sqlstmtCopy = sqlstmt;

      // requestType 1 skips both the URL selection here and the query run further down.
      if (attr.requestType != 1) {
        //change 'where' on 'sqlstmt' based on whether url selection exists.
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }

      // Stored after changeForUrl, so the session keeps the statement already narrowed by the URL
      // selection.
      session.setAttribute(_sessionKeyForStmt, sqlstmt);

      //set default sort and sorttype here
      AppField firstKey = AppField.firstKey(appfields);
      // Default sort comes from the first key field. In this table the only key is OPTID, declared
      // with setKey(1, "ASC"), so the sort starts as OPTID ascending.
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // This branch assumes an earlier first-time request in the same session stored the statement
      // under _sessionKeyForStmt. If it did not, sqlstmt is null when its text is read below.
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = sqlstmt;
    }

    // Re-sort: sort_typ comes from the request, changeOrderby rewrites the ORDER BY and returns
    // the sort type now in force, the current column becomes the sort column, and the statement is
    // saved again.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));

      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // System values are written into the statement, and advanced-search and grey-name state is set
    // on the fields, before the query runs.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    // An empty list is registered first, so the grid has a record list even when the query is
    // skipped.
    List records = new ArrayList();
    attrmnt.setRecords(records);

    // Starts as the stored statement text and is replaced by the SQL actually run, taken from
    // queryobj.
    String dspsql = sqlstmt.sqlstmt;
    // hasError is never set true in this method, so only requestType 1 skips the query.
    if (!hasError && attr.requestType != 1) {

      // Both hooks run on the statement before execution; doADVRECSEC does nothing in this class,
      // and CheckSecureBy receives the statement and page attributes.
      doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);

      records = queryobj.getListResult();
      attrmnt.setRecords(records);

      dspsql = queryobj.getSql().sqlstmt;

      String runError = queryobj.getError();
      // A non-blank query error takes precedence. Only a run without error and with zero rows sets
      // the "record-does-not-exist" message.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() == 0) {
        attr.setMessage(msgContent("record-does-not-exist", null));
      }
    }

    // Hooks run in a fixed order, and formatResult comes last, so display fields are built from
    // the original values as they stand after calculation.
    postQueryProcess(records, appfields);
    doREADRECRD(request, attrmnt, appfields);
    doCalculation(request, records, appfields);
    doCALCOBJ(request, attrmnt, appfields);

    formatResult(records, appfields);

    List<Field> recordf = new ArrayList<Field>();
    // Each record is cast to Field. Mapper creates only Field objects, so the cast holds for rows
    // produced by the query.
    for (Object obj : records) {
      Field row = (Field) obj;
      recordf.add(row);
    }

    return recordf;
  }

  /**
   * primaryFileOnly false asks the builder for a statement over the full file list of the page.
   * whereOrig keeps the WHERE clause as built, before changeForUrl or search criteria change
   * where.
   */
  protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
    boolean primaryFileOnly = false;
    SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
    sqlstmt.whereOrig = sqlstmt.where;

    // Extra SQL and its variables come from the application config, the work library from
    // _library, and locale settings from the page attributes.
    sqlstmt.extSql = _appConfig.sqlStmt.extSql;
    sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
    sqlstmt.workLibrary = _library;
    sqlstmt.localeStr = attr.getLocale();
    sqlstmt.localeMsg = attr.getLocaleMsg();

    return sqlstmt;
  }

  /**
   * Checks the visitor's login; returns a list with one error row, or null when the check passes.
   *
   * @param request
   * @param response
   * @param visitor
   */
  public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {

    // Returns null when the login check passes. Otherwise it returns a single Field whose error
    // holds the check message, so callers can return it as the row list.
    LoginRESTful lr = new LoginRESTful();
    // The datasource type is set on the visitor before the check reads it.
    visitor.setDatasourceType(_appConfig.datasourceType);
    String msg = lr.check(visitor, "JallaTix", response, request, context);
    if (msg != null) {
      Field fld = new Field();
      fld.setError(msg);
      List<Field> list = new ArrayList<Field>();
      list.add(fld);
      return list;
    }
    return null;
  }

  @Override
  protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
    // Adds nothing to the base behaviour; the same holds for doMaintainer below.
    super.doRetrieval(request, response, attrmnt, appfields, blankField);
  }

  @Override
  protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
    super.doMaintainer(request, response, attrmnt, appfields, blankField);
  }

  /**
   * The template name is the application name followed by "m.html"; with _appName "M00420" that
   * gives "M00420m.html".
   */
  protected String skeletonMnt(PageAttrGrid attr) {
    return _appName + "m.html";
  }

  /**
   * The hooks from here to beforeAction do nothing in this class.
   */
  protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {

  }

  protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

  }

  protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

  }

  protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

  }

  protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

  }

  protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

  }

  /**
   * Always returns true; nothing in this class blocks an action at this point.
   */
  protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    return true;
  }

  /**
   * @param request
   * @param response
   * @param attrmnt
   */
  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    // Calls MUtil.checkFormRedirect with the response; the method ends the same way whether or not
    // a url comes back.
    String url = MUtil.checkFormRedirect(response, attrmnt);
    if (url != null) return;
  }

  /**
   * Called by getData after postQueryProcess, as is doREADRECRD below; both do nothing here.
   */
  protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

  }

  protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
                             List<AppField> appfields) {

  }


  /**
   * Called by getData just before CheckSecureBy, with the statement about to run; empty in this
   * class.
   */
  protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

  }

  /**
   * Chooses the output format. downloadbinary=1 first tries a file download and returns only if
   * one was sent; otherwise it falls through. mobiledata missing or 0 adds the mobile model and
   * uses the base output. Any other value writes a JSON object directly to the response.
   */
  @Override
  protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
                           SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
    int download = Util.getRequestParam(request, "downloadbinary", 0);
    if (download == 1) {
      boolean downloaded = doFileDownload(request, response, pageDataMap);
      if (downloaded) return;
    }

    int dodata = Util.getRequestParam(request, "mobiledata", 0);
    MobileModel mm = getMobileModel();
    if (dodata == 0) {
      pageDataMap.put("dataModel", mm);
      super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
    } else {


      // pageDataMap must hold "table_rows" as a list; rows.size() is called without a null check.
      List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
      Map<String, Object> mymap = new HashMap<String, Object>();
      Map<String, Object> pagemap = new HashMap<String, Object>();
      // An empty Object that Gson serializes as {}, so clients always find a "page" key.
      Object obj = new Object();

      mymap.put("table_rows", rows);
      mymap.put("page", obj);
      mymap.put("mobile_menuurl", "GARTANIA.mrcMenu"); //mobile menu link url
      mymap.put("model", mm);
      // "row" is the first row when there is one, and an empty string when there is none, so the
      // key is always present.
      if (rows.size() > 0) {
        mymap.put("row", rows.get(0)); //first row
      } else {
        mymap.put("row", "");
      }

      // serializeNulls keeps null row properties in the output as JSON null instead of dropping
      // them.
      Gson gson = new GsonBuilder().serializeNulls().create();
      String json = gson.toJson(mymap);
      response.setContentType("text/json");
      PrintWriter writer = response.getWriter();
      writer.print(json);
    }


  }

  /**
   * Describes the table for mobile clients as parallel arrays in which index i refers to the same
   * column. For example, index 3 is OPTSEQ, NUMERIC, "Sequence Number". The key is OPTID, the
   * default sort is "OPTID ASC", and autoseq is the string "false", not a boolean.
   */
  public MobileModel getMobileModel() {

    MobileModel mm = new MobileModel();
    String[] fields = { "OPTID",
        "OPTURL",
        "OPTDESC",
        "OPTSEQ",
        "OPTIMAGE",
        "OPTTITLE",
        "OPTCLASS",
        "GROUPID",
        "OPTFA",
        "OPTLINK",
        "OPTLONGDESC"
    };

    // The trailing comma after the last entry is allowed in a Java array initializer, so the array
    // still holds eleven types.
    String[] fieldTypes = {
        "TEXT",
        "TEXT",
        "TEXT",
        "NUMERIC",
        "TEXT",
        "TEXT",
        "TEXT",
        "NUMERIC",
        "TEXT",
        "TEXT",
        "TEXT",
    };

    String[] fieldDescs = {
        "Menu Option ID",
        "URL",
        "Description",
        "Sequence Number",
        "Image URL",
        "Title",
        "Class",
        "Group ID",
        "Font Awesome Icon",
        "Link Text",
        "Long Description"
    };

    String[] sortFields = {
        "OPTID",
        "OPTURL",
        "OPTDESC",
        "OPTSEQ",
        "OPTIMAGE",
        "OPTTITLE",
        "OPTCLASS",
        "GROUPID",
        "OPTFA",
        "OPTLINK",
        "OPTLONGDESC"
    };

    String[] sortFieldDescs = {
        "Menu Option ID",
        "URL",
        "Description",
        "Sequence Number",
        "Image URL",
        "Title",
        "Class",
        "Group ID",
        "Font Awesome Icon",
        "Link Text",
        "Long Description"
    };

    String displayFields[] =  {
        "OPTID",
        "OPTURL",
        "OPTDESC",
        "OPTSEQ",
        "OPTIMAGE",
        "OPTTITLE",
        "OPTCLASS",
        "GROUPID",
        "OPTFA",
        "OPTLINK",
        "OPTLONGDESC"
    };

    String displayFieldDescs[] = {
        "Menu Option ID",
        "URL",
        "Description",
        "Sequence Number",
        "Image URL",
        "Title",
        "Class",
        "Group ID",
        "Font Awesome Icon",
        "Link Text",
        "Long Description"
    };

    String keys[] = {
        "OPTID"
    };

    String sort[] = {
        "OPTID ASC"
    };

    String autoseq = "false";
    mm.setModel("GARTANIA_M00420s");
    mm.setFields(fields);
    mm.setFieldTypes(fieldTypes);
    mm.setKeys(keys);
    mm.setSort(sort);
    mm.setAutoseq(autoseq);
    mm.setFieldDescs(fieldDescs);
    mm.setSortFields(sortFields);
    mm.setSortFieldDescs(sortFieldDescs);
    mm.setDisplayFields(displayFields);
    mm.setDisplayFieldDescs(displayFieldDescs);

    return mm;
  }

  /**
   * Builds a JavaScript statement "var matchRow={...};" from the first row only; the loop breaks
   * after one pass. Each value is formatted, escaped for JavaScript and wrapped in single quotes,
   * under its double-quoted column name. With no rows the loop never runs, and the result is "var
   * matchRow={};".
   */
  String firstRow(List<FieldRet> rows, List<AppField> appfields) {
    FormatNumber fmt = new NumberFormat();

    String val = "";
    String script = "var matchRow={";
    for (Iterator<FieldRet> i = rows.iterator(); i.hasNext(); ) {
      // rows must hold Field objects; any other FieldRet fails this cast.
      Field row = (Field) i.next();

      val = fmt.format(row.getOPTID_o(), "OPTID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTID\":'" + val + "',";
      val = fmt.format(row.getOPTURL_o(), "OPTURL", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTURL\":'" + val + "',";
      val = fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTDESC\":'" + val + "',";
      val = fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTSEQ\":'" + val + "',";
      val = fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTIMAGE\":'" + val + "',";
      val = fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTTITLE\":'" + val + "',";
      val = fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OPTCLASS\":'" + val + "',";

      break;
    }
    script = script.trim();
    // Drops the comma left after the last pair, so one row ends as ...,"OPTCLASS":'v'};.
    if (script.endsWith(",")) script = script.substring(0, script.length() - 1);
    script += "};";

    return script;
  }

  /**
   * Sets the application identity and the query mapper. _query uses Mapper, so every row read
   * through it becomes a Field. The session keys join a prefix with the library and "M00420", so
   * they differ from those of any maintainer with another library or application name.
   */
  public void initApplicationAttributes() {
    this._appName = "M00420";
    this._appNumber = 420;
    this._library = "JallaTix";
    this._tplDescr = "Display and Maintain Rows - GARTANIA";
    this._query = new DbQuery(new Mapper());

    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
    sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;

    _objectLocations = new ArrayList();
  }

  //files method defined at Page!

  List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // appFields builds a fresh field list and also refills attr.fieldsMnt, which doAction and
    // getDataList read afterwards.
    List<AppField> appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);

    // Missing rls_ or val_ parameters default to empty strings, never null.
    attr.setRls_OPTID(getRequestParam(req, "rls_OPTID", ""));
    attr.setVal_OPTID(getRequestParam(req, "val_OPTID", ""));
    attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
    attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));
    attr.setRls_OPTDESC(getRequestParam(req, "rls_OPTDESC", ""));
    attr.setVal_OPTDESC(getRequestParam(req, "val_OPTDESC", ""));
    attr.setRls_OPTSEQ(getRequestParam(req, "rls_OPTSEQ", ""));
    attr.setVal_OPTSEQ(getRequestParam(req, "val_OPTSEQ", ""));
    attr.setRls_OPTIMAGE(getRequestParam(req, "rls_OPTIMAGE", ""));
    attr.setVal_OPTIMAGE(getRequestParam(req, "val_OPTIMAGE", ""));
    attr.setRls_OPTTITLE(getRequestParam(req, "rls_OPTTITLE", ""));
    attr.setVal_OPTTITLE(getRequestParam(req, "val_OPTTITLE", ""));
    attr.setRls_OPTCLASS(getRequestParam(req, "rls_OPTCLASS", ""));
    attr.setVal_OPTCLASS(getRequestParam(req, "val_OPTCLASS", ""));
    attr.setRls_OPTMAJGR(getRequestParam(req, "rls_OPTMAJGR", ""));
    attr.setVal_OPTMAJGR(getRequestParam(req, "val_OPTMAJGR", ""));
    attr.setRls_OPTMINGR(getRequestParam(req, "rls_OPTMINGR", ""));
    attr.setVal_OPTMINGR(getRequestParam(req, "val_OPTMINGR", ""));

    // Runs after the setters above, so the search pairs it copies onto the fields are the request
    // values, not the initial empty strings.
    attr.setAdvSearchValues(appfields);

    for (Iterator iter = appfields.iterator(); iter.hasNext(); ) {
      AppField fld = (AppField) iter.next();
      // Unlike the search pairs, a missing field parameter leaves value null, since the default
      // passed here is null.
      fld.value = getRequestParam(req, fld.realName(), null);
    }


    return appfields;
  }

  /**
   *
   * @param req
   * @param rows
   * @param appfields
   */
  protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    CalcUtil calcutil = new CalcUtil();
    String workFld = "";

    // Only casts each row to Field; no calculation is applied, but every element must be a Field.
    for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
      Field fld = (Field) iter.next();
    }
  }


  /**
   * Passes the field list and statement to CalcSystemValue.setCalcInSqlObj; getData calls this
   * before the query runs.
   */
  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    CalcUtil calcutil = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }


  /**
   * Formats the original values of each row into its display fields.
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    // For each row, formats the original _o value with the definitions in appfields, trims
    // trailing spaces and stores the result as the display value. OPTSEQ is formatted from its
    // BigDecimal.
    FormatNumber fmt = new NumberFormat();

    for (Iterator i = rows.iterator(); i.hasNext(); ) {
      Field row = (Field) i.next();
      row.setOPTID(MntUtil.trimRight(fmt.format(row.getOPTID_o(), "OPTID", appfields)));
      row.setOPTURL(MntUtil.trimRight(fmt.format(row.getOPTURL_o(), "OPTURL", appfields)));
      row.setOPTDESC(MntUtil.trimRight(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields)));
      row.setOPTSEQ(MntUtil.trimRight(fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields))); //#
      row.setOPTIMAGE(MntUtil.trimRight(fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields)));
      row.setOPTTITLE(MntUtil.trimRight(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields)));
      row.setOPTCLASS(MntUtil.trimRight(fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields)));
      row.setOPTMAJGR(MntUtil.trimRight(fmt.format(row.getOPTMAJGR_o(), "OPTMAJGR", appfields)));
      row.setOPTMINGR(MntUtil.trimRight(fmt.format(row.getOPTMINGR_o(), "OPTMINGR", appfields)));
    }
  }


  /**
   * Returns display values, not originals, matching names case-sensitively. An unknown name is
   * logged and yields an empty string, never null.
   */
  String fieldValue(String name, Field row) {

    if (name.equals("OPTID")) return row.getOPTID();
    if (name.equals("OPTURL")) return row.getOPTURL();
    if (name.equals("OPTDESC")) return row.getOPTDESC();
    if (name.equals("OPTSEQ")) return row.getOPTSEQ();
    if (name.equals("OPTIMAGE")) return row.getOPTIMAGE();
    if (name.equals("OPTTITLE")) return row.getOPTTITLE();
    if (name.equals("OPTCLASS")) return row.getOPTCLASS();
    if (name.equals("OPTMAJGR")) return row.getOPTMAJGR();
    if (name.equals("OPTMINGR")) return row.getOPTMINGR();

    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  protected String fieldValue(String name, FieldMnt rowMnt) {
    // The row must be a Field; other FieldMnt types fail here.
    Field row = (Field) rowMnt;
    if (name.equals("OPTID")) return row.getOPTID();
    if (name.equals("OPTURL")) return row.getOPTURL();
    if (name.equals("OPTDESC")) return row.getOPTDESC();
    if (name.equals("OPTSEQ")) return row.getOPTSEQ();
    if (name.equals("OPTIMAGE")) return row.getOPTIMAGE();
    if (name.equals("OPTTITLE")) return row.getOPTTITLE();
    if (name.equals("OPTCLASS")) return row.getOPTCLASS();
    if (name.equals("OPTMAJGR")) return row.getOPTMAJGR();
    if (name.equals("OPTMINGR")) return row.getOPTMINGR();

    log.info("No such fld: " + name + " in retrieval, returning blank...");
    return "";
  }

  /**
   * Turns one result row into a Field, reading columns by position: 1 to 3 are OPTID, OPTURL and
   * OPTDESC; 4 is OPTSEQ as a BigDecimal; 5 to 9 are OPTIMAGE, OPTTITLE, OPTCLASS, OPTMAJGR and
   * OPTMINGR. That is the order in which Page.appFields declares them. Values go into the _o
   * fields only; formatResult fills the display fields later.
   */
  class Mapper extends ResultMapper {

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();

      row.setOPTID_o(mntutil.checkNull(rs.getString(1)));
      row.setOPTURL_o(mntutil.checkNull(rs.getString(2)));
      row.setOPTDESC_o(mntutil.checkNull(rs.getString(3)));
      row.setOPTSEQ_o(mntutil.checkNull(rs.getBigDecimal(4)));
      row.setOPTIMAGE_o(mntutil.checkNull(rs.getString(5)));
      row.setOPTTITLE_o(mntutil.checkNull(rs.getString(6)));
      row.setOPTCLASS_o(mntutil.checkNull(rs.getString(7)));
      row.setOPTMAJGR_o(mntutil.checkNull(rs.getString(8)));
      row.setOPTMINGR_o(mntutil.checkNull(rs.getString(9)));

      return row;
    }
  }

  /**
   * One table row. Each column has three slots: the display string, a message for that column, and
   * the original value with suffix _o. Every slot starts as an empty string, and OPTSEQ_o starts
   * as the BigDecimal 0, so a new row holds no nulls.
   */
  public static class Field extends FieldMnt implements Cloneable {
    private String OPTID = "";
    private String msgOPTID = "";
    private String OPTID_o = "";

    private String OPTURL = "";
    private String msgOPTURL = "";
    private String OPTURL_o = "";

    private String OPTDESC = "";
    private String msgOPTDESC = "";
    private String OPTDESC_o = "";

    private String OPTSEQ = "";
    private String msgOPTSEQ = "";
    private java.math.BigDecimal OPTSEQ_o = new java.math.BigDecimal("0");

    private String OPTIMAGE = "";
    private String msgOPTIMAGE = "";
    private String OPTIMAGE_o = "";

    private String OPTTITLE = "";
    private String msgOPTTITLE = "";
    private String OPTTITLE_o = "";

    private String OPTCLASS = "";
    private String msgOPTCLASS = "";
    private String OPTCLASS_o = "";

    private String OPTMINGR = "";
    private String msgOPTMINGR = "";
    private String OPTMINGR_o = "";

    private String OPTMAJGR = "";
    private String msgOPTMAJGR = "";
    private String OPTMAJGR_o = "";


    /**
     * Defaults with no accessor in this class; rtndata starts as the text of an empty JSON array.
     */
    private String childUrl = "";
    private String rowKey = "";
    private String rtndata = "[]";


    public String getOPTID() {
      return OPTID;
    }

    public void setOPTID(String value) {
      this.OPTID = value;
    }

    private String getMsgOPTID() {
      return msgOPTID;
    }

    public void setMsgOPTID(String value) {
      this.msgOPTID = value;
    }

    /**
     * The private _o getters are still reachable from the enclosing class, as Java allows for
     * nested types; formatResult and firstRow call them.
     */
    private String getOPTID_o() {
      return OPTID_o;
    }

    public void setOPTID_o(String value) {
      this.OPTID_o = value;
    }

    public String getOPTURL() {
      return OPTURL;
    }

    public void setOPTURL(String value) {
      this.OPTURL = value;
    }

    private String getMsgOPTURL() {
      return msgOPTURL;
    }

    public void setMsgOPTURL(String value) {
      this.msgOPTURL = value;
    }

    private String getOPTURL_o() {
      return OPTURL_o;
    }

    public void setOPTURL_o(String value) {
      this.OPTURL_o = value;
    }

    public String getOPTDESC() {
      return OPTDESC;
    }

    public void setOPTDESC(String value) {
      this.OPTDESC = value;
    }

    private String getMsgOPTDESC() {
      return msgOPTDESC;
    }

    public void setMsgOPTDESC(String value) {
      this.msgOPTDESC = value;
    }

    private String getOPTDESC_o() {
      return OPTDESC_o;
    }

    public void setOPTDESC_o(String value) {
      this.OPTDESC_o = value;
    }

    public String getOPTSEQ() {
      return OPTSEQ;
    }

    public void setOPTSEQ(String value) {
      this.OPTSEQ = value;
    }

    private String getMsgOPTSEQ() {
      return msgOPTSEQ;
    }

    public void setMsgOPTSEQ(String value) {
      this.msgOPTSEQ = value;
    }

    private java.math.BigDecimal getOPTSEQ_o() {
      return OPTSEQ_o;
    }

    public void setOPTSEQ_o(java.math.BigDecimal value) {
      this.OPTSEQ_o = value;
    }

    public String getOPTIMAGE() {
      return OPTIMAGE;
    }

    public void setOPTIMAGE(String value) {
      this.OPTIMAGE = value;
    }

    private String getMsgOPTIMAGE() {
      return msgOPTIMAGE;
    }

    public void setMsgOPTIMAGE(String value) {
      this.msgOPTIMAGE = value;
    }

    private String getOPTIMAGE_o() {
      return OPTIMAGE_o;
    }

    public void setOPTIMAGE_o(String value) {
      this.OPTIMAGE_o = value;
    }

    public String getOPTTITLE() {
      return OPTTITLE;
    }

    public void setOPTTITLE(String value) {
      this.OPTTITLE = value;
    }

    private String getMsgOPTTITLE() {
      return msgOPTTITLE;
    }

    public void setMsgOPTTITLE(String value) {
      this.msgOPTTITLE = value;
    }

    private String getOPTTITLE_o() {
      return OPTTITLE_o;
    }

    public void setOPTTITLE_o(String value) {
      this.OPTTITLE_o = value;
    }

    public String getOPTCLASS() {
      return OPTCLASS;
    }

    public void setOPTCLASS(String value) {
      this.OPTCLASS = value;
    }

    private String getMsgOPTCLASS() {
      return msgOPTCLASS;
    }

    public void setMsgOPTCLASS(String value) {
      this.msgOPTCLASS = value;
    }

    private String getOPTCLASS_o() {
      return OPTCLASS_o;
    }

    public void setOPTCLASS_o(String value) {
      this.OPTCLASS_o = value;
    }

    public String getOPTMINGR() {
      return OPTMINGR;
    }

    public void setOPTMINGR(String value) {
      this.OPTMINGR = value;
    }

    private String getMsgOPTMINGR() {
      return msgOPTMINGR;
    }

    public void setMsgOPTMINGR(String value) {
      this.msgOPTMINGR = value;
    }

    private String getOPTMINGR_o() {
      return OPTMINGR_o;
    }

    public void setOPTMINGR_o(String value) {
      this.OPTMINGR_o = value;
    }

    public String getOPTMAJGR() {
      return OPTMAJGR;
    }

    public void setOPTMAJGR(String value) {
      this.OPTMAJGR = value;
    }

    private String getMsgOPTMAJGR() {
      return msgOPTMAJGR;
    }

    public void setMsgOPTMAJGR(String value) {
      this.msgOPTMAJGR = value;
    }

    private String getOPTMAJGR_o() {
      return OPTMAJGR_o;
    }

    public void setOPTMAJGR_o(String value) {
      this.OPTMAJGR_o = value;
    }

    /**
     * Returns original values for the text columns. OPTSEQ is not listed, since it is numeric and
     * served by getNumFieldValue, so it yields null here, as does any unknown name.
     */
    public String getFieldValue(String name) {
      if (name.equals("OPTID")) return OPTID_o;
      if (name.equals("OPTURL")) return OPTURL_o;
      if (name.equals("OPTDESC")) return OPTDESC_o;
      if (name.equals("OPTIMAGE")) return OPTIMAGE_o;
      if (name.equals("OPTTITLE")) return OPTTITLE_o;
      if (name.equals("OPTCLASS")) return OPTCLASS_o;
      if (name.equals("OPTMAJGR")) return OPTMAJGR_o;
      if (name.equals("OPTMINGR")) return OPTMINGR_o;

      return null;
    }

    public Date getDateFieldValue(String name) {
      return null;
    }

    /**
     * Only OPTSEQ is numeric. Any other name yields a new zero rather than null.
     */
    public BigDecimal getNumFieldValue(String name) {
      if (name.equals("OPTSEQ")) return OPTSEQ_o;
      return new BigDecimal("0");
    }

    public Blob getBlobFieldValue(String name) {
      return null;
    }

    /**
     * Sets a display value by column name. The checks are independent ifs, so at most one matches,
     * and an unknown name changes nothing.
     */
    @Override
    public void setValue(String fldName, String value) {
      if (fldName.equals("OPTID")) {
        OPTID = value;
      }
      if (fldName.equals("OPTURL")) {
        OPTURL = value;
      }
      if (fldName.equals("OPTDESC")) {
        OPTDESC = value;
      }
      if (fldName.equals("OPTSEQ")) {
        OPTSEQ = value;
      }
      if (fldName.equals("OPTIMAGE")) {
        OPTIMAGE = value;
      }
      if (fldName.equals("OPTTITLE")) {
        OPTTITLE = value;
      }
      if (fldName.equals("OPTCLASS")) {
        OPTCLASS = value;
      }
      if (fldName.equals("OPTMINGR")) {
        OPTMINGR = value;
      }
      if (fldName.equals("OPTMAJGR")) {
        OPTMAJGR = value;
      }

    }

    /**
     * OPTSEQ_o is numeric, so its text is converted through MUtil.stringToNumber; every other
     * column stores the text as given.
     */
    @Override
    public void setValue_o(String fldName, String value) {
      if (fldName.equals("OPTID")) {
        OPTID_o = value;
      }
      if (fldName.equals("OPTURL")) {
        OPTURL_o = value;
      }
      if (fldName.equals("OPTDESC")) {
        OPTDESC_o = value;
      }
      if (fldName.equals("OPTSEQ")) {
        OPTSEQ_o = MUtil.stringToNumber(value);
      }
      if (fldName.equals("OPTIMAGE")) {
        OPTIMAGE_o = value;
      }
      if (fldName.equals("OPTTITLE")) {
        OPTTITLE_o = value;
      }
      if (fldName.equals("OPTCLASS")) {
        OPTCLASS_o = value;
      }
      if (fldName.equals("OPTMINGR")) {
        OPTMINGR_o = value;
      }
      if (fldName.equals("OPTMAJGR")) {
        OPTMAJGR_o = value;
      }

    }

    /**
     * Unknown names return the text "Not found" rather than null or an empty string.
     */
    @Override
    public String fldValue(String fldName) {
      if (fldName.equals("OPTID")) {
        return OPTID;
      }
      if (fldName.equals("OPTURL")) {
        return OPTURL;
      }
      if (fldName.equals("OPTDESC")) {
        return OPTDESC;
      }
      if (fldName.equals("OPTSEQ")) {
        return OPTSEQ;
      }
      if (fldName.equals("OPTIMAGE")) {
        return OPTIMAGE;
      }
      if (fldName.equals("OPTTITLE")) {
        return OPTTITLE;
      }
      if (fldName.equals("OPTCLASS")) {
        return OPTCLASS;
      }
      if (fldName.equals("OPTMAJGR")) {
        return OPTMAJGR;
      }
      if (fldName.equals("OPTMINGR")) {
        return OPTMINGR;
      }

      return "Not found";
    }

    /**
     * Builds the text by concatenation. OPTSEQ_o shows as its BigDecimal text, so the default
     * gives "0", and a null _o string gives "null". "Not found" stays only when no name matches.
     */
    @Override
    public String fldValue0(String fldName) {
      String value = "Not found";
      if (fldName.equals("OPTID")) {
        value = "" + OPTID_o;
      }
      if (fldName.equals("OPTURL")) {
        value = "" + OPTURL_o;
      }
      if (fldName.equals("OPTDESC")) {
        value = "" + OPTDESC_o;
      }
      if (fldName.equals("OPTSEQ")) {
        value = "" + OPTSEQ_o;
      }
      if (fldName.equals("OPTIMAGE")) {
        value = "" + OPTIMAGE_o;
      }
      if (fldName.equals("OPTTITLE")) {
        value = "" + OPTTITLE_o;
      }
      if (fldName.equals("OPTCLASS")) {
        value = "" + OPTCLASS_o;
      }
      if (fldName.equals("OPTMINGR")) {
        value = "" + OPTMINGR_o;
      }
      if (fldName.equals("OPTMAJGR")) {
        value = "" + OPTMAJGR_o;
      }

      return value;
    }

    /**
     * Stores a message for one column; unknown names are ignored.
     */
    @Override
    public void setMsg(String fldName, String value) {
      if (fldName.equals("OPTID")) {
        msgOPTID = value;
      }
      if (fldName.equals("OPTURL")) {
        msgOPTURL = value;
      }
      if (fldName.equals("OPTDESC")) {
        msgOPTDESC = value;
      }
      if (fldName.equals("OPTSEQ")) {
        msgOPTSEQ = value;
      }
      if (fldName.equals("OPTIMAGE")) {
        msgOPTIMAGE = value;
      }
      if (fldName.equals("OPTTITLE")) {
        msgOPTTITLE = value;
      }
      if (fldName.equals("OPTCLASS")) {
        msgOPTCLASS = value;
      }
      if (fldName.equals("OPTMINGR")) {
        msgOPTMINGR = value;
      }
      if (fldName.equals("OPTMAJGR")) {
        msgOPTMAJGR = value;
      }

    }
  }

  /**
   * Page attributes for this table. It holds a search operator (rls_) and a search value (val_)
   * for each declared column, plus the file list. The instance initializer runs setFiles during
   * construction, after the PageAttr constructor, so sqlFiles is ready when doAction and
   * getDataList apply the library. Being an inner class, Page reads _appConfigGrid from the
   * enclosing instance.
   */
  public class Page extends PageAttr {
    private String rls_OPTID = "";
    private String val_OPTID = "";

    private String rls_OPTURL = "";
    private String val_OPTURL = "";

    private String rls_OPTDESC = "";
    private String val_OPTDESC = "";

    private String rls_OPTSEQ = "";
    private String val_OPTSEQ = "";

    private String rls_OPTIMAGE = "";
    private String val_OPTIMAGE = "";

    private String rls_OPTTITLE = "";
    private String val_OPTTITLE = "";

    private String rls_OPTCLASS = "";
    private String val_OPTCLASS = "";

    private String rls_OPTMINGR = "";
    private String val_OPTMINGR = "";

    private String rls_OPTMAJGR = "";
    private String val_OPTMAJGR = "";

    /**
     * Filled only by appFields, and replaced on every call; it is null until then.
     */
    private List<AppFieldMnt> fieldsMnt;

    {
      setFiles();
    }

    public Page() {
    }

    /**
     * Hands each operator and value pair to setSearchValue for the nine columns that appFields
     * declares.
     */
    public void setAdvSearchValues(List<AppField> fields) {
      setSearchValue(fields, "OPTID", rls_OPTID, val_OPTID);
      setSearchValue(fields, "OPTURL", rls_OPTURL, val_OPTURL);
      setSearchValue(fields, "OPTDESC", rls_OPTDESC, val_OPTDESC);
      setSearchValue(fields, "OPTSEQ", rls_OPTSEQ, val_OPTSEQ);
      setSearchValue(fields, "OPTIMAGE", rls_OPTIMAGE, val_OPTIMAGE);
      setSearchValue(fields, "OPTTITLE", rls_OPTTITLE, val_OPTTITLE);
      setSearchValue(fields, "OPTCLASS", rls_OPTCLASS, val_OPTCLASS);
      setSearchValue(fields, "OPTMINGR", rls_OPTMINGR, val_OPTMINGR);
      setSearchValue(fields, "OPTMAJGR", rls_OPTMAJGR, val_OPTMAJGR);

    }

    public String getRls_OPTID() {
      return rls_OPTID;
    }

    public void setRls_OPTID(String rlsValue) {
      rls_OPTID = rlsValue;
    }

    public String getVal_OPTID() {
      return val_OPTID;
    }

    public void setVal_OPTID(String valValue) {
      val_OPTID = valValue;
    }

    public String getRls_OPTURL() {
      return rls_OPTURL;
    }

    public void setRls_OPTURL(String rlsValue) {
      rls_OPTURL = rlsValue;
    }

    public String getVal_OPTURL() {
      return val_OPTURL;
    }

    public void setVal_OPTURL(String valValue) {
      val_OPTURL = valValue;
    }

    public String getRls_OPTDESC() {
      return rls_OPTDESC;
    }

    public void setRls_OPTDESC(String rlsValue) {
      rls_OPTDESC = rlsValue;
    }

    public String getVal_OPTDESC() {
      return val_OPTDESC;
    }

    public void setVal_OPTDESC(String valValue) {
      val_OPTDESC = valValue;
    }

    public String getRls_OPTSEQ() {
      return rls_OPTSEQ;
    }

    public void setRls_OPTSEQ(String rlsValue) {
      rls_OPTSEQ = rlsValue;
    }

    public String getVal_OPTSEQ() {
      return val_OPTSEQ;
    }

    public void setVal_OPTSEQ(String valValue) {
      val_OPTSEQ = valValue;
    }

    public String getRls_OPTIMAGE() {
      return rls_OPTIMAGE;
    }

    public void setRls_OPTIMAGE(String rlsValue) {
      rls_OPTIMAGE = rlsValue;
    }

    public String getVal_OPTIMAGE() {
      return val_OPTIMAGE;
    }

    public void setVal_OPTIMAGE(String valValue) {
      val_OPTIMAGE = valValue;
    }

    public String getRls_OPTTITLE() {
      return rls_OPTTITLE;
    }

    public void setRls_OPTTITLE(String rlsValue) {
      rls_OPTTITLE = rlsValue;
    }

    public String getVal_OPTTITLE() {
      return val_OPTTITLE;
    }

    public void setVal_OPTTITLE(String valValue) {
      val_OPTTITLE = valValue;
    }

    public String getRls_OPTCLASS() {
      return rls_OPTCLASS;
    }

    public void setRls_OPTCLASS(String rlsValue) {
      rls_OPTCLASS = rlsValue;
    }

    public String getVal_OPTCLASS() {
      return val_OPTCLASS;
    }

    public void setVal_OPTCLASS(String valValue) {
      val_OPTCLASS = valValue;
    }

    public String getRls_OPTMINGR() {
      return rls_OPTMINGR;
    }

    public void setRls_OPTMINGR(String rlsValue) {
      rls_OPTMINGR = rlsValue;
    }

    public String getVal_OPTMINGR() {
      return val_OPTMINGR;
    }

    public void setVal_OPTMINGR(String valValue) {
      val_OPTMINGR = valValue;
    }

    public String getRls_OPTMAJGR() {
      return rls_OPTMAJGR;
    }

    public void setRls_OPTMAJGR(String rlsValue) {
      rls_OPTMAJGR = rlsValue;
    }

    public String getVal_OPTMAJGR() {
      return val_OPTMAJGR;
    }

    public void setVal_OPTMAJGR(String valValue) {
      val_OPTMAJGR = valValue;
    }



    /**
     * Builds a new list of column definitions, and a parallel list of maintenance definitions in
     * fieldsMnt, in the order the Mapper reads them. OPTID alone gets a key, setKey(1, "ASC"),
     * which getData uses for the default sort.
     */
    public List<AppField> appFields() {
      AppField fld = null;
      AppFieldMnt fldMnt = null;

      List<AppField> fields = new ArrayList<AppField>();
      fieldsMnt = new ArrayList<AppFieldMnt>();

      fld = new AppField("OPTID", 50, "  ", "B", " ", " ", 1, "", "Menu Option ID", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fld.setKey(1, "ASC", null, null);
      fldMnt.setMntAttr("", false, "NE", "*BLANK", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTURL", 256, "  ", "B", " ", " ", 1, "", "URL", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "NE", "*BLANK", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTDESC", 256, "  ", "B", " ", " ", 1, "", "Description", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      // The only numeric column; its last constructor argument matches the "#" noted beside OPTSEQ
      // in formatResult.
      fld = new AppField("OPTSEQ", 10, "00", "B", " ", " ", 1, "", "Sequence Number", "#");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTIMAGE", 256, "  ", "B", " ", " ", 1, "", "Image URL", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTTITLE", 256, "  ", "B", " ", " ", 1, "", "Title", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTCLASS", 50, "  ", "B", " ", " ", 1, "", "Class", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTMAJGR", 50, "  ", "B", " ", " ", 1, "", "OPTMAJGR", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("OPTMINGR", 50, "  ", "B", " ", " ", 1, "", "OPTMINGR", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);


      // Runs after all nine columns are added, with the logicals arrays that setFiles left empty.
      addLogicals(fields);

      return fields;
    }


    /**
     * Sets the file list and join settings. The primary table sits at index 0, and join files
     * would follow from index 1. With sqlJoinFile null, the list holds only the primary table.
     * When matching_records is 1 in the grid config, the join type becomes " inner join";
     * otherwise it stays null. Because this runs from the instance initializer, _appConfigGrid
     * must already be set when a Page is constructed.
     */
    void setFiles() {

      // Primary table with its alias T01; doAction and getDataList later pass it through
      // RestfulUtil.setLibrary with the mrclib path value.
      String sqlFile = "GARTANIA.MRCSEC2 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList<String>();

      //set main file
      sqlFiles.add(0, sqlFile);

      if (sqlJoinFile != null) {

        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }

      this.sqlJoinType = sqlJoinType;
      if (_appConfigGrid.matching_records == 1) {
        // only matching records: use an inner join
        this.sqlJoinType = " inner join";
      }
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }

}
