/*
 * Serves a database report page that lists rows from one table left-outer-joined to a second
 * table, grouped on two numeric keys with subtotals and a grand total. doGet picks one path per
 * request: re-sort a report kept in the session, show the prompt form, show the form again with
 * validation errors, or run the query. Running the query either hands the work to a background
 * thread for email or calls queryAndSend inline. queryAndSend runs queryList, formats the rows and
 * passes them to doTotals, which uses addSubtotal1 and addSection to build the TableSection list.
 * setMapdata then feeds template values before the page is sent. runCmd repeats the same
 * formatting and totals steps for command-line use.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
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

public class R00919s extends ReportServlet {
  private Logger log =LogManager.getLogger(R00919s.class);

   /**
    * Work happens in a fixed order: display flags, then getRequests, then config checks, then
    * exactly one of the exits below.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
    log.info( "=====> " + _library + "/" + _appName + " starts..." );

    Page attr = new Page();

    // Reads the detail and total flags from request parameters into attr; a parameter that is
    // missing yields 0.
    List    appfields = applyRequestsToAppfields(request, response, attr);
    String       msg0 = getRequests(request,  response,  attr);
    // Any non-null message from getRequests ends processing here; this method writes nothing
    // further.
    if( msg0 != null ) return;

    HttpSession session = request.getSession();
    // isFirstTime is set only when the servlet container has just created the session.
    if(session.isNew()) attr.isFirstTime = true;

    // init=1 clears PageMaker and reloads the application configuration before checkReload runs.
    if( attr.init == 1 ) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);
   // A configuration error answers with HTTP 500 and the error text, and nothing after this point
   // runs.
   if (_appConfig.errorMsg != null) {
    response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
    return;
   }

    Map  dataMap = new HashMap();

   // First check reorder
   if(attr.reorder != null && attr.reorder.equals("Y") ) {
      List  report =  (List)session.getAttribute(_sessionKeyForReport) ;

      if( report != null ) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10( report, _appConfig.top_records);
        setGreyNames(appfields, attr);

        String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL) ;

        attr.isReportPage =  true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // An empty record list is passed, so "row" and "row0" become blank Fields. The grand total
        // comes from the stored session list, not from the re-sorted copy.
        setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    // run=0 shows only the prompt form, with no report.
    if( attr.getRun() == 0 ) {
        displayPrompt( request, response, dataMap, appfields, attr  ) ;
        return;
    }

    // If validation fails, each runtime sequence's error code from index 1 onward is replaced with
    // its message text before the form is shown again.
    attr.hasError =  _formEditor.checkPromptKeys2(attr, appfields);
    if( attr.hasError == true )  {
        int n = attr.getRuntimeSequences().size();
        for(int i = 1; i < n;  i++){
         RuntimeSequence  rseq =  attr.getRuntimeSequences().get(i);
         rseq.setError( UtilRpt.msgDesc(rseq.getError(), "", _appConfig) ) ;
        }
        displayPrompt( request, response, dataMap, appfields, attr  ) ;
        return;
      }

    SqlStatement sqlstmt = null;

    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder );

    // The base statement is built first and then changed by the prompt values. The same object is
    // stored in the session and then passed to CheckSecureBy.
    sqlstmt  = getInitSql2( attr);
    rptSqlbuilder.changeForPrompt( appfields, sqlstmt, attr  );
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    CheckSecureBy(request,  sqlstmt,  attr);

    // In email mode the browser is redirected straight to the configured URL. A Runnable built
    // from the request, response and statement then runs on a new thread, so this method writes no
    // report page.
    if ( attr.getEmail_send() == 1 ) {
    	response.sendRedirect( response.encodeRedirectURL(attr.appConfig.email_redirect) );
    	Runnable email = new  R00919t(request, response, dataMap, appfields, attr, sqlstmt );
    	new Thread(email).start();
    	return;
    }

    queryAndSend( request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    log.info( "  -----> " + _library + "/" + _appName + " ends."  );
  }

  /**
   * The order of steps matters. Detail rows are formatted before doTotals sums them. setMapdata
   * runs before any sorting, so the grand total is read from the last section in query order. The
   * session copy is also stored before sorting, so a later reorder starts from the unsorted
   * sections.
   */
  void queryAndSend( HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt   )
		             throws ServletException, IOException {

     UtilRpt.writeHeadSplash(attr, this.getClass(), response) ;
     // A one-element array acts as an out-parameter, so queryList can return the SQL text for
     // debug output along with the records.
     String [] dspsqlar = new String[1];
     List records = queryList( request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

     doCalculation( request, records, appfields);
     formatResult( records, appfields, attr);

     List report = new ArrayList();
     doTotals( records, appfields, report, attr);
     setMapdata( records, report, dataMap, attr);

     HttpSession session = request.getSession();
     if( attr.getAdvancedSort() == 1 && session != null )
     	session.setAttribute(_sessionKeyForReport, report);

     // Sorting happens only when a current sort column is named.
     if ( attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
       report = sortReport(report, attr);

     report = TableSection.checkTop10( report, _appConfig.top_records);
     setDebugData( dspsqlar[0], attr, request);

     attr.isReportPage =  true;
     // Gives the page a blank Field to use as its empty-row value.
     attr.emptyRow = new Field();
     sendPage(request, response, report, attr, dataMap);
  }

  /**
   * Runs the prepared statement only when attr has no error; otherwise it returns an empty list
   * and reports the unexecuted statement text as the display SQL.
   */
  List queryList( HttpServletRequest request, HttpServletResponse response,  Map  dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String [] dspsqlar, SqlStatement sqlstmt )
    throws ServletException, IOException {

    AppField firstKey =  AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);

    // The default sort type comes from the first key's direction: OOPNUM is declared "ASC", so the
    // default is 1. A "sort_typ" request parameter overrides it.
    int  sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
    int  sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp );
    attr.setSort_type(sortType);

    setGreyNames( appfields, attr);

       List records = new ArrayList();

       String dspsql = sqlstmt.sqlstmt;

       if ( attr.hasError== false)  {
       QueryObj queryobj = new QueryObj();
       runQuery(queryobj, sqlstmt, attr) ;

       records = queryobj.getListResult();
       String runError = queryobj.getError();
       // A query error message takes priority; the "record-does-not-exist" message is set only
       // when there is no error and no row came back.
       if(runError != null && runError.trim().length() > 0 )
        attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );
        else
         { if(records.size() == 0 ) attr.setMessage( UtilRpt.msgDesc("record-does-not-exist",  null, _appConfig) ) ;}

        // When the row count exceeds max_web_records outside the prompt page, every row is
        // dropped, so the report shows no rows and no message is set here.
        if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
        {  records.clear();  }

       // The displayed SQL is replaced with the statement the QueryObj reports after the run.
       dspsql = queryobj.getSql().sqlstmt;
     }

    dspsqlar[0] = dspsql;
    return records;
  }

 /**
  * Total flag indexes are 0 for the grand total, 1 for the OOPNUM break and 2 for the OOPSEQ
  * break, matching G_TOTAL, S_OOPNUM and S_OOPSEQ in applyRequestsToAppfields. By default details
  * and the grand total are on and both subtotals are off.
  */
 public void initApplicationAttributes() {
    _appName = "R00919";
    _appNumber = 919;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
    _showDetailDft = 1;
    _showTotalDft[0] = 1;
    _showTotalDft[2] = 0;
    _showTotalDft[1] = 0;
    _newPage[2] = false;
    _newPage[1] = false;
  }

  /**
   * "row" gets the first record and "row0" gets the last; with no records both are blank Fields.
   * "grandTotal" takes subtotal 0 of the last section, which is the level-0 section from doTotals.
   * That value is a Field(0) placeholder when showTotal[0] is not 1.
   */
  public void setMapdata(  List records, List report, Map dataMap, PageAttrRpt attr) {

     int rows = records.size();
     Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
     Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();

     Field fg =  new Field();

       if( report.size() > 0 ) {
         TableSection gsec =  (TableSection)report.get(report.size() - 1) ;
         fg = (Field) gsec.getSubtotals().get(0);
       }

     dataMap.put("row0", fl);
     dataMap.put("row", f0);
     dataMap.put("grandTotal", fg);
     dataMap.put("grandTotal0", fg);
     dataMap.put("calc", new Calc(attr));
  }

  List  applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)  {

  List appfields = attr.appFields();
  attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
  attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
  attr.showTotal[2] = Util.getRequestParam(req, "S_OOPSEQ", 0);
  attr.showTotal[1] = Util.getRequestParam(req, "S_OOPNUM", 0);
return appfields ;
}


void displayPrompt( HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr  )
    throws ServletException, IOException{

  // A null report makes the page render without report data.
  sendPage(request, response, null, attr, dataMap);
    return;
  }

void doCalculation( HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcutl = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field =  (Field)iter.next();

    }
  }

/**
 * Each row gets a formatter built from attr.outfmt. Total rows are formatted later in addSection
 * with a default NumberFormat instead.
 */
void formatResult(List rows, List appfields, PageAttrRpt attr) {
    IFormatNumber fmt = new NumberFormat(attr.outfmt);

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

/**
 * Each display string is produced from its matching raw _o value, and the column name and field
 * list are passed to the formatter.
 */
void formatRow(Field row, List appfields, IFormatNumber fmt){

      row.setOOPNUM( fmt.format(row.getOOPNUM_o(),"OOPNUM",  appfields) );
      row.setOOPSEQ( fmt.format(row.getOOPSEQ_o(),"OOPSEQ",  appfields) );
      row.setOOPNAM( fmt.format(row.getOOPNAM_o(),"OOPNAM",  appfields) );
      row.setOBJDSC( fmt.format(row.getOBJDSC_o(),"OBJDSC",  appfields) );
      row.setOBJPGM( fmt.format(row.getOBJPGM_o(),"OBJPGM",  appfields) );
      row.setOBJLIB( fmt.format(row.getOBJLIB_o(),"OBJLIB",  appfields) );
      row.setOOPLOC( fmt.format(row.getOOPLOC_o(),"OOPLOC",  appfields) );
      row.setOOPTYP( fmt.format(row.getOOPTYP_o(),"OOPTYP",  appfields) );
      row.setOOPLIN( fmt.format(row.getOOPLIN_o(),"OOPLIN",  appfields) );
  }


  /**
   * Builds groups by comparing each row with the previous one, so the groups depend on the order
   * of the rows. totals[0] is the grand total, totals[1] the OOPNUM group and totals[2] the OOPSEQ
   * group.
   */
  void doTotals( List rows, List appfields, List report, PageAttrRpt attr )  {
    List  details =  new ArrayList();
    int subTotals  =  3;
    Field[]  totals = new Field[subTotals];
    for(int i = 0; i < subTotals;  i++) totals[i] = new Field();

    // These starting values are never compared, because firstTime skips the check on the first
    // row; they only keep the variables non-null.
    BigDecimal  saveOOPSEQ =  new BigDecimal( Math.PI);
    BigDecimal  saveOOPNUM =  new BigDecimal( Math.PI);
    boolean  firstTime = true;
    Iterator iter = rows.iterator();
    while (iter.hasNext() ) {
      Field row = (Field) iter.next();
      if(! firstTime ) {
        // OOPNUM is checked first. When both keys change, only a level-1 section is added, and
        // addSection also resets totals[2], so the inner group closes as well. For example, key
        // pairs (1,1),(1,1),(1,2),(2,1) give a level-2 section with two rows, a level-1 section
        // with one row, and a final level-0 section.
        if (  saveOOPNUM.compareTo( row.getOOPNUM_o() ) != 0 && attr.includeKey(1) ) {
            addSection(details, totals, 1,  appfields, report, attr);
            details =  new ArrayList();
        }
        else if (  saveOOPSEQ.compareTo( row.getOOPSEQ_o() ) != 0 && attr.includeKey(2)) {
             addSection(details, totals, 2,  appfields, report, attr);
              details =  new ArrayList();
        }
        }

        // The row is added to the totals only after any break has been emitted, so each section's
        // totals cover just the rows of the group before it.
        details.add(row) ;
        addSubtotal1(totals,  row );
        saveOOPSEQ = row.getOOPSEQ_o();
        saveOOPNUM = row.getOOPNUM_o();
        firstTime = false;
    }

    // The last group is closed at level 0, which emits and resets all three totals. Empty input
    // produces no section, and the report stays empty.
    if( rows.size() > 0 ) addSection(details, totals, 0,  appfields, report, attr);
  }

  /**
   * Adds the row into every level's running total. The numeric columns, including both keys and
   * OOPLIN, are summed; for example OOPLIN values 10 and 20 give 30 at each level. The text
   * columns keep the last row's value.
   */
  void addSubtotal1(Field[] totals, Field row) {

    for(int i = 0; i < totals.length;  i++) {
       Field total = totals[i];
      total.setOOPNUM_o( total.getOOPNUM_o().add( row.getOOPNUM_o() )  );
      total.setOOPSEQ_o( total.getOOPSEQ_o().add( row.getOOPSEQ_o() )  );
      total.setOOPNAM_o( row.getOOPNAM_o());
      total.setOBJDSC_o( row.getOBJDSC_o());
      total.setOBJPGM_o( row.getOBJPGM_o());
      total.setOBJLIB_o( row.getOBJLIB_o());
      total.setOOPLOC_o( row.getOOPLOC_o());
      total.setOOPTYP_o( row.getOOPTYP_o());
      total.setOOPLIN_o( total.getOOPLIN_o().add( row.getOOPLIN_o() )  );
    }
  }

  /**
   * Subtotal slots below the section's level get Field(0) placeholders, so the list always has
   * three entries; for example, level 1 gives [Field(0), totals[1], totals[2]]. getSubtotals holds
   * each total only when its showTotal flag is 1, while getSubtotalsc always receives the real
   * total.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
   {
    IFormatNumber  fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level);
    section.setLastDetail( details );
    // The details always become lastDetail, but they become the displayed detail rows only when
    // showDetail is 1.
    if(attr.showDetail == 1)  section.setDelailRows(details);
    section.setLastDetailBlank( new Field() );

    for(int i = 0;  i < level;  i++) {
      section.getSubtotals().add( new Field(0) );
      section.getSubtotalsc().add( new Field(0) );
      }

    for(int i = level;  i < totals.length;  i++) {
      if(attr.showTotal[i] == 1) { formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add( totals[i] );
       }     else    {
             section.getSubtotals().add( new Field(0) );     }
      section.getSubtotalsc().add( totals[i] );
      // setCalcTotal is called only for sections at level 0 or 1, never for level 2.
      if(level < totals.length - 1) {
        setCalcTotal(report, i, totals[i]);
         }
        // Each emitted level starts again from a fresh Field, which is why the next group's sums
        // begin at zero.
        totals[i] = new Field();
      }

  report.add(section);
  }

/**
 * With sortTotals the list holds sections compared by their subtotal at lastLvl; without it the
 * list holds Field rows compared directly.
 */
public void sortReportList(List list,  String sortCol, int colType, int lastLvl, boolean sortTotals) {
  if(sortTotals)   {
    Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
  }   else    {
    Collections.sort(list, new Sorter(sortCol, colType));
  }
}

  /**
   * Compares two rows, or two sections' subtotal Fields, on the single column named by name, using
   * CompareValue on the raw _o values.
   */
  class Sorter implements Comparator {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    public Sorter( String name, int aord ) {
      this.name = name;
      // An aord of 1 gives a multiplier of -1, which reverses CompareValue's order; any other
      // value keeps it.
      this.aord = aord == 1 ? -1 : 1;
    }

    public Sorter( String name, int aord, int lastLvl ) {
      this(name, aord);
      this.lastLvl = lastLvl;
      this.sortTotals = true;
    }

    public int compare(Object o1, Object o2) {
      Field f1 = null;
      Field f2 = null;

      if(sortTotals)  {
      TableSection sec1 = (TableSection)o1;
      TableSection sec2 = (TableSection)o2;

      // Because addSection pads with placeholders, a section whose level is above lastLvl yields a
      // Field(0) at this index, holding zero or empty raw values.
      f1 = (Field)sec1.getSubtotals().get(lastLvl);
      f2 = (Field)sec2.getSubtotals().get(lastLvl);
    }   else    {
         f1= (Field)o1;
          f2 = (Field)o2;
      }

      int comp = 0;
      if(name.equals("OOPNUM"))comp = CompareValue.compare(f1.getOOPNUM_o(), f2.getOOPNUM_o(), " "," ","" );
      if(name.equals("OOPSEQ"))comp = CompareValue.compare(f1.getOOPSEQ_o(), f2.getOOPSEQ_o(), " "," ","" );
      if(name.equals("OOPNAM"))comp = CompareValue.compare(f1.getOOPNAM_o(), f2.getOOPNAM_o(), " "," ","" );
      if(name.equals("OBJDSC"))comp = CompareValue.compare(f1.getOBJDSC_o(), f2.getOBJDSC_o(), " "," ","" );
      if(name.equals("OBJPGM"))comp = CompareValue.compare(f1.getOBJPGM_o(), f2.getOBJPGM_o(), " "," ","" );
      if(name.equals("OBJLIB"))comp = CompareValue.compare(f1.getOBJLIB_o(), f2.getOBJLIB_o(), " "," ","" );
      if(name.equals("OOPLOC"))comp = CompareValue.compare(f1.getOOPLOC_o(), f2.getOOPLOC_o(), " "," ","" );
      if(name.equals("OOPTYP"))comp = CompareValue.compare(f1.getOOPTYP_o(), f2.getOOPTYP_o(), " "," ","" );
      if(name.equals("OOPLIN"))comp = CompareValue.compare(f1.getOOPLIN_o(), f2.getOOPLIN_o(), " "," ","" );

      // A column name that matches none of the nine leaves comp at 0, so the stable
      // Collections.sort keeps the existing order.
      return  comp * aord;
  }

}

  /**
   * Reads the nine selected columns by position. Numeric NULLs become zero, so the BigDecimal
   * additions in addSubtotal1 never get null, while string columns may stay null.
   */
  static class  Mapper extends ResultMapper{
   public Object mapRow(ResultSet rs, int index) throws SQLException   {
     Field row = new Field();
     row.setOOPNUM_o( checkNull(rs.getBigDecimal(1)) );
     row.setOOPSEQ_o( checkNull(rs.getBigDecimal(2)) );
     row.setOOPNAM_o( rs.getString(3) );
     row.setOBJDSC_o( rs.getString(4) );
     row.setOBJPGM_o( rs.getString(5) );
     row.setOBJLIB_o( rs.getString(6) );
     row.setOOPLOC_o( rs.getString(7) );
     row.setOOPTYP_o( rs.getString(8) );
     row.setOOPLIN_o( checkNull(rs.getBigDecimal(9)) );
     return row;
   }

 BigDecimal checkNull(BigDecimal bd) {
  return   bd == null ? new BigDecimal(0): bd;
 }

  }

 /**
  * Each column has a display string, empty by default, and a raw _o value, zero or empty by
  * default. The no-argument constructor sets dsp to 1, and addSection uses Field(0) for
  * placeholder and hidden totals.
  */
 public static class Field implements FieldRow {

  private String OOPNUM="";
  private BigDecimal OOPNUM_o=  new BigDecimal(0) ;
  public String getOOPNUM() {   return OOPNUM;   }
  public void setOOPNUM( String value){   this.OOPNUM = value;   }
  public BigDecimal getOOPNUM_o() {   return OOPNUM_o;   }
  public void setOOPNUM_o(BigDecimal value){   this.OOPNUM_o = value;   }
  private String OOPSEQ="";
  private BigDecimal OOPSEQ_o=  new BigDecimal(0) ;
  public String getOOPSEQ() {   return OOPSEQ;   }
  public void setOOPSEQ( String value){   this.OOPSEQ = value;   }
  public BigDecimal getOOPSEQ_o() {   return OOPSEQ_o;   }
  public void setOOPSEQ_o(BigDecimal value){   this.OOPSEQ_o = value;   }
  private String OOPNAM="";
  private String OOPNAM_o=  "" ;
  public String getOOPNAM() {   return OOPNAM;   }
  public void setOOPNAM( String value){   this.OOPNAM = value;   }
  public String getOOPNAM_o() {   return OOPNAM_o;   }
  public void setOOPNAM_o(String value){   this.OOPNAM_o = value;   }
  private String OBJDSC="";
  private String OBJDSC_o=  "" ;
  public String getOBJDSC() {   return OBJDSC;   }
  public void setOBJDSC( String value){   this.OBJDSC = value;   }
  public String getOBJDSC_o() {   return OBJDSC_o;   }
  public void setOBJDSC_o(String value){   this.OBJDSC_o = value;   }
  private String OBJPGM="";
  private String OBJPGM_o=  "" ;
  public String getOBJPGM() {   return OBJPGM;   }
  public void setOBJPGM( String value){   this.OBJPGM = value;   }
  public String getOBJPGM_o() {   return OBJPGM_o;   }
  public void setOBJPGM_o(String value){   this.OBJPGM_o = value;   }
  private String OBJLIB="";
  private String OBJLIB_o=  "" ;
  public String getOBJLIB() {   return OBJLIB;   }
  public void setOBJLIB( String value){   this.OBJLIB = value;   }
  public String getOBJLIB_o() {   return OBJLIB_o;   }
  public void setOBJLIB_o(String value){   this.OBJLIB_o = value;   }
  private String OOPLOC="";
  private String OOPLOC_o=  "" ;
  public String getOOPLOC() {   return OOPLOC;   }
  public void setOOPLOC( String value){   this.OOPLOC = value;   }
  public String getOOPLOC_o() {   return OOPLOC_o;   }
  public void setOOPLOC_o(String value){   this.OOPLOC_o = value;   }
  private String OOPTYP="";
  private String OOPTYP_o=  "" ;
  public String getOOPTYP() {   return OOPTYP;   }
  public void setOOPTYP( String value){   this.OOPTYP = value;   }
  public String getOOPTYP_o() {   return OOPTYP_o;   }
  public void setOOPTYP_o(String value){   this.OOPTYP_o = value;   }
  private String OOPLIN="";
  private BigDecimal OOPLIN_o=  new BigDecimal(0) ;
  public String getOOPLIN() {   return OOPLIN;   }
  public void setOOPLIN( String value){   this.OOPLIN = value;   }
  public BigDecimal getOOPLIN_o() {   return OOPLIN_o;   }
  public void setOOPLIN_o(BigDecimal value){   this.OOPLIN_o = value;   }

   private int dsp;
   public int getDsp(){ return dsp;  }

public Field()  {
  dsp =  1;
}

public Field(int dsp){
   this.dsp =  dsp;
}

/**
 * Returns the display strings, not the raw values, in the same column order as appFields.
 */
public List rowValues()   {
    List row = new ArrayList();
  row.add(OOPNUM);
  row.add(OOPSEQ);
  row.add(OOPNAM);
  row.add(OBJDSC);
  row.add(OBJPGM);
  row.add(OBJLIB);
  row.add(OOPLOC);
  row.add(OOPTYP);
  row.add(OOPLIN);

  return row;
  }

}

public static class Page extends PageAttrRpt  {

  public Page(){    setFiles();  }

  public void  setAdvSearchValues(List flds){
  }


  /**
   * Declares the nine columns in select order; OOPNUM as key 1 and OOPSEQ as key 2, both
   * ascending, are the two break levels used by doTotals.
   */
  public List appFields()  {
    AppField fld = null;
    List fields = new ArrayList();
    fld = new AppField("OOPNUM", 5, "00", " ", " ", 1, "", "Application number", "####");
    fld.setKey(1, "ASC", null, null);    fields.add(fld);
    fld = new AppField("OOPSEQ", 5, "00", " ", " ", 1, "", "Object sequence number", "####");
    fld.setKey(2, "ASC", null, null);    fields.add(fld);
    fld = new AppField("OOPNAM", 10, "  ", " ", " ", 1, "", "Object name", "");    fields.add(fld);
    fld = new AppField("OBJDSC", 30, "  ", " ", " ", 2, "", "Object description", "");   fields.add(fld);
    fld = new AppField("OBJPGM", 10, "  ", " ", " ", 2, "", "Program name", "");   fields.add(fld);
    fld = new AppField("OBJLIB", 10, "  ", " ", " ", 2, "", "Program library", "");   fields.add(fld);
    fld = new AppField("OOPLOC", 10, "  ", " ", " ", 1, "", "Template location name", "");   fields.add(fld);
    fld = new AppField("OOPTYP", 1, "  ", " ", " ", 1, "", "Application type", "");    fields.add(fld);
    fld = new AppField("OOPLIN", 3, "00", " ", " ", 1, "", "Object line number", "####");    fields.add(fld);

    addLogicals( fields);
    return fields;
  }

void setFiles() {
 // The main table has alias T01 and is left-outer-joined to T02 on T01.OOPNAM=T02.OBJNAM.
 String sqlFile = "GARTANIA.FENNELIN81 T01";
 boolean hasJoinFile = true;
 String sqlJoinType = " left outer join";
 String [] sqlJoinFile = {"GARTANIA.MRCOBJ01 T02"};
 String [] sqlJoins = {"T01.OOPNAM=T02.OBJNAM "};
 String [] logicals = new String[]{};
 String [] logicalFields = new String[]{};
 // Each condition lists a column, an operator, a "?" placeholder and a connector, giving two
 // equality filters, on OOPTYP and OOPNUM.
 String [][] sqlWhere = {{"T01.OOPTYP", "EQ", "?", "AND"}, {"T01.OOPNUM", "EQ", "?", "AND"}  };

 sqlFiles = new ArrayList();
 // The main table is at index 0 and the join tables follow from index 1, in the same order as
 // sqlJoins.
 sqlFiles.add(0,sqlFile);
 if ( sqlJoinFile != null)
     for(int i =0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);

 this.sqlJoinType = sqlJoinType;
 this.sqlJoins = sqlJoins;
 this.sqlWhere = sqlWhere;
 this.logicals = logicals;
 this.logicalFields = logicalFields;

 setRuntimeSeq();
}

}

public static void main(String[] args) {
    new R00919s().runCmd(args);
  }

  /**
   * Runs the same pipeline as queryAndSend on rows from runCmdInit, with no session, sorting or
   * top-record limit, and writes the output through writeReport. appFields() is called again for
   * each step and builds a new list every time.
   */
  public void runCmd( String[] args ) {
    PageAttrRpt attr  = new Page();
    List report = new ArrayList();

    List records =  runCmdInit( args, attr  ) ;
    doCalculation(null, records, attr.appFields() );
    formatResult( records, attr.appFields(), attr);
    doTotals( records, attr.appFields(), report, attr);

    Map dataMap = new HashMap();
    setMapdata( records, report, dataMap, attr);

    attr.emptyRow = new Field();
   writeReport( attr, dataMap, report );
    }
}
