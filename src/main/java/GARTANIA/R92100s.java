/*
 * Serves a web report that reads one table and groups its rows into sections by retrieval number,
 * with a per-retrieval subtotal and a grand total. doGet loads request options into a Page and
 * resolves the user-defined view and config reload. It then does one of four things: re-sorts a
 * report kept in the session, shows the prompt page, hands the run to a background email runnable,
 * or builds the SQL and calls queryAndSend. queryAndSend maps rows through Mapper into Field
 * objects, formats them, builds TableSection lists in doTotals and renders them with sendPage.
 * runCmd runs the same query, format and total chain from the command line and writes the report
 * instead of a page.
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

//Group Total   	    G_TOTAL
//Sub Total     	    S_RETRN
public class R92100s extends ReportServlet{
    /**
     * Instance logger used only for the start and end lines of each doGet.
     */
    private Logger log = LogManager.getLogger(R92100s.class);
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                                        throws ServletException, IOException {
        //-----------
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // The Page constructor runs setFiles, so table, where-clause and runtime-sequence settings
        // are fresh for every request.
        Page attr = new Page();
        // Reads D_DETAIL, G_TOTAL and S_RETRN into attr as 0/1 flags (default 0) before any SQL is
        // built, because addSection later reads showDetail and showTotal.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        // The mapper is rebuilt before the early return on msg0, so _query matches this request's
        // field list even when getRequests stops the page.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        if(msg0 != null) return;
        //-----------
        HttpSession session = request.getSession();
    	ServletContext context = getServletContext();
    	UserDefinedView myView = new UserDefinedView(
    			request, response, context, _library + "." + _appName + "s", 
    			getVisitor(request).getLoginUser());
        // A nonzero result means the view logic has already answered the request, so nothing more
        // may be written to the response.
        int redirected = myView.runUserDefinedView(session);
        if(redirected != 0 ) return;
        //-----------
        if(session.isNew()) attr.isFirstTime = true;
        // With init == 1 the page maker is reset and the config reloaded before checkReload, so
        // the error check below sees the freshly loaded config.
        if(attr.init == 1){
        	PageMaker.reset();
        	loadAppConfig(null, null);
        }
        checkReload(attr, request);
        // A config load error ends the request with HTTP 500 and the error text; no report or
        // prompt is sent.
        if(_appConfig.errorMsg != null){
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        //-----------
        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);
        // The same two level flags go into dataMap so the page template can read them by name.
        setSubtotalLevelsForMap(dataMap, request);
        //-----------
        if(attr.reorder != null && attr.reorder.equals("Y")){
            List report = (List) session.getAttribute(_sessionKeyForReport);
            if(report != null){
                report = sortReport(report, attr);
                // Trimming comes after sorting, so the top_records kept are the first rows of the
                // new order.
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr); 
                String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                // Detail records come from the session as well, so the page shows the same data
                // the report was built from.
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
                // The grand total and first and last rows are taken from the report as stored in
                // the session.
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr); 
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }
        //-----------
        String appSec = appSec(request, _library, _appName);
        if(! appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }
        // The statement is built before setVariables because setVariables takes it as input.
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        //-----------
        if(attr.getRun() == 0) {
        	checkAdvSec(request, response, attr, appfields, sqlstmt);
        	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }
        // The runtime sequences' error codes are turned into message text from index 1 onward;
        // index 0 keeps its raw value.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if(attr.hasError){
            int n = attr.getRuntimeSequences().size();
            for(int i=1; i<n; i++){
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // On a one-page layout the errors appear on the report page with a null report;
            // otherwise the prompt page is shown again.
            if(attr.appConfig.onePage == 1){
            	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
            	displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }
            return;
        }
        //-----------
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        // The statement goes into the session once the prompt values are applied.
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        //-----------
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        setSystemValues(request, appfields, sqlstmt); 
        //-----------
        if(attr.getEmail_send() == 1) {
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R92100t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        // Normal path: query, total and render in the same request.
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }


    /**
     * Order matters here: detail rows are formatted before doTotals groups them, and setMapdata
     * reads first and last rows before any sort reorders the sections.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
            Map dataMap,
            List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
                                        throws ServletException, IOException{
        //-----------
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        //-----------
        String[] dspsqlar = new String[1]; 
        List records = queryList(request, response, 
                dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields); 
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        //-----------
        HttpSession session = request.getSession();
        // With advanced sort on, the unsorted report is stored for the reorder path in doGet.
        if(attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr); 
        if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length()  > 0){
            report = sortReport(report, attr);
        }
        // The sort applies only when a current sort column is set. Top-N trimming applies to the
        // sorted list.
        List report2 = TableSection.checkTop10(report, _appConfig.top_records); 
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        // Blank row for the template to use where a row has no data.
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);        	
    }//end_of_Method
    
    /**
     * Runs the statement unless attr already holds a prompt error, and returns the mapped Field
     * rows. It sets the page's sort column to the first key field and publishes record state to
     * the session.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
            Map dataMap,
            List appfields, PageAttrRpt attr, Visitor visitor, 
            String[] dspsqlar,
            SqlStatement sqlstmt)
                                        throws ServletException, IOException{
        //-----------
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        // The key's "ASC" maps to 1 and anything else to 0, and a sort_typ request parameter
        // overrides it. RETRN is declared ASC in Page.appFields, so the default here is 1.
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
        int sortType =  Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        //-----------
        setGreyNames(appfields, attr); 
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt; 
        //-----------
        if(! attr.hasError){
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            saveRecordsInSession(request, records, attr); 
            //-----------
            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            if(request != null && request.getSession() != null){
                request.getSession().setAttribute(sesKey, null);
                if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
                    attr.dbRecordExist = false;
                    if(records.size() > 0){  
                        request.getSession().setAttribute(sesKey, records); 
                        attr.dbRecordExist = true;
                    }
                }
            }
            //-----------
            String s = queryobj.getError();
            // A query error message takes precedence; "record-does-not-exist" is used only when
            // the query succeeded with zero rows.
            if(s != null && s.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            } else if(records.size() == 0) {
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
            }
            //-----------
            if(records.size() > _appConfig.max_web_records
                            && ! attr.ispromptPage) records.clear(); 
            // Replaces the prepared text with the SQL the QueryObj reports it executed.
            dspsql = queryobj.getSql().sqlstmt; 
        }//end_if
        dspsqlar[0] = dspsql;
        return records;
    }//end_Method

    
    /**
     * Defaults: details hidden, grand total (level 0) shown, retrieval subtotal (level 1) hidden,
     * and no page break at level 1.
     */
    @Override
    public void initApplicationAttributes(){
        this._appName = "R92100"; 
        this._appNumber = 92100;
        this._library = "GARTANIA";
        this._showDetailDft = 0;
        this._showTotalDft[0] = 1;
        this._showTotalDft[1] = 0;
        this._newPage[1] = false; 
    }
    
    /**
     * Copies the two level flags, defaulting to 0, into the template map.
     */
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request){
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
    }

    /**
     * "row" is the first record and "row0" the last; with no records both are blank Fields. The
     * grand total is subtotal index 0 of the last section, which doTotals always builds at level
     * 0. With an empty report it stays blank.
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr){
        int rows = records.size();
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows-1) : new Field();
        //---- grand total
        Field fg = new Field();
        if(report.size() > 0){
            TableSection gsec = (TableSection) report.get(report.size()-1);
            fg = (Field) gsec.getSubtotals().get(0);
        }
        dataMap.put("row0", fl); //last row
        dataMap.put("row", f0); //first row
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
    }
    
    /**
     * Applies request settings to a new field list and returns it for the caller to keep using.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0); 
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0); 
        attr.showTotal[1]= Util.getRequestParam(req, "S_RETRN", 0); 
        return appfields;
    }
    
    /**
     * Renders the prompt page with empty totals. For one-page selections with access granted, it
     * also runs the query so the session and dbRecordExist reflect the current selections.
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
            Map dataMap,
            List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
                                        throws ServletException, IOException{
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
            setDropdowns(appfields, attr, sqlstmt);
        }
        // Cleared here so a stale result from an earlier request cannot survive into this prompt.
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null); 
        if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")){
            // Forces details off and the retrieval subtotal on for the one-page query, on the same
            // attr that the page is then rendered with.
            attr.showDetail = 0; 
            attr.showTotal[1] = 1; 
            SqlStatement sqlstmt_d = getInitSql2(attr);
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String[] dspsqlar = new String[1]; 
            setSystemValues(request, appfields, sqlstmt_d); 
            // The return value is not used; what matters is queryList's side effects on the
            // session key, dbRecordExist and the page message.
            List records = queryList(request, response, 
                    dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
        }
        sendPage(request, response, null, attr, dataMap);
    }
    
    void doCalculation(HttpServletRequest req, List rows, List appfields){
        CalcUtil calu = new CalcUtil();
        String workFld = ""; 
        double CALCULA004 = 0;
        String CALCULA006 = ""; 
        String CALCULA007 = ""; 
        //-----------
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field) iter.next(); 
            CALCULA006 = row.getCALCULA006_o();
            CALCULA007 = row.getCALCULA007_o();
            CALCULA004 = row.getCALCULA004_o().doubleValue();
        }//end_loop
    }//end_Method
    
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
        CalcUtil calu = new CalcUtil();
        String val = "";
        // Copies calculated-field settings from appfields into the statement; runCmd calls this
        // with a null request and a null statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }//end_Method

    /**
     * Detail numbers use the report's output format (attr.outfmt); totals in addSection use the
     * default format instead.
     */
    void formatResult(List rows, List appfields, PageAttrRpt attr){
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field) iter.next();
            formatRow(row, appfields, fmt);
        }
    }
    
    /**
     * Sets each display string from its raw _o value, for detail rows and total rows alike.
     */
    void formatRow(Field row, List appfields, FormatNumber fmt){
        row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
        row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
        row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
        row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
        row.setCALCULA007(fmt.format(row.getCALCULA007_o(), "CALCULA007", appfields));
    }

    /**
     * Control-break on RETRN with two levels: totals[0] is the grand total and totals[1] the
     * per-retrieval subtotal. For keys 5, 5, 7, the change to 7 closes a level 1 section holding
     * both 5 rows and resets totals[1]. The end then adds a level 0 section with the 7 row, its
     * subtotal and the grand total of all three. If includeKey(1) is false, no break happens and
     * every row goes into the final section.
     */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr){
        List details = new ArrayList();
        int subTotals = 2;
        Field[] totals = new Field[subTotals];
        for(int i=0; i<subTotals; i++) totals[i] = new Field();
        //----------- 
        BigDecimal saveRETRN = new BigDecimal(3.141592653589793);
        boolean firstTime = true;
        Iterator iter = rows.iterator();
        while(iter.hasNext()){
            Field row = (Field) iter.next();
            if(! firstTime){
                // compareTo ignores scale, so 5.0 and 5.00 count as the same key and cause no
                // break.
                if(saveRETRN.compareTo(row.getRETRN_o()) != 0){
                    if(attr.includeKey(1)) {
                    	addSection(details, totals, 1, appfields, report, attr);
                    	details = new ArrayList();
                    }
                }
            }//end_if
            // The row is added after the break check, so a key change makes it the first row of
            // the next section.
            details.add(row);
            addSubtotal1(totals, row);
            saveRETRN = row.getRETRN_o();
            firstTime = false;
        }//end_loop
        // The closing level 0 section is added only when at least one row exists, so an empty
        // result gives an empty report.
        if(rows.size() > 0) {
        	addSection(details, totals, 0, appfields, report, attr);
        }
    }//end_Method

    /**
     * Adds each row's numeric columns into every level at once, so the grand total keeps growing
     * across subtotal breaks. The two string columns take the last row's value, since strings
     * cannot be summed.
     */
    void addSubtotal1(Field[] totals, Field row){
    	for(int i=0; i<totals.length;i++){
            Field total = totals[i];
            total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
            total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
            total.setCALCULA004_o(total.getCALCULA004_o().add(row.getCALCULA004_o()));
            //-----------
            total.setCALCULA006_o(row.getCALCULA006_o());
            total.setCALCULA007_o(row.getCALCULA007_o());
        }
    }//end_Method

    /**
     * The section's subtotal list always gets totals.length entries, indexed by level. A level 1
     * section gets a Field(0) placeholder at index 0 and its subtotal at index 1; the level 0
     * section gets both real totals. Sorter relies on this layout.
     */
    void addSection(List details, Field[] totals, int level, 
                                List appfields, List report, PageAttrRpt attr){
        // Default-format number formatter, unlike the attr.outfmt formatter used for detail rows.
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        // lastDetail always gets the rows, but they are shown as detail rows only when showDetail
        // is 1.
        if(attr.showDetail == 1) section.setDelailRows(details);
        section.setLastDetailBlank(new Field());
        //-----------
        for(int i=0; i<level; i++){ 
            section.getSubtotals().add(new Field(0)); 
            section.getSubtotalsc().add(new Field(0)); 
        }
        for(int i=level; i<totals.length; i++){
            // A hidden level gets a Field(0) in subtotals, while subtotalsc keeps the real total
            // either way.
            if(attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(new Field(0));
            }
            section.getSubtotalsc().add(totals[i]);
            // With two levels this holds only for level 0, so setCalcTotal sees both totals only
            // at the final section.
            if(level < totals.length -1) setCalcTotal(report, i, totals[i]);
            // Only levels from this one upward are reset, which keeps the grand total running when
            // a retrieval subtotal closes.
            totals[i] = new Field();
        }//end_loop
        report.add(section);
    }//end_Method
    
    void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
    		Page attr, List appfields, SqlStatement sqlstmt){
        SqlBuilderFactory.instance(_appConfig.dbtype);
    }
    
    /**
     * With sortTotals, the list holds TableSections ordered by their subtotal at lastLvl; without
     * it, the list holds Field rows ordered directly.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl,  boolean sortTotals){
    	if(sortTotals){
    		Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    	} else {
    		Collections.sort(list, new Sorter(sortCol, colType));
    	}
    }
    
    /**
     * Compares by the raw _o value of the named column. An unknown column name gives 0 for every
     * pair, so the stable Collections.sort leaves the order unchanged.
     */
    class Sorter implements Comparator{
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;
        public Sorter(String name, int aord){
            this.name = name;
            // A colType of 1 inverts CompareValue's result; any other value keeps it as is.
            this.aord = (aord == 1) ? -1 : 1;
        }
        public Sorter(String name, int aord, int lastLvl){
            this(name, aord);
            this.lastLvl = lastLvl;
            sortTotals = true;
        }
        public int compare(Object o1, Object o2){
        	Field f1 = null;
        	Field f2 = null;
        	if(sortTotals){
        	    TableSection sec1 = (TableSection) o1;
        	    TableSection sec2 = (TableSection) o2;
        	    // lastLvl must be 0 or 1, because addSection gives every section exactly two
        	    // subtotal entries.
        	    f1 = (Field) sec1.getSubtotals().get(lastLvl);
        	    f2 = (Field) sec2.getSubtotals().get(lastLvl);
        	} else {
        		f1 = (Field) o1;
	            f2 = (Field) o2;
	        }
        	int comp = 0;
            if(name.equals("RETRN")) comp = CompareValue.compare(
                    f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
            if(name.equals("DATLST")) comp = CompareValue.compare(
                    f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
            if(name.equals("CALCULA004")) comp = CompareValue.compare(
                    f1.getCALCULA004_o(), f2.getCALCULA004_o(), " ", " ", "");
            if(name.equals("CALCULA006")) comp = CompareValue.compare(
                    f1.getCALCULA006_o(), f2.getCALCULA006_o(), " ", " ", "");
            if(name.equals("CALCULA007")) comp = CompareValue.compare(
                    f1.getCALCULA007_o(), f2.getCALCULA007_o(), " ", " ", "");
            return comp * aord;
        }
    }//end_class


    /**
     * Maps result columns by position: 1 RETRN, 2 DATLST, 3 CALCULA004 as numbers, then 4 and 5 as
     * strings. This must match the select order built from Page.appFields.
     */
    static class Mapper extends ResultMapper{
        private List appFields;
        private AppConfigRpt appConfig;
        public Mapper(List appFields, AppConfigRpt appConfig){
            this.appFields = appFields;
            this.appConfig = appConfig;
        }
        public Object mapRow(ResultSet rs, int index) throws SQLException{
            Field row = new Field();
            BigDecimal bg;
            // A SQL NULL number becomes zero before rounding, so totals never add a null. The
            // string columns are stored as JDBC returns them.
            bg = checkNull(rs.getBigDecimal(1));
            bg = CalcUtil.checkRound(bg, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o(bg);
            bg = checkNull(rs.getBigDecimal(2));
            bg = CalcUtil.checkRound(bg, appConfig.roundDetail, "DATLST", appFields);
            row.setDATLST_o(bg);
            bg = checkNull(rs.getBigDecimal(3));
            bg = CalcUtil.checkRound(bg, appConfig.roundDetail, "CALCULA004", appFields);
            row.setCALCULA004_o(bg);
            row.setCALCULA006_o(rs.getString(4));
            row.setCALCULA007_o(rs.getString(5));
            return row;
        }//end_Method
        BigDecimal checkNull(BigDecimal bd){
            return (bd == null) ? new BigDecimal(0) : bd; 
        }
    }//end_Mapper
    
    /**
     * Each report column is held twice: the _o field keeps the raw value used for totals and
     * sorting, and the plain field holds the formatted text shown on the page.
     */
    public static class Field implements FieldRow, Serializable{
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
         * 1 marks a normal row; 0 marks the placeholder totals that addSection puts in hidden or
         * lower subtotal slots.
         */
        private int dsp;

        public String getRETRN() { return RETRN; }
        public void setRETRN(String value) { RETRN = value; }
        public BigDecimal getRETRN_o() { return RETRN_o; }
        public void setRETRN_o(BigDecimal value) { RETRN_o = value; }

        public String getDATLST() { return DATLST; }
        public void setDATLST(String value) { DATLST = value; }
        public BigDecimal getDATLST_o() { return DATLST_o; }
        public void setDATLST_o(BigDecimal value) { DATLST_o = value; }

        public String getCALCULA004() { return CALCULA004; }
        public void setCALCULA004(String value) { CALCULA004 = value; }
        public BigDecimal getCALCULA004_o() { return CALCULA004_o; }
        public void setCALCULA004_o(BigDecimal value) { CALCULA004_o = value; }

        public String getCALCULA006() { return CALCULA006; }
        public void setCALCULA006(String value) { CALCULA006 = value; }
        public String getCALCULA006_o() { return CALCULA006_o; }
        public void setCALCULA006_o(String value) { CALCULA006_o = value; }

        public String getCALCULA007() { return CALCULA007; }
        public void setCALCULA007(String value) { CALCULA007 = value; }
        public String getCALCULA007_o() { return CALCULA007_o; }
        public void setCALCULA007_o(String value) { CALCULA007_o = value; }

        public int getDsp() { return dsp; }

        public Field(){ dsp = 1; }
        public Field(int dsp){
            this.dsp = dsp;
        }
        /**
         * Returns the formatted strings only, in the same column order as Mapper and appFields.
         */
        public List rowValues(){
            List row = new ArrayList();
            row.add(RETRN); 
            row.add(DATLST); 
            row.add(CALCULA004); 
            row.add(CALCULA006); 
            row.add(CALCULA007); 
            return row;
        }

    }//end_Field

    //============ 
    public static class Page extends PageAttrRpt{
        /**
         * setFiles runs here, so the SQL source and where settings are ready before appFields or
         * any runtime sequence is used.
         */
        public Page(){
            setFiles();
        }

        public void setAdvSearchValues(List fields){ 
        } 

        /**
         * Declares the five columns in select order. RETRN is the only key (ascending), and
         * queryList takes it as the sort column. The last three are computed in SQL from the
         * expressions given in setCalc.
         */
        public List appFields(){
            AppField fld = null;
            List fields = new ArrayList();
            //------------ RETRN
            fld=new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
            // RETRN is also the column doTotals compares to close each subtotal section.
            fld.setKey(1,"ASC" ,null , null);
            fields.add(fld);
            //------------ DATLST
            fld=new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last run", "####");
            fields.add(fld);
            //------------ CALCULA004
            fld=new AppField("CALCULA004", 5, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
            fld.setCalc(true, "sql calc", "sql", "Y");
            fld.setCalc("", "1");
            fields.add(fld);
            //------------ CALCULA006
            fld=new AppField("CALCULA006", 1, "  ", " ", " ", 0, "", "2 digit year?", "");
            fld.setCalc(true, "sql calc", "sql", "N");
            // Built from DATLST cast to a six-character string; Mapper reads it back as result
            // column 4.
            fld.setCalc("", "SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  6,  1)");
            fields.add(fld);
            //------------ CALCULA007
            fld=new AppField("CALCULA007", 10, "  ", " ", " ", 0, "", "Date", "");
            fld.setCalc(true, "sql calc", "sql", "N");
            // Two forms for the same column: the first carries a condition on CALCULA006 equal to
            // '1', and the second has an empty condition.
            fld.setCalc("CALCULA006;EQ;'1';;1", "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  5,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 3,  2)");
            fld.setCalc("", "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  4,  2)  ||  '-'  ||  '0'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  1)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 2, 2)");
            fields.add(fld);
            //------------ 
            addLogicals(fields);
            return fields;
        }//end_Method        

        /**
         * Reads one table aliased T01 with no joins or logicals. The single where entry compares
         * T01.CALCULA007 with LE against a parameter marker and joins it with AND.
         */
        void setFiles(){
            String sqlFile = "GARTANIA.FENNELIN50 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            //-----------
            String[] logicals = new String[] {};
            String[] logicalFields = new String[] {};
            //-----------
            String[][] sqlWhere  = {{ "T01.CALCULA007", "LE", "?", "AND", " " }}; 
            //-----------
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            // sqlJoinFile is null here, so sqlFiles holds only the main table at index 0.
            if(sqlJoinFile != null){
                for(int i=0; i<sqlJoinFile.length; i++){
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }//end_loop
            }//end_if
            //-----------
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
            // Called last, once every SQL setting above is assigned.
            setRuntimeSeq();
        }//end_Method
    }//end_class
   
    /**
     * Runs the report from the command line.
     */
    public static void main(String[] args) {
        (new R92100s()).runCmd(args); 
    }//end_Method

    /**
     * Runs the query, calculation, format and total steps of queryAndSend without a request. It
     * skips sorting, top-N trimming and the session, and writes the report through writeReport
     * instead of sending a page.
     */
    public void runCmd(String[] args){
        PageAttrRpt attr = new Page();
        List report = new ArrayList();
        Map dataMap = null;
        //-----------
        runFromCommand = true;
        initialization();
        List appFields = attr.appFields();
        setSystemValues(null, appFields, null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        // runCmdInit turns the command-line arguments into the record list that the following
        // steps process.
        List records = runCmdInit(args, attr, appFields);
        doCalculation(null, records, appFields); 
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);
        dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        // Adds graph data for PDF output to the same map that setMapdata filled.
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        //-----------
        writeReport(attr, dataMap, report);
    }//end_method
    
} //end_class
