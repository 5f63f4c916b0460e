/*
 * Serves a report of field-definition rows as a web page. The rows are read through SQL over one
 * main table plus three left outer joined tables, with a retrieval number as the prompt filter.
 * doGet decides the path for each request: re-sort a report already cached in the session, show
 * the prompt page, hand off to an emailing runnable on a new thread, or query and render through
 * queryAndSend. A single pipeline runs in that order on both the web path and the command-line
 * path (main, then runCmd): Mapper builds rows, doCalculation fills the derived columns,
 * formatResult makes display strings, doTotals splits rows into control-break sections, and
 * setMapdata exposes first row, last row and grand total to the page. State is shared through
 * inherited servlet fields such as _query and _appConfig, and through session attributes keyed by
 * the library and application name.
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
 * Report servlet whose page attributes, column list and SQL table layout come from the nested Page
 * class, and whose result rows are the nested Field bean.
 */
public class R00954s extends ReportServlet 
{ 
	private Logger log = LogManager.getLogger(R00954s.class);
	
	/**
	 * Handles every report request. The page attributes are filled from request parameters before
	 * any security or view check, so each branch below can read the requested detail and total
	 * switches. Every branch except the final query path returns early, so the closing log line is
	 * only written after queryAndSend.
	 */
	@SuppressWarnings("unchecked")
	public void doGet( HttpServletRequest request, HttpServletResponse response )
	throws ServletException, IOException 
	{
		// Continue to process request
		log.info("=====> " + _library+"/"+_appName + " starts...");
		// Constructing Page runs setFiles, so the table list, join conditions and prompt
		// where-clause are already set before the request parameters are applied.
		Page attr = new Page();
		//get host data from requests 
		List appfields = applyRequestsToAppfields( request, response, attr );
		// check params from requests
		String msg0 = getRequests( request, response, attr );
		// The row mapper is built here from this request's field list and the current
		// configuration, before the message check. The servlet instance therefore holds a mapper
		// for the latest request even when processing stops on the next line.
		_query = new DbQuery( new Mapper( appfields, _appConfig ) );
		// A non-null message from getRequests ends processing for this request with nothing
		// further done here.
		if( msg0 != null ) return;
		//user defined view page (if any)
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view is looked up under the key library.appName followed by "s", which is the name
		// of this servlet class.
		UserDefinedView myView = new UserDefinedView( request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView( session );
		// A nonzero result means the user-defined view has taken over the response, so this
		// request stops here.
		if (redirected != 0) { return; }
		if (session.isNew()) attr.isFirstTime = true;
		// When init is 1, the page maker is reset and the application configuration is reloaded.
		// This happens before checkReload and before the configuration error test below, so both
		// of those see the fresh configuration.
		if( attr.init==1 ) { PageMaker.reset(); loadAppConfig(null, null); };
		// check reload
		checkReload( attr, request );
		// A configuration error stops the request with HTTP 500 and the stored error text; no page
		// is written.
		if( _appConfig.errorMsg != null ) {response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg); return;}
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		// Copies the three subtotal switches (G_TOTAL, S_SEQNO, S_RETRN, each defaulting to 0)
		// into the page data map.
		setSubtotalLevelsForMap( dataMap, request );
		
		// Re-sort path: when reorder is "Y" and a report was saved in the session by an earlier
		// advanced-sort run, that report is re-sorted and sent again without querying the
		// database. If nothing was saved, control falls through to the normal path below.
		if( attr.reorder!=null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if( report!=null ) {
				// Sorting happens before the top-records cut, so the kept rows are the first ones
				// in the new order. For example, with top_records 10 and a descending sort, the 10
				// largest values remain.
				report = sortReport( report, attr );
				//top 10
				report = TableSection.checkTop10(  report, _appConfig.top_records );
				setGreyNames( appfields, attr );
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash( attr, getClass(), response ); 
				// The detail rows saved in the session are formatted again with this request's
				// output format before they are placed in the map.
				List savedRecords = getRecordsInSession( request, attr );
				formatResult( savedRecords, appfields, attr );
					//set map
				setMapdata( savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr );
				SqlStatement sqlstmt = getInitSql2( attr );
				setVariables( request, response, dataMap, appfields, attr, sqlstmt );
				sendPage( request, response, report, attr, dataMap );
				return;
			}
		}	
			//must get application security here to apply the prompt and criteria;
			String appSec = appSec( request, _library, _appName );
			// When application security refuses the request, its text becomes the page message and
			// run is forced to 0, so the prompt branch below is taken instead of a query.
			if( ! appSec.equals("OK") ) { attr.setMessage(appSec); attr.setRun(0); }
			//get prompt and criteria
		SqlStatement sqlstmt = getInitSql2( attr );
		setVariables( request, response, dataMap, appfields, attr, sqlstmt );
		// Run 0 means only the prompt page is wanted. Variables are set before and after the
		// advance-security step so the prompt sees any values that step changes.
		if( attr.getRun()==0 ) {
			//check advance security;
			checkAdvSec( request, response, attr, appfields, sqlstmt );
			//set variables due to advance security
			setVariables( request, response, dataMap, appfields, attr, sqlstmt );
			displayPrompt( request, response, dataMap, appfields, attr, sqlstmt );
			return;
		} else { //checkPromptKeys here
			// Validates the entered prompt values. On failure, each error is translated to display
			// text and the prompt is shown again instead of running the query.
			attr.hasError = _formEditor.checkPromptKeys2( attr, appfields );
			if( attr.hasError ) {
				int n = attr.getRuntimeSequences().size();
				// Index 0 is skipped, so only entries from position 1 onward get their error code
				// replaced by the message text from msgDesc.
				for( int i = 1; i < n; i++ ) {//i start from 1, do not valid rtn# sequences;
					RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
					rseq.setError( UtilRpt.msgDesc( rseq.getError(), "", _appConfig ));
				}
				checkAdvSec( request, response, attr, appfields, sqlstmt );
				setVariables( request, response, dataMap, appfields, attr, sqlstmt );
				// On a one-page layout the errors are shown on the report page itself, with a null
				// report, instead of on a separate prompt page.
				if( attr.appConfig.onePage==1 ) {
					//if one page, user select multi-prompt and has error
					setVariables( request, response, dataMap, appfields, attr, sqlstmt );
					sendPage( request, response, null, attr, dataMap );
				} else 
					displayPrompt( request, response, dataMap, appfields, attr, sqlstmt );
				return;
			}
			// convert prompt to sql, use the prompt fields to change sql
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			// Rewrites the statement using the prompt values, with a SQL builder chosen by the
			// configured database type. The rewritten statement is then stored in the session
			// under _sessionKeyForStmt.
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder( sqlbuilder );
			rptSqlbuilder.changeForPrompt( appfields, sqlstmt, attr );
			session.setAttribute( _sessionKeyForStmt, sqlstmt );
		}	
		//run database runtime checking, if any
		checkAdvSec( request, response, attr, appfields, sqlstmt );
		// Secure-by restrictions and system values are applied to the statement after the prompt
		// rewrite, so they act on the final SQL.
		CheckSecureBy(request, sqlstmt, attr );
		setSystemValues( request,  appfields,  sqlstmt );
		
		// Email mode redirects the browser to the configured page first. R00954t then receives the
		// same request, response, map and statement and runs on its own thread, while this request
		// thread sleeps 1.5 seconds before returning.
		if( attr.getEmail_send() ==1 ) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00954t(request, response, dataMap, appfields, attr, sqlstmt );
			new Thread(email).start();
			//pause briefly after starting the mail thread
			try{Thread.sleep(1500);}catch(InterruptedException e){e.printStackTrace();}
			return;
		} 
		else queryAndSend( request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt );		
		log.info("  -----> " + _library+"/"+_appName + " ends.");
	}

	
	/**
	 * Runs the query and renders the report. The order matters: calculated columns are filled
	 * before formatting so they get display strings, totals are built from the raw values, and
	 * setMapdata must follow doTotals because the grand total is read from the last section.
	 */
	void queryAndSend( HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt ) 
	throws ServletException, IOException 
	{
		// The mapper is rebuilt here because queryAndSend is also entered from paths other than
		// doGet's own setup.
		_query = new DbQuery( new Mapper( appfields, _appConfig ) );
		UtilRpt.writeHeadSplash( attr, getClass(), response ); 
			//run query
		String[] dspsqlar = new String[1];
		// The one-element array lets queryList hand back the SQL text that was actually run,
		// alongside the records.
		List records = queryList( request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt );
		//do calculation before totals
		doCalculation( request, records, appfields );
		//currency formating
		formatResult( records, appfields, attr );
		//process totals and details
		List report = new ArrayList();
		doTotals( records, appfields, report, attr );
			//set map
		setMapdata( records, report, dataMap, attr );
		// getSession with no argument creates a session if none exists, so the session calls that
		// follow always have one.
		request.getSession();
			//if advance Sort
		if( attr.getAdvancedSort() == 1 )
			saveReportInSession( request, report, attr );
			//sort the report
		if( attr.getCur_sort_col()!= null && attr.getCur_sort_col().length() >0) {
			report = sortReport( report, attr );
		}	
			//top 10
		List report2 = TableSection.checkTop10(  report, _appConfig.top_records );
		//debug database sql, if any
		setDebugData( dspsqlar[0], attr, request );
		attr.isReportPage = true; 
		// Gives the page a blank row with display flag 1 to use where it needs an empty line.
		attr.emptyRow = new Field(); 
		sendPage( request, response, report2, attr, dataMap );
	}
	
	/**
	 * Runs the statement and returns the mapped rows. It also sets the sort column to the first
	 * key field and sets messages for errors, empty results and oversize results. When
	 * attr.hasError is set, it returns an empty list and reports the unrun statement text.
	 */
	List queryList( HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt ) 
	throws ServletException, IOException 
	{
		AppField firstKey = AppField.firstKey( appfields ); 
		attr.setSort_column(firstKey.name);
		// The default sort type is 1 for an ascending first key and 0 otherwise. With RETRN
		// declared "ASC" in Page.appFields, a request without sort_typ gets 1.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")? 1: 0; 
		int sortType = Util.getRequestParam(request,  "sort_typ", sortTypeApp);
		attr.setSort_type( sortType );
		setGreyNames( appfields, attr );
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;		
			// run query
		if( ! attr.hasError ) {	
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj , sqlstmt, attr );
			records = queryobj.getListResult();
			saveRecordsInSession( request, records, attr );
			// The session entry holding one-page selection records is cleared on every run. It is
			// refilled only for one-page selection requests that return at least one row, and
			// dbRecordExist records whether that happened.
			String sesKey = _library+_appName+_sessionKey1PageReportRecords; 
			if( request!=null && request.getSession()!=null) {
    			request.getSession().setAttribute( sesKey, null );
				if( attr.requestType==Constants.REQ_1PAGE_SELECTIONS ) { 
					attr.dbRecordExist = false;
					if( records.size()>0 ) { request.getSession().setAttribute( sesKey, records );  attr.dbRecordExist = true; }
				}
			} 
			String runError = queryobj.getError();
			// A query error takes precedence over the empty-result message, so an empty list
			// caused by a failed query shows the error text instead.
			if( runError!=null && runError.trim().length()>0 )
				attr.setMessage(UtilRpt.msgDesc( queryobj.getError(), null, _appConfig ));
			else {
                // use language file; 
                if( records.size() == 0 ) { 
    				attr.setMessage( UtilRpt.msgDesc("record-does-not-exist", null, _appConfig ));  
                }
			}
			// Above max_web_records, the list is emptied unless this is a prompt page. Because the
			// empty-result message was chosen earlier, a 5001-row result with a limit of 5000
			// shows no rows and no "record-does-not-exist" message.
			if( records.size() > _appConfig.max_web_records && !attr.ispromptPage) { //limit size
				records.clear();
			}
			// The reported SQL is taken from the query object, so it reflects the text that
			// QueryObj actually ran.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		
		return records;
	}
	
	/**
	 * Sets the report identity and default switches. The showTotal indexes mean 0 for grand total,
	 * 1 for RETRN breaks and 2 for SEQNO breaks, matching applyRequestsToAppfields and doTotals;
	 * by default only details and the grand total are shown.
	 */
	public void initApplicationAttributes() {
		this._appName = "R00954";
		this._appNumber = 954;
		this._library = "GARTANIA";
		//default detail and total:
		this._showDetailDft = 1; 
		this._showTotalDft[0] =1; 
		this._showTotalDft[2] = 0; 
		this._showTotalDft[1] = 0; 
		this._newPage[2] = false;
		this._newPage[1] = false;
	}
	
	/**
	 * Request values default to 0 when absent.
	 */
	public void setSubtotalLevelsForMap( Map dataMap, HttpServletRequest request ) {
		dataMap.put("G_TOTAL", Util.getRequestParam( request, "G_TOTAL", 0 ));
		dataMap.put("S_SEQNO", Util.getRequestParam( request, "S_SEQNO", 0 ));
		dataMap.put("S_RETRN", Util.getRequestParam( request, "S_RETRN", 0 ));
	}
	
	/**
	 * Exposes summary objects to the page template. "row" is the first record and "row0" the last;
	 * with no records both are blank Fields. The grand total is entry 0 of the last section's
	 * subtotals, which is the level-0 section that doTotals closes last.
	 */
	public void setMapdata( List records, List report, Map dataMap, PageAttrRpt attr ) {
		int rows = records.size();
		Field firstRow = rows>0? (Field)records.get(0) : new Field();
		Field lastRow = rows>0? (Field)records.get( rows-1 ) : new Field();
		Field grandTotal = new Field();
		if( report.size()>0 ) {
			// doTotals adds the level-0 section last, and addSection pads subtotals so that index
			// 0 is the grand-total slot.
			TableSection gsec = (TableSection)report.get(report.size()-1);
			grandTotal = (Field)gsec.getSubtotals().get(0);
		}
		// For an empty result, row, row0 and grandTotal are all new blank Fields with display flag
		// 1, and detailsCounter is 0.
		dataMap.put("row0", lastRow);
		dataMap.put("row", firstRow);
		dataMap.put("grandTotal", grandTotal);
		dataMap.put("grandTotal0", grandTotal);
		// A new Calc and FixGroupValue are created for each map, so no helper state carries over
		// between pages.
		dataMap.put( "calc", new com.jaldelor.micro2.Calc(attr) );
		dataMap.put( "grpval", new FixGroupValue() );
		dataMap.put("detailsCounter", rows);
	} 
	
	/**
	 * Builds the field list, applies request settings to it, and reads the detail switch and the
	 * three total switches. Each switch defaults to 0 when its parameter is absent.
	 */
	List applyRequestsToAppfields( HttpServletRequest req, HttpServletResponse res, Page attr ) {
		List appfields = attr.appFields();
		setFieldsAttr( req, attr, appfields );
		attr.showDetail = Util.getRequestParam( req, "D_DETAIL", 0 );
		attr.showTotal[0] = Util.getRequestParam( req, "G_TOTAL", 0 );
		// S_SEQNO goes to index 2 and S_RETRN to index 1, matching the break levels used in
		// doTotals.
		attr.showTotal[2] = Util.getRequestParam( req, "S_SEQNO", 0 );
		attr.showTotal[1] = Util.getRequestParam( req, "S_RETRN", 0 );
		return appfields;
	}
	
	/**
	 * Shows the prompt page with empty data. For one-page selection requests that pass security,
	 * it also runs a preview query from a fresh statement, with details off and RETRN subtotals
	 * on. That preview query leaves its rows in the session through queryList.
	 */
	void displayPrompt( HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt ) 
	throws ServletException, IOException 
	{
		// Empty lists give the template blank first, last and grand-total rows and a detail count
		// of 0.
		setMapdata( new ArrayList(), new ArrayList(), dataMap, attr );
		if( attr.requestType==Constants.REQ_1PAGE_SELECTIONS ) {
			setDropdowns( appfields, attr, sqlstmt );
		}
		String sesKey = _library+_appName+_sessionKey1PageReportRecords; 
		request.getSession().setAttribute( sesKey, null );
		if( attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK") ) {
			// These settings change attr for the rest of this request, so the prompt page is
			// rendered with details off and RETRN totals on.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			// A fresh statement is used so that the sqlstmt passed in, which the caller may reuse,
			// is not rewritten for the preview.
			SqlStatement sqlstmt_d = getInitSql2( attr );
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder( sqlbuilder );
			rptSqlbuilder.changeForPrompt( appfields, sqlstmt_d, attr );
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues( request, appfields, sqlstmt_d );
			queryList( request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d );
		}
		sendPage( request, response, null, attr, dataMap );
	}
	
	/**
	 * Fills the two Java-side calculated columns for each row. CALCULA001 takes the override
	 * description when present, otherwise the base description. CALCULA002 does the same with the
	 * edit codes. Values go through htmlChar before they are stored.
	 */
	void doCalculation( HttpServletRequest req, List rows, List appfields ) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		Iterator iter = rows.iterator();
		while( iter.hasNext() ) {
			Field row = (Field)iter.next();
			// These two setters write the previous row's computed values, or "" on the first row.
			// Each is replaced further down in the same pass, so each row ends with its own
			// values.
			row.setCALCULA001_o( util.htmlChar( CALCULA001 ) );
			row.setCALCULA002_o( util.htmlChar( CALCULA002 ) );
			//use the override description when present
			if( util.comp( row.getOFLDDS_o(), "EQ", "null" ) ) {
				CALCULA001 = "" + util.checkVal( row.getFLDDS_o() );
			} else {
				CALCULA001 = "" + util.checkVal( row.getOFLDDS_o() );
			}
			row.setCALCULA001_o( util.htmlChar( CALCULA001 ) );
			//use the override edit code when present
			if( util.comp( row.getOEDTCD_o(), "EQ", "null" ) ) {
				CALCULA002 = "" + util.checkVal( row.getEDTCD_o() );
			} else {
				CALCULA002 = "" + util.checkVal( row.getOEDTCD_o() );
			}
			row.setCALCULA002_o( util.htmlChar( CALCULA002 ) );
			CALCULA003 = row.getCALCULA003_o();
		}
	}
	
	/**
	 * Passes the calculated fields to CalcSystemValue to set their system values in the statement.
	 * runCmd calls this with a null request and a null statement.
	 */
	void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt ) {
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
	}
	
	/**
	 * Writes display strings for every row using the page's output format; the raw values are left
	 * unchanged.
	 */
	void formatResult( List rows, List appfields, PageAttrRpt attr ) {
		FormatNumber fmt = new NumberFormat( attr.outfmt );
		Iterator iter = rows.iterator();
		while( iter.hasNext() ) {
			Field row = (Field)iter.next();
			formatRow( row, appfields, fmt );
		}
	}
	
	/**
	 * Each display field is formatted from its raw value under its own column name, so per-column
	 * edit settings in appfields apply. A new column needs its own line here, in Mapper, in
	 * addSubtotal1 and in the Sorter.
	 */
	void formatRow( Field row, List appfields, FormatNumber fmt ) {
		row.setRETRN( fmt.format( row.getRETRN_o(), "RETRN", appfields ) );
		row.setSEQNO( fmt.format( row.getSEQNO_o(), "SEQNO", appfields ) );
		row.setPROFL( fmt.format( row.getPROFL_o(), "PROFL", appfields ) );
		row.setFIELD( fmt.format( row.getFIELD_o(), "FIELD", appfields ) );
		row.setFLDDS( fmt.format( row.getFLDDS_o(), "FLDDS", appfields ) );
		row.setFLDLN( fmt.format( row.getFLDLN_o(), "FLDLN", appfields ) );
		row.setFLDDC( fmt.format( row.getFLDDC_o(), "FLDDC", appfields ) );
		row.setRECRD( fmt.format( row.getRECRD_o(), "RECRD", appfields ) );
		row.setLIBRA( fmt.format( row.getLIBRA_o(), "LIBRA", appfields ) );
		row.setFILNM( fmt.format( row.getFILNM_o(), "FILNM", appfields ) );
		row.setMEMBR( fmt.format( row.getMEMBR_o(), "MEMBR", appfields ) );
		row.setFILDS( fmt.format( row.getFILDS_o(), "FILDS", appfields ) );
		row.setRELTN( fmt.format( row.getRELTN_o(), "RELTN", appfields ) );
		row.setVALUE( fmt.format( row.getVALUE_o(), "VALUE", appfields ) );
		row.setLOWCS( fmt.format( row.getLOWCS_o(), "LOWCS", appfields ) );
		row.setOEDIT( fmt.format( row.getOEDIT_o(), "OEDIT", appfields ) );
		row.setDFTVAL( fmt.format( row.getDFTVAL_o(), "DFTVAL", appfields ) );
		row.setUSRDEF( fmt.format( row.getUSRDEF_o(), "USRDEF", appfields ) );
		row.setOEDTCD( fmt.format( row.getOEDTCD_o(), "OEDTCD", appfields ) );
		row.setOFLDDS( fmt.format( row.getOFLDDS_o(), "OFLDDS", appfields ) );
		row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields ) );
		row.setCALCULA002( fmt.format( row.getCALCULA002_o(), "CALCULA002", appfields ) );
		row.setEDTCD( fmt.format( row.getEDTCD_o(), "EDTCD", appfields ) );
		row.setFLDUDFNAM( fmt.format( row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields ) );
		row.setOPN01( fmt.format( row.getOPN01_o(), "OPN01", appfields ) );
		row.setSSTLEN( fmt.format( row.getSSTLEN_o(), "SSTLEN", appfields ) );
		row.setFLDC1( fmt.format( row.getFLDC1_o(), "FLDC1", appfields ) );
		row.setCALCULA003( fmt.format( row.getCALCULA003_o(), "CALCULA003", appfields ) );
	}
	
	/**
	 * Splits rows into sections at RETRN and SEQNO changes and collects totals at three levels:
	 * index 0 grand total, 1 RETRN, 2 SEQNO. A break closes the current section before the new row
	 * is added. Rows (R1,S1), (R1,S2), (R2,S1) give a level-2 section with row 1, a level-1
	 * section with row 2, and a final level-0 section with row 3.
	 */
	void doTotals( List rows, List appfields, List report, PageAttrRpt attr ) {
		List details = new ArrayList();
		int subTotals = 3;
		Field[] totals = new Field[subTotals];
		for( int i=0; i<subTotals; i++ ) totals[i] = new Field();
		//sentinel values for the break keys
		BigDecimal saveSEQNO = new BigDecimal(3.141592653589793);
		BigDecimal saveRETRN = new BigDecimal(3.141592653589793);
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while( iter.hasNext() ) {
			Field row = (Field)iter.next();
			if( !firstTime ) {
				// The RETRN test comes first because a RETRN change closes both RETRN and SEQNO
				// totals in one level-1 section. A SEQNO change alone closes only level 2.
				// includeKey decides whether each key creates breaks at all.
				if( saveRETRN.compareTo( row.getRETRN_o() ) != 0 && attr.includeKey(1) ) {
					addSection( details, totals, 1, appfields, report, attr );
					details = new ArrayList();
				} else if( saveSEQNO.compareTo( row.getSEQNO_o() ) != 0 && attr.includeKey(2) ) {
					addSection( details, totals, 2, appfields, report, attr );
					details = new ArrayList();
				}
			}
			details.add( row );
			addSubtotal1( totals, row );
			saveSEQNO = row.getSEQNO_o();
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// An empty result adds no section at all, so the report list stays empty.
		if( rows.size()>0 ) {
			addSection( details, totals, 0, appfields, report, attr );
		}
	}
	
	/**
	 * Adds the row into all three running totals. The numeric columns RETRN, SEQNO, FLDLN and
	 * SSTLEN are summed: SEQNO values 1 and 2 give 3. The text columns are overwritten, so a total
	 * keeps the last row's text.
	 */
	void addSubtotal1( Field[] totals, Field row ) {
		for( int i=0; i<totals.length; i++ ) {
			Field total = totals[i];
			total.setRETRN_o( total.getRETRN_o().add( row.getRETRN_o() ) );
			total.setSEQNO_o( total.getSEQNO_o().add( row.getSEQNO_o() ) );
			total.setPROFL_o( row.getPROFL_o() );
			total.setFIELD_o( row.getFIELD_o() );
			total.setFLDDS_o( row.getFLDDS_o() );
			total.setFLDLN_o( total.getFLDLN_o().add( row.getFLDLN_o() ) );
			total.setFLDDC_o( row.getFLDDC_o() );
			total.setRECRD_o( row.getRECRD_o() );
			total.setLIBRA_o( row.getLIBRA_o() );
			total.setFILNM_o( row.getFILNM_o() );
			total.setMEMBR_o( row.getMEMBR_o() );
			total.setFILDS_o( row.getFILDS_o() );
			total.setRELTN_o( row.getRELTN_o() );
			total.setVALUE_o( row.getVALUE_o() );
			total.setLOWCS_o( row.getLOWCS_o() );
			total.setOEDIT_o( row.getOEDIT_o() );
			total.setDFTVAL_o( row.getDFTVAL_o() );
			total.setUSRDEF_o( row.getUSRDEF_o() );
			total.setOEDTCD_o( row.getOEDTCD_o() );
			total.setOFLDDS_o( row.getOFLDDS_o() );
			total.setCALCULA001_o( row.getCALCULA001_o() );
			total.setCALCULA002_o( row.getCALCULA002_o() );
			total.setEDTCD_o( row.getEDTCD_o() );
			total.setFLDUDFNAM_o( row.getFLDUDFNAM_o() );
			total.setOPN01_o( row.getOPN01_o() );
			total.setSSTLEN_o( total.getSSTLEN_o().add( row.getSSTLEN_o() ) );
			total.setFLDC1_o( row.getFLDC1_o() );
			total.setCALCULA003_o( row.getCALCULA003_o() );
		}
	}
	
	/**
	 * Closes one section at the given level and resets the totals at that level and every deeper
	 * level. The subtotal lists get a Field(0) placeholder for each level above, so list index
	 * equals level: a level-2 section holds [placeholder, placeholder, SEQNO total]. The Sorter
	 * reads subtotals by level index and relies on this layout.
	 */
	void addSection( List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr ) {
		// This formatter has no output format argument, unlike formatResult, which uses
		// attr.outfmt.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel( level );
		section.setLastDetail( details );
		// The last details are always kept, but detail rows are shown only when showDetail is 1.
		if( attr.showDetail==1 ) section.setDelailRows( details );
		section.setLastDetailBlank( new Field() );
		for( int i=0; i<level; i++ ) {
			section.getSubtotals().add( new Field(0) );
			section.getSubtotalsc().add( new Field(0) );
		}
		for( int i=level; i<totals.length; i++ ) {
			// Switched-off totals become placeholders with display flag 0 in subtotals, while
			// subtotalsc always receives the real total.
			if( attr.showTotal[i]==1 ) {
				formatRow( totals[i], appfields, fmt );
				section.getSubtotals().add( totals[i] );
			} else {
				section.getSubtotals().add( new Field(0) );
			}
			section.getSubtotalsc().add( totals[i] );
			// Calculated totals are set only for sections at levels 0 and 1, which are the
			// sections that close the RETRN and grand totals.
			if( level < totals.length-1 ) setCalcTotal( report, i, totals[i] );
			// The reset starts the next group at zero. totals[0] is only reset by the final
			// level-0 section.
			totals[i] = new Field();
		}
		report.add( section );
	}
	
	/**
	 * Only looks up the SqlBuilder for _appConfig.dbtype; attr, appfields and sqlstmt are left as
	 * they are.
	 */
	void checkAdvSec( HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt ) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * When sortTotals is true, the list holds sections ordered by their subtotal at lastLvl.
	 * Otherwise it holds detail Fields. Collections.sort is stable, so equal keys keep their
	 * order.
	 */
	public void sortReportList( List list, String sortCol, int colType, int lastLvl, boolean sortTotals ) {
		if( sortTotals ) Collections.sort( list, new Sorter( sortCol, colType, lastLvl ) );
		else Collections.sort( list, new Sorter( sortCol, colType ) );
	}
	
	/**
	 * Compares two rows, or two sections by their subtotal row, on the one column named by name.
	 */
	class Sorter implements Comparator
	{
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		
		public Sorter( String name, int aord ) {
			this.name = name;
			// aord 1 becomes -1, which reverses the order into descending. Any other value keeps
			// ascending order.
			this.aord = aord==1? -1: 1;
		}
		
		/**
		 * Used for section sorting. The two-argument constructor leaves lastLvl at 0 and
		 * sortTotals false.
		 */
		public Sorter( String name, int aord, int lastLvl ) {
			this( name, aord );
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		
		@Override
		public int compare( Object o1, Object o2 ) {
			Field f1 = null;
			Field f2 = null;
			if( sortTotals ) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// Depends on addSection's padding, so that index lastLvl is that level's total or
				// its placeholder.
				f1 = (Field)sec1.getSubtotals().get( lastLvl );
				f2 = (Field)sec2.getSubtotals().get( lastLvl );
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			// A name that matches none of the columns leaves comp at 0, so every pair compares
			// equal and the stable sort keeps the original order.
			int comp = 0;
			if( name.equals("RETRN") ) comp = CompareValue.compare( f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "" );
			if( name.equals("SEQNO") ) comp = CompareValue.compare( f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "" );
			if( name.equals("PROFL") ) comp = CompareValue.compare( f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "" );
			if( name.equals("FIELD") ) comp = CompareValue.compare( f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "" );
			if( name.equals("FLDDS") ) comp = CompareValue.compare( f1.getFLDDS_o(), f2.getFLDDS_o(), " ", " ", "" );
			if( name.equals("FLDLN") ) comp = CompareValue.compare( f1.getFLDLN_o(), f2.getFLDLN_o(), " ", " ", "" );
			if( name.equals("FLDDC") ) comp = CompareValue.compare( f1.getFLDDC_o(), f2.getFLDDC_o(), " ", " ", "" );
			if( name.equals("RECRD") ) comp = CompareValue.compare( f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "" );
			if( name.equals("LIBRA") ) comp = CompareValue.compare( f1.getLIBRA_o(), f2.getLIBRA_o(), " ", " ", "" );
			if( name.equals("FILNM") ) comp = CompareValue.compare( f1.getFILNM_o(), f2.getFILNM_o(), " ", " ", "" );
			if( name.equals("MEMBR") ) comp = CompareValue.compare( f1.getMEMBR_o(), f2.getMEMBR_o(), " ", " ", "" );
			if( name.equals("FILDS") ) comp = CompareValue.compare( f1.getFILDS_o(), f2.getFILDS_o(), " ", " ", "" );
			if( name.equals("RELTN") ) comp = CompareValue.compare( f1.getRELTN_o(), f2.getRELTN_o(), " ", " ", "" );
			if( name.equals("VALUE") ) comp = CompareValue.compare( f1.getVALUE_o(), f2.getVALUE_o(), " ", " ", "" );
			if( name.equals("LOWCS") ) comp = CompareValue.compare( f1.getLOWCS_o(), f2.getLOWCS_o(), " ", " ", "" );
			if( name.equals("OEDIT") ) comp = CompareValue.compare( f1.getOEDIT_o(), f2.getOEDIT_o(), " ", " ", "" );
			if( name.equals("DFTVAL") ) comp = CompareValue.compare( f1.getDFTVAL_o(), f2.getDFTVAL_o(), " ", " ", "" );
			if( name.equals("USRDEF") ) comp = CompareValue.compare( f1.getUSRDEF_o(), f2.getUSRDEF_o(), " ", " ", "" );
			if( name.equals("OEDTCD") ) comp = CompareValue.compare( f1.getOEDTCD_o(), f2.getOEDTCD_o(), " ", " ", "" );
			if( name.equals("OFLDDS") ) comp = CompareValue.compare( f1.getOFLDDS_o(), f2.getOFLDDS_o(), " ", " ", "" );
			if( name.equals("CALCULA001") ) comp = CompareValue.compare( f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "" );
			if( name.equals("CALCULA002") ) comp = CompareValue.compare( f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "" );
			if( name.equals("EDTCD") ) comp = CompareValue.compare( f1.getEDTCD_o(), f2.getEDTCD_o(), " ", " ", "" );
			if( name.equals("FLDUDFNAM") ) comp = CompareValue.compare( f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", "" );
			if( name.equals("OPN01") ) comp = CompareValue.compare( f1.getOPN01_o(), f2.getOPN01_o(), " ", " ", "" );
			if( name.equals("SSTLEN") ) comp = CompareValue.compare( f1.getSSTLEN_o(), f2.getSSTLEN_o(), " ", " ", "" );
			if( name.equals("FLDC1") ) comp = CompareValue.compare( f1.getFLDC1_o(), f2.getFLDC1_o(), " ", " ", "" );
			if( name.equals("CALCULA003") ) comp = CompareValue.compare( f1.getCALCULA003_o(), f2.getCALCULA003_o(), " ", " ", "" );
			return comp * aord;
		}
	} //sorter
	
	/**
	 * Turns each result set row into a Field by column position. The select list must return these
	 * 26 columns in this order; CALCULA001 and CALCULA002 are not read because doCalculation fills
	 * them.
	 */
	static class Mapper extends ResultMapper
	{	
		private List appFields;
		private AppConfigRpt appConfig;
		
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		public Object mapRow(ResultSet rs, int index) throws SQLException 
		{
			Field row = new Field();
			int col = 1; 
			// A SQL NULL in a numeric column becomes 0 before rounding, so the later BigDecimal
			// additions in addSubtotal1 never see null. Rounding uses the detail setting and the
			// column's definition.
			BigDecimal bg1 = rs.getBigDecimal(col++); bg1 = checkNull(bg1);
			bg1 = CalcUtil.checkRound( bg1 , appConfig.roundDetail, "RETRN", appFields );
		    row.setRETRN_o( bg1 );
			BigDecimal bg2 = rs.getBigDecimal(col++); bg2 = checkNull(bg2);
			bg2 = CalcUtil.checkRound( bg2 , appConfig.roundDetail, "SEQNO", appFields );
		    row.setSEQNO_o( bg2 );
		    // Text columns are stored as returned; getString returns null for SQL NULL.
		    row.setPROFL_o(rs.getString(col++));
		    row.setFIELD_o(rs.getString(col++));
		    row.setFLDDS_o(rs.getString(col++));
			BigDecimal bg6 = rs.getBigDecimal(col++); bg6 = checkNull(bg6);
			bg6 = CalcUtil.checkRound( bg6 , appConfig.roundDetail, "FLDLN", appFields );
		    row.setFLDLN_o( bg6 );
		    row.setFLDDC_o(rs.getString(col++));
		    row.setRECRD_o(rs.getString(col++));
		    row.setLIBRA_o(rs.getString(col++));
		    row.setFILNM_o(rs.getString(col++));
		    row.setMEMBR_o(rs.getString(col++));
		    row.setFILDS_o(rs.getString(col++));
		    row.setRELTN_o(rs.getString(col++));
		    row.setVALUE_o(rs.getString(col++));
		    row.setLOWCS_o(rs.getString(col++));
		    row.setOEDIT_o(rs.getString(col++));
		    row.setDFTVAL_o(rs.getString(col++));
		    row.setUSRDEF_o(rs.getString(col++));
		    row.setOEDTCD_o(rs.getString(col++));
		    row.setOFLDDS_o(rs.getString(col++));
		    row.setEDTCD_o(rs.getString(col++));
		    row.setFLDUDFNAM_o(rs.getString(col++));
		    row.setOPN01_o(rs.getString(col++));
			BigDecimal bg24 = rs.getBigDecimal(col++); bg24 = checkNull(bg24);
			bg24 = CalcUtil.checkRound( bg24 , appConfig.roundDetail, "SSTLEN", appFields );
		    row.setSSTLEN_o( bg24 );
		    row.setFLDC1_o(rs.getString(col++));
		    row.setCALCULA003_o(rs.getString(col++));
					
			return row;
		}
		
		/**
		 * Replaces null with zero.
		 */
		BigDecimal checkNull( BigDecimal bd ) { return bd==null? new BigDecimal(0) : bd; }

	} //mapper
	
	/**
	 * One report row, also used for totals. Each column has a raw *_o value from the database or
	 * from summing, and a display string set by formatRow. Numeric raw values start at 0 so new
	 * totals can be added to directly. dsp is 1 for normal rows and 0 for placeholder rows.
	 */
	public static class Field implements FieldRow, Serializable 
	{
		private String RETRN = ""; 
		private BigDecimal RETRN_o = new BigDecimal(0); 
		private String SEQNO = ""; 
		private BigDecimal SEQNO_o = new BigDecimal(0); 
		private String PROFL = ""; 
		private String PROFL_o = ""; 
		private String FIELD = ""; 
		private String FIELD_o = ""; 
		private String FLDDS = ""; 
		private String FLDDS_o = ""; 
		private String FLDLN = ""; 
		private BigDecimal FLDLN_o = new BigDecimal(0); 
		private String FLDDC = ""; 
		private String FLDDC_o = ""; 
		private String RECRD = ""; 
		private String RECRD_o = ""; 
		private String LIBRA = ""; 
		private String LIBRA_o = ""; 
		private String FILNM = ""; 
		private String FILNM_o = ""; 
		private String MEMBR = ""; 
		private String MEMBR_o = ""; 
		private String FILDS = ""; 
		private String FILDS_o = ""; 
		private String RELTN = ""; 
		private String RELTN_o = ""; 
		private String VALUE = ""; 
		private String VALUE_o = ""; 
		private String LOWCS = ""; 
		private String LOWCS_o = ""; 
		private String OEDIT = ""; 
		private String OEDIT_o = ""; 
		private String DFTVAL = ""; 
		private String DFTVAL_o = ""; 
		private String USRDEF = ""; 
		private String USRDEF_o = ""; 
		private String OEDTCD = ""; 
		private String OEDTCD_o = ""; 
		private String OFLDDS = ""; 
		private String OFLDDS_o = ""; 
		private String CALCULA001 = ""; 
		private String CALCULA001_o = ""; 
		private String CALCULA002 = ""; 
		private String CALCULA002_o = ""; 
		private String EDTCD = ""; 
		private String EDTCD_o = ""; 
		private String FLDUDFNAM = ""; 
		private String FLDUDFNAM_o = ""; 
		private String OPN01 = ""; 
		private String OPN01_o = ""; 
		private String SSTLEN = ""; 
		private BigDecimal SSTLEN_o = new BigDecimal(0); 
		private String FLDC1 = ""; 
		private String FLDC1_o = ""; 
		private String CALCULA003 = ""; 
		private String CALCULA003_o = ""; 
		private int dsp; //1=on; 0=off
		
		public String getRETRN() { return RETRN; }
		public void setRETRN(String value) { RETRN = value; }
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal value) { RETRN_o = value; }
		public String getSEQNO() { return SEQNO; }
		public void setSEQNO(String value) { SEQNO = value; }
		public BigDecimal getSEQNO_o() { return SEQNO_o; }
		public void setSEQNO_o(BigDecimal value) { SEQNO_o = value; }
		public String getPROFL() { return PROFL; }
		public void setPROFL(String value) { PROFL = value; }
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String value) { PROFL_o = value; }
		public String getFIELD() { return FIELD; }
		public void setFIELD(String value) { FIELD = value; }
		public String getFIELD_o() { return FIELD_o; }
		public void setFIELD_o(String value) { FIELD_o = value; }
		public String getFLDDS() { return FLDDS; }
		public void setFLDDS(String value) { FLDDS = value; }
		public String getFLDDS_o() { return FLDDS_o; }
		public void setFLDDS_o(String value) { FLDDS_o = value; }
		public String getFLDLN() { return FLDLN; }
		public void setFLDLN(String value) { FLDLN = value; }
		public BigDecimal getFLDLN_o() { return FLDLN_o; }
		public void setFLDLN_o(BigDecimal value) { FLDLN_o = value; }
		public String getFLDDC() { return FLDDC; }
		public void setFLDDC(String value) { FLDDC = value; }
		public String getFLDDC_o() { return FLDDC_o; }
		public void setFLDDC_o(String value) { FLDDC_o = value; }
		public String getRECRD() { return RECRD; }
		public void setRECRD(String value) { RECRD = value; }
		public String getRECRD_o() { return RECRD_o; }
		public void setRECRD_o(String value) { RECRD_o = value; }
		public String getLIBRA() { return LIBRA; }
		public void setLIBRA(String value) { LIBRA = value; }
		public String getLIBRA_o() { return LIBRA_o; }
		public void setLIBRA_o(String value) { LIBRA_o = value; }
		public String getFILNM() { return FILNM; }
		public void setFILNM(String value) { FILNM = value; }
		public String getFILNM_o() { return FILNM_o; }
		public void setFILNM_o(String value) { FILNM_o = value; }
		public String getMEMBR() { return MEMBR; }
		public void setMEMBR(String value) { MEMBR = value; }
		public String getMEMBR_o() { return MEMBR_o; }
		public void setMEMBR_o(String value) { MEMBR_o = value; }
		public String getFILDS() { return FILDS; }
		public void setFILDS(String value) { FILDS = value; }
		public String getFILDS_o() { return FILDS_o; }
		public void setFILDS_o(String value) { FILDS_o = value; }
		public String getRELTN() { return RELTN; }
		public void setRELTN(String value) { RELTN = value; }
		public String getRELTN_o() { return RELTN_o; }
		public void setRELTN_o(String value) { RELTN_o = value; }
		public String getVALUE() { return VALUE; }
		public void setVALUE(String value) { VALUE = value; }
		public String getVALUE_o() { return VALUE_o; }
		public void setVALUE_o(String value) { VALUE_o = value; }
		public String getLOWCS() { return LOWCS; }
		public void setLOWCS(String value) { LOWCS = value; }
		public String getLOWCS_o() { return LOWCS_o; }
		public void setLOWCS_o(String value) { LOWCS_o = value; }
		public String getOEDIT() { return OEDIT; }
		public void setOEDIT(String value) { OEDIT = value; }
		public String getOEDIT_o() { return OEDIT_o; }
		public void setOEDIT_o(String value) { OEDIT_o = value; }
		public String getDFTVAL() { return DFTVAL; }
		public void setDFTVAL(String value) { DFTVAL = value; }
		public String getDFTVAL_o() { return DFTVAL_o; }
		public void setDFTVAL_o(String value) { DFTVAL_o = value; }
		public String getUSRDEF() { return USRDEF; }
		public void setUSRDEF(String value) { USRDEF = value; }
		public String getUSRDEF_o() { return USRDEF_o; }
		public void setUSRDEF_o(String value) { USRDEF_o = value; }
		public String getOEDTCD() { return OEDTCD; }
		public void setOEDTCD(String value) { OEDTCD = value; }
		public String getOEDTCD_o() { return OEDTCD_o; }
		public void setOEDTCD_o(String value) { OEDTCD_o = value; }
		public String getOFLDDS() { return OFLDDS; }
		public void setOFLDDS(String value) { OFLDDS = value; }
		public String getOFLDDS_o() { return OFLDDS_o; }
		public void setOFLDDS_o(String value) { OFLDDS_o = value; }
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value) { CALCULA001 = value; }
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String value) { CALCULA001_o = value; }
		public String getCALCULA002() { return CALCULA002; }
		public void setCALCULA002(String value) { CALCULA002 = value; }
		public String getCALCULA002_o() { return CALCULA002_o; }
		public void setCALCULA002_o(String value) { CALCULA002_o = value; }
		public String getEDTCD() { return EDTCD; }
		public void setEDTCD(String value) { EDTCD = value; }
		public String getEDTCD_o() { return EDTCD_o; }
		public void setEDTCD_o(String value) { EDTCD_o = value; }
		public String getFLDUDFNAM() { return FLDUDFNAM; }
		public void setFLDUDFNAM(String value) { FLDUDFNAM = value; }
		public String getFLDUDFNAM_o() { return FLDUDFNAM_o; }
		public void setFLDUDFNAM_o(String value) { FLDUDFNAM_o = value; }
		public String getOPN01() { return OPN01; }
		public void setOPN01(String value) { OPN01 = value; }
		public String getOPN01_o() { return OPN01_o; }
		public void setOPN01_o(String value) { OPN01_o = value; }
		public String getSSTLEN() { return SSTLEN; }
		public void setSSTLEN(String value) { SSTLEN = value; }
		public BigDecimal getSSTLEN_o() { return SSTLEN_o; }
		public void setSSTLEN_o(BigDecimal value) { SSTLEN_o = value; }
		public String getFLDC1() { return FLDC1; }
		public void setFLDC1(String value) { FLDC1 = value; }
		public String getFLDC1_o() { return FLDC1_o; }
		public void setFLDC1_o(String value) { FLDC1_o = value; }
		public String getCALCULA003() { return CALCULA003; }
		public void setCALCULA003(String value) { CALCULA003 = value; }
		public String getCALCULA003_o() { return CALCULA003_o; }
		public void setCALCULA003_o(String value) { CALCULA003_o = value; }
		public int getDsp() { return dsp; }
		
		/**
		 * Normal and total rows are shown, so dsp is 1.
		 */
		public Field() { dsp = 1; } 
		/**
		 * addSection passes 0 for placeholders in switched-off or unused subtotal slots.
		 */
		public Field(int dsp) { this.dsp = dsp; } 
		
		/**
		 * Returns the 28 display strings in the same order as Page.appFields, including the two
		 * calculated columns. Values are empty until formatRow runs.
		 */
		public List rowValues()
		{
			List row = new ArrayList();
			row.add(RETRN);
			row.add(SEQNO);
			row.add(PROFL);
			row.add(FIELD);
			row.add(FLDDS);
			row.add(FLDLN);
			row.add(FLDDC);
			row.add(RECRD);
			row.add(LIBRA);
			row.add(FILNM);
			row.add(MEMBR);
			row.add(FILDS);
			row.add(RELTN);
			row.add(VALUE);
			row.add(LOWCS);
			row.add(OEDIT);
			row.add(DFTVAL);
			row.add(USRDEF);
			row.add(OEDTCD);
			row.add(OFLDDS);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(EDTCD);
			row.add(FLDUDFNAM);
			row.add(OPN01);
			row.add(SSTLEN);
			row.add(FLDC1);
			row.add(CALCULA003);

			return row;
		}
	}
	
	/**
	 * Page attributes for this report: the field definitions and the table, join and prompt layout
	 * used to build the SQL.
	 */
	public static class Page extends PageAttrRpt 
	{
		/**
		 * setFiles runs at construction, so every Page already has its tables, joins and
		 * where-clause.
		 */
		public Page() {
			setFiles();
		}
		
		public void setAdvSearchValues(List fields) {
		}
		
		/**
		 * Defines the report columns in display order. RETRN and SEQNO are key 1 and key 2, both
		 * ascending, and queryList takes RETRN as the default sort. Logical fields from
		 * addLogicals are appended after CALCULA003.
		 */
		public List appFields() 
		{
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField( "RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####" );
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

		    fld = new AppField( "SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####" );
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);

		    fld = new AppField( "PROFL", 50, "  ", " ", " ", 1, "", "Profile", "" );
			fields.add(fld);

		    fld = new AppField( "FIELD", 50, "  ", " ", " ", 1, "", "Field", "" );
			fields.add(fld);

		    fld = new AppField( "FLDDS", 30, "  ", " ", " ", 2, "", "Field Description", "" );
			fields.add(fld);

		    fld = new AppField( "FLDLN", 3, "00", " ", " ", 2, "", "Field Length", "####" );
			fields.add(fld);

		    fld = new AppField( "FLDDC", 2, "  ", " ", " ", 2, "", "Decimals", "" );
			fields.add(fld);

		    fld = new AppField( "RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "" );
			fields.add(fld);

		    fld = new AppField( "LIBRA", 50, "  ", " ", " ", 3, "", "Library", "" );
			fields.add(fld);

		    fld = new AppField( "FILNM", 50, "  ", " ", " ", 3, "", "File Name", "" );
			fields.add(fld);

		    fld = new AppField( "MEMBR", 50, "  ", " ", " ", 1, "", "Member name or *ALL", "" );
			fields.add(fld);

		    fld = new AppField( "FILDS", 30, "  ", " ", " ", 3, "", "File Description", "" );
			fields.add(fld);

		    fld = new AppField( "RELTN", 2, "  ", " ", " ", 1, "", "Relationship", "" );
			fields.add(fld);

		    fld = new AppField( "VALUE", 50, "  ", " ", " ", 1, "", "Edit checking value", "" );
			fields.add(fld);

		    fld = new AppField( "LOWCS", 1, "  ", " ", " ", 1, "", "Allow lowercase", "" );
			fields.add(fld);

		    fld = new AppField( "OEDIT", 1, "  ", " ", " ", 1, "", "Override edit code", "" );
			fields.add(fld);

		    fld = new AppField( "DFTVAL", 30, "  ", " ", " ", 1, "", "Default value on Add", "" );
			fields.add(fld);

		    fld = new AppField( "USRDEF", 1, "  ", " ", " ", 1, "", "User defined field", "" );
			fields.add(fld);

		    fld = new AppField( "OEDTCD", 1, "  ", " ", " ", 4, "", "Edit code", "" );
			fields.add(fld);

		    fld = new AppField( "OFLDDS", 30, "  ", " ", " ", 4, "", "Field description", "" );
			fields.add(fld);

			fld = new AppField( "CALCULA001", 30, "  ", " ", " ", 0, "", "Field Description", "" );
			// Marked as a non-SQL calculation; doCalculation fills it in Java after the query.
			fld.setCalc( false, "Regular Calc", "", "N"  );
		    fields.add(fld);

			fld = new AppField( "CALCULA002", 1, "  ", " ", " ", 0, "", "Edit Code", "" );
			fld.setCalc( false, "Regular Calc", "", "N"  );
			fields.add(fld);

		    fld = new AppField( "EDTCD", 1, "  ", " ", " ", 2, "", "Edit Code", "" );
			fields.add(fld);

		    fld = new AppField( "FLDUDFNAM", 50, "  ", " ", " ", 2, "", "FLDUDFNAM", "" );
			fields.add(fld);

		    fld = new AppField( "OPN01", 1, "  ", " ", " ", 2, "", "CONCAT/SUBST exists Y/N", "" );
			fields.add(fld);

		    fld = new AppField( "SSTLEN", 3, "00", " ", " ", 2, "", "Substring length", "####" );
			fields.add(fld);

		    fld = new AppField( "FLDC1", 50, "  ", " ", " ", 2, "", "Concat field  1", "" );
			fields.add(fld);

		    //LogicalField
		    fld = new AppField("CALCULA003", 99, "  ", " ", " ", 0, "", "Logical Field", "");
		    fld.setCalc( true, "sql calc", "sql", "N"  );
		    // SQL-side calculation: the first matching WHEN wins, and each requires OPN01 other
		    // than 'N'. For example, OPN01 'Y', SSTLEN 0 and FLDC1 'X' give 'Concatenation'. OPN01
		    // 'Y', SSTLEN 0, empty FLDC1 and FLDUDFNAM 'F1' give 'UDF - F1'.
		    fld.setCalc( "", "(CASE WHEN T02.[OPN01] != 'N' AND T02.[SSTLEN] > 0 THEN 'Substring' WHEN T02.[OPN01] != 'N' AND T02.[FLDC1] != '' THEN 'Concatenation' WHEN T02.[OPN01] != 'N' AND T02.[FLDUDFNAM] != '' THEN 'UDF - '  ||  T02.[FLDUDFNAM] ELSE '' END)" );
		    fields.add(fld);
			//add logical fields
		    addLogicals(fields);
			return fields;
		} // end fields

		/**
		 * Sets the SQL layout. sqlFiles holds the main table at index 0 and the joined tables at 1
		 * to 3. Each join condition lines up by position with its joined table. One prompt
		 * condition filters T01.RETRN by equality.
		 */
		void setFiles() {  
			// database files
			String sqlFile="GARTANIA.FENNELIN52 T01";
			boolean hasJoinFile=true;
			String sqlJoinType = " left outer join";
			String sqlJoinFile[]={"GARTANIA.FENNELIN02 T02","GARTANIA.FENNELIN01 T03","GARTANIA.FENNELIN99 T04"};
			// Entry i joins the table at sqlJoinFile[i]. Adding or removing a joined table means
			// changing both arrays together.
			String sqlJoins[]={"T01.FIELD=T02.FIELD ","T01.RECRD=T03.RECRD ","T01.RETRN=T04.RETRN AND T01.FIELD=T04.FIELD "};
			String logicals[] = new String[0];
			String logicalFields[] = new String[0];
			String sqlWhere[][]={{"T01.RETRN","EQ","?","AND"," "}}; // prompt arguments: name, condition, type, boolean, arg
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile!=null ) {
				for( int i=0; i<sqlJoinFile.length; i++ )
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			// set class vars
			this.sqlJoinType=sqlJoinType;
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			this.logicals=logicals;
			this.logicalFields=logicalFields;
			
			// Runs after the join and where settings are stored, so runtime sequences are built
			// from this layout.
			setRuntimeSeq();

		} // end files

	} //end Page
	
	/**
	 * Command-line entry that runs the report without a servlet container.
	 */
	public static void main(String args[])
	{
		new R00954s().runCmd( args );
	}
	
	/**
	 * Batch version of queryAndSend. It runs initialization and marks runFromCommand before
	 * loading fields, then takes records from runCmdInit. It applies the same calculation,
	 * formatting, totals and map steps, adds PDF graph data and writes the report instead of
	 * sending a page.
	 */
	public void runCmd( String[] args ) 
	{
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		// No request or statement exists in command mode, so both are passed as null.
		setSystemValues(null, appFields, null );
		_query = new DbQuery( new Mapper( appFields, _appConfig ) );
		List records = runCmdInit( args, attr, appFields );
		doCalculation( null, records, appFields );
		//currency formating
		formatResult( records, appFields, attr );
		//process totals and details
		doTotals( records, appFields, report, attr );
			//set map for details and subtotals
		Map dataMap = new HashMap();
		setMapdata( records, report, dataMap, attr );
		UtilRpt.setforPDFGraph( dataMap, attr, _library, _appConfig, this );
		//print
		attr.emptyRow = new Field(); 	
		writeReport( attr, dataMap, report );
	}
	
}
