/*
 * Serves a JAX-RS resource under /{mrclib}/retrievals that reads and maintains rows of the one
 * table named in Page.setFiles, with RETRN as the single key, on top of the MaintainerRESTful
 * framework. Each write request becomes a Hashtable of column values, whether it comes from a JSON
 * body (create, update, delete) or from query parameters (add, update, delete). That table goes
 * through updateState and doAction, which map the REST verb to a maintainer action code and call
 * doMaintainerREST. The GET request goes through getDataList and getData: they check the login,
 * build or reuse an SQL statement kept in the HTTP session, run it, and turn each result row into
 * a Field through Mapper. Page, Mapper, Field, storeParms and getMobileModel each list the same 30
 * columns in the same order and agree on which seven are numeric, so a column change has to be
 * made in all of them together.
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
 * The {mrclib} path segment reaches every handler as mrclib; doAction and getDataList pass it to
 * RestfulUtil.setLibrary with the page's table list, and the result replaces Page.sqlFiles, so one
 * class serves whatever library the URL names.
 */
@Path("/{mrclib}/retrievals") 
public class RetrievalHeader extends MaintainerRESTful {

  /**
   * Logger named after the runtime class; doAction writes a start line with it, and both
   * fieldValue lookups use it to report unknown column names before returning an empty string.
   */
  private Logger log = LogManager.getLogger(this.getClass());
  
  /**
   * The JAX-RS runtime injects the request; updateState, doAction and getDataList hand this field
   * to the framework instead of taking it as a parameter, so these methods only work while a
   * request is being served.
   */
  @Context 
  HttpServletRequest request;
  
  /**
   * The injected response is passed to doAction, checkLogin and the maintainer calls next to the
   * request, and outputRet writes JSON to it directly.
   */
  @Context 
  HttpServletResponse response;
  
  /**
   * The servlet context goes to setServletContext before each init() call; create also uses it
   * with MetaUtil and DataModelUtil, and checkLogin passes it to the login check.
   */
  @Context 
  ServletContext context;

  /**
   * Key under which create stores the client's "template" value. It is the same CSAT#R column name
   * that Page, Field and storeParms use, so the template reaches the insert as the value of column
   * CSAT#R.
   */
  private static final String TEMPLATE_FIELD = "CSAT#R";
  /**
   * Type code. create writes it into the insert parameters as QTYPE and passes it to DataModelUtil
   * and MetaUtil, so the row, its audit entry and its file deletion all carry the same type.
   */
  private static final String QTYPE = "I";
  /**
   * Table that create checks with DataModelUtil.appNumberAvailable before an insert. It matches
   * the table name in Page.setFiles, so the availability check and the maintained rows refer to
   * the same table.
   */
  private static final String DCTTABLE = "FENNELIN14";
  /**
   * Error text that create returns when the requested RETRN number is already taken; it is sent
   * before any insert is attempted.
   */
  private static final String NEXT_APP_AVAILABLE_ERROR_MSG = 
  	  		"This application number already exists. Please enter a different number.";

private static final long serialVersionUID = 1L;

  // Stub Definition START!
  

  @POST
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, 
							   @PathParam("mrclib") String mrclib,
							   @QueryParam("copy") String numberToCopy) 
  {
	  // A copy counts as requested only when the copy query parameter is present and not empty, so
	  // a request ending in ?copy= behaves as if no copy was asked for.
	  boolean isCopy = numberToCopy != null && !numberToCopy.isEmpty();
	  // action_mode from the JSON body chooses the path. Only the exact value "delete" takes the
	  // early delete branch below; every other value goes to updateState, and doAction then maps
	  // it by substring.
	  String action = parms.get("action_mode");
	  String mpowerRoot = MetaUtil.mpowerRoot(context);
	  // RETRN must be present and a plain decimal integer. Integer.parseInt throws
	  // NumberFormatException for a missing or non-numeric value, and that happens before anything
	  // is written, so a bad number never reaches the database.
	  int app = Integer.parseInt(parms.get("RETRN"));
	  // A missing fromModel becomes 0, which later means no model. A value that is present must
	  // parse as an integer; for example "17" gives 17, and the model branch below then calls
	  // createAppFromModel.
	  int fromModelNumber = parms.get("fromModel") == null ? 0 : Integer.parseInt(parms.get("fromModel"));
	  // The data source is taken from the request's application context and used only for the
	  // availability check below.
	  String datasource = MetaUtil.dsFromAppContext(request);
	  
	  // The delete branch returns before the template setup and the availability check, since both
	  // only apply to a new row; it relies on updateState alone for the database change.
	  if (action != null && action.equals("delete")) {
		   // Server files are deleted only after updateState reports success, so a failed delete
		   // leaves both the row and its files in place. The RPTNAM passed to the deletion comes
		   // from the request body, not from the stored row.
		   ResponseJson resp = updateState(action, parms, mrclib);
		   if (resp.getStatus().equals("error")) return resp;
		   // The same type code and the parsed RETRN number identify the files to remove, matching
		   // how create registers them with the audit record.
		   DataModelUtil.deleteFilesFromServer(request, context, parms.get("RPTNAM"), 
				   							   mrclib, QTYPE, app,	null);
		   return resp;
	  }
	  


	  // Copies the client's template value into the CSAT#R column. Hashtable.put throws
	  // NullPointerException for a null value, so the JSON body of a create must include template.
	  parms.put(TEMPLATE_FIELD, parms.get("template"));
	  // Every created row gets the fixed type code and a blank PROFL, whatever the client sent
	  // under those keys.
	  parms.put("QTYPE", QTYPE);
	  parms.put("PROFL", "");

	  // The context is installed before init() here, in the same order updateState uses, so the
	  // framework is set up before the availability check; updateState repeats both steps itself.
	  setServletContext(context);
	  init();

	  // A RETRN that already exists in DCTTABLE gets an error response with an empty data list, so
	  // a duplicate number never reaches the insert and no audit entry or model is produced for
	  // it.
	  if (!DataModelUtil.appNumberAvailable(DCTTABLE, app, mrclib, datasource)) {
		  ResponseJson resp = 
				  new ResponseJson("error", NEXT_APP_AVAILABLE_ERROR_MSG,
								   new ArrayList());
		  return resp;
	  }

	  // Performs the insert through the maintainer. An error response is returned as is, so
	  // neither the audit record nor the application model is created after a failed insert.
	  ResponseJson resp = updateState(action, parms, mrclib);
	  if (resp.getStatus().equals("error")) {
		  return resp;
	  }
	  
	  // The audit entry is written only after a successful insert and carries the same type code
	  // and number as the new row.
	  MetaUtil.writeAuditRecord(request, QTYPE, app, mrclib, 
			  					"CREATE");
	  // The helper is built from the root path read at the start and the servlet context, and both
	  // model-creation calls below use it.
	  DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);
	  
	  // Decides how the new application is generated. A non-zero fromModel wins even when copy is
	  // also given; with no model and no copy a JSON model is generated; with copy and no model,
	  // neither call runs. For example, fromModel absent and copy=12 returns the insert's own
	  // success response.
	  if (fromModelNumber != 0) { 
		  resp = modelUtil.createAppFromModel(fromModelNumber, parms, mrclib);
	  } else if (!isCopy) {
		  resp = modelUtil.createJsonAppModel(parms, mrclib);
	  }
	  
	  // When one of the model branches ran, the caller gets its response, and the insert's success
	  // message is replaced.
	  return resp;
  }
    
  /**
   * The JSON PUT does not check action_mode from the body, so the body decides whether this
   * request adds, updates or deletes; doAction maps the text by substring.
   */
  @PUT
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
   public ResponseJson update(Hashtable<String, String> parms, 
			   					@PathParam("mrclib") String mrclib) {
	System.out.println("mrclib=" + mrclib);
	  
	String action = parms.get("action_mode");
	// Unlike create, this path makes no availability check, writes no audit record and touches no
	// server files; it is only the maintainer action.
	return updateState(action, parms, mrclib);
  }
  
  
  /**
   * The JSON DELETE works like the JSON PUT: action_mode in the body, not the HTTP method, decides
   * the maintainer action. Unlike the delete branch of create, no server files are removed here.
   */
  @DELETE
  @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
  public ResponseJson delete(Hashtable<String, String> parms, 
		  					 @PathParam("mrclib") String mrclib) {
	System.out.println("mrclib=" + mrclib);
	
	String action = parms.get("action_mode");
	return updateState(action, parms, mrclib);
  }
  
  // Stub Definition END!

  @POST
  @Produces("application/json;charset=UTF-8")
  public ResponseJson add(@PathParam("mrclib") String mrclib, @QueryParam("RETRN") String RETRN, @QueryParam("PROFL") String PROFL, @QueryParam("RETDS") String RETDS, @QueryParam("RETTP") String RETTP, @QueryParam("JOBQ") String JOBQ, @QueryParam("JBQOL") String JBQOL, @QueryParam("CHNGE") String CHNGE, @QueryParam("CHNGEG") String CHNGEG, @QueryParam("RPTNAM") String RPTNAM, @QueryParam("GRPNAM") String GRPNAM, @QueryParam("DATLST") String DATLST, @QueryParam("TIMESR") String TIMESR, @QueryParam("BLDAPR") String BLDAPR, @QueryParam("TEMPL") String TEMPL, @QueryParam("TMPL2") String TMPL2, @QueryParam("BLDAPG") String BLDAPG, @QueryParam("TEMPLG") String TEMPLG, @QueryParam("TMPL2G") String TMPL2G, @QueryParam("PRCRT") String PRCRT, @QueryParam("DYNSLT") String DYNSLT, @QueryParam("JDFTVL") String JDFTVL, @QueryParam("BLDCSR") String BLDCSR, @QueryParam("CSAT#R") String CSAT_P_R, @QueryParam("BLDCSG") String BLDCSG, @QueryParam("CSAT#G") String CSAT_P_G, @QueryParam("SDAFLG") String SDAFLG, @QueryParam("CRTMOD") String CRTMOD, @QueryParam("PREVTYP") String PREVTYP, @QueryParam("PREVMAXROW") String PREVMAXROW, @QueryParam("LASTRUN") String LASTRUN)
	{

    // The array order must match the index positions in storeParms: index 0 is RETRN, 22 is CSAT#R
    // and 29 is LASTRUN. A parameter the client did not send stays null and is left out of the
    // table.
    String[] values = {RETRN,PROFL,RETDS,RETTP,JOBQ,JBQOL,CHNGE,CHNGEG,RPTNAM,GRPNAM,DATLST,TIMESR,BLDAPR,TEMPL,TMPL2,BLDAPG,TEMPLG,TMPL2G,PRCRT,DYNSLT,JDFTVL,BLDCSR,CSAT_P_R,BLDCSG,CSAT_P_G,SDAFLG,CRTMOD,PREVTYP,PREVMAXROW,LASTRUN};
    // deleteMode false makes storeParms read all 30 positions.
    Hashtable<String, String> parms = storeParms(values, false);
    // doAction turns "add" into the maintainer's add code, because it contains the substring add.
    String action = "add";

	return updateState(action, parms, mrclib);
  }
  
  
  @PUT
  @Produces("application/json;charset=UTF-8")
  public ResponseJson update(@PathParam("mrclib") String mrclib, @QueryParam("RETRN") String RETRN, @QueryParam("PROFL") String PROFL, @QueryParam("RETDS") String RETDS, @QueryParam("RETTP") String RETTP, @QueryParam("JOBQ") String JOBQ, @QueryParam("JBQOL") String JBQOL, @QueryParam("CHNGE") String CHNGE, @QueryParam("CHNGEG") String CHNGEG, @QueryParam("RPTNAM") String RPTNAM, @QueryParam("GRPNAM") String GRPNAM, @QueryParam("DATLST") String DATLST, @QueryParam("TIMESR") String TIMESR, @QueryParam("BLDAPR") String BLDAPR, @QueryParam("TEMPL") String TEMPL, @QueryParam("TMPL2") String TMPL2, @QueryParam("BLDAPG") String BLDAPG, @QueryParam("TEMPLG") String TEMPLG, @QueryParam("TMPL2G") String TMPL2G, @QueryParam("PRCRT") String PRCRT, @QueryParam("DYNSLT") String DYNSLT, @QueryParam("JDFTVL") String JDFTVL, @QueryParam("BLDCSR") String BLDCSR, @QueryParam("CSAT#R") String CSAT_P_R, @QueryParam("BLDCSG") String BLDCSG, @QueryParam("CSAT#G") String CSAT_P_G, @QueryParam("SDAFLG") String SDAFLG, @QueryParam("CRTMOD") String CRTMOD, @QueryParam("PREVTYP") String PREVTYP, @QueryParam("PREVMAXROW") String PREVMAXROW, @QueryParam("LASTRUN") String LASTRUN)
  {

    // Same array layout as add, so the two methods must change together. A column missing from the
    // query string is left out of parms, not set to blank.
    String[] values = {RETRN,PROFL,RETDS,RETTP,JOBQ,JBQOL,CHNGE,CHNGEG,RPTNAM,GRPNAM,DATLST,TIMESR,BLDAPR,TEMPL,TMPL2,BLDAPG,TEMPLG,TMPL2G,PRCRT,DYNSLT,JDFTVL,BLDCSR,CSAT_P_R,BLDCSG,CSAT_P_G,SDAFLG,CRTMOD,PREVTYP,PREVMAXROW,LASTRUN};
    Hashtable<String, String> parms = storeParms(values, false);
    // The text "update" reaches doAction, which maps it to the update code.
    String action = "update";

	return updateState(action, parms, mrclib);
  }
  
  @DELETE
  @Produces("application/json;charset=UTF-8")
  public ResponseJson delete(@PathParam("mrclib") String mrclib, @QueryParam("RETRN") String RETRN)
  {
    // Deleting needs only the key. With deleteMode true, storeParms reads nothing beyond index 0,
    // so the one-element array is enough.
    String[] values = {RETRN};
    Hashtable<String, String> parms = storeParms(values, true);
    String action = "delete";

	// The maintainer gets a table holding only RETRN, and updateState builds its success or error
	// response from the result.
	return updateState(action, parms, mrclib);
  }
  
  /**
   * The rls_/val_ pairs and column values declared here are also read straight from the
   * HttpServletRequest by applyRequestsToAppfields. The rows returned therefore depend on the raw
   * request as well as on the parms table built below.
   */
  @GET
  @Produces("application/json;charset=UTF-8")
  public ResponseJson getJson(@PathParam("mrclib") String mrclib, @QueryParam("rls_RETRN") String rls_RETRN, @QueryParam("val_RETRN") String val_RETRN, @QueryParam("rls_PROFL") String rls_PROFL, @QueryParam("val_PROFL") String val_PROFL, @QueryParam("rls_RETDS") String rls_RETDS, @QueryParam("val_RETDS") String val_RETDS, @QueryParam("rls_RETTP") String rls_RETTP, @QueryParam("val_RETTP") String val_RETTP, @QueryParam("rls_JOBQ") String rls_JOBQ, @QueryParam("val_JOBQ") String val_JOBQ, @QueryParam("rls_JBQOL") String rls_JBQOL, @QueryParam("val_JBQOL") String val_JBQOL, @QueryParam("rls_CHNGE") String rls_CHNGE, @QueryParam("val_CHNGE") String val_CHNGE, @QueryParam("rls_CHNGEG") String rls_CHNGEG, @QueryParam("val_CHNGEG") String val_CHNGEG, @QueryParam("rls_RPTNAM") String rls_RPTNAM, @QueryParam("val_RPTNAM") String val_RPTNAM, @QueryParam("rls_GRPNAM") String rls_GRPNAM, @QueryParam("val_GRPNAM") String val_GRPNAM, @QueryParam("rls_DATLST") String rls_DATLST, @QueryParam("val_DATLST") String val_DATLST, @QueryParam("rls_TIMESR") String rls_TIMESR, @QueryParam("val_TIMESR") String val_TIMESR, @QueryParam("rls_BLDAPR") String rls_BLDAPR, @QueryParam("val_BLDAPR") String val_BLDAPR, @QueryParam("rls_TEMPL") String rls_TEMPL, @QueryParam("val_TEMPL") String val_TEMPL, @QueryParam("rls_TMPL2") String rls_TMPL2, @QueryParam("val_TMPL2") String val_TMPL2, @QueryParam("rls_BLDAPG") String rls_BLDAPG, @QueryParam("val_BLDAPG") String val_BLDAPG, @QueryParam("rls_TEMPLG") String rls_TEMPLG, @QueryParam("val_TEMPLG") String val_TEMPLG, @QueryParam("rls_TMPL2G") String rls_TMPL2G, @QueryParam("val_TMPL2G") String val_TMPL2G, @QueryParam("rls_PRCRT") String rls_PRCRT, @QueryParam("val_PRCRT") String val_PRCRT, @QueryParam("rls_DYNSLT") String rls_DYNSLT, @QueryParam("val_DYNSLT") String val_DYNSLT, @QueryParam("rls_JDFTVL") String rls_JDFTVL, @QueryParam("val_JDFTVL") String val_JDFTVL, @QueryParam("rls_BLDCSR") String rls_BLDCSR, @QueryParam("val_BLDCSR") String val_BLDCSR, @QueryParam("rls_CSATP_R") String rls_CSAT_P_R, @QueryParam("val_CSATP_R") String val_CSAT_P_R, @QueryParam("rls_BLDCSG") String rls_BLDCSG, @QueryParam("val_BLDCSG") String val_BLDCSG, @QueryParam("rls_CSATP_G") String rls_CSAT_P_G, @QueryParam("val_CSATP_G") String val_CSAT_P_G, @QueryParam("rls_SDAFLG") String rls_SDAFLG, @QueryParam("val_SDAFLG") String val_SDAFLG, @QueryParam("rls_CRTMOD") String rls_CRTMOD, @QueryParam("val_CRTMOD") String val_CRTMOD, @QueryParam("rls_PREVTYP") String rls_PREVTYP, @QueryParam("val_PREVTYP") String val_PREVTYP, @QueryParam("rls_PREVMAXROW") String rls_PREVMAXROW, @QueryParam("val_PREVMAXROW") String val_PREVMAXROW, @QueryParam("rls_LASTRUN") String rls_LASTRUN, @QueryParam("val_LASTRUN") String val_LASTRUN, @QueryParam("RETRN") String RETRN, @QueryParam("PROFL") String PROFL, @QueryParam("RETDS") String RETDS, @QueryParam("RETTP") String RETTP, @QueryParam("JOBQ") String JOBQ, @QueryParam("JBQOL") String JBQOL, @QueryParam("CHNGE") String CHNGE, @QueryParam("CHNGEG") String CHNGEG, @QueryParam("RPTNAM") String RPTNAM, @QueryParam("GRPNAM") String GRPNAM, @QueryParam("DATLST") String DATLST, @QueryParam("TIMESR") String TIMESR, @QueryParam("BLDAPR") String BLDAPR, @QueryParam("TEMPL") String TEMPL, @QueryParam("TMPL2") String TMPL2, @QueryParam("BLDAPG") String BLDAPG, @QueryParam("TEMPLG") String TEMPLG, @QueryParam("TMPL2G") String TMPL2G, @QueryParam("PRCRT") String PRCRT, @QueryParam("DYNSLT") String DYNSLT, @QueryParam("JDFTVL") String JDFTVL, @QueryParam("BLDCSR") String BLDCSR, @QueryParam("CSAT#R") String CSAT_P_R, @QueryParam("BLDCSG") String BLDCSG, @QueryParam("CSAT#G") String CSAT_P_G, @QueryParam("SDAFLG") String SDAFLG, @QueryParam("CRTMOD") String CRTMOD, @QueryParam("PREVTYP") String PREVTYP, @QueryParam("PREVMAXROW") String PREVMAXROW, @QueryParam("LASTRUN") String LASTRUN)
  {
    // parms has the same layout as in add and reaches getRequestsREST inside getDataList.
    String[] values = {RETRN,PROFL,RETDS,RETTP,JOBQ,JBQOL,CHNGE,CHNGEG,RPTNAM,GRPNAM,DATLST,TIMESR,BLDAPR,TEMPL,TMPL2,BLDAPG,TEMPLG,TMPL2G,PRCRT,DYNSLT,JDFTVL,BLDCSR,CSAT_P_R,BLDCSG,CSAT_P_G,SDAFLG,CRTMOD,PREVTYP,PREVMAXROW,LASTRUN};
    Hashtable<String, String> parms = storeParms(values, false);
    Hashtable<String, String> searches = new Hashtable<String, String>();
    storeParmsSearch("rls_RETRN", rls_RETRN, searches);
		storeParmsSearch("val_RETRN", val_RETRN, searches);
		storeParmsSearch("RETRN", RETRN, searches);
		storeParmsSearch("rls_PROFL", rls_PROFL, searches);
		storeParmsSearch("val_PROFL", val_PROFL, searches);
		storeParmsSearch("PROFL", PROFL, searches);
		storeParmsSearch("rls_RETDS", rls_RETDS, searches);
		storeParmsSearch("val_RETDS", val_RETDS, searches);
		storeParmsSearch("RETDS", RETDS, searches);
		storeParmsSearch("rls_RETTP", rls_RETTP, searches);
		storeParmsSearch("val_RETTP", val_RETTP, searches);
		storeParmsSearch("RETTP", RETTP, searches);
		storeParmsSearch("rls_JOBQ", rls_JOBQ, searches);
		storeParmsSearch("val_JOBQ", val_JOBQ, searches);
		storeParmsSearch("JOBQ", JOBQ, searches);
		storeParmsSearch("rls_JBQOL", rls_JBQOL, searches);
		storeParmsSearch("val_JBQOL", val_JBQOL, searches);
		storeParmsSearch("JBQOL", JBQOL, searches);
		storeParmsSearch("rls_CHNGE", rls_CHNGE, searches);
		storeParmsSearch("val_CHNGE", val_CHNGE, searches);
		storeParmsSearch("CHNGE", CHNGE, searches);
		storeParmsSearch("rls_CHNGEG", rls_CHNGEG, searches);
		storeParmsSearch("val_CHNGEG", val_CHNGEG, searches);
		storeParmsSearch("CHNGEG", CHNGEG, searches);
		storeParmsSearch("rls_RPTNAM", rls_RPTNAM, searches);
		storeParmsSearch("val_RPTNAM", val_RPTNAM, searches);
		storeParmsSearch("RPTNAM", RPTNAM, searches);
		storeParmsSearch("rls_GRPNAM", rls_GRPNAM, searches);
		storeParmsSearch("val_GRPNAM", val_GRPNAM, searches);
		storeParmsSearch("GRPNAM", GRPNAM, searches);
		storeParmsSearch("rls_DATLST", rls_DATLST, searches);
		storeParmsSearch("val_DATLST", val_DATLST, searches);
		storeParmsSearch("DATLST", DATLST, searches);
		storeParmsSearch("rls_TIMESR", rls_TIMESR, searches);
		storeParmsSearch("val_TIMESR", val_TIMESR, searches);
		storeParmsSearch("TIMESR", TIMESR, searches);
		storeParmsSearch("rls_BLDAPR", rls_BLDAPR, searches);
		storeParmsSearch("val_BLDAPR", val_BLDAPR, searches);
		storeParmsSearch("BLDAPR", BLDAPR, searches);
		storeParmsSearch("rls_TEMPL", rls_TEMPL, searches);
		storeParmsSearch("val_TEMPL", val_TEMPL, searches);
		storeParmsSearch("TEMPL", TEMPL, searches);
		storeParmsSearch("rls_TMPL2", rls_TMPL2, searches);
		storeParmsSearch("val_TMPL2", val_TMPL2, searches);
		storeParmsSearch("TMPL2", TMPL2, searches);
		storeParmsSearch("rls_BLDAPG", rls_BLDAPG, searches);
		storeParmsSearch("val_BLDAPG", val_BLDAPG, searches);
		storeParmsSearch("BLDAPG", BLDAPG, searches);
		storeParmsSearch("rls_TEMPLG", rls_TEMPLG, searches);
		storeParmsSearch("val_TEMPLG", val_TEMPLG, searches);
		storeParmsSearch("TEMPLG", TEMPLG, searches);
		storeParmsSearch("rls_TMPL2G", rls_TMPL2G, searches);
		storeParmsSearch("val_TMPL2G", val_TMPL2G, searches);
		storeParmsSearch("TMPL2G", TMPL2G, searches);
		storeParmsSearch("rls_PRCRT", rls_PRCRT, searches);
		storeParmsSearch("val_PRCRT", val_PRCRT, searches);
		storeParmsSearch("PRCRT", PRCRT, searches);
		storeParmsSearch("rls_DYNSLT", rls_DYNSLT, searches);
		storeParmsSearch("val_DYNSLT", val_DYNSLT, searches);
		storeParmsSearch("DYNSLT", DYNSLT, searches);
		storeParmsSearch("rls_JDFTVL", rls_JDFTVL, searches);
		storeParmsSearch("val_JDFTVL", val_JDFTVL, searches);
		storeParmsSearch("JDFTVL", JDFTVL, searches);
		storeParmsSearch("rls_BLDCSR", rls_BLDCSR, searches);
		storeParmsSearch("val_BLDCSR", val_BLDCSR, searches);
		storeParmsSearch("BLDCSR", BLDCSR, searches);
		storeParmsSearch("rls_CSATP_R", rls_CSAT_P_R, searches);
		storeParmsSearch("val_CSATP_R", val_CSAT_P_R, searches);
		storeParmsSearch("CSATP_R", CSAT_P_R, searches);
		storeParmsSearch("rls_BLDCSG", rls_BLDCSG, searches);
		storeParmsSearch("val_BLDCSG", val_BLDCSG, searches);
		storeParmsSearch("BLDCSG", BLDCSG, searches);
		storeParmsSearch("rls_CSATP_G", rls_CSAT_P_G, searches);
		storeParmsSearch("val_CSATP_G", val_CSAT_P_G, searches);
		storeParmsSearch("CSATP_G", CSAT_P_G, searches);
		storeParmsSearch("rls_SDAFLG", rls_SDAFLG, searches);
		storeParmsSearch("val_SDAFLG", val_SDAFLG, searches);
		storeParmsSearch("SDAFLG", SDAFLG, searches);
		storeParmsSearch("rls_CRTMOD", rls_CRTMOD, searches);
		storeParmsSearch("val_CRTMOD", val_CRTMOD, searches);
		storeParmsSearch("CRTMOD", CRTMOD, searches);
		storeParmsSearch("rls_PREVTYP", rls_PREVTYP, searches);
		storeParmsSearch("val_PREVTYP", val_PREVTYP, searches);
		storeParmsSearch("PREVTYP", PREVTYP, searches);
		storeParmsSearch("rls_PREVMAXROW", rls_PREVMAXROW, searches);
		storeParmsSearch("val_PREVMAXROW", val_PREVMAXROW, searches);
		storeParmsSearch("PREVMAXROW", PREVMAXROW, searches);
		storeParmsSearch("rls_LASTRUN", rls_LASTRUN, searches);
		storeParmsSearch("val_LASTRUN", val_LASTRUN, searches);
		storeParmsSearch("LASTRUN", LASTRUN, searches);

    ResponseJson resp = null;
    List<Object> data = new ArrayList();
    // getDataList never returns null. It returns the rows; an empty list when request parsing
    // fails or getData throws; or a one-element list whose Field carries an error when the login
    // check fails.
    List<Field> records = getDataList(parms, mrclib);
    // The record list is added as one element, so the response data is a list holding one list of
    // rows, for example [[row1, row2]], and clients must unwrap one level.
    data.add(records);
    // The status is "success" on every outcome of this path; a login failure shows up only as the
    // error set on the single Field inside the data.
    resp = new ResponseJson("success", "", data);
	return resp;
  }

  /**
   * Turns the positional array into a Hashtable keyed by real column name. Nulls are skipped
   * because Hashtable rejects null values. Index 0 is always RETRN, and with deleteMode true only
   * index 0 is read. For example, values[8] = "RPT1" becomes RPTNAM -> "RPT1".
   */
  private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) 
  {
	Hashtable<String, String> parms = new Hashtable<String, String>();
    if (values[0]!=null) parms.put("RETRN", values[0]);
     if (!deleteMode) {
      if (values[1]!=null) parms.put("PROFL", values[1]);
			if (values[2]!=null) parms.put("RETDS", values[2]);
			if (values[3]!=null) parms.put("RETTP", values[3]);
			if (values[4]!=null) parms.put("JOBQ", values[4]);
			if (values[5]!=null) parms.put("JBQOL", values[5]);
			if (values[6]!=null) parms.put("CHNGE", values[6]);
			if (values[7]!=null) parms.put("CHNGEG", values[7]);
			if (values[8]!=null) parms.put("RPTNAM", values[8]);
			if (values[9]!=null) parms.put("GRPNAM", values[9]);
			if (values[10]!=null) parms.put("DATLST", values[10]);
			if (values[11]!=null) parms.put("TIMESR", values[11]);
			if (values[12]!=null) parms.put("BLDAPR", values[12]);
			if (values[13]!=null) parms.put("TEMPL", values[13]);
			if (values[14]!=null) parms.put("TMPL2", values[14]);
			if (values[15]!=null) parms.put("BLDAPG", values[15]);
			if (values[16]!=null) parms.put("TEMPLG", values[16]);
			if (values[17]!=null) parms.put("TMPL2G", values[17]);
			if (values[18]!=null) parms.put("PRCRT", values[18]);
			if (values[19]!=null) parms.put("DYNSLT", values[19]);
			if (values[20]!=null) parms.put("JDFTVL", values[20]);
			if (values[21]!=null) parms.put("BLDCSR", values[21]);
			// Index 22 is stored under the real name CSAT#R; the Java parameters are named
			// CSAT_P_R because # cannot appear in an identifier. Index 24 works the same way for
			// CSAT#G.
			if (values[22]!=null) parms.put("CSAT#R", values[22]);
			if (values[23]!=null) parms.put("BLDCSG", values[23]);
			if (values[24]!=null) parms.put("CSAT#G", values[24]);
			if (values[25]!=null) parms.put("SDAFLG", values[25]);
			if (values[26]!=null) parms.put("CRTMOD", values[26]);
			if (values[27]!=null) parms.put("PREVTYP", values[27]);
			if (values[28]!=null) parms.put("PREVMAXROW", values[28]);
			if (values[29]!=null) parms.put("LASTRUN", values[29]);
		}
         
  	return parms;
  }  

/**
 * Adds a value only when it was sent; Hashtable cannot hold a null value.
 */
private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) 
  {
	if (value!=null) searches.put(key, value);       
  }

  /**
   * All write paths share this method. It runs the maintainer action and turns the result into a
   * ResponseJson whose data list is always empty, so clients get a status and a message but no
   * row.
   */
  private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
	ResponseJson res = null;
    List<Object> data = new ArrayList();
	
    // The context is set and init() run on every call, so each write path gets the same setup
    // whether or not its caller already did it.
    setServletContext(context);
	
    init();
	
    // doAction returns null when the action succeeds; any non-null RESTfulResponse carries the
    // error message.
    RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
    
	if (resp == null) {
		String desc = "Add ";

		// The label depends on the first letter of the action, uppercased: "update" gives "Update
		// ", "delete" gives "Delete ", and "add" or any other text gives "Add ". The action is
		// never null here, because doAction already called toLowerCase on it.
		if (action.toUpperCase().startsWith("U")) {
			desc="Update ";
		} else if (action.toUpperCase().startsWith("D")) {
			desc="Delete ";
		}

		// The success text is the label followed by " completed"; the data list stays empty.
		res = new ResponseJson("success", desc + " completed", data);
	} else {
    	// The framework's message is passed through unchanged as the error text, including
    	// messages from request parsing or from caught exceptions.
    	res = new ResponseJson("error", resp.getMessage(), data);
	}
    return res;
  }

  /**
   * Runs one maintainer write. It builds the page description for the table, applies the request
   * and the body values, converts the REST verb to an action code and calls doMaintainerREST. It
   * returns null on success, or a RESTfulResponse with the message from getRequests or from a
   * caught exception.
   */
  RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib)
  {
    // With the values set in initApplicationAttributes, this line reads "=====> " followed by the
    // library, a slash and "M71169 starts...".
    log.info("=====> " + _library + "/" + _appName + " starts...");
    // Each call creates a new Page. Its constructor fills sqlFiles, and the next line replaces
    // that list with the one adjusted for the library in the URL.
    Page attr = new Page();
    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
    // This call must come before attr.fieldsMnt is read, because Page.appFields, called inside it,
    // is what builds fieldsMnt; reading it earlier gives null.
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // A message from getRequests stops the write before any grid state is built, and updateState
    // reports it as an error.
    if (msg0 != null) return new RESTfulResponse(msg0, null);

    // The grid wrapper is set up in the same order as in getDataList: blank row, initMnt,
    // maintenance field list, then the body values from parms.
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    // The body values are applied after initMnt and setAppfieldsMnt, so they are the last values
    // set before the action runs.
    getRequestsREST(attrmnt, parms);
    // Writes set one_step to 1; the read path in getDataList does not.
    attrmnt.setOne_step(1);

    // map the REST action to the maintainer's user action code
    if (action.toLowerCase().contains("add")) {
      // The checks run in order on the lowercased text (add, then update, then delete), so "ADD"
      // gives "AUR" and "update" gives "URD". Text that contains none of them, such as an
      // already-mapped code, is passed on unchanged.
      action = "AUR";
    } else if (action.toLowerCase().contains("update")) {
      action = "URD";
    } else if (action.toLowerCase().contains("delete")) {
      action = "DDR";
    }
    // The mapped code is stored on the grid's user action, which is where the maintainer reads the
    // action to perform.
    attrmnt.getUserAction().setUserAction(action);

    // An empty Field is passed as the working row for the maintainer call.
    Field field0 = new Field();
    RESTfulResponse resp = null;
    try {
      // ServletException and IOException are caught and turned into a response carrying the
      // exception message, so updateState reports them as an error ResponseJson. Other runtime
      // exceptions are not caught here.
      resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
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
   * Reads the rows for GET. It checks the login, builds the page and grid as doAction does but
   * also registers the data field list, and then runs getData.
   */
  private List<Field> getDataList(Hashtable<String, String> parms, String mrclib)
  {
    List<Field> objects = new ArrayList<Field>();
    // The context is installed before the framework's init runs, the same order updateState uses.
    setServletContext(context);
    super.init();

    // A non-null list means the login check failed. It is returned as the result, holding one
    // Field with the error message.
    List<Field> list = checkLogin(request, response, getVisitor(request));
    if (list != null) return list;

    Field field0 = new Field();
    Page attr = new Page();
    // The table list goes through the same library substitution as in doAction, so reads and
    // writes use the same library from the URL.
    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // When getRequests returns a message, the caller gets an empty list and the message itself is
    // not returned.
    if (msg0 != null) return new ArrayList<Field>();

    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    // Unlike doAction, the read path also registers appfields as the grid's data field list.
    attrmnt.setAppfieldsData(appfields);
    getRequestsREST(attrmnt, parms);
    try {
      // If getData throws ServletException or IOException, the stack trace is printed and the
      // empty list created at the start is returned.
      objects = getData(request, response, attrmnt, appfields, field0);
    } catch (ServletException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return objects;
  }

  /**
   * Runs the query and post-processes the rows. The SQL statement is built on the first request
   * and kept in the HTTP session, so later requests reuse it and may reorder it. Each row is then
   * formatted and returned as a Field.
   */
  protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
  {
    PageAttr attr = attrmnt.getAttr();
    // getSession() with no argument creates a session when none exists, so the statement can
    // always be stored below.
    HttpSession session = request.getSession();
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // The builder matches the configured database type and is used both for URL conditions and for
    // re-sorting.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    // isFirstTime decides whether the statement is built now or taken from the session. A later
    // request needs the statement that an earlier first request stored under _sessionKeyForStmt in
    // the same session.
    if (attr.isFirstTime)
    {
      sqlstmt = getInitSql(attr);
      // sqlstmtCopy points to the same object as sqlstmt, not a copy, so the URL conditions and
      // later ORDER BY changes also show up in the statement stored in the session.
      sqlstmtCopy = sqlstmt;
      // requestType 1 skips the URL conditions here, and later skips the query run as well.
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The default sort is the first key column. Page.appFields declares RETRN as key 1 with ASC,
      // so a first request sorts on RETRN in that direction.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else
    {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = sqlstmt;
    }

    // Re-sorting happens only when reorder is exactly "Y"; sort_typ is read from the request and
    // defaults to "".
    if (attr.reorder != null && attr.reorder.equals("Y"))
    {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      // changeOrderby changes the statement from the previous sort column to the current one and
      // returns a sort type. That type is stored together with the new column, so the next request
      // compares against them.
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      // The reordered statement is saved back to the session so the next request keeps this order.
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // System values, advanced-search selections and grey names are applied to the shared statement
    // and the field list before the query runs.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    // records starts empty and is set on the grid first, so when the query is skipped both the
    // grid and the result still hold an empty list.
    List records = new ArrayList();
    attrmnt.setRecords(records);
    String dspsql = sqlstmt.sqlstmt;

    if (!hasError && attr.requestType != 1)
    {
      // Order matters: doADVRECSEC (empty in this class) and CheckSecureBy act on the statement
      // before runQuery uses it.
      doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      // runQuery fills queryobj; the rows, the SQL actually run and any error are all read back
      // from it.
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      attrmnt.setRecords(records);
      dspsql = queryobj.getSql().sqlstmt;
      String runError = queryobj.getError();
      // A non-blank query error becomes the page message; otherwise an empty result sets the
      // "record-does-not-exist" message. Both messages go to the page, not into the returned list.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() == 0) {
        attr.setMessage(msgContent("record-does-not-exist", null));
      }
    }

    // These steps work on records in place and in this order. formatResult runs last and fills
    // each row's display strings from its raw values.
    postQueryProcess(records, appfields);
    doREADRECRD(request, attrmnt, appfields);
    doCalculation(request, records, appfields);
    doCALCOBJ(request, attrmnt, appfields);
    formatResult(records, appfields);

    List<Field> recordf = new ArrayList<Field>();
    // Each record is cast to Field. Rows must be Field objects, as Mapper produces; anything else
    // throws ClassCastException here.
    for (Object obj : records) {
      Field row = (Field) obj;
      recordf.add(row);
    }
    return recordf;
  }

  /**
   * Returns null when LoginRESTful.check gives no message. Otherwise it returns a one-row list
   * whose Field carries the message as its error, and getDataList returns that list as the result.
   */
  public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor)
  {
    LoginRESTful lr = new LoginRESTful();
    // The visitor gets the configured data source type before the check runs.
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
     * Builds the field list for this request. Page.appFields creates the definitions and the
     * maintenance list, setFieldsAttr applies request attributes, the rls_/val_ pairs are copied
     * from request parameters with "" as default, and each field's value comes from the parameter
     * named by its realName.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response, Page attr)
  {
    List<AppField> appfields =  attr.appFields();
    setFieldsAttr(request, attr, appfields);

    // These setters must run before setAdvSearchValues at the end, which reads the same page
    // fields; if it ran first it would see only the "" defaults.
    attr.setRls_RETRN( getRequestParam(request, "rls_RETRN", ""));
    attr.setVal_RETRN( getRequestParam(request, "val_RETRN", ""));
    attr.setRls_PROFL( getRequestParam(request, "rls_PROFL", ""));
    attr.setVal_PROFL( getRequestParam(request, "val_PROFL", ""));
    attr.setRls_RETDS( getRequestParam(request, "rls_RETDS", ""));
    attr.setVal_RETDS( getRequestParam(request, "val_RETDS", ""));
    attr.setRls_RETTP( getRequestParam(request, "rls_RETTP", ""));
    attr.setVal_RETTP( getRequestParam(request, "val_RETTP", ""));
    attr.setRls_JOBQ( getRequestParam(request, "rls_JOBQ", ""));
    attr.setVal_JOBQ( getRequestParam(request, "val_JOBQ", ""));
    attr.setRls_JBQOL( getRequestParam(request, "rls_JBQOL", ""));
    attr.setVal_JBQOL( getRequestParam(request, "val_JBQOL", ""));
    attr.setRls_CHNGE( getRequestParam(request, "rls_CHNGE", ""));
    attr.setVal_CHNGE( getRequestParam(request, "val_CHNGE", ""));
    attr.setRls_CHNGEG( getRequestParam(request, "rls_CHNGEG", ""));
    attr.setVal_CHNGEG( getRequestParam(request, "val_CHNGEG", ""));
    attr.setRls_RPTNAM( getRequestParam(request, "rls_RPTNAM", ""));
    attr.setVal_RPTNAM( getRequestParam(request, "val_RPTNAM", ""));
    attr.setRls_GRPNAM( getRequestParam(request, "rls_GRPNAM", ""));
    attr.setVal_GRPNAM( getRequestParam(request, "val_GRPNAM", ""));
    attr.setRls_DATLST( getRequestParam(request, "rls_DATLST", ""));
    attr.setVal_DATLST( getRequestParam(request, "val_DATLST", ""));
    attr.setRls_TIMESR( getRequestParam(request, "rls_TIMESR", ""));
    attr.setVal_TIMESR( getRequestParam(request, "val_TIMESR", ""));
    attr.setRls_BLDAPR( getRequestParam(request, "rls_BLDAPR", ""));
    attr.setVal_BLDAPR( getRequestParam(request, "val_BLDAPR", ""));
    attr.setRls_TEMPL( getRequestParam(request, "rls_TEMPL", ""));
    attr.setVal_TEMPL( getRequestParam(request, "val_TEMPL", ""));
    attr.setRls_TMPL2( getRequestParam(request, "rls_TMPL2", ""));
    attr.setVal_TMPL2( getRequestParam(request, "val_TMPL2", ""));
    attr.setRls_BLDAPG( getRequestParam(request, "rls_BLDAPG", ""));
    attr.setVal_BLDAPG( getRequestParam(request, "val_BLDAPG", ""));
    attr.setRls_TEMPLG( getRequestParam(request, "rls_TEMPLG", ""));
    attr.setVal_TEMPLG( getRequestParam(request, "val_TEMPLG", ""));
    attr.setRls_TMPL2G( getRequestParam(request, "rls_TMPL2G", ""));
    attr.setVal_TMPL2G( getRequestParam(request, "val_TMPL2G", ""));
    attr.setRls_PRCRT( getRequestParam(request, "rls_PRCRT", ""));
    attr.setVal_PRCRT( getRequestParam(request, "val_PRCRT", ""));
    attr.setRls_DYNSLT( getRequestParam(request, "rls_DYNSLT", ""));
    attr.setVal_DYNSLT( getRequestParam(request, "val_DYNSLT", ""));
    attr.setRls_JDFTVL( getRequestParam(request, "rls_JDFTVL", ""));
    attr.setVal_JDFTVL( getRequestParam(request, "val_JDFTVL", ""));
    attr.setRls_BLDCSR( getRequestParam(request, "rls_BLDCSR", ""));
    attr.setVal_BLDCSR( getRequestParam(request, "val_BLDCSR", ""));
    // For the two # columns the request parameter names keep the #, for example rls_CSAT#R, while
    // the page setters use CSATP_R.
    attr.setRls_CSATP_R( getRequestParam(request, "rls_CSAT#R", ""));
    attr.setVal_CSATP_R( getRequestParam(request, "val_CSAT#R", ""));
    attr.setRls_BLDCSG( getRequestParam(request, "rls_BLDCSG", ""));
    attr.setVal_BLDCSG( getRequestParam(request, "val_BLDCSG", ""));
    attr.setRls_CSATP_G( getRequestParam(request, "rls_CSAT#G", ""));
    attr.setVal_CSATP_G( getRequestParam(request, "val_CSAT#G", ""));
    attr.setRls_SDAFLG( getRequestParam(request, "rls_SDAFLG", ""));
    attr.setVal_SDAFLG( getRequestParam(request, "val_SDAFLG", ""));
    attr.setRls_CRTMOD( getRequestParam(request, "rls_CRTMOD", ""));
    attr.setVal_CRTMOD( getRequestParam(request, "val_CRTMOD", ""));
    attr.setRls_PREVTYP( getRequestParam(request, "rls_PREVTYP", ""));
    attr.setVal_PREVTYP( getRequestParam(request, "val_PREVTYP", ""));
    attr.setRls_PREVMAXROW( getRequestParam(request, "rls_PREVMAXROW", ""));
    attr.setVal_PREVMAXROW( getRequestParam(request, "val_PREVMAXROW", ""));
    attr.setRls_LASTRUN( getRequestParam(request, "rls_LASTRUN", ""));
    attr.setVal_LASTRUN( getRequestParam(request, "val_LASTRUN", ""));
    // All 30 pairs are handed to the field list once every setter above has run.
    attr.setAdvSearchValues(appfields);
    
    // Every field's value is overwritten from the request, so a field whose parameter is absent
    // ends up null rather than keeping its earlier value.
    Iterator iter = appfields.iterator();
    while (iter.hasNext())
    {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(request, fld.realName(), null);
    }

    return appfields;
  }

 protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attr, List<AppField> appfields) 
  {

  }


 
 protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attr, List<AppField> appfields)
  { 
  }

 protected void doCalculation(HttpServletRequest request, List<FieldMnt> fieldsMnt, List<AppField> appfields)
 {
    CalcUtil cutil = new CalcUtil();
    String workFld = "";
    
    Iterator iter = fieldsMnt.iterator();
    while (iter.hasNext())
    {
      Field row = (Field) iter.next();
    }
    
 
 }

 /**
  * Installs calculated system values into the statement through CalcSystemValue. getData calls it
  * before each query, so the values are set again on every request.
  */
 protected void setSystemValues(HttpServletRequest request, List<AppField> appfields, SqlStatement sqlstmt)
 {
    CalcUtil cutil = new CalcUtil();  
    String val = "";
    
    // The field list and the statement are the same objects getData then queries with, so the
    // values are in place for runQuery.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
 }


 protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attr) { }








 protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt frow, PageAttrGrid attr, String skeletonMnt) { }


 protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt frow, PageAttrGrid attr, String skeletonMnt) { }

 protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt frow, PageAttrGrid attr, String skeletonMnt) { }

 protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt frow, PageAttrGrid attr, String skeletonMnt) { }


 /**
  * Fills each row's display strings from its raw _o values. Each value is formatted by
  * NumberFormat using the field's definition in appfields and then trimmed on the right. Raw
  * numeric values start as BigDecimal 0, so a row that was never given a value formats from 0.
  */
 protected void formatResult(List<FieldMnt> fields, List<AppField> appfields) 
  {
    FormatNumber fmt = new NumberFormat();
    
    Iterator iter = fields.iterator();
    while (iter.hasNext())
    {
      // Each element is cast to Field, so the list must hold this class's rows.
      Field row = (Field) iter.next();
      row.setRETRN( MntUtil.trimRight(fmt.format( row.getRETRN_o(), "RETRN", appfields)));
      row.setPROFL( MntUtil.trimRight(fmt.format( row.getPROFL_o(), "PROFL", appfields)));
      row.setRETDS( MntUtil.trimRight(fmt.format( row.getRETDS_o(), "RETDS", appfields)));
      row.setRETTP( MntUtil.trimRight(fmt.format( row.getRETTP_o(), "RETTP", appfields)));
      row.setJOBQ( MntUtil.trimRight(fmt.format( row.getJOBQ_o(), "JOBQ", appfields)));
      row.setJBQOL( MntUtil.trimRight(fmt.format( row.getJBQOL_o(), "JBQOL", appfields)));
      row.setCHNGE( MntUtil.trimRight(fmt.format( row.getCHNGE_o(), "CHNGE", appfields)));
      row.setCHNGEG( MntUtil.trimRight(fmt.format( row.getCHNGEG_o(), "CHNGEG", appfields)));
      row.setRPTNAM( MntUtil.trimRight(fmt.format( row.getRPTNAM_o(), "RPTNAM", appfields)));
      row.setGRPNAM( MntUtil.trimRight(fmt.format( row.getGRPNAM_o(), "GRPNAM", appfields)));
      row.setDATLST( MntUtil.trimRight(fmt.format( row.getDATLST_o(), "DATLST", appfields)));
      row.setTIMESR( MntUtil.trimRight(fmt.format( row.getTIMESR_o(), "TIMESR", appfields)));
      row.setBLDAPR( MntUtil.trimRight(fmt.format( row.getBLDAPR_o(), "BLDAPR", appfields)));
      row.setTEMPL( MntUtil.trimRight(fmt.format( row.getTEMPL_o(), "TEMPL", appfields)));
      row.setTMPL2( MntUtil.trimRight(fmt.format( row.getTMPL2_o(), "TMPL2", appfields)));
      row.setBLDAPG( MntUtil.trimRight(fmt.format( row.getBLDAPG_o(), "BLDAPG", appfields)));
      row.setTEMPLG( MntUtil.trimRight(fmt.format( row.getTEMPLG_o(), "TEMPLG", appfields)));
      row.setTMPL2G( MntUtil.trimRight(fmt.format( row.getTMPL2G_o(), "TMPL2G", appfields)));
      row.setPRCRT( MntUtil.trimRight(fmt.format( row.getPRCRT_o(), "PRCRT", appfields)));
      row.setDYNSLT( MntUtil.trimRight(fmt.format( row.getDYNSLT_o(), "DYNSLT", appfields)));
      row.setJDFTVL( MntUtil.trimRight(fmt.format( row.getJDFTVL_o(), "JDFTVL", appfields)));
      row.setBLDCSR( MntUtil.trimRight(fmt.format( row.getBLDCSR_o(), "BLDCSR", appfields)));
      // The format lookup uses the real name CSAT#R, while the Field members are named CSATP_R;
      // CSAT#G follows the same pattern.
      row.setCSATP_R( MntUtil.trimRight(fmt.format( row.getCSATP_R_o(), "CSAT#R", appfields)));
      row.setBLDCSG( MntUtil.trimRight(fmt.format( row.getBLDCSG_o(), "BLDCSG", appfields)));
      row.setCSATP_G( MntUtil.trimRight(fmt.format( row.getCSATP_G_o(), "CSAT#G", appfields)));
      row.setSDAFLG( MntUtil.trimRight(fmt.format( row.getSDAFLG_o(), "SDAFLG", appfields)));
      row.setCRTMOD( MntUtil.trimRight(fmt.format( row.getCRTMOD_o(), "CRTMOD", appfields)));
      row.setPREVTYP( MntUtil.trimRight(fmt.format( row.getPREVTYP_o(), "PREVTYP", appfields)));
      row.setPREVMAXROW( MntUtil.trimRight(fmt.format( row.getPREVMAXROW_o(), "PREVMAXROW", appfields)));
      row.setLASTRUN( MntUtil.trimRight(fmt.format( row.getLASTRUN_o(), "LASTRUN", appfields)));
    }

  }


  
  protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) { }


  /**
   * Always returns true; no check is made here before the action.
   */
  protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) 
  { 
	  return true; //success
  }

  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) 
  { 
	  String url = MUtil.checkFormRedirect(response, attr);
	  
	  if (url != null) return;
  }  

  /**
   * Chooses the output form for a page. A binary download is tried when downloadbinary is 1; when
   * mobiledata is 0 or missing, the framework's normal output is used with the mobile model added;
   * otherwise a JSON object is written straight to the response.
   */
  @Override
  protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr, List<AppField> appfields, SqlStatement sqlstmt, String dspsql, Map<String, Object> pagedata) throws java.io.IOException, ServletException
  {
      // Both flags default to 0 when their parameter is absent.
      int downloadbinary = Util.getRequestParam(request, "downloadbinary", 0);
      if (downloadbinary == 1) {
       // If the download does not happen, the method falls through to the normal output instead of
       // returning.
       boolean downloaded = doFileDownload(request, response, pagedata);
       if (downloaded)
         return;
      }
      int mobiledata = Util.getRequestParam(request, "mobiledata", 0);
      MobileModel model = getMobileModel();
      if (mobiledata == 0) {
        // The mobile model is put under dataModel before delegating, so the superclass output has
        // it in pagedata.
        pagedata.put("dataModel", model);
        super.outputRet(request, response, attr, appfields, sqlstmt, dspsql, pagedata);
        return;
      }

      // pagedata must carry table_rows as a list of FieldMnt, because its size is read below.
      List<FieldMnt> table_rows = (List<FieldMnt>) pagedata.get("table_rows");
      Map<String,Object> mymap = new HashMap<String,Object>();

      Map<String,String> filters = new HashMap<String,String>();
 
      // A plain Object serializes through Gson as an empty JSON object, so page always appears as
      // {}.
      Object page = new Object();
      mymap.put("table_rows", table_rows);
      mymap.put("page", page);
      mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
      mymap.put("model", model);
    
      FieldMnt row = null;
      // row holds only the first row, or an empty string when there are no rows, so clients must
      // handle both a JSON object and "" under row.
      if (table_rows.size()>0) {
        row = table_rows.get(0);
        mymap.put("row", row);
      }
      else {
        mymap.put("row", "");
      }

      // serializeNulls keeps keys with null values in the JSON instead of dropping them.
      Gson gson = new GsonBuilder().serializeNulls().create();
      String json = gson.toJson(mymap);
      // The JSON goes straight to the response writer with content type text/json, bypassing the
      // superclass output.
      response.setContentType("text/json");
      PrintWriter out = response.getWriter();
      out.print(json);
  }

 @Override
 protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr, List<AppField> appfields, FieldMnt frow) throws ServletException, IOException
 {
	super.doMaintainer(request, response, attr, appfields, frow);
 }

 @Override
 protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr, List<AppField> appfields, FieldMnt frow) throws ServletException, IOException 
 {
	super.doRetrieval(request, response, attr, appfields, frow);	 
 }

 
 protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) 
  {

  }





    /**
     * Describes the table for mobile clients through parallel arrays. Position i in fields,
     * fieldTypes and fieldDescs refers to the same column, so the arrays must keep the same 30
     * entries in the same order. The NUMERIC entries are exactly the columns held as BigDecimal in
     * Field: RETRN, DATLST, TIMESR, CSAT#R, CSAT#G, PREVMAXROW and LASTRUN.
     */
    public MobileModel getMobileModel() {
    MobileModel model = new MobileModel();
    String modelOname = "GARTANIA_M71169s";
    String[] fields = {
		 "RETRN","PROFL","RETDS","RETTP","JOBQ","JBQOL","CHNGE","CHNGEG","RPTNAM","GRPNAM","DATLST","TIMESR","BLDAPR","TEMPL","TMPL2","BLDAPG","TEMPLG","TMPL2G","PRCRT","DYNSLT","JDFTVL","BLDCSR","CSAT#R","BLDCSG","CSAT#G","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","LASTRUN"
    };
    String[] fieldTypes = {
		 "NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","NUMERIC","TEXT","TEXT","TEXT","NUMERIC","NUMERIC"
    };
    // The same labels are repeated in sortfieldDescs and displayFieldDescs, so a label change must
    // be made in all three arrays.
    String[] fieldDescs = { 
		 "Retrieval #  ","Profile","Retrieval Desc","Retrieval Type","Job Queue","Job Q or On-line","Rebuild Ret Flag","CHNGEG","RPTNAM","GRPNAM","Date last run MDDYY","Times Run","BLDAPR","TEMPL","TMPL2","BLDAPG","TEMPLG","TMPL2G","Profile who created appl","DYNSLT","JDFTVL","BLDCSR","CSAT#R","BLDCSG","CSAT#G","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","Date last run YYYYMMDD"
    };
    // Sorting and display offer every column in table order, matching fields one for one.
    String[] sortfields = { 
		 "RETRN","PROFL","RETDS","RETTP","JOBQ","JBQOL","CHNGE","CHNGEG","RPTNAM","GRPNAM","DATLST","TIMESR","BLDAPR","TEMPL","TMPL2","BLDAPG","TEMPLG","TMPL2G","PRCRT","DYNSLT","JDFTVL","BLDCSR","CSAT#R","BLDCSG","CSAT#G","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","LASTRUN"
    }; 
    String[] sortfieldDescs = {
		 "Retrieval #  ","Profile","Retrieval Desc","Retrieval Type","Job Queue","Job Q or On-line","Rebuild Ret Flag","CHNGEG","RPTNAM","GRPNAM","Date last run MDDYY","Times Run","BLDAPR","TEMPL","TMPL2","BLDAPG","TEMPLG","TMPL2G","Profile who created appl","DYNSLT","JDFTVL","BLDCSR","CSAT#R","BLDCSG","CSAT#G","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","Date last run YYYYMMDD"
    };
    String[] displayFields = { 
		 "RETRN","PROFL","RETDS","RETTP","JOBQ","JBQOL","CHNGE","CHNGEG","RPTNAM","GRPNAM","DATLST","TIMESR","BLDAPR","TEMPL","TMPL2","BLDAPG","TEMPLG","TMPL2G","PRCRT","DYNSLT","JDFTVL","BLDCSR","CSAT#R","BLDCSG","CSAT#G","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","LASTRUN"
    };
    String[] displayFieldDescs = {
		 "Retrieval #  ","Profile","Retrieval Desc","Retrieval Type","Job Queue","Job Q or On-line","Rebuild Ret Flag","CHNGEG","RPTNAM","GRPNAM","Date last run MDDYY","Times Run","BLDAPR","TEMPL","TMPL2","BLDAPG","TEMPLG","TMPL2G","Profile who created appl","DYNSLT","JDFTVL","BLDCSR","CSAT#R","BLDCSG","CSAT#G","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","Date last run YYYYMMDD"
    };
    // The key and default sort match Page.appFields, where RETRN is key 1 with ASC.
    String[] keys = { 
		 "RETRN"
    }; 
    String[] sort = {
		 "RETRN ASC"
    };
    // autoseq is passed as the string "true", not as a boolean.
    String autoseq = "true";

    model.setModel(modelOname);
    model.setFields(fields);
    model.setFieldTypes(fieldTypes);
    model.setKeys(keys);
    model.setSort(sort);
    model.setAutoseq(autoseq);
 
    model.setFieldDescs(fieldDescs);
    model.setSortFields(sortfields);
    model.setSortFieldDescs(sortfieldDescs);
    model.setDisplayFields(displayFields);
    model.setDisplayFieldDescs(displayFieldDescs);
    return model;
   }




  // builds a JavaScript object literal from the first row
  String firstRow(List<FieldRet> fields, List<AppField> appfields) 
  {
    // Values are formatted from the raw _o fields with the same calls as formatResult, but they
    // are not trimmed on the right.
    FormatNumber fmt = new NumberFormat();
    String val = "";
    // The result is JavaScript source, for example var matchRow={"RETRN":'42',"PROFL":'ABC'}; with
    // keys in double quotes and values in single quotes.
    String matchRow = "var matchRow={";
    
    Iterator iter = fields.iterator();
    // Only the first row is used. With an empty list nothing is added, and the result is var
    // matchRow={};.
    if (iter.hasNext())
    {
    	Field row = (Field) iter.next();
      // Each value is passed through escapeJavaScript before being wrapped in single quotes, so a
      // quote or line break in the data cannot end the string literal.
      val = fmt.format( row.getRETRN_o(), "RETRN", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"RETRN\":'"+val+"',";
      val = fmt.format( row.getPROFL_o(), "PROFL", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"PROFL\":'"+val+"',";
      val = fmt.format( row.getRETDS_o(), "RETDS", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"RETDS\":'"+val+"',";
      val = fmt.format( row.getRETTP_o(), "RETTP", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"RETTP\":'"+val+"',";
      val = fmt.format( row.getJOBQ_o(), "JOBQ", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"JOBQ\":'"+val+"',";
      val = fmt.format( row.getJBQOL_o(), "JBQOL", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"JBQOL\":'"+val+"',";
      val = fmt.format( row.getCHNGE_o(), "CHNGE", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"CHNGE\":'"+val+"',";
      val = fmt.format( row.getCHNGEG_o(), "CHNGEG", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"CHNGEG\":'"+val+"',";
      val = fmt.format( row.getRPTNAM_o(), "RPTNAM", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"RPTNAM\":'"+val+"',";
      val = fmt.format( row.getGRPNAM_o(), "GRPNAM", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"GRPNAM\":'"+val+"',";
      val = fmt.format( row.getDATLST_o(), "DATLST", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"DATLST\":'"+val+"',";
      val = fmt.format( row.getTIMESR_o(), "TIMESR", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"TIMESR\":'"+val+"',";
      val = fmt.format( row.getBLDAPR_o(), "BLDAPR", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"BLDAPR\":'"+val+"',";
      val = fmt.format( row.getTEMPL_o(), "TEMPL", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"TEMPL\":'"+val+"',";
      val = fmt.format( row.getTMPL2_o(), "TMPL2", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"TMPL2\":'"+val+"',";
      val = fmt.format( row.getBLDAPG_o(), "BLDAPG", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"BLDAPG\":'"+val+"',";
      val = fmt.format( row.getTEMPLG_o(), "TEMPLG", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"TEMPLG\":'"+val+"',";
      val = fmt.format( row.getTMPL2G_o(), "TMPL2G", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"TMPL2G\":'"+val+"',";
      val = fmt.format( row.getPRCRT_o(), "PRCRT", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"PRCRT\":'"+val+"',";
      val = fmt.format( row.getDYNSLT_o(), "DYNSLT", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"DYNSLT\":'"+val+"',";
      val = fmt.format( row.getJDFTVL_o(), "JDFTVL", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"JDFTVL\":'"+val+"',";
      val = fmt.format( row.getBLDCSR_o(), "BLDCSR", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"BLDCSR\":'"+val+"',";
      val = fmt.format( row.getCSATP_R_o(), "CSAT#R", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"CSAT#R\":'"+val+"',";
      val = fmt.format( row.getBLDCSG_o(), "BLDCSG", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"BLDCSG\":'"+val+"',";
      val = fmt.format( row.getCSATP_G_o(), "CSAT#G", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"CSAT#G\":'"+val+"',";
      val = fmt.format( row.getSDAFLG_o(), "SDAFLG", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"SDAFLG\":'"+val+"',";
      val = fmt.format( row.getCRTMOD_o(), "CRTMOD", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"CRTMOD\":'"+val+"',";
      val = fmt.format( row.getPREVTYP_o(), "PREVTYP", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"PREVTYP\":'"+val+"',";
      val = fmt.format( row.getPREVMAXROW_o(), "PREVMAXROW", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"PREVMAXROW\":'"+val+"',";
      val = fmt.format( row.getLASTRUN_o(), "LASTRUN", appfields); val=StringEscapeUtils.escapeJavaScript(val); matchRow+="\"LASTRUN\":'"+val+"',";
    }
    
    // The text is trimmed and the comma after the last entry is removed before the literal is
    // closed.
    matchRow=matchRow.trim();
    if (matchRow.endsWith(",")) matchRow=matchRow.substring(0,matchRow.length()-1);
    
    matchRow+="};";
    return matchRow;
  }

	/**
	 * Sets this application's identity for the framework: app name, number and library; a DbQuery
	 * built with Mapper, whose mapRow creates Field rows; and two session keys.
	 * sessionKeyForGridStmt is "grid_sqlstmt" followed by the library and "M71169", and seskeyAttr
	 * is ConstMnt.SES_RECORDS_PRX followed by "attr", the library and "M71169".
	 */
	public void initApplicationAttributes()
	{
    _appName = "M71169";
    _appNumber = 71169;
    _library = "JallaTix";
    _tplDescr = "Web Service Template for Interface";
    _query = new DbQuery(new Mapper());
    seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
    sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
    // The object location list starts empty on each call.
    _objectLocations = new ArrayList();
	}
  

    /**
     * The maintenance template name comes from the app name; with the value set above it is
     * "M71169m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr) 
 { 
    return _appName + "m.html";
 }


  /**
   * One row of the table. Every column has three members: the display string, a per-column
   * message, and the raw value _o, which is a BigDecimal for the seven numeric columns and a
   * String otherwise. Mapper fills the raw values, formatResult derives the display strings, and
   * the name-keyed methods at the end read and write both by real column name.
   */
  public static class Field extends FieldMnt implements Cloneable
  {
      /**
       * The display text starts as "" and the raw number as 0, so a row built without data formats
       * and reads as zero rather than null.
       */
      private String RETRN = "";
      private String msgRETRN = "";
      private BigDecimal RETRN_o = new BigDecimal("0");

      /**
       * For text columns the raw value is a String and also starts as "", so fldValue0 and
       * getFieldValue return "" rather than null for an unmapped row.
       */
      private String PROFL = "";
      private String msgPROFL = "";
      private String PROFL_o = "";

      private String RETDS = "";
      private String msgRETDS = "";
      private String RETDS_o = "";

      private String RETTP = "";
      private String msgRETTP = "";
      private String RETTP_o = "";

      private String JOBQ = "";
      private String msgJOBQ = "";
      private String JOBQ_o = "";

      private String JBQOL = "";
      private String msgJBQOL = "";
      private String JBQOL_o = "";

      private String CHNGE = "";
      private String msgCHNGE = "";
      private String CHNGE_o = "";

      private String CHNGEG = "";
      private String msgCHNGEG = "";
      private String CHNGEG_o = "";

      private String RPTNAM = "";
      private String msgRPTNAM = "";
      private String RPTNAM_o = "";

      private String GRPNAM = "";
      private String msgGRPNAM = "";
      private String GRPNAM_o = "";

      /**
       * DATLST, TIMESR, PREVMAXROW and LASTRUN follow the RETRN pattern, with a BigDecimal raw
       * value, matching their NUMERIC type in getMobileModel.
       */
      private String DATLST = "";
      private String msgDATLST = "";
      private BigDecimal DATLST_o = new BigDecimal("0");

      private String TIMESR = "";
      private String msgTIMESR = "";
      private BigDecimal TIMESR_o = new BigDecimal("0");

      private String BLDAPR = "";
      private String msgBLDAPR = "";
      private String BLDAPR_o = "";

      private String TEMPL = "";
      private String msgTEMPL = "";
      private String TEMPL_o = "";

      private String TMPL2 = "";
      private String msgTMPL2 = "";
      private String TMPL2_o = "";

      private String BLDAPG = "";
      private String msgBLDAPG = "";
      private String BLDAPG_o = "";

      private String TEMPLG = "";
      private String msgTEMPLG = "";
      private String TEMPLG_o = "";

      private String TMPL2G = "";
      private String msgTMPL2G = "";
      private String TMPL2G_o = "";

      private String PRCRT = "";
      private String msgPRCRT = "";
      private String PRCRT_o = "";

      private String DYNSLT = "";
      private String msgDYNSLT = "";
      private String DYNSLT_o = "";

      private String JDFTVL = "";
      private String msgJDFTVL = "";
      private String JDFTVL_o = "";

      private String BLDCSR = "";
      private String msgBLDCSR = "";
      private String BLDCSR_o = "";

      /**
       * CSATP_R holds the column whose real name is CSAT#R. # is not allowed in a Java name, so
       * every name-keyed method maps "CSAT#R" to these members; CSATP_G does the same for CSAT#G.
       */
      private String CSATP_R = "";
      private String msgCSATP_R = "";
      private BigDecimal CSATP_R_o = new BigDecimal("0");

      private String BLDCSG = "";
      private String msgBLDCSG = "";
      private String BLDCSG_o = "";

      private String CSATP_G = "";
      private String msgCSATP_G = "";
      private BigDecimal CSATP_G_o = new BigDecimal("0");

      private String SDAFLG = "";
      private String msgSDAFLG = "";
      private String SDAFLG_o = "";

      private String CRTMOD = "";
      private String msgCRTMOD = "";
      private String CRTMOD_o = "";

      private String PREVTYP = "";
      private String msgPREVTYP = "";
      private String PREVTYP_o = "";

      private String PREVMAXROW = "";
      private String msgPREVMAXROW = "";
      private BigDecimal PREVMAXROW_o = new BigDecimal("0");

      private String LASTRUN = "";
      private String msgLASTRUN = "";
      private BigDecimal LASTRUN_o = new BigDecimal("0");

  	  private String childUrl = "";
 	  private String rowKey = "";
	  private String rtndata = "[]";

      /**
       * Display accessors are public. The raw getters are private and are read by the outer
       * class's formatResult and firstRow, which Java permits for a nested class's private
       * members. The raw setters are public so Mapper can fill a row.
       */
      public String getRETRN() { return RETRN; }
      public void setRETRN(String value) { this.RETRN = value; }
      private String getMsgRETRN() { return this.msgRETRN; }
      public void setMsgRETRN(String value) { this.msgRETRN = value; }
      private BigDecimal getRETRN_o() { return RETRN_o; }
      public void setRETRN_o(BigDecimal value) { this.RETRN_o = value; }

      public String getPROFL() { return PROFL; }
      public void setPROFL(String value) { this.PROFL = value; }
      private String getMsgPROFL() { return this.msgPROFL; }
      public void setMsgPROFL(String value) { this.msgPROFL = value; }
      private String getPROFL_o() { return PROFL_o; }
      public void setPROFL_o(String value) { this.PROFL_o = value; }

      public String getRETDS() { return RETDS; }
      public void setRETDS(String value) { this.RETDS = value; }
      private String getMsgRETDS() { return this.msgRETDS; }
      public void setMsgRETDS(String value) { this.msgRETDS = value; }
      private String getRETDS_o() { return RETDS_o; }
      public void setRETDS_o(String value) { this.RETDS_o = value; }

      public String getRETTP() { return RETTP; }
      public void setRETTP(String value) { this.RETTP = value; }
      private String getMsgRETTP() { return this.msgRETTP; }
      public void setMsgRETTP(String value) { this.msgRETTP = value; }
      private String getRETTP_o() { return RETTP_o; }
      public void setRETTP_o(String value) { this.RETTP_o = value; }

      public String getJOBQ() { return JOBQ; }
      public void setJOBQ(String value) { this.JOBQ = value; }
      private String getMsgJOBQ() { return this.msgJOBQ; }
      public void setMsgJOBQ(String value) { this.msgJOBQ = value; }
      private String getJOBQ_o() { return JOBQ_o; }
      public void setJOBQ_o(String value) { this.JOBQ_o = value; }

      public String getJBQOL() { return JBQOL; }
      public void setJBQOL(String value) { this.JBQOL = value; }
      private String getMsgJBQOL() { return this.msgJBQOL; }
      public void setMsgJBQOL(String value) { this.msgJBQOL = value; }
      private String getJBQOL_o() { return JBQOL_o; }
      public void setJBQOL_o(String value) { this.JBQOL_o = value; }

      public String getCHNGE() { return CHNGE; }
      public void setCHNGE(String value) { this.CHNGE = value; }
      private String getMsgCHNGE() { return this.msgCHNGE; }
      public void setMsgCHNGE(String value) { this.msgCHNGE = value; }
      private String getCHNGE_o() { return CHNGE_o; }
      public void setCHNGE_o(String value) { this.CHNGE_o = value; }

      public String getCHNGEG() { return CHNGEG; }
      public void setCHNGEG(String value) { this.CHNGEG = value; }
      private String getMsgCHNGEG() { return this.msgCHNGEG; }
      public void setMsgCHNGEG(String value) { this.msgCHNGEG = value; }
      private String getCHNGEG_o() { return CHNGEG_o; }
      public void setCHNGEG_o(String value) { this.CHNGEG_o = value; }

      public String getRPTNAM() { return RPTNAM; }
      public void setRPTNAM(String value) { this.RPTNAM = value; }
      private String getMsgRPTNAM() { return this.msgRPTNAM; }
      public void setMsgRPTNAM(String value) { this.msgRPTNAM = value; }
      private String getRPTNAM_o() { return RPTNAM_o; }
      public void setRPTNAM_o(String value) { this.RPTNAM_o = value; }

      public String getGRPNAM() { return GRPNAM; }
      public void setGRPNAM(String value) { this.GRPNAM = value; }
      private String getMsgGRPNAM() { return this.msgGRPNAM; }
      public void setMsgGRPNAM(String value) { this.msgGRPNAM = value; }
      private String getGRPNAM_o() { return GRPNAM_o; }
      public void setGRPNAM_o(String value) { this.GRPNAM_o = value; }

      public String getDATLST() { return DATLST; }
      public void setDATLST(String value) { this.DATLST = value; }
      private String getMsgDATLST() { return this.msgDATLST; }
      public void setMsgDATLST(String value) { this.msgDATLST = value; }
      private BigDecimal getDATLST_o() { return DATLST_o; }
      public void setDATLST_o(BigDecimal value) { this.DATLST_o = value; }

      public String getTIMESR() { return TIMESR; }
      public void setTIMESR(String value) { this.TIMESR = value; }
      private String getMsgTIMESR() { return this.msgTIMESR; }
      public void setMsgTIMESR(String value) { this.msgTIMESR = value; }
      private BigDecimal getTIMESR_o() { return TIMESR_o; }
      public void setTIMESR_o(BigDecimal value) { this.TIMESR_o = value; }

      public String getBLDAPR() { return BLDAPR; }
      public void setBLDAPR(String value) { this.BLDAPR = value; }
      private String getMsgBLDAPR() { return this.msgBLDAPR; }
      public void setMsgBLDAPR(String value) { this.msgBLDAPR = value; }
      private String getBLDAPR_o() { return BLDAPR_o; }
      public void setBLDAPR_o(String value) { this.BLDAPR_o = value; }

      public String getTEMPL() { return TEMPL; }
      public void setTEMPL(String value) { this.TEMPL = value; }
      private String getMsgTEMPL() { return this.msgTEMPL; }
      public void setMsgTEMPL(String value) { this.msgTEMPL = value; }
      private String getTEMPL_o() { return TEMPL_o; }
      public void setTEMPL_o(String value) { this.TEMPL_o = value; }

      public String getTMPL2() { return TMPL2; }
      public void setTMPL2(String value) { this.TMPL2 = value; }
      private String getMsgTMPL2() { return this.msgTMPL2; }
      public void setMsgTMPL2(String value) { this.msgTMPL2 = value; }
      private String getTMPL2_o() { return TMPL2_o; }
      public void setTMPL2_o(String value) { this.TMPL2_o = value; }

      public String getBLDAPG() { return BLDAPG; }
      public void setBLDAPG(String value) { this.BLDAPG = value; }
      private String getMsgBLDAPG() { return this.msgBLDAPG; }
      public void setMsgBLDAPG(String value) { this.msgBLDAPG = value; }
      private String getBLDAPG_o() { return BLDAPG_o; }
      public void setBLDAPG_o(String value) { this.BLDAPG_o = value; }

      public String getTEMPLG() { return TEMPLG; }
      public void setTEMPLG(String value) { this.TEMPLG = value; }
      private String getMsgTEMPLG() { return this.msgTEMPLG; }
      public void setMsgTEMPLG(String value) { this.msgTEMPLG = value; }
      private String getTEMPLG_o() { return TEMPLG_o; }
      public void setTEMPLG_o(String value) { this.TEMPLG_o = value; }

      public String getTMPL2G() { return TMPL2G; }
      public void setTMPL2G(String value) { this.TMPL2G = value; }
      private String getMsgTMPL2G() { return this.msgTMPL2G; }
      public void setMsgTMPL2G(String value) { this.msgTMPL2G = value; }
      private String getTMPL2G_o() { return TMPL2G_o; }
      public void setTMPL2G_o(String value) { this.TMPL2G_o = value; }

      public String getPRCRT() { return PRCRT; }
      public void setPRCRT(String value) { this.PRCRT = value; }
      private String getMsgPRCRT() { return this.msgPRCRT; }
      public void setMsgPRCRT(String value) { this.msgPRCRT = value; }
      private String getPRCRT_o() { return PRCRT_o; }
      public void setPRCRT_o(String value) { this.PRCRT_o = value; }

      public String getDYNSLT() { return DYNSLT; }
      public void setDYNSLT(String value) { this.DYNSLT = value; }
      private String getMsgDYNSLT() { return this.msgDYNSLT; }
      public void setMsgDYNSLT(String value) { this.msgDYNSLT = value; }
      private String getDYNSLT_o() { return DYNSLT_o; }
      public void setDYNSLT_o(String value) { this.DYNSLT_o = value; }

      public String getJDFTVL() { return JDFTVL; }
      public void setJDFTVL(String value) { this.JDFTVL = value; }
      private String getMsgJDFTVL() { return this.msgJDFTVL; }
      public void setMsgJDFTVL(String value) { this.msgJDFTVL = value; }
      private String getJDFTVL_o() { return JDFTVL_o; }
      public void setJDFTVL_o(String value) { this.JDFTVL_o = value; }

      public String getBLDCSR() { return BLDCSR; }
      public void setBLDCSR(String value) { this.BLDCSR = value; }
      private String getMsgBLDCSR() { return this.msgBLDCSR; }
      public void setMsgBLDCSR(String value) { this.msgBLDCSR = value; }
      private String getBLDCSR_o() { return BLDCSR_o; }
      public void setBLDCSR_o(String value) { this.BLDCSR_o = value; }

      public String getCSATP_R() { return CSATP_R; }
      public void setCSATP_R(String value) { this.CSATP_R = value; }
      private String getMsgCSATP_R() { return this.msgCSATP_R; }
      public void setMsgCSATP_R(String value) { this.msgCSATP_R = value; }
      private BigDecimal getCSATP_R_o() { return CSATP_R_o; }
      public void setCSATP_R_o(BigDecimal value) { this.CSATP_R_o = value; }

      public String getBLDCSG() { return BLDCSG; }
      public void setBLDCSG(String value) { this.BLDCSG = value; }
      private String getMsgBLDCSG() { return this.msgBLDCSG; }
      public void setMsgBLDCSG(String value) { this.msgBLDCSG = value; }
      private String getBLDCSG_o() { return BLDCSG_o; }
      public void setBLDCSG_o(String value) { this.BLDCSG_o = value; }

      public String getCSATP_G() { return CSATP_G; }
      public void setCSATP_G(String value) { this.CSATP_G = value; }
      private String getMsgCSATP_G() { return this.msgCSATP_G; }
      public void setMsgCSATP_G(String value) { this.msgCSATP_G = value; }
      private BigDecimal getCSATP_G_o() { return CSATP_G_o; }
      public void setCSATP_G_o(BigDecimal value) { this.CSATP_G_o = value; }

      public String getSDAFLG() { return SDAFLG; }
      public void setSDAFLG(String value) { this.SDAFLG = value; }
      private String getMsgSDAFLG() { return this.msgSDAFLG; }
      public void setMsgSDAFLG(String value) { this.msgSDAFLG = value; }
      private String getSDAFLG_o() { return SDAFLG_o; }
      public void setSDAFLG_o(String value) { this.SDAFLG_o = value; }

      public String getCRTMOD() { return CRTMOD; }
      public void setCRTMOD(String value) { this.CRTMOD = value; }
      private String getMsgCRTMOD() { return this.msgCRTMOD; }
      public void setMsgCRTMOD(String value) { this.msgCRTMOD = value; }
      private String getCRTMOD_o() { return CRTMOD_o; }
      public void setCRTMOD_o(String value) { this.CRTMOD_o = value; }

      public String getPREVTYP() { return PREVTYP; }
      public void setPREVTYP(String value) { this.PREVTYP = value; }
      private String getMsgPREVTYP() { return this.msgPREVTYP; }
      public void setMsgPREVTYP(String value) { this.msgPREVTYP = value; }
      private String getPREVTYP_o() { return PREVTYP_o; }
      public void setPREVTYP_o(String value) { this.PREVTYP_o = value; }

      public String getPREVMAXROW() { return PREVMAXROW; }
      public void setPREVMAXROW(String value) { this.PREVMAXROW = value; }
      private String getMsgPREVMAXROW() { return this.msgPREVMAXROW; }
      public void setMsgPREVMAXROW(String value) { this.msgPREVMAXROW = value; }
      private BigDecimal getPREVMAXROW_o() { return PREVMAXROW_o; }
      public void setPREVMAXROW_o(BigDecimal value) { this.PREVMAXROW_o = value; }

      public String getLASTRUN() { return LASTRUN; }
      public void setLASTRUN(String value) { this.LASTRUN = value; }
      private String getMsgLASTRUN() { return this.msgLASTRUN; }
      public void setMsgLASTRUN(String value) { this.msgLASTRUN = value; }
      private BigDecimal getLASTRUN_o() { return LASTRUN_o; }
      public void setLASTRUN_o(BigDecimal value) { this.LASTRUN_o = value; }

      /**
       * Returns the raw String of a text column. RETRN and the other numeric columns, like unknown
       * names, fall through to null, so callers must use getNumFieldValue for them.
       */
      public String getFieldValue (String fldName)
      {
        if (fldName.equals("PROFL")) return this.PROFL_o;
        if (fldName.equals("RETDS")) return this.RETDS_o;
        if (fldName.equals("RETTP")) return this.RETTP_o;
        if (fldName.equals("JOBQ")) return this.JOBQ_o;
        if (fldName.equals("JBQOL")) return this.JBQOL_o;
        if (fldName.equals("CHNGE")) return this.CHNGE_o;
        if (fldName.equals("CHNGEG")) return this.CHNGEG_o;
        if (fldName.equals("RPTNAM")) return this.RPTNAM_o;
        if (fldName.equals("GRPNAM")) return this.GRPNAM_o;
        if (fldName.equals("BLDAPR")) return this.BLDAPR_o;
        if (fldName.equals("TEMPL")) return this.TEMPL_o;
        if (fldName.equals("TMPL2")) return this.TMPL2_o;
        if (fldName.equals("BLDAPG")) return this.BLDAPG_o;
        if (fldName.equals("TEMPLG")) return this.TEMPLG_o;
        if (fldName.equals("TMPL2G")) return this.TMPL2G_o;
        if (fldName.equals("PRCRT")) return this.PRCRT_o;
        if (fldName.equals("DYNSLT")) return this.DYNSLT_o;
        if (fldName.equals("JDFTVL")) return this.JDFTVL_o;
        if (fldName.equals("BLDCSR")) return this.BLDCSR_o;
        if (fldName.equals("BLDCSG")) return this.BLDCSG_o;
        if (fldName.equals("SDAFLG")) return this.SDAFLG_o;
        if (fldName.equals("CRTMOD")) return this.CRTMOD_o;
        if (fldName.equals("PREVTYP")) return this.PREVTYP_o;
        return null;
      }
      /**
       * No column here is date-typed, so this always returns null.
       */
      public Date getDateFieldValue (String fldName)
      {
        return null;
      }
      /**
       * Returns the raw BigDecimal of a numeric column, looked up by real name such as "CSAT#R".
       * Any other name, text columns included, gives a new BigDecimal 0 rather than null.
       */
      public BigDecimal getNumFieldValue (String fldName)
      {
        if (fldName.equals("RETRN")) return this.RETRN_o;
        if (fldName.equals("DATLST")) return this.DATLST_o;
        if (fldName.equals("TIMESR")) return this.TIMESR_o;
        if (fldName.equals("CSAT#R")) return this.CSATP_R_o;
        if (fldName.equals("CSAT#G")) return this.CSATP_G_o;
        if (fldName.equals("PREVMAXROW")) return this.PREVMAXROW_o;
        if (fldName.equals("LASTRUN")) return this.LASTRUN_o;
        return new BigDecimal("0");
      }
      /**
       * No column here is binary, so this always returns null.
       */
      public Blob getBlobFieldValue (String fldName)
      {
        return null;
      }

    /**
     * Sets the display string by real column name. Every comparison is made; an unknown name
     * changes nothing and raises no error.
     */
    @Override
    public void setValue(String mrcFldName_, String value) 
    {
      if (mrcFldName_.equals("RETRN")) this.RETRN = value;
      if (mrcFldName_.equals("PROFL")) this.PROFL = value;
      if (mrcFldName_.equals("RETDS")) this.RETDS = value;
      if (mrcFldName_.equals("RETTP")) this.RETTP = value;
      if (mrcFldName_.equals("JOBQ")) this.JOBQ = value;
      if (mrcFldName_.equals("JBQOL")) this.JBQOL = value;
      if (mrcFldName_.equals("CHNGE")) this.CHNGE = value;
      if (mrcFldName_.equals("CHNGEG")) this.CHNGEG = value;
      if (mrcFldName_.equals("RPTNAM")) this.RPTNAM = value;
      if (mrcFldName_.equals("GRPNAM")) this.GRPNAM = value;
      if (mrcFldName_.equals("DATLST")) this.DATLST = value;
      if (mrcFldName_.equals("TIMESR")) this.TIMESR = value;
      if (mrcFldName_.equals("BLDAPR")) this.BLDAPR = value;
      if (mrcFldName_.equals("TEMPL")) this.TEMPL = value;
      if (mrcFldName_.equals("TMPL2")) this.TMPL2 = value;
      if (mrcFldName_.equals("BLDAPG")) this.BLDAPG = value;
      if (mrcFldName_.equals("TEMPLG")) this.TEMPLG = value;
      if (mrcFldName_.equals("TMPL2G")) this.TMPL2G = value;
      if (mrcFldName_.equals("PRCRT")) this.PRCRT = value;
      if (mrcFldName_.equals("DYNSLT")) this.DYNSLT = value;
      if (mrcFldName_.equals("JDFTVL")) this.JDFTVL = value;
      if (mrcFldName_.equals("BLDCSR")) this.BLDCSR = value;
      if (mrcFldName_.equals("CSAT#R")) this.CSATP_R = value;
      if (mrcFldName_.equals("BLDCSG")) this.BLDCSG = value;
      if (mrcFldName_.equals("CSAT#G")) this.CSATP_G = value;
      if (mrcFldName_.equals("SDAFLG")) this.SDAFLG = value;
      if (mrcFldName_.equals("CRTMOD")) this.CRTMOD = value;
      if (mrcFldName_.equals("PREVTYP")) this.PREVTYP = value;
      if (mrcFldName_.equals("PREVMAXROW")) this.PREVMAXROW = value;
      if (mrcFldName_.equals("LASTRUN")) this.LASTRUN = value;

    }

    /**
     * Sets the raw value from text: numeric columns go through MUtil.stringToNumber and text
     * columns are stored as given. An unknown name changes nothing.
     */
    @Override
    public void setValue_o(String mrcFldName, String value) 
    {
      if (mrcFldName.equals("RETRN")) this.RETRN_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PROFL")) this.PROFL_o = value;
      if (mrcFldName.equals("RETDS")) this.RETDS_o = value;
      if (mrcFldName.equals("RETTP")) this.RETTP_o = value;
      if (mrcFldName.equals("JOBQ")) this.JOBQ_o = value;
      if (mrcFldName.equals("JBQOL")) this.JBQOL_o = value;
      if (mrcFldName.equals("CHNGE")) this.CHNGE_o = value;
      if (mrcFldName.equals("CHNGEG")) this.CHNGEG_o = value;
      if (mrcFldName.equals("RPTNAM")) this.RPTNAM_o = value;
      if (mrcFldName.equals("GRPNAM")) this.GRPNAM_o = value;
      if (mrcFldName.equals("DATLST")) this.DATLST_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("TIMESR")) this.TIMESR_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("BLDAPR")) this.BLDAPR_o = value;
      if (mrcFldName.equals("TEMPL")) this.TEMPL_o = value;
      if (mrcFldName.equals("TMPL2")) this.TMPL2_o = value;
      if (mrcFldName.equals("BLDAPG")) this.BLDAPG_o = value;
      if (mrcFldName.equals("TEMPLG")) this.TEMPLG_o = value;
      if (mrcFldName.equals("TMPL2G")) this.TMPL2G_o = value;
      if (mrcFldName.equals("PRCRT")) this.PRCRT_o = value;
      if (mrcFldName.equals("DYNSLT")) this.DYNSLT_o = value;
      if (mrcFldName.equals("JDFTVL")) this.JDFTVL_o = value;
      if (mrcFldName.equals("BLDCSR")) this.BLDCSR_o = value;
      if (mrcFldName.equals("CSAT#R")) this.CSATP_R_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("BLDCSG")) this.BLDCSG_o = value;
      if (mrcFldName.equals("CSAT#G")) this.CSATP_G_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("SDAFLG")) this.SDAFLG_o = value;
      if (mrcFldName.equals("CRTMOD")) this.CRTMOD_o = value;
      if (mrcFldName.equals("PREVTYP")) this.PREVTYP_o = value;
      if (mrcFldName.equals("PREVMAXROW")) this.PREVMAXROW_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LASTRUN")) this.LASTRUN_o = MUtil.stringToNumber(value);
    }

    /**
     * Returns the display string for a real column name, or the literal text "Not found" for an
     * unknown name.
     */
    @Override
    public String fldValue(String mrcFldName_)
    { 
      if (mrcFldName_.equals("RETRN")) return this.RETRN;
      if (mrcFldName_.equals("PROFL")) return this.PROFL;
      if (mrcFldName_.equals("RETDS")) return this.RETDS;
      if (mrcFldName_.equals("RETTP")) return this.RETTP;
      if (mrcFldName_.equals("JOBQ")) return this.JOBQ;
      if (mrcFldName_.equals("JBQOL")) return this.JBQOL;
      if (mrcFldName_.equals("CHNGE")) return this.CHNGE;
      if (mrcFldName_.equals("CHNGEG")) return this.CHNGEG;
      if (mrcFldName_.equals("RPTNAM")) return this.RPTNAM;
      if (mrcFldName_.equals("GRPNAM")) return this.GRPNAM;
      if (mrcFldName_.equals("DATLST")) return this.DATLST;
      if (mrcFldName_.equals("TIMESR")) return this.TIMESR;
      if (mrcFldName_.equals("BLDAPR")) return this.BLDAPR;
      if (mrcFldName_.equals("TEMPL")) return this.TEMPL;
      if (mrcFldName_.equals("TMPL2")) return this.TMPL2;
      if (mrcFldName_.equals("BLDAPG")) return this.BLDAPG;
      if (mrcFldName_.equals("TEMPLG")) return this.TEMPLG;
      if (mrcFldName_.equals("TMPL2G")) return this.TMPL2G;
      if (mrcFldName_.equals("PRCRT")) return this.PRCRT;
      if (mrcFldName_.equals("DYNSLT")) return this.DYNSLT;
      if (mrcFldName_.equals("JDFTVL")) return this.JDFTVL;
      if (mrcFldName_.equals("BLDCSR")) return this.BLDCSR;
      if (mrcFldName_.equals("CSAT#R")) return this.CSATP_R;
      if (mrcFldName_.equals("BLDCSG")) return this.BLDCSG;
      if (mrcFldName_.equals("CSAT#G")) return this.CSATP_G;
      if (mrcFldName_.equals("SDAFLG")) return this.SDAFLG;
      if (mrcFldName_.equals("CRTMOD")) return this.CRTMOD;
      if (mrcFldName_.equals("PREVTYP")) return this.PREVTYP;
      if (mrcFldName_.equals("PREVMAXROW")) return this.PREVMAXROW;
      if (mrcFldName_.equals("LASTRUN")) return this.LASTRUN;
      
      return "Not found";
    }

    /**
     * Returns the raw value as text by string concatenation, so a BigDecimal appears through its
     * toString; a raw RETRN of 42 gives "42", and an unknown name gives "Not found".
     */
    @Override
    public String fldValue0(String mrcFldName_)
    { 
      String value = "Not found";
      if (mrcFldName_.equals("RETRN")) value = "" + this.RETRN_o;
      if (mrcFldName_.equals("PROFL")) value = "" + this.PROFL_o;
      if (mrcFldName_.equals("RETDS")) value = "" + this.RETDS_o;
      if (mrcFldName_.equals("RETTP")) value = "" + this.RETTP_o;
      if (mrcFldName_.equals("JOBQ")) value = "" + this.JOBQ_o;
      if (mrcFldName_.equals("JBQOL")) value = "" + this.JBQOL_o;
      if (mrcFldName_.equals("CHNGE")) value = "" + this.CHNGE_o;
      if (mrcFldName_.equals("CHNGEG")) value = "" + this.CHNGEG_o;
      if (mrcFldName_.equals("RPTNAM")) value = "" + this.RPTNAM_o;
      if (mrcFldName_.equals("GRPNAM")) value = "" + this.GRPNAM_o;
      if (mrcFldName_.equals("DATLST")) value = "" + this.DATLST_o;
      if (mrcFldName_.equals("TIMESR")) value = "" + this.TIMESR_o;
      if (mrcFldName_.equals("BLDAPR")) value = "" + this.BLDAPR_o;
      if (mrcFldName_.equals("TEMPL")) value = "" + this.TEMPL_o;
      if (mrcFldName_.equals("TMPL2")) value = "" + this.TMPL2_o;
      if (mrcFldName_.equals("BLDAPG")) value = "" + this.BLDAPG_o;
      if (mrcFldName_.equals("TEMPLG")) value = "" + this.TEMPLG_o;
      if (mrcFldName_.equals("TMPL2G")) value = "" + this.TMPL2G_o;
      if (mrcFldName_.equals("PRCRT")) value = "" + this.PRCRT_o;
      if (mrcFldName_.equals("DYNSLT")) value = "" + this.DYNSLT_o;
      if (mrcFldName_.equals("JDFTVL")) value = "" + this.JDFTVL_o;
      if (mrcFldName_.equals("BLDCSR")) value = "" + this.BLDCSR_o;
      if (mrcFldName_.equals("CSAT#R")) value = "" + this.CSATP_R_o;
      if (mrcFldName_.equals("BLDCSG")) value = "" + this.BLDCSG_o;
      if (mrcFldName_.equals("CSAT#G")) value = "" + this.CSATP_G_o;
      if (mrcFldName_.equals("SDAFLG")) value = "" + this.SDAFLG_o;
      if (mrcFldName_.equals("CRTMOD")) value = "" + this.CRTMOD_o;
      if (mrcFldName_.equals("PREVTYP")) value = "" + this.PREVTYP_o;
      if (mrcFldName_.equals("PREVMAXROW")) value = "" + this.PREVMAXROW_o;
      if (mrcFldName_.equals("LASTRUN")) value = "" + this.LASTRUN_o;
      
      return value;
    }

    /**
     * Stores a message for one column by real name; unknown names are ignored.
     */
    @Override
    public void setMsg(String mrcFldName_, String value) 
    {
      if (mrcFldName_.equals("RETRN")) this.msgRETRN = value;
      if (mrcFldName_.equals("PROFL")) this.msgPROFL = value;
      if (mrcFldName_.equals("RETDS")) this.msgRETDS = value;
      if (mrcFldName_.equals("RETTP")) this.msgRETTP = value;
      if (mrcFldName_.equals("JOBQ")) this.msgJOBQ = value;
      if (mrcFldName_.equals("JBQOL")) this.msgJBQOL = value;
      if (mrcFldName_.equals("CHNGE")) this.msgCHNGE = value;
      if (mrcFldName_.equals("CHNGEG")) this.msgCHNGEG = value;
      if (mrcFldName_.equals("RPTNAM")) this.msgRPTNAM = value;
      if (mrcFldName_.equals("GRPNAM")) this.msgGRPNAM = value;
      if (mrcFldName_.equals("DATLST")) this.msgDATLST = value;
      if (mrcFldName_.equals("TIMESR")) this.msgTIMESR = value;
      if (mrcFldName_.equals("BLDAPR")) this.msgBLDAPR = value;
      if (mrcFldName_.equals("TEMPL")) this.msgTEMPL = value;
      if (mrcFldName_.equals("TMPL2")) this.msgTMPL2 = value;
      if (mrcFldName_.equals("BLDAPG")) this.msgBLDAPG = value;
      if (mrcFldName_.equals("TEMPLG")) this.msgTEMPLG = value;
      if (mrcFldName_.equals("TMPL2G")) this.msgTMPL2G = value;
      if (mrcFldName_.equals("PRCRT")) this.msgPRCRT = value;
      if (mrcFldName_.equals("DYNSLT")) this.msgDYNSLT = value;
      if (mrcFldName_.equals("JDFTVL")) this.msgJDFTVL = value;
      if (mrcFldName_.equals("BLDCSR")) this.msgBLDCSR = value;
      if (mrcFldName_.equals("CSAT#R")) this.msgCSATP_R = value;
      if (mrcFldName_.equals("BLDCSG")) this.msgBLDCSG = value;
      if (mrcFldName_.equals("CSAT#G")) this.msgCSATP_G = value;
      if (mrcFldName_.equals("SDAFLG")) this.msgSDAFLG = value;
      if (mrcFldName_.equals("CRTMOD")) this.msgCRTMOD = value;
      if (mrcFldName_.equals("PREVTYP")) this.msgPREVTYP = value;
      if (mrcFldName_.equals("PREVMAXROW")) this.msgPREVMAXROW = value;
      if (mrcFldName_.equals("LASTRUN")) this.msgLASTRUN = value;

    }
  }


  /**
   * Maps one result row to a Field by column position, from 1 for RETRN to 30 for LASTRUN, in the
   * same order as Page.appFields. Because columns are read by position, that order has to match
   * the column order of the query.
   */
  class Mapper extends ResultMapper
  {
    @Override
    public Object mapRow(ResultSet rset, int i) throws SQLException
    {
      // A new Field for each result row; only raw values are set, so the display strings stay ""
      // until formatResult runs.
      Field row = new Field();
      // Numeric columns are read with getBigDecimal and text columns with getString; the numeric
      // positions are 1, 11, 12, 23, 25, 29 and 30, matching the BigDecimal members of Field.
      row.setRETRN_o(mntutil.checkNull(rset.getBigDecimal(1)));
      row.setPROFL_o(mntutil.checkNull(rset.getString(2)));
      row.setRETDS_o(mntutil.checkNull(rset.getString(3)));
      row.setRETTP_o(mntutil.checkNull(rset.getString(4)));
      row.setJOBQ_o(mntutil.checkNull(rset.getString(5)));
      row.setJBQOL_o(mntutil.checkNull(rset.getString(6)));
      row.setCHNGE_o(mntutil.checkNull(rset.getString(7)));
      row.setCHNGEG_o(mntutil.checkNull(rset.getString(8)));
      row.setRPTNAM_o(mntutil.checkNull(rset.getString(9)));
      row.setGRPNAM_o(mntutil.checkNull(rset.getString(10)));
      row.setDATLST_o(mntutil.checkNull(rset.getBigDecimal(11)));
      row.setTIMESR_o(mntutil.checkNull(rset.getBigDecimal(12)));
      row.setBLDAPR_o(mntutil.checkNull(rset.getString(13)));
      row.setTEMPL_o(mntutil.checkNull(rset.getString(14)));
      row.setTMPL2_o(mntutil.checkNull(rset.getString(15)));
      row.setBLDAPG_o(mntutil.checkNull(rset.getString(16)));
      row.setTEMPLG_o(mntutil.checkNull(rset.getString(17)));
      row.setTMPL2G_o(mntutil.checkNull(rset.getString(18)));
      row.setPRCRT_o(mntutil.checkNull(rset.getString(19)));
      row.setDYNSLT_o(mntutil.checkNull(rset.getString(20)));
      row.setJDFTVL_o(mntutil.checkNull(rset.getString(21)));
      row.setBLDCSR_o(mntutil.checkNull(rset.getString(22)));
      // Position 23 is CSAT#R, stored through the CSATP_R setter; position 25 is CSAT#G through
      // CSATP_G.
      row.setCSATP_R_o(mntutil.checkNull(rset.getBigDecimal(23)));
      row.setBLDCSG_o(mntutil.checkNull(rset.getString(24)));
      row.setCSATP_G_o(mntutil.checkNull(rset.getBigDecimal(25)));
      row.setSDAFLG_o(mntutil.checkNull(rset.getString(26)));
      row.setCRTMOD_o(mntutil.checkNull(rset.getString(27)));
      row.setPREVTYP_o(mntutil.checkNull(rset.getString(28)));
      row.setPREVMAXROW_o(mntutil.checkNull(rset.getBigDecimal(29)));
      row.setLASTRUN_o(mntutil.checkNull(rset.getBigDecimal(30)));
      
      
      return row;
    }
  }

  /**
   * Looks up a row's display value by real column name. An unknown name is logged and gives "",
   * unlike Field.fldValue, which returns "Not found".
   */
  String fieldValue(String mrcFldName, Field row)
  {
      if (mrcFldName.equals("RETRN")) return row.getRETRN();
      if (mrcFldName.equals("PROFL")) return row.getPROFL();
      if (mrcFldName.equals("RETDS")) return row.getRETDS();
      if (mrcFldName.equals("RETTP")) return row.getRETTP();
      if (mrcFldName.equals("JOBQ")) return row.getJOBQ();
      if (mrcFldName.equals("JBQOL")) return row.getJBQOL();
      if (mrcFldName.equals("CHNGE")) return row.getCHNGE();
      if (mrcFldName.equals("CHNGEG")) return row.getCHNGEG();
      if (mrcFldName.equals("RPTNAM")) return row.getRPTNAM();
      if (mrcFldName.equals("GRPNAM")) return row.getGRPNAM();
      if (mrcFldName.equals("DATLST")) return row.getDATLST();
      if (mrcFldName.equals("TIMESR")) return row.getTIMESR();
      if (mrcFldName.equals("BLDAPR")) return row.getBLDAPR();
      if (mrcFldName.equals("TEMPL")) return row.getTEMPL();
      if (mrcFldName.equals("TMPL2")) return row.getTMPL2();
      if (mrcFldName.equals("BLDAPG")) return row.getBLDAPG();
      if (mrcFldName.equals("TEMPLG")) return row.getTEMPLG();
      if (mrcFldName.equals("TMPL2G")) return row.getTMPL2G();
      if (mrcFldName.equals("PRCRT")) return row.getPRCRT();
      if (mrcFldName.equals("DYNSLT")) return row.getDYNSLT();
      if (mrcFldName.equals("JDFTVL")) return row.getJDFTVL();
      if (mrcFldName.equals("BLDCSR")) return row.getBLDCSR();
      if (mrcFldName.equals("CSAT#R")) return row.getCSATP_R();
      if (mrcFldName.equals("BLDCSG")) return row.getBLDCSG();
      if (mrcFldName.equals("CSAT#G")) return row.getCSATP_G();
      if (mrcFldName.equals("SDAFLG")) return row.getSDAFLG();
      if (mrcFldName.equals("CRTMOD")) return row.getCRTMOD();
      if (mrcFldName.equals("PREVTYP")) return row.getPREVTYP();
      if (mrcFldName.equals("PREVMAXROW")) return row.getPREVMAXROW();
      if (mrcFldName.equals("LASTRUN")) return row.getLASTRUN();

      log.info("no such fld: "+mrcFldName+" in retrieval. return blank.");
      return "";
  }

  
  /**
   * Same lookup for the framework's FieldMnt rows. The argument is cast to Field, so only this
   * class's rows may be passed; anything else throws ClassCastException.
   */
  protected String fieldValue(String mrcFldName, FieldMnt frow)
  {
      Field row = (Field) frow;
      if (mrcFldName.equals("RETRN")) return row.getRETRN();
      if (mrcFldName.equals("PROFL")) return row.getPROFL();
      if (mrcFldName.equals("RETDS")) return row.getRETDS();
      if (mrcFldName.equals("RETTP")) return row.getRETTP();
      if (mrcFldName.equals("JOBQ")) return row.getJOBQ();
      if (mrcFldName.equals("JBQOL")) return row.getJBQOL();
      if (mrcFldName.equals("CHNGE")) return row.getCHNGE();
      if (mrcFldName.equals("CHNGEG")) return row.getCHNGEG();
      if (mrcFldName.equals("RPTNAM")) return row.getRPTNAM();
      if (mrcFldName.equals("GRPNAM")) return row.getGRPNAM();
      if (mrcFldName.equals("DATLST")) return row.getDATLST();
      if (mrcFldName.equals("TIMESR")) return row.getTIMESR();
      if (mrcFldName.equals("BLDAPR")) return row.getBLDAPR();
      if (mrcFldName.equals("TEMPL")) return row.getTEMPL();
      if (mrcFldName.equals("TMPL2")) return row.getTMPL2();
      if (mrcFldName.equals("BLDAPG")) return row.getBLDAPG();
      if (mrcFldName.equals("TEMPLG")) return row.getTEMPLG();
      if (mrcFldName.equals("TMPL2G")) return row.getTMPL2G();
      if (mrcFldName.equals("PRCRT")) return row.getPRCRT();
      if (mrcFldName.equals("DYNSLT")) return row.getDYNSLT();
      if (mrcFldName.equals("JDFTVL")) return row.getJDFTVL();
      if (mrcFldName.equals("BLDCSR")) return row.getBLDCSR();
      if (mrcFldName.equals("CSAT#R")) return row.getCSATP_R();
      if (mrcFldName.equals("BLDCSG")) return row.getBLDCSG();
      if (mrcFldName.equals("CSAT#G")) return row.getCSATP_G();
      if (mrcFldName.equals("SDAFLG")) return row.getSDAFLG();
      if (mrcFldName.equals("CRTMOD")) return row.getCRTMOD();
      if (mrcFldName.equals("PREVTYP")) return row.getPREVTYP();
      if (mrcFldName.equals("PREVMAXROW")) return row.getPREVMAXROW();
      if (mrcFldName.equals("LASTRUN")) return row.getLASTRUN();

      log.info("No such fld: "+mrcFldName+" in retrieval, returning blank...");
      return "";
  }


  /**
   * Describes the table for one request. The constructor sets the table list, appFields builds the
   * field definitions and the matching maintenance list, and the rls_/val_ pairs hold the
   * per-column search inputs copied from the request, which setAdvSearchValues hands to the field
   * list.
   */
  public class Page extends PageAttr
  {
    /**
     * Every pair starts as "", so setAdvSearchValues sees empty strings for any pair whose setter
     * never ran.
     */
    private String rls_RETRN = "";
    private String val_RETRN = "";
    private String rls_PROFL = "";
    private String val_PROFL = "";
    private String rls_RETDS = "";
    private String val_RETDS = "";
    private String rls_RETTP = "";
    private String val_RETTP = "";
    private String rls_JOBQ = "";
    private String val_JOBQ = "";
    private String rls_JBQOL = "";
    private String val_JBQOL = "";
    private String rls_CHNGE = "";
    private String val_CHNGE = "";
    private String rls_CHNGEG = "";
    private String val_CHNGEG = "";
    private String rls_RPTNAM = "";
    private String val_RPTNAM = "";
    private String rls_GRPNAM = "";
    private String val_GRPNAM = "";
    private String rls_DATLST = "";
    private String val_DATLST = "";
    private String rls_TIMESR = "";
    private String val_TIMESR = "";
    private String rls_BLDAPR = "";
    private String val_BLDAPR = "";
    private String rls_TEMPL = "";
    private String val_TEMPL = "";
    private String rls_TMPL2 = "";
    private String val_TMPL2 = "";
    private String rls_BLDAPG = "";
    private String val_BLDAPG = "";
    private String rls_TEMPLG = "";
    private String val_TEMPLG = "";
    private String rls_TMPL2G = "";
    private String val_TMPL2G = "";
    private String rls_PRCRT = "";
    private String val_PRCRT = "";
    private String rls_DYNSLT = "";
    private String val_DYNSLT = "";
    private String rls_JDFTVL = "";
    private String val_JDFTVL = "";
    private String rls_BLDCSR = "";
    private String val_BLDCSR = "";
    private String rls_CSATP_R = "";
    private String val_CSATP_R = "";
    private String rls_BLDCSG = "";
    private String val_BLDCSG = "";
    private String rls_CSATP_G = "";
    private String val_CSATP_G = "";
    private String rls_SDAFLG = "";
    private String val_SDAFLG = "";
    private String rls_CRTMOD = "";
    private String val_CRTMOD = "";
    private String rls_PREVTYP = "";
    private String val_PREVTYP = "";
    private String rls_PREVMAXROW = "";
    private String val_PREVMAXROW = "";
    private String rls_LASTRUN = "";
    private String val_LASTRUN = "";


    /**
     * Filled by appFields and read by doAction and getDataList through attr.fieldsMnt; it stays
     * null until appFields has run.
     */
    private List<AppFieldMnt> fieldsMnt;
    
    /**
     * The constructor runs setFiles, so sqlFiles is already filled when callers pass it to
     * RestfulUtil.setLibrary.
     */
    public Page() 
  {
      this.setFiles();
  }

    
    /**
     * Passes each column's pair to setSearchValue by real name, with CSAT#R and CSAT#G taking the
     * CSATP_R and CSATP_G pairs. Call it only after the pairs are set from the request.
     */
    public void setAdvSearchValues(List<AppField> appfields)
    {
      setSearchValue(appfields, "RETRN", rls_RETRN, val_RETRN);
      setSearchValue(appfields, "PROFL", rls_PROFL, val_PROFL);
      setSearchValue(appfields, "RETDS", rls_RETDS, val_RETDS);
      setSearchValue(appfields, "RETTP", rls_RETTP, val_RETTP);
      setSearchValue(appfields, "JOBQ", rls_JOBQ, val_JOBQ);
      setSearchValue(appfields, "JBQOL", rls_JBQOL, val_JBQOL);
      setSearchValue(appfields, "CHNGE", rls_CHNGE, val_CHNGE);
      setSearchValue(appfields, "CHNGEG", rls_CHNGEG, val_CHNGEG);
      setSearchValue(appfields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
      setSearchValue(appfields, "GRPNAM", rls_GRPNAM, val_GRPNAM);
      setSearchValue(appfields, "DATLST", rls_DATLST, val_DATLST);
      setSearchValue(appfields, "TIMESR", rls_TIMESR, val_TIMESR);
      setSearchValue(appfields, "BLDAPR", rls_BLDAPR, val_BLDAPR);
      setSearchValue(appfields, "TEMPL", rls_TEMPL, val_TEMPL);
      setSearchValue(appfields, "TMPL2", rls_TMPL2, val_TMPL2);
      setSearchValue(appfields, "BLDAPG", rls_BLDAPG, val_BLDAPG);
      setSearchValue(appfields, "TEMPLG", rls_TEMPLG, val_TEMPLG);
      setSearchValue(appfields, "TMPL2G", rls_TMPL2G, val_TMPL2G);
      setSearchValue(appfields, "PRCRT", rls_PRCRT, val_PRCRT);
      setSearchValue(appfields, "DYNSLT", rls_DYNSLT, val_DYNSLT);
      setSearchValue(appfields, "JDFTVL", rls_JDFTVL, val_JDFTVL);
      setSearchValue(appfields, "BLDCSR", rls_BLDCSR, val_BLDCSR);
      setSearchValue(appfields, "CSAT#R", rls_CSATP_R, val_CSATP_R);
      setSearchValue(appfields, "BLDCSG", rls_BLDCSG, val_BLDCSG);
      setSearchValue(appfields, "CSAT#G", rls_CSATP_G, val_CSATP_G);
      setSearchValue(appfields, "SDAFLG", rls_SDAFLG, val_SDAFLG);
      setSearchValue(appfields, "CRTMOD", rls_CRTMOD, val_CRTMOD);
      setSearchValue(appfields, "PREVTYP", rls_PREVTYP, val_PREVTYP);
      setSearchValue(appfields, "PREVMAXROW", rls_PREVMAXROW, val_PREVMAXROW);
      setSearchValue(appfields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
    }

   /**
    * Plain accessors, filled by applyRequestsToAppfields; each pair belongs to the column named
    * after its prefix.
    */
   public String getRls_RETRN() { return rls_RETRN; }
   public void setRls_RETRN(String value) { this.rls_RETRN = value; }
   public String getVal_RETRN() { return val_RETRN; }
   public void setVal_RETRN(String value) { this.val_RETRN = value; }
   public String getRls_PROFL() { return rls_PROFL; }
   public void setRls_PROFL(String value) { this.rls_PROFL = value; }
   public String getVal_PROFL() { return val_PROFL; }
   public void setVal_PROFL(String value) { this.val_PROFL = value; }
   public String getRls_RETDS() { return rls_RETDS; }
   public void setRls_RETDS(String value) { this.rls_RETDS = value; }
   public String getVal_RETDS() { return val_RETDS; }
   public void setVal_RETDS(String value) { this.val_RETDS = value; }
   public String getRls_RETTP() { return rls_RETTP; }
   public void setRls_RETTP(String value) { this.rls_RETTP = value; }
   public String getVal_RETTP() { return val_RETTP; }
   public void setVal_RETTP(String value) { this.val_RETTP = value; }
   public String getRls_JOBQ() { return rls_JOBQ; }
   public void setRls_JOBQ(String value) { this.rls_JOBQ = value; }
   public String getVal_JOBQ() { return val_JOBQ; }
   public void setVal_JOBQ(String value) { this.val_JOBQ = value; }
   public String getRls_JBQOL() { return rls_JBQOL; }
   public void setRls_JBQOL(String value) { this.rls_JBQOL = value; }
   public String getVal_JBQOL() { return val_JBQOL; }
   public void setVal_JBQOL(String value) { this.val_JBQOL = value; }
   public String getRls_CHNGE() { return rls_CHNGE; }
   public void setRls_CHNGE(String value) { this.rls_CHNGE = value; }
   public String getVal_CHNGE() { return val_CHNGE; }
   public void setVal_CHNGE(String value) { this.val_CHNGE = value; }
   public String getRls_CHNGEG() { return rls_CHNGEG; }
   public void setRls_CHNGEG(String value) { this.rls_CHNGEG = value; }
   public String getVal_CHNGEG() { return val_CHNGEG; }
   public void setVal_CHNGEG(String value) { this.val_CHNGEG = value; }
   public String getRls_RPTNAM() { return rls_RPTNAM; }
   public void setRls_RPTNAM(String value) { this.rls_RPTNAM = value; }
   public String getVal_RPTNAM() { return val_RPTNAM; }
   public void setVal_RPTNAM(String value) { this.val_RPTNAM = value; }
   public String getRls_GRPNAM() { return rls_GRPNAM; }
   public void setRls_GRPNAM(String value) { this.rls_GRPNAM = value; }
   public String getVal_GRPNAM() { return val_GRPNAM; }
   public void setVal_GRPNAM(String value) { this.val_GRPNAM = value; }
   public String getRls_DATLST() { return rls_DATLST; }
   public void setRls_DATLST(String value) { this.rls_DATLST = value; }
   public String getVal_DATLST() { return val_DATLST; }
   public void setVal_DATLST(String value) { this.val_DATLST = value; }
   public String getRls_TIMESR() { return rls_TIMESR; }
   public void setRls_TIMESR(String value) { this.rls_TIMESR = value; }
   public String getVal_TIMESR() { return val_TIMESR; }
   public void setVal_TIMESR(String value) { this.val_TIMESR = value; }
   public String getRls_BLDAPR() { return rls_BLDAPR; }
   public void setRls_BLDAPR(String value) { this.rls_BLDAPR = value; }
   public String getVal_BLDAPR() { return val_BLDAPR; }
   public void setVal_BLDAPR(String value) { this.val_BLDAPR = value; }
   public String getRls_TEMPL() { return rls_TEMPL; }
   public void setRls_TEMPL(String value) { this.rls_TEMPL = value; }
   public String getVal_TEMPL() { return val_TEMPL; }
   public void setVal_TEMPL(String value) { this.val_TEMPL = value; }
   public String getRls_TMPL2() { return rls_TMPL2; }
   public void setRls_TMPL2(String value) { this.rls_TMPL2 = value; }
   public String getVal_TMPL2() { return val_TMPL2; }
   public void setVal_TMPL2(String value) { this.val_TMPL2 = value; }
   public String getRls_BLDAPG() { return rls_BLDAPG; }
   public void setRls_BLDAPG(String value) { this.rls_BLDAPG = value; }
   public String getVal_BLDAPG() { return val_BLDAPG; }
   public void setVal_BLDAPG(String value) { this.val_BLDAPG = value; }
   public String getRls_TEMPLG() { return rls_TEMPLG; }
   public void setRls_TEMPLG(String value) { this.rls_TEMPLG = value; }
   public String getVal_TEMPLG() { return val_TEMPLG; }
   public void setVal_TEMPLG(String value) { this.val_TEMPLG = value; }
   public String getRls_TMPL2G() { return rls_TMPL2G; }
   public void setRls_TMPL2G(String value) { this.rls_TMPL2G = value; }
   public String getVal_TMPL2G() { return val_TMPL2G; }
   public void setVal_TMPL2G(String value) { this.val_TMPL2G = value; }
   public String getRls_PRCRT() { return rls_PRCRT; }
   public void setRls_PRCRT(String value) { this.rls_PRCRT = value; }
   public String getVal_PRCRT() { return val_PRCRT; }
   public void setVal_PRCRT(String value) { this.val_PRCRT = value; }
   public String getRls_DYNSLT() { return rls_DYNSLT; }
   public void setRls_DYNSLT(String value) { this.rls_DYNSLT = value; }
   public String getVal_DYNSLT() { return val_DYNSLT; }
   public void setVal_DYNSLT(String value) { this.val_DYNSLT = value; }
   public String getRls_JDFTVL() { return rls_JDFTVL; }
   public void setRls_JDFTVL(String value) { this.rls_JDFTVL = value; }
   public String getVal_JDFTVL() { return val_JDFTVL; }
   public void setVal_JDFTVL(String value) { this.val_JDFTVL = value; }
   public String getRls_BLDCSR() { return rls_BLDCSR; }
   public void setRls_BLDCSR(String value) { this.rls_BLDCSR = value; }
   public String getVal_BLDCSR() { return val_BLDCSR; }
   public void setVal_BLDCSR(String value) { this.val_BLDCSR = value; }
   public String getRls_CSATP_R() { return rls_CSATP_R; }
   public void setRls_CSATP_R(String value) { this.rls_CSATP_R = value; }
   public String getVal_CSATP_R() { return val_CSATP_R; }
   public void setVal_CSATP_R(String value) { this.val_CSATP_R = value; }
   public String getRls_BLDCSG() { return rls_BLDCSG; }
   public void setRls_BLDCSG(String value) { this.rls_BLDCSG = value; }
   public String getVal_BLDCSG() { return val_BLDCSG; }
   public void setVal_BLDCSG(String value) { this.val_BLDCSG = value; }
   public String getRls_CSATP_G() { return rls_CSATP_G; }
   public void setRls_CSATP_G(String value) { this.rls_CSATP_G = value; }
   public String getVal_CSATP_G() { return val_CSATP_G; }
   public void setVal_CSATP_G(String value) { this.val_CSATP_G = value; }
   public String getRls_SDAFLG() { return rls_SDAFLG; }
   public void setRls_SDAFLG(String value) { this.rls_SDAFLG = value; }
   public String getVal_SDAFLG() { return val_SDAFLG; }
   public void setVal_SDAFLG(String value) { this.val_SDAFLG = value; }
   public String getRls_CRTMOD() { return rls_CRTMOD; }
   public void setRls_CRTMOD(String value) { this.rls_CRTMOD = value; }
   public String getVal_CRTMOD() { return val_CRTMOD; }
   public void setVal_CRTMOD(String value) { this.val_CRTMOD = value; }
   public String getRls_PREVTYP() { return rls_PREVTYP; }
   public void setRls_PREVTYP(String value) { this.rls_PREVTYP = value; }
   public String getVal_PREVTYP() { return val_PREVTYP; }
   public void setVal_PREVTYP(String value) { this.val_PREVTYP = value; }
   public String getRls_PREVMAXROW() { return rls_PREVMAXROW; }
   public void setRls_PREVMAXROW(String value) { this.rls_PREVMAXROW = value; }
   public String getVal_PREVMAXROW() { return val_PREVMAXROW; }
   public void setVal_PREVMAXROW(String value) { this.val_PREVMAXROW = value; }
   public String getRls_LASTRUN() { return rls_LASTRUN; }
   public void setRls_LASTRUN(String value) { this.rls_LASTRUN = value; }
   public String getVal_LASTRUN() { return val_LASTRUN; }
   public void setVal_LASTRUN(String value) { this.val_LASTRUN = value; }
   
   /**
    * Builds the 30 field definitions in column order, plus a parallel AppFieldMnt list stored in
    * fieldsMnt; each call replaces fieldsMnt with a new list. The order must match Mapper's column
    * positions and the arrays in getMobileModel.
    */
   public List<AppField> appFields()
   {
    AppField fld = null;
    AppFieldMnt fldMnt = null;
    
    List<AppField> fields = new ArrayList();
    
    

    fieldsMnt = new ArrayList();
    	// RETRN is declared as key 1 with ASC. getData uses the first key as the default sort, and
    	// getMobileModel lists the same key and sort.
    	fld = new AppField("RETRN", 5, "00", "B", "", "", 1, "", "Retrieval #", "####");
		fldMnt = new AppFieldMnt(fld);
		// Every field, the key included, is created with setAutoId(false).
		fldMnt.setAutoId(false);
		fld.setKey(1, "ASC",null,null); // this is the primary key
	    fldMnt.setMntAttr("",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("PROFL", 50, "  ", "B", "", "", 1, "", "Profile", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("RETDS", 100, "  ", "B", "", "", 1, "", "Retrieval Desc", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("RETTP", 1, "  ", "B", "", "", 1, "", "Retrieval Type", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("R",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("JOBQ", 10, "  ", "B", "", "", 1, "", "Job Queue", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("QINTER",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("JBQOL", 1, "  ", "B", "", "", 1, "", "Job Q or On-line", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("Y",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("CHNGE", 1, "  ", "B", "", "", 1, "", "Rebuild Ret Flag", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("4",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("CHNGEG", 1, "  ", "B", "", "", 1, "", "CHNGEG", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("RPTNAM", 10, "  ", "B", "", "", 1, "", "RPTNAM", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("GRPNAM", 10, "  ", "B", "", "", 1, "", "GRPNAM", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	// The seven numeric columns are exactly those built with "00" and "####" that pass true as
      	// the second argument of setMntAttr; a column added or changed here must also change type
      	// in Field, Mapper and getMobileModel.
      	fld = new AppField("DATLST", 6, "00", "B", "", "", 1, "", "Date last run MDDYY", "####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("TIMESR", 5, "00", "B", "", "", 1, "", "Times Run", "####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("BLDAPR", 1, "  ", "B", "", "", 1, "", "BLDAPR", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("Y",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("TEMPL", 10, "  ", "B", "", "", 1, "", "TEMPL", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("R8RETGP001",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("TMPL2", 10, "  ", "B", "", "", 1, "", "TMPL2", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("R8RETGS001",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("BLDAPG", 1, "  ", "B", "", "", 1, "", "BLDAPG", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("N",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("TEMPLG", 10, "  ", "B", "", "", 1, "", "TEMPLG", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("R8GRPGP002",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("TMPL2G", 10, "  ", "B", "", "", 1, "", "TMPL2G", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("R8GRPGS002",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("PRCRT", 50, "  ", "B", "", "", 1, "", "Profile who created appl", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("DYNSLT", 1, "  ", "B", "", "", 1, "", "DYNSLT", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("Y",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("JDFTVL", 1, "  ", "B", "", "", 1, "", "JDFTVL", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("BLDCSR", 1, "  ", "B", "", "", 1, "", "BLDCSR", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("O",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	// The definition keeps the real name CSAT#R, which request parameters, formatting and the
      	// Field lookups use.
      	fld = new AppField("CSAT#R", 3, "00", "B", "", "", 1, "", "CSAT#R", "####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("BLDCSG", 1, "  ", "B", "", "", 1, "", "BLDCSG", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("CSAT#G", 3, "00", "B", "", "", 1, "", "CSAT#G", "####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("SDAFLG", 1, "  ", "B", "", "", 1, "", "SDAFLG", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("CRTMOD", 1, "  ", "B", "", "", 1, "", "CRTMOD", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("N",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("PREVTYP", 1, "  ", "B", "", "", 1, "", "PREVTYP", "");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("O",false,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	// PREVMAXROW is the only numeric column created with a non-empty first argument to
      	// setMntAttr, "10".
      	fld = new AppField("PREVMAXROW", 8, "00", "B", "", "", 1, "", "PREVMAXROW", "####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("10",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	
      	fld = new AppField("LASTRUN", 8, "00", "B", "", "", 1, "", "Date last run YYYYMMDD", "####");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setAutoId(false);
	    fldMnt.setMntAttr("",true,"","",false,false);
		fields.add(fld);
		fieldsMnt.add(fldMnt);
	

  
    // addLogicals runs once every field has been added, on the complete list.
    addLogicals(fields);
    return fields; 
   }
  
    /**
     * Fills the table list for this page. Index 0 is the single table with alias T01, and with no
     * join files the loop adds nothing, so sqlFiles holds exactly one entry.
     */
    void setFiles()
    {
      String sqlFile = "GARTANIA.FENNELIN14 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;

      String[] logicals = new String[]{};
      String[] logicalFields = new String[]{};

      String[][] sqlWhere = null; // no where clause
        // Each call creates a new list; doAction and getDataList then replace it with the
        // library-adjusted result.
        sqlFiles = new ArrayList();
        sqlFiles.add(0, sqlFile);

        if (sqlJoinFile!=null) {
          for (int i = 0; i < sqlJoinFile.length; i++) {
           
           sqlFiles.add(i+1,sqlJoinFile[i]);
          
          }

        }
        this.sqlJoinType=sqlJoinType;  // join with the type 
        // When the grid configuration's matching_records is 1, the join type becomes " inner
        // join"; otherwise it stays null. This reads the enclosing instance's _appConfigGrid, and
        // both callers create their Page only after calling init().
        if (_appConfigGrid.matching_records==1) this.sqlJoinType=" inner join";
        this.sqlJoins = sqlJoins;
        this.sqlWhere = sqlWhere;
        this.logicals = logicals;
        this.logicalFields = logicalFields;
  }
 } // end of inner class of Page

}
