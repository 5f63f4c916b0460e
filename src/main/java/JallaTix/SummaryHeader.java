/*
 * Serves create, update, delete and list calls for one table's rows under /{mrclib}/summaries,
 * using the maintainer pipeline inherited from MaintainerRESTful. Write endpoints turn a JSON body
 * or query parameters into a Hashtable of column values. updateState passes that table to
 * doAction, which builds a Page, maps the REST word to a maintainer action code and reports
 * success by returning null. The JSON POST also fills generated columns, checks that the number is
 * free, writes an audit record and builds an application model. Listing runs getDataList and then
 * getData, which keep the SQL statement in the session, map rows into Field through Mapper and
 * format them.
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
import com.jaldelor.generator2.MpowerConfig;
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
import com.jaldelor.util.ServerProperties;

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

import java.io.File;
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
 * Each public method is an endpoint below the library path segment. The JAX-RS runtime fills
 * mrclib from the URL and injects the request, response and context fields below before any method
 * runs. The class inherits its maintainer pipeline, init, session keys and _appConfig from
 * MaintainerRESTful, and initApplicationAttributes supplies the names and query object that the
 * pipeline uses.
 */
@Path("/{mrclib}/summaries")
public class SummaryHeader extends MaintainerRESTful 
{
	//constants for template
	private static final String TEMPLATE_FIELD = "CSAPP#";
	/**
	 * Type code written into the request as QTYPE on create and also passed to the audit writer
	 * and the file cleanup, so create and delete use the same code for their records and files.
	 */
	private static final String QTYPE = "S";
	/**
	 * Table name given to DataModelUtil.appNumberAvailable; create refuses the new number when
	 * that check returns false.
	 */
	private static final String DCTTABLE = "FENNELIN40";
	/**
	 * Returned with status error and an empty data list when the number check fails; nothing has
	 * been written at that point.
	 */
	private static final  String NEXT_APP_AVAILABLE_ERROR_MSG = "This application number already exists. Please enter a different number.";
    
	private static final long serialVersionUID = 1L;
	/**
	 * Instance logger used by doAction at the start of each maintainer call and by fieldValue when
	 * it is asked for an unknown column.
	 */
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Injected per request by JAX-RS. updateState, doAction, getDataList and checkLogin read these
	 * fields instead of taking them as arguments, so those helpers only work while an endpoint
	 * call is in progress.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
	
	/**
	 * Handles a POST with a JSON object of string values as its body; it declares JSON as the body
	 * type, while add, on the same path and verb, declares none and reads query parameters. With
	 * action_mode delete it removes the row and the related server files and stops. Otherwise it
	 * fills generated columns, rejects a number already in use, writes the row through
	 * updateState, records an audit entry and then builds the application model, either copied
	 * from fromModel or created fresh. Each failing step returns its own error response and skips
	 * every later step.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	//use post to create or delete (based on action mode)
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms,@PathParam("mrclib") String mrclib,@QueryParam("copy") String numberToCopy)
	{
		// Only decides whether a fresh model is built at the end. A non-empty copy parameter
		// suppresses createJsonAppModel, and an empty string counts the same as an absent
		// parameter.
		boolean isCopy = (numberToCopy !=null && !numberToCopy.isEmpty())?true:false;
		
		// Passed unchanged to updateState, which lets doAction pick add, update or delete from the
		// text. Only the exact lowercase word delete takes the early branch below.
		String action = parms.get("action_mode");
        // Root path handed to the DataModelUtil constructor, which is used for building the model
        // after the row has been added.
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        //get retriever number
        int app = Integer.parseInt(parms.get("RETRN"));
        
        //get retriever number of model if creating from a template
        int fromModelNumber = parms.get("fromModel")==null?0:Integer.parseInt(parms.get("fromModel"));
        
        //get data source
        String datasource = MetaUtil.dsFromAppContext(request);
        
        //get program name
        String prgnam = parms.get("PRGNAM");
        // RETDS must be present for any non-delete call, because its length is read below when
        // PTEXT is derived from it.
        String desc = parms.get("RETDS");
       
    	ResponseJson resp = null;

		 //if delete - delete all dependencies 
        if(action!=null && action.equals("delete"))
        {
            // The row is deleted first and an error stops the call here, so server files are
            // removed only after the maintainer has accepted the delete.
            resp = updateState( action,  parms, mrclib);
            if(resp.getStatus().equals("error")) return resp;
            
            //delete related files of the application and stop here
	        DataModelUtil.deleteFilesFromServer(this.request,this.context, parms.get("RPTNAM"), mrclib, QTYPE, app,  null);
			
			// The delete path returns before the number check, the audit record and the model
			// step, so none of those run for deletes.
			return resp;
        }
       
        //set template fields
        parms.put(TEMPLATE_FIELD,parms.get("template"));
		// These lines overwrite whatever the client sent: QTYPE is always the class type code and
		// PROFL is always blank on create.
		parms.put("QTYPE",QTYPE);
		parms.put("PROFL","");
		
		// PTEXT gets at most the first 30 characters of RETDS, while RETDS itself is stored whole.
		// A 45-character description keeps characters 0 to 29, and a 12-character one is copied as
		// it is.
		desc = desc.length()>30?desc.substring(0, 30):desc;
		parms.put("PTEXT",desc);
		
		// The config directory is the server production data path followed by conf and the
		// platform file separator, and it is built again on every call.
		String configLoc = ServerProperties.mpowerProddata + "conf" + File.separator;
		MpowerConfig config = new MpowerConfig();
		// Reads the summary suffix configured for this library. A missing setting yields the empty
		// string, which leaves PFILE with no suffix.
		String suffix = config.stringProperty(configLoc, mrclib, "Application_Options.summary_suffix[@value]", "");
		
		// StringUtils.replace changes every S in the program name, not only the first one, and the
		// suffix is appended afterwards. For PRGNAM RS01 and suffix X the result is RSF01X; with
		// no suffix it is RSF01.
		String pfileWithSuffix = StringUtils.replace(prgnam, "S", "SF")+suffix;
		// PLIBR takes the library from the URL path and PRORA is fixed to R, again overriding any
		// value from the body.
		parms.put("PFILE",pfileWithSuffix);
		parms.put("PLIBR",mrclib);
		parms.put("PRORA","R");
		
        // The servlet context and inherited state are prepared here, before the number check;
        // updateState repeats both calls before it runs the maintainer.
        setServletContext(context);
        init();
        
        // check before add next app#
        boolean isAvailable = DataModelUtil.appNumberAvailable(DCTTABLE, app, mrclib, datasource);
        
    	// A number already present in the table ends the call with the fixed message, and the
    	// client has to send another RETRN.
    	if(isAvailable==false)
    		return new ResponseJson("error",NEXT_APP_AVAILABLE_ERROR_MSG,new ArrayList<Object>());
       
       // The row is written from the body values plus the generated columns set above. The action
       // is whatever action_mode held, and doAction maps it to a maintainer code.
       resp = updateState( action,  parms, mrclib);

      // Returning here keeps the audit record and model creation from running for a row the
      // maintainer rejected.
      if(resp.getStatus().equals("error")) return resp;
        
      //write audit record
      MetaUtil.writeAuditRecord(request, QTYPE, app, mrclib, "CREATE");

      // Created only after the row has been written and audited; the result of its call replaces
      // resp as this method's answer.
      DataModelUtil modelUtil = new DataModelUtil(mpowerRoot,context);

      // fromModel takes priority over copy: with fromModel 7 and copy set, the model is still
      // copied from application 7. An absent fromModel parses to 0 and falls through to the next
      // branch.
      if(fromModelNumber!=0)
      {
    	  //copy retriever from model
    	  resp = modelUtil.createAppFromModel(fromModelNumber,parms,mrclib);
      }
      //create a new application model unless copying
      else if(!isCopy)
      {
    	  // When copy is set and fromModel is 0, neither branch runs and the caller receives the
    	  // success response from updateState.
    	  resp = modelUtil.createJsonAppModel(parms,mrclib);
      }
       
       //return
       return resp;
	}
	
	 /**
	  * PUT with a JSON body. The HTTP verb does not fix the operation, because doAction derives it
	  * from the text of action_mode in the body, so a body that says delete deletes.
	  */
	 @PUT
	 @Produces("application/json;charset=UTF-8")
	 @Consumes("application/json")
	 public ResponseJson update(Hashtable<String, String> parms,@PathParam("mrclib") String mrclib)
	 {
		 // Writes the library to standard output rather than through the logger.
		 System.out.println("mrclib="+mrclib);
			
		 String action = parms.get("action_mode");
		 ResponseJson resp = updateState( action,  parms, mrclib);
	   
		 return resp;
	 }
	 
	 /**
	  * DELETE with a JSON body follows the same path as the PUT above: the operation comes from
	  * action_mode, and no server files are removed, unlike the delete branch of create.
	  */
	 @DELETE
	 @Produces("application/json;charset=UTF-8")
	 @Consumes("application/json")
	 public ResponseJson delete(Hashtable<String, String> parms,@PathParam("mrclib") String mrclib)
	 {
		 System.out.println("mrclib="+mrclib);
		 String action = parms.get("action_mode");
		 ResponseJson resp = updateState( action,  parms, mrclib);
	   
		 return resp;
	 }
	
	
	//json
	@POST
	@Produces("application/json;charset=UTF-8")
	public ResponseJson add(@PathParam("mrclib") String mrclib,
			//primary keys
			@QueryParam("RETRN") String RETRN,			
			//other fields
			@QueryParam("PROFL") String PROFL,
			@QueryParam("RETDS") String RETDS,
			@QueryParam("OUTQ") String OUTQ,
			@QueryParam("JOBQ") String JOBQ,
			@QueryParam("JBQOL") String JBQOL,
			@QueryParam("PFILE") String PFILE,
			@QueryParam("PLIBR") String PLIBR,
			@QueryParam("PRECD") String PRECD,
			@QueryParam("PTEXT") String PTEXT,
			@QueryParam("PRORA") String PRORA,
			@QueryParam("CHNGE") String CHNGE,
			@QueryParam("PDWTYP") String PDWTYP,
			@QueryParam("PDWNLD") String PDWNLD,
			@QueryParam("RBLDCL") String RBLDCL,
			@QueryParam("RTYPE") String RTYPE,
			@QueryParam("RPTNAM") String RPTNAM,
			@QueryParam("SAVLGL") String SAVLGL,
			@QueryParam("DATLST") String DATLST,
			@QueryParam("TIMESR") String TIMESR,
			@QueryParam("TEMPL") String TEMPL,
			@QueryParam("PRCRT") String PRCRT,
			@QueryParam("DBTYPE") String DBTYPE,
			@QueryParam("DYNSLT") String DYNSLT,
			@QueryParam("JDFTVL") String JDFTVL,
			@QueryParam("CSAPP") String CSAPP,
			@QueryParam("CSAPP#") String CSAPPP_,
			@QueryParam("LASTRUN") String LASTRUN,
			@QueryParam("QTYPECS") String QTYPECS
			)
	{
		 // Array positions are the contract with storeParms. Index 0 is RETRN and index 26 is the
		 // value later stored under CSAPP#, so adding or moving a parameter means changing both
		 // lists in the same order.
		 String[] vals = {RETRN,PROFL,RETDS,OUTQ,JOBQ,JBQOL,PFILE,PLIBR,PRECD,PTEXT,PRORA,CHNGE,PDWTYP,PDWNLD,RBLDCL,RTYPE,RPTNAM,
				 SAVLGL,DATLST,TIMESR,TEMPL,PRCRT,DBTYPE,DYNSLT,JDFTVL,CSAPP,CSAPPP_,LASTRUN,QTYPECS};   
	      // false keeps every non-null query value; parameters that were not sent simply have no
	      // key in the table.
	      Hashtable<String, String> parms = storeParms(vals,false);
	     		
	     // Fixed action word, which doAction turns into the maintainer add code AUR.
	     String action = "add";
	     ResponseJson resp = updateState( action,  parms, mrclib);
	     
	     return resp;
	     
	}
	
	//json
	@PUT
	@Produces("application/json;charset=UTF-8")
	public ResponseJson update(@PathParam("mrclib") String mrclib,
			//primary keys
			@QueryParam("RETRN") String RETRN,			
			//other fields
			@QueryParam("PROFL") String PROFL,
			@QueryParam("RETDS") String RETDS,
			@QueryParam("OUTQ") String OUTQ,
			@QueryParam("JOBQ") String JOBQ,
			@QueryParam("JBQOL") String JBQOL,
			@QueryParam("PFILE") String PFILE,
			@QueryParam("PLIBR") String PLIBR,
			@QueryParam("PRECD") String PRECD,
			@QueryParam("PTEXT") String PTEXT,
			@QueryParam("PRORA") String PRORA,
			@QueryParam("CHNGE") String CHNGE,
			@QueryParam("PDWTYP") String PDWTYP,
			@QueryParam("PDWNLD") String PDWNLD,
			@QueryParam("RBLDCL") String RBLDCL,
			@QueryParam("RTYPE") String RTYPE,
			@QueryParam("RPTNAM") String RPTNAM,
			@QueryParam("SAVLGL") String SAVLGL,
			@QueryParam("DATLST") String DATLST,
			@QueryParam("TIMESR") String TIMESR,
			@QueryParam("TEMPL") String TEMPL,
			@QueryParam("PRCRT") String PRCRT,
			@QueryParam("DBTYPE") String DBTYPE,
			@QueryParam("DYNSLT") String DYNSLT,
			@QueryParam("JDFTVL") String JDFTVL,
			@QueryParam("CSAPP") String CSAPP,
			@QueryParam("CSAPP#") String CSAPPP_,
			@QueryParam("LASTRUN") String LASTRUN,
			@QueryParam("QTYPECS") String QTYPECS
			)
	{
		// Same order as in add, because storeParms reads the values by position.
		String[] vals = {RETRN,PROFL,RETDS,OUTQ,JOBQ,JBQOL,PFILE,PLIBR,PRECD,PTEXT,PRORA,CHNGE,PDWTYP,PDWNLD,RBLDCL,RTYPE,RPTNAM,
				 SAVLGL,DATLST,TIMESR,TEMPL,PRCRT,DBTYPE,DYNSLT,JDFTVL,CSAPP,CSAPPP_,LASTRUN,QTYPECS};  
		Hashtable<String, String> parms = storeParms(vals,false);
		// Mapped to URD in doAction; only the columns sent as query parameters appear in parms.
		String action = "update";
		ResponseJson resp = updateState( action,  parms, mrclib);
	     
		return resp;
	     
	}
	
	//json
	@DELETE
	@Produces("application/json;charset=UTF-8")
	public ResponseJson delete(@PathParam("mrclib") String mrclib,
			//primary keys
			@QueryParam("RETRN") String RETRN
			
			)
	{
		// A one-element array is enough only because delete mode reads nothing past index 0.
		String[] vals = {RETRN};  
		Hashtable<String, String> parms = storeParms(vals,true);
		// Mapped to DDR in doAction. No server files are removed on this path.
		String action = "delete";
		ResponseJson resp = updateState( action,  parms, mrclib);
		
		return resp;
	}
	
	
	//list - json
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
			//range and values are for advanced search
			@QueryParam("rls_RETRN") String rls_RETRN,
			@QueryParam("val_RETRN") String val_RETRN,
			@QueryParam("rls_PROFL") String rls_PROFL,
			@QueryParam("val_PROFL") String val_PROFL,
			@QueryParam("rls_RETDS") String rls_RETDS,
			@QueryParam("val_RETDS") String val_RETDS,
			@QueryParam("rls_OUTQ") String rls_OUTQ,
			@QueryParam("val_OUTQ") String val_OUTQ,
			@QueryParam("rls_JOBQ") String rls_JOBQ,
			@QueryParam("val_JOBQ") String val_JOBQ,
			@QueryParam("rls_JBQOL") String rls_JBQOL,
			@QueryParam("val_JBQOL") String val_JBQOL,
			@QueryParam("rls_PFILE") String rls_PFILE,
			@QueryParam("val_PFILE") String val_PFILE,
			@QueryParam("rls_PLIBR") String rls_PLIBR,
			@QueryParam("val_PLIBR") String val_PLIBR,
			@QueryParam("rls_PRECD") String rls_PRECD,
			@QueryParam("val_PRECD") String val_PRECD,
			@QueryParam("rls_PTEXT") String rls_PTEXT,
			@QueryParam("val_PTEXT") String val_PTEXT,
			@QueryParam("rls_PRORA") String rls_PRORA,
			@QueryParam("val_PRORA") String val_PRORA,
			@QueryParam("rls_CHNGE") String rls_CHNGE,
			@QueryParam("val_CHNGE") String val_CHNGE,
			@QueryParam("rls_PDWTYP") String rls_PDWTYP,
			@QueryParam("val_PDWTYP") String val_PDWTYP,
			@QueryParam("rls_PDWNLD") String rls_PDWNLD,
			@QueryParam("val_PDWNLD") String val_PDWNLD,
			@QueryParam("rls_RBLDCL") String rls_RBLDCL,
			@QueryParam("val_RBLDCL") String val_RBLDCL,
			@QueryParam("rls_RTYPE") String rls_RTYPE,
			@QueryParam("val_RTYPE") String val_RTYPE,
			@QueryParam("rls_RPTNAM") String rls_RPTNAM,
			@QueryParam("val_RPTNAM") String val_RPTNAM,
			@QueryParam("rls_SAVLGL") String rls_SAVLGL,
			@QueryParam("val_SAVLGL") String val_SAVLGL,
			@QueryParam("rls_DATLST") String rls_DATLST,
			@QueryParam("val_DATLST") String val_DATLST,
			@QueryParam("rls_TIMESR") String rls_TIMESR,
			@QueryParam("val_TIMESR") String val_TIMESR,
			@QueryParam("rls_TEMPL") String rls_TEMPL,
			@QueryParam("val_TEMPL") String val_TEMPL,
			@QueryParam("rls_PRCRT") String rls_PRCRT,
			@QueryParam("val_PRCRT") String val_PRCRT,
			@QueryParam("rls_DBTYPE") String rls_DBTYPE,
			@QueryParam("val_DBTYPE") String val_DBTYPE,
			@QueryParam("rls_DYNSLT") String rls_DYNSLT,
			@QueryParam("val_DYNSLT") String val_DYNSLT,
			@QueryParam("rls_JDFTVL") String rls_JDFTVL,
			@QueryParam("val_JDFTVL") String val_JDFTVL,
			@QueryParam("rls_CSAPP") String rls_CSAPP,
			@QueryParam("val_CSAPP") String val_CSAPP,
			@QueryParam("rls_CSAPPP_") String rls_CSAPPP_,
			@QueryParam("val_CSAPPP_") String val_CSAPPP_,
			@QueryParam("rls_LASTRUN") String rls_LASTRUN,
			@QueryParam("val_LASTRUN") String val_LASTRUN,
			@QueryParam("rls_QTYPECS") String rls_QTYPECS,
			@QueryParam("val_QTYPECS") String val_QTYPECS,
			
			//primary and other keys are for records
			@QueryParam("RETRN") String RETRN,
			@QueryParam("PROFL") String PROFL,
			@QueryParam("RETDS") String RETDS,
			@QueryParam("OUTQ") String OUTQ,
			@QueryParam("JOBQ") String JOBQ,
			@QueryParam("JBQOL") String JBQOL,
			@QueryParam("PFILE") String PFILE,
			@QueryParam("PLIBR") String PLIBR,
			@QueryParam("PRECD") String PRECD,
			@QueryParam("PTEXT") String PTEXT,
			@QueryParam("PRORA") String PRORA,
			@QueryParam("CHNGE") String CHNGE,
			@QueryParam("PDWTYP") String PDWTYP,
			@QueryParam("PDWNLD") String PDWNLD,
			@QueryParam("RBLDCL") String RBLDCL,
			@QueryParam("RTYPE") String RTYPE,
			@QueryParam("RPTNAM") String RPTNAM,
			@QueryParam("SAVLGL") String SAVLGL,
			@QueryParam("DATLST") String DATLST,
			@QueryParam("TIMESR") String TIMESR,
			@QueryParam("TEMPL") String TEMPL,
			@QueryParam("PRCRT") String PRCRT,
			@QueryParam("DBTYPE") String DBTYPE,
			@QueryParam("DYNSLT") String DYNSLT,
			@QueryParam("JDFTVL") String JDFTVL,
			@QueryParam("CSAPP") String CSAPP,
			@QueryParam("CSAPP#") String CSAPPP_,
			@QueryParam("LASTRUN") String LASTRUN,
			@QueryParam("QTYPECS") String QTYPECS
			)
	{
		 // Record values feed parms, which getDataList passes to the maintainer setup. The rls_
		 // and val_ pairs reach the query through applyRequestsToAppfields, which reads them
		 // straight from the HTTP request.
		 String[] vals = {RETRN,PROFL,RETDS,OUTQ,JOBQ,JBQOL,PFILE,PLIBR,PRECD,PTEXT,PRORA,CHNGE,PDWTYP,PDWNLD,RBLDCL,RTYPE,RPTNAM,
				 SAVLGL,DATLST,TIMESR,TEMPL,PRCRT,DBTYPE,DYNSLT,JDFTVL,CSAPP,CSAPPP_,LASTRUN,QTYPECS};   
	     Hashtable<String, String> parms = storeParms(vals,false);
	     Hashtable<String, String> searches = new Hashtable<String, String>();
	  
	  //store keys for advanced search
	  storeParmsSearch("rls_RETRN",rls_RETRN,searches);
	  storeParmsSearch("val_RETRN",val_RETRN,searches);
	  storeParmsSearch("RETRN",RETRN,searches);
	  storeParmsSearch("rls_PROFL",rls_PROFL,searches);
	  storeParmsSearch("val_PROFL",val_PROFL,searches);
	  storeParmsSearch("PROFL",PROFL,searches);
	  storeParmsSearch("rls_RETDS",rls_RETDS,searches);
	  storeParmsSearch("val_RETDS",val_RETDS,searches);
	  storeParmsSearch("RETDS",RETDS,searches);
	  storeParmsSearch("rls_OUTQ",rls_OUTQ,searches);
	  storeParmsSearch("val_OUTQ",val_OUTQ,searches);
	  storeParmsSearch("OUTQ",OUTQ,searches);
	  storeParmsSearch("rls_JOBQ",rls_JOBQ,searches);
	  storeParmsSearch("val_JOBQ",val_JOBQ,searches);
	  storeParmsSearch("JOBQ",JOBQ,searches);
	  storeParmsSearch("rls_JBQOL",rls_JBQOL,searches);
	  storeParmsSearch("val_JBQOL",val_JBQOL,searches);
	  storeParmsSearch("JBQOL",JBQOL,searches);
	  storeParmsSearch("rls_PFILE",rls_PFILE,searches);
	  storeParmsSearch("val_PFILE",val_PFILE,searches);
	  storeParmsSearch("PFILE",PFILE,searches);
	  storeParmsSearch("rls_PLIBR",rls_PLIBR,searches);
	  storeParmsSearch("val_PLIBR",val_PLIBR,searches);
	  storeParmsSearch("PLIBR",PLIBR,searches);
	  storeParmsSearch("rls_PRECD",rls_PRECD,searches);
	  storeParmsSearch("val_PRECD",val_PRECD,searches);
	  storeParmsSearch("PRECD",PRECD,searches);
	  storeParmsSearch("rls_PTEXT",rls_PTEXT,searches);
	  storeParmsSearch("val_PTEXT",val_PTEXT,searches);
	  storeParmsSearch("PTEXT",PTEXT,searches);
	  storeParmsSearch("rls_PRORA",rls_PRORA,searches);
	  storeParmsSearch("val_PRORA",val_PRORA,searches);
	  storeParmsSearch("PRORA",PRORA,searches);
	  storeParmsSearch("rls_CHNGE",rls_CHNGE,searches);
	  storeParmsSearch("val_CHNGE",val_CHNGE,searches);
	  storeParmsSearch("CHNGE",CHNGE,searches);
	  storeParmsSearch("rls_PDWTYP",rls_PDWTYP,searches);
	  storeParmsSearch("val_PDWTYP",val_PDWTYP,searches);
	  storeParmsSearch("PDWTYP",PDWTYP,searches);
	  storeParmsSearch("rls_PDWNLD",rls_PDWNLD,searches);
	  storeParmsSearch("val_PDWNLD",val_PDWNLD,searches);
	  storeParmsSearch("PDWNLD",PDWNLD,searches);
	  storeParmsSearch("rls_RBLDCL",rls_RBLDCL,searches);
	  storeParmsSearch("val_RBLDCL",val_RBLDCL,searches);
	  storeParmsSearch("RBLDCL",RBLDCL,searches);
	  storeParmsSearch("rls_RTYPE",rls_RTYPE,searches);
	  storeParmsSearch("val_RTYPE",val_RTYPE,searches);
	  storeParmsSearch("RTYPE",RTYPE,searches);
	  storeParmsSearch("rls_RPTNAM",rls_RPTNAM,searches);
	  storeParmsSearch("val_RPTNAM",val_RPTNAM,searches);
	  storeParmsSearch("RPTNAM",RPTNAM,searches);
	  storeParmsSearch("rls_SAVLGL",rls_SAVLGL,searches);
	  storeParmsSearch("val_SAVLGL",val_SAVLGL,searches);
	  storeParmsSearch("SAVLGL",SAVLGL,searches);
	  storeParmsSearch("rls_DATLST",rls_DATLST,searches);
	  storeParmsSearch("val_DATLST",val_DATLST,searches);
	  storeParmsSearch("DATLST",DATLST,searches);
	  storeParmsSearch("rls_TIMESR",rls_TIMESR,searches);
	  storeParmsSearch("val_TIMESR",val_TIMESR,searches);
	  storeParmsSearch("TIMESR",TIMESR,searches);
	  storeParmsSearch("rls_TEMPL",rls_TEMPL,searches);
	  storeParmsSearch("val_TEMPL",val_TEMPL,searches);
	  storeParmsSearch("TEMPL",TEMPL,searches);
	  storeParmsSearch("rls_PRCRT",rls_PRCRT,searches);
	  storeParmsSearch("val_PRCRT",val_PRCRT,searches);
	  storeParmsSearch("PRCRT",PRCRT,searches);
	  storeParmsSearch("rls_DBTYPE",rls_DBTYPE,searches);
	  storeParmsSearch("val_DBTYPE",val_DBTYPE,searches);
	  storeParmsSearch("DBTYPE",DBTYPE,searches);
	  storeParmsSearch("rls_DYNSLT",rls_DYNSLT,searches);
	  storeParmsSearch("val_DYNSLT",val_DYNSLT,searches);
	  storeParmsSearch("DYNSLT",DYNSLT,searches);
	  storeParmsSearch("rls_JDFTVL",rls_JDFTVL,searches);
	  storeParmsSearch("val_JDFTVL",val_JDFTVL,searches);
	  storeParmsSearch("JDFTVL",JDFTVL,searches);
	  storeParmsSearch("rls_CSAPP",rls_CSAPP,searches);
	  storeParmsSearch("val_CSAPP",val_CSAPP,searches);
	  storeParmsSearch("CSAPP",CSAPP,searches);
	  storeParmsSearch("rls_CSAPPP_",rls_CSAPPP_,searches);
	  storeParmsSearch("val_CSAPPP_",val_CSAPPP_,searches);
	  storeParmsSearch("CSAPPP_",CSAPPP_,searches);
	  storeParmsSearch("rls_LASTRUN",rls_LASTRUN,searches);
	  storeParmsSearch("val_LASTRUN",val_LASTRUN,searches);
	  storeParmsSearch("LASTRUN",LASTRUN,searches);
	  storeParmsSearch("rls_QTYPECS",rls_QTYPECS,searches);
	  storeParmsSearch("val_QTYPECS",val_QTYPECS,searches);
	  storeParmsSearch("QTYPECS",QTYPECS,searches);
	  
      ResponseJson resp = null;
      //get data from database
     List<Object> data = new ArrayList<Object>();
     // On a login failure the list holds one Field carrying the error, and on a request problem it
     // is empty; in both cases the response below still has status success.
     List<Field> records = getDataList( parms, mrclib);
     // The whole row list is added as a single element, so the JSON data is an array holding one
     // array of rows, for example data [[row1, row2]].
     data.add(records);
     
      resp = new ResponseJson("success","", data);
      //return
       return resp;
	}	
	     
	
	
	//helper method to store parameteres in hashtable 
	private Hashtable<String, String> storeParms(String[] vals, boolean deleteMode)
	{
		 // Hashtable rejects null values with a NullPointerException, which is why each slot is
		 // checked before put. A missing value leaves its key out rather than storing a blank.
		 Hashtable<String, String> parms = new Hashtable<String, String>();
	     
		//add parameter values into hashtable to create model object
		if(vals[0]!=null) parms.put("RETRN",vals[0]);
		
		//if action is delete...we don't care about the rest of them...
		if(!deleteMode)
		{
		// Reached only when deleteMode is false, and then vals must have at least 29 slots, as the
		// add, update and list endpoints supply.
		if(vals[1]!=null) parms.put("PROFL",vals[1]);
		if(vals[2]!=null) parms.put("RETDS",vals[2]);
		if(vals[3]!=null) parms.put("OUTQ",vals[3]);
		if(vals[4]!=null) parms.put("JOBQ",vals[4]);
		if(vals[5]!=null) parms.put("JBQOL",vals[5]);
		if(vals[6]!=null) parms.put("PFILE",vals[6]);
		if(vals[7]!=null) parms.put("PLIBR",vals[7]);
		if(vals[8]!=null) parms.put("PRECD",vals[8]);
		if(vals[9]!=null) parms.put("PTEXT",vals[9]);
		if(vals[10]!=null) parms.put("PRORA",vals[10]);
		if(vals[11]!=null) parms.put("CHNGE",vals[11]);
		if(vals[12]!=null) parms.put("PDWTYP",vals[12]);
		if(vals[13]!=null) parms.put("PDWNLD",vals[13]);
		if(vals[14]!=null) parms.put("RBLDCL",vals[14]);
		if(vals[15]!=null) parms.put("RTYPE",vals[15]);
		if(vals[16]!=null) parms.put("RPTNAM",vals[16]);
		if(vals[17]!=null) parms.put("SAVLGL",vals[17]);
		if(vals[18]!=null) parms.put("DATLST",vals[18]);
		if(vals[19]!=null) parms.put("TIMESR",vals[19]);
		if(vals[20]!=null) parms.put("TEMPL",vals[20]);
		if(vals[21]!=null) parms.put("PRCRT",vals[21]);
		if(vals[22]!=null) parms.put("DBTYPE",vals[22]);
		if(vals[23]!=null) parms.put("DYNSLT",vals[23]);
		if(vals[24]!=null) parms.put("JDFTVL",vals[24]);
		if(vals[25]!=null) parms.put("CSAPP",vals[25]);
		// Slot 26 is stored under the column name CSAPP#, which is the name the maintainer fields
		// use, not the Java parameter name.
		if(vals[26]!=null) parms.put("CSAPP#",vals[26]);
		if(vals[27]!=null) parms.put("LASTRUN",vals[27]);
		if(vals[28]!=null) parms.put("QTYPECS",vals[28]);
		
		}
		return parms;
	}
	
	//helper method for put values from advanced search into single hashtable
	private void storeParmsSearch(String name, String value,Hashtable<String, String> searches)
	{
		// Same null guard as in storeParms, because searches is also a Hashtable.
		if(value!=null) searches.put(name,value);
	}
	
	
	/**
	 * Runs one maintainer action and turns its outcome into the JSON envelope. doAction returns
	 * null on success, or a response holding a message on failure. The data list here is always
	 * empty, so clients read only the status and the message.
	 */
	private ResponseJson  updateState(String action, Hashtable<String, String> parms,String mrclib)
    {
        ResponseJson res = null;
        List<Object> data = new ArrayList<Object>();
        
        // Both calls run on every action, before doAction reads the inherited configuration and
        // names.
        setServletContext(context);
        init();
        
        //run the maintainer action
        RESTfulResponse resp = doAction( request,  response,  action, parms,  mrclib);
        
        // null is the success signal, so any non-null response, even one with an empty message,
        // becomes an error below.
        if(resp==null)
        {
        	//set default message for success
        	String desc = "Add ";
        
        	// The word is chosen from the first letter in upper case: update and delete get their
        	// own word, and everything else, add included, reads as Add. For example, action
        	// update yields a message starting with Update and ending with completed.
        	if(action.toUpperCase().startsWith("U")) desc="Update ";
        	else if(action.toUpperCase().startsWith("D")) desc="Delete ";
                   
        	res = new ResponseJson("success",desc+ " completed",data);
           
        }
        
        else res = new ResponseJson("error",resp.getMessage(),data);
        return res;
    }
	
	
	/**
	 * Builds a fresh page and field set for this request, maps the REST word to the maintainer
	 * action code and runs doMaintainerREST. Returns null on success, or a RESTfulResponse
	 * carrying the message of the first problem, including servlet and IO exceptions.
	 */
	RESTfulResponse doAction( HttpServletRequest request, HttpServletResponse response, String action,
			Hashtable<String, String> parms,String mrclib) {
		 
		 // _library and _appName come from initApplicationAttributes, so the log line names this
		 // application.
		 log.info("=====> "+_library+"/"+_appName+" starts...");
		 
		 // apply requests, then initMnt fields.
		Page attr = new Page();
	        // The page starts with the single table from setFiles; setLibrary receives that list
	        // together with the library from the URL, and its result replaces the list.
	        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,mrclib);
			
		// Must run before the fieldsMnt read below, because Page.appFields, which is called inside
		// it, is what fills attr.fieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields( request, response, attr);
			 // A non-null string here is a request problem. Returning it as the response message
			 // makes updateState report an error without running the action.
			 String msg0 = getRequests( request, response, attr);
			 
			 if(msg0 !=null){
				 return new RESTfulResponse(msg0, null);
			 }
			 
			//prepare objects
			 PageAttrGrid attrmnt = new PageAttrGrid(attr);
			 attrmnt.setFieldMntBlank(new Field());
			 initMnt( request,attrmnt);
			 // Attaches the maintainer field definitions that were built alongside appfields, so
			 // both lists describe the columns in the same order.
			 attrmnt.setAppfieldsMnt(attr.fieldsMnt);
			 
			 //prepare parms
			 getRequestsREST(attrmnt,parms); 
		 	
		 	 // The checks that follow map the word by substring on its lowercase form, testing add
		 	 // first: add gives AUR, update gives URD and delete gives DDR. A word containing both
		 	 // add and delete therefore becomes AUR, and a word that matches none is passed on as
		 	 // it is.
		 	 attrmnt.setOne_step(1);
		 	 
		 	 //convert REST action to form valid action. 
		 	 if(action.toLowerCase().contains("add")) action = "AUR";
		 	 else if (action.toLowerCase().contains("update"))action = "URD";
		 	 else if (action.toLowerCase().contains("delete"))action = "DDR";
		 	
		 	 // The mapped code is what the maintainer acts on; from here on, the wording of the
		 	 // original REST call no longer matters.
		 	 attrmnt.getUserAction().setUserAction(action);
		 	
		 	 Field blankRow = new Field();
		 	 
		 	 RESTfulResponse resp = null;
		 	 
			 //do maintainer
			 try {
				// Exceptions from the maintainer are turned into responses below instead of
				// propagating, so the endpoint always answers with the JSON envelope.
				resp = doMaintainerREST(request, response, attrmnt, appfields, blankRow);
				
			} catch (ServletException e) {
				// The stack trace goes to standard error, and the exception message becomes the
				// error text the client sees.
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			} catch (IOException e) {
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			}
			 
			 return resp;
	}
	
	
	
	//called for web service gridfolder
	private List<Field> getDataList(Hashtable<String, String> parms,String mrclib)
	{
		 // Runs the listing: checks the login, builds the page and fields as doAction does, then
		 // calls getData. Failures never throw: a login problem gives a one-element list carrying
		 // the error, while a request problem or a servlet or IO exception gives an empty list.
		 List<Field> objects = new ArrayList<Field>();
		 // The context and inherited setup must be in place before checkLogin, which reads
		 // _appConfig.
		 setServletContext(context);
		 super.init();
		 
		 //first check login session
	     List<Field> list = checkLogin( request, response, getVisitor(request));
	     
	     //returning with error.
	     if(list !=null) return list;
	     
	     Field blankRow = new Field();
	     
		// apply requests, then initMnt fields.
		 Page attr = new Page();  
		 // Same setLibrary step as in doAction, applied with the library from the URL.
		 attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,mrclib);
     
		 
		 // Reads the rls_ and val_ search pairs and each field value from the HTTP request itself,
		 // not from parms.
		 List<AppField> appfields = applyRequestsToAppfields( request, response, attr);
		 String msg0 = getRequests( request, response, attr);
		 
		 // On a request problem the caller gets an empty list and no message, so the client sees
		 // success with no rows.
		 if(msg0 !=null){
			 return new ArrayList<Field>();
		 }
		 
		 //prepare objects
		 PageAttrGrid attrmnt = new PageAttrGrid(attr);
		 attrmnt.setFieldMntBlank(new Field());
		 initMnt( request,attrmnt);
		 
		 // Listing also attaches the data field list, which doAction does not; getData receives
		 // the same appfields as an argument.
		 attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		 attrmnt.setAppfieldsData(appfields);
		 //prepare parms
		 getRequestsREST(attrmnt,parms);
		 
		 // If getData throws, objects keeps the empty list it started with.
		 try {
			objects = getData( request, response, attrmnt, appfields, blankRow);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		return objects; 
	}
	
	
	/**
	 * Loads the SQL statement, which is built on the first request and then kept in the session.
	 * It applies any re-sort, the system values and the search settings, runs the query once, then
	 * post-processes and formats every row. A query error or an empty result sets a message on the
	 * page instead of throwing. Returns the rows as Field objects.
	 */
	protected List<Field> getData( HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow) 
					throws ServletException, IOException
	{
		
		PageAttr attr = attrmnt.getAttr();
		
		 // The session holds the statement between requests, so later calls reuse and re-sort the
		 // statement built by the first call.
		 HttpSession session  = request.getSession();
		 boolean hasError = false;
		
		 SqlStatement sqlstmt=null;
		 SqlStatement sqlstmtCopy=null;
		 
		 // The SQL dialect helper is chosen from the configured database type.
		 SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
		 
		  // sqlstmtCopy is the same object as sqlstmt, not a duplicate, so the URL changes applied
		  // to it also change the statement stored in the session.
		  if (attr.isFirstTime){
			  sqlstmt=getInitSql(attr);
			 sqlstmtCopy = sqlstmt;
			 // Request type 1 skips the URL-based changes; the same type also skips the query
			 // below.
			 if(!(attr.requestType==1) ) 
				  sqlbuilder.changeForUrl( appfields, sqlstmtCopy, _appConfig.caseSensitive, 
					attr.getSlnk() );
			 session.setAttribute(_sessionKeyForStmt, sqlstmt);
			 // The default sort is the first key field. Only RETRN has a key, set ascending in
			 // appFields, so a new listing sorts by RETRN ascending.
			 AppField firstKey = AppField.firstKey( appfields);
			 attr.setSort_column(firstKey.name);
			 attr.setSort_type(firstKey.key.getAscDesc());
		  } else {
			  // Later calls depend on an earlier first call in the same session having stored the
			  // statement under this key.
			  sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			  sqlstmtCopy = sqlstmt;
		  }
		  
		  //order by refreshing
		  if( attr.reorder!=null && attr.reorder.equals("Y")){
		      // On a reorder request, the sort type from the sort_typ parameter is applied and
		      // changeOrderby returns the type actually used. The page's current column becomes
		      // the sort column, and the updated statement is stored back for the next call.
		      attr.setSort_type(getRequestParam( request, "sort_typ", ""));
			  String lastSortType = 
				  sqlbuilder.changeOrderby( appfields, sqlstmtCopy, attr.getCur_sort_col(),
					  attr.getSort_column(), attr.getSort_type() );				  
			  attr.setSort_column(attr.getCur_sort_col());
			  attr.setSort_type( lastSortType);
			  session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		  }	  
		  
		  // Hands the field list, including the calculated QTYPECS, to the statement before the
		  // query runs.
		  setSystemValues(request,appfields, sqlstmtCopy );
		  
		  //before do selection
		  setSelectedForAdvSearch( appfields, attr );
		  setGreyNames( appfields, attr );
		  
		// records starts empty and is attached to the page, so a skipped query still leaves an
		// empty row list for the steps after the loop.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		// dspsql holds the stored statement text until a query runs, and after that the text
		// reported by the query object.
		String dspsql=sqlstmt.sqlstmt;
				  
		do{	//runs once; break skips the query
			// When request type 1 breaks out, records stays the empty list and no message is set
			// on the page.
			if(hasError || attr.requestType==1)
				break;
				
			//override before execution					
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			
			// Both hooks run on the statement copy just before execution, so any changes they make
			// apply to this query.
			this.CheckSecureBy(request, sqlstmtCopy, attr);
						
			QueryObj queryobj = new QueryObj();
			// runQuery fills the query object with the rows, the executed SQL and any error text
			// instead of throwing.
			runQuery( queryobj, sqlstmtCopy, attr);
			
			// Both the local list and the page's record list are replaced with the query result.
			records = queryobj.getListResult();
			attrmnt.setRecords(records);			
			dspsql= queryobj.getSql().sqlstmt;
				   
			String runError=queryobj.getError();
			// A query error takes precedence over the empty-result message, and an error made only
			// of spaces counts as no error because of the trim.
			if(runError != null && runError.trim().length()>0){
				 attr.setMessage( msgContent( queryobj.getError(), null) );			  			 
			   }
			else if(records.size() == 0){
				// Zero rows without an error sets the record-does-not-exist message on the page.
				attr.setMessage( msgContent( "record-does-not-exist", null) );
				}
		 
		} while(false);
		
		//after execution
		this.postQueryProcess( records, appfields);				
		
		// After the query, these steps run in a fixed order: row post-processing, the read hook,
		// calculations, the calculated-object hook and then formatting, so formatting sees any
		// values set by the earlier steps.
		this.doREADRECRD(request, attrmnt, appfields);
		
		doCalculation(request,records,appfields);

		this.doCALCOBJ(request, attrmnt, appfields);
		
		//format all values.
		formatResult( records, appfields);
		
		// Each element is cast to Field, so the query must yield rows of this class, as Mapper
		// produces.
		List<Field> recordf = new ArrayList<Field>(); 
		
		for(Object  o:records ) {
			
			Field row = (Field)o;
			recordf.add(row);
		
		   }
		
		return recordf; 
	
	}

	
	/**
	 * Returns null when the visitor may proceed. Otherwise it returns a one-element list whose
	 * only Field carries the error message, which is the form getDataList passes straight back to
	 * the client.
	 */
	public  List<Field> checkLogin( HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
	
		LoginRESTful lr = new LoginRESTful();  
		// The datasource type from the configuration is copied onto the visitor before the check
		// runs.
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix",response,request,context); 
		if (msg !=null){
			
			//return error message.
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}
	
	
	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attr, List<AppField> appfields, FieldMnt blankRow) throws ServletException, IOException {
		super.doRetrieval(request, response, attr, appfields, blankRow);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow) throws ServletException, IOException {		
		super.doMaintainer(request, response, attrmnt, appfields, blankRow);
	}

	
	/**
	 * The template name is the application name plus m.html; with _appName M71189 that gives
	 * M71189m.html.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName+"m."+"html";
	}
	
	/**
	 * The hooks from here down are empty, so inherited callers get no extra behaviour from them.
	 * getData calls doADVRECSEC, doREADRECRD and doCALCOBJ at fixed points around the query.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {}
	
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {}
	
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {}
	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}
	
	/**
	 * Always returns true, so no action is blocked at this step.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	
	/**
	 * MUtil.checkFormRedirect is called for its effect on the response; both outcomes end the
	 * method.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if(url != null) {
			return;
		}
	}
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}
	
	/**
	 * Receives the statement copy right before the query, after the URL, sort and system-value
	 * changes have been applied.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {}
	
	/**
	 * Chooses the output. A binary download is sent when downloadbinary is 1 and the download
	 * succeeds. The inherited page render with the mobile data model is used when mobiledata is 0.
	 * Otherwise a JSON document is written directly to the response.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if(download == 1) {
			// A failed download falls through to the normal output below instead of ending the
			// call.
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if(downloaded) {
				return;
			}
		}
		// Absent parameters default to 0, so an ordinary request gets the rendered page.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if(dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		//mobile data as json
		List<FieldMnt> rows = (List) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		new HashMap<String, Object>();
		// An empty Object serializes to {}, so page is an empty JSON object.
		Object obj = new Object();
		// The rows are taken from the page data that the inherited pipeline prepared under
		// table_rows.
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// row carries the first row, or an empty string when there are no rows, so clients always
		// find the key.
		if(rows.size() > 0) {
			mymap.put("row", (FieldMnt) rows.get(0));
		} else {
			mymap.put("row", "");
		}
		// serializeNulls makes null values appear as null instead of being dropped from the
		// output.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		// The content type is text/json here, not application/json as on the endpoints.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	
	/**
	 * Describes the columns for mobile clients in parallel arrays: position i of every array
	 * refers to the same column, 29 in all, in the order Mapper reads them. Keys and the default
	 * sort both name RETRN.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = {"RETRN", "PROFL", "RETDS", "OUTQ", "JOBQ", "JBQOL", "PFILE", "PLIBR", "PRECD", "PTEXT",
				"PRORA", "CHNGE", "PDWTYP", "PDWNLD", "RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "DATLST", "TIMESR",
				"TEMPL", "PRCRT", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "CSAPP#", "QTYPECS", "LASTRUN"};
		// NUMERIC sits at positions 0, 18, 19, 26 and 28, that is RETRN, DATLST, TIMESR, CSAPP#
		// and LASTRUN, the five columns that Field keeps as BigDecimal.
		String[] fieldTypes = {"NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
				"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "NUMERIC", "TEXT", "TEXT",
				"TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "NUMERIC"};
		String[] fieldDescs = {"Retrieval #  ", "Profile", "Retrieval Desc", "Output Queue", "Job Queue",
				"Job Q or On-line", "PFILE", "PLIBR", "PRECD", "PTEXT", "PRORA", "Rebuild Ret Flag", "PDWTYP", "PDWNLD",
				"RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "Date last run MDDYY", "Times Run", "TEMPL",
				"Profile who created appl", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "C/S Appl. Type#",
				"App Type I/R/S/M", "Date last run YYYYMMDD"};
		String[] sortFields = {"RETRN", "PROFL", "RETDS", "OUTQ", "JOBQ", "JBQOL", "PFILE", "PLIBR", "PRECD", "PTEXT",
				"PRORA", "CHNGE", "PDWTYP", "PDWNLD", "RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "DATLST", "TIMESR",
				"TEMPL", "PRCRT", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "CSAPP#", "QTYPECS", "LASTRUN"};
		String[] sortFieldDescs = {"Retrieval #  ", "Profile", "Retrieval Desc", "Output Queue", "Job Queue",
				"Job Q or On-line", "PFILE", "PLIBR", "PRECD", "PTEXT", "PRORA", "Rebuild Ret Flag", "PDWTYP", "PDWNLD",
				"RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "Date last run MDDYY", "Times Run", "TEMPL",
				"Profile who created appl", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "C/S Appl. Type#",
				"App Type I/R/S/M", "Date last run YYYYMMDD"};
		String[] displayFields = {"RETRN", "PROFL", "RETDS", "OUTQ", "JOBQ", "JBQOL", "PFILE", "PLIBR", "PRECD",
				"PTEXT", "PRORA", "CHNGE", "PDWTYP", "PDWNLD", "RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "DATLST",
				"TIMESR", "TEMPL", "PRCRT", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "CSAPP#", "QTYPECS", "LASTRUN"};
		String[] displayFieldDescs = {"Retrieval #  ", "Profile", "Retrieval Desc", "Output Queue", "Job Queue",
				"Job Q or On-line", "PFILE", "PLIBR", "PRECD", "PTEXT", "PRORA", "Rebuild Ret Flag", "PDWTYP", "PDWNLD",
				"RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "Date last run MDDYY", "Times Run", "TEMPL",
				"Profile who created appl", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "C/S Appl. Type#",
				"App Type I/R/S/M", "Date last run YYYYMMDD"};
		// RETRN is the only key, matching the single key set in appFields.
		String[] keys = {"RETRN"};
		String[] sort = {"RETRN ASC"};
		String autoseq = "true";
		mm.setModel("GARTANIA_M71189s");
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
	
	//javascript object literal with the formatted values of the first row
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Builds a JavaScript assignment from the first row's original values, each formatted by
		// NumberFormat, escaped and wrapped in single quotes. With no rows the result is var
		// matchRow={}; and with one row it reads var matchRow={"RETRN":'...', and so on, ending in
		// }; with the last comma removed.
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if(iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			// Escaping comes after formatting, so quotes or backslashes in a value cannot end the
			// single-quoted literal early.
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"RETRN\":'" + val + "',";
			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PROFL\":'" + val + "',";
			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"RETDS\":'" + val + "',";
			val = fmt.format(row.getOUTQ_o(), "OUTQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"OUTQ\":'" + val + "',";
			val = fmt.format(row.getJOBQ_o(), "JOBQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"JOBQ\":'" + val + "',";
			val = fmt.format(row.getJBQOL_o(), "JBQOL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"JBQOL\":'" + val + "',";
			val = fmt.format(row.getPFILE_o(), "PFILE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PFILE\":'" + val + "',";
			val = fmt.format(row.getPLIBR_o(), "PLIBR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PLIBR\":'" + val + "',";
			val = fmt.format(row.getPRECD_o(), "PRECD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PRECD\":'" + val + "',";
			val = fmt.format(row.getPTEXT_o(), "PTEXT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PTEXT\":'" + val + "',";
			val = fmt.format(row.getPRORA_o(), "PRORA", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PRORA\":'" + val + "',";
			val = fmt.format(row.getCHNGE_o(), "CHNGE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"CHNGE\":'" + val + "',";
			val = fmt.format(row.getPDWTYP_o(), "PDWTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PDWTYP\":'" + val + "',";
			val = fmt.format(row.getPDWNLD_o(), "PDWNLD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PDWNLD\":'" + val + "',";
			val = fmt.format(row.getRBLDCL_o(), "RBLDCL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"RBLDCL\":'" + val + "',";
			val = fmt.format(row.getRTYPE_o(), "RTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"RTYPE\":'" + val + "',";
			val = fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"RPTNAM\":'" + val + "',";
			val = fmt.format(row.getSAVLGL_o(), "SAVLGL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"SAVLGL\":'" + val + "',";
			val = fmt.format(row.getDATLST_o(), "DATLST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"DATLST\":'" + val + "',";
			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"TIMESR\":'" + val + "',";
			val = fmt.format(row.getTEMPL_o(), "TEMPL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"TEMPL\":'" + val + "',";
			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"PRCRT\":'" + val + "',";
			val = fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"DBTYPE\":'" + val + "',";
			val = fmt.format(row.getDYNSLT_o(), "DYNSLT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"DYNSLT\":'" + val + "',";
			val = fmt.format(row.getJDFTVL_o(), "JDFTVL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"JDFTVL\":'" + val + "',";
			val = fmt.format(row.getCSAPP_o(), "CSAPP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"CSAPP\":'" + val + "',";
			// The key uses the column name CSAPP#, while the getter uses the Java identifier form
			// of that name.
			val = fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"CSAPP#\":'" + val + "',";
			val = fmt.format(row.getQTYPECS_o(), "QTYPECS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"QTYPECS\":'" + val + "',";
			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str = str + "\"LASTRUN\":'" + val + "',";
		}
		// Every entry adds a trailing comma, so one is removed before the object is closed; an
		// empty list has no comma to remove.
		str = str.trim();
		if(str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		str = str + "};";
		return str;
	}
	
	/**
	 * Supplies the names the inherited pipeline uses. The session keys are built from the library
	 * and application name, so each application keeps its own statement and attributes in the
	 * session.
	 */
	public void initApplicationAttributes() {
		_appName = "M71189";
		_appNumber = 71189;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";
		// The query object maps result rows through Mapper, which turns each one into the Field
		// instances used everywhere else.
		_query = new DbQuery(new Mapper());
		// For example, the grid statement key is grid_sqlstmt followed by the library name and
		// M71189.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<>();
	}
	
	/**
	 * Creates a fresh field list through Page.appFields, which also refills page.fieldsMnt. It
	 * then loads every search operator and value from the request with empty defaults, pushes them
	 * into the fields, and finally sets each field's value from the parameter of its real name, or
	 * null when that parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_OUTQ(getRequestParam(req, "rls_OUTQ", ""));
		attr.setVal_OUTQ(getRequestParam(req, "val_OUTQ", ""));
		attr.setRls_JOBQ(getRequestParam(req, "rls_JOBQ", ""));
		attr.setVal_JOBQ(getRequestParam(req, "val_JOBQ", ""));
		attr.setRls_JBQOL(getRequestParam(req, "rls_JBQOL", ""));
		attr.setVal_JBQOL(getRequestParam(req, "val_JBQOL", ""));
		attr.setRls_PFILE(getRequestParam(req, "rls_PFILE", ""));
		attr.setVal_PFILE(getRequestParam(req, "val_PFILE", ""));
		attr.setRls_PLIBR(getRequestParam(req, "rls_PLIBR", ""));
		attr.setVal_PLIBR(getRequestParam(req, "val_PLIBR", ""));
		attr.setRls_PRECD(getRequestParam(req, "rls_PRECD", ""));
		attr.setVal_PRECD(getRequestParam(req, "val_PRECD", ""));
		attr.setRls_PTEXT(getRequestParam(req, "rls_PTEXT", ""));
		attr.setVal_PTEXT(getRequestParam(req, "val_PTEXT", ""));
		attr.setRls_PRORA(getRequestParam(req, "rls_PRORA", ""));
		attr.setVal_PRORA(getRequestParam(req, "val_PRORA", ""));
		attr.setRls_CHNGE(getRequestParam(req, "rls_CHNGE", ""));
		attr.setVal_CHNGE(getRequestParam(req, "val_CHNGE", ""));
		attr.setRls_PDWTYP(getRequestParam(req, "rls_PDWTYP", ""));
		attr.setVal_PDWTYP(getRequestParam(req, "val_PDWTYP", ""));
		attr.setRls_PDWNLD(getRequestParam(req, "rls_PDWNLD", ""));
		attr.setVal_PDWNLD(getRequestParam(req, "val_PDWNLD", ""));
		attr.setRls_RBLDCL(getRequestParam(req, "rls_RBLDCL", ""));
		attr.setVal_RBLDCL(getRequestParam(req, "val_RBLDCL", ""));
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
		attr.setRls_DBTYPE(getRequestParam(req, "rls_DBTYPE", ""));
		attr.setVal_DBTYPE(getRequestParam(req, "val_DBTYPE", ""));
		attr.setRls_DYNSLT(getRequestParam(req, "rls_DYNSLT", ""));
		attr.setVal_DYNSLT(getRequestParam(req, "val_DYNSLT", ""));
		attr.setRls_JDFTVL(getRequestParam(req, "rls_JDFTVL", ""));
		attr.setVal_JDFTVL(getRequestParam(req, "val_JDFTVL", ""));
		attr.setRls_CSAPP(getRequestParam(req, "rls_CSAPP", ""));
		attr.setVal_CSAPP(getRequestParam(req, "val_CSAPP", ""));
		// The request parameter names use CSAPP#, while the page setters use the Java identifier
		// form.
		attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
		attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
		attr.setRls_QTYPECS(getRequestParam(req, "rls_QTYPECS", ""));
		attr.setVal_QTYPECS(getRequestParam(req, "val_QTYPECS", ""));
		attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));
		// Must follow all the setters above, because setAdvSearchValues copies from the page's
		// pairs into appfields.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// null, rather than an empty string, marks a field the request did not send.
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}
	
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		new CalcUtil();
		String workFld = "";
		String QTYPECS = "";
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			QTYPECS = row.getQTYPECS_o();
		}
	}
	
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		new CalcUtil();
		String val = "";
		// QTYPECS is defined as an sql calc in appFields; this call passes the field list, with
		// that definition, to CalcSystemValue together with the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Rewrites every display string from its original value: NumberFormat formats it using the
	 * named field's definition, and trimRight drops trailing blanks. Rows are cast to Field, so
	 * the list must hold only rows of this class.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			// RETRN and the other numeric columns are formatted from BigDecimal values; the text
			// columns are formatted from strings.
			row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(), "RETRN", appfields)));
			row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(), "PROFL", appfields)));
			row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(), "RETDS", appfields)));
			row.setOUTQ(MntUtil.trimRight(fmt.format(row.getOUTQ_o(), "OUTQ", appfields)));
			row.setJOBQ(MntUtil.trimRight(fmt.format(row.getJOBQ_o(), "JOBQ", appfields)));
			row.setJBQOL(MntUtil.trimRight(fmt.format(row.getJBQOL_o(), "JBQOL", appfields)));
			row.setPFILE(MntUtil.trimRight(fmt.format(row.getPFILE_o(), "PFILE", appfields)));
			row.setPLIBR(MntUtil.trimRight(fmt.format(row.getPLIBR_o(), "PLIBR", appfields)));
			row.setPRECD(MntUtil.trimRight(fmt.format(row.getPRECD_o(), "PRECD", appfields)));
			row.setPTEXT(MntUtil.trimRight(fmt.format(row.getPTEXT_o(), "PTEXT", appfields)));
			row.setPRORA(MntUtil.trimRight(fmt.format(row.getPRORA_o(), "PRORA", appfields)));
			row.setCHNGE(MntUtil.trimRight(fmt.format(row.getCHNGE_o(), "CHNGE", appfields)));
			row.setPDWTYP(MntUtil.trimRight(fmt.format(row.getPDWTYP_o(), "PDWTYP", appfields)));
			row.setPDWNLD(MntUtil.trimRight(fmt.format(row.getPDWNLD_o(), "PDWNLD", appfields)));
			row.setRBLDCL(MntUtil.trimRight(fmt.format(row.getRBLDCL_o(), "RBLDCL", appfields)));
			row.setRTYPE(MntUtil.trimRight(fmt.format(row.getRTYPE_o(), "RTYPE", appfields)));
			row.setRPTNAM(MntUtil.trimRight(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields)));
			row.setSAVLGL(MntUtil.trimRight(fmt.format(row.getSAVLGL_o(), "SAVLGL", appfields)));
			row.setDATLST(MntUtil.trimRight(fmt.format(row.getDATLST_o(), "DATLST", appfields)));
			row.setTIMESR(MntUtil.trimRight(fmt.format(row.getTIMESR_o(), "TIMESR", appfields)));
			row.setTEMPL(MntUtil.trimRight(fmt.format(row.getTEMPL_o(), "TEMPL", appfields)));
			row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(), "PRCRT", appfields)));
			row.setDBTYPE(MntUtil.trimRight(fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields)));
			row.setDYNSLT(MntUtil.trimRight(fmt.format(row.getDYNSLT_o(), "DYNSLT", appfields)));
			row.setJDFTVL(MntUtil.trimRight(fmt.format(row.getJDFTVL_o(), "JDFTVL", appfields)));
			row.setCSAPP(MntUtil.trimRight(fmt.format(row.getCSAPP_o(), "CSAPP", appfields)));
			row.setCSAPPP_(MntUtil.trimRight(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields)));
			row.setQTYPECS(MntUtil.trimRight(fmt.format(row.getQTYPECS_o(), "QTYPECS", appfields)));
			row.setLASTRUN(MntUtil.trimRight(fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields)));
		}
	}
	
	/**
	 * Looks up a display string by column name; an unknown name is logged and returns an empty
	 * string, not null.
	 */
	String fieldValue(String name, Field row) {
		if(name.equals("RETRN")) return row.getRETRN();
		if(name.equals("PROFL")) return row.getPROFL();
		if(name.equals("RETDS")) return row.getRETDS();
		if(name.equals("OUTQ")) return row.getOUTQ();
		if(name.equals("JOBQ")) return row.getJOBQ();
		if(name.equals("JBQOL")) return row.getJBQOL();
		if(name.equals("PFILE")) return row.getPFILE();
		if(name.equals("PLIBR")) return row.getPLIBR();
		if(name.equals("PRECD")) return row.getPRECD();
		if(name.equals("PTEXT")) return row.getPTEXT();
		if(name.equals("PRORA")) return row.getPRORA();
		if(name.equals("CHNGE")) return row.getCHNGE();
		if(name.equals("PDWTYP")) return row.getPDWTYP();
		if(name.equals("PDWNLD")) return row.getPDWNLD();
		if(name.equals("RBLDCL")) return row.getRBLDCL();
		if(name.equals("RTYPE")) return row.getRTYPE();
		if(name.equals("RPTNAM")) return row.getRPTNAM();
		if(name.equals("SAVLGL")) return row.getSAVLGL();
		if(name.equals("DATLST")) return row.getDATLST();
		if(name.equals("TIMESR")) return row.getTIMESR();
		if(name.equals("TEMPL")) return row.getTEMPL();
		if(name.equals("PRCRT")) return row.getPRCRT();
		if(name.equals("DBTYPE")) return row.getDBTYPE();
		if(name.equals("DYNSLT")) return row.getDYNSLT();
		if(name.equals("JDFTVL")) return row.getJDFTVL();
		if(name.equals("CSAPP")) return row.getCSAPP();
		// CSAPP# is the column name used in lookups; the getter carries the Java identifier form.
		if(name.equals("CSAPP#")) return row.getCSAPPP_();
		if(name.equals("QTYPECS")) return row.getQTYPECS();
		if(name.equals("LASTRUN")) return row.getLASTRUN();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Same lookup for rows typed as FieldMnt; the cast fails for any row that is not an instance
	 * of this Field class.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		if(name.equals("RETRN")) return row.getRETRN();
		if(name.equals("PROFL")) return row.getPROFL();
		if(name.equals("RETDS")) return row.getRETDS();
		if(name.equals("OUTQ")) return row.getOUTQ();
		if(name.equals("JOBQ")) return row.getJOBQ();
		if(name.equals("JBQOL")) return row.getJBQOL();
		if(name.equals("PFILE")) return row.getPFILE();
		if(name.equals("PLIBR")) return row.getPLIBR();
		if(name.equals("PRECD")) return row.getPRECD();
		if(name.equals("PTEXT")) return row.getPTEXT();
		if(name.equals("PRORA")) return row.getPRORA();
		if(name.equals("CHNGE")) return row.getCHNGE();
		if(name.equals("PDWTYP")) return row.getPDWTYP();
		if(name.equals("PDWNLD")) return row.getPDWNLD();
		if(name.equals("RBLDCL")) return row.getRBLDCL();
		if(name.equals("RTYPE")) return row.getRTYPE();
		if(name.equals("RPTNAM")) return row.getRPTNAM();
		if(name.equals("SAVLGL")) return row.getSAVLGL();
		if(name.equals("DATLST")) return row.getDATLST();
		if(name.equals("TIMESR")) return row.getTIMESR();
		if(name.equals("TEMPL")) return row.getTEMPL();
		if(name.equals("PRCRT")) return row.getPRCRT();
		if(name.equals("DBTYPE")) return row.getDBTYPE();
		if(name.equals("DYNSLT")) return row.getDYNSLT();
		if(name.equals("JDFTVL")) return row.getJDFTVL();
		if(name.equals("CSAPP")) return row.getCSAPP();
		if(name.equals("CSAPP#")) return row.getCSAPPP_();
		if(name.equals("QTYPECS")) return row.getQTYPECS();
		if(name.equals("LASTRUN")) return row.getLASTRUN();
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}
	
	
	
	/**
	 * Represents one table row. Each column has a display string, a message string and an original
	 * value, which is a BigDecimal for numeric columns and a string otherwise. Mapper fills the
	 * original values, formatResult derives the display strings from them, and the name-based
	 * methods at the end let the inherited maintainer read and write any column by name.
	 */
	public static class Field extends FieldMnt implements  Cloneable{
		
		//fld value
		private String RETRN="";  // Retrieval #  
				private String msgRETRN ="";
				/**
				 * Numeric originals start at zero rather than null, so formatting and fldValue0
				 * have a value even before the row is mapped.
				 */
				private java.math.BigDecimal RETRN_o=new java.math.BigDecimal(0);		 
		private String PROFL=""; // Profile
				private String msgPROFL ="";
				private String PROFL_o="";		 
		private String RETDS=""; // Retrieval Desc
				private String msgRETDS ="";
				private String RETDS_o="";		 
		private String OUTQ=""; // Output Queue
				private String msgOUTQ ="";
				private String OUTQ_o="";		 
		private String JOBQ=""; // Job Queue
				private String msgJOBQ ="";
				private String JOBQ_o="";		 
		private String JBQOL=""; // Job Q or On-line
				private String msgJBQOL ="";
				private String JBQOL_o="";		 
		private String PFILE=""; // PFILE
				private String msgPFILE ="";
				private String PFILE_o="";		 
		private String PLIBR=""; // PLIBR
				private String msgPLIBR ="";
				private String PLIBR_o="";		 
		private String PRECD=""; // PRECD
				private String msgPRECD ="";
				private String PRECD_o="";		 
		private String PTEXT=""; // PTEXT
				private String msgPTEXT ="";
				private String PTEXT_o="";		 
		private String PRORA=""; // PRORA
				private String msgPRORA ="";
				private String PRORA_o="";		 
		private String CHNGE=""; // Rebuild Ret Flag
				private String msgCHNGE ="";
				private String CHNGE_o="";		 
		private String PDWTYP=""; // PDWTYP
				private String msgPDWTYP ="";
				private String PDWTYP_o="";		 
		private String PDWNLD=""; // PDWNLD
				private String msgPDWNLD ="";
				private String PDWNLD_o="";		 
		private String RBLDCL=""; // RBLDCL
				private String msgRBLDCL ="";
				private String RBLDCL_o="";		 
		private String RTYPE=""; // RTYPE
				private String msgRTYPE ="";
				private String RTYPE_o="";		 
		private String RPTNAM=""; // RPTNAM
				private String msgRPTNAM ="";
				private String RPTNAM_o="";		 
		private String SAVLGL=""; // SAVLGL
				private String msgSAVLGL ="";
				private String SAVLGL_o="";		 
		private String DATLST=""; // Date last run MDDYY
				private String msgDATLST ="";
				private java.math.BigDecimal DATLST_o=new java.math.BigDecimal(0);		 
		private String TIMESR=""; // Times Run
				private String msgTIMESR ="";
				private java.math.BigDecimal TIMESR_o=new java.math.BigDecimal(0);		 
		private String TEMPL=""; // TEMPL
				private String msgTEMPL ="";
				private String TEMPL_o="";		 
		private String PRCRT=""; // Profile who created appl
				private String msgPRCRT ="";
				private String PRCRT_o="";		 
		private String DBTYPE=""; // DBTYPE
				private String msgDBTYPE ="";
				private String DBTYPE_o="";		 
		private String DYNSLT=""; // DYNSLT
				private String msgDYNSLT ="";
				private String DYNSLT_o="";		 
		private String JDFTVL=""; // JDFTVL
				private String msgJDFTVL ="";
				private String JDFTVL_o="";		 
		private String CSAPP=""; // CSAPP
				private String msgCSAPP ="";
				private String CSAPP_o="";		 
		/**
		 * Named CSAPPP_ because # cannot appear in a Java identifier; every name-based method maps
		 * the column name CSAPP# to this field.
		 */
		private String CSAPPP_=""; // C/S Appl. Type#
				private String msgCSAPPP_ ="";
				private java.math.BigDecimal CSAPPP__o=new java.math.BigDecimal(0);		 
		private String QTYPECS=""; // App Type I/R/S/M
				private String msgQTYPECS ="";
				private String QTYPECS_o="";		 
		private String LASTRUN=""; // Date last run YYYYMMDD
				private String msgLASTRUN ="";
				private java.math.BigDecimal LASTRUN_o=new java.math.BigDecimal(0);		 
		
		private String childUrl="";
		private String rowKey="";
		
		//for maintainer data.
		private String rtndata = "[]";
		
		/**
		 * Display value, set by formatResult or by setValue.
		 */
		public	String getRETRN() { return this.RETRN; }
				public	void setRETRN(String value) {RETRN=value; }
				
				//private function. 
				private	String getMsgRETRN() { return this.msgRETRN; }
				public	void setMsgRETRN(String value) {msgRETRN=value; }
				
				//private function. 
				private	java.math.BigDecimal getRETRN_o() { return this.RETRN_o; }
				/**
				 * The original-value getters are private, yet formatResult and firstRow in the
				 * outer class still call them, which Java allows because the nested class and the
				 * outer class share one top-level class.
				 */
				public	void setRETRN_o(java.math.BigDecimal value) {RETRN_o=value; }
				
		public	String getPROFL() { return this.PROFL; }
				public	void setPROFL(String value) {PROFL=value; }
				
				//private function. 
				private	String getMsgPROFL() { return this.msgPROFL; }
				public	void setMsgPROFL(String value) {msgPROFL=value; }
			
				
				//private function. 
				private	String getPROFL_o() { return this.PROFL_o; }
				public	void setPROFL_o(String value) {PROFL_o=value; }
				
		public	String getRETDS() { return this.RETDS; }
				public	void setRETDS(String value) {RETDS=value; }
				
				//private function. 
				private	String getMsgRETDS() { return this.msgRETDS; }
				public	void setMsgRETDS(String value) {msgRETDS=value; }
			
				
				//private function. 
				private	String getRETDS_o() { return this.RETDS_o; }
				public	void setRETDS_o(String value) {RETDS_o=value; }
				
		public	String getOUTQ() { return this.OUTQ; }
				public	void setOUTQ(String value) {OUTQ=value; }
				
				//private function. 
				private	String getMsgOUTQ() { return this.msgOUTQ; }
				public	void setMsgOUTQ(String value) {msgOUTQ=value; }
			
				
				//private function. 
				private	String getOUTQ_o() { return this.OUTQ_o; }
				public	void setOUTQ_o(String value) {OUTQ_o=value; }
				
		public	String getJOBQ() { return this.JOBQ; }
				public	void setJOBQ(String value) {JOBQ=value; }
				
				//private function. 
				private	String getMsgJOBQ() { return this.msgJOBQ; }
				public	void setMsgJOBQ(String value) {msgJOBQ=value; }
			
				
				//private function. 
				private	String getJOBQ_o() { return this.JOBQ_o; }
				public	void setJOBQ_o(String value) {JOBQ_o=value; }
				
		public	String getJBQOL() { return this.JBQOL; }
				public	void setJBQOL(String value) {JBQOL=value; }
				
				//private function. 
				private	String getMsgJBQOL() { return this.msgJBQOL; }
				public	void setMsgJBQOL(String value) {msgJBQOL=value; }
			
				
				//private function. 
				private	String getJBQOL_o() { return this.JBQOL_o; }
				public	void setJBQOL_o(String value) {JBQOL_o=value; }
				
		public	String getPFILE() { return this.PFILE; }
				public	void setPFILE(String value) {PFILE=value; }
				
				//private function. 
				private	String getMsgPFILE() { return this.msgPFILE; }
				public	void setMsgPFILE(String value) {msgPFILE=value; }
			
				
				//private function. 
				private	String getPFILE_o() { return this.PFILE_o; }
				public	void setPFILE_o(String value) {PFILE_o=value; }
				
		public	String getPLIBR() { return this.PLIBR; }
				public	void setPLIBR(String value) {PLIBR=value; }
				
				//private function. 
				private	String getMsgPLIBR() { return this.msgPLIBR; }
				public	void setMsgPLIBR(String value) {msgPLIBR=value; }
			
				
				//private function. 
				private	String getPLIBR_o() { return this.PLIBR_o; }
				public	void setPLIBR_o(String value) {PLIBR_o=value; }
				
		public	String getPRECD() { return this.PRECD; }
				public	void setPRECD(String value) {PRECD=value; }
				
				//private function. 
				private	String getMsgPRECD() { return this.msgPRECD; }
				public	void setMsgPRECD(String value) {msgPRECD=value; }
			
				
				//private function. 
				private	String getPRECD_o() { return this.PRECD_o; }
				public	void setPRECD_o(String value) {PRECD_o=value; }
				
		public	String getPTEXT() { return this.PTEXT; }
				public	void setPTEXT(String value) {PTEXT=value; }
				
				//private function. 
				private	String getMsgPTEXT() { return this.msgPTEXT; }
				public	void setMsgPTEXT(String value) {msgPTEXT=value; }
			
				
				//private function. 
				private	String getPTEXT_o() { return this.PTEXT_o; }
				public	void setPTEXT_o(String value) {PTEXT_o=value; }
				
		public	String getPRORA() { return this.PRORA; }
				public	void setPRORA(String value) {PRORA=value; }
				
				//private function. 
				private	String getMsgPRORA() { return this.msgPRORA; }
				public	void setMsgPRORA(String value) {msgPRORA=value; }
			
				
				//private function. 
				private	String getPRORA_o() { return this.PRORA_o; }
				public	void setPRORA_o(String value) {PRORA_o=value; }
				
		public	String getCHNGE() { return this.CHNGE; }
				public	void setCHNGE(String value) {CHNGE=value; }
				
				//private function. 
				private	String getMsgCHNGE() { return this.msgCHNGE; }
				public	void setMsgCHNGE(String value) {msgCHNGE=value; }
			
				
				//private function. 
				private	String getCHNGE_o() { return this.CHNGE_o; }
				public	void setCHNGE_o(String value) {CHNGE_o=value; }
				
		public	String getPDWTYP() { return this.PDWTYP; }
				public	void setPDWTYP(String value) {PDWTYP=value; }
				
				//private function. 
				private	String getMsgPDWTYP() { return this.msgPDWTYP; }
				public	void setMsgPDWTYP(String value) {msgPDWTYP=value; }
			
				
				//private function. 
				private	String getPDWTYP_o() { return this.PDWTYP_o; }
				public	void setPDWTYP_o(String value) {PDWTYP_o=value; }
				
		public	String getPDWNLD() { return this.PDWNLD; }
				public	void setPDWNLD(String value) {PDWNLD=value; }
				
				//private function. 
				private	String getMsgPDWNLD() { return this.msgPDWNLD; }
				public	void setMsgPDWNLD(String value) {msgPDWNLD=value; }
			
				
				//private function. 
				private	String getPDWNLD_o() { return this.PDWNLD_o; }
				public	void setPDWNLD_o(String value) {PDWNLD_o=value; }
				
		public	String getRBLDCL() { return this.RBLDCL; }
				public	void setRBLDCL(String value) {RBLDCL=value; }
				
				//private function. 
				private	String getMsgRBLDCL() { return this.msgRBLDCL; }
				public	void setMsgRBLDCL(String value) {msgRBLDCL=value; }
			
				
				//private function. 
				private	String getRBLDCL_o() { return this.RBLDCL_o; }
				public	void setRBLDCL_o(String value) {RBLDCL_o=value; }
				
		public	String getRTYPE() { return this.RTYPE; }
				public	void setRTYPE(String value) {RTYPE=value; }
				
				//private function. 
				private	String getMsgRTYPE() { return this.msgRTYPE; }
				public	void setMsgRTYPE(String value) {msgRTYPE=value; }
			
				
				//private function. 
				private	String getRTYPE_o() { return this.RTYPE_o; }
				public	void setRTYPE_o(String value) {RTYPE_o=value; }
				
		public	String getRPTNAM() { return this.RPTNAM; }
				public	void setRPTNAM(String value) {RPTNAM=value; }
				
				//private function. 
				private	String getMsgRPTNAM() { return this.msgRPTNAM; }
				public	void setMsgRPTNAM(String value) {msgRPTNAM=value; }
			
				
				//private function. 
				private	String getRPTNAM_o() { return this.RPTNAM_o; }
				public	void setRPTNAM_o(String value) {RPTNAM_o=value; }
				
		public	String getSAVLGL() { return this.SAVLGL; }
				public	void setSAVLGL(String value) {SAVLGL=value; }
				
				//private function. 
				private	String getMsgSAVLGL() { return this.msgSAVLGL; }
				public	void setMsgSAVLGL(String value) {msgSAVLGL=value; }
			
				
				//private function. 
				private	String getSAVLGL_o() { return this.SAVLGL_o; }
				public	void setSAVLGL_o(String value) {SAVLGL_o=value; }
				
		public	String getDATLST() { return this.DATLST; }
				public	void setDATLST(String value) {DATLST=value; }
				
				//private function. 
				private	String getMsgDATLST() { return this.msgDATLST; }
				public	void setMsgDATLST(String value) {msgDATLST=value; }
			
				
				//private function. 
				private	java.math.BigDecimal getDATLST_o() { return this.DATLST_o; }
				public	void setDATLST_o(java.math.BigDecimal value) {DATLST_o=value; }
				
		public	String getTIMESR() { return this.TIMESR; }
				public	void setTIMESR(String value) {TIMESR=value; }
				
				//private function. 
				private	String getMsgTIMESR() { return this.msgTIMESR; }
				public	void setMsgTIMESR(String value) {msgTIMESR=value; }
			
				
				//private function. 
				private	java.math.BigDecimal getTIMESR_o() { return this.TIMESR_o; }
				public	void setTIMESR_o(java.math.BigDecimal value) {TIMESR_o=value; }
				
		public	String getTEMPL() { return this.TEMPL; }
				public	void setTEMPL(String value) {TEMPL=value; }
				
				//private function. 
				private	String getMsgTEMPL() { return this.msgTEMPL; }
				public	void setMsgTEMPL(String value) {msgTEMPL=value; }
			
				
				//private function. 
				private	String getTEMPL_o() { return this.TEMPL_o; }
				public	void setTEMPL_o(String value) {TEMPL_o=value; }
				
		public	String getPRCRT() { return this.PRCRT; }
				public	void setPRCRT(String value) {PRCRT=value; }
				
				//private function. 
				private	String getMsgPRCRT() { return this.msgPRCRT; }
				public	void setMsgPRCRT(String value) {msgPRCRT=value; }
			
				
				//private function. 
				private	String getPRCRT_o() { return this.PRCRT_o; }
				public	void setPRCRT_o(String value) {PRCRT_o=value; }
				
		public	String getDBTYPE() { return this.DBTYPE; }
				public	void setDBTYPE(String value) {DBTYPE=value; }
				
				//private function. 
				private	String getMsgDBTYPE() { return this.msgDBTYPE; }
				public	void setMsgDBTYPE(String value) {msgDBTYPE=value; }
			
				
				//private function. 
				private	String getDBTYPE_o() { return this.DBTYPE_o; }
				public	void setDBTYPE_o(String value) {DBTYPE_o=value; }
				
		public	String getDYNSLT() { return this.DYNSLT; }
				public	void setDYNSLT(String value) {DYNSLT=value; }
				
				//private function. 
				private	String getMsgDYNSLT() { return this.msgDYNSLT; }
				public	void setMsgDYNSLT(String value) {msgDYNSLT=value; }
			
				
				//private function. 
				private	String getDYNSLT_o() { return this.DYNSLT_o; }
				public	void setDYNSLT_o(String value) {DYNSLT_o=value; }
				
		public	String getJDFTVL() { return this.JDFTVL; }
				public	void setJDFTVL(String value) {JDFTVL=value; }
				
				//private function. 
				private	String getMsgJDFTVL() { return this.msgJDFTVL; }
				public	void setMsgJDFTVL(String value) {msgJDFTVL=value; }
			
				
				//private function. 
				private	String getJDFTVL_o() { return this.JDFTVL_o; }
				public	void setJDFTVL_o(String value) {JDFTVL_o=value; }
				
		public	String getCSAPP() { return this.CSAPP; }
				public	void setCSAPP(String value) {CSAPP=value; }
				
				//private function. 
				private	String getMsgCSAPP() { return this.msgCSAPP; }
				public	void setMsgCSAPP(String value) {msgCSAPP=value; }
			
				
				//private function. 
				private	String getCSAPP_o() { return this.CSAPP_o; }
				public	void setCSAPP_o(String value) {CSAPP_o=value; }
				
		public	String getCSAPPP_() { return this.CSAPPP_; }
				public	void setCSAPPP_(String value) {CSAPPP_=value; }
				
				//private function. 
				private	String getMsgCSAPPP_() { return this.msgCSAPPP_; }
				public	void setMsgCSAPPP_(String value) {msgCSAPPP_=value; }
			
				
				//private function. 
				private	java.math.BigDecimal getCSAPPP__o() { return this.CSAPPP__o; }
				public	void setCSAPPP__o(java.math.BigDecimal value) {CSAPPP__o=value; }
				
		public	String getQTYPECS() { return this.QTYPECS; }
				public	void setQTYPECS(String value) {QTYPECS=value; }
				
				//private function. 
				private	String getMsgQTYPECS() { return this.msgQTYPECS; }
				public	void setMsgQTYPECS(String value) {msgQTYPECS=value; }
			
				
				//private function. 
				private	String getQTYPECS_o() { return this.QTYPECS_o; }
				public	void setQTYPECS_o(String value) {QTYPECS_o=value; }
				
		public	String getLASTRUN() { return this.LASTRUN; }
				public	void setLASTRUN(String value) {LASTRUN=value; }
				
				//private function. 
				private	String getMsgLASTRUN() { return this.msgLASTRUN; }
				public	void setMsgLASTRUN(String value) {msgLASTRUN=value; }
			
				
				//private function. 
				private	java.math.BigDecimal getLASTRUN_o() { return this.LASTRUN_o; }
				public	void setLASTRUN_o(java.math.BigDecimal value) {LASTRUN_o=value; }
				
		
			 /**
			  * Returns the original value of text columns only. The five numeric columns, RETRN
			  * among them, are not listed and return null here; they are read through
			  * getNumFieldValue instead.
			  */
			 public String getFieldValue(String name)
		            {
		                 if(name.equals("PROFL")) return this.PROFL_o;
				if(name.equals("RETDS")) return this.RETDS_o;
				if(name.equals("OUTQ")) return this.OUTQ_o;
				if(name.equals("JOBQ")) return this.JOBQ_o;
				if(name.equals("JBQOL")) return this.JBQOL_o;
				if(name.equals("PFILE")) return this.PFILE_o;
				if(name.equals("PLIBR")) return this.PLIBR_o;
				if(name.equals("PRECD")) return this.PRECD_o;
				if(name.equals("PTEXT")) return this.PTEXT_o;
				if(name.equals("PRORA")) return this.PRORA_o;
				if(name.equals("CHNGE")) return this.CHNGE_o;
				if(name.equals("PDWTYP")) return this.PDWTYP_o;
				if(name.equals("PDWNLD")) return this.PDWNLD_o;
				if(name.equals("RBLDCL")) return this.RBLDCL_o;
				if(name.equals("RTYPE")) return this.RTYPE_o;
				if(name.equals("RPTNAM")) return this.RPTNAM_o;
				if(name.equals("SAVLGL")) return this.SAVLGL_o;
				if(name.equals("TEMPL")) return this.TEMPL_o;
				if(name.equals("PRCRT")) return this.PRCRT_o;
				if(name.equals("DBTYPE")) return this.DBTYPE_o;
				if(name.equals("DYNSLT")) return this.DYNSLT_o;
				if(name.equals("JDFTVL")) return this.JDFTVL_o;
				if(name.equals("CSAPP")) return this.CSAPP_o;
				if(name.equals("QTYPECS")) return this.QTYPECS_o;
				
				 return null;
	}
			 /**
			  * No column is a date, so this returns null for every name.
			  */
			 public Date getDateFieldValue(String name)
				{
					 return null;
					 }
			 
			 /**
			  * An unknown name or a text column name returns a new zero, never null; for example,
			  * PROFL returns 0.
			  */
			 public java.math.BigDecimal getNumFieldValue(String name)
			    {
			         if(name.equals("RETRN")) return this.RETRN_o;
		if(name.equals("DATLST")) return this.DATLST_o;
		if(name.equals("TIMESR")) return this.TIMESR_o;
		if(name.equals("CSAPP#")) return this.CSAPPP__o;
		if(name.equals("LASTRUN")) return this.LASTRUN_o;
		
			 
			 return new BigDecimal(0);
			 }
			 
			 /**
			  * No column is binary, so this returns null for every name.
			  */
			 public Blob getBlobFieldValue(String name)
				{
					 return null;
					 }
			 
			 //mapping string values to the fields.
			 @Override
			 public void setValue(String mrcFldName_,String value){     
			    
			    	// Every comparison runs even after a match. A name that matches none leaves
			    	// the row unchanged, and CSAPP# sets the CSAPPP_ field.
			    	if(mrcFldName_.equals("RETRN")) this.RETRN= value; 
				if(mrcFldName_.equals("PROFL")) this.PROFL= value; 
				if(mrcFldName_.equals("RETDS")) this.RETDS= value; 
				if(mrcFldName_.equals("OUTQ")) this.OUTQ= value; 
				if(mrcFldName_.equals("JOBQ")) this.JOBQ= value; 
				if(mrcFldName_.equals("JBQOL")) this.JBQOL= value; 
				if(mrcFldName_.equals("PFILE")) this.PFILE= value; 
				if(mrcFldName_.equals("PLIBR")) this.PLIBR= value; 
				if(mrcFldName_.equals("PRECD")) this.PRECD= value; 
				if(mrcFldName_.equals("PTEXT")) this.PTEXT= value; 
				if(mrcFldName_.equals("PRORA")) this.PRORA= value; 
				if(mrcFldName_.equals("CHNGE")) this.CHNGE= value; 
				if(mrcFldName_.equals("PDWTYP")) this.PDWTYP= value; 
				if(mrcFldName_.equals("PDWNLD")) this.PDWNLD= value; 
				if(mrcFldName_.equals("RBLDCL")) this.RBLDCL= value; 
				if(mrcFldName_.equals("RTYPE")) this.RTYPE= value; 
				if(mrcFldName_.equals("RPTNAM")) this.RPTNAM= value; 
				if(mrcFldName_.equals("SAVLGL")) this.SAVLGL= value; 
				if(mrcFldName_.equals("DATLST")) this.DATLST= value; 
				if(mrcFldName_.equals("TIMESR")) this.TIMESR= value; 
				if(mrcFldName_.equals("TEMPL")) this.TEMPL= value; 
				if(mrcFldName_.equals("PRCRT")) this.PRCRT= value; 
				if(mrcFldName_.equals("DBTYPE")) this.DBTYPE= value; 
				if(mrcFldName_.equals("DYNSLT")) this.DYNSLT= value; 
				if(mrcFldName_.equals("JDFTVL")) this.JDFTVL= value; 
				if(mrcFldName_.equals("CSAPP")) this.CSAPP= value; 
				if(mrcFldName_.equals("CSAPP#")) this.CSAPPP_= value; 
				if(mrcFldName_.equals("QTYPECS")) this.QTYPECS= value; 
				if(mrcFldName_.equals("LASTRUN")) this.LASTRUN= value; 
		
				
			}
	       //set original value
			@Override
			public void setValue_o(String mrcFldName, String value) {
			 
			 	// Numeric columns convert the text with MUtil.stringToNumber, while text columns
			 	// store it as given.
			 	if(mrcFldName.equals("RETRN")) this.RETRN_o= MUtil.stringToNumber(value); 
				if(mrcFldName.equals("PROFL")) this.PROFL_o= value; 
				if(mrcFldName.equals("RETDS")) this.RETDS_o= value; 
				if(mrcFldName.equals("OUTQ")) this.OUTQ_o= value; 
				if(mrcFldName.equals("JOBQ")) this.JOBQ_o= value; 
				if(mrcFldName.equals("JBQOL")) this.JBQOL_o= value; 
				if(mrcFldName.equals("PFILE")) this.PFILE_o= value; 
				if(mrcFldName.equals("PLIBR")) this.PLIBR_o= value; 
				if(mrcFldName.equals("PRECD")) this.PRECD_o= value; 
				if(mrcFldName.equals("PTEXT")) this.PTEXT_o= value; 
				if(mrcFldName.equals("PRORA")) this.PRORA_o= value; 
				if(mrcFldName.equals("CHNGE")) this.CHNGE_o= value; 
				if(mrcFldName.equals("PDWTYP")) this.PDWTYP_o= value; 
				if(mrcFldName.equals("PDWNLD")) this.PDWNLD_o= value; 
				if(mrcFldName.equals("RBLDCL")) this.RBLDCL_o= value; 
				if(mrcFldName.equals("RTYPE")) this.RTYPE_o= value; 
				if(mrcFldName.equals("RPTNAM")) this.RPTNAM_o= value; 
				if(mrcFldName.equals("SAVLGL")) this.SAVLGL_o= value; 
				if(mrcFldName.equals("DATLST")) this.DATLST_o= MUtil.stringToNumber(value); 
				if(mrcFldName.equals("TIMESR")) this.TIMESR_o= MUtil.stringToNumber(value); 
				if(mrcFldName.equals("TEMPL")) this.TEMPL_o= value; 
				if(mrcFldName.equals("PRCRT")) this.PRCRT_o= value; 
				if(mrcFldName.equals("DBTYPE")) this.DBTYPE_o= value; 
				if(mrcFldName.equals("DYNSLT")) this.DYNSLT_o= value; 
				if(mrcFldName.equals("JDFTVL")) this.JDFTVL_o= value; 
				if(mrcFldName.equals("CSAPP")) this.CSAPP_o= value; 
				if(mrcFldName.equals("CSAPP#")) this.CSAPPP__o= MUtil.stringToNumber(value); 
				if(mrcFldName.equals("QTYPECS")) this.QTYPECS_o= value; 
				if(mrcFldName.equals("LASTRUN")) this.LASTRUN_o= MUtil.stringToNumber(value); 
		
				
			}
			
			//get display value of a field, "Not found" for an unknown name.
			@Override
		    public String fldValue(String mrcFldName_){
		    	// Unknown names return the literal Not found rather than null or a blank.
		    	String value="Not found";
		    	
		    	if(mrcFldName_.equals("RETRN")) return this.RETRN; 
				if(mrcFldName_.equals("PROFL")) return this.PROFL; 
				if(mrcFldName_.equals("RETDS")) return this.RETDS; 
				if(mrcFldName_.equals("OUTQ")) return this.OUTQ; 
				if(mrcFldName_.equals("JOBQ")) return this.JOBQ; 
				if(mrcFldName_.equals("JBQOL")) return this.JBQOL; 
				if(mrcFldName_.equals("PFILE")) return this.PFILE; 
				if(mrcFldName_.equals("PLIBR")) return this.PLIBR; 
				if(mrcFldName_.equals("PRECD")) return this.PRECD; 
				if(mrcFldName_.equals("PTEXT")) return this.PTEXT; 
				if(mrcFldName_.equals("PRORA")) return this.PRORA; 
				if(mrcFldName_.equals("CHNGE")) return this.CHNGE; 
				if(mrcFldName_.equals("PDWTYP")) return this.PDWTYP; 
				if(mrcFldName_.equals("PDWNLD")) return this.PDWNLD; 
				if(mrcFldName_.equals("RBLDCL")) return this.RBLDCL; 
				if(mrcFldName_.equals("RTYPE")) return this.RTYPE; 
				if(mrcFldName_.equals("RPTNAM")) return this.RPTNAM; 
				if(mrcFldName_.equals("SAVLGL")) return this.SAVLGL; 
				if(mrcFldName_.equals("DATLST")) return this.DATLST; 
				if(mrcFldName_.equals("TIMESR")) return this.TIMESR; 
				if(mrcFldName_.equals("TEMPL")) return this.TEMPL; 
				if(mrcFldName_.equals("PRCRT")) return this.PRCRT; 
				if(mrcFldName_.equals("DBTYPE")) return this.DBTYPE; 
				if(mrcFldName_.equals("DYNSLT")) return this.DYNSLT; 
				if(mrcFldName_.equals("JDFTVL")) return this.JDFTVL; 
				if(mrcFldName_.equals("CSAPP")) return this.CSAPP; 
				if(mrcFldName_.equals("CSAPP#")) return this.CSAPPP_; 
				if(mrcFldName_.equals("QTYPECS")) return this.QTYPECS; 
				if(mrcFldName_.equals("LASTRUN")) return this.LASTRUN; 
		
				return value;		    	
		    }
		     //get original value as string
			@Override
		    public String fldValue0(String mrcFldName_){
		    	String value="Not found";
		    	
		    	// Concatenating an empty string turns a BigDecimal into its toString form, so zero
		    	// becomes 0 and twelve becomes 12; text values come back unchanged.
		    	if(mrcFldName_.equals("RETRN")) {value= this.RETRN_o+""; }
				if(mrcFldName_.equals("PROFL")) {value= this.PROFL_o+""; }
				if(mrcFldName_.equals("RETDS")) {value= this.RETDS_o+""; }
				if(mrcFldName_.equals("OUTQ")) {value= this.OUTQ_o+""; }
				if(mrcFldName_.equals("JOBQ")) {value= this.JOBQ_o+""; }
				if(mrcFldName_.equals("JBQOL")) {value= this.JBQOL_o+""; }
				if(mrcFldName_.equals("PFILE")) {value= this.PFILE_o+""; }
				if(mrcFldName_.equals("PLIBR")) {value= this.PLIBR_o+""; }
				if(mrcFldName_.equals("PRECD")) {value= this.PRECD_o+""; }
				if(mrcFldName_.equals("PTEXT")) {value= this.PTEXT_o+""; }
				if(mrcFldName_.equals("PRORA")) {value= this.PRORA_o+""; }
				if(mrcFldName_.equals("CHNGE")) {value= this.CHNGE_o+""; }
				if(mrcFldName_.equals("PDWTYP")) {value= this.PDWTYP_o+""; }
				if(mrcFldName_.equals("PDWNLD")) {value= this.PDWNLD_o+""; }
				if(mrcFldName_.equals("RBLDCL")) {value= this.RBLDCL_o+""; }
				if(mrcFldName_.equals("RTYPE")) {value= this.RTYPE_o+""; }
				if(mrcFldName_.equals("RPTNAM")) {value= this.RPTNAM_o+""; }
				if(mrcFldName_.equals("SAVLGL")) {value= this.SAVLGL_o+""; }
				if(mrcFldName_.equals("DATLST")) {value= this.DATLST_o+""; }
				if(mrcFldName_.equals("TIMESR")) {value= this.TIMESR_o+""; }
				if(mrcFldName_.equals("TEMPL")) {value= this.TEMPL_o+""; }
				if(mrcFldName_.equals("PRCRT")) {value= this.PRCRT_o+""; }
				if(mrcFldName_.equals("DBTYPE")) {value= this.DBTYPE_o+""; }
				if(mrcFldName_.equals("DYNSLT")) {value= this.DYNSLT_o+""; }
				if(mrcFldName_.equals("JDFTVL")) {value= this.JDFTVL_o+""; }
				if(mrcFldName_.equals("CSAPP")) {value= this.CSAPP_o+""; }
				if(mrcFldName_.equals("CSAPP#")) {value= this.CSAPPP__o+""; }
				if(mrcFldName_.equals("QTYPECS")) {value= this.QTYPECS_o+""; }
				if(mrcFldName_.equals("LASTRUN")) {value= this.LASTRUN_o+""; }
		
				// value keeps Not found when no name matched.
				return value;		    	
		    }
		   //set message
			@Override
		    public void setMsg(String mrcFldName_,String value){
		    
		    	// Stores a message for one column; unknown names are ignored.
		    	if(mrcFldName_.equals("RETRN")) this.msgRETRN= value; 
				if(mrcFldName_.equals("PROFL")) this.msgPROFL= value; 
				if(mrcFldName_.equals("RETDS")) this.msgRETDS= value; 
				if(mrcFldName_.equals("OUTQ")) this.msgOUTQ= value; 
				if(mrcFldName_.equals("JOBQ")) this.msgJOBQ= value; 
				if(mrcFldName_.equals("JBQOL")) this.msgJBQOL= value; 
				if(mrcFldName_.equals("PFILE")) this.msgPFILE= value; 
				if(mrcFldName_.equals("PLIBR")) this.msgPLIBR= value; 
				if(mrcFldName_.equals("PRECD")) this.msgPRECD= value; 
				if(mrcFldName_.equals("PTEXT")) this.msgPTEXT= value; 
				if(mrcFldName_.equals("PRORA")) this.msgPRORA= value; 
				if(mrcFldName_.equals("CHNGE")) this.msgCHNGE= value; 
				if(mrcFldName_.equals("PDWTYP")) this.msgPDWTYP= value; 
				if(mrcFldName_.equals("PDWNLD")) this.msgPDWNLD= value; 
				if(mrcFldName_.equals("RBLDCL")) this.msgRBLDCL= value; 
				if(mrcFldName_.equals("RTYPE")) this.msgRTYPE= value; 
				if(mrcFldName_.equals("RPTNAM")) this.msgRPTNAM= value; 
				if(mrcFldName_.equals("SAVLGL")) this.msgSAVLGL= value; 
				if(mrcFldName_.equals("DATLST")) this.msgDATLST= value; 
				if(mrcFldName_.equals("TIMESR")) this.msgTIMESR= value; 
				if(mrcFldName_.equals("TEMPL")) this.msgTEMPL= value; 
				if(mrcFldName_.equals("PRCRT")) this.msgPRCRT= value; 
				if(mrcFldName_.equals("DBTYPE")) this.msgDBTYPE= value; 
				if(mrcFldName_.equals("DYNSLT")) this.msgDYNSLT= value; 
				if(mrcFldName_.equals("JDFTVL")) this.msgJDFTVL= value; 
				if(mrcFldName_.equals("CSAPP")) this.msgCSAPP= value; 
				if(mrcFldName_.equals("CSAPP#")) this.msgCSAPPP_= value; 
				if(mrcFldName_.equals("QTYPECS")) this.msgQTYPECS= value; 
				if(mrcFldName_.equals("LASTRUN")) this.msgLASTRUN= value; 
		
				
			}
	
	
	}
	
	
	
	/**
	 * Maps one result row to a Field by position. Columns 1 to 29 must come in order from RETRN to
	 * LASTRUN, with column 1 RETRN, 19 DATLST, 20 TIMESR, 27 CSAPP# and 29 LASTRUN read as
	 * BigDecimal. Inserting or reordering a column in the query shifts every later value onto the
	 * wrong field.
	 */
	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
	        Field row = new Field();
	        
			// i is the 1-based JDBC column index, advanced once per read.
			int i =1;
			// Each value passes through mntutil.checkNull before it is stored as an original
			// value.
			row.setRETRN_o( mntutil.checkNull(rs.getBigDecimal(i++))); //RETRN
			row.setPROFL_o( mntutil.checkNull(rs.getString(i++))); //PROFL
			row.setRETDS_o( mntutil.checkNull(rs.getString(i++))); //RETDS
			row.setOUTQ_o( mntutil.checkNull(rs.getString(i++))); //OUTQ
			row.setJOBQ_o( mntutil.checkNull(rs.getString(i++))); //JOBQ
			row.setJBQOL_o( mntutil.checkNull(rs.getString(i++))); //JBQOL
			row.setPFILE_o( mntutil.checkNull(rs.getString(i++))); //PFILE
			row.setPLIBR_o( mntutil.checkNull(rs.getString(i++))); //PLIBR
			row.setPRECD_o( mntutil.checkNull(rs.getString(i++))); //PRECD
			row.setPTEXT_o( mntutil.checkNull(rs.getString(i++))); //PTEXT
			row.setPRORA_o( mntutil.checkNull(rs.getString(i++))); //PRORA
			row.setCHNGE_o( mntutil.checkNull(rs.getString(i++))); //CHNGE
			row.setPDWTYP_o( mntutil.checkNull(rs.getString(i++))); //PDWTYP
			row.setPDWNLD_o( mntutil.checkNull(rs.getString(i++))); //PDWNLD
			row.setRBLDCL_o( mntutil.checkNull(rs.getString(i++))); //RBLDCL
			row.setRTYPE_o( mntutil.checkNull(rs.getString(i++))); //RTYPE
			row.setRPTNAM_o( mntutil.checkNull(rs.getString(i++))); //RPTNAM
			row.setSAVLGL_o( mntutil.checkNull(rs.getString(i++))); //SAVLGL
			row.setDATLST_o( mntutil.checkNull(rs.getBigDecimal(i++))); //DATLST
			row.setTIMESR_o( mntutil.checkNull(rs.getBigDecimal(i++))); //TIMESR
			row.setTEMPL_o( mntutil.checkNull(rs.getString(i++))); //TEMPL
			row.setPRCRT_o( mntutil.checkNull(rs.getString(i++))); //PRCRT
			row.setDBTYPE_o( mntutil.checkNull(rs.getString(i++))); //DBTYPE
			row.setDYNSLT_o( mntutil.checkNull(rs.getString(i++))); //DYNSLT
			row.setJDFTVL_o( mntutil.checkNull(rs.getString(i++))); //JDFTVL
			row.setCSAPP_o( mntutil.checkNull(rs.getString(i++))); //CSAPP
			row.setCSAPPP__o( mntutil.checkNull(rs.getBigDecimal(i++))); //CSAPPP_
			row.setQTYPECS_o( mntutil.checkNull(rs.getString(i++))); //QTYPECS
			row.setLASTRUN_o( mntutil.checkNull(rs.getBigDecimal(i++))); //LASTRUN
			
			return row;
						
		    }
	}
	
	/**
	 * Non-static inner class, so each Page is tied to the enclosing resource and setFiles can read
	 * _appConfigGrid from it. It holds the rls_ and val_ search pair of every column, the column
	 * definitions and the SQL file settings.
	 */
	public class   Page extends PageAttr
	{
 
            /**
             * Each column has an rls_ and val_ pair, both empty until applyRequestsToAppfields
             * copies the request parameters in.
             */
            private String rls_RETRN= "";
            private String val_RETRN= "";
		    private String rls_PROFL= "";
            private String val_PROFL= "";
		    private String rls_RETDS= "";
            private String val_RETDS= "";
		    private String rls_OUTQ= "";
            private String val_OUTQ= "";
		    private String rls_JOBQ= "";
            private String val_JOBQ= "";
		    private String rls_JBQOL= "";
            private String val_JBQOL= "";
		    private String rls_PFILE= "";
            private String val_PFILE= "";
		    private String rls_PLIBR= "";
            private String val_PLIBR= "";
		    private String rls_PRECD= "";
            private String val_PRECD= "";
		    private String rls_PTEXT= "";
            private String val_PTEXT= "";
		    private String rls_PRORA= "";
            private String val_PRORA= "";
		    private String rls_CHNGE= "";
            private String val_CHNGE= "";
		    private String rls_PDWTYP= "";
            private String val_PDWTYP= "";
		    private String rls_PDWNLD= "";
            private String val_PDWNLD= "";
		    private String rls_RBLDCL= "";
            private String val_RBLDCL= "";
		    private String rls_RTYPE= "";
            private String val_RTYPE= "";
		    private String rls_RPTNAM= "";
            private String val_RPTNAM= "";
		    private String rls_SAVLGL= "";
            private String val_SAVLGL= "";
		    private String rls_DATLST= "";
            private String val_DATLST= "";
		    private String rls_TIMESR= "";
            private String val_TIMESR= "";
		    private String rls_TEMPL= "";
            private String val_TEMPL= "";
		    private String rls_PRCRT= "";
            private String val_PRCRT= "";
		    private String rls_DBTYPE= "";
            private String val_DBTYPE= "";
		    private String rls_DYNSLT= "";
            private String val_DYNSLT= "";
		    private String rls_JDFTVL= "";
            private String val_JDFTVL= "";
		    private String rls_CSAPP= "";
            private String val_CSAPP= "";
		    /**
		     * The pair for CSAPP# is loaded from the rls_CSAPP# and val_CSAPP# request parameters.
		     */
		    private String rls_CSAPPP_= "";
            private String val_CSAPPP_= "";
		    private String rls_QTYPECS= "";
            private String val_QTYPECS= "";
		    private String rls_LASTRUN= "";
            private String val_LASTRUN= "";
		    
		    /**
		     * Null until appFields runs; appFields rebuilds it on each call in the same order as
		     * the list it returns.
		     */
		    private List<AppFieldMnt> fieldsMnt;
	     
		    /**
		     * The constructor sets up the SQL files at once, so a new page already names its table
		     * before any request data is applied.
		     */
		    public Page()
	        {
		    	setFiles(); 
	        }
		    
 	 
		    //convert advSearchValues to java object
			  public void setAdvSearchValues( List<AppField> fields){
		  
		      // Each call gives setSearchValue the list, the column name and that column's
		      // operator and value; CSAPP# uses the pair with the Java identifier form of its
		      // name.
		      setSearchValue(fields,"RETRN",this.rls_RETRN,this.val_RETRN);
		      setSearchValue(fields,"PROFL",this.rls_PROFL,this.val_PROFL);
		      setSearchValue(fields,"RETDS",this.rls_RETDS,this.val_RETDS);
		      setSearchValue(fields,"OUTQ",this.rls_OUTQ,this.val_OUTQ);
		      setSearchValue(fields,"JOBQ",this.rls_JOBQ,this.val_JOBQ);
		      setSearchValue(fields,"JBQOL",this.rls_JBQOL,this.val_JBQOL);
		      setSearchValue(fields,"PFILE",this.rls_PFILE,this.val_PFILE);
		      setSearchValue(fields,"PLIBR",this.rls_PLIBR,this.val_PLIBR);
		      setSearchValue(fields,"PRECD",this.rls_PRECD,this.val_PRECD);
		      setSearchValue(fields,"PTEXT",this.rls_PTEXT,this.val_PTEXT);
		      setSearchValue(fields,"PRORA",this.rls_PRORA,this.val_PRORA);
		      setSearchValue(fields,"CHNGE",this.rls_CHNGE,this.val_CHNGE);
		      setSearchValue(fields,"PDWTYP",this.rls_PDWTYP,this.val_PDWTYP);
		      setSearchValue(fields,"PDWNLD",this.rls_PDWNLD,this.val_PDWNLD);
		      setSearchValue(fields,"RBLDCL",this.rls_RBLDCL,this.val_RBLDCL);
		      setSearchValue(fields,"RTYPE",this.rls_RTYPE,this.val_RTYPE);
		      setSearchValue(fields,"RPTNAM",this.rls_RPTNAM,this.val_RPTNAM);
		      setSearchValue(fields,"SAVLGL",this.rls_SAVLGL,this.val_SAVLGL);
		      setSearchValue(fields,"DATLST",this.rls_DATLST,this.val_DATLST);
		      setSearchValue(fields,"TIMESR",this.rls_TIMESR,this.val_TIMESR);
		      setSearchValue(fields,"TEMPL",this.rls_TEMPL,this.val_TEMPL);
		      setSearchValue(fields,"PRCRT",this.rls_PRCRT,this.val_PRCRT);
		      setSearchValue(fields,"DBTYPE",this.rls_DBTYPE,this.val_DBTYPE);
		      setSearchValue(fields,"DYNSLT",this.rls_DYNSLT,this.val_DYNSLT);
		      setSearchValue(fields,"JDFTVL",this.rls_JDFTVL,this.val_JDFTVL);
		      setSearchValue(fields,"CSAPP",this.rls_CSAPP,this.val_CSAPP);
		      setSearchValue(fields,"CSAPP#",this.rls_CSAPPP_,this.val_CSAPPP_);
		      setSearchValue(fields,"QTYPECS",this.rls_QTYPECS,this.val_QTYPECS);
		      setSearchValue(fields,"LASTRUN",this.rls_LASTRUN,this.val_LASTRUN);
		      
 			 }
			  
				 
			  
				public String getRls_RETRN(){ return this.rls_RETRN;}
				public void setRls_RETRN(String rls){ this.rls_RETRN= rls;}
	     
				public String getVal_RETRN(){ return this.val_RETRN;}
				public void setVal_RETRN(String val){ this.val_RETRN= val;}
	     
				public String getRls_PROFL(){ return this.rls_PROFL;}
				public void setRls_PROFL(String rls){ this.rls_PROFL= rls;}
	     
				public String getVal_PROFL(){ return this.val_PROFL;}
				public void setVal_PROFL(String val){ this.val_PROFL= val;}
	     
				public String getRls_RETDS(){ return this.rls_RETDS;}
				public void setRls_RETDS(String rls){ this.rls_RETDS= rls;}
	     
				public String getVal_RETDS(){ return this.val_RETDS;}
				public void setVal_RETDS(String val){ this.val_RETDS= val;}
	     
				public String getRls_OUTQ(){ return this.rls_OUTQ;}
				public void setRls_OUTQ(String rls){ this.rls_OUTQ= rls;}
	     
				public String getVal_OUTQ(){ return this.val_OUTQ;}
				public void setVal_OUTQ(String val){ this.val_OUTQ= val;}
	     
				public String getRls_JOBQ(){ return this.rls_JOBQ;}
				public void setRls_JOBQ(String rls){ this.rls_JOBQ= rls;}
	     
				public String getVal_JOBQ(){ return this.val_JOBQ;}
				public void setVal_JOBQ(String val){ this.val_JOBQ= val;}
	     
				public String getRls_JBQOL(){ return this.rls_JBQOL;}
				public void setRls_JBQOL(String rls){ this.rls_JBQOL= rls;}
	     
				public String getVal_JBQOL(){ return this.val_JBQOL;}
				public void setVal_JBQOL(String val){ this.val_JBQOL= val;}
	     
				public String getRls_PFILE(){ return this.rls_PFILE;}
				public void setRls_PFILE(String rls){ this.rls_PFILE= rls;}
	     
				public String getVal_PFILE(){ return this.val_PFILE;}
				public void setVal_PFILE(String val){ this.val_PFILE= val;}
	     
				public String getRls_PLIBR(){ return this.rls_PLIBR;}
				public void setRls_PLIBR(String rls){ this.rls_PLIBR= rls;}
	     
				public String getVal_PLIBR(){ return this.val_PLIBR;}
				public void setVal_PLIBR(String val){ this.val_PLIBR= val;}
	     
				public String getRls_PRECD(){ return this.rls_PRECD;}
				public void setRls_PRECD(String rls){ this.rls_PRECD= rls;}
	     
				public String getVal_PRECD(){ return this.val_PRECD;}
				public void setVal_PRECD(String val){ this.val_PRECD= val;}
	     
				public String getRls_PTEXT(){ return this.rls_PTEXT;}
				public void setRls_PTEXT(String rls){ this.rls_PTEXT= rls;}
	     
				public String getVal_PTEXT(){ return this.val_PTEXT;}
				public void setVal_PTEXT(String val){ this.val_PTEXT= val;}
	     
				public String getRls_PRORA(){ return this.rls_PRORA;}
				public void setRls_PRORA(String rls){ this.rls_PRORA= rls;}
	     
				public String getVal_PRORA(){ return this.val_PRORA;}
				public void setVal_PRORA(String val){ this.val_PRORA= val;}
	     
				public String getRls_CHNGE(){ return this.rls_CHNGE;}
				public void setRls_CHNGE(String rls){ this.rls_CHNGE= rls;}
	     
				public String getVal_CHNGE(){ return this.val_CHNGE;}
				public void setVal_CHNGE(String val){ this.val_CHNGE= val;}
	     
				public String getRls_PDWTYP(){ return this.rls_PDWTYP;}
				public void setRls_PDWTYP(String rls){ this.rls_PDWTYP= rls;}
	     
				public String getVal_PDWTYP(){ return this.val_PDWTYP;}
				public void setVal_PDWTYP(String val){ this.val_PDWTYP= val;}
	     
				public String getRls_PDWNLD(){ return this.rls_PDWNLD;}
				public void setRls_PDWNLD(String rls){ this.rls_PDWNLD= rls;}
	     
				public String getVal_PDWNLD(){ return this.val_PDWNLD;}
				public void setVal_PDWNLD(String val){ this.val_PDWNLD= val;}
	     
				public String getRls_RBLDCL(){ return this.rls_RBLDCL;}
				public void setRls_RBLDCL(String rls){ this.rls_RBLDCL= rls;}
	     
				public String getVal_RBLDCL(){ return this.val_RBLDCL;}
				public void setVal_RBLDCL(String val){ this.val_RBLDCL= val;}
	     
				public String getRls_RTYPE(){ return this.rls_RTYPE;}
				public void setRls_RTYPE(String rls){ this.rls_RTYPE= rls;}
	     
				public String getVal_RTYPE(){ return this.val_RTYPE;}
				public void setVal_RTYPE(String val){ this.val_RTYPE= val;}
	     
				public String getRls_RPTNAM(){ return this.rls_RPTNAM;}
				public void setRls_RPTNAM(String rls){ this.rls_RPTNAM= rls;}
	     
				public String getVal_RPTNAM(){ return this.val_RPTNAM;}
				public void setVal_RPTNAM(String val){ this.val_RPTNAM= val;}
	     
				public String getRls_SAVLGL(){ return this.rls_SAVLGL;}
				public void setRls_SAVLGL(String rls){ this.rls_SAVLGL= rls;}
	     
				public String getVal_SAVLGL(){ return this.val_SAVLGL;}
				public void setVal_SAVLGL(String val){ this.val_SAVLGL= val;}
	     
				public String getRls_DATLST(){ return this.rls_DATLST;}
				public void setRls_DATLST(String rls){ this.rls_DATLST= rls;}
	     
				public String getVal_DATLST(){ return this.val_DATLST;}
				public void setVal_DATLST(String val){ this.val_DATLST= val;}
	     
				public String getRls_TIMESR(){ return this.rls_TIMESR;}
				public void setRls_TIMESR(String rls){ this.rls_TIMESR= rls;}
	     
				public String getVal_TIMESR(){ return this.val_TIMESR;}
				public void setVal_TIMESR(String val){ this.val_TIMESR= val;}
	     
				public String getRls_TEMPL(){ return this.rls_TEMPL;}
				public void setRls_TEMPL(String rls){ this.rls_TEMPL= rls;}
	     
				public String getVal_TEMPL(){ return this.val_TEMPL;}
				public void setVal_TEMPL(String val){ this.val_TEMPL= val;}
	     
				public String getRls_PRCRT(){ return this.rls_PRCRT;}
				public void setRls_PRCRT(String rls){ this.rls_PRCRT= rls;}
	     
				public String getVal_PRCRT(){ return this.val_PRCRT;}
				public void setVal_PRCRT(String val){ this.val_PRCRT= val;}
	     
				public String getRls_DBTYPE(){ return this.rls_DBTYPE;}
				public void setRls_DBTYPE(String rls){ this.rls_DBTYPE= rls;}
	     
				public String getVal_DBTYPE(){ return this.val_DBTYPE;}
				public void setVal_DBTYPE(String val){ this.val_DBTYPE= val;}
	     
				public String getRls_DYNSLT(){ return this.rls_DYNSLT;}
				public void setRls_DYNSLT(String rls){ this.rls_DYNSLT= rls;}
	     
				public String getVal_DYNSLT(){ return this.val_DYNSLT;}
				public void setVal_DYNSLT(String val){ this.val_DYNSLT= val;}
	     
				public String getRls_JDFTVL(){ return this.rls_JDFTVL;}
				public void setRls_JDFTVL(String rls){ this.rls_JDFTVL= rls;}
	     
				public String getVal_JDFTVL(){ return this.val_JDFTVL;}
				public void setVal_JDFTVL(String val){ this.val_JDFTVL= val;}
	     
				public String getRls_CSAPP(){ return this.rls_CSAPP;}
				public void setRls_CSAPP(String rls){ this.rls_CSAPP= rls;}
	     
				public String getVal_CSAPP(){ return this.val_CSAPP;}
				public void setVal_CSAPP(String val){ this.val_CSAPP= val;}
	     
				public String getRls_CSAPPP_(){ return this.rls_CSAPPP_;}
				public void setRls_CSAPPP_(String rls){ this.rls_CSAPPP_= rls;}
	     
				public String getVal_CSAPPP_(){ return this.val_CSAPPP_;}
				public void setVal_CSAPPP_(String val){ this.val_CSAPPP_= val;}
	     
				public String getRls_QTYPECS(){ return this.rls_QTYPECS;}
				public void setRls_QTYPECS(String rls){ this.rls_QTYPECS= rls;}
	     
				public String getVal_QTYPECS(){ return this.val_QTYPECS;}
				public void setVal_QTYPECS(String val){ this.val_QTYPECS= val;}
	     
				public String getRls_LASTRUN(){ return this.rls_LASTRUN;}
				public void setRls_LASTRUN(String rls){ this.rls_LASTRUN= rls;}
	     
				public String getVal_LASTRUN(){ return this.val_LASTRUN;}
				public void setVal_LASTRUN(String val){ this.val_LASTRUN= val;}
	     
		    
		    /**
		     * Builds the column list and its maintainer counterpart side by side, one entry per
		     * column in table order. Both are new lists on every call.
		     */
		    public java.util.List<AppField> appFields(){
		    	AppField fld = null;
				AppFieldMnt fldMnt = null;
		        java.util.List<AppField> fields = new ArrayList();
		        fieldsMnt = new ArrayList();
		       
				fld= new AppField("RETRN",5,"00","B","" ,"" ,1,"","Retrieval #" ,"####");
				fldMnt = new AppFieldMnt(fld);
				 
				// The setKey call below makes RETRN the only key column, at position 1 and
				// ascending; getData uses it as the default sort.
				fldMnt.setAutoId(false); 		
					//fld order as key.
					fld.setKey(1, "ASC", null, null);	
				// The second setMntAttr flag is true for exactly the five numeric columns: RETRN,
				// DATLST, TIMESR, CSAPP# and LASTRUN.
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PROFL",50,"  ","B","" ,"" ,1,"","Profile" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("RETDS",100,"  ","B","" ,"" ,1,"","Retrieval Desc" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("OUTQ",10,"  ","B","" ,"" ,1,"","Output Queue" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("QPRINT",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("JOBQ",10,"  ","B","" ,"" ,1,"","Job Queue" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("QINTER",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("JBQOL",1,"  ","B","" ,"" ,1,"","Job Q or On-line" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("Y",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PFILE",50,"  ","B","" ,"" ,1,"","PFILE" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PLIBR",50,"  ","B","" ,"" ,1,"","PLIBR" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PRECD",50,"  ","B","" ,"" ,1,"","PRECD" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PTEXT",30,"  ","B","" ,"" ,1,"","PTEXT" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PRORA",1,"  ","B","" ,"" ,1,"","PRORA" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("R",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("CHNGE",1,"  ","B","" ,"" ,1,"","Rebuild Ret Flag" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("4",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PDWTYP",1,"  ","B","" ,"" ,1,"","PDWTYP" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PDWNLD",1,"  ","B","" ,"" ,1,"","PDWNLD" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("N",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("RBLDCL",1,"  ","B","" ,"" ,1,"","RBLDCL" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("RTYPE",1,"  ","B","" ,"" ,1,"","RTYPE" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("R",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("RPTNAM",10,"  ","B","" ,"" ,1,"","RPTNAM" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("SAVLGL",1,"  ","B","" ,"" ,1,"","SAVLGL" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("Y",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("DATLST",6,"00","B","" ,"" ,1,"","Date last run MDDYY" ,"####");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("TIMESR",5,"00","B","" ,"" ,1,"","Times Run" ,"####");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("TEMPL",10,"  ","B","" ,"" ,1,"","TEMPL" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("R8SUMGP001",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("PRCRT",50,"  ","B","" ,"" ,1,"","Profile who created appl" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("DBTYPE",1,"  ","B","" ,"" ,1,"","DBTYPE" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("L",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("DYNSLT",1,"  ","B","" ,"" ,1,"","DYNSLT" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("Y",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("JDFTVL",1,"  ","B","" ,"" ,1,"","JDFTVL" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("CSAPP",1,"  ","B","" ,"" ,1,"","CSAPP" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("O",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("CSAPP#",3,"00","B","" ,"" ,1,"","C/S Appl. Type#" ,"####");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				// QTYPECS has different constructor arguments from the other columns and is
				// defined as an sql calc with the expression 'S'; setSystemValues passes that
				// definition to CalcSystemValue before each query.
				fld= new AppField("QTYPECS",1,"  ","O"," " ," " ,0,"","App Type I/R/S/M" ,"");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				// stored sql
				     fld.setCalc(true, "sql calc","sql","Y");
					fld.setCalc("","'S'");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
				fld= new AppField("LASTRUN",8,"00","B","" ,"" ,1,"","Date last run YYYYMMDD" ,"####");
				fldMnt = new AppFieldMnt(fld);
				 
				fldMnt.setAutoId(false); 		
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
				
		         
		        // Logical definitions are added after all the columns, once the list is complete.
		        addLogicals(fields);
		        
				return fields;		
		        
		    }
		  
		   /**
		    * Sets up a single table entry with no joins, logicals or extra where clauses. doAction
		    * and getDataList then rewrite the file list through setLibrary, using the library from
		    * the URL.
		    */
		   void setFiles(){// Set up sql file info.
			   
			   String sqlFile = "GARTANIA.FENNELIN40 T01";
			   
			    boolean hasJoinFile= false;
				String[] sqlJoinFile=null;
				String[] sqlJoins = null; // match records.
				String  sqlJoinType = null;
				
			 	String[] logicals =  new String[0];
	    		String[] logicalFields = new String[0];	
	    		
	    		String[][] sqlWhere = null; 
	    		 		
	               sqlFiles = new ArrayList();
	               sqlFiles.add(0,sqlFile );
	               // sqlJoinFile is null here, so no join entries are added after the table.
	               if(sqlJoinFile!= null)
	                  	for(int i=0; i< sqlJoinFile.length; i ++)
	                  	    sqlFiles.add(i+1, sqlJoinFile[i]);
	                  
	               this.sqlJoinType= sqlJoinType;
	               // With matching_records set to 1 in the grid configuration, the join type
	               // becomes inner join; otherwise it stays null.
	               if(_appConfigGrid.matching_records==1)
	                	this.sqlJoinType = " inner join";
	                  
	               this.sqlJoins=sqlJoins;
	               this.sqlWhere = sqlWhere;
	              
	               this.logicals = logicals;
	              this.logicalFields = logicalFields;		 
	 	}
			
		     					
		}// end of page.	
	
	
	
}
