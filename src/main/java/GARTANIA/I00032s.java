/*
 * Serves a one-column listing of the OPTMAJGR field from table GARTANIA.MRCSEC2. doGet reads
 * request parameters into a Page and its field list, then builds or restores an SqlStatement kept
 * in the session. It runs the query only when the field check passes and the user is authorized,
 * then formats each row and fills its return data. A dropdown string request is answered with a
 * plain list. Other requests merge the rows and page attributes into a skeleton that PageMaker
 * renders. Mapper fills Field rows from the first result column, and formatResult turns that raw
 * value into the display value.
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

public class I00032s extends RetrievalServlet
{
  private Logger log = LogManager.getLogger(I00032s.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response)
                         throws ServletException, IOException
  {
    log.info("=====> "+_library+"/"+_appName+" starts...");

    Page attr = new Page();

    // Field values are taken from the request before getRequests runs. A non-null result from
    // getRequests ends the request here with no page built by this method.
    List appfields = applyRequestsToAppfields(request,response,attr);
    String msg0 = getRequests(request,response,attr);
    if (msg0 != null) return;

    HttpSession session = request.getSession();
    // A new session has no stored statement yet, so it is treated as a first visit and takes the
    // branch that builds the initial SQL.
    if (session.isNew()) attr.isFirstTime = true;
    if (attr.init == 1) {
       PageMaker.reset();
       loadAppConfig((String)null,(String)null);
    }
    checkReload(attr,request);
    if (_appConfig.errorMsg != null) {
       response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                          "Application failed for reason: "+_appConfig.errorMsg);
       return;
    }

    // requests from user's browser for combobox or column-sort, etc.
    //
    if (Constants.stringRequest(attr.requestType)) {
       // An AJAX dropdown request gets no reply when ajaxitems is zero. Other string requests that
       // are not dropdowns are handled by doStringRequest. Dropdown requests fall through, run the
       // query and are answered further down.
       if ((attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)) return;
       if (! Constants.dropdownRequest(attr.requestType)) {
          doStringRequest(request, response, attr, appfields);
          return;
       }
    }

    String isImport = getRequestParam(request, "isimport", null);
    // Only the exact value "y" forces the first-visit path and clears the user action.
    if (isImport != null && isImport.equals("y")) {
       attr.userAction = 0;
       attr.isFirstTime = true;
    }

    // check application security
    //
    boolean authorized = true;
    String appSec = appSec(request,_library,_appName);
    // Any result other than "OK" is shown as the page message, and the query is skipped.
    if (!appSec.equals("OK")) {
       authorized = false;
       attr.setMessage(appSec);
       setImageButtons(attr,1,1,1,1);
    }

    // Display page from database
    //  create SQL and get result
    //
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    // On a first visit, sqlstmtCopy is the same object as the stored statement, so the URL changes
    // applied by changeForUrl are also what the session holds.
    if (attr.isFirstTime) {
       sqlstmt = getInitSql(attr);
       sqlstmtCopy = sqlstmt;
       sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,
                               attr.getSlnk());
       session.setAttribute(_sessionKeyForStmt,sqlstmt);
       AppField firstKey = AppField.firstKey(appfields);
       attr.setSort_column(firstKey.name);
       attr.setSort_type(firstKey.key.getAscDesc());
    } else {
       sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
       // Later requests work on a clone, so changes from this post stay out of the session unless
       // the clone is stored explicitly below.
       sqlstmtCopy = (SqlStatement)sqlstmt.clone();
       String ajaxFld = null;
       sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
       // With no posted input, no slnk, no extSql, and either no stored order-by or action 99
       // equal to 0, the query falls back to the initial SQL. That fallback is stored for later
       // requests. Action 0 also clears the current sort column.
       if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0
           && sqlstmtCopy.extSql == null &&
           (! sqlstmtCopy.storedForOrderby || getAction(request,99) == 0)) {
          sqlstmtCopy = getInitSql(attr);
          if (getAction(request,99) == 0) attr.setCur_sort_col("");
          session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
       }

       hasError = _formEditor.check(appfields);
       if (hasError) {
          // Only the field returned by AppField.errorField supplies the message, even if several
          // fields fail the check.
          AppField fld = AppField.errorField(appfields);
          attr.setMessage(msgContent(fld.editError,fld.desc));
          setImageButtons(attr,1,1,1,1);
        }

       // Reordering stores the reordered statement so later pages keep that order. It also resets
       // to page 1, because the old page number refers to the previous ordering.
       if (attr.reorder != null && attr.reorder.equals("Y")) {
          String lastSortType = sqlbuilder.changeOrderby(
                             appfields,sqlstmtCopy,attr.getCur_sort_col(),
                             attr.getSort_column(),attr.getSort_type());
          attr.setSort_column(attr.getCur_sort_col());
          attr.setSort_type(lastSortType);
          attr.setPageNum(1);
          session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
       }
    }

    setSystemValues(request,appfields,sqlstmtCopy);
    setSelectedForAdvSearch(appfields,attr);
    setGreyNames(appfields,attr);

    // RUN QUERY
    //
    List records = new ArrayList();
    // Starts as the stored statement's text and is replaced by the executed SQL only when the
    // query runs. The result is used for the debug display.
    String dspsql = sqlstmt.sqlstmt; 

    // When there is an edit error or the user is unauthorized, records stays empty and no query is
    // run.
    if (!hasError && authorized) {
       CheckSecureBy(request,sqlstmtCopy,attr);
       QueryObj queryobj = new QueryObj();
       runQuery(queryobj,sqlstmtCopy,attr);
       records = queryobj.getListResult();
       String runError = queryobj.getError();
       // A non-blank run error takes precedence. The record-does-not-exist message appears only
       // for an error-free empty result.
       if (runError != null && runError.trim().length() > 0) {
          attr.setMessage(msgContent(queryobj.getError(),null));
       } else {
          if (records.size() == 0)
             attr.setMessage(msgContent("record-does-not-exist",null));
       }
        dspsql = queryobj.getSql().sqlstmt;
    }

    doCalculation(request,records,appfields);
    formatResult(records,appfields);
    setReturnData(records,attr);

    // Dropdown requests reaching this point get the rows as value/description pairs sent as a
    // string, and no page is built.
    if (Constants.stringRequest(attr.requestType)) {
       List drops = dropdownColumn(records,appfields);
       String dropdownList = dropdownList(drops,request);
       sendStringToHttpRequester(response,dropdownList);
       return;
    }

    // Final steps before building HTML page
    //
    Map pageDataMap = setDataForPage(records,request,response);

    int rows = records.size();
    // row0 is the first record and row the last. With no records both are a blank Field, so the
    // template still sees empty strings and "[]" return data.
    Field f0 = (rows > 0 ? (Field)records.get(0) : new Field());
    Field fl = (rows > 0 ? (Field)records.get(rows-1) : new Field());
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);

    setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);

    setDebugData(dspsql,attr,request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
       userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap,
                                    _library,
                                    userSkeleton,
                                    this.getClass(),
                                    writer,
                                    path,
                                    attr.getPreview());

    // The request fails only when makePage returns a message and wrote nothing. If output exists,
    // it is still sent despite the message.
    if (msg != null && writer.toString().length() == 0) {
       response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                          "Application failed for reason: "+msg);
       return;
    }

    Utils.sendPage(writer.toString(),request,response,
                   getServletContext(), attr.getDebug());

    cleanup(request,response);    
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  /**
   * Sets this servlet's identity and gives the query a Mapper, so query results become Field rows.
   */
  public void initApplicationAttributes()
  {
    _appName = "I00032";
    _appNumber = 32;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }
 
  List applyRequestsToAppfields(HttpServletRequest req,
                                HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();

    // These must be set before setAdvSearchValues, which reads them to fill the OPTMAJGR search
    // value.
    attr.setRls_OPTMAJGR(getRequestParam(req, "rls_OPTMAJGR", ""));
    attr.setVal_OPTMAJGR(getRequestParam(req, "val_OPTMAJGR", ""));

    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
       AppField fld = (AppField)iter.next();
       // Each field's value comes from the request parameter of the same name, or null when that
       // parameter is absent.
       fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil calc = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
       Field row = (Field)iter.next();
    }
  }

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
     CalcUtil calc = new CalcUtil();
     String val = "";

     CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
  }

  /**
   * The raw value read from the database is formatted against the field list. The result is stored
   * as the display value that fieldValue and the page use.
   */
  void formatResult(List rows, List appfields)
  {
     IFormatNumber fmt = new NumberFormat();
     Iterator iter = rows.iterator();
     while (iter.hasNext()) {
        Field row = (Field)iter.next();
        row.setOPTMAJGR(fmt.format(row.getOPTMAJGR_o(), "OPTMAJGR", appfields));
     }
  }

  /**
   * For each row, every return field is set from that row and then serialized with arrayData. The
   * values are overwritten row by row, so arrayData must be called inside the loop.
   */
  void setReturnData(List rows, PageAttr attr)
  {
     if (! attr.returnData.needReturnData()) return;
     List returnFlds = attr.returnData.getReturnData();
     Iterator iter = rows.iterator();
     while (iter.hasNext()) {
        Field row = (Field)iter.next();
        int n = returnFlds.size();
        for (int i = 0; i < n; i++) {
           ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
           rdf.setValue(fieldValue(rdf.getSafieldName(),row));
        }
        row.setRtndata(attr.returnData.arrayData());
     }
  }

  /**
   * OPTMAJGR is the only field name known here. Any other name is logged and yields an empty
   * string.
   */
  String fieldValue(String name, Field row)
  {
     if (name.equals("OPTMAJGR")) return row.getOPTMAJGR();

     log.info("no such fld: "+name+" in retrieval. return blank.");
     return "";
  }

  /**
   * Builds [value, description] pairs from the configured listValue and listDesc names. When only
   * one side is present it is copied to the other. For example, with only listValue configured and
   * a non-null fldValue result, each pair is [v, v]. With neither configured, the value is the
   * formatted OPTMAJGR and the description stays null.
   */
  List dropdownColumn(List rows, List appfields)
  {
     List cols = new ArrayList();
     Iterator iter = rows.iterator();
     while (iter.hasNext()) {
        String[] arr = new String[2];
        Field row = (Field)iter.next();
        if (_appConfig.listValue != null)
           arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
        if (_appConfig.listDesc != null)
           arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));

        if (arr[0] != null && arr[1] != null) {
           cols.add(arr);
        } else if (arr[0] == null && arr[1] != null) {
           arr[0] = arr[1];
           cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
           arr[1] = arr[0];
           cols.add(arr);
        } else if (arr[0] == null && arr[1] == null) {
           arr[0] = row.getOPTMAJGR();
           cols.add(arr);
        }
     }

     return cols;
  }

  /**
   * Reads column 1 of each result row into the raw OPTMAJGR_o field. checkNull turns a null
   * BigDecimal into zero.
   */
  static class Mapper extends ResultMapper
  {
     @Override
     public Object mapRow(ResultSet rs, int index) throws SQLException
     {
        Field row = new Field();
        row.setOPTMAJGR_o(rs.getString(1));
        return row;
     }

     BigDecimal checkNull(BigDecimal bd)
     {
        return (bd == null ? new BigDecimal(0) : bd);
     }
  }

  /**
   * One result row. OPTMAJGR_o holds the raw database value and OPTMAJGR its formatted form.
   * rtndata holds serialized return data and is "[]" until setReturnData runs.
   */
  public static class Field
  {
     private String OPTMAJGR="";
     private String OPTMAJGR_o="";
     private String rtndata="[]";
     public String getOPTMAJGR()
     {
       return this.OPTMAJGR;
     }
     public void setOPTMAJGR(String strOPTMAJGR)
     {
       this.OPTMAJGR=strOPTMAJGR;
     }
     public String getOPTMAJGR_o()
     {
       return this.OPTMAJGR_o;
     }
     public void setOPTMAJGR_o(String strOPTMAJGR)
     {
       this.OPTMAJGR_o=strOPTMAJGR;
     }
     public String getRtndata()
     {
       return this.rtndata;
     }
     public void setRtndata(String rd)
     {
       this.rtndata=rd;
     }
  }

  /**
   * Adds advanced-search relation and value settings for OPTMAJGR to the page attributes. The
   * constructor calls setFiles so the table settings exist before any query is built.
   */
  public static class Page extends PageAttr
  {
     private String rls_OPTMAJGR="";
     private String val_OPTMAJGR="";

     public Page()
     {
        setFiles();
     }

     public void setAdvSearchValues(List fields)
     {
        setSearchValue(fields,"OPTMAJGR",rls_OPTMAJGR,val_OPTMAJGR);
     }

     public String getRls_OPTMAJGR(){ return this.rls_OPTMAJGR;}
     public void setRls_OPTMAJGR(String rls){ this.rls_OPTMAJGR=rls;}
     public String getVal_OPTMAJGR(){return this.val_OPTMAJGR;}
     public void setVal_OPTMAJGR(String val){this.val_OPTMAJGR=val;}

     public List appFields()
     {
        AppField fld = null;
        List fields = new ArrayList();

        fld = new AppField("OPTMAJGR",50,"  ","B"," "," ",1,"","Major Group","");
        // A first key with ascending order. doGet reads it through AppField.firstKey as the
        // initial sort column and direction.
        fld.setKey(1,"ASC",null,null);
        fields.add(fld);

        addLogicals(fields);
        return fields;
     }

     /**
      * The main table, with alias T01, always goes at index 0 of sqlFiles, and any join files
      * would follow it from index 1. Here there are no joins, no where clauses and no logicals.
      */
     void setFiles()
     {
        String sqlFile = "GARTANIA.MRCSEC2 T01";
        boolean hasJoinFile = false;
        String[] sqlJoinFile = null;
        String[] sqlJoins = null;
        String sqlJoinType = null;
        String[] logicals = new String[0];
        String[] logicalFields = new String[0];
        String[][] sqlWhere = null;

        sqlFiles = new ArrayList();
        sqlFiles.add(0,sqlFile);

        if (sqlJoinFile != null) {
           for (int i = 0; i < sqlJoinFile.length; i++) {
              sqlFiles.add(i+1,sqlJoinFile[i]);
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
