/*
 * Runs a list-and-maintain web page over the SCHEDULER table, left-joined to DISTRIBUTE on DISTID.
 * doGet builds a Page of field definitions and filters, then chooses between doMaintainer and
 * doRetrieval from the refresh flag, work_with and action_mode. Mapper turns each result row into
 * a Field, and formatResult then fills the display strings from the raw _o values. Before an
 * action, userMethod2 encrypts the first record's FTP password, doubles single backslashes in its
 * paths and runs a record-level check on DICTIONARY. After an action, userMethod1 calls
 * OutputJobsObj once per record. doADVRECSEC narrows the grid SQL with a condition fetched from
 * RALVOLIO.I00160s.
 */
package RALVOLIO;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.messaging.OutputJobsObj;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Most methods here override MaintainerServlet members or fill in its hooks with this table's own
 * fields, joins and checks; doGet alone decides which of them run for a request.
 */
public class M00051s extends MaintainerServlet
{
	// boiler-plate for generated code.
	 	private Logger log = LogManager.getLogger(M00051s.class);

// **** ***************************************************** ***//*doGet-gen*
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException  
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
	
		// null-instance for POJO or field attributes. 
			Field blankField = new Field();
			
		// check "list refresh on certain form actions" flag.
			int refresh = MUtil.getRequestParam(request, "refresh" , 0);
			// With refresh=1 and a stored grid from checkRefreshList, the list is retrieved again
			// from that grid's own field data and the method returns at once, so no new Page is
			// built and cleanup is not reached on this path.
			if (refresh == 1)
			{
				PageAttrGrid refreshed = checkRefreshList(request, response);
        		// A null grid falls through to the normal build below, exactly as if refresh had
        		// not been sent.
        		if (refreshed != null) 
        		{
					doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankField);	
					return;
        		}
        	}

		// initialize pageattr, field attr, and pageAttrMnt
			Page attr = new Page();
			// Must run before the grid is filled, because Page.appFields builds attr.fieldsMnt,
			// and setAppfieldsMnt below reads that list.
			List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
			// A non-null message from getRequests ends the request here, with no maintenance, no
			// retrieval and no cleanup.
			String msg = getRequests(request, response, attr);
			if (msg != null) return;
			PageAttrGrid attrmnt = new PageAttrGrid(attr);
			attrmnt.setFieldMntBlank(new Field());
			initMnt(request, attrmnt);
			attrmnt.setAppfieldsMnt(attr.fieldsMnt);
			attrmnt.setAppfieldsData(appfields);
			MUtil.getRequests(request, attrmnt);
			
		// the work-horses.
			String action = MUtil.getRequestParam(request,"action_mode",null);
			// Dispatch: work_with 0 always goes to maintenance only, whatever action_mode says; 1
			// with no action runs maintenance and then the list; 1 with an action works on the
			// reloaded grid; any other value lists when no action is sent and maintains when one
			// is, e.g. work_with=2 with no action_mode gives a plain retrieval.
			int workWith = attrmnt.getWork_with();
			if (workWith == 0)
			{
				doMaintainer(request, response, attrmnt, appfields, blankField ); // workWith maint
			}
			
			else if ((action == null) && (workWith != 1)) 
			{
				// regular retrieval
				doRetrieval(request, response, attrmnt, appfields, blankField);	
			}	
					
			else if ((action == null) && (workWith == 1)) 
			{
				//maintainer mode launch - no user action yet.
				doMaintainer(request, response, attrmnt, appfields, blankField ); 
				// Runs after doMaintainer on the same grid and field list, so both parts of the
				// page come from one request.
				doRetrieval(request, response, attrmnt, appfields, blankField);
			}
			
			else if ((action != null) && (workWith == 1))
			{
				// An action in maint mode works on the grid reloaded by checkRefreshList, not on
				// attrmnt; if none comes back, neither maintenance nor retrieval runs and the
				// request goes straight to cleanup.
				PageAttrGrid refreshed = checkRefreshList(request, response);
        		if (refreshed != null) 
        		{
        			// The reloaded grid is initialised and read from the request again before the
        			// action, while its retrieval uses the field data stored on that grid rather
        			// than this request's appfields.
        			initMnt(request, refreshed);
        			MUtil.getRequests(request, refreshed);
        			doMaintainer(request, response, refreshed, appfields, blankField);
	   				doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankField);
	   			}
			}
			else 
			{
				//in-record action came with not maint-mode.
				doMaintainer(request, response, attrmnt, appfields, blankField );
			}
			
	   // clean-up	
	  		cleanup(request, response);
	  		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}	// end doGet.
// **** ************* ************* ************* ************* ************* doGet *********
		
// **** ************* ************* *********************************** ************ doRetrieval *********
			@Override
			protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, 
					PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException
			{
				//////// ///
				super.doRetrieval(request, response, attrmnt, appfields, blankField);
				//////// ///	
				
			}
			
// **** ************* ************* ************************ ************* ****************** setVariables *********	
		@Override
		protected void setVariables(HttpServletRequest request, 
						HttpServletResponse response, Map dataMap, List appfields, PageAttr attr, SqlStatement sqlstmt)
		{
			
			// Puts the navigation object into dataMap, with the fixed arguments 3 and null, before
			// the base method sees the map; the other setVariables overload does the same.
			ConditionalNav nav = new ConditionalNav();
			nav.setNavobj(dataMap, request, 3, null);
			
			////////
			super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			/////////
		}

			
// **** ************* ****************************** retrievalEnd ************************************ *********		
		protected void retrievalEnd(HttpServletRequest request, HttpServletResponse response, 
				PageAttrGrid attrmnt, Map<String, Object> pageDataMap )
		{
			// Adds one entry, reloadUrl, built by Utils from the request and the servlet context;
			// the rest of the page map is left as it is.
			ServletContext context = getServletContext();
			String url = Utils.getTomcatReloadLinkUrl(request, context );
			pageDataMap.put("reloadUrl", url);
		}
// **** ****************************************************** ***// retrievalEnd *********		
		
			
// **** ****************************************************** ***//setVariables-gen*
		@Override
		protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap)
		{
			ConditionalNav nav = new ConditionalNav();
			nav.setNavobj(dataMap, request, 3, null);
			
		// user-session rights.
			HttpSession sess = request.getSession();
	    	// getAttribute gives null when user_rights is not in the session, and the cast lets
	    	// that through, so rights is then stored as null.
	    	UserSessionPrivileges rights = (UserSessionPrivileges)sess.getAttribute("user_rights");			
	    	dataMap.put("rights",rights);

			// The base call comes last, after the navigation object and the rights are already in
			// the map.
			super.setVariables(request, response, dataMap);
		}
// **** ************* ************* ************************************* ************ doMaintainer *********		
		@Override
		protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, 
				PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException 
		{
			//////
			super.doMaintainer(request, response, attrmnt, appfields, blankField);
			//////////
		}
			
// **** ************* ************* ****************************** ************* ****************** skeletonMnt *********	
		protected String skeletonMnt(PageAttrGrid attr) 
		{
			// The name is derived from _appName, so with the value set in
			// initApplicationAttributes the template is M00051m.html.
			return _appName + "m.html";
		}
		
		// user-method per work-with.
		protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
		{
		}
			
// **** ************* ************* ************* *****************edit-form-app****** ************* *********
		protected void editFormApp(HttpServletRequest request, HttpServletResponse response, 
									FieldMnt row, PageAttrGrid attrmnt, String inputs)
		{
			
		}// end editFormApp.
// **** ************* ************* ***************** *initAction* ************* *********
		protected void initAction(HttpServletRequest request, HttpServletResponse response, 
					PageAttrGrid attrmnt )
		{
		String action = actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		
		}
// **** ************* ************* ***************** *beforeAction* ************* *********
		protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, 
					PageAttrGrid attrmnt )
		{
		String action = actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		// The return value comes from hasFormError, which userMethod2 sets when the record-level
		// check refuses the record; this method then returns false.
		boolean x = userMethod2(attrmnt, records, request, response);
		if (attrmnt.hasFormError) return false;
		return true;
		}
// **** ************* ************* ***************** *afterAction* ************* *********
		protected void afterAction(HttpServletRequest request, HttpServletResponse response, 
				PageAttrGrid attrmnt )
	{
		String action = actionMode(attrmnt);
    	List<FieldMnt> records = attrmnt.getRecords();
		
   		//////// after action method.
   		boolean x = userMethod1(attrmnt, records, request, response);

   		// must be 'last' if redirect is needed.
   		String url = MUtil.checkFormRedirect(response, attrmnt);
   		if (url != null)
   		{
			return;
		}
	}
// **** ************* ************* ***************** *doCALCOBJ* ************* *********		
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}
// **** ************* ************* ***************** *doREADRECRD* ************* *********		
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}
// **** ************* ************* ***************** *ADVRECSEC* ************* *********		
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, 
			SqlStatement sqlstmt, PageAttrGrid attrmnt)
	{
		// Builds the advanced security condition for the grid query. For login user U1 the
		// imported URL is RALVOLIO.I00160s?reqtype=2&mrcuser=U1&datatype=1, and the text that
		// comes back is handed to ChangeForAdvLvlSec together with the column below.
		List<AppField> appfields = attrmnt.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		String url =  "RALVOLIO.I00160s";
		int dataType = 1;
		// DICTIONARY is the column the condition applies to, the same field that userMethod2
		// checks record by record.
		String securityCol = "DICTIONARY".trim();
		url = url + "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dataType;
		String condition = Utils.importForUrl(request, response, url);
		
		
		// The statement is changed through clientSql on a builder chosen by the configured
		// database type, so the SQL produced follows that type.
		sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol));
		return;
	}

	// **** ******************************************************  ************ initApplicationAttributes ******************************
		// inits application name, library, query mapper, session keys and object locations.
	 public void initApplicationAttributes()
	 {
			// The session keys are built from these values, e.g. sessionKeyForGridStmt becomes
			// grid_sqlstmtRALVOLIOM00051, so they must be set before any key is used.
			_appName = "M00051";
			_appNumber = 51;
			_library = "RALVOLIO";
			// Mapper is the inner class below, so every row this query reads becomes a Field.
			_query = new DbQuery(new Mapper());
			seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
			sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName; 	

			// The two locations match the hooks in this class: userMethod1 logs *AFTERACT, and
			// doADVRECSEC carries the *ADVRECSEC name.
			_objectLocations = new ArrayList<String>();
			_objectLocations.add("*AFTERACT");
			_objectLocations.add("*ADVRECSEC");
			
				
	 }
	// **** ************* ************* ************* ************* ************* applyRequestsToAppfields *********	
	 List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	 {
		// Calling appFields also rebuilds attr.fieldsMnt, which doGet hands to the grid
		// afterwards.
		List<AppField> appfields = attr.appFields();
		
			setFieldsAttr(req, attr, appfields);
		// Part::- advance-search post-back.
			attr.setRls_SCHEDID(getRequestParam(req, "rls_SCHEDID",""));
	 			attr.setVal_SCHEDID(getRequestParam(req, "val_SCHEDID",""));
	 		attr.setRls_DISTID(getRequestParam(req, "rls_DISTID",""));
	 			attr.setVal_DISTID(getRequestParam(req, "val_DISTID",""));
	 		attr.setRls_CRON(getRequestParam(req, "rls_CRON",""));
	 			attr.setVal_CRON(getRequestParam(req, "val_CRON",""));
	 		attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME",""));
	 			attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME",""));
	 		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001",""));
	 			attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001",""));
	 		attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY",""));
	 			attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY",""));
	 		attr.setRls_SCHEDTYPE(getRequestParam(req, "rls_SCHEDTYPE",""));
	 			attr.setVal_SCHEDTYPE(getRequestParam(req, "val_SCHEDTYPE",""));
	 						
			// Must follow the setters above, because setAdvSearchValues copies the rls_ and val_
			// strings as they are at the moment of the call.
			attr.setAdvSearchValues(appfields);
			
		//////////////		
			Iterator iter = appfields.iterator();
			// Every field then takes the request parameter with its own name, with null passed as
			// the default.
			while(iter.hasNext())
			{
				AppField fld = (AppField)iter.next();
				fld.value = getRequestParam(req, fld.name, null);
			}		
		//////
			return appfields;
	}
	// **** ************* ************* ******************** doCalculation ************* *********	
			protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
			{
				// Each row ends with CALCULA001_o set to htmlChar of the literal test; the first
				// setter in each pass uses the previous value, which is the empty starting string
				// only for the first row.
				CalcUtil util = new CalcUtil();
				String workFld = "";
				String CALCULA001 = "";
				Iterator iter = rows.iterator();
	   			while(iter.hasNext()) 
	   			{
    				// The cast expects every row to be this servlet's Field; any other FieldMnt
    				// raises ClassCastException.
    				Field row = (Field)iter.next();    
    				
    				row.setCALCULA001_o(util.htmlChar(CALCULA001));
					CALCULA001 = "test";
					row.setCALCULA001_o(util.htmlChar(CALCULA001));
	   			}	   			
	   			return;
			}// end doCalculation.
// **** ************* ************* ******************** setSystemValues ************* *********	
			protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
			{
			CalcUtil util = new CalcUtil();

			String val = "";

			// The work is handed entirely to CalcSystemValue, with this app's field list and the
			// statement.
			CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
			return;
			}// end set-system-values.
// **** *** ************* ************* ************* ************* ************* formatResult ************* *********	
		protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
		{
			// Turns each row's raw _o values into trimmed display strings by field name. All
			// sixteen columns are formatted, FTPPASSWORD included, and Mapper may already have
			// decrypted that raw value.
			FormatNumber fmt = new NumberFormat();
			Iterator iter = rows.iterator();
    		while(iter.hasNext()) 
   			{
    			Field row = (Field)iter.next();    
 				// SCHEDID, DISTID and SCHEDTYPE pass BigDecimal raw values; every other column
 				// passes a string.
 				row.setSCHEDID(fmt.format(row.getSCHEDID_o(), "SCHEDID", appfields).trim());
 				row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields).trim());
 				row.setCRON(fmt.format(row.getCRON_o(), "CRON", appfields).trim());
 				row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields).trim());
 				row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields).trim());
 				row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields).trim());
 				row.setSCHEDTYPE(fmt.format(row.getSCHEDTYPE_o(), "SCHEDTYPE", appfields).trim());
 				row.setFTPTYPE(fmt.format(row.getFTPTYPE_o(), "FTPTYPE", appfields).trim());
 				row.setFTPADDRESS(fmt.format(row.getFTPADDRESS_o(), "FTPADDRESS", appfields).trim());
 				row.setFTPUSER(fmt.format(row.getFTPUSER_o(), "FTPUSER", appfields).trim());
 				row.setFTPPASSWORD(fmt.format(row.getFTPPASSWORD_o(), "FTPPASSWORD", appfields).trim());
 				row.setKEYLOCATION(fmt.format(row.getKEYLOCATION_o(), "KEYLOCATION", appfields).trim());
 				row.setQUEUENAME(fmt.format(row.getQUEUENAME_o(), "QUEUENAME", appfields).trim());
 				row.setFTPPORT(fmt.format(row.getFTPPORT_o(), "FTPPORT", appfields).trim());
 				row.setFTPLOC(fmt.format(row.getFTPLOC_o(), "FTPLOC", appfields).trim());
 				row.setKNOWNHOST(fmt.format(row.getKNOWNHOST_o(), "KNOWNHOST", appfields).trim());
 			}
		}
	// **** ************* ************* ************* ************* ************* fieldValue *********		
		// returns the display value of a retrieval field by name; blank when unknown.
	    String fieldValue(String name, Field row)
	    {
	    	// Only the seven list columns are known here. Any other name, the FTP fields included,
	    	// logs a line and gives an empty string, whereas Field.fldValue gives Not found.
	    	if (name.equals("SCHEDID"))return row.getSCHEDID();
	    	if (name.equals("DISTID"))return row.getDISTID();
	    	if (name.equals("CRON"))return row.getCRON();
	    	if (name.equals("DISTNAME"))return row.getDISTNAME();
	    	if (name.equals("CALCULA001"))return row.getCALCULA001();
	    	if (name.equals("DICTIONARY"))return row.getDICTIONARY();
	    	if (name.equals("SCHEDTYPE"))return row.getSCHEDTYPE();
	    	
	    	log.info("no such fld: " + name + " in retrieval. return blank.");
    		return "";
	    }
// **** ************* ************* ************* ************* *****************-userMethod1-*****
	    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response)
	    {
			//initialize i and n.  timing: after-action
			boolean result = true;
		 	// A null list returns true at once, and an empty one skips the loop; result is never
		 	// set false, so true is the only outcome.
		 	if (records == null) return result;

			ServletContext context = getServletContext();
			String contextName = context.getContextPath();
			// Base URL is the server string, the context path and /servlet/, e.g. context path
			// /ctx gives the server string followed by /ctx/servlet/.
			String server = Utils.getLocalServerString(request, context);
			server = server + contextName + "/servlet/";

			
			// record-level vars.
			Visitor visitor = getVisitor(request);
			
			visitor.getSessionDs();
			String[] paramName1 = new String[1];
			String[] paramName = new String[1];
			String[] paramValue = new String[1];
			String sessionDs = visitor.getSessionDs();
			int i, n;
			
			OutputJobsObj objCall = new OutputJobsObj();
    			
			i = 0; 
			n = records.size();
		    String outputString = null;
		    // OutputJobsObj.main is called statically once per record, each time with the same
		    // server URL in slot 0. The array is read back after the call, so whatever the call
		    // leaves in slot 0, or the URL itself if it is untouched, becomes that record's
		    // CALCULA001.
		    for (i = 0; i < n; i++)
		     {
		    	 	Field field = (Field)records.get(i);	
				    	paramName1[0] = "CALCULA001";
					    paramName[0] = "SERVER";
					    paramValue[0] = server;
					    OutputJobsObj.main(paramValue, request, sessionDs);
						log.info("called obj OPTJOBOBJ - Output Batch Jobs (com.jaldelor.messaging.OutputJobsObj) at: *AFTERACT.");
						
					// setValue writes the display value and setValue_o the raw one; for CALCULA001
					// both are plain strings, so both hold the same text.
					field.setValue("CALCULA001", paramValue[0]);
					field.setValue_o("CALCULA001", paramValue[0]);
					
				 
			}//end record-loop.
		    
	    	return result;
		}

	    private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response)
	    {
			//initialize i and n.  timing: before-action
			boolean result = true;
		 	// A null or empty list returns true with nothing changed; result is never set false,
		 	// so a refusal is reported only through hasFormError.
		 	if (records == null) return result;
			// record-level vars.
			String[] paramName1 = new String[1];
			String[] paramName = new String[1];
			String[] paramValue = new String[1];
			int i, n;
			
			i = 0; 
			n = records.size();
		    // only the first record is processed.
		    if (i < n)
		     {
		    	 	Field field = (Field)records.get(i);	
				    	paramName1[0] = "DICTIONARY";
					    paramName[0] = "WRKLIB";
					    // Concatenating with an empty string turns a null DICTIONARY into the text
					    // null before it is checked.
					    paramValue[0] = "" + field.fldValue("DICTIONARY");
						
					// store the FTP password encrypted.
					String pswd =  field.fldValue("FTPPASSWORD").trim();
					
					if (!pswd.equals("")) {
						pswd = MrcSpringEncryptor.encrypt(pswd);
					}
					// The display and raw values get the same text; Mapper decrypts on read only
					// when the stored value starts with its fixed prefix.
					field.setFTPPASSWORD_o(pswd);
					field.setFTPPASSWORD(pswd);
					
					//for windows paths containing \, escape single backslashes
					String khost = field.fldValue("KNOWNHOST"); 
					// Doubling happens only when no double backslash is present yet: C:\keys\host
					// becomes C:\\keys\\host, while a value that already holds any doubled pair is
					// left as it is.
					if (khost.contains("\\") && (!khost.contains("\\\\"))) {
						khost = StringUtils.replace(khost, "\\", "\\\\");
						// Only the display value changes; KNOWNHOST_o keeps the text as it was
						// read.
						field.setKNOWNHOST(khost);
					}
					
					String kloc = field.fldValue("KEYLOCATION");
					if (kloc.contains("\\") && (!kloc.contains("\\\\"))) {
						kloc = StringUtils.replace(kloc, "\\", "\\\\");
						field.setKEYLOCATION(kloc);
					}
					 
					//Record-level Security Check
					String user = getVisitor(request).getLoginUser();
					// A missing user, or one whose name contains NOT followed by a space, is sent
					// as the literal null in the query.
					user = (user == null) || (user.indexOf("NOT ") >= 0) ? "null" : user;
					String urlStr = "RALVOLIO.I00160s";
					// The literal holds no question mark, so the separator is always ?, giving
					// RALVOLIO.I00160s?reqtype=9&mrcuser=<user>&datatype=<DICTIONARY datatype>.
					String urlparm = urlStr.indexOf("?") > 0 ? "&" : "?";
					urlStr = urlStr + urlparm + "reqtype=9";
					AppField fld = AppField.appFieldFromList(paramName1[0], attrmnt.getAppfields());
					urlStr = urlStr + "&mrcuser=" + user + "&datatype=" + fld.datatype;
					String condStr = Utils.importForUrl(request, response, urlStr);
					// The imported condition, the record's DICTIONARY value and the field's
					// datatype decide access; on refusal the form error flag is raised and the
					// message is attached to DICTIONARY.
					boolean ok = CheckRecLvlSec.check(condStr, paramValue[0], fld.datatype);
					if (!ok) {
						attrmnt.hasFormError = true;
						// The message key follows the configured default mode: U selects the
						// update key, D the delete key, and anything else the add key; the English
						// sentence is passed as the default text.
						String dftMode = attrmnt.appConfigMnt.default_mode;
						String msgkey = "not-authorized-to-add";
						if (dftMode.equals("U")) msgkey = "not-authorized-to-update";
						else if (dftMode.equals("D")) msgkey = "not-authorized-to-delete";
						String msg = attrmnt.mrcMsg.getMsg(msgkey,"Not authorized to this record.",null);
						field.setMsg(paramName1[0], msg);
					}
					 
			}//end first-record check.
		    
	    	return result;
		}

	/////////field attributes per query>> *** *******************************************************code.
	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException 
		{   
		    Field row = new Field();
		    row.setSCHEDID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setDISTID_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setCRON_o(mntutil.checkNull(rs.getString(3)));
			row.setDISTNAME_o(mntutil.checkNull(rs.getString(4)));
			row.setDICTIONARY_o(mntutil.checkNull(rs.getString(5)));
			row.setSCHEDTYPE_o(mntutil.checkNull(rs.getBigDecimal(6)));
			row.setFTPTYPE_o(mntutil.checkNull(rs.getString(7)));
			row.setFTPADDRESS_o(mntutil.checkNull(rs.getString(8)));
			row.setFTPUSER_o(mntutil.checkNull(rs.getString(9)));
			// stored passwords with this prefix are encrypted.
			String pass =  mntutil.checkNull(rs.getString(10));
			// The null test keeps startsWith from failing on a missing password; values without
			// the prefix are kept exactly as stored.
			if (pass != null && pass.startsWith("aT5/rU")) {
				pass = MrcSpringEncryptor.decrypt(pass);
			}
			row.setFTPPASSWORD_o(pass);
			row.setKEYLOCATION_o(mntutil.checkNull(rs.getString(11)));
			row.setQUEUENAME_o(mntutil.checkNull(rs.getString(12)));
			row.setFTPPORT_o(mntutil.checkNull(rs.getString(13)));
			row.setFTPLOC_o(mntutil.checkNull(rs.getString(14)));
			row.setKNOWNHOST_o(mntutil.checkNull(rs.getString(15)));
			
		    return row;
		}
	}

		/**
		 * One grid row. Each of the sixteen columns has a display string, a message and a raw _o
		 * value; the raw value is BigDecimal for SCHEDID, DISTID and SCHEDTYPE and String for the
		 * rest. The name-keyed methods at the end let shared code reach any of them by field name.
		 */
		public static class Field extends com.jaldelor.mnt.FieldMnt  implements Cloneable
		{
	    	private String SCHEDID = "";
			private String msgSCHEDID = "";
			/**
			 * Numeric raw values start at zero rather than null, so fldValue0 on a fresh Field
			 * gives 0 for these three fields.
			 */
			private BigDecimal SCHEDID_o = new BigDecimal(0);
					
			private String DISTID = "";
			private String msgDISTID = "";
			private BigDecimal DISTID_o = new BigDecimal(0);
					
			private String CRON = "";
			private String msgCRON = "";
			private String CRON_o = "";
					
			private String DISTNAME = "";
			private String msgDISTNAME = "";
			private String DISTNAME_o = "";
					
			private String CALCULA001 = "";
			private String msgCALCULA001 = "";
			private String CALCULA001_o = "";
					
			private String DICTIONARY = "";
			private String msgDICTIONARY = "";
			private String DICTIONARY_o = "";
					
			private String SCHEDTYPE = "";
			private String msgSCHEDTYPE = "";
			private BigDecimal SCHEDTYPE_o = new BigDecimal(0);
					
			private String FTPTYPE = "";
			private String msgFTPTYPE = "";
			private String FTPTYPE_o = "";
					
			private String FTPADDRESS = "";
			private String msgFTPADDRESS = "";
			private String FTPADDRESS_o = "";
					
			private String FTPUSER = "";
			private String msgFTPUSER = "";
			private String FTPUSER_o = "";
					
			private String FTPPASSWORD = "";
			private String msgFTPPASSWORD = "";
			private String FTPPASSWORD_o = "";
					
			private String KEYLOCATION = "";
			private String msgKEYLOCATION = "";
			private String KEYLOCATION_o = "";
					
			private String QUEUENAME = "";
			private String msgQUEUENAME = "";
			private String QUEUENAME_o = "";
					
			private String FTPPORT = "";
			private String msgFTPPORT = "";
			private String FTPPORT_o = "";
					
			private String FTPLOC = "";
			private String msgFTPLOC = "";
			private String FTPLOC_o = "";
					
			private String KNOWNHOST = "";
			private String msgKNOWNHOST = "";
			private String KNOWNHOST_o = "";
					
			////
					
					
	     //////////////////// get and set.
			public String getSCHEDID(){return this.SCHEDID;}			
			public  void setSCHEDID(String value){this.SCHEDID = value;}
					
			public  String getMsgSCHEDID(){return this.msgSCHEDID;}
			public  void setMsgSCHEDID(String value){this.msgSCHEDID = value;}
					
			public BigDecimal getSCHEDID_o() { return SCHEDID_o; }
			public void setSCHEDID_o(BigDecimal value) { SCHEDID_o = value; }
					
			public String getDISTID(){return this.DISTID;}			
			public  void setDISTID(String value){this.DISTID = value;}
					
			public  String getMsgDISTID(){return this.msgDISTID;}
			public  void setMsgDISTID(String value){this.msgDISTID = value;}
					
			public BigDecimal getDISTID_o() { return DISTID_o; }
			public void setDISTID_o(BigDecimal value) { DISTID_o = value; }
					
			public String getCRON(){return this.CRON;}			
			public  void setCRON(String value){this.CRON = value;}
					
			public  String getMsgCRON(){return this.msgCRON;}
			public  void setMsgCRON(String value){this.msgCRON = value;}
					
			public String getCRON_o() { return CRON_o; }
			public void setCRON_o(String value) { CRON_o = value; }
					
			public String getDISTNAME(){return this.DISTNAME;}			
			public  void setDISTNAME(String value){this.DISTNAME = value;}
					
			public  String getMsgDISTNAME(){return this.msgDISTNAME;}
			public  void setMsgDISTNAME(String value){this.msgDISTNAME = value;}
					
			public String getDISTNAME_o() { return DISTNAME_o; }
			public void setDISTNAME_o(String value) { DISTNAME_o = value; }
					
			public String getCALCULA001(){return this.CALCULA001;}			
			public  void setCALCULA001(String value){this.CALCULA001 = value;}
					
			public  String getMsgCALCULA001(){return this.msgCALCULA001;}
			public  void setMsgCALCULA001(String value){this.msgCALCULA001 = value;}
					
			public String getCALCULA001_o() { return CALCULA001_o; }
			public void setCALCULA001_o(String value) { CALCULA001_o = value; }
					
			public String getDICTIONARY(){return this.DICTIONARY;}			
			public  void setDICTIONARY(String value){this.DICTIONARY = value;}
					
			public  String getMsgDICTIONARY(){return this.msgDICTIONARY;}
			public  void setMsgDICTIONARY(String value){this.msgDICTIONARY = value;}
					
			public String getDICTIONARY_o() { return DICTIONARY_o; }
			public void setDICTIONARY_o(String value) { DICTIONARY_o = value; }
					
			public String getSCHEDTYPE(){return this.SCHEDTYPE;}			
			public  void setSCHEDTYPE(String value){this.SCHEDTYPE = value;}
					
			public  String getMsgSCHEDTYPE(){return this.msgSCHEDTYPE;}
			public  void setMsgSCHEDTYPE(String value){this.msgSCHEDTYPE = value;}
					
			public BigDecimal getSCHEDTYPE_o() { return SCHEDTYPE_o; }
			public void setSCHEDTYPE_o(BigDecimal value) { SCHEDTYPE_o = value; }
					
			public String getFTPTYPE(){return this.FTPTYPE;}			
			public  void setFTPTYPE(String value){this.FTPTYPE = value;}
					
			public  String getMsgFTPTYPE(){return this.msgFTPTYPE;}
			public  void setMsgFTPTYPE(String value){this.msgFTPTYPE = value;}
					
			public String getFTPTYPE_o() { return FTPTYPE_o; }
			public void setFTPTYPE_o(String value) { FTPTYPE_o = value; }
					
			public String getFTPADDRESS(){return this.FTPADDRESS;}			
			public  void setFTPADDRESS(String value){this.FTPADDRESS = value;}
					
			public  String getMsgFTPADDRESS(){return this.msgFTPADDRESS;}
			public  void setMsgFTPADDRESS(String value){this.msgFTPADDRESS = value;}
					
			public String getFTPADDRESS_o() { return FTPADDRESS_o; }
			public void setFTPADDRESS_o(String value) { FTPADDRESS_o = value; }
					
			public String getFTPUSER(){return this.FTPUSER;}			
			public  void setFTPUSER(String value){this.FTPUSER = value;}
					
			public  String getMsgFTPUSER(){return this.msgFTPUSER;}
			public  void setMsgFTPUSER(String value){this.msgFTPUSER = value;}
					
			public String getFTPUSER_o() { return FTPUSER_o; }
			public void setFTPUSER_o(String value) { FTPUSER_o = value; }
					
			public String getFTPPASSWORD(){return this.FTPPASSWORD;}			
			public  void setFTPPASSWORD(String value){this.FTPPASSWORD = value;}
					
			public  String getMsgFTPPASSWORD(){return this.msgFTPPASSWORD;}
			public  void setMsgFTPPASSWORD(String value){this.msgFTPPASSWORD = value;}
					
			public String getFTPPASSWORD_o() { return FTPPASSWORD_o; }
			public void setFTPPASSWORD_o(String value) { FTPPASSWORD_o = value; }
					
			public String getKEYLOCATION(){return this.KEYLOCATION;}			
			public  void setKEYLOCATION(String value){this.KEYLOCATION = value;}
					
			public  String getMsgKEYLOCATION(){return this.msgKEYLOCATION;}
			public  void setMsgKEYLOCATION(String value){this.msgKEYLOCATION = value;}
					
			public String getKEYLOCATION_o() { return KEYLOCATION_o; }
			public void setKEYLOCATION_o(String value) { KEYLOCATION_o = value; }
					
			public String getQUEUENAME(){return this.QUEUENAME;}			
			public  void setQUEUENAME(String value){this.QUEUENAME = value;}
					
			public  String getMsgQUEUENAME(){return this.msgQUEUENAME;}
			public  void setMsgQUEUENAME(String value){this.msgQUEUENAME = value;}
					
			public String getQUEUENAME_o() { return QUEUENAME_o; }
			public void setQUEUENAME_o(String value) { QUEUENAME_o = value; }
					
			public String getFTPPORT(){return this.FTPPORT;}			
			public  void setFTPPORT(String value){this.FTPPORT = value;}
					
			public  String getMsgFTPPORT(){return this.msgFTPPORT;}
			public  void setMsgFTPPORT(String value){this.msgFTPPORT = value;}
					
			public String getFTPPORT_o() { return FTPPORT_o; }
			public void setFTPPORT_o(String value) { FTPPORT_o = value; }
					
			public String getFTPLOC(){return this.FTPLOC;}			
			public  void setFTPLOC(String value){this.FTPLOC = value;}
					
			public  String getMsgFTPLOC(){return this.msgFTPLOC;}
			public  void setMsgFTPLOC(String value){this.msgFTPLOC = value;}
					
			public String getFTPLOC_o() { return FTPLOC_o; }
			public void setFTPLOC_o(String value) { FTPLOC_o = value; }
					
			public String getKNOWNHOST(){return this.KNOWNHOST;}			
			public  void setKNOWNHOST(String value){this.KNOWNHOST = value;}
					
			public  String getMsgKNOWNHOST(){return this.msgKNOWNHOST;}
			public  void setMsgKNOWNHOST(String value){this.msgKNOWNHOST = value;}
					
			public String getKNOWNHOST_o() { return KNOWNHOST_o; }
			public void setKNOWNHOST_o(String value) { KNOWNHOST_o = value; }
					
    	    
 //--------------------------------
    	    @Override
    	    public void setValue(String name, String value)
         	{		
		 		// Every test runs and names are compared exactly, so a name sets at most one field
		 		// and an unknown or differently cased name changes nothing.
		 		if (name.equals("SCHEDID"))this.SCHEDID = value;
		 		if (name.equals("DISTID"))this.DISTID = value;
		 		if (name.equals("CRON"))this.CRON = value;
		 		if (name.equals("DISTNAME"))this.DISTNAME = value;
		 		if (name.equals("CALCULA001"))this.CALCULA001 = value;
		 		if (name.equals("DICTIONARY"))this.DICTIONARY = value;
		 		if (name.equals("SCHEDTYPE"))this.SCHEDTYPE = value;
		 		if (name.equals("FTPTYPE"))this.FTPTYPE = value;
		 		if (name.equals("FTPADDRESS"))this.FTPADDRESS = value;
		 		if (name.equals("FTPUSER"))this.FTPUSER = value;
		 		if (name.equals("FTPPASSWORD"))this.FTPPASSWORD = value;
		 		if (name.equals("KEYLOCATION"))this.KEYLOCATION = value;
		 		if (name.equals("QUEUENAME"))this.QUEUENAME = value;
		 		if (name.equals("FTPPORT"))this.FTPPORT = value;
		 		if (name.equals("FTPLOC"))this.FTPLOC = value;
		 		if (name.equals("KNOWNHOST"))this.KNOWNHOST = value;
		 		
	         }
	  
		 	@Override
		 	public void setValue_o(String name, String value)
         	{
		 		// The numeric fields pass through MUtil.stringToNumber, whose result is stored as
		 		// a BigDecimal, e.g. setValue_o("SCHEDID", "12") stores a number; the text fields
		 		// are stored as given.
		 		if (name.equals("SCHEDID"))this.SCHEDID_o = MUtil.stringToNumber(value);
		 		if (name.equals("DISTID"))this.DISTID_o = MUtil.stringToNumber(value);
		 		if (name.equals("CRON"))this.CRON_o = value;
		 		if (name.equals("DISTNAME"))this.DISTNAME_o = value;
		 		if (name.equals("CALCULA001"))this.CALCULA001_o = value;
		 		if (name.equals("DICTIONARY"))this.DICTIONARY_o = value;
		 		if (name.equals("SCHEDTYPE"))this.SCHEDTYPE_o = MUtil.stringToNumber(value);
		 		if (name.equals("FTPTYPE"))this.FTPTYPE_o = value;
		 		if (name.equals("FTPADDRESS"))this.FTPADDRESS_o = value;
		 		if (name.equals("FTPUSER"))this.FTPUSER_o = value;
		 		if (name.equals("FTPPASSWORD"))this.FTPPASSWORD_o = value;
		 		if (name.equals("KEYLOCATION"))this.KEYLOCATION_o = value;
		 		if (name.equals("QUEUENAME"))this.QUEUENAME_o = value;
		 		if (name.equals("FTPPORT"))this.FTPPORT_o = value;
		 		if (name.equals("FTPLOC"))this.FTPLOC_o = value;
		 		if (name.equals("KNOWNHOST"))this.KNOWNHOST_o = value;
		 		
	         }
  	  
		 	@Override
		 	public String fldValue(String name)
         	{
		 		// An unknown name returns the text Not found rather than an empty string, so a
		 		// misspelt name never reads as blank.
		 		if (name.equals("SCHEDID")) {return this.SCHEDID;}
				if (name.equals("DISTID")) {return this.DISTID;}
				if (name.equals("CRON")) {return this.CRON;}
				if (name.equals("DISTNAME")) {return this.DISTNAME;}
				if (name.equals("CALCULA001")) {return this.CALCULA001;}
				if (name.equals("DICTIONARY")) {return this.DICTIONARY;}
				if (name.equals("SCHEDTYPE")) {return this.SCHEDTYPE;}
				if (name.equals("FTPTYPE")) {return this.FTPTYPE;}
				if (name.equals("FTPADDRESS")) {return this.FTPADDRESS;}
				if (name.equals("FTPUSER")) {return this.FTPUSER;}
				if (name.equals("FTPPASSWORD")) {return this.FTPPASSWORD;}
				if (name.equals("KEYLOCATION")) {return this.KEYLOCATION;}
				if (name.equals("QUEUENAME")) {return this.QUEUENAME;}
				if (name.equals("FTPPORT")) {return this.FTPPORT;}
				if (name.equals("FTPLOC")) {return this.FTPLOC;}
				if (name.equals("KNOWNHOST")) {return this.KNOWNHOST;}
				
	         	return "Not found";
         	}

	    	@Override
	    	public String fldValue0(String name)
         	{
	    		// Raw values come back as text by string concatenation, so BigDecimal values print
	    		// in their toString form and a null raw value prints as null; an unknown name
	    		// keeps Not found.
	    		String value = "Not found";
		 		if (name.equals("SCHEDID")) {value = "" + this.SCHEDID_o;}
		 		if (name.equals("DISTID")) {value = "" + this.DISTID_o;}
		 		if (name.equals("CRON")) {value = "" + this.CRON_o;}
		 		if (name.equals("DISTNAME")) {value = "" + this.DISTNAME_o;}
		 		if (name.equals("CALCULA001")) {value = "" + this.CALCULA001_o;}
		 		if (name.equals("DICTIONARY")) {value = "" + this.DICTIONARY_o;}
		 		if (name.equals("SCHEDTYPE")) {value = "" + this.SCHEDTYPE_o;}
		 		if (name.equals("FTPTYPE")) {value = "" + this.FTPTYPE_o;}
		 		if (name.equals("FTPADDRESS")) {value = "" + this.FTPADDRESS_o;}
		 		if (name.equals("FTPUSER")) {value = "" + this.FTPUSER_o;}
		 		if (name.equals("FTPPASSWORD")) {value = "" + this.FTPPASSWORD_o;}
		 		if (name.equals("KEYLOCATION")) {value = "" + this.KEYLOCATION_o;}
		 		if (name.equals("QUEUENAME")) {value = "" + this.QUEUENAME_o;}
		 		if (name.equals("FTPPORT")) {value = "" + this.FTPPORT_o;}
		 		if (name.equals("FTPLOC")) {value = "" + this.FTPLOC_o;}
		 		if (name.equals("KNOWNHOST")) {value = "" + this.KNOWNHOST_o;}
		 		
	         	return value;
         	}

	    	@Override
	    	public void setMsg(String name, String value)
         	{
		 		// Messages are kept per field; userMethod2 uses this to put the authorization
		 		// error on DICTIONARY.
		 		if (name.equals("SCHEDID"))this.msgSCHEDID = value;
		 		if (name.equals("DISTID"))this.msgDISTID = value;
		 		if (name.equals("CRON"))this.msgCRON = value;
		 		if (name.equals("DISTNAME"))this.msgDISTNAME = value;
		 		if (name.equals("CALCULA001"))this.msgCALCULA001 = value;
		 		if (name.equals("DICTIONARY"))this.msgDICTIONARY = value;
		 		if (name.equals("SCHEDTYPE"))this.msgSCHEDTYPE = value;
		 		if (name.equals("FTPTYPE"))this.msgFTPTYPE = value;
		 		if (name.equals("FTPADDRESS"))this.msgFTPADDRESS = value;
		 		if (name.equals("FTPUSER"))this.msgFTPUSER = value;
		 		if (name.equals("FTPPASSWORD"))this.msgFTPPASSWORD = value;
		 		if (name.equals("KEYLOCATION"))this.msgKEYLOCATION = value;
		 		if (name.equals("QUEUENAME"))this.msgQUEUENAME = value;
		 		if (name.equals("FTPPORT"))this.msgFTPPORT = value;
		 		if (name.equals("FTPLOC"))this.msgFTPLOC = value;
		 		if (name.equals("KNOWNHOST"))this.msgKNOWNHOST = value;
		 		
	         }
   
	}// end subclass.
	
	// skeleton attributes holder for mnt
		public  class Page extends PageAttr
			{
				// filters
				private String rls_SCHEDID = "";
				/**
				 * Each rls_/val_ pair is one advanced-search filter, set from the request in
				 * applyRequestsToAppfields and copied into the field list by setAdvSearchValues.
				 */
				private String val_SCHEDID = "";
				private String rls_DISTID = "";
				private String val_DISTID = "";
				private String rls_CRON = "";
				private String val_CRON = "";
				private String rls_DISTNAME = "";
				private String val_DISTNAME = "";
				private String rls_CALCULA001 = "";
				private String val_CALCULA001 = "";
				private String rls_DICTIONARY = "";
				private String val_DICTIONARY = "";
				private String rls_SCHEDTYPE = "";
				private String val_SCHEDTYPE = "";
				
				/**
				 * Set only by appFields, so it is null until that method has run; doGet reads it
				 * right after calling it.
				 */
				private List<AppFieldMnt> fieldsMnt;
				
				/**
				 * The constructor fixes the tables and the join at once, so every Page carries
				 * them before any request data arrives.
				 */
				public Page()
				{
					setFiles();
				}
					
				public void setAdvSearchValues(List<AppField> fields)
				{
					// Copies the current relation and value strings into the field with that name,
					// so it must be called after the setters.
					setSearchValue(fields, "SCHEDID", rls_SCHEDID,val_SCHEDID);
					setSearchValue(fields, "DISTID", rls_DISTID,val_DISTID);
					setSearchValue(fields, "CRON", rls_CRON,val_CRON);
					setSearchValue(fields, "DISTNAME", rls_DISTNAME,val_DISTNAME);
					setSearchValue(fields, "CALCULA001", rls_CALCULA001,val_CALCULA001);
					setSearchValue(fields, "DICTIONARY", rls_DICTIONARY,val_DICTIONARY);
					setSearchValue(fields, "SCHEDTYPE", rls_SCHEDTYPE,val_SCHEDTYPE);
					
				}	
				// getters.
				public String getRls_SCHEDID(){ return this.rls_SCHEDID;}
				public void setRls_SCHEDID(String rls){ this.rls_SCHEDID = rls;}
				public String getVal_SCHEDID(){ return this.val_SCHEDID;}
				public void setVal_SCHEDID(String val){ this.val_SCHEDID = val;}
				public String getRls_DISTID(){ return this.rls_DISTID;}
				public void setRls_DISTID(String rls){ this.rls_DISTID = rls;}
				public String getVal_DISTID(){ return this.val_DISTID;}
				public void setVal_DISTID(String val){ this.val_DISTID = val;}
				public String getRls_CRON(){ return this.rls_CRON;}
				public void setRls_CRON(String rls){ this.rls_CRON = rls;}
				public String getVal_CRON(){ return this.val_CRON;}
				public void setVal_CRON(String val){ this.val_CRON = val;}
				public String getRls_DISTNAME(){ return this.rls_DISTNAME;}
				public void setRls_DISTNAME(String rls){ this.rls_DISTNAME = rls;}
				public String getVal_DISTNAME(){ return this.val_DISTNAME;}
				public void setVal_DISTNAME(String val){ this.val_DISTNAME = val;}
				public String getRls_CALCULA001(){ return this.rls_CALCULA001;}
				public void setRls_CALCULA001(String rls){ this.rls_CALCULA001 = rls;}
				public String getVal_CALCULA001(){ return this.val_CALCULA001;}
				public void setVal_CALCULA001(String val){ this.val_CALCULA001 = val;}
				public String getRls_DICTIONARY(){ return this.rls_DICTIONARY;}
				public void setRls_DICTIONARY(String rls){ this.rls_DICTIONARY = rls;}
				public String getVal_DICTIONARY(){ return this.val_DICTIONARY;}
				public void setVal_DICTIONARY(String val){ this.val_DICTIONARY = val;}
				public String getRls_SCHEDTYPE(){ return this.rls_SCHEDTYPE;}
				public void setRls_SCHEDTYPE(String rls){ this.rls_SCHEDTYPE = rls;}
				public String getVal_SCHEDTYPE(){ return this.val_SCHEDTYPE;}
				public void setVal_SCHEDTYPE(String val){ this.val_SCHEDTYPE = val;}
				
				public List<AppField> appFields()
				{
				// builds the field list and the matching maintenance attributes.
					AppField fld = null;
					AppFieldMnt fldMnt = null;
					// Each call makes fresh lists and replaces fieldsMnt, so a definition and its
					// maintenance attributes always sit at the same index in the two lists.
					List<AppField> fields = new ArrayList<AppField>(); 
					fieldsMnt = new ArrayList<AppFieldMnt>();

	 			  	fld = new AppField("SCHEDID", 6, "00", "B", "", "", 1, "", "SCHEDID *AUTOSEQ","####");
			  	    fldMnt = new AppFieldMnt(fld);					
			  	    // SCHEDID is the only field given a key, ascending, at position 1.
			  	    fld.setKey(1, "ASC", null, null);
			  	    fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

					fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID","###0");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", true, "NE", "*BLANK", true, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt); 

					fld = new AppField("CRON", 200, "  ", "B", "", "", 1, "", "CRON","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt); 

					fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 2, "", "DISTNAME","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt); 

					// CALCULA001 is the only field given DUMMY where the others give their own
					// name, and it is marked as a calculation; Mapper reads no column for it, and
					// doCalculation and userMethod1 fill it.
					fld = new AppField("CALCULA001", 100, "  ", "O", "", "", 0, "", "DUMMY","");
					fldMnt = new AppFieldMnt(fld);
				    // calculated field.
					fld.setCalc(false, "Regular Calc", "exp", "N");
					fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);

	 			  	fld = new AppField("DICTIONARY", 50, "  ", "B", "", "", 1, "", "DICTIONARY","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "NE", "*blank", true, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("SCHEDTYPE", 1, "00", "B", "", "", 1, "", "SCHEDTYPE","");
			  	    fldMnt = new AppFieldMnt(fld);
				  	    fldMnt.setMntAttr("", true, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("FTPTYPE", 10, "  ", "B", " ", " ", 1, "", "FTPTYPE","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("FTPADDRESS", 500, "  ", "B", " ", " ", 1, "", "FTPADDRESS","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("FTPUSER", 100, "  ", "B", " ", " ", 1, "", "FTPUSER","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("FTPPASSWORD", 100, "  ", "B", " ", " ", 1, "", "FTPPASSWORD","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("KEYLOCATION", 500, "  ", "B", " ", " ", 1, "", "KEYLOCATION","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("QUEUENAME", 30, "  ", "B", " ", " ", 1, "", "QUEUENAME","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("FTPPORT", 6, "  ", "B", " ", " ", 1, "", "FTPPORT","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("FTPLOC", 100, "  ", "B", " ", " ", 1, "", "FTPLOC","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   

	 			  	fld = new AppField("KNOWNHOST", 200, "  ", "B", " ", " ", 1, "", "KNOWNHOST","");
			  	    fldMnt = new AppFieldMnt(fld);
			  	    fldMnt.setMntAttr("", false, "", "", false, false);
					fields.add(fld);
					fieldsMnt.add(fldMnt);   


	 					addLogicals(fields);
	        		return fields;
				} // end appFields		
				
	// main file, joined files, join conditions, where clauses and logicals.
	void setFiles()
	{
	// SCHEDULER as T01 is left outer joined to DISTRIBUTE as T02 on DISTID, so schedules with no
	// matching DISTRIBUTE row still appear.
	String sqlFile = "RALVOLIO.SCHEDULER T01";
	boolean hasJoinFile = true;
	String sqlJoinType = " left outer join";
	String[] sqlJoinFile = {"RALVOLIO.DISTRIBUTE T02"};
	String[] sqlJoins = {"T01.DISTID=T02.DISTID "};
	String[] logicals = new String[0];
	String[] logicalFields = new String[0];
	// No where clauses and no logicals are set; sqlWhere is null, while the two logical arrays are
	// empty.
	String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile); // main file at 0, joined files from 1.
			// sqlJoinFile is a literal, so the null test always passes and DISTRIBUTE lands at
			// index 1.
			if (sqlJoinFile!=null)
			{
				for (int i = 0; i < sqlJoinFile.length; i++)
				{
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
					
			this.sqlJoinType =  sqlJoinType;
			// Runs from the constructor, so _appConfigGrid must already be set when a Page is
			// built; matching_records equal to 1 switches to an inner join, which drops schedules
			// whose DISTID has no DISTRIBUTE row.
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType =  " inner join";

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			
		} // end setFiles.
	} // end Page
} // end app
