/*
 * Exposes a JSON REST resource for rows of VELNEVIK.PROJECTAPP, joined on reads with
 * MRCAPPLLIB.MRCAUDIT, and for adding, updating and deleting those rows through the inherited
 * maintainer machinery. Writes go from create, update or delete into updateState and then
 * doAction. doAction fills a Page (table, join and field definitions) from the body and request
 * parameters, wraps it in a PageAttrGrid and passes an action code to doMaintainerREST; a null
 * RESTfulResponse means success. Reads go getJson, then getDataList, then checkLogin and getData,
 * which builds the SQL, maps each result row into a Field through Mapper, formats it and returns
 * the list. Each call first runs setServletContext and init on the injected servlet objects,
 * because the inherited code works from that state.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.dbo.SpringStore;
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
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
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
 * The mrclib path segment reaches every handler and is passed to RestfulUtil.setLibrary, which
 * rewrites the library part of the SQL file names that Page.setFiles put in.
 */
@Path("/{mrclib}/promote/projectApps")
public class PromoteProjectApps extends MaintainerRESTful {
    
    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * These are injected for each request and are the only route by which the handlers reach the
     * servlet objects; updateState, getDataList and checkAppExists all read them instead of taking
     * them as parameters.
     */
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;
    
    /**
     * POST takes its action from the body key action_mode rather than from the HTTP method, so one
     * endpoint can add, update or delete. Only this entry point runs the duplicate check for "add"
     * and the REFAPPS cleanup for "delete"; PUT and DELETE go straight to updateState.
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
        // action_mode must be present in the body, because equals is called on it directly.
        String action = parms.get("action_mode");
        
        // The match is exact and case-sensitive, while doAction matches case-insensitively with
        // contains. An action_mode of "Add" therefore skips this duplicate check but is still
        // mapped to an add by doAction.
        if(action.equals("add")) {
            // The check looks at PROJID, DICTIONARY, APPTYPE and APPNUM and never at APPID. A
            // second row for the same application in the same project is rejected even when it
            // carries a different APPID.
            boolean appAlreadyExists = checkAppExists(parms);

            if(appAlreadyExists) {
                // Returned before updateState runs, so nothing is written when the application is
                // already assigned; the data list is empty.
                ResponseJson resp = new ResponseJson(
                    "error", 
                    "This application is already assigned to this project", 
                    new ArrayList()
                );
                return resp;
            }
        }
        
        // updateState always yields status "success" or "error", and the cleanup below depends on
        // that status.
        ResponseJson resp = updateState(action, parms, mrclib);
        
        // References are removed only after a delete that did not report an error, so a failed
        // delete leaves REFAPPS untouched. doAction has by now cleared parms and refilled it from
        // the maintained field values under each field's nameAlias(), so APPID is read from that
        // refilled map.
        if(action.equals("delete") && !resp.getStatus().equals("error")) {
            String appid = parms.get("APPID");
            // The data source name comes from the application context of the current request, the
            // same source checkAppExists uses.
            String ds = MetaUtil.dsFromAppContext(this.request);
            cleanupAppReferences(appid, ds);
        }
        
        return resp;
    }
    
    /**
     * PUT always performs an update, whatever action_mode the body carries, and runs no duplicate
     * check.
     */
    @PUT
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson update(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
        String action = "update";
        return updateState(action, parms, mrclib);
    }
    
    /**
     * DELETE runs the same maintainer delete as POST with action_mode "delete", but it does not
     * call cleanupAppReferences afterwards.
     */
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson delete(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
        String action = "delete";
        return updateState(action, parms, mrclib);
    }
    
    /**
     * GET starts from an empty Hashtable, so any filtering comes only from request parameters read
     * in applyRequestsToAppfields. When login fails, the list holds a single Field carrying the
     * error, and it is still wrapped with status "success".
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getJson(@PathParam("mrclib") String lib) {
        Hashtable<String, String> parms = new Hashtable<String, String>();
        ResponseJson resp = null;
        List<Object> data = new ArrayList();
        List<Field> records = getDataList(parms, lib);
        data.addAll(records);
        resp = new ResponseJson("success", "", data);
        return resp;
    }
    
    /**
     * Removes every VELNEVIK.REFAPPS row that names the application on either side; both
     * placeholders are bound to the same appid. It runs through DataModelUtil's template for the
     * given data source, not through the maintainer call that deleted the row.
     */
    public void cleanupAppReferences(String appid, String ds) {
        String sql = "DELETE FROM VELNEVIK.REFAPPS WHERE APPID1 = ? OR REFAPPID = ?";
        Object[] vals = {appid, appid};
        DataModelUtil.getJdbcTpl(ds).update(sql, vals);
    }
    
    /**
     * Returns true when at least one PROJECTAPP row matches the project, dictionary, application
     * type and number. PROJID and APPNUM go through Integer.parseInt, so both must be numeric
     * strings; a missing or non-numeric value throws NumberFormatException before any query. For
     * example, "12" and "305" are bound as the ints 12 and 305, next to the DICTIONARY and APPTYPE
     * strings.
     */
    public boolean checkAppExists(Hashtable<String, String> parms) {
        String ds = MetaUtil.dsFromAppContext(this.request);
        int projid = Integer.parseInt(parms.get("PROJID"));
        int appnum = Integer.parseInt(parms.get("APPNUM"));
        String dd = parms.get("DICTIONARY");
        String apptype = parms.get("APPTYPE");
        List<Map<String, Object>> results = new ArrayList();
        String sql = "select * from VELNEVIK.PROJECTAPP where  PROJID = ? AND DICTIONARY = ? AND APPTYPE = ? AND APPNUM = ?";
        // The order of the bound values must follow the placeholders: PROJID, DICTIONARY, APPTYPE,
        // APPNUM.
        Object[] values = {projid, dd, apptype, appnum};
        try {
            results = SpringStore.getJdbcTpl(ds).queryForList(sql, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(results.size() > 0) {
            return true;
        }

        return false;
    }
    
    private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
        Hashtable<String, String> parms = new Hashtable();
        
        if(values[0] != null) {
            parms.put("PROJID", values[0]);
        }
        if(values[1] != null) {
            parms.put("APPID", values[1]);
        }
        if(!deleteMode) {
            if(values[2] != null) {
                parms.put("DICTIONARY", values[2]);
            }
            if(values[3] != null) {
                parms.put("APPTYPE", values[3]);
            }
            if(values[4] != null) {
                parms.put("APPNUM", values[4]);
            }
            if(values[5] != null) {
                parms.put("APPDESC", values[5]);
            }
            if(values[6] != null) {
                parms.put("PROMREQUS", values[6]);
            }
            if(values[7] != null) {
                parms.put("PROMREQDT", values[7]);
            }
            if(values[8] != null) {
                parms.put("PROMREQTM", values[8]);
            }
        }
        
        return parms;
    }
    
    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
        if(value != null) {
            searches.put(key, value);
        }
    }
    
    /**
     * Runs setServletContext and init on every call before doAction, which reads inherited fields
     * such as _library and _appName. It then turns doAction's RESTfulResponse into the
     * ResponseJson the handlers return.
     */
    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
        ResponseJson res = null;
        List<Object> data = new ArrayList();
        
        setServletContext(this.context);
        init();
        
        RESTfulResponse resp = doAction(this.request, this.response, action, parms, mrclib);

        // A null response means the maintainer reported nothing. The text is picked from the first
        // letter of the action: "update" gives "Update  completed" (two spaces, because desc ends
        // with one and the literal starts with one), "delete" gives "Delete  completed", and
        // anything else, including "add", gives "Add  completed".
        if(resp == null) {
            String desc = "Add ";
            if(action.toUpperCase().startsWith("U"))
                desc = "Update ";
            else if(action.toUpperCase().startsWith("D"))
                desc = "Delete ";
            res = new ResponseJson("success", desc + " completed", data);
        } else {
            // Otherwise the message from the maintainer or from a caught exception becomes the
            // error text; the data list is empty in both branches.
            res = new ResponseJson("error", resp.getMessage(), data);
        }
        
        return res;
    }
    
    /**
     * The order here matters. applyRequestsToAppfields calls Page.appFields(), which builds
     * attr.fieldsMnt, and setAppfieldsMnt below reads that list, so moving it earlier would pass
     * null. getRequests must also run before the PageAttrGrid is built, because its message ends
     * the call early.
     */
    RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, 
                    String action, Hashtable<String, String> parms, String mrclib) {
        String msg0;
        PageAttrGrid attrmnt;
        RESTfulResponse resp;
        
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // The Page constructor has already filled sqlFiles through setFiles, so the library
        // rewrite below always has a list to work on.
        Page attr = new Page();
        // apply the library from the url to the SQL files
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        // parms is changed in place here: request parameters are read with the body value as their
        // fallback, and the results are written back into parms before getRequestsREST sees them.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
        
        // Any non-null message from getRequests stops the call before a write and is returned as
        // the error text.
        msg0 = getRequests(request, response, attr);
        
        if (msg0 != null) {
            return new RESTfulResponse(msg0, null);
        }

        attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // This receives parms after applyRequestsToAppfields has merged the request parameters
        // into it.
        getRequestsREST(attrmnt, parms);

        attrmnt.setOne_step(1);
        
        // The mapping is case-insensitive and tests "add" first. For example, "Add" becomes "AUR",
        // "UPDATE" becomes "URD" and "delete" becomes "DDR". A value containing both "add" and
        // "update" maps to "AUR", and a string containing none of the three words is passed
        // through unchanged.
        if (action.toLowerCase().contains("add")) {
            action = "AUR";
        } else if (action.toLowerCase().contains("update")) {
            action = "URD";
        } else if (action.toLowerCase().contains("delete")) {
            action = "DDR";
        }
        
        attrmnt.getUserAction().setUserAction(action);
        
        Field blankField = new Field();
        resp = null;
        
        try {
            resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
            
            // After maintenance, parms is cleared and refilled from each maintained field's value1
            // under its nameAlias(); null values are skipped, because Hashtable rejects null
            // values. The caller sees this refilled map, which create relies on for APPID.
            parms.clear();
            for (AppFieldMnt fld: attrmnt.getAppfieldsMnt()) {
                String val = fld.value1;
                
                if (val != null) {
                    parms.put(fld.nameAlias(), val);
                }
            }
            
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
     * Returns one of three things: the single error row from checkLogin when login fails, an empty
     * list when getRequests returns a message, or the rows from getData. An exception from getData
     * leaves the initial empty list in place.
     */
    private List<Field> getDataList(Hashtable<String,String> parms, String mrclib) {
        List<Field> objects = new ArrayList();
        setServletContext(this.context);
        super.init();

        List<Field> list = checkLogin(this.request, this.response, getVisitor(this.request));
        
        if(list != null) {
            return list;
        }
        
        Field blankField = new Field();
        
        Page attr = new Page();
        // apply the library from the url to the SQL files
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        List<AppField> appfields = applyRequestsToAppfields(this.request, this.response, attr, parms);
        
        String msg0 = getRequests(this.request, this.response, attr);
        
        if (msg0 != null) {
            return new ArrayList();
        }

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(this.request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // Unlike doAction, the read path also registers the field list as data fields before
        // getData runs.
        attrmnt.setAppfieldsData(appfields);
        getRequestsREST(attrmnt, parms);
        
        try {
            objects = getData(this.request, this.response, attrmnt, appfields, blankField);
        } catch(ServletException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }

        return objects;
    }
    
    /**
     * Builds the statement, applies URL filters, sorting, system values and security, runs the
     * query, and then post-processes and formats the rows. When attr.requestType is 1, the URL
     * changes and the query are both skipped, so the formatting steps see an empty list and an
     * empty list is returned.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
                     List<AppField> appfields, FieldMnt blankField)
            throws ServletException, IOException {
        PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
        boolean hasError = false;

        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        
        sqlstmt = getInitSql(attr);
        // This copies the reference, not the statement, so every change made through sqlstmtCopy
        // also changes the object stored in the session below and the one dspsql is read from.
        sqlstmtCopy = sqlstmt;
        if (attr.requestType != 1) { 
          sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
        } 
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        // The default sort is the first key field. In appFields, PROJID has key sequence 1
        // ascending and APPID has sequence 2, so the sort column and type come from that key
        // definition.
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        attr.setSort_type(firstKey.key.getAscDesc());

        // Build order-by phrase
        if (attr.reorder != null && attr.reorder.equals("Y")) {
          attr.setSort_type(getRequestParam(request, "sort_typ", ""));
          String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
                  attr.getSort_column(), attr.getSort_type());
          attr.setSort_column(attr.getCur_sort_col());
          attr.setSort_type(lastSortType);
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        // System values are put into the statement before the query runs, so they take part in the
        // SQL that runQuery executes.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        attrmnt.setRecords(records);
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && attr.requestType != 1) { // get records
            doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

            // The security and extra-record hooks change the same statement object before
            // runQuery, so they must stay ahead of it.
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);

            records = queryobj.getListResult();
            attrmnt.setRecords(records);

            // dspsql is replaced with the SQL the query object actually ran, which can differ from
            // the session statement's text.
            dspsql = queryobj.getSql().sqlstmt;

            String runError = queryobj.getError();
            // A run error takes precedence over the "record-does-not-exist" message. Both messages
            // are set only on attr; getDataList returns just the rows.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
        }
        
        // Each step works on the same records list. formatResult comes last so that the display
        // strings are rebuilt from the raw values after every earlier step.
        postQueryProcess(records, appfields);
        doREADRECRD(request, attrmnt, appfields);
        doCalculation(request, records, appfields);
        doCALCOBJ(request, attrmnt, appfields);
        formatResult(records, appfields);
        

        // Each element is cast to Field, which holds because Mapper, registered in
        // initApplicationAttributes, creates a Field for every result row.
        List<Field> recordf = new ArrayList();
        for(Object obj: records){
            Field row = (Field)obj;
            recordf.add(row);
        }

        return recordf;
    }
    
    /**
     * Returns null when the visitor passes the login check for the JallaTix library. Otherwise it
     * returns a one-element list whose Field carries the message through setError. The datasource
     * type is copied onto the visitor first, so the check runs against the configured datasource.
     */
    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
        LoginRESTful lr = new LoginRESTful();
        visitor.setDatasourceType(this._appConfig.datasourceType);
        String msg = lr.check(visitor, "JallaTix", response, request, this.context);
        
        if(msg!=null) {
            Field fld = new Field();
            fld.setError(msg);
            List<Field> list = new ArrayList();
            list.add(fld);
            return list;
        }
        
        return null;
    }
    
    @SuppressWarnings("unused")
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, blankField);
    }

    @SuppressWarnings("unused")
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, blankField);
    }

    /**
     * The maintainer template name is built from the application name, so with _appName "M01000"
     * it is "M01000m.html".
     */
    @SuppressWarnings("unused")
    protected String skeletonMnt(PageAttrGrid attr) {
        String userSkeleton = _appName + "m.html";

        return userSkeleton;
    }

    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    }

    // Maintainer
    @SuppressWarnings("unused")
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
            String inputs) {
    }

    @SuppressWarnings("unused")
    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }

    @SuppressWarnings("unused")
    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }

    @SuppressWarnings("unused")
    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {
    }

    @SuppressWarnings("unused")
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords();
    }

    /**
     * Returns false when attrmnt.hasFormError is set after userMethod1 has run, and true
     * otherwise.
     */
    @SuppressWarnings("unused")
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords();
        boolean isOk = userMethod1(attrmnt, records, request, response);
        if (attrmnt.hasFormError)
            return false;
        return true;
    }

    @SuppressWarnings("unused")
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords();
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null)
            return;
    }

    @SuppressWarnings("unused")
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    @SuppressWarnings("unused")
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    @SuppressWarnings("unused")
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
            PageAttrGrid attrmnt) {
    }
    
    /**
     * Picks the response form from request parameters. With downloadbinary=1, a file download is
     * tried first, and this method returns only if it succeeded. With mobiledata absent or 0, the
     * page is rendered by the superclass, with the mobile model added as "dataModel". Any other
     * mobiledata value writes JSON directly to the response.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
            throws IOException, ServletException {

        int download = Util.getRequestParam(request, "downloadbinary", 0);
        if (download == 1) {
            boolean downloaded = doFileDownload(request, response, pageDataMap);
            if (downloaded)
                return;
        }

        // Mobile data request
        int dodata = Util.getRequestParam(request, "mobiledata", 0);

        MobileModel mm = getMobileModel();

        if (dodata == 0) {
            // return html
            pageDataMap.put("dataModel", mm);
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }

        // Format json
        List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
        Map<String, Object> mymap = new HashMap<String, Object>();
        Map<String, Object> obj2 = new HashMap<String, Object>();
        // A plain Object has no fields, so Gson writes "page" as an empty JSON object.
        Object obj = new Object();

        mymap.put("table_rows", rows);

        mymap.put("page", obj);
        mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");
        mymap.put("model", mm);
        // "row" holds the first table row, or an empty string when there are no rows. For example,
        // with three rows, rows.get(0) is written there and all three appear under "table_rows".
        if (rows.size() > 0) {
            mymap.put("row", rows.get(0));
        } else {
            mymap.put("row", "");
        }

        // serializeNulls makes null members appear as JSON null instead of being dropped, so
        // clients see every key of every row.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
    }
    
    /**
     * Describes the columns to mobile clients as parallel arrays. Index i of fields, fieldTypes
     * and fieldDescs all describe the same column, so all three must keep the same length and
     * order. Keys and sort follow the key definitions in appFields: PROJID, then APPID, both
     * ascending.
     */
    public MobileModel getMobileModel( ) {

        MobileModel mm = new MobileModel();

        String[] fields = { "PROJID", "APPID", "DICTIONARY", "APPTYPE", "APPNUM", "APPDESC", "PROMREQUS", "PROMREQDT", "PROMREQTM" };
        String[] fieldTypes = { "NUMERIC", "NUMERIC", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "DATE", "TEXT" };
        String[] fieldDescs = { "Project ID", "Application ID", "Dictionary", "APPTYPE", "APPNUM", "APPDESC", "PROMREQUS", "PROMREQDT", "PROMREQTM" };
        String[] sortFields = { "PROJID", "APPID", "DICTIONARY", "APPTYPE", "APPNUM", "APPDESC", "PROMREQUS", "PROMREQDT", "PROMREQTM" };
        String[] sortFieldDescs = { "Project ID", "Application ID", "Dictionary", "APPTYPE", "APPNUM", "APPDESC", "PROMREQUS", "PROMREQDT", "PROMREQTM" };
        String[] displayFields = { "PROJID", "APPID", "DICTIONARY", "APPTYPE", "APPNUM", "APPDESC", "PROMREQUS", "PROMREQDT", "PROMREQTM" };
        String[] displayFieldDescs = { "Project ID", "Application ID", "Dictionary", "APPTYPE", "APPNUM", "APPDESC", "PROMREQUS", "PROMREQDT", "PROMREQTM" };

        String[] keys = { "PROJID", "APPID" };
        String[] sort = { "PROJID ASC", "APPID ASC" };

        // autoseq is passed as the string "false", not as a boolean.
        String autoseq = "false";

        mm.setModel("VELNEVIK_M01000s");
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
     * Builds a JavaScript assignment from the first row only. Each value is formatted with the
     * column's pattern from appfields, escaped for JavaScript and wrapped in single quotes. For
     * example, a row with PROJID 12 yields text starting var matchRow={"PROJID":'12', and an empty
     * list yields "var matchRow={};".
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
        Field row;
        FormatNumber fmt = new NumberFormat();
        String val = "";
        
        String matchRow = "var matchRow={";
        Iterator<FieldRet> iter = rows.iterator();
        if(iter.hasNext()) {
            // The cast requires the rows to be Field instances.
            row = (Field)iter.next();
            
            val = fmt.format(row.getPROJID_o(), "PROJID", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"PROJID\":'" + val + "',";
            
            val = fmt.format(row.getAPPID_o(), "APPID", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"APPID\":'" + val + "',";
            
            val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"DICTIONARY\":'" + val + "',";
            
            val = fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"APPTYPE\":'" + val + "',";
            
            val = fmt.format(row.getAPPNUM_o(), "APPNUM", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"APPNUM\":'" + val + "',";
            
            val = fmt.format(row.getAPPDESC_o(), "APPDESC", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"APPDESC\":'" + val + "',";
            
            val = fmt.format(row.getPROMREQUS_o(), "PROMREQUS", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"PROMREQUS\":'" + val + "',";
            
            val = fmt.format(row.getPROMREQDT_o(), "PROMREQDT", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"PROMREQDT\":'" + val + "',";
            
            val = fmt.format(row.getPROMREQTM_o(), "PROMREQTM", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow += "\"PROMREQTM\":'" + val + "',";
        }

        matchRow = matchRow.trim();
        // Removes the comma left by the last column before the closing brace is added.
        if(matchRow.endsWith(",")) { matchRow = matchRow.substring(0,matchRow.length()-1); }  
        matchRow += "};";
        
        return matchRow;
    }
    
    /**
     * Sets the identity the inherited code uses for logging, templates and session keys. With
     * _library "JallaTix" and _appName "M01000", sessionKeyForGridStmt becomes
     * "grid_sqlstmtJallaTixM01000". _query is built on Mapper, which is what turns query results
     * into Field rows.
     */
    public void initApplicationAttributes() {
        _appName = "M01000";
        _appNumber = 1000;
        _library = "JallaTix";
        _tplDescr = "Web Service Template for Interface";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<String>();
        _objectLocations.add("*ADVRECSEC");
    }
    
    /**
     * Rebuilds the field list through attr.appFields(), which also replaces attr.fieldsMnt. For
     * each of the nine editable columns it then reads two request parameters: "rls_" plus the
     * column name, with an empty fallback, and the column name itself, with the body value as
     * fallback. Both are stored on the Page, and setAdvSearchValues pushes them into the field
     * list at the end.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr,
            Hashtable<String, String> parms) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        String requestVal = "";
        String key = "";
        
        key = "rls_PROJID";
        requestVal = getRequestParam(req, key, "");
        attr.setRls_PROJID(requestVal);
        key = "PROJID";
        requestVal = getRequestParam(req, key, parms.get(key));
        // The null check is needed because Hashtable.put throws on a null value; a missing
        // parameter with no body value leaves parms unchanged.
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_PROJID(requestVal);
        
        key = "rls_APPID";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_APPID(requestVal);
        key = "APPID";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_APPID(requestVal);
        
        key = "rls_DICTIONARY";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_DICTIONARY(requestVal);
        key = "DICTIONARY";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_DICTIONARY(requestVal);
        
        key = "rls_APPTYPE";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_APPTYPE(requestVal);
        key = "APPTYPE";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_APPTYPE(requestVal);
        
        key = "rls_APPNUM";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_APPNUM(requestVal);
        key = "APPNUM";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_APPNUM(requestVal);
        
        key = "rls_APPDESC";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_APPDESC(requestVal);
        key = "APPDESC";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_APPDESC(requestVal);
        
        key = "rls_PROMREQUS";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_PROMREQUS(requestVal);
        key = "PROMREQUS";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_PROMREQUS(requestVal);
        
        key = "rls_PROMREQDT";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_PROMREQDT(requestVal);
        key = "PROMREQDT";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_PROMREQDT(requestVal);
        
        key = "rls_PROMREQTM";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_PROMREQTM(requestVal);
        key = "PROMREQTM";
        requestVal = getRequestParam(req, key, parms.get(key));
        if (requestVal != null) {
            parms.put(key, requestVal);
        }
        attr.setVal_PROMREQTM(requestVal);
        
        // This must come after all the setters, because setAdvSearchValues reads the Page fields
        // as they are at this moment.
        attr.setAdvSearchValues(appfields);
        return appfields;
    }
    
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }
    
    /**
     * The system values are written into the statement object in place; getData passes
     * sqlstmtCopy, which is the same object stored in the session.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    /**
     * Rebuilds each row's display strings from its raw "_o" values, using the field patterns in
     * appfields, and trims trailing spaces. It covers the twelve columns Mapper fills; the
     * PROMREQUS, PROMREQDT and PROMREQTM display strings are left as they are.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // The cast requires rows built by Mapper, which are always Field.
            Field row = (Field) iter.next();
            row.setPROJID(MntUtil.trimRight(fmt.format(row.getPROJID_o(), "PROJID", appfields)));
            row.setAPPID(MntUtil.trimRight(fmt.format(row.getAPPID_o(), "APPID", appfields)));
            row.setDICTIONARY(MntUtil.trimRight(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields)));
            row.setAPPTYPE(MntUtil.trimRight(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields)));
            row.setAPPNUM(MntUtil.trimRight(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields)));
            row.setAPPDESC(MntUtil.trimRight(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields)));
            row.setLSTACT(MntUtil.trimRight(fmt.format(row.getLSTACT_o(), "LSTACT", appfields)));
            row.setLSTACTDT(MntUtil.trimRight(fmt.format(row.getLSTACTDT_o(), "LSTACTDT", appfields)));
            row.setLSTACTUSR(MntUtil.trimRight(fmt.format(row.getLSTACTUSR_o(), "LSTACTUSR", appfields)));
            row.setLSTPROMUSR(MntUtil.trimRight(fmt.format(row.getLSTPROMUSR_o(), "LSTPROMUSR", appfields)));
            row.setLSTPROMTM(MntUtil.trimRight(fmt.format(row.getLSTPROMTM_o(), "LSTPROMTM", appfields)));
            row.setLSTPROMLOC(MntUtil.trimRight(fmt.format(row.getLSTPROMLOC_o(), "LSTPROMLOC", appfields)));
        }
    }
    
    /**
     * Returns the formatted display string for a column name. An unknown name is logged and gives
     * an empty string, unlike Field.fldValue, which returns "Not found".
     */
    String fieldValue(String name, Field row) {
        if(name.equals("PROJID")) { return row.getPROJID(); }
        if(name.equals("APPID")) { return row.getAPPID(); }
        if(name.equals("DICTIONARY")) { return row.getDICTIONARY(); }
        if(name.equals("APPTYPE")) { return row.getAPPTYPE(); }
        if(name.equals("APPNUM")) { return row.getAPPNUM(); }
        if(name.equals("APPDESC")) { return row.getAPPDESC(); }
        if(name.equals("LSTACT")) { return row.getLSTACT(); }
        if(name.equals("LSTACTDT")) { return row.getLSTACTDT(); }
        if(name.equals("LSTACTUSR")) { return row.getLSTACTUSR(); }
        if(name.equals("PROMREQUS")) { return row.getPROMREQUS(); }
        if(name.equals("PROMREQDT")) { return row.getPROMREQDT(); }
        if(name.equals("PROMREQTM")) { return row.getPROMREQTM(); }
        if(name.equals("LSTPROMUSR")) { return row.getLSTPROMUSR(); }
        if(name.equals("LSTPROMTM")) { return row.getLSTPROMTM(); }
        if(name.equals("LSTPROMLOC")) { return row.getLSTPROMLOC(); }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }
    
    /**
     * Casts to Field, so a FieldMnt of any other class throws ClassCastException; otherwise it
     * behaves like the package-private overload above.
     */
    protected String fieldValue(String name, FieldMnt rowMnt) {
        Field row = (Field) rowMnt;
        if(name.equals("PROJID")) { return row.getPROJID(); }
        if(name.equals("APPID")) { return row.getAPPID(); }
        if(name.equals("DICTIONARY")) { return row.getDICTIONARY(); }
        if(name.equals("APPTYPE")) { return row.getAPPTYPE(); }
        if(name.equals("APPNUM")) { return row.getAPPNUM(); }
        if(name.equals("APPDESC")) { return row.getAPPDESC(); }
        if(name.equals("LSTACT")) { return row.getLSTACT(); }
        if(name.equals("LSTACTDT")) { return row.getLSTACTDT(); }
        if(name.equals("LSTACTUSR")) { return row.getLSTACTUSR(); }
        if(name.equals("PROMREQUS")) { return row.getPROMREQUS(); }
        if(name.equals("PROMREQDT")) { return row.getPROMREQDT(); }
        if(name.equals("PROMREQTM")) { return row.getPROMREQTM(); }
        if(name.equals("LSTPROMUSR")) { return row.getLSTPROMUSR(); }
        if(name.equals("LSTPROMTM")) { return row.getLSTPROMTM(); }
        if(name.equals("LSTPROMLOC")) { return row.getLSTPROMLOC(); }
        log.info("No such fld: " + name + " in retrieval, returning blank...");
        return "";
    }
    
    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request,
            HttpServletResponse response) {
        return true;
    }
    
    /**
     * Holds one result or input row. Each column keeps three things: the display String, a message
     * String, and the raw value in an "_o" member. The raw value is a BigDecimal for PROJID, APPID
     * and APPNUM, a Timestamp for LSTACTDT and LSTPROMTM, a Date for PROMREQDT, and a String
     * otherwise. Display and message strings start as "", numeric raws as zero, and date-typed
     * raws as null.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private String PROJID = "";
        private String msgPROJID = "";
        private BigDecimal PROJID_o = new BigDecimal(0);
        private String APPID = "";
        private String msgAPPID = "";
        private BigDecimal APPID_o = new BigDecimal(0);
        private String DICTIONARY = "";
        private String msgDICTIONARY = "";
        private String DICTIONARY_o = "";
        private String APPTYPE = "";
        private String msgAPPTYPE = "";
        private String APPTYPE_o = "";
        private String APPNUM = "";
        private String msgAPPNUM = "";
        private BigDecimal APPNUM_o = new BigDecimal(0);
        private String APPDESC = "";
        private String msgAPPDESC = "";
        private String APPDESC_o = "";
        private String LSTACT = "";
        private String msgLSTACT = "";
        private String LSTACT_o = "";
        private String LSTACTDT = "";
        private String msgLSTACTDT = "";
        private Timestamp LSTACTDT_o;
        private String LSTACTUSR = "";
        private String msgLSTACTUSR = "";
        private String LSTACTUSR_o = "";
        private String PROMREQUS = "";
        private String msgPROMREQUS = "";
        private String PROMREQUS_o = "";
        private String PROMREQDT = "";
        private String msgPROMREQDT = "";
        private Date PROMREQDT_o;
        private String PROMREQTM = "";
        private String msgPROMREQTM = "";
        private String PROMREQTM_o = "";
        private String LSTPROMUSR = "";
        private String msgLSTPROMUSR = "";
        private String LSTPROMUSR_o = "";
        private String LSTPROMTM = "";
        private String msgLSTPROMTM = "";
        private Timestamp LSTPROMTM_o;
        private String LSTPROMLOC = "";
        private String msgLSTPROMLOC = "";
        private String LSTPROMLOC_o = "";


        // Child/Parent
        private String childUrl = "";
        private String rowKey = "";
        private String rtndata = "[]";


        public String getPROJID() { return PROJID; }
        public void setPROJID(String value) { PROJID = value; }
        /**
         * The message getters are private, so outside this class messages can only be set, through
         * these setters or setMsg.
         */
        private String getMsgPROJID() { return msgPROJID; }
        public void setMsgPROJID(String value) { msgPROJID = value; }
        public BigDecimal getPROJID_o() { return PROJID_o; }
        public void setPROJID_o(BigDecimal value) { PROJID_o = value; }
        public String getAPPID() { return APPID; }
        public void setAPPID(String value) { APPID = value; }
        private String getMsgAPPID() { return msgAPPID; }
        public void setMsgAPPID(String value) { msgAPPID = value; }
        public BigDecimal getAPPID_o() { return APPID_o; }
        public void setAPPID_o(BigDecimal value) { APPID_o = value; }
        public String getDICTIONARY() { return DICTIONARY; }
        public void setDICTIONARY(String value) { DICTIONARY = value; }
        private String getMsgDICTIONARY() { return msgDICTIONARY; }
        public void setMsgDICTIONARY(String value) { msgDICTIONARY = value; }
        public String getDICTIONARY_o() { return DICTIONARY_o; }
        public void setDICTIONARY_o(String value) { DICTIONARY_o = value; }
        public String getAPPTYPE() { return APPTYPE; }
        public void setAPPTYPE(String value) { APPTYPE = value; }
        private String getMsgAPPTYPE() { return msgAPPTYPE; }
        public void setMsgAPPTYPE(String value) { msgAPPTYPE = value; }
        public String getAPPTYPE_o() { return APPTYPE_o; }
        public void setAPPTYPE_o(String value) { APPTYPE_o = value; }
        public String getAPPNUM() { return APPNUM; }
        public void setAPPNUM(String value) { APPNUM = value; }
        private String getMsgAPPNUM() { return msgAPPNUM; }
        public void setMsgAPPNUM(String value) { msgAPPNUM = value; }
        public BigDecimal getAPPNUM_o() { return APPNUM_o; }
        public void setAPPNUM_o(BigDecimal value) { APPNUM_o = value; }
        public String getAPPDESC() { return APPDESC; }
        public void setAPPDESC(String value) { APPDESC = value; }
        private String getMsgAPPDESC() { return msgAPPDESC; }
        public void setMsgAPPDESC(String value) { msgAPPDESC = value; }
        public String getAPPDESC_o() { return APPDESC_o; }
        public void setAPPDESC_o(String value) { APPDESC_o = value; }
        public String getLSTACT() { return LSTACT; }
        public void setLSTACT(String value) { LSTACT = value; }
        private String getMsgLSTACT() { return msgLSTACT; }
        public void setMsgLSTACT(String value) { msgLSTACT = value; }
        public String getLSTACT_o() { return LSTACT_o; }
        public void setLSTACT_o(String value) { LSTACT_o = value; }
        public String getLSTACTDT() { return LSTACTDT; }
        public void setLSTACTDT(String value) { LSTACTDT = value; }
        private String getMsgLSTACTDT() { return msgLSTACTDT; }
        public void setMsgLSTACTDT(String value) { msgLSTACTDT = value; }
        public Timestamp getLSTACTDT_o() { return LSTACTDT_o; }
        public void setLSTACTDT_o(Timestamp value) { LSTACTDT_o = value; }
        public String getLSTACTUSR() { return LSTACTUSR; }
        public void setLSTACTUSR(String value) { LSTACTUSR = value; }
        private String getMsgLSTACTUSR() { return msgLSTACTUSR; }
        public void setMsgLSTACTUSR(String value) { msgLSTACTUSR = value; }
        public String getLSTACTUSR_o() { return LSTACTUSR_o; }
        public void setLSTACTUSR_o(String value) { LSTACTUSR_o = value; }
        public String getPROMREQUS() { return PROMREQUS; }
        public void setPROMREQUS(String value) { PROMREQUS = value; }
        private String getMsgPROMREQUS() { return msgPROMREQUS; }
        public void setMsgPROMREQUS(String value) { msgPROMREQUS = value; }
        public String getPROMREQUS_o() { return PROMREQUS_o; }
        public void setPROMREQUS_o(String value) { PROMREQUS_o = value; }
        public String getPROMREQDT() { return PROMREQDT; }
        public void setPROMREQDT(String value) { PROMREQDT = value; }
        private String getMsgPROMREQDT() { return msgPROMREQDT; }
        public void setMsgPROMREQDT(String value) { msgPROMREQDT = value; }
        public Date getPROMREQDT_o() { return PROMREQDT_o; }
        public void setPROMREQDT_o(Date value) { PROMREQDT_o = value; }
        public String getPROMREQTM() { return PROMREQTM; }
        public void setPROMREQTM(String value) { PROMREQTM = value; }
        private String getMsgPROMREQTM() { return msgPROMREQTM; }
        public void setMsgPROMREQTM(String value) { msgPROMREQTM = value; }
        public String getPROMREQTM_o() { return PROMREQTM_o; }
        public void setPROMREQTM_o(String value) { PROMREQTM_o = value; }
        public String getLSTPROMUSR() { return LSTPROMUSR; }
        public void setLSTPROMUSR(String value) { LSTPROMUSR = value; }
        private String getMsgLSTPROMUSR() { return msgLSTPROMUSR; }
        public void setMsgLSTPROMUSR(String value) { msgLSTPROMUSR = value; }
        public String getLSTPROMUSR_o() { return LSTPROMUSR_o; }
        public void setLSTPROMUSR_o(String value) { LSTPROMUSR_o = value; }
        public String getLSTPROMTM() { return LSTPROMTM; }
        public void setLSTPROMTM(String value) { LSTPROMTM = value; }
        private String getMsgLSTPROMTM() { return msgLSTPROMTM; }
        public void setMsgLSTPROMTM(String value) { msgLSTPROMTM = value; }
        public Timestamp getLSTPROMTM_o() { return LSTPROMTM_o; }
        public void setLSTPROMTM_o(Timestamp value) { LSTPROMTM_o = value; }
        public String getLSTPROMLOC() { return LSTPROMLOC; }
        public void setLSTPROMLOC(String value) { LSTPROMLOC = value; }
        private String getMsgLSTPROMLOC() { return msgLSTPROMLOC; }
        public void setMsgLSTPROMLOC(String value) { msgLSTPROMLOC = value; }
        public String getLSTPROMLOC_o() { return LSTPROMLOC_o; }
        public void setLSTPROMLOC_o(String value) { LSTPROMLOC_o = value; }

        // Text field values
        public String getFieldValue(String name) {
            // if this is slow, then consider a Hashmap
            if(name.equals("DICTIONARY")) { return DICTIONARY_o; }
            // Only the String-typed raw values are served here. Numeric and date column names,
            // like unknown names, return null.
            if(name.equals("APPTYPE")) { return APPTYPE_o; }
            if(name.equals("APPDESC")) { return APPDESC_o; }
            if(name.equals("LSTACT")) { return LSTACT_o; }
            if(name.equals("LSTACTUSR")) { return LSTACTUSR_o; }
            if(name.equals("PROMREQUS")) { return PROMREQUS_o; }
            if(name.equals("PROMREQTM")) { return PROMREQTM_o; }
            if(name.equals("LSTPROMUSR")) { return LSTPROMUSR_o; }
            if(name.equals("LSTPROMLOC")) { return LSTPROMLOC_o; }
            return null;
        }

        // Date field values
        public Date getDateFieldValue(String name) {
            // if this is slow, then consider a Hashmap
            if(name.equals("LSTACTDT")) { return LSTACTDT_o; }
            // The two Timestamp columns are returned as Date, since Timestamp extends Date; an
            // unknown name returns null.
            if(name.equals("PROMREQDT")) { return PROMREQDT_o; }
            if(name.equals("LSTPROMTM")) { return LSTPROMTM_o; }
            return null;
        }
        
        /**
         * Serves the BigDecimal raw values. An unknown name returns zero rather than null, so a
         * caller cannot tell a missing column from a zero value.
         */
        public BigDecimal getNumFieldValue(String name) {
            // if this is slow, then consider a Hashmap
            if(name.equals("PROJID")) { return PROJID_o; }
            if(name.equals("APPID")) { return APPID_o; }
            if(name.equals("APPNUM")) { return APPNUM_o; }
            return new BigDecimal(0);
        }
        
        /**
         * Always returns null; no column of this row is declared as a Blob.
         */
        public Blob getBlobFieldValue(String name) {
            return null;
        }
        
        @Override
        public void setValue(String mrcFldName, String value) {
            if(mrcFldName.equals("PROJID")) { PROJID = value; }
            if(mrcFldName.equals("APPID")) { APPID = value; }
            if(mrcFldName.equals("DICTIONARY")) { DICTIONARY = value; }
            if(mrcFldName.equals("APPTYPE")) { APPTYPE = value; }
            if(mrcFldName.equals("APPNUM")) { APPNUM = value; }
            if(mrcFldName.equals("APPDESC")) { APPDESC = value; }
            if(mrcFldName.equals("LSTACT")) { LSTACT = value; }
            if(mrcFldName.equals("LSTACTDT")) { LSTACTDT = value; }
            if(mrcFldName.equals("LSTACTUSR")) { LSTACTUSR = value; }
            if(mrcFldName.equals("PROMREQUS")) { PROMREQUS = value; }
            if(mrcFldName.equals("PROMREQDT")) { PROMREQDT = value; }
            if(mrcFldName.equals("PROMREQTM")) { PROMREQTM = value; }
            if(mrcFldName.equals("LSTPROMUSR")) { LSTPROMUSR = value; }
            if(mrcFldName.equals("LSTPROMTM")) { LSTPROMTM = value; }
            if(mrcFldName.equals("LSTPROMLOC")) { LSTPROMLOC = value; }
        }

        @Override
        public void setValue_o(String mrcFldName, String value) {
            if(mrcFldName.equals("PROJID")) { PROJID_o = MUtil.stringToNumber(value); }
            if(mrcFldName.equals("APPID")) { APPID_o = MUtil.stringToNumber(value); }
            if(mrcFldName.equals("DICTIONARY")) { DICTIONARY_o = value; }
            if(mrcFldName.equals("APPTYPE")) { APPTYPE_o = value; }
            if(mrcFldName.equals("APPNUM")) { APPNUM_o = MUtil.stringToNumber(value); }
            if(mrcFldName.equals("APPDESC")) { APPDESC_o = value; }
            if(mrcFldName.equals("LSTACT")) { LSTACT_o = value; }
            if(mrcFldName.equals("LSTACTDT")) { LSTACTDT_o = MUtil.stringToTimestamp(value, "", ""); }
            if(mrcFldName.equals("LSTACTUSR")) { LSTACTUSR_o = value; }
            if(mrcFldName.equals("PROMREQUS")) { PROMREQUS_o = value; }
            if(mrcFldName.equals("PROMREQDT")) { PROMREQDT_o = MUtil.stringToDate(value, "yyyy-MM-dd", ""); }
            if(mrcFldName.equals("PROMREQTM")) { PROMREQTM_o = value; }
            if(mrcFldName.equals("LSTPROMUSR")) { LSTPROMUSR_o = value; }
            if(mrcFldName.equals("LSTPROMTM")) { LSTPROMTM_o = MUtil.stringToTimestamp(value, "", ""); }
            if(mrcFldName.equals("LSTPROMLOC")) { LSTPROMLOC_o = value; }
        }
        
        @Override
        public String fldValue(String mrcFldName) {
            if(mrcFldName.equals("PROJID")) { return PROJID; }
            if(mrcFldName.equals("APPID")) { return APPID; }
            if(mrcFldName.equals("DICTIONARY")) { return DICTIONARY; }
            if(mrcFldName.equals("APPTYPE")) { return APPTYPE; }
            if(mrcFldName.equals("APPNUM")) { return APPNUM; }
            if(mrcFldName.equals("APPDESC")) { return APPDESC; }
            if(mrcFldName.equals("LSTACT")) { return LSTACT; }
            if(mrcFldName.equals("LSTACTDT")) { return LSTACTDT; }
            if(mrcFldName.equals("LSTACTUSR")) { return LSTACTUSR; }
            if(mrcFldName.equals("PROMREQUS")) { return PROMREQUS; }
            if(mrcFldName.equals("PROMREQDT")) { return PROMREQDT; }
            if(mrcFldName.equals("PROMREQTM")) { return PROMREQTM; }
            if(mrcFldName.equals("LSTPROMUSR")) { return LSTPROMUSR; }
            if(mrcFldName.equals("LSTPROMTM")) { return LSTPROMTM; }
            if(mrcFldName.equals("LSTPROMLOC")) { return LSTPROMLOC; }

            return "Not found";
        }
        
        @Override
        public String fldValue0(String mrcFldName) {
            String value = "Not found";
            if(mrcFldName.equals("PROJID")) { value = "" + PROJID_o; }
            if(mrcFldName.equals("APPID")) { value = "" + APPID_o; }
            if(mrcFldName.equals("DICTIONARY")) { value = "" + DICTIONARY_o; }
            if(mrcFldName.equals("APPTYPE")) { value = "" + APPTYPE_o; }
            if(mrcFldName.equals("APPNUM")) { value = "" + APPNUM_o; }
            if(mrcFldName.equals("APPDESC")) { value = "" + APPDESC_o; }
            if(mrcFldName.equals("LSTACT")) { value = "" + LSTACT_o; }
            if(mrcFldName.equals("LSTACTDT")) { value = "" + LSTACTDT_o; }
            if(mrcFldName.equals("LSTACTUSR")) { value = "" + LSTACTUSR_o; }
            if(mrcFldName.equals("PROMREQUS")) { value = "" + PROMREQUS_o; }
            if(mrcFldName.equals("PROMREQDT")) { value = "" + PROMREQDT_o; }
            if(mrcFldName.equals("PROMREQTM")) { value = "" + PROMREQTM_o; }
            if(mrcFldName.equals("LSTPROMUSR")) { value = "" + LSTPROMUSR_o; }
            if(mrcFldName.equals("LSTPROMTM")) { value = "" + LSTPROMTM_o; }
            if(mrcFldName.equals("LSTPROMLOC")) { value = "" + LSTPROMLOC_o; }
            return value;
        }
        
        @Override
        public void setMsg(String mrcFldName, String value) {
            if(mrcFldName.equals("PROJID")) { msgPROJID = value; }
            if(mrcFldName.equals("APPID")) { msgAPPID = value; }
            if(mrcFldName.equals("DICTIONARY")) { msgDICTIONARY = value; }
            if(mrcFldName.equals("APPTYPE")) { msgAPPTYPE = value; }
            if(mrcFldName.equals("APPNUM")) { msgAPPNUM = value; }
            if(mrcFldName.equals("APPDESC")) { msgAPPDESC = value; }
            if(mrcFldName.equals("LSTACT")) { msgLSTACT = value; }
            if(mrcFldName.equals("LSTACTDT")) { msgLSTACTDT = value; }
            if(mrcFldName.equals("LSTACTUSR")) { msgLSTACTUSR = value; }
            if(mrcFldName.equals("PROMREQUS")) { msgPROMREQUS = value; }
            if(mrcFldName.equals("PROMREQDT")) { msgPROMREQDT = value; }
            if(mrcFldName.equals("PROMREQTM")) { msgPROMREQTM = value; }
            if(mrcFldName.equals("LSTPROMUSR")) { msgLSTPROMUSR = value; }
            if(mrcFldName.equals("LSTPROMTM")) { msgLSTPROMTM = value; }
            if(mrcFldName.equals("LSTPROMLOC")) { msgLSTPROMLOC = value; }
        }

    }

    // map sql result to a Field row
    class Mapper extends ResultMapper {
        /**
         * Reads columns by position, so the select list must come back in this order: PROJID,
         * APPID, DICTIONARY, APPTYPE, APPNUM, APPDESC, LSTACT, LSTACTDT, LSTACTUSR, LSTPROMUSR,
         * LSTPROMTM, LSTPROMLOC. That is also the order in which appFields adds the fields. Only
         * the raw values are filled; formatResult derives the display strings later.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            
            row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
            row.setAPPID_o(mntutil.checkNull(rs.getBigDecimal(2)));
            row.setDICTIONARY_o(mntutil.checkNull(rs.getString(3)));
            row.setAPPTYPE_o(mntutil.checkNull(rs.getString(4)));
            row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(5)));
            row.setAPPDESC_o(mntutil.checkNull(rs.getString(6)));
            row.setLSTACT_o(mntutil.checkNull(rs.getString(7)));
            // The timestamps skip checkNull, so a database null stays null in the row, and
            // fldValue0 then prints it as "null".
            row.setLSTACTDT_o(rs.getTimestamp(8));
            row.setLSTACTUSR_o(mntutil.checkNull(rs.getString(9)));
            row.setLSTPROMUSR_o(mntutil.checkNull(rs.getString(10)));
            row.setLSTPROMTM_o(rs.getTimestamp(11));
            row.setLSTPROMLOC_o(mntutil.checkNull(rs.getString(12)));

            return row;
        }

    }
    
    /**
     * A non-static inner class, because setFiles reads the enclosing instance's _appConfigGrid. It
     * holds an "rls_" and a "val_" string per column, filled by applyRequestsToAppfields, along
     * with the fieldsMnt list that appFields builds.
     */
    public class Page extends PageAttr {
        private String rls_PROJID = "";
        private String val_PROJID = "";
        private String rls_APPID = "";
        private String val_APPID = "";
        private String rls_DICTIONARY = "";
        private String val_DICTIONARY = "";
        private String rls_APPTYPE = "";
        private String val_APPTYPE = "";
        private String rls_APPNUM = "";
        private String val_APPNUM = "";
        private String rls_APPDESC = "";
        private String val_APPDESC = "";
        private String rls_LSTACT = "";
        private String val_LSTACT = "";
        private String rls_LSTACTDT = "";
        private String val_LSTACTDT = "";
        private String rls_LSTACTUSR = "";
        private String val_LSTACTUSR = "";
        private String rls_PROMREQUS = "";
        private String val_PROMREQUS = "";
        private String rls_PROMREQDT = "";
        private String val_PROMREQDT = "";
        private String rls_PROMREQTM = "";
        private String val_PROMREQTM = "";
        private String rls_LSTPROMUSR = "";
        private String val_LSTPROMUSR = "";
        private String rls_LSTPROMTM = "";
        private String val_LSTPROMTM = "";
        private String rls_LSTPROMLOC = "";
        private String val_LSTPROMLOC = "";
        private List<AppFieldMnt> fieldsMnt;
        
        /**
         * Calling setFiles here guarantees that sqlFiles, the join settings and the where clause
         * exist before any caller applies the library rewrite.
         */
        public Page() {
            setFiles();
        }
        
        /**
         * Passes the current string values, so it has to run after the setters;
         * applyRequestsToAppfields calls it last. Columns it never sets, such as LSTACT, are
         * passed with their empty defaults.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
            setSearchValue(fields, "APPID", rls_APPID, val_APPID);
            setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
            setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
            setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
            setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
            setSearchValue(fields, "LSTACT", rls_LSTACT, val_LSTACT);
            setSearchValue(fields, "LSTACTDT", rls_LSTACTDT, val_LSTACTDT);
            setSearchValue(fields, "LSTACTUSR", rls_LSTACTUSR, val_LSTACTUSR);
            setSearchValue(fields, "PROMREQUS", rls_PROMREQUS, val_PROMREQUS);
            setSearchValue(fields, "PROMREQDT", rls_PROMREQDT, val_PROMREQDT);
            setSearchValue(fields, "PROMREQTM", rls_PROMREQTM, val_PROMREQTM);
            setSearchValue(fields, "LSTPROMUSR", rls_LSTPROMUSR, val_LSTPROMUSR);
            setSearchValue(fields, "LSTPROMTM", rls_LSTPROMTM, val_LSTPROMTM);
            setSearchValue(fields, "LSTPROMLOC", rls_LSTPROMLOC, val_LSTPROMLOC);
        }
        
        public String getRls_PROJID() { return rls_PROJID; }
        public void setRls_PROJID(String rls) { rls_PROJID = rls; }
        public String getVal_PROJID() { return val_PROJID; }
        public void setVal_PROJID(String val) { val_PROJID = val; }
        public String getRls_APPID() { return rls_APPID; }
        public void setRls_APPID(String rls) { rls_APPID = rls; }
        public String getVal_APPID() { return val_APPID; }
        public void setVal_APPID(String val) { val_APPID = val; }
        public String getRls_DICTIONARY() { return rls_DICTIONARY; }
        public void setRls_DICTIONARY(String rls) { rls_DICTIONARY = rls; }
        public String getVal_DICTIONARY() { return val_DICTIONARY; }
        public void setVal_DICTIONARY(String val) { val_DICTIONARY = val; }
        public String getRls_APPTYPE() { return rls_APPTYPE; }
        public void setRls_APPTYPE(String rls) { rls_APPTYPE = rls; }
        public String getVal_APPTYPE() { return val_APPTYPE; }
        public void setVal_APPTYPE(String val) { val_APPTYPE = val; }
        public String getRls_APPNUM() { return rls_APPNUM; }
        public void setRls_APPNUM(String rls) { rls_APPNUM = rls; }
        public String getVal_APPNUM() { return val_APPNUM; }
        public void setVal_APPNUM(String val) { val_APPNUM = val; }
        public String getRls_APPDESC() { return rls_APPDESC; }
        public void setRls_APPDESC(String rls) { rls_APPDESC = rls; }
        public String getVal_APPDESC() { return val_APPDESC; }
        public void setVal_APPDESC(String val) { val_APPDESC = val; }
        public String getRls_LSTACT() { return rls_LSTACT; }
        public void setRls_LSTACT(String rls) { rls_LSTACT = rls; }
        public String getVal_LSTACT() { return val_LSTACT; }
        public void setVal_LSTACT(String val) { val_LSTACT = val; }
        public String getRls_LSTACTDT() { return rls_LSTACTDT; }
        public void setRls_LSTACTDT(String rls) { rls_LSTACTDT = rls; }
        public String getVal_LSTACTDT() { return val_LSTACTDT; }
        public void setVal_LSTACTDT(String val) { val_LSTACTDT = val; }
        public String getRls_LSTACTUSR() { return rls_LSTACTUSR; }
        public void setRls_LSTACTUSR(String rls) { rls_LSTACTUSR = rls; }
        public String getVal_LSTACTUSR() { return val_LSTACTUSR; }
        public void setVal_LSTACTUSR(String val) { val_LSTACTUSR = val; }
        public String getRls_PROMREQUS() { return rls_PROMREQUS; }
        public void setRls_PROMREQUS(String rls) { rls_PROMREQUS = rls; }
        public String getVal_PROMREQUS() { return val_PROMREQUS; }
        public void setVal_PROMREQUS(String val) { val_PROMREQUS = val; }
        public String getRls_PROMREQDT() { return rls_PROMREQDT; }
        public void setRls_PROMREQDT(String rls) { rls_PROMREQDT = rls; }
        public String getVal_PROMREQDT() { return val_PROMREQDT; }
        public void setVal_PROMREQDT(String val) { val_PROMREQDT = val; }
        public String getRls_PROMREQTM() { return rls_PROMREQTM; }
        public void setRls_PROMREQTM(String rls) { rls_PROMREQTM = rls; }
        public String getVal_PROMREQTM() { return val_PROMREQTM; }
        public void setVal_PROMREQTM(String val) { val_PROMREQTM = val; }
        public String getRls_LSTPROMUSR() { return rls_LSTPROMUSR; }
        public void setRls_LSTPROMUSR(String rls) { rls_LSTPROMUSR = rls; }
        public String getVal_LSTPROMUSR() { return val_LSTPROMUSR; }
        public void setVal_LSTPROMUSR(String val) { val_LSTPROMUSR = val; }
        public String getRls_LSTPROMTM() { return rls_LSTPROMTM; }
        public void setRls_LSTPROMTM(String rls) { rls_LSTPROMTM = rls; }
        public String getVal_LSTPROMTM() { return val_LSTPROMTM; }
        public void setVal_LSTPROMTM(String val) { val_LSTPROMTM = val; }
        public String getRls_LSTPROMLOC() { return rls_LSTPROMLOC; }
        public void setRls_LSTPROMLOC(String rls) { rls_LSTPROMLOC = rls; }
        public String getVal_LSTPROMLOC() { return val_LSTPROMLOC; }
        public void setVal_LSTPROMLOC(String val) { val_LSTPROMLOC = val; }
        
        /**
         * Every call creates new lists and replaces fieldsMnt, so the maintained-field list always
         * matches the field list returned by the latest call. Each AppFieldMnt wraps the AppField
         * created just before it, with auto-id off. The order of addition is the column order that
         * Mapper reads by position. Only PROJID and APPID get key definitions: sequence 1 and 2,
         * both ascending.
         */
        public List<AppField> appFields() {
             // Fields definition data 

            AppField fld = null;
            AppFieldMnt fldMnt = null;
            
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
            
            fld = new AppField("PROJID", 6, "00", "B", " ", "yyyy-MM-dd", 1, "", "Project ID", "####0");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("APPID", 6, "00", "B", " ", "yyyy-MM-dd", 1, "", "Application ID *AUTOSEQ", "###0");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fld.setKey(2, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("DICTIONARY", 50, "  ", "B", " ", "yyyy-MM-dd", 1, "", "Dictionary", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("APPTYPE", 1, "  ", "B", " ", "yyyy-MM-dd", 1, "", "APPTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("APPNUM", 5, "00", "B", " ", "yyyy-MM-dd", 1, "", "APPNUM", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("APPDESC", 100, "  ", "B", " ", "yyyy-MM-dd", 1, "", "APPDESC", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LSTACT", 50, "  ", "B", " ", " ", 2, "", "LSTACT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LSTACTDT", 26, "  ", "B", "Z", "MMMMM d, yyyy 'at' h:mma", 2, "", "LSTACTDT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LSTACTUSR", 50, "  ", "B", " ", " ", 2, "", "LSTACTUSR", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LSTPROMUSR", 100, "  ", "B", " ", " ", 1, "", "LSTPROMUSR", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LSTPROMTM", 26, "  ", "B", "Z", "MMMMM d, yyyy 'at' h:mma", 1, "", "LSTPROMTM", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LSTPROMLOC", 200, "  ", "B", " ", " ", 1, "", "LSTPROMLOC", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Logical fields are appended after the twelve column fields, so the positions of the
            // column fields are unchanged.
            addLogicals(fields);
            
            return fields;
        }
        
        /**
         * Sets the query sources: the base file is at index 0 of sqlFiles, and join files follow
         * at index 1 onward, giving ["VELNEVIK.PROJECTAPP T01", "MRCAPPLLIB.MRCAUDIT T02"]. The
         * join matches APPNUM, APPTYPE against QTYPE and DICTIONARY against LIB. It is a left
         * outer join unless _appConfigGrid.matching_records is 1, in which case it becomes an
         * inner join and keeps only projects with a matching audit row.
         */
        void setFiles() {
            // Database query files
            String sqlFile = "VELNEVIK.PROJECTAPP T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = { "MRCAPPLLIB.MRCAUDIT T02" };

            String[] sqlJoins = { "T01.APPNUM=T02.APPNUM AND T01.APPTYPE=T02.QTYPE AND T01.DICTIONARY=T02.LIB " };

            // Logical files
            String[] logicals = {};
            String[] logicalFields = {};

            // No fixed where clause is set, so row selection comes only from keys, search values
            // and security applied later.
            String[][] sqlWhere = null;

            // Query files
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);

            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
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
