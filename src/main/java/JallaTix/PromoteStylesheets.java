/*
 * Exposes one database table over REST at /{mrclib}/promote/stylesheets through an inherited
 * maintainer framework. POST, PUT and DELETE run updateState and doAction, which apply the path
 * library to a new Page, copy request parameters into it, turn the verb into a maintainer action
 * code and call doMaintainerREST. GET runs checkLogin and then getData, which builds and executes
 * SQL, maps columns into Field rows through Mapper, and then calculates and formats them. Field
 * holds each column as display text, typed original and message, while Page holds column
 * definitions and search inputs. Handlers share the injected request, response and context, and
 * call init before using the base machinery.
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
import jakarta.ws.rs.DELETE;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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
 * replaces the Page's sqlFiles list before any SQL is built, so the same table layout is served
 * under whichever library the URL names.
 */
@Path("/{mrclib}/promote/stylesheets")
public class PromoteStylesheets extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass()) ;
	
	/**
	 * These per-request objects are injected by the JAX-RS runtime and read by every handler
	 * instead of being passed as arguments; doAction and getDataList take request and response
	 * parameters, but the values passed to them are these same fields.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
	
	// Insert
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes({"application/json"})
    public ResponseJson create(final Hashtable<String, String> parms, @PathParam("mrclib") String mrclib, @QueryParam("action") String actionMode) {
    	// With no action query parameter the request is treated as an add. Any other value is
    	// passed on, and doAction only rewrites it when it contains "add", "update" or "delete",
    	// so ?action=copy reaches setUserAction unchanged as "copy".
    	actionMode = (actionMode != null ? actionMode : "add");
        final ResponseJson resp = updateState(actionMode, parms, mrclib);
        // cleanup runs only after updateState has fully built the response object, so the returned
        // result no longer depends on the request and response it releases.
        cleanup(this.request, this.response);
    	return resp;
    }
    
    // Update
    @PUT
    @Produces("application/json;charset=UTF-8")
    @Consumes({"application/json"})
    public ResponseJson update(final Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	// PUT is fixed to "update", which doAction maps to the code "URD"; the JSON body uses the
    	// same parameter names as POST.
    	final String action = "update";
    	final ResponseJson resp = updateState(action, parms, mrclib);
    	cleanup(this.request, this.response);
    	return resp;
    }

    // Delete
    @DELETE
    @Produces("application/json;charset=UTF-8")
    @Consumes({"application/json"})
    public ResponseJson delete(final Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	// DELETE is fixed to "delete", which doAction maps to "DDR", and it still reads a JSON
    	// body for the record's values.
    	final String action = "delete";
    	final ResponseJson resp = updateState(action, parms, mrclib);
    	cleanup(this.request, this.response);
    	return resp;
    }
    
	// Get
    @GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getJson(@PathParam("mrclib") String lib) {
        // GET starts from an empty table because applyRequestsToAppfields fills it from the query
        // string, so filters arrive as request parameters rather than as a body.
        final Hashtable<String, String> parms = new Hashtable<String, String>();
        ResponseJson resp = null;

        final List<Object> data = new ArrayList<Object>();
        // When checkLogin refuses the caller, records holds a single Field whose error is set, and
        // it is still wrapped here with status "success".
        final List<Field> records = getDataList(parms, lib);
        data.addAll(records);
        resp = new ResponseJson("success", "", data);
        return resp;
    }
    
    /**
     * Maps a positional array onto column names: indexes 0 and 1 are the key columns FILEDD and
     * FILENAME, needed in every mode, and indexes 2 to 10 are read only when deleteMode is false.
     * Null entries are skipped because Hashtable rejects null values, so a missing value leaves no
     * key at all. The array needs at least 2 entries in delete mode and 11 otherwise, or indexing
     * throws ArrayIndexOutOfBoundsException.
     */
    private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
    	Hashtable<String, String> parms = new Hashtable<String, String>();
    	
    	// These parms are required in all modes.
    	if(values[0] != null)
    		parms.put("FILEDD", values[0]);
    	if(values[1] != null)
    		parms.put("FILENAME", values[1]);
    	
    	if(!deleteMode) {
    		if(values[2] != null)
        		parms.put("FILEID__X2", values[2]);
    		if(values[3] != null)
        		parms.put("FILEDESC__X2", values[3]);
    		if(values[4] != null)
        		parms.put("FILEDEF", values[4]);
    		if(values[5] != null)
        		parms.put("FILEVERS", values[5]);
    		if(values[6] != null)
        		parms.put("FILEUSERCT", values[6]);
    		if(values[7] != null)
        		parms.put("FILEDATECT", values[7]);
    		if(values[8] != null)
        		parms.put("FILEUSERMD", values[8]);
    		if(values[9] != null)
        		parms.put("FILEDATEMD", values[9]);
    		if(values[10] != null)
        		parms.put("CALCULA001", values[10]);
    	}
    	return parms;
    }
    
    /**
     * The null check is required because Hashtable.put throws NullPointerException on a null
     * value; a null therefore leaves any earlier entry for the key in place.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
    	if(value != null)
    		searches.put(key, value);
    }
    
    /**
     * setServletContext and init run on every call before doAction, which reads inherited state
     * such as _library and _appName. The ResponseJson built here always carries an empty data
     * list; only the status and message differ between success and failure.
     */
    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
    	ResponseJson res = null;
    	List<Object> data = new ArrayList<Object>();
    	setServletContext(this.context);
    	init();
    	RESTfulResponse resp = doAction(this.request, this.response, action, parms, mrclib);
    	// A null from doAction means no problem was reported. The label comes from the first
    	// letter of the action: "update" gives "Update ", "delete" gives "Delete ", and anything
    	// else, including "add" or "copy", gives "Add ". The label ends in a space and the literal
    	// begins with one, so "update" yields the message "Update  completed" with two spaces.
    	if(resp == null) {
    		String desc = "Add ";
    		if(action.toUpperCase().startsWith("U"))
    			desc = "Update ";
    		else if(action.toUpperCase().startsWith("D"))
    			desc = "Delete ";
    		res = new ResponseJson("success", desc + " completed", data);
    	} else {
    		// Any non-null response counts as an error, including one built from an exception
    		// whose message was null.
    		res = new ResponseJson("error", resp.getMessage(), data);
    	}
    	return res;
    }
    
    /**
     * Runs one write action. It builds a fresh Page for the library, loads request parameters and
     * stops early if getRequests reports a problem. It then prepares a PageAttrGrid, translates
     * the action and calls doMaintainerREST. A null return signals success to updateState; a
     * non-null RESTfulResponse carries the failure message.
     */
    RESTfulResponse doAction(HttpServletRequest request,
			HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		// Page's constructor has already filled sqlFiles through setFiles, so the library can be
		// applied here before any SQL is built from that list.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// Writes "" into parms for every known column parameter missing from the request, which
		// replaces any value under the same key that came from the JSON body; getRequestsREST
		// later reads parms as this step leaves it. This call also has to come before any use of
		// attr.fieldsMnt, because appFields(), called inside it, is what fills that list.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
		// A non-null message from getRequests ends the action before any grid is built, and
		// updateState reports it as an error.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}

		// The grid wraps the same Page object, so messages and sort settings written to attr are
		// visible through attrmnt and the other way round.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		// attr.fieldsMnt holds one AppFieldMnt per column, in the same order as the AppField list
		// returned by applyRequestsToAppfields.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Reads the parms table as it stands after applyRequestsToAppfields into the grid, so its
		// values are the ones the maintainer sees.
		getRequestsREST(attrmnt, parms);

		attrmnt.setOne_step(1);

		// map the REST action onto the maintainer's user action codes
		if (action.toLowerCase().contains("add")) {
			// Containment is tested on the lower-cased action, not equality, and "add" is tried
			// first: "ADD" and "re-add" both become "AUR", and a value holding both "add" and
			// "delete" also becomes "AUR".
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		
		// The translated code, or an unmapped action string as given, is stored on the grid's user
		// action before doMaintainerREST is called.
		attrmnt.getUserAction().setUserAction(action); // change actions		
		Field field = new Field();
		
		RESTfulResponse resp = null;
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, field);
			// After the maintainer runs, the caller's parms table is emptied and refilled from
			// each maintained field's value1 under its nameAlias, so the table passed in by
			// create, update or delete ends up holding the values after the action. Fields whose
			// value1 is null are left out, since Hashtable cannot store null.
			parms.clear();
			for (AppFieldMnt fld : attrmnt.getAppfieldsMnt()) {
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
     * Read path behind GET: a login check, then the same Page and grid setup as doAction plus
     * setAppfieldsData, then getData to run the query. It never throws. A refused login returns
     * the one-row error list, a getRequests message returns an empty list, and servlet or I/O
     * exceptions leave the empty list created at the start.
     */
    private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
    	List<Field> objects = new ArrayList<Field>();
    	setServletContext(this.context);
    	super.init();
    	// checkLogin returns null when the visitor passes, so any non-null list means refusal and
    	// is returned as the result.
    	List<Field> list = checkLogin(request, response, getVisitor(request));
    	if(list != null) {
    		return list;
    	}
    	Field field = new Field();
    	
    	Page attr = new Page();
    	attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
		String msg0 = getRequests(request, response, attr);
		// The message from getRequests is not passed on; the caller only receives an empty list.
		if(msg0 != null) {
			return new ArrayList<Field>();
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the read path also registers the AppField list as the grid's data
		// fields.
		attrmnt.setAppfieldsData(appfields);
		
		getRequestsREST(attrmnt, parms);
		
		// When getData throws, objects keeps the empty list from the start of the method, so GET
		// answers with no rows after a failure.
		try {
			objects = getData(request,response,attrmnt,appfields,field);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
    }
    
    /**
     * Builds the SELECT and stores it in the session, then applies optional reordering. It runs
     * the statement unless requestType is 1, post-processes the rows in a fixed order and copies
     * them into a typed list. Query errors and empty results are reported only through
     * attr.setMessage, never in the returned list.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The builder is picked from _appConfig.dbtype and is used both to apply URL filters and
		// to rewrite the ORDER BY below.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// build sql statement
		sqlstmt = getInitSql(attr);
		// Assignment copies the reference, not the statement, so sqlstmt and sqlstmtCopy are one
		// object. Changes made through sqlstmtCopy by changeForUrl, changeOrderby and
		// setSystemValues are therefore also seen through sqlstmt and through the session
		// attribute stored next.
		sqlstmtCopy = sqlstmt;
		// requestType 1 skips both the URL filter here and the query below, so the method then
		// returns an empty list.
		if(attr.requestType != 1) {
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		}
		
		// Keep a copy of the statement in session to reuse later
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		// change order by clause only for top of page and for change Reorder request
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		attr.setSort_type(firstKey.key.getAscDesc());
		// On a reorder request the sort type comes from the sort_typ parameter, with "" as the
		// default. changeOrderby rewrites the statement's ordering and returns the sort type it
		// applied. The column then becomes the current sort column, and the statement is stored in
		// the session again so later reuse sees the new order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// These calls edit appfields and the shared statement before execution; setSystemValues
		// hands the statement to CalcSystemValue.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// An empty list is attached to the grid first so that attrmnt holds a records list even
		// when requestType 1 skips the query.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		// run query
		if (hasError == false && attr.requestType != 1) {
			// doADVRECSEC, which is empty in this class, and CheckSecureBy both receive the
			// statement just before runQuery, after every earlier rewrite, so anything they add to
			// it is part of the executed SQL.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A non-blank query error takes precedence over the empty-result message; with no
			// error and zero rows, the message key "record-does-not-exist" is resolved through
			// msgContent.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		// Order matters here: doCalculation sets CALCULA001_o and formatResult then copies every
		// _o value into its display string, so formatting before calculating would build
		// CALCULA001 from the previous value. The doREADRECRD and doCALCOBJ hooks between them are
		// empty in this class.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
				
		List<Field> recordf = new ArrayList<Field>();
		// Each record is cast to Field, which holds because the query maps rows through Mapper,
		// and Mapper always creates Field objects; any other row type would throw
		// ClassCastException.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}
    
    /**
     * Sets the visitor's datasource type from the configuration, then checks the visitor with
     * LoginRESTful under the library name "JallaTix". It returns null when check gives no message,
     * and otherwise a one-element list whose only Field carries the message as its error;
     * getDataList returns that list to GET as it is.
     */
    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response,
			Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType( this._appConfig.datasourceType );
		String msg = lr.check(visitor, "JallaTix", response, request, this.context);
		if(msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, fieldMnt);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt fieldMnt) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields,
				fieldMnt);
	}
	
	/**
	 * The template name is _appName plus "m.html"; with the name set in initApplicationAttributes
	 * this gives "M01090m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html" ;
	}
	
	/**
	 * This method and the editForm and initAction methods after it have empty bodies, so calling
	 * any of them has no effect.
	 */
	protected void doSTRADVSCH(HttpServletRequest request,
			List<AppField> appfields) {
	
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
	 * Always returns true.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) 
	{
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if(url != null) {
			return;
		}
	}
	
	/**
	 * doCALCOBJ, doREADRECRD and doADVRECSEC are called by getData at fixed points; with empty
	 * bodies here, those steps leave the data and statement unchanged.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
	}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	
	}
	
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	
	}
	
	/**
	 * Chooses among three outputs from request parameters. downloadbinary=1 tries doFileDownload
	 * and stops if that succeeded. Otherwise mobiledata=0, the default, adds the mobile model as
	 * "dataModel" and delegates to the base output, while any other mobiledata value writes a JSON
	 * document directly.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download==1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) {
				return;  // file data downloaded	
			}
		}
		
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = this.getMobileModel();
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;		
		}
		// pageDataMap must contain "table_rows": a missing entry makes rows null, and rows.size()
		// then throws NullPointerException. The cast is unchecked.
		List<FieldMnt> rows  = (List<FieldMnt>)pageDataMap.get("table_rows")  ;			
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> page0 = new HashMap<String, Object>();
		// A bare Object has no fields, so Gson writes "page" as {}.
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");
		mymap.put("model", mm);
		// With no rows, "row" becomes the empty string and otherwise the first row object, so
		// clients receive either a string or an object depending on the result.
		if (rows.size()>0) {
			mymap.put("row", rows.get(0));			
		} else {
			mymap.put("row", "");			
		}		
		// serializeNulls makes Gson write null members as explicit nulls instead of omitting them,
		// so a row with an unset FILEDATECT_o still shows that key.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		// The content type is set before getWriter is called, so the writer is obtained under it.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}	

	/**
	 * Describes the table to mobile clients with parallel arrays that must stay aligned by index:
	 * entry i of fieldTypes, fieldDescs and the other arrays belongs to entry i of fields, and all
	 * of them hold eleven entries. keys and sort list FILEDD before FILENAME, matching the key
	 * numbers 1 and 2 given in Page.appFields.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields ={"FILENAME","FILEID__X2","FILEDESC__X2","FILEDEF","FILEVERS","FILEDD","FILEUSERCT","FILEDATECT","FILEUSERMD","FILEDATEMD","CALCULA001"};
		// Types follow the Mapper: FILEID__X2 and FILEVERS are read as BigDecimal and marked
		// NUMERIC, while FILEDATECT and FILEDATEMD are read as dates and marked DATE.
		String[] fieldTypes ={"TEXT","NUMERIC","TEXT","TEXT","NUMERIC","TEXT","TEXT","DATE","TEXT","DATE","TEXT"};
		String[] fieldDescs ={"FILENAME","FILEID","FILEDESC","FILEDEF","FILEVERS","FILEDD","FILEUSERCT","FILEDATECT","FILEUSERMD","FILEDATEMD","Css Path"};
		String[] sortFields ={"FILENAME","FILEID__X2","FILEDESC__X2","FILEDEF","FILEVERS","FILEDD","FILEUSERCT","FILEDATECT","FILEUSERMD","FILEDATEMD","CALCULA001"};
		String[] sortFieldDescs ={"FILENAME","FILEID","FILEDESC","FILEDEF","FILEVERS","FILEDD","FILEUSERCT","FILEDATECT","FILEUSERMD","FILEDATEMD","Css Path"};
		String[] displayFields ={"FILENAME","FILEID__X2","FILEDESC__X2","FILEDEF","FILEVERS","FILEDD","FILEUSERCT","FILEDATECT","FILEUSERMD","FILEDATEMD","CALCULA001"};
		String[] displayFieldDescs ={"FILENAME","FILEID","FILEDESC","FILEDEF","FILEVERS","FILEDD","FILEUSERCT","FILEDATECT","FILEUSERMD","FILEDATEMD","Css Path"};
		String[] keys ={"FILEDD","FILENAME"};
		String[] sort ={"FILEDD ASC","FILENAME ASC"};
		// autoseq is passed as the string "false", not as a boolean.
		String autoseq = "false";
		mm.setModel("VELNEVIK_M01090s");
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
	
	/////////////////////////////////////////////////////////////////
	// This section contains utility methods.                      //
	/////////////////////////////////////////////////////////////////

	
	String firstRow(List<FieldRet> rows, List<AppField> appfields){
		// Builds a JavaScript statement that assigns an object literal from the first row only;
		// later rows are ignored. Each value is formatted with its AppField settings and passed
		// through escapeJavaScript, so quotes and backslashes inside it cannot close the
		// single-quoted literal. The rows must be Field instances, since the first one is cast.
		FormatNumber fmt = new NumberFormat();
		String val = "";		
		String result = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if(iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getFILENAME_o(), "FILENAME", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILENAME\":'" + val + "',"; 
			val = fmt.format(row.getFILEID__X2_o(), "FILEID__X2", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEID__X2\":'" + val + "',"; 
			val = fmt.format(row.getFILEDESC__X2_o(), "FILEDESC__X2", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEDESC__X2\":'" + val + "',"; 
			val = fmt.format(row.getFILEDEF_o(), "FILEDEF", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEDEF\":'" + val + "',"; 
			val = fmt.format(row.getFILEVERS_o(), "FILEVERS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEVERS\":'" + val + "',"; 
			val = fmt.format(row.getFILEDD_o(), "FILEDD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEDD\":'" + val + "',"; 
			val = fmt.format(row.getFILEUSERCT_o(), "FILEUSERCT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEUSERCT\":'" + val + "',"; 
			val = fmt.format(row.getFILEDATECT_o(), "FILEDATECT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEDATECT\":'" + val + "',"; 
			val = fmt.format(row.getFILEUSERMD_o(), "FILEUSERMD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEUSERMD\":'" + val + "',"; 
			val = fmt.format(row.getFILEDATEMD_o(), "FILEDATEMD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FILEDATEMD\":'" + val + "',"; 
			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"CALCULA001\":'" + val + "',"; 

		}
		// Every pair ends with a comma, so the last one is removed before the brace is closed: one
		// row ends in "CALCULA001":'x'}; and an empty list gives "var matchRow={};".
		result = result.trim();
		if(result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		result += "};";
		return result;
	}

	/**
	 *  Initialize java application attributes. 
	 */
	public void initApplicationAttributes() {
	
		// Sets the identity values that the inherited code uses to name session keys and
		// templates. With these values seskeyAttr is ConstMnt.SES_RECORDS_PRX followed by
		// "attrJallaTixM01090", and sessionKeyForGridStmt is "grid_sqlstmtJallaTixM01090", so a
		// different library or app name gives different keys.
		this._appName = "M01090";
		this._appNumber = 1090;

		this._library = "JallaTix";
		this._tplDescr = "Web Service Template for Interface";

		// DbQuery maps each result row through Mapper, which reads columns by position, so the
		// SELECT for this table must return its columns in Mapper's order.
		this._query = new DbQuery(new Mapper());
		this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
		this.sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;
		this._objectLocations = new ArrayList<>();
		
	}
	
	/////////////////////////////////////////////////////////////////
	// Copies request parameters into parms and the page attribute. //
	
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr,
			Hashtable<String, String> parms) {
		// appFields() builds new definition lists on every call and also replaces the Page's
		// fieldsMnt list, so callers must use the list returned here and read fieldsMnt only after
		// this call.
		List<AppField> appfields = attr.appFields();
		this.setFieldsAttr(req, attr, appfields);
		
		String requestVal = ""; 
		String key = ""; 
		
		// Each column has two parameters, rls_<name> and <name>. Each is read with "" as the
		// default, written into parms and stored through the matching Page setter. These values
		// must be in place before setAdvSearchValues, which reads them back from the Page.
		key = "rls_FILENAME"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILENAME(requestVal); 
		key = "FILENAME"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILENAME(requestVal); 
		key = "rls_FILEID__X2"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEID__X2(requestVal); 
		key = "FILEID__X2"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEID__X2(requestVal); 
		key = "rls_FILEDESC__X2"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEDESC__X2(requestVal); 
		key = "FILEDESC__X2"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEDESC__X2(requestVal); 
		key = "rls_FILEDEF"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEDEF(requestVal); 
		key = "FILEDEF"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEDEF(requestVal); 
		key = "rls_FILEVERS"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEVERS(requestVal); 
		key = "FILEVERS"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEVERS(requestVal); 
		key = "rls_FILEDD"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEDD(requestVal); 
		key = "FILEDD"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEDD(requestVal); 
		key = "rls_FILEUSERCT"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEUSERCT(requestVal); 
		key = "FILEUSERCT"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEUSERCT(requestVal); 
		key = "rls_FILEDATECT"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEDATECT(requestVal); 
		key = "FILEDATECT"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEDATECT(requestVal); 
		key = "rls_FILEUSERMD"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEUSERMD(requestVal); 
		key = "FILEUSERMD"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEUSERMD(requestVal); 
		key = "rls_FILEDATEMD"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_FILEDATEMD(requestVal); 
		key = "FILEDATEMD"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_FILEDATEMD(requestVal); 
		key = "rls_CALCULA001"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setRls_CALCULA001(requestVal); 
		key = "CALCULA001"; requestVal = getRequestParam(req, key, ""); parms.put(key, requestVal); attr.setVal_CALCULA001(requestVal); 

		// Pushes the rls_ and val_ pairs just stored on the Page into the AppField list.
		attr.setAdvSearchValues(appfields);
		Iterator iter;
		// A second pass keyed by each field's realName writes the request value, or "" when it is
		// absent, into parms; where a realName equals a key written above, this pass sets the
		// final value.
		for (iter=appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField) iter.next();
			String val = getRequestParam(req, fld.realName(), null);
			parms.put(fld.realName(), val == null ? "" : val);
		}
				
		return appfields;
	}
	
	////////////////////////////////////////////////////////////////
	// Calculate fields if there is any.                          //
	////////////////////////////////////////////////////////////////
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {

		// Mapper never reads CALCULA001, so its original value comes only from this loop, which
		// stores util.htmlChar of an empty string on every row; formatResult then turns that into
		// the display value. The rows must be Field instances.
		CalcUtil util = new CalcUtil();
		String workFld = "";
		for(Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			
			String CALCULA001 = "" ;
			row.setCALCULA001_o(util.htmlChar(CALCULA001)) ;
			CALCULA001 = "" ;
			row.setCALCULA001_o(util.htmlChar(CALCULA001)) ;
		}
	} 
	
	////////////////////////////////////////////////////////////////
	// Calculate system value which appear on the page but is not //
	// a real database field									  //
	////////////////////////////////////////////////////////////////
	@SuppressWarnings("static-access")
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		// Hands the field list and the statement to CalcSystemValue.setCalcInSqlObj, which
		// receives the same statement object that getData later executes.
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}  
	
	////////////////////////////////////////////////////////////////
	// Format fields before sent to a browser                     //
	////////////////////////////////////////////////////////////////	
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// For every row, each display string is rebuilt from its typed original value with
		// NumberFormat.format and that column's AppField settings, then passed through
		// MntUtil.trimRight. This is the step that turns BigDecimal and Date originals into text,
		// and it overwrites any display string set earlier.
		FormatNumber fmt = new NumberFormat();
		for(Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			row.setFILENAME(MntUtil.trimRight(fmt.format(row.getFILENAME_o(), "FILENAME", appfields))); 
			row.setFILEID__X2(MntUtil.trimRight(fmt.format(row.getFILEID__X2_o(), "FILEID__X2", appfields))); 
			row.setFILEDESC__X2(MntUtil.trimRight(fmt.format(row.getFILEDESC__X2_o(), "FILEDESC__X2", appfields))); 
			row.setFILEDEF(MntUtil.trimRight(fmt.format(row.getFILEDEF_o(), "FILEDEF", appfields))); 
			row.setFILEVERS(MntUtil.trimRight(fmt.format(row.getFILEVERS_o(), "FILEVERS", appfields))); 
			row.setFILEDD(MntUtil.trimRight(fmt.format(row.getFILEDD_o(), "FILEDD", appfields))); 
			row.setFILEUSERCT(MntUtil.trimRight(fmt.format(row.getFILEUSERCT_o(), "FILEUSERCT", appfields))); 
			row.setFILEDATECT(MntUtil.trimRight(fmt.format(row.getFILEDATECT_o(), "FILEDATECT", appfields))); 
			row.setFILEUSERMD(MntUtil.trimRight(fmt.format(row.getFILEUSERMD_o(), "FILEUSERMD", appfields))); 
			row.setFILEDATEMD(MntUtil.trimRight(fmt.format(row.getFILEDATEMD_o(), "FILEDATEMD", appfields))); 
			row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields))); 
		}
	}

	/** 
	 * Retrieve field value. 
	 **/
	String fieldValue(String name, Field row) {

		// Returns the display string for a column name; an unknown name is logged at info level
		// and yields "". A null name throws NullPointerException at the first equals.
		if(name.equals("FILENAME"))
			return row.getFILENAME();
		if(name.equals("FILEID__X2"))
			return row.getFILEID__X2();
		if(name.equals("FILEDESC__X2"))
			return row.getFILEDESC__X2();
		if(name.equals("FILEDEF"))
			return row.getFILEDEF();
		if(name.equals("FILEVERS"))
			return row.getFILEVERS();
		if(name.equals("FILEDD"))
			return row.getFILEDD();
		if(name.equals("FILEUSERCT"))
			return row.getFILEUSERCT();
		if(name.equals("FILEDATECT"))
			return row.getFILEDATECT();
		if(name.equals("FILEUSERMD"))
			return row.getFILEUSERMD();
		if(name.equals("FILEDATEMD"))
			return row.getFILEDATEMD();
		if(name.equals("CALCULA001"))
			return row.getCALCULA001();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/** 
	 * Retrieve field value. 
	 * 
	 **/
	protected String fieldValue(String name, FieldMnt rowMnt) {
		// Does the same lookup for the FieldMnt type the base class works with; the argument must
		// be a Field, or the cast throws ClassCastException.
		Field row = (Field) rowMnt;
			
		if(name.equals("FILENAME"))
			return row.getFILENAME();
		if(name.equals("FILEID__X2"))
			return row.getFILEID__X2();
		if(name.equals("FILEDESC__X2"))
			return row.getFILEDESC__X2();
		if(name.equals("FILEDEF"))
			return row.getFILEDEF();
		if(name.equals("FILEVERS"))
			return row.getFILEVERS();
		if(name.equals("FILEDD"))
			return row.getFILEDD();
		if(name.equals("FILEUSERCT"))
			return row.getFILEUSERCT();
		if(name.equals("FILEDATECT"))
			return row.getFILEDATECT();
		if(name.equals("FILEUSERMD"))
			return row.getFILEUSERMD();
		if(name.equals("FILEDATEMD"))
			return row.getFILEDATEMD();
		if(name.equals("CALCULA001"))
			return row.getCALCULA001();
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

	/**
	 * Maps result columns 1 to 10 by position onto the original values. Text passes through
	 * mntutil.checkNull, numeric columns are read as BigDecimal and also pass through checkNull,
	 * and dates come from getDate without it. CALCULA001 has no column here and keeps its initial
	 * value until doCalculation sets it.
	 */
	class Mapper extends ResultMapper {
		public Object mapRow(ResultSet rs, int tot_columns) throws SQLException {
			Field row = new Field();
			
			row.setFILENAME_o(mntutil.checkNull(rs.getString(1)));
			row.setFILEID__X2_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setFILEDESC__X2_o(mntutil.checkNull(rs.getString(3)));
			row.setFILEDEF_o(mntutil.checkNull(rs.getString(4)));
			row.setFILEVERS_o(mntutil.checkNull(rs.getBigDecimal(5)));
			row.setFILEDD_o(mntutil.checkNull(rs.getString(6)));
			row.setFILEUSERCT_o(mntutil.checkNull(rs.getString(7)));
			// getDate returns null for SQL NULL and no checkNull is applied, so FILEDATECT_o and
			// FILEDATEMD_o can be null; fldValue0 then renders them as "null".
			row.setFILEDATECT_o(rs.getDate(8));
			row.setFILEUSERMD_o(mntutil.checkNull(rs.getString(9)));
			row.setFILEDATEMD_o(rs.getDate(10));
			return row;
		}
	}

	///////////////////////////////////////////////////////////////////
	// Application row                                                   
	///////////////////////////////////////////////////////////////////

	public static class Field extends FieldMnt implements Cloneable {    

		/** Record data. **/
	
		private String FILENAME = "";
			/** Error message from record update time. **/
			private String msgFILENAME = "";

			/** Field FILENAME original value. **/
			private String FILENAME_o = "";
		/**
		 * Each column of a Field has three members: the display string, a message slot, and the
		 * original value, whose type matches what Mapper reads. Display strings start as "" and
		 * are filled by formatResult or setValue; originals are filled by Mapper, doCalculation or
		 * setValue_o.
		 */
		private String FILEID__X2 = "";
			/** Error message from record update time. **/
			private String msgFILEID__X2 = "";

			/** Field FILEID__X2 original value. **/
			private java.math.BigDecimal FILEID__X2_o = new java.math.BigDecimal(0);
		private String FILEDESC__X2 = "";
			/** Error message from record update time. **/
			private String msgFILEDESC__X2 = "";

			/** Field FILEDESC__X2 original value. **/
			private String FILEDESC__X2_o = "";
		private String FILEDEF = "";
			/** Error message from record update time. **/
			private String msgFILEDEF = "";

			/** Field FILEDEF original value. **/
			private String FILEDEF_o = "";
		/**
		 * As with FILEID__X2, the numeric original starts as BigDecimal zero, not null, so it
		 * reads as 0 until Mapper or setValue_o replaces it.
		 */
		private String FILEVERS = "";
			/** Error message from record update time. **/
			private String msgFILEVERS = "";

			/** Field FILEVERS original value. **/
			private java.math.BigDecimal FILEVERS_o = new java.math.BigDecimal(0);
		private String FILEDD = "";
			/** Error message from record update time. **/
			private String msgFILEDD = "";

			/** Field FILEDD original value. **/
			private String FILEDD_o = "";
		private String FILEUSERCT = "";
			/** Error message from record update time. **/
			private String msgFILEUSERCT = "";

			/** Field FILEUSERCT original value. **/
			private String FILEUSERCT_o = "";
		/**
		 * FILEDATECT's original Date has no initializer, so unlike the text and numeric originals
		 * it stays null until Mapper or setValue_o sets it; FILEDATEMD works the same way.
		 */
		private String FILEDATECT = "";
			/** Error message from record update time. **/
			private String msgFILEDATECT = "";

			/** Field FILEDATECT original value. **/
			private java.util.Date FILEDATECT_o;
		private String FILEUSERMD = "";
			/** Error message from record update time. **/
			private String msgFILEUSERMD = "";

			/** Field FILEUSERMD original value. **/
			private String FILEUSERMD_o = "";
		private String FILEDATEMD = "";
			/** Error message from record update time. **/
			private String msgFILEDATEMD = "";

			/** Field FILEDATEMD original value. **/
			private java.util.Date FILEDATEMD_o;
		private String CALCULA001 = "";
			/** Error message from record update time. **/
			private String msgCALCULA001 = "";

			/** Field CALCULA001 original value. **/
			private String CALCULA001_o = "";
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";

            
            public String getFILENAME() {
                
                return this.FILENAME;
            }
                    
            public void setFILENAME(String value) {
                this.FILENAME = value;
            }

            /**
             * The message getters are private, so only PromoteStylesheets and its nested classes
             * can read a message, while the public setters and setMsg let other code write one.
             */
            private String getMsgFILENAME() {
                return msgFILENAME;
            }            

            public void setMsgFILENAME(String value) {
                this.msgFILENAME = value;
            }

            public String getFILENAME_o() {
                return this.FILENAME_o;
            }            

            public void setFILENAME_o(String value) {
                this.FILENAME_o = value;
            }                        
            
            public String getFILEID__X2() {
                
                return this.FILEID__X2;
            }
                    
            public void setFILEID__X2(String value) {
                this.FILEID__X2 = value;
            }

            private String getMsgFILEID__X2() {
                return msgFILEID__X2;
            }            

            public void setMsgFILEID__X2(String value) {
                this.msgFILEID__X2 = value;
            }

            public java.math.BigDecimal getFILEID__X2_o() {
                return this.FILEID__X2_o;
            }            

            public void setFILEID__X2_o(java.math.BigDecimal value) {
                this.FILEID__X2_o = value;
            }                        
            
            public String getFILEDESC__X2() {
                
                return this.FILEDESC__X2;
            }
                    
            public void setFILEDESC__X2(String value) {
                this.FILEDESC__X2 = value;
            }

            private String getMsgFILEDESC__X2() {
                return msgFILEDESC__X2;
            }            

            public void setMsgFILEDESC__X2(String value) {
                this.msgFILEDESC__X2 = value;
            }

            public String getFILEDESC__X2_o() {
                return this.FILEDESC__X2_o;
            }            

            public void setFILEDESC__X2_o(String value) {
                this.FILEDESC__X2_o = value;
            }                        
            
            public String getFILEDEF() {
                
                return this.FILEDEF;
            }
                    
            public void setFILEDEF(String value) {
                this.FILEDEF = value;
            }

            private String getMsgFILEDEF() {
                return msgFILEDEF;
            }            

            public void setMsgFILEDEF(String value) {
                this.msgFILEDEF = value;
            }

            public String getFILEDEF_o() {
                return this.FILEDEF_o;
            }            

            public void setFILEDEF_o(String value) {
                this.FILEDEF_o = value;
            }                        
            
            public String getFILEVERS() {
                
                return this.FILEVERS;
            }
                    
            public void setFILEVERS(String value) {
                this.FILEVERS = value;
            }

            private String getMsgFILEVERS() {
                return msgFILEVERS;
            }            

            public void setMsgFILEVERS(String value) {
                this.msgFILEVERS = value;
            }

            public java.math.BigDecimal getFILEVERS_o() {
                return this.FILEVERS_o;
            }            

            public void setFILEVERS_o(java.math.BigDecimal value) {
                this.FILEVERS_o = value;
            }                        
            
            public String getFILEDD() {
                
                return this.FILEDD;
            }
                    
            public void setFILEDD(String value) {
                this.FILEDD = value;
            }

            private String getMsgFILEDD() {
                return msgFILEDD;
            }            

            public void setMsgFILEDD(String value) {
                this.msgFILEDD = value;
            }

            public String getFILEDD_o() {
                return this.FILEDD_o;
            }            

            public void setFILEDD_o(String value) {
                this.FILEDD_o = value;
            }                        
            
            public String getFILEUSERCT() {
                
                return this.FILEUSERCT;
            }
                    
            public void setFILEUSERCT(String value) {
                this.FILEUSERCT = value;
            }

            private String getMsgFILEUSERCT() {
                return msgFILEUSERCT;
            }            

            public void setMsgFILEUSERCT(String value) {
                this.msgFILEUSERCT = value;
            }

            public String getFILEUSERCT_o() {
                return this.FILEUSERCT_o;
            }            

            public void setFILEUSERCT_o(String value) {
                this.FILEUSERCT_o = value;
            }                        
            
            public String getFILEDATECT() {
                
                return this.FILEDATECT;
            }
                    
            public void setFILEDATECT(String value) {
                this.FILEDATECT = value;
            }

            private String getMsgFILEDATECT() {
                return msgFILEDATECT;
            }            

            public void setMsgFILEDATECT(String value) {
                this.msgFILEDATECT = value;
            }

            public java.util.Date getFILEDATECT_o() {
                return this.FILEDATECT_o;
            }            

            public void setFILEDATECT_o(java.util.Date value) {
                this.FILEDATECT_o = value;
            }                        
            
            public String getFILEUSERMD() {
                
                return this.FILEUSERMD;
            }
                    
            public void setFILEUSERMD(String value) {
                this.FILEUSERMD = value;
            }

            private String getMsgFILEUSERMD() {
                return msgFILEUSERMD;
            }            

            public void setMsgFILEUSERMD(String value) {
                this.msgFILEUSERMD = value;
            }

            public String getFILEUSERMD_o() {
                return this.FILEUSERMD_o;
            }            

            public void setFILEUSERMD_o(String value) {
                this.FILEUSERMD_o = value;
            }                        
            
            public String getFILEDATEMD() {
                
                return this.FILEDATEMD;
            }
                    
            public void setFILEDATEMD(String value) {
                this.FILEDATEMD = value;
            }

            private String getMsgFILEDATEMD() {
                return msgFILEDATEMD;
            }            

            public void setMsgFILEDATEMD(String value) {
                this.msgFILEDATEMD = value;
            }

            public java.util.Date getFILEDATEMD_o() {
                return this.FILEDATEMD_o;
            }            

            public void setFILEDATEMD_o(java.util.Date value) {
                this.FILEDATEMD_o = value;
            }                        
            
            public String getCALCULA001() {
                
                return this.CALCULA001;
            }
                    
            public void setCALCULA001(String value) {
                this.CALCULA001 = value;
            }

            private String getMsgCALCULA001() {
                return msgCALCULA001;
            }            

            public void setMsgCALCULA001(String value) {
                this.msgCALCULA001 = value;
            }

            public String getCALCULA001_o() {
                return this.CALCULA001_o;
            }            

            public void setCALCULA001_o(String value) {
                this.CALCULA001_o = value;
            }                        
                            
		// Get field value with field name string. 
		public String getFieldValue(String name) {
			// Returns original values for the text columns only; the trailing numbers are column
			// positions. Numeric and date columns, and unknown names, give null here;
			// getNumFieldValue and getDateFieldValue serve those columns.
			if(name.equals("FILENAME")) return this.FILENAME_o;   //   1
			if(name.equals("FILEDESC__X2")) return this.FILEDESC__X2_o;   //   3
			if(name.equals("FILEDEF")) return this.FILEDEF_o;   //   4
			if(name.equals("FILEDD")) return this.FILEDD_o;   //   6
			if(name.equals("FILEUSERCT")) return this.FILEUSERCT_o;   //   7
			if(name.equals("FILEUSERMD")) return this.FILEUSERMD_o;   //   9
			if(name.equals("CALCULA001")) return this.CALCULA001_o;   //   11
			return null;
		}
		
		public java.util.Date getDateFieldValue(String name) {
			if(name.equals("FILEDATECT")) return this.FILEDATECT_o;
			if(name.equals("FILEDATEMD")) return this.FILEDATEMD_o;
			return null;
		}
		
		public java.math.BigDecimal getNumFieldValue(String name) {
			if(name.equals("FILEID__X2")) return this.FILEID__X2_o;
			if(name.equals("FILEVERS")) return this.FILEVERS_o;
			// Unknown names give BigDecimal zero here, unlike the null returned by the text and
			// date lookups, so a misspelled name reads as 0.
			return new java.math.BigDecimal(0);
		}
			
		/**
		 * No column is a blob, so this always returns null.
		 */
		public java.sql.Blob getBlobFieldValue(String name) {
			return null;
		}
		
		

		// Set record fields with field name (rowKey,data)
		public void setValue(String mrcFldName_, String value) {
			
			                                 
			// Each test is independent and every one is evaluated; an unknown name changes
			// nothing. Only the display strings are set, never the originals.
			if(mrcFldName_.equals("FILENAME")) this.FILENAME = value;   //   1
			if(mrcFldName_.equals("FILEID__X2")) this.FILEID__X2 = value;   //   2
			if(mrcFldName_.equals("FILEDESC__X2")) this.FILEDESC__X2 = value;   //   3
			if(mrcFldName_.equals("FILEDEF")) this.FILEDEF = value;   //   4
			if(mrcFldName_.equals("FILEVERS")) this.FILEVERS = value;   //   5
			if(mrcFldName_.equals("FILEDD")) this.FILEDD = value;   //   6
			if(mrcFldName_.equals("FILEUSERCT")) this.FILEUSERCT = value;   //   7
			if(mrcFldName_.equals("FILEDATECT")) this.FILEDATECT = value;   //   8
			if(mrcFldName_.equals("FILEUSERMD")) this.FILEUSERMD = value;   //   9
			if(mrcFldName_.equals("FILEDATEMD")) this.FILEDATEMD = value;   //   10
			if(mrcFldName_.equals("CALCULA001")) this.CALCULA001 = value;   //   11
		}

		/**
		 * Parses text into the typed originals. Numeric columns go through MUtil.stringToNumber
		 * and date columns through MUtil.stringToDate with the pattern yyyy-MM-dd, the same
		 * pattern the date AppFields declare; text columns are stored as given.
		 */
		public void setValue_o(String mrcFldName, String value) {
			if(mrcFldName.equals("FILENAME")) this.FILENAME_o = value;   // 1
			if(mrcFldName.equals("FILEID__X2")) this.FILEID__X2_o = MUtil.stringToNumber(value);   // 2
			if(mrcFldName.equals("FILEDESC__X2")) this.FILEDESC__X2_o = value;   // 3
			if(mrcFldName.equals("FILEDEF")) this.FILEDEF_o = value;   // 4
			if(mrcFldName.equals("FILEVERS")) this.FILEVERS_o = MUtil.stringToNumber(value);   // 5
			if(mrcFldName.equals("FILEDD")) this.FILEDD_o = value;   // 6
			if(mrcFldName.equals("FILEUSERCT")) this.FILEUSERCT_o = value;   // 7
			if(mrcFldName.equals("FILEDATECT")) this.FILEDATECT_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");   // 8
			if(mrcFldName.equals("FILEUSERMD")) this.FILEUSERMD_o = value;   // 9
			if(mrcFldName.equals("FILEDATEMD")) this.FILEDATEMD_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");   // 10
			if(mrcFldName.equals("CALCULA001")) this.CALCULA001_o = value;   // 11
		}

		// Get field value with field name. 
		public String fldValue(String mrcFldName_) {
			
			                                 
			// Unknown names return the literal text "Not found", not null or "".
			if(mrcFldName_.equals("FILENAME")) return this.FILENAME;   // 1
			if(mrcFldName_.equals("FILEID__X2")) return this.FILEID__X2;   // 2
			if(mrcFldName_.equals("FILEDESC__X2")) return this.FILEDESC__X2;   // 3
			if(mrcFldName_.equals("FILEDEF")) return this.FILEDEF;   // 4
			if(mrcFldName_.equals("FILEVERS")) return this.FILEVERS;   // 5
			if(mrcFldName_.equals("FILEDD")) return this.FILEDD;   // 6
			if(mrcFldName_.equals("FILEUSERCT")) return this.FILEUSERCT;   // 7
			if(mrcFldName_.equals("FILEDATECT")) return this.FILEDATECT;   // 8
			if(mrcFldName_.equals("FILEUSERMD")) return this.FILEUSERMD;   // 9
			if(mrcFldName_.equals("FILEDATEMD")) return this.FILEDATEMD;   // 10
			if(mrcFldName_.equals("CALCULA001")) return this.CALCULA001;   // 11
			return "Not found";
		}

		// Get field original value with field name. 
		public String fldValue0(String mrcFldName_) {
			// Builds text by concatenating with "", so BigDecimal originals use their toString,
			// giving "0" for the default zero, and a null Date gives "null"; unknown names keep
			// "Not found".
			String value = "Not found";
			    
			 		                 	
			if(mrcFldName_.equals("FILENAME")) value = "" + this.FILENAME_o;   // 1
			if(mrcFldName_.equals("FILEID__X2")) value = "" + this.FILEID__X2_o;   // 2
			if(mrcFldName_.equals("FILEDESC__X2")) value = "" + this.FILEDESC__X2_o;   // 3
			if(mrcFldName_.equals("FILEDEF")) value = "" + this.FILEDEF_o;   // 4
			if(mrcFldName_.equals("FILEVERS")) value = "" + this.FILEVERS_o;   // 5
			if(mrcFldName_.equals("FILEDD")) value = "" + this.FILEDD_o;   // 6
			if(mrcFldName_.equals("FILEUSERCT")) value = "" + this.FILEUSERCT_o;   // 7
			if(mrcFldName_.equals("FILEDATECT")) value = "" + this.FILEDATECT_o;   // 8
			if(mrcFldName_.equals("FILEUSERMD")) value = "" + this.FILEUSERMD_o;   // 9
			if(mrcFldName_.equals("FILEDATEMD")) value = "" + this.FILEDATEMD_o;   // 10
			if(mrcFldName_.equals("CALCULA001")) value = "" + this.CALCULA001_o;   // 11
			return value;
		}

		// Set record field message with field name (rowKey,message)
		public void setMsg(String mrcFldName_, String value) {
			 	
			// Stores a per-column message; as in setValue, an unknown name is ignored.
			if(mrcFldName_.equals("FILENAME")) this.msgFILENAME = value;   // 1
			if(mrcFldName_.equals("FILEID__X2")) this.msgFILEID__X2 = value;   // 2
			if(mrcFldName_.equals("FILEDESC__X2")) this.msgFILEDESC__X2 = value;   // 3
			if(mrcFldName_.equals("FILEDEF")) this.msgFILEDEF = value;   // 4
			if(mrcFldName_.equals("FILEVERS")) this.msgFILEVERS = value;   // 5
			if(mrcFldName_.equals("FILEDD")) this.msgFILEDD = value;   // 6
			if(mrcFldName_.equals("FILEUSERCT")) this.msgFILEUSERCT = value;   // 7
			if(mrcFldName_.equals("FILEDATECT")) this.msgFILEDATECT = value;   // 8
			if(mrcFldName_.equals("FILEUSERMD")) this.msgFILEUSERMD = value;   // 9
			if(mrcFldName_.equals("FILEDATEMD")) this.msgFILEDATEMD = value;   // 10
			if(mrcFldName_.equals("CALCULA001")) this.msgCALCULA001 = value;   // 11
		}
		
	}

	///////////////////////////////////////////////////////////////////
	// Application Page Attribute                                         
	///////////////////////////////////////////////////////////////////

	public class Page extends PageAttr { 

		/** Field FILENAME release/search definitions. **/
	
		private String rls_FILENAME = "";  // Search 'Release' column.
		/**
		 * Each column has an rls_ and a val_ string, filled from the request by
		 * applyRequestsToAppfields and passed to setSearchValue by setAdvSearchValues. Page is an
		 * inner class, so it is created from an instance of PromoteStylesheets, as doAction and
		 * getDataList do.
		 */
		private String val_FILENAME = "";  // Search 'From and To' column.
	    
		/** Field FILEID__X2 release/search definitions. **/
	
		private String rls_FILEID__X2 = "";  // Search 'Release' column.
		private String val_FILEID__X2 = "";  // Search 'From and To' column.
	    
		/** Field FILEDESC__X2 release/search definitions. **/
	
		private String rls_FILEDESC__X2 = "";  // Search 'Release' column.
		private String val_FILEDESC__X2 = "";  // Search 'From and To' column.
	    
		/** Field FILEDEF release/search definitions. **/
	
		private String rls_FILEDEF = "";  // Search 'Release' column.
		private String val_FILEDEF = "";  // Search 'From and To' column.
	    
		/** Field FILEVERS release/search definitions. **/
	
		private String rls_FILEVERS = "";  // Search 'Release' column.
		private String val_FILEVERS = "";  // Search 'From and To' column.
	    
		/** Field FILEDD release/search definitions. **/
	
		private String rls_FILEDD = "";  // Search 'Release' column.
		private String val_FILEDD = "";  // Search 'From and To' column.
	    
		/** Field FILEUSERCT release/search definitions. **/
	
		private String rls_FILEUSERCT = "";  // Search 'Release' column.
		private String val_FILEUSERCT = "";  // Search 'From and To' column.
	    
		/** Field FILEDATECT release/search definitions. **/
	
		private String rls_FILEDATECT = "";  // Search 'Release' column.
		private String val_FILEDATECT = "";  // Search 'From and To' column.
	    
		/** Field FILEUSERMD release/search definitions. **/
	
		private String rls_FILEUSERMD = "";  // Search 'Release' column.
		private String val_FILEUSERMD = "";  // Search 'From and To' column.
	    
		/** Field FILEDATEMD release/search definitions. **/
	
		private String rls_FILEDATEMD = "";  // Search 'Release' column.
		private String val_FILEDATEMD = "";  // Search 'From and To' column.
	    
		/** Field CALCULA001 release/search definitions. **/
	
		private String rls_CALCULA001 = "";  // Search 'Release' column.
		private String val_CALCULA001 = "";  // Search 'From and To' column.
	    
		/**
		 * setFiles runs in the constructor, so sqlFiles and the join settings exist before
		 * RestfulUtil.setLibrary replaces sqlFiles.
		 */
		public Page() { 
			setFiles();
		} 

		public void setRls_FILENAME(String rls) { this.rls_FILENAME = rls;}    
		public String getRls_FILENAME() {return this.rls_FILENAME;} 
	
		public void setVal_FILENAME(String val) { this.val_FILENAME = val;}    
		public String getVal_FILENAME() {return this.val_FILENAME;} 
	
			public void setRls_FILEID__X2(String rls) { this.rls_FILEID__X2 = rls;}    
		public String getRls_FILEID__X2() {return this.rls_FILEID__X2;} 
	
		public void setVal_FILEID__X2(String val) { this.val_FILEID__X2 = val;}    
		public String getVal_FILEID__X2() {return this.val_FILEID__X2;} 
	
			public void setRls_FILEDESC__X2(String rls) { this.rls_FILEDESC__X2 = rls;}    
		public String getRls_FILEDESC__X2() {return this.rls_FILEDESC__X2;} 
	
		public void setVal_FILEDESC__X2(String val) { this.val_FILEDESC__X2 = val;}    
		public String getVal_FILEDESC__X2() {return this.val_FILEDESC__X2;} 
	
			public void setRls_FILEDEF(String rls) { this.rls_FILEDEF = rls;}    
		public String getRls_FILEDEF() {return this.rls_FILEDEF;} 
	
		public void setVal_FILEDEF(String val) { this.val_FILEDEF = val;}    
		public String getVal_FILEDEF() {return this.val_FILEDEF;} 
	
			public void setRls_FILEVERS(String rls) { this.rls_FILEVERS = rls;}    
		public String getRls_FILEVERS() {return this.rls_FILEVERS;} 
	
		public void setVal_FILEVERS(String val) { this.val_FILEVERS = val;}    
		public String getVal_FILEVERS() {return this.val_FILEVERS;} 
	
			public void setRls_FILEDD(String rls) { this.rls_FILEDD = rls;}    
		public String getRls_FILEDD() {return this.rls_FILEDD;} 
	
		public void setVal_FILEDD(String val) { this.val_FILEDD = val;}    
		public String getVal_FILEDD() {return this.val_FILEDD;} 
	
			public void setRls_FILEUSERCT(String rls) { this.rls_FILEUSERCT = rls;}    
		public String getRls_FILEUSERCT() {return this.rls_FILEUSERCT;} 
	
		public void setVal_FILEUSERCT(String val) { this.val_FILEUSERCT = val;}    
		public String getVal_FILEUSERCT() {return this.val_FILEUSERCT;} 
	
			public void setRls_FILEDATECT(String rls) { this.rls_FILEDATECT = rls;}    
		public String getRls_FILEDATECT() {return this.rls_FILEDATECT;} 
	
		public void setVal_FILEDATECT(String val) { this.val_FILEDATECT = val;}    
		public String getVal_FILEDATECT() {return this.val_FILEDATECT;} 
	
			public void setRls_FILEUSERMD(String rls) { this.rls_FILEUSERMD = rls;}    
		public String getRls_FILEUSERMD() {return this.rls_FILEUSERMD;} 
	
		public void setVal_FILEUSERMD(String val) { this.val_FILEUSERMD = val;}    
		public String getVal_FILEUSERMD() {return this.val_FILEUSERMD;} 
	
			public void setRls_FILEDATEMD(String rls) { this.rls_FILEDATEMD = rls;}    
		public String getRls_FILEDATEMD() {return this.rls_FILEDATEMD;} 
	
		public void setVal_FILEDATEMD(String val) { this.val_FILEDATEMD = val;}    
		public String getVal_FILEDATEMD() {return this.val_FILEDATEMD;} 
	
			public void setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls;}    
		public String getRls_CALCULA001() {return this.rls_CALCULA001;} 
	
		public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val;}    
		public String getVal_CALCULA001() {return this.val_CALCULA001;} 
	
		
		/**
		 * Passes the current rls_ and val_ pairs to setSearchValue by column name; it reads
		 * whatever the setters last stored, so it must run after them.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
		
			setSearchValue(fields,"FILENAME", rls_FILENAME, val_FILENAME) ;
			setSearchValue(fields,"FILEID__X2", rls_FILEID__X2, val_FILEID__X2) ;
			setSearchValue(fields,"FILEDESC__X2", rls_FILEDESC__X2, val_FILEDESC__X2) ;
			setSearchValue(fields,"FILEDEF", rls_FILEDEF, val_FILEDEF) ;
			setSearchValue(fields,"FILEVERS", rls_FILEVERS, val_FILEVERS) ;
			setSearchValue(fields,"FILEDD", rls_FILEDD, val_FILEDD) ;
			setSearchValue(fields,"FILEUSERCT", rls_FILEUSERCT, val_FILEUSERCT) ;
			setSearchValue(fields,"FILEDATECT", rls_FILEDATECT, val_FILEDATECT) ;
			setSearchValue(fields,"FILEUSERMD", rls_FILEUSERMD, val_FILEUSERMD) ;
			setSearchValue(fields,"FILEDATEMD", rls_FILEDATEMD, val_FILEDATEMD) ;
			setSearchValue(fields,"CALCULA001", rls_CALCULA001, val_CALCULA001) ;
		}

		/**
		 * Filled only by appFields(), in the same order as the AppField list it returns, and read
		 * by doAction and getDataList through attr.fieldsMnt after that call.
		 */
		private List<AppFieldMnt> fieldsMnt;  // Col. Info. Field MNT    

		/**
		 * Defines the eleven columns in the order Mapper reads them. Each column is an AppField
		 * plus an AppFieldMnt wrapper, with auto-id off and the same maintenance settings.
		 * addLogicals receives the list only after all eleven are added.
		 */
		public List<AppField> appFields() {

			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();

		fld = new AppField("FILENAME", 99, "  ", "B", " ", " ", 1, "", "FILENAME", ""); //   1
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
			// FILENAME gets key number 2 and FILEDD, defined later, key number 1, so the key order
			// is FILEDD then FILENAME regardless of column order; getMobileModel lists keys and
			// sorting in that same order.
			fld.setKey(2, "ASC", null, null); //   key 2
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEID__X2", 10, "00", "B", " ", " ", 1, "", "FILEID", "####"); //   2
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEDESC__X2", 999, "  ", "B", " ", " ", 1, "", "FILEDESC", ""); //   3
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEDEF", 1, "  ", "B", " ", " ", 1, "", "FILEDEF", ""); //   4
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEVERS", 9, "02", "B", " ", " ", 1, "", "FILEVERS", "#,###.00;#,###.00-"); //   5
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEDD", 50, "  ", "B", " ", " ", 1, "", "FILEDD", ""); //   6
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null); //   key 1
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEUSERCT", 50, "  ", "B", " ", " ", 1, "", "FILEUSERCT", ""); //   7
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEDATECT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "FILEDATECT", ""); //   8
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEUSERMD", 50, "  ", "B", " ", " ", 1, "", "FILEUSERMD", ""); //   9
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("FILEDATEMD", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "FILEDATEMD", ""); //   10
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		// CALCULA001 is the only column given setCalc and the only one Mapper does not read, so
		// its value comes from doCalculation; its label "Css Path" matches the one in
		// getMobileModel.
		fld = new AppField("CALCULA001", 999, "  ", "O", "", "yyyy-MM-dd", 0, "", "Css Path", ""); //   11
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
		    fld.setCalc(false, "Regular Calc", "exp", "Y");
		fldMnt.setMntAttr("", false, "", "", false, false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
		    
		    addLogicals(fields);	
		
			return fields;
		}

		/**
		 * Declares the table sources: one physical table string with alias T01, with no join
		 * files, joins or where clauses. The fixed block below puts the main table at index 0 of
		 * sqlFiles, with any join files after it from index 1.
		 */
		void setFiles() { 
		    // Physical 					
			boolean hasJoinFile = false;
			String sqlFile="LORBEVAN.SASSFILES T01"; 
			String[] sqlJoinFile = null;    
		
		    // Joins				
			String[] sqlJoins = null;
			String sqlJoinType = null; // left join, inner join, etc
			// These are empty arrays rather than null, so iterating over them does nothing instead
			// of failing on null.
			String[] logicals = {};    
            String[] logicalFields = {};
   
			String[][] sqlWhere = null; 

			/////////////////////////////////////////////////////////////
			// DO NOT CHANGE ANYTHING BELOW! 
		    //                                                                                        
		    sqlFiles = new ArrayList<String>() ;                                                   
		    sqlFiles.add(0, sqlFile);                                                              
		    if(sqlJoinFile != null) {                                                              
		    	for(int i=0; i < sqlJoinFile.length; i++) {                                         
		    		sqlFiles.add(i+1, sqlJoinFile[i]);                                              
		    	}                                                                                   
		    }                                                                                      
		    this.sqlJoinType = sqlJoinType; 
		    // When matching_records in _appConfigGrid is 1, the join type becomes " inner join" in
		    // place of the null above, even though this table declares no joins.
		    if(_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
                                                                                           
		    this.sqlJoins = sqlJoins;   
		    this.sqlWhere = sqlWhere; 
		    this.logicals = logicals;
            this.logicalFields = logicalFields;
		}

	}
}
