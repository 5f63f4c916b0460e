/*
 * Builds a report of menu option IDs with their roles by reading one table left-outer-joined to a
 * second on OPTID, with two summed count columns per row. doGet takes one of several paths: it
 * re-sorts a report already held in the session, shows the prompt page, hands the run to an
 * R92160t thread for email, or queries the rows and renders them through queryAndSend. The query
 * path maps result rows into Field beans and keeps raw values in the _o fields and formatted text
 * in the plain fields. doTotals then groups those beans into TableSection objects with a grand
 * total at level 0 and a per-OPTID subtotal at level 1. runCmd repeats the query, format and
 * totals steps from the command line and writes the report instead of sending a page.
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
 *  Emailed Report of Users Menu Options and Roles
 */
public class R92160s extends ReportServlet {

  /**
   * Logs the start and end of each doGet run, tagged with library and application name.
   */
  private Logger log = LogManager.getLogger(R92160s.class);

	public R92160s() {
	}

  /**
   *  This is the GET method called by the web server.
   */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws
   ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
				// The Page constructor runs setFiles, so attr already holds the table, join and
				// runtime-sequence setup before any request value is applied.
				Page attr = new Page();

        // The field list comes from Page.appFields, and the request switches D_DETAIL, G_TOTAL and
        // S_OPTID decide which detail and total levels are shown.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr); // user requests
        // _query is bound to a mapper for this request's field list; queryAndSend rebuilds it the
        // same way before querying.
        this._query = new DbQuery(new Mapper(appfields, _appConfig));
        // A non-null message from getRequests ends the request here without writing anything
        // further.
        if (msg0 != null) { // ooops
          return;
        }

        HttpSession session = request.getSession();
        ServletContext context = this.getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A nonzero result means the user-defined view already redirected the response, so nothing
        // more may be written to it.
        int redirected = myView.runUserDefinedView(session);

        if (redirected != 0) { // programmed redirect
          return;
        }

        if (session.isNew()){
          attr.isFirstTime = true;
        }

        // With init set to 1, PageMaker is reset and the app config is reloaded before checkReload
        // and before errorMsg is tested below.
        if (attr.init == 1){
          PageMaker.reset();
          loadAppConfig(null,null);
        }

        checkReload(attr, request);

        // A config load error is reported as HTTP 500 carrying the config's message.
        if (_appConfig.errorMsg != null) {
          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR
                             , "Application failed for reason: " + _appConfig.errorMsg);
          return;
        }

				// Gathers everything the page template reads: the view list, the two subtotal
				// switches, the first and last rows, the grand totals and the helper objects.
				Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);

        // try to get the last report -- might be re-sorted
        if (attr.reorder != null && attr.reorder.equals("Y")) {
          List report = (List)session.getAttribute(_sessionKeyForReport);
          if (report != null) {
            report = sortReport(report, attr);
            // Cuts the sorted list down to _appConfig.top_records entries.
            report = TableSection.checkTop10(report, this._appConfig.top_records);
            setGreyNames(appfields, attr);
            String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);

            attr.isReportPage = true;
            UtilRpt.writeHeadSplash(attr, this.getClass(), response);
            // Row and total entries in the map are rebuilt from the records kept in the session,
            // reformatted with the current output format.
            List savedRecords = this.getRecordsInSession(request, attr);
            formatResult(savedRecords, appfields, attr);
            setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
						SqlStatement sqlstmt = getInitSql2(attr);
						setVariables(request, response, dataMap, appfields, attr, sqlstmt);

            sendPage(request, response, report, attr, dataMap);
            return;
          }
        }

        // re-run the report - get prompt data, if any
        String appSec = this.appSec(request, _library, _appName); // check whether user can use this report
        // When access is refused, the refusal text becomes the page message and run is forced to
        // 0, so only the prompt page is shown.
        if (!appSec.equals("OK")) {
          attr.setMessage(appSec); // secured - return message
          attr.setRun(0); // prompt only
        }
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        if (attr.getRun() == 0) { // 0 means display prompt
					checkAdvSec(request, response, attr, appfields, sqlstmt);
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);
          displayPrompt(request, response, dataMap, appfields, attr, sqlstmt); // set up Prompt page data
          return;
        }

        // On a prompt validation error, each runtime sequence's error code from index 1 onward is
        // replaced by its description; entry 0 is not touched.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields); // user prompt data error, eg. mandatory
        if (attr.hasError) {
          int n = attr.getRuntimeSequences().size();
          for (int i = 1; i < n; i++) {
            RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
            rseq.setError(UtilRpt.msgDesc(rseq.getError(),"", _appConfig));
          }

					checkAdvSec(request, response, attr, appfields, sqlstmt);
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);

          // In one-page mode the errors are shown on the report page with no rows; otherwise the
          // prompt page is sent again.
          if (attr.appConfig.onePage == 1) {
						setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            sendPage(request, response, null, attr, dataMap);
          }
          else
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);

          return;
        }

        // generate and run the sql query
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        // The statement is kept in the session under _sessionKeyForStmt.
        session.setAttribute(this._sessionKeyForStmt, sqlstmt);
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);

				// Calculated system values are placed into the statement before it is run.
				setSystemValues(request, appfields, sqlstmt);

				// Email run: the browser is redirected first, and the report is then built on a
				// separate thread from a copy of the request and the same map, fields and
				// statement.
				if (attr.getEmail_send() == 1) { // run report & email
          // The wait of 1500 ms holds the request thread briefly after the email thread starts; an
          // interrupt is only printed and the method still returns.
          response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
          Runnable email = new R92160t(request, response, dataMap, appfields, attr,sqlstmt);
          new Thread(email).start();
          try {
            Thread.sleep(1500);
          }
          catch (InterruptedException e) {
             e.printStackTrace();
          }

         return;
        }

				// This is the normal browser path: query, build totals and send the report page.
				queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
    return;
	}

	/**
	 * Runs the query, formats rows and totals, and fills the map before sending; the one-element
	 * dspsqlar array carries the executed SQL text back out of queryList.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
      this._query = new DbQuery(new Mapper(appfields, _appConfig));
      UtilRpt.writeHeadSplash(attr, this.getClass(), response);
      String[] dspsqlar = new String[1];
      List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
      doCalculation(request, records, appfields);
      formatResult(records, appfields, attr);
      List report = new ArrayList();
      doTotals(records, appfields, report, attr);
      setMapdata(records, report, dataMap, attr);

      HttpSession session = request.getSession();
      // With advanced sort on, the report is saved unsorted in the session, and the reorder path
      // in doGet re-sorts it later.
      if (attr.getAdvancedSort() == 1)
        saveReportInSession(request, report, attr);

      // Sorting happens only when a current sort column was requested; otherwise sections stay in
      // OPTID break order.
      if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
        report = sortReport(report, attr);
      }
      List report2 = TableSection.checkTop10(report, this._appConfig.top_records);

      setDebugData(dspsqlar[0], attr, request);
      attr.isReportPage = true;
      // A blank Field gives the template an empty row to render.
      attr.emptyRow = new Field();

      sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Sets the sort column to the first key field, which is OPTID in Page. The default sort type
	 * is 1 for an ascending key and 0 otherwise, and the sort_typ request parameter overrides it;
	 * for example, OPTID is ASC, so the default is 1 unless sort_typ=0 is sent.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
			// set the sort column and sort type
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			int sortTypeApp = ( (firstKey.key).getAscDesc().equals("ASC")) ? 1 : 0;
			int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
      attr.setSort_type(sortType);

      setGreyNames(appfields, attr);
			List records = new ArrayList(); // detail records
      String dspsql = sqlstmt.sqlstmt;

      // When attr.hasError is set, no query runs: an empty list is returned and dspsqlar receives
      // the unexecuted statement text.
      if (!attr.hasError) {
          QueryObj queryobj = new QueryObj();
          runQuery(queryobj, sqlstmt, attr);
          records = queryobj.getListResult(); // get the records
					saveRecordsInSession(request, records, attr);
          // This per-report session entry is cleared on every run. It is refilled only for the
          // one-page selections request type, and only when at least one record came back;
          // dbRecordExist records which case happened.
          String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
          if (request != null && request.getSession() != null) {
            request.getSession().setAttribute(sesKey, null);

            // keep the records in the session for request type 21
            if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
              attr.dbRecordExist = false;
  						if (records.size() > 0) {
  								request.getSession().setAttribute(sesKey, records);
                  attr.dbRecordExist = true;
  						}
            }
          }
          String runError = queryobj.getError();

          // A query error message takes precedence over the record-does-not-exist message.
          if (runError != null && runError.trim().length() > 0)
            attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
          else if (records.size() == 0)
            attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

          // On a report page, a result larger than max_web_records is emptied; for example, with a
          // limit of 5000, 5001 rows leave no rows to show.
          if ((records.size() > this._appConfig.max_web_records) && ! attr.ispromptPage)
            records.clear();

          // The displayed SQL is replaced by the statement queryobj actually ran.
          dspsql = queryobj.getSql().sqlstmt;
      }

      dspsqlar[0] = dspsql;
      return records;
	}

  /**
   *  Sets the application attributes of this report.
   */
	public void initApplicationAttributes() {
       // Library and name form the session keys and log tags. By default the level-0 grand total
       // is shown and the level-1 OPTID subtotal is hidden, and details are off.
       _appName      = "R92160";
       _appNumber    = 92160;
       _library      = "GARTANIA";
       _showDetailDft = 0;
       _showTotalDft[0] = 1;
			 _showTotalDft[1] = 0;
       _newPage[1]  = false;
  }


  /**
   *  Puts the subtotal level switches of the request into the map.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    // Both switches default to 0 when absent, matching showTotal indexes 0 and 1 set in
    // applyRequestsToAppfields.
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_OPTID", Util.getRequestParam(request, "S_OPTID", 0));
  }

  /**
   *  Puts the first and last rows and the grand totals into the map.
   */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    // row gets the first record and row0 the last; with no records both are blank Fields.
    int rows = records.size();
    Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
    Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
    Field fg = new Field();

    // The last section is the final level-0 section built by doTotals, and its subtotal index 0 is
    // the grand total, or a blank Field(0) when level 0 is hidden.
    if (report.size() > 0) {
      TableSection gsec = (TableSection)report.get(report.size()-1);
      fg = (Field)gsec.getSubtotals().get(0);
			// this works for grand totals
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
   *  Apply requests, especially hyperlink requests,
   *  to the appfields, and return the appfields
   *  <p>Must call attr.appFields() to get fields from
   *  the subclass
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
			// Page.appFields must be called to get this report's fields; the request switches then
			// set detail and total visibility on attr.
			List appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);
      attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
			attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
			attr.showTotal[1] = Util.getRequestParam(req, "S_OPTID", 0);
			return appfields;
  }

  /**
   *  Sets up and sends the prompt page; for request type 21 the records are queried too.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
      // The prompt page has no data, so the map gets blank rows and blank totals.
      setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

      if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
          setDropdowns(appfields, attr, sqlstmt);
      }

      String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
      request.getSession().setAttribute(sesKey, null);
      // For one-page selections with access granted, details are hidden and the OPTID subtotal is
      // shown. A fresh statement is built and queryList runs, so the records land in the session
      // for the selection page.
      if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
  				attr.showDetail = 0;
					attr.showTotal[1] = 1;
					SqlStatement sqlstmt_d = getInitSql2(attr);
          SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
          ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
          String[] dspsqlar = new String[1];
          rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
          CheckSecureBy(request, sqlstmt_d, attr);
    			setSystemValues(request, appfields, sqlstmt_d);
					queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
      }

      sendPage(request, response, null, attr, dataMap);
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
			CalcUtil calcUtil = new CalcUtil();
			String workFld = "";
			double CALCULA002 = 0;
			double CALCULA003 = 0;

			for (Iterator iter = rows.iterator(); iter.hasNext();)
        {
          Field row = (Field)iter.next();
					// Field defaults these decimals to zero and Mapper turns SQL NULL into zero,
					// so doubleValue has a value to read.
					CALCULA002 = row.getCALCULA002_o().doubleValue();
					CALCULA003 = row.getCALCULA003_o().doubleValue();
        }

  }

  /**
   *  sets System value like run date, jobno, time...
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
			CalcUtil calcUtil = new CalcUtil();
			String val = "";
      // runCmd calls this with a null request and a null statement, so any logic added here must
      // handle both.
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   *  Format rows data
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr) {
      // Only the display strings are set; the raw _o values stay unchanged, so sorting and totals
      // keep working on raw data.
      FormatNumber fmt = new NumberFormat(attr.outfmt);
      for (Iterator iter = rows.iterator(); iter.hasNext();)
      {
          Field row = (Field)iter.next();
					formatRow(row, appfields, fmt);
      }
  }

	/**
	 *  Format a row
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
  												// Each display string is formatted from its raw
  												// value, using the edit settings that the formatter
  												// looks up in appfields by field name.
  												row.setOPTID(fmt.format(row.getOPTID_o(), "OPTID", appfields));
  												row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
  												row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
  												row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
	}

  /**
   *  Do totals
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
      // Two accumulators are used: index 0 for the grand total and index 1 for the OPTID subtotal.
      // A break is detected only when OPTID differs from the previous row, so rows must arrive
      // ordered by OPTID. For example, rows A, A, B close a level-1 section holding [A, A] when B
      // arrives; the end then adds a level-0 section holding [B] with both the B subtotal and the
      // grand total.
      List details = new ArrayList();
			int subTotals = 2;
      Field[] totals = new Field[subTotals];
      for (int i = 0; i < subTotals; i++)
         totals[i] = new Field();

			String saveOPTID = "";
      boolean firstTime = true;
      for (Iterator iter = rows.iterator(); iter.hasNext();)
      {
          Field row = (Field)iter.next();

          // If attr.includeKey(1) is false, no break fires and every row ends up in the single
          // final section.
          if ( (!firstTime) && (!UtilRpt.compString(saveOPTID, row.getOPTID_o())) &&
                              (attr.includeKey(1)) ) { // breaking factor
              addSection(details, totals, 1, appfields, report, attr);
              details = new ArrayList();
          }

          details.add(row);
          addSubtotal1(totals, row); // add to all levels

					saveOPTID = row.getOPTID_o();
          firstTime = false;
      } // end of for int iter
      // No rows means no sections, so setMapdata falls back to a blank grand total.
      if (rows.size() > 0)
          addSection(details, totals, 0, appfields, report, attr);
  } // end of doTotals

  /**
   *  Add one subtotal
   */
	void addSubtotal1(Field[] totals, Field row) {
    // keeping same string values
    for (int i=0; i < totals.length; i++) { // both levels
				// The text columns are copied from the latest row so that a total carries its
				// group's OPTID and role; the counts are summed into new BigDecimal values.
				Field total = totals[i];
				total.setOPTID_o(row.getOPTID_o());
				total.setUSERROLE_o(row.getUSERROLE_o());
				total.setCALCULA002_o(total.getCALCULA002_o().add(row.getCALCULA002_o()));
				total.setCALCULA003_o(total.getCALCULA003_o().add(row.getCALCULA003_o()));
    } // end for int i
  } // end of addSubtotal1

  /**
   *  A section has details and subtotals.
   *  Level is the level of the section.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {

      // Subtotal rows use the default NumberFormat rather than the attr.outfmt used for details.
      FormatNumber fmt = new NumberFormat();
      TableSection section = new TableSection();
      section.setLevel(level);
      section.setLastDetail(details);
      // The last detail list is always stored, but detail rows are shown only when showDetail is
      // 1.
      if (attr.showDetail == 1)
          section.setDelailRows(details);
      section.setLastDetailBlank(new Field());

			// fill subtotals below the level with blank field objects
      for (int i = 0; i < level; i++) {
          section.getSubtotals().add(new Field(0)); // blank dummies up
          section.getSubtotalsc().add(new Field(0));
      }

			// fill subtotals with field objects from level to end
      for (int i = level; i < totals.length; i++) {
          // A hidden level gets a blank dummy in the display list, while subtotalsc still receives
          // the real totals.
          if (attr.showTotal[i] == 1) {
            formatRow(totals[i], appfields, fmt);
            section.getSubtotals().add(totals[i]);
          }
          else
            section.getSubtotals().add(new Field(0)); // blank dummies up

          // set up the subtotalc-section
          section.getSubtotalsc().add(totals[i]);

					// With two levels, this runs only for the final level-0 section, once for each
					// index 0 and 1.
					if (level < totals.length -1)
              setCalcTotal(report,i,totals[i]); // add to next one up

          // Only levels from this section's level upward are reset; for a level-1 break the grand
          // total in index 0 keeps accumulating.
          totals[i] = new Field(); // create a fresh totals object
      }

      report.add(section); // add the section to the report
  } // end of addSection

  /**
   *  Check advanced sec.
   */
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

  /**
   *  Sort a report (Top 10 or All), using type as specified
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
    // With sortTotals, whole sections are compared by their subtotal at lastLvl; otherwise detail
    // rows are compared directly.
    if (sortTotals)
      Collections.sort(list, new Sorter (sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter (sortCol, colType));
  }

  /**
   *  Compares detail rows or section totals by one column.
   */
  class Sorter implements Comparator {
    private String name;
    /**
     * A requested aord of 1 is stored as -1, which reverses the comparison; any other value keeps
     * natural order.
     */
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    public Sorter(String name, int aord) {
       this.name = name; this.aord = aord == 1 ? -1 : 1;
    }

    public Sorter(String name, int aord, int lastLvl) {
      this(name, aord);
      this.lastLvl = lastLvl;
      this.sortTotals = true;
    }

    public int compare(Object o1, Object o2) {
      Field f1 = null;
      Field f2 = null;
      if (sortTotals) { // get totals section from last level, 0..lastLvl
         TableSection sec1 = (TableSection)o1;
         TableSection sec2 = (TableSection)o2;
         // Every section built by addSection has one subtotal entry per level, so a lastLvl of 0
         // or 1 is within range.
         f1 = (Field)sec1.getSubtotals().get(lastLvl);
         f2 = (Field)sec2.getSubtotals().get(lastLvl);
      }
      else { // field records here
         f1 = (Field)o1;
         f2 = (Field)o2;
      }

      int comp = 0;

        // An unrecognized column name leaves comp at 0, and Collections.sort is stable, so the
        // list order is kept.
        if (name.equals("OPTID"))
          comp = CompareValue.compare(f1.getOPTID_o(), f2.getOPTID_o(), " ", " ", "");
        if (name.equals("USERROLE"))
          comp = CompareValue.compare(f1.getUSERROLE_o(), f2.getUSERROLE_o(), " ", " ", "");
        if (name.equals("CALCULA002"))
          comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "");
        if (name.equals("CALCULA003"))
          comp = CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o(), " ", " ", "");


      return comp * aord;
    } // end of compare method
  } // end of inner class Sorter

  /**
   *  Mapper Object for filling Field beans from db resultsets
   */
	static class Mapper extends ResultMapper {

      private List appFields;
      private AppConfigRpt appConfig;

      public Mapper(List appFields, AppConfigRpt appConfig) {
          this.appFields = appFields; this.appConfig = appConfig;
      }

      /**
       * Columns are read by position as OPTID, USERROLE, CALCULA002 and CALCULA003, so the select
       * list must keep this order. Numeric NULLs become zero and are then rounded according to
       * roundDetail.
       */
      public Object mapRow (ResultSet rs, int index) throws SQLException {
          Field row = new Field();

          row.setOPTID_o(rs.getString (1));

          row.setUSERROLE_o(rs.getString (2));

          BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
          // do check round
          bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail,"CALCULA002", appFields);
          row.setCALCULA002_o(bg3); // must be formatted

          BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
          // do check round
          bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail,"CALCULA003", appFields);
          row.setCALCULA003_o(bg4); // must be formatted

          return row;
      } // end mapRow

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
  }

  /**
   *  One detail bean; a detail always has the same raw elements
   */

  public static class Field implements FieldRow, java.io.Serializable  {

    /**
     * Each column has a pair: the plain field holds formatted display text and the _o field holds
     * the raw value used for sorting and totals.
     */
    private String OPTID = "";
    private String OPTID_o = "";
    private String USERROLE = "";
    private String USERROLE_o = "";
    private String CALCULA002 = "";
    private BigDecimal CALCULA002_o = new BigDecimal(0);
    private String CALCULA003 = "";
    private BigDecimal CALCULA003_o = new BigDecimal(0);
		/**
		 * Blank padding made with Field(0) has dsp 0; the no-argument constructor sets it to 1.
		 */
		private int dsp; // 0-no display, 1-display

		public String getOPTID() {
			return OPTID;
		}

		public void setOPTID(String value) {
			OPTID = value;
		}

		public String getOPTID_o() { 
			return OPTID_o;
		}

		public void setOPTID_o(String value) {
			OPTID_o = value;
		}

		public String getUSERROLE() {
			return USERROLE;
		}

		public void setUSERROLE(String value) {
			USERROLE = value;
		}

		public String getUSERROLE_o() { 
			return USERROLE_o;
		}

		public void setUSERROLE_o(String value) {
			USERROLE_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			CALCULA002 = value;
		}

		public BigDecimal getCALCULA002_o() { 
			return CALCULA002_o;
		}

		public void setCALCULA002_o(BigDecimal value) {
			CALCULA002_o = value;
		}

		public String getCALCULA003() {
			return CALCULA003;
		}

		public void setCALCULA003(String value) {
			CALCULA003 = value;
		}

		public BigDecimal getCALCULA003_o() { 
			return CALCULA003_o;
		}

		public void setCALCULA003_o(BigDecimal value) {
			CALCULA003_o = value;
		}

    public int getDsp(){ return dsp; }

    public Field() { this.dsp = 1; }
    public Field(int dsp) { this.dsp = dsp; }

    /**
     *  Used by html to show the fields in order of display.
     */
    public List rowValues() {

      // Returns the formatted display strings, not the raw values, in column order.
      List row = new java.util.ArrayList();

row.add(OPTID);
row.add(USERROLE);
row.add(CALCULA002);
row.add(CALCULA003);
      return row;
    }

  } // end inner class Field

  /**
   *   The Page Attr class defines the view data
   */
  public static class Page extends PageAttrRpt {

    public Page () {
       setFiles();
    }
    public void setAdvSearchValues(List fields) { }
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      // OPTID is set as the ascending first key, which makes it the default sort column and the
      // subtotal break field.
      fld = new AppField("OPTID", 50, "  ", " ", " ", 1, "", "Menu Option ID2", "");
			fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("USERROLE", 50, "  ", " ", " ", 2, "", "Role", "");
      fields.add(fld);
      fld = new AppField("CALCULA002", 1, "00", " ", " ", 0, "", "Null Count", "-#,##0;#,##0");
			fld.setCalc(true, "sql calc", "sql", "Y");
			// Per joined row, Null Count adds 1 when no role row matched and Count always adds 1.
			// For example, an option with two roles gives Count 2 and Null Count 0, while an
			// option with no role row gives Count 1 and Null Count 1.
			fld.setCalc("", "CASE WHEN T02.[USERROLE] IS NULL THEN 1 ELSE 0 END");
      fields.add(fld);
      fld = new AppField("CALCULA003", 1, "00", " ", " ", 0, "", "Count", "-#,##0;#,##0");
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "1");
      fields.add(fld);
      addLogicals(fields);
      return fields;
    } // end appfields method
    void setFiles() {
			// Table T01 is left-outer-joined to T02 on OPTID; sqlFiles holds the main table at
			// index 0, followed by the join tables in order.
			String sqlFile = "GARTANIA.MRCSEC2 T01";
     boolean hasJoinFile = true;
     String sqlJoinType = " left outer join";
     String[] sqlJoinFile = {"GARTANIA.MRCSEC3 T02"};
     String[] sqlJoins    = {"T01.OPTID=T02.OPTID "};
     String[] logicals    = new String[0];
     String[] logicalFields = new String[0];
     String[][] sqlWhere = null;
     sqlFiles = new ArrayList();
     sqlFiles.add(0,sqlFile);
     if (sqlJoinFile != null)
      for (int i = 0; i < sqlJoinFile.length; i++)  {
        sqlFiles.add(i+1, sqlJoinFile[i]);
      }
     this.sqlJoinType = sqlJoinType;
     this.sqlJoins = sqlJoins;
     this.sqlWhere = sqlWhere;
     this.logicals = logicals;
     this.logicalFields = logicalFields;
     // Runtime sequences are set up only after the file and join settings are in place.
     setRuntimeSeq();
   } // end setFiles method

  } // end Page inner class


	// for mainline calls
  public static void main(String[] args) {
      // Command-line entry point; the arguments go to runCmdInit through runCmd.
      new R92160s().runCmd(args);
  }

  /**
   * Follows the same calculation, format and totals steps as queryAndSend without a request.
   * Records come from runCmdInit, PDF and graph data are added to the map, and writeReport
   * produces the output.
   */
  public void runCmd(String[] args) {
      PageAttrRpt attr = new Page();
      List report = new ArrayList();
      runFromCommand = true;
      initialization();

			List appFields = attr.appFields();
			setSystemValues(null, appFields, null);
    	this._query = new DbQuery(new Mapper(appFields, _appConfig));

      List records = runCmdInit(args, attr, appFields);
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
