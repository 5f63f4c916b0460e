/*
 * Serves one list page over the table named in Page.setFiles, answering GET requests with either a
 * rendered page or a short string answer. doGet builds a Page and the field list from request
 * parameters, checks the user view, the application config and application security, then picks
 * the SQL to run: a fresh initial statement, or a clone of the one kept in the session under
 * _sessionKeyForStmt, adjusted for posted values and sort order. The query runs through the
 * inherited runQuery with Mapper turning each result row into a Field that holds raw values in its
 * _o properties. formatResult then fills the display strings, which fieldValue, setReturnData and
 * dropdownColumn read, so formatting must happen before them. The result goes out through
 * doAjaxRequest, dropdownList, firstRow or a PageMaker template.
 */
package WELTEVAN;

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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Request servlet for application I01010 in library WELTEVAN; initApplicationAttributes sets these
 * names and a DbQuery built on Mapper.
 */
public class I01010s extends RetrievalServlet{

    /* ----------------------------------------------------------------------------------------
     * ------------------- main thread, to handle request --------------------------------------
     * ----------------------------------------------------------------------------------------*/

    private Logger log = LogManager.getLogger(I01010s.class);

    /**
     * Runs one request from start to finish and stops early on a getRequests message, a view
     * redirect, a config error, string requests that need no query, ajax or string answers, and
     * template failure.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                    throws ServletException, IOException {
        log.info("=====> "+_library+"/"+_appName+" starts...");

        // The Page constructor calls setFiles, so the table list and join settings exist before
        // anything reads attr.
        Page attr = new Page();

        // A new field list is built on every request and filled with this request's parameters, so
        // no field values carry over between requests.
        List appfields = applyRequestsToAppfields(request, response, attr);

        // -----------------------------------------------------
        // get request objects if exists, and put in attr obj
        // -----------------------------------------------------
        String msg0 = getRequests(request, response, attr);
        // A non-null message from getRequests ends the request here, and nothing more is written
        // by this method.
        if(msg0 != null)
            return;

        // -----------------------------------------------------
        // check security
        // -----------------------------------------------------
        HttpSession session = request.getSession();

        ServletContext context = getServletContext();
        // The view key is library, dot, application name and "s", for example "WELTEVAN.I01010s".
        UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
        // A nonzero result means the view handler has already answered the request, so nothing
        // more may be written.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return;

        // A new session, or one with no stored statement, counts as a first visit; the later
        // branch then builds fresh SQL instead of reading and cloning a statement the session does
        // not hold.
        if(session.isNew())
            attr.isFirstTime = true;

        if(session.getAttribute(_sessionKeyForStmt)== null)
        	attr.isFirstTime = true;

        // init 1 clears the PageMaker state and reloads the application config before checkReload
        // and the config error check run.
        if(attr.init == 1){
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        // A config load error ends the request with HTTP 500 and the stored message.
        if(_appConfig.errorMsg != null){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }

        // Among string request types, type 1 ends at once when the config has no ajax items;
        // dropdown types and type 1 go on to run the query, and every other string type is
        // answered by doStringRequest.
        if(Constants.stringRequest(attr.requestType)){
            if(attr.requestType == 1 && _appConfig.ajaxitems == 0){
                return;
            }
            if(Constants.dropdownRequest(attr.requestType) || attr.requestType == 1){
                //ajax selection processing ;
            }else{
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // isimport=y resets userAction to 0 and forces the first-visit path, so the stored
        // statement is replaced by the initial SQL.
        String isImport = getRequestParam(request, "isimport", null);
        if(isImport != null && isImport.equals("y")){
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // A failed security check still renders the page with the returned message, but the query
        // guard further down is then false and no records are read.
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if(!appSec.equals("OK")){
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        // The builder is chosen by the configured database type and makes every later change to
        // the statement copy.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // On a first visit sqlstmtCopy refers to the same object as sqlstmt, so the URL changes
        // below also land in the statement stored in the session.
        if(attr.isFirstTime){

            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;

            // URL parameters are not applied for request type 1.
            if(attr.requestType != 1)
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // The default sort comes from the first key field; in appFields only DOCID is given a
            // key, set with "ASC".
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());

        }else{
            // The stored statement is cloned so that posted values change only this request's
            // copy; the session copy is replaced only where setAttribute is called again below.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);

            sqlstmtCopy = (SqlStatement)sqlstmt.clone();

            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

            // With no input values, no slnk value, no extSql and either no stored order-by or
            // action 99 at 0, the copy is reset to the initial SQL and stored, so an empty search
            // lists the initial records again.
            if(!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
               && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)
               ){

                sqlstmtCopy = getInitSql(attr);
                if(getAction(request, 99) == 0){

                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // check returns true when any field fails editing; the first failing field's message
            // is shown and the query is skipped.
            hasError = _formEditor.check(appfields);
            if(hasError){
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // A reorder request reads sort_typ (empty when absent), lets changeOrderby rewrite the
        // copy and return the sort type now in use, makes the clicked column the sort column, and
        // stores the copy so later requests keep the new order.
        if(attr.reorder != null && attr.reorder.equals("Y")){

            attr.setSort_type(getRequestParam(request, "sort_typ", ""));

            String lastSortType =  sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                                                attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());

            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        // System values are written into the statement copy before CheckSecureBy and runQuery use
        // it.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);//give field "selected" attr if it is involved in adv search.

        setGreyNames(appfields, attr);

        // records starts empty, so calculation, formatting and page data also work when no query
        // runs; dspsql shows the stored statement text unless a query replaces it with the SQL
        // actually run.
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        // The query runs only with no edit error, a passed security check and a request type other
        // than 1.
        if(!hasError && authorized && attr.requestType != 1){

            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            // When data is suppressed for this request, no query runs and the message asks for a
            // selection instead of reporting that no record exists.
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);

            if (!suppressData) {
                runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else
               setImageButtons(attr, 1, 1, 1, 1);

            // A query error message takes precedence over the empty-result message.
            String runError = queryobj.getError();
            if(runError != null && runError.trim().length() > 0)
                attr.setMessage(msgContent(queryobj.getError(), null));
            else
                if(records.size() == 0){
                    if (!suppressData) {
                        attr.setMessage(msgContent("record-does-not-exist", null));
                    } else
                        attr.setMessage(msgContent("please-make-selection", null));
                }
       }

        // Formatting has to run before setReturnData, because fieldValue reads the formatted
        // display strings, not the raw values.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);

        setReturnData(records, attr);

        // Type 1 is answered by doAjaxRequest; string types that reach this point get a value and
        // description list; type 101 gets the first-row script; every other type gets the full
        // page.
        if(attr.requestType == 1){
            doAjaxRequest(request, response, attr, appfields);
            return;
        } else if(Constants.stringRequest(attr.requestType)){

            List cols = dropdownColumn(records, appfields);

            String str = dropdownList(cols, request);

            sendStringToHttpRequester(response, str);
            return ;

        } else if(attr.requestType == 101){

            String str = firstRow(records, appfields);

            sendStringToHttpRequester(response, str);
            return ;
        }

        //finalize object 
        Map pageDataMap = setDataForPage(records, request, response);
        // row0 is the first record and row the last; with no rows both are new Field objects whose
        // display strings are empty, so the template never reads a null row.
        int rows = records.size();
        Field firstField = rows > 0 ? (Field)records.get(0) :  new Field();
        Field lastField = rows > 0 ? (Field)records.get(rows-1) :  new Field();
        pageDataMap.put("row0", firstField);
        pageDataMap.put("row", lastField);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        setDebugData(dspsql, attr, request);

        PageMaker pageMaker =  new PageMaker();
        // A page name set on attr overrides the default skeleton.
        String userSkeleton = _skeleton;
        if(attr.getPageName() != null && attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        // makePage writes into writer; only a message together with empty output is an error,
        // while a message with some output still sends the page.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path , attr.getPreview());
        if(msg != null && writer.toString().length() ==0){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: "+msg);
            return;
        }

        // The rendered HTML goes through transformHtml before it is sent; cleanup runs only after
        // a page was sent.
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);

        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /* ----------------------------------------------------------------------------------------
     * ------------------- application methods ------------- ------------------------------------
     * ----------------------------------------------------------------------------------------*/

    /* initApplicationAttributes
     *
     * set application attributes, including
     *
     * _appNumber    :
     * _appName      :
     * _library      :
     * _query        :
     */

    public void initApplicationAttributes(){
        // _library and _appName are used in the log lines, the view key and the appSec call in
        // doGet.
        _appName = "I01010";
        _appNumber = 1010;
        _library = "WELTEVAN";
        _query = new DbQuery(new Mapper());
    }

    /* applyRequestsToAppfields
     *
     * apply incoming value to appfields (for posting).
     * also set values in adv-search criteria into application attributes, in case user
     * changes search criteria and wants to tailor unit records.
     */

    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){

        // Every rls_ and val_ pair is read with an empty default before setAdvSearchValues reads
        // them, then each field's value is set from the parameter of the same name, or null when
        // that parameter is absent.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        attr.setRls_DOCID(getRequestParam(req, "rls_DOCID", ""));
        attr.setVal_DOCID(getRequestParam(req, "val_DOCID", ""));
        attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
        attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
        attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
        attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
        attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
        attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
        attr.setRls_CRTDT(getRequestParam(req, "rls_CRTDT", ""));
        attr.setVal_CRTDT(getRequestParam(req, "val_CRTDT", ""));
        attr.setRls_CRTTM(getRequestParam(req, "rls_CRTTM", ""));
        attr.setVal_CRTTM(getRequestParam(req, "val_CRTTM", ""));
        attr.setRls_CRTUSR(getRequestParam(req, "rls_CRTUSR", ""));
        attr.setVal_CRTUSR(getRequestParam(req, "val_CRTUSR", ""));

        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while(iter.hasNext()){
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /* doCalculation
     *
     * value calculation for res records
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields){
            // Walks the result rows once; the loop body only casts each row to Field, so the
            // records leave this method unchanged.
            CalcUtil calc = new CalcUtil();
            String workFld = "";
            Iterator iter = rows.iterator();
            Field row;

            while(iter.hasNext()){
                row = (Field)iter.next();
            }
    }

    /* setSystemValues
     *
     * set system fields for calculation rules (e.g. time/date/user, etc.)
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
            CalcUtil calc = new CalcUtil();
            String val = "";

	    // Places the calculated system values into the statement copy that runQuery and
	    // CheckSecureBy receive later.
	    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /* formatResult
     *
     * apply formatting data to result record, if necessary.
     */
    void formatResult(List rows, List appfields){
        // Each row's raw _o value is formatted with the settings of the field of the same name and
        // stored in the display property; the raw values stay as they are.
        FormatNumber fmt = new com.jaldelor.http.NumberFormat();
        Iterator iter = rows.iterator();
        Field row;

        while (iter.hasNext()) {
            row = (Field) iter.next();

            row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields));
            row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
            row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
            row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields));
            row.setCRTDT(fmt.format(row.getCRTDT_o(), "CRTDT", appfields));
            row.setCRTTM(fmt.format(row.getCRTTM_o(), "CRTTM", appfields));
            row.setCRTUSR(fmt.format(row.getCRTUSR_o(), "CRTUSR", appfields));

        }
    }

    /* firstRow
     *
     * generate var string for Java script from the first record, and return.
     * format: var matchRow={"fld1":'value1',..., "fldn":'valuen'};
     */
    String firstRow(List rows, List appfields){

        // Only the first row is used; for an empty list no pair is added and the result is var
        // matchRow={};.
        FormatNumber fmt = new com.jaldelor.http.NumberFormat();
        String val = "";    	
        String script = "var matchRow={";

        Iterator iter = rows.iterator();
        Field row;

        if (iter.hasNext()) {
            row = (Field) iter.next();

            val = fmt.format(row.getDOCID_o(), "DOCID", appfields);
            // Values are escaped for JavaScript so that quotes or backslashes in the data cannot
            // end the single-quoted literal early.
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"DOCID\":\'"+val+"\',";

            val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"DICTIONARY\":\'"+val+"\',";

            val = fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields);
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"APPTYPE\":\'"+val+"\',";

            val = fmt.format(row.getAPPNUM_o(), "APPNUM", appfields);
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"APPNUM\":\'"+val+"\',";

            val = fmt.format(row.getCRTDT_o(), "CRTDT", appfields);
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"CRTDT\":\'"+val+"\',";

            val = fmt.format(row.getCRTTM_o(), "CRTTM", appfields);
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"CRTTM\":\'"+val+"\',";

            val = fmt.format(row.getCRTUSR_o(), "CRTUSR", appfields);
            val = org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(val);
            script += "\"CRTUSR\":\'"+val+"\',";

        }
        // Removes the comma after the last pair so the object literal closes cleanly.
        script = script.trim();
        if(script.endsWith(","))
            script = script.substring(0, script.length()-1);
        script += "};";

        return script;
    }

    /* setReturnData
     *
     * set returned values with field(s)' value for return service.
     */
    void setReturnData(List rows, PageAttr attr){

        // Without requested return data every row keeps its default rtndata of "[]".
        if(! attr.returnData.needReturnData()) return;

        List returnFlds = attr.returnData.getReturnData();


        Iterator iter = rows.iterator();
        Field row;

        while(iter.hasNext()){
            row = (Field)iter.next();

            // The same ReturnDataField objects are reused for every row, so arrayData has to be
            // read inside this loop, before the next row overwrites their values.
            int n = returnFlds.size();
            for(int i=0; i<n; i++){
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }

            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Matches the name exactly and case-sensitively against the seven columns and returns the
     * formatted display string, not the raw value.
     */
    String fieldValue(String name, Field row){

        if(name.equals("DOCID"))
            return row.getDOCID();

        if(name.equals("DICTIONARY"))
            return row.getDICTIONARY();

        if(name.equals("APPTYPE"))
            return row.getAPPTYPE();

        if(name.equals("APPNUM"))
            return row.getAPPNUM();

        if(name.equals("CRTDT"))
            return row.getCRTDT();

        if(name.equals("CRTTM"))
            return row.getCRTTM();

        if(name.equals("CRTUSR"))
            return row.getCRTUSR();

        // An unknown name is logged and yields an empty string, so callers never receive null from
        // here.
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }

    /* dropdownColumn
     *
     * build value/description pairs for drop-down constructs from listValue/listDesc,
     * falling back to the first two fields when neither is set.
     */
    List dropdownColumn(List rows, List appfields){

        // Each row gives a two-entry array of value and description, taken from the fields named
        // by listValue and listDesc; when only one is set it fills both entries.
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            String[] arr = new String[2];

            Field row = (Field)iter.next();

            if(_appConfig.listValue != null)
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));

            if(_appConfig.listDesc != null)
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

            if(arr[0] != null && arr[1] != null)
                cols.add(arr);

            else if(arr[0] == null && arr[1] != null){
                arr[0] = arr[1];
                cols.add(arr);
            }else if(arr[0] != null && arr[1] == null){
                    arr[1] = arr[0];
                    cols.add(arr);
            }else if(arr[0] == null && arr[1] == null){

                // In this branch both entries are null, so only the final else applies, which uses
                // DOCID and DICTIONARY as value and description.
                if(arr[0] != null && arr[1] != null)
                    cols.add(arr);
                else if(arr[0] == null && arr[1] != null){
                    arr[0] = arr[1];
                    cols.add(arr);
                }else if(arr[0] != null && arr[1] == null){
                    arr[1] = arr[0];
                    cols.add(arr);
                }else{
                    arr[0] = row.getDOCID();
                    arr[1] = row.getDICTIONARY();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /* ----------------------------------------------------------------------------------------
     * ------------------- application specific classes ----------------------------------------
     * ----------------------------------------------------------------------------------------*/

    /* mapper class
     *
     * map sql result into java object.
     */
    static class Mapper extends ResultMapper {

        /**
         * Reads columns by position, 1 to 7 in the order DOCID, DICTIONARY, APPTYPE, APPNUM,
         * CRTDT, CRTTM, CRTUSR, so the select list must keep this order.
         */
        @Override
        public Object mapRow(ResultSet rs, int i) throws SQLException{
            Field row = new Field();

            // Null numbers become zero through checkNull, while null strings and a null date are
            // stored as they are.
            row.setDOCID_o(checkNull(rs.getBigDecimal(1)));
            row.setDICTIONARY_o(rs.getString(2));
            row.setAPPTYPE_o(rs.getString(3));
            row.setAPPNUM_o(checkNull(rs.getBigDecimal(4)));
            row.setCRTDT_o(rs.getDate(5));
            row.setCRTTM_o(rs.getString(6));
            row.setCRTUSR_o(rs.getString(7));

            return row;
        }

        /**
         * Replaces a null number with zero so the formatter always receives a value.
         */
        BigDecimal checkNull(BigDecimal bd){
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /* field object
     *
     * as transfer object between server and client, obj and web-page
     */
    public static class Field{

        /**
         * Each column has a display String, filled by formatResult, and a raw _o value, filled by
         * Mapper; display strings start empty.
         */
        private String DOCID = "";
        private BigDecimal DOCID_o = new BigDecimal(0);

        private String DICTIONARY = "";
        private String DICTIONARY_o = "";

        private String APPTYPE = "";
        private String APPTYPE_o = "";

        private String APPNUM = "";
        private BigDecimal APPNUM_o = new BigDecimal(0);

        private String CRTDT = "";
        /**
         * Unlike the other raw values this has no default and stays null until Mapper sets it,
         * which can also be null.
         */
        private java.util.Date CRTDT_o;

        private String CRTTM = "";
        private String CRTTM_o = "";

        private String CRTUSR = "";
        private String CRTUSR_o = "";

        /**
         * rtndata starts as "[]" and is only replaced by setReturnData when return data is
         * requested.
         */
        private String rtndata = "[]" ;

        public java.lang.String getDOCID() {
            return DOCID;
        }

        public void setDOCID(java.lang.String value) {
            this.DOCID = value;
        }

        public java.math.BigDecimal getDOCID_o() {
            return DOCID_o;
        }

        public void setDOCID_o(java.math.BigDecimal value) {
            this.DOCID_o = value;
        }

        public java.lang.String getDICTIONARY() {
            return DICTIONARY;
        }

        public void setDICTIONARY(java.lang.String value) {
            this.DICTIONARY = value;
        }

        public java.lang.String getDICTIONARY_o() {
            return DICTIONARY_o;
        }

        public void setDICTIONARY_o(java.lang.String value) {
            this.DICTIONARY_o = value;
        }

        public java.lang.String getAPPTYPE() {
            return APPTYPE;
        }

        public void setAPPTYPE(java.lang.String value) {
            this.APPTYPE = value;
        }

        public java.lang.String getAPPTYPE_o() {
            return APPTYPE_o;
        }

        public void setAPPTYPE_o(java.lang.String value) {
            this.APPTYPE_o = value;
        }

        public java.lang.String getAPPNUM() {
            return APPNUM;
        }

        public void setAPPNUM(java.lang.String value) {
            this.APPNUM = value;
        }

        public java.math.BigDecimal getAPPNUM_o() {
            return APPNUM_o;
        }

        public void setAPPNUM_o(java.math.BigDecimal value) {
            this.APPNUM_o = value;
        }

        public java.lang.String getCRTDT() {
            return CRTDT;
        }

        public void setCRTDT(java.lang.String value) {
            this.CRTDT = value;
        }

        public java.util.Date getCRTDT_o() {
            return CRTDT_o;
        }

        public void setCRTDT_o(java.util.Date value) {
            this.CRTDT_o = value;
        }

        public java.lang.String getCRTTM() {
            return CRTTM;
        }

        public void setCRTTM(java.lang.String value) {
            this.CRTTM = value;
        }

        public java.lang.String getCRTTM_o() {
            return CRTTM_o;
        }

        public void setCRTTM_o(java.lang.String value) {
            this.CRTTM_o = value;
        }

        public java.lang.String getCRTUSR() {
            return CRTUSR;
        }

        public void setCRTUSR(java.lang.String value) {
            this.CRTUSR = value;
        }

        public java.lang.String getCRTUSR_o() {
            return CRTUSR_o;
        }

        public void setCRTUSR_o(java.lang.String value) {
            this.CRTUSR_o = value;
        }

        public java.lang.String getRtndata() {
            return rtndata;
        }

        public void setRtndata(java.lang.String rtndata) {
            this.rtndata = rtndata;
        }
     }

    /* extended pageAttr object
     *
     * as transfer object between server and web-page, not for client.
     */
    public static class Page extends PageAttr {

        /**
         * The table and join settings are set on construction, so every Page has them before doGet
         * uses it.
         */
        public  Page(){
            setFiles();
        }


        /* adv search attributes
         */

        private String rls_DOCID = "";
        private String val_DOCID = "";

        private String rls_DICTIONARY = "";
        private String val_DICTIONARY = "";

        private String rls_APPTYPE = "";
        private String val_APPTYPE = "";

        private String rls_APPNUM = "";
        private String val_APPNUM = "";

        private String rls_CRTDT = "";
        private String val_CRTDT = "";

        private String rls_CRTTM = "";
        private String val_CRTTM = "";

        private String rls_CRTUSR = "";
        private String val_CRTUSR = "";

        /**
         * Passes each rls_ and val_ pair with its field name to setSearchValue, reading the values
         * as they stand, so the setters must run first, as applyRequestsToAppfields does.
         */
        public void setAdvSearchValues(List fields) {

            setSearchValue(fields, "DOCID", rls_DOCID, val_DOCID);
            setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
            setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
            setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
            setSearchValue(fields, "CRTDT", rls_CRTDT, val_CRTDT);
            setSearchValue(fields, "CRTTM", rls_CRTTM, val_CRTTM);
            setSearchValue(fields, "CRTUSR", rls_CRTUSR, val_CRTUSR);

        }

        public String getRls_DOCID(){
            return rls_DOCID;
        }

        public void setRls_DOCID(String rls){
            this.rls_DOCID = rls;
        }

        public String getVal_DOCID(){
            return val_DOCID;
        }

        public void setVal_DOCID(String val){
            this.val_DOCID = val;
        }

        public String getRls_DICTIONARY(){
            return rls_DICTIONARY;
        }

        public void setRls_DICTIONARY(String rls){
            this.rls_DICTIONARY = rls;
        }

        public String getVal_DICTIONARY(){
            return val_DICTIONARY;
        }

        public void setVal_DICTIONARY(String val){
            this.val_DICTIONARY = val;
        }

        public String getRls_APPTYPE(){
            return rls_APPTYPE;
        }

        public void setRls_APPTYPE(String rls){
            this.rls_APPTYPE = rls;
        }

        public String getVal_APPTYPE(){
            return val_APPTYPE;
        }

        public void setVal_APPTYPE(String val){
            this.val_APPTYPE = val;
        }

        public String getRls_APPNUM(){
            return rls_APPNUM;
        }

        public void setRls_APPNUM(String rls){
            this.rls_APPNUM = rls;
        }

        public String getVal_APPNUM(){
            return val_APPNUM;
        }

        public void setVal_APPNUM(String val){
            this.val_APPNUM = val;
        }

        public String getRls_CRTDT(){
            return rls_CRTDT;
        }

        public void setRls_CRTDT(String rls){
            this.rls_CRTDT = rls;
        }

        public String getVal_CRTDT(){
            return val_CRTDT;
        }

        public void setVal_CRTDT(String val){
            this.val_CRTDT = val;
        }

        public String getRls_CRTTM(){
            return rls_CRTTM;
        }

        public void setRls_CRTTM(String rls){
            this.rls_CRTTM = rls;
        }

        public String getVal_CRTTM(){
            return val_CRTTM;
        }

        public void setVal_CRTTM(String val){
            this.val_CRTTM = val;
        }

        public String getRls_CRTUSR(){
            return rls_CRTUSR;
        }

        public void setRls_CRTUSR(String rls){
            this.rls_CRTUSR = rls;
        }

        public String getVal_CRTUSR(){
            return val_CRTUSR;
        }

        public void setVal_CRTUSR(String val){
            this.val_CRTUSR = val;
        }

        /**
         * Builds a new list on every call, in the same column order that Mapper and formatResult
         * use; addLogicals appends after the seven columns.
         */
        public List appFields(){

            AppField fld = null;

            List fields = new ArrayList();

            fld = new AppField("DOCID",20,"00","B"," "," ",1,"","Documentation ID", "####");
            // DOCID is the only key field, which is the one AppField.firstKey returns for the
            // default sort in doGet.
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("DICTIONARY",50,"  ","B"," "," ",1,"","Data Dictionary", "");
            fields.add(fld);

            fld = new AppField("APPTYPE",1,"  ","B"," "," ",1,"","Application Type", "");
            fields.add(fld);

            fld = new AppField("APPNUM",5,"00","B"," "," ",1,"","Application Number", "####");
            fields.add(fld);

            fld = new AppField("CRTDT",10,"  ","B","L","yyyy-MM-dd",1,"","Creation Date *ADDDATE", "");
            fields.add(fld);

            fld = new AppField("CRTTM",8,"  ","B","T"," ",1,"","Creation Time *ADDTIME", "");
            fields.add(fld);

            fld = new AppField("CRTUSR",50,"  ","B"," "," ",1,"","Creation User *ADDUSER", "");
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }

        void setFiles() {

            // The main table with its alias T01 is the only table; with no join files, no join
            // type and no where arrays the SQL reads this table alone.
            String sqlFile = "WELTEVAN.MRCDOC1 T01", sqlJoinFile[] = null;
            boolean hasJoinFile = false;
            String sqlJoins[] = null;
            String sqlJoinType = null; 
            String []logicals = {};
            String []logicalFields = {};
            String sqlWhere[][] = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);

            // sqlJoinFile is null here, so the loop is skipped and sqlFiles holds just the main
            // table at index 0.
            if(sqlJoinFile != null){
                for(int i=0; i<sqlJoinFile.length; i++){
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;;
        }

    }
}
