/*
 * Serves one retrieval screen over the table DORRELIO.DBDSELECT. doGet reads request values into a
 * Page and a list of AppField objects, builds or restores a SqlStatement kept in the session under
 * _sessionKeyForStmt, runs it, and turns each result row into a Field through Mapper. Each Field
 * holds raw _o values from the database and display strings that formatResult derives from them;
 * setReturnData, fieldValue, dropdownColumn and the page templates read the display strings, while
 * firstRow formats the raw values itself. After formatting, doGet answers by request type: an ajax
 * reply for type 1, value/description pairs for dropdown requests, a JavaScript first-row literal
 * for type 101, or a full page rendered by PageMaker. The first-time path stores the statement
 * object itself in the session, while later requests work on a clone that is stored back only when
 * it is reset or re-ordered.
 */
package DORRELIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval page over DORRELIO.DBDSELECT. It answers full page, dropdown, ajax and first-row
 * requests from one doGet.
 */
public class I00030s extends RetrievalServlet {

    /**
     * Logs the start and end of each full-page request and any unknown field name asked of
     * fieldValue.
     */
    private Logger log = LogManager.getLogger(I00030s.class);

    /**
     * Runs every request through fixed steps: read input, check the view, session and config, pick
     * the request type, build the SQL, check edits and authorization, query, calculate, format,
     * then answer. Several request types leave early, so any step added after one of the return
     * statements will not run for that type.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // Creating the Page runs setFiles, so the query's table list is in place before any field
        // or SQL work.
        Page attr = new Page();
        // The same AppField list, with posted values filled in, is passed to every later step that
        // edits SQL, checks input or formats rows.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        // A non-null message from getRequests ends the request here, and this method writes
        // nothing more.
        if (msg0 != null) {
            return;
        }

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view is keyed by library, application name and "s", which gives "DORRELIO.I00030s".
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // The view is run before any query; a non-zero result means it already redirected, so
        // nothing more may be written to the response.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return;

        // A new session and a session with no stored statement both count as first time, so the
        // statement is built by getInitSql instead of being read from the session, where it would
        // be missing and the clone below would fail.
        if (session.isNew())
            attr.isFirstTime = true;
        if (session.getAttribute(_sessionKeyForStmt) == null)
            attr.isFirstTime = true;

        // if it is init screen
        if (attr.init == 1) {
            // An init request clears PageMaker state and reloads the app config, so the config
            // error check below sees the reloaded values.
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        // A config load error stops the request with a 500 before any SQL is built.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // For string request types, type 1 (ajax) ends at once when the config allows no ajax
        // items, and string types that are neither dropdown nor ajax go to doStringRequest.
        // Dropdown and ajax requests fall through: dropdown requests run the query below, and ajax
        // requests skip it and end at doAjaxRequest.
        if (Constants.stringRequest(attr.requestType)) {

            if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
                return;
            }

            if (!(Constants.dropdownRequest(attr.requestType)) && attr.requestType != 1) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // if import of file is requested
        String isImport = getRequestParam(request, "isimport", null);
        // An import request (isimport=y) is forced onto the first-time path with no user action,
        // so the statement is rebuilt from getInitSql.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // Any answer other than OK sets authorized to false, which later skips the query, and
        // shows the answer as the page message.
        String appSec = appSec(request, _library, _appName);
        if (!(appSec.equals("OK"))) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder is chosen by the configured database type and makes the URL, post and
        // order-by changes to the statement copy.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime) {
            // On first time, sqlstmt and sqlstmtCopy are the same object, so the URL changes made
            // by changeForUrl also land in the statement stored in the session.
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;

            // Ajax requests skip the URL changes.
            if (attr.requestType != 1) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
                        _appConfig.caseSensitive, attr.getSlnk());
            }
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // The default sort is the key field returned by AppField.firstKey, with that key's
            // direction; appFields marks DBDLIB as key 1, ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());

        } else { // if (isFirstTime)

            // Later requests start from the stored statement and work on a clone, so this
            // request's post changes do not alter the session's statement unless the clone is
            // stored again below.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // save a copy of orig SqlStatement
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            // ajaxFld stays null, so changeForPost is given no ajax field.
            String ajaxFld = null;

            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

            // When the post gave no input, no sql link and no external SQL, and the request is not
            // an order-by action 99 on a statement stored for order-by, the copy is replaced by a
            // fresh init statement. That statement is also stored in the session, replacing what
            // it held.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && !(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // check returns true when any field fails its edit. The first failing field's error
            // and description become the message, and hasError then keeps the query from running.
            hasError = _formEditor.check(appfields);
            if (hasError) { // there is error
                AppField fld = AppField.errorField(appfields); // find the first
                // error field
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // if there is re-order of the selected list
        if (attr.reorder != null && attr.reorder.equals("Y")) {

            // The sort_typ parameter is passed to changeOrderby along with the current sort column
            // and the last one. The direction it returns becomes the new sort type, and the
            // re-ordered copy is stored so later requests keep the order.
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));

            String lastSortType = sqlbuilder.changeOrderby(
                    appfields, sqlstmtCopy, attr.getCur_sort_col(),
                    attr.getSort_column(), attr.getSort_type()
            );
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);

            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // System values go into the copy after the order-by change and before the query runs.
        setSystemValues(request, appfields, sqlstmtCopy);

        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        // all data for providing options, select and sort
        List records = new ArrayList();

        // dspsql starts as the stored statement's text and is replaced by the SQL actually run
        // when a query runs; setDebugData receives it.
        String dspsql = sqlstmt.sqlstmt;

        // The query runs only with no edit error, with authorization and for non-ajax requests;
        // otherwise records stays empty.
        if (!hasError && authorized && attr.requestType != 1) {

            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();

            // When data is suppressed on startup, the query is not run and records stays empty, so
            // the message asks for a selection instead of saying no record exists.
            boolean suppressData = Utils.suppressData(
                    request, _appConfig.suppressDataOnStartup);

            if (!suppressData) {
                runQuery(queryobj, sqlstmtCopy, attr);

                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else
                setImageButtons(attr, 1, 1, 1, 1);

            // A non-blank query error takes the place of either empty-result message.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0)
                attr.setMessage(msgContent(queryobj.getError(), null));
            else {
                if (records.size() == 0) {
                    if (!suppressData)
                        attr.setMessage(msgContent("record-does-not-exist", null));
                    else
                        attr.setMessage(msgContent("please-make-selection", null));
                }
            }
        }

        // do calculation
        doCalculation(request, records, appfields);

        // format every field
        formatResult(records, appfields);

        // Return data is read through fieldValue from the display strings, so this call must come
        // after formatResult.
        setReturnData(records, attr);

        // Ajax requests end here; for them records is always empty because the query was skipped
        // above.
        if (attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }

        // The string requests still left here are dropdown ones, since the others returned
        // earlier; they get value/description pairs built by dropdownColumn.
        if (Constants.stringRequest(attr.requestType)) {

            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        // Type 101 gets the JavaScript object literal of the first row built by firstRow.
        if (attr.requestType == 101) {
            String str = firstRow(records, appfields);
            sendStringToHttpRequester(response, str);
            return;
        }

        Map pageDataMap = setDataForPage(records, request, response);

        // row0 and row are the first and last records. With no records both are new Field objects,
        // with blank strings and zero numbers, so the map never holds null for them.
        int rows = records.size();
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);

        // store Page to pageDataMap
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // A non-blank page name on attr replaces the default skeleton template.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null
                && attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        // makePage writes into the StringWriter. Its message counts as a failure only when nothing
        // was written, so a page produced with a message is still sent.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
                this.getClass(), writer, path, attr.getPreview());
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        // The rendered text goes through transformHtml before Utils.sendPage writes it; cleanup
        // runs only on this full-page path.
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Sets the names used by doGet: the library and application name make up the view key and the
     * log lines, and _query gets a DbQuery that maps each result row with Mapper.
     */
    public void initApplicationAttributes() {
        _appName = "I00030";
        _appNumber = 30;
        _library = "DORRELIO";
        _query = new DbQuery(new Mapper());
    }

    /**
     * Builds a new field list from appFields and applies field attributes. It copies each
     * rls_/val_ pair from the request into the Page, blank when a parameter is absent, and turns
     * the pairs into search values. It then sets each field's value from the parameter of the same
     * name.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
                                  HttpServletResponse res, Page attr) {
        AppField fld = null;
        List appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);

        // all posted data values
        attr.setRls_DBDLIB(getRequestParam(req, "rls_DBDLIB", ""));
        attr.setVal_DBDLIB(getRequestParam(req, "val_DBDLIB", ""));

        attr.setRls_DBDNAME(getRequestParam(req, "rls_DBDNAME", ""));
        attr.setVal_DBDNAME(getRequestParam(req, "val_DBDNAME", ""));

        attr.setRls_SELID(getRequestParam(req, "rls_SELID", ""));
        attr.setVal_SELID(getRequestParam(req, "val_SELID", ""));

        attr.setRls_DBDID(getRequestParam(req, "rls_DBDID", ""));
        attr.setVal_DBDID(getRequestParam(req, "val_DBDID", ""));

        attr.setRls_SELFIELD(getRequestParam(req, "rls_SELFIELD", ""));
        attr.setVal_SELFIELD(getRequestParam(req, "val_SELFIELD", ""));

        attr.setRls_SELRLS(getRequestParam(req, "rls_SELRLS", ""));
        attr.setVal_SELRLS(getRequestParam(req, "val_SELRLS", ""));

        attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
        attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));

        attr.setRls_OPTTYPE(getRequestParam(req, "rls_OPTTYPE", ""));
        attr.setVal_OPTTYPE(getRequestParam(req, "val_OPTTYPE", ""));

        // Must run after the setters above, because it reads the rls_ and val_ values they just
        // stored.
        attr.setAdvSearchValues(appfields);

        // set all posted fields value
        for (Iterator iter = appfields.iterator(); iter.hasNext(); ) {
            fld = (AppField) iter.next();
            // An absent parameter gives null here, not blank as for the rls_/val_ pairs.
            fld.value = getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

    /*
     * Do calculation in records
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        Field field = null;
        String workFld = "";

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            field = (Field) iter.next();
        }
    }

    /**
     * doGet passes its copy of the statement. On a first-time request that copy is the same object
     * stored in the session, so the stored statement gets these values too.
     */
    void setSystemValues(HttpServletRequest req, List appfields,
                         SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";

        // fill system-calculated values into the sql statement
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /*
     * Apply format to data
     */
    void formatResult(List rows, List appfields) {
        // Each row's raw _o values, strings or BigDecimals from Mapper, are formatted by field
        // name against appfields into the display strings. FILTER is formatted too, though
        // fieldValue does not return it.
        FormatNumber format = new NumberFormat();
        Field row = null;
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            row = (Field) iter.next();
            row.setDBDLIB(format.format(row.getDBDLIB_o(), "DBDLIB", appfields));
            row.setDBDNAME(format.format(row.getDBDNAME_o(), "DBDNAME", appfields));
            row.setSELID(format.format(row.getSELID_o(), "SELID", appfields));
            row.setDBDID(format.format(row.getDBDID_o(), "DBDID", appfields));
            row.setSELFIELD(format.format(row.getSELFIELD_o(), "SELFIELD", appfields));
            row.setSELRLS(format.format(row.getSELRLS_o(), "SELRLS", appfields));
            row.setOPTURL(format.format(row.getOPTURL_o(), "OPTURL", appfields));
            row.setOPTTYPE(format.format(row.getOPTTYPE_o(), "OPTTYPE", appfields));
            row.setFILTER(format.format(row.getFILTER_o(), "FILTER", appfields));
        }
    }

    /**
     * Builds a JavaScript statement such as var matchRow={"DBDLIB":'A',"DBDNAME":'B',...}; from
     * the first row only, since the loop breaks after one pass. FILTER is left out. Each value is
     * formatted from the raw field and escaped for JavaScript, so a value like O'K becomes O\'K
     * and cannot close the single-quoted literal. With no rows the result is var matchRow={};.
     */
    String firstRow(List rows, List appfields) {
        FormatNumber format = new NumberFormat();
        Field row = null;
        String val = "";

        String str = "var matchRow={";

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            row = (Field) iter.next();
            val = format.format(row.getDBDLIB_o(), "DBDLIB", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"DBDLIB\":'" + val + "',";
            val = format.format(row.getDBDNAME_o(), "DBDNAME", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"DBDNAME\":'" + val + "',";
            val = format.format(row.getSELID_o(), "SELID", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"SELID\":'" + val + "',";
            val = format.format(row.getDBDID_o(), "DBDID", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"DBDID\":'" + val + "',";
            val = format.format(row.getSELFIELD_o(), "SELFIELD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"SELFIELD\":'" + val + "',";
            val = format.format(row.getSELRLS_o(), "SELRLS", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"SELRLS\":'" + val + "',";
            val = format.format(row.getOPTURL_o(), "OPTURL", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"OPTURL\":'" + val + "',";
            val = format.format(row.getOPTTYPE_o(), "OPTTYPE", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"OPTTYPE\":'" + val + "',";
            break;
        }

        // The comma after the last pair is removed so the literal ends cleanly. With no rows there
        // is no comma to remove.
        str = str.trim();
        if (str.endsWith(","))
            str = str.substring(0, str.length() - 1);
        str += "};";
        return str;
    }

    /**
     * When return data is needed, each row's return fields are filled from that row's display
     * values, and the row then takes the array text from attr.returnData. The same ReturnDataField
     * objects serve every row, so arrayData must be read inside the loop, before the next row
     * overwrites them. Rows keep the default [] when no return data is needed.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) {
            return;
        }

        List returnFlds = attr.returnData.getReturnData();

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Maps a field name to the row's display value, set by formatResult. Names match
     * case-sensitively and only the eight listed; FILTER, SETTING or any other name is logged and
     * gives a blank string.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("DBDLIB"))
            return row.getDBDLIB();
        if (name.equals("DBDNAME"))
            return row.getDBDNAME();
        if (name.equals("SELID"))
            return row.getSELID();
        if (name.equals("DBDID"))
            return row.getDBDID();
        if (name.equals("SELFIELD"))
            return row.getSELFIELD();
        if (name.equals("SELRLS"))
            return row.getSELRLS();
        if (name.equals("OPTURL"))
            return row.getOPTURL();
        if (name.equals("OPTTYPE"))
            return row.getOPTTYPE();

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one [value, description] pair per row from the configured listValue and listDesc
     * fields. When one side is not configured or ends up null, the other side fills both slots;
     * for example, listValue DBDLIB with no listDesc gives [X, X] for a DBDLIB of X. When both are
     * null the pair falls back to DBDLIB and DBDNAME, so every row adds exactly one pair.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (_appConfig.listValue != null)
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null)
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
            } else if (arr[0] == null && arr[1] != null) {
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
                    arr[0] = row.getDBDLIB();
                    arr[1] = row.getDBDNAME();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Class to map selected column in a row into a Field
     */
    static class Mapper extends ResultMapper {
        /**
         * Reads columns by position 1 to 9 into the raw _o fields, so the select list must follow
         * this order: DBDLIB, DBDNAME, SELID, DBDID, SELFIELD, SELRLS, OPTURL, OPTTYPE, FILTER.
         * String columns keep the null that getString gives for SQL NULL.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            // data is queried into original 'mirror' field
            row.setDBDLIB_o(rs.getString(1));
            row.setDBDNAME_o(rs.getString(2));
            // A NULL SELID or DBDID reads as zero through checkNull, so formatting never receives
            // a null BigDecimal for these two.
            row.setSELID_o(checkNull(rs.getBigDecimal(3)));
            row.setDBDID_o(checkNull(rs.getBigDecimal(4)));
            row.setSELFIELD_o(rs.getString(5));
            row.setSELRLS_o(rs.getString(6));
            row.setOPTURL_o(rs.getString(7));
            row.setOPTTYPE_o(rs.getString(8));
            row.setFILTER_o(rs.getString(9));

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /**
     * Class to store each field value
     */
    public static class Field {
        /**
         * Each column has a raw _o value from Mapper and a display string set by formatResult.
         * Display strings start blank and numeric raw values start at zero, so a new Field reads
         * as an empty row.
         */
        private String DBDLIB = "";
        private String DBDLIB_o = "";
        private String DBDNAME = "";
        private String DBDNAME_o = "";
        private String SELID = "";
        private BigDecimal SELID_o = new BigDecimal(0);
        private String DBDID = "";
        private BigDecimal DBDID_o = new BigDecimal(0);
        private String SELFIELD = "";
        private String SELFIELD_o = "";
        private String SELRLS = "";
        private String SELRLS_o = "";
        private String OPTURL = "";
        private String OPTURL_o = "";
        private String OPTTYPE = "";
        private String OPTTYPE_o = "";
        private String FILTER = "";
        private String FILTER_o = "";
        private String SETTING = "";
        private String SETTING_o = "";
        /**
         * Holds the return-data array text; it stays [] unless setReturnData replaces it.
         */
        private String rtndata = "[]";

        public String getDBDLIB() {
            return DBDLIB;
        }

        public void setDBDLIB(String str) {
            DBDLIB = str;
        }

        public String getDBDLIB_o() {
            return DBDLIB_o;
        }

        public void setDBDLIB_o(String str) {
            DBDLIB_o = str;
        }

        public String getDBDNAME() {
            return DBDNAME;
        }

        public void setDBDNAME(String str) {
            DBDNAME = str;
        }

        public String getDBDNAME_o() {
            return DBDNAME_o;
        }

        public void setDBDNAME_o(String str) {
            DBDNAME_o = str;
        }

        public String getSELID() {
            return SELID;
        }

        public void setSELID(String str) {
            SELID = str;
        }

        public BigDecimal getSELID_o() {
            return SELID_o;
        }

        public void setSELID_o(BigDecimal l) {
            SELID_o = l;
        }

        public String getDBDID() {
            return DBDID;
        }

        public void setDBDID(String str) {
            DBDID = str;
        }

        public BigDecimal getDBDID_o() {
            return DBDID_o;
        }

        public void setDBDID_o(BigDecimal l) {
            DBDID_o = l;
        }

        public String getSELFIELD() {
            return SELFIELD;
        }

        public void setSELFIELD(String str) {
            SELFIELD = str;
        }

        public String getSELFIELD_o() {
            return SELFIELD_o;
        }

        public void setSELFIELD_o(String str) {
            SELFIELD_o = str;
        }

        public String getSELRLS() {
            return SELRLS;
        }

        public void setSELRLS(String str) {
            SELRLS = str;
        }

        public String getSELRLS_o() {
            return SELRLS_o;
        }

        public void setSELRLS_o(String str) {
            SELRLS_o = str;
        }

        public String getOPTURL() {
            return OPTURL;
        }

        public void setOPTURL(String str) {
            OPTURL = str;
        }

        public String getOPTURL_o() {
            return OPTURL_o;
        }

        public void setOPTURL_o(String str) {
            OPTURL_o = str;
        }

        public String getOPTTYPE() {
            return OPTTYPE;
        }

        public void setOPTTYPE(String str) {
            OPTTYPE = str;
        }

        public String getOPTTYPE_o() {
            return OPTTYPE_o;
        }

        public void setOPTTYPE_o(String str) {
            OPTTYPE_o = str;
        }

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

        public String getFILTER() {
            return FILTER;
        }

        public void setFILTER(String fILTER) {
            FILTER = fILTER;
        }

        public String getFILTER_o() {
            return FILTER_o;
        }

        public void setFILTER_o(String fILTER_o) {
            FILTER_o = fILTER_o;
        }

        public String getSETTING() {
            return SETTING;
        }

        public void setSETTING(String sETTING) {
            SETTING = sETTING;
        }

        public String getSETTING_o() {
            return SETTING_o;
        }

        public void setSETTING_o(String sETTING_o) {
            SETTING_o = sETTING_o;
        }

    } // end class Field

    /**
     * Page level attributes, for user-application itself use
     */
    public static class Page extends PageAttr {

        // all posted data values
        private String rls_DBDLIB = "";
        /**
         * Each searchable column has an rls_ and val_ pair, filled from request parameters of the
         * same names and blank by default. setAdvSearchValues passes each pair with its column
         * name to setSearchValue; FILTER has no pair.
         */
        private String val_DBDLIB = "";

        private String rls_DBDNAME = "";
        private String val_DBDNAME = "";

        private String rls_SELID = "";
        private String val_SELID = "";

        private String rls_DBDID = "";
        private String val_DBDID = "";

        private String rls_SELFIELD = "";
        private String val_SELFIELD = "";

        private String rls_SELRLS = "";
        private String val_SELRLS = "";

        private String rls_OPTURL = "";
        private String val_OPTURL = "";

        private String rls_OPTTYPE = "";
        private String val_OPTTYPE = "";

        /**
         * Running setFiles here means sqlFiles and the join settings are ready as soon as doGet
         * creates the Page.
         */
        public Page() {
            setFiles();
        }

        /**
         * Find the values of advanced search fields
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "DBDLIB", rls_DBDLIB, val_DBDLIB);
            setSearchValue(fields, "DBDNAME", rls_DBDNAME, val_DBDNAME);
            setSearchValue(fields, "SELID", rls_SELID, val_SELID);
            setSearchValue(fields, "DBDID", rls_DBDID, val_DBDID);
            setSearchValue(fields, "SELFIELD", rls_SELFIELD, val_SELFIELD);
            setSearchValue(fields, "SELRLS", rls_SELRLS, val_SELRLS);
            setSearchValue(fields, "OPTURL", rls_OPTURL, val_OPTURL);
            setSearchValue(fields, "OPTTYPE", rls_OPTTYPE, val_OPTTYPE);
        }

        public String getRls_DBDLIB() {
            return rls_DBDLIB;
        }

        public void setRls_DBDLIB(String rls) {
            rls_DBDLIB = rls;
        }

        public String getVal_DBDLIB() {
            return val_DBDLIB;
        }

        public void setVal_DBDLIB(String val) {
            val_DBDLIB = val;
        }

        public String getRls_DBDNAME() {
            return rls_DBDNAME;
        }

        public void setRls_DBDNAME(String rls) {
            rls_DBDNAME = rls;
        }

        public String getVal_DBDNAME() {
            return val_DBDNAME;
        }

        public void setVal_DBDNAME(String val) {
            val_DBDNAME = val;
        }

        public String getRls_SELID() {
            return rls_SELID;
        }

        public void setRls_SELID(String rls) {
            rls_SELID = rls;
        }

        public String getVal_SELID() {
            return val_SELID;
        }

        public void setVal_SELID(String val) {
            val_SELID = val;
        }

        public String getRls_DBDID() {
            return rls_DBDID;
        }

        public void setRls_DBDID(String rls) {
            rls_DBDID = rls;
        }

        public String getVal_DBDID() {
            return val_DBDID;
        }

        public void setVal_DBDID(String val) {
            val_DBDID = val;
        }

        public String getRls_SELFIELD() {
            return rls_SELFIELD;
        }

        public void setRls_SELFIELD(String rls) {
            rls_SELFIELD = rls;
        }

        public String getVal_SELFIELD() {
            return val_SELFIELD;
        }

        public void setVal_SELFIELD(String val) {
            val_SELFIELD = val;
        }

        public String getRls_SELRLS() {
            return rls_SELRLS;
        }

        public void setRls_SELRLS(String rls) {
            rls_SELRLS = rls;
        }

        public String getVal_SELRLS() {
            return val_SELRLS;
        }

        public void setVal_SELRLS(String val) {
            val_SELRLS = val;
        }

        public String getRls_OPTURL() {
            return rls_OPTURL;
        }

        public void setRls_OPTURL(String rls) {
            rls_OPTURL = rls;
        }

        public String getVal_OPTURL() {
            return val_OPTURL;
        }

        public void setVal_OPTURL(String val) {
            val_OPTURL = val;
        }

        public String getRls_OPTTYPE() {
            return rls_OPTTYPE;
        }

        public void setRls_OPTTYPE(String rls) {
            rls_OPTTYPE = rls;
        }

        public String getVal_OPTTYPE() {
            return val_OPTTYPE;
        }

        public void setVal_OPTTYPE(String val) {
            val_OPTTYPE = val;
        }

        /**
         * Builds a new list on each call, in the same column order that Mapper reads. DBDLIB,
         * DBDNAME and SELID are keys 1 to 3, all ascending, and the first key gives doGet its
         * default sort. SELID and DBDID carry the format #### that formatResult applies through
         * appfields.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            // DBDLIB is given the description Dictionary; the other fields use their own names as
            // descriptions.
            fld = new AppField("DBDLIB", 50, "  ", "B", " ", " ", 1, "",
                    "Dictionary", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("DBDNAME", 40, "  ", "B", " ", " ", 1, "",
                    "DBDNAME", "");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("SELID", 6, "00", "B", " ", " ", 1, "", "SELID",
                    "####");
            fld.setKey(3, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("DBDID", 6, "00", "B", " ", " ", 1, "", "DBDID",
                    "####");
            fields.add(fld);
            fld = new AppField("SELFIELD", 50, "  ", "B", " ", " ", 1, "",
                    "SELFIELD", "");
            fields.add(fld);
            fld = new AppField("SELRLS", 10, "  ", "B", " ", " ", 1, "",
                    "SELRLS", "");
            fields.add(fld);
            fld = new AppField("OPTURL", 200, "  ", "B", " ", " ", 1, "",
                    "OPTURL", "");
            fields.add(fld);
            fld = new AppField("OPTTYPE", 10, "  ", "B", " ", " ", 1, "",
                    "OPTTYPE", "");
            fields.add(fld);
            fld = new AppField("FILTER", 10000, "  ", "B", " ", " ", 1, "",
                    "FILTER", "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        }

        /**
         * Sets the query to the single table DORRELIO.DBDSELECT with alias T01. Every join setting
         * is null and the logical lists are empty, so sqlFiles holds only that table and the
         * join-file loop does not run.
         */
        void setFiles() {
            String sqlFile = "DORRELIO.DBDSELECT T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            // files of the query
            sqlFiles = new ArrayList();
            // The base table sits at index 0, and any join files follow it in order.
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }

            // join type
            this.sqlJoinType = sqlJoinType;

            // Join condition
            this.sqlJoins = sqlJoins;

            this.sqlWhere = sqlWhere;

            this.logicals = logicals;

            // field for logical file
            this.logicalFields = logicalFields;
        }
    } // end of class Page
}
