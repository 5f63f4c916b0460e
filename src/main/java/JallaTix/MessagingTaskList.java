/*
 * Serves one database table, joined to a second on DISTID, as a JSON resource under
 * /{mrclib}/messaging/tasks and through a servlet-style doGet, both built on the MaintainerRESTful
 * engine. A GET goes through getDataList and getData: the Mapper turns each result row into a
 * Field, and formatResult then fills that row's display strings. A POST goes through updateState
 * and doAction, which map the action_mode text to a user action and call doMaintainerREST. Each
 * request builds a fresh Page, whose appFields order fixes the column positions that the Mapper
 * and the formatter rely on, and wraps it in a PageAttrGrid. The listing's SQL statement is kept
 * in the HTTP session, so later pages and re-sorts reuse it.
 */
package JallaTix;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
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
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import mrc.LoginRESTful;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment binds to the mrclib parameter of each resource method. That value is passed
 * to RestfulUtil.setLibrary along with the SQL file list, and on reads it also becomes an equality
 * filter on WRKLIB.
 */
@Path("/{mrclib}/messaging/tasks")
public class MessagingTaskList extends MaintainerRESTful {
    
    /**
     * JAX-RS injects these for the current call. doAction, getDataList, getData and the base-class
     * steps read request parameters, the session and the servlet context through them, so the
     * resource methods depend on injection having happened.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context
    ServletContext context;
    
    /**
     * Handles a JSON POST whose body has been read into a string map. The action_mode entry picks
     * add, update or delete later on, and the other entries are handed to doAction as the
     * submitted values. The reply is whatever updateState builds, either success or error.
     */
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes({"application/json"})
    public ResponseJson create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib) {
        System.out.println("mrclib=" + mrclib);
        // Hashtable.get returns null when action_mode is missing. doAction calls toLowerCase on
        // the action before anything else, so a body without this key fails there with a
        // NullPointerException.
        String action=parms.get("action_mode");
        return updateState(action, parms, mrclib);
    }
    
    /**
     * Returns the rows for the path library as a JSON success payload. The records from
     * getDataList are copied into a plain object list because ResponseJson takes List<Object>. An
     * empty result, including one caused by a failed read, still produces status success with an
     * empty message.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getJson(@PathParam("mrclib") String mrclib) {
        String[] values=new String[0];
        // storeParms ignores its arguments and returns a new empty table, so WRKLIB set to the
        // path value is the only entry passed on.
        Hashtable<String,String> parms=storeParms(values, false);
        parms.put("WRKLIB", mrclib);
        
        Hashtable<String,List<Field>> fields=new Hashtable<>();
        ResponseJson resp=null;
        List<Object> data=new ArrayList();
        // getDataList sets up the servlet context and init itself, so no setup is needed here
        // before the call.
        List<Field> records=getDataList(parms, mrclib);
        data.addAll(records);
        resp=new ResponseJson("success","",data);
        return resp;
    }
    
    /**
     * Always returns a fresh, empty table, whatever values and deleteMode hold; callers add their
     * own entries to it.
     */
    private Hashtable<String,String> storeParms(String values[], boolean deleteMode) {
        return new Hashtable<>();
    }
    
    /**
     * Copies a value into the search table only when it is non-null. The check matters because
     * Hashtable.put throws NullPointerException on a null value.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String,String> searches) {
        if (value!=null) {
            searches.put(key, value);
        }
    }
    
    /**
     * Turns the RESTfulResponse from doAction into a ResponseJson. A null response means the
     * maintenance step reported no error, so the reply is success with a message that names the
     * verb. A non-null response carries the error text, and its per-field messages are placed in
     * the data list as the single element.
     */
    private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib) {
        ResponseJson res=null;
        List<Object> data=new ArrayList<>();
        
        // The servlet context is set before init so that anything init derives from it is in
        // place. Both run on every call, before doAction uses any base-class state such as the
        // application configuration or the logger fields.
        this.setServletContext(context);
        this.init();
        RESTfulResponse resp=doAction(this.request,this.response,action,parms,mrclib);
        if (resp==null) {
            // The verb comes from the first letter of the action in upper case. For example,
            // update gives U and therefore Update, and delete gives Delete; add, or any other
            // text, falls back to Add. The message is the verb followed by completed.
            String desc="Add";
            if (action.toUpperCase().startsWith("U")) desc="Update";
            else if (action.toUpperCase().startsWith("D")) desc="Delete";
            
            desc+=" ";
            // data is still empty here, so a success reply carries only the status and the
            // message.
            res=new ResponseJson("success",desc +" completed",data);
        }
        else {
            // The field messages are added as one object, so a client finds the per-field errors
            // in the first data entry and the overall text in the message.
            data.add(resp.getFieldMessages());
            res=new ResponseJson("error",resp.getMessage(),data);
        }
        return res;
    }
    
    /**
     * Runs one add, update or delete against the table. It builds the page attributes and the
     * request-based field list the same way doGet does, but takes the submitted values from parms
     * through getRequestsREST instead of from form parameters. It then converts the action text
     * and lets doMaintainerREST do the work. updateState treats a null return as success and any
     * RESTfulResponse as an error.
     */
    RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String,String> parms, String mrclib) {
    log.info("=====> " + _library +"/"+ _appName +" starts...");
        Page attr = new Page();
        // The file list that setFiles built in the Page constructor is replaced by the result of
        // RestfulUtil.setLibrary, called with the path library. This must happen before the grid
        // is built from attr.
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        // This call must come before attr.fieldsMnt is read below, because appFields, called
        // inside it, is what creates that list.
        List<AppField> appfields = this.applyRequestsToAppfields(request,response,attr);
        String msg = getRequests(request,response,attr);
        // A non-null message from getRequests ends the call at once, with that text as the error
        // and no field messages, before any grid exists.
        if (msg != null) return new RESTfulResponse(msg, null);
        
        // The setup runs in a fixed order: register a blank Field as the template row, run
        // initMnt, attach the maintenance field list, and apply the submitted parms last. This way
        // the REST values land on a grid that is already initialised.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request,attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        getRequestsREST(attrmnt,parms);
        attrmnt.setOne_step(1);
        
        // The action text is matched by substring, case-insensitively, in the order add, update,
        // delete, and the first match wins. For example, Update lowercases to update and becomes
        // URD, while a text containing both add and delete becomes AUR. Text that matches none of
        // the three is passed on unchanged.
        if (action.toLowerCase().contains("add")) action="AUR";
        else if (action.toLowerCase().contains("update")) action="URD";
        else if (action.toLowerCase().contains("delete")) action="DDR";
        
        // The converted code is stored on the grid's user action, which is where doMaintainerREST
        // receives the requested operation.
        attrmnt.getUserAction().setUserAction(action);
        
        Field field = new Field();
        RESTfulResponse resp = null;
        // Checked servlet and I/O exceptions are caught and turned into an error response carrying
        // the exception message. The JSON caller therefore always gets an error reply rather than
        // a failed request, and the stack trace still goes to standard error.
        try { resp =this.doMaintainerREST(request, response, attrmnt, appfields, field); 
        } catch (ServletException ex) {
            ex.printStackTrace();
            resp = new RESTfulResponse(ex.getMessage(), null);
        } catch (IOException ex) {
            ex.printStackTrace();
            resp = new RESTfulResponse(ex.getMessage(), null);
        }
        return resp;
    }
    
    /**
     * Loads the rows shown for one library. It runs checkLogin, builds a Page filtered to WRKLIB
     * equal to the path library, prepares the grid and hands it to getData. Failures in
     * getRequests or getData never reach the caller as errors; each ends with an empty list.
     */
    private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
        List<Field> objects = new ArrayList<>();
        
        this.setServletContext(context);
        // This path calls super.init, whereas updateState calls this.init. In both cases the
        // servlet context is set first.
        super.init();
        
        // A non-null list from checkLogin would be returned as the whole answer in place of data.
        // checkLogin as written returns null, so the query always proceeds.
        List<Field> list = checkLogin(request, response, getVisitor(request));
        if (list!=null) return list;
        
        // This Field becomes the field0 argument of getData. getData passes it on to nothing else
        // and builds its own rows.
        Field field = new Field();
        
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        List<AppField> appfields = this.applyRequestsToAppfields(request,response,attr);
        // The library filter is set after applyRequestsToAppfields has copied the request's
        // rls_WRKLIB and val_WRKLIB, so the path value overrides anything the request sent.
        // setAdvSearchValues runs again because the first call, inside applyRequestsToAppfields,
        // pushed the old WRKLIB pair into the fields.
        attr.setVal_WRKLIB(mrclib);
        attr.setRls_WRKLIB("EQ");
        attr.setAdvSearchValues(appfields);
        String msg = getRequests(request,response,attr);
        // A message from getRequests stops the read with an empty list, and the message itself is
        // dropped.
        if (msg != null) return new ArrayList();
        
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request,attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // Unlike doAction, the read path also registers the full field list as the grid's data
        // fields, which the retrieval steps use.
        attrmnt.setAppfieldsData(appfields);
        getRequestsREST(attrmnt,parms);
        
        // If getData throws, objects keeps the empty list created at the top, so the caller sees
        // no rows rather than an exception.
        try { objects= this.getData(request, response, attrmnt, appfields, field); } 
            catch (ServletException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return objects; 
    }
    
    /**
     * Runs the listing query and returns the rows as Field objects. The statement is built once
     * per session on the first request and reused from the session afterwards; a re-sort rewrites
     * its ORDER BY in place. After the query, rows pass through postQueryProcess, the record-read
     * and calculation hooks and, last, formatResult, so the display strings come from the final
     * raw values.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
        PageAttr attr=attrmnt.getAttr();
        HttpSession session = request.getSession();
        boolean hasError = false;
        SqlStatement sqlstmt=null;
        SqlStatement sqlstmtCopy=null;
        // The builder is chosen from the configured database type, so the URL filter and ORDER BY
        // rewrites follow that dialect.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

       // On a first request the statement comes from getInitSql and is saved in the session under
       // _sessionKeyForStmt. Later requests read that entry back, so they depend on the same
       // session still holding it; otherwise sqlstmt is null when its text is read below.
       if (attr.isFirstTime) {
            sqlstmt=getInitSql(attr);
            // sqlstmtCopy refers to the same statement object as sqlstmt; it is not a copy. The
            // URL changes, ORDER BY rewrites and system values applied through it also change the
            // statement stored in the session.
            sqlstmtCopy=sqlstmt;
            // The URL-driven filter changes are skipped when requestType is 1, the same value that
            // skips the query below.
            if (attr.requestType!=1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, this._appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(this._sessionKeyForStmt, sqlstmt);
                //default sort order
            AppField firstKey = AppField.firstKey(appfields);
            // The default sort column and direction come from AppField.firstKey over this
            // request's field list. appFields calls setKey on WRKLIB, DISTID and SEQNO, all
            // ascending.
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // The cast assumes the session entry was stored by the first-time branch above as a
            // SqlStatement.
            sqlstmt=(SqlStatement) session.getAttribute(this._sessionKeyForStmt);
            sqlstmtCopy=sqlstmt;
        }
        
        // A re-sort happens only when reorder is exactly Y. The requested direction comes from the
        // sort_typ parameter, or empty text if it is absent. changeOrderby receives the current
        // sort column, the previous column and that direction. The current column then becomes the
        // sort column, and the direction returned replaces the requested one. The rewritten
        // statement is saved to the session again.
        if (attr.reorder!=null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request,"sort_typ",""));
            String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy,attr.getCur_sort_col(), attr.getSort_column(),attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
        }

        // System values are written into the statement before CheckSecureBy and runQuery, so the
        // executed SQL includes them. The advanced-search selections and grey names are then set
        // on the fields for the page.
        setSystemValues(request, appfields,sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        // An empty list is attached to the grid first. When the query is skipped because
        // requestType is 1, the later steps and the caller see zero rows instead of a stale list.
        List records = new ArrayList();
        attrmnt.setRecords(records);
        // dspsql starts as the stored statement's text and is replaced by the text of the SQL
        // actually run when the query executes.
        String dspsql = sqlstmt.sqlstmt;
        
        if (!hasError && attr.requestType != 1) {
            // CheckSecureBy works on the statement before runQuery, so whatever it adds is part of
            // the executed query.
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            // runQuery fills queryobj. The rows, the SQL it ran and any error text are all read
            // from queryobj afterwards rather than returned directly.
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            attrmnt.setRecords(records); 
            dspsql = queryobj.getSql().sqlstmt;
            
            // A non-blank query error becomes the page message. Otherwise an empty result sets the
            // record-does-not-exist message. In both cases the method carries on and returns the
            // rows it has, possibly none.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) 
                attr.setMessage(msgContent(queryobj.getError(), null));
            else if (records.size()==0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
        }
        // These five steps run in this order on every path, including when the query was skipped
        // and the list is empty.
        postQueryProcess(records,appfields);
        doREADRECRD(request,attrmnt,appfields);
        doCalculation(request, records,appfields);
        doCALCOBJ(request,attrmnt,appfields);
        formatResult(records,appfields);
        // The rows are cast one by one into a typed list. The Mapper builds Field objects, and any
        // other row type would fail the cast here.
        List<Field> recordf=new ArrayList();
        for (Object obj : records) {
                Field row = (Field) obj;
                recordf.add(row);
        };
        return recordf;
    }

    
    /**
     * Returns the list to send in place of data when rows must not be shown, or null to let
     * getDataList continue. The body creates a LoginRESTful and returns null in every case.
     */
    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
        LoginRESTful logins=new LoginRESTful();
        return null;
    }
    /**
     * Log4j logger for this class. As an instance field it is initialised when the object is
     * created, before doAction or doGet can use it, even though it is declared after those
     * methods.
     */
    private Logger log=LogManager.getLogger(MessagingTaskList.class);
    /**
     * Servlet-style entry point that renders the maintenance and list pages through the base class
     * instead of returning JSON. A refresh request replays the saved list. Otherwise it builds the
     * page and grid from form parameters and chooses, from work_with and action_mode, whether to
     * run the maintainer, the retrieval or both.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
        log.info("=====> " + _library +"/"+ _appName +" starts...");
        Field field=new Field();
        
        // When refresh is 1 and checkRefreshList returns a saved grid, that list is redrawn and
        // the method returns at once, skipping cleanup and the end log line. Without a saved grid,
        // the request falls through to normal handling.
        int refresh = MUtil.getRequestParam(request,"refresh",0);
        if (refresh==1) {
            PageAttrGrid attrmnt0=checkRefreshList(request,response);
            if (attrmnt0!=null) {
                // The saved grid's own data field list is used, so the redraw matches the fields
                // it was built with.
                this.doRetrieval(request, response, attrmnt0, attrmnt0.getAppfieldsData(), field);
                return;
            }
        }
                
        // Unlike the REST paths, this Page keeps the file list from setFiles as it is, without a
        // path library.
        Page attr=new Page();
        List<AppField> appfields=this.applyRequestsToAppfields(request,response,attr);
        String msg= getRequests(request,response,attr);
        // A non-null message from getRequests ends the request here without writing anything and
        // without running cleanup.
        if (msg!=null) {
            return;
        }
        
        PageAttrGrid attrmnt=new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        this.initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        // MUtil.getRequests fills the grid from form parameters; it plays the role that
        // getRequestsREST plays in doAction.
        MUtil.getRequests(request,attrmnt);
        
        String action = MUtil.getRequestParam(request, "action_mode", null);
        // work_with 0 runs the maintainer only. No action_mode with work_with other than 1 runs
        // the list only. No action with work_with 1 runs the maintainer, then the list. An action
        // with work_with 1 reapplies the request to the saved grid and runs both, or nothing if
        // none is saved. Any other case, such as action add with work_with 2, runs the maintainer.
        int workWith=attrmnt.getWork_with();
        if (workWith==0) {
            this.doMaintainer(request, response, attrmnt, appfields, field);
        } else if (action==null && workWith!=1) {
            this.doRetrieval(request, response, attrmnt, appfields, field);
        } else if (action==null && workWith==1) {
            this.doMaintainer(request, response, attrmnt, appfields, field);
            this.doRetrieval(request, response, attrmnt, appfields, field);
        } else if (action!=null && workWith==1) {
            PageAttrGrid attrmnt1=checkRefreshList(request,response);
            if (attrmnt1!=null) {
                // The saved grid is re-initialised and refreshed from the form before use. The
                // maintainer gets this request's field list, while the retrieval uses the saved
                // grid's data fields.
                this.initMnt(request, attrmnt1);
                MUtil.getRequests(request,attrmnt1);
                this.doMaintainer(request, response, attrmnt1, appfields, field);
                this.doRetrieval(request, response, attrmnt1, attrmnt1.getAppfieldsData(), field);
            }            
        } else {
            this.doMaintainer(request, response, attrmnt, appfields, field);
        }
        // cleanup runs after every branch that reaches this point, including the one where no
        // saved grid was found.
        cleanup(request,response);
        
        log.info("  -----> " + _library +"/"+ _appName +" ends.");            
    }
    
    /**
     * Calls the MaintainerRESTful version with the same arguments, so retrieval behaves exactly as
     * the shared flow defines it.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException{
        super.doRetrieval(request,response,attrmnt,appfields,field0);
    }
    
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException{
         super.doMaintainer(request,response,attrmnt,appfields,field0);
    }

    /**
     * Returns the maintenance template name as the application name followed by m.html. With
     * _appName set to M00002 by initApplicationAttributes, the result is M00002m.html.
     */
    protected String skeletonMnt(PageAttrGrid attr){
        String userSkeleton=_appName+"m.html";
        
        return userSkeleton;
    };
    
    /**
     * Hook with an empty body; the row, grid and inputs it receives are left unchanged.
     */
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    }
    
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
        
    }
    /**
     * Always returns true, so any step that consults this hook before acting lets the action
     * proceed.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
        return true;
    }
    
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
        // checkFormRedirect is called for its effect on the response. Whether or not it returns a
        // URL, nothing else happens after it.
        String url=MUtil.checkFormRedirect(response, attrmnt);
        if (url!=null) {
            return;
        }
    }
    
   /**
    * getData calls this after doCalculation and before formatResult. Its body is empty, so rows
    * are unchanged at this step.
    */
   protected void doCALCOBJ(HttpServletRequest request,PageAttrGrid attrmnt, List<AppField> appfields){
    };
    
    /**
     * getData calls this right after postQueryProcess. Its body is empty, so the grid and fields
     * pass through untouched.
     */
    protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields){
        
    };

     /**
      * Empty body; the statement, grid and request are left as they are.
      */
     protected void doADVRECSEC(HttpServletRequest request,HttpServletResponse response,SqlStatement sqlstmt,PageAttrGrid attrmnt){
        
    }
    
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields){
        
    }
    
    /**
     * Sets the identity used in the log lines and the template name, and installs a DbQuery built
     * on Mapper so that query results come back as Field rows. _objectLocations starts as an empty
     * list.
     */
    public void initApplicationAttributes() {
        _appName = "M00002";
        _appNumber = 2;
        _library = "JallaTix";
        // The Mapper passed here is what makes the cast to Field in getData and formatResult hold
        // for every row.
        this._query =new DbQuery(new Mapper());
        this._objectLocations=new ArrayList();
    }
     
    /**
     * Builds this request's field list and search filters. attr.appFields creates the AppField
     * list and, as a side effect, attr.fieldsMnt. The rls_ and val_ request parameters for each
     * column go into the Page, setAdvSearchValues pushes them into the fields, and each field's
     * value is then taken from the request parameter of the same name.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req,attr,appfields);
        	
        // Each column has a pair of parameters named rls_ and val_ followed by the column name,
        // and the empty default keeps both non-null. For example, a request with rls_SEQNO=EQ and
        // val_SEQNO=5 stores EQ and 5 for SEQNO.
        attr.setRls_DISTID(getRequestParam(req,"rls_DISTID",""));
        attr.setVal_DISTID(getRequestParam(req,"val_DISTID",""));
        attr.setRls_DISTNAME(getRequestParam(req,"rls_DISTNAME",""));
        attr.setVal_DISTNAME(getRequestParam(req,"val_DISTNAME",""));
        attr.setRls_DISTDESC(getRequestParam(req,"rls_DISTDESC",""));
        attr.setVal_DISTDESC(getRequestParam(req,"val_DISTDESC",""));
        attr.setRls_APPID(getRequestParam(req,"rls_APPID",""));
        attr.setVal_APPID(getRequestParam(req,"val_APPID",""));
        attr.setRls_DICTIONARY(getRequestParam(req,"rls_DICTIONARY",""));
        attr.setVal_DICTIONARY(getRequestParam(req,"val_DICTIONARY",""));
        attr.setRls_APPTYPE(getRequestParam(req,"rls_APPTYPE",""));
        attr.setVal_APPTYPE(getRequestParam(req,"val_APPTYPE",""));
        attr.setRls_APP(getRequestParam(req,"rls_APP",""));
        attr.setVal_APP(getRequestParam(req,"val_APP",""));
        attr.setRls_EXTRAPARMS(getRequestParam(req,"rls_EXTRAPARMS",""));
        attr.setVal_EXTRAPARMS(getRequestParam(req,"val_EXTRAPARMS",""));
        attr.setRls_DISTAPP(getRequestParam(req,"rls_DISTAPP",""));
        attr.setVal_DISTAPP(getRequestParam(req,"val_DISTAPP",""));
        attr.setRls_ADDLEMAIL(getRequestParam(req,"rls_ADDLEMAIL",""));
        attr.setVal_ADDLEMAIL(getRequestParam(req,"val_ADDLEMAIL",""));
        attr.setRls_MSGTYPE(getRequestParam(req,"rls_MSGTYPE",""));
        attr.setVal_MSGTYPE(getRequestParam(req,"val_MSGTYPE",""));
        attr.setRls_ISATTACHMENT(getRequestParam(req,"rls_ISATTACHMENT",""));
        attr.setVal_ISATTACHMENT(getRequestParam(req,"val_ISATTACHMENT",""));
        attr.setRls_SEQNO(getRequestParam(req,"rls_SEQNO",""));
        attr.setVal_SEQNO(getRequestParam(req,"val_SEQNO",""));
        attr.setRls_EVENTID(getRequestParam(req,"rls_EVENTID",""));
        attr.setVal_EVENTID(getRequestParam(req,"val_EVENTID",""));
        attr.setRls_PEREMAIL(getRequestParam(req,"rls_PEREMAIL",""));
        attr.setVal_PEREMAIL(getRequestParam(req,"val_PEREMAIL",""));
        attr.setRls_FILENAME(getRequestParam(req,"rls_FILENAME",""));
        attr.setVal_FILENAME(getRequestParam(req,"val_FILENAME",""));
        attr.setRls_SENDER(getRequestParam(req,"rls_SENDER",""));
        attr.setVal_SENDER(getRequestParam(req,"val_SENDER",""));
        attr.setRls_DISTGROUP(getRequestParam(req,"rls_DISTGROUP",""));
        attr.setVal_DISTGROUP(getRequestParam(req,"val_DISTGROUP",""));
        attr.setRls_SUBJECT(getRequestParam(req,"rls_SUBJECT",""));
        attr.setVal_SUBJECT(getRequestParam(req,"val_SUBJECT",""));
        attr.setRls_DISTAPPPARM(getRequestParam(req,"rls_DISTAPPPARM",""));
        attr.setVal_DISTAPPPARM(getRequestParam(req,"val_DISTAPPPARM",""));
        attr.setRls_OUTFMT(getRequestParam(req,"rls_OUTFMT",""));
        attr.setVal_OUTFMT(getRequestParam(req,"val_OUTFMT",""));
        attr.setRls_MESSAGE(getRequestParam(req,"rls_MESSAGE",""));
        attr.setVal_MESSAGE(getRequestParam(req,"val_MESSAGE",""));
        attr.setRls_MAPEVTKEYS(getRequestParam(req,"rls_MAPEVTKEYS",""));
        attr.setVal_MAPEVTKEYS(getRequestParam(req,"val_MAPEVTKEYS",""));
        attr.setRls_MSGSRC(getRequestParam(req,"rls_MSGSRC",""));
        attr.setVal_MSGSRC(getRequestParam(req,"val_MSGSRC",""));
        attr.setRls_QUEUE(getRequestParam(req,"rls_QUEUE",""));
        attr.setVal_QUEUE(getRequestParam(req,"val_QUEUE",""));
        attr.setRls_MSGDESC(getRequestParam(req,"rls_MSGDESC",""));
        attr.setVal_MSGDESC(getRequestParam(req,"val_MSGDESC",""));
        attr.setRls_WRKLIB(getRequestParam(req,"rls_WRKLIB",""));
        attr.setVal_WRKLIB(getRequestParam(req,"val_WRKLIB",""));

        // The pairs are read at this moment, so a pair changed later reaches the fields only if
        // this runs again, as getDataList does after setting WRKLIB.
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // A field's value is the request parameter named exactly like the column, such as
            // DISTID, or null when that parameter is absent.
            fld.value = this.getRequestParam(req, fld.name, null);
        }
        return appfields;
    }
    
    /**
     * Walks the rows and casts each one to Field, so every row in the list must be a Field. The
     * loop body assigns nothing, and the rows leave unchanged.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calc=new CalcUtil();
        String workFld ="";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }
    
    //set system values in Where clause portion
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields,SqlStatement sqlstmt ) {
        CalcUtil calc=new CalcUtil();
        String val="";
        // setCalcInSqlObj receives the field list and the statement. Because getData passes the
        // statement object held in the session, whatever it changes stays in place for later
        // requests that reuse it.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    /**
     * Fills each row's display strings from its raw _o values, one column at a time. Each call
     * passes the formatter the value, the column name and the field list. Numeric columns hand
     * over a BigDecimal and text columns a String. Each row is cast to Field, so only Mapper-built
     * rows may be in the list.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt= new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
                
            // A NULL DISTID was turned into 0 by checkNull, so its display value is the
            // formatter's output for 0 rather than empty text.
            row.setDISTID(fmt.format(row.getDISTID_o(),"DISTID",appfields));
            
            row.setDISTNAME(fmt.format(row.getDISTNAME_o(),"DISTNAME",appfields));
            
            row.setDISTDESC(fmt.format(row.getDISTDESC_o(),"DISTDESC",appfields));
            
            row.setAPPID(fmt.format(row.getAPPID_o(),"APPID",appfields));
            
            row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(),"DICTIONARY",appfields));
            
            row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(),"APPTYPE",appfields));
            
            row.setAPP(fmt.format(row.getAPP_o(),"APP",appfields));
            
            row.setEXTRAPARMS(fmt.format(row.getEXTRAPARMS_o(),"EXTRAPARMS",appfields));
            
            row.setDISTAPP(fmt.format(row.getDISTAPP_o(),"DISTAPP",appfields));
            
            row.setADDLEMAIL(fmt.format(row.getADDLEMAIL_o(),"ADDLEMAIL",appfields));
            
            row.setMSGTYPE(fmt.format(row.getMSGTYPE_o(),"MSGTYPE",appfields));
            
            row.setISATTACHMENT(fmt.format(row.getISATTACHMENT_o(),"ISATTACHMENT",appfields));
            
            row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));
            
            row.setEVENTID(fmt.format(row.getEVENTID_o(),"EVENTID",appfields));
            
            row.setPEREMAIL(fmt.format(row.getPEREMAIL_o(),"PEREMAIL",appfields));
            
            row.setFILENAME(fmt.format(row.getFILENAME_o(),"FILENAME",appfields));
            
            row.setSENDER(fmt.format(row.getSENDER_o(),"SENDER",appfields));
            
            row.setDISTGROUP(fmt.format(row.getDISTGROUP_o(),"DISTGROUP",appfields));
            
            row.setSUBJECT(fmt.format(row.getSUBJECT_o(),"SUBJECT",appfields));
            
            row.setDISTAPPPARM(fmt.format(row.getDISTAPPPARM_o(),"DISTAPPPARM",appfields));
            
            row.setOUTFMT(fmt.format(row.getOUTFMT_o(),"OUTFMT",appfields));
            
            row.setMESSAGE(fmt.format(row.getMESSAGE_o(),"MESSAGE",appfields));
            
            row.setMAPEVTKEYS(fmt.format(row.getMAPEVTKEYS_o(),"MAPEVTKEYS",appfields));
            
            row.setMSGSRC(fmt.format(row.getMSGSRC_o(),"MSGSRC",appfields));
            
            row.setQUEUE(fmt.format(row.getQUEUE_o(),"QUEUE",appfields));
            
            row.setMSGDESC(fmt.format(row.getMSGDESC_o(),"MSGDESC",appfields));
            
            row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields));
            
            // TESTMODE is formatted like the other columns even though it has no rls_ and val_
            // pair in Page.
            row.setTESTMODE(fmt.format(row.getTESTMODE_o(),"TESTMODE",appfields));
            
        }
    }
    
    /**
     * Looks up a row's display value by exact, case-sensitive column name. An unknown name is
     * logged and yields empty text. It reads the formatted strings, not the raw _o values, so the
     * text is meaningful only after formatResult has run.
     */
    String fieldValue(String name,Field row){
            if (name.equals("DISTID")) {
                return row.getDISTID();
            } 
            if (name.equals("DISTNAME")) {
                return row.getDISTNAME();
            } 
            if (name.equals("DISTDESC")) {
                return row.getDISTDESC();
            } 
            if (name.equals("APPID")) {
                return row.getAPPID();
            } 
            if (name.equals("DICTIONARY")) {
                return row.getDICTIONARY();
            } 
            if (name.equals("APPTYPE")) {
                return row.getAPPTYPE();
            } 
            if (name.equals("APP")) {
                return row.getAPP();
            } 
            if (name.equals("EXTRAPARMS")) {
                return row.getEXTRAPARMS();
            } 
            if (name.equals("DISTAPP")) {
                return row.getDISTAPP();
            } 
            if (name.equals("ADDLEMAIL")) {
                return row.getADDLEMAIL();
            } 
            if (name.equals("MSGTYPE")) {
                return row.getMSGTYPE();
            } 
            if (name.equals("ISATTACHMENT")) {
                return row.getISATTACHMENT();
            } 
            if (name.equals("SEQNO")) {
                return row.getSEQNO();
            } 
            if (name.equals("EVENTID")) {
                return row.getEVENTID();
            } 
            if (name.equals("PEREMAIL")) {
                return row.getPEREMAIL();
            } 
            if (name.equals("FILENAME")) {
                return row.getFILENAME();
            } 
            if (name.equals("SENDER")) {
                return row.getSENDER();
            } 
            if (name.equals("DISTGROUP")) {
                return row.getDISTGROUP();
            } 
            if (name.equals("SUBJECT")) {
                return row.getSUBJECT();
            } 
            if (name.equals("DISTAPPPARM")) {
                return row.getDISTAPPPARM();
            } 
            if (name.equals("OUTFMT")) {
                return row.getOUTFMT();
            } 
            if (name.equals("MESSAGE")) {
                return row.getMESSAGE();
            } 
            if (name.equals("MAPEVTKEYS")) {
                return row.getMAPEVTKEYS();
            } 
            if (name.equals("MSGSRC")) {
                return row.getMSGSRC();
            } 
            if (name.equals("QUEUE")) {
                return row.getQUEUE();
            } 
            if (name.equals("MSGDESC")) {
                return row.getMSGDESC();
            } 
            if (name.equals("WRKLIB")) {
                return row.getWRKLIB();
            } 
            if (name.equals("TESTMODE")) {
                return row.getTESTMODE();
            } 
        // Reached only when no name matched. The empty return lets callers carry on without a null
        // check.
        log.info("no such fld: "+name +" in retrieval. return blank.");
        return "";
    }
    
    /**
     * Converts one result row into a Field by column position, 1 to 28, in the same order as the
     * columns declared in appFields, from DISTID to TESTMODE. Numeric columns are read as
     * BigDecimal and pass through checkNull, so a SQL NULL becomes 0. Text columns keep whatever
     * getString returns, including null. Adding or moving a column means changing appFields, this
     * mapper and the Field accessors together.
     */
    static class Mapper extends ResultMapper{
        public Object mapRow(ResultSet rs, int index)throws SQLException{
            Field row = new Field();
            // For example, a NULL in column 1 stores BigDecimal 0 as DISTID_o, so formatResult
            // later formats 0 instead of receiving null.
            row.setDISTID_o(checkNull(rs.getBigDecimal(1)));
            row.setDISTNAME_o(rs.getString(2));
            row.setDISTDESC_o(rs.getString(3));
            row.setAPPID_o(checkNull(rs.getBigDecimal(4)));
            row.setDICTIONARY_o(rs.getString(5));
            row.setAPPTYPE_o(rs.getString(6));
            row.setAPP_o(rs.getString(7));
            row.setEXTRAPARMS_o(rs.getString(8));
            row.setDISTAPP_o(rs.getString(9));
            row.setADDLEMAIL_o(rs.getString(10));
            row.setMSGTYPE_o(checkNull(rs.getBigDecimal(11)));
            row.setISATTACHMENT_o(checkNull(rs.getBigDecimal(12)));
            row.setSEQNO_o(checkNull(rs.getBigDecimal(13)));
            row.setEVENTID_o(checkNull(rs.getBigDecimal(14)));
            row.setPEREMAIL_o(checkNull(rs.getBigDecimal(15)));
            row.setFILENAME_o(rs.getString(16));
            row.setSENDER_o(rs.getString(17));
            row.setDISTGROUP_o(rs.getString(18));
            row.setSUBJECT_o(rs.getString(19));
            row.setDISTAPPPARM_o(rs.getString(20));
            row.setOUTFMT_o(checkNull(rs.getBigDecimal(21)));
            row.setMESSAGE_o(rs.getString(22));
            row.setMAPEVTKEYS_o(checkNull(rs.getBigDecimal(23)));
            row.setMSGSRC_o(checkNull(rs.getBigDecimal(24)));
            row.setQUEUE_o(rs.getString(25));
            row.setMSGDESC_o(rs.getString(26));
            row.setWRKLIB_o(rs.getString(27));
            // Column 28 is the last one read. Any columns beyond it in the result are ignored.
            row.setTESTMODE_o(rs.getString(28));
            
            return row;
        };
        
        /**
         * Replaces null with new BigDecimal(0), which has scale 0; a non-null value is returned as
         * is. A stored zero therefore cannot be told apart from a NULL column.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd==null?new BigDecimal(0):bd;
        }
    }
    
    /**
     * One table row with three slots per column. The display string is filled by formatResult and
     * read by clients, the msg string holds a per-field message, and the raw _o value is what the
     * Mapper loaded, as BigDecimal for numeric columns and String otherwise. Every slot starts
     * non-null, as empty text or zero, so a new Field used as a blank template has nothing null
     * until a setter or the Mapper stores one.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private String DISTID = "";
        private String msgDISTID = "";
        /**
         * Raw DISTID, zero until set. The ten numeric columns use this BigDecimal form for _o,
         * while the rest use String.
         */
        private BigDecimal DISTID_o = new BigDecimal(0);
        private String DISTNAME = "";
        private String msgDISTNAME = "";
        private String DISTNAME_o = "";
        private String DISTDESC = "";
        private String msgDISTDESC = "";
        private String DISTDESC_o = "";
        private String APPID = "";
        private String msgAPPID = "";
        private BigDecimal APPID_o = new BigDecimal(0);
        private String DICTIONARY = "";
        private String msgDICTIONARY = "";
        private String DICTIONARY_o = "";
        private String APPTYPE = "";
        private String msgAPPTYPE = "";
        private String APPTYPE_o = "";
        private String APP = "";
        private String msgAPP = "";
        private String APP_o = "";
        private String EXTRAPARMS = "";
        private String msgEXTRAPARMS = "";
        private String EXTRAPARMS_o = "";
        private String DISTAPP = "";
        private String msgDISTAPP = "";
        private String DISTAPP_o = "";
        private String ADDLEMAIL = "";
        private String msgADDLEMAIL = "";
        private String ADDLEMAIL_o = "";
        private String MSGTYPE = "";
        private String msgMSGTYPE = "";
        private BigDecimal MSGTYPE_o = new BigDecimal(0);
        private String ISATTACHMENT = "";
        private String msgISATTACHMENT = "";
        private BigDecimal ISATTACHMENT_o = new BigDecimal(0);
        private String SEQNO = "";
        private String msgSEQNO = "";
        private BigDecimal SEQNO_o = new BigDecimal(0);
        private String EVENTID = "";
        private String msgEVENTID = "";
        private BigDecimal EVENTID_o = new BigDecimal(0);
        private String PEREMAIL = "";
        private String msgPEREMAIL = "";
        private BigDecimal PEREMAIL_o = new BigDecimal(0);
        private String FILENAME = "";
        private String msgFILENAME = "";
        private String FILENAME_o = "";
        private String SENDER = "";
        private String msgSENDER = "";
        private String SENDER_o = "";
        private String DISTGROUP = "";
        private String msgDISTGROUP = "";
        private String DISTGROUP_o = "";
        private String SUBJECT = "";
        private String msgSUBJECT = "";
        private String SUBJECT_o = "";
        private String DISTAPPPARM = "";
        private String msgDISTAPPPARM = "";
        private String DISTAPPPARM_o = "";
        private String OUTFMT = "";
        private String msgOUTFMT = "";
        private BigDecimal OUTFMT_o = new BigDecimal(0);
        private String MESSAGE = "";
        private String msgMESSAGE = "";
        private String MESSAGE_o = "";
        private String MAPEVTKEYS = "";
        private String msgMAPEVTKEYS = "";
        private BigDecimal MAPEVTKEYS_o = new BigDecimal(0);
        private String MSGSRC = "";
        private String msgMSGSRC = "";
        private BigDecimal MSGSRC_o = new BigDecimal(0);
        private String QUEUE = "";
        private String msgQUEUE = "";
        private String QUEUE_o = "";
        private String MSGDESC = "";
        private String msgMSGDESC = "";
        private String MSGDESC_o = "";
        private String WRKLIB = "";
        private String msgWRKLIB = "";
        private String WRKLIB_o = "";
        private String TESTMODE = "";
        private String msgTESTMODE = "";
        private String TESTMODE_o = "";
        /**
         * Accessors for DISTID's display, message and raw slots. Every other column repeats this
         * pattern, with BigDecimal _o accessors for DISTID, APPID, MSGTYPE, ISATTACHMENT, SEQNO,
         * EVENTID, PEREMAIL, OUTFMT, MAPEVTKEYS and MSGSRC.
         */
        public String getDISTID() {
            return DISTID; 
        }
        public void setDISTID(String DISTID) {
            this.DISTID = DISTID;
        }

        public String getMsgDISTID() {
            return this.msgDISTID;
        }

        public void setMsgDISTID(String msgDISTID) {
            this.msgDISTID = msgDISTID;
        }

        public BigDecimal getDISTID_o() {
            return DISTID_o; 
        }
        public void setDISTID_o(BigDecimal DISTID) {
            this.DISTID_o = DISTID;
        }
        
        public String getDISTNAME() {
            return DISTNAME; 
        }
        public void setDISTNAME(String DISTNAME) {
            this.DISTNAME = DISTNAME;
        }

        public String getMsgDISTNAME() {
            return this.msgDISTNAME;
        }

        public void setMsgDISTNAME(String msgDISTNAME) {
            this.msgDISTNAME = msgDISTNAME;
        }

        public String getDISTNAME_o() {
            return DISTNAME_o; 
        }
        public void setDISTNAME_o(String DISTNAME) {
            this.DISTNAME_o = DISTNAME;
        }
        
        public String getDISTDESC() {
            return DISTDESC; 
        }
        public void setDISTDESC(String DISTDESC) {
            this.DISTDESC = DISTDESC;
        }

        public String getMsgDISTDESC() {
            return this.msgDISTDESC;
        }

        public void setMsgDISTDESC(String msgDISTDESC) {
            this.msgDISTDESC = msgDISTDESC;
        }

        public String getDISTDESC_o() {
            return DISTDESC_o; 
        }
        public void setDISTDESC_o(String DISTDESC) {
            this.DISTDESC_o = DISTDESC;
        }
        
        public String getAPPID() {
            return APPID; 
        }
        public void setAPPID(String APPID) {
            this.APPID = APPID;
        }

        public String getMsgAPPID() {
            return this.msgAPPID;
        }

        public void setMsgAPPID(String msgAPPID) {
            this.msgAPPID = msgAPPID;
        }

        public BigDecimal getAPPID_o() {
            return APPID_o; 
        }
        public void setAPPID_o(BigDecimal APPID) {
            this.APPID_o = APPID;
        }
        
        public String getDICTIONARY() {
            return DICTIONARY; 
        }
        public void setDICTIONARY(String DICTIONARY) {
            this.DICTIONARY = DICTIONARY;
        }

        public String getMsgDICTIONARY() {
            return this.msgDICTIONARY;
        }

        public void setMsgDICTIONARY(String msgDICTIONARY) {
            this.msgDICTIONARY = msgDICTIONARY;
        }

        public String getDICTIONARY_o() {
            return DICTIONARY_o; 
        }
        public void setDICTIONARY_o(String DICTIONARY) {
            this.DICTIONARY_o = DICTIONARY;
        }
        
        public String getAPPTYPE() {
            return APPTYPE; 
        }
        public void setAPPTYPE(String APPTYPE) {
            this.APPTYPE = APPTYPE;
        }

        public String getMsgAPPTYPE() {
            return this.msgAPPTYPE;
        }

        public void setMsgAPPTYPE(String msgAPPTYPE) {
            this.msgAPPTYPE = msgAPPTYPE;
        }

        public String getAPPTYPE_o() {
            return APPTYPE_o; 
        }
        public void setAPPTYPE_o(String APPTYPE) {
            this.APPTYPE_o = APPTYPE;
        }
        
        public String getAPP() {
            return APP; 
        }
        public void setAPP(String APP) {
            this.APP = APP;
        }

        public String getMsgAPP() {
            return this.msgAPP;
        }

        public void setMsgAPP(String msgAPP) {
            this.msgAPP = msgAPP;
        }

        public String getAPP_o() {
            return APP_o; 
        }
        public void setAPP_o(String APP) {
            this.APP_o = APP;
        }
        
        public String getEXTRAPARMS() {
            return EXTRAPARMS; 
        }
        public void setEXTRAPARMS(String EXTRAPARMS) {
            this.EXTRAPARMS = EXTRAPARMS;
        }

        public String getMsgEXTRAPARMS() {
            return this.msgEXTRAPARMS;
        }

        public void setMsgEXTRAPARMS(String msgEXTRAPARMS) {
            this.msgEXTRAPARMS = msgEXTRAPARMS;
        }

        public String getEXTRAPARMS_o() {
            return EXTRAPARMS_o; 
        }
        public void setEXTRAPARMS_o(String EXTRAPARMS) {
            this.EXTRAPARMS_o = EXTRAPARMS;
        }
        
        public String getDISTAPP() {
            return DISTAPP; 
        }
        public void setDISTAPP(String DISTAPP) {
            this.DISTAPP = DISTAPP;
        }

        public String getMsgDISTAPP() {
            return this.msgDISTAPP;
        }

        public void setMsgDISTAPP(String msgDISTAPP) {
            this.msgDISTAPP = msgDISTAPP;
        }

        public String getDISTAPP_o() {
            return DISTAPP_o; 
        }
        public void setDISTAPP_o(String DISTAPP) {
            this.DISTAPP_o = DISTAPP;
        }
        
        public String getADDLEMAIL() {
            return ADDLEMAIL; 
        }
        public void setADDLEMAIL(String ADDLEMAIL) {
            this.ADDLEMAIL = ADDLEMAIL;
        }

        public String getMsgADDLEMAIL() {
            return this.msgADDLEMAIL;
        }

        public void setMsgADDLEMAIL(String msgADDLEMAIL) {
            this.msgADDLEMAIL = msgADDLEMAIL;
        }

        public String getADDLEMAIL_o() {
            return ADDLEMAIL_o; 
        }
        public void setADDLEMAIL_o(String ADDLEMAIL) {
            this.ADDLEMAIL_o = ADDLEMAIL;
        }
        
        public String getMSGTYPE() {
            return MSGTYPE; 
        }
        public void setMSGTYPE(String MSGTYPE) {
            this.MSGTYPE = MSGTYPE;
        }

        public String getMsgMSGTYPE() {
            return this.msgMSGTYPE;
        }

        public void setMsgMSGTYPE(String msgMSGTYPE) {
            this.msgMSGTYPE = msgMSGTYPE;
        }

        public BigDecimal getMSGTYPE_o() {
            return MSGTYPE_o; 
        }
        public void setMSGTYPE_o(BigDecimal MSGTYPE) {
            this.MSGTYPE_o = MSGTYPE;
        }
        
        public String getISATTACHMENT() {
            return ISATTACHMENT; 
        }
        public void setISATTACHMENT(String ISATTACHMENT) {
            this.ISATTACHMENT = ISATTACHMENT;
        }

        public String getMsgISATTACHMENT() {
            return this.msgISATTACHMENT;
        }

        public void setMsgISATTACHMENT(String msgISATTACHMENT) {
            this.msgISATTACHMENT = msgISATTACHMENT;
        }

        public BigDecimal getISATTACHMENT_o() {
            return ISATTACHMENT_o; 
        }
        public void setISATTACHMENT_o(BigDecimal ISATTACHMENT) {
            this.ISATTACHMENT_o = ISATTACHMENT;
        }
        
        public String getSEQNO() {
            return SEQNO; 
        }
        public void setSEQNO(String SEQNO) {
            this.SEQNO = SEQNO;
        }

        public String getMsgSEQNO() {
            return this.msgSEQNO;
        }

        public void setMsgSEQNO(String msgSEQNO) {
            this.msgSEQNO = msgSEQNO;
        }

        /**
         * SEQNO_o is filled from column 13 by the Mapper, or from text by setValue_o, which parses
         * it with MUtil.stringToNumber.
         */
        public BigDecimal getSEQNO_o() {
            return SEQNO_o; 
        }
        public void setSEQNO_o(BigDecimal SEQNO) {
            this.SEQNO_o = SEQNO;
        }
        
        public String getEVENTID() {
            return EVENTID; 
        }
        public void setEVENTID(String EVENTID) {
            this.EVENTID = EVENTID;
        }

        public String getMsgEVENTID() {
            return this.msgEVENTID;
        }

        public void setMsgEVENTID(String msgEVENTID) {
            this.msgEVENTID = msgEVENTID;
        }

        public BigDecimal getEVENTID_o() {
            return EVENTID_o; 
        }
        public void setEVENTID_o(BigDecimal EVENTID) {
            this.EVENTID_o = EVENTID;
        }
        
        public String getPEREMAIL() {
            return PEREMAIL; 
        }
        public void setPEREMAIL(String PEREMAIL) {
            this.PEREMAIL = PEREMAIL;
        }

        public String getMsgPEREMAIL() {
            return this.msgPEREMAIL;
        }

        public void setMsgPEREMAIL(String msgPEREMAIL) {
            this.msgPEREMAIL = msgPEREMAIL;
        }

        public BigDecimal getPEREMAIL_o() {
            return PEREMAIL_o; 
        }
        public void setPEREMAIL_o(BigDecimal PEREMAIL) {
            this.PEREMAIL_o = PEREMAIL;
        }
        
        public String getFILENAME() {
            return FILENAME; 
        }
        public void setFILENAME(String FILENAME) {
            this.FILENAME = FILENAME;
        }

        public String getMsgFILENAME() {
            return this.msgFILENAME;
        }

        public void setMsgFILENAME(String msgFILENAME) {
            this.msgFILENAME = msgFILENAME;
        }

        public String getFILENAME_o() {
            return FILENAME_o; 
        }
        public void setFILENAME_o(String FILENAME) {
            this.FILENAME_o = FILENAME;
        }
        
        public String getSENDER() {
            return SENDER; 
        }
        public void setSENDER(String SENDER) {
            this.SENDER = SENDER;
        }

        public String getMsgSENDER() {
            return this.msgSENDER;
        }

        public void setMsgSENDER(String msgSENDER) {
            this.msgSENDER = msgSENDER;
        }

        public String getSENDER_o() {
            return SENDER_o; 
        }
        public void setSENDER_o(String SENDER) {
            this.SENDER_o = SENDER;
        }
        
        public String getDISTGROUP() {
            return DISTGROUP; 
        }
        public void setDISTGROUP(String DISTGROUP) {
            this.DISTGROUP = DISTGROUP;
        }

        public String getMsgDISTGROUP() {
            return this.msgDISTGROUP;
        }

        public void setMsgDISTGROUP(String msgDISTGROUP) {
            this.msgDISTGROUP = msgDISTGROUP;
        }

        public String getDISTGROUP_o() {
            return DISTGROUP_o; 
        }
        public void setDISTGROUP_o(String DISTGROUP) {
            this.DISTGROUP_o = DISTGROUP;
        }
        
        public String getSUBJECT() {
            return SUBJECT; 
        }
        public void setSUBJECT(String SUBJECT) {
            this.SUBJECT = SUBJECT;
        }

        public String getMsgSUBJECT() {
            return this.msgSUBJECT;
        }

        public void setMsgSUBJECT(String msgSUBJECT) {
            this.msgSUBJECT = msgSUBJECT;
        }

        public String getSUBJECT_o() {
            return SUBJECT_o; 
        }
        public void setSUBJECT_o(String SUBJECT) {
            this.SUBJECT_o = SUBJECT;
        }
        
        public String getDISTAPPPARM() {
            return DISTAPPPARM; 
        }
        public void setDISTAPPPARM(String DISTAPPPARM) {
            this.DISTAPPPARM = DISTAPPPARM;
        }

        public String getMsgDISTAPPPARM() {
            return this.msgDISTAPPPARM;
        }

        public void setMsgDISTAPPPARM(String msgDISTAPPPARM) {
            this.msgDISTAPPPARM = msgDISTAPPPARM;
        }

        public String getDISTAPPPARM_o() {
            return DISTAPPPARM_o; 
        }
        public void setDISTAPPPARM_o(String DISTAPPPARM) {
            this.DISTAPPPARM_o = DISTAPPPARM;
        }
        
        public String getOUTFMT() {
            return OUTFMT; 
        }
        public void setOUTFMT(String OUTFMT) {
            this.OUTFMT = OUTFMT;
        }

        public String getMsgOUTFMT() {
            return this.msgOUTFMT;
        }

        public void setMsgOUTFMT(String msgOUTFMT) {
            this.msgOUTFMT = msgOUTFMT;
        }

        public BigDecimal getOUTFMT_o() {
            return OUTFMT_o; 
        }
        public void setOUTFMT_o(BigDecimal OUTFMT) {
            this.OUTFMT_o = OUTFMT;
        }
        
        public String getMESSAGE() {
            return MESSAGE; 
        }
        public void setMESSAGE(String MESSAGE) {
            this.MESSAGE = MESSAGE;
        }

        public String getMsgMESSAGE() {
            return this.msgMESSAGE;
        }

        public void setMsgMESSAGE(String msgMESSAGE) {
            this.msgMESSAGE = msgMESSAGE;
        }

        public String getMESSAGE_o() {
            return MESSAGE_o; 
        }
        public void setMESSAGE_o(String MESSAGE) {
            this.MESSAGE_o = MESSAGE;
        }
        
        public String getMAPEVTKEYS() {
            return MAPEVTKEYS; 
        }
        public void setMAPEVTKEYS(String MAPEVTKEYS) {
            this.MAPEVTKEYS = MAPEVTKEYS;
        }

        public String getMsgMAPEVTKEYS() {
            return this.msgMAPEVTKEYS;
        }

        public void setMsgMAPEVTKEYS(String msgMAPEVTKEYS) {
            this.msgMAPEVTKEYS = msgMAPEVTKEYS;
        }

        public BigDecimal getMAPEVTKEYS_o() {
            return MAPEVTKEYS_o; 
        }
        public void setMAPEVTKEYS_o(BigDecimal MAPEVTKEYS) {
            this.MAPEVTKEYS_o = MAPEVTKEYS;
        }
        
        public String getMSGSRC() {
            return MSGSRC; 
        }
        public void setMSGSRC(String MSGSRC) {
            this.MSGSRC = MSGSRC;
        }

        public String getMsgMSGSRC() {
            return this.msgMSGSRC;
        }

        public void setMsgMSGSRC(String msgMSGSRC) {
            this.msgMSGSRC = msgMSGSRC;
        }

        public BigDecimal getMSGSRC_o() {
            return MSGSRC_o; 
        }
        public void setMSGSRC_o(BigDecimal MSGSRC) {
            this.MSGSRC_o = MSGSRC;
        }
        
        public String getQUEUE() {
            return QUEUE; 
        }
        public void setQUEUE(String QUEUE) {
            this.QUEUE = QUEUE;
        }

        public String getMsgQUEUE() {
            return this.msgQUEUE;
        }

        public void setMsgQUEUE(String msgQUEUE) {
            this.msgQUEUE = msgQUEUE;
        }

        public String getQUEUE_o() {
            return QUEUE_o; 
        }
        public void setQUEUE_o(String QUEUE) {
            this.QUEUE_o = QUEUE;
        }
        
        public String getMSGDESC() {
            return MSGDESC; 
        }
        public void setMSGDESC(String MSGDESC) {
            this.MSGDESC = MSGDESC;
        }

        public String getMsgMSGDESC() {
            return this.msgMSGDESC;
        }

        public void setMsgMSGDESC(String msgMSGDESC) {
            this.msgMSGDESC = msgMSGDESC;
        }

        public String getMSGDESC_o() {
            return MSGDESC_o; 
        }
        public void setMSGDESC_o(String MSGDESC) {
            this.MSGDESC_o = MSGDESC;
        }
        
        public String getWRKLIB() {
            return WRKLIB; 
        }
        public void setWRKLIB(String WRKLIB) {
            this.WRKLIB = WRKLIB;
        }

        public String getMsgWRKLIB() {
            return this.msgWRKLIB;
        }

        public void setMsgWRKLIB(String msgWRKLIB) {
            this.msgWRKLIB = msgWRKLIB;
        }

        /**
         * WRKLIB_o holds the raw value from column 27, the column that getDataList filters to
         * equal the path library.
         */
        public String getWRKLIB_o() {
            return WRKLIB_o; 
        }
        public void setWRKLIB_o(String WRKLIB) {
            this.WRKLIB_o = WRKLIB;
        }
        
        public String getTESTMODE() {
            return TESTMODE; 
        }
        public void setTESTMODE(String TESTMODE) {
            this.TESTMODE = TESTMODE;
        }

        public String getMsgTESTMODE() {
            return this.msgTESTMODE;
        }

        public void setMsgTESTMODE(String msgTESTMODE) {
            this.msgTESTMODE = msgTESTMODE;
        }

        public String getTESTMODE_o() {
            return TESTMODE_o; 
        }
        public void setTESTMODE_o(String TESTMODE) {
            this.TESTMODE_o = TESTMODE;
        }
        
        /**
         * Stores a display string by exact column name. Every if is tested, even after a match,
         * and an unknown name changes nothing and raises no error.
         */
        public void setValue(String name, String value) {
            if (name.equals("DISTID")) {
                this.DISTID=value;
            }
            if (name.equals("DISTNAME")) {
                this.DISTNAME=value;
            }
            if (name.equals("DISTDESC")) {
                this.DISTDESC=value;
            }
            if (name.equals("APPID")) {
                this.APPID=value;
            }
            if (name.equals("DICTIONARY")) {
                this.DICTIONARY=value;
            }
            if (name.equals("APPTYPE")) {
                this.APPTYPE=value;
            }
            if (name.equals("APP")) {
                this.APP=value;
            }
            if (name.equals("EXTRAPARMS")) {
                this.EXTRAPARMS=value;
            }
            if (name.equals("DISTAPP")) {
                this.DISTAPP=value;
            }
            if (name.equals("ADDLEMAIL")) {
                this.ADDLEMAIL=value;
            }
            if (name.equals("MSGTYPE")) {
                this.MSGTYPE=value;
            }
            if (name.equals("ISATTACHMENT")) {
                this.ISATTACHMENT=value;
            }
            if (name.equals("SEQNO")) {
                this.SEQNO=value;
            }
            if (name.equals("EVENTID")) {
                this.EVENTID=value;
            }
            if (name.equals("PEREMAIL")) {
                this.PEREMAIL=value;
            }
            if (name.equals("FILENAME")) {
                this.FILENAME=value;
            }
            if (name.equals("SENDER")) {
                this.SENDER=value;
            }
            if (name.equals("DISTGROUP")) {
                this.DISTGROUP=value;
            }
            if (name.equals("SUBJECT")) {
                this.SUBJECT=value;
            }
            if (name.equals("DISTAPPPARM")) {
                this.DISTAPPPARM=value;
            }
            if (name.equals("OUTFMT")) {
                this.OUTFMT=value;
            }
            if (name.equals("MESSAGE")) {
                this.MESSAGE=value;
            }
            if (name.equals("MAPEVTKEYS")) {
                this.MAPEVTKEYS=value;
            }
            if (name.equals("MSGSRC")) {
                this.MSGSRC=value;
            }
            if (name.equals("QUEUE")) {
                this.QUEUE=value;
            }
            if (name.equals("MSGDESC")) {
                this.MSGDESC=value;
            }
            if (name.equals("WRKLIB")) {
                this.WRKLIB=value;
            }
            if (name.equals("TESTMODE")) {
                this.TESTMODE=value;
            }
        }
        
        /**
         * Stores a raw value given as text. Numeric columns are converted by MUtil.stringToNumber,
         * and text columns are stored unchanged. An unknown name is ignored.
         */
        public void setValue_o(String name, String value) {
            if (name.equals("DISTID")) {
                this.DISTID_o=MUtil.stringToNumber(value);
            }
            if (name.equals("DISTNAME")) {
                this.DISTNAME_o=value;
            }
            if (name.equals("DISTDESC")) {
                this.DISTDESC_o=value;
            }
            if (name.equals("APPID")) {
                this.APPID_o=MUtil.stringToNumber(value);
            }
            if (name.equals("DICTIONARY")) {
                this.DICTIONARY_o=value;
            }
            if (name.equals("APPTYPE")) {
                this.APPTYPE_o=value;
            }
            if (name.equals("APP")) {
                this.APP_o=value;
            }
            if (name.equals("EXTRAPARMS")) {
                this.EXTRAPARMS_o=value;
            }
            if (name.equals("DISTAPP")) {
                this.DISTAPP_o=value;
            }
            if (name.equals("ADDLEMAIL")) {
                this.ADDLEMAIL_o=value;
            }
            if (name.equals("MSGTYPE")) {
                this.MSGTYPE_o=MUtil.stringToNumber(value);
            }
            if (name.equals("ISATTACHMENT")) {
                this.ISATTACHMENT_o=MUtil.stringToNumber(value);
            }
            if (name.equals("SEQNO")) {
                this.SEQNO_o=MUtil.stringToNumber(value);
            }
            if (name.equals("EVENTID")) {
                this.EVENTID_o=MUtil.stringToNumber(value);
            }
            if (name.equals("PEREMAIL")) {
                this.PEREMAIL_o=MUtil.stringToNumber(value);
            }
            if (name.equals("FILENAME")) {
                this.FILENAME_o=value;
            }
            if (name.equals("SENDER")) {
                this.SENDER_o=value;
            }
            if (name.equals("DISTGROUP")) {
                this.DISTGROUP_o=value;
            }
            if (name.equals("SUBJECT")) {
                this.SUBJECT_o=value;
            }
            if (name.equals("DISTAPPPARM")) {
                this.DISTAPPPARM_o=value;
            }
            if (name.equals("OUTFMT")) {
                this.OUTFMT_o=MUtil.stringToNumber(value);
            }
            if (name.equals("MESSAGE")) {
                this.MESSAGE_o=value;
            }
            if (name.equals("MAPEVTKEYS")) {
                this.MAPEVTKEYS_o=MUtil.stringToNumber(value);
            }
            if (name.equals("MSGSRC")) {
                this.MSGSRC_o=MUtil.stringToNumber(value);
            }
            if (name.equals("QUEUE")) {
                this.QUEUE_o=value;
            }
            if (name.equals("MSGDESC")) {
                this.MSGDESC_o=value;
            }
            if (name.equals("WRKLIB")) {
                this.WRKLIB_o=value;
            }
            if (name.equals("TESTMODE")) {
                this.TESTMODE_o=value;
            }
        }
        
        /**
         * Returns a display string by column name, or the literal text Not found for an unknown
         * name. The outer fieldValue, by contrast, returns empty text and logs.
         */
        public String fldValue(String name){
            if (name.equals("DISTID")) {
                return this.DISTID;
            } 
            if (name.equals("DISTNAME")) {
                return this.DISTNAME;
            } 
            if (name.equals("DISTDESC")) {
                return this.DISTDESC;
            } 
            if (name.equals("APPID")) {
                return this.APPID;
            } 
            if (name.equals("DICTIONARY")) {
                return this.DICTIONARY;
            } 
            if (name.equals("APPTYPE")) {
                return this.APPTYPE;
            } 
            if (name.equals("APP")) {
                return this.APP;
            } 
            if (name.equals("EXTRAPARMS")) {
                return this.EXTRAPARMS;
            } 
            if (name.equals("DISTAPP")) {
                return this.DISTAPP;
            } 
            if (name.equals("ADDLEMAIL")) {
                return this.ADDLEMAIL;
            } 
            if (name.equals("MSGTYPE")) {
                return this.MSGTYPE;
            } 
            if (name.equals("ISATTACHMENT")) {
                return this.ISATTACHMENT;
            } 
            if (name.equals("SEQNO")) {
                return this.SEQNO;
            } 
            if (name.equals("EVENTID")) {
                return this.EVENTID;
            } 
            if (name.equals("PEREMAIL")) {
                return this.PEREMAIL;
            } 
            if (name.equals("FILENAME")) {
                return this.FILENAME;
            } 
            if (name.equals("SENDER")) {
                return this.SENDER;
            } 
            if (name.equals("DISTGROUP")) {
                return this.DISTGROUP;
            } 
            if (name.equals("SUBJECT")) {
                return this.SUBJECT;
            } 
            if (name.equals("DISTAPPPARM")) {
                return this.DISTAPPPARM;
            } 
            if (name.equals("OUTFMT")) {
                return this.OUTFMT;
            } 
            if (name.equals("MESSAGE")) {
                return this.MESSAGE;
            } 
            if (name.equals("MAPEVTKEYS")) {
                return this.MAPEVTKEYS;
            } 
            if (name.equals("MSGSRC")) {
                return this.MSGSRC;
            } 
            if (name.equals("QUEUE")) {
                return this.QUEUE;
            } 
            if (name.equals("MSGDESC")) {
                return this.MSGDESC;
            } 
            if (name.equals("WRKLIB")) {
                return this.WRKLIB;
            } 
            if (name.equals("TESTMODE")) {
                return this.TESTMODE;
            } 
            return "Not found";
        }
        
        /**
         * Returns the raw value as text. BigDecimal values use their toString, so a zero default
         * reads 0, and a null text column becomes the four letters null through string
         * concatenation. Not found stays in place when no name matches.
         */
        public String fldValue0(String name){
            String value="Not found";
            if (name.equals("DISTID")) {
                value = ""+this.DISTID_o;
            } 
            if (name.equals("DISTNAME")) {
                value = ""+this.DISTNAME_o;
            } 
            if (name.equals("DISTDESC")) {
                value = ""+this.DISTDESC_o;
            } 
            if (name.equals("APPID")) {
                value = ""+this.APPID_o;
            } 
            if (name.equals("DICTIONARY")) {
                value = ""+this.DICTIONARY_o;
            } 
            if (name.equals("APPTYPE")) {
                value = ""+this.APPTYPE_o;
            } 
            if (name.equals("APP")) {
                value = ""+this.APP_o;
            } 
            if (name.equals("EXTRAPARMS")) {
                value = ""+this.EXTRAPARMS_o;
            } 
            if (name.equals("DISTAPP")) {
                value = ""+this.DISTAPP_o;
            } 
            if (name.equals("ADDLEMAIL")) {
                value = ""+this.ADDLEMAIL_o;
            } 
            if (name.equals("MSGTYPE")) {
                value = ""+this.MSGTYPE_o;
            } 
            if (name.equals("ISATTACHMENT")) {
                value = ""+this.ISATTACHMENT_o;
            } 
            if (name.equals("SEQNO")) {
                value = ""+this.SEQNO_o;
            } 
            if (name.equals("EVENTID")) {
                value = ""+this.EVENTID_o;
            } 
            if (name.equals("PEREMAIL")) {
                value = ""+this.PEREMAIL_o;
            } 
            if (name.equals("FILENAME")) {
                value = ""+this.FILENAME_o;
            } 
            if (name.equals("SENDER")) {
                value = ""+this.SENDER_o;
            } 
            if (name.equals("DISTGROUP")) {
                value = ""+this.DISTGROUP_o;
            } 
            if (name.equals("SUBJECT")) {
                value = ""+this.SUBJECT_o;
            } 
            if (name.equals("DISTAPPPARM")) {
                value = ""+this.DISTAPPPARM_o;
            } 
            if (name.equals("OUTFMT")) {
                value = ""+this.OUTFMT_o;
            } 
            if (name.equals("MESSAGE")) {
                value = ""+this.MESSAGE_o;
            } 
            if (name.equals("MAPEVTKEYS")) {
                value = ""+this.MAPEVTKEYS_o;
            } 
            if (name.equals("MSGSRC")) {
                value = ""+this.MSGSRC_o;
            } 
            if (name.equals("QUEUE")) {
                value = ""+this.QUEUE_o;
            } 
            if (name.equals("MSGDESC")) {
                value = ""+this.MSGDESC_o;
            } 
            if (name.equals("WRKLIB")) {
                value = ""+this.WRKLIB_o;
            } 
            if (name.equals("TESTMODE")) {
                value = ""+this.TESTMODE_o;
            } 
            return value;
        }
        
        /**
         * Stores a per-field message by exact column name. A name without a matching branch leaves
         * every message unchanged.
         */
        public void setMsg(String name, String value) {
            if (name.equals("DISTID")) {
                this.msgDISTID=value;
            }
            if (name.equals("DISTNAME")) {
                this.msgDISTNAME=value;
            }
            if (name.equals("DISTDESC")) {
                this.msgDISTDESC=value;
            }
            if (name.equals("APPID")) {
                this.msgAPPID=value;
            }
            if (name.equals("DICTIONARY")) {
                this.msgDICTIONARY=value;
            }
            if (name.equals("APPTYPE")) {
                this.msgAPPTYPE=value;
            }
            if (name.equals("APP")) {
                this.msgAPP=value;
            }
            if (name.equals("EXTRAPARMS")) {
                this.msgEXTRAPARMS=value;
            }
            if (name.equals("DISTAPP")) {
                this.msgDISTAPP=value;
            }
            if (name.equals("ADDLEMAIL")) {
                this.msgADDLEMAIL=value;
            }
            if (name.equals("MSGTYPE")) {
                this.msgMSGTYPE=value;
            }
            if (name.equals("ISATTACHMENT")) {
                this.msgISATTACHMENT=value;
            }
            if (name.equals("SEQNO")) {
                this.msgSEQNO=value;
            }
            if (name.equals("EVENTID")) {
                this.msgEVENTID=value;
            }
            if (name.equals("PEREMAIL")) {
                this.msgPEREMAIL=value;
            }
            if (name.equals("FILENAME")) {
                this.msgFILENAME=value;
            }
            if (name.equals("SENDER")) {
                this.msgSENDER=value;
            }
            if (name.equals("DISTGROUP")) {
                this.msgDISTGROUP=value;
            }
            if (name.equals("SUBJECT")) {
                this.msgSUBJECT=value;
            }
            if (name.equals("DISTAPPPARM")) {
                this.msgDISTAPPPARM=value;
            }
            if (name.equals("OUTFMT")) {
                this.msgOUTFMT=value;
            }
            if (name.equals("MESSAGE")) {
                this.msgMESSAGE=value;
            }
            if (name.equals("MAPEVTKEYS")) {
                this.msgMAPEVTKEYS=value;
            }
            if (name.equals("MSGSRC")) {
                this.msgMSGSRC=value;
            }
            if (name.equals("QUEUE")) {
                this.msgQUEUE=value;
            }
            if (name.equals("MSGDESC")) {
                this.msgMSGDESC=value;
            }
            if (name.equals("WRKLIB")) {
                this.msgWRKLIB=value;
            }
        }
    }

    /**
     * Page attributes for this table: an rls_ and val_ pair for each searchable column, plus
     * fieldsMnt and the SQL sources set by setFiles. The pairs hold the filter taken from request
     * parameters of the same names, or set directly, as getDataList does for WRKLIB.
     * setAdvSearchValues hands them to the field list.
     */
    public static class Page extends PageAttr {
        /**
         * rls_ takes codes such as the EQ that getDataList sets for WRKLIB, and val_ holds the
         * value that goes with it. The constructor sets both to empty text.
         */
        private String rls_DISTID; 
        private String val_DISTID; 
        private String rls_DISTNAME; 
        private String val_DISTNAME; 
        private String rls_DISTDESC; 
        private String val_DISTDESC; 
        private String rls_APPID; 
        private String val_APPID; 
        private String rls_DICTIONARY; 
        private String val_DICTIONARY; 
        private String rls_APPTYPE; 
        private String val_APPTYPE; 
        private String rls_APP; 
        private String val_APP; 
        private String rls_EXTRAPARMS; 
        private String val_EXTRAPARMS; 
        private String rls_DISTAPP; 
        private String val_DISTAPP; 
        private String rls_ADDLEMAIL; 
        private String val_ADDLEMAIL; 
        private String rls_MSGTYPE; 
        private String val_MSGTYPE; 
        private String rls_ISATTACHMENT; 
        private String val_ISATTACHMENT; 
        private String rls_SEQNO; 
        private String val_SEQNO; 
        private String rls_EVENTID; 
        private String val_EVENTID; 
        private String rls_PEREMAIL; 
        private String val_PEREMAIL; 
        private String rls_FILENAME; 
        private String val_FILENAME; 
        private String rls_SENDER; 
        private String val_SENDER; 
        private String rls_DISTGROUP; 
        private String val_DISTGROUP; 
        private String rls_SUBJECT; 
        private String val_SUBJECT; 
        private String rls_DISTAPPPARM; 
        private String val_DISTAPPPARM; 
        private String rls_OUTFMT; 
        private String val_OUTFMT; 
        private String rls_MESSAGE; 
        private String val_MESSAGE; 
        private String rls_MAPEVTKEYS; 
        private String val_MAPEVTKEYS; 
        private String rls_MSGSRC; 
        private String val_MSGSRC; 
        private String rls_QUEUE; 
        private String val_QUEUE; 
        private String rls_MSGDESC; 
        private String val_MSGDESC; 
        private String rls_WRKLIB; 
        private String val_WRKLIB; 
        /**
         * Maintenance wrappers for the fields, rebuilt by every appFields call in the same order
         * as the list it returns. doAction and getDataList read this only after
         * applyRequestsToAppfields has run, since it is null before then.
         */
        private List<AppFieldMnt> fieldsMnt;
        
        /**
         * Every pair starts as empty text, so setAdvSearchValues can run before any request value
         * is read. The constructor also calls setFiles, so sqlFiles is ready for
         * RestfulUtil.setLibrary right after construction.
         */
        public Page() {
            this.rls_DISTID="";
            this.val_DISTID="";
            this.rls_DISTNAME="";
            this.val_DISTNAME="";
            this.rls_DISTDESC="";
            this.val_DISTDESC="";
            this.rls_APPID="";
            this.val_APPID="";
            this.rls_DICTIONARY="";
            this.val_DICTIONARY="";
            this.rls_APPTYPE="";
            this.val_APPTYPE="";
            this.rls_APP="";
            this.val_APP="";
            this.rls_EXTRAPARMS="";
            this.val_EXTRAPARMS="";
            this.rls_DISTAPP="";
            this.val_DISTAPP="";
            this.rls_ADDLEMAIL="";
            this.val_ADDLEMAIL="";
            this.rls_MSGTYPE="";
            this.val_MSGTYPE="";
            this.rls_ISATTACHMENT="";
            this.val_ISATTACHMENT="";
            this.rls_SEQNO="";
            this.val_SEQNO="";
            this.rls_EVENTID="";
            this.val_EVENTID="";
            this.rls_PEREMAIL="";
            this.val_PEREMAIL="";
            this.rls_FILENAME="";
            this.val_FILENAME="";
            this.rls_SENDER="";
            this.val_SENDER="";
            this.rls_DISTGROUP="";
            this.val_DISTGROUP="";
            this.rls_SUBJECT="";
            this.val_SUBJECT="";
            this.rls_DISTAPPPARM="";
            this.val_DISTAPPPARM="";
            this.rls_OUTFMT="";
            this.val_OUTFMT="";
            this.rls_MESSAGE="";
            this.val_MESSAGE="";
            this.rls_MAPEVTKEYS="";
            this.val_MAPEVTKEYS="";
            this.rls_MSGSRC="";
            this.val_MSGSRC="";
            this.rls_QUEUE="";
            this.val_QUEUE="";
            this.rls_MSGDESC="";
            this.val_MSGDESC="";
            this.rls_WRKLIB="";
            this.val_WRKLIB="";
            setFiles();
        }
        
        
        /**
         * Passes each column's name and its current rls_ and val_ values to setSearchValue. The
         * values are read at call time, so a pair changed later reaches the fields only if this
         * method runs again.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields,"DISTID",rls_DISTID,val_DISTID);
            setSearchValue(fields,"DISTNAME",rls_DISTNAME,val_DISTNAME);
            setSearchValue(fields,"DISTDESC",rls_DISTDESC,val_DISTDESC);
            setSearchValue(fields,"APPID",rls_APPID,val_APPID);
            setSearchValue(fields,"DICTIONARY",rls_DICTIONARY,val_DICTIONARY);
            setSearchValue(fields,"APPTYPE",rls_APPTYPE,val_APPTYPE);
            setSearchValue(fields,"APP",rls_APP,val_APP);
            setSearchValue(fields,"EXTRAPARMS",rls_EXTRAPARMS,val_EXTRAPARMS);
            setSearchValue(fields,"DISTAPP",rls_DISTAPP,val_DISTAPP);
            setSearchValue(fields,"ADDLEMAIL",rls_ADDLEMAIL,val_ADDLEMAIL);
            setSearchValue(fields,"MSGTYPE",rls_MSGTYPE,val_MSGTYPE);
            setSearchValue(fields,"ISATTACHMENT",rls_ISATTACHMENT,val_ISATTACHMENT);
            setSearchValue(fields,"SEQNO",rls_SEQNO,val_SEQNO);
            setSearchValue(fields,"EVENTID",rls_EVENTID,val_EVENTID);
            setSearchValue(fields,"PEREMAIL",rls_PEREMAIL,val_PEREMAIL);
            setSearchValue(fields,"FILENAME",rls_FILENAME,val_FILENAME);
            setSearchValue(fields,"SENDER",rls_SENDER,val_SENDER);
            setSearchValue(fields,"DISTGROUP",rls_DISTGROUP,val_DISTGROUP);
            setSearchValue(fields,"SUBJECT",rls_SUBJECT,val_SUBJECT);
            setSearchValue(fields,"DISTAPPPARM",rls_DISTAPPPARM,val_DISTAPPPARM);
            setSearchValue(fields,"OUTFMT",rls_OUTFMT,val_OUTFMT);
            setSearchValue(fields,"MESSAGE",rls_MESSAGE,val_MESSAGE);
            setSearchValue(fields,"MAPEVTKEYS",rls_MAPEVTKEYS,val_MAPEVTKEYS);
            setSearchValue(fields,"MSGSRC",rls_MSGSRC,val_MSGSRC);
            setSearchValue(fields,"QUEUE",rls_QUEUE,val_QUEUE);
            setSearchValue(fields,"MSGDESC",rls_MSGDESC,val_MSGDESC);
            setSearchValue(fields,"WRKLIB",rls_WRKLIB,val_WRKLIB);
            
        }
        

    
        /**
         * Plain accessors for the filter pairs. applyRequestsToAppfields fills them through the
         * setters, and the getters return exactly what was stored, null included.
         */
        public String getRls_DISTID() {
            return rls_DISTID; 
        }
        public void setRls_DISTID(String rls_DISTID) {
            this.rls_DISTID = rls_DISTID; 
        }
        public String getVal_DISTID() {
            return val_DISTID; 
        }
        public void setVal_DISTID(String val_DISTID) {
            this.val_DISTID = val_DISTID; 
        }
        public String getRls_DISTNAME() {
            return rls_DISTNAME; 
        }
        public void setRls_DISTNAME(String rls_DISTNAME) {
            this.rls_DISTNAME = rls_DISTNAME; 
        }
        public String getVal_DISTNAME() {
            return val_DISTNAME; 
        }
        public void setVal_DISTNAME(String val_DISTNAME) {
            this.val_DISTNAME = val_DISTNAME; 
        }
        public String getRls_DISTDESC() {
            return rls_DISTDESC; 
        }
        public void setRls_DISTDESC(String rls_DISTDESC) {
            this.rls_DISTDESC = rls_DISTDESC; 
        }
        public String getVal_DISTDESC() {
            return val_DISTDESC; 
        }
        public void setVal_DISTDESC(String val_DISTDESC) {
            this.val_DISTDESC = val_DISTDESC; 
        }
        public String getRls_APPID() {
            return rls_APPID; 
        }
        public void setRls_APPID(String rls_APPID) {
            this.rls_APPID = rls_APPID; 
        }
        public String getVal_APPID() {
            return val_APPID; 
        }
        public void setVal_APPID(String val_APPID) {
            this.val_APPID = val_APPID; 
        }
        public String getRls_DICTIONARY() {
            return rls_DICTIONARY; 
        }
        public void setRls_DICTIONARY(String rls_DICTIONARY) {
            this.rls_DICTIONARY = rls_DICTIONARY; 
        }
        public String getVal_DICTIONARY() {
            return val_DICTIONARY; 
        }
        public void setVal_DICTIONARY(String val_DICTIONARY) {
            this.val_DICTIONARY = val_DICTIONARY; 
        }
        public String getRls_APPTYPE() {
            return rls_APPTYPE; 
        }
        public void setRls_APPTYPE(String rls_APPTYPE) {
            this.rls_APPTYPE = rls_APPTYPE; 
        }
        public String getVal_APPTYPE() {
            return val_APPTYPE; 
        }
        public void setVal_APPTYPE(String val_APPTYPE) {
            this.val_APPTYPE = val_APPTYPE; 
        }
        public String getRls_APP() {
            return rls_APP; 
        }
        public void setRls_APP(String rls_APP) {
            this.rls_APP = rls_APP; 
        }
        public String getVal_APP() {
            return val_APP; 
        }
        public void setVal_APP(String val_APP) {
            this.val_APP = val_APP; 
        }
        public String getRls_EXTRAPARMS() {
            return rls_EXTRAPARMS; 
        }
        public void setRls_EXTRAPARMS(String rls_EXTRAPARMS) {
            this.rls_EXTRAPARMS = rls_EXTRAPARMS; 
        }
        public String getVal_EXTRAPARMS() {
            return val_EXTRAPARMS; 
        }
        public void setVal_EXTRAPARMS(String val_EXTRAPARMS) {
            this.val_EXTRAPARMS = val_EXTRAPARMS; 
        }
        public String getRls_DISTAPP() {
            return rls_DISTAPP; 
        }
        public void setRls_DISTAPP(String rls_DISTAPP) {
            this.rls_DISTAPP = rls_DISTAPP; 
        }
        public String getVal_DISTAPP() {
            return val_DISTAPP; 
        }
        public void setVal_DISTAPP(String val_DISTAPP) {
            this.val_DISTAPP = val_DISTAPP; 
        }
        public String getRls_ADDLEMAIL() {
            return rls_ADDLEMAIL; 
        }
        public void setRls_ADDLEMAIL(String rls_ADDLEMAIL) {
            this.rls_ADDLEMAIL = rls_ADDLEMAIL; 
        }
        public String getVal_ADDLEMAIL() {
            return val_ADDLEMAIL; 
        }
        public void setVal_ADDLEMAIL(String val_ADDLEMAIL) {
            this.val_ADDLEMAIL = val_ADDLEMAIL; 
        }
        public String getRls_MSGTYPE() {
            return rls_MSGTYPE; 
        }
        public void setRls_MSGTYPE(String rls_MSGTYPE) {
            this.rls_MSGTYPE = rls_MSGTYPE; 
        }
        public String getVal_MSGTYPE() {
            return val_MSGTYPE; 
        }
        public void setVal_MSGTYPE(String val_MSGTYPE) {
            this.val_MSGTYPE = val_MSGTYPE; 
        }
        public String getRls_ISATTACHMENT() {
            return rls_ISATTACHMENT; 
        }
        public void setRls_ISATTACHMENT(String rls_ISATTACHMENT) {
            this.rls_ISATTACHMENT = rls_ISATTACHMENT; 
        }
        public String getVal_ISATTACHMENT() {
            return val_ISATTACHMENT; 
        }
        public void setVal_ISATTACHMENT(String val_ISATTACHMENT) {
            this.val_ISATTACHMENT = val_ISATTACHMENT; 
        }
        public String getRls_SEQNO() {
            return rls_SEQNO; 
        }
        public void setRls_SEQNO(String rls_SEQNO) {
            this.rls_SEQNO = rls_SEQNO; 
        }
        public String getVal_SEQNO() {
            return val_SEQNO; 
        }
        public void setVal_SEQNO(String val_SEQNO) {
            this.val_SEQNO = val_SEQNO; 
        }
        public String getRls_EVENTID() {
            return rls_EVENTID; 
        }
        public void setRls_EVENTID(String rls_EVENTID) {
            this.rls_EVENTID = rls_EVENTID; 
        }
        public String getVal_EVENTID() {
            return val_EVENTID; 
        }
        public void setVal_EVENTID(String val_EVENTID) {
            this.val_EVENTID = val_EVENTID; 
        }
        public String getRls_PEREMAIL() {
            return rls_PEREMAIL; 
        }
        public void setRls_PEREMAIL(String rls_PEREMAIL) {
            this.rls_PEREMAIL = rls_PEREMAIL; 
        }
        public String getVal_PEREMAIL() {
            return val_PEREMAIL; 
        }
        public void setVal_PEREMAIL(String val_PEREMAIL) {
            this.val_PEREMAIL = val_PEREMAIL; 
        }
        public String getRls_FILENAME() {
            return rls_FILENAME; 
        }
        public void setRls_FILENAME(String rls_FILENAME) {
            this.rls_FILENAME = rls_FILENAME; 
        }
        public String getVal_FILENAME() {
            return val_FILENAME; 
        }
        public void setVal_FILENAME(String val_FILENAME) {
            this.val_FILENAME = val_FILENAME; 
        }
        public String getRls_SENDER() {
            return rls_SENDER; 
        }
        public void setRls_SENDER(String rls_SENDER) {
            this.rls_SENDER = rls_SENDER; 
        }
        public String getVal_SENDER() {
            return val_SENDER; 
        }
        public void setVal_SENDER(String val_SENDER) {
            this.val_SENDER = val_SENDER; 
        }
        public String getRls_DISTGROUP() {
            return rls_DISTGROUP; 
        }
        public void setRls_DISTGROUP(String rls_DISTGROUP) {
            this.rls_DISTGROUP = rls_DISTGROUP; 
        }
        public String getVal_DISTGROUP() {
            return val_DISTGROUP; 
        }
        public void setVal_DISTGROUP(String val_DISTGROUP) {
            this.val_DISTGROUP = val_DISTGROUP; 
        }
        public String getRls_SUBJECT() {
            return rls_SUBJECT; 
        }
        public void setRls_SUBJECT(String rls_SUBJECT) {
            this.rls_SUBJECT = rls_SUBJECT; 
        }
        public String getVal_SUBJECT() {
            return val_SUBJECT; 
        }
        public void setVal_SUBJECT(String val_SUBJECT) {
            this.val_SUBJECT = val_SUBJECT; 
        }
        public String getRls_DISTAPPPARM() {
            return rls_DISTAPPPARM; 
        }
        public void setRls_DISTAPPPARM(String rls_DISTAPPPARM) {
            this.rls_DISTAPPPARM = rls_DISTAPPPARM; 
        }
        public String getVal_DISTAPPPARM() {
            return val_DISTAPPPARM; 
        }
        public void setVal_DISTAPPPARM(String val_DISTAPPPARM) {
            this.val_DISTAPPPARM = val_DISTAPPPARM; 
        }
        public String getRls_OUTFMT() {
            return rls_OUTFMT; 
        }
        public void setRls_OUTFMT(String rls_OUTFMT) {
            this.rls_OUTFMT = rls_OUTFMT; 
        }
        public String getVal_OUTFMT() {
            return val_OUTFMT; 
        }
        public void setVal_OUTFMT(String val_OUTFMT) {
            this.val_OUTFMT = val_OUTFMT; 
        }
        public String getRls_MESSAGE() {
            return rls_MESSAGE; 
        }
        public void setRls_MESSAGE(String rls_MESSAGE) {
            this.rls_MESSAGE = rls_MESSAGE; 
        }
        public String getVal_MESSAGE() {
            return val_MESSAGE; 
        }
        public void setVal_MESSAGE(String val_MESSAGE) {
            this.val_MESSAGE = val_MESSAGE; 
        }
        public String getRls_MAPEVTKEYS() {
            return rls_MAPEVTKEYS; 
        }
        public void setRls_MAPEVTKEYS(String rls_MAPEVTKEYS) {
            this.rls_MAPEVTKEYS = rls_MAPEVTKEYS; 
        }
        public String getVal_MAPEVTKEYS() {
            return val_MAPEVTKEYS; 
        }
        public void setVal_MAPEVTKEYS(String val_MAPEVTKEYS) {
            this.val_MAPEVTKEYS = val_MAPEVTKEYS; 
        }
        public String getRls_MSGSRC() {
            return rls_MSGSRC; 
        }
        public void setRls_MSGSRC(String rls_MSGSRC) {
            this.rls_MSGSRC = rls_MSGSRC; 
        }
        public String getVal_MSGSRC() {
            return val_MSGSRC; 
        }
        public void setVal_MSGSRC(String val_MSGSRC) {
            this.val_MSGSRC = val_MSGSRC; 
        }
        public String getRls_QUEUE() {
            return rls_QUEUE; 
        }
        public void setRls_QUEUE(String rls_QUEUE) {
            this.rls_QUEUE = rls_QUEUE; 
        }
        public String getVal_QUEUE() {
            return val_QUEUE; 
        }
        public void setVal_QUEUE(String val_QUEUE) {
            this.val_QUEUE = val_QUEUE; 
        }
        public String getRls_MSGDESC() {
            return rls_MSGDESC; 
        }
        public void setRls_MSGDESC(String rls_MSGDESC) {
            this.rls_MSGDESC = rls_MSGDESC; 
        }
        public String getVal_MSGDESC() {
            return val_MSGDESC; 
        }
        public void setVal_MSGDESC(String val_MSGDESC) {
            this.val_MSGDESC = val_MSGDESC; 
        }
        /**
         * The WRKLIB pair is the one getDataList overwrites with EQ and the path library after the
         * request values have been applied.
         */
        public String getRls_WRKLIB() {
            return rls_WRKLIB; 
        }
        public void setRls_WRKLIB(String rls_WRKLIB) {
            this.rls_WRKLIB = rls_WRKLIB; 
        }
        public String getVal_WRKLIB() {
            return val_WRKLIB; 
        }
        public void setVal_WRKLIB(String val_WRKLIB) {
            this.val_WRKLIB = val_WRKLIB; 
        }
        
    /**
     * Builds the column list in table order, from DISTID to TESTMODE, and a parallel fieldsMnt
     * list that holds an AppFieldMnt for each AppField at the same index. This order fixes the
     * Mapper's column positions and matches the sequence in formatResult. Each call replaces
     * fieldsMnt, and addLogicals receives the finished list before it is returned.
     */
    public List<AppField> appFields() {
        AppField fld = null;
        AppFieldMnt fldMnt=null;
        List<AppField> fields = new ArrayList();
        fieldsMnt=new ArrayList();
            // DISTID, SEQNO and WRKLIB are the fields given keys through setKey, with 2, 3 and 1
            // respectively, all ascending. getData takes its default sort from AppField.firstKey
            // over this list and reads that field's key direction.
            fld=new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID *AUTOSEQ", "####");
            fldMnt=new AppFieldMnt(fld); fld.setKey(2, "ASC", null, null); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("DISTNAME", 50, "  ", "B", "", "", 1, "", "DISTNAME", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "NE", "*BLANK",true, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("DISTDESC", 200, "  ", "B", "", "", 1, "", "DISTDESC", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("APPID", 6, "00", "B", "", "", 2, "", "APPID", "####");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("DICTIONARY", 50, "  ", "B", "", "", 2, "", "DICTIONARY", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("APPTYPE", 1, "  ", "B", "", "", 2, "", "Application Type", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("APP", 50, "  ", "B", "", "", 2, "", "APP", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("EXTRAPARMS", 200, "  ", "B", "", "", 2, "", "Extra Parameters", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("DISTAPP", 100, "  ", "B", "", "", 2, "", "DISTAPP", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("ADDLEMAIL", 250, "  ", "B", "", "", 2, "", "ADDLEMAIL", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("MSGTYPE", 2, "00", "B", "", "", 2, "", "MSGTYPE", "####");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("ISATTACHMENT", 1, "00", "B", "", "", 2, "", "ISATTACHMENT", "####");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("SEQNO", 6, "00", "B", "", "", 2, "", "SEQNO", "###0");
            fld.setKey(3, "ASC", null, null); fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("EVENTID", 6, "00", "B", "", "", 2, "", "EVENTID", "####");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("PEREMAIL", 1, "00", "B", "", "", 2, "", "PEREMAIL", "####");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("FILENAME", 100, "  ", "B", "", "", 2, "", "Filename", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("SENDER", 100, "  ", "B", "", "", 2, "", "Sender", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("DISTGROUP", 100, "  ", "B", "", "", 2, "", "Distribution Group Name", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("SUBJECT", 100, "  ", "B", "", "", 2, "", "Email Subject", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("DISTAPPPARM", 200, "  ", "B", "", "", 2, "", "Map Email List Parms", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("OUTFMT", 2, "00", "B", "", "", 2, "", "OutputFormat", "#,##0;#,##0-");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("MESSAGE", 5000, "  ", "B", "", "", 2, "", "MESSAGE", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("MAPEVTKEYS", 1, "00", "B", "", "", 2, "", "Map Event Keys", "-#,##0;#,##0");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("MSGSRC", 1, "00", "B", "", "", 2, "", "Message Source", "#,##0;#,##0-");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("QUEUE", 300, "  ", "B", "", "", 2, "", "QUEUE", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("MSGDESC", 200, "  ", "B", "", "", 2, "", "Message Description", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            // WRKLIB holds the library value that getDataList filters on with EQ and the path
            // library.
            fld=new AppField("WRKLIB", 50, "  ", "B", "", "", 1, "", "Working Dictionary", "");
            fld.setKey(1, "ASC", null, null); fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
            fld=new AppField("TESTMODE", 50, "  ", "B", "", "", 1, "", "Test Mode", "");
            fldMnt=new AppFieldMnt(fld); fldMnt.setMntAttr("", false, "", "",false, false); fields.add(fld); fieldsMnt.add(fldMnt); 
        addLogicals(fields);
        return fields;
    }
        
    /**
     * Sets the table sources. sqlFiles gets the main file at index 0 and each join file after it,
     * and the join type and join conditions go to the inherited fields. sqlWhere is null, and
     * logicals and logicalFields are empty arrays. Because the join is a left outer join on
     * DISTID, main-file rows without a match in the joined file are still listed.
     */
    void setFiles() {
        String sqlFile="RALVOLIO.DISTRIBUTE T01";
        boolean hasJoinFile=true;
        String sqlJoinType=" left outer join";
        String sqlJoinFile[] ={"RALVOLIO.JOBLIST T02"};
        String sqlJoins[]={"T01.DISTID=T02.DISTID "};
        String logicals[]={};
        String logicalFields[]={};
        String sqlWhere[][] = null;
        
        // A new list is created on every call, so calling setFiles again replaces the sources
        // instead of appending duplicates.
        this.sqlFiles = new ArrayList();

        int i=0;
        // After the main file is added, i is 1. The loop resets i to 0 and places each join file
        // at i+1, so the single join file lands at index 1 and the list ends with two entries.
        this.sqlFiles.add(i++,sqlFile);

        if (sqlJoinFile!=null) {
            for (i = 0; i < sqlJoinFile.length; i++) {
                this.sqlFiles.add(i+1,sqlJoinFile[i]);
            }
        }

        this.sqlJoinType=sqlJoinType;
        this.sqlJoins=sqlJoins;

        this.sqlWhere = sqlWhere;
        this.logicals = logicals;
        this.logicalFields = logicalFields;
    }
    
    }
}
