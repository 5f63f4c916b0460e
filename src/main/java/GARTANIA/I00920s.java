/*
 * Serves a paged grid of file and record-format rows for one return number and query type, taken
 * from the CALCULA001 and CALCULA002 request parameters. doGet copies the request into a Page and
 * its field list, then restores or rebuilds the SqlStatement kept in the session. It fetches
 * candidate rows through M00920Helper and keeps only those whose record format also appears in the
 * rows that runQuery3 returns. The kept rows are sorted by record format and cut into one page in
 * memory by runQuery2, queryDB2 and doListResult, then get calculated values, display formatting,
 * return data and a selected-file flag. The result goes out as an Ajax dropdown, a dropdown
 * string, a one-row script or a full page built by PageMaker.
 */
package GARTANIA;

import GARTANIA.extobj.M00920DbQuery;
import GARTANIA.extobj.M00920Helper;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundMySql;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundProgress;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.dalvalix.sql.UtilMpower;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import mrc.common.Platform;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * Fields such as _appConfig, _library, _appName, _skeleton and _sessionKeyForStmt are not declared
 * here; they are inherited, and every method below reads them.
 */
public class I00920s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;

	/**
	 *  Logs.
	 */
    private Logger log = LogManager.getLogger(I00920s.class);

	/**
     * Read and process all inputs then call builder to transfer data into HTML.
     * All sub-methods are defined below.
     *
     * @param request   jakarta.servlet.http.HttpServletRequest at runtime
     * @param response  jakarta.servlet.http.HttpServletResponse at runtime
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	  		throws ServletException, IOException {

log.info("=====> " + _library + "/" + _appName + " starts..." );

		// Page sets its base table in its own constructor, so attr can hold header search values
		// and paging state before any request value is read.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);

		// get form field values
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests ends processing here, before any session or query
		// work.
		if (msg0 != null) {
			return;
		}
		HttpSession session = request.getSession();

		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context,
			_library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has already taken over the response, so
		// this method must write nothing more.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		// A new session, or a session with no stored statement, sends the request down the
		// first-time path, which rebuilds the SQL with getInitSql.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}

		// init=1 clears PageMaker and reloads the configuration before checkReload and the error
		// check below read _appConfig.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		// A configuration that failed to load ends the request with a 500 that carries its
		// message.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// Plain and Ajax dropdown requests fall through so they can use the query results below.
		// An Ajax dropdown is dropped outright when ajaxitems is 0, and every other string request
		// is answered by doStringRequest.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0) {
				return;
			} else if (Constants.dropdownRequest(attr.requestType)
				|| attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {
				// handled after the query below
			} else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

        // isimport=y restarts on the first page
        String isImport = getRequestParam(request, "isimport", null);
        // Only the exact value "y" matches. It forces userAction 0 and the first-time path, so the
        // list restarts on page 1 with a rebuilt statement.
        if (isImport!=null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // Any answer other than "OK" still renders the page, with the message and all four paging
        // buttons disabled. authorized stays false, so records stays empty and both queries are
        // skipped.
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

		boolean hasError = false;
    	SqlStatement sqlstmt = null;
    	SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
String showall = getRequestParam(request, "showall", "");
if (showall.equals("1")) {
}

// CALCULA002 carries the query type and CALCULA001 the return number. The same two parameters feed
// setSystemValues, the selected-file lookup and the navigator key further down.
String qtype = getRequestParam(request, "CALCULA002", "");
String retrnp = getRequestParam(request, "CALCULA001", "");
		String pgm = GARTANIABase.getFieldsDCT(qtype);
String fennelin = Application.getQualifiedTable(pgm, request);
String fennelin11 = Application.getQualifiedTable("FENNELIN11", request);
String fennelin03= Application.getQualifiedTable("FENNELIN03", request);

String where = "WHERE RECRD $NOT IN (SELECT DISTINCT (RECRD) FROM "+fennelin03+"  WHERE FIELD IN (SELECT FIELD FROM "+fennelin+  " WHERE RETRN=$RETRN) OR FIELD IN (SELECT X.FIELD1 FROM "+fennelin11+"  X join "+fennelin+"  Y on X.FIELD=Y.FIELD WHERE RETRN=$RETRN))";
if (qtype.equals("M")){
	String mrcprfsec = Application.getAPPLLIBFileQualifier(request) +"MRCPRFSEC";
	where = where+"  AND (((SELECT CORETBL FROM "+mrcprfsec+" WHERE upper(USRPRF) =upper('*USER'))='Y') or ((SELECT CORETBL FROM "+mrcprfsec+" WHERE upper(USRPRF) =upper('*USER'))<>'Y' and (upper(CORETBL) =upper('N') or CORETBL=' ' OR CORETBL IS NULL)))";
}

String NOT ="";
String createTableRelation = "";
// A non-blank page name sets createTableRelation to "y", which is passed on to help.records below.
if (attr.getPageName()!=null && attr.getPageName().trim().length()>0 ){
	NOT = "NOT";
	createTableRelation = "y";
}
		where = StringUtils.replace(where, "$NOT", NOT);

Visitor visitor = getVisitor(request);
String dbo = ".";
if (visitor.getDbtype() == Platform.MS_SQL_SERVER) {
	dbo = ".dbo.";
}
		where = StringUtils.replace(where, "$RETRN", retrnp);

		where = StringUtils.replace(where, "$LIB", visitor.getSessionLib());

		where = StringUtils.replace(where, "*USER", visitor.getLoginUser());

where = "";

		// On the first-time path, the fresh statement is stored in the session and also used
		// directly as the working copy.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmt.where = where;
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			// The first key field in appFields is FILNM, set with ASC, so the initial sort shown
			// on the form is FILNM ascending.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());  // for form
		} else {
			// The where is set on the session object before cloning, so both copies carry it.
			// changeForPost then adds this request's posted values to the clone only.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmt.where = where;
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;  // used only for ajax
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// When the post adds no input, no slnk, no external SQL and no stored order-by worth
			// keeping, the working statement is rebuilt from getInitSql and replaces the stored
			// one.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
					  && sqlstmtCopy.extSql == null
					  && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				// ...if nothing is available, create Sql from init Sql.
				sqlstmtCopy = getInitSql(attr);
				sqlstmtCopy.where = where;
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// A field edit failure sets hasError, which empties records and skips both queries.
			// Its message and disabled buttons are shown instead.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		// On reorder, changeOrderby rewrites the working copy's order-by and returns the sort type
		// in effect. That copy is stored so the next request keeps the new order.
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(
				appfields, sqlstmtCopy, attr.getCur_sort_col(),
				attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// These steps run before the queries, so the CALCULA values from the request are already
		// in the SQL object that runQuery3 executes.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

 		// This starts as the stored statement's text and is replaced by the paged statement's text
 		// when data is fetched.
 		String dspsql = sqlstmt.sqlstmt;   // Sql to show on screen
            // vvvvvvvvvvvvvvvv --- report list -------------- vvvvvvvvvvvvvvv
M00920Helper help = new M00920Helper();
GARTANIABaseServlet serv = new GARTANIABaseServlet();
                        // The connection opened here serves help.records and getSeletedFile, and
                        // serv.disconnect closes it before the response is built.
                        Connection conn = serv.getConn(request, " ");
// These are the candidate rows. They are fetched only when the edit check passed and the user is
// authorized; otherwise the list is empty.
List<Field> records = (!hasError && authorized)
		? help.records(visitor.getDbtype(), visitor.getSessionLib(), qtype, retrnp, request, conn, createTableRelation )
		: new ArrayList<Field>();
List<Field> recordsApp;
List<Field> records2;
		// Ajax dropdown requests skip both queries and keep the unfiltered helper rows.
		if (!hasError && authorized && attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) {
		    CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
		                        // runQuery3 runs the application statement. Its rows serve only as
		                        // the set of record formats that candidate rows must match.
		                        runQuery3(queryobj, sqlstmtCopy, attr);
		                        recordsApp = queryobj.getListResult();
		                        records2= new ArrayList<Field>();
		                        // Matching trims both sides. For example, app rows with RECRD
		                        // "CUSTR " against candidates "CUSTR" and "ITEMR" keep only
		                        // "CUSTR".
		                        Set<String> set0 = new HashSet<String>();
		                        for (Field appRecord : recordsApp) {
		                        	set0.add(appRecord.RECRD_o.trim());
		                        }

		                        for (Field record : records) {
		                        	if (set0.contains(record.RECRD_o.trim())) {
		                        		records2.add(record);
		                        	}
		                        }
		                        // Sorting uses the untrimmed RECRD_o in plain String order, which
		                        // is case-sensitive, so this sorted list is what gets paged.
		                        records2 = records2.stream().sorted(Comparator.comparing(Field::getRECRD_o)).collect(Collectors.toList());
				// runQuery2 cuts one page out of records2, and that page replaces records from
				// here on.
				runQuery2(queryobj, sqlstmtCopy, attr, records2);
				records = queryobj.getListResult();
                dspsql =queryobj.getSql().sqlstmt;
			} else {
				// When data is suppressed, records keeps the whole helper list, all paging buttons
				// are disabled and the message asks for a selection.
				setImageButtons(attr, 1, 1, 1, 1);
			}
			// A query error takes priority over the empty-result messages.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(msgContent(
						"record-does-not-exist", null));
				} else {
			        attr.setMessage(msgContent(
			        	"please-make-selection", null));
				}
			}
		}
		// Calculation, formatting and return data run in this order, so return data reads the
		// formatted strings.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);

MRC920bz business = new MRC920bz();
		// The return number must be numeric. An empty or non-numeric CALCULA001 makes parseInt
		// throw here.
		int retrn = Integer.parseInt(retrnp);
                    String desc1 =        serv.getAppDescription(request);
			desc1 = MrcUtil.desc30(desc1);
		Set<String> set = business.getSeletedFile(request, retrn, conn);
		serv.disconnect(conn, request);
		// This runs after formatResult, so "y" overwrites the formatted FILNB string for each row
		// whose trimmed RECRD is in the selected set; other rows keep their formatted number.
		Iterator iter = records.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			String recrd = row.getRECRD_o();
			if (set.contains(recrd.trim())) {
				row.setFILNB("y");
			}
		}

		// Ajax dropdowns are answered only now, after formatting and the selected-file marks.
		if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		// Sends only the first row, as the script built by firstRow.
		if (attr.requestType==Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// An empty result still gives the template a blank Field for both row0 and row.
		Field firstRecord = rows > 0 ? records.get(0) : new Field();
		Field lastRecord = rows > 0 ? records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("desc", desc1);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

pageDataMap.put("showall", showall);

pageDataMap.put("qtype", qtype);
pageDataMap.put("retrn", retrnp);

		// set up for access to Navigator keyNav
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		// The key joins schema, query type and return number. For example, schema LIB1, type M and
		// return 5 give "keynav001_LIB1_M_5". A ConditionalNav must already be stored under that
		// key, because it is used without a null check.
		String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrnp;
		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
		navObj.setCurrentSettings(2);
		navObj.setNavobj(pageDataMap, request, 2, null);
		pageDataMap.put("nav", navObj);

		// user rights for the page
		UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
		pageDataMap.put("rights", rights);

		setDebugData(dspsql, attr, request);


		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name replaces the default skeleton as the template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
				writer, path, attr.getPreview());

        // A PageMaker message counts as a failure only when no output was written.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }

		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(),
			attr.getDebug());
		cleanup(request, response);
log.info("  ----->" + " " + _library + "/" + _appName + " ends.");
	}

    /**
     * Pages the already-filtered list in memory. userAction picks the first row and page number,
     * then queryDB2 slices the list and the button flags and page totals follow. setImageButtons
     * takes four flags, first/previous then next/last, where 1 disables.
     */
    protected void runQuery2(QueryObj queryobj, SqlStatement sql, PageAttr attr, List<Field> records) {
        boolean doCount = true;
        int firstResult = 1;

        setImageButtons(attr, 1, 1, 0, 0);

        if (attr.userAction == 0) {     // first page
            attr.setPageNum(1);
        } else if (attr.userAction == 1) {
            // Next page: firstResult uses the current page before it is incremented. For example,
            // page 2 with 10 rows per page gives firstResult 21 and page 3.
            firstResult = (attr.getPageNum() * attr.getMax_rows()) + 1;
            attr.setPageNum(attr.getPageNum() + 1);
            doCount = false;
        } else if (attr.userAction == 2) {
            // Previous page: the page number is decremented first. For example, page 3 becomes 2
            // and firstResult is 11.
            attr.setPageNum(attr.getPageNum() - 1);
            firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
            doCount = false;
        } else if (attr.userAction == 5) { // last page
            attr.setPageNum(1);      // reset
            firstResult = attr.getTotal_rows();         // get total rows
            if (attr.getTotal_rows() > attr.getMax_rows()) {
                // calculate first row for last page
                int remain = attr.getTotal_rows() % attr.getMax_rows();
                int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
                attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
                firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
            }
            doCount = false;
        }

        // put firstResult and maxrows in attr
        attr.setFirstResult(firstResult);

        // No database fetch happens for this page; queryDB2 hands the list to doListResult, which
        // sets hasNext and the page rows.
        queryDB2(queryobj, sql, attr, null, records);
        
        // set image buttons
        if (attr.userAction == 0) {     // first page
            // On the first page, back buttons are always disabled, and forward buttons are
            // disabled when no row follows this page.
            int disNext = (queryobj.isHasNext() ? 0 : 1);
            setImageButtons(attr, 1, 1,
                disNext, disNext);
        } else if (attr.userAction == 1) {
            int disNext = (queryobj.isHasNext() ? 0 : 1);
            setImageButtons(attr, 0, 0,
                disNext, disNext);
        } else if (attr.userAction == 2) {
            int disNext = (queryobj.isHasNext() ? 0 : 1);
            // Going back reaches page 1 only when the back buttons must be disabled.
            int disPrev = (attr.getPageNum() == 1 ? 1 : 0);
            setImageButtons(attr, disPrev, disPrev, disNext, disNext);
        } else if (attr.userAction == 5) {  // last page
            setImageButtons(attr, 0, 0,
                1, 1);
        }
        // The total is the size of the whole filtered list, not of the page, so paging is over the
        // filtered rows.
        attr.setTotal_rows(records.size());

        // button state when the row count exceeds go_lastpage and the counter is removed
        if (attr.getTotal_rows() > _appConfig.go_lastpage &&
            _appConfig.remove_counter == 1) {
            setImageButtons(attr, 0, 0,
                0, 99);
        }

        // calculate page total based on total rows and max_rows
        int remain = attr.getTotal_rows() % attr.getMax_rows();
        int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
        attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);

        // localized message when no record is found
        if ((queryobj.getError() == null || queryobj.getError().length() == 0) &&
            queryobj.getListResult().size() == 0 &&
            attr.getLocale() != null &&
            attr.getLocale().trim().length() > 1) {
            String msgkey = "record-does-not-exist";
            String error = attr.localeMsg.appMsg(msgkey, "This record does not exist.", attr.getLocale(), "");

            queryobj.setError(error);
        }
    }

    /**
     * Applies the same table-name, procedure-name and database-specific rewrites as queryDB3 and
     * sets the same paging and datasource values on queryobj. The page rows then come from the
     * given list through doListResult, not from a query run in this method.
     */
    protected void queryDB2(QueryObj queryobj, SqlStatement sql, PageAttr attr,
        RowMapper columnMapper, List<Field> records) {
        // Each rewrite is applied only when its configuration flag or database type calls for it;
        // several can apply to one statement in turn.
        if (_appConfig.tableNameFmt != 0) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForLIBL(attr,
                _appConfig.tableNameFmt, sql));
        }
        if (_appConfig.procNameFmt != 0) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ChangeForLIBL cl = new ChangeForLIBL(attr,
                _appConfig.procNameFmt, sql);
            cl.setDoProcnameFmt(true);
            sqlbuilder.clientSql(cl);
        }
        if (_appConfig.dbtype == Platform.POSTGRESQL) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPound(attr, sql));
        }
        if (_appConfig.dbtype == Platform.PROGRESS) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
        }
        if (_appConfig.dbtype == Platform.DERBY) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sql.setDbtype(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
        }
        if (_appConfig.dbtype == Platform.MYSQL) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sql.setDbtype(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundMySql(attr, sql));
        }
        // The session library, security user and upper-case checks run after the platform
        // rewrites, so they see the rewritten statement.
        Utils.checkSessionLib(sql, attr.sessionLib, _library);
        Utils.checkSessionUser(sql, attr.securityUser);
        Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);

        queryobj.setFirstResult(attr.getFirstResult());
        queryobj.setMaxRows(attr.getMax_rows());
        String sessionDatasource = _appConfig.datasourceType;
        // A datasource set on the session overrides the configured one, for both queryobj and the
        // from-clause check.
        if (attr.sessionDataSource != null) {
            sessionDatasource = attr.sessionDataSource;
        }
        queryobj.setDatasourceType(sessionDatasource);
        sql.from = utilm.checkOBJSql2(sql.from, sessionDatasource,
          attr.sessionLib, _appConfig.dbtype);
        // send sql to QueryObj
        queryobj.setDbtype(_appConfig.dbtype);
        queryobj.setSql(sql);
        queryobj.commConfig = _appConfig.commConfig;
        queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
        queryobj.setCaseSensitiveI(_appConfig.caseSensitiveI);
        long t0 = System.currentTimeMillis();

		// doListResult replaces ListResult with the page slice and sets hasNext from the list
		// size.
		doListResult(queryobj, records);  // sets ListResult

        attr.finalSQL = queryobj.getSql().finalSQL;
        // Elapsed milliseconds cover only the in-memory slice, not the database work done earlier.
        attr.timeQuery = System.currentTimeMillis() - t0;
    }
    
    /**
     * Shared by queryDB2 and queryDB3 to adjust the from clause for the active datasource and
     * database type.
     */
    UtilMpower utilm = new UtilMpower();

/**
 * Sets ListResult to rows firstResult through firstResult+maxRows-1 of the list, one-based. For
 * example, 25 rows with first 21 and page size 10 give start 20 and last 30; hasNext is false,
 * last clamps to 25 and rows 20 to 24 are copied.
 */
public void doListResult(QueryObj qryobj, List list) {
	
	List page = new ArrayList();
	// An empty list is stored first, so both early returns below leave an empty page, never a null
	// one.
	qryobj.setListResult(page);

    int first = qryobj.getFirstResult();  // first=1
    int pageSize = qryobj.getMaxRows();

    if (first < 1) {  // leaves the empty list
    	log.info("Returns complete query list b/c firstResult="+first);
    	return;
    }

    // A first row past the end, such as first 21 on a 20-row list, returns the empty page without
    // setting hasNext.
    if (list.size() < first) {
    	log.info("Returns half full list b/c firstResult="+first+" and list.size()="+list.size());
    	return;
    }

    int start = first - 1;        // first=1, start=0
    int last = start + pageSize;  // start=0, last=max_rows

    // hasNext is true only when at least one row lies beyond this page.
    if ( list.size() > last ) {   // had last=max_rows
		qryobj.setHasNext(true);
	}
	else {
		qryobj.setHasNext(false);
	}

    // handle last page and set last if less
	if (list.size() < last) {     // set last to remainder
		last = list.size();
	}

	for (int i=start; i<last; i++) {
		page.add(list.get(i));
	}
	qryobj.setListResult(page);
}
  /**
   * Reads the app number the session stores as a string. The default is used when it is absent,
   * and a non-numeric value makes parseInt throw.
   */
  public int getAppNumber(HttpServletRequest request, int dft) {
	HttpSession ses = request.getSession();
	String num = (String)ses.getAttribute("keyappnumber001");
	if (num == null) {
		return dft;
	} else {
		return Integer.parseInt(num);
	}
  }

  public String getAppQtype(HttpServletRequest request) {
	HttpSession ses = request.getSession();
	String qtype = (String)ses.getAttribute("keyqtype001");
	if (qtype == null) {
		// The literal "QTYPE_IS_NULL" stands for an absent session value, so callers compare
		// against it, not against null.
		return "QTYPE_IS_NULL";
	} else {
		return qtype;
	}
  }

  /*
     -- Sets the application name, number, library and query. --
  */
	public void initApplicationAttributes() {
		// These identify the application and its library, and _query gets a DbQuery built with
		// this file's positional Mapper.
		_appName = "I00920";
		_appNumber = 920;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}

	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		// Header values are read before setAdvSearchValues, because it copies the rls/val pairs
		// already on attr into the fields.
		setFieldsAttr(req, attr, appfields);
		// header support -----------
		attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
		attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
		attr.setRls_FILNB(getRequestParam(req, "rls_FILNB", ""));
		attr.setVal_FILNB(getRequestParam(req, "val_FILNB", ""));
		attr.setRls_LIBRA(getRequestParam(req, "rls_LIBRA", ""));
		attr.setVal_LIBRA(getRequestParam(req, "val_LIBRA", ""));
		attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
		attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
		attr.setRls_FILRSQ(getRequestParam(req, "rls_FILRSQ", ""));
		attr.setVal_FILRSQ(getRequestParam(req, "val_FILRSQ", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
		attr.setRls_CORETBL(getRequestParam(req, "rls_CORETBL", ""));
		attr.setVal_CORETBL(getRequestParam(req, "val_CORETBL", ""));
		// end header support -----------
		attr.setAdvSearchValues(appfields);

		// get the request for each field
		Iterator iter = appfields.iterator();
		// Each field's value becomes its request parameter, or null when the parameter is absent.
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	/**
	 * Every row ends up with the system values of CALCULA001, defaulting to 0.0, and CALCULA002 as
	 * passed through htmlChar, read from appfields after setSystemValues filled them.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";  // working field
		double CALCULA001 = 0.0;
		String CALCULA002 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALCULA001_o(new BigDecimal(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA001 = AppField.sysval("CALCULA001", appfields, 0.0);
			row.setCALCULA001_o(new BigDecimal(CALCULA001));
			CALCULA002 = AppField.sysval("CALCULA002", appfields);
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
		}
	}

	/**
	 *  Copies the request values of the calculated fields into appfields
	 *  and the sql object.
	 */
	void setSystemValues(HttpServletRequest req, List appfields,
		SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		val = getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		val = getRequestParam(req, "CALCULA002", "");
		CalcSystemValue.setValue(appfields, "CALCULA002", val);
		// Runs after changeForPost and the reorder step, so the calculated values reach the
		// working statement just before it is queried.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 *  Formats the columns in the result set in a formatted String version.
	 */
	void formatResult(List rows, List appfields) {
		// Fills each display string from its raw value with the field's format; FILNB and FILRSQ
		// use the "####" edit from appFields.
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setFILNB(fmt.format(row.getFILNB_o(), "FILNB", appfields));
			row.setLIBRA(fmt.format(row.getLIBRA_o(), "LIBRA", appfields));
			row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
			row.setFILRSQ(fmt.format(row.getFILRSQ_o(), "FILRSQ", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setCORETBL(fmt.format(row.getCORETBL_o(), "CORETBL", appfields));
		}
	}

	/**
	 * Returns a JavaScript object literal for the first row. For example, FILNM ABC gives var
	 * matchRow={"FILNM":'ABC',...};. Values are escaped for single-quoted JavaScript strings,
	 * CORETBL is left out and an empty list gives var matchRow={};.
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String rowScript = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();

			val = fmt.format(row.getFILNM_o(), "FILNM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"FILNM\":'"+val+"',";

			val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"RECRD\":'"+val+"',";

			val = fmt.format(row.getFILNB_o(), "FILNB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"FILNB\":'"+val+"',";

			val = fmt.format(row.getLIBRA_o(), "LIBRA", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"LIBRA\":'"+val+"',";

			val = fmt.format(row.getFILDS_o(), "FILDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"FILDS\":'"+val+"',";

			val = fmt.format(row.getFILRSQ_o(), "FILRSQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"FILRSQ\":'"+val+"',";

			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"CALCULA001\":'"+val+"',";

			val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			rowScript += "\"CALCULA002\":'"+val+"',";

		}
		// Every entry ends with a comma, so the last one is trimmed before the closing brace.
		rowScript = rowScript.trim();
		if (rowScript.endsWith(",")) {
			rowScript = rowScript.substring(0, rowScript.length() - 1);
		}
		rowScript += "};";
		return rowScript;
	}

	/**
	 * Needs formatResult to have run first, because fieldValue reads the formatted strings. Each
	 * row gets its own array of the requested return fields.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {
			return;
		}
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int count = returnFlds.size();
			for (int i=0; i<count; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Returns a formatted value by column name. An unknown name is logged and gives an empty
	 * string, so a misspelled return or list column shows blank.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("FILNM")) {
			return row.getFILNM();
		}
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		if (name.equals("FILNB")) {
			return row.getFILNB();
		}
		if (name.equals("LIBRA")) {
			return row.getLIBRA();
		}
		if (name.equals("FILDS")) {
			return row.getFILDS();
		}
		if (name.equals("FILRSQ")) {
			return row.getFILRSQ();
		}
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		if (name.equals("CALCULA002")) {
			return row.getCALCULA002();
		}
		if (name.equals("CORETBL")) {
			return row.getCORETBL();
		}
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	/**
	 * Builds a [value, description] pair for each row from the configured list columns. When only
	 * one is configured, its value fills both slots, and when neither is configured, FILNM serves
	 * as value and RECRD as description.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			// take the configured value and description columns, if any
			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			}
			// first choice, if both available
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
				continue;
			}
			// second choice, if only second is available
			if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
				continue;
			}
			// third choice, if only first is available
			if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
				continue;
			}
			// fourth choice, if neither value is available
			if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
					continue;
				}
				// second choice, if only second is available
				if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
					continue;
				}
				// third choice, if only first is available
				if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
					continue;
				}
				// neither one has data -- use both keys
				arr[0] = row.getFILNM();
				arr[1] = row.getRECRD();
				cols.add(arr);
			}
		}  // end while
		return cols;
	}


	/**
	 * Reads columns by position, so the select list must return FILNM, RECRD, FILNB, LIBRA, FILDS,
	 * FILRSQ and CORETBL in that order; the CALCULA fields are not read from the result set.
	 */
	static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {

        // returns the columns as they are -- no formatting.
			Field row = new Field();
			// Grid columns: FILNM * // * RECRD * // * FILNB * // * LIBRA * // * FILDS * // * FILRSQ * // * CORETBL * //
			row.setFILNM_o(rs.getString(1));
			row.setRECRD_o(rs.getString(2));
			// Null numeric columns become 0, so formatting never gets a null BigDecimal.
			row.setFILNB_o(checkNull(rs.getBigDecimal(3)));
			row.setLIBRA_o(rs.getString(4));
			row.setFILDS_o(rs.getString(5));
			row.setFILRSQ_o(checkNull(rs.getBigDecimal(6)));
			row.setCORETBL_o(rs.getString(7));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd==null ? new BigDecimal(0) : bd;
        }
    }

	/**
	 * One row of the result grid.
	 */
	public static class Field {

		/**
		 * Each column has a display string and a raw or calculated value; formatResult builds the
		 * first from the second.
		 */
		private String FILNM = "";   // string version
		private String FILNM_o = ""; // raw value
		private String RECRD = "";   // string version
		private String RECRD_o = ""; // raw value
		private String FILNB = "";   // string version
		private BigDecimal FILNB_o = new BigDecimal(0); // raw value
		private String LIBRA = "";   // string version
		private String LIBRA_o = ""; // raw value
		private String FILDS = "";   // string version
		private String FILDS_o = ""; // raw value
		private String FILRSQ = "";   // string version
		private BigDecimal FILRSQ_o = new BigDecimal(0); // raw value
		private String CALCULA001 = "";   // string version
		private BigDecimal CALCULA001_o = new BigDecimal(0); // calculated value
		private String CALCULA002 = "";   // string version
		private String CALCULA002_o = ""; // calculated value
		private String CORETBL = "";   // string version
		private String CORETBL_o = ""; // raw value
		/**
		 * Holds the array text from setReturnData, and "[]" when no return data is needed.
		 */
		private String rtndata = "[]";
		
		/**
		 * Matches the whole formatted FILNM against "SFM" plus exactly five digits. For example,
		 * SFM00012 gives Y and SFM1234 gives N. The result is N until formatResult has filled
		 * FILNM.
		 */
		public String getInMemoryTable(){
			if(FILNM.matches("SFM\\d{5}")) {
				return "Y";
			}
			return "N";
		}
		
		public String getFILNM() {
			return FILNM;
		}

		public void setFILNM(String str) {
			FILNM = str;
		}

		public String getFILNM_o() {
			return FILNM_o;
		}

		public void setFILNM_o(String str) {
			FILNM_o = str;
		}


		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String str) {
			RECRD = str;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String str) {
			RECRD_o = str;
		}


		public String getFILNB() {
			return FILNB;
		}

		public void setFILNB(String str) {
			FILNB = str;
		}

		public BigDecimal getFILNB_o() {
			return FILNB_o;
		}

		public void setFILNB_o(BigDecimal bd) {
			FILNB_o = bd;
		}

		public String getLIBRA() {
			return LIBRA;
		}

		public void setLIBRA(String str) {
			LIBRA = str;
		}

		public String getLIBRA_o() {
			return LIBRA_o;
		}

		public void setLIBRA_o(String str) {
			LIBRA_o = str;
		}


		public String getFILDS() {
			return FILDS;
		}

		public void setFILDS(String str) {
			FILDS = str;
		}

		public String getFILDS_o() {
			return FILDS_o;
		}

		public void setFILDS_o(String str) {
			FILDS_o = str;
		}


		public String getFILRSQ() {
			return FILRSQ;
		}

		public void setFILRSQ(String str) {
			FILRSQ = str;
		}

		public BigDecimal getFILRSQ_o() {
			return FILRSQ_o;
		}

		public void setFILRSQ_o(BigDecimal bd) {
			FILRSQ_o = bd;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String str) {
			CALCULA001 = str;
		}

		public BigDecimal getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(BigDecimal bd) {
			CALCULA001_o = bd;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String str) {
			CALCULA002 = str;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String str) {
			CALCULA002_o = str;
		}


		public String getCORETBL() {
			return CORETBL;
		}

		public void setCORETBL(String str) {
			CORETBL = str;
		}

		public String getCORETBL_o() {
			return CORETBL_o;
		}

		public void setCORETBL_o(String str) {
			CORETBL_o = str;
		}

		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}   // end Field

	/**
	 * Contains the page attributes for this application.
	 */
	public static class Page extends PageAttr {

    	// support for header row
		private String rls_FILNM = "";
		/**
		 * Each column has a relation and value pair from the rls_ and val_ request parameters,
		 * which setAdvSearchValues hands to setSearchValue.
		 */
		private String val_FILNM = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FILNB = "";
		private String val_FILNB = "";
		private String rls_LIBRA = "";
		private String val_LIBRA = "";
		private String rls_FILDS = "";
		private String val_FILDS = "";
		private String rls_FILRSQ = "";
		private String val_FILRSQ = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_CORETBL = "";
		private String val_CORETBL = "";

		/**
		 * The base table is fixed at construction, so sqlFiles is ready before appFields or any
		 * SQL is built.
		 */
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
			setSearchValue(fields, "LIBRA", rls_LIBRA, val_LIBRA);
			setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
			setSearchValue(fields, "FILRSQ", rls_FILRSQ, val_FILRSQ);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "CORETBL", rls_CORETBL, val_CORETBL);
		}

		public String getRls_FILNM() {
			return rls_FILNM;
		}

		public void setRls_FILNM(String rls) {
			rls_FILNM = rls;
		}

		public String getVal_FILNM() {
			return val_FILNM;
		}

		public void setVal_FILNM(String val) {
			val_FILNM = val;
		}

		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			val_RECRD = val;
		}

		public String getRls_FILNB() {
			return rls_FILNB;
		}

		public void setRls_FILNB(String rls) {
			rls_FILNB = rls;
		}

		public String getVal_FILNB() {
			return val_FILNB;
		}

		public void setVal_FILNB(String val) {
			val_FILNB = val;
		}

		public String getRls_LIBRA() {
			return rls_LIBRA;
		}

		public void setRls_LIBRA(String rls) {
			rls_LIBRA = rls;
		}

		public String getVal_LIBRA() {
			return val_LIBRA;
		}

		public void setVal_LIBRA(String val) {
			val_LIBRA = val;
		}

		public String getRls_FILDS() {
			return rls_FILDS;
		}

		public void setRls_FILDS(String rls) {
			rls_FILDS = rls;
		}

		public String getVal_FILDS() {
			return val_FILDS;
		}

		public void setVal_FILDS(String val) {
			val_FILDS = val;
		}

		public String getRls_FILRSQ() {
			return rls_FILRSQ;
		}

		public void setRls_FILRSQ(String rls) {
			rls_FILRSQ = rls;
		}

		public String getVal_FILRSQ() {
			return val_FILRSQ;
		}

		public void setVal_FILRSQ(String val) {
			val_FILRSQ = val;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			val_CALCULA001 = val;
		}

		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			val_CALCULA002 = val;
		}

		public String getRls_CORETBL() {
			return rls_CORETBL;
		}

		public void setRls_CORETBL(String rls) {
			rls_CORETBL = rls;
		}

		public String getVal_CORETBL() {
			return val_CORETBL;
		}

		public void setVal_CORETBL(String val) {
			val_CORETBL = val;
		}


		public List appFields() {   // code fields and all
			AppField fld = null;
			List fields = new ArrayList();
			// Grid columns: FILNM * // * RECRD * // * FILNB * // * LIBRA * // * FILDS * // * FILRSQ * // * CORETBL * //
			// CALC fields: CALCULA001 * // * CALCULA002 * //
			fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 1, "", "File Name", "");
			// FILNM is marked as the first key with ascending order, and doGet uses it as the
			// default sort.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
			fields.add(fld);
			fld = new AppField("FILNB", 5, "00", "B", " ", " ", 1, "", "File Number", "####");
			fields.add(fld);
			fld = new AppField("LIBRA", 50, "  ", "B", " ", " ", 1, "", "Library", "");
			fields.add(fld);
			fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
			fields.add(fld);
			fld = new AppField("FILRSQ", 5, "00", "B", " ", " ", 1, "", "File number resequence", "####");
			fields.add(fld);
			// The two calculated fields hold the return number and query type that setSystemValues
			// copies from the request.
			fld = new AppField("CALCULA001", 5, "00", "Y", " ", " ", 0, "", "retrn", "####");
			fld.setCalc(false, "Regular Calc", "cst", "Y");
			fields.add(fld);
			fld = new AppField("CALCULA002", 1, "  ", "Y", " ", " ", 0, "", "qtype", "");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);
			fld = new AppField("CORETBL", 1, "  ", "B", " ", " ", 1, "", "CORETBL", "");
			fields.add(fld);

			// The logicals array set by setFiles is empty, so addLogicals works on the fields
			// listed here.
			addLogicals(fields);
			return fields;
		}

		/**
		 * The table with alias T01 stays at index 0; join files would follow from index 1, but
		 * none are set.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN01 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {
				};
			String[] logicalFields = new String[] {
				};
			String[][] sqlWhere = null;
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);    // first file is always 0
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	} // end Page

  /**
   * Runs the application statement from row 1 with the configured max rows; doGet uses its results
   * only as a filter on record formats.
   */
  protected void runQuery3(QueryObj queryobj, SqlStatement sql, PageAttr attr) {
        boolean doCount = true;
        int firstResult = 1;
        setImageButtons(attr, 1, 1, 0, 0);
        attr.setFirstResult(firstResult);
		queryDB3(queryobj, sql, attr, null);
        if ((queryobj.getError() == null || queryobj.getError().length() == 0) &&
            queryobj.getListResult().size() == 0 &&
            attr.getLocale() != null &&
            attr.getLocale().trim().length() > 1) {
            String msgkey = "record-does-not-exist";
            String error = attr.localeMsg.appMsg(msgkey, "This record does not exist.", attr.getLocale(), "");
            queryobj.setError(error);
        }
    }
    /**
     * Prepares the statement the same way as queryDB2, but here rows come from the database
     * through M00920DbQuery and the positional Mapper.
     */
    protected void queryDB3(QueryObj queryobj, SqlStatement sql, PageAttr attr,
        RowMapper columnMapper) {
        if (_appConfig.tableNameFmt != 0) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForLIBL(attr,
                _appConfig.tableNameFmt, sql));
        }
        if (_appConfig.procNameFmt != 0) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ChangeForLIBL cl = new ChangeForLIBL(attr,
                _appConfig.procNameFmt, sql);
            cl.setDoProcnameFmt(true);
            sqlbuilder.clientSql(cl);
        }
        if (_appConfig.dbtype == Platform.POSTGRESQL) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPound(attr, sql));
        }
        if (_appConfig.dbtype == Platform.PROGRESS) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
        }
        if (_appConfig.dbtype == Platform.DERBY) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sql.setDbtype(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
        }
        if (_appConfig.dbtype == Platform.MYSQL) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            sql.setDbtype(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundMySql(attr, sql));
        }
        Utils.checkSessionLib(sql, attr.sessionLib, _library);
        Utils.checkSessionUser(sql, attr.securityUser);
        Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);

        queryobj.setFirstResult(attr.getFirstResult());
        queryobj.setMaxRows(attr.getMax_rows());
        String sessionDatasource = _appConfig.datasourceType;
        if (attr.sessionDataSource != null) {
            sessionDatasource = attr.sessionDataSource;
        }
        queryobj.setDatasourceType(sessionDatasource);
        sql.from = utilm.checkOBJSql2(sql.from, sessionDatasource,
          attr.sessionLib, _appConfig.dbtype);
        // send sql to QueryObj
        queryobj.setDbtype(_appConfig.dbtype);
        queryobj.setSql(sql);
        queryobj.commConfig = _appConfig.commConfig;
        queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
        queryobj.setCaseSensitiveI(_appConfig.caseSensitiveI);
        long t0 = System.currentTimeMillis();
        M00920DbQuery __query = new M00920DbQuery(new Mapper());
        // The RowMapper passed in is handed on as given; doGet's path passes null.
        __query.doListResult(queryobj, columnMapper);
        attr.finalSQL = queryobj.getSql().finalSQL;
        attr.timeQuery = System.currentTimeMillis() - t0;
    }
    

}
