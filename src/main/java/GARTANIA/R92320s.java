/*
 * Serves a grouped report as a web page, and also from the command line, over a base table
 * left-outer-joined to a second table on FIELD. Each result row holds a numeric calculated column
 * CALCULA001 and the text columns FIELD and FLDUDFNAM. doGet checks the request, security and
 * prompt values, builds the SQL and then shows the prompt, mails the result in the background, or
 * calls queryAndSend. That path runs the query, maps rows into Field objects, formats them and
 * breaks them into TableSection groups with totals before sending the page. Sessions hold the
 * statement, the records and the built report, so a later reorder request can re-sort without
 * querying again.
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
 * Report servlet whose doGet and runCmd share one pipeline: queryList or runCmdInit, then
 * formatResult, doTotals and setMapdata. _query must be rebuilt with a Mapper over the current
 * field list before any query runs.
 */
public class R92320s extends ReportServlet  {
	private Logger log = LogManager.getLogger(R92320s.class);
	public R92320s() {
		super();
	}
	/**
	 * Returns early, with nothing more done, when getRequests yields a message, when the
	 * user-defined view redirects, or when the loaded config carries an error.
	 */
	@Override
    public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException 
	{
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page();
	 	// Field attributes and the detail and total flags come from the request here, before
	 	// getRequests and before the Mapper is built over these fields.
	 	List	appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, 
				context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return ;
		if (session.isNew()) attr.isFirstTime = true;
		// An init value of 1 resets the page maker and reloads the config before checkReload and
		// the config error test run.
		if (attr.init == 1){
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr, request);	
		if (_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
	
		// On a reorder request, the report built by an earlier run is re-sorted from the session
		// and sent again, with no query run. If no report is stored, control falls through to the
		// normal path.
		if (attr.reorder != null && attr.reorder.equals("Y")){
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null){
				report = sortReport(report,attr);
				// Trimming follows the sort, so the kept top records match the new order.
				report = TableSection.checkTop10(report,_appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);			
				List savedRecords = getRecordsInSession(request, attr);
			 	formatResult(savedRecords,  appfields, attr);
			 	setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
			 	SqlStatement sqlstmt = getInitSql2( attr);
			 	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// Any answer other than "OK" sets run to 0, so the prompt is shown below with the security
		// message instead of the report.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
	 	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if (attr.getRun() == 0){
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return ;
		}
		// Prompt keys are checked before any SQL is built. On errors, each runtime sequence after
		// the first has its error code turned into a description. The user then gets either the
		// one-page view with no report or the prompt again.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);		
		if (attr.hasError){
			int n = attr.getRuntimeSequences().size();
			for(int i = 1; i < n; ++i){
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"", _appConfig));
		    }
			checkAdvSec(request, response, attr, appfields, sqlstmt);
		 	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		 	if (attr.appConfig.onePage == 1){
			 	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
		 	}
		 	else
		 		displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return ;
		}
		// The SQL builder is chosen by the configured database type, and changeForPrompt applies
		// the prompt values to the statement. The statement is stored in the session before the
		// security and system-value steps run on it.
		SqlBuilder sqlbuilder =  SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder =  new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr );
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		// In email mode the browser is redirected first, and the report is built on a separate
		// thread. The request thread then waits 1500 ms before returning.
		if (attr.getEmail_send() == 1){
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new DelayedEmailTask2(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
	 	queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}
	/**
	 * The order matters here. Totals are summed from the raw _o values, so formatting the details
	 * first does not change the sums. setMapdata needs the finished report to find the grand
	 * total. The report is saved to the session before any column sort, and it is trimmed to the
	 * top records last.
	 */
	void queryAndSend(HttpServletRequest request,
			HttpServletResponse response, Map dataMap,  
			List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException 
	{
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
	 	doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
	 	setMapdata(records, report, dataMap, attr);	
		HttpSession  session = request.getSession();	
		if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) 
		 	report = sortReport(report, attr);
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}
	/**
	 * Sets the sort column to the first key field and returns the fetched rows. The SQL text
	 * actually run comes back through dspsqlar[0]; it is the statement's own text when prompt
	 * errors stopped the query. The default sort type is 1 when that key is declared "ASC" and 0
	 * otherwise, and the request's sort_typ overrides it. FLDUDFNAM is declared "ASC", so the
	 * default is 1.
	 */
	List queryList(HttpServletRequest request,
			HttpServletResponse response, Map dataMap,  List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)	throws ServletException, IOException 
	{
		AppField firstKey =  AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType =  Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		if	(!attr.hasError ){
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
		    records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			// The one-page record cache is cleared on every run. It is refilled, and dbRecordExist
			// set to true, only in one-page selection mode when at least one row came back.
			if (request != null && request.getSession() != null){
				request.getSession().setAttribute(sesKey,null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey,records);
						attr.dbRecordExist = true;
					}
				}
			}
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0){
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null, _appConfig));
			}
 			else 	if (records.size() == 0){
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null, _appConfig));
			}
			// More rows than max_web_records empties the list outside the prompt page, so nothing
			// is shown. The message set above still stands.
			if (records.size() > _appConfig.max_web_records && attr.ispromptPage == false) records.clear();
	  	    dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;	
	}
	/**
	 * By default the details are hidden and both total levels are shown. Index 0 is the grand
	 * total and index 1 is the FLDUDFNAM group total.
	 */
	public void initApplicationAttributes(){
		_appName = "R92320";
		_appNumber = 92320;
		_library = "GARTANIA";
		
 		_showDetailDft = 0;
 		_showTotalDft[0] = 1;
 		_showTotalDft[1] = 1;
 		_newPage[1] = false;
	}
	/**
	 * Both flags default to 0 when the parameter is absent.
	 */
	public void setSubtotalLevelsForMap(Map dataMap,  HttpServletRequest request){
		dataMap.put("G_TOTAL",Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_FLDUDFNAM",Util.getRequestParam(request, "S_FLDUDFNAM", 0));
			}
	/**
	 * "row" gets the first record and "row0" the last. The grand total is subtotal 0 of the last
	 * section, which doTotals always closes at level 0. That entry is a blank Field(0) when the
	 * grand total is switched off, and an empty report gives a new Field instead.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr){
		int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0):new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1):new Field();
		Field fg = new Field();
		if (report.size() > 0){
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg =  (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", Integer.valueOf(rows));
	}
	/**
	 * D_DETAIL, G_TOTAL and S_FLDUDFNAM each default to 0. They fill showDetail, showTotal[0]
	 * (grand) and showTotal[1] (group).
	 */
	List applyRequestsToAppfields(HttpServletRequest req, 	HttpServletResponse res, Page attr){
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_FLDUDFNAM", 0);
		return appfields;
	}
	/**
	 * Shows the prompt with empty row data. In one-page selection mode with security "OK", it also
	 * forces a summary view (details off, group totals on) and runs a separate statement.
	 * queryList caches those rows in the session, but they are not passed to sendPage.
	 */
	void displayPrompt(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException 
	{
	 	setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey,null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")){
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2( attr);
			SqlBuilder sqlbuilder =  SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder =  new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr );
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];	
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request,response,dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d) ;	
			
		}	
		sendPage(request, response, null, attr, dataMap);
	}
	void doCalculation(HttpServletRequest req, List rows,	List appfields){
		new CalcUtil();
		String workFld = "";
		double CALCULA001 = 0;
		Iterator iter = rows.iterator();
		while (iter.hasNext()){
			Field row = (Field)iter.next();
			CALCULA001 = row.getCALCULA001_o().doubleValue();
		}
	}
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
		new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt);
	}
	/**
	 * Uses the page's output format and writes only the display strings. The raw _o values stay
	 * unchanged for totals and sorting.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr){
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	void formatRow(Field row, List appfields, FormatNumber fmt){
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));
	}
	/**
	 * Control-break grouping on FLDUDFNAM, so equal values must arrive as adjacent rows. totals[0]
	 * builds the grand total and totals[1] the current group. For example, rows A,A,B close a
	 * level-1 section holding the two A rows when B arrives. The end of input then closes a
	 * level-0 section holding B with both totals. When includeKey(1) is false, all rows form one
	 * section.
	 */
	void doTotals(List rows, List appfields, List  report, PageAttrRpt attr){
		List  details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals;++i) totals[i] = new Field();
		String saveFLDUDFNAM = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()){
			Field row = (Field)iter.next();
			if (!firstTime && !UtilRpt.compString(saveFLDUDFNAM, row.getFLDUDFNAM_o()) && attr.includeKey(1) ){
				addSection(details, totals, 1,   appfields, report, attr);
				 details = new ArrayList();
			}
			details.add(row);
			addSubtotal1(totals,row);
			saveFLDUDFNAM = row.getFLDUDFNAM_o();
			firstTime = false;
		}
		// With no rows, no section is added, so the report list stays empty.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}	void addSubtotal1( Field[]		totals, Field row){
		for (int i = 0; i < totals.length;++i){	
			Field total = totals[i];
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
			total.setFIELD_o(row.getFIELD_o());
			total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
		}
	}
	/**
	 * Builds a subtotals list of exactly two entries whose index equals the total level. Levels
	 * below this section's level are blanks, and shown totals are formatted with a default
	 * NumberFormat, not the page's output format. subtotalsc always holds the unformatted totals.
	 * setCalcTotal runs only for the level-0 section, and each closed level is reset for the next
	 * group.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr){
		FormatNumber fmt = new NumberFormat();
		TableSection section =  new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1)
			 section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for ( int i = 0; i < level; ++i) {
			section.getSubtotals().add(new Field(0));	// blank subtotal
			section.getSubtotalsc().add(new Field(0));	// blank subtotal
		}
		for (int i = level; i <  totals.length; ++i ){
			if (attr.showTotal[i] == 1)	{
				formatRow(totals[i], appfields, fmt);	
				section.getSubtotals().add(totals[i]);
			}else  {
				section.getSubtotals().add(new Field(0)); //blank subtotal	
			}
			section.getSubtotalsc().add(totals[i]);
			if (level < totals.length-1) setCalcTotal(report, i, totals[i]);	
			totals[i] = new Field();	
		}
		report.add(section);
	}
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt){
		SqlBuilder sqlbuilder =  SqlBuilderFactory.instance(_appConfig.dbtype);
	 	}
	/**
	 * With sortTotals, sections are ordered by their subtotal at lastLvl. Otherwise the list items
	 * are compared as detail Fields.
	 */
	public void sortReportList(List list,String sortCol, int colType, int lastLvl, boolean sortTotals){
		if (sortTotals)
			 Collections.sort(list, new Sorter(sortCol,colType, lastLvl));
		else
			 Collections.sort(list, new Sorter(sortCol,colType));
	}
	/**
	 * An aord of 1 flips the comparison, giving a descending order; any other value keeps it
	 * ascending. For example, a raw comparison of 1 becomes -1 when aord is 1.
	 */
	class Sorter implements Comparator{
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord){			
			this.name = name;
			this.aord = aord == 1 ? -1 : 1;
		}
		public Sorter(String name, int aord, int lastLvl){
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		/**
		 * Compares raw _o values, not the formatted strings. A column name that matches none of
		 * the three gives 0, so Collections.sort, being stable, keeps the current order.
		 */
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals){
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;				
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}else{
				f1 = (Field)o1;
				f2 =  (Field)o2;
			}
			int comp = 0;
			if (name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(),  " ", " ", "");
			if (name.equals("FIELD"))
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(),  " ", " ", "");
			if (name.equals("FLDUDFNAM"))
				comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(),  " ", " ", "");
			return comp * aord;
		}
	}
	// ***************************** inner Mapper class  **************************
	static class Mapper extends ResultMapper{
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig){
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		public Object mapRow(ResultSet rs, int index ) throws SQLException {
			Field row = new Field();
			// A null decimal becomes 0 before rounding, so totals never add a null. Rounding
			// follows the config's roundDetail setting for the CALCULA001 field.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			 bg1 = CalcUtil.checkRound(bg1,appConfig.roundDetail,"CALCULA001",appFields);
			row.setCALCULA001_o(bg1);
			row.setFIELD_o(rs.getString(2));
			row.setFLDUDFNAM_o(rs.getString(3));
			return row;	
		}
		BigDecimal  checkNull(BigDecimal bd){
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	/**
	 * Each column is kept twice: a raw value with the _o suffix, used for grouping, totals and
	 * sorting, and a formatted display string. dsp is 1 for real rows and 0 for the blank subtotal
	 * placeholders built with Field(0).
	 */
	public static class Field  implements FieldRow, Serializable{
		private String CALCULA001 = "";
		private java.math.BigDecimal		CALCULA001_o = new BigDecimal(0);
		private String FIELD = "";
		private String FIELD_o = "";
		private String FLDUDFNAM = "";
		private String FLDUDFNAM_o = "";
		private int dsp ;
		public String getCALCULA001() { return CALCULA001;}
		public void  setCALCULA001(String value) { CALCULA001 = value;}
		public java.math.BigDecimal getCALCULA001_o() { return CALCULA001_o;}
		public void  setCALCULA001_o(java.math.BigDecimal value) { CALCULA001_o = value;}
		public String getFIELD() { return FIELD;}
		public void  setFIELD(String value) { FIELD = value;}
		public String getFIELD_o() { return FIELD_o;}
		public void  setFIELD_o(String value) { FIELD_o = value;}
		public String getFLDUDFNAM() { return FLDUDFNAM;}
		public void  setFLDUDFNAM(String value) { FLDUDFNAM = value;}
		public String getFLDUDFNAM_o() { return FLDUDFNAM_o;}
		public void  setFLDUDFNAM_o(String value) { FLDUDFNAM_o = value;}
		public int getDsp (){return dsp; }
	
		public Field(){
			dsp = 1;
		}
		public Field(int dsp){
			this.dsp = dsp;
		}
		/**
		 * Returns the display strings, in the same column order as the Mapper uses.
		 */
		public List rowValues(){
			List row = new ArrayList();
			row.add(CALCULA001);
			row.add(FIELD);
			row.add(FLDUDFNAM);
			return row;
		}
		
	}
	public static class Page extends PageAttrRpt{
		public Page(){
		 		setFiles();
		}
		public void setAdvSearchValues(List fields){
		}
		/**
		 * Defines the three columns in result-column order. FLDUDFNAM is the only key, level 1
		 * ascending, so it is the key queryList sorts on and the break value doTotals groups on.
		 */
		public List appFields(){
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("CALCULA001",1,"00", " ",   " ", 0, "","COUNT","-#,##0;#,##0");
			    fld.setCalc(true,"sql calc","sql","Y");
				fld.setCalc("","1");
			fields.add(fld);
			fld = new AppField("FIELD",50,"  ", " ",   " ", 1, "","Field","");
			fields.add(fld);
			fld = new AppField("FLDUDFNAM",50,"  ", " ",   " ", 2, "","FLDUDFNAM","");
 			fld.setKey(1,"ASC",null, null);
 			fields.add(fld);
			addLogicals(fields);
			return fields;
		}
		/**
		 * The base table goes at index 0 of sqlFiles and each join table after it. The join
		 * condition matches on FIELD, and one where condition applies to T02.FLDUDFNAM.
		 * setRuntimeSeq runs last, once these settings are in place.
		 */
		void setFiles(){
			String	sqlFile  =  "GARTANIA.FENNELIN42 T01" ;  
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile =  {   "GARTANIA.FENNELIN02 T02" };
			String[] sqlJoins =  {   "T01.FIELD=T02.FIELD " };
 			String[] logicals = new String[0]; 
			String[] logicalFields = new String[0];
			String[][] sqlWhere  = { 
						{"T02.FLDUDFNAM" ,"NE", "*BLANK", "AND",  " " }
						}; 
			sqlFiles = new ArrayList();
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile != null){
				for (int i = 0; i < sqlJoinFile.length; ++ i) 
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}
	
	public static void main(String[] args){
		new R92320s().runCmd(args);
	}

	/**
	 * The same pipeline as queryAndSend, but without a request, session, column sort or top-record
	 * trimming. runCmdInit returns the records, and the built report goes to writeReport along
	 * with the data map for PDF graph output.
	 */
	public  void   runCmd(String[] args){
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
	    setSystemValues(null,  appFields, null);
		_query = new DbQuery(new Mapper(appFields,_appConfig));
		List records = runCmdInit(args, attr,appFields );
		doCalculation( null,records, appFields) ;
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);	
		UtilRpt.setforPDFGraph(dataMap, attr,_library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);	
	}		
	


}
