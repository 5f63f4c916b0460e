/*
 * Runs a tabular web report over one main table left-outer-joined to three others on PRCRT, with a
 * batch entry point (main, runCmd) that reuses the same steps. doGet reads the request, checks the
 * page setup and authorization, and then does one of four things: re-sorts a report saved in the
 * session, shows the prompt page, starts an email run on its own thread, or queries and sends.
 * Mapper turns each result row into a Field, formatResult fills its display strings, doTotals
 * groups rows by PRCRT into TableSections with totals, and setMapdata exposes the first row, the
 * last row and the grand total to the page. The shared _query, session attributes and the Page
 * object carry state between these steps.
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
 * Program : R92060
 */
public class R92060s extends ReportServlet {
    /**
     * Logs the start and end of each doGet run.
     */
    private Logger log = LogManager.getLogger(R92060s.class);
	
	
	/**
	 * Runs the main process
	 *
	 * @param request    servlet request
	 * @param response   servlet response
	 * @throws ServletException error
	 * @throws IOException error
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		int redirected;
		List report;
        // Builds the field list and copies the D_DETAIL, G_TOTAL and S_PRCRT request flags into
        // attr before any other request handling reads them.
        List appfields = applyRequestsToAppfields(request,response,attr); 
        String msg = getRequests(request,response,attr);
		// The mapper is tied to this request's field list; queryAndSend builds a new one before it
		// queries.
		_query = new DbQuery(new Mapper(appfields,_appConfig));
        // A non-null message from getRequests ends the run with nothing more written here.
        if (msg != null) return;		
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request,response,
		context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());	
		// A nonzero result means the user-defined view took over the response, so processing
		// stops.
		redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
        if (session.isNew()) attr.isFirstTime = true;
        // When init is 1, the page maker is reset and the application configuration reloaded
        // before checkReload runs.
        if (attr.init == 1) {
        	PageMaker.reset();
        	loadAppConfig(null,null);
        }
		
        checkReload(attr,request);

        /* Check application */
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }

        // data for composing html
        Map dataMap = new HashMap();
        dataMap.put("view_select_list",myView.viewSelectList);        
		setSubtotalLevelsForMap(dataMap,request); 		
        
        // get data from previous run
        if (attr.reorder != null && attr.reorder.equals("Y")) {
			report = 
			(List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report,attr);
				report = TableSection.checkTop10(report,_appConfig.top_records); 
				setGreyNames(appfields,attr); 
				String dspsql = 
	            (String)session.getAttribute(_sessionKeyForDspSQL);				
				attr.isReportPage= true;               
                UtilRpt.writeHeadSplash(attr,this.getClass(),response);
				// The saved detail records are formatted again and feed the row and grand-total
				// entries of dataMap, while the page itself renders the re-sorted sections.
				List savedRecords = getRecordsInSession(request,attr);
				formatResult(savedRecords,appfields,attr);  
                setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);  	
				sendPage(request,response,report,attr,dataMap);	
				return;
			}
        }		
        /* Check authorization */
        String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec); 
            attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr); 
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);		
		// With run at 0, only the prompt page is built and no report query runs.
		if (attr.getRun() == 0) {
			checkAdvSec(request,response,attr,appfields,sqlstmt);  
            setVariables(request,response,dataMap,appfields,attr,sqlstmt);   
            displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);  
            return;
		}

		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);

		if (attr.hasError) {
		  // Errors are translated to message text only for runtime sequences from index 1 upward;
		  // entry 0 is left as it is.
		  int n = attr.getRuntimeSequences().size();
		for (int i = 1; i < n; i++) {
           RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
           rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
		}
        checkAdvSec(request,response,attr,appfields,sqlstmt);  
        setVariables(request,response,dataMap,appfields,attr,sqlstmt);
        /* Display Page */
        if (attr.appConfig.onePage == 1) {
            setVariables(request,response,dataMap,appfields,attr,sqlstmt);    
            sendPage(request,response,null,attr,dataMap); 
        } else {    
            displayPrompt(request,response,dataMap,appfields,attr,sqlstmt); 
        }
        return;
		}
        // SQL statement
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = 
        new ReportSqlBulder(sqlbuilder);      
        rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
        session.setAttribute(_sessionKeyForStmt,sqlstmt);
        checkAdvSec(request,response,attr,appfields,sqlstmt);  
        CheckSecureBy(request,sqlstmt,attr);
        setSystemValues(request,appfields,sqlstmt);
        
		// Email runs redirect the browser first, then build the report on a separate thread from a
		// copy of the request and a response of its own.
		if (attr.getEmail_send() == 1) {
    		response.sendRedirect(
    		  response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = 
			    new R92060t(request,response,dataMap,appfields,attr,sqlstmt);
			// The request thread sleeps 1.5 seconds after starting the email thread and then
			// returns; an interruption is only printed.
			new Thread(email).start();
            try { 
            	Thread.sleep(1500); 
            	} 
            catch (InterruptedException e) { 
            	e.printStackTrace(); 
            }		
			return;           		   		
		}              
        
        // Normal path: query, total and render in the current request.
        queryAndSend(request,response,dataMap,appfields,attr,
                   getVisitor(request),sqlstmt); 
        log.info("  -----> " + _library + "/" + _appName + " ends.");               		
	}



	/**
	 * Produces the report in a fixed order: query, format details, build sections and totals, fill
	 * dataMap, optionally save and sort, trim to the top-record limit, then send. formatResult
	 * must run before doTotals and setMapdata, because sections and dataMap use the formatted
	 * display strings. dspsqlar is a one-element array that queryList fills with the SQL text for
	 * debug output.
	 */
	void queryAndSend(HttpServletRequest request,HttpServletResponse response,
	    Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,
	    SqlStatement sqlstmt) 
	throws ServletException,IOException {
    	
        String dspsqlar[];
        List records;
        List report;
		
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		
		UtilRpt.writeHeadSplash(attr,this.getClass(),response);
		dspsqlar = new String[1];			
		records = queryList(request,response,dataMap,
			                 appfields,attr,visitor,dspsqlar,sqlstmt);			
		doCalculation(request,records,appfields);			 							 			 
		formatResult(records,appfields,attr); 
		report = new ArrayList();
		doTotals(records,appfields,report,attr);
		setMapdata(records,report,dataMap,attr);
	
        // getSession() with no argument creates a session if none exists, so the session
        // attributes written later have somewhere to go.
        request.getSession(); 
		// The finished report is stored in the session only when advanced sort is on.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request,report,attr);
		}	  
		// A report is re-sorted here only when a current sort column is set; an empty column name
		// keeps the section order from doTotals.
		if (attr.getCur_sort_col() != null &&
		    attr.getCur_sort_col().length() > 0) {
				report = sortReport(report,attr);
		}			  	   
		report = TableSection.checkTop10(report,_appConfig.top_records);  
    	setDebugData(dspsqlar[0],attr,request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request,response,report,attr,dataMap);								   	
	}	


	/**
	 * Sets the sort column to the first key field. The default sort type is 1 when that key is
	 * ascending and 0 otherwise, and the sort_typ request parameter can override it.
	 * Page.appFields sets a key only on PRCRT (ascending), so with that list the default is 1.
	 * When attr.hasError is true, no query runs, the method returns an empty list, and dspsqlar
	 * gets the unmodified statement text.
	 */
	List queryList(HttpServletRequest request,HttpServletResponse response,
		Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,
		String[] dspsqlar,SqlStatement sqlstmt) 
	throws ServletException,IOException { 
		int sortTypeApp,sortType;
		List records;
		QueryObj queryobj;
		String dspsql,runError,sesKey;
		
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
        sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields,attr);
		records = new ArrayList();
        dspsql = sqlstmt.sqlstmt; 
		if (!attr.hasError) {	
        	queryobj = new QueryObj();
            runQuery(queryobj,sqlstmt,attr);
            records = queryobj.getListResult();
            saveRecordsInSession(request,records,attr);
            // The one-page records attribute is cleared on every query. It is set again only for
            // one-page selection requests that return at least one row, and dbRecordExist follows
            // the same rule.
            sesKey = _library+_appName+_sessionKey1PageReportRecords;
            if (request != null && request.getSession() != null) {
            request.getSession().setAttribute(sesKey,null);
            if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)  {
       		  attr.dbRecordExist = false;
              if (records.size() > 0) {
           	    request.getSession().setAttribute(sesKey,records);
           	    attr.dbRecordExist = true;
              }    	
            }   
            }
        	runError = queryobj.getError();
        	// A query error message takes precedence over the "record-does-not-exist" message;
        	// only one of the two is set.
        	if (runError != null && runError.trim().length() > 0) {
            	attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),
            	null,_appConfig));
        	} else
	        if (records.size() == 0) {
            	attr.setMessage(
            	UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));	
        	}
	        // Too many rows empties the list outside the prompt page. Example: with
	        // max_web_records 500, 501 rows come back as an empty list, while a prompt page keeps
	        // all 501.
	        if (records.size() > _appConfig.max_web_records &&
              !attr.ispromptPage)
	        records.clear(); 
	        // Takes the SQL text from the query object, replacing the initial statement text for
	        // debug display.
	        dspsql = queryobj.getSql().sqlstmt;	
        }
        dspsqlar[0] = dspsql;
        return records; 
	}
	
	
	/**
	 * Defaults: details shown, grand total (level 0) shown, PRCRT subtotal (level 1) hidden, and
	 * no page break at level 1.
	 */
	public void initApplicationAttributes() {
		_appName = "R92060";
		_appNumber = 92060;
		_library = "GARTANIA";
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 0;
        _newPage[1] = false;   

	}
	
    /**
     * Copies the two total-level switches into dataMap for the page template, each defaulting to 0
     * when the parameter is absent.
     */
    public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request) {
        dataMap.put("G_TOTAL",Util.getRequestParam(request,"G_TOTAL",0)); 
        dataMap.put("S_PRCRT",Util.getRequestParam(request,"S_PRCRT",0));         
    } 	

	/**
	 * row is the first record and row0 the last; both are blank Fields when there are no records.
	 * The grand total is subtotal 0 of the last section, which doTotals always adds at level 0.
	 * Example: sections [A at level 1, final at level 0] gives the final section's subtotal 0. An
	 * empty report gives a blank Field.
	 */
	public void setMapdata(List records,List report,
	  Map dataMap,PageAttrRpt attr) {
		int rows = records.size();
		Field firstRow = (rows > 0) ? (Field)records.get(0) : new Field();
		Field lastRow = (rows > 0) ? (Field)records.get(rows-1) : new Field();
		Field grandTotal = new Field();
		if (report.size() > 0) {
			TableSection lastSection = 
			  (TableSection)report.get(report.size()-1);
			grandTotal = (Field)lastSection.getSubtotals().get(0);	
		}
		dataMap.put("row0",lastRow);
        dataMap.put("row",firstRow);  
        dataMap.put("grandTotal",grandTotal);
        dataMap.put("grandTotal0",grandTotal);
        dataMap.put("calc",new Calc(attr));
        dataMap.put("grpval",new FixGroupValue());
		dataMap.put("detailsCounter",rows);	
	}

    /**
     * Each call to attr.appFields() builds a new list, so the field attributes set here exist only
     * on the list that is returned and passed on.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
    HttpServletResponse res, Page attr) {   
      List appfields = attr.appFields();
      setFieldsAttr(req,attr,appfields); 
      attr.showDetail = 
        Util.getRequestParam(req,"D_DETAIL",0);
      attr.showTotal[0] = 
       Util.getRequestParam(req,"G_TOTAL",0);
      attr.showTotal[1] = 
       Util.getRequestParam(req,"S_PRCRT",0);
      return appfields;
    }
    
	/**
	 * Sends the prompt page with empty map data. For one-page selection requests with
	 * authorization "OK", it also builds a separate statement with details off and the PRCRT
	 * subtotal on, and runs queryList so the matching records are stored in the session for the
	 * page. The records returned are not passed to sendPage, which gets a null report.
	 */
	void displayPrompt(HttpServletRequest request,HttpServletResponse response,
		          Map dataMap,List appfields,PageAttrRpt attr,SqlStatement sqlstmt)
		          throws ServletException,IOException {  
        setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
    	setDropdowns(appfields,attr,sqlstmt);   
        
	    String sesKey = _library+_appName+_sessionKey1PageReportRecords;
	    request.getSession().setAttribute(sesKey,null); 
	    
	    // Setting showDetail to 0 and showTotal[1] to 1 changes attr itself, so the page sent
	    // below sees these values too.
	    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))  {
        attr.showDetail = 0;
		attr.showTotal[1] = 1;
		SqlStatement sqlstmt_d = getInitSql2(attr);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  		ReportSqlBulder rptSqlbuilder = 
  			new ReportSqlBulder(sqlbuilder);      
  		rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);  
  		CheckSecureBy(request, sqlstmt_d, attr);
	    String[] dspsqlar = new String[1];		
		setSystemValues(request,appfields,sqlstmt_d);  		
	    queryList(request,response,dataMap,appfields,attr, 
	    getVisitor(request),dspsqlar,sqlstmt_d);
	    } 		
        sendPage(request,response,null,attr,dataMap); 	
	} 
	
	void doCalculation(HttpServletRequest req,
	           List rows,List appfields) {
	  
        Field field;
		CalcUtil calc = new CalcUtil();
	    String workFld = "";
	    Iterator iter = rows.iterator();
	    while (iter.hasNext()) {
	    	field = (Field)iter.next();
	    }	
	}

	void setSystemValues(HttpServletRequest req,List appfields,
	                     SqlStatement sqlstmt) {
	    String val;
		CalcUtil calc = new CalcUtil();
		val = "";		
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}	

	/**
	 * One formatter, built from the page's output format, is used for every row.
	 */
	void formatResult(List rows,List appfields,PageAttrRpt attr) {
        FormatNumber fmt;
	    Field row;
		fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field)iter.next();
			formatRow(row,appfields,fmt);
		}
	}
	
	/**
	 * Each display string comes from its raw _o value; the field name is passed so the formatter
	 * can find that field's settings in appfields.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt) {	
    	row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
		row.setSUMDET(fmt.format(row.getSUMDET_o(),"SUMDET",appfields));
		row.setSAVLGL(fmt.format(row.getSAVLGL_o(),"SAVLGL",appfields));
		row.setDLTLG(fmt.format(row.getDLTLG_o(),"DLTLG",appfields));
	}
	
	/**
	 * Control-break grouping on PRCRT. totals[0] collects over all rows (grand total) and
	 * totals[1] over the current PRCRT group. Example: rows A/2, A/3, B/5 give a level-1 section
	 * for A with RETRN 5. The final level-0 section then holds the grand total 10 and B's group
	 * total 5. If includeKey(1) is false, there are no breaks, and totals[1] collects all rows
	 * into the single final section.
	 */
	void doTotals(List rows,List appfields,
	           List report,PageAttrRpt attr) {
    	Field row;
        int subTotals = 2;
	    Field[] totals = new Field[subTotals];
        for (int i = 0; i < subTotals; i++) totals[i] = new Field();
		List details = new ArrayList();
		String savePRCRT = "";
		boolean firstTime = true; 		

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
			row = (Field)iter.next();
			if (!firstTime) {
				// A break happens when compString is false for the previous and the current raw
				// PRCRT; the first row never triggers one.
				if (!UtilRpt.compString(savePRCRT,row.getPRCRT_o())) {
					if (attr.includeKey(1)) {
	               		addSection(details,totals,1,appfields,report,attr); 
						details = new ArrayList();
					}							
				}
			}
			details.add(row);			
		    addSubtotal1(totals,row);					
			savePRCRT = row.getPRCRT_o();
			firstTime = false;	
		}		 
		// With no rows, no section is added and the report stays empty.
		if (rows.size() > 0)
		addSection(details,totals,0,appfields,report,attr);		  
	}
	
	/**
	 * Only RETRN is summed. The other columns take the latest row's value, so a group's total
	 * carries that group's PRCRT.
	 */
	void addSubtotal1(Field[] totals,Field row) {
		Field total;
		for (int i=0;i<totals.length;i++) {
			total = totals[i];
			total.setPRCRT_o(row.getPRCRT_o()); 
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSUMDET_o(row.getSUMDET_o()); 
			total.setSAVLGL_o(row.getSAVLGL_o()); 
			total.setDLTLG_o(row.getDLTLG_o()); 
		}		
	}				
	
	/**
	 * Subtotals are indexed by level. Slots below the section's level hold Field(0) placeholders,
	 * so every section has exactly totals.length entries, which Sorter relies on. Hidden levels
	 * also get a placeholder in subtotals, while subtotalsc always holds the raw total. Totals
	 * from level upward are reset after use, so a level-1 section restarts the group total and
	 * leaves the grand total running.
	 */
	void addSection(List details,Field[] totals,int level,List appfields,
	               List report,PageAttrRpt attr) {
		// The totals are formatted with a default NumberFormat, not with the page's output format
		// used for detail rows.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
        section.setLastDetail(details);
        // The last detail list is always stored; detail rows are attached only when showDetail is
        // 1.
        if (attr.showDetail == 1)
        section.setDelailRows(details);
        section.setLastDetailBlank(new Field());
        for (int i=0;i<level;i++) {
        	section.getSubtotals().add(new Field(0));
		section.getSubtotalsc().add(new Field(0));
        }
		for (int i=level;i<totals.length;i++) {	
			if (attr.showTotal[i] == 1) {				
				formatRow(totals[i],appfields,fmt); 
				section.getSubtotals().add(totals[i]); 
			}
			else section.getSubtotals().add(new Field(0));	
			section.getSubtotalsc().add(totals[i]);	
    		// With two levels, setCalcTotal runs only for the final level-0 section, for both of
    		// its totals.
    		if (level < totals.length-1) 
			setCalcTotal(report,i,totals[i]);
			totals[i]= new Field(); 
       	}
		report.add(section);				
	}

    void checkAdvSec(HttpServletRequest request,HttpServletResponse response,
        Page attr, List appfields,SqlStatement sqlstmt) {		  
        SqlBuilder sqlbuilder = 
        SqlBuilderFactory.instance(_appConfig.dbtype); 
	}	

	/**
	 * sortTotals chooses between comparing sections by their subtotal at lastLvl and comparing
	 * detail rows directly.
	 */
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,
	boolean sortTotals) {
		if (sortTotals)
		Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		else
		Collections.sort(list,new Sorter(sortCol,colType));
	}


	/**
	 * Compares two rows by the raw _o value of the named column, or two sections by their subtotal
	 * at lastLvl. An order of 1 multiplies the result by -1, which reverses the comparison; any
	 * other value keeps it. A name that matches none of the five columns gives 0 for every pair,
	 * and the list keeps its order.
	 */
	class Sorter implements Comparator
	{
		private  String name;
		private  int order;
		private  int lastLvl;
		private  boolean sortTotals;
		public Sorter(String name,int order) 
 		{
 			this.name = name;
 			this.order = (order == 1) ? -1 : 1;
 		} 
 		public Sorter(String name,int order,int lastLvl) 
 		{
 			this(name,order);
      		this.lastLvl = lastLvl;
      		sortTotals = true;
     	}
  		public int compare(Object o1,Object o2) {
   			Field f1,f2;
   			int comp = 0;
   			f1 = null;
   			f2 = null;
   			if (sortTotals) {
   				TableSection sec1 = (TableSection)o1;
   				TableSection sec2 = (TableSection)o2;
   				// lastLvl must be 0 or 1, because addSection gives each section exactly two
   				// subtotals.
   				f1 = (Field)sec1.getSubtotals().get(lastLvl);
   				f2 = (Field)sec2.getSubtotals().get(lastLvl);
   			}     			
   			else {
   				f1 = (Field)o1;
   				f2 = (Field)o2;
   			}
   if (name.equals("PRCRT"))
    comp = 
    CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o()," "," ","");
    
   if (name.equals("RETRN"))
    comp = 
    CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");
    
   if (name.equals("SUMDET"))
    comp = 
    CompareValue.compare(f1.getSUMDET_o(),f2.getSUMDET_o()," "," ","");
    
   if (name.equals("SAVLGL"))
    comp = 
    CompareValue.compare(f1.getSAVLGL_o(),f2.getSAVLGL_o()," "," ","");
    
   if (name.equals("DLTLG"))
    comp = 
    CompareValue.compare(f1.getDLTLG_o(),f2.getDLTLG_o()," "," ","");
    
 			return comp*order;
  		}
	}


	/**
	 * Reads result columns by position: 1 PRCRT, 2 RETRN, 3 SUMDET, 4 SAVLGL, 5 DLTLG, so the
	 * select list must keep this order. A null RETRN becomes 0 and is then rounded with the detail
	 * rounding setting.
	 */
	static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;

        /**
         * Constructor based on a list of application fields
         * and an AppConfig object
         *
         * @param appFields List of application fields
         * @param appConfig Application configuration
         */
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

        /**
         * Map results to appropriate field
         *
         * @param rs     Record set
         * @param index  Index of record set
         * @return Object    record with correct fields mapped
         * @throws SQLException   error
         */
  		public Object mapRow(ResultSet rs, int index) throws SQLException {
    		Field row = new Field();

             row.setPRCRT_o(rs.getString(1));
             BigDecimal retrn = checkNull(rs.getBigDecimal(2));
             retrn = CalcUtil.checkRound(
                   retrn,appConfig.roundDetail,"RETRN",appFields);
             row.setRETRN_o(retrn);
             row.setSUMDET_o(rs.getString(3));
             row.setSAVLGL_o(rs.getString(4));
             row.setDLTLG_o(rs.getString(5));

      		return row;
 		}
		BigDecimal checkNull(BigDecimal bd){
            return (bd == null) ? new BigDecimal(0) : bd;
        }   
    }

	/**
	 * Each column has a raw _o value, filled by Mapper or the totals, and a display string filled
	 * by formatRow. dsp is 1 for real rows and totals and 0 for the Field(0) placeholders in
	 * sections. rowValues returns the display strings in column order.
	 */
	public static class Field implements FieldRow, Serializable {
  	    private String PRCRT  = "";
 	    public String getPRCRT() { return PRCRT; }
        public void setPRCRT(String value) { PRCRT = value; }
  	    private String PRCRT_o  = "";
 	    public String getPRCRT_o() { return PRCRT_o; }
        public void setPRCRT_o(String value) { PRCRT_o = value; }
  	    private String RETRN  = "";
 	    public String getRETRN() { return RETRN; }
        public void setRETRN(String value) { RETRN = value; }
  	    private BigDecimal RETRN_o  = new BigDecimal(0);
 	    public BigDecimal getRETRN_o() { return RETRN_o; }
        public void setRETRN_o(BigDecimal value) { RETRN_o = value; }
  	    private String SUMDET  = "";
 	    public String getSUMDET() { return SUMDET; }
        public void setSUMDET(String value) { SUMDET = value; }
  	    private String SUMDET_o  = "";
 	    public String getSUMDET_o() { return SUMDET_o; }
        public void setSUMDET_o(String value) { SUMDET_o = value; }
  	    private String SAVLGL  = "";
 	    public String getSAVLGL() { return SAVLGL; }
        public void setSAVLGL(String value) { SAVLGL = value; }
  	    private String SAVLGL_o  = "";
 	    public String getSAVLGL_o() { return SAVLGL_o; }
        public void setSAVLGL_o(String value) { SAVLGL_o = value; }
  	    private String DLTLG  = "";
 	    public String getDLTLG() { return DLTLG; }
        public void setDLTLG(String value) { DLTLG = value; }
  	    private String DLTLG_o  = "";
 	    public String getDLTLG_o() { return DLTLG_o; }
        public void setDLTLG_o(String value) { DLTLG_o = value; }
        private int dsp;
        public int getDsp() {return dsp;}
 		public Field() { dsp = 1; }
 		public Field(int dsp) {this.dsp = dsp;}  


        public List rowValues() {
			List row = new ArrayList();
          row.add(PRCRT);
          row.add(RETRN);
          row.add(SUMDET);
          row.add(SAVLGL);
          row.add(DLTLG);
			return row;
		}
	}

	/**
 	* Page specific fields
 	*/
	public static class Page extends  PageAttrRpt {
		/**
		 * The constructor calls setFiles, so the SQL sources and runtime sequences are ready as
		 * soon as a Page exists.
		 */
		public Page() { setFiles(); }
		
        public void setAdvSearchValues(List fields) {} 

        /**
         * PRCRT is the only key field and sorts ascending; RETRN carries a numeric edit mask.
         * Logical fields are appended after the five columns.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

			fld =  new AppField("PRCRT",10,"  "," "," ",1,"",
               "Profile who created appl",""); 
            fld.setKey(1,"ASC",null,null);
            fields.add(fld);

			fld =  new AppField("RETRN",5,"00"," "," ",1,"",
               "Retrieval #","####"); 
            fields.add(fld);

			fld =  new AppField("SUMDET",1,"  "," "," ",2,"",
               "SUMDET",""); 
            fields.add(fld);

			fld =  new AppField("SAVLGL",1,"  "," "," ",3,"",
               "Save DB",""); 
            fields.add(fld);

			fld =  new AppField("DLTLG",1,"  "," "," ",4,"",
               "Delete logical",""); 
            fields.add(fld);
            addLogicals(fields);               
			return fields;
 		}
 		/**
 		 * Sets the SQL sources: the main file is T01 at index 0 of sqlFiles, and joined files T02
 		 * to T04 are at indexes 1 to 3, each joined to T01 on PRCRT. The single where condition
 		 * compares T01.PRCRT for equality with a bound parameter. setRuntimeSeq is called last,
 		 * after every SQL field is assigned.
 		 */
 		void setFiles() {
            

	      	String sqlJoinType;	
	      	String sqlFile = "GARTANIA.FENNELIN14 T01";
	      	String[] sqlJoinFile=null;
	      	boolean hasJoinFile = true;
	      	sqlJoinFile = new String[3];	
	      	sqlJoinType = " left outer join" ;	      	
	      	sqlJoinFile[0] = "GARTANIA.FENNELIN24 T02";
	      	sqlJoinFile[1] = "GARTANIA.FENNELIN40 T03";
	      	sqlJoinFile[2] = "GARTANIA.FENNELIN50 T04";
			String[] sqlJoins = { "T01.PRCRT=T02.PRCRT ",
            "T01.PRCRT=T03.PRCRT ","T01.PRCRT=T04.PRCRT " }; 
			String[] logicals 		= {} ;
			String[] logicalFields 	= {} ;	
			String[][] sqlWhere = {

			{"T01.PRCRT","EQ","?","AND"," "}	 
			};	

			sqlFiles = new ArrayList();
			sqlFiles.add(0,sqlFile);
			
			if (sqlJoinFile != null) {
				for(int i=0; i<sqlJoinFile.length; i++){
					sqlFiles.add(i+1,sqlJoinFile[i]);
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

		
	/**
	 * Main module for batch testing
	 *
	 * @param args list of command arguments
	 */
	public static void main(String[] args) {

		// Command-line entry point for batch testing; runs without a servlet container.
		R92060s rpt = new R92060s();
		rpt.runCmd(args);
	}

    /**
	 * Main process for batch testing
	 *
	 * @param args list of command arguments
	 */
  	public void runCmd(String[] args) {
  		// Mirrors queryAndSend without a request. It initializes, gets records from runCmdInit,
  		// formats them, builds totals and map data, adds PDF graph data and writes the report.
  		// runFromCommand is set first, before initialization.
  		PageAttrRpt attr = new Page();
  		List records;
  		List report = new ArrayList();
  		runFromCommand = true;
        initialization();
        List appFields = attr.appFields();
		setSystemValues(null,appFields,null);		
		_query = new DbQuery(new Mapper(appFields,_appConfig));
		records = runCmdInit(args,attr,appFields);
        doCalculation(null,records,appFields);
		formatResult(records,appFields,attr); 
		doTotals(records,appFields,report,attr);
		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr); 
		UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this); 					
		attr.emptyRow = new Field();	
        writeReport(attr,dataMap, report);                   
	}
}
