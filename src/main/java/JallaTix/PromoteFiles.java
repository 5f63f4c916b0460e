/*
 * Serves a REST resource that lists and maintains rows of one table: description, file ID,
 * relative path, file type and the LSTPROMUSR, LSTPROMTM, LSTPROMLOC and LSTPROMDD columns. For
 * each listed row it also reports the matching file's last-modified time on disk. POST, PUT and
 * DELETE pass through updateState and doAction, which build a Page of field definitions and merge
 * request and body values into the parameter table. doAction then maps the verb to an action code
 * and hands off to the inherited doMaintainerREST. GET goes through getDataList, checkLogin and
 * getData, which queries, formats, stamps file times and moves three groups of file IDs to the
 * front. Field is the row bean and Mapper fills it from a result set by column position; the
 * injected request, response and context fields are shared by every step.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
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
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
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
 * The mrclib path segment reaches every operation and is applied to the table list through
 * RestfulUtil.setLibrary before any SQL is built.
 */
@Path("/{mrclib}/promote/files")
public class PromoteFiles extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

    /**
     * These three are injected per request; updateState, getDataList and getData read them
     * directly instead of taking them as arguments, so they must be populated before any handler
     * logic runs.
     */
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;

    /**
     * Used to format file modification times in getData: full month name, day, four-digit year,
     * then 12-hour clock with an AM/PM marker. This is the same pattern Page.appFields gives
     * LSTPROMTM.
     */
    SimpleDateFormat dtformat = new SimpleDateFormat ("MMMMM d, yyyy 'at' h:mma");

	@POST @Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson  create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib, @QueryParam("action") String actionMode){
		// An action_mode entry in the JSON body overrides the action query parameter. doAction
		// later matches the resulting string by substring, so for example "add" becomes the add
		// code.
		if (parms.get("action_mode") != null) actionMode = parms.get("action_mode");

		return updateState(actionMode, parms,  mrclib);
	}


	@PUT  @Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public  ResponseJson  update(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib) {
		// doAction turns "update" into the action code "URD". cleanup runs only after updateState
		// has finished with the request and response.
		String action = "update";
		ResponseJson resp = updateState(action, parms, mrclib);
		cleanup( request, response );

		return resp;
	}

	@DELETE  @Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public  ResponseJson  delete(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib){
		// doAction turns "delete" into "DDR"; the key values must be in the body so that
		// getRequestsREST can place them into the maintainer fields.
		String action = "delete";
		ResponseJson resp = updateState(action, parms, mrclib);
		cleanup( request, response );

		return resp;
	}

    @GET 
    @Produces("application/json;charset=UTF-8")
    public  ResponseJson getJson(@PathParam("mrclib") String lib){
		
		// Starts with an empty table, so the values applyRequestsToAppfields assigns to FILEDESC,
		// FILEID, FILEPATH and FILETYPE come only from request parameters.
		Hashtable<String,String> parms = new Hashtable<String,String>();
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		List<Field> records = this.getDataList(parms, lib);
		data.addAll(records);
		// The status is "success" even when getDataList returns a single Field carrying a login
		// error message, or an empty list after a request error.
		resp = new ResponseJson("success", "", data);

        return resp;
    }


	/**
	 * Positions 0 to 3 of values map to FILEID, FILEDESC, FILEPATH and FILETYPE. In delete mode
	 * only index 0 is read, so a one-element array is enough there; otherwise at least four
	 * entries are needed.
	 */
	private Hashtable<String,String> storeParms(String[] values, boolean deleteMode ){
		Hashtable<String,String> parms = new Hashtable<String,String>();

		// Null entries are skipped because Hashtable rejects null values.
		if (values[0] != null) parms.put("FILEID",  values[0]);
		
		if (deleteMode){
			// no need for these parms
		}else{
			if (values[1] != null) parms.put("FILEDESC",  values[1]);;
			if (values[2] != null) parms.put("FILEPATH",  values[2]);;
			if (values[3] != null) parms.put("FILETYPE",  values[3]);;
		}
		
		return parms;
	}


	/**
	 * Adds the pair only when value is non-null, because a Hashtable cannot hold a null value.
	 */
	private void storeParmsSearch(String key, String value,  Hashtable<String,String> searches){
		if (value != null) searches.put(key,value);
	}


    /**
     * Turns doAction's result into the JSON envelope: a null RESTfulResponse means success, and a
     * non-null one carries the error text.
     */
    private ResponseJson  updateState(String action, Hashtable<String,String> parms, String mrclib){
        ResponseJson  res = null;
        List<Object> data = new ArrayList<Object>();
		
		// The context is set and init is run on every call, because each request brings its own
		// injected context.
		setServletContext( context );
		init();
		RESTfulResponse  resp = doAction(  request,  response,  action,   parms ,  mrclib);

		if (resp == null) {
            String desc = "Add ";
            // The label is picked from the first letter of the action: "update" gives Update,
            // "delete" gives Delete, and anything else, including "add", gives Add.
            if (action.toUpperCase().startsWith("U")){
                desc = "Update ";
            }else if (action.toUpperCase().startsWith("D")){
                desc = "Delete ";
            }
            res = new ResponseJson("success", desc + " completed" , data);
		}else{
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}

	/**
	 * Runs one maintenance step. It returns null on success, or a RESTfulResponse holding a
	 * message from request parsing, the inherited maintainer or a caught exception.
	 */
	RESTfulResponse    doAction(
			HttpServletRequest request,
			HttpServletResponse response,
		    String action,
			Hashtable<String,String> parms,
			String mrclib
	)  {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The Page constructor runs setFiles, so sqlFiles already holds the base table when
		// setLibrary rewrites it for mrclib.
		Page	attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,	mrclib);
		
		RESTfulResponse    resp = null;

		// This call has to come first: attr.appFields() inside it rebuilds attr.fieldsMnt, which
		// setAppfieldsMnt reads below. It also writes request values into parms.
		List<AppField> appfields = applyRequestsToAppfields( request, response,  attr, parms);

		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests ends the action before any maintainer setup, and
		// that message is returned as the error.
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A fresh empty Field serves as the blank row template for the maintainer.
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request,  attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Copies the merged parms into the maintainer fields, so the values doMaintainerREST acts
		// on are the body values overlaid by any request parameters.
		getRequestsREST(attrmnt,	parms);

		attrmnt.setOne_step(1);
		// The checks run in this order and match substrings, so "addAndUpdate" becomes "AUR". A
		// string with none of the three words is passed to setUserAction unchanged.
		if (action.toLowerCase().contains("add")){
			action = "AUR";
		}else if (action.toLowerCase().contains("update")){
			action = "URD";
		}else if (action.toLowerCase().contains("delete")){
			action = "DDR";
		}
		
		attrmnt.getUserAction().setUserAction(action);
		
		Field	field0 = new Field();

		try {

			resp = doMaintainerREST( request,  response,	attrmnt, appfields, field0
					);
			// After the step, the caller's table is cleared and refilled with each maintained
			// field's value1 under its alias. The same Hashtable passed to create, update or
			// delete therefore comes back holding the post-action values.
			parms.clear();
			for (AppFieldMnt fld : attrmnt.getAppfieldsMnt()){
				String val = fld.value1;
				if (val != null) {
					parms.put( fld.nameAlias(), val);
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

	private List<Field> getDataList(Hashtable<String,String> parms, String mrclib) {
		
		// The lib request parameter, default "nolib", is passed to getData, where it replaces
		// every "DD" in each row's FILEPATH when building the disk path.
		String selectedDD = Util.getRequestParam( request, "lib", "nolib");
		List<Field> objects = new ArrayList<Field>();

		setServletContext( context );
		super.init();

		// A non-null list means the login check failed; the list holds one Field whose error is
		// set, and it is returned as the data.
		List<Field> list = this.checkLogin(request, response, getVisitor(request) );

		if (list != null) return list;

		Field	field0 = new Field();
		Page	attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,	mrclib);

		List<AppField> appfields = applyRequestsToAppfields( request,  response,  attr, parms);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new ArrayList<Field>();
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);

		attrmnt.setFieldMntBlank(new Field());

		initMnt(request,  attrmnt);

		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Only the read path sets appfieldsData; doAction leaves it unset.
		attrmnt.setAppfieldsData( appfields);
		
		getRequestsREST(attrmnt,	parms);
		try {
				objects = getData( request, response,
					attrmnt, appfields,	field0, selectedDD
				);
				// The first pass keeps rows whose FILEID contains any of the three fragments, in
				// query order rather than fragment order. The second pass appends every other row.
				// For example, IDs a, x_quick_lists, b, distribution_jobs_1 become x_quick_lists,
				// distribution_jobs_1, a, b.
				List<Field> reorderedList = new ArrayList<Field>();
				  String[] fileAry = {"mrc_distributions.txt","distribution_jobs","quick_lists" };
				  boolean found = false;
				  for (Field fld: objects){
						String fileName = fld.getFILEID();
						for (String file : fileAry){
							if (fileName.contains( file)){
								reorderedList.add( fld);
								break;
							}
						} 
					} 
				  // found is reset after each row, so a match on one row never hides the next row
				  // from the second list.
				  found = false;
					for (Field fld: objects){
						String fileName = fld.getFILEID();
						for (String file : fileAry){
							if (fileName.contains( file)){
								found = true;
								break;
							}
						}
						if (found == false) {
							reorderedList.add( fld);
						}
						found = false;

						} 
					return reorderedList;

		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}
	/**
	 * Builds the SQL, runs it and post-processes the rows. It then returns them as Field objects,
	 * each stamped with its file's modification time under the mpower root.
	 */
	@SuppressWarnings("unchecked")
	protected List<Field> getData(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields,
			FieldMnt	field0,
			String lib
	) throws ServletException, IOException {
		
		PageAttr	attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		sqlstmt = getInitSql( attr	);
		// sqlstmtCopy refers to the same SqlStatement object, so the URL and order-by changes
		// below also show up through sqlstmt and in the copy stored in the session.
		sqlstmtCopy = sqlstmt;
		// A requestType of 1 skips the URL-driven changes here and the query further down, which
		// leaves records empty.
		if (attr.requestType  != 1){
			sqlbuilder.changeForUrl( appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		}
		session.setAttribute( _sessionKeyForStmt, sqlstmt);
		// The default sort is the first key field. Page.appFields keys only FILEID, ascending, so
		// the sort column is FILEID with FILEID's ascending setting.
		AppField firstKey = AppField.firstKey( appfields);
		
		attr.setSort_column( firstKey.name);
		attr.setSort_type( firstKey.key.getAscDesc());

		// With reorder set to "Y", the sort type comes from the sort_typ parameter. changeOrderby
		// rewrites the ORDER BY and returns the sort type actually applied, and that value
		// replaces the requested one.
		if (attr.reorder != null && attr.reorder.equals("Y")){
			attr.setSort_type( getRequestParam(request, "sort_typ", ""));
			String  lastSortType = sqlbuilder.changeOrderby( appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column( attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute( _sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(  request,  appfields,	sqlstmtCopy );

		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// An empty list is attached first, so attrmnt holds a records list even when the query is
		// skipped.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		
		if (! hasError && attr.requestType  !=  1){
			doADVRECSEC(request,  response,  sqlstmtCopy,  attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();

			runQuery( queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			
			String runError = queryobj.getError();

			// A query error message takes priority; the "record-does-not-exist" message is only
			// set when the query ran cleanly and returned zero rows.
			if (runError != null && runError.trim().length() > 0) { 
				attr.setMessage(  msgContent(queryobj.getError(), null));
			}else if (records.size() == 0){
				attr.setMessage( msgContent("record-does-not-exist", null));
			}
			
			
		}
		// These hooks must run in this order: post-query processing, then read and calculation
		// hooks, then formatResult, which fills the display strings that the loop below reads.
		postQueryProcess(records,  appfields);
		doREADRECRD(request,  attrmnt,  appfields);

		doCalculation( request, records, appfields);
		
		doCALCOBJ(request,  attrmnt,   appfields);		

		formatResult(records, appfields);

		String basePath = MetaUtil.mpowerRoot(context);
		String sep = File.separator;
		List<Field> recordf = new ArrayList<Field>();
		for (Object obj : records){
			Field row = (Field) obj;
			String name = row.getFILEID();
			String origpath = row.getFILEPATH();
			// StringUtils.replace swaps every "DD" in the path for lib, not just one segment. For
			// example, a root ending in a separator, path "DD/x", lib "L1" and ID "a.txt" give
			// root + "mrcjava/L1/x/a.txt".
			String path = StringUtils.replace(origpath, "DD", lib);
							
			String filePath  = basePath + "mrcjava" + sep + path + sep + name;
			File f = new File(filePath);
			String formatted = "";
			// When the file is missing, LSTMODDT becomes "Not available" and LSTMODDT_o stays
			// null.
			if(f.exists()){ 
				long lastModifiedL = f.lastModified();
				Date lastModifiedDate = new Date(lastModifiedL);
				formatted = dtformat.format(lastModifiedDate);
				row.setLSTMODDT(formatted);
				row.setLSTMODDT_o(lastModifiedDate);
			}else{
				row.setLSTMODDT("Not available");
			}
			recordf.add(row);
		}

		return  recordf;

	}

	/**
	 * Returns null when LoginRESTful.check returns no message. Otherwise it returns a one-element
	 * list whose Field carries that message, and getDataList returns that list as the data.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
        // The datasource type has to be on the visitor before check runs, since the check receives
        // only the visitor, response, request and context.
        visitor.setDatasourceType( _appConfig.datasourceType);
		String msg = lr.check( visitor,  "JallaTix",  response, request,  context );
	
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
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt,  
			List<AppField> appfields,	 
			FieldMnt		field0
				)  throws ServletException, IOException {
			super.doRetrieval(request,  response,  attrmnt, appfields,  field0	);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt, 
			List<AppField> appfields,	 
			FieldMnt		field0)  throws ServletException, IOException {
		super.doMaintainer(request,  response,  attrmnt, appfields,  field0	);
	}


	protected String skeletonMnt(PageAttrGrid attr) {
		// With _appName set to "M01080", the skeleton name is "M01080m.html".
		String userSkeleton = _appName + "m.html";
	
		return userSkeleton;
	}

	protected void doSTRADVSCH(HttpServletRequest request,	List<AppField> appfields) {

	}

	@SuppressWarnings("unused")
	protected void editFormApp(HttpServletRequest request, 
			HttpServletResponse response,
			FieldMnt rowMnt,
			PageAttrGrid attrmnt,
			String inputs) {


	}

	protected void editFormAppAdd(HttpServletRequest request, 
			HttpServletResponse response,
			FieldMnt rowMnt,
			PageAttrGrid attrmnt,
			String inputs) {


	}

	protected void editFormAppUpd(HttpServletRequest request, 
			HttpServletResponse response,
			FieldMnt rowMnt,
			PageAttrGrid attrmnt,
			String inputs) {

	}

	protected void editFormAppDel(HttpServletRequest request, 
			HttpServletResponse response,
			FieldMnt rowMnt,
			PageAttrGrid attrmnt,
			String inputs) {

	}

	protected void initAction(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt){

	}

	protected boolean beforeAction(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt){

			return true;
	}

	protected void afterAction(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt){
			String url = MUtil.checkFormRedirect( response,  attrmnt);
			if (url != null ) return;

	}

	protected void doCALCOBJ(HttpServletRequest request,  PageAttrGrid attrmnt,  List<AppField> appfields) {
	
	}

	protected void doREADRECRD(HttpServletRequest request,  PageAttrGrid attrmnt,  List<AppField> appfields) {
			
	}

	protected void doADVRECSEC(HttpServletRequest request, 
			HttpServletResponse response,
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {

	}

	@Override
	protected void outputRet(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt, 
			List<AppField> appfields,
			SqlStatement sqlstmtCopy,
			String dspsql,
			Map<String, Object> pageDataMap
			) throws IOException, ServletException {

		// A downloadbinary value of 1 tries a file download first; if it succeeds, nothing else is
		// written to the response.
		int download = Util.getRequestParam( request, "downloadbinary", 0);
		boolean downloaded = false;
		if (download == 1) {
			downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) return;
		}
		int dodata = Util.getRequestParam( request, "mobiledata", 0);
		MobileModel mm = getMobileModel();


		// A mobiledata value of 0, the default, falls back to the inherited page output with the
		// mobile model added as dataModel.
		if (dodata == 0) {

			pageDataMap.put("dataModel", mm);

		    super.outputRet( request,  response, attrmnt, appfields,
				 sqlstmtCopy, dspsql,  pageDataMap);
			return;
		}


		// Reads the rows the inherited flow left in pageDataMap under table_rows and writes them
		// as JSON straight to the response.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");


		// return record and attributes in json format
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> mymapmeta = new HashMap<String, Object>();
		Object obj = new Object();
		mymap.put("table_rows",    rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");
		mymap.put("model", mm);
		// "row" is the first table row, or an empty string when there are no rows, so clients
		// always find the key present.
		if (rows.size() > 0) {
			mymap.put("row",    rows.get(0));
		}else {
			mymap.put("row",    "");
		}

		// serializeNulls keeps null-valued properties in the output instead of dropping them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);	



	}

	/**
	 * The arrays are parallel: entry i of each names, types and labels the same column, so they
	 * must keep equal length and order. The key and the "FILEID ASC" sort match the single
	 * ascending key defined in Page.appFields.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = {"FILEDESC","FILEID","FILEPATH","FILETYPE"};
		String[] fieldTypes = {"TEXT","TEXT","TEXT","TEXT"};
		String[] fieldDescs = {"Description","File ID","Relative File Path","File type"};
		String[] sortFields = {"FILEDESC","FILEID","FILEPATH","FILETYPE"};
		String[] sortFieldDescs = {"Description","File ID","Relative File Path","File type"};
		String[] displayFields = {"FILEDESC","FILEID","FILEPATH","FILETYPE"};
		String[] displayFieldDescs = {"Description","File ID","Relative File Path","File type"};
		String[] keys = {"FILEID"};
		String[] sort = {"FILEID ASC"};
		String autoseq = "false";

		mm.setModel("VELNEVIK_M01080s");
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
	 * Builds a JavaScript assignment from the first row only, because the loop breaks after one
	 * pass. With no rows the result is "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FieldRet rowRet;
		Field row;
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";

		for( Iterator iter = rows.iterator(); iter.hasNext(); ) {

			rowRet = (FieldRet) iter.next();

			row = (Field) rowRet;
			val =  fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields);
			// escapeJavaScript makes the value safe to place inside the single-quoted literal
			// built on the next line.
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"" + "FILEDESC" + "\":" + "'" + val + "',";

			val =  fmt.format(row.getFILEID_o(), "FILEID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"" + "FILEID" + "\":" + "'" + val + "',";

			val =  fmt.format(row.getFILEPATH_o(), "FILEPATH", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"" + "FILEPATH" + "\":" + "'" + val + "',";

			val =  fmt.format(row.getFILETYPE_o(), "FILETYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"" + "FILETYPE" + "\":" + "'" + val + "',";



			break;
		}

		str = str.trim();

		// Drops the comma left after the last pair, so one row yields var
		// matchRow={"FILEDESC":'...',...,"FILETYPE":'...'};.
		if (str.endsWith(",")) str = str.substring(0,str.length() - 1);
		str += "};";

		return str;
	}

	public void initApplicationAttributes() {
		_appName = "M01080";
		_appNumber = 1080;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";

		// The Mapper given to DbQuery is what turns each result-set row into a Field.
		_query = new DbQuery( new Mapper());
		// The session keys include library and app name; for example, the grid statement key
		// becomes "grid_sqlstmtJallaTixM01080".
		seskeyAttr =  ConstMnt.SES_RECORDS_PRX 	+ "attr" + _library + _appName;
		this.sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		this._objectLocations =  new ArrayList();

	}

	/**
	 * For each of the four editable columns, the request's rls_ value (default "") is always
	 * stored. The plain value is read with the current parms entry as its default, so request
	 * parameters take over body values. Null results are not put, because Hashtable rejects nulls.
	 */
	List<AppField> applyRequestsToAppfields(
			HttpServletRequest req, HttpServletResponse res,
			Page attr, Hashtable<String,String> parms
	){
		String requestVal = "";
		String key = "";

		// appFields also rebuilds attr.fieldsMnt, which doAction and getDataList read right after
		// this method returns.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr,  appfields);

		key = "rls_FILEDESC";
		requestVal = getRequestParam(req, key,  "");
		parms.put(key, requestVal);
		attr.setRls_FILEDESC(requestVal);

		key = "FILEDESC";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) parms.put(key, requestVal);
		attr.setVal_FILEDESC(requestVal);

		key = "rls_FILEID";
		requestVal = getRequestParam(req, key,  "");
		parms.put(key, requestVal);
		attr.setRls_FILEID(requestVal);

		key = "FILEID";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) parms.put(key, requestVal);
		attr.setVal_FILEID(requestVal);

		key = "rls_FILEPATH";
		requestVal = getRequestParam(req, key,  "");
		parms.put(key, requestVal);
		attr.setRls_FILEPATH(requestVal);

		key = "FILEPATH";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) parms.put(key, requestVal);
		attr.setVal_FILEPATH(requestVal);

		key = "rls_FILETYPE";
		requestVal = getRequestParam(req, key,  "");
		parms.put(key, requestVal);
		attr.setRls_FILETYPE(requestVal);

		key = "FILETYPE";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) parms.put(key, requestVal);
		attr.setVal_FILETYPE(requestVal);

		// Must come last: setAdvSearchValues passes the rls_ and val_ strings as they are at this
		// moment, and the four LSTPROM columns still hold their initial empty strings.
		attr.setAdvSearchValues(appfields);

		return appfields;
	}

	 /**
	  * Every element of rows is cast to Field, so the list must hold only Field rows.
	  */
	 protected void doCalculation(HttpServletRequest req,  List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc =new CalcUtil();
		String workFld = "";
				
	
			for( Iterator iter = rows.iterator(); iter.hasNext(); ) {
				Field row = (Field) iter.next();
			}
	 }


	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc =new CalcUtil();
		String val = "";
		
		
		// Hands the field list and statement to CalcSystemValue.setCalcInSqlObj, which applies
		// calculated system values to the SQL object.
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
			
	}

	protected void formatResult(List<FieldMnt>  rows, List<AppField> appfields) {
		Field			row;
		FormatNumber		fmt = new NumberFormat();
		String basePath = MetaUtil.mpowerRoot(context);
		String sep = File.separator;
		SimpleDateFormat format = new SimpleDateFormat ("MMMMM d, yyyy 'at' h:mma");
		for( Iterator iter = rows.iterator(); iter.hasNext(); ) {
			row = (Field) iter.next();
			// Each display string is made from the raw _o value using that field's definition in
			// appfields, with trailing blanks trimmed. LSTPROMTM is built from its Timestamp.
			row.setFILEDESC(MntUtil.trimRight(fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields)));
			row.setFILEID(MntUtil.trimRight(fmt.format(row.getFILEID_o(), "FILEID", appfields)));
			row.setFILEPATH(MntUtil.trimRight(fmt.format(row.getFILEPATH_o(), "FILEPATH", appfields)));
			row.setFILETYPE(MntUtil.trimRight(fmt.format(row.getFILETYPE_o(), "FILETYPE", appfields)));
			row.setLSTPROMUSR(MntUtil.trimRight(fmt.format(row.getLSTPROMUSR_o(), "LSTPROMUSR", appfields)));
			row.setLSTPROMTM(MntUtil.trimRight(fmt.format(row.getLSTPROMTM_o(), "LSTPROMTM", appfields)));
			row.setLSTPROMLOC(MntUtil.trimRight(fmt.format(row.getLSTPROMLOC_o(), "LSTPROMLOC", appfields)));
			row.setLSTPROMDD(MntUtil.trimRight(fmt.format(row.getLSTPROMDD_o(), "LSTPROMDD", appfields)));
			String name = row.getFILEID();
			String path = row.getFILEPATH();
			
			String filePath  = basePath + sep + path + sep + name;
			File f = new File(filePath);
			String formatted = "";
			if(f.exists()){
				long lastModifiedL = f.lastModified();
				Date lastModifiedDate = new Date(lastModifiedL);
				 formatted = format.format(lastModifiedDate);
			}
			}
	}




	/**
	 * Maps a column name to the row's display string. An unknown name, including LSTMODDT, is
	 * logged and gives an empty string.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("FILEDESC")) {return row.getFILEDESC();  }
		if (name.equals("FILEID")) {return row.getFILEID();  }
		if (name.equals("FILEPATH")) {return row.getFILEPATH();  }
		if (name.equals("FILETYPE")) {return row.getFILETYPE();  }
		if (name.equals("LSTPROMUSR")) {return row.getLSTPROMUSR();  }
		if (name.equals("LSTPROMTM")) {return row.getLSTPROMTM();  }
		if (name.equals("LSTPROMLOC")) {return row.getLSTPROMLOC();  }
		if (name.equals("LSTPROMDD")) {return row.getLSTPROMDD();  }
		log.info("no such fld: " + name + " in retrieval. return blank.");

		return "";
	}

	/**
	 * Behaves like the Field overload but takes the maintainer row type, which must be a Field for
	 * the cast to succeed.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt){
		Field row = (Field) rowMnt;
		if (name.equals("FILEDESC")) {return row.getFILEDESC();  }
		if (name.equals("FILEID")) {return row.getFILEID();  }
		if (name.equals("FILEPATH")) {return row.getFILEPATH();  }
		if (name.equals("FILETYPE")) {return row.getFILETYPE();  }
		if (name.equals("LSTPROMUSR")) {return row.getLSTPROMUSR();  }
		if (name.equals("LSTPROMTM")) {return row.getLSTPROMTM();  }
		if (name.equals("LSTPROMLOC")) {return row.getLSTPROMLOC();  }
		if (name.equals("LSTPROMDD")) {return row.getLSTPROMDD();  }
		
		log.info("No such fld: " + name + " in retrieval, returning blank...");

		return "";
	}

	/**
	 * Column positions 1 to 8 must follow the select order of the eight fields defined in
	 * Page.appFields. Strings pass through checkNull, while column 6 is read as a Timestamp and
	 * can stay null.
	 */
	class Mapper extends ResultMapper {
		@Override
		public  Object mapRow(ResultSet rs, int i) throws SQLException {
			Field row = new Field();

			row.setFILEDESC_o( mntutil.checkNull(rs.getString(1)));
			row.setFILEID_o( mntutil.checkNull(rs.getString(2)));
			row.setFILEPATH_o( mntutil.checkNull(rs.getString(3)));
			row.setFILETYPE_o( mntutil.checkNull(rs.getString(4)));
			row.setLSTPROMUSR_o( mntutil.checkNull(rs.getString(5)));
			row.setLSTPROMTM_o( rs.getTimestamp(6));
			row.setLSTPROMLOC_o( mntutil.checkNull(rs.getString(7)));
			row.setLSTPROMDD_o( mntutil.checkNull(rs.getString(8)));



			return row;
		}
	}

	/**
	 * Each column has three parts: a display string, a validation message and a raw _o value
	 * filled by Mapper. formatResult turns the raw values into the display strings.
	 */
	public static class Field extends FieldMnt implements   Cloneable {
		private String FILEDESC = "";
		private String msgFILEDESC  = "";
		private String FILEDESC_o = "";

		public String getFILEDESC() { return this.FILEDESC; }
		public void setFILEDESC(String value) { this.FILEDESC = value; }
		private String getMsgFILEDESC() { return this.msgFILEDESC; }
		public void setMsgFILEDESC(String value) { this.msgFILEDESC = value; }
		public String getFILEDESC_o() { return this.FILEDESC_o; }
		public void setFILEDESC_o(String value) { this.FILEDESC_o = value; }

		private String FILEID = "";
		private String msgFILEID  = "";
		private String FILEID_o = "";

		public String getFILEID() { return this.FILEID; }
		public void setFILEID(String value) { this.FILEID = value; }
		private String getMsgFILEID() { return this.msgFILEID; }
		public void setMsgFILEID(String value) { this.msgFILEID = value; }
		public String getFILEID_o() { return this.FILEID_o; }
		public void setFILEID_o(String value) { this.FILEID_o = value; }

		private String FILEPATH = "";
		private String msgFILEPATH  = "";
		private String FILEPATH_o = "";

		public String getFILEPATH() { return this.FILEPATH; }
		public void setFILEPATH(String value) { this.FILEPATH = value; }
		private String getMsgFILEPATH() { return this.msgFILEPATH; }
		public void setMsgFILEPATH(String value) { this.msgFILEPATH = value; }
		public String getFILEPATH_o() { return this.FILEPATH_o; }
		public void setFILEPATH_o(String value) { this.FILEPATH_o = value; }

		private String FILETYPE = "";
		private String msgFILETYPE  = "";
		private String FILETYPE_o = "";

		public String getFILETYPE() { return this.FILETYPE; }
		public void setFILETYPE(String value) { this.FILETYPE = value; }
		private String getMsgFILETYPE() { return this.msgFILETYPE; }
		public void setMsgFILETYPE(String value) { this.msgFILETYPE = value; }
		public String getFILETYPE_o() { return this.FILETYPE_o; }
		public void setFILETYPE_o(String value) { this.FILETYPE_o = value; }

		private String LSTPROMUSR = "";
		private String msgLSTPROMUSR  = "";
		private String LSTPROMUSR_o = "";

		public String getLSTPROMUSR() { return this.LSTPROMUSR; }
		public void setLSTPROMUSR(String value) { this.LSTPROMUSR = value; }
		private String getMsgLSTPROMUSR() { return this.msgLSTPROMUSR; }
		public void setMsgLSTPROMUSR(String value) { this.msgLSTPROMUSR = value; }
		public String getLSTPROMUSR_o() { return this.LSTPROMUSR_o; }
		public void setLSTPROMUSR_o(String value) { this.LSTPROMUSR_o = value; }

		private String LSTPROMTM = "";
		private String msgLSTPROMTM  = "";
		private Timestamp LSTPROMTM_o;

		public String getLSTPROMTM() { return this.LSTPROMTM; }
		public void setLSTPROMTM(String value) { this.LSTPROMTM = value; }
		private String getMsgLSTPROMTM() { return this.msgLSTPROMTM; }
		public void setMsgLSTPROMTM(String value) { this.msgLSTPROMTM = value; }
		public Timestamp getLSTPROMTM_o() { return this.LSTPROMTM_o; }
		public void setLSTPROMTM_o(Timestamp v) { this.LSTPROMTM_o = v; }

		private String LSTPROMLOC = "";
		private String msgLSTPROMLOC  = "";
		private String LSTPROMLOC_o = "";

		public String getLSTPROMLOC() { return this.LSTPROMLOC; }
		public void setLSTPROMLOC(String value) { this.LSTPROMLOC = value; }
		private String getMsgLSTPROMLOC() { return this.msgLSTPROMLOC; }
		public void setMsgLSTPROMLOC(String value) { this.msgLSTPROMLOC = value; }
		public String getLSTPROMLOC_o() { return this.LSTPROMLOC_o; }
		public void setLSTPROMLOC_o(String value) { this.LSTPROMLOC_o = value; }

		private String LSTPROMDD = "";
		private String msgLSTPROMDD  = "";
		private String LSTPROMDD_o = "";

		public String getLSTPROMDD() { return this.LSTPROMDD; }
		public void setLSTPROMDD(String value) { this.LSTPROMDD = value; }
		private String getMsgLSTPROMDD() { return this.msgLSTPROMDD; }
		public void setMsgLSTPROMDD(String value) { this.msgLSTPROMDD = value; }
		public String getLSTPROMDD_o() { return this.LSTPROMDD_o; }
		public void setLSTPROMDD_o(String value) { this.LSTPROMDD_o = value; }

		private String childUrl = "";

		private String rowKey = "";

		private String rtndata = "[]";

		/**
		 * LSTMODDT does not come from the database; getData fills it from the file's modification
		 * time, or sets "Not available".
		 */
		private String LSTMODDT = "";
		private Date LSTMODDT_o;
		public String getLSTMODDT() { return this.LSTMODDT; }
		public void setLSTMODDT(String value) { this.LSTMODDT = value; }
		public Date getLSTMODDT_o() { return this.LSTMODDT_o; }
		public void setLSTMODDT_o(Date value) { this.LSTMODDT_o = value; }


		/**
		 * Returns raw string values by name. LSTPROMTM is excluded because its raw value is a
		 * Timestamp, which getDateFieldValue returns; unknown names give null.
		 */
		public String getFieldValue(String name) {
		if (name.equals("FILEDESC")) { return  FILEDESC_o;}
		if (name.equals("FILEID")) { return  FILEID_o;}
		if (name.equals("FILEPATH")) { return  FILEPATH_o;}
		if (name.equals("FILETYPE")) { return  FILETYPE_o;}
		if (name.equals("LSTPROMUSR")) { return  LSTPROMUSR_o;}
		if (name.equals("LSTPROMLOC")) { return  LSTPROMLOC_o;}
		if (name.equals("LSTPROMDD")) { return  LSTPROMDD_o;}
		return null;
	}
	public Date getDateFieldValue(String name) {
		if (name.equals("LSTPROMTM")) { return  LSTPROMTM_o;}
		return null;
	}
	/**
	 * This row has no numeric columns, so every name gives zero.
	 */
	public BigDecimal getNumFieldValue(String name) {
		return new BigDecimal(0);
	}public Blob getBlobFieldValue(String name) {
		
return null;
}
@Override
public void setValue(String mrcFldName_, String value) {
	if (mrcFldName_.equals("FILEDESC")) {  FILEDESC = value;}
	if (mrcFldName_.equals("FILEID")) {  FILEID = value;}
	if (mrcFldName_.equals("FILEPATH")) {  FILEPATH = value;}
	if (mrcFldName_.equals("FILETYPE")) {  FILETYPE = value;}
	if (mrcFldName_.equals("LSTPROMUSR")) {  LSTPROMUSR = value;}
	if (mrcFldName_.equals("LSTPROMTM")) {  LSTPROMTM = value;}
	if (mrcFldName_.equals("LSTPROMLOC")) {  LSTPROMLOC = value;}
	if (mrcFldName_.equals("LSTPROMDD")) {  LSTPROMDD = value;}
}

@Override
public void setValue_o(String mrcFldName, String value) {
	if (mrcFldName.equals("FILEDESC")) {  FILEDESC_o = value;}
	if (mrcFldName.equals("FILEID")) {  FILEID_o = value;}
	if (mrcFldName.equals("FILEPATH")) {  FILEPATH_o = value;}
	if (mrcFldName.equals("FILETYPE")) {  FILETYPE_o = value;}
	if (mrcFldName.equals("LSTPROMUSR")) {  LSTPROMUSR_o = value;}
	// Only LSTPROMTM parses its input, converting it through MUtil.stringToTimestamp with empty
	// format arguments; the other columns store the string as given.
	if (mrcFldName.equals("LSTPROMTM")) {  LSTPROMTM_o = MUtil.stringToTimestamp( value, "","");}
	if (mrcFldName.equals("LSTPROMLOC")) {  LSTPROMLOC_o = value;}
	if (mrcFldName.equals("LSTPROMDD")) {  LSTPROMDD_o = value;}
}

@Override
public String fldValue(String mrcFldName_) {
	if (mrcFldName_.equals("FILEDESC")) {  return FILEDESC;}
	if (mrcFldName_.equals("FILEID")) {  return FILEID;}
	if (mrcFldName_.equals("FILEPATH")) {  return FILEPATH;}
	if (mrcFldName_.equals("FILETYPE")) {  return FILETYPE;}
	if (mrcFldName_.equals("LSTPROMUSR")) {  return LSTPROMUSR;}
	if (mrcFldName_.equals("LSTPROMTM")) {  return LSTPROMTM;}
	if (mrcFldName_.equals("LSTPROMLOC")) {  return LSTPROMLOC;}
	if (mrcFldName_.equals("LSTPROMDD")) {  return LSTPROMDD;}
return "Not found";
}@Override
public String fldValue0(String mrcFldName_) {
	// Each value is built by string concatenation, so a null raw value, such as LSTPROMTM_o for a
	// null column, comes back as "null"; unknown names keep "Not found".
	String value = "Not found";
	if (mrcFldName_.equals("FILEDESC")) {  value =  ""+FILEDESC_o;}
	if (mrcFldName_.equals("FILEID")) {  value =  ""+FILEID_o;}
	if (mrcFldName_.equals("FILEPATH")) {  value =  ""+FILEPATH_o;}
	if (mrcFldName_.equals("FILETYPE")) {  value =  ""+FILETYPE_o;}
	if (mrcFldName_.equals("LSTPROMUSR")) {  value =  ""+LSTPROMUSR_o;}
	if (mrcFldName_.equals("LSTPROMTM")) {  value =  ""+LSTPROMTM_o;}
	if (mrcFldName_.equals("LSTPROMLOC")) {  value =  ""+LSTPROMLOC_o;}
	if (mrcFldName_.equals("LSTPROMDD")) {  value =  ""+LSTPROMDD_o;}
	return value;
}

@Override
public void setMsg(String mrcFldName_, String value) {
	if (mrcFldName_.equals("FILEDESC")) {  msgFILEDESC = value;}
	if (mrcFldName_.equals("FILEID")) {  msgFILEID = value;}
	if (mrcFldName_.equals("FILEPATH")) {  msgFILEPATH = value;}
	if (mrcFldName_.equals("FILETYPE")) {  msgFILETYPE = value;}
	if (mrcFldName_.equals("LSTPROMUSR")) {  msgLSTPROMUSR = value;}
	if (mrcFldName_.equals("LSTPROMTM")) {  msgLSTPROMTM = value;}
	if (mrcFldName_.equals("LSTPROMLOC")) {  msgLSTPROMLOC = value;}
	if (mrcFldName_.equals("LSTPROMDD")) {  msgLSTPROMDD = value;}
}


	}

	/**
	 * Keeps an rls_ and val_ string pair for each column, used to seed advanced-search values,
	 * along with the table and join setup inherited from PageAttr.
	 */
	public class Page extends PageAttr  {

		private String rls_FILEDESC = "";
		private String val_FILEDESC = "";
		private String rls_FILEID = "";
		private String val_FILEID = "";
		private String rls_FILEPATH = "";
		private String val_FILEPATH = "";
		private String rls_FILETYPE = "";
		private String val_FILETYPE = "";
		private String rls_LSTPROMUSR = "";
		private String val_LSTPROMUSR = "";
		private String rls_LSTPROMTM = "";
		private String val_LSTPROMTM = "";
		private String rls_LSTPROMLOC = "";
		private String val_LSTPROMLOC = "";
		private String rls_LSTPROMDD = "";
		private String val_LSTPROMDD = "";

		
		/**
		 * Rebuilt on every appFields call and read by doAction and getDataList, so it is null
		 * until appFields has run.
		 */
		private List<AppFieldMnt> fieldsMnt;


		public Page() {

			// setFiles runs here so that sqlFiles exists before callers pass it to
			// RestfulUtil.setLibrary.
			setFiles();
		}

		/**
		 * Passes the current string values, so the setters in applyRequestsToAppfields must run
		 * before this method.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);
			setSearchValue(fields, "FILEID", rls_FILEID, val_FILEID);
			setSearchValue(fields, "FILEPATH", rls_FILEPATH, val_FILEPATH);
			setSearchValue(fields, "FILETYPE", rls_FILETYPE, val_FILETYPE);
			setSearchValue(fields, "LSTPROMUSR", rls_LSTPROMUSR, val_LSTPROMUSR);
			setSearchValue(fields, "LSTPROMTM", rls_LSTPROMTM, val_LSTPROMTM);
			setSearchValue(fields, "LSTPROMLOC", rls_LSTPROMLOC, val_LSTPROMLOC);
			setSearchValue(fields, "LSTPROMDD", rls_LSTPROMDD, val_LSTPROMDD);
		}



		public String getRls_FILEDESC() { return rls_FILEDESC; }
		public void setRls_FILEDESC(String rls) { rls_FILEDESC = rls; }
		public String getVal_FILEDESC() { return val_FILEDESC; }
		public void setVal_FILEDESC(String val) { val_FILEDESC = val; }
		public String getRls_FILEID() { return rls_FILEID; }
		public void setRls_FILEID(String rls) { rls_FILEID = rls; }
		public String getVal_FILEID() { return val_FILEID; }
		public void setVal_FILEID(String val) { val_FILEID = val; }
		public String getRls_FILEPATH() { return rls_FILEPATH; }
		public void setRls_FILEPATH(String rls) { rls_FILEPATH = rls; }
		public String getVal_FILEPATH() { return val_FILEPATH; }
		public void setVal_FILEPATH(String val) { val_FILEPATH = val; }
		public String getRls_FILETYPE() { return rls_FILETYPE; }
		public void setRls_FILETYPE(String rls) { rls_FILETYPE = rls; }
		public String getVal_FILETYPE() { return val_FILETYPE; }
		public void setVal_FILETYPE(String val) { val_FILETYPE = val; }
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
		public String getRls_LSTPROMDD() { return rls_LSTPROMDD; }
		public void setRls_LSTPROMDD(String rls) { rls_LSTPROMDD = rls; }
		public String getVal_LSTPROMDD() { return val_LSTPROMDD; }
		public void setVal_LSTPROMDD(String val) { val_LSTPROMDD = val; }


		/**
		 * The order fields are added in sets the order the Mapper's column positions must follow.
		 * Each AppField gets a matching AppFieldMnt, and FILEID is the only field marked as a key,
		 * in ascending order.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField>    fields = new ArrayList<AppField>();
			
			fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("FILEDESC", 200, "  ", "B", " ", "yyyy-MM-dd",
			        1, "", "Description","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FILEID", 100, "  ", "B", " ", "yyyy-MM-dd",
			        1, "", "File ID","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fld.setKey( 1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FILEPATH", 200, "  ", "B", " ", "yyyy-MM-dd",
			        1, "", "Relative File Path","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FILETYPE", 20, "  ", "B", " ", "yyyy-MM-dd",
			        1, "", "File type","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("LSTPROMUSR", 100, "  ", "B", " ", " ",
			        1, "", "LSTPROMUSR","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// LSTPROMTM is the only field with the long month-name date pattern; it is the same
			// pattern that dtformat uses for file times.
			fld = new AppField("LSTPROMTM", 26, "  ", "B", "Z", "MMMMM d, yyyy 'at' h:mma",
			        1, "", "LSTPROMTM","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("LSTPROMLOC", 200, "  ", "B", " ", " ",
			        1, "", "LSTPROMLOC","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("LSTPROMDD", 200, "  ", "B", " ", " ",
			        1, "", "LSTPROMDD","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(  false);
			fldMnt.setMntAttr("", false, "","", false, false );
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			
			addLogicals(fields);
			
			return fields;
			
		}


		/**
		 * Puts the base table, with alias T01, at index 0 of sqlFiles. The join array is null, so
		 * no join tables follow, and logicals and logicalFields stay empty.
		 */
		void setFiles() {
			String sqlFile = "VELNEVIK.MRCFILES T01";
			boolean hasJoinFile = false;

			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String sqlWhere [][] = null;
			sqlFiles = new ArrayList<String>();

			sqlFiles.add(0,sqlFile);

			if (sqlJoinFile != null){
				for (int i = 0; i< sqlJoinFile.length;i++)
					sqlFiles.add(i+1,sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1 the join type is forced to an inner join; otherwise it
			// stays null.
			if (_appConfigGrid.matching_records == 1){
				this.sqlJoinType = " inner join";
			}

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	}

}
