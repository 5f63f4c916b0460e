/*
 * Serves a grouped report over one table, either as a servlet request or as a command-line run.
 * doGet reads the display switches and prompt values, then takes one of four paths: it re-sorts a
 * report cached in the session, shows the prompt panel, hands the query to a background R00920t
 * thread for e-mail, or runs queryAndSend. Mapper turns rows into Field objects. doCalculation
 * adds a derived application-type label, formatResult builds the display strings, and doTotals
 * groups the rows into TableSection objects with control breaks on SATYPE, SAPPL# and SEQNO. The
 * totals array that doTotals, addSubtotal1 and addSection share holds one running Field per level,
 * with index 0 as the grand total.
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

public class R00920s extends ReportServlet {
		private Logger log = LogManager.getLogger(R00920s.class);
    /**
     * Checks run in a fixed order: early exit from getRequests, config reload, config error,
     * cached re-sort, security, prompt display, prompt validation, SQL build, then e-mail or
     * on-screen output.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
      log.info("=====> " + _library + "/" + _appName + " starts...");

      Page attr = new Page();
      List appfields = applyRequestsToAppfields(request,response,attr);
      String msg0 = getRequests(request,response,attr);
      // A non-null result from getRequests ends the request here, before any session or config
      // work.
      if (msg0 != null) return;
      HttpSession session = request.getSession();
      if (session.isNew()) attr.isFirstTime = true;
      // init=1 clears PageMaker and reloads the application config before the config error check
      // below reads _appConfig.errorMsg.
      if (attr.init == 1) { PageMaker.reset(); loadAppConfig(null,null); }
      checkReload(attr,request);
      if (_appConfig.errorMsg != null) { response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
 "Application failed for reason: "+_appConfig.errorMsg); return; }

      Map dataMap = new HashMap();

      // Re-sorting reuses the report list saved by queryAndSend, so no query runs on this path; if
      // no report is cached, the request falls through to a normal run.
      if (attr.reorder != null && attr.reorder.equals("Y")) { // get cached data
        List report = (List)session.getAttribute( _sessionKeyForReport );
        if (report != null) {
          report = sortReport(report,attr);
          report = TableSection.checkTop10(report,_appConfig.top_records);
          setGreyNames(appfields,attr);
          String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
          attr.isReportPage = true;
          UtilRpt.writeHeadSplash(attr,this.getClass(),response);
          // Passing an empty record list leaves row and row0 as blank Fields, while grandTotal
          // still comes from the cached report's last section.
          setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
          sendPage(request,response,report,attr,dataMap); return; }
      }
      String appSec = appSec(request,_library,_appName);
      // A failed security check forces run=0, so the user sees the prompt panel with the security
      // message instead of data.
      if (!appSec.equals("OK")) { attr.setMessage(appSec); attr.setRun(0); }
      if (attr.getRun() == 0) {
          // display prompt panel
          displayPrompt(request,response,dataMap,appfields,attr); return; }

      attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
      if (attr.hasError) {
          // display prompt panel with errors
        int n = attr.getRuntimeSequences().size();
        for( int i=1; i<n; i++) {
          RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
          rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
        }
          displayPrompt(request,response,dataMap,appfields,attr);
          return;
      }
      
      SqlStatement sqlstmt = null;
      {  // build sql statement from prompt
              SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
              ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// The initial statement is built from the Page's table and where clauses, then
		// changeForPrompt applies the prompt values to it; the result is kept in the session.
		sqlstmt = getInitSql2(attr);
                rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
          session.setAttribute(_sessionKeyForStmt, sqlstmt ); // prompt sql
      }
      CheckSecureBy(request,sqlstmt,attr);
            // For e-mail output the browser is redirected at once and the query, formatting and
            // sending run on a new thread; the servlet returns without waiting for that thread.
            if (attr.getEmail_send() == 1) {
              response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
		Runnable email = new R00920t(request,response,dataMap,appfields,attr,sqlstmt);
		Thread thread = new Thread(email);
		thread.start();
                return;
            }
      queryAndSend(request,response,dataMap, appfields,attr,getVisitor(request), sqlstmt);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
    }



    /**
     * Order matters here: doCalculation must run before formatResult because formatRow formats
     * CALCULA001_o, and totals are built from the raw _o values after formatting.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                              Map dataMap, List appfields, PageAttrRpt attr,
                     Visitor visitor, SqlStatement sqlstmt) throws ServletException,IOException {

      UtilRpt.writeHeadSplash(attr,this.getClass(),response);
      String[] dspsqlar = new String[1];
      List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);
      doCalculation(request,records,appfields);
      formatResult(records,appfields,attr);

      List report = new ArrayList();
      doTotals(records,appfields,report,attr);
      setMapdata(records, report, dataMap, attr);
      HttpSession session = request.getSession();
      // The report is cached only when advanced sort is on, which is what makes the reorder path
      // in doGet possible.
      if (attr.getAdvancedSort() == 1 && session != null) {
        session.setAttribute( _sessionKeyForReport, report );
      }

      // Sorting happens only when the request names a current sort column; otherwise sections keep
      // query order.
      if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length()>0)
          report = sortReport(report,attr);

      // checkTop10 trims the sorted report using the configured top_records value before sending.
      List report2 = TableSection.checkTop10(report,_appConfig.top_records);

      setDebugData(dspsqlar[0],attr,request);
      attr.isReportPage = true;
      attr.emptyRow = new Field();
      sendPage(request,response,report2,attr,dataMap);
    }

    List queryList(HttpServletRequest request, HttpServletResponse response,
                     Map dataMap, List appfields, PageAttrRpt attr,
                     Visitor visitor,
                     String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,IOException {
      // The first key field (SATYPE, key 1) becomes the sort column; an ASC key gives a default
      // sort_typ of 1, a DESC key gives 0, and the request parameter overrides either.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
      int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
      attr.setSort_type(sortType);
      setGreyNames(appfields,attr);
      List records = new ArrayList();
      String dspsql = sqlstmt.sqlstmt;
      // When the prompt had errors, no query runs and the original SQL text is returned for debug
      // display.
      if (!attr.hasError) {
        QueryObj queryobj = new QueryObj();
	runQuery(queryobj, sqlstmt, attr);
        records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes priority; the "record-does-not-exist" message is set only when
            // there was no error and no rows.
            if ((runError != null) && (runError.trim().length() > 0)) {
                 attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
            }
            else if (records.size() == 0) 
	       attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
	  // More rows than max_web_records empties the list (except on prompt pages), so the page
	  // shows no data and no not-found message.
	  if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
          records.clear();
       // Debug SQL is taken from the executed query object rather than the statement passed in.
       dspsql = queryobj.getSql().sqlstmt;
       }
      dspsqlar[0] = dspsql;
      return records;
    }

    public void initApplicationAttributes() {
        // These values name the application and wire in Mapper as the row mapper for DbQuery.
        _appName = "R00920"; _appNumber = 920; _library = "GARTANIA";
            _query = new DbQuery( new Mapper() );
        _showDetailDft = 1;
        // Default totals: grand total (index 0) on, the three break-level subtotals off; indexes
        // match the levels used in doTotals.
        _showTotalDft[0]=1;  _showTotalDft[3]=0;  _showTotalDft[2]=0;  _showTotalDft[1]=0;
        _newPage[3] = false;  _newPage[2] = false;  _newPage[1] = false; 
    }
    

    /**
     * row holds the first record and row0 the last one. grandTotal and grandTotal0 are both the
     * first subtotal of the last report section, which doTotals makes the level-0 section. That
     * subtotal is totals[0] when the grand total is shown, else a Field(0). Empty inputs give
     * fresh blank Fields.
     */
    public void setMapdata(List records, List report, Map dataMap,
                          PageAttrRpt attr) {
	int n = records.size();
        Field f0 = (n>0) ? (Field)records.get(0) : new Field();
        Field fl = (n>0) ? (Field)records.get(n-1) : new Field();
        Field fg = new Field();
        if (report.size() > 0) {
             TableSection gsec = (TableSection)report.get(report.size()-1);
             fg = (Field)gsec.getSubtotals().get(0); }
        dataMap.put("row0",fl);
        dataMap.put("row",f0);
        dataMap.put("grandTotal",fg);
        dataMap.put("grandTotal0",fg);
	dataMap.put("calc", new Calc(attr) );
    }
    
    
    /**
     * A missing request parameter gives 0 for each flag, so details and all totals are hidden
     * unless the request turns them on. showTotal index 1 is SATYPE, 2 is SAPPL# and 3 is SEQNO,
     * matching the break levels.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
     List appfields = attr.appFields();
      /* get request parameter values */

	attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
	attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
	attr.showTotal[3] = Util.getRequestParam(req,"S_SEQNO",0);
	attr.showTotal[2] = Util.getRequestParam(req,"S_SAPPL#",0);
	attr.showTotal[1] = Util.getRequestParam(req,"S_SATYPE",0);

      return appfields;
    }



    void displayPrompt(HttpServletRequest request,
                       HttpServletResponse response,
                       Map dataMap, List appfields, PageAttrRpt attr) throws ServletException,IOException
    {
      // A null report makes sendPage render the prompt panel without result rows.
      sendPage(request,response,null,attr,dataMap);
    }




    void doCalculation(HttpServletRequest req, List rows, List appfields) {
            CalcUtil util = new CalcUtil();
		String CALCULA001 = "";

           Iterator iter = rows.iterator();
           while (iter.hasNext()) {
             Field row = (Field) iter.next();

   // This first write carries the previous row's label; the write after the type test replaces it
   // with the label for this row.
   row.setCALCULA001_o( util.htmlChar(CALCULA001));
   if ( util.comp(row.getSATYPE_o(), "EQ", "I" ) )
      CALCULA001 = "Retrievals";
   else if ( util.comp(row.getSATYPE_o(), "EQ", "R" ) )
      CALCULA001 = "Reports   Graphs";
   else if ( util.comp(row.getSATYPE_o(), "EQ", "S" ) )
      CALCULA001 = "Summaries";
   else CALCULA001 = "Maintenance";
   row.setCALCULA001_o( util.htmlChar(CALCULA001));
                      }
    }


    /**
     * One NumberFormat built from the page's output format is reused for every row.
     */
    void formatResult(List rows, List appfields, PageAttrRpt attr) {
           IFormatNumber fmt = new NumberFormat(attr.outfmt);
           Iterator iter = rows.iterator();
           while (iter.hasNext()) {
             Field row = (Field) iter.next();
             formatRow(row,appfields,fmt);
           }
    }

    /**
     * Writes each display string from its raw _o value, using the app field name (SAPPL#, TOBSQ#)
     * to look up that column's edit mask.
     */
    void formatRow(Field row, List appfields, IFormatNumber fmt) {
                 row.setSATYPE(fmt.format(row.getSATYPE_o(),"SATYPE",appfields));
                 row.setSAPPLP_(fmt.format(row.getSAPPLP__o(),"SAPPL#",appfields));
                 row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));
                 row.setTATYPE(fmt.format(row.getTATYPE_o(),"TATYPE",appfields));
                 row.setTAPPLP_(fmt.format(row.getTAPPLP__o(),"TAPPL#",appfields));
                 row.setTADESC(fmt.format(row.getTADESC_o(),"TADESC",appfields));
                 row.setTAPGM(fmt.format(row.getTAPGM_o(),"TAPGM",appfields));
                 row.setTOBSQP_(fmt.format(row.getTOBSQP__o(),"TOBSQ#",appfields));
                 row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
    }



    /**
     * Runs a control-break pass over rows already in key order. Only one break is taken per row,
     * and the highest level is checked first. Example: SATYPE values I, I, R. Row 3 ends a level-1
     * section holding rows 1 and 2 and resets totals[1..3]. The final level-0 section then holds
     * row 3, and totals[0] spans all three rows.
     */
    void doTotals(List rows, List appfields, List report,
                  PageAttrRpt attr )
    {
      int subTotals = 4;
      
      List details = new ArrayList();
      Field totals[] = new Field[subTotals];
      for (int i=0; i<subTotals; i++) {
        totals[i] = new Field();
      }
      // These start values are never compared on the first row, because firstTime skips the break
      // tests there.
      BigDecimal saveSEQNO = new BigDecimal(Math.PI);
      BigDecimal saveSAPPLP_ = new BigDecimal(Math.PI);
      String saveSATYPE = "";
      boolean firstTime = true;
       Iterator iter = rows.iterator();
       while (iter.hasNext()) {
           Field row = (Field) iter.next();
	   if ( !firstTime) {
	     // includeKey gates each level, so a key the page excludes never triggers a break at that
	     // level.
	     if (  !UtilRpt.compString(saveSATYPE, row.getSATYPE_o() ) && attr.includeKey(1) ) {
	          addSection(details,totals,1,appfields,report,attr);
                  details = new ArrayList();
               }
		   else if ( saveSAPPLP_.compareTo( row.getSAPPLP__o() ) != 0 && attr.includeKey(2) ) {
		
	          addSection(details,totals,2,appfields,report,attr);
                  details = new ArrayList();
                }
                else if ( saveSEQNO.compareTo( row.getSEQNO_o() ) != 0 && attr.includeKey(3) ) {
                  addSection(details,totals,3,appfields,report,attr);
                  details = new ArrayList();
                }
           }
	   // The row joins the new group only after the previous group is closed, so it is counted in
	   // the fresh totals.
	   details.add(row);
	   addSubtotal1(totals,row);
	   saveSEQNO = row.getSEQNO_o();
	   saveSAPPLP_ = row.getSAPPLP__o();
	   saveSATYPE = row.getSATYPE_o();


        firstTime = false;
               }
    // The last group is closed at level 0, which also emits the grand total; an empty result
    // produces no sections, which setMapdata handles with a blank grandTotal.
    if (rows.size() > 0){
       addSection(details,totals,0,appfields,report,attr);
                  }
                  }

    /**
     * Adds every numeric column (including the key numbers SAPPL# and SEQNO) into all four running
     * totals. Text columns take the latest row's value. Example: SEQNO 1 then 2 gives a total
     * SEQNO_o of 3.
     */
    void addSubtotal1(Field[] totals, Field row) {
      for( int i=0; i<totals.length; i++) {
	Field total = totals[i];
        total.setSATYPE_o( row.getSATYPE_o() );
        total.setSAPPLP__o( total.getSAPPLP__o().add(row.getSAPPLP__o() ));
        total.setSEQNO_o( total.getSEQNO_o().add(row.getSEQNO_o() ));
        total.setTATYPE_o( row.getTATYPE_o() );
        total.setTAPPLP__o( total.getTAPPLP__o().add(row.getTAPPLP__o() ));
        total.setTADESC_o( row.getTADESC_o() );
        total.setTAPGM_o( row.getTAPGM_o() );
        total.setTOBSQP__o( total.getTOBSQP__o().add(row.getTOBSQP__o() ));
        total.setCALCULA001_o( row.getCALCULA001_o() );
      }
    }

    /**
     * Subtotal lists are indexed by level: entries below the break level are Field(0)
     * placeholders. Each entry from the break level up holds its total when showTotal allows it,
     * or Field(0) when it does not. subtotalsc always gets the raw totals.
     */
    void addSection(List details, Field[] totals, int level,
                    List appfields, List report, PageAttrRpt attr ) {
      IFormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
              section.setLastDetail(details);
        // Detail rows are shown only when D_DETAIL is 1, but setLastDetail keeps them either way.
        if (attr.showDetail == 1)
              section.setDelailRows(details);
             section.setLastDetailBlank(new Field());
        for( int i=0; i<level; i++) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
           }
        for( int i=level; i<totals.length; i++) {
	  if ( attr.showTotal[i] == 1) {

              // A fresh default NumberFormat formats the total's display strings just before it is
              // added.
              formatRow(totals[i],appfields,fmt);
              section.getSubtotals().add(totals[i]);
              }
            else
              section.getSubtotals().add(new Field(0));
          section.getSubtotalsc().add(totals[i]);
          // Calc totals are recorded for every level except the deepest (SEQNO, index 3).
          if (level < totals.length -1) setCalcTotal(report,i,totals[i]);
          // Resetting from the break level up restarts those sums for the next group, while
          // lower-numbered totals keep accumulating.
          totals[i] = new Field();
        }
      report.add(section);
    }

    /**
     * With sortTotals, sections are ordered by their subtotal at lastLvl; without it, the list is
     * compared as Field rows.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl,
                               boolean sortTotals)
    {
	if (sortTotals)
          Collections.sort(list, new Sorter(sortCol,colType,lastLvl));
        else
          Collections.sort(list, new Sorter(sortCol,colType));
    }


   /**
    * Compares two Field rows, or two TableSections by the subtotal at index lastLvl, using the raw
    * _o value of the named column.
    */
   class Sorter  implements Comparator {
        private String name;
        private int aord, lastLvl;
      	private boolean sortTotals;
        public Sorter(String name, int aord) {
           this.name = name;
           // An order value of 1 flips the sign of every comparison; any other value keeps natural
           // order.
           this.aord = (aord == 1) ? -1 : 1 ;
        }
	public Sorter(String name, int aord, int lastLvl) {
	  this(name,aord);
	  this.lastLvl = lastLvl;
	  sortTotals = true;
         }
        public int compare(Object o1, Object o2) {
          Field f1 = null; Field f2 = null;
            if (sortTotals) {
             TableSection sec1 = (TableSection)o1;
             TableSection sec2 = (TableSection)o2;
             f1 = (Field)sec1.getSubtotals().get(lastLvl);
             f2 = (Field)sec2.getSubtotals().get(lastLvl);
          }
	  else {
            f1 = (Field)o1; f2 = (Field)o2;
          }
	  // The name must match one of the Java property names below; any other name leaves comp at 0,
	  // so Collections.sort keeps the existing order.
	  int comp = 0;
             if (name.equals("SATYPE"))
                   comp = CompareValue.compare( f1.getSATYPE_o(), f2.getSATYPE_o()," "," ","");
           if (name.equals("SAPPLP_"))
                   comp = CompareValue.compare( f1.getSAPPLP__o(), f2.getSAPPLP__o()," "," ","");
           if (name.equals("SEQNO"))
                   comp = CompareValue.compare( f1.getSEQNO_o(), f2.getSEQNO_o()," "," ","");
           if (name.equals("TATYPE"))
                   comp = CompareValue.compare( f1.getTATYPE_o(), f2.getTATYPE_o()," "," ","");
           if (name.equals("TAPPLP_"))
                   comp = CompareValue.compare( f1.getTAPPLP__o(), f2.getTAPPLP__o()," "," ","");
           if (name.equals("TADESC"))
                   comp = CompareValue.compare( f1.getTADESC_o(), f2.getTADESC_o()," "," ","");
           if (name.equals("TAPGM"))
                   comp = CompareValue.compare( f1.getTAPGM_o(), f2.getTAPGM_o()," "," ","");
           if (name.equals("TOBSQP_"))
                   comp = CompareValue.compare( f1.getTOBSQP__o(), f2.getTOBSQP__o()," "," ","");
           if (name.equals("CALCULA001"))
                   comp = CompareValue.compare( f1.getCALCULA001_o(), f2.getCALCULA001_o()," "," ","");

          return comp*aord;
        }

    }


   static class Mapper extends ResultMapper {

      /**
       * Columns are read by position in the select order, one per field; CALCULA001 is not read
       * because doCalculation derives it.
       */
      public Object mapRow(ResultSet  rs, int index) throws SQLException {
        int i = 0;
        Field row = new Field();
	 row.setSATYPE_o( rs.getString(++i));
 row.setSAPPLP__o( checkNull(rs.getBigDecimal(++i)));
 row.setSEQNO_o( checkNull(rs.getBigDecimal(++i)));
 row.setTATYPE_o( rs.getString(++i));
 row.setTAPPLP__o( checkNull(rs.getBigDecimal(++i)));
 row.setTADESC_o( rs.getString(++i));
 row.setTAPGM_o( rs.getString(++i));
 row.setTOBSQP__o( checkNull(rs.getBigDecimal(++i)));

        return row;

      }
      /**
       * Null numeric columns become zero so the BigDecimal.add calls in addSubtotal1 never receive
       * null.
       */
      BigDecimal checkNull( BigDecimal bd ) {
         return (bd == null) ? new BigDecimal(0) : bd;
      }
    }





     /**
      * Each column has a display string (plain name) and a raw value (_o suffix). Sorting and
      * totals use the raw values, and formatRow fills the display strings.
      */
     public static class Field implements FieldRow {
		private String SATYPE  ="";
  		private String SATYPE_o  ="";
		private String SAPPLP_  ="";
  		private BigDecimal SAPPLP__o  =new BigDecimal(0);
		private String SEQNO  ="";
  		private BigDecimal SEQNO_o  =new BigDecimal(0);
		private String TATYPE  ="";
  		private String TATYPE_o  ="";
		private String TAPPLP_  ="";
  		private BigDecimal TAPPLP__o  =new BigDecimal(0);
		private String TADESC  ="";
  		private String TADESC_o  ="";
		private String TAPGM  ="";
  		private String TAPGM_o  ="";
		private String TOBSQP_  ="";
  		private BigDecimal TOBSQP__o  =new BigDecimal(0);
		private String CALCULA001  ="";
  		private String CALCULA001_o  ="";

   public String getSATYPE() { return SATYPE; }
     public void setSATYPE(String value) { SATYPE = value; }
   public String getSATYPE_o() { return SATYPE_o; }
     public void setSATYPE_o(String value) { SATYPE_o = value; }
   public String getSAPPLP_() { return SAPPLP_; }
     public void setSAPPLP_(String value) { SAPPLP_ = value; }
   public BigDecimal getSAPPLP__o() { return SAPPLP__o; }
     public void setSAPPLP__o(BigDecimal value) { SAPPLP__o = value; }
   public String getSEQNO() { return SEQNO; }
     public void setSEQNO(String value) { SEQNO = value; }
   public BigDecimal getSEQNO_o() { return SEQNO_o; }
     public void setSEQNO_o(BigDecimal value) { SEQNO_o = value; }
   public String getTATYPE() { return TATYPE; }
     public void setTATYPE(String value) { TATYPE = value; }
   public String getTATYPE_o() { return TATYPE_o; }
     public void setTATYPE_o(String value) { TATYPE_o = value; }
   public String getTAPPLP_() { return TAPPLP_; }
     public void setTAPPLP_(String value) { TAPPLP_ = value; }
   public BigDecimal getTAPPLP__o() { return TAPPLP__o; }
     public void setTAPPLP__o(BigDecimal value) { TAPPLP__o = value; }
   public String getTADESC() { return TADESC; }
     public void setTADESC(String value) { TADESC = value; }
   public String getTADESC_o() { return TADESC_o; }
     public void setTADESC_o(String value) { TADESC_o = value; }
   public String getTAPGM() { return TAPGM; }
     public void setTAPGM(String value) { TAPGM = value; }
   public String getTAPGM_o() { return TAPGM_o; }
     public void setTAPGM_o(String value) { TAPGM_o = value; }
   public String getTOBSQP_() { return TOBSQP_; }
     public void setTOBSQP_(String value) { TOBSQP_ = value; }
   public BigDecimal getTOBSQP__o() { return TOBSQP__o; }
     public void setTOBSQP__o(BigDecimal value) { TOBSQP__o = value; }
   public String getCALCULA001() { return CALCULA001; }
     public void setCALCULA001(String value) { CALCULA001 = value; }
   public String getCALCULA001_o() { return CALCULA001_o; }
     public void setCALCULA001_o(String value) { CALCULA001_o = value; }





          private int dsp;
          public int getDsp() { return dsp; }
          /**
           * dsp is 1 for real rows and totals and 0 for the placeholder Fields that addSection
           * inserts.
           */
          public Field() { dsp = 1; }
          public Field(int dsp) { this.dsp = dsp; }
          /**
           * Returns the nine display strings in report column order.
           */
          public List rowValues() {
	    List row = new ArrayList();
              row.add(SATYPE); 
              row.add(SAPPLP_); 
              row.add(SEQNO); 
              row.add(TATYPE); 
              row.add(TAPPLP_); 
              row.add(TADESC); 
              row.add(TAPGM); 
              row.add(TOBSQP_); 
              row.add(CALCULA001); 
	    return row; }

     }
    
    public static class Page extends PageAttrRpt {

        /**
         * Table and where clauses are set at construction, so any Page is ready for SQL building.
         */
        public Page () {
           setFiles();
        }

        public void setAdvSearchValues(List fields) {
        }


     /**
      * Defines the nine report columns; the first three carry sort keys 1 to 3, which give
      * doTotals its break levels, and CALCULA001 is marked as a calculated field.
      */
     public List appFields() {
                AppField fld = null;
      List fields = new ArrayList();

  fld = new AppField("SATYPE",1,"  "," " ," " ,1,"","Source Appl. Type I/G/M","");
 fld.setKey(1,"ASC",null,null); fields.add(fld);

  fld = new AppField("SAPPL#",5,"00"," " ," " ,1,"","Source Appl. Number","####");
 fld.setKey(2,"ASC",null,null); fields.add(fld);

  fld = new AppField("SEQNO",3,"00"," " ," " ,1,"","Sequence Number","####");
 fld.setKey(3,"ASC",null,null); fields.add(fld);

  fld = new AppField("TATYPE",1,"  "," " ," " ,1,"","Target Appl. Type I/G/M","");
 fields.add(fld);

  fld = new AppField("TAPPL#",5,"00"," " ," " ,1,"","Target Appl. Number","####");
 fields.add(fld);

  fld = new AppField("TADESC",30,"  "," " ," " ,1,"","Target Appl. Description","");
 fields.add(fld);

  fld = new AppField("TAPGM",10,"  "," " ," " ,1,"","Target Appl. Program","");
 fields.add(fld);

  fld = new AppField("TOBSQ#",5,"00"," " ," " ,1,"","Object sequence number","####");
 fields.add(fld);

  fld = new AppField("CALCULA001",25,"  "," " ," " ,0,"","Application Type","");
 fld.setCalc(false,"Regular Calc");
 fields.add(fld);


          addLogicals(fields); return fields;
     }


        /**
         * Describes a single table with alias T01 and no joins; the two where entries take their
         * values from the SATYPE and SAPPL# prompts.
         */
        void setFiles() {
            /* database interface to SQL */

    String sqlFile  = "GARTANIA.FENNELIN93 T01";
    boolean hasJoinFile = false;

        String[] sqlJoinFile = null;

    String[] sqlJoins = null;

    String sqlJoinType = null;

		String[] logicals = new String[0];
            String[] logicalFields = new String[0];
        String sqlWhere[][] = {   {"T01.SATYPE","EQ","?","AND"}
,   {"T01.SAPPL#","EQ","?","AND"} };

            
            sqlFiles = new ArrayList(); sqlFiles.add(0,sqlFile);
            // sqlJoinFile is null here, so sqlFiles holds only the main table.
            if (sqlJoinFile != null)   // files appended to array

            {  for (int ij = 0; ij < sqlJoinFile.length; ij++)
               { sqlFiles.add(ij+1,sqlJoinFile[ij]);
               }
            }
            this.sqlJoinType = sqlJoinType; this.sqlJoins = sqlJoins; this.sqlWhere = sqlWhere;
            this.logicals = logicals; this.logicalFields = logicalFields;
            // The runtime sequences are built only after the where clauses are assigned.
            setRuntimeSeq();
        }

    /* end database interface */
    }


    public static void main(String[] args) {
      R00920s servlet = new R00920s();
          servlet.runCmd(args);
    }

    /**
     * Runs the same pipeline as queryAndSend without an HTTP request: no sorting, no top-record
     * trimming and no session caching; doCalculation receives null because it does not use the
     * request.
     */
    public void runCmd(String[] args) {
      PageAttrRpt attr = new Page();
      List report = new ArrayList();
      List records = runCmdInit(args,attr);
      doCalculation(null,records,attr.appFields());
      formatResult(records,attr.appFields(),attr);
      doTotals(records,attr.appFields(),report,attr);
      Map dataMap = new HashMap();
      setMapdata(records,report,dataMap,attr);
      attr.emptyRow = new Field();
      writeReport(attr,dataMap,report);
    }
 
}
