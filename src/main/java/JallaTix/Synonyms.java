/*
 * Serves a three-column table (FIELD, FIELD1, RECRD) as a JAX-RS resource, reading and maintaining
 * it through the MaintainerRESTful base class. A GET builds its key parameters from the query
 * string, passes a login check in getDataList, and sets up Page and PageAttrGrid. getData then
 * builds or reuses a session-held SQL statement, runs it, and formats each row; the rows leave as
 * JSynonym objects inside a ResponseJson. A POST runs updateState once as sent and, if that does
 * not fail, again with FIELD and FIELD1 swapped, so each pair is written in both directions.
 * Mapper fills only the raw *_o values of each Field, and formatResult copies formatted versions
 * into the display values. Page defines the columns, the keys and the joined tables.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.JSynonym;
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
 * The mrclib path segment is handed to RestfulUtil.setLibrary on both the read path and the write
 * path to adjust the SQL file list.
 */
@Path("/{mrclib}/synonyms")
public class Synonyms extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * The request, response and context are injected rather than passed as parameters, so
	 * updateState and getDataList read these fields to reach the base-class machinery.
	 */
	@Context 
	HttpServletRequest request;
	@Context 
	HttpServletResponse response;
	@Context
    ServletContext context;

	/**
	 * Reads the action from action_mode and applies it twice: first as sent, then with FIELD and
	 * FIELD1 exchanged and RECRD kept. For example, {FIELD:"A", FIELD1:"B", RECRD:"R"} acts on A/B
	 * and then on B/A. The response returned comes from the second pass when the first succeeds;
	 * otherwise it comes from the first pass.
	 */
	@POST
	@Produces({"application/json;charset=UTF-8"} )
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib ) {
		
		System.out.println("mrclib=" + mrclib);
		
		String action = parms.get("action_mode");

		ResponseJson resp = updateState(action, parms, mrclib);
		
		// updateState only ever builds a status of "success" or "error", so any other outcome
		// counts as success.
		boolean errorFound = resp.getStatus().equals("error");
		if (!errorFound) {

			// second pass with FIELD and FIELD1 swapped
			String[] parmValues = { parms.get("FIELD1"), parms.get("FIELD"), parms.get("RECRD"), };
		    // The rebuilt table holds only the three column keys. That is enough, because the
		    // action travels to updateState as its own argument.
		    parms = storeParms(parmValues, false);
			
			resp = updateState(action, parms, mrclib);
		}

    	return resp;

	}
	
	
	
	/**
	 * Only the plain FIELD, FIELD1 and RECRD values go into parms. The rls_ and val_ search values
	 * still shape the query, because applyRequestsToAppfields reads the same names straight from
	 * the injected request.
	 */
	@GET
	@Produces({ "application/json;charset=UTF-8" })
	public ResponseJson getJson( @PathParam("mrclib") String mrclib,
				 @QueryParam("rls_FIELD") String rls__field,
				 @QueryParam("val_FIELD") String val__field,
				 @QueryParam("rls_FIELD1") String rls__field1, 
				 @QueryParam("val_FIELD1") String val__field1,
				 @QueryParam("rls_RECRD") String rls_format, 
				 @QueryParam("val_RECRD") String val_format, 
	             @QueryParam("FIELD") String FIELD, 
	             @QueryParam("FIELD1") String FIELD1, 
	             @QueryParam("RECRD") String RECRD
				)
	{

		String parmValues[] = {FIELD, FIELD1, RECRD};
		Hashtable<String, String> parms = storeParms(parmValues, false);
		
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_FIELD", rls__field, searches);
		storeParmsSearch("val_FIELD", val__field, searches);
		storeParmsSearch("FIELD", FIELD, searches);
		storeParmsSearch("rls_FIELD1", rls__field1, searches);
		storeParmsSearch("val_FIELD1", val__field1, searches);
		storeParmsSearch("FIELD1", FIELD1, searches);
		storeParmsSearch("rls_RECRD", rls_format, searches);
		storeParmsSearch("val_RECRD", val_format, searches);
		storeParmsSearch("RECRD", RECRD, searches);
		
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		
		List<JSynonym> syns = new ArrayList<JSynonym>();

		
		List<Field> records = getDataList(parms, mrclib);
		
		for (Field fld : records) {
			// Field's private members are read directly, which Java allows from the enclosing
			// class. The display values are used, and formatResult has already set them inside
			// getData.
			JSynonym syn = new JSynonym(fld.FIELD, fld.FIELD1, fld.RECRD);
			syns.add(syn);
		}
		
		// The whole synonym list is added as one element, so the data array in the JSON wraps a
		// nested array.
		data.add(syns);
		
		resp = new ResponseJson("success", "", data);
		
    	return resp;

	}

	
	/**
	 * Maps array positions 0, 1 and 2 to FIELD, FIELD1 and RECRD. Null entries are skipped because
	 * Hashtable throws on null values. With deleteMode true, RECRD is left out, which keeps only
	 * FIELD and FIELD1, the two key columns in Page.appFields. Both callers pass false.
	 */
	private Hashtable<String, String> storeParms(String values[], boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		if (values[0] != null) {
			parms.put("FIELD", values[0]);
		}
		if (values[1] != null) {
			parms.put("FIELD1", values[1]);
		}
		
		if (!deleteMode && values[2] != null) {
			parms.put("RECRD", values[2]);
		}
		
		return parms;
	}

	
	
	/**
	 * Skips null values for the same reason as storeParms: Hashtable rejects nulls.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> map) {
		if (value != null) {
			map.put(key, value);
		}
	}	


	/**
	 * Resets the servlet context and runs init before every action, because create calls this
	 * twice on the same instance. A null from doAction means success. The success text depends on
	 * the first letter of the action: for "update" the message is "Update " + " completed", with a
	 * doubled space. A non-null result is turned into an error carrying its message.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		
		
		this.setServletContext(context);
		this.init();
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
			res = new ResponseJson("error", resp.getMessage(), data );
		}
		
		return res;
	}

	
	/**
	 * Sets up the page the same way getDataList does and loads the given parms. It then turns the
	 * action word into a code and runs doMaintainerREST, whose result is passed back unchanged.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		RESTfulResponse resp = null;

		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		
		// Initialize the page attributes and the sql files for the library
		Page attr = new Page();
		// Page's constructor has already filled sqlFiles through setFiles; setLibrary receives
		// that list together with mrclib.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		// Initialize the fields info in the application database definition
		// & initialize the runtime attribute value if you need to.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String reqMsg = getRequests(request, response, attr);
		// A message from getRequests stops the action before any maintenance and becomes the error
		// text in updateState.
		if (reqMsg != null) {
			return new RESTfulResponse(reqMsg, null);
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		// this is needed to set the parms in attrmnt.
		getRequestsREST(attrmnt, parms);
		
		attrmnt.setOne_step(1);
		
		// Matching is case-insensitive, and the first test that matches wins, in the order add,
		// update, delete. So "Update" becomes "URD", while a word containing both "add" and
		// "update" becomes "AUR". An action matching none of them is passed through unchanged, so
		// a caller may send a code directly.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		
		attrmnt.getUserAction().setUserAction(action); // add, update, delete
		
		Field blankField = new Field();
		try {
			// Both checked exceptions become a RESTfulResponse holding the exception message, so
			// updateState reports them as an error instead of failing the request.
			resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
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
	 * Checks the login first. On failure it returns the one-element error list from checkLogin in
	 * place of data. A message from getRequests yields an empty list, and an exception from
	 * getData leaves the initial empty list.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {

		List<Field> list = new ArrayList<Field>();

		this.setServletContext(context);
		super.init();

		List<Field> allowed = checkLogin(request, response, this.getVisitor(request));
		if (allowed != null) {
			return allowed;
		}
		
		Field blankField = new Field();

		// Initialize the page attributes and the sql files for the library
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// Initialize the fields info in the application database definition
		// & initialize the runtime attribute value if you need to.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String reqMsg = getRequests(request, response, attr);
		if (reqMsg != null) {
			return new ArrayList<Field>();
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// The write path does not do this step; only reads pass the app fields as data fields.
		attrmnt.setAppfieldsData(appfields);
		// this is needed to set the parms in attrmnt.
		getRequestsREST(attrmnt, parms);
		
		try {
			list = getData(request, response, attrmnt, appfields, blankField);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return list;

	}
	

	/**
	 * On the first request it builds the initial statement and, unless requestType is 1, applies
	 * URL values to it. It stores the statement in the session and sorts by the first key. Later
	 * requests reuse the statement from the session. The query runs only when requestType is not
	 * 1; after that, rows go through the hooks and formatResult, and each row is cast to Field.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy refers to the same object as sqlstmt, not a copy. Every change made
			// through it, such as the changeForUrl call below, changes the statement kept in the
			// session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// default sort is the first key
			AppField firstKey = AppField.firstKey(appfields);
			// With the fields from Page.appFields, FIELD carries key 1 with ASC, so by default
			// rows are sorted by FIELD in ascending order.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
		// Re-sorting happens only when reorder is exactly "Y". The new sort type comes from the
		// sort_typ request parameter, and the changed statement is saved back into the session.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List records = new ArrayList<>();
		// An empty list is set first, so when requestType is 1 and no query runs, the hooks and
		// formatting below see no rows.
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && attr.requestType != 1) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// The error text is trimmed before the check, so an error made only of spaces counts
			// as no error and falls through to the empty-result check.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		List<Field> recordf = new ArrayList<>();
		// Each record is cast to Field. That holds because _query is built with Mapper in
		// initApplicationAttributes, and Mapper returns a Field for each row.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}
	
	
	/////=========================================
	// Various LOGIN Check
	/////=========================================
	
	
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		// Returns null when LoginRESTful.check yields no message. Otherwise it returns a list
		// holding one Field whose error is that message, which getDataList hands back in place of
		// data.
		LoginRESTful lr = new LoginRESTful();			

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
	
	

	/**
	 * Delegates unchanged to the base class, as doMaintainer below does.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {

		super.doRetrieval(request, response, attrmnt, appfields, blankField);
	}

	
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, blankField);
	}

	/**
	 * With _appName set to "M71011" in initApplicationAttributes, the template name is
	 * "M71011m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * This hook and the editForm, initAction, doCALCOBJ, doREADRECRD and doADVRECSEC hooks below
	 * do nothing for this table. beforeAction always returns true.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {

	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {

	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {

	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {

	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// The redirect URL is only compared with null, and both branches then end the method.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    	
    }
    
	
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    	
    }
        
    
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
                        SqlStatement sqlstmt, PageAttrGrid attrmnt) {
    	
    }

	/**
	 * With downloadbinary=1, it tries a file download and stops if the download happens. With
	 * mobiledata left at its default of 0, it adds the mobile model to the page map and lets the
	 * base class render. Any other value writes a JSON object holding the rows, an empty page
	 * object, a menu URL, the model, and the first row.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) {
				return;
			}
		}
		
		int dodata = Util.getRequestParam(request,"mobiledata", 0);
		MobileModel mm = getMobileModel();
		
		if (dodata == 0) { 
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql,
					pageDataMap);
			return;
		}
		
		// output just data
		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		Object page = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", page);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// When there are no rows, the "row" key holds an empty string, so the key is present in
		// every response.
		if (rows.size() > 0) {
			mymap.put("row", (FieldMnt)rows.get(0));
		} 
		else {
			mymap.put("row", "");
		}
		// serializeNulls makes Gson write null members as null instead of dropping them, so
		// clients see every key.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);		
		
	}

	
	/**
	 * The arrays are parallel: index i of fields, fieldTypes and fieldDescs describes the same
	 * column. keys and sort name FIELD then FIELD1, matching the key order and ASC direction in
	 * Page.appFields. autoseq is passed as the string "false".
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		
		
		// fields: all field names in DB
		// sortFields: all field names in DB
		// displayFields: display in small screen
		String[] fields = new String[3];
		String[] fieldTypes = new String[3];
		String[] fieldDescs = new String[3];
		String[] sortFields = new String[3];
		String[] sortFieldDescs = new String[3];
		String[] displayFields = new String[3];
		String[] displayFieldDescs = new String[3];
		String[] keys = new String[2];
		String[] sort = new String[2];
		String autoseq = "false";
		
		fields[0] = "FIELD";
		fields[1] = "FIELD1";
		fields[2] = "RECRD";
		
		fieldTypes[0] = "TEXT";
		fieldTypes[1] = "TEXT";
		fieldTypes[2] = "TEXT";
		
		fieldDescs[0] = "Field";
		fieldDescs[1] = "FIELD 1";
		fieldDescs[2] = "Record Format";
		
		sortFields[0] = "FIELD";
		sortFields[1] = "FIELD1";
		sortFields[2] = "RECRD";
		
		sortFieldDescs[0] = "Field";
		sortFieldDescs[1] = "FIELD 1";
		sortFieldDescs[2] = "Record Format";
		
		displayFields[0] = "FIELD";
		displayFields[1] = "FIELD1";
		displayFields[2] = "RECRD";
		
		displayFieldDescs[0] = "Field";
		displayFieldDescs[1] = "FIELD 1";
		displayFieldDescs[2] = "Record Format";
		
		keys[0] = "FIELD";
		keys[1] = "FIELD1";
		
		sort[0] = "FIELD ASC";
		sort[1] = "FIELD1 ASC";
		                        
		mm.setModel("GARTANIA_M71011s");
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
	
	
	/////////////////////////
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
    	// Builds a JavaScript statement from the first row's formatted raw values, each escaped
    	// for JavaScript. If the formatter returns A, B and R unchanged, the result is var
    	// matchRow={"FIELD":'A',"FIELD1":'B',"RECRD":'R'};. With no rows, the result is var
    	// matchRow={};.
    	FormatNumber fmt = new NumberFormat();
    	String val = ""; 
    	String str = "var matchRow={";
    	Iterator<FieldRet> iter = rows.iterator();
    	
    	if (iter.hasNext()) {
    		Field row = (Field)iter.next();
 
    		val = fmt.format(row.getFIELD_o(), "FIELD", appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
        str=str+"\"FIELD\":'"+val+"',";
        val = fmt.format(row.getFIELD1_o(), "FIELD1", appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
        str=str+"\"FIELD1\":'"+val+"',";
        val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
        str=str+"\"RECRD\":'"+val+"',";

    	}
    	
    	// Each pair ends with a comma, so the trailing one is removed before the closing brace is
    	// added.
    	str = str.trim();
    	if (str.endsWith(",")) {
    		str = str.substring(0, str.length() - 1); // exclude last field ","
    	}
    	str = str + "};";
    	return str;
    }
		
		
    
	public void initApplicationAttributes() {
		// These values build the session keys. For example, sessionKeyForGridStmt becomes
		// "grid_sqlstmtJallaTixM71011". _query maps each result row with Mapper, which is why
		// getData can cast every record to Field.
		_appName = "M71011";
		_appNumber = 71011;
		_library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<>();
		
	}


	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		// Each call rebuilds the AppField list and, as a side effect, attr.fieldsMnt. Callers must
		// run this before they read attr.fieldsMnt.
		List<AppField> appfields = attr.appFields();
		
		setFieldsAttr(req, attr, appfields);
		attr.setRls_FIELD(getRequestParam(req,"rls_FIELD",""));
		attr.setVal_FIELD(getRequestParam(req,"val_FIELD",""));
		attr.setRls_FIELD1(getRequestParam(req,"rls_FIELD1",""));
		attr.setVal_FIELD1(getRequestParam(req,"val_FIELD1",""));
		attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));
		attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));
		// This reads the rls_ and val_ values just set, so it must stay after the six setters.
		// Missing parameters default to "".
		attr.setAdvSearchValues(appfields);
		
		AppField fld;
		Iterator iter = appfields.iterator();
		while (iter.hasNext() ) {
			fld = (AppField)iter.next();
			// Every field's value is overwritten on each call. It is null when the request has no
			// parameter under that field's real name.
			fld.value = getRequestParam(req, fld.realName(), null);	// if from URL
		}

		return appfields;
	}
              
              
    
	
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		
		Iterator iter = rows.iterator();
    	while(iter.hasNext()){
    		Field field = (Field)iter.next();
    	}
    	
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		String val = "";
   	
    	// Works on the statement that getData also keeps in the session, so whatever this call
    	// sets carries over to later requests.
    	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    	
	}
    
	
	/**
	 * Format Result
	 */
	
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// Mapper fills only the raw *_o values, so the display values stay "" until this loop.
		// Each one is formatted and then right-trimmed: a padded "ABC   " that the formatter
		// returns unchanged is stored as "ABC".
		FormatNumber fmt = new NumberFormat();
		Iterator iter =  rows.iterator();

		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setFIELD(MntUtil.trimRight(fmt.format(row.getFIELD_o(), "FIELD",
					appfields)));

			row.setFIELD1(MntUtil.trimRight(fmt.format(row.getFIELD1_o(), "FIELD1",
					appfields)));

			row.setRECRD(MntUtil.trimRight(fmt.format(row.getRECRD_o(), "RECRD",
					appfields)));
		}

		
	}
	
	
	
	/**
	 * Returns the display value, not the raw one. An unknown name is logged and gives "", unlike
	 * Field.fldValue, which gives "Not found".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("FIELD")) {
			return row.getFIELD();
		}
		if (name.equals("FIELD1")) {
			return row.getFIELD1();
		}
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	

		
		
    protected String fieldValue(String name, FieldMnt rowMnt) {
		// The cast assumes every row passed in is this table's Field, which holds for rows built
		// by Mapper.
		Field row = (Field) rowMnt;

		if (name.equals("FIELD")) {
			return row.getFIELD();
		}
		if (name.equals("FIELD1")) {
			return row.getFIELD1();
		}
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

		
		
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int rownumber) throws SQLException {
			Field row = new Field();
			row.setFIELD_o(mntutil.checkNull(rs.getString(1)));
			row.setFIELD1_o(mntutil.checkNull(rs.getString(2)));
			row.setRECRD_o(mntutil.checkNull(rs.getString(3)));

			return row;
		}
	}

	
	/**
	 * Each column keeps three strings: a display value, a message, and the raw value with the _o
	 * suffix. All of them start as "", so a new row returns empty strings rather than null until a
	 * setter stores null.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String FIELD = "";
		private String msgFIELD = "";
		private String FIELD_o = "";
		private String FIELD1 = "";
		private String msgFIELD1 = "";
		private String FIELD1_o = "";
		private String RECRD = "";
		private String msgRECRD = "";
		private String RECRD_o = "";

		private String childUrl = "";

		private String rowKey = "";
		
		/**
		 * Starts as "[]", an empty JSON array, instead of "".
		 */
		private String rtndata = "[]";
	

		public String getFIELD() {
			return FIELD;
		}

		public void setFIELD(String v) {
			FIELD = v;
		}

		public String getMsgFIELD() {
			return msgFIELD;
		}

		public void setMsgFIELD(String v) {
			msgFIELD = v;
		}
		
		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String v) {
			FIELD_o = v;
		}

		public String getFIELD1() {
			return FIELD1;
		}

		public void setFIELD1(String v) {
			FIELD1 = v;
		}

		public String getMsgFIELD1() {
			return msgFIELD1;
		}

		public void setMsgFIELD1(String v) {
			msgFIELD1 = v;
		}
		
		public String getFIELD1_o() {
			return FIELD1_o;
		}

		public void setFIELD1_o(String v) {
			FIELD1_o = v;
		}

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String v) {
			RECRD = v;
		}

		public String getMsgRECRD() {
			return msgRECRD;
		}

		public void setMsgRECRD(String v) {
			msgRECRD = v;
		}
		
		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String v) {
			RECRD_o = v;
		}



		@Override 
		public HashMap<String, String> getRowAsMap() {
			// Built from the display values, so it is filled only after formatResult has run.
			HashMap<String, String> map = new HashMap<String,String>();
			
			map.put("FIELD", this.FIELD);
			map.put("FIELD1", this.FIELD1);
			map.put("RECRD", this.RECRD);
			
			return map;
		}
		
		public String getFieldValue(String name) {
			// Returns the raw value, and null for an unknown name. The number, date and blob
			// versions below return fixed results, since all three columns are TEXT.
			if (name.equals("FIELD")) {
				return FIELD_o;
			}
			if (name.equals("FIELD1")) {
				return FIELD1_o;
			}
			if (name.equals("RECRD")) {
				return RECRD_o;
			}
			return null;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		public java.math.BigDecimal getNumFieldValue(String name) {
			return new java.math.BigDecimal(0);
		}

		public java.sql.Blob getBlobFieldValue(String name) {
			return null;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}


		
		@Override
		public void setValue(String mrcFldName_, String value) {
			// The checks are independent ifs and cannot overlap, so at most one member changes. An
			// unknown name is silently ignored, and setValue_o and setMsg behave the same way.
			if (mrcFldName_.equals("FIELD")) {
				this.FIELD = value;
			}
			if (mrcFldName_.equals("FIELD1")) {
				this.FIELD1 = value;
			}
			if (mrcFldName_.equals("RECRD")) {
				this.RECRD = value;
			}
		}

		
		@Override
		public void setValue_o(String mrcFldName, String value) {

			if (mrcFldName.equals("FIELD")) {
				FIELD_o = value;
			}
			if (mrcFldName.equals("FIELD1")) {
				FIELD1_o = value;
			}
			if (mrcFldName.equals("RECRD")) {
				RECRD_o = value;
			}
		}
		

		// The row key is FIELD1 and FIELD separated by "_"
		public String getRowKey() {
						
			// Joins FIELD1 first, then FIELD: FIELD "A" with FIELD1 "B" gives "B_A". All
			// underscores are removed before the emptiness test. So two empty values ("_"), or
			// FIELD "_" with FIELD1 "" ("__"), both give "".
			String key = this.FIELD1 + "_" + this.FIELD;
			if (key == null || StringUtils.replace(key, "_", "").isEmpty())
				key = "";
			
			return key;
		}
		
		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("FIELD")) {
				return this.FIELD;
			}
			if (mrcFldName_.equals("FIELD1")) {
				return this.FIELD1;
			}
			if (mrcFldName_.equals("RECRD")) {
				return this.RECRD;
			}

			// "Not found" is the value returned for an unknown name, so callers cannot tell it
			// apart from a column actually holding that text.
			return "Not found";
		}

		
		@Override
		public String fldValue0(String mrcFldName_) {
			// The "" + prefix turns a null raw value into the four-character string "null".
			String value = "Not found";
			if (mrcFldName_.equals("FIELD")) {
				value = "" + this.FIELD_o;
			}
			if (mrcFldName_.equals("FIELD1")) {
				value = "" + this.FIELD1_o;
			}
			if (mrcFldName_.equals("RECRD")) {
				value = "" + this.RECRD_o;
			}
			
			return value;
		}
		
		
		
		@Override
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("FIELD")) {
				this.msgFIELD = value;
			}
			if (mrcFldName_.equals("FIELD1")) {
				this.msgFIELD1 = value;
			}
			if (mrcFldName_.equals("RECRD")) {
				this.msgRECRD = value;
			}
		}
	
	}// end of class
	
	
	
	
	
	
	/**
	 * Holds the rls_/val_ search pair for each column and the maintenance field list filled by
	 * appFields. It sets the SQL files when it is built.
	 */
	public class Page extends PageAttr {
		private String rls_FIELD = "";
		private String val_FIELD = "";
		private String rls_FIELD1 = "";
		private String val_FIELD1 = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
	
	private List<AppFieldMnt> fieldsMnt;

	public Page() {
		setFiles(); // use this method to set sqlFiles data member.
	}


	public void setAdvSearchValues(List<AppField> fields) {
		this.setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
		this.setSearchValue(fields, "FIELD1", rls_FIELD1, val_FIELD1);
		this.setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
	}
	
	public String getRls_FIELD() {
		return rls_FIELD;
	}

	public void setRls_FIELD(String p) {
		rls_FIELD = p;
	}

	public String getVal_FIELD() {
		return val_FIELD;
	}

	public void setVal_FIELD(String p) {
		val_FIELD = p;
	}
	
	public String getRls_FIELD1() {
		return rls_FIELD1;
	}

	public void setRls_FIELD1(String p) {
		rls_FIELD1 = p;
	}

	public String getVal_FIELD1() {
		return val_FIELD1;
	}

	public void setVal_FIELD1(String p) {
		val_FIELD1 = p;
	}
	
	public String getRls_RECRD() {
		return rls_RECRD;
	}

	public void setRls_RECRD(String p) {
		rls_RECRD = p;
	}

	public String getVal_RECRD() {
		return val_RECRD;
	}

	public void setVal_RECRD(String p) {
		val_RECRD = p;
	}


	/**
	 * FIELD and FIELD1 get key sequences 1 and 2, both ascending. RECRD is not a key. Each call
	 * replaces fieldsMnt with a new list that lines up, element by element, with the returned
	 * fields.
	 */
	public List<AppField> appFields() {
		AppField fld = null;
		AppFieldMnt fldMnt = null;
		List<AppField> fields = new ArrayList<AppField>();
		fieldsMnt = new ArrayList<AppFieldMnt>();
		
		 fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
		 fldMnt = new AppFieldMnt(fld);
		 fldMnt.setAutoId(false);
		 fld.setKey(1, "ASC", null, null);
		 fldMnt.setMntAttr("", false, "", "", false, false);
		 fields.add(fld);
		 fieldsMnt.add(fldMnt);
		 
		 fld = new AppField("FIELD1", 50, "  ", "B", " ", " ", 1, "", "FIELD 1", "");
		 fldMnt = new AppFieldMnt(fld);
		 fldMnt.setAutoId(false);
		 fld.setKey(2, "ASC", null, null);
		 fldMnt.setMntAttr("", false, "", "", false, false);
		 fields.add(fld);
		 fieldsMnt.add(fldMnt);
		 
		 fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 2, "", "Record Format", "");
		 fldMnt = new AppFieldMnt(fld);
		 fldMnt.setAutoId(false);
		 fldMnt.setMntAttr("", false, "", "", false, false);
		 fields.add(fld);
		 fieldsMnt.add(fldMnt);
		 
		 
		 
		addLogicals(fields);
		return fields;
	}



        /**
         * The main table, aliased T01, goes at index 0, and each join table follows from index 1,
         * here T02. T01.FIELD1 is joined to T02.FIELD.
         */
        void setFiles() {
        	String sqlFile = "GARTANIA.FENNELIN11 T01";
            boolean hasJoinFile = true;
	    String sqlJoinType = " left outer join";
	    String sqlJoinFile[] = new String[] { "GARTANIA.FENNELIN03 T02" };
            String sqlJoins[] = new String[] { "T01.FIELD1=T02.FIELD "};
            String logicals[] = new String[] { };
            String logicalFields[] = new String[] { };
            String sqlWhere[][] = null;

	    sqlFiles = new ArrayList<String>();
	    sqlFiles.add(0, sqlFile);
	
	    if (sqlJoinFile!=null) {
	      for (int i=0;i<sqlJoinFile.length;i++) {
			sqlFiles.add(i+1, sqlJoinFile[i]);
	      }
	    }
	
	    this.sqlJoinType = sqlJoinType;
	
	    // When matching_records is 1, the left outer join becomes an inner join, so only T01 rows
	    // with a matching T02 row are returned.
	    if (_appConfigGrid.matching_records==1) {
	      this.sqlJoinType = " inner join";
	    }
	    
	    this.sqlJoins = sqlJoins;
	    this.sqlWhere = sqlWhere;
	    this.logicals = logicals;
	    this.logicalFields = logicalFields;
        }
    }




}
