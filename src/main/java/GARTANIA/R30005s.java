/*
 * Produces a grouped report over one table. A servlet request is turned into prompt settings and
 * SQL, and the nested Mapper reads the rows into Field objects. A calculated column is then filled
 * in and each row is formatted. Control breaks on the first two key fields build TableSection
 * lists with per-level subtotals, which are handed to the page renderer. Field holds raw (_o) and
 * display values side by side, so calculation must come before formatting and totals. The same
 * pipeline runs without a request through main and runCmd.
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

public class R30005s  extends ReportServlet {	
	private Logger log = LogManager.getLogger(R30005s.class);		
    /**
     * Handles every request to the report and leaves by exactly one of several early returns:
     * request or view errors, a config error, a re-sort of a report already in the session, the
     * prompt page, a prompt with key errors, the e-mail hand-off, or the normal query.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        log.info("=====> "+_library+"/"+_appName+" starts...");			
		Page attr = new Page();
     	// Field attributes and the detail and total switches must be set from the request before
     	// getRequests and the later SQL building read attr.
     	List appfields = applyRequestsToAppfields(req,resp, attr);
        
		String msg0 = getRequests(req, resp, attr);
        
    	_query = new DbQuery(new Mapper(appfields,_appConfig));
		// A non-null message from getRequests ends the request here, after _query has already been
		// rebuilt for this request's fields.
		if (  msg0!= null) {
			return;
		}
		HttpSession session = req.getSession();
		ServletContext ctx = getServletContext();
        UserDefinedView myView = new UserDefinedView(req, resp, ctx, _library+"."+_appName+"s",getVisitor(req).getLoginUser());
        int rc = myView.runUserDefinedView(session);
        
        // A non-zero code from the user-defined view means that view has already dealt with the
        // response, so nothing more is written.
        if ( rc != 0 ) {
            return;
        }
		if ( session.isNew() ) {
			attr.isFirstTime = true;
		}
		// An init value of 1 clears the cached page maker and reloads the application config
		// before the reload check reads it.
		if ( attr.init == 1 ) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}			
		
		checkReload( attr, req );
		if ( _appConfig.errorMsg != null ) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap(); // data for html template
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, req);
		// Re-sort path: it reuses the report list saved in the session by queryAndSend, sorts it
		// and trims it to the configured top records, and renders it without querying the database
		// again.
		if ( attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if ( report != null ) {
				report = sortReport( report, attr);
				report = TableSection.checkTop10( report, _appConfig.top_records );
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);	
			    attr.isReportPage = true;
				UtilRpt.writeHeadSplash( attr, this.getClass(), resp );
				List records = getRecordsInSession( req, attr );
				formatResult(records, appfields, attr);
				setMapdata(records,(List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(req, resp, dataMap, appfields, attr, sqlstmt);				
                sendPage(req, resp, report, attr, dataMap);
				return;
			}
		}
		// Any security answer other than "OK" becomes the page message and forces run to 0, so the
		// request falls into the prompt-page branch below instead of querying.
		String appSec = appSec( req, _library, _appName);
		if ( !appSec.equals("OK")) {
			attr.setMessage( appSec);
		    attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(req, resp, dataMap, appfields, attr, sqlstmt);				
		// A run value of 0 means no query yet, so only the prompt page is shown.
		if ( attr.getRun() == 0 ) { // display prompt page first time without query
			checkAdvSec(req,resp, attr, appfields, sqlstmt);
			setVariables(req, resp, dataMap, appfields, attr, sqlstmt);				
			displayPrompt(req,resp,dataMap,appfields,attr, sqlstmt);
			return;
		}
	    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
	    if ( attr.hasError ) { // display prompt page with msg
	    	// The loop starts at index 1, so the runtime sequence at index 0 keeps its error text
	    	// untranslated. Each other sequence has its error code replaced by the configured
	    	// message text.
	    	int n = attr.getRuntimeSequences().size();			    
	    	for ( int i=1; i<n; i++ ) {
	    		RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
	    		rseq.setError( UtilRpt.msgDesc(rseq.getError(), "", _appConfig) );
	    	}
			checkAdvSec(req,resp, attr, appfields, sqlstmt);
			setVariables(req, resp, dataMap, appfields, attr, sqlstmt);				
		    // With the one-page layout, errors are shown on the report page itself with no report
		    // list. Otherwise the separate prompt page is redrawn.
		    if ( attr.appConfig.onePage == 1 ) {
		    	setVariables(req, resp, dataMap, appfields, attr, sqlstmt);				
		    	sendPage( req, resp, null, attr, dataMap );				    	
		    } else {
		        displayPrompt(req, resp, dataMap, appfields, attr, sqlstmt);
		    }
		    return;
	    }
	    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  	    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	    // From here the statement is adjusted in place with the prompt values, then stored in the
	    // session. The security and system-value steps that follow change the same object.
	    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
	    session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(req,resp, attr, appfields, sqlstmt); 
	    CheckSecureBy(req, sqlstmt, attr);
		setSystemValues(req, appfields, sqlstmt);
		// For e-mail delivery the browser is redirected at once, and R30005t builds and sends the
		// report on its own thread using the same request, attr and statement. The handler then
		// waits 1.5 seconds before returning.
		if ( attr.getEmail_send() == 1 ) {
			// redirect first, then build and send the report in a background thread
			resp.sendRedirect(resp.encodeRedirectURL(attr.appConfig.email_redirect));
		    Runnable email = new R30005t(req, resp, dataMap, appfields, attr, sqlstmt); 
		    (new Thread(email)).start();
		    try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		    return;
		}
        queryAndSend(req, resp, dataMap, appfields, attr, getVisitor(req), sqlstmt);
  		log.info("  -----> "+_library+"/"+_appName+" ends.");				
    }
	
	/**
	 * Runs the query and renders the report page. The order is fixed: calculation needs raw
	 * values, formatting fills display strings, totals read the raw values, and the map data needs
	 * the finished sections.
	 */
	void queryAndSend( HttpServletRequest req, HttpServletResponse resp, Map dataMap, List appfields, 
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt ) throws ServletException, IOException {
		// _query is rebuilt here so its Mapper uses this call's appfields and config. The e-mail
		// thread reaches this method without passing through doGet's own setup.
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash( attr, this.getClass(), resp );
    	String dspsqlar[] = new String[1];
		List records = queryList(req, resp, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(req, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);		
		setMapdata(records, report, dataMap, attr);
		HttpSession session = req.getSession();
		// With advanced sort on, the full report is saved before it is sorted or trimmed. The
		// reorder path in doGet can then sort it again by another column.
		if ( attr.getAdvancedSort() == 1 ) {
		    saveReportInSession( req, report, attr);
		}
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0 ) {
			report = sortReport( report, attr);
		}
		// The report is trimmed to the configured top records only after it has been sorted, so
		// the kept sections follow the chosen order.
		List report2 = TableSection.checkTop10( report, _appConfig.top_records );
		setDebugData( dspsqlar[0], attr, req);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
        sendPage(req, resp, report2, attr, dataMap);
	}
	
	/**
	 * Executes the prepared statement and returns the mapped records. It also puts into
	 * dspsqlar[0] the SQL text to show, taken from the query object when the query ran, or from
	 * the unchanged statement text when attr already carries an error.
	 */
	List queryList(HttpServletRequest req, HttpServletResponse resp, Map dataMap, List appfields, 
			PageAttrRpt attr, Visitor visitor, String dspsqlar[], SqlStatement sqlstmt ) throws ServletException, IOException {	
		AppField firstKey = AppField.firstKey(appfields);
		// The default sort is the first key field. The sort_typ request parameter overrides its
		// direction, and without it ASC gives 1 and anything else gives 0.
		attr.setSort_column(firstKey.name);
	    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
	    int sortType = Util.getRequestParam(req, "sort_typ", sortTypeApp);
	    attr.setSort_type(sortType);
	    setGreyNames(appfields, attr);
		List records = new ArrayList();			
		String dspsql = sqlstmt.sqlstmt;
		if ( !attr.hasError ) {
  	    	QueryObj queryobj = new QueryObj();
	        runQuery(queryobj, sqlstmt, attr);
		    records = queryobj.getListResult(); // execute query, get records
			saveRecordsInSession( req, records, attr );
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if ( req != null ) {
		    	if ( req.getSession() != null ) {
		    		// The one-page records key is cleared on every run. It is refilled only for
		    		// one-page selection requests that return at least one record, and
		    		// dbRecordExist tells the page which case applied.
		    		req.getSession().setAttribute(sesKey, null);
		    		if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS )  {
		        		attr.dbRecordExist = false;
		    			if ( records.size() > 0 ) {
		    				req.getSession().setAttribute(sesKey, records);
		            		attr.dbRecordExist = true;
		    			}
		    		}
		    	}
		    }
		    String runError = queryobj.getError();
		    // A query error takes precedence, so "record-does-not-exist" is set only when the
		    // query succeeded and returned zero rows.
		    if ( runError != null && runError.trim().length() > 0) {
	    		attr.setMessage( UtilRpt.msgDesc( queryobj.getError(), null, _appConfig) );
	    	} else {
				if ( records.size() == 0 ) {
					attr.setMessage( UtilRpt.msgDesc("record-does-not-exist", null, _appConfig) );
				}
		    }
	    	// When a result over max_web_records is not for the prompt page, the list is emptied
	    	// after it was saved to the session, so the page shows no detail rows.
	    	if ( records.size() > _appConfig.max_web_records && !attr.ispromptPage ) {
				records.clear();
			}
			dspsql = queryobj.getSql().sqlstmt;			
		}
        dspsqlar[0] = dspsql;
        return records;
	}
	
	/**
	 * Sets this report's identity and its defaults. Index 0 of the total arrays is the grand
	 * total, 1 the PROFL break and 2 the RETRN break, matching the request parameters read in
	 * applyRequestsToAppfields.
	 */
	public void initApplicationAttributes() {
		_appName = "R30005";
		_appNumber = 30005;
		_library = "GARTANIA";
		_showDetailDft = 1;  // 0: no, 1: yes
		_showTotalDft[0]= 1; // 0: no, 1: yes	
		_showTotalDft[2]= 0; // 0: no, 1: yes	
		_showTotalDft[1]= 0; // 0: no, 1: yes	
		_newPage[2]=false;
		_newPage[1]=false;
	}
	
	/**
	 * Copies the three total switches into the template data, each 0 when the request does not
	 * carry it.
	 */
	public void setSubtotalLevelsForMap( Map dataMap, HttpServletRequest req ) {
		dataMap.put("G_TOTAL", Util.getRequestParam(req, "G_TOTAL", 0));	
		dataMap.put("S_RETRN", Util.getRequestParam(req, "S_RETRN", 0));	
		dataMap.put("S_PROFL", Util.getRequestParam(req, "S_PROFL", 0));	
	}
	
	/**
	 * Exposes the last record as "row0" and the first as "row", and both are a fresh Field when
	 * there are no records. The grand total is element 0 of the last section's displayed
	 * subtotals, which is the level-0 section that doTotals adds last.
	 */
	public void setMapdata( List records, List report, Map dataMap, PageAttrRpt attr ) {
		int rows = records.size();		
		Field f0 = rows>0? (Field)records.get(0) : new Field();
		Field fl = rows>0? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if ( report.size() > 0 ) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);	
		dataMap.put("grandTotal0", fg);	
		dataMap.put("calc", new Calc(attr) );
		dataMap.put("grpval", new FixGroupValue() );
		dataMap.put("detailsCounter", rows);
	}	
    
 	 /**
 	  * The request parameters G_TOTAL, S_PROFL and S_RETRN map to total levels 0, 1 and 2. Every
 	  * switch defaults to 0 when absent, and D_DETAIL controls whether detail rows are kept in
 	  * sections.
 	  */
 	 List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse resp, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields ); // override data
		attr.showDetail= Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0]= Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[2]= Util.getRequestParam(req, "S_RETRN", 0);
		attr.showTotal[1]= Util.getRequestParam(req, "S_PROFL", 0);
		return appfields;
	}
	
	// display prompt page
	 void displayPrompt(HttpServletRequest req, HttpServletResponse resp, Map dataMap, List appfields, 
			 PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		// Empty lists give the template blank rows and an empty grand total, so the prompt page
		// renders without query data.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {
			setDropdowns( appfields, attr, sqlstmt);
		}
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		req.getSession().setAttribute(sesKey, null);
		// For one-page selection requests that pass security, a summary query is run behind the
		// prompt. It turns details off and PROFL subtotals on, and uses a separate statement so
		// the caller's sqlstmt is left as it was.
		if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(req, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
	        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  	        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	        rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
	        CheckSecureBy(req, sqlstmt_d, attr);
	        String dspsqlar[] = new String[1];
            setSystemValues(req, appfields, sqlstmt_d);
        	queryList(req,resp,dataMap,appfields,attr, getVisitor(req), dspsqlar,sqlstmt_d);			
		}
        sendPage( req, resp, null, attr, dataMap );				    	
	}
	
	 /**
	  * Fills CALCULA003 for each row. It is CSATP_R when BLDAPR compares equal to "Y" and 0
	  * otherwise, then passed through checkRound with the detail rounding setting. For example,
	  * BLDAPR "Y" with CSATP_R 12 gives 12, and BLDAPR "N" gives 0.
	  */
	 void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		double CALCULA003=0D;
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field)iter.next();
			// This first set writes the value carried over from the previous row, and the set at
			// the end of the loop replaces it.
			row.setCALCULA003_o( new BigDecimal(CALCULA003) );
			if ( util.comp( row.getBLDAPR_o(), "EQ", "Y")) {
				CALCULA003 = row.getCSATP_R_o().doubleValue();
			} else {
				CALCULA003 = 0;
			}
			BigDecimal bg11 = new BigDecimal(CALCULA003);
			bg11 = CalcUtil.checkRound( bg11, _appConfig.roundDetail, "CALCULA003", appfields);
			row.setCALCULA003_o( bg11 );;
		}
	}

    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt);
	}

	 /**
	  * Builds one number formatter from the output format and reuses it for every row.
	  */
	 void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	
	/**
	 * Copies each raw (_o) value into its display string. Names are passed as the field list
	 * spells them, so CSATP_R is looked up as "CSAT#R".
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt ) {
		row.setPROFL( fmt.format( row.getPROFL_o(), "PROFL", appfields) );
		row.setRETRN( fmt.format( row.getRETRN_o(), "RETRN", appfields) );
		row.setRETDS( fmt.format( row.getRETDS_o(), "RETDS", appfields) );
		row.setRPTNAM( fmt.format( row.getRPTNAM_o(), "RPTNAM", appfields) );
		row.setCALCULA003( fmt.format( row.getCALCULA003_o(), "CALCULA003", appfields) );
		row.setTIMESR( fmt.format( row.getTIMESR_o(), "TIMESR", appfields) );
		row.setPRCRT( fmt.format( row.getPRCRT_o(), "PRCRT", appfields) );
		row.setBLDAPR( fmt.format( row.getBLDAPR_o(), "BLDAPR", appfields) );
		row.setBLDAPG( fmt.format( row.getBLDAPG_o(), "BLDAPG", appfields) );
		row.setCSATP_R( fmt.format( row.getCSATP_R_o(), "CSAT#R", appfields) );
		row.setCSATP_G( fmt.format( row.getCSATP_G_o(), "CSAT#G", appfields) );
		row.setDATLST( fmt.format( row.getDATLST_o(), "DATLST", appfields) );
	}
	
	 /**
	  * Groups the sorted rows by control breaks into report sections. A PROFL change closes a
	  * level-1 section and a RETRN change closes a level-2 one, each only when attr includes that
	  * key. A final level-0 section holds the rest. Example rows (A,1),(A,1),(A,2),(B,3) give
	  * three sections: level 2 with two rows, level 1 with (A,2), and level 0 with (B,3).
	  */
	 void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		
		List details = new ArrayList();		
		// Total slots: 0 is the grand total, 1 the PROFL subtotal and 2 the RETRN subtotal.
		int subTotals = 3;
		Field totals[] = new Field[subTotals];
		for(int i=0; i<subTotals; i++) {
			totals[i] = new Field();
		}
		// initial value that no key is expected to equal
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		String savePROFL="";
		boolean firstTime=true;
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field)iter.next();
			// The first row is never compared, so the starting save values only matter from the
			// second row on.
			if (!firstTime) {				
		        // PROFL is tested first. A level-1 break also closes and resets the RETRN total,
		        // so a change in both keys closes one section, not two.
		        if ( !UtilRpt.compString(savePROFL, row.getPROFL_o()) && attr.includeKey(1) ) {
		        	addSection( details, totals, 1, appfields, report, attr);
		        	details = new ArrayList();
		        } else if ( saveRETRN.compareTo(row.getRETRN_o()) != 0  && attr.includeKey(2) ) {
		        	addSection( details, totals, 2, appfields, report, attr);
		        	details = new ArrayList();
		        }
			}
			details.add( row); 
			addSubtotal1(totals, row);
	    	saveRETRN = row.getRETRN_o();
	    	savePROFL = row.getPROFL_o();
			firstTime=false;
		}			
		// With no rows no section is added, which leaves the report empty and setMapdata uses an
		// empty grand total.
		if ( rows.size() > 0 ) {
			addSection( details, totals, 0, appfields, report, attr);
		}		
	}	
	
	/**
	 * Adds the row into every level's running total at once. BigDecimal fields are summed and text
	 * fields take the current row's value. This depends on a new Field starting its BigDecimal
	 * fields at zero.
	 */
	void addSubtotal1( Field totals[], Field row) {
		for ( int i=0; i<totals.length; i++ ) {
			Field total = totals[i];
			total.setPROFL_o( row.getPROFL_o());
			total.setRETRN_o( total.getRETRN_o().add( row.getRETRN_o() ));
			total.setRETDS_o( row.getRETDS_o());
			total.setRPTNAM_o( row.getRPTNAM_o());
			total.setCALCULA003_o( total.getCALCULA003_o().add( row.getCALCULA003_o() ));
			total.setTIMESR_o( total.getTIMESR_o().add( row.getTIMESR_o() ));
			total.setPRCRT_o( row.getPRCRT_o());
			total.setBLDAPR_o( row.getBLDAPR_o());
			total.setBLDAPG_o( row.getBLDAPG_o());
			total.setCSATP_R_o( total.getCSATP_R_o().add( row.getCSATP_R_o() ));
			total.setCSATP_G_o( total.getCSATP_G_o().add( row.getCSATP_G_o() ));
			total.setDATLST_o( total.getDATLST_o().add( row.getDATLST_o() ));
		}
	}

	 /**
	  * Closes the open group as one section and resets the totals of its level and every level
	  * below it. Subtotal lists are indexed by level, so levels above the break get Field(0)
	  * placeholders. For a level-2 section the displayed subtotals are [placeholder, placeholder,
	  * RETRN total].
	  */
	 void addSection(List details, Field totals[], int level, List appfields, List report, PageAttrRpt attr ) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();	
		section.setLevel(level);
		// The last-detail rows are kept even when details are hidden, so the section still knows
		// its rows.
		section.setLastDetail(details);
		if ( attr.showDetail == 1 ) {
		    section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		for ( int i=0; i<level; i++ ) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for ( int i=level; i<totals.length; i++ ) {
			// A hidden total level gets a Field(0) placeholder in the displayed list. subtotalsc
			// always receives the raw total, so calculations still see every level.
			if ( attr.showTotal[i] == 1 ) {
				formatRow(totals[i], appfields, fmt);
			    section.getSubtotals().add(totals[i]);
			} else {
			    section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// The calculated totals are updated for level-0 and level-1 sections only, since
			// totals.length-1 is 2.
			if ( level < totals.length-1 ) {
			    setCalcTotal( report, i, totals[i]);
			}
			// Each level from the break downward starts fresh for the next group, while the totals
			// above the break keep running.
			totals[i] = new Field();
		}
		report.add(section);	
	}

	 void checkAdvSec(HttpServletRequest req, HttpServletResponse resp, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * With sortTotals, list holds TableSections ordered by their displayed subtotal at lastLvl.
	 * Otherwise it holds detail Fields.
	 */
	public void sortReportList( List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if ( sortTotals ) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
	        Collections.sort(list, new Sorter(sortCol, colType));
		}
	}
	
	/**
	 * Orders Fields, or sections by one subtotal, on the column named by name. A name that matches
	 * no column leaves comp at 0 for every pair, and because Collections.sort is stable the order
	 * then stays unchanged.
	 */
	class Sorter implements Comparator {
	 	private String name;	 
	 	private int aord;
	 	private int lastLvl;
	 	private boolean sortTotals;

	 	public Sorter(String name, int aord) {
	 		this.name = name;
	    	// An order code of 1 turns the multiplier to -1 and so reverses CompareValue's result.
	    	// Any other code keeps it.
	    	this.aord = aord==1?-1:1;
	    }
	    public Sorter(String name, int aord, int lastLvl) {
	    	this(name, aord);
		 	this.lastLvl = lastLvl;
		 	sortTotals = true;
	    }
		public int compare(Object o1, Object o2) {			
			Field f1 = null;
			Field f2 = null;
			if ( sortTotals) {
			    TableSection sec1 = (TableSection)o1;
			    TableSection sec2 = (TableSection)o2;		
			    // lastLvl indexes the displayed subtotals, where hidden levels hold Field(0)
			    // placeholders whose raw values are zero.
			    f1 = (Field)sec1.getSubtotals().get(lastLvl);
			    f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
			    f1 = (Field)o1;
			    f2 = (Field)o2;
			}
        	int comp = 0;
			if (name.equals("PROFL")) comp = CompareValue.compare( f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
			if (name.equals("RETRN")) comp = CompareValue.compare( f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			if (name.equals("RETDS")) comp = CompareValue.compare( f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			if (name.equals("RPTNAM")) comp = CompareValue.compare( f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");
			if (name.equals("CALCULA003")) comp = CompareValue.compare( f1.getCALCULA003_o(), f2.getCALCULA003_o(), " ", " ", "");
			if (name.equals("TIMESR")) comp = CompareValue.compare( f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			if (name.equals("PRCRT")) comp = CompareValue.compare( f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			if (name.equals("BLDAPR")) comp = CompareValue.compare( f1.getBLDAPR_o(), f2.getBLDAPR_o(), " ", " ", "");
			if (name.equals("BLDAPG")) comp = CompareValue.compare( f1.getBLDAPG_o(), f2.getBLDAPG_o(), " ", " ", "");
			if (name.equals("CSAT#R")) comp = CompareValue.compare( f1.getCSATP_R_o(), f2.getCSATP_R_o(), " ", " ", "");
			if (name.equals("CSAT#G")) comp = CompareValue.compare( f1.getCSATP_G_o(), f2.getCSATP_G_o(), " ", " ", "");
			if (name.equals("DATLST")) comp = CompareValue.compare( f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			return comp * aord;
		}
	}
		
	/**
	 * Maps one result-set row to a Field by column position. The select list must return these
	 * eleven columns in this order. CALCULA003 is not read here because doCalculation fills it
	 * afterwards.
	 */
	static class Mapper extends ResultMapper {
	  	private List appFields;
	  	private AppConfigRpt appConfig;
 		public Mapper(List appFields, AppConfigRpt appConfig) {
	  		this.appFields = appFields;
	  		this.appConfig = appConfig;
	  	}
 		public Object mapRow(ResultSet rs, int index) throws SQLException
    	{ 			
	    	Field row = new Field();					    // Result set from Query    		
			row.setPROFL_o(rs.getString(1));
			// A null numeric column becomes 0 before rounding, so the later totals can add it
			// without a null check.
			BigDecimal bg2 = checkNull( rs.getBigDecimal(2) );
			bg2 = CalcUtil.checkRound( bg2, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o( bg2 );
			row.setRETDS_o(rs.getString(3));
			row.setRPTNAM_o(rs.getString(4));
  	    	BigDecimal bg5 = checkNull( rs.getBigDecimal(5) );
  	    	bg5 = CalcUtil.checkRound( bg5, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o( bg5 );
			row.setPRCRT_o(rs.getString(6));
			row.setBLDAPR_o(rs.getString(7));
			row.setBLDAPG_o(rs.getString(8));
  	    	BigDecimal bg9 = checkNull( rs.getBigDecimal(9) );
  	    	bg9 = CalcUtil.checkRound( bg9, appConfig.roundDetail, "CSATP_R", appFields);
			row.setCSATP_R_o( bg9 );
  	    	BigDecimal bg10 = checkNull( rs.getBigDecimal(10) );
  	    	bg10 = CalcUtil.checkRound( bg10, appConfig.roundDetail, "CSATP_G", appFields);
			row.setCSATP_G_o( bg10 );
  	    	BigDecimal bg11 = checkNull( rs.getBigDecimal(11) );
  	    	bg11 = CalcUtil.checkRound( bg11, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o( bg11 );
        	return row;
        }   
 		/**
 		 * Turns a SQL NULL decimal into zero. Any non-null value is returned as it is.
 		 */
 		BigDecimal checkNull( BigDecimal bd ) {
 			return bd==null? new BigDecimal(0): bd; 
 		}
	} 
	/**
	 * One report line: each column has a raw value (_o) used for calculating, totalling and
	 * sorting, and a display string filled by formatRow. A Field made with the no-argument
	 * constructor has dsp 1, while Field(0) marks the placeholder subtotals added by addSection.
	 */
	public static class Field implements FieldRow, Serializable {	
	 	private String PROFL = "";
	 	private String PROFL_o = "";
	 	private String RETRN = "";
	 	private BigDecimal RETRN_o = new BigDecimal(0);
	 	private String RETDS = "";
	 	private String RETDS_o = "";
	 	private String RPTNAM = "";
	 	private String RPTNAM_o = "";
	 	private String CALCULA003 = "";
	 	private BigDecimal CALCULA003_o = new BigDecimal(0);
	 	private String TIMESR = "";
	 	private BigDecimal TIMESR_o = new BigDecimal(0);
	 	private String PRCRT = "";
	 	private String PRCRT_o = "";
	 	private String BLDAPR = "";
	 	private String BLDAPR_o = "";
	 	private String BLDAPG = "";
	 	private String BLDAPG_o = "";
	 	private String CSATP_R = "";
	 	private BigDecimal CSATP_R_o = new BigDecimal(0);
	 	private String CSATP_G = "";
	 	private BigDecimal CSATP_G_o = new BigDecimal(0);
	 	private String DATLST = "";
	 	private BigDecimal DATLST_o = new BigDecimal(0);
	 	private int dsp;
		public String getPROFL() { return PROFL; }
		public void setPROFL(String value) { PROFL = value; }    	
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String value) { PROFL_o = value; }    	
		public String getRETRN() { return RETRN; }
		public void setRETRN(String value) { RETRN = value; }    	
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal value) { RETRN_o = value; }    	
		public String getRETDS() { return RETDS; }
		public void setRETDS(String value) { RETDS = value; }    	
		public String getRETDS_o() { return RETDS_o; }
		public void setRETDS_o(String value) { RETDS_o = value; }    	
		public String getRPTNAM() { return RPTNAM; }
		public void setRPTNAM(String value) { RPTNAM = value; }    	
		public String getRPTNAM_o() { return RPTNAM_o; }
		public void setRPTNAM_o(String value) { RPTNAM_o = value; }    	
		public String getCALCULA003() { return CALCULA003; }
		public void setCALCULA003(String value) { CALCULA003 = value; }    	
		public BigDecimal getCALCULA003_o() { return CALCULA003_o; }
		public void setCALCULA003_o(BigDecimal value) { CALCULA003_o = value; }    	
		public String getTIMESR() { return TIMESR; }
		public void setTIMESR(String value) { TIMESR = value; }    	
		public BigDecimal getTIMESR_o() { return TIMESR_o; }
		public void setTIMESR_o(BigDecimal value) { TIMESR_o = value; }    	
		public String getPRCRT() { return PRCRT; }
		public void setPRCRT(String value) { PRCRT = value; }    	
		public String getPRCRT_o() { return PRCRT_o; }
		public void setPRCRT_o(String value) { PRCRT_o = value; }    	
		public String getBLDAPR() { return BLDAPR; }
		public void setBLDAPR(String value) { BLDAPR = value; }    	
		public String getBLDAPR_o() { return BLDAPR_o; }
		public void setBLDAPR_o(String value) { BLDAPR_o = value; }    	
		public String getBLDAPG() { return BLDAPG; }
		public void setBLDAPG(String value) { BLDAPG = value; }    	
		public String getBLDAPG_o() { return BLDAPG_o; }
		public void setBLDAPG_o(String value) { BLDAPG_o = value; }    	
		public String getCSATP_R() { return CSATP_R; }
		public void setCSATP_R(String value) { CSATP_R = value; }    	
		public BigDecimal getCSATP_R_o() { return CSATP_R_o; }
		public void setCSATP_R_o(BigDecimal value) { CSATP_R_o = value; }    	
		public String getCSATP_G() { return CSATP_G; }
		public void setCSATP_G(String value) { CSATP_G = value; }    	
		public BigDecimal getCSATP_G_o() { return CSATP_G_o; }
		public void setCSATP_G_o(BigDecimal value) { CSATP_G_o = value; }    	
		public String getDATLST() { return DATLST; }
		public void setDATLST(String value) { DATLST = value; }    	
		public BigDecimal getDATLST_o() { return DATLST_o; }
		public void setDATLST_o(BigDecimal value) { DATLST_o = value; }    	
    	public int getDsp() { return dsp; }
    	public Field() { dsp = 1; }
    	public Field(int dsp) { this.dsp=dsp; }
    	/**
    	 * Returns the display strings in the same column order as appFields, for writers that emit
    	 * a row as a list.
    	 */
    	public List rowValues() {
			List row = new ArrayList();
			row.add(PROFL);
			row.add(RETRN);
			row.add(RETDS);
			row.add(RPTNAM);
			row.add(CALCULA003);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(BLDAPR);
			row.add(BLDAPG);
			row.add(CSATP_R);
			row.add(CSATP_G);
			row.add(DATLST);
    		return row;
    	}
	}	
	
	/**
	 * Report attributes for this application: the column definitions and the single source table
	 * used to build the query.
	 */
	public static class Page extends PageAttrRpt {

		public Page() {
			setFiles();
		}
	
	    public void setAdvSearchValues( List fields) {
	    }

	    /**
	     * The keys set here, PROFL at 1 and RETRN at 2, both ascending, match the two break levels
	     * in doTotals and the default sort in queryList. CALCULA003 is set as a calculated field,
	     * matching doCalculation.
	     */
	    public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("PROFL",10,"  "," "," ",1,"","Profile","");
			fld.setKey(1,"ASC",null,null);			
			fields.add(fld);
			fld = new AppField("RETRN",5,"00"," "," ",1,"","Appl #","-###0;###0");
			fld.setKey(2,"ASC",null,null);			
			fields.add(fld);
			fld = new AppField("RETDS",100,"  "," "," ",1,"","Description","");
			fields.add(fld);
			fld = new AppField("RPTNAM",10,"  "," "," ",1,"","Ret RPG Name","");
			fields.add(fld);
			fld = new AppField("CALCULA003",3,"00"," "," ",0,"","Ret Type#","#,##0;#,##0-");
			fld.setCalc(false, "Regular Calc", "", "Y");
			fields.add(fld);
			fld = new AppField("TIMESR",5,"00"," "," ",1,"","Times Run","-###0;###0");
			fields.add(fld);
			fld = new AppField("PRCRT",10,"  "," "," ",1,"","Author","");
			fields.add(fld);
			fld = new AppField("BLDAPR",1,"  "," "," ",1,"","Build Appl-Ret Y/N","");
			fields.add(fld);
			fld = new AppField("BLDAPG",1,"  "," "," ",1,"","Build Appl-Graph Y/N","");
			fields.add(fld);
			fld = new AppField("CSAT#R",3,"00"," "," ",1,"","C/S Application Type #","###########################00/00/0000");
			fields.add(fld);
			fld = new AppField("CSAT#G",3,"00"," "," ",1,"","C/S Application Type #","####");
			fields.add(fld);
			fld = new AppField("DATLST",6,"00"," "," ",1,"","Date last run","###############################-##-##");
			fields.add(fld);
		    addLogicals(fields);
			return fields;                   
	    }
		
		/**
		 * The main table sits at index 0 of sqlFiles. Join tables would follow from index 1, but
		 * sqlJoinFile is null so none are added. setRuntimeSeq is called last, after the file and
		 * where settings are set.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
	        String sqlJoinType = null;
			String logicals[] = new String[0];
			String logicalFields[] = new String[0];
			String sqlWhere[][] = null;
			sqlFiles = new ArrayList();
			sqlFiles.add( 0, sqlFile );
			if ( sqlJoinFile != null ) {
				for ( int i=0; i < sqlJoinFile.length; i++) {
					sqlFiles.add( i+1, sqlJoinFile[i]);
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

	public static void main(String[] args) {
         new R30005s().runCmd(args);
	}
	
	/**
	 * Command-line run: it repeats the servlet's pipeline with no request or session, from
	 * initialization, query and calculation through formatting and totals. It then adds the PDF
	 * and graph data and writes the report. initialization must come first, since _appConfig is
	 * read by the Mapper and the calculation steps.
	 */
	public void runCmd( String args[] ) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();	
		runFromCommand = true;
		initialization();
     	List appFields = attr.appFields();
     	setSystemValues(null,appFields,null);
    	_query = new DbQuery(new Mapper(appFields,_appConfig));
    	List records = runCmdInit( args, attr, appFields );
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
