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
 * Report servlet with one key column, RECRD, and one count column, CALCULA001. Rows are grouped by
 * RECRD: level 1 is the per-key subtotal and level 0 is the grand total.
 */
public class R92290s extends ReportServlet{
	
	private Logger log = LogManager.getLogger(R92290s.class);
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
   
		  log.info("=====> "+ _library + "/" + _appName + " starts...");
		
			// CREATE REPORT PAGE CLASS
			Page attr = new Page();
			// GET LIST OF ATTRIBUTES FOR YOUR APPLICATION
			List appfields = applyRequestsToAppfields(request, response, attr);
			
			// RECEIVE REQUEST PARAMETERS FOR YOUR APP
			String msg0 = getRequests( request, response, attr);
			
			_query = new DbQuery(new Mapper( appfields,_appConfig));
			
			// IF ERROR RETURN TO CALLER
			if (msg0!=null) {
			   return;
			}
			// user defined view code
			HttpSession session = request.getSession();
			ServletContext context = getServletContext();
			UserDefinedView myView = new UserDefinedView (request,response,context, _library+"."+_appName+"s", getVisitor(request).getLoginUser() );
			int redirected = myView.runUserDefinedView(session);
			// A nonzero result means the user defined view has already handled the response.
			if (redirected != 0) { return; }
		
			if (session.isNew() ) {
				attr.isFirstTime = true;
			}

			// RELOAD APPCONFIG IF NEEDED
			if (attr.init==1) {
				PageMaker.reset();
				loadAppConfig(null, null);
			}
			// READ TABLE APPCONFIG TO CHECK IF ANY PARAMETERS HAVE BEEN CHANGED. IF YES, LOAD APPCONFIG.
			checkReload(attr,request);	
			// IF ANY ERROR WHEN LOADING APPCONFIG. DISPLAY IT. 
			if (_appConfig.errorMsg != null) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
				return;
			}			
			// new map object for further information on the page.
			Map dataMap = new HashMap();
			dataMap.put("view_select_list", myView.viewSelectList);
		
			setSubtotalLevelsForMap(dataMap,request);
			
			// check if sort command
			if (attr.reorder!=null && attr.reorder.equals("Y")) {
				List report = (List)session.getAttribute(_sessionKeyForReport);
				if (report!=null) {
					report = sortReport(report,attr);
					report = TableSection.checkTop10(report,_appConfig.top_records);
					setGreyNames(appfields,attr);
					String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
					attr.isReportPage = true;
					UtilRpt.writeHeadSplash(attr, this.getClass(), response);
					List savedRecords = getRecordsInSession(request, attr);
					formatResult(savedRecords,appfields,attr);
					setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);		
					SqlStatement sqlstmt = getInitSql2(attr);
					setVariables(request,response,dataMap,appfields,attr,sqlstmt);
					sendPage(request, response, report,attr,dataMap);
					return;
				}
			}
		 	String  appSec = appSec(request, _library, _appName);
		 	// A failed security check sets the message and run to 0, so the prompt page is shown
		 	// instead of the query.
		 	if (!appSec.equals("OK")) { 
		 		attr.setMessage(appSec);
				attr.setRun(0);
		 	}
		 	
			SqlStatement sqlstmt = getInitSql2(attr);	
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
					
			// SHOW PROMPT PAGE IF INPUT PARAMETERS REQUIRED
			if (attr.getRun()==0) { 
				checkAdvSec(request, response, attr, appfields, sqlstmt);
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
				return; 
			}
			
			// VALIDATE INPUT PARAMETERS ON PROMT PAGES
			attr.hasError =_formEditor.checkPromptKeys2(attr,appfields);
			
			// IF ERROR DISPLAY PROMT PAGE WITH VALIDATION
			if (attr.hasError) {
				int n = attr.getRuntimeSequences().size();
				// The loop starts at 1, so the runtime sequence at index 0 never gets its error
				// text converted.
				for (int i=1; i<n; i++) {
					RuntimeSequence rseq=attr.getRuntimeSequences().get(i);
					rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig)); 
				}
			    checkAdvSec(request, response, attr, appfields, sqlstmt);
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				// With onePage set, the prompt and its errors are sent on the report page with a
				// null report.
				if (attr.appConfig.onePage==1) {
					setVariables(request,response,dataMap,appfields,attr,sqlstmt);
					sendPage(request, response, null, attr, dataMap);
				} else {
					displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
				}
				return;
			}
			// MODIFY QUERY WITH RUNTIME (PROMT) PARAMETERS
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder  rptSqlbuilder = new ReportSqlBulder(sqlbuilder); 
			rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
			// The statement is stored only after the prompt values have been applied to it.
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			
			// check user authorization
			CheckSecureBy(request, sqlstmt, attr);
			// get system values 
			setSystemValues(request,appfields,sqlstmt);
		 	// check if email is requested
		 	if (attr.getEmail_send()==1) {
		 		// For email, the browser is redirected first and the query runs on a separate
		 		// thread. The request thread then pauses 1500 ms before returning.
		 		response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
		 		Runnable   email=new R92290t( request, response, dataMap, appfields, attr,sqlstmt);
            	new Thread(email).start();
            	try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		 		return;
		 	}
			queryAndSend(request, response, dataMap,appfields, attr, getVisitor(request),sqlstmt);
			log.info("  -----> "+ _library + "/" + _appName + " ends.");
	}
	
	void queryAndSend(HttpServletRequest request
	    ,HttpServletResponse response
	    ,Map dataMap
	    ,List appfields
	    ,PageAttrRpt attr
	    ,Visitor visitor
	    ,SqlStatement sqlstmt) throws ServletException, IOException{
		// A new DbQuery is built on every call because the mapper is bound to the appfields passed
		// in.
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		// RUN REPORT
		String[] dspsqlar = new String[1];
		List records = queryList( request, response, dataMap, appfields, attr, visitor, dspsqlar,sqlstmt);
		// 	DO USER'S CALCULATIONS FOR A ROW OR GROUP
		doCalculation(request, records, appfields);
		//RESULT FORMATTING
		formatResult(records,appfields,attr);
		// 	DO SUBTOTALS AND OTHER AGGREGATE CALCULATIONS
		List report = new ArrayList();
		doTotals(records,appfields,report,attr);
		// 	STORE TOTALS AND OTHER INFORMATION FOR THE PAGE
		setMapdata(records,report,dataMap,attr);
		// SAVE TO SESSION FOR REORDERING IN FUTURE CALLS
		HttpSession session = request.getSession();
		// The report is saved before sorting and the top_records cut, so the saved copy is the
		// full, unsorted list.
		if (attr.getAdvancedSort()==1) {
			saveReportInSession(request, report, attr);
		}		
		// REORDER REPORT
		if (attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0) {
		  report = sortReport(report,attr);
		}			 
		// 	LIMIT NUMBER OF RECORDS
		List report2 = TableSection.checkTop10(report,_appConfig.top_records);
		setDebugData(dspsqlar[0],attr,request);
		// 	ATTR VARIABLES FOR THE PAGE
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		// 	WRITE REPORT
		sendPage(request, response, report2,attr,dataMap);
	}

    List queryList(HttpServletRequest req,HttpServletResponse res,Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,
    		String[] dspsqlar,SqlStatement sqlstmt) throws ServletException, IOException {
    	
    	AppField firstKey = AppField.firstKey(appfields);
    	attr.setSort_column(firstKey.name);
    	// An ASC key maps to 1 and anything else maps to 0. The sort_typ request parameter
    	// overrides this value.
    	int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
    	//sort_typ - CHANGE FIELD SORT TYPE
		int sortType = Util.getRequestParam(req,"sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);
		
		List <Field> records = new ArrayList();
		
		String dspsql = sqlstmt.sqlstmt;
		// When hasError is set, no query runs: an empty list is returned and the debug SQL stays
		// the initial statement.
		if (!attr.hasError) {
			// RUN QUERY
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = (List<Field>)queryobj.getListResult();
			// PUT THE RESULT TO SESSION FOR POSSIBLE REORDERING REPORT IN THE FUTURE CALLS 	    
		    saveRecordsInSession(req, records, attr);
		    
		    //save data table in session
		    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	    	if (req != null && req.getSession() != null) {
	    		
	    		// remove from session, if any
	    		req.getSession().setAttribute(sesKey,null);
	    		// for request type 21 keep the records in session
	    		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
	    			attr.dbRecordExist = false;
	    			if (records.size() > 0) {
		    			req.getSession().setAttribute(sesKey, records);
		    			attr.dbRecordExist = true;
		    	  }
	    			
	         }
	      }
		    
		    
		    // CREATE ERROR MESSAGE, IF ANY
		    String runError = queryobj.getError();
		    // A query error message takes precedence over the no-records message.
		    if (runError!=null && runError.trim().length()>0) 
		    	attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
		    else if (records.size()==0)
		    	attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			// FOR WEB REPORT WITH MANY RECORDS 
		    // CLEAN RECORDS IF RECORD COUNT EXCEEDS max_web_records PARAMETER
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {records.clear();}
			// GET QUERY STRING FOR ERROR AND DEBUG DATA
			dspsql = queryobj.getSql().sqlstmt;
	    }
	    // dspsql and dspsqlar[0] SQL STATEMENT FOR DEBUG AND ERROR REPORTING
		dspsqlar[0] = dspsql ;
		
		return records;
    }
   
	/**
	 * Index 0 of _showTotalDft is the grand total and index 1 is the RECRD subtotal.
	 */
	public void initApplicationAttributes() {	
		_appName = "R92290";
		_appNumber = 92290;
		_library = "GARTANIA";
		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 1;
		// application specific flags for grouping tables
	    _newPage[1] = false;
	}

	/**
	 * Put information on subtotal levels ( levels in TableSection.java )
	 */
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request) {
	   // Both parameters default to 0 when absent. They are the same parameters that fill
	   // attr.showTotal.
	   int g_total = Util.getRequestParam(request, "G_TOTAL", 0);
	   dataMap.put("G_TOTAL", g_total);
	   //S_RECRD 1 if subl 1 is needed
	   int s_recrd = Util.getRequestParam(request, "S_RECRD", 0);
	   dataMap.put("S_RECRD",s_recrd);
	}
	
	public void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr) {
		int rows = records.size();
		// On an empty list, blank Field objects stand in for the first and last rows. "row0" holds
		// the last row and "row" holds the first.
		Field f0 = rows>0 ? (Field)records.get(0) : new Field();  // First row
		Field fl = rows>0 ? (Field)records.get(rows-1) : new Field();  // Last Row
		Field fg = new Field(); // Grand Total
		// IMPORTANT. IT is assumed that the Grand Total is the last Subtotal the last TableSection
		if (report.size()>0) {
		  // This relies on doTotals ending with a level 0 section whose subtotal index 0 is the
		  // grand total. If G_TOTAL is not 1, that slot is a Field(0) placeholder.
		  TableSection gsec = (TableSection) report.get(report.size()-1); // last table section
		  fg = (Field)gsec.getSubtotals().get(0); // Grand Total
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval",new FixGroupValue());
        dataMap.put("detailsCounter", rows);
   }
	
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RECRD", 0);
		
		return appfields;

		
	}
	
	void displayPrompt(HttpServletRequest request,HttpServletResponse response,Map dataMap,List appfields
			,PageAttrRpt attr,SqlStatement sqlstmt) 
	  	throws ServletException, IOException {
			// Empty map data gives the prompt page the same keys as a report page.
			setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
			if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
				 setDropdowns(appfields,attr,sqlstmt);
			//remove records from session
		    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	    	request.getSession().setAttribute(sesKey,null);
			// RECOUNT COUNT RECORDS FOR REQUEST TYPE 21
	    	if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")){
				attr.showDetail = 0;
				attr.showTotal[1] = 1;
			    SqlStatement sqlstmt_d = getInitSql2(attr);  //DETAIL COUNT RECORDS
			    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
				ReportSqlBulder  rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
				rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
				CheckSecureBy(request, sqlstmt_d, attr);
				// RUN REPORT
				String[] dspsqlar = new String[1];
				setSystemValues(request,appfields,sqlstmt_d);
				queryList( request, response, dataMap, appfields, attr,  getVisitor(request), dspsqlar, sqlstmt_d);
			}
			sendPage(request, response, null,attr,dataMap) ;  
	}
		
	void doCalculation(HttpServletRequest req, List rows,List appfields) {
		/*
		 *  USER CALCULATIONS
		 */
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		Field row;
		@SuppressWarnings("unused")
        double CALCULA001 = 0 ;
		for (Iterator iter=rows.iterator();iter.hasNext(); ) {
			row = (Field)iter.next();
			// CALCULATION FOR DETAIL
			CALCULA001 = row.getCALCULA001_o().doubleValue() ;  
		}
	}
	
   void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt) {
	   /*
		 *  PLEASE INSERT HERE LOGIC FOR HOST VARIABLES MODIFICATION IN SQL STATEMENT
		 */
		CalcUtil cu = new CalcUtil();
		String val = "";
		// system values
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }
	
	void formatResult(List rows,List appfields,PageAttrRpt attr) {
		/*
		 *  PLEASE INSERT HERE LOGIC FOR APPLICATION SPECIFIC FORMATTING FOR THE INTERNAL AND OUTPUT FIELDS
		 */		
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		for (Iterator iter=rows.iterator();iter.hasNext(); ) {
			Field row = (Field)iter.next();
			formatRow(row,appfields,fmt);
		}
	}
	
	/**
	 * Display strings are built from the raw _o values. This is used for detail rows and for
	 * subtotal rows.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt) {
	   /*
		 *  FORMAT INTERNAL AND OUTPUT VALUES
		 */
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	}
	
	/**
	 * Rows must arrive sorted by RECRD, because a group break happens only when RECRD differs from
	 * the previous row. For example, with keys A,A,B: a level 1 section holds A's two rows, and a
	 * final level 0 section holds B plus the grand total. If includeKey(1) is false there is a
	 * single section. Empty input adds no sections.
	 */
	void doTotals(List rows,List appfields,List report,PageAttrRpt attr) {
		// 	LOGIC TO FORM GROUP TABLES AND SUBTOTAL SECTIONS
		//  ROWS    - DETAIL ROWS FROM THE QUERY
		//  appfields - AppField OBJECTS AS THEY ARE SET IN THE DATABASE, FIELD TEMPLATES 
		//  REPORT  - OUTPUT. PROCESSED ROWS ( LIST OF TableSection OBJECTS ) 
		List <Field> details = new ArrayList();
		int subTotals = 2;   // STOT0=GRNDTOT, STOT1=STOT1
		Field totals[] = new Field[subTotals];
		for (int i=0;i<subTotals;i++) { totals[i] = new Field(); }
		String  saveRECRD     = "";
		boolean firstTime = true;
		Field row ;
		for (Iterator iter=rows.iterator();iter.hasNext(); ) {
			row = (Field)iter.next();
			// check key breaks
			// key1
			if (!firstTime && ( !UtilRpt.compString(saveRECRD,(row.getRECRD_o())) )  && attr.includeKey(1))  {
				// subtotals level1 
				addSection(details,totals,1,appfields,report,attr);
				details = new ArrayList();
			}
			details.add(row);
			// Every row is added to both the grand total and the level 1 total.
			addSubtotal1(totals,row);
			// save keys
			saveRECRD =row.getRECRD_o();
			firstTime = false;
		}
		// adding the last Table Section
		if (rows.size()>0) {
		  addSection(details,totals,0,appfields,report,attr);
		}
	}
	
	void addSubtotal1(Field[] totals,Field row) {  
		for (int i=0;i<totals.length;i++) {
			Field total = totals[i];
			// Each total takes the latest row's key, so a subtotal carries its group's RECRD.
			total.setRECRD_o(row.getRECRD_o());
 			// The Mapper maps a null count to 0, so this add never sees a null.
 			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	void addSection(List details,Field[] totals,int level,List appfields,List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        // Detail rows are attached for display only when showDetail is 1. setLastDetail always
        // receives them.
        if (attr.showDetail == 1)
			section.setDelailRows(details);
        section.setLastDetailBlank(new Field());
		for (int i=0;i<level;i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i=level;i<totals.length;i++) {
			 // A hidden total shows as Field(0) in subtotals. subtotalsc always receives the real
			 // total.
			 if (attr.showTotal[i] == 1) {
				 	formatRow(totals[i],appfields,fmt);
				    section.getSubtotals().add(totals[i]);
			    } else {
			    	section.getSubtotals().add(new Field(0));
			}
		    section.getSubtotalsc().add(totals[i]);
		    // With two levels, this is reached only for the final level 0 section.
		    if (level < totals.length-1)  
		       setCalcTotal(report,i,totals[i]);

			// cleanup totals
			totals[i]= new Field();
		}
		report.add(section);
	}
	
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, 
   		 Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals ) {
		if (sortTotals) {
			Collections.sort(list,  new Sorter(sortCol, colType,lastLvl));
		} else {
			Collections.sort(list,  new Sorter(sortCol, colType));
		}
	}
	
	@SuppressWarnings("rawtypes")
	class Sorter implements Comparator {
		private String  name;
		private int     aord;
		private int     lastLvl;
		private boolean sortTotals;
		public Sorter(String name,int aord) {
			this.name = name;
			// An order value of 1 inverts the comparison; any other value keeps CompareValue's
			// order.
			this.aord = aord==1 ? -1 : 1;
		}
		public Sorter(String name,int aord,int lastLvl) {
			this(name,aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// Every section has one subtotal per level, so lastLvl must be 0 or 1.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			// An unknown column name compares every pair as equal, and Collections.sort then keeps
			// the original order because it is stable.
			int comp = 0;
			if (name.equals("RECRD")) {
		        comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o()," "," ","");  
			}
			if (name.equals("CALCULA001")) {
		        comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o()," "," ","");  
			}
			return comp*aord;
		}
	}
	
	/**      
	 *   ROW MAPPER
	 */	
	static class Mapper extends ResultMapper
	{	
	   private List appFields;
	   private AppConfigRpt appConfig ;
	   
		public Mapper(List appFields, AppConfigRpt appConfig) {
		     this.appFields  = appFields;
			 this.appConfig  = appConfig;
		}
	    public Object mapRow( final ResultSet rs, final int index )
        throws SQLException
	    {
        	 Field row = new Field();
                 // Column 1 is read as RECRD and column 2 as the count. The query must select them
                 // in this order.
                 row.setRECRD_o(rs.getString(1));  
             BigDecimal bg2 = rs.getBigDecimal(2);
             // A null count becomes 0 before rounding.
             bg2= checkNull(bg2);
             bg2= CalcUtil.checkRound(bg2, appConfig.roundDetail,"CALCULA001", appFields); 
                 row.setCALCULA001_o(bg2);  
             return row;
	    }
            BigDecimal checkNull(BigDecimal bd) {
				  return bd==null ?  new BigDecimal(0) : bd;		  
	 	    }
	}

	/**      
	 *   DATA ROW 
	 */	
	public static class Field implements FieldRow, Serializable{
		private String RECRD = "";
		private String RECRD_o = "";
		private String CALCULA001 = "";
		/**
		 * Raw fields start non-null, so totals can add to them without null checks.
		 */
		private BigDecimal CALCULA001_o = new BigDecimal(0);
 		public String getRECRD() { return this.RECRD; }
 		public void setRECRD(String myfield) { this.RECRD = myfield;	}
 		public String getRECRD_o() { return this.RECRD_o; }
 		public void setRECRD_o(String myfield) { this.RECRD_o = myfield;	}
 		public String getCALCULA001() { return this.CALCULA001; }
 		public void setCALCULA001(String myfield) { this.CALCULA001 = myfield;	}
		public BigDecimal getCALCULA001_o() { return this.CALCULA001_o; }
		public void setCALCULA001_o(BigDecimal myfield) { this.CALCULA001_o = myfield;	}
		// fields for formatting information
		private int dsp;
		public int getDsp() { return dsp; }

	    /**
	     * dsp defaults to 1. Field(0) is used for placeholder subtotals.
	     */
	    public Field() { dsp = 1; }	
	    public Field(int dsp) { this.dsp = dsp; }
		/**
		 * Formatted strings are returned in column order, RECRD then CALCULA001.
		 */
		public List rowValues() {
			List row = new ArrayList();
				 row.add(RECRD);
				 row.add(CALCULA001);
			return row;
		}
	}
	
	/**      
	 *   APPCONFIG PAGE ATTRIBUTES CLASS, MUST BE IMPLEMENTED
	 */	
	public static class Page extends PageAttrRpt {
		
       public Page() {
         setFiles();
       }

  	   /**
		*    VALUES FROM ADVANCED SEARCH
		*/
		public void setAdvSearchValues(List fields) {
		}
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
			fld.setKey(1, "ASC", null, null );
			fields.add(fld);

			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "1");
			fields.add(fld);
			// processing of logical files and fields
			addLogicals(fields);
			return fields;
		}
		
		/**
		    * DEFINE INPUT FILES 
		    * BASE FILES AND 
		    * JOIN FILES
		    */
		void setFiles() {
			// basefile		
			String sqlFile = "GARTANIA.FENNELIN52 T01";
		
			// joins
			boolean hasJoinFile = false;
			String[]   sqlJoinFile = null;
			String[]   sqlJoins    = null;
			String  sqlJoinType  = null;
			// logicals
			String[]   logicals      = {};
			String[]   logicalFields = {};

			String sqlWhere[][] = null;
			
		    // new method for joins
			sqlFiles = new ArrayList();
			// The base file is always at index 0, with join files following from index 1. Here no
			// join files are added.
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile!=null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
				    sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType; 
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			// processing of logical files and fields
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
			
		
		}
	}
	
	
	/**
 	* Run from command. 
 	*/
	public static void main(String args[]) { 
 		new R92290s().runCmd(args);
 	}
	
	/**
	 * The command-line run skips the session, prompt, sorting and top_records steps. It keeps the
	 * same order as queryAndSend: calculation, formatting, totals, then map data.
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
		// 	RESULT FORMATTING
		formatResult( records, appFields, attr);
		// 	DO SUBTOTALS AND OTHER AGGREGATE CALCULATIONS
		doTotals(records, appFields, report, attr);
		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr);
		// calls methods to support PNG graphs
  		UtilRpt.setforPDFGraph(dataMap,attr, _library,_appConfig,this);	
		// empty row to write top_nmbr
		attr.emptyRow = new Field();
		writeReport(attr,dataMap,report);
	}
	
}
