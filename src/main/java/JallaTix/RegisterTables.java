/*
 * Exposes REST endpoints under a library path for registering database tables and fields into that
 * library, plus lookups that supply choices for doing so: available fields, linked servers,
 * datasources, schemas and unregistered tables. Registering a table or a field is a two-step
 * exchange. A request without confirm=Y first runs a conflict check and, if that returns anything,
 * answers with status "confirm" and the warnings. The client then resends with confirm=Y to skip
 * the check and perform the add. Most endpoints start from the request's licensed datasource and
 * switch to a linked server's datasource when a known linked server name is given. The inherited
 * maintainer hooks either delegate to the superclass or are empty.
 */
package JallaTix;

import GARTANIA.MRCCRTDCTbz;

import com.jaldelor.api.model.LinkedServer;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.I70020ExttObj2;
import com.jaldelor.api.utils.MRCWRKF2;
import com.jaldelor.api.utils.MRCWRKFLD2;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.LinkedServerProperties;
import com.jaldelor.util.MrcToolProperties;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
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
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mrc.common.Platform;

/**
 * The purpose of this program is to implement the REST operations used to register
 * tables and database fields for a library.
 *
 */
@Path("/{mrclib}")
public class RegisterTables extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;

	/**
	 * Injected per request by JAX-RS; the request feeds the datasource lookups and the servlet
	 * context feeds MetaUtil.mpowerRoot.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;
	
	@POST
	@Path("/registerTable")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson registerTable(
			Hashtable<String, String> parms,
					@PathParam("mrclib") String mrclib,
					@QueryParam("linkedServer") String linkedServerName
					) {
		
		ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
		// Keys missing from the JSON body give null; create_alias and confirm are turned into ""
		// so the equals("Y") test below cannot throw on them.
		String creatAlias      = parms.get("create_alias");
		String confirm		   = parms.get("confirm");
		String tableName       = parms.get("name");
		String schema          = parms.get("schema");
		String isCreateTable   = parms.get("isCreateTable");
		String datasource	   =  null;
		String tableDesc       = parms.get("description");
		String curLib		   = mrclib;
		String mpowerRoot      = MetaUtil.mpowerRoot(context);
		
		creatAlias             = (creatAlias==null) ? "" : creatAlias;
		confirm                = (confirm==null) ? "" : confirm;
		
		// default to the context datasource for the request if we were not supplied one
		if (datasource == null || datasource.isEmpty()) {
			// datasource is null at this point, so it is always taken from the request's
			// application context (not the licensed one); it is passed as the datasource argument
			// to checkFieldsAttr and addTable.
			datasource = MetaUtil.dsFromAppContext(request);
		}
		// The linked server settings are put on this object before checkFieldsAttr and addTable
		// run, so both calls see them.
		MRCWRKF2   mw2         = new MRCWRKF2(request,null);
		
		// dsDB is the database whose type decides schema prefixing below; it stays the licensed
		// datasource unless a known linked server replaces it.
		String dsDB = MetaUtil.dsFromAppContextLicensed(request);// default to licensed datasource
		
		// The linked server applies only when getServer finds the name; an unknown name leaves
		// dsDB and tableName unchanged while isLinkedServer is still true. Example: schema "SALES"
		// and name "ORDERS" become tableName "SALES.ORDERS".
		boolean isLinkedServer = linkedServerName!=null && !linkedServerName.isEmpty();
		if ( isLinkedServer) {
			LinkedServer serverObj = LinkedServerProperties.getServer(linkedServerName);
			if (serverObj != null) {
				dsDB = serverObj.getDatasource();
				mw2.setLinkedServer(true);
				mw2.setLinkedServerObj(serverObj);
				tableName = schema + "." + tableName;
			}

		}
		
		
		
		// check for warnings only if the user didn't tell us to override warnings
		if (!confirm.equals("Y")) {
			String tbl = tableName;
			if (isLinkedServer) {
				// the table might have schema.table, we need just table pass it on
				int pos = tbl.indexOf(".");
				if (pos>0) {
					tbl = tbl.substring(pos+1);
				}
			}
			// check for DB attribute precision/length conflicts for existing fields
			List<String> msgs = mw2.checkFieldsAttr(mpowerRoot, dsDB, schema, tbl, mrclib, datasource);
			// A null list means no conflicts; any non-null list, even an empty one, sends status
			// "confirm" with the warnings as data, and nothing is added.
			if (msgs != null) {
				// add the warnings to the response and return to the client
				data.addAll(msgs);
				resp = new ResponseJson("confirm","",data);
				return resp;
			}
		}
		
		// prefix the default dbo schema when creating a table without one
		int dbtype = DbTypes.dbType(dsDB);
		// Objects.equals tolerates a null isCreateTable. Example: "ORDERS" on SQL Server becomes
		// "dbo.ORDERS", while "SALES.ORDERS" (including any linked-server name built above) is
		// left alone.
		if ((dbtype==Platform.MS_SQL_SERVER) && Objects.equals(isCreateTable, "Y") && !tableName.contains(".") ) {
			tableName= "dbo."+tableName;
		}
		
		// use the configured default snowflake schema when creating a table without one
		if ((dbtype==Platform.SNOWFLAKE) && Objects.equals(isCreateTable, "Y") && !tableName.contains(".")) {
			// The property falls back to "DBO" and is trimmed, so with no setting "ORDERS" becomes
			// "DBO.ORDERS".
			String subschema       = MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO").trim();
			tableName= subschema +"." +tableName;
		}
		
		
		// Reached when the check found nothing or confirm was "Y"; the success response carries an
		// empty data list.
		mw2.addTable(schema, tableName, tableDesc,curLib,datasource,mpowerRoot,creatAlias);
		resp = new ResponseJson("success","",data);
		return resp;	
      
	}
	
	@GET
	@Path("/availableDbField")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson availableDbField(
	        @QueryParam("tableName") String tableName,
			@QueryParam("schema")    String schema,
			@PathParam("mrclib")     String mrclib ) {
	
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		
		String datasource =  null;
		String curLib			  = mrclib;
		String mpowerRoot         = MetaUtil.mpowerRoot(context);
		
		// default to the licensed datasource for the request if we were not supplied one
		if (datasource == null || datasource.isEmpty()) {
			// datasource is null here, so this endpoint always uses the request's licensed
			// datasource; there is no linked-server option.
			datasource = MetaUtil.dsFromAppContextLicensed(request);
		}
		MRCWRKFLD2   mw2         = new MRCWRKFLD2();
		
		List<JField> availableDbFields = mw2.availableFields(schema,tableName,curLib,datasource,mpowerRoot);
		// An empty result is reported as status "error" with a message rather than as a successful
		// empty list.
		if (availableDbFields.size()==0) {
			String msg = "There is no field available to add from this table.";
			resp = new ResponseJson("error", msg,data);
			return resp;
		}
		data.addAll(availableDbFields);
		resp = new ResponseJson("success","",data);
		return resp;	
      
	}
	
	
	@GET
	@Path("/linkedServers")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson linkedServers() {
	
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		

		// Setup runs with the root on every call, before the names are read.
		LinkedServerProperties.setup(mpowerRoot);
		data.addAll(LinkedServerProperties.getLinkedServerNames()	);		
		resp = new ResponseJson("success","",data);
		return resp;	
      
	}
	
	
	@POST
	@Path("/addDbField")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson addDbField(
			Hashtable<String, String> parms,
			     @PathParam("mrclib") String mrclib) {
	
		ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
		String creatAlias      = parms.get("create_alias");
		String confirm		   = parms.get("confirm");
		// Unlike registerTable, the table comes from "tableName" and "name" is the field;
		// datasource may come from the body and falls back to the licensed one.
		String tableName       = parms.get("tableName");
		String schema          = parms.get("schema");
		String field           = parms.get("name");
		String fldln           = parms.get("length");
		String flddc           = parms.get("decimals");
		String datasource	   =  parms.get("datasource");
		
		String curLib		   = mrclib;
		String mpowerRoot      = MetaUtil.mpowerRoot(context);
		
		creatAlias             = (creatAlias==null) ? "" : creatAlias;
		confirm                = (confirm==null) ? "" : confirm;
		
		// default to the licensed datasource for the request if we were not supplied one
		if (datasource == null || datasource.isEmpty()) {
			datasource = MetaUtil.dsFromAppContextLicensed(request);
		}
		MRCWRKFLD2   mw2         = new MRCWRKFLD2();
		// check for warnings only if the user didn't tell us to override warnings
		if (!confirm.equals("Y")) {
			// check for DB attribute precision/length conflicts for the field
			String msg = mw2.checkDbField(schema,tableName,field,fldln,flddc,curLib,datasource,mpowerRoot); 
			// The check returns one message string; when it is non-null, it goes in the response
			// message, not the data, and the field is not added.
			if ( msg != null) {
				// return the warning to the client
				resp = new ResponseJson("confirm",msg,data);
				return resp;
			}
		}
		
		// Length and decimals are passed through as the strings received, without parsing here.
		mw2.addDbField(schema, tableName,field, fldln,flddc,curLib,datasource,mpowerRoot,creatAlias);
		resp = new ResponseJson("success","",data);
		return resp;	
      
	}
	
	
	@GET
	@Path("/datasources")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getDataSources(@PathParam("mrclib") String mrclib,	
	        @QueryParam("rls_RECRD")        String rls1,
			@QueryParam("val_RECRD")        String val1,
			@QueryParam("FILNM")               String param2) {
		MetaUtil mu           = new MetaUtil();
		MetaUtil.mpowerRoot(context);
		String currentds      = MetaUtil.dsFromAppContextLicensed(request);
		
		// return datasources array embedded in object {"datasources": [ds1,ds2 ...]}
		Map<String, Object> data = new HashMap<String, Object>();
		// Starts as an empty success, so if dataSOurces throws, the client still gets success with
		// no data. If a later step throws, resp holds the un-reshaped result.
		ResponseJson resp = new ResponseJson("success","",new ArrayList());
		try {
			resp = mu.dataSOurces(context);
			List<Object> dsList = resp.getData();
			data.put("datasources", dsList);
			data.put("currentDatasource", currentds);
			// The flat list is replaced by a single map, so data becomes
			// [{"datasources":[ds1,ds2,...],"currentDatasource":current}].
			dsList = new ArrayList<Object>();
			dsList.add(data);
			resp.setData(dsList);
		} catch (Exception e) { e.printStackTrace();}
		
		return resp;
	}
	
	
	@GET
	@Path("/schemas")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getSchemas(@PathParam("mrclib") String mrclib,
		@QueryParam("datasource")        String datasource,
		@QueryParam("linkedServer")        String linkedServerName) {

		MetaUtil.mpowerRoot(context);
		if ( datasource == null || datasource.isEmpty()) {
			// Without a datasource query parameter, the licensed datasource is used; a known
			// linked server overrides either choice.
			datasource = MetaUtil.dsFromAppContextLicensed(request);
		}
		
		// get the datasource information from the linked server if specified
		boolean isLinkedServer = linkedServerName!=null && !linkedServerName.isEmpty();
		if ( isLinkedServer) {
			LinkedServer serverObj = LinkedServerProperties.getServer(linkedServerName);
			if (serverObj != null) {
				datasource = serverObj.getDatasource();
			}			
		}
		// get the database type
		int dbtype = DbTypes.dbType(datasource);
		
		MRCCRTDCTbz schemaUtil = new MRCCRTDCTbz();
		List<Object> data = new ArrayList<Object>();
		String message = "Unable to retrieve schema list";
		String status = "error";
		// Try-with-resources closes the connection. On any exception, status stays "error" with
		// the preset message and the data stays empty.
		try(Connection conn = MrcConnection.getConnection(datasource)){
			List<String> schemas = schemaUtil.schemaList(request, conn, "",null, dbtype);
			data.addAll(schemas);
			message = "";
			status = "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ResponseJson(status,message,data);
		
	}
	
	/**
	 * This endpoint will provide a list of tables based on parameters provided and filters
	 */
	@GET
	@Path("/tablesToRegister")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson tablesToRegister(@PathParam("mrclib") String mpowerLib, 
			@QueryParam("schema") String schemaLib,
			@QueryParam("linkedServer")        String linkedServerName){
		MetaUtil.mpowerRoot(context);
		
		
		// default to the licensed datasource for the request
		String datasourceLic = MetaUtil.dsFromAppContextLicensed(request);
		
		boolean isLinkedServer = linkedServerName!=null && !linkedServerName.isEmpty();
		if ( isLinkedServer) {
			LinkedServer serverObj = LinkedServerProperties.getServer(linkedServerName);
			if (serverObj != null) {
				// lookup the datasoure for attributing the fields in the table (first param)
				datasourceLic = serverObj.getDatasource();
			}
		}
		String datasourceEmbed =  MetaUtil.dsFromAppContext(request);

		I70020ExttObj2 mu = new I70020ExttObj2();
		// The ResponseJson built by records is returned unchanged.
		return mu.records(schemaLib, mpowerLib, datasourceLic, datasourceEmbed);
	}

	
	
	
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) 
					throws ServletException, IOException {
			
			// Adds nothing to the inherited retrieval.
			super.doRetrieval(request, response, attrmnt, appfields, field0);
					
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {

		// Adds nothing to the inherited maintenance handling.
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	
	/**
	 * The skeleton name is the inherited _appName plus "m.html", e.g. "abc" gives "abcm.html"; the
	 * attr argument is not used.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {  String userSkeleton    = _appName+"m.html"; return userSkeleton; }
	protected void   doSTRADVSCH(HttpServletRequest request,List<AppField> appfields) {}
	
	protected void   editFormApp(HttpServletRequest request, HttpServletResponse response,FieldMnt row, PageAttrGrid attrmnt,String inputs) {}
	protected void   editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,String inputs) {}
	protected void   editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,String inputs) {}
	protected void   editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,String inputs) {}
	protected void   initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}
	/**
	 * Always returns true, with no checks before the action.
	 */
	protected boolean  beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) { return true; }
	protected void   afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}
	protected void   doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}
	protected void   doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}
	protected void   doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,PageAttrGrid attrmnt) {}
	/**
	 * Overridden with an empty body, so this class writes nothing to the response here.
	 */
	@Override
	protected void   outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {}
	/**
	 * A new, default MobileModel is built on every call.
	 */
	public MobileModel getMobileModel() {
	        return new MobileModel();
	}
	
	
	/**
	 * Always returns an empty string, whatever rows are given.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
	return ""; }
	
	// empty implementations
	public void initApplicationAttributes() { 		}
	protected void   doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {};
	protected void   setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt) { }
	protected void   formatResult(List<FieldMnt> rows, List<AppField> appfields) { }

}
