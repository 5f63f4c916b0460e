/*
 * Serves a retrieval page over one table, MRCWORKLIB.BASEBALL (alias T01), whose only column is
 * YEAR. doGet reads the request into a Page and its field list, then builds a SqlStatement or
 * restores it from the session. It runs the statement through the inherited query object, whose
 * Mapper turns each result row into a Field, and formats YEAR. The reply is a JavaScript response,
 * a dropdown string, a first-row script or a PageMaker page. The statement stored under
 * _sessionKeyForStmt carries the search and sort from one request to the next.
 */
package LORBEVAN;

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

/*
  Retrieval 10
*/
public class I00010s extends RetrievalServlet
{
//-------------------------------------------------------------------------------
// Inner class : Field
//-------------------------------------------------------------------------------
public static class Field
{
   /**
    * Display text for YEAR; Mapper leaves it empty and formatResult fills it from YEAR_o, so
    * fieldValue, dropdowns and return data only see a value after formatting.
    */
   private String YEAR                                           = "";
   /**
    * Numeric YEAR as read from the first result column, zero when the column is SQL NULL.
    */
   private BigDecimal YEAR_o                                     = new BigDecimal(0);

   /**
    * Return-data array text for this row, "[]" unless setReturnData replaces it.
    */
   private String rtndata                                        = "[]";

   public String getRtndata()                                    { return rtndata;  }

   public String getYEAR()                                       { return YEAR;  }
   public BigDecimal getYEAR_o()                                 { return YEAR_o;  }

   public void setRtndata(String val)                            { rtndata = val;  }

   public void setYEAR(String val)                               { YEAR = val;  }
   public void setYEAR_o(BigDecimal val)                         { YEAR_o = val;  }
}
//-------------------------------------------------------------------------------
static class Mapper extends ResultMapper
{
   /**
    * Turns a SQL NULL into zero so the formatter never receives null.
    */
   BigDecimal checkNull(BigDecimal bd)                           { return (bd == null ? new BigDecimal(0) : bd); }

   @Override
   public Object mapRow(ResultSet rs, int index) throws SQLException
   {
      Field row = new Field();
      int i = 0;

      // The pre-increment makes the first read use JDBC column 1; a further column would be read
      // with another ++i.
      row.setYEAR_o(checkNull(rs.getBigDecimal(++i)));

      return row;
   }
}

//-------------------------------------------------------------------------------
// Inner class : Page
//-------------------------------------------------------------------------------
public static class Page extends PageAttr
{
   /**
    * Relation and value for the advanced search on YEAR, copied from the request parameters
    * rls_YEAR and val_YEAR.
    */
   private String rls_YEAR                                          = "";
   private String val_YEAR                                          = "";
   public Page()
   {
      // Runs setFiles in the constructor so the table and join settings exist before any SQL is
      // built from this page.
      setFiles();
   }

   public List appFields()
   {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("YEAR", 6, "00", "B", " ", " ", 1, "", "YEAR", "####");
      // Makes YEAR key 1 ascending; doGet takes the first key as the initial sort column and
      // direction on a first-time request.
      fld.setKey(1, "ASC" , null, null);

      fields.add(fld);
      addLogicals(fields);
      return fields;
   }

   public String getRls_YEAR()                                      { return rls_YEAR;  }
   public String getVal_YEAR()                                      { return val_YEAR;  }

   public void setAdvSearchValues(List fields)
   {
      // Passes the advanced-search relation and value to the YEAR entry of the field list.
      setSearchValue(fields , "YEAR" , rls_YEAR , val_YEAR);
   }

   void setFiles()
   {
      String   sqlFile    = "MRCWORKLIB.BASEBALL T01";
      boolean  hasJoinFile   = false;
      String[] sqlJoinFile   = null;
      String[] sqlJoins      = null;
      String   sqlJoinType   = null;
      // Empty arrays rather than null, so code that walks the logicals sees zero entries.
      String[] logicals      = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere    = null;

      // The main file always sits at index 0 and any join files follow from index 1; with
      // sqlJoinFile null the list holds only the one table.
      sqlFiles = new ArrayList();
      sqlFiles.add(0 , sqlFile);
      if (sqlJoinFile != null)
         for (int i = 0 ; i < sqlJoinFile.length ; i++)
            sqlFiles.add(i+1 , sqlJoinFile[i]);
      this.sqlJoinType     = sqlJoinType;
      this.sqlJoins        = sqlJoins;
      this.sqlWhere        = sqlWhere;
      this.logicals        = logicals;
      this.logicalFields   = logicalFields;
   }
   public void setRls_YEAR(String rls)                              { this.rls_YEAR = rls;  }
   public void setVal_YEAR(String val)                              { this.val_YEAR = val;  }
}
//-------------------------------------------------------------------------------
   private Logger log = LogManager.getLogger(I00010s.class);
//-------------------------------------------------------------------------------
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
     List appfields = attr.appFields();
     // setFieldsAttr runs before the search values are applied, and each field's value is read
     // last, so all three steps work on the same list that doGet later hands to the SQL builder.
     setFieldsAttr(req, attr, appfields);
     attr.setRls_YEAR(getRequestParam(req, "rls_YEAR" , ""));
     attr.setVal_YEAR(getRequestParam(req, "val_YEAR" , ""));
     attr.setAdvSearchValues(appfields);
     Iterator iter = appfields.iterator();
     while (iter.hasNext())
     {
        AppField fld = (AppField)iter.next();
        // A missing parameter leaves the field value null, not an empty string.
        fld.value = getRequestParam(req, fld.name, null);
     }
     return  appfields;
  }
//-------------------------------------------------------------------------------
   void doCalculation(HttpServletRequest req, List rows, List appfields)
   {
      CalcUtil calc = new CalcUtil();
      Field field = null;
      String workFld = "";

      Iterator iter = rows.iterator();
      while (iter.hasNext())
      {
         field = (Field)iter.next();
      }
   }
//-----------------------------------------------------------------------------------------------------------
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException
  {
      Page attr = null;
      List appfields = null;
      log.info("=====> " + _library + "/" + _appName + " starts...");
      attr = new Page();
      appfields = applyRequestsToAppfields(request, response, attr);
      // A non-null result ends doGet here, writing nothing more from this method.
      String msg0 = getRequests(request, response, attr);
      if (msg0 != null) return;

      HttpSession session = request.getSession();
      ServletContext context = this.getServletContext();

      // The view key joins library, application name and "s", giving "LORBEVAN.I00010s".
      UserDefinedView myView = new UserDefinedView(
         request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser()
      );
      // A non-zero result means the user-defined view already redirected the response.
      int redirected = myView.runUserDefinedView(session);
      if (redirected != 0) return;
      //----------------------------------------------------------
      // initialization
      //---------------------------------------------------------
      if (session.isNew()) attr.isFirstTime = true;
      // A new session or a missing stored statement both force the first-time path, so a fresh
      // statement is built instead of casting a null from the session.
      if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;

      // init equal to 1 resets PageMaker and reloads the configuration before checkReload runs.
      if (attr.init == 1)
      {
         PageMaker.reset();
         loadAppConfig(null , null);
      }

      checkReload(attr, request);

      if (_appConfig.errorMsg != null)
      {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR , "Application failed for reason: " + _appConfig.errorMsg);
         return;
      }
      //-----------------------------------------------------------------
      // string request
      //-----------------------------------------------------------------
      if (Constants.stringRequest(attr.requestType))
      {
         // Request type 1 with ajaxitems at 0 returns with no output. Dropdown requests and type 1
         // fall through to run the query, and every other string request is handled whole by
         // doStringRequest.
         if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
         if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1)
         ;
         else
         {
            doStringRequest(request, response, attr, appfields);
            return;
         }
      }

      String isImport = getRequestParam(request, "isimport" , null);
      // isimport=y treats the call as a first visit with no user action, so the statement is
      // rebuilt from scratch.
      if (isImport != null && isImport.equals("y"))
      {
         attr.userAction = 0;
         attr.isFirstTime = true;
      }

      boolean authorized = true;
      String appSec = appSec(request, _library, _appName);
      // Any result other than "OK" is shown as the message, and the query below is skipped.
      if (!appSec.equals("OK"))
      {
         authorized = false;
         attr.setMessage(appSec);
         setImageButtons(attr, 1, 1, 1, 1);
      }

      boolean hasError = false;
      SqlStatement sqlstmt = null;
      SqlStatement sqlstmtCopy = null;
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

      if (attr.isFirstTime)
      {
         sqlstmt = getInitSql(attr);
         // The copy is the same object as the stored statement here, so the URL changes below are
         // saved in the session too.
         sqlstmtCopy = sqlstmt;
         if (attr.requestType != 1)
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);

         AppField firstKey = AppField.firstKey(appfields);
         // With YEAR as the only key, the first sort is column YEAR, ascending.
         attr.setSort_column(firstKey.name);
         attr.setSort_type(firstKey.key.getAscDesc());
      }
      else
      {
         sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
         // Later requests work on a clone, so posted criteria change the session statement only
         // when it is stored back.
         sqlstmtCopy = (SqlStatement)sqlstmt.clone();
         String ajaxFld = null;
         sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
         // With no posted input, no slnk, no external SQL, and no stored order-by used with a
         // non-zero action 99, the search falls back to the initial SQL, which is also saved.
         if (!sqlstmtCopy.hasInput &&
             attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
             !(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0))
         {
            sqlstmtCopy = getInitSql(attr);
            if (getAction(request, 99) == 0)
               ;
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
         // Validation runs only on this path; the first failing field supplies the message, and
         // the query is skipped.
         hasError = _formEditor.check(appfields);
         if (hasError)
         {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError, fld.desc));
            setImageButtons(attr, 1, 1, 1, 1);
         }
      }

      if (attr.reorder != null && attr.reorder.equals("Y"))
      {
         attr.setSort_type(getRequestParam(request, "sort_typ" , ""));
         // changeOrderby returns the direction it applied, and the statement is stored so later
         // pages keep this order.
         String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
         attr.setSort_column(attr.getCur_sort_col());
         attr.setSort_type(lastSortType);
         session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      setSystemValues(request, appfields, sqlstmtCopy);
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);

      List records = new ArrayList();
      // Starts as the stored statement's text and is replaced by the SQL actually run;
      // setDebugData receives it.
      String dspsql = sqlstmt.sqlstmt;
      // Type 1 requests never query here, so their records list stays empty.
      if (!hasError && authorized && attr.requestType != 1)
      {
         CheckSecureBy(request, sqlstmtCopy, attr);
         QueryObj queryobj = new QueryObj();
         // When data is suppressed at startup no query runs, and an empty result asks for a
         // selection instead of saying no record exists.
         boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
         if (!suppressData)
         {
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            dspsql = queryobj.getSql().sqlstmt;
         }
         else
            setImageButtons(attr, 1, 1, 1, 1);

         String runError = queryobj.getError();
         // A query error message takes the place of the empty-result message.
         if (runError != null && runError.trim().length() > 0)
         {
            attr.setMessage(msgContent(queryobj.getError(), null));
         }
         else
         {
            if (records.size() == 0)
            {
               if (!suppressData)
                  attr.setMessage(msgContent("record-does-not-exist", null));
               else
                  attr.setMessage(msgContent("please-make-selection", null));
            }
         }
      }

      doCalculation(request, records, appfields);
      // formatResult must run before setReturnData and the dropdown and first-row replies, because
      // those read the YEAR text it fills.
      formatResult(records, appfields);
      setReturnData(records, attr);

      //***************************************************************************************************************
      // JavaScript request
      //***************************************************************************************************************
      if (attr.requestType == 1)
      {
         doAjaxRequest(request, response, attr, appfields);
         return;
      }

      if (Constants.stringRequest(attr.requestType))
      {
         List drops = dropdownColumn(records, appfields);
         String dropdownList = dropdownList(drops, request);
         sendStringToHttpRequester(response, dropdownList);
         return;
      }

      if (attr.requestType == 101)
      {
         String str = firstRow(records, appfields);
         sendStringToHttpRequester(response, str);
         return;
      }
      //***************************************************************************************************************
      // PageMaker request
      //***************************************************************************************************************
      Map pageDataMap = setDataForPage(records, request, response);
      int rows = records.size();
      // row0 is the first record and row the last; with no records both are empty Field objects,
      // so the template still gets YEAR as "" and YEAR_o as zero.
      Field f0 = (rows > 0 ? (Field)records.get(0) : new Field());
      Field fl = (rows > 0 ? (Field)records.get(rows - 1) : new Field());
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);
      pageDataMap.put("page", attr);
      pageDataMap.put("view_select_list", myView.viewSelectList);
      setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
      setDebugData(dspsql, attr, request);

      PageMaker pageMaker = new PageMaker();
      String userSkeleton = _skeleton;
      // A non-blank page name from the request replaces the configured skeleton.
      if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
         userSkeleton = attr.getPageName();

      StringWriter writer = new StringWriter();
      String path = this.getServletContext().getRealPath("");
      String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
      // A message counts as a failure only when nothing was written; if output exists, the page is
      // still sent.
      if (msg != null && writer.toString().length() == 0)
      {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR , "Application failed for reason: " + msg);
         return;
      }
      String pageOutput = transformHtml(writer, attr, pageDataMap, request);
      Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());

      cleanup(request, response);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
  }
//-------------------------------------------------------------------------------------------------------
//  R E Q U E S T   O P E R A T I O N
//-------------------------------------------------------------------------------------------------------
  List dropdownColumn(List rows, List appfields)
  { Field row = null;
    // Builds one {value, description} pair per row from the configured listValue and listDesc
    // names.
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      String[] arr = new String[2];
      row = (Field)iter.next();
      if (_appConfig.listValue != null)
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if (_appConfig.listDesc != null)
         arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

      //--------------------------------------------------------------
      // fill a missing value or description from the other one,
      // or from YEAR when neither is configured
      //---------------------------------------------------------------
      if (arr[0] == null || arr[1] == null)
      {
         // A missing side is copied from the other. For example, listValue "YEAR" with listDesc
         // null gives the same text in both slots. When neither is configured, the value is YEAR
         // and the description stays null.
         if (arr[0] != null && arr[1] == null)
            arr[1] = arr[0];
         else if (arr[0] == null && arr[1] != null)
            arr[0] = arr[1];
         else
            arr[0] = row.getYEAR();
      }
      cols.add(arr);
    }
    return cols;
  }
//-------------------------------------------------------------------------------------------------------
  String fieldValue(String name, Field row)
  {
     String val = null;
     // YEAR is the only recognised name; any other name is logged and yields "".
     if (name.equals("YEAR")) val = row.getYEAR();
     else
     {
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
     }
     return val;
  }
//-------------------------------------------------------------------------------------------------------
  String firstRow(List rows, List appfields)
  {
     FormatNumber fmt = new NumberFormat();
     String val = "";
     // Builds a script for the first row only. If YEAR formats to 1999, the result is var
     // matchRow={"YEAR":'1999'}; and with no rows it is var matchRow={};
     String str = "var matchRow={";

     Iterator iter = rows.iterator();
     if (iter.hasNext())
     {
        Field row = (Field)iter.next();
        val = fmt.format(row.getYEAR_o(),    "YEAR", appfields);
        // Escapes quotes and backslashes so the value cannot end the single-quoted JavaScript
        // string.
        val = StringEscapeUtils.escapeJavaScript(val);
        str += ("\"YEAR\":\'" + val + "\',");
     }
     str = str.trim();
     // Drops the trailing comma after the last pair, so the object literal is valid.
     if (str.endsWith(",")) str = str.substring(0, str.length() - 1);
     str += "};";
     return str;
  }
//-------------------------------------------------------------------------------------------------------
  void formatResult(List rows, List appfields)
  {
     FormatNumber fmt = new NumberFormat();
     Iterator iter = rows.iterator();
     while (iter.hasNext())
     {
        Field row = (Field)iter.next();
        // Overwrites the YEAR text with the formatted YEAR_o, using the format settings of the
        // YEAR field.
        row.setYEAR(fmt.format(row.getYEAR_o(), "YEAR", appfields));
     }
  }
//-------------------------------------------------------------------------------------------------------
//  S P A C E / R E T U R N   D A T A  F I E L D S
//-------------------------------------------------------------------------------------------------------
  public void initApplicationAttributes()
  {
     // These names feed the log lines, the view key, the security check and configuration loading;
     // the query object maps rows through Mapper.
     _appName = "I00010";
     _appNumber = 10;
     _library = "LORBEVAN";
     _query = new DbQuery(new Mapper());
  }
//-------------------------------------------------------------------------------------------------------
  void setReturnData(List rows, PageAttr attr)
  {
     // Returns at once unless the page asked for return data, leaving every rtndata at "[]".
     if (!attr.returnData.needReturnData())  return;

     List returnFlds = attr.returnData.getReturnData();
     Iterator iter = rows.iterator();
     while (iter.hasNext())
     {
        Field row = (Field)iter.next();
        int n = returnFlds.size();
        for (int i = 0; i < n; i++)
        {
           ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
           // Fills each requested field from this row, then takes the whole array text, so every
           // row gets its own values from the shared ReturnDataField list.
           rdf.setValue(fieldValue(rdf.getSafieldName(), row));
        }
        row.setRtndata(attr.returnData.arrayData());
     }
  }
//-------------------------------------------------------------------------------------------------------
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {  CalcUtil calc = new CalcUtil();
     String val       = "";
     // Applies the calculated system values to the given statement, which doGet passes as the
     // working copy.
     CalcSystemValue.setCalcInSqlObj(appfields , sqlstmt);
  }
//-------------------------------------------------------------------------------------------------------
}
