/*
 * Serves a read-only retrieval page over four columns (RPTNAM, CSAPP#, CSMODL, CSAPPD) taken from
 * a base table left-outer-joined to a second table. doGet copies request parameters into a Page
 * and a list of AppField objects, lets a per-user view redirect, checks authority, and builds or
 * reuses a SqlStatement kept in the session under _sessionKeyForStmt. Posted filters and
 * re-ordering go onto a copy of that statement. Mapper turns query results into Field rows, which
 * are formatted, given return data if requested, and then either sent back as a dropdown string or
 * placed in a map that PageMaker renders. Page supplies the field definitions and the table, join
 * and startup where-clause settings.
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

/**
 * Fields with a leading underscore (_appConfig, _library, _appName, _query, _skeleton,
 * _formEditor, _sessionKeyForStmt) are not declared in this class and come from RetrievalServlet.
 */
public class I91200s extends RetrievalServlet {
   /**
    * Used for the start and end messages of doGet and for unknown field names in fieldValue.
    */
   private Logger log = LogManager.getLogger(I91200s.class);
   
   public I91200s() {
   }
   /**
    * The numbered steps run in a fixed order. Each early return ends the request before the page
    * is made, and the query step is skipped when the form has an edit error or the user lacks
    * authority.
    */
   public void doGet( HttpServletRequest request, HttpServletResponse response )
         throws ServletException, IOException {
      log.info("=====> " + _library + "/" + _appName + " starts...");
      // 1   Get all fields from request parameters
      Page attr   = new Page();
      // Each request gets a fresh field list, so values posted in one request never leak into the
      // next.
      List appfields = applyRequestsToAppfields(request, response, attr);     
      // A non-null result means getRequests has already dealt with the request, so nothing more is
      // written here.
      String    msg0  = getRequests(request, response, attr); 
      if (msg0 != null) return;
      //-----------------------------------------------------------------
      // 1.1 Usr defined view - process request
      HttpSession   session   = request.getSession();
      ServletContext context  = getServletContext();
      // The view key is library, a dot, then the app name plus "s", for example "GARTANIA.I91200s".
      UserDefinedView myView  = new UserDefinedView(
                              request, response, context
                              ,_library + "." + _appName + "s"
                              ,getVisitor(request).getLoginUser()
                              );
      // if user need a redirect or a reforward then exit
      int redirected = myView.runUserDefinedView(session);
      // A non-zero result means the view has already redirected or forwarded the response.
      if (redirected != 0) return;
      
      // 2 Codes for special purposes
      if (session.isNew()) attr.isFirstTime = true;
      // 2.1 Reset page cache and reload app config on init request
      if (attr.init == 1) {
         PageMaker.reset();
         // This runs before the errorMsg check below, so a failed reload is reported to the caller
         // at once.
         loadAppConfig(null, null);
      }
      checkReload(attr, request);
      // A configuration error stops the request with a 500 status that carries the stored reason.
      if (_appConfig.errorMsg != null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
         return;   
      }
      // 3.0 For html ajaxcomplete & dropdownlist, send string and exit
      if (Constants.stringRequest(attr.requestType)) {
         // An Ajax dropdown request for an application configured with no Ajax items returns
         // without writing a body.
         if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN &&
             _appConfig.ajaxitems==0) return;
         // Dropdown requests fall through to the normal query, so step 12 builds the list from
         // real rows; every other string request is answered by doStringRequest.
         if (Constants.dropdownRequest(attr.requestType))
            ;
         else {
            doStringRequest(request, response, attr, appfields);
            return;
         }
      }
      String isImport = getRequestParam(request, "isimport", null);
      // An import request is handled like a first visit, so a fresh initial statement replaces the
      // one stored in the session.
      if (isImport != null && isImport.equals("y")) {
         attr.userAction = 0;
         attr.isFirstTime = true;
      }
      // 4.1 Check authority codes
      boolean authorized = true;
      // Any value other than "OK" becomes the page message, and the query is skipped, but the page
      // is still rendered.
      String appSec = appSec(request, _library, _appName);
      if (!appSec.equals("OK")) {
         authorized = false;
         attr.setMessage(appSec);
         setImageButtons(attr, 1, 1, 1, 1);
      }
      // 5   Get SqlStatement object
      boolean hasError = false;
      SqlStatement sqlstmt = null;
      SqlStatement sqlstmtCopy = null;
   
      // The builder is chosen by database type and is used for URL changes, posted changes and
      // order-by changes.
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      if (attr.isFirstTime) 
      {
         sqlstmt = getInitSql(attr);                    // alloc new object
         // On a first visit the copy and the stored statement are the same object, so changeForUrl
         // also alters what is stored in the session.
         sqlstmtCopy = sqlstmt;
         sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);
         // Get sort_column and sort_type from primary key
         AppField firstKey = AppField.firstKey(appfields);
         // With the fields from Page.appFields the default sort is RPTNAM with "ASC", the key set
         // at setKey(1, "ASC", ...).
         attr.setSort_column(firstKey.name);
         attr.setSort_type(firstKey.key.getAscDesc());
      }
      else 
      {
         // get sqlstmt from session
         sqlstmt    = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
         // Cloning limits posted filters to this request, and the session statement stays as the
         // base for later requests.
         sqlstmtCopy = (SqlStatement)sqlstmt.clone();
         // changeSql for ajax & post request
         String ajaxFld = null;
         sqlbuilder.changeForPost(appfields,sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
         // When the post supplied no input, there is no slnk and no extSql, and either no stored
         // order-by exists or action 99 is 0, the copy is replaced by a fresh initial statement,
         // which also becomes the stored statement.
         if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
             (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
            sqlstmtCopy = getInitSql(attr);
            if (getAction(request, 99) == 0)
               ;
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
         // A true result marks an edit error. The query is then skipped in step 8, and the first
         // field in error supplies the message.
         hasError = _formEditor.check(appfields);
         // change page buttons if error
         if (hasError) {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError, fld.desc));
            setImageButtons(attr, 1, 1, 1, 1);
         }
      }
      
      // 6   Process Re-order
      if (attr.reorder != null && attr.reorder.equals("Y")) {
         attr.setSort_type(getRequestParam(request, "sort_typ", ""));
         String lastSortType = sqlbuilder.changeOrderby(
                                          appfields,
                                          sqlstmtCopy,
                                          attr.getCur_sort_col(),
                                          attr.getSort_column(),
                                          attr.getSort_type()
                                          );
         attr.setSort_column(attr.getCur_sort_col());
         attr.setSort_type(lastSortType);
         session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      
      // 7   System Values
      setSystemValues(request, appfields, sqlstmtCopy);
      // The advanced-search selections and grey names are set on the same field list that the
      // template later reads.
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);
      // 8   Query Data
      List records = new ArrayList();
      String dspsql= sqlstmt.sqlstmt;
      if (!hasError && authorized) {
         // Secure-by conditions are applied to the copy just before it runs.
         CheckSecureBy(request, sqlstmtCopy, attr);
         QueryObj queryobj = new QueryObj();
         runQuery(queryobj, sqlstmtCopy, attr);
         records = queryobj.getListResult();
         String runError = queryobj.getError();
         // A query error takes priority as the message. Only a clean run with zero rows gives the
         // "record-does-not-exist" message.
         if (runError != null && runError.trim().length() > 0)
            attr.setMessage(msgContent(queryobj.getError(), null));
         else {
            if (records.size() == 0) {
               attr.setMessage(msgContent("record-does-not-exist", null));
            }
         }
         dspsql = queryobj.getSql().sqlstmt;
      }
      // 9   Calculation
      doCalculation(request, records, appfields);
      // 10  Format
      formatResult(records, appfields);
      // 11  ReturnData
      setReturnData(records, attr);
      // 12  Return request type
      if (Constants.stringRequest(attr.requestType)) 
      {
         // Dropdown requests end here: the rows become value/description pairs, are turned into
         // one string, and are sent without a page.
         List drops = dropdownColumn(records, appfields);
         String dropdownList = dropdownList(drops, request);
         sendStringToHttpRequester(response, dropdownList);
         return;
      }
      // 13  Set data in return Map for PageMaker to make a page
      Map pageDataMap = setDataForPage(records, request, response);
      // For three rows, "row0" is records.get(0) and "row" is records.get(2). With no rows both
      // are blank Fields whose strings are "", so the template never gets null.
      int rows = records.size();
      Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
      Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);
      pageDataMap.put("page", attr);
      // The saved-view choices from UserDefinedView go to the template under "view_select_list".
      pageDataMap.put("view_select_list", myView.viewSelectList);
      // 14  Set variables for logic tags in ie templet
      setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
      // dspsql holds either the executed SQL or the stored statement's text, as set in step 8.
      setDebugData(dspsql, attr, request);
      // 15  Make a page
      PageMaker pageMaker = new PageMaker();
      String userSkeleton = _skeleton;
      // A non-blank page name from the request replaces the default skeleton template.
      if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
         userSkeleton = attr.getPageName();
      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");
      String msg = pageMaker.makePage(
                  pageDataMap,
                  _library,         // base application package name
                  userSkeleton,     // layout template for this application
                  getClass(),       // identify actual application class
                  writer,           // returned output stream from pageMaker
                  path,
                  attr.getPreview() // preview before execution
                  );
      // An error counts as failure only when nothing was written. A message that comes with output
      // is ignored, and the page is still sent.
      if (msg != null && writer.toString().length() == 0) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
         return;
      }                
      Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

      // Runs only after a page has been sent, because every earlier path returns before this line.
      cleanup(request, response);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
   }
   //----------------------------------------------------------
   public void initApplicationAttributes() {
	   // These values identify the application and form the view key "GARTANIA.I91200s" in doGet.
	   _appName     = "I91200";
	   _appNumber   = 91200;
	   _library     = "GARTANIA";
	   // DbQuery is given Mapper, which turns each result row into a Field.
	   _query       = new DbQuery(new Mapper());
   }
   //----------------------------------------------------------
   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
      List appfields = attr.appFields();    // alloc new object
      // Sets the general page attributes before the per-column search parameters below are read.
      setFieldsAttr(req, attr, appfields); 
      // Each column has an rls_ and a val_ parameter that default to "". The parameter for CSAPP#
      // keeps the "#", while the Page property uses CSAPPP_.
      attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
      attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
      attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
      attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
      attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
      attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
      attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
      attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
      // Must follow the eight setters above, because it passes their stored values to
      // setSearchValue.
      attr.setAdvSearchValues(appfields);
      Iterator iter   = appfields.iterator();
      AppField fld;
      while (iter.hasNext()) {
         fld = (AppField) iter.next();
         // A field whose name is missing from the request gets a null value, not "".
         fld.value = getRequestParam(req, fld.name, null);
      }
      return appfields;
    }
   //----------------------------------------------------------
   void doCalculation(HttpServletRequest req, List rows, List appfields) {
      CalcUtil cu = new CalcUtil();
      String workFld = "";
      Iterator iter = rows.iterator();
      Field field;
      while (iter.hasNext()) {
         field = (Field) iter.next();
         
      }
   }
   //----------------------------------------------------------
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
      CalcUtil cu = new CalcUtil();
      String   val;
      // Works on the statement passed in, which in doGet is the copy after posted changes and
      // re-ordering.
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }
	//---------------------------------------------------------
 	void formatResult(List rows, List appfields) {
      Field   row;
      // One formatter serves every row. Each column is looked up in appfields by name, including
      // "CSAPP#" with its "####" format.
      FormatNumber fmt = new NumberFormat();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         row = (Field) iter.next();
         // The raw _o values stay unchanged. Only the display fields are overwritten, so running
         // this twice gives the same result.
         row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
        row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
        row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
        row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
      }
    }
	//---------------------------------------------------------
   void setReturnData(List rows, PageAttr attr) {
      // Rows keep their default "[]" return data when none is requested.
      if (!attr.returnData.needReturnData()) return;
      Field row;
      // The same ReturnDataField objects are refilled for each row, so arrayData must be taken
      // into the row before the next row overwrites the values.
      List returnFlds = attr.returnData.getReturnData();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         row = (Field) iter.next();
         int n = returnFlds.size();
         ReturnDataField rdf;
         for (int i=0; i<n; i++) {
           rdf = (ReturnDataField) returnFlds.get(i);
           rdf.setValue(fieldValue(rdf.getSafieldName(), row));
         }
         row.setRtndata(attr.returnData.arrayData());
      }
   }
   //---------------------------------------------------------
   String fieldValue(String name, Field row) {
      // Called after formatResult in doGet, so it returns the formatted display text, not the raw
      // _o values. Names use the "#" spelling seen in the SQL.
      if (name.equals("RPTNAM"))  return row.getRPTNAM();
     if (name.equals("CSAPP#"))  return row.getCSAPPP_();
     if (name.equals("CSMODL"))  return row.getCSMODL();
     if (name.equals("CSAPPD"))  return row.getCSAPPD();
      
      // An unknown name gives "", not null, so callers can use the result directly.
      log.info("no such fld: " +name+ " in retrieval. return blank.");
      return "";
   }
   //---------------------------------------------------------
   List dropdownColumn(List rows, List appfields) {
      // Each entry is a two-element array of value then description. When only one of the two is
      // present it fills both slots, so listValue "RPTNAM" with no listDesc gives [name, name].
      List cols = new ArrayList();
      Field row;
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         String[] arr = new String[2];
         row = (Field)iter.next();
         // Only names configured as listValue or listDesc are read. An unset name leaves its slot
         // null.
         if (_appConfig.listValue != null)
            arr[0] =  Utils.fldValue(fieldValue(_appConfig.listValue, row));
         if (_appConfig.listDesc != null)
            arr[1] =  Utils.fldValue(fieldValue(_appConfig.listDesc, row));
         if (arr[0] != null && arr[1] != null) 
            cols.add(arr);
         else if (arr[0] == null && arr[1] != null) {
            arr[0] = arr[1];
            cols.add(arr); 
         } else if (arr[0] != null && arr[1] == null) {
            arr[1] = arr[0];
            cols.add(arr); 
         } else if (arr[0] == null && arr[1] == null) {
            if (arr[0] != null && arr[1] != null) 
               cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {
               arr[0] = arr[1];
               cols.add(arr); 
            } else if (arr[0] != null && arr[1] == null) {
               arr[1] = arr[0];
               cols.add(arr); 
            } else {
               // When neither slot has a value, the pair falls back to RPTNAM and the formatted
               // CSAPP#.
               arr[0] = row.getRPTNAM (); 
               arr[1] = row.getCSAPPP_(); 
               cols.add(arr);
            }
         }
      }
      return cols;
    }
   //---------------------------------------------------------
   static class Mapper extends ResultMapper {
      /**
       * Columns are read by position 1 to 4, so the select list must yield RPTNAM, CSAPP#, CSMODL
       * and CSAPPD in that order.
       */
      @Override
      public Object mapRow( ResultSet rs, int rowNum )
         throws SQLException
      {
         Field row = new Field();

         row.setRPTNAM_o(rs.getString(1));
         // CSAPP# is read as a number, and a database null becomes 0 so that formatResult always
         // gets a value.
         row.setCSAPPP__o(checkNull(rs.getBigDecimal(2)));
         row.setCSMODL_o(rs.getString(3));
         row.setCSAPPD_o(rs.getString(4));
         
         return row;
      }
      BigDecimal checkNull(BigDecimal bd) {
         // Returns a new zero for null and otherwise passes the same object through.
         return (bd==null)?new BigDecimal(0) : bd;
      }
   }
   //---------------------------------------------------------
   public static class Field {
    /**
     * Each column has a pair of fields: the _o field holds the raw database value set by Mapper,
     * and the plain field holds the text set by formatResult.
     */
    private String  RPTNAM             = "";
     private String  RPTNAM_o           = "";
     private String  CSAPPP_            = "";
     /**
      * The only numeric raw value, starting at zero to match checkNull.
      */
     private BigDecimal CSAPPP__o    = new BigDecimal(0);
     private String  CSMODL             = "";
     private String  CSMODL_o           = "";
     private String  CSAPPD             = "";
     private String  CSAPPD_o           = "";
      /**
       * Holds the text from returnData.arrayData(). It stays "[]" when no return data is
       * requested.
       */
      private String  rtndata            = "[]";

      public String getRPTNAM() {return RPTNAM;}
      public void setRPTNAM(String in) {RPTNAM= in;}
      public String getRPTNAM_o() {return RPTNAM_o;}
      public void setRPTNAM_o(String in) {RPTNAM_o= in;}
      public String getCSAPPP_() {return CSAPPP_;}
      public void setCSAPPP_(String in) {CSAPPP_= in;}
      public BigDecimal getCSAPPP__o() {return CSAPPP__o;}
      public void setCSAPPP__o(BigDecimal in) {CSAPPP__o= in;}
      public String getCSMODL() {return CSMODL;}
      public void setCSMODL(String in) {CSMODL= in;}
      public String getCSMODL_o() {return CSMODL_o;}
      public void setCSMODL_o(String in) {CSMODL_o= in;}
      public String getCSAPPD() {return CSAPPD;}
      public void setCSAPPD(String in) {CSAPPD= in;}
      public String getCSAPPD_o() {return CSAPPD_o;}
      public void setCSAPPD_o(String in) {CSAPPD_o= in;}
      
      public String  getRtndata() {return rtndata;}
      public void    setRtndata(String rtndata) {this.rtndata = rtndata;}
   }
   //---------------------------------------------------------
   public static class Page extends PageAttr {
      /**
       * Each rls_/val_ pair holds one column's advanced-search parameters, which default to ""
       * until applyRequestsToAppfields sets them.
       */
      private String  rls_RPTNAM  = "", val_RPTNAM  = "";
      private String  rls_CSAPPP_ = "", val_CSAPPP_ = "";
      private String  rls_CSMODL  = "", val_CSMODL  = "";
      private String  rls_CSAPPD  = "", val_CSAPPD  = "";

   	public Page() {
   		// Table, join and where settings are fixed when the object is built, before doGet asks for
   		// fields or a statement.
   		setFiles();
   	}
      //---------------------------------------------------------
      public void setAdvSearchValues(List fields) {
         // The names passed must match the AppField names built in appFields, including "CSAPP#".
         setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
        setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
        setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
        setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
      }
      //---------------------------------------------------------
      public String getRls_RPTNAM() {return rls_RPTNAM;}
      public void   setRls_RPTNAM(String rls) {this.rls_RPTNAM = rls;}
      public String getVal_RPTNAM() {return val_RPTNAM;}
      public void   setVal_RPTNAM(String val) {this.val_RPTNAM = val;}
      public String getRls_CSAPPP_() {return rls_CSAPPP_;}
      public void   setRls_CSAPPP_(String rls) {this.rls_CSAPPP_ = rls;}
      public String getVal_CSAPPP_() {return val_CSAPPP_;}
      public void   setVal_CSAPPP_(String val) {this.val_CSAPPP_ = val;}
      public String getRls_CSMODL() {return rls_CSMODL;}
      public void   setRls_CSMODL(String rls) {this.rls_CSMODL = rls;}
      public String getVal_CSMODL() {return val_CSMODL;}
      public void   setVal_CSMODL(String val) {this.val_CSMODL = val;}
      public String getRls_CSAPPD() {return rls_CSAPPD;}
      public void   setRls_CSAPPD(String rls) {this.rls_CSAPPD = rls;}
      public String getVal_CSAPPD() {return val_CSAPPD;}
      public void   setVal_CSAPPD(String val) {this.val_CSAPPD = val;}
      //---------------------------------------------------------
      public List appFields() {
         AppField fld = null;
         List fields = new ArrayList();
         //----------------------------------------------------------------------------------------------
         // name,data_len,dec_pos,field_type,def_val,editcode,field_search,edit_spec,description,format
         //----------------------------------------------------------------------------------------------
         fld = new AppField("RPTNAM",    10,   "  ","B"," "," ",  1,  "",      "Ret RPG Name","");
         // RPTNAM is the only key set here, and doGet uses it for the default sort on a first
         // visit.
         fld.setKey(1, "ASC",null,null);
         fields.add(fld);
         // CSAPP# is the only field here with a format string and a decimal spec of "00", which
         // NumberFormat applies when formatting.
         fld = new AppField("CSAPP#",     3,   "00","B"," "," ",  1,  "",      "C/S Appl. Type#","####");
         fields.add(fld);
         fld = new AppField("CSMODL",     1,   "  ","B"," "," ",  2,  "",      "C/S Module","");
         fields.add(fld);
         fld = new AppField("CSAPPD",    50,   "  ","B"," "," ",  2,  "",      "C/S Appl. Type Desc.","");
         fields.add(fld);
         
         
         // Any logical fields are appended after the four column fields, so the columns keep
         // positions 0 to 3.
         addLogicals(fields);
         return fields;
      }
      void setFiles() {
      
          String      sqlFile = "GARTANIA.FENNELIN40 T01";
          boolean    hasJoinFile = true;
          String      sqlJoinType = " left outer join";
          // Each join file lines up by index with a condition in sqlJoins. Here one join links
          // CSAPP# on both tables.
          String[]    sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
          String[]    sqlJoins = {"T01.CSAPP#=T02.CSAPP# "};
          String[]    logicals = {};
          String[]    logicalFields = {};
          // The single startup condition is on T02.CSMODL, with entries "EQ", "S" and "AND" and a
          // blank fifth entry.
          String[][] sqlWhere = {{"T02.CSMODL","EQ","S","AND"," "}}; // startup where clause
          
          sqlFiles = new ArrayList();
         // The base file must stay at index 0, with the join files after it in order. Here that
         // gives ["GARTANIA.FENNELIN40 T01", "MRCAPPLLIB.FENNELIN88 T02"].
         sqlFiles.add(0, sqlFile);
         // Join files are inserted at index i+1, so their order follows sqlJoinFile.
         if (sqlJoinFile != null) {
            for (int i=0; i< sqlJoinFile.length; i++)
                sqlFiles.add(i+1, sqlJoinFile[i]);
         }
         // These values are copied onto inherited PageAttr fields, where the statement-building
         // code reads them.
         this.sqlJoinType = sqlJoinType;
         this.sqlJoins = sqlJoins;
         this.sqlWhere = sqlWhere;
         this.logicals = logicals;
         this.logicalFields = logicalFields;
     }
   }
}//EOF
