/*
 * Serves the rows of MRCAPPLLIB.MRCTPLFILE over REST under /{mrclib}/templateFiles and routes
 * every write through the inherited maintainer flow. The write handlers collect fields into a
 * Hashtable. updateState then calls doAction, which builds a fresh Page of field definitions,
 * applies the request and those fields to a PageAttrGrid, and turns the verb into an action code
 * for doMaintainerREST. Reads go from getJson to getDataList to getData: a login check, page
 * setup, then a query whose SQL statement is kept in the HTTP session between calls. Mapper turns
 * each result row into a Field, and formatResult fills that Field's display strings from its
 * retrieved values.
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
 * REST maintainer for the MRCAPPLLIB.MRCTPLFILE records, keyed by C/S Module
 */

@Path("/{mrclib}/templateFiles")
public class TemplateFiles extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;

	/**
	 * Used by doAction to log each write and by both fieldValue methods to log lookups of unknown
	 * names.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * JAX-RS injects these for each request. The handlers pass them to the inherited maintainer
	 * code, so they must be in place before updateState or getDataList runs.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	/**
	 * Set on the superclass through setServletContext before every init, and passed to the login
	 * check in checkLogin.
	 */
	@Context
	ServletContext context;

	/**
	 * POST operation handler
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib="+mrclib);

		// The JSON body carries its own action_mode, so POST, PUT and DELETE with a body all reach
		// the same updateState. The HTTP verb does not choose the action; for example, a PUT whose
		// body says "add" performs an add.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}

	/**
	 * PUT operation handler
	 */
	@PUT
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson update(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib="+mrclib);
		// Same path as create: the action text comes from the body, and doAction turns "update"
		// into the URD code.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}

	/**
	 * DELETE operation handler
	 */
	@DELETE
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson delete(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib="+mrclib);
		// Same path as create: the action text comes from the body, and doAction turns "delete"
		// into the DDR code.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}

	/**
	 * Add a record to the grid by key parameters
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson add(
							@PathParam("mrclib") String mrclib,
							@QueryParam("CSMODL") String CSMODL,
							@QueryParam("CSAPPNUM") String CSAPPNUM,
							@QueryParam("FTLFILE") String FTLFILE,
							@QueryParam("OUTPUTEXT") String OUTPUTEXT,
							@QueryParam("OUTPUTLOC") String OUTPUTLOC,
							@QueryParam("ISMOBILE") String ISMOBILE,
							@QueryParam("MRCFILTYPE") String MRCFILTYPE,
							@QueryParam("OVRWRTOPT") String OVRWRTOPT,
							@QueryParam("FILEDESC") String FILEDESC,
							@QueryParam("FILESEQ") String FILESEQ,
							@QueryParam("TEMPLATELOC") String TEMPLATELOC,
							@QueryParam("TPLVERSION") String TPLVERSION
		) {
		 // The array order must match the fixed indexes storeParms reads: index 0 is CSMODL and
		 // index 11 is TPLVERSION. Reordering this array would store values under the wrong field
		 // names.
		 String values[] = new String[] { CSMODL,  CSAPPNUM,  FTLFILE,  OUTPUTEXT,  OUTPUTLOC,  ISMOBILE,  MRCFILTYPE,  OVRWRTOPT,  FILEDESC,  FILESEQ,  TEMPLATELOC,  TPLVERSION };
		 // Query parameters that were not sent arrive as null and are left out, so absent fields
		 // are missing from parms rather than set to blank.
		 Hashtable<String,String> parms = storeParms(values, false);
		 // The action is fixed here instead of coming from action_mode; doAction maps any action
		 // containing "add" to the AUR code.
		 String action="add";
		 return updateState(action, parms, mrclib);
	}
	/**
	 * Update a record in the grid by key parameters
	 */
	@PUT
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson update(
							@PathParam("mrclib") String mrclib,
							@QueryParam("CSMODL") String CSMODL,
							@QueryParam("CSAPPNUM") String CSAPPNUM,
							@QueryParam("FTLFILE") String FTLFILE,
							@QueryParam("OUTPUTEXT") String OUTPUTEXT,
							@QueryParam("OUTPUTLOC") String OUTPUTLOC,
							@QueryParam("ISMOBILE") String ISMOBILE,
							@QueryParam("MRCFILTYPE") String MRCFILTYPE,
							@QueryParam("OVRWRTOPT") String OVRWRTOPT,
							@QueryParam("FILEDESC") String FILEDESC,
							@QueryParam("FILESEQ") String FILESEQ,
							@QueryParam("TEMPLATELOC") String TEMPLATELOC,
							@QueryParam("TPLVERSION") String TPLVERSION
		) {
		 // Same fixed index order as in add; storeParms relies on position, not on names.
		 String values[] = new String[] { CSMODL,  CSAPPNUM,  FTLFILE,  OUTPUTEXT,  OUTPUTLOC,  ISMOBILE,  MRCFILTYPE,  OVRWRTOPT,  FILEDESC,  FILESEQ,  TEMPLATELOC,  TPLVERSION };
		 Hashtable<String,String> parms = storeParms(values, false);
		 // Fixed action, which doAction maps to the URD code.
		 String action="update";
		 return updateState(action, parms, mrclib);
	}

	/**
	 * Delete a record from the grid by key parameter(s)
	 */
	@DELETE
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson delete(
							@PathParam("mrclib") String mrclib,
							@QueryParam("CSMODL") String CSMODL
	) {
		 // Only the key is sent. With deleteMode true, storeParms reads values[0] alone, so a
		 // one-element array is enough here.
		 String values[] = new String[] { CSMODL };
		 Hashtable<String,String> parms = storeParms(values,true);
		 // Fixed action, which doAction maps to the DDR code.
		 String action="delete";
		 return updateState(action, parms, mrclib);
	}

	/**
	 * retrieve data from database by key parameters
	 */
	@GET
	@Produces({MediaType.APPLICATION_JSON+";charset=UTF-8"})
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
							@QueryParam("rls_CSMODL") String rls_CSMODL,
							@QueryParam("val_CSMODL") String val_CSMODL,
							@QueryParam("rls_CSAPPNUM") String rls_CSAPPNUM,
							@QueryParam("val_CSAPPNUM") String val_CSAPPNUM,
							@QueryParam("rls_FTLFILE") String rls_FTLFILE,
							@QueryParam("val_FTLFILE") String val_FTLFILE,
							@QueryParam("rls_OUTPUTEXT") String rls_OUTPUTEXT,
							@QueryParam("val_OUTPUTEXT") String val_OUTPUTEXT,
							@QueryParam("rls_OUTPUTLOC") String rls_OUTPUTLOC,
							@QueryParam("val_OUTPUTLOC") String val_OUTPUTLOC,
							@QueryParam("rls_ISMOBILE") String rls_ISMOBILE,
							@QueryParam("val_ISMOBILE") String val_ISMOBILE,
							@QueryParam("rls_MRCFILTYPE") String rls_MRCFILTYPE,
							@QueryParam("val_MRCFILTYPE") String val_MRCFILTYPE,
							@QueryParam("rls_OVRWRTOPT") String rls_OVRWRTOPT,
							@QueryParam("val_OVRWRTOPT") String val_OVRWRTOPT,
							@QueryParam("rls_FILEDESC") String rls_FILEDESC,
							@QueryParam("val_FILEDESC") String val_FILEDESC,
							@QueryParam("rls_FILESEQ") String rls_FILESEQ,
							@QueryParam("val_FILESEQ") String val_FILESEQ,
							@QueryParam("rls_TEMPLATELOC") String rls_TEMPLATELOC,
							@QueryParam("val_TEMPLATELOC") String val_TEMPLATELOC,
							@QueryParam("rls_TPLVERSION") String rls_TPLVERSION,
							@QueryParam("val_TPLVERSION") String val_TPLVERSION,
							@QueryParam("CSMODL") String CSMODL,
							@QueryParam("CSAPPNUM") String CSAPPNUM,
							@QueryParam("FTLFILE") String FTLFILE,
							@QueryParam("OUTPUTEXT") String OUTPUTEXT,
							@QueryParam("OUTPUTLOC") String OUTPUTLOC,
							@QueryParam("ISMOBILE") String ISMOBILE,
							@QueryParam("MRCFILTYPE") String MRCFILTYPE,
							@QueryParam("OVRWRTOPT") String OVRWRTOPT,
							@QueryParam("FILEDESC") String FILEDESC,
							@QueryParam("FILESEQ") String FILESEQ,
							@QueryParam("TEMPLATELOC") String TEMPLATELOC,
							@QueryParam("TPLVERSION") String TPLVERSION
		) {

		 // The exact field values from the query string go into parms the same way as for add, and
		 // getDataList passes them to getRequestsREST before retrieval.
		 String values[] = new String[] { CSMODL,  CSAPPNUM,  FTLFILE,  OUTPUTEXT,  OUTPUTLOC,  ISMOBILE,  MRCFILTYPE,  OVRWRTOPT,  FILEDESC,  FILESEQ,  TEMPLATELOC,  TPLVERSION };
		 Hashtable<String,String> parms = storeParms(values, false);

		 Hashtable<String, String> searches = new Hashtable<>();
		 storeParmsSearch("rls_CSMODL",rls_CSMODL,searches); 		 storeParmsSearch("val_CSMODL",val_CSMODL,searches); 		 storeParmsSearch("CSMODL",CSMODL,searches);
		 storeParmsSearch("rls_CSAPPNUM",rls_CSAPPNUM,searches); 		 storeParmsSearch("val_CSAPPNUM",val_CSAPPNUM,searches); 		 storeParmsSearch("CSAPPNUM",CSAPPNUM,searches);
		 storeParmsSearch("rls_FTLFILE",rls_FTLFILE,searches); 		 storeParmsSearch("val_FTLFILE",val_FTLFILE,searches); 		 storeParmsSearch("FTLFILE",FTLFILE,searches);
		 storeParmsSearch("rls_OUTPUTEXT",rls_OUTPUTEXT,searches); 		 storeParmsSearch("val_OUTPUTEXT",val_OUTPUTEXT,searches); 		 storeParmsSearch("OUTPUTEXT",OUTPUTEXT,searches);
		 storeParmsSearch("rls_OUTPUTLOC",rls_OUTPUTLOC,searches); 		 storeParmsSearch("val_OUTPUTLOC",val_OUTPUTLOC,searches); 		 storeParmsSearch("OUTPUTLOC",OUTPUTLOC,searches);
		 storeParmsSearch("rls_ISMOBILE",rls_ISMOBILE,searches); 		 storeParmsSearch("val_ISMOBILE",val_ISMOBILE,searches); 		 storeParmsSearch("ISMOBILE",ISMOBILE,searches);
		 storeParmsSearch("rls_MRCFILTYPE",rls_MRCFILTYPE,searches); 		 storeParmsSearch("val_MRCFILTYPE",val_MRCFILTYPE,searches); 		 storeParmsSearch("MRCFILTYPE",MRCFILTYPE,searches);
		 storeParmsSearch("rls_OVRWRTOPT",rls_OVRWRTOPT,searches); 		 storeParmsSearch("val_OVRWRTOPT",val_OVRWRTOPT,searches); 		 storeParmsSearch("OVRWRTOPT",OVRWRTOPT,searches);
		 storeParmsSearch("rls_FILEDESC",rls_FILEDESC,searches); 		 storeParmsSearch("val_FILEDESC",val_FILEDESC,searches); 		 storeParmsSearch("FILEDESC",FILEDESC,searches);
		 storeParmsSearch("rls_FILESEQ",rls_FILESEQ,searches); 		 storeParmsSearch("val_FILESEQ",val_FILESEQ,searches); 		 storeParmsSearch("FILESEQ",FILESEQ,searches);
		 storeParmsSearch("rls_TEMPLATELOC",rls_TEMPLATELOC,searches); 		 storeParmsSearch("val_TEMPLATELOC",val_TEMPLATELOC,searches); 		 storeParmsSearch("TEMPLATELOC",TEMPLATELOC,searches);
		 storeParmsSearch("rls_TPLVERSION",rls_TPLVERSION,searches); 		 storeParmsSearch("val_TPLVERSION",val_TPLVERSION,searches); 		 storeParmsSearch("TPLVERSION",TPLVERSION,searches);

		 ResponseJson resp = null;

		 List<Object> data=new ArrayList<Object>();

		 // getDataList returns one row carrying an error when the login check fails. It returns an
		 // empty list when getRequests reports a message or getData throws. Otherwise it returns
		 // the formatted rows.
		 List<Field> records = getDataList(parms, mrclib);

		 data.addAll(records);
		 // The status here is always "success". A failed login shows up as a single data row whose
		 // error is set, and no match shows up as an empty data list, so clients must look at the
		 // rows.
		 resp = new ResponseJson("success", "", data);
		 return resp;
	}

	/**
	 * Store the non-null field values by field name
	 * @param values
	 * @param deleteMode only the key is stored when true
	 * @return
	 */
	private Hashtable<String,String> storeParms(String values[], boolean deleteMode) {
		 // Builds the map by fixed position: values[0] is CSMODL, the key, and is stored in every
		 // mode. Indexes 1 to 11 are read only when deleteMode is false. Hashtable rejects null
		 // values, so each put is guarded. For example, {"A1", null, "x.ftl", ...} gives CSMODL=A1
		 // and FTLFILE=x.ftl, with no CSAPPNUM entry.
		 Hashtable<String, String> parms = new Hashtable<>();
		 if (values[0] != null) parms.put("CSMODL", values[0]);

		 if (!deleteMode) {
		 if (values[1] != null) parms.put("CSAPPNUM", values[1]);
		 if (values[2] != null) parms.put("FTLFILE", values[2]);
		 if (values[3] != null) parms.put("OUTPUTEXT", values[3]);
		 if (values[4] != null) parms.put("OUTPUTLOC", values[4]);
		 if (values[5] != null) parms.put("ISMOBILE", values[5]);
		 if (values[6] != null) parms.put("MRCFILTYPE", values[6]);
		 if (values[7] != null) parms.put("OVRWRTOPT", values[7]);
		 if (values[8] != null) parms.put("FILEDESC", values[8]);
		 if (values[9] != null) parms.put("FILESEQ", values[9]);
		 if (values[10] != null) parms.put("TEMPLATELOC", values[10]);
		 if (values[11] != null) parms.put("TPLVERSION", values[11]);
		 }
		 return parms;
	}
	/**
	 * Adds the entry only when the parameter was sent, because Hashtable cannot hold a null value.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null)
			searches.put(key, value);
	}
	/**
	 * Execute a command
	 * @param action
	 * @param parms
	 * @return
	 */
	private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib) {
		ResponseJson res = null;

		List<Object> data = new ArrayList<Object>();

		// doAction logs _library and _appName, and its helpers read the configuration, so the
		// servlet context is set and init runs before it on every call.
		setServletContext(context);
		init();

		// A null result from doAction means the maintainer reported no error. A non-null result
		// carries the message that is sent back as the error.
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if (resp == null) {
			// The word in the message comes from the first letter of the action: "update" gives
			// Update, "delete" gives Delete, and anything else, such as "add", keeps Add.
			String desc="Add ";
			if (action.toUpperCase().startsWith("U")) {
				desc="Update ";
			} else if (action.toUpperCase().startsWith("D")) {
				desc="Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			// On error the data list stays empty; only the message from RESTfulResponse reaches
			// the client.
			res = new ResponseJson("error", resp.getMessage(), data );
		}

		return res;
	}

	/**
	 * Runs one write through the inherited maintainer. It builds a Page for the library in the
	 * path, applies request parameters to the fields, then applies parms to the grid attributes,
	 * sets one-step mode and the action code, and calls doMaintainerREST. It returns a
	 * RESTfulResponse with a message when getRequests fails, and otherwise whatever
	 * doMaintainerREST returns. Servlet and I/O exceptions from the maintainer are printed and
	 * turned into an error response carrying the exception message, so they never reach the JAX-RS
	 * layer.
	 */
	RESTfulResponse doAction(HttpServletRequest request,
			HttpServletResponse response, String action,
			Hashtable<String, String> parms, String mrclib) {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		String msg0;

		Page attr = new Page();
		// The Page constructor has already filled sqlFiles through setFiles. That list and mrclib
		// go to RestfulUtil.setLibrary, and its result replaces sqlFiles before any field is
		// built.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// initialize page attr
		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

        // A non-null message stops the write here, and that message is returned as the error.
        msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// The grid gets a blank row of this table's Field type before initMnt runs.
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		// attr.fieldsMnt is filled only by Page.appFields, so this line must follow
		// applyRequestsToAppfields, which calls appFields.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// parms are applied after initMnt and the request parameters. The one-step flag is set
		// after that.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);

		// Maps the verb to a code: any action containing "add" becomes AUR, "update" becomes URD
		// and "delete" becomes DDR. The checks ignore case and run in that order, so "Add_Record"
		// gives AUR. Any other string passes through unchanged as the user action.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);

		// A new empty Field serves as the row object the maintainer works on for this call.
		Field field = new Field();

		RESTfulResponse resp = null;
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, field);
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
	 * Read path behind getJson. It checks the login, then rebuilds the Page and grid attributes as
	 * doAction does, also setting the data appfields, applies parms and calls getData. It returns
	 * the error row from checkLogin when the login fails. It returns an empty list when
	 * getRequests reports a message or when getData throws a servlet or I/O exception, which is
	 * only printed.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<>();

		setServletContext(context);
		super.init();

		// A non-null list means the login failed. Its one row carries the message, and it goes
		// back as the data.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if (list != null) {
			return list;
		}
		Field field=new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new ArrayList<Field>();
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Unlike doAction, retrieval also sets the data appfields, which hold the request values
		// filled in by applyRequestsToAppfields.
		attrmnt.setAppfieldsData(appfields);

		getRequestsREST(attrmnt, parms);

        try {
			objects = getData(request, response, attrmnt, appfields, (FieldMnt) field);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * Retrieve method (optional)
	 */
	@SuppressWarnings("unchecked")
	protected List<Field> getData(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field)
			throws ServletException, IOException {

		// On the first request the statement comes from getInitSql and is stored in the session
		// under _sessionKeyForStmt. Later requests reuse the stored statement. sqlstmtCopy refers
		// to the same object as sqlstmt, so changeForUrl, changeOrderby and the later steps alter
		// the statement held in the session.
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();

	    boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		boolean isFirstTime = attr.isFirstTime;

		if (isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;

			// When requestType is not 1, changeForUrl adjusts the statement from the URL values in
			// appfields, using the configured case sensitivity and the page's link setting.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
						_appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The starting sort column and direction come from the key field that
			// AppField.firstKey returns.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Later calls expect the statement that an earlier first call put in the session.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// A reorder request marked "Y" takes the new direction from sort_typ, and changeOrderby
		// rewrites the ordering for the current sort column. The current column and the direction
		// it returns become the new sort, and the changed statement is stored back in the session.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));

			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);

			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// System values from the appfields are written into the statement before the security step
		// and the query use it.
		setSystemValues(request, appfields, sqlstmtCopy);

		// Advanced-search selections and grey names are marked on the appfields from the page
		// attributes before any rows are read.
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		attrmnt.setRecords(records);

		String dspsql = sqlstmt.sqlstmt;

		// When requestType is 1 no query runs, so records stays empty and no message is set.
		if (!hasError && attr.requestType != 1) {
 			// doADVRECSEC is empty in this class. CheckSecureBy then gets the statement and page
 			// attributes before runQuery.
 			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
	        CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);

			// The rows, the SQL that actually ran and any error are read from the query object
			// rather than thrown.
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;

			String runError = queryobj.getError();
			// A query error takes precedence over the no-record message, and a blank error string
			// counts as no error.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}

		// These steps run before formatting, so any change they make to the _o values shows up in
		// the display strings.
		postQueryProcess(records, appfields);

		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);

		// formatResult fills the display strings. The copy loop below casts every record to Field,
		// which is what Mapper creates.
		formatResult(records, appfields);
		List<Field> recordf = new ArrayList<Field>();
		for (Object obj : records) {
			Field row = (Field)obj;
			recordf.add(row);
		}
		return recordf;

	}

	/**
	 * Confirm login
	 * @param request
	 * @param response
	 * @param visitor
	 * @return a list holding one error row, or null when logged in
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful loginRest = new LoginRESTful();
		// The visitor gets the configured datasource type before LoginRESTful.check runs with the
		// fixed application name JallaTix.
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = loginRest.check(visitor, "JallaTix", response,
				request, context);
		if (msg != null) { // now has error
			// The failure is returned as a single Field whose error holds the message, so getJson
			// sends it as an ordinary data row.
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}

	/**
	 * Passes straight to the superclass, so retrieval behaves as in MaintainerRESTful.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field)
			throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt,
				appfields, field);
	}

	/**
	 * Passes straight to the superclass, so adds, updates and deletes follow the MaintainerRESTful
	 * steps.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field)
			throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt,
				appfields, field);
	}

	/**
	 * The template name is the application name plus m.html; with the _appName set in
	 * initApplicationAttributes this gives M71129m.html.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * Empty: nothing table-specific is done when an advanced search starts.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {}

	/**
	 * Empty: no table-specific edit is made on the row for any action.
	 */
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * Empty: no table-specific edit is made on an added row.
	 */
	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	/**
	 * Empty: no table-specific edit is made on an updated row.
	 */
	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	/**
	 * Empty: no table-specific edit is made on a deleted row.
	 */
	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

	/**
	 * Empty: nothing is prepared before an action.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}

	/**
	 * Returning true lets every action go ahead.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null)
			return;
	}

	/**
	 * Empty; getData calls it after doCalculation and before formatResult.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * Empty; getData calls it after postQueryProcess.
	 */
	protected void doREADRECRD(HttpServletRequest request,
			PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	/**
	 * Empty; getData calls it before CheckSecureBy, so the statement reaches the query with no
	 * record-level changes made here.
	 */
	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	}

	/**
	 * Chooses the output form for the maintainer page. With downloadbinary=1 it tries a file
	 * download and stops if one was sent. With mobiledata=0, the default, it adds the mobile model
	 * to pageDataMap and renders through the superclass. Any other mobiledata value writes JSON
	 * with table_rows, the model, the menu name and the first row. Gson is built with
	 * serializeNulls, so null members still appear in the JSON.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {

		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			// If no file was sent, output continues with the normal page or the JSON below.
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) {
				return;
			}
		}

		int dodata = Util.getRequestParam(request, "mobiledata", 0);

		MobileModel mobileModel = getMobileModel();

		if (dodata == 0) { // 0=regular html, 1=mobile data only
			pageDataMap.put("dataModel", mobileModel);

			super.outputRet(request,  response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}

		// else mobile data output

		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");

		// table_rows is read from pageDataMap without a null check, so the caller must have put it
		// there before this branch runs.
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> myModifyMap = new HashMap<String, Object>();

		Object obj = new Object();

		mymap.put("table_rows", rows);
		mymap.put("page", obj);

		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");

		mymap.put("model", mobileModel);

		// With no rows, "row" becomes an empty string instead of an object, so JSON readers must
		// accept either type.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}

		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		// The content type is set before the writer is taken; the writer is not closed here.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	/**
	 * Describes the table to mobile clients. Seven parallel arrays of twelve entries list the
	 * fields in one order. The types are TEXT or NUMERIC, matching the String or BigDecimal _o
	 * members of Field. CSMODL is the only key, sorted ascending. When a field is added, every
	 * array must grow at the same index; for example, index 1 is CSAPPNUM with type NUMERIC and
	 * description CSAPPNUM.
	 */
	public MobileModel getMobileModel() {
		MobileModel mobileModel = new MobileModel();
		String[] fields = {"CSMODL","CSAPPNUM","FTLFILE","OUTPUTEXT","OUTPUTLOC","ISMOBILE","MRCFILTYPE","OVRWRTOPT","FILEDESC","FILESEQ","TEMPLATELOC","TPLVERSION"};
		String[] fieldTypes = {"TEXT","NUMERIC","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","TEXT","NUMERIC","TEXT","NUMERIC"};
		String[] fieldDescs = {"C/S Module","CSAPPNUM","FTLFILE","OUTPUTEXT","OUTPUTLOC","ISMOBILE","MRCFILTYPE","OVRWRTOPT","FILEDESC","FILESEQ","TEMPLATELOC","TPLVERSION"};
		String[] sortFields = {"CSMODL","CSAPPNUM","FTLFILE","OUTPUTEXT","OUTPUTLOC","ISMOBILE","MRCFILTYPE","OVRWRTOPT","FILEDESC","FILESEQ","TEMPLATELOC","TPLVERSION"};
		String[] sortFieldDescs = {"C/S Module","CSAPPNUM","FTLFILE","OUTPUTEXT","OUTPUTLOC","ISMOBILE","MRCFILTYPE","OVRWRTOPT","FILEDESC","FILESEQ","TEMPLATELOC","TPLVERSION"};
		String[] displayFields = {"CSMODL","CSAPPNUM","FTLFILE","OUTPUTEXT","OUTPUTLOC","ISMOBILE","MRCFILTYPE","OVRWRTOPT","FILEDESC","FILESEQ","TEMPLATELOC","TPLVERSION"};
		String[] displayFieldDescs = {"C/S Module","CSAPPNUM","FTLFILE","OUTPUTEXT","OUTPUTLOC","ISMOBILE","MRCFILTYPE","OVRWRTOPT","FILEDESC","FILESEQ","TEMPLATELOC","TPLVERSION"};
		String[] keys = {"CSMODL"};
		String[] sort = {"CSMODL ASC"};
		String autoseq = "false";
		mobileModel.setModel("GARTANIA_M71129s");
		mobileModel.setFields(fields);
		mobileModel.setFieldTypes(fieldTypes);
		mobileModel.setKeys(keys);
		mobileModel.setSort(sort);
		mobileModel.setAutoseq(autoseq);
		mobileModel.setFieldDescs(fieldDescs);
		mobileModel.setSortFields(sortFields);
		mobileModel.setSortFieldDescs(sortFieldDescs);
		mobileModel.setDisplayFields(displayFields);
		mobileModel.setDisplayFieldDescs(displayFieldDescs);
		return mobileModel;
	}


	/**
	 * Build a JavaScript object literal (var matchRow) from the first of the rows,
	 * with every value formatted and escaped.
	 */
	@SuppressWarnings("unchecked")
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Uses at most the first row; with an empty list the loop body is skipped and the result
		// is "var matchRow={};". Each value is formatted with the appfields settings, escaped so
		// that a quote cannot end the single-quoted string, and appended with a trailing comma.
		// For example, CSMODL "AB" adds "CSMODL":'AB', to the text. The private _o getters of
		// Field are reachable here because Field is nested in this class.
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";

		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getCSMODL_o(), "CSMODL", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"CSMODL\":'" + val + "',";
			val = fmt.format(row.getCSAPPNUM_o(), "CSAPPNUM", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"CSAPPNUM\":'" + val + "',";
			val = fmt.format(row.getFTLFILE_o(), "FTLFILE", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"FTLFILE\":'" + val + "',";
			val = fmt.format(row.getOUTPUTEXT_o(), "OUTPUTEXT", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"OUTPUTEXT\":'" + val + "',";
			val = fmt.format(row.getOUTPUTLOC_o(), "OUTPUTLOC", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"OUTPUTLOC\":'" + val + "',";
			val = fmt.format(row.getISMOBILE_o(), "ISMOBILE", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"ISMOBILE\":'" + val + "',";
			val = fmt.format(row.getMRCFILTYPE_o(), "MRCFILTYPE", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"MRCFILTYPE\":'" + val + "',";
			val = fmt.format(row.getOVRWRTOPT_o(), "OVRWRTOPT", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"OVRWRTOPT\":'" + val + "',";
			val = fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"FILEDESC\":'" + val + "',";
			val = fmt.format(row.getFILESEQ_o(), "FILESEQ", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"FILESEQ\":'" + val + "',";
			val = fmt.format(row.getTEMPLATELOC_o(), "TEMPLATELOC", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"TEMPLATELOC\":'" + val + "',";
			val = fmt.format(row.getTPLVERSION_o(), "TPLVERSION", appfields);
	    	val = StringEscapeUtils.escapeJavaScript(val);
	    	matchRow += "\"TPLVERSION\":'" + val + "',";
		}
		// Trimming comes first so that the endsWith check sees the final comma, which is then
		// removed before the closing brace.
		matchRow = matchRow.trim();
		if (matchRow.endsWith(",")) {
			matchRow = matchRow.substring(0, matchRow.length()-1);
		}
		matchRow += "};";
		return matchRow;
	}

	/**
	 * Initialize application attributes
	 */
	public void initApplicationAttributes() {
		// These values name the application. With _library JallaTix and _appName M71129, the keys
		// below become ConstMnt.SES_RECORDS_PRX plus "attrJallaTixM71129", and
		// "grid_sqlstmtJallaTixM71129", which keeps each maintainer's session entries apart.
		_appName = "M71129";
		_appNumber = 71129;
		_library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";
		// The DbQuery is built with a Mapper, the class below that turns result rows into Field
		// objects.
		_query = new DbQuery(new Mapper());

		// set session object
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<>();
	}

	/**
	 * Fill in appfields and the search attributes of the page from an http request.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields also fills attr.fieldsMnt, which doAction and getDataList read right after
		// this method returns.
		List<AppField> appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);

		// Each search operator (rls_) and value (val_) defaults to an empty string when absent.
		// setAdvSearchValues then copies each pair into the AppField of the same name.
		attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
		attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
		attr.setRls_CSAPPNUM(getRequestParam(req, "rls_CSAPPNUM", ""));
		attr.setVal_CSAPPNUM(getRequestParam(req, "val_CSAPPNUM", ""));
		attr.setRls_FTLFILE(getRequestParam(req, "rls_FTLFILE", ""));
		attr.setVal_FTLFILE(getRequestParam(req, "val_FTLFILE", ""));
		attr.setRls_OUTPUTEXT(getRequestParam(req, "rls_OUTPUTEXT", ""));
		attr.setVal_OUTPUTEXT(getRequestParam(req, "val_OUTPUTEXT", ""));
		attr.setRls_OUTPUTLOC(getRequestParam(req, "rls_OUTPUTLOC", ""));
		attr.setVal_OUTPUTLOC(getRequestParam(req, "val_OUTPUTLOC", ""));
		attr.setRls_ISMOBILE(getRequestParam(req, "rls_ISMOBILE", ""));
		attr.setVal_ISMOBILE(getRequestParam(req, "val_ISMOBILE", ""));
		attr.setRls_MRCFILTYPE(getRequestParam(req, "rls_MRCFILTYPE", ""));
		attr.setVal_MRCFILTYPE(getRequestParam(req, "val_MRCFILTYPE", ""));
		attr.setRls_OVRWRTOPT(getRequestParam(req, "rls_OVRWRTOPT", ""));
		attr.setVal_OVRWRTOPT(getRequestParam(req, "val_OVRWRTOPT", ""));
		attr.setRls_FILEDESC(getRequestParam(req, "rls_FILEDESC", ""));
		attr.setVal_FILEDESC(getRequestParam(req, "val_FILEDESC", ""));
		attr.setRls_FILESEQ(getRequestParam(req, "rls_FILESEQ", ""));
		attr.setVal_FILESEQ(getRequestParam(req, "val_FILESEQ", ""));
		attr.setRls_TEMPLATELOC(getRequestParam(req, "rls_TEMPLATELOC", ""));
		attr.setVal_TEMPLATELOC(getRequestParam(req, "val_TEMPLATELOC", ""));
		attr.setRls_TPLVERSION(getRequestParam(req, "rls_TPLVERSION", ""));
		attr.setVal_TPLVERSION(getRequestParam(req, "val_TPLVERSION", ""));

		// set search values into the appfields objects

		attr.setAdvSearchValues(appfields);

		// take each field's value from the request parameter of its real name
		for (Iterator<AppField> iter = appfields.iterator(); iter.hasNext(); ) {
			AppField fld = iter.next();
			// A parameter that was not sent gives null rather than blank, so each field records
			// whether it was sent at all.
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}

	/* data transforms */

	/**
	 * Transform the values in the retrieved rows.
	 */
	@SuppressWarnings("unchecked")
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";

		for (Iterator<FieldMnt> iter = rows.iterator(); iter.hasNext(); ) {
			Field field = (Field) iter.next();
		}
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		// CalcSystemValue puts the calculated system values for the appfields into the statement
		// that getData is about to run.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Transform (format) the values in the rows, so field type values become strings for display.
	 */
	@SuppressWarnings("unchecked")
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// Each _o value is formatted with the settings of its appfield, such as the "####" or
		// "###0" patterns given to numeric fields in appFields, then right-trimmed and stored as
		// the display string. Every row must be a Field or the cast fails.
		FormatNumber fmt = new NumberFormat();

		for (Iterator<FieldMnt> iter = rows.iterator(); iter.hasNext(); ) {
			Field row = (Field)iter.next();

			row.setCSMODL(MntUtil.trimRight( fmt.format(row.getCSMODL_o(), "CSMODL", appfields) ));
			row.setCSAPPNUM(MntUtil.trimRight( fmt.format(row.getCSAPPNUM_o(), "CSAPPNUM", appfields) ));
			row.setFTLFILE(MntUtil.trimRight( fmt.format(row.getFTLFILE_o(), "FTLFILE", appfields) ));
			row.setOUTPUTEXT(MntUtil.trimRight( fmt.format(row.getOUTPUTEXT_o(), "OUTPUTEXT", appfields) ));
			row.setOUTPUTLOC(MntUtil.trimRight( fmt.format(row.getOUTPUTLOC_o(), "OUTPUTLOC", appfields) ));
			row.setISMOBILE(MntUtil.trimRight( fmt.format(row.getISMOBILE_o(), "ISMOBILE", appfields) ));
			row.setMRCFILTYPE(MntUtil.trimRight( fmt.format(row.getMRCFILTYPE_o(), "MRCFILTYPE", appfields) ));
			row.setOVRWRTOPT(MntUtil.trimRight( fmt.format(row.getOVRWRTOPT_o(), "OVRWRTOPT", appfields) ));
			row.setFILEDESC(MntUtil.trimRight( fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields) ));
			row.setFILESEQ(MntUtil.trimRight( fmt.format(row.getFILESEQ_o(), "FILESEQ", appfields) ));
			row.setTEMPLATELOC(MntUtil.trimRight( fmt.format(row.getTEMPLATELOC_o(), "TEMPLATELOC", appfields) ));
			row.setTPLVERSION(MntUtil.trimRight( fmt.format(row.getTPLVERSION_o(), "TPLVERSION", appfields) ));

		}
	}

	/**
	 * Get the display value of a field by name; blank when there is no such field.
	 */
	String fieldValue(String name, Field row) {
		// Names match exactly and case-sensitively; an unknown name, such as "csmodl", is logged
		// and gives an empty string. It returns display values, so before formatResult has run
		// they are still the empty defaults.
		if (name.equals("CSMODL"))		return row.getCSMODL();
		if (name.equals("CSAPPNUM"))		return row.getCSAPPNUM();
		if (name.equals("FTLFILE"))		return row.getFTLFILE();
		if (name.equals("OUTPUTEXT"))		return row.getOUTPUTEXT();
		if (name.equals("OUTPUTLOC"))		return row.getOUTPUTLOC();
		if (name.equals("ISMOBILE"))		return row.getISMOBILE();
		if (name.equals("MRCFILTYPE"))		return row.getMRCFILTYPE();
		if (name.equals("OVRWRTOPT"))		return row.getOVRWRTOPT();
		if (name.equals("FILEDESC"))		return row.getFILEDESC();
		if (name.equals("FILESEQ"))		return row.getFILESEQ();
		if (name.equals("TEMPLATELOC"))		return row.getTEMPLATELOC();
		if (name.equals("TPLVERSION"))		return row.getTPLVERSION();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	/**
	 * Get the display value of a field by name; blank when there is no such field.
	 */
	@Override
	protected String fieldValue(String name, FieldMnt rowMnt) {
		// Casts to Field, so the maintainer must pass rows created as Field. The lookup works the
		// same way as the overload above.
		Field row = (Field)rowMnt;
		if (name.equals("CSMODL"))		return row.getCSMODL();
		if (name.equals("CSAPPNUM"))		return row.getCSAPPNUM();
		if (name.equals("FTLFILE"))		return row.getFTLFILE();
		if (name.equals("OUTPUTEXT"))		return row.getOUTPUTEXT();
		if (name.equals("OUTPUTLOC"))		return row.getOUTPUTLOC();
		if (name.equals("ISMOBILE"))		return row.getISMOBILE();
		if (name.equals("MRCFILTYPE"))		return row.getMRCFILTYPE();
		if (name.equals("OVRWRTOPT"))		return row.getOVRWRTOPT();
		if (name.equals("FILEDESC"))		return row.getFILEDESC();
		if (name.equals("FILESEQ"))		return row.getFILESEQ();
		if (name.equals("TEMPLATELOC"))		return row.getTEMPLATELOC();
		if (name.equals("TPLVERSION"))		return row.getTPLVERSION();
		log.info("No such fld: "+name+" in retrieval, returning blank...");
		return "";
	}

	/**
	 * Maps one result row to a Field by column position, 1 to 12, in the same field order as
	 * appFields. Text columns are read as strings and numeric ones as BigDecimal, each passed
	 * through mntutil.checkNull into the _o members. The query's column list must keep this order;
	 * a reordered list would put values into the wrong fields or fail on a numeric read.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
					row.setCSMODL_o(TemplateFiles.this.mntutil.checkNull(rs.getString(1)));
					row.setCSAPPNUM_o(TemplateFiles.this.mntutil.checkNull(rs.getBigDecimal(2)));
					row.setFTLFILE_o(TemplateFiles.this.mntutil.checkNull(rs.getString(3)));
					row.setOUTPUTEXT_o(TemplateFiles.this.mntutil.checkNull(rs.getString(4)));
					row.setOUTPUTLOC_o(TemplateFiles.this.mntutil.checkNull(rs.getString(5)));
					row.setISMOBILE_o(TemplateFiles.this.mntutil.checkNull(rs.getBigDecimal(6)));
					row.setMRCFILTYPE_o(TemplateFiles.this.mntutil.checkNull(rs.getBigDecimal(7)));
					row.setOVRWRTOPT_o(TemplateFiles.this.mntutil.checkNull(rs.getBigDecimal(8)));
					row.setFILEDESC_o(TemplateFiles.this.mntutil.checkNull(rs.getString(9)));
					row.setFILESEQ_o(TemplateFiles.this.mntutil.checkNull(rs.getBigDecimal(10)));
					row.setTEMPLATELOC_o(TemplateFiles.this.mntutil.checkNull(rs.getString(11)));
					row.setTPLVERSION_o(TemplateFiles.this.mntutil.checkNull(rs.getBigDecimal(12)));
					return row;
		}
	}

	/**
	 * One record: for each field the display value, its message and the retrieved (_o) value.
	 */
	public static class Field extends FieldMnt implements Cloneable {

	/**
	 * Each field has three members: the display string, a message, and the retrieved value in _o,
	 * which is a String for text columns and a BigDecimal for numeric ones. Defaults are empty
	 * strings and zero, so a new Field() holds no nulls in these members.
	 */
	private String CSMODL = "";
	private String msgCSMODL = "";
	private String CSMODL_o = "";

	private String CSAPPNUM = "";
	private String msgCSAPPNUM = "";
	private BigDecimal CSAPPNUM_o = new BigDecimal(0);

	private String FTLFILE = "";
	private String msgFTLFILE = "";
	private String FTLFILE_o = "";

	private String OUTPUTEXT = "";
	private String msgOUTPUTEXT = "";
	private String OUTPUTEXT_o = "";

	private String OUTPUTLOC = "";
	private String msgOUTPUTLOC = "";
	private String OUTPUTLOC_o = "";

	private String ISMOBILE = "";
	private String msgISMOBILE = "";
	private BigDecimal ISMOBILE_o = new BigDecimal(0);

	private String MRCFILTYPE = "";
	private String msgMRCFILTYPE = "";
	private BigDecimal MRCFILTYPE_o = new BigDecimal(0);

	private String OVRWRTOPT = "";
	private String msgOVRWRTOPT = "";
	private BigDecimal OVRWRTOPT_o = new BigDecimal(0);

	private String FILEDESC = "";
	private String msgFILEDESC = "";
	private String FILEDESC_o = "";

	private String FILESEQ = "";
	private String msgFILESEQ = "";
	private BigDecimal FILESEQ_o = new BigDecimal(0);

	private String TEMPLATELOC = "";
	private String msgTEMPLATELOC = "";
	private String TEMPLATELOC_o = "";

	private String TPLVERSION = "";
	private String msgTPLVERSION = "";
	private BigDecimal TPLVERSION_o = new BigDecimal(0);
	
		private String childUrl = "";

		private String rowKey = "";
		private String rtndata = "[]";

        /**
         * The display getters and setters are public, while the msg and _o getters are private.
         * TemplateFiles can still call them as the enclosing class, as firstRow and formatResult
         * do.
         */
        public String getCSMODL() {return CSMODL;}
        public void setCSMODL(String value) {this.CSMODL = value;}
        private String getMsgCSMODL() {return msgCSMODL;}
        public void setMsgCSMODL(String value) {this.msgCSMODL = value;}

		private String getCSMODL_o() {return CSMODL_o;}
        public void setCSMODL_o(String value) {this.CSMODL_o = value;}

        public String getCSAPPNUM() {return CSAPPNUM;}
        public void setCSAPPNUM(String value) {this.CSAPPNUM = value;}
        private String getMsgCSAPPNUM() {return msgCSAPPNUM;}
        public void setMsgCSAPPNUM(String value) {this.msgCSAPPNUM = value;}

		private BigDecimal getCSAPPNUM_o() {return CSAPPNUM_o;}
        public void setCSAPPNUM_o(BigDecimal value) {this.CSAPPNUM_o = value;}

        public String getFTLFILE() {return FTLFILE;}
        public void setFTLFILE(String value) {this.FTLFILE = value;}
        private String getMsgFTLFILE() {return msgFTLFILE;}
        public void setMsgFTLFILE(String value) {this.msgFTLFILE = value;}

		private String getFTLFILE_o() {return FTLFILE_o;}
        public void setFTLFILE_o(String value) {this.FTLFILE_o = value;}

        public String getOUTPUTEXT() {return OUTPUTEXT;}
        public void setOUTPUTEXT(String value) {this.OUTPUTEXT = value;}
        private String getMsgOUTPUTEXT() {return msgOUTPUTEXT;}
        public void setMsgOUTPUTEXT(String value) {this.msgOUTPUTEXT = value;}

		private String getOUTPUTEXT_o() {return OUTPUTEXT_o;}
        public void setOUTPUTEXT_o(String value) {this.OUTPUTEXT_o = value;}

        public String getOUTPUTLOC() {return OUTPUTLOC;}
        public void setOUTPUTLOC(String value) {this.OUTPUTLOC = value;}
        private String getMsgOUTPUTLOC() {return msgOUTPUTLOC;}
        public void setMsgOUTPUTLOC(String value) {this.msgOUTPUTLOC = value;}

		private String getOUTPUTLOC_o() {return OUTPUTLOC_o;}
        public void setOUTPUTLOC_o(String value) {this.OUTPUTLOC_o = value;}

        public String getISMOBILE() {return ISMOBILE;}
        public void setISMOBILE(String value) {this.ISMOBILE = value;}
        private String getMsgISMOBILE() {return msgISMOBILE;}
        public void setMsgISMOBILE(String value) {this.msgISMOBILE = value;}

		private BigDecimal getISMOBILE_o() {return ISMOBILE_o;}
        public void setISMOBILE_o(BigDecimal value) {this.ISMOBILE_o = value;}

        public String getMRCFILTYPE() {return MRCFILTYPE;}
        public void setMRCFILTYPE(String value) {this.MRCFILTYPE = value;}
        private String getMsgMRCFILTYPE() {return msgMRCFILTYPE;}
        public void setMsgMRCFILTYPE(String value) {this.msgMRCFILTYPE = value;}

		private BigDecimal getMRCFILTYPE_o() {return MRCFILTYPE_o;}
        public void setMRCFILTYPE_o(BigDecimal value) {this.MRCFILTYPE_o = value;}

        public String getOVRWRTOPT() {return OVRWRTOPT;}
        public void setOVRWRTOPT(String value) {this.OVRWRTOPT = value;}
        private String getMsgOVRWRTOPT() {return msgOVRWRTOPT;}
        public void setMsgOVRWRTOPT(String value) {this.msgOVRWRTOPT = value;}

		private BigDecimal getOVRWRTOPT_o() {return OVRWRTOPT_o;}
        public void setOVRWRTOPT_o(BigDecimal value) {this.OVRWRTOPT_o = value;}

        public String getFILEDESC() {return FILEDESC;}
        public void setFILEDESC(String value) {this.FILEDESC = value;}
        private String getMsgFILEDESC() {return msgFILEDESC;}
        public void setMsgFILEDESC(String value) {this.msgFILEDESC = value;}

		private String getFILEDESC_o() {return FILEDESC_o;}
        public void setFILEDESC_o(String value) {this.FILEDESC_o = value;}

        public String getFILESEQ() {return FILESEQ;}
        public void setFILESEQ(String value) {this.FILESEQ = value;}
        private String getMsgFILESEQ() {return msgFILESEQ;}
        public void setMsgFILESEQ(String value) {this.msgFILESEQ = value;}

		private BigDecimal getFILESEQ_o() {return FILESEQ_o;}
        public void setFILESEQ_o(BigDecimal value) {this.FILESEQ_o = value;}

        public String getTEMPLATELOC() {return TEMPLATELOC;}
        public void setTEMPLATELOC(String value) {this.TEMPLATELOC = value;}
        private String getMsgTEMPLATELOC() {return msgTEMPLATELOC;}
        public void setMsgTEMPLATELOC(String value) {this.msgTEMPLATELOC = value;}

		private String getTEMPLATELOC_o() {return TEMPLATELOC_o;}
        public void setTEMPLATELOC_o(String value) {this.TEMPLATELOC_o = value;}

        public String getTPLVERSION() {return TPLVERSION;}
        public void setTPLVERSION(String value) {this.TPLVERSION = value;}
        private String getMsgTPLVERSION() {return msgTPLVERSION;}
        public void setMsgTPLVERSION(String value) {this.msgTPLVERSION = value;}

		private BigDecimal getTPLVERSION_o() {return TPLVERSION_o;}
        public void setTPLVERSION_o(BigDecimal value) {this.TPLVERSION_o = value;}
		
		
		/**
		 * Only text fields answer here, with their _o value. Numeric names such as CSAPPNUM, and
		 * unknown names, give null; numeric values come from getNumFieldValue.
		 */
		public String getFieldValue(String name) {
			if (name.equals("CSMODL"))		return CSMODL_o;
			if (name.equals("FTLFILE"))		return FTLFILE_o;
			if (name.equals("OUTPUTEXT"))		return OUTPUTEXT_o;
			if (name.equals("OUTPUTLOC"))		return OUTPUTLOC_o;
			if (name.equals("FILEDESC"))		return FILEDESC_o;
			if (name.equals("TEMPLATELOC"))		return TEMPLATELOC_o;
			return null;
		}
		/**
		 * There are no date columns, so this always returns null.
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}
		/**
		 * Returns the numeric _o value by name; any other name gives a new zero, never null.
		 */
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("CSAPPNUM"))		return CSAPPNUM_o;
			if (name.equals("ISMOBILE"))		return ISMOBILE_o;
			if (name.equals("MRCFILTYPE"))		return MRCFILTYPE_o;
			if (name.equals("OVRWRTOPT"))		return OVRWRTOPT_o;
			if (name.equals("FILESEQ"))		return FILESEQ_o;
			if (name.equals("TPLVERSION"))		return TPLVERSION_o;
			return new BigDecimal(0);
		}
		/**
		 * There are no blob columns, so this always returns null.
		 */
		public Blob getBlobFieldValue(String name) {
			return null;
		}
		/**
		 * Store the display value of a field by name.
		 */
		@Override
		public void setValue(String mrcFldName_, String value) {

			// Sets only the display string. Every comparison is tried, and a name that matches
			// none changes nothing.
			if (mrcFldName_.equals("CSMODL"))		CSMODL = value;
			if (mrcFldName_.equals("CSAPPNUM"))		CSAPPNUM = value;
			if (mrcFldName_.equals("FTLFILE"))		FTLFILE = value;
			if (mrcFldName_.equals("OUTPUTEXT"))		OUTPUTEXT = value;
			if (mrcFldName_.equals("OUTPUTLOC"))		OUTPUTLOC = value;
			if (mrcFldName_.equals("ISMOBILE"))		ISMOBILE = value;
			if (mrcFldName_.equals("MRCFILTYPE"))		MRCFILTYPE = value;
			if (mrcFldName_.equals("OVRWRTOPT"))		OVRWRTOPT = value;
			if (mrcFldName_.equals("FILEDESC"))		FILEDESC = value;
			if (mrcFldName_.equals("FILESEQ"))		FILESEQ = value;
			if (mrcFldName_.equals("TEMPLATELOC"))		TEMPLATELOC = value;
			if (mrcFldName_.equals("TPLVERSION"))		TPLVERSION = value;
		}
		@Override
		public void setValue_o(String mrcFldName, String value) {

			// Numeric fields are stored as the result of MUtil.stringToNumber, and text fields are
			// stored as given. A name that matches none changes nothing.
			if (mrcFldName.equals("CSMODL"))		CSMODL_o = value;
			if (mrcFldName.equals("CSAPPNUM"))		CSAPPNUM_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("FTLFILE"))		FTLFILE_o = value;
			if (mrcFldName.equals("OUTPUTEXT"))		OUTPUTEXT_o = value;
			if (mrcFldName.equals("OUTPUTLOC"))		OUTPUTLOC_o = value;
			if (mrcFldName.equals("ISMOBILE"))		ISMOBILE_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("MRCFILTYPE"))		MRCFILTYPE_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("OVRWRTOPT"))		OVRWRTOPT_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("FILEDESC"))		FILEDESC_o = value;
			if (mrcFldName.equals("FILESEQ"))		FILESEQ_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("TEMPLATELOC"))		TEMPLATELOC_o = value;
			if (mrcFldName.equals("TPLVERSION"))		TPLVERSION_o = MUtil.stringToNumber(value);
		}

		@Override
		public String fldValue(String mrcFldName_) {
			// An unknown name gives the literal "Not found" rather than null or an empty string.
			if (mrcFldName_.equals("CSMODL"))		return CSMODL;
			if (mrcFldName_.equals("CSAPPNUM"))		return CSAPPNUM;
			if (mrcFldName_.equals("FTLFILE"))		return FTLFILE;
			if (mrcFldName_.equals("OUTPUTEXT"))		return OUTPUTEXT;
			if (mrcFldName_.equals("OUTPUTLOC"))		return OUTPUTLOC;
			if (mrcFldName_.equals("ISMOBILE"))		return ISMOBILE;
			if (mrcFldName_.equals("MRCFILTYPE"))		return MRCFILTYPE;
			if (mrcFldName_.equals("OVRWRTOPT"))		return OVRWRTOPT;
			if (mrcFldName_.equals("FILEDESC"))		return FILEDESC;
			if (mrcFldName_.equals("FILESEQ"))		return FILESEQ;
			if (mrcFldName_.equals("TEMPLATELOC"))		return TEMPLATELOC;
			if (mrcFldName_.equals("TPLVERSION"))		return TPLVERSION;

			return "Not found";
		}
		@Override
		public String fldValue0(String mrcFldName_) {
			// Gives the text form of the _o value by string concatenation. A BigDecimal prints
			// through toString, so the default new BigDecimal(0) gives "0". A null _o would become
			// the text "null", and an unknown name keeps "Not found".
			String value = "Not found";

			if (mrcFldName_.equals("CSMODL"))		value = "" + CSMODL_o;
			if (mrcFldName_.equals("CSAPPNUM"))		value = "" + CSAPPNUM_o;
			if (mrcFldName_.equals("FTLFILE"))		value = "" + FTLFILE_o;
			if (mrcFldName_.equals("OUTPUTEXT"))		value = "" + OUTPUTEXT_o;
			if (mrcFldName_.equals("OUTPUTLOC"))		value = "" + OUTPUTLOC_o;
			if (mrcFldName_.equals("ISMOBILE"))		value = "" + ISMOBILE_o;
			if (mrcFldName_.equals("MRCFILTYPE"))		value = "" + MRCFILTYPE_o;
			if (mrcFldName_.equals("OVRWRTOPT"))		value = "" + OVRWRTOPT_o;
			if (mrcFldName_.equals("FILEDESC"))		value = "" + FILEDESC_o;
			if (mrcFldName_.equals("FILESEQ"))		value = "" + FILESEQ_o;
			if (mrcFldName_.equals("TEMPLATELOC"))		value = "" + TEMPLATELOC_o;
			if (mrcFldName_.equals("TPLVERSION"))		value = "" + TPLVERSION_o;

			return value;
		}
		@Override
		public void setMsg(String mrcFldName_, String value) {
			// Stores the message for one field; a name that matches none is ignored.
			if (mrcFldName_.equals("CSMODL"))		msgCSMODL = value;
			if (mrcFldName_.equals("CSAPPNUM"))		msgCSAPPNUM = value;
			if (mrcFldName_.equals("FTLFILE"))		msgFTLFILE = value;
			if (mrcFldName_.equals("OUTPUTEXT"))		msgOUTPUTEXT = value;
			if (mrcFldName_.equals("OUTPUTLOC"))		msgOUTPUTLOC = value;
			if (mrcFldName_.equals("ISMOBILE"))		msgISMOBILE = value;
			if (mrcFldName_.equals("MRCFILTYPE"))		msgMRCFILTYPE = value;
			if (mrcFldName_.equals("OVRWRTOPT"))		msgOVRWRTOPT = value;
			if (mrcFldName_.equals("FILEDESC"))		msgFILEDESC = value;
			if (mrcFldName_.equals("FILESEQ"))		msgFILESEQ = value;
			if (mrcFldName_.equals("TEMPLATELOC"))		msgTEMPLATELOC = value;
			if (mrcFldName_.equals("TPLVERSION"))		msgTPLVERSION = value;
		}
	}

			/**
			 * Page attributes for this table. It holds an operator and value pair per field for
			 * advanced search, and the field definitions from appFields, whose maintenance
			 * settings are kept in fieldsMnt. The constructor sets the table list through
			 * setFiles. Page is an inner class because setFiles reads the enclosing maintainer's
			 * _appConfigGrid, so it can only be created from a TemplateFiles instance.
			 */
			public class Page  extends PageAttr {
			private String rls_CSMODL = "";
			private String val_CSMODL = "";
			private String rls_CSAPPNUM = "";
			private String val_CSAPPNUM = "";
			private String rls_FTLFILE = "";
			private String val_FTLFILE = "";
			private String rls_OUTPUTEXT = "";
			private String val_OUTPUTEXT = "";
			private String rls_OUTPUTLOC = "";
			private String val_OUTPUTLOC = "";
			private String rls_ISMOBILE = "";
			private String val_ISMOBILE = "";
			private String rls_MRCFILTYPE = "";
			private String val_MRCFILTYPE = "";
			private String rls_OVRWRTOPT = "";
			private String val_OVRWRTOPT = "";
			private String rls_FILEDESC = "";
			private String val_FILEDESC = "";
			private String rls_FILESEQ = "";
			private String val_FILESEQ = "";
			private String rls_TEMPLATELOC = "";
			private String val_TEMPLATELOC = "";
			private String rls_TPLVERSION = "";
			private String val_TPLVERSION = "";
			/**
			 * Null until appFields runs. Each call replaces it with a new list that runs parallel
			 * to the returned fields.
			 */
			private List<AppFieldMnt> fieldsMnt;
		public Page() {
			// Sets the table list at construction, so sqlFiles exists before doAction and
			// getDataList pass it to RestfulUtil.setLibrary.
			setFiles();
		}

		/**
		 * Copies each rls_/val_ pair into the AppField of the same name. It must run after the
		 * setters in applyRequestsToAppfields, or every pair is still empty.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
			setSearchValue(fields, "CSAPPNUM", rls_CSAPPNUM, val_CSAPPNUM);
			setSearchValue(fields, "FTLFILE", rls_FTLFILE, val_FTLFILE);
			setSearchValue(fields, "OUTPUTEXT", rls_OUTPUTEXT, val_OUTPUTEXT);
			setSearchValue(fields, "OUTPUTLOC", rls_OUTPUTLOC, val_OUTPUTLOC);
			setSearchValue(fields, "ISMOBILE", rls_ISMOBILE, val_ISMOBILE);
			setSearchValue(fields, "MRCFILTYPE", rls_MRCFILTYPE, val_MRCFILTYPE);
			setSearchValue(fields, "OVRWRTOPT", rls_OVRWRTOPT, val_OVRWRTOPT);
			setSearchValue(fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);
			setSearchValue(fields, "FILESEQ", rls_FILESEQ, val_FILESEQ);
			setSearchValue(fields, "TEMPLATELOC", rls_TEMPLATELOC, val_TEMPLATELOC);
			setSearchValue(fields, "TPLVERSION", rls_TPLVERSION, val_TPLVERSION);
		}

		public String getRls_CSMODL() { return rls_CSMODL; }
		public void setRls_CSMODL(String rls) { this.rls_CSMODL = rls; }
		public String getVal_CSMODL() { return val_CSMODL; }
		public void setVal_CSMODL(String val) { this.val_CSMODL = val; }
		public String getRls_CSAPPNUM() { return rls_CSAPPNUM; }
		public void setRls_CSAPPNUM(String rls) { this.rls_CSAPPNUM = rls; }
		public String getVal_CSAPPNUM() { return val_CSAPPNUM; }
		public void setVal_CSAPPNUM(String val) { this.val_CSAPPNUM = val; }
		public String getRls_FTLFILE() { return rls_FTLFILE; }
		public void setRls_FTLFILE(String rls) { this.rls_FTLFILE = rls; }
		public String getVal_FTLFILE() { return val_FTLFILE; }
		public void setVal_FTLFILE(String val) { this.val_FTLFILE = val; }
		public String getRls_OUTPUTEXT() { return rls_OUTPUTEXT; }
		public void setRls_OUTPUTEXT(String rls) { this.rls_OUTPUTEXT = rls; }
		public String getVal_OUTPUTEXT() { return val_OUTPUTEXT; }
		public void setVal_OUTPUTEXT(String val) { this.val_OUTPUTEXT = val; }
		public String getRls_OUTPUTLOC() { return rls_OUTPUTLOC; }
		public void setRls_OUTPUTLOC(String rls) { this.rls_OUTPUTLOC = rls; }
		public String getVal_OUTPUTLOC() { return val_OUTPUTLOC; }
		public void setVal_OUTPUTLOC(String val) { this.val_OUTPUTLOC = val; }
		public String getRls_ISMOBILE() { return rls_ISMOBILE; }
		public void setRls_ISMOBILE(String rls) { this.rls_ISMOBILE = rls; }
		public String getVal_ISMOBILE() { return val_ISMOBILE; }
		public void setVal_ISMOBILE(String val) { this.val_ISMOBILE = val; }
		public String getRls_MRCFILTYPE() { return rls_MRCFILTYPE; }
		public void setRls_MRCFILTYPE(String rls) { this.rls_MRCFILTYPE = rls; }
		public String getVal_MRCFILTYPE() { return val_MRCFILTYPE; }
		public void setVal_MRCFILTYPE(String val) { this.val_MRCFILTYPE = val; }
		public String getRls_OVRWRTOPT() { return rls_OVRWRTOPT; }
		public void setRls_OVRWRTOPT(String rls) { this.rls_OVRWRTOPT = rls; }
		public String getVal_OVRWRTOPT() { return val_OVRWRTOPT; }
		public void setVal_OVRWRTOPT(String val) { this.val_OVRWRTOPT = val; }
		public String getRls_FILEDESC() { return rls_FILEDESC; }
		public void setRls_FILEDESC(String rls) { this.rls_FILEDESC = rls; }
		public String getVal_FILEDESC() { return val_FILEDESC; }
		public void setVal_FILEDESC(String val) { this.val_FILEDESC = val; }
		public String getRls_FILESEQ() { return rls_FILESEQ; }
		public void setRls_FILESEQ(String rls) { this.rls_FILESEQ = rls; }
		public String getVal_FILESEQ() { return val_FILESEQ; }
		public void setVal_FILESEQ(String val) { this.val_FILESEQ = val; }
		public String getRls_TEMPLATELOC() { return rls_TEMPLATELOC; }
		public void setRls_TEMPLATELOC(String rls) { this.rls_TEMPLATELOC = rls; }
		public String getVal_TEMPLATELOC() { return val_TEMPLATELOC; }
		public void setVal_TEMPLATELOC(String val) { this.val_TEMPLATELOC = val; }
		public String getRls_TPLVERSION() { return rls_TPLVERSION; }
		public void setRls_TPLVERSION(String rls) { this.rls_TPLVERSION = rls; }
		public String getVal_TPLVERSION() { return val_TPLVERSION; }
		public void setVal_TPLVERSION(String val) { this.val_TPLVERSION = val; }

		public List<AppField> appFields() {
			// Builds twelve AppField definitions in column order. Each is wrapped in an
			// AppFieldMnt with autoId off, and both are appended to parallel lists. CSMODL,
			// CSAPPNUM and FTLFILE get key positions 1 to 3, ascending; the other fields get no
			// key. New objects are built on every call, so one request's field values never carry
			// into the next.
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// ----------------------------------------------------------------------------------
	    	fld = new AppField("CSMODL", 1, "  ", "B", " ", " ",
			1, "", "C/S Module", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("CSAPPNUM", 3, "00", "B", " ", " ",
			1, "", "CSAPPNUM", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(2, "ASC", null, null);
			// Numeric fields pass true as the second setMntAttr argument and text fields pass
			// false. A new field should follow the same pattern for its kind.
			fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("FTLFILE", 500, "  ", "B", " ", " ",
			1, "", "FTLFILE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("OUTPUTEXT", 50, "  ", "B", " ", " ",
			1, "", "OUTPUTEXT", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("OUTPUTLOC", 500, "  ", "B", " ", " ",
			1, "", "OUTPUTLOC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("ISMOBILE", 1, "00", "B", " ", " ",
			1, "", "ISMOBILE", "###0");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("MRCFILTYPE", 2, "00", "B", " ", " ",
			1, "", "MRCFILTYPE", "###0");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("OVRWRTOPT", 1, "00", "B", " ", " ",
			1, "", "OVRWRTOPT", "###0");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("FILEDESC", 200, "  ", "B", " ", " ",
			1, "", "FILEDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("FILESEQ", 2, "00", "B", " ", " ",
			1, "", "FILESEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("TEMPLATELOC", 200, "  ", "B", " ", " ",
			1, "", "TEMPLATELOC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);
			// ----------------------------------------------------------------------------------
	    	fld = new AppField("TPLVERSION", 2, "00", "B", " ", " ",
			1, "", "TPLVERSION", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);

			// addLogicals runs last, on the complete list, so it sees all twelve fields.
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			// The main table carries the alias T01. Any join files would follow it in sqlFiles
			// from index 1.
			String sqlFile = "MRCAPPLLIB.MRCTPLFILE T01";

	    	String[] logicals = new String[] {};
	    	String[] logicalFields = new String[] {};

	    	boolean hasJoinFile = false;

			String[] sqlJoinFile = null;
			String[] sqlJoins = null;

			String sqlJoinType = null;
			String[][] sqlWhere = null;

		 	sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			// With sqlJoinFile null the loop is skipped, and sqlFiles holds only the main table.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1 in the grid configuration, the join type becomes an inner
			// join; otherwise it stays null.
			if (TemplateFiles.this._appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";

			// The inherited fields get null joins and where clauses and empty logical lists, which
			// addLogicals and the SQL builder later read.
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
