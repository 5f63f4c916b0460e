/*
 * Serves a database-backed grid page for one application: each GET builds or reuses a SQL
 * statement kept in the session, runs it, maps each result row into a Field bean, derives and
 * formats display values, and renders the page through a template. A request carrying btn_mnt
 * first runs mntAction, which reads the grid state saved in the session by the previous page view,
 * checks the posted rows, and deletes or updates records before the listing is rebuilt. Page holds
 * the per-column search pairs, the column definitions and the joined table list, and Mapper turns
 * each ResultSet row into a Field. The userMethod helpers hand row values to external objects in
 * fixed array slots and copy the results back. Steps within a request run in a fixed order
 * (calculation, external preformatting, number formatting, return data, output) because each step
 * reads what the one before it wrote.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Requests are handled through doGet. initApplicationAttributes sets the library, application name
 * and session keys that the other methods read, so this servlet's session entries are scoped to
 * GARTANIA and M00101.
 */
public class M00101s extends GridMaintainer {

	private Logger log = LogManager.getLogger(getClass());
	/**
	 * The inner Mapper and Field classes reach this through the enclosing instance, and mntAction
	 * and userMethod2 use it as well. Every Field display getter passes its stored string through
	 * strValue.
	 */
	private MntUtil mntutil = new MntUtil();
	
	/**
	 * Runs the whole request: read parameters, optionally apply grid maintenance, prepare the SQL
	 * statement, query, post-process rows and render. A maintenance form error returns early
	 * because mntAction has already called output with the posted rows, so a second page is not
	 * written.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException 
	{
		log.info("=====> "+ _library + "/" + _appName + " starts...");

		Page attr = new Page();
		
		// The column list is built first because the advanced search values and the posted field
		// values are attached to it. Each column's value becomes the request parameter of the same
		// name, or null when it is absent.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);	
		// When getRequests returns non-null, this method stops here and writes nothing further.
		if ( msg0 != null )
			return;
		
		String mntAction = Util.getRequestParam(request,"btn_mnt", null);			
		// Maintenance runs only when btn_mnt is present, the request is not a string request and
		// appSec returns OK. It runs before the query, so the listing built below reflects any
		// deletes and updates.
		if (mntAction != null && !Constants.stringRequest(attr.requestType)
				&& appSec(request, _library, _appName).equals("OK")) {
			PageAttrGrid attrmnt = mntAction(request, response);
			if (attrmnt.hasFormError)
				return;
		}

		HttpSession session = request.getSession();
		// A new session has no statement stored under _sessionKeyForStmt, so it takes the
		// first-visit path and the statement is built from getInitSql.
		if (session.isNew())
			attr.isFirstTime = true;
		// init=1 resets PageMaker and reloads the application configuration before checkReload and
		// the configuration error check below read it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A configuration error ends the request with HTTP 500 and the error text; no page is
		// built.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
		
		// String requests finish before the grid is built. An AJAX dropdown request is dropped
		// when the configuration has no ajax items, and dropdown requests continue down the normal
		// listing path.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
				return;
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
				
		String isImport = getRequestParam(request, "isimport", null);			
		// isimport=y sets userAction to 0 and forces the first-visit path, so the statement is
		// rebuilt from getInitSql instead of being taken from the session.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// When appSec returns anything other than OK, its text becomes the page message and the
		// query below is skipped. The page is still rendered, with an empty grid.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
	
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The builder is picked by database type. It only rewrites the statement objects passed to
		// it: the session keeps the base statement, and each request queries sqlstmtCopy.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {	
			sqlstmt = getInitSql(attr);
			// On the first visit sqlstmtCopy is the same object as sqlstmt, not a clone. The
			// URL-based changes made by changeForUrl are therefore also in the statement stored in
			// the session on the next line.
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
				_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// The initial sort comes from the first key column. In appFields, RETRN has key
			// position 1 and SCRSQ has position 2, both ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Later requests clone the stored statement. Posted filter values then change only the
			// copy, and the session statement stays the base for the next post.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();			
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, 
				ajaxFld, _appConfig.caseSensitive);
			
			// A post with no input, no slnk link and no external SQL (and either no stored
			// order-by or action 99 equal to 0) replaces the copy with a fresh initial statement
			// and stores it. This clears earlier filters; action 99 of 0 also clears the current
			// sort column.
			if (    !sqlstmtCopy.hasInput && attr.getSlnk() == 0 &&
					sqlstmtCopy.extSql==null && 
					(!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0) ) {
				sqlstmtCopy = getInitSql(attr); 
				if (getAction(request, 99) == 0)
					attr.setCur_sort_col("");
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
				
			// A validation error does not stop rendering. The first error field's message is
			// shown, and the query below is skipped because hasError is true.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
			
			// reorder=Y applies a column sort. changeOrderby returns the direction it applied, the
			// clicked column becomes the sort column, paging goes back to page 1, and the
			// reordered copy replaces the session statement so the next request keeps the order.
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				String lastSortType = sqlbuilder.changeOrderby(
					appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());	
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}
		
	// System values go into the working copy before CheckSecureBy and the query read it. Like the
	// two calls after it, this runs whether or not the query runs.
	setSystemValues(request, appfields, sqlstmtCopy);	
	setSelectedForAdvSearch(appfields, attr);
	setGreyNames(appfields, attr);
		
	// records stays empty when the query is skipped, so the page renders with no rows. dspsql
	// starts as the stored statement's text and is replaced by the SQL that was actually run.
	List records = new ArrayList();
	String dspsql = sqlstmt.sqlstmt;
	
	if (!hasError && authorized) { 	
		CheckSecureBy(request, sqlstmtCopy, attr);
		
		QueryObj queryobj = new QueryObj();
			runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
		// The working copy is stored under sessionKeyForGridStmt only after it has been run.
		session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
			
		records = queryobj.getListResult();	
		
		String runError = queryobj.getError();
		// A non-blank query error takes priority over the empty-result message. Only an empty
		// result with no error shows record-does-not-exist.
		if (runError!= null && runError.trim().length()> 0) { 
			attr.setMessage(msgContent(queryobj.getError(), null));
		} else if (records.size() == 0) { 
			attr.setMessage(msgContent("record-does-not-exist", null));
		}
		dspsql = queryobj.getSql().sqlstmt;
	}
	// pageAttrGrid runs before calculation and formatting. The clones it keeps as recordsSave
	// therefore hold the database values with the CALCULA fields still empty, while the records
	// list itself is changed by the steps below.
	PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
	// The order of these calls matters. doCalculation writes the raw CALCULA values that
	// userMethod1 passes to the preformatter, formatResult turns each raw value into its display
	// string, and setReturnData reads those display strings.
	doCalculation(request, records,appfields);	
	
	userMethod1(records, request, appfields);
	
	formatResult(records, appfields);
	
	setReturnData(records, attr);
	
	// Inside output, userMethod2 replaces each row's EDTCD display string with select markup. The
	// return data has already been captured by then, so it holds the formatted EDTCD.
	output(request, response, attrmnt, records, dspsql);
	// Saving attrmnt after output is what lets the next btn_mnt post find these records in
	// mntAction.
	saveRecords(request, records, attrmnt);
			
		log.info ("  -----> "+ _library + "/" + _appName + " ends.");
	} 

	/**
	 * Reads the application number stored under keyappnumber001 and returns dft when it is absent.
	 * A stored string that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public int getAppNumber(HttpServletRequest request, int dft) {
		HttpSession ses = request.getSession();
		String num = (String)ses.getAttribute("keyappnumber001");
		if (num==null)
			return dft;
		return Integer.parseInt(num);		
	}

	/**
	 * Falls back to the literal QTYPE_IS_NULL, which output then embeds in the navigation key, for
	 * example keynav001_LIB_QTYPE_IS_NULL_0 for schema LIB and application number 0.
	 */
	public String getAppQtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String)ses.getAttribute("keyqtype001");
		if (qtype==null)
			return "QTYPE_IS_NULL";
		return qtype;
	}
	
	/**
	 * Renders the grid page from attrmnt and the given rows. The normal path and every failed
	 * maintenance step in mntAction end here, the latter with the posted form records and an empty
	 * SQL text.
	 */
	void output(HttpServletRequest request, HttpServletResponse response,
	PageAttrGrid attrmnt,
	List records, String dspsql)
	throws IOException
	{
		// userMethod2 runs first, so each row's EDTCD select markup is in place before the rows go
		// into the page map.
		userMethod2(attrmnt, records, request, response);
	
	PageAttr attr = attrmnt.getAttr();
		
	Map pageDataMap = setDataForPage(records, request, response); 
	
		int rows = records.size();
		// row0 is the first record and row is the last. With no records, both are blank Field
		// beans with default values, so the two keys always hold a Field.
		Field f0 = rows > 0 ? (Field)records.get(0): new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1): new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		attrmnt = attrmnt == null? new PageAttrGrid(attr) : attrmnt;
		pageDataMap.put("pagemnt", attrmnt);
		pageDataMap.put("checked", new Checked(true));
		pageDataMap.put("checkeddft", new Checked(true));
		pageDataMap.put("selected", new Selected());
		pageDataMap.put("selecteddft", new Selected());
		DisableInput disableinp = new DisableInput(attrmnt);
		pageDataMap.put("disabled", disableinp);

	String qtype = getAppQtype(request);
	int retrn = getAppNumber(request, 0);
	String retrnp = Integer.toString(retrn);
	
	HttpSession session = request.getSession();
	String desc = (String)session.getAttribute("keyappdesc001");
	// The schema is the user library of the Application object stored under SES_KEY_APPLICATION.
	String schema = ((Application)session.getAttribute(
		"SES_KEY_APPLICATION")).getUserLib();
	String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrn;
	ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
	navObj.setCurrentSettings(4);
	pageDataMap.put("nav", navObj);
	navObj.setNavPills(pageDataMap, request, null, navObj);
	
	pageDataMap.put("qtype", qtype);
	pageDataMap.put("retrn", retrnp);
	pageDataMap.put("desc", desc);
	
		setVariables(request, response, pageDataMap, null, attr, null);
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name on attr replaces the configured skeleton as the template to
		// render.
		if (attr.getPageName()!=null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, 
			userSkeleton, getClass(), writer, path, attr.getPreview());
		// makePage writes into a StringWriter. A message together with some output still sends the
		// page; only a message with empty output produces HTTP 500.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			return;
		}
		// cleanup runs only after the page is sent. The 500 path above returns before reaching it.
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
	}

	/**
	 * Stores attrmnt under seskeyAttr. attrmnt carries the records and the copies made in
	 * pageAttrGrid, and mntAction reads it back on the next maintenance post.
	 */
	protected void saveRecords(HttpServletRequest request, List records,
	PageAttrGrid attrmnt) {
		HttpSession ses = request.getSession();
		ses.setAttribute(seskeyAttr, attrmnt);
	}

	/**
	 * Clones each Field into a new list in the same order, so later setter calls on the originals
	 * do not reach the copies. An empty list gives an empty list.
	 */
	protected List copyRecords(List records) { 
		List saveRecords = new ArrayList(); 
		int n = records.size();
		for (int i =0; i < n; i++ ) {
			Field fld = (Field)records.get(i);
			saveRecords.add(fld.clone());
		}
		return saveRecords;
	}
	
	/**
	 * Builds the maintenance view of the page: the displayed records, the column maintenance
	 * attributes, rows_for_add blank Field rows for new entries, default values, and a clone of
	 * each record stored as recordsSave.
	 */
	protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response,
	Page attr, 
	List records) throws IOException {
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		initMnt(request, attrmnt);
		attrmnt.setRecords(records);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		// add rows 
		for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++)
			attrmnt.getRecordsAdd().add(new Field());
		attrmnt.setDefaultValue();
		
		List recordsSave = copyRecords(records);
		attrmnt.setRecordsSave(recordsSave);
		return attrmnt;
	}
	
	/**
	 * Applies a posted grid edit in a fixed order: field editing, userMethod4 checks, audit
	 * values, change check, delete, userMethod5, update when skip_update is 0, userMethod3, then
	 * the three redirect checks. Any step that sets hasFormError renders the page with formRecords
	 * and returns at once, so the later steps, including every database write after it, do not
	 * run.
	 */
	protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response)
	throws IOException {
		HttpSession session = request.getSession();
		// This reads the grid state that saveRecords stored for this session during an earlier
		// page view.
		PageAttrGrid attrmnt = (PageAttrGrid)session.getAttribute(seskeyAttr);
		List dbRecords = attrmnt.getRecords();
	
		// Posted edits are applied to clones, so the records held in attrmnt keep their loaded
		// values.
		List formRecords = copyRecords(dbRecords);
		attrmnt.setRecordsForm(formRecords);
		
		getRequestsMnt(request, attrmnt);
		GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
		
		// editRecords works on the form records set above and reports failure through
		// hasFormError, which is checked before any user check or write.
		formEdit.editRecords(attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}
		
		userMethod4(attrmnt, formRecords, request, response);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}	
		
		// Audit values are set only after both checking steps have passed.
		mntutil.setAuditValue(request, attrmnt);
		
		GridProcess gridproc = new GridProcess();
		// The delete and change lists are taken once, before checkRecordChanged. The same lists
		// feed the writes and the user methods that follow.
		List dltRecprds = attrmnt.deleteRecords();
		List updRecprds = attrmnt.changedRecords();
		
		checkRecordChanged(request, attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}
		
		// Deletes run before updates, and userMethod5 sees the deleted rows only after doDelete
		// has succeeded.
		gridproc.doDelete(request, dltRecprds, attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}
		userMethod5(attrmnt, dltRecprds, request, response);
		
		// When skip_update is non-zero, the update is skipped but userMethod3 still runs on the
		// changed rows.
		if (attrmnt.appConfigMnt.skip_update == 0) {
			gridproc.doUpdate(request, updRecprds, attrmnt);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, formRecords, "");
				return attrmnt;
			}
		}
		userMethod3(attrmnt, updRecprds, request, response);
		// The three redirect checks run in the order all_redir, upd_redir, dlt_redir, and only
		// after every write step has succeeded.
		mntutil.checkFormRedirect(response, "all_redir", attrmnt);
		mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
		mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);
		return attrmnt;
	}
	
	/**
	 * Sets the application identity and installs Mapper as the row mapper for this servlet's
	 * query. It also builds the two session keys from library and name; for example,
	 * sessionKeyForGridStmt becomes grid_sqlstmtGARTANIAM00101.
	 */
	public void initApplicationAttributes() {
		_appName = "M00101"; 
		_appNumber=101;
		_library = "GARTANIA";
		
		_query = new DbQuery(new Mapper());
		
		seskeyAttr = ConstMnt.SES_RECORDS_PRX 
			+ "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" 
			+ _library + _appName;			
	}
	
	/**
	 * Copies every rls_ and val_ request parameter into Page, using an empty string when one is
	 * absent, and then passes those pairs to the column list. Finally it sets each column's value
	 * to the parameter of the same name.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, 
	HttpServletResponse res, Page attr) {	
		List appfields = attr.appFields();
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_SCRSQ(getRequestParam(req, "rls_SCRSQ", ""));
		attr.setVal_SCRSQ(getRequestParam(req, "val_SCRSQ", ""));
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
		attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
		attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
		attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
		attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
		attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
		attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
		attr.setRls_MEMBR(getRequestParam(req, "rls_MEMBR", ""));
		attr.setVal_MEMBR(getRequestParam(req, "val_MEMBR", ""));
		attr.setRls_SPECO(getRequestParam(req, "rls_SPECO", ""));
		attr.setVal_SPECO(getRequestParam(req, "val_SPECO", ""));
		attr.setRls_GRPDC(getRequestParam(req, "rls_GRPDC", ""));
		attr.setVal_GRPDC(getRequestParam(req, "val_GRPDC", ""));
		attr.setRls_RPTLN(getRequestParam(req, "rls_RPTLN", ""));
		attr.setVal_RPTLN(getRequestParam(req, "val_RPTLN", ""));
		attr.setRls_RPTDC(getRequestParam(req, "rls_RPTDC", ""));
		attr.setVal_RPTDC(getRequestParam(req, "val_RPTDC", ""));
		attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
		attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
		attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
		attr.setRls_OEDTCD(getRequestParam(req, "rls_OEDTCD", ""));
		attr.setVal_OEDTCD(getRequestParam(req, "val_OEDTCD", ""));
		attr.setRls_OUSRDF(getRequestParam(req, "rls_OUSRDF", ""));
		attr.setVal_OUSRDF(getRequestParam(req, "val_OUSRDF", ""));
		attr.setRls_OFLDDS(getRequestParam(req, "rls_OFLDDS", ""));
		attr.setVal_OFLDDS(getRequestParam(req, "val_OFLDDS", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
		attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
		attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
		attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004", ""));
		attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004", ""));
		attr.setRls_CALCULA005(getRequestParam(req, "rls_CALCULA005", ""));
		attr.setVal_CALCULA005(getRequestParam(req, "val_CALCULA005", ""));
		attr.setRls_CALCULA006(getRequestParam(req, "rls_CALCULA006", ""));
		attr.setVal_CALCULA006(getRequestParam(req, "val_CALCULA006", ""));
		attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
		attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
		// This must follow the setters above, because setAdvSearchValues reads the fields they
		// just set.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.name, null); 
		}
		return appfields;
	}
	
	/**
	 * Sets the raw CALCULA values that userMethod1 later passes to the external preformatter. Each
	 * row ends with CALCULA001 I, CALCULA002 and CALCULA003 a single space, CALCULA004 and
	 * CALCULA005 empty, and CALCULA006 desc, each passed through htmlChar.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		
		CalcUtil util = new CalcUtil();
	
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		String CALCULA004 = "";
		String CALCULA005 = "";
		String CALCULA006 = "";
		
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			row.setCALCULA006_o(util.htmlChar(CALCULA006));

				
			CALCULA001 = "I";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			
		
			CALCULA002 = " ";
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			
		
			CALCULA003 = " ";
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			
		
			CALCULA004 = "";
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			
		
			CALCULA005 = "";
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			
		
			CALCULA006 = "desc";
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
			
		}
	}
	
	/**
	 * Copies the calculated-column settings from the column list into the working statement
	 * through CalcSystemValue.setCalcInSqlObj. doGet calls it before CheckSecureBy and the query.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, 
	SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Fills every display string from its raw _o value, with the formatter looking up the column
	 * by name in appfields. This overwrites display strings set earlier, so any display change
	 * must come after this call, as userMethod2's does.
	 */
	protected void formatResult(List rows, 
	List appfields) {
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();

			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setSCRSQ(fmt.format(row.getSCRSQ_o(), "SCRSQ", appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
			row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
			row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
			row.setMEMBR(fmt.format(row.getMEMBR_o(), "MEMBR", appfields));
			row.setSPECO(fmt.format(row.getSPECO_o(), "SPECO", appfields));
			row.setGRPDC(fmt.format(row.getGRPDC_o(), "GRPDC", appfields));
			row.setRPTLN(fmt.format(row.getRPTLN_o(), "RPTLN", appfields));
			row.setRPTDC(fmt.format(row.getRPTDC_o(), "RPTDC", appfields));
			row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
			row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
			row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
			row.setOUSRDF(fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields));
			row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
			row.setOCOLH2(fmt.format(row.getOCOLH2_o(), "OCOLH2", appfields));
			row.setOCOLH3(fmt.format(row.getOCOLH3_o(), "OCOLH3", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
			row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
			row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
			row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
		}
	}

	/**
	 * Does nothing unless return data is requested. The ReturnDataField objects are shared by all
	 * rows: for each row they take that row's formatted values, and arrayData is captured into the
	 * row's rtndata before the next row overwrites them.
	 */
	void setReturnData(List rows, 
	PageAttr attr){
		if (!attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i =0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
		// This must stay inside the row loop, since the next row overwrites the shared field
		// values.
		row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Maps an exact column name to its formatted display string through the getters. Any other
	 * name, including a different case, is logged and gives an empty string.
	 */
	String fieldValue(String name, Field row) {
		if(name.equals("RETRN")) 
			return row.getRETRN();
		if(name.equals("SCRSQ")) 
			return row.getSCRSQ();
		if(name.equals("PROFL")) 
			return row.getPROFL();
		if(name.equals("SEQNO")) 
			return row.getSEQNO();
		if(name.equals("RECRD")) 
			return row.getRECRD();
		if(name.equals("FIELD")) 
			return row.getFIELD();
		if(name.equals("FLDDS")) 
			return row.getFLDDS();
		if(name.equals("MEMBR")) 
			return row.getMEMBR();
		if(name.equals("SPECO")) 
			return row.getSPECO();
		if(name.equals("GRPDC")) 
			return row.getGRPDC();
		if(name.equals("RPTLN")) 
			return row.getRPTLN();
		if(name.equals("RPTDC")) 
			return row.getRPTDC();
		if(name.equals("EDTCD")) 
			return row.getEDTCD();
		if(name.equals("QTYPE")) 
			return row.getQTYPE();
		if(name.equals("OEDTCD")) 
			return row.getOEDTCD();
		if(name.equals("OUSRDF")) 
			return row.getOUSRDF();
		if(name.equals("OFLDDS")) 
			return row.getOFLDDS();
		if(name.equals("OCOLH2")) 
			return row.getOCOLH2();
		if(name.equals("OCOLH3")) 
			return row.getOCOLH3();
		if(name.equals("CALCULA001")) 
			return row.getCALCULA001();
		if(name.equals("CALCULA002")) 
			return row.getCALCULA002();
		if(name.equals("CALCULA003")) 
			return row.getCALCULA003();
		if(name.equals("CALCULA004")) 
			return row.getCALCULA004();
		if(name.equals("CALCULA005")) 
			return row.getCALCULA005();
		if(name.equals("CALCULA006")) 
			return row.getCALCULA006();
		if(name.equals("FLDLN")) 
			return row.getFLDLN();
	
		log.info("no such fld: "+name +" in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Builds one two-element pair per row, in row order. Each pair holds the row's RETRN and SCRSQ
	 * display strings.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (arr[0] != null && arr[1] != null )
				cols.add(arr);
			else if (arr[0]==null && arr[1]!=null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[1] == null && arr[0] != null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else {
				arr[0] = row.getRETRN();
				arr[1] = row.getSCRSQ();
				cols.add(arr);
			}
		}
		return cols;
	}
	
	/**
	 * Runs userMethod1C on each row in order. doGet calls it after doCalculation and before
	 * formatResult, so the preformatter sees raw values and can change them.
	 */
	private void userMethod1(List rows, HttpServletRequest req, List appfields) {
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			userMethod1C(row, req, appfields);
		}
	}
	
	/**
	 * Passes raw values to ExtObjPreformat.fieldType in fixed slots and writes them back, for
	 * example slot 3 for CALCULA001 and slot 4 for RETRN. RETRN, FLDLN and SCRSQ are BigDecimal
	 * values that travel as text: a RETRN of 12 goes out as 12 and comes back through
	 * Utils.getBigDecimal.
	 */
	private  void userMethod1C(Field row, HttpServletRequest req, List appfields) {
		IFormatNumber fmt = new NumberFormat();
		String[] pValue = new String[22];
		pValue[0]= ""+row.getCALCULA002_o();
		pValue[1]= ""+row.getCALCULA003_o();
		pValue[2]= ""+row.getCALCULA004_o();
		pValue[3]= ""+row.getCALCULA001_o();
		pValue[4]= ""+row.getRETRN_o();
		pValue[5]= ""+row.getRECRD_o();
		pValue[6]= ""+row.getFIELD_o();
		pValue[7]= ""+row.getSPECO_o();
		pValue[8]= ""+row.getFLDLN_o();
		pValue[9]= ""+row.getRPTDC_o();
		pValue[10]= ""+row.getEDTCD_o();
		pValue[11]= ""+row.getOUSRDF_o();
		pValue[12]= ""+row.getCALCULA005_o();

		pValue[16]= ""+row.getCALCULA006_o();

		pValue[17]= ""+row.getSCRSQ_o();
		pValue[18]= ""+row.getFLDDS_o();
		ExtObjPreformat extobj1 = new ExtObjPreformat();
		extobj1.fieldType(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource,
		pValue);
	
		row.setCALCULA002_o(pValue[0]);
		row.setCALCULA003_o(pValue[1]);
		row.setCALCULA004_o(pValue[2]);
		row.setCALCULA001_o(pValue[3]);
		row.setRETRN_o(Utils.getBigDecimal(pValue[4]));
		row.setRECRD_o(pValue[5]);
		row.setFIELD_o(pValue[6]);
		row.setSPECO_o(pValue[7]);
		row.setFLDLN_o(Utils.getBigDecimal(pValue[8]));
		row.setRPTDC_o(pValue[9]);
		row.setEDTCD_o(pValue[10]);
		row.setOUSRDF_o(pValue[11]);
		row.setCALCULA005_o(pValue[12]);



		row.setCALCULA006_o(pValue[16]);

		row.setSCRSQ_o(Utils.getBigDecimal(pValue[17]));
		row.setFLDDS_o(pValue[18]);
		// Slots 20 and 21 start as null. A null result leaves the database values of OCOLH2 and
		// OCOLH3 unchanged.
		if (pValue[20] != null)
			row.setOCOLH2_o(pValue[20]);
		if (pValue[21] != null)
			row.setOCOLH3_o(pValue[21]);
	}
	
	/**
	 * Replaces each row's EDTCD display value with select markup. The option list is fetched from
	 * the EditCodeList URL, and setSelect1 marks the row's current EDTCD value in it.
	 */
	private boolean userMethod2(PageAttrGrid myPage, List rcdList,
			HttpServletRequest request, HttpServletResponse response) {
		boolean result = true;
		if (rcdList == null) return result;

		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];
		String selectStr = "";
		int n = rcdList.size();
		for (int i =0; i < n; i++) {
			Field rcdbean = (Field)rcdList.get(i);
			
		// EDTCD
			pName1[0] = "EDTCD";
			pName[0]="EDITCD";
			pValue[0] = "" + rcdbean.fldValue("EDTCD");
			
			String urlStr="GARTANIA.extobj.EditCodeList";
			String method = Utils.queryParm("");
			// The URL has no "?", so the parameters start with "?", giving
			// "GARTANIA.extobj.EditCodeList?reqtype=5" followed by the queryParm text.
			String urlparm = (urlStr.indexOf("?")>0) ? "&" : "?";
			
			urlStr=urlStr+urlparm + "reqtype=5" + method;
			// The markup is fetched only when i is 0. Each later row passes the previous row's
			// setSelect1 result back in as the source markup.
			if (i == 0) {
				selectStr = Utils.importForUrl(request,response, urlStr);
			}
			selectStr = mntutil.setSelect1(pValue[0],
				pName1[0],selectStr);				
			rcdbean.setValue("EDTCD", selectStr);
		}
		return result;
	}	

	/**
	 * Runs on the changed rows after the update step. It sends each row's display values to
	 * ExtObjPreformat2.update, adding FLDLN, MEMBR, OCOLH2 and OCOLH3 in slots 19 to 22. Slots 0
	 * to 12, 17 and 18 are copied back into the row, and slots 19 to 22 are not.
	 */
	private boolean userMethod3(PageAttrGrid myPage, List rcdList,
	HttpServletRequest request, HttpServletResponse response) {	
		boolean result = true;
		if (rcdList == null) return result;
		
		String[] pName1 = new String[19];
		String[] pName = new String[19];
		String[] pValue = new String[23];
		ExtObjPreformat2 extobj3 = new ExtObjPreformat2();		
		String selectStr = "";
		int n = rcdList.size();
		for (int i =0; i < n; i++) {
			Field rcdbean = (Field)rcdList.get(i);
			pName1[0] = "CALCULA002";
			pName[0]="SEQ";
			pValue[0] = "" + rcdbean.fldValue("CALCULA002");
			pName1[1] = "CALCULA003";
			pName[1]="JOIN";
			pValue[1] = "" + rcdbean.fldValue("CALCULA003");
			pName1[2] = "CALCULA004";
			pName[2]="ISSEL";
			pValue[2] = "" + rcdbean.fldValue("CALCULA004");
			pName1[3] = "CALCULA001";
			pName[3]="QTYPE";
			pValue[3] = "" + rcdbean.fldValue("CALCULA001");
			pName1[4] = "RETRN";
			pName[4]="RETRN";
			pValue[4] = "" + rcdbean.fldValue("RETRN");
			pName1[5] = "RECRD";
			pName[5]="RECRD";
			pValue[5] = "" + rcdbean.fldValue("RECRD");
			pName1[6] = "FIELD";
			pName[6]="FIELD";
			pValue[6] = "" + rcdbean.fldValue("FIELD");
			pName1[7] = "SPECO";
			pName[7]="SPECO";
			pValue[7] = "" + rcdbean.fldValue("SPECO");
			pName1[8] = "RPTLN";
			pName[8]="FLDLN";
			pValue[8] = "" + rcdbean.fldValue("RPTLN");
			pName1[9] = "RPTDC";
			pName[9]="FLDDC";
			pValue[9] = "" + rcdbean.fldValue("RPTDC");
			pName1[10] = "EDTCD";
			pName[10]="EDTCD";
			pValue[10] = "" + rcdbean.fldValue("EDTCD");
			pName1[11] = "OUSRDF";
			pName[11]="USERDRF";
			pValue[11] = "" + rcdbean.fldValue("OUSRDF");
			pName1[12] = "CALCULA005";
			pName[12]="ALLOWDEL";
			pValue[12] = "" + rcdbean.fldValue("CALCULA005");

			pName1[17] = "SCRSQ";
			pName[17]="CSRSQ";
			pValue[17] = "" + rcdbean.fldValue("SCRSQ");
			pName1[18] = "FLDDS";
			pName[18]="FLDDS";
			pValue[18] = "" + rcdbean.fldValue("FLDDS");
			pValue[19] = "" + rcdbean.fldValue("FLDLN");
			pValue[20] = "" + rcdbean.fldValue("MEMBR");
			pValue[21] = "" + rcdbean.fldValue("OCOLH2");
			pValue[22] = "" + rcdbean.fldValue("OCOLH3");
			extobj3.update(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
			rcdbean.setValue("CALCULA002", pValue[0]);
			rcdbean.setValue("CALCULA003", pValue[1]);
			rcdbean.setValue("CALCULA004", pValue[2]);
			rcdbean.setValue("CALCULA001", pValue[3]);
			rcdbean.setValue("RETRN", pValue[4]);
			rcdbean.setValue("RECRD", pValue[5]);
			rcdbean.setValue("FIELD", pValue[6]);
			rcdbean.setValue("SPECO", pValue[7]);
			rcdbean.setValue("RPTLN", pValue[8]);
			rcdbean.setValue("RPTDC", pValue[9]);
			rcdbean.setValue("EDTCD", pValue[10]);
			rcdbean.setValue("OUSRDF", pValue[11]);
			rcdbean.setValue("CALCULA005", pValue[12]);
			rcdbean.setValue("SCRSQ", pValue[17]);
			rcdbean.setValue("FLDDS", pValue[18]);
		}
		return result;
	}
		
	/**
	 * Checks each posted row through ExtObjPreformat.afterdsp before any database write. Slot 0 is
	 * cleared before the call and acts as the error slot. Any non-blank text left there sets
	 * hasFormError and becomes the row's CALCULA001 message; if afterdsp returns X, X shows beside
	 * that row and mntAction renders the form instead of writing.
	 */
	private boolean userMethod4(PageAttrGrid myPage, List rcdList,
	HttpServletRequest request, HttpServletResponse response) {
		boolean result = true;
		if (rcdList == null) return result;
		
		String[] pName1 = new String[19];
		String[] pName = new String[19];
		String[] pValue = new String[19];
		ExtObjPreformat extobj4 = new ExtObjPreformat();		
		String selectStr = "";
		int n = rcdList.size();
		for (int i =0; i < n; i++) {
			Field rcdbean = (Field)rcdList.get(i);
			pName1[3] = "CALCULA001";
			pName[3]="QTYPE";
			pValue[3] = "" + rcdbean.fldValue("CALCULA001");
			pName1[4] = "RETRN";
			pName[4]="RETRN";
			pValue[4] = "" + rcdbean.fldValue("RETRN");
			pName1[5] = "RECRD";
			pName[5]="RECRD";
			pValue[5] = "" + rcdbean.fldValue("RECRD");
			pName1[6] = "FIELD";
			pName[6]="FIELD";
			pValue[6] = "" + rcdbean.fldValue("FIELD");
			pName1[7] = "SPECO";
			pName[7]="SPECO";
			pValue[7] = "" + rcdbean.fldValue("SPECO");
			pName1[8] = "RPTLN";
			pName[8]="FLDLN";
			pValue[8] = "" + rcdbean.fldValue("RPTLN");
			pName1[9] = "RPTDC";
			pName[9]="FLDDC";
			pValue[9] = "" + rcdbean.fldValue("RPTDC");
			pName1[10] = "EDTCD";
			pName[10]="EDTCD";
			pValue[10] = "" + rcdbean.fldValue("EDTCD");
			pName1[11] = "OUSRDF";
			pName[11]="USERDRF";
			pValue[11] = "" + rcdbean.fldValue("OUSRDF");
			pName1[17] = "SCRSQ";
			pName[17]="SCRSQ";
			pValue[17] = "" + rcdbean.fldValue("SCRSQ");
			pName1[18] = "FLDDS";
			pName[18]="FLDDS";
			pValue[18] = "" + rcdbean.fldValue("FLDDS");
		
			pValue[0] = "";
			extobj4.afterdsp(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
			// Values are copied back before the error check, so a re-rendered form shows what
			// afterdsp returned.
			rcdbean.setValue("CALCULA001", pValue[3]);
			rcdbean.setValue("RETRN", pValue[4]);
			rcdbean.setValue("RECRD", pValue[5]);
			rcdbean.setValue("FIELD", pValue[6]);
			rcdbean.setValue("SPECO", pValue[7]);
			rcdbean.setValue("RPTLN", pValue[8]);
			rcdbean.setValue("RPTDC", pValue[9]);
			rcdbean.setValue("EDTCD", pValue[10]);
			rcdbean.setValue("OUSRDF", pValue[11]);
			rcdbean.setValue("SCRSQ", pValue[17]);
			rcdbean.setValue("FLDDS", pValue[18]);

			if (pValue[0] != null && pValue[0].trim().length() > 0) {
				myPage.hasFormError = true;
				String fldname = "";
				fldname = "CALCULA001";
				rcdbean.setMsg(fldname, pValue[0]);
			}
		}
		return result;
	}

	/**
	 * Runs on the deleted rows after doDelete. It sends CALCULA001, RETRN, RECRD and FIELD to
	 * ExtObjPreformat3.update in slots 0 to 3 and copies the results back into the row.
	 */
	private boolean userMethod5(PageAttrGrid myPage, List rcdList,
	HttpServletRequest request, HttpServletResponse response) {
		boolean result = true;
		if (rcdList == null) return result;
		
		String[] pName1 = new String[4];
		String[] pName = new String[4];
		String[] pValue = new String[4];
		ExtObjPreformat3 extobj5 = new ExtObjPreformat3();
		String selectStr = "";
		int n = rcdList.size();
		for (int i =0; i < n; i++) {
			Field rcdbean = (Field)rcdList.get(i);
			pName1[0] = "CALCULA001";
			pName[0]="QTYPE";
			pValue[0] = "" + rcdbean.fldValue("CALCULA001");
			pName1[1] = "RETRN";
			pName[1]="RETRN";
			pValue[1] = "" + rcdbean.fldValue("RETRN");
			pName1[2] = "RECRD";
			pName[2]="RECRD";
			pValue[2] = "" + rcdbean.fldValue("RECRD");
			pName1[3] = "FIELD";
			pName[3]="FIELD";
			pValue[3] = "" + rcdbean.fldValue("FIELD");
			extobj5.update(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
			rcdbean.setValue("CALCULA001", pValue[0]);
			rcdbean.setValue("RETRN", pValue[1]);
			rcdbean.setValue("RECRD", pValue[2]);
			rcdbean.setValue("FIELD", pValue[3]);
		}
		return result;
	}

	/**
	 * Maps a result row by column position up to column 20. Columns 1 RETRN, 2 SCRSQ, 4 SEQNO, 11
	 * RPTLN and 18 FLDLN are read as BigDecimal and the rest as strings, so the query must return
	 * its columns in this order. Only raw _o values are filled: display strings come later from
	 * formatResult, and the CALCULA columns are not read from the database.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{	
		Field row = new Field();
		row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
		row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
		row.setPROFL_o(mntutil.checkNull(rs.getString(3)));
		row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(4)));
		row.setRECRD_o(mntutil.checkNull(rs.getString(5)));
		row.setFIELD_o(mntutil.checkNull(rs.getString(6)));
		row.setFLDDS_o(mntutil.checkNull(rs.getString(7)));
		row.setMEMBR_o(mntutil.checkNull(rs.getString(8)));
		row.setSPECO_o(mntutil.checkNull(rs.getString(9)));
		row.setGRPDC_o(mntutil.checkNull(rs.getString(10)));
		row.setRPTLN_o(mntutil.checkNull(rs.getBigDecimal(11)));
		row.setRPTDC_o(mntutil.checkNull(rs.getString(12)));
		row.setEDTCD_o(mntutil.checkNull(rs.getString(13)));
		row.setQTYPE_o(mntutil.checkNull(rs.getString(14)));
		row.setOEDTCD_o(mntutil.checkNull(rs.getString(15)));
		row.setOUSRDF_o(mntutil.checkNull(rs.getString(16)));
		row.setOFLDDS_o(mntutil.checkNull(rs.getString(17)));
		row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(18)));
		row.setOCOLH2_o(mntutil.checkNull(rs.getString(19)));
		row.setOCOLH3_o(mntutil.checkNull(rs.getString(20)));
                return row;
	} }

	/**
	 * Row bean with three slots per column: a display string, a message string, and the raw _o
	 * value typed as it comes from the database. As an inner class it needs the enclosing servlet
	 * instance and uses that instance's mntutil.
	 */
	public class Field extends FieldMnt implements Cloneable {
		private String RETRN = "";
		private String msgRETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SCRSQ = "";
		private String msgSCRSQ = "";
		private BigDecimal SCRSQ_o = new BigDecimal(0);
		private String PROFL = "";
		private String msgPROFL = "";
		private String PROFL_o = "";
		private String SEQNO = "";
		private String msgSEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String RECRD = "";
		private String msgRECRD = "";
		private String RECRD_o = "";
		private String FIELD = "";
		private String msgFIELD = "";
		private String FIELD_o = "";
		private String FLDDS = "";
		private String msgFLDDS = "";
		private String FLDDS_o = "";
		private String MEMBR = "";
		private String msgMEMBR = "";
		private String MEMBR_o = "";
		private String SPECO = "";
		private String msgSPECO = "";
		private String SPECO_o = "";
		private String GRPDC = "";
		private String msgGRPDC = "";
		private String GRPDC_o = "";
		private String RPTLN = "";
		private String msgRPTLN = "";
		private BigDecimal RPTLN_o = new BigDecimal(0);
		private String RPTDC = "";
		private String msgRPTDC = "";
		private String RPTDC_o = "";
		private String EDTCD = "";
		private String msgEDTCD = "";
		private String EDTCD_o = "";
		private String QTYPE = "";
		private String msgQTYPE = "";
		private String QTYPE_o = "";
		private String OEDTCD = "";
		private String msgOEDTCD = "";
		private String OEDTCD_o = "";
		private String OUSRDF = "";
		private String msgOUSRDF = "";
		private String OUSRDF_o = "";
		private String OFLDDS = "";
		private String msgOFLDDS = "";
		private String OFLDDS_o = "";
		private String OCOLH2 = "";
		private String msgOCOLH2 = "";
		private String OCOLH2_o = "";
		private String OCOLH3 = "";
		private String msgOCOLH3 = "";
		private String OCOLH3_o = "";
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String msgCALCULA002 = "";
		private String CALCULA002_o = "";
		private String CALCULA003 = "";
		private String msgCALCULA003 = "";
		private String CALCULA003_o = "";
		private String CALCULA004 = "";
		private String msgCALCULA004 = "";
		private String CALCULA004_o = "";
		private String CALCULA005 = "";
		private String msgCALCULA005 = "";
		private String CALCULA005_o = "";
		private String CALCULA006 = "";
		private String msgCALCULA006 = "";
		private String CALCULA006_o = "";
		private String FLDLN = "";
		private String msgFLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		/**
		 * Return-data text for the row. It stays [] when setReturnData does not run.
		 */
		private String rtndata = "[]";

		/**
		 * Display getters like this one return mntutil.strValue of the stored string, while
		 * setters store the argument unchanged. The paired _o accessors hold the raw value that
		 * formatResult reads.
		 */
		public String getRETRN() {
			return mntutil.strValue(RETRN);
		}

		public void setRETRN(String str) {
			RETRN = str;
		}

		public String getMsgRETRN() {
			return msgRETRN;
		}

		public void setMsgRETRN(String str) {
			msgRETRN = str;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal l) {
			RETRN_o = l;
		}

		public String getSCRSQ() {
			return mntutil.strValue(SCRSQ);
		}

		public void setSCRSQ(String str) {
			SCRSQ = str;
		}

		public String getMsgSCRSQ() {
			return msgSCRSQ;
		}

		public void setMsgSCRSQ(String str) {
			msgSCRSQ = str;
		}

		public BigDecimal getSCRSQ_o() {
			return SCRSQ_o;
		}

		public void setSCRSQ_o(BigDecimal l) {
			SCRSQ_o = l;
		}

		public String getPROFL() {
			return mntutil.strValue(PROFL);
		}

		public void setPROFL(String str) {
			PROFL = str;
		}

		public String getMsgPROFL() {
			return msgPROFL;
		}

		public void setMsgPROFL(String str) {
			msgPROFL = str;
		}

		public String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String str) {
			PROFL_o = str;
		}

		public String getSEQNO() {
			return mntutil.strValue(SEQNO);
		}

		public void setSEQNO(String str) {
			SEQNO = str;
		}

		public String getMsgSEQNO() {
			return msgSEQNO;
		}

		public void setMsgSEQNO(String str) {
			msgSEQNO = str;
		}

		public BigDecimal getSEQNO_o() {
			return SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal l) {
			SEQNO_o = l;
		}

		public String getRECRD() {
			return mntutil.strValue(RECRD);
		}

		public void setRECRD(String str) {
			RECRD = str;
		}

		public String getMsgRECRD() {
			return msgRECRD;
		}

		public void setMsgRECRD(String str) {
			msgRECRD = str;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String str) {
			RECRD_o = str;
		}

		public String getFIELD() {
			return mntutil.strValue(FIELD);
		}

		public void setFIELD(String str) {
			FIELD = str;
		}

		public String getMsgFIELD() {
			return msgFIELD;
		}

		public void setMsgFIELD(String str) {
			msgFIELD = str;
		}

		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String str) {
			FIELD_o = str;
		}

		public String getFLDDS() {
			return mntutil.strValue(FLDDS);
		}

		public void setFLDDS(String str) {
			FLDDS = str;
		}

		public String getMsgFLDDS() {
			return msgFLDDS;
		}

		public void setMsgFLDDS(String str) {
			msgFLDDS = str;
		}

		public String getFLDDS_o() {
			return FLDDS_o;
		}

		public void setFLDDS_o(String str) {
			FLDDS_o = str;
		}

		public String getMEMBR() {
			return mntutil.strValue(MEMBR);
		}

		public void setMEMBR(String str) {
			MEMBR = str;
		}

		public String getMsgMEMBR() {
			return msgMEMBR;
		}

		public void setMsgMEMBR(String str) {
			msgMEMBR = str;
		}

		public String getMEMBR_o() {
			return MEMBR_o;
		}

		public void setMEMBR_o(String str) {
			MEMBR_o = str;
		}

		public String getSPECO() {
			return mntutil.strValue(SPECO);
		}

		public void setSPECO(String str) {
			SPECO = str;
		}

		public String getMsgSPECO() {
			return msgSPECO;
		}

		public void setMsgSPECO(String str) {
			msgSPECO = str;
		}

		public String getSPECO_o() {
			return SPECO_o;
		}

		public void setSPECO_o(String str) {
			SPECO_o = str;
		}

		public String getGRPDC() {
			return mntutil.strValue(GRPDC);
		}

		public void setGRPDC(String str) {
			GRPDC = str;
		}

		public String getMsgGRPDC() {
			return msgGRPDC;
		}

		public void setMsgGRPDC(String str) {
			msgGRPDC = str;
		}

		public String getGRPDC_o() {
			return GRPDC_o;
		}

		public void setGRPDC_o(String str) {
			GRPDC_o = str;
		}

		public String getRPTLN() {
			return mntutil.strValue(RPTLN);
		}

		public void setRPTLN(String str) {
			RPTLN = str;
		}

		public String getMsgRPTLN() {
			return msgRPTLN;
		}

		public void setMsgRPTLN(String str) {
			msgRPTLN = str;
		}

		public BigDecimal getRPTLN_o() {
			return RPTLN_o;
		}

		public void setRPTLN_o(BigDecimal l) {
			RPTLN_o = l;
		}

		public String getRPTDC() {
			return mntutil.strValue(RPTDC);
		}

		public void setRPTDC(String str) {
			RPTDC = str;
		}

		public String getMsgRPTDC() {
			return msgRPTDC;
		}

		public void setMsgRPTDC(String str) {
			msgRPTDC = str;
		}

		public String getRPTDC_o() {
			return RPTDC_o;
		}

		public void setRPTDC_o(String str) {
			RPTDC_o = str;
		}

		public String getEDTCD() {
			return mntutil.strValue(EDTCD);
		}

		public void setEDTCD(String str) {
			EDTCD = str;
		}

		public String getMsgEDTCD() {
			return msgEDTCD;
		}

		public void setMsgEDTCD(String str) {
			msgEDTCD = str;
		}

		public String getEDTCD_o() {
			return EDTCD_o;
		}

		public void setEDTCD_o(String str) {
			EDTCD_o = str;
		}

		public String getQTYPE() {
			return mntutil.strValue(QTYPE);
		}

		public void setQTYPE(String str) {
			QTYPE = str;
		}

		public String getMsgQTYPE() {
			return msgQTYPE;
		}

		public void setMsgQTYPE(String str) {
			msgQTYPE = str;
		}

		public String getQTYPE_o() {
			return QTYPE_o;
		}

		public void setQTYPE_o(String str) {
			QTYPE_o = str;
		}

		public String getOEDTCD() {
			return mntutil.strValue(OEDTCD);
		}

		public void setOEDTCD(String str) {
			OEDTCD = str;
		}

		public String getMsgOEDTCD() {
			return msgOEDTCD;
		}

		public void setMsgOEDTCD(String str) {
			msgOEDTCD = str;
		}

		public String getOEDTCD_o() {
			return OEDTCD_o;
		}

		public void setOEDTCD_o(String str) {
			OEDTCD_o = str;
		}

		public String getOUSRDF() {
			return mntutil.strValue(OUSRDF);
		}

		public void setOUSRDF(String str) {
			OUSRDF = str;
		}

		public String getMsgOUSRDF() {
			return msgOUSRDF;
		}

		public void setMsgOUSRDF(String str) {
			msgOUSRDF = str;
		}

		public String getOUSRDF_o() {
			return OUSRDF_o;
		}

		public void setOUSRDF_o(String str) {
			OUSRDF_o = str;
		}

		public String getOFLDDS() {
			return mntutil.strValue(OFLDDS);
		}

		public void setOFLDDS(String str) {
			OFLDDS = str;
		}

		public String getMsgOFLDDS() {
			return msgOFLDDS;
		}

		public void setMsgOFLDDS(String str) {
			msgOFLDDS = str;
		}

		public String getOFLDDS_o() {
			return OFLDDS_o;
		}

		public void setOFLDDS_o(String str) {
			OFLDDS_o = str;
		}

		public String getOCOLH2() {
			return mntutil.strValue(OCOLH2);
		}

		public void setOCOLH2(String str) {
			OCOLH2 = str;
		}

		public String getMsgOCOLH2() {
			return msgOCOLH2;
		}

		public void setMsgOCOLH2(String str) {
			msgOCOLH2 = str;
		}

		public String getOCOLH2_o() {
			return OCOLH2_o;
		}

		public void setOCOLH2_o(String str) {
			OCOLH2_o = str;
		}

		public String getOCOLH3() {
			return mntutil.strValue(OCOLH3);
		}

		public void setOCOLH3(String str) {
			OCOLH3 = str;
		}

		public String getMsgOCOLH3() {
			return msgOCOLH3;
		}

		public void setMsgOCOLH3(String str) {
			msgOCOLH3 = str;
		}

		public String getOCOLH3_o() {
			return OCOLH3_o;
		}

		public void setOCOLH3_o(String str) {
			OCOLH3_o = str;
		}

		public String getCALCULA001() {
			return mntutil.strValue(CALCULA001);
		}

		public void setCALCULA001(String str) {
			CALCULA001 = str;
		}

		public String getMsgCALCULA001() {
			return msgCALCULA001;
		}

		public void setMsgCALCULA001(String str) {
			msgCALCULA001 = str;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String str) {
			CALCULA001_o = str;
		}

		public String getCALCULA002() {
			return mntutil.strValue(CALCULA002);
		}

		public void setCALCULA002(String str) {
			CALCULA002 = str;
		}

		public String getMsgCALCULA002() {
			return msgCALCULA002;
		}

		public void setMsgCALCULA002(String str) {
			msgCALCULA002 = str;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String str) {
			CALCULA002_o = str;
		}

		public String getCALCULA003() {
			return mntutil.strValue(CALCULA003);
		}

		public void setCALCULA003(String str) {
			CALCULA003 = str;
		}

		public String getMsgCALCULA003() {
			return msgCALCULA003;
		}

		public void setMsgCALCULA003(String str) {
			msgCALCULA003 = str;
		}

		public String getCALCULA003_o() {
			return CALCULA003_o;
		}

		public void setCALCULA003_o(String str) {
			CALCULA003_o = str;
		}

		public String getCALCULA004() {
			return mntutil.strValue(CALCULA004);
		}

		public void setCALCULA004(String str) {
			CALCULA004 = str;
		}

		public String getMsgCALCULA004() {
			return msgCALCULA004;
		}

		public void setMsgCALCULA004(String str) {
			msgCALCULA004 = str;
		}

		public String getCALCULA004_o() {
			return CALCULA004_o;
		}

		public void setCALCULA004_o(String str) {
			CALCULA004_o = str;
		}

		public String getCALCULA005() {
			return mntutil.strValue(CALCULA005);
		}

		public void setCALCULA005(String str) {
			CALCULA005 = str;
		}

		public String getMsgCALCULA005() {
			return msgCALCULA005;
		}

		public void setMsgCALCULA005(String str) {
			msgCALCULA005 = str;
		}

		public String getCALCULA005_o() {
			return CALCULA005_o;
		}

		public void setCALCULA005_o(String str) {
			CALCULA005_o = str;
		}

		public String getCALCULA006() {
			return mntutil.strValue(CALCULA006);
		}

		public void setCALCULA006(String str) {
			CALCULA006 = str;
		}

		public String getMsgCALCULA006() {
			return msgCALCULA006;
		}

		public void setMsgCALCULA006(String str) {
			msgCALCULA006 = str;
		}

		public String getCALCULA006_o() {
			return CALCULA006_o;
		}

		public void setCALCULA006_o(String str) {
			CALCULA006_o = str;
		}

		public String getFLDLN() {
			return mntutil.strValue(FLDLN);
		}

		public void setFLDLN(String str) {
			FLDLN = str;
		}

		public String getMsgFLDLN() {
			return msgFLDLN;
		}

		public void setMsgFLDLN(String str) {
			msgFLDLN = str;
		}

		public BigDecimal getFLDLN_o() {
			return FLDLN_o;
		}

		public void setFLDLN_o(BigDecimal l) {
			FLDLN_o = l;
		}

		/**
		 * Assigns a display string by exact column name. Every check runs, so an unknown name
		 * changes nothing. The user methods use this to change display strings after formatting.
		 */
		@Override
		public void setValue(String name, String value) {
			if (name.equals("RETRN"))
				RETRN = value;
			if (name.equals("SCRSQ"))
				SCRSQ = value;
			if (name.equals("PROFL"))
				PROFL = value;
			if (name.equals("SEQNO"))
				SEQNO = value;
			if (name.equals("RECRD"))
				RECRD = value;
			if (name.equals("FIELD"))
				FIELD = value;
			if (name.equals("FLDDS"))
				FLDDS = value;
			if (name.equals("MEMBR"))
				MEMBR = value;
			if (name.equals("SPECO"))
				SPECO = value;
			if (name.equals("GRPDC"))
				GRPDC = value;
			if (name.equals("RPTLN"))
				RPTLN = value;
			if (name.equals("RPTDC"))
				RPTDC = value;
			if (name.equals("EDTCD"))
				EDTCD = value;
			if (name.equals("QTYPE"))
				QTYPE = value;
			if (name.equals("OEDTCD"))
				OEDTCD = value;
			if (name.equals("OUSRDF"))
				OUSRDF = value;
			if (name.equals("OFLDDS"))
				OFLDDS = value;
			if (name.equals("OCOLH2"))
				OCOLH2 = value;
			if (name.equals("OCOLH3"))
				OCOLH3 = value;
			if (name.equals("CALCULA001"))
				CALCULA001 = value;
			if (name.equals("CALCULA002"))
				CALCULA002 = value;
			if (name.equals("CALCULA003"))
				CALCULA003 = value;
			if (name.equals("CALCULA004"))
				CALCULA004 = value;
			if (name.equals("CALCULA005"))
				CALCULA005 = value;
			if (name.equals("CALCULA006"))
				CALCULA006 = value;
			if (name.equals("FLDLN"))
				FLDLN = value;
		}

		/**
		 * Returns the stored display string without strValue, or the literal Not found for any
		 * other name. userMethod3, 4 and 5 fill their external slots from this.
		 */
		@Override
		public String fldValue(String name) {
			if (name.equals("RETRN"))
				return RETRN;
			if (name.equals("SCRSQ"))
				return SCRSQ;
			if (name.equals("PROFL"))
				return PROFL;
			if (name.equals("SEQNO"))
				return SEQNO;
			if (name.equals("RECRD"))
				return RECRD;
			if (name.equals("FIELD"))
				return FIELD;
			if (name.equals("FLDDS"))
				return FLDDS;
			if (name.equals("MEMBR"))
				return MEMBR;
			if (name.equals("SPECO"))
				return SPECO;
			if (name.equals("GRPDC"))
				return GRPDC;
			if (name.equals("RPTLN"))
				return RPTLN;
			if (name.equals("RPTDC"))
				return RPTDC;
			if (name.equals("EDTCD"))
				return EDTCD;
			if (name.equals("QTYPE"))
				return QTYPE;
			if (name.equals("OEDTCD"))
				return OEDTCD;
			if (name.equals("OUSRDF"))
				return OUSRDF;
			if (name.equals("OFLDDS"))
				return OFLDDS;
			if (name.equals("OCOLH2"))
				return OCOLH2;
			if (name.equals("OCOLH3"))
				return OCOLH3;
			if (name.equals("CALCULA001"))
				return CALCULA001;
			if (name.equals("CALCULA002"))
				return CALCULA002;
			if (name.equals("CALCULA003"))
				return CALCULA003;
			if (name.equals("CALCULA004"))
				return CALCULA004;
			if (name.equals("CALCULA005"))
				return CALCULA005;
			if (name.equals("CALCULA006"))
				return CALCULA006;
			if (name.equals("FLDLN"))
				return FLDLN;
			return "Not found";
		}

		/**
		 * Returns the raw _o value as text by string concatenation: a RETRN_o of 7 gives 7, and a
		 * null field gives null. An unknown name gives Not found.
		 */
		@Override
		public String fldValue0(String name) {
			String value = "Not found";
			if (name.equals("RETRN"))
				value = "" + RETRN_o;
			if (name.equals("SCRSQ"))
				value = "" + SCRSQ_o;
			if (name.equals("PROFL"))
				value = "" + PROFL_o;
			if (name.equals("SEQNO"))
				value = "" + SEQNO_o;
			if (name.equals("RECRD"))
				value = "" + RECRD_o;
			if (name.equals("FIELD"))
				value = "" + FIELD_o;
			if (name.equals("FLDDS"))
				value = "" + FLDDS_o;
			if (name.equals("MEMBR"))
				value = "" + MEMBR_o;
			if (name.equals("SPECO"))
				value = "" + SPECO_o;
			if (name.equals("GRPDC"))
				value = "" + GRPDC_o;
			if (name.equals("RPTLN"))
				value = "" + RPTLN_o;
			if (name.equals("RPTDC"))
				value = "" + RPTDC_o;
			if (name.equals("EDTCD"))
				value = "" + EDTCD_o;
			if (name.equals("QTYPE"))
				value = "" + QTYPE_o;
			if (name.equals("OEDTCD"))
				value = "" + OEDTCD_o;
			if (name.equals("OUSRDF"))
				value = "" + OUSRDF_o;
			if (name.equals("OFLDDS"))
				value = "" + OFLDDS_o;
			if (name.equals("OCOLH2"))
				value = "" + OCOLH2_o;
			if (name.equals("OCOLH3"))
				value = "" + OCOLH3_o;
			if (name.equals("CALCULA001"))
				value = "" + CALCULA001_o;
			if (name.equals("CALCULA002"))
				value = "" + CALCULA002_o;
			if (name.equals("CALCULA003"))
				value = "" + CALCULA003_o;
			if (name.equals("CALCULA004"))
				value = "" + CALCULA004_o;
			if (name.equals("CALCULA005"))
				value = "" + CALCULA005_o;
			if (name.equals("CALCULA006"))
				value = "" + CALCULA006_o;
			if (name.equals("FLDLN"))
				value = "" + FLDLN_o;
			return value;
		}

		/**
		 * Sets a column's message by exact name. userMethod4 uses it to attach external check
		 * errors to CALCULA001.
		 */
		@Override
		public void setMsg(String name, String value) {
			if (name.equals("RETRN"))
				msgRETRN = value;
			if (name.equals("SCRSQ"))
				msgSCRSQ = value;
			if (name.equals("PROFL"))
				msgPROFL = value;
			if (name.equals("SEQNO"))
				msgSEQNO = value;
			if (name.equals("RECRD"))
				msgRECRD = value;
			if (name.equals("FIELD"))
				msgFIELD = value;
			if (name.equals("FLDDS"))
				msgFLDDS = value;
			if (name.equals("MEMBR"))
				msgMEMBR = value;
			if (name.equals("SPECO"))
				msgSPECO = value;
			if (name.equals("GRPDC"))
				msgGRPDC = value;
			if (name.equals("RPTLN"))
				msgRPTLN = value;
			if (name.equals("RPTDC"))
				msgRPTDC = value;
			if (name.equals("EDTCD"))
				msgEDTCD = value;
			if (name.equals("QTYPE"))
				msgQTYPE = value;
			if (name.equals("OEDTCD"))
				msgOEDTCD = value;
			if (name.equals("OUSRDF"))
				msgOUSRDF = value;
			if (name.equals("OFLDDS"))
				msgOFLDDS = value;
			if (name.equals("OCOLH2"))
				msgOCOLH2 = value;
			if (name.equals("OCOLH3"))
				msgOCOLH3 = value;
			if (name.equals("CALCULA001"))
				msgCALCULA001 = value;
			if (name.equals("CALCULA002"))
				msgCALCULA002 = value;
			if (name.equals("CALCULA003"))
				msgCALCULA003 = value;
			if (name.equals("CALCULA004"))
				msgCALCULA004 = value;
			if (name.equals("CALCULA005"))
				msgCALCULA005 = value;
			if (name.equals("CALCULA006"))
				msgCALCULA006 = value;
			if (name.equals("FLDLN"))
				msgFLDLN = value;
		}

		/**
		 * Shallow copy through super.clone. Every field declared in this class is a String or a
		 * BigDecimal, both immutable, so setting a value on a copy leaves the original unchanged.
		 */
		@Override
		public Object clone() {
			try {
				return (Field)super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}

	/**
	 * Page state for this application: an rls_ and val_ pair for each searchable column, the
	 * column definitions from appFields with the parallel maintenance list fieldsMnt, and the
	 * table and join setup from setFiles.
	 */
	public class Page extends PageAttr {
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_SCRSQ = "";
		private String val_SCRSQ = "";
		private String rls_PROFL = "";
		private String val_PROFL = "";
		private String rls_SEQNO = "";
		private String val_SEQNO = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FIELD = "";
		private String val_FIELD = "";
		private String rls_FLDDS = "";
		private String val_FLDDS = "";
		private String rls_MEMBR = "";
		private String val_MEMBR = "";
		private String rls_SPECO = "";
		private String val_SPECO = "";
		private String rls_GRPDC = "";
		private String val_GRPDC = "";
		private String rls_RPTLN = "";
		private String val_RPTLN = "";
		private String rls_RPTDC = "";
		private String val_RPTDC = "";
		private String rls_EDTCD = "";
		private String val_EDTCD = "";
		private String rls_QTYPE = "";
		private String val_QTYPE = "";
		private String rls_OEDTCD = "";
		private String val_OEDTCD = "";
		private String rls_OUSRDF = "";
		private String val_OUSRDF = "";
		private String rls_OFLDDS = "";
		private String val_OFLDDS = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";
		private String rls_CALCULA004 = "";
		private String val_CALCULA004 = "";
		private String rls_CALCULA005 = "";
		private String val_CALCULA005 = "";
		private String rls_CALCULA006 = "";
		private String val_CALCULA006 = "";
		private String rls_FLDLN = "";
		private String val_FLDLN = "";

		/**
		 * setFiles reads _appConfigGrid from the enclosing servlet during construction. The join
		 * type therefore follows the configuration current when the Page is created.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Passes each column's rls_ and val_ pair to setSearchValue by column name. OCOLH2 and
		 * OCOLH3 have no pair here, so they get no advanced search values.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "SCRSQ", rls_SCRSQ, val_SCRSQ);
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
			setSearchValue(fields, "MEMBR", rls_MEMBR, val_MEMBR);
			setSearchValue(fields, "SPECO", rls_SPECO, val_SPECO);
			setSearchValue(fields, "GRPDC", rls_GRPDC, val_GRPDC);
			setSearchValue(fields, "RPTLN", rls_RPTLN, val_RPTLN);
			setSearchValue(fields, "RPTDC", rls_RPTDC, val_RPTDC);
			setSearchValue(fields, "EDTCD", rls_EDTCD, val_EDTCD);
			setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
			setSearchValue(fields, "OEDTCD", rls_OEDTCD, val_OEDTCD);
			setSearchValue(fields, "OUSRDF", rls_OUSRDF, val_OUSRDF);
			setSearchValue(fields, "OFLDDS", rls_OFLDDS, val_OFLDDS);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
			setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
			setSearchValue(fields, "CALCULA005", rls_CALCULA005, val_CALCULA005);
			setSearchValue(fields, "CALCULA006", rls_CALCULA006, val_CALCULA006);
			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
		}

		/**
		 * Each rls_ and val_ accessor pair stores a request parameter as given.
		 * applyRequestsToAppfields fills them, using an empty string when a parameter is absent.
		 */
		public String getRls_RETRN() {
			return rls_RETRN;
		}

		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}
		
		public String getVal_RETRN() {
			return val_RETRN;
		}

		public void setVal_RETRN(String val) {
			this.val_RETRN = val;
		}
		public String getRls_SCRSQ() {
			return rls_SCRSQ;
		}

		public void setRls_SCRSQ(String rls) {
			this.rls_SCRSQ = rls;
		}
		
		public String getVal_SCRSQ() {
			return val_SCRSQ;
		}

		public void setVal_SCRSQ(String val) {
			this.val_SCRSQ = val;
		}
		public String getRls_PROFL() {
			return rls_PROFL;
		}

		public void setRls_PROFL(String rls) {
			this.rls_PROFL = rls;
		}
		
		public String getVal_PROFL() {
			return val_PROFL;
		}

		public void setVal_PROFL(String val) {
			this.val_PROFL = val;
		}
		public String getRls_SEQNO() {
			return rls_SEQNO;
		}

		public void setRls_SEQNO(String rls) {
			this.rls_SEQNO = rls;
		}
		
		public String getVal_SEQNO() {
			return val_SEQNO;
		}

		public void setVal_SEQNO(String val) {
			this.val_SEQNO = val;
		}
		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}
		
		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}
		public String getRls_FIELD() {
			return rls_FIELD;
		}

		public void setRls_FIELD(String rls) {
			this.rls_FIELD = rls;
		}
		
		public String getVal_FIELD() {
			return val_FIELD;
		}

		public void setVal_FIELD(String val) {
			this.val_FIELD = val;
		}
		public String getRls_FLDDS() {
			return rls_FLDDS;
		}

		public void setRls_FLDDS(String rls) {
			this.rls_FLDDS = rls;
		}
		
		public String getVal_FLDDS() {
			return val_FLDDS;
		}

		public void setVal_FLDDS(String val) {
			this.val_FLDDS = val;
		}
		public String getRls_MEMBR() {
			return rls_MEMBR;
		}

		public void setRls_MEMBR(String rls) {
			this.rls_MEMBR = rls;
		}
		
		public String getVal_MEMBR() {
			return val_MEMBR;
		}

		public void setVal_MEMBR(String val) {
			this.val_MEMBR = val;
		}
		public String getRls_SPECO() {
			return rls_SPECO;
		}

		public void setRls_SPECO(String rls) {
			this.rls_SPECO = rls;
		}
		
		public String getVal_SPECO() {
			return val_SPECO;
		}

		public void setVal_SPECO(String val) {
			this.val_SPECO = val;
		}
		public String getRls_GRPDC() {
			return rls_GRPDC;
		}

		public void setRls_GRPDC(String rls) {
			this.rls_GRPDC = rls;
		}
		
		public String getVal_GRPDC() {
			return val_GRPDC;
		}

		public void setVal_GRPDC(String val) {
			this.val_GRPDC = val;
		}
		public String getRls_RPTLN() {
			return rls_RPTLN;
		}

		public void setRls_RPTLN(String rls) {
			this.rls_RPTLN = rls;
		}
		
		public String getVal_RPTLN() {
			return val_RPTLN;
		}

		public void setVal_RPTLN(String val) {
			this.val_RPTLN = val;
		}
		public String getRls_RPTDC() {
			return rls_RPTDC;
		}

		public void setRls_RPTDC(String rls) {
			this.rls_RPTDC = rls;
		}
		
		public String getVal_RPTDC() {
			return val_RPTDC;
		}

		public void setVal_RPTDC(String val) {
			this.val_RPTDC = val;
		}
		public String getRls_EDTCD() {
			return rls_EDTCD;
		}

		public void setRls_EDTCD(String rls) {
			this.rls_EDTCD = rls;
		}
		
		public String getVal_EDTCD() {
			return val_EDTCD;
		}

		public void setVal_EDTCD(String val) {
			this.val_EDTCD = val;
		}
		public String getRls_QTYPE() {
			return rls_QTYPE;
		}

		public void setRls_QTYPE(String rls) {
			this.rls_QTYPE = rls;
		}
		
		public String getVal_QTYPE() {
			return val_QTYPE;
		}

		public void setVal_QTYPE(String val) {
			this.val_QTYPE = val;
		}
		public String getRls_OEDTCD() {
			return rls_OEDTCD;
		}

		public void setRls_OEDTCD(String rls) {
			this.rls_OEDTCD = rls;
		}
		
		public String getVal_OEDTCD() {
			return val_OEDTCD;
		}

		public void setVal_OEDTCD(String val) {
			this.val_OEDTCD = val;
		}
		public String getRls_OUSRDF() {
			return rls_OUSRDF;
		}

		public void setRls_OUSRDF(String rls) {
			this.rls_OUSRDF = rls;
		}
		
		public String getVal_OUSRDF() {
			return val_OUSRDF;
		}

		public void setVal_OUSRDF(String val) {
			this.val_OUSRDF = val;
		}
		public String getRls_OFLDDS() {
			return rls_OFLDDS;
		}

		public void setRls_OFLDDS(String rls) {
			this.rls_OFLDDS = rls;
		}
		
		public String getVal_OFLDDS() {
			return val_OFLDDS;
		}

		public void setVal_OFLDDS(String val) {
			this.val_OFLDDS = val;
		}
		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			this.rls_CALCULA001 = rls;
		}
		
		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			this.val_CALCULA001 = val;
		}
		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			this.rls_CALCULA002 = rls;
		}
		
		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			this.val_CALCULA002 = val;
		}
		public String getRls_CALCULA003() {
			return rls_CALCULA003;
		}

		public void setRls_CALCULA003(String rls) {
			this.rls_CALCULA003 = rls;
		}
		
		public String getVal_CALCULA003() {
			return val_CALCULA003;
		}

		public void setVal_CALCULA003(String val) {
			this.val_CALCULA003 = val;
		}
		public String getRls_CALCULA004() {
			return rls_CALCULA004;
		}

		public void setRls_CALCULA004(String rls) {
			this.rls_CALCULA004 = rls;
		}
		
		public String getVal_CALCULA004() {
			return val_CALCULA004;
		}

		public void setVal_CALCULA004(String val) {
			this.val_CALCULA004 = val;
		}
		public String getRls_CALCULA005() {
			return rls_CALCULA005;
		}

		public void setRls_CALCULA005(String rls) {
			this.rls_CALCULA005 = rls;
		}
		
		public String getVal_CALCULA005() {
			return val_CALCULA005;
		}

		public void setVal_CALCULA005(String val) {
			this.val_CALCULA005 = val;
		}
		public String getRls_CALCULA006() {
			return rls_CALCULA006;
		}

		public void setRls_CALCULA006(String rls) {
			this.rls_CALCULA006 = rls;
		}
		
		public String getVal_CALCULA006() {
			return val_CALCULA006;
		}

		public void setVal_CALCULA006(String val) {
			this.val_CALCULA006 = val;
		}
		public String getRls_FLDLN() {
			return rls_FLDLN;
		}

		public void setRls_FLDLN(String rls) {
			this.rls_FLDLN = rls;
		}
		
		public String getVal_FLDLN() {
			return val_FLDLN;
		}

		public void setVal_FLDLN(String val) {
			this.val_FLDLN = val;
		}
		/**
		 * Filled by appFields in the same order as the returned list, one AppFieldMnt per
		 * AppField. pageAttrGrid hands it to PageAttrGrid as the maintenance column list.
		 */
		private List fieldsMnt;
		/**
		 * Builds a new column list on each call, so every request gets its own list. The column
		 * order here is the order of both the list and fieldsMnt. addLogicals runs after fieldsMnt
		 * is complete and cannot reach this private list.
		 */
		public List appFields() {
		AppField fld = null;
		AppFieldMnt fldMnt = null;
		List fields = new ArrayList();
		fieldsMnt = new ArrayList();

		fld = new AppField("RETRN" ,5,"00", "B", " "," ", 1, "", "Retrieval #", "####");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          // setKey gives RETRN key position 1, ascending. doGet takes the initial sort from the
          // first key column.
          fld.setKey(1, "ASC", null, null);
		  fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("SCRSQ" ,5,"00", "B", " "," ", 1, "", "Retrieval sequence nubmer", "####");
          fldMnt = new AppFieldMnt(fld);
          fld.setKey(2, "ASC", null, null);
		  fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("PROFL" ,10,"  ", "N", " "," ", 1, "", "Profile", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("SEQNO" ,3,"00", "N", " "," ", 1, "", "Sequence Number", "####");
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("RECRD" ,50,"  ", "O", " "," ", 1, "", "Table", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("FIELD" ,50,"  ", "O", " "," ", 1, "", "Field", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("FLDDS" ,30,"  ", "B", " "," ", 2, "", "Field Description", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("MEMBR" ,10,"  ", "N", " "," ", 1, "", "Member name or *ALL", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("SPECO" ,1,"  ", "B", " "," ", 1, "", "Display", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          // SPECO, RPTLN, RPTDC and OUSRDF are the columns given a code and a space-separated
          // value list in setMntAttr; RPTDC's list, for example, runs from 0 to 19.
          fldMnt.setMntAttr("", false, 
		  "RD", "Y N", true, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("GRPDC" ,1,"  ", "N", " "," ", 1, "", "Graph display ctl B/D/G/", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("RPTLN" ,3,"00", "B", " "," ", 1, "", "Size", "####");
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", true, 
		  "LS", "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 25 30", true, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("RPTDC" ,2,"  ", "B", " "," ", 1, "", "Dec", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "LS", "0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19", true, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("EDTCD" ,1,"  ", "B", " "," ", 2, "", "Format", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("QTYPE" ,1,"  ", "N", " "," ", 3, "", "Query type: I/R/G/S/M", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("OEDTCD" ,1,"  ", "N", " "," ", 3, "", "Edit code", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("OUSRDF" ,1,"  ", "B", " "," ", 3, "", "User Def", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "LS", "A C D I V", true, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("OFLDDS" ,30,"  ", "N", " "," ", 3, "", "Field description", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("CALCULA001" ,1,"  ", "N", " "," ", 0, "", "qtype", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  // Each CALCULA column is marked with setCalc. These columns are not read by Mapper; they
		  // get their values in doCalculation and the user methods.
		  fld.setCalc(false, "Regular Calc", "exp", "N");
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("CALCULA002" ,10,"  ", "O", " "," ", 0, "", "Seq", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  fld.setCalc(false, "Regular Calc", "exp", "N");
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("CALCULA003" ,10,"  ", "O", " "," ", 0, "", "Join", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  fld.setCalc(false, "Regular Calc", "exp", "N");
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("CALCULA004" ,10,"  ", "O", " "," ", 0, "", "Sel", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  fld.setCalc(false, "Regular Calc", "exp", "N");
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("CALCULA005" ,10,"  ", "O", " "," ", 0, "", "Allow Delete", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  fld.setCalc(false, "Regular Calc", "exp", "N");
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("CALCULA006" ,100,"  ", "O", " "," ", 0, "", "App Desc", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  fld.setCalc(false, "Regular Calc", "exp", "N");
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("FLDLN" ,9,"00", "O", " "," ", 2, "", "Field Length", "####");
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", true, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("OCOLH2" ,20,"  ", "B", " "," ", 3, "", "Sort", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		fld = new AppField("OCOLH3" ,20,"  ", "B", " "," ", 3, "", "Filter", "");
		  
          fldMnt = new AppFieldMnt(fld);
		  
          fldMnt.setMntAttr("", false, 
		  "", "", false, false); 
		  
          fields.add(fld);
          fieldsMnt.add(fldMnt);

		addLogicals(fields);
		return fields;
		}

		/**
		 * Sets the table list. Index 0 is T01, followed by T02 and T03 in order, and sqlJoins[i]
		 * is the join condition for sqlFiles[i+1]; T03, for example, joins on both RETRN and
		 * FIELD. No where clause and no logicals are configured.
		 */
		void setFiles() {			
			String sqlFile = "GARTANIA.FENNELIN15 T01";
					boolean hasJoinFile = true;
		String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {
				"GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN99 T03"
			};
			String[] sqlJoins = {
				"T01.FIELD=T02.FIELD ", "T01.RETRN=T03.RETRN AND T01.FIELD=T03.FIELD "
			};
		String[] logicals = new String[0];
		
		String[] logicalFields = new String[0];
		
			String[][] sqlWhere = null;
		
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i =0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			// With matching_records equal to 1, the inner join keeps only T01 rows that have
			// matches in the joined tables. Otherwise, the left outer join keeps every T01 row.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;	
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields= logicalFields;
		}
	}
}
