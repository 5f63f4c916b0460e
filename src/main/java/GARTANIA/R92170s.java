/*
 * Serves report R92170 as a servlet and also runs it from the command line. A web request in doGet
 * passes through request parsing, the user-defined view, config reload, security and prompt
 * checks, and then either re-sorts a report stored in the session, shows the prompt page,
 * redirects and hands the work to a background task in email mode, or calls queryAndSend.
 * queryAndSend chains queryList, formatResult, doTotals and setMapdata, then sorts, trims to the
 * top records and sends the page; runCmd reuses that chain without session, sorting or trimming
 * and writes the report. The inherited _query field is rebuilt with a new Mapper in doGet,
 * queryAndSend and runCmd, and session attributes carry the statement, records and report between
 * requests.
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
 * Report R92170 in GARTANIA groups records by PRCRT and totals the calculated CALCULA001 column
 * labelled COUNT, at a PRCRT subtotal level and a grand total. It also runs from the command line
 * through main.
 */
public class R92170s extends ReportServlet{

	private Logger log = LogManager.getLogger(R92170s.class);	
	public void doGet(HttpServletRequest req,HttpServletResponse res)
	throws ServletException,IOException {
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page();
		// D_DETAIL, G_TOTAL and S_PRCRT are read into attr first, so showDetail and showTotal are
		// set for every branch below.
		List appfields = applyRequestsToAppfields(req,res,attr);
		 
        String msg0 = getRequests(req,res,attr);
	
        // _query is rebuilt before the msg0 check, so it is replaced even when getRequests returns
        // a message and doGet stops at once.
        _query = new DbQuery(new Mapper(appfields,_appConfig));
        if(msg0!=null) return;
		
		HttpSession session = req.getSession();
		ServletContext context = getServletContext();
		
		// The view key is library, a dot, the app name and "s", for example "GARTANIA.R92170s".
		UserDefinedView myView = new UserDefinedView(req,res,context,_library+"."+_appName+"s",getVisitor(req).getLoginUser());
		
		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the view already handled the response, so nothing more is
		// written.
		if(redirected!=0)return;
		
		if(session.isNew())attr.isFirstTime = true;
		// With init==1 the config is reloaded before checkReload and before errorMsg is tested, so
		// a failed reload ends here with a 500.
		if(attr.init==1){
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,req);
	
		if(_appConfig.errorMsg!=null){
	    	res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
	    	return;
		}
		
		Map dataMap = new HashMap();
		dataMap.put("view_select_list",myView.viewSelectList);
		// Both flags are stored in the map as ints and default to 0 when the parameter is absent.
		setSubtotalLevelsForMap(dataMap,req);
		
		// Reorder mode reuses the report list held in the session and runs no query; with no
		// report in the session it falls through to the normal path.
		if(attr.reorder!=null && attr.reorder.equals("Y")){
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if(report!=null){
				report = sortReport(report,attr);				
				report = TableSection.checkTop10(report,_appConfig.top_records);
				setGreyNames(appfields,attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				
				UtilRpt.writeHeadSplash(attr,this.getClass(),res);
				List savedRecords = getRecordsInSession(req,attr);	        
				
			
				formatResult(savedRecords,appfields,attr);
				// The map gets the detail records saved in the session, and its grandTotal comes
				// from the last section of the list stored in the session attribute.
				setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
			
                SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(req,res,dataMap,appfields,attr,sqlstmt);
				
				sendPage(req, res, report, attr,dataMap);
				return;
			}
		}
		String appSec = appSec(req, _library, _appName);
		// Any answer other than "OK" forces run 0, which sends the request to the prompt page
		// below with the message set.
		if(!appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0);
		}
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(req,res,dataMap,appfields,attr,sqlstmt);
        
		if(attr.getRun()==0){
       	    checkAdvSec(req, res,attr,appfields,sqlstmt);
        	setVariables(req,res,dataMap,appfields,attr,sqlstmt);
            displayPrompt(req,res,dataMap,appfields,attr,sqlstmt);
     		return;
        }
		
		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
		if(attr.hasError){
			// The loop starts at index 1, so the sequence at index 0 keeps its raw error; with n=3
			// only entries 1 and 2 are turned into message text.
			int n = attr.getRuntimeSequences().size();
			for(int i=1;i<n;i++){
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			
            checkAdvSec(req,res,attr,appfields,sqlstmt);
        	setVariables(req,res,dataMap,appfields,attr,sqlstmt);
        	// In one-page mode the report page is sent with a null report so the errors show on
        	// it; otherwise the prompt page is shown again.
        	if(attr.appConfig.onePage==1){
        		setVariables(req,res,dataMap,appfields,attr,sqlstmt);
        		sendPage(req, res, null, attr,dataMap);
        	}else displayPrompt(req,res,dataMap,appfields,attr,sqlstmt);
        	
     		return;
     	}
		
        
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);

        // Prompt values are applied to sqlstmt, which is then stored in the session before
        // checkAdvSec, CheckSecureBy and setSystemValues run on that same object.
        rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
        session.setAttribute(_sessionKeyForStmt,sqlstmt);
        checkAdvSec(req,res,attr,appfields,sqlstmt);
        CheckSecureBy(req,sqlstmt,attr);
        setSystemValues(req,appfields,sqlstmt);
		
        // In email mode the browser is redirected first. The query and send then run on a separate
        // thread that gets a copy of this request, a response of its own and sqlstmt.
        if(attr.getEmail_send()==1){
            // The redirect is sent first, then the task thread starts with the same request,
            // response and statement.
            res.sendRedirect(res.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email  =  new DelayedReportTask(req,res,dataMap,appfields,attr,sqlstmt);
            new Thread(email).start();
 		    try {
 		    	 Thread.sleep(1500);  //sleep 1.5 seconds
 		    } catch (InterruptedException e) {
 		       e.printStackTrace();
 		    }
            // doGet returns after the pause whether or not the sleep was interrupted; the task
            // thread keeps running.
            return;
        }	
        queryAndSend(req,res,dataMap,appfields,attr,getVisitor(req), sqlstmt);
    	log.info("  -----> "+_library+"/"+_appName+" ends.");

	}
	/**
	 * Runs the query and builds the page in a fixed order: details are formatted before doTotals,
	 * and the totals are formatted later inside addSection.
	 */
	void queryAndSend(HttpServletRequest req,HttpServletResponse res,Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor, SqlStatement sqlstmt)
    throws ServletException,IOException{
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash(attr,this.getClass(),res);

		// A one-element array lets queryList hand back the SQL text next to the record list.
		String[] dspsqlar = new String[1];
		List records = queryList(req,res,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);
		doCalculation(req,records,appfields);
		formatResult(records,appfields,attr);
		List report = new ArrayList();
		doTotals(records,appfields,report,attr);
		setMapdata(records,report,dataMap,attr);
		
		HttpSession session = req.getSession();
		if(attr.getAdvancedSort()==1){
			// With advanced sort on, the report is saved in the session before sorting and top-N
			// trimming, which is what reorder mode in doGet reads back.
			saveReportInSession(req,report,attr);
		}
		if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)
			report = sortReport(report,attr);
		
		// Trimming builds report2 for display while report itself keeps every section.
		List report2 = TableSection.checkTop10(report,_appConfig.top_records);
				
		setDebugData(dspsqlar[0],attr,req);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
			
		sendPage(req, res, report2, attr,dataMap);
	}
	List queryList(HttpServletRequest req,HttpServletResponse res,Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,String[] dspsqlar, SqlStatement sqlstmt)
	throws ServletException,IOException {
		AppField firstKey = AppField.firstKey(appfields);
		// The sort column is always the first key field, here PRCRT; its ASC key gives a default
		// sort_typ of 1, otherwise 0.
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType = Util.getRequestParam(req,"sort_typ",sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields,attr);
		
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When prompt checks failed no query runs and the empty list and initial SQL text are
		// returned.
		if(!attr.hasError){
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession(req,records,attr);
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if(req!=null&&req.getSession()!=null){
				// The one-page key is cleared first and set again only for one-page selection
				// requests with at least one record, and dbRecordExist follows that result.
				req.getSession().setAttribute(sesKey,null);
				if(attr.requestType==Constants.REQ_1PAGE_SELECTIONS){
					attr.dbRecordExist = false;
					if(records.size()>0){
						req.getSession().setAttribute(sesKey,records);
						attr.dbRecordExist = true;
					}
				}
			}
			
			String runError = queryobj.getError();
			// A query error message takes priority; "record-does-not-exist" is used only when
			// there was no error and no rows.
			if(runError!=null && runError.trim().length()>0){
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			}
			else
				if(records.size()==0){
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
				}

			
			// The cut comes after the records are saved in the session and the message is set; for
			// example with max_web_records 1000, a 1001-row result returns an empty list unless
			// this is the prompt page.
			if(records.size()>_appConfig.max_web_records && !attr.ispromptPage) records.clear();
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}
	/**
	 * Index 0 of the total arrays is the grand total level and index 1 the PRCRT subtotal level,
	 * matching G_TOTAL and S_PRCRT in applyRequestsToAppfields.
	 */
	public void initApplicationAttributes(){		
		    _appName          = "R92170";
			_appNumber        = 92170;
			_library          = "GARTANIA";
			
			_showDetailDft    = 0;                      //default to not show details
			_showTotalDft[0]  = 1;                      //default to show 1st level total lines
			_showTotalDft[1]  = 1;
            _newPage[1]  	  = false;
	}
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request){
		    dataMap.put("G_TOTAL",  Util.getRequestParam(request,"G_TOTAL", 0));
		    dataMap.put("S_PRCRT", Util.getRequestParam(request,"S_PRCRT", 0));
	
	}
    /**
     * Puts the last record under "row0" and the first under "row"; with no records both are blank
     * Fields.
     */
    public void setMapdata(List records,List report,Map dataMap, PageAttrRpt attr){
    	int rows    = records.size();
		Field f0    = rows>0?(Field) records.get(0):new Field();
		Field fl    = rows>0?(Field) records.get(rows-1):new Field();
		Field fg    = new Field();
		if(report.size()>0){
			// The last section is the level-0 one that doTotals adds at the end, whose subtotal
			// index 0 holds the grand total; an empty report leaves a blank Field.
			TableSection gsec      = (TableSection) report.get(report.size()-1);
			fg      = (Field) gsec.getSubtotals().get(0);
		}

		dataMap.put("row0",fl);
		dataMap.put("row",f0);
		dataMap.put("grandTotal",fg);
		dataMap.put("grandTotal0",fg);
		dataMap.put("calc",new Calc(attr));
		dataMap.put("grpval",new FixGroupValue());
		dataMap.put("detailsCounter",rows); 
		
    }
	/**
	 * Each flag defaults to 0 when absent, so a request without these parameters hides details and
	 * both total lines.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr){
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		
		attr.showDetail      = Util.getRequestParam(req,"D_DETAIL",0);
        attr.showTotal[0]     = Util.getRequestParam(req,"G_TOTAL",0);
		attr.showTotal[1]     = Util.getRequestParam(req,"S_PRCRT",0);

		return appfields;
	}
	
    void displayPrompt(HttpServletRequest request,HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr,SqlStatement sqlstmt)
    throws ServletException,IOException{
    	// Empty lists give the prompt page blank row, grandTotal and detailsCounter 0 values.
    	setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
    	if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
    		setDropdowns(appfields, attr, sqlstmt);

		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey,null);
        // For one-page selections with security passed, a separate statement is built and queried
        // so queryList can store matching records in the session; details are forced off and the
        // PRCRT subtotal on, and the page is still sent with a null report.
        if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
		attr.showDetail = 0;
		attr.showTotal[1] = 1;
		SqlStatement sqlstmt_d = getInitSql2(attr);
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
        CheckSecureBy(request, sqlstmt_d, attr);
        String[] dspsqlar = new String[1];
        setSystemValues(request,appfields,sqlstmt_d);
        queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);
        }
    	sendPage(request, response, null, attr,dataMap);
    }
    void doCalculation(HttpServletRequest req,List rows,List appfields){
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		double CALCULA001=0.0;
		for(Iterator iter=rows.iterator();iter.hasNext();){
			Field row = (Field) iter.next();
			
			CALCULA001   = row.getCALCULA001_o().doubleValue();
			
		}
	}
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
        CalcUtil calc = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
		
	}
	
	/**
	 * Fills each row's display strings from its raw _o values, using the output format chosen in
	 * attr.
	 */
	void formatResult(List rows,List appfields,PageAttrRpt attr){
		//numbers follow the output format options
		FormatNumber fmt = new NumberFormat(attr.outfmt);
        //Format for output
		for(Iterator iter=rows.iterator();iter.hasNext();){
			Field row = (Field) iter.next();
			formatRow(row,appfields,fmt);
		}
	}
	/**
	 * Each display string is built from the raw value and that column's edit code in appfields,
	 * for example "-#,##0;#,##0" for CALCULA001.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt){
		row.setPRCRT           (fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
		row.setCALCULA001     (fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));

	}

	/**
	 * Control break on PRCRT_o: totals[0] is the grand total and totals[1] the group subtotal.
	 * With rows A:2, A:3, B:4, the change to B closes a level-1 section holding both A rows and
	 * subtotal 5, and after the loop a level-0 section holds the B row with subtotals [9, 4].
	 */
	void doTotals(List rows,List appfields,List report,PageAttrRpt attr){
		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for(int i=0;i<subTotals;i++) totals[i] = new Field();
		String savePRCRT    = "";
		boolean firstTime = true;
		for(Iterator iter=rows.iterator();iter.hasNext();){
			Field row = (Field) iter.next();
			// firstTime keeps the first row from closing a section against the empty starting
			// value of savePRCRT.
			if(! firstTime)
			if(!UtilRpt.compString(savePRCRT,row.getPRCRT_o())){
				// If includeKey(1) is false no break is made, and every row ends up in the one
				// final section.
				if(attr.includeKey(1)){
					addSection(details,totals,1,appfields,report,attr);
					details = new ArrayList();
				}				
			}
			details.add(row);		
			addSubtotal1(totals,row);
			savePRCRT    = row.getPRCRT_o();

			firstTime = false;
		}
		// No rows means no section at all, so setMapdata falls back to a blank grand total.
		if(rows.size()>0 )addSection(details,totals,0,appfields,report,attr);
	}


	/**
	 * Adds the row's value into every level and copies its PRCRT, so each total line shows the key
	 * of the last row it took in.
	 */
	void addSubtotal1(Field[] totals,Field row){
		for(int i=0;i<totals.length;i++){
			Field total = totals[i];
			total.setPRCRT_o   (row.getPRCRT_o());
			total.setCALCULA001_o (total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}
	}
	/**
	 * The subtotal list is indexed by level: levels below this one get Field(0) placeholders with
	 * dsp 0, so index 1 is always the PRCRT total and index 0 the grand total, present only in the
	 * final level-0 section.
	 */
	void addSection(List details,Field[] totals,int level,List appfields,List report,PageAttrRpt attr){
		// Totals are formatted with a NumberFormat built without attr.outfmt, unlike the detail
		// rows.
		FormatNumber fmt = new NumberFormat();  
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if(attr.showDetail==1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for(int i=0;i<level;i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for(int i=level;i<totals.length;i++){
			// A hidden level still gets a Field(0) in subtotals, while subtotalsc always receives
			// the real total.
			if(attr.showTotal[i]==1){
			   formatRow(totals[i],appfields,fmt);
			   section.getSubtotals().add(totals[i]);
			}else
			   section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(totals[i]);
			// With two levels this holds only when level is 0, so setCalcTotal runs only for the
			// final section.
			if(level<totals.length-1) setCalcTotal(report,i,totals[i]);
			// Each total is replaced after it is placed, so the next group starts from zero while
			// the section keeps the finished object.
			totals[i] = new Field();
		}
	  	report.add(section);
 	}
	void checkAdvSec(HttpServletRequest request,HttpServletResponse response,Page attr,List appfields,SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * With sortTotals, sections are compared by their subtotal at lastLvl; otherwise the list
	 * holds detail Fields compared directly.
	 */
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals){
		if(sortTotals)	
			Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		else
		    Collections.sort(list,new Sorter(sortCol,colType));
	}
	
    /**
     * Compares Fields or sections on one named column; an aord of 1 flips the sign of the result
     * and any other value keeps it.
     */
    class Sorter implements Comparator {
	    private String 		name;
	    private int 		aord;
	    private int         lastLvl;
		private boolean     sortTotals;
	    public Sorter(String name,int aord){
		    this.name   = name;
		    this.aord   = aord==1?-1:1;
	    }
	    public Sorter(String name,int aord,int lastLvl){
	    	this(name,aord);
	    	this.lastLvl = lastLvl;
	    	sortTotals   = true;
	    }
	    public int compare(Object o1, Object o2){
	    	Field f1 = null;
	    	Field f2 = null;
	    	if(sortTotals) {
	    		TableSection sec1 = (TableSection) o1;
	    		TableSection sec2 = (TableSection) o2;
				// Because addSection pads lower levels, index 0 and index 1 both exist in every
				// section.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
	    	}
	    	else{
	    	   f1 = (Field) o1;
		       f2 = (Field) o2;
	    	}
		    int comp = 0;
			if(name.equals("PRCRT"))	 comp = CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o()," "," ","");
			if(name.equals("CALCULA001"))	 comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");

			
			// A name other than PRCRT or CALCULA001 gives 0 for every pair, so Collections.sort,
			// which is stable, leaves the order unchanged.
			return comp * aord;
	    }
    }
	static class Mapper extends ResultMapper {
		private List             appFields;
		private AppConfigRpt     appConfig;
		public Mapper(List appFields,AppConfigRpt appConfig){
		    this.appFields=appFields;
		    this.appConfig=appConfig;
		}
		@Override
		public Object mapRow(ResultSet rs,int index) throws SQLException {
				
			Field row = new Field();
			
			row.setPRCRT_o (rs.getString(1) );
			BigDecimal bg2  = checkNull(rs.getBigDecimal(2)); 
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail ,"CALCULA001",appFields);			
			row.setCALCULA001_o (bg2);
			
		

			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {   
			return bd==null?new BigDecimal(0):bd;
		}

	}
	/**
	 * Each column holds a display string and a raw _o value; the no-argument constructor gives dsp
	 * 1, and Field(0) marks placeholder total rows.
	 */
	public static class Field implements FieldRow,Serializable {
        private String PRCRT                   = "";
		private String PRCRT_o                   = "";
		
        private String CALCULA001             = "";
		private BigDecimal CALCULA001_o             = new BigDecimal(0);
 
        private int dsp;
		
		public String getPRCRT()            {  return PRCRT;         }
		public void setPRCRT(String value)  {  this.PRCRT = value;   }
		public String getPRCRT_o()              {  return PRCRT_o;         }
		public void setPRCRT_o(String value)    {  this.PRCRT_o = value;   }
				
		public String getCALCULA001()            {  return CALCULA001;         }
		public void setCALCULA001(String value)  {  this.CALCULA001 = value;   }
		public BigDecimal getCALCULA001_o()              {  return CALCULA001_o;         }
		public void setCALCULA001_o(BigDecimal value)    {  this.CALCULA001_o = value;   }
		public int getDsp()                     {return dsp;}
		public Field()                          {dsp = 1;}
		public Field(int dsp)                   {this.dsp = dsp;}
		/**
		 * Returns the display strings, not the raw values, in field order: PRCRT then CALCULA001.
		 */
		public List rowValues(){
			List row = new ArrayList();
				row.add(PRCRT);
				row.add(CALCULA001);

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
		 * PRCRT is the only key, ascending, which queryList uses as the default sort column;
		 * CALCULA001 is a calculated column whose label is COUNT.
		 */
		public List appFields(){
			AppField fld = null;
			List fields = new ArrayList();
		
			fld = new AppField("PRCRT",10,"  "," "," ",1,"","Profile who created appl","");   
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("CALCULA001",1,"00"," "," ",0,"","COUNT","-#,##0;#,##0");
			fld.setCalc(true,"sql calc","sql","Y");   
			fld.setCalc("", "1");
			fields.add(fld);
			
			addLogicals(fields);
			return fields;
		}
		void setFiles(){
			String sqlFile        = "GARTANIA.FENNELIN14 T01";    //<library>.<file> and alias
			boolean hasJoinFile   = false;   
			String[] sqlJoinFile  = null;
			String[] sqlJoins =   null;  
			String sqlJoinType        = null;
			String[] logicals     = new String[]{};
			String[] logicalFields= new String[]{};
			String[][] sqlWhere     = null;   

		// Index 0 is the main file and any join files would follow from index 1; here there are
		// none.
		sqlFiles = new ArrayList();
		sqlFiles.add(0,sqlFile);
		if(sqlJoinFile!=null)for(int i=0;i<sqlJoinFile.length;i++)sqlFiles.add(i+1,sqlJoinFile[i]);

        this.sqlJoinType = sqlJoinType;
		this.sqlJoins  = sqlJoins;
		this.sqlWhere  = sqlWhere;
		this.logicals  = logicals;
		this.logicalFields = logicalFields;
		// setRuntimeSeq is called only after the files, joins and where values are assigned.
		setRuntimeSeq();
		}

	}
	public static void main(String[] args) {
		  new R92170s().runCmd(args);
	}
	/**
	 * Runs the same calculation, format and totals steps as queryAndSend but takes its records
	 * from runCmdInit and has no session, sorting or top-N trimming.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr     = new Page();
		List report          = new ArrayList();

		// runFromCommand is set before initialization is called.
		this.runFromCommand=true;
		initialization();	
		List appFields          = attr.appFields();
		// There is no request or statement on the command line, so both are passed as null here.
		setSystemValues(null,appFields,null);
		_query               = new DbQuery(new Mapper(appFields,_appConfig));
        List records         = runCmdInit(args,attr,appFields);  
		
		doCalculation(null,records,appFields);
		formatResult(records,appFields,attr);
		doTotals(records,appFields,report,attr);
		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr);
		//for output to pdf
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		// emptyRow is set before the report is written, as queryAndSend does before sendPage.
		attr.emptyRow = new Field();
		writeReport(attr,dataMap,report);
	}
	
}
