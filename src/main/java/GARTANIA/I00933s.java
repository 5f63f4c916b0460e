/*
 * Serves one retrieval screen: doGet fills a Page and the field list from the request, picks an
 * SQL statement, runs it through Mapper into Field rows, then formats them and hands them to one
 * output path. On the first visit an initial statement is built. Later requests clone the
 * statement held in the session under _sessionKeyForStmt and narrow the clone with posted input,
 * so search conditions and sort order carry across requests and pages. Each Field keeps the raw
 * database values in its _o members and display strings in its plain members, which formatResult
 * fills before any output is built.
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
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PDFUtil;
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for GARTANIA/I00933, reading RETRN, FILE# and RECRD from GARTANIA.FENNELIN42 and answering with
 * an HTML page, a PDF, a dropdown list, a row script or an ajax string, depending on the request.
 */
public class I00933s extends RetrievalServlet{
    
    private Logger log = LogManager.getLogger(I00933s.class);

    /**
     * The order of steps matters: the fields are filled from the request before the view and
     * security checks, and the statement is chosen before the reorder and system-value steps,
     * because each of those later steps edits the same sqlstmtCopy.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{

        log.info("=====> " + _library + "/" + _appName + " starts...");

        // The Page constructor runs setFiles, so the table list is in place before appFields or
        // any SQL building uses it.
        Page attr = new Page();
        // initialize field values from request parameters
        List appfields = applyRequestsToAppfields(request, response, attr);

        // A non-null result means getRequests has already answered the request, so nothing more
        // may be written to the response.
        String msg0 = getRequests(request, response, attr);
        if(msg0 != null){
            return;
        }

        HttpSession session = request.getSession();

        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context,
                                                      _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A nonzero result means the user-defined view has already redirected the response.
        int redirected = myView.runUserDefinedView(session);

        if(redirected != 0)
            return;

        // A new session, or one with no stored statement, takes the first-time path; the other
        // path casts and clones the stored statement, so it needs one to exist.
        if(session.isNew()){
            attr.isFirstTime = true;
        }
        if(session.getAttribute(_sessionKeyForStmt) == null){
            attr.isFirstTime = true;
        }

        // init=1 clears the page templates and reloads the application config before checkReload
        // reads it.
        if(attr.init == 1){
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);
        // A config load error ends the request with a 500 before any query runs.
        if(_appConfig.errorMsg != null){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        /**
         * if it is ajax request, or request to get list of strings, return result before doing rest of work
         */
        if(Constants.stringRequest(attr.requestType)){
            // An ajax dropdown request gets an empty response when the config allows no ajax
            // items.
            if(attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0){
                return;
            }
            // Dropdown and ajax-dropdown requests fall through to the full query because their
            // output is built from the queried rows; every other string request is answered by
            // doStringRequest and ends here.
            if(Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN){
                // continue
            }else{
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        /**
         * check if it is a request to import data.
         */
        String isImport = getRequestParam(request, "isimport", null);
        // isimport=y forces the first-time path with no user action, so an import starts from the
        // initial statement and not from an earlier search.
        if(isImport != null && isImport.equals("y")){
            attr.userAction = 0;
            attr.isFirstTime = true;
        }



        boolean authorized = true;
        // Any answer other than "OK" is shown as the message, and authorized=false makes the query
        // below be skipped.
        String appSec = appSec(request, _library, _appName);
        if(!appSec.equals("OK")){
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        /**
         * sqlstmt always shows details of current query
         */
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder =
            SqlBuilderFactory.instance(_appConfig.dbtype);
        // On this path sqlstmt and sqlstmtCopy are the same object, so changeForUrl also changes
        // the statement stored in the session.
        if(attr.isFirstTime){
            sqlstmt = getInitSql(attr); // this is the sql at the beginning
            sqlstmtCopy = sqlstmt;
            if(attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
                                        attr.getSlnk()); //slnk forward secure link to next page
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            // With the keys set in appFields, RETRN is key 1 with ASC, and that becomes the
            // starting sort.
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
            // when it gets here, sqlstmtCopy and sqlstmt should be the same pointers to
            // initiializing sqlstmt
        }else{
            // get sqlstmtCopy as a copy of the session object sqlstmt
            // with user input before this request.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            // Cloning keeps this request's search changes out of the stored statement unless one
            // of the steps below stores the copy explicitly.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive); //setting where clause in sqlstmtCopy for search
            // With no search input, no secure link and no external SQL, and with the statement not
            // stored for ordering or action 99 absent, the earlier where clause is dropped and the
            // initial statement is used.
            if(!sqlstmtCopy.hasInput &&
               attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
               (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) // not to use previous where for pagination
            {
                sqlstmtCopy = getInitSql(attr);
                if(getAction(request, 99) == 0){
                    // do nothing
                }
                // Ajax dropdown requests do not replace the stored statement, so the main screen's
                // search survives them.
                if(attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
                    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // The edit check runs after the statement is built; on error the first failing field's
            // message is shown and the query is skipped below.
            hasError = _formEditor.check(appfields);
            if(hasError){
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }
        // reorder
        if(attr.reorder != null && attr.reorder.equals("Y")){ // Y means need to reorder
            // changeOrderby receives the newly clicked column, the previous sort column and the
            // posted sort type, and returns the type it applied. The copy is stored back in the
            // session so that the next page keeps this order.
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            // sqlstmtCopy is the statement with "order by" clause
            String lastSortType =
                sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
                                         attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // System values go into the statement after any sort change and before the query runs.
        setSystemValues(request, appfields, sqlstmtCopy);

        setSelectedForAdvSearch(appfields, attr);

        setGreyNames(appfields, attr);

        // sqlstmtCopy is ptr (may contain drill-down and pagination clauses) to be used for 
        // getting display
        // sqlstmt is in session ptr to the where clause of what user entered after button 'search'
        List records = new ArrayList();
        // dspsql starts as the stored statement text and is replaced by the executed SQL when a
        // query runs; setDebugData uses it for display.
        String dspsql = sqlstmt.sqlstmt;
        // The query is skipped on an edit error, a security denial or an ajax dropdown request,
        // and in those cases records stays empty.
        if(!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN){
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            // When data is suppressed on startup, no query runs, and an empty result gets the
            // please-make-selection message instead of record-does-not-exist.
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if(!suppressData){
                runQuery(queryobj, sqlstmtCopy, attr);

                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            }else{
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // A query error takes precedence over the empty-result message.
            String runError = queryobj.getError();
            if(runError != null && runError.trim().length() > 0){
                attr.setMessage(msgContent(queryobj.getError(), null));
            }else if(records.size() == 0){
                if(!suppressData){
                    attr.setMessage(msgContent("record-does-not-exist", null));
                }else{
                    attr.setMessage(msgContent("please-make-selection", null));
                }
            }
        }


        // Calculation, formatting and return data also run on an empty list, in which case they do
        // nothing per row.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);

        // Ajax dropdown requests are answered here; the query was skipped for them above.
        if(attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN){
            /**
             * send ajax request string
             */
            doAjaxRequest(request, response, attr, appfields);
            return;
        }
          
          // Only dropdown string requests reach this point, because other string requests returned
          // earlier. The rows become value/description pairs for the list.
          if(Constants.stringRequest(attr.requestType)){
              List drops = dropdownColumn(records, appfields);

              String dropdownList = dropdownList(drops, request);
              sendStringToHttpRequester(response, dropdownList);
            return;
        }
          // A single-row request gets the first row as a JavaScript object built by firstRow.
          if(attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY){
            String rowScript = firstRow(records, appfields);
              sendStringToHttpRequester(response, rowScript);
            return;
        }

        String inputPdf = _appConfig.PDFFile;

        // A ${mpower} placeholder in the configured PDF path is replaced by the root directory
        // found from the servlet context.
        int pos = inputPdf.indexOf("${mpower}");
        if(pos >= 0){
            String mpowerRoot = Utils.mpowerRoot(context);
            inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
        }
        if(!(inputPdf == null || inputPdf.trim().equals(""))){
            // check if request to return pdf fields
            String pdf = getRequestParam(request, "pdf", null);
              String varOnly = _appConfig.PDFFileVariablesOnly;
              // With no pdf parameter and variables-only not set to "1", the rows are merged into
              // the PDF template and the result is sent; otherwise the response is the list of
              // field names found in the template.
              if(pdf == null && !(varOnly != null && varOnly.equals("1"))){
            String outPdf = insertDataIntoPDF(appfields, records, request);
            if(outPdf != null){
                Utils.sendPdf(response, outPdf);
            }
            return;
              }else{

                  String pdfs = PDFUtil.pdfFields(inputPdf);
                   sendStringToHttpRequester(response, pdfs);

            return;
            }    
          }

        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // An empty result puts a blank Field under both row0 and row, so templates always get an
        // object; with one row, row0 and row are the same Field.
        Field firstRec = (rows > 0 ? (Field) records.get(0) : new Field());
        Field lastRec = (rows > 0 ? (Field) records.get(rows - 1) : new Field());
        pageDataMap.put("row0", firstRec);
        pageDataMap.put("row", lastRec);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton template.
        if(attr.getPageName() != null && attr.getPageName().trim().length() > 0){
            userSkeleton = attr.getPageName();
        }

        // render the page
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg =
            pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,
                               path, attr.getPreview());
        // A 500 is sent only when makePage reports a message and writes nothing; a message with
        // partial output is still sent as the page.
        if(msg != null && writer.toString().length() == 0){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: " + msg);
            return;
        }

        // below is transformation of the rendered html before sending
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);

        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Names the application and binds DbQuery to Mapper, so query results come back as Field rows.
     */
    public void initApplicationAttributes(){

        _appName = "I00933";
        _appNumber = 933;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    /**
     * The six rls_/val_ request values are copied into the Page first, and setAdvSearchValues then
     * passes them to the fields. Each field's value comes from the request parameter of the same
     * name, for example "FILE#", and is null when that parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        //form attributes setting
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_FILEP_(getRequestParam(req, "rls_FILE#", ""));
        attr.setVal_FILEP_(getRequestParam(req, "val_FILE#", ""));
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));

        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while(iter.hasNext()){
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /// <summary>
    /// this is a place to do calculation for row fields (type of Field).
    /// </summary>
    void doCalculation(HttpServletRequest req, List rows, List appfields){
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field field = (Field) iter.next();
        }
    }

    /**
     * Passes the fields and this request's statement to CalcSystemValue.setCalcInSqlObj; the
     * statement is then used for the query.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
        CalcUtil calc = new CalcUtil(); //trigger class for calculation if it is needed
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }


    /// <summary>
    /// this is a place to format fields for displaying. Note the field has to be changed
    /// back to original format for database query.
     /// </summary>
    void formatResult(List rows, List appfields){
        FormatNumber fmt = new NumberFormat(); //trigger class for formatting;
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field) iter.next();
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));

        }
    }

    //  <summary> returns script for subfile row selection

    String firstRow(List rows, List appfields){
        FormatNumber fmt = new NumberFormat(); //trigger class for formatting;
        String val = "";
        String script = "var matchRow={"; // subfile row  values;

        Iterator iter = rows.iterator();
        if(iter.hasNext()){
            Field row = (Field) iter.next();


            val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"RETRN\":'" + val + "',";

            val = fmt.format(row.getFILEP__o(), "FILE#", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"FILE#\":'" + val + "',";

            val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"RECRD\":'" + val + "',";
        }
        script = script.trim();
          if(script.endsWith(","))
        script = script.substring(0, script.length() - 1);
          script += "};";

        return script;
    }

    /**
     * Nothing is done unless return data was requested. The same ReturnDataField objects are
     * refilled for every row, so arrayData is read right after filling to take that row's
     * snapshot. This runs after formatResult, so the values are display strings.
     */
    void setReturnData(List rows, PageAttr attr){
        if(!attr.returnData.needReturnData()){
            return;
        }

        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field) iter.next();
            for(int i = 0, n = returnFlds.size(); i < n; i++){
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /// <summary>
    /// returns value.
    /// </summary>
    protected String fieldValue2(String name, FieldRet rowr){
        Field row = (Field) rowr;
        if(name.equals("RETRN"))
            return row.getRETRN();
        else
            if(name.equals("FILE#"))
                return row.getFILEP_();
            else
                if(name.equals("RECRD"))
                    return row.getRECRD();
                else
                    log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /// call this method for a column of data to return to a dropdown list
    ///  list[0] contains list value, List[1] contains list desc.

    List dropdownColumn(List rows, List appfields){
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            String[] arr = new String[2];
            Field row = (Field) iter.next();

            if(_appConfig.listValue != null){
                arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
            }
            if(_appConfig.listDesc != null){
                arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
            }
            if(arr[0] != null && arr[1] != null){
                cols.add(arr);
            }else if(arr[0] == null && arr[1] != null){
                arr[0] = arr[1];
                cols.add(arr);
            }else if(arr[0] != null && arr[1] == null){
                arr[1] = arr[0];
                cols.add(arr);
            }else if(arr[0] == null && arr[1] == null){
                if(arr[0] != null && arr[1] != null){
                    cols.add(arr);
                }else if(arr[0] == null && arr[1] != null){
                    arr[0] = arr[1];
                    cols.add(arr);
                }else if(arr[0] != null && arr[1] == null){
                    arr[1] = arr[0];
                    cols.add(arr);
                }else{
                    arr[0] = row.getRETRN();
                    arr[1] = row.getFILEP_();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Reads the columns by position, so the select list must return RETRN, FILE# and RECRD in that
     * order.
     */
    static class Mapper extends ResultMapper{
        @Override
        public Object mapRow(ResultSet rs, int row) throws SQLException{
            Field f = new Field();

            f.setRETRN_o(checkNull(rs.getBigDecimal(1)));
            f.setFILEP__o(checkNull(rs.getBigDecimal(2)));
            // RECRD is a string column and gets no null check, so a database NULL is stored as
            // null.
            f.setRECRD_o(rs.getString(3));

            return f;
        }

        /**
         * A NULL numeric column becomes 0, so formatResult always has a number to format.
         */
        BigDecimal checkNull(BigDecimal bd){
            return (bd == null ? new BigDecimal(0) : bd);
        }
    }


    /**
     * One result row. The _o members hold the values as read from the database, and the plain
     * members hold the display strings produced from them. rtndata stays "[]" unless setReturnData
     * replaces it.
     */
    public static class Field extends FieldRet{
        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String FILEP_ = "";
        private BigDecimal FILEP__o = new BigDecimal(0);
        private String RECRD = "";
        private String RECRD_o = "";
        private String rtndata = "[]";

        public String getRETRN(){
            return RETRN;
        }

        public void setRETRN(String value){
            RETRN = value;
        }

        public BigDecimal getRETRN_o(){
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value){
            RETRN_o = value;
        }

        public String getFILEP_(){
            return FILEP_;
        }

        public void setFILEP_(String value){
            FILEP_ = value;
        }

        public BigDecimal getFILEP__o(){
            return FILEP__o;
        }

        public void setFILEP__o(BigDecimal value){
            FILEP__o = value;
        }

        public String getRECRD(){
            return RECRD;
        }

        public void setRECRD(String value){
            RECRD = value;
        }

        public String getRECRD_o(){
            return RECRD_o;
        }

        public void setRECRD_o(String value){
            RECRD_o = value;
        }

        public String getRtndata(){
            return this.rtndata;
        }

        public void setRtndata(String rtndata){
            this.rtndata = rtndata;
        }
    }

    /**
     * Page attributes for this screen. Each rls_/val_ pair holds the advanced-search rule and
     * value for one field, taken from the request.
     */
    public static class Page extends PageAttr{
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_FILEP_ = "";
        private String val_FILEP_ = "";
        private String rls_RECRD = "";
        private String val_RECRD = "";

        public Page(){
            setFiles();
        }

        /**
         * This passes the current rls_/val_ strings into the fields, so those strings must be set
         * first, as applyRequestsToAppfields does.
         */
        public void setAdvSearchValues(List fields){
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
        }

        public String getRls_RETRN(){
            return rls_RETRN;
        }

        public void setRls_RETRN(String rls){ // rls for release;
            rls_RETRN = rls;
        }

        public String getVal_RETRN(){
            return val_RETRN;
        }

        public void setVal_RETRN(String val){
            val_RETRN = val;
        }

        public String getRls_FILEP_(){
            return rls_FILEP_;
        }

        public void setRls_FILEP_(String rls){ // rls for release;
            rls_FILEP_ = rls;
        }

        public String getVal_FILEP_(){
            return val_FILEP_;
        }

        public void setVal_FILEP_(String val){
            val_FILEP_ = val;
        }

        public String getRls_RECRD(){
            return rls_RECRD;
        }

        public void setRls_RECRD(String rls){ // rls for release;
            rls_RECRD = rls;
        }

        public String getVal_RECRD(){
            return val_RECRD;
        }

        public void setVal_RECRD(String val){
            val_RECRD = val;
        }


        /// <summary>
        /// builds the application fields (with their keys and logicals) and returns them as a list.
        /// </summary>
        public List appFields(){
            AppField fld = null;
            List fields = new ArrayList();
            fld =
                new AppField("RETRN", 5, "00", "B", " ", " ", 1, "",
                                                    "Retrieval #", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld =
                new AppField("FILE#", 2, "00", "B", " ", " ", 1, "",
                                                    "File number: 1-32", "####");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);

            fld =
                new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "",
                                                    "Record Format", "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        }

        /**
         * A single table is used, aliased T01, with no joins, no logicals and no fixed where
         * clause. The main file always sits at index 0 of sqlFiles, and any joined files follow it
         * in order.
         */
        void setFiles(){
            String sqlFile = "GARTANIA.FENNELIN42 T01";
            boolean hasJoinFile = false; // if hasJoinFile, should also have sqlJoins.
            String[] sqlJoinFile = null;
            String[] sqlJoins = null; // if n files are joined, joins should be n-1.
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            // don't touch following.
            sqlFiles = new ArrayList();
            // main file at index 0, joined files after it.

            sqlFiles.add(0, sqlFile);
            // Joined files are stored after the main file, so joined file i ends up at index i+1.
            if(sqlJoinFile != null){
                for(int i = 0; i < sqlJoinFile.length; i++){
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;

            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

}
