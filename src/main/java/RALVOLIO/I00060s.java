/*
 * Lists rows of the single-column RALVOLIO.DICTIONARY table through a servlet request cycle. doGet
 * binds request parameters to a Page and its field list, then keeps a base SqlStatement in the
 * session under _sessionKeyForStmt and edits a per-request copy for filters, sorting and system
 * values. The query runs through a DbQuery whose Mapper turns each result row into a Field, and
 * formatResult fills the display value from the raw one. The result goes out as one of four
 * things: an ajax reply, a dropdown string, a first-row JavaScript literal, or a page built by
 * PageMaker from a template.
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
 * Servlet for application I00060. The nested Page, Mapper and Field classes supply the field list,
 * table names, row mapping and row bean that doGet hands to the inherited query and page helpers.
 */
public class I00060s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(I00060s.class);

  /**
   * Every early return below leaves before cleanup and the closing log line; only the full page
   * path reaches them.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");

//---       initiate page attributes   ---

    Page attr = new Page();
    // Fields get their request values before getRequests runs. A non-null start message ends the
    // request without anything more written here.
    List appfields = applyRequestsToAppfields(request, response, attr);
//---       get Requests from url      ---
    String startMsg = getRequests(request, response, attr);
    if (startMsg != null) return;

    //session
    HttpSession session = request.getSession();
    //servlet context
    ServletContext context = getServletContext();

    // view select
      UserDefinedView myView = new UserDefinedView(request, response, context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
      // Any nonzero result stops processing. The view's selection list is later added to the page
      // map as view_select_list.
      int redirected = myView.runUserDefinedView(session);
      if (redirected != 0) 
        return; // redirect to Select View
    // Together with the next line, this means that when isFirstTime is still false, the session
    // holds a statement, which the post branch clones without a null check.
    if (session.isNew()) attr.isFirstTime = true; // new session
    if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true; // session change
    // An init value of 1 resets PageMaker and reloads the application config before checkReload
    // runs.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);

    if (_appConfig.errorMsg != null) {
        response.sendError(response.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
        return;
    }
    // Type 1 (ajax) returns at once when the config has no ajax items. Other string requests that
    // are not dropdowns go to doStringRequest. Dropdown and type-1 requests fall through, so they
    // are answered after the query.
    if (Constants.stringRequest(attr.requestType)) {
        if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;

        if (! Constants.dropdownRequest(attr.requestType)
            && attr.requestType != 1) {
           doStringRequest(request, response, attr, appfields);
           return;
        }
    }
    String isImport = getRequestParam(request, "isimport", null);
    // An import forces the first-time path with userAction 0, so the statement is rebuilt from the
    // initial SQL.
    if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
    }
//---       check application security ---
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // Any answer other than "OK" is shown as the message, and the query below is skipped because
    // authorized is false.
    if (! appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec); 
            setImageButtons(attr, 1, 1, 1, 1);
    }
//---       check each input field     ---
  boolean hasError = false;
  SqlStatement sqlstmt   = null;
  SqlStatement sqlstmtCopy = null;
  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

  if (attr.isFirstTime) {                  // url request or first time run?
      // On this path sqlstmtCopy is the same object as sqlstmt. The URL changes made by
      // changeForUrl therefore also land in the statement stored in the session.
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);

      // The default sort comes from the first key field. Here that is DICTIONARY, declared ASC in
      // appFields.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
  } else {                                 // http post request
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Cloning keeps this post's filter changes out of the stored base statement.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // When the post adds no input, has no slnk and no extSql, and the statement either was not
      // stored for an order-by or action 99 is 0, the copy falls back to the initial SQL. That
      // fresh statement then replaces the session copy.
      if ((!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) ;
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // Field validation runs only on posts. The first failing field supplies the message.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError,fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
  }
  if (attr.reorder != null && attr.reorder.equals("Y") ) { // reorder by col heading with click event.
    attr.setSort_type(getRequestParam(request, "sort_typ", ""));
    // changeOrderby returns the sort type it applied. The clicked column becomes the sort column,
    // and the reordered copy is stored so that later posts keep the order.
    String lastSortType = sqlbuilder.changeOrderby(
                    appfields, sqlstmtCopy,
                    attr.getCur_sort_col(), attr.getSort_column(),
                    attr.getSort_type());
    attr.setSort_column(attr.getCur_sort_col());
    attr.setSort_type(lastSortType);
    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
  }

  setSystemValues(request, appfields, sqlstmtCopy);

  setSelectedForAdvSearch(appfields, attr); // need in here because of ajax and for config

  setGreyNames(appfields,attr); // need because of ajax
//---       do Query                   ---
  List records = new ArrayList();
  // Defaults to the stored statement's text. It is replaced by the executed SQL only when the
  // query actually runs.
  String dspsql = sqlstmt.sqlstmt;    // for url calling
  // Type-1 requests skip the query, so doAjaxRequest below receives an empty record list.
  if (! hasError && authorized && attr.requestType != 1) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      // When data is suppressed, no query runs and the empty result gets the please-make-selection
      // message instead of record-does-not-exist.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr, 1, 1, 1, 1);
      }
      String runError = queryobj.getError();
      // A query error takes priority over the empty-result message.
      if (runError != null && runError.trim().length() > 0)
        attr.setMessage(msgContent(queryobj.getError(),null));
      else if (records.size() == 0) {
        if (!suppressData)
          attr.setMessage(msgContent("record-does-not-exist",null));
        else
          attr.setMessage(msgContent("please-make-selection",null));
      }
  }

  doCalculation(request, records, appfields);
  // Formatting must come before setReturnData, because return values are read from the formatted
  // display field.
  formatResult(records, appfields);
  setReturnData(records, attr);

  if (attr.requestType == 1) {
         doAjaxRequest(request, response, attr, appfields);
         return;
  }
  // Only dropdown string requests get here, since other string types returned earlier.
  if (Constants.stringRequest(attr.requestType)) {
          List drops = dropdownColumn(records, appfields);
          String dropdownList = dropdownList(drops, request);
          sendStringToHttpRequester(response, dropdownList);
          return;
  }
  // Type 101 answers with the first row as a JavaScript object literal; see firstRow.
  if (attr.requestType == 101) {
          String str = firstRow(records, appfields); 
          sendStringToHttpRequester(response, str);
          return;
  }
//---       format page data           ---
  Map pageDataMap = setDataForPage(records,request,response);
  int rows = records.size();
  // Empty Field objects stand in when there are no rows, so the template always gets row0 and row
  // objects.
  Field first = rows > 0 ? (Field) records.get(0) : new Field();
  Field last  = rows > 0 ? (Field) records.get(rows-1) : new Field();

  pageDataMap.put("row0", first);
  pageDataMap.put("row",  last);
  pageDataMap.put("page", attr);
  pageDataMap.put("view_select_list",myView.viewSelectList);
  setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
  setDebugData(dspsql, attr, request);
//---       output html                ---
  PageMaker pageMaker = new PageMaker();
  String userSkeleton = _skeleton;
  // A non-blank page name from the request replaces the default skeleton template.
  if (attr.getPageName() != null && attr.getPageName().trim().length() >0)
    userSkeleton = attr.getPageName();
  StringWriter writer = new StringWriter();
  String path = getServletContext().getRealPath("");
  String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,path,attr.getPreview());
  // A message counts as failure only when nothing was written. A message with output still sends
  // the page.
  if (msg != null && writer.toString().length() == 0) {
      response.sendError(response.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + msg);
      return;
  }

  String pageOutput = transformHtml(writer, attr, pageDataMap, request);
  Utils.sendPage(pageOutput, request, response, getServletContext(),attr.getDebug());
  //Clean up...
  cleanup(request, response);
  log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * These values also form the user view key RALVOLIO.I00060s used in doGet. The Mapper decides
   * how query rows become Field objects.
   */
  public void initApplicationAttributes() {
            // _library and _appName also form the user view key RALVOLIO.I00060s.
            _appName = "I00060";
            _appNumber  = 60;
            _library = "RALVOLIO";
            _query = new DbQuery(new Mapper());
  }

  List applyRequestsToAppfields(HttpServletRequest req,
          HttpServletResponse res, Page attr) {
	List appfields = attr.appFields();
	setFieldsAttr(req, attr, appfields);
        // The rule and value parameters must be set before setAdvSearchValues, which passes them
        // on for the DICTIONARY field.
        attr.setRls_DICTIONARY(getRequestParam(req,"rls_" + "DICTIONARY",""));
        attr.setVal_DICTIONARY(getRequestParam(req,"val_" + "DICTIONARY",""));
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // A missing parameter leaves the field value null rather than blank.
            fld.value = getRequestParam(req, fld.name, null);
        }
	return appfields;
  }

  void doCalculation(HttpServletRequest req,
                     List records, List appfields) {
         CalcUtil calc = new CalcUtil();
         String workFld = "";
         Iterator iter = records.iterator();
         while  (iter.hasNext()) {
          Field record = (Field) iter.next();
         }
  }

  /**
   * The only step that affects anything is CalcSystemValue.setCalcInSqlObj, which applies the
   * field list to the request's statement copy.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
         CalcUtil calc = new CalcUtil();
         String val = "";

         CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
         return;
  }

  void formatResult(List records, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = records.iterator();
        while  (iter.hasNext()) {
           Field record = (Field) iter.next();
           // Each record's display DICTIONARY is formatted from its raw DICTIONARY_o value, using
           // the field list.
           record.setDICTIONARY(fmt.format(record.getDICTIONARY_o(), "DICTIONARY", appfields));

        }
        return;
  }

  /**
   * Builds a literal such as var matchRow={"DICTIONARY":'abc'}; for a first value abc, escaping
   * quotes in the value for JavaScript. With no records the result is var matchRow={};.
   */
  String firstRow(List records, List appfields) { // zoom ajax
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str = "var matchRow={";
        Iterator iter = records.iterator();
        if  (iter.hasNext()) {
           Field record = (Field) iter.next();
           val = fmt.format(record.getDICTIONARY_o(), "DICTIONARY", appfields);
           val = StringEscapeUtils.escapeJavaScript(val);
           str += "\"DICTIONARY\":'" + val + "',";
        }
        str = str.trim();
        // Drops the comma left by the last field entry, so "...'abc'," ends as "...'abc'" before
        // the closing brace.
        if (str.endsWith(","))
                str = str.substring(0,str.length()-1);
	str += "};";
        return str;
  }
  /**
   * The same ReturnDataField objects are refilled for every record. Each record's rtndata
   * therefore has to capture arrayData before the loop moves on.
   */
  void setReturnData(List records, PageAttr attr) {
        if (! attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = records.iterator();
        while  (iter.hasNext()) {
           Field record = (Field) iter.next();
           int n = returnFlds.size();
           for (int i=0; i<n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), record));
           }
           record.setRtndata(attr.returnData.arrayData());
        }
  }

  /**
   * DICTIONARY is the only known name. Any other name is logged and returns an empty string.
   */
  String fieldValue(String name, Field record) {
        if (name.equals("DICTIONARY")) return record.getDICTIONARY();
        log.info("no such fld: " + name + " in retrieval. return blank."); 
        return "";
  }

  /**
   * Builds one [value, description] pair per record from the configured list columns. When only
   * one column yields a value, it is copied into both slots.
   */
  List dropdownColumn(List records, List appfields) {
        List cols = new ArrayList();
        Iterator iter = records.iterator();
        while  (iter.hasNext()) {
           String[] arr = new String[2];
           Field fld = (Field) iter.next();
           if (_appConfig.listValue != null)
             arr[0] = Utils.fldValue( fieldValue(_appConfig.listValue, fld) );
           if (_appConfig.listDesc != null)
             arr[1] = Utils.fldValue( fieldValue(_appConfig.listDesc, fld) );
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
           // When neither list column is configured, the value slot takes the display DICTIONARY
           // and the description stays null.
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
              arr[0] = fld.getDICTIONARY();
              cols.add(arr);
          } // both null
        }
        return cols;
  }
  /**
   * Page attributes for this application. They add the advanced-search rule and value for
   * DICTIONARY, both blank until read from the request.
   */
  public static class Page extends PageAttr {
           private String rls_DICTIONARY = "";
           private String val_DICTIONARY = "";

           public Page() {
                  setFiles();
           }

           /**
            * Sends the DICTIONARY rule and value to setSearchValue for the given field list.
            */
           public void setAdvSearchValues(List fields) {
                  setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
           }
           public String getRls_DICTIONARY() {
                    return rls_DICTIONARY;
           }
           public void setRls_DICTIONARY(String rls) {
                    this.rls_DICTIONARY = rls;
           }
           public String getVal_DICTIONARY() {
                    return val_DICTIONARY;
           }
           public void setVal_DICTIONARY(String val) {
                    this.val_DICTIONARY = val;
           }

        /**
         * Declares DICTIONARY with length 50 as key 1, ascending, and then appends the logical
         * fields.
         */
        public List appFields() {
           AppField fld = null;
           List fields = new ArrayList();

           fld = new AppField("DICTIONARY", 50, "  ", "B", "", "", 1, "", "DICTIONARY","");

           fld.setKey(1,"ASC",null,null);

           fields.add(fld);
                  addLogicals(fields);
                  return fields;     
          }

          /**
           * Puts the base table with alias T01 at index 0 of sqlFiles. No join files are set, so
           * the list has exactly one entry and the logical arrays are empty.
           */
          void setFiles() {
            String sqlFile = "RALVOLIO.DICTIONARY T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins =null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere= null;
                  sqlFiles = new ArrayList();
                  sqlFiles.add(0, sqlFile);
                  if (sqlJoinFile != null)
                  for (int i = 0; i<sqlJoinFile.length; i++) {
                       sqlFiles.add(i+1, sqlJoinFile[i]);
                  }
                  this.sqlJoinType = sqlJoinType;
                  this.sqlJoins = sqlJoins;
                  this.sqlWhere = sqlWhere;
                  this.logicals = logicals;
                  this.logicalFields = logicalFields;
          }
   }
  /**
   * Maps result column 1 to the raw DICTIONARY_o value. The display value stays blank until
   * formatResult fills it.
   */
  static class Mapper extends ResultMapper {

         @Override
         public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
         Field row = new Field();

         row.setDICTIONARY_o(rs.getString(1));
          return row;
         }
         /**
          * Replaces null with zero, so null becomes 0 and any other value is returned unchanged.
          */
         BigDecimal checkNull(BigDecimal bd) {
                 if(bd == null)
                         return new BigDecimal(0);
                         return bd;
                 }
  }
  /**
   * Row bean for one record. DICTIONARY holds the formatted display value and DICTIONARY_o the raw
   * database value. rtndata stays "[]" unless setReturnData fills it.
   */
  public static class Field {
           private String DICTIONARY = "";
           private String DICTIONARY_o = "";
           private String rtndata = "[]";

          public String getDICTIONARY() {
                 return DICTIONARY;
          }
          public void setDICTIONARY(String s) {
                 DICTIONARY = s;
          }

          public String getDICTIONARY_o() {
                 return DICTIONARY_o;
          }
          public void setDICTIONARY_o(String s) {
                 DICTIONARY_o = s;
          }

           public String getRtndata() { return rtndata; }
           public void setRtndata(String rtndata) { this.rtndata = rtndata; }
  }
}
