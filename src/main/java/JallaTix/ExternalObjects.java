/*
 * Serves one table's rows as JSON and runs add, update and delete on them through the inherited
 * maintainer framework. A GET copies query parameters into a hashtable and calls getDataList. That
 * method checks the login, builds the field list and page attributes from Page, runs the query in
 * getData, then attaches the matching MRCOBJ03 parameter records to every row. A POST goes create
 * → updateState → doAction, which maps the action word to a maintainer code and calls
 * doMaintainerREST; after a successful delete it also removes the object's MRCOBJ03 records. Field
 * holds each row as a display string, a message and a raw "_o" value per column; Mapper fills the
 * raw values by column position, and Page holds the search pairs and file settings. Both paths set
 * the servlet context and call init before using any inherited maintainer method.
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
import com.dalvalix.sql.MrcConnection;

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
import mrc.dictionary.MRCOBJ03;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The first path segment becomes mrclib for every endpoint; doAction and getDataList pass it to
 * RestfulUtil.setLibrary together with the SQL file list.
 */
@Path("/{mrclib}/externalObjects")
public class ExternalObjects extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());
    /**
     * JAX-RS injects these per request; updateState, doAction, getDataList and checkLogin read
     * them from the fields, not from parameters.
     */
    @Context HttpServletRequest request; 
    @Context HttpServletResponse response; 
    @Context ServletContext context; 

	/**
	 * The JSON body arrives as a Hashtable, and its action_mode entry picks add, update or delete.
	 * The same hashtable, after OBJRSQ has been set, is what doAction later applies to the
	 * maintainer through getRequestsREST.
	 */
	@POST
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
	    System.out.println("mrclib=" + mrclib);
    	String action = parms.get("action_mode");
    	// Any action whose lower-cased text starts with "a" counts as an add, so "Add" and "ADD"
    	// both qualify. For those, a client-supplied OBJRSQ is replaced by the computed resequence
    	// number.
    	if (action != null && action.toLowerCase().startsWith("a")) {
    		// Example: if the highest stored OBJRSQ is 40, the new row is given 50; on an empty
    		// table it is given 10.
    		int resequence = getNextResequenceNumber();
    		parms.put("OBJRSQ", Integer.toString(resequence));
    	}
    	
    	// The action string goes on unchanged; doAction maps it to a maintainer code on its own
    	// local copy, so updateState still sees the original word when it picks its message.
    	ResponseJson resp = updateState(action,parms,mrclib);
    	
    	return resp;
    }
    
	/**
	 * Each column accepts three query parameters: rls_X and val_X (an advanced-search pair) and
	 * plain X (a value). Only the plain values are packed into parms here.
	 */
	@GET
	@Produces({"application/json;charset=UTF-8"})
    public ResponseJson getJson(
		@PathParam("mrclib") String mrclib,
		@QueryParam("rls_OBJNAM") String rls1,
		@QueryParam("val_OBJNAM") String val1,
		@QueryParam("rls_OBJDSC") String rls2,
		@QueryParam("val_OBJDSC") String val2,
		@QueryParam("rls_OBJPGM") String rls3,
		@QueryParam("val_OBJPGM") String val3,
		@QueryParam("rls_OBJLIB") String rls4,
		@QueryParam("val_OBJLIB") String val4,
		@QueryParam("rls_OBJPRM") String rls5,
		@QueryParam("val_OBJPRM") String val5,
		@QueryParam("rls_OBJWAV") String rls6,
		@QueryParam("val_OBJWAV") String val6,
		@QueryParam("rls_OBJRSQ") String rls7,
		@QueryParam("val_OBJRSQ") String val7,
		@QueryParam("rls_OBJMOD") String rls8,
		@QueryParam("val_OBJMOD") String val8,
		@QueryParam("rls_OBJSRV") String rls9,
		@QueryParam("val_OBJSRV") String val9,
		@QueryParam("rls_OBJTYP") String rls10,
		@QueryParam("val_OBJTYP") String val10,
		@QueryParam("rls_OBJPKG") String rls11,
		@QueryParam("val_OBJPKG") String val11,
		@QueryParam("rls_OBJCLS") String rls12,
		@QueryParam("val_OBJCLS") String val12,
		@QueryParam("rls_OBJMTD") String rls13,
		@QueryParam("val_OBJMTD") String val13,
		@QueryParam("rls_OBJCLP") String rls14,
		@QueryParam("val_OBJCLP") String val14,
		@QueryParam("OBJNAM") String param1,
		@QueryParam("OBJDSC") String param2,
		@QueryParam("OBJPGM") String param3,
		@QueryParam("OBJLIB") String param4,
		@QueryParam("OBJPRM") String param5,
		@QueryParam("OBJWAV") String param6,
		@QueryParam("OBJRSQ") String param7,
		@QueryParam("OBJMOD") String param8,
		@QueryParam("OBJSRV") String param9,
		@QueryParam("OBJTYP") String param10,
		@QueryParam("OBJPKG") String param11,
		@QueryParam("OBJCLS") String param12,
		@QueryParam("OBJMTD") String param13,
		@QueryParam("OBJCLP") String param14) {
			
		// The positions must match the index order storeParms expects: index 0 is OBJNAM, and so
		// on through index 13, OBJCLP.
		String[] values = {
			param1,
			param2,
			param3,
			param4,
			param5,
			param6,
			param7,
			param8,
			param9,
			param10,
			param11,
			param12,
			param13,
			param14
	    }; 
	        
	    // deleteMode is false here, so every non-null column value is kept, not just the key.
	    Hashtable<String, String> parms = storeParms(values, false);

    	Hashtable<String, String> searches = new Hashtable<>();
		storeParmsSearch("rls_OBJNAM", rls1, searches);
		storeParmsSearch("val_OBJNAM", val1, searches);
    	storeParmsSearch("OBJNAM", param1, searches);
		storeParmsSearch("rls_OBJDSC", rls2, searches);
		storeParmsSearch("val_OBJDSC", val2, searches);
    	storeParmsSearch("OBJDSC", param2, searches);
		storeParmsSearch("rls_OBJPGM", rls3, searches);
		storeParmsSearch("val_OBJPGM", val3, searches);
    	storeParmsSearch("OBJPGM", param3, searches);
		storeParmsSearch("rls_OBJLIB", rls4, searches);
		storeParmsSearch("val_OBJLIB", val4, searches);
    	storeParmsSearch("OBJLIB", param4, searches);
		storeParmsSearch("rls_OBJPRM", rls5, searches);
		storeParmsSearch("val_OBJPRM", val5, searches);
    	storeParmsSearch("OBJPRM", param5, searches);
		storeParmsSearch("rls_OBJWAV", rls6, searches);
		storeParmsSearch("val_OBJWAV", val6, searches);
    	storeParmsSearch("OBJWAV", param6, searches);
		storeParmsSearch("rls_OBJRSQ", rls7, searches);
		storeParmsSearch("val_OBJRSQ", val7, searches);
    	storeParmsSearch("OBJRSQ", param7, searches);
		storeParmsSearch("rls_OBJMOD", rls8, searches);
		storeParmsSearch("val_OBJMOD", val8, searches);
    	storeParmsSearch("OBJMOD", param8, searches);
		storeParmsSearch("rls_OBJSRV", rls9, searches);
		storeParmsSearch("val_OBJSRV", val9, searches);
    	storeParmsSearch("OBJSRV", param9, searches);
		storeParmsSearch("rls_OBJTYP", rls10, searches);
		storeParmsSearch("val_OBJTYP", val10, searches);
    	storeParmsSearch("OBJTYP", param10, searches);
		storeParmsSearch("rls_OBJPKG", rls11, searches);
		storeParmsSearch("val_OBJPKG", val11, searches);
    	storeParmsSearch("OBJPKG", param11, searches);
		storeParmsSearch("rls_OBJCLS", rls12, searches);
		storeParmsSearch("val_OBJCLS", val12, searches);
    	storeParmsSearch("OBJCLS", param12, searches);
		storeParmsSearch("rls_OBJMTD", rls13, searches);
		storeParmsSearch("val_OBJMTD", val13, searches);
    	storeParmsSearch("OBJMTD", param13, searches);
		storeParmsSearch("rls_OBJCLP", rls14, searches);
		storeParmsSearch("val_OBJCLP", val14, searches);
    	storeParmsSearch("OBJCLP", param14, searches);
    	
		// The rls_/val_ search pairs also reach the query another way: applyRequestsToAppfields
		// reads them straight from the request inside getDataList.
		return getDataList(parms,mrclib);

    }
    
	/**
	 * Computes the next resequence value as the current maximum OBJRSQ plus 10. The table is
	 * always read from the fixed MRCAPPLLIB schema, whatever mrclib the request carried.
	 */
	public int getNextResequenceNumber() { 
		String datasource = MetaUtil.dsFromAppContext(request);
		// coalesce turns the maximum of an empty table into 0 rather than SQL NULL, so the int
		// cast below never has to unbox a null.
		String sql = "select coalesce(max(OBJRSQ),0) from MRCAPPLLIB.MRCOBJ01 ";
		int maxAppNum = (int) DataModelUtil.getJdbcTpl(datasource).queryForObject(
				sql, Integer.class
				);
		
		// For a maximum of 0 this branch returns 10, which is the same value maxAppNum + 10 would
		// give. Example: maximum 70 gives 80.
		if (maxAppNum == 0) {
			return 10;
		}
		
		return maxAppNum + 10;
	} 
    
    /**
     * Turns the positional value array into column-keyed entries. The null checks are required
     * because Hashtable.put throws NullPointerException on a null value, so absent parameters
     * leave their keys out.
     */
    private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
	    //
	    // in delete mode only the key field is stored.
	    //
	    Hashtable<String, String>  parms = new Hashtable<String, String>();
	    
    	// The key column OBJNAM is stored in both modes whenever it is present.
    	if(values[0]!=null) { 
    		parms.put("OBJNAM", values[0]);
    	}

        if (!deleteMode) {  // non-key fields only when not deleting
	    	if(values[1]!=null) {
	    		parms.put("OBJDSC", values[1]);
	    	} 
	    	if(values[2]!=null) {
	    		parms.put("OBJPGM", values[2]);
	    	} 
	    	if(values[3]!=null) {
	    		parms.put("OBJLIB", values[3]);
	    	} 
	    	if(values[4]!=null) {
	    		parms.put("OBJPRM", values[4]);
	    	} 
	    	if(values[5]!=null) {
	    		parms.put("OBJWAV", values[5]);
	    	} 
	    	if(values[6]!=null) {
	    		parms.put("OBJRSQ", values[6]);
	    	} 
	    	if(values[7]!=null) {
	    		parms.put("OBJMOD", values[7]);
	    	} 
	    	if(values[8]!=null) {
	    		parms.put("OBJSRV", values[8]);
	    	} 
	    	if(values[9]!=null) {
	    		parms.put("OBJTYP", values[9]);
	    	} 
	    	if(values[10]!=null) {
	    		parms.put("OBJPKG", values[10]);
	    	} 
	    	if(values[11]!=null) {
	    		parms.put("OBJCLS", values[11]);
	    	} 
	    	if(values[12]!=null) {
	    		parms.put("OBJMTD", values[12]);
	    	} 
	    	if(values[13]!=null) {
	    		parms.put("OBJCLP", values[13]);
	    	} 
        }
        
        return parms;

    }
    
	/**
	 * Stores only non-null values, for the same Hashtable reason as in storeParms.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value!=null) {
			searches.put(key, value);
		}
	}

    /**
     * Runs one maintenance action and wraps the outcome as a ResponseJson whose data list is
     * always empty. A null RESTfulResponse from doAction is success; anything else is an error
     * carrying its message.
     */
    private ResponseJson updateState(String action,Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
        List<Object> data = new ArrayList<Object>();
     
	    //
	    // assign the servlet context explicitly
	    //
	    setServletContext(context);
	    // The context must be set before init(), and init() must run before doAction touches the
	    // inherited maintainer state.
	    init();
	    RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
	    //
	    // a null response means the request succeeded; otherwise it carries the message.
	    //
	    if (resp == null) {
	    	String desc = "Add ";
	    	// The message is chosen by the first letter of the caller's action: U gives "Update ",
	    	// D gives "Delete ", and anything else falls back to "Add ".
	    	if (action.toUpperCase().startsWith("U")) {
	    		desc = "Update ";
	    	} else if (action.toUpperCase().startsWith("D")) {
	    		desc = "Delete ";
	    	}
		    
	    	// desc already ends in a space and the literal starts with one, so "delete" yields
	    	// "Delete  completed" with two spaces.
	    	res = new ResponseJson("success",desc + " completed", data);
	    } else {  
	    	//
	    	// error occurs
	    	//
	    	res = new ResponseJson("error",resp.getMessage(), data);
	    }
	    
		return res;

    	
    }

    /**
     * Prepares a fresh Page and PageAttrGrid for each call, fills them from the request and the
     * REST parameters, and runs the maintainer in one step. Exceptions come back as
     * RESTfulResponse messages, not as thrown errors.
     */
    RESTfulResponse doAction(
    			HttpServletRequest request, 
    			HttpServletResponse response, 
    			String action, 
    			Hashtable<String, String> parms,  // request parameters info (filtering criteria, field sorting criteria, etc.)
    			String mrclib
    		) {
        log.info("=====> " + _library + "/" + _appName + " starts...");

		// retrieve application field information
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,mrclib);
        // This call also fills attr.fieldsMnt through Page.appFields, so it must run before
        // setAppfieldsMnt reads that list below.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        // validate all request parameters
        String msg0 = getRequests(request, response, attr);
	    // A validation message stops the request here, before any row is touched, and comes back
	    // as an error response.
	    if (msg0 != null) return new RESTfulResponse(msg0, null);
        
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());

        // initMnt runs before getRequestsREST, so values from the REST body override whatever
        // initMnt took from the request.
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        
        // override user-requested parameters with parms from REST API
        getRequestsREST(attrmnt,parms);
        //
        // process Add/Update/Delete in one step
        //
        attrmnt.setOne_step(1);
        // 
        // map action names to maintainer action codes
        //
        if (action.toLowerCase().contains("add")) {
        	// The checks are "contains", tested in this order, so a word holding both "add" and
        	// "update" maps to AUR. A word matching none of them reaches setUserAction unchanged.
        	action = "AUR";
        } else if (action.toLowerCase().contains("update")) {
        	action = "URD";
        } else if (action.toLowerCase().contains("delete")) {
    		action = "DDR";
    	}
  	    attrmnt.getUserAction().setUserAction(action);
  	    
	    Field field0 = new Field();
 	    RESTfulResponse resp = null;
    	    try {
				// On ServletException or IOException the stack trace is printed and the exception
				// message becomes the error response, so updateState reports it as an error.
				resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
			} catch (ServletException e) {
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			} catch (IOException e) {
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			}
    	    
	    //
	    // on delete, the object's parameter records in MRCOBJ03 are removed as well.
	    //
        if (action.equals("DDR") && resp == null) {
        	String ds = MetaUtil.dsFromAppContext(request);
        	Connection conn = MrcConnection.getConnection(ds);
        	// The key comes from the REST body, not from the maintainer's row, so the body must
        	// carry OBJNAM for the matching parameter records to be found.
        	String objnam = parms.get("OBJNAM");
        	MRCOBJ03.delete("MRCAPPLLIB.", objnam, conn);
        	MetaUtil.embeddedDisConn(conn);
        }
        
	    return resp;
    }

	/**
	 * Builds the list response. A failed login returns "error" with a one-element list holding the
	 * message Field, and a validation message returns "redirect" with an empty list. Otherwise it
	 * returns "success" with one Field per row, each carrying its MRCOBJ03 records.
	 */
	private ResponseJson getDataList(Hashtable<String, String> parms, String mrclib) {
		ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
        List<Field> objects = new ArrayList<Field>(); 
	    //
	    // assign the servlet context explicitly
	    //
	    setServletContext(context);
	    super.init();

        // checkLogin returns null when the login is accepted, so only a non-null list means
        // failure.
        List<Field> list = checkLogin(request, response, getVisitor(request));
        if (list != null) {
            data.add(list);
            return new ResponseJson("error","Login failed", data);
        }
        
        Field field0 = new Field();
	    
      // retrieve application field information
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        // validate all request parameters
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) {
        	// The redirect response still holds one element, an empty list, so clients find the
        	// same nesting as in the login-error case.
        	data.add(new ArrayList<Field>());
            return new ResponseJson("redirect","redirect", data);        	
        }
        
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());

        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // Only this list path sets appfieldsData; doAction gives the maintainer the field
        // definitions through the appfields argument instead.
        attrmnt.setAppfieldsData(appfields);
        
        getRequestsREST(attrmnt, parms);
		// Setting the sort column and reorder flag here, before getData, makes the rows come back
		// ordered by OBJRSQ.
		attrmnt.setSort_column("OBJRSQ");
		attrmnt.setReorder("Y");
        
        // retrieve the rows
	    try {
	    	// If getData throws, the trace is printed and objects stays an empty list, so the
	    	// response is still "success", just with no rows.
	    	objects = getData(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    String ds = MetaUtil.dsFromAppContext(request);
	    Connection conn = MrcConnection.getConnection(ds);
	    // All MRCOBJ03 records are read once and then filtered per row in memory by parmsFromList,
	    // not queried row by row.
	    List<MRCOBJ03> dct03s = MRCOBJ03.records(".", conn);
        for (Field fld : objects) {
        	// getOBJNAM returns the display value that formatResult has already right-trimmed, so
        	// matching uses the formatted name.
        	String objnam = fld.getOBJNAM();
        	List<MRCOBJ03> objParms = MRCOBJ03.parmsFromList(objnam, dct03s);
        	fld.setMrcobj03s(objParms);
        }
	    MetaUtil.embeddedDisConn(conn);
        
        // Rows are added flat into data, unlike the error and redirect cases, where data holds a
        // nested list.
        data.addAll(objects);
        resp = new ResponseJson("success", "", data);
        
		return resp;
		
	}
	
    /**
     * Runs the inherited retrieval steps and returns the rows as Fields instead of rendering a
     * page. It relies on attr.isFirstTime to build the statement; every later step uses the
     * statements created in that branch.
     */
    protected List<Field> getData(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt field0) throws ServletException, IOException {
	    PageAttr attr = attrmnt.getAttr();
	    HttpSession session = request.getSession();  
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
 
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // This copies the reference, not the statement, so every change made through
            // sqlstmtCopy (URL filters, order by) is also seen through sqlstmt.
            sqlstmtCopy = sqlstmt;
                    
            // A requestType of 1 skips both the URL-driven SQL changes here and the query run
            // further down.
            if (attr.requestType != 1) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, this._appConfig.caseSensitive, attr.getSlnk());
            }
            // The statement is kept in the session under _sessionKeyForStmt; it is stored again
            // below once the order by has changed.
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField.firstKey(appfields);
            attr.setSort_column("OBJRSQ");
            attr.setSort_type("1");
            attr.setCur_sort_col("OBJRSQ");
            // Forcing reorder to "Y" on the first call means the order-by block below always runs
            // at least once.
            attr.reorder = "Y";          
        }

        if (attr.reorder != null && attr.reorder.equals("Y")) {
	    	// sort_typ from the request, or "" when absent, replaces the "1" set in the first-time
	    	// block.
	    	attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            

	    	// changeOrderby rewrites the order by clause and returns the sort type it applied;
	    	// that value and the current column then become the stored sort state.
	    	String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
                    attr.getSort_column(), attr.getSort_type());
            
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
                    
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);  // sqlstmtCopy has "order by" changed.
        }
        
        setSystemValues(request, appfields, sqlstmtCopy);
        
        setSelectedForAdvSearch(appfields,attr);
        
        setGreyNames(appfields,attr);
        
        // An empty list is attached first, so attrmnt has a record list even when the query is
        // skipped for requestType 1.
        List records = new ArrayList<>();
        attrmnt.setRecords(records);               
        // dspsql starts as the built SQL and is replaced below by the SQL actually run.
        String dspsql = sqlstmt.sqlstmt;
        
        if (!hasError) {
	        if (attr.requestType != 1) {
	            //
	            // Get and Run SQL
	            //
	            doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
	            
	            // The security check and doADVRECSEC both act on the statement before runQuery, so
	            // any restriction they add is part of the executed SQL.
	            CheckSecureBy(request, sqlstmtCopy, attr);
	            QueryObj queryobj = new QueryObj();
	            runQuery(queryobj, sqlstmtCopy, attr);
	            records = queryobj.getListResult();
                attrmnt.setRecords(records);               
                
            	dspsql = queryobj.getSql().sqlstmt;
             
	            String runError = queryobj.getError();
	            
	            // A query error takes precedence over the empty-result message. Either way the
	            // message goes to attr, not to the returned list, so callers of getData see only
	            // an empty list.
	            if (runError != null && runError.trim().length() > 0) {
	                attr.setMessage(msgContent(queryobj.getError(), null));
	            } 
	            else if (records.size() == 0) {
	                attr.setMessage(msgContent("record-does-not-exist", null));
	            }
	        }
        }
 
        // The post-query hooks run in a fixed order, and formatResult comes last, so the display
        // strings are built from raw values after every earlier hook has run.
        postQueryProcess(records, appfields);

        doREADRECRD(request, attrmnt, appfields);

        doCalculation(request, records, appfields);
	        
    	doCALCOBJ(request,  attrmnt, appfields);
        
        formatResult(records, appfields);

        List<Field> recordf = new ArrayList<Field>();
        // Each record comes from Mapper and is a Field; a record of any other type would throw
        // ClassCastException here.
        for (Object obj : records) {
        	Field row = (Field) obj;
        	recordf.add(row);
        }

        return recordf;
	}
	
    /**
     * Returns null when LoginRESTful.check accepts the visitor. Otherwise it returns a one-element
     * list whose Field carries the failure message through setError.
     */
    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
        LoginRESTful lr = new LoginRESTful();
        // The datasource type from the app config is set on the visitor before the check.
        visitor.setDatasourceType(this._appConfig.datasourceType);
    	String library = "JallaTix";
    	
			String msg = lr.check(visitor, library, response, request, context);

			if (msg != null){
				Field fld = new Field();
				// set the login failed message
				//
				fld.setError(msg);
				List<Field> list = new ArrayList<Field>();
				list.add(fld);
				return list;
	        }
		  
		return null;
    }


    /**
     * Both overrides pass their arguments to the superclass unchanged.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt field0) throws ServletException, IOException {
    	
    	super.doRetrieval(request, response, attrmnt, appfields, field0);
    }

    @Override
    protected void doMaintainer(HttpServletRequest request, 
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt field0) throws ServletException, IOException{
    	super.doMaintainer(request, response, attrmnt, appfields, field0);
    }


    /**
     * The template name is _appName plus "m.html"; with the value set in initApplicationAttributes
     * this is "M71016m.html".
     */
    protected String skeletonMnt (PageAttrGrid attr) {
        return this._appName + "m.html";
    }

    /**
     * Empty bodies: advanced-search start and the form edit steps add no screen-specific behavior
     * here.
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

    /**
     * Sets this screen's identity and its query mapper. The session keys join the library and app
     * name, so screens with other names do not share these session entries.
     */
    public void initApplicationAttributes()
    {
        this._appName = "M71016";
        this._appNumber = 71016;
        this._library = "JallaTix";
        this._tplDescr = "Display and Maintain Rows - GARTANIA";
        // Mapper is an inner class, so it reaches mntutil through this ExternalObjects instance.
        this._query = new DbQuery(new Mapper());
        this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        // Example: "grid_sqlstmt" + "JallaTix" + "M71016" gives "grid_sqlstmtJallaTixM71016".
        this.sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<>();
    }
   
    /**
     * Builds a fresh field list from Page.appFields, which also resets attr.fieldsMnt. It then
     * copies each column's rls_/val_ search pair from the request into Page and loads every
     * field's value from the request parameter named by its realName.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

	// apply advance search parameters to page attributes 
	//
    attr.setRls_OBJNAM(getRequestParam(req,"rls_OBJNAM",""));
    attr.setVal_OBJNAM(getRequestParam(req,"val_OBJNAM",""));
    attr.setRls_OBJDSC(getRequestParam(req,"rls_OBJDSC",""));
    attr.setVal_OBJDSC(getRequestParam(req,"val_OBJDSC",""));
    attr.setRls_OBJPGM(getRequestParam(req,"rls_OBJPGM",""));
    attr.setVal_OBJPGM(getRequestParam(req,"val_OBJPGM",""));
    attr.setRls_OBJLIB(getRequestParam(req,"rls_OBJLIB",""));
    attr.setVal_OBJLIB(getRequestParam(req,"val_OBJLIB",""));
    attr.setRls_OBJPRM(getRequestParam(req,"rls_OBJPRM",""));
    attr.setVal_OBJPRM(getRequestParam(req,"val_OBJPRM",""));
    attr.setRls_OBJWAV(getRequestParam(req,"rls_OBJWAV",""));
    attr.setVal_OBJWAV(getRequestParam(req,"val_OBJWAV",""));
    attr.setRls_OBJRSQ(getRequestParam(req,"rls_OBJRSQ",""));
    attr.setVal_OBJRSQ(getRequestParam(req,"val_OBJRSQ",""));
    attr.setRls_OBJMOD(getRequestParam(req,"rls_OBJMOD",""));
    attr.setVal_OBJMOD(getRequestParam(req,"val_OBJMOD",""));
    attr.setRls_OBJSRV(getRequestParam(req,"rls_OBJSRV",""));
    attr.setVal_OBJSRV(getRequestParam(req,"val_OBJSRV",""));
    attr.setRls_OBJTYP(getRequestParam(req,"rls_OBJTYP",""));
    attr.setVal_OBJTYP(getRequestParam(req,"val_OBJTYP",""));
    attr.setRls_OBJPKG(getRequestParam(req,"rls_OBJPKG",""));
    attr.setVal_OBJPKG(getRequestParam(req,"val_OBJPKG",""));
    attr.setRls_OBJCLS(getRequestParam(req,"rls_OBJCLS",""));
    attr.setVal_OBJCLS(getRequestParam(req,"val_OBJCLS",""));
    attr.setRls_OBJMTD(getRequestParam(req,"rls_OBJMTD",""));
    attr.setVal_OBJMTD(getRequestParam(req,"val_OBJMTD",""));
    attr.setRls_OBJCLP(getRequestParam(req,"rls_OBJCLP",""));
    attr.setVal_OBJCLP(getRequestParam(req,"val_OBJCLP",""));

    
    // This must follow the setters above, because setAdvSearchValues reads the Page fields they
    // fill.
    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
        AppField fld = (AppField)iter.next();
        // Here an absent parameter leaves the value null, unlike the search pairs above, which
        // default to "".
        fld.value = getRequestParam(req, fld.realName(), null);
    }

        return appfields;
    }
    
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // any action related initialization
	}

    /**
     * Returning true lets every action proceed; no request is refused at this hook.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }
    
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) {
		// special code for after the updates
		//
		// null value returned means, no redirection
		String url = MUtil.checkFormRedirect(response, attr);
		if (url != null) {
			return;
		}
	}

    /**
     * These three hooks are empty. getData calls doADVRECSEC before running the query and
     * doREADRECRD and doCALCOBJ after it, so row or SQL changes for this screen go there.
     */
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
    }

    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String,Object> map) throws IOException, ServletException {
    	// With downloadbinary=1 a file download is tried first; when it reports nothing
    	// downloaded, the method goes on to normal output.
    	int download = Util.getRequestParam(request, "downloadbinary", 0);
    	if (download == 1) {
    		boolean downloaded = doFileDownload(request, response, map);
    		if (downloaded) {
    			return;
    		}
    	}
    	//
    	// for mobile data requests the rows and the mobile model are written as JSON
    	//
    	int dodata = Util.getRequestParam(request, "mobiledata", 0);
    	
    	MobileModel mm = getMobileModel();

    	// mobiledata defaults to 0, so ordinary requests only add the mobile model to the map
    	// under "dataModel" and render through the superclass.
    	if (dodata == 0) {
        	map.put("dataModel", mm);
    		super.outputRet(request, response, attr, appfields, sqlstmtCopy, dspsql, map);
    		return;
    	}
    	
        // The mobile path depends on the superclass map holding the rendered rows under
        // "table_rows".
        List<FieldMnt> rows = (List<FieldMnt>)map.get("table_rows");
    	
    	Map<String,Object> mymap = new HashMap<String,Object>();
    	Map<String,Object> db = new HashMap<String,Object>();
    	Object obj = new Object();
    	mymap.put("table_rows", rows);
    	// A bare Object serializes through Gson as {}, so "page" is always an empty JSON object.
    	mymap.put("page",obj);
    	mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
    	mymap.put("model",mm);
    	// "row" holds the first table row, or an empty string when there are no rows.
    	if (rows.size() > 0) {
    		mymap.put("row", rows.get(0));
    	} else {
        	mymap.put("row", "");
    	}

		// serializeNulls makes null fields appear as JSON null instead of being left out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		//
		response.setContentType("text/json");

		PrintWriter writer = response.getWriter();
		writer.print(json);
    }

    /**
     * Describes the columns to mobile clients through parallel arrays: the same index in fields,
     * fieldTypes, fieldDescs and the sort and display arrays refers to one column, in the same
     * order as Page.appFields and Mapper.
     */
    public MobileModel getMobileModel() {
    	MobileModel mm = new MobileModel();

    	String fields[] = {
    			"OBJNAM",
    			"OBJDSC",
    			"OBJPGM",
    			"OBJLIB",
    			"OBJPRM",
    			"OBJWAV",
    			"OBJRSQ",
    			"OBJMOD",
    			"OBJSRV",
    			"OBJTYP",
    			"OBJPKG",
    			"OBJCLS",
    			"OBJMTD",
    			"OBJCLP"
    	};


    	// Example: index 4 is OBJPRM, typed NUMERIC, described as "Number of parameters". NUMERIC
    	// marks exactly the two columns whose raw values are BigDecimal, OBJPRM and OBJRSQ.
    	String fieldTypes[] = {
    			"TEXT",
    			"TEXT",
    			"TEXT",
    			"TEXT",
    			"NUMERIC",
    			"TEXT",
    			"NUMERIC",
    			"TEXT",
    			"TEXT",
    			"TEXT",
    			"TEXT",
    			"TEXT",
    			"TEXT",
    			"TEXT"
    	};

    	String fieldDescs[] = {
    			"Object name",
    			"Object description",
    			"Program name",
    			"Program library",
    			"Number of parameters",
    			"Object where available",
    			"Resequence number",
    			"Module name",
    			"Service Pgm name",
    			"Object Type",
    			"Package name",
    			"Class name",
    			"Method name",
    			"Classpath name"
    	};
    	
    	
    	String sortFields[] = {
    			"OBJNAM",
    			"OBJDSC",
    			"OBJPGM",
    			"OBJLIB",
    			"OBJPRM",
    			"OBJWAV",
    			"OBJRSQ",
    			"OBJMOD",
    			"OBJSRV",
    			"OBJTYP",
    			"OBJPKG",
    			"OBJCLS",
    			"OBJMTD",
    			"OBJCLP"
    	};
    	
    	String sortFieldDescs[] = {
    			"Object name",
    			"Object description",
    			"Program name",
    			"Program library",
    			"Number of parameters",
    			"Object where available",
    			"Resequence number",
    			"Module name",
    			"Service Pgm name",
    			"Object Type",
    			"Package name",
    			"Class name",
    			"Method name",
    			"Classpath name"
    	};
    	
    	String displayFields[] = {
    			"OBJNAM",
    			"OBJDSC",
    			"OBJPGM",
    			"OBJLIB",
    			"OBJPRM",
    			"OBJWAV",
    			"OBJRSQ",
    			"OBJMOD",
    			"OBJSRV",
    			"OBJTYP",
    			"OBJPKG",
    			"OBJCLS",
    			"OBJMTD",
    			"OBJCLP"
    	};
    	
    	String displayFieldDescs[] = {
    			"Object name",
    			"Object description",
    			"Program name",
    			"Program library",
    			"Number of parameters",
    			"Object where available",
    			"Resequence number",
    			"Module name",
    			"Service Pgm name",
    			"Object Type",
    			"Package name",
    			"Class name",
    			"Method name",
    			"Classpath name"
    	};
    	
    	String keys[] = {
    			"OBJNAM"
    	};
    			
    	// The mobile default sort is OBJNAM ascending, while the JSON list endpoint sorts by
    	// OBJRSQ.
    	String sort[] = {
    			"OBJNAM ASC"
    	};

    	// autoseq is passed as the string "false", not as a boolean.
    	String autoseq = "false";
    			
    	mm.setModel("GARTANIA_M71016s");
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
    //
    // Methods required for advance search
    //
	String firstRow(List<FieldRet> rows, List<AppField> appfields)
	{
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";

	    Iterator<FieldRet> iter = rows.iterator();
	    if (iter.hasNext()) {
	    	Field row = (Field) iter.next();
			// for first row (used in add mode) matchRow is set.  It is convenient for the input box 
			// for matching value types.
			//
			val = fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			// Example: a first row with OBJNAM "ABC" starts the text as var
			// matchRow={"OBJNAM":'ABC', and the remaining columns follow in the same pattern.
			matchRow += "\"OBJNAM\":'"+val+"',";
			val = fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJDSC\":'"+val+"',";
			val = fmt.format(row.getOBJPGM_o(), "OBJPGM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPGM\":'"+val+"',";
			val = fmt.format(row.getOBJLIB_o(), "OBJLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJLIB\":'"+val+"',";
			val = fmt.format(row.getOBJPRM_o(), "OBJPRM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPRM\":'"+val+"',";
			val = fmt.format(row.getOBJWAV_o(), "OBJWAV", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJWAV\":'"+val+"',";
			val = fmt.format(row.getOBJRSQ_o(), "OBJRSQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJRSQ\":'"+val+"',";
			val = fmt.format(row.getOBJMOD_o(), "OBJMOD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJMOD\":'"+val+"',";
			val = fmt.format(row.getOBJSRV_o(), "OBJSRV", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJSRV\":'"+val+"',";
			val = fmt.format(row.getOBJTYP_o(), "OBJTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJTYP\":'"+val+"',";
			val = fmt.format(row.getOBJPKG_o(), "OBJPKG", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPKG\":'"+val+"',";
			val = fmt.format(row.getOBJCLS_o(), "OBJCLS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJCLS\":'"+val+"',";
			val = fmt.format(row.getOBJMTD_o(), "OBJMTD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJMTD\":'"+val+"',";
			val = fmt.format(row.getOBJCLP_o(), "OBJCLP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJCLP\":'"+val+"',";
	    }

		matchRow = matchRow.trim();
		// Every column appends a trailing comma, so exactly one comma is removed before the
		// closing brace.
		if (matchRow.endsWith(",")) {
			matchRow = matchRow.substring(0, matchRow.length() -1);
		}
		matchRow += "};";
		
		return matchRow;

	}

    /**
     * Walks the rows, casting each one to Field; no per-row value is computed here.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    	new CalcUtil();
    	String workFld = "";

    	Iterator iter = rows.iterator();
	    while (iter.hasNext()) {
	        Field field = (Field)iter.next();
	    }
    }

    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    	new CalcUtil();
    	String val = "";
    	// Called from getData before the query runs, so calculated system values are placed into
    	// the statement that is executed.
    	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
       
    /**
     * For every row, each display value becomes the right-trimmed formatted raw value. This is
     * where the BigDecimal raw values of OBJPRM and OBJRSQ become strings.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    	FormatNumber fmt = new NumberFormat();

    	Iterator iter = rows.iterator();
	    while (iter.hasNext()) {
	        Field row = (Field)iter.next();
		row.setOBJNAM(MntUtil.trimRight(fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields)));
		row.setOBJDSC(MntUtil.trimRight(fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields)));
		row.setOBJPGM(MntUtil.trimRight(fmt.format(row.getOBJPGM_o(), "OBJPGM", appfields)));
		row.setOBJLIB(MntUtil.trimRight(fmt.format(row.getOBJLIB_o(), "OBJLIB", appfields)));
		row.setOBJPRM(MntUtil.trimRight(fmt.format(row.getOBJPRM_o(), "OBJPRM", appfields)));
		row.setOBJWAV(MntUtil.trimRight(fmt.format(row.getOBJWAV_o(), "OBJWAV", appfields)));
		row.setOBJRSQ(MntUtil.trimRight(fmt.format(row.getOBJRSQ_o(), "OBJRSQ", appfields)));
		row.setOBJMOD(MntUtil.trimRight(fmt.format(row.getOBJMOD_o(), "OBJMOD", appfields)));
		row.setOBJSRV(MntUtil.trimRight(fmt.format(row.getOBJSRV_o(), "OBJSRV", appfields)));
		row.setOBJTYP(MntUtil.trimRight(fmt.format(row.getOBJTYP_o(), "OBJTYP", appfields)));
		row.setOBJPKG(MntUtil.trimRight(fmt.format(row.getOBJPKG_o(), "OBJPKG", appfields)));
		row.setOBJCLS(MntUtil.trimRight(fmt.format(row.getOBJCLS_o(), "OBJCLS", appfields)));
		row.setOBJMTD(MntUtil.trimRight(fmt.format(row.getOBJMTD_o(), "OBJMTD", appfields)));
		row.setOBJCLP(MntUtil.trimRight(fmt.format(row.getOBJCLP_o(), "OBJCLP", appfields)));
	    }
    }
    
    
    /**
     * Looks up a display value by exact, case-sensitive column name. An unknown name is logged and
     * gives "", not null.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("OBJNAM"))
            return row.getOBJNAM();
        if (name.equals("OBJDSC"))
            return row.getOBJDSC();
        if (name.equals("OBJPGM"))
            return row.getOBJPGM();
        if (name.equals("OBJLIB"))
            return row.getOBJLIB();
        if (name.equals("OBJPRM"))
            return row.getOBJPRM();
        if (name.equals("OBJWAV"))
            return row.getOBJWAV();
        if (name.equals("OBJRSQ"))
            return row.getOBJRSQ();
        if (name.equals("OBJMOD"))
            return row.getOBJMOD();
        if (name.equals("OBJSRV"))
            return row.getOBJSRV();
        if (name.equals("OBJTYP"))
            return row.getOBJTYP();
        if (name.equals("OBJPKG"))
            return row.getOBJPKG();
        if (name.equals("OBJCLS"))
            return row.getOBJCLS();
        if (name.equals("OBJMTD"))
            return row.getOBJMTD();
        if (name.equals("OBJCLP"))
            return row.getOBJCLP();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Same lookup for a FieldMnt row, which is cast to Field first; a row of any other FieldMnt
     * type would throw ClassCastException.
     */
    protected String fieldValue(String name, FieldMnt rowMnt) {
    	Field row = (Field)rowMnt;
        if (name.equals("OBJNAM"))
            return row.getOBJNAM();
        if (name.equals("OBJDSC"))
            return row.getOBJDSC();
        if (name.equals("OBJPGM"))
            return row.getOBJPGM();
        if (name.equals("OBJLIB"))
            return row.getOBJLIB();
        if (name.equals("OBJPRM"))
            return row.getOBJPRM();
        if (name.equals("OBJWAV"))
            return row.getOBJWAV();
        if (name.equals("OBJRSQ"))
            return row.getOBJRSQ();
        if (name.equals("OBJMOD"))
            return row.getOBJMOD();
        if (name.equals("OBJSRV"))
            return row.getOBJSRV();
        if (name.equals("OBJTYP"))
            return row.getOBJTYP();
        if (name.equals("OBJPKG"))
            return row.getOBJPKG();
        if (name.equals("OBJCLS"))
            return row.getOBJCLS();
        if (name.equals("OBJMTD"))
            return row.getOBJMTD();
        if (name.equals("OBJCLP"))
            return row.getOBJCLP();
        log.info("No such fld: " + name + " in retrieval, returning blank...");
        return "";
    }

    //
    // maps a result set row to a Field
    //
    class Mapper extends ResultMapper {
        /**
         * Reads result columns 1 to 14 by position, so the select list must keep the column order
         * of Page.appFields; columns 5 and 7 are read as BigDecimal for OBJPRM and OBJRSQ. If the
         * select order changes, every value after the change lands in the wrong field.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setOBJNAM_o(ExternalObjects.this.mntutil.checkNull(rs.getString(1)));
            row.setOBJDSC_o(ExternalObjects.this.mntutil.checkNull(rs.getString(2)));
            row.setOBJPGM_o(ExternalObjects.this.mntutil.checkNull(rs.getString(3)));
            row.setOBJLIB_o(ExternalObjects.this.mntutil.checkNull(rs.getString(4)));
            row.setOBJPRM_o(ExternalObjects.this.mntutil.checkNull(rs.getBigDecimal(5)));
            row.setOBJWAV_o(ExternalObjects.this.mntutil.checkNull(rs.getString(6)));
            row.setOBJRSQ_o(ExternalObjects.this.mntutil.checkNull(rs.getBigDecimal(7)));
            row.setOBJMOD_o(ExternalObjects.this.mntutil.checkNull(rs.getString(8)));
            row.setOBJSRV_o(ExternalObjects.this.mntutil.checkNull(rs.getString(9)));
            row.setOBJTYP_o(ExternalObjects.this.mntutil.checkNull(rs.getString(10)));
            row.setOBJPKG_o(ExternalObjects.this.mntutil.checkNull(rs.getString(11)));
            row.setOBJCLS_o(ExternalObjects.this.mntutil.checkNull(rs.getString(12)));
            row.setOBJMTD_o(ExternalObjects.this.mntutil.checkNull(rs.getString(13)));
            row.setOBJCLP_o(ExternalObjects.this.mntutil.checkNull(rs.getString(14)));
            return row;
        }
    }

    /**
     * One row. Each column has a display value (set by formatResult or setValue), a per-column
     * message (setMsg) and a raw "_o" value (set by Mapper or setValue_o). Some getters trim and
     * others do not: the raw getters of OBJNAM, OBJDSC, OBJLIB, OBJSRV, OBJPKG, OBJCLS, OBJMTD and
     * OBJCLP trim, as do the display getters of OBJDSC and OBJMTD.
     */
    public static class Field extends FieldMnt implements Cloneable {
		
		/**
		 * Every field starts as "" or BigDecimal 0, so none is null until a setter is handed a
		 * null.
		 */
		private String OBJNAM = "";
		private String msgOBJNAM = "";
		private String OBJNAM_o = "";

		private String OBJDSC = "";
		private String msgOBJDSC = "";
		private String OBJDSC_o = "";

		private String OBJPGM = "";
		private String msgOBJPGM = "";
		private String OBJPGM_o = "";

		private String OBJLIB = "";
		private String msgOBJLIB = "";
		private String OBJLIB_o = "";

		private String OBJPRM = "";
		private String msgOBJPRM = "";
		private BigDecimal OBJPRM_o = new BigDecimal(0);

		private String OBJWAV = "";
		private String msgOBJWAV = "";
		private String OBJWAV_o = "";

		private String OBJRSQ = "";
		private String msgOBJRSQ = "";
		private BigDecimal OBJRSQ_o = new BigDecimal(0);

		private String OBJMOD = "";
		private String msgOBJMOD = "";
		private String OBJMOD_o = "";

		private String OBJSRV = "";
		private String msgOBJSRV = "";
		private String OBJSRV_o = "";

		private String OBJTYP = "";
		private String msgOBJTYP = "";
		private String OBJTYP_o = "";

		private String OBJPKG = "";
		private String msgOBJPKG = "";
		private String OBJPKG_o = "";

		private String OBJCLS = "";
		private String msgOBJCLS = "";
		private String OBJCLS_o = "";

		private String OBJMTD = "";
		private String msgOBJMTD = "";
		private String OBJMTD_o = "";

		private String OBJCLP = "";
		private String msgOBJCLP = "";
		private String OBJCLP_o = "";
		
		/**
		 * Stays null until getDataList calls setMrcobj03s, and getParmCount calls size() on it, so
		 * it must be set before the count is read.
		 */
		private List<MRCOBJ03> mrcobj03s;

		private List<MRCOBJ03> getMrcobj03s() {
			return mrcobj03s;
		}

		public int getParmCount() {
			return mrcobj03s.size();
		}
		
		public void setMrcobj03s(List<MRCOBJ03> mrcobj03s) {
			this.mrcobj03s = mrcobj03s;
		}

		public String getOBJNAM() {
			return this.OBJNAM;
		}
		public void setOBJNAM(String value) {
			this.OBJNAM = value;
		}
		public String getMsgOBJNAM() {
			return this.msgOBJNAM;
		}
		public void setMsgOBJNAM(String value) {
			this.msgOBJNAM = value;
		}
		/**
		 * Trimming happens on read only; the stored value keeps any trailing spaces.
		 */
		public String getOBJNAM_o() {
			return this.OBJNAM_o.trim();
		}
		public void setOBJNAM_o(String value) {
			this.OBJNAM_o = value;
		}
		public String getOBJDSC() {
			return this.OBJDSC.trim();
		}
		public void setOBJDSC(String value) {
			this.OBJDSC = value;
		}
		public String getMsgOBJDSC() {
			return this.msgOBJDSC;
		}
		public void setMsgOBJDSC(String value) {
			this.msgOBJDSC = value;
		}
		public String getOBJDSC_o() {
			return this.OBJDSC_o.trim();
		}
		public void setOBJDSC_o(String value) {
			this.OBJDSC_o = value;
		}
		public String getOBJPGM() {
			return this.OBJPGM;
		}
		public void setOBJPGM(String value) {
			this.OBJPGM = value;
		}
		public String getMsgOBJPGM() {
			return this.msgOBJPGM;
		}
		public void setMsgOBJPGM(String value) {
			this.msgOBJPGM = value;
		}
		public String getOBJPGM_o() {
			return this.OBJPGM_o;
		}
		public void setOBJPGM_o(String value) {
			this.OBJPGM_o = value;
		}
		public String getOBJLIB() {
			return this.OBJLIB;
		}
		public void setOBJLIB(String value) {
			this.OBJLIB = value;
		}
		public String getMsgOBJLIB() {
			return this.msgOBJLIB;
		}
		public void setMsgOBJLIB(String value) {
			this.msgOBJLIB = value;
		}
		public String getOBJLIB_o() {
			return this.OBJLIB_o.trim();
		}
		public void setOBJLIB_o(String value) {
			this.OBJLIB_o = value;
		}
		public String getOBJPRM() {
			return this.OBJPRM;
		}
		public void setOBJPRM(String value) {
			this.OBJPRM = value;
		}
		public String getMsgOBJPRM() {
			return this.msgOBJPRM;
		}
		public void setMsgOBJPRM(String value) {
			this.msgOBJPRM = value;
		}
		public BigDecimal getOBJPRM_o() {
			return this.OBJPRM_o;
		}
		public void setOBJPRM_o(BigDecimal value) {
			this.OBJPRM_o = value;
		}
		public String getOBJWAV() {
			return this.OBJWAV;
		}
		public void setOBJWAV(String value) {
			this.OBJWAV = value;
		}
		public String getMsgOBJWAV() {
			return this.msgOBJWAV;
		}
		public void setMsgOBJWAV(String value) {
			this.msgOBJWAV = value;
		}
		public String getOBJWAV_o() {
			return this.OBJWAV_o;
		}
		public void setOBJWAV_o(String value) {
			this.OBJWAV_o = value;
		}
		public String getOBJRSQ() {
			return this.OBJRSQ;
		}
		public void setOBJRSQ(String value) {
			this.OBJRSQ = value;
		}
		public String getMsgOBJRSQ() {
			return this.msgOBJRSQ;
		}
		public void setMsgOBJRSQ(String value) {
			this.msgOBJRSQ = value;
		}
		public BigDecimal getOBJRSQ_o() {
			return this.OBJRSQ_o;
		}
		public void setOBJRSQ_o(BigDecimal value) {
			this.OBJRSQ_o = value;
		}
		public String getOBJMOD() {
			return this.OBJMOD;
		}
		public void setOBJMOD(String value) {
			this.OBJMOD = value;
		}
		public String getMsgOBJMOD() {
			return this.msgOBJMOD;
		}
		public void setMsgOBJMOD(String value) {
			this.msgOBJMOD = value;
		}
		public String getOBJMOD_o() {
			return this.OBJMOD_o;
		}
		public void setOBJMOD_o(String value) {
			this.OBJMOD_o = value;
		}
		public String getOBJSRV() {
			return this.OBJSRV;
		}
		public void setOBJSRV(String value) {
			this.OBJSRV = value;
		}
		public String getMsgOBJSRV() {
			return this.msgOBJSRV;
		}
		public void setMsgOBJSRV(String value) {
			this.msgOBJSRV = value;
		}
		public String getOBJSRV_o() {
			return this.OBJSRV_o.trim();
		}
		public void setOBJSRV_o(String value) {
			this.OBJSRV_o = value;
		}
		public String getOBJTYP() {
			return this.OBJTYP;
		}
		public void setOBJTYP(String value) {
			this.OBJTYP = value;
		}
		public String getMsgOBJTYP() {
			return this.msgOBJTYP;
		}
		public void setMsgOBJTYP(String value) {
			this.msgOBJTYP = value;
		}
		public String getOBJTYP_o() {
			return this.OBJTYP_o;
		}
		public void setOBJTYP_o(String value) {
			this.OBJTYP_o = value;
		}
		public String getOBJPKG() {
			return this.OBJPKG;
		}
		public void setOBJPKG(String value) {
			this.OBJPKG = value;
		}
		public String getMsgOBJPKG() {
			return this.msgOBJPKG;
		}
		public void setMsgOBJPKG(String value) {
			this.msgOBJPKG = value;
		}
		public String getOBJPKG_o() {
			return this.OBJPKG_o.trim();
		}
		public void setOBJPKG_o(String value) {
			this.OBJPKG_o = value;
		}
		public String getOBJCLS() {
			return this.OBJCLS;
		}
		public void setOBJCLS(String value) {
			this.OBJCLS = value;
		}
		public String getMsgOBJCLS() {
			return this.msgOBJCLS;
		}
		public void setMsgOBJCLS(String value) {
			this.msgOBJCLS = value;
		}
		public String getOBJCLS_o() {
			return this.OBJCLS_o.trim();
		}
		public void setOBJCLS_o(String value) {
			this.OBJCLS_o = value;
		}
		public String getOBJMTD() {
			return this.OBJMTD.trim();
		}
		public void setOBJMTD(String value) {
			this.OBJMTD = value;
		}
		public String getMsgOBJMTD() {
			return this.msgOBJMTD;
		}
		public void setMsgOBJMTD(String value) {
			this.msgOBJMTD = value;
		}
		public String getOBJMTD_o() {
			return this.OBJMTD_o.trim();
		}
		public void setOBJMTD_o(String value) {
			this.OBJMTD_o = value;
		}
		public String getOBJCLP() {
			return this.OBJCLP;
		}
		public void setOBJCLP(String value) {
			this.OBJCLP = value;
		}
		public String getMsgOBJCLP() {
			return this.msgOBJCLP;
		}
		public void setMsgOBJCLP(String value) {
			this.msgOBJCLP = value;
		}
		public String getOBJCLP_o() {
			return this.OBJCLP_o.trim();
		}
		public void setOBJCLP_o(String value) {
			this.OBJCLP_o = value;
		}

        /**
         * Returns raw text values. The numeric columns OBJPRM and OBJRSQ are not handled here and
         * give null, like unknown names; use getNumFieldValue for them.
         */
        public String getFieldValue(String name) {
            if (name.equals("OBJNAM"))
                return OBJNAM_o;
            if (name.equals("OBJDSC"))
                return OBJDSC_o;
            if (name.equals("OBJPGM"))
                return OBJPGM_o;
            if (name.equals("OBJLIB"))
                return OBJLIB_o;
            if (name.equals("OBJWAV"))
                return OBJWAV_o;
            if (name.equals("OBJMOD"))
                return OBJMOD_o;
            if (name.equals("OBJSRV"))
                return OBJSRV_o;
            if (name.equals("OBJTYP"))
                return OBJTYP_o;
            if (name.equals("OBJPKG"))
                return OBJPKG_o;
            if (name.equals("OBJCLS"))
                return OBJCLS_o;
            if (name.equals("OBJMTD"))
                return OBJMTD_o;
            if (name.equals("OBJCLP"))
                return OBJCLP_o;
            return null;
        }
        
        /**
         * No column is a date or a blob, so these two lookups always return null.
         */
        public Date getDateFieldValue(String name) {
        	return null;
        }
        
        /**
         * Unknown names give a new BigDecimal 0 rather than null.
         */
        public BigDecimal getNumFieldValue(String name) {
        	if (name.equals("OBJPRM"))
        		return OBJPRM_o;
        	if (name.equals("OBJRSQ"))
        		return OBJRSQ_o;
        	return new BigDecimal(0);
        }
        
        public Blob getBlobFieldValue(String name) {
        	return null;
        }

        /**
         * Sets the display value for a column. The checks are independent ifs with no early
         * return, and an unknown name changes nothing.
         */
        @Override
        public void setValue(String mrcFldName_,String value) {
            if (mrcFldName_.equals("OBJNAM"))
                OBJNAM = value;
            if (mrcFldName_.equals("OBJDSC"))
                OBJDSC = value;
            if (mrcFldName_.equals("OBJPGM"))
                OBJPGM = value;
            if (mrcFldName_.equals("OBJLIB"))
                OBJLIB = value;
            if (mrcFldName_.equals("OBJPRM"))
                OBJPRM = value;
            if (mrcFldName_.equals("OBJWAV"))
                OBJWAV = value;
            if (mrcFldName_.equals("OBJRSQ"))
                OBJRSQ = value;
            if (mrcFldName_.equals("OBJMOD"))
                OBJMOD = value;
            if (mrcFldName_.equals("OBJSRV"))
                OBJSRV = value;
            if (mrcFldName_.equals("OBJTYP"))
                OBJTYP = value;
            if (mrcFldName_.equals("OBJPKG"))
                OBJPKG = value;
            if (mrcFldName_.equals("OBJCLS"))
                OBJCLS = value;
            if (mrcFldName_.equals("OBJMTD"))
                OBJMTD = value;
            if (mrcFldName_.equals("OBJCLP"))
                OBJCLP = value;
        }

        /**
         * Raw values for OBJPRM and OBJRSQ are converted from text with MUtil.stringToNumber; all
         * other columns store the string as given.
         */
        @Override
        public void setValue_o(String mrcFldName,String value) {
        	if (mrcFldName.equals("OBJNAM"))
        		OBJNAM_o = value;
        	if (mrcFldName.equals("OBJDSC"))
        		OBJDSC_o = value;
        	if (mrcFldName.equals("OBJPGM"))
        		OBJPGM_o = value;
        	if (mrcFldName.equals("OBJLIB"))
        		OBJLIB_o = value;
        	if (mrcFldName.equals("OBJPRM"))
             	OBJPRM_o = MUtil.stringToNumber(value);
        	if (mrcFldName.equals("OBJWAV"))
        		OBJWAV_o = value;
        	if (mrcFldName.equals("OBJRSQ"))
            	OBJRSQ_o = MUtil.stringToNumber(value);
        	if (mrcFldName.equals("OBJMOD"))
        		OBJMOD_o = value;
        	if (mrcFldName.equals("OBJSRV"))
        		OBJSRV_o = value;
        	if (mrcFldName.equals("OBJTYP"))
        		OBJTYP_o = value;
        	if (mrcFldName.equals("OBJPKG"))
        		OBJPKG_o = value;
        	if (mrcFldName.equals("OBJCLS"))
        		OBJCLS_o = value;
        	if (mrcFldName.equals("OBJMTD"))
        		OBJMTD_o = value;
        	if (mrcFldName.equals("OBJCLP"))
        		OBJCLP_o = value;
        }
        
    	/**
    	 * Returns the display OBJNAM, or "" when it is null or made only of underscores. Example:
    	 * "___" becomes "" after the replace and gives ""; "A_B" becomes "AB", which is not empty,
    	 * so "A_B" is returned unchanged.
    	 */
    	public String getRowKey() {
    		String key = this.OBJNAM;
    		if (key == null || StringUtils.replace(key, "_","").isEmpty()) {
    			return "";
    		} else {
    			return key;
    		}
    	}

        /**
         * Returns the untrimmed display value; an unknown name gives the literal "Not found"
         * rather than null.
         */
        @Override
        public String fldValue(String mrcFldName_) {
        	if (mrcFldName_.equals("OBJNAM"))
                return OBJNAM;
        	if (mrcFldName_.equals("OBJDSC"))
                return OBJDSC;
        	if (mrcFldName_.equals("OBJPGM"))
                return OBJPGM;
        	if (mrcFldName_.equals("OBJLIB"))
                return OBJLIB;
        	if (mrcFldName_.equals("OBJPRM"))
                return OBJPRM;
        	if (mrcFldName_.equals("OBJWAV"))
                return OBJWAV;
        	if (mrcFldName_.equals("OBJRSQ"))
                return OBJRSQ;
        	if (mrcFldName_.equals("OBJMOD"))
                return OBJMOD;
        	if (mrcFldName_.equals("OBJSRV"))
                return OBJSRV;
        	if (mrcFldName_.equals("OBJTYP"))
                return OBJTYP;
        	if (mrcFldName_.equals("OBJPKG"))
                return OBJPKG;
        	if (mrcFldName_.equals("OBJCLS"))
                return OBJCLS;
        	if (mrcFldName_.equals("OBJMTD"))
                return OBJMTD;
        	if (mrcFldName_.equals("OBJCLP"))
                return OBJCLP;
        	return "Not found";
        }

        /**
         * Gives the raw value as text through string concatenation, so a BigDecimal uses its
         * toString (OBJPRM_o of 3 gives "3") and a null gives "null". Fields are read directly, so
         * none of the getter trimming applies.
         */
        @Override
        public String fldValue0(String mrcFldName_) {
        	String value = "Not found";
        	if (mrcFldName_.equals("OBJNAM"))
            	value ="" + OBJNAM_o;
        	if (mrcFldName_.equals("OBJDSC"))
            	value ="" + OBJDSC_o;
        	if (mrcFldName_.equals("OBJPGM"))
            	value ="" + OBJPGM_o;
        	if (mrcFldName_.equals("OBJLIB"))
            	value ="" + OBJLIB_o;
        	if (mrcFldName_.equals("OBJPRM"))
            	value ="" + OBJPRM_o;
        	if (mrcFldName_.equals("OBJWAV"))
            	value ="" + OBJWAV_o;
        	if (mrcFldName_.equals("OBJRSQ"))
            	value ="" + OBJRSQ_o;
        	if (mrcFldName_.equals("OBJMOD"))
            	value ="" + OBJMOD_o;
        	if (mrcFldName_.equals("OBJSRV"))
            	value ="" + OBJSRV_o;
        	if (mrcFldName_.equals("OBJTYP"))
            	value ="" + OBJTYP_o;
        	if (mrcFldName_.equals("OBJPKG"))
            	value ="" + OBJPKG_o;
        	if (mrcFldName_.equals("OBJCLS"))
            	value ="" + OBJCLS_o;
        	if (mrcFldName_.equals("OBJMTD"))
            	value ="" + OBJMTD_o;
        	if (mrcFldName_.equals("OBJCLP"))
            	value ="" + OBJCLP_o;
        	return value;
        }

        /**
         * Sets the message for one column; an unknown name is ignored.
         */
        @Override
        public void setMsg(String mrcFldName_,String value) {
        	if (mrcFldName_.equals("OBJNAM"))
                msgOBJNAM = value;
        	if (mrcFldName_.equals("OBJDSC"))
                msgOBJDSC = value;
        	if (mrcFldName_.equals("OBJPGM"))
                msgOBJPGM = value;
        	if (mrcFldName_.equals("OBJLIB"))
                msgOBJLIB = value;
        	if (mrcFldName_.equals("OBJPRM"))
                msgOBJPRM = value;
        	if (mrcFldName_.equals("OBJWAV"))
                msgOBJWAV = value;
        	if (mrcFldName_.equals("OBJRSQ"))
                msgOBJRSQ = value;
        	if (mrcFldName_.equals("OBJMOD"))
                msgOBJMOD = value;
        	if (mrcFldName_.equals("OBJSRV"))
                msgOBJSRV = value;
        	if (mrcFldName_.equals("OBJTYP"))
                msgOBJTYP = value;
        	if (mrcFldName_.equals("OBJPKG"))
                msgOBJPKG = value;
        	if (mrcFldName_.equals("OBJCLS"))
                msgOBJCLS = value;
        	if (mrcFldName_.equals("OBJMTD"))
                msgOBJMTD = value;
        	if (mrcFldName_.equals("OBJCLP"))
                msgOBJCLP = value;
        }
		
    }

    /**
     * Page attributes for this table: one rls_/val_ search pair per column, all starting as "",
     * plus the maintenance field list. The constructor sets up the SQL file list.
     */
    public  class Page extends PageAttr {
		// request fields
		private String rls_OBJNAM="";
		private String val_OBJNAM="";
		private String rls_OBJDSC="";
		private String val_OBJDSC="";
		private String rls_OBJPGM="";
		private String val_OBJPGM="";
		private String rls_OBJLIB="";
		private String val_OBJLIB="";
		private String rls_OBJPRM="";
		private String val_OBJPRM="";
		private String rls_OBJWAV="";
		private String val_OBJWAV="";
		private String rls_OBJRSQ="";
		private String val_OBJRSQ="";
		private String rls_OBJMOD="";
		private String val_OBJMOD="";
		private String rls_OBJSRV="";
		private String val_OBJSRV="";
		private String rls_OBJTYP="";
		private String val_OBJTYP="";
		private String rls_OBJPKG="";
		private String val_OBJPKG="";
		private String rls_OBJCLS="";
		private String val_OBJCLS="";
		private String rls_OBJMTD="";
		private String val_OBJMTD="";
		private String rls_OBJCLP="";
		private String val_OBJCLP="";
		/**
		 * Filled by appFields and read by doAction and getDataList through attr.fieldsMnt; it is
		 * null until appFields has run.
		 */
		private List<AppFieldMnt> fieldsMnt;

    	public Page() {
	   		super();
	   		// setFiles runs in the constructor, so sqlFiles already exists when callers pass it to
	   		// RestfulUtil.setLibrary.
	   		setFiles();
    	}
    	
    	/**
    	 * Hands each column's search pair to setSearchValue with the column name, so the search
    	 * criteria reach the matching AppField.
    	 */
    	public void setAdvSearchValues(List<AppField> fields) {
        	setSearchValue(fields, "OBJNAM",rls_OBJNAM,val_OBJNAM);
        	setSearchValue(fields, "OBJDSC",rls_OBJDSC,val_OBJDSC);
        	setSearchValue(fields, "OBJPGM",rls_OBJPGM,val_OBJPGM);
        	setSearchValue(fields, "OBJLIB",rls_OBJLIB,val_OBJLIB);
        	setSearchValue(fields, "OBJPRM",rls_OBJPRM,val_OBJPRM);
        	setSearchValue(fields, "OBJWAV",rls_OBJWAV,val_OBJWAV);
        	setSearchValue(fields, "OBJRSQ",rls_OBJRSQ,val_OBJRSQ);
        	setSearchValue(fields, "OBJMOD",rls_OBJMOD,val_OBJMOD);
        	setSearchValue(fields, "OBJSRV",rls_OBJSRV,val_OBJSRV);
        	setSearchValue(fields, "OBJTYP",rls_OBJTYP,val_OBJTYP);
        	setSearchValue(fields, "OBJPKG",rls_OBJPKG,val_OBJPKG);
        	setSearchValue(fields, "OBJCLS",rls_OBJCLS,val_OBJCLS);
        	setSearchValue(fields, "OBJMTD",rls_OBJMTD,val_OBJMTD);
        	setSearchValue(fields, "OBJCLP",rls_OBJCLP,val_OBJCLP);
    	}
    	
		/**
		 * Plain accessors; applyRequestsToAppfields fills them from request parameters before
		 * setAdvSearchValues reads the fields directly.
		 */
		public String getRls_OBJNAM() {
			return rls_OBJNAM;
		}

		public void setRls_OBJNAM(String rls) {
			this.rls_OBJNAM = rls;
		}
	
		public String getVal_OBJNAM() {
			return val_OBJNAM;
		}
	
		public void setVal_OBJNAM(String val) {
			this.val_OBJNAM = val;
		}
	
		public String getRls_OBJDSC() {
			return rls_OBJDSC;
		}

		public void setRls_OBJDSC(String rls) {
			this.rls_OBJDSC = rls;
		}
	
		public String getVal_OBJDSC() {
			return val_OBJDSC;
		}
	
		public void setVal_OBJDSC(String val) {
			this.val_OBJDSC = val;
		}
	
		public String getRls_OBJPGM() {
			return rls_OBJPGM;
		}

		public void setRls_OBJPGM(String rls) {
			this.rls_OBJPGM = rls;
		}
	
		public String getVal_OBJPGM() {
			return val_OBJPGM;
		}
	
		public void setVal_OBJPGM(String val) {
			this.val_OBJPGM = val;
		}
	
		public String getRls_OBJLIB() {
			return rls_OBJLIB;
		}

		public void setRls_OBJLIB(String rls) {
			this.rls_OBJLIB = rls;
		}
	
		public String getVal_OBJLIB() {
			return val_OBJLIB;
		}
	
		public void setVal_OBJLIB(String val) {
			this.val_OBJLIB = val;
		}
	
		public String getRls_OBJPRM() {
			return rls_OBJPRM;
		}

		public void setRls_OBJPRM(String rls) {
			this.rls_OBJPRM = rls;
		}
	
		public String getVal_OBJPRM() {
			return val_OBJPRM;
		}
	
		public void setVal_OBJPRM(String val) {
			this.val_OBJPRM = val;
		}
	
		public String getRls_OBJWAV() {
			return rls_OBJWAV;
		}

		public void setRls_OBJWAV(String rls) {
			this.rls_OBJWAV = rls;
		}
	
		public String getVal_OBJWAV() {
			return val_OBJWAV;
		}
	
		public void setVal_OBJWAV(String val) {
			this.val_OBJWAV = val;
		}
	
		public String getRls_OBJRSQ() {
			return rls_OBJRSQ;
		}

		public void setRls_OBJRSQ(String rls) {
			this.rls_OBJRSQ = rls;
		}
	
		public String getVal_OBJRSQ() {
			return val_OBJRSQ;
		}
	
		public void setVal_OBJRSQ(String val) {
			this.val_OBJRSQ = val;
		}
	
		public String getRls_OBJMOD() {
			return rls_OBJMOD;
		}

		public void setRls_OBJMOD(String rls) {
			this.rls_OBJMOD = rls;
		}
	
		public String getVal_OBJMOD() {
			return val_OBJMOD;
		}
	
		public void setVal_OBJMOD(String val) {
			this.val_OBJMOD = val;
		}
	
		public String getRls_OBJSRV() {
			return rls_OBJSRV;
		}

		public void setRls_OBJSRV(String rls) {
			this.rls_OBJSRV = rls;
		}
	
		public String getVal_OBJSRV() {
			return val_OBJSRV;
		}
	
		public void setVal_OBJSRV(String val) {
			this.val_OBJSRV = val;
		}
	
		public String getRls_OBJTYP() {
			return rls_OBJTYP;
		}

		public void setRls_OBJTYP(String rls) {
			this.rls_OBJTYP = rls;
		}
	
		public String getVal_OBJTYP() {
			return val_OBJTYP;
		}
	
		public void setVal_OBJTYP(String val) {
			this.val_OBJTYP = val;
		}
	
		public String getRls_OBJPKG() {
			return rls_OBJPKG;
		}

		public void setRls_OBJPKG(String rls) {
			this.rls_OBJPKG = rls;
		}
	
		public String getVal_OBJPKG() {
			return val_OBJPKG;
		}
	
		public void setVal_OBJPKG(String val) {
			this.val_OBJPKG = val;
		}
	
		public String getRls_OBJCLS() {
			return rls_OBJCLS;
		}

		public void setRls_OBJCLS(String rls) {
			this.rls_OBJCLS = rls;
		}
	
		public String getVal_OBJCLS() {
			return val_OBJCLS;
		}
	
		public void setVal_OBJCLS(String val) {
			this.val_OBJCLS = val;
		}
	
		public String getRls_OBJMTD() {
			return rls_OBJMTD;
		}

		public void setRls_OBJMTD(String rls) {
			this.rls_OBJMTD = rls;
		}
	
		public String getVal_OBJMTD() {
			return val_OBJMTD;
		}
	
		public void setVal_OBJMTD(String val) {
			this.val_OBJMTD = val;
		}
	
		public String getRls_OBJCLP() {
			return rls_OBJCLP;
		}

		public void setRls_OBJCLP(String rls) {
			this.rls_OBJCLP = rls;
		}
	
		public String getVal_OBJCLP() {
			return val_OBJCLP;
		}
	
		public void setVal_OBJCLP(String val) {
			this.val_OBJCLP = val;
		}

		/**
		 * Builds the 14 column definitions in Mapper's column order and wraps each one in an
		 * AppFieldMnt, kept at the same index in fieldsMnt. Both lists are new on every call, so
		 * calling it again replaces fieldsMnt.
		 */
		public List<AppField> appFields(){
	    	AppField fld = null;
	    	AppFieldMnt fldMnt = null;
	    	List<AppField> fields =  new ArrayList<AppField>();
	    	fieldsMnt = new ArrayList<AppFieldMnt>();
	    	
	        //
		   	// Table: MRCAPPLLIB.MRCOBJ01
            //
        	fld = new AppField("OBJNAM", 250, "  ", "B", " ", " ", 1, "", "Object name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	// OBJNAM is the only key column, number 1, ascending; this agrees with getRowKey and
        	// with keys in getMobileModel.
        	fld.setKey(1, "ASC", null , null);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJDSC", 500, "  ", "B", " ", " ", 1, "", "Object description", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJPGM", 200, "  ", "B", " ", " ", 1, "", "Program name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJLIB", 200, "  ", "B", " ", " ", 1, "", "Program library", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	// OBJPRM and OBJRSQ are the numeric columns; their raw values are BigDecimal in Field
        	// and Mapper.
        	fld = new AppField("OBJPRM", 3, "00", "B", " ", " ", 1, "", "Number of parameters", "####");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", true, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJWAV", 1, "  ", "B", " ", " ", 1, "", "Object where available", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJRSQ", 5, "00", "B", " ", " ", 1, "", "Resequence number", "####");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", true, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJMOD", 10, "  ", "B", " ", " ", 1, "", "Module name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJSRV", 10, "  ", "B", " ", " ", 1, "", "Service Pgm name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJTYP", 1, "  ", "B", " ", " ", 1, "", "Object Type", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJPKG", 60, "  ", "B", " ", " ", 1, "", "Package name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJCLS", 210, "  ", "B", " ", " ", 1, "", "Class name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJMTD", 250, "  ", "B", " ", " ", 1, "", "Method name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

        	fld = new AppField("OBJCLP", 60, "  ", "B", " ", " ", 1, "", "Classpath name", "");
        	fldMnt = new AppFieldMnt(fld);
        	fldMnt.setAutoId(false);
        	fldMnt.setMntAttr("", false, "", "",false, false);
        	fields.add(fld);
        	fieldsMnt.add(fldMnt);

		   	// addLogicals runs only after all columns have been added.
		   	addLogicals(fields);
	        return fields;
		}


        /**
         * Sets the primary table MRCOBJ01 with alias T01 and no join files, join conditions, where
         * arrays or logicals.
         */
        void setFiles() {
        
		   	/** 
		   	 * Primary file. 
		   	 */
            String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
        
        	boolean hasJoinFile = false;
        	String [] sqlJoinFile = null;
        	String [] sqlJoins = null;
        
        	String sqlJoinType = null;
        
        	String [] logicals={};
        	String [] logicalFields={};
            String [][] sqlWhere = null;
 
 
            sqlFiles = new ArrayList<String>();
            // The primary file always sits at index 0, and any join files would follow at indexes
            // 1 and up.
            sqlFiles.add(0, sqlFile);
        
            if (sqlJoinFile != null) {
        	    for (int i = 0; i < sqlJoinFile.length; i++) {
        		    sqlFiles.add(i + 1, sqlJoinFile[i]);
        	    }
            }
        
            this.sqlJoinType = sqlJoinType;
            //
            // only matching records: use inner join to omit unmatching rows.
            //
            if (_appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;

            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
	}
}
