/*
 * Serves an HTTP GET that queries MRCAPPLLIB.MRCPRFIL for the columns USRPRF, CALCULA001 and
 * WRKLIB and answers with a rendered page, an ajax reply, a dropdown list or a script holding the
 * first row. doGet builds fresh field definitions from Page, applies request parameters, then
 * picks a SqlStatement: an initial one on a first visit, or a clone of the one kept in the session
 * under _sessionKeyForStmt. After the query, Mapper fills Field rows with raw values, formatResult
 * derives their display values, and setReturnData, dropdownColumn and firstRow read those display
 * values. The session statement is the only state shared across requests; Page carries everything
 * else for one request.
 */
package VELNEVIK;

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
 * Each request runs through doGet; initApplicationAttributes supplies the library, application
 * name and the row mapper the query uses.
 */
public class I01030s extends RetrievalServlet {
   private Logger log = LogManager.getLogger( I01030s.class );

    /**
     * Steps run in a fixed order: parameters, user view, configuration, statement choice, sort
     * change, query, formatting, and then one of several responses chosen by attr.requestType.
     */
    public void doGet( HttpServletRequest request
                     , HttpServletResponse response )
        throws ServletException, IOException {
log.info( "=====> "+_library+"/"+_appName+" starts..." );
        Page attr = new Page();
        // Field definitions are rebuilt on every request, so values from a previous request never
        // carry over into them.
        List appfields = applyRequestsToAppfields( request, response, attr );

        String requestMsg = getRequests( request, response, attr );
        // A non-null message ends the request at this point, and this method writes nothing
        // further.
        if ( requestMsg != null ) return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView( request, response, context
                                    , _library+"."+_appName+"s"
                                    , getVisitor(request).getLoginUser() );
        int redirected = myView.runUserDefinedView( session );
        // A nonzero result means the user-defined view sent its own response, so processing stops.
        if ( redirected != 0 ) return;
		
		// The first-time path must run whenever the session has no stored statement, because the
		// else branch casts and clones the session value and would fail on null.
		if ( session.isNew() )	attr.isFirstTime = true;
        if ( session.getAttribute(_sessionKeyForStmt) == null ) {
            attr.isFirstTime = true;
        }
        
        // With init set to 1, the page cache is reset and configuration reloaded before
        // checkReload runs.
        if ( attr.init == 1 ) {
            PageMaker.reset();
            loadAppConfig( null, null );
        }
        checkReload( attr, request );

        // A configuration error ends the request with a 500 that carries the error text.
        if ( _appConfig.errorMsg != null ) {
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR
                              , "Application failed for reason: "+_appConfig.errorMsg );
            return;
        }

        // A type 1 request gets no reply when ajaxitems is 0, and other non-dropdown string
        // requests are handled entirely by doStringRequest; dropdown requests and type 1 continue
        // on to the query.
        if ( Constants.stringRequest(attr.requestType) ) {
            if ( attr.requestType == 1 && _appConfig.ajaxitems == 0 ) return;
            if ( ! Constants.dropdownRequest(attr.requestType)
              && attr.requestType != 1 ) {
                doStringRequest( request, response, attr, appfields );
                return;
            }
        }

        // isimport=y clears the user action and forces the first-time path, so the statement is
        // rebuilt from scratch.
        String isImport = getRequestParam(request, "isimport", null);
        if ( isImport != null && isImport.equals("y") ) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        boolean authorized = true;
        // Any result other than "OK" is shown as the message, and the query is skipped further
        // down because authorized stays false.
        String appSec = appSec( request, _library, _appName );
        if ( ! appSec.equals("OK") ) {
            authorized = false;
            attr.setMessage( appSec );
            setImageButtons( attr, 1,1,1,1 );
        }
        
        
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder that rewrites SQL is chosen by the configured database type.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype );
        
        if ( attr.isFirstTime ) {
            
            // sqlstmtCopy is the same object that is stored in the session, so changeForUrl and
            // the later steps alter the stored statement on a first visit.
            sqlstmt = getInitSql( attr );
            sqlstmtCopy = sqlstmt;
            if ( attr.requestType != 1 ) {
                sqlbuilder.changeForUrl( appfields
                   , sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk() );
            }
            session.setAttribute( _sessionKeyForStmt, sqlstmt );
            // Only USRPRF calls setKey in appFields (key 1, "ASC"), so the initial sort comes from
            // that field's key definition.
            AppField firstKey = AppField.firstKey( appfields );
            attr.setSort_column( firstKey.name );
            attr.setSort_type( firstKey.key.getAscDesc() );

        } else {
            // Later requests work on a clone, so changes made from posted values do not alter the
            // statement kept in the session.
            sqlstmt = (SqlStatement)session.getAttribute( _sessionKeyForStmt );
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost( appfields, sqlstmtCopy
                                    , ajaxFld, _appConfig.caseSensitive );
            // The statement is reset to the initial SQL when it has no input, no slnk and no
            // external SQL; if it was stored for an order-by, the reset happens only when
            // getAction(request, 99) returns 0. The reset statement is also stored for the next
            // request.
            if ( ! sqlstmtCopy.hasInput 
                      && attr.getSlnk()==0 && sqlstmtCopy.extSql==null ) {
                if ( sqlstmtCopy.storedForOrderby ) {
                    if ( getAction(request, 99) == 0 ) {
                        sqlstmtCopy = getInitSql( attr );
                        if (getAction(request, 99) == 0 ) {
                        }
                    session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
                    }
                } else {
                    sqlstmtCopy = getInitSql( attr );
                    if (getAction(request, 99) == 0 ) {
                    }
                    session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
                }
            }
            // check returns true on an edit error; the first field in error supplies the message,
            // and the query is skipped.
            hasError = _formEditor.check( appfields );
            if ( hasError ) {
                AppField fld = AppField.errorField( appfields );
                attr.setMessage( msgContent( fld.editError, fld.desc ) );
                setImageButtons( attr, 1,1,1,1 );
            }
        } // not first time
        
        
        // Reordering passes the sort_typ parameter in as the saved sort type; changeOrderby
        // returns the previous type, which becomes the current one. The reordered copy is stored
        // so the order holds on the next request.
        if ( attr.reorder != null && attr.reorder.equals("Y") ) {
            attr.setSort_type( getRequestParam(request,"sort_typ","") );
            String lastSortType = sqlbuilder.changeOrderby( appfields, sqlstmtCopy
                                , attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type() );//saved sort type
            attr.setSort_column( attr.getCur_sort_col() );
            attr.setSort_type( lastSortType );  // original sort type
            session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
        }
        // put/replace system values into sql here.
        setSystemValues( request, appfields, sqlstmtCopy );
        setSelectedForAdvSearch( appfields, attr );
        setGreyNames( appfields, attr );
        List records = new ArrayList();
        // The SQL shown for debugging defaults to the stored statement and is replaced by the
        // executed SQL once the query runs.
        String dspsql = sqlstmt.sqlstmt;
        // The query runs only when there is no edit error, access is granted and the request is
        // not type 1.
        if ( ! hasError && authorized && attr.requestType != 1 ) {
            CheckSecureBy( request, sqlstmtCopy, attr );
            QueryObj queryobj = new QueryObj();
            // When suppressData is true, no query runs and the "please-make-selection" message is
            // shown instead of "record-does-not-exist".
            boolean suppressData = Utils.suppressData( request, _appConfig.suppressDataOnStartup );
            if ( ! suppressData ) {
                runQuery( queryobj, sqlstmtCopy, attr );
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons( attr, 1,1,1,1 );
            }
            // A query error takes priority over the empty-result messages.
            String runError = queryobj.getError();
            if ( runError != null && runError.trim().length() > 0 ) {
                attr.setMessage( msgContent( queryobj.getError(), null ) );
            } else if ( records.size() == 0 ) {
                if ( ! suppressData ) {
                    attr.setMessage( msgContent("record-does-not-exist",null) );
                } else {
                    attr.setMessage( msgContent("please-make-selection",null) );
                }
            }
        }
        // These steps also run when records is empty, so every response path below sees rows that
        // are already formatted.
        doCalculation( request, records, appfields ); 
        formatResult( records, appfields );
        setReturnData( records, attr );  // handle return data

        if ( attr.requestType == 1 ) {
            doAjaxRequest( request, response, attr, appfields );
            return;
        }
        // Only dropdown string requests reach this point, because the others returned earlier;
        // each row becomes a value and description pair.
        if ( Constants.stringRequest(attr.requestType) ) {
            List drops = dropdownColumn( records, appfields );
            String dropdownList = dropdownList( drops, request );
            sendStringToHttpRequester( response, dropdownList );
            return;
        }
        // Type 101 replies with a JavaScript object built from the first row only.
        if ( attr.requestType == 101 ) {
            String rowScript = firstRow( records, appfields );
            sendStringToHttpRequester( response, rowScript );
            return;
        }
            
        Map pageDataMap = setDataForPage( records, request, response);

        int rows = records.size();
        // An empty Field stands in when there are no rows, so the template sees blank strings for
        // row0 and row rather than missing entries.
        Field firstField = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastField = rows > 0 ? (Field) records.get(rows-1) : new Field();
        pageDataMap.put( "row0", firstField );
        pageDataMap.put( "row", lastField );
        pageDataMap.put( "page", attr );
        pageDataMap.put( "view_select_list", myView.viewSelectList );
        setVariables( request, response, pageDataMap, appfields, attr, sqlstmtCopy );
        setDebugData( dspsql, attr, request );
        
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton.
        if ( attr.getPageName()!=null && attr.getPageName().trim().length()>0 ) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage( pageDataMap, _library
                                       , userSkeleton, this.getClass()
                                       , writer, path, attr.getPreview() );
        // Failure is reported only when a message comes back and nothing was written; a message
        // that comes with output still lets the page go out.
        if ( msg != null && writer.toString().length() == 0 ) {
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR
                              , "Application failed for reason: "+msg );
            return;
        }
        String pageOutput = transformHtml( writer, attr, pageDataMap, request );
        Utils.sendPage( pageOutput, request, response, getServletContext(), attr.getDebug() );
        cleanup( request, response );
log.info( "  -----> "+_library+"/"+_appName+" ends." );
    }

    public void initApplicationAttributes() {
       _appName = "I01030";
       _appNumber = 1030;
       _library = "VELNEVIK";
       // The query maps each result row through Mapper, so rows in records are always Field
       // objects.
       _query = new DbQuery(new Mapper());
    }

    /**
     * Missing rls_ and val_ parameters default to an empty string, and a missing field value
     * defaults to null.
     */
    List applyRequestsToAppfields( HttpServletRequest req
                                 , HttpServletResponse res, Page attr ) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_USRPRF( getRequestParam(req,"rls_USRPRF","") );
        attr.setVal_USRPRF( getRequestParam(req,"val_USRPRF","") );
        attr.setRls_CALCULA001( getRequestParam(req,"rls_CALCULA001","") );
        attr.setVal_CALCULA001( getRequestParam(req,"val_CALCULA001","") );
        attr.setRls_WRKLIB( getRequestParam(req,"rls_WRKLIB","") );
        attr.setVal_WRKLIB( getRequestParam(req,"val_WRKLIB","") );
        // This must follow the six setters above, because it reads the rls_ and val_ values that
        // they have just set.
        attr.setAdvSearchValues( appfields );
        Iterator iter = appfields.iterator();
        while ( iter.hasNext() ) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }
    
    void doCalculation( HttpServletRequest req, List rows, List appfields ) {
        CalcUtil calcUtil = new CalcUtil();
        String workFld = "";
        String CALCULA001 = "";
        Iterator iter = rows.iterator();
        while ( iter.hasNext() ) {
            Field row = (Field)iter.next();
            CALCULA001 = row.getCALCULA001_o();
        }
    }

    void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt ) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
    }

    /**
     * The raw _o values are kept, and the display values are derived from them with each field's
     * definition. setReturnData and dropdownColumn read the display values, so this must run
     * first.
     */
    void formatResult( List rows, List appfields ) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while ( iter.hasNext() ) {
            Field row = (Field)iter.next();
            
            row.setUSRPRF( fmt.format( row.getUSRPRF_o(), "USRPRF", appfields ) );
            row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields ) );
            row.setWRKLIB( fmt.format( row.getWRKLIB_o(), "WRKLIB", appfields ) );
        }
    }
    
    /**
     * Builds "var matchRow={...};" from the first row only, with each value escaped for JavaScript
     * and wrapped in single quotes. For example, values that format to A, EQ and LIB1 give var
     * matchRow={"USRPRF":'A',"CALCULA001":'EQ',"WRKLIB":'LIB1'}; and no rows give var
     * matchRow={};.
     */
    String firstRow( List rows, List appfields ) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String result = "var matchRow={";
        Iterator iter = rows.iterator();
        if ( iter.hasNext() ) {
            Field row = (Field)iter.next();
            val = fmt.format( row.getUSRPRF_o(), "USRPRF", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"USRPRF\":'"+val+"',";
            val = fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"CALCULA001\":'"+val+"',";
            val = fmt.format( row.getWRKLIB_o(), "WRKLIB", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"WRKLIB\":'"+val+"',";
        }
        // Removes the comma left by the last field so the object literal is valid.
        result = result.trim();
        if ( result.endsWith(",") ) {
            result = result.substring( 0, result.length()-1 );
        }
        result += "};";
        return result;
    }
    
    /**
     * The same ReturnDataField objects are overwritten for every row, so arrayData must be taken
     * inside the loop, before the next row replaces the values.
     */
    void setReturnData( List rows, PageAttr attr ) {
        if ( ! attr.returnData.needReturnData() ) return;
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while ( iter.hasNext() ) {
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            for ( int i=0; i<n; i++ ) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get( i );
                rdf.setValue( fieldValue(rdf.getSafieldName() ,row) );
            }
            row.setRtndata( attr.returnData.arrayData() );
        }
    }

    /**
     * Returns the formatted display value; an unknown name is logged and gives an empty string,
     * not null.
     */
    String fieldValue( String name, Field row ) {
        if ( name.equals("USRPRF") ) return row.getUSRPRF();
        if ( name.equals("CALCULA001") ) return row.getCALCULA001();
        if ( name.equals("WRKLIB") ) return row.getWRKLIB();
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }
    
    /**
     * Each row yields [value, description] from the configured listValue and listDesc fields. If
     * only one of them is set, its value fills both slots; for example, listValue USRPRF with no
     * listDesc gives [u, u] for a user value u.
     */
    List dropdownColumn( List rows, List appfields ) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while ( iter.hasNext() ) {
            String[] arr = new String[2];
            Field row = (Field)iter.next();
            if ( _appConfig.listValue != null ) {
                arr[0] = Utils.fldValue( fieldValue(_appConfig.listValue ,row) );
            }
            if ( _appConfig.listDesc != null ) {
                arr[1] = Utils.fldValue( fieldValue(_appConfig.listDesc ,row) );
            }
            if ( arr[0]!=null && arr[1]!=null ) {
                cols.add( arr );
            } else if ( arr[0]==null && arr[1]!=null ) {
                arr[0] = arr[1];
                cols.add( arr );
            } else if ( arr[0]!=null && arr[1]==null ) {
                arr[1] = arr[0];
                cols.add( arr );
            } else if ( arr[0]==null && arr[1]==null ) {
                if ( arr[0]!=null && arr[1]!=null ) {
                    cols.add(arr);
                } else if ( arr[0]==null && arr[1]!=null ) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if ( arr[0]!=null && arr[1]==null ) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    // When neither slot has a value, the pair falls back to USRPRF and CALCULA001.
                    arr[0] = row.getUSRPRF();
                    arr[1] = row.getCALCULA001();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }
    
    /**
     * Reads result columns by position, 1 to 3, in the order USRPRF, CALCULA001, WRKLIB, so the
     * selected columns must stay in that order.
     */
    static class Mapper extends ResultMapper {
        
    @Override
    public Object mapRow( ResultSet rs, int index ) throws SQLException {
        Field row = new Field();
        row.setUSRPRF_o( rs.getString(1) );
        row.setCALCULA001_o( rs.getString(2) );
        row.setWRKLIB_o( rs.getString(3) );
        return row;
    }
        
        BigDecimal checkNull( BigDecimal bd ) {
            return (bd==null) ? new BigDecimal(0) : bd;
        }
    }
    
    /**
     * Each column has a raw value as read from the database (_o) and a display value set by
     * formatResult; both start as "", and rtndata defaults to "[]" for rows that get no return
     * data.
     */
    public static class Field {
        private String USRPRF = "";
        private String USRPRF_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String WRKLIB = "";
        private String WRKLIB_o = "";
        private String rtndata = "[]";
        
        public String getUSRPRF() {
            return USRPRF;
        }
        public void setUSRPRF( String str ) {
            this.USRPRF = str;
        }
        public String getUSRPRF_o() {
            return USRPRF_o;
        }
        public void setUSRPRF_o( String str ) {
            this.USRPRF_o = str;
        }
        public String getCALCULA001() {
            return CALCULA001;
        }
        public void setCALCULA001( String str ) {
            this.CALCULA001 = str;
        }
        public String getCALCULA001_o() {
            return CALCULA001_o;
        }
        public void setCALCULA001_o( String str ) {
            this.CALCULA001_o = str;
        }
        public String getWRKLIB() {
            return WRKLIB;
        }
        public void setWRKLIB( String str ) {
            this.WRKLIB = str;
        }
        public String getWRKLIB_o() {
            return WRKLIB_o;
        }
        public void setWRKLIB_o( String str ) {
            this.WRKLIB_o = str;
        }
        public String getRtndata() {
            return rtndata;
        }
        public void setRtndata( String rtndata ) {
            this.rtndata = rtndata;
        }
    }

    /**
     * Holds, for each column, the advanced-search relation (rls_) and value (val_) taken from the
     * request; the constructor sets up the file and join settings that the SQL is built from.
     */
    public static class Page extends PageAttr {
        private String rls_USRPRF = "";
        private String val_USRPRF = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_WRKLIB = "";
        private String val_WRKLIB = "";

        public Page() { 
            setFiles();
        }
        
        public void setAdvSearchValues( List fields ) {
            setSearchValue( fields, "USRPRF", rls_USRPRF, val_USRPRF );
            setSearchValue( fields, "CALCULA001", rls_CALCULA001, val_CALCULA001 );
            setSearchValue( fields, "WRKLIB", rls_WRKLIB, val_WRKLIB );
        }
        public String getRls_USRPRF() { return rls_USRPRF; }
        public void setRls_USRPRF( String rls ) { this.rls_USRPRF=rls; }
        public String getVal_USRPRF() { return val_USRPRF; }
        public void setVal_USRPRF( String val ) { this.val_USRPRF=val; }
        public String getRls_CALCULA001() { return rls_CALCULA001; }
        public void setRls_CALCULA001( String rls ) { this.rls_CALCULA001=rls; }
        public String getVal_CALCULA001() { return val_CALCULA001; }
        public void setVal_CALCULA001( String val ) { this.val_CALCULA001=val; }
        public String getRls_WRKLIB() { return rls_WRKLIB; }
        public void setRls_WRKLIB( String rls ) { this.rls_WRKLIB=rls; }
        public String getVal_WRKLIB() { return val_WRKLIB; }
        public void setVal_WRKLIB( String val ) { this.val_WRKLIB=val; }
        

        /**
         * Builds a new list on every call, so callers may change field values without affecting
         * other requests.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList(); 

            fld = new AppField( "USRPRF", 10, "  ", "B", " ", " "
                              , 1, "", "USRPRF", "" );
            fld.setKey( 1, "ASC", null,null );
            fields.add( fld );

            // CALCULA001 is not read from the file; it is set up through setCalc as an SQL
            // calculation with the quoted expression 'EQ', and Mapper still reads it as result
            // column 2.
            fld = new AppField( "CALCULA001", 2, "  ", "Y", " ", " "
                              , 0, "", "Relation", "" );
            fld.setCalc( true, "sql calc", "sql", "N" );
            fld.setCalc( "", "'EQ'" );
            fields.add( fld );

            fld = new AppField( "WRKLIB", 50, "  ", "B", " ", " "
                              , 1, "", "WRKLIB", "" );
            fields.add( fld );

            // Logical fields are appended after the three column fields, so the column fields keep
            // positions 0 to 2.
            addLogicals( fields );
            return fields;
        }
        
       /**
        * The primary file, with alias T01, always sits at index 0, and join files would follow
        * from index 1. Here the join list is null and the logical arrays are empty, so only the
        * primary file is used.
        */
       void setFiles() { 
           String sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
           boolean hasJoinFile = false;
           String[] sqlJoinFile = null;
           String[] sqlJoins = null;
           String sqlJoinType = null;
           String[] logicals = new String[0];
           String[] logicalFields = new String[0];
           String[][] sqlWhere = null;
           
           sqlFiles = new ArrayList();
           sqlFiles.add( 0, sqlFile );  // primary file at position 0
           if ( sqlJoinFile != null ) {
               for ( int i=0; i<sqlJoinFile.length; i++ ) {
                    sqlFiles.add( i+1, sqlJoinFile[i] );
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
