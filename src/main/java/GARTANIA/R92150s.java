/*
 * Serves a report of users, their roles and a per-row count computed in SQL, read from the single
 * file GARTANIA.MRCSEC1. doGet applies request parameters to the Page attributes and field list,
 * then passes view, config and security checks. From there it re-sorts a report saved in the
 * session, shows the prompt page, hands off to a background email job, or builds the SQL and calls
 * queryAndSend. Mapper turns result rows into Field objects, formatResult fills their display
 * strings, doTotals groups them by USERID into TableSection subtotals and a grand total, and
 * setMapdata exposes first, last and total rows to the page. runCmd runs the same query, format,
 * total and write steps from the command line.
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

public class R92150s extends ReportServlet {

private Logger log = LogManager.getLogger(R92150s.class); 

/**
 * Each exit point writes at most one response: the reorder path, prompt path, error path and email
 * path all return before the full query runs.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response) 
  throws ServletException, IOException {
	log.info("=====> "+ _library + "/" + _appName + " starts...");	
	// The Page constructor builds the file list and runtime sequences before any request parameter
	// is applied.
	Page attr = new Page(); 
	List appfields = applyRequestsToAppfields(request, response, attr); 
	String msg0 = getRequests(request, response, attr);
	// The mapper is installed before the early return below, so _query always holds a Mapper for
	// the current field list.
	_query = new DbQuery(new Mapper(appfields, _appConfig));
	// A non-null message from getRequests ends the request here without writing anything further.
	if (msg0 != null) {
		return;
	}
	HttpSession session = request.getSession();	
	ServletContext context = getServletContext();
	// The view key is library, dot, app name plus "s", which gives "GARTANIA.R92150s" here.
	UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
	int redirected = myView.runUserDefinedView(session);
	// A nonzero result from the user-defined view ends the request without producing a report.
	if (redirected != 0) return;
	if (session.isNew()) {
		attr.isFirstTime = true;
	}
    // when init, reset everything
    if (attr.init == 1) {
		// On init=1 the page cache is reset and the config reloaded before checkReload and the
		// errorMsg test, so an error in the fresh config is still caught below.
		PageMaker.reset();
		loadAppConfig(null, null);
    }
    
    checkReload(attr, request);
	
	if (_appConfig.errorMsg != null) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
		return;
	}
	Map dataMap = new HashMap();
	dataMap.put("view_select_list", myView.viewSelectList);
	// The G_TOTAL and S_USERID flags go into dataMap so the page template can see which subtotal
	// levels were requested.
	setSubtotalLevelsForMap(dataMap, request);
	
    // With reorder=Y the saved report is re-sorted without a new query; if the session holds no
    // report, control falls through to the normal query path.
    if ( (attr.reorder != null) && attr.reorder.equals("Y")) {
	  	// no query needed
		List report = (List)session.getAttribute(_sessionKeyForReport);
		
		if (report != null) {	 		  
			report = sortReport(report, attr);
      		report = TableSection.checkTop10(report, _appConfig.top_records);
      		setGreyNames(appfields, attr);
      		String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
			attr.isReportPage = true;
      		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
      		
      		// Detail records saved by an earlier queryList are formatted again so the row and
      		// grand-total entries match the re-sorted page.
      		List savedRecords = getRecordsInSession(request, attr);
      		formatResult(savedRecords, appfields, attr); 
      		// The unsorted session report is passed here, so the grand total still comes from its
      		// last section, which doTotals always makes the level-0 section.
      		setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
      		SqlStatement sqlstmt = getInitSql2(attr);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      		sendPage(request, response, report, attr, dataMap);
      		return;
    	}
    }
    
	String appSec = appSec(request, _library, _appName);	
	// Any answer other than "OK" becomes the page message and forces run to 0, which routes the
	// request to the prompt page.
	if (!appSec.equals("OK")) {
		attr.setMessage(appSec);
		attr.setRun(0);
	}
    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    
	// Run 0 means only the prompt is wanted, so no query is executed.
	if (attr.getRun() == 0) {
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
		return;	
	}
	
	attr.hasError = this._formEditor.checkPromptKeys2(attr, appfields);	
	if (attr.hasError == true) {
		int n = attr.getRuntimeSequences().size();
		// The loop starts at index 1, so entry 0 of the runtime sequences keeps its error text
		// unchanged; the others have their error codes turned into descriptions.
		for(int i = 1; i < n; i++) {
			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
		} 
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// In one-page mode prompt errors are shown on the report page itself, with a null report,
		// instead of on a separate prompt page.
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
	// The prompt selections are merged into sqlstmt, which is saved in the session before the
	// security and system-value changes are applied.
	rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
	session.setAttribute(_sessionKeyForStmt, sqlstmt);
	checkAdvSec(request, response, attr, appfields, sqlstmt);
	CheckSecureBy(request, sqlstmt, attr);
	
	setSystemValues(request, appfields, sqlstmt);	
	// For email delivery the client is redirected first, then the report is built by an R92150t
	// job on a new thread that holds the same request and response objects, and this thread waits
	// 1.5 seconds before returning.
	if (attr.getEmail_send() == 1){
		response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));		
		Runnable email = new R92150t(request, response, dataMap, appfields, attr, sqlstmt);
	     new Thread(email).start();
	     try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); } 
	     return;
	} 
	this.queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt); 
	log.info("  -----> "+ _library + "/" + _appName + " ends.");	
}


/**
 * The steps run in a fixed order: query, format, total, expose map data, optionally save the
 * report for advanced sort, sort, then cut to top records. checkTop10 runs after the sort so the
 * kept rows follow the chosen order.
 */
void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
	
	this._query = new DbQuery(new Mapper(appfields, _appConfig));
	UtilRpt.writeHeadSplash(attr, this.getClass(), response);
	// The one-element array lets queryList hand back the SQL text that was actually run, for the
	// debug display.
	String[] dspsqlar = new String[1];
	List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);		
	doCalculation(request, records, appfields);
    
	this.formatResult(records, appfields, attr); 
	List report = new ArrayList();
	this.doTotals(records, appfields, report, attr);
    
    setMapdata(records, report, dataMap, attr); 
	
	HttpSession session = request.getSession();
	if (attr.getAdvancedSort() == 1) {		// save report in session for advanced sort 
		// The report is saved before sorting, so the reorder path in doGet always starts from the
		// order doTotals produced.
		saveReportInSession(request, report, attr);
	} 
	if ((attr.getCur_sort_col() != null) && (attr.getCur_sort_col().length() > 0)) {	// sort is needed
		report = sortReport(report, attr);
	}
	
	List report2 = TableSection.checkTop10(report, _appConfig.top_records);
	
	this.setDebugData(dspsqlar[0], attr, request);
	attr.isReportPage = true;
	
	// A blank Field gives the page template a row with empty display values.
	attr.emptyRow = new Field();
	sendPage(request, response, report2, attr, dataMap); 
}


/**
 * Sets the sort column to the first key field, USERID. When the prompt check reported no error, it
 * runs the query, saves the records in the session and sets the page message. It returns the rows
 * and puts the displayed SQL into dspsqlar[0].
 */
List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
		throws ServletException, IOException {
	AppField firstKey =  AppField.firstKey(appfields);
	attr.setSort_column(firstKey.name);
	// An "ASC" key gives sort type 1 and anything else gives 0; a sort_typ request parameter
	// overrides this default.
	int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC"))? 1 : 0;
	int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
	attr.setSort_type(sortType);
	setGreyNames(appfields, attr);

	List records = new ArrayList();
	String dspsql = sqlstmt.sqlstmt;
	// When prompt errors exist, no query runs, an empty list is returned and the displayed SQL
	// stays as the initial statement text.
	if (!attr.hasError) {
		QueryObj queryobj = new QueryObj();		
		this.runQuery(queryobj, sqlstmt, attr);       
		records = queryobj.getListResult();
		// Records are saved before the size limit below is applied, so the session keeps the full
		// list even when the page gets none.
		this.saveRecordsInSession(request, records, attr);
		
		// cleared first; kept only for prompt requests that returned records
	    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	    if (request != null) {
	    	if (request.getSession() != null) {
		    	request.getSession().setAttribute(sesKey, null); // database records
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {  						
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records); // database records
						attr.dbRecordExist = true;
					} 
				}
	    	}
	    }
	   
		String runError = queryobj.getError();
		// A query error takes priority; the "record-does-not-exist" message is set only when the
		// query succeeded and returned zero rows.
		if ((runError != null) && (runError.trim().length() > 0) ) {            
			attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
		} else { // checks if the query returns records
			if ( records.size() == 0 ) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
		}
		// Outside the prompt page an oversized result is emptied; for example, with
		// max_web_records 500 a 501-row result is shown as no rows.
		if ( (records.size() > _appConfig.max_web_records) && (attr.ispromptPage == false) ) {
			records.clear();
		}
		dspsql = queryobj.getSql().sqlstmt;		
	}
	dspsqlar[0] = dspsql;
	return records;
}



/**
 * Defaults: details shown, grand total shown, USERID subtotal hidden, and no new page at the
 * USERID break.
 */
public void initApplicationAttributes() {
	_appName="R92150"; 
	_appNumber = 92150;
	_library = "GARTANIA";
	_showDetailDft = 1;
	_showTotalDft[0] = 1;
	_showTotalDft[1] = 0;
	_newPage[1] = false;
}

public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
	// A missing parameter stores 0, meaning that total level is off.
	dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
	dataMap.put("S_USERID", Util.getRequestParam(request, "S_USERID", 0));
}

/**
 * Exposes the first record as "row" and the last as "row0". The grand total comes from subtotal
 * index 0 of the report's last section. Each of these is a blank Field when there are no rows or
 * no sections.
 */
public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
	int rows = records.size();
	Field f0 = (rows > 0)? (Field)records.get(0): new Field();
	Field fl = (rows > 0)? (Field)records.get(rows-1): new Field();
	Field fg = new Field();
	if (report.size() > 0) {
		TableSection gsec = (TableSection)report.get(report.size()-1);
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
 * D_DETAIL controls detail rows, G_TOTAL the grand total (level 0) and S_USERID the per-user
 * subtotal (level 1); a missing parameter means off.
 */
List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	List appfields = attr.appFields();
	setFieldsAttr(req, attr, appfields);
	attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
	attr.showTotal[0] =  Util.getRequestParam(req, "G_TOTAL", 0);
	attr.showTotal[1] =  Util.getRequestParam(req, "S_USERID", 0);
	return appfields;
}

void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
		throws ServletException, IOException {
	// Empty lists give the prompt page blank row and total entries.
	setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
	if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
		setDropdowns(appfields, attr, sqlstmt);
	}
		
    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	// The session copy of one-page records is cleared first, so it is only filled again by the
	// query below.
	request.getSession().setAttribute(sesKey, null); // database records
	// For one-page selections with security passed, a subtotal-only query runs so that queryList
	// can store matching records in the session; its returned list itself is not used here.
	if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {  						
		attr.showDetail = 0;
		attr.showTotal[1] = 1;
		SqlStatement sqlstmt_d = this.getInitSql2(attr);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
   	    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
		CheckSecureBy(request, sqlstmt_d, attr);
		String[] dspsqlar = new String[1];
		this.setSystemValues(request, appfields, sqlstmt_d);
		this.queryList(request, response, dataMap, appfields, attr, this.getVisitor(request), dspsqlar, sqlstmt_d);	
	}	
	sendPage(request, response, null, attr, dataMap);		
}


void doCalculation(HttpServletRequest req, List rows, List appfields) {
	CalcUtil calcUtil = new CalcUtil();
	String workFld = "";
	double CALCULA001 = 0;
	java.util.Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		CALCULA001 = row.getCALCULA001_o().doubleValue();		
	}
}


void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	CalcUtil calcUtil = new CalcUtil();
	String val = "";
	
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}


void formatResult(List rows, List appfields, PageAttrRpt attr) {
	// The output format from attr drives the number formatter shared by all rows.
	FormatNumber fmt = new NumberFormat(attr.outfmt);
	java.util.Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		formatRow(row, appfields, fmt);
	}
}

/**
 * Each display string is built from its raw _o value, passing the field name and appfields to the
 * formatter, so CALCULA001 can use its edit mask "-#,##0;#,##0".
 */
void formatRow(Field row, List appfields, FormatNumber fmt) {
	row.setUSERID(fmt.format(row.getUSERID_o(), "USERID", appfields));
	row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
	row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
}

/**
 * totals[0] accumulates the grand total and totals[1] the current USERID. A break closes a level-1
 * section, which resets only totals[1]. The final level-0 section resets both. For rows A=2, A=3,
 * B=4, the sections are A with subtotal 5, then B carrying [grand 9, B 4].
 */
void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
	List details = new ArrayList();
	int subTotals = 2;
	Field[] totals = new Field[subTotals];
	for(int i = 0; i < subTotals; i++) {
		totals[i] = new Field();
	}
	
		
	String saveUSERID = "";
	
	boolean firstTime = true;
	
	java.util.Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field)iter.next();

		if (!firstTime) {
			// Subtotal level = 1;
			if ( !(UtilRpt.compString(saveUSERID, row.getUSERID_o())) ) {			 
				if (attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				}
			}
		}
		details.add(row);
		addSubtotal1(totals, row);
		saveUSERID = row.getUSERID_o();;
		firstTime = false;
	}
	// An empty result adds no section, so the report list stays empty.
	if (rows.size() > 0) {
		addSection(details, totals, 0, appfields, report, attr);
	}
}

/**
 * Every level receives the same row. USERID and USERROLE are copied from the latest row, so a
 * subtotal row shows the user it closes, while CALCULA001 is summed.
 */
void addSubtotal1(Field[] totals, Field row) {
	for(int i = 0; i < totals.length; i++) {
		Field total = totals[i];
		total.setUSERID_o(row.getUSERID_o());
		total.setUSERROLE_o(row.getUSERROLE_o());
		total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
	}
	
}

/**
 * Builds one section at the given level and appends it to the report. It always has exactly
 * totals.length subtotal entries: hidden Field(0) padding for the lower indices, then the real
 * totals from this level upward. Those totals are then reset for the next group.
 */
void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
	FormatNumber fmt = new NumberFormat();
	TableSection section = new TableSection();
	section.setLevel(level);
	section.setLastDetail(details);
	// The details always go to lastDetail, but they are set as visible detail rows only when
	// showDetail is 1.
	if (attr.showDetail == 1) section.setDelailRows(details);
	section.setLastDetailBlank(new Field());
	// pad the levels below this section's level with hidden rows
	for(int i = 0; i < level; i++) {
		section.getSubtotals().add(new Field(0));
		section.getSubtotalsc().add(new Field(0));
	}
	// A total with showTotal off is replaced in the visible list by a hidden Field(0), while
	// subtotalsc still receives the real total.
	for(int i = level; i < totals.length; i++) {					
		if (attr.showTotal[i] == 1) {
			formatRow(totals[i], appfields, fmt);
			section.getSubtotals().add(totals[i]);							
		} else {
			section.getSubtotals().add(new Field(0));
		}						
		section.getSubtotalsc().add(totals[i]);						
		// With two levels, setCalcTotal is called only for the final level-0 section.
		if (level < totals.length-1) {
			setCalcTotal(report, i, totals[i]);
		}
		totals[i] = new Field();			
	}
	
	report.add(section);
}





void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	String m = "";
	
}

/**
 * With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise the list is
 * treated as detail Field rows.
 */
public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
	if (sortTotals) {
		Collections.sort(list, new Sorter(sortCol, colType, lastLvl));		
	} else {
		Collections.sort(list, new Sorter(sortCol, colType));		
	}
}

/**
 * Compares two Fields, or two sections' subtotals at lastLvl, on the named column, using
 * CompareValue.
 */
class Sorter implements Comparator {
	
	private String name;
	/**
	 * A sort type of 1 becomes -1 and any other value becomes 1.
	 */
	private int aord; // sign applied to the comparison result
	private int lastLvl;
	private boolean sortTotals;
	
	public Sorter(String name, int aord) {
		this.name = name;
		this.aord = (aord == 1)? -1: 1;
	}
	
	public Sorter(String name, int aord, int lastLvl) {
		this(name, aord);
		this.lastLvl = lastLvl;
		this.sortTotals = true;
	}
		
	public int compare(Object o1, Object o2) {
		Field f1 = null;
		Field f2 = null;		
		if (sortTotals) {
			TableSection sec1 = (TableSection)o1;
			TableSection sec2 = (TableSection)o2;
			// Each section holds one subtotal per level, so lastLvl 0 or 1 is always a valid
			// index.
			f1 = (Field)sec1.getSubtotals().get(lastLvl);
			f2 = (Field)sec2.getSubtotals().get(lastLvl);
		} else {
			f1 = (Field)o1;
			f2 = (Field)o2;
		}		
		// A column name matching none of the three fields leaves comp at 0, and the stable
		// Collections.sort then keeps the existing order.
		int comp = 0;
		if (name.equals("USERID"))	{
			comp = CompareValue.compare(f1.getUSERID_o(), f2.getUSERID_o(), " ", " ", "");
		}
		if (name.equals("USERROLE"))	{
			comp = CompareValue.compare(f1.getUSERROLE_o(), f2.getUSERROLE_o(), " ", " ", "");
		}
		if (name.equals("CALCULA001"))	{
			comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
		}
		return comp * aord;
	}
	
	
}

/**
 * Reads the three columns by position, in the same order as the field list.
 */
static class Mapper extends ResultMapper {
	private List appFields;
	private AppConfigRpt appConfig;
	public Mapper(List appFields, AppConfigRpt appConfig) {
		this.appFields = appFields;
		this.appConfig = appConfig;
	}
	
	public Object mapRow(ResultSet rs, int index) throws SQLException {		
		Field row = new Field();
	//  Sequence 1/1, Name = USERID, type = STRING
	row.setUSERID_o(rs.getString(1));
	//  Sequence 2/1, Name = USERROLE, type = STRING
	row.setUSERROLE_o(rs.getString(2));
	//  Sequence 3/1, Name = CALCULA001, type = BIGDECIMAL
		BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
		// A null count becomes 0 first, so rounding always gets a number.
		bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "CALCULA001", appFields);
	row.setCALCULA001_o(bg3);
		
		return row;
	}
	
	BigDecimal checkNull(BigDecimal bd) {
		return (bd == null)? new BigDecimal(0) : bd;
	} 
}

// report row	

public static class Field implements FieldRow, Serializable {
  // { Field name=USERID, type=STRING
		private String USERID = ""; 
		/**
		 * The _o fields hold raw values, used for breaks, sums and sorting; the plain fields hold
		 * the formatted strings shown on the page.
		 */
		private String USERID_o = ""; 
	public String getUSERID() { return USERID; }
	public void setUSERID(String value) { USERID = value; }
	public String getUSERID_o() { return USERID_o; }
	public void setUSERID_o(String value) { USERID_o = value; }
  // { Field name=USERROLE, type=STRING
		private String USERROLE = ""; 
		private String USERROLE_o = ""; 
	public String getUSERROLE() { return USERROLE; }
	public void setUSERROLE(String value) { USERROLE = value; }
	public String getUSERROLE_o() { return USERROLE_o; }
	public void setUSERROLE_o(String value) { USERROLE_o = value; }
  // { Field name=CALCULA001, type=BIGDECIMAL
		private String CALCULA001 = ""; 
		private BigDecimal CALCULA001_o = new BigDecimal(0); 
	public String getCALCULA001() { return CALCULA001; }
	public void setCALCULA001(String value) { CALCULA001 = value; }
	public BigDecimal getCALCULA001_o() { return CALCULA001_o; }
	public void setCALCULA001_o(BigDecimal value) { CALCULA001_o = value; }
	/**
	 * Defaults to 1; Field(0) builds the hidden placeholder rows used in section subtotals.
	 */
	private int dsp;	
	public int getDsp() { return dsp; }
	public Field() { dsp = 1;}
	public Field(int dsp) { this.dsp = dsp;}
	/**
	 * Returns the formatted strings only, in column order, for output writers.
	 */
	public List rowValues() {
		List row = new ArrayList();
	//  Sequence 1/1, Name = USERID, type = STRING
		row.add(USERID); 
	//  Sequence 2/1, Name = USERROLE, type = STRING
		row.add(USERROLE); 
	//  Sequence 3/1, Name = CALCULA001, type = BIGDECIMAL
		row.add(CALCULA001); 
		return row;
	}
}

// ==========================================================================

public static class Page extends PageAttrRpt {
		
	public Page() {
		super();
		setFiles();
	}	
	
	public void setAdvSearchValues(List fields) { 
	}
	
	/**
	 * USERID is key 1 in ascending order, which makes it the first key that queryList sorts on.
	 * CALCULA001 is computed in the SQL itself and shown with heading "COUNT".
	 */
	public List appFields() {
		AppField fld = null;
		List fields = new ArrayList();

		//-------------------------
		//  Sequence 1/1, Name = USERID, type = STRING, length = 50
		fld = new AppField("USERID", 50, "  ", " ", " ", 1, "", "User", "");
		fld.setKey(1, "ASC", null, null);
		fields.add(fld);
 
		//-------------------------
		//  Sequence 2/1, Name = USERROLE, type = STRING, length = 50
		fld = new AppField("USERROLE", 50, "  ", " ", " ", 1, "", "Role", "");
		fields.add(fld);
 
		//-------------------------
		//  Sequence 3/1, Name = CALCULA001, type = BIGDECIMAL, length = 1
		fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
		fld.setCalc(true, "sql calc", "sql", "Y");
		fld.setCalc("", "1");
		fields.add(fld);
 

		// set logical
		addLogicals(fields);
		return fields;
	}

	
	/**
	 * Registers GARTANIA.MRCSEC1 with alias T01 as file 0, with no join files or fixed where
	 * clauses. setRuntimeSeq runs only after these fields are assigned.
	 */
	void setFiles() {
		String sqlFile = "GARTANIA.MRCSEC1 T01";
		boolean hasJoinFile  = false;
		String[] sqlJoinFile = null;		
		String[] sqlJoins = null;
		String sqlJoinType = null;
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = null;
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
			for(int i = 0; i < sqlJoinFile.length; i++) {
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

public static void main(String[] args) {
	new R92150s().runCmd(args);
}

/**
 * Runs the report with no HTTP request. initialization must come before the mapper so _appConfig
 * is loaded. Records are then formatted, totalled and written with PDF graph data added to the
 * map.
 */
public void runCmd(String[] args) {
	 
	PageAttrRpt attr = new Page();
	List report = new ArrayList();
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
