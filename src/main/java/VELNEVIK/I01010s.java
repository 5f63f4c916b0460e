/*
 * Serves a retrieval page that lists rows of VELNEVIK.MRCFILES, whose four text columns are
 * FILEID, FILEPATH, FILEDESC and FILETYPE. doGet reads request parameters into a Page and its
 * field list, then builds the SQL or restores it from the session. It runs the query unless an
 * edit error, a security refusal or suppressed startup data stops it, and Mapper turns each result
 * row into a Field. Rows are formatted and given their return data, then answered as an ajax
 * reply, a dropdown list, a first-row script or a full page. The session key _sessionKeyForStmt
 * carries the base SqlStatement from one request to the next.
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
 * Each request builds a fresh Page and field list, so per-request state lives in those objects and
 * in the session rather than in servlet fields.
 */
public class I01010s extends RetrievalServlet{
    private Logger log = LogManager.getLogger(I01010s.class);


    /**
     * The order of steps matters: request values are gathered first, then the user view,
     * configuration and security checks run, then the SQL is built, queried and formatted, and the
     * response type is chosen last.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException 
    {
        log.info("=====> " + _library + "/" + _appName + " starts...");
    
        // The Page constructor calls setFiles, so the table list is already filled when getInitSql
        // uses this object below.
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);//get attributes 
        // A non-null result from getRequests ends the request here with no further output from
        // this method.
        if(msg0!=null)return;//if an error msg0 is generated, stop
        
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context,
        _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        
        // A non-zero result means the user-defined view has redirected the response, so nothing
        // more may be written.
        int redirected = myView.runUserDefinedView(session);
        if(redirected != 0) {return;}
        
        // Either a new session or no stored statement forces first-time handling, so the else
        // branch never has to clone a missing statement.
        if(session.isNew()) attr.isFirstTime = true;
        if(session.getAttribute(_sessionKeyForStmt) == null)
            attr.isFirstTime = true;
        // Reloading happens before the errorMsg check below, so that check sees the reloaded
        // configuration.
        if(attr.init == 1){
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        
        if(_appConfig.errorMsg != null){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                "Application failed for reason: " + _appConfig.errorMsg);
            return;          
        }
        
        // Type 1 is the ajax request and is dropped when the configuration allows no ajax items.
        // Other string requests that are not dropdowns are answered by doStringRequest. Dropdown
        // requests and type 1 fall through, run the query and are answered after formatting.
        if(Constants.stringRequest(attr.requestType)){
            if(attr.requestType == 1 
            && _appConfig.ajaxitems == 0) return;
            if(!Constants.dropdownRequest(attr.requestType) 
            && attr.requestType != 1){
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }
        // isimport=y resets the user action and discards the stored statement by forcing
        // first-time handling.
        String isImport = getRequestParam(request, "isimport", null);
        if(isImport != null && isImport.equals("y")){
           attr.userAction = 0;
           attr.isFirstTime = true;
        }
        
        boolean authorized = true;    
        // Any answer other than "OK" keeps the query from running, but the page is still built and
        // shows the returned text as its message.
        String appSec = appSec(request, _library, _appName);
        if(!appSec.equals("OK")){
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1); 
            //disable save, keep, add and delete acts;
        }
                
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if(attr.isFirstTime){
            // On first time both variables refer to the same object, so the URL changes made by
            // changeForUrl are also in the statement stored in the session.
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            if(attr.requestType != 1){
                sqlbuilder.changeForUrl(appfields, 
                    sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }
                
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The initial sort comes from the first key field. In appFields only FILEID gets a
            // key, set to "ASC" at 570.
            AppField firstKey = AppField.firstKey(appfields);          
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement)session
                .getAttribute(_sessionKeyForStmt);
            // Later requests work on a clone, so posted filters change only this request's copy
            // and the stored statement stays the base for the next request.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
                    
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, 
                _appConfig.caseSensitive);
                
            // With no posted input, no slnk, no external SQL, and either no stored order or action
            // 99 equal to 0, a fresh initial statement replaces the copy and the session entry.
            // sqlstmt still refers to the older object, whose text becomes dspsql when no query
            // runs.
            if(!sqlstmtCopy.hasInput && attr.getSlnk()==0 
            && sqlstmtCopy.extSql==null 
            && (!sqlstmtCopy.storedForOrderby
                || getAction(request, 99) == 0))
            {
                //if orderby col is clicked or a new sql is needed...
                sqlstmtCopy = getInitSql(attr); 
                if(getAction(request, 99)==0){
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }  
            
            // A field edit error sets the message from the first failing field and keeps the query
            // from running below.
            hasError = _formEditor.check(appfields);
            if(hasError){
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1); 
                //disable save, keep, add and delete acts;
            }         
        }
        
        // On reorder=Y the posted sort_typ and the clicked column go to changeOrderby. The sort
        // type it returns is kept, and the copy is stored so the new order holds on later
        // requests.
        if(attr.reorder != null && attr.reorder.equals("Y")){
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                attr.getCur_sort_col(), attr.getSort_column(),attr.getSort_type());
                    
            attr.setSort_column(attr.getCur_sort_col()); 
            attr.setSort_type(lastSortType); 
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        
        // Calculated system values are written into the copy before the query uses it.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr); 
        setGreyNames(appfields, attr);  
           
        List records = new ArrayList();
        // dspsql shows the stored statement unless a query actually runs, in which case it shows
        // the executed SQL instead.
        String dspsql = sqlstmt.sqlstmt;
        if(hasError == false && authorized == true 
        && attr.requestType != 1)
        {
            // The secure-by rule is applied to the copy just before the query, after all other
            // changes to it.
            CheckSecureBy(request, sqlstmtCopy, attr);
            
            QueryObj queryobj = new QueryObj();
            // When data is suppressed, records stays empty and the message asks for a selection
            // instead of reporting a missing record.
            boolean suppressData = Utils.suppressData(request, 
                _appConfig.suppressDataOnStartup);
            if (!suppressData) 
            {
                runQuery(queryobj, sqlstmtCopy, attr);                            
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            }else{
                setImageButtons(attr, 1, 1, 1, 1); 
                //disable save, keep, add and delete acts;
            }
            // A query error message takes precedence over the empty-result message.
            String runError = queryobj.getError();
            if(runError != null && runError.trim().length() > 0){
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if(records.size() == 0){
                if (!suppressData) 
                    attr.setMessage(msgContent(
                        "record-does-not-exist", null));
                else
                    attr.setMessage(msgContent(
                        "please-make-selection", null));
            }
        } 
        //records.size() could be 0, has error, or record exists;
        // authorized == false, or authorized == true;
        // attr.requestType is an ajax request, or not;
        doCalculation(request, records, appfields);
        // Formatting must come before setReturnData and the dropdown and page output, because
        // fieldValue reads the formatted getters.
        formatResult(records, appfields);
        setReturnData(records, attr);
        //hasError, not matter
        //authorized == false, or authorized == true;
        //records.size() == 0 or not, doesn't matter
        if(attr.requestType == 1){
            doAjaxRequest(request, response, attr, appfields);
            return;
        }
        // Only dropdown string requests reach this point, because the others returned at 86. Their
        // rows become value and description pairs.
        if(Constants.stringRequest(attr.requestType)){
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
        // Request type 101 receives only the JavaScript object built from the first row.
        if(attr.requestType == 101){
            String firstRowScript = firstRow(records, appfields);
            sendStringToHttpRequester(response, firstRowScript);
            return;
        }            
        
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // An empty result puts blank Fields into the map, so templates that read row0 and row find
        // empty strings.
        Field firstRecord = rows > 0 
            ? (Field)records.get(0) : new Field();
        Field lastRecord  = rows > 0 
            ? (Field)records.get(rows - 1) : new Field();
        pageDataMap.put("row0",firstRecord);
        pageDataMap.put("row",lastRecord);
        pageDataMap.put("page", attr);  
        pageDataMap.put("view_select_list", myView.viewSelectList);  
               
        setVariables(request, response, pageDataMap, 
            appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the application's default skeleton.
        if(attr.getPageName()!=null && attr.getPageName().trim().length()>0)
            userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(
            pageDataMap, _library, userSkeleton, getClass(), writer, path, 
            attr.getPreview());
            
        // The request fails only when makePage reports a message and wrote nothing. A message that
        // comes with some output still sends the page.
        if ( msg != null && writer.toString().length() == 0 ) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                "Application failed for reason: " + msg);
            return;           
        }
        
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug()); 
        cleanup(request, response);
        
        log.info("  -----> " + _library+ "/" +
            _appName + " ends.");
    }
     
    /**
     * Sets the identity used in log lines and in the user-view key. For example, "VELNEVIK" + "."
     * + "I01010" + "s" gives "VELNEVIK.I01010s". The query is given a Mapper, so each result row
     * becomes a Field.
     */
    public void initApplicationAttributes(){
        _appName = "I01010";
        _appNumber = 1010;
        _library = "VELNEVIK";
        _query = new DbQuery(new Mapper()); 
    } 
    
    /**
     * The four rls_ and val_ parameter pairs default to "" and are stored in the Page, then
     * setAdvSearchValues copies them into the fields. Each field's value is then set to the
     * request parameter with the same name, or null when that parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, 
        HttpServletResponse res, Page attr) 
    {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_FILEID(getRequestParam(req, "rls_FILEID",  ""));
        attr.setVal_FILEID(getRequestParam(req, "val_FILEID",  ""));
        attr.setRls_FILEPATH(getRequestParam(req, "rls_FILEPATH",  ""));
        attr.setVal_FILEPATH(getRequestParam(req, "val_FILEPATH",  ""));
        attr.setRls_FILEDESC(getRequestParam(req, "rls_FILEDESC",  ""));
        attr.setVal_FILEDESC(getRequestParam(req, "val_FILEDESC",  ""));
        attr.setRls_FILETYPE(getRequestParam(req, "rls_FILETYPE",  ""));
        attr.setVal_FILETYPE(getRequestParam(req, "val_FILETYPE",  ""));
        attr.setAdvSearchValues(appfields);
        
        Iterator iter = appfields.iterator();
        while(iter.hasNext()){
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }
    
    void doCalculation(HttpServletRequest req, List rows, List appfields){
        new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field field = (Field)iter.next();
        }
    }
    /**
     * CalcSystemValue puts the calculated field values into the given statement.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
        new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    /**
     * Each column's raw _o value is formatted with the settings of the field of that name in
     * appfields. The raw values stay unchanged for firstRow to format again.
     */
    void formatResult(List rows, List appfields){
        FormatNumber fmt = new NumberFormat();    
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field)iter.next();
            row.setFILEID(fmt.format(row.getFILEID_o(),    "FILEID",    appfields));
            row.setFILEPATH(fmt.format(row.getFILEPATH_o(),    "FILEPATH",    appfields));
            row.setFILEDESC(fmt.format(row.getFILEDESC_o(),    "FILEDESC",    appfields));
            row.setFILETYPE(fmt.format(row.getFILETYPE_o(),    "FILETYPE",    appfields));
        }
    }
    
    /**
     * Builds a script from the first row only, with each formatted value escaped for a
     * single-quoted JavaScript string. For example, formatted values a, b, c, d give var
     * matchRow={"FILEID":'a',"FILEPATH":'b',"FILEDESC":'c',"FILETYPE":'d'};. With no rows the
     * result is var matchRow={};.
     */
    String firstRow(List rows, List appfields){
        FormatNumber fmt = new NumberFormat();        
        String val="";
        String script="var matchRow={";
        Iterator iter = rows.iterator();
        if(iter.hasNext()){
            Field row = (Field)iter.next();
            
            val = fmt.format(row.getFILEID_o(), "FILEID", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"FILEID\":'"+val+"',";
            val = fmt.format(row.getFILEPATH_o(), "FILEPATH", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"FILEPATH\":'"+val+"',";
            val = fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"FILEDESC\":'"+val+"',";
            val = fmt.format(row.getFILETYPE_o(), "FILETYPE", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            script += "\"FILETYPE\":'"+val+"',";
        
        }
        script = script.trim();
        // Removes the comma left after the last pair. An empty object has no trailing comma, so it
        // is left as it is.
        if(script.endsWith(",")){
            script=script.substring(0, script.length()-1);
        }
        script += "};";
        return script;
    }
    
    /**
     * The ReturnDataField objects are shared across rows and overwritten for each row, so
     * arrayData is read inside the loop. Rows keep the default "[]" when no return data is needed.
     */
    void setReturnData(List rows, PageAttr attr){
        if(!attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();        
        
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            for(int i=0; i<n; i++){
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue( fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        } 
    }

    /**
     * Names must match exactly, including case. Any other name is logged and gives "".
     */
    String fieldValue(String name, Field row){
        if (name.equals("FILEID")) return row.getFILEID();
        if (name.equals("FILEPATH")) return row.getFILEPATH();
        if (name.equals("FILEDESC")) return row.getFILEDESC();
        if (name.equals("FILETYPE")) return row.getFILETYPE();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";        
    }
    
    /**
     * Each pair holds a value and a description, taken from the columns named by listValue and
     * listDesc. For example, listValue "FILEID" with no listDesc gives [id, id]. When both sides
     * are null, the final else uses FILEID and FILEPATH.
     */
    List dropdownColumn(List rows, List appfields){
    
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            String[] arr = new String[2];
            Field row = (Field)iter.next();
            if(_appConfig.listValue !=null)
                arr[0] = Utils.fldValue(
                    fieldValue(_appConfig.listValue,row));
            if(_appConfig.listDesc !=null)
                arr[1] = Utils.fldValue(
                    fieldValue(_appConfig.listDesc, row));
            
            if(arr[0]!=null && arr[1]!=null) cols.add(arr);
            else if(arr[0]==null && arr[1]!=null){
                arr[0] = arr[1];
                cols.add(arr);
            } else if(arr[0]!=null && arr[1]==null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if(arr[0]==null && arr[1]==null){
                if(arr[0]!=null && arr[1]!=null) cols.add(arr);
                else if(arr[0]==null && arr[1]!=null){
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if(arr[0]!=null && arr[1]==null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    arr[0] = row.getFILEID();
                    arr[1] = row.getFILEPATH();
                    cols.add(arr);
                }            
            }
        }
        return cols;
    }
    
  
    
    //this class maps a result row to a Field;                  
    static class Mapper extends ResultMapper {
        /**
         * Columns are read by position 1 to 4, so the select list must return FILEID, FILEPATH,
         * FILEDESC and FILETYPE in that order. Values go only into the raw _o fields, and
         * formatResult fills the display fields later.
         */
        @Override
        public Object mapRow (ResultSet rs,
            int index) throws SQLException 
        {
            Field row = new Field();
            row.setFILEID_o(rs.getString(1));
            row.setFILEPATH_o(rs.getString(2));
            row.setFILEDESC_o(rs.getString(3));
            row.setFILETYPE_o(rs.getString(4));
            return row;
        }
        BigDecimal checkNull(BigDecimal bd){
            return bd==null? new BigDecimal(0): bd;
        } 
    }
    
    /**
     * Each column has a display value and a raw _o value, all starting as "". rtndata starts as
     * "[]", an empty array, for rows that get no return data.
     */
    public static class Field {
        private String    FILEID         = "";
        private String    FILEID_o    = "";
        private String    FILEPATH     = "";
        private String    FILEPATH_o    = "";
        private String    FILEDESC     = "";
        private String    FILEDESC_o    = "";
        private String    FILETYPE     = "";
        private String    FILETYPE_o    = "";
        private String  rtndata = "[]";
    
        //---- FILEID --------------------------
        public String getFILEID()
            { return this.FILEID; }
        public void setFILEID(String value)
        { this.FILEID = value; }
        public String getFILEID_o()
            { return this.FILEID_o; }
        public void setFILEID_o(String value)
            { this.FILEID_o = value; }

        //---- FILEPATH --------------------------
        public String getFILEPATH()
            { return this.FILEPATH; }
        public void setFILEPATH(String value)
        { this.FILEPATH = value; }
        public String getFILEPATH_o()
            { return this.FILEPATH_o; }
        public void setFILEPATH_o(String value)
            { this.FILEPATH_o = value; }

        //---- FILEDESC --------------------------
        public String getFILEDESC()
            { return this.FILEDESC; }
        public void setFILEDESC(String value)
        { this.FILEDESC = value; }
        public String getFILEDESC_o()
            { return this.FILEDESC_o; }
        public void setFILEDESC_o(String value)
            { this.FILEDESC_o = value; }

        //---- FILETYPE --------------------------
        public String getFILETYPE()
            { return this.FILETYPE; }
        public void setFILETYPE(String value)
        { this.FILETYPE = value; }
        public String getFILETYPE_o()
            { return this.FILETYPE_o; }
        public void setFILETYPE_o(String value)
            { this.FILETYPE_o = value; }

        public String getRtndata(){
            return rtndata;
        }
        public void setRtndata(String rtndata){
            this.rtndata=rtndata;
        }
        
    }
    
    /**
     * Holds the posted rls_ and val_ pair for each of the four columns. The constructor fills the
     * table settings through setFiles.
     */
    public static class Page extends PageAttr{
        private String rls_FILEID = "";
        private String val_FILEID = "";
        private String rls_FILEPATH = "";
        private String val_FILEPATH = "";
        private String rls_FILEDESC = "";
        private String val_FILEDESC = "";
        private String rls_FILETYPE = "";
        private String val_FILETYPE = "";

        public Page(){
            super();
            setFiles();
        }
        
        /**
         * Each column's pair is handed to setSearchValue under the field name it applies to.
         */
        public void setAdvSearchValues(List fields){

            setSearchValue(fields, "FILEID", rls_FILEID, val_FILEID);
            setSearchValue(fields, "FILEPATH", rls_FILEPATH, val_FILEPATH);
            setSearchValue(fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);
            setSearchValue(fields, "FILETYPE", rls_FILETYPE, val_FILETYPE);
        }
        
        public String getRls_FILEID(){
            return this.rls_FILEID;
        }
        public void setRls_FILEID(String rls){
            this.rls_FILEID = rls;
        }
        public String getVal_FILEID(){
            return this.val_FILEID;
        }
        public void setVal_FILEID(String val){
            this.val_FILEID = val;
        }
        public String getRls_FILEPATH(){
            return this.rls_FILEPATH;
        }
        public void setRls_FILEPATH(String rls){
            this.rls_FILEPATH = rls;
        }
        public String getVal_FILEPATH(){
            return this.val_FILEPATH;
        }
        public void setVal_FILEPATH(String val){
            this.val_FILEPATH = val;
        }
        public String getRls_FILEDESC(){
            return this.rls_FILEDESC;
        }
        public void setRls_FILEDESC(String rls){
            this.rls_FILEDESC = rls;
        }
        public String getVal_FILEDESC(){
            return this.val_FILEDESC;
        }
        public void setVal_FILEDESC(String val){
            this.val_FILEDESC = val;
        }
        public String getRls_FILETYPE(){
            return this.rls_FILETYPE;
        }
        public void setRls_FILETYPE(String rls){
            this.rls_FILETYPE = rls;
        }
        public String getVal_FILETYPE(){
            return this.val_FILETYPE;
        }
        public void setVal_FILETYPE(String val){
            this.val_FILETYPE = val;
        }
                
        /**
         * Declares the four columns with lengths 100, 200, 200 and 20 and their display labels.
         * Only FILEID gets a key, which makes it the initial sort column in doGet.
         */
        public List appFields(){
            AppField fld = null;
            List fields = new ArrayList();
        fld = new AppField("FILEID", 100, 
            "  ", "B",
            " ", " ",
            1, 
            "", 
            "File ID", ""); 
        fld.setKey(1, "ASC", null, null);
        fields.add(fld);     
 
        fld = new AppField("FILEPATH", 200, 
            "  ", "B",
            " ", " ",
            1, 
            "", 
            "Relative File Path", ""); 
 
        fields.add(fld);     
 
        fld = new AppField("FILEDESC", 200, 
            "  ", "B",
            " ", " ",
            1, 
            "", 
            "Description", ""); 
 
        fields.add(fld);     
 
        fld = new AppField("FILETYPE", 20, 
            "  ", "B",
            " ", " ",
            1, 
            "", 
            "File type", ""); 
 
        fields.add(fld);     
 
            addLogicals(fields);
            return fields;
        }

        /**
         * The main table with correlation name T01 goes at index 0 of sqlFiles, followed by any
         * join tables. Here the join list is null, so the list holds one entry, and the joins,
         * where clauses and logicals are null or empty.
         */
        void setFiles(){
            String sqlFile = "VELNEVIK.MRCFILES T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
                    
            String[] sqlJoins = null;
            String   sqlJoinType = null;
                    
            String[] logicals = new String[]{};
            String[] logicalFields = new String[]{};                
            String[][] sqlWhere = null;
            
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for(int i=0; i<sqlJoinFile.length; i++){
                    sqlFiles.add(i+1, sqlJoinFile[i]);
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
