/*
 * Maintains the records of the table named by DCTTABLE through REST endpoints. Writes from create,
 * update, delete and add gather values into a Hashtable and reach updateState, whose doAction
 * builds a Page and PageAttrGrid, maps the action word to a user-action code and runs
 * doMaintainerREST, where null means success. Reads from getJson go through getDataList and
 * getData, which check the login, build or reuse the SQL statement kept in the HTTP session, run
 * it and format the rows. Field holds one record, Page the search strings and field definitions,
 * and Mapper turns result rows into Fields.
 */
package JallaTix;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.maintainer.MaintainerRESTful;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import java.util.ArrayList;
import java.util.Hashtable;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import jakarta.ws.rs.GET;
import java.util.List;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RestfulUtil;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import mrc.LoginRESTful;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.model.FieldRet;
import com.jaldelor.sqlstmt.CalcSystemValue;
import java.util.Iterator;
import org.apache.commons.lang.StringEscapeUtils;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.mnt.MntUtil;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Blob;
import java.util.Date;
import com.jaldelor.mnt.AppFieldMnt;

/*
 * REST endpoints for report headers, which create, update and delete report entries
 * from their request parameters.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {
	/**
	 * Holds the key text 'CSAPP#', which create fills with the template and which storeParms,
	 * Field and appFields use for that column. create writes the literal instead of this constant,
	 * so changing one leaves the other as it was.
	 */
	private static final String TEMPLATE_FIELD = "CSAPP#";
	/**
	 * Passed to writeAuditRecord in create. create also puts the literal 'R' under QTYPE in the
	 * parameters and hands the literal 'R' to deleteFilesFromServer, so those places carry the
	 * same text without going through this constant.
	 */
	private static final String QTYPE = "R";
	/**
	 * Table name handed to DataModelUtil.appNumberAvailable in create, the check that rejects an
	 * RETRN already in use. The same name appears in the single table entry that Page.setFiles
	 * builds for queries.
	 */
	private static final String DCTTABLE = "FENNELIN24";
	/**
	 * Becomes the message of an error response when appNumberAvailable reports the number as
	 * taken. create returns at that point, so nothing is saved, audited or generated for that
	 * request.
	 */
	private static final String NEXT_APP_AVAILABLE_ERROR_MSG = "This application number already exists. Please enter a different number.";
	private static final long serialVersionUID = 1L;
    /**
     * Logger named after the runtime class, so a subclass logs under its own name. doAction logs
     * the start of each write here, and both fieldValue methods log column names they do not
     * recognise.
     */
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * JAX-RS fills these context fields before a resource method runs. updateState, doAction,
     * getDataList, getData and checkLogin read them from here instead of receiving them as
     * parameters.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context
    ServletContext context;

    /**
     * Creates a report header from the posted parameters. If the action mode is "delete",
     * the record is removed together with its files on the server. Otherwise the template
     * is stored as CSAPP#, the application number is checked for availability, the record
     * is saved, an audit record is written and the application model is created, either
     * from the given model number or, unless the report is a copy, as a new JSON model.
     * 
     * @param parms - information about the report
     * @param mrclib - the library from the request path.
     * @param numberToCopy - a query parameter passed if the report was copied from
     * another report. A null value is passed if the report was created otherwise 
     * than from copying.
     * @return -the response with status "success" or with status "error" and error message.
     */
    @POST
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib, @QueryParam("copy") String numberToCopy) {
    	
    	// Only a non-empty copy query parameter counts. '?copy=' gives an empty string and leaves
    	// isCopy false, so the JSON model step near the end still runs for that request.
    	boolean isCopy = (numberToCopy != null && !numberToCopy.isEmpty());
    	// action_mode may be absent, giving null. The delete test below guards against null, but
    	// the rest of create hands the value to updateState and doAction, which call toUpperCase
    	// and toLowerCase on it, so a create body must name an action.
    	String action = parms.get("action_mode");
    	// mpowerRoot is only needed after the record is saved, to build DataModelUtil. datasource
    	// is only used by the availability check against DCTTABLE.
    	String mpowerRoot = MetaUtil.mpowerRoot(this.context);
    	String datasource = MetaUtil.dsFromAppContext(this.request);
    	// RETRN must be present and an integer: Integer.parseInt throws NumberFormatException on
    	// null or on text such as '12a', before any check or write happens. For '71' the app
    	// number is 71, used for the availability check, the audit record and the file removal on
    	// delete.
    	int app = Integer.parseInt(parms.get("RETRN"));
    	// A missing fromModel becomes 0, and 0 is the value the branch near the end treats as
    	// having no source model. '5' would select the createAppFromModel branch with 5.
    	int fromModelNumber = parms.get("fromModel") == null ? 0 : Integer.parseInt(parms.get("fromModel"));
     	// The delete path returns before the availability check and init(). The files are removed
     	// only when updateState does not return an error.
     	if (action != null && action.equals("delete")) {
    		ResponseJson resp = updateState(action, parms, mrclib);
    		// updateState sets the status to 'success' or 'error' on each of its paths, so
    		// getStatus is never null here. Server files are removed only after a delete that did
    		// not return an error.
    		if (!resp.getStatus().equals("error"))
    			DataModelUtil.deleteFilesFromServer(this.request, this.context, parms.get("RPTNAM"), mrclib, "R", app, null);
    		return resp;
    	}
     	
    	// Store the template model as CSAPP#.
    	
    	parms.put("CSAPP#", parms.get("template"));
    	// These three puts replace anything the body sent under the same keys, so on the create
    	// path the client does not choose these values.
    	parms.put("SNGLDBL", "S");
    	parms.put("QTYPE", "R");
    	parms.put("PROFL", "");
    	
		// This pair runs here, ahead of the availability check, and runs again inside updateState
		// when the record is saved.
		setServletContext(this.context);
		init();
		
		// The check uses the table constant, the parsed app number, the library from the path and
		// the datasource from the request. It runs before updateState, so a rejected number
		// reaches no maintainer code at all.
		if (!DataModelUtil.appNumberAvailable(DCTTABLE, app, mrclib, datasource)) {
			// The data list is empty, and the text is the constant message whatever made
			// appNumberAvailable return false.
			ResponseJson resp = new ResponseJson("error", NEXT_APP_AVAILABLE_ERROR_MSG, new ArrayList());
			return resp;
		}
		
    	// Saving comes before the audit record and model creation. An error here is returned
    	// unchanged, so a failed save leaves no audit entry and no generated model.
    	ResponseJson resp = updateState(action, parms, mrclib);
    	if (resp.getStatus().equals("error")) {
    		// The maintainer's own message is kept, so a failed create reports the same text a
    		// failed update would.
    		return resp;
    	}

		// Reached only after a save that did not return an error, so the CREATE audit entry is
		// written just for those saves.
		MetaUtil.writeAuditRecord(request, QTYPE, app, mrclib, "CREATE");
		
		// resp still holds the save's success response, and the branches below may replace it.
		// Worked cases: fromModel=5 calls createAppFromModel with 5; no fromModel and no copy
		// calls createJsonAppModel; no fromModel with copy=12 runs neither and returns the save
		// response. fromModel is tested first, so it wins even when copy is also given.
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);
		if (fromModelNumber != 0) {
			// createAppFromModel receives the model number, the parameters as modified above
			// (including the template under CSAPP#) and the library from the path.
			resp = modelUtil.createAppFromModel(fromModelNumber, parms, mrclib);
		} else if (! isCopy) {
			// createJsonAppModel receives the same parameters and library; its response, success
			// or error, becomes the create result.
			resp = modelUtil.createJsonAppModel(parms, mrclib);  
		}
		
		return resp;
    }

    /**
     * Takes the record as a JSON body. The action comes from the body's action_mode, not from the
     * HTTP method, so a PUT whose body says 'delete' runs a delete. No availability check, audit
     * record or file step runs on this path.
     */
    @PUT
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson update(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	// Prints the library to standard output, not to the logger.
    	System.out.println("mrclib=" + mrclib);
    	String action = parms.get("action_mode");
    	// A body without action_mode passes null on, and updateState then calls toUpperCase on it,
    	// which throws NullPointerException.
    	return updateState(action, parms, mrclib);
    }

    /**
     * Same flow as the JSON update: action_mode in the body decides what runs, whatever the HTTP
     * method. Unlike the delete branch inside create, this method does not call
     * deleteFilesFromServer.
     */
    @DELETE
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson delete(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	System.out.println("mrclib=" + mrclib);
    	String action = parms.get("action_mode");
    	return updateState(action, parms, mrclib);
    }

    /* 
     * Individual-value call for Report Header
     * 
     */

    @POST
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson add(@PathParam("mrclib") String mrclib,
    		@QueryParam("RETRN") String retrn,	@QueryParam("PROFL") String profl,
			@QueryParam("RETDS") String retds,	@QueryParam("SUMDET") String sumdet,	
			@QueryParam("SNGDBL") String sngdbl, @QueryParam("PAGEN") String pagen,
			@QueryParam("DUPDTA") String dupdta, @QueryParam("OUTQ") String outq,		
			@QueryParam("JOBQ") String jobq,	@QueryParam("JBQOL") String jbqol,	
			@QueryParam("RETRPT") String retrpt,	@QueryParam("HOLDO") String holdo, 	
			@QueryParam("CPI") String cpi,  @QueryParam("LPP") String lpp,    	
			@QueryParam("LPI") String lpi,  @QueryParam("FL") String fl, 		
			@QueryParam("OL") String ol,	@QueryParam("COPIES") String copies, 	
			@QueryParam("FORMS") String forms, @QueryParam("CHNGE") String chnge,   	
			@QueryParam("DRR") String drr,  @QueryParam("SPACES") String spaces,	
			@QueryParam("OCCS") String occs, @QueryParam("DETSPC") String detspc, 
			@QueryParam("LINWTH") String linwth, @QueryParam("PRTRS") String prtrs, 
			@QueryParam("RTYPE") String rtype, @QueryParam("RPTNAM") String rptnam,
			@QueryParam("SAVLGL") String savlgl, @QueryParam("DATLST") String datlst,
			@QueryParam("TIMESR") String timesr, @QueryParam("TEMPL") String templ, 
			@QueryParam("PRCRT") String prcrt, @QueryParam("DEVTYP") String devtyp,
			@QueryParam("PRQLTY") String prqlty, @QueryParam("FMFEED") String fmfeed, 
			@QueryParam("SRCDRW") String srcdrw, @QueryParam("FONTID") String fontid, 
			@QueryParam("DEGROT") String degrot, @QueryParam("MULTUP") String multup, 
			@QueryParam("DBTYPE") String dbtype, @QueryParam("DYNSLT") String dynslt, 
			@QueryParam("JDFTVL") String jdftvl, @QueryParam("OSPEC") String ospec, 
			@QueryParam("CSAPP") String csapp, @QueryParam("CSAPP#") String csappNumber, 
			@QueryParam("PREVTYP") String prevtyp, @QueryParam("PREVMAXROW") String prevmaxrow,
			@QueryParam("LASTRUN") String lastrun, @QueryParam("QTYPECR") String qtypecr) {
    	// The array order must match the indexes storeParms reads. Position 0 is stored as RETRN,
    	// 45 (csappNumber) as CSAPP#, 48 (lastrun) as LASTRUN and 49 (qtypecr) as QTYPECR. Moving
    	// a value here without moving its index there files it under another column's key.
    	String[] values = { retrn, profl, retds, sumdet, sngdbl, pagen, dupdta, outq, jobq, jbqol,
    			retrpt, holdo, cpi, lpp, lpi, fl, ol, copies, forms, chnge, drr, spaces, occs, detspc,
    			linwth,	prtrs, rtype, rptnam, savlgl, datlst, timesr, templ, prcrt, devtyp, prqlty,
    			fmfeed, srcdrw, fontid,	degrot, multup, dbtype, dynslt, jdftvl, ospec, csapp,
    			csappNumber, prevtyp, prevmaxrow, lastrun, qtypecr
    	};
    	// false keeps every non-null value. Query parameters left out of the URL arrive as null
    	// and get no key at all, so parms holds only the columns the caller actually sent.
    	Hashtable<String, String> parms = storeParms(values, false);   	
    	// There is no action_mode query parameter, so the action is fixed by this endpoint.
    	String action = "add";
    	// This POST declares no @Consumes while create declares application/json, so JAX-RS
    	// chooses between the two methods on this path by the request's Content-Type.
    	return updateState(action, parms, mrclib);
    }
    
    @PUT
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson update(@PathParam("mrclib") String mrclib,
    		@QueryParam("RETRN") String retrn,	@QueryParam("PROFL") String profl,
			@QueryParam("RETDS") String retds,	@QueryParam("SUMDET") String sumdet,	
			@QueryParam("SNGDBL") String sngdbl, @QueryParam("PAGEN") String pagen,
			@QueryParam("DUPDTA") String dupdta, @QueryParam("OUTQ") String outq,		
			@QueryParam("JOBQ") String jobq,	@QueryParam("JBQOL") String jbqol,	
			@QueryParam("RETRPT") String retrpt,	@QueryParam("HOLDO") String holdo, 	
			@QueryParam("CPI") String cpi,  @QueryParam("LPP") String lpp,    	
			@QueryParam("LPI") String lpi,  @QueryParam("FL") String fl, 		
			@QueryParam("OL") String ol,	@QueryParam("COPIES") String copies, 	
			@QueryParam("FORMS") String forms, @QueryParam("CHNGE") String chnge,   	
			@QueryParam("DRR") String drr,  @QueryParam("SPACES") String spaces,	
			@QueryParam("OCCS") String occs, @QueryParam("DETSPC") String detspc, 
			@QueryParam("LINWTH") String linwth, @QueryParam("PRTRS") String prtrs, 
			@QueryParam("RTYPE") String rtype, @QueryParam("RPTNAM") String rptnam,
			@QueryParam("SAVLGL") String savlgl, @QueryParam("DATLST") String datlst,
			@QueryParam("TIMESR") String timesr, @QueryParam("TEMPL") String templ, 
			@QueryParam("PRCRT") String prcrt, @QueryParam("DEVTYP") String devtyp,
			@QueryParam("PRQLTY") String prqlty, @QueryParam("FMFEED") String fmfeed, 
			@QueryParam("SRCDRW") String srcdrw, @QueryParam("FONTID") String fontid, 
			@QueryParam("DEGROT") String degrot, @QueryParam("MULTUP") String multup, 
			@QueryParam("DBTYPE") String dbtype, @QueryParam("DYNSLT") String dynslt, 
			@QueryParam("JDFTVL") String jdftvl, @QueryParam("OSPEC") String ospec, 
			@QueryParam("CSAPP") String csapp, @QueryParam("CSAPP#") String csappNumber, 
			@QueryParam("PREVTYP") String prevtyp, @QueryParam("PREVMAXROW") String prevmaxrow,
			@QueryParam("LASTRUN") String lastrun, @QueryParam("QTYPECR") String qtypecr) 	 {
    	// Same fifty-entry order as in add, read index by index by storeParms; lastrun and qtypecr
    	// come last, at 48 and 49.
    	String[] values = { retrn, profl, retds, sumdet, sngdbl, pagen, dupdta, outq, jobq, jbqol,
    			retrpt, holdo, cpi, lpp, lpi, fl, ol, copies, forms, chnge, drr, spaces, occs, detspc,
    			linwth,	prtrs, rtype, rptnam, savlgl, datlst, timesr, templ, prcrt, devtyp, prqlty,
    			fmfeed, srcdrw, fontid,	degrot, multup, dbtype, dynslt, jdftvl, ospec, csapp,
    			csappNumber, prevtyp, prevmaxrow, lastrun, qtypecr
    	};
    	Hashtable<String, String> parms = storeParms(values, false);   	
    	// Fixed to 'update', which doAction maps to the URD user action and updateState reports as
    	// 'Update ' from its first letter.
    	String action = "update";
    	// Goes through the same updateState path as the JSON PUT, but with the action fixed in
    	// code instead of read from a body.
    	return updateState(action, parms, mrclib);
    }

    @DELETE
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson delete(@PathParam("mrclib") String mrclib, @QueryParam("RETRN") String retrn) {
    	// A one-element array is enough only because storeParms in delete mode reads index 0
    	// alone. With false it would read parmslist[1] and throw ArrayIndexOutOfBoundsException.
    	String[] values = {retrn};
    	Hashtable<String, String> parms = storeParms(values, true);   	
    	// 'delete' maps to DDR in doAction and to the 'Delete ' message in updateState. A request
    	// without RETRN leaves parms empty, since storeParms skips null entries.
    	String action = "delete";
    	return updateState(action, parms, mrclib);
    }
   /**
    * Search endpoint. Each column has an rls_ and a val_ query parameter plus a plain one; only
    * the plain values go into parms, while applyRequestsToAppfields reads the rls_ and val_ values
    * straight from the request again. The result is ResponseJson('success', '', [records]), so
    * data is a one-element list holding the list of rows: three matches give [[r1, r2, r3]].
    */
   @GET
   @Produces("application/json;charset=UTF-8") 
   public ResponseJson getJson(
     @PathParam("mrclib") String mrclib,
      @QueryParam("rls_RETRN") String rls_RETRN, @QueryParam("val_RETRN") String val_RETRN, @QueryParam("rls_PROFL") String rls_PROFL, @QueryParam("val_PROFL") String val_PROFL, @QueryParam("rls_RETDS") String rls_RETDS, @QueryParam("val_RETDS") String val_RETDS, @QueryParam("rls_SUMDET") String rls_SUMDET, @QueryParam("val_SUMDET") String val_SUMDET, @QueryParam("rls_SNGDBL") String rls_SNGDBL, @QueryParam("val_SNGDBL") String val_SNGDBL, @QueryParam("rls_PAGEN") String rls_PAGEN, @QueryParam("val_PAGEN") String val_PAGEN, @QueryParam("rls_DUPDTA") String rls_DUPDTA, @QueryParam("val_DUPDTA") String val_DUPDTA, @QueryParam("rls_OUTQ") String rls_OUTQ, @QueryParam("val_OUTQ") String val_OUTQ, @QueryParam("rls_JOBQ") String rls_JOBQ, @QueryParam("val_JOBQ") String val_JOBQ, @QueryParam("rls_JBQOL") String rls_JBQOL, @QueryParam("val_JBQOL") String val_JBQOL, @QueryParam("rls_RETRPT") String rls_RETRPT, @QueryParam("val_RETRPT") String val_RETRPT, @QueryParam("rls_HOLDO") String rls_HOLDO, @QueryParam("val_HOLDO") String val_HOLDO, @QueryParam("rls_CPI") String rls_CPI, @QueryParam("val_CPI") String val_CPI, @QueryParam("rls_LPP") String rls_LPP, @QueryParam("val_LPP") String val_LPP, @QueryParam("rls_LPI") String rls_LPI, @QueryParam("val_LPI") String val_LPI, @QueryParam("rls_FL") String rls_FL, @QueryParam("val_FL") String val_FL, @QueryParam("rls_OL") String rls_OL, @QueryParam("val_OL") String val_OL, @QueryParam("rls_COPIES") String rls_COPIES, @QueryParam("val_COPIES") String val_COPIES, @QueryParam("rls_FORMS") String rls_FORMS, @QueryParam("val_FORMS") String val_FORMS, @QueryParam("rls_CHNGE") String rls_CHNGE, @QueryParam("val_CHNGE") String val_CHNGE, @QueryParam("rls_DRR") String rls_DRR, @QueryParam("val_DRR") String val_DRR, @QueryParam("rls_SPACES") String rls_SPACES, @QueryParam("val_SPACES") String val_SPACES, @QueryParam("rls_OCCS") String rls_OCCS, @QueryParam("val_OCCS") String val_OCCS, @QueryParam("rls_DETSPC") String rls_DETSPC, @QueryParam("val_DETSPC") String val_DETSPC, @QueryParam("rls_LINWTH") String rls_LINWTH, @QueryParam("val_LINWTH") String val_LINWTH, @QueryParam("rls_PRTRS") String rls_PRTRS, @QueryParam("val_PRTRS") String val_PRTRS, @QueryParam("rls_RTYPE") String rls_RTYPE, @QueryParam("val_RTYPE") String val_RTYPE, @QueryParam("rls_RPTNAM") String rls_RPTNAM, @QueryParam("val_RPTNAM") String val_RPTNAM, @QueryParam("rls_SAVLGL") String rls_SAVLGL, @QueryParam("val_SAVLGL") String val_SAVLGL, @QueryParam("rls_DATLST") String rls_DATLST, @QueryParam("val_DATLST") String val_DATLST, @QueryParam("rls_TIMESR") String rls_TIMESR, @QueryParam("val_TIMESR") String val_TIMESR, @QueryParam("rls_TEMPL") String rls_TEMPL, @QueryParam("val_TEMPL") String val_TEMPL, @QueryParam("rls_PRCRT") String rls_PRCRT, @QueryParam("val_PRCRT") String val_PRCRT, @QueryParam("rls_DEVTYP") String rls_DEVTYP, @QueryParam("val_DEVTYP") String val_DEVTYP, @QueryParam("rls_PRQLTY") String rls_PRQLTY, @QueryParam("val_PRQLTY") String val_PRQLTY, @QueryParam("rls_FMFEED") String rls_FMFEED, @QueryParam("val_FMFEED") String val_FMFEED, @QueryParam("rls_SRCDRW") String rls_SRCDRW, @QueryParam("val_SRCDRW") String val_SRCDRW, @QueryParam("rls_FONTID") String rls_FONTID, @QueryParam("val_FONTID") String val_FONTID, @QueryParam("rls_DEGROT") String rls_DEGROT, @QueryParam("val_DEGROT") String val_DEGROT, @QueryParam("rls_MULTUP") String rls_MULTUP, @QueryParam("val_MULTUP") String val_MULTUP, @QueryParam("rls_DBTYPE") String rls_DBTYPE, @QueryParam("val_DBTYPE") String val_DBTYPE, @QueryParam("rls_DYNSLT") String rls_DYNSLT, @QueryParam("val_DYNSLT") String val_DYNSLT, @QueryParam("rls_JDFTVL") String rls_JDFTVL, @QueryParam("val_JDFTVL") String val_JDFTVL, @QueryParam("rls_OSPEC") String rls_OSPEC, @QueryParam("val_OSPEC") String val_OSPEC, @QueryParam("rls_CSAPP") String rls_CSAPP, @QueryParam("val_CSAPP") String val_CSAPP, @QueryParam("rls_CSAPPP_") String rls_CSAPPP_, @QueryParam("val_CSAPPP_") String val_CSAPPP_, @QueryParam("rls_PREVTYP") String rls_PREVTYP, @QueryParam("val_PREVTYP") String val_PREVTYP, @QueryParam("rls_PREVMAXROW") String rls_PREVMAXROW, @QueryParam("val_PREVMAXROW") String val_PREVMAXROW, @QueryParam("rls_LASTRUN") String rls_LASTRUN, @QueryParam("val_LASTRUN") String val_LASTRUN, @QueryParam("rls_QTYPECR") String rls_QTYPECR, @QueryParam("val_QTYPECR") String val_QTYPECR, 
@QueryParam("RETRN") String RETRN,
@QueryParam("PROFL") String PROFL,
@QueryParam("RETDS") String RETDS,
@QueryParam("SUMDET") String SUMDET,
@QueryParam("SNGDBL") String SNGDBL,
@QueryParam("PAGEN") String PAGEN,
@QueryParam("DUPDTA") String DUPDTA,
@QueryParam("OUTQ") String OUTQ,
@QueryParam("JOBQ") String JOBQ,
@QueryParam("JBQOL") String JBQOL,
@QueryParam("RETRPT") String RETRPT,
@QueryParam("HOLDO") String HOLDO,
@QueryParam("CPI") String CPI,
@QueryParam("LPP") String LPP,
@QueryParam("LPI") String LPI,
@QueryParam("FL") String FL,
@QueryParam("OL") String OL,
@QueryParam("COPIES") String COPIES,
@QueryParam("FORMS") String FORMS,
@QueryParam("CHNGE") String CHNGE,
@QueryParam("DRR") String DRR,
@QueryParam("SPACES") String SPACES,
@QueryParam("OCCS") String OCCS,
@QueryParam("DETSPC") String DETSPC,
@QueryParam("LINWTH") String LINWTH,
@QueryParam("PRTRS") String PRTRS,
@QueryParam("RTYPE") String RTYPE,
@QueryParam("RPTNAM") String RPTNAM,
@QueryParam("SAVLGL") String SAVLGL,
@QueryParam("DATLST") String DATLST,
@QueryParam("TIMESR") String TIMESR,
@QueryParam("TEMPL") String TEMPL,
@QueryParam("PRCRT") String PRCRT,
@QueryParam("DEVTYP") String DEVTYP,
@QueryParam("PRQLTY") String PRQLTY,
@QueryParam("FMFEED") String FMFEED,
@QueryParam("SRCDRW") String SRCDRW,
@QueryParam("FONTID") String FONTID,
@QueryParam("DEGROT") String DEGROT,
@QueryParam("MULTUP") String MULTUP,
@QueryParam("DBTYPE") String DBTYPE,
@QueryParam("DYNSLT") String DYNSLT,
@QueryParam("JDFTVL") String JDFTVL,
@QueryParam("OSPEC") String OSPEC,
@QueryParam("CSAPP") String CSAPP,
@QueryParam("CSAPP#") String CSAPPP,
@QueryParam("PREVTYP") String PREVTYP,
@QueryParam("PREVMAXROW") String PREVMAXROW,
@QueryParam("LASTRUN") String LASTRUN,
@QueryParam("QTYPECR") String QTYPECR
) 
   {
      // Same fifty-entry order that storeParms indexes, so CSAPPP, bound to the CSAPP# query
      // parameter, sits at position 45 and is stored under 'CSAPP#'.
      String[] parmslist = {
      RETRN,
      PROFL,
      RETDS,
      SUMDET,
      SNGDBL,
      PAGEN,
      DUPDTA,
      OUTQ,
      JOBQ,
      JBQOL,
      RETRPT,
      HOLDO,
      CPI,
      LPP,
      LPI,
      FL,
      OL,
      COPIES,
      FORMS,
      CHNGE,
      DRR,
      SPACES,
      OCCS,
      DETSPC,
      LINWTH,
      PRTRS,
      RTYPE,
      RPTNAM,
      SAVLGL,
      DATLST,
      TIMESR,
      TEMPL,
      PRCRT,
      DEVTYP,
      PRQLTY,
      FMFEED,
      SRCDRW,
      FONTID,
      DEGROT,
      MULTUP,
      DBTYPE,
      DYNSLT,
      JDFTVL,
      OSPEC,
      CSAPP,
      CSAPPP,
      PREVTYP,
      PREVMAXROW,
      LASTRUN,
      QTYPECR
      };

      // Only plain column values are stored here. A caller that sends nothing but rls_ and val_
      // pairs gets an empty parms table.
      Hashtable<String, String> parms = storeParms(parmslist, false);
      // Collects each non-null parameter under its own name, three per column. The plain CSAPP#
      // value is filed under 'CSAPPP_', matching the rls_CSAPPP_ and val_CSAPPP_ names beside it,
      // and absent parameters add no entry.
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
      storeParmsSearch("rls_SUMDET", rls_SUMDET, searches);
      storeParmsSearch("val_SUMDET", val_SUMDET, searches);
      storeParmsSearch("SUMDET", SUMDET, searches);
      storeParmsSearch("rls_SNGDBL", rls_SNGDBL, searches);
      storeParmsSearch("val_SNGDBL", val_SNGDBL, searches);
      storeParmsSearch("SNGDBL", SNGDBL, searches);
      storeParmsSearch("rls_PAGEN", rls_PAGEN, searches);
      storeParmsSearch("val_PAGEN", val_PAGEN, searches);
      storeParmsSearch("PAGEN", PAGEN, searches);
      storeParmsSearch("rls_DUPDTA", rls_DUPDTA, searches);
      storeParmsSearch("val_DUPDTA", val_DUPDTA, searches);
      storeParmsSearch("DUPDTA", DUPDTA, searches);
      storeParmsSearch("rls_OUTQ", rls_OUTQ, searches);
      storeParmsSearch("val_OUTQ", val_OUTQ, searches);
      storeParmsSearch("OUTQ", OUTQ, searches);
      storeParmsSearch("rls_JOBQ", rls_JOBQ, searches);
      storeParmsSearch("val_JOBQ", val_JOBQ, searches);
      storeParmsSearch("JOBQ", JOBQ, searches);
      storeParmsSearch("rls_JBQOL", rls_JBQOL, searches);
      storeParmsSearch("val_JBQOL", val_JBQOL, searches);
      storeParmsSearch("JBQOL", JBQOL, searches);
      storeParmsSearch("rls_RETRPT", rls_RETRPT, searches);
      storeParmsSearch("val_RETRPT", val_RETRPT, searches);
      storeParmsSearch("RETRPT", RETRPT, searches);
      storeParmsSearch("rls_HOLDO", rls_HOLDO, searches);
      storeParmsSearch("val_HOLDO", val_HOLDO, searches);
      storeParmsSearch("HOLDO", HOLDO, searches);
      storeParmsSearch("rls_CPI", rls_CPI, searches);
      storeParmsSearch("val_CPI", val_CPI, searches);
      storeParmsSearch("CPI", CPI, searches);
      storeParmsSearch("rls_LPP", rls_LPP, searches);
      storeParmsSearch("val_LPP", val_LPP, searches);
      storeParmsSearch("LPP", LPP, searches);
      storeParmsSearch("rls_LPI", rls_LPI, searches);
      storeParmsSearch("val_LPI", val_LPI, searches);
      storeParmsSearch("LPI", LPI, searches);
      storeParmsSearch("rls_FL", rls_FL, searches);
      storeParmsSearch("val_FL", val_FL, searches);
      storeParmsSearch("FL", FL, searches);
      storeParmsSearch("rls_OL", rls_OL, searches);
      storeParmsSearch("val_OL", val_OL, searches);
      storeParmsSearch("OL", OL, searches);
      storeParmsSearch("rls_COPIES", rls_COPIES, searches);
      storeParmsSearch("val_COPIES", val_COPIES, searches);
      storeParmsSearch("COPIES", COPIES, searches);
      storeParmsSearch("rls_FORMS", rls_FORMS, searches);
      storeParmsSearch("val_FORMS", val_FORMS, searches);
      storeParmsSearch("FORMS", FORMS, searches);
      storeParmsSearch("rls_CHNGE", rls_CHNGE, searches);
      storeParmsSearch("val_CHNGE", val_CHNGE, searches);
      storeParmsSearch("CHNGE", CHNGE, searches);
      storeParmsSearch("rls_DRR", rls_DRR, searches);
      storeParmsSearch("val_DRR", val_DRR, searches);
      storeParmsSearch("DRR", DRR, searches);
      storeParmsSearch("rls_SPACES", rls_SPACES, searches);
      storeParmsSearch("val_SPACES", val_SPACES, searches);
      storeParmsSearch("SPACES", SPACES, searches);
      storeParmsSearch("rls_OCCS", rls_OCCS, searches);
      storeParmsSearch("val_OCCS", val_OCCS, searches);
      storeParmsSearch("OCCS", OCCS, searches);
      storeParmsSearch("rls_DETSPC", rls_DETSPC, searches);
      storeParmsSearch("val_DETSPC", val_DETSPC, searches);
      storeParmsSearch("DETSPC", DETSPC, searches);
      storeParmsSearch("rls_LINWTH", rls_LINWTH, searches);
      storeParmsSearch("val_LINWTH", val_LINWTH, searches);
      storeParmsSearch("LINWTH", LINWTH, searches);
      storeParmsSearch("rls_PRTRS", rls_PRTRS, searches);
      storeParmsSearch("val_PRTRS", val_PRTRS, searches);
      storeParmsSearch("PRTRS", PRTRS, searches);
      storeParmsSearch("rls_RTYPE", rls_RTYPE, searches);
      storeParmsSearch("val_RTYPE", val_RTYPE, searches);
      storeParmsSearch("RTYPE", RTYPE, searches);
      storeParmsSearch("rls_RPTNAM", rls_RPTNAM, searches);
      storeParmsSearch("val_RPTNAM", val_RPTNAM, searches);
      storeParmsSearch("RPTNAM", RPTNAM, searches);
      storeParmsSearch("rls_SAVLGL", rls_SAVLGL, searches);
      storeParmsSearch("val_SAVLGL", val_SAVLGL, searches);
      storeParmsSearch("SAVLGL", SAVLGL, searches);
      storeParmsSearch("rls_DATLST", rls_DATLST, searches);
      storeParmsSearch("val_DATLST", val_DATLST, searches);
      storeParmsSearch("DATLST", DATLST, searches);
      storeParmsSearch("rls_TIMESR", rls_TIMESR, searches);
      storeParmsSearch("val_TIMESR", val_TIMESR, searches);
      storeParmsSearch("TIMESR", TIMESR, searches);
      storeParmsSearch("rls_TEMPL", rls_TEMPL, searches);
      storeParmsSearch("val_TEMPL", val_TEMPL, searches);
      storeParmsSearch("TEMPL", TEMPL, searches);
      storeParmsSearch("rls_PRCRT", rls_PRCRT, searches);
      storeParmsSearch("val_PRCRT", val_PRCRT, searches);
      storeParmsSearch("PRCRT", PRCRT, searches);
      storeParmsSearch("rls_DEVTYP", rls_DEVTYP, searches);
      storeParmsSearch("val_DEVTYP", val_DEVTYP, searches);
      storeParmsSearch("DEVTYP", DEVTYP, searches);
      storeParmsSearch("rls_PRQLTY", rls_PRQLTY, searches);
      storeParmsSearch("val_PRQLTY", val_PRQLTY, searches);
      storeParmsSearch("PRQLTY", PRQLTY, searches);
      storeParmsSearch("rls_FMFEED", rls_FMFEED, searches);
      storeParmsSearch("val_FMFEED", val_FMFEED, searches);
      storeParmsSearch("FMFEED", FMFEED, searches);
      storeParmsSearch("rls_SRCDRW", rls_SRCDRW, searches);
      storeParmsSearch("val_SRCDRW", val_SRCDRW, searches);
      storeParmsSearch("SRCDRW", SRCDRW, searches);
      storeParmsSearch("rls_FONTID", rls_FONTID, searches);
      storeParmsSearch("val_FONTID", val_FONTID, searches);
      storeParmsSearch("FONTID", FONTID, searches);
      storeParmsSearch("rls_DEGROT", rls_DEGROT, searches);
      storeParmsSearch("val_DEGROT", val_DEGROT, searches);
      storeParmsSearch("DEGROT", DEGROT, searches);
      storeParmsSearch("rls_MULTUP", rls_MULTUP, searches);
      storeParmsSearch("val_MULTUP", val_MULTUP, searches);
      storeParmsSearch("MULTUP", MULTUP, searches);
      storeParmsSearch("rls_DBTYPE", rls_DBTYPE, searches);
      storeParmsSearch("val_DBTYPE", val_DBTYPE, searches);
      storeParmsSearch("DBTYPE", DBTYPE, searches);
      storeParmsSearch("rls_DYNSLT", rls_DYNSLT, searches);
      storeParmsSearch("val_DYNSLT", val_DYNSLT, searches);
      storeParmsSearch("DYNSLT", DYNSLT, searches);
      storeParmsSearch("rls_JDFTVL", rls_JDFTVL, searches);
      storeParmsSearch("val_JDFTVL", val_JDFTVL, searches);
      storeParmsSearch("JDFTVL", JDFTVL, searches);
      storeParmsSearch("rls_OSPEC", rls_OSPEC, searches);
      storeParmsSearch("val_OSPEC", val_OSPEC, searches);
      storeParmsSearch("OSPEC", OSPEC, searches);
      storeParmsSearch("rls_CSAPP", rls_CSAPP, searches);
      storeParmsSearch("val_CSAPP", val_CSAPP, searches);
      storeParmsSearch("CSAPP", CSAPP, searches);
      storeParmsSearch("rls_CSAPPP_", rls_CSAPPP_, searches);
      storeParmsSearch("val_CSAPPP_", val_CSAPPP_, searches);
      storeParmsSearch("CSAPPP_", CSAPPP, searches);
      storeParmsSearch("rls_PREVTYP", rls_PREVTYP, searches);
      storeParmsSearch("val_PREVTYP", val_PREVTYP, searches);
      storeParmsSearch("PREVTYP", PREVTYP, searches);
      storeParmsSearch("rls_PREVMAXROW", rls_PREVMAXROW, searches);
      storeParmsSearch("val_PREVMAXROW", val_PREVMAXROW, searches);
      storeParmsSearch("PREVMAXROW", PREVMAXROW, searches);
      storeParmsSearch("rls_LASTRUN", rls_LASTRUN, searches);
      storeParmsSearch("val_LASTRUN", val_LASTRUN, searches);
      storeParmsSearch("LASTRUN", LASTRUN, searches);
      storeParmsSearch("rls_QTYPECR", rls_QTYPECR, searches);
      storeParmsSearch("val_QTYPECR", val_QTYPECR, searches);
      storeParmsSearch("QTYPECR", QTYPECR, searches);

      ResponseJson resp = null;
      List<Object> data = new ArrayList<>(); 
      // getDataList returns the formatted rows, an empty list, or a one-element list whose Field
      // carries a login error. All three are wrapped with status 'success', so a failed login
      // shows up in that row's error, not in the status.
      List<Field> records = getDataList(parms, mrclib);
      data.add(records);       
      // The message is '' and the status is fixed at 'success'; no branch in this method produces
      // 'error'.
      resp = new ResponseJson("success",  "", data);	
      return resp;
   }

   // In delete mode only the key field RETRN is stored.
   private Hashtable<String, String> storeParms(String[] parmslist, boolean deleted) {
      // Positional mapping: index i of parmslist is stored under a fixed column key, so every
      // caller must build its array in this order. In non-delete mode the array needs at least 50
      // entries, or reading index 49 throws ArrayIndexOutOfBoundsException.
      Hashtable<String, String> parms = new Hashtable<String, String>();
      // Null entries are skipped, because a Hashtable put with a null value throws
      // NullPointerException. RETRN is the only key written in both modes.
      if (parmslist[0] != null) { parms.put("RETRN", parmslist[0]); }
      // Every remaining index is read only in non-delete mode; delete mode returns a table holding
      // RETRN at most.
      if (deleted == false) {
      if (parmslist[1] != null) { parms.put("PROFL", parmslist[1]); }
      if (parmslist[2] != null) { parms.put("RETDS", parmslist[2]); }
      if (parmslist[3] != null) { parms.put("SUMDET", parmslist[3]); }
      if (parmslist[4] != null) { parms.put("SNGDBL", parmslist[4]); }
      if (parmslist[5] != null) { parms.put("PAGEN", parmslist[5]); }
      if (parmslist[6] != null) { parms.put("DUPDTA", parmslist[6]); }
      if (parmslist[7] != null) { parms.put("OUTQ", parmslist[7]); }
      if (parmslist[8] != null) { parms.put("JOBQ", parmslist[8]); }
      if (parmslist[9] != null) { parms.put("JBQOL", parmslist[9]); }
      if (parmslist[10] != null) { parms.put("RETRPT", parmslist[10]); }
      if (parmslist[11] != null) { parms.put("HOLDO", parmslist[11]); }
      if (parmslist[12] != null) { parms.put("CPI", parmslist[12]); }
      if (parmslist[13] != null) { parms.put("LPP", parmslist[13]); }
      if (parmslist[14] != null) { parms.put("LPI", parmslist[14]); }
      if (parmslist[15] != null) { parms.put("FL", parmslist[15]); }
      if (parmslist[16] != null) { parms.put("OL", parmslist[16]); }
      if (parmslist[17] != null) { parms.put("COPIES", parmslist[17]); }
      if (parmslist[18] != null) { parms.put("FORMS", parmslist[18]); }
      if (parmslist[19] != null) { parms.put("CHNGE", parmslist[19]); }
      if (parmslist[20] != null) { parms.put("DRR", parmslist[20]); }
      if (parmslist[21] != null) { parms.put("SPACES", parmslist[21]); }
      if (parmslist[22] != null) { parms.put("OCCS", parmslist[22]); }
      if (parmslist[23] != null) { parms.put("DETSPC", parmslist[23]); }
      if (parmslist[24] != null) { parms.put("LINWTH", parmslist[24]); }
      if (parmslist[25] != null) { parms.put("PRTRS", parmslist[25]); }
      if (parmslist[26] != null) { parms.put("RTYPE", parmslist[26]); }
      if (parmslist[27] != null) { parms.put("RPTNAM", parmslist[27]); }
      if (parmslist[28] != null) { parms.put("SAVLGL", parmslist[28]); }
      if (parmslist[29] != null) { parms.put("DATLST", parmslist[29]); }
      if (parmslist[30] != null) { parms.put("TIMESR", parmslist[30]); }
      if (parmslist[31] != null) { parms.put("TEMPL", parmslist[31]); }
      if (parmslist[32] != null) { parms.put("PRCRT", parmslist[32]); }
      if (parmslist[33] != null) { parms.put("DEVTYP", parmslist[33]); }
      if (parmslist[34] != null) { parms.put("PRQLTY", parmslist[34]); }
      if (parmslist[35] != null) { parms.put("FMFEED", parmslist[35]); }
      if (parmslist[36] != null) { parms.put("SRCDRW", parmslist[36]); }
      if (parmslist[37] != null) { parms.put("FONTID", parmslist[37]); }
      if (parmslist[38] != null) { parms.put("DEGROT", parmslist[38]); }
      if (parmslist[39] != null) { parms.put("MULTUP", parmslist[39]); }
      if (parmslist[40] != null) { parms.put("DBTYPE", parmslist[40]); }
      if (parmslist[41] != null) { parms.put("DYNSLT", parmslist[41]); }
      if (parmslist[42] != null) { parms.put("JDFTVL", parmslist[42]); }
      if (parmslist[43] != null) { parms.put("OSPEC", parmslist[43]); }
      if (parmslist[44] != null) { parms.put("CSAPP", parmslist[44]); }
      // Index 45 is stored under the real column name with '#', the same text create writes the
      // template under and Field.setValue recognises, while the search parameters spell it
      // CSAPPP_.
      if (parmslist[45] != null) { parms.put("CSAPP#", parmslist[45]); }
      if (parmslist[46] != null) { parms.put("PREVTYP", parmslist[46]); }
      if (parmslist[47] != null) { parms.put("PREVMAXROW", parmslist[47]); }
      if (parmslist[48] != null) { parms.put("LASTRUN", parmslist[48]); }
      if (parmslist[49] != null) { parms.put("QTYPECR", parmslist[49]); }
      }
      return(parms);
   }

   /**
    * Puts only non-null values. Hashtable.put throws NullPointerException on a null value, and
    * JAX-RS passes null for each query parameter the caller omitted.
    */
   private void storeParmsSearch(String name, String input, Hashtable<String, String> searches) {
      if (input != null) {
         searches.put(name, input);
      }
   }
	/**
	 * ReportHeader REST methods
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		// Shared by every write endpoint. It returns 'error' with doAction's message when doAction
		// returns a RESTfulResponse and 'success' otherwise, and in both cases the data list is
		// empty.
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();

		// Runs on each call, so every write resets the servlet context and reruns init before
		// doAction starts. create has already run this pair once before its availability check.
		setServletContext(context);
		init();
		
        // doAction reassigns its own copy of action to a code such as AUR, but Java passes
        // arguments by value, so action here still holds the caller's word.
        RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if(resp == null) {
			String desc = "Add ";
			// The message comes from the first letter of the caller's word, not from doAction's
			// code: 'update' gives 'Update ', 'delete' gives 'Delete ', and 'add' or any other
			// word gives 'Add '. The text is desc followed by ' completed'.
			if(action.toUpperCase().startsWith("U")) desc = "Update ";
			else if (action.toUpperCase().startsWith("D")) desc = "Delete ";
			// data stays empty on success too; a write returns no record.
			res = new ResponseJson("success", desc+" completed", data);
		}else 
			res = new ResponseJson("error", resp.getMessage(), data);

		return res;
	}

	/**
	 * Builds the maintainer state for one write and runs it. Returns null on success, or a
	 * RESTfulResponse carrying the failure text from getRequests, from doMaintainerREST, or from a
	 * ServletException or IOException it threw.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,
							 Hashtable<String, String> parms, String mrclib) {

		// _library and _appName are the values initApplicationAttributes assigns, so every write
		// logs the same prefix for this class.
		log.info("=====> "+_library + "/" + _appName + " starts...");
		RESTfulResponse resp = null;		
		// The Page constructor calls setFiles, so sqlFiles already holds the table entry.
		// RestfulUtil.setLibrary receives that list together with the library from the path, and
		// its result replaces the list.
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		// Must run before setAppfieldsMnt below: attr.appFields(), called inside it, is what fills
		// attr.fieldsMnt, which is null on a new Page.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// Runs after the field list and search strings are in place on the Page. A non-null
		// message ends the write here, before any maintainer object is built.
		String msg0 = getRequests(request, response, attr);
		// When getRequests returns a message, doAction returns it as the error without running the
		// maintainer.
		if (msg0 != null)
			return new RESTfulResponse(msg0, null);
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A new Field is handed over as the blank row, with every column at its declared default
		// of '' or zero.
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// getRequestsREST receives the parms table only after initMnt and setAppfieldsMnt have
		// run, so it works on a fully prepared attrmnt.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// set user action
		if(action.toLowerCase().contains("add")){
			action = "AUR";
		}else if(action.toLowerCase().contains("update")){
			action = "URD";
		}else if(action.toLowerCase().contains("delete")){
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);

		// field0 is a fresh Field for this request, passed to doMaintainerREST with attrmnt and
		// the field list.
		Field field0 = new Field();
		try {
			// On either exception the stack trace is printed and its message is returned as the error.
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			e.printStackTrace();
			// The exception's message becomes the failure text. Even a null message yields a
			// non-null RESTfulResponse, which updateState still treats as an error.
			resp = new RESTfulResponse(e.getMessage(), null);
		} catch (IOException e) {
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}
		// Null from doMaintainerREST is passed on unchanged and read by updateState as success.
		return resp;
	}

	/**
	 * Read path behind getJson. Returns the formatted rows; a one-element list holding a
	 * login-error Field when checkLogin fails; or an empty list when getRequests returns a message
	 * or getData throws.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();

		// Calls super.init() where create and updateState call init(); both reach the same code
		// unless a subclass of ReportHeader overrides init.
		setServletContext(context);
		super.init();
		// Login is checked before any request parameter is read or any query is built; a non-null
		// list is the error row and goes straight back as the data.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if(list != null) return list;
		Field field0 = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// Unlike doAction, a getRequests message is not passed on here: the caller just receives
		// an empty list.
		if (msg0 != null) return new ArrayList<Field>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Only the read path hands appfields to setAppfieldsData; doAction sets the maintenance
		// field list alone.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		try {
			// getData runs the query and formatting with the appfields list and field0 prepared
			// above.
			objects = getData(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			// ServletException and IOException are printed and swallowed, so objects keeps the
			// empty list assigned at the top and the client sees no rows instead of an error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * Runs the search and returns the rows as Fields. The SQL statement is built on the first
	 * request and kept in the HTTP session under _sessionKeyForStmt; later requests reuse it,
	 * reorder it on demand, apply system values and security, run it and format the rows.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
							PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {

		PageAttr attr = attrmnt.getAttr();

		// getSession() with no argument creates a session when none exists, so the statement
		// cached below is tied to whatever session the client keeps sending.
		HttpSession session = request.getSession();

		boolean hasError = false;
		// The first request builds both statements; later requests take the one stored in the session.
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		// The SQL helper is chosen from the configured dbtype and is used both for URL-driven
		// changes and for reordering.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// When isFirstTime is false the statement must already sit in the session; the stored
		// value is cast and sqlstmt.sqlstmt is read further down without a null check.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);

			// sqlstmtCopy receives the same reference, not a copy, so any change made through it
			// is a change to the object stored in the session.
			sqlstmtCopy = sqlstmt;

			// For request types other than 1, changeForUrl gets the field list, the
			// case-sensitivity setting and slnk. It runs before the statement is stored, so the
			// stored object already carries its effect.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}

			// Stored under _sessionKeyForStmt, the key the else branch reads on later requests in
			// the same session.
			session.setAttribute(this._sessionKeyForStmt, sqlstmt);

			// In appFields only RETRN is given setKey, with 'ASC', so the first load sorts on
			// RETRN in the direction that key reports.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// A later request reuses the stored statement instead of rebuilding it, so whatever
			// changeForUrl did on the first request stays in effect.
			sqlstmt = (SqlStatement) session.getAttribute(this._sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// A reorder reads the sort type from sort_typ (default ''), lets changeOrderby move the
		// statement from the previous sort column to the current one, then records the current
		// column and the type changeOrderby returns. The statement is stored again so later
		// requests keep that order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
		}

		// Applied before the security and query steps, so the statement that runs already carries
		// these values.
		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// records starts as an empty list set on attrmnt. When requestType is 1 the query block is
		// skipped, and this empty list is what gets formatted and returned.
		List records = new ArrayList();
		attrmnt.setRecords(records);

		// dspsql starts as the stored statement's text and is replaced by the text the query
		// object actually ran.
		String dspsql = sqlstmt.sqlstmt;
		// hasError is never set to true in this method, so only the request type decides whether
		// the query runs.
		if (hasError == false && attr.requestType != 1) {
			// doADVRECSEC does nothing in this class and CheckSecureBy comes from the superclass;
			// both get the statement before runQuery, so anything they add is part of the query.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();

			// runQuery fills queryobj; the result list, the executed SQL text and any error text
			// are read from it afterwards.
			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			// attrmnt's records are replaced by the query result, so the empty list set earlier is
			// only seen when the query does not run.
			attrmnt.setRecords(records);

			dspsql = queryobj.getSql().sqlstmt;

			// A non-blank error sets the page message through msgContent; otherwise an empty
			// result sets the 'record-does-not-exist' message. Neither case stops the method, and
			// formatting still runs on the returned list.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
		}

		// The remaining steps run in a fixed order on one list: superclass post-processing, the
		// record hook, expression calculation, the CALCOBJ hook, then formatResult, which writes
		// each row's display strings from its raw values.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);

		// do calculation for expression
		doCalculation(request, records, appfields);
		// do calcobj
		doCALCOBJ(request, attrmnt, appfields);

		formatResult(records, appfields);

		// Each record is cast to Field, so the list must hold Field rows; the Mapper given to
		// _query in initApplicationAttributes builds Field objects.
		List<Field> recordf = new ArrayList<Field>();
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}

	/**
	 * Returns null when the login check passes and a one-element list holding an error Field
	 * otherwise; getDataList returns that list as the data.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		// The visitor gets the configured datasource type before the check runs, so check sees it.
		visitor.setDatasourceType(_appConfig.datasourceType);
		// check receives the application name literal, the response, the request and the servlet
		// context; a non-null return is the message to report.
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		if (msg != null) {
			// Field is a static nested class, so it is created here without an enclosing instance;
			// setError is inherited, as Field itself does not declare it.
			Field fld = new ReportHeader.Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}

	/**
	 * Forwards to the superclass unchanged; the override adds no behavior of its own.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
									List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
									
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	/**
	 * Also forwards unchanged to the superclass implementation.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
								List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	/**
	 * Builds the template file name from _appName; with the value set in initApplicationAttributes
	 * the result is 'M71179m.html'.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * Empty hook: this class adds no advanced-search start step.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
		return;
	}

	/**
	 * Form-edit hooks for all actions and for add, update and delete separately; each returns at
	 * once, so this class adds no field checks of its own.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
					PageAttrGrid attrmnt, String inputs) {
		
		return;
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		return;
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		return;
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {

		return;
	}

	/**
	 * Empty hook for the start of an action; nothing is prepared here.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		return;
	}

	/**
	 * Returns true for every request, so this class blocks no action at this step.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
		return true;
	}

	/**
	 * checkFormRedirect is called for its effect; the url it returns only selects between two
	 * returns that both end the method.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		String url = MUtil.checkFormRedirect(response, attrmnt);
		if(url != null) return;
		
		return;
	}

	/**
	 * Empty hook; getData calls it after doCalculation and before formatResult.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		return;
	}

	/**
	 * Empty hook; getData calls it after postQueryProcess and before doCalculation.
	 */
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
		return;
	}

	/**
	 * Empty hook; getData calls it just before CheckSecureBy when the query runs.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		return;
	}

	/**
	 * Chooses the output for a finished request: a binary download when downloadbinary=1 and
	 * doFileDownload succeeds, the superclass view when mobiledata is 0 or absent, and otherwise a
	 * JSON document built from table_rows.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException, ServletException {
	
		// When downloadbinary=1 but doFileDownload returns false, the method falls through to the
		// normal output below instead of returning.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
				return;

		}
		// by default will return view
		// if download binary file, then return binary data

		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		// The mobile model is built on every call and reaches the client either as pageDataMap's
		// dataModel or as the JSON model entry.
		MobileModel mm = this.getMobileModel();
		if (dodata == 0) {
			// On the default path the model is added under dataModel before the superclass renders
			// the page.
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response,
					attrmnt, appfields, sqlstmtCopy, dspsql,
					pageDataMap);
			return;
		}
		// table_rows must be present in pageDataMap on this path; its size is read below without a
		// null check.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> refmap = new HashMap<String, Object>();
		
		// A plain Object serializes with Gson as an empty JSON object, so 'page' is always {} in
		// the output.
		Object obj = new Object();
		mymap.put("table_rows", rows);

		mymap.put("page", obj);
		// mobile_menuurl is a fixed string, the same for every request.
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// row holds the first table row, or an empty string when there are none: with zero rows
		// the JSON carries "row":"".
		if (rows.size() > 0)
			mymap.put("row", (FieldMnt) rows.get(0));
		else
			mymap.put("row", "");

		// serializeNulls makes Gson write null fields as null instead of leaving them out, so the
		// client sees every key.
		Gson gson = new GsonBuilder().serializeNulls().create();

		String json = gson.toJson(mymap);
		// The JSON is written straight to the response writer as text/json; the superclass output
		// is not called on this path.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}

	/**
	 * Describes the columns for the mobile output. The arrays are parallel, index i of each
	 * describing the same column, so they must keep the same order and length.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		
		// Fifty names in the column order of appFields, with 'CSAPP#' under its real name.
		String[] fields = new String[]{
		"RETRN","PROFL","RETDS","SUMDET","SNGDBL","PAGEN","DUPDTA","OUTQ","JOBQ","JBQOL","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","CHNGE","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","DATLST","TIMESR","TEMPL","PRCRT","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","CSAPP#","PREVTYP","PREVMAXROW","QTYPECR","LASTRUN"};
		// NUMERIC marks exactly the eighteen columns whose Field raw value is a BigDecimal, from
		// RETRN at 0 to LASTRUN at 49; the other thirty-two are TEXT.
		String[] fieldTypes = new String[]{
		"NUMERIC","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","NUMERIC","NUMERIC","NUMERIC","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","NUMERIC","TEXT","NUMERIC"};
		// Labels follow the same order and match the labels passed to AppField in appFields, apart
		// from the trailing spaces on the first.
		String[] fieldDescs = new String[]{
		"Retrieval #  ","Profile","Retrieval Desc","SUMDET","SNGDBL","PAGEN","DUPDTA","Output Queue","Job Queue","Job Q or On-line","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","Rebuild Ret Flag","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","Date last run MDDYY","Times Run","TEMPL","Profile who created appl","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","C/S Appl. Type#","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		// The sort and display lists repeat the full column list and labels, so the model names
		// every column as a sort field and as a display field.
		String[] sortFields = new String[]{
		"RETRN","PROFL","RETDS","SUMDET","SNGDBL","PAGEN","DUPDTA","OUTQ","JOBQ","JBQOL","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","CHNGE","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","DATLST","TIMESR","TEMPL","PRCRT","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","CSAPP#","PREVTYP","PREVMAXROW","QTYPECR","LASTRUN"};
		String[] sortFieldDescs = new String[]{
		"Retrieval #  ","Profile","Retrieval Desc","SUMDET","SNGDBL","PAGEN","DUPDTA","Output Queue","Job Queue","Job Q or On-line","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","Rebuild Ret Flag","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","Date last run MDDYY","Times Run","TEMPL","Profile who created appl","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","C/S Appl. Type#","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		String[] displayFields = new String[]{
		"RETRN","PROFL","RETDS","SUMDET","SNGDBL","PAGEN","DUPDTA","OUTQ","JOBQ","JBQOL","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","CHNGE","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","DATLST","TIMESR","TEMPL","PRCRT","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","CSAPP#","PREVTYP","PREVMAXROW","QTYPECR","LASTRUN"};
		String[] displayFieldDescs = new String[]{
		"Retrieval #  ","Profile","Retrieval Desc","SUMDET","SNGDBL","PAGEN","DUPDTA","Output Queue","Job Queue","Job Q or On-line","RETRPT","HOLDO","CPI","LPP","LPI","FL","OL","COPIES","FORMS","Rebuild Ret Flag","DRR","SPACES","OCCS","DETSPC","LINWTH","PRTRS","RTYPE","RPTNAM","SAVLGL","Date last run MDDYY","Times Run","TEMPL","Profile who created appl","DEVTYP","PRQLTY","FMFEED","SRCDRW","FONTID","DEGROT","MULTUP","DBTYPE","DYNSLT","JDFTVL","OSPEC","CSAPP","C/S Appl. Type#","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		// RETRN is the only key, matching the single setKey call in appFields, and the default
		// sort is RETRN ascending.
		String[] keys = new String[]{
		"RETRN"};
		String[] sort = new String[]{
		 "RETRN ASC"};
		// autoseq is passed as the string 'true', not as a boolean.
		String autoseq = "true";

		// The model name is a fixed string; each array is then passed to its setter.
		mm.setModel("GARTANIA_M71179s");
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
	 * Builds the JavaScript assignment 'var matchRow={...};' from the first row only. Each value
	 * is formatted for its column, escaped with escapeJavaScript and put in single quotes; the
	 * trailing comma is cut before '};' is added, so no rows give 'var matchRow={};'.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		Iterator<FieldRet> iter=rows.iterator();
		if (iter.hasNext()) {
			// Rows arrive typed as FieldRet but are cast to Field, so the list must hold Field
			// rows. The _o getters are private in Field, which Java still lets the enclosing class
			// call.
			Field row = (Field)iter.next();
			// If format returns '7' for RETRN, the string gains "RETRN":'7', and escapeJavaScript
			// escapes any quote inside a value so it cannot close the single-quoted string early.
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRN\":'" + val + "',";
			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PROFL\":'" + val + "',";
			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETDS\":'" + val + "',";
			val = fmt.format(row.getSUMDET_o(), "SUMDET", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SUMDET\":'" + val + "',";
			val = fmt.format(row.getSNGDBL_o(), "SNGDBL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SNGDBL\":'" + val + "',";
			val = fmt.format(row.getPAGEN_o(), "PAGEN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PAGEN\":'" + val + "',";
			val = fmt.format(row.getDUPDTA_o(), "DUPDTA", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DUPDTA\":'" + val + "',";
			val = fmt.format(row.getOUTQ_o(), "OUTQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OUTQ\":'" + val + "',";
			val = fmt.format(row.getJOBQ_o(), "JOBQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"JOBQ\":'" + val + "',";
			val = fmt.format(row.getJBQOL_o(), "JBQOL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"JBQOL\":'" + val + "',";
			val = fmt.format(row.getRETRPT_o(), "RETRPT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRPT\":'" + val + "',";
			val = fmt.format(row.getHOLDO_o(), "HOLDO", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"HOLDO\":'" + val + "',";
			val = fmt.format(row.getCPI_o(), "CPI", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CPI\":'" + val + "',";
			val = fmt.format(row.getLPP_o(), "LPP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LPP\":'" + val + "',";
			val = fmt.format(row.getLPI_o(), "LPI", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LPI\":'" + val + "',";
			val = fmt.format(row.getFL_o(), "FL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FL\":'" + val + "',";
			val = fmt.format(row.getOL_o(), "OL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OL\":'" + val + "',";
			val = fmt.format(row.getCOPIES_o(), "COPIES", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"COPIES\":'" + val + "',";
			val = fmt.format(row.getFORMS_o(), "FORMS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FORMS\":'" + val + "',";
			val = fmt.format(row.getCHNGE_o(), "CHNGE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CHNGE\":'" + val + "',";
			val = fmt.format(row.getDRR_o(), "DRR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DRR\":'" + val + "',";
			val = fmt.format(row.getSPACES_o(), "SPACES", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SPACES\":'" + val + "',";
			val = fmt.format(row.getOCCS_o(), "OCCS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OCCS\":'" + val + "',";
			val = fmt.format(row.getDETSPC_o(), "DETSPC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DETSPC\":'" + val + "',";
			val = fmt.format(row.getLINWTH_o(), "LINWTH", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LINWTH\":'" + val + "',";
			val = fmt.format(row.getPRTRS_o(), "PRTRS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRTRS\":'" + val + "',";
			val = fmt.format(row.getRTYPE_o(), "RTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RTYPE\":'" + val + "',";
			val = fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RPTNAM\":'" + val + "',";
			val = fmt.format(row.getSAVLGL_o(), "SAVLGL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SAVLGL\":'" + val + "',";
			val = fmt.format(row.getDATLST_o(), "DATLST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DATLST\":'" + val + "',";
			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TIMESR\":'" + val + "',";
			val = fmt.format(row.getTEMPL_o(), "TEMPL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TEMPL\":'" + val + "',";
			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRCRT\":'" + val + "',";
			val = fmt.format(row.getDEVTYP_o(), "DEVTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DEVTYP\":'" + val + "',";
			val = fmt.format(row.getPRQLTY_o(), "PRQLTY", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRQLTY\":'" + val + "',";
			val = fmt.format(row.getFMFEED_o(), "FMFEED", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FMFEED\":'" + val + "',";
			val = fmt.format(row.getSRCDRW_o(), "SRCDRW", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SRCDRW\":'" + val + "',";
			val = fmt.format(row.getFONTID_o(), "FONTID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"FONTID\":'" + val + "',";
			val = fmt.format(row.getDEGROT_o(), "DEGROT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DEGROT\":'" + val + "',";
			val = fmt.format(row.getMULTUP_o(), "MULTUP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"MULTUP\":'" + val + "',";
			val = fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DBTYPE\":'" + val + "',";
			val = fmt.format(row.getDYNSLT_o(), "DYNSLT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DYNSLT\":'" + val + "',";
			val = fmt.format(row.getJDFTVL_o(), "JDFTVL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"JDFTVL\":'" + val + "',";
			val = fmt.format(row.getOSPEC_o(), "OSPEC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"OSPEC\":'" + val + "',";
			val = fmt.format(row.getCSAPP_o(), "CSAPP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAPP\":'" + val + "',";
			// The raw CSAPP# value is read through getCSAPPP__o but formatted and keyed under
			// 'CSAPP#'.
			val = fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAPP#\":'" + val + "',";
			val = fmt.format(row.getPREVTYP_o(), "PREVTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PREVTYP\":'" + val + "',";
			val = fmt.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PREVMAXROW\":'" + val + "',";
			val = fmt.format(row.getQTYPECR_o(), "QTYPECR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QTYPECR\":'" + val + "',";
			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"LASTRUN\":'" + val + "',";
		}
		// trim removes surrounding whitespace only; the endsWith check then strips the single
		// comma left after the last entry, which for a row follows LASTRUN.
		str = str.trim();
		if (str.endsWith(",")) str = str.substring(0, str.length()-1);
		str += "};";
		return str;
	}

	/**
	 * Sets the fixed identity of this maintainer. The session keys below are built from _library
	 * and _appName, so those two must be assigned first. With the values here,
	 * sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM71179". Another maintainer with the
	 * same library and name would share these session entries.
	 */
	public void initApplicationAttributes() {
        _appName = "M71179";
        _appNumber = 71179;
		_library = "JallaTix";
        _tplDescr = "Web Service Template for Interface";
        // DbQuery is built with a new Mapper, so rows mapped by this query object become Field
        // objects.
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        // Each call replaces _objectLocations with a new, empty list.
        _objectLocations = new ArrayList<>();
	}

	/**
	 * Builds the field list for a Page and loads the request's search strings into it. Order
	 * matters: appFields, which also fills fieldsMnt, first; then setFieldsAttr; then every rls_
	 * and val_ setter; then setAdvSearchValues, which reads what the setters stored; and last the
	 * per-field values.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// Each search string defaults to '' when its parameter is absent, so none of these pairs
		// is null on the Page after this method.
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_SUMDET(getRequestParam(req, "rls_SUMDET", ""));
		attr.setVal_SUMDET(getRequestParam(req, "val_SUMDET", ""));
		attr.setRls_SNGDBL(getRequestParam(req, "rls_SNGDBL", ""));
		attr.setVal_SNGDBL(getRequestParam(req, "val_SNGDBL", ""));
		attr.setRls_PAGEN(getRequestParam(req, "rls_PAGEN", ""));
		attr.setVal_PAGEN(getRequestParam(req, "val_PAGEN", ""));
		attr.setRls_DUPDTA(getRequestParam(req, "rls_DUPDTA", ""));
		attr.setVal_DUPDTA(getRequestParam(req, "val_DUPDTA", ""));
		attr.setRls_OUTQ(getRequestParam(req, "rls_OUTQ", ""));
		attr.setVal_OUTQ(getRequestParam(req, "val_OUTQ", ""));
		attr.setRls_JOBQ(getRequestParam(req, "rls_JOBQ", ""));
		attr.setVal_JOBQ(getRequestParam(req, "val_JOBQ", ""));
		attr.setRls_JBQOL(getRequestParam(req, "rls_JBQOL", ""));
		attr.setVal_JBQOL(getRequestParam(req, "val_JBQOL", ""));
		attr.setRls_RETRPT(getRequestParam(req, "rls_RETRPT", ""));
		attr.setVal_RETRPT(getRequestParam(req, "val_RETRPT", ""));
		attr.setRls_HOLDO(getRequestParam(req, "rls_HOLDO", ""));
		attr.setVal_HOLDO(getRequestParam(req, "val_HOLDO", ""));
		attr.setRls_CPI(getRequestParam(req, "rls_CPI", ""));
		attr.setVal_CPI(getRequestParam(req, "val_CPI", ""));
		attr.setRls_LPP(getRequestParam(req, "rls_LPP", ""));
		attr.setVal_LPP(getRequestParam(req, "val_LPP", ""));
		attr.setRls_LPI(getRequestParam(req, "rls_LPI", ""));
		attr.setVal_LPI(getRequestParam(req, "val_LPI", ""));
		attr.setRls_FL(getRequestParam(req, "rls_FL", ""));
		attr.setVal_FL(getRequestParam(req, "val_FL", ""));
		attr.setRls_OL(getRequestParam(req, "rls_OL", ""));
		attr.setVal_OL(getRequestParam(req, "val_OL", ""));
		attr.setRls_COPIES(getRequestParam(req, "rls_COPIES", ""));
		attr.setVal_COPIES(getRequestParam(req, "val_COPIES", ""));
		attr.setRls_FORMS(getRequestParam(req, "rls_FORMS", ""));
		attr.setVal_FORMS(getRequestParam(req, "val_FORMS", ""));
		attr.setRls_CHNGE(getRequestParam(req, "rls_CHNGE", ""));
		attr.setVal_CHNGE(getRequestParam(req, "val_CHNGE", ""));
		attr.setRls_DRR(getRequestParam(req, "rls_DRR", ""));
		attr.setVal_DRR(getRequestParam(req, "val_DRR", ""));
		attr.setRls_SPACES(getRequestParam(req, "rls_SPACES", ""));
		attr.setVal_SPACES(getRequestParam(req, "val_SPACES", ""));
		attr.setRls_OCCS(getRequestParam(req, "rls_OCCS", ""));
		attr.setVal_OCCS(getRequestParam(req, "val_OCCS", ""));
		attr.setRls_DETSPC(getRequestParam(req, "rls_DETSPC", ""));
		attr.setVal_DETSPC(getRequestParam(req, "val_DETSPC", ""));
		attr.setRls_LINWTH(getRequestParam(req, "rls_LINWTH", ""));
		attr.setVal_LINWTH(getRequestParam(req, "val_LINWTH", ""));
		attr.setRls_PRTRS(getRequestParam(req, "rls_PRTRS", ""));
		attr.setVal_PRTRS(getRequestParam(req, "val_PRTRS", ""));
		attr.setRls_RTYPE(getRequestParam(req, "rls_RTYPE", ""));
		attr.setVal_RTYPE(getRequestParam(req, "val_RTYPE", ""));
		attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
		attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
		attr.setRls_SAVLGL(getRequestParam(req, "rls_SAVLGL", ""));
		attr.setVal_SAVLGL(getRequestParam(req, "val_SAVLGL", ""));
		attr.setRls_DATLST(getRequestParam(req, "rls_DATLST", ""));
		attr.setVal_DATLST(getRequestParam(req, "val_DATLST", ""));
		attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
		attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
		attr.setRls_TEMPL(getRequestParam(req, "rls_TEMPL", ""));
		attr.setVal_TEMPL(getRequestParam(req, "val_TEMPL", ""));
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
		attr.setRls_DEVTYP(getRequestParam(req, "rls_DEVTYP", ""));
		attr.setVal_DEVTYP(getRequestParam(req, "val_DEVTYP", ""));
		attr.setRls_PRQLTY(getRequestParam(req, "rls_PRQLTY", ""));
		attr.setVal_PRQLTY(getRequestParam(req, "val_PRQLTY", ""));
		attr.setRls_FMFEED(getRequestParam(req, "rls_FMFEED", ""));
		attr.setVal_FMFEED(getRequestParam(req, "val_FMFEED", ""));
		attr.setRls_SRCDRW(getRequestParam(req, "rls_SRCDRW", ""));
		attr.setVal_SRCDRW(getRequestParam(req, "val_SRCDRW", ""));
		attr.setRls_FONTID(getRequestParam(req, "rls_FONTID", ""));
		attr.setVal_FONTID(getRequestParam(req, "val_FONTID", ""));
		attr.setRls_DEGROT(getRequestParam(req, "rls_DEGROT", ""));
		attr.setVal_DEGROT(getRequestParam(req, "val_DEGROT", ""));
		attr.setRls_MULTUP(getRequestParam(req, "rls_MULTUP", ""));
		attr.setVal_MULTUP(getRequestParam(req, "val_MULTUP", ""));
		attr.setRls_DBTYPE(getRequestParam(req, "rls_DBTYPE", ""));
		attr.setVal_DBTYPE(getRequestParam(req, "val_DBTYPE", ""));
		attr.setRls_DYNSLT(getRequestParam(req, "rls_DYNSLT", ""));
		attr.setVal_DYNSLT(getRequestParam(req, "val_DYNSLT", ""));
		attr.setRls_JDFTVL(getRequestParam(req, "rls_JDFTVL", ""));
		attr.setVal_JDFTVL(getRequestParam(req, "val_JDFTVL", ""));
		attr.setRls_OSPEC(getRequestParam(req, "rls_OSPEC", ""));
		attr.setVal_OSPEC(getRequestParam(req, "val_OSPEC", ""));
		attr.setRls_CSAPP(getRequestParam(req, "rls_CSAPP", ""));
		attr.setVal_CSAPP(getRequestParam(req, "val_CSAPP", ""));
		// The parameters are read under the real column names rls_CSAPP# and val_CSAPP#, while the
		// Page fields holding them are spelled CSAPPP_, since '#' cannot appear in a Java
		// identifier.
		attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
		attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
		attr.setRls_PREVTYP(getRequestParam(req, "rls_PREVTYP", ""));
		attr.setVal_PREVTYP(getRequestParam(req, "val_PREVTYP", ""));
		attr.setRls_PREVMAXROW(getRequestParam(req, "rls_PREVMAXROW", ""));
		attr.setVal_PREVMAXROW(getRequestParam(req, "val_PREVMAXROW", ""));
		attr.setRls_QTYPECR(getRequestParam(req, "rls_QTYPECR", ""));
		attr.setVal_QTYPECR(getRequestParam(req, "val_QTYPECR", ""));
		attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));
		// Must come after the setters above; called earlier it would pass on the '' values the
		// Page constructor set.
		attr.setAdvSearchValues(appfields);
		// The raw Iterator needs a cast to AppField; the list is typed List<AppField>, so the cast
		// holds.
		for (Iterator iter=appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField)iter.next();
			// Each field's value is read under realName() with null as the default, so a column
			// absent from the request gets null, not ''.
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}

	/**
	 * The loop casts each row to Field and reads its raw QTYPECR into a local; a non-Field entry
	 * in rows would throw ClassCastException.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		String QTYPECR = "";
		for (Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			QTYPECR = row.getQTYPECR_o();
		}
	}

	/**
	 * Delegates to CalcSystemValue.setCalcInSqlObj with the field list and the statement; getData
	 * calls this before the query runs, so its changes to the statement are in place for that run.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
    /**
     * Turns one result row into a Field, reading columns by position. The positions follow the
     * field order of appFields: column 1 is RETRN, 46 is CSAPP# and 50 is LASTRUN. The columns
     * read with getBigDecimal are exactly those whose Field raw value is a BigDecimal.
     */
    class Mapper extends ResultMapper {
        
        @Override
        public Object mapRow(ResultSet rs, int line) throws SQLException {
            Field row = new Field();
              // Each raw value passes through mntutil.checkNull before it is stored. Only the _o
              // values are set here; formatResult later fills the display strings from them.
              row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
              row.setPROFL_o(mntutil.checkNull(rs.getString(2)));
              row.setRETDS_o(mntutil.checkNull(rs.getString(3)));
              row.setSUMDET_o(mntutil.checkNull(rs.getString(4)));
              row.setSNGDBL_o(mntutil.checkNull(rs.getString(5)));
              row.setPAGEN_o(mntutil.checkNull(rs.getBigDecimal(6)));
              row.setDUPDTA_o(mntutil.checkNull(rs.getString(7)));
              row.setOUTQ_o(mntutil.checkNull(rs.getString(8)));
              row.setJOBQ_o(mntutil.checkNull(rs.getString(9)));
              row.setJBQOL_o(mntutil.checkNull(rs.getString(10)));
              row.setRETRPT_o(mntutil.checkNull(rs.getString(11)));
              row.setHOLDO_o(mntutil.checkNull(rs.getString(12)));
              row.setCPI_o(mntutil.checkNull(rs.getBigDecimal(13)));
              row.setLPP_o(mntutil.checkNull(rs.getBigDecimal(14)));
              row.setLPI_o(mntutil.checkNull(rs.getBigDecimal(15)));
              row.setFL_o(mntutil.checkNull(rs.getBigDecimal(16)));
              row.setOL_o(mntutil.checkNull(rs.getBigDecimal(17)));
              row.setCOPIES_o(mntutil.checkNull(rs.getBigDecimal(18)));
              row.setFORMS_o(mntutil.checkNull(rs.getString(19)));
              row.setCHNGE_o(mntutil.checkNull(rs.getString(20)));
              row.setDRR_o(mntutil.checkNull(rs.getBigDecimal(21)));
              row.setSPACES_o(mntutil.checkNull(rs.getBigDecimal(22)));
              row.setOCCS_o(mntutil.checkNull(rs.getBigDecimal(23)));
              row.setDETSPC_o(mntutil.checkNull(rs.getBigDecimal(24)));
              row.setLINWTH_o(mntutil.checkNull(rs.getBigDecimal(25)));
              row.setPRTRS_o(mntutil.checkNull(rs.getString(26)));
              row.setRTYPE_o(mntutil.checkNull(rs.getString(27)));
              row.setRPTNAM_o(mntutil.checkNull(rs.getString(28)));
              row.setSAVLGL_o(mntutil.checkNull(rs.getString(29)));
              row.setDATLST_o(mntutil.checkNull(rs.getBigDecimal(30)));
              row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(31)));
              row.setTEMPL_o(mntutil.checkNull(rs.getString(32)));
              row.setPRCRT_o(mntutil.checkNull(rs.getString(33)));
              row.setDEVTYP_o(mntutil.checkNull(rs.getString(34)));
              row.setPRQLTY_o(mntutil.checkNull(rs.getString(35)));
              row.setFMFEED_o(mntutil.checkNull(rs.getString(36)));
              row.setSRCDRW_o(mntutil.checkNull(rs.getString(37)));
              row.setFONTID_o(mntutil.checkNull(rs.getString(38)));
              row.setDEGROT_o(mntutil.checkNull(rs.getString(39)));
              row.setMULTUP_o(mntutil.checkNull(rs.getString(40)));
              row.setDBTYPE_o(mntutil.checkNull(rs.getString(41)));
              row.setDYNSLT_o(mntutil.checkNull(rs.getString(42)));
              row.setJDFTVL_o(mntutil.checkNull(rs.getString(43)));
              row.setOSPEC_o(mntutil.checkNull(rs.getString(44)));
              row.setCSAPP_o(mntutil.checkNull(rs.getString(45)));
              row.setCSAPPP__o(mntutil.checkNull(rs.getBigDecimal(46)));
              row.setPREVTYP_o(mntutil.checkNull(rs.getString(47)));
              row.setPREVMAXROW_o(mntutil.checkNull(rs.getBigDecimal(48)));
              // Column 49 is QTYPECR, the field appFields marks with setCalc; it is read like any
              // other text column.
              row.setQTYPECR_o(mntutil.checkNull(rs.getString(49)));
              row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(50)));

            return row;
        }
    }

    /**
     * Returns a row's display string for a column name, with 'CSAPP#' mapped to getCSAPPP_. The
     * tests run in column order and the first match returns.
     */
    String fieldValue(String fieldname, Field row) {

        if (fieldname.equals("RETRN")) {
            return row.getRETRN();
        }
        if (fieldname.equals("PROFL")) {
            return row.getPROFL();
        }
        if (fieldname.equals("RETDS")) {
            return row.getRETDS();
        }
        if (fieldname.equals("SUMDET")) {
            return row.getSUMDET();
        }
        if (fieldname.equals("SNGDBL")) {
            return row.getSNGDBL();
        }
        if (fieldname.equals("PAGEN")) {
            return row.getPAGEN();
        }
        if (fieldname.equals("DUPDTA")) {
            return row.getDUPDTA();
        }
        if (fieldname.equals("OUTQ")) {
            return row.getOUTQ();
        }
        if (fieldname.equals("JOBQ")) {
            return row.getJOBQ();
        }
        if (fieldname.equals("JBQOL")) {
            return row.getJBQOL();
        }
        if (fieldname.equals("RETRPT")) {
            return row.getRETRPT();
        }
        if (fieldname.equals("HOLDO")) {
            return row.getHOLDO();
        }
        if (fieldname.equals("CPI")) {
            return row.getCPI();
        }
        if (fieldname.equals("LPP")) {
            return row.getLPP();
        }
        if (fieldname.equals("LPI")) {
            return row.getLPI();
        }
        if (fieldname.equals("FL")) {
            return row.getFL();
        }
        if (fieldname.equals("OL")) {
            return row.getOL();
        }
        if (fieldname.equals("COPIES")) {
            return row.getCOPIES();
        }
        if (fieldname.equals("FORMS")) {
            return row.getFORMS();
        }
        if (fieldname.equals("CHNGE")) {
            return row.getCHNGE();
        }
        if (fieldname.equals("DRR")) {
            return row.getDRR();
        }
        if (fieldname.equals("SPACES")) {
            return row.getSPACES();
        }
        if (fieldname.equals("OCCS")) {
            return row.getOCCS();
        }
        if (fieldname.equals("DETSPC")) {
            return row.getDETSPC();
        }
        if (fieldname.equals("LINWTH")) {
            return row.getLINWTH();
        }
        if (fieldname.equals("PRTRS")) {
            return row.getPRTRS();
        }
        if (fieldname.equals("RTYPE")) {
            return row.getRTYPE();
        }
        if (fieldname.equals("RPTNAM")) {
            return row.getRPTNAM();
        }
        if (fieldname.equals("SAVLGL")) {
            return row.getSAVLGL();
        }
        if (fieldname.equals("DATLST")) {
            return row.getDATLST();
        }
        if (fieldname.equals("TIMESR")) {
            return row.getTIMESR();
        }
        if (fieldname.equals("TEMPL")) {
            return row.getTEMPL();
        }
        if (fieldname.equals("PRCRT")) {
            return row.getPRCRT();
        }
        if (fieldname.equals("DEVTYP")) {
            return row.getDEVTYP();
        }
        if (fieldname.equals("PRQLTY")) {
            return row.getPRQLTY();
        }
        if (fieldname.equals("FMFEED")) {
            return row.getFMFEED();
        }
        if (fieldname.equals("SRCDRW")) {
            return row.getSRCDRW();
        }
        if (fieldname.equals("FONTID")) {
            return row.getFONTID();
        }
        if (fieldname.equals("DEGROT")) {
            return row.getDEGROT();
        }
        if (fieldname.equals("MULTUP")) {
            return row.getMULTUP();
        }
        if (fieldname.equals("DBTYPE")) {
            return row.getDBTYPE();
        }
        if (fieldname.equals("DYNSLT")) {
            return row.getDYNSLT();
        }
        if (fieldname.equals("JDFTVL")) {
            return row.getJDFTVL();
        }
        if (fieldname.equals("OSPEC")) {
            return row.getOSPEC();
        }
        if (fieldname.equals("CSAPP")) {
            return row.getCSAPP();
        }
        if (fieldname.equals("CSAPP#")) {
            return row.getCSAPPP_();
        }
        if (fieldname.equals("PREVTYP")) {
            return row.getPREVTYP();
        }
        if (fieldname.equals("PREVMAXROW")) {
            return row.getPREVMAXROW();
        }
        if (fieldname.equals("QTYPECR")) {
            return row.getQTYPECR();
        }
        if (fieldname.equals("LASTRUN")) {
            return row.getLASTRUN();
        }
        
        // An unknown name is not an error: it is logged at info level and '' is returned, so a
        // misspelt name shows up as an empty value.
        log.info("no such fld: " + fieldname + " in retrieval. return blank.");
        return (""); 
    }

    /**
     * Same lookup for a FieldMnt; the argument is cast to Field first, so passing any other
     * FieldMnt subtype throws ClassCastException.
     */
    protected String fieldValue(String fieldname, FieldMnt mnt) {

	    Field row = (Field) mnt;
        if (fieldname.equals("RETRN")) {
            return row.getRETRN();
        }
        if (fieldname.equals("PROFL")) {
            return row.getPROFL();
        }
        if (fieldname.equals("RETDS")) {
            return row.getRETDS();
        }
        if (fieldname.equals("SUMDET")) {
            return row.getSUMDET();
        }
        if (fieldname.equals("SNGDBL")) {
            return row.getSNGDBL();
        }
        if (fieldname.equals("PAGEN")) {
            return row.getPAGEN();
        }
        if (fieldname.equals("DUPDTA")) {
            return row.getDUPDTA();
        }
        if (fieldname.equals("OUTQ")) {
            return row.getOUTQ();
        }
        if (fieldname.equals("JOBQ")) {
            return row.getJOBQ();
        }
        if (fieldname.equals("JBQOL")) {
            return row.getJBQOL();
        }
        if (fieldname.equals("RETRPT")) {
            return row.getRETRPT();
        }
        if (fieldname.equals("HOLDO")) {
            return row.getHOLDO();
        }
        if (fieldname.equals("CPI")) {
            return row.getCPI();
        }
        if (fieldname.equals("LPP")) {
            return row.getLPP();
        }
        if (fieldname.equals("LPI")) {
            return row.getLPI();
        }
        if (fieldname.equals("FL")) {
            return row.getFL();
        }
        if (fieldname.equals("OL")) {
            return row.getOL();
        }
        if (fieldname.equals("COPIES")) {
            return row.getCOPIES();
        }
        if (fieldname.equals("FORMS")) {
            return row.getFORMS();
        }
        if (fieldname.equals("CHNGE")) {
            return row.getCHNGE();
        }
        if (fieldname.equals("DRR")) {
            return row.getDRR();
        }
        if (fieldname.equals("SPACES")) {
            return row.getSPACES();
        }
        if (fieldname.equals("OCCS")) {
            return row.getOCCS();
        }
        if (fieldname.equals("DETSPC")) {
            return row.getDETSPC();
        }
        if (fieldname.equals("LINWTH")) {
            return row.getLINWTH();
        }
        if (fieldname.equals("PRTRS")) {
            return row.getPRTRS();
        }
        if (fieldname.equals("RTYPE")) {
            return row.getRTYPE();
        }
        if (fieldname.equals("RPTNAM")) {
            return row.getRPTNAM();
        }
        if (fieldname.equals("SAVLGL")) {
            return row.getSAVLGL();
        }
        if (fieldname.equals("DATLST")) {
            return row.getDATLST();
        }
        if (fieldname.equals("TIMESR")) {
            return row.getTIMESR();
        }
        if (fieldname.equals("TEMPL")) {
            return row.getTEMPL();
        }
        if (fieldname.equals("PRCRT")) {
            return row.getPRCRT();
        }
        if (fieldname.equals("DEVTYP")) {
            return row.getDEVTYP();
        }
        if (fieldname.equals("PRQLTY")) {
            return row.getPRQLTY();
        }
        if (fieldname.equals("FMFEED")) {
            return row.getFMFEED();
        }
        if (fieldname.equals("SRCDRW")) {
            return row.getSRCDRW();
        }
        if (fieldname.equals("FONTID")) {
            return row.getFONTID();
        }
        if (fieldname.equals("DEGROT")) {
            return row.getDEGROT();
        }
        if (fieldname.equals("MULTUP")) {
            return row.getMULTUP();
        }
        if (fieldname.equals("DBTYPE")) {
            return row.getDBTYPE();
        }
        if (fieldname.equals("DYNSLT")) {
            return row.getDYNSLT();
        }
        if (fieldname.equals("JDFTVL")) {
            return row.getJDFTVL();
        }
        if (fieldname.equals("OSPEC")) {
            return row.getOSPEC();
        }
        if (fieldname.equals("CSAPP")) {
            return row.getCSAPP();
        }
        if (fieldname.equals("CSAPP#")) {
            return row.getCSAPPP_();
        }
        if (fieldname.equals("PREVTYP")) {
            return row.getPREVTYP();
        }
        if (fieldname.equals("PREVMAXROW")) {
            return row.getPREVMAXROW();
        }
        if (fieldname.equals("QTYPECR")) {
            return row.getQTYPECR();
        }
        if (fieldname.equals("LASTRUN")) {
            return row.getLASTRUN();
        }
        
        log.info("No such fld: " + fieldname + " in retrieval, returning blank...");
        return ("");
    }

    /**
     * Rewrites every row's display strings from its raw values: each value is formatted by
     * NumberFormat for its column and then passed through MntUtil.trimRight. getData calls this
     * last, after the calculation hooks, so the display text reflects the final raw values.
     */
    protected void formatResult(List<FieldMnt> list, List<AppField> appfields) {
	    
        FormatNumber format = new NumberFormat();
        Iterator iter = list.iterator();
        
        while (iter.hasNext()) {
            // Rows are cast to Field; formatting uses the same column names as Mapper and
            // appFields, with CSAPP# formatted from getCSAPPP__o.
            Field row = (Field)iter.next();
              row.setRETRN(MntUtil.trimRight(format.format(row.getRETRN_o(), "RETRN", appfields)));
              row.setPROFL(MntUtil.trimRight(format.format(row.getPROFL_o(), "PROFL", appfields)));
              row.setRETDS(MntUtil.trimRight(format.format(row.getRETDS_o(), "RETDS", appfields)));
              row.setSUMDET(MntUtil.trimRight(format.format(row.getSUMDET_o(), "SUMDET", appfields)));
              row.setSNGDBL(MntUtil.trimRight(format.format(row.getSNGDBL_o(), "SNGDBL", appfields)));
              row.setPAGEN(MntUtil.trimRight(format.format(row.getPAGEN_o(), "PAGEN", appfields)));
              row.setDUPDTA(MntUtil.trimRight(format.format(row.getDUPDTA_o(), "DUPDTA", appfields)));
              row.setOUTQ(MntUtil.trimRight(format.format(row.getOUTQ_o(), "OUTQ", appfields)));
              row.setJOBQ(MntUtil.trimRight(format.format(row.getJOBQ_o(), "JOBQ", appfields)));
              row.setJBQOL(MntUtil.trimRight(format.format(row.getJBQOL_o(), "JBQOL", appfields)));
              row.setRETRPT(MntUtil.trimRight(format.format(row.getRETRPT_o(), "RETRPT", appfields)));
              row.setHOLDO(MntUtil.trimRight(format.format(row.getHOLDO_o(), "HOLDO", appfields)));
              row.setCPI(MntUtil.trimRight(format.format(row.getCPI_o(), "CPI", appfields)));
              row.setLPP(MntUtil.trimRight(format.format(row.getLPP_o(), "LPP", appfields)));
              row.setLPI(MntUtil.trimRight(format.format(row.getLPI_o(), "LPI", appfields)));
              row.setFL(MntUtil.trimRight(format.format(row.getFL_o(), "FL", appfields)));
              row.setOL(MntUtil.trimRight(format.format(row.getOL_o(), "OL", appfields)));
              row.setCOPIES(MntUtil.trimRight(format.format(row.getCOPIES_o(), "COPIES", appfields)));
              row.setFORMS(MntUtil.trimRight(format.format(row.getFORMS_o(), "FORMS", appfields)));
              row.setCHNGE(MntUtil.trimRight(format.format(row.getCHNGE_o(), "CHNGE", appfields)));
              row.setDRR(MntUtil.trimRight(format.format(row.getDRR_o(), "DRR", appfields)));
              row.setSPACES(MntUtil.trimRight(format.format(row.getSPACES_o(), "SPACES", appfields)));
              row.setOCCS(MntUtil.trimRight(format.format(row.getOCCS_o(), "OCCS", appfields)));
              row.setDETSPC(MntUtil.trimRight(format.format(row.getDETSPC_o(), "DETSPC", appfields)));
              row.setLINWTH(MntUtil.trimRight(format.format(row.getLINWTH_o(), "LINWTH", appfields)));
              row.setPRTRS(MntUtil.trimRight(format.format(row.getPRTRS_o(), "PRTRS", appfields)));
              row.setRTYPE(MntUtil.trimRight(format.format(row.getRTYPE_o(), "RTYPE", appfields)));
              row.setRPTNAM(MntUtil.trimRight(format.format(row.getRPTNAM_o(), "RPTNAM", appfields)));
              row.setSAVLGL(MntUtil.trimRight(format.format(row.getSAVLGL_o(), "SAVLGL", appfields)));
              row.setDATLST(MntUtil.trimRight(format.format(row.getDATLST_o(), "DATLST", appfields)));
              row.setTIMESR(MntUtil.trimRight(format.format(row.getTIMESR_o(), "TIMESR", appfields)));
              row.setTEMPL(MntUtil.trimRight(format.format(row.getTEMPL_o(), "TEMPL", appfields)));
              row.setPRCRT(MntUtil.trimRight(format.format(row.getPRCRT_o(), "PRCRT", appfields)));
              row.setDEVTYP(MntUtil.trimRight(format.format(row.getDEVTYP_o(), "DEVTYP", appfields)));
              row.setPRQLTY(MntUtil.trimRight(format.format(row.getPRQLTY_o(), "PRQLTY", appfields)));
              row.setFMFEED(MntUtil.trimRight(format.format(row.getFMFEED_o(), "FMFEED", appfields)));
              row.setSRCDRW(MntUtil.trimRight(format.format(row.getSRCDRW_o(), "SRCDRW", appfields)));
              row.setFONTID(MntUtil.trimRight(format.format(row.getFONTID_o(), "FONTID", appfields)));
              row.setDEGROT(MntUtil.trimRight(format.format(row.getDEGROT_o(), "DEGROT", appfields)));
              row.setMULTUP(MntUtil.trimRight(format.format(row.getMULTUP_o(), "MULTUP", appfields)));
              row.setDBTYPE(MntUtil.trimRight(format.format(row.getDBTYPE_o(), "DBTYPE", appfields)));
              row.setDYNSLT(MntUtil.trimRight(format.format(row.getDYNSLT_o(), "DYNSLT", appfields)));
              row.setJDFTVL(MntUtil.trimRight(format.format(row.getJDFTVL_o(), "JDFTVL", appfields)));
              row.setOSPEC(MntUtil.trimRight(format.format(row.getOSPEC_o(), "OSPEC", appfields)));
              row.setCSAPP(MntUtil.trimRight(format.format(row.getCSAPP_o(), "CSAPP", appfields)));
              row.setCSAPPP_(MntUtil.trimRight(format.format(row.getCSAPPP__o(), "CSAPP#", appfields)));
              row.setPREVTYP(MntUtil.trimRight(format.format(row.getPREVTYP_o(), "PREVTYP", appfields)));
              row.setPREVMAXROW(MntUtil.trimRight(format.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields)));
              row.setQTYPECR(MntUtil.trimRight(format.format(row.getQTYPECR_o(), "QTYPECR", appfields)));
              row.setLASTRUN(MntUtil.trimRight(format.format(row.getLASTRUN_o(), "LASTRUN", appfields)));

        }
    }

    /**
     * One record. Each column has three members: the display string named after the column, a
     * message string prefixed msg, and the raw value suffixed _o, a BigDecimal for the eighteen
     * numeric columns and a String for the rest. Field is static, so it can be built without a
     * ReportHeader, as checkLogin does.
     */
    public static class Field extends FieldMnt implements Cloneable {        
    /**
     * Display strings start as '' and are filled by formatResult or by setValue.
     */
    private String RETRN = "";
    private String msgRETRN = "";
    /**
     * Numeric raw values start at zero rather than null, so a new Field holds zero for these
     * columns.
     */
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String PROFL = "";
    private String msgPROFL = "";
    private String PROFL_o = "";
    private String RETDS = "";
    private String msgRETDS = "";
    private String RETDS_o = "";
    private String SUMDET = "";
    private String msgSUMDET = "";
    private String SUMDET_o = "";
    private String SNGDBL = "";
    private String msgSNGDBL = "";
    private String SNGDBL_o = "";
    private String PAGEN = "";
    private String msgPAGEN = "";
    private BigDecimal PAGEN_o = new BigDecimal(0);
    private String DUPDTA = "";
    private String msgDUPDTA = "";
    private String DUPDTA_o = "";
    private String OUTQ = "";
    private String msgOUTQ = "";
    private String OUTQ_o = "";
    private String JOBQ = "";
    private String msgJOBQ = "";
    private String JOBQ_o = "";
    private String JBQOL = "";
    private String msgJBQOL = "";
    private String JBQOL_o = "";
    private String RETRPT = "";
    private String msgRETRPT = "";
    private String RETRPT_o = "";
    private String HOLDO = "";
    private String msgHOLDO = "";
    private String HOLDO_o = "";
    private String CPI = "";
    private String msgCPI = "";
    private BigDecimal CPI_o = new BigDecimal(0);
    private String LPP = "";
    private String msgLPP = "";
    private BigDecimal LPP_o = new BigDecimal(0);
    private String LPI = "";
    private String msgLPI = "";
    private BigDecimal LPI_o = new BigDecimal(0);
    private String FL = "";
    private String msgFL = "";
    private BigDecimal FL_o = new BigDecimal(0);
    private String OL = "";
    private String msgOL = "";
    private BigDecimal OL_o = new BigDecimal(0);
    private String COPIES = "";
    private String msgCOPIES = "";
    private BigDecimal COPIES_o = new BigDecimal(0);

		/**
		 * Display getters and all setters are public, while the msg and _o getters are private, so
		 * code outside ReportHeader reads those values only through getFieldValue,
		 * getNumFieldValue and fldValue0.
		 */
		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String RETRN) {
			this.RETRN = RETRN;
		}

		private String getMsgRETRN() {
			return msgRETRN;
		}

		public void setMsgRETRN(String msgRETRN) {
			this.msgRETRN = msgRETRN;
		}

		/**
		 * Private, yet called from firstRow and formatResult in ReportHeader, which Java allows
		 * because Field is nested there.
		 */
		private BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal RETRN_o) {
			this.RETRN_o = RETRN_o;
		}

		public String getPROFL() {
			return PROFL;
		}

		public void setPROFL(String PROFL) {
			this.PROFL = PROFL;
		}

		private String getMsgPROFL() {
			return msgPROFL;
		}

		public void setMsgPROFL(String msgPROFL) {
			this.msgPROFL = msgPROFL;
		}

		private String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String PROFL_o) {
			this.PROFL_o = PROFL_o;
		}

		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String RETDS) {
			this.RETDS = RETDS;
		}

		private String getMsgRETDS() {
			return msgRETDS;
		}

		public void setMsgRETDS(String msgRETDS) {
			this.msgRETDS = msgRETDS;
		}

		private String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String RETDS_o) {
			this.RETDS_o = RETDS_o;
		}

		public String getSUMDET() {
			return SUMDET;
		}

		public void setSUMDET(String SUMDET) {
			this.SUMDET = SUMDET;
		}

		private String getMsgSUMDET() {
			return msgSUMDET;
		}

		public void setMsgSUMDET(String msgSUMDET) {
			this.msgSUMDET = msgSUMDET;
		}

		private String getSUMDET_o() {
			return SUMDET_o;
		}

		public void setSUMDET_o(String SUMDET_o) {
			this.SUMDET_o = SUMDET_o;
		}

		public String getSNGDBL() {
			return SNGDBL;
		}

		public void setSNGDBL(String SNGDBL) {
			this.SNGDBL = SNGDBL;
		}

		private String getMsgSNGDBL() {
			return msgSNGDBL;
		}

		public void setMsgSNGDBL(String msgSNGDBL) {
			this.msgSNGDBL = msgSNGDBL;
		}

		private String getSNGDBL_o() {
			return SNGDBL_o;
		}

		public void setSNGDBL_o(String SNGDBL_o) {
			this.SNGDBL_o = SNGDBL_o;
		}

		public String getPAGEN() {
			return PAGEN;
		}

		public void setPAGEN(String PAGEN) {
			this.PAGEN = PAGEN;
		}

		private String getMsgPAGEN() {
			return msgPAGEN;
		}

		public void setMsgPAGEN(String msgPAGEN) {
			this.msgPAGEN = msgPAGEN;
		}

		private BigDecimal getPAGEN_o() {
			return PAGEN_o;
		}

		public void setPAGEN_o(BigDecimal PAGEN_o) {
			this.PAGEN_o = PAGEN_o;
		}

		public String getDUPDTA() {
			return DUPDTA;
		}

		public void setDUPDTA(String DUPDTA) {
			this.DUPDTA = DUPDTA;
		}

		private String getMsgDUPDTA() {
			return msgDUPDTA;
		}

		public void setMsgDUPDTA(String msgDUPDTA) {
			this.msgDUPDTA = msgDUPDTA;
		}

		private String getDUPDTA_o() {
			return DUPDTA_o;
		}

		public void setDUPDTA_o(String DUPDTA_o) {
			this.DUPDTA_o = DUPDTA_o;
		}

		public String getOUTQ() {
			return OUTQ;
		}

		public void setOUTQ(String OUTQ) {
			this.OUTQ = OUTQ;
		}

		private String getMsgOUTQ() {
			return msgOUTQ;
		}

		public void setMsgOUTQ(String msgOUTQ) {
			this.msgOUTQ = msgOUTQ;
		}

		private String getOUTQ_o() {
			return OUTQ_o;
		}

		public void setOUTQ_o(String OUTQ_o) {
			this.OUTQ_o = OUTQ_o;
		}

		public String getJOBQ() {
			return JOBQ;
		}

		public void setJOBQ(String JOBQ) {
			this.JOBQ = JOBQ;
		}

		private String getMsgJOBQ() {
			return msgJOBQ;
		}

		public void setMsgJOBQ(String msgJOBQ) {
			this.msgJOBQ = msgJOBQ;
		}

		private String getJOBQ_o() {
			return JOBQ_o;
		}

		public void setJOBQ_o(String JOBQ_o) {
			this.JOBQ_o = JOBQ_o;
		}

		public String getJBQOL() {
			return JBQOL;
		}

		public void setJBQOL(String JBQOL) {
			this.JBQOL = JBQOL;
		}

		private String getMsgJBQOL() {
			return msgJBQOL;
		}

		public void setMsgJBQOL(String msgJBQOL) {
			this.msgJBQOL = msgJBQOL;
		}

		private String getJBQOL_o() {
			return JBQOL_o;
		}

		public void setJBQOL_o(String JBQOL_o) {
			this.JBQOL_o = JBQOL_o;
		}

		public String getRETRPT() {
			return RETRPT;
		}

		public void setRETRPT(String RETRPT) {
			this.RETRPT = RETRPT;
		}

		private String getMsgRETRPT() {
			return msgRETRPT;
		}

		public void setMsgRETRPT(String msgRETRPT) {
			this.msgRETRPT = msgRETRPT;
		}

		private String getRETRPT_o() {
			return RETRPT_o;
		}

		public void setRETRPT_o(String RETRPT_o) {
			this.RETRPT_o = RETRPT_o;
		}

		public String getHOLDO() {
			return HOLDO;
		}

		public void setHOLDO(String HOLDO) {
			this.HOLDO = HOLDO;
		}

		private String getMsgHOLDO() {
			return msgHOLDO;
		}

		public void setMsgHOLDO(String msgHOLDO) {
			this.msgHOLDO = msgHOLDO;
		}

		private String getHOLDO_o() {
			return HOLDO_o;
		}

		public void setHOLDO_o(String HOLDO_o) {
			this.HOLDO_o = HOLDO_o;
		}

		public String getCPI() {
			return CPI;
		}

		public void setCPI(String CPI) {
			this.CPI = CPI;
		}

		private String getMsgCPI() {
			return msgCPI;
		}

		public void setMsgCPI(String msgCPI) {
			this.msgCPI = msgCPI;
		}

		private BigDecimal getCPI_o() {
			return CPI_o;
		}

		public void setCPI_o(BigDecimal CPI_o) {
			this.CPI_o = CPI_o;
		}

		public String getLPP() {
			return LPP;
		}

		public void setLPP(String LPP) {
			this.LPP = LPP;
		}

		private String getMsgLPP() {
			return msgLPP;
		}

		public void setMsgLPP(String msgLPP) {
			this.msgLPP = msgLPP;
		}

		private BigDecimal getLPP_o() {
			return LPP_o;
		}

		public void setLPP_o(BigDecimal LPP_o) {
			this.LPP_o = LPP_o;
		}

		public String getLPI() {
			return LPI;
		}

		public void setLPI(String LPI) {
			this.LPI = LPI;
		}

		private String getMsgLPI() {
			return msgLPI;
		}

		public void setMsgLPI(String msgLPI) {
			this.msgLPI = msgLPI;
		}

		private BigDecimal getLPI_o() {
			return LPI_o;
		}

		public void setLPI_o(BigDecimal LPI_o) {
			this.LPI_o = LPI_o;
		}

		public String getFL() {
			return FL;
		}

		public void setFL(String FL) {
			this.FL = FL;
		}

		private String getMsgFL() {
			return msgFL;
		}

		public void setMsgFL(String msgFL) {
			this.msgFL = msgFL;
		}

		private BigDecimal getFL_o() {
			return FL_o;
		}

		public void setFL_o(BigDecimal FL_o) {
			this.FL_o = FL_o;
		}

		public String getOL() {
			return OL;
		}

		public void setOL(String OL) {
			this.OL = OL;
		}

		private String getMsgOL() {
			return msgOL;
		}

		public void setMsgOL(String msgOL) {
			this.msgOL = msgOL;
		}

		private BigDecimal getOL_o() {
			return OL_o;
		}

		public void setOL_o(BigDecimal OL_o) {
			this.OL_o = OL_o;
		}

		public String getCOPIES() {
			return COPIES;
		}

		public void setCOPIES(String COPIES) {
			this.COPIES = COPIES;
		}

		private String getMsgCOPIES() {
			return msgCOPIES;
		}

		public void setMsgCOPIES(String msgCOPIES) {
			this.msgCOPIES = msgCOPIES;
		}

		private BigDecimal getCOPIES_o() {
			return COPIES_o;
		}

		public void setCOPIES_o(BigDecimal COPIES_o) {
			this.COPIES_o = COPIES_o;
		}
        /**
         * These declarations sit after accessors for other columns; their position in the class
         * does not change access, and each initializer still runs before the constructor body.
         */
        private String FORMS = "" ;
        private String msgFORMS = "" ;
		private String FORMS_o = "";

		public String getFORMS() {
			return FORMS;
		}

		public void setFORMS(String FORMS) {
			this.FORMS = FORMS;
		}

		private String getMsgFORMS() {
			return msgFORMS;
		}

		public void setMsgFORMS(String msgFORMS) {
			this.msgFORMS = msgFORMS;
		}

		private String getFORMS_o() {
			return FORMS_o;
		}

		public void setFORMS_o(String FORMS_o) {
			this.FORMS_o = FORMS_o;
		}
        private String CHNGE = "" ;
        private String msgCHNGE = "" ;
		private String CHNGE_o = "";

		public String getCHNGE() {
			return CHNGE;
		}

		public void setCHNGE(String CHNGE) {
			this.CHNGE = CHNGE;
		}

		private String getMsgCHNGE() {
			return msgCHNGE;
		}

		public void setMsgCHNGE(String msgCHNGE) {
			this.msgCHNGE = msgCHNGE;
		}

		private String getCHNGE_o() {
			return CHNGE_o;
		}

		public void setCHNGE_o(String CHNGE_o) {
			this.CHNGE_o = CHNGE_o;
		}
        private String DRR = "" ;
        private String msgDRR = "" ;
		/**
		 * new BigDecimal("0") and new BigDecimal(0) give the same value and scale, so these
		 * defaults match the ones declared with an int.
		 */
		private BigDecimal DRR_o = new BigDecimal("0");

		public String getDRR() {
			return DRR;
		}

		public void setDRR(String DRR) {
			this.DRR = DRR;
		}

		private String getMsgDRR() {
			return msgDRR;
		}

		public void setMsgDRR(String msgDRR) {
			this.msgDRR = msgDRR;
		}

		private BigDecimal getDRR_o() {
			return DRR_o;
		}

		public void setDRR_o(BigDecimal DRR_o) {
			this.DRR_o = DRR_o;
		}
        private String SPACES = "" ;
        private String msgSPACES = "" ;
		private BigDecimal SPACES_o = new BigDecimal("0");

		public String getSPACES() {
			return SPACES;
		}

		public void setSPACES(String SPACES) {
			this.SPACES = SPACES;
		}

		private String getMsgSPACES() {
			return msgSPACES;
		}

		public void setMsgSPACES(String msgSPACES) {
			this.msgSPACES = msgSPACES;
		}

		private BigDecimal getSPACES_o() {
			return SPACES_o;
		}

		public void setSPACES_o(BigDecimal SPACES_o) {
			this.SPACES_o = SPACES_o;
		}
        private String OCCS = "" ;
        private String msgOCCS = "" ;
		private BigDecimal OCCS_o = new BigDecimal("0");

		public String getOCCS() {
			return OCCS;
		}

		public void setOCCS(String OCCS) {
			this.OCCS = OCCS;
		}

		private String getMsgOCCS() {
			return msgOCCS;
		}

		public void setMsgOCCS(String msgOCCS) {
			this.msgOCCS = msgOCCS;
		}

		private BigDecimal getOCCS_o() {
			return OCCS_o;
		}

		public void setOCCS_o(BigDecimal OCCS_o) {
			this.OCCS_o = OCCS_o;
		}
        private String DETSPC = "" ;
        private String msgDETSPC = "" ;
		private BigDecimal DETSPC_o = new BigDecimal("0");

		public String getDETSPC() {
			return DETSPC;
		}

		public void setDETSPC(String DETSPC) {
			this.DETSPC = DETSPC;
		}

		private String getMsgDETSPC() {
			return msgDETSPC;
		}

		public void setMsgDETSPC(String msgDETSPC) {
			this.msgDETSPC = msgDETSPC;
		}

		private BigDecimal getDETSPC_o() {
			return DETSPC_o;
		}

		public void setDETSPC_o(BigDecimal DETSPC_o) {
			this.DETSPC_o = DETSPC_o;
		}
        private String LINWTH = "" ;
        private String msgLINWTH = "" ;
		private BigDecimal LINWTH_o = new BigDecimal("0");

		public String getLINWTH() {
			return LINWTH;
		}

		public void setLINWTH(String LINWTH) {
			this.LINWTH = LINWTH;
		}

		private String getMsgLINWTH() {
			return msgLINWTH;
		}

		public void setMsgLINWTH(String msgLINWTH) {
			this.msgLINWTH = msgLINWTH;
		}

		private BigDecimal getLINWTH_o() {
			return LINWTH_o;
		}

		public void setLINWTH_o(BigDecimal LINWTH_o) {
			this.LINWTH_o = LINWTH_o;
		}
        private String PRTRS = "" ;
        private String msgPRTRS = "" ;
		private String PRTRS_o = "";

		public String getPRTRS() {
			return PRTRS;
		}

		public void setPRTRS(String PRTRS) {
			this.PRTRS = PRTRS;
		}

		private String getMsgPRTRS() {
			return msgPRTRS;
		}

		public void setMsgPRTRS(String msgPRTRS) {
			this.msgPRTRS = msgPRTRS;
		}

		private String getPRTRS_o() {
			return PRTRS_o;
		}

		public void setPRTRS_o(String PRTRS_o) {
			this.PRTRS_o = PRTRS_o;
		}
        private String RTYPE = "" ;
        private String msgRTYPE = "" ;
		private String RTYPE_o = "";

		public String getRTYPE() {
			return RTYPE;
		}

		public void setRTYPE(String RTYPE) {
			this.RTYPE = RTYPE;
		}

		private String getMsgRTYPE() {
			return msgRTYPE;
		}

		public void setMsgRTYPE(String msgRTYPE) {
			this.msgRTYPE = msgRTYPE;
		}

		private String getRTYPE_o() {
			return RTYPE_o;
		}

		public void setRTYPE_o(String RTYPE_o) {
			this.RTYPE_o = RTYPE_o;
		}
        private String RPTNAM = "" ;
        private String msgRPTNAM = "" ;
		private String RPTNAM_o = "";

		public String getRPTNAM() {
			return RPTNAM;
		}

		public void setRPTNAM(String RPTNAM) {
			this.RPTNAM = RPTNAM;
		}

		private String getMsgRPTNAM() {
			return msgRPTNAM;
		}

		public void setMsgRPTNAM(String msgRPTNAM) {
			this.msgRPTNAM = msgRPTNAM;
		}

		private String getRPTNAM_o() {
			return RPTNAM_o;
		}

		public void setRPTNAM_o(String RPTNAM_o) {
			this.RPTNAM_o = RPTNAM_o;
		}
        private String SAVLGL = "" ;
        private String msgSAVLGL = "" ;
		private String SAVLGL_o = "";

		public String getSAVLGL() {
			return SAVLGL;
		}

		public void setSAVLGL(String SAVLGL) {
			this.SAVLGL = SAVLGL;
		}

		private String getMsgSAVLGL() {
			return msgSAVLGL;
		}

		public void setMsgSAVLGL(String msgSAVLGL) {
			this.msgSAVLGL = msgSAVLGL;
		}

		private String getSAVLGL_o() {
			return SAVLGL_o;
		}

		public void setSAVLGL_o(String SAVLGL_o) {
			this.SAVLGL_o = SAVLGL_o;
		}
        private String DATLST = "" ;
        private String msgDATLST = "" ;
		private BigDecimal DATLST_o = new BigDecimal("0");

		public String getDATLST() {
			return DATLST;
		}

		public void setDATLST(String DATLST) {
			this.DATLST = DATLST;
		}

		private String getMsgDATLST() {
			return msgDATLST;
		}

		public void setMsgDATLST(String msgDATLST) {
			this.msgDATLST = msgDATLST;
		}

		private BigDecimal getDATLST_o() {
			return DATLST_o;
		}

		public void setDATLST_o(BigDecimal DATLST_o) {
			this.DATLST_o = DATLST_o;
		}
        private String TIMESR = "" ;
        private String msgTIMESR = "" ;
		private BigDecimal TIMESR_o = new BigDecimal("0");

		public String getTIMESR() {
			return TIMESR;
		}

		public void setTIMESR(String TIMESR) {
			this.TIMESR = TIMESR;
		}

		private String getMsgTIMESR() {
			return msgTIMESR;
		}

		public void setMsgTIMESR(String msgTIMESR) {
			this.msgTIMESR = msgTIMESR;
		}

		private BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal TIMESR_o) {
			this.TIMESR_o = TIMESR_o;
		}
        private String TEMPL = "" ;
        private String msgTEMPL = "" ;
		private String TEMPL_o = "";

		public String getTEMPL() {
			return TEMPL;
		}

		public void setTEMPL(String TEMPL) {
			this.TEMPL = TEMPL;
		}

		private String getMsgTEMPL() {
			return msgTEMPL;
		}

		public void setMsgTEMPL(String msgTEMPL) {
			this.msgTEMPL = msgTEMPL;
		}

		private String getTEMPL_o() {
			return TEMPL_o;
		}

		public void setTEMPL_o(String TEMPL_o) {
			this.TEMPL_o = TEMPL_o;
		}
        private String PRCRT = "" ;
        private String msgPRCRT = "" ;
		private String PRCRT_o = "";

		public String getPRCRT() {
			return PRCRT;
		}

		public void setPRCRT(String PRCRT) {
			this.PRCRT = PRCRT;
		}

		private String getMsgPRCRT() {
			return msgPRCRT;
		}

		public void setMsgPRCRT(String msgPRCRT) {
			this.msgPRCRT = msgPRCRT;
		}

		private String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String PRCRT_o) {
			this.PRCRT_o = PRCRT_o;
		}
        private String DEVTYP = "" ;
        private String msgDEVTYP = "" ;
		private String DEVTYP_o = "";

		public String getDEVTYP() {
			return DEVTYP;
		}

		public void setDEVTYP(String DEVTYP) {
			this.DEVTYP = DEVTYP;
		}

		private String getMsgDEVTYP() {
			return msgDEVTYP;
		}

		public void setMsgDEVTYP(String msgDEVTYP) {
			this.msgDEVTYP = msgDEVTYP;
		}

		private String getDEVTYP_o() {
			return DEVTYP_o;
		}

		public void setDEVTYP_o(String DEVTYP_o) {
			this.DEVTYP_o = DEVTYP_o;
		}
        private String PRQLTY = "" ;
        private String msgPRQLTY = "" ;
		private String PRQLTY_o = "";

		public String getPRQLTY() {
			return PRQLTY;
		}

		public void setPRQLTY(String PRQLTY) {
			this.PRQLTY = PRQLTY;
		}

		private String getMsgPRQLTY() {
			return msgPRQLTY;
		}

		public void setMsgPRQLTY(String msgPRQLTY) {
			this.msgPRQLTY = msgPRQLTY;
		}

		private String getPRQLTY_o() {
			return PRQLTY_o;
		}

		public void setPRQLTY_o(String PRQLTY_o) {
			this.PRQLTY_o = PRQLTY_o;
		}
        private String FMFEED = "" ;
        private String msgFMFEED = "" ;
		private String FMFEED_o = "";

		public String getFMFEED() {
			return FMFEED;
		}

		public void setFMFEED(String FMFEED) {
			this.FMFEED = FMFEED;
		}

		private String getMsgFMFEED() {
			return msgFMFEED;
		}

		public void setMsgFMFEED(String msgFMFEED) {
			this.msgFMFEED = msgFMFEED;
		}

		private String getFMFEED_o() {
			return FMFEED_o;
		}

		public void setFMFEED_o(String FMFEED_o) {
			this.FMFEED_o = FMFEED_o;
		}
        private String SRCDRW = "" ;
        private String msgSRCDRW = "" ;
		private String SRCDRW_o = "";

		public String getSRCDRW() {
			return SRCDRW;
		}

		public void setSRCDRW(String SRCDRW) {
			this.SRCDRW = SRCDRW;
		}

		private String getMsgSRCDRW() {
			return msgSRCDRW;
		}

		public void setMsgSRCDRW(String msgSRCDRW) {
			this.msgSRCDRW = msgSRCDRW;
		}

		private String getSRCDRW_o() {
			return SRCDRW_o;
		}

		public void setSRCDRW_o(String SRCDRW_o) {
			this.SRCDRW_o = SRCDRW_o;
		}
        private String FONTID = "" ;
        private String msgFONTID = "" ;
		private String FONTID_o = "";

		public String getFONTID() {
			return FONTID;
		}

		public void setFONTID(String FONTID) {
			this.FONTID = FONTID;
		}

		private String getMsgFONTID() {
			return msgFONTID;
		}

		public void setMsgFONTID(String msgFONTID) {
			this.msgFONTID = msgFONTID;
		}

		private String getFONTID_o() {
			return FONTID_o;
		}

		public void setFONTID_o(String FONTID_o) {
			this.FONTID_o = FONTID_o;
		}
        private String DEGROT = "" ;
        private String msgDEGROT = "" ;
		private String DEGROT_o = "";

		public String getDEGROT() {
			return DEGROT;
		}

		public void setDEGROT(String DEGROT) {
			this.DEGROT = DEGROT;
		}

		private String getMsgDEGROT() {
			return msgDEGROT;
		}

		public void setMsgDEGROT(String msgDEGROT) {
			this.msgDEGROT = msgDEGROT;
		}

		private String getDEGROT_o() {
			return DEGROT_o;
		}

		public void setDEGROT_o(String DEGROT_o) {
			this.DEGROT_o = DEGROT_o;
		}
        private String MULTUP = "" ;
        private String msgMULTUP = "" ;
		private String MULTUP_o = "";

		public String getMULTUP() {
			return MULTUP;
		}

		public void setMULTUP(String MULTUP) {
			this.MULTUP = MULTUP;
		}

		private String getMsgMULTUP() {
			return msgMULTUP;
		}

		public void setMsgMULTUP(String msgMULTUP) {
			this.msgMULTUP = msgMULTUP;
		}

		private String getMULTUP_o() {
			return MULTUP_o;
		}

		public void setMULTUP_o(String MULTUP_o) {
			this.MULTUP_o = MULTUP_o;
		}
        private String DBTYPE = "" ;
        private String msgDBTYPE = "" ;
		private String DBTYPE_o = "";
        private String DYNSLT = "" ;
        private String msgDYNSLT = "" ;
		private String DYNSLT_o = "";
        private String JDFTVL = "" ;
        private String msgJDFTVL = "" ;
		private String JDFTVL_o = "";
        private String OSPEC = "" ;
        private String msgOSPEC = "" ;
		private String OSPEC_o = "";
        private String CSAPP = "" ;
        private String msgCSAPP = "" ;
		private String CSAPP_o = "";

        /**
         * CSAPPP_ stands for the CSAPP# column because '#' cannot appear in a Java identifier; the
         * name-based methods map the string 'CSAPP#' to these members.
         */
        private String CSAPPP_ = "" ;
        private String msgCSAPPP_ = "" ;
		private BigDecimal CSAPPP__o = new BigDecimal("0");
        private String PREVTYP = "" ;
        private String msgPREVTYP = "" ;
		private String PREVTYP_o = "";
        private String PREVMAXROW = "" ;
        private String msgPREVMAXROW = "" ;
		private BigDecimal PREVMAXROW_o = new BigDecimal("0");
        private String QTYPECR = "" ;
        private String msgQTYPECR = "" ;
		private String QTYPECR_o = "";
        private String LASTRUN = "" ;
        private String msgLASTRUN = "" ;
		private BigDecimal LASTRUN_o = new BigDecimal("0");

        private String childUrl = "" ;
        private String rowKey = "" ;

        private String rtndata = "[]" ;
   /**
    * Same accessor pattern as above, one method per line; the msg and _o getters stay private here
    * as well.
    */
   public String getDBTYPE() { return DBTYPE; }
   public void setDBTYPE(String value) { DBTYPE = value; }
   private String getMsgDBTYPE() { return msgDBTYPE; }
   public void setMsgDBTYPE(String value) { msgDBTYPE = value; }
   private String getDBTYPE_o() { return DBTYPE_o; }
   public void setDBTYPE_o(String value) { DBTYPE_o = value; }
   public String getDYNSLT() { return DYNSLT; }
   public void setDYNSLT(String value) { DYNSLT = value; }
   private String getMsgDYNSLT() { return msgDYNSLT; }
   public void setMsgDYNSLT(String value) { msgDYNSLT = value; }
   private String getDYNSLT_o() { return DYNSLT_o; }
   public void setDYNSLT_o(String value) { DYNSLT_o = value; }
   public String getJDFTVL() { return JDFTVL; }
   public void setJDFTVL(String value) { JDFTVL = value; }
   private String getMsgJDFTVL() { return msgJDFTVL; }
   public void setMsgJDFTVL(String value) { msgJDFTVL = value; }
   private String getJDFTVL_o() { return JDFTVL_o; }
   public void setJDFTVL_o(String value) { JDFTVL_o = value; }
   public String getOSPEC() { return OSPEC; }
   public void setOSPEC(String value) { OSPEC = value; }
   private String getMsgOSPEC() { return msgOSPEC; }
   public void setMsgOSPEC(String value) { msgOSPEC = value; }
   private String getOSPEC_o() { return OSPEC_o; }
   public void setOSPEC_o(String value) { OSPEC_o = value; }
   public String getCSAPP() { return CSAPP; }
   public void setCSAPP(String value) { CSAPP = value; }
   private String getMsgCSAPP() { return msgCSAPP; }
   public void setMsgCSAPP(String value) { msgCSAPP = value; }
   private String getCSAPP_o() { return CSAPP_o; }
   public void setCSAPP_o(String value) { CSAPP_o = value; }
   public String getCSAPPP_() { return CSAPPP_; }
   public void setCSAPPP_(String value) { CSAPPP_ = value; }
   private String getMsgCSAPPP_() { return msgCSAPPP_; }
   public void setMsgCSAPPP_(String value) { msgCSAPPP_ = value; }

   private BigDecimal getCSAPPP__o() { return CSAPPP__o; }
   public void setCSAPPP__o(BigDecimal value) { CSAPPP__o = value; }
   public String getPREVTYP() { return PREVTYP; }
   public void setPREVTYP(String value) { PREVTYP = value; }
   private String getMsgPREVTYP() { return msgPREVTYP; }
   public void setMsgPREVTYP(String value) { msgPREVTYP = value; }
   private String getPREVTYP_o() { return PREVTYP_o; }
   public void setPREVTYP_o(String value) { PREVTYP_o = value; }
   public String getPREVMAXROW() { return PREVMAXROW; }
   public void setPREVMAXROW(String value) { PREVMAXROW = value; }
   private String getMsgPREVMAXROW() { return msgPREVMAXROW; }
   public void setMsgPREVMAXROW(String value) { msgPREVMAXROW = value; }
   private BigDecimal getPREVMAXROW_o() { return PREVMAXROW_o; }
   public void setPREVMAXROW_o(BigDecimal value) { PREVMAXROW_o = value; }
   public String getQTYPECR() { return QTYPECR; }
   public void setQTYPECR(String value) { QTYPECR = value; }
   private String getMsgQTYPECR() { return msgQTYPECR; }
   public void setMsgQTYPECR(String value) { msgQTYPECR = value; }
   private String getQTYPECR_o() { return QTYPECR_o; }
   public void setQTYPECR_o(String value) { QTYPECR_o = value; }
   public String getLASTRUN() { return LASTRUN; }
   public void setLASTRUN(String value) { LASTRUN = value; }
   private String getMsgLASTRUN() { return msgLASTRUN; }
   public void setMsgLASTRUN(String value) { msgLASTRUN = value; }
   private BigDecimal getLASTRUN_o() { return LASTRUN_o; }
   public void setLASTRUN_o(BigDecimal value) { LASTRUN_o = value; }

   /**
    * Returns the raw value of one of the thirty-two text columns by name. Numeric and unknown
    * names, RETRN included, return null; getNumFieldValue covers the numeric ones.
    */
   public String getFieldValue(String name) {
      if (name.equals("PROFL"))  return PROFL_o;
      if (name.equals("RETDS"))  return RETDS_o;
      if (name.equals("SUMDET"))  return SUMDET_o;
      if (name.equals("SNGDBL"))  return SNGDBL_o;
      if (name.equals("DUPDTA"))  return DUPDTA_o;
      if (name.equals("OUTQ"))  return OUTQ_o;
      if (name.equals("JOBQ"))  return JOBQ_o;
      if (name.equals("JBQOL"))  return JBQOL_o;
      if (name.equals("RETRPT"))  return RETRPT_o;
      if (name.equals("HOLDO"))  return HOLDO_o;
      if (name.equals("FORMS"))  return FORMS_o;
      if (name.equals("CHNGE"))  return CHNGE_o;
      if (name.equals("PRTRS"))  return PRTRS_o;
      if (name.equals("RTYPE"))  return RTYPE_o;
      if (name.equals("RPTNAM"))  return RPTNAM_o;
      if (name.equals("SAVLGL"))  return SAVLGL_o;
      if (name.equals("TEMPL"))  return TEMPL_o;
      if (name.equals("PRCRT"))  return PRCRT_o;
      if (name.equals("DEVTYP"))  return DEVTYP_o;
      if (name.equals("PRQLTY"))  return PRQLTY_o;
      if (name.equals("FMFEED"))  return FMFEED_o;
      if (name.equals("SRCDRW"))  return SRCDRW_o;
      if (name.equals("FONTID"))  return FONTID_o;
      if (name.equals("DEGROT"))  return DEGROT_o;
      if (name.equals("MULTUP"))  return MULTUP_o;
      if (name.equals("DBTYPE"))  return DBTYPE_o;
      if (name.equals("DYNSLT"))  return DYNSLT_o;
      if (name.equals("JDFTVL"))  return JDFTVL_o;
      if (name.equals("OSPEC"))  return OSPEC_o;
      if (name.equals("CSAPP"))  return CSAPP_o;
      if (name.equals("PREVTYP"))  return PREVTYP_o;
      if (name.equals("QTYPECR"))  return QTYPECR_o;
      return null;
   }

   /**
    * No column here is a date, so every name gives null.
    */
   public Date getDateFieldValue(String name) {
   return null; }

   /**
    * Returns the raw value of one of the eighteen numeric columns. Any other name gives a new
    * zero, not null, so a text column's name yields the same result as a numeric column holding
    * zero.
    */
   public BigDecimal getNumFieldValue(String name) {
      if (name.equals("RETRN"))  return RETRN_o;
      if (name.equals("PAGEN"))  return PAGEN_o;
      if (name.equals("CPI"))  return CPI_o;
      if (name.equals("LPP"))  return LPP_o;
      if (name.equals("LPI"))  return LPI_o;
      if (name.equals("FL"))  return FL_o;
      if (name.equals("OL"))  return OL_o;
      if (name.equals("COPIES"))  return COPIES_o;
      if (name.equals("DRR"))  return DRR_o;
      if (name.equals("SPACES"))  return SPACES_o;
      if (name.equals("OCCS"))  return OCCS_o;
      if (name.equals("DETSPC"))  return DETSPC_o;
      if (name.equals("LINWTH"))  return LINWTH_o;
      if (name.equals("DATLST"))  return DATLST_o;
      if (name.equals("TIMESR"))  return TIMESR_o;
      if (name.equals("CSAPP#"))  return CSAPPP__o;
      if (name.equals("PREVMAXROW"))  return PREVMAXROW_o;
      if (name.equals("LASTRUN"))  return LASTRUN_o;
      return new BigDecimal(0);
   }

   /**
    * No column is a blob, so every name gives null.
    */
   public Blob getBlobFieldValue(String name) {
   return null; }

   @Override
   public void setValue(String mrcFldName_, String value) {
      if (mrcFldName_.equals("RETRN"))  RETRN = value;
      if (mrcFldName_.equals("PROFL"))  PROFL = value;
      if (mrcFldName_.equals("RETDS"))  RETDS = value;
      if (mrcFldName_.equals("SUMDET"))  SUMDET = value;
      if (mrcFldName_.equals("SNGDBL"))  SNGDBL = value;
      if (mrcFldName_.equals("PAGEN"))  PAGEN = value;
      if (mrcFldName_.equals("DUPDTA"))  DUPDTA = value;
      if (mrcFldName_.equals("OUTQ"))  OUTQ = value;
      if (mrcFldName_.equals("JOBQ"))  JOBQ = value;
      if (mrcFldName_.equals("JBQOL"))  JBQOL = value;
      if (mrcFldName_.equals("RETRPT"))  RETRPT = value;
      if (mrcFldName_.equals("HOLDO"))  HOLDO = value;
      if (mrcFldName_.equals("CPI"))  CPI = value;
      if (mrcFldName_.equals("LPP"))  LPP = value;
      if (mrcFldName_.equals("LPI"))  LPI = value;
      if (mrcFldName_.equals("FL"))  FL = value;
      if (mrcFldName_.equals("OL"))  OL = value;
      if (mrcFldName_.equals("COPIES"))  COPIES = value;
      if (mrcFldName_.equals("FORMS"))  FORMS = value;
      if (mrcFldName_.equals("CHNGE"))  CHNGE = value;
      if (mrcFldName_.equals("DRR"))  DRR = value;
      if (mrcFldName_.equals("SPACES"))  SPACES = value;
      if (mrcFldName_.equals("OCCS"))  OCCS = value;
      if (mrcFldName_.equals("DETSPC"))  DETSPC = value;
      if (mrcFldName_.equals("LINWTH"))  LINWTH = value;
      if (mrcFldName_.equals("PRTRS"))  PRTRS = value;
      if (mrcFldName_.equals("RTYPE"))  RTYPE = value;
      if (mrcFldName_.equals("RPTNAM"))  RPTNAM = value;
      if (mrcFldName_.equals("SAVLGL"))  SAVLGL = value;
      if (mrcFldName_.equals("DATLST"))  DATLST = value;
      if (mrcFldName_.equals("TIMESR"))  TIMESR = value;
      if (mrcFldName_.equals("TEMPL"))  TEMPL = value;
      if (mrcFldName_.equals("PRCRT"))  PRCRT = value;
      if (mrcFldName_.equals("DEVTYP"))  DEVTYP = value;
      if (mrcFldName_.equals("PRQLTY"))  PRQLTY = value;
      if (mrcFldName_.equals("FMFEED"))  FMFEED = value;
      if (mrcFldName_.equals("SRCDRW"))  SRCDRW = value;
      if (mrcFldName_.equals("FONTID"))  FONTID = value;
      if (mrcFldName_.equals("DEGROT"))  DEGROT = value;
      if (mrcFldName_.equals("MULTUP"))  MULTUP = value;
      if (mrcFldName_.equals("DBTYPE"))  DBTYPE = value;
      if (mrcFldName_.equals("DYNSLT"))  DYNSLT = value;
      if (mrcFldName_.equals("JDFTVL"))  JDFTVL = value;
      if (mrcFldName_.equals("OSPEC"))  OSPEC = value;
      if (mrcFldName_.equals("CSAPP"))  CSAPP = value;
      if (mrcFldName_.equals("CSAPP#"))  CSAPPP_ = value;
      if (mrcFldName_.equals("PREVTYP"))  PREVTYP = value;
      if (mrcFldName_.equals("PREVMAXROW"))  PREVMAXROW = value;
      if (mrcFldName_.equals("QTYPECR"))  QTYPECR = value;
      if (mrcFldName_.equals("LASTRUN"))  LASTRUN = value;
   }

   @Override
   public void setValue_o(String mrcFldName, String value) {
      if (mrcFldName.equals("RETRN"))  RETRN_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PROFL"))  PROFL_o = value;
      if (mrcFldName.equals("RETDS"))  RETDS_o = value;
      if (mrcFldName.equals("SUMDET"))  SUMDET_o = value;
      if (mrcFldName.equals("SNGDBL"))  SNGDBL_o = value;
      if (mrcFldName.equals("PAGEN"))  PAGEN_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("DUPDTA"))  DUPDTA_o = value;
      if (mrcFldName.equals("OUTQ"))  OUTQ_o = value;
      if (mrcFldName.equals("JOBQ"))  JOBQ_o = value;
      if (mrcFldName.equals("JBQOL"))  JBQOL_o = value;
      if (mrcFldName.equals("RETRPT"))  RETRPT_o = value;
      if (mrcFldName.equals("HOLDO"))  HOLDO_o = value;
      if (mrcFldName.equals("CPI"))  CPI_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LPP"))  LPP_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LPI"))  LPI_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("FL"))  FL_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("OL"))  OL_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("COPIES"))  COPIES_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("FORMS"))  FORMS_o = value;
      if (mrcFldName.equals("CHNGE"))  CHNGE_o = value;
      if (mrcFldName.equals("DRR"))  DRR_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("SPACES"))  SPACES_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("OCCS"))  OCCS_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("DETSPC"))  DETSPC_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("LINWTH"))  LINWTH_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PRTRS"))  PRTRS_o = value;
      if (mrcFldName.equals("RTYPE"))  RTYPE_o = value;
      if (mrcFldName.equals("RPTNAM"))  RPTNAM_o = value;
      if (mrcFldName.equals("SAVLGL"))  SAVLGL_o = value;
      if (mrcFldName.equals("DATLST"))  DATLST_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("TIMESR"))  TIMESR_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("TEMPL"))  TEMPL_o = value;
      if (mrcFldName.equals("PRCRT"))  PRCRT_o = value;
      if (mrcFldName.equals("DEVTYP"))  DEVTYP_o = value;
      if (mrcFldName.equals("PRQLTY"))  PRQLTY_o = value;
      if (mrcFldName.equals("FMFEED"))  FMFEED_o = value;
      if (mrcFldName.equals("SRCDRW"))  SRCDRW_o = value;
      if (mrcFldName.equals("FONTID"))  FONTID_o = value;
      if (mrcFldName.equals("DEGROT"))  DEGROT_o = value;
      if (mrcFldName.equals("MULTUP"))  MULTUP_o = value;
      if (mrcFldName.equals("DBTYPE"))  DBTYPE_o = value;
      if (mrcFldName.equals("DYNSLT"))  DYNSLT_o = value;
      if (mrcFldName.equals("JDFTVL"))  JDFTVL_o = value;
      if (mrcFldName.equals("OSPEC"))  OSPEC_o = value;
      if (mrcFldName.equals("CSAPP"))  CSAPP_o = value;
      if (mrcFldName.equals("CSAPP#"))  CSAPPP__o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("PREVTYP"))  PREVTYP_o = value;
      if (mrcFldName.equals("PREVMAXROW"))  PREVMAXROW_o = MUtil.stringToNumber(value);
      if (mrcFldName.equals("QTYPECR"))  QTYPECR_o = value;
      if (mrcFldName.equals("LASTRUN"))  LASTRUN_o = MUtil.stringToNumber(value);
   }
        /**
         * Reassigns the defaults the declarations already gave; the message fields from PRQLTY
         * onward are not repeated here and keep their declared ''.
         */
        public Field() {
            RETRN="";
            msgRETRN="";
            RETRN_o=new BigDecimal(0);
            PROFL="";
            msgPROFL="";
            PROFL_o="";
            RETDS="";
            msgRETDS="";
            RETDS_o="";
            SUMDET="";
            msgSUMDET="";
            SUMDET_o="";
            SNGDBL="";
            msgSNGDBL="";
            SNGDBL_o="";
            PAGEN="";
            msgPAGEN="";
            PAGEN_o=new BigDecimal(0);
            DUPDTA="";
            msgDUPDTA="";
            DUPDTA_o="";
            OUTQ="";
            msgOUTQ="";
            OUTQ_o="";
            JOBQ="";
            msgJOBQ="";
            JOBQ_o="";
            JBQOL="";
            msgJBQOL="";
            JBQOL_o="";
            RETRPT="";
            msgRETRPT="";
            RETRPT_o="";
            HOLDO="";
            msgHOLDO="";
            HOLDO_o="";
            CPI="";
            msgCPI="";
            CPI_o=new BigDecimal(0);
            LPP="";
            msgLPP="";
            LPP_o=new BigDecimal(0);
            LPI="";
            msgLPI="";
            LPI_o=new BigDecimal(0);
            FL="";
            msgFL="";
            FL_o=new BigDecimal(0);
            OL="";
            msgOL="";
            OL_o=new BigDecimal(0);
            COPIES="";
            msgCOPIES="";
            COPIES_o=new BigDecimal(0);
            FORMS="";
            msgFORMS="";
            FORMS_o="";
            CHNGE="";
            msgCHNGE="";
            CHNGE_o="";
            DRR="";
            msgDRR="";
            DRR_o=new BigDecimal(0);
            SPACES="";
            msgSPACES="";
            SPACES_o=new BigDecimal(0);
            OCCS="";
            msgOCCS="";
            OCCS_o=new BigDecimal(0);
            DETSPC="";
            msgDETSPC="";
            DETSPC_o=new BigDecimal(0);
            LINWTH="";
            msgLINWTH="";
            LINWTH_o=new BigDecimal(0);
            PRTRS="";
            msgPRTRS="";
            PRTRS_o="";
            RTYPE="";
            msgRTYPE="";
            RTYPE_o="";
            RPTNAM="";
            msgRPTNAM="";
            RPTNAM_o="";
            SAVLGL="";
            msgSAVLGL="";
            SAVLGL_o="";
            DATLST="";
            msgDATLST="";
            DATLST_o=new BigDecimal(0);
            TIMESR="";
            msgTIMESR="";
            TIMESR_o=new BigDecimal(0);
            TEMPL="";
            msgTEMPL="";
            TEMPL_o="";
            PRCRT="";
            msgPRCRT="";
            PRCRT_o="";
            DEVTYP="";
            msgDEVTYP="";
            DEVTYP_o="";
            PRQLTY="";
            PRQLTY_o="";
            FMFEED="";
            FMFEED_o="";
            SRCDRW="";
            SRCDRW_o="";
            FONTID="";
            FONTID_o="";
            DEGROT="";
            DEGROT_o="";
            MULTUP="";
            MULTUP_o="";
            DBTYPE="";
            DBTYPE_o="";
            DYNSLT="";
            DYNSLT_o="";
            JDFTVL="";
            JDFTVL_o="";
            OSPEC="";
            OSPEC_o="";
            CSAPP="";
            CSAPP_o="";
            CSAPPP_="";
            CSAPPP__o=new BigDecimal(0);
            PREVTYP="";
            PREVTYP_o="";
            PREVMAXROW="";
            PREVMAXROW_o=new BigDecimal(0);
            QTYPECR="";
            QTYPECR_o="";
            LASTRUN="";
            LASTRUN_o=new BigDecimal(0);
        }

        /**
         * Returns the display string by name, or the literal 'Not found' for a name none of the
         * tests match.
         */
        @Override public String fldValue(String FldName_) {
            if (FldName_.equals("RETRN")) {
                return RETRN;
            }
            if (FldName_.equals("PROFL")) {
                return PROFL;
            }
            if (FldName_.equals("RETDS")) {
                return RETDS;
            }
            if (FldName_.equals("SUMDET")) {
                return SUMDET;
            }
            if (FldName_.equals("SNGDBL")) {
                return SNGDBL;
            }
            if (FldName_.equals("PAGEN")) {
                return PAGEN;
            }
            if (FldName_.equals("DUPDTA")) {
                return DUPDTA;
            }
            if (FldName_.equals("OUTQ")) {
                return OUTQ;
            }
            if (FldName_.equals("JOBQ")) {
                return JOBQ;
            }
            if (FldName_.equals("JBQOL")) {
                return JBQOL;
            }
            if (FldName_.equals("RETRPT")) {
                return RETRPT;
            }
            if (FldName_.equals("HOLDO")) {
                return HOLDO;
            }
            if (FldName_.equals("CPI")) {
                return CPI;
            }
            if (FldName_.equals("LPP")) {
                return LPP;
            }
            if (FldName_.equals("LPI")) {
                return LPI;
            }
            if (FldName_.equals("FL")) {
                return FL;
            }
            if (FldName_.equals("OL")) {
                return OL;
            }
            if (FldName_.equals("COPIES")) {
                return COPIES;
            }
            if (FldName_.equals("FORMS")) {
                return FORMS;
            }
            if (FldName_.equals("CHNGE")) {
                return CHNGE;
            }
            if (FldName_.equals("DRR")) {
                return DRR;
            }
            if (FldName_.equals("SPACES")) {
                return SPACES;
            }
            if (FldName_.equals("OCCS")) {
                return OCCS;
            }
            if (FldName_.equals("DETSPC")) {
                return DETSPC;
            }
            if (FldName_.equals("LINWTH")) {
                return LINWTH;
            }
            if (FldName_.equals("PRTRS")) {
                return PRTRS;
            }
            if (FldName_.equals("RTYPE")) {
                return RTYPE;
            }
            if (FldName_.equals("RPTNAM")) {
                return RPTNAM;
            }
            if (FldName_.equals("SAVLGL")) {
                return SAVLGL;
            }
            if (FldName_.equals("DATLST")) {
                return DATLST;
            }
            if (FldName_.equals("TIMESR")) {
                return TIMESR;
            }
            if (FldName_.equals("TEMPL")) {
                return TEMPL;
            }
            if (FldName_.equals("PRCRT")) {
                return PRCRT;
            }
            if (FldName_.equals("DEVTYP")) {
                return DEVTYP;
            }
            if (FldName_.equals("PRQLTY")) {
                return PRQLTY;
            }
            if (FldName_.equals("FMFEED")) {
                return FMFEED;
            }
            if (FldName_.equals("SRCDRW")) {
                return SRCDRW;
            }
            if (FldName_.equals("FONTID")) {
                return FONTID;
            }
            if (FldName_.equals("DEGROT")) {
                return DEGROT;
            }
            if (FldName_.equals("MULTUP")) {
                return MULTUP;
            }
            if (FldName_.equals("DBTYPE")) {
                return DBTYPE;
            }
            if (FldName_.equals("DYNSLT")) {
                return DYNSLT;
            }
            if (FldName_.equals("JDFTVL")) {
                return JDFTVL;
            }
            if (FldName_.equals("OSPEC")) {
                return OSPEC;
            }
            if (FldName_.equals("CSAPP")) {
                return CSAPP;
            }
            if (FldName_.equals("CSAPP#")) {
                return CSAPPP_;
            }
            if (FldName_.equals("PREVTYP")) {
                return PREVTYP;
            }
            if (FldName_.equals("PREVMAXROW")) {
                return PREVMAXROW;
            }
            if (FldName_.equals("QTYPECR")) {
                return QTYPECR;
            }
            if (FldName_.equals("LASTRUN")) {
                return LASTRUN;
            }
            return "Not found";
        }

        /**
         * Returns the raw value as text by string concatenation: a BigDecimal gives its toString
         * form, so the zero default gives '0', and a null String gives 'null'. An unknown name
         * leaves retval at 'Not found'.
         */
        @Override public String fldValue0(String FldName_) {
            String retval = "Not found";
            if (FldName_.equals("RETRN")) {
                retval = ""+RETRN_o;
            }
            if (FldName_.equals("PROFL")) {
                retval = ""+PROFL_o;
            }
            if (FldName_.equals("RETDS")) {
                retval = ""+RETDS_o;
            }
            if (FldName_.equals("SUMDET")) {
                retval = ""+SUMDET_o;
            }
            if (FldName_.equals("SNGDBL")) {
                retval = ""+SNGDBL_o;
            }
            if (FldName_.equals("PAGEN")) {
                retval = ""+PAGEN_o;
            }
            if (FldName_.equals("DUPDTA")) {
                retval = ""+DUPDTA_o;
            }
            if (FldName_.equals("OUTQ")) {
                retval = ""+OUTQ_o;
            }
            if (FldName_.equals("JOBQ")) {
                retval = ""+JOBQ_o;
            }
            if (FldName_.equals("JBQOL")) {
                retval = ""+JBQOL_o;
            }
            if (FldName_.equals("RETRPT")) {
                retval = ""+RETRPT_o;
            }
            if (FldName_.equals("HOLDO")) {
                retval = ""+HOLDO_o;
            }
            if (FldName_.equals("CPI")) {
                retval = ""+CPI_o;
            }
            if (FldName_.equals("LPP")) {
                retval = ""+LPP_o;
            }
            if (FldName_.equals("LPI")) {
                retval = ""+LPI_o;
            }
            if (FldName_.equals("FL")) {
                retval = ""+FL_o;
            }
            if (FldName_.equals("OL")) {
                retval = ""+OL_o;
            }
            if (FldName_.equals("COPIES")) {
                retval = ""+COPIES_o;
            }
            if (FldName_.equals("FORMS")) {
                retval = ""+FORMS_o;
            }
            if (FldName_.equals("CHNGE")) {
                retval = ""+CHNGE_o;
            }
            if (FldName_.equals("DRR")) {
                retval = ""+DRR_o;
            }
            if (FldName_.equals("SPACES")) {
                retval = ""+SPACES_o;
            }
            if (FldName_.equals("OCCS")) {
                retval = ""+OCCS_o;
            }
            if (FldName_.equals("DETSPC")) {
                retval = ""+DETSPC_o;
            }
            if (FldName_.equals("LINWTH")) {
                retval = ""+LINWTH_o;
            }
            if (FldName_.equals("PRTRS")) {
                retval = ""+PRTRS_o;
            }
            if (FldName_.equals("RTYPE")) {
                retval = ""+RTYPE_o;
            }
            if (FldName_.equals("RPTNAM")) {
                retval = ""+RPTNAM_o;
            }
            if (FldName_.equals("SAVLGL")) {
                retval = ""+SAVLGL_o;
            }
            if (FldName_.equals("DATLST")) {
                retval = ""+DATLST_o;
            }
            if (FldName_.equals("TIMESR")) {
                retval = ""+TIMESR_o;
            }
            if (FldName_.equals("TEMPL")) {
                retval = ""+TEMPL_o;
            }
            if (FldName_.equals("PRCRT")) {
                retval = ""+PRCRT_o;
            }
            if (FldName_.equals("DEVTYP")) {
                retval = ""+DEVTYP_o;
            }
            if (FldName_.equals("PRQLTY")) {
                retval = ""+PRQLTY_o;
            }
            if (FldName_.equals("FMFEED")) {
                retval = ""+FMFEED_o;
            }
            if (FldName_.equals("SRCDRW")) {
                retval = ""+SRCDRW_o;
            }
            if (FldName_.equals("FONTID")) {
                retval = ""+FONTID_o;
            }
            if (FldName_.equals("DEGROT")) {
                retval = ""+DEGROT_o;
            }
            if (FldName_.equals("MULTUP")) {
                retval = ""+MULTUP_o;
            }
            if (FldName_.equals("DBTYPE")) {
                retval = ""+DBTYPE_o;
            }
            if (FldName_.equals("DYNSLT")) {
                retval = ""+DYNSLT_o;
            }
            if (FldName_.equals("JDFTVL")) {
                retval = ""+JDFTVL_o;
            }
            if (FldName_.equals("OSPEC")) {
                retval = ""+OSPEC_o;
            }
            if (FldName_.equals("CSAPP")) {
                retval = ""+CSAPP_o;
            }
            if (FldName_.equals("CSAPP#")) {
                retval = ""+CSAPPP__o;
            }
            if (FldName_.equals("PREVTYP")) {
                retval = ""+PREVTYP_o;
            }
            if (FldName_.equals("PREVMAXROW")) {
                retval = ""+PREVMAXROW_o;
            }
            if (FldName_.equals("QTYPECR")) {
                retval = ""+QTYPECR_o;
            }
            if (FldName_.equals("LASTRUN")) {
                retval = ""+LASTRUN_o;
            }
            return retval;
        }

        /**
         * Stores a message for one column by name; an unknown name matches no branch and is
         * ignored.
         */
        @Override public void setMsg(String FldName_,String msgIntro_) {
            if (FldName_.equals("RETRN")) {
                msgRETRN = msgIntro_;
            }
            if (FldName_.equals("PROFL")) {
                msgPROFL = msgIntro_;
            }
            if (FldName_.equals("RETDS")) {
                msgRETDS = msgIntro_;
            }
            if (FldName_.equals("SUMDET")) {
                msgSUMDET = msgIntro_;
            }
            if (FldName_.equals("SNGDBL")) {
                msgSNGDBL = msgIntro_;
            }
            if (FldName_.equals("PAGEN")) {
                msgPAGEN = msgIntro_;
            }
            if (FldName_.equals("DUPDTA")) {
                msgDUPDTA = msgIntro_;
            }
            if (FldName_.equals("OUTQ")) {
                msgOUTQ = msgIntro_;
            }
            if (FldName_.equals("JOBQ")) {
                msgJOBQ = msgIntro_;
            }
            if (FldName_.equals("JBQOL")) {
                msgJBQOL = msgIntro_;
            }
            if (FldName_.equals("RETRPT")) {
                msgRETRPT = msgIntro_;
            }
            if (FldName_.equals("HOLDO")) {
                msgHOLDO = msgIntro_;
            }
            if (FldName_.equals("CPI")) {
                msgCPI = msgIntro_;
            }
            if (FldName_.equals("LPP")) {
                msgLPP = msgIntro_;
            }
            if (FldName_.equals("LPI")) {
                msgLPI = msgIntro_;
            }
            if (FldName_.equals("FL")) {
                msgFL = msgIntro_;
            }
            if (FldName_.equals("OL")) {
                msgOL = msgIntro_;
            }
            if (FldName_.equals("COPIES")) {
                msgCOPIES = msgIntro_;
            }
            if (FldName_.equals("FORMS")) {
                msgFORMS = msgIntro_;
            }
            if (FldName_.equals("CHNGE")) {
                msgCHNGE = msgIntro_;
            }
            if (FldName_.equals("DRR")) {
                msgDRR = msgIntro_;
            }
            if (FldName_.equals("SPACES")) {
                msgSPACES = msgIntro_;
            }
            if (FldName_.equals("OCCS")) {
                msgOCCS = msgIntro_;
            }
            if (FldName_.equals("DETSPC")) {
                msgDETSPC = msgIntro_;
            }
            if (FldName_.equals("LINWTH")) {
                msgLINWTH = msgIntro_;
            }
            if (FldName_.equals("PRTRS")) {
                msgPRTRS = msgIntro_;
            }
            if (FldName_.equals("RTYPE")) {
                msgRTYPE = msgIntro_;
            }
            if (FldName_.equals("RPTNAM")) {
                msgRPTNAM = msgIntro_;
            }
            if (FldName_.equals("SAVLGL")) {
                msgSAVLGL = msgIntro_;
            }
            if (FldName_.equals("DATLST")) {
                msgDATLST = msgIntro_;
            }
            if (FldName_.equals("TIMESR")) {
                msgTIMESR = msgIntro_;
            }
            if (FldName_.equals("TEMPL")) {
                msgTEMPL = msgIntro_;
            }
            if (FldName_.equals("PRCRT")) {
                msgPRCRT = msgIntro_;
            }
            if (FldName_.equals("DEVTYP")) {
                msgDEVTYP = msgIntro_;
            }
            if (FldName_.equals("PRQLTY")) {
                msgPRQLTY = msgIntro_;
            }
            if (FldName_.equals("FMFEED")) {
                msgFMFEED = msgIntro_;
            }
            if (FldName_.equals("SRCDRW")) {
                msgSRCDRW = msgIntro_;
            }
            if (FldName_.equals("FONTID")) {
                msgFONTID = msgIntro_;
            }
            if (FldName_.equals("DEGROT")) {
                msgDEGROT = msgIntro_;
            }
            if (FldName_.equals("MULTUP")) {
                msgMULTUP = msgIntro_;
            }
            if (FldName_.equals("DBTYPE")) {
                msgDBTYPE = msgIntro_;
            }
            if (FldName_.equals("DYNSLT")) {
                msgDYNSLT = msgIntro_;
            }
            if (FldName_.equals("JDFTVL")) {
                msgJDFTVL = msgIntro_;
            }
            if (FldName_.equals("OSPEC")) {
                msgOSPEC = msgIntro_;
            }
            if (FldName_.equals("CSAPP")) {
                msgCSAPP = msgIntro_;
            }
            if (FldName_.equals("CSAPP#")) {
                msgCSAPPP_ = msgIntro_;
            }
            if (FldName_.equals("PREVTYP")) {
                msgPREVTYP = msgIntro_;
            }
            if (FldName_.equals("PREVMAXROW")) {
                msgPREVMAXROW = msgIntro_;
            }
            if (FldName_.equals("QTYPECR")) {
                msgQTYPECR = msgIntro_;
            }
            if (FldName_.equals("LASTRUN")) {
                msgLASTRUN = msgIntro_;
            }
        }
    }
    /**
     * Page-level attributes kept per field name as an "rls_" and a "val_" string. Page is an inner
     * class, not a static one, so creating it needs an enclosing ReportHeader instance, whereas
     * Field can be created on its own.
     */
    public class Page extends PageAttr {
        /**
         * Sets every rls_ and val_ pair to '' and then calls setFiles, which reads the enclosing
         * ReportHeader's _appConfigGrid, so that object must be set before any Page is created.
         */
        public Page() {
            rls_RETRN = "";
            val_RETRN = "";
            rls_PROFL = "";
            val_PROFL = "";
            rls_RETDS = "";
            val_RETDS = "";
            rls_SUMDET = "";
            val_SUMDET = "";
            rls_SNGDBL = "";
            val_SNGDBL = "";
            rls_PAGEN = "";
            val_PAGEN = "";
            rls_DUPDTA = "";
            val_DUPDTA = "";
            rls_OUTQ = "";
            val_OUTQ = "";
            rls_JOBQ = "";
            val_JOBQ = "";
            rls_JBQOL = "";
            val_JBQOL = "";
            rls_RETRPT = "";
            val_RETRPT = "";
            rls_HOLDO = "";
            val_HOLDO = "";
            rls_CPI = "";
            val_CPI = "";
            rls_LPP = "";
            val_LPP = "";
            rls_LPI = "";
            val_LPI = "";
            rls_FL = "";
            val_FL = "";
            rls_OL = "";
            val_OL = "";
            rls_COPIES = "";
            val_COPIES = "";
            rls_FORMS = "";
            val_FORMS = "";
            rls_CHNGE = "";
            val_CHNGE = "";
            rls_DRR = "";
            val_DRR = "";
            rls_SPACES = "";
            val_SPACES = "";
            rls_OCCS = "";
            val_OCCS = "";
            rls_DETSPC = "";
            val_DETSPC = "";
            rls_LINWTH = "";
            val_LINWTH = "";
            rls_PRTRS = "";
            val_PRTRS = "";
            rls_RTYPE = "";
            val_RTYPE = "";
            rls_RPTNAM = "";
            val_RPTNAM = "";
            rls_SAVLGL = "";
            val_SAVLGL = "";
            rls_DATLST = "";
            val_DATLST = "";
            rls_TIMESR = "";
            val_TIMESR = "";
            rls_TEMPL = "";
            val_TEMPL = "";
            rls_PRCRT = "";
            val_PRCRT = "";
            rls_DEVTYP = "";
            val_DEVTYP = "";
            rls_PRQLTY = "";
            val_PRQLTY = "";
            rls_FMFEED = "";
            val_FMFEED = "";
            rls_SRCDRW = "";
            val_SRCDRW = "";
            rls_FONTID = "";
            val_FONTID = "";
            rls_DEGROT = "";
            val_DEGROT = "";
            rls_MULTUP = "";
            val_MULTUP = "";
            rls_DBTYPE = "";
            val_DBTYPE = "";
            rls_DYNSLT = "";
            val_DYNSLT = "";
            rls_JDFTVL = "";
            val_JDFTVL = "";
            rls_OSPEC = "";
            val_OSPEC = "";
            rls_CSAPP = "";
            val_CSAPP = "";
            rls_CSAPPP_ = "";
            val_CSAPPP_ = "";
            rls_PREVTYP = "";
            val_PREVTYP = "";
            rls_PREVMAXROW = "";
            val_PREVMAXROW = "";
            setFiles();
        }
        /**
         * Fields without initializers are null until the constructor body assigns them; the
         * QTYPECR and LASTRUN pairs are initialized at declaration instead, and the constructor
         * does not touch them.
         */
        private String rls_RETRN;
        private String val_RETRN;
        private String rls_PROFL;
        private String val_PROFL;
        private String rls_RETDS;
        private String val_RETDS;
        private String rls_SUMDET;
        private String val_SUMDET;
        private String rls_SNGDBL;
        private String val_SNGDBL;
        private String rls_PAGEN;
        private String val_PAGEN;
        private String rls_DUPDTA;
        private String val_DUPDTA;
        private String rls_OUTQ;
        private String val_OUTQ;
        private String rls_JOBQ;
        private String val_JOBQ;
        private String rls_JBQOL;
        private String val_JBQOL;
        private String rls_RETRPT;
        private String val_RETRPT;
        private String rls_HOLDO;
        private String val_HOLDO;
        private String rls_CPI;
        private String val_CPI;
        private String rls_LPP;
        private String val_LPP;
        private String rls_LPI;
        private String val_LPI;
        private String rls_FL;
        private String val_FL;
        private String rls_OL;
        private String val_OL;
        private String rls_COPIES;
        private String val_COPIES;
        private String rls_FORMS;
        private String val_FORMS;
        private String rls_CHNGE;
        private String val_CHNGE;
        private String rls_DRR;
        private String val_DRR;
        private String rls_SPACES;
        private String val_SPACES;
        private String rls_OCCS;
        private String val_OCCS;
        private String rls_DETSPC;
        private String val_DETSPC;
        private String rls_LINWTH;
        private String val_LINWTH;
        private String rls_PRTRS;
        private String val_PRTRS;
        private String rls_RTYPE;
        private String val_RTYPE;
        private String rls_RPTNAM;
        private String val_RPTNAM;
        private String rls_SAVLGL;
        private String val_SAVLGL;
        private String rls_DATLST;
        private String val_DATLST;
        private String rls_TIMESR;
        private String val_TIMESR;
        private String rls_TEMPL;
        private String val_TEMPL;
        private String rls_PRCRT;
        private String val_PRCRT;
        private String rls_DEVTYP;
        private String val_DEVTYP;
        private String rls_PRQLTY;
        private String val_PRQLTY;
        private String rls_FMFEED;
        private String val_FMFEED;
        private String rls_SRCDRW;
        private String val_SRCDRW;
        private String rls_FONTID;
        private String val_FONTID;
        private String rls_DEGROT;
        private String val_DEGROT;
        private String rls_MULTUP;
        private String val_MULTUP;
        private String rls_DBTYPE;
        private String val_DBTYPE;
        private String rls_DYNSLT;
        private String val_DYNSLT;
        private String rls_JDFTVL;
        private String val_JDFTVL;
        private String rls_OSPEC;
        private String val_OSPEC;
        private String rls_CSAPP;
        private String val_CSAPP;
        private String rls_CSAPPP_;
        private String val_CSAPPP_;
        private String rls_PREVTYP;
        private String val_PREVTYP;
        private String rls_PREVMAXROW;
        private String val_PREVMAXROW;
        private String rls_QTYPECR = "";
        private String val_QTYPECR = "";
        private String rls_LASTRUN = "";
        private String val_LASTRUN = "";
        /**
         * Null until appFields() runs; doAction and getDataList read it only after
         * applyRequestsToAppfields, which calls appFields().
         */
        private List<AppFieldMnt> fieldsMnt;

        /**
         * Hands each column's pair to setSearchValue under its real name, with 'CSAPP#' getting
         * the CSAPPP_ pair. applyRequestsToAppfields calls this only after loading the pairs from
         * the request.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "SUMDET", rls_SUMDET, val_SUMDET);
            setSearchValue(fields, "SNGDBL", rls_SNGDBL, val_SNGDBL);
            setSearchValue(fields, "PAGEN", rls_PAGEN, val_PAGEN);
            setSearchValue(fields, "DUPDTA", rls_DUPDTA, val_DUPDTA);
            setSearchValue(fields, "OUTQ", rls_OUTQ, val_OUTQ);
            setSearchValue(fields, "JOBQ", rls_JOBQ, val_JOBQ);
            setSearchValue(fields, "JBQOL", rls_JBQOL, val_JBQOL);
            setSearchValue(fields, "RETRPT", rls_RETRPT, val_RETRPT);
            setSearchValue(fields, "HOLDO", rls_HOLDO, val_HOLDO);
            setSearchValue(fields, "CPI", rls_CPI, val_CPI);
            setSearchValue(fields, "LPP", rls_LPP, val_LPP);
            setSearchValue(fields, "LPI", rls_LPI, val_LPI);
            setSearchValue(fields, "FL", rls_FL, val_FL);
            setSearchValue(fields, "OL", rls_OL, val_OL);
            setSearchValue(fields, "COPIES", rls_COPIES, val_COPIES);
            setSearchValue(fields, "FORMS", rls_FORMS, val_FORMS);
            setSearchValue(fields, "CHNGE", rls_CHNGE, val_CHNGE);
            setSearchValue(fields, "DRR", rls_DRR, val_DRR);
            setSearchValue(fields, "SPACES", rls_SPACES, val_SPACES);
            setSearchValue(fields, "OCCS", rls_OCCS, val_OCCS);
            setSearchValue(fields, "DETSPC", rls_DETSPC, val_DETSPC);
            setSearchValue(fields, "LINWTH", rls_LINWTH, val_LINWTH);
            setSearchValue(fields, "PRTRS", rls_PRTRS, val_PRTRS);
            setSearchValue(fields, "RTYPE", rls_RTYPE, val_RTYPE);
            setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
            setSearchValue(fields, "SAVLGL", rls_SAVLGL, val_SAVLGL);
            setSearchValue(fields, "DATLST", rls_DATLST, val_DATLST);
            setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
            setSearchValue(fields, "TEMPL", rls_TEMPL, val_TEMPL);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
            setSearchValue(fields, "DEVTYP", rls_DEVTYP, val_DEVTYP);
            setSearchValue(fields, "PRQLTY", rls_PRQLTY, val_PRQLTY);
            setSearchValue(fields, "FMFEED", rls_FMFEED, val_FMFEED);
            setSearchValue(fields, "SRCDRW", rls_SRCDRW, val_SRCDRW);
            setSearchValue(fields, "FONTID", rls_FONTID, val_FONTID);
            setSearchValue(fields, "DEGROT", rls_DEGROT, val_DEGROT);
            setSearchValue(fields, "MULTUP", rls_MULTUP, val_MULTUP);
            setSearchValue(fields, "DBTYPE", rls_DBTYPE, val_DBTYPE);
            setSearchValue(fields, "DYNSLT", rls_DYNSLT, val_DYNSLT);
            setSearchValue(fields, "JDFTVL", rls_JDFTVL, val_JDFTVL);
            setSearchValue(fields, "OSPEC", rls_OSPEC, val_OSPEC);
            setSearchValue(fields, "CSAPP", rls_CSAPP, val_CSAPP);
            setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
            setSearchValue(fields, "PREVTYP", rls_PREVTYP, val_PREVTYP);
            setSearchValue(fields, "PREVMAXROW", rls_PREVMAXROW, val_PREVMAXROW);
            setSearchValue(fields, "QTYPECR", rls_QTYPECR, val_QTYPECR);
            setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
        }

        /**
         * @return the rls_RETRN
         */
        public String getRls_RETRN() {
            return rls_RETRN;
        }

        /**
         * @param rls the rls_RETRN to set
         */
        public void setRls_RETRN(String rls) {
            this.rls_RETRN = rls;
        }

        /**
         * @return the val_RETRN
         */
        public String getVal_RETRN() {
            return val_RETRN;
        }

        /**
         * @param val the val_RETRN to set
         */
        public void setVal_RETRN(String val) {
            this.val_RETRN = val;
        }

        /**
         * @return the rls_PROFL
         */
        public String getRls_PROFL() {
            return rls_PROFL;
        }

        /**
         * @param rls the rls_PROFL to set
         */
        public void setRls_PROFL(String rls) {
            this.rls_PROFL = rls;
        }

        /**
         * @return the val_PROFL
         */
        public String getVal_PROFL() {
            return val_PROFL;
        }

        /**
         * @param val the val_PROFL to set
         */
        public void setVal_PROFL(String val) {
            this.val_PROFL = val;
        }

        /**
         * @return the rls_RETDS
         */
        public String getRls_RETDS() {
            return rls_RETDS;
        }

        /**
         * @param rls the rls_RETDS to set
         */
        public void setRls_RETDS(String rls) {
            this.rls_RETDS = rls;
        }

        /**
         * @return the val_RETDS
         */
        public String getVal_RETDS() {
            return val_RETDS;
        }

        /**
         * @param val the val_RETDS to set
         */
        public void setVal_RETDS(String val) {
            this.val_RETDS = val;
        }

        /**
         * @return the rls_SUMDET
         */
        public String getRls_SUMDET() {
            return rls_SUMDET;
        }

        /**
         * @param rls the rls_SUMDET to set
         */
        public void setRls_SUMDET(String rls) {
            this.rls_SUMDET = rls;
        }

        /**
         * @return the val_SUMDET
         */
        public String getVal_SUMDET() {
            return val_SUMDET;
        }

        /**
         * @param val the val_SUMDET to set
         */
        public void setVal_SUMDET(String val) {
            this.val_SUMDET = val;
        }

        /**
         * @return the rls_SNGDBL
         */
        public String getRls_SNGDBL() {
            return rls_SNGDBL;
        }

        /**
         * @param rls the rls_SNGDBL to set
         */
        public void setRls_SNGDBL(String rls) {
            this.rls_SNGDBL = rls;
        }

        /**
         * @return the val_SNGDBL
         */
        public String getVal_SNGDBL() {
            return val_SNGDBL;
        }

        /**
         * @param val the val_SNGDBL to set
         */
        public void setVal_SNGDBL(String val) {
            this.val_SNGDBL = val;
        }

        /**
         * @return the rls_PAGEN
         */
        public String getRls_PAGEN() {
            return rls_PAGEN;
        }

        /**
         * @param rls the rls_PAGEN to set
         */
        public void setRls_PAGEN(String rls) {
            this.rls_PAGEN = rls;
        }

        /**
         * @return the val_PAGEN
         */
        public String getVal_PAGEN() {
            return val_PAGEN;
        }

        /**
         * @param val the val_PAGEN to set
         */
        public void setVal_PAGEN(String val) {
            this.val_PAGEN = val;
        }

        /**
         * @return the rls_DUPDTA
         */
        public String getRls_DUPDTA() {
            return rls_DUPDTA;
        }

        /**
         * @param rls the rls_DUPDTA to set
         */
        public void setRls_DUPDTA(String rls) {
            this.rls_DUPDTA = rls;
        }

        /**
         * @return the val_DUPDTA
         */
        public String getVal_DUPDTA() {
            return val_DUPDTA;
        }

        /**
         * @param val the val_DUPDTA to set
         */
        public void setVal_DUPDTA(String val) {
            this.val_DUPDTA = val;
        }

        /**
         * @return the rls_OUTQ
         */
        public String getRls_OUTQ() {
            return rls_OUTQ;
        }

        /**
         * @param rls the rls_OUTQ to set
         */
        public void setRls_OUTQ(String rls) {
            this.rls_OUTQ = rls;
        }

        /**
         * @return the val_OUTQ
         */
        public String getVal_OUTQ() {
            return val_OUTQ;
        }

        /**
         * @param val the val_OUTQ to set
         */
        public void setVal_OUTQ(String val) {
            this.val_OUTQ = val;
        }

        /**
         * @return the rls_JOBQ
         */
        public String getRls_JOBQ() {
            return rls_JOBQ;
        }

        /**
         * @param rls the rls_JOBQ to set
         */
        public void setRls_JOBQ(String rls) {
            this.rls_JOBQ = rls;
        }

        /**
         * @return the val_JOBQ
         */
        public String getVal_JOBQ() {
            return val_JOBQ;
        }

        /**
         * @param val the val_JOBQ to set
         */
        public void setVal_JOBQ(String val) {
            this.val_JOBQ = val;
        }

        /**
         * @return the rls_JBQOL
         */
        public String getRls_JBQOL() {
            return rls_JBQOL;
        }

        /**
         * @param rls the rls_JBQOL to set
         */
        public void setRls_JBQOL(String rls) {
            this.rls_JBQOL = rls;
        }

        /**
         * @return the val_JBQOL
         */
        public String getVal_JBQOL() {
            return val_JBQOL;
        }

        /**
         * @param val the val_JBQOL to set
         */
        public void setVal_JBQOL(String val) {
            this.val_JBQOL = val;
        }

        /**
         * @return the rls_RETRPT
         */
        public String getRls_RETRPT() {
            return rls_RETRPT;
        }

        /**
         * @param rls the rls_RETRPT to set
         */
        public void setRls_RETRPT(String rls) {
            this.rls_RETRPT = rls;
        }

        /**
         * @return the val_RETRPT
         */
        public String getVal_RETRPT() {
            return val_RETRPT;
        }

        /**
         * @param val the val_RETRPT to set
         */
        public void setVal_RETRPT(String val) {
            this.val_RETRPT = val;
        }

        /**
         * @return the rls_HOLDO
         */
        public String getRls_HOLDO() {
            return rls_HOLDO;
        }

        /**
         * @param rls the rls_HOLDO to set
         */
        public void setRls_HOLDO(String rls) {
            this.rls_HOLDO = rls;
        }

        /**
         * @return the val_HOLDO
         */
        public String getVal_HOLDO() {
            return val_HOLDO;
        }

        /**
         * @param val the val_HOLDO to set
         */
        public void setVal_HOLDO(String val) {
            this.val_HOLDO = val;
        }

        /**
         * @return the rls_CPI
         */
        public String getRls_CPI() {
            return rls_CPI;
        }

        /**
         * @param rls the rls_CPI to set
         */
        public void setRls_CPI(String rls) {
            this.rls_CPI = rls;
        }

        /**
         * @return the val_CPI
         */
        public String getVal_CPI() {
            return val_CPI;
        }

        /**
         * @param val the val_CPI to set
         */
        public void setVal_CPI(String val) {
            this.val_CPI = val;
        }

        /**
         * @return the rls_LPP
         */
        public String getRls_LPP() {
            return rls_LPP;
        }

        /**
         * @param rls the rls_LPP to set
         */
        public void setRls_LPP(String rls) {
            this.rls_LPP = rls;
        }

        /**
         * @return the val_LPP
         */
        public String getVal_LPP() {
            return val_LPP;
        }

        /**
         * @param val the val_LPP to set
         */
        public void setVal_LPP(String val) {
            this.val_LPP = val;
        }

        /**
         * @return the rls_LPI
         */
        public String getRls_LPI() {
            return rls_LPI;
        }

        /**
         * @param rls the rls_LPI to set
         */
        public void setRls_LPI(String rls) {
            this.rls_LPI = rls;
        }

        /**
         * @return the val_LPI
         */
        public String getVal_LPI() {
            return val_LPI;
        }

        /**
         * @param val the val_LPI to set
         */
        public void setVal_LPI(String val) {
            this.val_LPI = val;
        }

        /**
         * @return the rls_FL
         */
        public String getRls_FL() {
            return rls_FL;
        }

        /**
         * @param rls the rls_FL to set
         */
        public void setRls_FL(String rls) {
            this.rls_FL = rls;
        }

        /**
         * @return the val_FL
         */
        public String getVal_FL() {
            return val_FL;
        }

        /**
         * @param val the val_FL to set
         */
        public void setVal_FL(String val) {
            this.val_FL = val;
        }

        /**
         * @return the rls_OL
         */
        public String getRls_OL() {
            return rls_OL;
        }

        /**
         * @param rls the rls_OL to set
         */
        public void setRls_OL(String rls) {
            this.rls_OL = rls;
        }

        /**
         * @return the val_OL
         */
        public String getVal_OL() {
            return val_OL;
        }

        /**
         * @param val the val_OL to set
         */
        public void setVal_OL(String val) {
            this.val_OL = val;
        }

        /**
         * @return the rls_COPIES
         */
        public String getRls_COPIES() {
            return rls_COPIES;
        }

        /**
         * @param rls the rls_COPIES to set
         */
        public void setRls_COPIES(String rls) {
            this.rls_COPIES = rls;
        }

        /**
         * @return the val_COPIES
         */
        public String getVal_COPIES() {
            return val_COPIES;
        }

        /**
         * @param val the val_COPIES to set
         */
        public void setVal_COPIES(String val) {
            this.val_COPIES = val;
        }

        /**
         * @return the rls_FORMS
         */
        public String getRls_FORMS() {
            return rls_FORMS;
        }

        /**
         * @param rls the rls_FORMS to set
         */
        public void setRls_FORMS(String rls) {
            this.rls_FORMS = rls;
        }

        /**
         * @return the val_FORMS
         */
        public String getVal_FORMS() {
            return val_FORMS;
        }

        /**
         * @param val the val_FORMS to set
         */
        public void setVal_FORMS(String val) {
            this.val_FORMS = val;
        }

        /**
         * @return the rls_CHNGE
         */
        public String getRls_CHNGE() {
            return rls_CHNGE;
        }

        /**
         * @param rls the rls_CHNGE to set
         */
        public void setRls_CHNGE(String rls) {
            this.rls_CHNGE = rls;
        }

        /**
         * @return the val_CHNGE
         */
        public String getVal_CHNGE() {
            return val_CHNGE;
        }

        /**
         * @param val the val_CHNGE to set
         */
        public void setVal_CHNGE(String val) {
            this.val_CHNGE = val;
        }

        /**
         * @return the rls_DRR
         */
        public String getRls_DRR() {
            return rls_DRR;
        }

        /**
         * @param rls the rls_DRR to set
         */
        public void setRls_DRR(String rls) {
            this.rls_DRR = rls;
        }

        /**
         * @return the val_DRR
         */
        public String getVal_DRR() {
            return val_DRR;
        }

        /**
         * @param val the val_DRR to set
         */
        public void setVal_DRR(String val) {
            this.val_DRR = val;
        }

        /**
         * @return the rls_SPACES
         */
        public String getRls_SPACES() {
            return rls_SPACES;
        }

        /**
         * @param rls the rls_SPACES to set
         */
        public void setRls_SPACES(String rls) {
            this.rls_SPACES = rls;
        }

        /**
         * @return the val_SPACES
         */
        public String getVal_SPACES() {
            return val_SPACES;
        }

        /**
         * @param val the val_SPACES to set
         */
        public void setVal_SPACES(String val) {
            this.val_SPACES = val;
        }

        /**
         * @return the rls_OCCS
         */
        public String getRls_OCCS() {
            return rls_OCCS;
        }

        /**
         * @param rls the rls_OCCS to set
         */
        public void setRls_OCCS(String rls) {
            this.rls_OCCS = rls;
        }

        /**
         * @return the val_OCCS
         */
        public String getVal_OCCS() {
            return val_OCCS;
        }

        /**
         * @param val the val_OCCS to set
         */
        public void setVal_OCCS(String val) {
            this.val_OCCS = val;
        }

        /**
         * @return the rls_DETSPC
         */
        public String getRls_DETSPC() {
            return rls_DETSPC;
        }

        /**
         * @param rls the rls_DETSPC to set
         */
        public void setRls_DETSPC(String rls) {
            this.rls_DETSPC = rls;
        }

        /**
         * @return the val_DETSPC
         */
        public String getVal_DETSPC() {
            return val_DETSPC;
        }

        /**
         * @param val the val_DETSPC to set
         */
        public void setVal_DETSPC(String val) {
            this.val_DETSPC = val;
        }

        /**
         * @return the rls_LINWTH
         */
        public String getRls_LINWTH() {
            return rls_LINWTH;
        }

        /**
         * @param rls the rls_LINWTH to set
         */
        public void setRls_LINWTH(String rls) {
            this.rls_LINWTH = rls;
        }

        /**
         * @return the val_LINWTH
         */
        public String getVal_LINWTH() {
            return val_LINWTH;
        }

        /**
         * @param val the val_LINWTH to set
         */
        public void setVal_LINWTH(String val) {
            this.val_LINWTH = val;
        }

        /**
         * @return the rls_PRTRS
         */
        public String getRls_PRTRS() {
            return rls_PRTRS;
        }

        /**
         * @param rls the rls_PRTRS to set
         */
        public void setRls_PRTRS(String rls) {
            this.rls_PRTRS = rls;
        }

        /**
         * @return the val_PRTRS
         */
        public String getVal_PRTRS() {
            return val_PRTRS;
        }

        /**
         * @param val the val_PRTRS to set
         */
        public void setVal_PRTRS(String val) {
            this.val_PRTRS = val;
        }

        /**
         * @return the rls_RTYPE
         */
        public String getRls_RTYPE() {
            return rls_RTYPE;
        }

        /**
         * @param rls the rls_RTYPE to set
         */
        public void setRls_RTYPE(String rls) {
            this.rls_RTYPE = rls;
        }

        /**
         * @return the val_RTYPE
         */
        public String getVal_RTYPE() {
            return val_RTYPE;
        }

        /**
         * @param val the val_RTYPE to set
         */
        public void setVal_RTYPE(String val) {
            this.val_RTYPE = val;
        }

        /**
         * @return the rls_RPTNAM
         */
        public String getRls_RPTNAM() {
            return rls_RPTNAM;
        }

        /**
         * @param rls the rls_RPTNAM to set
         */
        public void setRls_RPTNAM(String rls) {
            this.rls_RPTNAM = rls;
        }

        /**
         * @return the val_RPTNAM
         */
        public String getVal_RPTNAM() {
            return val_RPTNAM;
        }

        /**
         * @param val the val_RPTNAM to set
         */
        public void setVal_RPTNAM(String val) {
            this.val_RPTNAM = val;
        }

        /**
         * @return the rls_SAVLGL
         */
        public String getRls_SAVLGL() {
            return rls_SAVLGL;
        }

        /**
         * @param rls the rls_SAVLGL to set
         */
        public void setRls_SAVLGL(String rls) {
            this.rls_SAVLGL = rls;
        }

        /**
         * @return the val_SAVLGL
         */
        public String getVal_SAVLGL() {
            return val_SAVLGL;
        }

        /**
         * @param val the val_SAVLGL to set
         */
        public void setVal_SAVLGL(String val) {
            this.val_SAVLGL = val;
        }

        /**
         * @return the rls_DATLST
         */
        public String getRls_DATLST() {
            return rls_DATLST;
        }

        /**
         * @param rls the rls_DATLST to set
         */
        public void setRls_DATLST(String rls) {
            this.rls_DATLST = rls;
        }

        /**
         * @return the val_DATLST
         */
        public String getVal_DATLST() {
            return val_DATLST;
        }

        /**
         * @param val the val_DATLST to set
         */
        public void setVal_DATLST(String val) {
            this.val_DATLST = val;
        }

        /**
         * @return the rls_TIMESR
         */
        public String getRls_TIMESR() {
            return rls_TIMESR;
        }

        /**
         * @param rls the rls_TIMESR to set
         */
        public void setRls_TIMESR(String rls) {
            this.rls_TIMESR = rls;
        }

        /**
         * @return the val_TIMESR
         */
        public String getVal_TIMESR() {
            return val_TIMESR;
        }

        /**
         * @param val the val_TIMESR to set
         */
        public void setVal_TIMESR(String val) {
            this.val_TIMESR = val;
        }

        /**
         * @return the rls_TEMPL
         */
        public String getRls_TEMPL() {
            return rls_TEMPL;
        }

        /**
         * @param rls the rls_TEMPL to set
         */
        public void setRls_TEMPL(String rls) {
            this.rls_TEMPL = rls;
        }

        /**
         * @return the val_TEMPL
         */
        public String getVal_TEMPL() {
            return val_TEMPL;
        }

        /**
         * @param val the val_TEMPL to set
         */
        public void setVal_TEMPL(String val) {
            this.val_TEMPL = val;
        }

        /**
         * @return the rls_PRCRT
         */
        public String getRls_PRCRT() {
            return rls_PRCRT;
        }

        /**
         * @param rls the rls_PRCRT to set
         */
        public void setRls_PRCRT(String rls) {
            this.rls_PRCRT = rls;
        }

        /**
         * @return the val_PRCRT
         */
        public String getVal_PRCRT() {
            return val_PRCRT;
        }

        /**
         * @param val the val_PRCRT to set
         */
        public void setVal_PRCRT(String val) {
            this.val_PRCRT = val;
        }

        /**
         * @return the rls_DEVTYP
         */
        public String getRls_DEVTYP() {
            return rls_DEVTYP;
        }

        /**
         * @param rls the rls_DEVTYP to set
         */
        public void setRls_DEVTYP(String rls) {
            this.rls_DEVTYP = rls;
        }

        /**
         * @return the val_DEVTYP
         */
        public String getVal_DEVTYP() {
            return val_DEVTYP;
        }

        /**
         * @param val the val_DEVTYP to set
         */
        public void setVal_DEVTYP(String val) {
            this.val_DEVTYP = val;
        }

        /**
         * @return the rls_PRQLTY
         */
        public String getRls_PRQLTY() {
            return rls_PRQLTY;
        }

        /**
         * @param rls the rls_PRQLTY to set
         */
        public void setRls_PRQLTY(String rls) {
            this.rls_PRQLTY = rls;
        }

        /**
         * @return the val_PRQLTY
         */
        public String getVal_PRQLTY() {
            return val_PRQLTY;
        }

        /**
         * @param val the val_PRQLTY to set
         */
        public void setVal_PRQLTY(String val) {
            this.val_PRQLTY = val;
        }

        /**
         * @return the rls_FMFEED
         */
        public String getRls_FMFEED() {
            return rls_FMFEED;
        }

        /**
         * @param rls the rls_FMFEED to set
         */
        public void setRls_FMFEED(String rls) {
            this.rls_FMFEED = rls;
        }

        /**
         * @return the val_FMFEED
         */
        public String getVal_FMFEED() {
            return val_FMFEED;
        }

        /**
         * @param val the val_FMFEED to set
         */
        public void setVal_FMFEED(String val) {
            this.val_FMFEED = val;
        }

        /**
         * @return the rls_SRCDRW
         */
        public String getRls_SRCDRW() {
            return rls_SRCDRW;
        }

        /**
         * @param rls the rls_SRCDRW to set
         */
        public void setRls_SRCDRW(String rls) {
            this.rls_SRCDRW = rls;
        }

        /**
         * @return the val_SRCDRW
         */
        public String getVal_SRCDRW() {
            return val_SRCDRW;
        }

        /**
         * @param val the val_SRCDRW to set
         */
        public void setVal_SRCDRW(String val) {
            this.val_SRCDRW = val;
        }

        /**
         * @return the rls_FONTID
         */
        public String getRls_FONTID() {
            return rls_FONTID;
        }

        /**
         * @param rls the rls_FONTID to set
         */
        public void setRls_FONTID(String rls) {
            this.rls_FONTID = rls;
        }

        /**
         * @return the val_FONTID
         */
        public String getVal_FONTID() {
            return val_FONTID;
        }

        /**
         * @param val the val_FONTID to set
         */
        public void setVal_FONTID(String val) {
            this.val_FONTID = val;
        }

        /**
         * @return the rls_DEGROT
         */
        public String getRls_DEGROT() {
            return rls_DEGROT;
        }

        /**
         * @param rls the rls_DEGROT to set
         */
        public void setRls_DEGROT(String rls) {
            this.rls_DEGROT = rls;
        }

        /**
         * @return the val_DEGROT
         */
        public String getVal_DEGROT() {
            return val_DEGROT;
        }

        /**
         * @param val the val_DEGROT to set
         */
        public void setVal_DEGROT(String val) {
            this.val_DEGROT = val;
        }

        /**
         * @return the rls_MULTUP
         */
        public String getRls_MULTUP() {
            return rls_MULTUP;
        }

        /**
         * @param rls the rls_MULTUP to set
         */
        public void setRls_MULTUP(String rls) {
            this.rls_MULTUP = rls;
        }

        /**
         * @return the val_MULTUP
         */
        public String getVal_MULTUP() {
            return val_MULTUP;
        }

        /**
         * @param val the val_MULTUP to set
         */
        public void setVal_MULTUP(String val) {
            this.val_MULTUP = val;
        }

        /**
         * @return the rls_DBTYPE
         */
        public String getRls_DBTYPE() {
            return rls_DBTYPE;
        }

        /**
         * @param rls the rls_DBTYPE to set
         */
        public void setRls_DBTYPE(String rls) {
            this.rls_DBTYPE = rls;
        }

        /**
         * @return the val_DBTYPE
         */
        public String getVal_DBTYPE() {
            return val_DBTYPE;
        }

        /**
         * @param val the val_DBTYPE to set
         */
        public void setVal_DBTYPE(String val) {
            this.val_DBTYPE = val;
        }

        /**
         * @return the rls_DYNSLT
         */
        public String getRls_DYNSLT() {
            return rls_DYNSLT;
        }

        /**
         * @param rls the rls_DYNSLT to set
         */
        public void setRls_DYNSLT(String rls) {
            this.rls_DYNSLT = rls;
        }

        /**
         * @return the val_DYNSLT
         */
        public String getVal_DYNSLT() {
            return val_DYNSLT;
        }

        /**
         * @param val the val_DYNSLT to set
         */
        public void setVal_DYNSLT(String val) {
            this.val_DYNSLT = val;
        }

        /**
         * @return the rls_JDFTVL
         */
        public String getRls_JDFTVL() {
            return rls_JDFTVL;
        }

        /**
         * @param rls the rls_JDFTVL to set
         */
        public void setRls_JDFTVL(String rls) {
            this.rls_JDFTVL = rls;
        }

        /**
         * @return the val_JDFTVL
         */
        public String getVal_JDFTVL() {
            return val_JDFTVL;
        }

        /**
         * @param val the val_JDFTVL to set
         */
        public void setVal_JDFTVL(String val) {
            this.val_JDFTVL = val;
        }

        /**
         * @return the rls_OSPEC
         */
        public String getRls_OSPEC() {
            return rls_OSPEC;
        }

        /**
         * @param rls the rls_OSPEC to set
         */
        public void setRls_OSPEC(String rls) {
            this.rls_OSPEC = rls;
        }

        /**
         * @return the val_OSPEC
         */
        public String getVal_OSPEC() {
            return val_OSPEC;
        }

        /**
         * @param val the val_OSPEC to set
         */
        public void setVal_OSPEC(String val) {
            this.val_OSPEC = val;
        }

        /**
         * @return the rls_CSAPP
         */
        public String getRls_CSAPP() {
            return rls_CSAPP;
        }

        /**
         * @param rls the rls_CSAPP to set
         */
        public void setRls_CSAPP(String rls) {
            this.rls_CSAPP = rls;
        }

        /**
         * @return the val_CSAPP
         */
        public String getVal_CSAPP() {
            return val_CSAPP;
        }

        /**
         * @param val the val_CSAPP to set
         */
        public void setVal_CSAPP(String val) {
            this.val_CSAPP = val;
        }

        /**
         * @return the rls_CSAPPP_
         */
        public String getRls_CSAPPP_() {
            return rls_CSAPPP_;
        }

        /**
         * @param rls the rls_CSAPPP_ to set
         */
        public void setRls_CSAPPP_(String rls) {
            this.rls_CSAPPP_ = rls;
        }

        /**
         * @return the val_CSAPPP_
         */
        public String getVal_CSAPPP_() {
            return val_CSAPPP_;
        }

        /**
         * @param val the val_CSAPPP_ to set
         */
        public void setVal_CSAPPP_(String val) {
            this.val_CSAPPP_ = val;
        }

        /**
         * @return the rls_PREVTYP
         */
        public String getRls_PREVTYP() {
            return rls_PREVTYP;
        }

        /**
         * @param rls the rls_PREVTYP to set
         */
        public void setRls_PREVTYP(String rls) {
            this.rls_PREVTYP = rls;
        }
        /**
         * The remaining accessors follow the same plain get and set pattern without doc comments.
         */
        public String getVal_PREVTYP() {
            return this.val_PREVTYP;
        }

        public void setVal_PREVTYP(String val) {
            this.val_PREVTYP = val;
        }

        public String getRls_PREVMAXROW() {
            return this.rls_PREVMAXROW;
        }

        public void setRls_PREVMAXROW(String rls) {
            this.rls_PREVMAXROW = rls;
        }

        public String getVal_PREVMAXROW() {
            return this.val_PREVMAXROW;
        }

        public void setVal_PREVMAXROW(String val) {
            this.val_PREVMAXROW = val;
        }

        public String getRls_QTYPECR() {
            return this.rls_QTYPECR;
        }

        public void setRls_QTYPECR(String rls) {
            this.rls_QTYPECR = rls;
        }

        public String getVal_QTYPECR() {
            return this.val_QTYPECR;
        }

        public void setVal_QTYPECR(String val) {
            this.val_QTYPECR = val;
        }

        public String getRls_LASTRUN() {
            return this.rls_LASTRUN;
        }

        public void setRls_LASTRUN(String rls) {
            this.rls_LASTRUN = rls;
        }

        public String getVal_LASTRUN() {
            return this.val_LASTRUN;
        }

        public void setVal_LASTRUN(String val) {
            this.val_LASTRUN = val;
        }

        /**
         * Builds the field definitions in column order and, beside them, a new fieldsMnt list
         * holding one AppFieldMnt per field in the same order. Each call replaces fieldsMnt, so
         * the maintenance list matches the fields added by the latest call.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            this.fieldsMnt = new ArrayList<AppFieldMnt>();

            // Each definition follows one pattern: create the AppField, wrap it in an AppFieldMnt,
            // turn auto id off, set the maintenance attributes, then add both to their lists so
            // their indexes stay aligned.
            fld = new AppField("RETRN", 5, "00", "B", "", "", 1, "", "Retrieval #", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            // RETRN is the only field given a key, with 'ASC'; getData takes its first sort from
            // this key and getMobileModel lists it as the only key.
            fld.setKey(1, "ASC", null, null);
            // The second setMntAttr argument is true on the eighteen fields whose third
            // constructor argument is '00' or '01' and false on all the others; the first argument
            // differs per field and is passed on as given.
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PROFL", 50, "  ", "B", "", "", 1, "", "Profile", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RETDS", 100, "  ", "B", "", "", 1, "", "Retrieval Desc", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SUMDET", 1, "  ", "B", "", "", 1, "", "SUMDET", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SNGDBL", 1, "  ", "B", "", "", 1, "", "SNGDBL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("S", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PAGEN", 3, "00", "B", "", "", 1, "", "PAGEN", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("132", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DUPDTA", 1, "  ", "B", "", "", 1, "", "DUPDTA", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OUTQ", 10, "  ", "B", "", "", 1, "", "Output Queue", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("QPRINT", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("JOBQ", 10, "  ", "B", "", "", 1, "", "Job Queue", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("QINTER", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("JBQOL", 1, "  ", "B", "", "", 1, "", "Job Q or On-line", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RETRPT", 1, "  ", "B", "", "", 1, "", "RETRPT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("N", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("HOLDO", 1, "  ", "B", "", "", 1, "", "HOLDO", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // CPI and LPI are the only fields with '01' and the edit pattern '#,###.0;#,###.0-';
            // the other numeric fields use '####'.
            fld = new AppField("CPI", 3, "01", "B", "", "", 1, "", "CPI", "#,###.0;#,###.0-");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("5.0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LPP", 3, "00", "B", "", "", 1, "", "LPP", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("66", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LPI", 3, "01", "B", "", "", 1, "", "LPI", "#,###.0;#,###.0-");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("8.0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FL", 3, "00", "B", "", "", 1, "", "FL", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("66", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OL", 3, "00", "B", "", "", 1, "", "OL", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("60", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("COPIES", 3, "00", "B", "", "", 1, "", "COPIES", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FORMS", 10, "  ", "B", "", "", 1, "", "FORMS", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*STD", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("CHNGE", 1, "  ", "B", "", "", 1, "", "Rebuild Ret Flag", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("4", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DRR", 3, "00", "B", "", "", 1, "", "DRR", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SPACES", 2, "00", "B", "", "", 1, "", "SPACES", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("0", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OCCS", 2, "00", "B", "", "", 1, "", "OCCS", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DETSPC", 1, "00", "B", "", "", 1, "", "DETSPC", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LINWTH", 3, "00", "B", "", "", 1, "", "LINWTH", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("132", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PRTRS", 1, "  ", "B", "", "", 1, "", "PRTRS", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("N", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RTYPE", 1, "  ", "B", "", "", 1, "", "RTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("R", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("RPTNAM", 10, "  ", "B", "", "", 1, "", "RPTNAM", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SAVLGL", 1, "  ", "B", "", "", 1, "", "SAVLGL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DATLST", 6, "00", "B", "", "", 1, "", "Date last run MDDYY", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("TIMESR", 5, "00", "B", "", "", 1, "", "Times Run", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("TEMPL", 10, "  ", "B", "", "", 1, "", "TEMPL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("R8RPTGP001", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PRCRT", 50, "  ", "B", "", "", 1, "", "Profile who created appl", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DEVTYP", 5, "  ", "B", "", "", 1, "", "DEVTYP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*SCS", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PRQLTY", 6, "  ", "B", "", "", 1, "", "PRQLTY", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*STD", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FMFEED", 8, "  ", "B", "", "", 1, "", "FMFEED", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*DEVD", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("SRCDRW", 3, "  ", "B", "", "", 1, "", "SRCDRW", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("FONTID", 10, "  ", "B", "", "", 1, "", "FONTID", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("*CPI", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DEGROT", 5, "  ", "B", "", "", 1, "", "DEGROT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("0", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("MULTUP", 1, "  ", "B", "", "", 1, "", "MULTUP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("1", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DBTYPE", 1, "  ", "B", "", "", 1, "", "DBTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("L", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("DYNSLT", 1, "  ", "B", "", "", 1, "", "DYNSLT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("JDFTVL", 1, "  ", "B", "", "", 1, "", "JDFTVL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("OSPEC", 1, "  ", "B", "", "", 1, "", "OSPEC", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("Y", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("CSAPP", 1, "  ", "B", "", "", 1, "", "CSAPP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("O", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // CSAPP# keeps its '#' in the AppField name, the same text create writes the template
            // under and storeParms uses as the key.
            fld = new AppField("CSAPP#", 3, "00", "B", "", "", 1, "", "C/S Appl. Type#", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PREVTYP", 1, "  ", "B", "", "", 1, "", "PREVTYP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("O", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("PREVMAXROW", 8, "00", "B", "", "", 1, "", "PREVMAXROW", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("100", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // QTYPECR differs from every other field: it is built with 'O', single-space strings
            // and 0 where the others use 'B', '' and 1, and it is marked with setCalc. Mapper
            // still reads it as column 49.
            fld = new AppField("QTYPECR", 1, "  ", "O", " ", " ", 0, "", "App Type I/R/S/M", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            // Two setCalc calls configure it: the first with true, 'sql calc', 'sql' and 'Y', the
            // second with '' and the quoted text 'R'.
            fld.setCalc(true, "sql calc", "sql", "Y");
            fld.setCalc("", "'R'");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            fld = new AppField("LASTRUN", 8, "00", "B", "", "", 1, "", "Date last run YYYYMMDD", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            this.fieldsMnt.add(fldMnt);

            // addLogicals runs after both lists are built and receives only the field list;
            // fieldsMnt is not passed to it.
            addLogicals(fields);

            return fields;
        }

        /**
         * Sets the table list and join settings for queries. sqlFiles ends with exactly one entry
         * because sqlJoinFile is null and the loop is skipped; the join arrays and sqlWhere stay
         * null and the logicals are empty arrays.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN24 T01";
            boolean hasJoinFile = false;

            String sqlJoinFile[] = null;
            String sqlJoins[] = null;
            String sqlJoinType = null;
            String logicals[] = new String[0];
            String logicalFields[] = new String[0];
            String sqlWhere[][] = null;

            // A new list is assigned on each call, so calling setFiles again does not add a second
            // entry.
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            // When the grid config's matching_records is 1 the join type becomes ' inner join',
            // with a leading space; otherwise it stays null from the local above.
            // ReportHeader.this compiles only because Page is an inner class with an enclosing
            // ReportHeader.
            if (ReportHeader.this._appConfigGrid.matching_records == 1)
                this.sqlJoinType = " inner join";
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;

            // Logicals
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
