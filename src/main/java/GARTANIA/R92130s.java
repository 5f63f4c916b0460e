/*
 * Serves one report: it reads request parameters into a Page and its field list, then either shows
 * the prompt page, re-sorts a report already cached in the session, hands an e-mail run to a
 * background R92130t, or runs the query and sends the report page. Query rows become Field objects
 * holding a raw BigDecimal and a formatted string for UDFRSQ and CALCULA001. Rows are formatted
 * and then grouped on changes of UDFRSQ into TableSection entries with subtotals and a grand
 * total. dataMap gathers first and last rows, the grand total and helper objects for the page.
 * runCmd runs the same calculate, format, total and map steps from the command line.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R92130s extends ReportServlet
{
 // log4j logger
  private Logger log = LogManager.getLogger(R92130s.class);
  /**
   * Request flow with early exits in this order: parameter message, user-defined view redirect,
   * configuration error, session re-sort, prompt page, prompt-key errors, e-mail hand-off, and
   * finally the full query.
   */
  public   void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
       log.info("=====> " +_library + "/" + _appName + " starts...");

    Page attr = new Page();
    // Field display flags must come from the request before the Mapper is built, because the
    // Mapper keeps the same field list for rounding.
    List appfields = applyRequestsToAppfields(request,response,attr);
    String msg0 = getRequests(request,response,attr);
    _query = new DbQuery(new Mapper(appfields,_appConfig));

    // A non-null message from getRequests ends the request here, after _query has already been
    // replaced.
    if (msg0 != null) return;


    HttpSession session = request.getSession( );
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request,response,context,_library + "." + _appName + "s",getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view redirected the response, so nothing else may
    // be written.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0 )  return;


    if (session.isNew()) attr.isFirstTime = true;

    // init=1 clears the PageMaker cache and reloads the application configuration before the
    // reload check.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null,null);
    }

    checkReload(attr, request);

     if( _appConfig.errorMsg != null)
      {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
        return;
      }
    Map dataMap = new HashMap();
    dataMap.put("view_select_list",myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap, request);

    // reorder=Y re-sorts the report saved in the session and sends it again without querying; when
    // no report is cached, the normal run below follows.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      List report = (List) session.getAttribute(_sessionKeyForReport);

      if (report != null) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report,_appConfig.top_records);
        setGreyNames(appfields,attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr,this.getClass(),response);
        List savedRecords = getRecordsInSession(request,attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }


        String appSec = appSec(request,_library,_appName);

    // Any security answer other than "OK" becomes the page message and forces run=0, so the prompt
    // page is shown instead of data.
    if (!appSec.equals("OK"))
    {
      attr.setMessage(appSec);
      attr.setRun(0);
    }

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);

      if (attr.getRun() == 0)
    {
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

       attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

     if (attr.hasError)
    {
          //set error message
      int n = attr.getRuntimeSequences().size();
      // Starts at index 1, so the error of the first runtime sequence is not passed through
      // msgDesc.
      for (int i = 1; i < n; i++)
      {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
      }

      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);

      // A one-page configuration shows the errors on the report page with no report rows instead
      // of on a separate prompt page.
      if (attr.appConfig.onePage == 1)
      {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      } else displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }


    // Applies the prompt selections to the statement with the builder for the configured database
    // type, and saves the changed statement in the session.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
    session.setAttribute(_sessionKeyForStmt,sqlstmt);

    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields,sqlstmt);

        // For e-mail runs the browser is redirected at once, and the query runs on a new thread
        // that uses its own copies of the request and response.
        if (attr.getEmail_send() ==1)
    {
          response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
          Runnable email = new R92130t(request,response,dataMap,appfields,attr,sqlstmt);
          new Thread(email).start();
          try { Thread.sleep(1500); } catch (InterruptedException e) {e.printStackTrace();}
          return;
    }

        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request),sqlstmt);
        log.info("  -----> " +_library + "/" + _appName + " ends.");

  }


    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
      PageAttrRpt attr, Visitor visitor,SqlStatement sqlstmt)
      throws ServletException, IOException
  {
   _query = new DbQuery(new Mapper(appfields,_appConfig));
    UtilRpt.writeHeadSplash(attr,this.getClass(),response);

    // One-element array used as an out-parameter, so queryList can hand back the SQL text for the
    // debug data.
    String[] dspsqlar = new String[1];

    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);

    List report = new ArrayList();

    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession( );

    // Saves the unsorted report so that a later reorder=Y request can re-sort it without querying
    // again.
    if (attr.getAdvancedSort()==1)
    {
      saveReportInSession(request, report, attr);
    }


    // Sorts only when a current sort column is set; an empty or null column keeps the query order.
    if (attr.getCur_sort_col()!= null && attr.getCur_sort_col().length() > 0)
      report = sortReport(report, attr);
    List report2 = TableSection.checkTop10(report,_appConfig.top_records);
    setDebugData(dspsqlar[0],attr,request);

    attr.isReportPage = true;

    // A fresh Field gives the page a row whose values are all empty strings and zeros.
    attr.emptyRow = new Field();

    sendPage(request, response, report2, attr, dataMap);
  }

  /**
   * Runs the statement and returns its mapped rows; on prompt errors it returns an empty list and
   * passes back the unchanged SQL text.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar,SqlStatement sqlstmt)
      throws ServletException, IOException
  {
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    // The first key field sets the default sort, "ASC" giving 1 and anything else 0; a sort_typ
    // request parameter overrides it.
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;

    int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
    attr.setSort_type(sortType);

    setGreyNames(appfields,attr);

    List records = new ArrayList();



    String dspsql = sqlstmt.sqlstmt;


    if (! attr.hasError)
    {
      QueryObj queryobj = new QueryObj( );

      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();

      saveRecordsInSession(request,records,attr);
      // The one-page records key is cleared on every run and filled only for one-page selection
      // requests that return at least one row.
      String sesKey = _library + _appName + _sessionKey1PageReportRecords;

      if (request != null && request.getSession() != null)
      {
        HttpSession session = request.getSession();
        session.setAttribute(sesKey,null);

        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
        {
          attr.dbRecordExist = false;
          if (records.size() > 0)
          {
            session.setAttribute(sesKey,records);
            attr.dbRecordExist = true;
          }
        }

      }

      String runError = queryobj.getError();
      // A query error takes precedence as the message; "record-does-not-exist" is shown only when
      // the query ran without error and returned no rows.
      if (runError != null && runError.trim().length() > 0)
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
      else if (records.size() == 0)
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));

      // Too many rows empties the list unless this is the prompt page; with max_web_records 1000,
      // a 1500-row result becomes an empty list.
      if (records.size() > _appConfig.max_web_records  && ! attr.ispromptPage) records.clear();
      // The text shown for debugging is the SQL that QueryObj actually ran, replacing the
      // statement text taken before the run.
      dspsql = queryobj.getSql().sqlstmt;

    }
     dspsqlar[0] = dspsql;
    return records;
  }

  public  void initApplicationAttributes()
  {
    _appName     = "R92130";
    _appNumber   =  92130;
    _library     = "GARTANIA";
    _showDetailDft =  0;
    // Index 0 is the grand total and index 1 the UDFRSQ subtotal, matching G_TOTAL and S_UDFRSQ in
    // applyRequestsToAppfields.
    _showTotalDft[0] =  1;
    _showTotalDft[1] =  0;
    _newPage[1] = false;

  }

  /**
   Object Mapping from resultset
  */
  static class Mapper extends ResultMapper
  {
    private List appFields;
    private AppConfigRpt appConfig;
    public Mapper(List appFields,AppConfigRpt appConfig)
    {
      this.appFields = appFields;
      this.appConfig = appConfig;

    }
    /**
     * Column 1 is read into UDFRSQ and column 2 into CALCULA001; a SQL null becomes zero before
     * checkRound applies roundDetail for that field.
     */
    public Object mapRow(ResultSet rs, int index)  throws SQLException
    {
     Field row = new Field();
     BigDecimal	bg1 = checkNull(rs.getBigDecimal(1));
     bg1 = CalcUtil.checkRound(bg1,appConfig.roundDetail,"UDFRSQ",appFields);
     row.setUDFRSQ_o(bg1);
     BigDecimal	bg2 = checkNull(rs.getBigDecimal(2));
     bg2 = CalcUtil.checkRound(bg2,appConfig.roundDetail,"CALCULA001",appFields);
     row.setCALCULA001_o(bg2);

      return row;
   }

  BigDecimal checkNull(BigDecimal bd)
   {
     return bd == null ? new BigDecimal(0) : bd;
   }
 }


  /**
   * Field: one report row with formatted and raw values
   */
  public static class Field implements FieldRow, Serializable
  {
      	/**
      	 * Each column has a display string, filled by formatRow, and a raw BigDecimal with the _o
      	 * suffix, which is used for totals, sorting and breaks.
      	 */
      	private String UDFRSQ                        = "";
	private BigDecimal UDFRSQ_o                  = new BigDecimal(0);
	private String CALCULA001                    = "";
	private BigDecimal CALCULA001_o              = new BigDecimal(0);

    public  String getUDFRSQ()
    {
      return UDFRSQ;
    }
    public  void setUDFRSQ(String value)
    {
      UDFRSQ = value;
    }

    public  BigDecimal getUDFRSQ_o()
    {
      return UDFRSQ_o;
    }
    public  void setUDFRSQ_o(BigDecimal value)
    {
      UDFRSQ_o = value;
    }

    public  String getCALCULA001()
    {
      return CALCULA001;
    }
    public  void setCALCULA001(String value)
    {
      CALCULA001 = value;
    }

    public  BigDecimal getCALCULA001_o()
    {
      return CALCULA001_o;
    }
    public  void setCALCULA001_o(BigDecimal value)
    {
      CALCULA001_o = value;
    }


    /**
     * The default constructor sets dsp to 1; Field(0) serves as a placeholder subtotal row that
     * addSection marks as not displayed.
     */
    private int     dsp;                   // display this line
    public int getDsp()
    {
      return dsp;
    }
    public Field() {dsp = 1;}
    public Field(int dsp) {this.dsp = dsp;}

        /**
         * Returns the display strings in column order, so formatRow must have run first or the
         * values are empty strings.
         */
        public  List rowValues()
    {
      List row = new ArrayList();
      row.add(UDFRSQ);
      row.add(CALCULA001);
      return row;
    }

  }

  /**
   * Page attributes: files, fields and runtime sequence of the report
   */
  public static class Page extends PageAttrRpt
  {
    public Page()
    {
      // setFiles ends by calling setRuntimeSeq, so the table settings are in place before the
      // runtime sequences are built.
      setFiles();
    }

    public void setAdvSearchValues(List fields)
    {
    }

    public List appFields()
    {
      AppField fld = null;
      List fields = new ArrayList();
      // UDFRSQ is key 1 in ascending order; it is the first key that queryList sorts on and the
      // break field that doTotals checks with includeKey(1).
      fld = new AppField("UDFRSQ", 5,"00"," "," ",1,"","UDFRSQ","####");
	fld.setKey(1,"ASC",null,null);
      fields.add(fld);

      // CALCULA001 is marked as a SQL calculation, so its value arrives from the query as column 2
      // rather than from a table column.
      fld = new AppField("CALCULA001", 1,"00"," "," ",0,"","COUNT","-#,##0;#,##0");
      fld.setCalc(true, "sql calc","sql","Y");
      fld.setCalc("","1");
      fields.add(fld);

      addLogicals(fields);
      return fields;
    }

    void setFiles()
    {
      // One table with alias T01 and no joins; because sqlJoinFile is null, the join loop below
      // adds nothing.
      String  sqlFile     = "MRCAPPLLIB.MRCUDF01 T01";

      boolean hasJoinFile = false;

      String  sqlJoinFile   [] = null;
      String  sqlJoins      [] = null;
      String  sqlJoinType      = null;
      String            logicals[] = new String[0];
      String       logicalFields[] = new String[0];
      String[][]         sqlWhere  = null;


      sqlFiles = new ArrayList();
      sqlFiles.add(0,sqlFile);

      if (sqlJoinFile != null)
      {
        for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1,sqlJoinFile[i]);
      }

      this.sqlJoinType = sqlJoinType;

      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;

      setRuntimeSeq();
   }
  }


  void setSystemValues(HttpServletRequest req, List appfields,SqlStatement sqlstmt)
  {
    CalcUtil calc  = new CalcUtil();
    String   val = "";
    // Copies the calculated system values for the fields into the statement; runCmd calls this
    // with a null request and statement.
    CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);

  }


  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
  {
    // Both subtotal switches default to 0 when the parameter is absent.
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
	dataMap.put("S_UDFRSQ", Util.getRequestParam(request, "S_UDFRSQ", 0));
  }

  /**
   * Puts the last record under "row0" and the first under "row"; both are blank Fields when there
   * are no records.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
  {
    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    Field fg = new Field();

    if (report.size() > 0)
    {
      // grand total is the first subtotal of the last section
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      fg = (Field) gsec.getSubtotals().get(0);
    }

    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg);
    dataMap.put("grandTotal0", fg);
    dataMap.put("calc", new Calc(attr));
    dataMap.put("grpval", new FixGroupValue());
    dataMap.put("detailsCounter", rows);
  }

  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    // D_DETAIL, G_TOTAL and S_UDFRSQ each default to 0, so details and totals stay hidden unless
    // the request asks for them.
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_UDFRSQ", 0);
    return appfields;
  }

  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
      throws ServletException, IOException
  {
   		// The prompt page is filled from empty lists, so dataMap holds blank rows and a
   		// detailsCounter of 0.
   		setMapdata(new ArrayList(),new ArrayList(),  dataMap,  attr);
    		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);

    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey,null);

    // For authorized one-page selection requests, a subtotal-only query runs so that queryList can
    // save its rows in the session for the page.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))
    {
      attr.showDetail = 0;
		attr.showTotal[1] = 1;
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
      CheckSecureBy(request, sqlstmt_d, attr);
      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields,sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr, getVisitor(request),dspsqlar,sqlstmt_d);
    }

    sendPage(request, response, null, attr, dataMap);
  }

   void doCalculation(HttpServletRequest req, List rows, List appfields)
   {
      CalcUtil calc = new CalcUtil();
      String workFld="";

	double CALCULA001 = 0;
	// Runs over every row after the query and before formatResult, in both the servlet and
	// command-line paths.
	for (Iterator iter = rows.iterator(); iter.hasNext(); )
	{
	 Field row = (Field) iter.next();
	   CALCULA001 = row.getCALCULA001_o().doubleValue();
	}
}

  /**
   Format query result -- use number format class -- called before doTotals
  */
   void formatResult(List rows, List appfields, PageAttrRpt attr)
  {
    // Uses the output format chosen for the page; addSection formats its subtotal rows with a
    // default NumberFormat instead.
    FormatNumber fmt = new NumberFormat(attr.outfmt);

    for (Iterator iter = rows.iterator(); iter.hasNext(); )
    {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  void formatRow(Field row, List appfields, FormatNumber fmt)
  {
   	  row.setUDFRSQ(fmt.format(row.getUDFRSQ_o(), "UDFRSQ",appfields));
	  row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001",appfields));

  }

  /**
   Do calculations into 0 (header), 1,... n  (subtotals) if the fields in the list field dialog are checked, also add Totals
   level 0 - header
   level 1 - 1st subtotal
   level 2 - 2nd subtotal
  */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
  {
    // details collects the rows of the current UDFRSQ group until the key changes.
    List details = new ArrayList();
    // Level 0 accumulates the grand total and level 1 the current UDFRSQ group.
    int subTotals = 2;
    Field [] totals = new Field[subTotals];
    for (int i=0; i < subTotals; i++) totals[i] = new Field();
    boolean firstTime = true;

   // Never compared, because firstTime skips the break test for the first row.
   BigDecimal saveUDFRSQ = new BigDecimal(Math.PI);

    for (Iterator iter = rows.iterator(); iter.hasNext(); )
    {
      Field row = (Field) iter.next();

      // Example: UDFRSQ 5,5,7 with CALCULA001 2,3,4; at the third row a level-1 section with
      // subtotal 5 is closed and totals[1] is reset; at the end a level-0 section gets subtotal 4
      // and grand total 9.
      if (! firstTime && saveUDFRSQ.compareTo(row.getUDFRSQ_o()) != 0)
      if (attr.includeKey(1)) {
        addSection(details, totals, 1, appfields, report, attr);
        details = new ArrayList();
      }

      details.add(row);
      addSubtotal1(totals, row);

      saveUDFRSQ    = row.getUDFRSQ_o();

      firstTime = false;
    }

    // With no rows, no section is added and report stays empty, so setMapdata falls back to a
    // blank grand total.
    if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
  }

  void addSubtotal1( Field[] totals, Field row)
  {
    // Adds each row to every level, so UDFRSQ key values are summed as well as CALCULA001.
    for (int i=0; i < totals.length; i++)
    {
      Field total = totals[i];
      total.setUDFRSQ_o(total.getUDFRSQ_o().add(row.getUDFRSQ_o()));
	total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));

    }
  }

  void addSection( List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
  {
    FormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
     section.setLevel(level);
     // The whole detail list is passed as the last detail; details appear as rows only when
     // showDetail is 1.
     section.setLastDetail(details);              // last detail record in array
   if (attr.showDetail == 1) {
      section.setDelailRows(details);              // add detail rows
     }
    section.setLastDetailBlank(new Field());      // used to add blank row

    // Levels above this section's level get Field(0) placeholders, so a subtotal's index in the
    // list always equals its level.
    for (int i=0; i < level; i++)
    { section.getSubtotals().add(new Field(0));       // do not display - used for 0.00 average - null subtotal
      section.getSubtotalsc().add(new Field(0));     // used to calculate average
    }

    for (int i=level; i < totals.length; i++)
    {
      // Hidden levels keep their slot as a Field(0) placeholder, while subtotalsc always gets the
      // raw total.
      if (attr.showTotal[i] == 1)
      {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);           // add subtotal row
       }
      else section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(totals[i]);

      // With two levels this holds only for the final level-0 section, so only that call passes
      // totals to setCalcTotal.
      if (level < totals.length -1)
      {
        setCalcTotal(report, i, totals[i]);      // set total in grand total column
 	}
      // Resetting here starts the next group at zero; a level-1 section leaves totals[0]
      // untouched, so it keeps accumulating.
      totals[i] = new Field(); // reset total
    }
    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr , List appfields,SqlStatement sqlstmt)
 {
      SqlBuilderFactory.instance(_appConfig.dbtype);
 }

  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
  {
    // sortTotals compares sections by their subtotal at lastLvl; otherwise list elements are
    // compared as Field rows.
    if (sortTotals)
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter(sortCol, colType));
  }


   class Sorter  implements Comparator
  {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;


    public Sorter(String name, int aord)
    {
      this.name = name;
      // colType 1 sets aord to -1 and reverses the comparison, so a result of 1 becomes -1; any
      // other value keeps it.
      this.aord = (aord == 1) ? -1 : 1;
    }
    public Sorter(String name, int aord,int lastLvl)
    {
      this(name,aord);
      this.lastLvl = lastLvl;
      sortTotals = true;
    }

    public int compare(Object o1, Object o2)
    {
      Field f1 = null;
      Field f2 = null;

      if (sortTotals)
      {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      }
      else
      {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }

      int comp = 0;
   // An unmatched column name leaves comp at 0, and since Collections.sort is stable, the order is
   // kept.
   if (name.equals("UDFRSQ"))	 comp = CompareValue.compare(f1.getUDFRSQ_o(), f2.getUDFRSQ_o()," "," ","");
	 if (name.equals("CALCULA001"))	 comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o()," "," ","");

      return comp * aord;
    }

  }

  public static void main(String[] args)
  {
    new R92130s().runCmd(args);
  }

  /**
   * Command-line run: runFromCommand is set before initialization, rows come from runCmdInit using
   * the arguments, and the result is written with writeReport.
   */
  public void runCmd(String[] args)
  {
      PageAttrRpt attr = new Page();
      List report = new ArrayList();
      runFromCommand = true;
      initialization();
      List appFields = attr.appFields();
    setSystemValues(null,appFields,null);
      _query = new DbQuery(new Mapper(appFields,_appConfig));

      List records = runCmdInit(args,attr,appFields);

     /********** run calculations ***************/
    doCalculation(null, records, appFields);
    formatResult(records, appFields, attr);
    doTotals(records, appFields, report, attr);

      Map dataMap = new HashMap();
    setMapdata(records, report,dataMap,attr);

    // Adds PDF and graph data to dataMap after setMapdata, so the report totals are already
    // present.
    UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
    attr.emptyRow = new Field();
      writeReport(attr, dataMap, report);
  }

}
