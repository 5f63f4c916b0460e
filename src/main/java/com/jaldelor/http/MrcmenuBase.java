/*
 * Serves a menu report. doGet parses request switches into a MrcmenuPage, then either shows the
 * prompt page or validates it, builds the SQL statement and hands off to queryAndSend. queryList
 * runs the statement, adds the menus MrcMenuObj lists for the visitor's datasource type that
 * inList does not find, and sorts by major then minor group. queryAndSend drops repeated OPTIDs,
 * fills the two calculated columns, formats rows, groups them into TableSection objects with
 * running totals (doTotals, addSection) and sends the page. The session keeps the statement and,
 * with advanced sort on, the report, which a later reorder=Y request re-sorts and resends without
 * querying.
 */
package com.jaldelor.http;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.security.MrcMenuObj;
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
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings({ "serial","unchecked" })
public class MrcmenuBase extends ReportServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(MrcmenuBase.class);
	// Steps run in a fixed order: request switches are read, then run defaults apply, then the
	// config is reloaded and checked, then reorder, prompt display, prompt validation, SQL build
	// and query. If getRequests returns a message the method returns without writing anything
	// itself.
	@Override 
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 	{
		log.info("=====> "+_library+"/"+_appName+" starts...");
		
		MrcmenuPage attr = new MrcmenuPage(_library);
		List appfields = applyRequestsToAppfields(request, response,attr);
		String msg0 = getRequests(request, response,attr);
		
		// A request without a run value is treated as run 2, and its detail and total switches are
		// replaced by the configured defaults, overriding what applyRequestsToAppfields just read.
		if (attr.getRun()==0) {
			attr.setRun(2);
			attr.showDetail = _showDetailDft;
			attr.showTotal = _showTotalDft;
		}
		if (msg0!=null) {  // if requests are erroneous.
			return;
		}
		HttpSession session = request.getSession();
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// reset cache and reload the configuration
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);	
		// Checked after any reload, so a configuration that failed to load ends the request with
		// HTTP 500 carrying the error text.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg); 
			return;
		}	
		Map dataMap = new HashMap();
		
		// reorder report
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			// Only works when an earlier run stored the report in the session, which queryAndSend
			// does when advanced sort is 1; with nothing stored the request falls through to a
			// normal run.
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report !=null) {
				report = sortReport(report, attr);
				// Sorting happens before the top-records cut, so the cut keeps the first rows of
				// the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(),response);
				// An empty record list makes row and row0 blank Fields, while the grand total
				// still comes from the stored report's last section.
				setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				sendPage(request, response, report,attr,dataMap);
				return;
			}
		}
		// check prompt
		if(attr.getRun()==0) {
			displayPrompt(request, response,dataMap,appfields,attr);
			return;
		}

		// check values of prompt fields  
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError){
			// Starts at index 1, so the first runtime sequence keeps its error as it is; each
			// later one has its error key replaced by its description.
			int n = attr.getRuntimeSequences().size();
			for (int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			displayPrompt(request, response,dataMap,appfields,attr);
			return;
		}
		
// add select/omit fields to prompt

		SqlStatement sqlstmt = null;		
		// The SQL builder is chosen by the configured database type and wrapped so prompt values
		// can be applied to the statement.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		
		// The statement is built and adjusted for prompt values, then stored in the session, and
		// only then passed to setVariables and CheckSecureBy.
		sqlstmt = getInitSql2(attr);
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		setVariables(request, response, dataMap, appfields,attr,sqlstmt);
		CheckSecureBy(request,sqlstmt, attr);

		if (attr.getEmail_send() == 1) { // email_send
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request),sqlstmt);
		log.info("  ----->  MRCMENU ends.");
	}

	// Writes the page head first, then queries, reduces, calculates, formats and totals the rows
	// before sending; the debug SQL comes back from queryList through the one-element array.
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor,SqlStatement sqlstmt) throws ServletException, IOException {
		UtilRpt.writeHeadSplash(attr, this.getClass(),response);

		String[] dspsqlar = new String[1]; 
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar,sqlstmt);

		// remove records with duplicate OPTID
		List finalRecords=new ArrayList();
		boolean addRow=true;
		// Keeps the first row for each OPTID by comparing against every row kept so far, so the
		// sorted order from queryList survives; OPTIDs A, B, A become A, B. compareTo is exact, so
		// "a" and "A" are both kept.
		for (Iterator iter=records.iterator(); iter.hasNext();) { 
		    Field row = (Field) iter.next(); 
		    for(Iterator iter2=finalRecords.iterator(); iter2.hasNext();) {
			    Field row2 = (Field) iter2.next(); 
			    if(row2.getOPTID_o().compareTo(row.getOPTID_o())==0 ) {
			    	addRow=false;
			    }
		    }
		    if(addRow) {
		    	finalRecords.add(row);
		    }
		    addRow=true;
		}
		records=finalRecords;
		
		// Order matters: formatRow reads the CALCULA _o values set by doCalculation, doTotals
		// needs the formatted rows, and setMapdata reads the last section doTotals appends.
		doCalculation(request,records,appfields);
		formatResult(records, appfields,attr);
		List report = new ArrayList();
		doTotals(records, appfields, report,attr);
		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();		
		// save report for advanced sort
		if (attr.getAdvancedSort()==1 && session != null) {
			// The report is stored before any column sort, so a later reorder request sorts this
			// list itself.
			session.setAttribute(_sessionKeyForReport, report);
		}
		
		// sort report
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		// Only the list sent to the page is cut to the top-records limit; the session copy stays
		// whole.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
		return;
	}

	// Returns the merged, sorted rows and puts the SQL to display in dspsqlar[0]. With a prompt
	// error no query runs, and the unrun statement text is reported.
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column( firstKey.name);
		// The first key field's direction gives the default sort type, 1 for ASC and 0 otherwise;
		// a sort_typ request parameter overrides it.
		int sortTypeApp=firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields,attr);
		List<Field> records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
// do run query
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj,sqlstmt,attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A query error message takes precedence over the no-records message.
			if (runError!=null && runError.trim().length()>0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
			} else if (records.size()==0){
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
			}
			// add the menus of the visitor's datasource type that are not in the records yet
			String ds = visitor.getDatasourceType(); 
			MrcMenuObj obj= new MrcMenuObj();
			List<MrcMenuObj> list=obj.mrcAllMenus(ds,_appConfig.dbtype,_library);
			// With no rows from the query but menus to add, the no-records message is cleared,
			// since every listed menu will be added to the empty list.
			if(records.size()==0 && list.size()>0) {
				attr.setMessage("");
			}
			for(MrcMenuObj ob:list) {
				if(inList(records,ob)) {
					continue;
				}
				Field fld= new Field();
				fld.setUSERID_o(visitor.getLoginUser());
				fld.setOPTID_o(ob.OPTID);
				fld.setOPTMAJGR_o(ob.OPTMAJGR);
				fld.setOPTMINGR_o(ob.OPTMINGR);
				fld.setOPTDESC_o(ob.OPTDESC);
				fld.setOPTURL_o(ob.OPTURL);
				fld.setOPTIMAGE_o(ob.OPTIMAGE);
				records.add(fld);
			}
			// Stream sort of an ordered list is stable, so rows in the same major and minor group
			// keep their earlier order.
			records=records.stream()
					.sorted(Comparator.comparing(Field::getOPTMAJGR_o).thenComparing(Field::getOPTMINGR_o))
					.collect(Collectors.toList());
			// When the count exceeds max_web_records outside the prompt page, the list is emptied
			// rather than cut.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			
			// The SQL shown is the one the query object actually ran, not the statement passed in.
			dspsql = queryobj.getSql().sqlstmt;
		} 
		
		dspsqlar[0] = dspsql;
		return records;
	}
	
	// true if a record has the menu's major group and matches its minor group, URL and id
	boolean inList(List<Field> records,MrcMenuObj ob) {
		// Skips records whose trimmed, upper-cased major group differs from the menu's. A menu is
		// therefore added only when no record of its major group matches its key. With no records
		// it returns false, so every menu is added.
		boolean isIn=false;
		String mjob = ob.OPTMAJGR.trim().toUpperCase();
		// Example: minor group "A", URL "x.jsp", id "M 1" give key "a-x.jsp-m1", so records
		// differing only in spacing or case match.
		String cmp=ob.OPTMINGR +"-"+ ob.OPTURL +"-"+ ob.OPTID;
		cmp = StringUtils.deleteWhitespace(cmp).toLowerCase();
		for(Iterator iter=records.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			String mjrow = row.OPTMAJGR_o.trim().toUpperCase();
			if(!mjob.equals(mjrow)) {
				continue;
			}
			String cmp0=row.OPTMINGR_o +"-"+ row.OPTURL_o +"-"+ row.OPTID_o;
			cmp0 = StringUtils.deleteWhitespace(cmp0).toLowerCase();
			if(cmp.equals(cmp0)) {
				isIn=true;
				break;
			}
		}
		return isIn;
	}

	@Override
	public void initApplicationAttributes() {

	}

	// row holds the first record and row0 the last; both are blank Fields when records is empty.
	// The grand total is the first subtotal of the last section, which doTotals adds at level 0,
	// so it is a blank Field(0) when G_TOTAL is off.
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows=records.size();
		Field f0=rows>0?(Field) records.get(0):new Field();
		Field fl=rows>0?(Field) records.get(rows-1):new Field();
		Field fg = new Field();
		if (report.size()>0) {
			TableSection gsec = (TableSection) report.get(report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0",fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
	}

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,MrcmenuPage attr) {
		// Each showTotal index matches a break level in doTotals: 0 grand total, 1 USERID, 2
		// OPTMAJGR, 3 OPTMINGR, 4 OPTSEQ. An absent parameter gives 0, which hides that total.
		List appfields = attr.appFields();
		attr.showDetail = Util.getRequestParam(req,"D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL", 0);
		attr.showTotal[4] = Util.getRequestParam(req,"S_OPTSEQ", 0);
		attr.showTotal[3] = Util.getRequestParam(req,"S_OPTMINGR", 0);
		attr.showTotal[2] = Util.getRequestParam(req,"S_OPTMAJGR", 0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_USERID", 0);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr) throws ServletException, IOException {
		// The report is null, so the page gets only the prompt data and the echoed CALCULA001
		// value.
		dataMap.put("CALCULA001",Util.getRequestParam(request,"CALCULA001", "" ));	
		sendPage(request, response, null,attr,dataMap);
	}
	
	// After the loop each row holds CALCULA001 as the request's CALCULA001 value through htmlChar,
	// and CALCULA002 as "active" when that value compares EQ to the row's major group, otherwise
	// empty. Example: CALCULA001=Sales marks only the rows whose OPTMAJGR compares equal to Sales.
	void doCalculation(HttpServletRequest req,List rows,List appfields) {
		ICalcUtil util=new CalcUtil();
		String CALCULA001="";
		String CALCULA002="";
		for (Iterator iter=rows.iterator(); iter.hasNext();) { 
			Field row= (Field)iter.next(); 
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA001= Util.getRequestParam(req,"CALCULA001", "" );
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			if(util.comp(row.getCALCULA001_o(),"EQ",row.getOPTMAJGR_o())) {
				CALCULA002 ="active";
			}else {
				CALCULA002="";
			}
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
		}	
	}
	
	void formatResult(List rows,List appfields, PageAttrRpt attr ) {
		// The number format comes from the page's output format and is shared by every row.
		IFormatNumber fmt= new NumberFormat(attr.outfmt);
		for (Iterator iter=rows.iterator(); iter.hasNext();) { 
		    Field row = (Field) iter.next(); 
		    formatRow(row, appfields,fmt);
		}
	}

	// Each display field is produced from its raw _o value by the formatter, using the column name
	// to find its app field; addSection also uses this on total rows.
	void formatRow(Field row, List appfields,IFormatNumber fmt) {
		row.setUSERID(fmt.format(row.getUSERID_o(),"USERID",appfields));
		row.setUSERROLE(fmt.format(row.getUSERROLE_o(),"USERROLE",appfields));
		row.setUSERFIRST(fmt.format(row.getUSERFIRST_o(),"USERFIRST",appfields));
		row.setUSERLAST(fmt.format(row.getUSERLAST_o(),"USERLAST",appfields));
		row.setOPTID(fmt.format(row.getOPTID_o(),"OPTID",appfields));
		row.setOPTURL(fmt.format(row.getOPTURL_o(),"OPTURL",appfields));
		row.setOPTDESC(fmt.format(row.getOPTDESC_o(),"OPTDESC",appfields));
		row.setOPTMAJGR(fmt.format(row.getOPTMAJGR_o(),"OPTMAJGR",appfields));
		row.setOPTMINGR(fmt.format(row.getOPTMINGR_o(),"OPTMINGR",appfields));
		row.setOPTSEQ(fmt.format(row.getOPTSEQ_o(),"OPTSEQ",appfields));
		row.setOPTIMAGE(fmt.format(row.getOPTIMAGE_o(),"OPTIMAGE",appfields));
		row.setOPTTITLE(fmt.format(row.getOPTTITLE_o(),"OPTTITLE",appfields));
		row.setOPTCLASS(fmt.format(row.getOPTCLASS_o(),"OPTCLASS",appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
	}

	// Control-break grouping over rows already sorted by user and groups. A change of user
	// (trimmed, case-insensitive) closes a level-1 section, else a major group change (trimmed)
	// closes level 2, else an exact minor group change closes level 3, each only when that key is
	// included. OPTSEQ is never a break. Example with keys 2 and 3 included: rows (A,x), (A,y),
	// (B,z) give a level-3 section with row 1, a level-2 section with row 2 whose totals[2] covers
	// rows 1 and 2, and a final level-0 section with row 3.
	void doTotals(List rows,List appfields, List report,PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 5;
		Field[] totals = new Field[subTotals];
		for (int i=0; i<subTotals; i++) {
			totals[i] = new Field();
		}
		BigDecimal saveOPTSEQ = new BigDecimal( Math.PI );
		String saveOPTMINGR = "";
		String saveOPTMAJGR = "";
		String saveUSERID = "";
		boolean firstTime=true;
		for (Iterator iter=rows.iterator(); iter.hasNext();) { 
		    Field row = (Field) iter.next(); 
			if (!firstTime) {
				String u1=saveUSERID.trim().toLowerCase();
				String u2=row.getUSERID_o().trim().toLowerCase();
				if (!UtilRpt.compString(u1,u2) && attr.includeKey(1)) {
					addSection(details,totals,1,appfields,report,attr);
					details = new ArrayList();
				} else if (!UtilRpt.compString(saveOPTMAJGR.trim(),row.getOPTMAJGR_o().trim()) && attr.includeKey(2)) {
					addSection(details,totals,2,appfields,report,attr);
					details = new ArrayList();
				} else if (!UtilRpt.compString(saveOPTMINGR,row.getOPTMINGR_o()) && attr.includeKey(3)) {
					addSection(details,totals,3,appfields,report,attr);
					details = new ArrayList();
				}
			}
			details.add(row);
			addSubtotal1(totals,row);
			saveOPTSEQ = row.getOPTSEQ_o();
			saveOPTMINGR = row.getOPTMINGR_o();
			saveOPTMAJGR = row.getOPTMAJGR_o();
			saveUSERID = row.getUSERID_o();
			firstTime=false;
		}
		
		// The closing level-0 section flushes every remaining total; with no rows, no section is
		// added and setMapdata falls back to a blank grand total.
		if (rows.size() > 0) {
			addSection(details,totals,0,appfields,report,attr);
		}
	}

	// Every open slot takes the current row's text columns, so a total row shows the last row it
	// covers, and adds the row's OPTSEQ; values 10 and 20 give 30. OPTSEQ_o starts at 0 in each
	// new Field.
	void addSubtotal1(Field[] totals,Field row) {
		for (int i = 0; i<totals.length; i++) {
			Field total = totals[i];
			total.setUSERID_o(row.getUSERID_o());
			total.setUSERROLE_o(row.getUSERROLE_o());
			total.setUSERFIRST_o(row.getUSERFIRST_o());
			total.setUSERLAST_o(row.getUSERLAST_o());
			total.setOPTID_o(row.getOPTID_o());
			total.setOPTURL_o(row.getOPTURL_o());
			total.setOPTDESC_o(row.getOPTDESC_o());
			total.setOPTMAJGR_o(row.getOPTMAJGR_o());
			total.setOPTMINGR_o(row.getOPTMINGR_o());
			total.setOPTSEQ_o(total.getOPTSEQ_o().add(row.getOPTSEQ_o()));
			total.setOPTIMAGE_o(row.getOPTIMAGE_o());
			total.setOPTTITLE_o(row.getOPTTITLE_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setCALCULA002_o(row.getCALCULA002_o());
		}
	}

	// The subtotal list always has five entries: level blank Field(0) placeholders, then one per
	// slot from level up. Level 2 gives two blanks, then slots 2 to 4. Hidden totals become
	// blanks, while subtotalsc always gets the raw totals. Each emitted slot is reset, so higher
	// slots keep accumulating across this break.
	void addSection(List details, Field[] totals, int level,List appfields,List report,PageAttrRpt attr) {
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail==1) {
			// Detail rows are attached only when D_DETAIL is 1; the last-detail list is always
			// set.
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		for (int i=0; i<level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		
		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i]==1) {
				formatRow(totals[i],appfields,fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			
			// True for every level doTotals passes (0 to 3), so each emitted total is also handed
			// to setCalcTotal.
			if (level<totals.length-1) {
				setCalcTotal(report,i,totals[i]);
			}
			totals[i] = new Field();
		}
		report.add(section);
	}

	public static class Mapper extends ResultMapper {
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException  {
			Field row = new Field();
			row.setUSERID_o(rs.getString(1));
			row.setUSERROLE_o(rs.getString(2));
			row.setUSERFIRST_o(rs.getString(3));
			row.setUSERLAST_o(rs.getString(4));
			row.setOPTID_o(rs.getString(5));
			row.setOPTURL_o(rs.getString(6));
			row.setOPTDESC_o(rs.getString(7));
			row.setOPTMAJGR_o(rs.getString(8));
			row.setOPTMINGR_o(rs.getString(9));
			// A null OPTSEQ becomes 0 so addSubtotal1 can always add it.
			row.setOPTSEQ_o(checkNull(rs.getBigDecimal(10)));
			row.setOPTIMAGE_o(rs.getString(11));
			row.setOPTTITLE_o(rs.getString(12));
			row.setOPTCLASS_o(rs.getString(13));
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return bd==null?new BigDecimal(0):bd;
		}
	
	}

	// Each column has a display string and a raw _o value; all start empty, and OPTSEQ_o starts at
	// 0. dsp is 1 for a normal row and is set to 0 through Field(int) for the blank subtotal
	// placeholders.
	public static class Field  implements FieldRow {

		private String USERID="";
		private String USERID_o="";
		private String USERROLE="";
		private String USERROLE_o="";
		private String USERFIRST="";
		private String USERFIRST_o="";
		private String USERLAST="";
		private String USERLAST_o="";
		private String OPTID="";
		private String OPTID_o="";
		private String OPTURL="";
		private String OPTURL_o="";
		private String OPTDESC="";
		private String OPTDESC_o="";
		private String OPTMAJGR="";
		private String OPTMAJGR_o="";
		private String OPTMINGR="";
		private String OPTMINGR_o="";
		private String OPTSEQ="";
		private BigDecimal OPTSEQ_o= new BigDecimal(0);
		private String OPTIMAGE="";
		private String OPTIMAGE_o="";
		private String OPTTITLE="";
		private String OPTTITLE_o="";
		private String OPTCLASS="";
		private String OPTCLASS_o="";
		private String CALCULA001="";
		private String CALCULA001_o="";
		private String CALCULA002="";
		private String CALCULA002_o="";
		private int dsp;

		public String getUSERID() {
			return USERID;
		}

		public void setUSERID(String value) {
			this.USERID = value;
		}

		public String getUSERID_o() {
			return USERID_o;
		}

		public void setUSERID_o(String value) {
			this.USERID_o = value;
		}

		public String getUSERROLE() {
			return USERROLE;
		}

		public void setUSERROLE(String value) {
			this.USERROLE = value;
		}

		public String getUSERROLE_o() {
			return USERROLE_o;
		}

		public void setUSERROLE_o(String value) {
			this.USERROLE_o = value;
		}

		public String getUSERFIRST() {
			return USERFIRST;
		}

		public void setUSERFIRST(String value) {
			this.USERFIRST = value;
		}

		public String getUSERFIRST_o() {
			return USERFIRST_o;
		}

		public void setUSERFIRST_o(String value) {
			this.USERFIRST_o = value;
		}

		public String getUSERLAST() {
			return USERLAST;
		}

		public void setUSERLAST(String value) {
			this.USERLAST = value;
		}

		public String getUSERLAST_o() {
			return USERLAST_o;
		}

		public void setUSERLAST_o(String value) {
			this.USERLAST_o = value;
		}

		public String getOPTID() {
			return OPTID;
		}

		public void setOPTID(String value) {
			this.OPTID = value;
		}

		public String getOPTID_o() {
			return OPTID_o;
		}

		public void setOPTID_o(String value) {
			this.OPTID_o = value;
		}

		public String getOPTURL() {
			return OPTURL;
		}

		public void setOPTURL(String value) {
			this.OPTURL = value;
		}

		public String getOPTURL_o() {
			return OPTURL_o;
		}

		public void setOPTURL_o(String value) {
			this.OPTURL_o = value;
		}

		public String getOPTDESC() {
			return OPTDESC;
		}

		public void setOPTDESC(String value) {
			this.OPTDESC = value;
		}

		public String getOPTDESC_o() {
			return OPTDESC_o;
		}

		public void setOPTDESC_o(String value) {
			this.OPTDESC_o = value;
		}

		public String getOPTMAJGR() {
			return OPTMAJGR;
		}

		public void setOPTMAJGR(String value) {
			this.OPTMAJGR = value;
		}

		public String getOPTMAJGR_o() {
			return OPTMAJGR_o;
		}

		public void setOPTMAJGR_o(String value) {
			this.OPTMAJGR_o = value;
		}

		public String getOPTMINGR() {
			return OPTMINGR;
		}

		public void setOPTMINGR(String value) {
			this.OPTMINGR = value;
		}

		public String getOPTMINGR_o() {
			return OPTMINGR_o;
		}

		public void setOPTMINGR_o(String value) {
			this.OPTMINGR_o = value;
		}

		public String getOPTSEQ() {
			return OPTSEQ;
		}

		public void setOPTSEQ(String value) {
			this.OPTSEQ = value;
		}

		public BigDecimal getOPTSEQ_o() {
			return OPTSEQ_o;
		}

		public void setOPTSEQ_o(BigDecimal value) {
			this.OPTSEQ_o = value;
		}

		public String getOPTIMAGE() {
			return OPTIMAGE;
		}

		public void setOPTIMAGE(String value) {
			this.OPTIMAGE = value;
		}

		public String getOPTIMAGE_o() {
			return OPTIMAGE_o;
		}

		public void setOPTIMAGE_o(String value) {
			this.OPTIMAGE_o = value;
		}

		public String getOPTCLASS() {
			return OPTCLASS;
		}

		public void setOPTCLASS(String value) {
			this.OPTCLASS = value;
		}

		public String getOPTCLASS_o() {
			return OPTCLASS_o;
		}

		public void setOPTCLASS_o(String value) {
			this.OPTCLASS_o = value;
		}

		public String getOPTTITLE() {
			return OPTTITLE;
		}

		public void setOPTTITLE(String value) {
			this.OPTTITLE = value;
		}

		public String getOPTTITLE_o() {
			return OPTTITLE_o;
		}

		public void setOPTTITLE_o(String value) {
			this.OPTTITLE_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			this.CALCULA002_o = value;
		}

		@Override
		public int getDsp() {
			return dsp;
		}

		public Field() {
			this.dsp=1;
		}

		public Field(int dsp) {
			this.dsp=dsp;
		}

		@Override
		public List rowValues() {
			return new ArrayList();
		}
	
	}

	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}
	
	@Override
	public void init() {
		super.init();
	}
}
