/*
 * Builds a grouped web report of user and menu-option rows read from three joined tables, and can
 * produce the same report from the command line. doGet turns request parameters into a Page,
 * handles config reload, validation and the prompt, then builds the SQL and hands off to
 * queryAndSend. queryAndSend runs the query, then doCalculation, formatResult, doTotals,
 * setMapdata, optional sorting and a top-records cut before sendPage. Each Field keeps a raw value
 * (the _o members) and a display string, and formatRow fills the second from the first. The built
 * report is cached in the session so a later reorder request can re-sort it without querying
 * again.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.ICalcUtil;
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

/**
 * Report servlet for the mrcmenu application; the base class supplies _appConfig, session keys,
 * SQL building helpers and page output, and initApplicationAttributes supplies this report's
 * defaults.
 */
public class mrcMenu extends ReportServlet {
  private Logger log = LogManager.getLogger(mrcMenu.class);


  /**
   * Steps run in a fixed order: parameters are read into attr first, then config is reloaded if
   * asked, and config errors stop the request before any session or query work.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    
    log.info("=====> " + _library + "/" + _appName + " starts..." );
    
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request,response,attr);
    String msg0 = getRequests(request,response,attr);
          
    // A request with no run value is treated as run 2 and its detail and total flags are replaced
    // by the defaults from initApplicationAttributes, discarding those read from the request.
    if(attr.getRun()==0 ) {
    	attr.setRun(2);
      attr.showDetail = _showDetailDft;
      attr.showTotal  = _showTotalDft;
    }

    // A non-null message from getRequests ends the request here with no further output from this
    // method.
    if( msg0 != null ) return;

    HttpSession session = request.getSession();
    if(session.isNew())  attr.isFirstTime=true ;

    // init=1 resets PageMaker and reloads the application config before anything reads _appConfig.
    if (attr.init==1) {
      PageMaker.reset();
      loadAppConfig(null,null);
    }

    checkReload(attr,request);

    // A config load failure answers with HTTP 500 and the stored reason instead of a page.
    if(_appConfig.errorMsg!=null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
      return;
    }

    Map dataMap = new HashMap();


    // reorder=Y re-sorts the report cached by an earlier query without touching the database; if
    // no report is cached, the normal query path below runs instead.
    if(attr.reorder!=null && attr.reorder.equals("Y") ) {
        List report = (List)session.getAttribute(_sessionKeyForReport);
        if(report!=null) {
            report = sortReport( report, attr );
            report = TableSection.checkTop10( report, _appConfig.top_records);
            setGreyNames(appfields,attr);
            String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
            attr.isReportPage = true;
            UtilRpt.writeHeadSplash( attr, this.getClass(), response);
            // An empty record list is passed, so row and row0 become blank Fields and only the
            // grand total comes from the cached report.
            setMapdata(new ArrayList(),(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
            sendPage(request, response, report, attr, dataMap );
            return;
        }
    }
    
    if (attr.getRun()==0) {
      displayPrompt( request,response,dataMap,appfields,attr);
      return;
    }
    
    // Prompt keys are validated before any SQL is built; on error the prompt is shown again with
    // each error code replaced by its description.
    attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
    if (attr.hasError) {
      int n = attr.getRuntimeSequences().size(); // check for errors and add error msg
      // Entries from index 1 onward are converted; the entry at index 0 is left as it is.
      for(int i=1;i<n;i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError( UtilRpt.msgDesc( rseq.getError(), "", _appConfig) );
      }
      
      displayPrompt( request,response,dataMap,appfields,attr);
      return ;
    }

    SqlStatement sqlstmt = null;
    // The builder is chosen by the configured database type, and ReportSqlBulder wraps it to add
    // the prompt values to the statement.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);


    sqlstmt = getInitSql2( attr);
    rptSqlbuilder.changeForPrompt(appfields,sqlstmt, attr);
          
    // The statement is stored in the session before setVariables and CheckSecureBy run on the same
    // object.
    session.setAttribute( _sessionKeyForStmt, sqlstmt );

    setVariables(request,response,dataMap,appfields,attr,sqlstmt);
    
    
    CheckSecureBy(request,sqlstmt,attr);
    
    
    
    if(attr.getEmail_send()==1) {
      
    }
    

    Visitor visitor = getVisitor(request);
    queryAndSend(request,response,dataMap,appfields,attr,visitor,sqlstmt);

    log.info("  ----->  MRCMENU ends." );

  }


  /**
   * The page head is written before the query so it goes out even when the query is slow or fails.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response,
      Map dataMap,List appfields, PageAttrRpt attr,Visitor visitor ,SqlStatement sqlstmt )
      throws ServletException, IOException {
      
    UtilRpt.writeHeadSplash( attr, this.getClass(), response);

    // One-element array used as an out parameter so queryList can return the SQL text it ran along
    // with the records.
    String[] dspsqlar =  new String[1]; 
    List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);

    doCalculation(request,records,appfields);
    formatResult(records,appfields,attr);

    List report = new ArrayList();
    doTotals(records,appfields,report,attr);

    this.setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession();
    // With advanced sort on, the report is cached before any column sort so a later reorder starts
    // from the grouped order.
    if(attr.getAdvancedSort()==1 && session!=null) 
      session.setAttribute( _sessionKeyForReport, report );
    
    // Sorting happens only when a current sort column was given; otherwise the report keeps the
    // order produced by doTotals.
    if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0) 
      report = sortReport( report, attr );
    
    // The cut to _appConfig.top_records applies only to what is sent; the cached copy keeps every
    // section.
    List report2 = TableSection.checkTop10( report, _appConfig.top_records);
    setDebugData( dspsqlar[0],attr, request) ;
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap );

  }



  /**
   * Runs the query and returns the mapped rows, setting the sort column, sort type and any user
   * message on attr along the way.
   */
  List queryList( HttpServletRequest request, HttpServletResponse response,
      Map dataMap,List appfields, PageAttrRpt attr,Visitor visitor,String[] dspsqlar,SqlStatement sqlstmt )
      throws ServletException, IOException {
    
    int sortTypeApp = 1;
    // The default sort follows the first key field; in appFields that is USERID with ASC, so
    // sortTypeApp is 1 unless sort_typ overrides it.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column( firstKey.name );
    sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;

    int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
    attr.setSort_type(sortType);
    setGreyNames(appfields,attr);
    
    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;

    


    if( ! attr.hasError) { // OK to run

      QueryObj queryobj = new QueryObj();
      this.runQuery(queryobj, sqlstmt, attr );
      records = queryobj.getListResult();

      String runError = queryobj.getError();
      // A query error message takes precedence; the no-records message is set only when the query
      // reported no error.
      if(runError!=null && runError.trim().length()>0) {
        attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );
      } else if(records.size()==0) {
        attr.setMessage( UtilRpt.msgDesc("record-does-not-exist",  null, _appConfig) );
      };
      // More rows than max_web_records empties the list on the report page, so nothing is shown
      // rather than a partial result.
      if(records.size()>_appConfig.max_web_records && attr.ispromptPage == false) {
        records.clear();
      }

      // The SQL text is taken from the QueryObj after the run, replacing the statement text
      // captured before it.
      dspsql = queryobj.getSql().sqlstmt;
    }

    dspsqlar[0] = dspsql;
    return records;
  }



  /**
   * Sets the identity and defaults of this report: the name, number and library, the row mapper
   * for queries, detail shown, all five total levels shown, and no page break at levels 1 to 4.
   */
  public void initApplicationAttributes() {


    _appName = "mrcmenu";
    _appNumber = 500;
    _library = "VELNEVIK";
    _query = new DbQuery(new Mapper());

    _showDetailDft = 1;
        
    _showTotalDft[0] = 1;
    _showTotalDft[4] = 1;
    _showTotalDft[3] = 1;
    _showTotalDft[2] = 1;
    _showTotalDft[1] = 1;
        
      
    _newPage[4] = false;
    _newPage[3] = false;
    _newPage[2] = false;
    _newPage[1] = false;
    

  }


  /**
   * Puts the objects the page template reads into dataMap. row is the first record and row0 the
   * last; with no records both are blank Fields.
   */
  public void setMapdata( List records,List report,Map dataMap, PageAttrRpt attr) {

    int rows = records.size();

    Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
    Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
    Field fg = new Field();
    // The last section added by doTotals is the level-0 one, and its subtotal at index 0 is the
    // grand-total accumulator, or a Field(0) placeholder when G_TOTAL is off; an empty report
    // leaves a blank Field.
    if(report.size()>0) {
      TableSection gsec   = (TableSection)report.get(report.size()-1);
      fg = (Field)gsec.getSubtotals().get(0);
    } 
    
    dataMap.put("row0",  fl);
    dataMap.put("row",  f0);
    dataMap.put("grandTotal",  fg);
    dataMap.put("grandTotal0",  fg);
    dataMap.put("calc", new Calc(attr));

  }

  /**
   * Reads the show flags, with each absent parameter giving 0. Total index 0 is the grand total
   * and 1 to 4 follow the key fields USERID, OPTMAJGR, OPTMINGR and OPTSEQ, the same levels
   * doTotals and addSection use.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

    List appfields = attr.appFields();

    attr.showDetail  = Util.getRequestParam(req,"D_DETAIL",0) ;
    attr.showTotal[0]  = Util.getRequestParam(req,"G_TOTAL",0) ;
    attr.showTotal[4]  = Util.getRequestParam(req,"S_OPTSEQ",0) ;
    attr.showTotal[3]  = Util.getRequestParam(req,"S_OPTMINGR",0) ;
    attr.showTotal[2]  = Util.getRequestParam(req,"S_OPTMAJGR",0) ;
    attr.showTotal[1]  = Util.getRequestParam(req,"S_USERID",0) ;
    return appfields;
  }


  
      

    /**
     * Shows the prompt page with no report, echoing the CALCULA001 request value so the form keeps
     * what was entered.
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
      Map dataMap,List appfields, PageAttrRpt attr) throws ServletException, IOException {
        
    dataMap.put("CALCULA001", Util.getRequestParam(request,"CALCULA001","" )   );
    
    sendPage(request, response, null, attr, dataMap );
  }

  
      

  /**
   * Sets the two calculated columns on each row. Each row first gets the previous row's values
   * (empty strings on the first row), then CALCULA001 is replaced by the CALCULA001 request
   * parameter, and CALCULA002 becomes "active" when that value compares EQ to the row's
   * OPTMAJGR_o. Example: parameter "SALES" with rows whose OPTMAJGR_o is "SALES" and "HR" gives
   * "active" and "".
   */
  void doCalculation(HttpServletRequest req,List rows,List appfields) {

    CalcUtil util = new CalcUtil();
    String CALCULA001 = "";
    String CALCULA002 = "";

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      
      row.setCALCULA001_o( ((ICalcUtil) util).htmlChar(CALCULA001) );
      
      row.setCALCULA002_o( ((ICalcUtil) util).htmlChar(CALCULA002) );
      


      CALCULA001 = Util.getRequestParam(req,"CALCULA001","" );

      row.setCALCULA001_o(((ICalcUtil) util).htmlChar( CALCULA001 ));
      

      if(((ICalcUtil) util).comp(row.getCALCULA001_o(), "EQ", row.getOPTMAJGR_o() )) {
        CALCULA002 = "active";
      } else {
        CALCULA002 = "";
      }
      row.setCALCULA002_o( ((ICalcUtil) util).htmlChar( CALCULA002 ));
      

    }
  }


  /**
   * Formats every row with the output format from attr; this must run before doTotals, because the
   * rows stored in sections are displayed from their formatted members.
   */
  void formatResult( List rows,List appfields,PageAttrRpt attr) {
    
    IFormatNumber fmt = new NumberFormat(attr.outfmt);
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
        Field row = (Field)iter.next();
        formatRow(row,appfields,fmt);
    }
  }

  /**
   * Fills each display member from its raw value through fmt, looking the column's format up in
   * appfields by name; OPTSEQ goes from a BigDecimal to a string here.
   */
  void formatRow(Field row,List appfields, IFormatNumber fmt) {

    row.setUSERID(    fmt.format(row.getUSERID_o(), "USERID", appfields));
    row.setUSERROLE(    fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
    row.setUSERFIRST(    fmt.format(row.getUSERFIRST_o(), "USERFIRST", appfields));
    row.setUSERLAST(    fmt.format(row.getUSERLAST_o(), "USERLAST", appfields));
    row.setOPTID(    fmt.format(row.getOPTID_o(), "OPTID", appfields));
    row.setOPTURL(    fmt.format(row.getOPTURL_o(), "OPTURL", appfields));
    row.setOPTDESC(    fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields));
    row.setOPTMAJGR(    fmt.format(row.getOPTMAJGR_o(), "OPTMAJGR", appfields));
    row.setOPTMINGR(    fmt.format(row.getOPTMINGR_o(), "OPTMINGR", appfields));
    row.setOPTSEQ(    fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields));
    row.setOPTIMAGE(    fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields));
    row.setOPTTITLE(    fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields));
    row.setOPTCLASS(    fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields));
    row.setCALCULA001(    fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    row.setCALCULA002(    fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));

  }

  /**
   * Control-break grouping over rows already ordered by the query. totals[0] is the grand total
   * and 1 to 3 follow USERID, OPTMAJGR and OPTMINGR; OPTSEQ at 4 never causes a break. A change is
   * tested before the current row is added, so the closed section holds only earlier rows.
   */
  void doTotals(List rows,List appfields,List report,PageAttrRpt attr) {

    List details = new ArrayList();
    int subTotals = 5;
    Field[] totals = new Field[subTotals];
    for (int i=0;i<subTotals;i++) {
       totals[i] = new Field();
    }

    BigDecimal saveOPTSEQ = new BigDecimal(3.141592653589793);
    String saveOPTMINGR = "";
    String saveOPTMAJGR = "";
    String saveUSERID = "";

    boolean firstTime = true;

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();

      // Only the highest changed key that is also included closes a section, and addSection resets
      // every lower level too. Example: rows (A,G1),(A,G2),(B,G1) give a level-2 section for row
      // 1, a level-1 section for row 2, and the final level-0 section for row 3.
      if (! firstTime   ) {

        // A changed key whose level is excluded by includeKey does not close a section, and the
        // next lower key is tested instead.
        if(  ! UtilRpt.compString( saveUSERID,row.getUSERID_o() ) && attr.includeKey(1) ) {
          addSection( details,totals,1,appfields,report,attr);
          details = new ArrayList();
        } else

        if(  ! UtilRpt.compString( saveOPTMAJGR,row.getOPTMAJGR_o() ) && attr.includeKey(2) ) {
          addSection( details,totals,2,appfields,report,attr);
          details = new ArrayList();
        } else

        if(  ! UtilRpt.compString( saveOPTMINGR,row.getOPTMINGR_o() ) && attr.includeKey(3) ) {
          addSection( details,totals,3,appfields,report,attr);
          details = new ArrayList();
        } 

      }

      details.add(row);
      addSubtotal1( totals,row);

      saveOPTSEQ = row.getOPTSEQ_o();
      saveOPTMINGR = row.getOPTMINGR_o();
      saveOPTMAJGR = row.getOPTMAJGR_o();
      saveUSERID = row.getUSERID_o();
      firstTime = false;
    }

    // The closing level-0 section is added only when there were rows, so an empty result leaves
    // the report empty.
    if(rows.size()>0)
      addSection( details,totals,0,appfields,report,attr);

  }


  /**
   * Every accumulator takes the latest row's text values and adds its OPTSEQ_o to a running sum.
   * Example: OPTSEQ_o values 10 and 20 give 30 in all five totals until a level is reset.
   */
  void addSubtotal1(Field[] totals,Field row) {

      for (int i=0;i<totals.length;i++) {

          Field total = totals[i];

          total.setUSERID_o(row.getUSERID_o());
          total.setUSERROLE_o(row.getUSERROLE_o());
          total.setUSERFIRST_o(row.getUSERFIRST_o());
          total.setUSERLAST_o(row.getUSERLAST_o());
          total.setOPTID_o(row.getOPTID_o());
          total.setOPTURL_o(row.getOPTURL_o());
          total.setOPTDESC_o(row.getOPTDESC_o());
          total.setOPTMAJGR_o(row.getOPTMAJGR_o());
          total.setOPTMINGR_o(row.getOPTMINGR_o());
          total.setOPTSEQ_o(total.getOPTSEQ_o().add( row.getOPTSEQ_o() ));
          total.setOPTIMAGE_o(row.getOPTIMAGE_o());
          total.setOPTTITLE_o(row.getOPTTITLE_o());
          total.setCALCULA001_o(row.getCALCULA001_o());
          total.setCALCULA002_o(row.getCALCULA002_o());
      }
  }

  /**
   * Closes one group at the given level. The subtotals list always has five entries whose index
   * equals the total level, with Field(0) placeholders below the level and for hidden totals;
   * subtotalsc holds the real accumulators at and above the level.
   */
  void addSection( List details,Field[] totals,int level,
      List appfields,List report, PageAttrRpt attr ) {

    IFormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level); 
    section.setLastDetail(details); 

    // lastDetail always keeps the rows, but they are set as visible detail rows only when
    // showDetail is 1.
    if(attr.showDetail==1) {
      section.setDelailRows(details); 
    }
    section.setLastDetailBlank( new Field() );
    
    for (int i=0;i<level;i++) { 
      section.getSubtotals().add(new Field(0)); 
      section.getSubtotalsc().add(new Field(0)); 
    } 

    // Example for level 2 with every total shown: subtotals becomes [Field(0), Field(0),
    // totals[2], totals[3], totals[4]].
    for (int i=level;i<totals.length;i++) { 
      if (attr.showTotal[i]==1) { 
        // Totals are formatted here with a default NumberFormat rather than attr.outfmt, which is
        // used for detail rows.
        formatRow( totals[i],appfields,fmt); 
        section.getSubtotals().add(totals[i]); 
      } else section.getSubtotals().add(new Field(0)); 

      section.getSubtotalsc().add(totals[i]); 
      // addSection is called with levels 0 to 3 only, so setCalcTotal runs for every level it
      // closes.
      if (level<totals.length-1) { 
          setCalcTotal(  report,i,totals[i] );
      }

      // The accumulator is replaced with a fresh Field so the next group starts from zero, while
      // lower indexes keep summing.
      totals[i] = new Field();
    }

    report.add( section);
  }



  
  /**
   * Sorts rows directly, or, when sortTotals is set, sorts sections by their subtotal at index
   * lastLvl.
   */
  public void sortReportList( List list,String sortCol, int colType,int lastLvl,boolean sortTotals) {

    if(sortTotals) 
        Collections.sort( list, new Sorter( sortCol,colType,lastLvl) );
    else 
        Collections.sort( list, new Sorter( sortCol,colType) );
  }

  /**
   * Compares two rows, or two sections by their subtotal at lastLvl, on the raw value of the
   * column named by name.
   */
  class Sorter implements Comparator { 
      private String name;
      private int    aord;
      private int    lastLvl;
      private boolean sortTotals;

      public Sorter (String name, int aord) {
        this.name  = name;
        // An aord of 1 negates every comparison result; any other value keeps it as it is.
        this.aord  = aord==1 ? -1 : 1;
      }

      public Sorter (String name, int aord, int lastLvl) {
        this(name,aord);
        this.lastLvl = lastLvl;
        sortTotals = true;
      }

      public int compare(Object o1, Object o2) {

          Field f1 = null;
          Field f2 = null;

          if(sortTotals) {

            TableSection sec1 = (TableSection)o1;
            TableSection sec2 = (TableSection)o2;
            
            // Placeholders of type Field(0) keep their initial empty strings and zero, so hidden
            // totals compare as empty values.
            f1= (Field)sec1.getSubtotals().get(lastLvl);
            f2= (Field)sec2.getSubtotals().get(lastLvl);
          } else {
            f1= (Field)o1;
            f2= (Field)o2;
          }

          // A name that matches no column leaves comp at 0, and because Collections.sort is stable
          // the list keeps its order.
          int comp=0;

          if (name.equals("USERID"))  
            comp = CompareValue.compare(f1.getUSERID_o(),f2.getUSERID_o(), " ", " ", "");

          if (name.equals("USERROLE"))  
            comp = CompareValue.compare(f1.getUSERROLE_o(),f2.getUSERROLE_o(), " ", " ", "");

          if (name.equals("USERFIRST"))  
            comp = CompareValue.compare(f1.getUSERFIRST_o(),f2.getUSERFIRST_o(), " ", " ", "");

          if (name.equals("USERLAST"))  
            comp = CompareValue.compare(f1.getUSERLAST_o(),f2.getUSERLAST_o(), " ", " ", "");

          if (name.equals("OPTID"))  
            comp = CompareValue.compare(f1.getOPTID_o(),f2.getOPTID_o(), " ", " ", "");

          if (name.equals("OPTURL"))  
            comp = CompareValue.compare(f1.getOPTURL_o(),f2.getOPTURL_o(), " ", " ", "");

          if (name.equals("OPTDESC"))  
            comp = CompareValue.compare(f1.getOPTDESC_o(),f2.getOPTDESC_o(), " ", " ", "");

          if (name.equals("OPTMAJGR"))  
            comp = CompareValue.compare(f1.getOPTMAJGR_o(),f2.getOPTMAJGR_o(), " ", " ", "");

          if (name.equals("OPTMINGR"))  
            comp = CompareValue.compare(f1.getOPTMINGR_o(),f2.getOPTMINGR_o(), " ", " ", "");

          if (name.equals("OPTSEQ"))  
            comp = CompareValue.compare(f1.getOPTSEQ_o(),f2.getOPTSEQ_o(), " ", " ", "");

          if (name.equals("OPTIMAGE"))  
            comp = CompareValue.compare(f1.getOPTIMAGE_o(),f2.getOPTIMAGE_o(), " ", " ", "");

          if (name.equals("OPTTITLE"))  
            comp = CompareValue.compare(f1.getOPTTITLE_o(),f2.getOPTTITLE_o(), " ", " ", "");

          if (name.equals("CALCULA001"))  
            comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o(), " ", " ", "");

          if (name.equals("CALCULA002"))  
            comp = CompareValue.compare(f1.getCALCULA002_o(),f2.getCALCULA002_o(), " ", " ", "");

          return comp*aord;
      }
  }


  /**
   * Maps one result row by column position, so the SELECT must list its 13 columns in this order.
   */
  static class Mapper extends ResultMapper {
      public Object mapRow(ResultSet rs, int index) throws SQLException {
          Field row = new Field();

          row.setUSERID_o(          rs.getString(1) );
          row.setUSERROLE_o(          rs.getString(2) );
          row.setUSERFIRST_o(          rs.getString(3) );
          row.setUSERLAST_o(          rs.getString(4) );
          row.setOPTID_o(          rs.getString(5) );
          row.setOPTURL_o(          rs.getString(6) );
          row.setOPTDESC_o(          rs.getString(7) );
          row.setOPTMAJGR_o(          rs.getString(8) );
          row.setOPTMINGR_o(          rs.getString(9) );
          // A null OPTSEQ becomes zero because addSubtotal1 adds it with BigDecimal.add, which
          // cannot take null.
          row.setOPTSEQ_o(          checkNull(rs.getBigDecimal(10) ));
          row.setOPTIMAGE_o(          rs.getString(11) );
          row.setOPTTITLE_o(          rs.getString(12) );
          row.setOPTCLASS_o(          rs.getString(13) );

          return row;
      }
      BigDecimal checkNull(BigDecimal bd) {
        return (bd==null) ? new BigDecimal(0) : bd;
      }

  }

  /**
   * One report row. Each column has a display string and a raw value in its _o member; dsp is 1
   * for real rows and set to 0 by Field(0) for placeholder subtotals.
   */
  public static class Field implements FieldRow {

    private String USERID = "";
    private String USERID_o = "";

    private String USERROLE = "";
    private String USERROLE_o = "";

    private String USERFIRST = "";
    private String USERFIRST_o = "";

    private String USERLAST = "";
    private String USERLAST_o = "";

    private String OPTID = "";
    private String OPTID_o = "";

    private String OPTURL = "";
    private String OPTURL_o = "";

    private String OPTDESC = "";
    private String OPTDESC_o = "";

    private String OPTMAJGR = "";
    private String OPTMAJGR_o = "";

    private String OPTMINGR = "";
    private String OPTMINGR_o = "";

    private String OPTSEQ = "";
    /**
     * Starting at zero lets a new Field act as an empty accumulator in doTotals and addSection.
     */
    private BigDecimal OPTSEQ_o = new BigDecimal(0);

    private String OPTIMAGE = "";
    private String OPTIMAGE_o = "";

    private String OPTTITLE = "";
    private String OPTTITLE_o = "";

    private String OPTCLASS = "";
    private String OPTCLASS_o = "";

    private String CALCULA001 = "";
    private String CALCULA001_o = "";

    private String CALCULA002 = "";
    private String CALCULA002_o = "";

    private int    dsp;

    public String getUSERID() { return USERID; }
    public void setUSERID(String value) { USERID=value;}
    public String getUSERID_o() { return USERID_o; }
    public void setUSERID_o(String value) { USERID_o=value;}

    public String getUSERROLE() { return USERROLE; }
    public void setUSERROLE(String value) { USERROLE=value;}
    public String getUSERROLE_o() { return USERROLE_o; }
    public void setUSERROLE_o(String value) { USERROLE_o=value;}

    public String getUSERFIRST() { return USERFIRST; }
    public void setUSERFIRST(String value) { USERFIRST=value;}
    public String getUSERFIRST_o() { return USERFIRST_o; }
    public void setUSERFIRST_o(String value) { USERFIRST_o=value;}

    public String getUSERLAST() { return USERLAST; }
    public void setUSERLAST(String value) { USERLAST=value;}
    public String getUSERLAST_o() { return USERLAST_o; }
    public void setUSERLAST_o(String value) { USERLAST_o=value;}

    public String getOPTID() { return OPTID; }
    public void setOPTID(String value) { OPTID=value;}
    public String getOPTID_o() { return OPTID_o; }
    public void setOPTID_o(String value) { OPTID_o=value;}

    public String getOPTURL() { return OPTURL; }
    public void setOPTURL(String value) { OPTURL=value;}
    public String getOPTURL_o() { return OPTURL_o; }
    public void setOPTURL_o(String value) { OPTURL_o=value;}

    public String getOPTDESC() { return OPTDESC; }
    public void setOPTDESC(String value) { OPTDESC=value;}
    public String getOPTDESC_o() { return OPTDESC_o; }
    public void setOPTDESC_o(String value) { OPTDESC_o=value;}

    public String getOPTMAJGR() { return OPTMAJGR; }
    public void setOPTMAJGR(String value) { OPTMAJGR=value;}
    public String getOPTMAJGR_o() { return OPTMAJGR_o; }
    public void setOPTMAJGR_o(String value) { OPTMAJGR_o=value;}

    public String getOPTMINGR() { return OPTMINGR; }
    public void setOPTMINGR(String value) { OPTMINGR=value;}
    public String getOPTMINGR_o() { return OPTMINGR_o; }
    public void setOPTMINGR_o(String value) { OPTMINGR_o=value;}

    public String getOPTSEQ() { return OPTSEQ; }
    public void setOPTSEQ(String value) { OPTSEQ=value;}
    public BigDecimal getOPTSEQ_o() { return OPTSEQ_o; }
    public void setOPTSEQ_o(BigDecimal value) { OPTSEQ_o=value;}

    public String getOPTIMAGE() { return OPTIMAGE; }
    public void setOPTIMAGE(String value) { OPTIMAGE=value;}
    public String getOPTIMAGE_o() { return OPTIMAGE_o; }
    public void setOPTIMAGE_o(String value) { OPTIMAGE_o=value;}

    public String getOPTCLASS() { return OPTCLASS; }
    public void setOPTCLASS(String value) { OPTCLASS=value;}
    public String getOPTCLASS_o() { return OPTCLASS_o; }
    public void setOPTCLASS_o(String value) { OPTCLASS_o=value;}

    public String getOPTTITLE() { return OPTTITLE; }
    public void setOPTTITLE(String value) { OPTTITLE=value;}
    public String getOPTTITLE_o() { return OPTTITLE_o; }
    public void setOPTTITLE_o(String value) { OPTTITLE_o=value;}

    public String getCALCULA001() { return CALCULA001; }
    public void setCALCULA001(String value) { CALCULA001=value;}
    public String getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(String value) { CALCULA001_o=value;}

    public String getCALCULA002() { return CALCULA002; }
    public void setCALCULA002(String value) { CALCULA002=value;}
    public String getCALCULA002_o() { return CALCULA002_o; }
    public void setCALCULA002_o(String value) { CALCULA002_o=value;}

    public int getDsp() { return dsp; }


    public Field() { dsp=1;}
    public Field( int dsp) { this.dsp=dsp;}
    /**
     * Returns the display strings of 14 columns in report order; raw values are not included.
     */
    public List rowValues() {
      List row = new ArrayList();

      row.add(USERID);
      row.add(USERROLE);
      row.add(USERFIRST);
      row.add(USERLAST);
      row.add(OPTID);
      row.add(OPTURL);
      row.add(OPTDESC);
      row.add(OPTMAJGR);
      row.add(OPTMINGR);
      row.add(OPTSEQ);
      row.add(OPTIMAGE);
      row.add(OPTTITLE);
      row.add(CALCULA001);
      row.add(CALCULA002);

      return row;
    }
    
  }

  /**
   * Holds this report's query tables, joins, filter and field list on top of PageAttrRpt.
   */
  public static class Page  extends PageAttrRpt {


    /**
     * setFiles runs in the constructor so the table, join and filter settings exist before any
     * other use of the page.
     */
    public Page() {
      super();
      setFiles();
    }
  
  


    public void setAdvSearchValues( List fields){
    }

    /**
     * Builds a new field list on each call. Key numbers 1 to 4 on USERID, OPTMAJGR, OPTMINGR and
     * OPTSEQ decide the default sort and the break levels used by doTotals.
     */
    public List appFields() {
      AppField fld = null;
      List fields  = new ArrayList();

      fld = new AppField("USERID", 50, "  ", " ", " ", 1, "", "USERID","");
            fld.setKey(1,"ASC",null,null);
      fields.add(fld);
      fld = new AppField("USERROLE", 50, "  ", " ", " ", 1, "", "USERROLE","");
      
      fields.add(fld);
      fld = new AppField("USERFIRST", 50, "  ", " ", " ", 1, "", "USERFIRST","");
      
      fields.add(fld);
      fld = new AppField("USERLAST", 50, "  ", " ", " ", 1, "", "USERLAST","");
      
      fields.add(fld);
      fld = new AppField("OPTID", 50, "  ", " ", " ", 2, "", "OPTID","");
      
      fields.add(fld);
      fld = new AppField("OPTURL", 256, "  ", " ", " ", 3, "", "OPTURL","");
      
      fields.add(fld);
      fld = new AppField("OPTDESC", 256, "  ", " ", " ", 3, "", "OPTDESC","");
      
      fields.add(fld);
      fld = new AppField("OPTMAJGR", 50, "  ", " ", " ", 3, "", "OPTMAJGR","");
            fld.setKey(2,"ASC",null,null);
      fields.add(fld);
      fld = new AppField("OPTMINGR", 50, "  ", " ", " ", 3, "", "OPTMINGR","");
            fld.setKey(3,"ASC",null,null);
      fields.add(fld);
      fld = new AppField("OPTSEQ", 10, "00", " ", " ", 3, "", "OPTSEQ","####");
            fld.setKey(4,"ASC",null,null);
      fields.add(fld);
      fld = new AppField("OPTIMAGE", 256, "  ", " ", " ", 3, "", "OPTIMAGE","");
      
      fields.add(fld);
      fld = new AppField("OPTTITLE", 256, "  ", " ", " ", 3, "", "OPTTITLE","");
      
      fields.add(fld);
      fld = new AppField("OPTCLASS", 256, "  ", " ", " ", 3, "", "OPTCLASS","");
      
      fields.add(fld);
      // The two calculated fields come from doCalculation rather than from a table column.
      fld = new AppField("CALCULA001", 50, "  ", " ", " ", 0, "", "*CONST","");
      fld.setCalc(false,"Regular Calc");
      fields.add(fld);
      fld = new AppField("CALCULA002", 10, "  ", " ", " ", 0, "", "classname","");
      fld.setCalc(false,"Regular Calc");
      fields.add(fld);


      addLogicals(fields);
      return fields;
    }



    /**
     * Describes the query: T01 is the main table, T02 joins on USERROLE and T03 on OPTID, both
     * inner joins, filtered by T03.OPTMAJGR EQ one bound parameter.
     */
    void setFiles() {

      String      sqlFile = "VELNEVIK.MRCSEC1 T01";
      boolean     hasJoinFile = true;
      String[]    sqlJoinFile = new String[]{"VELNEVIK.MRCSEC3 T02","VELNEVIK.MRCSEC2 T03",};

      String    sqlJoinType = " inner join" ;
      String[]    sqlJoins  = new String[]{"T01.USERROLE=T02.USERROLE ","T02.OPTID=T03.OPTID ",} ;
      String [] logicals = new String[0];
      String [] logicalFields = new String[0];

      String   [][] sqlWhere = new String[][]{new String[]{"T03.OPTMAJGR","EQ","?","AND"},};

      sqlFiles = new ArrayList();
      // Index 0 must be the main table, and the join tables follow in the same order as the
      // entries in sqlJoins.
      sqlFiles.add(0, sqlFile );
      if(sqlJoinFile!=null) 
        for (int i=0;i<sqlJoinFile.length;i++) {
          sqlFiles.add( (i+1), sqlJoinFile[i] );
        }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins   = sqlJoins;

      this.sqlWhere   = sqlWhere;
      this.logicals   = logicals;
      this.logicalFields   = logicalFields;
      // setRuntimeSeq runs last so it sees the where clause and logicals set above.
      setRuntimeSeq();
    }

  }

  /**
   * Command-line entry that runs the report once through runCmd.
   */
  public static void main (String [] args) {
    new mrcMenu().runCmd(args);
  }

  /**
   * Same steps as queryAndSend without a servlet: there is no request for doCalculation, and no
   * column sort, caching or top-records cut before writeReport.
   */
  public void runCmd(String [] args)  {
    
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    List records = runCmdInit(args,attr);


    doCalculation(null,records,attr.appFields());
    formatResult(records,attr.appFields(),attr);
    doTotals(records,attr.appFields(),report,attr);
    

    Map dataMap = new HashMap();
    setMapdata(records,report,dataMap,attr);

    attr.emptyRow = new Field();
    writeReport(attr, dataMap,report);
  }


}
