/*
 * Serves a REST resource under /{mrclib}/formatCodes that lists and maintains rows of a two-column
 * table, EDTCD and EDTWD. A GET goes getJson → getDataList → checkLogin → Page and PageAttrGrid
 * setup → getData, which builds or reuses the SQL statement kept in the session, runs it through
 * DbQuery with Mapper turning each result row into a Field, then formats the read values into
 * display values. A POST goes create → updateState → doAction, which turns the action_mode text
 * into a maintainer action code and hands the work to doMaintainerREST. Both paths need
 * setServletContext and init before any Page is built, and both replace the table's library with
 * the mrclib path segment. Field holds, per column, a display value, a message and the value as
 * read.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.api.model.ResponseJson;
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
 * The {mrclib} segment reaches each endpoint as mrclib and is used by RestfulUtil.setLibrary on
 * the Page's sqlFiles, so one resource can read the same table from different libraries.
 */
@Path("/{mrclib}/formatCodes")  
/**
  Template for services
*/
public class FormatCodes extends MaintainerRESTful {
	private static final long serialVersionUID = 1L; 
	private Logger log = LogManager.getLogger(this.getClass());
    /**
     * These injected objects are read by updateState, getDataList and checkLogin instead of being
     * passed in as endpoint parameters.
     */
    @Context  HttpServletRequest request;
    @Context  HttpServletResponse response;
    @Context  ServletContext context;
    
	/// POST: Create -----------------------------------------------------------------------------
	@POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, 
			@PathParam("mrclib") String mrclib
	) {
		System.out.println("mrclib=" + mrclib);
		// The action_mode entry of the JSON body picks the operation; doAction matches it
		// case-insensitively by the substrings add, update and delete.
		String action = parms.get("action_mode");
		
		return updateState(action, parms, mrclib );
	}
	
	/// GET: Return Json data ------------------------------------------------------------------------
	/**
	 * @param mrclib: Default library for reading files
	 * @return ResponseJson with the matching records
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(
		@PathParam("mrclib") String mrclib,
		
		@QueryParam("rls_EDTCD") String rls1,
		@QueryParam("val_EDTCD") String val1,
		
		@QueryParam("rls_EDTWD") String rls2,
		@QueryParam("val_EDTWD") String val2,
		
		@QueryParam("EDTCD") String param1,
		@QueryParam("EDTWD") String param2
	) {
		// storeParms reads these by position, index 0 as EDTCD and index 1 as EDTWD, so the order
		// must stay as it is.
		String values[] = { param1, param2 };
		Hashtable<String, String> parms = storeParms(values, false );
		
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_EDTCD", rls1, searches);
		storeParmsSearch("val_EDTCD", val1, searches);
		storeParmsSearch("EDTCD", param1, searches);
		
		storeParmsSearch("rls_EDTWD", rls2, searches);
		storeParmsSearch("val_EDTWD", val2, searches);
		storeParmsSearch("EDTWD", param2, searches);
 		
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// The status is always success here; a failed login arrives as a single row whose error is
		// set, and a message from getRequests arrives as an empty list.
		List<FormatCodes.Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		
		resp = new ResponseJson("success", "", data);
		return resp;
	}

	
	/**
	 * Null values are left out because a Hashtable throws on a null value; with deleteMode true
	 * only the key EDTCD is kept, e.g. {"A", "x"} gives {EDTCD=A} in delete mode and {EDTCD=A,
	 * EDTWD=x} otherwise.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		
		if (values[0] != null) {
			parms.put("EDTCD", values[0]);
		}
		
		if (!deleteMode) {
			if (values[1] != null) {
				parms.put("EDTWD", values[1]);
			}
		}
		
		return parms;
	}

	
	/**
	 * Skips null values for the same reason as storeParms, so an absent query parameter simply
	 * leaves no key.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	
	
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib ) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		
		// The servlet context and init must be in place before doAction, which reads the base
		// class fields such as _library, _appName and the configuration.
		setServletContext(context);
		init();
		
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib );
		// A null response from doAction means the maintainer reported no problem; the text then
		// comes from the first letter, so "update" gives "Update ", "delete" gives "Delete " and
		// anything else gives "Add ".
		if (resp == null) {
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			}
			else if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		}
		else {
			// On failure the per-field messages travel as the only data element, beside the
			// overall message.
			data.add(resp.getFieldMessages());
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}

	
	RESTfulResponse doAction(
			HttpServletRequest request, HttpServletResponse response,
			String action, Hashtable<String, String> parms, String mrclib
		) {
		// start
		log.info("=====> " + _library + "/" + _appName + " starts...");		
	
		// get application attributes
		Page attr = new Page();
		// The Page constructor has already filled sqlFiles through setFiles, so only the library
		// part is swapped here.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// Any message from getRequests stops the action before the maintainer setup and is
		// returned as the error.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}

		// application for maintainer
		//
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// The blank Field is the empty record the maintainer uses; fieldsMnt is only filled by
		// Page.appFields, which applyRequestsToAppfields called above, so that call must come
		// before setAppfieldsMnt.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		getRequestsREST(attrmnt, parms);
		
		attrmnt.setOne_step(1);
		
		// Add is tested first, then update, then delete, each as a substring, e.g. "Update"
		// becomes "URD" and "delete" becomes "DDR"; text matching none of them passes on
		// unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		}
		else if (action.toLowerCase().contains("update")) {
			action = "URD";
		}
		else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		
		attrmnt.getUserAction().setUserAction(action);
		
		FormatCodes.Field field0 = new FormatCodes.Field();
		RESTfulResponse resp = null;
		try {
			// Both checked exceptions become a response holding the exception message, so
			// updateState reports them as an error rather than letting them escape.
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0 );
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
	 * @param parms
	 * @param mrclib
	 * @return list of records
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<FormatCodes.Field> objects = new ArrayList<FormatCodes.Field>();

		// set context
		setServletContext(context);
		super.init();

		//check token for login
		 List<FormatCodes.Field> list = checkLogin(request, response, this.getVisitor(request) );
	  	if (list != null) {
	  		return list;
	  	}
  	
		FormatCodes.Field field0 = new FormatCodes.Field();
		
		// get application attributes
		Page attr = new Page();
  	  	attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

  	  	List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			// A request message yields an empty list, which getJson still wraps as success.
			return new ArrayList<FormatCodes.Field>();
		}
		
  		// application for maintainer
		//
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the read path also hands the request-filled app fields to the grid as
		// its data fields.
		attrmnt.setAppfieldsData(appfields);
		
		getRequestsREST(attrmnt, parms);
  	  
		try {
	  		// If getData throws, the stack trace is printed and the empty list made above is
	  		// returned.
	  		objects = getData(request, response, attrmnt, appfields, field0);
	  	} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	  	
		return objects;
	}

	
	/** Select Records data
	 */
	protected List<FormatCodes.Field> getData(HttpServletRequest request,
			  HttpServletResponse response,
			  PageAttrGrid attrmnt,
			  List<AppField> appfields,
			  FieldMnt field0)
		throws ServletException, IOException {

		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The builder is picked by the configured database type, so ordering and URL criteria
		// follow that type's SQL dialect.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		/// Step 1: set selection criteria
		//
		if (attr.isFirstTime) {
			// sqlstmtCopy is the same object as sqlstmt, not a copy, so changeForUrl also alters
			// the statement stored in the session below; a requestType of 1 skips the URL
			// criteria.
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// The default sort is the first key field, which with Page.appFields is EDTCD in
			// ascending order.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}

		// On a reorder request the sort type comes from the sort_typ parameter; changeOrderby
		// returns the sort type it applied, which is then kept with the current column, and the
		// changed statement is stored back in the session.
		if (attr.reorder != null && attr.reorder.equals("Y")) { // Reorder
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType); 
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		/// Step 2: run query
		// 
		List records = new ArrayList();
		attrmnt.setRecords(records);
		
		// The text of the prepared statement is used unless a query runs, in which case the SQL
		// that was actually run replaces it.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && attr.requestType != 1) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);       /// rows

			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error message wins over the no-match message, which is only set when the
			// query ran cleanly and returned no rows.
			if (runError != null && runError.trim().length()>0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0) { //no matching record
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		
		// The order matters: hooks and calculations run on the rows first, and formatResult comes
		// last so display values are built from the values as read.
		postQueryProcess(records, appfields);

		/// Perform calculation & formatting of value on objects from result
		/// 
		doREADRECRD(request, attrmnt, appfields);
		
		doCalculation(request, records, appfields);
		
		doCALCOBJ(request, attrmnt, appfields);
		
		formatResult(records, appfields);
		

		List<Field> recordf = new ArrayList<FormatCodes.Field>();
		// Each record is cast to Field because Mapper creates every row as a Field.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		
		return recordf;
	}

	
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
	 	LoginRESTful lr = new LoginRESTful();
	 	// The datasource type is set on the visitor before the login check reads it.
	 	visitor.setDatasourceType(_appConfig.datasourceType);
	 	// A null message means the login check passed; otherwise the message is carried back as
	 	// the error of a single Field.
	 	String msg = lr.check(visitor, "JallaTix", response, request, context);
	 	if (msg !=null) {
	 		Field fld = new Field();
	 		fld.setError(msg);
	 		List<Field> list = new ArrayList<Field>();
	 		list.add(fld);
	 		return list;
	 	}
		return null; // return null if login succeed
	}

	
	@Override
	protected void doRetrieval(HttpServletRequest request,
			  HttpServletResponse response,
			  PageAttrGrid attrmnt,
			  List<AppField> appfields,
			  FieldMnt field0)
		throws ServletException, IOException {

		super.doRetrieval(request, response, attrmnt, appfields, field0);
		
	}

	
	@Override
	protected void doMaintainer(HttpServletRequest request,
			  HttpServletResponse response,
			  PageAttrGrid attrmnt,
			  List<AppField> appfields,
			  FieldMnt field0)
		throws ServletException, IOException {

		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	
	protected String skeletonMnt(PageAttrGrid attr) {
		// With initApplicationAttributes setting _appName to "M71249", this gives "M71249m.html".
		return _appName+"m.html";
	}

	
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
		return;
	}
	
	
	protected void editFormApp(HttpServletRequest request,
			  HttpServletResponse response,
			  FieldMnt row,
			  PageAttrGrid attrmnt,
	          String inputs) { 
		return;
	}

	
	protected void editFormAppAdd(HttpServletRequest request,
		  HttpServletResponse response,
		  FieldMnt row,
		  PageAttrGrid attrmnt,
		  String inputs) {
		return;
	}
	
	
	protected void editFormAppUpd(HttpServletRequest request,
		  HttpServletResponse response,
		  FieldMnt row,
		  PageAttrGrid attrmnt,
		  String inputs) {
		return;
	}

	
	protected void editFormAppDel(HttpServletRequest request,
		  HttpServletResponse response,
		  FieldMnt row,
		  PageAttrGrid attrmnt,
		  String inputs) { 
		return;
	}
	
	
	protected void initAction(HttpServletRequest request,
			  HttpServletResponse response,
			  PageAttrGrid attrmnt) {

		return;
	}

	
	protected boolean beforeAction(HttpServletRequest request,
			  HttpServletResponse response,
			  PageAttrGrid attrmnt) {

		// Always answers true, with no checks of its own.
		return true;
	}

	
	protected void afterAction(HttpServletRequest request,
			  HttpServletResponse response,
			  PageAttrGrid attrmnt) {

		// MUtil.checkFormRedirect is called for its effect on the response; the method ends the
		// same way whether or not a url comes back.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return; // redirect
	}
	
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { 
		return; 
	}

	
	protected void doREADRECRD(HttpServletRequest request, 
			PageAttrGrid attrmnt, List<AppField> appfields) {
		return;
	}


	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		return;
	}
	

	@Override
	 protected void outputRet(HttpServletRequest request, HttpServletResponse response,
        	PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, 
        	String dspsql, Map<String, Object> pageDataMap)
        	    throws IOException, ServletException {
		 
        // With downloadbinary=1 a file download is tried first, and nothing else is written if it
        // succeeds.
        int download = Util.getRequestParam(request, "downloadbinary", 0);
        if (download == 1) {
        	boolean downloaded = doFileDownload(request, response,pageDataMap);
        	if (downloaded) return;
        }
    
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        MobileModel mm = this.getMobileModel();
        // Without mobiledata, or with mobiledata=0, the mobile model is added to the page data and
        // the base class writes the normal output.
        if (dodata==0) {
        	pageDataMap.put("dataModel",mm);
        	super.outputRet(request, response,attrmnt, appfields, sqlstmtCopy,dspsql, pageDataMap );
        	return;             
        } 
        
        List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
        Map<String, Object> mymap = new HashMap<>();
        Map<String, FieldMnt> attr2 = new HashMap<String, FieldMnt>();
        Object obj = new Object();
        
        // The JSON holds the table rows, an empty placeholder object as page, the fixed menu url,
        // the mobile model and the first row, or "" when there are no rows.
        mymap.put("table_rows",rows);
        mymap.put("page",obj);
        mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
        mymap.put("model", mm);
        if (rows.size()>0) {
        	FieldMnt element = rows.get(0);        
        	mymap.put("row",element);
        } else {
        	mymap.put("row","");	
        }
        // serializeNulls keeps null members in the output as null instead of dropping them, so
        // clients always see the same keys.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(mymap);
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
      	
      	return;
	}
	  
	 public MobileModel getMobileModel() {
		  MobileModel mm = new MobileModel();
		 	// These arrays run in parallel, so fields[i] goes with fieldTypes[i] and
		 	// fieldDescs[i]; the single key and the EDTCD ASC sort match the key set in
		 	// Page.appFields.
		 	String[] fields ={"EDTCD","EDTWD"};
		 	String[] fieldTypes = {"TEXT","TEXT"};
		 	String[] fieldDescs = {"Edit Code","EDIT WORD"};
		 	String[] sortFields = {"EDTCD", "EDTWD"};
		 	String[] sortFieldDescs = {"Edit Code","EDIT WORD"};
		 	String[] displayFields = {"EDTCD", "EDTWD"};
		 	String[] displayFieldDescs = {"Edit Code","EDIT WORD"};
		 	String[] keys = {"EDTCD"};
		 	String[] sort = {"EDTCD ASC"};
		 	String autoseq="false";
	      mm.setModel("GARTANIA_M71249s");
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
	 * Builds a JavaScript assignment from only the first row, with each value formatted and then
	 * escaped for a single-quoted literal; e.g. values A and x'y give var
	 * matchRow={"EDTCD":'A',"EDTWD":'x\'y'}; if formatting leaves them unchanged, and no rows give
	 * var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			FormatCodes.Field row = (FormatCodes.Field) iter.next();
			val = fmt.format(row.getEDTCD_o(), "EDTCD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"EDTCD\":'" + val + "',";
			val = fmt.format(row.getEDTWD_o(), "EDTWD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"EDTWD\":'" + val + "',";
		}
	       
		str = str.trim();
		// Drops the comma left after the last field so the object literal ends cleanly.
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		str += "};";
		return str;
	}
	

	public void initApplicationAttributes() {
		// Application Attributes
		//
		_appName = "M71249";
		// The session keys below join a prefix with library and app name, e.g. "grid_sqlstmt" +
		// "JallaTix" + "M71249" gives grid_sqlstmtJallaTixM71249, keeping them apart from other
		// applications.
		_appNumber = 71249;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";

		// The query object uses Mapper, so every row it returns is a FormatCodes.Field.
		this._query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;  
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName ;
		
		_objectLocations = new ArrayList<>();
	}
	
	
	// get Requests
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields builds a fresh field list and also rebuilds the Page's fieldsMnt on each call.
		List<AppField> appfields = attr.appFields();
	  	setFieldsAttr(req, attr, appfields);
	  	// The search rules and values default to "" and must be set before setAdvSearchValues,
	  	// which reads them from the Page.
	  	attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
	  	attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
	  	attr.setRls_EDTWD(getRequestParam(req, "rls_EDTWD", ""));
	  	attr.setVal_EDTWD(getRequestParam(req, "val_EDTWD", ""));
	  	attr.setAdvSearchValues(appfields);
	  	
	  	Iterator iter = appfields.iterator();
	  	while (iter.hasNext()) {
	  		AppField fld = (AppField) iter.next();
	  		// Each field takes the request parameter named by its realName, or null when the
	  		// parameter is absent.
	  		fld.value = getRequestParam(req, fld.realName(), null);
	  	}
	  	return appfields;
	}
	

	/// Calculation
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
			CalcUtil calc = new CalcUtil();
			String workFld = "";

			Iterator iter = rows.iterator();
			while (iter.hasNext()) {
				Field field = (Field) iter.next();
		  	}
		  }
	
	
	  /// system values
	  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		  CalcUtil calc = new CalcUtil();
		  String val = "";

		  // Only CalcSystemValue.setCalcInSqlObj acts here, on the statement passed in.
		  CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	  }
	  

	  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		  FormatNumber fmt = new NumberFormat();

		  Iterator iter = rows.iterator();
		  while (iter.hasNext()) {
			  Field row = (Field) iter.next();

			  // The display value is the value as read, formatted per its app field and then
			  // passed through MntUtil.trimRight; the read value itself is left untouched.
			  row.setEDTCD(MntUtil.trimRight(fmt.format(row.getEDTCD_o(), "EDTCD", appfields)));
			  row.setEDTWD(MntUtil.trimRight(fmt.format(row.getEDTWD_o(), "EDTWD", appfields)));
		  }
	  }
	  
	  
	  String fieldValue(String name, Field row) {
		  // Returns the display values; an unknown name is logged and yields "".
		  if (name.equals("EDTCD")) {
			  return row.getEDTCD();
		  } else if (name.equals("EDTWD")) {
			  return row.getEDTWD();
		  }
		  log.info("no such fld: " + name + " in retrieval. return blank.");
		  return "";
	  }


	protected String fieldValue(String name, FieldMnt rowMnt) {
		
		// The cast holds because every row in this resource is created as a FormatCodes.Field.
		FormatCodes.Field row = (FormatCodes.Field) rowMnt;

		if (name.equals("EDTCD")) {
			return row.getEDTCD();
		} else if (name.equals("EDTWD")) {
			return row.getEDTWD();
		}
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
		}
	
	//-----------------------------------------------------------------
	
	class Mapper extends ResultMapper { // Inner class
	  	@Override
	  	public Object mapRow(ResultSet rs, int index) throws SQLException {
	  		// Columns are read by position, 1 into EDTCD_o and 2 into EDTWD_o, so the select list
	  		// must keep that order; each value goes through mntutil.checkNull.
	  		Field row = new Field();

	  		row.setEDTCD_o(mntutil.checkNull(rs.getString(1)));
	  		row.setEDTWD_o(mntutil.checkNull(rs.getString(2)));

	  		return (Object) row;
	  	}
	  }

	
	/**
	 * Each column has three strings: the display value set by formatResult or setValue, a message
	 * set by setMsg, and the _o value as read from the database.
	 */
	public static class Field extends FieldMnt implements Cloneable {
	    private String EDTCD = "";
	    private String msgEDTCD = "";
	    private String EDTCD_o = "";

	    private String EDTWD = "";
	    private String msgEDTWD = "";
	    private String EDTWD_o = "";

		private String childUrl = "";
		private String rowKey = "";

	    /// EDTCD -----------------------------------------------------------------------------
	  	public String getEDTCD() { return EDTCD; }
	  	public void setEDTCD(String value) {
		    this.EDTCD = value;
	  	}
	    
	  	public String getMsgEDTCD() { return msgEDTCD; }
	  	public void setMsgEDTCD(String value) {
		    this.msgEDTCD = value;
	  	}

	  	public String getEDTCD_o() { return EDTCD_o; }
	  	public void setEDTCD_o(String value) {
		    this.EDTCD_o = value;
	  	}
	    
	    /// EDTWD -----------------------------------------------------------------------------
	  	public String getEDTWD() { return EDTWD; }
	  	public void setEDTWD(String value) {
		    this.EDTWD = value;
	  	}
	    
	  	public String getMsgEDTWD() { return msgEDTWD; }
	  	public void setMsgEDTWD(String value) {
		    this.msgEDTWD = value;
	  	}

	  	public String getEDTWD_o() { return EDTWD_o; }
	  	public void setEDTWD_o(String value) {
		    this.EDTWD_o = value;
	  	}
	  	
	   /// URD (Update/Retrieve/Delete)
	   public String getFieldValue(String name) {
		   // Returns the values as read, not the display values, and null for an unknown name.
		   if (name.equals("EDTCD")) {
			   return EDTCD_o;
		   }
		   if (name.equals("EDTWD")) {
			   return EDTWD_o;
		   }
		   return null;
	   }
	  	
	   public Date getDateFieldValue(String name) {
	        return null; 
	   }
	   
	   public BigDecimal getNumFieldValue(String name) {
	        // Always 0, since neither column is numeric.
	        return new BigDecimal(0); 
	   }
	   
	   public Blob getBlobFieldValue(String name) {
	        return null; 
	   }

	   @Override
	   public void setValue(String mrcFldName_, String value) {
		   // Sets the display value; setValue_o below sets the value as read, and an unknown name
		   // changes nothing in either.
		   if (mrcFldName_.equals("EDTCD")) {
			   this.EDTCD =  value;
		   }
		   if (mrcFldName_.equals("EDTWD")) {
			   this.EDTWD =  value;
		   }
	   }

	   @Override
	   public void setValue_o(String mrcFldName, String value) {
		   if (mrcFldName.equals("EDTCD")) {
			   this.EDTCD_o = value;
		   }
		   if (mrcFldName.equals("EDTWD")) {
			   this.EDTWD_o = value;
		   }
	   }
	    
	   public String getRowKey() {
	    	// The key is EDTCD only when it holds something besides underscores, e.g. "A_" returns
	    	// "A_" while "__", "" or null return "".
	    	String key = EDTCD;
	    	if (key !=null) {
	    		if (!StringUtils.replace(key, "_", "").isEmpty()) {
	    			return key;
	    		}
	    	}
	    	return "";
	  	}
	    
	    @Override
	    public String fldValue(String mrcFldName_) {
	    	// An unknown name returns the text "Not found" rather than null.
	    	if (mrcFldName_.equals("EDTCD")) { return this.EDTCD; }
	  	else if (mrcFldName_.equals("EDTWD")) { return this.EDTWD; }
	  	else { return "Not found"; }
	    }

	    @Override
	    public String fldValue0(String mrcFldName_) {
	    	String value = "Not found";
	    	// Concatenating with "" turns a null read value into the text "null"; an unknown name
	    	// gives "Not found".
	    	if (mrcFldName_.equals("EDTCD")) { value="" + this.EDTCD_o; }
	    	if (mrcFldName_.equals("EDTWD")) { value="" + this.EDTWD_o; }
	    	return value;
	    }
	
		@Override
		public void setMsg(String mrcFldName_, String value) {
			// An unknown name sets no message.
			if (mrcFldName_.equals("EDTCD")) { this.msgEDTCD = value; }
			if (mrcFldName_.equals("EDTWD")) { this.msgEDTWD = value; }
		}

	}
	
	
	/**
	 * The constructor calls setFiles, so sqlFiles is ready before callers pass it to
	 * RestfulUtil.setLibrary.
	 */
	public class Page extends PageAttr {
	    private String rls_EDTCD = "";
		private String val_EDTCD = "";

	    private String rls_EDTWD = "";
		private String val_EDTWD = "";

		/**
		 * Filled only by appFields, and replaced with a new list on each call.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() { 
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			// Passes each column's search rule and value, as set from the request, to
			// setSearchValue.
			setSearchValue(fields, "EDTCD", rls_EDTCD, val_EDTCD);
			setSearchValue(fields, "EDTWD", rls_EDTWD, val_EDTWD);
		}

	    public String getRls_EDTCD() { return rls_EDTCD; }
	  	public void setRls_EDTCD(String rls) {
		    this.rls_EDTCD = rls;
	  	}

	    public String getVal_EDTCD() { return val_EDTCD; }
	  	public void setVal_EDTCD(String val) {
		    this.val_EDTCD = val;
	  	}

	    public String getRls_EDTWD() { return rls_EDTWD; }
	  	public void setRls_EDTWD(String rls) {
		    this.rls_EDTWD = rls;
	  	}

	    public String getVal_EDTWD() { return val_EDTWD; }
	  	public void setVal_EDTWD(String val) {
		    this.val_EDTWD = val;
	  	}

		
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// EDTCD, length 1, is the single key and sorts ascending, which getData uses as the
			// default sort; EDTWD, length 40, is a plain data field; logical fields are appended
			// after both.
			fld = new AppField("EDTCD", 1, "  ", "B", "", "", 1, "", "Format Code", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", true, "NS", "J K L M N O P Y Z j k l m n o p y z", true, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("EDTWD", 40, "  ", "B", "", "", 1, "", "Format Pattern *RIGHTJUST", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			addLogicals(fields);
			return fields;
		}

		
		void setFiles() {
			String sqlFile = "MRCAPPLLIB.FENNELIN00 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			
			String[] logicals = new String[]{};
			String[] logicalFields = new String[]{};
			String[][] sqlWhere = null;


			// The primary table sits at index 0 and any join files would follow from index 1; with
			// sqlJoinFile null there are none, and matching_records 1 in the grid configuration
			// replaces the join type with an inner join.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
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
