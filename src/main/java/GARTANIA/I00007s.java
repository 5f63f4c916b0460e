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

public class I00007s extends RetrievalServlet {

	private org.apache.logging.log4j.Logger log = LogManager.getLogger(I00007s.class);
	
    /*
     *  doGet
     */
    //--------------------------------------------------------------------------------------
    public void doGet
    (HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        //Page attributes==
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        
        //get parms/value from request, submit, search... ==
        String requestError = getRequests(request, response, attr);
        if (requestError != null) return;//===
        
        //set user defined view and value==
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request,response,context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
        // A non-zero result means the view has already dealt with the response.
        if (redirected != 0) return;
        if (session.isNew()) attr.isFirstTime=true;

        //appconfig,failed==
        if (attr.init==1) { PageMaker.reset();loadAppConfig(null,null); }
        checkReload(attr,request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        
        //dropdown, skip this app if not ajax enabled==
        if (Constants.stringRequest(attr.requestType)){
            // A type 1 request on an app without ajax items returns without writing any response.
            if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0) return;
            // Non-dropdown string requests are answered here; dropdown requests go on to run the
            // query and send the list at 168.
            if (!Constants.dropdownRequest(attr.requestType)) {doStringRequest(request,response,attr,appfields);return;}
        }
        
        //an import request is handled as a first-time request==
        String isImport = getRequestParam(request,"isimport",null);
        // An import drops the user action and takes the first-time path, so the statement is
        // rebuilt from the initial SQL.
        if (isImport!=null && isImport.equals("y")){
                attr.userAction=0; attr.isFirstTime=true;
        }        
        //security==
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // An unauthorized user still gets the page with the message, but the query at 150 is
        // skipped.
        if (!appSec.equals( "OK" )) {
           authorized = false;
           attr.setMessage(appSec);
           setImageButtons(attr,1,1,1,1);
        }

        //build the sql statement from the initial sql or the session==
        boolean hasError=false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // On a first-time request the copy is the same object as the stored statement, so what
            // changeForUrl adds is also saved in the session at 107.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // This relies on an earlier first-time request having stored a statement; a new
            // session is forced onto the first-time path at 68, and if the attribute is still
            // missing, the clone call throws a NullPointerException.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            // Later posts work on a clone, so search input from this request only reaches the
            // session copy when it is explicitly stored again at 122 or 138.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            if (! sqlstmtCopy.hasInput){
                if (attr.getSlnk()==0)
                    if (sqlstmtCopy.extSql==null) {
                        // With no search input, no slnk link and no external SQL, the statement
                        // goes back to the initial SQL unless it was kept for an ORDER BY and
                        // action 99 is set.
                        if (!sqlstmtCopy.storedForOrderby || getAction(request,99)==0) {//no search input: back to the initial statement
                            sqlstmtCopy = getInitSql(attr);
                            if (getAction(request,99)==0) {}
                            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
                        }
                }
            }
            hasError = _formEditor.check(appfields);
            if (hasError) {
                  AppField fld = AppField.errorField(appfields);
                  attr.setMessage(msgContent(fld.editError,fld.desc));
                  setImageButtons(attr,1,1,1,1);
            }
        }
        if (attr.reorder!=null && attr.reorder.equals("Y")){//reorder
            attr.setSort_type(getRequestParam(request,"sort_typ",""));
            // changeOrderby returns the sort type it actually applied, and that value, not the
            // request's, is kept for the next request.
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }


        //system values and search==
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        
        //run query==
        List records = new ArrayList();
        // This defaults to the stored statement's text and is replaced by the executed SQL only
        // when the query actually runs.
        String dspsql = sqlstmt.sqlstmt;//may be transformed when querying
        if (!hasError && authorized ) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes precedence over the "record-does-not-exist" message.
            if (runError != null && runError.trim().length() > 0){
                    attr.setMessage( msgContent(queryobj.getError(), null));
            } else
            if ( records.size() == 0 )
                    attr.setMessage(msgContent("record-does-not-exist",null));
            dspsql = queryobj.getSql().sqlstmt;//may be transformed when querying
        }

        //formatting result==
        doCalculation(request,records,appfields);
        // This fills the formatted ALLDCT from ALLDCT_o, and it has to run before setReturnData
        // and dropdownColumn, which read the formatted value through fieldValue.
        formatResult(records,appfields);
        setReturnData(records,attr);
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records,appfields);
            String dropdownList = dropdownList(drops,request);
            sendStringToHttpRequester(response,dropdownList);
            return;
        }

        //set attr
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows, empty Field objects stand in, so the page sees blank values and an "[]"
        // rtndata.
        Field f0 = rows>0 ? (Field) records.get(0) : new Field();
        Field fl = rows>0 ? (Field) records.get(rows-1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        //page==
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name replaces the default skeleton.
        if (attr.getPageName()!=null && attr.getPageName().trim().length()>0) userSkeleton = attr.getPageName();
        java.io.StringWriter writer = new java.io.StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
        // The request fails only when there is a message and nothing was written; a message that
        // comes with output still sends the page.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request,response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    
    /*
     *  initApplicationAttributes
     */
    //--------------------------------------------------------------------------------------
    public void initApplicationAttributes() {
        _appName = "I00007";
        _appNumber = 7;
        _library = "GARTANIA";
        _query = new DbQuery( new Mapper() );
    }

    
    /*
     *  applyRequestsToAppfields
     */
    //--------------------------------------------------------------------------------------
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req,attr,appfields);
        attr.setRls_ALLDCT(getRequestParam(req, "rls_ALLDCT", ""));
        attr.setVal_ALLDCT(getRequestParam(req, "val_ALLDCT", ""));
        //request value
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while( iter.hasNext() ) {
            AppField fld = (AppField) iter.next();
            // An absent parameter gives null rather than an empty string, which keeps "not sent"
            // apart from "sent blank".
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    
    /*
     *  doCalculation
     */
    //--------------------------------------------------------------------------------------
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while( iter.hasNext()  ) {
            Field field = (Field) iter.next();
        }
    }

    
    /*
     *  setSystemValues
     */
    //--------------------------------------------------------------------------------------
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val="";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    
    /*
     *  formatResult
     */
    //--------------------------------------------------------------------------------------
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while( iter.hasNext() ) {
           Field row = (Field) iter.next();
           row.setALLDCT( fmt.format(row.getALLDCT_o(), "ALLDCT",appfields) );
        }
    }

    
    /*
     *  setReturnData
     */
    //--------------------------------------------------------------------------------------
    void setReturnData(List rows, PageAttr attr) {
       if ( ! attr.returnData.needReturnData() ) return;
       List returnFlds = attr.returnData.getReturnData();
       Iterator iter = rows.iterator();
       while( iter.hasNext() ) {
           Field row = (Field) iter.next();
           int n = returnFlds.size();
           for (int i=0; i<n; i++) {
               ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
               // Every row writes into the same ReturnDataField objects, so arrayData at 290 must
               // be read for each row before the next row overwrites them.
               rdf.setValue( fieldValue( rdf.getSafieldName(), row) );
           }
           row.setRtndata( attr.returnData.arrayData() );
       }
    }
    /**
     * ALLDCT is the only known name; any other name is logged and gives an empty string.
     */
    String fieldValue(String name, Field row) {
       if (name.equals("ALLDCT")) return row.getALLDCT();
       log.info("no such fld: " + name + " in retrieval. return blank.");
       return "";
    }

    
    /*
     *  dropdownColumn
     */
    //--------------------------------------------------------------------------------------
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList(); //col: String[] {value, desc}
        Iterator iter = rows.iterator();
        while( iter.hasNext() ) {
           String[] arr = new String[2];
           Field row = (Field) iter.next();
           if ( _appConfig.listValue != null ) arr[0] = Utils.fldValue( fieldValue(_appConfig.listValue, row) );
           if ( _appConfig.listDesc != null ) arr[1] = Utils.fldValue( fieldValue(_appConfig.listDesc, row) );
           // A missing value or description is copied from the other side; with neither
           // configured, the value is the formatted ALLDCT and the description stays null.
           if ( arr[0] != null && arr[1] != null ) cols.add(arr);
           else if ( arr[0] == null && arr[1] != null ) {
               arr[0] = arr[1];
               cols.add(arr);
           } else if ( arr[0] != null && arr[1] == null ) {
               arr[1] = arr[0];
               cols.add(arr);
           } else if ( arr[0]==null && arr[1]==null ) {
               if ( arr[0] != null && arr[1] != null ) cols.add(arr);
               else if ( arr[0] == null && arr[1] != null ) {
                      arr[0] = arr[1];
                      cols.add(arr);
               } else if ( arr[0] != null && arr[1] == null ) {
                      arr[1] = arr[0];
                      cols.add(arr);
               } else {
                      arr[0] = row.getALLDCT();
                      cols.add(arr);
               }
           }
        }
        return cols;
    }

    /*
     *  mapper to get query results to a ListResult
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow (ResultSet rs, int idx) throws SQLException {
            Field row = new Field();
            // Only column 1 is read, and it is stored as the unformatted original.
            row.setALLDCT_o( rs.getString(1) );
            return row;
        }
        BigDecimal checkNull(BigDecimal bd) {
            // A null becomes zero, so callers never get a null BigDecimal.
            return (bd == null) ? new BigDecimal(0) : bd;
        }
    }
    
  
    /*
     *  Field -- data stored for a row, used in record list
     */
    public static class Field {
        private String ALLDCT = "";
        private String ALLDCT_o = ""; //original value before formatted
        /**
         * The default "[]" means rows with no return data still carry an empty array.
         */
        private String rtndata = "[]";
        //return data for subfile selection fields
        public String getALLDCT() { return ALLDCT; }
        public void setALLDCT(String value) {
            ALLDCT = value;//formatted
        }
        public String getALLDCT_o() { return ALLDCT_o; }
        public void setALLDCT_o(String value) {
            ALLDCT_o = value;//original
        }
        public String getRtndata() { return rtndata; }
        public void setRtndata(String data) { rtndata = data; }
    }


    /*
     *  Page Attributes
     */
    public static class Page extends PageAttr {
        //Fields for subfile searching  
        private String rls_ALLDCT = "";
        private String val_ALLDCT = "";

        /**
         * The tables are set in the constructor, so sqlFiles is filled before any query is built.
         */
        public Page() { setFiles(); }

        //initalize searching fields in Page attr
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "ALLDCT", rls_ALLDCT, val_ALLDCT);
        }

        public String getRls_ALLDCT() { return rls_ALLDCT; }
        public void setRls_ALLDCT(String rls) {
            rls_ALLDCT = rls;
        }
        public String getVal_ALLDCT() { return val_ALLDCT; }
        public void setVal_ALLDCT(String val) {
            val_ALLDCT = val;
        }

        /*
         *  appFields(): application fields
         *  create "AppField" for your application fields
         */
        public List appFields() {
           AppField fld = null;
           List fields = new ArrayList();
           // This is the only field, and as key 1 in ascending order it gives the first-time sort
           // set at 109-110.
           fld = new AppField("ALLDCT", 1, "  ", "B", " ", " ", 1, "", "Allow dictionary", "");
           fld.setKey(1, "ASC", null, null);
           fields.add(fld);
           addLogicals(fields);
           return fields;
       }
        
        /*
          *  setFiles(): used table in this application retrival 
          */
        //-----------------------------------------------------------------------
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
             // The main table always sits at index 0, with any join files after it at 1..n.
             sqlFiles.add(0,sqlFile);
             if (sqlJoinFile!=null)
                 for (int i=0; i<sqlJoinFile.length ; i++)
                     sqlFiles.add(i+1,sqlJoinFile[i]);
             this.sqlJoinType=sqlJoinType;
             this.sqlJoins=sqlJoins;
             this.sqlWhere = sqlWhere;
             this.logicals = logicals;
             this.logicalFields = logicalFields;
        }
        
    }

}
