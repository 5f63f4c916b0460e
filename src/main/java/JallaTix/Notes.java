/*
 * Serves note records over REST under /{mrclib}/notes: a JSON POST adds, updates or deletes one
 * note, GET reads note rows or distinct categories, and a status call looks up a document id. The
 * POST path runs updateState, then doAction, then the inherited doMaintainerREST. The GET path
 * runs getJson, then getDataList, then getData, which runs the query and a chain of hooks before
 * formatting. Page declares the columns and the table, Mapper reads each database row into a
 * Field, and Field keeps a raw value and a display string for every column. Both request paths
 * call setServletContext and init before building a Page, and getData keeps its SQL statement in
 * the HTTP session between calls.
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
import com.jaldelor.http.security.FieldSecurity;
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

import jakarta.json.bind.annotation.JsonbTransient;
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
import java.sql.Time;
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
 * REST service for notes maintenance and retrieval.
 */
@Path("/{mrclib}/notes")
public class Notes extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());

	/**
	 * Filled by JAX-RS context injection; the handlers read the datasource, the parameters and the
	 * session from these fields, not from method arguments.
	 */
	@Context
	HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;

	/**
	 * The JSON body is read into a Hashtable; action_mode picks add, update or delete, and the
	 * whole map, key included, is passed on as field values.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		// This value is passed along as given, and doAction later matches it by substring.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}
	/**
	 * @param mrclib library name
	 * @return categories in JSON format
	 */
	@GET
	@Path("/categories")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson getCategories(@PathParam("mrclib") String mrclib) {
		//The library is part of the table name, so only plain identifiers are accepted.
		if (mrclib == null || !mrclib.matches("[A-Za-z0-9_$#@]+")) {
			return new ResponseJson("error", "Invalid library", new ArrayList<Object>());
		}
		// The datasource name comes from the application context of the current request, so each
		// call can target a different database.
		String ds = MetaUtil.dsFromAppContext(request);
		Object values[] = new Object[] {};
		// DISTINCT yields one row per category value, and the library checked above is joined in
		// as the schema part of the table name.
		String sql = "SELECT DISTINCT NOTECATEGORY FROM "+mrclib+".MRCDCTNOTES";
		// Each row comes back as a map from column name to value, for example {NOTECATEGORY=...},
		// with one entry per row.
		List<Map<String, Object>> rows = DataModelUtil.getJdbcTpl(ds).queryForList(sql, values);
		List<Object> data = new ArrayList<Object>();
		// Rows are copied into a List<Object> because that is the type ResponseJson takes.
		data.addAll(rows);
		return new ResponseJson("success", "", data);
	}


	@GET
	@Path("/notesStatus")
	@Produces("application/json;charset=UTF-8")
	public ResponseJson checkNotesStatus(@PathParam("mrclib") String mrclib,@QueryParam("qtype") String qtype, @QueryParam("retrn") int retrn) {
		// Looks up a document id for the retrieval number, library and query type; the data list
		// ends up as [docid], [0] or empty.
		List<Object> data= new ArrayList<Object>();
		String datasource = MetaUtil.dsFromAppContext(this.request);
		// qtype goes through FieldSecurity.clean before it is bound as a parameter.
		qtype = FieldSecurity.clean("qtype", qtype);
		// Placeholders bind in array order: APPNUM to retrn, DICTIONARY to mrclib and APPTYPE to
		// qtype, so here the library is a bound value, not part of the table name.
		String SQL = "SELECT DOCID from WELTEVAN.MRCDOC1 T01 WHERE APPNUM = ? AND DICTIONARY = ? AND APPTYPE = ?";
		Object[] vals = {retrn,mrclib,qtype};
		try {
			// queryForObject expects exactly one row holding one integer column.
			int docid = DataModelUtil.getJdbcTpl(datasource).queryForObject(SQL, Integer.class, vals);
			// Only a positive id is added, so a result of 0 or less leaves the list empty while
			// the status still reads success.
			if(docid>0) {
				data.add(docid);
			}
		}catch(Exception e) {
			// Any failure of the lookup, including no row or more than one, is reported as [0]
			// with status success.
			data.add(0);
		}
		return new ResponseJson("success", "", data);
	}

	/**
	 * Retrieves the notes matching the given query parameters.
	 * 
	 * @param mrclib library name
	 * @return retrieved records
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,@QueryParam("rls_NOTEID") String rlsNoteId, @QueryParam("val_NOTEID") String valNoteId,@QueryParam("rls_RETRN") String rlsRetrn, @QueryParam("val_RETRN") String valRetrn,@QueryParam("rls_PROJID") String rlsProjId, @QueryParam("val_PROJID") String valProjId,@QueryParam("rls_NOTECATEGORY") String rlsNoteCategory, @QueryParam("val_NOTECATEGORY") String valNoteCategory,@QueryParam("rls_NOTETAGS") String rlsNoteTags, @QueryParam("val_NOTETAGS") String valNoteTags,@QueryParam("rls_NOTE") String rlsNote, @QueryParam("val_NOTE") String valNote,@QueryParam("rls_NOTEDATE") String rlsNoteDate, @QueryParam("val_NOTEDATE") String valNoteDate,@QueryParam("rls_NOTETIME") String rlsNoteTime, @QueryParam("val_NOTETIME") String valNoteTime,@QueryParam("rls_NOTEUSER") String rlsNoteUser, @QueryParam("val_NOTEUSER") String valNoteUser,@QueryParam("rls_QTYPE") String rlsQtype, @QueryParam("val_QTYPE") String valQtype,
			@QueryParam("rls_QTYPE") String rlsQtype2, @QueryParam("val_QTYPE") String valQtype2,@QueryParam("NOTEID") String noteId,@QueryParam("RETRN") String retrn,@QueryParam("PROJID") String projId,@QueryParam("NOTECATEGORY") String noteCategory,@QueryParam("NOTETAGS") String noteTags,@QueryParam("NOTE") String note,@QueryParam("NOTEDATE") String noteDate,@QueryParam("NOTETIME") String noteTime,@QueryParam("NOTEUSER") String noteUser,@QueryParam("QTYPE") String qtype,@QueryParam("QTYPE") String qtype2){


		// The order matches the indexes storeParms reads, 0 NOTEID through 10; qtype and qtype2
		// are bound to the same QTYPE query parameter, so both hold the same value.
		String values[] = { noteId,  retrn,  projId,  noteCategory,  noteTags,  note,  noteDate,  noteTime,  noteUser,  qtype,  qtype2};
		// With deleteMode false every non-null value is kept.
		Hashtable<String, String> parms = storeParms(values, false);
		// Collects each non-null search pair under its request key; a repeated key such as
		// rls_QTYPE is put twice and keeps the later value.
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_NOTEID", rlsNoteId, searches);
		storeParmsSearch("val_NOTEID", valNoteId, searches);
		storeParmsSearch("NOTEID", noteId, searches);
		storeParmsSearch("rls_RETRN", rlsRetrn, searches);
		storeParmsSearch("val_RETRN", valRetrn, searches);
		storeParmsSearch("RETRN", retrn, searches);
		storeParmsSearch("rls_PROJID", rlsProjId, searches);
		storeParmsSearch("val_PROJID", valProjId, searches);
		storeParmsSearch("PROJID", projId, searches);
		storeParmsSearch("rls_NOTECATEGORY", rlsNoteCategory, searches);
		storeParmsSearch("val_NOTECATEGORY", valNoteCategory, searches);
		storeParmsSearch("NOTECATEGORY", noteCategory, searches);
		storeParmsSearch("rls_NOTETAGS", rlsNoteTags, searches);
		storeParmsSearch("val_NOTETAGS", valNoteTags, searches);
		storeParmsSearch("NOTETAGS", noteTags, searches);
		storeParmsSearch("rls_NOTE", rlsNote, searches);
		storeParmsSearch("val_NOTE", valNote, searches);
		storeParmsSearch("NOTE", note, searches);
		storeParmsSearch("rls_NOTEDATE", rlsNoteDate, searches);
		storeParmsSearch("val_NOTEDATE", valNoteDate, searches);
		storeParmsSearch("NOTEDATE", noteDate, searches);
		storeParmsSearch("rls_NOTETIME", rlsNoteTime, searches);
		storeParmsSearch("val_NOTETIME", valNoteTime, searches);
		storeParmsSearch("NOTETIME", noteTime, searches);
		storeParmsSearch("rls_NOTEUSER", rlsNoteUser, searches);
		storeParmsSearch("val_NOTEUSER", valNoteUser, searches);
		storeParmsSearch("NOTEUSER", noteUser, searches);
		storeParmsSearch("rls_QTYPE", rlsQtype, searches);
		storeParmsSearch("val_QTYPE", valQtype, searches);
		storeParmsSearch("QTYPE", qtype, searches);
		storeParmsSearch("rls_QTYPE", rlsQtype2, searches);
		storeParmsSearch("val_QTYPE", valQtype2, searches);
		storeParmsSearch("QTYPE", qtype2, searches);

		ResponseJson resp = null;
		List<Object> data= new ArrayList<Object>();
		// Returns Field rows; an invalid library or a request error gives an empty list, and the
		// response still reports success with empty data.
		List<Field> records= getDataList(parms, mrclib);
		data.addAll(records);
		resp= new ResponseJson("success", "", data);
		return resp;
	}

	/**
	 * Store the non-null parameters in a hashtable. In delete mode only the key is stored.
	 */
	private Hashtable<String, String> storeParms(String values[], boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		// Index 0 is kept even in delete mode because NOTEID alone identifies the row.
		if (values[0] != null) parms.put("NOTEID", values[0]);
		if (!deleteMode) {
			if (values[1] != null) parms.put("RETRN", values[1]);
			if (values[2] != null) parms.put("PROJID", values[2]);
			if (values[3] != null) parms.put("NOTECATEGORY", values[3]);
			if (values[4] != null) parms.put("NOTETAGS", values[4]);
			if (values[5] != null) parms.put("NOTE", values[5]);
			if (values[6] != null) parms.put("NOTEDATE", values[6]);
			if (values[7] != null) parms.put("NOTETIME", values[7]);
			if (values[8] != null) parms.put("NOTEUSER", values[8]);
			if (values[9] != null) parms.put("QTYPE", values[9]);
			// Indexes 9 and 10 both write QTYPE, so index 10 wins when both are non-null.
			if (values[10] != null) parms.put("QTYPE", values[10]);
		}
		return parms;
	}
	/**
	 * Store the parameters in hashtable.
	 * @param key key in request
	 * @param value query search value
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		// Only null is skipped; an empty string is still stored, so "val_NOTE=" is kept as an
		// empty value.
		if( value!=null) {
			searches.put(key, value);
		}
	}

	private static boolean isLibraryName(String mrclib) {
		// Accepts one or more letters, digits, _, $, # or @; for example "LIB1" passes, while
		// "LIB.X", "" and null fail, because the name is joined into SQL table names.
		return mrclib != null && mrclib.matches("[A-Za-z0-9_$#@]+");
	}
	/**
	 * Add, update or delete a record and report the result.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		// Turns the doAction result into a ResponseJson: null means success, and any returned
		// object means an error carrying its message.
		ResponseJson res = null;
		List<Object> data= new ArrayList<Object>();

		//The library is part of the table name, so only plain identifiers are accepted.
		if (!isLibraryName(mrclib)) {
			return new ResponseJson("error", "Invalid library", data);
		}

		// Both request paths call setServletContext and then init before any page work; new
		// endpoints should keep that order.
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if (resp == null) {
			//No error when no response object is returned.
			String desc = "Add ";
			// The first letter of the action, in any case, picks the wording: "update" gives an
			// Update message, "delete" a Delete message, and anything else, "add" included, an Add
			// message.
			if (action.toUpperCase().startsWith("U")) desc = "Update ";
			else if (action.toUpperCase().startsWith("D")) desc = "Delete ";
			res = new ResponseJson("success",desc+" completed", data);
		} else {
			// The failure text comes from the object the maintainer returned, and data stays
			// empty.
			res = new ResponseJson("error",resp.getMessage(), data);
		}
		return res;
	}
	/**
	 * Main processes for maintenance.
	 * 
	 * @param request
	 * @param response
	 * @param action
	 * @param parms
	 * @param mrclib
	 * @return null when it succeeded. error object when it failed.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,Hashtable<String, String> parms, String mrclib) {

		// Builds a fresh Page from the request, applies the JSON map, translates the action name
		// into a code and runs the inherited maintainer; it returns null on success.
		log.info("=====> "+_library+"/"+_appName+" starts...");

		// The Page constructor fills the table list through setFiles, and that list is then passed
		// through RestfulUtil.setLibrary with the requested library.
		Page attr = new Page();
		attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// This must run before the PageAttrGrid is built, because Page.appFields is what fills
		// attr.fieldsMnt, which is read a few lines below.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		//Set field values from submitted
		String msg = getRequests(request, response, attr);
		// A message from getRequests ends the call before any maintenance and becomes the error
		// text.
		if (msg != null) {
			return new RESTfulResponse(msg, null);
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A blank Field serves as the row template for the maintainer.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);			
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// The JSON body values are applied after the request parameters have been read.
		getRequestsREST(attrmnt, parms);
		
		//Initialize
		attrmnt.setOne_step(1);
		// Matching is case-insensitive and by substring, with "add" tested first, so "addOrUpdate"
		// becomes AUR; text matching none of the three passes through unchanged.
		if ( action.toLowerCase().contains("add") )
			action = "AUR";
		else if ( action.toLowerCase().contains("update") )
			action = "URD";
		else if ( action.toLowerCase().contains("delete") )
			action = "DDR";
		// The translated code is stored on the user action that the inherited maintainer reads.
		attrmnt.getUserAction().setUserAction(action);
		Field blankField = new Field();
		RESTfulResponse resp = null;
		// ServletException and IOException become error responses carrying their message; any
		// other exception propagates to the caller.
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields,blankField);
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
	 * Retrieves the records for the given parameters.
	 * 
	 * @param parms request parameters
	 * @param mrclib library name
	 * @return retrieved records, empty when the request could not be read.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		// Runs the same set-up as doAction but reads rows instead of changing them; every early
		// exit returns an empty list rather than an error.
		List<Field> objects= new ArrayList<Field>();
		//The library is part of the table name, so only plain identifiers are accepted.
		if (!isLibraryName(mrclib)) {
			// An invalid library gives an empty list, so the caller cannot tell it apart from a
			// query with no matches.
			return objects;
		}
		setServletContext(context);
		// This path calls super.init() directly, while updateState calls init().
		super.init();

		Field blankField = new Field();
		
		Page attr = new Page();
		attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		//Set field values from submitted
		String msg = getRequests(request, response, attr);
		// When getRequests reports an error, no query runs and an empty list is returned.
		if (msg != null) {
			return new ArrayList<Field>();
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);			
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Only the retrieval path also registers the field list as the data fields.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		
		// If getData throws, the trace is printed and the still-empty list is returned.
		try {
			objects = getData(request, response, attrmnt, appfields,blankField);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * Runs the query and returns the formatted records.
	 * 
	 * @param request
	 * @param response
	 * @param attrmnt
	 * @param appfields
	 * @param blankField
	 * @throws IOException
	 * @throws ServletException
	 */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
    		PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {

    	// Gets or builds the SQL statement, applies sorting and system values, runs the query,
    	// then runs the hooks and formats the rows into Field objects.
    	PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();

        boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
    	// The SQL dialect builder is chosen by the configured database type.
    	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // On the first request the initial SQL is built and stored in the session; later requests
        // reuse the stored statement, so a sort change carries over between calls.
        if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy refers to the same object as sqlstmt, so a change made through either
			// name also shows in the session copy.
			sqlstmtCopy = sqlstmt;
			// With requestType 1 the URL conditions are not applied, and the database read further
			// down is skipped as well.
			if ( attr.requestType != 1 )
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// NOTEID is the only field given a key in Page.appFields, so it becomes the initial
			// sort column, with its declared ascending or descending order.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
        } else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
        }

		//Update order by clause when reordering.
		if ( attr.reorder !=null && attr.reorder.equals("Y") ) {
			// The requested sort type comes from the sort_typ parameter and defaults to "".
			attr.setSort_type(getRequestParam(request, "sort_typ",""));
			//update order by clause
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			// The clicked column becomes the current sort column, and the order returned by the
			// builder replaces the requested one before the statement is stored again.
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// System values, advanced-search flags and greyed names are applied to the statement and
		// fields before the query runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		// An empty list is set first, so attrmnt holds a list even when the read is skipped.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		
		//Retrieve from DB.
		if (!hasError && attr.requestType!=1) {
			// Both steps may add conditions to the statement before it runs; in this class
			// doADVRECSEC adds none.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			// The displayed SQL is replaced by the statement that actually ran.
			dspsql = queryobj.getSql().sqlstmt;
			
			String runError = queryobj.getError();
			// A query error takes precedence over the no-records message; both are only stored on
			// attr, and the method still returns whatever records it has.
			if ( runError!=null && runError.trim().length()>0 ){
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size()==0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		
		// The post-processing steps run in this order, and formatResult comes last, so each
		// calculation step still sees the raw _o values.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		//Calculation is done with no format. Value is formatted for display here.
		formatResult(records, appfields);
    	// Each record is cast to Field; the Mapper given to DbQuery produces Field rows.
    	List<Field> recordf = new ArrayList<Field>();
        for ( Object obj : records ) {
        	Field row = (Field)obj;
        	recordf.add(row);
        }
        return recordf;
	}

	/**
	 * Check authorization.
	 * 
	 * @param request
	 * @param response
	 * @param visitor
	 * @return list with an error field, or null when the check passed.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {

		// Returns null when LoginRESTful.check returns no message; otherwise it returns a
		// one-element list whose Field carries the message as its error.
		LoginRESTful lr = new LoginRESTful();
		// The visitor gets the configured datasource type before the check runs.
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
	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
    		PageAttrGrid attrmnt,  List<AppField> appfields, FieldMnt blankField)
	throws ServletException, IOException {
    	// Delegates unchanged to the inherited retrieval.
    	super.doRetrieval(request, response, attrmnt, appfields,blankField);
    	//Write your code if you need.
    }

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
    		PageAttrGrid attrmnt,  List<AppField> appfields, FieldMnt blankField)
	throws ServletException, IOException {
	// Delegates unchanged to the inherited maintenance.
	super.doMaintainer(request, response, attrmnt, appfields,blankField);
	//Write your code if you need.
	}	

    /**
     * Returns the skeleton file name from the application name.
     * 
     * @param attr page attributes
     * @return skeleton file name
     */
    protected String skeletonMnt(PageAttrGrid attr) {
    	// With _appName set to "M71239" this returns "M71239m.html".
    	return _appName+"m.html";
    }

    /**
     * Hook for advanced search set-up.
     * 
     * @param request
     * @param appfields
     */
	protected void doSTRADVSCH(HttpServletRequest request,
			List<AppField> appfields) {
	}
	
	/**
	 * Empty hook for editing the form of any action; each of the three hooks below covers one
	 * action.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
		FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response,
		FieldMnt row, PageAttrGrid amattr, String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response,
		FieldMnt row, PageAttrGrid amattr, String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response,
		FieldMnt row, PageAttrGrid amattr, String inputs) {
	}

	/**
	 * Empty hook for the start of an action.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid amattr) {
	}
	
	/**
	 * Returns true for every request and checks nothing.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid amattr) {
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid amattr) {

		String url = MUtil.checkFormRedirect(response, amattr);
		if ( url!=null )
			return;
	}

    /**
     * Empty hook for calculated objects; getData calls it after doCalculation.
     */
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

	/**
     * Custom processing after retrieval records.  
     * 
     * @param request HTTP servlet request
     * @param attrmnt Parts.
     */
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * Adds advanced search conditions.
	 * 
	 * @param request
	 * @param response
	 * @param sqlstmt
	 * @param attrmnt
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, 
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	/**
	 * Output result.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) 
			throws IOException, ServletException {
		
		//Binary download
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		// With downloadbinary=1 a file download is tried; if nothing was downloaded, normal output
		// follows.
		if (download == 1) {			
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
				return;
		}
		
		// mobiledata defaults to 0, which selects the standard page output with the mobile model
		// added as dataModel.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if ( dodata==0 ) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
		
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, String> page = new HashMap<String, String>();
		Object obj = new Object();
	
		mymap.put("table_rows", rows);
		// A bare Object is serialized by Gson as {}.
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// row holds the first table row, or "" when there are none.
		if ( rows.size()>0 )
			mymap.put("row", rows.get(0));
		else
			mymap.put("row", "");
		// serializeNulls writes null fields as JSON null instead of leaving them out.
		Gson gson = new GsonBuilder().serializeNulls().create();
	    String json = gson.toJson(mymap);
	    response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);	
	}

	public MobileModel getMobileModel() {
		// The arrays are parallel: index i describes the same column in each one, and QTYPE
		// appears twice, so every array has 11 entries and a column change must be made at the
		// same index in all six.
		MobileModel mm = new MobileModel();

		String fields[] =   {"NOTEID",  "RETRN",  "PROJID",  "NOTECATEGORY",  "NOTETAGS",  "NOTE",  "NOTEDATE",  "NOTETIME",  "NOTEUSER",  "QTYPE",  "QTYPE"};
		String fieldTypes[] =   {"NUMERIC",  "NUMERIC",  "NUMERIC",  "TEXT",  "TEXT",  "TEXT",  "DATE",  "TEXT",  "TEXT",  "TEXT",  "TEXT"};
		String fieldDescs[] =   {"NOTEID  ",  "Retrieval #",  "PROJID",  "NOTECATEGORY",  "NOTETAGS",  "NOTE",  "NOTEDATE",  "NOTETIME",  "NOTEUSER",  "Query type: I/R/G/S/M",  "QTYPE"};
        String sortFields[] = {"NOTEID",  "RETRN",  "PROJID",  "NOTECATEGORY",  "NOTETAGS",  "NOTE",  "NOTEDATE",  "NOTETIME",  "NOTEUSER",  "QTYPE",  "QTYPE"};
        String sortFieldDescs[] = {"NOTEID  ",  "Retrieval #",  "PROJID",  "NOTECATEGORY",  "NOTETAGS",  "NOTE",  "NOTEDATE",  "NOTETIME",  "NOTEUSER",  "Query type: I/R/G/S/M",  "QTYPE"};
  		String displayFields[] =   {"NOTEID",  "RETRN",  "PROJID",  "NOTECATEGORY",  "NOTETAGS",  "NOTE",  "NOTEDATE",  "NOTETIME",  "NOTEUSER",  "QTYPE",  "QTYPE"};
  		String displayFieldDescs[] =   {"NOTEID  ",  "Retrieval #",  "PROJID",  "NOTECATEGORY",  "NOTETAGS",  "NOTE",  "NOTEDATE",  "NOTETIME",  "NOTEUSER",  "Query type: I/R/G/S/M",  "QTYPE"};
		
        // NOTEID is the only key and the default sort is NOTEID ASC; autoseq is passed as the
        // string "true".
        String keys[] = {"NOTEID"};
        String sort[] = {"NOTEID ASC"};
        String autoseq = "true";
        
		mm.setModel("GARTANIA_M71239s");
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

	String firstRow(List<FieldRet> rows_, List<AppField> appfields)
    {
        // Builds a JavaScript assignment from the first row only: one entry per column, values
        // formatted and escaped for a single-quoted JS string.
        FormatNumber fmt = new NumberFormat();

        String val = "";
        String matchRow = "var matchRow={";
        Iterator<FieldRet> iter = rows_.iterator();
        // An empty row list skips the block, so the method returns "var matchRow={};".
        if (iter.hasNext()) {
        	Field row = (Field)iter.next();{
        	val = fmt.format(row.getNOTEID_o(), "NOTEID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTEID\":'" + val + "',";
        	val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"RETRN\":'" + val + "',";
        	val = fmt.format(row.getPROJID_o(), "PROJID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"PROJID\":'" + val + "',";
        	val = fmt.format(row.getNOTECATEGORY_o(), "NOTECATEGORY", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTECATEGORY\":'" + val + "',";
        	val = fmt.format(row.getNOTETAGS_o(), "NOTETAGS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTETAGS\":'" + val + "',";
        	val = fmt.format(row.getNOTE_o(), "NOTE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTE\":'" + val + "',";
        	val = fmt.format(row.getNOTEDATE_o(), "NOTEDATE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTEDATE\":'" + val + "',";
        	val = fmt.format(row.getNOTETIME_o(), "NOTETIME", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTETIME\":'" + val + "',";
        	val = fmt.format(row.getNOTEUSER_o(), "NOTEUSER", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"NOTEUSER\":'" + val + "',";
        	val = fmt.format(row.getQTYPE_o(), "QTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
        	matchRow += "\"QTYPE\":'" + val + "',";
        }}
        matchRow = matchRow.trim();
       	// Strips the comma after the last entry, so a single-column row gives var
       	// matchRow={"NOTEID":'5'}; rather than a trailing comma.
       	if (matchRow.endsWith(",")) matchRow = matchRow.substring(0, matchRow.length() - 1);
        matchRow += "};";
        return matchRow;
    }
	
	public void initApplicationAttributes() {

	    // The session keys below are built from these names, e.g. sessionKeyForGridStmt becomes
	    // "grid_sqlstmtJallaTixM71239".
	    _appName = "M71239";
	    _appNumber = 71239;
	    _library = "JallaTix";
	    _tplDescr = "Web Service Template for Interface";
	    // DbQuery is given the Mapper, so query results arrive as Field rows.
	    _query = new DbQuery(new Mapper());
	    // With the names above this key is ConstMnt.SES_RECORDS_PRX followed by
	    // "attrJallaTixM71239".
	    seskeyAttr = ConstMnt.SES_RECORDS_PRX   + "attr" + _library + _appName;
	    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
	    // Starts with an empty list of object locations.
	    _objectLocations = new ArrayList<>();
	}
	
	/**
	 * Apply request parameter value to appfields.
	 * You can manually modify the second parameter of the getRequestParam method.
	 * 
	 * @param req HTTP servlet request
	 * @param res HTTP servlet response
	 * @param attr Attributes for the page.
	 * @return application fields
	 */
	 List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		// appFields builds a new field list, and a new fieldsMnt list, on every call.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		// Each rls_/val_ pair defaults to "", so an absent parameter becomes an empty string, not
		// null.
		attr.setRls_NOTEID(getRequestParam(req, "rls_NOTEID", ""));
		attr.setVal_NOTEID(getRequestParam(req, "val_NOTEID", ""));

		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));

		attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
		attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));

		attr.setRls_NOTECATEGORY(getRequestParam(req, "rls_NOTECATEGORY", ""));
		attr.setVal_NOTECATEGORY(getRequestParam(req, "val_NOTECATEGORY", ""));

		attr.setRls_NOTETAGS(getRequestParam(req, "rls_NOTETAGS", ""));
		attr.setVal_NOTETAGS(getRequestParam(req, "val_NOTETAGS", ""));

		attr.setRls_NOTE(getRequestParam(req, "rls_NOTE", ""));
		attr.setVal_NOTE(getRequestParam(req, "val_NOTE", ""));

		attr.setRls_NOTEDATE(getRequestParam(req, "rls_NOTEDATE", ""));
		attr.setVal_NOTEDATE(getRequestParam(req, "val_NOTEDATE", ""));

		attr.setRls_NOTETIME(getRequestParam(req, "rls_NOTETIME", ""));
		attr.setVal_NOTETIME(getRequestParam(req, "val_NOTETIME", ""));

		attr.setRls_NOTEUSER(getRequestParam(req, "rls_NOTEUSER", ""));
		attr.setVal_NOTEUSER(getRequestParam(req, "val_NOTEUSER", ""));

		attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
		
		// This must follow the setters above, because it reads the rls_ and val_ values they
		// store.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			// Each field value comes from the parameter named by realName and defaults to null, so
			// an absent parameter stays distinct from an empty one.
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {

		CalcUtil calcObj = new CalcUtil();

		@SuppressWarnings("unused")
		String workFld = "";
		//validation point
		Iterator iter = rows.iterator();
		// Each row is cast to Field, so the list must hold only Field objects; the loop changes no
		// row.
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
		}
    }
    

	/**
	 * Set system values after SQL creation.
	 * 
	 * @param req HTTP servlet request
	 * @param appfields application fields
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

		@SuppressWarnings("unused")
		CalcUtil calcObj = new CalcUtil();

		@SuppressWarnings("unused")
		String val = "";
				
		// Calculated values for the fields are placed into the statement object after the SQL has
		// been built.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

	/**
	 * Format the raw values of each record into display strings.
	 * 
	 * @param rows Retrieved records. The results will be stored inside of this parameter.
	 * @param appfields Application fields.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

		// Each display string is made from the raw _o value using the field's format from
		// appfields, with trailing spaces removed.
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			{
				row.setNOTEID(MntUtil.trimRight(fmt.format(row.getNOTEID_o(), "NOTEID", appfields)));
				row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(), "RETRN", appfields)));
				row.setPROJID(MntUtil.trimRight(fmt.format(row.getPROJID_o(), "PROJID", appfields)));
				row.setNOTECATEGORY(MntUtil.trimRight(fmt.format(row.getNOTECATEGORY_o(), "NOTECATEGORY", appfields)));
				row.setNOTETAGS(MntUtil.trimRight(fmt.format(row.getNOTETAGS_o(), "NOTETAGS", appfields)));
				row.setNOTE(MntUtil.trimRight(fmt.format(row.getNOTE_o(), "NOTE", appfields)));
				row.setNOTEDATE(MntUtil.trimRight(fmt.format(row.getNOTEDATE_o(), "NOTEDATE", appfields)));
				row.setNOTETIME(MntUtil.trimRight(fmt.format(row.getNOTETIME_o(), "NOTETIME", appfields)));
				row.setNOTEUSER(MntUtil.trimRight(fmt.format(row.getNOTEUSER_o(), "NOTEUSER", appfields)));
				row.setQTYPE(MntUtil.trimRight(fmt.format(row.getQTYPE_o(), "QTYPE", appfields)));
			}
		}
	}

	/**
	 * Returns the formatted display value for a column name; an unknown name is logged and returns
	 * "".
	 */
	String fieldValue(String name, Field row) {
		
		if (name.equals("NOTEID")) return row.getNOTEID();
		if (name.equals("RETRN")) return row.getRETRN();
		if (name.equals("PROJID")) return row.getPROJID();
		if (name.equals("NOTECATEGORY")) return row.getNOTECATEGORY();
		if (name.equals("NOTETAGS")) return row.getNOTETAGS();
		if (name.equals("NOTE")) return row.getNOTE();
		if (name.equals("NOTEDATE")) return row.getNOTEDATE();
		if (name.equals("NOTETIME")) return row.getNOTETIME();
		if (name.equals("NOTEUSER")) return row.getNOTEUSER();
		if (name.equals("QTYPE")) return row.getQTYPE();

		log.info("no such fld: "+ name + " in retrieval. return blank.");
		return "";
	}
	
	protected String fieldValue(String name, FieldMnt rowMnt) {

		// The FieldMnt overload casts first, so it needs a Field instance.
		Field row = (Field)rowMnt;
		if (name.equals("NOTEID")) return row.getNOTEID();
		if (name.equals("RETRN")) return row.getRETRN();
		if (name.equals("PROJID")) return row.getPROJID();
		if (name.equals("NOTECATEGORY")) return row.getNOTECATEGORY();
		if (name.equals("NOTETAGS")) return row.getNOTETAGS();
		if (name.equals("NOTE")) return row.getNOTE();
		if (name.equals("NOTEDATE")) return row.getNOTEDATE();
		if (name.equals("NOTETIME")) return row.getNOTETIME();
		if (name.equals("NOTEUSER")) return row.getNOTEUSER();
		if (name.equals("QTYPE")) return row.getQTYPE();

		log.info("No such fld: "+ name + " in retrieval, returning blank...");
		return "";
	}

	/**
	 * Map the search result for each record.
	 */
	class Mapper extends ResultMapper {
		/**
		 * Columns are read by position, 1 NOTEID through 10 QTYPE, in the order appFields declares
		 * them; numeric and text values pass through checkNull, while date and time are stored as
		 * the driver returns them.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();
		
			row.setNOTEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(3)));
			row.setNOTECATEGORY_o(mntutil.checkNull(rs.getString(4)));
			row.setNOTETAGS_o(mntutil.checkNull(rs.getString(5)));
			row.setNOTE_o(mntutil.checkNull(rs.getString(6)));
			// A NULL date stays null here, unlike the other columns.
			row.setNOTEDATE_o(rs.getDate(7));
			row.setNOTETIME_o(rs.getTime(8));
			row.setNOTEUSER_o(mntutil.checkNull(rs.getString(9)));
			row.setQTYPE_o(mntutil.checkNull(rs.getString(10)));
		

			return row;
		}
	}
	/**
	 * The class Field is for resulting data mapping from SELECT fields to DTO Fields.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		/**
		 * Each column has three members: a display string, a message, and a raw _o value. Numeric
		 * raws start at 0, text at "", NOTEDATE_o at null and NOTETIME_o at Time(0).
		 */
		private String NOTEID = "";
		private String msgNOTEID = "";
		private BigDecimal NOTEID_o = new BigDecimal(0);
		private String RETRN = "";
		private String msgRETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String PROJID = "";
		private String msgPROJID = "";
		private BigDecimal PROJID_o = new BigDecimal(0);
		private String NOTECATEGORY = "";
		private String msgNOTECATEGORY = "";
		private String NOTECATEGORY_o = "";
		private String NOTETAGS = "";
		private String msgNOTETAGS = "";
		private String NOTETAGS_o = "";
		private String NOTE = "";
		private String msgNOTE = "";
		private String NOTE_o = "";
		private String NOTEDATE = "";
		private String msgNOTEDATE = "";
		private Date NOTEDATE_o ;
		private String NOTETIME = "";
		private String msgNOTETIME = "";
		/**
		 * JSON-B skips the raw time, so only the NOTETIME string is written out.
		 */
		@JsonbTransient
		private Time NOTETIME_o = new Time(0);
		private String NOTEUSER = "";
		private String msgNOTEUSER = "";
		private String NOTEUSER_o = "";
		private String QTYPE = "";
		private String msgQTYPE = "";
		private String QTYPE_o = "";
		private String childUrl = "";
		private String rowKey = "";
		/**
		 * rtndata starts as "[]", an empty JSON array.
		 */
		private String rtndata = "[]";

		public String getNOTEID() { return this.NOTEID; }
		public void setNOTEID(String value) { this.NOTEID = value; }
		public String getMsgNOTEID() { return this.msgNOTEID; }
		public void setMsgNOTEID(String value) { this.msgNOTEID = value; }

		public BigDecimal getNOTEID_o() { return this.NOTEID_o; }
		public void setNOTEID_o(BigDecimal value) { this.NOTEID_o = value; }
		public String getRETRN() { return this.RETRN; }
		public void setRETRN(String value) { this.RETRN = value; }
		public String getMsgRETRN() { return this.msgRETRN; }
		public void setMsgRETRN(String value) { this.msgRETRN = value; }

		public BigDecimal getRETRN_o() { return this.RETRN_o; }
		public void setRETRN_o(BigDecimal value) { this.RETRN_o = value; }
		public String getPROJID() { return this.PROJID; }
		public void setPROJID(String value) { this.PROJID = value; }
		public String getMsgPROJID() { return this.msgPROJID; }
		public void setMsgPROJID(String value) { this.msgPROJID = value; }

		public BigDecimal getPROJID_o() { return this.PROJID_o; }
		public void setPROJID_o(BigDecimal value) { this.PROJID_o = value; }
		public String getNOTECATEGORY() { return this.NOTECATEGORY; }
		public void setNOTECATEGORY(String value) { this.NOTECATEGORY = value; }
		public String getMsgNOTECATEGORY() { return this.msgNOTECATEGORY; }
		public void setMsgNOTECATEGORY(String value) { this.msgNOTECATEGORY = value; }

		public String getNOTECATEGORY_o() { return this.NOTECATEGORY_o; }
		public void setNOTECATEGORY_o(String value) { this.NOTECATEGORY_o = value; }
		public String getNOTETAGS() { return this.NOTETAGS; }
		public void setNOTETAGS(String value) { this.NOTETAGS = value; }
		public String getMsgNOTETAGS() { return this.msgNOTETAGS; }
		public void setMsgNOTETAGS(String value) { this.msgNOTETAGS = value; }

		public String getNOTETAGS_o() { return this.NOTETAGS_o; }
		public void setNOTETAGS_o(String value) { this.NOTETAGS_o = value; }
		public String getNOTE() { return this.NOTE; }
		public void setNOTE(String value) { this.NOTE = value; }
		public String getMsgNOTE() { return this.msgNOTE; }
		public void setMsgNOTE(String value) { this.msgNOTE = value; }

		public String getNOTE_o() { return this.NOTE_o; }
		public void setNOTE_o(String value) { this.NOTE_o = value; }
		public String getNOTEDATE() { return this.NOTEDATE; }
		public void setNOTEDATE(String value) { this.NOTEDATE = value; }
		public String getMsgNOTEDATE() { return this.msgNOTEDATE; }
		public void setMsgNOTEDATE(String value) { this.msgNOTEDATE = value; }

		public Date getNOTEDATE_o() { return this.NOTEDATE_o; }
		public void setNOTEDATE_o(Date value) { this.NOTEDATE_o = value; }
		public String getNOTETIME() { return this.NOTETIME; }
		public void setNOTETIME(String value) { this.NOTETIME = value; }
		public String getMsgNOTETIME() { return this.msgNOTETIME; }
		public void setMsgNOTETIME(String value) { this.msgNOTETIME = value; }

		public Time getNOTETIME_o() { return this.NOTETIME_o; }
		public void setNOTETIME_o(Time value) { this.NOTETIME_o = value; }
		public String getNOTEUSER() { return this.NOTEUSER; }
		public void setNOTEUSER(String value) { this.NOTEUSER = value; }
		public String getMsgNOTEUSER() { return this.msgNOTEUSER; }
		public void setMsgNOTEUSER(String value) { this.msgNOTEUSER = value; }

		public String getNOTEUSER_o() { return this.NOTEUSER_o; }
		public void setNOTEUSER_o(String value) { this.NOTEUSER_o = value; }
		public String getQTYPE() { return this.QTYPE; }
		public void setQTYPE(String value) { this.QTYPE = value; }
		public String getMsgQTYPE() { return this.msgQTYPE; }
		public void setMsgQTYPE(String value) { this.msgQTYPE = value; }

		public String getQTYPE_o() { return this.QTYPE_o; }
		public void setQTYPE_o(String value) { this.QTYPE_o = value; }

		 /**
		  * Returns raw values for the text columns only; any other name gives null.
		  */
		 public String getFieldValue(String name) {
			 if (name.equals("NOTECATEGORY")) return NOTECATEGORY_o;
			 if (name.equals("NOTETAGS")) return NOTETAGS_o;
			 if (name.equals("NOTE")) return NOTE_o;
			 if (name.equals("NOTEUSER")) return NOTEUSER_o;
			 if (name.equals("QTYPE")) return QTYPE_o;
			 return null;
		 }

		 /**
		  * NOTETIME_o can be returned as a Date because java.sql.Time extends java.util.Date.
		  */
		 public Date getDateFieldValue(String name) {
			 if (name.equals("NOTEDATE")) return NOTEDATE_o;
			 if (name.equals("NOTETIME")) return NOTETIME_o;
			 return null;
		 }

		 /**
		  * An unknown name gives 0, not null.
		  */
		 public BigDecimal getNumFieldValue(String name) {
			 if (name.equals("NOTEID")) return NOTEID_o;
			 if (name.equals("RETRN")) return RETRN_o;
			 if (name.equals("PROJID")) return PROJID_o;
			 return new BigDecimal(0);
		 }

		 /**
		  * No column is a blob, so this returns null for any name.
		  */
		 public Blob getBlobFieldValue(String name) {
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
			 // Sets a display string by name; an unknown name changes nothing.
			 if (mrcFldName_.equals("NOTEID")) this.NOTEID = value;
			 if (mrcFldName_.equals("RETRN")) this.RETRN = value;
			 if (mrcFldName_.equals("PROJID")) this.PROJID = value;
			 if (mrcFldName_.equals("NOTECATEGORY")) this.NOTECATEGORY = value;
			 if (mrcFldName_.equals("NOTETAGS")) this.NOTETAGS = value;
			 if (mrcFldName_.equals("NOTE")) this.NOTE = value;
			 if (mrcFldName_.equals("NOTEDATE")) this.NOTEDATE = value;
			 if (mrcFldName_.equals("NOTETIME")) this.NOTETIME = value;
			 if (mrcFldName_.equals("NOTEUSER")) this.NOTEUSER = value;
			 if (mrcFldName_.equals("QTYPE")) this.QTYPE = value;
		 }

		 @Override
		 public void setValue_o(String mrcFldName, String value) {
			 // Parses text into each column's raw type; dates use the pattern yyyy-MM-dd, the same
			 // pattern Page declares for NOTEDATE.
			 if (mrcFldName.equals("NOTEID")) this.NOTEID_o = MUtil.stringToNumber(value);
			 if (mrcFldName.equals("RETRN")) this.RETRN_o = MUtil.stringToNumber(value);
			 if (mrcFldName.equals("PROJID")) this.PROJID_o = MUtil.stringToNumber(value);
			 if (mrcFldName.equals("NOTECATEGORY")) this.NOTECATEGORY_o = value;
			 if (mrcFldName.equals("NOTETAGS")) this.NOTETAGS_o = value;
			 if (mrcFldName.equals("NOTE")) this.NOTE_o = value;
			 if (mrcFldName.equals("NOTEDATE")) this.NOTEDATE_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
			 if (mrcFldName.equals("NOTETIME")) this.NOTETIME_o = MUtil.stringToTime(value);
			 if (mrcFldName.equals("NOTEUSER")) this.NOTEUSER_o = value;
			 if (mrcFldName.equals("QTYPE")) this.QTYPE_o = value;
		 }

		 public String getRowKey() {
			 String key = NOTEID;
			 // A key that is null, empty or made only of underscores gives "": "___" returns "",
			 // while "12" returns "12".
			 if ( key==null || StringUtils.replace(key, "_", "").isEmpty() ) {
				 return "";
			 }
			 return key; 
		 }
		 
		 @Override
		 public String fldValue(String mrcFldName_) {
			 // An unknown name returns the text "Not found", not null.
			 if (mrcFldName_.equals("NOTEID")) return NOTEID;
			 if (mrcFldName_.equals("RETRN")) return RETRN;
			 if (mrcFldName_.equals("PROJID")) return PROJID;
			 if (mrcFldName_.equals("NOTECATEGORY")) return NOTECATEGORY;
			 if (mrcFldName_.equals("NOTETAGS")) return NOTETAGS;
			 if (mrcFldName_.equals("NOTE")) return NOTE;
			 if (mrcFldName_.equals("NOTEDATE")) return NOTEDATE;
			 if (mrcFldName_.equals("NOTETIME")) return NOTETIME;
			 if (mrcFldName_.equals("NOTEUSER")) return NOTEUSER;
			 if (mrcFldName_.equals("QTYPE")) return QTYPE;
		 	return "Not found";
		 }

		 @Override
		 public String fldValue0(String mrcFldName_) {
			 String value = "Not found";
			 // Raw values are turned into text by concatenation, so a null NOTEDATE_o gives "null"
			 // and a BigDecimal of 5 gives "5".
			 if (mrcFldName_.equals("NOTEID")) value = "" + NOTEID_o;
			 if (mrcFldName_.equals("RETRN")) value = "" + RETRN_o;
			 if (mrcFldName_.equals("PROJID")) value = "" + PROJID_o;
			 if (mrcFldName_.equals("NOTECATEGORY")) value = "" + NOTECATEGORY_o;
			 if (mrcFldName_.equals("NOTETAGS")) value = "" + NOTETAGS_o;
			 if (mrcFldName_.equals("NOTE")) value = "" + NOTE_o;
			 if (mrcFldName_.equals("NOTEDATE")) value = "" + NOTEDATE_o;
			 if (mrcFldName_.equals("NOTETIME")) value = "" + NOTETIME_o;
			 if (mrcFldName_.equals("NOTEUSER")) value = "" + NOTEUSER_o;
			 if (mrcFldName_.equals("QTYPE")) value = "" + QTYPE_o;
		 	 return value;
		 }
		 
		 @Override
		 public void setMsg(String mrcFldName_, String value) {
			 // Stores a message per column; an unknown name changes nothing.
			 if (mrcFldName_.equals("NOTEID")) this.msgNOTEID = value;
			 if (mrcFldName_.equals("RETRN")) this.msgRETRN = value;
			 if (mrcFldName_.equals("PROJID")) this.msgPROJID = value;
			 if (mrcFldName_.equals("NOTECATEGORY")) this.msgNOTECATEGORY = value;
			 if (mrcFldName_.equals("NOTETAGS")) this.msgNOTETAGS = value;
			 if (mrcFldName_.equals("NOTE")) this.msgNOTE = value;
			 if (mrcFldName_.equals("NOTEDATE")) this.msgNOTEDATE = value;
			 if (mrcFldName_.equals("NOTETIME")) this.msgNOTETIME = value;
			 if (mrcFldName_.equals("NOTEUSER")) this.msgNOTEUSER = value;
			 if (mrcFldName_.equals("QTYPE")) this.msgQTYPE = value;
		 }
	}

	/**
	 * Manages and stores the query condition and display status of a screen.
	 */
	public class Page extends PageAttr {

		//advanced search
		private String rls_NOTEID = "";
		private String val_NOTEID = "";

		private String rls_RETRN = "";
		private String val_RETRN = "";

		private String rls_PROJID = "";
		private String val_PROJID = "";

		private String rls_NOTECATEGORY = "";
		private String val_NOTECATEGORY = "";

		private String rls_NOTETAGS = "";
		private String val_NOTETAGS = "";

		private String rls_NOTE = "";
		private String val_NOTE = "";

		private String rls_NOTEDATE = "";
		private String val_NOTEDATE = "";

		private String rls_NOTETIME = "";
		private String val_NOTETIME = "";

		private String rls_NOTEUSER = "";
		private String val_NOTEUSER = "";

		private String rls_QTYPE = "";
		private String val_QTYPE = "";


		/**
		 * Filled by appFields in parallel with the field list, and read as attr.fieldsMnt by
		 * doAction and getDataList.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * The constructor calls setFiles, so sqlFiles already exists when doAction and getDataList
		 * rewrite it for the library.
		 */
		public Page() { setFiles(); }

		public void setAdvSearchValues(List<AppField> fields) {
			// Passes each column's rls_/val_ pair to setSearchValue, in the same order as the
			// column declarations.
			setSearchValue(fields, "NOTEID", rls_NOTEID, val_NOTEID);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
			setSearchValue(fields, "NOTECATEGORY", rls_NOTECATEGORY, val_NOTECATEGORY);
			setSearchValue(fields, "NOTETAGS", rls_NOTETAGS, val_NOTETAGS);
			setSearchValue(fields, "NOTE", rls_NOTE, val_NOTE);
			setSearchValue(fields, "NOTEDATE", rls_NOTEDATE, val_NOTEDATE);
			setSearchValue(fields, "NOTETIME", rls_NOTETIME, val_NOTETIME);
			setSearchValue(fields, "NOTEUSER", rls_NOTEUSER, val_NOTEUSER);
			setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
		}

		public String getRls_NOTEID() { return this.rls_NOTEID; }
		public void setRls_NOTEID(String rls) { this.rls_NOTEID = rls; }

		public String getVal_NOTEID() { return this.val_NOTEID; }
		public void setVal_NOTEID(String val) { this.val_NOTEID = val; }

		public String getRls_RETRN() { return this.rls_RETRN; }
		public void setRls_RETRN(String rls) { this.rls_RETRN = rls; }

		public String getVal_RETRN() { return this.val_RETRN; }
		public void setVal_RETRN(String val) { this.val_RETRN = val; }

		public String getRls_PROJID() { return this.rls_PROJID; }
		public void setRls_PROJID(String rls) { this.rls_PROJID = rls; }

		public String getVal_PROJID() { return this.val_PROJID; }
		public void setVal_PROJID(String val) { this.val_PROJID = val; }

		public String getRls_NOTECATEGORY() { return this.rls_NOTECATEGORY; }
		public void setRls_NOTECATEGORY(String rls) { this.rls_NOTECATEGORY = rls; }

		public String getVal_NOTECATEGORY() { return this.val_NOTECATEGORY; }
		public void setVal_NOTECATEGORY(String val) { this.val_NOTECATEGORY = val; }

		public String getRls_NOTETAGS() { return this.rls_NOTETAGS; }
		public void setRls_NOTETAGS(String rls) { this.rls_NOTETAGS = rls; }

		public String getVal_NOTETAGS() { return this.val_NOTETAGS; }
		public void setVal_NOTETAGS(String val) { this.val_NOTETAGS = val; }

		public String getRls_NOTE() { return this.rls_NOTE; }
		public void setRls_NOTE(String rls) { this.rls_NOTE = rls; }

		public String getVal_NOTE() { return this.val_NOTE; }
		public void setVal_NOTE(String val) { this.val_NOTE = val; }

		public String getRls_NOTEDATE() { return this.rls_NOTEDATE; }
		public void setRls_NOTEDATE(String rls) { this.rls_NOTEDATE = rls; }

		public String getVal_NOTEDATE() { return this.val_NOTEDATE; }
		public void setVal_NOTEDATE(String val) { this.val_NOTEDATE = val; }

		public String getRls_NOTETIME() { return this.rls_NOTETIME; }
		public void setRls_NOTETIME(String rls) { this.rls_NOTETIME = rls; }

		public String getVal_NOTETIME() { return this.val_NOTETIME; }
		public void setVal_NOTETIME(String val) { this.val_NOTETIME = val; }

		public String getRls_NOTEUSER() { return this.rls_NOTEUSER; }
		public void setRls_NOTEUSER(String rls) { this.rls_NOTEUSER = rls; }

		public String getVal_NOTEUSER() { return this.val_NOTEUSER; }
		public void setVal_NOTEUSER(String val) { this.val_NOTEUSER = val; }

		public String getRls_QTYPE() { return this.rls_QTYPE; }
		public void setRls_QTYPE(String rls) { this.rls_QTYPE = rls; }

		public String getVal_QTYPE() { return this.val_QTYPE; }
		public void setVal_QTYPE(String val) { this.val_QTYPE = val; }


		public List<AppField> appFields() {

			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			// Both lists are rebuilt together, so index i in fields and in fieldsMnt refers to the
			// same column.
			fieldsMnt = new ArrayList<AppFieldMnt>();

			//NOTEID
			//NOTEID *AUTOSEQ
			fld = new AppField("NOTEID", 10, "00", "B", " ", " ", 1, "", "NOTEID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			// NOTEID is the only field with a key, declared in DESC order.
			fld.setKey(1, "DESC", null, null);
			// The second setMntAttr argument is true only for the three numeric fields NOTEID,
			// RETRN and PROJID.
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//RETRN
			//Retrieval #
			fld = new AppField("RETRN", 5, "00", "B", "", "", 1, "", "Retrieval #", "####");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//PROJID
			fld = new AppField("PROJID", 10, "00", "B", " ", " ", 1, "", "PROJID", "####");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//NOTECATEGORY
			fld = new AppField("NOTECATEGORY", 100, "  ", "B", " ", " ", 1, "", "NOTECATEGORY", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//NOTETAGS
			fld = new AppField("NOTETAGS", 200, "  ", "B", " ", " ", 1, "", "NOTETAGS", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//NOTE
			fld = new AppField("NOTE", 7000, "  ", "B", " ", " ", 1, "", "NOTE", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//NOTEDATE
			//NOTEDATE *MDFDATE
			fld = new AppField("NOTEDATE", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "NOTEDATE *MDFDATE", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//NOTETIME
			//NOTETIME *MDFTIME
			fld = new AppField("NOTETIME", 8, "  ", "B", "T", " ", 1, "", "NOTETIME *MDFTIME", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//NOTEUSER
			fld = new AppField("NOTEUSER", 100, "  ", "B", " ", " ", 1, "", "NOTEUSER", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			//QTYPE
			//Query type
			fld = new AppField("QTYPE", 1, "  ", "B", "", "", 1, "", "Query type", "");
			fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);


			// Logical fields are added after all columns have been declared.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Sets the table, join and logical settings used to build the SQL.
		 */
		void setFiles() {

			// One table with alias T01 and no joins; the join arrays stay null.
			String sqlFile = "GARTANIA.MRCDCTNOTES T01";
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;
			String logicals[] = {};
			String logicalFields[] = {};
			String sqlWhere[][] = null;

			sqlFiles = new ArrayList<String>();
			// The base table always takes index 0, and any join tables would follow at positions 1
			// and up.
			sqlFiles.add(0, sqlFile);
			if ( sqlJoinFile!=null )
				for(int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			// matching_records equal to 1 forces an inner join even when no join type is given.
			if ( _appConfigGrid.matching_records==1 )
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
