/*
 * Serves one read-only, paged retrieval over the single table MRCWORKLIB.BASEBALL (alias T01),
 * with eight columns from YEAR to RBI. doGet builds a Page and the field list from request
 * parameters, then picks the SQL statement. On a first visit it builds a new one; otherwise it
 * clones the one kept in the HTTP session under _sessionKeyForStmt, so search and sort state
 * carries from one request to the next. The inherited query runner turns rows into Field objects
 * through Mapper, and formatResult fills their display strings. The rows then go out as an ajax
 * reply, a dropdown string, a first-row script (requestType 101) or a full page rendered by
 * PageMaker.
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

/**
 * Each request creates its own Page, field list and rows. Only values set in
 * initApplicationAttributes, the inherited configuration and the logger live on the servlet
 * instance.
 */
public class I00021s extends RetrievalServlet  {
  /**
   * Holds one result row. Every column has a display string under its plain name and a raw value
   * under the _o suffix. Raw values are BigDecimal for the numeric columns and String for the text
   * ones. Display strings stay empty until formatResult runs.
   */
  public static class Field 
  {
    private  String YEAR = "";
    private  BigDecimal YEAR_o = new BigDecimal(0);
    private  String LEAGUE = "";
    private  String LEAGUE_o = "";
    private  String TEAM = "";
    private  String TEAM_o = "";
    private  String FULL_NAME = "";
    private  String FULL_NAME_o = "";
    private  String GAMES = "";
    private  BigDecimal GAMES_o = new BigDecimal(0);
    private  String AB = "";
    private  BigDecimal AB_o = new BigDecimal(0);
    private  String HR = "";
    private  BigDecimal HR_o = new BigDecimal(0);
    private  String RBI = "";
    private  BigDecimal RBI_o = new BigDecimal(0);
    /**
     * Stays "[]" unless setReturnData runs for a page that asks for return data.
     */
    private  String rtndata = "[]";

    public  String getAB()
      { return AB; }
    public  BigDecimal getAB_o()
      { return AB_o; }
    public  String getFULL_NAME()
      { return FULL_NAME; }
    public  String getFULL_NAME_o()
      { return FULL_NAME_o; }
    public  String getGAMES()
      { return GAMES; }
    public  BigDecimal getGAMES_o()
      { return GAMES_o; }
    public  String getHR()
      { return HR; }
    public  BigDecimal getHR_o()
      { return HR_o; }
    public  String getLEAGUE()
      { return LEAGUE; }
    public  String getLEAGUE_o()
      { return LEAGUE_o; }
    public  String getRBI()
      { return RBI; }
    public  BigDecimal getRBI_o()
      { return RBI_o; }
    public  String getRtndata()
      { return rtndata; }
    public  String getTEAM()
      { return TEAM; }
    public  String getTEAM_o()
      { return TEAM_o; }
    public  String getYEAR()
      { return YEAR; }
    public  BigDecimal getYEAR_o()
      { return YEAR_o; }
    public  void setAB(String value)
      { AB = value; }
    public  void setAB_o(BigDecimal value)
      { AB_o = value; }
    public  void setFULL_NAME(String value)
      { FULL_NAME = value; }
    public  void setFULL_NAME_o(String value)
      { FULL_NAME_o = value; }
    public  void setGAMES(String value)
      { GAMES = value; }
    public  void setGAMES_o(BigDecimal value)
      { GAMES_o = value; }
    public  void setHR(String value)
      { HR = value; }
    public  void setHR_o(BigDecimal value)
      { HR_o = value; }
    public  void setLEAGUE(String value)
      { LEAGUE = value; }
    public  void setLEAGUE_o(String value)
      { LEAGUE_o = value; }
    public  void setRBI(String value)
      { RBI = value; }
    public  void setRBI_o(BigDecimal value)
      { RBI_o = value; }
    public  void setRtndata(String rtndata)
      { this.rtndata = rtndata; }
    public  void setTEAM(String value)
      { TEAM = value; }
    public  void setTEAM_o(String value)
      { TEAM_o = value; }
    public  void setYEAR(String value)
      { YEAR = value; }
    public  void setYEAR_o(BigDecimal value)
      { YEAR_o = value; }
  }
  

  /**
   * Reads columns by position, so the query must return them in this order: year, league, team,
   * full name, games, AB, HR, RBI.
   */
  static class Mapper extends ResultMapper
  {
    /**
     * Turns a SQL NULL numeric into zero so formatting never receives null. String columns get no
     * such guard and can hold null.
     */
    BigDecimal checkNull(BigDecimal bd)
      { return bd==null ? new BigDecimal(0) : bd; }

    @Override
    public Object mapRow(ResultSet rs, int index)
        throws SQLException
    {
      Field row = new Field();

      // For example, a NULL in column 5 yields GAMES_o = 0, which later formats like a real zero.
      row.setYEAR_o(checkNull(rs.getBigDecimal(1)));
      row.setLEAGUE_o(rs.getString(2));
      row.setTEAM_o(rs.getString(3));
      row.setFULL_NAME_o(rs.getString(4));
      row.setGAMES_o(checkNull(rs.getBigDecimal(5)));
      row.setAB_o(checkNull(rs.getBigDecimal(6)));
      row.setHR_o(checkNull(rs.getBigDecimal(7)));
      row.setRBI_o(checkNull(rs.getBigDecimal(8)));

      return row;
    }
  }


  /**
   * Per-request page state. For each column it keeps an advanced-search operator (rls_) and value
   * (val_), on top of what PageAttr holds. The constructor fixes the table setup.
   */
  public static class Page extends PageAttr
  {
    private  String rls_YEAR = "";
    private  String val_YEAR = "";
    private  String rls_LEAGUE = "";
    private  String val_LEAGUE = "";
    private  String rls_TEAM = "";
    private  String val_TEAM = "";
    private  String rls_FULL_NAME = "";
    private  String val_FULL_NAME = "";
    private  String rls_GAMES = "";
    private  String val_GAMES = "";
    private  String rls_AB = "";
    private  String val_AB = "";
    private  String rls_HR = "";
    private  String val_HR = "";
    private  String rls_RBI = "";
    private  String val_RBI = "";

    public Page()
    {
      setFiles();
    }

    /**
     * Builds a new list on every call, so nothing set on one request's fields reaches another.
     * Only YEAR, LEAGUE and TEAM get key positions (1 to 3, ascending); the other five are plain
     * columns.
     */
    public  List appFields()
    {
      AppField fld = null;
      List fields = new ArrayList();
  
      fld = new AppField("YEAR",
                 6,
                 "00",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "YEAR",
                 "####");
  
      // Being key 1 makes YEAR the field doGet reads through AppField.firstKey to set the default
      // ascending sort on a first visit.
      fld.setKey(1,"ASC",null,null); 
      fields.add(fld);
  
      fld = new AppField("LEAGUE",
                 10,
                 "  ",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "LEAGUE",
                 "");
  
      fld.setKey(2,"ASC",null,null); 
      fields.add(fld);
  
      fld = new AppField("TEAM",
                 10,
                 "  ",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "TEAM",
                 "");
  
      fld.setKey(3,"ASC",null,null); 
      fields.add(fld);
  
      fld = new AppField("FULL_NAME",
                 100,
                 "  ",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "FULL_NAME",
                 "");
  
      fields.add(fld);
  
      fld = new AppField("GAMES",
                 6,
                 "00",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "GAMES",
                 "####");
  
      fields.add(fld);
  
      fld = new AppField("AB",
                 6,
                 "00",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "AB",
                 "####");
  
      fields.add(fld);
  
      fld = new AppField("HR",
                 6,
                 "00",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "HR",
                 "####");
  
      fields.add(fld);
  
      fld = new AppField("RBI",
                 6,
                 "00",
                 "B",
                 " ",
                 " ",
                 1,
                 "",
                 "RBI",
                 "####");
  
      fields.add(fld);
  
      // Runs after all eight fields are in the list. setFiles leaves logicals empty for this page.
      addLogicals(fields);
      return fields;
    }

    public  String getRls_AB()
      { return rls_AB; }
    public  String getRls_FULL_NAME()
      { return rls_FULL_NAME; }
    public  String getRls_GAMES()
      { return rls_GAMES; }
    public  String getRls_HR()
      { return rls_HR; }
    public  String getRls_LEAGUE()
      { return rls_LEAGUE; }
    public  String getRls_RBI()
      { return rls_RBI; }
    public  String getRls_TEAM()
      { return rls_TEAM; }
    public  String getRls_YEAR()
      { return rls_YEAR; }
    public  String getVal_AB()
      { return val_AB; }
    public  String getVal_FULL_NAME()
      { return val_FULL_NAME; }
    public  String getVal_GAMES()
      { return val_GAMES; }
    public  String getVal_HR()
      { return val_HR; }
    public  String getVal_LEAGUE()
      { return val_LEAGUE; }
    public  String getVal_RBI()
      { return val_RBI; }
    public  String getVal_TEAM()
      { return val_TEAM; }
    public  String getVal_YEAR()
      { return val_YEAR; }
    /**
     * Copies each column's operator/value pair into the AppField with the same name. It must run
     * after the rls_/val_ setters, as applyRequestsToAppfields does, or it copies the empty
     * defaults.
     */
    public  void setAdvSearchValues(List fields)
    {
      setSearchValue(fields,"YEAR",rls_YEAR,val_YEAR);
      setSearchValue(fields,"LEAGUE",rls_LEAGUE,val_LEAGUE);
      setSearchValue(fields,"TEAM",rls_TEAM,val_TEAM);
      setSearchValue(fields,"FULL_NAME",rls_FULL_NAME,val_FULL_NAME);
      setSearchValue(fields,"GAMES",rls_GAMES,val_GAMES);
      setSearchValue(fields,"AB",rls_AB,val_AB);
      setSearchValue(fields,"HR",rls_HR,val_HR);
      setSearchValue(fields,"RBI",rls_RBI,val_RBI);
    }
  
    /**
     * Puts the base table alone at index 0 of sqlFiles. The join array is null, so the copy loop
     * is skipped, and joins, join type and where clauses are all null.
     */
    void setFiles()
    {
      String sqlFile = "MRCWORKLIB.BASEBALL T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
  
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0,sqlFile);
      // Join files would follow the base table from index 1. With sqlJoinFile null, this branch
      // never runs here.
      if (sqlJoinFile!=null) {
        for (int i=0;i<sqlJoinFile.length;i++) { sqlFiles.add((i+1),sqlJoinFile[i]); }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere =  sqlWhere;
  
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  
    public  void setRls_AB(String rls)
      { rls_AB = rls; }
    public  void setRls_FULL_NAME(String rls)
      { rls_FULL_NAME = rls; }
    public  void setRls_GAMES(String rls)
      { rls_GAMES = rls; }
    public  void setRls_HR(String rls)
      { rls_HR = rls; }
    public  void setRls_LEAGUE(String rls)
      { rls_LEAGUE = rls; }
    public  void setRls_RBI(String rls)
      { rls_RBI = rls; }
    public  void setRls_TEAM(String rls)
      { rls_TEAM = rls; }
    public  void setRls_YEAR(String rls)
      { rls_YEAR = rls; }
    public  void setVal_AB(String val)
      { val_AB = val; }
    public  void setVal_FULL_NAME(String val)
      { val_FULL_NAME = val; }
    public  void setVal_GAMES(String val)
      { val_GAMES = val; }
    public  void setVal_HR(String val)
      { val_HR = val; }
    public  void setVal_LEAGUE(String val)
      { val_LEAGUE = val; }
    public  void setVal_RBI(String val)
      { val_RBI = val; }
    public  void setVal_TEAM(String val)
      { val_TEAM = val; }
    public  void setVal_YEAR(String val)
      { val_YEAR = val; }
  }

  /**
   * Bound to this class, so start and end lines from doGet can be told apart per servlet.
   */
  private Logger log = LogManager.getLogger(I00021s.class);
  
  /**
   * The order matters. First the fresh field list, then setFieldsAttr, then the sixteen search
   * parameters (each "" when absent), then setAdvSearchValues to push them into the fields. Last
   * comes each field's own value. For example, a request with TEAM=NYA leaves the TEAM field
   * holding "NYA" and the other seven null.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_YEAR(getRequestParam(req, "rls_YEAR", ""));
    attr.setVal_YEAR(getRequestParam(req, "val_YEAR", ""));
    attr.setRls_LEAGUE(getRequestParam(req, "rls_LEAGUE", ""));
    attr.setVal_LEAGUE(getRequestParam(req, "val_LEAGUE", ""));
    attr.setRls_TEAM(getRequestParam(req, "rls_TEAM", ""));
    attr.setVal_TEAM(getRequestParam(req, "val_TEAM", ""));
    attr.setRls_FULL_NAME(getRequestParam(req, "rls_FULL_NAME", ""));
    attr.setVal_FULL_NAME(getRequestParam(req, "val_FULL_NAME", ""));
    attr.setRls_GAMES(getRequestParam(req, "rls_GAMES", ""));
    attr.setVal_GAMES(getRequestParam(req, "val_GAMES", ""));
    attr.setRls_AB(getRequestParam(req, "rls_AB", ""));
    attr.setVal_AB(getRequestParam(req, "val_AB", ""));
    attr.setRls_HR(getRequestParam(req, "rls_HR", ""));
    attr.setVal_HR(getRequestParam(req, "val_HR", ""));
    attr.setRls_RBI(getRequestParam(req, "rls_RBI", ""));
    attr.setVal_RBI(getRequestParam(req, "val_RBI", ""));
    attr.setAdvSearchValues(appfields);
    for (Iterator iter = appfields.iterator(); iter.hasNext();)
    {
      AppField fld = (AppField)iter.next();
      // Uses null rather than "" as the default, so a parameter that was not sent differs from one
      // sent empty.
      fld.value = getRequestParam(req, fld.name, null);
    }
 
    return appfields;
  }


  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil calc = new CalcUtil();
    String workFld = "";

    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
      Field field = (Field)iter.next();
    }
  }


  /**
   * The steps run in this order: read the request, apply the user view, settle first-time versus
   * session SQL, check config, security and input, then run the query and format the rows. Last it
   * sends one of four kinds of response. Every early return skips cleanup and the closing log
   * line.
   */
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response)
    throws ServletException, IOException
  {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);

    String msg0 = getRequests(request, response, attr);
    // A non-null result from getRequests ends the request here, before any session or SQL work.
    if (msg0!=null) return;

    HttpSession session=request.getSession();
    ServletContext context=this.getServletContext();

    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName	+ "s", getVisitor(request).getLoginUser());
    // Any non-zero result from the user-defined view stops this method before a statement is built
    // or run.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;

    // A missing stored statement forces the first-time path too. That path always stores one, so
    // the later branch's clone call has a statement to copy.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }

    // Resets the page maker and reloads the config before checkReload and the errorMsg test. An
    // error from that reload is therefore reported on this same request.
    if (attr.init == 1)
    {
      PageMaker.reset();
      loadAppConfig(null, null); //reload server file
    }
    checkReload(attr, request);

    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    // String-type requests split three ways. Type 1 with ajaxitems at 0 returns without writing
    // anything. Dropdown requests and other type 1 requests fall through to the query. Every other
    // string type is answered by doStringRequest.
    if (Constants.stringRequest(attr.requestType))
    {
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0 )
      { return; }
      else if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1){}
      else {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y resets userAction and forces the first-time path. A new initial statement then
    // replaces whatever the session held.
    if (isImport!=null && isImport.equals("y"))
    {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // Any answer other than "OK" becomes the page message. The query is then skipped further down,
    // but the page is still rendered.
    if (!appSec.equals("OK"))
    {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1,1,1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // The builder is chosen by the configured database type, so the SQL edits below follow that
    // dialect.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if (attr.isFirstTime)
    {
      sqlstmt = getInitSql(attr);
      // The copy is the same object as sqlstmt, not a clone. Changes from changeForUrl are
      // therefore also in the statement stored in the session just after.
      sqlstmtCopy = sqlstmt;

      //initalize the SQL statement
      if (attr.requestType == 1)
      {}
      else
      {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }

      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey=AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      // With YEAR as key 1 in appFields, a first visit sorts by YEAR ascending.
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else //not first time
    {
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      // Clones the stored statement so changeForPost edits only this request's copy. The session
      // keeps the old one unless a branch below stores the copy.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
 
      // When the post adds no input, no slnk, no external SQL, and the statement either was not
      // stored for ordering or action 99 reads 0, the initial SQL is rebuilt and stored again.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
          && sqlstmtCopy.extSql == null
          && (!sqlstmtCopy.storedForOrderby
                  || (getAction(request, 99) == 0))
          )
      {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0)
        {
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // Only the first field in error is reported. hasError also stops the query from running
      // further down.
      hasError = _formEditor.check(appfields);
      if (hasError)
      {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }

    // changeOrderby gets the newly chosen column, the previous one and its sort type, and returns
    // the type to keep. The reordered statement is saved, so the new order lasts into later
    // requests.
    if (attr.reorder != null && attr.reorder.equals("Y"))
    {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby( appfields,
         sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // These three calls run on every path, including when the query is skipped, so the rendered
    // page always has system values, search selections and grey names set.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);
    
    List records = new ArrayList();
    // Starts as the SQL of the stored (or first-time) statement. It is replaced by the SQL
    // actually run only when the query executes.
    String dspsql = sqlstmt.sqlstmt;

    // Type 1 requests never run the query here, so doAjaxRequest always receives an empty record
    // list from this method.
    if (!hasError && authorized && attr.requestType != 1) //valid action
    {
      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();
      // When data is suppressed, no query runs and an empty result shows "please-make-selection"
      // instead of "record-does-not-exist".
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);

      if (!suppressData)
      {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      }
      else
      {
        setImageButtons(attr, 1, 1, 1, 1);
      }

      String runError = queryobj.getError();
      // A runtime error message takes priority over the empty-result message, since the two are
      // exclusive branches.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() == 0) {
        if (!suppressData) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        } else {
          attr.setMessage(msgContent("please-make-selection", null));
        }
      }
    }

    doCalculation(request, records, appfields);
    // formatResult must come before setReturnData and every output path. fieldValue reads the
    // display strings, which are empty until this call fills them.
    formatResult(records, appfields);
    setReturnData(records, attr);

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
    // Type 101 gets only a script built from the first row, not a page.
    if (attr.requestType == 101)
    {
      String firstRowScript = firstRow(records, appfields);
      sendStringToHttpRequester(response, firstRowScript);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);

    int rows = records.size();
    // With no rows, both row0 and row are blank Field objects, so the template never receives null
    // for them.
    Field f0 = rows>0 ? (Field)records.get(0) : new Field();
    Field fl = rows>0 ? (Field)records.get(rows-1) : new Field();

    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);

    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);
    
    PageMaker pageMaker= new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request overrides the configured skeleton for this response
    // only.
    if ((attr.getPageName() != null) && (attr.getPageName().trim().length() > 0)) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path=getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());


    // Fails only when PageMaker reported a message and wrote nothing. A message with partial
    // output still goes out as a page.
    if (msg != null && writer.toString().length() == 0)
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " + msg);
      return;
    }

    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }


  /**
   * Builds one [value, description] pair per row from the configured listValue and listDesc
   * columns. When one side is null it copies the other. When both stay null, the inner tests see
   * the same nulls, so only the last branch runs: YEAR becomes the value and LEAGUE the
   * description. For example, with neither configured, a row showing 1998 / AL yields ["1998",
   * "AL"].
   */
  List dropdownColumn(List rows,  List appfields)
  {
    List cols = new ArrayList();
    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
      String[] arr = new String[2];

     Field row = (Field)iter.next();
     if (_appConfig.listValue!=null) {
       arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
     }
     if (_appConfig.listDesc!=null) {
       arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
     }
     if (arr[0]!=null && arr[1]!=null)
     {
       cols.add(arr);
     }
     else if (arr[0]==null && arr[1]!=null)
     { arr[0] = arr[1]; cols.add(arr); }

     else if (arr[0]!=null && arr[1]==null)
     { arr[1] = arr[0]; cols.add(arr); }

      else if (arr[0]==null && arr[1]==null)
      {
        if (arr[0]!=null && arr[1]!=null)
        {
          cols.add(arr);
        }
        else if (arr[0]==null && arr[1]!=null)
        { arr[0] = arr[1]; cols.add(arr); }

        else if (arr[0]!=null && arr[1]==null)
        { arr[1] = arr[0]; cols.add(arr); }

        else {
          arr[0] = row.getYEAR();
          arr[1] = row.getLEAGUE();
          cols.add(arr); 
        }
      }
    }	  
    return cols;	    
  }
  /**
   * Matches names exactly and with case. It returns display strings, not raw values. An unknown
   * name is logged and gives "".
   */
  String fieldValue(String name, Field row)
  {
    if (name.equals("YEAR")) return row.getYEAR();
    else if (name.equals("LEAGUE")) return row.getLEAGUE();
    else if (name.equals("TEAM")) return row.getTEAM();
    else if (name.equals("FULL_NAME")) return row.getFULL_NAME();
    else if (name.equals("GAMES")) return row.getGAMES();
    else if (name.equals("AB")) return row.getAB();
    else if (name.equals("HR")) return row.getHR();
    else if (name.equals("RBI")) return row.getRBI();
    else { 
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
    }
  }

  /**
   * Formats only the first row, because of the break at the end of the loop. It reads raw _o
   * values, so it does not depend on formatResult. Each value is JavaScript-escaped and wrapped in
   * single quotes. The result looks like var matchRow={"YEAR":'…',…,"RBI":'…'}; and an empty list
   * gives var matchRow={};.
   */
  String firstRow(List rows, List appfields)
  {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String script = "var matchRow={";
    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
     Field row = (Field)iter.next();

      val = fmt.format(row.getYEAR_o(), "YEAR", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"YEAR\":'" + val + "',");
      val = fmt.format(row.getLEAGUE_o(), "LEAGUE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"LEAGUE\":'" + val + "',");
      val = fmt.format(row.getTEAM_o(), "TEAM", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"TEAM\":'" + val + "',");
      val = fmt.format(row.getFULL_NAME_o(), "FULL_NAME", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"FULL_NAME\":'" + val + "',");
      val = fmt.format(row.getGAMES_o(), "GAMES", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"GAMES\":'" + val + "',");
      val = fmt.format(row.getAB_o(), "AB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"AB\":'" + val + "',");
      val = fmt.format(row.getHR_o(), "HR", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"HR\":'" + val + "',");
      val = fmt.format(row.getRBI_o(), "RBI", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += ("\"RBI\":'" + val + "',");
      break;
    }
    script = script.trim();
    // Drops the comma left after the last pair so the object literal is valid.
    if (script.endsWith(",")) script = script.substring(0,script.length()-1);
    
    script += "};";
    return script;	    
  }

  /**
   * Overwrites every display string from its raw value, using the formatting settings of the
   * same-named entry in appfields.
   */
  void  formatResult(List rows, List appfields)
  {
    FormatNumber fmt = new NumberFormat();

    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
     Field row = (Field)iter.next();

      row.setYEAR(fmt.format(row.getYEAR_o(), "YEAR", appfields));
      row.setLEAGUE(fmt.format(row.getLEAGUE_o(), "LEAGUE", appfields));
      row.setTEAM(fmt.format(row.getTEAM_o(), "TEAM", appfields));
      row.setFULL_NAME(fmt.format(row.getFULL_NAME_o(), "FULL_NAME", appfields));
      row.setGAMES(fmt.format(row.getGAMES_o(), "GAMES", appfields));
      row.setAB(fmt.format(row.getAB_o(), "AB", appfields));
      row.setHR(fmt.format(row.getHR_o(), "HR", appfields));
      row.setRBI(fmt.format(row.getRBI_o(), "RBI", appfields));
    }
  }

  /**
   * Sets the identity used for session keys, view names and logging. _query is the query object
   * built with Mapper.
   */
  public void initApplicationAttributes()
  {
    // With these values the view name built in doGet is "LORBEVAN.I00021s".
    _appName = "I00021";
    _appNumber = 21;
    _library = "LORBEVAN";
    // Results from this query become Field objects. Every cast to Field elsewhere in this class
    // depends on that.
    _query = new DbQuery( new Mapper() );
  }


  /**
   * Does nothing unless the page asked for return data. The same ReturnDataField objects are
   * reused for each row, so arrayData must be read right after filling them, giving each row its
   * own snapshot.
   */
  void setReturnData(List rows, PageAttr attr)
  {
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    int n;
    ReturnDataField rdf;
    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
     Field row = (Field)iter.next();
      n = returnFlds.size();

      for (int i=0;i<n;i++)
      {
        rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
    CalcUtil calc = new CalcUtil();
    String val = "";

    // Puts calculated system values from the fields into the statement that runQuery will execute.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
}
