/*
 * Serves a report of rows with a numeric DOCID, a TAGID and a TAGDESC, read from a main table left
 * outer joined to a second table on TAGID and filtered by DOCID. doGet reads the request into a
 * Page and handles saved views, config reloads and re-sorting of a report kept in the session. It
 * then either shows the prompt page or builds the SQL and queries it, or hands the work to R00040t
 * on a separate thread for email. Query results go through Mapper into Field rows. They are
 * formatted, grouped into TableSection blocks by TAGDESC with running totals, sorted, trimmed and
 * sent. runCmd drives the same query, format and totals steps from the command line.
 */
package WELTEVAN;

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

public class R00040s extends ReportServlet {
	private Logger log=LogManager.getLogger(R00040s.class);
	
	/**
	 * Handles every request in a fixed order: request values, user view, config reload,
	 * stored-report reorder, security, prompt validation, then the query or the email hand-off.
	 * Each branch that writes a page returns at once, so at most one page is sent per call.
	 */
	@SuppressWarnings(value={"unchecked"})
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		log.info("=====> "+this._library+"/"+this._appName+" starts...");
		
		// applyRequestsToAppfields reads the detail and total switches into this Page before
		// getRequests runs, so later steps see the request's choices rather than the defaults.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response,attr);
				
		String msg0 = getRequests(request, response, attr);
		// The mapper is installed before the msg0 check, so _query is set even when getRequests
		// ends the call early.
		_query = new DbQuery(new Mapper(appfields, _appConfig)); 
		if(msg0 != null) {
			return;
		}
				
		 HttpSession session = request.getSession();
		 ServletContext context = getServletContext();

		 UserDefinedView myView = new UserDefinedView(request, response, context,
				 _library+"."+_appName+"s",                                            
		 getVisitor(request).getLoginUser());
		 
		 // A nonzero result means the view code has already answered the request, so nothing more
		 // may be written.
		 int redirected = myView.runUserDefinedView(session);
		 if (redirected != 0) {
		 return;
		 }
		
		if(session.isNew() ) {
			attr.isFirstTime=true;
		}		
	
		// With init equal to 1 the page cache is reset and the config reloaded before checkReload,
		// so the errorMsg test below sees the fresh config.
		if(attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		
		if(_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			"Application failed for reason: "+_appConfig.errorMsg);
			return;
			}
		
			
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		
		setSubtotalLevelsForMap(dataMap, request);
		
		// Reorder mode re-sorts the report list stored in the session without running the query
		// again. If the session no longer holds it, control falls through to the normal query
		// path.
		if(attr.reorder != null && attr.reorder.equals("Y")){
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if(report != null){
				 
			
				 report = sortReport(report, attr);
				 // Keeps only the configured number of top records after sorting, so the top
				 // entries follow the new order.
				 report = TableSection.checkTop10(report, _appConfig.top_records);
				 setGreyNames(appfields, attr);
				 String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
					
					 attr.isReportPage = true;
					 UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				 List savedRecords = getRecordsInSession(request, attr);

				 formatResult(savedRecords, appfields, attr);
			
				 // Row and grand-total values come from the session's report list, read again
				 // here, not from the sorted and trimmed copy held in report.
				 setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				 SqlStatement sqlstmt = getInitSql2(attr);
				 
				 setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				 sendPage(request, response, report, attr, dataMap); 
				 return;
			}		
		}
		
		// A failed security check does not stop the request. It sets the message and forces run to
		// 0, which sends the user to the prompt page below.
		String appSec = appSec(request, this._library, this._appName);
		if(!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
			}
		
		
		SqlStatement sqlstmt = getInitSql2(attr);
		
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        if(attr.getRun() == 0) {
        	 
	         checkAdvSec(request, response, attr, appfields, sqlstmt);
	         setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	         displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
	         return;
        }
		 
	    // Validates the prompt values. Entries from index 1 onward have their error codes turned
	    // into display text through msgDesc; the entry at index 0 is left as is.
	    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
	    if(attr.hasError){
		int n = attr.getRuntimeSequences().size();
		for(int i=1; i<n; i++) {
			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
		}
		 checkAdvSec(request, response, attr, appfields, sqlstmt);
		 setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		 // In one-page mode the errors are shown on the report page with a null report; otherwise
		 // the prompt page is shown again.
		 if(attr.appConfig.onePage == 1){
		 setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		 sendPage(request, response, null, attr, dataMap);
		 }else {
			 displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
		 }
		 return;
	    }

		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
	    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	    // The prompt values are applied to the statement before it is stored in the session, so
	    // later requests in this session get the filtered statement.
	    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
	    
	    CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		
		// The redirect is sent first. R00040t then runs on its own thread with a copy of the
		// request and a response of its own, while this thread waits 1.5 seconds before returning.
		if(attr.getEmail_send() == 1){
			 response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

			 Runnable email = new R00040t(request, response, dataMap, appfields, attr, sqlstmt);
			 new Thread(email).start();
			 try{
				 Thread.sleep(1500);
			 } catch (InterruptedException e){
				 e.printStackTrace();
			 }
			 return;
		}
	    queryAndSend(request, response, dataMap, appfields,attr,getVisitor(request),sqlstmt);
		log.info("  -----> "+this._library+"/"+this._appName+" ends.");
	}

	/**
	 * Runs the query and builds the page. Records are formatted and grouped into report2, whose
	 * last section carries the grand total for setMapdata. report2 is saved unsorted when advanced
	 * sort is on, then sorted if a sort column is set and cut to top_records before sendPage.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException{
		_query = new DbQuery(new Mapper(appfields, _appConfig)); 
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		String[] dspsqlar = new String[1];
		List report = new ArrayList();
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		 doCalculation(request, records, appfields);

		 formatResult(records, appfields, attr);
			List report2 = new ArrayList();
			 doTotals(records, appfields, report2, attr);
			 setMapdata(records, report2, dataMap, attr);	
		 
			 HttpSession session = request.getSession();
			 if( attr.getAdvancedSort()==1){
				this.saveReportInSession(request, report2, attr);
			 }
			if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0){
				report2 = this.sortReport(report2, attr);
			}
			report = TableSection.checkTop10(report2, _appConfig.top_records);
			 setDebugData(dspsqlar[0], attr, request);
			 attr.isReportPage = true;
			 attr.emptyRow= new Field();

			 sendPage(request, response, report, attr, dataMap);
	}
	
/**
 * Sets the default sort from the key field, then runs the statement unless errors or suppression
 * stop it. It sets the result message and returns the records. dspsqlar[0] receives the SQL that
 * ran, or the original statement text when no query ran.
 */
List queryList(HttpServletRequest request, HttpServletResponse response,
	Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
	throws ServletException, IOException {
		
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name );
		// The sort_typ request value overrides the field's own order. An ASC key gives a default
		// of 1, anything else gives 0.
		int sortTypeApp =  firstKey.key.getAscDesc().equals("ASC")? 1:0;
		int sortType =  Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
					
		List records = new ArrayList();		
		String dspsql = sqlstmt.sqlstmt;
		boolean suppressData = Utils.suppressData2(
				request, _appConfig.suppressDataOnStartup);

		// With a prompt error nothing below runs, so the method returns an empty list.
		if (attr.hasError == false) {

			QueryObj queryobj = new QueryObj();

			// When data is suppressed on startup the query is skipped and records stays empty,
			// which selects the please-make-selection message further down.
			if (suppressData == false) {
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			

			this.saveRecordsInSession(request, records, attr);
			dspsql = queryobj.getSql().sqlstmt;
		
					
			}
			
		// The one-page record list in the session is cleared on every call. It is filled again
		// only for request type 21 with at least one record, and dbRecordExist records which case
		// happened.
		String sesKey = this._library + this._appName + _sessionKey1PageReportRecords;	
		if(request != null && request.getSession() != null)	{		
		request.getSession().setAttribute(sesKey, null);
		if(attr.requestType == 21){
			attr.dbRecordExist = false;
			if(records.size() > 0) {
				request.getSession().setAttribute(sesKey, records);
				attr.dbRecordExist = true;
			}
		}
		}

		// A query error takes precedence. The empty-result message is chosen only when the error
		// text is null or blank.
		String runError = queryobj.getError();
		if (runError != null && runError.trim().length() > 0) {
			attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
		} 
		else if (records.size() == 0) 
		{
			if (suppressData == false) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			else {
 				attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
			}
		}
		// A result larger than max_web_records is emptied in place on report pages. This happens
		// after the message was chosen, so no empty-result message is set for it.
		if (((records.size() > _appConfig.max_web_records)&&(!attr.ispromptPage)))
	    {
	    	records.clear();
	    }

	   }
		dspsqlar[0] =   dspsql ;
		return records;
}
	/**
	 * By default details are shown, the first total level (G_TOTAL, grand total) is on and the
	 * second (S_TAGDESC, per-description subtotal) is off.
	 */
	public void initApplicationAttributes() {
		_appName = "R00040";
		_appNumber = 40;
		_library = "WELTEVAN";
		
		_showDetailDft=1;
		_showTotalDft[0]=1;
		_showTotalDft[1]=0;

		_newPage[1]=false;
	}
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request){
		dataMap.put("G_TOTAL",Util.getRequestParam(request, "G_TOTAL",  0));
		dataMap.put("S_TAGDESC",Util.getRequestParam(request, "S_TAGDESC",  0));
	}
	/**
	 * Note the naming: row holds the first record and row0 the last, so for records a, b, c, row
	 * is a and row0 is c. Empty lists give fresh Field objects with dsp 1. grandTotal is entry 0
	 * of the last section's subtotals, which doTotals fills from the grand-total accumulator.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
	{
		int rows = records.size();
		Field f0 = rows > 0? (Field)records.get(0): new Field();
		Field fl = rows > 0? (Field)records.get(rows - 1): new Field();
		Field fg = new Field();
		if(report.size() > 0){
			TableSection gsec = (TableSection)report.get(report.size() - 1);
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
	 * The request values default to 0 when absent, so a request that omits D_DETAIL, G_TOTAL and
	 * S_TAGDESC turns off details and both total levels, overriding the defaults set in
	 * initApplicationAttributes.
	 */
	List applyRequestsToAppfields(
			HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);	
		
	 	attr.showDetail = Util.getRequestParam(req, "D_DETAIL",  0);
	 	attr.showTotal[0]= Util.getRequestParam(req, "G_TOTAL",  0);
	 	attr.showTotal[1]= Util.getRequestParam(req, "S_TAGDESC",  0);

		return appfields;
	}
			
	

/**
 * Shows the prompt page with empty map data. For request type 21 with passing security it also
 * builds a fresh statement and runs queryList with details off and description subtotals on. The
 * returned list is discarded; that run only leaves its records in the session and its message in
 * attr.
 */
void displayPrompt(
	HttpServletRequest request, HttpServletResponse response, Map dataMap,
	List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
	throws ServletException, IOException
{
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if(attr.requestType == 21){
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = this._library + this._appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		 if(attr.requestType == 21 && appSec(request, _library, _appName).equals("OK")){
			 attr.showDetail = 0;
			 attr.showTotal[1] = 1;
		SqlStatement sqlstmt_d = getInitSql2(attr);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
	    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	    rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);	 
	    CheckSecureBy(request, sqlstmt_d, attr);
		String[] dspsqlar = new String[1];
	    setSystemValues(request, appfields, sqlstmt_d);
		queryList(request, response, dataMap, appfields, attr,  getVisitor(request), dspsqlar, sqlstmt_d);

		}
	 sendPage(request, response, null, attr, dataMap);
}



void doCalculation(HttpServletRequest req, List rows, List appfields)
{
	CalcUtil calcUtil = new CalcUtil();
	
	String workFld = "";
	Field field;
	Iterator iter = rows.iterator();
	while(iter.hasNext()){
		field = (Field)iter.next();

	}
}


void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
{
	CalcUtil calcUtil = new CalcUtil();

	String val = "";
	
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);		
}


/**
 * Every row is formatted with the page's output format; totals are formatted later in addSection
 * with the default format.
 */
void formatResult(List rows, List appfields, PageAttrRpt attr)
{
	FormatNumber fmt = new NumberFormat(attr.outfmt);

	Iterator iter = rows.iterator();
	while(iter.hasNext()){
		Field row = (Field) iter.next();
		formatRow(row, appfields, fmt);
	}
}

/**
 * Each display string is built from its raw _o value, so the raw values must already be set by
 * Mapper or addSubtotal1.
 */
void formatRow(Field row, List appfields, FormatNumber fmt)
{
	
	row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields));
	row.setTAGID(fmt.format(row.getTAGID_o(), "TAGID", appfields));
	row.setTAGDESC(fmt.format(row.getTAGDESC_o(), "TAGDESC", appfields));

}

/**
 * Groups rows on a change of raw TAGDESC. totals[0] accumulates over all rows and totals[1] over
 * the current group. Example with TAGDESC A, A, B and DOCID 1, 2, 4: at B a level 1 section is
 * added with rows A1 and A2 and subtotal 3. At the end a level 0 section holds row B4 with totals
 * 7 and 4.
 */
void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
{
	List details = new ArrayList();
	int subTotals = 2;
	Field[] totals = new Field[subTotals];
	for (int i = 0; i < subTotals; i++) {
		totals[i] = new Field();
	}
	String saveTAGDESC="";
	boolean firstTime = true;
	
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		
		// firstTime stops a break before the first row. If key 1 is not included, no break happens
		// and all rows fall into one final section.
		if(  firstTime == false
				&& UtilRpt.compString(saveTAGDESC, row.getTAGDESC_o()) == false

				&& attr.includeKey(1)
				){
			addSection(details, totals, 1, appfields, report, attr);
						details = new ArrayList();
		}
					
		details.add(row);
		
		addSubtotal1(totals, row);
		
		saveTAGDESC = row.getTAGDESC_o();

		firstTime = false;
	}
	
    // add last detail and/or last subtotal
    if(rows.size() > 0 ){
    	addSection(details, totals, 0, appfields, report, attr);			 
    }
}


/**
 * Each accumulator adds the row's DOCID and copies its TAGID and TAGDESC, so a total row shows the
 * labels of the last row it absorbed. Mapper turns null DOCID into 0, so the add does not receive
 * null from mapped rows.
 */
void addSubtotal1(Field[] totals, Field row)
{
	for (int i = 0; i < totals.length; i++) {
		Field total = totals[i];
		total.setDOCID_o(total.getDOCID_o().add(row.getDOCID_o()));
		total.setTAGID_o(row.getTAGID_o());
		total.setTAGDESC_o(row.getTAGDESC_o());

	}
}

/**
 * Builds one section whose subtotals list has one entry per level. Indexes below level hold
 * Field(0) placeholders, whose dsp of 0 differs from the default 1. From level upward it holds the
 * formatted total when that level is switched on, otherwise a placeholder. subtotalsc always gets
 * the real totals. Each used accumulator is reset afterwards.
 */
void addSection(List details, Field[] totals, int level, List appfields, List report,
		PageAttrRpt attr)
{
	FormatNumber fmt = new NumberFormat();
	
	TableSection section = new TableSection();
	section.setLevel(level);
	section.setLastDetail(details);
	if(attr.showDetail == 1 ){
		section.setDelailRows(details);
	}
	section.setLastDetailBlank(new Field());

	
	for (int i = 0; i < level; i++) {
		section.getSubtotals().add(new Field(0));
		section.getSubtotalsc().add(new Field(0));
	}

	for (int i = level; i < totals.length; i++) {
		if(attr.showTotal[i] == 1){
			formatRow(totals[i], appfields, fmt);
		section.getSubtotals().add(totals[i]);
	} else {
		section.getSubtotals().add(new Field(0));
	}
		section.getSubtotalsc().add(totals[i]);
		// With two levels this holds only for level 0, so setCalcTotal runs only for the final
		// section.
		if(level<(totals.length-1))setCalcTotal(report, i, totals[i] );
		totals[i] = new Field();

}

	report.add(section);	
}

void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr
			, List appfields, SqlStatement sqlstmt)
{
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);		
}

@SuppressWarnings(value={"unchecked"})
public void sortReportList(List list, String sortCol, int Aord, int i, boolean sortTotals){
	if(sortTotals)
		Collections.sort(list, this. new Sorter(sortCol, Aord, i));
	else
		Collections.sort(list, this. new Sorter(sortCol, Aord));
}

/**
 * Compares rows or sections on the raw value of one named column. aord 1 negates the result, so a
 * comparison of 2 against 5 giving -1 becomes 1. Any other column name gives 0, and
 * Collections.sort keeps the existing order because it is stable.
 */
class Sorter implements Comparator {

	private String name;
	private int aord;
	private int lastLvl;
	private boolean sortTotals;
	public Sorter(String name, int aord){
		this.name = name;
		this.aord = aord==1?-1:1;
	}
	public Sorter(String name, int aord, int lastLvl){
		this(name, aord);
		this.lastLvl = lastLvl;
		this.sortTotals = true;
	}
	
	public int compare(Object o1, Object o2) {
		Field f1 = null;
		Field f2 =null;
		if(sortTotals){
			TableSection sec1 = (TableSection)o1;
			TableSection sec2 = (TableSection)o2;
			f1 = (Field)(sec1.getSubtotals().get(lastLvl));
			f2 = (Field)(sec2.getSubtotals().get(lastLvl));
		}else{
			 f1 = (Field)o1;
			 f2 = (Field)o2;
		}
		int comp = 0;
			if (name.equals("DOCID")) {
				comp = CompareValue.compare(f1.getDOCID_o(), f2.getDOCID_o(), " ", " ", "");
			}
			if (name.equals("TAGID")) {
				comp = CompareValue.compare(f1.getTAGID_o(), f2.getTAGID_o(), " ", " ", "");
			}
			if (name.equals("TAGDESC")) {
				comp = CompareValue.compare(f1.getTAGDESC_o(), f2.getTAGDESC_o(), " ", " ", "");
			}
		return comp * aord;
	}
}

static class Mapper extends ResultMapper
{
	private List appFields;
	private AppConfigRpt appConfig;
	
	public Mapper(List appFields, AppConfigRpt appConfig){
		this.appFields = appFields;
		this.appConfig = appConfig;
	}
	/**
	 * Reads columns by position: 1 as DOCID, 2 as TAGID, 3 as TAGDESC. A null DOCID becomes 0
	 * before rounding by roundDetail.
	 */
	public Object mapRow(ResultSet rs, int index)
		throws SQLException
	{
		Field row = new Field();
		BigDecimal bg1 =  checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "DOCID", appFields);
		row.setDOCID_o(bg1);
		row.setTAGID_o(rs.getString(2));
		row.setTAGDESC_o(rs.getString(3));

	return row;
	}

    BigDecimal checkNull(BigDecimal bd){
        return bd == null? new BigDecimal(0): bd; 
    }
}

/**
 * Each column is held twice: the _o field keeps the raw value used for totals, sorting and
 * grouping, and the plain field keeps the formatted display string. rowValues returns the display
 * strings in column order.
 */
public static class Field implements FieldRow, Serializable
{
	private String DOCID = "";
	private BigDecimal DOCID_o = new BigDecimal(0);
	private String TAGID = "";
	private String TAGID_o = "";
	private String TAGDESC = "";
	private String TAGDESC_o = "";
	
	private int dsp;
	
	public String getDOCID() { return DOCID; }
	public void setDOCID(String value) { this.DOCID = value; }
	public BigDecimal getDOCID_o() { return DOCID_o; }
	public void setDOCID_o(BigDecimal value) { this.DOCID_o = value; }
	public String getTAGID() { return TAGID; }
	public void setTAGID(String value) { this.TAGID = value; }
	public String getTAGID_o() { return TAGID_o; }
	public void setTAGID_o(String value) { this.TAGID_o = value; }
	public String getTAGDESC() { return TAGDESC; }
	public void setTAGDESC(String value) { this.TAGDESC = value; }
	public String getTAGDESC_o() { return TAGDESC_o; }
	public void setTAGDESC_o(String value) { this.TAGDESC_o = value; }

	
	public int getDsp(){ return dsp; } 
	public Field(){
		dsp = 1;
	}
	public Field(int dsp){
		this.dsp = dsp;
	}
	
	public List rowValues(){
		List row = new ArrayList();
		row.add(DOCID);
		row.add(TAGID);
		row.add(TAGDESC);

		
		return row;
	}
}

/**
 * Describes the report's columns and its SQL source. The constructor calls setFiles, so the table
 * list, joins and filter are in place as soon as a Page exists.
 */
public static class Page extends PageAttrRpt
{	
	public Page(){
		setFiles();
	}
	
	public void setAdvSearchValues(List fields){	
	}
	
	public List appFields(){
		AppField fld = null;
		List fields = new ArrayList();
		
		fld = new AppField("DOCID", 20, "00", " ", " ", 1, "",  "Documentation ID", "####");
		fields.add(fld);
		fld = new AppField("TAGID", 10, "  ", " ", " ", 1, "",  "Tag", "");
		fields.add(fld);
		// TAGDESC is the only field given a key, level 1 ascending. doTotals checks that level
		// with includeKey(1) before breaking on a change in TAGDESC.
		fld = new AppField("TAGDESC", 500, "  ", " ", " ", 2, "",  "Tag Description", "");
		fld.setKey(1,"ASC",null,null);
		fields.add(fld);

		addLogicals(fields);
		return fields;
	}
	
	/**
	 * Puts the main table at index 0 of sqlFiles and each join table after it. It joins on TAGID
	 * and filters T01.DOCID with an equality placeholder. setRuntimeSeq runs only after all these
	 * fields are assigned.
	 */
	void setFiles(){
		
		String  sqlFile = "WELTEVAN.MRCDOC5 T01";
		boolean hasJoinFile = true;
		String sqlJoinType = " left outer join";
		String[] sqlJoinFile = {"WELTEVAN.MRCDOC4 T02"};
		String[] sqlJoins = {"T01.TAGID=T02.TAGID "};
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = {{ "T01.DOCID", "EQ", "?", "AND", " " }}; 
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		
		if(sqlJoinFile != null){
			for(int i=0; i<sqlJoinFile.length; i++){
				sqlFiles.add(i+1,  sqlJoinFile[i]);
			}
		}
		this.sqlJoinType =sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
		this.setRuntimeSeq();
	}
}
public static void main(String[] args){
	new R00040s().runCmd(args);
}
/**
 * Runs the report from the command line with no request. It queries through runCmdInit, then
 * formats, totals and writes the report. Unlike queryAndSend it does no sorting and no top-record
 * trimming.
 */
public void runCmd(String[] args){
PageAttrRpt attr = new Page();
List report = new ArrayList();

runFromCommand = true;
initialization();

List appFields = attr.appFields();

setSystemValues(null, appFields, null);


_query = new DbQuery(new Mapper(appFields, _appConfig));    	 				   
 List records = runCmdInit(args, attr, appFields );

 doCalculation(null, records, appFields);

 formatResult(records, appFields, attr);

 doTotals(records, appFields, report, attr);
 
 Map dataMap = new HashMap();
 setMapdata(records, report, dataMap, attr);
 
 UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);


 attr.emptyRow= new Field();
 
 writeReport(attr, dataMap, report);
}
}
