/*
 * Builds a grouped menu-option report from three joined tables and sends it as a page, or writes
 * it from the command line through runCmd. doGet reads flags and prompt values and checks them,
 * then builds the SQL. queryAndSend runs the query through queryList and sets two calculated
 * columns per row in doCalculation. It then formats each row and breaks the rows into sections
 * with five levels of totals in doTotals, and hands them to sendPage together with the tokens from
 * setMapdata. When advanced sort is on, the finished section list is kept in the session, so a
 * later request with reorder=Y can re-sort and resend it without querying again.
 */
package WELTEVAN;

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

public class mrcMenu extends ReportServlet {
   // ======================================
   private Logger log = LogManager.getLogger(mrcMenu.class);
   public mrcMenu() {
   }
   // ======================================
   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      // _library and _appName are the values assigned in initApplicationAttributes.
      log.info("=====> " +_library+ "/" +_appName+ " starts...");
      mrcMenu.Page attr = new Page();
      // Reads the detail and total flags before getRequests; a flag missing from the request comes
      // back as 0.
      List appfields = applyRequestsToAppfields(request, response, attr);
      String msg0 = getRequests(request, response, attr);
      // A request with no run value is treated as run 2 and gets the default detail and total
      // flags, replacing the zeros read from the request just above.
      if (attr.getRun() == 0) {
         attr.setRun(2);
         attr.showDetail = _showDetailDft;
         attr.showTotal = _showTotalDft;
      }
      // A non-null message from getRequests ends the request here, before any session or config
      // work.
      if (msg0 != null) return;
      HttpSession session = request.getSession();
      if (session.isNew()) attr.isFirstTime = true;
   
      // init=1 clears PageMaker and reloads the application config, and this happens before
      // checkReload runs.
      if (attr.init == 1) {
         PageMaker.reset();
         loadAppConfig(null, null);
      }
      checkReload(attr, request);
   
      // A config load error ends the request with status 500, so no report is built on a broken
      // config.
      if (_appConfig.errorMsg != null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            "Application failed for reason: " + _appConfig.errorMsg);
         return;
      }
      Map dataMap = new HashMap();
      // reorder=Y reuses the section list that queryAndSend saved in the session. If nothing was
      // saved, control falls through to a fresh query.
      if (attr.reorder != null && attr.reorder.equals("Y")) {
         List report = (List)session.getAttribute(_sessionKeyForReport);
         if (report != null) {
            report = sortReport(report, attr);
            report = TableSection.checkTop10(report, _appConfig.top_records);
   
            setGreyNames(appfields, attr);
            String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
            attr.isReportPage = true;
            UtilRpt.writeHeadSplash(attr, this.getClass(), response);
            // An empty record list is passed, so the row and row0 tokens become blank Fields,
            // while grandTotal still comes from the last section of the list read from the
            // session.
            setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
            sendPage(request, response, report, attr, dataMap);
            return;
         }
      }
      if (attr.getRun() == 0) {
         displayPrompt(request, response, dataMap, appfields, attr);
         return;
      }
   
      // On a prompt error, each runtime sequence from index 1 on has its error code replaced by
      // its message text, and index 0 is left as it is. The prompt is then shown again instead of
      // running the query.
      attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
      if (attr.hasError) {
         int n = attr.getRuntimeSequences().size();
         for (int i=1; i<n; i++) {
            RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
            rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
         }
         displayPrompt(request, response, dataMap, appfields, attr);
         return;
      }
      SqlStatement sqlstmt = null;
      // The SQL builder is chosen by the configured database type, and ReportSqlBulder wraps it to
      // apply the prompt values.
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
   
      // The initial statement is adjusted for the prompt values and then stored in the session
      // under _sessionKeyForStmt. The same object is then handed to setVariables, CheckSecureBy
      // and the query.
      sqlstmt = getInitSql2(attr);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
   
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      CheckSecureBy(request, sqlstmt, attr);
   
      if (attr.getEmail_send() == 1) {
      }
      queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
      log.info("  ----->  MRCMENU ends.");
   }
   // ===========================
   // ======================================
   void queryAndSend(HttpServletRequest request, HttpServletResponse response,
         Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
         throws ServletException, IOException {
      // The head splash is written before the query runs, so output has started before any results
      // exist.
      UtilRpt.writeHeadSplash(attr, this.getClass(), response);
      // One-element array used as an out-parameter: queryList puts the SQL text it actually ran in
      // slot 0 for the debug data.
      String dspsqlar[] = new String[1];
      List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
      // The order matters. Calculations read the raw _o values, formatting fills the display
      // strings from them, and totals group the rows that are already formatted.
      doCalculation(request, records, appfields);
      formatResult(records, appfields, attr);
      List report = new ArrayList();

      doTotals(records, appfields, report, attr);
      this.setMapdata(records, report, dataMap, attr);  //invocation of a programmer-overridden methods that retrieve values for the tokenized report elements
      HttpSession session = request.getSession();
      // The unsorted section list is saved for a later reorder=Y request, and this only happens
      // when advanced sort is 1.
      if (attr.getAdvancedSort() == 1 && session != null) {
         session.setAttribute(_sessionKeyForReport, report);
      }
      // The list is sorted only when a current sort column is set; otherwise sections keep the
      // order they were built in.
      if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
         report = sortReport(report, attr);
      }
      List report2 = TableSection.checkTop10(report, _appConfig.top_records);
      setDebugData(dspsqlar[0], attr, request);
      attr.isReportPage = true;
      // A blank Field with dsp 1 is supplied as the page's empty row.
      attr.emptyRow = new Field();
      sendPage(request, response, report2, attr, dataMap);
   }
   List queryList(HttpServletRequest request, HttpServletResponse response,
         Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String dspsqlar[], SqlStatement sqlstmt)
         throws ServletException, IOException {
      // With the field list from Page.appFields, the first key is USERID (key 1, ASC), so the
      // default sort type is 1. A sort_typ request parameter overrides it.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
   
      int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
      attr.setSort_type(sortType);
      this.setGreyNames(appfields, attr);
      List records = new ArrayList();
      String dspsql = sqlstmt.sqlstmt;
   
      // The query runs only when no prompt error was flagged; otherwise an empty list and the
      // unexecuted SQL text are returned.
      if (attr.hasError == false) {
         QueryObj queryobj = new QueryObj();
         this.runQuery(queryobj, sqlstmt, attr);
         records = queryobj.getListResult();

         String runError = queryobj.getError();
	      // A query error takes precedence over the no-records message. Both are looked up through
	      // msgDesc against the app config.
	      if (runError != null && runError.trim().length() > 0) {
	    	  attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
         } else if (records.size() == 0) {
        	  attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
	      }
         // A result larger than max_web_records is emptied unless this is the prompt page. Any
         // message set above stays as it is.
         if (records.size() > _appConfig.max_web_records && attr.ispromptPage == false) {
            records.clear();
         }
         // The SQL that the query object actually ran replaces the text built earlier, so the
         // debug data shows the executed statement.
         dspsql = queryobj.getSql().sqlstmt;
      }
      dspsqlar[0] = dspsql;
      return records;
   }
   // ======================================
   // ======================================
   public void initApplicationAttributes() {
      _appName = "mrcmenu";
      _appNumber = 500; 
      _library = "WELTEVAN"; 

      // The query maps each result row through Mapper, which reads thirteen columns by position.
      _query = new DbQuery(new Mapper());

      // Defaults: detail rows shown, totals shown at all five levels (0 grand, 1 to 4 by key), and
      // no page break at levels 1 to 4.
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

   // ===========================
   public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
      // row holds the first record and row0 the last, and both are blank Fields when there are no
      // records.
      int rows = records.size();
      Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
      Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();

      Field fg = new Field();
      // doTotals always adds its level-0 section last, and that section's subtotal 0 is the grand
      // total, or a Field(0) placeholder when showTotal[0] is not 1. An empty report leaves
      // grandTotal as a blank Field.
      if (report.size() > 0) {
         TableSection gsec= (TableSection)report.get(report.size() - 1);  
         fg = (Field)gsec.getSubtotals().get(0);
      }
      dataMap.put("row0", fl);
      dataMap.put("row", f0);
      dataMap.put("grandTotal", fg);
      dataMap.put("grandTotal0", fg);
      dataMap.put("calc", new Calc(attr));
   }

   // =======================
   // =======================
   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
      // Index mapping for showTotal matches the key levels in appFields: 0 grand total, 1 USERID,
      // 2 OPTMAJGR, 3 OPTMINGR, 4 OPTSEQ.
      List appfields = attr.appFields();
      attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
      attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
      attr.showTotal[4] = Util.getRequestParam(req, "S_OPTSEQ", 0);
      attr.showTotal[3] = Util.getRequestParam(req, "S_OPTMINGR", 0);
      attr.showTotal[2] = Util.getRequestParam(req, "S_OPTMAJGR", 0);
      attr.showTotal[1] = Util.getRequestParam(req, "S_USERID", 0);
      return appfields;
   }
   void displayPrompt(HttpServletRequest request, HttpServletResponse response,
         Map dataMap, List appfields, PageAttrRpt attr)
         throws ServletException, IOException {
      // The CALCULA001 request value is echoed so the prompt page shows it again. A missing value
      // becomes an empty string.
      dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", ""));
      // APPLICATION-WRITTEN-CODE
      sendPage(request, response, null, attr, dataMap);
   }
   void doCalculation(HttpServletRequest req, List rows, List appfields)
   {
      // For every row, CALCULA001 becomes the CALCULA001 request value and CALCULA002 becomes
      // "active" when that value compares EQ to the row's OPTMAJGR, otherwise empty. For example,
      // request value ADM gives "active" on rows whose OPTMAJGR is ADM and "" on rows with FIN.
      // runCmd calls this with a null request.
      ICalcUtil util = new CalcUtil();
      String CALCULA001 = "";
      String CALCULA002 = "";
      Field row;
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         row = (Field)iter.next();
         row.setCALCULA001_o(util.htmlChar(CALCULA001));
         row.setCALCULA002_o(util.htmlChar(CALCULA002));
         // APPLICATION-WRITTEN-CODE

         CALCULA001 = Util.getRequestParam(req, "CALCULA001", "");

         row.setCALCULA001_o(util.htmlChar(CALCULA001));

         // The comparison uses the value already passed through htmlChar against the raw OPTMAJGR.
         if (util.comp(row.getCALCULA001_o(), "EQ", row.getOPTMAJGR_o())) {
            CALCULA002 = "active";
         } else {
            
            CALCULA002 = "";
         }
         row.setCALCULA002_o(util.htmlChar(CALCULA002));
   
      }
   }
   void formatResult(List rows, List appfields, PageAttrRpt attr)
   {
      // The number format is built from the page's output format, and each row is formatted with
      // it.
      IFormatNumber fmt = new NumberFormat(attr.outfmt);
      Field row;
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         row = (Field)iter.next();
         formatRow(row, appfields, fmt);
      }
   }
   void formatRow(Field row, List appfields, IFormatNumber fmt)
   {
      // Each display field is produced from its raw _o value using the edit rules in appfields;
      // for example, OPTSEQ uses its "####" edit word.
      row.setUSERID(fmt.format(row.getUSERID_o(), "USERID", appfields));
      row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
      row.setUSERFIRST(fmt.format(row.getUSERFIRST_o(), "USERFIRST", appfields));
      row.setUSERLAST(fmt.format(row.getUSERLAST_o(), "USERLAST", appfields));
      row.setOPTID(fmt.format(row.getOPTID_o(), "OPTID", appfields));
      row.setOPTURL(fmt.format(row.getOPTURL_o(), "OPTURL", appfields));
      row.setOPTDESC(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields));
      row.setOPTMAJGR(fmt.format(row.getOPTMAJGR_o(), "OPTMAJGR", appfields));
      row.setOPTMINGR(fmt.format(row.getOPTMINGR_o(), "OPTMINGR", appfields));
      row.setOPTSEQ(fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields));
      row.setOPTIMAGE(fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields));
      row.setOPTTITLE(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields));
      row.setOPTCLASS(fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
   }

   // =========================
   void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
   {
      // totals[i] accumulates level i, where 0 is the grand total, 1 is USERID, 2 is OPTMAJGR, 3
      // is OPTMINGR and 4 is OPTSEQ. Groups are contiguous only when rows arrive ordered by these
      // fields.
      List details = new ArrayList();
      int subTotals = 5;
      Field[] totals = new Field[subTotals];
      for (int i=0; i < subTotals; i++) {
         totals[i] = new Field();
      }
      BigDecimal saveOPTSEQ = new BigDecimal(Math.PI);
      String saveOPTMINGR = "";
      String saveOPTMAJGR = "";
      String saveUSERID = "";
      boolean firstTime = true;
      Field row = null;

      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         row =(Field)iter.next();
         // Only the outermost changed break field closes a section, checked from USERID down and
         // gated by includeKey. addSection then resets every level from that one through 4. For
         // rows (U1,A,x), (U1,A,y) and (U2,B,z), the second row closes a level-3 section and the
         // third closes a level-1 section.
         if (!firstTime) {
            if (!UtilRpt.compString(saveUSERID, row.getUSERID_o()) && attr.includeKey(1)) {
               addSection(details, totals, 1, appfields, report, attr);
               details = new ArrayList();
            }
            else if (!UtilRpt.compString(saveOPTMAJGR, row.getOPTMAJGR_o()) && attr.includeKey(2)) {
               addSection(details, totals, 2, appfields, report, attr);
               details = new ArrayList();
            }
            else if (!UtilRpt.compString(saveOPTMINGR, row.getOPTMINGR_o()) && attr.includeKey(3)) {
               addSection(details, totals, 3, appfields, report, attr);
               details = new ArrayList();
            }
         }
         // The row is added after any break, so it opens the new section rather than closing the
         // old one.
         details.add(row);
         addSubtotal1(totals, row);
         saveOPTSEQ = row.getOPTSEQ_o();
         saveOPTMINGR = row.getOPTMINGR_o();
         saveOPTMAJGR = row.getOPTMAJGR_o();
         saveUSERID = row.getUSERID_o();
         firstTime = false;
      }
      // The closing level-0 section is added only when there are rows, so empty input yields an
      // empty report.
      if (rows.size() > 0) {
         addSection(details, totals, 0, appfields, report, attr);
      }
   }
   void addSubtotal1(Field[] totals, Field row)
   {
      Field total;
      // Every open accumulator takes the row's text values, so the last row wins, and adds its
      // OPTSEQ. For example, rows with OPTSEQ 10 and 20 leave 30 in each accumulator. A new Field
      // starts OPTSEQ at 0, and Mapper turns a null OPTSEQ into 0, so add never sees null.
      for (int i=0; i < totals.length; i++) {
         total = totals[i];
         total.setUSERID_o(row.getUSERID_o());
         total.setUSERROLE_o(row.getUSERROLE_o());
         total.setUSERFIRST_o(row.getUSERFIRST_o());
         total.setUSERLAST_o(row.getUSERLAST_o());
         total.setOPTID_o(row.getOPTID_o());
         total.setOPTURL_o(row.getOPTURL_o());
         total.setOPTDESC_o(row.getOPTDESC_o());
         total.setOPTMAJGR_o(row.getOPTMAJGR_o());
         total.setOPTMINGR_o(row.getOPTMINGR_o());
         total.setOPTSEQ_o(total.getOPTSEQ_o().add(row.getOPTSEQ_o()));
         total.setOPTIMAGE_o(row.getOPTIMAGE_o());
         total.setOPTTITLE_o(row.getOPTTITLE_o());
         total.setCALCULA001_o(row.getCALCULA001_o());
         total.setCALCULA002_o(row.getCALCULA002_o());
         // APPLICATION-WRITTEN-CODE

      }
   }
   void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
   {
      // A default NumberFormat is used here, not the page's output format used for detail rows.
      IFormatNumber fmt = new NumberFormat();
      TableSection section = new TableSection();
      section.setLevel(level);
      // The last detail rows are always recorded, but they are set as visible detail rows only
      // when showDetail is 1.
      section.setLastDetail(details);
      if (attr.showDetail == 1) {
         section.setDelailRows(details);
      }
      section.setLastDetailBlank(new Field());
      // Levels above this section are padded with dsp-0 placeholders, so a subtotal's list index
      // equals its level and the list always holds five entries. For example, a level-3 section
      // gets placeholders at 0 to 2 and real or placeholder totals at 3 and 4.
      for (int i=0; i < level; i++) {
         section.getSubtotals().add(new Field(0));
         section.getSubtotalsc().add(new Field(0));
      }
      for (int i=level; i < totals.length; i++) {
         // The subtotals list shows a formatted total only where its flag is 1, while subtotalsc
         // always keeps the raw accumulator.
         if (attr.showTotal[i] == 1) {
            formatRow(totals[i], appfields, fmt);
            section.getSubtotals().add(totals[i]);
         } else {
            section.getSubtotals().add(new Field(0));
         }
         section.getSubtotalsc().add(totals[i]);
         if (level < totals.length-1) {
            setCalcTotal(report, i, totals[i]);
         }
         // The accumulator is replaced after it is recorded, so the next group at this level
         // starts from zero.
         totals[i] = new Field();
      }
      report.add(section);
   }
   public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
      // With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise list
      // elements are compared as Field rows.
      if (sortTotals ) {
         Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
      } else {
         Collections.sort(list, new Sorter(sortCol, colType));
      }
   }
   // =======================
   // === Sorter class
   class Sorter implements Comparator
   {
      /**
       * name selects the column to compare; aord is the sign applied to every result; lastLvl is
       * the subtotal index read in section mode.
       */
      private String name;
      private int aord;
      private int lastLvl;
      private boolean sortTotals;
      public Sorter(String name, int aord) {
         this.name = name;
         // A sort type of 1 reverses each comparison, and any other value keeps it.
         this.aord = (aord == 1) ? -1 : 1;
      }
      public Sorter(String name, int aord, int lastLvl) {
         this(name, aord);
         this.lastLvl = lastLvl;
         this.sortTotals = true;
      }
      /**
       * A name not listed below, OPTCLASS included, leaves comp at 0. Because Collections.sort is
       * stable, elements then keep their current order.
       */
      public int compare(Object o1, Object o2) {
         Field f1 = null;
         Field f2 = null;

         if (sortTotals) {
            TableSection sec1 = (TableSection)o1;
            TableSection sec2 = (TableSection)o2;
            // lastLvl must be below the five subtotal entries that addSection creates.
            f1 = (Field) sec1.getSubtotals().get(lastLvl);
            f2 = (Field) sec2.getSubtotals().get(lastLvl);
         } else {
            f1 = (Field) o1;
            f2 = (Field) o2;
         }
         int comp = 0;
         if (name.equals("USERID")) {
            comp = CompareValue.compare(f1.getUSERID_o(), f2.getUSERID_o(), " ", " ", "");
         }
         if (name.equals("USERROLE")) {
            comp = CompareValue.compare(f1.getUSERROLE_o(), f2.getUSERROLE_o(), " ", " ", "");
         }
         if (name.equals("USERFIRST")) {
            comp = CompareValue.compare(f1.getUSERFIRST_o(), f2.getUSERFIRST_o(), " ", " ", "");
         }
         if (name.equals("USERLAST")) {
            comp = CompareValue.compare(f1.getUSERLAST_o(), f2.getUSERLAST_o(), " ", " ", "");
         }
         if (name.equals("OPTID")) {
            comp = CompareValue.compare(f1.getOPTID_o(), f2.getOPTID_o(), " ", " ", "");
         }
         if (name.equals("OPTURL")) {
            comp = CompareValue.compare(f1.getOPTURL_o(), f2.getOPTURL_o(), " ", " ", "");
         }
         if (name.equals("OPTDESC")) {
            comp = CompareValue.compare(f1.getOPTDESC_o(), f2.getOPTDESC_o(), " ", " ", "");
         }
         if (name.equals("OPTMAJGR")) {
            comp = CompareValue.compare(f1.getOPTMAJGR_o(), f2.getOPTMAJGR_o(), " ", " ", "");
         }
         if (name.equals("OPTMINGR")) {
            comp = CompareValue.compare(f1.getOPTMINGR_o(), f2.getOPTMINGR_o(), " ", " ", "");
         }
         if (name.equals("OPTSEQ")) {
            // OPTSEQ is compared through its BigDecimal raw value, while every other listed column
            // is compared as a String.
            comp = CompareValue.compare(f1.getOPTSEQ_o(), f2.getOPTSEQ_o(), " ", " ", "");
         }
         if (name.equals("OPTIMAGE")) {
            comp = CompareValue.compare(f1.getOPTIMAGE_o(), f2.getOPTIMAGE_o(), " ", " ", "");
         }
         if (name.equals("OPTTITLE")) {
            comp = CompareValue.compare(f1.getOPTTITLE_o(), f2.getOPTTITLE_o(), " ", " ", "");
         }
         if (name.equals("CALCULA001")) {
            comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
         }
         if (name.equals("CALCULA002")) {
            comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "");
         }
         return comp * aord;
      }
   }

   // ========================
   // ========================
   static class Mapper extends ResultMapper {
      /**
       * Column positions 1 to 13 must follow the select order of the query. The two CALCULA values
       * are not read here and are filled later by doCalculation.
       */
      public Object mapRow(ResultSet rs, int index) throws SQLException {
         Field row = new Field();
         row.setUSERID_o(rs.getString(1));
         row.setUSERROLE_o(rs.getString(2));
         row.setUSERFIRST_o(rs.getString(3));
         row.setUSERLAST_o(rs.getString(4));
         row.setOPTID_o(rs.getString(5));
         row.setOPTURL_o(rs.getString(6));
         row.setOPTDESC_o(rs.getString(7));
         row.setOPTMAJGR_o(rs.getString(8));
         row.setOPTMINGR_o(rs.getString(9));
         row.setOPTSEQ_o(checkNull(rs.getBigDecimal(10)));
         row.setOPTIMAGE_o(rs.getString(11));
         row.setOPTTITLE_o(rs.getString(12));
         row.setOPTCLASS_o(rs.getString(13));
         return row;
      }
      BigDecimal checkNull(BigDecimal bd) {
         // A null OPTSEQ becomes 0 so the later additions in addSubtotal1 have a number to work
         // with.
         return (bd == null) ? new BigDecimal(0) : bd;
      }
   }
   /**
    * Each column has a display String filled by formatRow and a raw _o value used for
    * calculations, breaks, totals and sorting. OPTSEQ's raw value is a BigDecimal.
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
      /**
       * dsp is 1 for real rows and totals; Field(0) marks a placeholder subtotal.
       */
      private int dsp;
      public String getUSERID() { return this.USERID; }
      public void setUSERID(String value) { this.USERID = value; }
      public String getUSERID_o() { return this.USERID_o; }
      public void setUSERID_o(String value) { this.USERID_o = value; }
      public String getUSERROLE() { return this.USERROLE; }
      public void setUSERROLE(String value) { this.USERROLE = value; }
      public String getUSERROLE_o() { return this.USERROLE_o; }
      public void setUSERROLE_o(String value) { this.USERROLE_o = value; }
      public String getUSERFIRST() { return this.USERFIRST; }
      public void setUSERFIRST(String value) { this.USERFIRST = value; }
      public String getUSERFIRST_o() { return this.USERFIRST_o; }
      public void setUSERFIRST_o(String value) { this.USERFIRST_o = value; }
      public String getUSERLAST() { return this.USERLAST; }
      public void setUSERLAST(String value) { this.USERLAST = value; }
      public String getUSERLAST_o() { return this.USERLAST_o; }
      public void setUSERLAST_o(String value) { this.USERLAST_o = value; }
      public String getOPTID() { return this.OPTID; }
      public void setOPTID(String value) { this.OPTID = value; }
      public String getOPTID_o() { return this.OPTID_o; }
      public void setOPTID_o(String value) { this.OPTID_o = value; }
      public String getOPTURL() { return this.OPTURL; }
      public void setOPTURL(String value) { this.OPTURL = value; }
      public String getOPTURL_o() { return this.OPTURL_o; }
      public void setOPTURL_o(String value) { this.OPTURL_o = value; }
      public String getOPTDESC() { return this.OPTDESC; }
      public void setOPTDESC(String value) { this.OPTDESC = value; }
      public String getOPTDESC_o() { return this.OPTDESC_o; }
      public void setOPTDESC_o(String value) { this.OPTDESC_o = value; }
      public String getOPTMAJGR() { return this.OPTMAJGR; }
      public void setOPTMAJGR(String value) { this.OPTMAJGR = value; }
      public String getOPTMAJGR_o() { return this.OPTMAJGR_o; }
      public void setOPTMAJGR_o(String value) { this.OPTMAJGR_o = value; }
      public String getOPTMINGR() { return this.OPTMINGR; }
      public void setOPTMINGR(String value) { this.OPTMINGR = value; }
      public String getOPTMINGR_o() { return this.OPTMINGR_o; }
      public void setOPTMINGR_o(String value) { this.OPTMINGR_o = value; }
      public String getOPTSEQ() { return this.OPTSEQ; }
      public void setOPTSEQ(String value) { this.OPTSEQ = value; }
      public BigDecimal getOPTSEQ_o() { return this.OPTSEQ_o; }
      public void setOPTSEQ_o(BigDecimal value) { this.OPTSEQ_o = value; }
      public String getOPTIMAGE() { return this.OPTIMAGE; }
      public void setOPTIMAGE(String value) { this.OPTIMAGE = value; }
      public String getOPTIMAGE_o() { return this.OPTIMAGE_o; }
      public void setOPTIMAGE_o(String value) { this.OPTIMAGE_o = value; }
      public String getOPTCLASS() { return this.OPTCLASS; }
      public void setOPTCLASS(String value) { this.OPTCLASS = value; }
      public String getOPTCLASS_o() { return this.OPTCLASS_o; }
      public void setOPTCLASS_o(String value) { this.OPTCLASS_o = value; }
      public String getOPTTITLE() { return this.OPTTITLE; }
      public void setOPTTITLE(String value) { this.OPTTITLE = value; }
      public String getOPTTITLE_o() { return this.OPTTITLE_o; }
      public void setOPTTITLE_o(String value) { this.OPTTITLE_o = value; }
      public String getCALCULA001() { return this.CALCULA001; }
      public void setCALCULA001(String value) { this.CALCULA001 = value; }
      public String getCALCULA001_o() { return this.CALCULA001_o; }
      public void setCALCULA001_o(String value) { this.CALCULA001_o = value; }
      public String getCALCULA002() { return this.CALCULA002; }
      public void setCALCULA002(String value) { this.CALCULA002 = value; }
      public String getCALCULA002_o() { return this.CALCULA002_o; }
      public void setCALCULA002_o(String value) { this.CALCULA002_o = value; }
      public int getDsp() { return this.dsp; }
      public Field() { this.dsp = 1; }
      public Field(int dsp) { this.dsp = dsp; }
      /**
       * Returns the display strings of fourteen columns in report order, not the raw values.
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

   public static class Page extends PageAttrRpt {
      public Page() {
         // Configures the tables, joins, where clause and runtime sequences as soon as the page is
         // created.
         setFiles();
      }
      public void setAdvSearchValues(List fields) {
      }
      /**
       * A new list is built on every call. The key levels set here (USERID 1, OPTMAJGR 2, OPTMINGR
       * 3, OPTSEQ 4) are the levels that doTotals breaks on and that showTotal indexes.
       */
      public List appFields() {
         AppField fld = null;
         List fields = new ArrayList();
         fld = new AppField("USERID",  50,   "  ", " ", " ", 1, "", "USERID", "");
         fld.setKey(1, "ASC", null, null);
         fields.add(fld);
         fld = new AppField("USERROLE",  50,   "  ", " ", " ", 1, "", "USERROLE", "");
         fields.add(fld);
         fld = new AppField("USERFIRST",  50,   "  ", " ", " ", 1, "", "USERFIRST", "");
         fields.add(fld);
         fld = new AppField("USERLAST",  50,   "  ", " ", " ", 1, "", "USERLAST", "");
         fields.add(fld);
         fld = new AppField("OPTID",  50,   "  ", " ", " ", 2, "", "OPTID", "");
         fields.add(fld);
         fld = new AppField("OPTURL",  256,   "  ", " ", " ", 3, "", "OPTURL", "");
         fields.add(fld);
         fld = new AppField("OPTDESC",  256,   "  ", " ", " ", 3, "", "OPTDESC", "");
         fields.add(fld);
         fld = new AppField("OPTMAJGR",  50,   "  ", " ", " ", 3, "", "OPTMAJGR", "");
         fld.setKey(2, "ASC", null, null);
         fields.add(fld);
         fld = new AppField("OPTMINGR",  50,   "  ", " ", " ", 3, "", "OPTMINGR", "");
         fld.setKey(3, "ASC", null, null);
         fields.add(fld);
         fld = new AppField("OPTSEQ",     10, "00", " ", " ", 3, "", "OPTSEQ", "####");
         fld.setKey(4, "ASC", null, null);
         fields.add(fld);
         fld = new AppField("OPTIMAGE",  256,   "  ", " ", " ", 3, "", "OPTIMAGE", "");
         fields.add(fld);
         fld = new AppField("OPTTITLE",  256,   "  ", " ", " ", 3, "", "OPTTITLE", "");
         fields.add(fld);
         fld = new AppField("OPTCLASS",  256,   "  ", " ", " ", 3, "", "OPTCLASS", "");
         fields.add(fld);
         // The two calculated columns take their values from doCalculation, not from the query.
         fld = new AppField("CALCULA001",  50,   "  ", " ", " ", 0, "", "*CONST", "");
         fld.setCalc(false, "Regular Calc");
         fields.add(fld);
         fld = new AppField("CALCULA002",  10,   "  ", " ", " ", 0, "", "classname", "");
         fld.setCalc(false, "Regular Calc");
         fields.add(fld);
         addLogicals(fields);
         return fields;
      }
      // =================
      void setFiles()
      {
         // T01 is inner-joined to T02 on USERROLE and T02 to T03 on OPTID; the base table goes at
         // index 0 and the join tables follow in the same order as sqlJoins.
         String  sqlFile      = "WELTEVAN.MRCSEC1 T01";
         boolean hasJoinFile = true;
         String  sqlJoinType = " inner join";
         String  sqlJoinFile[] = {"WELTEVAN.MRCSEC3 T02","WELTEVAN.MRCSEC2 T03"};
         String  sqlJoins[]    = {"T01.USERROLE=T02.USERROLE ","T02.OPTID=T03.OPTID "};
      
         String logicals[] = new String[0];
         String logicalFields[] = new String[0];
         // A single condition compares T03.OPTMAJGR to a parameter marker.
         String  sqlWhere[][]  = {
               {"T03.OPTMAJGR", "EQ", "?", "AND"}
         };
   
         sqlFiles = new ArrayList();
         sqlFiles.add(0, sqlFile);
         if (sqlJoinFile != null) {
            for (int i=0; i < sqlJoinFile.length; i++) {
               sqlFiles.add(i+1, sqlJoinFile[i]);
            }
         }
         this.sqlJoinType = sqlJoinType;
         this.sqlJoins = sqlJoins;
         this.sqlWhere = sqlWhere;
         this.logicals = logicals;
         this.logicalFields = logicalFields;
         // Runtime sequences are set up last, after the where clause is assigned.
         setRuntimeSeq();
      }
   }
   // ======================================
   public static void main(String args[])
   {
      // Command-line entry point that goes straight to runCmd.
      new mrcMenu().runCmd(args);
   }
   public void runCmd(String[] args) {
      // Repeats the servlet pipeline without HTTP: there is no prompt check, sorting or session,
      // doCalculation gets a null request, and the result goes to writeReport.
      PageAttrRpt attr = new Page();
      List report = new ArrayList();
      List records = runCmdInit(args, attr);
      doCalculation(null, records, attr.appFields());
      formatResult(records, attr.appFields(), attr);
      doTotals(records, attr.appFields(), report, attr);
      Map dataMap = new HashMap();
      this.setMapdata(records, report, dataMap, attr);  //invocation of a programmer-overridden methods that retrieve values for the tokenized report elements
      attr.emptyRow = new Field();
      writeReport(attr, dataMap, report);
   }
}
