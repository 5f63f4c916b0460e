/*
 * Serves one grouped database report over HTTP and from the command line. doGet turns request
 * parameters into a Page and handles a reorder of the report kept in the session, the security
 * check, the prompt screen, prompt-key validation and SQL building. It then either passes the work
 * to a background Runnable for e-mail or calls queryAndSend. queryAndSend runs the query and
 * derives CALCULA001 for each row. It formats display strings, groups rows into TableSections with
 * subtotals at control breaks on OBJPRQ and OOPPSQ, sorts, trims to the top-records limit and
 * sends the page. runCmd repeats the calculation, formatting and totalling steps without a request
 * or session.
 */
package GARTANIA;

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
 * Report servlet whose per-column logic is spelled out against the nested Field, Page and Mapper
 * types.
 */
public class R00926s extends ReportServlet {
  private Logger log = LogManager.getLogger(R00926s.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library +"/" +_appName + " starts...");

    Page attr = new Page();

    // Display switches are read from the request before anything else, so both the reorder path
    // and the query path see them.
    List appfields = applyRequestsToAppfields(request, response, attr);
    
    String msg0 = getRequests(request, response, attr);
    // A non-null message from getRequests ends this request here, with nothing more written by
    // this method.
    if (msg0 != null) {
      return;
    }

    HttpSession session = request.getSession();
    if (session.isNew()) {
          attr.isFirstTime = true;
    }
    // init=1 resets PageMaker and reloads the app config before checkReload runs; any config error
    // then ends the request with HTTP 500.
    if (attr.init==1) {
      PageMaker.reset();        
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        "Application failed for reason: " + _appConfig.errorMsg);
        return;
    }

    Map dataMap = new HashMap();
    // reorder=Y re-sorts the report already stored in the session instead of querying again; if
    // nothing is stored, control falls through to the normal path.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // An empty record list makes row and row0 blank Fields, while grandTotal comes from the
        // last section of the stored report.
        setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    String appSec = appSec(request, _library, _appName); 
    // Any result other than "OK" forces run=0, so the user gets the prompt with the security
    // message instead of data.
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }

    if (attr.getRun()==0) {
      displayPrompt(request, response, dataMap, appfields, attr);
      return;
    }       
   	
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    
    if (attr.hasError) {
      // Index 0 is skipped; every later runtime sequence has its error code replaced by the
      // message description from the app config.
      int n = attr.getRuntimeSequences().size();
      for (int i=1; i<n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
          rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }
      displayPrompt(request, response, dataMap, appfields, attr);
      return;
    }
    SqlStatement sqlstmt = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    // The initial SQL is adjusted with the prompt values before being stored in the session and
    // passed to CheckSecureBy.
    sqlstmt = getInitSql2(attr);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
 
   session.setAttribute(_sessionKeyForStmt, sqlstmt);
   
   CheckSecureBy(request, sqlstmt, attr);

   // The browser is redirected first, then the same request, response and statement go to an
   // R00926t thread, and no report page is written by this method.
   if (attr.getEmail_send()==1) {
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect)); 
      Runnable email = new R00926t(request, response, dataMap, appfields, attr,sqlstmt);
      new Thread(email).start();
      return; 
   }

   queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
log.info("  -----> " + _library +"/" +_appName + " ends.");
  }

  /**
   * The step order matters: doCalculation must fill CALCULA001_o before formatRow copies it, and
   * setMapdata runs before any sort, so row and row0 follow query order.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
                    SqlStatement sqlstmt) throws ServletException, IOException {
    
    UtilRpt.writeHeadSplash(attr, this.getClass(), response);

    // A one-element array acts as an out-parameter for the SQL text that queryList finally ran.
    String[] dspsqlar = new String[1];
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);
 	List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);
    HttpSession session = request.getSession();
    // With advanced sort on, the full report is kept before sorting and top-N trimming, which the
    // reorder path in doGet needs.
    if (attr.getAdvancedSort()==1 && session != null)  {
          session.setAttribute(_sessionKeyForReport, report);
    }

    if (attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0) {
      report = sortReport(report, attr);
    }
    // Trimming to top_records happens after sorting, so the kept sections are the first ones in
    // the chosen order.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);  
 }

  /**
   * Sets the default sort from the first key field, runs the statement and returns its rows,
   * leaving a message in attr for a run error or an empty result.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response,
    Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,
    IOException {
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    // A key marked ASC gives sort type 1 and anything else gives 0; the sort_typ request parameter
    // overrides either.
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
 	int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp); 
    attr.setSort_type(sortType);
    setGreyNames(appfields, attr);
    List records = new ArrayList();
    
    String dspsql = sqlstmt.sqlstmt;
    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A non-blank run error takes priority over the "record-does-not-exist" message, which is
      // set only when the query succeeded with no rows.
      if (runError!=null && runError.trim().length()>0) {
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      } else {      
        if (records.size()==0) {
          attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
        } 
      }
      // Outside the prompt page, a result larger than max_web_records is emptied entirely rather
      // than cut; for example, with a limit of 500, 501 rows show nothing.
      if (records.size()>_appConfig.max_web_records && !attr.ispromptPage) records.clear();
      dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;
    return records;
  }

  /**
   * Sets the report identity and row mapper. Detail defaults on, the grand total (index 0)
   * defaults on, and the OBJPRQ (1) and OOPPSQ (2) break totals default off, with no page break at
   * levels 1 or 2.
   */
  public void initApplicationAttributes() {
    _appName = "R00926";
    _appNumber = 926;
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
   * Publishes the template values: "row" is the first record, "row0" the last, and both
   * grand-total keys hold subtotal 0 of the final section, which doTotals adds at level 0.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    Field fg = new Field();
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      // If the grand total is switched off, this slot holds a blank Field(0) placeholder.
      fg = (Field) gsec.getSubtotals().get(0);
    }
    
    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg);
	dataMap.put("grandTotal0", fg);
    dataMap.put("calc", new Calc(attr));   
  }

  /**
   * Each switch falls back to 0 when its parameter is absent; S_OOPPSQ drives total index 2 and
   * S_OBJPRQ index 1, matching the break levels in doTotals.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	    List appfields = attr.appFields();
	 
    	attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    
    	attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    	attr.showTotal[2] = Util.getRequestParam(req, "S_OOPPSQ", 0);
    	attr.showTotal[1] = Util.getRequestParam(req, "S_OBJPRQ", 0);
    
      return appfields;
  }

  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
    Map dataMap, List appfields, PageAttrRpt attr) throws ServletException,
    IOException {
    // A null report list marks this page as the prompt rather than a result page.
    sendPage(request, response, null, attr, dataMap);
  }

  /**
   * Derives CALCULA001 for each row: OOPMAP_o when util.comp finds it NE to "*blanks", otherwise
   * "None", passed through htmlChar.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    ICalcUtil util = new CalcUtil();

	String CALCULA001 = "";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {

      Field row = (Field) iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));

      // Example: OOPMAP_o "X1" gives CALCULA001_o "X1"; a blank OOPMAP_o gives "None".
      if (util.comp(row.getOOPMAP_o(), "NE", "*blanks")) {
          CALCULA001 = "" + row.getOOPMAP_o();
      }
      else {
          CALCULA001 = "None";
      }
      row.setCALCULA001_o(util.htmlChar(CALCULA001));


	}
  }

  void formatResult(List rows, List appfields, PageAttrRpt attr) {

    // Uses the page's output format; section totals are formatted later in addSection with a
    // default NumberFormat.
    IFormatNumber fmt = new NumberFormat(attr.outfmt);
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
   * Copies each raw _o value into its display string through the formatter, using the column name
   * to find its AppField.
   */
  void formatRow(Field row, List appfields, IFormatNumber fmt) {
      row.setOOPTYP(fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
      row.setOOPNUM(fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
      row.setOOPSEQ(fmt.format(row.getOOPSEQ_o(), "OOPSEQ", appfields));
      row.setOOPPSQ(fmt.format(row.getOOPPSQ_o(), "OOPPSQ", appfields));
      row.setOBJPDS(fmt.format(row.getOBJPDS_o(), "OBJPDS", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setOOPMAP(fmt.format(row.getOOPMAP_o(), "OOPMAP", appfields));
      row.setOOPDFT(fmt.format(row.getOOPDFT_o(), "OOPDFT", appfields));
      row.setOOPNAM(fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
      row.setOBJPRQ(fmt.format(row.getOBJPRQ_o(), "OBJPRQ", appfields));
  }

  /**
   * Control-break grouping over rows in query order. totals[0] is the grand total, totals[1]
   * breaks on OBJPRQ and totals[2] on OOPPSQ, and each break is honoured only when attr.includeKey
   * allows that level.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    List details = new ArrayList();
    int subTotals = 3;
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++) {
      totals[i] = new Field();
    }

    // The Math.PI seeds are never compared, because firstTime skips the break test on the first
    // row.
    BigDecimal saveOOPPSQ = new BigDecimal(Math.PI);
    BigDecimal saveOBJPRQ = new BigDecimal(Math.PI);
    boolean firstTime = true;
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      if (!firstTime) {
        // OBJPRQ is tested first, so when both keys change only a level-1 section is closed, and
        // that also resets level 2. Example: OBJPRQ 1,1,2 with OOPPSQ 10,20,20 gives a level-2
        // section at row 2, a level-1 section at row 3 and a final level-0 section.
        if (saveOBJPRQ.compareTo(row.getOBJPRQ_o()) != 0 && attr.includeKey(1)) {        
          addSection(details, totals, 1, appfields, report, attr);
          details = new ArrayList();
        }else
        if (saveOOPPSQ.compareTo(row.getOOPPSQ_o()) != 0 && attr.includeKey(2)) {        
          addSection(details, totals, 2, appfields, report, attr);
          details = new ArrayList();
        }
      }
      // The current row joins the new group only after any break has closed the previous one.
      details.add(row);
      addSubtotal1(totals, row);
      saveOOPPSQ = row.getOOPPSQ_o();
      saveOBJPRQ = row.getOBJPRQ_o();
      firstTime = false;
    }
    // No rows means no sections at all, so setMapdata falls back to a blank grand total.
    if (rows.size() > 0) {
        addSection(details, totals, 0, appfields, report, attr);
    }
  }

  /**
   * Adds one row into all three running totals: OOPNUM, OOPSEQ, OOPPSQ and OBJPRQ are summed, and
   * text columns keep the latest row's value. For example, OOPNUM 3 then 4 totals 7.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];
      	total.setOOPTYP_o(row.getOOPTYP_o());
        total.setOOPNUM_o(total.getOOPNUM_o().add(row.getOOPNUM_o()));
        total.setOOPSEQ_o(total.getOOPSEQ_o().add(row.getOOPSEQ_o()));
        total.setOOPPSQ_o(total.getOOPPSQ_o().add(row.getOOPPSQ_o()));
        total.setOBJPDS_o(row.getOBJPDS_o());
        total.setCALCULA001_o(row.getCALCULA001_o());
        total.setOOPMAP_o(row.getOOPMAP_o());
        total.setOOPDFT_o(row.getOOPDFT_o());
        total.setOOPNAM_o(row.getOOPNAM_o());
        total.setOBJPRQ_o(total.getOBJPRQ_o().add(row.getOBJPRQ_o()));
        }
  }

  /**
   * Closes a group at the given level. Slots below the level get blank Field(0) placeholders.
   * Slots from the level up get the formatted total when showTotal is on, or a placeholder when it
   * is off. subtotalsc always gets the raw total.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
    IFormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level);
    section.setLastDetail(details);
    // The last detail list is always kept, but detail rows are attached for display only when
    // showDetail is 1.
    if (attr.showDetail == 1) {
      section.setDelailRows(details);
    }
    section.setLastDetailBlank(new Field());
    for (int i = 0; i < level; i++) {
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }
	for (int i = level; i < totals.length; i++) {
      if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      } else {
        section.getSubtotals().add(new Field(0));
      }
      section.getSubtotalsc().add(totals[i]);
      // Only sections at levels 0 and 1 pass their totals to setCalcTotal; level-2 sections do
      // not.
      if (level<totals.length - 1) {
        setCalcTotal(report, i, totals[i]);
      }
      // Resetting from the closing level upward lets outer totals keep accumulating. A level-1
      // close clears totals[1] and totals[2] but not totals[0].
      totals[i] = new Field();
    }
 
    report.add(section);
  }

    /**
     * With sortTotals the list holds TableSections, compared by their subtotal at lastLvl;
     * otherwise it holds Field rows compared directly.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        if (sortTotals) {
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));        
        }
        else {
            Collections.sort(list, new Sorter(sortCol, colType));
        }    
    }

  // sorts detail rows, or sections by their subtotal at lastLvl
    class Sorter implements Comparator {
      private String name;
      private int aord;
      private int lastLvl;
      private boolean sortTotals;
      public Sorter(String name, int aord) {
        this.name = name;
        // A requested order of 1 is stored as -1 so that compare reverses the natural order; any
        // other value keeps it ascending.
        this.aord = aord==1 ? -1 : 1;
      }
      public Sorter(String name, int aord, int lastLvl) {
        this(name, aord);
        this.lastLvl = lastLvl;
        sortTotals = true;
      }
    	  @Override
    	  public int compare(Object o1, Object o2) {
         Field f1 = null;
         Field f2 = null;
         // Where that level's total was switched off, the slot is a blank Field(0), so all such
         // sections compare equal.
         if (sortTotals) {
            TableSection sec1 = (TableSection) o1;
            TableSection sec2 = (TableSection) o2;
            f1 = (Field) sec1.getSubtotals().get(lastLvl);
            f2 = (Field) sec2.getSubtotals().get(lastLvl);
         }
         else {
            f1 = (Field) o1;
            f2 = (Field) o2;
        	}
          int comp = 0;
			if (name.equals("OOPTYP")) {
              comp = CompareValue.compare(f1.getOOPTYP_o(), f2.getOOPTYP_o()," "," ","");
              }
 			if (name.equals("OOPNUM")) {
              comp = CompareValue.compare(f1.getOOPNUM_o(), f2.getOOPNUM_o()," "," ","");
              }
 			if (name.equals("OOPSEQ")) {
              comp = CompareValue.compare(f1.getOOPSEQ_o(), f2.getOOPSEQ_o()," "," ","");
              }
 			if (name.equals("OOPPSQ")) {
              comp = CompareValue.compare(f1.getOOPPSQ_o(), f2.getOOPPSQ_o()," "," ","");
              }
 			if (name.equals("OBJPDS")) {
              comp = CompareValue.compare(f1.getOBJPDS_o(), f2.getOBJPDS_o()," "," ","");
              }
 			if (name.equals("CALCULA001")) {
              comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o()," "," ","");
              }
 			if (name.equals("OOPMAP")) {
              comp = CompareValue.compare(f1.getOOPMAP_o(), f2.getOOPMAP_o()," "," ","");
              }
 			if (name.equals("OOPDFT")) {
              comp = CompareValue.compare(f1.getOOPDFT_o(), f2.getOOPDFT_o()," "," ","");
              }
 			if (name.equals("OOPNAM")) {
              comp = CompareValue.compare(f1.getOOPNAM_o(), f2.getOOPNAM_o()," "," ","");
              }
 			if (name.equals("OBJPRQ")) {
              comp = CompareValue.compare(f1.getOBJPRQ_o(), f2.getOBJPRQ_o()," "," ","");
              }
      // An unknown column name leaves comp at 0, and Collections.sort is stable, so the existing
      // order is kept.
      return comp*aord;
    }
  }

  /**
   * Reads the nine selected columns by position; CALCULA001 is not selected but derived in
   * doCalculation.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setOOPTYP_o(rs.getString(1));
      // Null numeric columns become zero through checkNull so totals can add them, while null
      // strings from getString stay null.
      row.setOOPNUM_o(checkNull(rs.getBigDecimal(2)));
      row.setOOPSEQ_o(checkNull(rs.getBigDecimal(3)));
      row.setOOPPSQ_o(checkNull(rs.getBigDecimal(4)));
      row.setOBJPDS_o(rs.getString(5));
      row.setOOPMAP_o(rs.getString(6));    
      row.setOOPDFT_o(rs.getString(7));
      row.setOOPNAM_o(rs.getString(8));
      row.setOBJPRQ_o(checkNull(rs.getBigDecimal(9)));
      

      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Each column has a display string and a raw _o value; raw numerics start at zero so new Fields
   * can serve as running totals. dsp is 1 for real rows and 0 for the placeholders built with
   * Field(int).
   */
  public static class Field implements FieldRow {
  private String OOPTYP = "";
  private String OOPTYP_o = "";
  private String OOPNUM = "";
  private BigDecimal OOPNUM_o = new BigDecimal(0);
  private String OOPSEQ = "";
  private BigDecimal OOPSEQ_o = new BigDecimal(0);
  private String OOPPSQ = "";
  private BigDecimal OOPPSQ_o = new BigDecimal(0);
  private String OBJPDS = "";
  private String OBJPDS_o = "";
  private String CALCULA001="";
  private String CALCULA001_o="";
  private String OOPMAP = "";
  private String OOPMAP_o = "";
  private String OOPDFT = "";
  private String OOPDFT_o = "";
  private String OOPNAM = "";
  private String OOPNAM_o = "";
  private String OBJPRQ = "";
  private BigDecimal OBJPRQ_o = new BigDecimal(0);
  private int dsp;
  public String getOOPTYP() {
    return OOPTYP;
  }

  public void setOOPTYP(String value) {
    OOPTYP = value;
  }
  
  public String getOOPTYP_o() {
    return OOPTYP_o;
  }

  public void setOOPTYP_o(String value) {
    OOPTYP_o = value;
  }

  public String getOOPNUM() {
    return OOPNUM;
  }

  public void setOOPNUM(String value) {
    OOPNUM = value;
  }
  
  public BigDecimal getOOPNUM_o() {
    return OOPNUM_o;
  }

  public void setOOPNUM_o(BigDecimal value) {
    OOPNUM_o = value;
  }

  public String getOOPSEQ() {
    return OOPSEQ;
  }

  public void setOOPSEQ(String value) {
    OOPSEQ = value;
  }
  
  public BigDecimal getOOPSEQ_o() {
    return OOPSEQ_o;
  }

  public void setOOPSEQ_o(BigDecimal value) {
    OOPSEQ_o = value;
  }

  public String getOOPPSQ() {
    return OOPPSQ;
  }

  public void setOOPPSQ(String value) {
    OOPPSQ = value;
  }
  
  public BigDecimal getOOPPSQ_o() {
    return OOPPSQ_o;
  }

  public void setOOPPSQ_o(BigDecimal value) {
    OOPPSQ_o = value;
  }

  public String getOBJPDS() {
    return OBJPDS;
  }

  public void setOBJPDS(String value) {
    OBJPDS = value;
  }
  
  public String getOBJPDS_o() {
    return OBJPDS_o;
  }

  public void setOBJPDS_o(String value) {
    OBJPDS_o = value;
  }

  public String getCALCULA001() {
    return CALCULA001;
  }

  public void setCALCULA001(String value) {
    CALCULA001 = value;
  }
  
  public String getCALCULA001_o() {
    return CALCULA001_o;
  }

  public void setCALCULA001_o(String value) {
    CALCULA001_o = value;
  }

  public String getOOPMAP() {
    return OOPMAP;
  }

  public void setOOPMAP(String value) {
    OOPMAP = value;
  }
  
  public String getOOPMAP_o() {
    return OOPMAP_o;
  }

  public void setOOPMAP_o(String value) {
    OOPMAP_o = value;
  }

  public String getOOPDFT() {
    return OOPDFT;
  }

  public void setOOPDFT(String value) {
    OOPDFT = value;
  }
  
  public String getOOPDFT_o() {
    return OOPDFT_o;
  }

  public void setOOPDFT_o(String value) {
    OOPDFT_o = value;
  }

  public String getOOPNAM() {
    return OOPNAM;
  }

  public void setOOPNAM(String value) {
    OOPNAM = value;
  }
  
  public String getOOPNAM_o() {
    return OOPNAM_o;
  }

  public void setOOPNAM_o(String value) {
    OOPNAM_o = value;
  }

  public String getOBJPRQ() {
    return OBJPRQ;
  }

  public void setOBJPRQ(String value) {
    OBJPRQ = value;
  }
  
  public BigDecimal getOBJPRQ_o() {
    return OBJPRQ_o;
  }

  public void setOBJPRQ_o(BigDecimal value) {
    OBJPRQ_o = value;
  }

  @Override
  public int getDsp() {
    return dsp;
  }
  public Field() {
    this.dsp = 1;
  }

  public Field(int dsp) {
    this.dsp = dsp;
  }

  /**
   * Returns the formatted display strings, not the raw values, in the same column order as
   * appFields.
   */
  public List rowValues() {
    List row = new ArrayList();
        
        row.add(OOPTYP);
 		row.add(OOPNUM);
 		row.add(OOPSEQ);
 		row.add(OOPPSQ);
 		row.add(OBJPDS);
 		row.add(CALCULA001);
 		row.add(OOPMAP);
 		row.add(OOPDFT);
 		row.add(OOPNAM);
 		row.add(OBJPRQ);
           
        return row;
  }
 }

  /**
   * The constructor calls setFiles, so every new Page carries its table, join and filter settings.
   */
  public static class Page extends PageAttrRpt {
    public Page() {
       setFiles();
    }
  
  	public void setAdvSearchValues(List fields) {
  		
  	}
	
  @Override
  public List appFields() {
  	AppField fld = null;
    List fields = new ArrayList();

    fld = new AppField("OOPTYP", 1, "  ", " ", " ", 1, "", "Application type", "");
    fields.add(fld);
    
    fld = new AppField("OOPNUM", 5, "00", " ", " ", 1, "", "Application number", "####");
    fields.add(fld);
    
    fld = new AppField("OOPSEQ", 5, "00", " ", " ", 1, "", "Object sequence number", "####");
    fields.add(fld);
    
    fld = new AppField("OOPPSQ", 3, "00", " ", " ", 1, "", "Parameter sequence number", "####");
    // OOPPSQ is key 2 and OBJPRQ is key 1, both ascending, matching the break levels in doTotals.
    fld.setKey(2, "ASC", null, null);
    
    fields.add(fld);
    
    fld = new AppField("OBJPDS", 50, "  ", " ", " ", 3, "", "Object Parameter", "");
    fields.add(fld);
 
	fld = new AppField("CALCULA001", 50, "  ", " ", " ", 0, "", "Mapped Field", "");
	// CALCULA001 is marked as a calculated field because no database column supplies it.
	fld.setCalc(false, "Regular Calc");
    fields.add(fld);
    
    fld = new AppField("OOPMAP", 10, "  ", " ", " ", 1, "", "Field to Map", "");
    fields.add(fld);
 
    fld = new AppField("OOPDFT", 30, "  ", " ", " ", 1, "", "Parameter default value", "");
    fields.add(fld);
 
    fld = new AppField("OOPNAM", 10, "  ", " ", " ", 2, "", "Object name", "");
    fields.add(fld);
 
    fld = new AppField("OBJPRQ", 5, "00", " ", " ", 3, "", "Parameter resequence number", "####");
    fld.setKey(1, "ASC", null, null);
    fields.add(fld);
    
    addLogicals(fields);
    return fields;
  }

  /**
   * Fills the SQL settings: T01 at index 0 and the two join tables after it. T02 is joined on
   * OOPSEQ, OOPTYP and OOPNUM, and T03 on OOPNAM=OBJNAM and OOPPSQ=OBJPSQ. The three parameters
   * filter T01.OOPTYP, OOPNUM and OOPSEQ for equality, joined with AND.
   */
  void setFiles() { 
      String	sqlFile		="GARTANIA.FENNELIN82 T01";
      boolean  hasJoinFile	= true;
      String	sqlJoinType      = " left outer join";
      String[]	sqlJoinFile		={"GARTANIA.FENNELIN81 T02",
                                  "GARTANIA.MRCOBJ03 T03"};
      String[]	sqlJoins		= {"T01.OOPSEQ=T02.OOPSEQ AND T01.OOPTYP=T02.OOPTYP AND T01.OOPNUM=T02.OOPNUM ",
                                  "T02.OOPNAM=T03.OBJNAM AND T01.OOPPSQ=T03.OBJPSQ "};
      String[]	logicals	= {};
      String[]	logicalFields	= {};
      String[][]	sqlWhere	= {{"T01.OOPTYP", "EQ", "?", "AND"},
                                  {"T01.OOPNUM", "EQ", "?", "AND"},
                                  {"T01.OOPSEQ", "EQ", "?", "AND"}};

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType; 
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
  


      // Called only after all SQL settings are assigned.
      setRuntimeSeq();
  }
}
  public static void main(String[] args) {
    new R00926s().runCmd(args);
  }
  /**
   * The batch path skips sorting, the top_records trim, the max_web_records limit and the session,
   * and writes the report through writeReport instead of sendPage.
   */
  public void runCmd(String[] args) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    List records = runCmdInit(args, attr);
        
    doCalculation(null, records, attr.appFields());
    formatResult(records, attr.appFields(), attr);
    doTotals(records, attr.appFields(), report, attr);
    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);
    attr.emptyRow = new Field();
    writeReport(attr, dataMap, report);
  }
}
