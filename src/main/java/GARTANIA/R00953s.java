/*
 * Serves a report over one main table left-joined to a second table on RECRD and filtered by an
 * equality prompt on T01.RETRN. doGet checks config and security, validates prompts, builds the
 * SQL, and then either emails the report from a background thread or runs it in place. A full run
 * goes queryList, doCalculation, formatResult, doTotals, setMapdata, optional sort, top-records
 * cut, sendPage. The unsorted report can be kept in the session so a later "reorder" request
 * re-sorts it without querying again. runCmd runs the same calculate, format and total steps from
 * the command line and hands the result to writeReport.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.ICalcUtil;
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
import com.jaldelor.util.Utils;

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

import mrc.servlet.MrcDateTranslator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R00953s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00953s.class);

//============================================================================	
 
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
  throws ServletException, IOException {
  
   // init processing 	
  	  log.info("=====> "+_library + "/" +_appName + " starts...");
	  Page attr = new Page();//Global report & table attributes
	  // Reads the D_DETAIL, G_TOTAL and S_RETRN flags into attr before anything else, so every
	  // later branch, including reorder and prompt, sees them.
	  List appfields = applyRequestsToAppfields(request, response, attr);//report changes
		
	String msg0 = getRequests(request, response, attr);//get client params
	if (msg0 != null) return; //request ended with a message
		
 	HttpSession session = request.getSession();
	    // A new session marks the first visit on attr.
	    if (session.isNew() )
	       attr.isFirstTime=true;
 		
	 // init=1 resets PageMaker and reloads the application config before checkReload and the
	 // config error check run.
	 if (attr.init==1){ PageMaker.reset();
	 				    loadAppConfig(null,null);//reload app config
	 } 
	 
 	 checkReload(attr, request);
 	    
 	 // A config load error ends the request with HTTP 500 and the message, before any SQL is
 	 // built.
 	 if (_appConfig.errorMsg!=null){
 	 	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
 	 	 "Application failed for reason: "+_appConfig.errorMsg);
 	 	return;
 	 }
 	 
 	 // One map is filled by setMapdata and read by sendPage in every branch that renders a report.
 	 Map dataMap = new HashMap();
 	 
  //Display existing report using Sort row link (get page does not run sql/calc)
     if(attr.reorder!=null&&attr.reorder.equals("Y")){
		//get existing unsorted list raw data
		List report = (List)session.getAttribute(_sessionKeyForReport);

		// With no stored report in the session, the request falls through and runs the full query
		// path like a normal run.
		if(report!=null){
			report = sortReport(report,attr);
			report = TableSection.checkTop10(report, _appConfig.top_records);
			setGreyNames(appfields,attr);
			String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);	
			attr.isReportPage=true;			
			UtilRpt.writeHeadSplash(attr,this.getClass(),response);	
			// The records list is empty here, so "row" and "row0" become blank Fields and only the
			// grand total comes from the stored report.
			setMapdata(new ArrayList(),(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
			sendPage(request,response,report,attr,dataMap); 
			return; 
	    }
	 }//end reorder - resorting without rerunning query 
	 
  // application security 	
	 String appSec = appSec(request,_library,_appName);
	 // A failed security check keeps its message and forces run=0, so the next block shows the
	 // prompt page instead of running.
	 if (!appSec.equals("OK")){
		attr.setMessage(appSec); attr.setRun(0);
	 }

  // display prompt page - no run yet
     if(attr.getRun()==0) {
     	displayPrompt(request, response, dataMap, appfields, attr);
     	return;
     } 
  // Prompt keys validation
     attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
     // Index 0 of the runtime sequences is skipped, so only entries 1 and up have their error
     // codes turned into descriptions.
     if(attr.hasError){
	 	int n=attr.getRuntimeSequences().size();
	 	for (int i=1;i<n;i++){
	 		RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
	 		rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
		}
     	displayPrompt(request, response, dataMap, appfields, attr);
     	return;
     }

   // build database query 
     SqlStatement sqlstmt = null;
     // Picks the SQL dialect from the configured database type; the report builder then rewrites
     // the initial statement with the prompt values.
     SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		 ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		 
     sqlstmt = getInitSql2(attr);
		 rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);//Update keys/fields and change query for prompting    
		 
	 //store sqlstmt in session
     session.setAttribute(_sessionKeyForStmt, sqlstmt);
    
	 // Runs after the statement is stored in the session, with the same statement object.
	 CheckSecureBy(request,sqlstmt, attr);
     // The browser is redirected first, then R00953t gets the same request, response, fields and
     // statement on a new thread, and doGet returns without waiting.
     if(attr.getEmail_send()==1){ 
        //Email the report when requested
     	response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));	
     	Runnable email = new R00953t(request, response, dataMap, appfields, attr, sqlstmt);
		new Thread(email).start();//run report and email in a background thread
	 	return;
	 }
	 
// run query to produce a report	    
     queryAndSend(  request,  response, dataMap,  appfields,  attr, getVisitor(request), sqlstmt);
	 log.info("  -----> "+_library + "/" +_appName + " ends."); 
  	}//end doGet   

//----- Query -------------
void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
		Map dataMap,List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
		throws ServletException,java.io.IOException {	 
	 // The header and splash are written before the query runs.
	 UtilRpt.writeHeadSplash(attr,this.getClass(),response);
// run query and return a list collecting all records
 	 String[] dspsqlar = new String[1];
	 List records= queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar, sqlstmt);
 // Create calculated data for query records
 	 doCalculation(request,records,appfields);
 // Format query data into character fields (e.g. currency characters / dates)	 
   	 formatResult(records,appfields,attr);
 // Return input records totaled plus Totals
 	 List report = new ArrayList();	
 	 // Fills report with TableSections; records keep their formatted values.
 	 doTotals(records,appfields,report,attr);
   
 	 setMapdata(records,report,dataMap,attr);
 	   
     HttpSession session = request.getSession();
 	 // Stores the report only when advanced sort is on, so a later reorder request has something
 	 // to re-sort.
 	 if(attr.getAdvancedSort()==1&&session!=null){
 	 // Save report in session, unsorted, to allow later resorting
 		session.setAttribute(_sessionKeyForReport, report);
 	 }
 	 
     // Sorts only when the client named a current sort column; otherwise sections stay in query
     // order.
     if (attr.getCur_sort_col()!=null&&attr.getCur_sort_col().length()>0)
     	report = sortReport(report,attr);
     
     // The top-records cut comes after sorting, so the kept rows follow the chosen order.
     report = TableSection.checkTop10(report, _appConfig.top_records);
     setDebugData(dspsqlar[0],attr,request);
     attr.isReportPage=true; 
     // Gives the page a blank row of this report's Field type.
     attr.emptyRow = new Field();
   	 sendPage(request,response,report,attr,dataMap);  
	}

  /**
   * Runs the prepared statement and returns the mapped rows, leaving any error or empty-result
   * message on attr. The default sort is taken from the first key field. A request parameter
   * sort_typ overrides it.
   */
  List queryList(HttpServletRequest request,HttpServletResponse response, 
    Map dataMap, List appfields,PageAttrRpt attr, Visitor visitor, 
    String[] dspsqlar, SqlStatement sqlstmt)throws ServletException,java.io.IOException {
    
//Set sort key and sort order
    AppField firstKey = AppField.firstKey(appfields);
    // With the fields from appFields this is RETRN, the only field given a key.
    attr.setSort_column(firstKey.name);
    // An "ASC" key maps to 1 and anything else to 0; sort_typ from the request replaces this
    // default when present.
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
    
    int sortType = Util.getRequestParam( request,"sort_typ",sortTypeApp);
    attr.setSort_type(sortType);
	        
	setGreyNames(appfields,attr);
	List records= new ArrayList();
	String dspsql = sqlstmt.sqlstmt;
// run query and return a list collecting all records
	if (!attr.hasError){
		QueryObj queryobj = new QueryObj();
		runQuery(queryobj, sqlstmt, attr);
    	records = queryobj.getListResult();
    	String runError = queryobj.getError();
    	
     	// A run error takes priority; the "record-does-not-exist" message is set only when the
     	// query succeeded with zero rows.
     	if (runError!=null&&runError.trim().length()>0)
     		attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
     	else
    	if (records.size()==0) 
    	   	attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
    	   	
    	// A result larger than max_web_records is emptied unless this is a prompt page, so an
    	// oversized result renders no rows.
    	if (records.size()>_appConfig.max_web_records&&!attr.ispromptPage)
    		records.clear();	
    	// Replaces the pre-built text with the SQL QueryObj reports, which is what setDebugData
    	// later receives.
    	dspsql = queryobj.getSql().sqlstmt;
     } 
	dspsqlar[0] = dspsql;
    return records;
    }
   
  //=====================================================================================      
   

   public void initApplicationAttributes() {
          // Identifies the report and wires the query to Mapper, so every result row becomes a
          // Field.
          _appName = "R00953";
          _appNumber = 953;
          _library = "GARTANIA";
          _query = new DbQuery(new Mapper());
        // initial visible section selections (0=turn off, 1=turn on)
          _showDetailDft = 1;
          // Total level 0 (grand total) is shown by default and level 1 (the RETRN break) is not;
          // doTotals uses the same indexes.
          _showTotalDft[0]  = 1;
          _showTotalDft[1]  = 0;
          _newPage[1] = false;

   }
	
  /**
   * Exposes first and last detail rows and the grand total to the page under fixed keys. "row0"
   * gets the last record and "row" the first. Both are blank Fields when records is empty.
   */
  public void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr){	
	int rows = records.size();
	
	Field f0 = (rows>0) ? (Field)records.get(0):new Field();
	Field fl = (rows>0) ? (Field)records.get(rows-1):new Field();
	Field fg = new Field();
	if(report.size()>0){	
		// The last section is the level 0 one added at the end of doTotals; its subtotal 0 holds
		// the grand total, or a Field(0) placeholder when G_TOTAL is off.
		TableSection gsec = (TableSection)report.get(report.size()-1);
		fg = (Field)gsec.getSubtotals().get(0);
	 }
	dataMap.put("row0", fl);
	dataMap.put("row", f0);
	dataMap.put("grandTotal", fg);
	// The same grand-total object is stored under both keys.
	dataMap.put("grandTotal0", fg);
	dataMap.put("calc",new Calc(attr));
    }
	
   List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr){

     List appfields = attr.appFields(); 
     // Each flag defaults to 0 when the parameter is missing, so details and both total levels are
     // hidden unless requested.
     attr.showDetail = Util.getRequestParam( req,"D_DETAIL",0); 
     attr.showTotal[0] = Util.getRequestParam( req,"G_TOTAL",0);
     attr.showTotal[1] = Util.getRequestParam( req,"S_RETRN",0);
     return appfields;
    }
	   
 void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap,List appfields, PageAttrRpt attr) throws ServletException,java.io.IOException {
	
    // A null report tells sendPage there are no sections, so only the prompt is rendered.
    sendPage(request,response,null,attr,dataMap);
	}
	

   /**
    * Fills the three calculated columns on every row. Each row is seeded with the carried values,
    * then userMethod1C, 2C and 3C run in order. Each method also writes DATLST_o back, so a change
    * by one translator call feeds the next.
    */
   void doCalculation(HttpServletRequest req, List rows,List appfields){
   
          	
  	CalcUtil util = new CalcUtil();
  	String CALCULA001 = "";
  	double CALCULA002 = 0d;
  	double CALCULA003 = 0d;
  	
    Iterator iter = rows.iterator();  
  	while(iter.hasNext()){
		Field row = (Field) iter.next();
			// The carried locals are read back before the matching user method changes the field,
			// so a method's result never reaches the next row. CALCULA002_o and CALCULA003_o start
			// at 0 on every row.
			row.setCALCULA001_o(((ICalcUtil) util).htmlChar(CALCULA001));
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

   void formatResult(List rows,List appfields, PageAttrRpt attr){
     // Numbers are formatted with the output format chosen on attr.
     IFormatNumber fmt = new NumberFormat(attr.outfmt);

     Iterator iter = rows.iterator(); 
     while(iter.hasNext()){
		Field row = (Field) iter.next();
		formatRow(row,appfields,fmt);
     }
   }
   
   /**
    * Turns each raw "_o" value into its display string, looked up by the AppField name. Calculated
    * columns are formatted here too, so doCalculation must run first.
    */
   void formatRow(Field row, List appfields, IFormatNumber fmt){
       row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
       row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
       row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS",appfields));
       row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
       row.setTIMESR(fmt.format(row.getTIMESR_o(),"TIMESR",appfields));
       row.setDATLST(fmt.format(row.getDATLST_o(),"DATLST",appfields));
       row.setPRGNAM(fmt.format(row.getPRGNAM_o(),"PRGNAM",appfields));
       row.setPRGLIB(fmt.format(row.getPRGLIB_o(),"PRGLIB",appfields));
       row.setMSGLB(fmt.format(row.getMSGLB_o(),"MSGLB",appfields));
       row.setMSGFL(fmt.format(row.getMSGFL_o(),"MSGFL",appfields));
       // The lookup key is "CSAT#", the AppField name, while the Java property is CSATP_.
       row.setCSATP_(fmt.format(row.getCSATP__o(),"CSAT#",appfields));
       row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM",appfields));
       row.setLIBRA(fmt.format(row.getLIBRA_o(),"LIBRA",appfields));
       row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
       row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));
       row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
       row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
       row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields));
   }
	

    /**
     * Groups rows by breaks in RETRN_o and builds TableSections into report. Level 1 sections
     * close each group and the final level 0 section carries the grand total. For RETRN 5,5,7 the
     * third row closes a level 1 section with two rows and RETRN total 10. The end adds a level 0
     * section holding row 3, grand total 17 and subtotal 7.
     */
    void doTotals(List rows,  List appfields,List report, PageAttrRpt attr) {

    List details = new ArrayList();
    // Index 0 is the grand total and index 1 the RETRN-break subtotal, matching showTotal and the
    // level numbers.
    int subTotals = 2;
    Field[] totals= new Field[subTotals];
    for(int i=0;i<subTotals;i++) totals[i]=new Field();
    
    // Placeholder only: firstTime skips the comparison on the first row, so this value is never
    // compared.
    BigDecimal saveRETRN = new BigDecimal(Math.PI);
    boolean firstTime = true;
    
    Iterator iter = rows.iterator();  
     while(iter.hasNext()){
		Field row = (Field) iter.next();  
	    if (!firstTime){
	      // BigDecimal.compareTo ignores scale, so 5 and 5.00 count as the same group; breaks
	      // happen only while attr includes key 1.
	      if (saveRETRN.compareTo(row.getRETRN_o())!=0&&
	      attr.includeKey(1)){
	 		  addSection(details,totals,1,appfields,report,attr);
	 		  details = new ArrayList();
	   	  }
		}
        details.add(row);
        // The current row is added after any break, so it opens the new group and adds to totals
        // from a fresh start.
        addSubtotal1(totals,row);
        saveRETRN = row.getRETRN_o();
   
        firstTime = false;
	}
    // Nothing is added for an empty result, so the report list stays empty and setMapdata falls
    // back to a blank grand total.
    if (rows.size()>0) 
       addSection(details,totals,0,appfields, report, attr);
  }

     
   /**
    * Adds one row into every total level. Numeric columns are summed and text columns take the
    * latest row's value. New Fields start their BigDecimals at zero and mapRow replaces null
    * numbers with zero, so add never sees null.
    */
   void addSubtotal1(Field[] totals, Field row){
    	for(int i=0;i<totals.length;i++){
			Field total = totals[i];
				// Within a level 1 group all RETRN values match, so this subtotal is RETRN times
				// the row count, e.g. two rows of 5 give 10.
				total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
				total.setPROFL_o(row.getPROFL_o());
				total.setRETDS_o(row.getRETDS_o());
				total.setPRCRT_o(row.getPRCRT_o());
				total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
				total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
				total.setPRGNAM_o(row.getPRGNAM_o());
				total.setPRGLIB_o(row.getPRGLIB_o());
				total.setMSGLB_o(row.getMSGLB_o());
				total.setMSGFL_o(row.getMSGFL_o());
				total.setCSATP__o(total.getCSATP__o().add(row.getCSATP__o()));
				total.setFILNM_o(row.getFILNM_o());
				total.setLIBRA_o(row.getLIBRA_o());
				total.setRECRD_o(row.getRECRD_o());
				total.setFILDS_o(row.getFILDS_o());
				total.setCALCULA001_o(row.getCALCULA001_o());
				total.setCALCULA002_o(total.getCALCULA002_o().add(row.getCALCULA002_o()));
				total.setCALCULA003_o(total.getCALCULA003_o().add(row.getCALCULA003_o()));

    	}
   }
	
 
  /**
   * Closes a group as a TableSection. Levels below this one get Field(0) placeholders so subtotal
   * index i always means total level i. Levels from this one up are emitted and then reset. A
   * level 1 section holds a placeholder at 0 and the RETRN subtotal at 1; level 0 holds both
   * levels.
   */
  void addSection(List details, Field[] totals, int level, 
     List appfields,List report,PageAttrRpt attr){
    
  	IFormatNumber fmt = new NumberFormat();
   	TableSection section = new TableSection();
   	section.setLevel(level);
   	// The last-detail list is set even when detail rows are hidden.
   	section.setLastDetail(details);
   	if (attr.showDetail == 1) 
  	   	section.setDelailRows(details);
  	section.setLastDetailBlank(new Field());
   	for(int i=0;i<level;i++){
     	section.getSubtotals().add(new Field(0));
     	section.getSubtotalsc().add(new Field(0));
   	}  	
   	
    for(int i=level;i<totals.length;i++){
    	// A hidden level still takes a Field(0) slot, which keeps indexes aligned for setMapdata
    	// and Sorter.
    	if (attr.showTotal[i] == 1){
			formatRow(totals[i], appfields,fmt);
      		section.getSubtotals().add(totals[i]);     
    	}else
      		section.getSubtotals().add(new Field(0));     
       	// subtotalsc always gets the real total, whether or not the level is shown.
       	section.getSubtotalsc().add(totals[i]);
     	// With two levels this is true only for level 0.
     	if (level<totals.length-1) 
         	setCalcTotal(report,i,totals[i]);
        // A fresh Field restarts the sums at zero for the next group.
        totals[i] = new Field();
   	}
   report.add(section);
  }
   
   /**
    * Applies userMethod1C to each row of a list.
    */
   private void userMethod1(List rows,HttpServletRequest req, List appfields){
  		Iterator iter = rows.iterator();
  		while(iter.hasNext()){
  			Field row = (Field) iter.next();
  			userMethod1C(row, req, appfields);
  		}
  	}

  
   /**
    * Passes DATLST_o and CALCULA001_o to MrcDateTranslator in a 64-slot string array. convert
    * works on the array, and both values are read back from the slots they were written to. A null
    * value would be written as the text "null".
    */
   private void userMethod1C(Field row,HttpServletRequest req, List appfields){
   		MrcDateTranslator extobj1 = new MrcDateTranslator();
   		NumberFormat fmt = new NumberFormat();

  		String[] pValue = new String[64];
  	
   		pValue[0] = ""+row.getDATLST_o();
		pValue[52] = ""+row.getCALCULA001_o();
		extobj1.convert(pValue);
		
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));
		row.setCALCULA001_o(pValue[52]);

 	}

 

    /**
     * Applies userMethod2C to each row of a list.
     */
    private void userMethod2(List rows,HttpServletRequest req, List appfields){
  		Iterator iter = rows.iterator();
  		while(iter.hasNext()){
  			Field row = (Field) iter.next();
  			userMethod2C(row, req, appfields);
  		}
  	}

  
   /**
    * Same exchange as userMethod1C, using slot 47 for CALCULA002_o. The result is parsed back to a
    * BigDecimal through Utils.getBigDecimal.
    */
   private void userMethod2C(Field row,HttpServletRequest req, List appfields){
   		MrcDateTranslator extobj2 = new MrcDateTranslator();
   		NumberFormat fmt = new NumberFormat();

  		String[] pValue = new String[64];
  	
   		pValue[0] = ""+row.getDATLST_o();
		pValue[47] = ""+row.getCALCULA002_o();
		extobj2.convert(pValue);
		
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));
		row.setCALCULA002_o(Utils.getBigDecimal(pValue[47]));

 	}

 

    /**
     * Applies userMethod3C to each row of a list.
     */
    private void userMethod3(List rows,HttpServletRequest req, List appfields){
  		Iterator iter = rows.iterator();
  		while(iter.hasNext()){
  			Field row = (Field) iter.next();
  			userMethod3C(row, req, appfields);
  		}
  	}

  
   /**
    * Same exchange as userMethod1C, using slot 55 for CALCULA003_o. The result is parsed back to a
    * BigDecimal.
    */
   private void userMethod3C(Field row,HttpServletRequest req, List appfields){
   		MrcDateTranslator extobj3 = new MrcDateTranslator();
   		NumberFormat fmt = new NumberFormat();

  		String[] pValue = new String[64];
  	
   		pValue[0] = ""+row.getDATLST_o();
		pValue[55] = ""+row.getCALCULA003_o();
		extobj3.convert(pValue);
		
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));
		row.setCALCULA003_o(Utils.getBigDecimal(pValue[55]));

 	}

 


	/**
	 * With sortTotals the list holds TableSections compared by the subtotal at lastLvl; otherwise
	 * it holds Fields compared directly. Collections.sort is stable, so equal keys keep their
	 * order.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals){

		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol,colType,lastLvl));
        else
			Collections.sort(list, new Sorter(sortCol,colType));   	
		
	}   	   

   class Sorter
   implements Comparator{
   private String name;
   /**
    * Holds -1 when the requested sort type is 1 and 1 otherwise; compare multiplies its result by
    * this.
    */
   private int aord;
   private int lastLvl;
   private boolean sortTotals;
    
   public Sorter(String name,int aord){
   	 this.name = name;  
   	 this.aord = aord==1?-1:1;;
   	}
   
   public Sorter(String name,int aord,int lastLvl){
   	 this(name,aord);
   	 this.lastLvl=lastLvl;
   	 sortTotals = true;
   }
   
   /**
    * Picks the two Fields to compare, then compares the one column named in name. A name matching
    * no branch leaves comp at 0, so the list order stays as it was.
    */
   public int compare(Object o1,Object o2){
   	
   	    Field f1 = null;
   	    Field f2 = null;
   	    if (sortTotals) {
   		TableSection sec1 = (TableSection)o1;
   		TableSection sec2 = (TableSection)o2;
   		// Assumes every section has a subtotal at lastLvl; addSection's placeholders give each
   		// section one entry per total level.
   		f1 = (Field)sec1.getSubtotals().get(lastLvl);
		f2 = (Field)sec2.getSubtotals().get(lastLvl);
		}else{
		f1 = (Field)o1;
		f2 = (Field)o2;
   		}
	
		int comp = 0;
    if (name.equals("RETRN"))
		comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");
   	if (name.equals("PROFL"))
		comp = CompareValue.compare(f1.getPROFL_o(),f2.getPROFL_o()," "," ","");
   	if (name.equals("RETDS"))
		comp = CompareValue.compare(f1.getRETDS_o(),f2.getRETDS_o()," "," ","");
   	if (name.equals("PRCRT"))
		comp = CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o()," "," ","");
   	if (name.equals("TIMESR"))
		comp = CompareValue.compare(f1.getTIMESR_o(),f2.getTIMESR_o()," "," ","");
   	if (name.equals("DATLST"))
		comp = CompareValue.compare(f1.getDATLST_o(),f2.getDATLST_o()," "," ","");
   	if (name.equals("PRGNAM"))
		comp = CompareValue.compare(f1.getPRGNAM_o(),f2.getPRGNAM_o()," "," ","");
   	if (name.equals("PRGLIB"))
		comp = CompareValue.compare(f1.getPRGLIB_o(),f2.getPRGLIB_o()," "," ","");
   	if (name.equals("MSGLB"))
		comp = CompareValue.compare(f1.getMSGLB_o(),f2.getMSGLB_o()," "," ","");
   	if (name.equals("MSGFL"))
		comp = CompareValue.compare(f1.getMSGFL_o(),f2.getMSGFL_o()," "," ","");
   	// Matched by the Java name CSATP_, not the AppField name "CSAT#".
   	if (name.equals("CSATP_"))
		comp = CompareValue.compare(f1.getCSATP__o(),f2.getCSATP__o()," "," ","");
   	if (name.equals("FILNM"))
		comp = CompareValue.compare(f1.getFILNM_o(),f2.getFILNM_o()," "," ","");
   	if (name.equals("LIBRA"))
		comp = CompareValue.compare(f1.getLIBRA_o(),f2.getLIBRA_o()," "," ","");
   	if (name.equals("RECRD"))
		comp = CompareValue.compare(f1.getRECRD_o(),f2.getRECRD_o()," "," ","");
   	if (name.equals("FILDS"))
		comp = CompareValue.compare(f1.getFILDS_o(),f2.getFILDS_o()," "," ","");
   	if (name.equals("CALCULA001"))
		comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");
   	if (name.equals("CALCULA002"))
		comp = CompareValue.compare(f1.getCALCULA002_o(),f2.getCALCULA002_o()," "," ","");
   	if (name.equals("CALCULA003"))
		comp = CompareValue.compare(f1.getCALCULA003_o(),f2.getCALCULA003_o()," "," ","");

		// With aord -1, a result of 1 from CompareValue becomes -1, reversing the order.
		return(comp*aord);
	  
   }     
    } 
//----------------------------------------------------------------------------------  
	  	
	static class Mapper extends ResultMapper{
  
 /**
  * Reads columns 1 to 15 by position, so the query's select order decides which value lands in
  * which field. Numeric columns pass through checkNull so later sums never meet null.
  */
 public Object mapRow(ResultSet rs, int index) throws SQLException { 
 	Field row = new Field();
 		row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
 		row.setPROFL_o(rs.getString(2));
 		row.setRETDS_o(rs.getString(3));
 		row.setPRCRT_o(rs.getString(4));
 		row.setTIMESR_o(checkNull(rs.getBigDecimal(5)));
 		row.setDATLST_o(checkNull(rs.getBigDecimal(6)));
 		row.setPRGNAM_o(rs.getString(7));
 		row.setPRGLIB_o(rs.getString(8));
 		row.setMSGLB_o(rs.getString(9));
 		row.setMSGFL_o(rs.getString(10));
 		row.setCSATP__o(checkNull(rs.getBigDecimal(11)));
 		row.setFILNM_o(rs.getString(12));
 		row.setLIBRA_o(rs.getString(13));
 		row.setRECRD_o(rs.getString(14));
 		row.setFILDS_o(rs.getString(15));
 	return row;
 }
 /**
  * A SQL NULL becomes zero.
  */
 BigDecimal checkNull(BigDecimal bd){
			return bd==null?new BigDecimal(0):bd;	
		}
}
	  	
/**
 * One report row. Each column has a raw "_o" value set by mapRow or the calculations and a display
 * string set by formatRow. The same class holds totals and placeholders.
 */
public static class Field
  implements FieldRow{
		/**
		 * Display strings start empty and numeric raw values start at zero, which addSubtotal1
		 * relies on when summing into a new total.
		 */
		private String RETRN="";
		private BigDecimal RETRN_o=new BigDecimal(0);
		private String PROFL="";
		private String PROFL_o="";
		private String RETDS="";
		private String RETDS_o="";
		private String PRCRT="";
		private String PRCRT_o="";
		private String TIMESR="";
		private BigDecimal TIMESR_o=new BigDecimal(0);
		private String DATLST="";
		private BigDecimal DATLST_o=new BigDecimal(0);
		private String PRGNAM="";
		private String PRGNAM_o="";
		private String PRGLIB="";
		private String PRGLIB_o="";
		private String MSGLB="";
		private String MSGLB_o="";
		private String MSGFL="";
		private String MSGFL_o="";
		private String CSATP_="";
		private BigDecimal CSATP__o=new BigDecimal(0);
		private String FILNM="";
		private String FILNM_o="";
		private String LIBRA="";
		private String LIBRA_o="";
		private String RECRD="";
		private String RECRD_o="";
		private String FILDS="";
		private String FILDS_o="";
		private String CALCULA001="";
		private String CALCULA001_o="";
		private String CALCULA002="";
		private BigDecimal CALCULA002_o=new BigDecimal(0);
		private String CALCULA003="";
		private BigDecimal CALCULA003_o=new BigDecimal(0);
		 
   /**
    * Defaults to 1; Field(0) builds the placeholders addSection uses for hidden or missing total
    * levels.
    */
   private int dsp = 1;
   
		public Field(){}
	
    public String getRETRN() { return RETRN; }
    public void setRETRN(String value) {  RETRN = value;  }
   	public BigDecimal getRETRN_o() { return RETRN_o; }
    public void setRETRN_o(BigDecimal value) {  RETRN_o = value;  }
    public String getPROFL() { return PROFL; }
    public void setPROFL(String value) {  PROFL = value;  }
   	public String getPROFL_o() { return PROFL_o; }
    public void setPROFL_o(String value) {  PROFL_o = value;  }
    public String getRETDS() { return RETDS; }
    public void setRETDS(String value) {  RETDS = value;  }
   	public String getRETDS_o() { return RETDS_o; }
    public void setRETDS_o(String value) {  RETDS_o = value;  }
    public String getPRCRT() { return PRCRT; }
    public void setPRCRT(String value) {  PRCRT = value;  }
   	public String getPRCRT_o() { return PRCRT_o; }
    public void setPRCRT_o(String value) {  PRCRT_o = value;  }
    public String getTIMESR() { return TIMESR; }
    public void setTIMESR(String value) {  TIMESR = value;  }
   	public BigDecimal getTIMESR_o() { return TIMESR_o; }
    public void setTIMESR_o(BigDecimal value) {  TIMESR_o = value;  }
    public String getDATLST() { return DATLST; }
    public void setDATLST(String value) {  DATLST = value;  }
   	public BigDecimal getDATLST_o() { return DATLST_o; }
    public void setDATLST_o(BigDecimal value) {  DATLST_o = value;  }
    public String getPRGNAM() { return PRGNAM; }
    public void setPRGNAM(String value) {  PRGNAM = value;  }
   	public String getPRGNAM_o() { return PRGNAM_o; }
    public void setPRGNAM_o(String value) {  PRGNAM_o = value;  }
    public String getPRGLIB() { return PRGLIB; }
    public void setPRGLIB(String value) {  PRGLIB = value;  }
   	public String getPRGLIB_o() { return PRGLIB_o; }
    public void setPRGLIB_o(String value) {  PRGLIB_o = value;  }
    public String getMSGLB() { return MSGLB; }
    public void setMSGLB(String value) {  MSGLB = value;  }
   	public String getMSGLB_o() { return MSGLB_o; }
    public void setMSGLB_o(String value) {  MSGLB_o = value;  }
    public String getMSGFL() { return MSGFL; }
    public void setMSGFL(String value) {  MSGFL = value;  }
   	public String getMSGFL_o() { return MSGFL_o; }
    public void setMSGFL_o(String value) {  MSGFL_o = value;  }
    public String getCSATP_() { return CSATP_; }
    public void setCSATP_(String value) {  CSATP_ = value;  }
   	public BigDecimal getCSATP__o() { return CSATP__o; }
    public void setCSATP__o(BigDecimal value) {  CSATP__o = value;  }
    public String getFILNM() { return FILNM; }
    public void setFILNM(String value) {  FILNM = value;  }
   	public String getFILNM_o() { return FILNM_o; }
    public void setFILNM_o(String value) {  FILNM_o = value;  }
    public String getLIBRA() { return LIBRA; }
    public void setLIBRA(String value) {  LIBRA = value;  }
   	public String getLIBRA_o() { return LIBRA_o; }
    public void setLIBRA_o(String value) {  LIBRA_o = value;  }
    public String getRECRD() { return RECRD; }
    public void setRECRD(String value) {  RECRD = value;  }
   	public String getRECRD_o() { return RECRD_o; }
    public void setRECRD_o(String value) {  RECRD_o = value;  }
    public String getFILDS() { return FILDS; }
    public void setFILDS(String value) {  FILDS = value;  }
   	public String getFILDS_o() { return FILDS_o; }
    public void setFILDS_o(String value) {  FILDS_o = value;  }
    public String getCALCULA001() { return CALCULA001; }
    public void setCALCULA001(String value) {  CALCULA001 = value;  }
   	public String getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(String value) {  CALCULA001_o = value;  }
    public String getCALCULA002() { return CALCULA002; }
    public void setCALCULA002(String value) {  CALCULA002 = value;  }
   	public BigDecimal getCALCULA002_o() { return CALCULA002_o; }
    public void setCALCULA002_o(BigDecimal value) {  CALCULA002_o = value;  }
    public String getCALCULA003() { return CALCULA003; }
    public void setCALCULA003(String value) {  CALCULA003 = value;  }
   	public BigDecimal getCALCULA003_o() { return CALCULA003_o; }
    public void setCALCULA003_o(BigDecimal value) {  CALCULA003_o = value;  }
 
    public int getDsp(){return dsp;}

    public Field(int dsp){ this.dsp = dsp; }
     
    /**
     * Returns the display strings in the same column order as appFields, so they are empty until
     * formatRow has run.
     */
    public  List rowValues(){
			List row = new ArrayList();
			row.add(RETRN);
			row.add(PROFL);
			row.add(RETDS);
			row.add(PRCRT);
			row.add(TIMESR);
			row.add(DATLST);
			row.add(PRGNAM);
			row.add(PRGLIB);
			row.add(MSGLB);
			row.add(MSGFL);
			row.add(CSATP_);
			row.add(FILNM);
			row.add(LIBRA);
			row.add(RECRD);
			row.add(FILDS);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(CALCULA003);

	 	  return row;
		}
  }
//----------------------------------------------------------------------------------  
	  	
public static class Page extends PageAttrRpt {
 

   	/**
   	 * Sets up the tables, join and where clause as soon as the page attributes are created.
   	 */
   	public Page(){ 
   		setFiles();
   	} 
   	
	public void setAdvSearchValues(List fields){}
   
    /**
     * Builds a new list on every call, in the order rowValues uses. RETRN is the only key,
     * ascending, which queryList takes as the default sort. The three CALCULA fields are marked as
     * calculations, not query columns.
     */
    public   List appFields(){

		AppField fld = null;
		List fields = new ArrayList();
		fld = new AppField("RETRN",5,"00"," "," ",1,"","Application #","####");
		fld.setKey(1,"ASC",null,null);
		fields.add(fld);  
		fld = new AppField("PROFL",10,"  "," "," ",1,"","Profile","");
		fields.add(fld);  
		fld = new AppField("RETDS",100,"  "," "," ",1,"","Description","");
		fields.add(fld);  
		fld = new AppField("PRCRT",10,"  "," "," ",1,"","Author","");
		fields.add(fld);  
		fld = new AppField("TIMESR",5,"00"," "," ",1,"","Times Run","####");
		fields.add(fld);  
		fld = new AppField("DATLST",6,"00"," "," ",1,"","Last run","#0/00/00");
		fields.add(fld);  
		fld = new AppField("PRGNAM",10,"  "," "," ",1,"","Program Name","");
		fields.add(fld);  
		fld = new AppField("PRGLIB",10,"  "," "," ",1,"","Program Library","");
		fields.add(fld);  
		fld = new AppField("MSGLB",10,"  "," "," ",1,"","Msg file library","");
		fields.add(fld);  
		fld = new AppField("MSGFL",10,"  "," "," ",1,"","Message file","");
		fields.add(fld);  
		// Named "CSAT#" here; formatRow looks it up under this name.
		fld = new AppField("CSAT#",3,"00"," "," ",1,"","C/S Type","####");
		fields.add(fld);  
		fld = new AppField("FILNM",10,"  "," "," ",2,"","File Name","");
		fields.add(fld);  
		fld = new AppField("LIBRA",10,"  "," "," ",2,"","Library","");
		fields.add(fld);  
		fld = new AppField("RECRD",10,"  "," "," ",1,"","Record","");
		fields.add(fld);  
		fld = new AppField("FILDS",30,"  "," "," ",2,"","File Description","");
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

			// Called after all columns are added, on the full list.
			addLogicals(fields);
		return fields;
		
	}

  
//----------------------------------------------------------------------------------  
	   
 	void setFiles(){
// Main table with alias T01; join columns and the where clause refer to this alias.
String sqlFile = "GARTANIA.FENNELIN50 T01";
boolean hasJoinFile = true;
String sqlJoinType = " left outer join";
// Each join file lines up by index with sqlJoins; here T02 is joined where RECRD matches in both
// tables.
String[] sqlJoinFile = new String[]{"GARTANIA.FENNELIN01 T02"};
String[] sqlJoins = new String[]{"T01.RECRD=T02.RECRD "};
String[] logicals = new String[0];
String[] logicalFields = new String[0];
// One condition: T01.RETRN equal to "?", a value supplied at run time, combined with AND.
String[][] sqlWhere = new String[][]{{"T01.RETRN", "EQ", "?", "AND"}};

	// The main table is at index 0 and each join table follows at index i+1.
	sqlFiles = new ArrayList();
	sqlFiles.add(0,sqlFile);
	if (sqlJoinFile != null)
		for (int i = 0; i < sqlJoinFile.length; i++ )
			sqlFiles.add(i+1,sqlJoinFile[i]);

		   	this.sqlJoinType = sqlJoinType;
		   	this.sqlJoins = sqlJoins;
		   	this.sqlWhere = sqlWhere;
		   	this.logicals = logicals;
		   	this.logicalFields = logicalFields;
		   	
		   	// Called last, after all SQL parts are assigned on this object.
		   	setRuntimeSeq();
		}
	   

     }
//----------------------------------------------------------------------------------  
	
  public static void main(String[] args){
  	// Command-line entry point; the arguments go straight to runCmd.
  	new R00953s().runCmd(args);
   }

   /**
    * Runs the report without a servlet request: calculation, formatting and totals as in
    * queryAndSend, but with no sorting, top-records cut or session. userMethod1C to 3C receive the
    * null request and do not read it.
    */
   public void runCmd(String[] args){
  	
  	PageAttrRpt attr = new Page();
  	List report = new ArrayList();
    List records= runCmdInit(args,attr);
    // appFields() builds a fresh list on each call, so each step gets its own list of the same
    // fields.
    doCalculation(null,records, attr.appFields());
   	formatResult(records,attr.appFields(), attr);
 	doTotals(records,attr.appFields(),report,attr);
 	Map dataMap = new HashMap();
 	   	setMapdata(records,report,dataMap,attr);
   	attr.emptyRow = new Field();
   	writeReport( attr,dataMap,report);
  }
  
}
