/*
 * Serves one grid page that lists rows from a main table left-joined to two others, and lets the
 * user edit, add and delete those rows in place. doGet reads the request into a Page and its
 * AppField list. It runs grid maintenance first when the maintenance button was posted. It then
 * builds the SQL statement, or reuses the one stored in the session, runs it, and turns each
 * result row into a Field through Mapper. The rows then go through calculation, the external
 * preformat hook, number formatting and return data before output renders them through a template.
 * The session carries state between requests: the statement under _sessionKeyForStmt, the executed
 * statement under sessionKeyForGridStmt, and the PageAttrGrid under seskeyAttr. mntAction reads
 * that PageAttrGrid back on the next post, so a maintenance post relies on an earlier display in
 * the same session.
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
 * Grid maintenance servlet whose session keys and query object are set in
 * initApplicationAttributes. The inner Page, Field and Mapper classes reach the shared mntutil
 * through the enclosing instance.
 */
public class M00102s extends GridMaintainer {

	//
	// app attr
	//
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * Shared helper used by mntAction for audit values and redirects, by Mapper for null handling,
	 * and by every Field display getter through strValue, so one instance serves all requests.
	 */
	private MntUtil mntutil = new MntUtil();

	public M00102s() {
	}

	/**
	 * Doget method is the main route for any request, it will first get
	 * parameter values from http request and then setup parameters for
	 * subprograms.
	 * 
	 * @param request
	 * @param response
	 */

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Page builds its file and join list in its constructor, so a fresh Page per request picks
		// up the current grid config flag that chooses between inner and left outer join.
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();

		//
		// reflect parameter values which were entered by a user on a form
		// or entered by a function that generated this program on a url to
		// field values, the values will be used as default values in
		// output.
		//
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result from getRequests ends doGet at once, before maintenance, the query or
		// any output from this method.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return;
		}

		//
		// get mnt button name
		//
		String mntAction = Util.getRequestParam(request, "btn_mnt", null);
		//
		// if mnt button is clicked, then do mnt actions.
		//
		if (mntAction != null && !Constants.stringRequest(attr.requestType)
				&& "OK".equals(appSec(request, _library, _appName))) {
			// Maintenance runs only when btn_mnt was posted, the request is not a string request,
			// and appSec returns "OK". mntAction applies the posted changes before the grid is
			// queried again below, so a successful post shows the updated rows.
			PageAttrGrid attrmnt = mntAction(request, response);
			// When mntAction finds a form error it has already rendered the form with the
			// submitted rows through output, so writing a second page here must be avoided.
			if (attrmnt.hasFormError) {
				return;
			}
		}

		HttpSession session = request.getSession();
		// A new session holds no stored statement, so it is forced onto the first-time path, where
		// the statement is built and stored instead of read from the session.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// When init is 1, the PageMaker state is reset and the application config is reloaded
		// before any query work.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		//
		// check if web server has reloaded
		//
		checkReload(attr, request);
		// A config load error stops the request with HTTP 500 and the config message, before any
		// SQL is built.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		//
		// string requests other than dropdowns are answered directly
		//

		if (Constants.stringRequest(attr.requestType)) {
			// An AJAX dropdown request gets an empty response when the config allows no AJAX
			// items.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			// Dropdown requests fall through and run the normal query path below. Every other
			// string request is answered whole by doStringRequest.
			if (Constants.dropdownRequest(attr.requestType)) {
				;
			} else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		//
		// an import request is handled as a first-time display
		//

		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y resets the user action and takes the first-time path, so the statement is
		// rebuilt from scratch rather than taken from the session.
		if (isImport != null) {
			if (isImport.equals("y")) {
				attr.userAction = 0;
				attr.isFirstTime = true;

			}
		}
		boolean authorized = true;
		// appSec is asked again here even if the maintenance check above already ran it. A refusal
		// keeps the page but stores the returned text as its message, restricts the image buttons
		// and later skips the query, so the user sees an empty grid.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		//
		// if it is the first time, build the initial sql statement and
		// store it in the session. Otherwise, retrieve sql statement from
		// the session, it may include user-inputed criteria. Then
		// modify the sql statement according to possible UI changes,
		// such as resorting fields, and retrieve results.
		//

		boolean hasError = false;
		// sqlstmt is the statement kept in the session. sqlstmtCopy is the one changed for this
		// request and actually run.
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On the first call both variables point to the same object. changeForUrl therefore also
		// changes the statement that is stored in the session right after.
		if (attr.isFirstTime) { // first time execution
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;

			// if files are changed on URL
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

			// store in session to save time in next calling.
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// set up required parameters for default sorting
			AppField firstKey = AppField.firstKey(appfields);
			// The default sort comes from the first key field. Page.appFields gives RETRN key 1
			// and SCRSQ key 2, both ASC, and that ascending or descending setting becomes the sort
			// type.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else { // postback from user action
			// The cast assumes an earlier first-time call stored a statement under this key. The
			// new-session check above routes fresh sessions away from this branch.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// clone it, because we need original sorting information next
			// time
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// With no posted input, no slnk, no extSql, and either no stored order-by or getAction
			// returning 0, the stored statement is dropped. A fresh initial statement replaces it
			// and is stored, so searches from earlier posts are cleared.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				// When getAction returns 0 the current sort column is blanked, so the rebuilt
				// statement keeps its built-in order.
				if (getAction(request, 99) == 0) {
					// change to implicit order by
					attr.setCur_sort_col("");
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// A field that fails the form editor check gives the page message from its editError
			// and desc. hasError then keeps the query from running, so the grid shows no rows.
			hasError = _formEditor.check(appfields); // form editor check
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				// does not allow all options when error, due to errors
				setImageButtons(attr, 1, 1, 1, 1);
			}

			//
			// check if need to re-sort after a header link
			//
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				// A header-link resort changes the copy's ORDER BY from the current and previous
				// sort column and returns the sort type to show next. The page goes back to 1 and
				// the copy is stored so later posts keep the new order.
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
						attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}

		// for calcfield or extSql for advance search
		setSystemValues(request, appfields, sqlstmtCopy);
		// setSystemValues, called just before, has put calculated-field values into sqlstmtCopy.
		// The next two calls mark advanced-search selections and grey names on the page from the
		// same appfields.
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// Stays empty when an edit error or missing authority skips the query, and the later steps
		// handle an empty list.
		List records = new ArrayList();

		// The stored statement's text is the fallback debug SQL. When the query runs, it is
		// replaced by the SQL the query object actually executed.
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && authorized) {

			// CheckSecureBy may change sqlstmtCopy before it runs, so it has to come before
			// runQuery2.
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();

			runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
			// The executed statement is stored under its own key, apart from the statement kept
			// for building the next request.
			session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);

			records = queryobj.getListResult();
			String runError = queryobj.getError();

			// A run error takes priority over the empty-result message. Only a blank or absent
			// error with zero rows shows record-does-not-exist.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}

			dspsql = queryobj.getSql().sqlstmt;
		}

		// The grid state is built before calculation and formatting. Its recordsSave clones hold
		// the mapped original values as they are at this moment, while the records list itself is
		// shared. Its Field objects are filled in by the steps below and later read back by
		// mntAction.
		PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
		// Order matters: doCalculation and userMethod1 set original values, formatResult turns the
		// originals into display strings, and setReturnData reads those display strings.
		doCalculation(request, records, appfields);

		userMethod1(records, request, appfields);

		// format
		formatResult(records, appfields);
		setReturnData(records, attr);

		// output

		Map pageDataMap = setDataForPage(records, request, response);

		// row0 is the first record and row the last. An empty result gives each a blank Field, so
		// templates can still read their properties.
		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);

		// generate output
		output(request, response, attrmnt, records, dspsql);
		// Storing attrmnt after output makes it the state that the next maintenance post reads
		// under seskeyAttr.
		saveRecords(request, records, attrmnt);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	} // -end of doGet

	/**
	 * Renders the page for both a normal display and a failed maintenance post. In the failed case
	 * mntAction passes the submitted form rows and an empty SQL string.
	 */
	void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records,
			String dspsql) throws IOException {

		// userMethod2 runs first and replaces each record's EDTCD display value with select
		// markup, so the template shows a list instead of the raw code.
		userMethod2(attrmnt, records, request, response);
		PageAttr attr = attrmnt.getAttr();
		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);

		// for maintenance start
		attrmnt = (attrmnt == null) ? new PageAttrGrid(attr) : attrmnt;
		pageDataMap.put("pagemnt", attrmnt);
		// for nav pills start
		String qtype = getAppQtype(request);
		// retrn falls back to 0 when the session has no application number.
		int retrn = getAppNumber(request,0);
		String retrnp = Integer.toString(retrn);
		HttpSession session = request.getSession();
		String desc = (String)session.getAttribute("keyappdesc001");
		Application application = (Application)session.getAttribute("SES_KEY_APPLICATION");
		String schema = application.getUserLib();
		// The navigation object key joins the user library, qtype and number. For library ABC,
		// qtype X and number 7 the key is keynav001_ABC_X_7. With no qtype in the session the
		// middle part is QTYPE_IS_NULL.
		String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrn;
		ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
		navObj.setCurrentSettings(4);
		pageDataMap.put("nav", navObj);
		// The nav object is put into the map before setNavPills gets the same map, so the pills it
		// sets sit beside it in the map.
		navObj.setNavPills(pageDataMap,request, null, navObj); 
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn",retrnp);
		pageDataMap.put("desc",desc);
		
		setVariables(request, response, pageDataMap, null, attr, null);

		// Checked, Selected and DisableInput are helper objects the template calls while rendering
		// inputs. DisableInput is built from the grid state.
		pageDataMap.put("checked", new Checked(true));
		pageDataMap.put("checkeddft", new Checked(true));

		pageDataMap.put("selected", new Selected());
		pageDataMap.put("selecteddft", new Selected());
		DisableInput disableinp = new DisableInput(attrmnt);
		pageDataMap.put("disabled", disableinp);
		 
		// for maintenance end
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		// A non-blank page name from the request replaces the default skeleton. A blank or
		// all-space name keeps the default.
		String userSkeleton = _skeleton; // default
		if (attr.getPageName() != null) {
			if (attr.getPageName().trim().length() > 0) {
				userSkeleton = attr.getPageName();
			}
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path,
				attr.getPreview());

		// Rendering counts as failed only when PageMaker returns a message and wrote nothing. A
		// message with partial output still sends the page.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		// Page text is buffered in a StringWriter so a failed render can still return a clean HTTP
		// 500 instead of half a page.
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
	}

	//
	// methods for grid maintenance
	//

	/**
	 * application number saved in the session
	 * 
	 * @return
	 */
	public int getAppNumber(HttpServletRequest request, int dft) {

		// The application number is kept as a String in the session under keyappnumber001. A
		// missing value returns dft, and a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		HttpSession ses = request.getSession();
		String num = (String) ses.getAttribute("keyappnumber001");
		if (num == null) {
			return dft;
		} else {
			return Integer.parseInt(num);
		}

	} // -end of getAppNumber

	/**
	 * this is the appQtype
	 * 
	 * @return
	 */
	public String getAppQtype(HttpServletRequest request) {
		// Never returns null: a missing session value becomes the literal QTYPE_IS_NULL, which
		// then goes into the navigation key built in output.
		HttpSession ses = request.getSession();
		String qtype = (String) ses.getAttribute("keyqtype001");
		if (qtype == null) {
			return "QTYPE_IS_NULL";
		} else {
			return qtype;
		}
	} // end of getAppQtype

	/**
	 * Save the grid attributes into session
	 * 
	 * @param records
	 * @param request
	 *            - the saved attributes are used in a later insertion/update.
	 */
	protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
		// Only the grid state is stored. The records reach the session through attrmnt, which
		// pageAttrGrid gave the records list.
		HttpSession ses = request.getSession();
		ses.setAttribute(seskeyAttr, attrmnt);
	}

	/**
	 * copy all original records into a new list
	 * 
	 * @param records
	 * @return
	 */
	protected List copyRecords(List records) {
		// Each Field is cloned shallowly. All Field members are Strings or BigDecimals and setters
		// replace references, so a setter on an original leaves its copy unchanged. An empty list
		// gives an empty list.
		List saveRecords = new ArrayList();
		int n = records.size();
		for (int i = 0; i < n; i++) {
			Field fld = (Field) records.get(i);
			saveRecords.add(fld.clone());
		}
		return saveRecords;
	}

	/**
	 * get a PageAttrGrid from given parameter values
	 * 
	 * @param request
	 * @param response
	 * @param attr
	 * @param records
	 * @return
	 * @throws IOException
	 */
	protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr,
			List records) throws IOException {

		// Blank Field objects, rows_for_add of them, are added for new-row entry before
		// setDefaultValue runs. Config value 3 gives three empty add rows.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		initMnt(request, attrmnt);
		attrmnt.setRecords(records);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) {
			attrmnt.getRecordsAdd().add(new Field());
		}
		attrmnt.setDefaultValue();
		// The clones keep the database values as mapped, before calculation and formatting change
		// the shared records.
		List recordsSave = copyRecords(records); // -for grid maintenance
		/*
		 * original values retrieved from db
		 */
		attrmnt.setRecordsSave(recordsSave);
		return attrmnt;
	} // -end of pageAttrGrid

	/**
	 * Doing mnt based on form action.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Reads the grid state stored by saveRecords on the previous display. Posted values are
		// written into copies of its records, so the originals stay available when edited rows are
		// compared with database rows.
		HttpSession session = request.getSession();
		PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
		List dbRecords = attrmnt.getRecords();

		List formRecords = copyRecords(dbRecords); // -copy all
		attrmnt.setRecordsForm(formRecords); // -records submited on
		// form

		// get all parameter values from http params
		getRequestsMnt(request, attrmnt);

		// -start grid form editor
		GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
		// Each later failure point repeats one pattern: render the form with formRecords and no
		// SQL, then return, so doGet stops at its hasFormError check.
		formEdit.editRecords(attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		} else {

			// userMethod4 sends every submitted row, not only changed ones, to the external check.
			// A message it returns stops the post before audit values are set.
			userMethod4(attrmnt, formRecords, request, response);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, formRecords, "");
				return attrmnt;
			}

			// Audit values are set before the delete and changed lists are collected, so the
			// collected records already carry them.
			mntutil.setAuditValue(request, attrmnt); // -set audit field values
			GridProcess gridproc = new GridProcess();

			// collect all the records checked for delete
			List dltRecprds = attrmnt.deleteRecords();
			// Both lists are taken before the concurrent-change check and are not collected again
			// after it.
			List updRecprds = attrmnt.changedRecords();
			
			// find out whether someone has changed the records in question
			
			checkRecordChanged(request, attrmnt);
	 		if (attrmnt.hasFormError) {
	 			output(request, response, attrmnt, formRecords, "");
	 			return attrmnt;
	 		}		
	 
			// doDelete
			gridproc.doDelete(request, dltRecprds, attrmnt);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, formRecords, "");
				return attrmnt;
			} else {
				userMethod5(attrmnt, dltRecprds, request, response);
			}

			// do update or add unless skipped
			if (attrmnt.appConfigMnt.skip_update == 0) {
				gridproc.doUpdate(request, updRecprds, attrmnt);
				if (attrmnt.hasFormError) {
					output(request, response, attrmnt, formRecords, "");
					return attrmnt;
				}
			}
			// userMethod3
			userMethod3(attrmnt, updRecprds, request, response);

			// redirects after maintenance
			mntutil.checkFormRedirect(response, "all_redir", attrmnt);
			// The three redirect keys are checked in order: all_redir, upd_redir, dlt_redir. Which
			// one applies depends on checkFormRedirect and the grid state.
			mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
			mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);

		}
		return attrmnt;
	} // -end of mntAction

	/**
	 * Fixes the names used to build session keys. seskeyAttr ends in attrGARTANIAM00102, and the
	 * executed statement key is grid_sqlstmtGARTANIAM00102.
	 */
	public void initApplicationAttributes() {
		_appName = "M00102";
		_appNumber = 102;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
	} // -end of initApplicationAttributes

	/**
	 * copy advanced search and field values from the request
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// attr.appFields rebuilds both the field list and fieldsMnt on every call. Each rls_ and
		// val_ parameter defaults to "" when absent.
		List appfields = attr.appFields();
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_SCRSQ(getRequestParam(req, "rls_SCRSQ", ""));
		attr.setVal_SCRSQ(getRequestParam(req, "val_SCRSQ", ""));
		attr.setRls_MEMBR(getRequestParam(req, "rls_MEMBR", ""));
		attr.setVal_MEMBR(getRequestParam(req, "val_MEMBR", ""));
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
		// The request parameters for the FILE# column keep the # while the Java members use
		// FILEP_, since # cannot appear in an identifier.
		attr.setRls_FILEP_(getRequestParam(req, "rls_FILE#", ""));
		attr.setVal_FILEP_(getRequestParam(req, "val_FILE#", ""));
		attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
		attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
		attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
		attr.setRls_OFLDDS(getRequestParam(req, "rls_OFLDDS", ""));
		attr.setVal_OFLDDS(getRequestParam(req, "val_OFLDDS", ""));
		attr.setRls_OEDTCD(getRequestParam(req, "rls_OEDTCD", ""));
		attr.setVal_OEDTCD(getRequestParam(req, "val_OEDTCD", ""));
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
		attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
		attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
		// The rls and val pairs read above reach the AppField objects only through this call, so
		// it has to follow all the setters.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Each field takes the parameter named after it, and an absent parameter leaves null
			// rather than "".
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	} // -end of applyRequestsToAppfields

	/**
	 * set the calculated field values of each row
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		// After each row, CALCULA001_o holds "R", CALCULA002_o to CALCULA005_o hold "", and
		// CALCULA006_o holds "desc", each passed through htmlChar. userMethod1C can still change
		// these before formatResult.
		CalcUtil util = new CalcUtil();
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		String CALCULA004 = "";
		String CALCULA005 = "";
		String CALCULA006 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
			CALCULA001 = "R";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA002 = "";
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA003 = "";
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			CALCULA004 = "";
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			CALCULA005 = "";
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			CALCULA006 = "desc";
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
		}
	} // -end of doCalculation

	/**
	 * The calculated-field values are pushed into the statement that runs for this request.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * convert original values to formatted strings
	 */
	protected void formatResult(List rows, List appfields) {
		// Every display string is the formatted original value, looked up by column name in
		// appfields. FILE# is the name that formats the FILEP_ members.
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setSCRSQ(fmt.format(row.getSCRSQ_o(), "SCRSQ", appfields));
			row.setMEMBR(fmt.format(row.getMEMBR_o(), "MEMBR", appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
			row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
			row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
			row.setSPECO(fmt.format(row.getSPECO_o(), "SPECO", appfields));
			row.setRPTLN(fmt.format(row.getRPTLN_o(), "RPTLN", appfields));
			row.setRPTDC(fmt.format(row.getRPTDC_o(), "RPTDC", appfields));
			row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
			row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
			row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
			row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
			row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
			row.setOUSRDF(fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
			row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
			row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
			row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
		}
	} // -end of formatResult

	/**
	 * Returns at once when no return data is wanted. The same ReturnDataField objects are refilled
	 * for each row, so arrayData is read for each row before the next row overwrites them.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {
			return;
		}
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	} // -end of setReturnData

	/**
	 * Reads display values through the getters, so values are formatted and passed through
	 * strValue. An unknown name is logged and gives "", unlike Field.fldValue, which gives Not
	 * found.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RETRN")) {
			return row.getRETRN();
		}
		if (name.equals("SCRSQ")) {
			return row.getSCRSQ();
		}
		if (name.equals("MEMBR")) {
			return row.getMEMBR();
		}
		if (name.equals("PROFL")) {
			return row.getPROFL();
		}
		if (name.equals("SEQNO")) {
			return row.getSEQNO();
		}
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		if (name.equals("FIELD")) {
			return row.getFIELD();
		}
		if (name.equals("FLDDS")) {
			return row.getFLDDS();
		}
		if (name.equals("SPECO")) {
			return row.getSPECO();
		}
		if (name.equals("RPTLN")) {
			return row.getRPTLN();
		}
		if (name.equals("RPTDC")) {
			return row.getRPTDC();
		}
		if (name.equals("FILE#")) {
			return row.getFILEP_();
		}
		if (name.equals("EDTCD")) {
			return row.getEDTCD();
		}
		if (name.equals("QTYPE")) {
			return row.getQTYPE();
		}
		if (name.equals("OFLDDS")) {
			return row.getOFLDDS();
		}
		if (name.equals("OEDTCD")) {
			return row.getOEDTCD();
		}
		if (name.equals("OUSRDF")) {
			return row.getOUSRDF();
		}
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		if (name.equals("CALCULA002")) {
			return row.getCALCULA002();
		}
		if (name.equals("CALCULA003")) {
			return row.getCALCULA003();
		}
		if (name.equals("CALCULA004")) {
			return row.getCALCULA004();
		}
		if (name.equals("CALCULA005")) {
			return row.getCALCULA005();
		}
		if (name.equals("CALCULA006")) {
			return row.getCALCULA006();
		}
		if (name.equals("FLDLN")) {
			return row.getFLDLN();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	} // -end of fieldValue

	/**
	 * value/text pairs for a dropdown list
	 */
	List dropdownColumn(List rows, List appfields) {
		// Builds value and text pairs for a dropdown, one two-element array per row. Index 0 is
		// the RETRN display string and index 1 the SCRSQ display string.
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
				continue;
			}
			if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
				continue;
			}
			if (arr[1] == null && arr[0] != null) {
				arr[1] = arr[0];
				cols.add(arr);
				continue;
			}
			arr[0] = row.getRETRN();
			arr[1] = row.getSCRSQ();
			cols.add(arr);
		}
		return cols;
	} // -end of dropdownColumn

	/**
	 * Runs the external hook once per row, in list order.
	 */
	private void userMethod1(List rows, HttpServletRequest req, List appfields) {
		new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			userMethod1C(row, req, appfields);
		}
	}

	/**
	 * let the external program adjust the original values of a row
	 */
	private void userMethod1C(Field row, HttpServletRequest req, List appfields) {
		new NumberFormat();
		// Slot positions form the contract with ExtObjPreformat.fieldType. The array is new for
		// each row, so slots 13 to 15, 17 and 19 to 21 stay null. A null getter value would go in
		// as the text null because of the "" + concatenation.
		String[] pValue = new String[22];
		pValue[0] = "" + row.getCALCULA002_o();
		pValue[1] = "" + row.getCALCULA003_o();
		pValue[2] = "" + row.getCALCULA004_o();
		pValue[3] = "" + row.getCALCULA001_o();
		pValue[4] = "" + row.getRETRN_o();
		pValue[5] = "" + row.getRECRD_o();
		pValue[6] = "" + row.getFIELD_o();
		pValue[7] = "" + row.getSPECO_o();
		pValue[8] = "" + row.getRPTLN_o();
		pValue[9] = "" + row.getRPTDC_o();
		pValue[10] = "" + row.getEDTCD_o();
		pValue[11] = "" + row.getOUSRDF_o();
		pValue[12] = "" + row.getCALCULA005_o();
		pValue[16] = "" + row.getCALCULA006_o();
		pValue[18] = "" + row.getFLDDS_o();
		ExtObjPreformat extobj1 = new ExtObjPreformat();
		extobj1.fieldType(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
		row.setCALCULA002_o(pValue[0]);
		row.setCALCULA003_o(pValue[1]);
		row.setCALCULA004_o(pValue[2]);
		row.setCALCULA001_o(pValue[3]);
		// RETRN and RPTLN originals are BigDecimal, so their slots are converted back with
		// Utils.getBigDecimal. The other slots are written back as strings.
		row.setRETRN_o(Utils.getBigDecimal(pValue[4]));
		row.setRECRD_o(pValue[5]);
		row.setFIELD_o(pValue[6]);
		row.setSPECO_o(pValue[7]);
		row.setRPTLN_o(Utils.getBigDecimal(pValue[8]));
		row.setRPTDC_o(pValue[9]);
		row.setEDTCD_o(pValue[10]);
		row.setOUSRDF_o(pValue[11]);
		row.setCALCULA005_o(pValue[12]);
		row.setCALCULA006_o(pValue[16]);
		row.setFLDDS_o(pValue[18]);
	} // -end of userMethod1C

	/**
	 * build the edit code select list for each record
	 */
	private boolean userMethod2(PageAttrGrid myPage, List rcdList, HttpServletRequest request,
			HttpServletResponse response) {
		// A null list returns true with no change. The returned flag is always true, and output
		// ignores it.
		boolean result = true;
		if (rcdList == null) {
			return result;
		}
		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];
		String selectStr = "";
		int n = rcdList.size();
		for (int i = 0; i < n; i++) {
			Field rcdbean = (Field) rcdList.get(i);
			pName1[0] = "EDTCD";
			pName[0] = "EDITCD";
			pValue[0] = "" + rcdbean.fldValue("EDTCD");
			// The URL has no '?', so the separator becomes "?" and the result is
			// "GARTANIA.extobj.EditCodeList?reqtype=5" followed by the queryParm text.
			String urlStr = "GARTANIA.extobj.EditCodeList";
			String method = Utils.queryParm("");
			String urlparm = urlStr.indexOf("?") > 0 ? "&" : "?";
			urlStr = urlStr + urlparm + "reqtype=5" + method;
			// the list is imported once and reused for the other records
			if (i == 0) {
				// The edit code list is imported from the URL only for the first record. Each
				// later call gets the markup returned for the previous record instead of the
				// imported list.
				selectStr = Utils.importForUrl(request, response, urlStr);
			}
			selectStr = mntutil.setSelect1(pValue[0], pName1[0], selectStr);
			// EDTCD's display value now holds select markup, not the code. fldValue reads the code
			// just before this overwrite.
			rcdbean.setValue("EDTCD", selectStr);
		}
		return result;
	} // -end of userMethod2

	/**
	 * pass updated records to the external update program
	 */
	private boolean userMethod3(PageAttrGrid myPage, List rcdList, HttpServletRequest request,
			HttpServletResponse response) {
		// Sends each changed record's display values to ExtObjPreformat2.update. Slots 0 to 12, 17
		// and 18 are read back into the record. FLDLN in slot 19 and MEMBR in slot 20 are sent but
		// not read back.
		boolean result = true;
		if (rcdList == null) {
			return result;
		}
		String[] pName1 = new String[19];
		String[] pName = new String[19];
		String[] pValue = new String[21];
		ExtObjPreformat2 extobj3 = new ExtObjPreformat2();
		String selectStr = "";
		int n = rcdList.size();
		for (int i = 0; i < n; i++) {
			Field rcdbean = (Field) rcdList.get(i);
			pName1[0] = "CALCULA002";
			pName[0] = "SEQ";
			pValue[0] = "" + rcdbean.fldValue("CALCULA002");
			pName1[1] = "CALCULA003";
			pName[1] = "JOIN";
			pValue[1] = "" + rcdbean.fldValue("CALCULA003");
			pName1[2] = "CALCULA004";
			pName[2] = "ISSEL";
			pValue[2] = "" + rcdbean.fldValue("CALCULA004");
			pName1[3] = "CALCULA001";
			pName[3] = "QTYPE";
			pValue[3] = "" + rcdbean.fldValue("CALCULA001");
			pName1[4] = "RETRN";
			pName[4] = "RETRN";
			pValue[4] = "" + rcdbean.fldValue("RETRN");
			pName1[5] = "RECRD";
			pName[5] = "RECRD";
			pValue[5] = "" + rcdbean.fldValue("RECRD");
			pName1[6] = "FIELD";
			pName[6] = "FIELD";
			pValue[6] = "" + rcdbean.fldValue("FIELD");
			pName1[7] = "SPECO";
			pName[7] = "SPECO";
			pValue[7] = "" + rcdbean.fldValue("SPECO");
			pName1[8] = "RPTLN";
			pName[8] = "FLDLN";
			pValue[8] = "" + rcdbean.fldValue("RPTLN");
			pName1[9] = "RPTDC";
			pName[9] = "FLDDC";
			pValue[9] = "" + rcdbean.fldValue("RPTDC");
			pName1[10] = "EDTCD";
			pName[10] = "EDTCD";
			pValue[10] = "" + rcdbean.fldValue("EDTCD");
			pName1[11] = "OUSRDF";
			pName[11] = "USERDRF";
			pValue[11] = "" + rcdbean.fldValue("OUSRDF");
			pName1[12] = "CALCULA005";
			pName[12] = "ALLOWDEL";
			pValue[12] = "" + rcdbean.fldValue("CALCULA005");
			pName1[17] = "SCRSQ";
			pName[17] = "CSRSQ";
			pValue[17] = "" + rcdbean.fldValue("SCRSQ");
			pName1[18] = "FLDDS";
			pName[18] = "FLDDS";
			// The array is reused for every record. Slots 13 to 16 are never assigned and stay
			// null for every call.
			pValue[18] = "" + rcdbean.fldValue("FLDDS");
			pValue[19] = "" + rcdbean.fldValue("FLDLN");
			pValue[20] = "" + rcdbean.fldValue("MEMBR");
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
	} // -end of userMethod3

	/**
	 * check submitted records with the external program, a returned
	 * message marks a form error
	 */
	private boolean userMethod4(PageAttrGrid myPage, List rcdList, HttpServletRequest request,
			HttpServletResponse response) {
		// A non-blank slot 0 after afterdsp is taken as an error message for that record. The
		// record still gets its other returned values before the flag is set.
		boolean result = true;
		if (rcdList == null) {
			return result;
		}
		String[] pName1 = new String[19];
		String[] pName = new String[19];
		String[] pValue = new String[20];
		ExtObjPreformat extobj4 = new ExtObjPreformat();
		String selectStr = "";
		int n = rcdList.size();
		for (int i = 0; i < n; i++) {
			Field rcdbean = (Field) rcdList.get(i);
			pName1[3] = "CALCULA001";
			pName[3] = "QTYPE";
			pValue[3] = "" + rcdbean.fldValue("CALCULA001");
			pName1[4] = "RETRN";
			pName[4] = "RETRN";
			pValue[4] = "" + rcdbean.fldValue("RETRN");
			pName1[5] = "RECRD";
			pName[5] = "RECRD";
			pValue[5] = "" + rcdbean.fldValue("RECRD");
			pName1[6] = "FIELD";
			pName[6] = "FIELD";
			pValue[6] = "" + rcdbean.fldValue("FIELD");
			pName1[7] = "SPECO";
			pName[7] = "SPECO";
			pValue[7] = "" + rcdbean.fldValue("SPECO");
			pName1[8] = "RPTLN";
			pName[8] = "FLDLN";
			pValue[8] = "" + rcdbean.fldValue("RPTLN");
			pName1[9] = "RPTDC";
			pName[9] = "FLDDC";
			pValue[9] = "" + rcdbean.fldValue("RPTDC");
			pName1[10] = "EDTCD";
			pName[10] = "EDTCD";
			pValue[10] = "" + rcdbean.fldValue("EDTCD");
			pName1[11] = "OUSRDF";
			pName[11] = "USERDRF";
			pValue[11] = "" + rcdbean.fldValue("OUSRDF");
			pName1[17] = "SCRSQ";
			pName[17] = "SCRSQ";
			pValue[17] = "" + rcdbean.fldValue("SCRSQ");
			pName1[18] = "FLDDS";
			pName[18] = "FLDDS";
			pValue[18] = "" + rcdbean.fldValue("FLDDS");
			// Slot 0 is cleared before each call, so a message from one record does not carry over
			// to the next.
			pValue[0] = "";
			extobj4.afterdsp(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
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
			// If afterdsp leaves "Bad field" in slot 0, hasFormError becomes true and
			// msgCALCULA001 becomes Bad field. mntAction then renders the form instead of deleting
			// or updating anything.
			if (pValue[0] != null && pValue[0].trim().length() > 0) {
				myPage.hasFormError = true;
				String fldname = "";
				fldname = "CALCULA001";
				rcdbean.setMsg(fldname, pValue[0]);
			}
		}
		return result;
	} // -end of userMethod4

	/**
	 * pass deleted records to the external program
	 */
	private boolean userMethod5(PageAttrGrid myPage, List rcdList, HttpServletRequest request,
			HttpServletResponse response) {
		// Sends the four identifying values of each deleted record, in slots 0 to 3, to
		// ExtObjPreformat3.update and writes the returned values back. This happens after doDelete
		// has succeeded.
		boolean result = true;
		if (rcdList == null) {
			return result;
		}
		String[] pName1 = new String[4];
		String[] pName = new String[4];
		String[] pValue = new String[4];
		ExtObjPreformat3 extobj5 = new ExtObjPreformat3();
		String selectStr = "";
		int n = rcdList.size();
		for (int i = 0; i < n; i++) {
			Field rcdbean = (Field) rcdList.get(i);
			pName1[0] = "CALCULA001";
			pName[0] = "QTYPE";
			pValue[0] = "" + rcdbean.fldValue("CALCULA001");
			pName1[1] = "RETRN";
			pName[1] = "RETRN";
			pValue[1] = "" + rcdbean.fldValue("RETRN");
			pName1[2] = "RECRD";
			pName[2] = "RECRD";
			pValue[2] = "" + rcdbean.fldValue("RECRD");
			pName1[3] = "FIELD";
			pName[3] = "FIELD";
			pValue[3] = "" + rcdbean.fldValue("FIELD");
			extobj5.update(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
			rcdbean.setValue("CALCULA001", pValue[0]);
			rcdbean.setValue("RETRN", pValue[1]);
			rcdbean.setValue("RECRD", pValue[2]);
			rcdbean.setValue("FIELD", pValue[3]);
		}
		return result;
	} // -end of userMethod5

	//
	// define query object for maintenance
	//
	// following is generated automatically.
	class Mapper extends ResultMapper {

		/**
		 * map one result set row to a Field
		 * 
		 * @param rs
		 * @param index
		 * @return
		 * @throws SQLException
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Columns are read by position 1 to 18, so the select list built from Page's files
			// must keep this order. Numeric columns come back as BigDecimal and text columns as
			// String, each passed through checkNull. The CALCULA columns are not mapped and keep
			// their "" defaults.
			Field row = new Field();
			row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setMEMBR_o(mntutil.checkNull(rs.getString(3)));
			row.setPROFL_o(mntutil.checkNull(rs.getString(4)));
			row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(5)));
			row.setRECRD_o(mntutil.checkNull(rs.getString(6)));
			row.setFIELD_o(mntutil.checkNull(rs.getString(7)));
			row.setFLDDS_o(mntutil.checkNull(rs.getString(8)));
			row.setSPECO_o(mntutil.checkNull(rs.getString(9)));
			row.setRPTLN_o(mntutil.checkNull(rs.getBigDecimal(10)));
			row.setRPTDC_o(mntutil.checkNull(rs.getString(11)));
			row.setFILEP__o(mntutil.checkNull(rs.getBigDecimal(12)));
			row.setEDTCD_o(mntutil.checkNull(rs.getString(13)));
			row.setQTYPE_o(mntutil.checkNull(rs.getString(14)));
			row.setOFLDDS_o(mntutil.checkNull(rs.getString(15)));
			row.setOEDTCD_o(mntutil.checkNull(rs.getString(16)));
			row.setOUSRDF_o(mntutil.checkNull(rs.getString(17)));
			row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(18)));
			return row;
		}

	} // end of class Mapper

	/**
	 * Holds one search relation and value pair per column, fed from the rls_ and val_ request
	 * parameters. It also holds the file, join and field definitions used to build the SQL.
	 */
	public class Page extends PageAttr {

		private String rls_RETRN = "";
		private String val_RETRN = "";

		private String rls_SCRSQ = "";
		private String val_SCRSQ = "";

		private String rls_MEMBR = "";
		private String val_MEMBR = "";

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

		private String rls_FILEP_ = "";
		private String val_FILEP_ = "";

		private String rls_EDTCD = "";
		private String val_EDTCD = "";

		private String rls_QTYPE = "";
		private String val_QTYPE = "";

		private String rls_OFLDDS = "";
		private String val_OFLDDS = "";

		private String rls_OEDTCD = "";
		private String val_OEDTCD = "";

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

		private String rls_FLDLN = "";
		private String val_FLDLN = "";

		/**
		 * Built in step with the list returned by appFields, with one AppFieldMnt per AppField in
		 * the same order.
		 */
		private List fieldsMnt;

		/**
		 * setFiles runs during construction and reads _appConfigGrid from the enclosing servlet,
		 * so the grid config must be loaded before a Page is created.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Each call rebuilds fresh AppField objects and resets fieldsMnt. Only RETRN and SCRSQ get
		 * sort keys, 1 and 2 ascending, and the CALCULA fields are marked as calculated.
		 */
		public List appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List fields = new ArrayList();
			fieldsMnt = new ArrayList();
			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
			fldMnt = new AppFieldMnt(fld);
			// default sort
			fld.setKey(1, "ASC", null, null);

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SCRSQ", 5, "00", "B", " ", " ", 1, "", "Retrieval sequence nubmer", "####");
			fldMnt = new AppFieldMnt(fld);
			// default sort
			fld.setKey(2, "ASC", null, null);

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("MEMBR", 10, "  ", "N", " ", " ", 1, "", "Member name or *ALL", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("PROFL", 10, "  ", "N", " ", " ", 1, "", "Profile", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SEQNO", 3, "00", "N", " ", " ", 1, "", "Sequence Number", "####");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("RECRD", 50, "  ", "O", " ", " ", 1, "", "Table", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FIELD", 50, "  ", "O", " ", " ", 1, "", "Field", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 2, "", "Field Description", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SPECO", 1, "  ", "B", " ", " ", 1, "", "Display", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "RD", "Y N", true, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("RPTLN", 3, "00", "B", " ", " ", 1, "", "Size", "####");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", true, "LS", "1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 25 30", true, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("RPTDC", 2, "  ", "B", " ", " ", 1, "", "Dec", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "LS", "0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19", true, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FILE#", 2, "00", "N", " ", " ", 1, "", "File number: 1-32", "####");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("EDTCD", 1, "  ", "B", " ", " ", 2, "", "Format", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("QTYPE", 1, "  ", "N", " ", " ", 3, "", "Query type: I/R/G/S/M", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OFLDDS", 30, "  ", "N", " ", " ", 3, "", "Field description", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OEDTCD", 1, "  ", "N", " ", " ", 3, "", "Format", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("OUSRDF", 1, "  ", "B", " ", " ", 3, "", "User Def", "");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", false, "LS", "A B C D", true, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA001", 1, "  ", "N", " ", " ", 0, "", "qtype", "");
			fldMnt = new AppFieldMnt(fld);
			// calculated field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA002", 10, "  ", "O", " ", " ", 0, "", "seq", "");
			fldMnt = new AppFieldMnt(fld);
			// calculated field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA003", 10, "  ", "O", " ", " ", 0, "", "Join", "");
			fldMnt = new AppFieldMnt(fld);
			// calculated field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA004", 10, "  ", "O", " ", " ", 0, "", "Sel", "");
			fldMnt = new AppFieldMnt(fld);
			// calculated field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA005", 10, "  ", "O", " ", " ", 0, "", "Allow Delete", "");
			fldMnt = new AppFieldMnt(fld);
			// calculated field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("CALCULA006", 100, "  ", "O", " ", " ", 0, "", "App Desc", "");
			fldMnt = new AppFieldMnt(fld);
			// calculated field
			fld.setCalc(false, "Regular Calc", "exp", "N");

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("FLDLN", 9, "00", "B", " ", " ", 2, "", "Field Length", "####");
			fldMnt = new AppFieldMnt(fld);

			fldMnt.setMntAttr("", true, "", "", false, false);

			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// add logical files
			addLogicals(fields);
			return fields;
		}

		/**
		 * sqlFiles keeps the main file at index 0 and the join files after it, in the order of
		 * sqlJoins. The first join matches T01 and T02 on FIELD, the second T01 and T03 on RETRN
		 * and FIELD.
		 */
		void setFiles() {
			// FROM and JOIN
			// first file name
			String sqlFile = "GARTANIA.FENNELIN25 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = new String[] { "GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN99 T03" };
			String[] sqlJoins = new String[] { "T01.FIELD=T02.FIELD ", "T01.RETRN=T03.RETRN AND T01.FIELD=T03.FIELD " };

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];

			String[][] sqlWhere = null; // default value

			// set into object
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			// matching_records 1 changes both joins to inner joins, so main-table rows without a
			// match in a joined table are left out.
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		} // end of setFiles

		/**
		 * Hands each column's search pair to its AppField by name. FILE# gets the FILEP_ pair.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);

			setSearchValue(fields, "SCRSQ", rls_SCRSQ, val_SCRSQ);

			setSearchValue(fields, "MEMBR", rls_MEMBR, val_MEMBR);

			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);

			setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);

			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);

			setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);

			setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);

			setSearchValue(fields, "SPECO", rls_SPECO, val_SPECO);

			setSearchValue(fields, "RPTLN", rls_RPTLN, val_RPTLN);

			setSearchValue(fields, "RPTDC", rls_RPTDC, val_RPTDC);

			setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);

			setSearchValue(fields, "EDTCD", rls_EDTCD, val_EDTCD);

			setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);

			setSearchValue(fields, "OFLDDS", rls_OFLDDS, val_OFLDDS);

			setSearchValue(fields, "OEDTCD", rls_OEDTCD, val_OEDTCD);

			setSearchValue(fields, "OUSRDF", rls_OUSRDF, val_OUSRDF);

			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);

			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);

			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);

			setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);

			setSearchValue(fields, "CALCULA005", rls_CALCULA005, val_CALCULA005);

			setSearchValue(fields, "CALCULA006", rls_CALCULA006, val_CALCULA006);

			setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);

		}

		public String getRls_RETRN() {
			return this.rls_RETRN;
		}

		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}

		public String getVal_RETRN() {
			return this.val_RETRN;
		}

		public void setVal_RETRN(String val) {
			this.val_RETRN = val;
		}

		public String getRls_SCRSQ() {
			return this.rls_SCRSQ;
		}

		public void setRls_SCRSQ(String rls) {
			this.rls_SCRSQ = rls;
		}

		public String getVal_SCRSQ() {
			return this.val_SCRSQ;
		}

		public void setVal_SCRSQ(String val) {
			this.val_SCRSQ = val;
		}

		public String getRls_MEMBR() {
			return this.rls_MEMBR;
		}

		public void setRls_MEMBR(String rls) {
			this.rls_MEMBR = rls;
		}

		public String getVal_MEMBR() {
			return this.val_MEMBR;
		}

		public void setVal_MEMBR(String val) {
			this.val_MEMBR = val;
		}

		public String getRls_PROFL() {
			return this.rls_PROFL;
		}

		public void setRls_PROFL(String rls) {
			this.rls_PROFL = rls;
		}

		public String getVal_PROFL() {
			return this.val_PROFL;
		}

		public void setVal_PROFL(String val) {
			this.val_PROFL = val;
		}

		public String getRls_SEQNO() {
			return this.rls_SEQNO;
		}

		public void setRls_SEQNO(String rls) {
			this.rls_SEQNO = rls;
		}

		public String getVal_SEQNO() {
			return this.val_SEQNO;
		}

		public void setVal_SEQNO(String val) {
			this.val_SEQNO = val;
		}

		public String getRls_RECRD() {
			return this.rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return this.val_RECRD;
		}

		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}

		public String getRls_FIELD() {
			return this.rls_FIELD;
		}

		public void setRls_FIELD(String rls) {
			this.rls_FIELD = rls;
		}

		public String getVal_FIELD() {
			return this.val_FIELD;
		}

		public void setVal_FIELD(String val) {
			this.val_FIELD = val;
		}

		public String getRls_FLDDS() {
			return this.rls_FLDDS;
		}

		public void setRls_FLDDS(String rls) {
			this.rls_FLDDS = rls;
		}

		public String getVal_FLDDS() {
			return this.val_FLDDS;
		}

		public void setVal_FLDDS(String val) {
			this.val_FLDDS = val;
		}

		public String getRls_SPECO() {
			return this.rls_SPECO;
		}

		public void setRls_SPECO(String rls) {
			this.rls_SPECO = rls;
		}

		public String getVal_SPECO() {
			return this.val_SPECO;
		}

		public void setVal_SPECO(String val) {
			this.val_SPECO = val;
		}

		public String getRls_RPTLN() {
			return this.rls_RPTLN;
		}

		public void setRls_RPTLN(String rls) {
			this.rls_RPTLN = rls;
		}

		public String getVal_RPTLN() {
			return this.val_RPTLN;
		}

		public void setVal_RPTLN(String val) {
			this.val_RPTLN = val;
		}

		public String getRls_RPTDC() {
			return this.rls_RPTDC;
		}

		public void setRls_RPTDC(String rls) {
			this.rls_RPTDC = rls;
		}

		public String getVal_RPTDC() {
			return this.val_RPTDC;
		}

		public void setVal_RPTDC(String val) {
			this.val_RPTDC = val;
		}

		public String getRls_FILEP_() {
			return this.rls_FILEP_;
		}

		public void setRls_FILEP_(String rls) {
			this.rls_FILEP_ = rls;
		}

		public String getVal_FILEP_() {
			return this.val_FILEP_;
		}

		public void setVal_FILEP_(String val) {
			this.val_FILEP_ = val;
		}

		public String getRls_EDTCD() {
			return this.rls_EDTCD;
		}

		public void setRls_EDTCD(String rls) {
			this.rls_EDTCD = rls;
		}

		public String getVal_EDTCD() {
			return this.val_EDTCD;
		}

		public void setVal_EDTCD(String val) {
			this.val_EDTCD = val;
		}

		public String getRls_QTYPE() {
			return this.rls_QTYPE;
		}

		public void setRls_QTYPE(String rls) {
			this.rls_QTYPE = rls;
		}

		public String getVal_QTYPE() {
			return this.val_QTYPE;
		}

		public void setVal_QTYPE(String val) {
			this.val_QTYPE = val;
		}

		public String getRls_OFLDDS() {
			return this.rls_OFLDDS;
		}

		public void setRls_OFLDDS(String rls) {
			this.rls_OFLDDS = rls;
		}

		public String getVal_OFLDDS() {
			return this.val_OFLDDS;
		}

		public void setVal_OFLDDS(String val) {
			this.val_OFLDDS = val;
		}

		public String getRls_OEDTCD() {
			return this.rls_OEDTCD;
		}

		public void setRls_OEDTCD(String rls) {
			this.rls_OEDTCD = rls;
		}

		public String getVal_OEDTCD() {
			return this.val_OEDTCD;
		}

		public void setVal_OEDTCD(String val) {
			this.val_OEDTCD = val;
		}

		public String getRls_OUSRDF() {
			return this.rls_OUSRDF;
		}

		public void setRls_OUSRDF(String rls) {
			this.rls_OUSRDF = rls;
		}

		public String getVal_OUSRDF() {
			return this.val_OUSRDF;
		}

		public void setVal_OUSRDF(String val) {
			this.val_OUSRDF = val;
		}

		public String getRls_CALCULA001() {
			return this.rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			this.rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return this.val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			this.val_CALCULA001 = val;
		}

		public String getRls_CALCULA002() {
			return this.rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			this.rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return this.val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			this.val_CALCULA002 = val;
		}

		public String getRls_CALCULA003() {
			return this.rls_CALCULA003;
		}

		public void setRls_CALCULA003(String rls) {
			this.rls_CALCULA003 = rls;
		}

		public String getVal_CALCULA003() {
			return this.val_CALCULA003;
		}

		public void setVal_CALCULA003(String val) {
			this.val_CALCULA003 = val;
		}

		public String getRls_CALCULA004() {
			return this.rls_CALCULA004;
		}

		public void setRls_CALCULA004(String rls) {
			this.rls_CALCULA004 = rls;
		}

		public String getVal_CALCULA004() {
			return this.val_CALCULA004;
		}

		public void setVal_CALCULA004(String val) {
			this.val_CALCULA004 = val;
		}

		public String getRls_CALCULA005() {
			return this.rls_CALCULA005;
		}

		public void setRls_CALCULA005(String rls) {
			this.rls_CALCULA005 = rls;
		}

		public String getVal_CALCULA005() {
			return this.val_CALCULA005;
		}

		public void setVal_CALCULA005(String val) {
			this.val_CALCULA005 = val;
		}

		public String getRls_CALCULA006() {
			return this.rls_CALCULA006;
		}

		public void setRls_CALCULA006(String rls) {
			this.rls_CALCULA006 = rls;
		}

		public String getVal_CALCULA006() {
			return this.val_CALCULA006;
		}

		public void setVal_CALCULA006(String val) {
			this.val_CALCULA006 = val;
		}

		public String getRls_FLDLN() {
			return this.rls_FLDLN;
		}

		public void setRls_FLDLN(String rls) {
			this.rls_FLDLN = rls;
		}

		public String getVal_FLDLN() {
			return this.val_FLDLN;
		}

		public void setVal_FLDLN(String val) {
			this.val_FLDLN = val;
		}

	} // -end of Page

	/**
	 * Each column has three members: the display string shown in the page, a message shown beside
	 * it, and the original value ending in _o. Numeric originals are BigDecimal and start at 0,
	 * all others start at "". rtndata starts as an empty JSON-style array.
	 */
	public class Field extends FieldMnt implements Cloneable {
		private String RETRN = "";
		private String msgRETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SCRSQ = "";
		private String msgSCRSQ = "";
		private BigDecimal SCRSQ_o = new BigDecimal(0);
		private String MEMBR = "";
		private String msgMEMBR = "";
		private String MEMBR_o = "";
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
		private String FILEP_ = "";
		private String msgFILEP_ = "";
		private BigDecimal FILEP__o = new BigDecimal(0);
		private String EDTCD = "";
		private String msgEDTCD = "";
		private String EDTCD_o = "";
		private String QTYPE = "";
		private String msgQTYPE = "";
		private String QTYPE_o = "";
		private String OFLDDS = "";
		private String msgOFLDDS = "";
		private String OFLDDS_o = "";
		private String OEDTCD = "";
		private String msgOEDTCD = "";
		private String OEDTCD_o = "";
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
		private String FLDLN = "";
		private String msgFLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);

		public String getRETRN() {
			// Display getters pass the stored value through strValue. The name-based lookups
			// setValue and fldValue work on the members directly.
			return mntutil.strValue(this.RETRN);
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public String getMsgRETRN() {
			return msgRETRN;
		}

		public void setMsgRETRN(String value) {
			this.msgRETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return this.RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		public String getSCRSQ() {
			return mntutil.strValue(this.SCRSQ);
		}

		public void setSCRSQ(String value) {
			this.SCRSQ = value;
		}

		public String getMsgSCRSQ() {
			return msgSCRSQ;
		}

		public void setMsgSCRSQ(String value) {
			this.msgSCRSQ = value;
		}

		public BigDecimal getSCRSQ_o() {
			return this.SCRSQ_o;
		}

		public void setSCRSQ_o(BigDecimal value) {
			this.SCRSQ_o = value;
		}

		public String getMEMBR() {
			return mntutil.strValue(this.MEMBR);
		}

		public void setMEMBR(String value) {
			this.MEMBR = value;
		}

		public String getMsgMEMBR() {
			return msgMEMBR;
		}

		public void setMsgMEMBR(String value) {
			this.msgMEMBR = value;
		}

		public String getMEMBR_o() {
			return this.MEMBR_o;
		}

		public void setMEMBR_o(String value) {
			this.MEMBR_o = value;
		}

		public String getPROFL() {
			return mntutil.strValue(this.PROFL);
		}

		public void setPROFL(String value) {
			this.PROFL = value;
		}

		public String getMsgPROFL() {
			return msgPROFL;
		}

		public void setMsgPROFL(String value) {
			this.msgPROFL = value;
		}

		public String getPROFL_o() {
			return this.PROFL_o;
		}

		public void setPROFL_o(String value) {
			this.PROFL_o = value;
		}

		public String getSEQNO() {
			return mntutil.strValue(this.SEQNO);
		}

		public void setSEQNO(String value) {
			this.SEQNO = value;
		}

		public String getMsgSEQNO() {
			return msgSEQNO;
		}

		public void setMsgSEQNO(String value) {
			this.msgSEQNO = value;
		}

		public BigDecimal getSEQNO_o() {
			return this.SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal value) {
			this.SEQNO_o = value;
		}

		public String getRECRD() {
			return mntutil.strValue(this.RECRD);
		}

		public void setRECRD(String value) {
			this.RECRD = value;
		}

		public String getMsgRECRD() {
			return msgRECRD;
		}

		public void setMsgRECRD(String value) {
			this.msgRECRD = value;
		}

		public String getRECRD_o() {
			return this.RECRD_o;
		}

		public void setRECRD_o(String value) {
			this.RECRD_o = value;
		}

		public String getFIELD() {
			return mntutil.strValue(this.FIELD);
		}

		public void setFIELD(String value) {
			this.FIELD = value;
		}

		public String getMsgFIELD() {
			return msgFIELD;
		}

		public void setMsgFIELD(String value) {
			this.msgFIELD = value;
		}

		public String getFIELD_o() {
			return this.FIELD_o;
		}

		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}

		public String getFLDDS() {
			return mntutil.strValue(this.FLDDS);
		}

		public void setFLDDS(String value) {
			this.FLDDS = value;
		}

		public String getMsgFLDDS() {
			return msgFLDDS;
		}

		public void setMsgFLDDS(String value) {
			this.msgFLDDS = value;
		}

		public String getFLDDS_o() {
			return this.FLDDS_o;
		}

		public void setFLDDS_o(String value) {
			this.FLDDS_o = value;
		}

		public String getSPECO() {
			return mntutil.strValue(this.SPECO);
		}

		public void setSPECO(String value) {
			this.SPECO = value;
		}

		public String getMsgSPECO() {
			return msgSPECO;
		}

		public void setMsgSPECO(String value) {
			this.msgSPECO = value;
		}

		public String getSPECO_o() {
			return this.SPECO_o;
		}

		public void setSPECO_o(String value) {
			this.SPECO_o = value;
		}

		public String getRPTLN() {
			return mntutil.strValue(this.RPTLN);
		}

		public void setRPTLN(String value) {
			this.RPTLN = value;
		}

		public String getMsgRPTLN() {
			return msgRPTLN;
		}

		public void setMsgRPTLN(String value) {
			this.msgRPTLN = value;
		}

		public BigDecimal getRPTLN_o() {
			return this.RPTLN_o;
		}

		public void setRPTLN_o(BigDecimal value) {
			this.RPTLN_o = value;
		}

		public String getRPTDC() {
			return mntutil.strValue(this.RPTDC);
		}

		public void setRPTDC(String value) {
			this.RPTDC = value;
		}

		public String getMsgRPTDC() {
			return msgRPTDC;
		}

		public void setMsgRPTDC(String value) {
			this.msgRPTDC = value;
		}

		public String getRPTDC_o() {
			return this.RPTDC_o;
		}

		public void setRPTDC_o(String value) {
			this.RPTDC_o = value;
		}

		public String getFILEP_() {
			return mntutil.strValue(this.FILEP_);
		}

		public void setFILEP_(String value) {
			this.FILEP_ = value;
		}

		public String getMsgFILEP_() {
			return msgFILEP_;
		}

		public void setMsgFILEP_(String value) {
			this.msgFILEP_ = value;
		}

		public BigDecimal getFILEP__o() {
			return this.FILEP__o;
		}

		public void setFILEP__o(BigDecimal value) {
			this.FILEP__o = value;
		}

		public String getEDTCD() {
			return mntutil.strValue(this.EDTCD);
		}

		public void setEDTCD(String value) {
			this.EDTCD = value;
		}

		public String getMsgEDTCD() {
			return msgEDTCD;
		}

		public void setMsgEDTCD(String value) {
			this.msgEDTCD = value;
		}

		public String getEDTCD_o() {
			return this.EDTCD_o;
		}

		public void setEDTCD_o(String value) {
			this.EDTCD_o = value;
		}

		public String getQTYPE() {
			return mntutil.strValue(this.QTYPE);
		}

		public void setQTYPE(String value) {
			this.QTYPE = value;
		}

		public String getMsgQTYPE() {
			return msgQTYPE;
		}

		public void setMsgQTYPE(String value) {
			this.msgQTYPE = value;
		}

		public String getQTYPE_o() {
			return this.QTYPE_o;
		}

		public void setQTYPE_o(String value) {
			this.QTYPE_o = value;
		}

		public String getOFLDDS() {
			return mntutil.strValue(this.OFLDDS);
		}

		public void setOFLDDS(String value) {
			this.OFLDDS = value;
		}

		public String getMsgOFLDDS() {
			return msgOFLDDS;
		}

		public void setMsgOFLDDS(String value) {
			this.msgOFLDDS = value;
		}

		public String getOFLDDS_o() {
			return this.OFLDDS_o;
		}

		public void setOFLDDS_o(String value) {
			this.OFLDDS_o = value;
		}

		public String getOEDTCD() {
			return mntutil.strValue(this.OEDTCD);
		}

		public void setOEDTCD(String value) {
			this.OEDTCD = value;
		}

		public String getMsgOEDTCD() {
			return msgOEDTCD;
		}

		public void setMsgOEDTCD(String value) {
			this.msgOEDTCD = value;
		}

		public String getOEDTCD_o() {
			return this.OEDTCD_o;
		}

		public void setOEDTCD_o(String value) {
			this.OEDTCD_o = value;
		}

		public String getOUSRDF() {
			return mntutil.strValue(this.OUSRDF);
		}

		public void setOUSRDF(String value) {
			this.OUSRDF = value;
		}

		public String getMsgOUSRDF() {
			return msgOUSRDF;
		}

		public void setMsgOUSRDF(String value) {
			this.msgOUSRDF = value;
		}

		public String getOUSRDF_o() {
			return this.OUSRDF_o;
		}

		public void setOUSRDF_o(String value) {
			this.OUSRDF_o = value;
		}

		public String getCALCULA001() {
			return mntutil.strValue(this.CALCULA001);
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getMsgCALCULA001() {
			return msgCALCULA001;
		}

		public void setMsgCALCULA001(String value) {
			this.msgCALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return this.CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		public String getCALCULA002() {
			return mntutil.strValue(this.CALCULA002);
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}

		public String getMsgCALCULA002() {
			return msgCALCULA002;
		}

		public void setMsgCALCULA002(String value) {
			this.msgCALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return this.CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			this.CALCULA002_o = value;
		}

		public String getCALCULA003() {
			return mntutil.strValue(this.CALCULA003);
		}

		public void setCALCULA003(String value) {
			this.CALCULA003 = value;
		}

		public String getMsgCALCULA003() {
			return msgCALCULA003;
		}

		public void setMsgCALCULA003(String value) {
			this.msgCALCULA003 = value;
		}

		public String getCALCULA003_o() {
			return this.CALCULA003_o;
		}

		public void setCALCULA003_o(String value) {
			this.CALCULA003_o = value;
		}

		public String getCALCULA004() {
			return mntutil.strValue(this.CALCULA004);
		}

		public void setCALCULA004(String value) {
			this.CALCULA004 = value;
		}

		public String getMsgCALCULA004() {
			return msgCALCULA004;
		}

		public void setMsgCALCULA004(String value) {
			this.msgCALCULA004 = value;
		}

		public String getCALCULA004_o() {
			return this.CALCULA004_o;
		}

		public void setCALCULA004_o(String value) {
			this.CALCULA004_o = value;
		}

		public String getCALCULA005() {
			return mntutil.strValue(this.CALCULA005);
		}

		public void setCALCULA005(String value) {
			this.CALCULA005 = value;
		}

		public String getMsgCALCULA005() {
			return msgCALCULA005;
		}

		public void setMsgCALCULA005(String value) {
			this.msgCALCULA005 = value;
		}

		public String getCALCULA005_o() {
			return this.CALCULA005_o;
		}

		public void setCALCULA005_o(String value) {
			this.CALCULA005_o = value;
		}

		public String getCALCULA006() {
			return mntutil.strValue(this.CALCULA006);
		}

		public void setCALCULA006(String value) {
			this.CALCULA006 = value;
		}

		public String getMsgCALCULA006() {
			return msgCALCULA006;
		}

		public void setMsgCALCULA006(String value) {
			this.msgCALCULA006 = value;
		}

		public String getCALCULA006_o() {
			return this.CALCULA006_o;
		}

		public void setCALCULA006_o(String value) {
			this.CALCULA006_o = value;
		}

		public String getFLDLN() {
			return mntutil.strValue(this.FLDLN);
		}

		public void setFLDLN(String value) {
			this.FLDLN = value;
		}

		public String getMsgFLDLN() {
			return msgFLDLN;
		}

		public void setMsgFLDLN(String value) {
			this.msgFLDLN = value;
		}

		public BigDecimal getFLDLN_o() {
			return this.FLDLN_o;
		}

		public void setFLDLN_o(BigDecimal value) {
			this.FLDLN_o = value;
		}

		/**
		 * generated method. set value of a given field name
		 * 
		 * @param name
		 * @param value
		 */
		@Override
		public void setValue(String name, String value) {

			// Matches the name against every column with no early exit. An unknown name changes
			// nothing, and FILE# sets FILEP_.
			if (name.equals("RETRN")) {
				this.RETRN = value;
			}

			if (name.equals("SCRSQ")) {
				this.SCRSQ = value;
			}

			if (name.equals("MEMBR")) {
				this.MEMBR = value;
			}

			if (name.equals("PROFL")) {
				this.PROFL = value;
			}

			if (name.equals("SEQNO")) {
				this.SEQNO = value;
			}

			if (name.equals("RECRD")) {
				this.RECRD = value;
			}

			if (name.equals("FIELD")) {
				this.FIELD = value;
			}

			if (name.equals("FLDDS")) {
				this.FLDDS = value;
			}

			if (name.equals("SPECO")) {
				this.SPECO = value;
			}

			if (name.equals("RPTLN")) {
				this.RPTLN = value;
			}

			if (name.equals("RPTDC")) {
				this.RPTDC = value;
			}

			if (name.equals("FILE#")) {
				this.FILEP_ = value;
			}

			if (name.equals("EDTCD")) {
				this.EDTCD = value;
			}

			if (name.equals("QTYPE")) {
				this.QTYPE = value;
			}

			if (name.equals("OFLDDS")) {
				this.OFLDDS = value;
			}

			if (name.equals("OEDTCD")) {
				this.OEDTCD = value;
			}

			if (name.equals("OUSRDF")) {
				this.OUSRDF = value;
			}

			if (name.equals("CALCULA001")) {
				this.CALCULA001 = value;
			}

			if (name.equals("CALCULA002")) {
				this.CALCULA002 = value;
			}

			if (name.equals("CALCULA003")) {
				this.CALCULA003 = value;
			}

			if (name.equals("CALCULA004")) {
				this.CALCULA004 = value;
			}

			if (name.equals("CALCULA005")) {
				this.CALCULA005 = value;
			}

			if (name.equals("CALCULA006")) {
				this.CALCULA006 = value;
			}

			if (name.equals("FLDLN")) {
				this.FLDLN = value;
			}

		} // -end of setValue

		/**
		 * get a field value, the value is converted string value. generated method.
		 * 
		 * @param name
		 * @return
		 */
		@Override
		public String fldValue(String name) {

			// Returns the raw display member without strValue. Any name outside the columns gives
			// the text Not found, which callers that prefix with "" send on as is.
			if (name.equals("RETRN")) {
				return this.RETRN;
			}

			if (name.equals("SCRSQ")) {
				return this.SCRSQ;
			}

			if (name.equals("MEMBR")) {
				return this.MEMBR;
			}

			if (name.equals("PROFL")) {
				return this.PROFL;
			}

			if (name.equals("SEQNO")) {
				return this.SEQNO;
			}

			if (name.equals("RECRD")) {
				return this.RECRD;
			}

			if (name.equals("FIELD")) {
				return this.FIELD;
			}

			if (name.equals("FLDDS")) {
				return this.FLDDS;
			}

			if (name.equals("SPECO")) {
				return this.SPECO;
			}

			if (name.equals("RPTLN")) {
				return this.RPTLN;
			}

			if (name.equals("RPTDC")) {
				return this.RPTDC;
			}

			if (name.equals("FILE#")) {
				return this.FILEP_;
			}

			if (name.equals("EDTCD")) {
				return this.EDTCD;
			}

			if (name.equals("QTYPE")) {
				return this.QTYPE;
			}

			if (name.equals("OFLDDS")) {
				return this.OFLDDS;
			}

			if (name.equals("OEDTCD")) {
				return this.OEDTCD;
			}

			if (name.equals("OUSRDF")) {
				return this.OUSRDF;
			}

			if (name.equals("CALCULA001")) {
				return this.CALCULA001;
			}

			if (name.equals("CALCULA002")) {
				return this.CALCULA002;
			}

			if (name.equals("CALCULA003")) {
				return this.CALCULA003;
			}

			if (name.equals("CALCULA004")) {
				return this.CALCULA004;
			}

			if (name.equals("CALCULA005")) {
				return this.CALCULA005;
			}

			if (name.equals("CALCULA006")) {
				return this.CALCULA006;
			}

			if (name.equals("FLDLN")) {
				return this.FLDLN;
			}

			return "Not found";
		} // -end of fldValue

		/**
		 * get a field original value (not converted)
		 * 
		 * @param name
		 * @return
		 */
		@Override
		public String fldValue0(String name) {

			// Returns the original value as text, for example a BigDecimal zero as 0. An unknown
			// name gives Not found.
			String value = "Not found";
			if (name.equals("RETRN")) {
				value = "" + this.RETRN_o;
			}

			if (name.equals("SCRSQ")) {
				value = "" + this.SCRSQ_o;
			}

			if (name.equals("MEMBR")) {
				value = "" + this.MEMBR_o;
			}

			if (name.equals("PROFL")) {
				value = "" + this.PROFL_o;
			}

			if (name.equals("SEQNO")) {
				value = "" + this.SEQNO_o;
			}

			if (name.equals("RECRD")) {
				value = "" + this.RECRD_o;
			}

			if (name.equals("FIELD")) {
				value = "" + this.FIELD_o;
			}

			if (name.equals("FLDDS")) {
				value = "" + this.FLDDS_o;
			}

			if (name.equals("SPECO")) {
				value = "" + this.SPECO_o;
			}

			if (name.equals("RPTLN")) {
				value = "" + this.RPTLN_o;
			}

			if (name.equals("RPTDC")) {
				value = "" + this.RPTDC_o;
			}

			if (name.equals("FILE#")) {
				value = "" + this.FILEP__o;
			}

			if (name.equals("EDTCD")) {
				value = "" + this.EDTCD_o;
			}

			if (name.equals("QTYPE")) {
				value = "" + this.QTYPE_o;
			}

			if (name.equals("OFLDDS")) {
				value = "" + this.OFLDDS_o;
			}

			if (name.equals("OEDTCD")) {
				value = "" + this.OEDTCD_o;
			}

			if (name.equals("OUSRDF")) {
				value = "" + this.OUSRDF_o;
			}

			if (name.equals("CALCULA001")) {
				value = "" + this.CALCULA001_o;
			}

			if (name.equals("CALCULA002")) {
				value = "" + this.CALCULA002_o;
			}

			if (name.equals("CALCULA003")) {
				value = "" + this.CALCULA003_o;
			}

			if (name.equals("CALCULA004")) {
				value = "" + this.CALCULA004_o;
			}

			if (name.equals("CALCULA005")) {
				value = "" + this.CALCULA005_o;
			}

			if (name.equals("CALCULA006")) {
				value = "" + this.CALCULA006_o;
			}

			if (name.equals("FLDLN")) {
				value = "" + this.FLDLN_o;
			}

			return value;
		} // -end of fldValue0

		/**
		 * set a message value for a field, it will be displayed next to the field. it
		 * can be option list for select field, or any thing to indcate user what values
		 * are allowed or just help message.
		 * 
		 * @param name
		 * @param value
		 */

		@Override
		public void setMsg(String name, String value) {
			// Sets the message for the named column only. userMethod4 uses it to put external
			// error text on CALCULA001.
			if (name.equals("RETRN")) {
				this.msgRETRN = value;
			}

			if (name.equals("SCRSQ")) {
				this.msgSCRSQ = value;
			}

			if (name.equals("MEMBR")) {
				this.msgMEMBR = value;
			}

			if (name.equals("PROFL")) {
				this.msgPROFL = value;
			}

			if (name.equals("SEQNO")) {
				this.msgSEQNO = value;
			}

			if (name.equals("RECRD")) {
				this.msgRECRD = value;
			}

			if (name.equals("FIELD")) {
				this.msgFIELD = value;
			}

			if (name.equals("FLDDS")) {
				this.msgFLDDS = value;
			}

			if (name.equals("SPECO")) {
				this.msgSPECO = value;
			}

			if (name.equals("RPTLN")) {
				this.msgRPTLN = value;
			}

			if (name.equals("RPTDC")) {
				this.msgRPTDC = value;
			}

			if (name.equals("FILE#")) {
				this.msgFILEP_ = value;
			}

			if (name.equals("EDTCD")) {
				this.msgEDTCD = value;
			}

			if (name.equals("QTYPE")) {
				this.msgQTYPE = value;
			}

			if (name.equals("OFLDDS")) {
				this.msgOFLDDS = value;
			}

			if (name.equals("OEDTCD")) {
				this.msgOEDTCD = value;
			}

			if (name.equals("OUSRDF")) {
				this.msgOUSRDF = value;
			}

			if (name.equals("CALCULA001")) {
				this.msgCALCULA001 = value;
			}

			if (name.equals("CALCULA002")) {
				this.msgCALCULA002 = value;
			}

			if (name.equals("CALCULA003")) {
				this.msgCALCULA003 = value;
			}

			if (name.equals("CALCULA004")) {
				this.msgCALCULA004 = value;
			}

			if (name.equals("CALCULA005")) {
				this.msgCALCULA005 = value;
			}

			if (name.equals("CALCULA006")) {
				this.msgCALCULA006 = value;
			}

			if (name.equals("FLDLN")) {
				this.msgFLDLN = value;
			}

		} // -end of setMsg

		/**
		 * Object.clone copies every member by reference. Since all are immutable Strings or
		 * BigDecimals, later setter calls on either copy do not affect the other. Field implements
		 * Cloneable, so the InternalError branch is there only because the checked exception must
		 * be handled.
		 */
		@Override
		public Object clone() {

			try {
				return (Field) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		}

		/**
		 * Filled by setReturnData with the per-row return data array. Rows never touched keep the
		 * empty default.
		 */
		private String rtndata = "[]";

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

	} // -end of class Field
} // -end of class
