/*
 * Serves one report over a single database table, from a browser GET or from the command line.
 * doGet reads request parameters into a Page and then takes one of several paths: it re-sorts a
 * report kept in the session, shows the prompt page, hands the work to an e-mail runnable, or runs
 * the full pipeline. That pipeline is queryList, then formatResult, doTotals and setMapdata, then
 * an optional sort and sendPage. Mapper turns each result-set row into a Field, which holds a raw
 * "_o" value and a display string for every column. doTotals groups consecutive rows into
 * TableSection objects at three levels (0 grand total, 1 on PROFL breaks, 2 on RETRN breaks), and
 * sections and Fields both feed the page through dataMap.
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

/**
 * Report servlet; fields such as _query, _appConfig, _library and _appName come from ReportServlet
 * and are shared by every request this instance serves.
 */
public class R30009s extends ReportServlet
{
    private Logger log =LogManager.getLogger(R30009s.class);

    //----------------------------------------------------------------------------------
    // HTTP get
    //----------------------------------------------------------------------------------
    public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
        log.info("=====> "+_library+"/"+_appName+" starts...");
		//----------------------------------------------
        Page attr = new Page();
        // Builds the field list from Page.appFields and copies request values onto it and onto
        // attr's detail and total toggles; this is done before getRequests reads the rest of the
        // request.
        List appfields = applyRequestsToAppfields(req, res, attr);

        String msg0 = getRequests(req, res, attr);
        // _query is replaced on every request with a mapper bound to this request's field list,
        // and this happens before the msg0 check, so it is done even when doGet stops there.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        // A non-null message from getRequests ends the request here with no further output from
        // this method.
        if (msg0 != null)
            return;

        HttpSession session = req.getSession();
        ServletContext context = getServletContext();
        // The view key joins library, application name and the suffix "s", giving
        // "GARTANIA.R30009s" for this class.
        UserDefinedView myView = new UserDefinedView(req, res, context, _library+"."+_appName+"s",
            getVisitor(req).getLoginUser());
        // Any non-zero result means the view logic has already answered the request, so processing
        // stops.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return;		// view filter selected

        if (session.isNew())
            attr.isFirstTime = true;
        // init == 1 forces page resources and application properties to reload before checkReload
        // runs.
        if (attr.init == 1)
        {
            PageMaker.reset();				// reload JS and CSS files
            loadAppConfig(null, null);		// reload application properties
        }
        checkReload(attr, req);				// reload reports and .properties file
		// A configuration error stops the request with HTTP 500 and the error text in the message.
		if (_appConfig.errorMsg != null)
		{
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
        
        // dataMap carries everything the page template reads; later steps add rows, totals and
        // helper objects to it.
        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);		// user defined view selection list
        setSubtotalLevelsForMap(dataMap, req);

        //----------------------------------------------
        // should-be called from re-ordering the report
        //----------------------------------------------
        if (attr.reorder != null && attr.reorder.equals("Y"))
        {	// Display not-prompt-page report again
            List report = (List)session.getAttribute(_sessionKeyForReport);
            if (report != null) 
            {	// stored records from previous running
                // The report is sorted first and then passed through checkTop10 with
                // _appConfig.top_records, so any trimming applies to the sorted order.
                report = sortReport(report, attr);
                report = TableSection.checkTop10(report, _appConfig.top_records);

                setGreyNames(appfields, attr);
                String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, getClass(), res);

                // Rows are read back from the session and formatted again, because Field display
                // strings come only from formatRow.
                List savedRecords = getRecordsInSession(req, attr);
                formatResult(savedRecords, appfields, attr);
                // The report passed here is read from the session again, not the local sorted and
                // trimmed list, so the grand-total lookup in setMapdata uses the stored list.
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                // A fresh initial statement is built only so setVariables has one to work with; it
                // is never executed on this path.
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(req, res, dataMap, appfields, attr, sqlstmt);
                sendPage(req, res, report, attr, dataMap);
				return;
			}
		}
		//--------------------------------------------------------
		// initial entry for the report
		//--------------------------------------------------------
		String appSec = appSec(req,_library,_appName);
		if (!appSec.equals("OK"))
		{
            attr.setMessage(appSec);
            attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		// Called before the run check so attr.advDialogHTML is set even when the prompt page is
		// shown next.
		setVariables(req, res, dataMap, appfields, attr, sqlstmt);	// set attr.advDialogHTML
		// run == 0 covers a failed security check or any earlier error; the prompt page is redrawn
		// after the advanced security hook.
		if (attr.getRun() == 0)
		{	// incorrect password, or any other error
			checkAdvSec(req, res, attr, appfields, sqlstmt);
			setVariables(req, res, dataMap, appfields, attr, sqlstmt);
			displayPrompt(req, res, dataMap, appfields, attr, sqlstmt);
			return;
		}
		//----------------------------------------------------------------------------------
		// go ahead running the report
		//----------------------------------------------------------------------------------
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError)
        {	// show mapped error message, and check security again
			int n = attr.getRuntimeSequences().size();
			// The loop starts at index 1, so only sequences 1..n-1 have their error code replaced
			// by its description from msgDesc.
			for (int i=1; i<n; i++)
			{
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
            checkAdvSec(req, res, attr, appfields, sqlstmt);
			setVariables(req, res, dataMap, appfields, attr, sqlstmt);	// for temp-fixed fields
			// With onePage == 1 the errors are shown on the report page itself, with a null
			// report, instead of on the separate prompt page.
			if (attr.appConfig.onePage == 1)
			{
				setVariables(req, res, dataMap, appfields, attr, sqlstmt);
				sendPage(req, res, null, attr, dataMap);
			}
			else
				displayPrompt(req, res, dataMap, appfields, attr, sqlstmt);
			return;	// not run report if prompt key errors
		}
		//----------------------------------------------
        // Create SqlStatement object for SqlBuilder
        //----------------------------------------------
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        // The statement is stored in the session under _sessionKeyForStmt before the security and
        // system-value steps below are applied.
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(req, res, attr, appfields, sqlstmt);
		// Security constraints are applied to the statement before system values are placed into
		// it.
		CheckSecureBy(req, sqlstmt, attr);
		setSystemValues(req, appfields, sqlstmt);	// set appfields syscal values, if any

        // E-mail path: the browser is redirected first, then R30009t runs on a new thread with the
        // same request, response and data; doGet waits 1500 ms after starting that thread and
        // returns without querying.
        if (attr.getEmail_send() == 1)
        {	// send e-mail and return, then stop running
			res.sendRedirect(res.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R30009t(req, res, dataMap, appfields, attr, sqlstmt);	// send e-mail
            new Thread(email).start();
			try { Thread.sleep(1500); } catch(InterruptedException e) { e.printStackTrace(); }
			return;
        }
        // Normal path: query, total, format and send the report page.
        queryAndSend(req, res, dataMap, appfields, attr, getVisitor(req), sqlstmt);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /*************************************************************************************
     * Method: queryAndSend
     * * 
     * Queries from database, calculations, formatting, totalling and send to browser.
     *************************************************************************************/
    void queryAndSend(HttpServletRequest req, HttpServletResponse res, Map dataMap, List appfields,
        PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
            throws ServletException, IOException
    {
        // _query is replaced again with a mapper bound to this field list, so this method does not
        // depend on the one doGet set.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        // The page head is written before the query runs, so it reaches the response ahead of the
        // report body.
        UtilRpt.writeHeadSplash(attr, getClass(), res);	// show header paket
        //----------------------------------------------------
        // query the database,  do calculations and formatting
        //----------------------------------------------------

        String[] dspsqlar = new String[1];
        List records =
            queryList(req, res, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(req, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        // doTotals fills report with TableSection objects in row order, ending with the
        // grand-total section.
        doTotals(records, appfields, report, attr);
        // Map data is set from the unsorted report, so grandTotal is taken from the section
        // doTotals added last.
        setMapdata(records, report, dataMap, attr);
        HttpSession session = req.getSession();
        // For advanced sort the whole report is saved before any sort or trimming, which lets the
        // reorder path in doGet sort it again later.
        if (attr.getAdvancedSort() == 1)
        	saveReportInSession(req, report, attr);	// for adv sort, save the whole report 
        //--------------------------
        // sort the report if needed
        //--------------------------
        if (attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)
            report = sortReport(report, attr);
        // Only the trimmed report2 is sent; the full report stays in dataMap and in the session.
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, req);

        attr.isReportPage = true;
        // A blank Field is supplied for the page to use where an empty row is needed.
        attr.emptyRow = new R30009s.Field();
        sendPage(req, res, report2, attr, dataMap);
    }

    /*************************************************************************************
     * Method: queryList
     * * 
     * Fetch records from database
     *************************************************************************************/
    List queryList(HttpServletRequest req, HttpServletResponse res, Map dataMap,
        List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
            throws ServletException, IOException
    {
		//--------------------------
		// apply temp sort field
		//--------------------------
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        // The sort type defaults from the first key's declared order, 1 for ASC and 0 otherwise; a
        // "sort_typ" request parameter overrides it.
        int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC"))? 1: 0;
        int sortType = Util.getRequestParam(req, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);

        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        // When prompt keys had errors no query runs: records stays empty and the displayed SQL is
        // the statement text as built.
        if (!attr.hasError)
        {	// when there's no error for the sql builder statement
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            // Every row returned is saved, including when the max_web_records cap below later
            // empties the list.
            saveRecordsInSession(req, records, attr);	// normally all the qualified records
            String sesKey = _library+_appName+_sessionKey1PageReportRecords;
            if (req != null && req.getSession() != null)
            {
                // The one-page record key is cleared on every run; it is set again only for
                // REQ_1PAGE_SELECTIONS requests that return rows, and dbRecordExist mirrors that.
                req.getSession().setAttribute(sesKey, null); // clear old one
                if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
                {
                    attr.dbRecordExist = false;
                    if (records.size() > 0)
                    {
                        req.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }
            // A query error takes precedence, so "record-does-not-exist" is shown only when the
            // query ran cleanly and returned no rows.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
               attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            }
            else
                if (records.size() == 0) {
				   attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			    }
            // Over the cap the list is emptied unless this is a prompt page; for example, with
            // max_web_records 1000 and 1001 rows the page gets no rows and no
            // "record-does-not-exist" message, because that check ran first.
            if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
                records.clear();
            // The displayed SQL is replaced by the statement the query object actually ran.
            dspsql = queryobj.getSql().sqlstmt;
        }
        dspsqlar[0] = dspsql;
        return records;
    }

    //******************************************************************
    //	Methods: application attributes
    //******************************************************************
    public void initApplicationAttributes()
    {
        // Defaults: detail lines on, grand total (index 0) on, PROFL subtotals (1) and RETRN
        // subtotals (2) off, and no page break at either subtotal level.
        _appName = "R30009";
        _appNumber = 30009;
        _library = "GARTANIA";
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[2] = 0;
        _showTotalDft[1] = 0;
        _newPage[2] = false;
        _newPage[1] = false;
    }
    //******************************************************************
    //	Methods: sub-total levels from request into data map
    //******************************************************************
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest req)
    {
        // sub-totals toggle, detail toggle
        dataMap.put("G_TOTAL", Util.getRequestParam(req, "G_TOTAL", 0));	// 0,1
        dataMap.put("S_RETRN", Util.getRequestParam(req, "S_RETRN", 0));	// 0,1
        dataMap.put("S_PROFL", Util.getRequestParam(req, "S_PROFL", 0));	// 0,1
    }
    /*************************************************************************************
     * Method: setMapdata
     *************************************************************************************/
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
    {
        // With no rows, both row entries get blank Fields, so the template always finds them.
        int rows = records.size();
        Field f0 = (rows > 0)? (Field)records.get(0) : new Field() ;
        Field fl = (rows > 0)? (Field)records.get(rows-1) : new Field() ;
        Field fg = new Field();
        if (report.size() > 0)
        { 	// at least one section
            // The last section is the level-0 section from doTotals, and entry 0 of its subtotals
            // is the grand total only when showTotal[0] == 1; otherwise it is a Field(0)
            // placeholder.
            TableSection gsec = (TableSection)report.get(report.size()-1);
            fg = (Field)gsec.getSubtotals().get(0);	// check grand total level later
        }
        // "row0" receives the last record and "row" the first.
        dataMap.put("row0", fl);
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg);			// same as grandTotal0
        dataMap.put("grandTotal0", fg);			// grand total?
        dataMap.put("calc", new Calc(attr));	// math functions class
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
    }
    /*************************************************************************************
     * Method: applyRequestsToAppfields
     * 
     * Apply HttpServletRequest to AppField objects
     *************************************************************************************/
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
    {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);		// copy request value to appfields
        // Index mapping for showTotal: 0 is G_TOTAL, 1 is S_PROFL and 2 is S_RETRN; each defaults
        // to 0 when the parameter is absent.
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);	// 0,1
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);// 0,1
        attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0);// 0,1
        attr.showTotal[1] = Util.getRequestParam(req, "S_PROFL", 0);// 0,1

        return appfields;
    }
    /*************************************************************************************
     * Method: Prompting for user to enter selection values
     *************************************************************************************/
    void displayPrompt(HttpServletRequest req, HttpServletResponse res, Map dataMap,
        List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
            throws ServletException, IOException
    {
        // Empty lists make every map key exist with blank Fields before the prompt page is drawn.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
        	setDropdowns(appfields, attr, sqlstmt);
        //-----------------------------------------
        // clear previously stored data
        //-----------------------------------------
        String sesKey = _library+_appName+_sessionKey1PageReportRecords;
        req.getSession().setAttribute(sesKey, null); // clear
        // For a one-page selection request that passes security, detail is forced off and level-1
        // subtotals on, and a separate statement is queried so queryList stores the rows in the
        // session; the returned list itself is not kept.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(req, _library, _appName).equals("OK"))
        {	// build dropdowns, query if email-able
			attr.showDetail = 0;
			attr.showTotal[1] = 1;	// show level-1 sub-totals
	        SqlStatement sqlstmt_d = getInitSql2(attr);
	        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(req, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
            setSystemValues(req, appfields, sqlstmt_d);
			queryList(req, res, dataMap, appfields, attr, getVisitor(req), dspsqlar, sqlstmt_d);
        }
        // The prompt page is always sent with a null report.
        sendPage(req, res, null, attr, dataMap);
    }
    /*************************************************************************************
     * Method: doCalculation
     * * 
     * Do NON-math calculation
     *************************************************************************************/
    void doCalculation(HttpServletRequest req, List rows, List appfields)
    {
        CalcUtil calc = new CalcUtil();
        //---------------
        // Iterate rows
        //---------------
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext())
        {
            Field field = (Field)iter.next();
        }
    }

    /*************************************************************************************
     * Method: setSystemValues
     * *
     * Set calculated system values to be used in process
     *************************************************************************************/
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
    {
        CalcUtil calc = new CalcUtil();
		String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    //******************************************************************
    //	Methods: Custom format result-set, if default formatResult()
    //           does not handle it
    //******************************************************************
    void formatResult(List rows, List appfields, PageAttrRpt attr)
    {
        // The formatter is built from attr.outfmt and used for every row; addSection formats
        // totals with a default formatter instead.
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        
        Iterator iter = rows.iterator();
        while (iter.hasNext())
        {
            Field row = (Field)iter.next();
            formatRow(row, appfields, fmt);
        }
    }
	//******************************************************
	//	Methods: original non-string field value to display
	//******************************************************
    void formatRow(Field row, List appfields, FormatNumber fmt)
    {
        // Each display string is built from its raw "_o" value, looked up by the names used in
        // Page.appFields, for example "CSAPP#" for the CSAPPP_ property.
        row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
        row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
        row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
        row.setPFILE(fmt.format(row.getPFILE_o(), "PFILE", appfields));
        row.setPRECD(fmt.format(row.getPRECD_o(), "PRECD", appfields));
        row.setPLIBR(fmt.format(row.getPLIBR_o(), "PLIBR", appfields));
        row.setPRORA(fmt.format(row.getPRORA_o(), "PRORA", appfields));
        row.setPDWNLD(fmt.format(row.getPDWNLD_o(), "PDWNLD", appfields));
        row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
        row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
        row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
        row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
        row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
    }
    //******************************************************************
    //	Methods: Calculate sub-totals, grand total
    //******************************************************************
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
    {
        // totals[0] is the grand total, totals[1] the PROFL level and totals[2] the RETRN level;
        // details holds only the rows since the last break.
        List details = new ArrayList();
        Field[] totals = new Field[3];
        for (int i=0; i<totals.length; i++)
            totals[i] = new Field();
        // This starting value is never compared, because firstTime skips the break checks on the
        // first row.
        BigDecimal saveRETRN = new BigDecimal(Math.PI);
        String savePROFL = "";
        boolean firstTime = true;
        //---------------
        // Iterate rows
        //---------------
        Iterator iter = rows.iterator();
        while (iter.hasNext())
        {
            Field row = (Field)iter.next();
            //---------------------------------
            // PROFL changes, add level-1 sub-total;
            // RETRN changes, add level-2 sub-total
            //---------------------------------
            if (!firstTime)
            {
                // A PROFL change closes a level-1 section, which also emits the level-2 totals;
                // RETRN is checked only when PROFL did not change. With rows
                // (A,1),(A,1),(A,2),(B,2): row 3 closes a level-2 section of 2 rows, row 4 a
                // level-1 section of 1 row, and the end a level-0 section of 1 row.
                if (!UtilRpt.compString(savePROFL, row.getPROFL_o()) && attr.includeKey(1))
                {
                    addSection(details, totals, 1, appfields, report, attr);
                    details = new ArrayList();
                }
                else
                if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2))
                {
                    addSection(details, totals, 2, appfields, report, attr);
                    details = new ArrayList();
                }
            }
            details.add(row);
            // The row is added after the break check, so it counts toward the new section's totals
            // and not the one just closed.
            addSubtotal1(totals, row);
            saveRETRN = row.getRETRN_o();
            savePROFL = row.getPROFL_o();
            firstTime = false;
        }
        // Empty input produces an empty report with no grand-total section.
        if (rows.size() > 0)
        {	// level 0: add grand total
            addSection(details, totals, 0, appfields, report, attr);
        }
    }

    //******************************************************************
    //	Methods: Add current row to sub-totals at each level; to be
    //           display at the end of each new section.
    //******************************************************************
    void addSubtotal1(Field[] totals, Field row)
    {
        // Numeric columns RETRN, CSAPPP_, DATLST and TIMESR are added into all three levels; for
        // example RETRN 3 then 4 gives 7 at every level. Text columns are overwritten, so a total
        // carries the last row's text.
        for (int i=0; i<totals.length; i++)
        {
            Field total = totals[i];
            total.setPROFL_o(row.getPROFL_o());
            total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
            total.setRETDS_o(row.getRETDS_o());
            total.setPFILE_o(row.getPFILE_o());
            total.setPRECD_o(row.getPRECD_o());
            total.setPLIBR_o(row.getPLIBR_o());
            total.setPRORA_o(row.getPRORA_o());
            total.setPDWNLD_o(row.getPDWNLD_o());
            total.setRPTNAM_o(row.getRPTNAM_o());
            total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
            total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
            total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
            total.setPRCRT_o(row.getPRCRT_o());
        }
    }
    //************************************************************
    //	Methods: Add complete one section into the report
    //************************************************************
    void addSection(List details, Field[] totals, int level, List appfields,
    	List report, PageAttrRpt attr)
    {
    	// Totals use the default number format, not attr.outfmt.
    	FormatNumber fmt = new NumberFormat();	// use default format
		TableSection section = new TableSection();
        section.setLevel(level);
        // lastDetail is always set; detail rows are attached for display only when showDetail ==
        // 1.
        section.setLastDetail(details);
        if (attr.showDetail == 1)
        	section.setDelailRows(details); 			// should display detail lines
        section.setLastDetailBlank(new Field());		// blank field to control tailing horiz. line
        // Levels above this section's own get Field(0) placeholders, so subtotal indexes equal
        // levels: a level-2 section holds [F0, F0, t2], level 1 [F0, t1, t2], and level 0 [t0, t1,
        // t2].
        for (int i=0; i<level; i++)
        {	// differs from level totals, put empty field there
        	section.getSubtotals().add(new Field(0));
        	section.getSubtotalsc().add(new Field(0));
        }
        for (int i=level; i<totals.length; i++)
        {	// for level totals, display set-off blocks
        	// A hidden total becomes a Field(0) placeholder in subtotals, while subtotalsc always
        	// holds the real total for calculations.
        	if (attr.showTotal[i] == 1)
        	{
        		formatRow(totals[i], appfields, fmt);
        		section.getSubtotals().add(totals[i]);
        	}
        	else	// hide the total line
        		section.getSubtotals().add(new Field(0));
        	section.getSubtotalsc().add(totals[i]);		// complete totals for calc reference
        	// The condition holds for level-0 and level-1 sections only; a level-2 section never
        	// calls setCalcTotal.
        	if (level < totals.length-1)   // not process for grand total
                setCalcTotal(report, i, totals[i]);
        	// Every level from this one up is reset after it is emitted, while lower levels keep
        	// accumulating; a RETRN break restarts totals[2] only.
        	totals[i] = new Field();	// re-init
        }
        report.add(section);
    }
    /*************************************************************************************
     * Method: checkAdvSec
     * *
     * Advanced security check; nothing is checked for this report.
     *************************************************************************************/
    void checkAdvSec(HttpServletRequest req, HttpServletResponse res, Page attr,
		List appfields, SqlStatement sqlstmt)
    {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    }
	//******************************************************************
	// Sort multi-level section; sort by totals or detail columns
	//******************************************************************
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
    {
        // With sortTotals the list holds TableSections ordered by their subtotal at lastLvl;
        // otherwise it holds detail Fields.
        if (sortTotals)
        	Collections.sort(list, new Sorter(sortCol, colType, lastLvl));	// sort totals field
        else
        	Collections.sort(list, new Sorter(sortCol, colType));			// sort detail fields
    }
	//******************************************************************
	//	Sorting class
	//******************************************************************
    class Sorter implements Comparator
    {
        private String name;
        private int aord, lastLvl;
        private boolean sortTotals;
        public Sorter(String name, int aord) {
            this.name = name;
            // aord 1 gives a multiplier of -1, which reverses the order to descending; any other
            // value sorts ascending.
            this.aord = (aord==1)? -1:1;	// 1 for descending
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
            if (sortTotals) {
            	TableSection sec1 = (TableSection)o1;
            	TableSection sec2 = (TableSection)o2;	// make sure they're TableSection objects
            	// This entry can be a Field(0) placeholder when that level's total is hidden, and
            	// then it compares by its default empty or zero values.
            	f1 = (Field)sec1.getSubtotals().get(lastLvl);
            	f2 = (Field)sec2.getSubtotals().get(lastLvl);
            }
            else {
	            f1 = (Field)o1;
	            f2 = (Field)o2;
            }
            // An unknown column name leaves comp at 0, and Collections.sort is stable, so the list
            // keeps its order.
            int comp = 0;
            if (name.equals("PROFL")) comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
            if (name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
            if (name.equals("RETDS")) comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
            if (name.equals("PFILE")) comp = CompareValue.compare(f1.getPFILE_o(), f2.getPFILE_o(), " ", " ", "");
            if (name.equals("PRECD")) comp = CompareValue.compare(f1.getPRECD_o(), f2.getPRECD_o(), " ", " ", "");
            if (name.equals("PLIBR")) comp = CompareValue.compare(f1.getPLIBR_o(), f2.getPLIBR_o(), " ", " ", "");
            if (name.equals("PRORA")) comp = CompareValue.compare(f1.getPRORA_o(), f2.getPRORA_o(), " ", " ", "");
            if (name.equals("PDWNLD")) comp = CompareValue.compare(f1.getPDWNLD_o(), f2.getPDWNLD_o(), " ", " ", "");
            if (name.equals("RPTNAM")) comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");
            if (name.equals("CSAPP#")) comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
            if (name.equals("DATLST")) comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
            if (name.equals("TIMESR")) comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
            if (name.equals("PRCRT")) comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
            return comp * aord;
        }
    }
    
    /**
     * Resultset mapper class for mapRow
     */
    static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig)
		{ this.appFields = appFields; this.appConfig = appConfig; }
        //******************************************************************
        //	Methods: database result set
        //******************************************************************
        @Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

            // Columns are read by position 1 to 13 in the same order as Page.appFields, so the
            // SELECT order must match.
            Field row = new Field();
            row.setPROFL_o(rs.getString(1));
            // Numeric columns that are null become 0 before rounding with appConfig.roundDetail,
            // so totals never add a null.
            BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
            bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o(bg2);
            row.setRETDS_o(rs.getString(3));
            row.setPFILE_o(rs.getString(4));
            row.setPRECD_o(rs.getString(5));
            row.setPLIBR_o(rs.getString(6));
            row.setPRORA_o(rs.getString(7));
            row.setPDWNLD_o(rs.getString(8));
            row.setRPTNAM_o(rs.getString(9));
            BigDecimal bg10 = checkNull(rs.getBigDecimal(10));
            bg10 = CalcUtil.checkRound(bg10, appConfig.roundDetail, "CSAPPP_", appFields);
            row.setCSAPPP__o(bg10);
            BigDecimal bg11 = checkNull(rs.getBigDecimal(11));
            bg11 = CalcUtil.checkRound(bg11, appConfig.roundDetail, "DATLST", appFields);
            row.setDATLST_o(bg11);
            BigDecimal bg12 = checkNull(rs.getBigDecimal(12));
            bg12 = CalcUtil.checkRound(bg12, appConfig.roundDetail, "TIMESR", appFields);
            row.setTIMESR_o(bg12);
            row.setPRCRT_o(rs.getString(13));
            return row;
        }
        /**
         * Treats SQL NULL from getBigDecimal as zero.
         */
        BigDecimal checkNull(BigDecimal bd) { return (bd==null)? new BigDecimal(0) : bd; }
    };
    
    /*******************************************************
     * * Field.java
     * 
     * Row fields with setters/getters for:
     *   PROFL RETRN RETDS PFILE PRECD PLIBR
     *   PRORA PDWNLD RPTNAM CSAPPP DATLST TIMESR
     *   PRCRT
     *******************************************************/
    
    public static class Field implements FieldRow, Serializable
    {
        /**
         * Each column has a display string and a raw "_o" value; numeric raw values start at zero
         * so addSubtotal1 can add to fresh totals directly.
         */
        private String    PROFL = "";
        private String    PROFL_o = "";
        private String    RETRN = "";
        private BigDecimal    RETRN_o = new BigDecimal(0);
        private String    RETDS = "";
        private String    RETDS_o = "";
        private String    PFILE = "";
        private String    PFILE_o = "";
        private String    PRECD = "";
        private String    PRECD_o = "";
        private String    PLIBR = "";
        private String    PLIBR_o = "";
        private String    PRORA = "";
        private String    PRORA_o = "";
        private String    PDWNLD = "";
        private String    PDWNLD_o = "";
        private String    RPTNAM = "";
        private String    RPTNAM_o = "";
        private String    CSAPPP_ = "";
        private BigDecimal    CSAPPP__o = new BigDecimal(0);
        private String    DATLST = "";
        private BigDecimal    DATLST_o = new BigDecimal(0);
        private String    TIMESR = "";
        private BigDecimal    TIMESR_o = new BigDecimal(0);
        private String    PRCRT = "";
        private String    PRCRT_o = "";
        /**
         * The no-arg constructor sets dsp to 1; Field(0) builds the placeholders addSection puts
         * in unused subtotal slots.
         */
        private int dsp; // control sections without detail lines
        
        public String getPROFL() {return PROFL;}
        public void setPROFL(String value) {PROFL = value;}
        public String getPROFL_o() {return PROFL_o;}
        public void setPROFL_o(String value) {PROFL_o = value;}
        public String getRETRN() {return RETRN;}
        public void setRETRN(String value) {RETRN = value;}
        public BigDecimal getRETRN_o() {return RETRN_o;}
        public void setRETRN_o(BigDecimal value) {RETRN_o = value;}
        public String getRETDS() {return RETDS;}
        public void setRETDS(String value) {RETDS = value;}
        public String getRETDS_o() {return RETDS_o;}
        public void setRETDS_o(String value) {RETDS_o = value;}
        public String getPFILE() {return PFILE;}
        public void setPFILE(String value) {PFILE = value;}
        public String getPFILE_o() {return PFILE_o;}
        public void setPFILE_o(String value) {PFILE_o = value;}
        public String getPRECD() {return PRECD;}
        public void setPRECD(String value) {PRECD = value;}
        public String getPRECD_o() {return PRECD_o;}
        public void setPRECD_o(String value) {PRECD_o = value;}
        public String getPLIBR() {return PLIBR;}
        public void setPLIBR(String value) {PLIBR = value;}
        public String getPLIBR_o() {return PLIBR_o;}
        public void setPLIBR_o(String value) {PLIBR_o = value;}
        public String getPRORA() {return PRORA;}
        public void setPRORA(String value) {PRORA = value;}
        public String getPRORA_o() {return PRORA_o;}
        public void setPRORA_o(String value) {PRORA_o = value;}
        public String getPDWNLD() {return PDWNLD;}
        public void setPDWNLD(String value) {PDWNLD = value;}
        public String getPDWNLD_o() {return PDWNLD_o;}
        public void setPDWNLD_o(String value) {PDWNLD_o = value;}
        public String getRPTNAM() {return RPTNAM;}
        public void setRPTNAM(String value) {RPTNAM = value;}
        public String getRPTNAM_o() {return RPTNAM_o;}
        public void setRPTNAM_o(String value) {RPTNAM_o = value;}
        public String getCSAPPP_() {return CSAPPP_;}
        public void setCSAPPP_(String value) {CSAPPP_ = value;}
        public BigDecimal getCSAPPP__o() {return CSAPPP__o;}
        public void setCSAPPP__o(BigDecimal value) {CSAPPP__o = value;}
        public String getDATLST() {return DATLST;}
        public void setDATLST(String value) {DATLST = value;}
        public BigDecimal getDATLST_o() {return DATLST_o;}
        public void setDATLST_o(BigDecimal value) {DATLST_o = value;}
        public String getTIMESR() {return TIMESR;}
        public void setTIMESR(String value) {TIMESR = value;}
        public BigDecimal getTIMESR_o() {return TIMESR_o;}
        public void setTIMESR_o(BigDecimal value) {TIMESR_o = value;}
        public String getPRCRT() {return PRCRT;}
        public void setPRCRT(String value) {PRCRT = value;}
        public String getPRCRT_o() {return PRCRT_o;}
        public void setPRCRT_o(String value) {PRCRT_o = value;}
        
        @Override
        public int getDsp() { return dsp; }
        
        public Field() { dsp = 1; }
        
        public Field(int dsp) { this.dsp = dsp; }

        /**
         * Get row values
         */
        public List rowValues()
        {
        	// Returns the display strings in column order; they stay empty until formatRow fills
        	// them.
        	List row = new ArrayList();
        	row.add(PROFL);
        	row.add(RETRN);
        	row.add(RETDS);
        	row.add(PFILE);
        	row.add(PRECD);
        	row.add(PLIBR);
        	row.add(PRORA);
        	row.add(PDWNLD);
        	row.add(RPTNAM);
        	row.add(CSAPPP_);
        	row.add(DATLST);
        	row.add(TIMESR);
        	row.add(PRCRT);
            
            return row;
        }
    }

    /*******************************************************
     * * ReportPage.java
     * 
     * This class is for customization.
     *******************************************************/
	
    public static class Page extends PageAttrRpt 
    {
        /** constructor */
        public Page() { setFiles(); }
        
        // run sequence parameters
        public void setAdvSearchValues(List fields)
        { }
        
        //*****************************************************
        // Method: set AppField objects
        //*****************************************************
        @Override
        public List appFields() {
			List fields = new ArrayList();
			AppField fld = null;

            // PROFL is key 1 and RETRN key 2, both ascending; these are the level-1 and level-2
            // break fields in doTotals.
            fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "", "Profile", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Appl #", "####");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("RETDS", 100, "  ", " ", " ", 1, "", "Description", "");
            fields.add(fld);
            fld = new AppField("PFILE", 50, "  ", " ", " ", 1, "", "Physical file name", "");
            fields.add(fld);
            fld = new AppField("PRECD", 50, "  ", " ", " ", 1, "", "Record name", "");
            fields.add(fld);
            fld = new AppField("PLIBR", 50, "  ", " ", " ", 1, "", "File library", "");
            fields.add(fld);
            fld = new AppField("PRORA", 1, "  ", " ", " ", 1, "", "Replace or add", "");
            fields.add(fld);
            fld = new AppField("PDWNLD", 1, "  ", " ", " ", 1, "", "Download", "");
            fields.add(fld);
            fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "", "Program", "");
            fields.add(fld);
            fld = new AppField("CSAPP#", 3, "00", " ", " ", 1, "", "C/S Appl. Type#", "####");
            fields.add(fld);
            fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last used", "###############################-##-##");
            fields.add(fld);
            fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Times Run", "-###0;###0");
            fields.add(fld);
            fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Author", "");
            fields.add(fld);
			// Logical fields are appended after the thirteen columns that Mapper reads by
			// position.
			addLogicals(fields);
            return fields;
        }
        
    	//-----------------------------------------------------------------------------
		// Method: Set sql from clause
		//-----------------------------------------------------------------------------
        void setFiles()
		{
	        // A single table with alias T01 and no joins, so sqlFiles holds only entry 0.
	        String sqlFile = "GARTANIA.FENNELIN40 T01";
	        boolean hasJoinFile = false;
	        String[] sqlJoinFile = null;
	        String[] sqlJoins = null;
	        String sqlJoinType = null;
	        String[] logicals = new String[0];
	        String[] logicalFields = new String[0];
	        String sqlWhere[][] = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null)
                for (int i=0; i<sqlJoinFile.length; i++)
                    sqlFiles.add(i+1, sqlJoinFile[i]);
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
            // Runtime sequences are built only after the FROM, join and where settings above are
            // assigned.
            setRuntimeSeq();			// PageAttrRpt method
        }
    }
	/************************************************
	 * * Invocation for command-line environment
	 ************************************************/
    public static void main(String args[])
    {
        // Command-line entry point; arguments pass unchanged to runCmd.
        new R30009s().runCmd(args);
    }
    /**
     * Called from the command line
     */
    public void runCmd(String[] args)
    {
	   	// Runs the same pipeline as queryAndSend with no servlet request, so null is passed
	   	// wherever a request is expected.
	   	PageAttrRpt attr = new Page();
        List report = new ArrayList();
        // runFromCommand is set before initialization runs.
        runFromCommand = true;
        initialization();
		List appFields = attr.appFields();
        setSystemValues(null, appFields, null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        // runCmdInit takes the arguments and returns the fetched records, using the _query mapper
        // set just above.
        List records = runCmdInit(args, attr, appFields);
        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);		// custom formats for this class fields
        doTotals(records, appFields, report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        // The report goes to an output file instead of an HTTP response; the full report is
        // written, with no sorting or trimming applied.
        writeReport(attr, dataMap, report);	// write the report to output file
    }
}
