/*
 * Exposes REST endpoints that read and maintain rows of the MRCSEC3 table, where each row pairs a
 * USERROLE with an OPTID under a library named by the mrclib path segment. Writes go from create
 * through updateState and doAction into the inherited doMaintainerREST; a null RESTfulResponse
 * there means success and anything else becomes an error ResponseJson. Reads go from getJson
 * through getDataList into getData, which keeps the generated SQL statement in the HTTP session
 * between requests. Page holds the table and field definitions plus the search criteria, Mapper
 * turns result-set columns into Field rows, and Field keeps a display value, an original value and
 * a message per column. Any step that puts the library into SQL first checks it with
 * isLibraryName.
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
import com.dalvalix.sql.DbTypes;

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
import mrc.common.Platform;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mrclib segment reaches every endpoint as the library that qualifies the MRCSEC3 table in the
 * generated SQL.
 */
@Path("/{mrclib}/menuRoleMappingV3")
public class MenuRoleMappingV3 extends MaintainerRESTful
{
        private static final long serialVersionUID = 1L;
        private Logger log = LogManager.getLogger(this.getClass());
        /**
         * The JAX-RS runtime injects these three fields; updateState, getDataList and
         * deleteMenuOptionRoles read them instead of taking them as arguments.
         */
        @Context
        HttpServletRequest request;
        @Context
        HttpServletResponse response;
        @Context
    ServletContext context;

        /**
         * Replaces the roles of one menu option: every MRCSEC3 row for OPTID is deleted, then one
         * add runs per posted role. For roles ["10","20"] and OPTID=MNU1, the rows for MNU1 are
         * deleted and two adds run, one for USERROLE 10 and one for USERROLE 20. When mrclib fails
         * isLibraryName, the delete returns without doing anything and each add returns an error,
         * so the first of those errors is the response.
         */
        @POST
        @Path("/saveMenuRoles")
        @Produces("application/json;charset=UTF-8")
        @Consumes("application/json")
        public ResponseJson create(List<String> roles, @QueryParam("OPTID") String menuOptionID, @PathParam("mrclib") String mrclib) {
            // One table is reused for every role; each put overwrites the previous role's entries,
            // so each add sees only the current pair.
            Hashtable<String, String> parms = new Hashtable<>();
            // The delete runs before any add, so the posted list replaces the option's roles
            // rather than adding to them.
            this.deleteMenuOptionRoles(menuOptionID, mrclib);
            ResponseJson failed = null;
            for (String USERROLE : roles) {
                parms.put("USERROLE", USERROLE);
                parms.put("OPTID", menuOptionID);
                parms.put("action_mode", "add");
                
                ResponseJson added = this.updateState("add", parms, mrclib);
                // Only the first error is kept, and the loop still runs the adds for the remaining
                // roles.
                if (failed == null && added.getStatus().equals("error")) failed = added;
            }
            if (failed != null) return failed;
            // On success the data list is empty.
            ResponseJson resp = new ResponseJson("success", "", new ArrayList());
            return resp;
        }
        
        

        /**
         * Runs a single maintainer action for one row whose columns are in the JSON body. The body
         * must carry action_mode, because doAction lowercases it to choose the maintainer code.
         */
        @POST
        @Produces("application/json;charset=UTF-8")
        @Consumes("application/json")
        public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) 
        {
            System.out.println("mrclib=" + mrclib);
            String action = parms.get("action_mode");
            return this.updateState(action, parms, mrclib);
        }

        /**
         * Only USERROLE and OPTID go to getDataList as exact key values. applyRequestsToAppfields
         * reads the rls_ and val_ search parameters again, straight from the injected request.
         */
        @GET
        @Produces("application/json;charset=UTF-8")
        public ResponseJson getJson(@PathParam("mrclib") String mrclib, @QueryParam("rls_USERROLE") String rls1, @QueryParam("val_USERROLE") String val1, @QueryParam("rls_OPTID") String rls2, @QueryParam("val_OPTID") String val2, @QueryParam("USERROLE") String param1, @QueryParam("OPTID") String param2) {
            // storeParms reads index 0 as USERROLE and index 1 as OPTID, so the order of this
            // array matters.
            String[] values = new String[]{param1, param2};
            Hashtable<String, String> parms = this.storeParms(values, false);
            Hashtable<String, String> searches = new Hashtable<String, String>();
            this.storeParmsSearch("rls_USERROLE", rls1, searches);
            this.storeParmsSearch("val_USERROLE", val1, searches);
            this.storeParmsSearch("USERROLE", param1, searches);
            this.storeParmsSearch("rls_OPTID", rls2, searches);
            this.storeParmsSearch("val_OPTID", val2, searches);
            this.storeParmsSearch("OPTID", param2, searches);
            ResponseJson resp = null;
            ArrayList<Object> data = new ArrayList<Object>();
            // The result is an empty list when the library is invalid, when request parsing
            // reports a message, or when the read throws.
            List<Field> records = this.getDataList(parms, mrclib);
            data.addAll(records);

            resp = new ResponseJson("success", "", data);
            return resp;
        }
        /**
         * Deletes every MRCSEC3 row for one option through the JDBC template, outside the
         * maintainer flow, so no per-row maintainer hooks run. The option ID is bound to the
         * placeholder, so only the library is spliced into the text.
         */
        public void deleteMenuOptionRoles(String optionID, String lib)
        {
            MetaUtil.mpowerRoot(context);
            String datasource 	= MetaUtil.dsFromAppContextLicensed(request);
            Object[] args = new Object[] {optionID};
                // the library is concatenated into the statement, so only plain identifiers are accepted
                if (!isLibraryName(lib)) {
                    return;
                }
                // For library GARTANIA this gives GARTANIA.MRCSEC3, or GARTANIA.dbo.MRCSEC3 on SQL Server.
                String qli=lib+".";
                // The database type comes from the data source resolved from this request.
                int dbType = DbTypes.dbType(datasource);
                // SQL Server tables live under the dbo schema
                if (dbType == Platform.MS_SQL_SERVER) {
                    qli=qli + "dbo.";
                }
        String sql = "DELETE FROM " + qli + "MRCSEC3 WHERE OPTID = ?";
        // The affected-row count is ignored, so an option with no rows is not treated as an error.
        DataModelUtil.getJdbcTpl(datasource).update(sql, args); 
        }
        private static boolean isLibraryName(String lib)
        {
            // Accepts one or more letters, digits, _, $, # or @ and rejects null and empty.
            // "GARTANIA" passes, while "GARTANIA.X" and "A B" do not.
            return lib != null && lib.matches("[A-Za-z0-9_$#@]+");
        }
        /**
         * Copies only the non-null values, because Hashtable rejects null values with a
         * NullPointerException.
         */
        private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) 
        {
            Hashtable<String, String> parms = new Hashtable<String, String>();
            if (values[0] != null) {
                parms.put("USERROLE", values[0]);
            }
            if (values[1] != null) {
                parms.put("OPTID", values[1]);
            }
            return parms;
        }
        /**
         * Skips null values for the same reason as storeParms: Hashtable cannot hold them.
         */
        private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
            if (value != null) {
                searches.put(key, value);
            }
        }
        /**
         * Checks the library, initialises the inherited maintainer state, then runs doAction and
         * wraps its result. The library is checked before init() and doAction, so an invalid name
         * never reaches Page or the SQL files.
         */
        private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) 
        {
            ResponseJson res = null;
            ArrayList<Object> data = new ArrayList<Object>();
            // the library qualifies table names in the generated SQL, so only plain identifiers are accepted
            if (!isLibraryName(mrclib)) {
                return new ResponseJson("error", "Invalid library name", data);
            }
            this.setServletContext(context);
            this.init();
            RESTfulResponse resp = this.doAction(this.request, this.response, action, parms, mrclib);
            // A null response from doAction means success. The wording depends on the first letter
            // of the action: "update" gives "Update  completed" with two spaces, "delete" gives
            // "Delete  completed", and any other value gives "Add  completed".
            if (resp == null) 
            {
                String desc = "Add ";
                if (action.toUpperCase().startsWith("U")) {
                    desc = "Update ";
                } else if (action.toUpperCase().startsWith("D")) {
                    desc = "Delete ";
                }
                res = new ResponseJson("success", desc + " completed", data);
            } else {
                // The message from the maintainer, or from a caught exception, is passed to the
                // client as the error text.
                res = new ResponseJson("error", resp.getMessage(), data);
            }
            return res;
        }

        /**
         * Builds a fresh Page and PageAttrGrid for each call, loads the request and parms into
         * them, maps the action to a maintainer code and runs doMaintainerREST. The "add" test
         * comes first, so a value containing both "add" and "delete" becomes AUR. A value
         * containing none of the three words is passed on unchanged, for example "URD" itself.
         */
        RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) 
        {
            this.log.info("=====> " + this._library + "/" + this._appName + " starts...");
            // Page's constructor calls setFiles, which reads this instance's _appConfigGrid, so
            // that field must already be set when the Page is built; updateState calls init()
            // before this.
            Page attr = new Page();
               
                // qualify the SQL files with the requested library
                attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);  
            
            // The Page field list must exist before getRequests and initMnt, because
            // applyRequestsToAppfields is also what fills attr.fieldsMnt, which is used below.
            List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
            // A non-null message from getRequests ends the action and becomes the error response.
            String msg0 = this.getRequests(request, response, attr);
            if (msg0 != null) {
                return new RESTfulResponse(msg0, null);
            }
            attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            // A blank Field serves as the row template for the maintainer.
            attrmnt.setFieldMntBlank(new Field());
            this.initMnt(request, attrmnt);
            attrmnt.setAppfieldsMnt(attr.fieldsMnt);
            // Copies the key values and the other body entries from parms into the maintainer
            // state.
            this.getRequestsREST(attrmnt, parms);
            attrmnt.setOne_step(1);
            if (action.toLowerCase().contains("add")) {
                action = "AUR";
            } else if (action.toLowerCase().contains("update")) {
                action = "URD";
            } else if (action.toLowerCase().contains("delete")) {
                action = "DDR";
            }
            // The user action is set last, after all request and parameter values are loaded.
            attrmnt.getUserAction().setUserAction(action);
            Field field0 = new Field();
            RESTfulResponse resp = null;
            // Exceptions are printed and their message is returned as the error.
            try {
                // The inherited maintainer returns null on success; updateState depends on that.
                resp = this.doMaintainerREST(request, response, attrmnt, appfields, field0);
            }
            catch (ServletException e) {
                e.printStackTrace();
                resp = new RESTfulResponse(e.getMessage(), null);
            }
            catch (IOException e) {
                e.printStackTrace();
                resp = new RESTfulResponse(e.getMessage(), null);
            }
            return resp;
        }

        /**
         * Sets up state the same way doAction does, but for a read. Unlike doAction, it also
         * registers the app fields as data fields, and it sets the data source after initMnt. The
         * library check comes after init() but before the Page, and therefore before the SQL
         * files, is built.
         */
        private List<Field> getDataList(Hashtable<String, String> parms,String mrclib) 
        {
            List<Field> objects = new ArrayList<Field>();
            this.setServletContext(this.context);
            super.init();
            Field field0 = new Field();
            // the library qualifies table names in the generated SQL, so only plain identifiers are accepted
            if (!isLibraryName(mrclib)) {
                return new ArrayList<Field>();
            }
            Page attr = new Page();
              
                // qualify the SQL files with the requested library
                attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);  
              
            List<AppField> appfields = this.applyRequestsToAppfields(this.request, this.response, attr);
            String msg0 = this.getRequests(this.request, this.response, attr);
            if (msg0 != null) {
                return new ArrayList<Field>();
            }
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field());
            this.initMnt(this.request, attrmnt);
            attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(this.request);
            attrmnt.setAppfieldsMnt(attr.fieldsMnt);
            attrmnt.setAppfieldsData(appfields);
            this.getRequestsREST(attrmnt, parms);
            try {
                // If getData throws, the exception is printed and objects keeps the empty list
                // created at the start, so callers get no rows instead of an error.
                objects = this.getData(this.request, this.response, attrmnt, appfields, field0);
            }
            catch (ServletException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return objects;
        }

        /**
         * Runs the list query and returns the formatted rows. On the first request it builds the
         * SQL and stores it in the session under _sessionKeyForStmt; later requests reuse that
         * statement, so later changes to the order-by persist. After the query, the post-query,
         * record-read, calculation and formatting hooks run in a fixed order, and every row is
         * then returned as a Field.
         */
        protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
            PageAttr attr = attrmnt.getAttr();
            HttpSession session = request.getSession();
            boolean hasError = false;
            SqlStatement sqlstmtCopy = null;
            SqlStatement sqlstmt = null;
            int dbtype = DbTypes.dbType(attr.sessionDataSource);

            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
            // The statement and the default sort are set only on the first request; later
            // requests take the statement stored in the session.
            if (attr.isFirstTime) {
                sqlstmt = this.getInitSql(attr, dbtype);
                sqlstmtCopy = sqlstmt;
                // With requestType 1, neither the URL-driven statement changes here nor the query
                // below run.
                if (attr.requestType != 1) {
                    sqlbuilder.changeForUrl(appfields, sqlstmtCopy, this._appConfig.caseSensitive, attr.getSlnk());
                }
                
                session.setAttribute(this._sessionKeyForStmt, sqlstmt);
                // In the list from Page.appFields, USERROLE has key sequence 1 and OPTID has 2,
                // both ASC, and that list supplies the default sort column and direction here.
                AppField firstKey = AppField.firstKey(appfields);
                attr.setSort_column(firstKey.name);
                attr.setSort_type(firstKey.key.getAscDesc());
            } else {
                sqlstmt = (SqlStatement)session.getAttribute(this._sessionKeyForStmt);
                sqlstmtCopy = sqlstmt;
            }
            // For a reorder, the new direction comes from the sort_typ request parameter, the
            // column becomes the current sort column, and the direction changeOrderby returns is
            // kept. The statement is written back to the session so later pages keep that order.
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                attr.setSort_type(this.getRequestParam(request, "sort_typ", ""));
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
            }
            this.setSystemValues(request, appfields, sqlstmtCopy);
            this.setSelectedForAdvSearch(appfields, attr);
            this.setGreyNames(appfields, attr);
            // records starts empty, so attrmnt holds a list even when the query is skipped.
            List records = new ArrayList();
            attrmnt.setRecords(records);
            String dspsql = sqlstmt.sqlstmt;
            if (!hasError && attr.requestType != 1) {
                this.doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
                this.CheckSecureBy(request, sqlstmtCopy, attr);
                QueryObj queryobj = new QueryObj();
                // runQuery fills queryobj. A query error message takes priority over the
                // "record-does-not-exist" message, which is set only when the query succeeded with
                // zero rows.
                this.runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
                attrmnt.setRecords(records);
                dspsql = queryobj.getSql().sqlstmt;
                String runError = queryobj.getError();
                if (runError != null && runError.trim().length() > 0) {
                    attr.setMessage(this.msgContent(queryobj.getError(), null));
                } else if (records.size() == 0) {
                    attr.setMessage(this.msgContent("record-does-not-exist", null));
                }
            }
            this.postQueryProcess(records, appfields);
            this.doREADRECRD(request, attrmnt, appfields);
            this.doCalculation(request, records, appfields);
            this.doCALCOBJ(request, attrmnt, appfields);
            this.formatResult(records, appfields);
            List<Field> recordf = new ArrayList<Field>();
            // Each cast holds for query results, because the DbQuery built in
            // initApplicationAttributes maps every row through Mapper, which creates a Field.
            for (Object obj : records) {
                Field row = (Field)obj;
                recordf.add(row);
            }
            return recordf;
        }

        /**
         * Builds the SQL for all files, not only the primary one, from the page attributes. It
         * keeps the initial WHERE clause in whereOrig and copies the app's extension SQL, the work
         * library and the locale settings onto the statement.
         */
        protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
            boolean primaryFileOnly = false;
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
            SqlStatement sqlstmt = sqlbuilder.querySql(attr, primaryFileOnly);
            sqlstmt.whereOrig = sqlstmt.where;
            sqlstmt.extSql = this._appConfig.sqlStmt.extSql;
            sqlstmt.extSqlVars = this._appConfig.sqlStmt.extSqlVars;
            sqlstmt.workLibrary = this._library;
            sqlstmt.localeStr = attr.getLocale();
            sqlstmt.localeMsg = attr.getLocaleMsg();
            return sqlstmt;
        }

        /**
         * Returns null when the login check passes. Otherwise it returns a one-element list whose
         * Field carries the check's message as its error.
         */
        public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
            LoginRESTful lr = new LoginRESTful();
            visitor.setDatasourceType(this._appConfig.datasourceType);
            String msg = lr.check(visitor, "JallaTix", response, request, this.context);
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
        protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
            super.doRetrieval(request, response, attrmnt, appfields, field0);
        }

        @Override
        protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
            super.doMaintainer(request, response, attrmnt, appfields, field0);
        }

        /**
         * For app name M00412 this gives M00412m.html.
         */
        protected String skeletonMnt(PageAttrGrid attr) {
            return this._appName + "m.html";
        }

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

        protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
            return true;
        }

        protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
            String url = MUtil.checkFormRedirect(response, attrmnt);
            if (url != null) {
                return;
            }
        }

        protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) 
        {
        }

        protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
        }

        protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
        }

        /**
         * When downloadbinary=1, a file download is tried first and ends the output if it
         * succeeded. When mobiledata is 0 or absent, the page goes to the inherited renderer with
         * the mobile model added under dataModel. Any other mobiledata value writes JSON directly:
         * the rows, an empty page object, the menu URL, the model and the first row.
         */
        @Override
        protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException 
        {
            int download = Util.getRequestParam(request, "downloadbinary", 0);
            if (download == 1) {
                boolean downloaded = this.doFileDownload(request, response, pageDataMap);
                if (downloaded) {
                    return;
                }
            }
            int dodata = Util.getRequestParam(request, "mobiledata", 0);
            MobileModel mm = this.getMobileModel();
            if (dodata == 0) {
                pageDataMap.put("dataModel", mm);
                super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            } else {
                // Expects the inherited flow to have stored the row list under table_rows.
                List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
                Map<String, Object> mymap = new HashMap<String, Object>();
                Map<String, Object> todofields = new HashMap<String, Object>();
                Object obj = new Object();
                mymap.put("table_rows", rows);
                mymap.put("page", obj);
                mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
                mymap.put("model", mm);
                // With no rows, "row" is an empty string instead of an object.
                if (rows.size() > 0) {
                    mymap.put("row", rows.get(0));
                } else {
                    mymap.put("row", "");
                }
                // With serializeNulls, null members are written as null instead of being left out
                // of the JSON.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String json = gson.toJson(mymap);
                response.setContentType("text/json");
                PrintWriter writer = response.getWriter();
                writer.print(json);
            }
        }

        /**
         * Describes the two columns for mobile clients in parallel arrays, where index 0 is
         * USERROLE and index 1 is OPTID. Both columns are keys, both sort ascending, and USERROLE
         * is typed NUMERIC while OPTID is TEXT.
         */
        public MobileModel getMobileModel() {
            MobileModel mm = new MobileModel();
            String[] fields = new String[] {"USERROLE", "OPTID"};
            String[] fieldTypes = new String[] { "NUMERIC", "TEXT"};
            String[] fieldDescs = new String[] { "USERROLE", "Menu Option ID"};
            String[] sortFields = new String[] { "USERROLE", "OPTID"};
            String[] sortFieldDescs = new String[] { "USERROLE", "Menu Option ID"};
            String[] displayFields = new String[] { "USERROLE", "OPTID"};
            String[] displayFieldDescs = new String[] { "USERROLE", "Menu Option ID"};
            String[] keys = new String[] { "USERROLE", "OPTID"};
            String[] sort = new String[] { "USERROLE ASC", "OPTID ASC"};
            String autoseq = "false";
            mm.setModel("GARTANIA_M00412s");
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
         * Builds a JavaScript object literal from the first row only, using the formatted original
         * values. With no rows it returns "var matchRow={};", and with one row whose values format
         * to 10 and MNU1 it returns var matchRow={"USERROLE":'10',"OPTID":'MNU1'};.
         */
        String firstRow(List<FieldRet> rows, List<AppField> appfields) {
            FormatNumber fmt = new NumberFormat();
            String val = "";
            String str = "var matchRow={";
            Iterator<FieldRet> iter = rows.iterator();
            if (iter.hasNext()) {
                Field row = (Field)iter.next();
                val = fmt.format(row.getUSERROLE_o(), "USERROLE", appfields);
                // Escaping keeps quotes and backslashes in a value from ending the single-quoted
                // literal early.
                val = StringEscapeUtils.escapeJavaScript(val);
                str = str + "\"USERROLE\":'" + val + "',";
                val = fmt.format(row.getOPTID_o(), "OPTID", appfields);
                val = StringEscapeUtils.escapeJavaScript(val);
                str = str + "\"OPTID\":'" + val + "',";
            }
            // The trailing comma left after the last pair is removed before the closing brace.
            str = str.trim();
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
            str = str + "};";
            return str;
        }

        /**
         * Sets the app identity and the result mapper used by the inherited query code.
         */
        public void initApplicationAttributes() {
            this._appName = "M00412";
            this._appNumber = 412;
            this._library = "JallaTix";
            this._tplDescr = "Display and Maintain Rows - GARTANIA";
            this._query = new DbQuery(new Mapper());
            // Both session keys include the library and app name, which keeps them distinct per
            // app; the grid key, for example, is grid_sqlstmtJallaTixM00412.
            this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
            this.sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;
            this._objectLocations = new ArrayList<>();
        }

        /**
         * Builds the field list fresh from Page each time, which also rebuilds Page.fieldsMnt. The
         * rls_ and val_ search values, defaulting to "", must be stored before setAdvSearchValues
         * reads them. Each field's value is then set from the request parameter named by
         * realName(), or null when that parameter is absent.
         */
        List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
            List<AppField> appfields = attr.appFields();
            this.setFieldsAttr(req, attr, appfields);
            attr.setRls_USERROLE(this.getRequestParam(req, "rls_USERROLE", ""));
            attr.setVal_USERROLE(this.getRequestParam(req, "val_USERROLE", ""));
            attr.setRls_OPTID(this.getRequestParam(req, "rls_OPTID", ""));
            attr.setVal_OPTID(this.getRequestParam(req, "val_OPTID", ""));
            attr.setAdvSearchValues(appfields);
            Iterator iter = appfields.iterator();
            while (iter.hasNext()) {
                AppField fld = (AppField)iter.next();
                fld.value = this.getRequestParam(req, fld.realName(), null);
            }
            return appfields;
        }

        protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
            CalcUtil calc = new CalcUtil();
            String workFld = "";
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Field row = (Field)iter.next();
            }
        }

        /**
         * Applies calculated system values from the field list to the statement through
         * CalcSystemValue.
         */
        protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement stmt) {
            CalcUtil calc = new CalcUtil();
            String val = "";
            CalcSystemValue.setCalcInSqlObj(appfields, stmt);
        }

        /**
         * Sets each row's display values from its original values: each is formatted by field name
         * and right-trimmed. The original (_o) values are left unchanged, so getFieldValue and
         * fldValue0 still return the values the query read.
         */
        protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
            FormatNumber fmt = new NumberFormat();
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Field row = (Field)iter.next();
                row.setUSERROLE(MntUtil.trimRight(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields)));
                row.setOPTID(MntUtil.trimRight(fmt.format(row.getOPTID_o(), "OPTID", appfields)));
            }
        }

        /**
         * Returns display values, not original ones. An unknown name is logged and gives "".
         */
        String fieldValue(String name, Field row) {
            if (name.equals("USERROLE")) {
                return row.getUSERROLE();
            }
            if (name.equals("OPTID")) {
                return row.getOPTID();
            }
            this.log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }

        /**
         * Same lookup as the Field overload, reached through the FieldMnt type. The cast assumes
         * the row is a Field, as every row built in this class is.
         */
        protected String fieldValue(String name, FieldMnt rowMnt) {
            Field row = (Field)rowMnt;
            if (name.equals("USERROLE")) {
                return row.getUSERROLE();
            }
            if (name.equals("OPTID")) {
                return row.getOPTID();
            }
            this.log.info("No such fld: " + name + " in retrieval, returning blank...");
            return "";
        }

        /**
         * Maps columns by position: column 1 to USERROLE_o and column 2 to OPTID_o. The select
         * must therefore list USERROLE before OPTID, the order Page.appFields defines.
         */
        class Mapper extends ResultMapper
        {
            @Override
            public Object mapRow(ResultSet rs, int index) throws SQLException {
                Field row = new Field();
                // MenuRoleMappingV3.this reaches the outer instance's mntutil, which only works
                // because Mapper is an inner, non-static class.
                row.setUSERROLE_o(MenuRoleMappingV3.this.mntutil.checkNull(rs.getString(1)));
                row.setOPTID_o(MenuRoleMappingV3.this.mntutil.checkNull(rs.getString(2)));
                return row;
            }
        }

        /**
         * Holds one MRCSEC3 row with three values per column: the display value, the original
         * value (_o) and a message. Mapper fills the original values, and formatResult or setValue
         * fills the display values. The _o getters are private but can still be called from the
         * enclosing class, as formatResult and firstRow do.
         */
        public static class Field extends FieldMnt implements Cloneable
        {
            private String USERROLE = "";
            private String msgUSERROLE = "";
            private String USERROLE_o = "";
            private String OPTID = "";
            private String msgOPTID = "";
            private String OPTID_o = "";
            private String childUrl = "";
            private String rowKey = "";
            private String rtndata = "[]";

            public String getUSERROLE() {
                return this.USERROLE;
            }

            public void setUSERROLE(String USERROLE) {
                this.USERROLE = USERROLE;
            }

            private String getMsgUSERROLE() {
                return this.msgUSERROLE;
            }

            public void setMsgUSERROLE(String msg) {
                this.msgUSERROLE = msg;
            }

            private String getUSERROLE_o() {
                return this.USERROLE_o;
            }

            public void setUSERROLE_o(String USERROLE_o) {
                this.USERROLE_o = USERROLE_o;
            }

            public String getOPTID() {
                return this.OPTID;
            }

            public void setOPTID(String OPTID) {
                this.OPTID = OPTID;
            }

            private String getMsgOPTID() {
                return this.msgOPTID;
            }

            public void setMsgOPTID(String msg) {
                this.msgOPTID = msg;
            }

            private String getOPTID_o() {
                return this.OPTID_o;
            }

            public void setOPTID_o(String OPTID_o) {
                this.OPTID_o = OPTID_o;
            }

            /**
             * Returns the original values, and null for an unknown name.
             */
            public String getFieldValue(String name) {
                if (name.equals("OPTID")) {
                    return this.OPTID_o;
                }
                if (name.equals("USERROLE")) {
                    return this.USERROLE_o;
                }
                return null;
            }

            public Date getDateFieldValue(String key) {
                return null;
            }

            public BigDecimal getNumFieldValue(String key) {
                return null;
            }

            public Blob getBlobFieldValue(String key) {
                return null;
            }

            /**
             * Sets display values only. An unknown name changes nothing, and the two checks are
             * independent, so no name matches both.
             */
            @Override
            public void setValue(String mrcFldName_, String value) {
                if (mrcFldName_.equals("USERROLE")) {
                    this.USERROLE = value;
                }
                if (mrcFldName_.equals("OPTID")) {
                    this.OPTID = value;
                }
            }

            @Override
            public void setValue_o(String mrcFldName, String value) {
                if (mrcFldName.equals("USERROLE")) {
                    this.USERROLE_o = value;
                }
                if (mrcFldName.equals("OPTID")) {
                    this.OPTID_o = value;
                }
            }

            /**
             * Returns the display value, or the literal "Not found" for an unknown name rather
             * than null.
             */
            @Override
            public String fldValue(String mrcFldName_) {
                if (mrcFldName_.equals("USERROLE")) {
                    return this.USERROLE;
                }
                if (mrcFldName_.equals("OPTID")) {
                    return this.OPTID;
                }
                return "Not found";
            }

            /**
             * Returns the original value as a string. Because it concatenates with "", a null
             * original value becomes "null", and an unknown name gives "Not found".
             */
            @Override
            public String fldValue0(String mrcFldName_) {
                String value = "Not found";
                if (mrcFldName_.equals("USERROLE")) {
                    value = "" + this.USERROLE_o;
                }
                if (mrcFldName_.equals("OPTID")) {
                    value = "" + this.OPTID_o;
                }
                return value;
            }

            /**
             * Sets the message for the named column; an unknown name is ignored.
             */
            @Override
            public void setMsg(String mrcFldName_, String value) {
                if (mrcFldName_.equals("USERROLE")) {
                    this.msgUSERROLE = value;
                }
                if (mrcFldName_.equals("OPTID")) {
                    this.msgOPTID = value;
                }
            }
        }

        /**
         * Holds the table definition, the field list and the search criteria for one request. It
         * is an inner class because setFiles reads the outer _appConfigGrid.
         */
        public class Page extends PageAttr
        {
            private String rls_USERROLE = "";
            private String val_USERROLE = "";
            private String rls_OPTID = "";
            private String val_OPTID = "";
            /**
             * Stays null until appFields runs, which rebuilds it on each call; doAction and
             * getDataList read it only after applyRequestsToAppfields has called appFields.
             */
            private List<AppFieldMnt> fieldsMnt;

            public Page() {
                this.setFiles();
            }

            /**
             * Passes each column's rls and val values, as read from the request, to the inherited
             * setSearchValue.
             */
            public void setAdvSearchValues(List<AppField> fields) {
                this.setSearchValue(fields, "USERROLE", this.rls_USERROLE, this.val_USERROLE);
                this.setSearchValue(fields, "OPTID", this.rls_OPTID, this.val_OPTID);
            }

            public String getRls_USERROLE() {
                return this.rls_USERROLE;
            }

            public void setRls_USERROLE(String rls) {
                this.rls_USERROLE = rls;
            }

            public String getVal_USERROLE() {
                return this.val_USERROLE;
            }

            public void setVal_USERROLE(String val) {
                this.val_USERROLE = val;
            }

            public String getRls_OPTID() {
                return this.rls_OPTID;
            }

            public void setRls_OPTID(String rls) {
                this.rls_OPTID = rls;
            }

            public String getVal_OPTID() {
                return this.val_OPTID;
            }

            public void setVal_OPTID(String val) {
                this.val_OPTID = val;
            }

            public List<AppField> appFields() {
                AppField fld = null;
                AppFieldMnt fldMnt = null;
                ArrayList<AppField> fields = new ArrayList<AppField>();
                this.fieldsMnt = new ArrayList<AppFieldMnt>();
                fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "USERROLE", "");
                fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fld.setKey(1, "ASC", null, null);
                fldMnt.setMntAttr("", false, "", "", false, false);
                fields.add(fld);
                this.fieldsMnt.add(fldMnt);
                fld = new AppField("OPTID", 50, "  ", "B", " ", " ", 1, "", "Menu Option ID", "");
                fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fld.setKey(2, "ASC", null, null);
                fldMnt.setMntAttr("", false, "", "", false, false);
                fields.add(fld);
                this.fieldsMnt.add(fldMnt);
                this.addLogicals(fields);
                return fields;
            }

            /**
             * Registers only the primary table with alias T01. The join arrays are null, so no
             * join files are added, and there are no logicals or WHERE entries.
             */
            void setFiles() {
                // GARTANIA here is a default; callers pass sqlFiles through RestfulUtil.setLibrary
                // with the library from the path.
                String sqlFile = "GARTANIA.MRCSEC3 T01";
                boolean hasJoinFile = false;
                String[] sqlJoinFile = null;
                String[] sqlJoins = null;
                String sqlJoinType = null;
                String[] logicals = new String[0];
                String[] logicalFields = new String[0];
                String[][] sqlWhere = null;
                this.sqlFiles = new ArrayList<String>();
                this.sqlFiles.add(0, sqlFile);
                if (sqlJoinFile != null) {
                    for (int i = 0; i < sqlJoinFile.length; ++i) {
                        this.sqlFiles.add(i + 1, sqlJoinFile[i]);
                    }
                }
                this.sqlJoinType = sqlJoinType;
                // A matching_records setting of 1 makes the join type " inner join" instead of the
                // null from above.
                if (MenuRoleMappingV3.this._appConfigGrid.matching_records == 1) {
                	this.sqlJoinType = " inner join";
                }
                this.sqlJoins = sqlJoins;
                this.sqlWhere = sqlWhere;
                this.logicals = logicals;
                this.logicalFields = logicalFields;
            }
        }
}
