/*
 * Serves one grid page. Each request reads search criteria and field values into a Page, may first
 * apply posted grid deletes and updates through mntAction, then builds or restores the SQL
 * statement kept in the session, runs it and renders the rows through a template. Query rows
 * become Field objects through the inner Mapper: raw values go in the _o members, and formatResult
 * later turns them into display strings after doCalculation and userMethod1C have adjusted them.
 * The session carries state between requests: the base statement under _sessionKeyForStmt, the
 * last run statement under sessionKeyForGridStmt, and the PageAttrGrid under seskeyAttr.
 * saveRecords stores that PageAttrGrid at the end of doGet and mntAction reads it back, so a
 * maintenance post relies on an earlier listing in the same session. Page describes the columns
 * and keys, and the join of the main table T01 with T02 and T03.
 */
package GARTANIA;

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
import com.jaldelor.maintainer.MUtil;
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
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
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
 * Grid maintenance servlet for app M00121 in library GARTANIA: lists the rows of the joined files
 * and, when btn_mnt is posted, first applies deletes and updates from the grid.
 */
public class M00121s extends GridMaintainer {
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * One instance serves every request this servlet handles, and it is also reached from the
	 * inner Mapper and Field classes, which call checkNull and strValue on it for each row.
	 */
	private MntUtil mntutil = new MntUtil();

	/**
	 * The steps run in a fixed order: read the request, optionally apply grid maintenance, reload
	 * config, take the string and ajax shortcuts, check authorization, choose the statement,
	 * query, post-process the rows and render. Any step that has already written a response
	 * returns early so that no second response is sent.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor runs setFiles, and appFields (called inside
		// applyRequestsToAppfields) also fills attr.fieldsMnt, which pageAttrGrid later hands to
		// the grid attributes.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// A non-null result from getRequests ends the request here, before any session or view
		// work.
		if (msg0 != null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view is keyed by library, app name and the suffix "s". Its viewSelectList is later
		// copied onto the grid attributes, and a nonzero result from runUserDefinedView ends the
		// request.
		UserDefinedView myView = new UserDefinedView(request,  response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser() );
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

		String mntAction = Util.getRequestParam(request, "btn_mnt", null);
		// Maintenance runs before the listing is rebuilt, so the query further down shows the rows
		// after the deletes and updates. It is skipped for string requests, which never render the
		// grid.
		if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
			PageAttrGrid attrmnt = mntAction( request, response);
			// When mntAction reports a form error it has already rendered the page through output
			// with the posted rows, so returning here prevents a second render.
			if (attrmnt.hasFormError) return;
		}
		// A new session has nothing stored under _sessionKeyForStmt, so it must take the
		// first-time branch below, which creates and stores the statement.
		if (session.isNew()) attr.isFirstTime = true;
		// When init is 1, the page maker is reset and the app configuration is reloaded before
		// checkReload and the config error test.
		if (attr.init == 1) {
			PageMaker.reset();
			this.loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A configuration error stops the request with HTTP 500 and puts the config's message in
		// the response.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		if (Constants.stringRequest( attr.requestType)) {
			// An ajax dropdown request gets no response body at all when the configuration has no
			// ajax items.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return; 
			// Dropdown requests fall through to the normal listing path, while every other string
			// request is answered by doStringRequest and ends here.
			if (! Constants.dropdownRequest(attr.requestType)) {
				doStringRequest( request, response, attr, appfields);
				return;
			}
		}//endif-requestType
		String isImport = getRequestParam( request, "isimport", null);
		// An import (isimport=y) resets userAction and forces the first-time path, so the
		// statement is rebuilt from getInitSql rather than reused from the session.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}//endif-isImport
		
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);  
		// Any answer other than "OK" becomes the page message. authorized=false then skips the
		// query further down, but the page is still rendered, with no rows.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			this.setImageButtons( attr, 1, 1, 1, 1);
		}//endif-appSec
	
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		// The SQL builder is chosen by the configured database type, and the same builder is used
		// for URL, post and order-by changes below.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype);
		if ( attr.isFirstTime ) {		
			// On first entry sqlstmtCopy refers to the same object as sqlstmt and not a clone, so
			// whatever changeForUrl does to it is also in the statement stored in the session.
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute( _sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);  //default sort column
		} else {
			// Later requests clone the stored statement, so changeForPost edits only the copy and
			// the stored base stays as it was for the next request.
			sqlstmt = (SqlStatement)session.getAttribute( _sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// This applies when the post supplied no search input, no link (slnk 0) and no
			// external SQL.
			if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql == null) {
				if (!sqlstmtCopy.storedForOrderby || (getAction(request,99) == 0) ) {   // no input: fall back to the initial statement
					sqlstmtCopy = getInitSql(attr);
					if (getAction( request, 99) == 0) {}
					// The freshly built initial statement replaces the stored one, so later
					// requests start from it too.
					session.setAttribute( _sessionKeyForStmt, sqlstmtCopy);
				}
			}//endif
			
			// check validates the values read into appfields. On failure, the message uses the
			// edit error and description of the field returned by AppField.errorField, and
			// hasError also skips the query.
			hasError = _formEditor.check(appfields);

			if (hasError) {
			    AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons( attr, 1, 1, 1, 1);
			}//endif
		}//endif-isFirstTime
		// A reorder request applies the clicked column to the copy. The clicked column becomes the
		// sort column with the sort type returned by changeOrderby, and the reordered statement is
		// stored so later requests keep that order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			String lastSortType = sqlbuilder.changeOrderby( appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute( _sessionKeyForStmt, sqlstmtCopy);
		}// endif
		// System values are written into the copy before CheckSecureBy and the query, so they take
		// part in the statement that is run.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);				
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		// dspsql defaults to the stored statement's text and is only replaced when a query
		// actually runs, for example when data is suppressed or the user is not authorized.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			// CheckSecureBy works on the copy, just before the query, after all other changes to
			// the statement.
			CheckSecureBy( request, sqlstmtCopy, attr);		
			QueryObj queryobj = new QueryObj();
			// When data is suppressed, no query runs and records stays empty, which leads to the
			// "please-make-selection" message below.
			boolean suppressData = Utils.suppressData( request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {  //suppress data on first entry if needed
				runQuery2( queryobj, sqlstmtCopy, attr, mntAction);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons( attr, 1, 1, 1, 1);
			};//endif
			// The statement is stored even when no query ran, so the grid statement key always
			// holds the latest copy once the request gets this far.
			session.setAttribute( sessionKeyForGridStmt, sqlstmtCopy);
			String runError = queryobj.getError();
			// An error from the query takes precedence over the empty-result messages. When there
			// is no error and no rows, the message depends on whether the query was suppressed.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent( queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(msgContent( "record-does-not-exist", null));
				} else {
					attr.setMessage(msgContent( "please-make-selection", null));
				}//endif
			}//endif
		}//endif-!hasError(check)
		
		// pageAttrGrid clones the rows now, before the calculation and formatting steps below
		// change the rows in records in place. The clones in recordsSave keep the values as they
		// were mapped from the result set.
		PageAttrGrid attrmnt = pageAttrGrid( request, response, attr, records);
		attrmnt.setView_select_list(myView.viewSelectList);		
		
		
		// The order matters: doCalculation fills the CALCULA _o values, userMethod1 passes the raw
		// values through ExtObjPreformat and writes them back, and formatResult then builds the
		// display strings from the final _o values.
		doCalculation( request, records, appfields);
		userMethod1( records, request, appfields);		
		formatResult(records, appfields);
		
		// Return data is read through fieldValue from the display strings, so it must follow
		// formatResult.
		setReturnData(records, attr);
		Map pageDataMap = setDataForPage( records, request, response);

		int rows = records.size();
		// With no rows, both entries are new, empty Field objects, so the template still finds
		// every property.
		Field f0 = (rows>0) ? (Field) records.get(0) : new Field();
		Field fl = (rows>0) ? (Field) records.get(rows-1) : new Field();
		pageDataMap.put("row0", f0);pageDataMap.put("row", fl);			
		pageDataMap.put("page", attr);
		
		// output renders the page, and saveRecords then keeps attrmnt in the session, where the
		// next btn_mnt post reads it back in mntAction.
		output( request, response, attrmnt, records, dspsql);
		saveRecords( request, records, attrmnt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}//end_of_doGet		
	
	/**
	 * Renders the grid page. doGet calls it with the queried rows and the statement text, and
	 * mntAction calls it on each error with the posted form rows and an empty dspsql. It builds
	 * its own page data map, so it does not depend on the map prepared in doGet.
	 */
	void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql) throws IOException {
		PageAttr attr = attrmnt.getAttr();
		Map pageDataMap = setDataForPage( records, request, response);
		setVariables( request, response, pageDataMap); 				
		
		int rows = records.size();
		Field f0 = (rows>0) ? (Field) records.get(0) : new Field();
		Field fl = (rows>0) ? (Field) records.get(rows-1) : new Field();
		// The "no fields" message is set only on a non-POST request that produced no rows, so an
		// empty result after a post keeps whatever message was set earlier.
		if (records.size()==0 && !request.getMethod().equalsIgnoreCase("post")) {
			attr.setMessage("There are currently no fields selected from this table");
		}//end-if (0
		pageDataMap.put("row0", f0);pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		
	    //maintainer objects
		attrmnt = (attrmnt==null) ? new PageAttrGrid(attr) : attrmnt;
		pageDataMap.put("pagemnt", attrmnt);
		// These helper objects are what the template uses to mark checkboxes, selections and
		// disabled inputs. DisableInput is built from the grid attributes of this request.
		pageDataMap.put("checked", new Checked(true));
		pageDataMap.put("checkeddft", new Checked(true));
		pageDataMap.put("selected", new Selected());
		pageDataMap.put("selecteddft", new Selected());
		DisableInput disableinp = new DisableInput(attrmnt);
		pageDataMap.put("disabled", disableinp);
		pageDataMap.put("view_select_list", attrmnt.getView_select_list());
		// END: maintainer objects
		ConditionalNav nav = new ConditionalNav();
		// The navigation object is filled with mode 2, and is filled again below when a user page
		// replaces the skeleton.
		nav.setNavobj( pageDataMap, request, 2, null);
		
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the page attributes replaces the default skeleton as the
		// template to render.
		if (attr.getPageName() != null && attr.getPageName().trim().length() >0) {
			userSkeleton = attr.getPageName();
			nav.setNavobj( pageDataMap, request, 2, null);
		}//endif 
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap,_library, userSkeleton, getClass(), writer, path, attr.getPreview());
		// The page is rendered into a StringWriter first. A failure becomes HTTP 500 only when
		// makePage returned a message and wrote nothing; if any output was written, the message is
		// ignored and the page is sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}//endif
		
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug() );
		// cleanup runs only after a successful send, because the error path above returns first.
		cleanup(request, response);
	}//end_of_output

	protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
		// The grid attributes replace any earlier ones under seskeyAttr, so only the last rendered
		// grid can be maintained.
		HttpSession ses = request.getSession();
		ses.setAttribute(seskeyAttr, attrmnt);
	}//end_of_saveFields
	
	protected List copyRecords( List records) {
		// Each row is copied with Field.clone, a shallow copy. The members are Strings and
		// BigDecimals, and assigning one through a setter on a copy replaces only the copy's
		// reference, so edits to the copies leave the originals as they were.
		List saveRecords = new ArrayList();	
		int n = records.size();
		for (int i=0; i<n; ++i) {
			Field fld = (Field) records.get(i);
			saveRecords.add(fld.clone());
		}
		return saveRecords;
	} // end_of_copyRecords()

	protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records) throws IOException {
		// Builds the maintenance view of the grid: the queried rows, the maintenance field
		// definitions from Page.appFields, blank rows for adding, default values, and a saved copy
		// of the rows.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);

		initMnt(request, attrmnt);
		
		attrmnt.setRecords(records);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// One empty Field is added per configured add row. For example, rows_for_add of 3 gives
		// three blank rows, and 0 gives none.
		for( int i=0; i<attrmnt.appConfigMnt.rows_for_add; ++i) {
			attrmnt.getRecordsAdd().add(new Field());
		}
		attrmnt.setDefaultValue();
		
		List recordsSave = copyRecords( records);   
		attrmnt.setRecordsSave(recordsSave);
		return attrmnt;
	}//end_of_pageAttrGrid()
	
	protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Applies a posted grid in the order validate, audit, split, change check, delete, update,
		// redirect. After every step that can set hasFormError, the grid is rendered with the
		// posted rows and the method returns, and doGet then stops. The grid attributes must
		// already be in the session from an earlier doGet.
		HttpSession session = request.getSession();
		PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
		List dbRecords = attrmnt.getRecords();
		// The rows stored by the earlier listing are cloned, so the posted values are read into
		// copies and the stored originals stay available for comparison.
		List formRecords = copyRecords( dbRecords);
		attrmnt.setRecordsForm(formRecords);
		
		getRequestsMnt(request, attrmnt);
		GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
		formEdit.editRecords(attrmnt);
		if (attrmnt.hasFormError) {
			output( request, response, attrmnt, formRecords,"");
			return attrmnt;
		}//endif
		if (attrmnt.hasFormError) {
			output( request, response, attrmnt, formRecords,"");
			return attrmnt;
		}//endif
		// Audit values are set on the grid before the rows are split into delete and update lists,
		// so both lists see them.
		mntutil.setAuditValue( request, attrmnt);
		GridProcess gridproc = new GridProcess();
		// Both lists are taken before checkRecordChanged runs; if that check sets hasFormError,
		// nothing is deleted or updated.
		List dltRecprds = attrmnt.deleteRecords();
		List updRecprds = attrmnt.changedRecords();
		checkRecordChanged( request, attrmnt);
		if (attrmnt.hasFormError) {
			output( request, response, attrmnt, formRecords,"");
			return attrmnt;
		}//endif
		
		// Deletes run before updates. Messaging, the called app and userMethod5 for deletes run
		// only after doDelete finished without a form error.
		gridproc.doDelete(request, dltRecprds, attrmnt);
		if (attrmnt.hasFormError) {
			output( request, response, attrmnt, formRecords,"");
			return attrmnt;
		}//endif
		MUtil.checkMessaging(request, attrmnt, this.getVisitor(request), "delete",getServletContext());
		MUtil.checkCallApp( request, attrmnt, "delete");
		
		this.userMethod5( attrmnt, dltRecprds, request, response);  // After-delete of file method

		// Updates run only when skip_update is 0. Any other value skips them, together with their
		// messaging and called app, and goes straight to the redirect checks.
		if (attrmnt.appConfigMnt.skip_update == 0) {
			gridproc.doUpdate( request, updRecprds, attrmnt);
			if (attrmnt.hasFormError) {
				output( request, response, attrmnt, formRecords,"");
				return attrmnt;
			}//endif
			MUtil.checkMessaging(request, attrmnt, this.getVisitor(request), "update",getServletContext());
			MUtil.checkCallApp(request, attrmnt, "update");
		}//endif-skip_update
		
		// The redirect checks run in the order all, update, delete, and only after all maintenance
		// succeeded.
		mntutil.checkFormRedirect(response, "all_redir", attrmnt);
		mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
		mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);	
		return attrmnt;
	}//end_of_mntAction()	

   	public void initApplicationAttributes() {
		// Sets the identity of this app and derives its session keys from it. For example,
		// sessionKeyForGridStmt is "grid_sqlstmt" followed by the library and "M00121", so another
		// app's grid statement never collides with this one.
		_appName = "M00121";
		_appNumber = 121;
		_library = "GARTANIA";		
		// Every query made through _query maps its rows with the inner Mapper, so each result row
		// becomes a Field.
		_query = new DbQuery(new Mapper());
		
		seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;		
		sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;	
		
		_objectLocations = new ArrayList();
		_objectLocations.add("*CALCOBJ");
		_objectLocations.add("*AFTERDLT");
	}//end_of_initApplicationAttributes

	// apply-requests-to-appfields: search attributes and field values are taken from the request
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Reads the request into the page: field attributes, then each rls_/val_ pair, then the
		// search values and the field values. An absent parameter gives "" for the rls_/val_ pairs
		// but null for a field's value, so a blank search entry and a missing field stay
		// distinguishable.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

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
		attr.setRls_SPECO(getRequestParam(req, "rls_SPECO", ""));
		attr.setVal_SPECO(getRequestParam(req, "val_SPECO", ""));
		attr.setRls_RPTLN(getRequestParam(req, "rls_RPTLN", ""));
		attr.setVal_RPTLN(getRequestParam(req, "val_RPTLN", ""));
		attr.setRls_RPTDC(getRequestParam(req, "rls_RPTDC", ""));
		attr.setVal_RPTDC(getRequestParam(req, "val_RPTDC", ""));
		attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
		attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
		attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
		attr.setRls_OUSRDF(getRequestParam(req, "rls_OUSRDF", ""));
		attr.setVal_OUSRDF(getRequestParam(req, "val_OUSRDF", ""));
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
		// setAdvSearchValues reads the rls_/val_ members set just above, so it has to come after
		// all of those setters.
		attr.setAdvSearchValues(appfields);
		
		AppField fld;
		Iterator iter = appfields.iterator();
		// Each AppField's value is the request parameter with exactly the field's name, for
		// example "RETRN".
		while(iter.hasNext()){
			fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}//endwhile

		return appfields;
	}//end_of_applyRequestsToAppfields()
	
	void doCalculation( HttpServletRequest req, List rows, List appfields) {
		// Every row ends with the same six calculated raw values, each passed through htmlChar:
		// CALCULA001 "I", CALCULA002 and CALCULA003 a single space, CALCULA004 and CALCULA005
		// empty, and CALCULA006 "desc". userMethod1C may replace these afterwards, before
		// formatResult builds the display strings.
		CalcUtil util = new CalcUtil();
		String workFld="";
		
		String CALCULA001 = "";  //cal# 1
		String CALCULA002 = "";  //cal# 2
		String CALCULA003 = "";  //cal# 3
		String CALCULA004 = "";  //cal# 4
		String CALCULA005 = "";  //cal# 5
		String CALCULA006 = "";  //cal# 6

		Iterator iter = rows.iterator();
		while (iter.hasNext()){
			Field row = (Field) iter.next();
			row.setCALCULA001_o( util.htmlChar(CALCULA001));
			row.setCALCULA002_o( util.htmlChar(CALCULA002));
			row.setCALCULA003_o( util.htmlChar(CALCULA003));
			row.setCALCULA004_o( util.htmlChar(CALCULA004));
			row.setCALCULA005_o( util.htmlChar(CALCULA005));
			row.setCALCULA006_o( util.htmlChar(CALCULA006));
			CALCULA001 = "I";
			row.setCALCULA001_o( util.htmlChar(CALCULA001));
			CALCULA002 = " ";
			row.setCALCULA002_o( util.htmlChar(CALCULA002));
			CALCULA003 = " ";
			row.setCALCULA003_o( util.htmlChar(CALCULA003));
			CALCULA004 = "";
			row.setCALCULA004_o( util.htmlChar(CALCULA004));
			CALCULA005 = "";
			row.setCALCULA005_o( util.htmlChar(CALCULA005));
			CALCULA006 = "desc";
			row.setCALCULA006_o( util.htmlChar(CALCULA006));
		}//endwhile
	}//endof-doCalculation 

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		// Writes the calculated fields' system values into the statement copy that will be run. In
		// doGet it is called before the query, so the values are in effect when the statement
		// executes.
		CalcUtil util = new CalcUtil();
		String val="";
		
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}//end_of_setSystemValues

	protected void formatResult( List rows, List appfields) {
		// Each display string is rebuilt from its raw _o value, with the format found by field
		// name in appfields. The _o values themselves are left as they are, so fldValue0 still
		// returns the unformatted values.
		IFormatNumber fmt = new NumberFormat();
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setRETRN(fmt.format( row.getRETRN_o(), "RETRN", appfields));
			row.setSCRSQ(fmt.format( row.getSCRSQ_o(), "SCRSQ", appfields));
			row.setPROFL(fmt.format( row.getPROFL_o(), "PROFL", appfields));
			row.setSEQNO(fmt.format( row.getSEQNO_o(), "SEQNO", appfields));
			row.setRECRD(fmt.format( row.getRECRD_o(), "RECRD", appfields));
			row.setFIELD(fmt.format( row.getFIELD_o(), "FIELD", appfields));
			row.setFLDDS(fmt.format( row.getFLDDS_o(), "FLDDS", appfields));
			row.setSPECO(fmt.format( row.getSPECO_o(), "SPECO", appfields));
			row.setRPTLN(fmt.format( row.getRPTLN_o(), "RPTLN", appfields));
			row.setRPTDC(fmt.format( row.getRPTDC_o(), "RPTDC", appfields));
			row.setEDTCD(fmt.format( row.getEDTCD_o(), "EDTCD", appfields));
			row.setQTYPE(fmt.format( row.getQTYPE_o(), "QTYPE", appfields));
			row.setOUSRDF(fmt.format( row.getOUSRDF_o(), "OUSRDF", appfields));
			row.setCALCULA001(fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format( row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setCALCULA003(fmt.format( row.getCALCULA003_o(), "CALCULA003", appfields));
			row.setCALCULA004(fmt.format( row.getCALCULA004_o(), "CALCULA004", appfields));
			row.setCALCULA005(fmt.format( row.getCALCULA005_o(), "CALCULA005", appfields));
			row.setCALCULA006(fmt.format( row.getCALCULA006_o(), "CALCULA006", appfields));
		}//end-while
	}//end-of-formatResult

	void setReturnData(List rows, PageAttr attr) {
		// Nothing is done when the page needs no return data. Otherwise each row's rtndata is
		// built from that row's display values.
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i=0; i<n; ++i) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				// The same ReturnDataField objects are reused for every row, so arrayData has to
				// be taken for this row before the next iteration overwrites the values.
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}//endfor
			row.setRtndata(attr.returnData.arrayData());
		}//endwhile
	}//end_of_setReturnData 


	String fieldValue(String name, Field row) {
		// Returns the formatted display value through the getters, which pass it through strValue.
		// An unknown name is logged and gives "", unlike Field.fldValue, which returns "Not
		// found".
		if (name.equals("RETRN")) return row.getRETRN();
		if (name.equals("SCRSQ")) return row.getSCRSQ();
		if (name.equals("PROFL")) return row.getPROFL();
		if (name.equals("SEQNO")) return row.getSEQNO();
		if (name.equals("RECRD")) return row.getRECRD();
		if (name.equals("FIELD")) return row.getFIELD();
		if (name.equals("FLDDS")) return row.getFLDDS();
		if (name.equals("SPECO")) return row.getSPECO();
		if (name.equals("RPTLN")) return row.getRPTLN();
		if (name.equals("RPTDC")) return row.getRPTDC();
		if (name.equals("EDTCD")) return row.getEDTCD();
		if (name.equals("QTYPE")) return row.getQTYPE();
		if (name.equals("OUSRDF")) return row.getOUSRDF();
		if (name.equals("CALCULA001")) return row.getCALCULA001();
		if (name.equals("CALCULA002")) return row.getCALCULA002();
		if (name.equals("CALCULA003")) return row.getCALCULA003();
		if (name.equals("CALCULA004")) return row.getCALCULA004();
		if (name.equals("CALCULA005")) return row.getCALCULA005();
		if (name.equals("CALCULA006")) return row.getCALCULA006();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}//end-of-fieldValue

//% dropdown-column 
//% dropdownColumn() : return a string array of column to dialog to show

	List dropdownColumn(List rows, List appfields) {
		// Builds one two-element array per row for a dropdown dialog. arr is created with both
		// elements null on every pass, so the last branch is the one taken: each row contributes
		// its RETRN and SCRSQ display values, in that order.
		List cols = new ArrayList();		
		Iterator iter = rows.iterator();
		while ( iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (arr[0]!=null && arr[1]!=null) {
				cols.add(arr);
				continue;
			} else if (arr[0] == null && arr[1]!=null) {
				arr[0] = arr[1];
				cols.add(arr);
				continue;
			} else if (arr[1] == null && arr[0]!=null) {
				arr[1] = arr[0];
				cols.add(arr);
				continue;
			} else {  //neither present
				arr[0] = row.getRETRN();
				arr[1] = row.getSCRSQ() ;
			}//endif
			cols.add(arr);
		}//endwhile
		return cols;
	}//endddd
   
//% userMethod1()
	private void userMethod1( List rows, HttpServletRequest req, List  appfields ) {
		// Runs userMethod1C once per row, in list order, changing each row's raw values in place.
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while ( iter.hasNext()) {
			Field row = (Field) iter.next();
			  this.userMethod1C( row, req, appfields );
		}//endwhile
	}//endddd
	
	private void userMethod1C( Field row, HttpServletRequest req, List  appfields ) {
		IFormatNumber fmt = new NumberFormat();
		// The slots are positional. Each value read into a slot here is read back from the same
		// slot below, so moving a value means changing both places. Slots 13 to 15 and 19 to 21
		// are left null, and PROFL, SEQNO and QTYPE are not passed.
		String[] pValue = new String[ 22];
		// Raw values are turned into strings with +"", so a BigDecimal such as a RETRN_o of 12
		// becomes "12".
		pValue[ 0] = row.getCALCULA002_o()+"";
		pValue[ 1] = row.getCALCULA003_o()+"";
		pValue[ 2] = row.getCALCULA004_o()+"";
		pValue[ 3] = row.getCALCULA001_o()+"";
		pValue[ 4] = row.getRETRN_o()+"";
		pValue[ 5] = row.getRECRD_o()+"";
		pValue[ 6] = row.getFIELD_o()+"";
		pValue[ 7] = row.getSPECO_o()+"";
		pValue[ 8] = row.getRPTLN_o()+"";
		pValue[ 9] = row.getRPTDC_o()+"";
		pValue[ 10] = row.getEDTCD_o()+"";
		pValue[ 11] = row.getOUSRDF_o()+"";
		pValue[ 12] = row.getCALCULA005_o()+"";
		pValue[ 16] = row.getCALCULA006_o()+"";
		pValue[ 17] = row.getSCRSQ_o()+"";
		pValue[ 18] = row.getFLDDS_o()+"";

    ExtObjPreformat extobj1 = new ExtObjPreformat();
    extobj1.fieldType( _appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);

		row.setCALCULA002_o(pValue[ 0]);
		row.setCALCULA003_o(pValue[ 1]);
		row.setCALCULA004_o(pValue[ 2]);
		row.setCALCULA001_o(pValue[ 3]);
		// The numeric slots go back through Utils.getBigDecimal, so a "12" returned in slot 4 is
		// stored again as the BigDecimal 12 in RETRN_o.
		row.setRETRN_o(Utils.getBigDecimal(pValue[ 4]));
		row.setRECRD_o(pValue[ 5]);
		row.setFIELD_o(pValue[ 6]);
		row.setSPECO_o(pValue[ 7]);
		row.setRPTLN_o(Utils.getBigDecimal(pValue[ 8]));
		row.setRPTDC_o(pValue[ 9]);
		row.setEDTCD_o(pValue[ 10]);
		row.setOUSRDF_o(pValue[ 11]);
		row.setCALCULA005_o(pValue[ 12]);
		row.setCALCULA006_o(pValue[ 16]);
		row.setSCRSQ_o(Utils.getBigDecimal(pValue[ 17]));
		row.setFLDDS_o(pValue[ 18]);
	}//enddd

//% userMethod5() : after-delete processing of the deleted records
	@SuppressWarnings("unused") 
	private boolean userMethod5( PageAttrGrid myPage, List rcdList, HttpServletRequest request, HttpServletResponse response ) {
		// For each deleted record, the record's CALCULA001, RETRN, RECRD and FIELD values are
		// passed to ExtObjPreformat3.update and the returned slots are written back into the
		// record. A null list does nothing, and the method returns true in every case.
		boolean result = true;
		if (rcdList==null) return result;
		String[] pName1 = new String[4];
		String[] pName  = new String[4];
		String[] pValue = new String[4];
		ExtObjPreformat3 extobj5 = new ExtObjPreformat3();
		String selectStr = "";
		Field rcdbean;
		// The arrays are reused across records. Every pass overwrites all four slots, so no value
		// carries over from one deleted record to the next.
		int n = rcdList.size();
		for (int i=0; i<n; ++i) {
		  rcdbean = (Field) rcdList.get( i);
      // The values come from fldValue, so they are the record's display members, not its _o raw
      // values.
      pName1[ 0] = "CALCULA001"; pName[ 0] = "QTYPE"; pValue[ 0] = ""+rcdbean.fldValue("CALCULA001");
          pName1[ 1] = "RETRN"; pName[ 1] = "RETRN"; pValue[ 1] = ""+rcdbean.fldValue("RETRN");
          pName1[ 2] = "RECRD"; pName[ 2] = "RECRD"; pValue[ 2] = ""+rcdbean.fldValue("RECRD");
          pName1[ 3] = "FIELD"; pName[ 3] = "FIELD"; pValue[ 3] = ""+rcdbean.fldValue("FIELD");
          
      extobj5.update( _appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
      rcdbean.setValue( "CALCULA001", pValue[ 0]);
          rcdbean.setValue( "RETRN", pValue[ 1]);
          rcdbean.setValue( "RECRD", pValue[ 2]);
          rcdbean.setValue( "FIELD", pValue[ 3]);
		}//endfor
		return result;
	}//end_of_userMethod5

	/**
	 * Builds a Field from one result row by column position, 1 to 13. The select list of the
	 * statement must return the columns in this order, and the calculated fields are not read
	 * here.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow (ResultSet rs, int index) throws SQLException {
			Field row = new Field();
	  		// Columns 1, 2, 4 and 9 are read as BigDecimal and the others as String. Each goes
	  		// through checkNull before it is stored in the row's _o member.
	  		row.setRETRN_o( mntutil.checkNull(rs.getBigDecimal(1)));
	  		row.setSCRSQ_o( mntutil.checkNull(rs.getBigDecimal(2)));
	  		row.setPROFL_o( mntutil.checkNull(rs.getString(3)));
	  		row.setSEQNO_o( mntutil.checkNull(rs.getBigDecimal(4)));
	  		row.setRECRD_o( mntutil.checkNull(rs.getString(5)));
	  		row.setFIELD_o( mntutil.checkNull(rs.getString(6)));
	  		row.setFLDDS_o( mntutil.checkNull(rs.getString(7)));
	  		row.setSPECO_o( mntutil.checkNull(rs.getString(8)));
	  		row.setRPTLN_o( mntutil.checkNull(rs.getBigDecimal(9)));
	  		row.setRPTDC_o( mntutil.checkNull(rs.getString(10)));
	  		row.setEDTCD_o( mntutil.checkNull(rs.getString(11)));
	  		row.setQTYPE_o( mntutil.checkNull(rs.getString(12)));
	  		row.setOUSRDF_o( mntutil.checkNull(rs.getString(13)));
			return row;
		}//end_of_mapRow
	}//end_of_class_Mapper

	/**
	 * Holds one grid row. For each column there is a display string, a message and a raw _o value,
	 * and the name-based setValue, fldValue, fldValue0 and setMsg methods give generic grid code
	 * access to them. rtndata starts as "[]" until setReturnData fills it.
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
		private String SPECO = "";
		private String msgSPECO = "";
		private String SPECO_o = "";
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
		private String OUSRDF = "";
		private String msgOUSRDF = "";
		private String OUSRDF_o = "";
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
		private String rtndata = "[]";

		/**
		 * The display getters pass the stored string through mntutil.strValue, whereas fldValue
		 * returns the member unchanged.
		 */
		public String getRETRN() { return mntutil.strValue(RETRN);}
		public void setRETRN( String value) { RETRN = value;}
		public String getMsgRETRN() {return msgRETRN;}
		public void setMsgRETRN( String value) { this.msgRETRN = value;}
		public BigDecimal getRETRN_o() {return RETRN_o;}
		public void setRETRN_o( BigDecimal value) { RETRN_o = value;}

		public String getSCRSQ() { return mntutil.strValue(SCRSQ);}
		public void setSCRSQ( String value) { SCRSQ = value;}
		public String getMsgSCRSQ() {return msgSCRSQ;}
		public void setMsgSCRSQ( String value) { this.msgSCRSQ = value;}
		public BigDecimal getSCRSQ_o() {return SCRSQ_o;}
		public void setSCRSQ_o( BigDecimal value) { SCRSQ_o = value;}

		public String getPROFL() { return mntutil.strValue(PROFL);}
		public void setPROFL( String value) { PROFL = value;}
		public String getMsgPROFL() {return msgPROFL;}
		public void setMsgPROFL( String value) { this.msgPROFL = value;}
		public String getPROFL_o() {return PROFL_o;}
		public void setPROFL_o( String value) { PROFL_o = value;}

		public String getSEQNO() { return mntutil.strValue(SEQNO);}
		public void setSEQNO( String value) { SEQNO = value;}
		public String getMsgSEQNO() {return msgSEQNO;}
		public void setMsgSEQNO( String value) { this.msgSEQNO = value;}
		public BigDecimal getSEQNO_o() {return SEQNO_o;}
		public void setSEQNO_o( BigDecimal value) { SEQNO_o = value;}

		public String getRECRD() { return mntutil.strValue(RECRD);}
		public void setRECRD( String value) { RECRD = value;}
		public String getMsgRECRD() {return msgRECRD;}
		public void setMsgRECRD( String value) { this.msgRECRD = value;}
		public String getRECRD_o() {return RECRD_o;}
		public void setRECRD_o( String value) { RECRD_o = value;}

		public String getFIELD() { return mntutil.strValue(FIELD);}
		public void setFIELD( String value) { FIELD = value;}
		public String getMsgFIELD() {return msgFIELD;}
		public void setMsgFIELD( String value) { this.msgFIELD = value;}
		public String getFIELD_o() {return FIELD_o;}
		public void setFIELD_o( String value) { FIELD_o = value;}

		public String getFLDDS() { return mntutil.strValue(FLDDS);}
		public void setFLDDS( String value) { FLDDS = value;}
		public String getMsgFLDDS() {return msgFLDDS;}
		public void setMsgFLDDS( String value) { this.msgFLDDS = value;}
		public String getFLDDS_o() {return FLDDS_o;}
		public void setFLDDS_o( String value) { FLDDS_o = value;}

		public String getSPECO() { return mntutil.strValue(SPECO);}
		public void setSPECO( String value) { SPECO = value;}
		public String getMsgSPECO() {return msgSPECO;}
		public void setMsgSPECO( String value) { this.msgSPECO = value;}
		public String getSPECO_o() {return SPECO_o;}
		public void setSPECO_o( String value) { SPECO_o = value;}

		public String getRPTLN() { return mntutil.strValue(RPTLN);}
		public void setRPTLN( String value) { RPTLN = value;}
		public String getMsgRPTLN() {return msgRPTLN;}
		public void setMsgRPTLN( String value) { this.msgRPTLN = value;}
		public BigDecimal getRPTLN_o() {return RPTLN_o;}
		public void setRPTLN_o( BigDecimal value) { RPTLN_o = value;}

		public String getRPTDC() { return mntutil.strValue(RPTDC);}
		public void setRPTDC( String value) { RPTDC = value;}
		public String getMsgRPTDC() {return msgRPTDC;}
		public void setMsgRPTDC( String value) { this.msgRPTDC = value;}
		public String getRPTDC_o() {return RPTDC_o;}
		public void setRPTDC_o( String value) { RPTDC_o = value;}

		public String getEDTCD() { return mntutil.strValue(EDTCD);}
		public void setEDTCD( String value) { EDTCD = value;}
		public String getMsgEDTCD() {return msgEDTCD;}
		public void setMsgEDTCD( String value) { this.msgEDTCD = value;}
		public String getEDTCD_o() {return EDTCD_o;}
		public void setEDTCD_o( String value) { EDTCD_o = value;}

		public String getQTYPE() { return mntutil.strValue(QTYPE);}
		public void setQTYPE( String value) { QTYPE = value;}
		public String getMsgQTYPE() {return msgQTYPE;}
		public void setMsgQTYPE( String value) { this.msgQTYPE = value;}
		public String getQTYPE_o() {return QTYPE_o;}
		public void setQTYPE_o( String value) { QTYPE_o = value;}

		public String getOUSRDF() { return mntutil.strValue(OUSRDF);}
		public void setOUSRDF( String value) { OUSRDF = value;}
		public String getMsgOUSRDF() {return msgOUSRDF;}
		public void setMsgOUSRDF( String value) { this.msgOUSRDF = value;}
		public String getOUSRDF_o() {return OUSRDF_o;}
		public void setOUSRDF_o( String value) { OUSRDF_o = value;}

		public String getCALCULA001() { return mntutil.strValue(CALCULA001);}
		public void setCALCULA001( String value) { CALCULA001 = value;}
		public String getMsgCALCULA001() {return msgCALCULA001;}
		public void setMsgCALCULA001( String value) { this.msgCALCULA001 = value;}
		public String getCALCULA001_o() {return CALCULA001_o;}
		public void setCALCULA001_o( String value) { CALCULA001_o = value;}

		public String getCALCULA002() { return mntutil.strValue(CALCULA002);}
		public void setCALCULA002( String value) { CALCULA002 = value;}
		public String getMsgCALCULA002() {return msgCALCULA002;}
		public void setMsgCALCULA002( String value) { this.msgCALCULA002 = value;}
		public String getCALCULA002_o() {return CALCULA002_o;}
		public void setCALCULA002_o( String value) { CALCULA002_o = value;}

		public String getCALCULA003() { return mntutil.strValue(CALCULA003);}
		public void setCALCULA003( String value) { CALCULA003 = value;}
		public String getMsgCALCULA003() {return msgCALCULA003;}
		public void setMsgCALCULA003( String value) { this.msgCALCULA003 = value;}
		public String getCALCULA003_o() {return CALCULA003_o;}
		public void setCALCULA003_o( String value) { CALCULA003_o = value;}

		public String getCALCULA004() { return mntutil.strValue(CALCULA004);}
		public void setCALCULA004( String value) { CALCULA004 = value;}
		public String getMsgCALCULA004() {return msgCALCULA004;}
		public void setMsgCALCULA004( String value) { this.msgCALCULA004 = value;}
		public String getCALCULA004_o() {return CALCULA004_o;}
		public void setCALCULA004_o( String value) { CALCULA004_o = value;}

		public String getCALCULA005() { return mntutil.strValue(CALCULA005);}
		public void setCALCULA005( String value) { CALCULA005 = value;}
		public String getMsgCALCULA005() {return msgCALCULA005;}
		public void setMsgCALCULA005( String value) { this.msgCALCULA005 = value;}
		public String getCALCULA005_o() {return CALCULA005_o;}
		public void setCALCULA005_o( String value) { CALCULA005_o = value;}

		public String getCALCULA006() { return mntutil.strValue(CALCULA006);}
		public void setCALCULA006( String value) { CALCULA006 = value;}
		public String getMsgCALCULA006() {return msgCALCULA006;}
		public void setMsgCALCULA006( String value) { this.msgCALCULA006 = value;}
		public String getCALCULA006_o() {return CALCULA006_o;}
		public void setCALCULA006_o( String value) { CALCULA006_o = value;}

		
		// here setValue and fldValue should match the fields declared in Field.
		@Override
		public void setValue( String name, String value) {
			  // Assigns the display member whose name matches exactly. Names are case sensitive,
			  // and an unknown name changes nothing.
			  if (name.equals("RETRN")) RETRN = value;
			if (name.equals("SCRSQ")) SCRSQ = value;
			if (name.equals("PROFL")) PROFL = value;
			if (name.equals("SEQNO")) SEQNO = value;
			if (name.equals("RECRD")) RECRD = value;
			if (name.equals("FIELD")) FIELD = value;
			if (name.equals("FLDDS")) FLDDS = value;
			if (name.equals("SPECO")) SPECO = value;
			if (name.equals("RPTLN")) RPTLN = value;
			if (name.equals("RPTDC")) RPTDC = value;
			if (name.equals("EDTCD")) EDTCD = value;
			if (name.equals("QTYPE")) QTYPE = value;
			if (name.equals("OUSRDF")) OUSRDF = value;
			if (name.equals("CALCULA001")) CALCULA001= value;
			if (name.equals("CALCULA002")) CALCULA002= value;
			if (name.equals("CALCULA003")) CALCULA003= value;
			if (name.equals("CALCULA004")) CALCULA004= value;
			if (name.equals("CALCULA005")) CALCULA005= value;
			if (name.equals("CALCULA006")) CALCULA006= value;
		}//end_of_setValue

		@Override
		public String fldValue( String name) {
				// Returns the display member unchanged, without strValue. An unknown name returns
				// the string "Not found" rather than null or "".
				if (name.equals("RETRN")) return RETRN;
			if (name.equals("SCRSQ")) return SCRSQ;
			if (name.equals("PROFL")) return PROFL;
			if (name.equals("SEQNO")) return SEQNO;
			if (name.equals("RECRD")) return RECRD;
			if (name.equals("FIELD")) return FIELD;
			if (name.equals("FLDDS")) return FLDDS;
			if (name.equals("SPECO")) return SPECO;
			if (name.equals("RPTLN")) return RPTLN;
			if (name.equals("RPTDC")) return RPTDC;
			if (name.equals("EDTCD")) return EDTCD;
			if (name.equals("QTYPE")) return QTYPE;
			if (name.equals("OUSRDF")) return OUSRDF;
			if (name.equals("CALCULA001")) return CALCULA001;
			if (name.equals("CALCULA002")) return CALCULA002;
			if (name.equals("CALCULA003")) return CALCULA003;
			if (name.equals("CALCULA004")) return CALCULA004;
			if (name.equals("CALCULA005")) return CALCULA005;
			if (name.equals("CALCULA006")) return CALCULA006;
			return "Not found";
		}//end_of_fldValue

		@Override
		public String fldValue0( String name) {
			// Returns the raw _o value as a string. The default BigDecimal 0 gives "0", and an
			// unknown name gives "Not found".
			String value = "Not found";
			if (name.equals("RETRN")) value = ""+RETRN_o;
			if (name.equals("SCRSQ")) value = ""+SCRSQ_o;
			if (name.equals("PROFL")) value = ""+PROFL_o;
			if (name.equals("SEQNO")) value = ""+SEQNO_o;
			if (name.equals("RECRD")) value = ""+RECRD_o;
			if (name.equals("FIELD")) value = ""+FIELD_o;
			if (name.equals("FLDDS")) value = ""+FLDDS_o;
			if (name.equals("SPECO")) value = ""+SPECO_o;
			if (name.equals("RPTLN")) value = ""+RPTLN_o;
			if (name.equals("RPTDC")) value = ""+RPTDC_o;
			if (name.equals("EDTCD")) value = ""+EDTCD_o;
			if (name.equals("QTYPE")) value = ""+QTYPE_o;
			if (name.equals("OUSRDF")) value = ""+OUSRDF_o;
			if (name.equals("CALCULA001")) value = ""+CALCULA001_o;
			if (name.equals("CALCULA002")) value = ""+CALCULA002_o;
			if (name.equals("CALCULA003")) value = ""+CALCULA003_o;
			if (name.equals("CALCULA004")) value = ""+CALCULA004_o;
			if (name.equals("CALCULA005")) value = ""+CALCULA005_o;
			if (name.equals("CALCULA006")) value = ""+CALCULA006_o;
			return value;
		}//end_of_fldValue0()

		@Override
		public void setMsg( String name, String value) {
				  // Sets the message for the named column. An unknown name changes nothing.
				  if (name.equals("RETRN")) msgRETRN = value;
			if (name.equals("SCRSQ")) msgSCRSQ = value;
			if (name.equals("PROFL")) msgPROFL = value;
			if (name.equals("SEQNO")) msgSEQNO = value;
			if (name.equals("RECRD")) msgRECRD = value;
			if (name.equals("FIELD")) msgFIELD = value;
			if (name.equals("FLDDS")) msgFLDDS = value;
			if (name.equals("SPECO")) msgSPECO = value;
			if (name.equals("RPTLN")) msgRPTLN = value;
			if (name.equals("RPTDC")) msgRPTDC = value;
			if (name.equals("EDTCD")) msgEDTCD = value;
			if (name.equals("QTYPE")) msgQTYPE = value;
			if (name.equals("OUSRDF")) msgOUSRDF = value;
			if (name.equals("CALCULA001")) msgCALCULA001= value;
			if (name.equals("CALCULA002")) msgCALCULA002= value;
			if (name.equals("CALCULA003")) msgCALCULA003= value;
			if (name.equals("CALCULA004")) msgCALCULA004= value;
			if (name.equals("CALCULA005")) msgCALCULA005= value;
			if (name.equals("CALCULA006")) msgCALCULA006= value;
		}//end_of_setMsg

		@Override
		public Object clone(){
			// The copy is shallow: both rows share the same String and BigDecimal references until
			// a setter replaces one of them on either side.
			try{
				return (Field)super.clone();
			}catch(CloneNotSupportedException e){
				throw new InternalError(e.toString());
			}//end-try
		}//endfunction

		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}//end_of_class_Field

	/**
	 * Page attributes for this app: an rls_/val_ pair of search inputs for each column, the
	 * maintenance field list built by appFields, and the table and join setup from setFiles.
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
		private String rls_SPECO = "";
		private String val_SPECO = "";
		private String rls_RPTLN = "";
		private String val_RPTLN = "";
		private String rls_RPTDC = "";
		private String val_RPTDC = "";
		private String rls_EDTCD = "";
		private String val_EDTCD = "";
		private String rls_QTYPE = "";
		private String val_QTYPE = "";
		private String rls_OUSRDF = "";
		private String val_OUSRDF = "";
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
		private List fieldsMnt;

		/**
		 * Creating a Page runs setFiles, which reads _appConfigGrid, so that configuration must be
		 * set before any Page is constructed.
		 */
		public Page() { setFiles(); }
			public void setAdvSearchValues(List fields) {
				// Passes each column's rls_/val_ pair to setSearchValue under the column's exact
				// name. The pairs must already have been read from the request.
				setSearchValue(fields,"RETRN", rls_RETRN, val_RETRN);
				setSearchValue(fields,"SCRSQ", rls_SCRSQ, val_SCRSQ);
				setSearchValue(fields,"PROFL", rls_PROFL, val_PROFL);
				setSearchValue(fields,"SEQNO", rls_SEQNO, val_SEQNO);
				setSearchValue(fields,"RECRD", rls_RECRD, val_RECRD);
				setSearchValue(fields,"FIELD", rls_FIELD, val_FIELD);
				setSearchValue(fields,"FLDDS", rls_FLDDS, val_FLDDS);
				setSearchValue(fields,"SPECO", rls_SPECO, val_SPECO);
				setSearchValue(fields,"RPTLN", rls_RPTLN, val_RPTLN);
				setSearchValue(fields,"RPTDC", rls_RPTDC, val_RPTDC);
				setSearchValue(fields,"EDTCD", rls_EDTCD, val_EDTCD);
				setSearchValue(fields,"QTYPE", rls_QTYPE, val_QTYPE);
				setSearchValue(fields,"OUSRDF", rls_OUSRDF, val_OUSRDF);
				setSearchValue(fields,"CALCULA001", rls_CALCULA001, val_CALCULA001);
				setSearchValue(fields,"CALCULA002", rls_CALCULA002, val_CALCULA002);
				setSearchValue(fields,"CALCULA003", rls_CALCULA003, val_CALCULA003);
				setSearchValue(fields,"CALCULA004", rls_CALCULA004, val_CALCULA004);
				setSearchValue(fields,"CALCULA005", rls_CALCULA005, val_CALCULA005);
				setSearchValue(fields,"CALCULA006", rls_CALCULA006, val_CALCULA006);
			}//end-of-setAdvSearchValues

		public String getRls_RETRN() { return rls_RETRN;}
		public void setRls_RETRN(String rls) { this.rls_RETRN = rls;}
		public String getVal_RETRN() { return val_RETRN;}
		public void setVal_RETRN(String val) { this.val_RETRN = val;}
		public String getRls_SCRSQ() { return rls_SCRSQ;}
		public void setRls_SCRSQ(String rls) { this.rls_SCRSQ = rls;}
		public String getVal_SCRSQ() { return val_SCRSQ;}
		public void setVal_SCRSQ(String val) { this.val_SCRSQ = val;}
		public String getRls_PROFL() { return rls_PROFL;}
		public void setRls_PROFL(String rls) { this.rls_PROFL = rls;}
		public String getVal_PROFL() { return val_PROFL;}
		public void setVal_PROFL(String val) { this.val_PROFL = val;}
		public String getRls_SEQNO() { return rls_SEQNO;}
		public void setRls_SEQNO(String rls) { this.rls_SEQNO = rls;}
		public String getVal_SEQNO() { return val_SEQNO;}
		public void setVal_SEQNO(String val) { this.val_SEQNO = val;}
		public String getRls_RECRD() { return rls_RECRD;}
		public void setRls_RECRD(String rls) { this.rls_RECRD = rls;}
		public String getVal_RECRD() { return val_RECRD;}
		public void setVal_RECRD(String val) { this.val_RECRD = val;}
		public String getRls_FIELD() { return rls_FIELD;}
		public void setRls_FIELD(String rls) { this.rls_FIELD = rls;}
		public String getVal_FIELD() { return val_FIELD;}
		public void setVal_FIELD(String val) { this.val_FIELD = val;}
		public String getRls_FLDDS() { return rls_FLDDS;}
		public void setRls_FLDDS(String rls) { this.rls_FLDDS = rls;}
		public String getVal_FLDDS() { return val_FLDDS;}
		public void setVal_FLDDS(String val) { this.val_FLDDS = val;}
		public String getRls_SPECO() { return rls_SPECO;}
		public void setRls_SPECO(String rls) { this.rls_SPECO = rls;}
		public String getVal_SPECO() { return val_SPECO;}
		public void setVal_SPECO(String val) { this.val_SPECO = val;}
		public String getRls_RPTLN() { return rls_RPTLN;}
		public void setRls_RPTLN(String rls) { this.rls_RPTLN = rls;}
		public String getVal_RPTLN() { return val_RPTLN;}
		public void setVal_RPTLN(String val) { this.val_RPTLN = val;}
		public String getRls_RPTDC() { return rls_RPTDC;}
		public void setRls_RPTDC(String rls) { this.rls_RPTDC = rls;}
		public String getVal_RPTDC() { return val_RPTDC;}
		public void setVal_RPTDC(String val) { this.val_RPTDC = val;}
		public String getRls_EDTCD() { return rls_EDTCD;}
		public void setRls_EDTCD(String rls) { this.rls_EDTCD = rls;}
		public String getVal_EDTCD() { return val_EDTCD;}
		public void setVal_EDTCD(String val) { this.val_EDTCD = val;}
		public String getRls_QTYPE() { return rls_QTYPE;}
		public void setRls_QTYPE(String rls) { this.rls_QTYPE = rls;}
		public String getVal_QTYPE() { return val_QTYPE;}
		public void setVal_QTYPE(String val) { this.val_QTYPE = val;}
		public String getRls_OUSRDF() { return rls_OUSRDF;}
		public void setRls_OUSRDF(String rls) { this.rls_OUSRDF = rls;}
		public String getVal_OUSRDF() { return val_OUSRDF;}
		public void setVal_OUSRDF(String val) { this.val_OUSRDF = val;}
		public String getRls_CALCULA001() { return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls;}
		public String getVal_CALCULA001() { return val_CALCULA001;}
		public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val;}
		public String getRls_CALCULA002() { return rls_CALCULA002;}
		public void setRls_CALCULA002(String rls) { this.rls_CALCULA002 = rls;}
		public String getVal_CALCULA002() { return val_CALCULA002;}
		public void setVal_CALCULA002(String val) { this.val_CALCULA002 = val;}
		public String getRls_CALCULA003() { return rls_CALCULA003;}
		public void setRls_CALCULA003(String rls) { this.rls_CALCULA003 = rls;}
		public String getVal_CALCULA003() { return val_CALCULA003;}
		public void setVal_CALCULA003(String val) { this.val_CALCULA003 = val;}
		public String getRls_CALCULA004() { return rls_CALCULA004;}
		public void setRls_CALCULA004(String rls) { this.rls_CALCULA004 = rls;}
		public String getVal_CALCULA004() { return val_CALCULA004;}
		public void setVal_CALCULA004(String val) { this.val_CALCULA004 = val;}
		public String getRls_CALCULA005() { return rls_CALCULA005;}
		public void setRls_CALCULA005(String rls) { this.rls_CALCULA005 = rls;}
		public String getVal_CALCULA005() { return val_CALCULA005;}
		public void setVal_CALCULA005(String val) { this.val_CALCULA005 = val;}
		public String getRls_CALCULA006() { return rls_CALCULA006;}
		public void setRls_CALCULA006(String rls) { this.rls_CALCULA006 = rls;}
		public String getVal_CALCULA006() { return val_CALCULA006;}
		public void setVal_CALCULA006(String val) { this.val_CALCULA006 = val;}

		public List appFields() {
			// Builds a new field list and a new fieldsMnt on every call, with each AppField and
			// its AppFieldMnt added in the same order. Only RETRN and SCRSQ get keys, numbered 1
			// and 2, both ascending.
			AppField fld=null;
			AppFieldMnt fldMnt=null;
			List fields = new ArrayList();
			fieldsMnt = new ArrayList();


fld = new AppField("RETRN",5,"00","B"," "," ",1,"","Retrieval #","####");
fldMnt = new AppFieldMnt(fld);
fld.setKey(1,"ASC",null,null);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("SCRSQ",5,"00","B"," "," ",1,"","Retrieval sequence nubmer","####");
fldMnt = new AppFieldMnt(fld);
fld.setKey(2,"ASC",null,null);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("PROFL",10,"  ","N"," "," ",1,"","Profile","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("SEQNO",3,"00","N"," "," ",1,"","Sequence Number","####");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("RECRD",50,"  ","O"," "," ",1,"","Table","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("FIELD",50,"  ","O"," "," ",1,"","Field","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("FLDDS",30,"  ","O"," "," ",2,"","FLDDS","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("SPECO",1,"  ","O"," "," ",1,"","Display","");
fldMnt = new AppFieldMnt(fld);
// SPECO, RPTLN, RPTDC and OUSRDF pass a type code and a space-separated list of allowed values to
// setMntAttr. Changing the allowed values means editing these strings.
fldMnt.setMntAttr("",false,"RD","Y N",true,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("RPTLN",3,"00","O"," "," ",1,"","Size","####");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",true,"LS","1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 25 30",true,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("RPTDC",2,"  ","O"," "," ",1,"","Dec","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"LS","0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19",true,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("EDTCD",1,"  ","O"," "," ",2,"","Format","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("QTYPE",1,"  ","N"," "," ",3,"","Query type: I/R/G/S/M","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("OUSRDF",1,"  ","O"," "," ",3,"","User Def","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"LS","A C D I V",true,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA001",1,"  ","N"," "," ",0,"","qtype","");
fldMnt = new AppFieldMnt(fld);
// The six CALCULA fields are marked as calculations. They are not read by Mapper, and their values
// come from doCalculation and userMethod1C.
fld.setCalc(false, "Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA002",10,"  ","O"," "," ",0,"","Seq","");
fldMnt = new AppFieldMnt(fld);
fld.setCalc(false, "Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA003",10,"  ","O"," "," ",0,"","Join","");
fldMnt = new AppFieldMnt(fld);
fld.setCalc(false, "Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA004",10,"  ","O"," "," ",0,"","Sel","");
fldMnt = new AppFieldMnt(fld);
fld.setCalc(false, "Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA005",10,"  ","O"," "," ",0,"","Allow Delete","");
fldMnt = new AppFieldMnt(fld);
fld.setCalc(false, "Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA006",30,"  ","O"," "," ",0,"","App Desc","");
fldMnt = new AppFieldMnt(fld);
fld.setCalc(false, "Regular Calc","exp","N");
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld); fieldsMnt.add(fldMnt);


			// addLogicals runs on the finished list, after every column has been added.
			addLogicals( fields);
			return fields;
		}//enddef

		void setFiles() {
			// sqlFiles gets the main table T01 at index 0, followed by the join tables in order.
			// sqlJoins[i] is the condition for join file i: T02 is joined on FIELD, and T03 on
			// FIELD and RETRN.
			String sqlFile = "GARTANIA.FENNELIN15 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String sqlJoinFile[] = {
						"GARTANIA.FENNELIN02 T02",
						"GARTANIA.FENNELIN99 T03"
				};
			String[] sqlJoins = {
						"T01.FIELD=T02.FIELD ",
						"T01.FIELD=T03.FIELD AND T01.RETRN=T03.RETRN "
				};
			String[] logicals = new String[ 0];
			String[] logicalFields = new String[ 0]; 
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; ++i){
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}//endfor
			}//endif
			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1, the left outer join becomes an inner join, so only T01
			// rows with matches in the joined tables are listed.
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;

			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}//end_of_setFiles
	}//end_of_class_Page
}//end_of_class
