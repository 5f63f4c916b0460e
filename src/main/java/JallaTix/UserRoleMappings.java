/*
 * Serves REST requests at /{mrclib}/mapUserToRole for a two-key table that pairs a text USERID
 * with a numeric ROLEID. POST bodies go through create, updateState and doAction into the
 * inherited doMaintainerREST, with action_mode choosing add, update or delete. GET parameters go
 * through getDataList and getData, which build or reuse a SqlStatement kept in the HTTP session,
 * run it, map each row into Field through Mapper, and format the values. Page describes the table
 * and its fields, and both paths validate the library path segment before it is applied to Page's
 * file list.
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
import jakarta.ws.rs.BadRequestException;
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
import java.util.regex.Pattern;

import mrc.LoginRESTful;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/mapUserToRole")
public class UserRoleMappings extends MaintainerRESTful {
private static final long serialVersionUID = 1L;
private Logger log = LogManager.getLogger(this.getClass()); 
/**
 * The first character must be a letter, underscore, $, # or @, and digits may follow. For example
 * "JallaTix" matches, while "1LIB" and "A.B" are rejected.
 */
private static final Pattern LIBRARY_NAME = Pattern.compile("[A-Za-z_$#@][A-Za-z0-9_$#@]*");

/**
 * Null passes through unchanged. Any other value must match the whole pattern, so "LIB 1" fails on
 * the space, and the thrown BadRequestException is reported by JAX-RS as a 400 response before any
 * query is built.
 */
private static String checkLibrary(String mrclib){
	if(mrclib!=null && !LIBRARY_NAME.matcher(mrclib).matches()){
		throw new BadRequestException("Invalid library name");
	}
	return mrclib;
}

/**
 * These are injected per request and read by doAction and getDataList, which are called from
 * create and getJson without these objects as arguments.
 */
@Context HttpServletRequest  request;
@Context HttpServletResponse response;
@Context ServletContext      context;

@POST
@Produces("application/json;charset=UTF-8")
@Consumes("application/json")
public ResponseJson create(Hashtable<String,String> parms,@PathParam("mrclib") String mrclib) {
	System.out.println("mrclib="+mrclib);
	String action=parms.get("action_mode");
	ResponseJson resp=updateState(action,parms,mrclib);
	
	return resp;
}

/**
 * Only USERID and ROLEID reach getDataList through parms. The rls_ and val_ search values reach
 * the query because applyRequestsToAppfields reads them from the injected request itself.
 */
@GET
@Produces("application/json;charset=UTF-8")
public ResponseJson getJson(
	    @PathParam("mrclib") String mrclib
	  , @QueryParam("rls_USERID")        String rlsUserId
	  , @QueryParam("val_USERID")        String valUserId
	  , @QueryParam("rls_ROLEID")        String rlsRoleId
	  , @QueryParam("val_ROLEID")        String valRoleId
	  , @QueryParam("USERID")        String USERID
	  , @QueryParam("ROLEID")        String ROLEID	  
		) {
String arr[]={USERID,ROLEID};
Hashtable<String,String> parms=storeParms(arr,false);	
//for advsearch: Multiple Records Selection
Hashtable<String,String> searches =new Hashtable<String,String>();
storeParmsSearch("rls_USERID",rlsUserId,searches);
storeParmsSearch("val_USERID",valUserId,searches);
storeParmsSearch("USERID",USERID,searches);
storeParmsSearch("rls_ROLEID",rlsRoleId,searches);
storeParmsSearch("val_ROLEID",valRoleId,searches);
storeParmsSearch("ROLEID",ROLEID,searches);
ResponseJson resp=null;
List<Object>data =new ArrayList<Object>();
List<Field> records=getDataList(parms,mrclib);
// Null means getData threw. An empty list, for example when getRequests reports a message, still
// yields a "success" response with no rows.
if(records==null)return new ResponseJson("error","An error occurred while retrieving the records.",data);
// The whole record list is added as one element, so the JSON "data" value is a list that holds a
// single list of rows.
data.add(records);
resp=new ResponseJson("success","",data);
return resp;
}

/**
 * Index 0 is USERID and index 1 is ROLEID. A missing parameter simply gets no key, which matters
 * because Hashtable throws on a null value.
 */
private Hashtable<String,String> storeParms(String[] values,boolean deleteMode){
Hashtable<String,String> parms =new Hashtable<String,String>();		
if(values[0]!=null)parms.put("USERID",values[0]);
if(values[1]!=null)parms.put("ROLEID",values[1]);
return parms;
}
private void storeParmsSearch(String key,String value,Hashtable<String,String> searches){
if(value!=null)searches.put(key,value);
}
/**
 * The servlet context and init() must be set up before doAction runs. A null result from doAction
 * means success, and the label is chosen from the first letter of the raw action: "update…" gives
 * "Update ", "delete…" gives "Delete ", and anything else gives "Add ".
 */
private ResponseJson updateState(String action,Hashtable<String,String> parms,String mrclib) {
	ResponseJson res=null;
	List<Object>data =new ArrayList<Object>();
	setServletContext(context);
	init();
	RESTfulResponse resp=doAction(request, response, action,parms,mrclib);
	if(resp ==null){
		String desc="Add ";
		if(action.toUpperCase().startsWith("U"))desc="Update ";
		else if(action.toUpperCase().startsWith("D"))desc="Delete ";
		res=new ResponseJson("success",desc+" completed",data);
	}else res=new ResponseJson("error",resp.getMessage(),data);
		
return res;
}

/**
 * Runs an add, update or delete request through the maintainer.
 * @param request
 * @param response
 * @param action_mode ADD | UPDATE | DELETE | 
 * @return RESTfulResponse on error, otherwise null
 */
RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response,String action_mode,Hashtable<String,String> parms,String mrclib){
	// Steps run in this order: the library is checked and applied to the files, the request is
	// applied to the fields, and the method stops early if getRequests returns a message. Then the
	// data source is set, the grid attributes are built and initialised, the body values are
	// loaded, and the maintainer runs. ServletException and IOException are turned into an error
	// response carrying the exception message, so the caller always receives either null or a
	// message.
	log.info("=====> "+_library+"/"+_appName+" starts...");

     Page attr = new Page();
     // Validating the library here means an invalid name fails with 400 before any data source or
     // SQL work starts.
     attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles, checkLibrary(mrclib));
     List<AppField> appfields=applyRequestsToAppfields(request,response,attr);
     String msg=getRequests(request, response,attr);
     if(msg!=null)return new RESTfulResponse(msg, null);
     attr.sessionDataSource=MetaUtil.dsFromAppContextLicensed(request);     
	 PageAttrGrid attrmnt = new PageAttrGrid(attr);
     attrmnt.setFieldMntBlank(new Field());
     initMnt(request, attrmnt);
     attrmnt.setAppfieldsMnt(attr.fieldsMnt);
     getRequestsREST(attrmnt,parms);
     attrmnt.setOne_step(1);
     // map the REST action to the maintainer's action codes
     if(action_mode.toLowerCase().contains("add")) { action_mode="AUR";}
     else if(action_mode.toLowerCase().contains("update")) { action_mode="URD";}
     else if(action_mode.toLowerCase().contains("delete")) { action_mode="DDR";}
     attrmnt.getUserAction().setUserAction(action_mode);
	 Field blankField=new Field();
     RESTfulResponse resp=null;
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

/**
 * This mirrors doAction but calls super.init(), sets the data source after initMnt, and also
 * registers the data field list. It returns an empty list when getRequests reports a message and
 * null when getData throws, and getJson treats those two cases differently.
 */
private List<Field> getDataList(Hashtable<String,String> parms,String mrclib){
	List<Field>objects =new ArrayList<Field>();
	setServletContext(context);
	super.init();
    Field blankField=new Field();
    Page attr = new Page();
    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, checkLibrary(mrclib));
    List<AppField> appfields=applyRequestsToAppfields(request,response,attr);
    String msg=getRequests(request, response,attr);
    if(msg!=null)return new ArrayList<Field>();
	PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    attr.sessionDataSource=MetaUtil.dsFromAppContextLicensed(request);     
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);	
    getRequestsREST(attrmnt,parms);
    try {
    	objects = getData(request, response, attrmnt,appfields,blankField);		
	} catch (ServletException e) {
		e.printStackTrace();
		return null;
	} catch (IOException e) {
		e.printStackTrace();
		return null;
	}
    
	return objects;
}

/**
 * On the first request the statement is built and stored in the session. Later requests reuse the
 * stored one, apply any reorder, resolve system values, run the query unless requestType is 1, and
 * then post-process and format the rows.
 */
protected List<Field> getData(HttpServletRequest request,HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,FieldMnt blankField) throws ServletException, IOException {
	 PageAttr attr=attrmnt.getAttr();
	 HttpSession session=request.getSession();
		boolean hasError=false;
		SqlStatement sqlstmt=null;
		SqlStatement sqlstmtCopy=null;
		int dbtype=DbTypes.dbType(attr.sessionDataSource);
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(dbtype);
		
		if(attr.isFirstTime){
			sqlstmt=getInitSql(attr,dbtype);
			// Assignment copies only the reference, so sqlstmt and sqlstmtCopy are the same
			// object, and every later change through sqlstmtCopy also changes the statement held
			// in the session.
			sqlstmtCopy=sqlstmt;//for reorder and add criteria
			//for url: criteria
			if(attr.requestType!=1){
				sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
			}
			session.setAttribute(this._sessionKeyForStmt,sqlstmt);
			// The initial sort comes from the first key field in appFields, which is USERID with
			// key order 1, so the default sort is USERID ascending.
			AppField firstKey=AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(this._sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}	

		// The new direction is read from the request parameter "sort_typ", defaulting to "".
		// changeOrderby returns the direction it actually applied, and that value becomes the
		// stored sort type.
		if(attr.reorder!=null && attr.reorder.equals("Y")){
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType=sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(this._sessionKeyForStmt,sqlstmtCopy);
		}
		
		setSystemValues(request,appfields,sqlstmtCopy);
		
		//for advanced searching
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields,attr);
		
		//run the query and keep the records in attrmnt
		List records=new ArrayList();
		attrmnt.setRecords(records);
		String dspsql=sqlstmt.sqlstmt;

		// When requestType is 1, no query runs and records stays the empty list set just above, so
		// the post-processing steps below receive nothing.
		if(!hasError && attr.requestType!=1){
			doADVRECSEC(request,response,sqlstmtCopy,attrmnt);//advanced record security
			CheckSecureBy(request,sqlstmtCopy,attr);
			QueryObj queryobj=new QueryObj();
			runQuery(queryobj,sqlstmtCopy,attr);
			records=queryobj.getListResult();
			attrmnt.setRecords(records);
			
			dspsql=queryobj.getSql().sqlstmt;
			String runError=queryobj.getError();
			// A query error takes priority over the no-records message. An empty result with no
			// error sets "record-does-not-exist".
			if(runError!=null && runError.trim().length()>0){
				attr.setMessage(msgContent(queryobj.getError(),null));
			}else if(records.size()==0){
				attr.setMessage(msgContent("record-does-not-exist",null));						
			}

		}
		//post-process
		postQueryProcess(records,appfields);
		doREADRECRD(request,attrmnt,appfields);//read-record advanced
		doCalculation(request,records,appfields);
		doCALCOBJ(request,attrmnt,appfields);//calc-object advanced
		formatResult(records,appfields);
		// Rows are cast one at a time into a typed list. Mapper produces Field objects, so the
		// casts hold for rows from the query.
		List<Field> recordf=new ArrayList<Field>();
		Iterator recordit=records.iterator();
		while(recordit.hasNext()){
			Field row=(Field)recordit.next();
			recordf.add(row);
		}
		
	return recordf;
	
}

/**
 * The initial where clause is saved into whereOrig before changeForUrl, ordering or security steps
 * modify the statement. The extension SQL, library and locale settings are copied onto it at the
 * same time.
 */
protected SqlStatement getInitSql(IPageAttr attr,int dbtype){
	boolean primaryFileOnly=false;
	SqlStatement sqlstmt=SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
	sqlstmt.whereOrig=sqlstmt.where;
	sqlstmt.extSql=_appConfig.sqlStmt.extSql;
	sqlstmt.extSqlVars=_appConfig.sqlStmt.extSqlVars;
	sqlstmt.workLibrary=_library;
	sqlstmt.localeStr=attr.getLocale();
	sqlstmt.localeMsg=attr.getLocaleMsg();

	return sqlstmt;
}

/**
 * Returns null when the login check passes. Otherwise it returns a one-element list whose Field
 * carries the error message.
 */
public List<Field> checkLogin(HttpServletRequest request,HttpServletResponse response, Visitor visitor)  {
	    LoginRESTful lr=new LoginRESTful();
	    visitor.setDatasourceType(_appConfig.datasourceType);
		String msg=lr.check(visitor,"JallaTix" , response, request,context);
		if (msg!=null) {
			Field fld=new Field();
			fld.setError(msg);
			List<Field> list=new ArrayList<Field>();
			list.add(fld);
			return list;
		}else return null;
	}

	@Override
	protected void doRetrieval(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt, List<AppField> appfields,FieldMnt blankField)throws ServletException, IOException {
		super.doRetrieval(request,response,attrmnt,appfields,blankField);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt, List<AppField> appfields,FieldMnt blankField)throws ServletException, IOException {
		super.doMaintainer(request, response,attrmnt,appfields,blankField);
	}	
	
/**
 * With _appName set to "M00411", this returns "M00411m.html".
 */
protected String skeletonMnt(PageAttrGrid attr){
		return _appName+"m.html";
	}

protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields){
	
	}	

protected void editFormApp(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs){
		
	}

protected void editFormAppAdd(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs){
	
}

protected void editFormAppUpd(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs){
	
}

protected void editFormAppDel(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs){
	
}

protected void initAction(HttpServletRequest request, HttpServletResponse response,PageAttrGrid attrmnt){
	
}

protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response,PageAttrGrid attrmnt) {
	
// Returns true unconditionally, with no checks before the action.
return true;	
}
	
protected void afterAction(HttpServletRequest request, HttpServletResponse response,PageAttrGrid attrmnt) {
	String url=MUtil.checkFormRedirect(response,attrmnt);
	if(url!=null)return;
	
	}

protected void doCALCOBJ(HttpServletRequest request,PageAttrGrid attrmnt, List<AppField> appfields){
	
}

protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attrmnt, List<AppField> appfields){
	
}	

protected void doADVRECSEC(HttpServletRequest request,HttpServletResponse response,SqlStatement sqlstmt,PageAttrGrid attrmnt){
	
}

@Override
protected void outputRet(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt, List<AppField> appfields,SqlStatement sqlstmtCopy,String dspsql,Map<String, Object> pageDataMap) throws IOException, ServletException{
		// The request parameter downloadbinary=1 first attempts a file download and returns if one
		// was sent. With mobiledata=0, which is also the default, the model is added and rendering
		// is left to the superclass. Otherwise the rows are written directly as JSON.
		int download=Util.getRequestParam(request,"downloadbinary",0);
		if(download==1){
			boolean downloaded=doFileDownload(request,response,pageDataMap);
			if(downloaded)return;
		}
		int dodata=Util.getRequestParam(request,"mobiledata",0);
		MobileModel mm=getMobileModel();
		if(dodata==0){
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		List<FieldMnt> rows=(List<FieldMnt>)pageDataMap.get("table_rows");
		Map<String, Object> mymap=new HashMap<String, Object>();
		Map<String,String> pages=new HashMap<String,String>();
		Object obj=new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		
		// "row" carries the first table row, or an empty string when there are none, so the key is
		// always present in the output.
		if(rows.size()>0){
			mymap.put("row", rows.get(0));
		}else{
			mymap.put("row","");
		}

		// serializeNulls keeps null-valued properties in the output. The plain Object stored under
		// "page" serialises as {}.
		Gson gson=new GsonBuilder().serializeNulls().create();
		String json=gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer=response.getWriter();
		writer.print(json);
		
	}	
	/**
	 * The arrays are parallel and indexed by field position: index 0 is USERID, of type TEXT,
	 * labelled "User", and index 1 is ROLEID, of type NUMERIC. Both fields are keys and both sort
	 * ascending, and autoseq is the string "false", not a boolean.
	 */
	public MobileModel getMobileModel(){
		MobileModel mm=new MobileModel();
		String[] fields={"USERID","ROLEID"};
		String[] fieldTypes={"TEXT","NUMERIC"};
		String[] fieldDescs={"User","ROLEID"};
		String[] sortFields={"USERID","ROLEID"};
		String[] sortFieldDescs={"User","ROLEID"};
		String[] displayFields={"USERID","ROLEID"};
		String[] displayFieldDescs={"User","ROLEID"};
		String[] keys={"USERID","ROLEID"};
		String[] sort={"USERID ASC","ROLEID ASC"};
		String autoseq="false";
		mm.setModel("GARTANIA_M00411s");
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
	 * Only the first row is used. Each raw value is formatted, escaped for JavaScript and wrapped
	 * in single quotes, and the trailing comma is removed. With no rows the result is "var
	 * matchRow={};". The private _o getters of the nested Field are reachable here because it is
	 * nested in this class.
	 */
	String firstRow(List<FieldRet>  rows,List<AppField> appfields){
	FormatNumber fmt=new NumberFormat();
	String val="";
	String result="var matchRow={";		
	Iterator<FieldRet>  iter=rows.iterator();
	if(iter.hasNext()){
		Field row=(Field)iter.next();
		val=fmt.format(row.getUSERID_o(),"USERID",appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		result+="\"USERID\":'"+val+"',";
		val=fmt.format(row.getROLEID_o(),"ROLEID",appfields);
		val=StringEscapeUtils.escapeJavaScript(val);
		result+="\"ROLEID\":'"+val+"',";
	}
	result=result.trim();
	if(result.endsWith(","))result=result.substring(0,result.length()-1);
		result+="};";
	
	return result;
	}
	
	
/**
 * Session keys combine library and application name. For example, the grid statement key is
 * "grid_sqlstmtJallaTixM00411".
 */
public void initApplicationAttributes(){
	// _query maps result rows through Mapper, so query results come back as Field objects. Mapper
	// is an inner class, so it needs this enclosing instance.
	this._appName="M00411";
	this._appNumber=411;
	this._library="JallaTix";

	this._tplDescr="Display and Maintain Rows - GARTANIA";
	
	this._query=new DbQuery(new Mapper());
	this.seskeyAttr			= ConstMnt.SES_RECORDS_PRX+"attr"                     +this._library+this._appName;
	this.sessionKeyForGridStmt= "grid_sqlstmt"+this._library+this._appName;
	this._objectLocations=new ArrayList<String>();
}
	
/**
 * attr.appFields() also rebuilds attr.fieldsMnt, which doAction and getDataList later hand to the
 * grid. The rls_/val_ setters must run before setAdvSearchValues so that it sees this request's
 * values, which default to "". Each field's value is then the request parameter named by
 * realName(), or null when that parameter is absent.
 */
List<AppField> applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr){
	List<AppField> appfields=attr.appFields();
	setFieldsAttr(req,attr,appfields);
	attr.setRls_USERID(getRequestParam(req,"rls_USERID",""));
	attr.setVal_USERID(getRequestParam(req,"val_USERID",""));
	attr.setRls_ROLEID(getRequestParam(req,"rls_ROLEID",""));
	attr.setVal_ROLEID(getRequestParam(req,"val_ROLEID",""));
	//set the advsch fld values to appfield
	attr.setAdvSearchValues(appfields);
	Iterator iter=appfields.iterator();
	while(iter.hasNext()){
		AppField fld=(AppField)iter.next();
		fld.value=getRequestParam(req,fld.realName(),null);
	}

return appfields;
}

/**
 * Each row is cast to Field, but nothing is computed for it.
 */
protected void doCalculation(HttpServletRequest req,List<FieldMnt>  rows,List<AppField> appfields){
	CalcUtil calc=new CalcUtil();
	String workFld="";
	Iterator iter=rows.iterator();
	while(iter.hasNext()){
		Field  row=(Field)iter.next();
		// no calculated fields in this application
		} //end-while
}//end-doCalculation

protected void setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt){
	CalcUtil calc=new CalcUtil();
	String val="";
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

}
/**
 * This turns raw _o values into display strings. It formats by field name, right-trims the result,
 * and stores it through setUSERID or setROLEID, so after this step getUSERID and getROLEID return
 * formatted text.
 */
protected void formatResult(List<FieldMnt>  rows,List<AppField> appfields){
	FormatNumber fmt=new NumberFormat();
	Iterator iter=rows.iterator();
	while(iter.hasNext()){
		Field  row=(Field)iter.next();
		row.setUSERID(MntUtil.trimRight(fmt.format(row.getUSERID_o(),"USERID",appfields)));
		row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(),"ROLEID",appfields)));		
	}//end-while
}//end-formatResult

/**
 * Names other than USERID and ROLEID are logged and answered with "".
 */
String fieldValue(String name,Field row){
	if      (name.equals("USERID")){return row.getUSERID();}
	else if (name.equals("ROLEID")){return row.getROLEID();}
	else {
	log.info("no such fld: "+name+" in retrieval. return blank.");
	return "";
	}
}
/**
 * The row is cast to Field, so passing another FieldMnt subtype throws ClassCastException.
 */
protected String fieldValue(String name,FieldMnt rowMnt){
    Field row=(Field)rowMnt;
	if      (name.equals("USERID")){return row.getUSERID();}
	else if (name.equals("ROLEID")){return row.getROLEID();}
	else {
	log.info("No such fld: "+name+" in retrieval, returning blank...");
	return "";
	}

}

////////////////////////////Class (Mapper,Field)
class Mapper extends ResultMapper{	
@Override
public Object mapRow(ResultSet rs, int rowNum)  throws SQLException{
		Field row=new Field();
		row.setUSERID_o(UserRoleMappings.this.mntutil.checkNull(rs.getString(1)));
		row.setROLEID_o(UserRoleMappings.this.mntutil.checkNull(rs.getBigDecimal(2)));
		
		return row;
}
}
/**
 * Each column has three slots: a display string, a message, and a raw _o value. The raw ROLEID is
 * a BigDecimal that starts at zero, while the raw USERID starts as "".
 */
public static class Field  extends FieldMnt implements Cloneable{
private	String USERID                    ="";private String msgUSERID="";private String USERID_o= "";
private	String ROLEID                    ="";private String msgROLEID="";private BigDecimal ROLEID_o= new BigDecimal(0);
	private String childUrl="";
	private String rowKey="";
	private String rtndata="[]";

public String getUSERID() {return USERID;}
public void setUSERID(String value) {USERID = value;}

private  String getMsgUSERID() {return msgUSERID;}
public void setMsgUSERID(String value) {msgUSERID = value;}

private  String getUSERID_o() {return USERID_o;}
public void setUSERID_o(String value) {USERID_o = value;}

public String getROLEID() {return ROLEID;}
public void setROLEID(String value) {ROLEID = value;}

private  String getMsgROLEID() {return msgROLEID;}
public void setMsgROLEID(String value) {msgROLEID = value;}

private  BigDecimal getROLEID_o() {return ROLEID_o;}
public void setROLEID_o(BigDecimal value) {ROLEID_o = value;}
	
/**
 * Only USERID answers here and any other name gives null. ROLEID's raw value is available through
 * getNumFieldValue instead.
 */
public String getFieldValue(String name) {
	String val = null;
	if (name.equals("USERID")) val = this.USERID_o ;
	return val;
}
public Date getDateFieldValue(String name) {
	return null;
}	
/**
 * Returns the raw ROLEID for "ROLEID" and a fresh zero for any other name.
 */
public BigDecimal getNumFieldValue(String name) {
	BigDecimal val = new BigDecimal(0);
	if(name.equals("ROLEID")) val = this.ROLEID_o ;
	return val;
}
public Blob getBlobFieldValue(String name) {
		return null;
	}
@Override
public void setValue(String mrcFldName_, String value) {
	if (mrcFldName_.equals("USERID"))this.USERID = value;
	if (mrcFldName_.equals("ROLEID"))this.ROLEID = value;	
}
@Override
public void setValue_o(String mrcFldName, String value) {
	if (mrcFldName.equals("USERID")) this.USERID_o = value;
	if(mrcFldName.equals("ROLEID")) this.ROLEID_o = MUtil.stringToNumber(value);			
}
@Override
public String fldValue(String mrcFldName_) {
	if (mrcFldName_.equals("USERID"))return this.USERID;
	if (mrcFldName_.equals("ROLEID"))return this.ROLEID;
	return "Not found";
}
@Override
public String fldValue0(String mrcFldName_) {
	String value = "Not found";
	if (mrcFldName_.equals("USERID"))value = ""+this.USERID_o;
	if (mrcFldName_.equals("ROLEID"))value = ""+this.ROLEID_o;
	return value;
}
@Override
public void setMsg(String mrcFldName_, String value) {
	if (mrcFldName_.equals("USERID"))this.msgUSERID = value;
	if (mrcFldName_.equals("ROLEID"))this.msgROLEID = value;
}
} //end-class
	/**
	 * Page is an inner class because setFiles reads _appConfigGrid from the enclosing instance.
	 * Its constructor fills the file list so that doAction and getDataList can apply the library
	 * to it right after construction.
	 */
	public class Page extends PageAttr{
	
	private String rls_USERID="";private String val_USERID="";
	private String rls_ROLEID="";private String val_ROLEID="";
	private List<AppFieldMnt> fieldsMnt;
	
	public Page(){
		setFiles();
	}
	
	public void setAdvSearchValues(List<AppField> fields){
		setSearchValue(fields,"USERID",rls_USERID,val_USERID);
		setSearchValue(fields,"ROLEID",rls_ROLEID,val_ROLEID);
	}


public String getRls_USERID(){ return rls_USERID; }
public void setRls_USERID(String rls){ this.rls_USERID=rls; }

public String getVal_USERID(){ return val_USERID; }
public void setVal_USERID(String val){ this.val_USERID=val; }

public String getRls_ROLEID(){ return rls_ROLEID; }
public void setRls_ROLEID(String rls){ this.rls_ROLEID=rls; }

public String getVal_ROLEID(){ return val_ROLEID; }
public void setVal_ROLEID(String val){ this.val_ROLEID=val; }

	
	/**
	 * Both lists are rebuilt on every call, and fieldsMnt stays parallel to fields. USERID is key
	 * 1 and ROLEID is key 2, both ascending, and ROLEID carries the edit pattern "####".
	 */
	public List<AppField> appFields(){
	java.util.List<AppField> fields=null;
	AppField fld=null;
	AppFieldMnt fldMnt=null;
	fields=new java.util.ArrayList<AppField>();
	fieldsMnt=new java.util.ArrayList<AppFieldMnt>();
	//required
	fld=new AppField("USERID", 50, "  ", "B", " ", " ", 1, "", "User", "");
	fldMnt=new AppFieldMnt(fld);
	fldMnt.setAutoId(false);
	fld.setKey(1,"ASC",null,null);
	fldMnt.setMntAttr("",false,"","",false,false);
	fields.add(fld);
	fieldsMnt.add(fldMnt);
	//required
	fld=new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID", "####");
	fldMnt=new AppFieldMnt(fld);
	fldMnt.setAutoId(false);
	fld.setKey(2,"ASC",null,null);
	fldMnt.setMntAttr("",true,"","",false,false);
	fields.add(fld);
	fieldsMnt.add(fldMnt);
	addLogicals(fields);
	return fields;
	}
	
/**
 * Only the primary file is listed. Because sqlJoinFile is null the join loop is skipped, and when
 * matching_records is 1 the join type is still forced to " inner join".
 */
void setFiles(){
	
	String sqlFile="GARTANIA.MRCSEC5 T01";
	boolean hasJoinFile=false;
	String[] sqlJoinFile=null;String[] sqlJoins=null;String sqlJoinType=null;
	String[] logicals=new String[]{};
	String[] logicalFields=new String[]{};
	String[][] sqlWhere=null;
	
	sqlFiles=new ArrayList<String>();
	sqlFiles.add(0,sqlFile);
	if(sqlJoinFile!=null){
		for(int i=0;i< sqlJoinFile.length;i++){
		sqlFiles.add(i+1,sqlJoinFile[i]);
		}
	}
	this.sqlJoinType=sqlJoinType;
	if(UserRoleMappings.this._appConfigGrid.matching_records==1)this.sqlJoinType=" inner join";
	this.sqlJoins=sqlJoins;
	this.sqlWhere=sqlWhere;
	this.logicals=logicals;
	this.logicalFields=logicalFields;
}	
	
}//class
}
