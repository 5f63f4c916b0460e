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

public class R00755s extends ReportServlet {
  private Logger log = LogManager.getLogger(R00755s.class);

  public void doGet(
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException {
    log.info("=====> "
            + _library + "/" + _appName + " starts...");

    //	 Get Application attributes
    Page attr = new Page();

    //	Get list of application fields
    List appfields = applyRequestsToAppfields(request, response, attr);

    //	Get user's request parameters (if executing application)
    String msg0 = getRequests(request, response, attr);
    //	If error condition, return (error is sent from request)
    if (msg0 != null) {
      return;
    }

    //	Flag first time, if new session
    HttpSession session = request.getSession();
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    //	Init class (if restarting application)..
    if (attr.init == 1) {
      // A restart clears PageMaker state and reloads the config before the config error check
      // below.
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);
    //	Check for errors loading application config file
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    //  Create map to put into data model
    Map dataMap = new HashMap();

    //	If doing advanced sort/drill, get data from session
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      // Reorder reuses the report that queryAndSend saved when advanced sort is on. If the session
      // holds none, processing falls through to a full run.
      List report = (List) session.getAttribute(
        this._sessionKeyForReport);
      if (report != null) {
        //		Sort report
        report = sortReport(report, attr);
        //	  Check if only displaying top 10 or all records
        report = TableSection.checkTop10(report, _appConfig.top_records);
        //  Set grey selection names
        setGreyNames(appfields, attr);
        String dspsql =
          (String) session.getAttribute(_sessionKeyForDspSQL);
        //	  Send output page
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // An empty records list makes setMapdata use blank first and last rows. The grand total
        // still comes from the saved report.
        setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }
    //	Do any security checks (returns "OK" if authorized)
    String appSec = appSec(request,_library,  _appName);
    // Any result other than "OK" becomes the message and forces the prompt page instead of the
    // report.
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }
    //	Show prompt page if requested
    if (attr.getRun() == 0) {
      displayPrompt(request, response, dataMap, appfields, attr);
      return;
    }

    //	Check keys for errors
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError) {
      int n = attr.getRuntimeSequences().size();
      // Starts at 1, so runtime sequence 0 keeps its error value unchanged.
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq =
          attr.getRuntimeSequences().get(i);
        rseq.setError(
          UtilRpt.msgDesc(
            rseq.getError(),
            "",
            _appConfig));
      }
      displayPrompt(request, response, dataMap, appfields, attr);
      return;
    }

    //  Query database
    SqlStatement sqlstmt = null;
    SqlBuilder sqlbuilder =
      SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder =
      new ReportSqlBulder(sqlbuilder);
    sqlstmt = getInitSql2(attr);

    //  Change sql if first/last key entered
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    //	  Save statement into session obj
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    //	 Allow application to override security settings, if necessary
    CheckSecureBy(request, sqlstmt, attr);
    //	  If emailing report, redirect response and start thread
    if (attr.getEmail_send() == 1) {
      // The browser is redirected at once. The report is built on a separate thread with its own
      // R00755s instance, so this request returns without waiting.
      response.sendRedirect(
        response.encodeRedirectURL(
          attr.appConfig.email_redirect));
      Runnable email =
        new R00755t(request, response, dataMap, appfields, attr, sqlstmt);
      new Thread(email).start();
      return;
    }
    //	  Issue query and send response
    queryAndSend(request, response, dataMap, appfields, attr,
      getVisitor(request), sqlstmt);
    log.info("  -----> "
            + _library + "/" + _appName + " ends.");
  }

	//	Query the database and send response to user
	void queryAndSend(
		HttpServletRequest request,
		HttpServletResponse response,
		Map dataMap,
		List appfields,
		PageAttrRpt attr,
		Visitor visitor, 
		SqlStatement sqlstmt)
		throws ServletException, IOException {

		//	  Set Header info
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		//  Query the database
		String[] dspsqlar = new String[1]; // executed sql
		// dspsqlar is an out-parameter: queryList stores the SQL text actually run in element 0
		// for setDebugData.
		List records =
			queryList(
				request,
				response,
				dataMap,
				appfields,
				attr,
				visitor,
				dspsqlar,
				sqlstmt
				);

		//	Do calculated fields
		doCalculation(request, records, appfields);

		//	Format result set
		formatResult(records, appfields, attr);

		//	  Create totals for report 
		List report = new ArrayList();
		// Totals are built from the unformatted _o values, so formatting detail rows first does
		// not change them.
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);

		//	  Save table data in session vars, if advanced sort/drill
		HttpSession session = request.getSession();
		// Saved before the user sort and the top-N cut, so the reorder path in doGet can later
		// re-sort the full report.
		if (attr.getAdvancedSort() == 1 && session != null) {
			session.setAttribute(_sessionKeyForReport, report);
		}

		//	  Sort data, if requested
		if (attr.getCur_sort_col() != null
			&& attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}

		// Only this trimmed copy is sent. dataMap was filled from the full report above.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		//	  Set debug data (executed sql)
		setDebugData(dspsqlar[0], attr, request);
		//	  Send output page
		attr.isReportPage = true; // signal that processing report page 
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);

	}

  //  Execute query and return list
  List queryList(
          HttpServletRequest request,
          HttpServletResponse response,
          Map dataMap,
          List appfields,
          PageAttrRpt attr,
          Visitor visitor,
          String[] dspsqlar,
          SqlStatement sqlstmt
          )
          throws ServletException, IOException {

    // determine default sequencing to use
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    // Key direction ASC maps to sort type 1, anything else to 0. A sort_typ request parameter
    // overrides it.
    int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
    // override default sequencing from user input
    int sortType =
            Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);

    setGreyNames(appfields, attr);

    //	  Create arraylist to hold each report record
    List records = new ArrayList();

    // This prepared text is kept as the displayed SQL when a key error skips the query.
    String dspsql = sqlstmt.sqlstmt;
    //	  If no error on first/last key, query report
    if (!attr.hasError) {

      //	    Do query
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);

      //	    Get records from query
      records = queryobj.getListResult();

      //	    Signal query error or no records
      String runError = queryobj.getError(); // Get SQL error condition, if any
      // An SQL error takes precedence over the empty-result message, so only one message is set.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(
            UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      } else if (records.size() == 0) {
        attr.setMessage(
                UtilRpt.msgDesc(
                        "record-does-not-exist",
                        null,
                        _appConfig));
      }

      //	  Drop records if max_web_records is exceeded,
      //		unless on prompt page
      if (records.size() > _appConfig.max_web_records
              && !attr.ispromptPage) {
        // Over max_web_records the list is emptied, so the page shows no rows rather than a
        // partial set. The empty-result message was checked earlier and is not set in this case.
        records.clear();
      }
      dspsql = queryobj.getSql().sqlstmt;
    }
    // save executed sql statement for display 
    dspsqlar[0] = dspsql;

    return records;
  }

  public void initApplicationAttributes() {

    //  Application identity
    _appName = "R00755";
    _appNumber = 755;
    _library = "GARTANIA";
    //	 Create new instance of query class for report
    _query = new DbQuery(new Mapper());
    //	 Default values for show details and show totals (options)
    _showDetailDft = 1;
    // Index 0 is the grand total level and index 1 the FILRSQ subtotal level, matching showTotal.
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;
    //	 No new page after the FILRSQ subtotal level
    _newPage[1] = false;
  }

  /**
   * Fills the template model. "row" gets the first record and "row0" the last, and with no records
   * both are blank Fields. The grand total is subtotal 0 of the last section, which doTotals
   * builds as the level-0 one. It is a blank Field(0) when the grand total is hidden.
   */
  public void setMapdata(
    List records,
    List report,
    Map dataMap,
    PageAttrRpt attr) {

    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    Field fg = new Field();
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      fg = (Field) gsec.getSubtotals().get(0);
    }
    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg);
    dataMap.put("grandTotal0", fg);
    dataMap.put("calc", new Calc(attr));
  }

  //	  Look at user requests to update appfields (optional)
  List applyRequestsToAppfields(
    HttpServletRequest req,
    HttpServletResponse res,
    Page attr) {

    List appfields = attr.appFields();

    //  Get request params for show detail and total

    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    // Absent parameters default to 0, which blanks that total. Index 0 is the grand total and
    // index 1 the FILRSQ subtotal, the same levels addSection uses.
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_FILRSQ", 0);

    return appfields;
  }

  //	  Send user prompt page (if additional selection criteria needed)
  void displayPrompt(
    HttpServletRequest request,
    HttpServletResponse response,
    Map dataMap,
    List appfields,
    PageAttrRpt attr)
    throws ServletException, IOException {
    sendPage(request, response, null, attr, dataMap);
  }

  // ************************************* Calculation and formatting **************
  //	 Calculate derived fields, if any (none for this report)
  void doCalculation(
    HttpServletRequest req,
    List rows,
    List appfields) {
    CalcUtil correctedCalc = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    } // end while
  }

  //	  Format report records prior to display
  void formatResult(
    List rows,
    List appfields,
    PageAttrRpt attr) {
    IFormatNumber fmt = new NumberFormat(attr.outfmt);
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    } // end while

  } // end formatResult

  //	  Format columns within a row (used for detail rows and totals)
  void formatRow(Field row,
          List appfields,
          IFormatNumber fmt) {
    // Each formatted string is derived from its _o value. These strings are what rowValues
    // returns, for detail rows and for totals alike.
    row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
    row.setFILNB(fmt.format(row.getFILNB_o(), "FILNB", appfields));
    row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
    row.setLIBRA(fmt.format(row.getLIBRA_o(), "LIBRA", appfields));
    row.setFILRSQ(
            fmt.format(row.getFILRSQ_o(), "FILRSQ", appfields));
    row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
  } // end formatRow()

  /**
   * Builds report as a list of TableSection entries from rows. totals[0] holds the grand total and
   * totals[1] the FILRSQ subtotal, and every row feeds both. These indices are the same levels
   * used by showTotal and _showTotalDft.
   */
  void doTotals(
    List rows,
    List appfields,
    List report,
    PageAttrRpt attr) {

    List details = new ArrayList();
    int subTotals = 2;
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++) {
      totals[i] = new Field();
    }
    // Placeholder only. The firstTime flag skips the break test on the first row, and the loop
    // replaces this value with that row's FILRSQ before any comparison is made.
    BigDecimal saveFILRSQ = new BigDecimal(Math.PI);
    boolean firstTime = true;
    //  Loop thru rows of data

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      //	 Start of new table?
      if (!firstTime
        && saveFILRSQ.compareTo(row.getFILRSQ_o()) != 0
        && attr.includeKey(1)) {
        // A change of FILRSQ between consecutive rows closes the current table as a level-1
        // section. Grouping relies on rows arriving ordered by FILRSQ. Unordered input gives one
        // section per run of equal values.
        addSection(details, totals, 1,appfields, report,attr);
        details = new ArrayList();
      }

      // Add row to list for table processing
      details.add(row);
      // Add row to the table totals
      addSubtotal1(totals, row);
      saveFILRSQ = row.getFILRSQ_o();
      firstTime = false;
    } // END While
    // With no rows no section is added, so report stays empty and setMapdata uses a blank grand
    // total.
    if (rows.size() > 0) {
      // The final section is level 0. It closes the last FILRSQ group and carries the grand total,
      // so it is always the last entry doTotals adds.
      addSection(details, totals, 0, appfields, report,attr);
    }

  } // END doTotals

  /**
   * FILNB and FILRSQ are summed, while text columns take the latest row's value. Within one FILRSQ
   * group every FILRSQ is equal, so two rows of 3 give a subtotal of 6. A null number would throw
   * in add(), which is why Mapper replaces database nulls with zero.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];
      total.setFILDS_o(row.getFILDS_o());
      total.setFILNB_o(
              total.getFILNB_o().add(row.getFILNB_o()));
      total.setFILNM_o(row.getFILNM_o());
      total.setLIBRA_o(row.getLIBRA_o());
      total.setFILRSQ_o(
              total.getFILRSQ_o().add(row.getFILRSQ_o()));
      total.setRECRD_o(row.getRECRD_o());
    }
  }

  /**
   * Appends one section whose subtotals always end up with totals.length entries: blank Field(0)
   * placeholders below level, then the shown or blanked totals from level on. A level-1 section
   * keeps index 0 blank and resets only totals[1], so the grand total keeps accumulating.
   */
  void addSection(
    List details,
    Field[] totals,
    int level,
    List appfields,
    List report,
    PageAttrRpt attr)
  {

    IFormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    //  Set current level
    section.setLevel(level);
    //	  Save last detail
    section.setLastDetail(details);
    //  Save all details (if showing details)
    if (attr.showDetail == 1) {
      section.setDelailRows(details);
    }
    //	  Save blank detail record for control breaks
    section.setLastDetailBlank(new Field());
    //  Set blank totals until dropping down to current level
    for (int i = 0; i < level; i++) {
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }
    //	  Set totals at this level and below
    for (int i = level; i < totals.length; i++) {
      //	    format totals for display
      if (attr.showTotal[i] == 1) {
        // Totals use the default NumberFormat, while detail rows in formatResult use attr.outfmt.
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      } else { //	      Set blank
        section.getSubtotals().add(new Field(0));
      }
      //	    Set subtotal, of the same type, for calculation purposes
      section.getSubtotalsc().add(totals[i]);
      //	    Set subtotal, of the same type, for calculated subtotals
      //	     for all levels but the last level
      if (level < totals.length - 1) {
        // True only for level 0, the final section, because totals.length - 1 is 1.
        setCalcTotal(report, i, totals[i]);
      }
      //	    Set totals back to zero, for next level
      totals[i] = new Field();
    }
    report.add(section);
  }
  //**************** User list SORT logic ***************************
  public void sortReportList(List list,
          String sortCol,
          int colType,
          int lastLvl,
          boolean sortTotals) {
    if (sortTotals) {
      Collections.sort(
              list,
              new Sorter(sortCol, colType, lastLvl));
    } else {
      Collections.sort(list, new Sorter(sortCol, colType));
    }
  }

  /**
   * Compares either detail Fields or TableSections, the latter by their subtotal at lastLvl. A
   * name matching none of the six columns leaves comp at 0, so every pair is equal and the stable
   * Collections.sort keeps the current order.
   */
  class Sorter implements Comparator {

    private String name;
    private int aord; // sort direction bias: -1 or 1
    private int lastLvl; // tablesections only
    private boolean sortTotals; // tablesections only

    // data records, not tablesections	
    public Sorter(String name, int aord) {
      this.name = name;
      // Only 1 gives bias -1, which negates every CompareValue result. Any other value gives 1.
      this.aord = (aord == 1) ? -1 : 1; // asc (1), dsc (0)
    }

    // tablesections, not records	
    public Sorter(String name, int aord, int lastLvl) {
      this(name, aord);
      this.lastLvl = lastLvl;
      sortTotals = true;
    }

    @Override
    public int compare(Object o1, Object o2) {
      Field f1 = null;
      Field f2 = null;
      if (sortTotals) {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        // Every section from addSection has totals.length (2) subtotals, so lastLvl must be 0 or
        // 1.
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      } else {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }

      int comp = 0;

      if (name.equals("FILDS"))
        comp = CompareValue.compare(f1.getFILDS_o(), f2.getFILDS_o(), " ", " ", "");
      if (name.equals("FILNB"))
        comp = CompareValue.compare(f1.getFILNB_o(), f2.getFILNB_o(), " ", " ", "");
      if (name.equals("FILNM"))
        comp = CompareValue.compare(f1.getFILNM_o(), f2.getFILNM_o(), " ", " ", "");
      if (name.equals("LIBRA"))
        comp = CompareValue.compare(f1.getLIBRA_o(), f2.getLIBRA_o(), " ", " ", "");
      if (name.equals("FILRSQ"))
        comp = CompareValue.compare(f1.getFILRSQ_o(), f2.getFILRSQ_o(), " ", " ", "");
      if (name.equals("RECRD"))
        comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
      return (comp * aord); // apply bias: desc or asc
    }
  }

  //***************** Mapper *********************************************
  //  Query Mapper creates a new field for each query record
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      // Columns are read by position 1 to 6, so the statement's result columns must come in the
      // order FILDS, FILNB, FILNM, LIBRA, FILRSQ, RECRD.
      Field row = new Field();
      row.setFILDS_o(rs.getString(1));
      // Numeric nulls become zero so addSubtotal1 can add without a null check. String columns are
      // stored as returned.
      row.setFILNB_o(checkNull(rs.getBigDecimal(2)));
      row.setFILNM_o(rs.getString(3));
      row.setLIBRA_o(rs.getString(4));
      row.setFILRSQ_o(checkNull(rs.getBigDecimal(5)));
      row.setRECRD_o(rs.getString(6));
      return row;
    }
    BigDecimal checkNull(BigDecimal bd) {
      return bd == null
	      ? new BigDecimal(0)
	      : bd;
    }
  }
  //******************** User fields *************************************
  //  Define value object derived from query for setting values
  public static class Field implements FieldRow {

    //  Formatted values and original (_o) values

    private String FILDS = "";
    private String FILDS_o = "";
    private String FILNB = "";
    private BigDecimal FILNB_o = new BigDecimal(0);
    private String FILNM = "";
    private String FILNM_o = "";
    private String LIBRA = "";
    private String LIBRA_o = "";
    private String FILRSQ = "";
    private BigDecimal FILRSQ_o = new BigDecimal(0);
    private String RECRD = "";
    private String RECRD_o = "";

    public String getFILDS() {
      return FILDS;
    }
    public void setFILDS(String value) {
      this.FILDS = value;
    }
    public String getFILDS_o() {
      return FILDS_o;
    }
    public void setFILDS_o(String value) {
      this.FILDS_o = value;
    }
    public String getFILNB() {
      return FILNB;
    }
    public void setFILNB(String value) {
      this.FILNB = value;
    }
    public BigDecimal getFILNB_o() {
      return FILNB_o;
    }
    public void setFILNB_o(BigDecimal value) {
      this.FILNB_o = value;
    }
    public String getFILNM() {
      return FILNM;
    }
    public void setFILNM(String value) {
      this.FILNM = value;
    }
    public String getFILNM_o() {
      return FILNM_o;
    }
    public void setFILNM_o(String value) {
      this.FILNM_o = value;
    }
    public String getLIBRA() {
      return LIBRA;
    }
    public void setLIBRA(String value) {
      this.LIBRA = value;
    }
    public String getLIBRA_o() {
      return LIBRA_o;
    }
    public void setLIBRA_o(String value) {
      this.LIBRA_o = value;
    }
    public String getFILRSQ() {
      return FILRSQ;
    }
    public void setFILRSQ(String value) {
      this.FILRSQ = value;
    }
    public BigDecimal getFILRSQ_o() {
      return FILRSQ_o;
    }
    public void setFILRSQ_o(BigDecimal value) {
      this.FILRSQ_o = value;
    }
    public String getRECRD() {
      return RECRD;
    }
    public void setRECRD(String value) {
      this.RECRD = value;
    }
    public String getRECRD_o() {
      return RECRD_o;
    }
    public void setRECRD_o(String value) {
      this.RECRD_o = value;
    }

    @Override
    public int getDsp() {
      return dsp;
    }

    /**
     * Display flag 1 marks a normal row. addSection uses Field(0) for blank placeholder totals.
     */
    public Field() {
      dsp = 1;
    }

    public Field(int dsp) {
      this.dsp = dsp;
    }

    /**
     * Returns the formatted values only, in the same column order as appFields. They stay empty
     * until formatRow has run.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add(FILDS);
      row.add(FILNB);
      row.add(FILNM);
      row.add(LIBRA);
      row.add(FILRSQ);
      row.add(RECRD);
      return row;
    }

    private int dsp;

  }

  //******************************** Page attributes **************************************
  //	page attributes, database files, sort sequence,
  //	and overriding property names
  public static class Page extends PageAttrRpt {
    /**
     * setFiles runs in the constructor so the file list and where clause exist before appFields is
     * read or any query is built.
     */
    public Page() {
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
    }

    //  List of application fields
    @Override
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld =
        new AppField(
          "FILDS",
          30,
          "  ",
          " ",
          " ",
          1,
          "",
          "Description",
          "");
      fields.add(fld); // fields(0)
      fld =
        new AppField(
          "FILNB",
          5,
          "00",
          " ",
          " ",
          1,
          "",
          "Number",
          "####");
      fields.add(fld); // fields(1)
      fld =
        new AppField(
          "FILNM",
          50,
          "  ",
          " ",
          " ",
          1,
          "",
          "File Name",
          "");
      fields.add(fld); // fields(2)
      fld =
        new AppField(
          "LIBRA",
          10,
          "  ",
          " ",
          " ",
          1,
          "",
          "Library",
          "");
      fields.add(fld); // fields(3)
      fld =
        new AppField(
          "FILRSQ",
          5,
          "00",
          " ",
          " ",
          1,
          "",
          "File number",
          "####");
      // FILRSQ is the only key, ascending. queryList takes it as the default sort column, and
      // doTotals breaks tables on it. queryList reads firstKey without a null check, so at least
      // one key field is required.
      fld.setKey(1, "ASC", null, null);
      fields.add(fld); // fields(4)
      fld =
        new AppField(
          "RECRD",
          50,
          "  ",
          " ",
          " ",
          1,
          "",
          "Record Format",
          "");
      fields.add(fld); // fields(5)
      addLogicals(fields);
      return fields;
    }

    //	 Set database files
    void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN01 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = {};
      String[] logicalFields = {};
      // A single condition: T01.FILNM equals a bind marker, so a value for it must be supplied
      // when the statement runs.
      String[][] sqlWhere = {{ "T01.FILNM", "EQ", "?","AND"}};

      // Create list of file and initialize query class specific attributes
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      // sqlJoinFile is null here, so only the base file at index 0 is listed.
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
      // Initialize sequence of fields for entering as selections
      setRuntimeSeq(); // search field sequencing (prompt page)
    }
  }
  // ******************** Main ********************************************
  public static void main(String[] args) {
    new R00755s().runCmd(args);
  }
  /**
   * Command-line path with the same steps as queryAndSend, but with no request, session, user sort
   * or top-N cut. doCalculation gets a null request, which it never reads.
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
