/*
 * Serves a report over one table (GARTANIA.FENNELIN24), filtered by RETRN. It reads request
 * options and then either shows a prompt page or runs the query. Rows come from Mapper as Field
 * objects and pass through doCalculation, formatResult and doTotals in that order. doTotals ends
 * with a list of TableSection objects, and setMapdata exposes the first row, last row and grand
 * total to the page. The built report can be kept in the session, so a later reorder request
 * re-sorts it without querying again. A mail request hands the work to a background thread, and
 * runCmd runs the same pipeline from the command line.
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
import com.jaldelor.util.Utils;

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

import mrc.servlet.MrcDateTranslator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Application name, number, library and row mapper are set in initApplicationAttributes;
 * _appConfig, _query, _formEditor and the session keys are inherited from ReportServlet.
 */
public class R00923s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00923s.class);
    
    public R00923s() {
    }
	
    /**
     * The order of checks decides what the caller gets: config error (500), then a cached re-sort,
     * then the security or prompt page, then the key-error prompt, then mail or a live query.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        
        Page attr = new Page(); 
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null result ends the request here, before any session or config work.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;
        HttpSession session = request.getSession();
        if (session.isNew()) attr.isFirstTime = true;

        // init=1 forces a full reload: page templates are reset and the app config is read again
        // before checkReload runs.
        if (attr.init == 1) {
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

        // The reorder path reuses the report list that queryAndSend stored when advanced sort was
        // on. If the session holds no report, it falls through to a normal run.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            List report =
                (List)session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = sortReport(report, attr);
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                // An empty record list is passed, so "row" and "row0" become blank Fields; only
                // the grand total is taken from the cached report.
                setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }

    	// Any answer other than "OK" is shown as a message and forces the prompt page, through
    	// run=0.
    	String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }
        if (attr.getRun() == 0) {
            displayPrompt(request, response, dataMap, appfields, attr);
            return;
        }
        // On key errors, each runtime sequence's error code is turned into display text. The loop
        // starts at 1, so entry 0 is left as it is.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
        	int n = attr.getRuntimeSequences().size();
        	for (int i = 1; i < n; i++) {
        		RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        		rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
        	}
            displayPrompt(request, response, dataMap, appfields, attr);
            return;
        }
        
    	SqlStatement sqlstmt = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);        
                
        // The statement is built, narrowed by the prompt values, stored in the session, and only
        // then passed to CheckSecureBy; the session copy is taken before that last call.
        sqlstmt = getInitSql2(attr);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        
        // For mail, the browser is redirected first and this method returns. The same request,
        // response, data map and statement are then used by R00923t on its own thread.
        if (attr.getEmail_send() == 1) {
		    response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
	        Runnable email = new R00923t(request, response, dataMap, appfields, attr, sqlstmt);
		    new Thread(email).start();
		    return;
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * The steps must run in this order: calculations need raw values, formatting needs the
     * calculated ones, totals read the raw values, and setMapdata needs the finished report.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
    		Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
		throws ServletException, IOException {
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        String dspsqlar[] = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
                        
        HttpSession session = request.getSession();
        // The report is cached before any sort or top-record cut, so a reorder request starts from
        // the full list.
        if (attr.getAdvancedSort() == 1 && session != null)
            session.setAttribute(_sessionKeyForReport, report);
        
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
            report = sortReport(report, attr);
        // checkTop10 is given _appConfig.top_records and produces the list that is sent, while the
        // cached copy above keeps every section.
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;

        //* make empty row
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);
    }

    
    /**
     * Returns the fetched rows and puts the SQL text to show in dspsqlar[0]. On a prompt error it
     * returns an empty list, and the text is the unrun statement.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
        Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
        String dspsqlar[], SqlStatement sqlstmt) throws ServletException, IOException {      

		// The sort defaults come from the first key field, RETRN (key ASC). This gives sort type 1
		// unless the request carries sort_typ.
		AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);

		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0; 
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
            // A query error takes precedence; the "no records" message is set only when there was
            // no error.
            if (runError != null && runError.trim().length() > 0) {
            	attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            }
            else if (records.size() == 0)
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

            // Past max_web_records the whole result is dropped, not trimmed, unless this is a
            // prompt page.
            if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) 
                records.clear();
            dspsql = queryobj.getSql().sqlstmt;
        }
        dspsqlar[0] = dspsql;
        return records;
    }
    
    public void initApplicationAttributes() {
        _appName = "R00923";
        _appNumber = 923;
        _library = "GARTANIA";
        
        // Every query result is mapped through Mapper, so each record is an R00923s.Field.
        _query = new DbQuery(new Mapper());
        // The defaults are detail shown, grand total (level 0) shown and RETRN subtotal (level 1)
        // hidden; no page break at level 1.
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 0;
  
        _newPage[1] = false;
    }
    
    /**
     * "row" is the first record and "row0" the last. Both total keys point to the same Field:
     * subtotal 0 of the final section, which doTotals adds with level 0. If the grand total is
     * switched off, that entry is a blank Field(0).
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    	int rows = records.size();
		Field firstRow = (rows > 0) ? (Field)records.get(0) : new Field();
		Field lastRow = (rows > 0) ? (Field)records.get(rows-1) : new Field();
		Field grandTotalRow = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			grandTotalRow = (Field)(gsec.getSubtotals().get(0));
		}
        dataMap.put("row0", lastRow);
        dataMap.put("row", firstRow);
        dataMap.put("grandTotal", grandTotalRow);
        dataMap.put("grandTotal0", grandTotalRow);
        dataMap.put("calc", new Calc(attr));
    }
    
    /**
     * Each flag defaults to 0 when its parameter is absent: D_DETAIL controls detail rows, G_TOTAL
     * controls the grand total (showTotal[0]) and S_RETRN controls the RETRN subtotal
     * (showTotal[1]).
     */
    List applyRequestsToAppfields(HttpServletRequest req,
        HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
        return appfields;
    }

    void displayPrompt(HttpServletRequest request,
        HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr) throws ServletException, IOException {
        sendPage(request, response, null, attr, dataMap);
    }

    /**
     * Each row is seeded with the carry values, then the three user methods run in order. Each one
     * also rewrites DATLST_o, so a later method sees the date as left by the one before it.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
    	String CALCULA001 = "";
	double CALCULA002 = 0; 
	double CALCULA003 = 0; 

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
             Field row = (Field)iter.next();
             row.setCALCULA001_o(((ICalcUtil) util).htmlChar(CALCULA001));
             row.setCALCULA002_o(new BigDecimal(CALCULA002));
             row.setCALCULA003_o(new BigDecimal(CALCULA003));
             // Each carry variable is read back before its user method runs. It therefore holds
             // the value seeded at the top of this pass, not the method's result.
             CALCULA001 = row.getCALCULA001_o();
	userMethod1C(row, req, appfields);
             CALCULA002 = row.getCALCULA002_o().doubleValue();
	userMethod2C(row, req, appfields);
             CALCULA003 = row.getCALCULA003_o().doubleValue();
	userMethod3C(row, req, appfields);
        }
    }
    
    /**
     * Display strings are built from the raw "_o" values using attr.outfmt; the raw values stay
     * unchanged for totals and sorting.
     */
    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        IFormatNumber fmt = new com.jaldelor.http.NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
	    formatRow(row, appfields, fmt);
        }
    }

    /**
     * Each name passed must match an AppField name in Page.appFields, for example "CSAPP#" for the
     * CSAPPP_ column, so that the right edit pattern is used.
     */
    void formatRow(Field row, List appfields, IFormatNumber fmt) {
	row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
	row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
	row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
	row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
	row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
	row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
	row.setTEMPL(fmt.format(row.getTEMPL_o(), "TEMPL", appfields));
	row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
	row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
	row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
	row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
    }

    /**
     * totals[0] is the grand total and totals[1] the RETRN group subtotal. Rows must arrive
     * ordered by RETRN for the groups to be contiguous. Example: RETRN 5,5,7 closes a level-1
     * section holding the two 5-rows when the 7 arrives, then a final level-0 section holding the
     * 7-row, whose totals[0] covers all three rows.
     */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    	List details = new ArrayList();
    	int subTotals = 2;
       	Field[] totals = new Field[subTotals];
       	for (int i = 0; i < subTotals; i++) 
       		totals[i] = new Field();
        
		// This is only a starting value: firstTime stops it from being compared against the first
		// row.
		BigDecimal saveRETRN = new BigDecimal(3.141592653589793);
	        	        
        boolean firstTime = true;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            
			// A break also needs includeKey(1); without it, every row falls into the single final
			// section.
			if (!firstTime && saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
	        	addSection(details, totals, 1, appfields, report, attr);
	        	details = new ArrayList();
			}
            
            details.add(row);
            addSubtotal1(totals, row);
            
            saveRETRN = row.getRETRN_o();
            
            firstTime = false;
        }
        
        // With no rows, no section is added, so the report stays empty and setMapdata uses a blank
        // grand total.
        if (rows.size() > 0)
        	addSection(details, totals, 0, appfields, report, attr);
    }

    /**
     * Both accumulators receive every row. Numeric columns, including DATLST and the two numeric
     * calculated columns, are summed, while text columns keep the latest row's value.
     */
    void addSubtotal1(Field totals[], Field row) {
    	for (int i = 0; i < totals.length; i++) {
    		Field total = totals[i];
	total.setRETRN_o((total.getRETRN_o()).add(row.getRETRN_o()));
	total.setPROFL_o(row.getPROFL_o());
	total.setRETDS_o(row.getRETDS_o());
	total.setRPTNAM_o(row.getRPTNAM_o());
	total.setDATLST_o((total.getDATLST_o()).add(row.getDATLST_o()));
	total.setTIMESR_o((total.getTIMESR_o()).add(row.getTIMESR_o()));
	total.setTEMPL_o(row.getTEMPL_o());
	total.setPRCRT_o(row.getPRCRT_o());
	total.setCSAPPP__o((total.getCSAPPP__o()).add(row.getCSAPPP__o()));
	total.setCALCULA001_o(row.getCALCULA001_o());
	total.setCALCULA002_o((total.getCALCULA002_o()).add(row.getCALCULA002_o()));
	total.setCALCULA003_o((total.getCALCULA003_o()).add(row.getCALCULA003_o()));
    	}
    }

    /**
     * The subtotal lists always end up with totals.length entries, indexed by level. Levels above
     * this one get blank Field(0) placeholders, so Sorter and setMapdata can use get(level).
     */
    void addSection(List details, Field totals[], int level, List appfields, List report, PageAttrRpt attr) {
        // Totals are formatted with a NumberFormat built without attr.outfmt, unlike the detail
        // rows.
        IFormatNumber fmt = new NumberFormat();

        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        if (attr.showDetail == 1)
        	section.setDelailRows(details);
        // lastDetail always receives the group's rows, but detail rows are set only when
        // showDetail is 1.
        section.setLastDetailBlank(new Field());

        for (int i = 0; i < level; i++) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }

        // A hidden level still stores its real totals in subtotalsc; subtotals gets a blank
        // placeholder instead.
        for (int i = level; i < totals.length; i++) {
	    if (attr.showTotal[i] == 1) {
	    	formatRow(totals[i], appfields, fmt);
            section.getSubtotals().add(totals[i]);
	    }
	    else {
            section.getSubtotals().add(new Field(0));
	    }
            section.getSubtotalsc().add(totals[i]);
    	    // setCalcTotal runs only for the final, level-0 section, once for each level.
    	    if (level < totals.length-1)
        	setCalcTotal(report, i, totals[i]);
	    // Only the levels closed here are reset, so the grand total keeps accumulating across
	    // level-1 breaks.
	    totals[i] = new Field();
        }
        
        report.add(section);
    }
    
    private void userMethod1(List rows, HttpServletRequest req, List appfields) {
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            userMethod1C(row, req, appfields);
        }
    }

    /**
     * Slot 0 carries DATLST_o and slot 52 the current CALCULA001_o; the other slots stay null.
     * After convert, both values are read back from the same slots, and the date is parsed with
     * Utils.getBigDecimal.
     */
    private void userMethod1C(Field row, HttpServletRequest req, List appfields) {
        MrcDateTranslator translator1 = new MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = ""+row.getDATLST_o(); pValue[52] = ""+row.getCALCULA001_o();
		translator1.convert(pValue);
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));row.setCALCULA001_o(pValue[52]);
    }

    private void userMethod2(List rows, HttpServletRequest req, List appfields) {
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            userMethod2C(row, req, appfields);
        }
    }

    /**
     * Same exchange as userMethod1C, but CALCULA002 uses slot 47 and is read back as a BigDecimal.
     */
    private void userMethod2C(Field row, HttpServletRequest req, List appfields) {
        MrcDateTranslator translator2 = new MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = ""+row.getDATLST_o(); pValue[47] = ""+row.getCALCULA002_o();
		translator2.convert(pValue);
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));row.setCALCULA002_o(Utils.getBigDecimal(pValue[47]));
    }

    private void userMethod3(List rows, HttpServletRequest req, List appfields) {
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            userMethod3C(row, req, appfields);
        }
    }

    /**
     * Same exchange again, with CALCULA003 in slot 55; DATLST_o is replaced here for the third
     * time in a pass.
     */
    private void userMethod3C(Field row, HttpServletRequest req, List appfields) {
        MrcDateTranslator translator3 = new MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = ""+row.getDATLST_o(); pValue[55] = ""+row.getCALCULA003_o();
		translator3.convert(pValue);
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));row.setCALCULA003_o(Utils.getBigDecimal(pValue[55]));
    }

	/**
	 * With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise the list
	 * holds Field rows.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals) 
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
    }
    
    /**
     * Compares Fields, or section subtotals, by one raw column chosen by name. A name that matches
     * none of the checks below gives 0 for every pair, so Collections.sort, being stable, keeps
     * the current order.
     */
    class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;
		public Sorter (String name, int aord) {
			this.name = name;
			// colType 1 flips the result of CompareValue; any other value keeps it.
			this.aord = (aord == 1) ? -1 : 1;
		}
		public Sorter (String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		public int compare(Object o1, Object o2)  {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
	            TableSection sec2 = (TableSection)o2;
	            f1 = (Field)(sec1.getSubtotals().get(lastLvl));
	            f2 = (Field)(sec2.getSubtotals().get(lastLvl));
			} else {
		        f1 = (Field)o1;
		        f2 = (Field)o2;
			}

		    int comp = 0;
		    if (name.equals("RETRN"))
		        comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
		    if (name.equals("PROFL"))
		        comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
		    if (name.equals("RETDS"))
		        comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
		    if (name.equals("RPTNAM"))
		        comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");
		    if (name.equals("DATLST"))
		        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
		    if (name.equals("TIMESR"))
		        comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
		    if (name.equals("TEMPL"))
		        comp = CompareValue.compare(f1.getTEMPL_o(), f2.getTEMPL_o(), " ", " ", "");
		    if (name.equals("PRCRT"))
		        comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
		    // The column is matched as "CSAPPP_" here, while formatting and AppField use "CSAPP#".
		    if (name.equals("CSAPPP_"))
		        comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
		    if (name.equals("CALCULA001"))
		        comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
		    if (name.equals("CALCULA002"))
		        comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "");
		    if (name.equals("CALCULA003"))
		        comp = CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o(), " ", " ", "");
    	  		        
		    return comp * aord;
		}
	}

    static class Mapper
        extends ResultMapper {
        /**
         * Column positions 1 to 9 must follow the select order of FENNELIN24. Null numeric columns
         * become 0 so that later BigDecimal add calls in the totals never receive null. Text
         * columns may stay null.
         */
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // index is not used; every call returns a new Field filled only in its raw "_o"
            // values.
            Field row = new Field();
	row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
	row.setPROFL_o(rs.getString(2));
	row.setRETDS_o(rs.getString(3));
	row.setRPTNAM_o(rs.getString(4));
	row.setDATLST_o(checkNull(rs.getBigDecimal(5)));
	row.setTIMESR_o(checkNull(rs.getBigDecimal(6)));
	row.setTEMPL_o(rs.getString(7));
	row.setPRCRT_o(rs.getString(8));
	row.setCSAPPP__o(checkNull(rs.getBigDecimal(9)));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
	    return (bd==null) ? new BigDecimal(0) : bd;
        }
    }

    /**
     * One report row or total. Each column has a display string, without suffix, and a raw "_o"
     * value. Numeric raw values start at 0, so a fresh Field can serve as a totals accumulator.
     */
    public static class Field implements FieldRow {
        private String RETRN = ""; 
        private BigDecimal RETRN_o = new BigDecimal(0); 
        private String PROFL = ""; 
        private String PROFL_o = ""; 
        private String RETDS = ""; 
        private String RETDS_o = ""; 
        private String RPTNAM = ""; 
        private String RPTNAM_o = ""; 
        private String DATLST = ""; 
        private BigDecimal DATLST_o = new BigDecimal(0); 
        private String TIMESR = ""; 
        private BigDecimal TIMESR_o = new BigDecimal(0); 
        private String TEMPL = ""; 
        private String TEMPL_o = ""; 
        private String PRCRT = ""; 
        private String PRCRT_o = ""; 
        private String CSAPPP_ = ""; 
        private BigDecimal CSAPPP__o = new BigDecimal(0); 
        private String CALCULA001 = ""; 
        private String CALCULA001_o = ""; 
        private String CALCULA002 = ""; 
        private BigDecimal CALCULA002_o = new BigDecimal(0); 
        private String CALCULA003 = ""; 
        private BigDecimal CALCULA003_o = new BigDecimal(0); 
        /**
         * 1 for rows built with the no-argument constructor, and the value given for Field(int);
         * addSection uses 0 for its placeholders.
         */
        private int dsp;
        public String getRETRN() { return RETRN; }
        public void setRETRN(String value) { RETRN = value;}
        public BigDecimal getRETRN_o() { return RETRN_o; }
        public void setRETRN_o(BigDecimal value) { RETRN_o = value;}
        public String getPROFL() { return PROFL; }
        public void setPROFL(String value) { PROFL = value;}
        public String getPROFL_o() { return PROFL_o; }
        public void setPROFL_o(String value) { PROFL_o = value;}
        public String getRETDS() { return RETDS; }
        public void setRETDS(String value) { RETDS = value;}
        public String getRETDS_o() { return RETDS_o; }
        public void setRETDS_o(String value) { RETDS_o = value;}
        public String getRPTNAM() { return RPTNAM; }
        public void setRPTNAM(String value) { RPTNAM = value;}
        public String getRPTNAM_o() { return RPTNAM_o; }
        public void setRPTNAM_o(String value) { RPTNAM_o = value;}
        public String getDATLST() { return DATLST; }
        public void setDATLST(String value) { DATLST = value;}
        public BigDecimal getDATLST_o() { return DATLST_o; }
        public void setDATLST_o(BigDecimal value) { DATLST_o = value;}
        public String getTIMESR() { return TIMESR; }
        public void setTIMESR(String value) { TIMESR = value;}
        public BigDecimal getTIMESR_o() { return TIMESR_o; }
        public void setTIMESR_o(BigDecimal value) { TIMESR_o = value;}
        public String getTEMPL() { return TEMPL; }
        public void setTEMPL(String value) { TEMPL = value;}
        public String getTEMPL_o() { return TEMPL_o; }
        public void setTEMPL_o(String value) { TEMPL_o = value;}
        public String getPRCRT() { return PRCRT; }
        public void setPRCRT(String value) { PRCRT = value;}
        public String getPRCRT_o() { return PRCRT_o; }
        public void setPRCRT_o(String value) { PRCRT_o = value;}
        public String getCSAPPP_() { return CSAPPP_; }
        public void setCSAPPP_(String value) { CSAPPP_ = value;}
        public BigDecimal getCSAPPP__o() { return CSAPPP__o; }
        public void setCSAPPP__o(BigDecimal value) { CSAPPP__o = value;}
        public String getCALCULA001() { return CALCULA001; }
        public void setCALCULA001(String value) { CALCULA001 = value;}
        public String getCALCULA001_o() { return CALCULA001_o; }
        public void setCALCULA001_o(String value) { CALCULA001_o = value;}
        public String getCALCULA002() { return CALCULA002; }
        public void setCALCULA002(String value) { CALCULA002 = value;}
        public BigDecimal getCALCULA002_o() { return CALCULA002_o; }
        public void setCALCULA002_o(BigDecimal value) { CALCULA002_o = value;}
        public String getCALCULA003() { return CALCULA003; }
        public void setCALCULA003(String value) { CALCULA003 = value;}
        public BigDecimal getCALCULA003_o() { return CALCULA003_o; }
        public void setCALCULA003_o(BigDecimal value) { CALCULA003_o = value;}
        public int getDsp() { return dsp; }

		public Field () { 
			dsp = 1;
		}
		public Field (int dsp) { 
			this.dsp = dsp;
		}

		/**
		 * Display strings in the same column order as Page.appFields; raw values are not included.
		 */
		public java.util.List rowValues() {
			List row = new java.util.ArrayList();
			row.add(RETRN); 
			row.add(PROFL);
			row.add(RETDS);
			row.add(RPTNAM);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(TEMPL);
			row.add(PRCRT);
			row.add(CSAPPP_);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(CALCULA003);
			return row;
		}
    }

    /**
     * Holds the column list and SQL source for this report; the constructor fills the SQL settings
     * before the object is used.
     */
    public static class Page
        extends com.jaldelor.model.PageAttrRpt {
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) { }
		/**
		 * Builds a new list on each call, so runCmd's repeated calls each get separate AppField
		 * objects. The first nine columns follow Mapper's positions, and the three calculated
		 * columns come last.
		 */
		public List appFields() {
		    AppField fld = null;
		    List fields = new ArrayList();

		    fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
		    // RETRN is the only key, so AppField.firstKey in queryList picks it and its ASC
		    // setting.
		    fld.setKey(1, "ASC", null, null);
	        fields.add(fld);

		    fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "", "Profile", "");
	        fields.add(fld);

		    fld = new AppField("RETDS", 100, "  ", " ", " ", 1, "", "Retrieval Desc", "");
	        fields.add(fld);

		    fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "", "Ret RPG Name", "");
	        fields.add(fld);

		    fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last run", "#0/00/00");
	        fields.add(fld);

		    fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Times Run", "####");
	        fields.add(fld);

		    fld = new AppField("TEMPL", 10, "  ", " ", " ", 1, "", "Program template-Ret", "");
	        fields.add(fld);

		    fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Profile who created appl", "");
	        fields.add(fld);

		    fld = new AppField("CSAPP#", 3, "00", " ", " ", 1, "", "C/S Appl. Type#", "####");
	        fields.add(fld);

		    fld = new AppField("CALCULA001", 3, "  ", " ", " ", 0, "", "Last Date Month", "");
			fld.setCalc(false, "Regular Calc");
	        fields.add(fld);

		    fld = new AppField("CALCULA002", 2, "00", " ", " ", 0, "", "Last Date Day", "####");
			fld.setCalc(false, "Regular Calc");
	        fields.add(fld);

		    fld = new AppField("CALCULA003", 4, "00", " ", " ", 0, "", "Last Day Year", "####");
			fld.setCalc(false, "Regular Calc");
	        fields.add(fld);

		    addLogicals(fields);
		    return fields;
		}

		/**
		 * There is one table with alias T01 and no joins, filtered by a single RETRN equality with
		 * a bound parameter. setRuntimeSeq is called only after all these fields are assigned.
		 */
		void setFiles() {
		    String sqlFile = "GARTANIA.FENNELIN24 T01"; 
		    boolean hasJoinFile = false;
		    String[] sqlJoinFile = null;
		    String[] sqlJoins = null;
		    String sqlJoinType = null;
		    String[] logicals = new String[] {};
		    String[] logicalFields = new String[] {};
		    String[][] sqlWhere = new String[][] { { "T01.RETRN", "EQ", "?", "AND" } };

		    sqlFiles = new ArrayList();
		    sqlFiles.add(0, sqlFile);
		    if (sqlJoinFile != null) {
		        for (int i = 0; i < sqlJoinFile.length; i++)
		            sqlFiles.add(i + 1, sqlJoinFile[i]);
		    }
		    this.sqlJoinType = sqlJoinType;
		    this.sqlJoins = sqlJoins;
		    this.sqlWhere = sqlWhere;
		    this.logicals = logicals;
		    this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
    }

	public static void main(String[] args) {
		(new R00923s()).runCmd(args);
	}
	/**
	 * Command-line run with no request or session. Records come from runCmdInit and follow the
	 * same calculate, format and total steps, but no sorting, top-record cut or size limit, and
	 * then writeReport outputs them. doCalculation gets a null request, which the user methods do
	 * not read.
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
