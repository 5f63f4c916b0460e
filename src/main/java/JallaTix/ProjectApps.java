/*
 * Exposes one table of project/application rows, joined to two lookup tables, as a JSON web
 * service: GET runs a filtered query and POST adds, updates or deletes a row. A GET flows through
 * getDataList, which checks the login, builds a Page and a PageAttrGrid from the request, and
 * calls getData; getData builds or reuses the SQL statement kept in the HTTP session and maps each
 * result row into a Field through Mapper. A POST flows through updateState and doAction into the
 * inherited doMaintainerREST, and the outcome becomes a success or error ResponseJson. Field
 * carries each column three ways: a raw typed value, a formatted display string and a validation
 * message. Page carries the advanced-search relation/value pairs and the table and join layout.
 * Both handlers must call setServletContext and init before any other step, because every later
 * step reads the state those calls prepare.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.dbo.DbQuery;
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment reaches both handlers as mrclib and is handed to RestfulUtil.setLibrary,
 * which rewrites the Page's sqlFiles list before any query is built.
 */
@Path("/{mrclib}/projectApps")
public class ProjectApps extends MaintainerRESTful {
  private static final long serialVersionUID = 1L;
  /**
   * A per-instance logger, used for the start line in doAction and for unknown names in
   * fieldValue.
   */
  private Logger log = LogManager.getLogger(this.getClass());

  /**
   * JAX-RS injects these per-request objects, and the private helpers read them from the fields
   * rather than taking them as parameters, so those helpers only work inside a request call.
   */
  @Context
  HttpServletRequest request;
  @Context
  HttpServletResponse response;
  @Context
  ServletContext context;

  /**
   * Reads the operation from the JSON body's action_mode entry; the same map, action_mode
   * included, goes on to the maintainer as the row's field values, for example
   * {"action_mode":"update","APPNUM":"12","APPTYPE":"A","PROJID":"7"}.
   */
  @POST
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
  public ResponseJson create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib){

    System.out.println("mrclib=" + mrclib);

    String action = parms.get("action_mode");
    return updateState(action, parms, mrclib);

  }

  /**
   * Each searchable column can arrive three ways: rls_X as the relation, val_X as the value to
   * compare, and plain X as a field value.
   */
  @GET
  @Produces("application/json;charset=UTF-8")
    public ResponseJson getJson(@PathParam("mrclib") String mrclib,
                                @QueryParam("rls_APPNUM") String rlsAppNum,
                                @QueryParam("val_APPNUM") String valAppNum,
                                @QueryParam("rls_APPTYPE") String rlsAppType,
                                @QueryParam("val_APPTYPE") String valAppType,
                                @QueryParam("rls_PROJID") String rlsProjId,
                                @QueryParam("val_PROJID") String valProjId,
                                @QueryParam("rls_RETDS") String rlsRetds,
                                @QueryParam("val_RETDS") String valRetds,
                                @QueryParam("rls_TEMPLATE_NUM") String rlsTemplateNum,
                                @QueryParam("val_TEMPLATE_NUM") String valTemplateNum,
                                @QueryParam("rls_CSAPPD") String rlsCsappd,
                                @QueryParam("val_CSAPPD") String valCsappd,
                                @QueryParam("rls_PRCRT") String rlsPrcrt,
                                @QueryParam("val_PRCRT") String valPrcrt,
                                @QueryParam("APPNUM") String appNum,
                                @QueryParam("APPTYPE") String appType,
                                @QueryParam("PROJID") String projId,
                                @QueryParam("RETDS") String retds,
                                @QueryParam("TEMPLATE_NUM") String templateNum,
                                @QueryParam("CSAPPD") String csappd,
                                @QueryParam("PRCRT") String prcrt

                   ){
        // Store the field parameters into a Hashtable
        String[] values = {appNum,appType,projId,retds,templateNum,csappd,prcrt};
        // Passing false keeps all seven columns, and the values array must follow the column order
        // that storeParms expects.
        Hashtable<String,String> parms = storeParms(values, false);

        Hashtable<String,String> searches =  new Hashtable<String,String>();
        storeParmsSearch("rls_APPNUM",rlsAppNum,searches);
        storeParmsSearch("val_APPNUM",valAppNum,searches);
        storeParmsSearch("APPNUM",appNum,searches);
        storeParmsSearch("rls_APPTYPE",rlsAppType,searches);
        storeParmsSearch("val_APPTYPE",valAppType,searches);
        storeParmsSearch("APPTYPE",appType,searches);
        storeParmsSearch("rls_PROJID",rlsProjId,searches);
        storeParmsSearch("val_PROJID",valProjId,searches);
        storeParmsSearch("PROJID",projId,searches);
        storeParmsSearch("rls_RETDS",rlsRetds,searches);
        storeParmsSearch("val_RETDS",valRetds,searches);
        storeParmsSearch("RETDS",retds,searches);
        storeParmsSearch("rls_TEMPLATE_NUM",rlsTemplateNum,searches);
        storeParmsSearch("val_TEMPLATE_NUM",valTemplateNum,searches);
        storeParmsSearch("TEMPLATE_NUM",templateNum,searches);
        storeParmsSearch("rls_CSAPPD",rlsCsappd,searches);
        storeParmsSearch("val_CSAPPD",valCsappd,searches);
        storeParmsSearch("CSAPPD",csappd,searches);
        storeParmsSearch("rls_PRCRT",rlsPrcrt,searches);
        storeParmsSearch("val_PRCRT",valPrcrt,searches);
        storeParmsSearch("PRCRT",prcrt,searches);

        // The status is always "success" on this path, so a failed login shows up as a single row
        // that carries the error text, and a request or query failure shows up as an empty data
        // list.
        ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
        List<Field> records = getDataList(parms, mrclib);


        data.addAll(records);
        resp = new ResponseJson("success", "", data);
        return resp;
    }

  /**
   * Expects values in the order APPNUM, APPTYPE, PROJID, RETDS, TEMPLATE_NUM, CSAPPD, PRCRT. The
   * null checks are needed because Hashtable.put throws NullPointerException on a null value. With
   * deleteMode true only the first three entries are read, which are the key columns set in
   * appFields and listed in getMobileModel, so a three-element array is then enough.
   */
  private Hashtable<String,String> storeParms(String[] values, boolean deleteMode){
    Hashtable<String,String> parms = new Hashtable<String,String>();
    if(values[0] != null) parms.put("APPNUM",values[0]);
    if(values[1] != null) parms.put("APPTYPE",values[1]);
    if(values[2] != null) parms.put("PROJID",values[2]);

    if(!deleteMode){
      if(values[3] != null) parms.put("RETDS",values[3]);
      if(values[4] != null) parms.put("TEMPLATE_NUM",values[4]);
      if(values[5] != null) parms.put("CSAPPD",values[5]);
      if(values[6] != null) parms.put("PRCRT",values[6]);
    }
    return parms;
  }


  /**
   * Puts an entry only when a value was sent, for the same Hashtable null rule; an absent query
   * parameter leaves no key at all.
   */
  private void storeParmsSearch(String key, String value, Hashtable<String,String> searches){
    if(value != null) searches.put(key, value);
  }

  /**
   * setServletContext and init run first because doAction relies on the base maintainer state they
   * set. A null result from doAction means success. The message prefix comes from the first letter
   * of action_mode, upper-cased: "U" gives "Update ", "D" gives "Delete ", and anything else gives
   * "Add ". For example, "update" yields "Update  completed", with two spaces, because both the
   * prefix and the literal contribute one.
   */
  private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib){

    ResponseJson res = null;
    List<Object> data = new ArrayList<>();
    // Servlet Context
    setServletContext(context);
    init();

    RESTfulResponse resp =  doAction(request, response, action, parms, mrclib) ;

    if(resp == null){
      String desc = "Add ";
      if(action.toUpperCase().startsWith("U")) desc = "Update ";
      else if(action.toUpperCase().startsWith("D")) desc = "Delete ";
      res = new ResponseJson("success", desc + " completed", data);
    }
    else{
      res = new ResponseJson("error", resp.getMessage(), data);
    }
    return res;
  }

  /**
   * Builds a fresh Page for each call, and the Page constructor has already filled sqlFiles. The
   * mrclib library is applied next, and request parameters are then copied into the app fields. If
   * getRequests returns a message, that message is sent back as the error straight away.
   */
  RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String,String>  parms, String mrclib){

    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();

    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

    String msg0 = getRequests(request, response, attr);
    if(msg0 != null){
      return new RESTfulResponse(msg0, null);
    }

    // Wraps the Page in the grid state and gives it an empty Field, which the maintainer uses as
    // the row template.
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());

    initMnt(request, attrmnt);
    // attr.fieldsMnt is only filled by Page.appFields, which ran inside applyRequestsToAppfields
    // above, so this line must stay after that call or the maintenance field list would be null.
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);


    // Copies the POST body map into the grid state, so the row values for the action come from the
    // JSON rather than from servlet parameters.
    getRequestsREST(attrmnt, parms);

    attrmnt.setOne_step(1);

    // The match is a case-insensitive substring test, checked in order. "Add" and "addRow" both
    // become AUR, any text containing "update" becomes URD, and any text containing "delete"
    // becomes DDR. A string matching none of these goes through unchanged.
    if(action.toLowerCase().contains("add")) action = "AUR";
    else if(action.toLowerCase().contains("update")) action = "URD";
    else if(action.toLowerCase().contains("delete")) action = "DDR";

    attrmnt.getUserAction().setUserAction(action);
    Field blankField = new Field();

    // Both checked exceptions are turned into a RESTfulResponse that carries the exception
    // message, so updateState reports them as "error". A null resp from doMaintainerREST stays
    // null and is reported as success.
    RESTfulResponse resp = null;
    try{
      resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
    }catch (ServletException e) {
        e.printStackTrace();
        resp = new RESTfulResponse(e.getMessage(), null);
    }catch (IOException e) {
        e.printStackTrace();
        resp = new RESTfulResponse(e.getMessage(), null);
    }
    return resp;
  }

  /**
   * Sets up the same grid state as doAction, with one difference: the data field list is also set,
   * because getData reads it. Both checked exceptions are caught and printed, so in that case the
   * caller gets the empty list created at the top.
   */
  private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
    List<Field> objects= new ArrayList<>();
    //Set ServletContext to super abstract class
    setServletContext(context);
    //Initialize the maintainer
    super.init();
    //Check Authentication
    List<Field> list = checkLogin(request, response, getVisitor(request));
    // A non-null list here holds one Field whose error text is the login message; it is returned
    // as if it were data, and no query runs.
    if (list!=null) return list;
    Field blankField = new Field();
    Page attr = new Page();

    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

    // A request error returns an empty list, which the GET handler wraps as a success with no
    // rows.
    String msg0 = getRequests(request, response, attr);
    if(msg0 != null){
      return new ArrayList<>();
    }

    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());

    initMnt(request, attrmnt);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);


    getRequestsREST(attrmnt, parms);

    try{
      objects = getData(request, response, attrmnt, appfields, blankField);
    }catch (ServletException e) {
        e.printStackTrace();
    }catch (IOException e) {
        e.printStackTrace();
    }
    return objects;
  }

  /**
   * On the first request the statement comes from getInitSql and is stored in the session under
   * _sessionKeyForStmt. Later requests in the same session reuse that stored object. sqlstmtCopy
   * always refers to the same object as sqlstmt, not a copy, so every change made to it below also
   * changes what the session holds.
   */
  @SuppressWarnings("unchecked")
  protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
    PageAttr attr = attrmnt.getAttr();

    HttpSession session = request.getSession();
    boolean hasError = false;

    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    if(attr.isFirstTime){
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      // When requestType is 1 this adjustment is skipped, and the query further down is skipped
      // for the same requestType.
      if(attr.requestType != 1){
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }

      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The initial sort column and direction come from the key field returned by
      // AppField.firstKey. The keys are numbered 1 to 3, all ascending, in Page.appFields.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = sqlstmt;
    }
    // A reorder request reads its direction from the sort_typ parameter. changeOrderby rewrites
    // the ORDER BY and returns the direction that takes effect. The current sort column then
    // becomes the stored sort column, and the statement is saved back so later requests keep the
    // new order.
    if(attr.reorder != null && attr.reorder.equals("Y")){
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);

    setGreyNames(appfields, attr);

    // Sets an empty list first, so attrmnt holds a valid list even when requestType 1 skips the
    // query.
    List records = new ArrayList();
    attrmnt.setRecords(records);

    String dspsql = sqlstmt.sqlstmt;
    // hasError is never set to true in this method, so requestType alone decides whether the query
    // runs.
    if(!hasError && attr.requestType != 1){
      doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();

      attrmnt.setRecords(records);

      dspsql = queryobj.getSql().sqlstmt;
      String runError = queryobj.getError();
      // A query error message takes precedence; the "record-does-not-exist" message is set only
      // when the query ran cleanly and returned zero rows.
      if(runError != null && runError.trim().length() > 0){
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else if (records.size() == 0){
        attr.setMessage(msgContent("record-does-not-exist",null));
      }

    }

    // The steps run in a fixed order: post-query processing, then the read, calculation and
    // calculated-object hooks, and formatting last. Formatting comes last so that the display
    // strings reflect any raw values the earlier steps changed.
    postQueryProcess(records, appfields);

    doREADRECRD(request, attrmnt, appfields);

    doCalculation(request, records, appfields);
    doCALCOBJ(request, attrmnt, appfields);

    formatResult(records, appfields);

    // Every record was created by Mapper.mapRow as a Field, so the cast holds for rows produced by
    // this query.
    List<Field> recordf = new ArrayList<Field>();
    for(Object obj : records){
      Field row = (Field)obj;
      recordf.add(row);
    }
    return recordf;
  }

  /**
   * Returns null when LoginRESTful.check accepts the visitor. Otherwise it wraps the returned
   * message in a one-row list, so the GET handler can send it in place of data without a separate
   * error path. The visitor's datasource type is set first so the check uses the configured
   * source.
   */
  public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
    LoginRESTful lr = new LoginRESTful();
    visitor.setDatasourceType(_appConfig.datasourceType);
    String msg = lr.check(visitor,"JallaTix", response, request, context);

    if (msg != null){
      Field fld = new Field();
      fld.setError(msg);
      List<Field> list = new ArrayList<Field>();
      list.add(fld);
      return list;
    }
    return null;
  }

  @Override
  protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException{
    super.doRetrieval(request, response, attrmnt, appfields, blankField);
  }

  @Override
  protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException{
    super.doMaintainer(request, response, attrmnt, appfields, blankField);
  }

  /**
   * The template name is the application name plus "m.html", which gives "M71229m.html" with the
   * name set in initApplicationAttributes.
   */
  protected String skeletonMnt(PageAttrGrid attr){
    return _appName + "m.html";
  }

  protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields){
  }

  protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs){
  }

  protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs){
  }

  protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs){
  }

  protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs){
  }

  protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
  }

  /**
   * Returns true unconditionally, leaving every action to proceed.
   */
  protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
    return true;
  }

  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
      String url = MUtil.checkFormRedirect(response, attrmnt);
      if(url != null){
        return;
      }
  }

  protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields){

  }

  protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields){

  }

  protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt){
  }

  /**
   * When downloadbinary=1, this first tries doFileDownload; if that reports no download, output
   * continues as normal. With mobiledata at its default of 0, the mobile model is added to the
   * page data under "dataModel" and the base class renders the page. Any other mobiledata value
   * writes the rows as JSON instead.
   */
  @Override
  protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException{
    int download = Util.getRequestParam(request, "downloadbinary", 0);
    if(download == 1){
      boolean downloaded = doFileDownload(request, response, pageDataMap);
      if(downloaded) return;
    }

    int dodata = Util.getRequestParam(request, "mobiledata", 0);
    MobileModel mm = this.getMobileModel();
    if(dodata == 0){
      pageDataMap.put("dataModel", mm);
      super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
      return;
    }

    // Mobile data requested: write the rows as JSON
    List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
    Map<String,Object> mymap = new HashMap<String,Object>();
    Map<String,String> pv = new HashMap<String,String>();
    Object pageObj = new Object();
    mymap.put("table_rows", rows);
    mymap.put("page", pageObj);
    mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
    mymap.put("model", mm);

    // The "row" key is always present: it holds the first row, or an empty string when there are
    // no rows, so a client can read it without checking rows.size().
    if(rows.size() > 0)
      mymap.put("row", (FieldMnt)rows.get(0));
    else
      mymap.put("row","");

    // serializeNulls makes Gson write null members as JSON null instead of dropping them, so every
    // key appears in the output.
    GsonBuilder builder = new GsonBuilder();
    Gson gson = builder.serializeNulls().create();
    String json = gson.toJson(mymap);
    response.setContentType("text/json");
    PrintWriter writer = response.getWriter();
    writer.print(json);
  }

  /**
   * The seven column arrays are parallel by index. For example, entry 0 is APPNUM, with type
   * NUMERIC and description "APPNUM". The NUMERIC entries match the BigDecimal raw fields in
   * Field. autoseq "false" agrees with setAutoId(false) on every field in Page.appFields.
   */
  public MobileModel getMobileModel(){
    MobileModel mm = new MobileModel();
                                             // APPNUM+APPTYPE+PROJID is the composite key
    String[] fields                     =  {"APPNUM", "APPTYPE", "PROJID", "RETDS", "TEMPLATE_NUM",    "CSAPPD", "PRCRT"};
    String[] fieldTypes                 =  {"NUMERIC",   "TEXT",   "NUMERIC",    "TEXT",     "NUMERIC", "TEXT",   "TEXT"};
    String[] fieldDescs                 =  {    "APPNUM",   "APPTYPE",   "PROJID",          "Retrieval Desc",  "TEMPLATE_NUM",     "C/S Appl. Type Desc.",   "Profile who created appl"};
    String[] sortFields                 =  {"APPNUM", "APPTYPE", "PROJID", "RETDS", "TEMPLATE_NUM",    "CSAPPD", "PRCRT"};
    String[] sortFieldDescs             =  {    "APPNUM",   "APPTYPE",   "PROJID",          "Retrieval Desc",  "TEMPLATE_NUM",     "C/S Appl. Type Desc.",   "Profile who created appl"};
    String[] displayFields              =  {"APPNUM", "APPTYPE", "PROJID", "RETDS", "TEMPLATE_NUM",    "CSAPPD", "PRCRT"};
    String[] displayFieldDescs          =  {    "APPNUM",   "APPTYPE",   "PROJID",          "Retrieval Desc",  "TEMPLATE_NUM",     "C/S Appl. Type Desc.",   "Profile who created appl"};
    String[] keys                      =  {"APPNUM", "APPTYPE", "PROJID"};
    // The sort order follows the key columns in key order, each ascending, matching the setKey
    // calls in Page.appFields.
    String[] sort                       =  {"APPNUM ASC", "APPTYPE ASC", "PROJID ASC"};
    String autoseq                      =  "false";
    
    mm.setModel("GARTANIA_M71229s");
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
   * Builds a JavaScript assignment from the first row only, formatting each raw value with the
   * column's app-field settings and escaping it for a single-quoted JavaScript string. Each pair
   * ends with a comma, and the comma after the last pair is removed at the end. With an empty
   * list, nothing is appended, so the result is "var matchRow={};".
   */
  String firstRow(List<FieldRet> rows, List<AppField> appfields){
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String result = "var matchRow={";

    Iterator<FieldRet> iter = rows.iterator();
    if(iter.hasNext()){
      Field row = (Field)iter.next();
      val = fmt.format(row.getAPPNUM_o(),"APPNUM", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"APPNUM\":" + "'" + val + "',";
      val = fmt.format(row.getAPPTYPE_o(),"APPTYPE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"APPTYPE\":" + "'" + val + "',";
      val = fmt.format(row.getPROJID_o(),"PROJID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"PROJID\":" + "'" + val + "',";
      val = fmt.format(row.getRETDS_o(),"RETDS", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"RETDS\":" + "'" + val + "',";
      val = fmt.format(row.getTEMPLATE_NUM_o(),"TEMPLATE_NUM", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"TEMPLATE_NUM\":" + "'" + val + "',";
      val = fmt.format(row.getCSAPPD_o(),"CSAPPD", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"CSAPPD\":" + "'" + val + "',";
      val = fmt.format(row.getPRCRT_o(),"PRCRT", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result += "\"PRCRT\":" + "'" + val + "',";
    }

    result = result.trim();
    if(result.endsWith(",")) result = result.substring(0, result.length() - 1);
    result =  result + "};";

    return result;
  }

  /**
   * The session keys are built from the library and application name, so two applications never
   * share stored grid state: seskeyAttr becomes ConstMnt.SES_RECORDS_PRX + "attr" + "JallaTix" +
   * "M71229". _query is given a Mapper, so the rows it returns are Field instances.
   */
  public void initApplicationAttributes(){
    _appName = "M71229";
    _appNumber = 71229;
    _library   = "JallaTix";
    _tplDescr  = "Web Service Template for Interface";
    _query     = new DbQuery(new Mapper());
    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    _objectLocations = new ArrayList<String>();
  }

  /**
   * attr.appFields() builds the field list and, as a side effect, fills attr.fieldsMnt. Missing
   * rls_/val_ parameters become "". setAdvSearchValues must run after these setters because it
   * reads the values they store. Each field's own value is then taken from the request under its
   * realName, and stays null when that parameter is absent.
   */
  List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
    List<AppField> appfields = attr.appFields();
    setFieldsAttr(req,attr,appfields);

    attr.setRls_APPNUM(getRequestParam(req,"rls_APPNUM",""));
    attr.setVal_APPNUM(getRequestParam(req,"val_APPNUM",""));
    attr.setRls_APPTYPE(getRequestParam(req,"rls_APPTYPE",""));
    attr.setVal_APPTYPE(getRequestParam(req,"val_APPTYPE",""));
    attr.setRls_PROJID(getRequestParam(req,"rls_PROJID",""));
    attr.setVal_PROJID(getRequestParam(req,"val_PROJID",""));
    attr.setRls_RETDS(getRequestParam(req,"rls_RETDS",""));
    attr.setVal_RETDS(getRequestParam(req,"val_RETDS",""));
    attr.setRls_TEMPLATE_NUM(getRequestParam(req,"rls_TEMPLATE_NUM",""));
    attr.setVal_TEMPLATE_NUM(getRequestParam(req,"val_TEMPLATE_NUM",""));
    attr.setRls_CSAPPD(getRequestParam(req,"rls_CSAPPD",""));
    attr.setVal_CSAPPD(getRequestParam(req,"val_CSAPPD",""));
    attr.setRls_PRCRT(getRequestParam(req,"rls_PRCRT",""));
    attr.setVal_PRCRT(getRequestParam(req,"val_PRCRT",""));

    attr.setAdvSearchValues(appfields);

    java.util.Iterator iter = appfields.iterator();
    while(iter.hasNext()){
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam(req,fld.realName(),null);
    }
    return appfields;
  }

  /**
   * Reads the columns by position, 1 to 7, so they must arrive in the order of the select list.
   * Positions 1, 3 and 5 are read as BigDecimal and the rest as String, matching the raw field
   * types in Field.
   */
  class Mapper extends ResultMapper{
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException{
      Field row = new Field();
      row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(1)));
      row.setAPPTYPE_o(mntutil.checkNull(rs.getString(2)));
      row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(3)));
      row.setRETDS_o(mntutil.checkNull(rs.getString(4)));
      row.setTEMPLATE_NUM_o(mntutil.checkNull(rs.getBigDecimal(5)));
      row.setCSAPPD_o(mntutil.checkNull(rs.getString(6)));
      row.setPRCRT_o(mntutil.checkNull(rs.getString(7)));
      return row;
    }
  }

  /**
   * Walks the rows and casts each one to Field, but changes no values.
   */
  protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields){
    CalcUtil cu = new  CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while(iter.hasNext()){
      Field field = (Field)iter.next();
    }
  }

  /**
   * The only effect is CalcSystemValue.setCalcInSqlObj applied to the app fields and the
   * statement; getData calls it before the query runs.
   */
  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt){
    CalcUtil cu = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Turns every raw value into its display string using the column's app-field format, with
   * trailing spaces removed. Before this step the display strings are still "", so it must run
   * after the rows are mapped.
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields){
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while(iter.hasNext()){
      Field row = (Field)iter.next();
      row.setAPPNUM(MntUtil.trimRight(fmt.format(row.getAPPNUM_o(),"APPNUM", appfields)));
      row.setAPPTYPE(MntUtil.trimRight(fmt.format(row.getAPPTYPE_o(),"APPTYPE", appfields)));
      row.setPROJID(MntUtil.trimRight(fmt.format(row.getPROJID_o(),"PROJID", appfields)));
      row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(),"RETDS", appfields)));
      row.setTEMPLATE_NUM(MntUtil.trimRight(fmt.format(row.getTEMPLATE_NUM_o(),"TEMPLATE_NUM", appfields)));
      row.setCSAPPD(MntUtil.trimRight(fmt.format(row.getCSAPPD_o(),"CSAPPD", appfields)));
      row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(),"PRCRT", appfields)));
    }
  }

  /**
   * Returns the formatted display string. An unknown name is logged and yields "", which differs
   * from Field.fldValue's "Not found".
   */
  String fieldValue(String name, Field row){
    if(name.equals("APPNUM")) return row.getAPPNUM();
    if(name.equals("APPTYPE")) return row.getAPPTYPE();
    if(name.equals("PROJID")) return row.getPROJID();
    if(name.equals("RETDS")) return row.getRETDS();
    if(name.equals("TEMPLATE_NUM")) return row.getTEMPLATE_NUM();
    if(name.equals("CSAPPD")) return row.getCSAPPD();
    if(name.equals("PRCRT")) return row.getPRCRT();

    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * Casts the row to Field first, so passing any other FieldMnt subtype throws ClassCastException
   * before the name is checked.
   */
  protected String fieldValue(String name, FieldMnt rowMnt){
    Field row = (Field)rowMnt;

    if(name.equals("APPNUM")) return row.getAPPNUM();
    if(name.equals("APPTYPE")) return row.getAPPTYPE();
    if(name.equals("PROJID")) return row.getPROJID();
    if(name.equals("RETDS")) return row.getRETDS();
    if(name.equals("TEMPLATE_NUM")) return row.getTEMPLATE_NUM();
    if(name.equals("CSAPPD")) return row.getCSAPPD();
    if(name.equals("PRCRT")) return row.getPRCRT();

    log.info("No such fld: " + name + " in retrieval, returning blank...");
    return "";
  }

  /**
   * Each column is held three ways: the display string, a message string, and the raw value in the
   * _o field, which is a BigDecimal for numeric columns and a String for text.
   */
  public static class Field  extends FieldMnt implements Cloneable{        // MUST MATCH THE SQL SELECT LIST

    private String APPNUM = "";

    private String msgAPPNUM = "";
    /**
     * Numeric raw values start at 0, so a Field that was never mapped still gives a number rather
     * than null.
     */
    private BigDecimal APPNUM_o = new BigDecimal(0);

    private String APPTYPE = "";

    private String msgAPPTYPE = "";
    private String APPTYPE_o = "";

    private String PROJID = "";

    private String msgPROJID = "";
    private BigDecimal PROJID_o = new BigDecimal(0);

    private String RETDS = "";

    private String msgRETDS = "";
    private String RETDS_o = "";

    private String TEMPLATE_NUM = "";

    private String msgTEMPLATE_NUM = "";
    private BigDecimal TEMPLATE_NUM_o = new BigDecimal(0);

    private String CSAPPD = "";

    private String msgCSAPPD = "";
    private String CSAPPD_o = "";

    private String PRCRT = "";

    private String msgPRCRT = "";
    private String PRCRT_o = "";

    private String childUrl = "";

    // REST
    private String rowKey = "";
    /**
     * Starts as an empty JSON array.
     */
    private String rtndata = "[]";

    public String getAPPNUM(){return APPNUM;}
    public void setAPPNUM(String value){APPNUM = value;}
    public String getMsgAPPNUM(){return msgAPPNUM;}
    public void setMsgAPPNUM(String value){msgAPPNUM = value;}
    public BigDecimal getAPPNUM_o(){return APPNUM_o;}
    public void setAPPNUM_o(BigDecimal value){APPNUM_o = value;}

    public String getAPPTYPE(){return APPTYPE;}
    public void setAPPTYPE(String value){APPTYPE = value;}
    public String getMsgAPPTYPE(){return msgAPPTYPE;}
    public void setMsgAPPTYPE(String value){msgAPPTYPE = value;}
    public String getAPPTYPE_o(){return APPTYPE_o;}
    public void setAPPTYPE_o(String value){APPTYPE_o = value;}

    public String getPROJID(){return PROJID;}
    public void setPROJID(String value){PROJID = value;}
    public String getMsgPROJID(){return msgPROJID;}
    public void setMsgPROJID(String value){msgPROJID = value;}
    public BigDecimal getPROJID_o(){return PROJID_o;}
    public void setPROJID_o(BigDecimal value){PROJID_o = value;}

    public String getRETDS(){return RETDS;}
    public void setRETDS(String value){RETDS = value;}
    public String getMsgRETDS(){return msgRETDS;}
    public void setMsgRETDS(String value){msgRETDS = value;}
    public String getRETDS_o(){return RETDS_o;}
    public void setRETDS_o(String value){RETDS_o = value;}

    public String getTEMPLATE_NUM(){return TEMPLATE_NUM;}
    public void setTEMPLATE_NUM(String value){TEMPLATE_NUM = value;}
    public String getMsgTEMPLATE_NUM(){return msgTEMPLATE_NUM;}
    public void setMsgTEMPLATE_NUM(String value){msgTEMPLATE_NUM = value;}
    public BigDecimal getTEMPLATE_NUM_o(){return TEMPLATE_NUM_o;}
    public void setTEMPLATE_NUM_o(BigDecimal value){TEMPLATE_NUM_o = value;}

    public String getCSAPPD(){return CSAPPD;}
    public void setCSAPPD(String value){CSAPPD = value;}
    public String getMsgCSAPPD(){return msgCSAPPD;}
    public void setMsgCSAPPD(String value){msgCSAPPD = value;}
    public String getCSAPPD_o(){return CSAPPD_o;}
    public void setCSAPPD_o(String value){CSAPPD_o = value;}

    public String getPRCRT(){return PRCRT;}
    public void setPRCRT(String value){PRCRT = value;}
    public String getMsgPRCRT(){return msgPRCRT;}
    public void setMsgPRCRT(String value){msgPRCRT = value;}
    public String getPRCRT_o(){return PRCRT_o;}
    public void setPRCRT_o(String value){PRCRT_o = value;}

    @Override
    public HashMap<String, String> getRowAsMap(){
        HashMap<String, String> map = new HashMap<>();

        map.put("APPNUM", APPNUM);
        map.put("APPTYPE", APPTYPE);
        map.put("PROJID", PROJID);
        map.put("RETDS", RETDS);
        map.put("TEMPLATE_NUM", TEMPLATE_NUM);
        map.put("CSAPPD", CSAPPD);
        map.put("PRCRT", PRCRT);

        return map;
    }

    /**
     * Covers only the text columns; numeric names such as APPNUM return null here and are served
     * by getNumFieldValue instead.
     */
    public String getFieldValue(String name){
        if(name.equals("APPTYPE")){
            return APPTYPE_o;
        }
        else if(name.equals("RETDS")){
            return RETDS_o;
        }
        else if(name.equals("CSAPPD")){
            return CSAPPD_o;
        }
        else if(name.equals("PRCRT")){
            return PRCRT_o;
        }
        return null;
    }
    /**
     * Always returns null, since none of the columns is a date.
     */
    public Date getDateFieldValue(String name){
        return null;
    }
    /**
     * Returns 0 for any name that is not one of the three numeric columns, text columns included.
     */
    public BigDecimal getNumFieldValue(String name){
        if(name.equals("APPNUM")){
            return APPNUM_o;
        }
        else if(name.equals("PROJID")){
            return PROJID_o;
        }
        else if(name.equals("TEMPLATE_NUM")){
            return TEMPLATE_NUM_o;
        }
        return new BigDecimal(0);
    }
    /**
     * Always returns null, since none of the columns holds binary data.
     */
    public Blob getBlobFieldValue(String name){
      return null;
    }

    public String getRtndata() {return rtndata;}
    public void setRtndata(String rtndata) {this.rtndata = rtndata;}

    @Override
    public void setValue_o(String mrcFldName, String value){
        if(mrcFldName.equals("APPNUM")){APPNUM_o = MUtil.stringToNumber(value);}
        if(mrcFldName.equals("APPTYPE")){APPTYPE_o = value;}
        if(mrcFldName.equals("PROJID")){PROJID_o = MUtil.stringToNumber(value);}
        if(mrcFldName.equals("RETDS")){RETDS_o = value;}
        if(mrcFldName.equals("TEMPLATE_NUM")){TEMPLATE_NUM_o = MUtil.stringToNumber(value);}
        if(mrcFldName.equals("CSAPPD")){CSAPPD_o = value;}
        if(mrcFldName.equals("PRCRT")){PRCRT_o = value;}
    }
    @Override
    public void setValue(String mrcFldName_, String value){
        if(mrcFldName_.equals("APPNUM")){APPNUM = value;}
        if(mrcFldName_.equals("APPTYPE")){APPTYPE = value;}
        if(mrcFldName_.equals("PROJID")){PROJID = value;}
        if(mrcFldName_.equals("RETDS")){RETDS = value;}
        if(mrcFldName_.equals("TEMPLATE_NUM")){TEMPLATE_NUM = value;}
        if(mrcFldName_.equals("CSAPPD")){CSAPPD = value;}
        if(mrcFldName_.equals("PRCRT")){PRCRT = value;}
    }
    /**
     * Joins the display strings in the order PROJID, APPTYPE, APPNUM, so PROJID "7", APPTYPE "A"
     * and APPNUM "12" give "7_A_12". When all three are empty the key is "__", which is empty once
     * the underscores are removed, so "" is returned.
     */
    public String getRowKey() {
        String key = PROJID + "_" + APPTYPE + "_" + APPNUM;

        if(key == null || StringUtils.replace(key, "_", "").isEmpty()){
            return "";
        }
        return key;
    }

    @Override
    public String fldValue(String mrcFldName_){
        if(mrcFldName_.equals("APPNUM")) return APPNUM;
        if(mrcFldName_.equals("APPTYPE")) return APPTYPE;
        if(mrcFldName_.equals("PROJID")) return PROJID;
        if(mrcFldName_.equals("RETDS")) return RETDS;
        if(mrcFldName_.equals("TEMPLATE_NUM")) return TEMPLATE_NUM;
        if(mrcFldName_.equals("CSAPPD")) return CSAPPD;
        if(mrcFldName_.equals("PRCRT")) return PRCRT;
        return "Not found";
    }
    @Override
    public String fldValue0(String mrcFldName_){
        String value = "Not found";
        if(mrcFldName_.equals("APPNUM")) {value = "" + APPNUM_o;}
        if(mrcFldName_.equals("APPTYPE")) {value = "" + APPTYPE_o;}
        if(mrcFldName_.equals("PROJID")) {value = "" + PROJID_o;}
        if(mrcFldName_.equals("RETDS")) {value = "" + RETDS_o;}
        if(mrcFldName_.equals("TEMPLATE_NUM")) {value = "" + TEMPLATE_NUM_o;}
        if(mrcFldName_.equals("CSAPPD")) {value = "" + CSAPPD_o;}
        if(mrcFldName_.equals("PRCRT")) {value = "" + PRCRT_o;}
        return value;
    }
    @Override
    public void setMsg(String mrcFldName_, String msg){
        if(mrcFldName_.equals("APPNUM")) {msgAPPNUM = msg;}
        if(mrcFldName_.equals("APPTYPE")) {msgAPPTYPE = msg;}
        if(mrcFldName_.equals("PROJID")) {msgPROJID = msg;}
        if(mrcFldName_.equals("RETDS")) {msgRETDS = msg;}
        if(mrcFldName_.equals("TEMPLATE_NUM")) {msgTEMPLATE_NUM = msg;}
        if(mrcFldName_.equals("CSAPPD")) {msgCSAPPD = msg;}
        if(mrcFldName_.equals("PRCRT")) {msgPRCRT = msg;}
    }

  }

  /**
   * Page is an inner (non-static) class because setFiles reads the outer _appConfigGrid. Its
   * constructor fills sqlFiles, and doAction and getDataList depend on that when they apply the
   * library right after creating a Page.
   */
  public class Page extends PageAttr{
    private String rls_APPNUM = "";
    private String val_APPNUM = "";
    private String rls_APPTYPE = "";
    private String val_APPTYPE = "";
    private String rls_PROJID = "";
    private String val_PROJID = "";
    private String rls_RETDS = "";
    private String val_RETDS = "";
    private String rls_TEMPLATE_NUM = "";
    private String val_TEMPLATE_NUM = "";
    private String rls_CSAPPD = "";
    private String val_CSAPPD = "";
    private String rls_PRCRT = "";
    private String val_PRCRT = "";
    /**
     * Filled only by appFields; it stays null until that method runs.
     */
    private List<AppFieldMnt> fieldsMnt;

    public Page(){
      this.setFiles();
    }

    /**
     * Pairs each column with its relation and value. It must be called after the rls_/val_
     * setters, or it sees the "" defaults.
     */
    public void setAdvSearchValues(List<AppField> fields){
      setSearchValue(fields,"APPNUM",rls_APPNUM,val_APPNUM);
      setSearchValue(fields,"APPTYPE",rls_APPTYPE,val_APPTYPE);
      setSearchValue(fields,"PROJID",rls_PROJID,val_PROJID);
      setSearchValue(fields,"RETDS",rls_RETDS,val_RETDS);
      setSearchValue(fields,"TEMPLATE_NUM",rls_TEMPLATE_NUM,val_TEMPLATE_NUM);
      setSearchValue(fields,"CSAPPD",rls_CSAPPD,val_CSAPPD);
      setSearchValue(fields,"PRCRT",rls_PRCRT,val_PRCRT);
    }

    public String getRls_APPNUM(){return rls_APPNUM;}
    public void setRls_APPNUM(String rls){rls_APPNUM = rls;}
    public String getVal_APPNUM(){return val_APPNUM;}
    public void setVal_APPNUM(String val){val_APPNUM = val;}
    public String getRls_APPTYPE(){return rls_APPTYPE;}
    public void setRls_APPTYPE(String rls){rls_APPTYPE = rls;}
    public String getVal_APPTYPE(){return val_APPTYPE;}
    public void setVal_APPTYPE(String val){val_APPTYPE = val;}
    public String getRls_PROJID(){return rls_PROJID;}
    public void setRls_PROJID(String rls){rls_PROJID = rls;}
    public String getVal_PROJID(){return val_PROJID;}
    public void setVal_PROJID(String val){val_PROJID = val;}
    public String getRls_RETDS(){return rls_RETDS;}
    public void setRls_RETDS(String rls){rls_RETDS = rls;}
    public String getVal_RETDS(){return val_RETDS;}
    public void setVal_RETDS(String val){val_RETDS = val;}
    public String getRls_TEMPLATE_NUM(){return rls_TEMPLATE_NUM;}
    public void setRls_TEMPLATE_NUM(String rls){rls_TEMPLATE_NUM = rls;}
    public String getVal_TEMPLATE_NUM(){return val_TEMPLATE_NUM;}
    public void setVal_TEMPLATE_NUM(String val){val_TEMPLATE_NUM = val;}
    public String getRls_CSAPPD(){return rls_CSAPPD;}
    public void setRls_CSAPPD(String rls){rls_CSAPPD = rls;}
    public String getVal_CSAPPD(){return val_CSAPPD;}
    public void setVal_CSAPPD(String val){val_CSAPPD = val;}
    public String getRls_PRCRT(){return rls_PRCRT;}
    public void setRls_PRCRT(String rls){rls_PRCRT = rls;}
    public String getVal_PRCRT(){return val_PRCRT;}
    public void setVal_PRCRT(String val){val_PRCRT = val;}

    /**
     * Builds the app-field list and its maintenance counterpart side by side, one AppFieldMnt per
     * AppField, both in select-list order. APPNUM, APPTYPE and PROJID are keys 1 to 3, ascending.
     * fieldsMnt is replaced on every call, so a second call discards the earlier maintenance list.
     */
    public List<AppField> appFields(){
      AppField fld = null;
      AppFieldMnt fldMnt = null;
      List<AppField> fields = new ArrayList<AppField>();
      fieldsMnt = new ArrayList<AppFieldMnt>();

      fld = new AppField("APPNUM", 5, "00", "B", "", "", 1, "", "APPNUM", "####"); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fld.setKey(1, "ASC", null, null); fldMnt.setMntAttr("", true, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      fld = new AppField("APPTYPE", 1, "  ", "B", " ", " ", 1, "", "APPTYPE", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fld.setKey(2, "ASC", null, null); fldMnt.setMntAttr("", false, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      fld = new AppField("PROJID", 10, "00", "B", " ", " ", 1, "", "PROJID", "####"); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fld.setKey(3, "ASC", null, null); fldMnt.setMntAttr("", true, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      fld = new AppField("RETDS", 100, "  ", "B", "", "", 2, "", "Retrieval Desc", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", false, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      fld = new AppField("TEMPLATE_NUM", 3, "00", "B", " ", " ", 2, "", "TEMPLATE_NUM", "####"); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", true, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      fld = new AppField("CSAPPD", 50, "  ", "B", "", "", 3, "", "C/S Appl. Type Desc.", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", false, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      fld = new AppField("PRCRT", 10, "  ", "B", "", "", 2, "", "Profile who created appl", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", false, "", "",false, false);  fields.add(fld); fieldsMnt.add(fldMnt);
      // The logical list is empty here, as setFiles configures no logicals.
      this.addLogicals(fields);
      return fields;
    }

    /**
     * Index 0 of sqlFiles is the main table T01, and join file i goes to index i+1, paired with
     * sqlJoins[i]. The T03 join condition refers to T02, so the join order must stay T02 before
     * T03. A left outer join keeps T01 rows that have no match, with the joined columns null.
     */
    void setFiles(){
      String sqlFile = "GARTANIA.MRCPROJECTAPPS T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile = {"GARTANIA.MRCDCTAPPS T02", "MRCAPPLLIB.FENNELIN88 T03"};
      String[] sqlJoins = {"T01.APPNUM=T02.RETRN AND T01.APPTYPE=T02.APP_TYPE ","T01.APPTYPE=T03.CSMODL AND T02.TEMPLATE_NUM=T03.CSAPP# "};
      String[] logicals = {};
      String[] logicalFields = {};

      String sqlWhere[][] = null;
      sqlFiles = new ArrayList<String>();
      sqlFiles.add(0, sqlFile);
      if(sqlJoinFile != null){
        for(int i = 0; i < sqlJoinFile.length; i++){
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType;
      // When matching_records is 1 the join becomes inner, so only T01 rows with matches in both
      // joined tables are returned.
      if(_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;

      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}
