/*
 * Looks up the logged-in user's row in a profile table joined to a second table and stores its
 * rights columns in the session under "user_rights". doGet forces the USRPRF search to EQ the
 * login user in applyRequestsToAppfields, then builds or reloads a SqlStatement kept in the
 * session under _sessionKeyForStmt and runs it through DbQuery with the Mapper. The Mapper fills
 * the raw _o values of each Field, formatResult writes the display values, and setUserRights
 * copies the display values of the first row into a UserSessionPrivileges object. Page holds the
 * per-column rule and value pairs, the field list and the join definition. The session statement
 * and the session rights object are the only state that outlives a request, and formatResult has
 * to run before setUserRights.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet that loads the rights of a user profile into the session
 */
public	class	I91230s	extends	RetrievalServlet
{
	/**
	 * Per-instance logger; doGet writes a start line and an end line built from _library and
	 * _appName, for example "GARTANIA/I91230" once initApplicationAttributes has set those names.
	 */
	private Logger log = LogManager.getLogger(I91230s.class);

	/**
	 * Handles every request in a fixed order of early exits: requests already answered by
	 * getRequests, user-defined view redirects, configuration errors, string requests, and then
	 * the regular query path. Only the regular path runs a query and replaces "user_rights" in the
	 * session, and it does so even when the user is unauthorized or the form has edit errors,
	 * because setUserRights always runs at the end of that path.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		log.info("=====> " + _library + "/"+ _appName+ " starts...");

		// A new Page is built on every request, and its constructor runs setFiles. Nothing on it
		// survives to the next request; only the session carries state forward.
		Page attr = new Page();
		
		//		-> page attributes and form data merge into fields
	
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		
		// appfields is built before this check, so the USRPRF value is forced to the login user
		// even on requests that getRequests answers on its own; a non-null result means the
		// response is already written.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {  // request already handled
			return;
		}
		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key joins library, application name and "s", giving "GARTANIA.I91230s" with the
		// values from initApplicationAttributes, and it is tied to the login user from the
		// Visitor.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		//	0:	not run or continue run regular processes
		//	1:	redirect to an url
		int redirected = 0;
		// Any nonzero result means the view sent the client elsewhere, so the method stops before
		// any SQL is built and leaves the session statement and the session rights untouched.
		redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		
		// 		-> if first time through
		if (session.isNew()) attr.isFirstTime = true;
		
		// -> reset page attributes if application controller has done  
		//		the init job
		
		if (attr.init == 1) {
			// When init is 1, PageMaker is reset and the configuration is reloaded before
			// checkReload, so the error check below sees the freshly loaded _appConfig rather than
			// the one from before the reset.
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		// -> check for property reload
		
		checkReload(attr, request);
		
		// A configuration error ends the request with status 500 and the stored message, for
		// example "Application failed for reason: " followed by errorMsg; this runs after the
		// reload steps, so a reload that clears errorMsg lets the request go on.
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		//	-> take care of string request
		
		if (Constants.stringRequest(attr.requestType)) {
			// An AJAX dropdown request returns with nothing written when the configuration allows
			// no AJAX items (ajaxitems is 0).
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN
				&& _appConfig.ajaxitems ==0)
				return;
			
			// Dropdown request types fall through the empty branch to the regular query path
			// below; every other string request is handed off in the else branch.
			if (Constants.dropdownRequest(attr.requestType)) {
			} else {
				// Non-dropdown string requests are answered by doStringRequest with the already
				// prepared appfields, and the method returns without touching the session
				// statement.
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		// -> import data into appfields if user comes from import app

		String isImport = getRequestParam(request, "isimport", null);
		// Coming from the import application with isimport=y forces the first-time branch with
		// userAction 0, so the statement is rebuilt from getInitSql instead of being read from the
		// session; any other value, or no parameter at all, leaves both settings unchanged.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		
		// -> authority check
		
		boolean authorized = true;
		// appSec returns "OK" when access is allowed and a message otherwise. In the second case
		// the message is shown and the query block below is skipped, so records stays empty and
		// setUserRights stores a privilege object with an empty map.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized =false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		// -> build the sql statement
	
		boolean hasError = false;	
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The builder is picked by the configured database type and is used for the URL, post and
		// order-by changes to the statement.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// A new session, or an import, takes this branch; any later request expects a statement
		// that an earlier first-time request left in the session.
		if (attr.isFirstTime) {
			// -> construct sql statement in first time
			// ------------------------------------------			
				sqlstmt = getInitSql(attr);
				// This copies a reference only, so in this branch sqlstmt and sqlstmtCopy are the
				// same object, and the changes made by changeForUrl are also in the statement
				// stored in the session.
				sqlstmtCopy = sqlstmt;
				
				// Applies URL parameters and the slnk value to the statement, following the
				// configured case sensitivity.
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
				session.setAttribute(_sessionKeyForStmt, sqlstmt);
				// USRPRF is the only field given a key in appFields, so the first request sorts on
				// USRPRF, using the sort direction stored on that key.
				AppField firstKey = AppField.firstKey(appfields);
				attr.setSort_column(firstKey.name);
				attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			
			// Precondition: an earlier first-time request stored the statement under
			// _sessionKeyForStmt; if nothing is there, the clone call below fails with a
			// NullPointerException.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Posted changes are applied to the object returned by clone(), so the stored
			// statement is only replaced when one of the later branches calls setAttribute on
			// purpose.
			sqlstmtCopy =(SqlStatement) sqlstmt.clone();
			String ajaxFld = null;

			// The ajax field is always null here, and changeForPost applies the posted field
			// values to the cloned statement.
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,  _appConfig.caseSensitive);
			
			// -> without input or link parameters, reconstruct sql statement
			//		from base statement unless it was stored for order by.
			
			if (!sqlstmtCopy.hasInput
			&& attr.getSlnk() == 0 
			&& sqlstmtCopy.extSql == null
			&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				   // With no input, slnk 0 and no extSql, the statement is rebuilt from scratch
				   // unless it was stored for an order-by and action 99 is nonzero. For example, a
				   // repost with every field empty and slnk 0 gets a fresh init statement, and the
				   // session entry is replaced. sqlstmt still points to the older statement, and
				   // dspsql below is taken from it.
				   sqlstmtCopy = getInitSql(attr);
				   if (getAction(request, 99) == 0) {
					   }
				   session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
	

			// -> run data edit checking from post data 
		
			hasError = _formEditor.check(appfields);

			
			
			// The first field with an edit error supplies the message text and its description;
			// hasError then keeps the query from running, so the page shows the message with no
			// records.
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}

		}
		//	-> extra handling for re-orderby
		
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// On a re-sort, the posted sort_typ and the previous sort column are passed to
			// changeOrderby, which returns the direction actually applied. The clicked column
			// (cur_sort_col) then becomes the sort column, and the statement is saved so that
			// later requests clone the new order.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// -> populate system values into sql statement
		//-----------------------------------------
				
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		// -> run selection sql statement
		//----------------------------------------
		
		List records = new ArrayList();
		
		
		// dspsql starts as the text of the base statement and is replaced by the executed query's
		// SQL only when the query actually runs.
		String dspsql = sqlstmt.sqlstmt;
		
		Visitor visitor = getVisitor(request);
        String user= visitor.getUser();		
		// securityUser comes from getUser, a separate accessor from getLoginUser, which
		// applyRequestsToAppfields uses for the USRPRF filter.
		attr.securityUser = user;	
			
		//
		// see if data access security requires change to sqlstmtCopy
		if (!hasError && authorized) {
	        // CheckSecureBy gets the statement before the query runs, so any data-access changes
	        // it makes go into the SQL that is executed.
	        CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			// When data is suppressed, for example on startup under suppressDataOnStartup, no
			// query runs, records stays empty and the message becomes "please-make-selection"
			// instead of "record-does-not-exist".
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else  {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			// Messages follow a fixed precedence: a query error that is not blank wins over the
			// empty-result messages. An error made only of spaces counts as no error, because it
			// is trimmed before its length is checked.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() >0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData)
					attr.setMessage(msgContent("record-does-not-exist", null));
				else attr.setMessage(msgContent("please-make-selection", null));
			}
		}	
        
	    doCalculation(request, records, appfields);
		// Formatting writes the display value of every column from its raw _o value, and it must
		// come before setUserRights, which reads only the display values.
		formatResult(records, appfields);
		// Runs on every path that reaches this point, including unauthorized, error and suppressed
		// requests, where records is empty and the session rights are replaced with an empty
		// privilege object.
		setUserRights(records, session);
	  	
		// The redirect parameter defaults to "", so without it nothing happens; a value is
		// followed only when isLocalRedirect accepts it, and cleanup and the end log line still
		// run after sendRedirect.
		String urlRedirect = Util.getRequestParam(request,"redirect","");
		if (!urlRedirect.trim().equals("") && isLocalRedirect(urlRedirect)) {
			response.sendRedirect(urlRedirect);
		}

		cleanup(request,response);

	  	log.info("  -----> " + _library + "/"+ _appName+ " ends.");
		  	
	  	return;
	  }
	  
	private boolean isLocalRedirect(String url) {
		try {
			URI uri = new URI(url.trim());
			// The trim in the caller's check and the trim here both apply, so leading or trailing
			// spaces do not change the result; for example, " /home " is parsed as "/home".
			return uri.getScheme() == null && uri.getAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Copies the display value of every column of the first row into a map keyed by the column
	 * name, wraps it in a UserSessionPrivileges and stores it under "user_rights". Any further
	 * rows are ignored. The attribute is always written, so a request with no rows replaces
	 * earlier rights with an object whose privileges were never set.
	 */
	public void setUserRights (List records, HttpSession session) {
		HashMap<String, String> privileges = new HashMap<String, String>();
		UserSessionPrivileges sessionPrivileges = new UserSessionPrivileges();
		// Only the first record counts; since USRPRF is forced to EQ the login user, this is the
		// row for that user when it exists.
		if (records.size() > 0) {
			Field row   = (Field) records.get(0);
			 privileges.put("USRPRF", row.getUSRPRF());
		 privileges.put("WRKLIB", row.getWRKLIB());
		 privileges.put("OUTQUE", row.getOUTQUE());
		 privileges.put("JOBQUE", row.getJOBQUE());
		 privileges.put("JOBDSC", row.getJOBDSC());
		 privileges.put("ALLMNT", row.getALLMNT());
		 privileges.put("ALLSUM", row.getALLSUM());
		 privileges.put("ALLADM", row.getALLADM());
		 privileges.put("ALLECS", row.getALLECS());
		 privileges.put("ALLPRF", row.getALLPRF());
		 privileges.put("ALLAPP", row.getALLAPP());
		 privileges.put("ALLBCH", row.getALLBCH());
		 privileges.put("ALLTMP", row.getALLTMP());
		 privileges.put("ALLDCT", row.getALLDCT());
		 privileges.put("ALLTBL", row.getALLTBL());
		 privileges.put("TBLALTER", row.getTBLALTER());
		 privileges.put("TBLREG", row.getTBLREG());
		 privileges.put("TBLCRT", row.getTBLCRT());
		 privileges.put("TBLEDT", row.getTBLEDT());
		 privileges.put("ALLSEC", row.getALLSEC());
		 privileges.put("SECUSERS", row.getSECUSERS());
		 privileges.put("SECOPTIONS", row.getSECOPTIONS());
		 privileges.put("SECAPPSEC", row.getSECAPPSEC());
		 privileges.put("SECTOGGLE", row.getSECTOGGLE());
		 privileges.put("ALLUPD", row.getALLUPD());
		 privileges.put("ALLEDF", row.getALLEDF());
		 privileges.put("EDFDSCONF", row.getEDFDSCONF());
		 privileges.put("EDFDDCONF", row.getEDFDDCONF());
		 privileges.put("EDFSEC", row.getEDFSEC());
		 privileges.put("EDFHTML", row.getEDFHTML());
		 privileges.put("ALLTEMP", row.getALLTEMP());
		 privileges.put("ALLUDF", row.getALLUDF());
		 privileges.put("ALLUTL", row.getALLUTL());
		 privileges.put("UTLMSG", row.getUTLMSG());
		 privileges.put("UTLPROM", row.getUTLPROM());
		 privileges.put("UTLDOC", row.getUTLDOC());
		 privileges.put("UTLTHEME", row.getUTLTHEME());
		 privileges.put("ALLSYS", row.getALLSYS());
		 privileges.put("ALLCRTDD", row.getALLCRTDD());
		 privileges.put("ALLLANG", row.getALLLANG());
		 privileges.put("UTLDASH", row.getUTLDASH());
		 privileges.put("TBLSYN", row.getTBLSYN());
		 privileges.put("ALLOOP", row.getALLOOP());
		 privileges.put("CORETBL", row.getCORETBL());
		 privileges.put("CSTMCD", row.getCSTMCD());
		 privileges.put("SECROLES", row.getSECROLES());
		 privileges.put("BUSRULES", row.getBUSRULES());
		 privileges.put("DATAVIEWS", row.getDATAVIEWS());
		 privileges.put("EXPLORE", row.getEXPLORE());
		 privileges.put("FTPQUEUE", row.getFTPQUEUE());
			// setUserPrivileges is called only when a row exists; with zero rows the new
			// UserSessionPrivileges is stored as it was constructed.
			sessionPrivileges.setUserPrivileges(privileges);
		}
		session.setAttribute("user_rights",sessionPrivileges);
	}
	
	/**
	 * Sets the application identity used for log lines and the view key, and creates the query
	 * object that maps every result row through Mapper.
	 */
	public	void	initApplicationAttributes()	
	{
		_appName = "I91230";
		_appNumber = 91230;
		_library="GARTANIA";
		// DbQuery gets a new Mapper, so each row of any query this servlet runs becomes a Field
		// with its _o values filled.
		_query = new DbQuery(new Mapper());
	}


	/**
	 * -> push page attributes and form/ajax data into fields
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @return the application fields
	 */
	List applyRequestsToAppfields(HttpServletRequest req
		, HttpServletResponse res
		, 	Page attr)
		{
			// -> input authority from request
			Visitor vis = getVisitor(req);
			// A missing login user becomes "", which then becomes the USRPRF search value, so the
			// search runs as USRPRF EQ "" instead of having no USRPRF condition.
			String user = vis.getLoginUser();
			if (user == null) user ="";
			
			// -> get appfields
			List appfields = attr.appFields();
		
			setFieldsAttr(req, attr, appfields);
		// The USRPRF rule is always "EQ" and its value is the login user, and no request parameter
		// is read for this column, so the search cannot be widened to other profiles through
		// rls_USRPRF or val_USRPRF.
		attr.setRls_USRPRF("EQ");
		attr.setVal_USRPRF(user);
		// Every other column takes its rule and value from the rls_ and val_ request parameters,
		// defaulting to "" when absent, and setAdvSearchValues later pushes them into the field
		// list.
		attr.setRls_WRKLIB(getRequestParam(req,"rls_WRKLIB",""));
		attr.setVal_WRKLIB(getRequestParam(req,"val_WRKLIB",""));
		attr.setRls_OUTQUE(getRequestParam(req,"rls_OUTQUE",""));
		attr.setVal_OUTQUE(getRequestParam(req,"val_OUTQUE",""));
		attr.setRls_JOBQUE(getRequestParam(req,"rls_JOBQUE",""));
		attr.setVal_JOBQUE(getRequestParam(req,"val_JOBQUE",""));
		attr.setRls_JOBDSC(getRequestParam(req,"rls_JOBDSC",""));
		attr.setVal_JOBDSC(getRequestParam(req,"val_JOBDSC",""));
		attr.setRls_ALLMNT(getRequestParam(req,"rls_ALLMNT",""));
		attr.setVal_ALLMNT(getRequestParam(req,"val_ALLMNT",""));
		attr.setRls_ALLSUM(getRequestParam(req,"rls_ALLSUM",""));
		attr.setVal_ALLSUM(getRequestParam(req,"val_ALLSUM",""));
		attr.setRls_ALLADM(getRequestParam(req,"rls_ALLADM",""));
		attr.setVal_ALLADM(getRequestParam(req,"val_ALLADM",""));
		attr.setRls_ALLECS(getRequestParam(req,"rls_ALLECS",""));
		attr.setVal_ALLECS(getRequestParam(req,"val_ALLECS",""));
		attr.setRls_ALLPRF(getRequestParam(req,"rls_ALLPRF",""));
		attr.setVal_ALLPRF(getRequestParam(req,"val_ALLPRF",""));
		attr.setRls_ALLAPP(getRequestParam(req,"rls_ALLAPP",""));
		attr.setVal_ALLAPP(getRequestParam(req,"val_ALLAPP",""));
		attr.setRls_ALLBCH(getRequestParam(req,"rls_ALLBCH",""));
		attr.setVal_ALLBCH(getRequestParam(req,"val_ALLBCH",""));
		attr.setRls_ALLTMP(getRequestParam(req,"rls_ALLTMP",""));
		attr.setVal_ALLTMP(getRequestParam(req,"val_ALLTMP",""));
		attr.setRls_ALLDCT(getRequestParam(req,"rls_ALLDCT",""));
		attr.setVal_ALLDCT(getRequestParam(req,"val_ALLDCT",""));
		attr.setRls_ALLTBL(getRequestParam(req,"rls_ALLTBL",""));
		attr.setVal_ALLTBL(getRequestParam(req,"val_ALLTBL",""));
		attr.setRls_TBLALTER(getRequestParam(req,"rls_TBLALTER",""));
		attr.setVal_TBLALTER(getRequestParam(req,"val_TBLALTER",""));
		attr.setRls_TBLREG(getRequestParam(req,"rls_TBLREG",""));
		attr.setVal_TBLREG(getRequestParam(req,"val_TBLREG",""));
		attr.setRls_TBLCRT(getRequestParam(req,"rls_TBLCRT",""));
		attr.setVal_TBLCRT(getRequestParam(req,"val_TBLCRT",""));
		attr.setRls_TBLEDT(getRequestParam(req,"rls_TBLEDT",""));
		attr.setVal_TBLEDT(getRequestParam(req,"val_TBLEDT",""));
		attr.setRls_ALLSEC(getRequestParam(req,"rls_ALLSEC",""));
		attr.setVal_ALLSEC(getRequestParam(req,"val_ALLSEC",""));
		attr.setRls_SECUSERS(getRequestParam(req,"rls_SECUSERS",""));
		attr.setVal_SECUSERS(getRequestParam(req,"val_SECUSERS",""));
		attr.setRls_SECOPTIONS(getRequestParam(req,"rls_SECOPTIONS",""));
		attr.setVal_SECOPTIONS(getRequestParam(req,"val_SECOPTIONS",""));
		attr.setRls_SECAPPSEC(getRequestParam(req,"rls_SECAPPSEC",""));
		attr.setVal_SECAPPSEC(getRequestParam(req,"val_SECAPPSEC",""));
		attr.setRls_SECTOGGLE(getRequestParam(req,"rls_SECTOGGLE",""));
		attr.setVal_SECTOGGLE(getRequestParam(req,"val_SECTOGGLE",""));
		attr.setRls_ALLUPD(getRequestParam(req,"rls_ALLUPD",""));
		attr.setVal_ALLUPD(getRequestParam(req,"val_ALLUPD",""));
		attr.setRls_ALLEDF(getRequestParam(req,"rls_ALLEDF",""));
		attr.setVal_ALLEDF(getRequestParam(req,"val_ALLEDF",""));
		attr.setRls_EDFDSCONF(getRequestParam(req,"rls_EDFDSCONF",""));
		attr.setVal_EDFDSCONF(getRequestParam(req,"val_EDFDSCONF",""));
		attr.setRls_EDFDDCONF(getRequestParam(req,"rls_EDFDDCONF",""));
		attr.setVal_EDFDDCONF(getRequestParam(req,"val_EDFDDCONF",""));
		attr.setRls_EDFSEC(getRequestParam(req,"rls_EDFSEC",""));
		attr.setVal_EDFSEC(getRequestParam(req,"val_EDFSEC",""));
		attr.setRls_EDFHTML(getRequestParam(req,"rls_EDFHTML",""));
		attr.setVal_EDFHTML(getRequestParam(req,"val_EDFHTML",""));
		attr.setRls_ALLTEMP(getRequestParam(req,"rls_ALLTEMP",""));
		attr.setVal_ALLTEMP(getRequestParam(req,"val_ALLTEMP",""));
		attr.setRls_ALLUDF(getRequestParam(req,"rls_ALLUDF",""));
		attr.setVal_ALLUDF(getRequestParam(req,"val_ALLUDF",""));
		attr.setRls_ALLUTL(getRequestParam(req,"rls_ALLUTL",""));
		attr.setVal_ALLUTL(getRequestParam(req,"val_ALLUTL",""));
		attr.setRls_UTLMSG(getRequestParam(req,"rls_UTLMSG",""));
		attr.setVal_UTLMSG(getRequestParam(req,"val_UTLMSG",""));
		attr.setRls_UTLPROM(getRequestParam(req,"rls_UTLPROM",""));
		attr.setVal_UTLPROM(getRequestParam(req,"val_UTLPROM",""));
		attr.setRls_UTLDOC(getRequestParam(req,"rls_UTLDOC",""));
		attr.setVal_UTLDOC(getRequestParam(req,"val_UTLDOC",""));
		attr.setRls_UTLTHEME(getRequestParam(req,"rls_UTLTHEME",""));
		attr.setVal_UTLTHEME(getRequestParam(req,"val_UTLTHEME",""));
		attr.setRls_ALLSYS(getRequestParam(req,"rls_ALLSYS",""));
		attr.setVal_ALLSYS(getRequestParam(req,"val_ALLSYS",""));
		attr.setRls_ALLCRTDD(getRequestParam(req,"rls_ALLCRTDD",""));
		attr.setVal_ALLCRTDD(getRequestParam(req,"val_ALLCRTDD",""));
		attr.setRls_ALLLANG(getRequestParam(req,"rls_ALLLANG",""));
		attr.setVal_ALLLANG(getRequestParam(req,"val_ALLLANG",""));
		attr.setRls_UTLDASH(getRequestParam(req,"rls_UTLDASH",""));
		attr.setVal_UTLDASH(getRequestParam(req,"val_UTLDASH",""));
		attr.setRls_TBLSYN(getRequestParam(req,"rls_TBLSYN",""));
		attr.setVal_TBLSYN(getRequestParam(req,"val_TBLSYN",""));
		attr.setRls_ALLOOP(getRequestParam(req,"rls_ALLOOP",""));
		attr.setVal_ALLOOP(getRequestParam(req,"val_ALLOOP",""));
		attr.setRls_CORETBL(getRequestParam(req,"rls_CORETBL",""));
		attr.setVal_CORETBL(getRequestParam(req,"val_CORETBL",""));
		attr.setRls_CSTMCD(getRequestParam(req,"rls_CSTMCD",""));
		attr.setVal_CSTMCD(getRequestParam(req,"val_CSTMCD",""));
		attr.setRls_SECROLES(getRequestParam(req,"rls_SECROLES",""));
		attr.setVal_SECROLES(getRequestParam(req,"val_SECROLES",""));
		attr.setRls_BUSRULES(getRequestParam(req,"rls_BUSRULES",""));
		attr.setVal_BUSRULES(getRequestParam(req,"val_BUSRULES",""));
		attr.setRls_DATAVIEWS(getRequestParam(req,"rls_DATAVIEWS",""));
		attr.setVal_DATAVIEWS(getRequestParam(req,"val_DATAVIEWS",""));
		attr.setRls_EXPLORE(getRequestParam(req,"rls_EXPLORE",""));
		attr.setVal_EXPLORE(getRequestParam(req,"val_EXPLORE",""));
		attr.setRls_FTPQUEUE(getRequestParam(req,"rls_FTPQUEUE",""));
		attr.setVal_FTPQUEUE(getRequestParam(req,"val_FTPQUEUE",""));
			
	
			

			// Move search criteria from page attr into the fields
			attr.setAdvSearchValues(appfields);
	
	  		// Each field's value is taken from the request parameter of the same name, with null
	  		// when absent, except USRPRF, which again gets the login user. Fields added by
	  		// addLogicals in appFields are covered by this loop too.
	  		Iterator iter = appfields.iterator();
	  		
	  		while (iter.hasNext()) {
	  			AppField fld = (AppField) iter.next();
					
						// field value from the posted request; the user profile
						// is always the one of the logged-in user
						if (fld.name.equals("USRPRF"))
							fld.value = user;
						else
							fld.value = getRequestParam(req, fld.name, null);
	  			}
					
			
			// This list is the one doGet passes to the SQL builder, the form editor and
			// formatResult, so values set here are what those steps see.
			return appfields;
		}	
	
	//-------------------------------------------
	// Detailed Calculation applied to 
	//		each record in the resultset
	//-------------------------------------------
	

	void	doCalculation(HttpServletRequest req,
			List	rows,
			List	appfields)
		{
			CalcUtil cal = new CalcUtil();
			String workFld = "";

			Iterator iter = rows.iterator();
			while (iter.hasNext()) {
				Field field = (Field)iter.next();

			}
				
			return;
		}



	//-------------------------------------------
	// Set system calculation 
	//		to SqlStatement object
	//-------------------------------------------

	void	setSystemValues(HttpServletRequest req,
			List appfields,
			SqlStatement sqlstmt)
	        {
	                CalcUtil cal = new CalcUtil();
	                String workFld = "";

		       	// Applies the system calculations to the statement object passed in, which doGet
		       	// passes as sqlstmtCopy after any order-by change and before CheckSecureBy.
		       	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

			return;
		}


	//-------------------------------------------
	// Formating field after calculation
	//-------------------------------------------

	void	formatResult(List rows,
			List appfields)
		{
			// One formatter instance serves all rows; each call passes the raw _o value and the
			// column name, and the field list supplies that column's format.
			FormatNumber fmt = new NumberFormat();
			Iterator iter = rows.iterator();
			while (iter.hasNext()) {
				Field row = (Field) iter.next();
					// Every setter here writes the display value, leaving the raw _o value
					// unchanged, so formatting can be repeated from the same raw input; an empty
					// rows list leaves nothing to do.
					row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
				row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
				row.setOUTQUE(fmt.format(row.getOUTQUE_o(), "OUTQUE", appfields));
				row.setJOBQUE(fmt.format(row.getJOBQUE_o(), "JOBQUE", appfields));
				row.setJOBDSC(fmt.format(row.getJOBDSC_o(), "JOBDSC", appfields));
				row.setALLMNT(fmt.format(row.getALLMNT_o(), "ALLMNT", appfields));
				row.setALLSUM(fmt.format(row.getALLSUM_o(), "ALLSUM", appfields));
				row.setALLADM(fmt.format(row.getALLADM_o(), "ALLADM", appfields));
				row.setALLECS(fmt.format(row.getALLECS_o(), "ALLECS", appfields));
				row.setALLPRF(fmt.format(row.getALLPRF_o(), "ALLPRF", appfields));
				row.setALLAPP(fmt.format(row.getALLAPP_o(), "ALLAPP", appfields));
				row.setALLBCH(fmt.format(row.getALLBCH_o(), "ALLBCH", appfields));
				row.setALLTMP(fmt.format(row.getALLTMP_o(), "ALLTMP", appfields));
				row.setALLDCT(fmt.format(row.getALLDCT_o(), "ALLDCT", appfields));
				row.setALLTBL(fmt.format(row.getALLTBL_o(), "ALLTBL", appfields));
				row.setTBLALTER(fmt.format(row.getTBLALTER_o(), "TBLALTER", appfields));
				row.setTBLREG(fmt.format(row.getTBLREG_o(), "TBLREG", appfields));
				row.setTBLCRT(fmt.format(row.getTBLCRT_o(), "TBLCRT", appfields));
				row.setTBLEDT(fmt.format(row.getTBLEDT_o(), "TBLEDT", appfields));
				row.setALLSEC(fmt.format(row.getALLSEC_o(), "ALLSEC", appfields));
				row.setSECUSERS(fmt.format(row.getSECUSERS_o(), "SECUSERS", appfields));
				row.setSECOPTIONS(fmt.format(row.getSECOPTIONS_o(), "SECOPTIONS", appfields));
				row.setSECAPPSEC(fmt.format(row.getSECAPPSEC_o(), "SECAPPSEC", appfields));
				row.setSECTOGGLE(fmt.format(row.getSECTOGGLE_o(), "SECTOGGLE", appfields));
				row.setALLUPD(fmt.format(row.getALLUPD_o(), "ALLUPD", appfields));
				row.setALLEDF(fmt.format(row.getALLEDF_o(), "ALLEDF", appfields));
				row.setEDFDSCONF(fmt.format(row.getEDFDSCONF_o(), "EDFDSCONF", appfields));
				row.setEDFDDCONF(fmt.format(row.getEDFDDCONF_o(), "EDFDDCONF", appfields));
				row.setEDFSEC(fmt.format(row.getEDFSEC_o(), "EDFSEC", appfields));
				row.setEDFHTML(fmt.format(row.getEDFHTML_o(), "EDFHTML", appfields));
				row.setALLTEMP(fmt.format(row.getALLTEMP_o(), "ALLTEMP", appfields));
				row.setALLUDF(fmt.format(row.getALLUDF_o(), "ALLUDF", appfields));
				row.setALLUTL(fmt.format(row.getALLUTL_o(), "ALLUTL", appfields));
				row.setUTLMSG(fmt.format(row.getUTLMSG_o(), "UTLMSG", appfields));
				row.setUTLPROM(fmt.format(row.getUTLPROM_o(), "UTLPROM", appfields));
				row.setUTLDOC(fmt.format(row.getUTLDOC_o(), "UTLDOC", appfields));
				row.setUTLTHEME(fmt.format(row.getUTLTHEME_o(), "UTLTHEME", appfields));
				row.setALLSYS(fmt.format(row.getALLSYS_o(), "ALLSYS", appfields));
				row.setALLCRTDD(fmt.format(row.getALLCRTDD_o(), "ALLCRTDD", appfields));
				row.setALLLANG(fmt.format(row.getALLLANG_o(), "ALLLANG", appfields));
				row.setUTLDASH(fmt.format(row.getUTLDASH_o(), "UTLDASH", appfields));
				row.setTBLSYN(fmt.format(row.getTBLSYN_o(), "TBLSYN", appfields));
				row.setALLOOP(fmt.format(row.getALLOOP_o(), "ALLOOP", appfields));
				row.setCORETBL(fmt.format(row.getCORETBL_o(), "CORETBL", appfields));
				row.setCSTMCD(fmt.format(row.getCSTMCD_o(), "CSTMCD", appfields));
				row.setSECROLES(fmt.format(row.getSECROLES_o(), "SECROLES", appfields));
				row.setBUSRULES(fmt.format(row.getBUSRULES_o(), "BUSRULES", appfields));
				row.setDATAVIEWS(fmt.format(row.getDATAVIEWS_o(), "DATAVIEWS", appfields));
				row.setEXPLORE(fmt.format(row.getEXPLORE_o(), "EXPLORE", appfields));
				row.setFTPQUEUE(fmt.format(row.getFTPQUEUE_o(), "FTPQUEUE", appfields));
				}
			return;	
		}


	/**
	 * Sets the return data of each record from the
	 * return data fields of the page attributes.
	 * 
	 * @param rows records to update
	 * @param attr page attributes holding the return data definition
	 * 
	 */
	void setReturnData(List rows, PageAttr attr)
	  {
	  	// Returns at once when the page needs no return data, leaving every row's rtndata at its
	  	// default "[]".
	  	if (!attr.returnData.needReturnData()) return;
	  	
	  	// The same ReturnDataField objects are reused for every row, and each one's value is
	  	// overwritten per row.
	  	List returnFlds = attr.returnData.getReturnData();
	  	
	  	Iterator iter = rows.iterator();
	  	while (iter.hasNext()) {
	  		Field row = (Field) iter.next();

	  		int n = returnFlds.size();
	  		for (int i=0; i<n; i++) {
	  			ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
	  			// Values come from fieldValue, which returns display values, so this must run
	  			// after formatResult to return formatted text; an unknown field name yields "".
	  			rdf.setValue(fieldValue(rdf.getSafieldName(), row));
	  		}

	  		// arrayData is read inside the row loop, because the next row overwrites the shared
	  		// ReturnDataField values; reading it after the loop would give every row the values of
	  		// the last one.
	  		row.setRtndata(attr.returnData.arrayData());

	  	}
	  	
	  	return;
	  }

	  /**
	   * Maps a column name to the row's display value by exact, case-sensitive comparison,
	   * checking the names in column order. "WRKLIB" returns getWRKLIB(), while "wrklib" matches
	   * nothing and falls through to the blank result.
	   */
	  String fieldValue(String name, Field row)
	  {
	  	// Names are compared with equals on the argument, so a null name throws a
	  	// NullPointerException here instead of reaching the blank result.
	  	if (name.equals("USRPRF")) {
	  		return row.getUSRPRF();
	  	}
		if (name.equals("WRKLIB")) {
			return row.getWRKLIB();
		}
		if (name.equals("OUTQUE")) {
			return row.getOUTQUE();
		}
		if (name.equals("JOBQUE")) {
			return row.getJOBQUE();
		}
		if (name.equals("JOBDSC")) {
			return row.getJOBDSC();
		}
		if (name.equals("ALLMNT")) {
			return row.getALLMNT();
		}
		if (name.equals("ALLSUM")) {
			return row.getALLSUM();
		}
		if (name.equals("ALLADM")) {
			return row.getALLADM();
		}
		if (name.equals("ALLECS")) {
			return row.getALLECS();
		}
		if (name.equals("ALLPRF")) {
			return row.getALLPRF();
		}
		if (name.equals("ALLAPP")) {
			return row.getALLAPP();
		}
		if (name.equals("ALLBCH")) {
			return row.getALLBCH();
		}
		if (name.equals("ALLTMP")) {
			return row.getALLTMP();
		}
		if (name.equals("ALLDCT")) {
			return row.getALLDCT();
		}
		if (name.equals("ALLTBL")) {
			return row.getALLTBL();
		}
		if (name.equals("TBLALTER")) {
			return row.getTBLALTER();
		}
		if (name.equals("TBLREG")) {
			return row.getTBLREG();
		}
		if (name.equals("TBLCRT")) {
			return row.getTBLCRT();
		}
		if (name.equals("TBLEDT")) {
			return row.getTBLEDT();
		}
		if (name.equals("ALLSEC")) {
			return row.getALLSEC();
		}
		if (name.equals("SECUSERS")) {
			return row.getSECUSERS();
		}
		if (name.equals("SECOPTIONS")) {
			return row.getSECOPTIONS();
		}
		if (name.equals("SECAPPSEC")) {
			return row.getSECAPPSEC();
		}
		if (name.equals("SECTOGGLE")) {
			return row.getSECTOGGLE();
		}
		if (name.equals("ALLUPD")) {
			return row.getALLUPD();
		}
		if (name.equals("ALLEDF")) {
			return row.getALLEDF();
		}
		if (name.equals("EDFDSCONF")) {
			return row.getEDFDSCONF();
		}
		if (name.equals("EDFDDCONF")) {
			return row.getEDFDDCONF();
		}
		if (name.equals("EDFSEC")) {
			return row.getEDFSEC();
		}
		if (name.equals("EDFHTML")) {
			return row.getEDFHTML();
		}
		if (name.equals("ALLTEMP")) {
			return row.getALLTEMP();
		}
		if (name.equals("ALLUDF")) {
			return row.getALLUDF();
		}
		if (name.equals("ALLUTL")) {
			return row.getALLUTL();
		}
		if (name.equals("UTLMSG")) {
			return row.getUTLMSG();
		}
		if (name.equals("UTLPROM")) {
			return row.getUTLPROM();
		}
		if (name.equals("UTLDOC")) {
			return row.getUTLDOC();
		}
		if (name.equals("UTLTHEME")) {
			return row.getUTLTHEME();
		}
		if (name.equals("ALLSYS")) {
			return row.getALLSYS();
		}
		if (name.equals("ALLCRTDD")) {
			return row.getALLCRTDD();
		}
		if (name.equals("ALLLANG")) {
			return row.getALLLANG();
		}
		if (name.equals("UTLDASH")) {
			return row.getUTLDASH();
		}
		if (name.equals("TBLSYN")) {
			return row.getTBLSYN();
		}
		if (name.equals("ALLOOP")) {
			return row.getALLOOP();
		}
		if (name.equals("CORETBL")) {
			return row.getCORETBL();
		}
		if (name.equals("CSTMCD")) {
			return row.getCSTMCD();
		}
		if (name.equals("SECROLES")) {
			return row.getSECROLES();
		}
		if (name.equals("BUSRULES")) {
			return row.getBUSRULES();
		}
		if (name.equals("DATAVIEWS")) {
			return row.getDATAVIEWS();
		}
		if (name.equals("EXPLORE")) {
			return row.getEXPLORE();
		}
		if (name.equals("FTPQUEUE")) {
			return row.getFTPQUEUE();
		}

	   // A name that matches none of the columns is logged at info level and gives "", so callers
	   // get a blank value instead of an exception.
	   log.info("no such fld: " + name + " in retrieval. return blank.");
	   return "";
	  }

	    /**
	     * Builds value and description pairs for a dropdown from the configured listValue and
	     * listDesc columns, one pair per row. When only one side is present it is copied into the
	     * other, and when neither is configured the pair falls back to USRPRF as value and WRKLIB
	     * as description.
	     */
	    List dropdownColumn(List rows, List appfields)
	    {
	      	List cols = new ArrayList();
			
	 	Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
				Field row = (Field) iter.next();

			// With listValue unset, arr[0] stays null; the same holds for listDesc and arr[1],
			// which decides the branches below.
			if (_appConfig.listValue != null)
		  		arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

			// Example: with listValue "USRPRF" and listDesc unset, arr[1] is null, so the value is
			// copied into it and both entries hold the same text.
			if (arr[0] == null || arr[1]== null) {
				if(arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				} else if (arr[0] == null && arr[1] == null) {
					if (arr[0] != null && arr[1] != null) {
						cols.add(arr);
					} else if (arr[0] == null && arr[1] != null) {
						arr[0] = arr[1];
						cols.add(arr);
					} else if (arr[0] != null && arr[1] == null) {
						arr[1] = arr[0];
						cols.add(arr);
					} else {
							// Reached only when both entries are null, so the pair falls back to
							// the row's USRPRF and WRKLIB display values.
							arr[0] = row.getUSRPRF();
			arr[1] = row.getWRKLIB();
	      		  		cols.add(arr);
					}
	   		   	}
	   		   	
			} else {
	      	// Both entries are present, so the pair is added as it is.
	      	cols.add(arr);
			}
		}

		return cols;
	    }



	// --------------------------------------------------------
	// Mapper object to transform raw data into structed data
	// --------------------------------------------------------
	
	static class Mapper extends ResultMapper
	{
		/**
		 * Reads columns by position: column 1 is USRPRF and column 50 is FTPQUEUE, in the same
		 * order as the fields in appFields. Adding or moving a column needs matching changes here,
		 * in Field, in Page, in formatResult, in fieldValue and in setUserRights.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();
			// Columns 1 to 44 are stored exactly as getString returns them, so a SQL NULL becomes
			// a null raw value, which formatResult then passes to the formatter.
			row.setUSRPRF_o(rs.getString(1));
			row.setWRKLIB_o(rs.getString(2));
			row.setOUTQUE_o(rs.getString(3));
			row.setJOBQUE_o(rs.getString(4));
			row.setJOBDSC_o(rs.getString(5));
			row.setALLMNT_o(rs.getString(6));
			row.setALLSUM_o(rs.getString(7));
			row.setALLADM_o(rs.getString(8));
			row.setALLECS_o(rs.getString(9));
			row.setALLPRF_o(rs.getString(10));
			row.setALLAPP_o(rs.getString(11));
			row.setALLBCH_o(rs.getString(12));
			row.setALLTMP_o(rs.getString(13));
			row.setALLDCT_o(rs.getString(14));
			row.setALLTBL_o(rs.getString(15));
			row.setTBLALTER_o(rs.getString(16));
			row.setTBLREG_o(rs.getString(17));
			row.setTBLCRT_o(rs.getString(18));
			row.setTBLEDT_o(rs.getString(19));
			row.setALLSEC_o(rs.getString(20));
			row.setSECUSERS_o(rs.getString(21));
			row.setSECOPTIONS_o(rs.getString(22));
			row.setSECAPPSEC_o(rs.getString(23));
			row.setSECTOGGLE_o(rs.getString(24));
			row.setALLUPD_o(rs.getString(25));
			row.setALLEDF_o(rs.getString(26));
			row.setEDFDSCONF_o(rs.getString(27));
			row.setEDFDDCONF_o(rs.getString(28));
			row.setEDFSEC_o(rs.getString(29));
			row.setEDFHTML_o(rs.getString(30));
			row.setALLTEMP_o(rs.getString(31));
			row.setALLUDF_o(rs.getString(32));
			row.setALLUTL_o(rs.getString(33));
			row.setUTLMSG_o(rs.getString(34));
			row.setUTLPROM_o(rs.getString(35));
			row.setUTLDOC_o(rs.getString(36));
			row.setUTLTHEME_o(rs.getString(37));
			row.setALLSYS_o(rs.getString(38));
			row.setALLCRTDD_o(rs.getString(39));
			row.setALLLANG_o(rs.getString(40));
			row.setUTLDASH_o(rs.getString(41));
			row.setTBLSYN_o(rs.getString(42));
			row.setALLOOP_o(rs.getString(43));
			row.setCORETBL_o(rs.getString(44));
			// Columns 45 to 50 pass through checkNull, so NULL becomes "". If one of them throws,
			// the setters before it have already run and the later _o fields keep their initial
			// "". For example, a failure reading column 47 leaves CSTMCD_o and SECROLES_o set and
			// BUSRULES_o through FTPQUEUE_o empty.
			try{
				row.setCSTMCD_o(checkNull(rs.getString(45)));
				row.setSECROLES_o(checkNull(rs.getString(46)));
				row.setBUSRULES_o(checkNull(rs.getString(47)));
				row.setDATAVIEWS_o(checkNull(rs.getString(48)));
				row.setEXPLORE_o(checkNull(rs.getString(49)));
				row.setFTPQUEUE_o(checkNull(rs.getString(50)));
			}catch (Exception e){
				// errors on these columns are ignored
			}
	
			// Each call returns a new Field, so rows never share state.
			return row;
		}
		
		/**
		 * Turns a null BigDecimal into zero and returns any other value unchanged.
		 */
		BigDecimal checkNull(BigDecimal bd)
		{
			return bd == null?new BigDecimal(0):bd;
		}
		/**
		 * Turns null into "" and returns any other string unchanged.
		 */
		String checkNull(String str)
		{
			return str == null?"":str;
		}
	
		
	}  
		
	//-------------------------------------------
	// Object for data record
	//-------------------------------------------

	public static	class	Field
	{
		/**
		 * Each column has a display value and a raw _o value. The Mapper fills only the _o values
		 * and formatResult fills only the display values, so before formatting the display values
		 * still hold their initial "".
		 */
		private String USRPRF = "";
		private String USRPRF_o = "";

		private String WRKLIB = "";
		private String WRKLIB_o = "";

		private String OUTQUE = "";
		private String OUTQUE_o = "";

		private String JOBQUE = "";
		private String JOBQUE_o = "";

		private String JOBDSC = "";
		private String JOBDSC_o = "";

		private String ALLMNT = "";
		private String ALLMNT_o = "";

		private String ALLSUM = "";
		private String ALLSUM_o = "";

		private String ALLADM = "";
		private String ALLADM_o = "";

		private String ALLECS = "";
		private String ALLECS_o = "";

		private String ALLPRF = "";
		private String ALLPRF_o = "";

		private String ALLAPP = "";
		private String ALLAPP_o = "";

		private String ALLBCH = "";
		private String ALLBCH_o = "";

		private String ALLTMP = "";
		private String ALLTMP_o = "";

		private String ALLDCT = "";
		private String ALLDCT_o = "";

		private String ALLTBL = "";
		private String ALLTBL_o = "";

		private String TBLALTER = "";
		private String TBLALTER_o = "";

		private String TBLREG = "";
		private String TBLREG_o = "";

		private String TBLCRT = "";
		private String TBLCRT_o = "";

		private String TBLEDT = "";
		private String TBLEDT_o = "";

		private String ALLSEC = "";
		private String ALLSEC_o = "";

		private String SECUSERS = "";
		private String SECUSERS_o = "";

		private String SECOPTIONS = "";
		private String SECOPTIONS_o = "";

		private String SECAPPSEC = "";
		private String SECAPPSEC_o = "";

		private String SECTOGGLE = "";
		private String SECTOGGLE_o = "";

		private String ALLUPD = "";
		private String ALLUPD_o = "";

		private String ALLEDF = "";
		private String ALLEDF_o = "";

		private String EDFDSCONF = "";
		private String EDFDSCONF_o = "";

		private String EDFDDCONF = "";
		private String EDFDDCONF_o = "";

		private String EDFSEC = "";
		private String EDFSEC_o = "";

		private String EDFHTML = "";
		private String EDFHTML_o = "";

		private String ALLTEMP = "";
		private String ALLTEMP_o = "";

		private String ALLUDF = "";
		private String ALLUDF_o = "";

		private String ALLUTL = "";
		private String ALLUTL_o = "";

		private String UTLMSG = "";
		private String UTLMSG_o = "";

		private String UTLPROM = "";
		private String UTLPROM_o = "";

		private String UTLDOC = "";
		private String UTLDOC_o = "";

		private String UTLTHEME = "";
		private String UTLTHEME_o = "";

		private String ALLSYS = "";
		private String ALLSYS_o = "";

		private String ALLCRTDD = "";
		private String ALLCRTDD_o = "";

		private String ALLLANG = "";
		private String ALLLANG_o = "";

		private String UTLDASH = "";
		private String UTLDASH_o = "";

		private String TBLSYN = "";
		private String TBLSYN_o = "";

		private String ALLOOP = "";
		private String ALLOOP_o = "";

		private String CORETBL = "";
		private String CORETBL_o = "";

		private String CSTMCD = "";
		private String CSTMCD_o = "";

		private String SECROLES = "";
		private String SECROLES_o = "";

		private String BUSRULES = "";
		private String BUSRULES_o = "";

		private String DATAVIEWS = "";
		private String DATAVIEWS_o = "";

		private String EXPLORE = "";
		private String EXPLORE_o = "";

		private String FTPQUEUE = "";
		private String FTPQUEUE_o = "";

		/**
		 * Starts as "[]" so that a row keeps an empty array text when setReturnData returns early
		 * or is never run.
		 */
		private String rtndata = "[]";

	
		public String getUSRPRF() {
			return USRPRF;
		}

		public void	setUSRPRF(String str) {
			this.USRPRF = str;
		}

		public String getUSRPRF_o() {
			return USRPRF_o;
		}

		public void	setUSRPRF_o(String str) {
			this.USRPRF_o = str;
		}

		public String getWRKLIB() {
			return WRKLIB;
		}

		public void	setWRKLIB(String str) {
			this.WRKLIB = str;
		}

		public String getWRKLIB_o() {
			return WRKLIB_o;
		}

		public void	setWRKLIB_o(String str) {
			this.WRKLIB_o = str;
		}

		public String getOUTQUE() {
			return OUTQUE;
		}

		public void	setOUTQUE(String str) {
			this.OUTQUE = str;
		}

		public String getOUTQUE_o() {
			return OUTQUE_o;
		}

		public void	setOUTQUE_o(String str) {
			this.OUTQUE_o = str;
		}

		public String getJOBQUE() {
			return JOBQUE;
		}

		public void	setJOBQUE(String str) {
			this.JOBQUE = str;
		}

		public String getJOBQUE_o() {
			return JOBQUE_o;
		}

		public void	setJOBQUE_o(String str) {
			this.JOBQUE_o = str;
		}

		public String getJOBDSC() {
			return JOBDSC;
		}

		public void	setJOBDSC(String str) {
			this.JOBDSC = str;
		}

		public String getJOBDSC_o() {
			return JOBDSC_o;
		}

		public void	setJOBDSC_o(String str) {
			this.JOBDSC_o = str;
		}

		public String getALLMNT() {
			return ALLMNT;
		}

		public void	setALLMNT(String str) {
			this.ALLMNT = str;
		}

		public String getALLMNT_o() {
			return ALLMNT_o;
		}

		public void	setALLMNT_o(String str) {
			this.ALLMNT_o = str;
		}

		public String getALLSUM() {
			return ALLSUM;
		}

		public void	setALLSUM(String str) {
			this.ALLSUM = str;
		}

		public String getALLSUM_o() {
			return ALLSUM_o;
		}

		public void	setALLSUM_o(String str) {
			this.ALLSUM_o = str;
		}

		public String getALLADM() {
			return ALLADM;
		}

		public void	setALLADM(String str) {
			this.ALLADM = str;
		}

		public String getALLADM_o() {
			return ALLADM_o;
		}

		public void	setALLADM_o(String str) {
			this.ALLADM_o = str;
		}

		public String getALLECS() {
			return ALLECS;
		}

		public void	setALLECS(String str) {
			this.ALLECS = str;
		}

		public String getALLECS_o() {
			return ALLECS_o;
		}

		public void	setALLECS_o(String str) {
			this.ALLECS_o = str;
		}

		public String getALLPRF() {
			return ALLPRF;
		}

		public void	setALLPRF(String str) {
			this.ALLPRF = str;
		}

		public String getALLPRF_o() {
			return ALLPRF_o;
		}

		public void	setALLPRF_o(String str) {
			this.ALLPRF_o = str;
		}

		public String getALLAPP() {
			return ALLAPP;
		}

		public void	setALLAPP(String str) {
			this.ALLAPP = str;
		}

		public String getALLAPP_o() {
			return ALLAPP_o;
		}

		public void	setALLAPP_o(String str) {
			this.ALLAPP_o = str;
		}

		public String getALLBCH() {
			return ALLBCH;
		}

		public void	setALLBCH(String str) {
			this.ALLBCH = str;
		}

		public String getALLBCH_o() {
			return ALLBCH_o;
		}

		public void	setALLBCH_o(String str) {
			this.ALLBCH_o = str;
		}

		public String getALLTMP() {
			return ALLTMP;
		}

		public void	setALLTMP(String str) {
			this.ALLTMP = str;
		}

		public String getALLTMP_o() {
			return ALLTMP_o;
		}

		public void	setALLTMP_o(String str) {
			this.ALLTMP_o = str;
		}

		public String getALLDCT() {
			return ALLDCT;
		}

		public void	setALLDCT(String str) {
			this.ALLDCT = str;
		}

		public String getALLDCT_o() {
			return ALLDCT_o;
		}

		public void	setALLDCT_o(String str) {
			this.ALLDCT_o = str;
		}

		public String getALLTBL() {
			return ALLTBL;
		}

		public void	setALLTBL(String str) {
			this.ALLTBL = str;
		}

		public String getALLTBL_o() {
			return ALLTBL_o;
		}

		public void	setALLTBL_o(String str) {
			this.ALLTBL_o = str;
		}

		public String getTBLALTER() {
			return TBLALTER;
		}

		public void	setTBLALTER(String str) {
			this.TBLALTER = str;
		}

		public String getTBLALTER_o() {
			return TBLALTER_o;
		}

		public void	setTBLALTER_o(String str) {
			this.TBLALTER_o = str;
		}

		public String getTBLREG() {
			return TBLREG;
		}

		public void	setTBLREG(String str) {
			this.TBLREG = str;
		}

		public String getTBLREG_o() {
			return TBLREG_o;
		}

		public void	setTBLREG_o(String str) {
			this.TBLREG_o = str;
		}

		public String getTBLCRT() {
			return TBLCRT;
		}

		public void	setTBLCRT(String str) {
			this.TBLCRT = str;
		}

		public String getTBLCRT_o() {
			return TBLCRT_o;
		}

		public void	setTBLCRT_o(String str) {
			this.TBLCRT_o = str;
		}

		public String getTBLEDT() {
			return TBLEDT;
		}

		public void	setTBLEDT(String str) {
			this.TBLEDT = str;
		}

		public String getTBLEDT_o() {
			return TBLEDT_o;
		}

		public void	setTBLEDT_o(String str) {
			this.TBLEDT_o = str;
		}

		public String getALLSEC() {
			return ALLSEC;
		}

		public void	setALLSEC(String str) {
			this.ALLSEC = str;
		}

		public String getALLSEC_o() {
			return ALLSEC_o;
		}

		public void	setALLSEC_o(String str) {
			this.ALLSEC_o = str;
		}

		public String getSECUSERS() {
			return SECUSERS;
		}

		public void	setSECUSERS(String str) {
			this.SECUSERS = str;
		}

		public String getSECUSERS_o() {
			return SECUSERS_o;
		}

		public void	setSECUSERS_o(String str) {
			this.SECUSERS_o = str;
		}

		public String getSECOPTIONS() {
			return SECOPTIONS;
		}

		public void	setSECOPTIONS(String str) {
			this.SECOPTIONS = str;
		}

		public String getSECOPTIONS_o() {
			return SECOPTIONS_o;
		}

		public void	setSECOPTIONS_o(String str) {
			this.SECOPTIONS_o = str;
		}

		public String getSECAPPSEC() {
			return SECAPPSEC;
		}

		public void	setSECAPPSEC(String str) {
			this.SECAPPSEC = str;
		}

		public String getSECAPPSEC_o() {
			return SECAPPSEC_o;
		}

		public void	setSECAPPSEC_o(String str) {
			this.SECAPPSEC_o = str;
		}

		public String getSECTOGGLE() {
			return SECTOGGLE;
		}

		public void	setSECTOGGLE(String str) {
			this.SECTOGGLE = str;
		}

		public String getSECTOGGLE_o() {
			return SECTOGGLE_o;
		}

		public void	setSECTOGGLE_o(String str) {
			this.SECTOGGLE_o = str;
		}

		public String getALLUPD() {
			return ALLUPD;
		}

		public void	setALLUPD(String str) {
			this.ALLUPD = str;
		}

		public String getALLUPD_o() {
			return ALLUPD_o;
		}

		public void	setALLUPD_o(String str) {
			this.ALLUPD_o = str;
		}

		public String getALLEDF() {
			return ALLEDF;
		}

		public void	setALLEDF(String str) {
			this.ALLEDF = str;
		}

		public String getALLEDF_o() {
			return ALLEDF_o;
		}

		public void	setALLEDF_o(String str) {
			this.ALLEDF_o = str;
		}

		public String getEDFDSCONF() {
			return EDFDSCONF;
		}

		public void	setEDFDSCONF(String str) {
			this.EDFDSCONF = str;
		}

		public String getEDFDSCONF_o() {
			return EDFDSCONF_o;
		}

		public void	setEDFDSCONF_o(String str) {
			this.EDFDSCONF_o = str;
		}

		public String getEDFDDCONF() {
			return EDFDDCONF;
		}

		public void	setEDFDDCONF(String str) {
			this.EDFDDCONF = str;
		}

		public String getEDFDDCONF_o() {
			return EDFDDCONF_o;
		}

		public void	setEDFDDCONF_o(String str) {
			this.EDFDDCONF_o = str;
		}

		public String getEDFSEC() {
			return EDFSEC;
		}

		public void	setEDFSEC(String str) {
			this.EDFSEC = str;
		}

		public String getEDFSEC_o() {
			return EDFSEC_o;
		}

		public void	setEDFSEC_o(String str) {
			this.EDFSEC_o = str;
		}

		public String getEDFHTML() {
			return EDFHTML;
		}

		public void	setEDFHTML(String str) {
			this.EDFHTML = str;
		}

		public String getEDFHTML_o() {
			return EDFHTML_o;
		}

		public void	setEDFHTML_o(String str) {
			this.EDFHTML_o = str;
		}

		public String getALLTEMP() {
			return ALLTEMP;
		}

		public void	setALLTEMP(String str) {
			this.ALLTEMP = str;
		}

		public String getALLTEMP_o() {
			return ALLTEMP_o;
		}

		public void	setALLTEMP_o(String str) {
			this.ALLTEMP_o = str;
		}

		public String getALLUDF() {
			return ALLUDF;
		}

		public void	setALLUDF(String str) {
			this.ALLUDF = str;
		}

		public String getALLUDF_o() {
			return ALLUDF_o;
		}

		public void	setALLUDF_o(String str) {
			this.ALLUDF_o = str;
		}

		public String getALLUTL() {
			return ALLUTL;
		}

		public void	setALLUTL(String str) {
			this.ALLUTL = str;
		}

		public String getALLUTL_o() {
			return ALLUTL_o;
		}

		public void	setALLUTL_o(String str) {
			this.ALLUTL_o = str;
		}

		public String getUTLMSG() {
			return UTLMSG;
		}

		public void	setUTLMSG(String str) {
			this.UTLMSG = str;
		}

		public String getUTLMSG_o() {
			return UTLMSG_o;
		}

		public void	setUTLMSG_o(String str) {
			this.UTLMSG_o = str;
		}

		public String getUTLPROM() {
			return UTLPROM;
		}

		public void	setUTLPROM(String str) {
			this.UTLPROM = str;
		}

		public String getUTLPROM_o() {
			return UTLPROM_o;
		}

		public void	setUTLPROM_o(String str) {
			this.UTLPROM_o = str;
		}

		public String getUTLDOC() {
			return UTLDOC;
		}

		public void	setUTLDOC(String str) {
			this.UTLDOC = str;
		}

		public String getUTLDOC_o() {
			return UTLDOC_o;
		}

		public void	setUTLDOC_o(String str) {
			this.UTLDOC_o = str;
		}

		public String getUTLTHEME() {
			return UTLTHEME;
		}

		public void	setUTLTHEME(String str) {
			this.UTLTHEME = str;
		}

		public String getUTLTHEME_o() {
			return UTLTHEME_o;
		}

		public void	setUTLTHEME_o(String str) {
			this.UTLTHEME_o = str;
		}

		public String getALLSYS() {
			return ALLSYS;
		}

		public void	setALLSYS(String str) {
			this.ALLSYS = str;
		}

		public String getALLSYS_o() {
			return ALLSYS_o;
		}

		public void	setALLSYS_o(String str) {
			this.ALLSYS_o = str;
		}

		public String getALLCRTDD() {
			return ALLCRTDD;
		}

		public void	setALLCRTDD(String str) {
			this.ALLCRTDD = str;
		}

		public String getALLCRTDD_o() {
			return ALLCRTDD_o;
		}

		public void	setALLCRTDD_o(String str) {
			this.ALLCRTDD_o = str;
		}

		public String getALLLANG() {
			return ALLLANG;
		}

		public void	setALLLANG(String str) {
			this.ALLLANG = str;
		}

		public String getALLLANG_o() {
			return ALLLANG_o;
		}

		public void	setALLLANG_o(String str) {
			this.ALLLANG_o = str;
		}

		public String getUTLDASH() {
			return UTLDASH;
		}

		public void	setUTLDASH(String str) {
			this.UTLDASH = str;
		}

		public String getUTLDASH_o() {
			return UTLDASH_o;
		}

		public void	setUTLDASH_o(String str) {
			this.UTLDASH_o = str;
		}

		public String getTBLSYN() {
			return TBLSYN;
		}

		public void	setTBLSYN(String str) {
			this.TBLSYN = str;
		}

		public String getTBLSYN_o() {
			return TBLSYN_o;
		}

		public void	setTBLSYN_o(String str) {
			this.TBLSYN_o = str;
		}

		public String getALLOOP() {
			return ALLOOP;
		}

		public void	setALLOOP(String str) {
			this.ALLOOP = str;
		}

		public String getALLOOP_o() {
			return ALLOOP_o;
		}

		public void	setALLOOP_o(String str) {
			this.ALLOOP_o = str;
		}

		public String getCORETBL() {
			return CORETBL;
		}

		public void	setCORETBL(String str) {
			this.CORETBL = str;
		}

		public String getCORETBL_o() {
			return CORETBL_o;
		}

		public void	setCORETBL_o(String str) {
			this.CORETBL_o = str;
		}

		public String getCSTMCD() {
			return CSTMCD;
		}

		public void	setCSTMCD(String str) {
			this.CSTMCD = str;
		}

		public String getCSTMCD_o() {
			return CSTMCD_o;
		}

		public void	setCSTMCD_o(String str) {
			this.CSTMCD_o = str;
		}

		public String getSECROLES() {
			return SECROLES;
		}

		public void	setSECROLES(String str) {
			this.SECROLES = str;
		}

		public String getSECROLES_o() {
			return SECROLES_o;
		}

		public void	setSECROLES_o(String str) {
			this.SECROLES_o = str;
		}

		public String getBUSRULES() {
			return BUSRULES;
		}

		public void	setBUSRULES(String str) {
			this.BUSRULES = str;
		}

		public String getBUSRULES_o() {
			return BUSRULES_o;
		}

		public void	setBUSRULES_o(String str) {
			this.BUSRULES_o = str;
		}

		public String getDATAVIEWS() {
			return DATAVIEWS;
		}

		public void	setDATAVIEWS(String str) {
			this.DATAVIEWS = str;
		}

		public String getDATAVIEWS_o() {
			return DATAVIEWS_o;
		}

		public void	setDATAVIEWS_o(String str) {
			this.DATAVIEWS_o = str;
		}

		public String getEXPLORE() {
			return EXPLORE;
		}

		public void	setEXPLORE(String str) {
			this.EXPLORE = str;
		}

		public String getEXPLORE_o() {
			return EXPLORE_o;
		}

		public void	setEXPLORE_o(String str) {
			this.EXPLORE_o = str;
		}

		public String getFTPQUEUE() {
			return FTPQUEUE;
		}

		public void	setFTPQUEUE(String str) {
			this.FTPQUEUE = str;
		}

		public String getFTPQUEUE_o() {
			return FTPQUEUE_o;
		}

		public void	setFTPQUEUE_o(String str) {
			this.FTPQUEUE_o = str;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	} // Field Class
	

	// ---------------------------------------
	// page attribute class
	// save view records or items between
	// transition pages
	// ---------------------------------------
	
	public static	class	Page	extends	PageAttr
	{
		/**
		 * Rule and value pairs for every column; applyRequestsToAppfields fills them from rls_ and
		 * val_ parameters, except USRPRF, and setAdvSearchValues hands each pair to setSearchValue
		 * under the column name.
		 */
		private String rls_USRPRF="";
		private String val_USRPRF="";
		private String rls_WRKLIB="";
		private String val_WRKLIB="";
		private String rls_OUTQUE="";
		private String val_OUTQUE="";
		private String rls_JOBQUE="";
		private String val_JOBQUE="";
		private String rls_JOBDSC="";
		private String val_JOBDSC="";
		private String rls_ALLMNT="";
		private String val_ALLMNT="";
		private String rls_ALLSUM="";
		private String val_ALLSUM="";
		private String rls_ALLADM="";
		private String val_ALLADM="";
		private String rls_ALLECS="";
		private String val_ALLECS="";
		private String rls_ALLPRF="";
		private String val_ALLPRF="";
		private String rls_ALLAPP="";
		private String val_ALLAPP="";
		private String rls_ALLBCH="";
		private String val_ALLBCH="";
		private String rls_ALLTMP="";
		private String val_ALLTMP="";
		private String rls_ALLDCT="";
		private String val_ALLDCT="";
		private String rls_ALLTBL="";
		private String val_ALLTBL="";
		private String rls_TBLALTER="";
		private String val_TBLALTER="";
		private String rls_TBLREG="";
		private String val_TBLREG="";
		private String rls_TBLCRT="";
		private String val_TBLCRT="";
		private String rls_TBLEDT="";
		private String val_TBLEDT="";
		private String rls_ALLSEC="";
		private String val_ALLSEC="";
		private String rls_SECUSERS="";
		private String val_SECUSERS="";
		private String rls_SECOPTIONS="";
		private String val_SECOPTIONS="";
		private String rls_SECAPPSEC="";
		private String val_SECAPPSEC="";
		private String rls_SECTOGGLE="";
		private String val_SECTOGGLE="";
		private String rls_ALLUPD="";
		private String val_ALLUPD="";
		private String rls_ALLEDF="";
		private String val_ALLEDF="";
		private String rls_EDFDSCONF="";
		private String val_EDFDSCONF="";
		private String rls_EDFDDCONF="";
		private String val_EDFDDCONF="";
		private String rls_EDFSEC="";
		private String val_EDFSEC="";
		private String rls_EDFHTML="";
		private String val_EDFHTML="";
		private String rls_ALLTEMP="";
		private String val_ALLTEMP="";
		private String rls_ALLUDF="";
		private String val_ALLUDF="";
		private String rls_ALLUTL="";
		private String val_ALLUTL="";
		private String rls_UTLMSG="";
		private String val_UTLMSG="";
		private String rls_UTLPROM="";
		private String val_UTLPROM="";
		private String rls_UTLDOC="";
		private String val_UTLDOC="";
		private String rls_UTLTHEME="";
		private String val_UTLTHEME="";
		private String rls_ALLSYS="";
		private String val_ALLSYS="";
		private String rls_ALLCRTDD="";
		private String val_ALLCRTDD="";
		private String rls_ALLLANG="";
		private String val_ALLLANG="";
		private String rls_UTLDASH="";
		private String val_UTLDASH="";
		private String val_TBLSYN="";
		private String rls_TBLSYN="";
		private String val_ALLOOP="";
		private String rls_ALLOOP="";
		private String val_CORETBL="";
		private String rls_CORETBL="";
		private String val_CSTMCD="";
		private String rls_CSTMCD="";
		private String val_SECROLES="";
		private String rls_SECROLES="";
		private String val_BUSRULES="";
		private String rls_BUSRULES="";
		private String val_DATAVIEWS="";
		private String rls_DATAVIEWS="";
		private String val_EXPLORE="";
		private String rls_EXPLORE="";
		private String val_FTPQUEUE="";
		private String rls_FTPQUEUE="";
		
	
		/**
		 * setFiles runs in the constructor, so the table list, join and logicals are set before
		 * doGet uses the page to build SQL.
		 */
		public Page()
		{	
			setFiles();
		}
		
	  
		  /**
		   * Passes each column's rule and value pair to setSearchValue in column order; it has to
		   * run after the setters in applyRequestsToAppfields, or it would pass the initial ""
		   * values.
		   */
		  public void setAdvSearchValues(List fields)
		  {
		  		// USRPRF gets the forced "EQ" rule and the login user, giving the search condition
		  		// that limits the query to that profile.
		  		setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
		setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
		setSearchValue(fields, "OUTQUE", rls_OUTQUE, val_OUTQUE);
		setSearchValue(fields, "JOBQUE", rls_JOBQUE, val_JOBQUE);
		setSearchValue(fields, "JOBDSC", rls_JOBDSC, val_JOBDSC);
		setSearchValue(fields, "ALLMNT", rls_ALLMNT, val_ALLMNT);
		setSearchValue(fields, "ALLSUM", rls_ALLSUM, val_ALLSUM);
		setSearchValue(fields, "ALLADM", rls_ALLADM, val_ALLADM);
		setSearchValue(fields, "ALLECS", rls_ALLECS, val_ALLECS);
		setSearchValue(fields, "ALLPRF", rls_ALLPRF, val_ALLPRF);
		setSearchValue(fields, "ALLAPP", rls_ALLAPP, val_ALLAPP);
		setSearchValue(fields, "ALLBCH", rls_ALLBCH, val_ALLBCH);
		setSearchValue(fields, "ALLTMP", rls_ALLTMP, val_ALLTMP);
		setSearchValue(fields, "ALLDCT", rls_ALLDCT, val_ALLDCT);
		setSearchValue(fields, "ALLTBL", rls_ALLTBL, val_ALLTBL);
		setSearchValue(fields, "TBLALTER", rls_TBLALTER, val_TBLALTER);
		setSearchValue(fields, "TBLREG", rls_TBLREG, val_TBLREG);
		setSearchValue(fields, "TBLCRT", rls_TBLCRT, val_TBLCRT);
		setSearchValue(fields, "TBLEDT", rls_TBLEDT, val_TBLEDT);
		setSearchValue(fields, "ALLSEC", rls_ALLSEC, val_ALLSEC);
		setSearchValue(fields, "SECUSERS", rls_SECUSERS, val_SECUSERS);
		setSearchValue(fields, "SECOPTIONS", rls_SECOPTIONS, val_SECOPTIONS);
		setSearchValue(fields, "SECAPPSEC", rls_SECAPPSEC, val_SECAPPSEC);
		setSearchValue(fields, "SECTOGGLE", rls_SECTOGGLE, val_SECTOGGLE);
		setSearchValue(fields, "ALLUPD", rls_ALLUPD, val_ALLUPD);
		setSearchValue(fields, "ALLEDF", rls_ALLEDF, val_ALLEDF);
		setSearchValue(fields, "EDFDSCONF", rls_EDFDSCONF, val_EDFDSCONF);
		setSearchValue(fields, "EDFDDCONF", rls_EDFDDCONF, val_EDFDDCONF);
		setSearchValue(fields, "EDFSEC", rls_EDFSEC, val_EDFSEC);
		setSearchValue(fields, "EDFHTML", rls_EDFHTML, val_EDFHTML);
		setSearchValue(fields, "ALLTEMP", rls_ALLTEMP, val_ALLTEMP);
		setSearchValue(fields, "ALLUDF", rls_ALLUDF, val_ALLUDF);
		setSearchValue(fields, "ALLUTL", rls_ALLUTL, val_ALLUTL);
		setSearchValue(fields, "UTLMSG", rls_UTLMSG, val_UTLMSG);
		setSearchValue(fields, "UTLPROM", rls_UTLPROM, val_UTLPROM);
		setSearchValue(fields, "UTLDOC", rls_UTLDOC, val_UTLDOC);
		setSearchValue(fields, "UTLTHEME", rls_UTLTHEME, val_UTLTHEME);
		setSearchValue(fields, "ALLSYS", rls_ALLSYS, val_ALLSYS);
		setSearchValue(fields, "ALLCRTDD", rls_ALLCRTDD, val_ALLCRTDD);
		setSearchValue(fields, "ALLLANG", rls_ALLLANG, val_ALLLANG);
		setSearchValue(fields, "UTLDASH", rls_UTLDASH, val_UTLDASH);
		setSearchValue(fields, "TBLSYN", rls_TBLSYN, val_TBLSYN);
		setSearchValue(fields, "ALLOOP", rls_ALLOOP, val_ALLOOP);
		setSearchValue(fields, "CORETBL", rls_CORETBL, val_CORETBL);
		setSearchValue(fields, "CSTMCD", rls_CSTMCD, val_CSTMCD);
		setSearchValue(fields, "SECROLES", rls_SECROLES, val_SECROLES);
		setSearchValue(fields, "BUSRULES", rls_BUSRULES, val_BUSRULES);
		setSearchValue(fields, "DATAVIEWS", rls_DATAVIEWS, val_DATAVIEWS);
		setSearchValue(fields, "EXPLORE", rls_EXPLORE, val_EXPLORE);
		setSearchValue(fields, "FTPQUEUE", rls_FTPQUEUE, val_FTPQUEUE);
		  	
		}
		
		public String getRls_USRPRF()
		{
			return rls_USRPRF;
		}

		/**
		 * Set only with "EQ" from applyRequestsToAppfields; request input never reaches this
		 * field.
		 */
		public void setRls_USRPRF(String rls)
		{
			this.rls_USRPRF = rls;
		}

		public String getVal_USRPRF()
		{
			return val_USRPRF;
		}

		public void setVal_USRPRF(String val)
		{
			this.val_USRPRF = val;
		}

		public String getRls_WRKLIB()
		{
			return rls_WRKLIB;
		}

		public void setRls_WRKLIB(String rls)
		{
			this.rls_WRKLIB = rls;
		}

		public String getVal_WRKLIB()
		{
			return val_WRKLIB;
		}

		public void setVal_WRKLIB(String val)
		{
			this.val_WRKLIB = val;
		}

		public String getRls_OUTQUE()
		{
			return rls_OUTQUE;
		}

		public void setRls_OUTQUE(String rls)
		{
			this.rls_OUTQUE = rls;
		}

		public String getVal_OUTQUE()
		{
			return val_OUTQUE;
		}

		public void setVal_OUTQUE(String val)
		{
			this.val_OUTQUE = val;
		}

		public String getRls_JOBQUE()
		{
			return rls_JOBQUE;
		}

		public void setRls_JOBQUE(String rls)
		{
			this.rls_JOBQUE = rls;
		}

		public String getVal_JOBQUE()
		{
			return val_JOBQUE;
		}

		public void setVal_JOBQUE(String val)
		{
			this.val_JOBQUE = val;
		}

		public String getRls_JOBDSC()
		{
			return rls_JOBDSC;
		}

		public void setRls_JOBDSC(String rls)
		{
			this.rls_JOBDSC = rls;
		}

		public String getVal_JOBDSC()
		{
			return val_JOBDSC;
		}

		public void setVal_JOBDSC(String val)
		{
			this.val_JOBDSC = val;
		}

		public String getRls_ALLMNT()
		{
			return rls_ALLMNT;
		}

		public void setRls_ALLMNT(String rls)
		{
			this.rls_ALLMNT = rls;
		}

		public String getVal_ALLMNT()
		{
			return val_ALLMNT;
		}

		public void setVal_ALLMNT(String val)
		{
			this.val_ALLMNT = val;
		}

		public String getRls_ALLSUM()
		{
			return rls_ALLSUM;
		}

		public void setRls_ALLSUM(String rls)
		{
			this.rls_ALLSUM = rls;
		}

		public String getVal_ALLSUM()
		{
			return val_ALLSUM;
		}

		public void setVal_ALLSUM(String val)
		{
			this.val_ALLSUM = val;
		}

		public String getRls_ALLADM()
		{
			return rls_ALLADM;
		}

		public void setRls_ALLADM(String rls)
		{
			this.rls_ALLADM = rls;
		}

		public String getVal_ALLADM()
		{
			return val_ALLADM;
		}

		public void setVal_ALLADM(String val)
		{
			this.val_ALLADM = val;
		}

		public String getRls_ALLECS()
		{
			return rls_ALLECS;
		}

		public void setRls_ALLECS(String rls)
		{
			this.rls_ALLECS = rls;
		}

		public String getVal_ALLECS()
		{
			return val_ALLECS;
		}

		public void setVal_ALLECS(String val)
		{
			this.val_ALLECS = val;
		}

		public String getRls_ALLPRF()
		{
			return rls_ALLPRF;
		}

		public void setRls_ALLPRF(String rls)
		{
			this.rls_ALLPRF = rls;
		}

		public String getVal_ALLPRF()
		{
			return val_ALLPRF;
		}

		public void setVal_ALLPRF(String val)
		{
			this.val_ALLPRF = val;
		}

		public String getRls_ALLAPP()
		{
			return rls_ALLAPP;
		}

		public void setRls_ALLAPP(String rls)
		{
			this.rls_ALLAPP = rls;
		}

		public String getVal_ALLAPP()
		{
			return val_ALLAPP;
		}

		public void setVal_ALLAPP(String val)
		{
			this.val_ALLAPP = val;
		}

		public String getRls_ALLBCH()
		{
			return rls_ALLBCH;
		}

		public void setRls_ALLBCH(String rls)
		{
			this.rls_ALLBCH = rls;
		}

		public String getVal_ALLBCH()
		{
			return val_ALLBCH;
		}

		public void setVal_ALLBCH(String val)
		{
			this.val_ALLBCH = val;
		}

		public String getRls_ALLTMP()
		{
			return rls_ALLTMP;
		}

		public void setRls_ALLTMP(String rls)
		{
			this.rls_ALLTMP = rls;
		}

		public String getVal_ALLTMP()
		{
			return val_ALLTMP;
		}

		public void setVal_ALLTMP(String val)
		{
			this.val_ALLTMP = val;
		}

		public String getRls_ALLDCT()
		{
			return rls_ALLDCT;
		}

		public void setRls_ALLDCT(String rls)
		{
			this.rls_ALLDCT = rls;
		}

		public String getVal_ALLDCT()
		{
			return val_ALLDCT;
		}

		public void setVal_ALLDCT(String val)
		{
			this.val_ALLDCT = val;
		}

		public String getRls_ALLTBL()
		{
			return rls_ALLTBL;
		}

		public void setRls_ALLTBL(String rls)
		{
			this.rls_ALLTBL = rls;
		}

		public String getVal_ALLTBL()
		{
			return val_ALLTBL;
		}

		public void setVal_ALLTBL(String val)
		{
			this.val_ALLTBL = val;
		}

		public String getRls_TBLALTER()
		{
			return rls_TBLALTER;
		}

		public void setRls_TBLALTER(String rls)
		{
			this.rls_TBLALTER = rls;
		}

		public String getVal_TBLALTER()
		{
			return val_TBLALTER;
		}

		public void setVal_TBLALTER(String val)
		{
			this.val_TBLALTER = val;
		}

		public String getRls_TBLREG()
		{
			return rls_TBLREG;
		}

		public void setRls_TBLREG(String rls)
		{
			this.rls_TBLREG = rls;
		}

		public String getVal_TBLREG()
		{
			return val_TBLREG;
		}

		public void setVal_TBLREG(String val)
		{
			this.val_TBLREG = val;
		}

		public String getRls_TBLCRT()
		{
			return rls_TBLCRT;
		}

		public void setRls_TBLCRT(String rls)
		{
			this.rls_TBLCRT = rls;
		}

		public String getVal_TBLCRT()
		{
			return val_TBLCRT;
		}

		public void setVal_TBLCRT(String val)
		{
			this.val_TBLCRT = val;
		}

		public String getRls_TBLEDT()
		{
			return rls_TBLEDT;
		}

		public void setRls_TBLEDT(String rls)
		{
			this.rls_TBLEDT = rls;
		}

		public String getVal_TBLEDT()
		{
			return val_TBLEDT;
		}

		public void setVal_TBLEDT(String val)
		{
			this.val_TBLEDT = val;
		}

		public String getRls_ALLSEC()
		{
			return rls_ALLSEC;
		}

		public void setRls_ALLSEC(String rls)
		{
			this.rls_ALLSEC = rls;
		}

		public String getVal_ALLSEC()
		{
			return val_ALLSEC;
		}

		public void setVal_ALLSEC(String val)
		{
			this.val_ALLSEC = val;
		}

		public String getRls_SECUSERS()
		{
			return rls_SECUSERS;
		}

		public void setRls_SECUSERS(String rls)
		{
			this.rls_SECUSERS = rls;
		}

		public String getVal_SECUSERS()
		{
			return val_SECUSERS;
		}

		public void setVal_SECUSERS(String val)
		{
			this.val_SECUSERS = val;
		}

		public String getRls_SECOPTIONS()
		{
			return rls_SECOPTIONS;
		}

		public void setRls_SECOPTIONS(String rls)
		{
			this.rls_SECOPTIONS = rls;
		}

		public String getVal_SECOPTIONS()
		{
			return val_SECOPTIONS;
		}

		public void setVal_SECOPTIONS(String val)
		{
			this.val_SECOPTIONS = val;
		}

		public String getRls_SECAPPSEC()
		{
			return rls_SECAPPSEC;
		}

		public void setRls_SECAPPSEC(String rls)
		{
			this.rls_SECAPPSEC = rls;
		}

		public String getVal_SECAPPSEC()
		{
			return val_SECAPPSEC;
		}

		public void setVal_SECAPPSEC(String val)
		{
			this.val_SECAPPSEC = val;
		}

		public String getRls_SECTOGGLE()
		{
			return rls_SECTOGGLE;
		}

		public void setRls_SECTOGGLE(String rls)
		{
			this.rls_SECTOGGLE = rls;
		}

		public String getVal_SECTOGGLE()
		{
			return val_SECTOGGLE;
		}

		public void setVal_SECTOGGLE(String val)
		{
			this.val_SECTOGGLE = val;
		}

		public String getRls_ALLUPD()
		{
			return rls_ALLUPD;
		}

		public void setRls_ALLUPD(String rls)
		{
			this.rls_ALLUPD = rls;
		}

		public String getVal_ALLUPD()
		{
			return val_ALLUPD;
		}

		public void setVal_ALLUPD(String val)
		{
			this.val_ALLUPD = val;
		}

		public String getRls_ALLEDF()
		{
			return rls_ALLEDF;
		}

		public void setRls_ALLEDF(String rls)
		{
			this.rls_ALLEDF = rls;
		}

		public String getVal_ALLEDF()
		{
			return val_ALLEDF;
		}

		public void setVal_ALLEDF(String val)
		{
			this.val_ALLEDF = val;
		}

		public String getRls_EDFDSCONF()
		{
			return rls_EDFDSCONF;
		}

		public void setRls_EDFDSCONF(String rls)
		{
			this.rls_EDFDSCONF = rls;
		}

		public String getVal_EDFDSCONF()
		{
			return val_EDFDSCONF;
		}

		public void setVal_EDFDSCONF(String val)
		{
			this.val_EDFDSCONF = val;
		}

		public String getRls_EDFDDCONF()
		{
			return rls_EDFDDCONF;
		}

		public void setRls_EDFDDCONF(String rls)
		{
			this.rls_EDFDDCONF = rls;
		}

		public String getVal_EDFDDCONF()
		{
			return val_EDFDDCONF;
		}

		public void setVal_EDFDDCONF(String val)
		{
			this.val_EDFDDCONF = val;
		}

		public String getRls_EDFSEC()
		{
			return rls_EDFSEC;
		}

		public void setRls_EDFSEC(String rls)
		{
			this.rls_EDFSEC = rls;
		}

		public String getVal_EDFSEC()
		{
			return val_EDFSEC;
		}

		public void setVal_EDFSEC(String val)
		{
			this.val_EDFSEC = val;
		}

		public String getRls_EDFHTML()
		{
			return rls_EDFHTML;
		}

		public void setRls_EDFHTML(String rls)
		{
			this.rls_EDFHTML = rls;
		}

		public String getVal_EDFHTML()
		{
			return val_EDFHTML;
		}

		public void setVal_EDFHTML(String val)
		{
			this.val_EDFHTML = val;
		}

		public String getRls_ALLTEMP()
		{
			return rls_ALLTEMP;
		}

		public void setRls_ALLTEMP(String rls)
		{
			this.rls_ALLTEMP = rls;
		}

		public String getVal_ALLTEMP()
		{
			return val_ALLTEMP;
		}

		public void setVal_ALLTEMP(String val)
		{
			this.val_ALLTEMP = val;
		}

		public String getRls_ALLUDF()
		{
			return rls_ALLUDF;
		}

		public void setRls_ALLUDF(String rls)
		{
			this.rls_ALLUDF = rls;
		}

		public String getVal_ALLUDF()
		{
			return val_ALLUDF;
		}

		public void setVal_ALLUDF(String val)
		{
			this.val_ALLUDF = val;
		}

		public String getRls_ALLUTL()
		{
			return rls_ALLUTL;
		}

		public void setRls_ALLUTL(String rls)
		{
			this.rls_ALLUTL = rls;
		}

		public String getVal_ALLUTL()
		{
			return val_ALLUTL;
		}

		public void setVal_ALLUTL(String val)
		{
			this.val_ALLUTL = val;
		}

		public String getRls_UTLMSG()
		{
			return rls_UTLMSG;
		}

		public void setRls_UTLMSG(String rls)
		{
			this.rls_UTLMSG = rls;
		}

		public String getVal_UTLMSG()
		{
			return val_UTLMSG;
		}

		public void setVal_UTLMSG(String val)
		{
			this.val_UTLMSG = val;
		}

		public String getRls_UTLPROM()
		{
			return rls_UTLPROM;
		}

		public void setRls_UTLPROM(String rls)
		{
			this.rls_UTLPROM = rls;
		}

		public String getVal_UTLPROM()
		{
			return val_UTLPROM;
		}

		public void setVal_UTLPROM(String val)
		{
			this.val_UTLPROM = val;
		}

		public String getRls_UTLDOC()
		{
			return rls_UTLDOC;
		}

		public void setRls_UTLDOC(String rls)
		{
			this.rls_UTLDOC = rls;
		}

		public String getVal_UTLDOC()
		{
			return val_UTLDOC;
		}

		public void setVal_UTLDOC(String val)
		{
			this.val_UTLDOC = val;
		}

		public String getRls_UTLTHEME()
		{
			return rls_UTLTHEME;
		}

		public void setRls_UTLTHEME(String rls)
		{
			this.rls_UTLTHEME = rls;
		}

		public String getVal_UTLTHEME()
		{
			return val_UTLTHEME;
		}

		public void setVal_UTLTHEME(String val)
		{
			this.val_UTLTHEME = val;
		}

		public String getRls_ALLSYS()
		{
			return rls_ALLSYS;
		}

		public void setRls_ALLSYS(String rls)
		{
			this.rls_ALLSYS = rls;
		}

		public String getVal_ALLSYS()
		{
			return val_ALLSYS;
		}

		public void setVal_ALLSYS(String val)
		{
			this.val_ALLSYS = val;
		}

		public String getRls_ALLCRTDD()
		{
			return rls_ALLCRTDD;
		}

		public void setRls_ALLCRTDD(String rls)
		{
			this.rls_ALLCRTDD = rls;
		}

		public String getVal_ALLCRTDD()
		{
			return val_ALLCRTDD;
		}

		public void setVal_ALLCRTDD(String val)
		{
			this.val_ALLCRTDD = val;
		}

		public String getRls_ALLLANG()
		{
			return rls_ALLLANG;
		}

		public void setRls_ALLLANG(String rls)
		{
			this.rls_ALLLANG = rls;
		}

		public String getVal_ALLLANG()
		{
			return val_ALLLANG;
		}

		public void setVal_ALLLANG(String val)
		{
			this.val_ALLLANG = val;
		}

		public String getRls_UTLDASH()
		{
			return rls_UTLDASH;
		}

		public void setRls_UTLDASH(String rls)
		{
			this.rls_UTLDASH = rls;
		}

		public String getVal_UTLDASH()
		{
			return val_UTLDASH;
		}

		public void setVal_UTLDASH(String val)
		{
			this.val_UTLDASH = val;
		}

		public String getRls_TBLSYN()
		{
			return rls_TBLSYN;
		}

		public void setRls_TBLSYN(String rls)
		{
			this.rls_TBLSYN = rls;
		}

		public String getVal_TBLSYN()
		{
			return val_TBLSYN;
		}

		public void setVal_TBLSYN(String val)
		{
			this.val_TBLSYN = val;
		}

		public String getRls_ALLOOP()
		{
			return rls_ALLOOP;
		}

		public void setRls_ALLOOP(String rls)
		{
			this.rls_ALLOOP = rls;
		}

		public String getVal_ALLOOP()
		{
			return val_ALLOOP;
		}

		public void setVal_ALLOOP(String val)
		{
			this.val_ALLOOP = val;
		}

		public String getRls_CORETBL()
		{
			return rls_CORETBL;
		}

		public void setRls_CORETBL(String rls)
		{
			this.rls_CORETBL = rls;
		}

		public String getVal_CORETBL()
		{
			return val_CORETBL;
		}

		public void setVal_CORETBL(String val)
		{
			this.val_CORETBL = val;
		}

		public String getRls_CSTMCD()
		{
			return rls_CSTMCD;
		}

		public void setRls_CSTMCD(String rls)
		{
			this.rls_CSTMCD = rls;
		}

		public String getVal_CSTMCD()
		{
			return val_CSTMCD;
		}

		public void setVal_CSTMCD(String val)
		{
			this.val_CSTMCD = val;
		}

		public String getRls_SECROLES()
		{
			return rls_SECROLES;
		}

		public void setRls_SECROLES(String rls)
		{
			this.rls_SECROLES = rls;
		}

		public String getVal_SECROLES()
		{
			return val_SECROLES;
		}

		public void setVal_SECROLES(String val)
		{
			this.val_SECROLES = val;
		}

		public String getRls_BUSRULES()
		{
			return rls_BUSRULES;
		}

		public void setRls_BUSRULES(String rls)
		{
			this.rls_BUSRULES = rls;
		}

		public String getVal_BUSRULES()
		{
			return val_BUSRULES;
		}

		public void setVal_BUSRULES(String val)
		{
			this.val_BUSRULES = val;
		}

		public String getRls_DATAVIEWS()
		{
			return rls_DATAVIEWS;
		}

		public void setRls_DATAVIEWS(String rls)
		{
			this.rls_DATAVIEWS = rls;
		}

		public String getVal_DATAVIEWS()
		{
			return val_DATAVIEWS;
		}

		public void setVal_DATAVIEWS(String val)
		{
			this.val_DATAVIEWS = val;
		}

		public String getRls_EXPLORE()
		{
			return rls_EXPLORE;
		}

		public void setRls_EXPLORE(String rls)
		{
			this.rls_EXPLORE = rls;
		}

		public String getVal_EXPLORE()
		{
			return val_EXPLORE;
		}

		public void setVal_EXPLORE(String val)
		{
			this.val_EXPLORE = val;
		}

		public String getRls_FTPQUEUE()
		{
			return rls_FTPQUEUE;
		}

		public void setRls_FTPQUEUE(String rls)
		{
			this.rls_FTPQUEUE = rls;
		}

		public String getVal_FTPQUEUE()
		{
			return val_FTPQUEUE;
		}

		public void setVal_FTPQUEUE(String val)
		{
			this.val_FTPQUEUE = val;
		}


		/**
		 * Builds a new list of 50 field definitions on every call, in the order the Mapper reads
		 * the columns, then lets addLogicals add to it. The text argument is a plain description
		 * for the first fourteen columns and the column name itself for the rest.
		 */
		public	List appFields()
		{
		
AppField fld = null;

List fields = new ArrayList();
 // USRPRF is the only field given a key ("ASC"), which makes it the field AppField.firstKey
 // returns and the initial sort column in doGet.
 fld = new AppField("USRPRF", 10, "  ","B" ," "," ", 1, "", "User profile", "");
 // The two nulls leave the remaining key settings empty; no other field calls setKey.
 fld.setKey(1, "ASC", null, null);
 fields.add(fld);


 // The second argument is 10 for the five name columns USRPRF to JOBDSC and 1 for every flag
 // column that follows.
 fld = new AppField("WRKLIB", 10, "  ","B" ," "," ", 1, "", "Work library", "");
 fields.add(fld);


 fld = new AppField("OUTQUE", 10, "  ","B" ," "," ", 1, "", "Output queue", "");
 fields.add(fld);


 fld = new AppField("JOBQUE", 10, "  ","B" ," "," ", 1, "", "Job queue", "");
 fields.add(fld);


 fld = new AppField("JOBDSC", 10, "  ","B" ," "," ", 1, "", "Job description", "");
 fields.add(fld);


 // From here on every column is one of the single-value flags that setUserRights copies into the
 // privilege map.
 fld = new AppField("ALLMNT", 1, "  ","B" ," "," ", 1, "", "Allow maintainer application", "");
 fields.add(fld);


 fld = new AppField("ALLSUM", 1, "  ","B" ," "," ", 1, "", "Allow summary application", "");
 fields.add(fld);


 fld = new AppField("ALLADM", 1, "  ","B" ," "," ", 1, "", "Allow administrator options", "");
 fields.add(fld);


 fld = new AppField("ALLECS", 1, "  ","B" ," "," ", 1, "", "Allow ECS option", "");
 fields.add(fld);


 fld = new AppField("ALLPRF", 1, "  ","B" ," "," ", 1, "", "Allow profile maintenance", "");
 fields.add(fld);


 fld = new AppField("ALLAPP", 1, "  ","B" ," "," ", 1, "", "All application authority", "");
 fields.add(fld);


 fld = new AppField("ALLBCH", 1, "  ","B" ," "," ", 1, "", "Allow batch job streams", "");
 fields.add(fld);


 fld = new AppField("ALLTMP", 1, "  ","B" ," "," ", 1, "", "Allow template management", "");
 fields.add(fld);


 fld = new AppField("ALLDCT", 1, "  ","B" ," "," ", 1, "", "Allow dictionary", "");
 fields.add(fld);


 // The integer argument changes from 1 to 2 starting with ALLTBL, and stays 2 for the remaining
 // columns except ALLOOP.
 fld = new AppField("ALLTBL", 1, "  ","B" ," "," ", 2, "", "ALLTBL", "");
 fields.add(fld);


 fld = new AppField("TBLALTER", 1, "  ","B" ," "," ", 2, "", "TBLALTER", "");
 fields.add(fld);


 fld = new AppField("TBLREG", 1, "  ","B" ," "," ", 2, "", "TBLREG", "");
 fields.add(fld);


 fld = new AppField("TBLCRT", 1, "  ","B" ," "," ", 2, "", "TBLCRT", "");
 fields.add(fld);


 fld = new AppField("TBLEDT", 1, "  ","B" ," "," ", 2, "", "TBLEDT", "");
 fields.add(fld);


 fld = new AppField("ALLSEC", 1, "  ","B" ," "," ", 2, "", "ALLSEC", "");
 fields.add(fld);


 fld = new AppField("SECUSERS", 1, "  ","B" ," "," ", 2, "", "SECUSERS", "");
 fields.add(fld);


 fld = new AppField("SECOPTIONS", 1, "  ","B" ," "," ", 2, "", "SECOPTIONS", "");
 fields.add(fld);


 fld = new AppField("SECAPPSEC", 1, "  ","B" ," "," ", 2, "", "SECAPPSEC", "");
 fields.add(fld);


 fld = new AppField("SECTOGGLE", 1, "  ","B" ," "," ", 2, "", "SECTOGGLE", "");
 fields.add(fld);


 fld = new AppField("ALLUPD", 1, "  ","B" ," "," ", 2, "", "ALLUPD", "");
 fields.add(fld);


 fld = new AppField("ALLEDF", 1, "  ","B" ," "," ", 2, "", "ALLEDF", "");
 fields.add(fld);


 fld = new AppField("EDFDSCONF", 1, "  ","B" ," "," ", 2, "", "EDFDSCONF", "");
 fields.add(fld);


 fld = new AppField("EDFDDCONF", 1, "  ","B" ," "," ", 2, "", "EDFDDCONF", "");
 fields.add(fld);


 fld = new AppField("EDFSEC", 1, "  ","B" ," "," ", 2, "", "EDFSEC", "");
 fields.add(fld);


 fld = new AppField("EDFHTML", 1, "  ","B" ," "," ", 2, "", "EDFHTML", "");
 fields.add(fld);


 fld = new AppField("ALLTEMP", 1, "  ","B" ," "," ", 2, "", "ALLTEMP", "");
 fields.add(fld);


 fld = new AppField("ALLUDF", 1, "  ","B" ," "," ", 2, "", "ALLUDF", "");
 fields.add(fld);


 fld = new AppField("ALLUTL", 1, "  ","B" ," "," ", 2, "", "ALLUTL", "");
 fields.add(fld);


 fld = new AppField("UTLMSG", 1, "  ","B" ," "," ", 2, "", "UTLMSG", "");
 fields.add(fld);


 fld = new AppField("UTLPROM", 1, "  ","B" ," "," ", 2, "", "UTLPROM", "");
 fields.add(fld);


 fld = new AppField("UTLDOC", 1, "  ","B" ," "," ", 2, "", "UTLDOC", "");
 fields.add(fld);


 fld = new AppField("UTLTHEME", 1, "  ","B" ," "," ", 2, "", "UTLTHEME", "");
 fields.add(fld);


 fld = new AppField("ALLSYS", 1, "  ","B" ," "," ", 2, "", "ALLSYS", "");
 fields.add(fld);


 fld = new AppField("ALLCRTDD", 1, "  ","B" ," "," ", 2, "", "ALLCRTDD", "");
 fields.add(fld);


 fld = new AppField("ALLLANG", 1, "  ","B" ," "," ", 2, "", "ALLLANG", "");
 fields.add(fld);


 fld = new AppField("UTLDASH", 1, "  ","B" ," "," ", 2, "", "UTLDASH", "");
 fields.add(fld);


 fld = new AppField("TBLSYN", 1, "  ","B" ," "," ", 2, "", "TBLSYN", "");
 fields.add(fld);


 // ALLOOP is the one column after ALLDCT that uses 1 instead of 2 for this argument.
 fld = new AppField("ALLOOP", 1, "  ","B" ," "," ", 1, "", "ALLOOP", "");
 fields.add(fld);


 fld = new AppField("CORETBL", 1, "  ","B" ," "," ", 2, "", "CORETBL", "");
 fields.add(fld);


 fld = new AppField("CSTMCD", 1, "  ","B" ," "," ", 2, "", "CSTMCD", "");
 fields.add(fld);


 fld = new AppField("SECROLES", 1, "  ","B" ," "," ", 2, "", "SECROLES", "");
 fields.add(fld);


 fld = new AppField("BUSRULES", 1, "  ","B" ," "," ", 2, "", "BUSRULES", "");
 fields.add(fld);


 fld = new AppField("DATAVIEWS", 1, "  ","B" ," "," ", 2, "", "DATAVIEWS", "");
 fields.add(fld);


 fld = new AppField("EXPLORE", 1, "  ","B" ," "," ", 2, "", "EXPLORE", "");
 fields.add(fld);


 fld = new AppField("FTPQUEUE", 1, "  ","B" ," "," ", 2, "", "FTPQUEUE", "");
 fields.add(fld);

// logicals and logicalFields are empty arrays from setFiles, so whatever addLogicals does, it gets
// no logical definitions from this page.
addLogicals(fields);
				
			return fields;
		}
		
		
		/**
		 * Sets the table list, join type, join conditions, where clauses and logicals the SQL
		 * builder reads from the page; the values are fixed and the same on every request.
		 */
		void	setFiles()
		{
		// The base table carries the alias T01, which the join condition below refers to.
		String sqlFile="MRCAPPLLIB.MRCPRFIL T01";
		boolean  hasJoinFile=true;
		String sqlJoinType=" left outer join";
		// One joined table with alias T02; each entry of sqlJoins is paired by position with an
		// entry of sqlJoinFile.
		String[] sqlJoinFile={"MRCAPPLLIB.MRCPRFSEC T02" };
		// Rows are matched on USRPRF, and with the left outer join a profile with no T02 row is
		// still returned, its T02 columns empty.
		String[] sqlJoins={"T01.USRPRF=T02.USRPRF " };
		String[] logicals ={ };
		String[] logicalFields ={ };
		// No extra where clauses are set, so the filter comes from the search rules, such as
		// USRPRF EQ the login user.
		String [][] sqlWhere=null;
		
		sqlFiles = new ArrayList(); 
		// Index 0 is always the base table and the joined tables follow at 1, 2 and so on; with
		// the single join this gives a list of two entries.
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile !=null) {
			for (int i=0; i<sqlJoinFile.length;i++)
			sqlFiles.add(i+1, sqlJoinFile[i]);
		}
		
			
			// The page fields take the local values, so the join type stays " left outer join"
			// with its leading space, as it will sit between table names.
			this.sqlJoinType=sqlJoinType;
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			
			this.logicals=logicals;
			this.logicalFields=logicalFields;
		}
		
	} // Page Class

}
