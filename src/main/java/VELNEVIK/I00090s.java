/*
 * Serves a paged, searchable list of rows from a single table over HTTP GET and answers several
 * request types from the same query. doGet copies request parameters into a Page and a list of
 * AppField, runs the user's saved view and settings, then builds or reuses an SqlStatement that is
 * kept in the session between requests. It edits a copy of that statement with search, sort and
 * row-level security, runs it through Mapper, and gets back Field rows. formatResult,
 * doCalculation and setReturnData then fill each row. The rows are finally sent as an HTML page, a
 * dropdown list, a JavaScript object, a session result set or a filled PDF, depending on request
 * type and configuration. The session statement and the servlet's shared _query field are the
 * state that carries across requests.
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
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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
 * Takes the _appName, _library, _appConfig, _query and _sessionKeyForStmt fields from
 * RetrievalServlet; initApplicationAttributes sets the identity fields and the default _query for
 * this inquiry.
 */
public class I00090s
 extends RetrievalServlet{
	private static final long serialVersionUID = 1L;
	/**
	 * Instance logger, used for the start and end lines of doGet and for unknown field names in
	 * fieldValue2.
	 */
	private Logger log = LogManager.getLogger(I00090s.class);


    /**
     * Each early return below leaves the response to the step that triggered it, so no later step
     * runs for that request. The order matters: parameters, user view and user settings come
     * first, then the SQL statement, then security, query, formatting and output.
     */
    public void doGet(HttpServletRequest request,  HttpServletResponse response) throws ServletException, IOException {

        log.info("=====> " + _library + "/" +  _appName  + " starts...");

        // Per-request state: the rls_/val_ search pairs declared in Page, plus the flags that
        // PageAttr supplies, such as requestType, isFirstTime, init and reorder, which steer the
        // rest of doGet.
        Page attr = new Page();

        // apply request parameters to the fields
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        // apply request attributes
        String msg0 = getRequests(request, response, attr);

        // A non-null result from getRequests ends the request here; this method writes nothing
        // further.
        if (msg0 != null)
           return;

        HttpSession session = request.getSession();
        ServletContext context    = this.getServletContext();

        // run the user defined view
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s" ,  getVisitor(request).getLoginUser());
        // A nonzero result means the user-defined view has redirected the request, so no inquiry
        // output may follow.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0 )
            return;

        // apply user specific data
        redirected = UserSpecUtil.getUserSpecData(attr, context, request,  _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
        // Nonzero means getUserSpecData has already dealt with the response, as with the view
        // above.
        if (redirected != 0) {
            return;
        }

        // Request type 10 asks only for the static field model from getMobileModel, so it is
        // answered before any SQL is built or run.
        if (attr.requestType == 10){
          MobileModel mm = getMobileModel();
          sendDataModelResponse(response, mm);
          return;
        }

        // restrict the mapped fields to the user specific fields
        List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
        // _fieldsUsedInAppcAndObject is empty in initApplicationAttributes, so this adds no names
        // unless that list is filled.
        userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
        List<AppField> userFields = null;

        // With no user field list, Mapper reads the ten fixed columns by position. With one, it is
        // rebuilt so mapRow reads columns in the order of the user's fields instead.
        DbQuery query = new DbQuery(new Mapper());
        if (userFlds != null) {

              userFields = AppField.userFields(userFlds, appfields);
              query = new DbQuery(new Mapper(userFields));
        }

        // A new session, or one without the stored statement, both force the first-time path,
        // which builds a fresh statement and a default sort.
        if (session.isNew())   {
            attr.isFirstTime = true;
        }

        if (session.getAttribute(_sessionKeyForStmt) == null)   {
            attr.isFirstTime = true;
        }

         // init=1 clears the page templates PageMaker holds and reloads the application
         // configuration before this request goes on.
         if (attr.init == 1) {
             PageMaker.reset();
             loadAppConfig(null, null);
        }

        checkReload(attr, request);
        // checkReload may leave an error in the configuration; if so, the request ends with a 500
        // status carrying that message.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // Of the types stringRequest accepts, type 1 with ajaxitems 0 returns with no output, and
        // the non-dropdown types other than 1 are handled in full by doStringRequest. Dropdown
        // types and type 1 go on through the query and are answered further down.
        if   (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == 1 && _appConfig.ajaxitems == 0)
                return;
            if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
               doStringRequest(request,  response, attr, appfields);
               return;
            }
        }


        String isImport = getRequestParam(request, "isimport", null);

        // isimport=y resets the user action and forces the first-time path, so the stored
        // statement is rebuilt rather than reused.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;

        }
        boolean authorized = true;

        String appSec = appSec(request, _library, _appName) ;

        // Any result other than "OK" is shown as the page message. Clearing authorized skips both
        // the security condition and the query below, but the page is still drawn with no rows.
        if ( ! appSec.equals( "OK"  ))  {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);

        }
      // sqlstmt is the statement kept in the session, while sqlstmtCopy is the one this request
      // changes and runs. dspsql starts from sqlstmt and is replaced by the SQL actually run.
      SqlStatement sqlstmt = null;
      SqlStatement sqlstmtCopy = null;
      boolean hasError = false;

      // The SQL builder is picked by the configured database type, so the changes below come out
      // in that database's syntax.
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype);

        if (attr.isFirstTime)    {
           sqlstmt = getInitSql(attr);
           // Here the copy is the same object stored in the session on the next lines, so
           // URL-driven changes from changeForUrl are kept in the session too. Type 1 skips them.
           sqlstmtCopy = sqlstmt;
               if( attr.requestType != 1)
                sqlbuilder.changeForUrl  (appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // The first key found in appFields sets the initial sort column and direction shown on
            // the page; two fields carry keys there, and AppField.firstKey decides which one is
            // used.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());

        }
        else   {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // use_udview=1 throws away the stored statement and starts again from the initial SQL
            // of the selected view.
            if (attr.getUse_udview().equals("1")) {
                 sqlstmt = getInitSql(attr);
            }
            // Cloning keeps changeForPost from altering the stored statement, so each post starts
            // from the same base and filters do not build up across requests.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy,  ajaxFld,  _appConfig.caseSensitive );

            // When the post gave no input, no slnk and no extSql, and either the statement was not
            // stored for an order-by or action 99 is absent, the query falls back to the initial
            // SQL. That SQL is also stored in the session for every type but 1.
            if  (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null )
                 if (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0 ) {
                    sqlstmtCopy = getInitSql(attr);
                    if (getAction(request, 99) == 0) {}
                    if (attr.requestType != 1)
                       session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
               }
           // Field edit checks run only on later requests; on failure the first failing field's
           // edit message is shown, and hasError then skips the security step and the query.
           hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent (fld.editError, fld.desc) );
                setImageButtons(attr, 1, 1, 1, 1);
            }

        }

         // A column-header reorder takes the requested sort type, rewrites the ORDER BY on the
         // copy, and keeps the resulting column and direction. The reordered copy then replaces
         // the session statement so later pages stay in that order.
         if (attr.reorder != null && attr.reorder.equals("Y")) {
           attr.setSort_type(getRequestParam(request, "sort_typ", ""));
           String lastSortType = sqlbuilder.changeOrderby(appfields , sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
           attr.setSort_column(attr.getCur_sort_col());
           attr.setSort_type(lastSortType);
           session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }


      // These three steps work on the copy and the field list before security and the query, so
      // calculated values, advanced-search selections and greyed names are in place first.
      setSystemValues(request, appfields, sqlstmtCopy );
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);

        // An empty list lets formatting and output still run when the query is skipped for errors,
        // missing rights or type 1.
        List<FieldRet> records = new ArrayList<FieldRet>();
        String dspsql = sqlstmt.sqlstmt;

        if (!hasError   && authorized ){

            // Builds a call to another servlet with reqtype=2, the login user and datatype=1.
            // importForUrl returns a condition, which ChangeForAdvLvlSec applies to the copy
            // against the FILEDD column. This runs for type 1 as well.
            String url0 = "VELNEVIK.I01040s";
            int dttp0 = 1;
            String securityCol0 = "FILEDD".trim();
            url0 += "?reqtype=2&" +  "mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" +  dttp0 ;

            String condition0 = Utils.importForUrl( request, response, url0);
            sqlbuilder.clientSql( new ChangeForAdvLvlSec( appfields, attr, sqlstmtCopy,condition0, securityCol0));
        }

        // Type 1 never reaches the data fetch; it only needs the statement prepared above for
        // doAjaxRequest.
        if (!hasError   && authorized && attr.requestType != 1) {

             CheckSecureBy(request, sqlstmtCopy, attr);

             QueryObj queryobj = new QueryObj();

             // When data is suppressed on startup, no query runs and records stays empty, which
             // later gives the please-make-selection message.
             boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup  );
             if (!suppressData) {
               // _query is an instance field shared by every request on this servlet instance.
               // Setting it and calling runQuery inside one block on the servlet's lock keeps
               // another request from swapping in its own Mapper between the two calls.
               synchronized (this) {
                 _query = query;
                 runQuery(queryobj, sqlstmtCopy, attr);
               }
               records = queryobj.getListResult();
               dspsql = queryobj.getSql().sqlstmt;
           } else {
               setImageButtons(attr, 1, 1, 1, 1);
	       }

             String runError = queryobj.getError();
             // A query error takes priority over the empty-result messages. With no error and zero
             // rows, the message depends on whether data was suppressed.
             if (runError != null && runError.trim().length() > 0 ) {
                 attr.setMessage( msgContent (queryobj.getError(), null)  );
              }
             else
                if (records.size() == 0) {
                   if (!suppressData)
                      attr.setMessage (msgContent ("record-does-not-exist",null));
                    else
                      attr.setMessage (msgContent ("please-make-selection", null));
                }
        }

        // post processing
        doCalculation (request, records, appfields);
        formatResult (records, appfields, userFields);
        setReturnData(records,  attr);

        // Type 100 puts the rows in the session for another caller and sends no page.
        if (attr.requestType == 100 ){
            setResultsetInSession(session, response, records);
            return;
        }

        if (attr.requestType == 1) {
            doAjaxRequest(request, response,  attr, appfields);
            return;
        }

        // Only dropdown types get here, since the other string types left earlier. Each row
        // becomes a value and description pair, which is sent as a single string.
        if   (Constants.stringRequest(attr.requestType)) {
          List<String[]>  drops = dropdownColumn(  records, appfields);
          String  dropdownList = dropdownList( drops, request );
          sendStringToHttpRequester(response, dropdownList);
          return;
        }

        // Type 101 returns a JavaScript object literal built from the first row only, as made by
        // firstRow.
        if   (attr.requestType == 101) {
          String rowScript = firstRow(records, appfields );

          sendStringToHttpRequester(response, rowScript);
          return;
        }


        // A non-empty PDF template path switches output from HTML to a filled PDF; the placeholder
        // token in the path is replaced by the root path from Utils.mpowerRoot.
        String inputPdf = _appConfig.PDFFile;

        //replace mpower
        int pos = inputPdf.indexOf("${mpower}");
        if (pos >= 0) {
        	String mpowerRoot = Utils.mpowerRoot(context);
        	inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
        }

        if (inputPdf == null || inputPdf.trim().equals("")) {

          Map<String, Object> pageDataMap = setDataForPage(records, request, response);

          int rows = records.size();

          // With no rows, blank Field objects stand in so that row0 and row references in the page
          // template still resolve.
          Field firstField = rows > 0 ? (Field) records.get(0) : new Field();
          Field lastField = rows > 0 ? (Field) records.get(rows - 1) : new Field();

          //set first and last row
          pageDataMap.put("row0", firstField);
          pageDataMap.put("row", lastField);

          pageDataMap.put("page", attr);
          pageDataMap.put("view_select_list", myView.viewSelectList);

          setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

          setDebugData(dspsql, attr, request);

          PageMaker pageMaker = new PageMaker();

          String userSkeleton = _skeleton;
          // A page name from the request replaces the default skeleton for this request only.
          if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
             userSkeleton = attr.getPageName();

          StringWriter  writer = new StringWriter();

          String path = this.getServletContext().getRealPath("");

           String msg = pageMaker.makePage(pageDataMap, _library,  userSkeleton, this.getClass(), writer,  path, attr.getPreview() );

          // A message from makePage is fatal only when nothing was written; if some output exists,
          // the page is still sent.
          if (msg != null && writer.toString().length() == 0) {
              response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
              return;
              }

           String pageOutput  = transformHtml(writer, attr, pageDataMap, request);

          Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug()  );
        }

        else{
            String pdf = getRequestParam(request, "pdf", null  );
            String varOnly = _appConfig.PDFFileVariablesOnly;
            // A pdf request parameter or the variables-only setting returns the PDF's field list
            // instead of filling the template.
            if (pdf != null || (varOnly != null && varOnly.equals("1"))  ){
                String pdfs = PDFUtil.pdfFields(inputPdf);
                sendStringToHttpRequester(response, pdfs);
                return;
            }
              String outPdf = insertDataIntoPDF(appfields, records, request  );

               // A filename parameter hands off to MessageUtil.sendMessage and returns without
               // sending the PDF. Every path in this branch returns, so the cleanup below runs
               // only after an HTML page.
               String sendMessage = getRequestParam(request, "filename", null);
                if (sendMessage != null) {
                    MessageUtil.sendMessage(context);
                    return;
                }

               if  ( outPdf != null )
                   Utils.sendPdf(response, outPdf  );
               return;
        }

        // Reached only from the HTML branch, once the page has been sent.
        cleanup(request, response );
        log.info("  -----> " + _library + "/" +  _appName  + " ends.");
    }


    /**
     * Sets the identity values used in log lines, the session key and the user-view name, and
     * installs a default _query with the fixed-column Mapper. doGet replaces that query on each
     * request that runs a query.
     */
    public void initApplicationAttributes(){

         _appName = "I00090";
        _appNumber = 90;
         _library = "VELNEVIK";
        _tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";

        String[] flds = {};

        _fieldsUsedInAppcAndObject = Arrays.asList(flds);

        _query = new DbQuery(new Mapper());
    }

    /**
     * The five string arrays are parallel: entry i of each describes the same field, in the same
     * order as appFields, with 11 entries each. Adding or moving a field means changing every
     * array at the same index. Keys is empty while sort holds FILENAME ascending.
     */
    public MobileModel getMobileModel(){
      MobileModel mm = new MobileModel();


      String[] fields =   {"FILENAME"
,"FILEID__X2"
,"FILEDESC__X2"
,"FILEDEF"
,"FILEVERS"
,"FILEDD"
,"FILEUSERCT"
,"FILEDATECT"
,"FILEUSERMD"
,"FILEDATEMD"
,"CALCULA001"
};
      String[] fieldTypes =   {"TEXT"
,"NUMERIC"
,"TEXT"
,"TEXT"
,"NUMERIC"
,"TEXT"
,"TEXT"
,"DATE"
,"TEXT"
,"DATE"
,"TEXT"
};
      String[] fieldDescs =   {"Name"
,"File ID"
,"Description"
,"Default?"
,"Version"
,"Dictionary"
,"User Created"
,"Date Created"
,"User Modified"
,"Date Modified"
,"CSS Path"
};
      String[] displayFields =   {"1"
,"1"
,"1"
,"1"
,"1"
,"1"
,"1"
,"1"
,"1"
,"1"
,"1"
};
      String[] keys = {};
      String[] sort = {"FILENAME ASC"
};
      String appType  = "I";

      mm.setModel("VELNEVIK_I00090s");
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
     * Each of the 11 fields gets an rls_ and a val_ request parameter, defaulting to "".
     * setAdvSearchValues reads those Page fields, so it must come after all the setters. Each
     * AppField value then takes the parameter of the same name, or null when absent.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_FILENAME(getRequestParam(req, "rls_FILENAME", ""));
        attr.setVal_FILENAME(getRequestParam(req, "val_FILENAME", ""));
        attr.setRls_FILEID__X2(getRequestParam(req, "rls_FILEID__X2", ""));
        attr.setVal_FILEID__X2(getRequestParam(req, "val_FILEID__X2", ""));
        attr.setRls_FILEDESC__X2(getRequestParam(req, "rls_FILEDESC__X2", ""));
        attr.setVal_FILEDESC__X2(getRequestParam(req, "val_FILEDESC__X2", ""));
        attr.setRls_FILEDEF(getRequestParam(req, "rls_FILEDEF", ""));
        attr.setVal_FILEDEF(getRequestParam(req, "val_FILEDEF", ""));
        attr.setRls_FILEVERS(getRequestParam(req, "rls_FILEVERS", ""));
        attr.setVal_FILEVERS(getRequestParam(req, "val_FILEVERS", ""));
        attr.setRls_FILEDD(getRequestParam(req, "rls_FILEDD", ""));
        attr.setVal_FILEDD(getRequestParam(req, "val_FILEDD", ""));
        attr.setRls_FILEUSERCT(getRequestParam(req, "rls_FILEUSERCT", ""));
        attr.setVal_FILEUSERCT(getRequestParam(req, "val_FILEUSERCT", ""));
        attr.setRls_FILEDATECT(getRequestParam(req, "rls_FILEDATECT", ""));
        attr.setVal_FILEDATECT(getRequestParam(req, "val_FILEDATECT", ""));
        attr.setRls_FILEUSERMD(getRequestParam(req, "rls_FILEUSERMD", ""));
        attr.setVal_FILEUSERMD(getRequestParam(req, "val_FILEUSERMD", ""));
        attr.setRls_FILEDATEMD(getRequestParam(req, "rls_FILEDATEMD", ""));
        attr.setVal_FILEDATEMD(getRequestParam(req, "val_FILEDATEMD", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setAdvSearchValues(appfields);
        for (AppField fld : appfields) {
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * For every row, CALCULA001_o ends as the htmlChar form of an empty string, and formatResult
     * later turns that into the CALCULA001 display value. An empty list leaves nothing to do.
     */
    void doCalculation(HttpServletRequest req, List<FieldRet> rows, List<AppField> appfields) {
        CalcUtil util = new CalcUtil();
        String CALCULA001 = "";
        Iterator<FieldRet> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA001 = "";
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
        }
    }

    /**
     * Hands the calculated-field settings of appfields to CalcSystemValue, which writes them into
     * the statement before it runs.
     */
    void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * With user fields, formatting is left to formatResultUser. Otherwise every row gets each
     * display string from its raw _o value, formatted by NumberFormat using the matching field's
     * settings in appfields.
     */
    void formatResult(List<FieldRet> rows, List<AppField> appfields, List<AppField> userFields) {
        if (userFields != null) {
            formatResultUser(rows, appfields, userFields);
            return;
        }
        FormatNumber fmt = new NumberFormat();
        Iterator<FieldRet> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setFILENAME(fmt.format(row.getFILENAME_o(), "FILENAME", appfields));
            row.setFILEID__X2(fmt.format(row.getFILEID__X2_o(), "FILEID__X2", appfields));
            row.setFILEDESC__X2(fmt.format(row.getFILEDESC__X2_o(), "FILEDESC__X2", appfields));
            row.setFILEDEF(fmt.format(row.getFILEDEF_o(), "FILEDEF", appfields));
            row.setFILEVERS(fmt.format(row.getFILEVERS_o(), "FILEVERS", appfields));
            row.setFILEDD(fmt.format(row.getFILEDD_o(), "FILEDD", appfields));
            row.setFILEUSERCT(fmt.format(row.getFILEUSERCT_o(), "FILEUSERCT", appfields));
            row.setFILEDATECT(fmt.format(row.getFILEDATECT_o(), "FILEDATECT", appfields));
            row.setFILEUSERMD(fmt.format(row.getFILEUSERMD_o(), "FILEUSERMD", appfields));
            row.setFILEDATEMD(fmt.format(row.getFILEDATEMD_o(), "FILEDATEMD", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
        }
    }

    // builds a javascript object literal from the first row
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
        // For an empty list the result is "var matchRow={};". For one row whose FILENAME is A'B,
        // escapeJavaScript gives A\'B, so the text starts var matchRow={"FILENAME":'A\'B', and
        // goes on through all 11 fields.
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str = "var matchRow={";
        Iterator<FieldRet> iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field) iter.next();
            val = fmt.format(row.getFILENAME_o(), "FILENAME", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILENAME\":'" + val + "',";
            val = fmt.format(row.getFILEID__X2_o(), "FILEID__X2", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEID__X2\":'" + val + "',";
            val = fmt.format(row.getFILEDESC__X2_o(), "FILEDESC__X2", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEDESC__X2\":'" + val + "',";
            val = fmt.format(row.getFILEDEF_o(), "FILEDEF", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEDEF\":'" + val + "',";
            val = fmt.format(row.getFILEVERS_o(), "FILEVERS", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEVERS\":'" + val + "',";
            val = fmt.format(row.getFILEDD_o(), "FILEDD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEDD\":'" + val + "',";
            val = fmt.format(row.getFILEUSERCT_o(), "FILEUSERCT", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEUSERCT\":'" + val + "',";
            val = fmt.format(row.getFILEDATECT_o(), "FILEDATECT", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEDATECT\":'" + val + "',";
            val = fmt.format(row.getFILEUSERMD_o(), "FILEUSERMD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEUSERMD\":'" + val + "',";
            val = fmt.format(row.getFILEDATEMD_o(), "FILEDATEMD", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"FILEDATEMD\":'" + val + "',";
            val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str = str + "\"CALCULA001\":'" + val + "',";
        }
        // Each pair above ends with a comma, so the last one is stripped before closing the brace;
        // with no rows there is no comma and the braces stay empty.
        str = str.trim();
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        str = str + "};";
        return str;
    }

    /**
     * The same ReturnDataField objects are refilled for each row, so arrayData must be taken
     * inside the loop for every row. Rows keep their default "[]" when no return data is needed.
     */
    void setReturnData(List<FieldRet> rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) {
            return;
        }
        List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
        Iterator<FieldRet> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = returnFlds.get(i);
                rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Returns the formatted display string, not the raw _o value, so it gives useful text only
     * after formatResult. Matching is exact and case-sensitive, and an unknown name logs a line
     * and yields "".
     */
    protected String fieldValue2(String name, FieldRet rowr) {
        Field row = (Field) rowr;
        if (name.equals("FILENAME")) {
            return row.getFILENAME();
        }
        if (name.equals("FILEID__X2")) {
            return row.getFILEID__X2();
        }
        if (name.equals("FILEDESC__X2")) {
            return row.getFILEDESC__X2();
        }
        if (name.equals("FILEDEF")) {
            return row.getFILEDEF();
        }
        if (name.equals("FILEVERS")) {
            return row.getFILEVERS();
        }
        if (name.equals("FILEDD")) {
            return row.getFILEDD();
        }
        if (name.equals("FILEUSERCT")) {
            return row.getFILEUSERCT();
        }
        if (name.equals("FILEDATECT")) {
            return row.getFILEDATECT();
        }
        if (name.equals("FILEUSERMD")) {
            return row.getFILEUSERMD();
        }
        if (name.equals("FILEDATEMD")) {
            return row.getFILEDATEMD();
        }
        if (name.equals("CALCULA001")) {
            return row.getCALCULA001();
        }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * arr[0] is the list value and arr[1] the description, both taken from the configured column
     * names through fieldValue2. If only one is found it fills both slots: listValue FILENAME with
     * no listDesc gives {name, name} for every row.
     */
    List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
        List<String[]> cols = new ArrayList<>();
        Iterator<FieldRet> iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
            }
            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
                continue;
            }
            if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
                continue;
            }
            if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
                continue;
            }
            if (arr[0] == null && arr[1] == null) {
                if (arr[0] != null && arr[1] != null) {
                    cols.add(arr);
                    continue;
                }
                if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                    continue;
                }
                if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                    continue;
                }
                // no list columns configured: fall back to the first two fields
                arr[0] = row.getFILENAME();
                arr[1] = row.getFILEID__X2();
                cols.add(arr);
            }
        }
        return cols;
    }

    /**
     * Turns each result row into a Field, either by the fixed column layout or, when built with
     * user fields, by walking those fields in order.
     */
    static class Mapper extends ResultMapper {

       private static final long serialVersionUID = 8262488247183601787L;
       /**
        * Null selects the fixed ten-column layout in mapRow.
        */
       private List<AppField> userFields;

        public Mapper(List<AppField> userFields) {
              this.userFields = userFields;
        }

        public Mapper() {
        }


        @Override
        public Object mapRow (ResultSet rs, int index) throws SQLException {


           Field row = new Field();
           if  (userFields != null) {
               BigDecimal bg;
               int seq = 0;  //calculated fields are not selected, so they take no column
               for (AppField uf : userFields) {
                    if ( !uf.isCalc  ||  uf.isSimpleCalc  )  {
                       seq++;
                       // Column type picks the JDBC getter and the setValue_o overload. Numbers
                       // come through getDouble and Util.checkNull as BigDecimal. Dates arrive as
                       // java.sql.Date and land in the java.util.Date overload. Times land in the
                       // Time overload, which assigns nothing. With fields A, a calculated
                       // non-simple field, then B, A reads column 1 and B column 2.
                       if (uf.isTrueDate()) {
                            row.setValue_o(uf.realName(), rs.getDate(seq));
                       }
                        else if (uf.isTrueTime()) {
                             row.setValue_o(uf.realName(), rs.getTime(seq));
                        }
                         else if (uf.isAlpha()) {
                             row.setValue_o(uf.realName(), rs.getString(seq));
                        }
                        else {
                             bg = Util.checkNull(rs.getDouble(seq));
                             row.setValue_o(uf.realName(), bg);
                        }
                  }
               }
               return row;
          }

           // Columns 1 to 10 must appear in the select list in the same order as appFields.
           // CALCULA001 has no column here and keeps its initial "".
           row.setFILENAME_o (rs.getString( 1 ));
           row.setFILEID__X2_o (Util.checkNull(rs.getDouble(  2 )));
           row.setFILEDESC__X2_o (rs.getString( 3 ));
           row.setFILEDEF_o (rs.getString( 4 ));
           row.setFILEVERS_o (Util.checkNull(rs.getDouble(  5 )));
           row.setFILEDD_o (rs.getString( 6 ));
           row.setFILEUSERCT_o (rs.getString( 7 ));
           row.setFILEDATECT_o (rs.getDate( 8 ));
           row.setFILEUSERMD_o (rs.getString( 9 ));
           row.setFILEDATEMD_o (rs.getDate( 10 ));
           return row;


       }

    }


   /**
    * Each field has a display String, set by formatting, and a raw _o value typed as String,
    * BigDecimal or Date as read from the database. rtndata holds the serialized return data for
    * the row.
    */
   public static class Field extends FieldRet{
          private static final long serialVersionUID = 1L;

      private String    FILENAME            = "";
      private String    FILENAME_o          = "";
      private String    FILEID__X2          = "";
      /**
       * Numeric raw values start at zero rather than null, so formatting a row that was never
       * mapped still has a number to work with.
       */
      private java.math.BigDecimal    FILEID__X2_o        = new java.math.BigDecimal (0);
      private String    FILEDESC__X2          = "";
      private String    FILEDESC__X2_o          = "";
      private String    FILEDEF          = "";
      private String    FILEDEF_o          = "";
      private String    FILEVERS          = "";
      private java.math.BigDecimal    FILEVERS_o        = new java.math.BigDecimal (0);
      private String    FILEDD          = "";
      private String    FILEDD_o          = "";
      private String    FILEUSERCT          = "";
      private String    FILEUSERCT_o          = "";
      private String    FILEDATECT          = "";
      /**
       * Unlike the other raw values, the two date fields have no initializer and stay null until a
       * date is mapped.
       */
      private java.util.Date    FILEDATECT_o;
      private String    FILEUSERMD          = "";
      private String    FILEUSERMD_o          = "";
      private String    FILEDATEMD          = "";
      private java.util.Date    FILEDATEMD_o;
      private String    CALCULA001          = "";
      private String    CALCULA001_o          = "";

      /**
       * "[]" stays in place for rows that setReturnData never touches.
       */
      private String rtndata  = "[]" ;


         public Field() {
         }

         public String getFILENAME(){
              return FILENAME;
         }
         public void setFILENAME( String value){
             FILENAME = value;
         }
         public String getFILENAME_o(){
              return FILENAME_o;
         }
         public void setFILENAME_o( String value){
             FILENAME_o = value;
         }
         public String getFILEID__X2(){
              return FILEID__X2;
         }
         public void setFILEID__X2( String value){
             FILEID__X2 = value;
         }
         public java.math.BigDecimal getFILEID__X2_o(){
              return FILEID__X2_o;
         }
         public void setFILEID__X2_o( java.math.BigDecimal value){
             FILEID__X2_o = value;
         }
         public String getFILEDESC__X2(){
              return FILEDESC__X2;
         }
         public void setFILEDESC__X2( String value){
             FILEDESC__X2 = value;
         }
         public String getFILEDESC__X2_o(){
              return FILEDESC__X2_o;
         }
         public void setFILEDESC__X2_o( String value){
             FILEDESC__X2_o = value;
         }
         public String getFILEDEF(){
              return FILEDEF;
         }
         public void setFILEDEF( String value){
             FILEDEF = value;
         }
         public String getFILEDEF_o(){
              return FILEDEF_o;
         }
         public void setFILEDEF_o( String value){
             FILEDEF_o = value;
         }
         public String getFILEVERS(){
              return FILEVERS;
         }
         public void setFILEVERS( String value){
             FILEVERS = value;
         }
         public java.math.BigDecimal getFILEVERS_o(){
              return FILEVERS_o;
         }
         public void setFILEVERS_o( java.math.BigDecimal value){
             FILEVERS_o = value;
         }
         public String getFILEDD(){
              return FILEDD;
         }
         public void setFILEDD( String value){
             FILEDD = value;
         }
         public String getFILEDD_o(){
              return FILEDD_o;
         }
         public void setFILEDD_o( String value){
             FILEDD_o = value;
         }
         public String getFILEUSERCT(){
              return FILEUSERCT;
         }
         public void setFILEUSERCT( String value){
             FILEUSERCT = value;
         }
         public String getFILEUSERCT_o(){
              return FILEUSERCT_o;
         }
         public void setFILEUSERCT_o( String value){
             FILEUSERCT_o = value;
         }
         public String getFILEDATECT(){
              return FILEDATECT;
         }
         public void setFILEDATECT( String value){
             FILEDATECT = value;
         }
         public java.util.Date getFILEDATECT_o(){
              return FILEDATECT_o;
         }
         public void setFILEDATECT_o( java.util.Date value){
             FILEDATECT_o = value;
         }
         public String getFILEUSERMD(){
              return FILEUSERMD;
         }
         public void setFILEUSERMD( String value){
             FILEUSERMD = value;
         }
         public String getFILEUSERMD_o(){
              return FILEUSERMD_o;
         }
         public void setFILEUSERMD_o( String value){
             FILEUSERMD_o = value;
         }
         public String getFILEDATEMD(){
              return FILEDATEMD;
         }
         public void setFILEDATEMD( String value){
             FILEDATEMD = value;
         }
         public java.util.Date getFILEDATEMD_o(){
              return FILEDATEMD_o;
         }
         public void setFILEDATEMD_o( java.util.Date value){
             FILEDATEMD_o = value;
         }
         public String getCALCULA001(){
              return CALCULA001;
         }
         public void setCALCULA001( String value){
             CALCULA001 = value;
         }
         public String getCALCULA001_o(){
              return CALCULA001_o;
         }
         public void setCALCULA001_o( String value){
             CALCULA001_o = value;
         }

         public String getRtndata(){
              return rtndata;
         }

         public void setRtndata(String rtndata){
             this.rtndata= rtndata;
         }

        /**
         * Holds the formatted display strings, not the raw values, keyed by field name.
         */
        @Override
        public HashMap<String, String> getRowAsMap() {
            HashMap<String, String> map = new HashMap<String, String > ();
            map.put("FILENAME", FILENAME);
            map.put("FILEID__X2", FILEID__X2);
            map.put("FILEDESC__X2", FILEDESC__X2);
            map.put("FILEDEF", FILEDEF);
            map.put("FILEVERS", FILEVERS);
            map.put("FILEDD", FILEDD);
            map.put("FILEUSERCT", FILEUSERCT);
            map.put("FILEDATECT", FILEDATECT);
            map.put("FILEUSERMD", FILEUSERMD);
            map.put("FILEDATEMD", FILEDATEMD);
            map.put("CALCULA001", CALCULA001);
            return map;
        }

      /**
       * Covers only the text fields; numeric and date names return null here and must be read
       * through getNumFieldValue or getDateFieldValue.
       */
      @Override
      public String getFieldValue(String name){
          if (  name.equals("FILENAME")       ) return FILENAME_o;
          if (  name.equals("FILEDESC__X2")       ) return FILEDESC__X2_o;
          if (  name.equals("FILEDEF")       ) return FILEDEF_o;
          if (  name.equals("FILEDD")       ) return FILEDD_o;
          if (  name.equals("FILEUSERCT")       ) return FILEUSERCT_o;
          if (  name.equals("FILEUSERMD")       ) return FILEUSERMD_o;
          if (  name.equals("CALCULA001")       ) return CALCULA001_o;

          return null;
        }

      /**
       * Returns null both for an unknown name and for a date that was never set.
       */
      public java.util.Date  getDateFieldValue(String name){
          if (  name.equals("FILEDATECT")       ) return FILEDATECT_o;
          if (  name.equals("FILEDATEMD")       ) return FILEDATEMD_o;

          return null;
        }

      /**
       * An unknown name gives zero rather than null, so callers can't tell it apart from a real
       * zero.
       */
      @Override
      public java.math.BigDecimal getNumFieldValue(String name){
          if (  name.equals("FILEID__X2")       ) return FILEID__X2_o;
          if (  name.equals("FILEVERS")       ) return FILEVERS_o;

          return new java.math.BigDecimal (0);
      }

      /**
       * Sets the display string for any of the 11 names; an unknown name changes nothing.
       */
      public void setValue(String  name, String value){
          if (  name.equals("FILENAME")       ) setFILENAME(value);
          if (  name.equals("FILEID__X2")       )  setFILEID__X2(value);
          if (  name.equals("FILEDESC__X2")       ) setFILEDESC__X2(value);
          if (  name.equals("FILEDEF")       ) setFILEDEF(value);
          if (  name.equals("FILEVERS")       )  setFILEVERS(value);
          if (  name.equals("FILEDD")       ) setFILEDD(value);
          if (  name.equals("FILEUSERCT")       ) setFILEUSERCT(value);
          if (  name.equals("FILEDATECT")       ) setFILEDATECT(value);
          if (  name.equals("FILEUSERMD")       ) setFILEUSERMD(value);
          if (  name.equals("FILEDATEMD")       ) setFILEDATEMD(value);
          if (  name.equals("CALCULA001")       ) setCALCULA001(value);
         }

      /**
       * This String overload covers only the text fields. Passing a numeric or date name with a
       * String value changes nothing, because those names are handled by the typed overloads
       * below.
       */
      public void setValue_o(String  name, String value){
          if (  name.equals("FILENAME")       ) setFILENAME_o(value);
          if (  name.equals("FILEDESC__X2")       ) setFILEDESC__X2_o(value);
          if (  name.equals("FILEDEF")       ) setFILEDEF_o(value);
          if (  name.equals("FILEDD")       ) setFILEDD_o(value);
          if (  name.equals("FILEUSERCT")       ) setFILEUSERCT_o(value);
          if (  name.equals("FILEUSERMD")       ) setFILEUSERMD_o(value);
          if (  name.equals("CALCULA001")       ) setCALCULA001_o(value);
        }
      public void setValue_o(String  name, Date value){
          if (  name.equals("FILEDATECT")       ) setFILEDATECT_o(value);
          if (  name.equals("FILEDATEMD")       ) setFILEDATEMD_o(value);
        }
      /**
       * None of this row's fields holds a time or timestamp, so these two overloads assign
       * nothing. A time value routed here by Mapper is dropped.
       */
      public void setValue_o(String  name, Time value){
         }
      public void setValue_o(String  name, Timestamp value){
         }
      public void setValue_o(String  name, java.math.BigDecimal value){
          if (  name.equals("FILEID__X2")       )  setFILEID__X2_o(value);
          if (  name.equals("FILEVERS")       )  setFILEVERS_o(value);
      }

}
     /**
      * Holds one rls_/val_ pair of search strings per field, filled from the request. Its
      * constructor also sets the SQL source the framework queries.
      */
     public static class Page   extends PageAttr{
        private static final long serialVersionUID = 1L;

          private String rls_FILENAME = "";
          private String val_FILENAME = "";
          private String rls_FILEID__X2 = "";
          private String val_FILEID__X2 = "";
          private String rls_FILEDESC__X2 = "";
          private String val_FILEDESC__X2 = "";
          private String rls_FILEDEF = "";
          private String val_FILEDEF = "";
          private String rls_FILEVERS = "";
          private String val_FILEVERS = "";
          private String rls_FILEDD = "";
          private String val_FILEDD = "";
          private String rls_FILEUSERCT = "";
          private String val_FILEUSERCT = "";
          private String rls_FILEDATECT = "";
          private String val_FILEDATECT = "";
          private String rls_FILEUSERMD = "";
          private String val_FILEUSERMD = "";
          private String rls_FILEDATEMD = "";
          private String val_FILEDATEMD = "";
          private String rls_CALCULA001 = "";
          private String val_CALCULA001 = "";



         public Page() {
             // Runs setFiles at construction so the table and join settings are in place before
             // doGet uses the Page.
             setFiles();

         }

         /**
          * Passes the current pair for each field to setSearchValue, so the setters must already
          * hold the request values; applyRequestsToAppfields calls it in that order.
          */
         public void setAdvSearchValues(List<AppField> flds){
               setSearchValue (flds , "FILENAME", this.rls_FILENAME, this.val_FILENAME);
               setSearchValue (flds , "FILEID__X2", this.rls_FILEID__X2, this.val_FILEID__X2);
               setSearchValue (flds , "FILEDESC__X2", this.rls_FILEDESC__X2, this.val_FILEDESC__X2);
               setSearchValue (flds , "FILEDEF", this.rls_FILEDEF, this.val_FILEDEF);
               setSearchValue (flds , "FILEVERS", this.rls_FILEVERS, this.val_FILEVERS);
               setSearchValue (flds , "FILEDD", this.rls_FILEDD, this.val_FILEDD);
               setSearchValue (flds , "FILEUSERCT", this.rls_FILEUSERCT, this.val_FILEUSERCT);
               setSearchValue (flds , "FILEDATECT", this.rls_FILEDATECT, this.val_FILEDATECT);
               setSearchValue (flds , "FILEUSERMD", this.rls_FILEUSERMD, this.val_FILEUSERMD);
               setSearchValue (flds , "FILEDATEMD", this.rls_FILEDATEMD, this.val_FILEDATEMD);
               setSearchValue (flds , "CALCULA001", this.rls_CALCULA001, this.val_CALCULA001);
         }

              /**
               * The rls_/val_ accessors below only store and return the raw request text,
               * defaulting to "" when the parameter is absent.
               */
              public String getRls_FILENAME(){
                 return  rls_FILENAME;
              }

              public void setRls_FILENAME(String rls){
                  rls_FILENAME = rls;
              }

              public String getVal_FILENAME(){
                  return  val_FILENAME;
              }

              public void setVal_FILENAME(String val){
                  val_FILENAME = val;
              }
              public String getRls_FILEID__X2(){
                 return  rls_FILEID__X2;
              }

              public void setRls_FILEID__X2(String rls){
                  rls_FILEID__X2 = rls;
              }

              public String getVal_FILEID__X2(){
                  return  val_FILEID__X2;
              }

              public void setVal_FILEID__X2(String val){
                  val_FILEID__X2 = val;
              }
              public String getRls_FILEDESC__X2(){
                 return  rls_FILEDESC__X2;
              }

              public void setRls_FILEDESC__X2(String rls){
                  rls_FILEDESC__X2 = rls;
              }

              public String getVal_FILEDESC__X2(){
                  return  val_FILEDESC__X2;
              }

              public void setVal_FILEDESC__X2(String val){
                  val_FILEDESC__X2 = val;
              }
              public String getRls_FILEDEF(){
                 return  rls_FILEDEF;
              }

              public void setRls_FILEDEF(String rls){
                  rls_FILEDEF = rls;
              }

              public String getVal_FILEDEF(){
                  return  val_FILEDEF;
              }

              public void setVal_FILEDEF(String val){
                  val_FILEDEF = val;
              }
              public String getRls_FILEVERS(){
                 return  rls_FILEVERS;
              }

              public void setRls_FILEVERS(String rls){
                  rls_FILEVERS = rls;
              }

              public String getVal_FILEVERS(){
                  return  val_FILEVERS;
              }

              public void setVal_FILEVERS(String val){
                  val_FILEVERS = val;
              }
              public String getRls_FILEDD(){
                 return  rls_FILEDD;
              }

              public void setRls_FILEDD(String rls){
                  rls_FILEDD = rls;
              }

              public String getVal_FILEDD(){
                  return  val_FILEDD;
              }

              public void setVal_FILEDD(String val){
                  val_FILEDD = val;
              }
              public String getRls_FILEUSERCT(){
                 return  rls_FILEUSERCT;
              }

              public void setRls_FILEUSERCT(String rls){
                  rls_FILEUSERCT = rls;
              }

              public String getVal_FILEUSERCT(){
                  return  val_FILEUSERCT;
              }

              public void setVal_FILEUSERCT(String val){
                  val_FILEUSERCT = val;
              }
              public String getRls_FILEDATECT(){
                 return  rls_FILEDATECT;
              }

              public void setRls_FILEDATECT(String rls){
                  rls_FILEDATECT = rls;
              }

              public String getVal_FILEDATECT(){
                  return  val_FILEDATECT;
              }

              public void setVal_FILEDATECT(String val){
                  val_FILEDATECT = val;
              }
              public String getRls_FILEUSERMD(){
                 return  rls_FILEUSERMD;
              }

              public void setRls_FILEUSERMD(String rls){
                  rls_FILEUSERMD = rls;
              }

              public String getVal_FILEUSERMD(){
                  return  val_FILEUSERMD;
              }

              public void setVal_FILEUSERMD(String val){
                  val_FILEUSERMD = val;
              }
              public String getRls_FILEDATEMD(){
                 return  rls_FILEDATEMD;
              }

              public void setRls_FILEDATEMD(String rls){
                  rls_FILEDATEMD = rls;
              }

              public String getVal_FILEDATEMD(){
                  return  val_FILEDATEMD;
              }

              public void setVal_FILEDATEMD(String val){
                  val_FILEDATEMD = val;
              }
              public String getRls_CALCULA001(){
                 return  rls_CALCULA001;
              }

              public void setRls_CALCULA001(String rls){
                  rls_CALCULA001 = rls;
              }

              public String getVal_CALCULA001(){
                  return  val_CALCULA001;
              }

              public void setVal_CALCULA001(String val){
                  val_CALCULA001 = val;
              }
         /**
          * Builds a new list on each call, so changes a request makes to the fields never reach
          * other requests. The order here sets display order and must match Mapper's fixed columns
          * 1 to 10 and the arrays in getMobileModel.
          */
         public List<AppField> appFields(){

            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>() ;

            fld = new AppField("FILENAME", 99, "  ","B"," ", " " , 1,"","Name","");
            fld.setKey(2,"ASC",  null ,  null);

            fields.add(fld);/* Row 1 */
            fld = new AppField("FILEID__X2",  10, "00","B"," "," ", 1, "","File ID", "####");
            fields.add(fld);/* Row 2 */
            fld = new AppField("FILEDESC__X2", 999, "  ","B"," "," ",1, "","Description", "");
            fields.add(fld);/* Row 3 */
            fld = new AppField("FILEDEF", 1, "  ","B"," "," ",1, "","Default?", "");
            fields.add(fld);/* Row 4 */
            fld = new AppField("FILEVERS", 9, "02","B"," "," ",1, "","Version", "-####.00;####.00");
            fields.add(fld);/* Row 5 */
            fld = new AppField("FILEDD", 50, "  ","B"," "," ",1, "","Dictionary", "");
            // FILEDD and FILENAME are the only fields given key definitions, with first arguments
            // 1 and 2; doGet takes its initial sort from the one AppField.firstKey returns.
            fld.setKey(1,"ASC",  null ,  null);

            fields.add(fld);/* Row 6 */
            fld = new AppField("FILEUSERCT", 50, "  ","B"," "," ",1, "","User Created", "");
            fields.add(fld);/* Row 7 */
            fld = new AppField("FILEDATECT", 10, "  ","B","L","yyyy-MM-dd",1, "","Date Created", "");
            fields.add(fld);/* Row 8 */
            fld = new AppField("FILEUSERMD", 50, "  ","B"," "," ",1, "","User Modified", "");
            fields.add(fld);/* Row 9 */
            fld = new AppField("FILEDATEMD", 10, "  ","B","L","yyyy-MM-dd",1, "","Date Modified", "");
            fields.add(fld);/* Row 10 */
            // CALCULA001 is the field that doCalculation fills and that Mapper's fixed layout does
            // not read from the result set.
            fld = new AppField("CALCULA001", 100, "  ","Y"," "," ",0, "","CSS Path", "");
            fld.setCalc(false,"Regular Calc","exp", "N");
            fields.add(fld);/* Row 11 */
            // addLogicals may append further fields after the 11 defined here, so code that
            // indexes this list must not assume its length.
            addLogicals(fields);
            return fields;

        }

        /**
         * Declares a single table with alias T01 as the query source, with no joins, join type,
         * where clauses or logicals, so all filtering comes from the statement changes made in
         * doGet.
         */
        void setFiles(){

            String sqlFile =    "LORBEVAN.SASSFILES T01";
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = {};
            String[] logicalFields = {};
            String[][] sqlWhere = null;

             this.sqlFiles = new ArrayList<String>();
             // Inserting at index 0 of the new, empty list makes this table the first and only SQL
             // file.
             this.sqlFiles.add(0, sqlFile);
             this.sqlJoinType = sqlJoinType;
             this.sqlJoins = sqlJoins;
             this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

        }

    }



}
