/*
 * Serves a JSON REST resource that lists and changes the rows of a promotion cart table, one cart
 * per HTTP session. A GET runs getJson, then getDataList, then getData. These check the login,
 * build a Page that describes the table, join and filter, run the query through Mapper, fill the
 * calculated columns and format each row into a Field. POST removeFromCart, PUT and DELETE all
 * pass through updateState and doAction, which turn the verb into a maintainer action code and
 * call doMaintainerREST. The session id links both paths: doAction stores it as SSNID, and the
 * WHERE clause compares T01.SSNID with the CALCULA002 value that setSystemValues fills from the
 * *SSID system calculation.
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

@Path("/{mrclib}/promote/cart")
public class PromoteCart extends MaintainerRESTful  {
    private static final long serialVersionUID = 1L;
    /**
     * Instance logger used by doAction and both fieldValue methods.
     */
    private Logger log = LogManager.getLogger(getClass());

    @Context HttpServletRequest request;
	
    @Context HttpServletResponse response;
	
    /**
     * Passed to setServletContext before each init() and to the login check in checkLogin.
     */
    @Context ServletContext context;
	
	/**
	 * Handles POST on removeFromCart. The action query parameter defaults to delete when absent,
	 * and any other value is passed through. doAction later turns text containing add, update or
	 * delete into a maintainer code, so a value like softdelete still runs as a delete.
	 */
	@SuppressWarnings("unchecked")
    @Path("/removeFromCart")
    @POST
    @Produces (MediaType.APPLICATION_JSON+";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson removFromCart(Hashtable<String,String> parms,
            		@PathParam("mrclib") String mrclib,@QueryParam("action") String actionMode) {
		actionMode = actionMode != null ? actionMode : "delete";
	    // Replaces any SSNID sent in the body. This value is also the default that
	    // applyRequestsToAppfields uses for SSNID when the request has no such parameter, and
	    // doAction writes it again afterwards.
	    parms.put("SSNID", request.getSession().getId());

        return updateState(actionMode, parms,mrclib);
	}
	
	/**
	 * PUT on the base path always runs the update action with the JSON body as field values.
	 * Unlike removFromCart it does not preset SSNID; doAction sets it after reading the request
	 * parameters.
	 */
	@SuppressWarnings("unchecked")
	@PUT
	@Produces (MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson update(Hashtable<String,String> parms,
			@PathParam("mrclib") String mrclib) {
		String action = "update";
        return updateState(action, parms,mrclib);
	}

	/**
	 * DELETE on the base path always runs the delete action. The key columns are taken from the
	 * JSON body, and SSNID comes from the session in doAction.
	 */
	@SuppressWarnings("unchecked")
	@DELETE
	@Produces (MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson delete(Hashtable<String,String> parms,
			@PathParam("mrclib") String mrclib) {
		String action = "delete";
        return updateState(action, parms,mrclib);
	}
	
	/**
	 * GET on the base path returns this session's cart rows. It starts from an empty parameter
	 * table, so only request parameters and the session filter shape the query. The list may
	 * instead hold one Field carrying a login error, or be empty if reading the request attributes
	 * failed.
	 */
	@GET
	@Produces (MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String lib) {
    	Hashtable<String,String> parms=new Hashtable<>();
    	
        ResponseJson resp = null;
        List<Object> data = new ArrayList<>();
        // getDataList never returns null on the paths shown, so addAll always has a list to copy.
        List<Field> records = getDataList(parms,lib);
        data.addAll(records);
        resp = new ResponseJson("success", "", data);
		return resp;
	}

	
	/**
	 * Copies a positional array into a table keyed by field name. Indexes 0 to 5 are the six key
	 * columns, in the same order as the keys in getMobileModel. When deleteMode is false, indexes
	 * 6 to 10 add APPTYPE, APPNUM, APPDESC, CALCULA001 and CALCULA002. Note that this order
	 * differs from the fields order in getMobileModel. Null entries are skipped. The array needs
	 * at least 6 entries, or 11 outside delete mode, or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	@SuppressWarnings("unchecked")
    private Hashtable<String,String> storeParms(String[] values, boolean deleteMode) {
        Hashtable<String,String> parms = new Hashtable<>();

        int ndx = 0;
        if (values[ndx] != null) {
            parms.put("PROJID",values[ndx]);
        }
        ndx += 1;
        if (values[ndx] != null) {
            parms.put("SSNID",values[ndx]);
        }
        ndx += 1;
        if (values[ndx] != null) {
            parms.put("PROMTYPE",values[ndx]);
        }
        ndx += 1;
        if (values[ndx] != null) {
            parms.put("APPID",values[ndx]);
        }
        ndx += 1;
        if (values[ndx] != null) {
            parms.put("DICTIONARY",values[ndx]);
        }
        ndx += 1;
        if (values[ndx] != null) {
            parms.put("FILEID",values[ndx]);
        }
		
        // A delete stops after the six key positions; the remaining positions are read only for
        // other actions.
        if (!deleteMode) {
            ndx += 1;
            if (values[ndx] != null)
                parms.put("APPTYPE",values[ndx]);
            ndx += 1;
            if (values[ndx] != null)
                parms.put("APPNUM",values[ndx]);
            ndx += 1;
            if (values[ndx] != null)
                parms.put("APPDESC",values[ndx]);
            ndx += 1;
            if (values[ndx] != null)
                parms.put("CALCULA001",values[ndx]);
            ndx += 1;
            if (values[ndx] != null)
                parms.put("CALCULA002",values[ndx]);
        }
		
        return parms;
    }
	
    /**
     * Adds the pair only when the value is non-null, because Hashtable throws NullPointerException
     * on a null value.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key,value);
		}
	}

	/**
	 * Runs doAction for one change and wraps its result in a ResponseJson whose data list is
	 * always empty. A null RESTfulResponse means success, and the message then starts with a word
	 * chosen from the first letter of action. For example, delete gives Delete plus " completed",
	 * so the text has two spaces because desc already ends in one. A non-null response becomes an
	 * error carrying that response's message.
	 */
	@SuppressWarnings("unchecked")
	private ResponseJson updateState(String action, Hashtable<String,String> parms,String mrclib) {
		ResponseJson res=null;
		List<Object> data = new ArrayList<>();
		// The injected context is handed to the base class and init() runs before doAction reads
		// any request attributes.
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request,response,action, parms,mrclib);
        if (resp == null) {
			String desc = "Add ";
			// Any action that starts with neither U nor D is reported as Add, including custom
			// values passed to removeFromCart.
			if (action.toUpperCase().startsWith("U"))
				desc = "Update ";
			else if (action.toUpperCase().startsWith("D")) 
				desc = "Delete ";
	    	 res = new ResponseJson("success", desc+" completed", data);
        } else {
			res = new ResponseJson("error",resp.getMessage() , data);		 	
        }
     return res;
	}
	
    /**
     * Runs one maintainer action. It builds a fresh Page, copies request parameters into parms and
     * the page, and returns at once with the message if getRequests reports one. Otherwise it
     * prepares a PageAttrGrid, applies parms to the maintenance fields, translates the action name
     * and calls doMaintainerREST. It returns what that call returns, or a RESTfulResponse carrying
     * an exception message.
     */
    RESTfulResponse doAction(HttpServletRequest request,HttpServletResponse response,String action, Hashtable<String,String> parms,String mrclib) {
        log.info("=====> "+_library+"/"+_appName+" starts...");
        Page attr=new Page();
        // Passes the table list built by Page.setFiles through RestfulUtil.setLibrary with the
        // mrclib path value.
        attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles,mrclib);

        List<AppField> appfields=applyRequestsToAppfields(request,response,attr,parms);
        // This is set after applyRequestsToAppfields, so the session id always wins over any SSNID
        // taken from the request or the body.
        parms.put("SSNID", request.getSession().getId());
        String msg0 = getRequests(request,response,attr);
		
        if (msg0!=null) {
			return new RESTfulResponse(msg0, null);
        }
        // The grid wraps the Page, so settings made through attrmnt and through attr refer to the
        // same page attributes.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        // attr.fieldsMnt is filled only as a side effect of Page.appFields.
        // applyRequestsToAppfields has already called it here; without that call this would pass
        // null.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        // Applies the values now in parms, including the session SSNID, to the maintenance fields.
        getRequestsREST(attrmnt,parms);
        attrmnt.setOne_step(1);
        // The verb is matched by substring in this order: text containing add becomes AUR, update
        // becomes URD and delete becomes DDR. Matching ignores case, so DELETE also becomes DDR.
        // Text that matches none of them is passed on unchanged.
        if (action.toLowerCase().contains("add")) {
			action="AUR";
		} else if (action.toLowerCase().contains("update")) {
			action="URD";
		} else if (action.toLowerCase().contains("delete")) {			
			action="DDR";
		}
		
        attrmnt.getUserAction().setUserAction(action);
        Field blankField = new Field();
        RESTfulResponse resp=null;
        try {
            resp=doMaintainerREST(request, response, attrmnt, appfields, blankField);
            // After the call the caller's table is cleared and refilled in place with each
            // maintenance field's value1 under its alias. Null values are skipped because
            // Hashtable rejects them.
            parms.clear();
            for(AppFieldMnt fld: attrmnt.getAppfieldsMnt()) {
				String val = fld.value1;
				if (val!=null)
					parms.put(fld.nameAlias(), val);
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
 * Returns the rows for a GET. A failed login check returns the one-row list from checkLogin
 * instead of data. A message from getRequests returns an empty list. Unlike doAction, it also
 * gives the grid the data field list before applying parms. Exceptions from getData are printed
 * and leave the empty list created at the start.
 */
private List<Field> getDataList(Hashtable<String,String> parms,String mrclib) {
	List<Field> objects = new ArrayList<Field>();

	setServletContext(context);
	super.init();
	// A non-null list means the login check failed and holds only the error row.
	List<Field> list=checkLogin(request,response,getVisitor(this.request));
	if (list!=null)
		return list;
	
	Field blankField = new Field();
	Page attr=new Page();
	attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles,mrclib);

	List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
	String msg0 = getRequests(request, response, attr);
	if (msg0 != null) {
		return new ArrayList<Field>();
	}
	PageAttrGrid attrmnt = new PageAttrGrid(attr);
	attrmnt.setFieldMntBlank(new Field());
	initMnt(request, attrmnt);
	attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	attrmnt.setAppfieldsData(appfields);
	getRequestsREST(attrmnt,parms);   //Set new values if any.	

	try {
		objects = getData(request,response,attrmnt,appfields, blankField);
	} catch (ServletException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return objects;
}

/**
 * Builds the select statement, applies URL filters, the sort order and system values, runs the
 * query and post-processes the rows. The statement is stored in the session under
 * _sessionKeyForStmt. Messages for a query error or an empty result go onto the page attributes
 * and are not returned. The returned list holds every record cast to Field.
 */
protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,PageAttrGrid attrmnt,  List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
	PageAttr attr=attrmnt.getAttr();
	HttpSession session = request.getSession();

	boolean hasError = false;
	SqlStatement sqlstmt=null;
	SqlStatement sqlstmtCopy=null;

	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

	sqlstmt = getInitSql(attr);
	// sqlstmtCopy refers to the same object as sqlstmt, not a duplicate, so every change made
	// through it also shows through sqlstmt and the session attribute.
	sqlstmtCopy=sqlstmt;

	// requestType 1 skips both the URL filter changes here and the query below, so the rows list
	// then stays empty.
	if (attr.requestType != 1)
		sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
	
	session.setAttribute(_sessionKeyForStmt, sqlstmt);
	//Default sorting
	AppField firstKey=AppField.firstKey(appfields);
	attr.setSort_column(firstKey.name);
	attr.setSort_type(firstKey.key.getAscDesc());
	// When reorder is Y, the new direction comes from the sort_typ request parameter, blank if
	// absent. changeOrderby then rewrites the ordering for the current column, and the direction
	// it returns becomes the stored one.
	if (attr.reorder!=null&&attr.reorder.equals("Y")) {
		attr.setSort_type(getRequestParam(request,"sort_typ",""));//new sort type
		String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
		attr.setSort_column(attr.getCur_sort_col());
		attr.setSort_type(lastSortType);
		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	}	

	// Must run before the query, because it supplies the session id held in CALCULA002, which the
	// WHERE entry in Page.setFiles refers to as &CALCULA002.
	setSystemValues(request,appfields, sqlstmtCopy);
	
	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields,attr);

	List records = new ArrayList<>();
	attrmnt.setRecords(records);
	String dspsql=sqlstmt.sqlstmt;

	if (!hasError && attr.requestType != 1) {
		//Advanced Record Security Processing 
		doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

		CheckSecureBy(request, sqlstmtCopy, attr);

		//Fetch data
		QueryObj queryobj = new QueryObj();
		runQuery(queryobj, sqlstmtCopy, attr);
		records = queryobj.getListResult();

		attrmnt.setRecords(records);
		dspsql=queryobj.getSql().sqlstmt;
		String runError = queryobj.getError();
		// A non-blank query error takes precedence over the empty-result message. Error text that
		// is empty or only whitespace counts as no error.
		if (runError != null && runError.trim().length() > 0) {
			attr.setMessage(msgContent(queryobj.getError(), null));
		} else if (records.size() == 0) {
			attr.setMessage(msgContent("record-does-not-exist", null));
		}
	}

	// The steps below run even when the query was skipped, and then see an empty list.
	postQueryProcess(records, appfields);

	doREADRECRD(request, attrmnt, appfields);
	// doCalculation must run before formatResult, which builds the display strings from the raw
	// CALCULA001 and CALCULA002 values set here.
	doCalculation(request, records, appfields);
	doCALCOBJ(request, attrmnt, appfields);
	formatResult(records, appfields);
	
	//CHANGE FIELDRET TO FIELD
	List<Field> recordf= new ArrayList<>();
	// Each record is cast to Field. Rows come from Mapper, which only ever creates Field objects.
	for(Object obj:records) {
		Field row=(Field)obj;
		recordf.add(row);
	}
	return recordf;

}

/**
 * Asks LoginRESTful to check the visitor for this library after setting the visitor's datasource
 * type from the app config. A non-null message becomes a one-element list holding a Field with
 * that error, which getDataList returns in place of data. Null means the check passed.
 */
public List<Field> checkLogin(HttpServletRequest request,HttpServletResponse response,Visitor visitor) {
    LoginRESTful lr= new LoginRESTful();
    visitor.setDatasourceType(_appConfig.datasourceType);
    String msg=lr.check(visitor,"JallaTix",response,request,context);
    if (msg != null) {			
		Field fld = new Field();
		fld.setError( msg);
		List<Field> list= new ArrayList<Field>();
		list.add(fld);
		return list;
    }  
    return null;
 }


/**
 * Only delegates to the base class.
 */
@Override
protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,	PageAttrGrid attrmnt,  List<AppField> appfields, FieldMnt blankFld) throws ServletException, IOException {
	super.doRetrieval(request, response,attrmnt, appfields, blankFld);
}

/**
 * Only delegates to the base class.
 */
@Override
protected void doMaintainer(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankFld) throws ServletException, IOException{
	super.doMaintainer(request, response, attrmnt, appfields, blankFld);
}

/**
 * The template name is the app name plus m.html, which gives M01050m.html with the name set in
 * initApplicationAttributes.
 */
protected String skeletonMnt(PageAttrGrid attr) {
    return _appName + "m.html";
}

/**
 * This and the editFormApp hooks below are called by the base class and are empty here, so no
 * extra advanced search or form edits are applied.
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

protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
}

/**
 * Always returns true, so nothing in this class stops an action from running.
 */
protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	return true;
}

/**
 * Calls MUtil.checkFormRedirect with the response and grid after an action; both branches then end
 * the method.
 */
protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	String url = MUtil.checkFormRedirect(response, attrmnt);
	if (url != null)
		return;
}

/**
 * doCALCOBJ, doREADRECRD and doADVRECSEC are called from getData and do nothing here, so no record
 * security clause is added to the statement.
 */
protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,List<AppField> appfields) {
}

protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,List<AppField> appfields) {
}

protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,SqlStatement sqlstmt,PageAttrGrid attrmnt) {
}

/**
 * Writes the result of a retrieval. With downloadbinary=1 it first tries a file download and stops
 * if one was sent. When mobiledata is absent or 0, it adds the mobile model to the page data and
 * hands off to the base output. Otherwise it writes its own JSON body.
 */
@Override
protected void outputRet(HttpServletRequest request, HttpServletResponse response,PageAttrGrid attrmnt, List<AppField> appfields,	SqlStatement sqlstmtCopy,String dspsql,Map<String, Object> pageDataMap) throws IOException, ServletException {

	int download = Util.getRequestParam(request, "downloadbinary", 0) ;	
	if (download==1) {
		boolean downloaded = doFileDownload(request, response, pageDataMap);
		if (downloaded) return;
	}
	
	int dodata = Util.getRequestParam(request, "mobiledata", 0) ;
	MobileModel mm = getMobileModel();
	if (dodata==0) {
		pageDataMap.put("dataModel", mm);
		super.outputRet( request,  response,attrmnt, appfields,	sqlstmtCopy,dspsql,pageDataMap);	
		return;
	}
	
	// Otherwise it writes the table rows, an empty page object, a menu URL, the model and the
	// first row as JSON.
	List<FieldMnt> rows =(List<FieldMnt>)pageDataMap.get("table_rows");
	Map<String, Object> mymap = new HashMap<>();
	Map<String, List<FieldMnt>> datamap = new HashMap<>();
	Object obj= new Object();
	mymap.put("table_rows", rows);
	mymap.put("page", obj);
	mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");	
	mymap.put("model", mm);	
	
	// A client always gets a row key: the first table row, or an empty string when there are no
	// rows.
	if (rows.size()>0) {		
		mymap.put("row", rows.get(0));		
	} else {
		mymap.put("row", "");		
	}
	// serializeNulls keeps null members in the JSON output instead of dropping them.
	Gson gson = new GsonBuilder().serializeNulls().create();
	String json = gson.toJson(mymap);

	response.setContentType("text/json");
	PrintWriter writer = response.getWriter();
	writer.print(json);
}

/**
 * Describes the record layout for clients. The arrays are aligned by index: entry 0 of fields,
 * fieldTypes and fieldDescs all describe PROJID, so a new column must be added at the same index
 * in each. keys and sort name the six key columns, each ascending, matching the key positions in
 * Page.appFields.
 */
public MobileModel getMobileModel() {
	MobileModel mm =  new MobileModel();
	String[] fields={	"PROJID" ,"SSNID" ,"PROMTYPE" ,"APPID" ,"DICTIONARY" ,"FILEID" ,"CALCULA001" ,"CALCULA002" ,"APPTYPE" ,"APPNUM" ,"APPDESC" };
	String[] fieldTypes={"NUMERIC","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT" };
	// CALCULA001 and CALCULA002 carry the labels Promotion Type and SessionID, the same labels
	// Page.appFields gives them.
	String[] fieldDescs={"Project ID","Session ID","Promotion Type","Application ID","Dictionary","File ID","Promotion Type","SessionID","APPTYPE","APPNUM","APPDESC" };
	String[] sortFields={"PROJID" ,"SSNID" ,"PROMTYPE" ,"APPID" ,"DICTIONARY" ,"FILEID" ,"CALCULA001" ,"CALCULA002" ,"APPTYPE" ,"APPNUM" ,"APPDESC" };
	String[] sortFieldDescs={	"Project ID","Session ID","Promotion Type","Application ID","Dictionary","File ID","Promotion Type","SessionID","APPTYPE","APPNUM","APPDESC" };
	String[] displayFields={"PROJID" ,"SSNID" ,"PROMTYPE" ,"APPID" ,"DICTIONARY" ,"FILEID" ,"CALCULA001" ,"CALCULA002" ,"APPTYPE" ,"APPNUM" ,"APPDESC" };
	String[] displayFieldDescs={"Project ID","Session ID","Promotion Type","Application ID","Dictionary","File ID","Promotion Type","SessionID","APPTYPE","APPNUM","APPDESC" };
	String[] keys={"PROJID" ,"SSNID" ,"PROMTYPE" ,"APPID" ,"DICTIONARY" ,"FILEID" };
	String[] sort={"PROJID ASC" ,"SSNID ASC" ,"PROMTYPE ASC" ,"APPID ASC" ,"DICTIONARY ASC" ,"FILEID ASC" };
	// autoseq is passed as the text false, not a boolean.
	String autoseq="false";
	 
 	mm.setModel("VELNEVIK_M01050s");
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
 * Builds a JavaScript statement that assigns an object literal with the first row's raw values.
 * Each value is formatted with the field list, escaped for JavaScript and placed in single quotes.
 * The loop breaks after one row. With no rows the result is var matchRow={}; because the opening
 * text has no trailing comma to strip.
 */
String firstRow(List<FieldRet> rows,List<AppField> appfields) {
	FormatNumber fmt=new NumberFormat();
	String val="";
	String str="var matchRow={";
	for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
		// The cast assumes the FieldRet rows are Field objects, as Mapper produces.
		Field row=(Field)iter.next();	
		val=fmt.format(row.getPROJID_o(), "PROJID", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"PROJID\":'"+val+"',";
		val=fmt.format(row.getSSNID_o(), "SSNID", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"SSNID\":'"+val+"',";
		val=fmt.format(row.getPROMTYPE_o(), "PROMTYPE", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"PROMTYPE\":'"+val+"',";
		val=fmt.format(row.getAPPID_o(), "APPID", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"APPID\":'"+val+"',";
		val=fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"DICTIONARY\":'"+val+"',";
		val=fmt.format(row.getFILEID_o(), "FILEID", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"FILEID\":'"+val+"',";
		val=fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"CALCULA001\":'"+val+"',";
		val=fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"CALCULA002\":'"+val+"',";
		val=fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"APPTYPE\":'"+val+"',";
		val=fmt.format(row.getAPPNUM_o(), "APPNUM", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"APPNUM\":'"+val+"',";
		val=fmt.format(row.getAPPDESC_o(), "APPDESC", appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		str+="\"APPDESC\":'"+val+"',";
		break;
	}
	// The trailing comma left after the last property is removed before the object is closed.
	str=str.trim();
	if (str.endsWith(",")) str=str.substring(0,str.length()-1);
	str+="};";
	return str;
}


/**
 * Sets the identity and session keys the base class uses. The app name is M01050, and the query
 * maps rows with Mapper. Each session key joins a fixed prefix with the library and app name, so
 * sessionKeyForGridStmt is grid_sqlstmt followed by the library name and M01050. This keeps the
 * keys of different apps in one session apart.
 */
public void initApplicationAttributes() {
        this._appName="M01050";
		this._appNumber=1050;
		this._library="JallaTix";
		this._tplDescr="Web Service Template for Interface";
		this._query=new DbQuery(new Mapper());
		this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr"+_library+_appName;
		this.sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;	
		this._objectLocations = new ArrayList<>();
}

/**
 * Reads two request parameters for each of the eleven columns. rls_NAME uses a blank default and
 * is always stored in parms and on the page. NAME uses the current parms entry as its default and
 * is stored in parms only when non-null. setAdvSearchValues then pushes the page values into the
 * field list, which is returned.
 */
List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr,Hashtable<String,String> parms) {
	// appFields also rebuilds the page's fieldsMnt list, which doAction and getDataList read
	// afterwards.
	List<AppField> appfields=attr.appFields();
	setFieldsAttr(req, attr, appfields);

	String requestVal="";
	String key="";
	key="rls_PROJID";
	requestVal=getRequestParam(req,key,"");
	// rls_ entries are always written, so parms gains a blank entry for each column even when the
	// client sent no search values.
	parms.put(key,requestVal);
	attr.setRls_PROJID(requestVal);
	key="PROJID";
	requestVal=getRequestParam(req,key,parms.get(key));
	// The null check is needed because the default can be null when parms has no entry, and
	// Hashtable rejects null values.
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_PROJID(requestVal);
	key="rls_SSNID";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_SSNID(requestVal);
	// SSNID is the only column whose value is not copied to the page, so val_SSNID keeps its blank
	// initial value.
	key="SSNID";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	key="rls_PROMTYPE";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_PROMTYPE(requestVal);
	key="PROMTYPE";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_PROMTYPE(requestVal);
	key="rls_APPID";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_APPID(requestVal);
	key="APPID";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_APPID(requestVal);
	key="rls_DICTIONARY";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_DICTIONARY(requestVal);
	key="DICTIONARY";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_DICTIONARY(requestVal);
	key="rls_FILEID";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_FILEID(requestVal);
	key="FILEID";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_FILEID(requestVal);
	key="rls_CALCULA001";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_CALCULA001(requestVal);
	key="CALCULA001";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_CALCULA001(requestVal);
	key="rls_CALCULA002";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_CALCULA002(requestVal);
	key="CALCULA002";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_CALCULA002(requestVal);
	key="rls_APPTYPE";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_APPTYPE(requestVal);
	key="APPTYPE";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_APPTYPE(requestVal);
	key="rls_APPNUM";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_APPNUM(requestVal);
	key="APPNUM";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_APPNUM(requestVal);
	key="rls_APPDESC";
	requestVal=getRequestParam(req,key,"");
	parms.put(key,requestVal);
	attr.setRls_APPDESC(requestVal);
	key="APPDESC";
	requestVal=getRequestParam(req,key,parms.get(key));
	if (requestVal!=null)	parms.put(key,requestVal);
	attr.setVal_APPDESC(requestVal);
	// Runs after every setter above, so the field list sees all the values just read.
	attr.setAdvSearchValues(appfields);

return appfields;
}

// Fills the promotion type label and the session id for each row
protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    // Get access to the calculation methods
    CalcUtil util = new CalcUtil();

    // Working values are declared outside the loop and carry over from row to row.
    String workFld = "";
    String CALCULA001 = "";
    String CALCULA002 = "";

    // For each row, PROMTYPE 1, 2 and 3 map to the labels Applications, Dictionaries and Other
    // Files, and CALCULA002 is set to the *SSID system value. A row whose PROMTYPE is none of the
    // three keeps the previous row's label; if it is the first row, the label is blank.
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
        Field row = (Field)iter.next();
        // These first two setters store the values left over from the previous row. Both are set
        // again further down.
        row.setCALCULA001_o(util.htmlChar(CALCULA001));
        row.setCALCULA002_o(util.htmlChar(CALCULA002));

        // Get the type of object that is being dealt with
        if (util.comp(row.getPROMTYPE_o(), "EQ", "1")) {
            CALCULA001 = "Applications";
        } else if (util.comp(row.getPROMTYPE_o(), "EQ", "2")) {
            CALCULA001 = "Dictionaries";
        } else if (util.comp(row.getPROMTYPE_o(), "EQ", "3")) {
            CALCULA001 = "Other Files";
        }

        row.setCALCULA001_o(util.htmlChar(CALCULA001));

        // Get this user's calc session id
        CALCULA002 = util.constCalc(req, "*SSID", _library);
        // htmlChar is applied to both labels before they are stored as raw values.
        row.setCALCULA002_o(util.htmlChar(CALCULA002));
    }
}

/**
 * Computes the *SSID system value for this library, stores it as CALCULA002's value in the field
 * list, and lets CalcSystemValue place the calculated values into the statement before it runs.
 */
protected void setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val="";
    val=util.constCalc(req,"*SSID", _library);
    CalcSystemValue.setValue(appfields,"CALCULA002",val);
	CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
}

/**
 * Builds each column's display string from its raw _o value, using NumberFormat with the field
 * list, then trims trailing spaces. fieldValue and fldValue return these display strings.
 */
protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    FormatNumber fmt=new NumberFormat();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
        Field row=(Field)iter.next();
        row.setPROJID(MntUtil.trimRight(fmt.format(row.getPROJID_o(), "PROJID", appfields)));
        row.setSSNID(MntUtil.trimRight(fmt.format(row.getSSNID_o(), "SSNID", appfields)));
        row.setPROMTYPE(MntUtil.trimRight(fmt.format(row.getPROMTYPE_o(), "PROMTYPE", appfields)));
        row.setAPPID(MntUtil.trimRight(fmt.format(row.getAPPID_o(), "APPID", appfields)));
        row.setDICTIONARY(MntUtil.trimRight(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields)));
        row.setFILEID(MntUtil.trimRight(fmt.format(row.getFILEID_o(), "FILEID", appfields)));
        row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)));
        row.setCALCULA002(MntUtil.trimRight(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields)));
		row.setAPPTYPE(MntUtil.trimRight(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields)));
		row.setAPPNUM(MntUtil.trimRight(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields)));
		row.setAPPDESC(MntUtil.trimRight(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields)));
    }
}


/**
 * Maps a column name to the row's formatted display value. An unknown name is logged and gives a
 * blank string, and a null name throws NullPointerException from equals.
 */
String fieldValue(String name,Field row) {
	if (name.equals("PROJID")) return row.getPROJID();
    if (name.equals("SSNID")) return row.getSSNID();
    if (name.equals("PROMTYPE")) return row.getPROMTYPE();
    if (name.equals("APPID")) return row.getAPPID();
    if (name.equals("DICTIONARY")) return row.getDICTIONARY();
    if (name.equals("FILEID")) return row.getFILEID();
    if (name.equals("CALCULA001")) return row.getCALCULA001();
    if (name.equals("CALCULA002")) return row.getCALCULA002();
    if (name.equals("APPTYPE")) return row.getAPPTYPE();
    if (name.equals("APPNUM")) return row.getAPPNUM();
    if (name.equals("APPDESC")) return row.getAPPDESC();
    log.info("no such fld: "+name+ " in retrieval. return blank.");
    return "";
}

/**
 * The same lookup for the FieldMnt type the base class passes in. The argument must be a Field, or
 * the cast throws ClassCastException.
 */
protected String fieldValue(String name,FieldMnt rowMnt) {
	Field row=(Field)rowMnt;
	if (name.equals("PROJID")) return row.getPROJID();
    if (name.equals("SSNID")) return row.getSSNID();
    if (name.equals("PROMTYPE")) return row.getPROMTYPE();
    if (name.equals("APPID")) return row.getAPPID();
    if (name.equals("DICTIONARY")) return row.getDICTIONARY();
    if (name.equals("FILEID")) return row.getFILEID();
    if (name.equals("CALCULA001")) return row.getCALCULA001();
    if (name.equals("CALCULA002")) return row.getCALCULA002();
    if (name.equals("APPTYPE")) return row.getAPPTYPE();
    if (name.equals("APPNUM")) return row.getAPPNUM();
    if (name.equals("APPDESC")) return row.getAPPDESC();
    log.info("No such fld: "+name+" in retrieval, returning blank...");
    return "";
}

/**
 * Turns one result row into a Field by column position. Positions 1 to 6 are the key columns and 7
 * to 9 are APPTYPE, APPNUM and APPDESC, read as BigDecimal for numeric columns. The select list
 * must keep this order. CALCULA001 and CALCULA002 are not read here; doCalculation fills them.
 */
class Mapper extends ResultMapper {
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
		Field row=new Field();
	row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
	row.setSSNID_o(mntutil.checkNull(rs.getString(2)));
	row.setPROMTYPE_o(mntutil.checkNull(rs.getString(3)));
	row.setAPPID_o(mntutil.checkNull(rs.getBigDecimal(4)));
	row.setDICTIONARY_o(mntutil.checkNull(rs.getString(5)));
	row.setFILEID_o(mntutil.checkNull(rs.getString(6)));
	row.setAPPTYPE_o(mntutil.checkNull(rs.getString(7)));
	row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(8)));
	row.setAPPDESC_o(mntutil.checkNull(rs.getString(9)));
		return row;
	}
}
	/**
	 * Holds one cart record. Each column has a display string, a message string and a raw _o
	 * value. The raw value is a BigDecimal for PROJID, APPID and APPNUM and a String otherwise.
	 * Mapper and doCalculation set the raw values, and formatResult derives the display strings.
	 * The base class reaches columns by name through the lookup methods at the end, so a new
	 * column must be added to each of them.
	 */
	public static class Field extends FieldMnt implements Cloneable {
private String PROJID="";
private String msgPROJID="";
/**
 * Numeric raw values start at zero rather than null, so formatting an unfilled row does not see a
 * null number.
 */
private BigDecimal PROJID_o=new BigDecimal(0);
private String SSNID="";
private String msgSSNID="";
private String SSNID_o="";
private String PROMTYPE="";
private String msgPROMTYPE="";
private String PROMTYPE_o="";
private String APPID="";
private String msgAPPID="";
private BigDecimal APPID_o=new BigDecimal(0);
private String DICTIONARY="";
private String msgDICTIONARY="";
private String DICTIONARY_o="";
private String FILEID="";
private String msgFILEID="";
private String FILEID_o="";
private String CALCULA001="";
private String msgCALCULA001="";
private String CALCULA001_o="";
private String CALCULA002="";
private String msgCALCULA002="";
private String CALCULA002_o="";
private String APPTYPE="";
private String msgAPPTYPE="";
private String APPTYPE_o="";
private String APPNUM="";
private String msgAPPNUM="";
private BigDecimal APPNUM_o=new BigDecimal(0);
private String APPDESC="";
private String msgAPPDESC="";
private String APPDESC_o="";
private String childUrl="";
private String rowKey="";
private String rtndata="[]";

public String getPROJID(){ return PROJID; }
public void setPROJID(String value){ PROJID=value; }
private String getMsgPROJID(){ return msgPROJID; }
public void setMsgPROJID(String value){msgPROJID=value; }
public BigDecimal getPROJID_o(){ return PROJID_o; }
public void setPROJID_o(BigDecimal value){ PROJID_o=value; }
public String getSSNID(){ return SSNID; }
public void setSSNID(String value){ SSNID=value; }
private String getMsgSSNID(){ return msgSSNID; }
public void setMsgSSNID(String value){msgSSNID=value; }
public String getSSNID_o(){ return SSNID_o; }
public void setSSNID_o(String value){ SSNID_o=value; }
public String getPROMTYPE(){ return PROMTYPE; }
public void setPROMTYPE(String value){ PROMTYPE=value; }
private String getMsgPROMTYPE(){ return msgPROMTYPE; }
public void setMsgPROMTYPE(String value){msgPROMTYPE=value; }
public String getPROMTYPE_o(){ return PROMTYPE_o; }
public void setPROMTYPE_o(String value){ PROMTYPE_o=value; }
public String getAPPID(){ return APPID; }
public void setAPPID(String value){ APPID=value; }
private String getMsgAPPID(){ return msgAPPID; }
public void setMsgAPPID(String value){msgAPPID=value; }
public BigDecimal getAPPID_o(){ return APPID_o; }
public void setAPPID_o(BigDecimal value){ APPID_o=value; }
public String getDICTIONARY(){ return DICTIONARY; }
public void setDICTIONARY(String value){ DICTIONARY=value; }
private String getMsgDICTIONARY(){ return msgDICTIONARY; }
public void setMsgDICTIONARY(String value){msgDICTIONARY=value; }
public String getDICTIONARY_o(){ return DICTIONARY_o; }
public void setDICTIONARY_o(String value){ DICTIONARY_o=value; }
public String getFILEID(){ return FILEID; }
public void setFILEID(String value){ FILEID=value; }
private String getMsgFILEID(){ return msgFILEID; }
public void setMsgFILEID(String value){msgFILEID=value; }
public String getFILEID_o(){ return FILEID_o; }
public void setFILEID_o(String value){ FILEID_o=value; }
public String getCALCULA001(){ return CALCULA001; }
public void setCALCULA001(String value){ CALCULA001=value; }
private String getMsgCALCULA001(){ return msgCALCULA001; }
public void setMsgCALCULA001(String value){msgCALCULA001=value; }
public String getCALCULA001_o(){ return CALCULA001_o; }
public void setCALCULA001_o(String value){ CALCULA001_o=value; }
public String getCALCULA002(){ return CALCULA002; }
public void setCALCULA002(String value){ CALCULA002=value; }
private String getMsgCALCULA002(){ return msgCALCULA002; }
public void setMsgCALCULA002(String value){msgCALCULA002=value; }
public String getCALCULA002_o(){ return CALCULA002_o; }
public void setCALCULA002_o(String value){ CALCULA002_o=value; }
public String getAPPTYPE(){ return APPTYPE; }
public void setAPPTYPE(String value){ APPTYPE=value; }
private String getMsgAPPTYPE(){ return msgAPPTYPE; }
public void setMsgAPPTYPE(String value){msgAPPTYPE=value; }
public String getAPPTYPE_o(){ return APPTYPE_o; }
public void setAPPTYPE_o(String value){ APPTYPE_o=value; }
public String getAPPNUM(){ return APPNUM; }
public void setAPPNUM(String value){ APPNUM=value; }
private String getMsgAPPNUM(){ return msgAPPNUM; }
public void setMsgAPPNUM(String value){msgAPPNUM=value; }
public BigDecimal getAPPNUM_o(){ return APPNUM_o; }
public void setAPPNUM_o(BigDecimal value){ APPNUM_o=value; }
public String getAPPDESC(){ return APPDESC; }
public void setAPPDESC(String value){ APPDESC=value; }
private String getMsgAPPDESC(){ return msgAPPDESC; }
public void setMsgAPPDESC(String value){msgAPPDESC=value; }
public String getAPPDESC_o(){ return APPDESC_o; }
public void setAPPDESC_o(String value){ APPDESC_o=value; }

/**
 * Returns raw text values by name. The numeric columns PROJID, APPID and APPNUM give null here and
 * are served by getNumFieldValue.
 */
public String getFieldValue(String name) {
	if (name.equals("SSNID")) return SSNID_o;
    if (name.equals("PROMTYPE")) return PROMTYPE_o;
    if (name.equals("DICTIONARY")) return DICTIONARY_o;
    if (name.equals("FILEID")) return FILEID_o;
    if (name.equals("CALCULA001")) return CALCULA001_o;
    if (name.equals("CALCULA002")) return CALCULA002_o;
    if (name.equals("APPTYPE")) return APPTYPE_o;
    if (name.equals("APPDESC")) return APPDESC_o;
    return null;
}
/**
 * This record has no date or blob columns, so getDateFieldValue and getBlobFieldValue always
 * return null.
 */
public Date getDateFieldValue(String name) {
	return null;
}
/**
 * An unknown or text column name gives a new zero BigDecimal rather than null.
 */
public BigDecimal getNumFieldValue(String name) {
    if (name.equals("PROJID")) return PROJID_o;
    if (name.equals("APPID")) return APPID_o;
    if (name.equals("APPNUM")) return APPNUM_o;
    return new BigDecimal(0);
}
public Blob getBlobFieldValue(String name) {
	return null;
}
/**
 * Sets the display string of the named column. Unknown names are ignored, and every comparison is
 * checked even after a match.
 */
@Override
public void setValue(String mrcFldName_, String value) {
    if (mrcFldName_.equals("PROJID")) PROJID=value;
    if (mrcFldName_.equals("SSNID")) SSNID=value;
    if (mrcFldName_.equals("PROMTYPE")) PROMTYPE=value;
    if (mrcFldName_.equals("APPID")) APPID=value;
    if (mrcFldName_.equals("DICTIONARY")) DICTIONARY=value;
    if (mrcFldName_.equals("FILEID")) FILEID=value;
    if (mrcFldName_.equals("CALCULA001")) CALCULA001=value;
    if (mrcFldName_.equals("CALCULA002")) CALCULA002=value;
    if (mrcFldName_.equals("APPTYPE")) APPTYPE=value;
    if (mrcFldName_.equals("APPNUM")) APPNUM=value;
    if (mrcFldName_.equals("APPDESC")) APPDESC=value;
}
/**
 * Sets the raw value. For the three numeric columns the text is first converted with
 * MUtil.stringToNumber.
 */
@Override
public void setValue_o(String mrcFldName,String value) {
    if (mrcFldName.equals("PROJID")) PROJID_o=MUtil.stringToNumber(value);
    if (mrcFldName.equals("SSNID")) SSNID_o=value;
    if (mrcFldName.equals("PROMTYPE")) PROMTYPE_o=value;
    if (mrcFldName.equals("APPID")) APPID_o=MUtil.stringToNumber(value);
    if (mrcFldName.equals("DICTIONARY")) DICTIONARY_o=value;
    if (mrcFldName.equals("FILEID")) FILEID_o=value;
    if (mrcFldName.equals("CALCULA001")) CALCULA001_o=value;
    if (mrcFldName.equals("CALCULA002")) CALCULA002_o=value;
    if (mrcFldName.equals("APPTYPE")) APPTYPE_o=value;
    if (mrcFldName.equals("APPNUM")) APPNUM_o=MUtil.stringToNumber(value);
    if (mrcFldName.equals("APPDESC")) APPDESC_o=value;
}
/**
 * Returns the display string, or the literal text Not found for an unknown name, never null for
 * such names.
 */
@Override
public String fldValue(String mrcFldName_) {
    if (mrcFldName_.equals("PROJID")) return PROJID;
    if (mrcFldName_.equals("SSNID")) return SSNID;
    if (mrcFldName_.equals("PROMTYPE")) return PROMTYPE;
    if (mrcFldName_.equals("APPID")) return APPID;
    if (mrcFldName_.equals("DICTIONARY")) return DICTIONARY;
    if (mrcFldName_.equals("FILEID")) return FILEID;
    if (mrcFldName_.equals("CALCULA001")) return CALCULA001;
    if (mrcFldName_.equals("CALCULA002")) return CALCULA002;
    if (mrcFldName_.equals("APPTYPE")) return APPTYPE;
    if (mrcFldName_.equals("APPNUM")) return APPNUM;
    if (mrcFldName_.equals("APPDESC")) return APPDESC;
    return "Not found";
}
/**
 * String concatenation renders the raw value, so a BigDecimal of 12 becomes 12 and a null raw
 * value becomes the text null. Unknown names give Not found.
 */
@Override
public String fldValue0(String mrcFldName_) {
	String value="Not found";
    if (mrcFldName_.equals("PROJID")) value=""+PROJID_o;
    if (mrcFldName_.equals("SSNID")) value=""+SSNID_o;
    if (mrcFldName_.equals("PROMTYPE")) value=""+PROMTYPE_o;
    if (mrcFldName_.equals("APPID")) value=""+APPID_o;
    if (mrcFldName_.equals("DICTIONARY")) value=""+DICTIONARY_o;
    if (mrcFldName_.equals("FILEID")) value=""+FILEID_o;
    if (mrcFldName_.equals("CALCULA001")) value=""+CALCULA001_o;
    if (mrcFldName_.equals("CALCULA002")) value=""+CALCULA002_o;
    if (mrcFldName_.equals("APPTYPE")) value=""+APPTYPE_o;
    if (mrcFldName_.equals("APPNUM")) value=""+APPNUM_o;
    if (mrcFldName_.equals("APPDESC")) value=""+APPDESC_o;
    return value;
}
/**
 * Stores a per-column message. Unknown names are ignored.
 */
@Override
public void setMsg(String mrcFldName_, String value) {
    if (mrcFldName_.equals("PROJID")) msgPROJID=value;
    if (mrcFldName_.equals("SSNID")) msgSSNID=value;
    if (mrcFldName_.equals("PROMTYPE")) msgPROMTYPE=value;
    if (mrcFldName_.equals("APPID")) msgAPPID=value;
    if (mrcFldName_.equals("DICTIONARY")) msgDICTIONARY=value;
    if (mrcFldName_.equals("FILEID")) msgFILEID=value;
    if (mrcFldName_.equals("CALCULA001")) msgCALCULA001=value;
    if (mrcFldName_.equals("CALCULA002")) msgCALCULA002=value;
    if (mrcFldName_.equals("APPTYPE")) msgAPPTYPE=value;
    if (mrcFldName_.equals("APPNUM")) msgAPPNUM=value;
    if (mrcFldName_.equals("APPDESC")) msgAPPDESC=value;
}
}

/**
 * Describes one request's page. For each column it holds an rls_ value and a val_ value, plus the
 * maintenance field list that appFields creates. The constructor calls setFiles, so every new Page
 * already carries its table, join and filter definitions.
 */
public class Page extends PageAttr {
private String rls_PROJID="";
private String val_PROJID="";
private String rls_SSNID="";
private String val_SSNID="";
private String rls_PROMTYPE="";
private String val_PROMTYPE="";
private String rls_APPID="";
private String val_APPID="";
private String rls_DICTIONARY="";
private String val_DICTIONARY="";
private String rls_FILEID="";
private String val_FILEID="";
private String rls_CALCULA001="";
private String val_CALCULA001="";
private String rls_CALCULA002="";
private String val_CALCULA002="";
private String rls_APPTYPE="";
private String val_APPTYPE="";
private String rls_APPNUM="";
private String val_APPNUM="";
private String rls_APPDESC="";
private String val_APPDESC="";
/**
 * Null until appFields runs, and replaced with a new list on every call to it.
 */
private List<AppFieldMnt> fieldsMnt;

public Page() {
setFiles();	
}

/**
 * Passes each column's rls_ and val_ pair, as set by applyRequestsToAppfields, into the matching
 * entry of the field list.
 */
public void setAdvSearchValues(List<AppField> fields) {
setSearchValue(fields, "PROJID",rls_PROJID,val_PROJID);
setSearchValue(fields, "SSNID",rls_SSNID,val_SSNID);
setSearchValue(fields, "PROMTYPE",rls_PROMTYPE,val_PROMTYPE);
setSearchValue(fields, "APPID",rls_APPID,val_APPID);
setSearchValue(fields, "DICTIONARY",rls_DICTIONARY,val_DICTIONARY);
setSearchValue(fields, "FILEID",rls_FILEID,val_FILEID);
setSearchValue(fields, "CALCULA001",rls_CALCULA001,val_CALCULA001);
setSearchValue(fields, "CALCULA002",rls_CALCULA002,val_CALCULA002);
setSearchValue(fields, "APPTYPE",rls_APPTYPE,val_APPTYPE);
setSearchValue(fields, "APPNUM",rls_APPNUM,val_APPNUM);
setSearchValue(fields, "APPDESC",rls_APPDESC,val_APPDESC);
}

     
public String getRls_PROJID() { return rls_PROJID; } 
public void setRls_PROJID(String rls) { rls_PROJID=rls; }
public String getVal_PROJID() { return val_PROJID; } 
public void setVal_PROJID(String val) { val_PROJID=val; }
public String getRls_SSNID() { return rls_SSNID; } 
public void setRls_SSNID(String rls) { rls_SSNID=rls; }
public String getVal_SSNID() { return val_SSNID; } 
public void setVal_SSNID(String val) { val_SSNID=val; }
public String getRls_PROMTYPE() { return rls_PROMTYPE; } 
public void setRls_PROMTYPE(String rls) { rls_PROMTYPE=rls; }
public String getVal_PROMTYPE() { return val_PROMTYPE; } 
public void setVal_PROMTYPE(String val) { val_PROMTYPE=val; }
public String getRls_APPID() { return rls_APPID; } 
public void setRls_APPID(String rls) { rls_APPID=rls; }
public String getVal_APPID() { return val_APPID; } 
public void setVal_APPID(String val) { val_APPID=val; }
public String getRls_DICTIONARY() { return rls_DICTIONARY; } 
public void setRls_DICTIONARY(String rls) { rls_DICTIONARY=rls; }
public String getVal_DICTIONARY() { return val_DICTIONARY; } 
public void setVal_DICTIONARY(String val) { val_DICTIONARY=val; }
public String getRls_FILEID() { return rls_FILEID; } 
public void setRls_FILEID(String rls) { rls_FILEID=rls; }
public String getVal_FILEID() { return val_FILEID; } 
public void setVal_FILEID(String val) { val_FILEID=val; }
public String getRls_CALCULA001() { return rls_CALCULA001; } 
public void setRls_CALCULA001(String rls) { rls_CALCULA001=rls; }
public String getVal_CALCULA001() { return val_CALCULA001; } 
public void setVal_CALCULA001(String val) { val_CALCULA001=val; }
public String getRls_CALCULA002() { return rls_CALCULA002; } 
public void setRls_CALCULA002(String rls) { rls_CALCULA002=rls; }
public String getVal_CALCULA002() { return val_CALCULA002; } 
public void setVal_CALCULA002(String val) { val_CALCULA002=val; }
public String getRls_APPTYPE() { return rls_APPTYPE; } 
public void setRls_APPTYPE(String rls) { rls_APPTYPE=rls; }
public String getVal_APPTYPE() { return val_APPTYPE; } 
public void setVal_APPTYPE(String val) { val_APPTYPE=val; }
public String getRls_APPNUM() { return rls_APPNUM; } 
public void setRls_APPNUM(String rls) { rls_APPNUM=rls; }
public String getVal_APPNUM() { return val_APPNUM; } 
public void setVal_APPNUM(String val) { val_APPNUM=val; }
public String getRls_APPDESC() { return rls_APPDESC; } 
public void setRls_APPDESC(String rls) { rls_APPDESC=rls; }
public String getVal_APPDESC() { return val_APPDESC; } 
public void setVal_APPDESC(String val) { val_APPDESC=val; }

/**
 * Creates new AppField definitions and their AppFieldMnt wrappers for all eleven columns, and
 * replaces fieldsMnt with the wrappers. The six key columns get key positions 1 to 6, all
 * ascending, matching getMobileModel. CALCULA001 is set up as an expression calculation, and
 * CALCULA002 as the *SSID system value that setSystemValues fills.
 */
public List<AppField> appFields(){
AppField fld=null;
AppFieldMnt fldMnt=null;
List<AppField> fields= new ArrayList<>();
fieldsMnt= new ArrayList<>();
fld=new AppField("PROJID",6,"00","B"," ","yyyy-MM-dd",1,"","Project ID","####");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setKey(1,"ASC",null,null);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("SSNID",50,"  ","B"," ","yyyy-MM-dd",1,"","Session ID","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setKey(2,"ASC",null,null);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("PROMTYPE",1,"  ","B"," ","yyyy-MM-dd",1,"","Promotion Type","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setKey(3,"ASC",null,null);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("APPID",6,"00","B"," ","yyyy-MM-dd",1,"","Application ID","####0");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setKey(4,"ASC",null,null);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("DICTIONARY",50,"  ","B"," ","yyyy-MM-dd",1,"","Dictionary","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setKey(5,"ASC",null,null);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("FILEID",100,"  ","B"," ","yyyy-MM-dd",1,"","File ID","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setKey(6,"ASC",null,null);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("CALCULA001",20,"  ","O","","",0,"","Promotion Type","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setCalc(false,"Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("CALCULA002",40,"  ","O","","",0,"","SessionID","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fld.setCalc(false,"*SSID","sys","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("APPTYPE",1,"  ","B"," ","yyyy-MM-dd",2,"","APPTYPE","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("APPNUM",5,"00","B"," ","yyyy-MM-dd",2,"","APPNUM","####");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld=new AppField("APPDESC",100,"  ","B"," ","yyyy-MM-dd",2,"","APPDESC","");
fldMnt=new AppFieldMnt(fld);
fldMnt.setAutoId(false);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);

// Logical fields are added after the eleven columns. setFiles defines the logicals list as empty.
addLogicals(fields);
return fields;
}

/**
 * Defines the SQL sources. The cart table with alias T01 comes first, and each join table follows
 * at the next index, joined on matching APPID and PROJID. By default the join is left outer, so
 * cart rows without a match still appear with empty joined columns. When matching_records in the
 * grid config is 1, an inner join is used and those rows are dropped.
 */
void setFiles(){
	String sqlFile="VELNEVIK.PROMCART T01";
	boolean hasJoinFile=true;
	String sqlJoinType=" left outer join";
	String[] sqlJoinFile={"VELNEVIK.PROJECTAPP T02"};
	String[] sqlJoins={"T01.APPID=T02.APPID AND T01.PROJID=T02.PROJID "};
	String[] logicals={};
	String[] logicalFields={};
	// The single WHERE entry tests T01.SSNID for equality with &CALCULA002, so only rows for the
	// current session's id are selected.
	String[][] sqlWhere={{"T01.SSNID","EQ","&CALCULA002","AND"," ","","",""}};

	this.sqlFiles= new ArrayList<String>();
	this.sqlFiles.add(0,sqlFile);
	if (sqlJoinFile!=null)
	for (int i=0;i<sqlJoinFile.length;i++){
		// Join tables start at index 1 because index 0 holds the main table.
		this.sqlFiles.add(i+1,sqlJoinFile[i]);
	}
	this.sqlJoinType=sqlJoinType;
	if (_appConfigGrid.matching_records==1) this.sqlJoinType=" inner join";
	this.sqlJoins=sqlJoins;
	this.sqlWhere=sqlWhere;
	this.logicals=logicals;
	this.logicalFields=logicalFields;
}
}



}
