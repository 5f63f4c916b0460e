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

/*
 * This is a report for prompting
 */
public class R00810s extends ReportServlet
{
   private Logger log=LogManager.getLogger(R00810s.class);
   
   @Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// call common things
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0=this.getRequests(request,  response,attr);
		// The mapper is built from the fields after request options were applied, and before any
		// early return.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if(msg0 != null)
			return;		
		
		// check for User-Defined View
		HttpSession session=request.getSession();
		ServletContext context = this.getServletContext();
		UserDefinedView myView=new UserDefinedView(request,response,context,_library+"."+ _appName+"s",this.getVisitor(request).getLoginUser());
		int redirected=myView.runUserDefinedView(session);
		if(redirected != 0)return;
		
		// check if first time
		if(session.isNew()) attr.isFirstTime=true;
		// check if initialization
		if(attr.init==1){
			PageMaker.reset();
			loadAppConfig(null,null);
		}
    	// check configuration
		checkReload(attr,request);
		if(_appConfig.errorMsg != null){
			 response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			 return;
		}

		Map dataMap = new HashMap();
		// set view for view select
		dataMap.put("view_select_list", myView.viewSelectList);
		// set subtotal flags
		setSubtotalLevelsForMap(dataMap, request);
        // calculate new subtotal and sort // from sort_report
        if(attr.reorder != null && attr.reorder.equals("Y")){
        	// A reorder re-sorts the report saved by an earlier run and re-totals it, without
        	// querying the database again.
        	List report=(List) session.getAttribute(this._sessionKeyForReport);
			if(report != null){
				// calculates again subtotals and grandtotal
				report=this.sortReport(report,attr);
				report=TableSection.checkTop10(report,_appConfig.top_records);
				// mark to reset
				setGreyNames(appfields,attr);
				
				String dspsql=(String) session.getAttribute(this._sessionKeyForDspSQL);
				// put back variables
				attr.isReportPage=true;
				UtilRpt.writeHeadSplash(attr,this.getClass(),response);
				List savedRecords = this.getRecordsInSession(request,attr);
				formatResult(savedRecords,appfields,attr);
				setMapdata(savedRecords, report,dataMap,attr);
				SqlStatement sqlstmt=this.getInitSql2(attr);
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				this.sendPage(request,response,report,attr,dataMap);
				return;
			}
        }

        // check application security
		String appSec=this.appSec(request,_library,_appName);
		// A failed security check does not stop the request; forcing run to 0 sends the user back
		// to the prompt page with the message.
		if(! appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0); 
        }

		SqlStatement sqlstmt=this.getInitSql2(attr); 
		setVariables(request, response, dataMap, appfields, attr,sqlstmt);
		// for first time or back with warning
		if(attr.getRun() == 0){
			this.checkAdvSec(request,response,attr,appfields,sqlstmt);
			setVariables(request, response, dataMap, appfields, attr,sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr,sqlstmt);
			// display prompting page
			return;
		}
	    

		// get prompt values from form and check requirments of fields (application specific)
		attr.hasError=this._formEditor.checkPromptKeys2(attr,appfields);
		// if all prompt values are OK
		if(! attr.hasError){
			// calculate SQL and modify for prompt, sort etc.
			SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder= new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
			session.setAttribute(this._sessionKeyForStmt, sqlstmt);
		} else { 
			// error on prompting
			int n=attr.getRuntimeSequences().size();
			// Entry 0 of the runtime sequences is left as is; only the later prompt entries get
			// their error text resolved.
			for(int i=1; i<n;i++){
				RuntimeSequence rseq=attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
		    this.checkAdvSec(request,response,attr,appfields,sqlstmt);
			setVariables(request, response, dataMap, appfields, attr,sqlstmt);
			if(attr.appConfig.onePage==1){
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				this.sendPage(request,response,null,attr,dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}

			return;
		}	
		// check security
		checkAdvSec(request,response,attr,appfields,sqlstmt);
		CheckSecureBy(request,sqlstmt,attr);
		// calculate system values (LOGIN etc.)
		this.setSystemValues(request,appfields,sqlstmt);
		// email settings
        if(attr.getEmail_send() == 1){
        	// The browser is redirected before the mail runs. The thread gets a copy of this
        	// request and a response of its own, and the short pause keeps the request alive while
        	// it starts.
        	response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));	
            Runnable email=new R00810t(request,response, dataMap,appfields,attr,sqlstmt);
            // run as thread
            new Thread(email).start();
            try {
            	Thread.sleep(1500);
            } catch(InterruptedException e) {e.printStackTrace();}	
            return;
        } 
        queryAndSend(request, response, dataMap, appfields, attr, this.getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

/******************************************************************************
 * Perform query and display on view
 ******************************************************************************/
   void queryAndSend(HttpServletRequest request,HttpServletResponse response,Map dataMap, List appfields,PageAttrRpt attr,Visitor visitor, SqlStatement sqlstmt) 
      throws ServletException, IOException
   {
	   _query = new DbQuery(new Mapper(appfields, _appConfig));
	   UtilRpt.writeHeadSplash(attr,this.getClass(),response);
	   // performs query	    
	   String[] dspsqlar=new String[1];
	   List records = queryList(request, response, dataMap, appfields, attr, visitor,dspsqlar,sqlstmt); 		
 
		   // do report functions (calculations etc.)
	   doCalculation(request,records,appfields);
	   
	   // format if required
	   formatResult(records,appfields,attr);
	   // creating table section for total etc.
	   List report = new ArrayList();
	   doTotals(records,appfields,report,attr);	   
	   setMapdata(records, report,  dataMap,attr);	   
	   request.getSession();
	   // save this list for advanced sort, so we can resort, and add the totals 
	   if(attr.getAdvancedSort() == 1){
		   saveReportInSession(request,report,attr);
	   }	   
	   // if user sorted the list
	if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) 
		report=sortReport(report, attr);
	List report2=TableSection.checkTop10(report, _appConfig.top_records);
	setDebugData(dspsqlar[0],attr,request);
	// set report view
	attr.isReportPage=true;
	// empty row  for select record button
	attr.emptyRow=new Field();
 
	sendPage(request,response,report2,attr,dataMap);  			
	
   }
	
	
 /******************************************************************************
  * Perform query on database
 ******************************************************************************/
	List queryList(HttpServletRequest request,
			HttpServletResponse response,Map dataMap, List appfields,PageAttrRpt attr,Visitor visitor,String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {
		// set sort column
		AppField firstKey=AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		// An ASC first key maps to sort type 1 unless the request passes sort_typ.
		int sortTypeApp=firstKey.key.getAscDesc().equals("ASC") ? 1 : 0 ;
		// get sort type
		int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields,attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// query if no error
		if(! attr.hasError){
			// run the SQL
			QueryObj queryobj = new QueryObj();
			 this.runQuery(queryobj,sqlstmt,attr);
			records = queryobj.getListResult();

			// store records in session for using in sort
			saveRecordsInSession(request, records,attr);
			// The saved one-page records are cleared on every run and stored again only for
			// request type 21 with at least one row, so a stale list never survives an empty
			// result.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if(request !=null && request.getSession() != null) {
			 request.getSession().setAttribute(sesKey,null);
			 if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
				 attr.dbRecordExist=false; 
				 if (records.size() > 0) {
					 request.getSession().setAttribute(sesKey, records);
					 attr.dbRecordExist=true;
				 }
			 }
			}

			// display error message or if not record was found
			String runError=queryobj.getError();
			if(runError!=null && runError.trim().length()>0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
				
			} else {
              // The no-record message is set before the size limit below, so a result that is too
              // large is cleared without a message from here.
              if(records.size()==0) {attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));}				
			}	
            // protect from a large report	
			if(records.size()>_appConfig.max_web_records && ! attr.ispromptPage){
         		   records.clear();
			} 
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0]=dspsql;
		return records;
	}

	 /******************************************************************************
	   * Set application attributes
	  ******************************************************************************/	
	public void initApplicationAttributes(){
		// set application attributes
		_appName = "R00810"; // my name
		_appNumber=810;
		_library = "GARTANIA"; // my library
		
       // set default for details
		_showDetailDft=0;
 		 //set default for subtotals and grandtotal
		_showTotalDft[0]=1;
		// Index 2 is the RETRN subtotal and index 1 the PROFL subtotal; only the grand total and
		// the RETRN subtotal show by default.
		_showTotalDft[2]=1;
		_showTotalDft[1]=0;
		_newPage[2]=false;
		_newPage[1]=false;
	}
	

	
	
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request) {
		
		// These names must match the ones read into attr.showTotal in applyRequestsToAppfields.
		dataMap.put("G_TOTAL", Util.getRequestParam(request,"G_TOTAL",0));
		dataMap.put("S_RETRN", Util.getRequestParam(request,"S_RETRN",0));
		dataMap.put("S_PROFL", Util.getRequestParam(request,"S_PROFL",0));
	}	
	
	/**
	 * @param rows
	 * @param report
	 * @param dataMap
	 * @param attr
	 */
	public void setMapdata(List rows, List report, Map dataMap,PageAttrRpt attr) {
      int rs=rows.size();
      // An empty result still yields blank rows, so templates never see a missing row or row0.
      Field f0=(rs>0) ? (Field) rows.get(0): new Field();
      Field fl=(rs>0) ? (Field) rows.get(rs-1): new Field();
      Field fg=new Field();
      if(report.size() > 0){
         // The last section is the level 0 one whenever doTotals produced anything, so index 0 is
         // the grand total.
         TableSection gsec=(TableSection) report.get(report.size()-1);
         fg=(Field) gsec.getSubtotals().get(0);
      }
        dataMap.put("row0",fl); // for calculation ,store last row for passing back after report prompting
 		dataMap.put("row",f0); // for maintenance, store First row
		dataMap.put("grandTotal",fg); // grandTotal
		dataMap.put("grandTotal0",fg); // grandTotal0
		dataMap.put("calc",new Calc(attr));
		dataMap.put("grpval", new FixGroupValue()); // group value
		dataMap.put("detailsCounter", rs);
	}
	

	/******************************************************************************
	   * Apply request parameters to application fields
	  ******************************************************************************/
	   List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr)
	  {
	  	List appfields=attr.appFields();
	  	
	  	//set options from parameters
	  	setFieldsAttr(req,attr,appfields);
	  	attr.showDetail=Util.getRequestParam(req,"D_DETAIL",0);
		 
	  	//set options from parameters
		attr.showTotal[0]=Util.getRequestParam(req,"G_TOTAL",0);
		attr.showTotal[2]=Util.getRequestParam(req,"S_RETRN",0);
		attr.showTotal[1]=Util.getRequestParam(req,"S_PROFL",0); 
		
		return appfields;  	
	  }

	/*************************************************************
	 * Display Prompting page
	 * @param request
	 * @param response
	 * @param dataMap
	 * @param appfields
	 * @param attr
	 * @param sqlstmt
	 * @throws ServletException
	 * @throws IOException
	 **************************************************************/
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr,SqlStatement sqlstmt) throws ServletException, IOException {
		setMapdata(new ArrayList(), new ArrayList(), dataMap,attr);
		  // Request type 21 shows the prompt and the data on one page. Dropdowns are filled and a
		  // fresh statement is queried with details off and the PROFL subtotal on.
		  if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			  this.setDropdowns(appfields, attr, sqlstmt);
		  }
		  // delete prior backup
		  String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		  // The earlier one-page backup is dropped before any new query can store one.
		  request.getSession().setAttribute(sesKey,null);
		  
		  if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {			
			  attr.showDetail=0;	
			  attr.showTotal[1]=1; 
			  SqlStatement sqlstmt_d = this.getInitSql2(attr);
			  SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
			  ReportSqlBulder rptSqlbuilder= new ReportSqlBulder(sqlbuilder);
			  rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr); 
			  CheckSecureBy(request, sqlstmt_d, attr);
			  String[] dspsqlar=new String[1];
			  this.setSystemValues(request,appfields,sqlstmt_d);
			  queryList(request, response, dataMap, appfields, attr, this.getVisitor(request), dspsqlar, sqlstmt_d);
		  }
		  this.sendPage(request, response, null, attr,dataMap);
		  return;
	}	
	

	/**
	 * Do report calculations
	 * @param req
	 * @param rows
	 * @param appfields
	 */
	void doCalculation(HttpServletRequest req,List rows,List appfields){
		Field field;
		CalcUtil utcalc=new CalcUtil();
		String workFld="";
        Iterator iter=rows.iterator();
        while(iter.hasNext()){
        	field=(Field) iter.next();
        	//insert calc code here

        }
	}
    
	/*
	 * Runtime system values
	 */
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
		
		CalcUtil utcalc=new CalcUtil();
		String val="";
        //look for system values
		//LOGIN
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


/**
 * Format numeric values
 * @param rows
 * @param appfields
 * @param attr
 */
void formatResult(List rows, List appfields,PageAttrRpt attr) {
	FormatNumber fmt = new NumberFormat(attr.outfmt);
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		formatRow(row, appfields,fmt);
	}
}

	void formatRow(Field row,List appfields, FormatNumber fmt) {
		row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS",appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(),"DATLST",appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(),"TIMESR",appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD",appfields));
	}	/**
	 * Calculate totals
	 * @param rows - input list
	 * @param appfields - application fields
	 * @param attr - application attributes
	 * @param report - output list
	 */
	void doTotals(List rows, List appfields, List report,PageAttrRpt attr) {
		List details=new ArrayList();
		Field row;	
		// totals for each level 
		int subTotals=3;
		Field[] totals= new Field[subTotals];
		for(int i=0;i<subTotals;i++){
		   totals[i]=new Field();
		}
		// control fields for total
		BigDecimal saveRETRN=new BigDecimal(3.141592653589793);
		String savePROFL="";
		boolean firstTime=true;
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field) iter.next();
			//subtotal and control records
			if(! firstTime ){
				// A PROFL change takes precedence and closes level 1, which also clears level 2.
				// The RETRN test runs only when PROFL is unchanged. Example: rows
				// (A,1),(A,2),(B,1) give a level 2 section after row 1, a level 1 section after
				// row 2, and a level 0 section at the end.
				if( ! UtilRpt.compString(savePROFL, row.getPROFL_o()) && attr.includeKey(1)) 
			    {
					addSection(details, totals, 1, appfields, report, attr);
					// start a new list of detail for"before"/"change" subtotal 
				    details=new ArrayList();
			    } else
				if(saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2)) 
			    {
					addSection(details, totals, 2, appfields, report, attr);
					// start a new list of detail for"before"/"change" subtotal 
				    details=new ArrayList();
			    }
			}
			// details
			details.add(row);
			// add fields to subtotal list
			addSubtotal1(totals, row);
			// get control fields

			saveRETRN=row.getRETRN_o();  
			savePROFL=row.getPROFL_o(); 
			firstTime=false;       	// no more first item
		}
		// last section
 		if(rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}
	
	
	/**
	 * Every level gets every row. RETRN, DATLST and TIMESR are summed, and the text fields just
	 * carry the latest row's value. Example: TIMESR 3 then 4 gives 7 in all three totals until a
	 * break clears one.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		Field total;
		for(int i=0;i<totals.length;i++){
		   total=totals[i];
			total.setPROFL_o(row.getPROFL_o());
			// add relies on a non-null amount; the Mapper and the Field defaults both supply zero.
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setRETDS_o(row.getRETDS_o());
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setPRCRT_o(row.getPRCRT_o());
			total.setFIELD_o(row.getFIELD_o());
		}
	}
	
	/**
	 * Closing level n resets totals n up to 2 and leaves the lower levels running, so a level 2
	 * break keeps the PROFL and grand totals accumulating.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
	    FormatNumber fmt=  new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if(attr.showDetail == 1)
	       section.setDelailRows(details);
	    section.setLastDetailBlank(new Field());
            // create subtotal row as blank
			for(int i=0;i<level;i++){
		   	 section.getSubtotals().add(new Field(0));
		   	 section.getSubtotalsc().add(new Field(0));
			}
			//subtotals
			for(int i=level;i<totals.length;i++){
			   // A hidden level still adds a zero row to keep the positions, while getSubtotalsc()
			   // keeps the real total for calculations.
			   if(attr.showTotal[i] == 1){
				   // format before adding
				   formatRow(totals[i],appfields,fmt);
				   section.getSubtotals().add(totals[i]);
			   } else {
				   section.getSubtotals().add(new Field(0)); //zero's row
			   }
			   section.getSubtotalsc().add(totals[i]); // for calculation 
			   // calc report calculation
			   if(level < totals.length-1)
			       setCalcTotal(report,i,totals[i]);
               // set for next use
			   totals[i]=new Field(); // clear totals
			}
			report.add(section);
		}
	
	
	
	
	/**
	 * Check normal and advanced securitiy
	 * @param request
	 * @param response
	 * @param attr
	 * @param appfields
	 * @param sqlstmt
	 */
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields,SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype); 		
	}	
	
	public void sortReportList(List list, String sortCol, int colType,int lastLvl,boolean sortTotals){
		if(sortTotals)
            Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		else
			Collections.sort(list,new Sorter(sortCol,colType));
	}
	
	class Sorter implements Comparator {
		   private String name;
		   private int aord;
		   private int lastLvl;
		   private boolean sortTotals;
		   
		   public Sorter(String name, int aord){
		      this.name = name;
		      // A sort type of 1 flips the comparison; any other value keeps the natural order.
		      this.aord= (aord==1) ? -1 : 1;
		   }
		   public Sorter(String name, int aord,int lastLvl){
			 this(name,aord);
			 this.lastLvl=lastLvl; // level for matching totals
			 sortTotals=true;
		   }
		  @Override
		  public int compare(Object o1, Object o2) {
			 Field f1=null;
			 Field f2=null;
			 // For totals, sections are compared by their subtotal row at lastLvl, which
			 // addSection always fills at that index.
			 if(sortTotals){
				 TableSection sec1=(TableSection) o1;
				 TableSection sec2=(TableSection) o2;
         		f1=(Field) sec1.getSubtotals().get(lastLvl);
        		f2=(Field) sec2.getSubtotals().get(lastLvl);
       	  } else {
		        f1 = (Field) o1;
		        f2 = (Field) o2;
		      
		      }     
		     // An unknown column name leaves comp at 0, so Collections.sort keeps the current
		     // order.
		     int comp=0;
		     
		   if(name.equals("PROFL")) {
		        comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o()," "," ","");
		     }
		     
		   if(name.equals("RETRN")) {
		        comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o()," "," ","");
		     }
		     
		   if(name.equals("RETDS")) {
		        comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o()," "," ","");
		     }
		     
		   if(name.equals("DATLST")) {
		        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o()," "," ","");
		     }
		     
		   if(name.equals("TIMESR")) {
		        comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o()," "," ","");
		     }
		     
		   if(name.equals("PRCRT")) {
		        comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o()," "," ","");
		     }
		     
		   if(name.equals("FIELD")) {
		        comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o()," "," ","");
		     }
		     return comp*aord;
		  }
		} // class Sorter
	


/*************************************************************************
 * Result mapper
 *************************************************************************/
static class Mapper extends ResultMapper
 {
   private List appFields;
   private AppConfigRpt appConfig;
   public Mapper(List appFields,AppConfigRpt appConfig)
   {
      this.appFields=appFields;
      this.appConfig=appConfig;
   }
   //this method maps an single row
   @Override
   public Object mapRow(ResultSet rs,int index) throws SQLException
   {
      Field row=new Field();
      // Column positions 1 to 7 must follow the field order PROFL, RETRN, RETDS, DATLST, TIMESR,
      // PRCRT, FIELD.
      row.setPROFL_o(rs.getString(1));
      // Null numbers become zero, so the totals never add a null.
      BigDecimal bg2=checkNull(rs.getBigDecimal(2));
	  bg2=CalcUtil.checkRound(bg2,appConfig.roundDetail,"RETRN",appFields);
      row.setRETRN_o(bg2);
      row.setRETDS_o(rs.getString(3));
      BigDecimal bg4=checkNull(rs.getBigDecimal(4));
	  bg4=CalcUtil.checkRound(bg4,appConfig.roundDetail,"DATLST",appFields);
      row.setDATLST_o(bg4);
      BigDecimal bg5=checkNull(rs.getBigDecimal(5));
	  bg5=CalcUtil.checkRound(bg5,appConfig.roundDetail,"TIMESR",appFields);
      row.setTIMESR_o(bg5);
      row.setPRCRT_o(rs.getString(6));
      row.setFIELD_o(rs.getString(7));
      return row;
   }
   
   BigDecimal checkNull(BigDecimal bd){
   	return (bd== null) ? new BigDecimal(0): bd;
   }
}

    static public class Field implements FieldRow,Serializable {
 
		private String PROFL= ""; 
		private String PROFL_o= "";
		private String RETRN= ""; 
		private BigDecimal RETRN_o= new BigDecimal(0);
		private String RETDS= ""; 
		private String RETDS_o= "";
		private String DATLST= ""; 
		private BigDecimal DATLST_o= new BigDecimal(0);
		private String TIMESR= ""; 
		private BigDecimal TIMESR_o= new BigDecimal(0);
		private String PRCRT= ""; 
		private String PRCRT_o= "";
		private String FIELD= ""; 
		private String FIELD_o= "";
               /**
                * Field(0) builds the blank placeholder rows used in sections; the default
                * constructor shows the row.
                */
               private int dsp; // do not display if not 1

public String getPROFL(){
	return PROFL;
	}
	public void setPROFL(String f){
	this.PROFL =f;
	}
	public String getPROFL_o(){
	return PROFL_o;
	}
	public void setPROFL_o(String f){
	this.PROFL_o =f;
	}
	public String getRETRN(){
	return RETRN;
	}
	public void setRETRN(String f){
	this.RETRN =f;
	}
	public BigDecimal getRETRN_o(){
	return RETRN_o;
	}
	public void setRETRN_o(BigDecimal f){
	this.RETRN_o =f;
	}
	public String getRETDS(){
	return RETDS;
	}
	public void setRETDS(String f){
	this.RETDS =f;
	}
	public String getRETDS_o(){
	return RETDS_o;
	}
	public void setRETDS_o(String f){
	this.RETDS_o =f;
	}
	public String getDATLST(){
	return DATLST;
	}
	public void setDATLST(String f){
	this.DATLST =f;
	}
	public BigDecimal getDATLST_o(){
	return DATLST_o;
	}
	public void setDATLST_o(BigDecimal f){
	this.DATLST_o =f;
	}
	public String getTIMESR(){
	return TIMESR;
	}
	public void setTIMESR(String f){
	this.TIMESR =f;
	}
	public BigDecimal getTIMESR_o(){
	return TIMESR_o;
	}
	public void setTIMESR_o(BigDecimal f){
	this.TIMESR_o =f;
	}
	public String getPRCRT(){
	return PRCRT;
	}
	public void setPRCRT(String f){
	this.PRCRT =f;
	}
	public String getPRCRT_o(){
	return PRCRT_o;
	}
	public void setPRCRT_o(String f){
	this.PRCRT_o =f;
	}
	public String getFIELD(){
	return FIELD;
	}
	public void setFIELD(String f){
	this.FIELD =f;
	}
	public String getFIELD_o(){
	return FIELD_o;
	}
	public void setFIELD_o(String f){
	this.FIELD_o =f;
	}
        @Override
        public int getDsp(){
	return dsp;
	}

   public Field() {
     super();
     dsp=1;
   }

   public Field(int dsp) {
     super();
     this.dsp=dsp;
   }
  
  

  public List rowValues() {
		List row=new ArrayList();
	row.add(PROFL);
	row.add(RETRN);
	row.add(RETDS);
	row.add(DATLST);
	row.add(TIMESR);
	row.add(PRCRT);
	row.add(FIELD);
		return row;
	}
 
   } 
	/*************************************************************************
	 * Application page attributes
	 *************************************************************************/	
	public static class Page extends PageAttrRpt{
		public Page(){
		  super();
		  setFiles();
		}
		
		/*
		 * set advanced searh for fields
		 */
		public void setAdvSearchValues(List fields){
		}

		/*
		 * Generated fields by Data Dictionary Utility
		 */
		@Override
		public List appFields(){
		   AppField fld=null;
		   List fields=new ArrayList();

		   // Add Field - from generator 
		   fld= new AppField("PROFL",10,"  ", " "," ",1,"","Profile","");
		   // The key numbers give the break order used by doTotals: PROFL first, then RETRN.
		   fld.setKey(1,"ASC",null,null); 
		   fields.add(fld);
		   // Add Field - from generator 
		   fld= new AppField("RETRN",5,"00", " "," ",1,"","Retrieval #","####");
		   fld.setKey(2,"ASC",null,null); 
		   fields.add(fld);
		   // Add Field - from generator 
		   fld= new AppField("RETDS",100,"  ", " "," ",2,"","Retrieval Desc","");
		   fields.add(fld);
		   // Add Field - from generator 
		   fld= new AppField("DATLST",6,"00", " "," ",2,"","Date last run","###############################-##-##");
		   fields.add(fld);
		   // Add Field - from generator 
		   fld= new AppField("TIMESR",5,"00", " "," ",2,"","Times Run","-###0;###0");
		   fields.add(fld);
		   // Add Field - from generator 
		   fld= new AppField("PRCRT",10,"  ", " "," ",2,"","Profile who created appl","");
		   fields.add(fld);
		   // Add Field - from generator 
		   fld= new AppField("FIELD",50,"  ", " "," ",1,"","Field","");
		   fields.add(fld);
		  
          // add Logicals
		 addLogicals(fields); 
		 return fields;
		}
		

		void setFiles(){
		    //set files
		    String sqlFile="GARTANIA.FENNELIN15 T01";
			
			boolean hasJoinFile=true;
			String sqlJoinType=" left outer join";
			String[] sqlJoinFile= new String[]{
				"GARTANIA.FENNELIN14 T02"};
			// T02 is joined on both RETRN and PROFL, the two report keys; the left outer join
			// keeps T01 rows that have no match.
			String[] sqlJoins= new String[]{
				"T01.RETRN=T02.RETRN AND T01.PROFL=T02.PROFL "};
			String[] logicals=new String[]{}; // logical file NAME
			String[] logicalFields=new String[]{}; //exclude fields in Logicals that conflict with fields existeing files

			// FIELD is filtered by the prompt value that fills the placeholder.
			String[][] sqlWhere=new String[][]{
				{"T01.FIELD", "EQ", "?", "AND", " "},
			};

			
			this.sqlFiles=new ArrayList();
			
				   // The main file must stay at index 0, with join files following in the order of
				   // sqlJoins.
				   sqlFiles.add(0,sqlFile);			
			
			if(sqlJoinFile != null){
			   for(int i=0;i< sqlJoinFile.length;i++)
				   sqlFiles.add(i+1,sqlJoinFile[i]);
			}
			this.sqlJoinType=sqlJoinType;
			this.sqlJoins=sqlJoins;
			this.sqlWhere=sqlWhere;
			this.logicals=logicals;
			this.logicalFields=logicalFields;
		    // Runtime sequences come from the where list above, so this must run after sqlWhere is
		    // set.
		    setRuntimeSeq(); // for prompting

		}
	}//Page
	
	public static void main(String[] args){
		new R00810s().runCmd(args);
	}
	
	public void runCmd(String[] args){
		Page attr=new Page();
		List report=new ArrayList();
		runFromCommand=true;
		initialization();//initialize
		List appFields=attr.appFields(); //get appFields for comparison
		// A command-line run has no request, so system values are set with null request and
		// statement.
		this.setSystemValues(null,appFields,null);// set system values
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		// default 0 - run, otherwise add parameters
	    List records = runCmdInit(args,attr,appFields);
		// do report functions (calculations etc.)
		doCalculation(null,records,appFields);
		// format numeric fields
		formatResult(records,appFields,attr);
		// total
		doTotals(records,appFields,report,attr);
		// set data for Map 
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
	    attr.emptyRow=new Field();
		writeReport(attr,dataMap,report);
	}			

}
