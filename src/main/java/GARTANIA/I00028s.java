/*
 * Serves a paged, searchable list of rows from one table, each with a numeric key, a description
 * and a name, as either an HTML page or a string answer for dropdown and ajax requests. doGet
 * copies request parameters into a Page and its field list, checks the application config and
 * security, then works out the SQL. On a first request it builds the initial statement and stores
 * it in the session; on later posts it clones the stored statement and applies the posted values,
 * sort changes and form checks. DbQuery runs the statement, and Mapper turns each result row into
 * a Field. formatResult then turns each Field's raw "_o" values into display strings before return
 * data, dropdown text or page data is built. The statement kept in the session is the state shared
 * across requests, and each post reuses the one an earlier request stored.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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
import com.jaldelor.util.Utils;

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
 * The inherited fields used throughout (_appName, _library, _query, _appConfig) get their values
 * from initApplicationAttributes.
 */
public class I00028s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(I00028s.class);

  /**
   * Runs the numbered steps in order, and several of them end the request early with an error or a
   * string answer instead of a page.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> "+_library+"/"+_appName+" starts...");
    //1. Request processing
       Page attr = new Page();
       // Field values are filled before getRequests runs, and a field with no matching parameter
       // gets a null value.
       List appfields = applyRequestsToAppfields(request, response, attr);

       // A non-null message from getRequests ends the request here, and this method writes nothing
       // more.
       String msg0 = getRequests(request, response, attr); 
       if (msg0!=null) 
         return;

       HttpSession session = request.getSession();
       // A new session has no stored statement, so it is sent down the first-time path, which
       // builds and stores one.
       if (session.isNew()) {
         attr.isFirstTime = true;
       }

       // An init value of 1 resets the page maker and reloads the config before checkReload runs.
       if (attr.init==1) {
         PageMaker.reset();
         loadAppConfig(null,null);
       }

       checkReload(attr, request);

       // A config error stops the request with a 500 before any SQL is built.
       if (_appConfig.errorMsg!=null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
         return;
       }

    //2. Ajax/dropdown request processing
       if (Constants.stringRequest(attr.requestType)) {
         // An ajax dropdown request is dropped without an answer when the config has no ajax
         // items.
         if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0)
         return;

         // String requests other than dropdowns are answered by doStringRequest. Dropdown requests
         // go on through the query and are answered in step 7.
         if (!Constants.dropdownRequest(attr.requestType)) {
           doStringRequest(request, response, attr, appfields);
           return;
         }
       }

    //3. Apply input parameters for non-ajax request
       String isImport = getRequestParam(request, "isimport", null);
       // isimport=y clears the user action and forces the first-time path, so the initial SQL is
       // rebuilt.
       if (isImport!=null && isImport.equals("y")) {
         attr.userAction = 0;
         attr.isFirstTime = true;
       }

       boolean authorized = true;
       // Any answer other than "OK" is shown as the page message, and the query in step 5 is
       // skipped because authorized is false.
       String appSec = appSec(request, _library, _appName);
       if (!appSec.equals("OK")) {
         authorized = false;
         attr.setMessage(appSec);
         setImageButtons(attr, 1, 1, 1, 1);
       }

       boolean hasError = false;

    //4. Construct Sql statement
       SqlStatement sqlstmt = null;
       SqlStatement sqlstmtCopy = null;
       SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

       // Here sqlstmt and sqlstmtCopy are the same object, so the URL changes applied to the copy
       // are also in the statement saved to the session.
       if (attr.isFirstTime) { //Session new or init or $A request 
         sqlstmt = getInitSql(attr);
         sqlstmtCopy = sqlstmt;
         sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
           _appConfig.caseSensitive, attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);

         // The default sort comes from the first key field. In appFields RETRN is the only field
         // given a key, set to ascending.
         AppField firstKey = AppField.firstKey(appfields);
         attr.setSort_column(firstKey.name);
         attr.setSort_type(firstKey.key.getAscDesc());
       }
       else {  //Post request
         // Posted criteria are applied to a clone, so the stored statement keeps its earlier form.
         sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
         sqlstmtCopy = (SqlStatement) sqlstmt.clone();
         String ajaxFld = null;
         sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
         
         // With no posted input, no slnk, no external SQL, and either no stored order-by or action
         // 99 at zero, the statement falls back to the initial SQL and replaces the stored one.
         if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null
             && (!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0)) {
           sqlstmtCopy = getInitSql(attr);
           if (getAction(request, 99)==0)
             attr.setCur_sort_col("");
           session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }

         // A failed form check puts the first error field's message on the page, and step 5 then
         // skips the query.
         hasError = _formEditor.check(appfields);
         if (hasError) { 
           AppField fld = AppField.errorField(appfields);
           attr.setMessage(msgContent(fld.editError, fld.desc));
           setImageButtons(attr, 1, 1, 1, 1);
         }

         // For a reorder, changeOrderby returns the new sort type, paging restarts at page 1, and
         // the reordered statement is stored so later posts keep the order.
         if (attr.reorder!=null && attr.reorder.equals("Y")) { 
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
              attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            attr.setPageNum(1);
            session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
         }
       }

    //5. Query the database

       setSystemValues(request, appfields, sqlstmtCopy);
       setSelectedForAdvSearch(appfields, attr);
       setGreyNames(appfields, attr); 

       List records = new ArrayList(); //List of Field objects
       // dspsql starts as the stored statement's text and is replaced by the SQL actually run when
       // the query happens.
       String dspsql = sqlstmt.sqlstmt;
       // When the query is skipped, records stays empty, and the steps below work with no rows.
       if (!hasError && authorized) {
         CheckSecureBy(request, sqlstmtCopy, attr);
         QueryObj queryobj = new QueryObj();
         runQuery(queryobj,sqlstmtCopy,attr);
         records = queryobj.getListResult();  //getting records

         String runError = queryobj.getError();
         // A query error message takes precedence over the "no records" message.
         if (runError!=null && runError.trim().length() >0)
           attr.setMessage(msgContent(queryobj.getError(),null)); 
         else if (records.size() == 0)
           attr.setMessage(msgContent("record-does-not-exist",null)); //no records found

         dspsql = queryobj.getSql().sqlstmt;
       }

    //6. Optional caculation, format the results
       doCalculation(request, records, appfields);
       // Formatting fills the display strings that setReturnData, the dropdown and the page all
       // read, so it must come before them.
       formatResult(records, appfields);
       setReturnData(records, attr);

    //7. Send string result for dropdown box 
       if (Constants.stringRequest(attr.requestType)) {
         // Each entry is a two-element array of value and description taken from the formatted
         // rows.
         List drops = dropdownColumn(records,appfields);
         String dropdownList = dropdownList(drops,request);
         sendStringToHttpRequester(response,dropdownList); 
         return;
       }

    //8. Set result data in HTML page
       Map pageDataMap = setDataForPage(records,request,response);

       int rows = records.size();
       // row0 and row hold the first and last records, or an empty Field when there are none, so
       // the page always has both keys.
       Field f0 = rows>0? (Field) records.get(0) :new Field();
       Field fl = rows>0? (Field) records.get(rows-1):new Field();
       pageDataMap.put("row0", f0);
       pageDataMap.put("row", fl);
       pageDataMap.put("page", attr);

       setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
       setDebugData(dspsql, attr, request);

    //9. Render HTML page
       PageMaker pageMaker = new PageMaker();
       String userSkeleton = _skeleton;

       // A non-blank page name from the request replaces the default skeleton.
       if (attr.getPageName()!=null && attr.getPageName().trim().length()>0)
         userSkeleton = attr.getPageName();

       StringWriter writer = new StringWriter();
       String path = getServletContext().getRealPath("");
       String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,getClass(),writer,path,attr.getPreview());

       // A 500 is sent only when the page maker returned a message and wrote nothing. A message
       // that comes with output still lets the page go out.
       if (msg!=null && writer.toString().length()==0) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
         return;
       }

    //10. Send out HTML page to requester
       Utils.sendPage(writer.toString(), request,response, getServletContext(), attr.getDebug());
       cleanup(request, response); 
       log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  /**
   * Sets the application identity and gives DbQuery the Mapper that turns each result row into a
   * Field.
   */
  public void initApplicationAttributes() {
      _appName = "I00028";
      _appNumber = 28;
      _library = "GARTANIA";
      _query = new DbQuery(new Mapper());
  }

  /**
   * Advanced search rule and value pairs default to an empty string when absent. They must be set
   * before setAdvSearchValues reads them into the field list.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
      List appfields = attr.appFields();

      //Apply advanced search fields
      //The user filled values in Advanced Search form
      attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
      attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
      attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
      attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
      attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
      attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
  
      attr.setAdvSearchValues(appfields);

      //Apply search/display fields
      //The user filled values or from $A request or as defaults
      Iterator iter = appfields.iterator();
      while (iter.hasNext()) {
        AppField fld = (AppField) iter.next();
        // Each field takes the request parameter with its own name, or null when it is absent.
        fld.value = getRequestParam(req, fld.name, null);
      }

      return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil cr = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  /**
   * The calculated system values are written into the given statement, which in doGet is the
   * working copy, not the one stored in the session.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil cr = new CalcUtil();
    String val = "";

    //Apply system variable for whereClause input custom fields
    CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
  }

  /**
   * Each row's raw values are formatted using the field definitions in appfields. For example, the
   * numeric RETRN is formatted by the rules given for "RETRN".
   */
  void formatResult(List rows, List appfields) {
    IFormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
      row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS",appfields));
      row.setRPTNAM(fmt.format(row.getRPTNAM_o(),"RPTNAM",appfields));
    }
  }

  /**
   * The same ReturnDataField objects are reused for every row, so arrayData is read inside the
   * loop to capture each row's values before the next row overwrites them.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData())
      return;

    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) { 
      Field row = (Field) iter.next();
      int n = returnFlds.size();
      for (int i=0; i<n; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(),row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Matches the name case-sensitively to a formatted display value. An unknown name is logged and
   * gives an empty string.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("RETRN"))
      return row.getRETRN();
    else if (name.equals("RETDS"))
      return row.getRETDS();
    else if (name.equals("RPTNAM"))
      return row.getRPTNAM();
    else {
      log.info("no such fld: "+name+" in retrieval. return blank.");
      return "";
    }
  }

  /**
   * Builds value and description pairs for dropdowns from the configured listValue and listDesc
   * columns. When only one of them gives a value, it fills both slots; for example, a value of
   * "12" with no description gives ["12","12"].
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue!=null)
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
      if (_appConfig.listDesc!=null)
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));

      if (arr[0]!=null && arr[1]!=null) {
        cols.add(arr);
      } else if (arr[0]==null && arr[1]!=null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0]!=null && arr[1]==null) {
        arr[1] = arr[0];
        cols.add(arr);
      } else if (arr[0]==null && arr[1]==null) {
        if (arr[0]!=null && arr[1]!=null) {
          cols.add(arr); 
        } else if (arr[0]==null && arr[1]!=null) {
          arr[0] = arr[1];
          cols.add(arr);
        } else if (arr[0]!=null && arr[1]==null) {
          arr[1] = arr[0];
          cols.add(arr);
        } else {
          // Both slots are still null here, so the description and name columns fill the pair.
          arr[0] = row.getRETDS();
          arr[1] = row.getRPTNAM();
          cols.add(arr);
        }
      }
    }
  
    return cols;
  }

  /**
   * Reads columns by position, so the select list must return the number, the description and the
   * name in that order.
   */
  static class Mapper extends ResultMapper {
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      int col = 0;
      // A null number becomes zero, so formatting never receives null for RETRN.
      row.setRETRN_o(checkNull(rs.getBigDecimal(++col)));
      row.setRETDS_o(rs.getString(++col));
      row.setRPTNAM_o(rs.getString(++col));
      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      return bd==null? new BigDecimal(0) : bd;
    }
  }

  /**
   * Each column has a raw "_o" value from the database and a display string that formatResult
   * fills. The display strings start empty until then.
   */
  public static class Field {
     private String RETRN = ""; 
     private BigDecimal RETRN_o = new BigDecimal(0); 
     private String RETDS = "";
     private String RETDS_o = "";
     private String RPTNAM = "";
     private String RPTNAM_o = "";

    /**
     * Stays "[]" unless setReturnData replaces it with a row's return data.
     */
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
      public String getRETDS(){
        return RETDS;
     }  
     public void setRETDS(String value){
        RETDS = value;
     }
      public String getRETDS_o(){
        return RETDS_o;
     }  
     public void setRETDS_o(String value){
        RETDS_o = value;
     }
     public String getRPTNAM(){
        return RPTNAM;
     }  
     public void setRPTNAM(String value){
        RPTNAM = value;
     }
      public String getRPTNAM_o(){
        return RPTNAM_o;
     }  
     public void setRPTNAM_o(String value){
        RPTNAM_o = value;
     }
    public String getRtndata() {
       return rtndata;
    }

    public void setRtndata(String rtndata){
        this.rtndata = rtndata;
    } 
  }

  /**
   * Holds the advanced search rule and value for each column, and builds the field definitions and
   * the table setup used by the SQL builder.
   */
  public static class Page extends PageAttr {
     private String rls_RETRN = "";
     private String val_RETRN = "";
     private String rls_RETDS = "";
     private String val_RETDS = "";
     private String rls_RPTNAM = "";
     private String val_RPTNAM = "";

     public Page() {
      super(); 
      // The table, join and logical settings are filled at construction, so they are in place
      // before any SQL is built.
      setFiles();
     }

     /**
      * Reads the current rule and value fields, so their setters must be called first.
      */
     public void setAdvSearchValues(List fields) {
       setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
       setSearchValue(fields,"RETDS",rls_RETDS,val_RETDS);
       setSearchValue(fields,"RPTNAM",rls_RPTNAM,val_RPTNAM);
     }

     public String getRls_RETRN(){
        return rls_RETRN;
     } 
     public void setRls_RETRN(String rls){
        rls_RETRN = rls;
     }
      public String getVal_RETRN(){
        return val_RETRN;
     } 
     public void setVal_RETRN(String val){
        val_RETRN = val;
     }
      public String getRls_RETDS(){
        return rls_RETDS;
     } 
     public void setRls_RETDS(String rls){
        rls_RETDS = rls;
     }
      public String getVal_RETDS(){
        return val_RETDS;
     } 
     public void setVal_RETDS(String val){
        val_RETDS = val;
     }
      public String getRls_RPTNAM(){
        return rls_RPTNAM;
     } 
     public void setRls_RPTNAM(String rls){
        rls_RPTNAM = rls;
     }
      public String getVal_RPTNAM(){
        return val_RPTNAM;
     } 
     public void setVal_RPTNAM(String val){
        val_RPTNAM = val;
     }

    /**
     * A new list is built on each call, with the three columns in the same order Mapper reads
     * them, and addLogicals appends its entries after them.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
    
      fld = new AppField("RETRN",5,"00","O"," "," ",1,"","Retrieval #","####");
      // RETRN is the only field given a key in this list, with key position 1 and ascending order.
      fld.setKey(1,"ASC",null,null);
      fields.add(fld); 
    
      fld = new AppField("RETDS",100,"  ","B"," "," ",1,"","Retrieval Desc","");
      fields.add(fld); 
    
      fld = new AppField("RPTNAM",10,"  ","B"," "," ",1,"","Ret RPG Name","");
      fields.add(fld); 
    
      addLogicals(fields);
      return fields;
    }

    /**
     * Sets up a single table with alias T01 and no joins, logicals or where conditions.
     */
    void setFiles() {
       String sqlFile = "GARTANIA.FENNELIN24 T01";
       boolean hasJoinFile = false; 
       String[] sqlJoinFile = null;
       String[] sqlJoins = null;
       String sqlJoinType = null; 
    
       String[] logicals = new String[0]; 
       String[] logicalFields = new String[0];
    
       String[][] sqlWhere = null;
    
       sqlFiles = new ArrayList();
       // The main table always sits at index 0. Join tables, when present, would follow from index
       // 1 in order.
       sqlFiles.add(0,sqlFile);
       if (sqlJoinFile!=null) {
         for(int i=0; i<sqlJoinFile.length; i++) 
           sqlFiles.add(i+1,sqlJoinFile[i]);
       }
       this.sqlJoinType = sqlJoinType;
       this.sqlJoins = sqlJoins;
       this.sqlWhere = sqlWhere;
       this.logicals = logicals;
       this.logicalFields = logicalFields;
    } 
  }
}
