/*
 * Lists scheduler rows joined to their distribution rows and answers every GET through doGet.
 * doGet first copies request parameters onto a fresh field list and Page. It then decides whether
 * the call is first-time: a new session, no statement in the session, or an import. A first-time
 * call builds the initial SQL. Any other call clones the SQL statement kept in the session and
 * applies the posted search values to the clone, so that session entry is the state carried
 * between requests. The query runs through DbQuery with Mapper, and formatResult fills the display
 * strings. The rows then go to the ajax, dropdown, first-row or full-page output that
 * attr.requestType selects.
 */
package RALVOLIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.mnt.MntUtil;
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

/**
 * Retrieval servlet over RALVOLIO.SCHEDULER left-joined to RALVOLIO.DISTRIBUTE. One doGet
 * serves the full page, ajax, dropdown, plain string and first-row requests.
 */
public class I00110s extends RetrievalServlet {
    /**
     * Instance logger; doGet logs when it starts and ends, and fieldValue logs any column name it
     * cannot resolve.
     */
    private org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager
            .getLogger(I00110s.class);

    /**
     * The order of steps matters here. Parameters are copied before getRequests may finish the
     * request, a user view may redirect before any SQL work, and the first-time flag must be
     * settled before the statement is chosen.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> "+_library+"/"+_appName+" starts...");
        Page attr = new Page();
        // Builds new AppField objects for this request and loads the request values into them and
        // into attr; later steps read these values.
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message means getRequests has already handled the request, so nothing more is
        // written here.
        String requestMsg = getRequests(request, response, attr);
        if (requestMsg != null) {
            return;
        }

        // user defined views
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view key is library, a dot, the app name and an s, which gives RALVOLIO.I00110s, and
        // it is tied to the logged-in user.
        UserDefinedView myView = new UserDefinedView(request,response,
                context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
        // Any non-zero result means the view handler has already redirected, so processing stops
        // before any SQL is built or run.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;
        // end of user defined views

        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // A session that exists but holds no stored statement is also treated as first-time,
        // because the else branch below needs that statement to clone.
        if (session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }

        // An init value of 1 resets PageMaker and reloads the application configuration before
        // checkReload examines attr.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        // A configuration error ends every request type with a 500, before any ajax, dropdown or
        // string reply is attempted.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // steps to serve string request such as ajax or getting drop down
        // 1. serve ajax request
        // 2. serve getting drop down request
        // 3. serve string request with no cursor
        if (Constants.stringRequest(attr.requestType)) {
            // 1. serve ajax request
            if (attr.requestType == 1
                    && _appConfig.ajaxitems == 0) {
                // Ajax (type 1) continues only when the configuration enables ajax items;
                // otherwise the request ends with nothing written.
                return;
            }

            // 2. serve getting drop down request
            if (!Constants.dropdownRequest(attr.requestType)
                    && attr.requestType != 1) {
                // 3. serve string request with no cursor
                doStringRequest(request, response, attr, appfields);
                // Plain string requests are answered entirely by doStringRequest and never reach
                // the query or page code below.
                return;
            }
        }

        // if requestType is ajax or dropdown, cursor is still open
        // so continue on
        // if requestType is string request with no cursor, impossible to get
        // here
        // if request is import, then react as this is a first time call
        String isImport = getRequestParam(request, "isimport", null);
        // An import request resets the user action and counts as first-time, so the initial SQL
        // replaces whatever statement the session held.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // appSec returns the literal OK when access is allowed. Any other string becomes the page
        // message, and authorized=false stops the query from running.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        // sqlstmt is the statement kept in the session; sqlstmtCopy is the one changed for this
        // request and actually run.
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The SQL builder is picked by the configured database type and makes all later statement
        // changes.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // On a first call the copy is the same object as sqlstmt, so the hyperlink changes
            // below also alter the statement saved in the session.
            sqlstmtCopy = sqlstmt;
            // Hyperlink adjustments from attr.getSlnk are applied to full-page and string calls
            // but skipped for ajax.
            if (attr.requestType != 1) {
                // adjust sql statement if it is hyperlink from other
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
                        _appConfig.caseSensitive, attr.getSlnk());
            }
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The initial sort comes from the key field chosen by AppField.firstKey. In appFields,
            // SCHEDID carries key sequence 1 with ASC.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // The clone lets posted search values change only this request's statement. The
            // session copy stays unchanged unless it is replaced below.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();

            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
                    _appConfig.caseSensitive);
            // if no input, like press submit directly, or jump from other
            // page,
            // change sql statement back to orignal.
            if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0
                    && sqlstmtCopy.extSql == null
                    && !(sqlstmtCopy.storedForOrderby
                            && getAction(request, 99) != 0)) {
                // With no input, no hyperlink (slnk 0) and no extra SQL, the request falls back to
                // the initial SQL and stores it. The exception is a stored order-by together with
                // a non-zero action read with default 99; then the current statement is kept.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // Field edit checks run on every call that is not first-time. The first failing
            // field's error and description become the message, and hasError then stops the query.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // sort order, reorder, user sort
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            // For a header re-sort, changeOrderby gets the clicked column and the previous sort
            // column and type, and returns the sort type now in force. The changed copy is saved
            // so later requests keep that order.
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields,
                    sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
                    attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        // System values are calculated into the per-request copy, so they take effect in the query
        // that runs just after.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // dspsql starts as the stored statement's text and becomes the executed SQL once a query
        // runs. It is only used for the debug display at the end.
        String dspsql = sqlstmt.sqlstmt;
        // The query runs only without edit errors, with authorization and for non-ajax requests;
        // otherwise records stays empty.
        if (!hasError && authorized && (attr.requestType != 1)) {
            // if secure condition is satisfied, goes to query
            CheckSecureBy(request, sqlstmtCopy, attr);
            // A fresh QueryObj collects the rows, the SQL that was executed and any error text for
            // this request.
            QueryObj queryobj = new QueryObj();
            // suppressData combines the request with the suppressDataOnStartup setting. When it is
            // set, no query runs and the page prompts for a selection instead.
            boolean suppressData = Utils.suppressData(request,
                    _appConfig.suppressDataOnStartup);
            if (!suppressData) {
                runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                // if suppressDataOnStartup, there is no record shown.
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // A non-blank query error takes precedence over the empty-result messages. Otherwise
            // an empty list shows record-does-not-exist, or please-make-selection when data was
            // suppressed.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                if (!suppressData) {
                    attr.setMessage(msgContent("record-does-not-exist", null));
                } else {
                    attr.setMessage(
                            msgContent("please-make-selection", null));
                }
            }
        }

        doCalculation(request, records, appfields);
        // Rows are formatted before return data is attached, so setReturnData and the dropdown
        // list copy display strings, not raw database values.
        formatResult(records, appfields);
        setReturnData(records, attr);
        // For ajax, the query above was skipped, so records is empty when doAjaxRequest is called.
        if (attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }
        // The only string requests still left here are dropdown requests, since ajax returned just
        // above and the other string types returned earlier.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
        // Type 101 answers with the first matching row as a JavaScript object literal instead of a
        // page.
        if (attr.requestType == 101) {
            String str = firstRow(records, appfields);
            sendStringToHttpRequester(response, str);
            return;
        }
        Map pageDataMap = setDataForPage(records, request, response);
        // pass datastructure back to pagemaker for display purpose
        int rows = records.size();
        // Templates get the first record as row0 and the last as row. When there are no rows, both
        // are blank Field objects rather than null.
        Field firstField = (rows > 0) ? (Field) records.get(0) : new Field();
        Field lastField = (rows > 0) ? (Field) records.get(rows - 1)
                : new Field();
        pageDataMap.put("row0", firstField);
        pageDataMap.put("row", lastField);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list",myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // A non-blank page name in attr overrides the default skeleton for this one response.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,this.getClass(), writer, path, attr.getPreview());
        // A message from makePage is fatal only when no output was produced; a partial page with a
        // message is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(),
                attr.getDebug());
        // cleanup runs only after a full page has been sent; every earlier return skips it.
        cleanup(request, response);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /**
     * Sets this servlet's library, app name and number, and wires the query to Mapper, which turns
     * each result row into a Field.
     */
    public void initApplicationAttributes() {
        _appName = "I00110";
        _appNumber = 110;
        _library = "RALVOLIO";
        _query = new DbQuery(new Mapper());
    }

    /**
     * Copies each searchable column's rls_ and val_ parameters onto attr, using empty strings when
     * they are absent, and then pushes them into the fields. setAdvSearchValues must follow the
     * setters because it reads those values. Each field's value is then the parameter of the same
     * name, or null when absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
            HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_SCHEDID(getRequestParam(req, "rls_SCHEDID", ""));
        attr.setVal_SCHEDID(getRequestParam(req, "val_SCHEDID", ""));
        attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
        attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
        attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
        attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));
        attr.setRls_CRON(getRequestParam(req, "rls_CRON", ""));
        attr.setVal_CRON(getRequestParam(req, "val_CRON", ""));
        attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
        attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
        attr.setRls_SCHEDTYPE(getRequestParam(req, "rls_SCHEDTYPE", ""));
        attr.setVal_SCHEDTYPE(getRequestParam(req, "val_SCHEDTYPE", ""));
        attr.setAdvSearchValues(appfields);
        for (Iterator iter = appfields.iterator(); iter.hasNext();) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = ""; // define a field in page, put result into
                             // workFld, finally assign
        // it to field which need update.
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field pagefield = (Field) iter.next();
        }
    }

    void setSystemValues(HttpServletRequest req, List appfields,
            SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
        // Applies the fields' system-value calculations to the statement passed in, which doGet
        // passes as the per-request copy.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Replaces each row's display strings with formatted versions of its raw _o values, using each
     * column's entry in appfields. All fifteen columns are formatted, including the ones that are
     * not searchable.
     */
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();
            row.setSCHEDID(fmt.format(row.getSCHEDID_o(), "SCHEDID", appfields));
            row.setDISTNAME(
                    fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields));
            row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields));
            row.setCRON(fmt.format(row.getCRON_o(), "CRON", appfields));
            row.setDICTIONARY(
                    fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
            row.setSCHEDTYPE(
                    fmt.format(row.getSCHEDTYPE_o(), "SCHEDTYPE", appfields));
            row.setFTPTYPE(fmt.format(row.getFTPTYPE_o(), "FTPTYPE", appfields));
            row.setFTPADDRESS(fmt.format(row.getFTPADDRESS_o(), "FTPADDRESS", appfields));
            row.setFTPUSER(fmt.format(row.getFTPUSER_o(), "FTPUSER", appfields));
            row.setFTPPASSWORD(fmt.format(row.getFTPPASSWORD_o(), "FTPPASSWORD", appfields));
            row.setKEYLOCATION(fmt.format(row.getKEYLOCATION_o(), "KEYLOCATION", appfields));
            row.setQUEUENAME(fmt.format(row.getQUEUENAME_o(), "QUEUENAME", appfields));
            row.setFTPPORT(fmt.format(row.getFTPPORT_o(), "FTPPORT", appfields));
            row.setFTPLOC(fmt.format(row.getFTPLOC_o(), "FTPLOC", appfields));
            row.setKNOWNHOST(fmt.format(row.getKNOWNHOST_o(), "KNOWNHOST", appfields));
        }
    }

    /**
     * Builds a JavaScript assignment from at most one row, because the loop breaks after the
     * first, and writes only the first five columns. Each value is escaped for JavaScript and
     * single-quoted. For example, formatted values 7 and ab give var
     * matchRow={"SCHEDID":'7',"DISTNAME":'ab',…};.
     */
    String firstRow(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str = "var matchRow={";
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();
            val = fmt.format(row.getSCHEDID_o(), "SCHEDID", appfields);
            val = org.apache.commons.lang.StringEscapeUtils
                    .escapeJavaScript(val);
            str += "\"SCHEDID\":\'" + val + "\',";
            val = fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields);
            val = org.apache.commons.lang.StringEscapeUtils
                    .escapeJavaScript(val);
            str += "\"DISTNAME\":\'" + val + "\',";
            val = fmt.format(row.getDISTID_o(), "DISTID", appfields);
            val = org.apache.commons.lang.StringEscapeUtils
                    .escapeJavaScript(val);
            str += "\"DISTID\":\'" + val + "\',";
            val = fmt.format(row.getCRON_o(), "CRON", appfields);
            val = org.apache.commons.lang.StringEscapeUtils
                    .escapeJavaScript(val);
            str += "\"CRON\":\'" + val + "\',";
            val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
            val = org.apache.commons.lang.StringEscapeUtils
                    .escapeJavaScript(val);
            str += "\"DICTIONARY\":\'" + val + "\',";
            break;
        }
        str = str.trim();
        // Removes the comma after the last pair. With no rows there is no comma, and the result is
        // var matchRow={};.
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        str += "};";
        return str;
    }

    /**
     * Does nothing unless the page asks for return data. For each row, every requested field takes
     * that row's value, and arrayData turns the whole set into the row's rtndata string.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData())
            return;
        List returnFlds = attr.returnData.getReturnData();
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                // The ReturnDataField objects are shared by all rows, which is why arrayData is
                // read inside the loop before the next row overwrites their values.
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Maps a column name to the row's formatted string, matching names case-sensitively. Only the
     * first six columns resolve; any other name, including the FTP columns, is logged and returns
     * an empty string.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("SCHEDID"))
            return row.getSCHEDID();
        if (name.equals("DISTNAME"))
            return row.getDISTNAME();
        if (name.equals("DISTID"))
            return row.getDISTID();
        if (name.equals("CRON"))
            return row.getCRON();
        if (name.equals("DICTIONARY"))
            return row.getDICTIONARY();
        if (name.equals("SCHEDTYPE"))
            return row.getSCHEDTYPE();

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one two-element array per row, value first and description second, from the
     * configured listValue and listDesc column names. Each value is passed through Utils.fldValue,
     * and a name left unset leaves its slot null.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            }

            // a missing value or description is filled from the other one;
            // if both are missing, the first two columns are used
            if (arr[0] == null || arr[1] == null) {
                // When neither name is set, the final else applies: SCHEDID becomes the value and
                // DISTNAME the description.
                if (arr[0] == null && arr[1] == null) {
                    if (arr[0] != null && arr[1] != null) {
                        cols.add(arr);
                    } else if (arr[0] == null && arr[1] != null) {
                        arr[0] = arr[1];
                        cols.add(arr);
                    } else if (arr[0] != null && arr[1] == null) {
                        arr[1] = arr[0];
                        cols.add(arr);
                    } else {
                        arr[0] = row.getSCHEDID();
                        arr[1] = row.getDISTNAME();
                        cols.add(arr);
                    }
                } else if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    arr[0] = arr[1];
                    cols.add(arr);
                }
            } else {
                cols.add(arr);
            }
        }
        return cols;
    }

    /**
     * *************************************************************************
     * Page class
     * *************************************************************************
     */
    public static class Page extends PageAttr {
        /**
         * Relation and value pairs for the six searchable columns. They are filled from the
         * request parameters rls_NAME and val_NAME and default to empty.
         */
        private String rls_SCHEDID = "";
        private String val_SCHEDID = "";
        private String rls_DISTNAME = "";
        private String val_DISTNAME = "";
        private String rls_DISTID = "";
        private String val_DISTID = "";
        private String rls_CRON = "";
        private String val_CRON = "";
        private String rls_DICTIONARY = "";
        private String val_DICTIONARY = "";
        private String rls_SCHEDTYPE = "";
        private String val_SCHEDTYPE = "";
       
        /**
         * Sets the table and join settings in the constructor, so they are in place as soon as a
         * Page exists.
         */
        public Page() {
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
            // Passes the current string values, so this must run after the rls_ and val_ setters;
            // applyRequestsToAppfields keeps that order.
            setSearchValue(fields, "SCHEDID", rls_SCHEDID, val_SCHEDID);
            setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
            setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
            setSearchValue(fields, "CRON", rls_CRON, val_CRON);
            setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
            setSearchValue(fields, "SCHEDTYPE", rls_SCHEDTYPE, val_SCHEDTYPE);
        }

        public String getRls_SCHEDID() {
            return rls_SCHEDID;
        }

        public void setRls_SCHEDID(String rls) {
            rls_SCHEDID = rls;
        }

        public String getVal_SCHEDID() {
            return val_SCHEDID;
        }

        public void setVal_SCHEDID(String val) {
            val_SCHEDID = val;
        }

        public String getRls_DISTNAME() {
            return rls_DISTNAME;
        }

        public void setRls_DISTNAME(String rls) {
            rls_DISTNAME = rls;
        }

        public String getVal_DISTNAME() {
            return val_DISTNAME;
        }

        public void setVal_DISTNAME(String val) {
            val_DISTNAME = val;
        }

        public String getRls_DISTID() {
            return rls_DISTID;
        }

        public void setRls_DISTID(String rls) {
            rls_DISTID = rls;
        }

        public String getVal_DISTID() {
            return val_DISTID;
        }

        public void setVal_DISTID(String val) {
            val_DISTID = val;
        }

        public String getRls_CRON() {
            return rls_CRON;
        }

        public void setRls_CRON(String rls) {
            rls_CRON = rls;
        }

        public String getVal_CRON() {
            return val_CRON;
        }

        public void setVal_CRON(String val) {
            val_CRON = val;
        }

        public String getRls_DICTIONARY() {
            return rls_DICTIONARY;
        }

        public void setRls_DICTIONARY(String rls) {
            rls_DICTIONARY = rls;
        }

        public String getVal_DICTIONARY() {
            return val_DICTIONARY;
        }

        public void setVal_DICTIONARY(String val) {
            val_DICTIONARY = val;
        }

        public String getRls_SCHEDTYPE() {
            return rls_SCHEDTYPE;
        }

        public void setRls_SCHEDTYPE(String rls) {
            rls_SCHEDTYPE = rls;
        }

        public String getVal_SCHEDTYPE() {
            return val_SCHEDTYPE;
        }

        public void setVal_SCHEDTYPE(String val) {
            val_SCHEDTYPE = val;
        }
        /**
         * Creates a new list on each call, in the same column order that Mapper reads by position.
         * Only SCHEDID and DISTNAME get key sequences, 1 and 2, both ascending, and these decide
         * the initial sort. addLogicals then runs on the finished list.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("SCHEDID", 6 , "00", "B", "", "", 1, "", "SCHEDID", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("DISTNAME", 50 , "  ", "B", "", "", 2, "", "DISTNAME", "");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("DISTID", 6 , "00", "B", "", "", 1, "", "DISTID", "####");
            fields.add(fld);
            fld = new AppField("CRON", 200 , "  ", "B", "", "", 1, "", "CRON", "");
            fields.add(fld);
            fld = new AppField("DICTIONARY", 50 , "  ", "B", "", "", 1, "", "DICTIONARY", "");
            fields.add(fld);
            fld = new AppField("SCHEDTYPE", 1 , "00", "B", "", "", 1, "", "SCHEDTYPE", "####");
            fields.add(fld);
            fld = new AppField("FTPTYPE", 10 , "  ", "B", " ", " ", 1, "", "FTPTYPE", "");
            fields.add(fld);
            fld = new AppField("FTPADDRESS", 500 , "  ", "B", " ", " ", 1, "", "FTPADDRESS", "");
            fields.add(fld);
            fld = new AppField("FTPUSER", 100 , "  ", "B", " ", " ", 1, "", "FTPUSER", "");
            fields.add(fld);
            fld = new AppField("FTPPASSWORD", 100 , "  ", "B", " ", " ", 1, "", "FTPPASSWORD", "");
            fields.add(fld);
            fld = new AppField("KEYLOCATION", 500 , "  ", "B", " ", " ", 1, "", "KEYLOCATION", "");
            fields.add(fld);
            fld = new AppField("QUEUENAME", 30 , "  ", "B", " ", " ", 1, "", "QUEUENAME", "");
            fields.add(fld);
            fld = new AppField("FTPPORT", 6 , "  ", "B", " ", " ", 1, "", "FTPPORT", "");
            fields.add(fld);
            fld = new AppField("FTPLOC", 100 , "  ", "B", " ", " ", 1, "", "FTPLOC", "");
            fields.add(fld);
            fld = new AppField("KNOWNHOST", 200 , "  ", "B", " ", " ", 1, "", "KNOWNHOST", "");
            fields.add(fld); 
            addLogicals(fields);
            return fields;
        }

        /**
         * SCHEDULER, aliased T01, goes at index 0 of sqlFiles, and each join table follows. The
         * join is a left outer join on T01.DISTID=T02.DISTID, so a schedule with no matching
         * DISTRIBUTE row still appears. No fixed where conditions or logical files are set.
         */
        void setFiles(){
            String sqlFile = "RALVOLIO.SCHEDULER T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = { "RALVOLIO.DISTRIBUTE T02" };
            String[] sqlJoins = { "T01.DISTID=T02.DISTID " };
            String[] logicals = { };
            String[] logicalFields = { };
            String[][] sqlWhere = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0,sqlFile);
            if ( sqlJoinFile != null ){
                // Join table i goes to index i+1, which keeps sqlFiles in the same order as
                // sqlJoins.
                for (int i=0; i<sqlJoinFile.length; i++){
                    sqlFiles.add(i+1,sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

    /*
     * ************************************************************************
     * Field
     * ************************************************************************
     */
    public static class Field {
        /**
         * Each column holds a display string and a raw _o value as read from the database;
         * SCHEDID, DISTID and SCHEDTYPE keep theirs as BigDecimal. Columns from FTPTYPE on also
         * carry a msg string. Defaults are empty strings and zero, so a blank Field renders
         * without nulls.
         */
        private String SCHEDID = "";
        private BigDecimal SCHEDID_o = new BigDecimal(0);
        private String DISTNAME = "";
        private String DISTNAME_o = "";
        private String DISTID = "";
        private BigDecimal DISTID_o = new BigDecimal(0);
        private String CRON = "";
        private String CRON_o = "";
        private String DICTIONARY = "";
        private String DICTIONARY_o = "";
        private String SCHEDTYPE = "";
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
        public String getSCHEDID() {
            return SCHEDID;
        }
        public void setSCHEDID(String value) {
            SCHEDID = value;
        }
        public BigDecimal getSCHEDID_o() {
            return SCHEDID_o;
        }
        public void setSCHEDID_o(BigDecimal value) {
            SCHEDID_o = value;
        }
        public String getDISTNAME() {
            return DISTNAME;
        }
        public void setDISTNAME(String value) {
            DISTNAME = value;
        }
        public String getDISTNAME_o() {
            return DISTNAME_o;
        }
        public void setDISTNAME_o(String value) {
            DISTNAME_o = value;
        }
        public String getDISTID() {
            return DISTID;
        }
        public void setDISTID(String value) {
            DISTID = value;
        }
        public BigDecimal getDISTID_o() {
            return DISTID_o;
        }
        public void setDISTID_o(BigDecimal value) {
            DISTID_o = value;
        }
        public String getCRON() {
            return CRON;
        }
        public void setCRON(String value) {
            CRON = value;
        }
        public String getCRON_o() {
            return CRON_o;
        }
        public void setCRON_o(String value) {
            CRON_o = value;
        }
        public String getDICTIONARY() {
            return DICTIONARY;
        }
        public void setDICTIONARY(String value) {
            DICTIONARY = value;
        }
        public String getDICTIONARY_o() {
            return DICTIONARY_o;
        }
        public void setDICTIONARY_o(String value) {
            DICTIONARY_o = value;
        }
        public String getSCHEDTYPE() {
            return SCHEDTYPE;
        }
        public void setSCHEDTYPE(String value) {
            SCHEDTYPE = value;
        }
        public BigDecimal getSCHEDTYPE_o() {
            return SCHEDTYPE_o;
        }
        public void setSCHEDTYPE_o(BigDecimal value) {
            SCHEDTYPE_o = value;
        }
        public String getFTPTYPE() {
            return FTPTYPE;
        }
        public void setFTPTYPE(String value) {
            FTPTYPE = value;
        }
        public String getMsgFTPTYPE() {
            return msgFTPTYPE;
        }
        public void setMsgFTPTYPE(String value) {
            msgFTPTYPE = value;
        }
        public String getFTPTYPE_o() {
            return FTPTYPE_o;
        }
        public void setFTPTYPE_o(String value) {
            FTPTYPE_o = value;
        }
        public String getFTPADDRESS() {
            return FTPADDRESS;
        }
        public void setFTPADDRESS(String value) {
            FTPADDRESS = value;
        }
        public String getMsgFTPADDRESS() {
            return msgFTPADDRESS;
        }
        public void setMsgFTPADDRESS(String value) {
            msgFTPADDRESS = value;
        }
        public String getFTPADDRESS_o() {
            return FTPADDRESS_o;
        }
        public void setFTPADDRESS_o(String value) {
            FTPADDRESS_o = value;
        }
        public String getFTPUSER() {
            return FTPUSER;
        }
        public void setFTPUSER(String value) {
            FTPUSER = value;
        }
        public String getMsgFTPUSER() {
            return msgFTPUSER;
        }
        public void setMsgFTPUSER(String value) {
            msgFTPUSER = value;
        }
        public String getFTPUSER_o() {
            return FTPUSER_o;
        }
        public void setFTPUSER_o(String value) {
            FTPUSER_o = value;
        }
        public String getFTPPASSWORD() {
            return FTPPASSWORD;
        }
        public void setFTPPASSWORD(String value) {
            FTPPASSWORD = value;
        }
        public String getMsgFTPPASSWORD() {
            return msgFTPPASSWORD;
        }
        public void setMsgFTPPASSWORD(String value) {
            msgFTPPASSWORD = value;
        }
        public String getFTPPASSWORD_o() {
            return FTPPASSWORD_o;
        }
        public void setFTPPASSWORD_o(String value) {
            FTPPASSWORD_o = value;
        }
        public String getKEYLOCATION() {
            return KEYLOCATION;
        }
        public void setKEYLOCATION(String value) {
            KEYLOCATION = value;
        }
        public String getMsgKEYLOCATION() {
            return msgKEYLOCATION;
        }
        public void setMsgKEYLOCATION(String value) {
            msgKEYLOCATION = value;
        }
        public String getKEYLOCATION_o() {
            return KEYLOCATION_o;
        }
        public void setKEYLOCATION_o(String value) {
            KEYLOCATION_o = value;
        }
        public String getQUEUENAME() {
            return QUEUENAME;
        }
        public void setQUEUENAME(String value) {
            QUEUENAME = value;
        }
        public String getMsgQUEUENAME() {
            return msgQUEUENAME;
        }
        public void setMsgQUEUENAME(String value) {
            msgQUEUENAME = value;
        }
        public String getQUEUENAME_o() {
            return QUEUENAME_o;
        }
        public void setQUEUENAME_o(String value) {
            QUEUENAME_o = value;
        }
        public String getFTPPORT() {
            return FTPPORT;
        }
        public void setFTPPORT(String value) {
            FTPPORT = value;
        }
        public String getMsgFTPPORT() {
            return msgFTPPORT;
        }
        public void setMsgFTPPORT(String value) {
            msgFTPPORT = value;
        }
        public String getFTPPORT_o() {
            return FTPPORT_o;
        }
        public void setFTPPORT_o(String value) {
            FTPPORT_o = value;
        }
        public String getFTPLOC() {
            return FTPLOC;
        }
        public void setFTPLOC(String value) {
            FTPLOC = value;
        }
        public String getMsgFTPLOC() {
            return msgFTPLOC;
        }
        public void setMsgFTPLOC(String value) {
            msgFTPLOC = value;
        }
        public String getFTPLOC_o() {
            return FTPLOC_o;
        }
        public void setFTPLOC_o(String value) {
            FTPLOC_o = value;
        }
        public String getKNOWNHOST() {
            return KNOWNHOST;
        }
        public void setKNOWNHOST(String value) {
            KNOWNHOST = value;
        }
        public String getMsgKNOWNHOST() {
            return msgKNOWNHOST;
        }
        public void setMsgKNOWNHOST(String value) {
            msgKNOWNHOST = value;
        }
        public String getKNOWNHOST_o() {
            return KNOWNHOST_o;
        }
        public void setKNOWNHOST_o(String value) {
            KNOWNHOST_o = value;
        }

        /**
         * Defaults to [], an empty array, for rows that setReturnData leaves unchanged when no
         * return data is requested.
         */
        private String rtndata="[]";
        public String getRtndata() {
            return rtndata;
        }
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

    }

    /*
     * ************************************************************************
     * Mapper
     * ************************************************************************
     */
    static class Mapper extends ResultMapper {
        /**
         * Used for the null checks on the text columns; the numeric columns use this class's own
         * checkNull.
         */
        protected MntUtil mntutil = new MntUtil();
        /**
         * Reads columns by position only, 1 to 15, in the same order as appFields, so any change
         * to either order must be made to both. SQL NULL becomes zero for the three numeric
         * columns and is passed through MntUtil.checkNull for the text columns.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setSCHEDID_o(checkNull(rs.getBigDecimal(1)));
            row.setDISTNAME_o(mntutil.checkNull(rs.getString(2)));
            row.setDISTID_o(checkNull(rs.getBigDecimal(3)));
            row.setCRON_o(mntutil.checkNull(rs.getString(4)));
            row.setDICTIONARY_o(mntutil.checkNull(rs.getString(5)));
            row.setSCHEDTYPE_o(checkNull(rs.getBigDecimal(6)));
            row.setFTPTYPE_o(mntutil.checkNull(rs.getString(7)));
            row.setFTPADDRESS_o(mntutil.checkNull(rs.getString(8)));
            row.setFTPUSER_o(mntutil.checkNull(rs.getString(9)));
            row.setFTPPASSWORD_o(mntutil.checkNull(rs.getString(10)));
            row.setKEYLOCATION_o(mntutil.checkNull(rs.getString(11)));
            row.setQUEUENAME_o(mntutil.checkNull(rs.getString(12)));
            row.setFTPPORT_o(mntutil.checkNull(rs.getString(13)));
            row.setFTPLOC_o(mntutil.checkNull(rs.getString(14)));
            row.setKNOWNHOST_o(mntutil.checkNull(rs.getString(15)));
            return row;
        }

        /**
         * Turns a null BigDecimal into zero, so formatting never receives null. As a result, a
         * NULL from the database cannot be told apart from an actual 0.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null) ? new BigDecimal(0) : bd;
        }
    }

}
