/*
 * Exposes one database table of link rows as a JSON web resource. Each row pairs a source
 * application (type, number, sequence) with a target application and its program, description and
 * flags. A POST runs create, update or delete through create, updateState and doAction, which hand
 * off to the inherited doMaintainerREST. A GET runs getJson, getDataList and getData: it builds a
 * SQL statement (or reuses the one kept in the HTTP session), runs it, maps result rows into Field
 * objects with Mapper, and formats them for display. Page holds the table and column definitions
 * plus the per-column search pairs. setServletContext and init are always called before any Page
 * is built.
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
 * The {mrclib} path segment reaches RestfulUtil.setLibrary in doAction and getDataList, which
 * rewrites the Page's sqlFiles for that library on every request.
 */
@Path("/{mrclib}/smartlinks")
public class Smartlinks extends MaintainerRESTful {

    /*
	 * M71259 - SMARTLINKS
	 *
	 */

	  private static final long serialVersionUID = 1L;

	  /**
	   * Per-instance logger, written to by doAction and by both fieldValue lookups.
	   */
	  private Logger log = LogManager.getLogger(this.getClass());
	  
	  	/**
	  	 * These per-request objects are injected by the JAX-RS runtime. updateState, getDataList
	  	 * and checkLogin read them from these fields instead of taking them as parameters.
	  	 */
	  	@Context HttpServletRequest request;
	  	@Context HttpServletResponse response;
        @Context ServletContext context;
	    
	    /**
	     * The JSON body is read as a flat string map. Its action_mode entry must be present; that
	     * raw value goes to updateState, which uses it both to pick the maintainer action and to
	     * word the reply.
	     */
	    @POST
		@Produces("application/json;charset=UTF-8")
		@Consumes("application/json")

		public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
	    	
	    	System.out.println("mrclib="+mrclib);
	    	
			String action = parms.get("action_mode");

			ResponseJson resp = updateState(action, parms, mrclib);

			return resp;
		}

		/**
		 * Each column can arrive in three forms: a rls_ and val_ pair for advanced search, and a
		 * bare value named after the table column (with '#' in SAPPL#, TAPPL# and TOBSQ#). Only
		 * the bare values are passed on to the query. The search pairs are read again from the
		 * request in applyRequestsToAppfields.
		 */
		@GET
		@Produces("application/json;charset=UTF-8")
		public ResponseJson getJson(@PathParam("mrclib") String mrclib,
									  @QueryParam("rls_SATYPE") String rls_SATYPE, 
									  @QueryParam("val_SATYPE") String val_SATYPE,
									  @QueryParam("rls_SAPPLP_") String rls_SAPPLP_, 
									  @QueryParam("val_SAPPLP_") String val_SAPPLP_,
									  @QueryParam("rls_SEQNO") String rls_SEQNO, 
									  @QueryParam("val_SEQNO") String val_SEQNO,
									  @QueryParam("rls_TATYPE") String rls_TATYPE, 
									  @QueryParam("val_TATYPE") String val_TATYPE,
									  @QueryParam("rls_TAPPLP_") String rls_TAPPLP_, 
									  @QueryParam("val_TAPPLP_") String val_TAPPLP_,
									  @QueryParam("rls_TAPGM") String rls_TAPGM, 
									  @QueryParam("val_TAPGM") String val_TAPGM,
									  @QueryParam("rls_TADESC") String rls_TADESC, 
									  @QueryParam("val_TADESC") String val_TADESC,
									  @QueryParam("rls_TASLNK") String rls_TASLNK, 
									  @QueryParam("val_TASLNK") String val_TASLNK,
									  @QueryParam("rls_TARPC") String rls_TARPC, 
									  @QueryParam("val_TARPC") String val_TARPC,
									  @QueryParam("rls_TOBSQP_") String rls_TOBSQP_, 
									  @QueryParam("val_TOBSQP_") String val_TOBSQP_,
									  @QueryParam("SATYPE") String SATYPE, 
									  @QueryParam("SAPPL#") String SAPPLP_,
									  @QueryParam("SEQNO") String SEQNO, 
									  @QueryParam("TATYPE") String TATYPE, 
									  @QueryParam("TAPPL#") String TAPPLP_,
									  @QueryParam("TAPGM") String TAPGM, 
									  @QueryParam("TADESC") String TADESC, 
									  @QueryParam("TASLNK") String TASLNK, 
									  @QueryParam("TARPC") String TARPC, 
									  @QueryParam("TOBSQ#") String TOBSQP_
									  ) {
			// The order here is the positional contract with storeParms: index 0 is SATYPE and
			// index 9 is TOBSQ#, so both places must change together.
			String[] values = new String[] {SATYPE, SAPPLP_, SEQNO, TATYPE, TAPPLP_, TAPGM, TADESC, TASLNK, TARPC, TOBSQP_};
			// Passing false keeps all ten columns, not just the three key columns.
			Hashtable<String, String> parms = storeParms(values, false);
			
			// store search parms for advanced search
			Hashtable<String, String> searches = new Hashtable<String, String>();
			// Only parameters that are actually present are copied, keyed by the Java-side
			// spellings ending in P_ rather than by the '#' column names.
			storeParmsSearch("rls_SATYPE", rls_SATYPE, searches);
			storeParmsSearch("val_SATYPE", val_SATYPE, searches);		
			storeParmsSearch("SATYPE", SATYPE, searches);
			storeParmsSearch("rls_SAPPLP_", rls_SAPPLP_, searches);
			storeParmsSearch("val_SAPPLP_", val_SAPPLP_, searches);	
			storeParmsSearch("SAPPLP_", SAPPLP_, searches);
			storeParmsSearch("rls_SEQNO", rls_SEQNO, searches);	
			storeParmsSearch("val_SEQNO", val_SEQNO, searches);
			storeParmsSearch("SEQNO", SEQNO, searches);
			storeParmsSearch("rls_TATYPE", rls_TATYPE, searches);	
			storeParmsSearch("val_TATYPE", val_TATYPE, searches);
			storeParmsSearch("TATYPE", TATYPE, searches);
			storeParmsSearch("rls_TAPPLP_", rls_TAPPLP_, searches);	
			storeParmsSearch("val_TAPPLP_", val_TAPPLP_, searches);
			storeParmsSearch("TAPPLP_", TAPPLP_, searches);
			storeParmsSearch("rls_TAPGM", rls_TAPGM, searches);	
			storeParmsSearch("val_TAPGM", val_TAPGM, searches);
			storeParmsSearch("TAPGM", TAPGM, searches);
			storeParmsSearch("rls_TADESC", rls_TADESC, searches);	
			storeParmsSearch("val_TADESC", val_TADESC, searches);
			storeParmsSearch("TADESC", TADESC, searches);
			storeParmsSearch("rls_TASLNK", rls_TASLNK, searches);	
			storeParmsSearch("val_TASLNK", val_TASLNK, searches);
			storeParmsSearch("TASLNK", TASLNK, searches);
			storeParmsSearch("rls_TARPC", rls_TARPC, searches);	
			storeParmsSearch("val_TARPC", val_TARPC, searches);
			storeParmsSearch("TARPC", TARPC, searches);
			storeParmsSearch("rls_TOBSQP_", rls_TOBSQP_, searches);	
			storeParmsSearch("val_TOBSQP_", val_TOBSQP_, searches);
			storeParmsSearch("TOBSQP_", TOBSQP_, searches);

			ResponseJson resp = null;

			List<Object> data = new ArrayList<Object>();
			// When the login check fails, this list holds one Field whose error is set. It is
			// still wrapped under the "success" status, so clients must look at the rows to detect
			// that case.
			List<Field> records = getDataList(parms, mrclib);
			data.addAll(records);
			resp = new ResponseJson("success", "", data);

			return resp;
		}

		/**
		 * Turns the positional array into a map keyed by real column names. A null entry is
		 * skipped, so an absent parameter places no constraint. With deleteMode true only the key
		 * columns SATYPE, SAPPL# and SEQNO are kept. Example: {"I", null, "3", "G", ...} with
		 * deleteMode true gives {SATYPE=I, SEQNO=3}.
		 */
		private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
			Hashtable<String, String> parms = new Hashtable<String, String>();
			if (values[0] != null) {	
				parms.put("SATYPE", values[0]);
			}
			if (values[1] != null) {
				parms.put("SAPPL#", values[1]);
			}
			if (values[2] != null) {			
				parms.put("SEQNO", values[2]);
			}
			// The non-key columns are included only outside delete mode.
			if (!deleteMode) {
				if (values[3] != null) {			
					parms.put("TATYPE", values[3]);
				}
				if (values[4] != null) {
					parms.put("TAPPL#", values[4]);
				}
				if (values[5] != null) {
					parms.put("TAPGM", values[5]);
				}
				if (values[6] != null) {
					parms.put("TADESC", values[6]);				
				}
				if (values[7] != null) {
					parms.put("TASLNK", values[7]);
				}
				if (values[8] != null) {
					parms.put("TARPC", values[8]);
				}
				if (values[9] != null) {
					parms.put("TOBSQ#", values[9]);
				}
			}
			return parms;
		}
		
		/**
		 * Skips null values so the map never holds entries for absent parameters. Hashtable also
		 * rejects null values.
		 */
		private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
			if (value != null) {
				searches.put(key, value);
			}
		}
		
		/**
		 * Runs one maintenance action and wraps the outcome as a ResponseJson. The data list is
		 * always empty; only the status and message carry information.
		 */
		private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
			ResponseJson res = null;

			List<Object> data = new ArrayList<Object>();

			// The servlet context has to be set and init() run before doAction builds a Page,
			// because the Page constructor reads the outer instance's grid configuration.
			setServletContext(context);
			init();
			
			/////////////// do action /////////////////
			RESTfulResponse resp = doAction(request, response, action, parms, mrclib);

			// A null RESTfulResponse from doAction means success. Any non-null response carries
			// the error text.
			if (resp == null) {
				String desc = "Add ";
				// The wording comes from the first letter of the caller's original action string,
				// not from the code that doAction maps it to. For example, "update" gives "Update
				// ", "delete" gives "Delete ", and anything else, including "add", gives "Add ".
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
		 * Builds the maintainer state for one action and runs it. It returns a RESTfulResponse
		 * holding a message on failure, or whatever doMaintainerREST returns otherwise.
		 */
		RESTfulResponse doAction(HttpServletRequest request,
				HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
			log.info("=====> " + _library + "/" + _appName + " starts...");

			Page attr = new Page();
			// Points the table list at the library named in the URL before any field or SQL work
			// uses it.
			attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
			
			// This call must come before setAppfieldsMnt below, because Page.appFields is what
			// fills attr.fieldsMnt.
			List<AppField> appfields = applyRequestsToAppfields(request,
					response, attr);
			String msg = getRequests(request, response, attr);
			// Request validation errors stop the action early and are reported through updateState
			// as an error.
			if (msg != null) return new RESTfulResponse(msg, null);

			PageAttrGrid attrmnt = new PageAttrGrid(attr);
			// A fresh Field serves as the blank row template for the maintainer.
			attrmnt.setFieldMntBlank((FieldMnt) new Field());
			initMnt(request, attrmnt);

			attrmnt.setAppfieldsMnt(attr.fieldsMnt);
			
			// Applies the POST body values, keyed by column names such as SAPPL#, onto the
			// maintainer state.
			getRequestsREST(attrmnt, parms);

			attrmnt.setOne_step(1);

			// The action is matched by case-insensitive substring, and "add" is tested first. For
			// example, "Add" becomes AUR, "update" becomes URD and "delete" becomes DDR. A value
			// containing none of these words is passed through unchanged.
			if (action.toLowerCase().contains("add")) {
				action = "AUR";
			} else if (action.toLowerCase().contains("update")) {
				action = "URD";
			} else if (action.toLowerCase().contains("delete")) {
				action = "DDR";
			}

			attrmnt.getUserAction().setUserAction(action);

			Field field = new Field();

			// Servlet and I/O exceptions are turned into a RESTfulResponse carrying the exception
			// message, so updateState reports them as an error instead of letting them propagate.
			RESTfulResponse resp = null;
			try {
				resp = doMaintainerREST(request, response, attrmnt, appfields,
						field);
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
		 * Runs the login check first and returns its error row without touching the database. A
		 * request validation message yields an empty list. If getData throws, the exception is
		 * printed and the empty list created at the top is returned.
		 */
		private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
			List<Field> objects = new ArrayList<Field>();
			setServletContext(context);
			// Unlike updateState, this path calls the base class init directly.
			super.init();

			List<Field> list = checkLogin(request, response, getVisitor(request));
			if (list != null) {
				return list;
			}

			Field field = new Field();
			
			Page attr = new Page();
			attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
			
			List<AppField> appfields = applyRequestsToAppfields(request,
					response, attr);
			
			String msg = getRequests(request, response, attr);
			if (msg != null) return new ArrayList<Field>();

			PageAttrGrid attrmnt = new PageAttrGrid(attr);
			attrmnt.setFieldMntBlank((FieldMnt) new Field());
			initMnt(request, attrmnt);

			attrmnt.setAppfieldsMnt(attr.fieldsMnt);

			// The retrieval path also registers the data field list, which the maintenance path in
			// doAction does not.
			attrmnt.setAppfieldsData(appfields);

			getRequestsREST(attrmnt, parms);

			try {
				objects = getData(request, response, attrmnt, appfields, field);
			} catch (ServletException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return objects;
		}
		
		/**
		 * Returns the formatted rows for the current request. On a first-time request it builds
		 * the initial statement. Otherwise it takes the statement kept in the session, applies any
		 * re-sort, runs the query unless the request is one-step, then sends the rows through the
		 * post-query hooks and formatting.
		 */
		protected List<Field> getData(HttpServletRequest request,
				HttpServletResponse response, PageAttrGrid attrmnt,
				List<AppField> appfields, FieldMnt field)
				throws ServletException, IOException {

			PageAttr attr = attrmnt.getAttr();

			HttpSession session = request.getSession();
			boolean hasError = false;

			SqlStatement sqlstmt = null;
			SqlStatement sqlstmtCopy = null;

			SqlBuilder sqlbuilder = SqlBuilderFactory
					.instance(_appConfig.dbtype);

			// sqlstmtCopy is the same object as sqlstmt, not a copy. Every change made through it,
			// such as URL filters or order-by rewrites, also alters the statement stored in the
			// session.
			if (attr.isFirstTime) {

				sqlstmt = getInitSql(attr);

				sqlstmtCopy = sqlstmt;

				// For one-step requests (requestType 1) the URL-based filter changes are skipped,
				// matching the later skip of the query itself.
				if (attr.requestType != 1) { // one-step does not run initial sql stmt. build them otherwise.
					sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
							_appConfig.caseSensitive, attr.getSlnk()); // change sql.sqlstmt from url
				}

				// save in session for subsequent server side get and filter and sort
				session.setAttribute(_sessionKeyForStmt, sqlstmt);

				// get first key for order by
				AppField firstKey = AppField.firstKey(appfields);
				// The default sort starts on the first key field. appFields numbers SATYPE as key
				// 1 with ascending order.
				attr.setSort_column(firstKey.name);
				attr.setSort_type(firstKey.key.getAscDesc());

			} else {
				// This assumes an earlier first-time request in the same session stored the
				// statement under _sessionKeyForStmt.
				sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
				sqlstmtCopy = sqlstmt;
			}

			// When reorder is "Y", the order by clause is rewritten for the clicked column. The
			// sort type that changeOrderby returns is kept so the next click on that column can
			// toggle it. The changed statement is written back to the session.
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				attr.setSort_type(getRequestParam(request, "sort_typ", ""));
				String lastSortType = sqlbuilder.changeOrderby(appfields,
						sqlstmtCopy, attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());

				// now change attr to sorting on new clicked columns, for next sorting
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);

				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
			// Calculated system values are placed into the statement before it runs.
			setSystemValues(request, appfields, sqlstmtCopy);
			
			// Set selected for advanced search, to preselect values.
			setSelectedForAdvSearch(appfields, attr); 
			setGreyNames(appfields, attr);

			// The empty list is registered with attrmnt before the query so that override hooks
			// see a list even when the query is skipped.
			List records = new ArrayList();
			// put records in attrmnt, for overrides: doCALCOBJ().
			attrmnt.setRecords(records);

			String dspsql = sqlstmt.sqlstmt;

			// hasError is never set to true in this method, so only the one-step check decides
			// whether the query runs.
			if (!hasError && attr.requestType != 1) { // one-step does not run initial sql stmt.

				// The overridable security hook and CheckSecureBy both change the statement before
				// runQuery, so their restrictions apply to the SQL that is executed.
				doADVRECSEC(request, response, sqlstmtCopy, attrmnt); // calls overridable method
				
				CheckSecureBy(request, sqlstmtCopy, attr);

				QueryObj queryobj = new QueryObj();
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				attrmnt.setRecords(records);
				dspsql = queryobj.getSql().sqlstmt;

				String runError = queryobj.getError();
				// A database error message takes priority. The "record-does-not-exist" message is
				// set only when the query succeeded but returned zero rows.
				if (runError != null && runError.trim().length() > 0) {
					attr.setMessage(msgContent(queryobj.getError(), null));
				} else {
					if (records.size() == 0) {
						attr.setMessage(msgContent("record-does-not-exist", null));
					}
				}

			}

			// The order matters: post-processing and the overridable read and calculation hooks
			// run on the raw values, and formatResult runs last so the display strings reflect any
			// changes to them.
			postQueryProcess(records, appfields);
			
			doREADRECRD(request, attrmnt, appfields);
			
			doCalculation(request, records, appfields);
			
			doCALCOBJ(request, attrmnt, appfields);
			
			formatResult(records, appfields);
			
			List<Field> recordf = new ArrayList<Field>();
			// Every record is cast to Field, which holds because Mapper is the row mapper
			// installed in initApplicationAttributes.
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				Field row = (Field)iter.next();
		    	recordf.add(row);
			}
			
			return recordf;
		}
		
		/**
		 * Returns null when the login check passes. On failure it returns a one-element list whose
		 * Field carries the message. The visitor gets the configured datasource type before the
		 * check.
		 */
		public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
			LoginRESTful lr = new LoginRESTful();
			visitor.setDatasourceType(_appConfig.datasourceType);
			String msg = lr.check(visitor, "JallaTix", response, request, context);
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
		protected void doRetrieval(HttpServletRequest request,
				HttpServletResponse response, PageAttrGrid attrmnt,
				List<AppField> appfields, FieldMnt field0)
				throws ServletException, IOException {

			// Delegates unchanged to the inherited retrieval.
			super.doRetrieval(request, response, attrmnt, appfields, field0);

		}
	    
	    @Override
		protected void doMaintainer(HttpServletRequest request,
				HttpServletResponse response, PageAttrGrid attrmnt,
				List<AppField> appfields, FieldMnt field0)
				throws ServletException, IOException {

			// Delegates unchanged to the inherited maintenance flow.
			super.doMaintainer(request, response, attrmnt, appfields, field0);

		}
	        
	    protected String skeletonMnt(PageAttrGrid attr)
	    {

		// After initApplicationAttributes this gives "M71259m.html".
		return _appName+"m.html";

	    }

    /**
     * The hooks below are empty here. Advanced-search setup and the add, update and delete form
     * edits add no table-specific behaviour for this table.
     */
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String forWhat) {

    }

    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String forWhat) {

    }

    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String forWhat) {

    }

    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String forWhat) {

    }
    
    protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Always returns true, so no table-specific check ever blocks an action.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		return true;
	}

	/*
	 * Check for a form redirect after the action.
	 */
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		// MUtil.checkFormRedirect is called for its effect on the response. Whether or not it
		// returns a URL, the method ends right after.
		String url = MUtil.checkFormRedirect(response, attrmnt);

		if (url != null) {
			return;
		}
	}

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }
    
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {

	}

    /*
	 * to change sqlstmt for security
	 */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

    }
    
    /**
     * Chooses one of three outputs. If downloadbinary=1 and the download succeeds, nothing else is
     * written. If mobiledata is absent or 0, the mobile model is added and the inherited renderer
     * runs. Otherwise a JSON document is written directly.
     */
    @Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException,
			ServletException {
		
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		boolean downloaded = false;
		
		if(download==1) {
			
			downloaded = doFileDownload(request,response,pageDataMap);
			
			if(downloaded)
				return;
		}
		
		
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = this.getMobileModel();
		if(dodata == 0) {
			// The inherited renderer receives the field model under "dataModel".
			pageDataMap.put("dataModel", mm);
			super.outputRet(request,response,attrmnt,appfields,sqlstmtCopy,dspsql,pageDataMap);
			return;
		}

		// This assumes the inherited pipeline has already put the row list under "table_rows".
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

		Map<String,Object> mymap = new HashMap<String,Object>();

		Map<String,Object> page = new HashMap<String,Object>();

		// An empty Object, so "page" serializes as {}.
		Object obj = new Object();

		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// "row" holds the first row, or an empty string when there are no rows, so clients get a
		// string instead of null in that case.
		if(rows.size()>0) {
			mymap.put("row", (FieldMnt)rows.get(0));
		} else {
			mymap.put("row", "");
		}

		// serializeNulls keeps null row fields in the JSON, so every column key appears in the
		// output.
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.create();
		String json = gson.toJson(mymap);

		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	
	/**
	 * Builds the field model used by outputRet. The arrays are parallel by index: fields[i],
	 * fieldTypes[i] and the descriptions at i all describe the same column. NUMERIC marks the four
	 * columns that Mapper reads as BigDecimal. keys and sort list the same three key columns as
	 * appFields, all ascending.
	 */
	public MobileModel getMobileModel() {

		MobileModel mm = new MobileModel();

		String[] fields = { "SATYPE","SAPPL#","SEQNO","TATYPE","TAPPL#","TAPGM","TADESC","TASLNK","TARPC","TOBSQ#" };
		String[] fieldTypes = { "TEXT","NUMERIC","NUMERIC","TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","NUMERIC" };
		String[] fieldDescs = { "Source Appl. Type I/G/M","Source Appl. Number","Sequence Number  ","Target Appl. Type I/G/M",
				"Target Appl. Number","Target Appl. Program","Target Appl. Description","Target Appl. Smartlink Y/N",
				"Return Parms Control Y/N","Object sequence number" };
		String[] sortFields = { "SATYPE","SAPPL#","SEQNO","TATYPE","TAPPL#","TAPGM","TADESC","TASLNK","TARPC","TOBSQ#" };
		String[] sortFieldDescs = { "Source Appl. Type I/G/M","Source Appl. Number","Sequence Number  ",
				"Target Appl. Type I/G/M","Target Appl. Number","Target Appl. Program","Target Appl. Description",
				"Target Appl. Smartlink Y/N","Return Parms Control Y/N","Object sequence number" };
		String[] displayFields = { "SATYPE","SAPPL#","SEQNO","TATYPE","TAPPL#","TAPGM","TADESC","TASLNK","TARPC","TOBSQ#" };
		String[] displayFieldDescs = { "Source Appl. Type I/G/M","Source Appl. Number","Sequence Number  ","Target Appl. Type I/G/M",
				"Target Appl. Number","Target Appl. Program","Target Appl. Description","Target Appl. Smartlink Y/N",
				"Return Parms Control Y/N","Object sequence number" };
		String[] keys = { "SATYPE","SAPPL#","SEQNO" };
		String[] sort = { "SATYPE ASC","SAPPL# ASC","SEQNO ASC" };
		String autoseq = "true";

		mm.setModel("GARTANIA_M71259s");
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
	 * Builds JavaScript source text "var matchRow={...};" from the first row only. Each value is
	 * formatted by field definition, escaped for JavaScript and single-quoted. The final trailing
	 * comma is removed. With no rows, "var matchRow={" has no comma to remove, so the result is
	 * "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// This formatter is built the same way as in formatResult, so these values match the
		// display strings that method produces.
		FormatNumber fmt = (FormatNumber)new com.jaldelor.http.NumberFormat();
		String val = ""; 
		String matchRow = "var matchRow={";
		Field row;
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			row = (Field)iter.next();
			val = fmt.format(row.getSATYPE_o(), "SATYPE", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"SATYPE\":'"+val+"',";
			val = fmt.format(row.getSAPPLP__o(), "SAPPL#", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"SAPPL#\":'"+val+"',";
			val = fmt.format(row.getSEQNO_o(), "SEQNO", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"SEQNO\":'"+val+"',";
			val = fmt.format(row.getTATYPE_o(), "TATYPE", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TATYPE\":'"+val+"',";
			val = fmt.format(row.getTAPPLP__o(), "TAPPL#", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TAPPL#\":'"+val+"',";
			val = fmt.format(row.getTAPGM_o(), "TAPGM", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TAPGM\":'"+val+"',";
			val = fmt.format(row.getTADESC_o(), "TADESC", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TADESC\":'"+val+"',";
			val = fmt.format(row.getTASLNK_o(), "TASLNK", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TASLNK\":'"+val+"',";
			val = fmt.format(row.getTARPC_o(), "TARPC", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TARPC\":'"+val+"',";
			val = fmt.format(row.getTOBSQP__o(), "TOBSQ#", appfields);
			
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TOBSQ#\":'"+val+"',";

		}
		
		matchRow = matchRow.trim();
		// Only the comma after the last pair is removed. The others separate the entries.
		if (matchRow.endsWith(",")) matchRow = matchRow.substring(0, matchRow.length()-1);
		matchRow += "};";
		return matchRow;
	}
	

    /*
	 * ------------------------------------------------- 
	 * Application dependent code goes in here
	 * -------------------------------------------------
	 */
    
    /*
	 * Initialize the _appName, _appNumber, session keys, and
	 * _objectLocations.
	 */
    public void initApplicationAttributes() {

	// These identifiers also build the session keys below and the maintenance template name in
	// skeletonMnt.
	_appName = "M71259";
	_appNumber = 71259;
	_library = "JallaTix";
	_tplDescr = "Web Service Template for Interface";
	
	// Every query made through _query maps its rows with Mapper, which is why Field casts
	// elsewhere hold.
	_query = new DbQuery(new Mapper());
	
	// Both keys join a fixed prefix with the library and app name, so other applications in the
	// same session use separate keys.
	seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName; // retrieval attribute session key
	sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName; // session key for the grid sqlstmt

	_objectLocations = new ArrayList<>();

    }
    
    /**
	 * Builds the application fields and applies the request's search
	 * parameters and field values to them.
	 */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {

    	// Besides returning the fields, this call rebuilds attr.fieldsMnt, which the callers read
    	// right afterwards.
    	List<AppField> appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);
		
		// The search pairs are read with '#' column names and default to "" when absent.
		attr.setRls_SATYPE(getRequestParam(req, "rls_SATYPE", ""));
		attr.setVal_SATYPE(getRequestParam(req, "val_SATYPE", ""));
		
		attr.setRls_SAPPLP_(getRequestParam(req, "rls_SAPPL#", ""));
		attr.setVal_SAPPLP_(getRequestParam(req, "val_SAPPL#", ""));
		
		attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
		attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
		
		attr.setRls_TATYPE(getRequestParam(req, "rls_TATYPE", ""));
		attr.setVal_TATYPE(getRequestParam(req, "val_TATYPE", ""));
		
		attr.setRls_TAPPLP_(getRequestParam(req, "rls_TAPPL#", ""));
		attr.setVal_TAPPLP_(getRequestParam(req, "val_TAPPL#", ""));
		
		attr.setRls_TAPGM(getRequestParam(req, "rls_TAPGM", ""));
		attr.setVal_TAPGM(getRequestParam(req, "val_TAPGM", ""));
		
		attr.setRls_TADESC(getRequestParam(req, "rls_TADESC", ""));
		attr.setVal_TADESC(getRequestParam(req, "val_TADESC", ""));
		
		attr.setRls_TASLNK(getRequestParam(req, "rls_TASLNK", ""));
		attr.setVal_TASLNK(getRequestParam(req, "val_TASLNK", ""));
		
		attr.setRls_TARPC(getRequestParam(req, "rls_TARPC", ""));
		attr.setVal_TARPC(getRequestParam(req, "val_TARPC", ""));
		
		attr.setRls_TOBSQP_(getRequestParam(req, "rls_TOBSQ#", ""));
		attr.setVal_TOBSQP_(getRequestParam(req, "val_TOBSQ#", ""));

		// This must follow the setters above, because it reads the rls_ and val_ values they just
		// stored.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		// set field values from the request
		AppField fld;
		while (iter.hasNext()) {
			fld = (AppField) iter.next();
			// The default here is null, not "", so a field with no request parameter can be told
			// apart from one sent empty.
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

    /*
	 * Do field calculation.
	 */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {

	CalcUtil calcUtil = new com.jaldelor.http.CalcUtil();
	String workFld = "";
	
	// Each row is cast to Field; no per-row calculation is done for this table.
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
	    Field row = (Field) iter.next();
	    

	}

    }
    
    /*
	 * Set system values used in queries.
	 */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

	CalcUtil calcUtil = new com.jaldelor.http.CalcUtil();
	String val = "";
	
	// The calculated values are computed from the field definitions and written into the
	// statement.
	com.jaldelor.sqlstmt.CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

    }

    /*
	 * Format and trim the result fields.
	 */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

	// Fills each display string from its raw _o value, formatted according to that column's
	// AppField definition and then right-trimmed. This keeps the display fields in step with
	// whatever the raw values hold after the calculation hooks.
	FormatNumber fmt = (FormatNumber) new com.jaldelor.http.NumberFormat();
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
	    Field row = (Field) iter.next();
	    row.setSATYPE(MntUtil.trimRight(fmt.format(row.getSATYPE_o(), "SATYPE", appfields)));
	    row.setSAPPLP_(MntUtil.trimRight(fmt.format(row.getSAPPLP__o(), "SAPPL#", appfields)));
	    row.setSEQNO(MntUtil.trimRight(fmt.format(row.getSEQNO_o(), "SEQNO", appfields)));
	    row.setTATYPE(MntUtil.trimRight(fmt.format(row.getTATYPE_o(), "TATYPE", appfields)));
	    row.setTAPPLP_(MntUtil.trimRight(fmt.format(row.getTAPPLP__o(), "TAPPL#", appfields)));
	    row.setTAPGM(MntUtil.trimRight(fmt.format(row.getTAPGM_o(), "TAPGM", appfields)));
	    row.setTADESC(MntUtil.trimRight(fmt.format(row.getTADESC_o(), "TADESC", appfields)));
	    row.setTASLNK(MntUtil.trimRight(fmt.format(row.getTASLNK_o(), "TASLNK", appfields)));
	    row.setTARPC(MntUtil.trimRight(fmt.format(row.getTARPC_o(), "TARPC", appfields)));
	    row.setTOBSQP_(MntUtil.trimRight(fmt.format(row.getTOBSQP__o(), "TOBSQ#", appfields)));
	}

    }

    /*
	 * Get field value from Field.
	 */
    String fieldValue(String name, Field row) {

	// Looks up display strings by real column names ('#' spellings). An unknown name is logged and
	// returns "".
	if (name.equals("SATYPE")) {
	    return row.getSATYPE();
	}
	if (name.equals("SAPPL#")) {
	    return row.getSAPPLP_();
	}
	if (name.equals("SEQNO")) {
	    return row.getSEQNO();
	}
	if (name.equals("TATYPE")) {
	    return row.getTATYPE();
	}
	if (name.equals("TAPPL#")) {
	    return row.getTAPPLP_();
	}
	if (name.equals("TAPGM")) {
	    return row.getTAPGM();
	}
	if (name.equals("TADESC")) {
	    return row.getTADESC();
	}
	if (name.equals("TASLNK")) {
	    return row.getTASLNK();
	}
	if (name.equals("TARPC")) {
	    return row.getTARPC();
	}
	if (name.equals("TOBSQ#")) {
	    return row.getTOBSQP_();
	}
	
	log.info("no such fld: " + name + " in retrieval. return blank.");
	return "";
    }

    protected String fieldValue(String name, FieldMnt rowMnt) {

	// The cast throws ClassCastException for any FieldMnt that is not this Field type.
	Field row = (Field) rowMnt;

	// Same lookup as the overload above: it returns display values, and "" with a log entry for an
	// unknown name.
	if (name.equals("SATYPE")) {
	    return row.getSATYPE();
	}
	if (name.equals("SAPPL#")) {
	    return row.getSAPPLP_();
	}
	if (name.equals("SEQNO")) {
	    return row.getSEQNO();
	}
	if (name.equals("TATYPE")) {
	    return row.getTATYPE();
	}
	if (name.equals("TAPPL#")) {
	    return row.getTAPPLP_();
	}
	if (name.equals("TAPGM")) {
	    return row.getTAPGM();
	}
	if (name.equals("TADESC")) {
	    return row.getTADESC();
	}
	if (name.equals("TASLNK")) {
	    return row.getTASLNK();
	}
	if (name.equals("TARPC")) {
	    return row.getTARPC();
	}
	if (name.equals("TOBSQ#")) {
	    return row.getTOBSQP_();
	}
	
	log.info("No such fld: " + name + " in retrieval, returning blank...");
	return "";
    }

    /**
     * Maps one result row by position, so the SELECT must return exactly these ten columns in this
     * order. Columns 2, 3, 5 and 10 are read as BigDecimal into the numeric raw fields, and the
     * rest as strings.
     */
    class Mapper extends ResultMapper {

	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
	    Field row = new Field();
	    row.setSATYPE_o(mntutil.checkNull(rs.getString(1)));
	    row.setSAPPLP__o(mntutil.checkNull(rs.getBigDecimal(2)));
	    row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(3)));
	    row.setTATYPE_o(mntutil.checkNull(rs.getString(4)));
	    row.setTAPPLP__o(mntutil.checkNull(rs.getBigDecimal(5)));
	    row.setTAPGM_o(mntutil.checkNull(rs.getString(6)));
	    row.setTADESC_o(mntutil.checkNull(rs.getString(7)));
	    row.setTASLNK_o(mntutil.checkNull(rs.getString(8)));
	    row.setTARPC_o(mntutil.checkNull(rs.getString(9)));
	    row.setTOBSQP__o(mntutil.checkNull(rs.getBigDecimal(10)));

	    return row;
	}

    }

    /*
	 * --------------------------------------------------------- 
	 * Application dependent code ends here
	 * ---------------------------------------------------------
	 */

    /*
	 * -------------------------------------------------------------------------
	 * implement FieldMnt to provide field definition.
	 * -------------------------------------------------------------------------
	 * *
	 */

    public static class Field extends FieldMnt implements Cloneable {

	/**
	 * Each column keeps three values: the display string shown to clients, a per-field message,
	 * and the raw value (_o) as read from the database, which is a BigDecimal for numeric columns.
	 */
	private String SATYPE;
	private String msgSATYPE;
	private String SATYPE_o;

	private String SAPPLP_;
	private String msgSAPPLP_;
	private BigDecimal SAPPLP__o;

	private String SEQNO;
	private String msgSEQNO;
	private BigDecimal SEQNO_o;

	private String TATYPE;
	private String msgTATYPE;
	private String TATYPE_o;

	private String TAPPLP_;
	private String msgTAPPLP_;
	private BigDecimal TAPPLP__o;

	private String TAPGM;
	private String msgTAPGM;
	private String TAPGM_o;

	private String TADESC;
	private String msgTADESC;
	private String TADESC_o;

	private String TASLNK;
	private String msgTASLNK;
	private String TASLNK_o;

	private String TARPC;
	private String msgTARPC;
	private String TARPC_o;

	private String TOBSQP_;
	private String msgTOBSQP_;
	private BigDecimal TOBSQP__o;
	
	/**
	 * rtndata starts as the text of an empty JSON array.
	 */
	private String childUrl = "";
	private String rowKey = "";
	private String rtndata = "[]";

	/**
	 * Every display and message string starts as "", text raw values start as "", and numeric raw
	 * values start at zero, so a blank row never holds nulls.
	 */
	public Field() {

	    SATYPE = "";
	    msgSATYPE = "";
	    SATYPE_o = "";

	    SAPPLP_ = "";
	    msgSAPPLP_ = "";
	    SAPPLP__o = new BigDecimal(0);

	    SEQNO = "";
	    msgSEQNO = "";
	    SEQNO_o = new BigDecimal(0);

	    TATYPE = "";
	    msgTATYPE = "";
	    TATYPE_o = "";

	    TAPPLP_ = "";
	    msgTAPPLP_ = "";
	    TAPPLP__o = new BigDecimal(0);

	    TAPGM = "";
	    msgTAPGM = "";
	    TAPGM_o = "";

	    TADESC = "";
	    msgTADESC = "";
	    TADESC_o = "";

	    TASLNK = "";
	    msgTASLNK = "";
	    TASLNK_o = "";

	    TARPC = "";
	    msgTARPC = "";
	    TARPC_o = "";

	    TOBSQP_ = "";
	    msgTOBSQP_ = "";
	    TOBSQP__o = new BigDecimal(0);

	}

	public String getSATYPE() {
	    return SATYPE;
	}

	public void setSATYPE(String value) {
	    this.SATYPE = value;
	}

	public String getMsgSATYPE() {
	    return msgSATYPE;
	}

	public void setMsgSATYPE(String value) {
	    this.msgSATYPE = value;
	}

	public String getSATYPE_o() {
	    return SATYPE_o;
	}

	public void setSATYPE_o(String value) {
	    this.SATYPE_o = value;
	}

	public String getSAPPLP_() {
	    return SAPPLP_;
	}

	public void setSAPPLP_(String value) {
	    this.SAPPLP_ = value;
	}

	public String getMsgSAPPLP_() {
	    return msgSAPPLP_;
	}

	public void setMsgSAPPLP_(String value) {
	    this.msgSAPPLP_ = value;
	}

	public BigDecimal getSAPPLP__o() {
	    return SAPPLP__o;
	}

	public void setSAPPLP__o(BigDecimal value) {
	    this.SAPPLP__o = value;
	}

	public String getSEQNO() {
	    return SEQNO;
	}

	public void setSEQNO(String value) {
	    this.SEQNO = value;
	}

	public String getMsgSEQNO() {
	    return msgSEQNO;
	}

	public void setMsgSEQNO(String value) {
	    this.msgSEQNO = value;
	}

	public BigDecimal getSEQNO_o() {
	    return SEQNO_o;
	}

	public void setSEQNO_o(BigDecimal value) {
	    this.SEQNO_o = value;
	}

	public String getTATYPE() {
	    return TATYPE;
	}

	public void setTATYPE(String value) {
	    this.TATYPE = value;
	}

	public String getMsgTATYPE() {
	    return msgTATYPE;
	}

	public void setMsgTATYPE(String value) {
	    this.msgTATYPE = value;
	}

	public String getTATYPE_o() {
	    return TATYPE_o;
	}

	public void setTATYPE_o(String value) {
	    this.TATYPE_o = value;
	}

	public String getTAPPLP_() {
	    return TAPPLP_;
	}

	public void setTAPPLP_(String value) {
	    this.TAPPLP_ = value;
	}

	public String getMsgTAPPLP_() {
	    return msgTAPPLP_;
	}

	public void setMsgTAPPLP_(String value) {
	    this.msgTAPPLP_ = value;
	}

	public BigDecimal getTAPPLP__o() {
	    return TAPPLP__o;
	}

	public void setTAPPLP__o(BigDecimal value) {
	    this.TAPPLP__o = value;
	}

	public String getTAPGM() {
	    return TAPGM;
	}

	public void setTAPGM(String value) {
	    this.TAPGM = value;
	}

	public String getMsgTAPGM() {
	    return msgTAPGM;
	}

	public void setMsgTAPGM(String value) {
	    this.msgTAPGM = value;
	}

	public String getTAPGM_o() {
	    return TAPGM_o;
	}

	public void setTAPGM_o(String value) {
	    this.TAPGM_o = value;
	}

	public String getTADESC() {
	    return TADESC;
	}

	public void setTADESC(String value) {
	    this.TADESC = value;
	}

	public String getMsgTADESC() {
	    return msgTADESC;
	}

	public void setMsgTADESC(String value) {
	    this.msgTADESC = value;
	}

	public String getTADESC_o() {
	    return TADESC_o;
	}

	public void setTADESC_o(String value) {
	    this.TADESC_o = value;
	}

	public String getTASLNK() {
	    return TASLNK;
	}

	public void setTASLNK(String value) {
	    this.TASLNK = value;
	}

	public String getMsgTASLNK() {
	    return msgTASLNK;
	}

	public void setMsgTASLNK(String value) {
	    this.msgTASLNK = value;
	}

	public String getTASLNK_o() {
	    return TASLNK_o;
	}

	public void setTASLNK_o(String value) {
	    this.TASLNK_o = value;
	}

	public String getTARPC() {
	    return TARPC;
	}

	public void setTARPC(String value) {
	    this.TARPC = value;
	}

	public String getMsgTARPC() {
	    return msgTARPC;
	}

	public void setMsgTARPC(String value) {
	    this.msgTARPC = value;
	}

	public String getTARPC_o() {
	    return TARPC_o;
	}

	public void setTARPC_o(String value) {
	    this.TARPC_o = value;
	}

	public String getTOBSQP_() {
	    return TOBSQP_;
	}

	public void setTOBSQP_(String value) {
	    this.TOBSQP_ = value;
	}

	public String getMsgTOBSQP_() {
	    return msgTOBSQP_;
	}

	public void setMsgTOBSQP_(String value) {
	    this.msgTOBSQP_ = value;
	}

	public BigDecimal getTOBSQP__o() {
	    return TOBSQP__o;
	}

	public void setTOBSQP__o(BigDecimal value) {
	    this.TOBSQP__o = value;
	}
	
	/**
	 * Holds display values, not raw ones, under the real column names such as SAPPL#.
	 */
	@Override
	public HashMap<String, String> getRowAsMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("SATYPE", this.SATYPE);
		map.put("SAPPL#", this.SAPPLP_);
		map.put("SEQNO", this.SEQNO);
		map.put("TATYPE", this.TATYPE);
		map.put("TAPPL#", this.TAPPLP_);
		map.put("TAPGM", this.TAPGM);
		map.put("TADESC", this.TADESC);
		map.put("TASLNK", this.TASLNK);
		map.put("TARPC", this.TARPC);
		map.put("TOBSQ#", this.TOBSQP_);
		
		return map;
	}


	/**
	 * Covers only the text columns and returns raw values. Numeric column names and unknown names
	 * return null; numeric values come from getNumFieldValue.
	 */
	public String getFieldValue(String name) {
	    if (name.equals("SATYPE")) {
	    	return SATYPE_o;
	    }
	    if (name.equals("TATYPE")) {
	    	return TATYPE_o;
	    }
	    if (name.equals("TAPGM")) {
	    	return TAPGM_o;
	    }
	    if (name.equals("TADESC")) {
	    	return TADESC_o;
	    }
	    if (name.equals("TASLNK")) {
	    	return TASLNK_o;
	    }
	    if (name.equals("TARPC")) {
	    	return TARPC_o;
	    }
	    
		return null;
	}

	/**
	 * This table has no date columns, so every name gives null.
	 */
	public Date getDateFieldValue(String name) {
	    
		return null;
	}

	/**
	 * Returns raw numeric values. An unknown name returns zero rather than null, so callers cannot
	 * tell a missing column from a stored 0.
	 */
	public BigDecimal getNumFieldValue(String name) {
	    if (name.equals("SAPPL#")) {
	    	return SAPPLP__o;
	    }
	    if (name.equals("SEQNO")) {
	    	return SEQNO_o;
	    }
	    if (name.equals("TAPPL#")) {
	    	return TAPPLP__o;
	    }
	    if (name.equals("TOBSQ#")) {
	    	return TOBSQP__o;
	    }
	    
		return new BigDecimal(0);
	}

	/**
	 * This table has no blob columns, so every name gives null.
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

	/*
	 * set display value
	 */
	@Override
	public void setValue(String mrcFldName_, String value) {

	    // Only the display string is set. A name that matches no column is ignored.
	    if (mrcFldName_.equals("SATYPE")) {
	    	SATYPE = value;
	    }
	    if (mrcFldName_.equals("SAPPL#")) {
	    	SAPPLP_ = value;
	    }
	    if (mrcFldName_.equals("SEQNO")) {
	    	SEQNO = value;
	    }
	    if (mrcFldName_.equals("TATYPE")) {
	    	TATYPE = value;
	    }
	    if (mrcFldName_.equals("TAPPL#")) {
	    	TAPPLP_ = value;
	    }
	    if (mrcFldName_.equals("TAPGM")) {
	    	TAPGM = value;
	    }
	    if (mrcFldName_.equals("TADESC")) {
	    	TADESC = value;
	    }
	    if (mrcFldName_.equals("TASLNK")) {
	    	TASLNK = value;
	    }
	    if (mrcFldName_.equals("TARPC")) {
	    	TARPC = value;
	    }
	    if (mrcFldName_.equals("TOBSQ#")) {
	    	TOBSQP_ = value;
	    }
	}

	@Override
	public void setValue_o(String mrcFldName, String value) {

	    // The raw value is set. Text columns store the string as it is, and the four numeric
	    // columns convert it with MUtil.stringToNumber.
	    if (mrcFldName.equals("SATYPE")) {
	    	SATYPE_o = value;
	    }
	    if (mrcFldName.equals("SAPPL#")) {
	    	SAPPLP__o = MUtil.stringToNumber(value);
	    }
	    if (mrcFldName.equals("SEQNO")) {
	    	SEQNO_o = MUtil.stringToNumber(value);
	    }
	    if (mrcFldName.equals("TATYPE")) {
	    	TATYPE_o = value;
	    }
	    if (mrcFldName.equals("TAPPL#")) {
	    	TAPPLP__o = MUtil.stringToNumber(value);
	    }
	    if (mrcFldName.equals("TAPGM")) {
	    	TAPGM_o = value;
	    }
	    if (mrcFldName.equals("TADESC")) {
	    	TADESC_o = value;
	    }
	    if (mrcFldName.equals("TASLNK")) {
	    	TASLNK_o = value;
	    }
	    if (mrcFldName.equals("TARPC")) {
	    	TARPC_o = value;
	    }
	    if (mrcFldName.equals("TOBSQ#")) {
	    	TOBSQP__o = MUtil.stringToNumber(value);
	    }
	    
	}
	
	/**
	 * Joins the display values of SEQNO, SAPPL# and SATYPE, in that order. For example, "3", "120"
	 * and "I" give "3_120_I". When all three are blank the key is "__", and removing the
	 * underscores leaves nothing, so "" is returned.
	 */
	public String getRowKey() {
		String key = this.SEQNO + "_" + this.SAPPLP_ + "_" + this.SATYPE; 
		if (key==null || StringUtils.replace(key,"_","").isEmpty()) return "";
		return key;
	}
	
	@Override
	public String fldValue(String mrcFldName_) {

		// Returns display values, with "Not found" for an unknown name, unlike the outer
		// fieldValue methods, which return "".
		if (mrcFldName_.equals("SATYPE")) {
			return SATYPE;
		}
		if (mrcFldName_.equals("SAPPL#")) {
			return SAPPLP_;
		}
		if (mrcFldName_.equals("SEQNO")) {
			return SEQNO;
		}
		if (mrcFldName_.equals("TATYPE")) {
			return TATYPE;
		}
		if (mrcFldName_.equals("TAPPL#")) {
			return TAPPLP_;
		}
		if (mrcFldName_.equals("TAPGM")) {
			return TAPGM;
		}
		if (mrcFldName_.equals("TADESC")) {
			return TADESC;
		}
		if (mrcFldName_.equals("TASLNK")) {
			return TASLNK;
		}
		if (mrcFldName_.equals("TARPC")) {
			return TARPC;
		}
		if (mrcFldName_.equals("TOBSQ#")) {
			return TOBSQP_;
		}
		
		return "Not found";
	}
	
	@Override
	public String fldValue0(String mrcFldName_) {	//given a colname, get value

		// Returns the raw value as text. Numbers use BigDecimal's string form (a new row gives
		// "0"), and a null raw value becomes "null".
		String value = "Not found";

		if (mrcFldName_.equals("SATYPE")) {
			value = "" + SATYPE_o;
		}
		if (mrcFldName_.equals("SAPPL#")) {
			value = "" + SAPPLP__o;
		}
		if (mrcFldName_.equals("SEQNO")) {
			value = "" + SEQNO_o;
		}
		if (mrcFldName_.equals("TATYPE")) {
			value = "" + TATYPE_o;
		}
		if (mrcFldName_.equals("TAPPL#")) {
			value = "" + TAPPLP__o;
		}
		if (mrcFldName_.equals("TAPGM")) {
			value = "" + TAPGM_o;
		}
		if (mrcFldName_.equals("TADESC")) {
			value = "" + TADESC_o;
		}
		if (mrcFldName_.equals("TASLNK")) {
			value = "" + TASLNK_o;
		}
		if (mrcFldName_.equals("TARPC")) {
			value = "" + TARPC_o;
		}
		if (mrcFldName_.equals("TOBSQ#")) {
			value = "" + TOBSQP__o;
		}

		return value;
	}



	@Override
	public void setMsg(String mrcFldName_, String value) {

	    // Stores a message for one column. A name that matches no column is ignored.
	    if (mrcFldName_.equals("SATYPE")) {
	    	msgSATYPE = value;
	    }
	    if (mrcFldName_.equals("SAPPL#")) {
	    	msgSAPPLP_ = value;
	    }
	    if (mrcFldName_.equals("SEQNO")) {
	    	msgSEQNO = value;
	    }
	    if (mrcFldName_.equals("TATYPE")) {
	    	msgTATYPE = value;
	    }
	    if (mrcFldName_.equals("TAPPL#")) {
	    	msgTAPPLP_ = value;
	    }
	    if (mrcFldName_.equals("TAPGM")) {
	    	msgTAPGM = value;
	    }
	    if (mrcFldName_.equals("TADESC")) {
	    	msgTADESC = value;
	    }
	    if (mrcFldName_.equals("TASLNK")) {
	    	msgTASLNK = value;
	    }
	    if (mrcFldName_.equals("TARPC")) {
	    	msgTARPC = value;
	    }
	    if (mrcFldName_.equals("TOBSQ#")) {
	    	msgTOBSQP_ = value;
	    }
	}

    }

    /*
	 * ---------------------------------------------------------------
	 * Set attribute with field attributes and file attributes.
	 * --------------------------------------------------------------- *
	 */
    public class Page extends PageAttr {

	/**
	 * Each column has a relation (rls_) and a value (val_) for advanced search. They start as ""
	 * and are set from the request before setAdvSearchValues reads them.
	 */
	private String rls_SATYPE = "";
	private String val_SATYPE = "";

	private String rls_SAPPLP_ = "";
	private String val_SAPPLP_ = "";

	private String rls_SEQNO = "";
	private String val_SEQNO = "";

	private String rls_TATYPE = "";
	private String val_TATYPE = "";

	private String rls_TAPPLP_ = "";
	private String val_TAPPLP_ = "";

	private String rls_TAPGM = "";
	private String val_TAPGM = "";

	private String rls_TADESC = "";
	private String val_TADESC = "";

	private String rls_TASLNK = "";
	private String val_TASLNK = "";

	private String rls_TARPC = "";
	private String val_TARPC = "";

	private String rls_TOBSQP_ = "";
	private String val_TOBSQP_ = "";

	/**
	 * This list is rebuilt on every call to appFields and read by callers through attr.fieldsMnt.
	 */
	private List<AppFieldMnt> fieldsMnt;
	
	public Page() {
	    // setFiles reads the enclosing Smartlinks instance's grid configuration, so a Page has to
	    // be created by an initialized instance.
	    setFiles();
	}

	public void setAdvSearchValues(List<AppField> fields) {
	    // Passes each column's relation and value to its AppField, using the '#' column names.
	    setSearchValue(fields, "SATYPE", rls_SATYPE, val_SATYPE);
	    setSearchValue(fields, "SAPPL#", rls_SAPPLP_, val_SAPPLP_);
	    setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
	    setSearchValue(fields, "TATYPE", rls_TATYPE, val_TATYPE);
	    setSearchValue(fields, "TAPPL#", rls_TAPPLP_, val_TAPPLP_);
	    setSearchValue(fields, "TAPGM", rls_TAPGM, val_TAPGM);
	    setSearchValue(fields, "TADESC", rls_TADESC, val_TADESC);
	    setSearchValue(fields, "TASLNK", rls_TASLNK, val_TASLNK);
	    setSearchValue(fields, "TARPC", rls_TARPC, val_TARPC);
	    setSearchValue(fields, "TOBSQ#", rls_TOBSQP_, val_TOBSQP_);

	}

	public String getRls_SATYPE() {
	    return rls_SATYPE;
	}

	public void setRls_SATYPE(String _rls) {
	    this.rls_SATYPE = _rls;
	}

	public String getVal_SATYPE() {
	    return val_SATYPE;
	}

	public void setVal_SATYPE(String _val) {
	    this.val_SATYPE = _val;
	}

	public String getRls_SAPPLP_() {
	    return rls_SAPPLP_;
	}

	public void setRls_SAPPLP_(String _rls) {
	    this.rls_SAPPLP_ = _rls;
	}

	public String getVal_SAPPLP_() {
	    return val_SAPPLP_;
	}

	public void setVal_SAPPLP_(String _val) {
	    this.val_SAPPLP_ = _val;
	}

	public String getRls_SEQNO() {
	    return rls_SEQNO;
	}

	public void setRls_SEQNO(String _rls) {
	    this.rls_SEQNO = _rls;
	}

	public String getVal_SEQNO() {
	    return val_SEQNO;
	}

	public void setVal_SEQNO(String _val) {
	    this.val_SEQNO = _val;
	}

	public String getRls_TATYPE() {
	    return rls_TATYPE;
	}

	public void setRls_TATYPE(String _rls) {
	    this.rls_TATYPE = _rls;
	}

	public String getVal_TATYPE() {
	    return val_TATYPE;
	}

	public void setVal_TATYPE(String _val) {
	    this.val_TATYPE = _val;
	}

	public String getRls_TAPPLP_() {
	    return rls_TAPPLP_;
	}

	public void setRls_TAPPLP_(String _rls) {
	    this.rls_TAPPLP_ = _rls;
	}

	public String getVal_TAPPLP_() {
	    return val_TAPPLP_;
	}

	public void setVal_TAPPLP_(String _val) {
	    this.val_TAPPLP_ = _val;
	}

	public String getRls_TAPGM() {
	    return rls_TAPGM;
	}

	public void setRls_TAPGM(String _rls) {
	    this.rls_TAPGM = _rls;
	}

	public String getVal_TAPGM() {
	    return val_TAPGM;
	}

	public void setVal_TAPGM(String _val) {
	    this.val_TAPGM = _val;
	}

	public String getRls_TADESC() {
	    return rls_TADESC;
	}

	public void setRls_TADESC(String _rls) {
	    this.rls_TADESC = _rls;
	}

	public String getVal_TADESC() {
	    return val_TADESC;
	}

	public void setVal_TADESC(String _val) {
	    this.val_TADESC = _val;
	}

	public String getRls_TASLNK() {
	    return rls_TASLNK;
	}

	public void setRls_TASLNK(String _rls) {
	    this.rls_TASLNK = _rls;
	}

	public String getVal_TASLNK() {
	    return val_TASLNK;
	}

	public void setVal_TASLNK(String _val) {
	    this.val_TASLNK = _val;
	}

	public String getRls_TARPC() {
	    return rls_TARPC;
	}

	public void setRls_TARPC(String _rls) {
	    this.rls_TARPC = _rls;
	}

	public String getVal_TARPC() {
	    return val_TARPC;
	}

	public void setVal_TARPC(String _val) {
	    this.val_TARPC = _val;
	}

	public String getRls_TOBSQP_() {
	    return rls_TOBSQP_;
	}

	public void setRls_TOBSQP_(String _rls) {
	    this.rls_TOBSQP_ = _rls;
	}

	public String getVal_TOBSQP_() {
	    return val_TOBSQP_;
	}

	public void setVal_TOBSQP_(String _val) {
	    this.val_TOBSQP_ = _val;
	}

	/**
	 * Defines the ten columns in table order and builds a parallel AppFieldMnt for each, added in
	 * the same order. SATYPE, SAPPL# and SEQNO get key positions 1 to 3, all ascending, which
	 * match the key columns in getMobileModel and storeParms. The second setMntAttr argument is
	 * true for exactly the four numeric columns.
	 */
	public List<AppField> appFields() {

	    AppField fld = null;
	    AppFieldMnt fldMnt = null;
	    
	    List<AppField> fields = new ArrayList<AppField>();
	    
	    // Replacing the list here means repeated calls do not duplicate the maintenance entries.
	    fieldsMnt = new ArrayList<AppFieldMnt>();
	    
	    fld = new AppField("SATYPE", 1, "  ", "B", "", "", 1, "", "Source Appl. Type I/G/M", "");
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fld.setKey(1, "ASC", null, null);
	    fldMnt.setMntAttr("", false, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    
	    fld = new AppField("SAPPL#", 5, "00", "B", "", "", 1, "", "Source Appl. Number", "####");      
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fld.setKey(2, "ASC", null, null);
	    fldMnt.setMntAttr("", true, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    
	    fld = new AppField("SEQNO", 3, "00", "B", "", "", 1, "", "Sequence Number *AUTOSEQ", "####");
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fld.setKey(3, "ASC", null, null);
	    fldMnt.setMntAttr("", true, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    
	    fld = new AppField("TATYPE", 1, "  ", "B", "", "", 1, "", "Target Appl. Type I/G/M", "");    
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", false, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    
	    fld = new AppField("TAPPL#", 5, "00", "B", "", "", 1, "", "Target Appl. Number", "####");     
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", true, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);

	    
	    fld = new AppField("TAPGM", 10, "  ", "B", "", "", 1, "", "Target Appl. Program", ""); 
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", false, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    
	    fld = new AppField("TADESC", 30, "  ", "B", "", "", 1, "", "Target Appl. Description", "");   
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", false, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);

	    
	    fld = new AppField("TASLNK", 1, "  ", "B", "", "", 1, "", "Target Appl. Smartlink Y/N", ""); 
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", false, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    
	    fld = new AppField("TARPC", 1, "  ", "B", "", "", 1, "", "Return Parms Control Y/N", "");  
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", false, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);

	    
	    fld = new AppField("TOBSQ#", 5, "00", "B", "", "", 1, "", "Object sequence number", "####");    
	    fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("", true, "", "", false, false);
	    fields.add(fld);
		fieldsMnt.add(fldMnt);
	    

	    // The logical file list set in setFiles is empty for this table.
	    addLogicals(fields);

	    
	    return fields;
	}

	/**
	 * Sets up a single table with no joins. The main table goes at index 0 of sqlFiles, which
	 * RestfulUtil.setLibrary later rewrites for the requested library.
	 */
	void setFiles() {
	    String sqlFile = "GARTANIA.FENNELIN93 T01";
	    boolean hasJoinFile = false;
	    String[] sqlJoinFile = null;
	    String[] sqlJoins = null;
	    String sqlJoinType = null; // null not join
	    String[] logicals = new String[0];
	    String[] logicalFields = new String[0];
	    String[][] sqlWhere = null;

	    sqlFiles = new ArrayList<String>();
	    sqlFiles.add(0, sqlFile);

	    // sqlJoinFile is null here, so no join tables are appended.
	    if (sqlJoinFile != null) {
		for (int i = 0; i < sqlJoinFile.length; i++) {
		    sqlFiles.add(i + 1, sqlJoinFile[i]);
		}
	    }
	    this.sqlJoinType = sqlJoinType;
	    // When matching_records is 1, the join type is forced to an inner join, overriding the
	    // null (no join) set just above.
	    if (Smartlinks.this._appConfigGrid.matching_records == 1) {
		this.sqlJoinType = " inner join";
	    }
	    this.sqlJoins = sqlJoins;
	    this.sqlWhere = sqlWhere;

	    this.logicals = logicals;
	    this.logicalFields = logicalFields;

	}

    }
    
}
