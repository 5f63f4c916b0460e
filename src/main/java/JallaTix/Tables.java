/*
 * Exposes REST endpoints under a library path that list, add, update and delete rows describing
 * tables, and passes each write to the inherited maintainer engine. Each write goes through
 * updateState and then doAction. doAction builds a Page (the SQL source and the search
 * attributes), wraps it in a PageAttrGrid, turns the action word into a maintainer code and runs
 * doMaintainerREST. Reads go through getDataList and getData. They run the inherited query, store
 * the SQL statement in the HTTP session for later requests, and mark each row as alterable when
 * its library and table appear in the library's MRCDCTAA table. The Field class holds one row and
 * the Mapper fills it from JDBC columns.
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
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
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
import mrc.dictionary.RegisterFile;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment of the path is handed to every endpoint as a library name: it qualifies the
 * SQL file list, the MRCDCTAA lookup and the unregister call on delete.
 */
@Path("/{mrclib}/tables")
public class Tables extends MaintainerRESTful {
    private static final long serialVersionUID = 1L;
    /**
     * Instance logger, used by doAction and by the fieldValue fallbacks.
     */
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * Request, response and servlet context are injected per request and are then passed to the
     * inherited maintainer calls, which need them for parameters, session state and configuration.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context ServletContext context;

    /**
     * JSON-body entry point for every kind of write: action_mode in the body picks add, update or
     * delete, and RECRD names the table.
     */
    @POST
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
        String action = parms.get("action_mode");
        String tableName = parms.get("RECRD");
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        String datasource = MetaUtil.dsFromAppContext(request);
        System.out.println("mrclib="+mrclib);
        // updateState runs the maintainer action first, so the unregister step below only ever
        // follows a write that reported no error.
        ResponseJson resp = updateState(action, parms, mrclib);
        String status = resp.getStatus();
        // An error response is returned as is, before any dictionary cleanup, which leaves the
        // registration in place when the row was not deleted.
        if (status.contains("error")) {
            return resp;
        }
        // Only an action whose text contains "delete" also removes the table's registration, using
        // the library plus a dot as qualifier, e.g. "SALES." for mrclib SALES.
        if (action != null && action.contains("delete")) {
            // The embedded connection is opened only for this call and closed right after it; if
            // unRegisterFile throws, the disconnect line is not reached.
            Connection conn = MetaUtil.embeddedConn(datasource, mpowerRoot);
            String qualifier = mrclib+".";
    		RegisterFile.unRegisterFile(qualifier, tableName, conn);
    		MetaUtil.embeddedDisConn(conn);
        }

        return resp;
    }
    
    /**
     * PUT with a JSON body; it skips the delete cleanup that create does, so it simply passes
     * action_mode on.
     */
    @PUT
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson update(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	System.out.println("mrclib="+mrclib);
        String action = parms.get("action_mode");
        return updateState(action, parms, mrclib);
    }
    @POST
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson add(@PathParam("mrclib") String mrclib, @QueryParam("RECRD") String recrd
	, @QueryParam("FILNB") String filnb
	, @QueryParam("FILNM") String filnm
	, @QueryParam("LIBRA") String libra
	, @QueryParam("FILDS") String flds
	, @QueryParam("FILRSQ") String filrsq
	, @QueryParam("CORETBL") String coretbl
	) {
		// The order of this array must match the indexes storeParms reads: 0 RECRD, 1 FILNB, 2
		// FILNM, 3 LIBRA, 4 FILDS, 5 FILRSQ, 6 CORETBL.
		String[] values = {recrd, filnb, filnm, libra, flds, filrsq, coretbl};
        Hashtable<String, String> parms = storeParms(values, false);
        // The action is fixed to "add", which doAction turns into the maintainer code AUR.
        String action = "add";
        return updateState(action, parms, mrclib);
    }

    /**
     * GET listing. The plain column parameters become the parms that getDataList hands to
     * getRequestsREST. The rls_/val_ pairs are also read from the request itself by
     * applyRequestsToAppfields.
     */
    @GET
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson getJson(@PathParam("mrclib") String mrclib, @QueryParam("rls_RECRD") String rlsRecrd
		, @QueryParam("val_RECRD") String valRecrd
		, @QueryParam("rls_FILNB") String rlsFilnb
		, @QueryParam("val_FILNB") String valFilnb
		, @QueryParam("rls_FILNM") String rlsFilnm
		, @QueryParam("val_FILNM") String valFilnm
		, @QueryParam("rls_LIBRA") String rlsLibra
		, @QueryParam("val_LIBRA") String valLibra
		, @QueryParam("rls_FILDS") String rlsFlds
		, @QueryParam("val_FILDS") String valFlds
		, @QueryParam("rls_FILRSQ") String rlsFilrsq
		, @QueryParam("val_FILRSQ") String valFilrsq
		, @QueryParam("rls_CORETBL") String rlsCoretbl
		, @QueryParam("val_CORETBL") String valCoretbl
		, @QueryParam("RECRD") String recrd
		, @QueryParam("FILNB") String filnb
		, @QueryParam("FILNM") String filnm
		, @QueryParam("LIBRA") String libra
		, @QueryParam("FILDS") String flds
		, @QueryParam("FILRSQ") String filrsq
		, @QueryParam("CORETBL") String coretbl
	) {
		String[] values = {recrd, filnb, filnm, libra, flds, filrsq, coretbl};
		Hashtable<String, String> parms = storeParms(values, false);
		// Collects only the search parameters that were supplied; a parameter missing from the
		// query string leaves no key at all.
		Hashtable<String, String> searches = new Hashtable<>();
		storeParmsSearch("rls_RECRD", rlsRecrd, searches);
		storeParmsSearch("val_RECRD", valRecrd, searches);
		storeParmsSearch("RECRD", recrd, searches);
		storeParmsSearch("rls_FILNB", rlsFilnb, searches);
		storeParmsSearch("val_FILNB", valFilnb, searches);
		storeParmsSearch("FILNB", filnb, searches);
		storeParmsSearch("rls_FILNM", rlsFilnm, searches);
		storeParmsSearch("val_FILNM", valFilnm, searches);
		storeParmsSearch("FILNM", filnm, searches);
		storeParmsSearch("rls_LIBRA", rlsLibra, searches);
		storeParmsSearch("val_LIBRA", valLibra, searches);
		storeParmsSearch("LIBRA", libra, searches);
		storeParmsSearch("rls_FILDS", rlsFlds, searches);
		storeParmsSearch("val_FILDS", valFlds, searches);
		storeParmsSearch("FILDS", flds, searches);
		storeParmsSearch("rls_FILRSQ", rlsFilrsq, searches);
		storeParmsSearch("val_FILRSQ", valFilrsq, searches);
		storeParmsSearch("FILRSQ", filrsq, searches);
		storeParmsSearch("rls_CORETBL", rlsCoretbl, searches);
		storeParmsSearch("val_CORETBL", valCoretbl, searches);
		storeParmsSearch("CORETBL", coretbl, searches);
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// getDataList may return a single Field that carries a login error instead of table rows,
		// and it is still wrapped as success data here.
		List<Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		resp = new ResponseJson("success", "", data);
		return resp;
    }
    
    /**
     * Builds the parameter table from the fixed-position values array, skipping nulls because a
     * Hashtable rejects null values. With deleteMode true, only RECRD, the key, is kept; every
     * caller shown passes false.
     */
    private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
        Hashtable<String, String> parms = new Hashtable<String, String>();
    	if (values[0] != null) {
    		parms.put("RECRD", values[0]);
    	}if (!deleteMode) {
        	if (values[1] != null) {
        		parms.put("FILNB", values[1]);
        	}if (values[2] != null) {
        		parms.put("FILNM", values[2]);
        	}if (values[3] != null) {
        		parms.put("LIBRA", values[3]);
        	}if (values[4] != null) {
        		parms.put("FILDS", values[4]);
        	}if (values[5] != null) {
        		parms.put("FILRSQ", values[5]);
        	}if (values[6] != null) {
        		parms.put("CORETBL", values[6]);
        	}
    	}
    	return parms;
    }
    
    /**
     * Adds a search entry only for a non-null value, for the same Hashtable null rule as
     * storeParms.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
    	if (value != null) {
    		searches.put(key, value);
    	}
    }
    
    /**
     * Turns the maintainer result into a ResponseJson: a null RESTfulResponse means success, and
     * anything else carries an error message.
     */
    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
        ResponseJson res = null;
        List<Object> data = new ArrayList<Object>();
        // The servlet context must be set before init() so the inherited setup can read
        // configuration from it; every write repeats this because the resource works per request.
        this.setServletContext(context);
        this.init();
        RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
        if (resp == null) {
            String desc = "Add ";
            // Only the first letter picks the message word, so "update" gives "Update " and
            // "delete" gives "Delete ", and any other action, including "add", keeps "Add ".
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
     * Runs one maintainer action. It returns a RESTfulResponse only for a failure or the
     * maintainer's own reply, and callers treat null as success.
     */
    RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
        this.log.info("=====> " + this._library + "/" + this._appName + " starts...");
        Page attr = new Page();
        // The SQL file list from Page.setFiles is passed through RestfulUtil.setLibrary with the
        // path's library before any field or request handling uses it.
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        // applyRequestsToAppfields calls attr.appFields(), which fills attr.fieldsMnt, so it must
        // run before setAppfieldsMnt reads that list below.
        List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
        // A non-null message from getRequests stops the action before any maintainer state is
        // built, and the message is returned as the error.
        String msg0 = this.getRequests(request, response, attr);
        if (msg0 != null) {
            return new RESTfulResponse(msg0, null);
        } else {
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            // A blank Field is given as the template row so the maintainer can create rows of this
            // class.
            attrmnt.setFieldMntBlank(new Field());
            this.initMnt(request, attrmnt);
            attrmnt.setAppfieldsMnt(attr.fieldsMnt);
            // Copies the body or query values in parms into the maintainer attributes; this is
            // where RECRD and the other column values enter the write.
            this.getRequestsREST(attrmnt, parms);
            // Sets the maintainer to single-step mode, so one request performs the whole action.
            attrmnt.setOne_step(1);
            // The checks run in order add, update, delete on the lowercased text, so "AddRow"
            // becomes AUR; text matching none of them is passed to setUserAction unchanged.
            if (action.toLowerCase().contains("add")) {
                action = "AUR";
            } else if (action.toLowerCase().contains("update")) {
                action = "URD";
            } else if (action.toLowerCase().contains("delete")) {
                action = "DDR";
            }

            attrmnt.getUserAction().setUserAction(action);
            FieldMnt row = new Field();
            RESTfulResponse resp = null;
            // Servlet and IO failures are caught and turned into a RESTfulResponse with the
            // exception message, so updateState reports them as an "error" status rather than
            // throwing.
            try {
                resp = this.doMaintainerREST(request, response, attrmnt, appfields, row);
            } catch (ServletException e) {
                e.printStackTrace();
                resp = new RESTfulResponse(e.getMessage(), null);
            } catch (IOException e) {
                e.printStackTrace();
                resp = new RESTfulResponse(e.getMessage(), null);
            }

            return resp;
        }
    }
    
    /**
     * Read path for GET: login check, request and field setup, query through getData, then the
     * alterable flag taken from MRCDCTAA. Query failures are printed and leave an empty list.
     */
    private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
    	String status = "success";
    	String message = "";
    	List<Field> objects = new ArrayList<Field>();
        this.setServletContext(this.context);
        super.init();
        // checkLogin returns null when the visitor is logged in; any non-null list is a single
        // error row and is returned as the result.
        List<Field> list = checkLogin(this.request, this.response, this.getVisitor(this.request));
        if (list != null) {
            return list;
        } else {
            FieldMnt blankField = new Field();
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
            List<AppField> appfields = this.applyRequestsToAppfields(this.request, this.response, attr);
            String msg0 = this.getRequests(this.request, this.response, attr);
            if (msg0 != null) {
                // A request-setup message gives an empty list, so the caller sees success with no
                // rows and no message.
                return new ArrayList<Field>();
            } else {
                PageAttrGrid attrmnt = new PageAttrGrid(attr);
                attrmnt.setFieldMntBlank(new Field());
                this.initMnt(this.request, attrmnt);
                attrmnt.setAppfieldsMnt(attr.fieldsMnt);
                // Unlike doAction, the read also sets the data field list, which the inherited
                // query and formatting steps use.
                attrmnt.setAppfieldsData(appfields);
                this.getRequestsREST(attrmnt, parms);

                try {
                    objects = getData(this.request, this.response, attrmnt, appfields, blankField);
                } catch (ServletException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String ds = MetaUtil.dsFromAppContext(this.request);
                // Reads every library/table pair registered in the path library's MRCDCTAA table.
                String sql = "SELECT LIBNAME, TBLNAME FROM "+mrclib+".MRCDCTAA";
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                // the library name is spliced into the SQL, so only plain identifiers are queried
                if (mrclib != null && mrclib.matches("[A-Za-z0-9_$#@]+")) {
                    // Any query failure is swallowed and leaves rows empty, which makes every
                    // returned table non-alterable.
                    try {
                        rows = DataModelUtil.getJdbcTpl(ds).queryForList(sql);
                    } catch (Exception e) {
                     // do nothing
                    }
                }
                // The lookup key is the trimmed library name followed directly by the trimmed
                // table name, e.g. LIBNAME "SALES" and TBLNAME "ORDERS" give "SALESORDERS".
                Map<String, Boolean> lookupMap = new HashMap<>();
                for (Map<String, Object> row : rows) {
                    String lib = row.get("LIBNAME").toString().trim();
                    String table = row.get("TBLNAME").toString().trim();
                    lookupMap.put(lib+table, true);
                }
                // Each listed row is matched the same way: LIBRA "SALES " and RECRD "ORDERS" trim
                // to "SALESORDERS", find the entry and get isAlterable 1. A row with no entry gets
                // 0.
                for (Field row : objects) {
                	String table = row.getRECRD().trim();
                	String lib = row.getLIBRA().trim();
                	Boolean isInDCTAA = lookupMap.get(lib+table);
                	int isAlterable = 1;
                	if (isInDCTAA == null) {
                		isAlterable = 0;
                	}
                	row.setIsAlterable(isAlterable);
                }
                return objects;
            }
        }
    }

    /**
     * Runs the grid query and returns typed rows. The first request builds the SQL and caches it
     * in the session; later requests reuse the cached statement, so session state links successive
     * calls.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt row) throws ServletException, IOException {
        PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder is chosen by the configured database type and is used for the URL filter and
        // for reordering.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
        if (attr.isFirstTime) {
            sqlstmt = this.getInitSql(attr);
            // sqlstmtCopy refers to the same object as sqlstmt, so URL filters, reordering and
            // system values applied to the copy also change the statement stored in the session.
            sqlstmtCopy = sqlstmt;
            // URL-driven filters are applied only when requestType is not 1; the same flag also
            // skips the query below.
            if (attr.requestType != 1) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, this._appConfig.caseSensitive, attr.getSlnk());
            }

            session.setAttribute(this._sessionKeyForStmt, sqlstmt);
            // The default sort comes from the first key field, which Page.appFields sets up as
            // RECRD ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(this._sessionKeyForStmt);
            sqlstmtCopy = sqlstmt;
        }

        // A reorder request ("Y") reads sort_typ from the request, lets the builder rewrite ORDER
        // BY for the newly chosen column, and stores the changed statement back in the session for
        // later requests.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
        }

        // System-value calculations are set into the statement before the query runs so they take
        // part in it.
        this.setSystemValues(request, appfields, sqlstmtCopy);
        this.setSelectedForAdvSearch(appfields, attr);
        this.setGreyNames(appfields, attr);
        List records = new ArrayList();
        attrmnt.setRecords(records);
        String dspsql = null;
        dspsql = sqlstmt.sqlstmt;
        // With requestType 1 no query runs and records stays the empty list set above, so all
        // later steps work on no rows.
        if (!hasError && attr.requestType != 1) {
            this.doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
            this.CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            this.runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            attrmnt.setRecords(records);
            dspsql = queryobj.getSql().sqlstmt;
            String runError = queryobj.getError();
            // A query error message takes precedence; the "record-does-not-exist" message is set
            // only for a clean query with zero rows.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(this.msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(this.msgContent("record-does-not-exist", null));
            }
        }

        // Post-query steps run in a fixed order and formatResult runs last, so the display strings
        // it writes are built from the final raw (_o) values.
        this.postQueryProcess(records, appfields);
        this.doREADRECRD(request, attrmnt, appfields);
        this.doCalculation(request, records, appfields);
        this.doCALCOBJ(request, attrmnt, appfields);
        this.formatResult(records, appfields);
        List<Field> recordf = new ArrayList<Field>();
        // Every record is cast to Field, which holds because the query's DbQuery uses this class's
        // Mapper, which always creates Field objects.
        for (Object obj : records) {
        	Field row1 = (Field) obj;
        	recordf.add(row1);
		}
        return recordf;
    }
    
    /**
     * Checks the visitor's login through LoginRESTful for the JallaTix library: null means logged
     * in, otherwise a one-row list whose Field carries the error message.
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
        } else {
            return null;
        }
    }
    
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt row) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, row);
    }

    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt row) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, row);
    }

    /**
     * Template name built from the app name, e.g. "M71001m.html" for _appName M71001.
     */
    protected String skeletonMnt(PageAttrGrid attr) {
        return this._appName + "m.html";
    }

    /**
     * The methods below are empty hooks from the maintainer engine; leaving them empty means no
     * extra search, form edits or pre/post-action work, and beforeAction always lets the action
     * continue.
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

    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }

    /**
     * Lets MUtil check for a form redirect after an action; the method does nothing more whether
     * or not a URL comes back.
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) {
            return;
        }
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
    }

    /**
     * Chooses the output: a binary download when downloadbinary=1 and it succeeds, the superclass
     * page output with the mobile model when mobiledata is 0, and otherwise a JSON document
     * written straight to the response.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
        int download = Util.getRequestParam(request, "downloadbinary", 0);
        if (download == 1) {
            // If the download reports false, processing falls through to the normal or mobile
            // output below.
            boolean downloaded = this.doFileDownload(request, response, pageDataMap);
            if (downloaded) {
                return;
            }
        }
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        MobileModel mm = getMobileModel();
        if (dodata == 0) {
        	pageDataMap.put("dataModel", mm);
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
        } else {
        	// pageDataMap must already hold table_rows; an absent entry would be null and fail at
        	// rows.size().
        	List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
        	Map<String, Object> mymap = new HashMap<String, Object>();
        	Map<String, Object> newrows = new HashMap<String, Object>();
        	Object obj = new Object();
        	mymap.put("table_rows", rows);
        	mymap.put("page", obj);
        	mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
        	mymap.put("model", mm);
        	// "row" is the first table row, or an empty string when there are no rows, so clients
        	// always find the key.
        	if (rows.size() > 0) {
        		mymap.put("row", rows.get(0));
        	} else {
        		mymap.put("row", "");
        	}
       	    // serializeNulls makes null values appear as JSON nulls instead of dropping the keys.
       	    Gson gson = new GsonBuilder()
                  .serializeNulls()
                  .create();
       	    String json = gson.toJson(mymap);
            response.setContentType("text/json");
        	PrintWriter writer = response.getWriter();
        	writer.print(json);
        }
    }
    
    /**
     * Describes the grid for mobile clients. All the field and description arrays are
     * index-aligned, so entry i of each refers to the same column, in the same order as
     * Page.appFields and the Mapper's columns.
     */
    public MobileModel getMobileModel() {
        MobileModel mm = new MobileModel();
    	String[] fields = {"RECRD"
				 , "FILNB"
				 , "FILNM"
				 , "LIBRA"
				 , "FILDS"
				 , "FILRSQ"
				 , "CORETBL"
    			};
    	// NUMERIC marks FILNB and FILRSQ, the two columns that Field stores as BigDecimal raw
    	// values.
    	String[] fieldTypes = {"TEXT"
				 , "NUMERIC"
				 , "TEXT"
				 , "TEXT"
				 , "TEXT"
				 , "NUMERIC"
				 , "TEXT"
    			};
    	String[] fieldDescs = {"Record Format"
				 , "FILNB"
				 , "FILNM"
				 , "Library"
				 , "FILDS"
				 , "FILRSQ"
				 , "CORETBL"
    	};
    	String[] sortFields = {"RECRD"
				 , "FILNB"
				 , "FILNM"
				 , "LIBRA"
				 , "FILDS"
				 , "FILRSQ"
				 , "CORETBL"
				 };
    	String[] sortFieldDescs = {"Record Format"
				 , "FILNB"
				 , "FILNM"
				 , "Library"
				 , "FILDS"
				 , "FILRSQ"
				 , "CORETBL"
				 };
    	String[] displayFields = {"RECRD"
				 , "FILNB"
				 , "FILNM"
				 , "LIBRA"
				 , "FILDS"
				 , "FILRSQ"
				 , "CORETBL"
				 };
    	String[] displayFieldDescs = {"Record Format"
				 , "FILNB"
				 , "FILNM"
				 , "Library"
				 , "FILDS"
				 , "FILRSQ"
				 , "CORETBL"
				 };    	
    	// The single key and default sort agree with the RECRD key set with ASC in Page.appFields.
    	String[] keys = {"RECRD"
			};
    	String[] sort = {"RECRD ASC"
				 };
    	String autoseq = "false";
    	mm.setModel("GARTANIA_M71001s");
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
     * Builds a JavaScript statement holding the first row's formatted, JS-escaped values, e.g.
     * "var matchRow={\"RECRD\":'ORDERS',...};". An empty list gives "var matchRow={};".
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
        FormatNumber fmt = (FormatNumber)(new NumberFormat());
        String val = "";
        String matchRow = "var matchRow={";

        // Only the first row is read; any further rows are ignored.
        Iterator<FieldRet> iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field)iter.next();
            val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"RECRD\":'" + val + "',";
            val = fmt.format(row.getFILNB_o(), "FILNB", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"FILNB\":'" + val + "',";
            val = fmt.format(row.getFILNM_o(), "FILNM", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"FILNM\":'" + val + "',";
            val = fmt.format(row.getLIBRA_o(), "LIBRA", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"LIBRA\":'" + val + "',";
            val = fmt.format(row.getFILDS_o(), "FILDS", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"FILDS\":'" + val + "',";
            val = fmt.format(row.getFILRSQ_o(), "FILRSQ", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"FILRSQ\":'" + val + "',";
            val = fmt.format(row.getCORETBL_o(), "CORETBL", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            matchRow = matchRow + "\"CORETBL\":'" + val + "',";
        }

        // Drops the trailing comma left by the last column so the object literal closes cleanly.
        matchRow = matchRow.trim();
        if (matchRow.endsWith(",")) {
            matchRow = matchRow.substring(0, matchRow.length() - 1);
        }

        matchRow = matchRow + "};";
        return matchRow;
    }

    /**
     * Sets the app identity that the inherited engine reads. The session key names are built from
     * library and app name, e.g. "grid_sqlstmt" + "JallaTix" + "M71001", so each app gets its own
     * session keys.
     */
    public void initApplicationAttributes() {
        this._appName = "M71001";
        this._appNumber = 71001;
        this._library = "JallaTix";
        this._tplDescr = "Display and Maintain Rows - GARTANIA";
        // Wires this class's Mapper into the query object, which makes every queried row a Field.
        this._query = new DbQuery(this.new Mapper());
        this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
        this.sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;
        this._objectLocations = new ArrayList();
    }

    /**
     * Builds the field list and copies request parameters into it. The rls_/val_ pairs must be
     * stored on Page before setAdvSearchValues, because that method reads the stored values.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        this.setFieldsAttr(req, attr, appfields);
        Iterator iter;
        AppField fld;
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
        attr.setRls_FILNB(getRequestParam(req, "rls_FILNB", ""));
        attr.setVal_FILNB(getRequestParam(req, "val_FILNB", ""));
        attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
        attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
        attr.setRls_LIBRA(getRequestParam(req, "rls_LIBRA", ""));
        attr.setVal_LIBRA(getRequestParam(req, "val_LIBRA", ""));
        attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
        attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
        attr.setRls_FILRSQ(getRequestParam(req, "rls_FILRSQ", ""));
        attr.setVal_FILRSQ(getRequestParam(req, "val_FILRSQ", ""));
        attr.setRls_CORETBL(getRequestParam(req, "rls_CORETBL", ""));
        attr.setVal_CORETBL(getRequestParam(req, "val_CORETBL", ""));
        attr.setAdvSearchValues(appfields);
        // The for-loop's update clause runs after each body, so every field gets the request value
        // named by its realName(), or null when absent, right after it is fetched.
        for(iter = appfields.iterator(); iter.hasNext(); fld.value = getRequestParam(req, fld.realName(), (String)null)) {
            fld = (AppField)iter.next();
        }

        return appfields;
    }

    /**
     * Per-row calculation hook that computes nothing for this app's fields.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";

        Field row;
        for(Iterator iter = rows.iterator(); iter.hasNext(); row = (Field)iter.next()) {
        }

    }

    /**
     * Delegates system-value handling to CalcSystemValue, which sets them on the statement that
     * getData is about to run.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Fills each row's display strings from its raw _o values, formatted per field definition
     * (e.g. the #### edit for FILNB and FILRSQ) and with trailing spaces trimmed.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt = (FormatNumber)(new NumberFormat());
        Iterator iter = rows.iterator();

        while(iter.hasNext()) {
            Field row = (Field)iter.next();
            row.setRECRD(MntUtil.trimRight(fmt.format(row.getRECRD_o(), "RECRD", appfields)));
            row.setFILNB(MntUtil.trimRight(fmt.format(row.getFILNB_o(), "FILNB", appfields)));
            row.setFILNM(MntUtil.trimRight(fmt.format(row.getFILNM_o(), "FILNM", appfields)));
            row.setLIBRA(MntUtil.trimRight(fmt.format(row.getLIBRA_o(), "LIBRA", appfields)));
            row.setFILDS(MntUtil.trimRight(fmt.format(row.getFILDS_o(), "FILDS", appfields)));
            row.setFILRSQ(MntUtil.trimRight(fmt.format(row.getFILRSQ_o(), "FILRSQ", appfields)));
            row.setCORETBL(MntUtil.trimRight(fmt.format(row.getCORETBL_o(), "CORETBL", appfields)));
        }

    }

    /**
     * Maps a column name to the row's display string; an unknown name is logged and gives ""
     * instead of failing.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RECRD")) {
            return row.getRECRD();
        } else if (name.equals("FILNB")) {
            return row.getFILNB();
        } else if (name.equals("FILNM")) {
            return row.getFILNM();
        } else if (name.equals("LIBRA")) {
            return row.getLIBRA();
        } else if (name.equals("FILDS")) {
            return row.getFILDS();
        } else if (name.equals("FILRSQ")) {
            return row.getFILRSQ();
        } else if (name.equals("CORETBL")) {
            return row.getCORETBL();
        } else {
            this.log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }

    /**
     * Overload used by the maintainer engine; it casts to Field, so any other FieldMnt subclass
     * would throw ClassCastException.
     */
    protected String fieldValue(String name, FieldMnt rowMnt) {
        Field row = (Field)rowMnt;
        if (name.equals("RECRD")) {
            return row.getRECRD();
        } else if (name.equals("FILNB")) {
            return row.getFILNB();
        } else if (name.equals("FILNM")) {
            return row.getFILNM();
        } else if (name.equals("LIBRA")) {
            return row.getLIBRA();
        } else if (name.equals("FILDS")) {
            return row.getFILDS();
        } else if (name.equals("FILRSQ")) {
            return row.getFILRSQ();
        } else if (name.equals("CORETBL")) {
            return row.getCORETBL();
        } else {
            this.log.info("No such fld: " + name + " in retrieval, returning blank...");
            return "";
        }
    }

    /**
     * Maps one JDBC row to a Field by position, so the SELECT must list RECRD, FILNB, FILNM,
     * LIBRA, FILDS, FILRSQ, CORETBL in that order, with columns 2 and 6 numeric.
     */
    class Mapper extends ResultMapper {
        Mapper() {
        }

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            // Raw values go into the _o fields only; the display strings stay blank until
            // formatResult fills them.
            row.setRECRD_o(Tables.this.mntutil.checkNull(rs.getString(1)));
            row.setFILNB_o(Tables.this.mntutil.checkNull(rs.getBigDecimal(2)));
            row.setFILNM_o(Tables.this.mntutil.checkNull(rs.getString(3)));
            row.setLIBRA_o(Tables.this.mntutil.checkNull(rs.getString(4)));
            row.setFILDS_o(Tables.this.mntutil.checkNull(rs.getString(5)));
            row.setFILRSQ_o(Tables.this.mntutil.checkNull(rs.getBigDecimal(6)));
            row.setCORETBL_o(Tables.this.mntutil.checkNull(rs.getString(7)));
            return row;
        }
    }

    /**
     * One table row. Each column has a display string, a per-column message and a raw _o value.
     * The raw values come from the database or setValue_o, and formatResult turns them into
     * display strings.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private String RECRD = "";
        private String msgRECRD = "";
        private String RECRD_o = "";
        private String FILNB = "";
        private String msgFILNB = "";
        /**
         * Numeric raw values start at zero rather than null, so formatting and fldValue0 have a
         * number even before a row is loaded.
         */
        private BigDecimal FILNB_o = new BigDecimal(0);
        private String FILNM = "";
        private String msgFILNM = "";
        private String FILNM_o = "";
        private String LIBRA = "";
        private String msgLIBRA = "";
        private String LIBRA_o = "";
        private String FILDS = "";
        private String msgFILDS = "";
        private String FILDS_o = "";
        private String FILRSQ = "";
        private String msgFILRSQ = "";
        private BigDecimal FILRSQ_o = new BigDecimal(0);
        private String CORETBL = "";
        private String msgCORETBL = "";
        private String CORETBL_o = "";
        /**
         * Set by getDataList: 1 when the row's library and table are found in MRCDCTAA, and
         * otherwise 0.
         */
        private int isAlterable = 0;
        private String childUrl = "";
        private String rowKey = "";
        private String rtndata = "[]";
        
        public Field() {
        }
        
        public int getIsAlterable() {
			return isAlterable;
		}

		public void setIsAlterable(int val) {
			isAlterable = val;
		}
		/**
		 * Generic row views: the name is the trimmed table name and the description the trimmed
		 * FILDS text. The schema is LIBRA untrimmed and the datasource always "ds".
		 */
		public String getName() {
			return RECRD.trim();
		}
		
		public String getDescription() {
			return FILDS.trim();
		}
		
		public String getSchema() {
			return LIBRA;
		}
		
		public String getDatasource() {
			return "ds";
		}

        public String getRECRD() {
            return this.RECRD;
        }

        public void setRECRD(String value) {
            this.RECRD = value;
        }

        private String getMsgRECRD() {
            return this.msgRECRD;
        }

        public void setMsgRECRD(String value) {
            this.msgRECRD = value;
        }

        private String getRECRD_o() {
            return this.RECRD_o;
        }

        public void setRECRD_o(String value) {
            this.RECRD_o = value;
        }

        public String getFILNB() {
            return this.FILNB;
        }

        public void setFILNB(String value) {
            this.FILNB = value;
        }

        private String getMsgFILNB() {
            return this.msgFILNB;
        }

        public void setMsgFILNB(String value) {
            this.msgFILNB = value;
        }

        private BigDecimal getFILNB_o() {
            return this.FILNB_o;
        }

        public void setFILNB_o(BigDecimal value) {
            this.FILNB_o = value;
        }

        public String getFILNM() {
            return this.FILNM;
        }

        public void setFILNM(String value) {
            this.FILNM = value;
        }

        private String getMsgFILNM() {
            return this.msgFILNM;
        }

        public void setMsgFILNM(String value) {
            this.msgFILNM = value;
        }

        private String getFILNM_o() {
            return this.FILNM_o;
        }

        public void setFILNM_o(String value) {
            this.FILNM_o = value;
        }

        public String getLIBRA() {
            return this.LIBRA;
        }

        public void setLIBRA(String value) {
            this.LIBRA = value;
        }

        private String getMsgLIBRA() {
            return this.msgLIBRA;
        }

        public void setMsgLIBRA(String value) {
            this.msgLIBRA = value;
        }

        private String getLIBRA_o() {
            return this.LIBRA_o;
        }

        public void setLIBRA_o(String value) {
            this.LIBRA_o = value;
        }

        public String getFILDS() {
            return this.FILDS;
        }

        public void setFILDS(String value) {
            this.FILDS = value;
        }

        private String getMsgFILDS() {
            return this.msgFILDS;
        }

        public void setMsgFILDS(String value) {
            this.msgFILDS = value;
        }

        private String getFILDS_o() {
            return this.FILDS_o;
        }

        public void setFILDS_o(String value) {
            this.FILDS_o = value;
        }

        public String getFILRSQ() {
            return this.FILRSQ;
        }

        public void setFILRSQ(String value) {
            this.FILRSQ = value;
        }

        private String getMsgFILRSQ() {
            return this.msgFILRSQ;
        }

        public void setMsgFILRSQ(String value) {
            this.msgFILRSQ = value;
        }

        private BigDecimal getFILRSQ_o() {
            return this.FILRSQ_o;
        }

        public void setFILRSQ_o(BigDecimal value) {
            this.FILRSQ_o = value;
        }

        public String getCORETBL() {
            return this.CORETBL;
        }

        public void setCORETBL(String value) {
            this.CORETBL = value;
        }

        private String getMsgCORETBL() {
            return this.msgCORETBL;
        }

        public void setMsgCORETBL(String value) {
            this.msgCORETBL = value;
        }

        private String getCORETBL_o() {
            return this.CORETBL_o;
        }

        public void setCORETBL_o(String value) {
            this.CORETBL_o = value;
        }

        /**
         * Returns raw text values only; the numeric columns FILNB and FILRSQ, and any unknown
         * name, give null here and are served by getNumFieldValue.
         */
        public String getFieldValue(String name) {
            if (name.equals("RECRD")) {
                return this.RECRD_o;
            } else if (name.equals("FILNM")) {
                return this.FILNM_o;
            } else if (name.equals("LIBRA")) {
                return this.LIBRA_o;
            } else if (name.equals("FILDS")) {
                return this.FILDS_o;
            } else {
                return name.equals("CORETBL") ? this.CORETBL_o : null;
            }
        }

        public Date getDateFieldValue(String name) {
            return null;
        }

        /**
         * Raw numeric lookup: FILNB or FILRSQ, and a fresh zero for any other name.
         */
        public BigDecimal getNumFieldValue(String name) {
            if (name.equals("FILNB")) {
                return this.FILNB_o;
            } else {
                return name.equals("FILRSQ") ? this.FILRSQ_o : new BigDecimal(0);
            }
        }

        public Blob getBlobFieldValue(String name) {
            return null;
        }

        /**
         * Sets a display string by column name; an unknown name changes nothing.
         */
        @Override
        public void setValue(String mrcFldName_, String value) {
            if (mrcFldName_.equals("RECRD")) {
                this.RECRD = value;
            }

            if (mrcFldName_.equals("FILNB")) {
                this.FILNB = value;
            }

            if (mrcFldName_.equals("FILNM")) {
                this.FILNM = value;
            }

            if (mrcFldName_.equals("LIBRA")) {
                this.LIBRA = value;
            }

            if (mrcFldName_.equals("FILDS")) {
                this.FILDS = value;
            }

            if (mrcFldName_.equals("FILRSQ")) {
                this.FILRSQ = value;
            }

            if (mrcFldName_.equals("CORETBL")) {
                this.CORETBL = value;
            }

        }

        /**
         * Sets a raw value from text, converting FILNB and FILRSQ through MUtil.stringToNumber so
         * they stay BigDecimal.
         */
        @Override
        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("RECRD")) {
                this.RECRD_o = value;
            }

            if (mrcFldName.equals("FILNB")) {
                this.FILNB_o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("FILNM")) {
                this.FILNM_o = value;
            }

            if (mrcFldName.equals("LIBRA")) {
                this.LIBRA_o = value;
            }

            if (mrcFldName.equals("FILDS")) {
                this.FILDS_o = value;
            }

            if (mrcFldName.equals("FILRSQ")) {
                this.FILRSQ_o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("CORETBL")) {
                this.CORETBL_o = value;
            }

        }

        /**
         * Display-string lookup used by the engine; an unknown name yields the literal "Not found"
         * rather than null.
         */
        @Override
        public String fldValue(String mrcFldName_) {
            if (mrcFldName_.equals("RECRD")) {
                return this.RECRD;
            } else if (mrcFldName_.equals("FILNB")) {
                return this.FILNB;
            } else if (mrcFldName_.equals("FILNM")) {
                return this.FILNM;
            } else if (mrcFldName_.equals("LIBRA")) {
                return this.LIBRA;
            } else if (mrcFldName_.equals("FILDS")) {
                return this.FILDS;
            } else if (mrcFldName_.equals("FILRSQ")) {
                return this.FILRSQ;
            } else {
                return mrcFldName_.equals("CORETBL") ? this.CORETBL : "Not found";
            }
        }

        /**
         * Raw values as text by string concatenation, so a BigDecimal gives its toString form,
         * e.g. "0" for an unloaded FILNB; an unknown name keeps "Not found".
         */
        @Override
        public String fldValue0(String mrcFldName_) {
            String value = "Not found";
            if (mrcFldName_.equals("RECRD")) {
                value = "" + this.RECRD_o;
            }

            if (mrcFldName_.equals("FILNB")) {
                value = "" + this.FILNB_o;
            }

            if (mrcFldName_.equals("FILNM")) {
                value = "" + this.FILNM_o;
            }

            if (mrcFldName_.equals("LIBRA")) {
                value = "" + this.LIBRA_o;
            }

            if (mrcFldName_.equals("FILDS")) {
                value = "" + this.FILDS_o;
            }

            if (mrcFldName_.equals("FILRSQ")) {
                value = "" + this.FILRSQ_o;
            }

            if (mrcFldName_.equals("CORETBL")) {
                value = "" + this.CORETBL_o;
            }

            return value;
        }

        /**
         * Stores a validation message for one column; an unknown name is ignored.
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {
            if (mrcFldName_.equals("RECRD")) {
                this.msgRECRD = value;
            }

            if (mrcFldName_.equals("FILNB")) {
                this.msgFILNB = value;
            }

            if (mrcFldName_.equals("FILNM")) {
                this.msgFILNM = value;
            }

            if (mrcFldName_.equals("LIBRA")) {
                this.msgLIBRA = value;
            }

            if (mrcFldName_.equals("FILDS")) {
                this.msgFILDS = value;
            }

            if (mrcFldName_.equals("FILRSQ")) {
                this.msgFILRSQ = value;
            }

            if (mrcFldName_.equals("CORETBL")) {
                this.msgCORETBL = value;
            }

        }
    }

    /**
     * Per-request page attributes: the SQL source set by setFiles and the rls_/val_ search pairs
     * for each column. It is an inner class because setFiles reads the enclosing resource's grid
     * configuration.
     */
    public class Page extends PageAttr {
        private String rls_RECRD = "";
        private String val_RECRD = "";
        private String rls_FILNB = "";
        private String val_FILNB = "";
        private String rls_FILNM = "";
        private String val_FILNM = "";
        private String rls_LIBRA = "";
        private String val_LIBRA = "";
        private String rls_FILDS = "";
        private String val_FILDS = "";
        private String rls_FILRSQ = "";
        private String val_FILRSQ = "";
        private String rls_CORETBL = "";
        private String val_CORETBL = "";
        /**
         * Maintenance field list rebuilt by each appFields() call and read by doAction and
         * getDataList via setAppfieldsMnt.
         */
        private List<AppFieldMnt> fieldsMnt;
        
        

        /**
         * The SQL source is fixed at construction, so callers can replace sqlFiles (as setLibrary
         * does) only after new Page().
         */
        public Page() {
            this.setFiles();
        }

        /**
         * Hands each column's stored pair to setSearchValue; the values are whatever was set
         * before the call, "" by default.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            this.setSearchValue(fields, "RECRD", this.rls_RECRD, this.val_RECRD);
            this.setSearchValue(fields, "FILNB", this.rls_FILNB, this.val_FILNB);
            this.setSearchValue(fields, "FILNM", this.rls_FILNM, this.val_FILNM);
            this.setSearchValue(fields, "LIBRA", this.rls_LIBRA, this.val_LIBRA);
            this.setSearchValue(fields, "FILDS", this.rls_FILDS, this.val_FILDS);
            this.setSearchValue(fields, "FILRSQ", this.rls_FILRSQ, this.val_FILRSQ);
            this.setSearchValue(fields, "CORETBL", this.rls_CORETBL, this.val_CORETBL);
        }

        public String getRls_RECRD() {
            return this.rls_RECRD;
        }

        public void setRls_RECRD(String rls) {
            this.rls_RECRD = rls;
        }

        public String getVal_RECRD() {
            return this.val_RECRD;
        }

        public void setVal_RECRD(String val) {
            this.val_RECRD = val;
        }

        public String getRls_FILNB() {
            return this.rls_FILNB;
        }

        public void setRls_FILNB(String rls) {
            this.rls_FILNB = rls;
        }

        public String getVal_FILNB() {
            return this.val_FILNB;
        }

        public void setVal_FILNB(String val) {
            this.val_FILNB = val;
        }

        public String getRls_FILNM() {
            return this.rls_FILNM;
        }

        public void setRls_FILNM(String rls) {
            this.rls_FILNM = rls;
        }

        public String getVal_FILNM() {
            return this.val_FILNM;
        }

        public void setVal_FILNM(String val) {
            this.val_FILNM = val;
        }

        public String getRls_LIBRA() {
            return this.rls_LIBRA;
        }

        public void setRls_LIBRA(String rls) {
            this.rls_LIBRA = rls;
        }

        public String getVal_LIBRA() {
            return this.val_LIBRA;
        }

        public void setVal_LIBRA(String val) {
            this.val_LIBRA = val;
        }

        public String getRls_FILDS() {
            return this.rls_FILDS;
        }

        public void setRls_FILDS(String rls) {
            this.rls_FILDS = rls;
        }

        public String getVal_FILDS() {
            return this.val_FILDS;
        }

        public void setVal_FILDS(String val) {
            this.val_FILDS = val;
        }

        public String getRls_FILRSQ() {
            return this.rls_FILRSQ;
        }

        public void setRls_FILRSQ(String rls) {
            this.rls_FILRSQ = rls;
        }

        public String getVal_FILRSQ() {
            return this.val_FILRSQ;
        }

        public void setVal_FILRSQ(String val) {
            this.val_FILRSQ = val;
        }

        public String getRls_CORETBL() {
            return this.rls_CORETBL;
        }

        public void setRls_CORETBL(String rls) {
            this.rls_CORETBL = rls;
        }

        public String getVal_CORETBL() {
            return this.val_CORETBL;
        }

        public void setVal_CORETBL(String val) {
            this.val_CORETBL = val;
        }

        /**
         * Builds the field list and the matching maintenance list in the same order as the
         * Mapper's columns. Each call starts fresh lists, so calling it again replaces fieldsMnt.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            this.fieldsMnt = new ArrayList<AppFieldMnt>();
            fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            // RECRD is the only key field, ascending, which is where getData's first-key sort and
            // the mobile model's sort come from.
            fld.setKey(1, "ASC", (String)null, (String)null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            fld = new AppField("FILNB", 5, "00", "B", " ", " ", 1, "", "FILNB", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 1, "", "FILNM", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            fld = new AppField("LIBRA", 150, "  ", "B", " ", " ", 1, "", "Library", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "FILDS", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            fld = new AppField("FILRSQ", 5, "00", "B", " ", " ", 1, "", "FILRSQ", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            fld = new AppField("CORETBL", 1, "  ", "B", " ", " ", 1, "", "CORETBL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);
            // Logical fields are appended after the seven columns; setFiles leaves the logical
            // lists empty.
            this.addLogicals(fields);
            return fields;
        }

        /**
         * Sets a single SQL source with alias T01 and no joins, where clause or logicals.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN01" + " " + "T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String sqlJoins[] = (String [])null;
            String sqlJoinType = null;
            String logicals[] = {};
            String logicalFields[] = {};
            String[][] sqlWhere = (String [][])null;
            

            this.sqlFiles = new ArrayList<String>();
            this.sqlFiles.add(0, sqlFile);
            // sqlJoinFile is null here, so the list always holds just the main file at index 0.
            if (sqlJoinFile != null) {
                for(int i = 0; i < sqlJoinFile.length; ++i) {
                    this.sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }

            this.sqlJoinType = sqlJoinType;
            // With matching_records set to 1 in the grid configuration, the join type becomes
            // inner join; otherwise it stays null.
            if (Tables.this._appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }

            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
