/*
 * Serves a grid of rows read from GARTANIA.FENNELIN24, joined to two MRCAPPLLIB tables, on top of
 * the maintainer base servlet. doGet parses request parameters into a Page of search settings and
 * field definitions and wraps it in a PageAttrGrid. It then runs retrieval, maintenance, both, or
 * a data sync, depending on the refresh, datasync, work_with and action_mode parameters. Retrieved
 * rows become Field objects through the Mapper given to the query object, get display strings in
 * formatResult, and go out as a page or, with mobiledata set, as JSON. Hook overrides add a
 * record-level security condition to the SQL, reject actions that fail the security check, and
 * after a delete call DeleteApp and remove history for each record.
 */
package GARTANIA;

import GARTANIA.extobj.DeleteApp;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTHST;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Identity values such as _appName, _appNumber and _library are inherited fields set once in
 * initApplicationAttributes and shared by every request on this instance. Each request builds its
 * own Page, PageAttrGrid and Field objects in doGet.
 */
public class M02000s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Entry point for each request. Steps run in this order: refresh check, request parsing,
	 * datasync, then a dispatch on work_with and action_mode. Example: work_with 2 with no
	 * action_mode runs retrieval only; work_with 1 with no action_mode runs maintenance and then
	 * retrieval; work_with 0 runs maintenance only, whatever action_mode holds.
	 */
	@SuppressWarnings("unchecked")
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException 
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// One Field instance of this app's row type is handed to every retrieval and maintenance
		// call below.
		Field field = new Field();
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		// With refresh=1, a list kept by checkRefreshList is reused. When it returns one, that
		// list's own field data drive retrieval, and the method returns at once, before the
		// parsing, dispatch, cleanup call and end log below. When it returns null, processing
		// continues as a normal request.
		if(refresh == 1)
		{
			PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
			if(refreshAttrmnt != null)
			{
				doRetrieval(request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), field);
				return;
			}
		}
		
		// applyRequestsToAppfields must run before attr.fieldsMnt is read below, because
		// Page.appFields, called inside it, is what fills that list.
		Page attr = new Page();
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, and this method does no
		// further work for it.
		if(msg != null)	{ return;	}

		// The grid wrapper gets its own fresh blank Field, separate from the one passed to the
		// actions. initMnt and MUtil.getRequests then load request state into the wrapper.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);

		// set up application field properties
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt);
		
		// datasync=1 hands the prepared grid to doDataSync and returns before the work_with
		// dispatch and the cleanup call.
		int datasync = Util.getRequestParam(request, "datasync", 0);
		if(datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, field);
			return;
		}

		String action = MUtil.getRequestParam(request, "action_mode", null);
		// work_with is read from the grid after MUtil.getRequests has loaded the request into it.
		// action_mode is null when the parameter is absent, and null versus non-null, together
		// with work_with, selects one of the branches below.
		int workWith = attrmnt.getWork_with();
		if(workWith == 0)	{
			doMaintainer(request, response, attrmnt, appfields, field);
		}
		else {
			if(action == null && workWith != 1)	{
				doRetrieval(request, response, attrmnt, appfields, field);
			}
			else if(action == null && workWith == 1) {
				doMaintainer(request, response, attrmnt, appfields, field);
				doRetrieval(request, response, attrmnt, appfields, field);
			}
			else if(action != null && workWith == 1) {
				// An action on a work_with 1 screen is applied to the list from checkRefreshList,
				// which is first reloaded with initMnt and the request, and is then redisplayed
				// from that list's field data. If no list is returned, neither maintenance nor
				// retrieval runs for this request.
				PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
				if(refreshAttrmnt != null)
				{
					initMnt(request, refreshAttrmnt);
					MUtil.getRequests(request, refreshAttrmnt);
					doMaintainer(request, response, refreshAttrmnt, appfields, field);
					doRetrieval(request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), field);
				}
			} 
			else  {
				// The remaining case is an action with a work_with other than 0 or 1, which runs
				// maintenance only.
				doMaintainer(request, response, attrmnt, appfields, field);
			}
		}
		
		// Reached only by the dispatch path; the refresh and datasync branches above return before
		// it.
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	} // end of doGet


	/**
	 * Adds nothing to the base retrieval and passes every argument through unchanged.
	 */
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	/**
	 * Adds nothing to the base maintenance flow; the app-specific behaviour of this class sits in
	 * the hook methods below.
	 */
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	/**
	 * The template name is the app name plus "m.html", so with _appName "M02000" it returns
	 * "M02000m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * Both overloads add this app's screen variables first and then let the base fill the map, so
	 * any key written by both ends with the base's value.
	 */
	protected void setVariables(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);	
	}
	
	protected void setVariables(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> dataMap) {
		addVariablesToInterfaceScreen(request, dataMap);
		super.setVariables(request, response, dataMap);	
	}
	
	/**
	 * Adds navigation data and fixed labels for the page: the context name, query type "R"
	 * described as "Report", the edit program "MRC900R", and this app's own name as the delete
	 * program.
	 */
	private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
		HttpSession ses = request.getSession(); 
		ConditionalNav navObj = new ConditionalNav();
		// Outside cloud mode the context is the fixed "mrcjava". In cloud mode it is the session's
		// "keymrcdct" attribute in lower case, so that attribute must then be a non-null String,
		// or the cast or toLowerCase throws.
		String appContext = "mrcjava";
		if(CloudUtil.isCloud()) {
			appContext = (String) ses.getAttribute("keymrcdct");
			appContext = appContext.toLowerCase();
		}
		navObj.setCurrentSettings(2);
		navObj.setNavobj(dataMap, request, 2, null);
		
		dataMap.put("app_context", appContext);
		dataMap.put("qtype", "R");
		// _appNumber is 2000 after initApplicationAttributes, so it is stored here as the string
		// "2000".
		dataMap.put("_appNumber", ""+_appNumber);
		dataMap.put("qtypeDesc", "Report");
		dataMap.put("editApp", "MRC900R");
		dataMap.put("deleteApp", _appName);
	}

	/**
	 * This and the other empty overrides (the edit form hooks, initAction, doCALCOBJ, doREADRECRD
	 * and doCalculation) have no body, so none of those steps does anything for this app.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
	{
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}
	
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void initAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}

	/**
	 * Runs the record-level security check before an action. userMethod2 always returns true and
	 * reports failure only by setting hasFormError, so the flag, not that return value, decides
	 * the result here. A flag already set earlier also yields false.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		List<FieldMnt> records = attrmnt.getRecords();
		userMethod2(attrmnt, records, request, response);

		if(attrmnt.hasFormError) return false;
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Only delete mode "D" triggers userMethod1, which removes each affected record's app
		// through DeleteApp and clears its history.
		String dftMode = actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		if(dftMode.equals("D")){
			userMethod1(attrmnt, records, request, response);		}
		// The redirect check comes after the delete work, and the method ends the same way whether
		// or not a URL comes back.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if(url != null) return;		
	}	
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) 
	{
	}//method

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}

	/**
	 * Adds a record-level security condition to the retrieval SQL. First, the CALCULA001 field's
	 * first calculation element is set to the quoted login user, so user USER1 gives the
	 * expression 'USER1' in place of the placeholder text set in Page.appFields. Then the text
	 * returned for the I00008s URL is handed, with CALCULA001 as the secured column, to
	 * ChangeForAdvLvlSec through the SQL builder for the configured database type.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		List<AppField> appfields = attrmnt.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		String url1 = "GARTANIA.I00008s";
		int dttp1 = 1;
		String securityCol1 = "CALCULA001".trim();
		// The login user is quoted here for use as an SQL expression, but it goes unquoted into
		// the URL below.
		String currentUser = "'" +getVisitor(request).getLoginUser()+ "'";
		// Only the first field named CALCULA001 is changed. That field's calcElements list must
		// not be empty, since element 0 is read directly; if no such field exists, the expression
		// stays as configured.
		for(Object obj : appfields) {
			AppField appField = (AppField) obj;
			
			if(appField.name.equals("CALCULA001")) {
				CalcElement calcEl = appField.calcElements.get( 0 );
				calcEl.setCalcExpr( currentUser );
				break ;
			}
		}
		
		// reqtype=2 here, while the check in userMethod2 sends reqtype=9 to the same program.
		// Example: "GARTANIA.I00008s?reqtype=2&mrcuser=USER1&datatype=1".
		url1 = url1 + "?reqtype=2&mrcuser=" + getVisitor( request ).getLoginUser( ) + "&datatype=" + dttp1;
		// The text returned for that URL becomes the condition passed to ChangeForAdvLvlSec.
		String condition1 = Utils.importForUrl(request,  response,  url1 );
		sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt,  condition1, securityCol1 ));
	}



	/**
	 * Chooses the output format: mobiledata absent or 0 uses the base page output, and any other
	 * value writes the rows as JSON instead.
	 */
	protected void outputRet( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap ) throws IOException, ServletException {
		
	    int dodata = Util.getRequestParam(request, "mobiledata", 0);
	    
	    if(dodata == 0) {
	    	super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
	    }
	    else {
			@SuppressWarnings("unchecked")
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get( "table_rows" );
			Map<String, Object> mymap = new HashMap<String, Object>();
			MobileModel mm = getMobileModel();
			
			// A plain Object under "page" serializes through Gson as an empty JSON object.
			Object obj = new Object();
			
			mymap.put( "table_rows", rows );
			mymap.put( "page", obj );
			
			mymap.put( "mobile_menuurl", "GARTANIA.mrcMenu" );
			mymap.put( "model", mm );
			
			// row holds the first table row, or an empty string when the list is empty, so a
			// client sees "row": "" rather than an object when there is no data.
			if( rows.size( ) > 0 )
			{
				mymap.put( "row", rows.get( 0 ) );
			}
			else
			{
				mymap.put( "row", "" );
			}
			
			// serializeNulls keeps null-valued properties in the JSON as null instead of dropping
			// them.
			Gson gson = new GsonBuilder().serializeNulls( ).create( );
			String json = gson.toJson( mymap );
			
			// The writer is closed after the single print, which ends the body of this response.
			response.setContentType( "text/json" );
			PrintWriter writer = response.getWriter( );
			writer.print( json );
			writer.close( );
		}
	
	}

	/**
	 * Describes the columns for mobile clients. fields and fieldtypes are parallel arrays, so
	 * index i of one matches index i of the other: for example "RETRN" is "NUMERIC" and "RETDS" is
	 * "TEXT". It lists the first 11 of the 16 mapped columns, keyed and sorted by RETRN ascending,
	 * which matches the key set on RETRN in Page.appFields.
	 */
	public MobileModel getMobileModel( ) {
		
		MobileModel mm = new MobileModel( );
		String fields[] = {
						"PROFL",
						"RETRN",
						"RETDS",
						"PRCRT",
						"TIMESR",
						"CSAPP#",
						"QTYPECR",
						"RPTNAM",
						"LASTRUN",
						"CSAPPD",
						"CALCULA001" };
		String fieldtypes[] = {
							"TEXT",
							"NUMERIC",
							"TEXT",
							"TEXT",
							"NUMERIC",
							"NUMERIC",
							"TEXT",
							"TEXT",
							"NUMERIC",
							"TEXT",
							"TEXT" };
		String keys[] = { 	"RETRN" };
		
		String sort[] = {	"RETRN ASC" };
		
		String autoseq= "false";
		
		mm.setModel( "GARTANIA_M02000s" );
		mm.setFields( fields );
		mm.setFieldTypes( fieldtypes );
		mm.setKeys( keys );
			mm.setSort( sort );
		mm.setAutoseq( autoseq );

		return mm;
	}
	
	
	/**
	 * Sets this servlet's identity and the shared query object. Session keys join a prefix with
	 * library and app name, so the grid statement key is "grid_sqlstmtGARTANIAM02000".
	 * _objectLocations names the two hook points this class fills: *AFTERDLT, reached through
	 * afterAction and userMethod1, and *ADVRECSEC, handled by doADVRECSEC.
	 */
	public void initApplicationAttributes()
	{
		_appName = "M02000";
		_appNumber = 2000;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";
		// The query object maps each result row through the nested Mapper, which produces Field
		// instances; formatResult and userMethod1 rely on this when they cast rows to Field.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
		_objectLocations.add("*AFTERDLT");
		_objectLocations.add("*ADVRECSEC");
	}

	/**
	 * Builds the field list for this request and loads it from the request in three passes: field
	 * attributes, then the rls_ and val_ pairs, then each field's own value. Calling
	 * attr.appFields also rebuilds attr.fieldsMnt, which doGet reads afterwards.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
	
		// Each column has an rls_ and a val_ parameter, read as the empty string when absent. The
		// dictionary name CSAPP# is read from the parameters rls_CSAPP# and val_CSAPP# but stored
		// through the CSAPPP_ setters, because # cannot appear in a Java identifier.
		attr.setRls_PROFL(getRequestParam (req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam (req, "val_PROFL", ""));
		attr.setRls_RETRN(getRequestParam (req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam (req, "val_RETRN", ""));
		attr.setRls_RETDS(getRequestParam (req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam (req, "val_RETDS", ""));
		attr.setRls_PRCRT(getRequestParam (req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam (req, "val_PRCRT", ""));
		attr.setRls_TIMESR(getRequestParam (req, "rls_TIMESR", ""));
		attr.setVal_TIMESR(getRequestParam (req, "val_TIMESR", ""));
		attr.setRls_CSAPPP_(getRequestParam (req, "rls_CSAPP#", ""));
		attr.setVal_CSAPPP_(getRequestParam (req, "val_CSAPP#", ""));
		attr.setRls_QTYPECR(getRequestParam (req, "rls_QTYPECR", ""));
		attr.setVal_QTYPECR(getRequestParam (req, "val_QTYPECR", ""));
		attr.setRls_RPTNAM(getRequestParam (req, "rls_RPTNAM", ""));
		attr.setVal_RPTNAM(getRequestParam (req, "val_RPTNAM", ""));
		attr.setRls_LASTRUN(getRequestParam (req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam (req, "val_LASTRUN", ""));
		attr.setRls_CSAPPD(getRequestParam (req, "rls_CSAPPD", ""));
		attr.setVal_CSAPPD(getRequestParam (req, "val_CSAPPD", ""));
		attr.setRls_CALCULA001(getRequestParam (req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam (req, "val_CALCULA001", ""));
		attr.setRls_QTYPE(getRequestParam (req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam (req, "val_QTYPE", ""));
		attr.setRls_APPNUM(getRequestParam (req, "rls_APPNUM", ""));
		attr.setVal_APPNUM(getRequestParam (req, "val_APPNUM", ""));
		attr.setRls_LSTACT(getRequestParam (req, "rls_LSTACT", ""));
		attr.setVal_LSTACT(getRequestParam (req, "val_LSTACT", ""));
		attr.setRls_LSTACTDT(getRequestParam (req, "rls_LSTACTDT", ""));
		attr.setVal_LSTACTDT(getRequestParam (req, "val_LSTACTDT", ""));
		attr.setRls_LSTACTUSR(getRequestParam (req, "rls_LSTACTUSR", ""));
		attr.setVal_LSTACTUSR(getRequestParam (req, "val_LSTACTUSR", ""));
		
		// Must follow the setters above, since it copies the pairs now held in attr into the
		// matching fields.
		attr.setAdvSearchValues(appfields);
	
		// Sets every field in the list, including LIB, which has no rls_ or val_ pair, to the
		// request parameter of the same name, or to null when that parameter is absent.
		Iterator <AppField> iter = appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = iter.next();
			fld.value = getRequestParam (req, fld.name, null);
		}
		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
	}
	
	
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	
	/**
	 * Fills each row's display strings from its raw _o values. Each value is formatted with the
	 * settings of the field of the same name in appfields and then right-trimmed by
	 * MntUtil.trimRight. Every row must be a Field, as the cast requires; BigDecimal and Timestamp
	 * raw values reach the formatter as objects, and string columns as strings.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) 
	{
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(), "PROFL", appfields)));
			row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(), "RETRN", appfields)));
			row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(), "RETDS", appfields)));
			row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(), "PRCRT", appfields)));
			row.setTIMESR(MntUtil.trimRight(fmt.format(row.getTIMESR_o(), "TIMESR", appfields)));
			// The display field for CSAPP# is CSAPPP_, while the lookup in appfields uses the
			// dictionary name "CSAPP#".
			row.setCSAPPP_(MntUtil.trimRight(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields)));
			row.setQTYPECR(MntUtil.trimRight(fmt.format(row.getQTYPECR_o(), "QTYPECR", appfields)));
			row.setRPTNAM(MntUtil.trimRight(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields)));
			row.setLASTRUN(MntUtil.trimRight(fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields)));
			row.setCSAPPD(MntUtil.trimRight(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields)));
			row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)));
			row.setQTYPE(MntUtil.trimRight(fmt.format(row.getQTYPE_o(), "QTYPE", appfields)));
			row.setAPPNUM(MntUtil.trimRight(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields)));
			row.setLSTACT(MntUtil.trimRight(fmt.format(row.getLSTACT_o(), "LSTACT", appfields)));
			row.setLSTACTDT(MntUtil.trimRight(fmt.format(row.getLSTACTDT_o(), "LSTACTDT", appfields)));
			row.setLSTACTUSR(MntUtil.trimRight(fmt.format(row.getLSTACTUSR_o(), "LSTACTUSR", appfields)));
		}
	}

	
	
	/**
	 * Looks up a display value by dictionary name, with CSAPP# mapping to CSAPPP_. Unknown names,
	 * including LIB, are logged and give the empty string, unlike Field.fldValue, which returns
	 * "Not found".
	 */
	String fieldValue(String name, Field row)
	{
		if(name.equals("PROFL")) return row.getPROFL();
		if(name.equals("RETRN")) return row.getRETRN();
		if(name.equals("RETDS")) return row.getRETDS();
		if(name.equals("PRCRT")) return row.getPRCRT();
		if(name.equals("TIMESR")) return row.getTIMESR();
		if(name.equals("CSAPP#")) return row.getCSAPPP_();
		if(name.equals("QTYPECR")) return row.getQTYPECR();
		if(name.equals("RPTNAM")) return row.getRPTNAM();
		if(name.equals("LASTRUN")) return row.getLASTRUN();
		if(name.equals("CSAPPD")) return row.getCSAPPD();
		if(name.equals("CALCULA001")) return row.getCALCULA001();
		if(name.equals("QTYPE")) return row.getQTYPE();
		if(name.equals("APPNUM")) return row.getAPPNUM();
		if(name.equals("LSTACT")) return row.getLSTACT();
		if(name.equals("LSTACTDT")) return row.getLSTACTDT();
		if(name.equals("LSTACTUSR")) return row.getLSTACTUSR();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}


	/**
	 * After a delete, runs once per record. It reads the QTYPECR, RETRN and RPTNAM display values,
	 * calls DeleteApp.delete with them, and then removes the history record for the QTYPECR and
	 * RETRN pair, passing the session's qualified library name with MRCDCTHST appended. A null
	 * records list means nothing to do, and the method returns true in every case.
	 */
	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) 
	{	
		boolean result = true;
		int i;
		int n;
		String[] pName1;
		String[] pName;
		String[] pValue;
		Field tmpField;
		DeleteApp extobj1 = new DeleteApp();
		if(records == null)return result;
		pName1 = new String [3];
		pName = new String [3];
		pValue = new String [3];
		n = records.size();
		// Each record gets its own connection, opened and closed within this iteration. Example: a
		// record with QTYPECR "R", RETRN "12" and RPTNAM "X" yields pValue {"R", "12", "X"}.
		for(i = 0; i < n; i++)
		{
			tmpField = (Field)records.get(i);
			pName1[0] = "QTYPECR";
			pName[0] = "QTYPE";
			pValue[0] =  "" + tmpField.fldValue("QTYPECR");
			pName1[1] = "RETRN";
			pName[1] = "RETRN";
			pValue[1] =  "" + tmpField.fldValue("RETRN");
			pName1[2] = "RPTNAM";
			pName[2] = "PGMNAM";
			pValue[2] =  "" + tmpField.fldValue("RPTNAM");
			java.sql.Connection aConnection = null;
			GARTANIABaseServlet serv = new GARTANIABaseServlet();
			Visitor visitor = getVisitor(request);
			try
			{
				// The connection source depends on embedded mode, and the finally block must close
				// the connection the same way: through the base servlet's disconnect when
				// embedded, or Connection.close otherwise.
				if(Embedded.isEmbedded()) aConnection = serv.getConn(request, " ");
				else aConnection = MrcConnection.getConnection(visitor.getSessionDs());
				extobj1.delete(getServletContext(), request, aConnection,  pValue);
				
				HttpSession session=request.getSession();
				String schema = visitor.getSessionLib();
				String dct = Application.qualifiedLIB2(schema, request);
				dct = dct + "MRCDCTHST";
				String user = visitor.getUser();
				
				MRCDCTHST.deleteHistoryRecord(pValue[0], pValue[1], aConnection, user, dct, session, request);
				
				log.info("called deleteApp and delete history at: *AFTERDLT.");
			}
			catch(Exception ex)
			{
				log.error(ex);
			}
			finally
			{
				if(aConnection != null)
				{
					try
					{
						if(Embedded.isEmbedded()) serv.disconnect(aConnection, request);
						else aConnection.close();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			// Writes the same three values back into both the display and raw fields; setValue_o
			// parses RETRN's text back into a BigDecimal.
			tmpField.setValue("QTYPECR", pValue[0]);
			tmpField.setValue_o("QTYPECR", pValue[0]);
			tmpField.setValue("RETRN", pValue[1]);
			tmpField.setValue_o("RETRN", pValue[1]);
			tmpField.setValue("RPTNAM", pValue[2]);
			tmpField.setValue_o("RPTNAM", pValue[2]);
		}
		return result;
	}

	/**
	 * Record-level security check before an action. It asks I00008s (reqtype=9) for the condition
	 * that applies to the login user, then checks the user value against it with CheckRecLvlSec,
	 * using the CALCULA001 field's datatype. The check depends only on the user and that datatype;
	 * records matter only through the null test. The method always returns true and reports
	 * failure by setting hasFormError and a page message.
	 */
	private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) 
	{
		boolean result = true;
		String[] pName1;
		String[] pValue;
		String user;
		String urlStr;
		String urlparm;
		AppField fld;
		boolean ok;
		String condStr;
		String dftMode;
		pName1 = new String [1];
		pValue = new String [1];
		user = getVisitor(request).getLoginUser(); 
		urlStr = "GARTANIA.I00008s";
		// "GARTANIA.I00008s" contains no '?', so the separator is '?' and the parameters begin the
		// query string.
		urlparm = urlStr.indexOf("?") > 0 ? "&" : "?";
		dftMode = actionMode(attrmnt);
		
		// Null records skip the check entirely and leave hasFormError as it was.
		if(records == null)return result;
		pName1[0] = "CALCULA001";
		// CALCULA001 must exist in the grid's field list, since fld.datatype is read below without
		// a null test.
		fld = AppField.appFieldFromList(pName1[0], attrmnt.getAppfields());
		// The raw login user is kept for the check itself, and only the copy sent in the URL is
		// altered next. A null user, or one containing "NOT ", is sent as the literal text "null";
		// a user such as "USER1" is sent unchanged.
		pValue[0] = user;
		user = user != null && user.indexOf("NOT ") < 0 ? user : "null";
		// Example with datatype 1: "GARTANIA.I00008s?reqtype=9&mrcuser=USER1&datatype=1".
		urlStr += urlparm+"reqtype=9&mrcuser="+user+"&datatype="+fld.datatype;
		
		condStr = Utils.importForUrl(request, response, urlStr);
		ok = CheckRecLvlSec.check(condStr, pValue[0], fld.datatype);
		// The message key follows the action mode: U gives not-authorized-to-update, D gives
		// not-authorized-to-delete, and any other mode keeps not-authorized-to-add. The text "Not
		// authorized to this record." is the fallback passed to getMsg.
		if(!ok)
		{
			attrmnt.hasFormError = true;
			String msgkey = "not-authorized-to-add";
			if(dftMode.equals("U")) msgkey = "not-authorized-to-update";
			else if(dftMode.equals("D")) msgkey = "not-authorized-to-delete";
			String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
			attrmnt.getAttr().setMessage(msg);
			return result;
		}
		return result;
	}

	/**
	 * One grid row. Each column has three fields: a display string, a message string, and a raw
	 * value (_o) typed as String, BigDecimal or Timestamp. Mapper fills the raw values and
	 * formatResult derives the display strings, while the name-based methods below reach either
	 * side by dictionary name, with CSAPP# stored as CSAPPP_.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private static final long serialVersionUID = 1L;
		private String PROFL = "";
		private String msgPROFL = "";
		private String PROFL_o = "";
		private String RETRN = "";
		private String msgRETRN = "";
		/**
		 * Numeric raw values start at zero rather than null, so a row that Mapper never filled
		 * still gives "0" for them through fldValue0.
		 */
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RETDS = "";
		private String msgRETDS = "";
		private String RETDS_o = "";
		private String PRCRT = "";
		private String msgPRCRT = "";
		private String PRCRT_o = "";
		private String TIMESR = "";
		private String msgTIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String CSAPPP_ = "";
		private String msgCSAPPP_ = "";
		private BigDecimal CSAPPP__o = new BigDecimal(0);
		private String QTYPECR = "";
		private String msgQTYPECR = "";
		private String QTYPECR_o = "";
		private String RPTNAM = "";
		private String msgRPTNAM = "";
		private String RPTNAM_o = "";
		private String LASTRUN = "";
		private String msgLASTRUN = "";
		private BigDecimal LASTRUN_o = new BigDecimal(0);
		private String CSAPPD = "";
		private String msgCSAPPD = "";
		private String CSAPPD_o = "";
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		private String QTYPE = "";
		private String msgQTYPE = "";
		private String QTYPE_o = "";
		private String APPNUM = "";
		private String msgAPPNUM = "";
		private BigDecimal APPNUM_o = new BigDecimal(0);
		private String LSTACT = "";
		private String msgLSTACT = "";
		private String LSTACT_o = "";
		private String LSTACTDT = "";
		private String msgLSTACTDT = "";
		/**
		 * The only raw field without a default: it stays null until set, and Mapper stores the
		 * result set's timestamp without passing it through checkNull.
		 */
		private java.sql.Timestamp LSTACTDT_o;
		private String LSTACTUSR = "";
		private String msgLSTACTUSR = "";
		private String LSTACTUSR_o = "";

		public String getPROFL() { return PROFL; }
		public void setPROFL(String value){ PROFL = value; } 
		public String getMsgPROFL() { return msgPROFL; }
		public void setMsgPROFL(String value){ msgPROFL = value; } 
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String value){ PROFL_o = value; } 
		public String getRETRN() { return RETRN; }
		public void setRETRN(String value){ RETRN = value; } 
		public String getMsgRETRN() { return msgRETRN; }
		public void setMsgRETRN(String value){ msgRETRN = value; } 
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal value){ RETRN_o = value; } 
		public String getRETDS() { return RETDS; }
		public void setRETDS(String value){ RETDS = value; } 
		public String getMsgRETDS() { return msgRETDS; }
		public void setMsgRETDS(String value){ msgRETDS = value; } 
		public String getRETDS_o() { return RETDS_o; }
		public void setRETDS_o(String value){ RETDS_o = value; } 
		public String getPRCRT() { return PRCRT; }
		public void setPRCRT(String value){ PRCRT = value; } 
		public String getMsgPRCRT() { return msgPRCRT; }
		public void setMsgPRCRT(String value){ msgPRCRT = value; } 
		public String getPRCRT_o() { return PRCRT_o; }
		public void setPRCRT_o(String value){ PRCRT_o = value; } 
		public String getTIMESR() { return TIMESR; }
		public void setTIMESR(String value){ TIMESR = value; } 
		public String getMsgTIMESR() { return msgTIMESR; }
		public void setMsgTIMESR(String value){ msgTIMESR = value; } 
		public BigDecimal getTIMESR_o() { return TIMESR_o; }
		public void setTIMESR_o(BigDecimal value){ TIMESR_o = value; } 
		public String getCSAPPP_() { return CSAPPP_; }
		public void setCSAPPP_(String value){ CSAPPP_ = value; } 
		public String getMsgCSAPPP_() { return msgCSAPPP_; }
		public void setMsgCSAPPP_(String value){ msgCSAPPP_ = value; } 
		public BigDecimal getCSAPPP__o() { return CSAPPP__o; }
		public void setCSAPPP__o(BigDecimal value){ CSAPPP__o = value; } 
		public String getQTYPECR() { return QTYPECR; }
		public void setQTYPECR(String value){ QTYPECR = value; } 
		public String getMsgQTYPECR() { return msgQTYPECR; }
		public void setMsgQTYPECR(String value){ msgQTYPECR = value; } 
		public String getQTYPECR_o() { return QTYPECR_o; }
		public void setQTYPECR_o(String value){ QTYPECR_o = value; } 
		public String getRPTNAM() { return RPTNAM; }
		public void setRPTNAM(String value){ RPTNAM = value; } 
		public String getMsgRPTNAM() { return msgRPTNAM; }
		public void setMsgRPTNAM(String value){ msgRPTNAM = value; } 
		public String getRPTNAM_o() { return RPTNAM_o; }
		public void setRPTNAM_o(String value){ RPTNAM_o = value; } 
		public String getLASTRUN() { return LASTRUN; }
		public void setLASTRUN(String value){ LASTRUN = value; } 
		public String getMsgLASTRUN() { return msgLASTRUN; }
		public void setMsgLASTRUN(String value){ msgLASTRUN = value; } 
		public BigDecimal getLASTRUN_o() { return LASTRUN_o; }
		public void setLASTRUN_o(BigDecimal value){ LASTRUN_o = value; } 
		public String getCSAPPD() { return CSAPPD; }
		public void setCSAPPD(String value){ CSAPPD = value; } 
		public String getMsgCSAPPD() { return msgCSAPPD; }
		public void setMsgCSAPPD(String value){ msgCSAPPD = value; } 
		public String getCSAPPD_o() { return CSAPPD_o; }
		public void setCSAPPD_o(String value){ CSAPPD_o = value; } 
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value){ CALCULA001 = value; } 
		public String getMsgCALCULA001() { return msgCALCULA001; }
		public void setMsgCALCULA001(String value){ msgCALCULA001 = value; } 
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String value){ CALCULA001_o = value; } 
		public String getQTYPE() { return QTYPE; }
		public void setQTYPE(String value){ QTYPE = value; } 
		public String getMsgQTYPE() { return msgQTYPE; }
		public void setMsgQTYPE(String value){ msgQTYPE = value; } 
		public String getQTYPE_o() { return QTYPE_o; }
		public void setQTYPE_o(String value){ QTYPE_o = value; } 
		public String getAPPNUM() { return APPNUM; }
		public void setAPPNUM(String value){ APPNUM = value; } 
		public String getMsgAPPNUM() { return msgAPPNUM; }
		public void setMsgAPPNUM(String value){ msgAPPNUM = value; } 
		public BigDecimal getAPPNUM_o() { return APPNUM_o; }
		public void setAPPNUM_o(BigDecimal value){ APPNUM_o = value; } 
		public String getLSTACT() { return LSTACT; }
		public void setLSTACT(String value){ LSTACT = value; } 
		public String getMsgLSTACT() { return msgLSTACT; }
		public void setMsgLSTACT(String value){ msgLSTACT = value; } 
		public String getLSTACT_o() { return LSTACT_o; }
		public void setLSTACT_o(String value){ LSTACT_o = value; } 
		public String getLSTACTDT() { return LSTACTDT; }
		public void setLSTACTDT(String value){ LSTACTDT = value; } 
		public String getMsgLSTACTDT() { return msgLSTACTDT; }
		public void setMsgLSTACTDT(String value){ msgLSTACTDT = value; } 
		public java.sql.Timestamp  getLSTACTDT_o() { return LSTACTDT_o; }
		public void setLSTACTDT_o(java.sql.Timestamp  value){ LSTACTDT_o = value; } 
		public String getLSTACTUSR() { return LSTACTUSR; }
		public void setLSTACTUSR(String value){ LSTACTUSR = value; } 
		public String getMsgLSTACTUSR() { return msgLSTACTUSR; }
		public void setMsgLSTACTUSR(String value){ msgLSTACTUSR = value; } 
		public String getLSTACTUSR_o() { return LSTACTUSR_o; }
		public void setLSTACTUSR_o(String value){ LSTACTUSR_o = value; } 
	 
		/**
		 * Sets a display value by dictionary name. Every test runs, but the names all differ, so
		 * at most one field changes, and an unknown name changes nothing.
		 */
		public void setValue(String mrcFldName_, String value) {
			if(mrcFldName_.equals("PROFL")) PROFL = value;
			if(mrcFldName_.equals("RETRN")) RETRN = value;
			if(mrcFldName_.equals("RETDS")) RETDS = value;
			if(mrcFldName_.equals("PRCRT")) PRCRT = value;
			if(mrcFldName_.equals("TIMESR")) TIMESR = value;
			if(mrcFldName_.equals("CSAPP#")) CSAPPP_ = value;
			if(mrcFldName_.equals("QTYPECR")) QTYPECR = value;
			if(mrcFldName_.equals("RPTNAM")) RPTNAM = value;
			if(mrcFldName_.equals("LASTRUN")) LASTRUN = value;
			if(mrcFldName_.equals("CSAPPD")) CSAPPD = value;
			if(mrcFldName_.equals("CALCULA001")) CALCULA001 = value;
			if(mrcFldName_.equals("QTYPE")) QTYPE = value;
			if(mrcFldName_.equals("APPNUM")) APPNUM = value;
			if(mrcFldName_.equals("LSTACT")) LSTACT = value;
			if(mrcFldName_.equals("LSTACTDT")) LSTACTDT = value;
			if(mrcFldName_.equals("LSTACTUSR")) LSTACTUSR = value;
		}

		/**
		 * Sets a raw value from text. Numeric columns are parsed with MUtil.stringToNumber, and
		 * LSTACTDT with MUtil.stringToTimestamp using empty format arguments; every other column
		 * stores the string as given.
		 */
		public void setValue_o(String mrcFldName, String value ) {
			if(mrcFldName.equals("PROFL")) PROFL_o = value;
			if(mrcFldName.equals("RETRN")) RETRN_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("RETDS")) RETDS_o = value;
			if(mrcFldName.equals("PRCRT")) PRCRT_o = value;
			if(mrcFldName.equals("TIMESR")) TIMESR_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("CSAPP#")) CSAPPP__o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("QTYPECR")) QTYPECR_o = value;
			if(mrcFldName.equals("RPTNAM")) RPTNAM_o = value;
			if(mrcFldName.equals("LASTRUN")) LASTRUN_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("CSAPPD")) CSAPPD_o = value;
			if(mrcFldName.equals("CALCULA001")) CALCULA001_o = value;
			if(mrcFldName.equals("QTYPE")) QTYPE_o = value;
			if(mrcFldName.equals("APPNUM")) APPNUM_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("LSTACT")) LSTACT_o = value;
			if(mrcFldName.equals("LSTACTDT")) LSTACTDT_o = MUtil.stringToTimestamp( value , "" , "" );
			if(mrcFldName.equals("LSTACTUSR")) LSTACTUSR_o = value;
		}

		/**
		 * Returns the display value for a dictionary name, or the literal "Not found" for an
		 * unknown name; userMethod1 reads its three values through this method.
		 */
		public String fldValue(String mrcFldName_) {
			if(mrcFldName_.equals("PROFL")) return PROFL;
			if(mrcFldName_.equals("RETRN")) return RETRN;
			if(mrcFldName_.equals("RETDS")) return RETDS;
			if(mrcFldName_.equals("PRCRT")) return PRCRT;
			if(mrcFldName_.equals("TIMESR")) return TIMESR;
			if(mrcFldName_.equals("CSAPP#")) return CSAPPP_;
			if(mrcFldName_.equals("QTYPECR")) return QTYPECR;
			if(mrcFldName_.equals("RPTNAM")) return RPTNAM;
			if(mrcFldName_.equals("LASTRUN")) return LASTRUN;
			if(mrcFldName_.equals("CSAPPD")) return CSAPPD;
			if(mrcFldName_.equals("CALCULA001")) return CALCULA001;
			if(mrcFldName_.equals("QTYPE")) return QTYPE;
			if(mrcFldName_.equals("APPNUM")) return APPNUM;
			if(mrcFldName_.equals("LSTACT")) return LSTACT;
			if(mrcFldName_.equals("LSTACTDT")) return LSTACTDT;
			if(mrcFldName_.equals("LSTACTUSR")) return LSTACTUSR;
			return "Not found";
		}
		
		/**
		 * Returns the raw value as text by string concatenation, so a null LSTACTDT_o gives "null"
		 * and a BigDecimal gives its toString form. QTYPE and APPNUM have no branch here and
		 * return "Not found", as does any unknown name.
		 */
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if(mrcFldName_.equals("PROFL")) value = "" + PROFL_o;
			if(mrcFldName_.equals("RETRN")) value = "" + RETRN_o;
			if(mrcFldName_.equals("RETDS")) value = "" + RETDS_o;
			if(mrcFldName_.equals("PRCRT")) value = "" + PRCRT_o;
			if(mrcFldName_.equals("TIMESR")) value = "" + TIMESR_o;
			if(mrcFldName_.equals("CSAPP#")) value = "" + CSAPPP__o;
			if(mrcFldName_.equals("QTYPECR")) value = "" + QTYPECR_o;
			if(mrcFldName_.equals("RPTNAM")) value = "" + RPTNAM_o;
			if(mrcFldName_.equals("LASTRUN")) value = "" + LASTRUN_o;
			if(mrcFldName_.equals("CSAPPD")) value = "" + CSAPPD_o;
			if(mrcFldName_.equals("CALCULA001")) value = "" + CALCULA001_o;
			if(mrcFldName_.equals("LSTACT")) value = "" + LSTACT_o;
			if(mrcFldName_.equals("LSTACTDT")) value = "" + LSTACTDT_o;
			if(mrcFldName_.equals("LSTACTUSR")) value = "" + LSTACTUSR_o;
			return value;
		}
	
		/**
		 * Sets a column's message text by name; QTYPE, APPNUM and unknown names change nothing.
		 */
		public void setMsg(String mrcFldName_, String value) {
			if(mrcFldName_.equals("PROFL")) msgPROFL = value;
			if(mrcFldName_.equals("RETRN")) msgRETRN = value;
			if(mrcFldName_.equals("RETDS")) msgRETDS = value;
			if(mrcFldName_.equals("PRCRT")) msgPRCRT = value;
			if(mrcFldName_.equals("TIMESR")) msgTIMESR = value;
			if(mrcFldName_.equals("CSAPP#")) msgCSAPPP_ = value;
			if(mrcFldName_.equals("QTYPECR")) msgQTYPECR = value;
			if(mrcFldName_.equals("RPTNAM")) msgRPTNAM = value;
			if(mrcFldName_.equals("LASTRUN")) msgLASTRUN = value;
			if(mrcFldName_.equals("CSAPPD")) msgCSAPPD = value;
			if(mrcFldName_.equals("CALCULA001")) msgCALCULA001 = value;
			if(mrcFldName_.equals("LSTACT")) msgLSTACT = value;
			if(mrcFldName_.equals("LSTACTDT")) msgLSTACTDT = value;
			if(mrcFldName_.equals("LSTACTUSR")) msgLSTACTUSR = value;
		}
	}	//Record class
	
	
	/**
	 * Turns one result row into a Field by column position. Positions 1 to 16 follow the order of
	 * the fields in Page.appFields, from PROFL to LSTACTUSR; LIB, the 17th field there, is not
	 * read.
	 */
	class Mapper extends ResultMapper {
		private static final long serialVersionUID = 1L;

		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Every value except the timestamp at position 15 passes through mntutil.checkNull;
			// position 15 is stored exactly as returned and may be null.
			row.setPROFL_o(mntutil.checkNull(rs.getString(1)));
			row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setRETDS_o(mntutil.checkNull(rs.getString(3)));
			row.setPRCRT_o(mntutil.checkNull(rs.getString(4)));
			row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(5)));
			row.setCSAPPP__o(mntutil.checkNull(rs.getBigDecimal(6)));
			row.setQTYPECR_o(mntutil.checkNull(rs.getString(7)));
			row.setRPTNAM_o(mntutil.checkNull(rs.getString(8)));
			row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(9)));
			row.setCSAPPD_o(mntutil.checkNull(rs.getString(10)));
			row.setCALCULA001_o(mntutil.checkNull(rs.getString(11)));
			row.setQTYPE_o(mntutil.checkNull(rs.getString(12)));
			row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(13)));
			row.setLSTACT_o(mntutil.checkNull(rs.getString(14)));
			row.setLSTACTDT_o(rs.getTimestamp(15));
			row.setLSTACTUSR_o(mntutil.checkNull(rs.getString(16)));
			return row;
		}
	}//mapper class
	
	
	/**
	 * Per-request search settings and table layout for this app. As an inner class it can read the
	 * enclosing servlet's _appConfigGrid in setFiles. The constructor runs setFiles, and appFields
	 * builds both the field list and the fieldsMnt list that doGet hands to the grid.
	 */
	public class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
	
		/**
		 * Each column has an rls_ and a val_ string, filled from the request parameters of the
		 * same names and empty when those are absent; setAdvSearchValues copies them into the
		 * fields.
		 */
		private String rls_PROFL = "";
		private String val_PROFL = "";
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_PRCRT = "";
		private String val_PRCRT = "";
		private String rls_TIMESR = "";
		private String val_TIMESR = "";
		private String rls_CSAPPP_ = "";
		private String val_CSAPPP_ = "";
		private String rls_QTYPECR = "";
		private String val_QTYPECR = "";
		private String rls_RPTNAM = "";
		private String val_RPTNAM = "";
		private String rls_LASTRUN = "";
		private String val_LASTRUN = "";
		private String rls_CSAPPD = "";
		private String val_CSAPPD = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_QTYPE = "";
		private String val_QTYPE = "";
		private String rls_APPNUM = "";
		private String val_APPNUM = "";
		private String rls_LSTACT = "";
		private String val_LSTACT = "";
		private String rls_LSTACTDT = "";
		private String val_LSTACTDT = "";
		private String rls_LSTACTUSR = "";
		private String val_LSTACTUSR = "";
		/**
		 * Rebuilt on each appFields call, in the same order as the AppField list it is paired
		 * with.
		 */
		private java.util.List<AppFieldMnt> fieldsMnt;
		
		public Page(){
			setFiles();
		}
	
		/**
		 * Pushes each stored pair into the field with the matching dictionary name through the
		 * base setSearchValue; LIB has no pair.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
			setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
			setSearchValue(fields, "QTYPECR", rls_QTYPECR, val_QTYPECR);
			setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
			setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
			setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
			setSearchValue(fields, "LSTACT", rls_LSTACT, val_LSTACT);
			setSearchValue(fields, "LSTACTDT", rls_LSTACTDT, val_LSTACTDT);
			setSearchValue(fields, "LSTACTUSR", rls_LSTACTUSR, val_LSTACTUSR);
		}

		public String getRls_PROFL() { return rls_PROFL; }
		public void setRls_PROFL(String rls){ rls_PROFL = rls; } 
		public String getVal_PROFL() { return val_PROFL; }
		public void setVal_PROFL(String val){ val_PROFL = val; } 
		public String getRls_RETRN() { return rls_RETRN; }
		public void setRls_RETRN(String rls){ rls_RETRN = rls; } 
		public String getVal_RETRN() { return val_RETRN; }
		public void setVal_RETRN(String val){ val_RETRN = val; } 
		public String getRls_RETDS() { return rls_RETDS; }
		public void setRls_RETDS(String rls){ rls_RETDS = rls; } 
		public String getVal_RETDS() { return val_RETDS; }
		public void setVal_RETDS(String val){ val_RETDS = val; } 
		public String getRls_PRCRT() { return rls_PRCRT; }
		public void setRls_PRCRT(String rls){ rls_PRCRT = rls; } 
		public String getVal_PRCRT() { return val_PRCRT; }
		public void setVal_PRCRT(String val){ val_PRCRT = val; } 
		public String getRls_TIMESR() { return rls_TIMESR; }
		public void setRls_TIMESR(String rls){ rls_TIMESR = rls; } 
		public String getVal_TIMESR() { return val_TIMESR; }
		public void setVal_TIMESR(String val){ val_TIMESR = val; } 
		public String getRls_CSAPPP_() { return rls_CSAPPP_; }
		public void setRls_CSAPPP_(String rls){ rls_CSAPPP_ = rls; } 
		public String getVal_CSAPPP_() { return val_CSAPPP_; }
		public void setVal_CSAPPP_(String val){ val_CSAPPP_ = val; } 
		public String getRls_QTYPECR() { return rls_QTYPECR; }
		public void setRls_QTYPECR(String rls){ rls_QTYPECR = rls; } 
		public String getVal_QTYPECR() { return val_QTYPECR; }
		public void setVal_QTYPECR(String val){ val_QTYPECR = val; } 
		public String getRls_RPTNAM() { return rls_RPTNAM; }
		public void setRls_RPTNAM(String rls){ rls_RPTNAM = rls; } 
		public String getVal_RPTNAM() { return val_RPTNAM; }
		public void setVal_RPTNAM(String val){ val_RPTNAM = val; } 
		public String getRls_LASTRUN() { return rls_LASTRUN; }
		public void setRls_LASTRUN(String rls){ rls_LASTRUN = rls; } 
		public String getVal_LASTRUN() { return val_LASTRUN; }
		public void setVal_LASTRUN(String val){ val_LASTRUN = val; } 
		public String getRls_CSAPPD() { return rls_CSAPPD; }
		public void setRls_CSAPPD(String rls){ rls_CSAPPD = rls; } 
		public String getVal_CSAPPD() { return val_CSAPPD; }
		public void setVal_CSAPPD(String val){ val_CSAPPD = val; } 
		public String getRls_CALCULA001() { return rls_CALCULA001; }
		public void setRls_CALCULA001(String rls){ rls_CALCULA001 = rls; } 
		public String getVal_CALCULA001() { return val_CALCULA001; }
		public void setVal_CALCULA001(String val){ val_CALCULA001 = val; } 
		public String getRls_QTYPE() { return rls_QTYPE; }
		public void setRls_QTYPE(String rls){ rls_QTYPE = rls; } 
		public String getVal_QTYPE() { return val_QTYPE; }
		public void setVal_QTYPE(String val){ val_QTYPE = val; } 
		public String getRls_APPNUM() { return rls_APPNUM; }
		public void setRls_APPNUM(String rls){ rls_APPNUM = rls; } 
		public String getVal_APPNUM() { return val_APPNUM; }
		public void setVal_APPNUM(String val){ val_APPNUM = val; } 
		public String getRls_LSTACT() { return rls_LSTACT; }
		public void setRls_LSTACT(String rls){ rls_LSTACT = rls; } 
		public String getVal_LSTACT() { return val_LSTACT; }
		public void setVal_LSTACT(String val){ val_LSTACT = val; } 
		public String getRls_LSTACTDT() { return rls_LSTACTDT; }
		public void setRls_LSTACTDT(String rls){ rls_LSTACTDT = rls; } 
		public String getVal_LSTACTDT() { return val_LSTACTDT; }
		public void setVal_LSTACTDT(String val){ val_LSTACTDT = val; } 
		public String getRls_LSTACTUSR() { return rls_LSTACTUSR; }
		public void setRls_LSTACTUSR(String rls){ rls_LSTACTUSR = rls; } 
		public String getVal_LSTACTUSR() { return val_LSTACTUSR; }
		public void setVal_LSTACTUSR(String val){ val_LSTACTUSR = val; } 
		  
		/**
		 * Builds a fresh list of 17 fields, PROFL through LIB, each paired with an AppFieldMnt at
		 * the same index in fieldsMnt, then passes the field list to addLogicals. Calling it again
		 * replaces fieldsMnt with a new list.
		 */
		public List<AppField> appFields() {
			AppField fld= null;
			AppFieldMnt fldMnt=null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			
			fld = new AppField("PROFL", 10, "  ", "B"," "," ", 1,"","Profile",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("RETRN", 5, "00", "B"," "," ", 1,"","App #","####"); 
			fldMnt = new AppFieldMnt(fld);
			// RETRN is set as the ascending key, which matches the key and sort order given in
			// getMobileModel.
			fld.setKey(1, "ASC", null, null); 
			fldMnt.setMntAttr("", true, "GT", "0", true, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("RETDS", 100, "  ", "B"," "," ", 1,"","Name",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("PRCRT", 10, "  ", "B"," "," ", 1,"","Author",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("TIMESR", 5, "00", "B"," "," ", 1,"","Times Run","####"); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("CSAPP#", 3, "00", "B"," "," ", 1,"","C/S Appl. Type#","####"); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("QTYPECR", 1, "  ", "O"," "," ", 0,"","App Type I/R/S/M",""); 
			fldMnt = new AppFieldMnt(fld);
			// QTYPECR is an SQL calculation whose expression is the constant 'R', the same code
			// that addVariablesToInterfaceScreen exposes as qtype.
			fld.setCalc(true,"sql calc","sql","Y"); 
			fld.setCalc("", "'R'"); 
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("RPTNAM", 10, "  ", "B"," "," ", 1,"","RPTNAM",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("LASTRUN", 8, "00", "B"," "," ", 1,"","Last Run Date","###############################-##-##"); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", true, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("CSAPPD", 50, "  ", "B"," "," ", 2,"","Template",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("CALCULA001", 50, "  ", "O"," "," ", 0,"","Secure By Developer",""); 
			fldMnt = new AppFieldMnt(fld);
			// CALCULA001 carries two calculation entries: a conditional one whose expression is a
			// placeholder text, and one with an empty condition that reads T01.[PROFL].
			// doADVRECSEC overwrites the expression of the field's first calculation element with
			// the quoted login user.
			fld.setCalc(true,"sql calc","sql","N"); 
			fld.setCalc("T01.[PROFL];IB;'';;1", "'ERROR - GET CURRENT USER VALUE FROM JAVA'"); 
			fld.setCalc("", "T01.[PROFL]"); 
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("QTYPE", 1, "  ", "B"," "," ", 3,"","QTYPE",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("APPNUM", 5, "00", "B"," "," ", 3,"","App num","####"); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "0", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("LSTACT", 50, "  ", "B"," "," ", 3,"","LSTACT",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("LSTACTDT", 26, "  ", "B","Z","yyyy-MM-dd",3,"","LSTACTDT",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("LSTACTUSR", 50, "  ", "B"," "," ", 3,"","LSTACTUSER",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			// LIB is not read by Mapper, not formatted in formatResult, and has no rls_ or val_
			// pair; applyRequestsToAppfields sets it from the request parameter named LIB.
			fld = new AppField("LIB", 50, "  ", "B"," "," ", 3,"","Library",""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "", "", false, false); 
			fields.add(fld); fieldsMnt.add(fldMnt);
			addLogicals(fields);
			return fields;
		}
	
		/**
		 * Defines the tables for the SQL: T01 is the main table, and T02 and T03 are joined on the
		 * conditions at the same index in sqlJoins. sqlFiles holds the main table at index 0 and
		 * join table i at index i+1, so T02 sits at 1 and T03 at 2.
		 */
		void setFiles(){
			String [] sqlJoinFile;
			String [] sqlJoins;
			String [] logicals;
			String [] logicalFields;
			String [][] sqlWhere;
			String sqlFile = "GARTANIA.FENNELIN24 T01";
			String sqlJoinType = " left outer join";
			sqlJoinFile = new String [] {"MRCAPPLLIB.FENNELIN88 T02","MRCAPPLLIB.MRCAUDIT T03"};
			// The T03 join compares T03.LIB with the text '${CURRLIB}', which this class leaves in
			// the join string as written.
			sqlJoins = new String [] {"T01.CSAPP#=T02.CSAPP# AND T01.QTYPECR=T02.CSMODL ","T01.QTYPECR=T03.QTYPE AND T01.RETRN=T03.APPNUM AND '${CURRLIB}'=T03.LIB"};
			logicals = new String [0];
			logicalFields = new String [0];
			sqlWhere = null;
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile != null) {
				for(int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType	 =	 sqlJoinType;
			// The join type is left outer by default and switches to inner join when the grid
			// configuration's matching_records is 1.
			if(_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}//method
	}//class
}//App File class
