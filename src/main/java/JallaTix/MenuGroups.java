/*
 * Exposes a REST resource at "/{mrclib}/menuGroups" that lists and maintains rows of a menu-group
 * table with the columns GROUPID, GROUPPARENT, GROUPORD, GROUPTYPE, GROUPFA and GROUPNAME, relying
 * on the inherited MaintainerRESTful machinery. A POST runs create, then updateState, then
 * doAction: doAction builds a Page describing the table, maps the action_mode word to a maintainer
 * action code and calls doMaintainerREST. A GET runs getJson, then getDataList, then getData,
 * which builds or reuses a session-cached SqlStatement, runs it and post-processes the rows. Field
 * is the row bean that Mapper fills from result-set columns. Page holds the table's file list,
 * field definitions and rls_/val_ search pairs, and both paths call setServletContext and init
 * before building one.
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
import com.jaldelor.menuing.MenuUtil;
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  RESTful JSON version for GARTANIA
 */
@Path("/{mrclib}/menuGroups")
public class MenuGroups extends MaintainerRESTful {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(this.getClass());
  
  /**
   * JAX-RS injects these per request, and they are the request, response and context handed to
   * every inherited maintainer call below.
   */
  @Context HttpServletRequest request;
  @Context HttpServletResponse response;
  @Context ServletContext context;

  /**
   * The JSON body is bound to a map of column names to strings plus action_mode. action_mode must
   * be present, because doAction calls toLowerCase on it. The other keys reach the maintainer
   * unchanged through getRequestsREST.
   */
  @POST
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
  public ResponseJson create(Hashtable <String,String> parms, @PathParam("mrclib") String mrclib) {
     System.out.println("mrclib=" + mrclib);
     String action = parms.get("action_mode"); // required: add, update, delete
     return updateState(action, parms, mrclib);
  }
  
  /**
   * Each column accepts three query parameters: rls_X, val_X and the bare column name X. The name
   * column uses rls_GROUP and val_GROUP here, while its value parameter is GROUPNAME.
   */
  @GET
  @Produces("application/json;charset=UTF-8")
  public ResponseJson getJson(@PathParam("mrclib") String mrclib,
          @QueryParam("rls_GROUPID") String rls1,
          @QueryParam("val_GROUPID") String val1,
          @QueryParam("rls_GROUP") String rls2,
          @QueryParam("val_GROUP") String val2,
          @QueryParam("rls_GROUPPARENT") String rls3,
          @QueryParam("val_GROUPPARENT") String val3,
          @QueryParam("rls_GROUPORD") String rls4,
          @QueryParam("val_GROUPORD") String val4,
          @QueryParam("rls_GROUPTYPE") String rls5,
          @QueryParam("val_GROUPTYPE") String val5,
          @QueryParam("GROUPID") String param1,
          @QueryParam("GROUPNAME") String param2,
          @QueryParam("GROUPPARENT") String param3,
          @QueryParam("GROUPORD") String param4,
          @QueryParam("GROUPTYPE") String param5
  ) {
      // The positions must match the indexes storeParms reads: 0 GROUPID, 1 GROUPNAME, 2
      // GROUPPARENT, 3 GROUPORD and 4 GROUPTYPE. Passing false keeps every non-null column, not
      // just the key.
      String[] values = {param1, param2, param3, param4, param5};
      Hashtable <String,String> parms = storeParms(values, false);
      Hashtable <String,String> searches = new Hashtable <String,String> ();
      storeParmsSearch("rls_GROUPID", rls1, searches);
      storeParmsSearch("val_GROUPID", val1, searches);
      storeParmsSearch("GROUPID", param1, searches);
      storeParmsSearch("rls_GROUP", rls2, searches);
      storeParmsSearch("val_GROUP", val2, searches);
      storeParmsSearch("GROUPNAME", param2, searches);
      storeParmsSearch("rls_GROUPPARENT", rls3, searches);
      storeParmsSearch("val_GROUPPARENT", val3, searches);
      storeParmsSearch("GROUPPARENT", param3, searches);
      storeParmsSearch("rls_GROUPORD", rls4, searches);
      storeParmsSearch("val_GROUPORD", val4, searches);
      storeParmsSearch("GROUPORD", param4, searches);
      storeParmsSearch("rls_GROUPTYPE", rls5, searches);
      storeParmsSearch("val_GROUPTYPE", val5, searches);
      storeParmsSearch("GROUPTYPE", param5, searches);
      // The records are always wrapped with status "success" and an empty message. getDataList
      // returns an empty list both when nothing matches and when getRequests rejects the request,
      // so an empty data list does not tell the two cases apart.
      ResponseJson resp = null;
      List<Object> data = new ArrayList<Object>();
      List<Field> records = getDataList(parms, mrclib);
      data.addAll(records);
      resp = new ResponseJson("success", "", data);
      return resp;
  }
  
  /**
   * Builds the column map for a request and skips null entries, because Hashtable rejects null
   * values. In delete mode only GROUPID is kept, since the key alone identifies the row. Example:
   * values {"5", null, "1", null, null} with deleteMode false gives {GROUPID=5, GROUPPARENT=1}.
   */
  private Hashtable <String,String> storeParms(String[] values, boolean deleteMode) {
      Hashtable <String,String> parms = new Hashtable <String,String> ();
      if (values[0] != null) {
          parms.put("GROUPID", values[0]);
      }
      if (!deleteMode) {
          if (values[1] != null) {
            parms.put("GROUPNAME", values[1]);
          }
          if (values[2] != null) {
            parms.put("GROUPPARENT", values[2]);
          }
          if (values[3] != null) {
            parms.put("GROUPORD", values[3]);
          }
          if (values[4] != null) {
            parms.put("GROUPTYPE", values[4]);
          }
      }      
      return parms;
  }
  
  /**
   * Uses the same null guard as storeParms, so an absent query parameter adds no key.
   */
  private void storeParmsSearch(String key, String value, Hashtable <String,String> searches) {
      if (value != null) {
          searches.put(key, value);
      }    
  }

  /**
   * doAction signals success by returning null and failure by returning a RESTfulResponse that
   * carries a message. The data list is always empty. The success text takes its verb from the
   * first letter of the action: "delete" gives "Delete  completed" with two spaces, because desc
   * ends in a space and the suffix starts with one. Anything not starting with U or D is labelled
   * "Add".
   */
  private ResponseJson updateState(String action, Hashtable <String,String> parms, String mrclib) {
      ResponseJson res = null;
      List<Object> data = new ArrayList<Object>();
      setServletContext(context);
      init();
      RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
      if (resp == null) {
          String desc = "Add ";
          if (action.toUpperCase().startsWith("U")) {
              desc = "Update ";
          } else if (action.toUpperCase().startsWith("D")) {
              desc = "Delete ";
          }
          res = new ResponseJson("success", desc + " completed", data);
      } else {
          res = new ResponseJson("error", resp.getMessage(), data);
      }
      return res;
  }    

  /**
   * Page construction runs setFiles, so sqlFiles already holds the main file when it is passed
   * with mrclib to RestfulUtil.setLibrary. applyRequestsToAppfields calls Page.appFields, which
   * also fills attr.fieldsMnt. That call must come before setAppfieldsMnt(attr.fieldsMnt) below,
   * or a null list is handed over.
   */
  RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable <String,String> parms, String mrclib) {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // A message from getRequests ends the call before any datasource lookup or database work, and
    // it becomes the error text in updateState.
    if (msg0 != null) {
      return new RESTfulResponse(msg0, null);
    }
    attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    getRequestsREST(attrmnt, parms);
    attrmnt.setOne_step(1);
    // action from parms
    if (action.toLowerCase().contains("add")) {
        action = "AUR";
    }else if (action.toLowerCase().contains("update")) {
        action = "URD";
    }else if (action.toLowerCase().contains("delete")) {
        action = "DDR";
    }
    attrmnt.getUserAction().setUserAction(action);
    Field blankRow = new Field();
    RESTfulResponse resp = null;
    // Checked exceptions become a RESTfulResponse carrying the exception message, so updateState
    // reports "error". Unchecked exceptions are not caught and propagate to the JAX-RS layer.
    try {
        resp = doMaintainerREST(request, response, attrmnt, appfields, blankRow);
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
   * Repeats the setup from doAction but also registers appfields as the data fields and then reads
   * rows instead of applying an action. It returns an empty list when getRequests reports a
   * message. When getData throws a ServletException or IOException, objects still holds its
   * initial empty list, so that list is returned.
   */
  private List<Field> getDataList(Hashtable <String,String> parms, String mrclib) {
    List<Field> objects = new ArrayList<>();
    setServletContext(context);
    super.init();
    Field blankRow = new Field();
    Page attr = new Page();
    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null) {
      return new ArrayList<>();
    }
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    // getData derives the database type from sessionDataSource, so this must be set before the try
    // block below.
    attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);
    getRequestsREST(attrmnt, parms);
    try {
            objects = getData(request, response, attrmnt, appfields, blankRow);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objects;
  }
  

  /**
   * Builds or reuses the query, runs it, then formats each row and tags it with its usage message.
   * sqlstmtCopy always refers to the same object as sqlstmt. Every later change, from changeForUrl
   * through changeOrderby and the security edits, therefore alters the statement stored in the
   * session under _sessionKeyForStmt.
   */
  protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow)
      throws ServletException, IOException {
    PageAttr attr = attrmnt.getAttr();
    HttpSession session = request.getSession();
    // get sql
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    int dbtype = DbTypes.dbType(attr.sessionDataSource);
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
    // On the first request the statement is built and stored in the session. Later requests read
    // it back, so they rely on an earlier first request in the same session having stored it, or
    // sqlstmt is null when its text is read further down.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr, dbtype);
      sqlstmtCopy = sqlstmt;
      // When requestType is 1, both the URL-based changes here and the query further down are
      // skipped, so such a request yields no records.
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
            attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // get first field to be in order
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = sqlstmt;
    }

    // if request is grid re-order, reorder query
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(
          getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
          attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(
          attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    // These three calls prepare appfields and the statement before the query runs, so system
    // values and advanced-search selections reach the SQL.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    // An empty list is attached first, so attrmnt holds a records list even when the query below
    // is skipped.
    List records = new ArrayList();
    attrmnt.setRecords(records);
    String dspsql = sqlstmt.sqlstmt;
    if (!hasError && attr.requestType != 1) {
      // doADVRECSEC and CheckSecureBy both receive the statement before runQuery, so any
      // conditions they add apply to the executed SQL. doADVRECSEC is empty in this class.
      doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      attrmnt.setRecords(records);
      dspsql = queryobj.getSql().sqlstmt;
      String runError = queryobj.getError(); // get error message
      // A non-blank query error takes priority. The "record-does-not-exist" message key is used
      // only when there is no error and zero rows came back. Either message is set on attr only
      // and does not enter the returned list.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(
            queryobj.getError(), null));
      } else {
        if (records.size() == 0) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        }
      }
    }

    // don't do output!

    postQueryProcess(records, appfields);

    // These are hooks, and some are empty here. They run before formatResult, so any change they
    // make to the raw _o values is reflected in the formatted display strings.
    doREADRECRD(request, attrmnt, appfields);
    doCalculation(request, records, appfields);
    doCALCOBJ(request, attrmnt, appfields);
    formatResult(records, appfields);
    // mark each group with a message telling whether it is in use
    List<Field> recordf = new ArrayList<>();
    
    // Every record is cast to Field, which holds because the DbQuery is built with Mapper.
    // intValue drops any fraction of GROUPID_o, so 12 gives 12. MenuUtil.checkIfGroupIsBeingUsed
    // is called once per row, and a null answer is stored as "".
    for (Object obj : records) {
        Field row = (Field)obj;
        BigDecimal groupIDRaw = row.getGROUPID_o();
        int groupID = groupIDRaw.intValue();
        String usedMsg = 
        MenuUtil.checkIfGroupIsBeingUsed(request, groupID);
        usedMsg = usedMsg == null ? "" : usedMsg;
        row.setUsedMessage(usedMsg);
        recordf.add(row); 
    }
    
    return recordf;  
  }

  /**
   * Builds the full query, including joined files, because primaryFileOnly is false. The untouched
   * WHERE clause is saved in whereOrig so advanced search can rebuild from it. Extension SQL and
   * its variables come from _appConfig, and workLibrary is _library, which is "JallaTix".
   */
  protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
    boolean primaryFileOnly = false;
    SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).
        querySql(attr, primaryFileOnly);
    sqlstmt.whereOrig = sqlstmt.where; // saved for adv search
    sqlstmt.extSql = _appConfig.sqlStmt.extSql;
    sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
    sqlstmt.workLibrary = _library;
    sqlstmt.localeStr = attr.getLocale();
    sqlstmt.localeMsg = attr.getLocaleMsg();
    return sqlstmt;
  }
  
  /**
   * Returns null when LoginRESTful.check reports nothing. Otherwise it returns a one-element list
   * whose Field carries the message in its error slot. The datasource type is copied onto the
   * visitor before the check.
   */
  public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
      LoginRESTful lr = new LoginRESTful();
      visitor.setDatasourceType(_appConfig.datasourceType);
      String msg = lr.check(visitor, "JallaTix", response, request, context);
     if (msg != null) {
         Field fld = new Field();
         fld.setError(msg);
         List<Field> list = new ArrayList<>();
         list.add(fld);
         return list;
     }
     return null;
  }

  /**
   * Both overrides only delegate to the superclass and are kept as places to customise retrieval
   * and maintenance.
   */
  @Override
  protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow)
      throws ServletException, IOException {
    super.doRetrieval(request, response, attrmnt, appfields, blankRow);
  }

  @Override
  protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow)
      throws ServletException, IOException {
    super.doMaintainer(request, response, attrmnt, appfields, blankRow);
  }

  /**
   * Names the maintenance template from _appName, which gives "M00430m.html" once
   * initApplicationAttributes has run.
   */
  protected String skeletonMnt(PageAttrGrid attr) {
    return this._appName + "m.html";
  }

  /**
   * This and the following editForm, initAction, doCALCOBJ, doREADRECRD and doADVRECSEC methods
   * are empty hooks that the maintainer flow calls at fixed points.
   */
  protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    // Starts to design advanced search
  }

  // if 'edit form' is needed
  protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    // no edit form yet
  }

  // if Edit Form is needed for Add
  protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    // no edit form yet
  }

  protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    // no edit form yet
  }

  protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    // no edit form yet
  }

  protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
  }

  /**
   * Returning true lets the maintainer perform the requested action, and returning false would
   * stop it.
   */
  protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    return true;// proceed
  }

  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    // if form redirect is needed after the user action has been performed.
    // Please customize your redirect information here.
    String url = MUtil.checkFormRedirect(response, attrmnt);
    if (url != null)
      return;
  }

  protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    // calculation performed by calculation object script
  }

  protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    // outer READ file
  }

  protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
  }

  /**
   * When downloadbinary=1, the method tries a file download and stops only if doFileDownload
   * reports it wrote one. When mobiledata is 0, which is the default, the mobile model is added
   * and rendering goes to the superclass. Otherwise it writes a JSON object holding table_rows, an
   * empty page object, the mobile menu URL, the model and the first row, or "" when there are no
   * rows.
   */
  @Override
  protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
      List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
      Map<String, Object> pageDataMap)
      throws IOException, ServletException {
    int download = Util.getRequestParam(request, "downloadbinary", 0);
    if (download == 1) {
      boolean downloaded = doFileDownload(request, response, pageDataMap);
      if (downloaded) {
        return;
      }
    }
    int dodata = Util.getRequestParam(request, "mobiledata", 0);
    MobileModel mm = getMobileModel();
    if (dodata == 0) {
      pageDataMap.put("dataModel", mm);
      super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
      return;
    }

    List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

    Map<String, Object> mymap = new HashMap<>();
    Map<String, Object> mypagemap = new HashMap<>();
    // Gson writes a bare Object as {}, so "page" always serialises as an empty object.
    Object obj = new Object();
    mymap.put("table_rows", rows);
    mymap.put("page", obj);
    mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
    mymap.put("model", mm);
    if (rows.size() > 0) {
      mymap.put("row", rows.get(0));
    } else {
      mymap.put("row", "");
    }

    // 1. convert map to JSON
    Gson gson = new GsonBuilder().serializeNulls().create();
    String json = gson.toJson(mymap);
    // 2. return JSON
    // 2-1. set content type (JSON)
    response.setContentType("text/json");
    // 2-2. get out writer
    PrintWriter writer = response.getWriter();
    writer.print(json);

  }

  /**
   * The arrays are parallel, so index i describes the same column in each, and they must stay the
   * same length and order. GROUPFA is not listed, so the mobile view never shows or sorts by it.
   * GROUPID is the only key, with ascending default sort, and autoseq is passed as the string
   * "true".
   */
  public MobileModel getMobileModel() {
    MobileModel mm = new MobileModel();
    String[] fields = new String[] {"GROUPID", "GROUPNAME", "GROUPPARENT", "GROUPORD", "GROUPTYPE"};
    String[] fieldTypes = new String[] {"NUMERIC", "TEXT", "NUMERIC", "NUMERIC", "TEXT"};
    String[] fieldDescs = new String[] {"Group ID  ", "GROUPNAME", "Parent", "Order", "Type"};
    String[] sortFields = new String[] {"GROUPID", "GROUPNAME", "GROUPPARENT", "GROUPORD", "GROUPTYPE"};
    String[] sortFieldDescs = new String[] {"Group ID  ", "GROUPNAME", "Parent", "Order", "Type"};
    String[] displayFields = new String[] {"GROUPID", "GROUPNAME", "GROUPPARENT", "GROUPORD", "GROUPTYPE"};
    String[] displayFieldDescs = new String[] {"Group ID  ", "GROUPNAME", "Parent", "Order", "Type"};
    String[] keys = {"GROUPID"};
    String[] sort = {"GROUPID ASC"};
    String autoseq = "true";

    mm.setModel("GARTANIA_M00430s");

    mm.setFields(fields);
    mm.setFieldTypes(fieldTypes);
    mm.setKeys(keys);
    mm.setSort(sort);
    mm.setAutoseq(autoseq);
    // extra fields
    mm.setFieldDescs(fieldDescs);
    mm.setSortFields(sortFields);
    mm.setSortFieldDescs(sortFieldDescs);
    mm.setDisplayFields(displayFields);
    mm.setDisplayFieldDescs(displayFieldDescs);
    return mm;
  }

  /**
   * Builds a JavaScript statement from the first row only. Each value is formatted with its
   * appfield settings, escaped for JavaScript and wrapped in single quotes. GROUPNAME is written
   * under the key "GROUP". The trailing comma is stripped, so an empty list gives "var
   * matchRow={};" and a row with GROUPID 7 starts the object with "GROUPID":'7'.
   */
  String firstRow(List<FieldRet> rows, List<AppField> appfields) {
    FormatNumber fmt = new NumberFormat();
    Field row;
    String val = "";
    String result = "var matchRow={";
    Iterator<FieldRet> iter = rows.iterator();

    if (iter.hasNext()) {
      row = (Field) iter.next();
      val = fmt.format(row.getGROUPID_o(), "GROUPID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result = result + "\"GROUPID\":'" + val + "',";
      val = fmt.format(row.getGROUPNAME_o(), "GROUPNAME", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result = result + "\"GROUP\":'" + val + "',";
      val = fmt.format(row.getGROUPPARENT_o(), "GROUPPARENT", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result = result + "\"GROUPPARENT\":'" + val + "',";
      val = fmt.format(row.getGROUPORD_o(), "GROUPORD", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result = result + "\"GROUPORD\":'" + val + "',";
      val = fmt.format(row.getGROUPTYPE_o(), "GROUPTYPE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      result = result + "\"GROUPTYPE\":'" + val + "',";
    }
    // eliminates last ",", if exists, and add "}" at end
    result = result.trim();
    if (result.endsWith(",")) {
      result = result.substring(0, result.length() - 1);
    }
    result = result + "};";
    return (result);
  }

  /**
   * Sets the identity used for session keys and templates. seskeyAttr becomes SES_RECORDS_PRX
   * followed by "attrJallaTixM00430", and sessionKeyForGridStmt becomes
   * "grid_sqlstmtJallaTixM00430". The DbQuery is given a Mapper, so every fetched row becomes a
   * Field.
   */
  public void initApplicationAttributes() {
    _appName = "M00430";
    _appNumber = 430;
    this._library = "JallaTix";
    this._tplDescr = "Display and Maintain Rows - GARTANIA";
    this._query = new DbQuery(new Mapper());

    this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    this.sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

    this._objectLocations = new ArrayList<>();
  }

  /**
   * Reads the rls_/val_ pairs from the HTTP request, defaulting to "" when a pair is absent.
   * setAdvSearchValues must run after the setters, because it reads the values they store. Each
   * field's value is then taken from the request parameter named by its realName, and stays null
   * when that parameter is missing.
   */
  List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List<AppField> appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);

    attr.setRls_GROUPID(getRequestParam(req, "rls_GROUPID", ""));
    attr.setVal_GROUPID(getRequestParam(req, "val_GROUPID", ""));

    attr.setRls_GROUPPARENT(getRequestParam(req, "rls_GROUPPARENT", ""));
    attr.setVal_GROUPPARENT(getRequestParam(req, "val_GROUPPARENT", ""));

    attr.setRls_GROUPORD(getRequestParam(req, "rls_GROUPORD", ""));
    attr.setVal_GROUPORD(getRequestParam(req, "val_GROUPORD", ""));

    attr.setRls_GROUPTYPE(getRequestParam(req, "rls_GROUPTYPE", ""));
    attr.setVal_GROUPTYPE(getRequestParam(req, "val_GROUPTYPE", ""));

    attr.setRls_GROUPFA(getRequestParam(req, "rls_GROUPFA", ""));
    attr.setVal_GROUPFA(getRequestParam(req, "val_GROUPFA", ""));

    attr.setRls_GROUPNAME(getRequestParam(req, "rls_GROUPNAME", ""));
    attr.setVal_GROUPNAME(getRequestParam(req, "val_GROUPNAME", ""));

    // Once the fields are set (relevant field values from request have been brought
    // to AppField objects), this can apply search values for advanced search
    attr.setAdvSearchValues(appfields);
    for (Iterator iter = appfields.iterator(); iter.hasNext();) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.realName(), null);
    }

    return appfields;
  }

  protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    CalcUtil calc = new CalcUtil();
    String workFld = "";
    Field row;
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      row = (Field) iter.next();
    }
  }

  /**
   * Passes appfields and the statement to CalcSystemValue.setCalcInSqlObj. getData calls this
   * before the query, so its changes to the statement reach the SQL that runs.
   */
  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    CalcUtil calc=new CalcUtil();
    String val="";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * For every row, formats each raw _o value with the edit settings of its appfield and
   * right-trims it into the display string. All rows must be Field instances, because each one is
   * cast.
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    FormatNumber fmt = new NumberFormat();
    Field row;
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      row = (Field) iter.next();
      row.setGROUPID(MntUtil.trimRight(fmt.format(row.getGROUPID_o(), "GROUPID", appfields)));

      row.setGROUPPARENT(MntUtil.trimRight(fmt.format(row.getGROUPPARENT_o(), "GROUPPARENT", appfields)));

      row.setGROUPORD(MntUtil.trimRight(fmt.format(row.getGROUPORD_o(), "GROUPORD", appfields)));

      row.setGROUPTYPE(MntUtil.trimRight(fmt.format(row.getGROUPTYPE_o(), "GROUPTYPE", appfields)));

      row.setGROUPFA(MntUtil.trimRight(fmt.format(row.getGROUPFA_o(), "GROUPFA", appfields)));

      row.setGROUPNAME(MntUtil.trimRight(fmt.format(row.getGROUPNAME_o(), "GROUPNAME", appfields)));

    }
  }

  /**
   * Looks up a display string by column name. An unknown name is logged and returns "", unlike
   * Field.fldValue, which returns "Not found".
   */
  String fieldValue(String name, Field row) {
    if (name.equals("GROUPID"))
      return row.getGROUPID();
    if (name.equals("GROUPPARENT"))
      return row.getGROUPPARENT();
    if (name.equals("GROUPORD"))
      return row.getGROUPORD();
    if (name.equals("GROUPTYPE"))
      return row.getGROUPTYPE();
    if (name.equals("GROUPFA"))
      return row.getGROUPFA();
    if (name.equals("GROUPNAME"))
      return row.getGROUPNAME();

    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * The same lookup as the Field overload, after casting the FieldMnt to Field, so it fails on any
   * other FieldMnt type.
   */
  protected String fieldValue(String name, FieldMnt rowMnt) {
    Field row = (Field) rowMnt;
    if (name.equals("GROUPID"))
      return row.getGROUPID();
    if (name.equals("GROUPPARENT"))
      return row.getGROUPPARENT();
    if (name.equals("GROUPORD"))
      return row.getGROUPORD();
    if (name.equals("GROUPTYPE"))
      return row.getGROUPTYPE();
    if (name.equals("GROUPFA"))
      return row.getGROUPFA();
    if (name.equals("GROUPNAME"))
      return row.getGROUPNAME();
    log.info("No such fld: " + name + " in retrieval, returning blank...");
    return "";
  }

  // maps one result set row to a Field
  class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setGROUPID_o(mntutil.checkNull(rs.getBigDecimal(1)));
      row.setGROUPPARENT_o(mntutil.checkNull(rs.getBigDecimal(2)));
      row.setGROUPORD_o(mntutil.checkNull(rs.getBigDecimal(3)));
      row.setGROUPTYPE_o(mntutil.checkNull(rs.getString(4)));
      row.setGROUPFA_o(mntutil.checkNull(rs.getString(5)));
      row.setGROUPNAME_o(mntutil.checkNull(rs.getString(6)));

      return row;
    }
  }

  /**
   * Each column has three members: a formatted display string, a validation message and a raw _o
   * value. The raw value is a BigDecimal for GROUPID, GROUPPARENT and GROUPORD and a String for
   * the others. All members start as "" or zero.
   */
  public static class Field extends FieldMnt implements Cloneable {
    private String GROUPID = "";
    private String msgGROUPID = "";
    private BigDecimal GROUPID_o = new BigDecimal(0);
    private String GROUPPARENT = "";
    private String msgGROUPPARENT = "";
    private BigDecimal GROUPPARENT_o = new BigDecimal(0);
    private String GROUPORD = "";
    private String msgGROUPORD = "";
    private BigDecimal GROUPORD_o = new BigDecimal(0);
    private String GROUPTYPE = "";
    private String msgGROUPTYPE = "";
    private String GROUPTYPE_o = "";
    private String GROUPFA = "";
    private String msgGROUPFA = "";
    private String GROUPFA_o = "";
    private String GROUPNAME = "";
    private String msgGROUPNAME = "";
    private String GROUPNAME_o = "";

    private String childUrl = "";

    private String rowKey = "";

     
    /**
     * getData fills this with MenuUtil's usage text for the row's GROUPID, or "" when it returns
     * null.
     */
    String usedMessage = "";
    

    public String getUsedMessage() {
        return usedMessage;
    }

    public void setUsedMessage(String message) {
        usedMessage = message;
    }
    
    public String getGROUPID() {
      return this.GROUPID;
    }

    public void setGROUPID(String value) {
      this.GROUPID = value;
    }

    public String getMsgGROUPID() {
      return this.msgGROUPID;
    }

    public void setMsgGROUPID(String value) {
      this.msgGROUPID = value;
    }

    public BigDecimal getGROUPID_o() {
      return this.GROUPID_o;
    }

    public void setGROUPID_o(BigDecimal value) {
      this.GROUPID_o = value;
    }

    public String getGROUPPARENT() {
      return this.GROUPPARENT;
    }

    public void setGROUPPARENT(String value) {
      this.GROUPPARENT = value;
    }

    public String getMsgGROUPPARENT() {
      return this.msgGROUPPARENT;
    }

    public void setMsgGROUPPARENT(String value) {
      this.msgGROUPPARENT = value;
    }

    public BigDecimal getGROUPPARENT_o() {
      return this.GROUPPARENT_o;
    }

    public void setGROUPPARENT_o(BigDecimal value) {
      this.GROUPPARENT_o = value;
    }

    public String getGROUPORD() {
      return this.GROUPORD;
    }

    public void setGROUPORD(String value) {
      this.GROUPORD = value;
    }

    public String getMsgGROUPORD() {
      return this.msgGROUPORD;
    }

    public void setMsgGROUPORD(String value) {
      this.msgGROUPORD = value;
    }

    public BigDecimal getGROUPORD_o() {
      return this.GROUPORD_o;
    }

    public void setGROUPORD_o(BigDecimal value) {
      this.GROUPORD_o = value;
    }

    public String getGROUPTYPE() {
      return this.GROUPTYPE;
    }

    public void setGROUPTYPE(String value) {
      this.GROUPTYPE = value;
    }

    public String getMsgGROUPTYPE() {
      return this.msgGROUPTYPE;
    }

    public void setMsgGROUPTYPE(String value) {
      this.msgGROUPTYPE = value;
    }

    public String getGROUPTYPE_o() {
      return this.GROUPTYPE_o;
    }

    public void setGROUPTYPE_o(String value) {
      this.GROUPTYPE_o = value;
    }

    public String getGROUPFA() {
      return this.GROUPFA;
    }

    public void setGROUPFA(String value) {
      this.GROUPFA = value;
    }

    public String getMsgGROUPFA() {
      return this.msgGROUPFA;
    }

    public void setMsgGROUPFA(String value) {
      this.msgGROUPFA = value;
    }

    public String getGROUPFA_o() {
      return this.GROUPFA_o;
    }

    public void setGROUPFA_o(String value) {
      this.GROUPFA_o = value;
    }

    public String getGROUPNAME() {
      return this.GROUPNAME;
    }

    public void setGROUPNAME(String value) {
      this.GROUPNAME = value;
    }

    public String getMsgGROUPNAME() {
      return this.msgGROUPNAME;
    }

    public void setMsgGROUPNAME(String value) {
      this.msgGROUPNAME = value;
    }

    public String getGROUPNAME_o() {
      return this.GROUPNAME_o;
    }

    public void setGROUPNAME_o(String value) {
      this.GROUPNAME_o = value;
    }

    /**
     * Only the text columns are answered here, and the numeric names return null. Callers must use
     * getNumFieldValue for GROUPID, GROUPPARENT and GROUPORD.
     */
    public String getFieldValue(String name) {
      if (name.equals("GROUPTYPE"))
        return GROUPTYPE_o;
      if (name.equals("GROUPFA"))
        return GROUPFA_o;
      if (name.equals("GROUPNAME"))
        return GROUPNAME_o;
      return null;
    }

    /**
     * There are no date or blob columns, so this method and getBlobFieldValue always return null.
     */
    public Date getDateFieldValue(String name) {
      return null;
    }

    /**
     * Unknown or text column names return a new zero instead of null, so
     * getNumFieldValue("GROUPNAME") gives 0.
     */
    public BigDecimal getNumFieldValue(String name) {
      if (name.equals("GROUPID"))
        return GROUPID_o;
      if (name.equals("GROUPPARENT"))
        return GROUPPARENT_o;
      if (name.equals("GROUPORD"))
        return GROUPORD_o;
      return new BigDecimal(0);
    }

    public Blob getBlobFieldValue(String name) {
      return null;
    }

    /**
     * Starts as "[]", an empty JSON array, until set.
     */
    private String rtndata = "[]";

    public String getRtndata() {
        return rtndata;
    }

    public void setRtndata(String rtndata) {
        this.rtndata = rtndata;
    }
    
    /**
     * Sets display strings only, leaving the raw _o values untouched. An unknown name changes
     * nothing.
     */
    @Override
    public void setValue(String mrcFldName_, String value) {
        if (mrcFldName_.equals("GROUPID")) {
          GROUPID = value;
        }
        if (mrcFldName_.equals("GROUPPARENT")) {
          GROUPPARENT = value;
        }
        if (mrcFldName_.equals("GROUPORD")) {
          GROUPORD = value;
        }
        if (mrcFldName_.equals("GROUPTYPE")) {
          GROUPTYPE = value;
        }
        if (mrcFldName_.equals("GROUPFA")) {
          GROUPFA = value;
        }
        if (mrcFldName_.equals("GROUPNAME")) {
          GROUPNAME = value;
        }
      }
    
    

    /**
     * Numeric columns are parsed through MUtil.stringToNumber, and text columns are stored as
     * given.
     */
    @Override
    public void setValue_o(String mrcFldName, String value) {
      if (mrcFldName.equals("GROUPID")) {
        GROUPID_o = MUtil.stringToNumber(value);
      }
      if (mrcFldName.equals("GROUPPARENT")) {
        GROUPPARENT_o = MUtil.stringToNumber(value);
      }
      if (mrcFldName.equals("GROUPORD")) {
        GROUPORD_o = MUtil.stringToNumber(value);
      }
      if (mrcFldName.equals("GROUPTYPE")) {
        GROUPTYPE_o = value;
      }
      if (mrcFldName.equals("GROUPFA")) {
        GROUPFA_o = value;
      }
      if (mrcFldName.equals("GROUPNAME")) {
        GROUPNAME_o = value;
      }
    }

    /**
     * The key is the display GROUPID, not the raw value. The method returns "" when that string is
     * null, empty or made only of underscores, so "___" gives "" and "12" gives "12".
     */
    public String getRowKey() {
      String key = GROUPID;
      if (key == null || StringUtils.replace(key, "_", "").isEmpty()) {
        return "";
      } else {
        return key;
      }
    }

    /**
     * Returns the display string of the named column, or the sentinel "Not found" for an unknown
     * name.
     */
    @Override
    public String fldValue(String mrcFldName_) {
      if (mrcFldName_.equals("GROUPID")) {
        return GROUPID;
      }
      if (mrcFldName_.equals("GROUPPARENT")) {
        return GROUPPARENT;
      }
      if (mrcFldName_.equals("GROUPORD")) {
        return GROUPORD;
      }
      if (mrcFldName_.equals("GROUPTYPE")) {
        return GROUPTYPE;
      }
      if (mrcFldName_.equals("GROUPFA")) {
        return GROUPFA;
      }
      if (mrcFldName_.equals("GROUPNAME")) {
        return GROUPNAME;
      }
      return "Not found";
    }
    
    /**
     * Builds the string by concatenation, so a BigDecimal 5 gives "5" and a null raw value gives
     * "null". An unknown name gives "Not found".
     */
    @Override
    public String fldValue0(String mrcFldName_) {
      String value = "Not found";
      if (mrcFldName_.equals("GROUPID")) {
        value = "" + GROUPID_o;
      }
      if (mrcFldName_.equals("GROUPPARENT")) {
        value = "" + GROUPPARENT_o;
      }
      if (mrcFldName_.equals("GROUPORD")) {
        value = "" + GROUPORD_o;
      }
      if (mrcFldName_.equals("GROUPTYPE")) {
        value = "" + GROUPTYPE_o;
      }
      if (mrcFldName_.equals("GROUPFA")) {
        value = "" + GROUPFA_o;
      }
      if (mrcFldName_.equals("GROUPNAME")) {
        value = "" + GROUPNAME_o;
      }
      return value;
    }
    
    /**
     * Stores a per-column message, and an unknown name is ignored.
     */
    @Override
    public void setMsg(String mrcFldName_, String value) {
      if (mrcFldName_.equals("GROUPID")) {
        msgGROUPID = value;
      }
      if (mrcFldName_.equals("GROUPPARENT")) {
        msgGROUPPARENT = value;
      }
      if (mrcFldName_.equals("GROUPORD")) {
        msgGROUPORD = value;
      }
      if (mrcFldName_.equals("GROUPTYPE")) {
        msgGROUPTYPE = value;
      }
      if (mrcFldName_.equals("GROUPFA")) {
        msgGROUPFA = value;
      }
      if (mrcFldName_.equals("GROUPNAME")) {
        msgGROUPNAME = value;
      }
    }
  }

  /**
   * Holds the table description for one request. It is rebuilt on every call to doAction and
   * getDataList, so its rls_/val_ values do not carry over between requests.
   */
  @SuppressWarnings("serial")
  public class Page extends PageAttr {
    private String rls_GROUPID = "";
    private String val_GROUPID = "";

    private String rls_GROUPPARENT = "";
    private String val_GROUPPARENT = "";

    private String rls_GROUPORD = "";
    private String val_GROUPORD = "";

    private String rls_GROUPTYPE = "";
    private String val_GROUPTYPE = "";

    private String rls_GROUPFA = "";
    private String val_GROUPFA = "";

    private String rls_GROUPNAME = "";
    private String val_GROUPNAME = "";

    private List<AppFieldMnt> fieldsMnt;

    /**
     * Runs setFiles here so sqlFiles exists before callers pass it to RestfulUtil.setLibrary.
     */
    public Page() {
      setFiles();
    }

    // Set The values for Advanced Search. This also can be used to interface
    // other program's data.
    public void setAdvSearchValues(List<AppField> fields) {
      setSearchValue(fields, "GROUPID", this.rls_GROUPID, this.val_GROUPID);
      setSearchValue(fields, "GROUPPARENT", this.rls_GROUPPARENT, this.val_GROUPPARENT);
      setSearchValue(fields, "GROUPORD", this.rls_GROUPORD, this.val_GROUPORD);
      setSearchValue(fields, "GROUPTYPE", this.rls_GROUPTYPE, this.val_GROUPTYPE);
      setSearchValue(fields, "GROUPFA", this.rls_GROUPFA, this.val_GROUPFA);
      setSearchValue(fields, "GROUPNAME", this.rls_GROUPNAME, this.val_GROUPNAME);
    }

    public String getRls_GROUPID() {
      return this.rls_GROUPID;
    }

    public void setRls_GROUPID(String rls) {
      this.rls_GROUPID = rls;
    }

    public String getVal_GROUPID() {
      return this.val_GROUPID;
    }

    public void setVal_GROUPID(String val) {
      this.val_GROUPID = val;
    }

    public String getRls_GROUPPARENT() {
      return this.rls_GROUPPARENT;
    }

    public void setRls_GROUPPARENT(String rls) {
      this.rls_GROUPPARENT = rls;
    }

    public String getVal_GROUPPARENT() {
      return this.val_GROUPPARENT;
    }

    public void setVal_GROUPPARENT(String val) {
      this.val_GROUPPARENT = val;
    }

    public String getRls_GROUPORD() {
      return this.rls_GROUPORD;
    }

    public void setRls_GROUPORD(String rls) {
      this.rls_GROUPORD = rls;
    }

    public String getVal_GROUPORD() {
      return this.val_GROUPORD;
    }

    public void setVal_GROUPORD(String val) {
      this.val_GROUPORD = val;
    }

    public String getRls_GROUPTYPE() {
      return this.rls_GROUPTYPE;
    }

    public void setRls_GROUPTYPE(String rls) {
      this.rls_GROUPTYPE = rls;
    }

    public String getVal_GROUPTYPE() {
      return this.val_GROUPTYPE;
    }

    public void setVal_GROUPTYPE(String val) {
      this.val_GROUPTYPE = val;
    }

    public String getRls_GROUPFA() {
      return this.rls_GROUPFA;
    }

    public void setRls_GROUPFA(String rls) {
      this.rls_GROUPFA = rls;
    }

    public String getVal_GROUPFA() {
      return this.val_GROUPFA;
    }

    public void setVal_GROUPFA(String val) {
      this.val_GROUPFA = val;
    }

    public String getRls_GROUPNAME() {
      return this.rls_GROUPNAME;
    }

    public void setRls_GROUPNAME(String rls) {
      this.rls_GROUPNAME = rls;
    }

    public String getVal_GROUPNAME() {
      return this.val_GROUPNAME;
    }

    public void setVal_GROUPNAME(String val) {
      this.val_GROUPNAME = val;
    }

    /**
     * Builds the AppField list and the parallel AppFieldMnt list on every call, replacing
     * fieldsMnt. The order here fixes the field order that Mapper's column positions match.
     * GROUPID, GROUPPARENT, GROUPORD and GROUPTYPE are marked mandatory, and GROUPTYPE also gets
     * "LS" with the values MAJOR, MINOR and SUBMINOR.
     */
    public List<AppField> appFields() {
      AppField fld = null;
      AppFieldMnt fldMnt = null;
      List<AppField> fields = new ArrayList<AppField>();
      this.fieldsMnt = new ArrayList<AppFieldMnt>();

      fld = new AppField("GROUPID", 10, "00", "B", "", "", 1, "", "Group ID *AUTOSEQ",
          "###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      // GROUPID is the only field given a key, at position 1 and ascending, and getData takes its
      // default sort from this key.
      fld.setKey(1, "ASC", null, null);
      fldMnt.setMntAttr("", true, "", "", false, false); // gridType="", mandatory, lov
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("GROUPPARENT", 10, "00", "B",
          "", "", 1, "", "Parent", "####");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", true, "", "", false, false); // gridType="", mandatory, lov
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("GROUPORD", 10, "00", "B", "", "",
          1, "", "Order", "####");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", true, "", "", false, false); // gridType="", mandatory, lov
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("GROUPTYPE", 25, "  ",
          "B", "", "", 1, "", "Type", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt
          .setMntAttr("", true, "LS", "MAJOR MINOR SUBMINOR", true, false); // gridType="", mandatory, lov
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("GROUPFA", 250, "  ", "B", " ", " ",
          1, "", "GROUPFA", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false); // gridType="", mandatory, lov
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld = new AppField("GROUPNAME", 50, "  ",
          "B", " ", " ", 1, "", "GROUPNAME", "");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("", false, "", "", false, false); // gridType="", mandatory, lov
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      // For logical files, they need to be added to fields
      addLogicals(fields);

      return fields;
    }// end of appFields

    /**
     * sqlFiles keeps the main file at index 0 and appends any join files from index 1, so join
     * files {A, B} would give [main, A, B]. With no join files the loop is skipped. When
     * _appConfigGrid.matching_records is 1, the join type becomes " inner join" even though no
     * joins are defined.
     */
    void setFiles() {
      // 1. Define the file to be used for sql join

      String sqlFile = "GARTANIA.MRCSEC7 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;

      // 2. If the file has joins, define them here.
      String[] sqlJoins = null;

      String sqlJoinType = null;

      // 3. Define sql where fields with %key%.
      // logicals is the array containing logical files, relative to sqlFile (physical
      // file)

      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList<String>();
      sqlFiles.add(0, sqlFile);// 0 = Main File, 1 ~: Optional sub-files
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          this.sqlFiles.add((i + 1), sqlJoinFile[i]);
        }
      }

      this.sqlJoinType = sqlJoinType;
      if (_appConfigGrid.matching_records == 1)
        this.sqlJoinType = " inner join";

      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;

      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }

  }
  
  
}
