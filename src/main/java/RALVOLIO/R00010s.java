/*
 * Serves a grouped report over the event table. Each GET builds page attributes from request
 * parameters and checks the view, the configuration, security and prompt keys. It then either
 * shows the prompt page, re-sorts a report kept in the session, hands off to an email worker, or
 * queries and renders. The query path maps each result row into a Field, formats its display
 * strings and groups rows by EVENTID into TableSection entries that carry subtotal Fields. It then
 * fills the data map the page is rendered from; Sorter reorders rows or sections and Page supplies
 * the column, table and where definitions. runCmd runs the same steps from the command line and
 * writes the report instead of a page.
 */
package RALVOLIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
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
import com.jaldelor.util.Utils;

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

public class R00010s extends ReportServlet {
    
    private Logger log = LogManager.getLogger(R00010s.class);

    /**
     * Returns early in seven cases: getRequests reports a message, the user-defined view returns
     * non-zero, the configuration has an error, a session re-sort succeeds, run is 0, prompt keys
     * fail, or email is requested. Only the final query path reaches the closing log line.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
      
        log.info("=====> " + _library + "/" + _appName + " starts...");
        
        // set request attributes data
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);        
        String msg0 = getRequests(request, response, attr);
        
        // UserDefinedView DataFormWizard
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        // The query object is rebuilt with this request's field list before this check, so even an
        // early return leaves it bound to the current fields.
        if (msg0 != null) return;
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView (request, response, 
            context, _library + "." + _appName + "s", 
            getVisitor(request).getLoginUser());
        // Any non-zero result ends the request here without writing a page.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;        
        // prepare the page data
        if (session.isNew()) { attr.isFirstTime = true; }
        // With init 1 the page maker is reset and the configuration reloaded before checkReload,
        // so the error check below sees the fresh load.
        if (attr.init==1) { PageMaker.reset(); loadAppConfig(null,null); }
        checkReload(attr, request);
        
        if (_appConfig.errorMsg != null) {
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        			"Application failed for reason: " + _appConfig.errorMsg); // 页面错误！
        	return;
        }
        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);
        // Both total-level flags go into the map as integers that default to 0 when the parameter
        // is absent.
        setSubtotalLevelsForMap(dataMap, request);

        // re-sort the report saved in the session
        if (attr.reorder != null && attr.reorder.equals("Y") ) {
            // Re-sorting works only on the report list already held in the session; if that
            // attribute is missing, control falls through to a normal run.
            List report = (List)session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = this.sortReport(report, attr);
                // The cut to top_records happens after sorting, so the rows kept reflect the new
                // order.
                report = TableSection.checkTop10(report, _appConfig.top_records);
                // grey column names
                setGreyNames(appfields, attr);
                String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                // Detail records come back from the session and are formatted again before the
                // data map is filled, because the data map takes its row entries from them.
                List savedRecords = getRecordsInSession(request, attr);                
                formatResult(savedRecords, appfields, attr);
                setMapdata(savedRecords, report, dataMap, attr);
                // For control break page change
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }            
        }
        
        // application security checking
        String appSec = this.appSec(request, _library, _appName);
        // A failed security check does not return; it sets the message and run 0, which routes the
        // request to the prompt page below.
        if (!appSec.equals("OK")) {attr.setMessage(appSec); attr.setRun(0);}
        
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // Run 0 means the prompt page is shown and no query is made.
        if (attr.getRun() == 0) {
            // advanced security checking, so far this is trivial
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        // hasError if default or miss required fields
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            // run-time error
            int n = attr.getRuntimeSequences().size();
            // The loop starts at index 1, so the first runtime sequence keeps its error text as is
            // while each later one is replaced by its message description.
            for (int i = 1; i < n; i++) {
                RuntimeSequence rseq = 
                    attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",
                    _appConfig));
            }
            
            // advanced security checking, so far this is trivial
            checkAdvSec(request, response, attr, appfields, sqlstmt);            
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            
            // In one-page mode the errors appear on the report page with no report list; otherwise
            // the prompt page is shown again.
            if (attr.appConfig.onePage == 1) {                
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            }
            else {
                displayPrompt(request, response, dataMap, appfields, 
                    attr, sqlstmt);
            }
            return;
        } else {
            // changeForPrompt: substitute value for system fields
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            // changeForPrompt substitutes values for system fields into sqlstmt, and that
            // statement is then kept in the session.
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);           

            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // advanced security checking, so far this is trivial
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            
            // Both calls act on sqlstmt, so they have to finish before either the email worker or
            // queryAndSend uses it.
            CheckSecureBy(request, sqlstmt, attr);
            setSystemValues(request, appfields, sqlstmt);
            if (attr.getEmail_send() == 1) {
                // The redirect is sent before the email worker starts, so the browser moves on
                // whatever the worker's outcome; the worker receives a copy of this request and a
                // response of its own, and the thread waits 1.5 seconds before returning.
                response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
                Runnable email = new R00010t(request, response, dataMap, appfields, attr, sqlstmt);
                new Thread(email).start();
                try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					// An interrupt during the wait only prints the stack trace, and the method
					// still returns.
					e.printStackTrace();
				}
                return;
            }
            else
              queryAndSend(request, response, dataMap, appfields, attr, 
                getVisitor(request), sqlstmt);
        }
        log.info("  -----> " + _library + "/" + _appName + " ends.");        
    }

    /**
     * Runs the full query path: it fetches records, formats each row, groups rows into sections
     * with totals, fills the data map, optionally caches and sorts the report, trims it to the
     * top-records limit and renders. formatResult must run before doTotals, because addSection
     * keeps these already formatted rows as its details.
     */
    void queryAndSend(HttpServletRequest request,
        HttpServletResponse response, Map dataMap, List appfields,
        PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
        throws ServletException, IOException {
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // A one-element array lets queryList hand back the SQL text it actually ran, which is then
        // passed to setDebugData.
        String[] dspsqlar = new String[1];

        // run query
        List records = queryList(request, response, dataMap, appfields, attr, 
            visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        
        HttpSession session = request.getSession();
        // The cache is written before sorting, so a later reorder request starts from the unsorted
        // report.
        if (attr.getAdvancedSort() == 1)
            saveReportInSession(request, report, attr);
        // report sort
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {        	
            report = sortReport(report, attr);
        }
        // Only the trimmed list is sent to the page.
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        attr.emptyRow = new Field();        
        sendPage(request, response, report2, attr, dataMap);
    }
    
    /**
     * Sets the sort column and direction from the first key field. Unless prompt errors exist, it
     * runs the query when data is not suppressed, caches the records and sets a message on an
     * error or an empty result. The sort type defaults to 1 when that key is ASC and to 0
     * otherwise; a sort_typ request parameter overrides it.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
        Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
        String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,
        IOException {
        // Among the columns Page defines, EVENTID is the one given key 1 ASC, so with those fields
        // the default sort type is 1.
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
        if (!attr.hasError) {
            QueryObj queryobj = new QueryObj();
            if (!suppressData) {                
                runQuery(queryobj, sqlstmt, attr);
                records = queryobj.getListResult();
                saveRecordsInSession(request, records, attr);
                dspsql = queryobj.getSql().sqlstmt;
            }
            // The one-page records key is cleared on every call and set again only for request
            // type 21 with at least one record, so dbRecordExist is true only in that case.
            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            if (request != null && request.getSession() != null) {
                // set records to session
                request.getSession().setAttribute(sesKey, null);
                if (attr.requestType == 21) {
                    attr.dbRecordExist = false;
                    if (records.size() > 0) {                    
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }
            
            // A query error message takes precedence; with no error and no rows, the message
            // depends on whether the query was suppressed.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            } else if (records.size() == 0) {
                if (!suppressData)
                    attr.setMessage(UtilRpt.msgDesc(
                        "record-does-not-exist", null, _appConfig));
                else
                    attr.setMessage(UtilRpt.msgDesc(
                        "please-make-selection", null, _appConfig));
            }
            // With a max_web_records of 500, for example, 501 rows are cleared to none while
            // exactly 500 are kept; prompt pages are exempt from the limit.
            if (records.size() > _appConfig.max_web_records 
            		&& !attr.ispromptPage) {
                records.clear();
            }
        }
        // When no query ran, this is the statement's own text rather than the SQL taken from the
        // query object.
        dspsqlar[0] = dspsql;
        return records;
    }

    /**
     * These defaults show details and the level-0 total, hide the level-1 EVENTID subtotal, and
     * set the level-1 new-page flag to false.
     */
    public void initApplicationAttributes() {
        // Set default values to attributes
        _appName = "R00010";
        _appNumber = 10;
        _library = "RALVOLIO";
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 0;
        _newPage[1] = false;
    }

    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest
        request) {
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_EVENTID", Util.getRequestParam(request, "S_EVENTID", 0));
    }

    /**
     * row holds the first record and row0 the last one. grandTotal and grandTotal0 take subtotal
     * index 0 of the last section, which in the order doTotals builds is the level-0 section with
     * the grand total. Empty inputs give blank Fields, so the map never holds null for these keys.
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        int rows = records.size();
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field(); // last one
        Field fg = new Field();
        if (report.size() > 0) {
            TableSection gsec = (TableSection) report.get(report.size() - 1);
            fg = (Field)gsec.getSubtotals().get(0);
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
     * showTotal index 0 follows G_TOTAL and index 1 follows S_EVENTID, matching the two levels in
     * doTotals; each defaults to 0.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
        HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_EVENTID", 0);
        return appfields;
    }

    /**
     * Sends the prompt page with an empty data map. For request type 21 that passes the security
     * check, it first runs a summary query with details hidden and EVENTID subtotals on. That
     * query fills the one-page record cache and the message, its returned records are discarded,
     * and sendPage receives no report.
     */
    void displayPrompt(HttpServletRequest request,
            HttpServletResponse response, 
            Map dataMap,
            List appfields,
            PageAttrRpt attr,
            SqlStatement sqlstmt)
            throws ServletException, IOException {
        // Empty lists make setMapdata put blank Fields under every row and total key.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if (attr.requestType == 21)
            setDropdowns(appfields, attr, sqlstmt);
        
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);
        if (attr.requestType == 21 && appSec(request, _library, _appName).equals("OK")) {
	        // hide details, show the EVENTID subtotals
	        attr.showDetail = 0;
	    	attr.showTotal[1] = 1;
	        SqlStatement sqlstmt_d = getInitSql2(attr);
	        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	        rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
	        CheckSecureBy(request, sqlstmt_d, attr);
	        String[] dspsqlar = new String[1];
	        setSystemValues(request, appfields, sqlstmt_d);
	        queryList(request, response, 
	             dataMap, appfields, attr, 
	             getVisitor(request), dspsqlar, sqlstmt_d);
       }
       sendPage(request, response, null, attr, dataMap);
    }

    
    void  doCalculation(HttpServletRequest req, List rows, List appfields) {
    	CalcUtil calc = new CalcUtil();
    	String workFld = "";
    	Iterator iter = rows.iterator();
    	while (iter.hasNext()) {
    		Field field = (Field) iter.next();
    	}    	
    }
    
    /**
     * Delegates to CalcSystemValue to set calculated system values on the statement; runCmd calls
     * it with a null request and statement.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
    	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);    	
    }

    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        // A single formatter built from attr.outfmt is reused for every row.
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            formatRow(row, appfields, fmt);
        }
    }
    
    /**
     * Each display string is produced from its raw _o counterpart, using the edit settings that
     * appfields holds for that column name; this is where EVENTID's number becomes text.
     */
    void formatRow(Field row, List appfields, FormatNumber fmt) {
        row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID", appfields));
        row.setEVENTNAME(fmt.format(row.getEVENTNAME_o(), "EVENTNAME", appfields));
        row.setEVENTDESC(fmt.format(row.getEVENTDESC_o(), "EVENTDESC", appfields));
    }

    /**
     * Control-break grouping: a section closes whenever EVENTID differs from the previous row, so
     * groups are contiguous runs and rows should arrive ordered by EVENTID. totals[0] collects the
     * grand total and totals[1] the current group. For example, EVENTIDs 5, 5, 7 give a level-1
     * section with the two 5 rows and group total 10. They then give a final level-0 section with
     * the 7 row, grand total 17 and group total 7. If includeKey(1) is false, every row lands in
     * the final section.
     */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList();
        // 2 - number of total levels
        int subTotals = 2;
        Field[] totals = new Field[subTotals];
        for (int i = 0; i < subTotals; i++) totals[i] = new Field();
        // This starting value is never compared, because firstTime skips the break test on the
        // first row.
        BigDecimal saveEVENTID = new BigDecimal(3.141592653589793D);
        
        boolean firstTime = true;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            // 1 - process EVENTID break level
            if (!firstTime && 
                    saveEVENTID.compareTo(row.getEVENTID_o())!=0) {
            	if (attr.includeKey(1)) {
                    addSection(details, totals, 1, appfields, report, attr);
                    details = new ArrayList();
            	}
            }
            details.add(row);
            // accumulate at all levels
            addSubtotal1(totals, row);

            saveEVENTID = row.getEVENTID_o();
            firstTime = false;
        }
        // 0 - process total level
        if (rows.size() > 0) {
            // An empty result adds no section, which leaves the report empty and makes setMapdata
            // fall back to a blank grand total.
            addSection(details, totals, 0, appfields, report, attr);        
        }
    }

    /**
     * Every level adds the row's EVENTID to its running sum, while name and description take the
     * latest row's values; a total Field therefore shows the last row's text.
     */
    void addSubtotal1(Field[] totals, Field row) {
        for (int i = 0; i < totals.length; i++) {
            Field total = totals[i];
            total.setEVENTID_o(total.getEVENTID_o().add(row.getEVENTID_o()));            
            total.setEVENTNAME_o((row.getEVENTNAME_o()));
            total.setEVENTDESC_o((row.getEVENTDESC_o()));
        }        
    } 
    
    ///////////////////////////////////////////////////////////////
    // Adds a report section at a group break
    ///////////////////////////////////////////////////////////////
    void addSection(List details, Field[] totals, int level, List appfields,
       List report, PageAttrRpt attr) {
        // Totals are formatted with a NumberFormat built without arguments, unlike formatResult,
        // which passes attr.outfmt.
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        // Detail rows always go into lastDetail, but into the displayed detail rows only when
        // showDetail is 1.
        section.setLastDetail(details);
        if (attr.showDetail == 1) {
           section.setDelailRows(details);
        } 
        section.setLastDetailBlank(new Field());
        // Levels below this one get blank Field(0) placeholders, so subtotal index i always means
        // total level i. A level-1 section thus has a blank at index 0 and the group total at
        // index 1.
        for (int i = 0; i < level; i++) {
           section.getSubtotals().add(new Field(0));
           section.getSubtotalsc().add(new Field(0));
        }
        for (int i = level; i < totals.length; i++) {
           // A hidden level still gets a blank entry in subtotals, while subtotalsc keeps the real
           // total either way.
           if (attr.showTotal[i] == 1) {
              // add to report section
              formatRow(totals[i], appfields, fmt);
              section.getSubtotals().add(totals[i]);
           } else {
              section.getSubtotals().add(new Field(0));
           }
           section.getSubtotalsc().add(totals[i]);
           //
           // application summary - add to calc var
           //
           if (level < (totals.length - 1)) setCalcTotal(report, i, totals[i]);
           // Only levels from the current one up are reset, which is why a level-1 break clears
           // the group total but keeps the grand total running.
           totals[i] = new Field();
        }
        report.add(section);
    }
    
    void  checkAdvSec(HttpServletRequest request,
            HttpServletResponse response, Page attr, List appfields, 
            SqlStatement sqlstmt) {
    	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    } 
    
    /**
     * With sortTotals, sections are ordered by their subtotal at lastLvl; otherwise the items are
     * compared as detail Fields. colType is passed to Sorter as its direction flag.
     */
    public void sortReportList(List list, String sortCol, 
	    	int colType, int lastLvl, boolean sortTotals) 
    {
        // sort report list
        if (sortTotals)
        	Collections.sort(list, this.new Sorter(sortCol, colType, lastLvl));
        else
        	Collections.sort(list, this.new Sorter(sortCol, colType));
    }
     
    ///////////////////////////////////////////////////////////////
    // Sort of detail rows or of report sections by their totals
    ///////////////////////////////////////////////////////////////
    class Sorter implements Comparator {
        private String name;
        /**
         * Sign applied to each comparison: it is -1 when the constructor receives 1, which
         * reverses CompareValue's order, and +1 for any other value.
         */
        private int aord;
        /**
         * Index into each section's subtotals list, used only when sorting sections.
         */
        private int lastLvl;
        private boolean sortTotals;
        
        public Sorter(String name, int aord) {
            this.name = name;
            this.aord = (aord == 1) ? -1 : 1;
        }
        
        /**
         * Only this constructor sets sortTotals; the two-argument form leaves it false, so items
         * are treated as Fields.
         */
        public Sorter(String name, int aord, int lastLvl) {
        	this(name, aord);
            this.lastLvl = lastLvl;
            sortTotals = true;
        }

        /**
         * A column name other than the three known ones leaves comp at 0. Every pair then compares
         * equal, and Collections.sort, being stable, keeps the existing order.
         */
        public int compare(Object o1, Object o2) {
            Field f1 = null, f2 = null;
            if (sortTotals) {
            	TableSection sec1 = (TableSection) o1;
            	TableSection sec2 = (TableSection) o2;            	
     		    // addSection gives every section one subtotal per total level, two here, so
     		    // lastLvl must be 0 or 1.
     		    f1 = (Field) sec1.getSubtotals().get(lastLvl);
     		    f2 = (Field) sec2.getSubtotals().get(lastLvl);
            }
            else {
                f1 = (Field) o1;
                f2 = (Field) o2;
            }
            
            int comp = 0;
                
            if (name.equals("EVENTID")) {
                comp = (CompareValue.compare(f1.getEVENTID_o(), f2.getEVENTID_o(), "", "", ""));
            }
            if (name.equals("EVENTNAME")) {
                comp = (CompareValue.compare(f1.getEVENTNAME_o(), f2.getEVENTNAME_o(), "", "", ""));
            }            
            if (name.equals("EVENTDESC")) {
                comp = (CompareValue.compare(f1.getEVENTDESC_o(), f2.getEVENTDESC_o(), "", "", ""));
            }            
            return comp * aord;
        }
    }    
    
    ///////////////////////////////////////////////////////////////
    // inner classes
    ///////////////////////////////////////////////////////////////
    static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;
        public Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }
        
        /**
         * Columns are read by position (1 EVENTID, 2 EVENTNAME, 3 EVENTDESC), so the select list
         * must keep that order. A null EVENTID becomes zero before rounding, so the later
         * compareTo and add calls never see null; null strings pass through unchanged.
         */
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
            bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "EVENTID", appFields);
            row.setEVENTID_o((bg1)); 
            row.setEVENTNAME_o(rs.getString(2)); 
            row.setEVENTDESC_o(rs.getString(3));    
            return row;
      }
        
      BigDecimal checkNull(BigDecimal bd) {
          return (bd == null) ? new BigDecimal(0) : bd;
      }
    }
    
    /**
     * One class holds detail rows, running totals and blanks. Each column has a raw _o value, set
     * from the query or accumulated in totals, and a display string filled by formatRow. The
     * no-arg constructor gives dsp 1 and is used for details and running totals; addSection's
     * placeholders use Field(0).
     */
    public static class Field 
                      implements FieldRow, Serializable {
        private String EVENTID = "";
        /**
         * Starts at zero, so addSubtotal1 can add to a fresh total Field without a null check.
         */
        private BigDecimal EVENTID_o = new BigDecimal(0);
        private String EVENTNAME = "";
        private String EVENTNAME_o = "";
        private String EVENTDESC = "";
        private String EVENTDESC_o = "";
        private int dsp;

        public String getEVENTID() { return this.EVENTID; }
        public void setEVENTID(String value) { this.EVENTID = value; }

        public BigDecimal getEVENTID_o() { return this.EVENTID_o; }
        public void setEVENTID_o(BigDecimal value) { this.EVENTID_o = value; }

        public String getEVENTNAME() { return this.EVENTNAME; }
        public void setEVENTNAME(String value) { this.EVENTNAME = value; }

        public String getEVENTNAME_o() { return this.EVENTNAME_o; }
        public void setEVENTNAME_o(String value) { this.EVENTNAME_o = value; }

        public String getEVENTDESC() { return this.EVENTDESC; }
        public void setEVENTDESC(String value) { this.EVENTDESC = value; }

        public String getEVENTDESC_o() { return this.EVENTDESC_o; }
        public void setEVENTDESC_o(String value) { this.EVENTDESC_o = value; }

        public int getDsp() {
            return this.dsp;
        }

        
        public Field() {    // detail
            this.dsp = 1;
        }

        public Field(int dsp) {    // blank or total
            this.dsp = dsp;
        }
        
        /**
         * Returns display strings only, in column order; before formatRow runs they are still
         * empty.
         */
        public List rowValues() {
            List row = new ArrayList();

            row.add(EVENTID);
            row.add(EVENTNAME);
            row.add(EVENTDESC);        
            return row;
        }
    
    }    
    
    ///////////////////////////////////////////////////////////////
    // Runtime page attributes
    ///////////////////////////////////////////////////////////////
    public static class Page extends PageAttrRpt {
        /**
         * setFiles runs in the constructor, so the table, join and where settings exist before any
         * caller uses the page.
         */
        public Page() {
            setFiles();
        }
        
        public void setAdvSearchValues(List fields) {
        }
        
        
        /**
         * Builds a new list on each call: the three table columns first, with only EVENTID marked
         * as key 1 ascending, then whatever addLogicals appends.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("EVENTID", 6, "00", "", "", 1,
                "", "EVENTID", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            
            fld = new AppField("EVENTNAME", 50, "  ","", "", 1,
                    "", "EVENTNAME", "");
            fields.add(fld);
            
            fld = new AppField("EVENTDESC", 200, "  ","", "", 1,
                    "", "EVENTDESC", "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        }        

        /**
         * method setFiles
         * define the file, join, where statement for
         * this application.
         */
        void setFiles() {
            // T01 is the alias that both where entries below refer to.
            String sqlFile = "RALVOLIO.EVENT T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            // Two conditions, each comparing a T01 column with EQ against a ? placeholder and
            // joined by AND.
            String[][] sqlWhere = new String[][]{
                {"T01.EVENTID", "EQ", "?", "AND", " "},
                {"T01.EVENTNAME", "EQ", "?", "AND", " "}         
            };

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            // With no join file, the list holds only the main table, at index 0.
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
            // Called last, after every file and where field is assigned.
            setRuntimeSeq();
        }
    }
    
    
    
    public static void main(String[] args) {
        new R00010s().runCmd(args);
    } 
    
    ///////////////////////////////////////////////////////////////
    // Can be run in command line
    // ------------------ program starts -----------------------
    public void runCmd(String[] args) {
        ///////////////////////////////////////////////////////
        // Page attributes
        ///////////////////////////////////////////////////////
        PageAttrRpt attr = new Page();
        List report = new ArrayList();
        // Run in command line
        runFromCommand = true;
        // runFromCommand is set before this call, so it is already in effect while initialization
        // runs.
        initialization();
        List appFields = attr.appFields();
        // Get defaults
        setSystemValues(null, appFields, null);
        // Mapper
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        ///////////////////////////////////////////////////////
        // Select records
        ///////////////////////////////////////////////////////
        List records = runCmdInit(args, attr, appFields);
        doCalculation(null, records, appFields);
        // set records
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        // Graph data is added to the map before writeReport, so the written report can use it
        // alongside the totals.
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();        
        writeReport(attr, dataMap, report);
    }
    
}
