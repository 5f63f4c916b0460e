/*
 * Serves a report over rows read from one table left-outer-joined to a second table, filtered by a
 * prompt value on T01.RETRN, and can also write the same report from the command line. doGet
 * chooses one of several paths: re-sorting a report already held in the session, showing the
 * prompt page, showing validation errors, handing off to an email thread, or a fresh run through
 * queryAndSend. A fresh run reads rows through Mapper, formats them, groups them into TableSection
 * objects by control breaks in doTotals, fills the template map in setMapdata and sends the page.
 * Level 0 is the grand total and levels 1 to 3 break on RETRN, FILE# and FIELD. The same level
 * number indexes showTotal, the totals array and each section's subtotals list.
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

/** Retrieve fields from record format FENNELIN41 */
public class R00932s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00932s.class);

	public R00932s() {
		super();
	}
	
   /**
    * The checks run in a fixed order: request parameters, the user-defined view, a config reload,
    * the session re-sort, security, the prompt, validation, and finally email or a query.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
   	log.info("=====> "+_library + "/" + _appName+" starts...") ;        
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message from getRequests ends the request with nothing more written by this
        // method.
        String msg0 = getRequests(request, response, attr);
		
		// This is set before the msg0 check, so even a request that stops there leaves _query
		// bound to this request's field list.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) {
			return;
		}
		HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context,
                _library + "." + _appName + "s", getVisitor(request).getLoginUser());
         // A non-zero result means the view has already answered the request, so nothing more may
         // be written to the response.
         int redirected = myView.runUserDefinedView(session);
         if (redirected != 0) {
         	return;
         }
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// With init 1, PageMaker is reset and the configuration is reloaded before checkReload and
		// the errorMsg test below read it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
	  	if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap();

        dataMap.put("view_select_list", myView.viewSelectList);	
        setSubtotalLevelsForMap(dataMap, request);
        // re-sort requests
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {  // has records in session
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// setMapdata is given the report as stored in the session, not the sorted and
				// trimmed list, so the map's grand total is taken from the last section of the
				// stored list.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}	
		/* from here should be for fresh run */
		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" is shown as the page message, and run is forced to 0 so that
		// only the prompt is shown.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// A run value of 0 means the prompt page is shown without querying.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);			
            return;
		}
		// check validation
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// Error codes on the runtime sequences, from index 1 onward, are replaced by their
			// message text before the page is shown again.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			
			// With onePage set to 1, the single combined page is sent with no report rows;
			// otherwise the prompt page is sent.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// This runs before the statement is put in the session, so the statement stored there
		// already carries the prompt conditions.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);  // add ? where
		
	    session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);

	    CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
	    // For email, the browser is redirected first. The email runs on its own thread and is given
	    // a copy of the request and a response of its own. This request returns after a 1.5 second
	    // pause.
	    if (attr.getEmail_send() == 1) {
	    	response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
	    	Runnable email = new R00932t(request, response, dataMap, appfields, attr, sqlstmt);
	     	new Thread(email).start();
	     	try {
	     		Thread.sleep(1500);
	     	} catch (InterruptedException e) { e.printStackTrace();}
	    	return;
	    }  
	    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
	    
        log.info("  -----> "+_library + "/" + _appName+" ends.") ;        
    
   }
   
   /**
    * The steps are: query, join data, calculation, detail formatting, grouping into sections,
    * template map, optional session save, column sort, record limit, then the page.
    */
   void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		// The one-element array lets queryList hand back the SQL text for the debug display along
		// with the record list.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		R00934s.setJoin(request, dataMap, attr, visitor, "S");
		doCalculation(request, records, appfields);
		// Detail rows are formatted here. Total rows are formatted later in addSection, and only
		// for the levels that are shown.
		formatResult(records, appfields, attr);
		List report  = new ArrayList();
	    doTotals(records, appfields, report, attr);

	    setMapdata(records, report, dataMap, attr);
	    request.getSession();
		// The report is saved before the column sort below, so the session copy keeps the order
		// that doTotals built.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}	    
	    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
	    setDebugData(dspsqlar[0], attr, request);
	    attr.isReportPage = true;
	    attr.emptyRow = new Field();
	    sendPage(request, response, report2, attr, dataMap);  
   }
   
	/**
	 * Returns the mapped rows, or an empty list when attr.hasError is true or the rows exceed the
	 * record limit. It sets the page message and the sort settings as side effects.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		// set sort column / type
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int  sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1: 0;  // from field
   		// A request without sort_typ falls back to 1 when the first key is ASC and to 0 otherwise.
   		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp); // from web requests, defaulting to the field's order
   		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When hasError is true, no query runs and the caller gets an empty list along with the
		// statement's unchanged SQL text.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			
			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			// The one-page records key is cleared on every run and set again only for one-page
			// selection requests that returned rows, so dbRecordExist is true only in that case.
			if (request != null && request.getSession() != null) {		
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			// A query error takes precedence over the "record-does-not-exist" message, which is
			// used only when the query ran cleanly and returned no rows.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {	
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}    			   
  			// If the count exceeds max_web_records on a non-prompt page, the list is emptied with
  			// no message. For example, with a limit of 1000, 1001 rows become an empty list, and
  			// doTotals then builds no sections.
  			if (records.size() > (_appConfig.max_web_records) && !attr.ispromptPage) {
  				records.clear();
   			}  
  			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		
		return records;
	}

	/**
	 * By default the grand total (index 0) and the FIELD level (index 3) are shown, the RETRN and
	 * FILE# levels are hidden, and no level starts a new page.
	 */
	public void initApplicationAttributes() {
		_appName = "R00932";
		_appNumber = 932;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[3] = 1;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	/**
	 * Copies the four subtotal switches into the template map, with 0 used when a parameter is
	 * absent. The request parameter "S_FILE#" is stored under the key "S_FILEP_".
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0));
		dataMap.put("S_FILEP_", Util.getRequestParam(request, "S_FILE#", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}
	

	/**
	 * row0 is the last detail row and row is the first. With no records, both are fresh Field
	 * objects.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		// The last section comes from the final level-0 call in doTotals. Its subtotal 0 is the
		// grand-total accumulator, or a Field(0) placeholder when G_TOTAL is off.
		if (report.size() > 0) { // grand total is the first subtotal of the last section
			TableSection  gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", fl);  // row zero = last row
		dataMap.put("row", f0); 
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
 		dataMap.put("detailsCounter", rows); 
	}

	/**
	 * Absent parameters read as 0. The showTotal indexes follow the break levels in doTotals: 0
	 * for the grand total, 1 for RETRN, 2 for FILE# and 3 for FIELD.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();

	    setFieldsAttr(req, attr, appfields);		
		
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_FIELD", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_FILE#", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}
	
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        // Dropdown lists are filled only on the one-page selections request.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
        	setDropdowns(appfields, attr, sqlstmt);
        }
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);

		// On a one-page request that passes security, details are turned off and level-1 totals
		// turned on, and a separate statement is queried. Its result list is discarded here;
		// queryList passes it on through the session key and dbRecordExist.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
  	   sendPage(request, response, null, attr, dataMap);
    }	
   
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil cala = new CalcUtil();
		String workFld = "";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field field = (Field) iter.next();
		}
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil cala = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	 /**
	  * Every row's display strings are overwritten from its raw values, using the number format
	  * built from attr.outfmt.
	  */
	 void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);  
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	
	/**
	 * The FILEP_ display string is formatted under the app field name "FILE#", the name declared
	 * in Page.appFields.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
		row.setFIELD1(fmt.format(row.getFIELD1_o(), "FIELD1", appfields));
	}
	
	/**
	 * This is a control-break pass: rows are grouped only while they are adjacent, so the grouping
	 * depends on the order the query returned them in. Each closed group becomes one TableSection
	 * added to report.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
  		List details = new ArrayList(); 
		// There are four accumulators, one per level, and the array index equals the level number.
		int subTotals = 4;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}
		String saveFIELD = "";
		// These starting values are never compared, because the first row skips the break tests.
		BigDecimal saveFILEP_ = new BigDecimal(Math.PI);  
		BigDecimal saveRETRN = new BigDecimal(Math.PI);  
		boolean firstTime = true;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			if (!firstTime) {
				// Only the highest changed level among those includeKey allows closes a group, and
				// addSection at that level also closes every deeper level. For example, with rows
				// where RETRN is 1, 1, 2, the third row closes a level-1 section that holds the
				// first two rows and resets totals 1 to 3, while totals[0] keeps summing.
				if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if (saveFILEP_.compareTo(row.getFILEP__o()) != 0 && attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				} else if (!UtilRpt.compString(saveFIELD, row.getFIELD_o()) && attr.includeKey(3)) {
					addSection(details, totals, 3, appfields, report, attr);
					details = new ArrayList();
				}
			}
			// Each row joins the current group whatever showDetail is. addSection decides whether
			// the rows are displayed.
			details.add(row);  // for show detail is on. Anyway should be added
			addSubtotal1(totals, row);
			
			saveFIELD = row.getFIELD_o();
			saveFILEP_ = row.getFILEP__o();
			saveRETRN = row.getRETRN_o();
			
			firstTime = false;
		}
		// The closing level-0 section always carries the grand total, which setMapdata reads. When
		// there are no rows, no section is added at all.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}
			
	/**
	 * Each row goes into all four accumulators. Numeric columns are summed (for example, SEQNO
	 * values 2 and 3 give 5 at each level), while string columns keep the last row's value.
	 */
	void addSubtotal1(Field[] totals, Field row) {
 		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setRECRD_o(row.getRECRD_o());  // save last
			total.setFIELD_o(row.getFIELD_o());  // save last
			total.setFILEP__o(total.getFILEP__o().add(row.getFILEP__o()));
			total.setFIELD1_o(row.getFIELD1_o());  // save last
		}
		
	}
	/**
	 * Each section's subtotals list always has four entries. Indexes below the level hold Field(0)
	 * placeholders, and indexes from the level up hold the accumulator, or a placeholder when that
	 * level's showTotal is off. subtotalsc always receives the raw accumulators.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
 		// Totals use a NumberFormat built without attr.outfmt, whereas formatResult builds its
 		// format from it.
 		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		  
		section.setLevel(level);
		section.setLastDetail(details);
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
			// With four levels, setCalcTotal runs for sections at levels 0 to 2, and level-3
			// sections skip it.
			if  (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			// A fresh Field starts the next group at zero, and the section keeps the finished
			// object for itself.
			totals[i] = new Field();
		}	
		report.add(section);
	}
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}	
	

    /**
     * When sortTotals is true, the list holds TableSection objects compared by the subtotal at
     * lastLvl; otherwise it holds Field rows compared directly.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
      	if (sortTotals) {
       		Collections.sort(list, new Sorter(sortCol, colType, lastLvl));  //  lastLvl  0 base. lastLvl=0 to sort by grand total
       	} else {
      		Collections.sort(list, new Sorter(sortCol, colType));
       	} 
 		
    }
    
	/**
	 * Compares two rows, or two sections' subtotals, on one named column using raw values. An aord
	 * of 1 negates the result, and any other value keeps it.
	 */
	class Sorter implements Comparator {  
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		
		public Sorter(String name, int aord) {
			this.name = name;
 			this.aord = aord == 1? -1 : 1;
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
				TableSection sec2 = (TableSection)o2;
				// addSection always gives a section four subtotals, so lastLvl must lie between 0
				// and 3.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;

			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");

			}
			if (name.equals("SEQNO")) {
				comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");

			}
			if (name.equals("RECRD")) {
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");

			}
			if (name.equals("FIELD")) {
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");

			}
			if (name.equals("FILE#")) {
				comp = CompareValue.compare(f1.getFILEP__o(), f2.getFILEP__o(), " ", " ", "");

			}
			if (name.equals("FIELD1")) {
				comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(), " ", " ", "");

			}
			// An unknown column name leaves comp at 0, and since Collections.sort is stable the
			// list keeps its order.
			return comp * aord;
		}


		
	}
	
	/**
	 * Turns one result-set row into a Field holding raw values only. The display strings stay
	 * empty until formatRow fills them.
	 */
	static class Mapper extends ResultMapper {  
		private List appFields;
		private AppConfigRpt appConfig;
		
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
 			// Columns are read by position 1 to 6, so the select list must return them in this
 			// order. A null numeric becomes zero, which keeps the BigDecimal additions in
 			// addSubtotal1 from receiving null.
 			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg1);
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "SEQNO", appFields);
			row.setSEQNO_o(bg2);
			row.setRECRD_o(rs.getString(3));
			row.setFIELD_o(rs.getString(4));
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "FILEP_", appFields);
			row.setFILEP__o(bg5);
			row.setFIELD1_o(rs.getString(6));

			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	
	/**
	 * Each column has a display string and a raw _o value. Raw values drive control breaks, totals
	 * and sorting, while display strings are what rowValues returns.
	 */
	public static class Field implements FieldRow, Serializable {
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";
		private String FIELD = "";
		private String FIELD_o = "";
		private String FILEP_ = "";
		private BigDecimal FILEP__o = new BigDecimal(0);
		private String FIELD1 = "";
		private String FIELD1_o = "";
		/**
		 * dsp is 1 for the no-argument constructor. addSection creates Field(0) for the
		 * placeholder subtotals.
		 */
		private int dsp;	
	
  		public String getRETRN() {
   			return RETRN;
		}
		public void setRETRN(String value) {
			this.RETRN = value;
		}
  		public BigDecimal getRETRN_o() {
   			return RETRN_o;
		}
		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}
  		public String getSEQNO() {
   			return SEQNO;
		}
		public void setSEQNO(String value) {
			this.SEQNO = value;
		}
  		public BigDecimal getSEQNO_o() {
   			return SEQNO_o;
		}
		public void setSEQNO_o(BigDecimal value) {
			this.SEQNO_o = value;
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
  		public String getFIELD() {
   			return FIELD;
		}
		public void setFIELD(String value) {
			this.FIELD = value;
		}
  		public String getFIELD_o() {
   			return FIELD_o;
		}
		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}
  		public String getFILEP_() {
   			return FILEP_;
		}
		public void setFILEP_(String value) {
			this.FILEP_ = value;
		}
  		public BigDecimal getFILEP__o() {
   			return FILEP__o;
		}
		public void setFILEP__o(BigDecimal value) {
			this.FILEP__o = value;
		}
  		public String getFIELD1() {
   			return FIELD1;
		}
		public void setFIELD1(String value) {
			this.FIELD1 = value;
		}
  		public String getFIELD1_o() {
   			return FIELD1_o;
		}
		public void setFIELD1_o(String value) {
			this.FIELD1_o = value;
		}
		@Override
		public int getDsp() {
			return dsp;
		}
		public Field() {
			dsp = 1;
		}
 		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the display strings, not the raw values, in the same column order that Mapper
		 * reads.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RETRN);
			row.add(SEQNO);
			row.add(RECRD);
			row.add(FIELD);
			row.add(FILEP_);
			row.add(FIELD1);

			return row;
		
		}

		
	}
	
	/**
	 * The constructor fills the table, join and where settings through setFiles, which finishes by
	 * calling setRuntimeSeq.
	 */
	public static class Page extends PageAttrRpt {
		public Page() {
			setFiles();
		}
 		public void setAdvSearchValues(List fields) {  // set Advanced search values
		}

		// set the application fields
		@Override
		public List appFields() {			
			AppField fld = null;
   			List fields = new ArrayList();

 			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####");
 			fields.add(fld);
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
 			fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fld.setKey(3, "ASC", null, null);
 			fields.add(fld);
			fld = new AppField("FILE#", 2, "00", " ", " ", 1, "", "File number: 1-32", "####");
			fld.setKey(2, "ASC", null, null);
 			fields.add(fld);
			fld = new AppField("FIELD1", 50, "  ", " ", " ", 2, "", "FIELD 1", "");
 			fields.add(fld);
			addLogicals(fields);

			
			return fields;
		}
		
		/**
		 * Index 0 of sqlFiles holds the main table as T01, and join tables follow from index 1 in
		 * the order of sqlJoins. The single where row compares T01.RETRN with a "?" placeholder.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN41 T01";  
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {
					"GARTANIA.FENNELIN11 T02",
				};		
			String[] sqlJoins = {
				  "T01.FIELD=T02.FIELD ",
 			};
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = {
				{"T01.RETRN", "EQ", "?", "AND", " "},
   			};

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
		    this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
   }


    public static void main(String[] args)  {
			new R00932s().runCmd(args);
		}

	/**
	 * Runs the same read, format, total and map steps as queryAndSend, with no request, session,
	 * column sort or record limit, then hands the result to writeReport.
	 */
	public void runCmd(String[] args) {
 		PageAttrRpt attr = new Page();
 		List report  = new ArrayList();
 		runFromCommand = true;
		initialization();		
		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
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
