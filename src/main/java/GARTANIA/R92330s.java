/*
 * Serves a two-level summary report that counts rows per FLDUDFNAM value from a left outer join of
 * two tables, either as a web page or from the command line. doGet reads the request into a Page,
 * runs the session's user-defined view and security checks, and then takes one path: a re-sort of
 * a report kept in the session, the prompt page, a background email run, or a fresh query. On the
 * query path, Mapper turns each result row into a Field, formatResult formats it, doTotals groups
 * the rows into TableSection objects, and setMapdata fills the template map before sendPage.
 * runCmd drives the same mapping, formatting and totals steps and writes the report without a
 * request.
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

public class R92330s
extends ReportServlet

{
  private Logger log = LogManager.getLogger(R92330s.class); 

  public void doGet(HttpServletRequest  request, HttpServletResponse response)
  throws ServletException, IOException
  {   
    log.info("=====> " + _library + "/" + _appName  + " starts..."); 

    Page attr = new Page();
    // Detail and total flags are read into attr here, before getRequests and before any section is
    // built, because doTotals and addSection read attr.showDetail and attr.showTotal.
    List appfields = applyRequestsToAppfields(request, response, attr);
   
   
    String msg0 = getRequests(request, response, attr);  // get request params into attr/appFields
    _query =  new DbQuery(new Mapper(appfields, _appConfig));      
    
   // A non-null message from getRequests ends the request here, after the mapper has been created.
   if (msg0 != null)
      return;
    
    // run the user defined view for the session
    HttpSession session = request.getSession();    
    ServletContext context = this.getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A nonzero result means the user-defined view has already redirected the response, so nothing
    // more may be written.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)   
       return;
    
    if (session.isNew())
       attr.isFirstTime = true;
    
    
    // check app updates, reload if necessary
    
    if (attr.init==1)
    {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    
    checkReload(attr, request);

    // A configuration error stops the request with HTTP 500 and the error text.
    if (_appConfig.errorMsg != null)
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }   


    Map dataMap = new HashMap();


    dataMap.put("view_select_list", myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap, request);  // put all subtotal levels in

   
    // check if re-order/sort the report saved in session
    if (attr.reorder != null && attr.reorder.equals("Y"))
    {
        List report = (List) session.getAttribute(_sessionKeyForReport);
        if (report != null)  
        {
          report = sortReport(report, attr);   
          report = TableSection.checkTop10(report, _appConfig.top_records);
          setGreyNames(appfields, attr);
          String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
          attr.isReportPage = true;
          UtilRpt.writeHeadSplash(attr, this.getClass(), response);
          List savedRecords = getRecordsInSession(request, attr);
          formatResult(savedRecords, appfields, attr);
          setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
          SqlStatement sqlstmt = getInitSql2(attr);
          setVariables(request, response, dataMap, appfields, attr, sqlstmt);
          sendPage(request, response, report, attr, dataMap);
          return;
        }
    }
    
    // A failed application security check sets the message and forces run to 0, which sends the
    // user to the prompt page below.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) 
    {
       attr.setMessage(appSec);
       attr.setRun(0);
    }
    

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
       // Run 0 means the prompt page is shown and no report sections are built.
       if (attr.getRun() == 0)
       {
           checkAdvSec(request, response, attr, appfields, sqlstmt); // set in attr where security clause by advanced security groups
           setVariables(request, response, dataMap, appfields, attr, sqlstmt);
           displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
           return;
       }
    // Prompt keys are checked before the statement is changed for the prompt values. On error, the
    // prompt is shown again, or the single combined page when onePage is 1.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError)
    {
       int n = attr.getRuntimeSequences().size();
       // The loop starts at index 1, so the sequence at index 0 keeps its error as it is, while
       // the others are turned into message descriptions.
       for (int i=1; i<n; i++)
       {
          RuntimeSequence rseq = attr.getRuntimeSequences().get(i); 
          rseq.setError(UtilRpt.msgDesc(rseq.getError(),"", _appConfig));
       }
       checkAdvSec(request, response, attr, appfields, sqlstmt);

      setVariables(request, response, dataMap, appfields, attr, sqlstmt);

      if (attr.appConfig.onePage == 1)
      {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap); // single page show rsequences and records together
      }
      else
      {
         displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      }
      
       return;
    }

    // The builder is picked by database type. changeForPrompt applies the entered prompt values to
    // the statement, which is then kept in the session under _sessionKeyForStmt.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    session.setAttribute(_sessionKeyForStmt,sqlstmt);
    
    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
       
    setSystemValues(request, appfields, sqlstmt); 
    
    // With email sending on, the browser is redirected first and R92330t builds the report on a
    // new thread, while this thread waits 1.5 seconds before returning.
    if (attr.getEmail_send()==1) 

    {
       response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
                     
       // The redirect is sent before the thread starts, and the thread receives a copy of this
       // request and a response of its own.
       Runnable email = new R92330t(request, response, dataMap,  appfields, attr, sqlstmt);
       (new Thread(email)).start();
       
       try {Thread.sleep(1500);} catch (InterruptedException e) {e.printStackTrace();}
       return;
    }
    else
      queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    
    // Only the non-email path reaches this end log line.
    log.info("  -----> " + _library + "/" + _appName  + " ends."); 

  }

  /**
   * Builds and sends the report page: query, format the detail rows, group them into sections and
   * fill the map, then optionally save and sort before trimming to the top records. Formatting
   * runs before doTotals so detail rows carry display strings, while totals are formatted later in
   * addSection.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
  throws ServletException, IOException
  {
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    UtilRpt.writeHeadSplash(attr, this.getClass(), response);
    // One-element array that queryList fills with the SQL text shown in the debug data.
    String dspsqlar[] = new String[1];
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt); 


    doCalculation(request, records , appfields);
    formatResult(records , appfields, attr);
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    
    setMapdata(records, report, dataMap, attr);
    request.getSession();   
    
    // save report in session use serialization
    if (attr.getAdvancedSort() == 1)
       saveReportInSession(request, report, attr);   
    
    // Sorting happens only when a current sort column was given; otherwise sections stay in the
    // order doTotals built them.
    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length()>0)
      report = sortReport(report, attr); 
    
    
    // checkTop10 gets the full, possibly sorted, report together with _appConfig.top_records.
    report = TableSection.checkTop10(report, _appConfig.top_records);
    
    setDebugData(dspsqlar[0], attr, request);

    attr.isReportPage = true;
    // emptyRow gives the page a Field with dsp 1 and empty strings.
    attr.emptyRow = new Field(); 
    
    sendPage(request, response, report, attr, dataMap);
  }


  /**
   * Runs the prepared statement and returns the mapped rows, also writing them to the session and
   * setting attr messages. The sort type comes from the request parameter sort_typ and defaults to
   * 1 when the first key is ascending, or 0 otherwise. When attr.hasError is set, no query runs,
   * an empty list is returned and dspsqlar[0] holds the unexecuted statement text.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
  throws ServletException, IOException
  {

    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    

    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);
    
    setGreyNames(appfields, attr);
        
    List records = new ArrayList();
    
    String dspsql = sqlstmt.sqlstmt;
      
    if (!attr.hasError)
    {  
        QueryObj queryobj = new QueryObj();
   
        runQuery(queryobj, sqlstmt, attr);

        records = queryobj.getListResult();
        saveRecordsInSession(request, records, attr);
        
        // The one-page record key is cleared on every run. It is set again only for one-page
        // selection requests that returned rows, and dbRecordExist follows that result.
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        if (request!=null && request.getSession()!=null)
        {            
            request.getSession().setAttribute(sesKey, null);
            if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
            {
              attr.dbRecordExist = false; 
              if (records.size()>0)
              {
                request.getSession().setAttribute(sesKey, records);
                attr.dbRecordExist = true;
              }            
            }
        }

        String runError = queryobj.getError();
        
        
        // A query error takes priority over the no-records message, so an empty result caused by
        // an error shows the error text.
        if (runError!=null && runError.trim().length()>0) 
           attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null, _appConfig));
        else
        {
           if (records.size()==0) 
              attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

        }

        // too many records for the web page, unless shown on the prompt page
        if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
        {
          records.clear();

        }  
 
        // After a run, the displayed SQL is the statement the query object actually ran rather
        // than sqlstmt.sqlstmt.
        dspsql = queryobj.getSql().sqlstmt;
    }



    dspsqlar[0] = dspsql;

    return records;
  }

  
  /**
   * Index 0 of the total arrays is the grand total and index 1 is the FLDUDFNAM group total,
   * matching the two levels built in doTotals.
   */
  public void initApplicationAttributes() 
  {
    _appName = "R92330";
    _appNumber = 92330;
    _library = "GARTANIA";
    _showDetailDft = 0;  // set to no detail becasue of it is a summary report.
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 1;
    _newPage[1] = false; 
  }

  /**
   * Each value defaults to 0 when its parameter is absent.
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
  {
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_FLDUDFNAM", Util.getRequestParam(request, "S_FLDUDFNAM", 0));
  }
  
  /**
   * "row" holds the first record and "row0" the last; both are an empty Field when there are no
   * records. The grand total is subtotal 0 of the last section. For unsorted doTotals output with
   * rows A,A,B counting 2,3,4, that is the level-0 section, so it holds 9, or a Field(0)
   * placeholder when G_TOTAL was not 1.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
  {
  int rows = records.size();
  Field f0 = rows>0 ? (Field) records.get(0) : new Field();
  Field fl = rows>0 ? (Field) records.get(rows-1) : new Field();

  Field fg =new Field();
  if (report.size() >0)
  {
    TableSection gsec = (TableSection)report.get(report.size()-1);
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
  
  /**
   * D_DETAIL, G_TOTAL and S_FLDUDFNAM default to 0, so details and both total levels stay hidden
   * unless the request asks for them.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {

    List appfields = attr.appFields();  
    
    setFieldsAttr(req, attr, appfields);
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_FLDUDFNAM", 0);
    return appfields;    
  }
    
  /**
   * Shows the prompt with empty map data. For one-page selection requests that pass the security
   * check, it turns details off and group totals on, builds a fresh statement with the prompt
   * values and runs queryList only for its effects on the session and attr. The returned rows are
   * dropped and sendPage gets a null report.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
  throws ServletException, IOException {
  setMapdata(new ArrayList(), new ArrayList(), dataMap, attr); 
  

  if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)    
     setDropdowns(appfields, attr, sqlstmt);

  // initialize session record for report
  String sesKey = _library + _appName  + _sessionKey1PageReportRecords;
  request.getSession().setAttribute(sesKey, null);   
  if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))
  {
    attr.showDetail = 0;
    attr.showTotal[1] = 1;
    
    SqlStatement sqlstmt_d = getInitSql2(attr);
    
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
    CheckSecureBy(request, sqlstmt_d, attr);
    
    String[] dspsqlar = new String[1];

    setSystemValues(request, appfields, sqlstmt_d);   

    queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);  
    
  }
  sendPage(request, response, null, attr, dataMap);
  }    

  void doCalculation(HttpServletRequest req, List rows, List appfields) {

        new CalcUtil();
  String workFld="";
  double CALCULA001 = 0;

 Iterator iter = rows.iterator(); // loop thru records
 while (iter.hasNext ())
 {
  Field row = (Field) iter.next();
  
  CALCULA001 = row.getCALCULA001_o().doubleValue();
  }

 }
  
  

void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
{ 

    
  new CalcUtil(); 
  String val="";
  CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}
  
  /**
   * Writes display strings for every row using attr.outfmt; the raw _o values stay as they are for
   * totals and sorting.
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr) {
  FormatNumber fmt = new NumberFormat(attr.outfmt);
  Iterator iter = rows.iterator();
  while (iter.hasNext ()) {
      Field row = (Field) iter.next ();
      formatRow(row, appfields, fmt);
  }

  
}
  /**
   * Each display value comes from its raw _o value and the matching field definition in appfields.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt) {

 row.setCALCULA001 (fmt.format (row.getCALCULA001_o(), "CALCULA001", appfields));
 row.setFIELD (fmt.format (row.getFIELD_o(), "FIELD", appfields));
 row.setFLDUDFNAM (fmt.format (row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));

  }
  
  /**
   * Groups the rows into TableSection entries with two running totals: index 0 for the grand total
   * and index 1 for the current FLDUDFNAM group. Rows must arrive ordered by FLDUDFNAM, because a
   * group closes only when that value differs from the previous row's and attr.includeKey(1)
   * holds. For counts 2,3,4 under A,A,B, the B row closes a level-1 section with total 5, and the
   * end adds a level-0 section holding 9 and 4.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
  
  List details = new ArrayList();
  int subTotals = 2;
  Field totals[] = new Field[subTotals];
  for (int i=0; i<subTotals; i++) totals[i] = new Field();
  
  String saveFLDUDFNAM="";
  
  boolean firstTime = true;
  for (Iterator iter = rows.iterator (); iter.hasNext (); ) {
      Field row = (Field) iter.next ();    
      // firstTime stops a break on the first row, where saveFLDUDFNAM is still empty.
      if (!firstTime && !UtilRpt.compString(saveFLDUDFNAM, row.getFLDUDFNAM_o()) && attr.includeKey(1)) {
          addSection(details, totals, 1, appfields, report, attr);
          details = new ArrayList();

      }
      
      details.add(row);
      addSubtotal1(totals, row);
      
      saveFLDUDFNAM = row.getFLDUDFNAM_o();

      

      firstTime = false;
  }
  // An empty list adds no section at all, so setMapdata then falls back to an empty grand total.
  if (rows.size() > 0)
  addSection(details, totals, 0, appfields, report, attr);
}

   /**
    * Adds the row's count into every level, while FIELD and FLDUDFNAM are overwritten, so each
    * total carries the key values of the last row added.
    */
   void addSubtotal1(Field[] totals, Field row)
{

for  (int i=0; i< totals.length; i++)
   {
    Field total = totals[i];
    total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
    total.setFIELD_o(row.getFIELD_o());
    total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
   }  
}
   
/**
 * Lower levels get Field(0) placeholders so that each subtotal's list index equals its level.
 * Every level from this one up is then added, formatted when its showTotal flag is 1 and as
 * Field(0) otherwise, while getSubtotalsc always gets the real total. Each stored level is reset
 * to a new Field so the next group starts from zero. setCalcTotal runs only for level-0 sections,
 * since it needs level below 1.
 */
void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
{
  // This formatter is built without attr.outfmt, unlike the one in formatResult.
  FormatNumber fmt = new NumberFormat();
  TableSection section = new TableSection();
  section.setLevel(level);
  section.setLastDetail(details); // save last detail in breaking
  
  if (attr.showDetail == 1)
     section.setDelailRows(details);
  

  section.setLastDetailBlank(new Field()); // set blank detail here

  
  for (int i=0; i<level; i++) 
  {
    section.getSubtotals().add(new Field(0));
    section.getSubtotalsc().add(new Field(0));
  }
  
  for (int i=level; i<totals.length; i++)
  {
      if (attr.showTotal[i] == 1)
      {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);       
      }
      else
      {
        section.getSubtotals().add(new Field(0));
      }          
      
      section.getSubtotalsc().add(totals[i]);      
      
      
      if (level < totals.length-1) // max level for using for calculation field
      {
        setCalcTotal(report, i, totals[i]);  
      }
        
      totals[i] = new Field();        

  }
  report.add(section);

}

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt)
  {
    SqlBuilderFactory.instance(_appConfig.dbtype);  
  }
  

  
 /**
  * With sortTotals, the list holds TableSection entries compared by their subtotal at lastLvl;
  * otherwise it holds Field rows.
  */
 public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
{
  if (sortTotals)
    Collections.sort(list, new Sorter(sortCol, colType, lastLvl)); 
  else
    Collections.sort(list, new Sorter(sortCol, colType)); 

}


   /**
    * Compares two report entries by the raw value of the column named in name. aord 1 reverses the
    * comparison result and any other value keeps it. A name that matches none of the three columns
    * makes every pair equal, so the stable Collections.sort keeps the input order.
    */
   class Sorter implements Comparator
{
  private String name;
  private int aord;
  private int lastLvl;
  private boolean sortTotals;
  
  public Sorter(String name, int aord)
  {

    this.name = name;
    this.aord = aord == 1 ? -1 : 1;
    
  }
  
  public Sorter(String name, int aord, int lastLvl) {
    this(name, aord);
    this.lastLvl = lastLvl;
    sortTotals = true;
  }   

  
  public int compare(Object o1, Object o2)
  {
        Field f1 = null;
        Field f2 = null;
       // Sections are compared by a subtotal Field, so each one's subtotal list must reach index
       // lastLvl.
       if (sortTotals) 
       {  // comes from report
         TableSection sec1 = (TableSection) o1;
         TableSection sec2 = (TableSection) o2;          
         f1 = (Field) sec1.getSubtotals().get(lastLvl);
         f2 = (Field) sec2.getSubtotals().get(lastLvl);   

       }
       else
       {
        f1 = (Field)o1;
        f2 = (Field)o2;        
       }

    
    int comp = 0;    

 
   if (name.equals("CALCULA001"))
        comp =  CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");

    if (name.equals("FIELD"))
        comp =  CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");

    if (name.equals("FLDUDFNAM"))
        comp =  CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", "");


    return comp*aord;
   }  
}


  
  /**
   * Maps each result-set row by position: column 1 to the count, column 2 to FIELD and column 3 to
   * FLDUDFNAM.
   */
  static class Mapper extends ResultMapper
  {
    private List appFields;
    private AppConfigRpt appConfig;
    public Mapper(List appFields, AppConfigRpt appConfig)
    {
      this.appFields = appFields;   
      this.appConfig = appConfig;
    }
    
    public Object mapRow(ResultSet rs, int index) throws SQLException
    {

      Field row = new Field();
 
      
      // A null count becomes 0 so that totals never add a null. It is then rounded per
      // appConfig.roundDetail and the CALCULA001 definition.
      BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
      
      bg1 =  CalcUtil.checkRound(bg1, appConfig.roundDetail,"CALCULA001", appFields);
      row.setCALCULA001_o(bg1);                    

      row.setFIELD_o(rs.getString(2));              

      row.setFLDUDFNAM_o(rs.getString(3));              

      return row;
    }
    
    BigDecimal checkNull(BigDecimal bd)
    {
       return bd==null ? new BigDecimal(0) : bd;
    }
  }
  

  


  /**
   * Represents one report row or total: each column has a display string and a raw _o value, and
   * totals, sorting and group breaks use the raw value. dsp is 1 for real rows and 0 for the
   * placeholders that addSection inserts. Being Serializable lets the report be kept in the
   * session.
   */
  public static class Field implements FieldRow, Serializable
  {
private String CALCULA001 ="";
private BigDecimal CALCULA001_o =new BigDecimal(0);
private String FIELD ="";
private String FIELD_o ="";
private String FLDUDFNAM ="";
private String FLDUDFNAM_o ="";

    public String getCALCULA001()
    {
      return CALCULA001;
    }
    public void setCALCULA001(String value)
    {
      this.CALCULA001 = value;
    }
      
            
    public BigDecimal getCALCULA001_o()
    {
      return CALCULA001_o;
    }

    public void setCALCULA001_o(BigDecimal value)
    {
      this.CALCULA001_o = value;
    }

    public String getFIELD()
    {
      return FIELD;
    }
    public void setFIELD(String value)
    {
      this.FIELD = value;
    }
      
            
    public String getFIELD_o()
    {
      return FIELD_o;
    }

    public void setFIELD_o(String value)
    {
      this.FIELD_o = value;
    }

    public String getFLDUDFNAM()
    {
      return FLDUDFNAM;
    }
    public void setFLDUDFNAM(String value)
    {
      this.FLDUDFNAM = value;
    }
      
            
    public String getFLDUDFNAM_o()
    {
      return FLDUDFNAM_o;
    }

    public void setFLDUDFNAM_o(String value)
    {
      this.FLDUDFNAM_o = value;
    }


    
    public int getDsp()
    {
      return dsp;
    }
    private int dsp;

    public Field()
    {
      dsp = 1;
    }
    
    public Field(int dsp)
    {
      this.dsp = dsp;
    }
    
     /**
      * Returns the display strings in column order: CALCULA001, FIELD, FLDUDFNAM.
      */
     public List rowValues()
  {
      List row = new ArrayList();
 
      
      row.add(CALCULA001);        
      row.add(FIELD);        
      row.add(FLDUDFNAM);        

      return row;
  }
  
  }
  

  /**
   * Holds this report's page attributes. The constructor stores the tables, join, filter and
   * logicals, then sets up the runtime sequence.
   */
  public static class Page extends PageAttrRpt
  {   

    public Page()
    {   
              setFiles(); 
    }

    public void setAdvSearchValues(List fields)
    {
}  public List appFields()
  {
  AppField fld = null;
    List fields = new ArrayList();
// CALCULA001 is an SQL-calculated column headed COUNT with a numeric edit mask.
fld =  new AppField("CALCULA001",  1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0"  ); 
    fld.setCalc(true, "sql calc", "sql", "Y");  
    fld.setCalc( "", "1");
     fields.add(fld);
fld =  new AppField("FIELD",  50, "  ", " ", " ", 1, "", "Field", ""  ); 
    fields.add(fld);
fld =  new AppField("FLDUDFNAM",  50, "  ", " ", " ", 2, "", "FLDUDFNAM", ""  ); 
    
    // FLDUDFNAM is the only field given a key here, in ascending order. That makes it the break
    // field in doTotals and the default sort column in queryList.
    fld.setKey( 1,"ASC",null,null);  
    fields.add(fld);
    addLogicals(fields);
    return fields;
  }
  void setFiles()
  {
  
  // The main table is aliased T01 and left outer joined to T02 on FIELD. The where rule keeps rows
  // whose T02.FLDUDFNAM is not blank.
  String sqlFile = "GARTANIA.FENNELIN52" +" " +  "T01";
  boolean hasJoinFile = true;
  String sqlJoinType = " left outer join";
  String []  sqlJoinFile = { "GARTANIA.FENNELIN02" +" " +  "T02" };
  String []  sqlJoins = { "T01" + "." +  "FIELD" + "=" + "T02" + "." +  "FIELD" + " " };
  
  String[] logicals = new String [0];
  String[] logicalFields = new String [0];
  String sqlWhere [][] = { { "T02.FLDUDFNAM", "NE", "*BLANK", "AND", " " } };

    // The main table goes at index 0 of sqlFiles and each join table follows in order.
    sqlFiles = new ArrayList();
    sqlFiles.add(0, sqlFile);
    
    if (sqlJoinFile != null)
    {
      for (int i=0;i<sqlJoinFile.length;i++)
      {
        sqlFiles.add(i+1, sqlJoinFile[i]);
      }
    }
    
    this.sqlJoinType = sqlJoinType;
    this.sqlJoins = sqlJoins;
    this.sqlWhere = sqlWhere;
    this.logicals = logicals;
    this.logicalFields = logicalFields;
    
    setRuntimeSeq();
  }
  }
  
  
  public static void main(String args[])
  {
    new R92330s().runCmd(args);
  }  



  /**
   * Builds the report without a request. runFromCommand is set before initialization, and the
   * records come from runCmdInit with the command arguments. Calculation, formatting, totals and
   * map data then run in the same order as in queryAndSend, and PDF graph data is added before
   * writeReport. No sorting, top-record trimming or session saving happens on this path.
   */
  public void runCmd(String args[])
  {
      PageAttrRpt attr = new Page();
      
      List report = new ArrayList();  
      runFromCommand = true;
      initialization();

      List appFields = attr.appFields();
      setSystemValues(null, appFields, null);   
      _query =  new DbQuery(new Mapper(appFields, _appConfig));     
      List records = runCmdInit(args,attr,appFields);

      doCalculation(null, records, appFields);
      formatResult(records, appFields, attr);  
      doTotals(records, appFields, report, attr);

      Map dataMap = new HashMap(); 
      setMapdata(records, report, dataMap, attr);

      UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

      attr.emptyRow = new Field();
      writeReport(attr, dataMap, report);
  }
  }
