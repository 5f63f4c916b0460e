/*
 * Serves a read-only list page over one table, in which each row's USRPRF, WRKLIB and a computed
 * CALCULA001 value can be shown. doGet reads the request into a Page and a field list, then builds
 * or reuses an SQL statement kept in the session, runs it through Mapper and post-processes the
 * Field rows. It then answers in one of several forms: a JSON field model, a dropdown string, a
 * single-row script, a PDF, mobile JSON or a templated HTML page. The rows pass through
 * doCalculation, formatResult and setReturnData in that order, because each step reads what the
 * step before it wrote. The inherited _query field is shared by all requests, so it is assigned
 * and used only inside a block synchronized on the servlet.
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
 * Retrieval servlet whose name, number and library are set in initApplicationAttributes;
 * configuration, session key, skeleton and form editor come from RetrievalServlet.
 */
public class I91280s extends RetrievalServlet {

   private static final long serialVersionUID=1L;
   private Logger log = LogManager.getLogger(I91280s.class);

   /**
    * doGet implements doGet() of Servlet.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      // Each early return below marks a branch that has already answered the request or chosen to
      // write nothing, so any later step runs only for requests that reach it.
      log.info("=====> " + _library + "/" + _appName + " starts...");
      // The Page constructor runs setFiles, so the SQL file and where data exist before the field
      // list is read from it here.
      Page attr = new Page();
      List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
      String msg0=getRequests(request, response, attr);     
      // A non-null result from getRequests ends processing before any session or view work.
      if(msg0!=null) return;
      HttpSession session = request.getSession();
      ServletContext context = this.getServletContext();
      UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
      // A non-zero result from the user-defined view, or from the user-spec lookup below, ends the
      // request without further output from this method.
      int redirected = myView.runUserDefinedView(session);
      if(redirected != 0) return;  
      redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
      if(redirected != 0) return;
      // Request type 10 is answered with the field model from getMobileModel before any SQL is
      // built or run.
      if(attr.requestType == 10) {
         MobileModel mm = getMobileModel();
         sendDataModelResponse(response, mm);
         return;
      }      
      List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
      userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);      
      List<AppField> userFields = null;
      DbQuery query = new DbQuery(new Mapper());
      // When the user spec lists fields, the query maps columns by position over those fields;
      // otherwise the default Mapper reads USRPRF and WRKLIB from columns 1 and 2.
      if(userFlds!=null) {
         userFields = AppField.userFields(userFlds, appfields);
         query = new DbQuery(new Mapper(userFields));
      }
      // A new session, or one with no stored statement, forces the first-time branch below, which
      // builds and stores a fresh statement.
      if(session.isNew()) attr.isFirstTime=true;
      if(session.getAttribute(_sessionKeyForStmt)==null) attr.isFirstTime=true;
      // init=1 resets the page maker and reloads the application configuration before the
      // configuration error check.
      if(attr.init==1) {
         PageMaker.reset();
         loadAppConfig(null, null);
      }
      checkReload(attr, request);
      if(_appConfig.errorMsg!=null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);         
         return;
      }
      // String requests that are not dropdowns are fully answered by doStringRequest; dropdown
      // ones fall through, are queried, and are answered as value/description lists further down.
      // An ajax dropdown with ajaxitems at 0 returns without writing anything.
      if(Constants.stringRequest(attr.requestType)) {       
         if(attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {            
            if(_appConfig.ajaxitems==0) {
               return;
            }
         }            
         if(Constants.dropdownRequest(attr.requestType)||attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {

         } else {
            doStringRequest(request, response, attr, appfields);
            return;
         }
      }
      // isimport=y clears the user action and forces the first-time path, so the statement is
      // rebuilt from the initial SQL.
      String isImport=getRequestParam(request, "isimport", null);
      if(isImport!=null&&isImport.equals("y")) {
         attr.userAction=0;
         attr.isFirstTime=true;
      }
      boolean authorized = true;
      // Any answer other than "OK" becomes the page message and clears authorized, which skips the
      // query while still rendering the page.
      String appSec=appSec(request, _library, _appName);
      if(!appSec.equals("OK")) {
         authorized = false;
         attr.setMessage(appSec);
         setImageButtons(attr, 1, 1, 1, 1);
      }
      boolean hasError=false;
      SqlStatement sqlstmt=null;
      SqlStatement sqlstmtCopy=null;
      SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
      // On the first request sqlstmtCopy is the same object as the stored statement, so
      // changeForUrl also edits what goes into the session. The sort starts on the first key
      // field, which is USRPRF ascending in appFields.
      if(attr.isFirstTime) {
         sqlstmt = getInitSql(attr);
         sqlstmtCopy=sqlstmt;
         if(attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);
         AppField firstKey = AppField.firstKey(appfields); 
         attr.setSort_column(firstKey.name);
         attr.setSort_type(firstKey.key.getAscDesc());
      } else {
         // Later requests work on a clone, so posted search input changes only this request's copy
         // and not the session statement.
         sqlstmt=(SqlStatement)(session.getAttribute(_sessionKeyForStmt));
         if(attr.getUse_udview().equals("1")) {
            sqlstmt = getInitSql(attr);
         }
         sqlstmtCopy=(SqlStatement)(sqlstmt.clone());
         String ajaxFld = null;
         sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
         // When the post added no input, there is no slnk, no extSql, and the statement was not
         // stored for an order-by (or action 99 is 0), the copy falls back to the initial SQL and
         // becomes the stored statement.
         if(!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null 
               && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
            sqlstmtCopy=getInitSql(attr);
            if(getAction(request, 99) == 0) {
            }
            if(attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
         // A validation error shows the first failing field's message and later blocks the query.
         hasError = _formEditor.check(appfields);
         if(hasError) {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError, fld.desc));
            setImageButtons(attr, 1, 1, 1, 1);
         }   
      }      
      // With reorder=Y the order-by on the copy switches to the clicked column, the returned sort
      // type becomes current, and the copy is stored so later requests keep that order.
      if(attr.reorder!=null && attr.reorder.equals("Y")) {
         attr.setSort_type(getRequestParam(request, "sort_typ", ""));
         String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
         attr.setSort_column(attr.getCur_sort_col());      
         attr.setSort_type(lastSortType);      
         session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // This must run before the query, because the only where condition from setFiles refers to
      // CALCULA001, whose *USER value is set here.
      setSystemValues(request, appfields, sqlstmtCopy);     
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);      
      List<FieldRet> records = new ArrayList<>();
      // The stored statement's text is the fallback for debug output; it is replaced by the
      // executed SQL when the query runs.
      String dspsql = sqlstmt.sqlstmt;
      if(!hasError && authorized && attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) {
         CheckSecureBy(request, sqlstmtCopy, attr);
         QueryObj queryobj = new QueryObj();
         // When data is suppressed on startup, no query runs, records stay empty and the message
         // asks for a selection rather than reporting no records.
         boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
         if(!suppressData) {
            // _query is a servlet field shared across threads; the lock keeps this request's
            // mapper in place for its own runQuery.
            synchronized (this) {
               _query = query;
               runQuery(queryobj, sqlstmtCopy, attr);
            }
            records = queryobj.getListResult();
            dspsql = queryobj.getSql().sqlstmt;            
         } else {
            setImageButtons(attr, 1, 1, 1, 1);
         }
         // A query error message takes precedence over the empty-result message.
         String runError=queryobj.getError();
         if(runError!=null&&runError.trim().length()>0) {
           attr.setMessage(msgContent(queryobj.getError(), null));
         } else if(records.size()==0) {
           if(!suppressData) 
             attr.setMessage(msgContent("record-does-not-exist", null));  
           else
             attr.setMessage(msgContent("please-make-selection", null));
         }
      }
      // CALCULA001_o must be filled before formatResult copies the raw values into display fields,
      // and setReturnData reads those display fields.
      doCalculation(request, records, appfields);
      formatResult(records, appfields, userFields);     
      setReturnData(records, attr);
      // Ajax dropdown requests skipped the query above, so records is empty when doAjaxRequest
      // answers them.
      if(attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {
         doAjaxRequest(request, response, attr, appfields);
         return;
      }      
      
      // Only dropdown string requests reach here; each row becomes a value/description pair for
      // dropdownList.
      if(Constants.stringRequest(attr.requestType)) {         
         List<String[]> drops = dropdownColumn(records, appfields);
         String dropdownList = dropdownList(drops, request);
         sendStringToHttpRequester(response, dropdownList);
         return;
      }      
      // Single-row requests get the script text from firstRow, taken from the first record only.
      if(attr.requestType==Constants.REQ_SINGLE_ROW_IN_ARRAY) {         
         String str = firstRow(records, appfields);
         sendStringToHttpRequester(response, str);
         return;
      }
    
      String inputPdf = _appConfig.PDFFile;
     
      // A ${mpower} placeholder in the configured PDF path is replaced with the root path obtained
      // from the servlet context.
      int pos = inputPdf.indexOf("${mpower}");
      if(pos>=0) {
         String mpowerRoot = Utils.mpowerRoot(context);
         inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
      }
      // With a non-blank PDF template the response is never an HTML page; it is either the
      // template's field list, a message send, or the filled PDF.
      if(inputPdf!=null&&!inputPdf.trim().equals("")) {
         String pdf=getRequestParam(request, "pdf", null);
         String varOnly=_appConfig.PDFFileVariablesOnly;
         // A pdf parameter, or the variables-only setting of "1", returns the template's field
         // names instead of filling it.
         if(pdf!=null||(varOnly!=null&&varOnly.equals("1"))) { 
            String pdfs = PDFUtil.pdfFields(inputPdf);            
            sendStringToHttpRequester(response, pdfs);
            return;
         }
         String outPdf = insertDataIntoPDF(appfields, records, request);     
         
         // A filename parameter sends a message through MessageUtil and returns without sending
         // the PDF built above.
         String sendMessage=getRequestParam(request, "filename", null);
         if(sendMessage!=null) {
            MessageUtil.sendMessage(context);
            return;
         }
         
         if(outPdf!=null) {
            Utils.sendPdf(response, outPdf); 
         }
         return;
      }
      // row0 is the first record and row the last; an empty Field stands in when there are no
      // rows, so the template always has both keys.
      Map<String, Object> pageDataMap = setDataForPage(records, request, response);
      int rows = records.size();
      Field f0 = rows>0 ? (Field) records.get(0) : new Field();
      Field fl =  rows>0 ? (Field) records.get(rows-1) : new Field();
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);
      pageDataMap.put("page", attr);
      pageDataMap.put("view_select_list", myView.viewSelectList);
      setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);      
      int mobileData=Util.getRequestParam(request, "mobiledata", 0);
      
      // mobiledata=1 returns Gson JSON with the table rows from the page map, the fixed mobile
      // menu name, the field model and the last row, instead of HTML.
      if(mobileData==1) {        
         
         List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
         Map<String, Object> mymap = new HashMap<String, Object>();
         MobileModel mm = getMobileModel();
         String mobileMenu="GARTANIA.mrcMenu";         
         mymap.put("table_rows", table_rows);
         mymap.put("mobile_menuurl", mobileMenu);
         mymap.put("model", mm);
         mymap.put("row", pageDataMap.get("row"));     
         
         Gson gson=new Gson();         
         String json=gson.toJson(mymap);
         
         response.setContentType("text/json; charset=UTF-8");
         response.setStatus(HttpServletResponse.SC_OK);
         
         PrintWriter mobileWriter = response.getWriter();
         mobileWriter.print(json);
         return;        
      }
      setDebugData(dspsql, attr, request); 
      PageMaker pageMaker = new PageMaker();
      String userSkeleton=_skeleton;      
      // A non-blank page name from the request overrides the default skeleton template.
      if(attr.getPageName()!=null&&attr.getPageName().trim().length()>0) {
         userSkeleton = attr.getPageName();
      }      
      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");     
      String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
 
      // The 500 error is sent only when makePage reported a message and wrote nothing; partial
      // output is still transformed and sent.
      if(msg!=null&&writer.toString().length()==0) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);         
         return;
      }
      String pageOutput = transformHtml(writer, attr, pageDataMap, request);
     
      Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());
      cleanup(request, response);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
   }
   
   
   /**
    * Sets the servlet's identity values, an empty list of extra application fields, and a default
    * query that uses the full Mapper.
    */
   public void initApplicationAttributes() {
      this._appName="I91280";
      this._appNumber=91280;
      this._library="GARTANIA";
      this._tplDescr="Web 2.0 Option List"; 
      String[] flds = new String[0];
      this._fieldsUsedInAppcAndObject = Arrays.asList(flds); 
     
      this._query = new DbQuery(new Mapper());
   }
  
   
   /**
    * Describes the three fields to clients as parallel arrays (field i matches type i, description
    * i and display flag i): all text, all displayed, no keys, sorted by USRPRF ascending.
    */
   public MobileModel getMobileModel() {
      MobileModel mm = new MobileModel();
      String[] fields={"USRPRF", "WRKLIB", "CALCULA001"};
      String[] fieldTypes = {"TEXT", "TEXT", "TEXT"};
      String[] fieldDescs = {"User profile", "Work library", "User Val"};
      String[] displayFields = {"1", "1", "1"};
      String[] keys={};
      String[] sort = {"USRPRF ASC"};
      String appType="I";
      mm.setModel("GARTANIA_I91280s");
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
    * For each field, the rls_ and val_ parameters (blank when absent) go into the Page and then
    * into the field list as search values. Each field's value is then set to the parameter of its
    * own name, or null when that parameter is absent.
    */
   List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,  Page  attr) {
      List<AppField> appfields=attr.appFields();
      setFieldsAttr(req, attr, appfields);
      attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", "")); 
      attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
      attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", "")); 
      attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
      attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", "")); 
      attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
      attr.setAdvSearchValues(appfields);
      for (AppField fld : appfields) {
         fld.value=getRequestParam(req, fld.name, null);
      }
      return appfields;
   }

   /**
    * Sets each row's raw CALCULA001 to the HTML-escaped result of the *USER constant calculation,
    * which is recomputed for every row; formatResult later turns it into the display value.
    */
   void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {      
      CalcUtil util = new CalcUtil();         
      String workFld="";
      String CALCULA001="";
      Iterator<FieldRet> iter=rows.iterator();       
      while(iter.hasNext()) {
         Field row = (Field) iter.next();
         row.setCALCULA001_o(util.htmlChar(CALCULA001));
         CALCULA001 = util.constCalc(req, "*USER", _library);
         row.setCALCULA001_o(util.htmlChar(CALCULA001));
      }      
   }
   
   /**
    * Computes the *USER value once per request, stores it as the CALCULA001 field value, and
    * carries calculated values into the statement that is about to run.
    */
   void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
      CalcUtil util = new CalcUtil();
      String val="";
      val = util.constCalc(req, "*USER", _library);
      CalcSystemValue.setValue(appfields, "CALCULA001", val);
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
      
   }
   
   
   /**
    * With user-chosen fields the work goes to formatResultUser; otherwise each raw _o value is
    * formatted into its display field using that field's definition.
    */
   void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
      if(userFields!=null) {
         formatResultUser(rows, appfields, userFields);
         return;
      }
      FormatNumber fmt = new NumberFormat();  
      Iterator<FieldRet> iter=rows.iterator();       
      while(iter.hasNext()) {
         Field row = (Field) iter.next();
         row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
         row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
         row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      }  
   }

   /**
    * Builds script text of the form var matchRow={"USRPRF":'A',"WRKLIB":'B',"CALCULA001":'C'};
    * from the first row only, with values escaped for JavaScript and single-quoted. The trailing
    * comma is stripped, so an empty list gives var matchRow={};.
    */
   String firstRow(List<FieldRet> rows, List<AppField> appfields) {
      FormatNumber fmt = new NumberFormat(); 
      String val="";
      String str = "var matchRow={";
      Iterator<FieldRet> iter=rows.iterator(); 
      if(iter.hasNext()) {
         Field row = (Field) iter.next();
         val=fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
         val=StringEscapeUtils.escapeJavaScript(val);
         str+="\"USRPRF\":" +"'"+val+"',";
         val=fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
         val=StringEscapeUtils.escapeJavaScript(val);
         str+="\"WRKLIB\":" +"'"+val+"',";
         val=fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
         val=StringEscapeUtils.escapeJavaScript(val);
         str+="\"CALCULA001\":" +"'"+val+"',";
         
      }
      str=str.trim();
      if(str.endsWith(",")) str=str.substring(0, str.length()-1);
      str+="};";
      return str;
   }
 
   /**
    * Runs only when the page asked for return data. The same ReturnDataField objects are refilled
    * for every row, so each row's array text is taken from arrayData before the next row
    * overwrites the values.
    */
   void setReturnData(List<FieldRet> rows, PageAttr attr) {
      if(!attr.returnData.needReturnData()) return;
      List<ReturnDataField> returnFlds=attr.returnData.getReturnData();
      Iterator<FieldRet> iter=rows.iterator();       
      while(iter.hasNext()) {
         Field row = (Field) iter.next();
         int n = returnFlds.size();
         for(int i=0;i<n;i++) {
            ReturnDataField rdf = returnFlds.get(i);
            rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
         }
         row.setRtndata(attr.returnData.arrayData());
      } 
   }  
 
   /**
    * Returns formatted display values, not raw ones; an unknown name is logged and yields an empty
    * string.
    */
   protected String fieldValue2(String name, FieldRet rowr) {
      Field row = (Field) rowr;
      if (name.equals("USRPRF")) 
         return row.getUSRPRF();
      if (name.equals("WRKLIB")) 
         return row.getWRKLIB();
      if (name.equals("CALCULA001")) 
         return row.getCALCULA001();
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return ""; 
   }
   
   /**
    * Each row becomes [value, description] from the configured listValue and listDesc field names.
    * When only one side is non-null it is copied to the other, so listValue USRPRF with no
    * listDesc gives ["X","X"] for a USRPRF of X; when both are null, USRPRF and WRKLIB are used.
    */
   List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
      List<String[]> cols = new ArrayList<String[]>();      
      Iterator<FieldRet> iter=rows.iterator();       
      while(iter.hasNext()) {
         String[] arr = new String[2];
         Field row = (Field) iter.next();
         if(_appConfig.listValue!=null) {
            arr[0]=Utils.fldValue(fieldValue2(_appConfig.listValue, row));
         }
         if(_appConfig.listDesc!=null) {
            arr[1]=Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
         }
         if(arr[0]==null||arr[1]==null) {
            if(arr[0]==null&&arr[1]!=null) {
               arr[0]=arr[1];
               cols.add(arr);
               continue;
            }
            if(arr[0]!=null&&arr[1]==null) {
               arr[1]=arr[0];
               cols.add(arr);
               continue;
            }
            if(arr[0]==null&&arr[1]==null) {
               if(arr[0]!=null&&arr[1]!=null) {
                  cols.add(arr);
                  continue;
               }
               if(arr[0]==null&&arr[1]!=null) {
                  arr[0]=arr[1];
                  cols.add(arr);
                  continue;
               }
               if(arr[0]!=null&&arr[1]==null) {
                  arr[1]=arr[0];
                  cols.add(arr);
                  continue;
               }
               arr[0]=row.getUSRPRF();
               arr[1]=row.getWRKLIB();
               cols.add(arr);
               continue;
            }
         } 
        cols.add(arr);
      }
      return cols;
   }
   /**
    * Builds one Field per result row. CALCULA001 is never read from the result set here and is
    * filled later by doCalculation.
    */
   static class Mapper extends ResultMapper {
      private List<AppField> userFields;
      public Mapper(List<AppField> userFields) {
         super();
         this.userFields=userFields;        
      }
      public Mapper() {
         super();
      }
      public Object mapRow(ResultSet rs, int index) throws SQLException {
         Field row = new Field();
         if(userFields!=null) {            
            // seq advances only for fields that are selected as columns (not calculated, or simple
            // calculations), so other fields do not shift the column positions. For example, if
            // the middle one of three user fields is skipped, the third is read from column 2.
            int seq=0;
            for(AppField uf : userFields) {
               if(!uf.isCalc||uf.isSimpleCalc) {
                  seq+=1;
                  // Only the String overload of Field.setValue_o stores anything, so date, time
                  // and numeric columns read here leave the row's fields at their defaults.
                  if(uf.isTrueDate()) {
                     row.setValue_o(uf.realName(), rs.getDate(seq));
                  } else if(uf.isTrueTime()) {
                     row.setValue_o(uf.realName(), rs.getTime(seq));
                  } else if(uf.isAlpha()) {
                     row.setValue_o(uf.realName(), rs.getString(seq)); 
                  } else {
                     BigDecimal bg = Util.checkNull(rs.getDouble(seq));
                     row.setValue_o(uf.realName(), bg);
                  }
               }
            }            
            return row;           
         }         
         row.setUSRPRF_o(rs.getString(1));
         row.setWRKLIB_o(rs.getString(2));
         return row;
      }
   }
   // Return Fields
   
   public static class Field extends FieldRet {
      private static final long serialVersionUID=1L;
      private String USRPRF="";
      private String USRPRF_o="";
      private String WRKLIB="";
      private String WRKLIB_o="";
      private String CALCULA001="";
      private String CALCULA001_o="";
      private String rtndata="[]";

      public Field() {}

      public String getUSRPRF() { 
         return USRPRF;
      }

      public void setUSRPRF(String str) {
         this.USRPRF = str;
      }
      public String getUSRPRF_o() { 
         return USRPRF_o;
      }

      public void setUSRPRF_o(String str) {
         this.USRPRF_o = str;
      }

      public String getWRKLIB() { 
         return WRKLIB;
      }

      public void setWRKLIB(String str) {
         this.WRKLIB = str;
      }
      public String getWRKLIB_o() { 
         return WRKLIB_o;
      }

      public void setWRKLIB_o(String str) {
         this.WRKLIB_o = str;
      }

      public String getCALCULA001() { 
         return CALCULA001;
      }

      public void setCALCULA001(String str) {
         this.CALCULA001 = str;
      }
      public String getCALCULA001_o() { 
         return CALCULA001_o;
      }

      public void setCALCULA001_o(String str) {
         this.CALCULA001_o = str;
      }
      
      public String getRtndata() {
         return rtndata;
      }

      public void setRtndata(String rtndata) {
         this.rtndata = rtndata;
      }
      
      /**
       * Looks up raw values by field name and gives null for any other name; the date lookup
       * always returns null and the numeric lookup always returns zero.
       */
      public String getFieldValue(String name) {
         if (name.equals("USRPRF")) 
            return USRPRF_o;
         if (name.equals("WRKLIB")) 
            return WRKLIB_o;
         if (name.equals("CALCULA001")) 
            return CALCULA001_o;
         return null; 
      }
      
      public Date getDateFieldValue(String name) {
         return null; 
      }
      
      public BigDecimal getNumFieldValue(String name) {
         return new BigDecimal(0);
      }
      
      /**
       * Sets display values by name; names other than the three fields are ignored.
       */
      public void setValue(String name, String value) {
         if (name.equals("USRPRF")) 
            this.setUSRPRF(value);
         if (name.equals("WRKLIB")) 
            this.setWRKLIB(value);
         if (name.equals("CALCULA001")) 
            this.setCALCULA001(value);
      }
   
      public void setValue_o(String name, String value) {
         if (name.equals("USRPRF")) 
            this.setUSRPRF_o(value);
         if (name.equals("WRKLIB")) 
            this.setWRKLIB_o(value);
         if (name.equals("CALCULA001")) 
            this.setCALCULA001_o(value);
      }
      
      /**
       * These overloads have empty bodies, so non-string values passed to them are dropped.
       */
      public void setValue_o(String name, Date value) { 
      }

      public void setValue_o(String name, Time value) {
      }
      
      public void setValue_o(String name, Timestamp value) {
      }
      public void setValue_o(String name, BigDecimal value) {
      }
   }

   /**
    * Request-scoped page state: a search operator (rls_) and value (val_) for each field, plus the
    * SQL source definition set by setFiles.
    */
   public static class Page extends PageAttr {
       private static final long serialVersionUID=1L;
       
       private String rls_USRPRF="";
       private String val_USRPRF="";
       private String rls_WRKLIB="";
       private String val_WRKLIB="";
       private String rls_CALCULA001="";
       private String val_CALCULA001="";
       
       public Page() {
         super();
         this.setFiles(); 
       }
      
       /**
        * Must be called after the rls_ and val_ setters, as applyRequestsToAppfields does, because
        * it passes the current pairs into the field list.
        */
       public void setAdvSearchValues(List fields) {
          setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
          setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
          setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
       }
      
       public String getRls_USRPRF() { 
          return rls_USRPRF;
       }
      
       public void setRls_USRPRF(String rls) {
           this.rls_USRPRF = rls;
       }
      
       public String getVal_USRPRF() { 
          return val_USRPRF;
       } 
      
       public void setVal_USRPRF(String val) {
           this.val_USRPRF = val;
       }

       public String getRls_WRKLIB() { 
          return rls_WRKLIB;
       }
       
       public void setRls_WRKLIB(String rls) {
           this.rls_WRKLIB = rls;
       } 
       
       public String getVal_WRKLIB() { 
          return val_WRKLIB;
       } 
       
       public void setVal_WRKLIB(String val) {
           this.val_WRKLIB = val;
       } 
       public String getRls_CALCULA001() { 
          return rls_CALCULA001;
       }
       
       public void setRls_CALCULA001(String rls) {
           this.rls_CALCULA001 = rls;
       } 
       
       public String getVal_CALCULA001() { 
          return val_CALCULA001;
       } 
       
       public void setVal_CALCULA001(String val) {
           this.val_CALCULA001 = val;
       }
       
       /**
        * USRPRF is key 1 ascending, which supplies the first-time sort. CALCULA001 is defined as a
        * calculation on *USER, and its value is supplied by setSystemValues and doCalculation
        * rather than by a table column.
        */
       public List<AppField> appFields() {
          AppField fld=null; 
          List<AppField> fields=new ArrayList<AppField>();
          fld=new AppField("USRPRF", 50, "  ", "B", " ", " ", 1, "", "User profile", "");
          fld.setKey(1, "ASC", null, null);
          fields.add(fld);
          fld=new AppField("WRKLIB", 50, "  ", "B", " ", " ", 1, "", "Work library", "");
          fields.add(fld);
          fld=new AppField("CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "User Val", "");
          fld.setCalc(false, "*USER", "sys", "N");          
          fields.add(fld);          
          addLogicals(fields);          
          return fields;
       }
       /**
        * Sets one table aliased T01 with no joins. Index 0 of sqlFiles is always the main file,
        * and any join files would follow from index 1. The single where row compares T01.USRPRF
        * with &CALCULA001.
        */
       void setFiles() {
          String sqlFile="MRCAPPLLIB.MRCPRDCT T01";
          boolean hasJoinFile=false;
          String[] sqlJoinFile=null;
          String[] sqlJoins=null;
          String sqlJoinType=null;          
          String[] logicals= {};
          String[] logicalFields={};
          String[][] sqlWhere= {{"T01.USRPRF","EQ","&CALCULA001","AND"," "," "," "}};
          this.sqlFiles=new ArrayList<String>();
          this.sqlFiles.add(0, sqlFile);
          if(sqlJoinFile!=null) {
             for(int i=0; i<sqlJoinFile.length; i++) {
                this.sqlFiles.add(i+1, sqlJoinFile[i]);
             }          
          }          
          this.sqlJoinType=sqlJoinType;
          this.sqlJoins=sqlJoins;
          this.sqlWhere=sqlWhere;
          this.logicals=logicals;
          this.logicalFields=logicalFields;
       } 
   }
}
