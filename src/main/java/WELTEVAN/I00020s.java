/*
 * Serves a searchable list page over the table WELTEVAN.MRCDOC1 with the columns APPNUM, APPTYPE,
 * DICTIONARY and DOCID. doGet copies request parameters onto a Page and its AppField list, then
 * lets a user-defined view or a security check take over. It builds or reuses a SqlStatement kept
 * in the session, applies any re-ordering, and runs the query through DbQuery, whose Mapper turns
 * each result row into a Field. The rows are then formatted and given return data. Finally,
 * depending on the request type, the response is an ajax answer, a drop-down string, a first-row
 * script or a full HTML page from PageMaker. Each Field keeps raw database values in its _o
 * members and display strings in its plain members, so formatResult must run before anything that
 * reads the display strings.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet for application I00020; the request flow in doGet depends on helpers inherited
 * from RetrievalServlet.
 */
public class I00020s extends com.jaldelor.http.RetrievalServlet {

private Logger log = LogManager.getLogger(I00020s.class);

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
        throws ServletException, IOException {

        // Start and end log lines bracket each request that reaches a full page, so a missing end
        // line shows an early return.
        log.info("=====> " + _library + "/" + _appName + " starts..." );

        // The Page constructor runs setFiles, so the table and where settings exist before the
        // field list is built from the request.
        Page attr = new Page();
        List appfields = applyRequestsToAppfields( request, response, attr );

// check requests
        String redirectMsg = getRequests(request, response, attr);
        // A non-null result means getRequests has already redirected the response, so nothing more
        // may be written.
        if(redirectMsg != null)
            return;

// Model user_defined_view
        HttpSession session = request.getSession();
        ServletContext context = this.getServletContext();
        // The view name is library, dot, application name and 's', e.g. "WELTEVAN.I00020s". A
        // nonzero result means the view has already handled the response.
        UserDefinedView myView = new UserDefinedView( request,response,context,
                                 _library + "." + _appName + 's', getVisitor( request ).getLoginUser() );
        int redirected = myView.runUserDefinedView( session );
        if( redirected != 0 ) { return; }

        // A new session starts from the initial query
        if (session.isNew()) attr.isFirstTime = true;
        // If the session.getAttribute matches null, then its the first time
        if (session.getAttribute(_sessionKeyForStmt) == null)
            attr.isFirstTime = true;
        // Reset process static data from database
        if (attr.init == 1) {
            // An init value of 1 clears the PageMaker's shared data and reloads the application
            // configuration before that configuration is checked below.
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        // A configuration load error ends the request with a 500 response carrying the stored
        // message.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ _appConfig.errorMsg);
            return;
        }

// all drop-down and ajax requests are done here
        if( Constants.stringRequest( attr.requestType ) ) {
            // An ajax request (type 1) against a configuration with no ajax items returns without
            // writing any response body.
            if( attr.requestType == 1 && _appConfig.ajaxitems == 0 ) return;
            // String requests other than drop-down and ajax ones are answered completely by
            // doStringRequest; drop-down and ajax requests continue so they can use the query
            // results below.
            if( !Constants.dropdownRequest( attr.requestType )
             && attr.requestType != 1 ) {
                doStringRequest( request, response, attr, appfields );
                return;
            }
        }

//      import other application's data
        String isImport = getRequestParam(request, "isimport", null);
        // Importing another application's data forces the initial query path and resets the user
        // action to 0.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // check application security and overrider setMessage and image buttons
        boolean authorized = true;
        // appSec returns "OK" when access is allowed; any other text is shown as the page message,
        // and the query below is skipped because authorized becomes false.
        String appSec = appSec( request, _library, _appName );
        if( !appSec.equals( "OK" ) ) {
            authorized = false;
            attr.setMessage( appSec );
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The SQL builder is chosen by database type, so URL, post and order-by changes are
        // written in that database's dialect.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype );

        // First Time
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // sqlstmtCopy refers to the same object as sqlstmt here, so changeForUrl also changes
            // the statement that is stored in the session on the next line.
            sqlstmtCopy = sqlstmt;
            if( attr.requestType != 1 ) {
                sqlbuilder.changeForUrl( appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk() );
            }
            // Put session attribute to keep track of sqlstatement
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // set sort_column and sort_type to the first key
            // also, from now on, before reorder, sqlstmt will be already ordered.
            AppField firstKey = AppField.firstKey( appfields );
            // Default sorting starts at the first key field; appFields gives APPNUM key 1
            // ascending, so a fresh list is sorted by APPNUM, ascending.
            attr.setSort_column( firstKey.name );
            attr.setSort_type( firstKey.key.getAscDesc() );
        }
        // From the second refresh on, use the session's sql statement
        else {
            // Later requests reuse the session statement; the clone lets posted input change the
            // copy while the stored original stays as it was.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Make a copy of the sqlstmt. Manipulate with copy for orderby.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            // combine screen where with previous where
            // get new parms for sql ajax where for this program
            String ajaxFld = null;
            // Posted screen input is merged into the copy's where clause; ajaxFld is null, so no
            // ajax-specific field is passed.
            sqlbuilder.changeForPost( appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive );
            // With no input, no slnk, no external SQL, and either no stored order-by or action 99
            // equal to 0, the request falls back to the initial statement and stores that in the
            // session.
            if( !sqlstmtCopy.hasInput && attr.getSlnk() == 0
                  && sqlstmtCopy.extSql == null
                  && (!sqlstmtCopy.storedForOrderby
                      || getAction(request, 99) == 0) ) {
                sqlstmtCopy = getInitSql(attr);
                if( getAction(request, 99) == 0 ) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

// Edit screen input
            hasError = _formEditor.check( appfields );
            // An edit error shows the message of the first field in error and later blocks the
            // query through hasError.
            if (hasError) {
                AppField fld = AppField.errorField( appfields );
                attr.setMessage( msgContent( fld.editError, fld.desc ));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

//      do re-order here if re-order requested
        if( attr.reorder != null && attr.reorder.equals( "Y" ) ) {
            // The requested sort type is read first so changeOrderby can compare the current sort
            // column with the previous one; it returns the sort type it actually applied, and that
            // value is stored back on the page.
            attr.setSort_type( getRequestParam(request, "sort_typ", "") );
            String lastSortType = sqlbuilder.changeOrderby(  appfields,
                  sqlstmtCopy,
                  attr.getCur_sort_col(),
                  attr.getSort_column(),
                  attr.getSort_type() );
            attr.setSort_column( attr.getCur_sort_col() );
            attr.setSort_type( lastSortType );
            // Storing the re-ordered copy keeps the new order for later refreshes, which clone
            // this statement.
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        // Calculated system values are written into the statement copy before it is queried.
        setSystemValues( request, appfields, sqlstmtCopy );
        setSelectedForAdvSearch( appfields, attr );
        setGreyNames( appfields, attr );

// BEGIN BUSINESS - query the right data by sqlstmt;
        List records = new ArrayList();
        // dspsql holds the session statement text unless a query runs, in which case it is
        // replaced by the SQL that was executed.
        String dspsql = sqlstmt.sqlstmt;
        if( !hasError
         && authorized
         && attr.requestType != 1 ) {
            // CheckSecureBy works on the copy just before the query, so its changes never reach
            // the session statement.
            CheckSecureBy( request, sqlstmtCopy, attr );
            QueryObj queryobj = new QueryObj();
            // With data suppressed on startup, no query runs and records stays empty, so the page
            // shows the please-make-selection message instead of record-does-not-exist.
            boolean suppressData = Utils.suppressData( request, _appConfig.suppressDataOnStartup );
            if (suppressData == false) {
                runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // The error is read even when no query ran; a non-blank error takes priority over the
            // empty-result messages.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                if(suppressData == false) attr.setMessage( msgContent("record-does-not-exist", null) );
                else{
                    attr.setMessage(msgContent("please-make-selection",null));
                }
            }
        }
        // The order matters: formatResult fills the display strings from the raw values, and
        // setReturnData reads those display strings.
        doCalculation( request, records, appfields );
        formatResult( records, appfields );
        setReturnData( records, attr );

// if ajax request to get info, return immediately
        if( attr.requestType == 1 ) {
            // The query block above is skipped for requestType 1, so records is empty here and
            // doAjaxRequest produces the whole answer.
            doAjaxRequest( request, response, attr, appfields );
            return;
        }

// dropdown list goes here
        if( Constants.stringRequest( attr.requestType ) ) {
            // Drop-down requests get value/description pairs built from the queried rows and are
            // sent back as one string.
            List drops = dropdownColumn( records, appfields );
            String dropdownList = dropdownList( drops, request );
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        // Request type 101 returns only a script describing the first matching row.
        if( attr.requestType == 101 ) {
            // first row of file
            String rowScript = firstRow( records, appfields );
            sendStringToHttpRequester(response, rowScript);
            return;
        }

// fill html layout template with the info returned
        Map pageDataMap = setDataForPage(records, request, response);

        // Set "row0" and "row" to the first and last record in listResult
        int rows = records.size();
        // When there are no rows, new Field objects stand in for row0 and row, so the template
        // sees empty strings and zeros instead of missing entries.
        Field firstRecord = rows > 0 ? (Field)records.get(0) : new Field();
        Field lastRecord = rows > 0 ? (Field)records.get(rows - 1) :  new Field();
        pageDataMap.put("row0", (Object)firstRecord);
        pageDataMap.put("row", (Object)lastRecord);

        // Add attributes to HTML layout
        pageDataMap.put("page", attr);
        pageDataMap.put( "view_select_list", myView.viewSelectList );
        // The page attributes, the view list and the statement copy all go into the map before
        // rendering, because PageMaker reads only the map.
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        // The SQL recorded for debugging is dspsql, so it is the executed text when a query ran.
        setDebugData( dspsql, attr, request );

        PageMaker pageMaker = new PageMaker();

        // Determine the skeleton file for PageMaker: the page name if set, else the default skeleton
        String userSkeleton = _skeleton;
        // A non-blank page name replaces the default skeleton; a name made only of spaces keeps
        // the default.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        // Create a buffered string to send back
        StringWriter writer = new StringWriter();

        // Populate and write string to response using Page Maker
        String path = this.getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // A PageMaker message counts as a failure only when nothing was written; partial output
        // with a message is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        // inject some javascript or other strings into final page for html pages
        String pageOutput = transformHtml( writer, attr, pageDataMap, request );

        // The debug flag is passed along so sendPage can treat debug pages differently.
        Utils.sendPage( pageOutput, request, response, this.getServletContext(), attr.getDebug() );

        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");

    }

/**
 *  define _appName, you can specify library, and initial query.
**/
    public void initApplicationAttributes() {
        // These names build the view key used in doGet ("WELTEVAN" + "." + "I00020" + 's') and the
        // log lines.
        _appName = "I00020";
        _appNumber = 20;
        _library = "WELTEVAN";
        // The query object uses Mapper, so every result row becomes a Field.
        _query = new DbQuery(new Mapper());
    }


    /**
     * A new field list is built for each request, then filled from request parameters named after
     * each field; a parameter that is absent leaves the field value null.
     */
    List applyRequestsToAppfields( HttpServletRequest req, HttpServletResponse res, Page attr ) {
        List appfields = attr.appFields();
        setFieldsAttr( req, attr, appfields );
        // Each column has an rls_ and val_ parameter pair for advanced search, defaulting to empty
        // strings.
        attr.setRls_APPNUM( getRequestParam(req, "rls_APPNUM", "") );
        attr.setVal_APPNUM( getRequestParam(req, "val_APPNUM", "") );
        attr.setRls_APPTYPE( getRequestParam(req, "rls_APPTYPE", "") );
        attr.setVal_APPTYPE( getRequestParam(req, "val_APPTYPE", "") );
        attr.setRls_DICTIONARY( getRequestParam(req, "rls_DICTIONARY", "") );
        attr.setVal_DICTIONARY( getRequestParam(req, "val_DICTIONARY", "") );
        attr.setRls_DOCID( getRequestParam(req, "rls_DOCID", "") );
        attr.setVal_DOCID( getRequestParam(req, "val_DOCID", "") );
        // This must follow the setters above, because setAdvSearchValues passes the current
        // rls_/val_ strings to the fields.
        attr.setAdvSearchValues( appfields );
        Iterator iter = appfields.iterator();
        while( iter.hasNext() ) {
             AppField fld = (AppField)iter.next();
             fld.value = getRequestParam( req, fld.name, null );
        } // end while each appField
        return appfields;
    }

    void doCalculation( HttpServletRequest req, List rows, List appfields ) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while( iter.hasNext() ) {
            Field field = (Field)iter.next();
            // add your manual calculations here
        } // end of while
    }

    void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt ) {
        CalcUtil calc = new CalcUtil();
        String val = "";
//      set system calculated values
        CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
        return;
    }

    /**
     * Each row's raw value is formatted by the field's edit settings from appfields and stored in
     * the matching display member, overwriting the empty default.
     */
    void formatResult( List rows, List appfields ) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while( iter.hasNext() ) {
            Field row = (Field)iter.next();
            // format each field for display
            row.setAPPNUM( fmt.format(row.getAPPNUM_o(), "APPNUM", appfields) );
            row.setAPPTYPE( fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields) );
            row.setDICTIONARY( fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields) );
            row.setDOCID( fmt.format(row.getDOCID_o(), "DOCID", appfields) );
        }
    }

    /**
     * Builds a JavaScript object literal from the first row only. With one row it gives var
     * matchRow={"APPNUM":'…',"APPTYPE":'…',"DICTIONARY":'…',"DOCID":'…'}; with no rows it gives
     * var matchRow={};.
     */
    String firstRow( List rows, List appfields ) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String script = "var matchRow={";
        Iterator iter = rows.iterator();
        if( iter.hasNext() ) {
            Field row = (Field)iter.next();
            // formatted and escaped values of the first row
            val = fmt.format( row.getAPPNUM_o(), "APPNUM", appfields );
            // Escaping keeps quotes and backslashes in a value from ending the single-quoted
            // string early.
            val = StringEscapeUtils.escapeJavaScript( val );
            script = script + "\"APPNUM\":'" + val + "',";
            val = fmt.format( row.getAPPTYPE_o(), "APPTYPE", appfields );
            val = StringEscapeUtils.escapeJavaScript( val );
            script = script + "\"APPTYPE\":'" + val + "',";
            val = fmt.format( row.getDICTIONARY_o(), "DICTIONARY", appfields );
            val = StringEscapeUtils.escapeJavaScript( val );
            script = script + "\"DICTIONARY\":'" + val + "',";
            val = fmt.format( row.getDOCID_o(), "DOCID", appfields );
            val = StringEscapeUtils.escapeJavaScript( val );
            script = script + "\"DOCID\":'" + val + "',";
        }
        script = script.trim();
        // Removes the comma after the last pair so the object literal stays valid.
        if( script.endsWith( "," ) ) script = script.substring( 0, script.length() - 1 );
        script = script + "};";
        return script;
    }

    void setReturnData( List rows, PageAttr attr ) {
        // Rows keep the default rtndata "[]" when the page asks for no return data.
        if( !attr.returnData.needReturnData() ) return;
        // The same ReturnDataField objects are overwritten for every row, so arrayData must be
        // taken inside the loop before the next row changes the values.
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while( iter.hasNext() ) {
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            for( int i = 0; i < n; i++ ) {
               ReturnDataField rdf = (ReturnDataField)returnFlds.get( i );
               rdf.setValue( fieldValue( rdf.getSafieldName(), row ) );
            }
            row.setRtndata( attr.returnData.arrayData() );
        }
    }

    // method to avoid large number of if else in setReturnData method
    String fieldValue( String name, Field row ) {
       if( name.equals( "APPNUM" ) ) return row.getAPPNUM();
        if( name.equals( "APPTYPE" ) ) return row.getAPPTYPE();
        if( name.equals( "DICTIONARY" ) ) return row.getDICTIONARY();
        if( name.equals( "DOCID" ) ) return row.getDOCID();
        log.info( "no such fld: " + name + " in retrieval. return blank." );
        return "";
    }

    // format column value for drop-down list
    List dropdownColumn( List rows, List appfields ) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while( iter.hasNext() ) {
            String arr[] = new String[2];
            Field row = (Field)iter.next();
            if( _appConfig.listValue != null )
                arr[0] = Utils.fldValue(
                         fieldValue( _appConfig.listValue, row ) );
            if( _appConfig.listDesc != null )
                arr[1] = Utils.fldValue(
                         fieldValue( _appConfig.listDesc, row ) );
            if(arr[0] != null && arr[1] != null){
                cols.add( arr );
            }else if(arr[0]== null  && arr[1] != null){
                arr[0] = arr[1];
                cols.add( arr );
            }else if(arr[0]!= null&& arr[1] == null){
                arr[1] = arr[0];
                cols.add( arr );
            }else if(arr[0] == null  && arr[1] == null){
                if(arr[0] != null && arr[1] != null){
                    cols.add( arr );
                }else if(arr[0]== null && arr[1] != null){
                    arr[0] = arr[1];
                    cols.add( arr );
                }else if(arr[0]!= null && arr[1] == null){
                    arr[1] = arr[0];
                    cols.add( arr );
                }else{
                    arr[0] = row.getDOCID();
                    cols.add( arr );
                }
            }
        }
        return cols;
    }

    /**
     * Columns are read by position 1 to 4, so the select list must keep the order APPNUM, APPTYPE,
     * DICTIONARY, DOCID.
     */
    static class Mapper extends ResultMapper{
        public Object mapRow(ResultSet rs, int index) throws SQLException{
            Field row = new Field();
                // Numeric NULLs become 0 through checkNull, so formatting always receives a
                // number; string columns are stored as JDBC returns them.
                row.setAPPNUM_o( checkNull(rs.getBigDecimal( 1 )));
                row.setAPPTYPE_o( rs.getString( 2 ));
                row.setDICTIONARY_o( rs.getString( 3 ));
                row.setDOCID_o( checkNull(rs.getBigDecimal( 4 )));
            return row;
        }
        BigDecimal checkNull( BigDecimal bd ) {
            return (bd == null ? new BigDecimal(0) : bd);
        }
    }

    /**
     * One result row: the _o members hold the database values, and the plain members hold the text
     * shown on the page. Defaults of "" and 0 let an empty Field render as blanks.
     */
    static public class Field {
        private String APPNUM = "";
        private BigDecimal APPNUM_o = new BigDecimal(0);
        private String APPTYPE = "";
        private String APPTYPE_o = "";
        private String DICTIONARY = "";
        private String DICTIONARY_o = "";
        private String DOCID = "";
        private BigDecimal DOCID_o = new BigDecimal(0);
        /**
         * Return data in array form; "[]" stands for no return data.
         */
        private String rtndata = "[]";
        public Field() { }
        public String getAPPNUM() { return( APPNUM ); }
        public void setAPPNUM( String value ) { APPNUM = value; }
        public BigDecimal getAPPNUM_o() { return( APPNUM_o ); }
        public void setAPPNUM_o( BigDecimal value ) { APPNUM_o = value; }
        public String getAPPTYPE() { return( APPTYPE ); }
        public void setAPPTYPE( String value ) { APPTYPE = value; }
        public String getAPPTYPE_o() { return( APPTYPE_o ); }
        public void setAPPTYPE_o( String value ) { APPTYPE_o = value; }
        public String getDICTIONARY() { return( DICTIONARY ); }
        public void setDICTIONARY( String value ) { DICTIONARY = value; }
        public String getDICTIONARY_o() { return( DICTIONARY_o ); }
        public void setDICTIONARY_o( String value ) { DICTIONARY_o = value; }
        public String getDOCID() { return( DOCID ); }
        public void setDOCID( String value ) { DOCID = value; }
        public BigDecimal getDOCID_o() { return( DOCID_o ); }
        public void setDOCID_o( BigDecimal value ) { DOCID_o = value; }
        public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata){ this.rtndata = rtndata; }
    }

    /**
     * Page attributes for this application, adding an advanced-search rule and value for each
     * column, all empty by default.
     */
    static public class Page extends PageAttr {
        private String rls_APPNUM = "";
        private String val_APPNUM = "";
        private String rls_APPTYPE = "";
        private String val_APPTYPE = "";
        private String rls_DICTIONARY = "";
        private String val_DICTIONARY = "";
        private String rls_DOCID = "";
        private String val_DOCID = "";
        public Page() { setFiles(); } // initialize sql files, joins and where conditions
        public void setAdvSearchValues( List fields ) {
            setSearchValue( fields, "APPNUM", rls_APPNUM, val_APPNUM );
            setSearchValue( fields, "APPTYPE", rls_APPTYPE, val_APPTYPE );
            setSearchValue( fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY );
            setSearchValue( fields, "DOCID", rls_DOCID, val_DOCID );
        }
        public String getRls_APPNUM() { return rls_APPNUM; }
        public void setRls_APPNUM( String rls ) { rls_APPNUM = rls; }
        public String getVal_APPNUM() { return val_APPNUM; }
        public void setVal_APPNUM( String val ) { val_APPNUM = val; }
        public String getRls_APPTYPE() { return rls_APPTYPE; }
        public void setRls_APPTYPE( String rls ) { rls_APPTYPE = rls; }
        public String getVal_APPTYPE() { return val_APPTYPE; }
        public void setVal_APPTYPE( String val ) { val_APPTYPE = val; }
        public String getRls_DICTIONARY() { return rls_DICTIONARY; }
        public void setRls_DICTIONARY( String rls ) { rls_DICTIONARY = rls; }
        public String getVal_DICTIONARY() { return val_DICTIONARY; }
        public void setVal_DICTIONARY( String val ) { val_DICTIONARY = val; }
        public String getRls_DOCID() { return rls_DOCID; }
        public void setRls_DOCID( String rls ) { rls_DOCID = rls; }
        public String getVal_DOCID() { return val_DOCID; }
        public void setVal_DOCID( String val ) { val_DOCID = val; }

        // define all the fields
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField( "APPNUM", 5, "00", "O", " ", " ", 1, "", "Application Number", "####" );
            fld.setKey( 1, "ASC", null, null ); // ascending key
            fields.add( fld );
            fld = new AppField( "APPTYPE", 1, "  ", "O", " ", " ", 1, "", "Application Type", "" );
            fld.setKey( 2, "ASC", null, null ); // ascending key
            fields.add( fld );
            fld = new AppField( "DICTIONARY", 50, "  ", "O", " ", " ", 1, "", "Data Dictionary", "" );
            fld.setKey( 3, "ASC", null, null ); // ascending key
            fields.add( fld );
            fld = new AppField( "DOCID", 20, "00", "B", " ", " ", 1, "", "Documentation ID", "####" );
            fields.add( fld );
            // Logical fields are appended after the four column fields, so the column fields keep
            // the first positions.
            addLogicals (fields);
            return( fields );
        } // end of appFields

        /**
         * Sets the base table WELTEVAN.MRCDOC1 with alias T01 at index 0; joined files would
         * follow at 1..n. Here there are no joins and no fixed where conditions, so only screen
         * and URL input limit the rows.
         */
        void setFiles() {
//      general setting, usually no need to change.
            String sqlFile = "WELTEVAN.MRCDOC1 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null; // for joined files, use t01.fldname = t02.fldname
            String sqlJoinType = null; // JOIN options: LEFT,RIGHT,INNER (default)
            String logicals[] = new String[ 0 ];
            String logicalFields[] = new String[ 0 ];

            String[][] sqlWhere = null; // where conditions for selecting records: opr and value

            sqlFiles = new ArrayList<String>();
            sqlFiles.add( 0, sqlFile );
            if( sqlJoinFile != null )
                for( int i = 0; i < sqlJoinFile.length; i++ )
                    sqlFiles.add( i+1, sqlJoinFile[i] );
            this.sqlJoinType = sqlJoinType; // JOIN options: LEFT,RIGHT,INNER (default)
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        } // end of setFiles
    } // end of class Page
} // end of class
