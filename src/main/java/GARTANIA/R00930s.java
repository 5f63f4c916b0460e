/*
 * Builds one report from the joined table GARTANIA.MRCDCTJOIN, filtered by QTYPE and RETRN, and
 * sends it as a web page or, from the command line, as a written report. doGet turns request
 * parameters into field and subtotal settings and handles user views, session re-sorts, security
 * and prompt checks. It then either starts an email thread or calls queryAndSend. queryAndSend
 * runs queryList, formats the rows, groups them with doTotals into sections on TOFILE and SEQNO
 * key breaks, fills the template map in setMapdata and renders. Mapper turns each result-set row
 * into a Field that holds raw values, which formatRow later copies into display strings. The
 * inherited _query, _appConfig and the session keys for saved records, report and SQL are the
 * state shared across these steps.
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

/**
 * Report servlet for application 930 in library GARTANIA; the inherited fields _appName, _library
 * and the _showTotalDft defaults come from initApplicationAttributes.
 */
public class R00930s extends ReportServlet {
	
	private Logger log = LogManager.getLogger(R00930s.class);

	/**
	 * Returns without rendering anything itself when getRequests yields a message or the
	 * user-defined view redirects; otherwise each branch ends in exactly one sendPage,
	 * displayPrompt, redirect or queryAndSend.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page();
		//save requests to appfields;
		List appfields = applyRequestsToAppfields(request,response,attr);
		// A non-null message means getRequests has already dealt with the request, so the return
		// below stops here.
		String msg0 = getRequests(request,response,attr);
		// Binds the query mapper to this request's field list, so rounding in Mapper.mapRow uses
		// the settings applied just above.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has already redirected the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		if (session.isNew()) {attr.isFirstTime = true;}; 
		//If app is running for the first time after restart (init=1), reset pagecount to 0 and reload AppConfig.
		if (attr.init == 1) {PageMaker.reset(); loadAppConfig(null,null);} 
		
		checkReload(attr,request);
		
		// Configuration errors end the request with HTTP 500 before any query or page output.
		if (_appConfig.errorMsg != null) {response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg); return;}	
		//set map data
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap,request);	
		// With reorder=Y the report held in the session is re-sorted and shown again without
		// touching the database; if no report was saved, control falls through to the normal path.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				//sort report files with saved directives
				report = sortReport(report,attr);
				//1) get saved records in session attribute;
				List savedRecords = getRecordsInSession(request,attr);
				formatResult(savedRecords,appfields,attr);
				setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
				// Cuts the sorted sections down to the configured top_records count before
				// rendering.
				report = TableSection.checkTop10(report,_appConfig.top_records);
				setGreyNames(appfields,attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);				
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr,this.getClass(),response);
	    		SqlStatement sqlstmt = getInitSql2(attr);	
		    	setVariables(request,response,dataMap,appfields,attr,sqlstmt);
		    	sendPage(request,response,report,attr,dataMap);
		    	return;
			}
		}
		String appSec = appSec(request, _library, _appName);
		// Failing the application security check forces run to 0, so the request shows only the
		// prompt page below.
		if (!appSec.equals("OK")) {attr.setMessage(appSec); attr.setRun(0);}  
		SqlStatement sqlstmt = getInitSql2(attr);
    	setVariables(request,response,dataMap,appfields,attr,sqlstmt);
		// Run 0 means show the prompt page; setVariables is repeated after checkAdvSec so the map
		// reflects whatever that step changed.
		if (attr.getRun() == 0) {
			checkAdvSec(request,response,attr,appfields,sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);			
			displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
			return;
		}	
		// Validates the prompt values against the key fields; on failure the page is shown again
		// with translated error texts instead of running the query.
		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			// The loop starts at index 1, so the runtime sequence at index 0 keeps its error text
			// untranslated.
			for (int i=1;i<n;i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			checkAdvSec(request,response,attr,appfields,sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			// One-page applications render the single combined page with no report sections;
			// others fall back to the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				sendPage(request,response,null,attr,dataMap);
			}
			else {displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);}
			return;
		}
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Applies the prompt values to the statement with the builder for the configured database
		// type, before the security and system-value steps adjust it further.
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);			
		checkAdvSec(request,response,attr,appfields,sqlstmt);
		CheckSecureBy(request,sqlstmt,attr);
		setSystemValues2(request,appfields,sqlstmt);
		// The redirect is sent before the email thread starts. The thread receives a copy of the
		// request and a response of its own, and doGet stays open for 1.5 s after starting it.
		if (attr.getEmail_send() == 1) {					
	    	// Redirects to the configured email page first; the email thread below then runs the
	    	// report with the same arguments.
	    	response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00930t(request,response,dataMap,appfields,attr,sqlstmt);
			new Thread(email).start();
			try {Thread.sleep(1500);} 
			catch (InterruptedException e) {e.printStackTrace();}	
			return;
		}
		// Normal path: query, total and render in this request.
		queryAndSend(request,response,dataMap,appfields,attr,getVisitor(request),sqlstmt);
		log.info ("  -----> "+_library+"/"+_appName+" ends.");
	}

	/**
	 * Runs the full pipeline; the order matters, since formatting needs the raw values from the
	 * query and doTotals needs formatted rows for the detail lines.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, 
			PageAttrRpt attr, Visitor visitor,SqlStatement sqlstmt) 
			throws ServletException,IOException{
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr,this.getClass(),response);
		//Below for debug only
		String[] dspsqlar = new String[1];
		List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);		
		doCalculation(request,records,appfields);//calc after query performed 
		formatResult(records,appfields,attr);
		List report = new ArrayList();
		doTotals(records,appfields,report,attr);/* iterate over records ,assemble to a section which is added to report */
		setMapdata(records,report,dataMap,attr);
		
		request.getSession();
		// With advanced sort on, the unsorted report is saved so a later reorder=Y request can
		// re-sort it from the session.
		if (attr.getAdvancedSort() == 1) {saveReportInSession(request,report,attr);}
		// Sorts only when a current sort column was given; an empty or null column keeps the
		// key-break order from doTotals.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {report = sortReport(report,attr);}//sort report files
		List report2 = TableSection.checkTop10(report,_appConfig.top_records);
		setDebugData(dspsqlar[0],attr,request);
		attr.isReportPage = true;
		attr.emptyRow = new Field(); //for bottom description and empty line display
		sendPage(request,response,report2,attr,dataMap);
	}
	
    /**
     * Sets the default sort from the first key field, runs the query unless data is suppressed,
     * saves the rows for later re-sorts and chooses the status message; returns an empty list when
     * attr.hasError is set.
     */
    List queryList(HttpServletRequest request,HttpServletResponse response, Map dataMap,
    		List appfields, PageAttrRpt attr, Visitor visitor,String[] dspsqlar,SqlStatement sqlstmt) 
    		throws ServletException,IOException{ 
		AppField firstKey = AppField.firstKey(appfields);// Set default sort 
		attr.setSort_column(firstKey.name);
		// The sort_typ request parameter overrides the key's direction; the default is 1 for ASC
		// and 0 otherwise.
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC"))? 1:0;
		int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields,attr);		
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed no query runs, records stays empty and the message asks the user
		// to make a selection.
		boolean suppressData = Utils.suppressData2(request,_appConfig.suppressDataOnStartup);
		if (attr.hasError == false) {
			QueryObj queryobj = new QueryObj();
			if (suppressData == false) {
				runQuery(queryobj,sqlstmt,attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request,records,attr); //save records in session for resort later
				dspsql = queryobj.getSql().sqlstmt;
			}
			//save prompt page records in session for resort later
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				// The one-page record cache is always cleared first and refilled only for one-page
				// selection requests that returned rows, so a stale list never survives an empty
				// result.
				request.getSession().setAttribute(sesKey,null);
				if ((attr.requestType == Constants.REQ_1PAGE_SELECTIONS)) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {request.getSession().setAttribute(sesKey,records);attr.dbRecordExist = true;}
				}
			}
			String runError = queryobj.getError();
			// A query error takes precedence; the empty-result messages are used only when no
			// error text came back.
			if (runError != null && runError.trim().length() > 0) {attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));}
			else if (records.size() == 0) {
				if (suppressData == false) {
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
				}
				else {
					attr.setMessage(UtilRpt.msgDesc("please-make-selection",null,_appConfig));
				}
			}
			
			// Over-limit results are dropped on report pages: with max_web_records 500, a 501-row
			// result is cleared here after the message was chosen, so the page shows no rows.
			if (records.size() > _appConfig.max_web_records && attr.ispromptPage == false) {records.clear();}
		}
		// Holds the executed SQL when the query ran, otherwise the statement text built before
		// querying.
		dspsqlar[0] = dspsql;
		return records;
	}

    
	/**
	 * Totals index 0 is the grand total, 1 the TOFILE break and 2 the SEQNO break, matching the
	 * request flags in applyRequestsToAppfields and the levels in doTotals; the defaults show
	 * details and the grand total only, with no page break at either subtotal level.
	 */
	public void initApplicationAttributes() {
		_appName = "R00930";
		_appNumber = 930;
    	_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[2] = false;
		_newPage[1] = false;
    }
	/**
	 * Copies the three subtotal flags into the template map, each 0 when the request parameter is
	 * absent.
	 */
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request) {
		dataMap.put("G_TOTAL",Util.getRequestParam(request,"G_TOTAL",0));
		dataMap.put("S_SEQNO",Util.getRequestParam(request,"S_SEQNO",0));
		dataMap.put("S_TOFILE",Util.getRequestParam(request,"S_TOFILE",0));
	}
	/**
	 * row holds the first record and row0 the last; grandTotal is entry 0 of the last section's
	 * subtotals, which doTotals always emits at level 0, so it is the grand total when shown and a
	 * Field(0) otherwise.
	 */
	public void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr) {
		int rows = records.size();
		// With no records, both row entries are new Fields whose raw numbers are zero and strings
		// empty.
		Field f0 = (rows > 0)?(Field)records.get(0) : new Field();
		Field fl = (rows > 0)?(Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0",fl);
		dataMap.put("row",f0);
		dataMap.put("grandTotal",fg);
		dataMap.put("grandTotal0",fg);
		dataMap.put("calc",new com.jaldelor.micro2.Calc(attr));
		dataMap.put("grpval",new FixGroupValue());
		dataMap.put("detailsCounter",rows);
	}
	/**
	 * Applies the request to the field attributes and sets the detail and subtotal switches; a
	 * missing parameter turns that level off.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);		
		attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
		attr.showTotal[2] = Util.getRequestParam(req,"S_SEQNO",0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_TOFILE",0); 
		return appfields;
	}
    /**
     * Renders the prompt page with an empty map; for one-page selection requests that pass
     * security it also runs the query, so queryList can cache the rows and set dbRecordExist.
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
    		Map dataMap, List appfields, PageAttrRpt attr,SqlStatement sqlstmt) 
    		throws ServletException,IOException {
		setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields,attr,sqlstmt);
		}
		//clear saved records in session for resort later
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;	
		request.getSession().setAttribute(sesKey,null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {	  
			// Forces details off and the TOFILE subtotal on in attr before the page is rendered.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			/******** For debug only below********/
			String[] dspsqlar = new String[1];
			setSystemValues2(request,appfields,sqlstmt_d);
			queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);
		}
		sendPage(request,response,null,attr,dataMap);
    }
    void doCalculation(HttpServletRequest req, List rows,List appfields) {
    	CalcUtil calcUtil = new CalcUtil();
		String workFld = "";  
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field field = (Field)iter.next();
		}
	}
    /**
     * Only CalcSystemValue.setCalcInSqlObj acts on the statement; runCmd calls this with a null
     * request and a null statement.
     */
    protected void setSystemValues2(HttpServletRequest req,
    		List<AppField> appfields, SqlStatement sqlstmt) {
    	CalcUtil calcUtil = new CalcUtil();
		String val = "";
		String runtimeParmCalcDft = "";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
    }
    /**
     * Uses the output format from attr; each row's display strings are rebuilt from its raw
     * values.
     */
    void formatResult(List rows,List appfields,PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
    	}
	}
	/**
	 * Each of the seven columns gets its display string from the matching raw value, formatted by
	 * the field name's settings in appfields.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt) {
		row.setQTYPE(fmt.format(row.getQTYPE_o(),"QTYPE",appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));
		row.setFROMFILE(fmt.format(row.getFROMFILE_o(),"FROMFILE",appfields));
		row.setFROMFIELD(fmt.format(row.getFROMFIELD_o(),"FROMFIELD",appfields));
		row.setTOFILE(fmt.format(row.getTOFILE_o(),"TOFILE",appfields));
		row.setTOFIELD(fmt.format(row.getTOFIELD_o(),"TOFIELD",appfields));
	}	
    /**
     * Control-break grouping. For rows with TOFILE 1,1,2 and SEQNO 1,2,1: row 2 changes SEQNO and
     * closes a level-2 section with row 1; row 3 changes TOFILE and closes a level-1 section with
     * row 2; after the loop a level-0 section holds row 3 and the grand total.
     */
    void doTotals(List rows,List appfields, List report, PageAttrRpt attr ) {
    	List details = new ArrayList();
		int subTotals = 3;
		Field[] totals = new Field[subTotals];
		for (int i=0; i<subTotals; i++) totals[i] = new Field();
		// These first values are never compared, because firstTime skips the break test on the
		// first row.
		BigDecimal saveSEQNO = new BigDecimal(Math.PI);
		BigDecimal saveTOFILE = new BigDecimal(Math.PI);
		boolean firstTime = true;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			if (firstTime== false) {//on a key break, close the collected rows as one section
				// TOFILE is tested first, so when both keys change at once only a level-1 section
				// is emitted; it still carries the SEQNO subtotal, since addSection emits every
				// level from its own up to 2.
				if (saveTOFILE.compareTo(row.getTOFILE_o()) != 0 && attr.includeKey(1)) {
					addSection(details,totals,1,appfields,report,attr);
					details = new ArrayList();
				}
				else if (saveSEQNO.compareTo(row.getSEQNO_o()) != 0 && attr.includeKey(2)) {
					addSection(details,totals,2,appfields,report,attr);
					details = new ArrayList();
				}
			}
			details.add(row);
			addSubtotal1(totals, row);
			saveSEQNO = row.getSEQNO_o();
			saveTOFILE = row.getTOFILE_o();
			firstTime = false;
		}
		// No section is added for an empty result, so the report list stays empty and setMapdata
		// falls back to a blank grand total.
		if (rows.size() > 0) {addSection(details,totals,0,appfields,report,attr);} //last break and grand total  
	}
	/**
	 * Updates all three accumulators with the same row: numeric columns, SEQNO and TOFILE
	 * included, are summed, while QTYPE, FROMFIELD and TOFIELD keep the latest row's text.
	 */
	void addSubtotal1(Field[] totals,Field row) {
		for (int i=0; i < totals.length; i++) {
			Field total = totals[i];
			total.setQTYPE_o(row.getQTYPE_o());
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setFROMFILE_o(total.getFROMFILE_o().add(row.getFROMFILE_o()));
			total.setFROMFIELD_o(row.getFROMFIELD_o());
			total.setTOFILE_o(total.getTOFILE_o().add(row.getTOFILE_o()));
			total.setTOFIELD_o(row.getTOFIELD_o());
		}
	}
	/**
	 * Emits one section. Levels below the break get Field(0) placeholders, so subtotals always has
	 * three entries; for level 1 that is a placeholder, the TOFILE total and the SEQNO total.
	 */
	void addSection(List details, Field[] totals,int level,List appfields, List report, PageAttrRpt attr) {
    	FormatNumber fmt = new NumberFormat();//format subtotal; no need to round
    	TableSection section = new TableSection();
    	section.setLevel(level);
    	section.setLastDetail(details);
    	// The details are always kept as the last detail, but they appear as rows only when
    	// showDetail is 1.
    	if (attr.showDetail == 1) {section.setDelailRows(details);}
    	section.setLastDetailBlank(new Field());
    	for (int i=0; i < level; i++)  { 
    		section.getSubtotals().add(new Field(0));
    		section.getSubtotalsc().add(new Field(0));
    	}
    	for (int i=level;i<totals.length;i++) {
    		// Hidden levels get a Field(0) in the displayed list, while subtotalsc always keeps
    		// the raw accumulator.
    		if (attr.showTotal[i] == 1) {
    			formatRow(totals[i],appfields, fmt);
    			section.getSubtotals().add(totals[i]);
    		}
    		else section.getSubtotals().add(new Field(0));
    		section.getSubtotalsc().add(totals[i]);
    		// Levels 0 and 1 pass their totals on through setCalcTotal; level-2 sections do not.
    		if (level < totals.length-1) {setCalcTotal(report,i,totals[i]);}// put calc total to higher levels only 
    		// Resets the emitted accumulator so the next group starts from zero; levels below the
    		// break keep accumulating.
    		totals[i] = new Field();
    	}
    	report.add(section);
	}
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
			Page attr, List appfields,
			SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * With sortTotals the list holds TableSections, ordered by the subtotal at lastLvl; otherwise
	 * it holds Field rows.
	 */
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,
			boolean sortTotals) {
		if (sortTotals) {Collections.sort(list,new Sorter(sortCol,colType,lastLvl));}
		else {Collections.sort(list,new Sorter(sortCol,colType));}
	}
	/**
	 * Compares either two report sections by one of their subtotals or two detail rows, using the
	 * raw value of the named column.
	 */
	class Sorter implements Comparator {  //sorting subtotal
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord) {
			this.name = name;
			// A colType of 1 flips the sign, reversing CompareValue's order; any other value keeps
			// it.
			this.aord = (aord == 1)? -1 : 1;
		}
		public Sorter(String name,int aord,int lastLvl) {
			this(name,aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		public int compare(Object o1, Object o2) {
			Field f1=null,f2=null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// lastLvl must be 0 to 2, since addSection always fills exactly three subtotal
				// entries.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}
			else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;
			if (name.equals("QTYPE")) 
					comp = CompareValue.compare(f1.getQTYPE_o(),f2.getQTYPE_o()," "," ","");
			if (name.equals("RETRN")) 
					comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");
			if (name.equals("SEQNO")) 
					comp = CompareValue.compare(f1.getSEQNO_o(),f2.getSEQNO_o()," "," ","");
			if (name.equals("FROMFILE")) 
					comp = CompareValue.compare(f1.getFROMFILE_o(),f2.getFROMFILE_o()," "," ","");
			if (name.equals("FROMFIELD")) 
					comp = CompareValue.compare(f1.getFROMFIELD_o(),f2.getFROMFIELD_o()," "," ","");
			if (name.equals("TOFILE")) 
					comp = CompareValue.compare(f1.getTOFILE_o(),f2.getTOFILE_o()," "," ","");
			if (name.equals("TOFIELD")) 
					comp = CompareValue.compare(f1.getTOFIELD_o(),f2.getTOFIELD_o()," "," ","");
			// An unknown column name leaves comp at 0, so Collections.sort, which is stable, keeps
			// the existing order.
			return aord*comp;
		}
	}
	 /**
	  * Maps result columns 1 to 7 in the same order as the fields in Page.appFields; changing the
	  * select list requires changing these indexes.
	  */
	 static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields,AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		public Object mapRow(ResultSet rs, int index) 
			throws SQLException {
			Field row = new Field();			
			row.setQTYPE_o(rs.getString(1));
			// Numeric NULLs become zero before rounding, so the additions in addSubtotal1 never
			// meet null; string columns are stored as returned.
			BigDecimal bg2=checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2,appConfig.roundDetail,"RETRN",appFields);
			row.setRETRN_o(bg2);
			BigDecimal bg3=checkNull(rs.getBigDecimal(3));
			bg3 = CalcUtil.checkRound(bg3,appConfig.roundDetail,"SEQNO",appFields);
			row.setSEQNO_o(bg3);
			BigDecimal bg4=checkNull(rs.getBigDecimal(4));
			bg4 = CalcUtil.checkRound(bg4,appConfig.roundDetail,"FROMFILE",appFields);
			row.setFROMFILE_o(bg4);
			row.setFROMFIELD_o(rs.getString(5));
			BigDecimal bg6=checkNull(rs.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6,appConfig.roundDetail,"TOFILE",appFields);
			row.setTOFILE_o(bg6);
			row.setTOFIELD_o(rs.getString(7));
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {return (bd == null)? new BigDecimal(0) : bd;}		
	}
	 /**
	  * One report row or total: each column has a display string and a raw value, and the raw
	  * numbers start at zero so a new Field works as an empty accumulator.
	  */
	 public static class Field implements FieldRow, Serializable {   
		private String QTYPE="";
		private String QTYPE_o = "";
		private String RETRN="";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SEQNO="";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String FROMFILE="";
		private BigDecimal FROMFILE_o = new BigDecimal(0);
		private String FROMFIELD="";
		private String FROMFIELD_o = "";
		private String TOFILE="";
		private BigDecimal TOFILE_o = new BigDecimal(0);
		private String TOFIELD="";
		private String TOFIELD_o = "";
		private int level;
		private String levelName;
		private String[] rowKeyValues;
		private String[] rowKeyNames;
		private String[] keyClass;  //class attr for keys
		private int dsp;
		public String getQTYPE() {	return QTYPE;}
		public void setQTYPE(String value) {this.QTYPE = value;}
		public String getQTYPE_o() { return QTYPE_o;}
		public void setQTYPE_o(String value) { this.QTYPE_o = value;}
		public String getRETRN() {	return RETRN;}
		public void setRETRN(String value) {this.RETRN = value;}
		public BigDecimal getRETRN_o() { return RETRN_o;}
		public void setRETRN_o(BigDecimal value) { this.RETRN_o = value;}
		public String getSEQNO() {	return SEQNO;}
		public void setSEQNO(String value) {this.SEQNO = value;}
		public BigDecimal getSEQNO_o() { return SEQNO_o;}
		public void setSEQNO_o(BigDecimal value) { this.SEQNO_o = value;}
		public String getFROMFILE() {	return FROMFILE;}
		public void setFROMFILE(String value) {this.FROMFILE = value;}
		public BigDecimal getFROMFILE_o() { return FROMFILE_o;}
		public void setFROMFILE_o(BigDecimal value) { this.FROMFILE_o = value;}
		public String getFROMFIELD() {	return FROMFIELD;}
		public void setFROMFIELD(String value) {this.FROMFIELD = value;}
		public String getFROMFIELD_o() { return FROMFIELD_o;}
		public void setFROMFIELD_o(String value) { this.FROMFIELD_o = value;}
		public String getTOFILE() {	return TOFILE;}
		public void setTOFILE(String value) {this.TOFILE = value;}
		public BigDecimal getTOFILE_o() { return TOFILE_o;}
		public void setTOFILE_o(BigDecimal value) { this.TOFILE_o = value;}
		public String getTOFIELD() {	return TOFIELD;}
		public void setTOFIELD(String value) {this.TOFIELD = value;}
		public String getTOFIELD_o() { return TOFIELD_o;}
		public void setTOFIELD_o(String value) { this.TOFIELD_o = value;}	
		public int getDsp() {return dsp;}
		public Field() {
			dsp = 1;
		}		
		/**
		 * Field(0) marks a hidden placeholder through getDsp; the no-argument constructor gives
		 * dsp 1.
		 */
		public Field(int dsp) {this.dsp = dsp;}
		public int getLevel() { return level;}
		public void setLevel(int level) { this.level = level;}	
		/**
		 * Gives the display strings in column order, not the raw values.
		 */
		public List rowValues() {
			List row = new ArrayList();
			//row values are all string values
			row.add(QTYPE);
			row.add(RETRN);
			row.add(SEQNO);
			row.add(FROMFILE);
			row.add(FROMFIELD);
			row.add(TOFILE);
			row.add(TOFIELD);
			return row;
		}
	}
	/**
	 * The constructor calls setFiles, so the SQL source, filters and runtime sequence are set
	 * before any field list is requested.
	 */
	public static class Page extends PageAttrRpt {//static so it can be instantiated on its own
		public Page() {
			super();
			setFiles();
		}		
		public void setAdvSearchValues(List fields) {	
		}
		/**
		 * TOFILE is key 1 and SEQNO key 2, the same order that doTotals tests for breaks.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("QTYPE", 1, "  ", " ", " ", 1,"","Query type: I/R/G/S/M","");
			fields.add(fld);
			fld = new AppField("RETRN",5,"00"," "," ",1,"","Retrieval #","####");
			fields.add(fld);
			fld = new AppField("SEQNO",3,"00"," "," ",1,"","Sequence Number","####");
			fld.setKey(2,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("FROMFILE",3,"00"," "," ",1,"","FROMFILE","####");
			fields.add(fld);
			fld = new AppField("FROMFIELD",50,"  "," "," ",1,"","FROMFIELD","");
			fields.add(fld);
			fld = new AppField("TOFILE",3,"00"," "," ",1,"","TOFILE","####");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("TOFIELD",50,"  "," "," ",1,"","TOFIELD","");
			fields.add(fld);		
			addLogicals(fields);	
			return fields;
		}
		/**
		 * Uses a single table with no joins, so the join loop is skipped; the two WHERE entries
		 * filter QTYPE and RETRN by equality with ? placeholders.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.MRCDCTJOIN T01";		
			boolean hasJoinFile = false;						
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere =
				{{"T01.QTYPE","EQ","?","AND"," "," "," "},
				{"T01.RETRN","EQ","?","AND"," "," "," "}};
			
			super.sqlFiles = new ArrayList<>();
			super.sqlFiles.add(0,sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0;i<sqlJoinFile.length;i++) {
					super.sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			}			
			super.sqlJoinType = sqlJoinType;
			super.sqlJoins = sqlJoins;	
			super.sqlWhere = sqlWhere;
			super.logicals = logicals;
			super.logicalFields = logicalFields;
			// Runs last, after the files and WHERE entries have been assigned.
			super.setRuntimeSeq();
		}
	}
	public static void main(String [] args) {	
		new R00930s().runCmd(args);
	}
	/**
	 * Command-line version of queryAndSend: same query, formatting and totals, but with no
	 * session, sorting or top-record cut; it adds PDF graph data and writes the report.
	 * runFromCommand is set before initialization.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;	
		initialization();
		List appFields = attr.appFields();
		setSystemValues2(null,appFields,null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args,attr,appFields);		
		doCalculation(null,records,appFields);//calc after query performed
		formatResult(records,appFields,attr);
    	doTotals(records,appFields,report,attr);
    	Map dataMap = new HashMap();
    	setMapdata(records,report,dataMap,attr);
    	UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
    	attr.emptyRow = new Field(); //for bottom description and empty line display
    	writeReport(attr,dataMap,report);
    }
}
