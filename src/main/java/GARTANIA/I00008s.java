/*
 * Serves one retrieval page over a single table with four columns (USRPRF, CALCULA001, CALCULA002,
 * ALLAPP). doGet first reads the request into a Page and a list of AppField descriptors. It then
 * applies user-defined views and user specs, and either builds a fresh SqlStatement or restores
 * one kept in the session. The query runs through a Mapper that turns each result row into a Field
 * holding raw (_o) and display values. Depending on the request type, the formatted rows go out as
 * a session result set, an ajax or dropdown string, a JavaScript row, a PDF, mobile JSON or an
 * HTML page. Between requests the statement lives under the session key _sessionKeyForStmt, and
 * the servlet-wide _query field is swapped only inside a synchronized block.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Inherited instance fields such as _appConfig, _query, _library and _appName are shared by every
 * thread that calls doGet on the same servlet instance, which is why _query is replaced only while
 * holding the instance lock.
 */
public class I00008s extends RetrievalServlet {

    private static final long serialVersionUID = 1L;
    private Logger   log = LogManager.getLogger(I00008s.class);

    /**
     * Each early return below ends the request at that point, so the order of the checks decides
     * which kind of response a request gets.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)  
                   throws ServletException, IOException  {
        log.info("=====> " + _library + "/" + _appName + " starts..." );
        // A new Page per request; its constructor runs setFiles, so sqlFiles, joins and logicals
        // are in place before any SQL is built from attr.
        Page attr = new Page();

        // Fills the rls_/val_ search pairs and each field's posted value before getRequests parses
        // the remaining request attributes.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null result stops the request here, before any session or query work.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view key is library + "." + appName + "s", which for this servlet is
        // "GARTANIA.I00008s".
        UserDefinedView myView = new UserDefinedView(request, response, 
                                       context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result ends processing; the user-spec step just below follows the same
		// convention.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)  return;
		  
        //user spec
        redirected = UserSpecUtil.getUserSpecData(attr, 
                                        context, request, 
                                        _library, _appName, appfields, 
                                        _appConfig.enableUdViews, getUser(request), response);
        if (redirected != 0) return;

        // Request type 10 answers with the static field model only, without touching the session
        // statement or the database.
        if (attr.requestType == 10) {                             //loadMobileData
            MobileModel mm = getMobileModel();
            sendDataModelResponse(response, mm);
            return;
        }     
        // The user-spec field list is widened with _fieldsUsedInAppcAndObject, which
        // initApplicationAttributes sets to an empty list.
        List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
        userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
        List<AppField> userFields = null;
        	
        // The default Mapper reads all four columns by position; when a user field list exists, a
        // Mapper limited to those fields replaces it, and the non-null userFields later routes
        // formatting to formatResultUser.
        DbQuery query = new DbQuery(new Mapper());
        if (userFlds != null) {
        	userFields = AppField.userFields(userFlds, appfields);
        	query = new DbQuery(new Mapper(userFields));
        }
    
        // A new session or a missing stored statement both force first-time handling, so
        // getInitSql rebuilds the statement rather than reading a null from the session.
        if ( session.isNew() ) {
            attr.isFirstTime = true;
        }
        if (session.getAttribute(_sessionKeyForStmt) == null ){
            attr.isFirstTime = true;
        }
        // init=1 clears PageMaker and reloads the application configuration before checkReload and
        // the config error check run.
        if (attr.init == 1) {                                      //reload
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        // Any configuration error recorded during loading is reported as HTTP 500 and nothing else
        // is done.
        if (_appConfig.errorMsg != null) {
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        // An ajax dropdown with ajaxitems 0 ends with no output. String requests that are neither
        // dropdowns nor ajax dropdowns are answered entirely by doStringRequest. Dropdown string
        // requests fall through, run the query, and are answered by the dispatch after formatting.
        if (Constants.stringRequest(attr.requestType))  {                             //return string
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
                return;
            } else if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }
    
        // isimport=y clears the user action and marks the request as first-time, so the statement
        // is rebuilt from getInitSql instead of reused from the session.
        String isImport = getRequestParam(request, "isimport", null);   
        if (isImport != null) {
            if (isImport.equals("y")) {
                attr.userAction = 0;
                attr.isFirstTime = true;
            }
        }
        
        boolean authorized = true;
        // Any answer other than "OK" becomes the page message and sets authorized to false, which
        // skips the query further down.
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
        
        // On the first request sqlstmtCopy refers to the same object as sqlstmt, so whatever
        // changeForUrl does to it is also what goes into the session on the next step.
        if (attr.isFirstTime)  {                                 //first-time initialization
            sqlstmt = getInitSql(attr);                          //Full sql-string of app in native format (()) with where-clause
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN ) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());       //only accessable from URL; blank if use get  
            }
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The initial sort comes from the first key field; in appFields only USRPRF receives
            // setKey, with "ASC".
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {                                                 //not first-time, with posted results
            // Later requests reuse the stored statement, unless use_udview is "1", in which case
            // it is rebuilt from getInitSql.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            if (attr.getUse_udview().equals("1"))  {
                sqlstmt = getInitSql(attr);
            }
            // The clone lets changeForPost apply this request's posted values without altering the
            // statement held in the session.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // The statement is reset to getInitSql when the post added no input, slnk is 0, there
            // is no extSql, and either no order-by was stored or request parameter action 99 is 0.
            // The reset statement is saved in the session except for ajax dropdowns.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 &&                       //nothing from url; not called by system; reset complex sql
                    sqlstmtCopy.extSql == null && 
                    (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {  //order by was stored.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) { //and action is none
                }
                if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN ) {
                    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
                }
            }
            // When form validation fails, the first field with an error supplies the message, and
            // hasError prevents the query from running.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // On reorder "Y" the new sort type comes from sort_typ. changeOrderby returns the sort
        // type to keep, and the reordered statement is stored so the next post keeps this order.
        if (attr.reorder != null) {    //reorder                   
            if (attr.reorder.equals("Y")) {
                attr.setSort_type(getRequestParam(request, "sort_typ", ""));
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
                    attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }
        
        // System values are written into the statement copy before CheckSecureBy and runQuery read
        // it.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List<FieldRet> records = new ArrayList<FieldRet>();
        // dspsql starts as the stored statement's text and is replaced by the executed SQL only
        // when the query actually runs; setDebugData shows it later.
        String dspsql = sqlstmt.sqlstmt;
        // The query runs only with no validation error, with authorization, and for anything but
        // an ajax dropdown; otherwise records stays an empty list.
        if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
        	CheckSecureBy(request,sqlstmtCopy,attr);
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if (!suppressData) {
               // _query is an instance field shared across requests, so assigning this request's
               // Mapper and running the query happen under one lock; another request cannot swap
               // the mapper in between.
               synchronized (this) {
                  _query = query;
                  runQuery(queryobj, sqlstmtCopy, attr);
               }
               records = queryobj.getListResult();
               dspsql = queryobj.getSql().sqlstmt;
            } else {
               setImageButtons(attr, 1, 1, 1, 1);
            }
            // A query error message takes precedence. With no error and no rows, the message is
            // "record-does-not-exist" if data was fetched, or "please-make-selection" if fetching
            // was suppressed at startup.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                if (!suppressData) {
                    attr.setMessage(msgContent("record-does-not-exist", null));
                } else {
                    attr.setMessage(msgContent("please-make-selection", null));
                }
            }
        }       //sqlstmt

        // formatResult fills the display values from the raw _o values, and setReturnData reads
        // display values through fieldValue2, so formatting must come first.
        doCalculation(request, records, appfields);
        formatResult(records, appfields, userFields);
        setReturnData(records, attr); 
        
        // Response dispatch: each special request type writes its own output and returns before
        // any PDF or page rendering.
        if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {       //expandenq
            setResultsetInSession(session, response, records);
            return;
        } else if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {    //ajax item request from client
            doAjaxRequest(request, response, attr, appfields);
            return;
        } else if (Constants.stringRequest(attr.requestType)) {           //return retrieved results as string
            // For dropdown string requests, each row is reduced to a value/description pair and
            // the list is sent as plain text.
            List<String[]> drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        } else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {                             //javascript return value
            // Sends a script that defines matchRow from the first record only.
            String rowScript = firstRow(records, appfields);
            sendStringToHttpRequester(response, rowScript);
            return;
        }

        //pdf
        String inputPdf = _appConfig.PDFFile;
        // A ${mpower} placeholder in the configured PDF path is replaced with the application root
        // taken from the servlet context.
        int pos = inputPdf.indexOf("${mpower}");
        if (pos >= 0) {
            String mpowerRoot = Utils.mpowerRoot(context);
            inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
        }
        // With no PDF configured, processing continues to the normal HTML page.
        if (inputPdf == null || inputPdf.trim().equals("") ) {
            //nothing
        } else {
            String pdf = getRequestParam(request, "pdf", null);
            String varOnly = _appConfig.PDFFileVariablesOnly;
            // Without a pdf parameter, and unless PDFFileVariablesOnly is "1", rows are filled
            // into the PDF. A filename parameter sends a message instead of the file. Otherwise
            // the PDF's field list is returned as text.
            if (pdf == null && (varOnly == null || !varOnly.equals("1"))) {
                    String outPdf = insertDataIntoPDF(appfields, records, request);
                String sendMessage = getRequestParam(request, "filename", null);
                if (sendMessage != null) {
                    MessageUtil.sendMessage(context);
                    return;
                }
                if (outPdf != null) {
                    Utils.sendPdf(response, outPdf);
                }
                return;
            } else {
                String pdfs = PDFUtil.pdfFields(inputPdf);
                sendStringToHttpRequester(response, pdfs);
                return;
            }
        }
        
        // Template data for the page; row0 and row below add the first and last records.
        Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        
        int rows = records.size();
        // With no records both entries are empty Field objects, so templates see blank strings
        // rather than missing values.
        Field f0 = rows > 0 ? (Field)records.get(0)  : new Field();
        Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        
        // mobiledata=1 answers with JSON holding the table rows, the menu URL, the field model and
        // the last row, instead of HTML.
        int mobileData = Util.getRequestParam(request, "mobiledata", 0);
        if (mobileData == 1) {
            @SuppressWarnings("unchecked")
            List<Field> table_rows = (List<Field>)pageDataMap.get("table_rows");
            Map<String,Object> mymap = new HashMap<String,Object>();
            MobileModel mm = getMobileModel();
            mymap.put("table_rows", table_rows);
            mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
            mymap.put("model", mm);
            mymap.put("row", pageDataMap.get("row"));
            Gson gson = new Gson();
            String json = gson.toJson(mymap);
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            PrintWriter mobileWriter = response.getWriter();
            mobileWriter.print(json);
            return;
        }
        
        // Debug variables are added after the mobile branch, so they appear only in the HTML page.
        setDebugData(dspsql, attr, request);                //add variables if debug
        PageMaker pageMaker = new PageMaker();
        
        // A non-blank pageName from the request overrides the default skeleton template.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0 ) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg  = pageMaker.makePage( pageDataMap,      _library, 
                                          userSkeleton,     getClass(),
                                          writer, path,    attr.getPreview());
        // A message from makePage is treated as a failure only if nothing was written; a message
        // with partial output is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        // The rendered HTML is post-processed with the page data before being sent, and cleanup
        // runs only on this normal-page path.
        String pageOutput = transformHtml(writer, attr, pageDataMap, request); 
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug() );
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName +  " ends." );
   }

    //==============  end doGet

   public void initApplicationAttributes() {
       //GARTANIA RowLevelSecurity
       _appName = "I00008";
       // Sets the app identity used in log lines, view keys and page lookups, and a default _query
       // that maps all four columns by position.
       _appNumber = 8;
       _library = "GARTANIA";
       _tplDescr = "Row Level Security";
       
       _fieldsUsedInAppcAndObject = Arrays.asList(new String[0]);
       
       _query = new DbQuery(new Mapper());
   }
   
   /**
    * The arrays are parallel by index, so the fourth entry of each describes ALLAPP, which has
    * display flag "0". The model declares no keys and sorts by USRPRF ascending.
    */
   public MobileModel getMobileModel() {
       MobileModel mm = new MobileModel();
       String[]  fields      = new String [] {"USRPRF","CALCULA001","CALCULA002","ALLAPP"};
       String[]  fieldTypes  = new String [] {"TEXT","TEXT","TEXT","TEXT"};
       String[]  fieldDescs  = new String [] {"User profile","Relation","Value","All application authority"};
       String[]  displayFields  = new String [] {"1","1","1","0"};
       String[]  keys        = new String [] {};
       String[]  sort        = new String [] {"USRPRF ASC"};  
       String      appType   = "I";
         
       mm.setModel("GARTANIA_I00008s");
       mm.setFields(fields);
       mm.setDisplayFields(displayFields);
       mm.setFieldTypes(fieldTypes);
       mm.setKeys(keys);                
       mm.setSort(sort);                
       mm.setFieldDescs(fieldDescs);
       mm.setAppType(appType);              
       return mm;
   }
   
   /**
    * Each column gets an rls_ and a val_ parameter, defaulting to "". setAdvSearchValues runs
    * after the setters because it reads those fields. Each field's value is then the parameter of
    * the same name, or null when absent.
    */
   List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
       List<AppField> appfields = attr.appFields();
       setFieldsAttr(req, attr, appfields);
       attr.setRls_USRPRF     (getRequestParam(req, "rls_USRPRF", ""));
       attr.setVal_USRPRF     (getRequestParam(req, "val_USRPRF", ""));
       attr.setRls_CALCULA001 (getRequestParam(req, "rls_CALCULA001", ""));
       attr.setVal_CALCULA001 (getRequestParam(req, "val_CALCULA001", ""));
       attr.setRls_CALCULA002 (getRequestParam(req, "rls_CALCULA002", ""));
       attr.setVal_CALCULA002 (getRequestParam(req, "val_CALCULA002", ""));
       attr.setRls_ALLAPP     (getRequestParam(req, "rls_ALLAPP", ""));
       attr.setVal_ALLAPP     (getRequestParam(req, "val_ALLAPP", ""));
       
       attr.setAdvSearchValues(appfields);
       for (AppField fld : appfields) {
           fld.value = getRequestParam(req, fld.name, null);
       }
       return appfields;
   }
   
   
   //CALCULA001 2 CALC rel
   //CALCULA002 99 CALC             
   void doCalculation (HttpServletRequest req, List rows, List<AppField> appfields) {
       CalcUtil calcUtil = new CalcUtil();
       String workFld = "";
       String CALCULA001 = "";
       String CALCULA002 = "";
       Iterator<FieldRet> iter = rows.iterator();
       while (iter.hasNext()) {
           Field row = (Field)iter.next();
           CALCULA001 = row.getCALCULA001_o();
           CALCULA002 = row.getCALCULA002_o();
       }
   }

   /**
    * Delegates to CalcSystemValue, which receives the field list and the per-request statement
    * copy.
    */
   void setSystemValues (HttpServletRequest req, List<AppField> appfields,  SqlStatement sqlstmt) {
       CalcUtil calcUtil = new CalcUtil();
       String val = "";
       CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }
   
   
   /**
    * With a user field list the user-field formatter handles the rows. Otherwise each display
    * value is produced by NumberFormat from its raw _o value, looked up by column name in
    * appfields.
    */
   void formatResult(List rows, List<AppField>  appfields, List<AppField>  userFields) {
       if (userFields != null) {
           formatResultUser(rows, appfields, userFields);
           return;
       }
       FormatNumber fmt = new NumberFormat();
       Iterator<FieldRet> iter = rows.iterator();
       while (iter.hasNext()) {
           Field row = (Field)iter.next();
           row.setUSRPRF       (fmt.format(row.getUSRPRF_o(), "USRPRF", appfields ));
           row.setCALCULA001   (fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields ));
           row.setCALCULA002   (fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields ));
           row.setALLAPP       (fmt.format(row.getALLAPP_o(), "ALLAPP", appfields ));
       }
   }
   
   /**
    * Builds a JavaScript object literal from the first row only. For USRPRF "AB" the output starts
    * var matchRow={"USRPRF":'AB', and the final comma is stripped before "};" is appended. With no
    * rows the result is "var matchRow={};". escapeJavaScript keeps quotes inside values from
    * closing the single-quoted strings.
    */
   String firstRow(List<FieldRet> rows, List<AppField>  appfields) {
       FormatNumber fmt = new NumberFormat();
       String val = "";
       String script = "var matchRow={";
       Iterator<FieldRet> iter = rows.iterator();
       if (iter.hasNext()) {
           Field row = (Field)iter.next();
           val  = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields );
           val = StringEscapeUtils.escapeJavaScript(val);
           script += "\"USRPRF\":'"+val+"',";
           val  = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields );
           val = StringEscapeUtils.escapeJavaScript(val);
           script += "\"CALCULA001\":'"+val+"',";
           val  = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields );
           val = StringEscapeUtils.escapeJavaScript(val);
           script += "\"CALCULA002\":'"+val+"',";
           val  = fmt.format(row.getALLAPP_o(), "ALLAPP", appfields );
           val = StringEscapeUtils.escapeJavaScript(val);
           script += "\"ALLAPP\":'"+val+"',";
       }
       script = script.trim();
       if (script.endsWith(",")) {
           script = script.substring(0,script.length() - 1);
       }
       script += "};";
       return script;
   }

   /**
    * The same ReturnDataField objects are refilled for every row, so arrayData is read into the
    * row's rtndata before the next row overwrites the values.
    */
   void setReturnData (List<FieldRet> rows, PageAttr attr) {
       if (!attr.returnData.needReturnData()) return;
       List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
       Iterator<FieldRet> iter = rows.iterator();
       while (iter.hasNext()) {
           Field row = (Field)iter.next();
           int n = returnFlds.size();
           for (int i = 0; i < n; i++) {
               ReturnDataField rdf = returnFlds.get(i);
               String value = fieldValue2(rdf.getSafieldName(), row);
               rdf.setValue(value);
           }
           row.setRtndata(attr.returnData.arrayData() );
       }
   }
   
   /**
    * Returns the formatted display value, not the raw _o value. An unknown name is logged and
    * yields "".
    */
   protected String fieldValue2(String name, FieldRet rowr) {
       Field row = (Field)rowr;
       if (name.equals("USRPRF")) return row.getUSRPRF();
       else if (name.equals("CALCULA001")) return row.getCALCULA001();
       else if (name.equals("CALCULA002")) return row.getCALCULA002();
       else if (name.equals("ALLAPP")) return row.getALLAPP();
       else {
           log.info("no such fld: " + name + " in retrieval. return blank.");
       }
       return "";
   }
   
   
   /**
    * Builds a [value, description] pair per row from listValue and listDesc. If only one side is
    * found it fills both sides; for example, listValue "USRPRF" with listDesc null gives [u, u].
    * If neither is found, USRPRF and CALCULA001 are used.
    */
   List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField>  appfields) {
       List<String[]>cols = new ArrayList<String[]>();
       Iterator<FieldRet> iter = rows.iterator();
       while (iter.hasNext()) {
           String[] arr = new String[2];
           Field row = (Field)iter.next();
           if (_appConfig.listValue != null)
               arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
           if (_appConfig.listDesc != null)
               arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
           if (arr[0] == null || arr[1] == null) {
               if (arr[0] == null && arr[1] != null) {
                   arr[0] = arr[1];
                   cols.add(arr);
               } else if (arr[0] != null && arr[1] == null) { 
                   arr[1] = arr[0];
                   cols.add(arr);
               } else if (arr[0] != null && arr[1] != null) { 
                   cols.add(arr);
               } else { 
                   arr[0] = row.getUSRPRF();
                   arr[1] = row.getCALCULA001();
                   cols.add(arr);
               }
           } else {
               cols.add(arr);
           }
       }
       return cols;
   }
   
   /**
    * Turns each result row into a Field, either for a user-chosen subset of columns or for the
    * four fixed columns.
    */
   static class Mapper extends ResultMapper {
       private List<AppField> userFields;

       public  Mapper(List<AppField> userFields) {
           this.userFields = userFields;
       }
       public  Mapper() { }

       @Override
       public Object mapRow(ResultSet rs, int index) throws SQLException {
           Field row = new Field();
           
           // Calculated fields that are not simple calcs are skipped without consuming a column
           // index, so seq follows only the selected columns. If the second of three user fields
           // is skipped, the third reads column 2.
           if (userFields != null) {
               int seq = 0; 
               for (AppField uf : userFields) {
                   if (uf.isCalc && !uf.isSimpleCalc) {continue;}
       			   seq++;
                   // In Field, the Date, Time and BigDecimal overloads of setValue_o have empty
                   // bodies, so of these branches only the alpha one stores a value on the row.
                   if (uf.isTrueDate()) {
               			row.setValue_o(uf.realName(), rs.getDate(seq));
                   } else if (uf.isTrueTime()) {
               			row.setValue_o(uf.realName(), rs.getTime(seq));
                   } else if (uf.isAlpha() ) {
               			row.setValue_o(uf.realName(), rs.getString(seq));
                   }  else {
                       BigDecimal bg = Util.checkNull(rs.getDouble(seq));
               			row.setValue_o(uf.realName(), bg);
                   }
               }
               return row;
           }

           // Columns are read by position, so the select list must yield USRPRF, CALCULA001,
           // CALCULA002 and ALLAPP in that order.
           int i = 1;
           row.setUSRPRF_o           (rs.getString(i++));
           row.setCALCULA001_o       (rs.getString(i++));
           row.setCALCULA002_o       (rs.getString(i++));
           row.setALLAPP_o           (rs.getString(i++));

           return row;
       }
   }  
   

   /**
    * Every column has a raw value (_o suffix) set by Mapper and a display value set by formatting.
    * All start as "" so unset columns render blank, and rtndata starts as an empty JSON-style
    * array.
    */
   public static class Field extends FieldRet {
       private static final long serialVersionUID = 1L;
       private String USRPRF = "";
       private String USRPRF_o = "";
       private String CALCULA001 = "";
       private String CALCULA001_o = "";
       private String CALCULA002 = "";
       private String CALCULA002_o = "";
       private String ALLAPP = "";
       private String ALLAPP_o = "";
       private String rtndata = "[]";

       public Field() { }

       public String getUSRPRF() {
           return USRPRF;
       }

       public void setUSRPRF(String value) {
           this.USRPRF = value;
       }   
       
       public String getUSRPRF_o() {
           return USRPRF_o;
       }

       public void setUSRPRF_o(String value) {
           this.USRPRF_o = value;
       }     
       
       public String getCALCULA001() {
           return CALCULA001;
       }

       public void setCALCULA001(String value) {
           this.CALCULA001 = value;
       }   
       
       public String getCALCULA001_o() {
           return CALCULA001_o;
       }

       public void setCALCULA001_o(String value) {
           this.CALCULA001_o = value;
       }     
       
       public String getCALCULA002() {
           return CALCULA002;
       }

       public void setCALCULA002(String value) {
           this.CALCULA002 = value;
       }   
       
       public String getCALCULA002_o() {
           return CALCULA002_o;
       }

       public void setCALCULA002_o(String value) {
           this.CALCULA002_o = value;
       }     
       
       public String getALLAPP() {
           return ALLAPP;
       }

       public void setALLAPP(String value) {
           this.ALLAPP = value;
       }   
       
       public String getALLAPP_o() {
           return ALLAPP_o;
       }

       public void setALLAPP_o(String value) {
           this.ALLAPP_o = value;
       }     
       
       public String getRtndata() {
           return rtndata;
       }

       public void setRtndata(String rtndata ) {
           this.rtndata = rtndata;
       }     
       /**
        * Exposes display values, not the raw _o ones.
        */
       @Override
       public HashMap<String, String> getRowAsMap() {
           HashMap<String, String> map = new HashMap<String,String>();
           map.put("USRPRF", USRPRF);
           map.put("CALCULA001", CALCULA001);
           map.put("CALCULA002", CALCULA002);
           map.put("ALLAPP", ALLAPP);
           return map;
       }
                          
       //get original value
       @Override
       public String getFieldValue(String name) {
           if (name.equals("USRPRF"))      {return USRPRF_o;}
           if (name.equals("CALCULA001"))  {return CALCULA001_o;}
           if (name.equals("CALCULA002"))  {return CALCULA002_o;}
           if (name.equals("ALLAPP"))      {return ALLAPP_o;}
           return null;
       }
       /**
        * Every column is held as a string, so no date is ever returned and the numeric lookup
        * gives zero whatever the name.
        */
       public Date getDateFieldValue(String name) {
           return null;
       }
       @Override
       public BigDecimal getNumFieldValue(String name) {
           return new BigDecimal("0");
       }
       /**
        * Each name is compared separately; an unknown name changes nothing.
        */
       public void setValue(String name, String value) {
           if (name.equals("USRPRF"))      {setUSRPRF(value);}
           if (name.equals("CALCULA001"))  {setCALCULA001(value);}
           if (name.equals("CALCULA002"))  {setCALCULA002(value);}
           if (name.equals("ALLAPP"))      {setALLAPP(value);}
       }
       public void setValue_o(String name, String value) {
           if (name.equals("USRPRF"))      {setUSRPRF_o(value);}
           if (name.equals("CALCULA001"))  {setCALCULA001_o(value);}
           if (name.equals("CALCULA002"))  {setCALCULA002_o(value);}
           if (name.equals("ALLAPP"))      {setALLAPP_o(value);}
       }
       /**
        * These overloads store nothing, so only string values set through setValue_o reach the
        * row.
        */
       public void setValue_o(String name, Date value){ }
       public void setValue_o(String name, Time value){ }
       public void setValue_o(String name, Timestamp value){ }
       public void setValue_o(String name, BigDecimal value) { }
   }

   /**
    * Per-request page state; it adds one rls_ and one val_ string per column, filled from the
    * request parameters of the same names.
    */
   public static class Page extends PageAttr {

       private static final long serialVersionUID = 1L;
       private String rls_USRPRF = "";
       private String val_USRPRF = "";
       private String rls_CALCULA001 = "";
       private String val_CALCULA001 = "";
       private String rls_CALCULA002 = "";
       private String val_CALCULA002 = "";
       private String rls_ALLAPP = "";
       private String val_ALLAPP = "";

       public  Page()  {
           setFiles();
       }
       /**
        * Passes each column's pair to setSearchValue under that column's name.
        */
       public void setAdvSearchValues (List fields) {
           setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
           setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
           setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
           setSearchValue(fields, "ALLAPP", rls_ALLAPP, val_ALLAPP);
       }

       public String getRls_USRPRF() {
           return this.rls_USRPRF;
       }
       public void  setRls_USRPRF(String rls) {
           this.rls_USRPRF = rls;
       }
       public String getVal_USRPRF() {
           return this.val_USRPRF;
       }
       public void  setVal_USRPRF(String val) {
           this.val_USRPRF = val;
       }
       public String getRls_CALCULA001() {
           return this.rls_CALCULA001;
       }
       public void  setRls_CALCULA001(String rls) {
           this.rls_CALCULA001 = rls;
       }
       public String getVal_CALCULA001() {
           return this.val_CALCULA001;
       }
       public void  setVal_CALCULA001(String val) {
           this.val_CALCULA001 = val;
       }
       public String getRls_CALCULA002() {
           return this.rls_CALCULA002;
       }
       public void  setRls_CALCULA002(String rls) {
           this.rls_CALCULA002 = rls;
       }
       public String getVal_CALCULA002() {
           return this.val_CALCULA002;
       }
       public void  setVal_CALCULA002(String val) {
           this.val_CALCULA002 = val;
       }
       public String getRls_ALLAPP() {
           return this.rls_ALLAPP;
       }
       public void  setRls_ALLAPP(String rls) {
           this.rls_ALLAPP = rls;
       }
       public String getVal_ALLAPP() {
           return this.val_ALLAPP;
       }
       public void  setVal_ALLAPP(String val) {
           this.val_ALLAPP = val;
       }

       //=========================
       public List<AppField> appFields() {
           // The fields are added in the same order that the positional Mapper reads columns.
           // USRPRF is key 1 ascending, and the two CALCULA fields are SQL calculations.
           AppField fld = null;
           List<AppField>fields = new ArrayList<AppField>();
                 fld = new AppField("USRPRF",10,"  ","B"," "," ",1,"","User profile",""); 
               fld.setKey(1,"ASC",null,null);  
			   fields.add(fld);
                 fld = new AppField("CALCULA001",2,"  ","Y"," "," ",0,"","Relation",""); 
               // CALCULA001 is computed in SQL as the literal 'EQ'.
               fld.setCalc(true,"sql calc","sql","N"); 
               fld.setCalc("","'EQ'");
			   fields.add(fld);
                 fld = new AppField("CALCULA002",99,"  ","Y"," "," ",0,"","Value",""); 
               // CALCULA002 is computed in SQL from two setCalc entries: one tests T01.[ALLAPP]
               // against 'Y' with '' as the other expression, and one refers to T01.[USRPRF].
               // AppField decides how they combine.
               fld.setCalc(true,"sql calc","sql","N"); 
               fld.setCalc("T01.[ALLAPP];EQ;'Y';;1","''");
               fld.setCalc("","T01.[USRPRF]");
			   fields.add(fld);
                 fld = new AppField("ALLAPP",1,"  ","O"," "," ",1,"","All application authority",""); 
			   fields.add(fld);

            addLogicals(fields);
			return fields;
		}
        /**
         * The main file goes at index 0 with alias T01, which the calculated fields refer to. Join
         * files would follow from index 1; none are set, and logicals and sqlWhere are empty or
         * null.
         */
        void setFiles() {
            String sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            {
                String[] logicals = new String[] {};
                String[] logicalFields = new String[] {};
                String[][] sqlWhere = null;
                sqlFiles = new ArrayList<String>();
                sqlFiles.add(0, sqlFile);

                if (sqlJoinFile != null) {
                    for (int i = 0; i < sqlJoinFile.length; i++) {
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

}
