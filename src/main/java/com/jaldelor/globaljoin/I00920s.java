/*
 * Servlet that lists the rows of GARTANIA.FENNELIN01 as a paged page, keeping only the in-memory
 * records from M00920Helper whose RECRD also comes back from the database query. doGet builds a
 * Page and its field list from the request and restores or rebuilds the SqlStatement kept in the
 * session. It then opens one connection, which stays open until the unique-record marking is done.
 * runQuery3 and queryDB3 run the statement through M00920DbQuery, the helper list is filtered
 * against that result and sorted, and runQuery2 with queryDB2 and doListResult cut one page out of
 * that list without running SQL again. Rows then get calculated values, display formatting and the
 * FILNB flag before setDataForPage and PageMaker render the template.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.extobj.M00920DbQuery;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundMySql;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundProgress;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.dalvalix.sql.UtilMpower;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mrc.common.Platform;
import mrc.dictionary.MRCJNGFLDS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * Per-request state lives in locals and the Page object; the only instance fields here are the
 * logger and utilm, so concurrent requests share those and the configuration read through
 * _appConfig.
 */
public class I00920s extends RetrievalServlet {

  private static final long serialVersionUID = 1;
  private Logger log = LogManager.getLogger(I00920s.class);

  /**
   * Steps run in a fixed order: settle the session statement, apply sort changes and system
   * values, load the helper list, filter and page it, decorate rows, then render. The method
   * returns early on a getRequests message, a user-view redirect or a configuration error.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    // Field values are copied from request parameters before anything else, so every later step
    // sees the posted values; a parameter that is absent leaves that field's value null.
    List appfields = applyRequestsToAppfields(request,response,attr);

    
    // A non-null message ends the request here, with no further output from this method.
    String msg0 = getRequests(request,response,attr);
    if (msg0 != null) {
      return;
    }
    HttpSession session = request.getSession();

    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request,response,context,
      _library+"."+_appName+"s",getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view redirected the response, so nothing more may
    // be written to it.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) 
      return;
    
    // A new session and a missing stored statement both force the first-time path, which rebuilds
    // the SQL from getInitSql.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }

    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }
    // init=1 clears PageMaker's state and reloads the application configuration before checkReload
    // runs.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr,request);
    // A configuration error fails the request with status 500 before any query is attempted.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: "+_appConfig.errorMsg);
      return;
    } 

    // isimport=y restarts the listing: userAction 0 makes runQuery2 show page 1, and isFirstTime
    // rebuilds the statement.
    String isImport = getRequestParam(request,"isimport",null);
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    String showall = getRequestParam(request,"showall","");
    if (showall.equals("1"))
      ;

    // Non-empty only when a page name is given; it is passed to the helper, and the same page name
    // later replaces _skeleton as the template.
    String createTableRelation =  "";
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      createTableRelation = "y";

    Visitor visitor = getVisitor(request);

    // The where clause of the statement is reset to empty on every request, on both paths below.
    String where = "";

    // First time: the new statement is stored in the session, and the initial sort comes from the
    // first key field. Of the nine fields built in appFields, only FILNM gets a key (1,
    // ascending).
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmt.where = where;
      sqlstmtCopy = sqlstmt;
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // Later requests work on a clone, so posted filter values change only this request's copy;
      // the session object keeps only the where reset above.
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmt.where = where;
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();

      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
      // With no posted input, no slnk, no extSql, and either no stored order-by or getAction
      // returning 0, the copy is replaced by a fresh init statement and saved to the session,
      // which drops earlier filters.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
          (!sqlstmtCopy.storedForOrderby || getAction(request,99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        sqlstmtCopy.where = where;
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // On a validation failure the message comes from the first field in error and all four
      // button flags are set to 1; hasError later skips the query, so records stays the unfiltered
      // helper list.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError,fld.desc));
        setImageButtons(attr,1,1,1,1);
      }
    }
    // cur_sort_col is the newly chosen column. changeOrderby rewrites the order by of the copy and
    // returns the sort type to keep, and the reordered copy replaces the session statement.
    if (attr.reorder != null && attr.reorder.equals("Y") ) {
      attr.setSort_type(getRequestParam(request,"sort_typ",""));
      String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,
          attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // Must run before doCalculation, which reads these values back through AppField.sysval.
    setSystemValues(request,appfields,sqlstmtCopy);

    setSelectedForAdvSearch(appfields,attr);
    setGreyNames(appfields,attr);

    // Starts as the statement text from the session; it is replaced by the final SQL of the paged
    // query when data is fetched, and then passed to setDebugData.
    String dspsql = sqlstmt.sqlstmt;
    List<Field> records;



    String jtable = getRequestParam(request,"jtable","");
    String recrd0 = getRequestParam(request,"RECRD","");
    M00920Helper help = new M00920Helper();
    GARTANIABaseServlet serv = new GARTANIABaseServlet();
    // One connection serves both the helper load and the uniqueRecords lookup; the finally below
    // releases it even if either of them throws.
    Connection conn = serv.getConn(request, " ");
    try {
    // The helper builds the full candidate list from jtable, recrd0 and createTableRelation. If
    // the query below is skipped (form error, ajax dropdown or suppressed data), this unfiltered
    // list is what gets decorated and rendered.
    records = help.records(visitor.getDbtype(),visitor.getSessionLib(),jtable,recrd0,request,conn,createTableRelation);

    if (!hasError && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
      CheckSecureBy(request,sqlstmtCopy,attr);

      QueryObj queryobj = new QueryObj();
      boolean suppressData = Utils.suppressData(request,
        _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery3(queryobj,sqlstmtCopy,attr);
        
        List<Field> recordsApp = queryobj.getListResult();

        // Keeps only helper rows whose trimmed RECRD_o also appears in the query result. Helper
        // duplicates are not collapsed: two helper rows holding "A " both stay when the query
        // returned "A".
        List<Field> records2 = new ArrayList<>();
        Set<String> set0 = new HashSet<>();
        for (Field f2 : recordsApp) {
          set0.add(f2.RECRD_o.trim());
        }
        for (Field f1 : records) {
          String recrdo = f1.RECRD_o.trim();
          if (set0.contains(recrdo)) 
            records2.add(f1); 
        }
        // Sorting uses the untrimmed RECRD_o, so trailing spaces take part in the order; runQuery2
        // pages by position in this sorted list.
        records2 = records2.stream().sorted(Comparator.comparing(Field::getRECRD_o)).collect(Collectors.toList());

        // runQuery2 pages records2 in memory and replaces the list result that runQuery3 left in
        // queryobj, so records becomes just the current page.
        runQuery2(queryobj,sqlstmtCopy,attr,records2);

        records = queryobj.getListResult();

        dspsql = queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr,1,1,1,1);
      }
      // A query error takes precedence over the empty-result message. Both runQuery methods turn
      // an empty result into a localized error when a locale longer than one character is set, so
      // the key messages below appear only without one.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(),null));
      } else {
        // For an empty list the message depends on suppression: nothing found after a real query,
        // or a prompt to make a selection when data was suppressed.
        if (records.size() == 0) {
          if (!suppressData)
            attr.setMessage(msgContent("record-does-not-exist",null));
          else {
            attr.setMessage(msgContent("please-make-selection",null));
          }
        }
      }
    }
    // Calculation and formatting work on whatever records holds: the filtered page, or the
    // unfiltered helper list when the query was skipped.
    doCalculation(request,records,appfields);
    formatResult(records,appfields);




    String qli = Application.getUserLibFileQualifier(request);
    // Runs after formatResult, so the "y" written into the FILNB display string is not overwritten
    // by number formatting, and before the finally, because it needs the open connection. Each
    // matching row on this page lowers total_rows by one: 25 rows with 2 matches on the page gives
    // 23.
    Set<String> uniqueRecords = MRCJNGFLDS.uniqueRecords(qli, jtable, conn);
    for (Field row : records) {
      String recrdo = row.RECRD_o.trim();
      if (uniqueRecords.contains(recrdo)) {
        row.setFILNB("y");
        attr.setTotal_rows(attr.getTotal_rows()-1);
      }
    }
    } finally {
      serv.disconnect(conn,request);
    }

    // row0 and row hold the first and last row of the page; with no rows both are an empty Field,
    // never null.
    Map<String,Object> pageDataMap = setDataForPage(records,request,response);
    int rows = records.size();
    Field f0 = (rows > 0) ? records.get(0) : new Field();
    Field fl = (rows > 0) ? records.get(rows-1) : new Field();
    pageDataMap.put("row0",f0);
    pageDataMap.put("row",fl);
    pageDataMap.put("FROMRECRD",recrd0);
    pageDataMap.put("page",attr);
    pageDataMap.put("view_select_list",myView.viewSelectList);
    pageDataMap.put("jtable",jtable);
    setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);

    pageDataMap.put("showall",showall);
    pageDataMap.put("qtype","QQQTYPE");
    pageDataMap.put("retrn","QQQRETRN");
    ConditionalNav navObj = new ConditionalNav();
    navObj.setNavobj(pageDataMap,request,2,null);
    pageDataMap.put("nav",navObj);
    UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
    pageDataMap.put("rights",rights);

    setDebugData(dspsql,attr,request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton; 
    // A non-blank page name replaces the default skeleton as the template to render.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }

    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");

    String msg = pageMaker.makePage(pageDataMap, _library, 
      userSkeleton,this.getClass(),writer,path,attr.getPreview());
    // A message fails the request only when nothing was written; a partial page that comes with a
    // message is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: "+msg);
      return;
    } 
    String pageOutput = transformHtml(writer,attr,pageDataMap,request);
    Utils.sendPage(pageOutput,request,response,getServletContext(),
      attr.getDebug());
    cleanup(request,response); 
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  /**
   * Prepares the statement the same way as queryDB3 (table and procedure name formats, platform
   * rewrites, session library and user, upper-casing) but never executes it. doListResult slices
   * the given records list, and only the finalSQL read back from the statement and the elapsed
   * time are kept on attr.
   */
  protected void queryDB2(QueryObj queryobj,SqlStatement sql,PageAttr attr,
      RowMapper columnMapper,List<Field> records) {


    if (_appConfig.tableNameFmt != 0) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForLIBL(attr,
                           _appConfig.tableNameFmt,sql));
    } 
    if (_appConfig.procNameFmt != 0) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt,sql);
      cl.setDoProcnameFmt(true);
      sqlbuilder.clientSql(cl);
    } 
    // At most one of these four blocks runs, since each tests a different dbtype value; the Derby
    // and MySQL blocks first stamp the dbtype onto the statement.
    if (_appConfig.dbtype == Platform.POSTGRESQL) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPound(attr,sql));
    }
    if (_appConfig.dbtype == Platform.PROGRESS) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPoundProgress(attr,sql));
    }
    if (_appConfig.dbtype == Platform.DERBY) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sql.setDbtype(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
    }
    if (_appConfig.dbtype == Platform.MYSQL) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sql.setDbtype(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPoundMySql(attr, sql));
    }
    // Session library, session user and case handling are applied after the platform rewrites have
    // changed the statement.
    Utils.checkSessionLib(sql,attr.sessionLib,_library);
    Utils.checkSessionUser(sql,attr.securityUser);

    Utils.checkSqlUpper(sql,_appConfig.caseSensitiveI);

    queryobj.setFirstResult(attr.getFirstResult());
    queryobj.setMaxRows(attr.getMax_rows());
    String sessionDatasource = _appConfig.datasourceType;
    // A datasource set on the session overrides the configured one, both for queryobj and for the
    // from-clause rewrite below.
    if (attr.sessionDataSource != null)
      sessionDatasource = attr.sessionDataSource;
    queryobj.setDatasourceType(sessionDatasource);

    sql.from = utilm.checkOBJSql2(sql.from,sessionDatasource,attr.sessionLib,_appConfig.dbtype);
    queryobj.setDbtype(_appConfig.dbtype);
    queryobj.setSql(sql);
    queryobj.commConfig = _appConfig.commConfig;
    queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
    queryobj.setCaseSensitiveI(_appConfig.caseSensitiveI);

    // The timing covers only the in-memory slicing, since no SQL runs here.
    long t0 = System.currentTimeMillis();

    doListResult(queryobj,records);

    attr.finalSQL = queryobj.getSql().finalSQL;
    attr.timeQuery = System.currentTimeMillis() - t0;
  }

  /**
   * userAction picks the page: 0 first, 1 next, 2 previous, 5 last, and firstResult is 1-based.
   * Any other value keeps firstResult 1 and leaves pageNum unchanged. With max_rows 10 and pageNum
   * 2, action 1 gives firstResult 21 and pageNum 3; action 2 from pageNum 3 gives pageNum 2 and
   * firstResult 11.
   */
  protected void runQuery2(QueryObj queryobj,SqlStatement sql,PageAttr attr,List<Field> records) {
    boolean doCount = true;
    int firstResult = 1;

    setImageButtons(attr,1,1,0,0);

    if (attr.userAction == 0) {
      attr.setPageNum(1);
    } else if (attr.userAction == 1) {
      firstResult = attr.getPageNum() * attr.getMax_rows() + 1;
      attr.setPageNum(attr.getPageNum() + 1);
      doCount = false;
    } else if (attr.userAction == 2) {
      attr.setPageNum(attr.getPageNum() - 1);
      firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
      doCount = false;
    } else if (attr.userAction == 5) {
      attr.setPageNum(1);
      firstResult = attr.getTotal_rows();
      if (attr.getTotal_rows() > attr.getMax_rows()) {
        int remain = attr.getTotal_rows() % attr.getMax_rows();
        int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
        attr.setPageNum(remain == 0 ? pageTotal : pageTotal+1);
        firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
      }  
      doCount = false;
    }      

    attr.setFirstResult(firstResult);
    queryDB2(queryobj,sql,attr,null,records);
    // The third and fourth flags become 1 when doListResult found no row beyond this page. On
    // previous, the first two become 1 only on page 1, and last always sets 0,0,1,1. Other actions
    // keep the 1,1,0,0 set at the start.
    if (attr.userAction == 0) {
      int disNext = queryobj.isHasNext() ? 0 : 1;    
      setImageButtons(attr,1,1,disNext,disNext);
    } else if (attr.userAction == 1) {
      int disNext = queryobj.isHasNext() ? 0 : 1;    
      setImageButtons(attr,0,0,disNext,disNext);
    } else if (attr.userAction == 2) {
      int disNext = queryobj.isHasNext() ? 0 : 1;    
      int disPrev = (attr.getPageNum() == 1) ? 1 : 0;    
      setImageButtons(attr,disPrev,disPrev,disNext,disNext);
    } else if (attr.userAction == 5) {
        setImageButtons(attr,0,0,1,1);
    }

    // total_rows counts the whole filtered list, not the page. When it exceeds go_lastpage and
    // remove_counter is 1, the fourth flag is set to 99.
    attr.setTotal_rows(records.size());
    if (attr.getTotal_rows() > _appConfig.go_lastpage &&
        _appConfig.remove_counter == 1) {
      setImageButtons(attr,0,0,0,99);
    }

    // max_rows must be above zero, or these divisions throw ArithmeticException. For 25 rows at 10
    // per page: remain 5, pageTotal 2, total_pages 3.
    int remain = attr.getTotal_rows() % attr.getMax_rows();
    int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
    attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal+1);

    // An error-free empty page with a locale longer than one character becomes a localized error,
    // which doGet then shows in place of its own message.
    if ((queryobj.getError() == null || queryobj.getError().length() == 0) &&
        queryobj.getListResult().size() == 0 &&
        (attr.getLocale() != null && attr.getLocale().trim().length() > 1)) {
      String msgkey = "record-does-not-exist";
      String error = attr.localeMsg.appMsg(msgkey,"This record does not exist.",
        attr.getLocale(),""); 
      queryobj.setError(error);
    }

  }
  /**
   * Shared by both queryDB methods to rewrite the from clause for the chosen datasource.
   */
  UtilMpower utilm = new UtilMpower();
  /**
   * Cuts the page given by firstResult (1-based) and maxRows out of list into a new list, which
   * becomes the result. An empty list is set first, so firstResult below 1 or past the end leaves
   * the result empty and hasNext unchanged. Example: first 11, pageSize 10, 25 rows gives start
   * 10, last 20, hasNext true, indexes 10 to 19. With 15 rows, hasNext is false and last drops to
   * 15.
   */
  public void doListResult(QueryObj qryobj, List list) {
    List page = new ArrayList();           
    qryobj.setListResult(page);            

    int first = qryobj.getFirstResult();   
    int pageSize = qryobj.getMaxRows();    

    if (first < 1) {                       
      log.info("Returns complete query list b/c firstResult="+first);
      return;                              
    } else if (list.size() < first) {      
      log.info("Returns half full list b/c firstResult="+first+" and list.size()="+list.size());
      return;                              
    }
    int start = first-1;                   
    int last = start + pageSize;           
    if (list.size() > last) {              
      qryobj.setHasNext(true);             
    } else {                               
      qryobj.setHasNext(false);            
    }
    if (list.size() < last)                
      last = list.size();                  

    for (int i = start; i < last; i++) {   
      page.add(list.get(i));               
    }
    qryobj.setListResult(page);            

  }

  /**
   * _query uses DbQuery with Mapper, while queryDB3 builds its own M00920DbQuery with a new Mapper
   * for each call.
   */
  public void initApplicationAttributes() {
    _appName = "I00920";
    _appNumber = 920 ;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }

  /**
   * Builds a fresh field list, then copies each rls_ and val_ request parameter into Page, using
   * empty text when a parameter is absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req,
                                   HttpServletResponse res,Page attr) {
    List appfields = attr.appFields();  
    setFieldsAttr(req,attr,appfields);
    attr.setRls_FILNM(getRequestParam(req,"rls_FILNM",""));
    attr.setVal_FILNM(getRequestParam(req,"val_FILNM",""));
    attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));
    attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));
    attr.setRls_FILNB(getRequestParam(req,"rls_FILNB",""));
    attr.setVal_FILNB(getRequestParam(req,"val_FILNB",""));
    attr.setRls_LIBRA(getRequestParam(req,"rls_LIBRA",""));
    attr.setVal_LIBRA(getRequestParam(req,"val_LIBRA",""));
    attr.setRls_FILDS(getRequestParam(req,"rls_FILDS",""));
    attr.setVal_FILDS(getRequestParam(req,"val_FILDS",""));
    attr.setRls_FILRSQ(getRequestParam(req,"rls_FILRSQ",""));
    attr.setVal_FILRSQ(getRequestParam(req,"val_FILRSQ",""));
    attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
    attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
    attr.setRls_CALCULA002(getRequestParam(req,"rls_CALCULA002",""));
    attr.setVal_CALCULA002(getRequestParam(req,"val_CALCULA002",""));
    attr.setRls_CORETBL(getRequestParam(req,"rls_CORETBL",""));
    attr.setVal_CORETBL(getRequestParam(req,"val_CORETBL",""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();

      // getRequestParam with a null default leaves the value null for a field not posted, which
      // changeForPost later sees.
      fld.value = getRequestParam(req,fld.name,null);
    }
    return appfields;
  }

  /**
   * Each row gets the system values CALCULA001 (default 0.0) and CALCULA002 through
   * AppField.sysval, so every row carries the same pair. In each pass the first two setters use
   * the previous pass's values (0 and empty on the first row) and are then overwritten.
   */
  void doCalculation(HttpServletRequest req,List rows,List appfields) {
    CalcUtil util = new CalcUtil();
    String workFld = "";
    double CALCULA001 = 0;
    String CALCULA002 = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setCALCULA001_o(new BigDecimal(CALCULA001));
      row.setCALCULA002_o(util.htmlChar(CALCULA002));

      CALCULA001  = AppField.sysval("CALCULA001",appfields,0.0);
      row.setCALCULA001_o(new BigDecimal(CALCULA001));
      CALCULA002  = AppField.sysval("CALCULA002",appfields);
      row.setCALCULA002_o(util.htmlChar(CALCULA002));
    }
  }

  /**
   * Request parameters CALCULA001 and CALCULA002, empty when absent, become the values of the
   * calculation fields and are then pushed into the statement before it runs.
   */
  void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";
    val = getRequestParam(req,"CALCULA001","");
    CalcSystemValue.setValue(appfields,"CALCULA001",val);
    val = getRequestParam(req,"CALCULA002","");
    CalcSystemValue.setValue(appfields,"CALCULA002",val);

    CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
  } 

  /**
   * Builds each display string from its raw _o value with NumberFormat, looked up by field name in
   * appfields. Any display value set before this call, including FILNB, is overwritten.
   */
  void formatResult(List rows,List appfields) {
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM",appfields));
      row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
      row.setFILNB(fmt.format(row.getFILNB_o(),"FILNB",appfields));
      row.setLIBRA(fmt.format(row.getLIBRA_o(),"LIBRA",appfields));
      row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));
      row.setFILRSQ(fmt.format(row.getFILRSQ_o(),"FILRSQ",appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
      row.setCORETBL(fmt.format(row.getCORETBL_o(),"CORETBL",appfields));
    }
  }

  /**
   * Returns the same fixed prefix whatever rows holds.
   */
  String firstRow(List rows,List appfields) {
    return "var matchRow={";
  }

  void setReturnData(List rows,PageAttr attr) { 
  }

  /**
   * Returns the formatted display string, not the raw _o value. Names are matched
   * case-sensitively, and an unknown name is logged and gives empty text.
   */
  String fieldValue(String name,Field row) {
    if (name.equals("FILNM"))
      return row.getFILNM();
    if (name.equals("RECRD"))
      return row.getRECRD();
    if (name.equals("FILNB"))
      return row.getFILNB();
    if (name.equals("LIBRA"))
      return row.getLIBRA();
    if (name.equals("FILDS"))
      return row.getFILDS();
    if (name.equals("FILRSQ"))
      return row.getFILRSQ();
    if (name.equals("CALCULA001"))
      return row.getCALCULA001();
    if (name.equals("CALCULA002"))
      return row.getCALCULA002();
    if (name.equals("CORETBL"))
      return row.getCORETBL();
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }

  /**
   * Reads result columns by position 1 to 7 into the raw _o fields, so the select must list FILNM,
   * RECRD, FILNB, LIBRA, FILDS, FILRSQ and CORETBL in that order. The calculation fields are not
   * read here; doCalculation fills them.
   */
  static class Mapper extends ResultMapper {


    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setFILNM_o(rs.getString(1));
      row.setRECRD_o(rs.getString(2));
      row.setFILNB_o(checkNull(rs.getBigDecimal(3)));
      row.setLIBRA_o(rs.getString(4));
      row.setFILDS_o(rs.getString(5));
      row.setFILRSQ_o(checkNull(rs.getBigDecimal(6)));
      row.setCORETBL_o(rs.getString(7));
      return row;
    }
    /**
     * A null numeric column becomes 0, so FILNB_o and FILRSQ_o are never null when formatResult
     * reads them.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return (bd == null) ? new BigDecimal(0) : bd;
    }
  }
  /**
   * Each column has a raw _o value, as mapped from the database or the helper, and a display
   * String built by formatResult. Filtering, sorting and unique-record matching all use RECRD_o.
   */
  public static class Field {

    private String FILNM = "";
    private String FILNM_o = "";
    private String RECRD = "";
    private String RECRD_o = "";
    private String FILNB = "";
    private BigDecimal FILNB_o = new BigDecimal(0);
    private String LIBRA = "";
    private String LIBRA_o = "";
    private String FILDS = "";
    private String FILDS_o = "";
    private String FILRSQ = "";
    private BigDecimal FILRSQ_o = new BigDecimal(0);
    private String CALCULA001 = "";
    private BigDecimal CALCULA001_o = new BigDecimal(0);
    private String CALCULA002 = "";
    private String CALCULA002_o = "";
    private String CORETBL = "";
    private String CORETBL_o = "";
    /**
     * Defaults to the text [] until setRtndata replaces it.
     */
    private String rtndata = "[]";

    /**
     * Tests the display FILNM, which is empty until formatResult runs, so it returns N before
     * then. The whole string must match: "SFM00123" gives Y, while "SFM0012" and "XSFM00123" give
     * N.
     */
    public String getInMemoryTable() {
      if (FILNM.matches("SFM\\d{5}"))
        return "Y";
      else
        return "N";
    }

    public String getFILNM() {
      return this.FILNM;
    }
    public void setFILNM(String value) {
      this.FILNM = value;
    }
    public String getFILNM_o() {
      return this.FILNM_o;
    }
    public void setFILNM_o(String value) {
      this.FILNM_o = value;
    }
    public String getRECRD() {
      return this.RECRD;
    }
    public void setRECRD(String value) {
      this.RECRD = value;
    }
    public String getRECRD_o() {
      return this.RECRD_o;
    }
    public void setRECRD_o(String value) {
      this.RECRD_o = value;
    }
    public String getFILNB() {
      return this.FILNB;
    }
    public void setFILNB(String value) {
      this.FILNB = value;
    }
    public BigDecimal getFILNB_o() {
      return this.FILNB_o;
    }
    public void setFILNB_o(BigDecimal value) {
      this.FILNB_o = value;
    }
    public String getLIBRA() {
      return this.LIBRA;
    }
    public void setLIBRA(String value) {
      this.LIBRA = value;
    }
    public String getLIBRA_o() {
      return this.LIBRA_o;
    }
    public void setLIBRA_o(String value) {
      this.LIBRA_o = value;
    }
    public String getFILDS() {
      return this.FILDS;
    }
    public void setFILDS(String value) {
      this.FILDS = value;
    }
    public String getFILDS_o() {
      return this.FILDS_o;
    }
    public void setFILDS_o(String value) {
      this.FILDS_o = value;
    }
    public String getFILRSQ() {
      return this.FILRSQ;
    }
    public void setFILRSQ(String value) {
      this.FILRSQ = value;
    }
    public BigDecimal getFILRSQ_o() {
      return this.FILRSQ_o;
    }
    public void setFILRSQ_o(BigDecimal value) {
      this.FILRSQ_o = value;
    }
    public String getCALCULA001() {
      return this.CALCULA001;
    }
    public void setCALCULA001(String value) {
      this.CALCULA001 = value;
    }
    public BigDecimal getCALCULA001_o() {
      return this.CALCULA001_o;
    }
    public void setCALCULA001_o(BigDecimal value) {
      this.CALCULA001_o = value;
    }
    public String getCALCULA002() {
      return this.CALCULA002;
    }
    public void setCALCULA002(String value) {
      this.CALCULA002 = value;
    }
    public String getCALCULA002_o() {
      return this.CALCULA002_o;
    }
    public void setCALCULA002_o(String value) {
      this.CALCULA002_o = value;
    }
    public String getCORETBL() {
      return this.CORETBL;
    }
    public void setCORETBL(String value) {
      this.CORETBL = value;
    }
    public String getCORETBL_o() {
      return this.CORETBL_o;
    }
    public void setCORETBL_o(String value) {
      this.CORETBL_o = value;
    }

      public String getRtndata() {
        return this.rtndata;
      }
      public void setRtndata(String rtndata) {
        this.rtndata = rtndata;
      }
  }

  /**
   * Adds to PageAttr one rls_/val_ pair of strings per field, all empty until
   * applyRequestsToAppfields fills them from the request.
   */
  public static class Page extends PageAttr {

    private String rls_FILNM = "";             

    private String val_FILNM = "";             

    private String rls_RECRD = "";             

    private String val_RECRD = "";             

    private String rls_FILNB = "";             

    private String val_FILNB = "";             

    private String rls_LIBRA = "";             

    private String val_LIBRA = "";             

    private String rls_FILDS = "";             

    private String val_FILDS = "";             

    private String rls_FILRSQ = "";            

    private String val_FILRSQ = "";            

    private String rls_CALCULA001 = "";        

    private String val_CALCULA001 = "";        

    private String rls_CALCULA002 = "";        

    private String val_CALCULA002 = "";        

    private String rls_CORETBL = "";           

    private String val_CORETBL = "";           

    /**
     * setFiles runs in the constructor, so the table list is in place before any statement is
     * built from this Page.
     */
    public Page() {
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
      return;
    }
    public String getRls_FILNM() {

      return rls_FILNM;
    }

    public void setRls_FILNM(String rls) {

      rls_FILNM = rls;
    }

    public String getVal_FILNM() {

      return val_FILNM;
    }

    public void setVal_FILNM(String val) {

      val_FILNM = val;
    }

    public String getRls_RECRD() {

      return rls_RECRD;
    }

    public void setRls_RECRD(String rls) {

      rls_RECRD = rls;
    }

    public String getVal_RECRD() {

      return val_RECRD;
    }

    public void setVal_RECRD(String val) {

      val_RECRD = val;
    }

    public String getRls_FILNB() {

      return rls_FILNB;
    }

    public void setRls_FILNB(String rls) {

      rls_FILNB = rls;
    }

    public String getVal_FILNB() {

      return val_FILNB;
    }

    public void setVal_FILNB(String val) {

      val_FILNB = val;
    }

    public String getRls_LIBRA() {

      return rls_LIBRA;
    }

    public void setRls_LIBRA(String rls) {

      rls_LIBRA = rls;
    }

    public String getVal_LIBRA() {

      return val_LIBRA;
    }

    public void setVal_LIBRA(String val) {

      val_LIBRA = val;
    }

    public String getRls_FILDS() {

      return rls_FILDS;
    }

    public void setRls_FILDS(String rls) {

      rls_FILDS = rls;
    }

    public String getVal_FILDS() {

      return val_FILDS;
    }

    public void setVal_FILDS(String val) {

      val_FILDS = val;
    }

    public String getRls_FILRSQ() {

      return rls_FILRSQ;
    }

    public void setRls_FILRSQ(String rls) {

      rls_FILRSQ = rls;
    }

    public String getVal_FILRSQ() {

      return val_FILRSQ;
    }

    public void setVal_FILRSQ(String val) {

      val_FILRSQ = val;
    }

    public String getRls_CALCULA001() {

      return rls_CALCULA001;
    }

    public void setRls_CALCULA001(String rls) {

      rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001() {

      return val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) {

      val_CALCULA001 = val;
    }

    public String getRls_CALCULA002() {

      return rls_CALCULA002;
    }

    public void setRls_CALCULA002(String rls) {

      rls_CALCULA002 = rls;
    }

    public String getVal_CALCULA002() {

      return val_CALCULA002;
    }

    public void setVal_CALCULA002(String val) {

      val_CALCULA002 = val;
    }

    public String getRls_CORETBL() {

      return rls_CORETBL;
    }

    public void setRls_CORETBL(String rls) {

      rls_CORETBL = rls;
    }

    public String getVal_CORETBL() {

      return val_CORETBL;
    }

    public void setVal_CORETBL(String val) {

      val_CORETBL = val;
    }
    /**
     * Builds a new list on each call, so changes to one request's fields never reach another. The
     * two CALCULA fields are set up as calculations, and addLogicals appends any further fields
     * after the nine built here.
     */
    public List appFields() {
      AppField fld = null;
      List<AppField> fields = new ArrayList();  
      fld = new AppField("FILNM",50,"  ","B"," "," ",1,"","File Name","");
      fld.setKey(1,"ASC",null,null);
      fields.add(fld);                
      fld = new AppField("RECRD",50,"  ","B"," "," ",1,"","Record Format","");
      fields.add(fld);                
      fld = new AppField("FILNB",5,"00","B"," "," ",1,"","File Number","####");
      fields.add(fld);                
      fld = new AppField("LIBRA",50,"  ","B"," "," ",1,"","Library","");
      fields.add(fld);                
      fld = new AppField("FILDS",30,"  ","B"," "," ",1,"","File Description","");
      fields.add(fld);                
      fld = new AppField("FILRSQ",5,"00","B"," "," ",1,"","File number resequence","####");
      fields.add(fld);                
      fld = new AppField("CALCULA001",5,"00","Y"," "," ",0,"","retrn","####");
      fld.setCalc(false,"Regular Calc","cst","Y");
      fields.add(fld);                
      fld = new AppField("CALCULA002",1,"  ","Y"," "," ",0,"","qtype","");
      fld.setCalc(false,"Regular Calc","cst","N");
      fields.add(fld);                
      fld = new AppField("CORETBL",1,"  ","B"," "," ",1,"","CORETBL","");
      fields.add(fld);                

      addLogicals(fields); 

      return fields;
    }

    /**
     * Configures one table, GARTANIA.FENNELIN01 with alias T01, with no joins, logicals or extra
     * where. sqlJoinFile is null, so the loop adds nothing and sqlFiles ends with one entry.
     */
    void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN01 T01";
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
        for (int i=0; i<sqlJoinFile.length; i++) {          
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

  /**
   * Runs the statement once from the first row through queryDB3. Unlike runQuery2, it ignores
   * userAction and leaves page number and totals alone; doGet pages the filtered list afterwards
   * with runQuery2.
   */
  protected void runQuery3(QueryObj queryobj,SqlStatement sql,PageAttr attr) {
    boolean doCount = true;
    int firstResult = 1;

    setImageButtons(attr,1,1,0,0);

    attr.setFirstResult(firstResult);
    queryDB3(queryobj,sql,attr,null);

    if ((queryobj.getError() == null || queryobj.getError().length() == 0) &&
        queryobj.getListResult().size() == 0 &&
        (attr.getLocale() != null && attr.getLocale().trim().length() > 1)) {
      String msgkey = "record-does-not-exist";
      String error = attr.localeMsg.appMsg(msgkey,"This record does not exist.",
        attr.getLocale(),""); 
      queryobj.setError(error);
    }

  }

  /**
   * Same statement preparation as queryDB2, but here the statement is executed; doGet then reads
   * the rows from queryobj.getListResult().
   */
  protected void queryDB3(QueryObj queryobj,SqlStatement sql,PageAttr attr,
      RowMapper columnMapper) {


    if (_appConfig.tableNameFmt != 0) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForLIBL(attr,
                           _appConfig.tableNameFmt,sql));
    } 
    if (_appConfig.procNameFmt != 0) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt,sql);
      cl.setDoProcnameFmt(true);
      sqlbuilder.clientSql(cl);
    } 
    if (_appConfig.dbtype == Platform.POSTGRESQL) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPound(attr,sql));
    }
    if (_appConfig.dbtype == Platform.PROGRESS) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPoundProgress(attr,sql));
    }
    if (_appConfig.dbtype == Platform.DERBY) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sql.setDbtype(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
    }
    if (_appConfig.dbtype == Platform.MYSQL) {
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      sql.setDbtype(_appConfig.dbtype);
      sqlbuilder.clientSql(new ChangeForPoundMySql(attr, sql));
    }
    Utils.checkSessionLib(sql,attr.sessionLib,_library);
    Utils.checkSessionUser(sql,attr.securityUser);

    Utils.checkSqlUpper(sql,_appConfig.caseSensitiveI);

    queryobj.setFirstResult(attr.getFirstResult());
    queryobj.setMaxRows(attr.getMax_rows());
    String sessionDatasource = _appConfig.datasourceType;
    if (attr.sessionDataSource != null)
      sessionDatasource = attr.sessionDataSource;
    queryobj.setDatasourceType(sessionDatasource);

    sql.from = utilm.checkOBJSql2(sql.from,sessionDatasource,attr.sessionLib,_appConfig.dbtype);
    queryobj.setDbtype(_appConfig.dbtype);
    queryobj.setSql(sql);
    queryobj.commConfig = _appConfig.commConfig;
    queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
    queryobj.setCaseSensitiveI(_appConfig.caseSensitiveI);

    long t0 = System.currentTimeMillis();

    // A new query object is built on every call with a new Mapper; runQuery3 passes null as
    // columnMapper.
    M00920DbQuery __query = new M00920DbQuery(new Mapper());
    __query.doListResult(queryobj,columnMapper);

    attr.finalSQL = queryobj.getSql().finalSQL;
    attr.timeQuery = System.currentTimeMillis() - t0;
  }
}
