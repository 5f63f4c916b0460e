/*
 * Serves one report as a servlet, and also from the command line through main. Request parameters
 * become display switches on a Page object; the request then either shows the prompt page,
 * re-sorts a report already held in the session, or builds SQL from the prompts. For the SQL path,
 * Mapper turns each result row into a Field, formatResult fills the display strings, and doTotals
 * groups the rows into TableSections with a subtotal whenever RETRN changes, plus a grand total.
 * setMapdata then exposes the first row, the last row and the grand total to the page template.
 * The chosen rows and the built report are kept in the session so later requests can reuse them.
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

public class R92080s extends ReportServlet
{
private Logger log= LogManager.getLogger(R92080s.class);

/**
 * Order matters here: request values are applied before the user view, the configuration reload
 * and the security check, and each later stage can end the request early with a prompt page, an
 * error or a redirect.
 */
public void doGet(HttpServletRequest request,
   HttpServletResponse response)throws ServletException, IOException
{
log.info("=====> "+_library+"/"+_appName+" starts...");

Page attr                   = new Page();
List appfields              = applyRequestsToAppfields(request,
   response,attr);
String msg0                 = getRequests(request,
   response,attr);
// The mapper is created before the early return on msg0, so _query holds a mapper for these fields
// even when request parsing stops processing.
_query                      = new DbQuery(
   new Mapper(appfields,_appConfig));
if (msg0  !=  null)
   {
   return;
   }
HttpSession session         = request.getSession();
ServletContext context = getServletContext();
UserDefinedView myView = new UserDefinedView(request,response,context,
                                             _library+"."+_appName+"s",
                                             getVisitor(request).getLoginUser());
// A nonzero result means UserDefinedView has already answered this request, so nothing more may be
// written.
int redirected =  myView.runUserDefinedView(session);
if (redirected!=0) {
  return;
}

if (session.isNew())
   {
   attr.isFirstTime         = true;
   }

// init set to 1 clears the page cache and reloads the application config; this happens before
// checkReload and before the config error check below.
if (attr.init == 1)
   {
     PageMaker.reset();
     loadAppConfig(null,null);
   }

checkReload(attr,request);

if ( _appConfig.errorMsg  !=  null )
   {
   response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
      +_appConfig.errorMsg);

   return;
   }

Map dataMap                 = new HashMap();
dataMap.put("view_select_list", myView.viewSelectList);
setSubtotalLevelsForMap(dataMap,request);

// With reorder=Y, no query runs; the report list saved earlier by saveReportInSession is sorted
// again and sent. If the session has no report, the normal path below runs instead.
if (attr.reorder  != null  &&  attr.reorder.equals("Y"))
   {
   // re-sort the report already kept in the session
   List report = (List)session.getAttribute(_sessionKeyForReport);

   if (report  != null)
      {
      report                = 
         sortReport(report, attr);
      // Trimming to top_records follows the sort, so the kept rows are the top ones under the new
      // order.
      report                = TableSection.checkTop10(report, 
         _appConfig.top_records);
      setGreyNames(appfields,attr);
      String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
      attr.isReportPage     = true;
      UtilRpt.writeHeadSplash(attr,getClass(),
         response);
      List records = getRecordsInSession(request,attr);
      
   formatResult(records,appfields,attr);
   setMapdata( records, report, dataMap, attr);
      SqlStatement sqlstmt = getInitSql2(attr);
      setVariables(request,response,dataMap,
         appfields,attr,sqlstmt);
      sendPage(request,response,report,attr,
         dataMap);

      return;
      }
   }
// Any answer other than "OK" is shown as the message, and run is set to 0, which sends the user to
// the prompt page below.
String appSec = appSec(request,_library,_appName);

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
   displayPrompt(request,response,dataMap,
      appfields,attr,sqlstmt);

   return;
   }

// checkPromptKeys2 validates the prompt values against the field definitions; it returns true when
// at least one value fails.
attr.hasError          = _formEditor.checkPromptKeys2(attr,appfields);

if (attr.hasError)
   {
   int n = attr.getRuntimeSequences().size();

   // The loop starts at index 1, so sequence 0 keeps its error text unchanged; the rest have their
   // error codes replaced by their descriptions.
   for (int i = 1; i < n; i++)
      {
      RuntimeSequence rseq = 
         attr.getRuntimeSequences().get(i);
      rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
      }

   checkAdvSec(request, response, attr, appfields, 
      sqlstmt);
   setVariables(request, response, dataMap, appfields, attr, sqlstmt);
   
   // In one-page mode the errors are shown on the report page with a null report, not on a
   // separate prompt page.
   if (attr.appConfig.onePage == 1)
      {
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      sendPage(request, response, null, attr, dataMap);
      }
   else
      {
      displayPrompt(request, response, dataMap, appfields, 
         attr, sqlstmt);
      }
   
   return;
   }
SqlBuilder sqlbuilder = 
   SqlBuilderFactory.instance(_appConfig.dbtype);
ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(
   sqlbuilder);

rptSqlbuilder.changeForPrompt(appfields,
   sqlstmt,attr);
// The statement is stored in the session after changeForPrompt has rewritten it and before the
// secure-by and system-value steps change it further.
session.setAttribute(_sessionKeyForStmt, 
   sqlstmt);
   checkAdvSec(request, response, attr, appfields, sqlstmt);
   CheckSecureBy(request, sqlstmt, attr);
   setSystemValues(request, appfields, sqlstmt);
   // The browser is redirected at once, and the report is built on a separate thread that gets a
   // copy of the request, a response of its own and the same data.
   if (attr.getEmail_send() == 1)
      {
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      Runnable email = new R92080t( request, response, dataMap, appfields, attr, sqlstmt);
      Thread t92080   = new Thread(email);
      t92080.start();
      // The request thread waits 1.5 seconds after starting the worker; an interrupt only prints
      // its stack trace, and the method returns either way.
      try
         {
          Thread.sleep(1500);
         }
       catch (InterruptedException e)
         {
           e.printStackTrace();
         }
      return;
      }
   else
      {
      queryAndSend( request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
      }
log.info("  -----> "+_library+"/"+_appName+" ends.");
}

/**
 * Runs the full pipeline for one request: query, format, totals, map data, optional session save
 * and sort, top-N trim, then page output.
 */
void queryAndSend( HttpServletRequest request, HttpServletResponse response, Map dataMap, 
                   List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
throws ServletException, IOException
{
_query = new DbQuery(new Mapper(appfields, _appConfig));
UtilRpt.writeHeadSplash(attr, getClass(), response);

String[] dspsqlar = new String[1];
List records = queryList(request,response,dataMap, appfields,
                         attr, visitor, dspsqlar, sqlstmt);
// Formatting has to come before doTotals, because the detail rows placed in the sections carry the
// display strings set here.
doCalculation(request, records, appfields);
formatResult(records, appfields, attr);

//   run the following totals ALWAYS before reporting top 10 and sorts by clicking a subtotal

List report = new ArrayList();
doTotals(records, appfields, report, attr);

setMapdata( records, report, dataMap, attr);

HttpSession session_ = request.getSession();

// The report is saved before sorting and trimming, so a later reorder request sorts the full,
// untrimmed report.
if (attr.getAdvancedSort() == 1)
  {
  saveReportInSession(request, report, attr);
  }

if (attr.getCur_sort_col() != null  &&
    attr.getCur_sort_col().length() > 0)
  {
  report = sortReport(report, attr);
  }

List report2 = TableSection.checkTop10(report, _appConfig.top_records);
setDebugData(dspsqlar[0], attr, request);
attr.isReportPage = true;
// A blank Field with dsp 1 serves as the page's empty row.
attr.emptyRow     = new Field();

sendPage(request, response, report2, attr, dataMap);
}



/**
 * Returns the rows for sqlstmt, or an empty list when attr has an error. The SQL text actually
 * used goes back through the one-element dspsqlar array, and messages are set on attr.
 */
List queryList( HttpServletRequest request, HttpServletResponse response, Map dataMap,
                List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
                throws ServletException, IOException
{
AppField firstKey = AppField.firstKey(appfields);
attr.setSort_column(firstKey.name);

// A first key declared "ASC" gives a default sort_typ of 1 and anything else gives 0; a sort_typ
// request parameter overrides it.
int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1:0;
int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
attr.setSort_type(sortType);
setGreyNames(appfields, attr);

List records = new ArrayList();
String dspsql = sqlstmt.sqlstmt;

if (!attr.hasError)
   {
   QueryObj queryobj = new QueryObj();
   runQuery(queryobj,sqlstmt,attr);
   records = queryobj.getListResult();
   // The records go to the session before the size limit below is applied, so the session copy
   // keeps every row even when the page gets none.
   saveRecordsInSession(request,records,attr);
   //**  keep results
   String sesKey = _library+_appName+_sessionKey1PageReportRecords;
   // The one-page key is cleared on every query and set again only for one-page selection requests
   // that return at least one row; dbRecordExist follows the same rule.
   if (request != null && request.getSession() != null)
      {
      request.getSession().setAttribute(sesKey,null);
      if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) //** use sesKey for prompt values
         {
         attr.dbRecordExist = false;
         if (records.size() > 0)
            {
            request.getSession().setAttribute(sesKey,records);
            attr.dbRecordExist = true;
            }
         }
      }

   // A query error wins over the empty-result message, so "record-does-not-exist" appears only
   // when the query ran cleanly and returned nothing.
   String runError     = queryobj.getError();
   if (runError != null  &&  runError.trim().length() > 0)
      {
      attr.setMessage(UtilRpt.msgDesc(queryobj
         .getError(),null,_appConfig));
      }
   else
      {
      if (records.size() == 0)
         {
         attr.setMessage(UtilRpt.msgDesc(
            "record-does-not-exist",null,_appConfig));
         }
      }
   // too many rows for a web page
   if (records.size() > _appConfig.max_web_records
      && !attr.ispromptPage)
   records.clear();
   // On success the shown SQL is the statement the query object actually ran, not the text read
   // before the query.
   dspsql = queryobj.getSql().sqlstmt;

   }
dspsqlar[0] = dspsql;
return records;
}

/**
 * Grand totals (index 0) are shown by default, and subtotals on RETRN (index 1) are hidden by
 * default.
 */
public void initApplicationAttributes()
{
_appName                    = "R92080";
_appNumber                  =   92080;
_library                    = "GARTANIA";
_showDetailDft              =     0;
_showTotalDft[0]            =     1;
_showTotalDft[1]            =     0;
_newPage[ 1 ]               = false;
}

/**
 * G_TOTAL and S_RETRN are the same switches that applyRequestsToAppfields reads into showTotal[0]
 * and showTotal[1]; each defaults to 0 when absent.
 */
public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
{
      dataMap.put("G_TOTAL", Util.getRequestParam(request,"G_TOTAL",0));
      dataMap.put("S_RETRN", Util.getRequestParam(request,"S_RETRN",0));
}

/**
 * Empty records or an empty report still give blank Fields, so the template always finds row, row0
 * and grandTotal.
 */
public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
{
int rows            = records.size();
Field f0             = (rows > 0 ? (Field) records.get(0)      : new Field());
Field fl             = (rows > 0 ? (Field) records.get(rows-1) : new Field());
Field fg             = new Field();
if (report.size()     > 0)
   {
   // the last section holds the grand total
   TableSection gsec    = (TableSection)report.get(
      report.size()-1);
   // Index 0 of the last section is the grand total only when showTotal[0] is 1; otherwise
   // addSection put a Field(0) placeholder there.
   fg                = (Field) gsec.getSubtotals().get(0);
   }
   // "row0" gets the last record and "row" gets the first, as the keys are named here.
   dataMap.put("row0",fl);
   dataMap.put("row",f0);
   dataMap.put("grandTotal",fg);
   dataMap.put("grandTotal0",fg);
   dataMap.put("calc",new Calc(attr));
   dataMap.put("grpval",new FixGroupValue());
   dataMap.put("detailsCounter",rows);
}

/**
 * The level switches come from D_DETAIL, G_TOTAL and S_RETRN, each 0 when the parameter is
 * missing.
 */
List applyRequestsToAppfields(HttpServletRequest req,
   HttpServletResponse res,Page attr)
{
List appfields              = attr.appFields();

setFieldsAttr(req,attr,appfields);
   attr.showDetail     = Util.getRequestParam(req,"D_DETAIL",0);
   attr.showTotal[0]   = Util.getRequestParam(req,"G_TOTAL",0);
   attr.showTotal[1]   = Util.getRequestParam(req,"S_RETRN",0);

return(appfields);
}

/**
 * Sends the prompt page with an empty report. For one-page selection requests that pass the
 * security check, it also runs the query so the matching rows land in the session for the prompt
 * values.
 */
void displayPrompt( HttpServletRequest request, HttpServletResponse response,
                Map dataMap, List appfields,
                PageAttrRpt attr, SqlStatement sqlstmt)
throws ServletException, IOException
{
setMapdata( new ArrayList(), new ArrayList(), dataMap, attr);

if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
   setDropdowns(appfields, attr, sqlstmt);
String sesKey = _library+_appName+_sessionKey1PageReportRecords;
request.getSession().setAttribute(sesKey,null);

// Detail rows are turned off and the RETRN subtotal turned on for this lookup; it uses a fresh
// statement so the caller's sqlstmt is left unchanged.
if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))
  {
  attr.showDetail=0;
  attr.showTotal[1]=1;
  SqlStatement sqlstmt_d = getInitSql2(attr);
  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
  //**  rewrite where statement to reflect prompt values
  rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
  CheckSecureBy(request, sqlstmt_d, attr);
  String[] dspsqlar = new String[1];
  setSystemValues(request, appfields, sqlstmt_d);
  // The returned list is not used; queryList's session writes and messages on attr are what the
  // prompt page relies on.
  queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
  }

  sendPage(request, response, null, attr, dataMap);
 
return;
}

/**
 * Reads the three calculated fields of every row; rows are not changed. The doubleValue call never
 * sees null from Mapper, which turns a null column into zero.
 */
void doCalculation(HttpServletRequest req, List rows, List appfields)
{
CalcUtil calcu = new CalcUtil();
String workFld = "";
double CALCULA004 = 0;
String CALCULA006 = "";
String CALCULA007= "";
Iterator iter = rows.iterator();

while( iter.hasNext() )
{
   Field row = (Field) iter.next();
   CALCULA006            = row.getCALCULA006_o();
   CALCULA007            = row.getCALCULA007_o();
  CALCULA004            = row.getCALCULA004_o().doubleValue();
   }
}

/**
 * Only CalcSystemValue.setCalcInSqlObj acts on sqlstmt, filling the calculated fields' values into
 * the statement.
 */
void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt)
{
          new CalcUtil();
     String val         = "";
     CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
}

/**
 * Numbers are formatted with the output format chosen on attr; every row is changed in place.
 */
void formatResult(List rows, List appfields, PageAttrRpt attr)
{
FormatNumber fmt    = new NumberFormat(
   attr.outfmt);
Iterator iter       = rows.iterator();

while( iter.hasNext() )
   {
   Field row = (Field) iter.next();
   formatRow(row, appfields, fmt);
   }
}

/**
 * Each display string is set from its raw _o value, formatted by the rules of the named field in
 * appfields.
 */
void formatRow(Field row, List appfields, FormatNumber fmt)
{
row.setRETRN(fmt.format(row.getRETRN_o(),
   "RETRN",appfields));
row.setDATLST(fmt.format(row.getDATLST_o(),
   "DATLST",appfields));
row.setCALCULA004(fmt.format(row.getCALCULA004_o(),
   "CALCULA004",appfields));
row.setCALCULA006(fmt.format(row.getCALCULA006_o(),
   "CALCULA006",appfields));
row.setCALCULA007(fmt.format(row.getCALCULA007_o(),
   "CALCULA007",appfields));
}

/**
 * Breaks on RETRN. Example, with showTotal[1]=1 and includeKey(1) true, for RETRN values 5, 5, 7:
 * the third row closes a level-1 section holding rows 5 and 5 with subtotal RETRN 10. The final
 * level-0 section then holds row 7, with subtotal 7 and grand total 17. Rows are expected in RETRN
 * order, because equal values that are not next to each other open separate sections.
 */
void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
{
List details         = new ArrayList();
int subTotals       = 2;
Field[] totals      = new Field[subTotals];

for(int i=0;i<subTotals;i++) totals[i]=new Field();
// placeholder; not compared before the first row sets it
BigDecimal saveRETRN =
   new BigDecimal(3.141592653589793);
boolean firstTime   = true;
Iterator iter       = rows.iterator();

while( iter.hasNext() )
   {
   Field row = (Field)iter.next();
   // When includeKey(1) is false, no section closes here: the details keep growing and totals[1]
   // is not reset until the final section.
   if (!firstTime  &&
      saveRETRN
      .compareTo(row.getRETRN_o())
       != 0)
      {
      if (attr.includeKey(1))
         {
         addSection(details,totals,1,
            appfields,report,attr);
         details            = new ArrayList();
         }
      }
   details.add(row);
   addSubtotal1(totals,row);
   saveRETRN     = row.getRETRN_o();

   firstTime        = false;
   }

// With no rows, the report stays empty, and setMapdata then falls back to a blank grand total.
if (rows.size()         > 0)
   {
   addSection(details,totals,0,appfields,
      report,attr);
   }
}

/**
 * Both levels add the three numeric fields, including RETRN itself. CALCULA006 and CALCULA007 are
 * copied instead of summed, so they end up holding the last row's text.
 */
void addSubtotal1(Field[] totals,Field row)
{
int i = 0;

for(i = 0; i < totals.length; i++)
   {
   Field total = totals[i];
   total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
   total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
   total.setCALCULA004_o(total.getCALCULA004_o().add(row.getCALCULA004_o()));
   total.setCALCULA006_o(row.getCALCULA006_o());
   total.setCALCULA007_o(row.getCALCULA007_o());

   }
}

/**
 * The subtotal list gets exactly one entry per level, so index i always means level i:
 * placeholders below this level, then either the real total or a Field(0) when that level is
 * hidden. subtotalsc always holds the real totals.
 */
void addSection(List details,Field[] totals,int level,List appfields,List report,PageAttrRpt attr)
{
// These totals use the default number format, not the attr.outfmt used for detail rows.
FormatNumber fmt          = new NumberFormat();
TableSection section      = new TableSection();
section.setLevel(level);
section.setLastDetail(details);

if (attr.showDetail            == 1)
  section.setDelailRows(details);
section.setLastDetailBlank(new Field());
int i                     = 0;

// hidden placeholders for the levels above this one
for (i = 0; i < level; i++)
  {
  section.getSubtotals().add(new Field(0));
  section.getSubtotalsc().add(new Field(0));
    }

// Each total is reset after use, so the next group for that level starts from zero.
for (i = level; i < totals.length; i++)
   {
   if (attr.showTotal[i]  == 1)
      {
      formatRow(totals[i],appfields,fmt);
      section.getSubtotals().add(totals[i]);
      }
   else
      {
      section.getSubtotals().add(new Field(0));
      }
   section.getSubtotalsc().add(totals[i]);
   // setCalcTotal is called for every level when the section closes at level 0 (the grand total),
   // but not when it closes at level 1, the last level.
   if (level                      < totals.length - 1)
      {
      setCalcTotal(report,i,totals[i]);
      }

         totals[i]            = new Field();
   }

report.add(section);

}

void checkAdvSec(HttpServletRequest request,
                 HttpServletResponse response,
                 Page attr,
                 List appfields, 
                 SqlStatement sqlstmt)
{
   SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
}

/**
 * Sorts either detail Fields, or whole TableSections by the subtotal at lastLvl when sortTotals is
 * true.
 */
public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
{
  if (sortTotals)
    {
    Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    }
  else
    {
    Collections.sort(list, new Sorter(sortCol, colType));
    }
}

/**
 * Compares by the one field named in name; a name matching none of the five fields gives 0, and
 * the stable Collections.sort then keeps the input order.
 */
class Sorter implements Comparator

{
private String name;
private int sortOrder;
private int lastLvl;
private boolean sortTotals;

public Sorter(String name, int sortOrder)
     {
          this.name = name;
          // A sortOrder of 1 negates every comparison, and any other value keeps the order
          // CompareValue gives.
          this.sortOrder = sortOrder == 1 ? -1 : 1;
     }
     
public Sorter(String name, int sortOrder, int lastLvl)
     {
     this(name, sortOrder);
     this.lastLvl = lastLvl;
     sortTotals = true;
     }

public int compare(Object o1, Object o2)
  {
  int comp = 0;
  Field f1 = null;
  Field f2 = null;

  if (sortTotals)
    {
    TableSection sec1 = (TableSection)o1;
    TableSection sec2 = (TableSection)o2;
    // get(lastLvl) needs every section to have at least lastLvl+1 subtotal entries, which
    // addSection provides by placing one entry per level.
    f1 = (Field)sec1.getSubtotals().get(lastLvl);
    f2 = (Field)sec2.getSubtotals().get(lastLvl);
    }
  else
    {
    f1 = (Field)o1;
    f2 = (Field)o2;
    } 
     
 if (name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
 if (name.equals("DATLST")) comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
 if (name.equals("CALCULA004")) comp = CompareValue.compare(f1.getCALCULA004_o(), f2.getCALCULA004_o(), " ", " ", "");
 if (name.equals("CALCULA006")) comp = CompareValue.compare(f1.getCALCULA006_o(), f2.getCALCULA006_o(), " ", " ", "");
 if (name.equals("CALCULA007")) comp = CompareValue.compare(f1.getCALCULA007_o(), f2.getCALCULA007_o(), " ", " ", "");
 return comp* sortOrder;
}
}

/**
 * Maps each JDBC row to a Field by column position 1 to 5, so the query's column order must match
 * RETRN, DATLST, CALCULA004, CALCULA006, CALCULA007.
 */
static class Mapper extends ResultMapper 
{
   private List appFields;
   private AppConfigRpt appConfig;
  
   public Mapper (List appFields, AppConfigRpt appConfig)
     {
     this.appFields = appFields;
     this.appConfig  = appConfig;
     }
   
   /**
    * The numeric columns pass through checkNull and then checkRound, with the detail rounding
    * setting and that field's definition; the two text columns are stored as read, null included.
    */
   public Object mapRow(ResultSet rs, int index) throws SQLException
    {
  
Field row = new Field();
BigDecimal bg1 = checkNull(rs.getBigDecimal( 1 )); 
bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
row.setRETRN_o(bg1);
BigDecimal bg2 = checkNull(rs.getBigDecimal( 2 )); 
bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "DATLST", appFields);
row.setDATLST_o(bg2);
BigDecimal bg3 = checkNull(rs.getBigDecimal( 3 )); 
bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "CALCULA004", appFields);
row.setCALCULA004_o(bg3);
row.setCALCULA006_o(rs.getString(4)); 
row.setCALCULA007_o(rs.getString(5)); 

    return row; 
    }

   BigDecimal checkNull(BigDecimal bd)
    {
    return bd==null ? new BigDecimal(0) : bd;
    }
}

/**
 * Each column has a raw value (the _o field) used for totals and sorting, and a display string
 * filled by formatRow; rowValues returns only the display strings.
 */
public static class Field implements FieldRow, Serializable
{
private String RETRN = "";
private BigDecimal RETRN_o = new BigDecimal(0);
private String DATLST = "";
private BigDecimal DATLST_o = new BigDecimal(0);
private String CALCULA004 = "";
private BigDecimal CALCULA004_o = new BigDecimal(0);
private String CALCULA006 = "";
private String CALCULA006_o = "";
private String CALCULA007 = "";
private String CALCULA007_o = "";

/**
 * dsp is 1 for normal rows and totals; Field(0) creates the placeholders used for hidden or
 * skipped subtotal levels.
 */
private int dsp;

    public String getRETRN()
    {
        return RETRN;
    }
    
    public void setRETRN(String value)
    {
        RETRN = value;
    }

    public BigDecimal getRETRN_o()
    {
        return RETRN_o;
    }
    
    public void setRETRN_o(BigDecimal value)
    {
        RETRN_o = value;
    }

    public String getDATLST()
    {
        return DATLST;
    }
    
    public void setDATLST(String value)
    {
        DATLST = value;
    }

    public BigDecimal getDATLST_o()
    {
        return DATLST_o;
    }
    
    public void setDATLST_o(BigDecimal value)
    {
        DATLST_o = value;
    }

    public String getCALCULA004()
    {
        return CALCULA004;
    }
    
    public void setCALCULA004(String value)
    {
        CALCULA004 = value;
    }

    public BigDecimal getCALCULA004_o()
    {
        return CALCULA004_o;
    }
    
    public void setCALCULA004_o(BigDecimal value)
    {
        CALCULA004_o = value;
    }

    public String getCALCULA006()
    {
        return CALCULA006;
    }
    
    public void setCALCULA006(String value)
    {
        CALCULA006 = value;
    }

    public String getCALCULA006_o()
    {
        return CALCULA006_o;
    }
    
    public void setCALCULA006_o(String value)
    {
        CALCULA006_o = value;
    }

    public String getCALCULA007()
    {
        return CALCULA007;
    }
    
    public void setCALCULA007(String value)
    {
        CALCULA007 = value;
    }

    public String getCALCULA007_o()
    {
        return CALCULA007_o;
    }
    
    public void setCALCULA007_o(String value)
    {
        CALCULA007_o = value;
    }

    public int getDsp()
    {
      return dsp;
    }

    public Field()
    {
     dsp =1;
    }
    
    public Field(int dsp)
    {
      this.dsp = dsp;
    }
    
  /**
   * The order RETRN, DATLST, CALCULA004, CALCULA006, CALCULA007 matches the order in which
   * appFields defines the columns.
   */
  public List rowValues()
  {
    List row=new ArrayList();
    row.add(RETRN);
    row.add(DATLST);
    row.add(CALCULA004);
    row.add(CALCULA006);
    row.add(CALCULA007);
    return row;
  }
  
}
 
/**
 * Holds the report definition: the column list from appFields, plus the table and where condition
 * set by setFiles during construction.
 */
public static class Page extends PageAttrRpt 
{
public Page()
{
setFiles();

}

public void setAdvSearchValues(List fields) {}

/**
 * A new list is built on each call; doGet and runCmd each take their own copy.
 */
public List appFields()
{
   AppField fld = null;
   
List fields         = new ArrayList();

   fld = new AppField("RETRN", 5 , "00",    " ",   
                      " ", 1, "", "Retrieval #", "####");
   // RETRN is the only key and is ascending; queryList takes its default sort column and direction
   // from it.
   fld.setKey(1, "ASC", null, null);
   fields.add(fld);

   fld = new AppField("DATLST", 6 , "00",    " ",   
                      " ", 1, "", "Date last run", "####");
   fields.add(fld);
   
   fld = new AppField("CALCULA004", 5 , "00",    " ",   
                      " ", 0, "", "COUNT", "-#,##0;#,##0");
   // CALCULA004 is an SQL-calculated column with the constant expression "1", so its summed totals
   // count rows.
   fld.setCalc(true, "sql calc", "sql", "Y");
   fld.setCalc("", "1");
   fields.add(fld);

   fld = new AppField("CALCULA006", 1 , "  ",    " ",   
                      " ", 0, "", "2 digit year?", "");
   fld.setCalc(true, "sql calc", "sql", "N");
   fld.setCalc("", "SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  6,  1)");
   fields.add(fld);

   fld = new AppField("CALCULA007", 10, "  ",    " ",   
                      " ", 0, "", "Date", "");
   fld.setCalc(true, "sql calc", "sql", "N");
   // CALCULA007 gets two SQL expressions that build text from parts of DATLST cast to six
   // characters; the first carries a condition string naming CALCULA006.
   fld.setCalc("CALCULA006;EQ;'1';;1", "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  5,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 3,  2)");

   fld.setCalc("", "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  4,  2)  ||  '-'  ||  '0'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  1)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 2, 2)");
   fields.add(fld);

   // Logical fields are added after the five columns, so positions 0 to 4 stay those columns.
   addLogicals(fields);

return(fields);
}

/**
 * Sets up a single table with alias T01 and no joins. The join file array is null, so sqlFiles
 * ends up with only that one entry.
 */
void setFiles()
   {
        String sqlFile;

        boolean hasJoinFile;
        String[] sqlJoinFile;
        String[] sqlJoins;
        String sqlJoinType;
        String[] logicals;
        String[] logicalFields;
        String[][] sqlWhere;
        
        sqlFile = "GARTANIA.FENNELIN24 T01";
        
        hasJoinFile = false;
        sqlJoinFile = null;
        sqlJoins = null;
        sqlJoinType = null;

        logicals = new String[0];
        logicalFields = new String[0];
        
        // The one where condition compares T01.CALCULA007 LE with a "?" placeholder that gets its
        // value from the prompt.
        String[][] whereIn = new String[][] {
                                {"T01.CALCULA007", "LE", "?", "AND", " "}
                               };
        sqlWhere = whereIn;
        
        sqlFiles = new ArrayList();
        sqlFiles.add(0, sqlFile);

        if (sqlJoinFile != null)
          {
          for (int i = 0; i < sqlJoinFile.length; i++)
            {
            sqlFiles.add(i+1, sqlJoinFile[i]);
            }
         }

        this.sqlJoinType = sqlJoinType;
        this.sqlJoins = sqlJoins;
        this.sqlWhere = sqlWhere;

        this.logicals = logicals;
        this.logicalFields = logicalFields;

        // setRuntimeSeq runs only after the table, join, where and logical settings are stored on
        // the page.
        setRuntimeSeq();
   }

}   //  This bracket closes class Page 

public static void main(String[] args)
{
new R92080s().runCmd(args);
}

/**
 * Command-line run: the same mapping, formatting and totals steps as the web path, but with no
 * request, no session and no sorting, ending in writeReport.
 */
public void runCmd(String[] args)
{
PageAttrRpt attr = new Page();

List report = new ArrayList();
runFromCommand = true;
initialization();
List appFields = attr.appFields();
setSystemValues(null, appFields, null);    
_query = new DbQuery(new Mapper(appFields, _appConfig));
// runCmdInit takes its inputs from the command-line arguments and returns the queried rows.
List records = runCmdInit(args, attr, appFields);
doCalculation(null, records, appFields);
formatResult(records, appFields, attr);
doTotals(records, appFields, report, attr);
Map dataMap = new HashMap();
setMapdata( records, report, dataMap, attr);
UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
attr.emptyRow     = new Field();

 writeReport(attr, dataMap, report);
}

}   //  This bracket closes class R92080s
