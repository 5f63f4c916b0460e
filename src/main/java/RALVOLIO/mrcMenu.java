/*
 * Serves a menu report over HTTP and from the command line: it reads user, role and option rows
 * from three inner-joined tables filtered on the option major group, adds two calculated columns,
 * formats every row, groups rows into sections at key changes with totals, and hands the result to
 * the page writer. doGet fills a Page from the request, then either re-sorts a report kept in the
 * session, shows the prompt, or builds the SQL and calls queryAndSend. queryAndSend runs
 * queryList, doCalculation, formatResult, doTotals and setMapdata in that order, because each step
 * reads Field values the one before it filled. Mapper fills the raw "_o" fields from the result
 * set, formatRow copies them into the display fields, and Sorter orders either rows or sections by
 * one named column. runCmd runs the same steps without a request.
 */
package RALVOLIO;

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

public class mrcMenu extends ReportServlet {
    private Logger log = LogManager.getLogger(mrcMenu.class);

    // =======================================================================
    //
    // 	  doGet()
    //
    // =======================================================================
    public void doGet(HttpServletRequest request, 		HttpServletResponse response)
     	
		throws ServletException, IOException
	{
	    // INITIALIZE
		log.info ( "=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor sets up the tables, joins and where clause, so each request starts
		// from a new attribute object.
		Page attr = new Page();
	    // Detail and total flags come from request parameters and default to 0 when a parameter is
	    // absent.
	    List appfields = applyRequestsToAppfields(request, response, attr);
	    String msg0 = getRequests(request, response, attr);
	    // When the request leaves run at 0, run is set to 2 and the flags fall back to the
	    // defaults from initApplicationAttributes. After this assignment attr.showTotal and
	    // _showTotalDft are the same array, so a later write through either one changes both.
	    if (attr.getRun() == 0) {
            attr.setRun(2);
	        attr.showDetail = _showDetailDft;
	        attr.showTotal = _showTotalDft;
	    }
	    // A non-null message from getRequests ends the request here, and this method sends no
	    // page.
	    if ( msg0 != null ) {
	    	return;
	    }
	    HttpSession session = request.getSession();
	    if (session.isNew()) {
	    	attr.isFirstTime = true;
	    }
	    // With init set to 1, the page cache is cleared and the app config is reloaded before
	    // checkReload runs. The config error check below runs after both steps.
	    if  ( attr.init == 1 ) {
	    	PageMaker.reset();
		    loadAppConfig(null, null);
	    }		
		checkReload(attr, request);
	    // check loading of application config
	    if ( _appConfig.errorMsg != null ) {
	        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	                "Application failed for reason: " + _appConfig.errorMsg);			
	        return;
	    }
		Map dataMap = new HashMap();
	    // With reorder set to Y, the report list that queryAndSend stored in the session is
	    // re-sorted, cut to top_records and sent without a new query. If no report is stored, the
	    // code falls through to the normal path.
	    if ( attr.reorder != null && attr.reorder.equals("Y") ) {
		    List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
			    setGreyNames(appfields, attr);
			    String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
			    attr.isReportPage = true;
			    UtilRpt.writeHeadSplash(attr, getClass(), response);
			    // An empty record list is passed, so "row" and "row0" are blank Fields, and the
			    // grand total comes from the last section of the stored session report.
			    setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				sendPage(request, response, report, attr, dataMap);
				return;
			}	    	
	    }
	    // display the prompt
	    if (attr.getRun()==0) {
	    	displayPrompt(request, response, dataMap, appfields, attr);
		    return;
	    }
	    // When the prompt keys fail the check, each runtime sequence from index 1 onward has its
	    // error code turned into message text and the prompt is shown again. The sequence at index
	    // 0 keeps its raw error value.
	    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
	    if ( attr.hasError ) {
    		int n = attr.getRuntimeSequences().size();
    		for (int i=1; i<n; i++) {
    			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
    			rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
    		}
	    	displayPrompt(request, response, dataMap, appfields, attr);
		    return;
	    }
	    SqlStatement sqlstmt = null;
		// The builder matches the configured database type. getInitSql2 builds the base statement
		// from the Page tables and joins, changeForPrompt applies the prompt values, and the
		// statement is stored in the session before it is run.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		sqlstmt = getInitSql2(attr);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// The secure-by check works on the same statement after setVariables and before the query
		// runs.
		CheckSecureBy(request, sqlstmt, attr);
		if ( attr.getEmail_send() == 1) {
		}	    
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info ( "  ----->  MRCMENU ends." );
	}
	
	/**
	 * Order matters here: calculations need the raw rows, formatting needs the calculated values,
	 * and totals are built from formatted rows, so the steps can't be reordered.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,
	    			  Map dataMap, List appfields, PageAttrRpt attr,
	    			  Visitor visitor, SqlStatement sqlstmt)
    	throws ServletException, IOException
	{
	    UtilRpt.writeHeadSplash(attr, getClass(), response);
	    // The one-element array acts as an out parameter, so queryList can return the records and
	    // also pass back the SQL text that is used for debug output.
	    String [] dspsqlar = new String[1];
	    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
	    doCalculation(request, records, appfields);
	    formatResult(records, appfields, attr);
	    List report = new ArrayList();
	    doTotals(records, appfields, report, attr);
	    setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		// The report is stored only when advanced sort is 1. It is stored before sorting and
		// before the top-records cut, and this is the list the reorder path in doGet reads.
		if ( attr.getAdvancedSort() == 1 && session != null ) {
			session.setAttribute(_sessionKeyForReport, report);
		}
	    // Sorting is skipped when no current sort column is set, so sections keep the order
	    // doTotals built.
	    if ( attr.getCur_sort_col()!= null && attr.getCur_sort_col().length() > 0 ) {
			report = sortReport(report, attr);
	    }
	    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
	    setDebugData(dspsqlar[0], attr, request);
	    attr.isReportPage = true;
	    // emptyRow gives the page writer a blank Field whose dsp is 1.
	    attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Returns the query rows, or an empty list when attr.hasError is set. dspsqlar[0] gets the SQL
	 * text that was actually run, or the unrun statement text when no query ran.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response,
	    			  Map dataMap, List appfields, PageAttrRpt attr,
	    			  Visitor visitor, String [] dspsqlar, SqlStatement sqlstmt)
    	throws ServletException, IOException
	{
	    // set up sort key
	    AppField f = AppField.firstKey(appfields);
	    // 1-asc, 0-desc
	    attr.setSort_column(f.name);
	    // The first key field sets the default sort column and direction. For example, a key
	    // marked ASC gives 1, and the sort_typ request parameter can still override it, so
	    // sort_typ=0 gives 0.
	    int sortTypeApp = f.key.getAscDesc().equals("ASC") ? 1 : 0;
	    int sortType  = Util.getRequestParam(request, "sort_typ", sortTypeApp);
	    attr.setSort_type(sortType);
	    setGreyNames(appfields, attr);
	    // get report records
	    List records = new ArrayList();
	    String dspsql = sqlstmt.sqlstmt;
	    if ( attr.hasError == false ) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// Error text from the query takes precedence over the no-records message. Error text
			// that is blank after trim is treated as no error.
			if ( runError != null && runError.trim().length() > 0 ) {
				attr.setMessage(
						UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else {
				if ( records.size() == 0 ) {
					attr.setMessage(
							UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				}
			}
			// Above max_web_records on a non-prompt page the list is emptied, but any message set
			// above stays. For example, with a limit of 500, a 501-row result shows no rows at
			// all.
			if ( ( records.size() > _appConfig.max_web_records ) 
				 && (attr.ispromptPage==false) ) {
				records.clear();
			}
		    // The shown SQL is replaced with the statement text that QueryObj reports after
		    // runQuery.
		    dspsql = queryobj.getSql().sqlstmt;
	    }
	    dspsqlar[0] = dspsql;
	    return records;
	}


	// =======================================================================
	//
	// 	  initApplicationAttributes
	//
	// =======================================================================
	public void initApplicationAttributes() {
	        // Sets the report identity, gives the query a Mapper to build Field rows, and sets the
	        // defaults that doGet applies when run is 0.
	        _appName = "mrcmenu";
	        _appNumber = 500;
	        _library = "RALVOLIO";

	        _query = new DbQuery(new Mapper());

	        // showTotal index 0 is the grand total and indexes 1 to 4 match key levels 1 to 4. By
	        // default every total is shown and no level starts a new page.
	        _showDetailDft = 1;
	        _showTotalDft[0] = 1;
	        _showTotalDft[4] = 1;
	        _showTotalDft[3] = 1;
	        _showTotalDft[2] = 1;
	        _showTotalDft[1] = 1;
	        _newPage[4] = false;
	        _newPage[3] = false;
	        _newPage[2] = false;
	        _newPage[1] = false;
	}

	// =======================================================================
	//
	// 	  setMapdata
	//
	// =======================================================================
	public void setMapdata ( List records, List report,
			                 Map dataMap, PageAttrRpt attr ) 
	{
		// "row" is the first record and "row0" the last. Both are new blank Fields when there are
		// no records.
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
		Field fg = new Field();
		// doTotals adds the level-0 section last, and index 0 of its subtotals holds the grand
		// total, or a Field(0) placeholder when showTotal[0] is off. An empty report leaves a
		// blank Field.
		if  ( report.size() > 0 ) {
			TableSection gsec = (TableSection) report.get(report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
	}

// =======================================================================
//
// 	  applyRequestsToAppfields()
//
// =======================================================================

	List applyRequestsToAppfields ( HttpServletRequest req, 
				HttpServletResponse res, Page attr ) 
	{
		List appfields = attr.appFields();
		// Each flag is 1 only when the request sends 1, and 0 when the parameter is missing.
		attr.showDetail = Util.getRequestParam(req,"D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL", 0);
		// The index is the key level from Page.appFields: 1 is USERID, 2 is OPTMAJGR, 3 is
		// OPTMINGR and 4 is OPTSEQ.
		attr.showTotal[4] = Util.getRequestParam(req,"S_OPTSEQ", 0);
		attr.showTotal[3] = Util.getRequestParam(req,"S_OPTMINGR", 0);
		attr.showTotal[2] = Util.getRequestParam(req,"S_OPTMAJGR", 0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_USERID", 0);
		
		return appfields;
	}
	
// =======================================================================
//
// 	  display prompt
//
// ======================================================================

	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			                 Map dataMap, List appfields, PageAttrRpt attr )
        throws ServletException, IOException 
    {		
		// set up mapdata
		dataMap.put("CALCULA001", new CalcUtil().htmlChar(Util.getRequestParam(request, "CALCULA001", "")));
		// A null report tells sendPage that the prompt is being drawn. The CALCULA001 value is
		// passed through htmlChar before it goes into the map.
		sendPage(request, response, null, attr, dataMap);
	}
		
// =======================================================================
//
// 	  do calcs for the single level
//
// =======================================================================

	void doCalculation (HttpServletRequest req, List rows, List appfields ) {
    	// Every row gets CALCULA001 from the request parameter of the same name, passed through
    	// htmlChar. CALCULA002 is "active" when that value equals the row's OPTMAJGR_o and empty
    	// otherwise. For example, a parameter value of SALES marks only the rows whose major group
    	// is SALES.
    	CalcUtil util = new CalcUtil();
	    String CALCULA001 = "";
	    String CALCULA002 = "";
	    Iterator iter = rows.iterator();
	    while ( iter.hasNext() ) {
	    	Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA001 = Util.getRequestParam(req,"CALCULA001", "");
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			if ( util.comp( row.getCALCULA001_o(), "EQ",  row.getOPTMAJGR_o() ) ) {
			    CALCULA002 = "active";
			} else {
			    CALCULA002 = "";
			}
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
	    }
	}

// =======================================================================
//
// 	  format result data
//
// =======================================================================
	void formatResult( List rows, List appfields, PageAttrRpt attr ) {
		// One formatter built from attr.outfmt is shared by all rows.
		IFormatNumber fmt = new NumberFormat(attr.outfmt);
	    Iterator iter = rows.iterator();
	    while ( iter.hasNext() ) {
	    	Field row = (Field) iter.next();
	    	formatRow(row, appfields, fmt);
	    }
	}

	/**
	 * Each display field is rebuilt from its raw "_o" value using the AppField definition of the
	 * same name. addSection reuses this method to format total rows.
	 */
	void formatRow( Field row, List appfields, IFormatNumber fmt ) {
		row.setUSERID(fmt.format(row.getUSERID_o(), "USERID", appfields));
		row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
		row.setUSERFIRST(fmt.format(row.getUSERFIRST_o(), "USERFIRST", appfields));
		row.setUSERLAST(fmt.format(row.getUSERLAST_o(), "USERLAST", appfields));
		row.setOPTID(fmt.format(row.getOPTID_o(), "OPTID", appfields));
		row.setOPTURL(fmt.format(row.getOPTURL_o(), "OPTURL", appfields));
		row.setOPTDESC(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields));
		row.setOPTMAJGR(fmt.format(row.getOPTMAJGR_o(), "OPTMAJGR", appfields));
		row.setOPTMINGR(fmt.format(row.getOPTMINGR_o(), "OPTMINGR", appfields));
		row.setOPTSEQ(fmt.format(row.getOPTSEQ_o(), "OPTSEQ", appfields));
		row.setOPTIMAGE(fmt.format(row.getOPTIMAGE_o(), "OPTIMAGE", appfields));
		row.setOPTTITLE(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields));
		row.setOPTCLASS(fmt.format(row.getOPTCLASS_o(), "OPTCLASS", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
	}
	
// =======================================================================
//
// 	  do all totals
//
// =======================================================================
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
	    // Builds report sections by control break. It expects rows ordered by USERID, then
	    // OPTMAJGR, then OPTMINGR, and checks the highest level first, so one row closes at most
	    // one section. For example, rows (U1,A,x), (U1,A,y), (U1,B,x): the second row closes a
	    // level-3 section and the third closes a level-2 section.
	    List details = new ArrayList();
	    // Five accumulators: index 0 is the grand total and indexes 1 to 4 are the key levels.
	    int subTotals = 5;
	    Field [] totals = new Field [subTotals];
	    for (int i=0; i<subTotals; i++) {
	    	totals[i] = new Field();
	    }
	    BigDecimal saveOPTSEQ = new BigDecimal(Math.PI);
	    String saveOPTMINGR = "";
	    String saveOPTMAJGR = "";
	    String saveUSERID = "";
	    boolean firstTime = true;
	    
	    Iterator iter = rows.iterator();
	    while ( iter.hasNext() ) {
	    	Field row = (Field) iter.next();
	    	// check for level break
        	if ( firstTime == false ) {
        	 	// includeKey gates each level. If USERID changes but level 1 is excluded, the code
        	 	// goes on to test the major group.
        	 	if ( ! UtilRpt.compString ( saveUSERID, row.getUSERID_o()) && attr.includeKey(1) ) {
        	 		addSection(details, totals, 1, appfields, report,attr);
        			details = new ArrayList();
        		} else if ( ! UtilRpt.compString(saveOPTMAJGR, row.getOPTMAJGR_o() ) && attr.includeKey(2) )  {
        			addSection(details, totals, 2, appfields, report,attr);
        			details = new ArrayList();
        		} else if ( ! UtilRpt.compString(saveOPTMINGR, row.getOPTMINGR_o() ) && attr.includeKey(3) )  {
        			addSection(details, totals, 3, appfields, report,attr);
        			details = new ArrayList();
        		}
        	}
        	// add to details
        	details.add(row);
        	// add to totals
         	addSubtotal1 (totals, row);
        	// save fields for level breaks
        	saveOPTSEQ = row.getOPTSEQ_o();
        	saveOPTMINGR = row.getOPTMINGR_o();
        	saveOPTMAJGR = row.getOPTMAJGR_o();
        	saveUSERID = row.getUSERID_o();
        	firstTime = false;
  	    }
	    // add grand total
	    if ( rows.size() > 0 ) {
    	   // The remaining detail rows close as a level-0 section that carries the grand total.
    	   // With no rows the report stays empty.
    	   addSection(details, totals, 0, appfields, report,attr);
        }
	}

	/**
	 * Every accumulator takes the text values of the latest row, and its OPTSEQ sum grows. For
	 * example, rows with OPTSEQ 10 and 20 leave 30 in every open total.
	 */
	void addSubtotal1 ( Field [] totals, Field row ) {
		for ( int i=0; i<totals.length; i++) {
		    Field total = totals[i];
			// carry the row values, accumulate OPTSEQ
			total.setUSERID_o(row.getUSERID_o());
			total.setUSERROLE_o(row.getUSERROLE_o());
			total.setUSERFIRST_o(row.getUSERFIRST_o());
			total.setUSERLAST_o(row.getUSERLAST_o());
			total.setOPTID_o(row.getOPTID_o());
			total.setOPTURL_o(row.getOPTURL_o());
			total.setOPTDESC_o(row.getOPTDESC_o());
			total.setOPTMAJGR_o(row.getOPTMAJGR_o());
			total.setOPTMINGR_o(row.getOPTMINGR_o());
			// The sum starts from the 0 a new Field holds. Mapper turns a null column into 0, so
			// add always gets a value.
			total.setOPTSEQ_o(total.getOPTSEQ_o().add(row.getOPTSEQ_o()));
			total.setOPTIMAGE_o(row.getOPTIMAGE_o());
			total.setOPTTITLE_o(row.getOPTTITLE_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setCALCULA002_o(row.getCALCULA002_o());
		}
	}

	/**
	 * A section at level n gets n Field(0) placeholders first and then the totals for levels n to
	 * 4. This keeps each total at the index of its level, for example level 2 gives [blank, blank,
	 * t2, t3, t4].
	 */
	void addSection(List details, Field [] totals, int level, 
			List appfields, List report,PageAttrRpt attr) {
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
  		// The last detail rows are always kept, but they are shown only when showDetail is 1.
  		if ( attr.showDetail == 1 ) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank (new Field() );
		for ( int i=0; i<level; i++ ) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
    	for ( int i=level; i<totals.length; i++ ) {
			// A hidden total is replaced by a Field(0) in the displayed list, while the
			// calculation list keeps the real total.
			if  ( attr.showTotal[i] == 1 ) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
	    	// doTotals calls this only with levels 0 to 3, so setCalcTotal runs for each of those
	    	// levels.
	    	if ( level < totals.length-1 ) {
	    	    setCalcTotal(report, i, totals[i]);
	    	}
	    	// Totals from the closed level down are reset for the next group, while totals at
	    	// lower indexes keep adding. So the grand total at index 0 is only reset by the
	    	// level-0 section.
	    	totals[i] = new Field();
    	}
    	report.add(section);
	}

	// sort report list
    public void sortReportList ( List list, String sortCol, int colType, 
    				int lastLvl, boolean sortTotals ) {
    	// With sortTotals, list holds TableSections ordered by their subtotal at lastLvl;
    	// otherwise it holds Field rows.
    	if ( sortTotals ) {
	    	Collections.sort(list, new Sorter ( sortCol, colType, lastLvl ));
    	} else {
	    	Collections.sort(list, new Sorter ( sortCol, colType ));
    	}
    }
	
	/**
	 * Compares two rows, or two sections by one subtotal row, on the column named at construction.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord; // 1-asc, 0-desc
		private int lastLvl;
		private boolean sortTotals = false;
		public Sorter ( String name, int aord ) {
			this.name = name;
			// The stored multiplier is -1 when aord is 1 and 1 otherwise, and compare multiplies
			// the CompareValue result by it.
			this.aord = (aord==1) ? -1 : 1;
		}
		public Sorter ( String name, int aord,
				            int lastLvl ) {
			this(name,aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}		
	    public int compare(Object o1, Object o2) {
	    	Field f1 = null;
	    	Field f2 = null;
	    	if ( sortTotals ) {
			    TableSection sec1 = (TableSection) o1;
			    TableSection sec2 = (TableSection) o2;
		    	// Because addSection pads subtotals by level, index lastLvl holds that level's
		    	// total, or a Field(0) placeholder for a section whose level is above lastLvl.
		    	f1 = (Field) sec1.getSubtotals().get(lastLvl);
		    	f2 = (Field) sec2.getSubtotals().get(lastLvl);
	    	} else {
		    	f1 = (Field) o1;
		    	f2 = (Field) o2;	    		
	    	}
	    	int comp = 0;
			// A name that matches none of the checks, such as OPTCLASS, leaves comp at 0.
			// Collections.sort is stable, so the list order then stays as it was.
			if ( name.equals("USERID") ) {
				comp =CompareValue.compare( f1.getUSERID_o(), f2.getUSERID_o(), " ", " ","" );
			}
			if ( name.equals("USERROLE") ) {
				comp =CompareValue.compare( f1.getUSERROLE_o(), f2.getUSERROLE_o(), " ", " ","" );
			}
			if ( name.equals("USERFIRST") ) {
				comp =CompareValue.compare( f1.getUSERFIRST_o(), f2.getUSERFIRST_o(), " ", " ","" );
			}
			if ( name.equals("USERLAST") ) {
				comp =CompareValue.compare( f1.getUSERLAST_o(), f2.getUSERLAST_o(), " ", " ","" );
			}
			if ( name.equals("OPTID") ) {
				comp =CompareValue.compare( f1.getOPTID_o(), f2.getOPTID_o(), " ", " ","" );
			}
			if ( name.equals("OPTURL") ) {
				comp =CompareValue.compare( f1.getOPTURL_o(), f2.getOPTURL_o(), " ", " ","" );
			}
			if ( name.equals("OPTDESC") ) {
				comp =CompareValue.compare( f1.getOPTDESC_o(), f2.getOPTDESC_o(), " ", " ","" );
			}
			if ( name.equals("OPTMAJGR") ) {
				comp =CompareValue.compare( f1.getOPTMAJGR_o(), f2.getOPTMAJGR_o(), " ", " ","" );
			}
			if ( name.equals("OPTMINGR") ) {
				comp =CompareValue.compare( f1.getOPTMINGR_o(), f2.getOPTMINGR_o(), " ", " ","" );
			}
			if ( name.equals("OPTSEQ") ) {
				comp =CompareValue.compare( f1.getOPTSEQ_o(), f2.getOPTSEQ_o(), " ", " ","" );
			}
			if ( name.equals("OPTIMAGE") ) {
				comp =CompareValue.compare( f1.getOPTIMAGE_o(), f2.getOPTIMAGE_o(), " ", " ","" );
			}
			if ( name.equals("OPTTITLE") ) {
				comp =CompareValue.compare( f1.getOPTTITLE_o(), f2.getOPTTITLE_o(), " ", " ","" );
			}
			if ( name.equals("CALCULA001") ) {
				comp =CompareValue.compare( f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ","" );
			}
			if ( name.equals("CALCULA002") ) {
				comp =CompareValue.compare( f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ","" );
			}
			return comp * aord;
        }

	}
// =======================================================================
//
// 	  mapper
//
// =======================================================================
	static class Mapper extends ResultMapper {
	    /**
	     * Maps result columns 1 to 13 by position into the raw fields. The SELECT column order
	     * must match this list, and the two calculated fields are not read from the database.
	     */
	    public Object mapRow( ResultSet rs, int index ) 
	    throws SQLException {
            Field row = new Field();
			row.setUSERID_o( rs.getString(1) );
			row.setUSERROLE_o( rs.getString(2) );
			row.setUSERFIRST_o( rs.getString(3) );
			row.setUSERLAST_o( rs.getString(4) );
			row.setOPTID_o( rs.getString(5) );
			row.setOPTURL_o( rs.getString(6) );
			row.setOPTDESC_o( rs.getString(7) );
			row.setOPTMAJGR_o( rs.getString(8) );
			row.setOPTMINGR_o( rs.getString(9) );
			// A null OPTSEQ becomes 0, so the totals in addSubtotal1 can always add it.
			row.setOPTSEQ_o( checkNull(rs.getBigDecimal(10)) );
			row.setOPTIMAGE_o( rs.getString(11) );
			row.setOPTTITLE_o( rs.getString(12) );
			row.setOPTCLASS_o( rs.getString(13) );
            return row;
	    }
	    BigDecimal checkNull ( BigDecimal bd ) {
	    	return bd==null ? new BigDecimal(0) : bd;
	    }

	}


// =======================================================================
//
// 	  FIELD DEFINITION
//
// =======================================================================
	public static class Field implements FieldRow {
		/**
		 * Each column has a display String and a raw "_o" value. Mapper and doCalculation set the
		 * raw values, and formatRow derives the display values from them.
		 */
		private String USERID = "";
		private String USERID_o = "";
		public String getUSERID() 
		{
			return USERID;
		}
		public void setUSERID( String value )
		{
			USERID = value;
		}
		public String getUSERID_o() 
		{
			return USERID_o;
		}
		public void setUSERID_o( String value )
		{
			USERID_o = value;
		}
		private String USERROLE = "";
		private String USERROLE_o = "";
		public String getUSERROLE() 
		{
			return USERROLE;
		}
		public void setUSERROLE( String value )
		{
			USERROLE = value;
		}
		public String getUSERROLE_o() 
		{
			return USERROLE_o;
		}
		public void setUSERROLE_o( String value )
		{
			USERROLE_o = value;
		}
		private String USERFIRST = "";
		private String USERFIRST_o = "";
		public String getUSERFIRST() 
		{
			return USERFIRST;
		}
		public void setUSERFIRST( String value )
		{
			USERFIRST = value;
		}
		public String getUSERFIRST_o() 
		{
			return USERFIRST_o;
		}
		public void setUSERFIRST_o( String value )
		{
			USERFIRST_o = value;
		}
		private String USERLAST = "";
		private String USERLAST_o = "";
		public String getUSERLAST() 
		{
			return USERLAST;
		}
		public void setUSERLAST( String value )
		{
			USERLAST = value;
		}
		public String getUSERLAST_o() 
		{
			return USERLAST_o;
		}
		public void setUSERLAST_o( String value )
		{
			USERLAST_o = value;
		}
		private String OPTID = "";
		private String OPTID_o = "";
		public String getOPTID() 
		{
			return OPTID;
		}
		public void setOPTID( String value )
		{
			OPTID = value;
		}
		public String getOPTID_o() 
		{
			return OPTID_o;
		}
		public void setOPTID_o( String value )
		{
			OPTID_o = value;
		}
		private String OPTURL = "";
		private String OPTURL_o = "";
		public String getOPTURL() 
		{
			return OPTURL;
		}
		public void setOPTURL( String value )
		{
			OPTURL = value;
		}
		public String getOPTURL_o() 
		{
			return OPTURL_o;
		}
		public void setOPTURL_o( String value )
		{
			OPTURL_o = value;
		}
		private String OPTDESC = "";
		private String OPTDESC_o = "";
		public String getOPTDESC() 
		{
			return OPTDESC;
		}
		public void setOPTDESC( String value )
		{
			OPTDESC = value;
		}
		public String getOPTDESC_o() 
		{
			return OPTDESC_o;
		}
		public void setOPTDESC_o( String value )
		{
			OPTDESC_o = value;
		}
		private String OPTMAJGR = "";
		private String OPTMAJGR_o = "";
		public String getOPTMAJGR() 
		{
			return OPTMAJGR;
		}
		public void setOPTMAJGR( String value )
		{
			OPTMAJGR = value;
		}
		public String getOPTMAJGR_o() 
		{
			return OPTMAJGR_o;
		}
		public void setOPTMAJGR_o( String value )
		{
			OPTMAJGR_o = value;
		}
		private String OPTMINGR = "";
		private String OPTMINGR_o = "";
		public String getOPTMINGR() 
		{
			return OPTMINGR;
		}
		public void setOPTMINGR( String value )
		{
			OPTMINGR = value;
		}
		public String getOPTMINGR_o() 
		{
			return OPTMINGR_o;
		}
		public void setOPTMINGR_o( String value )
		{
			OPTMINGR_o = value;
		}
		private String OPTSEQ = "";
		/**
		 * The raw sequence starts at 0, which lets a new Field act as an empty accumulator in
		 * doTotals.
		 */
		private BigDecimal OPTSEQ_o = new BigDecimal(0);
		public String getOPTSEQ() 
		{
			return OPTSEQ;
		}
		public void setOPTSEQ( String value )
		{
			OPTSEQ = value;
		}
		public BigDecimal getOPTSEQ_o() 
		{
			return OPTSEQ_o;
		}
		public void setOPTSEQ_o( BigDecimal value )
		{
			OPTSEQ_o = value;
		}
		private String OPTIMAGE = "";
		private String OPTIMAGE_o = "";
		public String getOPTIMAGE() 
		{
			return OPTIMAGE;
		}
		public void setOPTIMAGE( String value )
		{
			OPTIMAGE = value;
		}
		public String getOPTIMAGE_o() 
		{
			return OPTIMAGE_o;
		}
		public void setOPTIMAGE_o( String value )
		{
			OPTIMAGE_o = value;
		}
		private String OPTCLASS = "";
		private String OPTCLASS_o = "";
		public String getOPTCLASS() 
		{
			return OPTCLASS;
		}
		public void setOPTCLASS( String value )
		{
			OPTCLASS = value;
		}
		public String getOPTCLASS_o() 
		{
			return OPTCLASS_o;
		}
		public void setOPTCLASS_o( String value )
		{
			OPTCLASS_o = value;
		}
		private String OPTTITLE = "";
		private String OPTTITLE_o = "";
		public String getOPTTITLE() 
		{
			return OPTTITLE;
		}
		public void setOPTTITLE( String value )
		{
			OPTTITLE = value;
		}
		public String getOPTTITLE_o() 
		{
			return OPTTITLE_o;
		}
		public void setOPTTITLE_o( String value )
		{
			OPTTITLE_o = value;
		}
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		public String getCALCULA001() 
		{
			return CALCULA001;
		}
		public void setCALCULA001( String value )
		{
			CALCULA001 = value;
		}
		public String getCALCULA001_o() 
		{
			return CALCULA001_o;
		}
		public void setCALCULA001_o( String value )
		{
			CALCULA001_o = value;
		}
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		public String getCALCULA002() 
		{
			return CALCULA002;
		}
		public void setCALCULA002( String value )
		{
			CALCULA002 = value;
		}
		public String getCALCULA002_o() 
		{
			return CALCULA002_o;
		}
		public void setCALCULA002_o( String value )
		{
			CALCULA002_o = value;
		}
		/**
		 * dsp is 1 for rows and totals, and 0 for the placeholder and hidden-total Fields that
		 * addSection creates.
		 */
		private int dsp;
		public int getDsp() {
			return dsp;
		}
		
		// constructors
		public Field() {
			dsp = 1;
		}
		public Field(int dsp) {
			this.dsp = dsp;
		}
		
		/**
		 * Returns the display values in column order, 14 entries in all. OPTCLASS is not among
		 * them.
		 */
		public List rowValues() 
		{
			List row = new ArrayList();
			row.add(USERID);
			row.add(USERROLE);
			row.add(USERFIRST);
			row.add(USERLAST);
			row.add(OPTID);
			row.add(OPTURL);
			row.add(OPTDESC);
			row.add(OPTMAJGR);
			row.add(OPTMINGR);
			row.add(OPTSEQ);
			row.add(OPTIMAGE);
			row.add(OPTTITLE);
			row.add(CALCULA001);
			row.add(CALCULA002);
			return row;
		}
	}

// =======================================================================
//
// 	  PAGE ATTR
//
// =======================================================================
	public static class Page extends PageAttrRpt {
	
		public Page() {
			setFiles();
		}
		public void setAdvSearchValues( List fields ) {
		}
		/**
		 * Builds a new field list on each call. Keys 1 to 4 are set ascending on USERID, OPTMAJGR,
		 * OPTMINGR and OPTSEQ, which matches the break levels in doTotals and the showTotal
		 * indexes. The two CALCULA fields are marked as calculations, and logicals are appended
		 * last.
		 */
		public List appFields() {
	    	AppField fld = null;
	    	List fields = new ArrayList();
	    	fld = new AppField("USERID", 50, "  ", " ", " ", 1, "", "USERID", "");
				fld.setKey(1, "ASC", null, null);
				fields.add(fld);
	    	fld = new AppField("USERROLE", 50, "  ", " ", " ", 1, "", "USERROLE", "");
				fields.add(fld);
	    	fld = new AppField("USERFIRST", 50, "  ", " ", " ", 1, "", "USERFIRST", "");
				fields.add(fld);
	    	fld = new AppField("USERLAST", 50, "  ", " ", " ", 1, "", "USERLAST", "");
				fields.add(fld);
	    	fld = new AppField("OPTID", 50, "  ", " ", " ", 2, "", "OPTID", "");
				fields.add(fld);
	    	fld = new AppField("OPTURL", 256, "  ", " ", " ", 3, "", "OPTURL", "");
				fields.add(fld);
	    	fld = new AppField("OPTDESC", 256, "  ", " ", " ", 3, "", "OPTDESC", "");
				fields.add(fld);
	    	fld = new AppField("OPTMAJGR", 50, "  ", " ", " ", 3, "", "OPTMAJGR", "");
				fld.setKey(2, "ASC", null, null);
				fields.add(fld);
	    	fld = new AppField("OPTMINGR", 50, "  ", " ", " ", 3, "", "OPTMINGR", "");
				fld.setKey(3, "ASC", null, null);
				fields.add(fld);
	    	// OPTSEQ is the only numeric column, and it uses the edit pattern "####".
	    	fld = new AppField("OPTSEQ", 10, "00", " ", " ", 3, "", "OPTSEQ", "####");
				fld.setKey(4, "ASC", null, null);
				fields.add(fld);
	    	fld = new AppField("OPTIMAGE", 256, "  ", " ", " ", 3, "", "OPTIMAGE", "");
				fields.add(fld);
	    	fld = new AppField("OPTTITLE", 256, "  ", " ", " ", 3, "", "OPTTITLE", "");
				fields.add(fld);
	    	fld = new AppField("OPTCLASS", 256, "  ", " ", " ", 3, "", "OPTCLASS", "");
				fields.add(fld);
	    	fld = new AppField("CALCULA001", 50, "  ", " ", " ", 0, "", "*CONST", "");
				fld.setCalc ( false, "Regular Calc" );
				fields.add(fld);
	    	fld = new AppField("CALCULA002", 10, "  ", " ", " ", 0, "", "classname", "");
				fld.setCalc ( false, "Regular Calc" );
				fields.add(fld);
			addLogicals(fields);
			return fields;
		}
    
	    void setFiles() {
	     	// T01 is inner joined to T02 on USERROLE and T02 to T03 on OPTID. The where clause
	     	// compares T03.OPTMAJGR with a parameter marker.
	     	String sqlFile = "RALVOLIO.MRCSEC1 T01"; boolean hasJoinFile = true; String sqlJoinType = " inner join";
			String [] sqlJoinFile = { "RALVOLIO.MRCSEC3 T02",  "RALVOLIO.MRCSEC2 T03" };
			String [] sqlJoins = { "T01.USERROLE=T02.USERROLE ",  "T02.OPTID=T03.OPTID " };
	    	String [] logicals = { };
	        String [] logicalFields = { };
			String [][] sqlWhere = {{ "T03.OPTMAJGR", "EQ", "?", "AND" }};		       
	        sqlFiles = new ArrayList();
	        // The base table is at index 0 and the join tables follow in the same order as
	        // sqlJoins. The runtime sequences are set up only after every SQL setting is assigned.
	        sqlFiles.add(0,sqlFile);
	        if ( sqlJoinFile != null ) {
	        	for(int i=0; i<sqlJoinFile.length; i++) {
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


// =======================================================================
//
// 	  main level
//
// =======================================================================
   	public static void main(String [] args) {
		// Runs the report from the command line with the given arguments.
		new mrcMenu().runCmd(args);
   	}
   	
	public void runCmd(String [] args) {		
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		// runCmdInit reads the arguments and returns the records. The steps after it are the same
		// as in queryAndSend, with a null request passed to doCalculation and a new field list
		// built for each call.
		List records = runCmdInit(args, attr);
	    doCalculation(null, records, attr.appFields() );
	    formatResult(records, attr.appFields(), attr);
	    doTotals(records, attr.appFields(), report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
	
}
