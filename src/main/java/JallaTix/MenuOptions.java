/*
 * Serves REST read and write requests for menu option rows kept in the table GARTANIA.MRCSEC2,
 * under the path /{mrclib}/menuOptions. A POST goes through updateState and doAction, which turn
 * the action word into a maintainer code and hand the row values to the inherited
 * doMaintainerREST. A GET gathers the query parameters and goes through getDataList and getData,
 * which build or reuse an SQL statement kept in the HTTP session, run it, map each result row into
 * a Field with Mapper, then calculate and format the rows. Page holds the search values, the
 * column metadata and the table list for one request, and Field holds one row. Each entry point
 * calls setServletContext and init before it builds a Page.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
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
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} path segment is passed to each handler and given to RestfulUtil.setLibrary, so one
 * class serves every library named in the URL. The framework base class MaintainerRESTful drives
 * the page, and the protected methods below are its hooks.
 */
@Path("/{mrclib}/menuOptions")
public class MenuOptions extends MaintainerRESTful{

	private static final long serialVersionUID = 1L;
	/**
	 * One logger per instance, named after the runtime class.
	 */
	private Logger log = LogManager.getLogger(getClass());

	/**
	 * The JAX-RS runtime injects these three per request; context must be handed to
	 * setServletContext before init runs, and request and response are passed on to every
	 * framework call.
	 */
	@Context  HttpServletRequest request;
	@Context  HttpServletResponse response;
	@Context  ServletContext context;
/*
 *  Restful Add, Update, Delete
 */
	@POST
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson create(Hashtable<String, String> parms, 
			                       @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib="+mrclib);
		// The action_mode entry decides whether the call adds, updates or deletes. It must be
		// present, because both updateState and doAction call string methods on it.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);

	}

	//****************************************************
	//                  GET State
	//****************************************************
	@GET 
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getJson(
		   @PathParam("mrclib") String mrclib,
	       @QueryParam("rls_OPTID") String rlsOptId,
           @QueryParam("val_OPTID") String valOptId,
           @QueryParam("rls_OPTURL") String rlsOptUrl,
           @QueryParam("val_OPTURL") String valOptUrl,
           @QueryParam("rls_OPTDESC") String rlsOptDesc,
           @QueryParam("val_OPTDESC") String valOptDesc,
           @QueryParam("rls_OPTSEQ") String rlsOptSeq,
           @QueryParam("val_OPTSEQ") String valOptSeq,
           @QueryParam("rls_OPTIMAGE") String rlsOptImage,
           @QueryParam("val_OPTIMAGE") String valOptImage,
           @QueryParam("rls_OPTTITLE") String rlsOptTitle,
           @QueryParam("val_OPTTITLE") String valOptTitle,
           @QueryParam("rls_OPTCLASS") String rlsOptClass,
           @QueryParam("val_OPTCLASS") String valOptClass,
           @QueryParam("rls_GROUPID") String rlsGroupId,
           @QueryParam("val_GROUPID") String valGroupId,
           @QueryParam("rls_OPTFA") String rlsOptFa,
           @QueryParam("val_OPTFA") String valOptFa,
           @QueryParam("rls_OPTLINK") String rlsOptLink,
           @QueryParam("val_OPTLINK") String valOptLink,
           @QueryParam("rls_OPTLONGDESC") String rlsOptLongDesc,
           @QueryParam("val_OPTLONGDESC") String valOptLongDesc,
           @QueryParam("OPTID") String optId,
           @QueryParam("OPTURL") String optUrl,
           @QueryParam("OPTDESC") String optDesc,
           @QueryParam("OPTSEQ") String optSeq,
           @QueryParam("OPTIMAGE") String optImage,
           @QueryParam("OPTTITLE") String optTitle,
           @QueryParam("OPTCLASS") String optClass,
           @QueryParam("GROUPID") String groupId,
           @QueryParam("OPTFA") String optFa,
           @QueryParam("OPTLINK") String optLink,
           @QueryParam("OPTLONGDESC") String optLongDesc
      ) {
		// The order of this array is the contract with storeParms, which reads it by index: index
		// 0 is OPTID through index 10, which is OPTLONGDESC.
		String[] values = {optId,optUrl,optDesc,optSeq,optImage,optTitle,
				optClass,groupId,optFa,optLink,optLongDesc};
		// false keeps all eleven columns; only OPTID would survive with true.
		Hashtable<String,String> parms = storeParms(values, false);
		// The search table takes the rls_ and val_ pairs and the plain column values under their
		// request names, leaving out any parameter the caller did not send.
		Hashtable<String, String> searches = new Hashtable<>();		
		storeParmsSearch("rls_OPTID", rlsOptId, searches);
		storeParmsSearch("val_OPTID", valOptId, searches);
		storeParmsSearch("OPTID", optId, searches);
		storeParmsSearch("rls_OPTURL", rlsOptUrl, searches);
		storeParmsSearch("val_OPTURL", valOptUrl, searches);
		storeParmsSearch("OPTURL", optUrl, searches);
		storeParmsSearch("rls_OPTDESC", rlsOptDesc, searches);
		storeParmsSearch("val_OPTDESC", valOptDesc, searches);
		storeParmsSearch("OPTDESC", optDesc, searches);
		storeParmsSearch("rls_OPTSEQ", rlsOptSeq, searches);
		storeParmsSearch("val_OPTSEQ", valOptSeq, searches);
		storeParmsSearch("OPTSEQ", optSeq, searches);
		storeParmsSearch("rls_OPTIMAGE", rlsOptImage, searches);
		storeParmsSearch("val_OPTIMAGE", valOptImage, searches);
		storeParmsSearch("OPTIMAGE", optImage, searches);
		storeParmsSearch("rls_OPTTITLE", rlsOptTitle, searches);
		storeParmsSearch("val_OPTTITLE", valOptTitle, searches);
		storeParmsSearch("OPTTITLE", optTitle, searches);
		storeParmsSearch("rls_OPTCLASS", rlsOptClass, searches);
		storeParmsSearch("val_OPTCLASS", valOptClass, searches);
		storeParmsSearch("OPTCLASS", optClass, searches);
		storeParmsSearch("rls_GROUPID", rlsGroupId, searches);
		storeParmsSearch("val_GROUPID", valGroupId, searches);
		storeParmsSearch("GROUPID", groupId, searches);
		storeParmsSearch("rls_OPTFA", rlsOptFa, searches);
		storeParmsSearch("val_OPTFA", valOptFa, searches);
		storeParmsSearch("OPTFA", optFa, searches);
		storeParmsSearch("rls_OPTLINK", rlsOptLink, searches);
		storeParmsSearch("val_OPTLINK", valOptLink, searches);
		storeParmsSearch("OPTLINK", optLink, searches);
		storeParmsSearch("rls_OPTLONGDESC", rlsOptLongDesc, searches);
		storeParmsSearch("val_OPTLONGDESC", valOptLongDesc, searches);
		storeParmsSearch("OPTLONGDESC", optLongDesc, searches);
		
		// The status is always "success" here: when the retrieval fails, getDataList returns an
		// empty list, so the caller sees zero rows rather than an error.
		ResponseJson resp = null;
		List<Object> data = new ArrayList<>();
		List<Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		resp = new ResponseJson("success","", data );
		return resp;
	}

	/**
	 * Maps the positional values to column names. With deleteMode true, only the OPTID key is
	 * kept. For example, values of {"A1", null, "Home", ...} give OPTID=A1 and OPTDESC=Home, and
	 * no OPTURL entry.
	 */
	private Hashtable<String,String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String,String> parms = new Hashtable<>();
		// Each put is guarded because Hashtable throws NullPointerException on a null value, and
		// any query parameter that is absent arrives as null.
		if (values[0] != null) parms.put("OPTID", values[0]);
		if (! deleteMode) {
			if (values[1] != null) parms.put("OPTURL", values[1]);
			if (values[2] != null) parms.put("OPTDESC", values[2]);
			if (values[3] != null) parms.put("OPTSEQ", values[3]);
			if (values[4] != null) parms.put("OPTIMAGE", values[4]);
			if (values[5] != null) parms.put("OPTTITLE", values[5]);
			if (values[6] != null) parms.put("OPTCLASS", values[6]);
			if (values[7] != null) parms.put("GROUPID", values[7]);
			if (values[8] != null) parms.put("OPTFA", values[8]);
			if (values[9] != null) parms.put("OPTLINK", values[9]);
			if (values[10] != null) parms.put("OPTLONGDESC", values[10]);
		}
		return parms;
	}
	/**
	 * Adds a search entry only when the value is non-null, for the same Hashtable rule, so absent
	 * parameters leave no key behind.
	 */
	private void storeParmsSearch(String key, String value, 
			    Hashtable<String,String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	//******************************************************
	//          Update Table State
	//******************************************************
	private ResponseJson updateState(String action, Hashtable<String,String> parms, 
					String mrclib) {
		// data stays empty on both paths; the reply carries only a status and a message.
		ResponseJson res = null;
		List<Object> data = new ArrayList<>();
		// The servlet context must be set before init, because init reads application
		// configuration through it.
		setServletContext(context);
		init();
		// A null result from doAction means the maintainer finished without an error.
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if (resp == null) {
			String desc = "Add ";
			// The label comes from the first letter of the action. For example, "update" starts
			// with U and yields "Update  completed", with two spaces because the label ends in a
			// space and the suffix starts with one. Any action that does not start with U or D is
			// labelled "Add ".
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else 
			 if (action.toUpperCase().startsWith("D")) {
					desc = "Delete ";
			}
			res = new ResponseJson("success", desc+" completed", data);
		} else {
			// The error text is whatever message doAction or the maintainer put into the
			// RESTfulResponse.
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}
	RESTfulResponse doAction(HttpServletRequest request,
			                    HttpServletResponse response,
			                    String action, 
			                    Hashtable<String,String> parms,
			                    String mrclib) {
		
		// _library and _appName come from initApplicationAttributes, so this logs "JallaTix/M00420
		// starts...".
		log.info("=====> " + _library+"/"+_appName + " starts...");
		// Each call builds a new Page; its constructor runs setFiles, so sqlFiles holds the
		// primary table before the library is applied to it.
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// This call runs attr.appFields(), which also rebuilds attr.fieldsMnt. That is why it has
		// to come before fieldsMnt is handed to attrmnt below.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null message from request parsing stops the action, and the message becomes the
		// error text.
		String errMsg = getRequests(request, response, attr);
		if (errMsg != null) return new RESTfulResponse(errMsg, null);
    
		// The data source is resolved from the request's application context and saved on the
		// page, where getData later reads it to choose the SQL dialect.
		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);

		// PageAttrGrid wraps the page for the maintainer; a blank Field serves as the template row
		// for maintenance.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		// Copies the posted column values from parms into the maintainer state, so the action
		// works on the caller's row.
		getRequestsREST(attrmnt, parms);
        attrmnt.setOne_step(1);
		// The checks run in order on the lowercased action, so the first match wins. For example,
		// "Delete" becomes "delete" and maps to "DDR", while "addupdate" maps to "AUR". An action
		// that matches none of the three words is passed on unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}			
			
		attrmnt.getUserAction().setUserAction(action);
		Field blankField = new Field();
	    RESTfulResponse resp = null;
	    // Servlet and I/O failures are caught and turned into a RESTfulResponse that carries the
	    // exception message, so updateState reports them as "error" rather than throwing.
	    try {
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
	//******************************************************
	//          Retrieve Data List
	//******************************************************
	private List<Field> getDataList(Hashtable<String,String> parms, String mrclib) {
		// This starts as an empty list and is returned unchanged on every failure path, so callers
		// never get null.
		List<Field> objects = new ArrayList<>();
		setServletContext(context);
		// The same setup as updateState: the context is set first, then the base class init loads
		// configuration.
		super.init();
		
		Field blankField = new Field();

		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String errMsg = getRequests(request, response,  attr);
		// A request parsing error yields an empty list, and the message itself is dropped.
		if (errMsg != null)  return new ArrayList<>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field() );
		initMnt(request, attrmnt);
		// The data source must be on the page before getData runs, because getData derives the
		// database type from it.
		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);

		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// The retrieval path also registers the data fields, which getData and its helpers use for
		// formatting.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		try {
			// Exceptions are printed and swallowed, leaving objects as the empty list.
			objects = getData(request, response, attrmnt,appfields, blankField);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		
		return objects;
	}
	
	/**
	 * Builds and runs the query, then calculates and formats the rows.
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected List<Field> getData(HttpServletRequest request,
			HttpServletResponse response,  PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) 
			throws ServletException, IOException  {
		// The SQL statement persists across requests in the session under _sessionKeyForStmt; the
		// first request builds it, and later ones read it back.
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError=false;
		SqlStatement sqlstmt=null;
		SqlStatement sqlstmtCopy = null;
		// The database type chooses the SqlBuilder dialect used for URL filtering and reordering
		// below.
		int dbtype = DbTypes.dbType(attr.sessionDataSource);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		if (attr.isFirstTime) {
		  	
			sqlstmt = getInitSql(attr, dbtype);
			// sqlstmtCopy is only a second reference to the same object, not a copy, so every
			// change made through it also changes the statement stored in the session.
			sqlstmtCopy = sqlstmt;

			// Filtering by URL values is skipped when requestType is 1. The query itself is
			// skipped in that case too, so such a request returns no rows.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk());
			}

			session.setAttribute(_sessionKeyForStmt, sqlstmt );
			
			 // The default sort is the first key field. In appFields, only OPTID is given a key,
			 // with ASC, so a first request sorts by OPTID ascending.
			 AppField firstKey = AppField.firstKey(appfields);	
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// On a later request, the statement must already be in the session; it is cast back
			// and used as is.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
		
		// A reorder request takes the sort type from the sort_typ parameter, with "" as the
		// default. changeOrderby rewrites the ORDER BY and returns the sort type that was applied,
		// which becomes the page's new sort state. The statement is then stored again.
		if (attr.reorder!=null && (attr.reorder.equals("Y")) ) {
			
			attr.setSort_type(getRequestParam(request,"sort_typ",""));
		    String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
						          attr.getCur_sort_col(), attr.getSort_column(), 
						          	attr.getSort_type());
		    
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			
		}
					
		//-set the validations and calculations/system values
		setSystemValues(request, appfields, sqlstmtCopy);
			
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		// The records start empty, so attrmnt holds a list even when the query is skipped.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;	
		if (! hasError) {
			
			if (attr.requestType != 1) {
				doADVRECSEC(request, response,  sqlstmtCopy, attrmnt);

				CheckSecureBy(request, sqlstmtCopy, attr);

				QueryObj queryobj = new QueryObj();

				// runQuery fills queryobj with the result list, the SQL that actually ran and any
				// error text.
				runQuery(queryobj,sqlstmtCopy, attr);	
				
				records=queryobj.getListResult();
				attrmnt.setRecords(records);
			
				dspsql=queryobj.getSql().sqlstmt;
				
				// A non-blank error from the run becomes the page message. An empty result instead
				// gets the "record-does-not-exist" message, and a run error takes precedence over
				// it.
				String runError = queryobj.getError();
				if (runError != null && runError.trim().length() > 0) {
					
					attr.setMessage(msgContent(queryobj.getError(),null));
				} else if (records.size() == 0 ) {
					attr.setMessage(msgContent("record-does-not-exist",null));
			    }	
				
				
			} 
		} 
		// Post-processing, the read hook, calculations, the user calculation hook and formatting
		// run in this order. Formatting comes last because it turns the raw _o values into display
		// strings, and the earlier steps still see the raw values.
		postQueryProcess(records, appfields);
		
		doREADRECRD(request, attrmnt, appfields);
		//--- calculate the calculations
		doCalculation(request, records,appfields);
		//---calculate the calculations - user defined
		doCALCOBJ(request,attrmnt,appfields);
		//--- format the output
		formatResult(records,appfields);
		
		// Every record is cast to Field, so the Mapper behind _query must produce Field objects or
		// this loop throws ClassCastException.
		List<Field> recordf = new ArrayList<>();
		for(Object obj:records) {
			Field row = (Field)obj;
			recordf.add(row);
		}

		return (recordf);
	}
	/**
	 * Builds the initial sql statement with SqlBuilder and sets
	 * the extension sql, work library and locale on it.
	 */
	protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
		
		// false asks the builder for a query that is not limited to the primary file.
		boolean primaryFileOnly =false;
		// The saved whereOrig keeps the builder's WHERE clause before any URL filter or search
		// changes it.
		SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
		//-keep the original where
	    sqlstmt.whereOrig = sqlstmt.where;

		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		
		sqlstmt.workLibrary = _library;
		sqlstmt.localeStr = attr.getLocale();
		sqlstmt.localeMsg = attr.getLocaleMsg();
		return (sqlstmt);
		
	}
	/**
	 * checkLogin() method determines if user login or not.
	 * If login, return null. If not, return a list holding one
	 * field with the login error message.
	 */
	public List<Field>  checkLogin(HttpServletRequest request,
			         HttpServletResponse response, 
			         Visitor visitor) {

		// LoginRESTful.check returns a message only when the visitor is not logged in for
		// "JallaTix". Only that case builds the one-element list whose Field carries the error.
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, 
				   "JallaTix",
				   response,request, context);
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<>();
			list.add(fld);
			return list;
		}
		
		return null;
	}
	
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {
		// Only delegates to the base class; this override is the place to add page-specific
		// retrieval steps.
		super.doRetrieval(request, response, attrmnt, 
				appfields, blankField);
	}
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {
		// Only delegates; this is the place for page-specific maintenance steps.
		super.doMaintainer(request, response, attrmnt, 
				appfields, blankField);
	}
	/**
	 * The template name follows from _appName: with "M00420" it returns "M00420m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
	    return _appName+"m.html";
	}
	//-----------------------------------------------------
	//              Add | Update | Delete
	//-----------------------------------------------------
	protected void doSTRADVSCH(HttpServletRequest request, 
			                 List<AppField> appfields
			){ 
		
	}
	//---Apply param to input field
	protected void editFormApp(HttpServletRequest request, 
			   HttpServletResponse response, FieldMnt row, 
			  PageAttrGrid attrmnt, String inputs) {
	}
	//---Apply param to input field for Add function
	protected void editFormAppAdd(HttpServletRequest request, 
			   HttpServletResponse response, FieldMnt row, 
			  PageAttrGrid attrmnt, String inputs) {
	} // this deals with Add
	//---Apply param to input field for Update function
	protected void editFormAppUpd(HttpServletRequest request, 
			   HttpServletResponse response, FieldMnt row, 
			  PageAttrGrid attrmnt, String inputs) {
	} // this deals with Update
	//---Apply param to input field for Delete function
	protected void editFormAppDel(HttpServletRequest request, 
			   HttpServletResponse response, FieldMnt row, 
			  PageAttrGrid attrmnt, String inputs) {
	} // this deals with Delete
/*---    Method: initAction
 *       Hook for the start of a maintainer action; empty by default.
 */
   protected void initAction(HttpServletRequest request, 
      	HttpServletResponse response, PageAttrGrid attrmnt
      	) {
   	
   }
   /**
    * Returning true lets the maintainer go ahead with the action.
    */
   protected boolean beforeAction(HttpServletRequest request, 
         	HttpServletResponse response, PageAttrGrid attrmnt
         	) {
	   return true;
    }
   protected void afterAction(HttpServletRequest request, 
       	HttpServletResponse response, PageAttrGrid attrmnt
       	) {
   	//-- check if there's a request for program redirect
	  String url = MUtil.checkFormRedirect(response, attrmnt);
      if (url != null) return;
    }
	// User hooks; empty by default.
	protected void doCALCOBJ(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField>appfields) {
		
	}
	/**
	 * Hook called by getData after post-processing and before the calculations; empty by default.
	 */
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField>appfields) {
		
	}
	/**
	 * Hook called by getData just before the query runs, with the shared statement, so changes
	 * made here reach the SQL that runs.
	 */
	protected void doADVRECSEC (HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt){
		
	}
	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException, ServletException {
		
		//-- download starts
		int download = Util.getRequestParam(request ,  "downloadbinary" , 0);
		if (download==1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			
			if (downloaded) return;
		}
		//--download ends
		
		//--mobile related
		int dodata = Util.getRequestParam(request ,  "mobiledata" , 0); // 1: means gen json data for mobile  
		// The mobile model describes the columns for both output paths.
		MobileModel mm = getMobileModel();
		// With mobiledata absent or 0, the model is added to the page data and the base class
		// renders the normal page.
		if (dodata == 0) {		
			  pageDataMap.put("dataModel", mm);
		 	  super.outputRet(request, response, attrmnt, 
					appfields, sqlstmtCopy, dspsql, pageDataMap);
		 	  return;
		}
		
		
		// The mobile path needs table_rows in pageDataMap; rows.size() is called on it without a
		// null check.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		
		Map<String, Object> mymap = new HashMap<>();
		Map<Object, Object> page = new HashMap<>();
		Object obj= new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);		
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// row holds the first record, or "" when there are none, so a client can read a single
		// record without indexing the list.
		if (rows.size()>0)
			mymap.put("row", rows.get(0));
		else {
			mymap.put("row", "");
		}
		 // serializeNulls makes Gson write null members as JSON null instead of leaving them out,
		 // so every key is present in the output.
		 Gson gson = new GsonBuilder().serializeNulls().create(); 
		
		String json = gson.toJson(mymap);
		
		// The JSON is written straight to the response writer, and this path does not call the
		// base class renderer.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
		//--for mobile: end
		
	}
	public MobileModel getMobileModel() {
		// The field, type and description arrays are parallel and must keep the same length
		// (eleven) and order. OPTSEQ and GROUPID are NUMERIC, matching their BigDecimal originals
		// in Field and the getBigDecimal reads in Mapper.
		MobileModel mm = new MobileModel();
	    String[] fields={"OPTID","OPTURL","OPTDESC","OPTSEQ","OPTIMAGE","OPTTITLE","OPTCLASS","GROUPID","OPTFA","OPTLINK","OPTLONGDESC"};
		String[] fieldTypes={"TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT"};
		String[] fieldDescs={"Menu Option ID","URL","Description","Sequence Number","Image URL","Title","Class","Group ID","Font Awesome Icon","Link Text","Long Description"};
		//for sort
		String[] sortFields={"OPTID","OPTURL","OPTDESC","OPTSEQ","OPTIMAGE","OPTTITLE","OPTCLASS","GROUPID","OPTFA","OPTLINK","OPTLONGDESC"};
		String[] sortFieldDescs={"Menu Option ID","URL","Description","Sequence Number","Image URL","Title","Class","Group ID","Font Awesome Icon","Link Text","Long Description"};
		//for display
		String[] displayFields={"OPTID","OPTURL","OPTDESC","OPTSEQ","OPTIMAGE","OPTTITLE","OPTCLASS","GROUPID","OPTFA","OPTLINK","OPTLONGDESC"};		
		String[] displayFieldDescs={"Menu Option ID","URL","Description","Sequence Number","Image URL","Title","Class","Group ID","Font Awesome Icon","Link Text","Long Description"};
		// OPTID is the only key and the default sort is OPTID ASC, matching the key set in
		// Page.appFields.
		String[] keys={"OPTID"};
		String[] sort={"OPTID ASC"};
		String autoseq = "false";
		mm.setModel("GARTANIA_M00420s");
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
	 * Builds a JavaScript object literal from the first row only, because the loop breaks after
	 * one pass. For example, a row with OPTID "A1" and blank text gives var
	 * matchRow={"OPTID":'A1',"OPTURL":'',...,"OPTLONGDESC":''};. With no rows, the prefix has no
	 * trailing comma to strip, so the result is var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat(); 
		String val = "";
		String matchRow = "var matchRow={";
	    Iterator iter = rows.iterator(); 
	    Field row;
	    while (iter.hasNext() ) {
	    	row = (Field) iter.next();
	    	val = fmt.format(row.getOPTID_o(), "OPTID", appfields);
	    	// Each value is placed inside single quotes, so escaping keeps quotes and backslashes
	    	// in the data from ending the string literal early.
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTID\":'"+val+"',";
	    	val = fmt.format(row.getOPTURL_o(), "OPTURL", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTURL\":'"+val+"',";
	    	val = fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTDESC\":'"+val+"',";
	    	val = fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTSEQ\":'"+val+"',";
	    	val = fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTIMAGE\":'"+val+"',";
	    	val = fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTTITLE\":'"+val+"',";
	    	val = fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTCLASS\":'"+val+"',";
	    	val = fmt.format(row.getGROUPID_o(), "GROUPID", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"GROUPID\":'"+val+"',";
	    	val = fmt.format(row.getOPTFA_o(), "OPTFA", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTFA\":'"+val+"',";
	    	val = fmt.format(row.getOPTLINK_o(), "OPTLINK", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTLINK\":'"+val+"',";
	    	val = fmt.format(row.getOPTLONGDESC_o(), "OPTLONGDESC", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val); //escape for javascript
	    	matchRow += "\"OPTLONGDESC\":'"+val+"',";

	    	break;
	    }
	    matchRow = matchRow.trim();
	    // Removes the comma left after the last property so that the literal is valid.
	    if (matchRow.endsWith(",")) {matchRow =matchRow.substring(0,matchRow.length()-1); }
	    matchRow += "};";
	    return matchRow;
	}
	/**
	 * The session keys are derived from the library and app name. For example,
	 * sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM00420".
	 */
	public void initApplicationAttributes() {
		_appName="M00420";
		_appNumber=420;
		_library="JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";
		// _query maps each result row with the inner Mapper, which is what makes getData's cast to
		// Field hold.
		_query = new DbQuery(new Mapper());
		// seskeyAttr becomes ConstMnt.SES_RECORDS_PRX followed by "attrJallaTixM00420", so each
		// library and app pair gets its own session slot.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr"+ _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations= new ArrayList<>();
	 }

	  /**
	   * Copies the search values and field values from the request
	   * into the page attributes and the application fields.
	   * @param req
	   * @param res
	   */
	   List<AppField> applyRequestsToAppfields(HttpServletRequest req,  
					    HttpServletResponse res, Page attr) {
		   
		   // appFields() also rebuilds the page's fieldsMnt list, so callers must read fieldsMnt
		   // only after this call.
		   List<AppField> appfields=attr.appFields();
		   setFieldsAttr(req, attr, appfields);
		    // Each search parameter defaults to "", so the Page search values are never null when
		    // setAdvSearchValues reads them.
		    attr.setRls_OPTID(getRequestParam(req, "rls_OPTID", ""));
		    attr.setVal_OPTID(getRequestParam(req, "val_OPTID", ""));
		    attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
		    attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));
		    attr.setRls_OPTDESC(getRequestParam(req, "rls_OPTDESC", ""));
		    attr.setVal_OPTDESC(getRequestParam(req, "val_OPTDESC", ""));
		    attr.setRls_OPTSEQ(getRequestParam(req, "rls_OPTSEQ", ""));
		    attr.setVal_OPTSEQ(getRequestParam(req, "val_OPTSEQ", ""));
		    attr.setRls_OPTIMAGE(getRequestParam(req, "rls_OPTIMAGE", ""));
		    attr.setVal_OPTIMAGE(getRequestParam(req, "val_OPTIMAGE", ""));
		    attr.setRls_OPTTITLE(getRequestParam(req, "rls_OPTTITLE", ""));
		    attr.setVal_OPTTITLE(getRequestParam(req, "val_OPTTITLE", ""));
		    attr.setRls_OPTCLASS(getRequestParam(req, "rls_OPTCLASS", ""));
		    attr.setVal_OPTCLASS(getRequestParam(req, "val_OPTCLASS", ""));
		    attr.setRls_GROUPID(getRequestParam(req, "rls_GROUPID", ""));
		    attr.setVal_GROUPID(getRequestParam(req, "val_GROUPID", ""));
		    attr.setRls_OPTFA(getRequestParam(req, "rls_OPTFA", ""));
		    attr.setVal_OPTFA(getRequestParam(req, "val_OPTFA", ""));
		    attr.setRls_OPTLINK(getRequestParam(req, "rls_OPTLINK", ""));
		    attr.setVal_OPTLINK(getRequestParam(req, "val_OPTLINK", ""));
		    attr.setRls_OPTLONGDESC(getRequestParam(req, "rls_OPTLONGDESC", ""));
		    attr.setVal_OPTLONGDESC(getRequestParam(req, "val_OPTLONGDESC", ""));
       
		    // The search values are pushed into the field list before the per-field values are
		    // read from the request.
		    attr.setAdvSearchValues(appfields);
		    Iterator iter = appfields.iterator();
		    AppField fld;
		    while (iter.hasNext()) {
		     	fld = (AppField) iter.next();
		     	// A field the request does not mention gets a null value rather than "", which
		     	// keeps "not sent" apart from "sent empty".
		     	fld.value = getRequestParam(req, fld.realName(), null);
		    }
		 	return appfields;
	  }
	  /**   Desc: Hook for calculations on the retrieved rows;
	   *         no calculations are done by default.
	   *  @param rows contains records retrieved from the file.
	   */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,  List<AppField> appfields) {
		   
		   // Each row is cast to Field while iterating, so the list must contain Field objects.
		   CalcUtil calc = new CalcUtil();
		   String workFld = "";
		   Iterator iter = rows.iterator();
		   
		   Field row;
	 
		   while (iter.hasNext() ) {
			   row = (Field) iter.next();
		   } // end-while
	}  // end-method
	  /**   Desc: Sets the calculated system values into the sql statement.
	   */
	protected void setSystemValues(HttpServletRequest req,List<AppField>appfields , SqlStatement sqlstmt) {
				   
		    CalcUtil calc = new CalcUtil();
		    String val="";

		    // CalcSystemValue puts the calculated values into the statement, converting each one
		    // to the data type the database expects.
		    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);  //automatically convert data type based on database's

		   return ;
	}

	/**   Desc: Formats the retrieved values of each row into
	   *         the display fields.
	   *  @param rows contains records retrieved from the file.
	   */
	protected void formatResult(List<FieldMnt> rows, List<AppField>  appfields) {
		    // For each row, the raw _o value is formatted by the rules of its AppField and
		    // trailing blanks are trimmed. For example, an OPTSEQ_o of 5 becomes its formatted
		    // text in OPTSEQ, while OPTSEQ_o stays a BigDecimal.
		    FormatNumber fmt = new NumberFormat(); 
		    
	        Iterator iter = rows.iterator(); 
	        Field row;
	        while (iter.hasNext() ) {
	        	row = (Field) iter.next();
	        	row.setOPTID(MntUtil.trimRight(fmt.format(row.getOPTID_o(), "OPTID", appfields)));
	        	row.setOPTURL(MntUtil.trimRight(fmt.format(row.getOPTURL_o(), "OPTURL", appfields)));
	        	row.setOPTDESC(MntUtil.trimRight(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields)));
	        	row.setOPTSEQ(MntUtil.trimRight(fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields)));
	        	row.setOPTIMAGE(MntUtil.trimRight(fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields)));
	        	row.setOPTTITLE(MntUtil.trimRight(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields)));
	        	row.setOPTCLASS(MntUtil.trimRight(fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields)));
	        	row.setGROUPID(MntUtil.trimRight(fmt.format(row.getGROUPID_o(), "GROUPID", appfields)));
	        	row.setOPTFA(MntUtil.trimRight(fmt.format(row.getOPTFA_o(), "OPTFA", appfields)));
	        	row.setOPTLINK(MntUtil.trimRight(fmt.format(row.getOPTLINK_o(), "OPTLINK", appfields)));
	        	row.setOPTLONGDESC(MntUtil.trimRight(fmt.format(row.getOPTLONGDESC_o(), "OPTLONGDESC", appfields)));
	          } // end-while 

		   return ;
	}
	/**
	 * Returns the formatted display value, not the raw one, so it gives meaningful text only after
	 * formatResult has run. An unknown name is logged and returns "".
	 */
	String fieldValue(String name, Field row) {
		   
		   if(name.equals("OPTID")) return row.getOPTID();
		   if(name.equals("OPTURL")) return row.getOPTURL();
		   if(name.equals("OPTDESC")) return row.getOPTDESC();
		   if(name.equals("OPTSEQ")) return row.getOPTSEQ();
		   if(name.equals("OPTIMAGE")) return row.getOPTIMAGE();
		   if(name.equals("OPTTITLE")) return row.getOPTTITLE();
		   if(name.equals("OPTCLASS")) return row.getOPTCLASS();
		   if(name.equals("GROUPID")) return row.getGROUPID();
		   if(name.equals("OPTFA")) return row.getOPTFA();
		   if(name.equals("OPTLINK")) return row.getOPTLINK();
		   if(name.equals("OPTLONGDESC")) return row.getOPTLONGDESC();
	
		   
		   log.info("no such fld: " + name + " in retrieval. return blank.");
		   return "";
    }
	/**
	 * This override casts the maintainer row to Field; any other FieldMnt subtype throws
	 * ClassCastException. Unknown names return "" after a log line.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field)rowMnt;
		   
		if(name.equals("OPTID")) return row.getOPTID();
		if(name.equals("OPTURL")) return row.getOPTURL();
		if(name.equals("OPTDESC")) return row.getOPTDESC();
		if(name.equals("OPTSEQ")) return row.getOPTSEQ();
		if(name.equals("OPTIMAGE")) return row.getOPTIMAGE();
		if(name.equals("OPTTITLE")) return row.getOPTTITLE();
		if(name.equals("OPTCLASS")) return row.getOPTCLASS();
		if(name.equals("GROUPID")) return row.getGROUPID();
		if(name.equals("OPTFA")) return row.getOPTFA();
		if(name.equals("OPTLINK")) return row.getOPTLINK();
		if(name.equals("OPTLONGDESC")) return row.getOPTLONGDESC();
		   
		   log.info("No such fld: " + name + " in retrieval, returning blank...");
		   
		   return "";
    }

	   
	   
	  /**
	   * Reads columns by position, not by name, so the select list must give OPTID as column 1
	   * through OPTLONGDESC as column 11. Columns 4 (OPTSEQ) and 8 (GROUPID) are read as
	   * BigDecimal, and the rest as strings.
	   */
	  class Mapper extends ResultMapper {
		        @Override
		        public Object mapRow(ResultSet rs, int index) throws SQLException {
		            Field row = new Field();
	                row.setOPTID_o(mntutil.checkNull(rs.getString(1)));
									 row.setOPTURL_o(mntutil.checkNull(rs.getString(2)));
									 row.setOPTDESC_o(mntutil.checkNull(rs.getString(3)));
									 row.setOPTSEQ_o(mntutil.checkNull(rs.getBigDecimal(4)));
									 row.setOPTIMAGE_o(mntutil.checkNull(rs.getString(5)));
									 row.setOPTTITLE_o(mntutil.checkNull(rs.getString(6)));
									 row.setOPTCLASS_o(mntutil.checkNull(rs.getString(7)));
									 row.setGROUPID_o(mntutil.checkNull(rs.getBigDecimal(8)));
									 row.setOPTFA_o(mntutil.checkNull(rs.getString(9)));
									 row.setOPTLINK_o(mntutil.checkNull(rs.getString(10)));
									 row.setOPTLONGDESC_o(mntutil.checkNull(rs.getString(11)));
		
		             return row;
		        }
	   }

	
	/**
	 *  Field class defines database fields in the file for retrieving data
	 */
	public static class Field  extends FieldMnt implements Cloneable {
	   
				 private String  OPTID = ""; private String  msgOPTID = ""; private String  OPTID_o = "";
				 private String  OPTURL = ""; private String  msgOPTURL = ""; private String  OPTURL_o = "";
				 private String  OPTDESC = ""; private String  msgOPTDESC = ""; private String  OPTDESC_o = "";
				 private String  OPTSEQ = ""; private String  msgOPTSEQ = ""; private BigDecimal  OPTSEQ_o = new java.math.BigDecimal(0);
				 private String  OPTIMAGE = ""; private String  msgOPTIMAGE = ""; private String  OPTIMAGE_o = "";
				 private String  OPTTITLE = ""; private String  msgOPTTITLE = ""; private String  OPTTITLE_o = "";
				 private String  OPTCLASS = ""; private String  msgOPTCLASS = ""; private String  OPTCLASS_o = "";
				 private String  GROUPID = ""; private String  msgGROUPID = ""; private BigDecimal  GROUPID_o = new java.math.BigDecimal(0);
				 private String  OPTFA = ""; private String  msgOPTFA = ""; private String  OPTFA_o = "";
				 private String  OPTLINK = ""; private String  msgOPTLINK = ""; private String  OPTLINK_o = "";
				 private String  OPTLONGDESC = ""; private String  msgOPTLONGDESC = ""; private String  OPTLONGDESC_o = "";
		 private String childUrl = "";
		 private String rowKey="";
		 private String rtndata="[]";
		 
			 public String getOPTID() {return	OPTID;}
			 public void setOPTID(String value) {OPTID = value;}	 
			 private String getMsgOPTID() {return msgOPTID;}
			 public void setMsgOPTID(String value) {msgOPTID = value;}
			 private String getOPTID_o() {return OPTID_o;}
			 public void setOPTID_o(String value) {OPTID_o = value;}			 
			 public String getOPTURL() {return	OPTURL;}
			 public void setOPTURL(String value) {OPTURL = value;}	 
			 private String getMsgOPTURL() {return msgOPTURL;}
			 public void setMsgOPTURL(String value) {msgOPTURL = value;}
			 private String getOPTURL_o() {return OPTURL_o;}
			 public void setOPTURL_o(String value) {OPTURL_o = value;}			 
			 public String getOPTDESC() {return	OPTDESC;}
			 public void setOPTDESC(String value) {OPTDESC = value;}	 
			 private String getMsgOPTDESC() {return msgOPTDESC;}
			 public void setMsgOPTDESC(String value) {msgOPTDESC = value;}
			 private String getOPTDESC_o() {return OPTDESC_o;}
			 public void setOPTDESC_o(String value) {OPTDESC_o = value;}			 
			 public String getOPTSEQ() {return	OPTSEQ;}
			 public void setOPTSEQ(String value) {OPTSEQ = value;}	 
			 private String getMsgOPTSEQ() {return msgOPTSEQ;}
			 public void setMsgOPTSEQ(String value) {msgOPTSEQ = value;}
			 private BigDecimal getOPTSEQ_o() {return OPTSEQ_o;}
			 public void setOPTSEQ_o(BigDecimal value) {OPTSEQ_o = value;}			 
			 public String getOPTIMAGE() {return	OPTIMAGE;}
			 public void setOPTIMAGE(String value) {OPTIMAGE = value;}	 
			 private String getMsgOPTIMAGE() {return msgOPTIMAGE;}
			 public void setMsgOPTIMAGE(String value) {msgOPTIMAGE = value;}
			 private String getOPTIMAGE_o() {return OPTIMAGE_o;}
			 public void setOPTIMAGE_o(String value) {OPTIMAGE_o = value;}			 
			 public String getOPTTITLE() {return	OPTTITLE;}
			 public void setOPTTITLE(String value) {OPTTITLE = value;}	 
			 private String getMsgOPTTITLE() {return msgOPTTITLE;}
			 public void setMsgOPTTITLE(String value) {msgOPTTITLE = value;}
			 private String getOPTTITLE_o() {return OPTTITLE_o;}
			 public void setOPTTITLE_o(String value) {OPTTITLE_o = value;}			 
			 public String getOPTCLASS() {return	OPTCLASS;}
			 public void setOPTCLASS(String value) {OPTCLASS = value;}	 
			 private String getMsgOPTCLASS() {return msgOPTCLASS;}
			 public void setMsgOPTCLASS(String value) {msgOPTCLASS = value;}
			 private String getOPTCLASS_o() {return OPTCLASS_o;}
			 public void setOPTCLASS_o(String value) {OPTCLASS_o = value;}			 
			 public String getGROUPID() {return	GROUPID;}
			 public void setGROUPID(String value) {GROUPID = value;}	 
			 private String getMsgGROUPID() {return msgGROUPID;}
			 public void setMsgGROUPID(String value) {msgGROUPID = value;}
			 private BigDecimal getGROUPID_o() {return GROUPID_o;}
			 public void setGROUPID_o(BigDecimal value) {GROUPID_o = value;}			 
			 public String getOPTFA() {return	OPTFA;}
			 public void setOPTFA(String value) {OPTFA = value;}	 
			 private String getMsgOPTFA() {return msgOPTFA;}
			 public void setMsgOPTFA(String value) {msgOPTFA = value;}
			 private String getOPTFA_o() {return OPTFA_o;}
			 public void setOPTFA_o(String value) {OPTFA_o = value;}			 
			 public String getOPTLINK() {return	OPTLINK;}
			 public void setOPTLINK(String value) {OPTLINK = value;}	 
			 private String getMsgOPTLINK() {return msgOPTLINK;}
			 public void setMsgOPTLINK(String value) {msgOPTLINK = value;}
			 private String getOPTLINK_o() {return OPTLINK_o;}
			 public void setOPTLINK_o(String value) {OPTLINK_o = value;}			 
			 public String getOPTLONGDESC() {return	OPTLONGDESC;}
			 public void setOPTLONGDESC(String value) {OPTLONGDESC = value;}	 
			 private String getMsgOPTLONGDESC() {return msgOPTLONGDESC;}
			 public void setMsgOPTLONGDESC(String value) {msgOPTLONGDESC = value;}
			 private String getOPTLONGDESC_o() {return OPTLONGDESC_o;}
			 public void setOPTLONGDESC_o(String value) {OPTLONGDESC_o = value;}			 

	   /**
	    * Serves only the text columns' raw values. OPTSEQ and GROUPID are not listed, so they fall
	    * through to null like an unknown name, and their values come from getNumFieldValue
	    * instead.
	    */
	   public String getFieldValue(String name) {
	         		if(name.equals("OPTID")) return OPTID_o;
						 		if(name.equals("OPTURL")) return OPTURL_o;
						 		if(name.equals("OPTDESC")) return OPTDESC_o;
						 		if(name.equals("OPTIMAGE")) return OPTIMAGE_o;
						 		if(name.equals("OPTTITLE")) return OPTTITLE_o;
						 		if(name.equals("OPTCLASS")) return OPTCLASS_o;
						 		if(name.equals("OPTFA")) return OPTFA_o;
						 		if(name.equals("OPTLINK")) return OPTLINK_o;
						 		if(name.equals("OPTLONGDESC")) return OPTLONGDESC_o;
						 return null;

	   }

	   /**
	    * No column of this table is a date or a blob, so these lookups always return null.
	    */
	   public Date getDateFieldValue(String name) {
			return null;
	   }
	   /**
	    * Unknown names get a new zero rather than null, so callers can do arithmetic without a
	    * null check.
	    */
	   public java.math.BigDecimal getNumFieldValue(String name) {
			if(name.equals("OPTSEQ")) return OPTSEQ_o;
			if(name.equals("GROUPID")) return GROUPID_o;
			return new java.math.BigDecimal(0);
	   }
	   public Blob getBlobFieldValue(String name){
			return null;
	   }
	   @Override
	   public void setValue(String mrcFldName_, String value) {
                              	// The checks are independent ifs, not else-ifs. An unknown name
                              	// changes nothing and gives no error.
                              	if(mrcFldName_.equals("OPTID")) OPTID = value;
															if(mrcFldName_.equals("OPTURL")) OPTURL = value;
															if(mrcFldName_.equals("OPTDESC")) OPTDESC = value;
															if(mrcFldName_.equals("OPTSEQ")) OPTSEQ = value;
															if(mrcFldName_.equals("OPTIMAGE")) OPTIMAGE = value;
															if(mrcFldName_.equals("OPTTITLE")) OPTTITLE = value;
															if(mrcFldName_.equals("OPTCLASS")) OPTCLASS = value;
															if(mrcFldName_.equals("GROUPID")) GROUPID = value;
															if(mrcFldName_.equals("OPTFA")) OPTFA = value;
															if(mrcFldName_.equals("OPTLINK")) OPTLINK = value;
															if(mrcFldName_.equals("OPTLONGDESC")) OPTLONGDESC = value;
	   }
	   @Override
	   public void setValue_o(String mrcFldName, String value) {  
                              	if(mrcFldName.equals("OPTID")) OPTID_o = value;
															if(mrcFldName.equals("OPTURL")) OPTURL_o = value;
															if(mrcFldName.equals("OPTDESC")) OPTDESC_o = value;
															// Numeric columns convert the text through
															// MUtil.stringToNumber before they are stored as
															// BigDecimal.
															if(mrcFldName.equals("OPTSEQ")) OPTSEQ_o =(MUtil.stringToNumber(value));
															if(mrcFldName.equals("OPTIMAGE")) OPTIMAGE_o = value;
															if(mrcFldName.equals("OPTTITLE")) OPTTITLE_o = value;
															if(mrcFldName.equals("OPTCLASS")) OPTCLASS_o = value;
															if(mrcFldName.equals("GROUPID")) GROUPID_o =(MUtil.stringToNumber(value));
															if(mrcFldName.equals("OPTFA")) OPTFA_o = value;
															if(mrcFldName.equals("OPTLINK")) OPTLINK_o = value;
															if(mrcFldName.equals("OPTLONGDESC")) OPTLONGDESC_o = value;
	   }
	   @Override
	   public String fldValue(String mrcFldName_) {
	    													if(mrcFldName_.equals("OPTID")) return OPTID;
																	if(mrcFldName_.equals("OPTURL")) return OPTURL;
																	if(mrcFldName_.equals("OPTDESC")) return OPTDESC;
																	if(mrcFldName_.equals("OPTSEQ")) return OPTSEQ;
																	if(mrcFldName_.equals("OPTIMAGE")) return OPTIMAGE;
																	if(mrcFldName_.equals("OPTTITLE")) return OPTTITLE;
																	if(mrcFldName_.equals("OPTCLASS")) return OPTCLASS;
																	if(mrcFldName_.equals("GROUPID")) return GROUPID;
																	if(mrcFldName_.equals("OPTFA")) return OPTFA;
																	if(mrcFldName_.equals("OPTLINK")) return OPTLINK;
																	if(mrcFldName_.equals("OPTLONGDESC")) return OPTLONGDESC;
															// "Not found" is a real string result, so a caller
															// cannot tell a misspelled name from a column that
															// holds that text.
															return "Not found";
	   }
	   @Override
	   public String fldValue0(String mrcFldName_) {
                              	// Values are joined to "", so a BigDecimal of 0 gives "0" and a
                              	// null raw value gives "null". An unknown name keeps the "Not
                              	// found" default.
                              	String value = "Not found";
                              	if(mrcFldName_.equals("OPTID")) value =  "" + OPTID_o;
															if(mrcFldName_.equals("OPTURL")) value =  "" + OPTURL_o;
															if(mrcFldName_.equals("OPTDESC")) value =  "" + OPTDESC_o;
															if(mrcFldName_.equals("OPTSEQ")) value =  "" + OPTSEQ_o;
															if(mrcFldName_.equals("OPTIMAGE")) value =  "" + OPTIMAGE_o;
															if(mrcFldName_.equals("OPTTITLE")) value =  "" + OPTTITLE_o;
															if(mrcFldName_.equals("OPTCLASS")) value =  "" + OPTCLASS_o;
															if(mrcFldName_.equals("GROUPID")) value =  "" + GROUPID_o;
															if(mrcFldName_.equals("OPTFA")) value =  "" + OPTFA_o;
															if(mrcFldName_.equals("OPTLINK")) value =  "" + OPTLINK_o;
															if(mrcFldName_.equals("OPTLONGDESC")) value =  "" + OPTLONGDESC_o;
                              	
								      	return value;
	   }
	   @Override		
	   public void setMsg(String mrcFldName_, String value) {
	    													// Sets the message for one column; unknown names are
	    													// ignored.
	    													if(mrcFldName_.equals("OPTID")) msgOPTID = value;
																	if(mrcFldName_.equals("OPTURL")) msgOPTURL = value;
																	if(mrcFldName_.equals("OPTDESC")) msgOPTDESC = value;
																	if(mrcFldName_.equals("OPTSEQ")) msgOPTSEQ = value;
																	if(mrcFldName_.equals("OPTIMAGE")) msgOPTIMAGE = value;
																	if(mrcFldName_.equals("OPTTITLE")) msgOPTTITLE = value;
																	if(mrcFldName_.equals("OPTCLASS")) msgOPTCLASS = value;
																	if(mrcFldName_.equals("GROUPID")) msgGROUPID = value;
																	if(mrcFldName_.equals("OPTFA")) msgOPTFA = value;
																	if(mrcFldName_.equals("OPTLINK")) msgOPTLINK = value;
																	if(mrcFldName_.equals("OPTLONGDESC")) msgOPTLONGDESC = value;
	   }
	}		
	/**
	 *  Class Page defines the search values, the application fields
	 *  and the sql files of the page.
	 */
	public class Page extends PageAttr{
			
			
				/**
				 * Each column has an rls_ and val_ pair for a search, both starting as "" and
				 * filled from the request by applyRequestsToAppfields.
				 */
				private String rls_OPTID = ""; private String val_OPTID = "";
			
				private String rls_OPTURL = ""; private String val_OPTURL = "";
			
				private String rls_OPTDESC = ""; private String val_OPTDESC = "";
			
				private String rls_OPTSEQ = ""; private String val_OPTSEQ = "";
			
				private String rls_OPTIMAGE = ""; private String val_OPTIMAGE = "";
			
				private String rls_OPTTITLE = ""; private String val_OPTTITLE = "";
			
				private String rls_OPTCLASS = ""; private String val_OPTCLASS = "";
			
				private String rls_GROUPID = ""; private String val_GROUPID = "";
			
				private String rls_OPTFA = ""; private String val_OPTFA = "";
			
				private String rls_OPTLINK = ""; private String val_OPTLINK = "";
			
				private String rls_OPTLONGDESC = ""; private String val_OPTLONGDESC = "";
		

		/**
		 * Holds the maintenance metadata that runs in parallel with the list appFields returns; it
		 * stays null until appFields is first called.
		 */
		private List<AppFieldMnt>       fieldsMnt; //for Maintainer
		
		/**
		 * setFiles runs in the constructor, so sqlFiles and the join settings exist before
		 * RestfulUtil.setLibrary is applied to them.
		 */
		public Page() {
			setFiles();
		}
		/**
		 * - Set the search values for the display
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			
			 // Each call passes one column's name with its rls_ and val_ pair; a column left out
			 // here would never reach the search.
			 setSearchValue( fields,  "OPTID",  rls_OPTID,  val_OPTID);
			 		
			 setSearchValue( fields,  "OPTURL",  rls_OPTURL,  val_OPTURL);
			 		
			 setSearchValue( fields,  "OPTDESC",  rls_OPTDESC,  val_OPTDESC);
			 		
			 setSearchValue( fields,  "OPTSEQ",  rls_OPTSEQ,  val_OPTSEQ);
			 		
			 setSearchValue( fields,  "OPTIMAGE",  rls_OPTIMAGE,  val_OPTIMAGE);
			 		
			 setSearchValue( fields,  "OPTTITLE",  rls_OPTTITLE,  val_OPTTITLE);
			 		
			 setSearchValue( fields,  "OPTCLASS",  rls_OPTCLASS,  val_OPTCLASS);
			 		
			 setSearchValue( fields,  "GROUPID",  rls_GROUPID,  val_GROUPID);
			 		
			 setSearchValue( fields,  "OPTFA",  rls_OPTFA,  val_OPTFA);
			 		
			 setSearchValue( fields,  "OPTLINK",  rls_OPTLINK,  val_OPTLINK);
			 		
			 setSearchValue( fields,  "OPTLONGDESC",  rls_OPTLONGDESC,  val_OPTLONGDESC);
			 	
		}
		
		
			public String getRls_OPTID() {return this.rls_OPTID;}
			public void setRls_OPTID(String rls) {this.rls_OPTID = rls;}
			public String getVal_OPTID() {return this.val_OPTID;}
			public void setVal_OPTID(String val) {this.val_OPTID = val;}
			 
			 
			public String getRls_OPTURL() {return this.rls_OPTURL;}
			public void setRls_OPTURL(String rls) {this.rls_OPTURL = rls;}
			public String getVal_OPTURL() {return this.val_OPTURL;}
			public void setVal_OPTURL(String val) {this.val_OPTURL = val;}
			 
			 
			public String getRls_OPTDESC() {return this.rls_OPTDESC;}
			public void setRls_OPTDESC(String rls) {this.rls_OPTDESC = rls;}
			public String getVal_OPTDESC() {return this.val_OPTDESC;}
			public void setVal_OPTDESC(String val) {this.val_OPTDESC = val;}
			 
			 
			public String getRls_OPTSEQ() {return this.rls_OPTSEQ;}
			public void setRls_OPTSEQ(String rls) {this.rls_OPTSEQ = rls;}
			public String getVal_OPTSEQ() {return this.val_OPTSEQ;}
			public void setVal_OPTSEQ(String val) {this.val_OPTSEQ = val;}
			 
			 
			public String getRls_OPTIMAGE() {return this.rls_OPTIMAGE;}
			public void setRls_OPTIMAGE(String rls) {this.rls_OPTIMAGE = rls;}
			public String getVal_OPTIMAGE() {return this.val_OPTIMAGE;}
			public void setVal_OPTIMAGE(String val) {this.val_OPTIMAGE = val;}
			 
			 
			public String getRls_OPTTITLE() {return this.rls_OPTTITLE;}
			public void setRls_OPTTITLE(String rls) {this.rls_OPTTITLE = rls;}
			public String getVal_OPTTITLE() {return this.val_OPTTITLE;}
			public void setVal_OPTTITLE(String val) {this.val_OPTTITLE = val;}
			 
			 
			public String getRls_OPTCLASS() {return this.rls_OPTCLASS;}
			public void setRls_OPTCLASS(String rls) {this.rls_OPTCLASS = rls;}
			public String getVal_OPTCLASS() {return this.val_OPTCLASS;}
			public void setVal_OPTCLASS(String val) {this.val_OPTCLASS = val;}
			 
			 
			public String getRls_GROUPID() {return this.rls_GROUPID;}
			public void setRls_GROUPID(String rls) {this.rls_GROUPID = rls;}
			public String getVal_GROUPID() {return this.val_GROUPID;}
			public void setVal_GROUPID(String val) {this.val_GROUPID = val;}
			 
			 
			public String getRls_OPTFA() {return this.rls_OPTFA;}
			public void setRls_OPTFA(String rls) {this.rls_OPTFA = rls;}
			public String getVal_OPTFA() {return this.val_OPTFA;}
			public void setVal_OPTFA(String val) {this.val_OPTFA = val;}
			 
			 
			public String getRls_OPTLINK() {return this.rls_OPTLINK;}
			public void setRls_OPTLINK(String rls) {this.rls_OPTLINK = rls;}
			public String getVal_OPTLINK() {return this.val_OPTLINK;}
			public void setVal_OPTLINK(String val) {this.val_OPTLINK = val;}
			 
			 
			public String getRls_OPTLONGDESC() {return this.rls_OPTLONGDESC;}
			public void setRls_OPTLONGDESC(String rls) {this.rls_OPTLONGDESC = rls;}
			public String getVal_OPTLONGDESC() {return this.val_OPTLONGDESC;}
			public void setVal_OPTLONGDESC(String val) {this.val_OPTLONGDESC = val;}
			
		 
		/**
		 * Each call creates new lists, replacing fieldsMnt, so any earlier maintenance list held
		 * elsewhere no longer matches. The fields are added in column order, the same order Mapper
		 * reads.
		 */
		public List<AppField> appFields() {
				AppField fld = null;
				AppFieldMnt fldMnt = null;
				List<AppField> fields = new ArrayList<>();
				fieldsMnt     = new ArrayList<>();

				fld = new AppField("OPTID",50,"  ","B"," "," ",1,"","Menu Option ID","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);
				// OPTID is the only field given a key: position 1, ascending. This is what makes
				// it the first key in getData and the key in getMobileModel.
				fld.setKey(1,"ASC",null,null);
				// Only OPTID and OPTURL get the "NE", "*BLANK" and true arguments; every text
				// field after them uses empty strings and false.
				fldMnt.setMntAttr("",false,"NE","*BLANK",true,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTURL",256,"  ","B"," "," ",1,"","URL","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"NE","*BLANK",true,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTDESC",256,"  ","B"," "," ",1,"","Description","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				// OPTSEQ and GROUPID are the two fields with length 10, the "00" and "#"
				// arguments, and true as the second maintenance argument, matching their NUMERIC
				// type in the mobile model.
				fld = new AppField("OPTSEQ",10,"00","B"," "," ",1,"","Sequence Number","#");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTIMAGE",256,"  ","B"," "," ",1,"","Image URL","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTTITLE",256,"  ","B"," "," ",1,"","Title","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTCLASS",50,"  ","B"," "," ",1,"","Class","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("GROUPID",10,"00","B"," "," ",1,"","Group ID","#");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTFA",250,"  ","B"," "," ",1,"","Font Awesome Icon","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTLINK",250,"  ","B"," "," ",1,"","Link Text","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				fld = new AppField("OPTLONGDESC",250,"  ","B"," "," ",1,"","Long Description","");
				fldMnt = new AppFieldMnt(fld); 
				fldMnt.setAutoId(false);fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);

				// addLogicals runs after all eleven fields are in the list, so it sees the
				// complete list.
				addLogicals(fields);
				return fields;

		}
		   
		/**
		 *  setFiles() sets sqlFiles, the join type, joins, where
		 *             and logicals of the page
		 */
			void setFiles() {
		  		    // The primary table is always at index 0 of sqlFiles; "T01" is the alias that
		  		    // follows the table name in the same string.
		  		    String sqlFile = "GARTANIA.MRCSEC2 T01";
		   
						   boolean hasJoinFile = false;
						   String[] sqlJoinFile = null;
						   String[] sqlJoins = null;
						   String sqlJoinType = null;
						   String[][] sqlWhere = null;
		   
						   String[] logicals = new String[0];
						   String[] logicalFields = new String[0];							 	    
	       	        
				            sqlFiles = new ArrayList<>();
			   				sqlFiles.add(0,sqlFile);
	       
			   				// sqlJoinFile is null here, so no join tables are added and sqlFiles
			   				// holds only the primary table.
			   				if (sqlJoinFile != null)
			   					for (int i=0; i < sqlJoinFile.length; i++) {
			   						sqlFiles.add(i+1,sqlJoinFile[i]);
			   					}
			   				this.sqlJoinType = sqlJoinType;
			   		   
			   			    // When the grid config's matching_records is 1, the join type becomes
			   			    // " inner join" in place of the null set just before; with no join
			   			    // files this changes only the stored setting.
			   			    if (_appConfigGrid.matching_records==1) {    
			   			    	this.sqlJoinType = " inner join";
			   				} 
	        	 
			   				this.sqlJoins = sqlJoins; 
			   				this.sqlWhere = sqlWhere; 
			   		   
							// Both logical arrays are empty rather than null, so code that loops
							// over them needs no null check.
							this.logicals = logicals;
							this.logicalFields = logicalFields;							

		}
		
	}
	
	
}
