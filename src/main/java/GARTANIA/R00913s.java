/*
 * Runs one tabular report as a servlet and also from the command line. The request path is doGet,
 * then queryList, then doCalculation, formatResult, doTotals and setMapdata, and finally sendPage.
 * Mapper turns each result-set row into a Field, and Page supplies the column definitions and the
 * single-table SQL whose WHERE clause filters on RETRN. Field keeps each column twice: the raw
 * value in the _o member and the formatted display string in the plain one. Formatting must run
 * before doTotals. doTotals breaks the rows into sections whenever RETRN changes, and the session
 * keeps the unsorted report so that a later "Sort" request can reorder it without running the
 * query again.
 */
package GARTANIA;

import com.jaldelor.dbo.QueryObj;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The servlet's settings (_appName, _library, _query and the display defaults) are filled in by
 * initApplicationAttributes, and the base class fields such as _appConfig and _formEditor are read
 * throughout.
 */
public class R00913s extends ReportServlet
{
	private Logger log = LogManager.getLogger(R00913s.class);

	/**
	 * Handles every request, choosing among five outcomes: re-sort the cached report, show the
	 * prompt, show the prompt with key errors, email the report in the background, or run the
	 * query and render the page. Each early return skips the "ends" log line at the bottom.
	 */
	@Override
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException
	{

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request,response,attr);

		// A non-null result means the request was fully handled while its parameters were being
		// read, so nothing more is done here.
		String msg0 = getRequests(request,response,attr);
		if(msg0!=null)
			return;

		HttpSession session = request.getSession();
		if(session.isNew())
			attr.isFirstTime = true;

		// An init value of 1 resets the page templates and reloads the application configuration
		// before the configuration error check below, so that check sees the fresh configuration.
		if(attr.init==1)
		{
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);
		if(_appConfig.errorMsg!=null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
 		Map dataMap = new HashMap();

		List report = null;
		// come in from 'Sort'?
		if(attr.reorder!=null && attr.reorder.equals("Y"))  // yes,
		{
			// Takes the report that queryAndSend stored in the session, which exists only when
			// advanced sort was on. A null report falls through to the full query path below.
			report =  (List)session.getAttribute(_sessionKeyForReport);
				// null means out of sync
			if(report!=null)
			{
				report = sortReport(report,attr);
				// The top-records cut is applied after sorting, so the kept rows are the first
				// ones in the new order and not in the old one.
				report = TableSection.checkTop10(report,_appConfig.top_records);
				setGreyNames(appfields,attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);

				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr,getClass(),response);
				// An empty record list is passed here, so "row" and "row0" in the data map become
				// blank Fields, while the grand total still comes from the cached report's last
				// section.
				setMapdata(new ArrayList(),(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
				sendPage(request,response,report,attr,dataMap);
				return;
			}
		}
		// not come from 'sort' or we realized session is out of sync with client
		String appSec = appSec(request,_library,_appName);
		// Any answer from the security check other than "OK" becomes the page message, and run is
		// forced to 0, which sends the user back to the prompt.
		if(!appSec.equals("OK"))
		{
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		if(attr.getRun()==0)
		{
			displayPrompt(request,response,dataMap,appfields,attr);
			return;
		}
		// check for prompt keys
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

		if(attr.hasError)
		{
			int n = attr.getRuntimeSequences().size();

			// Converts each runtime sequence's error code into its message text before the prompt
			// is shown again. The loop starts at index 1, so the entry at index 0 is not
			// converted.
			for(int i = 1; i < n; i++)
			{
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			displayPrompt(request,response,dataMap,appfields,attr);
			return;
		}

		SqlStatement sqlstmt = null;

		//---------------------------------------------------
		// run query and create or run group secrity
		//---------------------------------------------------
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// from init statment
		sqlstmt = getInitSql2(attr);

		// Applies the prompt values to the initial statement. The statement is then stored in the
		// session and passed to the security check before it is used.
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		CheckSecureBy(request,sqlstmt,attr);

		// When email is requested, the browser is redirected first and the query then runs on a
		// new thread through R00913t, so the response is never rendered here.
		if(attr.getEmail_send()==1) {  // redirect and send mail in background

			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

			Runnable email = new R00913t(request,response,dataMap,appfields,attr,sqlstmt);
			new Thread(email).start();
			return;
		}
		queryAndSend(request,response,dataMap,appfields,attr,getVisitor(request),sqlstmt);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	/**
	 * Builds and renders the report. The order matters: query, then calculations, then formatting
	 * into the display strings, then totals (which format the subtotal rows), then the data map,
	 * the session copy, sorting, the top-N cut and the page.
	 */
	void queryAndSend(
		HttpServletRequest request,HttpServletResponse response,Map dataMap,
		List appfields,PageAttrRpt attr,Visitor visitor,SqlStatement sqlstmt )
			throws ServletException,IOException
	{
		UtilRpt.writeHeadSplash(attr,getClass(),response);

		// A one-element array lets queryList hand back the SQL text that was actually run,
		// alongside the record list it returns.
		String dspsqlar[] = new String[1];	// place holder for pass by reference

		List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);

		// doCalculation and format
		doCalculation(request,records,appfields);
		formatResult(records,appfields,attr);

		// create a report
		//  insert subtotals rows etc.
		List report = new ArrayList();
		doTotals(records,appfields,report,attr);

		setMapdata(records,report,dataMap,attr);
		HttpSession session = request.getSession();
		// The session copy is stored before the sort and the top-N cut. A later "Sort" request
		// therefore starts from the full report in control-break order.
		if(attr.getAdvancedSort()==1 && session!=null)
			session.setAttribute(_sessionKeyForReport,report);

		// we need to sort report if 'cur_sort_col' has been set in prompt
		if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)
			report = sortReport(report,attr);

		// keep only the top records
		report = TableSection.checkTop10(report,_appConfig.top_records);

		setDebugData(dspsqlar[0],attr,request);

		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request,response,report,attr,dataMap);
	}


	 /**
	  * Sets the default sort from the first key column, runs the query and sets a user message for
	  * a query error or an empty result. It returns an empty list when hasError is set or when too
	  * many rows come back. With RETRN defined as an ascending key, sort type defaults to 1 unless
	  * the request supplies "sort_typ".
	  */
	 List queryList(
		HttpServletRequest request,HttpServletResponse response,Map dataMap,
		List appfields,PageAttrRpt attr,Visitor visitor,String dspsqlar[],SqlStatement sqlstmt )
			throws ServletException,IOException
	{
		//init from selected prompt (C_DEF or advanced page)
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sort_type = Util.getRequestParam(request,"sort_typ",sortTypeApp);
		attr.setSort_type(sort_type);
		setGreyNames(appfields,attr);

		//---------------------------------------------------
		// run query
		//---------------------------------------------------
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		if(!attr.hasError)  // display report
		{
			QueryObj queryobj = new QueryObj();

			runQuery(queryobj,sqlstmt,attr);

			records = queryobj.getListResult();
			String runError = queryobj.getError();
			if(runError!=null && runError.trim().length()>0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
			else if(records.size()==0) // not an error, do not transfer to error page
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
			// When more than max_web_records rows come back outside the prompt page, all of them
			// are dropped and the report is empty. The "no records" message above has already been
			// decided by then.
			if(records.size()>_appConfig.max_web_records && attr.ispromptPage==false)
				records.clear();
			// Replaces the initial SQL text with the statement text held by the query object, so
			// the debug data shows the SQL after the query ran.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Fixes this report's identity and defaults: details shown, grand total shown, the level-1
	 * subtotal hidden, and a new page at each level-1 break. The Mapper given to the query decides
	 * how each result row becomes a Field.
	 */
	public void initApplicationAttributes()
	{
		_appName = "R00913";
		_appNumber = 913;
		_library = "GARTANIA";
		_query = new com.jaldelor.dbo.DbQuery(new Mapper());
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = true;  // 1st level
	}
	/**
	 * Exposes the first and last records, the grand total and a Calc helper to the page template.
	 * With no records, both rows are blank Fields. With an empty report, the grand total is a
	 * blank Field as well.
	 */
	public void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr)
	{
		int rows = records.size();

		Field firstRow =  rows>0? (Field)records.get(0):new Field();
		Field lastRow = rows>0? (Field)records.get(rows-1):new Field();
		Field grandTotal = new Field();
		if(report.size()>0)
		{
			TableSection gsec =  (TableSection)report.get(report.size() - 1);
			// Index 0 of the last section's subtotals is the grand total, because doTotals always
			// ends with a level-0 section. It holds a Field(0) placeholder when the grand total is
			// not selected for display.
			grandTotal = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0",lastRow);  // last row
		dataMap.put("row",firstRow);  // 1st row
		dataMap.put("grandTotal",grandTotal);
		dataMap.put("grandTotal0",grandTotal);
		dataMap.put("calc",new Calc(attr));
	}

	/**
	 * Reads the detail, grand total and RETRN subtotal switches from the request. A missing
	 * parameter gives 0, which hides that part of the report.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr)
	{
		List appfields = attr.appFields();
		attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_RETRN",0);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request,HttpServletResponse response,Map dataMap,
			List appfields,PageAttrRpt attr) throws ServletException,IOException
	{
		sendPage(request,response,null,attr,dataMap);
	}
	/**
	 * Fills the three calculated columns of each row in place. Each row is first seeded from
	 * locals that are read back before the matching user method runs. CALCULA002 and CALCULA003
	 * therefore start at zero on every row, and CALCULA001 starts from the HTML-escaped seed.
	 * After that, the three user methods overwrite the seeded values in turn.
	 */
	void doCalculation(HttpServletRequest req,List rows,List appfields)
	{
		com.jaldelor.http.CalcUtil util = new com.jaldelor.http.CalcUtil();
		String CALCULA001 = "";
		double CALCULA002 = 0;
		double CALCULA003 = 0;

		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(new BigDecimal(CALCULA002));
			row.setCALCULA003_o(new BigDecimal(CALCULA003));
			CALCULA001 = row.getCALCULA001_o();
			userMethod1C(row,req,appfields);
			CALCULA002 = row.getCALCULA002_o().doubleValue();
			userMethod2C(row,req,appfields);
			CALCULA003 = row.getCALCULA003_o().doubleValue();
			userMethod3C(row,req,appfields);
		}

	}

	/**
	 * Turns each row's raw _o values into display strings using the output format in attr.outfmt.
	 * doTotals and the page read these strings, so this must run before them.
	 */
	void formatResult(List rows,List appfields,PageAttrRpt attr)
	{

		IFormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();
			formatRow(row,appfields,fmt);
		}
	}
	/**
	 * Formats one row, looking up each column's edit settings in appfields by column name. The two
	 * CSAT# columns are looked up under their "#" names even though the Field members use "P".
	 * This method is also used on subtotal rows, with a default NumberFormat.
	 */
	void formatRow(Field row,List appfields,IFormatNumber fmt)
	{
		row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
		row.setRETTP(fmt.format(row.getRETTP_o(),"RETTP",appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS",appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(),"TIMESR",appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(),"DATLST",appfields));
		row.setRPTNAM(fmt.format(row.getRPTNAM_o(),"RPTNAM",appfields));
		row.setGRPNAM(fmt.format(row.getGRPNAM_o(),"GRPNAM",appfields));
		row.setTEMPL(fmt.format(row.getTEMPL_o(),"TEMPL",appfields));
		row.setTMPL2(fmt.format(row.getTMPL2_o(),"TMPL2",appfields));
		row.setTEMPLG(fmt.format(row.getTEMPLG_o(),"TEMPLG",appfields));
		row.setTMPL2G(fmt.format(row.getTMPL2G_o(),"TMPL2G",appfields));
		row.setCSATP_R(fmt.format(row.getCSATP_R_o(),"CSAT#R",appfields));
		row.setBLDAPR(fmt.format(row.getBLDAPR_o(),"BLDAPR",appfields));
		row.setBLDAPG(fmt.format(row.getBLDAPG_o(),"BLDAPG",appfields));
		row.setCSATP_G(fmt.format(row.getCSATP_G_o(),"CSAT#G",appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
		row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields));
	}

	/**
	 * Builds the report's sections with a control break on RETRN. totals[0] accumulates the grand
	 * total and totals[1] the current RETRN group. For example, RETRN values 5, 5, 7 give one
	 * level-1 section holding the two 5 rows. They then give a final level-0 section holding the 7
	 * row, whose subtotals carry the 7 group and the grand total of all three rows.
	 */
	void doTotals(List rows,List appfields,List report,PageAttrRpt attr)
	{
		List details = new ArrayList();

		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for(int i=0;i<subTotals;i++)
			totals[i] = new Field();

		// This seed value is never compared, because the firstTime flag skips the break test on
		// the first row.
		BigDecimal saveRETRN = new BigDecimal(Math.PI);

		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();

			// A break happens only when the level-1 key is included. Otherwise every row goes into
			// one final level-0 section.
			if(!firstTime && saveRETRN.compareTo(row.getRETRN_o())!=0 && attr.includeKey(1))
			{
				addSection(details,totals,1,appfields,report,attr);
				details = new ArrayList();
			}
			details.add(row);
			addSubtotal1(totals,row);

			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// With no rows, no section is added, so the report stays empty and setMapdata falls back
		// to a blank grand total.
		if(rows.size()>0)
			addSection(details,totals,0,appfields,report,attr);

	}

	/**
	 * Adds one row into both total levels. Numeric columns are summed with BigDecimal.add, which
	 * relies on Mapper turning database nulls into zero. Text columns and CALCULA001 simply take
	 * the latest row's value.
	 */
	void addSubtotal1(Field[] totals,Field row)
	{
		for(int i=0;i<totals.length;i++)
		{
			Field total = totals[i];

			total.setPROFL_o(row.getPROFL_o());
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setRETTP_o(row.getRETTP_o());
			total.setRETDS_o(row.getRETDS_o());
			total.setPRCRT_o(row.getPRCRT_o());
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setRPTNAM_o(row.getRPTNAM_o());
			total.setGRPNAM_o(row.getGRPNAM_o());
			total.setTEMPL_o(row.getTEMPL_o());
			total.setTMPL2_o(row.getTMPL2_o());
			total.setTEMPLG_o(row.getTEMPLG_o());
			total.setTMPL2G_o(row.getTMPL2G_o());
			total.setCSATP_R_o(total.getCSATP_R_o().add(row.getCSATP_R_o()));
			total.setBLDAPR_o(row.getBLDAPR_o());
			total.setBLDAPG_o(row.getBLDAPG_o());
			total.setCSATP_G_o(total.getCSATP_G_o().add(row.getCSATP_G_o()));
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setCALCULA002_o(total.getCALCULA002_o().add(row.getCALCULA002_o()));
			total.setCALCULA003_o(total.getCALCULA003_o().add(row.getCALCULA003_o()));
		}
	}
	/**
	 * Closes a section at the given level. Subtotal slots below that level get Field(0)
	 * placeholders, so list position i always matches totals[i]. Each total from the level upward
	 * is either formatted and shown or replaced by a placeholder, always kept unformatted in
	 * subtotalsc, and then reset for the next group.
	 */
	void addSection(List details,Field totals[],int level,List appfields,List report,PageAttrRpt attr)
	{
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		// The last detail rows are kept even when detail display is off. Only the visible detail
		// list depends on showDetail.
		section.setLastDetail(details);
		if(attr.showDetail==1)
			section.setDelailRows(details);

		section.setLastDetailBlank(new Field());
		// sectionSubtotals0 of section with subtotals 0..level-1  has 0 added
		// subtotals
		for(int i=0;i<level;i++)
		{
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for(int i = level;i < totals.length;i++)
		{
			// subtotals not selected for display are not formatted or shown
			if(attr.showTotal[i]==1)
			{
				formatRow(totals[i],appfields,fmt);
				section.getSubtotals().add(totals[i]);
			}
			// add 0 so report writer will not print subtotal line
			else
				section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(totals[i]);

			// carry calculated totals to the upper level
			if(level<totals.length - 1)
				setCalcTotal(report,i,totals[i]);
			totals[i] = new Field();  //reset
		}
		report.add(section);
	}

	/**
	 * Applies userMethod1C to every row in a list. doCalculation calls the per-row form directly
	 * instead.
	 */
	private void userMethod1(List rows,HttpServletRequest req,List appfields)
	{
		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();
			userMethod1C(row,req,appfields);
		}
	}
	/**
	 * Puts DATLST and CALCULA001 into fixed slots of a 64-entry array, lets the date translator
	 * fill the array in place, and then reads both slots back. DATLST is parsed back into a
	 * BigDecimal as well, so it can be changed by the translation.
	 */
	private void userMethod1C(Field row,HttpServletRequest req,List appfields)
	{
		mrc.servlet.MrcDateTranslator dateTranslator = new mrc.servlet.MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = ""+row.getDATLST_o(); //input
		pValue[52] = ""+row.getCALCULA001_o(); //output

		dateTranslator.convert(pValue);

		row.setDATLST_o(com.jaldelor.util.Utils.getBigDecimal(pValue[0]));
		row.setCALCULA001_o(pValue[52]);
	}
	private void userMethod2(List rows,HttpServletRequest req,List appfields)
	{
		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();
			userMethod2C(row,req,appfields);
		}
	}
	/**
	 * Works the same way as userMethod1C, but uses a different output slot for CALCULA002 and
	 * parses that result back into a BigDecimal.
	 */
	private void userMethod2C(Field row,HttpServletRequest req,List appfields)
	{
		mrc.servlet.MrcDateTranslator dateTranslator = new mrc.servlet.MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = ""+row.getDATLST_o(); //input
		pValue[47] = ""+row.getCALCULA002_o(); //output

		dateTranslator.convert(pValue);

		row.setDATLST_o(com.jaldelor.util.Utils.getBigDecimal(pValue[0]));
		row.setCALCULA002_o(com.jaldelor.util.Utils.getBigDecimal(pValue[47]));
	}
	private void userMethod3(List rows,HttpServletRequest req,List appfields)
	{
		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();
			userMethod3C(row,req,appfields);
		}
	}
	/**
	 * Works the same way as userMethod1C, but uses a different output slot for CALCULA003 and
	 * parses that result back into a BigDecimal.
	 */
	private void userMethod3C(Field row,HttpServletRequest req,List appfields)
	{
		mrc.servlet.MrcDateTranslator dateTranslator = new mrc.servlet.MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = ""+row.getDATLST_o(); //input
		pValue[55] = ""+row.getCALCULA003_o(); //output

		dateTranslator.convert(pValue);

		row.setDATLST_o(com.jaldelor.util.Utils.getBigDecimal(pValue[0]));
		row.setCALCULA003_o(com.jaldelor.util.Utils.getBigDecimal(pValue[55]));
	}
	/**
	 * Sorts either whole sections by one of their subtotal rows (sortTotals true) or detail rows
	 * directly. Collections.sort is stable, so rows that compare equal keep their current order.
	 */
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals)
	{
		if(sortTotals)
			Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		else
			Collections.sort(list,new Sorter(sortCol,colType));
	}
	/**
	 * Compares two report entries by a single column, chosen by its Field member name. A name that
	 * matches no column leaves every comparison at 0, so the order does not change.
	 */
	class  Sorter  implements java.util.Comparator
	{
		private String  name;  // field name to sort by
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		/**
		 * An aord value of 1 becomes a multiplier of -1, which inverts every comparison result.
		 * Any other value keeps the result as it is.
		 */
		public Sorter(String name,int aord)
		{
			this.name = name;
			this.aord = aord==1?-1:1;
		}
		/**
		 * Sorting by totals needs the subtotal level to read from each section, given here as
		 * lastLvl.
		 */
		public Sorter(String name,int aord,int lastLvl)
		{
			this(name,aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		public int compare(Object  o1,Object  o2)
		{
			Field f1=null,f2=null;
			if(sortTotals)
			{
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// Reads the subtotal at index lastLvl of each section. Levels below a section's
				// own level hold Field(0) placeholders, whose values are the Field defaults.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}
			else  // detail lines
			{
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			int comp=0;

			if(name.equals("PROFL"))
				comp = CompareValue.compare(f1.getPROFL_o(),f2.getPROFL_o()," "," ","");
			if(name.equals("RETRN"))
				comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");
			if(name.equals("RETTP"))
				comp = CompareValue.compare(f1.getRETTP_o(),f2.getRETTP_o()," "," ","");
			if(name.equals("RETDS"))
				comp = CompareValue.compare(f1.getRETDS_o(),f2.getRETDS_o()," "," ","");
			if(name.equals("PRCRT"))
				comp = CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o()," "," ","");
			if(name.equals("TIMESR"))
				comp = CompareValue.compare(f1.getTIMESR_o(),f2.getTIMESR_o()," "," ","");
			if(name.equals("DATLST"))
				comp = CompareValue.compare(f1.getDATLST_o(),f2.getDATLST_o()," "," ","");
			if(name.equals("RPTNAM"))
				comp = CompareValue.compare(f1.getRPTNAM_o(),f2.getRPTNAM_o()," "," ","");
			if(name.equals("GRPNAM"))
				comp = CompareValue.compare(f1.getGRPNAM_o(),f2.getGRPNAM_o()," "," ","");
			if(name.equals("TEMPL"))
				comp = CompareValue.compare(f1.getTEMPL_o(),f2.getTEMPL_o()," "," ","");
			if(name.equals("TMPL2"))
				comp = CompareValue.compare(f1.getTMPL2_o(),f2.getTMPL2_o()," "," ","");
			if(name.equals("TEMPLG"))
				comp = CompareValue.compare(f1.getTEMPLG_o(),f2.getTEMPLG_o()," "," ","");
			if(name.equals("TMPL2G"))
				comp = CompareValue.compare(f1.getTMPL2G_o(),f2.getTMPL2G_o()," "," ","");
			// The CSAT# columns are matched here by their "P" member names, not by the "#" names
			// used in appfields.
			if(name.equals("CSATP_R"))
				comp = CompareValue.compare(f1.getCSATP_R_o(),f2.getCSATP_R_o()," "," ","");
			if(name.equals("BLDAPR"))
				comp = CompareValue.compare(f1.getBLDAPR_o(),f2.getBLDAPR_o()," "," ","");
			if(name.equals("BLDAPG"))
				comp = CompareValue.compare(f1.getBLDAPG_o(),f2.getBLDAPG_o()," "," ","");
			if(name.equals("CSATP_G"))
				comp = CompareValue.compare(f1.getCSATP_G_o(),f2.getCSATP_G_o()," "," ","");
			if(name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");
			if(name.equals("CALCULA002"))
				comp = CompareValue.compare(f1.getCALCULA002_o(),f2.getCALCULA002_o()," "," ","");
			if(name.equals("CALCULA003"))
				comp = CompareValue.compare(f1.getCALCULA003_o(),f2.getCALCULA003_o()," "," ","");
			return comp * aord;
		}
	}

	/**
	 * Maps the query's 17 columns by position, in the order set by the SQL that Page defines. The
	 * calculated columns are not read here and keep their Field defaults.
	 */
	static class Mapper extends com.jaldelor.dbo.ResultMapper
	{
		public Object mapRow(ResultSet rs,int index) throws SQLException
		{
			Field row = new Field();

			row.setPROFL_o(rs.getString(1));   //PROFL
			row.setRETRN_o(checkNull(rs.getBigDecimal(2)));   //RETRN
			row.setRETTP_o(rs.getString(3));   //RETTP
			row.setRETDS_o(rs.getString(4));   //RETDS
			row.setPRCRT_o(rs.getString(5));   //PRCRT
			row.setTIMESR_o(checkNull(rs.getBigDecimal(6)));   //TIMESR
			row.setDATLST_o(checkNull(rs.getBigDecimal(7)));   //DATLST
			row.setRPTNAM_o(rs.getString(8));   //RPTNAM
			row.setGRPNAM_o(rs.getString(9));   //GRPNAM
			row.setTEMPL_o(rs.getString(10));   //TEMPL
			row.setTMPL2_o(rs.getString(11));   //TMPL2
			row.setTEMPLG_o(rs.getString(12));   //TEMPLG
			row.setTMPL2G_o(rs.getString(13));   //TMPL2G
			row.setCSATP_R_o(checkNull(rs.getBigDecimal(14)));   //CSAT#R
			row.setBLDAPR_o(rs.getString(15));   //BLDAPR
			row.setBLDAPG_o(rs.getString(16));   //BLDAPG
			row.setCSATP_G_o(checkNull(rs.getBigDecimal(17)));   //CSAT#G

			return row;
		}

		/**
		 * Database nulls in numeric columns become zero, so the additions in addSubtotal1 and the
		 * comparisons in Sorter always receive a value.
		 */
		BigDecimal checkNull(BigDecimal bd)
		{
			if(bd==null)
				return new BigDecimal(0);
			else
				return bd;
		}
	}


	/**
	 * One report row, a subtotal row or a placeholder row. The trailing comment on each member
	 * gives the column name and its length. The _o members hold the raw values used for
	 * calculations, totals and sorting. The plain members hold the display strings that rowValues
	 * returns.
	 */
	public static class Field implements FieldRow
	{
		private String PROFL = ""; //PROFL 10
		private String PROFL_o = ""; //PROFL 10
		private String RETRN = ""; //RETRN 5
		private BigDecimal RETRN_o = new BigDecimal(0); //RETRN 5
		private String RETTP = ""; //RETTP 1
		private String RETTP_o = ""; //RETTP 1
		private String RETDS = ""; //RETDS 100
		private String RETDS_o = ""; //RETDS 100
		private String PRCRT = ""; //PRCRT 10
		private String PRCRT_o = ""; //PRCRT 10
		private String TIMESR = ""; //TIMESR 5
		private BigDecimal TIMESR_o = new BigDecimal(0); //TIMESR 5
		private String DATLST = ""; //DATLST 6
		private BigDecimal DATLST_o = new BigDecimal(0); //DATLST 6
		private String RPTNAM = ""; //RPTNAM 10
		private String RPTNAM_o = ""; //RPTNAM 10
		private String GRPNAM = ""; //GRPNAM 10
		private String GRPNAM_o = ""; //GRPNAM 10
		private String TEMPL = ""; //TEMPL 10
		private String TEMPL_o = ""; //TEMPL 10
		private String TMPL2 = ""; //TMPL2 10
		private String TMPL2_o = ""; //TMPL2 10
		private String TEMPLG = ""; //TEMPLG 10
		private String TEMPLG_o = ""; //TEMPLG 10
		private String TMPL2G = ""; //TMPL2G 10
		private String TMPL2G_o = ""; //TMPL2G 10
		private String CSATP_R = ""; //CSAT#R 3
		private BigDecimal CSATP_R_o = new BigDecimal(0); //CSAT#R 3
		private String BLDAPR = ""; //BLDAPR 1
		private String BLDAPR_o = ""; //BLDAPR 1
		private String BLDAPG = ""; //BLDAPG 1
		private String BLDAPG_o = ""; //BLDAPG 1
		private String CSATP_G = ""; //CSAT#G 3
		private BigDecimal CSATP_G_o = new BigDecimal(0); //CSAT#G 3
		private String CALCULA001 = ""; //CALCULA001 3
		private String CALCULA001_o = ""; //CALCULA001 3
		private String CALCULA002 = ""; //CALCULA002 2
		private BigDecimal CALCULA002_o = new BigDecimal(0); //CALCULA002 2
		private String CALCULA003 = ""; //CALCULA003 4
		private BigDecimal CALCULA003_o = new BigDecimal(0); //CALCULA003 4

		// constructors, getters, setters
		public String getPROFL()
		{
			return PROFL;
		}
		public void setPROFL(String value)
		{
			PROFL = value;
		}
		public String getPROFL_o()
		{
			return PROFL_o;
		}
		public void setPROFL_o(String value)
		{
			PROFL_o = value;
		}
		public String getRETRN()
		{
			return RETRN;
		}
		public void setRETRN(String value)
		{
			RETRN = value;
		}
		public BigDecimal getRETRN_o()
		{
			return RETRN_o;
		}
		public void setRETRN_o(BigDecimal value)
		{
			RETRN_o = value;
		}
		public String getRETTP()
		{
			return RETTP;
		}
		public void setRETTP(String value)
		{
			RETTP = value;
		}
		public String getRETTP_o()
		{
			return RETTP_o;
		}
		public void setRETTP_o(String value)
		{
			RETTP_o = value;
		}
		public String getRETDS()
		{
			return RETDS;
		}
		public void setRETDS(String value)
		{
			RETDS = value;
		}
		public String getRETDS_o()
		{
			return RETDS_o;
		}
		public void setRETDS_o(String value)
		{
			RETDS_o = value;
		}
		public String getPRCRT()
		{
			return PRCRT;
		}
		public void setPRCRT(String value)
		{
			PRCRT = value;
		}
		public String getPRCRT_o()
		{
			return PRCRT_o;
		}
		public void setPRCRT_o(String value)
		{
			PRCRT_o = value;
		}
		public String getTIMESR()
		{
			return TIMESR;
		}
		public void setTIMESR(String value)
		{
			TIMESR = value;
		}
		public BigDecimal getTIMESR_o()
		{
			return TIMESR_o;
		}
		public void setTIMESR_o(BigDecimal value)
		{
			TIMESR_o = value;
		}
		public String getDATLST()
		{
			return DATLST;
		}
		public void setDATLST(String value)
		{
			DATLST = value;
		}
		public BigDecimal getDATLST_o()
		{
			return DATLST_o;
		}
		public void setDATLST_o(BigDecimal value)
		{
			DATLST_o = value;
		}
		public String getRPTNAM()
		{
			return RPTNAM;
		}
		public void setRPTNAM(String value)
		{
			RPTNAM = value;
		}
		public String getRPTNAM_o()
		{
			return RPTNAM_o;
		}
		public void setRPTNAM_o(String value)
		{
			RPTNAM_o = value;
		}
		public String getGRPNAM()
		{
			return GRPNAM;
		}
		public void setGRPNAM(String value)
		{
			GRPNAM = value;
		}
		public String getGRPNAM_o()
		{
			return GRPNAM_o;
		}
		public void setGRPNAM_o(String value)
		{
			GRPNAM_o = value;
		}
		public String getTEMPL()
		{
			return TEMPL;
		}
		public void setTEMPL(String value)
		{
			TEMPL = value;
		}
		public String getTEMPL_o()
		{
			return TEMPL_o;
		}
		public void setTEMPL_o(String value)
		{
			TEMPL_o = value;
		}
		public String getTMPL2()
		{
			return TMPL2;
		}
		public void setTMPL2(String value)
		{
			TMPL2 = value;
		}
		public String getTMPL2_o()
		{
			return TMPL2_o;
		}
		public void setTMPL2_o(String value)
		{
			TMPL2_o = value;
		}
		public String getTEMPLG()
		{
			return TEMPLG;
		}
		public void setTEMPLG(String value)
		{
			TEMPLG = value;
		}
		public String getTEMPLG_o()
		{
			return TEMPLG_o;
		}
		public void setTEMPLG_o(String value)
		{
			TEMPLG_o = value;
		}
		public String getTMPL2G()
		{
			return TMPL2G;
		}
		public void setTMPL2G(String value)
		{
			TMPL2G = value;
		}
		public String getTMPL2G_o()
		{
			return TMPL2G_o;
		}
		public void setTMPL2G_o(String value)
		{
			TMPL2G_o = value;
		}
		public String getCSATP_R()
		{
			return CSATP_R;
		}
		public void setCSATP_R(String value)
		{
			CSATP_R = value;
		}
		public BigDecimal getCSATP_R_o()
		{
			return CSATP_R_o;
		}
		public void setCSATP_R_o(BigDecimal value)
		{
			CSATP_R_o = value;
		}
		public String getBLDAPR()
		{
			return BLDAPR;
		}
		public void setBLDAPR(String value)
		{
			BLDAPR = value;
		}
		public String getBLDAPR_o()
		{
			return BLDAPR_o;
		}
		public void setBLDAPR_o(String value)
		{
			BLDAPR_o = value;
		}
		public String getBLDAPG()
		{
			return BLDAPG;
		}
		public void setBLDAPG(String value)
		{
			BLDAPG = value;
		}
		public String getBLDAPG_o()
		{
			return BLDAPG_o;
		}
		public void setBLDAPG_o(String value)
		{
			BLDAPG_o = value;
		}
		public String getCSATP_G()
		{
			return CSATP_G;
		}
		public void setCSATP_G(String value)
		{
			CSATP_G = value;
		}
		public BigDecimal getCSATP_G_o()
		{
			return CSATP_G_o;
		}
		public void setCSATP_G_o(BigDecimal value)
		{
			CSATP_G_o = value;
		}
		public String getCALCULA001()
		{
			return CALCULA001;
		}
		public void setCALCULA001(String value)
		{
			CALCULA001 = value;
		}
		public String getCALCULA001_o()
		{
			return CALCULA001_o;
		}
		public void setCALCULA001_o(String value)
		{
			CALCULA001_o = value;
		}
		public String getCALCULA002()
		{
			return CALCULA002;
		}
		public void setCALCULA002(String value)
		{
			CALCULA002 = value;
		}
		public BigDecimal getCALCULA002_o()
		{
			return CALCULA002_o;
		}
		public void setCALCULA002_o(BigDecimal value)
		{
			CALCULA002_o = value;
		}
		public String getCALCULA003()
		{
			return CALCULA003;
		}
		public void setCALCULA003(String value)
		{
			CALCULA003 = value;
		}
		public BigDecimal getCALCULA003_o()
		{
			return CALCULA003_o;
		}
		public void setCALCULA003_o(BigDecimal value)
		{
			CALCULA003_o = value;
		}

		/**
		 * A dsp of 1 marks a row to print. Field(0) is the placeholder that addSection uses for
		 * subtotal slots that are skipped or not selected.
		 */
		private int dsp;

		public int getDsp()
		{
			return dsp;
		}

		public Field()
		{
			this.dsp = 1;
		}
		public Field(int dsp)
		{
			this.dsp = dsp;
		}
		/**
		 * Returns the 20 display strings in column order. These are the formatted values, so the
		 * list is blank until formatRow has run on this row.
		 */
		public List rowValues()
		{
			List row = new ArrayList();
			row.add(PROFL);
			row.add(RETRN);
			row.add(RETTP);
			row.add(RETDS);
			row.add(PRCRT);
			row.add(TIMESR);
			row.add(DATLST);
			row.add(RPTNAM);
			row.add(GRPNAM);
			row.add(TEMPL);
			row.add(TMPL2);
			row.add(TEMPLG);
			row.add(TMPL2G);
			row.add(CSATP_R);
			row.add(BLDAPR);
			row.add(BLDAPG);
			row.add(CSATP_G);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(CALCULA003);
			return row;
		}
}  // Field

	/**
	 * Describes this report's columns and SQL to the base page class. The constructor calls
	 * setFiles, so every Page has its SQL settings and runtime sequences ready from the start.
	 */
	public static class Page  extends PageAttrRpt
	{
		public Page()
		{
			setFiles();
		}
		public void setAdvSearchValues(List fields)
		{
		}
		/**
		 * Builds a new column list on each call. RETRN is the only key, set to ascending, which
		 * makes it the column that queryList sorts by and that doTotals breaks on. The three
		 * CALCULA columns are calculated fields marked with 0 where the database columns have 1.
		 */
		public List appFields()
		{
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("PROFL",10,"  "," "," ",1,"","Profile","");
			fields.add(fld);
			fld = new AppField("RETRN",5,"00"," "," ",1,"","Retrieval #","####");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("RETTP",1,"  "," "," ",1,"","Retrieval Type","");
			fields.add(fld);
			fld = new AppField("RETDS",100,"  "," "," ",1,"","Retrieval Desc","");
			fields.add(fld);
			fld = new AppField("PRCRT",10,"  "," "," ",1,"","Profile who created appl","");
			fields.add(fld);
			fld = new AppField("TIMESR",5,"00"," "," ",1,"","Times Run","####");
			fields.add(fld);
			fld = new AppField("DATLST",6,"00"," "," ",1,"","Date last run","#0/00/00");
			fields.add(fld);
			fld = new AppField("RPTNAM",10,"  "," "," ",1,"","Ret RPG Name","");
			fields.add(fld);
			fld = new AppField("GRPNAM",10,"  "," "," ",1,"","Graph RPG Name","");
			fields.add(fld);
			fld = new AppField("TEMPL",10,"  "," "," ",1,"","Program template-Ret","");
			fields.add(fld);
			fld = new AppField("TMPL2",10,"  "," "," ",1,"","Screen template-Ret","");
			fields.add(fld);
			fld = new AppField("TEMPLG",10,"  "," "," ",1,"","Program template-Graph","");
			fields.add(fld);
			fld = new AppField("TMPL2G",10,"  "," "," ",1,"","Screen template-Graph","");
			fields.add(fld);
			fld = new AppField("CSAT#R",3,"00"," "," ",1,"","C/S Application Type #","####");
			fields.add(fld);
			fld = new AppField("BLDAPR",1,"  "," "," ",1,"","Build Appl-Ret Y/N","");
			fields.add(fld);
			fld = new AppField("BLDAPG",1,"  "," "," ",1,"","Build Appl-Graph Y/N","");
			fields.add(fld);
			fld = new AppField("CSAT#G",3,"00"," "," ",1,"","C/S Application Type #","####");
			fields.add(fld);
			fld = new AppField("CALCULA001",3,"  "," "," ",0,"","Last Date Month","");
			fld.setCalc(false,"Regular Calc");
			fields.add(fld);
			fld = new AppField("CALCULA002",2,"00"," "," ",0,"","Last Date Day","####");
			fld.setCalc(false,"Regular Calc");
			fields.add(fld);
			fld = new AppField("CALCULA003",4,"00"," "," ",0,"","Last Date Year","####");
			fld.setCalc(false,"Regular Calc");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}
		void setFiles()
		{
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			// A single condition, T01.RETRN equal to a bound parameter, filters the base table.
			String[][] sqlWhere = {{"T01.RETRN","EQ","?","AND"}};

			sqlFiles = new ArrayList();
			sqlFiles.add(0,sqlFile);
			// No join tables are defined, so sqlFiles holds only the base table.
			if(sqlJoinFile!=null)
			{
				for(int i=0;i<sqlJoinFile.length;i++)
					sqlFiles.add(i+1,sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;

			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

			// Runs last, after every SQL setting above is in place.
			setRuntimeSeq();
		}
	} // Page

	/**
	 * Command-line entry point that runs the report without a servlet container.
	 */
	public static void main(String[] args)
	{
		new R00913s().runCmd(args);
	}
	/**
	 * Follows the same steps as queryAndSend but without a session, sorting, the top-N cut or the
	 * prompt. The request passed to doCalculation is null, and the user methods do not use it.
	 */
	public void runCmd(String[] args)
	{
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		List records = runCmdInit(args,attr);
		doCalculation(null,records,attr.appFields());
		formatResult(records,attr.appFields(),attr);
		doTotals(records,attr.appFields(),report,attr);

		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr);
		attr.emptyRow = new Field();
		writeReport(attr,dataMap,report);
	}


} // class
