/*
 * Serves GET requests that search one table, MRCAPPLLIB.MRCPRFIL, and answer with a rendered page,
 * an AJAX reply, a dropdown string, or a JavaScript object built from the first row. doGet builds
 * a Page and its field list from the request, then checks the user-defined view, the configuration
 * and security. It then either starts a fresh SqlStatement or clones the one kept in the session
 * under _sessionKeyForStmt and applies posted values to the clone. That session statement carries
 * search and sort state from one request to the next. Query rows come back as Field objects, which
 * formatResult fills with display values before the output for the request type is built.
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
 * I00160s is a retrieval servlet for application "I00160".
 */

public class I00160s extends RetrievalServlet {
    
    /**
     * Records the start and end of each request, and the field names that fieldValue cannot
     * resolve.
     */
    private Logger log = LogManager.getLogger(I00160s.class);

    /**
     *  Handles a get request.
     *
     *  @param request        HttpServletRequest object
     *  @param response       HttpServletResponse object
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
         log.info("=====> "  + _library + "/" + _appName + " starts...");

        // A new Page is made for each request and holds its sort, message, button and
        // advanced-search state; only the SqlStatement outlives the request, through the session.
        Page attr = new Page();
        // Builds the field list and copies request parameters into it; the URL, post and edit
        // checks further down read these field values.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request,response,attr);
        // A non-null result from getRequests ends handling here, and this method writes nothing
        // more to the response.
        if (msg0 != null) return;

        // A user-defined view may process the request and redirect

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view key is library, name and "s", here "RALVOLIO.I00160s".
        UserDefinedView myView = new UserDefinedView(
                request,response,context,_library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A nonzero result means the view has already answered the request, so no query or page is
        // produced.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0 ) return;
       
        if (session.isNew()) attr.isFirstTime = true;
        // Without a stored statement the request must be treated as first time, because the other
        // branch casts and clones the session statement and would fail on null.
        if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;

        // On init 1 the page maker is reset and the configuration reloaded, before checkReload and
        // the error test below read _appConfig.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        // A configuration error ends the request with status 500 before any SQL is built.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        if (Constants.stringRequest(attr.requestType)) {
            // Type 1 requests end at once, writing nothing, when the configuration has no ajax
            // items.
            if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
            // Dropdown requests and type 1 go on through the normal query path; every other string
            // request is answered by doStringRequest alone.
            if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1) {
                //do nothing here
            } else {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // An import request is treated as a new entry
        String isImport = getRequestParam(request,"isimport",null);
        // Only the exact value "y" counts; the reset to first time makes the stored statement be
        // ignored in favour of getInitSql.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        
        boolean authorized = true;
        
        // Check the user's security level for this application
        String appSec = appSec(request, _library, _appName);
        // Any answer other than "OK" is shown as the page message, and the false flag stops the
        // query below from running.
        if (!(appSec.equals("OK"))) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr,1,1,1,1);  // disable every btn
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder matches the configured database type; it writes URL values, posted values
        // and sort order into statements.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            // A request for a fresh search or drill-down screen

            sqlstmt = getInitSql(attr);
            // Here the copy is the same object as the stored statement, not a clone, so the URL
            // values applied next also land in the statement saved to the session.
            sqlstmtCopy = sqlstmt;

            // Apply the values passed in the url to the SQL

            if (attr.requestType != 1) {
                // Type 1 requests do not take URL values on a first call.
                sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
            }

            // Initialize current SQL statement

            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // Setup the initial sort column
            // to the first key of the table used for ordering the data

            AppField firstKey = AppField.firstKey(appfields);
            // Of the fields built in appFields only USRPRF is given a key, set ascending, so a
            // fresh screen starts sorted by USRPRF ascending.
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());

        } else {
            // copy the select statement for processing
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Cloning keeps posted values out of the stored statement, so it stays the base for
            // the next request unless it is replaced below.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();

            // This writes values from a post request to the input values
            // of the select statement
            
            String ajaxFld = null;
            // Passing null for the ajax field makes changeForPost apply posted values with no
            // single field singled out.
            sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);

            // no input given: start over with the initial statement
            if (!sqlstmtCopy.hasInput
             && attr.getSlnk() == 0
             && !(sqlstmtCopy.extSql != null)
             && !(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0))
            {
                  // The statement is rebuilt only when there is no input, slnk is 0, no extSql is
                  // set, and it is not the case that a stored order-by comes with a nonzero action
                  // 99. The rebuilt statement then becomes the new session base.
                  sqlstmtCopy = getInitSql(attr);
                  if (getAction(request, 99) == 0){
                  }

                  session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // A true result means some field failed editing; the first error field's message and
            // description are shown and the buttons are disabled.
            hasError =  _formEditor.check(appfields);
            if (hasError) {
               AppField fld = AppField.errorField(appfields);
               attr.setMessage(msgContent(fld.editError,fld.desc));
               setImageButtons(attr,1,1,1,1);  // disable every btn
            }
        }
       
        // A reorder sets the sort type from "sort_typ", which defaults to "", and changeOrderby
        // returns the sort type it actually applied.
        if (attr.reorder != null && attr.reorder.equals("Y")) {  
            attr.setSort_type    (getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,
                attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
            // saving in the page attr the order that is actually used in the select statement
            attr.setSort_column(attr.getCur_sort_col()); 
            // The copy is stored so that the next request keeps this order.
            attr.setSort_type(lastSortType);
            //This stores the order that is used in the session by the next put/get action
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        
        // Some fields values are not from the database records.
        // they are considered user's input values, such as login user, system date, 
        // and time.
        setSystemValues(request, appfields, sqlstmtCopy); 

        setSelectedForAdvSearch(appfields,attr);
        setGreyNames(appfields,attr);
        // Do Run Query

        List records = new ArrayList();
        // Starts as the stored statement's SQL and is replaced by the SQL actually run, so the
        // debug data shows what reached the database.
        String dspsql = sqlstmt.sqlstmt;
        // No query runs after an edit error, for an unauthorized user, or for type 1 requests.
        if (!hasError && authorized && attr.requestType != 1) {
            CheckSecureBy(request,sqlstmtCopy,attr);
            QueryObj queryobj = new QueryObj();
            // With suppressed data no query runs and the buttons are disabled; the empty record
            // list then brings the "please-make-selection" message instead of
            // "record-does-not-exist".
            boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
            if (!suppressData) {
                runQuery(queryobj,sqlstmtCopy,attr);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons(attr,1,1,1,1);  // disable every btn
            }
            String runError = queryobj.getError();
            // A query error message takes precedence over the empty-result messages.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(),null));
            } else if (records.size() == 0) {
                if (!suppressData) attr.setMessage(msgContent("record-does-not-exist",null));
                else attr.setMessage(msgContent("please-make-selection",null));
            }
        }

        // logic that calculate fields values and
        // move these values to the fields of the Field object of the page
        doCalculation(request,records,appfields);
        
        // Must run before setReturnData and dropdownColumn, which read the display values through
        // fieldValue; before this the display properties are still "".
        formatResult(records,appfields);

        setReturnData(records, attr);

        // Type 1 requests are answered by doAjaxRequest and end here.
        if (attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return; 
        }
        if (Constants.stringRequest(attr.requestType)) {
            // Dropdown requests get the value and description pairs from dropdownColumn turned
            // into one string.
            List drops = dropdownColumn(records,appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response,dropdownList);
            return;
        }
        // Type 101 gets the "var matchRow={...};" text from firstRow.
        if (attr.requestType == 101) {
            String str= firstRow(records,appfields);
            sendStringToHttpRequester(response,str);
            return;
        }	

        // Set all data for the page
        Map pageDataMap = setDataForPage(records, request,response);

        // Add special non-generic variables to the page instance

        int rows = records.size();
        // row0 is the first record and row the last; with no records both are blank Fields, so the
        // template sees empty strings.
        Field f0 = rows>0?(Field) records.get(0):new Field();
        Field fl = rows>0?(Field) records.get(rows-1):new Field();
        pageDataMap.put("row0",f0);
        pageDataMap.put("row",fl);
        pageDataMap.put("page",attr);

        // needed for select view
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
        setDebugData(dspsql,attr,request);

        // 'Make' page from template
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton; // default skeleton
        // A non-blank page name from the request replaces the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library,userSkeleton,this.getClass(),writer,path,attr.getPreview());
        // Status 500 is sent only when there is a message and nothing was written; a message with
        // some output still lets the page go out.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + msg);
            return;
        }

        String pageOutput = transformHtml(writer,attr,pageDataMap,request);

        Utils.sendPage(pageOutput, request,response,getServletContext(),attr.getDebug());
        cleanup(request,response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }
        
    /**
     *  Sets the application attributes.
     */
    public void initApplicationAttributes() {
        // These values identify the application in the view key, the log lines and the page
        // lookup.
        _appName             = "I00160";  
        _appNumber           = 160;   
        _library             = "RALVOLIO";  
        //DbQuery to create sql object
        _query = new DbQuery(new Mapper());
    }

    /**
     * Reads an rls_ and val_ parameter pair for each of the three fields, each defaulting to "",
     * and passes them to the Page before each field takes its own request parameter.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        
        List appfields = attr.appFields();
        setFieldsAttr(req,attr,appfields);

        // advanced search values
        attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
        attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
        attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
        // Must follow the six setters, because setAdvSearchValues reads the pairs they just
        // stored.
        attr.setAdvSearchValues(appfields);
        // include user input values

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();

            // An absent parameter gives null rather than "", so changeForUrl and changeForPost can
            // tell "not sent" from "sent empty".
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }
    
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        // calculation of fields for each row

            CalcUtil calcu = new CalcUtil();
            String workFld = "";
            String CALCULA001 = "";
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Field row = (Field)iter.next();

                CALCULA001 = row.getCALCULA001_o();
            }
    }
    
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        
            CalcUtil calcu = new CalcUtil();
            String val = "";
            // The calculated and system values go into the statement passed in, which doGet sets
            // to the working copy before the query runs.
            CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
    }
    
    /**
     * For each row, formats the raw _o value through NumberFormat by field name and stores it in
     * the display property; the raw value is kept for firstRow.
     */
    void formatResult(List rows, List appfields) {
 
    
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();

            row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
        }
    }

    /**
     * Modify data for validation check  
     */
    String firstRow(List rows, List appfields) {                
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str="var matchRow={";
        Iterator iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field)iter.next();
            val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str=str+"\"USRPRF\":'"+val+"',";
            val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str=str+"\"CALCULA001\":'"+val+"',";
            val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str=str+"\"WRKLIB\":'"+val+"',";
        }
        str=str.trim();
        // Each appended entry ends in a comma, so with one row the last one is cut off before the
        // closing "};".
        if (str.endsWith(",")) str=str.substring(0,str.length()-1);
        str=str+"};";
        return str;
    }

    /**
     * The ReturnDataField objects are shared by all rows: each row overwrites their values, so
     * arrayData must be taken for that row before the next row is read.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) return;

        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            for (int i = 0; i< n; i++) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(),row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }
    /**
	 * Modify data for dropdown box 
	 */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList(); 
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field)iter.next();
            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
            }
            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
            } else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];cols.add(arr);
            } else if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];cols.add(arr);
            } else {
               if (arr[0] != null && arr[1] != null) {
                   cols.add(arr);
               } else if (arr[0] == null && arr[1] != null) {
                   arr[0] = arr[1];cols.add(arr);
               } else if (arr[0] != null && arr[1] == null) {
                   arr[1] = arr[0];cols.add(arr);
               } else {
                   arr[0] =  row.getUSRPRF();
                   arr[1] =  row.getCALCULA001();
                   cols.add(arr);
               }
            }
        }
        return cols;
    }

    /**
     * Names must match exactly, including case; any other name is logged and gives "", never null.
     */
    String fieldValue(String name, Field row) {
       if (name.equals("USRPRF")) {
           return row.getUSRPRF();
       } else if (name.equals("CALCULA001")) {
           return row.getCALCULA001();
       } else if (name.equals("WRKLIB")) {
           return row.getWRKLIB();
       } else {
           log.info("no such fld: " + name + " in retrieval. return blank.");
           return "";
       }
    }

    // Maps a row of the result table to a Field instance.
    //
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setUSRPRF_o(rs.getString(1));
            row.setCALCULA001_o(rs.getString(2));
            row.setWRKLIB_o(rs.getString(3));
            return row;
        }
        /**
         * Turns a null BigDecimal into zero and returns any other value unchanged.
         */
        BigDecimal checkNull(BigDecimal bd) {
             return bd == null? new BigDecimal(0) : bd;
        }
    }

    /**
     * Specific to 'Fields' in a table row definition 
     */
    public static class Field {
        private String USRPRF = "";
        private String USRPRF_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String WRKLIB = "";
        private String WRKLIB_o = "";
        
        /**
         * "[]" is the empty array text a row keeps when setReturnData does not run.
         */
        private String rtndata = "[]";

        public String getUSRPRF() {
            return USRPRF;
        }
        public void setUSRPRF(String str) {
            USRPRF = str;
        }
        public String getUSRPRF_o() {
            return USRPRF_o;
        }
        public void setUSRPRF_o(String str) {
            USRPRF_o = str;
        }
        public String getCALCULA001() {
            return CALCULA001;
        }
        public void setCALCULA001(String str) {
            CALCULA001 = str;
        }
        public String getCALCULA001_o() {
            return CALCULA001_o;
        }
        public void setCALCULA001_o(String str) {
            CALCULA001_o = str;
        }
        public String getWRKLIB() {
            return WRKLIB;
        }
        public void setWRKLIB(String str) {
            WRKLIB = str;
        }
        public String getWRKLIB_o() {
            return WRKLIB_o;
        }
        public void setWRKLIB_o(String str) {
            WRKLIB_o = str;
        }
        public String getRtndata(){
            return rtndata;
        }
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    /**
     * Page attributes specific to this application
     */
    static public class Page extends PageAttr {
    
        private String rls_USRPRF = "";
        private String val_USRPRF = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_WRKLIB = "";
        private String val_WRKLIB = "";

        public Page() {
            setFiles();
         }

        /**
         * Sets up one table with alias T01 at index 0 of sqlFiles; sqlJoinFile is null, so the
         * join loop adds nothing and no joins, logicals or where entries are set.
         */
        void setFiles() {
            String    sqlFile      = "MRCAPPLLIB.MRCPRFIL T01";
            boolean   hasJoinFile  = false;
            String[]  sqlJoinFile  = null;
            String[]  sqlJoins     = null;
            String    sqlJoinType   = null;
            String[]  logicals     = new String[]{};
            String[]  logicalFields = new String[]{};
            String[][] sqlWhere     = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0,sqlFile);
            if (sqlJoinFile != null) {
               for (int i=0;i<sqlJoinFile.length;i++) {
                   sqlFiles.add(i+1,sqlJoinFile[i]);
               }
            }
            this.sqlJoinType  = sqlJoinType;
            this.sqlJoins     = sqlJoins;
            this.sqlWhere     = sqlWhere;
            this.logicals     = logicals;
            this.logicalFields = logicalFields;
        }

        /**
         * Hands each field's pair to setSearchValue under the field's name.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields,"USRPRF",rls_USRPRF,val_USRPRF);
            setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
            setSearchValue(fields,"WRKLIB",rls_WRKLIB,val_WRKLIB);
        }


        public String getRls_USRPRF() {
            return rls_USRPRF;
        }
        public void setRls_USRPRF (String rls) {
            rls_USRPRF = rls;
        }
        public String getVal_USRPRF() {
            return val_USRPRF;
        }
        public void setVal_USRPRF (String val) {
            val_USRPRF = val;
        }
        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }
        public void setRls_CALCULA001 (String rls) {
            rls_CALCULA001 = rls;
        }
        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }
        public void setVal_CALCULA001 (String val) {
            val_CALCULA001 = val;
        }
        public String getRls_WRKLIB() {
            return rls_WRKLIB;
        }
        public void setRls_WRKLIB (String rls) {
            rls_WRKLIB = rls;
        }
        public String getVal_WRKLIB() {
            return val_WRKLIB;
        }
        public void setVal_WRKLIB (String val) {
            val_WRKLIB = val;
        }

        /**
         * Builds the fields in the same order as the Mapper columns: USRPRF, CALCULA001, WRKLIB.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("USRPRF",10,"  ","B","","",1,
                "","USRPRF","");
            // Key 1 ascending is what AppField.firstKey picks up for the initial sort on a fresh
            // screen.
            fld.setKey(1,"ASC",null,null);
            fields.add(fld);

            fld = new AppField("CALCULA001",2,"  ","Y","","",0,
                "","Relationship","");
            // These two setCalc calls set CALCULA001 up as a calculated field rather than a plain
            // column, with "'EQ'" as the value of the second call.
            fld.setCalc(true,"sql calc","sql","N");
            fld.setCalc("","'EQ'");
            fields.add(fld);

            fld = new AppField("WRKLIB",50,"  ","B","","",1,
                "","Working Dictionary","");
            fields.add(fld);

            addLogicals(fields);
            return fields;
           
          }
    }
}
