/*
 * Serves JSON endpoints under /{mrclib}/tableFields that list, search, check and maintain field
 * rows read from FENNELIN03 left-joined to FENNELIN02 on FIELD. Reads go from getJson through
 * getDataList into getData, which builds or reuses a session-stored SQL statement, runs it with
 * Mapper turning rows into Field objects, formats them and groups them by RECRD into TableFields.
 * Writes go from create through updateState and doAction into the inherited doMaintainerREST. Page
 * holds per-request search criteria and field metadata, and its fieldsMnt list exists only after
 * appFields has run. delete, search and fieldExists call the dictionary classes directly on their
 * own connections.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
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
import jakarta.ws.rs.core.MediaType;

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
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN03;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every endpoint takes the library from the {mrclib} path segment; delete and oneField turn it
 * into the qualifier "mrclib." and doAction and getDataList pass it to RestfulUtil.setLibrary for
 * the file list.
 */
@Path("/{mrclib}/tableFields")
public class Fields extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());

	/**
	 * The request, response and servlet context are injected per request and are used by the
	 * inherited framework calls. create, getJson, delete, search and oneField use these fields
	 * instead of taking them as parameters.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;
	
	/**
	 * Adds, updates or deletes one FENNELIN03 row through the maintainer framework; the JSON body
	 * carries both the column values and the action code.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8") 
	@Consumes({MediaType.APPLICATION_JSON })
	public RESTfulResponse create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib=" + mrclib);
		// action_mode selects the operation and is passed on unchanged; updateState only reads its
		// first letter to word the success message.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}

	/**
	 * Removes one field from one record format, and also drops the field's FENNELIN02 and
	 * FENNELIN02U entries once no FENNELIN03 row still uses it.
	 */
	@POST
	@Path("/delete")
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8") 
	@Consumes({MediaType.APPLICATION_JSON })
	public ResponseJson delete(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib, 
			@QueryParam("datasource") String datasource) {

		// RECRD is the record format whose field is removed and FIELD the field name; both must be
		// non-empty or no connection is opened.
		String tableName = parms.get("RECRD");
		String fieldName = parms.get("FIELD");
		
		List<Object> data = new ArrayList<Object>();
		String status = "error";
		String message = "";

		// Both names are required because FENNELIN03 rows are keyed by record format and field
		// together.
		if (null != fieldName && !fieldName.isEmpty() && null != tableName && !tableName.isEmpty()){
		
			// A missing or empty datasource query parameter falls back to the one bound to the
			// application context of the request.
			if (null == datasource || datasource.isEmpty()) {
				datasource = MetaUtil.dsFromAppContext(request);
			}

			// For mrclib "LIB1" the qualifier is "LIB1.", which the dictionary methods prefix to
			// their file names.
			String qualifier = mrclib + ".";
			
			Connection conn = null;

			try {
				conn = MrcConnection.getConnection(datasource);
				// num is the count returned by the delete and is echoed back in the message, so 0
				// means the call ran but no matching row was removed.
				int num = FENNELIN03.deleteRecordByKey(qualifier, tableName, fieldName, conn);
				// The in-use list is read after the delete, so the row just removed no longer
				// counts; if another record format still lists the field, its FENNELIN02 and
				// FENNELIN02U entries stay.
				List<String> fieldsInUse = FENNELIN03.fieldsInUse(qualifier, conn);
				if(!fieldsInUse.contains(fieldName)){
					FENNELIN02.deleteRecordByKey(qualifier, fieldName, conn);
					FENNELIN02U.deleteRecordByKey(qualifier, fieldName, conn);
				}
	
				// success is set only after all deletes ran without a SQLException; a failure
				// leaves status "error" with an empty message.
				status = "success";
				message = num + " record deleted from FENNELIN03";
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// The connection is closed on every path; a failure while closing is printed and
				// does not change the response.
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
					
			return new ResponseJson(status, message, data);

		} else {
			// Returned without touching the database when either name is null or empty.
			message = "table or field name not passed";
			return new ResponseJson(status, message, data);
		}
	}
	
	
	/**
	 * Looks up FENNELIN02 records for the text in the "q" body entry, using the context datasource
	 * and the path library, and returns them all in the data list.
	 */
	@POST
	@Path("/search")
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8") 
	public ResponseJson search(Hashtable<String, String> searchData, @PathParam("mrclib") String lib) {
		String searchStr = searchData.get("q");
		String ds = MetaUtil.dsFromAppContext(request);
		List<FENNELIN02> fieldRecords= FENNELIN02.searchRecords(ds, lib, searchStr);
		List<Object> listo = new ArrayList<Object>();
		listo.addAll(fieldRecords);
		return new ResponseJson("success", "", listo);
	}

	/**
	 * Lists field rows for the grid: each rls_/val_ pair names a search operator and value for one
	 * column, and the bare column parameters carry values for the framework's request processing.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8") 
	public ResponseJson getJson(@PathParam("mrclib") String mrclib, 
			@QueryParam("rls_RECRD") String rls1, @QueryParam("val_RECRD") String val1, 
			@QueryParam("rls_FLDRSQ") String rls2, @QueryParam("val_FLDRSQ") String val2, 
			@QueryParam("rls_FIELD") String rls3, @QueryParam("val_FIELD") String val3, 
			@QueryParam("rls_NUMBR") String rls4, @QueryParam("val_NUMBR") String val4, 
			@QueryParam("rls_FLDLN") String rls5, @QueryParam("val_FLDLN") String val5, 
			@QueryParam("rls_FLDDC") String rls6, @QueryParam("val_FLDDC") String val6, 
			@QueryParam("rls_FLDTP") String rls7, @QueryParam("val_FLDTP") String val7, 
			@QueryParam("rls_FLDDT") String rls8, @QueryParam("val_FLDDT") String val8, 
			@QueryParam("rls_FLDDS") String rls9, @QueryParam("val_FLDDS") String val9,
			@QueryParam("rls_EDTCD") String rls10, @QueryParam("val_EDTCD") String val10,
			@QueryParam("RECRD") String param1,		
			@QueryParam("FLDRSQ") String param2,		
			@QueryParam("FIELD") String param3,		
			@QueryParam("NUMBR") String param4,		
			@QueryParam("FLDLN") String param5,		
			@QueryParam("FLDDC") String param6,		
			@QueryParam("FLDTP") String param7,		
			@QueryParam("FLDDT") String param8,		
			@QueryParam("FLDDS") String param9,		
			@QueryParam("EDTCD") String param10,
			@QueryParam("FLDECC") String param11,
			@QueryParam("FLDECV") String param12,		
			@QueryParam("FLDDVA") String param13,		
			@QueryParam("FLDUDFNAM") String param14,		
			@QueryParam("FLDCVTCLS") String param15
			) {

		// The order here is the index contract of storeParms: position 0 must be RECRD, 1 FLDRSQ,
		// and so on to FLDCVTCLS at 14.
		String[] values = {param1 ,  param2 ,  param3 ,  param4 ,  param5 ,  param6 ,  param7 ,  param8 ,  param9 ,  param10 ,  param11 , param12 , param13 , param14 , param15};
		// deleteMode false keeps all fifteen non-null values; with true only the two key columns
		// RECRD and FLDRSQ would be stored.
		Hashtable<String, String> parms = storeParms(values, false);
			
		Hashtable<String,String> searches = new Hashtable<String,String>();
		storeParmsSearch("rls_RECRD", rls1 , searches);
		storeParmsSearch("val_RECRD", val1 , searches);		
		storeParmsSearch("RECRD", param1 , searches);
		storeParmsSearch("rls_FLDRSQ", rls2 , searches);
		storeParmsSearch("val_FLDRSQ", val2 , searches);		
		storeParmsSearch("FLDRSQ", param2 , searches);
		storeParmsSearch("rls_FIELD", rls3 , searches);
		storeParmsSearch("val_FIELD", val3 , searches);		
		storeParmsSearch("FIELD", param3 , searches);
		storeParmsSearch("rls_NUMBR", rls4 , searches);
		storeParmsSearch("val_NUMBR", val4 , searches);		
		storeParmsSearch("NUMBR", param4 , searches);
		storeParmsSearch("rls_FLDLN", rls5 , searches);
		storeParmsSearch("val_FLDLN", val5 , searches);		
		storeParmsSearch("FLDLN", param5 , searches);
		storeParmsSearch("rls_FLDDC", rls6 , searches);
		storeParmsSearch("val_FLDDC", val6 , searches);		
		storeParmsSearch("FLDDC", param6 , searches);
		storeParmsSearch("rls_FLDTP", rls7 , searches);
		storeParmsSearch("val_FLDTP", val7 , searches);		
		storeParmsSearch("FLDTP", param7 , searches);
		storeParmsSearch("rls_FLDDT", rls8 , searches);
		storeParmsSearch("val_FLDDT", val8 , searches);		
		storeParmsSearch("FLDDT", param8 , searches);
		storeParmsSearch("rls_FLDDS", rls9 , searches);
		storeParmsSearch("val_FLDDS", val9 , searches);		
		storeParmsSearch("FLDDS", param9 , searches);
		storeParmsSearch("rls_EDTCD", rls10 , searches);
		storeParmsSearch("val_EDTCD", val10 , searches);		
		storeParmsSearch("EDTCD", param10 , searches);

		// The search operators are also read straight from the request by applyRequestsToAppfields
		// inside getDataList.
		return getDataList(parms, mrclib);
	}

	/**
	 * Checks whether a field name is already defined in FENNELIN02, answering "error" with a
	 * message when it exists, so a caller can treat "success" as "the name is free".
	 */
	@GET
	@Path("/fieldExists")
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8") 
	public ResponseJson oneField(@PathParam("mrclib") String mrclib, @QueryParam("field") String fieldName){
		String qualifier = mrclib + ".";
		String ds = MetaUtil.dsFromAppContext(request);		
		Connection conn = null;
		boolean fieldExists = false;
		
		String message ="";
		String status = "success";
		
		try{
			conn = MrcConnection.getConnection(ds);
			fieldExists = FENNELIN02.recordExist(qualifier, fieldName, conn);		
			// The status is the inverse of existence: field "CUSTNO" already present gives
			// "error", an unknown name gives "success" with an empty message.
			status = (fieldExists)? "error" : "success";
			message = (fieldExists)? "This field name already exists. Please choose a different field name":"";
		} catch (SQLException e) {
            e.printStackTrace();
            // A database failure also reports "error", so a caller cannot tell it from a duplicate
            // name without reading the message.
            status = "error";
            message = "An error occurred while retrieving field information. Calc could not be saved";
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// The data list is always empty; the answer is carried only by status and message.
		ResponseJson resp = new ResponseJson(status, message, new ArrayList()); 
		return resp;
	}


	/**
	 * Builds the parameter table from the positional values array, leaving out nulls so an absent
	 * query parameter never overwrites anything with null.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String,String> parms = new Hashtable<String,String>();
		if ((values[0]) != null) parms.put("RECRD", values[0]);
		if ((values[1]) != null) parms.put("FLDRSQ", values[1]);
		// In delete mode only the key columns RECRD and FLDRSQ are kept; every other column is
		// skipped.
		if (!deleteMode){ 
			if ((values[2]) != null) parms.put("FIELD", values[2]);
			if ((values[3]) != null) parms.put("NUMBR", values[3]);
			if ((values[4]) != null) parms.put("FLDLN", values[4]);
			if ((values[5]) != null) parms.put("FLDDC", values[5]);
			if ((values[6]) != null) parms.put("FLDTP", values[6]);
			if ((values[7]) != null) parms.put("FLDDT", values[7]);
			if ((values[8]) != null) parms.put("FLDDS", values[8]);
			if ((values[9]) != null) parms.put("EDTCD", values[9]);
			if ((values[10]) != null) parms.put("FLDECC", values[10]);
			if ((values[11]) != null) parms.put("FLDECV", values[11]);
			if ((values[12]) != null) parms.put("FLDDVA", values[12]);
			if ((values[13]) != null) parms.put("FLDUDFNAM", values[13]);
			if ((values[14]) != null) parms.put("FLDCVTCLS", values[14]);
		}
		return parms;
	}

	/**
	 * Stores the pair only when a value was sent, because Hashtable rejects null values.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String,String> searches) {
		if (value != null){ searches.put(key, value); }
	}
	
	/**
	 * Runs one maintenance action and turns the framework's result into the response: a null
	 * result from doAction means success, anything else is returned as an error.
	 */
	private RESTfulResponse updateState(String action, Hashtable<String,String> parms, String mrclib) {
		// The servlet context must be set before init so the inherited initialisation can read
		// application configuration from it.
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		// doAction returns null only when doMaintainerREST completed without producing a response
		// object.
		if (null==resp) {
			String desc = "Add ";
			// Only the first letter decides the wording: "UPD" gives "Update record successful",
			// "DLT" gives "Delete record successful", any other code gives "Add record
			// successful".
			if (action.startsWith("U")) {
				desc = "Update ";
			}
			else if (action.startsWith("D")) {
				desc = "Delete ";
			}
			resp = new RESTfulResponse(desc.trim() + " record successful", null);
			resp.setError("no");
		}
		else {
			// Any non-null response is flagged as an error, including messages from getRequests or
			// from caught exceptions.
			resp.setError("yes");
		}
		return resp;
	}
	
	/**
	 * Prepares the page and grid attributes for one maintenance request and hands them to
	 * doMaintainerREST; the steps run in this order because each reads state the previous one set.
	 */
	RESTfulResponse doAction(HttpServletRequest request,
			HttpServletResponse response, String action, Hashtable<String,String> parms, String mrclib) {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The Page constructor calls setFiles, so sqlFiles holds the main and join files before
		// the library is applied.
		Page attr = new Page();
		// sqlFiles is replaced with the list returned by RestfulUtil.setLibrary for this request's
		// library.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		// This call runs attr.appFields(), which is what fills attr.fieldsMnt; setAppfieldsMnt
		// below would receive null if this step were moved after it.
		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

		// A non-null message from getRequests stops the action and is returned as the response,
		// which updateState flags as an error.
		String msg0 = getRequests(request, response, attr);
		if (null != msg0) {
			return new RESTfulResponse(msg0, null);
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);

		// A new Field serves as the blank row template for the grid attributes.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Copies the body values from parms into the grid attributes so the framework sees them as
		// submitted column values.
		getRequestsREST(attrmnt, parms);
		// The step is fixed at 1 and the user action is set to the action_mode code before the
		// framework runs.
		attrmnt.setOne_step(1);
		attrmnt.getUserAction().setUserAction(action);
		// field0 is a fresh, empty Field passed as the row type the framework fills.
		FieldMnt field0 = (FieldMnt) (new Field());
		RESTfulResponse resp = null;
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields,
					(Field) field0);
		} catch (ServletException e) {
			// Servlet and I/O failures become a response carrying the exception message, so
			// updateState reports them as errors rather than throwing.
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		} catch (IOException e) {
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}
		return resp;
	}

	/**
	 * Runs the grid query for getJson and wraps the result; the setup mirrors doAction, plus the
	 * login check and the data field list.
	 */
	private ResponseJson getDataList(Hashtable<String, String> parms, String mrclib) {
		
		String status = "success";
		String message = "";

		List<Object> objects = new ArrayList<Object>();

		setServletContext(context);
		// init is called on the superclass directly, after the servlet context is set.
		super.init();
		// Runs the login check for the current visitor before any data is read.
		checkLogin(request, response, getVisitor(request));

    	FieldMnt field0 = (FieldMnt) (new Field());

    	Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

		String msg0 = getRequests(request, response, attr);
		if (null != msg0) {
			// Parameter errors end the request with status "error" and a null data list.
			return new ResponseJson("error", msg0, null); 
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);

		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the data field list is also registered, since getData reads rows
		// through the query rather than through maintenance.
		attrmnt.setAppfieldsData(appfields);
		// The parameters stored by storeParms are applied to the grid attributes before the query
		// is built.
		getRequestsREST(attrmnt, parms);		

		try {
			// If getData throws, objects keeps its empty list and the response still says
			// "success" with no rows.
			objects = getData(request, response, attrmnt, appfields, (Field)field0);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		// The result is copied into a new list before it is wrapped in the response.
		List<Object> listo = new ArrayList<Object>();
		listo.addAll(objects);
		return new ResponseJson(status, message, listo);
	}

	/**
	 * Builds or reuses the SQL statement, applies sorting, security and search settings, runs the
	 * query, post-processes the rows and returns either the flat rows or the rows grouped by
	 * record format.
	 */
	protected List<Object> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		// rawData=1 in the request asks for the formatted rows without grouping; any other value
		// or no value gives the grouped form.
		int getRawData = Util.getRequestParam(request, "rawData", 0);

		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The SQL builder is chosen from the configured database type, so URL and order-by changes
		// use that database's syntax.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On the first request the initial statement is built, stored in the session, and a
		// reorder on FLDRSQ is forced so the first page comes back sorted.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy refers to the same object as sqlstmt, so the URL and order-by edits made
			// through it also change the statement held in the session.
			sqlstmtCopy = sqlstmt;
			// requestType 1 skips the URL-based changes here, and the query below is also skipped
			// for that type.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
						_appConfig.caseSensitive, attr.getSlnk());
			}

			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The first key of the field list is resolved before the sort column and type are set.
			AppField.firstKey(appfields);
			attr.setSort_column("FLDRSQ");
			attr.setSort_type("1");// sort base on 1st key
			attr.reorder = "Y";
		}

		// The order-by is rebuilt only when reorder is "Y", which the first-time branch always
		// sets.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			// The current sort column becomes the saved one and the sort type is replaced by what
			// changeOrderby returned, so the next request sorts from this state.
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			// The statement is stored in the session again after the order-by change.
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// System values, advanced-search selections and grey names are applied to the field list
		// before the query runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		// An empty record list is registered first so the post-processing steps below work on an
		// empty list when the query is skipped.
		List records = new ArrayList<FieldMnt>();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && attr.requestType != 1) {
			// Record-level security hooks run on the statement before the query; doADVRECSEC is
			// empty in this class.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			// runQuery fills queryobj; its result list becomes the records and its executed SQL
			// replaces dspsql.
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();

			attrmnt.setRecords(records);

			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error takes precedence as the page message; only an error-free empty result
			// gets "record-does-not-exist".
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}

		}

		// These steps run in a fixed order: post-query processing, the READRECRD hook,
		// calculations, the CALCOBJ hook, then formatting, which turns the raw _o values into the
		// display fields.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);

		// rawData returns the records after formatting, so they already carry display strings.
		if (getRawData == 1) {
			return records;		
		}
		
		// group the rows by record format
		List<Object> tableFields = new ArrayList<Object>();
		// savLib starts empty, so the first row with a non-empty RECRD always opens a new group.
		String savLib = "";
		List<Field> flds = null;
		List<FieldRet> rtndata = new ArrayList();
		for (Object obj : records) {
			Field row = (Field) obj;
			String lib = row.RECRD;
			// Groups are built from runs of equal RECRD values: rows with RECRD A, A, B give two
			// groups, while A, B, A give three, so grouping depends on the rows being sorted by
			// RECRD.
			if (!lib.equals(savLib)) {
				savLib = lib;
				TableFields tableFlds = new TableFields();
				flds = new ArrayList<Field>();
				tableFlds.setTable(lib);
				tableFlds.setFields(flds);
				tableFields.add(tableFlds);
			}
			// The row is added to the list already held by the current TableFields, so the group
			// grows in place after it was added to tableFields.
			flds.add(row);
		}
		
		return tableFields;

	}

	/**
	 * One record format and its field rows, as returned by getData; the list is shared by
	 * reference with the grouping loop that fills it.
	 */
	public class TableFields {
		
		private String table;
		private List<Field> fields;

		public String getTable() {
			return table;
		}

		public void setTable(String table) {
			this.table = table;
		}

		public List<Field> getFields() {
			return fields;
		}

		public void setFields(List<Field> fields) {
			this.fields = fields;
		}
	}
	
	// If return null: No need to show login screen
	// If return list: need show login screen
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response,
			Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		// The visitor gets the configured datasource type before the check so LoginRESTful works
		// against the right kind of source.
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		// The error message is carried on a single otherwise empty Field.
		if (null != msg) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		} else {
			return null;
		}
	}
	
	/**
	 * Adds nothing to the inherited retrieval; it only delegates with the same arguments.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	/**
	 * Adds nothing to the inherited maintenance step; it only delegates with the same arguments.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	/**
	 * With _appName set to "M71003" in initApplicationAttributes this names the template
	 * "M71003m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * The advanced-search start and the form-edit hooks below are empty, so those framework steps
	 * add no checks of their own for this resource.
	 */
	protected void doSTRADVSCH(HttpServletRequest request,
			List<AppField> appfields) {
		return;
	}
	
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
		return;
	}
	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
		return;
	}
	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
		return;
	}
	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
		return;
	}

	protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		return;
	}

	/**
	 * Always returns true, so no pre-action check is added here.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	/**
	 * Passes the response and grid attributes to MUtil.checkFormRedirect; the returned URL is only
	 * tested.
	 */
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);

		if (null != url) {
			return;
		}
	}

	/**
	 * The CALCOBJ, READRECRD and ADVRECSEC hooks called from getData do nothing in this class.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attr,
			List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attr,
			List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmtCopy,
			PageAttrGrid attrmnt) {
	}

	/**
	 * Writes the page output: a binary download when requested, the inherited output with the
	 * mobile model by default, or a JSON document of the table rows when mobiledata is set.
	 */
	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid atrmnt,
			List<AppField> appfields, SqlStatement sql, String dspsql,
			Map<String,Object> pageDataMap) throws IOException, ServletException {			

		// downloadbinary=1 tries a file download first; if doFileDownload reports nothing was
		// sent, normal output follows.
		int download = Util.getRequestParam(request, "downloadbinary", 0);  
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) {
				return;
			}
		}
		
		// mobiledata defaults to 0, which keeps the inherited page output and only adds the mobile
		// model under "dataModel".
		int dodata = Util.getRequestParam(request, "mobiledata", 0);  
    	MobileModel mobileModel = getMobileModel();

		if (dodata==0) {
	        pageDataMap.put("dataModel", mobileModel);
			super.outputRet(request, response, atrmnt, appfields, sql, dspsql, pageDataMap);
			return;
		}
		
		@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");

		Map<String, Object> mymap = new HashMap<String,Object>();
		Map<String, String> pageinfo = new HashMap<String,String>();
		Object obj = new Object();

		mymap.put("table_rows", rows);
		// "page" is an empty object, so it serialises as {}.
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mobileModel);

		// "row" holds the first row for a non-empty result and an empty string otherwise, so
		// clients always find the key.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}

		// serializeNulls makes fields whose value is null appear as null instead of being dropped
		// from the JSON.
		Gson gson = new GsonBuilder().serializeNulls().create();
		
		String json = gson.toJson(mymap);
		// The JSON is written directly to the response writer with content type text/json.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}

	/**
	 * Describes the grid's columns, keys and sort order for the mobile model; FLDCH1 is left out
	 * of every array.
	 */
	public MobileModel getMobileModel() {
    	MobileModel mm = new MobileModel();
		// The arrays are parallel: index 1 is FLDRSQ, typed NUMERIC and labelled "Field number
		// resequence" in each of them, so adding or moving a column means changing every array at
		// the same index.
		String[] fields = {"RECRD","FLDRSQ","FIELD","NUMBR","FLDLN","FLDDC","FLDTP","FLDDT","FLDDS","EDTCD","FLDECC","FLDECV","FLDDVA","FLDUDFNAM","FLDCVTCLS"};
		String[] fieldTypes = {"TEXT","NUMERIC","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT"};
		String[] fieldDescs = {"Record Format","Field number resequence","Field","Field Number","FLDLN","FLDDC","FLDTP","FLDDT","FLDDS","Edit Code","FLDECC","FLDECV","FLDDVA","FLDUDFNAM","FLDCVTCLS"};
		String[] sortFields = {"RECRD","FLDRSQ","FIELD","NUMBR","FLDLN","FLDDC","FLDTP","FLDDT","FLDDS","EDTCD","FLDECC","FLDECV","FLDDVA","FLDUDFNAM","FLDCVTCLS"};
		String[] sortFieldDescs = {"Record Format","Field number resequence","Field","Field Number","FLDLN","FLDDC","FLDTP","FLDDT","FLDDS","Edit Code","FLDECC","FLDECV","FLDDVA","FLDUDFNAM","FLDCVTCLS"};
		String[] displayFields = {"RECRD","FLDRSQ","FIELD","NUMBR","FLDLN","FLDDC","FLDTP","FLDDT","FLDDS","EDTCD","FLDECC","FLDECV","FLDDVA","FLDUDFNAM","FLDCVTCLS"};
		String[] displayFieldDescs = {"Record Format","Field number resequence","Field","Field Number","FLDLN","FLDDC","FLDTP","FLDDT","FLDDS","Edit Code","FLDECC","FLDECV","FLDDVA","FLDUDFNAM","FLDCVTCLS"};
		// The keys match the two columns given key numbers in Page.appFields, and both sort
		// ascending in that order.
		String[] keys = {"RECRD","FLDRSQ"};
		String[] sort = {"RECRD ASC","FLDRSQ ASC"};
		String autoseq = "false";
		mm.setModel("GARTANIA_M71003s");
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
	 * Builds a JavaScript assignment "var matchRow={...};" from the first row only, with each
	 * column formatted, escaped for JavaScript and wrapped in single quotes.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String result = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		// With no rows the loop body is skipped and the result is "var matchRow={};".
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
		
			val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
			// Escaping happens after formatting, so quotes or backslashes in a value cannot end
			// the single-quoted string early.
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"RECRD\":'" + val + "',";		
			val = fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDRSQ\":'" + val + "',";		
			val = fmt.format(row.getFIELD_o(), "FIELD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FIELD\":'" + val + "',";		
			val = fmt.format(row.getNUMBR_o(), "NUMBR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"NUMBR\":'" + val + "',";		
			val = fmt.format(row.getFLDLN_o(), "FLDLN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDLN\":'" + val + "',";		
			val = fmt.format(row.getFLDDC_o(), "FLDDC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDDC\":'" + val + "',";		
			val = fmt.format(row.getFLDTP_o(), "FLDTP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDTP\":'" + val + "',";		
			val = fmt.format(row.getFLDDT_o(), "FLDDT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDDT\":'" + val + "',";		
			val = fmt.format(row.getFLDDS_o(), "FLDDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDDS\":'" + val + "',";		
			val = fmt.format(row.getEDTCD_o(), "EDTCD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"EDTCD\":'" + val + "',";		
			val = fmt.format(row.getFLDECC_o(), "FLDECC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDECC\":'" + val + "',";		
			val = fmt.format(row.getFLDECV_o(), "FLDECV", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDECV\":'" + val + "',";		
			val = fmt.format(row.getFLDDVA_o(), "FLDDVA", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDDVA\":'" + val + "',";		
			val = fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDUDFNAM\":'" + val + "',";		
			val = fmt.format(row.getFLDCVTCLS_o(), "FLDCVTCLS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result += "\"FLDCVTCLS\":'" + val + "',";		
		}

		// Each entry ends with a comma, so the last one is removed before the closing brace:
		// {"RECRD":'A',} becomes {"RECRD":'A'}.
		result = result.trim();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		result += "};";
		return result;
	}

	/**
	 * Sets the application identity and the session keys derived from it; these values feed
	 * skeletonMnt and the inherited session handling.
	 */
	public void initApplicationAttributes() {
		_appName = "M71003";
		_appNumber = 71003;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";
		// The query object maps each result row through Mapper, so query results are Field
		// instances, which the casts in getData and formatResult rely on.
		_query = new DbQuery(new Mapper());
		// Both keys end with library plus app name, so the grid statement key is "grid_sqlstmt"
		// followed by the library and "M71003".
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<>();
	}
	
	/**
	 * Builds the field list for this request and loads search operators, search values and plain
	 * field values from the request into the page and the fields.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields also rebuilds attr.fieldsMnt, which doAction and getDataList read afterwards.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Every operator and value defaults to an empty string, so a parameter that was not sent
		// clears the criterion instead of leaving null.
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
		attr.setRls_FLDRSQ(getRequestParam(req, "rls_FLDRSQ", ""));
		attr.setVal_FLDRSQ(getRequestParam(req, "val_FLDRSQ", ""));
		attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
		attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
		attr.setRls_NUMBR(getRequestParam(req, "rls_NUMBR", ""));
		attr.setVal_NUMBR(getRequestParam(req, "val_NUMBR", ""));
		attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
		attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
		attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
		attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
		attr.setRls_FLDTP(getRequestParam(req, "rls_FLDTP", ""));
		attr.setVal_FLDTP(getRequestParam(req, "val_FLDTP", ""));
		attr.setRls_FLDDT(getRequestParam(req, "rls_FLDDT", ""));
		attr.setVal_FLDDT(getRequestParam(req, "val_FLDDT", ""));
		attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
		attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
		attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
		attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
		attr.setRls_FLDECC(getRequestParam(req, "rls_FLDECC", ""));
		attr.setVal_FLDECC(getRequestParam(req, "val_FLDECC", ""));
		attr.setRls_FLDECV(getRequestParam(req, "rls_FLDECV", ""));
		attr.setVal_FLDECV(getRequestParam(req, "val_FLDECV", ""));
		attr.setRls_FLDDVA(getRequestParam(req, "rls_FLDDVA", ""));
		attr.setVal_FLDDVA(getRequestParam(req, "val_FLDDVA", ""));
		attr.setRls_FLDUDFNAM(getRequestParam(req, "rls_FLDUDFNAM", ""));
		attr.setVal_FLDUDFNAM(getRequestParam(req, "val_FLDUDFNAM", ""));
		attr.setRls_FLDCVTCLS(getRequestParam(req, "rls_FLDCVTCLS", ""));
		attr.setVal_FLDCVTCLS(getRequestParam(req, "val_FLDCVTCLS", ""));
		attr.setRls_FLDCH1(getRequestParam(req, "rls_FLDCH1", ""));
		attr.setVal_FLDCH1(getRequestParam(req, "val_FLDCH1", ""));
		// Must follow the setters, because setAdvSearchValues copies the page's rls_/val_ fields
		// into the field list.
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			// Each field's value is read by its real name and stays null when the request does not
			// carry it.
			fld.value = getRequestParam(req, fld.realName(), null);
		}		
		return appfields;
	}



	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
			List<AppField> appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/**
	 * Applies calculated system values from the field list to the SQL statement before it runs.
	 */
	protected void setSystemValues(HttpServletRequest req,
			List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


	/**
	 * Turns each row's raw _o values into display strings, formatting each through NumberFormat
	 * with the field list and passing it through MntUtil.trimRight; getData calls this last, after
	 * the calculation hooks.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setRECRD(MntUtil.trimRight(fmt.format(row.getRECRD_o(), "RECRD", appfields)));
			row.setFLDRSQ(MntUtil.trimRight(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields)));
			row.setFIELD(MntUtil.trimRight(fmt.format(row.getFIELD_o(), "FIELD", appfields)));
			row.setNUMBR(MntUtil.trimRight(fmt.format(row.getNUMBR_o(), "NUMBR", appfields)));
			row.setFLDLN(MntUtil.trimRight(fmt.format(row.getFLDLN_o(), "FLDLN", appfields)));
			// FLDDC is the one column not formatted: its raw value only goes through checkNull.
			row.setFLDDC(mntutil.checkNull(row.getFLDDC_o()));
			row.setFLDTP(MntUtil.trimRight(fmt.format(row.getFLDTP_o(), "FLDTP", appfields)));
			row.setFLDDT(MntUtil.trimRight(fmt.format(row.getFLDDT_o(), "FLDDT", appfields)));
			row.setFLDDS(MntUtil.trimRight(fmt.format(row.getFLDDS_o(), "FLDDS", appfields)));
			row.setEDTCD(MntUtil.trimRight(fmt.format(row.getEDTCD_o(), "EDTCD", appfields)));
			row.setFLDECC(MntUtil.trimRight(fmt.format(row.getFLDECC_o(), "FLDECC", appfields)));
			row.setFLDECV(MntUtil.trimRight(fmt.format(row.getFLDECV_o(), "FLDECV", appfields)));
			row.setFLDDVA(MntUtil.trimRight(fmt.format(row.getFLDDVA_o(), "FLDDVA", appfields)));
			row.setFLDUDFNAM(MntUtil.trimRight(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields)));
			row.setFLDCVTCLS(MntUtil.trimRight(fmt.format(row.getFLDCVTCLS_o(), "FLDCVTCLS", appfields)));
			row.setFLDCH1(MntUtil.trimRight(fmt.format(row.getFLDCH1_o(), "FLDCH1", appfields)));
		}
	}

	/**
	 * Returns the display (formatted) value of a column by name; an unknown name is logged and
	 * gives an empty string.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		if (name.equals("FLDRSQ")) {
			return row.getFLDRSQ();
		}
		if (name.equals("FIELD")) {
			return row.getFIELD();
		}
		if (name.equals("NUMBR")) {
			return row.getNUMBR();
		}
		if (name.equals("FLDLN")) {
			return row.getFLDLN();
		}
		if (name.equals("FLDDC")) {
			return row.getFLDDC();
		}
		if (name.equals("FLDTP")) {
			return row.getFLDTP();
		}
		if (name.equals("FLDDT")) {
			return row.getFLDDT();
		}
		if (name.equals("FLDDS")) {
			return row.getFLDDS();
		}
		if (name.equals("EDTCD")) {
			return row.getEDTCD();
		}
		if (name.equals("FLDECC")) {
			return row.getFLDECC();
		}
		if (name.equals("FLDECV")) {
			return row.getFLDECV();
		}
		if (name.equals("FLDDVA")) {
			return row.getFLDDVA();
		}
		if (name.equals("FLDUDFNAM")) {
			return row.getFLDUDFNAM();
		}
		if (name.equals("FLDCVTCLS")) {
			return row.getFLDCVTCLS();
		}
		if (name.equals("FLDCH1")) {
			return row.getFLDCH1();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Same lookup as the package-level overload for a FieldMnt row; the cast means a row of
	 * another FieldMnt type throws ClassCastException.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field)rowMnt;
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		if (name.equals("FLDRSQ")) {
			return row.getFLDRSQ();
		}
		if (name.equals("FIELD")) {
			return row.getFIELD();
		}
		if (name.equals("NUMBR")) {
			return row.getNUMBR();
		}
		if (name.equals("FLDLN")) {
			return row.getFLDLN();
		}
		if (name.equals("FLDDC")) {
			return row.getFLDDC();
		}
		if (name.equals("FLDTP")) {
			return row.getFLDTP();
		}
		if (name.equals("FLDDT")) {
			return row.getFLDDT();
		}
		if (name.equals("FLDDS")) {
			return row.getFLDDS();
		}
		if (name.equals("EDTCD")) {
			return row.getEDTCD();
		}
		if (name.equals("FLDECC")) {
			return row.getFLDECC();
		}
		if (name.equals("FLDECV")) {
			return row.getFLDECV();
		}
		if (name.equals("FLDDVA")) {
			return row.getFLDDVA();
		}
		if (name.equals("FLDUDFNAM")) {
			return row.getFLDUDFNAM();
		}
		if (name.equals("FLDCVTCLS")) {
			return row.getFLDCVTCLS();
		}
		if (name.equals("FLDCH1")) {
			return row.getFLDCH1();
		}
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

	/**
	 * Converts one result row into a Field holding only raw _o values; the display fields stay
	 * empty until formatResult fills them.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			
			// Columns are read by position, 1 to 16, in the same order as the fields declared in
			// Page.appFields, so the select list and that declaration must stay in step.
			row.setRECRD_o(mntutil.checkNull(rs.getString(1)));
			// FLDRSQ, NUMBR and FLDLN are read as BigDecimal; every other column is read as a
			// string.
			row.setFLDRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setFIELD_o(mntutil.checkNull(rs.getString(3)));
			row.setNUMBR_o(mntutil.checkNull(rs.getBigDecimal(4)));
			row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(5)));
			row.setFLDDC_o(mntutil.checkNull(rs.getString(6)));
			row.setFLDTP_o(mntutil.checkNull(rs.getString(7)));
			row.setFLDDT_o(mntutil.checkNull(rs.getString(8)));
			row.setFLDDS_o(mntutil.checkNull(rs.getString(9)));
			row.setEDTCD_o(mntutil.checkNull(rs.getString(10)));
			row.setFLDECC_o(mntutil.checkNull(rs.getString(11)));
			row.setFLDECV_o(mntutil.checkNull(rs.getString(12)));
			row.setFLDDVA_o(mntutil.checkNull(rs.getString(13)));
			row.setFLDUDFNAM_o(mntutil.checkNull(rs.getString(14)));
			row.setFLDCVTCLS_o(mntutil.checkNull(rs.getString(15)));
			row.setFLDCH1_o(mntutil.checkNull(rs.getString(16)));
			return row;
		}
	}

	/**
	 * One field row: each column has a display string, a message string and a raw _o value, and
	 * the framework reaches them by column name through setValue, setValue_o, fldValue, fldValue0
	 * and setMsg.
	 */
	public static class Field  extends FieldMnt  implements Cloneable{
		/**
		 * Display and message fields start as empty strings, so a fresh Field never returns null
		 * from their getters.
		 */
		private  String RECRD = "";
		private  String msgRECRD = "";
		private  String RECRD_o = "";
		private  String FLDRSQ = "";
		private  String msgFLDRSQ = "";
		/**
		 * Numeric raw values start at zero, so fldValue0 of a new Field gives "0" for FLDRSQ,
		 * NUMBR and FLDLN.
		 */
		private  BigDecimal FLDRSQ_o = new BigDecimal(0);
		private  String FIELD = "";
		private  String msgFIELD = "";
		private  String FIELD_o = "";
		private  String NUMBR = "";
		private  String msgNUMBR = "";
		private  BigDecimal NUMBR_o = new BigDecimal(0);
		private  String FLDLN = "";
		private  String msgFLDLN = "";
		private  BigDecimal FLDLN_o = new BigDecimal(0);
		private  String FLDDC = "";
		private  String msgFLDDC = "";
		private  String FLDDC_o = "";
		private  String FLDTP = "";
		private  String msgFLDTP = "";
		private  String FLDTP_o = "";
		private  String FLDDT = "";
		private  String msgFLDDT = "";
		private  String FLDDT_o = "";
		private  String FLDDS = "";
		private  String msgFLDDS = "";
		private  String FLDDS_o = "";
		private  String EDTCD = "";
		private  String msgEDTCD = "";
		private  String EDTCD_o = "";
		private  String FLDECC = "";
		private  String msgFLDECC = "";
		private  String FLDECC_o = "";
		private  String FLDECV = "";
		private  String msgFLDECV = "";
		private  String FLDECV_o = "";
		private  String FLDDVA = "";
		private  String msgFLDDVA = "";
		private  String FLDDVA_o = "";
		private  String FLDUDFNAM = "";
		private  String msgFLDUDFNAM = "";
		private  String FLDUDFNAM_o = "";
		private  String FLDCVTCLS = "";
		private  String msgFLDCVTCLS = "";
		private  String FLDCVTCLS_o = "";
		private  String FLDCH1 = "";
		private  String msgFLDCH1 = "";
		private  String FLDCH1_o = "";
		private  String childUrl = "";
		private  String rowKey = "";

		/**
		 * Starts as an empty JSON array text.
		 */
		private  String rtndata = "[]";
		
		/**
		 * getName, getDescription, getLength, getDecimals and getFieldType read the display
		 * values, so they are filled only after formatResult or setValue.
		 */
		public  String getName() {
			return FIELD;
		}
		
		public  String getDescription() {
			return FLDDS.trim();
		}
		/**
		 * Returns FLDLN as text, so an unformatted Field gives an empty string.
		 */
		public  String getLength() {
			return "" + FLDLN;
		}

		/**
		 * An empty FLDDC becomes two spaces, which getType trims back to empty.
		 */
		public  String getDecimals() {
			if (FLDDC.isEmpty()) return "  ";
			return FLDDC;
		}

		public  String getFieldType() {
			return FLDTP;
		}

		/**
		 * Picks a type code from FLDTP first and decimals second: "L" gives 3, "T" 4, "Z" 5;
		 * otherwise FLDDC "2" gives 2 and an empty FLDDC gives 1.
		 */
		public  int getType() {
			if (getFieldType().equals("L")) return 3;
			if (getFieldType().equals("T")) return 4;
			if (getFieldType().equals("Z")) return 5;
			// Any non-blank decimals value, including "0", counts as decimal and gives 2.
			if (!getDecimals().trim().isEmpty()) return 2;
			return 1;
		}

		public  String getRECRD() {
			return RECRD;
		}

		public  void setRECRD(String value) {
			this.RECRD = value;
		}

		public  String getMsgRECRD() {
			return msgRECRD;
		}

		public  void setMsgRECRD(String value) {
			this.msgRECRD = value;
		}

		public  String getRECRD_o() {
			return RECRD_o;
		}

		public  void setRECRD_o(String value) {
			this.RECRD_o = value;
		}
		public  String getFLDRSQ() {
			return FLDRSQ;
		}

		public  void setFLDRSQ(String value) {
			this.FLDRSQ = value;
		}

		public  String getMsgFLDRSQ() {
			return msgFLDRSQ;
		}

		public  void setMsgFLDRSQ(String value) {
			this.msgFLDRSQ = value;
		}

		public  BigDecimal getFLDRSQ_o() {
			return FLDRSQ_o;
		}

		public  void setFLDRSQ_o(BigDecimal value) {
			this.FLDRSQ_o = value;
		}
		public  String getFIELD() {
			return FIELD;
		}

		public  void setFIELD(String value) {
			this.FIELD = value;
		}

		public  String getMsgFIELD() {
			return msgFIELD;
		}

		public  void setMsgFIELD(String value) {
			this.msgFIELD = value;
		}

		public  String getFIELD_o() {
			return FIELD_o;
		}

		public  void setFIELD_o(String value) {
			this.FIELD_o = value;
		}
		public  String getNUMBR() {
			return NUMBR;
		}

		public  void setNUMBR(String value) {
			this.NUMBR = value;
		}

		public  String getMsgNUMBR() {
			return msgNUMBR;
		}

		public  void setMsgNUMBR(String value) {
			this.msgNUMBR = value;
		}

		public  BigDecimal getNUMBR_o() {
			return NUMBR_o;
		}

		public  void setNUMBR_o(BigDecimal value) {
			this.NUMBR_o = value;
		}
		public  String getFLDLN() {
			return FLDLN;
		}

		public  void setFLDLN(String value) {
			this.FLDLN = value;
		}

		public  String getMsgFLDLN() {
			return msgFLDLN;
		}

		public  void setMsgFLDLN(String value) {
			this.msgFLDLN = value;
		}

		public  BigDecimal getFLDLN_o() {
			return FLDLN_o;
		}

		public  void setFLDLN_o(BigDecimal value) {
			this.FLDLN_o = value;
		}
		public  String getFLDDC() {
			return FLDDC;
		}

		public  void setFLDDC(String value) {
			this.FLDDC = value;
		}

		public  String getMsgFLDDC() {
			return msgFLDDC;
		}

		public  void setMsgFLDDC(String value) {
			this.msgFLDDC = value;
		}

		public  String getFLDDC_o() {
			return FLDDC_o;
		}

		public  void setFLDDC_o(String value) {
			this.FLDDC_o = value;
		}
		public  String getFLDTP() {
			return FLDTP;
		}

		public  void setFLDTP(String value) {
			this.FLDTP = value;
		}

		public  String getMsgFLDTP() {
			return msgFLDTP;
		}

		public  void setMsgFLDTP(String value) {
			this.msgFLDTP = value;
		}

		public  String getFLDTP_o() {
			return FLDTP_o;
		}

		public  void setFLDTP_o(String value) {
			this.FLDTP_o = value;
		}
		public  String getFLDDT() {
			return FLDDT;
		}

		public  void setFLDDT(String value) {
			this.FLDDT = value;
		}

		public  String getMsgFLDDT() {
			return msgFLDDT;
		}

		public  void setMsgFLDDT(String value) {
			this.msgFLDDT = value;
		}

		public  String getFLDDT_o() {
			return FLDDT_o;
		}

		public  void setFLDDT_o(String value) {
			this.FLDDT_o = value;
		}
		public  String getFLDDS() {
			return FLDDS;
		}

		public  void setFLDDS(String value) {
			this.FLDDS = value;
		}

		public  String getMsgFLDDS() {
			return msgFLDDS;
		}

		public  void setMsgFLDDS(String value) {
			this.msgFLDDS = value;
		}

		public  String getFLDDS_o() {
			return FLDDS_o;
		}

		public  void setFLDDS_o(String value) {
			this.FLDDS_o = value;
		}
		public  String getEDTCD() {
			return EDTCD;
		}

		public  void setEDTCD(String value) {
			this.EDTCD = value;
		}

		public  String getMsgEDTCD() {
			return msgEDTCD;
		}

		public  void setMsgEDTCD(String value) {
			this.msgEDTCD = value;
		}

		public  String getEDTCD_o() {
			return EDTCD_o;
		}

		public  void setEDTCD_o(String value) {
			this.EDTCD_o = value;
		}
		public  String getFLDECC() {
			return FLDECC;
		}

		public  void setFLDECC(String value) {
			this.FLDECC = value;
		}

		public  String getMsgFLDECC() {
			return msgFLDECC;
		}

		public  void setMsgFLDECC(String value) {
			this.msgFLDECC = value;
		}

		public  String getFLDECC_o() {
			return FLDECC_o;
		}

		public  void setFLDECC_o(String value) {
			this.FLDECC_o = value;
		}
		public  String getFLDECV() {
			return FLDECV;
		}

		public  void setFLDECV(String value) {
			this.FLDECV = value;
		}

		public  String getMsgFLDECV() {
			return msgFLDECV;
		}

		public  void setMsgFLDECV(String value) {
			this.msgFLDECV = value;
		}

		public  String getFLDECV_o() {
			return FLDECV_o;
		}

		public  void setFLDECV_o(String value) {
			this.FLDECV_o = value;
		}
		public  String getFLDDVA() {
			return FLDDVA;
		}

		public  void setFLDDVA(String value) {
			this.FLDDVA = value;
		}

		public  String getMsgFLDDVA() {
			return msgFLDDVA;
		}

		public  void setMsgFLDDVA(String value) {
			this.msgFLDDVA = value;
		}

		public  String getFLDDVA_o() {
			return FLDDVA_o;
		}

		public  void setFLDDVA_o(String value) {
			this.FLDDVA_o = value;
		}
		public  String getFLDUDFNAM() {
			return FLDUDFNAM;
		}

		public  void setFLDUDFNAM(String value) {
			this.FLDUDFNAM = value;
		}

		public  String getMsgFLDUDFNAM() {
			return msgFLDUDFNAM;
		}

		public  void setMsgFLDUDFNAM(String value) {
			this.msgFLDUDFNAM = value;
		}

		public  String getFLDUDFNAM_o() {
			return FLDUDFNAM_o;
		}

		public  void setFLDUDFNAM_o(String value) {
			this.FLDUDFNAM_o = value;
		}
		public  String getFLDCVTCLS() {
			return FLDCVTCLS;
		}

		public  void setFLDCVTCLS(String value) {
			this.FLDCVTCLS = value;
		}

		public  String getMsgFLDCVTCLS() {
			return msgFLDCVTCLS;
		}

		public  void setMsgFLDCVTCLS(String value) {
			this.msgFLDCVTCLS = value;
		}

		public  String getFLDCVTCLS_o() {
			return FLDCVTCLS_o;
		}

		public  void setFLDCVTCLS_o(String value) {
			this.FLDCVTCLS_o = value;
		}
		public  String getFLDCH1() {
			return FLDCH1;
		}

		public  void setFLDCH1(String value) {
			this.FLDCH1 = value;
		}

		public  String getMsgFLDCH1() {
			return msgFLDCH1;
		}

		public  void setMsgFLDCH1(String value) {
			this.msgFLDCH1 = value;
		}

		public  String getFLDCH1_o() {
			return FLDCH1_o;
		}

		public  void setFLDCH1_o(String value) {
			this.FLDCH1_o = value;
		}
		
		/**
		 * Returns the raw value of a text column; FLDRSQ, NUMBR and FLDLN are numeric and fall
		 * through to null here, as does an unknown name.
		 */
		public  String getFieldValue(String name) {
			if (name.equals("RECRD")) {
				return RECRD_o;
			}
			if (name.equals("FIELD")) {
				return FIELD_o;
			}
			if (name.equals("FLDDC")) {
				return FLDDC_o;
			}
			if (name.equals("FLDTP")) {
				return FLDTP_o;
			}
			if (name.equals("FLDDT")) {
				return FLDDT_o;
			}
			if (name.equals("FLDDS")) {
				return FLDDS_o;
			}
			if (name.equals("EDTCD")) {
				return EDTCD_o;
			}
			if (name.equals("FLDECC")) {
				return FLDECC_o;
			}
			if (name.equals("FLDECV")) {
				return FLDECV_o;
			}
			if (name.equals("FLDDVA")) {
				return FLDDVA_o;
			}
			if (name.equals("FLDUDFNAM")) {
				return FLDUDFNAM_o;
			}
			if (name.equals("FLDCVTCLS")) {
				return FLDCVTCLS_o;
			}
			if (name.equals("FLDCH1")) {
				return FLDCH1_o;
			}
			return null;
		}

		public  Date getDateFieldValue(String name) {
			return null;
		}
		
		/**
		 * Returns the raw BigDecimal for the three numeric columns; any other name gives a new
		 * zero rather than null.
		 */
		public  BigDecimal getNumFieldValue(String name) {
			if (name.equals("FLDRSQ")) {
				return FLDRSQ_o;
			}
			if (name.equals("NUMBR")) {
				return NUMBR_o;
			}
			if (name.equals("FLDLN")) {
				return FLDLN_o;
			}
			
			return new BigDecimal(0);
		}
		
		public  Blob getBlobFieldValue(String name) {
			return null;
		}

		public  String getRtndata() {
			return this.rtndata;
		}

		public  void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		/**
		 * Sets the display value of the named column; an unknown name changes nothing.
		 */
		@Override
		public void setValue(String mrcFldName_, String value) {
			if ( mrcFldName_.equals("RECRD") ){ RECRD = value; }
			if ( mrcFldName_.equals("FLDRSQ") ){ FLDRSQ = value; }
			if ( mrcFldName_.equals("FIELD") ){ FIELD = value; }
			if ( mrcFldName_.equals("NUMBR") ){ NUMBR = value; }
			if ( mrcFldName_.equals("FLDLN") ){ FLDLN = value; }
			if ( mrcFldName_.equals("FLDDC") ){ FLDDC = value; }
			if ( mrcFldName_.equals("FLDTP") ){ FLDTP = value; }
			if ( mrcFldName_.equals("FLDDT") ){ FLDDT = value; }
			if ( mrcFldName_.equals("FLDDS") ){ FLDDS = value; }
			if ( mrcFldName_.equals("EDTCD") ){ EDTCD = value; }
			if ( mrcFldName_.equals("FLDECC") ){ FLDECC = value; }
			if ( mrcFldName_.equals("FLDECV") ){ FLDECV = value; }
			if ( mrcFldName_.equals("FLDDVA") ){ FLDDVA = value; }
			if ( mrcFldName_.equals("FLDUDFNAM") ){ FLDUDFNAM = value; }
			if ( mrcFldName_.equals("FLDCVTCLS") ){ FLDCVTCLS = value; }
			if ( mrcFldName_.equals("FLDCH1") ){ FLDCH1 = value; }
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if ( mrcFldName.equals("RECRD") ){ RECRD_o = value; }
			// Numeric columns are converted with MUtil.stringToNumber before being stored as raw
			// values; text columns are stored as given.
			if ( mrcFldName.equals("FLDRSQ") ){ FLDRSQ_o = MUtil.stringToNumber(value); }
			if ( mrcFldName.equals("FIELD") ){ FIELD_o = value; }
			if ( mrcFldName.equals("NUMBR") ){ NUMBR_o = MUtil.stringToNumber(value); }
			if ( mrcFldName.equals("FLDLN") ){ FLDLN_o = MUtil.stringToNumber(value); }
			if ( mrcFldName.equals("FLDDC") ){ FLDDC_o = value; }
			if ( mrcFldName.equals("FLDTP") ){ FLDTP_o = value; }
			if ( mrcFldName.equals("FLDDT") ){ FLDDT_o = value; }
			if ( mrcFldName.equals("FLDDS") ){ FLDDS_o = value; }
			if ( mrcFldName.equals("EDTCD") ){ EDTCD_o = value; }
			if ( mrcFldName.equals("FLDECC") ){ FLDECC_o = value; }
			if ( mrcFldName.equals("FLDECV") ){ FLDECV_o = value; }
			if ( mrcFldName.equals("FLDDVA") ){ FLDDVA_o = value; }
			if ( mrcFldName.equals("FLDUDFNAM") ){ FLDUDFNAM_o = value; }
			if ( mrcFldName.equals("FLDCVTCLS") ){ FLDCVTCLS_o = value; }
			if ( mrcFldName.equals("FLDCH1") ){ FLDCH1_o = value; }
			
		}

		/**
		 * Builds the row key from the display values of the two key columns, FLDRSQ first: FLDRSQ
		 * "10" and RECRD "CUST" give "10_CUST".
		 */
		public  String getRowKey() {
			String key = FLDRSQ + "_" + RECRD ;
			// When both parts are empty the key would be "_", so removing underscores leaves
			// nothing and an empty key is returned; one empty part still gives a key such as
			// "10_".
			if ((key==null) || (StringUtils.replace(key, "_", "").isEmpty())) {
				return "";
			}
			return key;	
		}

		/**
		 * Returns the display value by column name, or the text "Not found" for an unknown name.
		 */
		@Override
		public String fldValue(String mrcFldName_) {
			if ( mrcFldName_.equals("RECRD") ){ return RECRD; }
			if ( mrcFldName_.equals("FLDRSQ") ){ return FLDRSQ; }
			if ( mrcFldName_.equals("FIELD") ){ return FIELD; }
			if ( mrcFldName_.equals("NUMBR") ){ return NUMBR; }
			if ( mrcFldName_.equals("FLDLN") ){ return FLDLN; }
			if ( mrcFldName_.equals("FLDDC") ){ return FLDDC; }
			if ( mrcFldName_.equals("FLDTP") ){ return FLDTP; }
			if ( mrcFldName_.equals("FLDDT") ){ return FLDDT; }
			if ( mrcFldName_.equals("FLDDS") ){ return FLDDS; }
			if ( mrcFldName_.equals("EDTCD") ){ return EDTCD; }
			if ( mrcFldName_.equals("FLDECC") ){ return FLDECC; }
			if ( mrcFldName_.equals("FLDECV") ){ return FLDECV; }
			if ( mrcFldName_.equals("FLDDVA") ){ return FLDDVA; }
			if ( mrcFldName_.equals("FLDUDFNAM") ){ return FLDUDFNAM; }
			if ( mrcFldName_.equals("FLDCVTCLS") ){ return FLDCVTCLS; }
			if ( mrcFldName_.equals("FLDCH1") ){ return FLDCH1; }
			return "Not found";
		}

		/**
		 * Returns the raw value as text by string concatenation: a raw FLDRSQ of 10 gives "10", a
		 * null raw value gives "null", and an unknown name gives "Not found".
		 */
		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if ( mrcFldName_.equals("RECRD") ){ value=""+RECRD_o; }
			if ( mrcFldName_.equals("FLDRSQ") ){ value=""+FLDRSQ_o; }
			if ( mrcFldName_.equals("FIELD") ){ value=""+FIELD_o; }
			if ( mrcFldName_.equals("NUMBR") ){ value=""+NUMBR_o; }
			if ( mrcFldName_.equals("FLDLN") ){ value=""+FLDLN_o; }
			if ( mrcFldName_.equals("FLDDC") ){ value=""+FLDDC_o; }
			if ( mrcFldName_.equals("FLDTP") ){ value=""+FLDTP_o; }
			if ( mrcFldName_.equals("FLDDT") ){ value=""+FLDDT_o; }
			if ( mrcFldName_.equals("FLDDS") ){ value=""+FLDDS_o; }
			if ( mrcFldName_.equals("EDTCD") ){ value=""+EDTCD_o; }
			if ( mrcFldName_.equals("FLDECC") ){ value=""+FLDECC_o; }
			if ( mrcFldName_.equals("FLDECV") ){ value=""+FLDECV_o; }
			if ( mrcFldName_.equals("FLDDVA") ){ value=""+FLDDVA_o; }
			if ( mrcFldName_.equals("FLDUDFNAM") ){ value=""+FLDUDFNAM_o; }
			if ( mrcFldName_.equals("FLDCVTCLS") ){ value=""+FLDCVTCLS_o; }
			if ( mrcFldName_.equals("FLDCH1") ){ value=""+FLDCH1_o; }
			return value;
		}

		/**
		 * Stores a message for the named column; an unknown name is ignored.
		 */
		@Override
		public void setMsg(String mrcFldName_, String value) {
			if ( mrcFldName_.equals("RECRD") ){ msgRECRD=value; }
			if ( mrcFldName_.equals("FLDRSQ") ){ msgFLDRSQ=value; }
			if ( mrcFldName_.equals("FIELD") ){ msgFIELD=value; }
			if ( mrcFldName_.equals("NUMBR") ){ msgNUMBR=value; }
			if ( mrcFldName_.equals("FLDLN") ){ msgFLDLN=value; }
			if ( mrcFldName_.equals("FLDDC") ){ msgFLDDC=value; }
			if ( mrcFldName_.equals("FLDTP") ){ msgFLDTP=value; }
			if ( mrcFldName_.equals("FLDDT") ){ msgFLDDT=value; }
			if ( mrcFldName_.equals("FLDDS") ){ msgFLDDS=value; }
			if ( mrcFldName_.equals("EDTCD") ){ msgEDTCD=value; }
			if ( mrcFldName_.equals("FLDECC") ){ msgFLDECC=value; }
			if ( mrcFldName_.equals("FLDECV") ){ msgFLDECV=value; }
			if ( mrcFldName_.equals("FLDDVA") ){ msgFLDDVA=value; }
			if ( mrcFldName_.equals("FLDUDFNAM") ){ msgFLDUDFNAM=value; }
			if ( mrcFldName_.equals("FLDCVTCLS") ){ msgFLDCVTCLS=value; }
			if ( mrcFldName_.equals("FLDCH1") ){ msgFLDCH1=value; }
		}
	}

	/**
	 * Per-request page state: search operator and value pairs for each of the sixteen columns, the
	 * file and join setup from setFiles, and the maintenance field list built by appFields.
	 */
	public class Page extends PageAttr {
		/**
		 * Each rls_ holds a search operator and each val_ its value, filled by
		 * applyRequestsToAppfields and empty by default.
		 */
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FLDRSQ = "";
		private String val_FLDRSQ = "";
		private String rls_FIELD = "";
		private String val_FIELD = "";
		private String rls_NUMBR = "";
		private String val_NUMBR = "";
		private String rls_FLDLN = "";
		private String val_FLDLN = "";
		private String rls_FLDDC = "";
		private String val_FLDDC = "";
		private String rls_FLDTP = "";
		private String val_FLDTP = "";
		private String rls_FLDDT = "";
		private String val_FLDDT = "";
		private String rls_FLDDS = "";
		private String val_FLDDS = "";
		private String rls_EDTCD = "";
		private String val_EDTCD = "";
		private String rls_FLDECC = "";
		private String val_FLDECC = "";
		private String rls_FLDECV = "";
		private String val_FLDECV = "";
		private String rls_FLDDVA = "";
		private String val_FLDDVA = "";
		private String rls_FLDUDFNAM = "";
		private String val_FLDUDFNAM = "";
		private String rls_FLDCVTCLS = "";
		private String val_FLDCVTCLS = "";
		private String rls_FLDCH1 = "";
		private String val_FLDCH1 = "";
		
		/**
		 * Null until appFields runs, which rebuilds it on every call.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * The constructor sets the files, so every new Page starts with the main file, join file
		 * and join type already chosen.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Copies every operator and value pair into the matching field of the list; FLDCH1 is
		 * included here though getMobileModel leaves it out.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
			setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
			setSearchValue(fields, "FLDTP", rls_FLDTP, val_FLDTP);
			setSearchValue(fields, "FLDDT", rls_FLDDT, val_FLDDT);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
			setSearchValue(fields, "EDTCD", rls_EDTCD, val_EDTCD);
			setSearchValue(fields, "FLDECC", rls_FLDECC, val_FLDECC);
			setSearchValue(fields, "FLDECV", rls_FLDECV, val_FLDECV);
			setSearchValue(fields, "FLDDVA", rls_FLDDVA, val_FLDDVA);
			setSearchValue(fields, "FLDUDFNAM", rls_FLDUDFNAM, val_FLDUDFNAM);
			setSearchValue(fields, "FLDCVTCLS", rls_FLDCVTCLS, val_FLDCVTCLS);
			setSearchValue(fields, "FLDCH1", rls_FLDCH1, val_FLDCH1);
		}
		
		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			val_RECRD = val;
		}

		public String getRls_FLDRSQ() {
			return rls_FLDRSQ;
		}

		public void setRls_FLDRSQ(String rls) {
			rls_FLDRSQ = rls;
		}

		public String getVal_FLDRSQ() {
			return val_FLDRSQ;
		}

		public void setVal_FLDRSQ(String val) {
			val_FLDRSQ = val;
		}

		public String getRls_FIELD() {
			return rls_FIELD;
		}

		public void setRls_FIELD(String rls) {
			rls_FIELD = rls;
		}

		public String getVal_FIELD() {
			return val_FIELD;
		}

		public void setVal_FIELD(String val) {
			val_FIELD = val;
		}

		public String getRls_NUMBR() {
			return rls_NUMBR;
		}

		public void setRls_NUMBR(String rls) {
			rls_NUMBR = rls;
		}

		public String getVal_NUMBR() {
			return val_NUMBR;
		}

		public void setVal_NUMBR(String val) {
			val_NUMBR = val;
		}

		public String getRls_FLDLN() {
			return rls_FLDLN;
		}

		public void setRls_FLDLN(String rls) {
			rls_FLDLN = rls;
		}

		public String getVal_FLDLN() {
			return val_FLDLN;
		}

		public void setVal_FLDLN(String val) {
			val_FLDLN = val;
		}

		public String getRls_FLDDC() {
			return rls_FLDDC;
		}

		public void setRls_FLDDC(String rls) {
			rls_FLDDC = rls;
		}

		public String getVal_FLDDC() {
			return val_FLDDC;
		}

		public void setVal_FLDDC(String val) {
			val_FLDDC = val;
		}

		public String getRls_FLDTP() {
			return rls_FLDTP;
		}

		public void setRls_FLDTP(String rls) {
			rls_FLDTP = rls;
		}

		public String getVal_FLDTP() {
			return val_FLDTP;
		}

		public void setVal_FLDTP(String val) {
			val_FLDTP = val;
		}

		public String getRls_FLDDT() {
			return rls_FLDDT;
		}

		public void setRls_FLDDT(String rls) {
			rls_FLDDT = rls;
		}

		public String getVal_FLDDT() {
			return val_FLDDT;
		}

		public void setVal_FLDDT(String val) {
			val_FLDDT = val;
		}

		public String getRls_FLDDS() {
			return rls_FLDDS;
		}

		public void setRls_FLDDS(String rls) {
			rls_FLDDS = rls;
		}

		public String getVal_FLDDS() {
			return val_FLDDS;
		}

		public void setVal_FLDDS(String val) {
			val_FLDDS = val;
		}

		public String getRls_EDTCD() {
			return rls_EDTCD;
		}

		public void setRls_EDTCD(String rls) {
			rls_EDTCD = rls;
		}

		public String getVal_EDTCD() {
			return val_EDTCD;
		}

		public void setVal_EDTCD(String val) {
			val_EDTCD = val;
		}

		public String getRls_FLDECC() {
			return rls_FLDECC;
		}

		public void setRls_FLDECC(String rls) {
			rls_FLDECC = rls;
		}

		public String getVal_FLDECC() {
			return val_FLDECC;
		}

		public void setVal_FLDECC(String val) {
			val_FLDECC = val;
		}

		public String getRls_FLDECV() {
			return rls_FLDECV;
		}

		public void setRls_FLDECV(String rls) {
			rls_FLDECV = rls;
		}

		public String getVal_FLDECV() {
			return val_FLDECV;
		}

		public void setVal_FLDECV(String val) {
			val_FLDECV = val;
		}

		public String getRls_FLDDVA() {
			return rls_FLDDVA;
		}

		public void setRls_FLDDVA(String rls) {
			rls_FLDDVA = rls;
		}

		public String getVal_FLDDVA() {
			return val_FLDDVA;
		}

		public void setVal_FLDDVA(String val) {
			val_FLDDVA = val;
		}

		public String getRls_FLDUDFNAM() {
			return rls_FLDUDFNAM;
		}

		public void setRls_FLDUDFNAM(String rls) {
			rls_FLDUDFNAM = rls;
		}

		public String getVal_FLDUDFNAM() {
			return val_FLDUDFNAM;
		}

		public void setVal_FLDUDFNAM(String val) {
			val_FLDUDFNAM = val;
		}

		public String getRls_FLDCVTCLS() {
			return rls_FLDCVTCLS;
		}

		public void setRls_FLDCVTCLS(String rls) {
			rls_FLDCVTCLS = rls;
		}

		public String getVal_FLDCVTCLS() {
			return val_FLDCVTCLS;
		}

		public void setVal_FLDCVTCLS(String val) {
			val_FLDCVTCLS = val;
		}

		public String getRls_FLDCH1() {
			return rls_FLDCH1;
		}

		public void setRls_FLDCH1(String rls) {
			rls_FLDCH1 = rls;
		}

		public String getVal_FLDCH1() {
			return val_FLDCH1;
		}

		public void setVal_FLDCH1(String val) {
			val_FLDCH1 = val;
		}

		
		/**
		 * Declares all sixteen columns in Mapper's column order, building a display field list and
		 * a parallel maintenance list that each hold one entry per column.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			// fieldsMnt is replaced, not appended to, so calling this twice leaves only the second
			// call's entries.
			fieldsMnt = new ArrayList<AppFieldMnt>();
			
			// RECRD and FLDRSQ are the only fields given key positions, 1 and 2, both ascending,
			// matching the keys of the mobile model.
			fld = new AppField("RECRD", 50, "  ", "B", "", "", 1, "", "Record Format", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// FLDRSQ, NUMBR and FLDLN, the columns Mapper reads as BigDecimal, differ from the
			// text fields in the third and last constructor arguments and in the second setMntAttr
			// flag; keep them aligned if a column changes type.
			fld = new AppField("FLDRSQ", 5, "00", "B", "", "", 1, "", "Field number resequence", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FIELD", 50, "  ", "B", "", "", 1, "", "Field", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("NUMBR", 5, "00", "B", "", "", 1, "", "Field Number", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDLN", 10, "00", "B", "", "", 2, "", "FLDLN", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDDC", 2, "  ", "B", "", "", 2, "", "FLDDC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDTP", 1, "  ", "B", "", "", 2, "", "FLDTP", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDDT", 1, "  ", "B", "", "", 2, "", "FLDDT", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDDS", 30, "  ", "B", "", "", 2, "", "FLDDS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("EDTCD", 1, "  ", "B", "", "", 2, "", "Edit Code", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDECC", 2, "  ", "B", "", "", 2, "", "FLDECC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDECV", 50, "  ", "B", "", "", 2, "", "FLDECV", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDDVA", 30, "  ", "B", "", "", 2, "", "FLDDVA", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDUDFNAM", 50, "  ", "B", "", "", 2, "", "FLDUDFNAM", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDCVTCLS", 50, "  ", "B", "", "", 2, "", "FLDCVTCLS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("FLDCH1", 50, "  ", "B", "", "", 2, "", "FLDCH1", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// addLogicals runs after all columns are declared and receives the complete list.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Sets the main file, the join, the join type and the empty logical and where settings
		 * used to build the SQL.
		 */
		void setFiles() {
			
			// The main file is FENNELIN03 with alias T01, joined to FENNELIN02 as T02 on FIELD.
			String sqlFile =  "GARTANIA.FENNELIN03 T01" ;
			boolean hasJoinFile = true;
			// A left outer join keeps FENNELIN03 rows that have no FENNELIN02 entry, with the
			// joined columns null.
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile =  {"GARTANIA.FENNELIN02 T02"} ;
			String[] sqlJoins =  {"T01.FIELD=T02.FIELD "} ;
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;
			sqlFiles = new ArrayList<String>();
			// The main file is at index 0 and join files follow from index 1 in their array order.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
	
			// When the grid configuration has matching_records equal to 1, the join becomes an
			// inner join and rows without a FENNELIN02 entry are dropped.
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}
	
			// sqlWhere stays null and the logical arrays are empty, so no extra where clauses or
			// logical files come from this page.
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}


	}

}
