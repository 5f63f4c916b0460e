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

/*
 * REST endpoints for report headers, which create, update and delete report entries
 * from their request parameters.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {
	private static final String TEMPLATE_FIELD = "CSAPP#";
	private static final String QTYPE = "R";
	private static final String DCTTABLE = "FENNELIN24";
	private static final String NEXT_APP_AVAILABLE_ERROR_MSG = "This application number already exists. Please enter a different number.";
	private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(this.getClass());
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
    	
    	// An empty copy parameter counts as not a copy.
    	boolean isCopy = (numberToCopy != null && !numberToCopy.isEmpty());
    	String action = parms.get("action_mode");
    	String mpowerRoot = MetaUtil.mpowerRoot(this.context);
    	String datasource = MetaUtil.dsFromAppContext(this.request);
    	// Integer.parseInt throws NumberFormatException if RETRN is missing or not numeric, and
    	// this happens before any branch, including delete.
    	int app = Integer.parseInt(parms.get("RETRN"));
    	// A missing fromModel becomes 0, which later means "no source model". An explicit "0" has
    	// the same effect.
    	int fromModelNumber = parms.get("fromModel") == null ? 0 : Integer.parseInt(parms.get("fromModel"));
     	// The delete path returns before the availability check and init(). The files are removed
     	// whatever status updateState returns.
     	if (action != null && action.equals("delete")) {
    		ResponseJson resp = updateState(action, parms, mrclib);
    		// "R" is the same report type as QTYPE.
    		DataModelUtil.deleteFilesFromServer(this.request, this.context, parms.get("RPTNAM"), mrclib, "R", app, null);
    		return resp;
    	}
     	
    	// Store the template model as CSAPP#.
    	
    	parms.put("CSAPP#", parms.get("template"));
    	// These fixed values replace whatever the client sent for SNGLDBL, QTYPE and PROFL.
    	parms.put("SNGLDBL", "S");
    	parms.put("QTYPE", "R");
    	parms.put("PROFL", "");
    	
		// The servlet context is set before init(), and both run only on the non-delete path.
		setServletContext(this.context);
		init();
		
		// This check runs before anything is saved, so a taken number leaves no record, audit
		// entry or model behind.
		if (!DataModelUtil.appNumberAvailable(DCTTABLE, app, mrclib, datasource)) {
			ResponseJson resp = new ResponseJson("error", NEXT_APP_AVAILABLE_ERROR_MSG, new ArrayList());
			return resp;
		}
		
    	// The action is whatever action_mode holds, which may be null.
    	ResponseJson resp = updateState(action, parms, mrclib);
    	// On error, no audit record is written and no model is created.
    	if (resp.getStatus().equals("error")) {
    		return resp;
    	}

		// The audit record is written only after the header has been saved.
		MetaUtil.writeAuditRecord(request, QTYPE, app, mrclib, "CREATE");
		
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);
		// A model number takes precedence over the copy flag. A copy without fromModel creates no
		// model and returns the save response.
		if (fromModelNumber != 0) {
			resp = modelUtil.createAppFromModel(fromModelNumber, parms, mrclib);
		} else if (! isCopy) {
			resp = modelUtil.createJsonAppModel(parms, mrclib);  
		}
		
		return resp;
    }

    @PUT
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson update(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	// This prints the library to standard output rather than to the logger.
    	System.out.println("mrclib=" + mrclib);
    	String action = parms.get("action_mode");
    	ResponseJson resp = updateState(action, parms, mrclib);
    	return resp;
    }

    @DELETE
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json"})
    public ResponseJson delete(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	System.out.println("mrclib=" + mrclib);
    	String action = parms.get("action_mode");
    	ResponseJson resp = updateState(action, parms, mrclib);
    	return resp;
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
    	// These values are passed to storeParms without names, so this order must match the query
    	// parameter list and be kept identical in add and update. Note that csappNumber (CSAPP#)
    	// directly follows csapp.
    	String[] values = { retrn, profl, retds, sumdet, sngdbl, pagen, dupdta, outq, jobq, jbqol,
    			retrpt, holdo, cpi, lpp, lpi, fl, ol, copies, forms, chnge, drr, spaces, occs, detspc,
    			linwth,	prtrs, rtype, rptnam, savlgl, datlst, timesr, templ, prcrt, devtyp, prqlty,
    			fmfeed, srcdrw, fontid,	degrot, multup, dbtype, dynslt, jdftvl, ospec, csapp,
    			csappNumber, prevtyp, prevmaxrow, lastrun, qtypecr
    	};
    	// The second argument is false here and in update, but true for the single-key delete.
    	Hashtable<String, String> parms = storeParms(values, false);   	
    	// There is no action_mode query parameter, so any action comes from the table built by
    	// storeParms.
    	String action = parms.get("action_mode");
    	ResponseJson resp = updateState(action, parms, mrclib);
    	return resp;  	   	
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
    	String[] values = { retrn, profl, retds, sumdet, sngdbl, pagen, dupdta, outq, jobq, jbqol,
    			retrpt, holdo, cpi, lpp, lpi, fl, ol, copies, forms, chnge, drr, spaces, occs, detspc,
    			linwth,	prtrs, rtype, rptnam, savlgl, datlst, timesr, templ, prcrt, devtyp, prqlty,
    			fmfeed, srcdrw, fontid,	degrot, multup, dbtype, dynslt, jdftvl, ospec, csapp,
    			csappNumber, prevtyp, prevmaxrow, lastrun, qtypecr
    	};
    	Hashtable<String, String> parms = storeParms(values, false);   	
    	String action = parms.get("action_mode");
    	ResponseJson resp = updateState(action, parms, mrclib);
    	return resp;  	   	
    }

    @DELETE
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson delete(@PathParam("mrclib") String mrclib, @QueryParam("RETRN") String retrn) {
    	// Only the report number is sent for a delete.
    	String[] values = {retrn};
    	Hashtable<String, String> parms = storeParms(values, true);   	
    	String action = parms.get("action_mode");
    	ResponseJson resp = updateState(action, parms, mrclib);
    	return resp;  	   	
    }
}
